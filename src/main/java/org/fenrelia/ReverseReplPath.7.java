package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Builds the reversed replication path: each linkage of the original input/output pair is
 * recreated with input and output field names swapped, on the new tables that swapped roles.
 * Linkages that cannot be carried over are collected in m_ProblemSummary.
 */
public class ReverseReplPath
{
	Properties m_ReverseReplPathProps = new Properties();
	ProblemSummary m_ProblemSummary = new ProblemSummary();

	// Implementation
	//---------------
	private void connectInputAndOutput(ReverseReplPathResultStruct RS
										, RepoInputTable OriginInputTable
										, ArrayList<RepoOutputTable> OriginOutputTables
										, ArrayList<InputTableBecameOutputTable> listInputTableBecameOutputTable
										, ArrayList<OutputTableBecameInputTable> listOutputTableBecameInputTable)
	{
		// More than one output table for the input table means replication type 'A'
		String szReplicationType = "";
		// The same type is passed for every output table of this input table.
		if(OriginOutputTables.size() > 1)
			szReplicationType = "A";

		for(RepoOutputTable OutputTable : OriginOutputTables)
		{
			connectInputAndOutput(RS, OriginInputTable, OutputTable, listInputTableBecameOutputTable, listOutputTableBecameInputTable, szReplicationType);
		}
	}

