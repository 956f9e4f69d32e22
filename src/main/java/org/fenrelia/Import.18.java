package org.fenrelia;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

public class Import {

	/**
	 * Import settings read here: GroupId, OutputObject_LetterCase, HostAdabas_CollectedData,
	 * ObjectsToCreate, OutputTarget and OutputObject_SubtablePrefix.
	 */
	Properties m_ImportProps = new Properties();

	/**
	 * For a re-import: create new output objects for additional
	 * fields (and adapt type and length if they have changed)
	 * 
	 * @param IRS Return information of the import run
	 * @param RCRS Return code and message
	 * @param szNow Timestamp of the re-import
	 * @param Table Table info structure
	 * @param ExistingInputFields Input fields that have already been there before the re-import
	 * @param ChangedInputFields Input fields that have changes type or length
	 * @param NewInputFields The new input fields
	 * @param RemovedInputFields Input fields that were removed
	 * @param szAlreadyCreatedInputFieldTables List of input field tables that were already created during the
	 *        re-import of additional fields
	 */
	void createAdabasReimportOutputObjectsStandard(ImportResultStruct IRS,
	                                               RepoChangeReturnStruct RCRS,
	                                               String szNow,
	                                               ImportTableStructure Table,
	                                               ArrayList<RepoInputField> ExistingInputFields,
	                                               ArrayList<RepoInputField> ChangedInputFields,
	                                               ArrayList<RepoInputField> NewInputFields,
	                                               ArrayList<RepoInputField> RemovedInputFields,
	                                               String szAlreadyCreatedInputFieldTables) {
		
		String szGroupId = m_ImportProps.getProperty("GroupId");
		
		String szLetterCase = m_ImportProps.getProperty("OutputObject_LetterCase");
		
		// The collected data is stored as an object rather than a string, so it is read with
		// get(); Properties.getProperty() returns null for any value that is not a String.
		AdabasCollectedData colData =
			(AdabasCollectedData)
			m_ImportProps.get("HostAdabas_CollectedData");
		
		// Source type, source name and valid-from of the original input table are the keys for
		// every linkage lookup below.
		RepoInputTable ExistingInputTable = colData.m_AdabasReimportOriginal;

		// Nothing is done unless the incoming return code is 0. Reassigning RCRS below only
		// changes the local reference. Each later step checks its rc, so the first failed write
		// stops further writes.
		if(RCRS.m_nRc == 0) {
		
			// if objects must be created at all
			
			if(m_ImportProps.getProperty("ObjectsToCreate", "").contains("O")) {
				
				// "O" in ObjectsToCreate enables output objects and "R" enables linkages. A
				// missing property means neither.
				String szCurrentOutputTargetName = m_ImportProps.getProperty("OutputTarget");
				
				// An empty output target skips all output objects.
				if(szCurrentOutputTargetName.length() > 0) {
					
					String szOutputTargetName = szCurrentOutputTargetName;
					
					// Find the replication linkages of the ORIGINAL INPUT TABLE for the
					// chosen output target
					
					RepoOutputTable MainOutputTable = null;
					
					traceLine("Handling output objects");
					
					ArrayList<RepoReplicationLinkage> Linkages =
						RepoReplicationLinkage.get(szGroupId,
						                           ExistingInputTable.m_szSourceType,
						                           ExistingInputTable.m_szSourceName,
						                           szOutputTargetName,
						                           "",
						                           "",
						                           "",
						                           ExistingInputTable.m_szValidFrom,
						                           "");
					
					if((Linkages != null) && (Linkages.size() > 0)) {
						
						// Several linkages (one per field) point at the same output table version,
						// so each table version is processed once. Keys are kept as
						// ";group.target.table(from-until);", for example ";G.T.EMP(F-U);". The
						// ";" on both sides stops "EMP" from matching inside "EMP2".
						String szOutputTablesAlreadyHandled = "";
						
						// Determine the output tables that we need to process
						
						for(RepoReplicationLinkage Linkage : Linkages) {
							
							if((Linkage.m_szOutputTargetName.length() > 0) && (Linkage.m_szOutputTableName.length() > 0)) {
								
								String szNeedle = String.format(";%s.%s.%s(%s-%s);",
								                                Linkage.m_szGroupId,
								                                Linkage.m_szOutputTargetName,
								                                Linkage.m_szOutputTableName,
								                                Linkage.m_szOutputValidFrom,
								                                Linkage.m_szOutputValidUntil);
								
								if(szOutputTablesAlreadyHandled.indexOf(szNeedle) == -1) {
									
									boolean bOutputTableStillNeeded = true;
									
									// We will create a new output table only if this is a normal table OR
									// if it is a table for an Adabas periodic group or multiple-value field
									// for which we receive some new fields
									
									// If this is an input field table for the output table and the input
									// fields for that field table have not changed
									
									boolean bTabIndFieldFound = false;
									boolean bLinksToExistingInputFieldTable = true;
									
									// Looks for *TABIND linkages that point at exactly the same
									// output table version as the current linkage.
									for(RepoReplicationLinkage Run : Linkages) {
										
										if(Run.m_szOutputTargetName.equals(Linkage.m_szOutputTargetName) &&
										   Run.m_szOutputTableName.equals(Linkage.m_szOutputTableName) &&
										   Run.m_szOutputValidFrom.equals(Linkage.m_szOutputValidFrom) &&
										   Run.m_szOutputValidUntil.equals(Linkage.m_szOutputValidUntil) &&
										   (Run.m_szInputFieldName.indexOf("*TABIND=") == 0)) {
											
											// Found an Adabas *TABIND field
											
											bTabIndFieldFound = true;
											
											int nPos2 = Run.m_szInputFieldName.lastIndexOf("*");
											
											if(nPos2 == -1)
												continue;
											
											// The field table name is the text after the last '*'
											// in the input field name.
											String szInputFieldTableName = Run.m_szInputFieldName.substring(nPos2 + 1);
											
											String szInputNeedle = new StringBuilder()
											                           .append(";")
											                           .append(szInputFieldTableName)
											                           .append(";")
											                           .toString();
											
											// szAlreadyCreatedInputFieldTables must be non-null
											// and hold entries of the form ";NAME;". One *TABIND
											// table missing from it is enough to skip this output
											// table.
											if(szAlreadyCreatedInputFieldTables.indexOf(szInputNeedle) == -1) {
												
												// The new fields dont fit into the existing input field structure
												
												bLinksToExistingInputFieldTable = false;
												break;
											}
										}
									}
									
									// Tables with no *TABIND linkage are always copied. Tables
									// with one are copied only when every field table they refer
									// to was already created during this re-import.
									if(bTabIndFieldFound && !bLinksToExistingInputFieldTable)
										bOutputTableStillNeeded = false;

									if(bOutputTableStillNeeded) {
										
										// Find the original output table
										
										ArrayList<RepoOutputTable> OrigOutputTables =
											RepoOutputTable.get(Linkage.m_szGroupId,
											                    Linkage.m_szOutputTargetName,
											                    Linkage.m_szOutputTableName,
											                    Linkage.m_szOutputValidFrom);
										
										// Only the first table found is used. If none is found,
										// nothing is terminated or copied for this linkage.
										if((OrigOutputTables != null) && (OrigOutputTables.size() > 0)) {
											
											RepoOutputTable OrigOutputTable = OrigOutputTables.get(0);
											
											// Terminate the old table
											
											traceLine(String.format("Terminating output table '%s'",
											                        OrigOutputTable.m_szOutputTable));
											
											// The old version ends at DecreaseByMicro(szNow) and
											// the copy starts at szNow, so the two versions never
											// share a validity timestamp. The original is cloned,
											// not modified, because change() receives both the old
											// and the new state.
											RepoOutputTable TerminatedOutputTable = OrigOutputTable.clone();
											TerminatedOutputTable.m_szValidUntil = DecreaseByMicro(szNow);
											
											RCRS = RepoOutputTable.change(OrigOutputTable,
											                              TerminatedOutputTable,
											                              false,
											                              false);
											
											traceLine(String.format("Terminated output table, RC=%d",
											                        RCRS.m_nRc));
											// Only successfully written objects are reported in
											// IRS.
											if(RCRS.m_nRc == 0)
												IRS.m_TerminatedOutputTables.add(TerminatedOutputTable);
											
											// Create a new table
											
											if(RCRS.m_nRc == 0) {
												
												traceLine(String.format("Copying output table '%s'",
												                        OrigOutputTable.m_szOutputTable));
												
												RepoOutputTable CopiedOutputTable = OrigOutputTable.clone();
												CopiedOutputTable.m_szValidFrom = szNow;
												CopiedOutputTable.m_szValidUntil = "9999-99-99-99.99.99.999999";
												
												// Unlike the termination above, no original object
												// is passed, so the copy is written as a separate
												// new version.
												RCRS = RepoOutputTable.change(null,
												                              CopiedOutputTable,
												                              false,
												                              false);
												
												traceLine(String.format("Copied output table, RC=%d",
												                        RCRS.m_nRc));
												if(RCRS.m_nRc == 0)
													IRS.m_OutputTables.add(CopiedOutputTable);
											}
											
											// Copy the replication rule

											if(RCRS.m_nRc == 0) {
												
												// The rule is looked up with the original table's
												// ValidFrom, i.e. the version that was just
												// terminated.
												ArrayList<RepoReplicationRule> OrigRules = 
													RepoReplicationRule.get(szGroupId,
													                        "",
													                        "",
													                        OrigOutputTable.m_szOutputTargetName,
													                        OrigOutputTable.m_szOutputTable,
													                        "",
													                        OrigOutputTable.m_szValidFrom);
												
												// A missing rule is not an error; copying continues
												// with the fields.
												if((OrigRules != null) && (OrigRules.size() > 0)) {
													
													RepoReplicationRule OrigRule = OrigRules.get(0);
													RepoReplicationRule CopiedRule = OrigRule.clone();
													if(CopiedRule != null) {
														
														traceLine("Copying replication rule");
														
														CopiedRule.m_szInputValidFrom = szNow;
														CopiedRule.m_szInputValidUntil = "9999-99-99-99.99.99.999999";
														CopiedRule.m_szOutputValidFrom = szNow;
														CopiedRule.m_szOutputValidUntil = "9999-99-99-99.99.99.999999";
														
														RCRS = RepoReplicationRule.change(null, CopiedRule, false, false);
														
														traceLine(String.format("Copied replication rule, RC=%d",
														                        RCRS.m_nRc));
													}
												}
											}
											
											// The fields read are those of the old version, valid
											// from its start until just before szNow.
											if(RCRS.m_nRc == 0) {
												
												// Copy all output fields for it
												
												ArrayList<RepoOutputField> OutputFields =
													RepoOutputField.get(szGroupId,
													                    OrigOutputTable.m_szOutputTargetName,
													                    OrigOutputTable.m_szOutputTable,
													                    0,
													                    "",
													                    OrigOutputTable.m_szValidFrom,
													                    DecreaseByMicro(szNow));
												
												// Field tables shared by several fields are copied
												// only once per output table. The list is reset for
												// every output table.
												String szAlreadyCreatedOutputFieldTables = "";
												
												Iterator<RepoOutputField> iterator = OutputFields.iterator();
												
												// Copying stops at the first field whose write
												// fails.
												while((RCRS.m_nRc == 0) && iterator.hasNext()) {
													
													RepoOutputField OutputField = iterator.next();
													
													// Was the field removed?

													boolean bFieldWasRemoved = false;
													
													// Leaving the labelled block stops checking further
													// removed fields once one linkage is found. An
													// output field linked to any removed input field is
													// not copied.
													lab2:
													if(RemovedInputFields != null) {
														
														for(RepoInputField RemovedInputField : RemovedInputFields) {
															
															// One repository query is made for every pair of
															// removed input field and output field.
															ArrayList<RepoReplicationLinkage> FieldLinkages =
																RepoReplicationLinkage.get
																	(RemovedInputField.m_szGroupId,
																	 RemovedInputField.m_szSourceType,
																	 RemovedInputField.m_szSourceName,
																	 OutputField.m_szOutputTargetName,
																	 OutputField.m_szOutputTableName,
																	 RemovedInputField.m_szFieldName,
																	 OutputField.m_szOutputFieldName,
																	 ExistingInputTable.m_szValidFrom,
																	 OrigOutputTable.m_szValidFrom);
															
															if((FieldLinkages != null) && (FieldLinkages.size() > 0)) {
																
																// Found a linkage to a removed input field - the
																// output field is not copied
																
																traceLine(String.format("Output field '%s' was removed",
																                        OutputField.m_szOutputFieldName));
																
																bFieldWasRemoved = true;
																break lab2;
															}
														}
													}

													if(!bFieldWasRemoved) {
														
														RepoOutputField CopiedOutputField = OutputField.clone();
														
														traceLine(String.format("Copying output field '%s'",
														                        OutputField.m_szOutputFieldName));
														
														CopiedOutputField.m_szValidFrom = szNow;
														CopiedOutputField.m_szValidUntil = "9999-99-99-99.99.99.999999";

														// Is there a replication linkage defined for the changed input field?
														
														if(ChangedInputFields != null) {
															
															// No break follows a match, so if several changed
															// input fields link to the same output field, the
															// last match decides the attributes.
															for(RepoInputField ChangedInputField : ChangedInputFields) {
																
																ArrayList<RepoReplicationLinkage> FieldLinkages =
																	RepoReplicationLinkage.get
																		(ChangedInputField.m_szGroupId,
																		 ChangedInputField.m_szSourceType,
																		 ChangedInputField.m_szSourceName,
																		 OutputField.m_szOutputTargetName,
																		 OutputField.m_szOutputTableName,
																		 ChangedInputField.m_szFieldName,
																		 OutputField.m_szOutputFieldName,
																		 ExistingInputTable.m_szValidFrom,
																		 OrigOutputTable.m_szValidFrom);
																
																if((FieldLinkages != null) && (FieldLinkages.size() > 0)) {
																	
																	// Found a linkage - change the type, length etc. for
																	// the new output field accordingly, i.e. take the
																	// same attributes as provided for the input field
																	// during import
																	
																	RepoReplicationLinkage FieldLinkage = FieldLinkages.get(0);
																	
																	// Attributes are taken from the first imported
																	// output field with the linkage's output field name.
																	ArrayList<RepoOutputField> ImportedOutputFields =
																		Table.m_ObjectStructure.m_OutputFields;
																	
																	for(RepoOutputField ImportedOutputField : ImportedOutputFields) {
																		
																		String szFieldName = ImportedOutputField.m_szOutputFieldName;
																		
																		if(szFieldName.equals(FieldLinkage.m_szOutputFieldName)) {

																			// Found - set type, length etc. according to
																			// the imported input field's attributes
																			
																			CopiedOutputField.m_nFieldType = ImportedOutputField.m_nFieldType;
																			CopiedOutputField.m_nFieldLen = ImportedOutputField.m_nFieldLen;
																			CopiedOutputField.m_nFieldScale = ImportedOutputField.m_nFieldScale;
																			CopiedOutputField.m_szFieldActive = ImportedOutputField.m_szFieldActive;

																			// Each adjustment receives the field as the previous
																			// one left it, so the type seen by
																			// ChangeTypeBecauseOfScale already includes the
																			// target-specific changes.
																			ResizeAndTypeChange(CopiedOutputField);
																			ChangeOracleType(CopiedOutputField);
																			ChangePostgreSQLType(CopiedOutputField);
																			ChangeTypeBecauseOfScale(CopiedOutputField);
																			
																			traceLine(String.format(
																				" output field has changed: type %d -> %d, len %d -> %d, scale %d -> %d, act %s -> %s",
																				OutputField.m_nFieldType,
																				CopiedOutputField.m_nFieldType,
																				OutputField.m_nFieldLen,
																				CopiedOutputField.m_nFieldLen,
																				OutputField.m_nFieldScale,
																				CopiedOutputField.m_nFieldScale,
																				OutputField.m_szFieldActive,
																				CopiedOutputField.m_szFieldActive));
																			break;
																		}
																	}
																}
															}
														}

														RCRS = RepoOutputField.change(null,
														                              CopiedOutputField,
														                              false,
														                              false,
														                              false);
														
														traceLine(String.format("Copied output field, RC=%d",
														                        RCRS.m_nRc));
														
														// A field with m_szWithInTable belongs to a field
														// table, which is copied together with its first
														// field.
														if((RCRS.m_nRc == 0) && (OutputField.m_szWithInTable.length() > 0)) {
															
															// This is a field table
															
															// Check if we already created this one
															
															String szSearchFor = new StringBuilder()
															                         .append(";")
															                         .append(OutputField.m_szWithInTable)
															                         .append(";")
															                         .toString();
															
															if(szAlreadyCreatedOutputFieldTables.indexOf(szSearchFor) == -1) {
																
																// Copy the output field table

																traceLine(String.format("Copying output field table '%s'",
																                        OutputField.m_szWithInTable));
																
																// The field table is looked up with the old field's
																// own validity.
																ArrayList<RepoOutputFieldTable> OutputFieldTables =
																	RepoOutputFieldTable.get(szGroupId,
																	                         OutputField.m_szOutputTargetName,
																	                         OutputField.m_szOutputTableName,
																	                         0,
																	                         OutputField.m_szWithInTable,
																	                         OutputField.m_szValidFrom,
																	                         OutputField.m_szValidUntil);

																if((OutputFieldTables != null) && (OutputFieldTables.size() > 0)) {
																	
																	RepoOutputFieldTable OutputFieldTable = OutputFieldTables.get(0);
																	RepoOutputFieldTable CopiedOutputFieldTable = OutputFieldTable.clone();
																	
																	CopiedOutputFieldTable.m_szValidFrom = szNow;
																	CopiedOutputFieldTable.m_szValidUntil = "9999-99-99-99.99.99.999999";
																	
																	RCRS = RepoOutputFieldTable.change(null,
																	                                   CopiedOutputFieldTable,
																	                                   false,
																	                                   false);
																	
																	traceLine(String.format("Copied output field table, RC=%d",
																	                        RCRS.m_nRc));
																	
																	// Only a field table that was found is recorded. If
																	// its write failed, the loop stops anyway because of
																	// the rc.
																	szAlreadyCreatedOutputFieldTables += ";" +
																	                                     OutputField.m_szWithInTable +
																	                                     ";";
																}
															}
														} // For output field tables
														else {
															
															// A field outside of a field table belongs to the main table
															
															if(MainOutputTable == null) {
																
																// Only the first output table with a field outside a
																// field table sets MainOutputTable. This clone is
																// never written in this method. Its name and field
																// count are used for the new fields and the
																// subtables.
																MainOutputTable = OrigOutputTable.clone();
																MainOutputTable.m_szValidFrom = szNow;
															}
														}
														
														// Copy the replication linkage

														if((RCRS.m_nRc == 0) &&
														   (m_ImportProps.getProperty("ObjectsToCreate", "").contains("R"))) {
															
															// The first linkage for this output field name is
															// copied, whatever its input field is.
															ArrayList<RepoReplicationLinkage> OrigLinkages =
																RepoReplicationLinkage.get(
																	szGroupId,
																	ExistingInputTable.m_szSourceType,
																	ExistingInputTable.m_szSourceName,
																	OrigOutputTable.m_szOutputTargetName,
																	OrigOutputTable.m_szOutputTable,
																	"",
																	CopiedOutputField.m_szOutputFieldName,
																	ExistingInputTable.m_szValidFrom,
																	OrigOutputTable.m_szValidFrom);
															
															if((OrigLinkages != null) && (OrigLinkages.size() > 0)) {
																
																RepoReplicationLinkage OrigLinkage = OrigLinkages.get(0);
																
																traceLine(String.format("Copying replication linkage '%s' -> '%s'",
																                        OrigLinkage.m_szInputFieldName,
																                        OrigLinkage.m_szOutputFieldName));

																RepoReplicationLinkage CopyLinkage = OrigLinkage.clone();
																if(CopyLinkage != null) {
																	
																	CopyLinkage.m_szInputValidFrom = szNow;
																	CopyLinkage.m_szInputValidUntil = "9999-99-99-99.99.99.999999";
																	CopyLinkage.m_szOutputValidFrom = szNow;
																	CopyLinkage.m_szOutputValidUntil = "9999-99-99-99.99.99.999999";
																	
																	RCRS = RepoReplicationLinkage.change(null, CopyLinkage, false, false);
																	
																	traceLine(String.format("Copied replication linkage, RC=%d",
																	                        RCRS.m_nRc));
																}
															}
														}
													}
												}
											}
										}
										
										// The key is recorded only when the table was needed, even
										// if no original table was found, so the remaining
										// linkages of the same table version skip it.
										szOutputTablesAlreadyHandled += szNeedle;
									}
								} // Already created/handled this one, ignore
							}
						}
						
						// Successfully copied the output table's definition. Now add the newly added fields
						// to that table

						if((RCRS.m_nRc == 0) && (NewInputFields.size() > 0)) {
							
							// All new fields go into MainOutputTable, after every existing output
							// table has been copied. NewInputFields must not be null here, unlike
							// the other field lists.
							int nAddedFields = 0;
							int nFieldsInTableSoFar = 0;
							
							if(MainOutputTable != null)
								nFieldsInTableSoFar = RepoOutputTable.getNumberOfFields(MainOutputTable);
							
							traceLine("Creating new output fields");
							
							ArrayList<RepoOutputField>        ImportedOutputFields =
								Table.m_ObjectStructure.m_OutputFields;
							ArrayList<RepoReplicationLinkage> ImportedLinkages =
								Table.m_ObjectStructure.m_Linkages;

							for(RepoInputField NewInputField : NewInputFields) {
								
								// Find the new output field that goes with it
								
								for(RepoOutputField ImportedOutputField : ImportedOutputFields) {
									
									if(NewInputField.m_szFieldName.equals(ImportedOutputField.m_szOutputFieldName)) {
										
										// Copy the output field

										String szOutputFieldName = ImportedOutputField.m_szOutputFieldName;
										
										// The uncorrected name is kept because the imported
										// linkages at 570 still use it; correction and letter case
										// may change szOutputFieldName.
										String szOutputFieldNameOrig = szOutputFieldName;
										
										String szOutputTableName = MainOutputTable.m_szOutputTable;
										
										// "ISN" keeps its name and is not passed to
										// correctOutputFieldname.
										if(!szOutputFieldName.equals("ISN"))
											szOutputFieldName = correctOutputFieldname(m_ImportProps,
											                                           szOutputFieldName);
										
										// Only "L" and "U" change the case. A null or any other
										// value leaves names unchanged. The table name is cased
										// too, so it matches what the linkage refers to.
										if(szLetterCase != null) {
											
											if(szLetterCase.equals("L")) {
												
												szOutputFieldName = szOutputFieldName.toLowerCase();
												szOutputTableName = szOutputTableName.toLowerCase();
											} else if(szLetterCase.equals("U")) {
												
												szOutputFieldName = szOutputFieldName.toUpperCase();
												szOutputTableName = szOutputTableName.toUpperCase();
											}
										}

										RepoOutputField NewOutputField = ImportedOutputField.clone();
										
										NewOutputField.m_szGroupId = szGroupId;
										NewOutputField.m_szOutputTargetName = szOutputTargetName;
										NewOutputField.m_szOutputTableName = szOutputTableName;
										// Numbering continues after the existing fields. For
										// example, with 12 fields already present, the third new
										// field gets 12 + 2 + 1 = 15.
										NewOutputField.m_nOutputFieldSeq = nFieldsInTableSoFar + nAddedFields + 1;
										NewOutputField.m_szOutputFieldName = szOutputFieldName;
										NewOutputField.m_szValidFrom = szNow;
										NewOutputField.m_szValidUntil = "9999-99-99-99.99.99.999999";
										// New fields get CCSID 0 and no WithInTable, so they
										// belong to the main table rather than to a field table.
										NewOutputField.m_nFieldCCSID = 0;
										NewOutputField.m_szWithInTable = "";
										
										traceLine(String.format("Creating output field '%s'",
										                        NewOutputField.m_szOutputFieldName));
										
										RCRS = RepoOutputField.change(null,
										                              NewOutputField,
										                              false,
										                              false,
										                              false);
										
										traceLine(String.format("Created output field, RC=%d",
										                        RCRS.m_nRc));
										
										nAddedFields++;
										
										// Copy the replication linkage

										if((RCRS.m_nRc == 0) &&
										   (m_ImportProps.getProperty("ObjectsToCreate", "").contains("R"))) {
											
											// Every imported linkage with this output field name
											// is created, not only the first.
											for(RepoReplicationLinkage ImportedLinkage : ImportedLinkages) {

												if(szOutputFieldNameOrig.equals(ImportedLinkage.m_szOutputFieldName)) {
													
													RepoReplicationLinkage NewLinkage =
														ImportedLinkage.clone();
													
													NewLinkage.m_szGroupId = szGroupId;
													NewLinkage.m_szInputSourceType =
														NewInputField.m_szSourceType;
													NewLinkage.m_szInputSourceName =
														NewInputField.m_szSourceName;
													NewLinkage.m_szOutputTargetName =
														szOutputTargetName;
													NewLinkage.m_szOutputTableName =
														szOutputTableName;
													NewLinkage.m_szInputFieldName =
														NewInputField.m_szFieldName;
													NewLinkage.m_szOutputFieldName =
														szOutputFieldName;
													NewLinkage.m_szInputValidFrom = szNow;
													NewLinkage.m_szInputValidUntil = "9999-99-99-99.99.99.999999";
													NewLinkage.m_szOutputValidFrom = szNow;
													NewLinkage.m_szOutputValidUntil = "9999-99-99-99.99.99.999999";
													// All linkages created in this method use conversion
													// type 1.
													NewLinkage.m_nConvertProcType = 1;

													traceLine(String.format("Creating replication linkage '%s' -> '%s'",
													                        NewLinkage.m_szInputFieldName,
													                        NewLinkage.m_szOutputFieldName));

													RCRS = RepoReplicationLinkage.change(null, NewLinkage, false, false);
													
													traceLine(String.format("Created replication linkage, RC=%d",
													                        RCRS.m_nRc));
												}
											} // Each linkage from import
										} // Copy replication linkage
										
										// This break leaves only the search over imported fields.
										// The loop over NewInputFields goes on.
										if(RCRS.m_nRc != 0)
											break;
									}
								} // Looking for correct new field to create
							}
						}
						
						if(RCRS.m_nRc == 0) {
							
							// Now create the subtables
							
							ArrayList<ImportSubTableStructure> ImportedSubStructures =
								Table.m_ObjectStructure.m_OutputSubTables;
							
							if(ImportedSubStructures != null) {
								
								// The subtable names are prefixed with the main table's name
								
								traceLine("Creating subtables...");
								
								// Subtable names are built as main table + "_" + prefix + imported
								// name, e.g. "EMP", "V_" and "ADDR" give "EMP_V_ADDR", and the
								// letter case rule is applied afterwards.
								String szVirtTablePrefix =
									getImportPropertyString("OutputObject_SubtablePrefix");
								
								// The first: set "SupEmptyRowIns" correctly

								for (ImportSubTableStructure sub : ImportedSubStructures) {

									// A subtable gets SupEmptyRowIns "N" when some other imported
									// subtable names it in m_szKeyConstraintTo, i.e. it has a
									// subtable of its own, and "V" otherwise. This loop must run
									// before the names are rewritten further down, because it
									// compares the original, unprefixed table names.
									RepoOutputTable subOut = sub.m_OutputTable;

									// Default
									subOut.m_szSupEmptyRowIns = "V";

									for (ImportSubTableStructure run : ImportedSubStructures) {

										RepoOutputTable runOut = run.m_OutputTable;

										if (runOut.m_szKeyConstraintTo.equals(subOut.m_szOutputTable)) {

											// It has a subtable
											subOut.m_szSupEmptyRowIns = "N";
											break;
										}
									}
								}
								
								// Copy the keys to the subtables
								
								IdmsCopyKeysToSubTables(Table,
								                        MainOutputTable,
								                        Table.m_ObjectStructure.m_OutputFields);
								
								// The keys were already copied to the subtables above, while they
								// still had their imported names.
								for(ImportSubTableStructure ImportedSubStructure : ImportedSubStructures) {
									
									// SubOutputTable has the *original* name
									
									RepoOutputTable SubOutputTable = ImportedSubStructure.m_OutputTable;
									
									ArrayList<RepoOutputField>        SubOutputFields = ImportedSubStructure.m_OutputFields;
									ArrayList<RepoReplicationLinkage> SubLinkages = ImportedSubStructure.m_Linkages;

									String szOutputTableName = new StringBuilder()
									                               .append(MainOutputTable.m_szOutputTable)
									                               .append("_")
									                               .append(szVirtTablePrefix)
									                               .append(SubOutputTable.m_szOutputTable)
									                               .toString();

									if(szLetterCase != null) {
										
										if(szLetterCase.equals("L")) {
											
											szOutputTableName = szOutputTableName.toLowerCase();
										} else if(szLetterCase.equals("U")) {
											
											szOutputTableName = szOutputTableName.toUpperCase();
										}
									}

									// An existing version valid from szNow up to the open end
									// means the subtable is only extended. The table itself is not
									// written again.
									ArrayList<RepoOutputTable> ExistingOutputTables =
										RepoOutputTable.get(szGroupId,
										                    szOutputTargetName,
										                    szOutputTableName,
										                    szNow,
										                    "9999-99-99-99.99.99.999999");
									
									if((ExistingOutputTables != null) && (ExistingOutputTables.size() > 0)) {
										
										// Subtable already exists
										
										// Add new fields only to existing output table structure
										
										// Determine # of fields to get the number for the new fields
										
										ArrayList<RepoOutputField> ExistingOutputFields =
											RepoOutputField.getKfOnly(szGroupId,
											                          szOutputTargetName,
											                          szOutputTableName,
											                          0,
											                          "",
											                          szNow,
											                          "9999-99-99-99.99.99.999999");
										
										for(RepoOutputField SubOutputField : SubOutputFields) {
											
											boolean bFieldAlreadyExists = false;
											
											// Existing field names are stored corrected and cased,
											// so the new name is prepared the same way before it
											// is compared.
											String szOutputFieldName = correctOutputFieldname(SubOutputField.m_szOutputFieldName);
											
											if(szLetterCase != null) {
												
												if(szLetterCase.equals("L")) {
													
													szOutputFieldName = szOutputFieldName.toLowerCase();
												} else if(szLetterCase.equals("U")) {
													
													szOutputFieldName = szOutputFieldName.toUpperCase();
												}
											}

											for(RepoOutputField ExistingOutputField : ExistingOutputFields) {

												if(ExistingOutputField.m_szOutputFieldName.equals(szOutputFieldName)) {

													bFieldAlreadyExists = true;
													break;
												}
											}
											
											if(bFieldAlreadyExists)
												continue;
											
											int nOutFieldSeq = ExistingOutputFields.size();

											// The imported field objects are modified and written
											// in place, not cloned.
											SubOutputField.m_szGroupId = szGroupId;
											SubOutputField.m_szOutputTargetName = szOutputTargetName;
											SubOutputField.m_szOutputTableName = szOutputTableName;
											SubOutputField.m_szValidFrom = szNow;
											SubOutputField.m_szValidUntil = "9999-99-99-99.99.99.999999";
											SubOutputField.m_nOutputFieldSeq = ++nOutFieldSeq;
											SubOutputField.m_szOutputFieldName = szOutputFieldName;
											
											traceLine(String.format("Creating output field '%s' for already existing subtable '%s'",
											                        SubOutputField.m_szOutputFieldName,
											                        szOutputTableName));
											
											RCRS = RepoOutputField.change(null,
											                              SubOutputField,
											                              false,
											                              false,
											                              false);
											
											traceLine(String.format("Created output field, RC=%d",
											                        RCRS.m_nRc));
											
											if(RCRS.m_nRc != 0)
												break;

											for(RepoReplicationLinkage SubLinkage : SubLinkages) {

												// Via a loop, search for the correct SubLinkage in the list
												
												if(!SubLinkage.m_szOutputFieldName.equals(szOutputFieldName))
													continue;
												
												// Create linkage here
												
												SubLinkage.m_szGroupId = szGroupId;
												SubLinkage.m_szInputSourceType =
													ExistingInputTable.m_szSourceType;
												SubLinkage.m_szInputSourceName =
													ExistingInputTable.m_szSourceName;
												SubLinkage.m_szOutputTargetName =
													szOutputTargetName;
												SubLinkage.m_szOutputTableName =
													szOutputTableName;
												SubLinkage.m_szInputValidFrom = szNow;
												SubLinkage.m_szOutputValidUntil = "9999-99-99-99.99.99.999999";
												SubLinkage.m_szOutputValidFrom = szNow;
												SubLinkage.m_szInputValidUntil = "9999-99-99-99.99.99.999999";
												SubLinkage.m_szOutputFieldName = szOutputFieldName;
												SubLinkage.m_nConvertProcType = 1;

												traceLine(String.format("Creating replication linkage '%s' -> '%s' for already existing subtable '%s'",
												                        SubLinkage.m_szInputFieldName,
												                        SubLinkage.m_szOutputFieldName,
												                        szOutputTableName));
												
												RCRS = RepoReplicationLinkage.change(null,
												                                     SubLinkage,
												                                     false,
												                                     false);
												
												traceLine(String.format("Created replication linkage, RC=%d",
												                        RCRS.m_nRc));
												
												break;
											}
											
											if(RCRS.m_nRc != 0)
												break;
										}
										
										// Returning leaves the whole method, not only this
										// subtable.
										if(RCRS.m_nRc != 0)
											return;
										
										// The existing subtable is not created again.
										continue;
									} // Table already exists
									
									// Create it
									
									traceLine(String.format("Creating output table '%s'", SubOutputTable.m_szOutputTable));
									
									// This is called before the subtable's group, target and name
									// are overwritten below, so it sees the imported, unprefixed
									// subtable name.
									createOracleNestedTables(MainOutputTable,
									                         SubOutputTable,
									                         ImportedSubStructure.m_ParentOutputTable);
									
									SubOutputTable.m_szGroupId = szGroupId;
									SubOutputTable.m_szOutputTargetName = szOutputTargetName;
									SubOutputTable.m_szOutputTable = szOutputTableName;
									SubOutputTable.m_szValidFrom = szNow;
									SubOutputTable.m_szValidUntil = "9999-99-99-99.99.99.999999";
									// Subtables inherit both CCSIDs from the main table.
									SubOutputTable.m_nDefaultCCSID = MainOutputTable.m_nDefaultCCSID;
									SubOutputTable.m_nDblDefaultCCSID = MainOutputTable.m_nDblDefaultCCSID;
									
									// The key list is corrected like the field names and cased at
									// 845, so it keeps matching the stored field names.
									SubOutputTable.m_szUniqueKeyFields =
										correctOutputFieldnameList(SubOutputTable.m_szUniqueKeyFields);
									
									// A non-empty key constraint names a parent subtable and gets
									// the same main-table prefix as at 666, e.g. "ADDR" becomes
									// "EMP_V_ADDR". An empty one makes the main table the parent.
									if(SubOutputTable.m_szKeyConstraintTo.length() > 0)
										SubOutputTable.m_szKeyConstraintTo =
											new StringBuilder()
												.append(MainOutputTable.m_szOutputTable)
												.append("_")
												.append(szVirtTablePrefix)
												.append(SubOutputTable.m_szKeyConstraintTo)
												.toString();
									else
										SubOutputTable.m_szKeyConstraintTo =
											MainOutputTable.m_szOutputTable;

									if(szLetterCase != null) {
										
										if(szLetterCase.equals("L")) {
											
											SubOutputTable.m_szUniqueKeyFields = SubOutputTable.m_szUniqueKeyFields.toLowerCase();
											SubOutputTable.m_szKeyConstraintTo = SubOutputTable.m_szKeyConstraintTo.toLowerCase();
										} else if(szLetterCase.equals("U")) {
											
											SubOutputTable.m_szUniqueKeyFields = SubOutputTable.m_szUniqueKeyFields.toUpperCase();
											SubOutputTable.m_szKeyConstraintTo = SubOutputTable.m_szKeyConstraintTo.toUpperCase();
										}
									}
									
									RCRS = RepoOutputTable.change(null,
									                              SubOutputTable,
									                              false,
									                              false);
									
									// On failure the method returns before the trace line, so a
									// failed subtable is not traced here.
									if(RCRS.m_nRc != 0)
										return;

									traceLine(String.format("Created subtable, RC=%d",
									                        RCRS.m_nRc));
									
									IRS.m_OutputTables.add(SubOutputTable);

									// Fields of a newly created subtable are numbered from 1 in
									// import order.
									int nOutFieldSeq = 0;
									
									for(RepoOutputField SubOutputField : SubOutputFields) {
										
										SubOutputField.m_szGroupId = SubOutputTable.m_szGroupId;
										SubOutputField.m_szOutputTargetName = SubOutputTable.m_szOutputTargetName;
										SubOutputField.m_szOutputTableName = SubOutputTable.m_szOutputTable;
										SubOutputField.m_szValidFrom = SubOutputTable.m_szValidFrom;
										SubOutputField.m_szValidUntil = SubOutputTable.m_szValidUntil;
										
										SubOutputField.m_nOutputFieldSeq = ++nOutFieldSeq;
										
										SubOutputField.m_szOutputFieldName = correctOutputFieldname(SubOutputField.m_szOutputFieldName);
										
										if(szLetterCase != null) {
											
											if(szLetterCase.equals("L")) {
												
												SubOutputField.m_szOutputFieldName = SubOutputField.m_szOutputFieldName.toLowerCase();
											} else if(szLetterCase.equals("U")) {
												
												SubOutputField.m_szOutputFieldName = SubOutputField.m_szOutputFieldName.toUpperCase();
											}
										}
										
										traceLine(String.format("Creating output field '%s'", SubOutputField.m_szOutputFieldName));
										
										RCRS = RepoOutputField.change(null, SubOutputField, false, false, false);
										
										traceLine(String.format("Created output field, RC=%d", RCRS.m_nRc));
										if(RCRS.m_nRc != 0)
											break;
									}

									if(RCRS.m_nRc != 0)
										return;

									// Linkages

									for(RepoReplicationLinkage SubLinkage : SubLinkages) {
										
										String szOutputFieldName = SubLinkage.m_szOutputFieldName;
										
										szOutputFieldName = correctOutputFieldname(szOutputFieldName);
										
										if(szLetterCase != null) {
											
											if(szLetterCase.equals("L")) {
												
												szOutputFieldName = szOutputFieldName.toLowerCase();
											} else if(szLetterCase.equals("U")) {
												
												szOutputFieldName = szOutputFieldName.toUpperCase();
											}
										}
										
										// Check if this linkage already exists
										
										ArrayList<RepoReplicationLinkage> ExistingLinkages =
											RepoReplicationLinkage.get(
												SubOutputTable.m_szGroupId,
												ExistingInputTable.m_szSourceType,
												ExistingInputTable.m_szSourceName,
												SubOutputTable.m_szOutputTargetName,
												SubOutputTable.m_szOutputTable,
												SubLinkage.m_szInputFieldName,
												szOutputFieldName,
												szNow,
												SubOutputTable.m_szValidFrom);
										
										// A linkage that already exists for this input and output
										// field is skipped, so running the step again does not
										// create duplicates.
										if((ExistingLinkages != null) && (ExistingLinkages.size() > 0)) {
											
											// Ignore, already exists 
											ExistingLinkages.clear();
											continue;
										}

										SubLinkage.m_szGroupId = SubOutputTable.m_szGroupId;
										SubLinkage.m_szInputSourceType =
											ExistingInputTable.m_szSourceType;
										SubLinkage.m_szInputSourceName =
											ExistingInputTable.m_szSourceName;
										SubLinkage.m_szOutputTargetName =
											SubOutputTable.m_szOutputTargetName;
										SubLinkage.m_szOutputTableName =
											SubOutputTable.m_szOutputTable;
										SubLinkage.m_szInputValidFrom = szNow;
										SubLinkage.m_szOutputValidUntil = "9999-99-99-99.99.99.999999";
										// The linkage takes over the subtable's validity on the
										// output side. The input side starts at szNow.
										SubLinkage.m_szOutputValidFrom = SubOutputTable.m_szValidFrom;
										SubLinkage.m_szInputValidUntil = SubOutputTable.m_szValidUntil;
										SubLinkage.m_szOutputFieldName = szOutputFieldName;
										SubLinkage.m_nConvertProcType = 1;

										traceLine(String.format("Creating replication linkage '%s' -> '%s'",
										                        SubLinkage.m_szInputFieldName,
										                        szOutputFieldName));
										
										RCRS = RepoReplicationLinkage.change(null, SubLinkage, false, false);
										
										traceLine(String.format("Created replication linkage, RC=%d", RCRS.m_nRc));
										
										if(RCRS.m_nRc != 0)
											break;
									}
									
									if(RCRS.m_nRc != 0)
										return;
								}
							}
						}
					}
				}
			}
		}
	}
}
