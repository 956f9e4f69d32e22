package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

public class Import {
	Properties m_ImportProps = new Properties();

	/**
	 * Re-imports an Adabas table into the current host output target. Each output table linked to
	 * the existing input table gets its current version ended and a copy valid from szNow, along
	 * with its rule, fields, field tables and linkages. Then output fields and linkages are
	 * created for new input fields, and output field tables for input field tables. Assigning RCRS
	 * here only replaces the local reference, so the caller's object is not updated by these
	 * steps.
	 */
	void createAdabasReimportOutputObjectsHostTarget(ImportResultStruct IRS, RepoChangeReturnStruct RCRS, String szNow,
			ImportTableStructure Table, ArrayList<RepoInputField> ExistingInputFields,
			ArrayList<RepoInputField> ChangedInputFields, ArrayList<RepoInputField> NewInputFields,
			ArrayList<RepoInputField> RemovedInputFields) {
		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szLetterCase = m_ImportProps.getProperty("OutputObject_LetterCase");
		AdabasCollectedData colData = (AdabasCollectedData) m_ImportProps.get("HostAdabas_CollectedData");
		RepoInputTable ExistingInputTable = colData.m_AdabasReimportOriginal;
		// A missing ObjectsToCreate defaults to "", so output objects are only handled when it
		// contains "O".
		if (RCRS.m_nRc == 0 && m_ImportProps.getProperty("ObjectsToCreate", "").contains("O")) {
			String szCurrentOutputTargetName = m_ImportProps.getProperty("OutputTarget");
			if (szCurrentOutputTargetName.length() > 0) {
				String szOutputTargetName = szCurrentOutputTargetName;
				RepoOutputTable MainOutputTable = null;
				traceLine("Handling output objects");
				ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage.get(szGroupId,
						ExistingInputTable.m_szSourceType, ExistingInputTable.m_szSourceName, "", "", "", "",
						ExistingInputTable.m_szValidFrom, "");
				if (Linkages != null && Linkages.size() > 0) {
					// terminate each linked output table once and copy it, its rule, fields and linkages
					String szOutputTablesAlreadyHandled = "";
					for (RepoReplicationLinkage Linkage : Linkages) {
						if (Linkage.m_szOutputTargetName.length() > 0 && Linkage.m_szOutputTableName.length() > 0
								&& szCurrentOutputTargetName.equals(Linkage.m_szOutputTargetName)) {
							// Several linkages, one per field, point at the same output table.
							// This key makes each table version handled once. For example, group
							// G, target T, table X, validity A to B gives ";G.T.X(A-B);". The
							// semicolons on both sides stop "X" from matching inside "XY".
							String szNeedle = String.format(";%s.%s.%s(%s-%s);", Linkage.m_szGroupId,
									Linkage.m_szOutputTargetName, Linkage.m_szOutputTableName,
									Linkage.m_szOutputValidFrom, Linkage.m_szOutputValidUntil);
							if (szOutputTargetName.length() == 0) {
								szOutputTargetName = Linkage.m_szOutputTargetName;
							}
							if (szOutputTablesAlreadyHandled.indexOf(szNeedle) == -1) {
								ArrayList<RepoOutputTable> OrigOutputTables = RepoOutputTable.get(Linkage.m_szGroupId,
										Linkage.m_szOutputTargetName, Linkage.m_szOutputTableName,
										Linkage.m_szOutputValidFrom);
								if (OrigOutputTables != null && OrigOutputTables.size() > 0) {
									RepoOutputTable OrigOutputTable = OrigOutputTables.get(0);
									traceLine(String.format("Terminating output table '%s'",
											OrigOutputTable.m_szOutputTable));
									RepoOutputTable TerminatedOutputTable = OrigOutputTable.clone();
									TerminatedOutputTable.m_szValidUntil = DecreaseByMicro(szNow);
									RCRS = RepoOutputTable.change(OrigOutputTable, TerminatedOutputTable, false, false);
									traceLine(String.format("Terminated output table, RC=%d",
											Integer.valueOf(RCRS.m_nRc)));
									if (RCRS.m_nRc == 0) {
										traceLine(String.format("Copying output table '%s'",
												OrigOutputTable.m_szOutputTable));
										RepoOutputTable CopiedOutputTable = OrigOutputTable.clone();
										CopiedOutputTable.m_szValidFrom = szNow;
										CopiedOutputTable.m_szValidUntil = "9999-99-99-99.99.99.999999";
										RCRS = RepoOutputTable.change(null, CopiedOutputTable, false, false);
										traceLine(String.format("Copied output table, RC=%d",
												Integer.valueOf(RCRS.m_nRc)));
									}
									// If no rule is found, RCRS is left unchanged and fields are
									// still copied.
									if (RCRS.m_nRc == 0) {
										ArrayList<RepoReplicationRule> OrigRules = RepoReplicationRule.get(szGroupId,
												"", "", OrigOutputTable.m_szOutputTargetName,
												OrigOutputTable.m_szOutputTable, "", OrigOutputTable.m_szValidFrom);
										if (OrigRules != null && OrigRules.size() > 0) {
											RepoReplicationRule OrigRule = OrigRules.get(0);
											RepoReplicationRule CopiedRule = OrigRule.clone();
											if (CopiedRule != null) {
												traceLine("Copying replication rule");
												CopiedRule.m_szInputValidFrom = szNow;
												CopiedRule.m_szInputValidUntil = "9999-99-99-99.99.99.999999";
												CopiedRule.m_szOutputValidFrom = szNow;
												CopiedRule.m_szOutputValidUntil = "9999-99-99-99.99.99.999999";
												RCRS = RepoReplicationRule.change(null, CopiedRule, false, false);
												traceLine(String.format("Copied replication rule, RC=%d",
														Integer.valueOf(RCRS.m_nRc)));
											}
										}
									}
									if (RCRS.m_nRc == 0) {
										ArrayList<RepoOutputField> OutputFields = RepoOutputField.get(szGroupId,
												OrigOutputTable.m_szOutputTargetName, OrigOutputTable.m_szOutputTable,
												0, "", OrigOutputTable.m_szValidFrom, DecreaseByMicro(szNow));
										// Fields linked to any removed input field are dropped.
										// All others are copied, and their properties are adjusted
										// if they are linked to a changed input field.
										for (RepoOutputField OutputField : OutputFields) {
											boolean bFieldWasRemoved = false;
											if (RemovedInputFields != null) {
												for (RepoInputField RemovedInputField : RemovedInputFields) {
													ArrayList<RepoReplicationLinkage> FieldLinkages = RepoReplicationLinkage.get(
															RemovedInputField.m_szGroupId,
															RemovedInputField.m_szSourceType,
															RemovedInputField.m_szSourceName,
															OutputField.m_szOutputTargetName,
															OutputField.m_szOutputTableName,
															RemovedInputField.m_szFieldName,
															OutputField.m_szOutputFieldName,
															ExistingInputTable.m_szValidFrom,
															OrigOutputTable.m_szValidFrom);
													if (FieldLinkages != null && FieldLinkages.size() > 0) {
														traceLine(String.format("Output field '%s' was removed",
																OutputField.m_szOutputFieldName));
														bFieldWasRemoved = true;
														break;
													}
												}
											}
											if (!bFieldWasRemoved) {
												// A field with no matching changed input field is
												// still written, unchanged apart from its validity.
												RepoOutputField CopiedOutputField = OutputField.clone();
												CopiedOutputField.m_szValidFrom = szNow;
												CopiedOutputField.m_szValidUntil = "9999-99-99-99.99.99.999999";
												traceLine(String.format("Copying output field '%s'",
														OutputField.m_szOutputFieldName));
												if (ChangedInputFields != null) {
													for (RepoInputField ChangedInputField : ChangedInputFields) {
														ArrayList<RepoReplicationLinkage> FieldLinkages = RepoReplicationLinkage.get(
																ChangedInputField.m_szGroupId,
																ChangedInputField.m_szSourceType,
																ChangedInputField.m_szSourceName,
																OutputField.m_szOutputTargetName,
																OutputField.m_szOutputTableName,
																ChangedInputField.m_szFieldName,
																OutputField.m_szOutputFieldName,
																ExistingInputTable.m_szValidFrom,
																OrigOutputTable.m_szValidFrom);
														if (FieldLinkages != null && FieldLinkages.size() > 0) {
															RepoReplicationLinkage FieldLinkage = FieldLinkages.get(0);
															ArrayList<RepoOutputField> ImportedOutputFields = Table.m_ObjectStructure.m_OutputFields;
															// take over type, length, scale and activity of the re-imported field
															RepoOutputField ImportedOutputField = null;
															for (RepoOutputField CandidateOutputField : ImportedOutputFields) {
																String szFieldName = CandidateOutputField.m_szOutputFieldName;
																// Matched on the linkage's output field name. If
																// several changed input fields match, the last one's
																// values win.
																if (szFieldName.equals(FieldLinkage.m_szOutputFieldName)) {
																	ImportedOutputField = CandidateOutputField;
																	break;
																}
															}
															if (ImportedOutputField == null) {
																// Without an imported counterpart the copy keeps its
																// old properties for this changed field.
																continue;
															}
															CopiedOutputField.m_nFieldType = ImportedOutputField.m_nFieldType;
															CopiedOutputField.m_nFieldLen = ImportedOutputField.m_nFieldLen;
															CopiedOutputField.m_nFieldScale = ImportedOutputField.m_nFieldScale;
															CopiedOutputField.m_szFieldActive = ImportedOutputField.m_szFieldActive;
															// These adjustments run on the values just taken
															// over. The trace below compares the original field
															// with the adjusted copy.
															ResizeAndTypeChange(CopiedOutputField);
															ChangeOracleType(CopiedOutputField);
															ChangePostgreSQLType(CopiedOutputField);
															ChangeTypeBecauseOfScale(CopiedOutputField);
															traceLine(String.format(" output field has changed: type %d -> %d, len %d -> %d, scale %d -> %d, act %s -> %s",
																	Integer.valueOf(OutputField.m_nFieldType),
																	Integer.valueOf(CopiedOutputField.m_nFieldType),
																	Integer.valueOf(OutputField.m_nFieldLen),
																	Integer.valueOf(CopiedOutputField.m_nFieldLen),
																	Integer.valueOf(OutputField.m_nFieldScale),
																	Integer.valueOf(CopiedOutputField.m_nFieldScale),
																	OutputField.m_szFieldActive,
																	CopiedOutputField.m_szFieldActive));
														}
													}
												}
												RCRS = RepoOutputField.change(null, CopiedOutputField, false, false,
														false);
												traceLine(String.format("Copied output field, RC=%d",
														Integer.valueOf(RCRS.m_nRc)));
												// Only fields inside a sub table copy their table
												// chain.
												if (RCRS.m_nRc == 0 && OutputField.m_szWithInTable.length() > 0) {
													traceLine(String.format("Copying output field table '%s'",
															OutputField.m_szWithInTable));
													ArrayList<RepoOutputFieldTable> OutputFieldTables = RepoOutputFieldTable.get(szGroupId,
															OutputField.m_szOutputTargetName,
															OutputField.m_szOutputTableName, 0,
															OutputField.m_szWithInTable, OutputField.m_szValidFrom,
															OutputField.m_szValidUntil);
													// walk up the chain of parent tables until the main table is reached
													while (OutputFieldTables != null && OutputFieldTables.size() > 0) {
														RepoOutputFieldTable OutputFieldTable = OutputFieldTables.get(0);
														RepoOutputFieldTable CopiedOutputFieldTable = OutputFieldTable.clone();
														CopiedOutputFieldTable.m_szValidFrom = szNow;
														CopiedOutputFieldTable.m_szValidUntil = "9999-99-99-99.99.99.999999";
														RCRS = RepoOutputFieldTable.change(null, CopiedOutputFieldTable,
																false, false);
														traceLine(String.format("Copied output field table, RC=%d",
																Integer.valueOf(RCRS.m_nRc)));
														// Clearing ends the loop when the parent is the
														// output table, because no new lookup happens then.
														OutputFieldTables.clear();
														if (!CopiedOutputFieldTable.m_szSubTableOf.equals(OutputField.m_szOutputTableName)) {
															OutputFieldTables = RepoOutputFieldTable.get(szGroupId,
																	OutputField.m_szOutputTargetName,
																	OutputField.m_szOutputTableName, 0,
																	CopiedOutputFieldTable.m_szSubTableOf,
																	OutputField.m_szValidFrom,
																	OutputField.m_szValidUntil);
														}
													}
												} else if (MainOutputTable == null) {
													MainOutputTable = OrigOutputTable.clone();
													MainOutputTable.m_szValidFrom = szNow;
												}
												// After a field table chain, RCRS holds the result
												// of the last table written.
												if (RCRS.m_nRc == 0 && m_ImportProps.getProperty("ObjectsToCreate", "")
														.contains("R")) {
													// The empty input field name is passed as is,
													// together with the copied field's output name.
													ArrayList<RepoReplicationLinkage> OrigLinkages = RepoReplicationLinkage.get(szGroupId,
															ExistingInputTable.m_szSourceType,
															ExistingInputTable.m_szSourceName,
															OrigOutputTable.m_szOutputTargetName,
															OrigOutputTable.m_szOutputTable, "",
															CopiedOutputField.m_szOutputFieldName,
															ExistingInputTable.m_szValidFrom,
															OrigOutputTable.m_szValidFrom);
													if (OrigLinkages != null && OrigLinkages.size() > 0) {
														RepoReplicationLinkage OrigLinkage = OrigLinkages.get(0);
														traceLine(String.format("Copying replication linkage '%s' -> '%s'",
																OrigLinkage.m_szInputFieldName,
																OrigLinkage.m_szOutputFieldName));
														RepoReplicationLinkage CopyLinkage = OrigLinkage.clone();
														if (CopyLinkage != null) {
															CopyLinkage.m_szInputValidFrom = szNow;
															CopyLinkage.m_szInputValidUntil = "9999-99-99-99.99.99.999999";
															CopyLinkage.m_szOutputValidFrom = szNow;
															CopyLinkage.m_szOutputValidUntil = "9999-99-99-99.99.99.999999";
															RCRS = RepoReplicationLinkage.change(null, CopyLinkage,
																	false, false);
															traceLine(String.format("Copied replication linkage, RC=%d",
																	Integer.valueOf(RCRS.m_nRc)));
														}
													}
												}
											}
											// Stops copying further fields of this table on the
											// first failure.
											if (RCRS.m_nRc != 0) {
												break;
											}
										}
									}
								}
								// The table is recorded as handled even if it was not found or a
								// step failed.
								szOutputTablesAlreadyHandled = new StringBuilder(String.valueOf(szOutputTablesAlreadyHandled))
										.append(szNeedle).toString();
							}
						}
					}
					// NewInputFields is read without a null check, unlike the other field lists.
					if (RCRS.m_nRc == 0 && NewInputFields.size() > 0) {
						int nAddedFields = 0;
						int nFieldsInTableSoFar = 0;
						if (MainOutputTable != null) {
							// New sequence numbers continue after the fields already in the table.
							// For example, 12 existing fields and 3 added give 13, 14 and 15.
							nFieldsInTableSoFar = RepoOutputTable.getNumberOfFields(MainOutputTable);
						}
						traceLine("Creating new output fields");
						ArrayList<RepoOutputField> ImportedOutputFields = Table.m_ObjectStructure.m_OutputFields;
						ArrayList<RepoReplicationLinkage> ImportedLinkages = Table.m_ObjectStructure.m_Linkages;
						for (RepoInputField NewInputField : NewInputFields) {
							for (RepoOutputField ImportedOutputField : ImportedOutputFields) {
								if (!NewInputField.m_szFieldName.equals(ImportedOutputField.m_szOutputFieldName)) {
									continue;
								}
								String szOutputFieldName = ImportedOutputField.m_szOutputFieldName;
								String szOutputFieldNameOrig = szOutputFieldName;
								String szOutputTableName = MainOutputTable.m_szOutputTable;
								// "ISN" keeps its name and is not passed through
								// correctOutputFieldname.
								if (!szOutputFieldName.equals("ISN")) {
									szOutputFieldName = correctOutputFieldname(m_ImportProps, szOutputFieldName);
								}
								// "L" or "U" lowercase or uppercase both the field and the table
								// name. Null or any other value leaves them as they are.
								if (szLetterCase != null) {
									if (szLetterCase.equals("L")) {
										szOutputFieldName = szOutputFieldName.toLowerCase();
										szOutputTableName = szOutputTableName.toLowerCase();
									} else if (szLetterCase.equals("U")) {
										szOutputFieldName = szOutputFieldName.toUpperCase();
										szOutputTableName = szOutputTableName.toUpperCase();
									}
								}
								String szWithinTable = ImportedOutputField.m_szWithInTable;
								RepoOutputField NewOutputField = ImportedOutputField.clone();
								NewOutputField.m_szGroupId = szGroupId;
								NewOutputField.m_szOutputTargetName = szOutputTargetName;
								NewOutputField.m_szOutputTableName = szOutputTableName;
								NewOutputField.m_nOutputFieldSeq = nFieldsInTableSoFar + nAddedFields + 1;
								NewOutputField.m_szOutputFieldName = szOutputFieldName;
								NewOutputField.m_szValidFrom = szNow;
								NewOutputField.m_szValidUntil = "9999-99-99-99.99.99.999999";
								// The CCSID of the imported field is not taken over.
								NewOutputField.m_nFieldCCSID = 0;
								NewOutputField.m_szWithInTable = szWithinTable;
								traceLine(String.format("Creating output field '%s'",
										NewOutputField.m_szOutputFieldName));
								RCRS = RepoOutputField.change(null, NewOutputField, false, false, false);
								traceLine(String.format("Created output field, RC=%d", Integer.valueOf(RCRS.m_nRc)));
								nAddedFields++;
								if (RCRS.m_nRc == 0 && m_ImportProps.getProperty("ObjectsToCreate", "").contains("R")) {
									RepoReplicationLinkage ImportedLinkage = null;
									for (RepoReplicationLinkage CandidateLinkage : ImportedLinkages) {
										if (szOutputFieldNameOrig.equals(CandidateLinkage.m_szOutputFieldName)) {
											ImportedLinkage = CandidateLinkage;
											break;
										}
									}
									if (ImportedLinkage != null) {
										RepoReplicationLinkage NewLinkage = ImportedLinkage.clone();
										NewLinkage.m_szGroupId = szGroupId;
										NewLinkage.m_szInputSourceType = NewInputField.m_szSourceType;
										NewLinkage.m_szInputSourceName = NewInputField.m_szSourceName;
										NewLinkage.m_szOutputTargetName = szOutputTargetName;
										NewLinkage.m_szOutputTableName = szOutputTableName;
										NewLinkage.m_szInputFieldName = NewInputField.m_szFieldName;
										NewLinkage.m_szOutputFieldName = szOutputFieldName;
										NewLinkage.m_szInputValidFrom = szNow;
										NewLinkage.m_szInputValidUntil = "9999-99-99-99.99.99.999999";
										NewLinkage.m_szOutputValidFrom = szNow;
										NewLinkage.m_szOutputValidUntil = "9999-99-99-99.99.99.999999";
										NewLinkage.m_nConvertProcType = 1;
										traceLine(String.format("Creating replication linkage '%s' -> '%s'",
												NewLinkage.m_szInputFieldName, NewLinkage.m_szOutputFieldName));
										RCRS = RepoReplicationLinkage.change(null, NewLinkage, false, false);
										traceLine(String.format("Created replication linkage, RC=%d",
												Integer.valueOf(RCRS.m_nRc)));
									}
								}
								break;
							}
							if (RCRS.m_nRc != 0) {
								break;
							}
						}
					}
					// This step runs whatever the outcome in RCRS of the steps above.
					if (Table.m_InputFieldTables != null && Table.m_InputFieldTables.size() != 0) {
						traceLine("Writing repository output field tables ...");
						int nTableSequence = 1;
						String szOutputTableName = MainOutputTable.m_szOutputTable;
						if (szLetterCase != null) {
							if (szLetterCase.equals("L")) {
								szOutputTableName = szOutputTableName.toLowerCase();
							} else if (szLetterCase.equals("U")) {
								szOutputTableName = szOutputTableName.toUpperCase();
							}
						}
						// Reads the field tables already valid from szNow, such as those copied
						// above. New sequence numbers follow them. For example, 2 existing tables
						// give 3 for the next one.
						ArrayList<RepoOutputFieldTable> ExistingOutputFieldTables = RepoOutputFieldTable.get(szGroupId,
								szOutputTargetName, szOutputTableName, 0, "", szNow, "9999-99-99-99.99.99.999999");
						if (ExistingOutputFieldTables != null && ExistingOutputFieldTables.size() > 0) {
							nTableSequence = ExistingOutputFieldTables.size() + 1;
						}
						for (RepoInputFieldTable InputFieldTable : Table.m_InputFieldTables) {
							boolean bAlreadyExists = false;
							if (ExistingOutputFieldTables != null && ExistingOutputFieldTables.size() > 0) {
								for (RepoOutputFieldTable ExistingOutputFieldTable : ExistingOutputFieldTables) {
									// An input field table whose name already exists is skipped.
									if (ExistingOutputFieldTable.m_szTableName.equals(InputFieldTable.m_szTableName)) {
										bAlreadyExists = true;
										break;
									}
								}
							}
							if (!bAlreadyExists) {
								RepoOutputFieldTable OutputFieldTable = new RepoOutputFieldTable();
								OutputFieldTable.m_szGroupId = szGroupId;
								OutputFieldTable.m_szOutputTargetName = szOutputTargetName;
								OutputFieldTable.m_szOutputTableName = szOutputTableName;
								OutputFieldTable.m_nTableSequence = nTableSequence++;
								OutputFieldTable.m_szValidFrom = szNow;
								OutputFieldTable.m_szValidUntil = "9999-99-99-99.99.99.999999";
								OutputFieldTable.m_szSubTableOf = InputFieldTable.m_szSubTableOf;
								if (InputFieldTable.m_szSubTableOf.length() == 0
										|| InputFieldTable.m_szSubTableOf.equals(InputFieldTable.m_szSourceName)) {
									OutputFieldTable.m_szSubTableOf = szOutputTableName;
								}
								OutputFieldTable.m_szActOccursField = correctOutputFieldname(m_ImportProps,
										InputFieldTable.m_szActOccursField);
								OutputFieldTable.m_nMaxOccurs = InputFieldTable.m_nMaxOccurs;
								OutputFieldTable.m_szTableName = InputFieldTable.m_szTableName;
								RCRS = RepoOutputFieldTable.change(null, OutputFieldTable, false, false);
								// Returns on the first failure. Tables written before it remain.
								if (RCRS.m_nRc != 0) {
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