	/**
	 * The incoming szReplicationType is only a default. When linkages exist it is replaced: 'A' if
	 * *TABIND= linkages were found, otherwise empty.
	 */
	private void connectInputAndOutput(ReverseReplPathResultStruct RS
										, RepoInputTable OriginInputTable
										, RepoOutputTable OriginOutputTable
										, ArrayList<InputTableBecameOutputTable> listInputTableBecameOutputTable
										, ArrayList<OutputTableBecameInputTable> listOutputTableBecameInputTable
										, String szReplicationType)
	{
		// Retrieve the new input table / output table pair created from the OriginInputTable / OriginOutputTable pair
		RepoInputTable NewInputTable = OutputTableBecameInputTable.getInputTable(listOutputTableBecameInputTable, OriginOutputTable);
		RepoOutputTable NewOutputTable = InputTableBecameOutputTable.getOutputTable(listInputTableBecameOutputTable, OriginInputTable);

		// Name of the last DLI KFA field (property 'DliLastKfaField') and the input field holding the DLI KFA
		// (set in m_ReverseReplPathProps through the property 'InputFieldDliLastKfa' beforehand)
		String szLastDliKfaKey = m_ReverseReplPathProps.getProperty("DliLastKfaField", "");
		// When the property is not set, no KFA self-mapping linkage is added.
		RepoInputField inputFieldDliKfa = (RepoInputField)m_ReverseReplPathProps.get("InputFieldDliLastKfa");

		traceLine("\r");
		// Reads fields of both new tables, so the pair must be present in the lists.
		traceLine(String.format("Creating linkages %s.%s.%s (%s) - %s.%s.%s (%s)\r"
						, NewInputTable.m_szGroupId, NewInputTable.m_szSourceType, NewInputTable.m_szSourceName, NewInputTable.m_szValidFrom
						, NewOutputTable.m_szGroupId, NewOutputTable.m_szOutputTargetName, NewOutputTable.m_szOutputTable, NewOutputTable.m_szValidFrom));

		// If linkages exist between input and output fields for the original input / output tables then copy them, reversed, for the new tables
		ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage.get(OriginInputTable, OriginOutputTable);
		if(Linkages != null && Linkages.size() > 0)
		{
			// Holds whole output field names, e.g. "X_TAB_IND,Y_TAB_IND", used as Parm1 of the
			// type 11 conditions below.
			String szCondition11Parm1IsActualIndexOfTable = "";

			for(RepoReplicationLinkage Linkage : Linkages)
			{
				// Collect the _TAB_IND output fields that are mapped from *TABIND= pseudo fields
				if(Linkage.m_szOutputFieldName.toUpperCase().endsWith("_TAB_IND") && Linkage.m_szInputFieldName.toUpperCase().startsWith("*TABIND="))
				{
					// Comma separated list
					if(szCondition11Parm1IsActualIndexOfTable.length() > 0)
						szCondition11Parm1IsActualIndexOfTable += ",";

					szCondition11Parm1IsActualIndexOfTable += Linkage.m_szOutputFieldName;
				}
			}

			// This overrides the 'A' that the caller derives from multiple output tables.
			if(szCondition11Parm1IsActualIndexOfTable.length() > 0)
			{
				szReplicationType = "A";
			}
			else
				szReplicationType = "";

			String szSubTablesAlreadyHandled = "";
			for(RepoReplicationLinkage Linkage : Linkages)
			{
				// The *TABIND= linkages are not copied
				if(Linkage.m_szOutputFieldName.toUpperCase().endsWith("_TAB_IND") && Linkage.m_szInputFieldName.toUpperCase().startsWith("*TABIND="))
					continue;

				// Nor is the linkage of the last DLI KFA field
				if(	szLastDliKfaKey.length() > 0 && OriginInputTable.m_szSourceType.equals("DLI") && Linkage.m_szInputFieldName.equals(szLastDliKfaKey) )
					continue;

				// Once, add a linkage that maps the DLI KFA input field to itself
				if( inputFieldDliKfa != null)
				{
					RepoReplicationLinkage NewLinkage = new RepoReplicationLinkage();
					NewLinkage.m_szGroupId = OriginInputTable.m_szGroupId;
					NewLinkage.m_szInputSourceType = NewInputTable.m_szSourceType;
					NewLinkage.m_szInputSourceName = NewInputTable.m_szSourceName;
					NewLinkage.m_szInputFieldName = inputFieldDliKfa.m_szFieldName;
					NewLinkage.m_szOutputTargetName = NewOutputTable.m_szOutputTargetName;
					NewLinkage.m_szOutputTableName = NewOutputTable.m_szOutputTable;
					NewLinkage.m_szOutputFieldName = inputFieldDliKfa.m_szFieldName;
					NewLinkage.m_szInputValidFrom = NewInputTable.m_szValidFrom;
					NewLinkage.m_szInputValidUntil = NewInputTable.m_szValidUntil;
					NewLinkage.m_szOutputValidFrom = NewOutputTable.m_szValidFrom;
					NewLinkage.m_szOutputValidUntil = NewOutputTable.m_szValidUntil;

					RepoChangeReturnStruct RCRS = RepoReplicationLinkage.change(null, NewLinkage, false, false);
					if(RCRS.m_nRc != 0)
					{
						RS.m_nRc = RCRS.m_nRc;
						RS.m_szErrMsg = RCRS.m_szSqlMsg;
						// Stops the linkage loop. RS keeps the error code, and the rule creation
						// further down is skipped because it checks RS.m_nRc.
						break;
					}
					traceLine(String.format("Created linkage %s - %s", NewLinkage.m_szInputFieldName, NewLinkage.m_szOutputFieldName));

					// Clearing the field makes the KFA self-mapping be written only before the
					// first copied linkage. If every linkage is skipped above, it is never
					// written.
					inputFieldDliKfa = null;
				}

				RepoReplicationLinkage NewLinkage = new RepoReplicationLinkage();
				NewLinkage.m_szGroupId = OriginInputTable.m_szGroupId;
				NewLinkage.m_szInputSourceType = NewInputTable.m_szSourceType;
				NewLinkage.m_szInputSourceName = NewInputTable.m_szSourceName;
				// Input and output field names are swapped here, which is what reverses the path.
				NewLinkage.m_szInputFieldName = Linkage.m_szOutputFieldName;
				NewLinkage.m_szOutputTargetName = NewOutputTable.m_szOutputTargetName;
				NewLinkage.m_szOutputTableName = NewOutputTable.m_szOutputTable;
				NewLinkage.m_szOutputFieldName = Linkage.m_szInputFieldName;
				NewLinkage.m_szInputValidFrom = NewInputTable.m_szValidFrom;
				NewLinkage.m_szInputValidUntil = NewInputTable.m_szValidUntil;
				NewLinkage.m_szOutputValidFrom = NewOutputTable.m_szValidFrom;
				NewLinkage.m_szOutputValidUntil = NewOutputTable.m_szValidUntil;

				// Fields that are not part of the unique key of the output table get a conversion condition of type 11
				// with the list of index fields
				if(szCondition11Parm1IsActualIndexOfTable.length() > 0)
				{
					// Wrapping both strings in commas matches whole names only. With key "A,AB",
					// field "A" is found through ",A,", but field "B" is not matched inside "AB".
					String szNeedle = "," + Linkage.m_szOutputFieldName + ",";
					String szHayStack = "," + OriginOutputTable.m_szUniqueKeyFields + ",";
					if(szHayStack.indexOf(szNeedle) == -1)
					{
						// Only fields outside the unique key get the condition, and only when a
						// *TABIND= linkage existed.
						NewLinkage.m_nConvertCondType = 11;
						NewLinkage.m_szConvertCondParm1 = szCondition11Parm1IsActualIndexOfTable;
						NewLinkage.m_szConvertCondScope = "R";
					}
				}

				RepoChangeReturnStruct RCRS = RepoReplicationLinkage.change(null, NewLinkage, false, false);
				if(RCRS.m_nRc != 0)
				{
					RS.m_nRc = RCRS.m_nRc;
					RS.m_szErrMsg = RCRS.m_szSqlMsg;
					break;
				}
				traceLine(String.format("Created linkage %s - %s [%d, '%s']"
									, NewLinkage.m_szInputFieldName, NewLinkage.m_szOutputFieldName
									, NewLinkage.m_nConvertCondType, NewLinkage.m_szConvertCondParm1));

				// For ADABAS, DATACOM and VSAM sources a condition of type 11 becomes *TABIND= linkages for the index fields
				// and the index field of the subtable's field table
				if(	(NewInputTable.m_szSourceType.equals("ADABAS") || NewInputTable.m_szSourceType.equals("DATACOM") || NewInputTable.m_szSourceType.equals("VSAM"))
					&& Linkage.m_nConvertCondType == 11)
				{
					// Find the subtable that the output field belongs to
					ArrayList<RepoOutputField> OutputFields = RepoOutputField.get(OriginOutputTable.m_szGroupId, OriginOutputTable.m_szOutputTargetName, OriginOutputTable.m_szOutputTable, -1, Linkage.m_szOutputFieldName, OriginOutputTable.m_szValidFrom, OriginOutputTable.m_szValidUntil);
					if(OutputFields != null && OutputFields.size() > 0)
					{
						// Only the first matching output field is used.
						RepoOutputField OutputField = OutputFields.get(0);
						String szSubtableName = OutputField.m_szWithInTable;
						String szLastIndexFieldName = "";
						// An empty subtable name creates no *TABIND= linkages, yet the condition
						// is still cleared below.
						if(szSubtableName.length() > 0)
						{
							// Each subtable is handled only once
							if(!szSubTablesAlreadyHandled.contains("," + szSubtableName + ","))
							{
								String szConvertCondParm1 = Linkage.m_szConvertCondParm1;
								// Splits Parm1 at commas and trims each part. "IX1, IX2" yields
								// IX1 then IX2, so szLastIndexFieldName ends as IX2. An empty list
								// leaves it empty.
								while(szConvertCondParm1.length() > 0)
								{
									String szIndexFieldName = "";
									int nPos = szConvertCondParm1.indexOf(",");
									if(nPos != -1)
									{
										szIndexFieldName = szConvertCondParm1.substring(0, nPos).trim();
										szConvertCondParm1 = szConvertCondParm1.substring(nPos+1);
									}
									else
									{
										szIndexFieldName = szConvertCondParm1.trim();
										szConvertCondParm1 = "";
									}

									// Map the *TABIND= pseudo field of the subtable to the index field
									NewLinkage = new RepoReplicationLinkage();
									NewLinkage.m_szGroupId = OriginInputTable.m_szGroupId;
									NewLinkage.m_szInputSourceType = NewInputTable.m_szSourceType;
									NewLinkage.m_szInputSourceName = NewInputTable.m_szSourceName;
									// For example "*TABIND=IX1*SUB".
									NewLinkage.m_szInputFieldName = String.format("*TABIND=%s*%s", szIndexFieldName, szSubtableName);
									NewLinkage.m_szOutputTargetName = NewOutputTable.m_szOutputTargetName;
									NewLinkage.m_szOutputTableName = NewOutputTable.m_szOutputTable;
									NewLinkage.m_szOutputFieldName = szIndexFieldName;
									NewLinkage.m_szInputValidFrom = NewInputTable.m_szValidFrom;
									NewLinkage.m_szInputValidUntil = NewInputTable.m_szValidUntil;
									NewLinkage.m_szOutputValidFrom = NewOutputTable.m_szValidFrom;
									NewLinkage.m_szOutputValidUntil = NewOutputTable.m_szValidUntil;

									RCRS = RepoReplicationLinkage.change(null, NewLinkage, false, false);
									if(RCRS.m_nRc != 0)
									{
										RS.m_nRc = RCRS.m_nRc;
										RS.m_szErrMsg = RCRS.m_szSqlMsg;
										// This break only leaves the index loop. The check after
										// the subtable block ends the linkage loop.
										break;
									}
									traceLine(String.format("Created linkage %s - %s"
														, NewLinkage.m_szInputFieldName, NewLinkage.m_szOutputFieldName
														));

									szLastIndexFieldName = szIndexFieldName;
								}

								// Now retrieve the field table and set the last index field on it
								ArrayList<RepoInputFieldTable> FieldTables = RepoInputFieldTable.get(NewLinkage.m_szGroupId, NewLinkage.m_szInputSourceType, NewLinkage.m_szInputSourceName, -1, szSubtableName, NewLinkage.m_szInputValidFrom, NewLinkage.m_szInputValidUntil);
								if(FieldTables != null && FieldTables.size() > 0)
								{
									RepoInputFieldTable OldFieldTable = FieldTables.get(0);
									RepoInputFieldTable NewFieldTable = RepoInputFieldTable.clone(OldFieldTable);

									// Only the last index field of the list is stored on the field
									// table.
									NewFieldTable.m_szTabIndexField = szLastIndexFieldName;

									RCRS = RepoInputFieldTable.change(OldFieldTable, NewFieldTable, false, false);
									if(RCRS.m_nRc != 0)
									{
										RS.m_nRc = RCRS.m_nRc;
										RS.m_szErrMsg = RCRS.m_szSqlMsg;
										// This break leaves the linkage loop, because the index
										// loop has already finished.
										break;
									}
									traceLine("\r");
									traceLine(String.format("Updated input field table %s.%s.%s.%s ['%s']\r"
													, NewFieldTable.m_szGroupId
													, NewFieldTable.m_szSourceType, NewFieldTable.m_szSourceName, NewFieldTable.m_szTableName
													, NewFieldTable.m_szTabIndexField ) );
								}

								// Stored wrapped in commas so the contains test above matches
								// whole subtable names.
								szSubTablesAlreadyHandled += "," + szSubtableName + ",";
							}

							// RCRS holds the last change result of this block. It was already
							// checked as zero if no *TABIND= work was done.
							if(RCRS.m_nRc != 0)
								break;
						}
					}

					// The condition has been handled through the field table and the *TABIND= linkages
					Linkage.m_nConvertCondType = 0;
				}

				// Linkages with a conversion process or a remaining condition are reported as problems
				if(Linkage.m_nConvertProcType <= 1 && Linkage.m_nConvertCondType <= 0)
					continue;

				m_ProblemSummary.addProblem(Linkage);
			}
		}

		// A replication type on the original rule is reported as a potential problem
		ArrayList<RepoReplicationRule> Rules = RepoReplicationRule.get(OriginInputTable, OriginOutputTable);
		if(Rules != null && Rules.size() > 0)
		{
			RepoReplicationRule Rule = Rules.get(0);
			if(Rule.m_szReplicationType.length() > 0)
			{
				boolean bPotentialWarning = true;
				// Guards charAt(0) through the length check above.
				if(Rule.m_szReplicationType.charAt(0) == 'A' && OriginOutputTable.m_szOutputTargetName.length() > 0)
				{
					// Type 'A' is no problem when the output target is ADABAS, DATACOM or VSAM and the input source is not
					String szOutputTargetType = RepoOutputTarget.getTypeFromName(OriginOutputTable.m_szGroupId, OriginOutputTable.m_szOutputTargetName, OriginOutputTable.m_szValidFrom);
					if(	(szOutputTargetType.equals("ADABAS") || szOutputTargetType.equals("DATACOM") || szOutputTargetType.equals("VSAM"))
						&& !(OriginInputTable.m_szSourceType.equals("ADABAS") || OriginInputTable.m_szSourceType.equals("DATACOM") || OriginInputTable.m_szSourceType.equals("VSAM"))
						)
						bPotentialWarning = false;
				}

				// Not reported when a rule carrying a replication type is created for the new pair
				// below.
				if(bPotentialWarning && szReplicationType.length() == 0)
					m_ProblemSummary.addProblem(Rule);
			}
		}

		// BIGDATA sources get a replication rule with the action field settings
		if(RS.m_nRc == 0 && NewInputTable.m_szSourceType.startsWith("BIGDATA"))
		{
			// Create a replication rule for this input source type / table name
			RepoReplicationRule NewRule = new RepoReplicationRule();
			NewRule.m_szGroupId = OriginInputTable.m_szGroupId;
			NewRule.m_szInputSourceType = NewInputTable.m_szSourceType;
			NewRule.m_szInputSourceName = NewInputTable.m_szSourceName;
			NewRule.m_szOutputTargetName = NewOutputTable.m_szOutputTargetName;
			NewRule.m_szOutputTableName = NewOutputTable.m_szOutputTable;
			NewRule.m_szInputValidFrom = NewInputTable.m_szValidFrom;
			NewRule.m_szInputValidUntil = NewInputTable.m_szValidUntil;
			NewRule.m_szOutputValidFrom = NewOutputTable.m_szValidFrom;
			NewRule.m_szOutputValidUntil = NewOutputTable.m_szValidUntil;
			NewRule.m_szBigDataActionField = "Action";
			// The marker values written to the action field for insert, update and delete.
			NewRule.m_szBigDataActionInsert = "^I";
			NewRule.m_szBigDataActionUpdate = "^U";
			NewRule.m_szBigDataActionDelete = "^D";
			RepoChangeReturnStruct RCRS = RepoReplicationRule.change(null, NewRule, false, false);
			if(RCRS.m_nRc != 0)
			{
				RS.m_nRc = RCRS.m_nRc;
				RS.m_szErrMsg = RCRS.m_szSqlMsg;
			}
			else
			{
				traceLine("\r");
				// The replication type is not set on this rule, so the trace shows the rule's
				// default.
				traceLine(String.format("Created rule %s.%s.%s (%s) - %s.%s.%s (%s) ['%s']\r"
					, NewRule.m_szGroupId, NewRule.m_szInputSourceType, NewRule.m_szInputSourceName, NewRule.m_szInputValidFrom
					, NewRule.m_szGroupId, NewRule.m_szOutputTargetName, NewRule.m_szOutputTableName, NewRule.m_szOutputValidFrom
					, NewRule.m_szReplicationType
					));
			}

			// No further rule with a replication type for BIGDATA sources
			szReplicationType = "";
		}

		// Create a replication rule with the replication type for this input table / output table pair
		if(RS.m_nRc == 0 && szReplicationType.length() > 0)
		{
			// Create a replication rule for this input source type / table name
			RepoReplicationRule NewRule = new RepoReplicationRule();
			NewRule.m_szGroupId = OriginInputTable.m_szGroupId;
			NewRule.m_szInputSourceType = NewInputTable.m_szSourceType;
			NewRule.m_szInputSourceName = NewInputTable.m_szSourceName;
			NewRule.m_szOutputTargetName = NewOutputTable.m_szOutputTargetName;
			NewRule.m_szOutputTableName = NewOutputTable.m_szOutputTable;
			NewRule.m_szInputValidFrom = NewInputTable.m_szValidFrom;
			NewRule.m_szInputValidUntil = NewInputTable.m_szValidUntil;
			NewRule.m_szOutputValidFrom = NewOutputTable.m_szValidFrom;
			NewRule.m_szOutputValidUntil = NewOutputTable.m_szValidUntil;
			NewRule.m_szReplicationType = szReplicationType;
			RepoChangeReturnStruct RCRS = RepoReplicationRule.change(null, NewRule, false, false);
			if(RCRS.m_nRc != 0)
			{
				RS.m_nRc = RCRS.m_nRc;
				RS.m_szErrMsg = RCRS.m_szSqlMsg;
			}
			else
			{
				traceLine("\r");
				traceLine(String.format("Created rule %s.%s.%s (%s) - %s.%s.%s (%s) ['%s']\r"
					, NewRule.m_szGroupId, NewRule.m_szInputSourceType, NewRule.m_szInputSourceName, NewRule.m_szInputValidFrom
					, NewRule.m_szGroupId, NewRule.m_szOutputTargetName, NewRule.m_szOutputTableName, NewRule.m_szOutputValidFrom
					, NewRule.m_szReplicationType
					));
			}
		}
	}

	/**
	 * Has no effect. RS and the lists are left unchanged.
	 */
	private void checkForProblems(ReverseReplPathResultStruct RS
									, RepoInputTable OriginInputTable
									, ArrayList<RepoOutputTable> OriginOutputTables
									, ArrayList<InputTableBecameOutputTable> listInputTableBecameOutputTable
									, ArrayList<OutputTableBecameInputTable> listOutputTableBecameInputTable
									)
	{
		// No checks
	}
}
