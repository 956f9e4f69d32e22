/*
 * Copies one replication path from an origin input/output table pair to a new output table, either
 * through an SWT sub-dialog or by calling doDuplicate directly. The constructor builds a work
 * area, which shows the old name and target and offers a new name and a target combo, and a button
 * bar whose listener packs these into a Properties object for doDuplicate. doDuplicate opens the
 * repository and starts a transaction. It then runs WriteOutputTables, WriteOutputFields (which
 * calls WriteOutputFieldTables), WriteReplicationLinkages and WriteReplicationRules in that order,
 * each later step only while the shared ImportResultStruct still holds return code 0, and finally
 * ends the transaction and closes the repository. An optional adjustment value of "J" or "S"
 * decides whether journal fields, linkages and rules are added, kept or dropped on the copy.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

public class DuplicateReplPathDialog {
	/**
	 * Field initialisers run in declaration order before any constructor body, so currEnv must
	 * stay first: rightSide, dialogSave and dialog all read from it, and even the no-argument
	 * constructor triggers them.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	final RightSide rightSide    = currEnv.mainRightSide;
	/**
	 * Captured when this object is built, before this dialog's sub-dialog is prepared, and handed
	 * back to removeDialog so the previous dialog is restored on close.
	 */
	final Composite dialogSave   = currEnv.ActiveDialog;
	final Composite dialog 		 = rightSide.prepareSubDialog("Duplicate replication path", 3, true, false);

	/**
	 * Parent of every work-area control; the button listener finds the name edit and target combo
	 * here by the keys given at creation.
	 */
	final Composite m_compWork;
	final Composite m_compButtons;
	
	final RepoInputTable  m_OriginInputTable;
	final RepoOutputTable m_OriginOutputTable;
	/**
	 * Collects the outcome shown to the user: 0 after a successful duplicate, the failing step's
	 * code otherwise, and 10 when the dialog is closed without duplicating.
	 */
	final ImportResultStruct m_IRS = new ImportResultStruct();
	
	/**
	 * Builds the full dialog; both tables must be non-null because createWorkArea reads the output
	 * table's name and target immediately.
	 */
	public DuplicateReplPathDialog(RepoInputTable OriginInputTable, RepoOutputTable OriginOutputTable) {
		m_OriginInputTable  = OriginInputTable;
		m_OriginOutputTable = OriginOutputTable;

		// WorkArea:
		m_compWork = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 4);
		// A separator between the work area and the button bar, spanning the dialog's three
		// columns.
		rightSide.MakeLine(dialog, 3);

		// ButtonBar:
		m_compButtons = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);		

		m_compWork.setLayoutData(   new GridData(SWT.FILL, SWT.TOP   , true, true,    3, 1));
		m_compButtons.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false,   3, 1));
		
		GridData data;

		// Interior WorkArea:
		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		// This data replaces the layout set a few lines above, so the work area ends up filling
		// and grabbing space in both directions across three columns.
		data.horizontalSpan = 3;		
		m_compWork.setLayoutData(data);

		// Interior ButtonBar:
		data = new GridData(SWT.CENTER, SWT.BOTTOM, true, false);
		// Likewise replaces the earlier button-bar layout: the buttons are centred horizontally
		// and kept at the bottom without grabbing extra height.
		data.horizontalSpan = 3;		
		m_compButtons.setLayoutData(data);

		// Create graphical elements in WorkArea and ButtonBar:
		createWorkArea();
		// Must run after m_compButtons exists, because the listener looks up the duplicate button
		// inside that composite.
		createButtonBar();
	}
	
	/**
	 * Field initialisers still run here, so a sub-dialog is prepared from the current environment,
	 * but the work and button composites stay null; createWorkArea and createButtonBar must not be
	 * called on such an instance, although the static write methods are usable.
	 */
	public DuplicateReplPathDialog() {
		m_OriginInputTable  = null;
		m_OriginOutputTable = null;
		    m_compWork = null;
		m_compButtons = null;
	}

	/**
	 * Returns null when either table is null; a dialog is only built with both tables.
	 */
	static DuplicateReplPathDialog prepareDialog(RepoInputTable OriginInputTable, RepoOutputTable OriginOutputTable) {
		// Create this dialog:
		if (OriginInputTable == null || OriginOutputTable == null)
			return null;
		return new DuplicateReplPathDialog(OriginInputTable, OriginOutputTable);
	}
	
	/**
	 * Only displays the dialog; all work is triggered later by the button listener.
	 */
	void showDialog() {
		rightSide.showDialog(dialog, true);
	}
	
	/**
	 * Expects IRS to arrive with m_nRc 0, since every write step after the first is skipped once
	 * it is non-zero; a later failure in ending the transaction or closing the repository
	 * overwrites the code and message of an earlier one. Null or empty properties leave IRS
	 * untouched.
	 */
	static void doDuplicate(ImportResultStruct IRS, Properties duplProps) {
		// duplProps = 
		//   OriginInputTable = (Instance of RepoInputTable)
		//   OriginOutputTable = (Instance of RepoOutputTable)
		//   OutputTargetForDestination = (Instance of RepoOutputTarget)
		//   NewNameForDestination = (String with new output table name)
		//   AdjustReplicationType = (if empty: No adjustments, if "J" or "S" change replication type and change/add journal fields)
	    if (duplProps != null && !duplProps.isEmpty()) {
	    	// Copy all given parameters from Properties to local variables:
	        RepoInputTable OriginInputTable               = (RepoInputTable)  duplProps.get("OriginInputTable");
	        RepoOutputTable OriginOutputTable             = (RepoOutputTable) duplProps.get("OriginOutputTable");
	        RepoOutputTarget DestinationOutputTarget      = (RepoOutputTarget)duplProps.get("OutputTargetForDestination");
	        String szDestinationNewName                   = duplProps.getProperty("NewNameForDestination");
	        // Defaults to the empty string, so the write methods can call isEmpty and equals on it
	        // without null checks; the dialog never sets this key, so a duplicate started there
	        // makes no replication-type adjustment.
	        String szAdjustReplicationType                = duplProps.getProperty("AdjustReplicationType", "");

	        // Initialize local variables:
			boolean bRepositoryOpened = true;
			// Both flags start true and are cleared only on failure, so the closing steps below
			// undo exactly what succeeded: a failed open clears both, a failed transaction start
			// clears only the transaction flag.
			boolean bTransactionStarted = true;
			
			// Open repository - it has to be open for first interaction with it:
			ReturnStruct RS = RepoAccess.repositoryOpen();
			// The error code is narrowed to int for the checks and messages; for example 255 is
			// reported as "255 (0x000000FF)" and -1 as "-1 (0xFFFFFFFF)".
			int nRc = (int) RS.lErrCode;
			if (nRc != 0) {
				IRS.m_nRc = 50;
				IRS.m_szErrMsg = String.format("Error opening repository: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg);
				bRepositoryOpened = false;
				bTransactionStarted = false;
			}
			
			// Skipped when opening failed, so no transaction is attempted on a closed repository.
			if (nRc == 0) {
				// Start a transaction - everything from here on is in the transaction:
				RS = RepoAccess.transactionStart();
				nRc = (int) RS.lErrCode;
				if (nRc != 0) {
					IRS.m_nRc = 100;
					IRS.m_szErrMsg = String.format("Error starting transaction: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg);
					bTransactionStarted = false;
				}
			}
			
			// Only write when repository and transaction are available:
			if (nRc == 0 && OriginInputTable != null && OriginOutputTable != null) {
				// Write RepoOutputTables:
		        WriteOutputTables (IRS, OriginOutputTable, DestinationOutputTarget, szDestinationNewName);

				// Write RepoOutputFields and RepoOutputFieldTables:
		        if (IRS.m_nRc == 0)
		        	WriteOutputFields (IRS, OriginOutputTable, DestinationOutputTarget, szDestinationNewName, szAdjustReplicationType);
				
				// Write RepoReplicationLinkages:
		        if (IRS.m_nRc == 0)
		        	WriteReplicationLinkages (IRS, OriginInputTable, OriginOutputTable, DestinationOutputTarget, szDestinationNewName, szAdjustReplicationType);

				// Write RepoReplicationRules:
		        if (IRS.m_nRc == 0)
		        	WriteReplicationRules (IRS, OriginInputTable, OriginOutputTable, DestinationOutputTarget, szDestinationNewName, szAdjustReplicationType);
			}
	        
			// Runs even when a write step failed, so a started transaction is always ended; the
			// commit flag passed is true only when every write step left m_nRc at 0.
			if (bTransactionStarted) {
				// End the transaction - write changes to repository only when overall RC = 0:
				nRc = IRS.m_nRc;
				// nRc now carries the overall write result, so the argument is false whenever any
				// write step reported an error.
				RS = RepoAccess.transactionEnd(nRc == 0);
				nRc = (int) RS.lErrCode;
				if (nRc != 0) {
					IRS.m_nRc = 101;
					IRS.m_szErrMsg = String.format("Error ending transaction: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg);
				}
			}
			
			// Close the repository - only if it has been opened before:
			if (bRepositoryOpened) {
				// Runs also after a failed transaction start, because the repository itself was
				// opened successfully.
				RS = RepoAccess.repositoryClose();
				nRc = (int) RS.lErrCode;
				if (nRc != 0) {
					IRS.m_nRc = 51;
					IRS.m_szErrMsg = String.format("Error closing repository: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg);
				}
			}

	    }
	}

	/**
	 * Inserts the copy of the origin output table under the destination target and new name, after
	 * first terminating any table already stored under that same key at the same valid-from.
	 * Changes inserted rows only and leaves the origin row as it is.
	 */
	public static void WriteOutputTables(ImportResultStruct IRS,
				                         RepoOutputTable OriginOutputTable, 
				                         RepoOutputTarget DestinationOutputTarget,
									     String szDestinationNewName) {
		// Write RepoOutputTables:
		RepoOutputTable ModifiedOutputTable = OriginOutputTable.clone();
		// Only target and table name change on the copy; group, validity, unique keys and all
		// other attributes stay as in the origin.
		ModifiedOutputTable.m_szOutputTargetName = DestinationOutputTarget.m_szOutputTargetName;
		ModifiedOutputTable.m_szOutputTable = szDestinationNewName;
		
		// Terminate existing output table (if exists):
		TerminateExistingOutputTable(IRS, ModifiedOutputTable);

		// Create new output table:
		if (IRS.m_nRc == 0) {
			// A null before-image makes this an insert; it runs only when termination left m_nRc
			// at 0.
			RepoChangeReturnStruct RCRS = RepoOutputTable.change(null, ModifiedOutputTable, false, false);
			if (RCRS.m_nRc != 0) {
				IRS.m_nRc = RCRS.m_nRc;
				IRS.m_szErrMsg = RCRS.m_szSqlMsg;
			} else {
				// Save newly created output table.
				IRS.m_OutputTables.add(ModifiedOutputTable);
			}
		}
	}

	/**
	 * Looks up the output tables valid at OutputTable's valid-from under its group, target and
	 * name, and closes only the first one returned; further matches are not changed. Its
	 * valid-until becomes the value Import.DecreaseByMicro derives from the new valid-from, so the
	 * old and new rows do not share that valid-from.
	 */
	public static void TerminateExistingOutputTable(ImportResultStruct IRS, RepoOutputTable OutputTable) {
		// Get all existing output tables valid at the given Valid From:
		ArrayList<RepoOutputTable> ExistingOutputTables = RepoOutputTable.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, OutputTable.m_szValidFrom);
		if (ExistingOutputTables != null && ExistingOutputTables.size() > 0) {
			// Terminate the first existing output table retrieved:
			RepoOutputTable ExistingOutputTable = ExistingOutputTables.get(0);
			// The clone is the after-image; the unchanged retrieved row serves as the before-image
			// in the change call.
			RepoOutputTable TerminatedOutputTable = ExistingOutputTable.clone();
			TerminatedOutputTable.m_szValidUntil = Import.DecreaseByMicro(OutputTable.m_szValidFrom);
			
			RepoChangeReturnStruct RCRS = RepoOutputTable.change(ExistingOutputTable, TerminatedOutputTable, false, false);
			if (RCRS.m_nRc != 0) {
				IRS.m_nRc = RCRS.m_nRc;
				IRS.m_szErrMsg = RCRS.m_szSqlMsg;
			}
		}
	}

	/**
	 * Copies every field of the origin table to the destination, writing each field's sub-table
	 * definitions before the field itself, then adds or removes journal fields and unique-key
	 * entries according to szAdjustReplicationType. The fetched field objects are modified in
	 * place and inserted, so they no longer describe the origin afterwards.
	 */
	public static void WriteOutputFields(ImportResultStruct IRS,
			                             RepoOutputTable OriginOutputTable, 
			                             RepoOutputTarget DestinationOutputTarget,
									     String szDestinationNewName,
									     String szAdjustReplicationType) {
		// RepoOutputFields:
		ArrayList<RepoOutputField> ExistingOutputFields = RepoOutputField.get(OriginOutputTable.m_szGroupId, OriginOutputTable.m_szOutputTargetName, OriginOutputTable.m_szOutputTable, 0, "", OriginOutputTable.m_szValidFrom, OriginOutputTable.m_szValidUntil);
		if (ExistingOutputFields != null && ExistingOutputFields.size() > 0) {
			// Starts with return code 0, so the post-loop check passes when the loop wrote
			// nothing; afterwards it holds the result of the last field write.
			RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

			// Names of sub-tables already written during this call, shared with the recursive
			// WriteOutputFieldTables so each sub-table is written once.
			ArrayList<String> szSubTableList = new ArrayList<String>();

			// Set only when an adjustment value is given, so with no adjustment neither branch
			// after the loop can act on journal fields.
			boolean bJournalReplicationFieldsFound = false;
			for (RepoOutputField ExistingOutputField:ExistingOutputFields) {
				// Check for existing journal fields when the replication type is to be adjusted:
				// If the field CDC_OPERATION (CHAR) or CDC_TIMESTAMP (TIMESTAMP) exists, note it:
				if (!szAdjustReplicationType.isEmpty() && 
					((
					  ExistingOutputField.m_szOutputFieldName.equalsIgnoreCase("CDC_OPERATION") &&
				      ExistingOutputField.m_nFieldType == 452
				    )||(
				      ExistingOutputField.m_szOutputFieldName.equalsIgnoreCase("CDC_TIMESTAMP") &&
				      ExistingOutputField.m_nFieldType == 392
				    ))) {
					// With "S" (or any value other than "J") the journal field is noted and
					// skipped, so the copy loses it; with "J" it is noted and copied like any
					// other field.
					bJournalReplicationFieldsFound = true;
					
					// If ADJUST is not "J", continue and don't write this field because journal fields are dropped:
					if (!szAdjustReplicationType.equalsIgnoreCase("J"))
						continue;
				}
				
				// Write RepoOutputFieldTable entry for this field, if exists:
				String szSubTable = ExistingOutputField.m_szWithInTable;
				// The field still carries the origin target and table names here, which
				// WriteOutputFieldTables needs for its lookup; the reassignment below must stay
				// after this call.
				if (szSubTable.length() > 0 && !szSubTableList.contains(szSubTable)) {
					WriteOutputFieldTables(IRS, ExistingOutputField, szSubTable, DestinationOutputTarget, szDestinationNewName, szSubTableList);

					// Add in list in order to avoid writing it more often then needed:
					szSubTableList.add(szSubTable);
					
					// Stop writing output fields and tables at first error: 
					if (IRS.m_nRc != 0)
						break;
				}
				
				// Redirect the fetched field to the destination table before inserting it;
				// sequence number, name, type and validity stay unchanged.
				ExistingOutputField.m_szOutputTargetName  = DestinationOutputTarget.m_szOutputTargetName;
				ExistingOutputField.m_szOutputTableName   = szDestinationNewName;
				
				// Insert with a null before-image; the first failure stops the loop, leaving later
				// fields unwritten.
				RCRS = RepoOutputField.change(null, ExistingOutputField, false, false, false);
				if (RCRS.m_nRc != 0) {
					IRS.m_nRc = RCRS.m_nRc;
					IRS.m_szErrMsg = RCRS.m_szSqlMsg;
					break;
				}
			}

			// No error writing output fields so far?
			if (RCRS.m_nRc == 0) {
				// "J" without existing journal fields: two fields are appended after the origin's
				// last field and the unique key is extended.
				if (szAdjustReplicationType.equalsIgnoreCase("J") && !bJournalReplicationFieldsFound) {
					// Replication type is now journal but no journal fields found. Add 2 journal fields:
					String szField_CdcOperation = "CDC_OPERATION";
					String szField_CdcTimestamp = "CDC_TIMESTAMP";

					// What is the capitalization used on original fields?
					String szGuessCase = RepoOutputTable.guessLetterCase(OriginOutputTable);
					// Only an "L" result switches the names to lower case; any other result keeps
					// CDC_OPERATION and CDC_TIMESTAMP in upper case.
					if (szGuessCase.equals("L")) {
						szField_CdcOperation = szField_CdcOperation.toLowerCase();
						szField_CdcTimestamp = szField_CdcTimestamp.toLowerCase();
					}
					
					// Create first journal field:
					int nFields = RepoOutputTable.getNumberOfFields(OriginOutputTable);
	
					// Sequence numbers continue after the origin's field count; with 5 fields,
					// CDC_OPERATION gets 6 and CDC_TIMESTAMP 7. Group and validity come from the
					// origin table, target and name from the destination.
					RepoOutputField newField = new RepoOutputField();
					newField.m_szGroupId           = OriginOutputTable.m_szGroupId;
					newField.m_szOutputTargetName  = DestinationOutputTarget.m_szOutputTargetName;
					newField.m_szOutputTableName   = szDestinationNewName;
					newField.m_nOutputFieldSeq     = nFields+1;
					newField.m_szOutputFieldName   = szField_CdcOperation;
					newField.m_szValidFrom         = OriginOutputTable.m_szValidFrom;
					newField.m_szValidUntil        = OriginOutputTable.m_szValidUntil;
					newField.m_szDescription       = "";
					newField.m_szFieldActive       = "Y";
					newField.m_szUnsignedNumeric   = "N";
					// Type code 452 with length 1 matches what the loop above treats as an
					// existing operation field.
					newField.m_nFieldType          = 452;
					newField.m_nFieldLen           = 1;
					newField.m_nFieldScale         = 0;
					newField.m_nFieldCCSID         = 0;
					
					RCRS = RepoOutputField.change(null, newField, false, false, false);
					if (RCRS.m_nRc != 0) {
						IRS.m_nRc = RCRS.m_nRc;
						IRS.m_szErrMsg = RCRS.m_szSqlMsg;
					}
					
					// First journal field created and no error so far, continue:
					if (RCRS.m_nRc == 0) {
						// Second journal field with the same structure as above, BUT changed sequence number, name and type:
						newField = new RepoOutputField();
						newField.m_szGroupId           = OriginOutputTable.m_szGroupId;
						newField.m_szOutputTargetName  = DestinationOutputTarget.m_szOutputTargetName;
						newField.m_szOutputTableName   = szDestinationNewName;
						newField.m_nOutputFieldSeq     = nFields+2;
						newField.m_szOutputFieldName   = szField_CdcTimestamp;
						newField.m_szValidFrom         = OriginOutputTable.m_szValidFrom;
						newField.m_szValidUntil        = OriginOutputTable.m_szValidUntil;
						newField.m_szDescription       = "";
						newField.m_szFieldActive       = "Y";
						newField.m_szUnsignedNumeric   = "N";
						// Type code 392 with length 26, the same type the loop checks for an
						// existing timestamp field.
						newField.m_nFieldType          = 392;
						newField.m_nFieldLen           = 26;
						newField.m_nFieldScale         = 0;
						newField.m_nFieldCCSID         = 0;
						
						RCRS = RepoOutputField.change(null, newField, false, false, false);
						if (RCRS.m_nRc != 0) {
							IRS.m_nRc = RCRS.m_nRc;
							IRS.m_szErrMsg = RCRS.m_szSqlMsg;
						}
					}
					
					// Change unique key fields, add CDC_TIMESTAMP:
					if (RCRS.m_nRc == 0 && !OriginOutputTable.m_szUniqueKeyFields.isEmpty()) {
						// The before-image equals the row WriteOutputTables inserted (origin clone
						// with destination target and name); only the after-image's key list
						// changes, e.g. "ID" becomes "ID,CDC_TIMESTAMP". Tables without unique
						// keys are left without one.
						RepoOutputTable OutputTableBefore = OriginOutputTable.clone();
						RepoOutputTable OutputTableAfter  = OriginOutputTable.clone();
						OutputTableBefore.m_szOutputTargetName = DestinationOutputTarget.m_szOutputTargetName;
						OutputTableBefore.m_szOutputTable = szDestinationNewName;
						OutputTableAfter.m_szOutputTargetName = DestinationOutputTarget.m_szOutputTargetName;
						OutputTableAfter.m_szOutputTable = szDestinationNewName;
						OutputTableAfter.m_szUniqueKeyFields = OutputTableAfter.m_szUniqueKeyFields+","+szField_CdcTimestamp;
						
						RCRS = RepoOutputTable.change(OutputTableBefore, OutputTableAfter, false, false);
						if (RCRS.m_nRc != 0) {
							IRS.m_nRc = RCRS.m_nRc;
							IRS.m_szErrMsg = RCRS.m_szSqlMsg;
							return;
						}
					}
				} else if (!szAdjustReplicationType.equalsIgnoreCase("J") && bJournalReplicationFieldsFound && !OriginOutputTable.m_szUniqueKeyFields.isEmpty()) {
					// Replication type is now snapshot but there are journal fields, these need to be removed from the unique key fields:
					String szUniqueKeyFields = ","+OriginOutputTable.m_szUniqueKeyFields.toUpperCase()+",";
					// Searched in an upper-cased, comma-wrapped copy so that any letter case
					// matches and so does a name at the first or last position; only CDC_TIMESTAMP
					// is removed from the key, CDC_OPERATION is not searched for.
					int nPos = szUniqueKeyFields.indexOf(",CDC_TIMESTAMP,");
					if (nPos != -1) {
						// Step 1: Copy string up to CDC_TIMESTAMP:
						szUniqueKeyFields = ","+OriginOutputTable.m_szUniqueKeyFields+",";
						// The found position is applied to the original-case wrapped string, so
						// the other key names keep their letter case; everything before the
						// leading comma of the match is kept.
						String szNewUniqueKeyFields = szUniqueKeyFields.substring(0, nPos);

						// Step 2: Copy string behind CDC_TIMESTAMP:
						if (szUniqueKeyFields.length() > nPos + ",CDC_TIMESTAMP,".length() + 1)
							szNewUniqueKeyFields = szNewUniqueKeyFields + "," + szUniqueKeyFields.substring(nPos + ",CDC_TIMESTAMP,".length());
						
						// Step 3: Remove leading and trailing "," if existent:
						if (szNewUniqueKeyFields.startsWith(","))
							szNewUniqueKeyFields = szNewUniqueKeyFields.substring(1);
						// Trace for "A,CDC_TIMESTAMP,B": wrapped ",A,CDC_TIMESTAMP,B," has length
						// 19 and the match at 2; head ",A", tail "B," (19 > 18), joined ",A,B,",
						// trimmed "A,B". For "A,CDC_TIMESTAMP" the tail test 17 > 18 fails and the
						// result is "A".
						if (szNewUniqueKeyFields.endsWith(","))
							szNewUniqueKeyFields = szNewUniqueKeyFields.substring(0, (szNewUniqueKeyFields.length() - 1));

						// Same before/after pairing as the journal case: both point at the
						// destination row, and only the key list differs.
						RepoOutputTable OutputTableBefore = OriginOutputTable.clone();
						RepoOutputTable OutputTableAfter  = OriginOutputTable.clone();
						OutputTableBefore.m_szOutputTargetName = DestinationOutputTarget.m_szOutputTargetName;
						OutputTableBefore.m_szOutputTable = szDestinationNewName;
						OutputTableAfter.m_szOutputTargetName = DestinationOutputTarget.m_szOutputTargetName;
						OutputTableAfter.m_szOutputTable = szDestinationNewName;
						OutputTableAfter.m_szUniqueKeyFields = szNewUniqueKeyFields;
						
						RCRS = RepoOutputTable.change(OutputTableBefore, OutputTableAfter, false, false);
						if (RCRS.m_nRc != 0) {
							IRS.m_nRc = RCRS.m_nRc;
							IRS.m_szErrMsg = RCRS.m_szSqlMsg;
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Writes the sub-table entries stored for szSubTable under the origin field's table,
	 * redirected to the destination. Each entry's parent sub-table is written first by recursing
	 * with the same origin field, so parents always precede children in the repository.
	 * szSubTableList is shared with the caller and records sub-tables already written.
	 */
	public static void WriteOutputFieldTables(ImportResultStruct IRS,
                                              RepoOutputField OriginOutputField, 
                                              String szSubTable,
                                              RepoOutputTarget DestinationOutputTarget,
                                              String szDestinationNewName,
                                              ArrayList<String> szSubTableList) {
		// RepoFieldOutputTable entries:
		ArrayList<RepoOutputFieldTable> ExistingOutputFieldTables = RepoOutputFieldTable.get(OriginOutputField.m_szGroupId, OriginOutputField.m_szOutputTargetName, OriginOutputField.m_szOutputTableName, 0, szSubTable, OriginOutputField.m_szValidFrom, OriginOutputField.m_szValidUntil);
		if (ExistingOutputFieldTables != null && ExistingOutputFieldTables.size() > 0) {
			for (RepoOutputFieldTable ExistingOutputFieldTable:ExistingOutputFieldTables) {
				// Write subtable first - output field tables are written in sequence!
				String szSubTablePrime = ExistingOutputFieldTable.m_szSubTableOf;
				// A parent is written only once; it is added to the shared list after its
				// recursive write so siblings skip it.
				if (szSubTablePrime.length() > 0 && !szSubTableList.contains(szSubTablePrime)) {
					WriteOutputFieldTables(IRS, OriginOutputField, szSubTablePrime, DestinationOutputTarget, szDestinationNewName, szSubTableList);

					// Add in list in order to avoid writing it more often then needed:
					szSubTableList.add(szSubTablePrime);
					
					// Stop writing output fields and tables at first error: 
					if (IRS.m_nRc != 0)
						break;
				}
				
				// Set after the parent check because the recursion above still needs the origin
				// table names from OriginOutputField, which is never modified here.
				ExistingOutputFieldTable.m_szOutputTargetName = DestinationOutputTarget.m_szOutputTargetName;
				ExistingOutputFieldTable.m_szOutputTableName = szDestinationNewName;
				
				// Only change if the sub table is the origin output table:
				if (ExistingOutputFieldTable.m_szSubTableOf.equals(OriginOutputField.m_szOutputTableName))
					ExistingOutputFieldTable.m_szSubTableOf   = szDestinationNewName;
				
				// Insert with a null before-image; the first failure stops the loop and leaves
				// m_nRc set for the callers' checks.
				RepoChangeReturnStruct RCRS = RepoOutputFieldTable.change(null, ExistingOutputFieldTable, false, false);
				if (RCRS.m_nRc != 0) {
					IRS.m_nRc = RCRS.m_nRc;
					IRS.m_szErrMsg = RCRS.m_szSqlMsg;
					break;
				}
			}
		}
	}

	/**
	 * Copies every linkage between the origin input and output table to the destination table,
	 * redirecting each fetched object in place. Journal linkages are output fields CDC_OPERATION
	 * or CDC_TIMESTAMP fed from "*NOSOURCE*": with "S" they are dropped, with "J" they are copied
	 * and, when none exist, two are created. New journal linkages are only added when at least one
	 * linkage existed for the origin.
	 */
	public static void WriteReplicationLinkages(ImportResultStruct IRS,
                                                 RepoInputTable   OriginInputTable, 
                                                 RepoOutputTable  OriginOutputTable,
                                                 RepoOutputTarget DestinationOutputTarget,
                                                 String szDestinationNewName,
										         String szAdjustReplicationType) {
		// RepoReplicationLinkages:
		ArrayList<RepoReplicationLinkage> ExistingReplicationLinkages = RepoReplicationLinkage.get(OriginInputTable.m_szGroupId, OriginInputTable.m_szSourceType, OriginInputTable.m_szSourceName, OriginOutputTable.m_szOutputTargetName, OriginOutputTable.m_szOutputTable, "", "", OriginInputTable.m_szValidFrom, OriginOutputTable.m_szValidFrom);
		// Starts at 0 so the post-loop check passes when every linkage was skipped; afterwards it
		// holds the last insert's result.
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if (ExistingReplicationLinkages != null && ExistingReplicationLinkages.size() > 0) {
			boolean bJournalReplicationLinkagesFound = false;
			
			for (RepoReplicationLinkage ExistingReplicationLinkage:ExistingReplicationLinkages) {
				// Found journal replication linkage entries?
				if (!szAdjustReplicationType.isEmpty() &&
					((
					  ExistingReplicationLinkage.m_szOutputFieldName.equalsIgnoreCase("CDC_OPERATION") &&
				      ExistingReplicationLinkage.m_szInputFieldName.equalsIgnoreCase("*NOSOURCE*")
				    )||(
				      ExistingReplicationLinkage.m_szOutputFieldName.equalsIgnoreCase("CDC_TIMESTAMP") &&
					  ExistingReplicationLinkage.m_szInputFieldName.equalsIgnoreCase("*NOSOURCE*")
				    ))) {
					// If ADJUST is "S", continue and don't write this linkage because it wouldn't be linked when switching to snapshot replication:
					if (szAdjustReplicationType.equalsIgnoreCase("S"))
						continue;

					// Adjustment values other than "J" and "S" copy journal linkages without
					// marking them found.
					if (szAdjustReplicationType.equalsIgnoreCase("J"))
						bJournalReplicationLinkagesFound = true;
				}
				
				// Only target and table name change; input side, field names and conversion
				// settings are copied as fetched.
				ExistingReplicationLinkage.m_szOutputTargetName = DestinationOutputTarget.m_szOutputTargetName;
				ExistingReplicationLinkage.m_szOutputTableName = szDestinationNewName;
				
				RCRS = RepoReplicationLinkage.change(null, ExistingReplicationLinkage, false, false);
				if (RCRS.m_nRc != 0) {
					IRS.m_nRc = RCRS.m_nRc;
					IRS.m_szErrMsg = RCRS.m_szSqlMsg;
					break;
				}				
			}
			
			// No error writing replication linkages so far?
			if (RCRS.m_nRc == 0 && szAdjustReplicationType.equalsIgnoreCase("J") && !bJournalReplicationLinkagesFound) {
				// Replication type is now journal but no journal linkages found. Add linkages for 2 journal fields:
				String szField_CdcOperation = "CDC_OPERATION";
				String szField_CdcTimestamp = "CDC_TIMESTAMP";
				
				// What is the capitalization used on original fields?
				String szGuessCase = RepoOutputTable.guessLetterCase(OriginOutputTable);
				// Same case rule as for the journal fields, so linkage field names match the
				// fields created in WriteOutputFields.
				if (szGuessCase.equals("L")) {
					szField_CdcOperation = szField_CdcOperation.toLowerCase();
					szField_CdcTimestamp = szField_CdcTimestamp.toLowerCase();
				}
				
				// Create linkages to journal fields:
				RepoReplicationLinkage newLinkage = new RepoReplicationLinkage();
				// Input validity comes from the origin input table, output validity from the
				// origin output table, matching the lookup keys used above.
				newLinkage.m_szGroupId             = OriginOutputTable.m_szGroupId;
				newLinkage.m_szInputSourceType     = OriginInputTable.m_szSourceType;
				newLinkage.m_szInputSourceName     = OriginInputTable.m_szSourceName;
				newLinkage.m_szOutputTargetName    = DestinationOutputTarget.m_szOutputTargetName;
				newLinkage.m_szOutputTableName     = szDestinationNewName;
				newLinkage.m_szInputFieldName      = "*NOSOURCE*";
				newLinkage.m_szOutputFieldName     = szField_CdcOperation;
				newLinkage.m_szInputValidFrom      = OriginInputTable.m_szValidFrom;
				newLinkage.m_szInputValidUntil     = OriginInputTable.m_szValidUntil;
				newLinkage.m_szOutputValidFrom     = OriginOutputTable.m_szValidFrom;
				newLinkage.m_szOutputValidUntil    = OriginOutputTable.m_szValidUntil;
				newLinkage.m_szDescription         = "";
				newLinkage.m_nConvertCondType      = 0;
				newLinkage.m_szConvertCondParm1    = "";
				newLinkage.m_szConvertCondParm2    = "";
				newLinkage.m_szConvertCondParm3    = "";
				newLinkage.m_szConvertCondScope    = "R";
				// Conversion procedure type 2 with "=OPERATION=" as parameter feeds the operation
				// field; the second linkage differs only in field name and parameter.
				newLinkage.m_nConvertProcType      = 2;
				newLinkage.m_szConvertProcParms    = "=OPERATION=";
				
				RCRS = RepoReplicationLinkage.change(null, newLinkage, false, false);
				if (RCRS.m_nRc != 0) {
					IRS.m_nRc = RCRS.m_nRc;
					IRS.m_szErrMsg = RCRS.m_szSqlMsg;
				}
					
				// First journal linkage created and no error so far, continue:
				if (RCRS.m_nRc == 0) {
					// Second journal field linkage with the same structure as above, BUT changed field names:
					newLinkage = new RepoReplicationLinkage();
					newLinkage.m_szGroupId             = OriginOutputTable.m_szGroupId;
					newLinkage.m_szInputSourceType     = OriginInputTable.m_szSourceType;
					newLinkage.m_szInputSourceName     = OriginInputTable.m_szSourceName;
					newLinkage.m_szOutputTargetName    = DestinationOutputTarget.m_szOutputTargetName;
					newLinkage.m_szOutputTableName     = szDestinationNewName;
					newLinkage.m_szInputFieldName      = "*NOSOURCE*";
					newLinkage.m_szOutputFieldName     = szField_CdcTimestamp;
					newLinkage.m_szInputValidFrom      = OriginInputTable.m_szValidFrom;
					newLinkage.m_szInputValidUntil     = OriginInputTable.m_szValidUntil;
					newLinkage.m_szOutputValidFrom     = OriginOutputTable.m_szValidFrom;
					newLinkage.m_szOutputValidUntil    = OriginOutputTable.m_szValidUntil;
					newLinkage.m_szDescription         = "";
					newLinkage.m_nConvertCondType      = 0;
					newLinkage.m_szConvertCondParm1    = "";
					newLinkage.m_szConvertCondParm2    = "";
					newLinkage.m_szConvertCondParm3    = "";
					newLinkage.m_szConvertCondScope    = "R";
					newLinkage.m_nConvertProcType      = 2;
					newLinkage.m_szConvertProcParms    = "=SOURCE_TST_UTC=";
					
					RCRS = RepoReplicationLinkage.change(null, newLinkage, false, false);
					if (RCRS.m_nRc != 0) {
						IRS.m_nRc = RCRS.m_nRc;
						IRS.m_szErrMsg = RCRS.m_szSqlMsg;
					}
				}
			}					
		}
	}

	/**
	 * Copies the replication rules between the origin tables to the destination; with "J" each
	 * copied rule gets replication type "J", and when no rule exists a new journal rule is
	 * created. These comparisons use equals, so only upper-case "S" and "J" match here.
	 */
	public static void WriteReplicationRules(ImportResultStruct IRS,
            RepoInputTable   OriginInputTable, 
            RepoOutputTable  OriginOutputTable,
            RepoOutputTarget DestinationOutputTarget,
            String szDestinationNewName,
			String szAdjustReplicationType) {
		// Nothing to do for replication type snapshot:
		if (szAdjustReplicationType.equals("S"))
			return;
		
		// RepoReplicationRules:
		ArrayList<RepoReplicationRule> ExistingReplicationRules = RepoReplicationRule.get(OriginInputTable.m_szGroupId, OriginInputTable.m_szSourceType, OriginInputTable.m_szSourceName, OriginOutputTable.m_szOutputTargetName, OriginOutputTable.m_szOutputTable, OriginInputTable.m_szValidFrom, OriginOutputTable.m_szValidFrom);
		// With no adjustment, existing rules are copied unchanged and no rule is created when none
		// exist.
		if (ExistingReplicationRules != null && ExistingReplicationRules.size() > 0) {
			for (RepoReplicationRule ExistingReplicationRule:ExistingReplicationRules) {
				ExistingReplicationRule.m_szOutputTargetName = DestinationOutputTarget.m_szOutputTargetName;
				ExistingReplicationRule.m_szOutputTableName = szDestinationNewName;
				// Rules are rewritten to "J" only; any other adjustment value keeps the fetched
				// type.
				if (szAdjustReplicationType.equals("J"))
					ExistingReplicationRule.m_szReplicationType = szAdjustReplicationType;
				
				RepoChangeReturnStruct RCRS = RepoReplicationRule.change(null, ExistingReplicationRule, false, false);
				if (RCRS.m_nRc != 0) {
					IRS.m_nRc = RCRS.m_nRc;
					IRS.m_szErrMsg = RCRS.m_szSqlMsg;
					break;
				}
			}
		} else if (szAdjustReplicationType.equals("J")) {
			// Create a new entry for replication rule, because it was missing and now switching to a journal output table:
			RepoReplicationRule newRule = new RepoReplicationRule();
			newRule.m_szGroupId           = OriginInputTable.m_szGroupId;
			newRule.m_szInputSourceType   = OriginInputTable.m_szSourceType;
			newRule.m_szInputSourceName   = OriginInputTable.m_szSourceName;
			newRule.m_szOutputTargetName  = DestinationOutputTarget.m_szOutputTargetName;
			newRule.m_szOutputTableName   = szDestinationNewName;
			newRule.m_szInputValidFrom    = OriginInputTable.m_szValidFrom;
			newRule.m_szInputValidUntil   = OriginInputTable.m_szValidUntil;
			newRule.m_szOutputValidFrom   = OriginOutputTable.m_szValidFrom;
			newRule.m_szOutputValidUntil  = OriginOutputTable.m_szValidUntil;
			newRule.m_szDescription       = "";
			newRule.m_szReplicationType   = "J";
			newRule.m_szSuppressOnBulk    = "N";
			newRule.m_szFullUpdate        = "N";
			
			// A failure here sets m_nRc and the message; nothing follows, so doDuplicate sees the
			// error when ending the transaction.
			RepoChangeReturnStruct RCRS = RepoReplicationRule.change(null, newRule, false, false);
			if (RCRS.m_nRc != 0) {
				IRS.m_nRc = RCRS.m_nRc;
				IRS.m_szErrMsg = RCRS.m_szSqlMsg;
			}				
		}
	}

	/**
	 * Builds an "Old" group with the origin name and target shown but disabled, and a "New" group
	 * with an editable name and a read-only target combo. The combo's list and preselection come
	 * from the output targets of the current group.
	 */
	public void createWorkArea() {
        Composite desc = rightSide.MakeLabel(m_compWork, currEnv.Lang.GetText("Specify the properties of the output table to be created.", new Object[0]), SWT.LEFT, 0);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        desc.setLayoutData(data);

		rightSide.MakeLine(m_compWork, 3);
		
		Composite compOld = rightSide.MakeGroup(m_compWork, SWT.NONE, new GridLayout(3, false), 4);
		compOld.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 3, 1));
		
		rightSide.MakeLabel(compOld, currEnv.Lang.GetText("Old", new Object[0]), SWT.LEFT, 0);
		rightSide.MakeFiller(compOld);
		rightSide.MakeFiller(compOld);

		rightSide.MakeLabel(compOld, currEnv.Lang.GetText("Name:", new Object[0]), SWT.LEFT, 0);
		// The keys "EDIT_OLDNAME" and similar let other code find these controls later through
		// rightSide.getControl.
		final Text textOldName = rightSide.MakeEdit(compOld, m_OriginOutputTable.m_szOutputTable, "EDIT_OLDNAME", 300);
		rightSide.MakeFiller(compOld);

		rightSide.MakeLabel(compOld, currEnv.Lang.GetText("Target:", new Object[0]), SWT.LEFT, 0);
		final Text textOldTarget = rightSide.MakeEdit(compOld, m_OriginOutputTable.m_szOutputTargetName, "EDIT_OLDTARGET", 300);
		rightSide.MakeFiller(compOld);

		textOldName.setEnabled(false);
		textOldName.setEditable(false);
		
		textOldTarget.setEnabled(false);
		textOldTarget.setEditable(false);
		
		// Determine initial output target:
		int nSelectTarget = 0;
		// The last target chosen in this dialog, stored in the settings, wins over the origin's
		// own target; with neither in the list the combo starts at index 0.
		String szSelectedTarget = currEnv.Settings.getProperty("DuplicateReplPath_TargetName", m_OriginOutputTable.m_szOutputTargetName);

		// Collect all output targets for the target selection:
		String szOutputTargetList[] = new String[0];
		ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, "", "");
		if (OutputTargets != null && OutputTargets.size() > 0) {
			szOutputTargetList = new String[OutputTargets.size()];
			
			int nOutputTarget = 0;
			// nSelectTarget tracks the index of the matching name; e.g. targets [A, B, C] with
			// saved "B" preselect index 1, and a later duplicate name would overwrite it with the
			// later index.
			for (RepoOutputTarget OutputTarget:OutputTargets) {
				if (szSelectedTarget.equals(OutputTarget.m_szOutputTargetName))
					nSelectTarget = nOutputTarget;
				
				szOutputTargetList[nOutputTarget++] = OutputTarget.m_szOutputTargetName;
			}
		}

		Composite compNew = rightSide.MakeGroup(m_compWork, SWT.NONE, new GridLayout(3, false), 4);
		compNew.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 3, 1));
		
		rightSide.MakeLabel(compNew, currEnv.Lang.GetText("New", new Object[0]), SWT.LEFT, 0);
		rightSide.MakeFiller(compNew);
		rightSide.MakeFiller(compNew);

		rightSide.MakeLabel(compNew, currEnv.Lang.GetText("Name:", new Object[0]), SWT.LEFT, 0);
		// Default new name is the origin name plus "_" and the upper-cased translation of "New",
		// e.g. "ORDERS_NEW" when the translation is "New".
		rightSide.MakeEdit(compNew, m_OriginOutputTable.m_szOutputTable+"_"+currEnv.Lang.GetText("New", new Object[0]).toUpperCase(), "EDIT_NEWNAME", 300);
		rightSide.MakeFiller(compNew);
		
		rightSide.MakeLabel(compNew, currEnv.Lang.GetText("Target:", new Object[0]), SWT.LEFT, 0);
		CCombo comboTarget = rightSide.MakeCombo(compNew, szOutputTargetList, SWT.READ_ONLY, nSelectTarget, "COMBO_TARGET", 300);
		// The list of target objects travels with the combo so the button listener can map the
		// chosen name back to its RepoOutputTarget.
		comboTarget.setData("OutputTargets", OutputTargets);
		rightSide.MakeFiller(compNew);
	}
	

	/**
	 * Both buttons share one listener that tells them apart by the key stored as widget data.
	 * Duplicate validates the new name, runs doDuplicate, reports the result and closes; Close
	 * records return code 10 and closes.
	 */
	public void createButtonBar() {
        Listener buttonListener = new Listener() 
        {
            public void handleEvent(Event event) 
            {
            	switch (event.type) {
            	case SWT.MouseDown:
            		// Compared on the data object, so the key passed to MakePush must stay
            		// "DUPLBUTTON" and "CLOSEBUTTON".
            		if (event.widget.getData().equals("DUPLBUTTON")) {
            			// Make sure button can only be pushed once:
            			CLabel button = (CLabel) rightSide.getControl(m_compButtons, "DUPLBUTTON");
            			// Disabled before any repository work so a second press cannot start
            			// another duplicate; it is re-enabled only when the name is rejected.
            			rightSide.enableControl(button, false);
            			
                        Properties duplProps = new Properties();

                        String szDestinationNewName = "";
                        Text textNewName = (Text) rightSide.getControl(m_compWork, "EDIT_NEWNAME");
                        if (textNewName != null)                           
                            szDestinationNewName = textNewName.getText();
            
            			CCombo comboTarget = (CCombo) rightSide.getControl(m_compWork, "COMBO_TARGET");
            			if (comboTarget != null) {
            		        @SuppressWarnings("unchecked")
            				ArrayList<RepoOutputTarget> OutputTargets = (ArrayList<RepoOutputTarget>) comboTarget.getData("OutputTargets");

            		        // The combo is read-only, so its text is one of the listed names and
            		        // the loop finds the matching target object.
            		        String szSelectedOutputTarget = comboTarget.getText();
            		        for (RepoOutputTarget OutputTarget:OutputTargets) {
            		        	if (szSelectedOutputTarget.equals(OutputTarget.m_szOutputTargetName)) {
            		        		duplProps.put("OutputTargetForDestination", OutputTarget);                    
            		        		break;
            		        	}
            		        }

                            // The choice is stored and saved before the existence check, so the
                            // selected target is remembered even when the name is rejected.
                            currEnv.Settings.setProperty("DuplicateReplPath_TargetName", szSelectedOutputTarget);

                        	duplProps.setProperty("NewNameForDestination", szDestinationNewName);

                            duplProps.put("OriginInputTable", m_OriginInputTable);
                            duplProps.put("OriginOutputTable", m_OriginOutputTable);
                            
                            // Check if a new duplicate output table already exists:
                            Dashboard.SaveSettings();
                            // Checks for a table with the new name under the chosen target that is
                            // valid now in UTC; only such a table blocks the duplicate, an expired
                            // one does not.
                            ArrayList<RepoOutputTable> CheckOutputTables = RepoOutputTable.get(currEnv.GroupId, szSelectedOutputTarget, szDestinationNewName, TimeStamp.getNowUTC());
                            if (CheckOutputTables != null && CheckOutputTables.size() > 0) {
                    			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
                    			messageBox.setText(Dashboard.ProductName);
                    			String szMsg = currEnv.Lang.GetText("An output table with this name already exists. Please choose another one", new Object[0]);
                    			messageBox.setMessage(szMsg);
                    			messageBox.open();
                    			rightSide.enableControl(button, true);
                    		    // Leaves the dialog open with the button re-enabled so the user
                    		    // can enter another name.
                    		    return;
                            }
                            
                            // m_IRS is the dialog's own result, so its code and message are what
                            // the messages below report.
                            doDuplicate(m_IRS, duplProps);

                            // Success and failure each show one message box; on failure the return
                            // code and repository message are both shown.
                            if (m_IRS.m_nRc == 0) {
        	        			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
        	        			messageBox.setText(Dashboard.ProductName);
        	        			messageBox.setMessage(currEnv.Lang.GetText("Duplication finished successfully.", new Object[0]));
        	        			messageBox.open();
                            } else {
        	        			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
        	        			messageBox.setText(Dashboard.ProductName);
        	        			String szMsg = currEnv.Lang.GetText("Duplication failed!", new Object[0]);
        	        			// Lines are joined with CR LF, and the message text follows a
        	        			// newline after its label.
        	        			szMsg = szMsg+"\r\n"+String.format("RC: %d", m_IRS.m_nRc);
        	        			szMsg = szMsg+"\r\n"+String.format("Message:\n%s", m_IRS.m_szErrMsg);
        	        			messageBox.setMessage(szMsg);
        	        			messageBox.open();
                            }
            		    }

            			// Close dialog:
            			rightSide.removeDialog(dialog, dialogSave);
            		} else if (event.widget.getData().equals("CLOSEBUTTON")) {
            			// User canceled this dialog, track this with return code 10:
            			m_IRS.m_nRc = 10;
            			
            			// Close dialog:
            			rightSide.removeDialog(dialog, dialogSave);
            		}
            		// Every other event type reaching this listener is ignored.
            		break;
            	default:
            		break;
            	}
            }
        };

        // The last argument becomes the widget data the listener compares against.
        rightSide.MakePush(m_compButtons, currEnv.Lang.GetText("Duplicate", new Object[0]), buttonListener, "DUPLBUTTON");
        rightSide.MakePush(m_compButtons, currEnv.Lang.GetText("Close", new Object[0]), buttonListener, "CLOSEBUTTON");
	}

}
