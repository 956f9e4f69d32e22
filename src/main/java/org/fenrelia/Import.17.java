package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

public class Import {
	Properties m_ImportProps = new Properties();

	/**
	 * Reimports an Adabas file into an existing input table. When any field is new or changed, the
	 * old table version is ended and a new version starting at one common timestamp is written,
	 * with its fields, field tables and output objects. IRS.m_nRc is 1 when nothing changed, and
	 * 257, 50, 100, 101 or 51 on the failure paths below.
	 */
	void doImportAdabasReimport(ImportResultStruct IRS) {
		traceLine("Handling Adabas reimport.");
		
		m_ImportProps.setProperty("ExportNow", "");
		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szAgent = m_ImportProps.getProperty("DataSource_Agent");
		AdabasCollectedData colData = (AdabasCollectedData)m_ImportProps.get("HostAdabas_CollectedData");

		traceLine("Adabas agent: " + szAgent);
		traceLine(String.format("Importing Adabas file '%s %s'",
				colData.m_szAdabasObjectDbNr, colData.m_szAdabasObjectFileNr));
		if (colData.m_szPredictDbNr != null && colData.m_szPredictDbNr.length() > 0)
			traceLine(String.format("Using PREDICT file '%s %s'",
					colData.m_szPredictDbNr, colData.m_szPredictFileNr));

		// First of all get the Adabas/Predict structure
		getStructureForAdabasReimport();

		traceLine("Reading table structure ...");
		ImportTableStructure TableHost = null;
		// Empty shell that GetList_TableStructure fills with the imported fields and field tables.
		ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0L, 0L);

		ImportHostAdabas IHA = new ImportHostAdabas(m_ImportProps);
		int nRc = IHA.GetList_TableStructure(colData, Table);
		// With a nonzero code the whole evaluation below is skipped and only the error is
		// reported.
		if (nRc != 0) {
			IRS.m_nRc = 257;
			IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)", nRc, nRc);
			traceLine(IRS.m_szErrMsg);
		}
		
		if (nRc == 0)
		{
			if (Table.m_ObjectStructure.m_InputFields != null
					&& Table.m_ObjectStructure.m_InputFields.size() > 0) {
				traceLine("Evaluating result of reimport process ...");

				// Determine important data sets for reimport process
				boolean bIgnoreTypeChange = colData.m_bAdabasReimportIgnore;
				boolean bTableChanged = false;
				RepoInputTable ExistingInputTable = colData.m_AdabasReimportOriginal;
				RepoInputTable ImportedInputTable = Table.m_ObjectStructure.m_InputTable;
				ArrayList<RepoInputField> ImportedInputFields = Table.m_ObjectStructure.m_InputFields;
				ArrayList<RepoInputField> ChangedInputFields = new ArrayList<RepoInputField>();
				ArrayList<RepoInputField> RemovedInputFields = new ArrayList<RepoInputField>();
				ArrayList<RepoInputField> NewInputFields = new ArrayList<RepoInputField>();
				int nExistingFieldEntries = 0;
				// Every version written below takes this one value as valid-from, so all new rows
				// share a start time. Old rows end one step before it.
				String szNow = TimeStamp.getNowUTC();
				String szAlreadyCreatedInputFieldTables = "";

				// Get the input fields of the existing input table
				ArrayList<RepoInputField> ExistingInputFields = RepoInputField.get(ExistingInputTable.m_szGroupId,
						ExistingInputTable.m_szSourceType, ExistingInputTable.m_szSourceName,
						0, "", ExistingInputTable.m_szValidFrom, ExistingInputTable.m_szValidUntil);
				for (RepoInputField ImportedInputField : ImportedInputFields) {
					traceLine(String.format("Field '%s' [%s], Type %d (%d, %d)",
							ImportedInputField.m_szFieldName,
							ImportedInputField.m_szAdabasName,
							ImportedInputField.m_nFieldType,
							ImportedInputField.m_nFieldLen,
							ImportedInputField.m_nFieldScale));
					boolean bFieldFound = false;
					boolean bFieldPropertyChanged = false;
					for (RepoInputField ExistingInputField : ExistingInputFields) {
						// Fields are matched on the Adabas name. Only the first match counts
						// because of the break below.
						if (ImportedInputField.m_szAdabasName.equals(ExistingInputField.m_szAdabasName)) {
							bFieldFound = true;
							
							// Field already exists, so compare metadata
							if ((ImportedInputField.m_nFieldType != ExistingInputField.m_nFieldType) &&
									bIgnoreTypeChange &&
									(ImportedInputField.m_nFieldLen == ExistingInputField.m_nFieldLen) &&
									(ImportedInputField.m_nFieldPrecision == ExistingInputField.m_nFieldPrecision) &&
									(ImportedInputField.m_nFieldScale == ExistingInputField.m_nFieldScale)) {
								// In this case assume no change was done, even if only the type has changed
								traceLine(String.format(" Only the type has changed (%d -> %d), but option 'No type change for existing fields' was activated. Considering field as unchanged!",
										ExistingInputField.m_nFieldType, ImportedInputField.m_nFieldType));
							} else {
								if (ImportedInputField.m_nFieldType == ExistingInputField.m_nFieldType &&
										ImportedInputField.m_nFieldLen == ExistingInputField.m_nFieldLen &&
										ImportedInputField.m_nFieldPrecision == ExistingInputField.m_nFieldPrecision &&
										ImportedInputField.m_nFieldScale == ExistingInputField.m_nFieldScale)
								{
									// Same properties, so only the active flag may have changed
									boolean bImportedFieldUsed = (ImportedInputField.m_szFieldActive.charAt(0) != 'N') ? true : false;
									boolean bExistingFieldUsed = (ExistingInputField.m_szFieldActive.charAt(0) != 'N') ? true : false;
									if (bImportedFieldUsed != bExistingFieldUsed)
										bFieldPropertyChanged = true;
								} else {
									// Field property changed
									bFieldPropertyChanged = true;
								}
							}
							if (bFieldPropertyChanged)
								ChangedInputFields.add(ImportedInputField);
							break;
						}
					}
					if (!bFieldFound) {
						// Found a new field
						traceLine(String.format("Found a new field '%s' [%s]", ImportedInputField.m_szFieldName, ImportedInputField.m_szAdabasName));
						NewInputFields.add(ImportedInputField);
					}
					// Only new or changed imported fields mark the table changed. An existing
					// field absent from the import does not.
					if (!bFieldFound || bFieldPropertyChanged) {
						bTableChanged = true;
					}
				}

				if (bTableChanged) {
					RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
					// These flags start true and are cleared only when open or start fails, so the
					// close steps below run only for what was opened.
					boolean bTransactionStarted = true;
					boolean bRepositoryOpened = true;
					traceLine("Changes in table found!");

					// Lock the repository
					RCRS.m_nRc = LockRepository(IRS);

					// Open the repository and start the transaction
					ReturnStruct RS = RepoAccess.repositoryOpen();
					RCRS.m_nRc = (int) RS.lErrCode;
					if (RCRS.m_nRc != 0) {
						IRS.m_nRc = 50;
						IRS.m_szErrMsg = String.format("Error opening repository: %d (0x%08X), '%s'.", RCRS.m_nRc, RCRS.m_nRc, RS.szErrMsg);
						traceLine(IRS.m_szErrMsg);
						bRepositoryOpened = false;
					}

					// From here each step runs only while RCRS.m_nRc is 0. The first failure skips
					// the rest, and transactionEnd then receives false.
					if (RCRS.m_nRc == 0) {
						RS = RepoAccess.transactionStart();
						RCRS.m_nRc = (int) RS.lErrCode;
						if (RCRS.m_nRc != 0) {
							IRS.m_nRc = 100;
							IRS.m_szErrMsg = String.format("Error starting transaction: %d (0x%08X), '%s'.", RCRS.m_nRc, RCRS.m_nRc, RS.szErrMsg);
							traceLine(IRS.m_szErrMsg);
							bTransactionStarted = false;
						}
					}

					// Terminate existing input table
					if (RCRS.m_nRc == 0) {
						traceLine(String.format("Terminating input table '%s'", ExistingInputTable.m_szSourceName));
						RepoInputTable TerminatedInputTable = ExistingInputTable.clone();;
						// The old version ends just before szNow, where the copy begins, so the
						// two versions do not share that timestamp.
						TerminatedInputTable.m_szValidUntil = DecreaseByMicro(szNow);
						RCRS = RepoInputTable.change(ExistingInputTable, TerminatedInputTable, false, false);
						traceLine(String.format("Terminated input table, RC=%d", RCRS.m_nRc));
						if (RCRS.m_nRc == 0)
							IRS.m_TerminatedInputTables.add(TerminatedInputTable);
					}

					// Copy input table
					if (RCRS.m_nRc == 0) {
						traceLine(String.format("Copying input table '%s'", ExistingInputTable.m_szSourceName));
						RepoInputTable CopiedInputTable = ExistingInputTable.clone();;
						CopiedInputTable.m_szValidFrom = szNow;
						RCRS = RepoInputTable.change(null, CopiedInputTable, false, false);
						traceLine(String.format("Copied input table, RC=%d", RCRS.m_nRc));
						if (RCRS.m_nRc == 0)
							IRS.m_InputTables.add(CopiedInputTable);
					}

					// Copy Adabas LF
					if (RCRS.m_nRc == 0) {
						ArrayList<RepoInputTableAdaLF> ExistingInputTableAdaLFs = RepoInputTableAdaLF.get(ExistingInputTable.m_szGroupId,
								ExistingInputTable.m_szSourceName, ExistingInputTable.m_szValidFrom, null);
						if (ExistingInputTableAdaLFs != null && ExistingInputTableAdaLFs.size() > 0) {
							RepoInputTableAdaLF ExistingInputTableAdaLF = ExistingInputTableAdaLFs.get(0);
							// The fetched row is reused as the new version, open-ended from szNow.
							ExistingInputTableAdaLF.m_szValidFrom = szNow;
							ExistingInputTableAdaLF.m_szValidUntil = "9999-99-99-99.99.99.999999";
							
							String szAdabasLF = colData.m_szSecondaryInfo;
							// Normalize line ends and turn them into separators
							szAdabasLF = szAdabasLF.replace("\r\n", "\n\n");		// Change \r\n to \n\n
							szAdabasLF = szAdabasLF.replace("\n\n", "\n");			// De-duplicate \n
							szAdabasLF = szAdabasLF.replace("\n", ";");				// Change \n to ;

							ExistingInputTableAdaLF.m_szAdabasLF = szAdabasLF;
							RCRS = RepoInputTableAdaLF.change(null, ExistingInputTableAdaLF, false, false);
							traceLine(String.format("Copied input table ADALF, RC=%d", RCRS.m_nRc));
						}
					}
					
					// Copy input fields
					if (RCRS.m_nRc == 0) {
						for (RepoInputField ExistingInputField : ExistingInputFields) {
							traceLine(String.format("Copying input field '%s'", ExistingInputField.m_szFieldName));
							RepoInputField CopiedInputField = ExistingInputField.clone();
							CopiedInputField.m_szValidFrom = szNow;

							// Apply changed properties if necessary
							if (ChangedInputFields != null) {
								for (RepoInputField ChangedInputField : ChangedInputFields) {
									if (CopiedInputField.m_szFieldName.equals(ChangedInputField.m_szFieldName)) {
										char cActive1 = (CopiedInputField.m_szFieldActive.charAt(0) == 'N') ? 'N' : 'Y';
										char cActive2 = (ChangedInputField.m_szFieldActive.charAt(0) == 'N') ? 'N' : 'Y';
										traceLine(String.format(" input field has changed: type %d -> %d, len %d -> %d, prec %d -> %d, scale %d -> %d, act %c -> %c",
												CopiedInputField.m_nFieldType, ChangedInputField.m_nFieldType,
												CopiedInputField.m_nFieldLen, ChangedInputField.m_nFieldLen,
												CopiedInputField.m_nFieldPrecision, ChangedInputField.m_nFieldPrecision,
												CopiedInputField.m_nFieldScale, ChangedInputField.m_nFieldScale,
												cActive1, cActive2));
										CopiedInputField.m_nFieldType = ChangedInputField.m_nFieldType;
										CopiedInputField.m_nFieldLen = ChangedInputField.m_nFieldLen;
										CopiedInputField.m_nFieldPrecision = ChangedInputField.m_nFieldPrecision;
										CopiedInputField.m_nFieldScale = ChangedInputField.m_nFieldScale;
										CopiedInputField.m_szFieldActive = ChangedInputField.m_szFieldActive;
									}
								}
							}
							RCRS = RepoInputField.change(null, CopiedInputField, false, false, false);
							traceLine(String.format("Copied input field, RC=%d", RCRS.m_nRc));
							// Counted for every existing field, so new fields are numbered after
							// all of them.
							nExistingFieldEntries++;

							// Copy input field tables if required
							if (RCRS.m_nRc == 0 && ExistingInputField.m_szWithInTable.length() > 0) {
								// Wrapping the name in ';' keeps "T1" from matching inside
								// ";T10;".
								String szSearchFor = ";" + ExistingInputField.m_szWithInTable + ";";
								if (szAlreadyCreatedInputFieldTables.indexOf(szSearchFor) == -1) {
									traceLine(String.format("Copying input field table '%s'", ExistingInputField.m_szWithInTable));
									ArrayList<RepoInputFieldTable> ExistingInputFieldTables = RepoInputFieldTable.get(ExistingInputTable.m_szGroupId,
											ExistingInputTable.m_szSourceType, ExistingInputTable.m_szSourceName, 0,
											ExistingInputField.m_szWithInTable, ExistingInputField.m_szValidFrom, DecreaseByMicro(szNow));
									if (ExistingInputFieldTables != null && ExistingInputFieldTables.size() > 0) {
										RepoInputFieldTable InputFieldTable = ExistingInputFieldTables.get(0);
										RepoInputFieldTable CopiedInputFieldTable = InputFieldTable.clone();
										CopiedInputFieldTable.m_szValidFrom = szNow;
										CopiedInputFieldTable.m_szValidUntil = "9999-99-99-99.99.99.999999";
										RCRS = RepoInputFieldTable.change(null, CopiedInputFieldTable, false, false);
										traceLine(String.format("Copied input field table, RC=%d", RCRS.m_nRc));
										// Recorded only when a table was actually copied. The
										// standard output path receives this list.
										szAlreadyCreatedInputFieldTables += ";" + ExistingInputField.m_szWithInTable + ";";
									}
								}
							}
						}
					}
					
					// Create new input fields
					if (RCRS.m_nRc == 0 && NewInputFields.size() > 0) {
						int nAddedFields = 0;

						traceLine("Creating new input fields");
						for (RepoInputField NewInputField : NewInputFields) {
							traceLine(String.format(" field name: %s", NewInputField.m_szFieldName));
							traceLine(String.format(" field info: type %d, len %d, scale %d",
									NewInputField.m_nFieldType, NewInputField.m_nFieldLen, NewInputField.m_nFieldScale));
							NewInputField.m_szGroupId = ExistingInputTable.m_szGroupId;
							NewInputField.m_szSourceType = ExistingInputTable.m_szSourceType;
							NewInputField.m_szSourceName = ExistingInputTable.m_szSourceName;
							// Example: with 5 existing fields, the new fields get sequence 6, 7, 8
							// and so on.
							NewInputField.m_nFieldSequence = nExistingFieldEntries + nAddedFields + 1;
							NewInputField.m_szValidFrom = szNow;
							NewInputField.m_szValidUntil = "9999-99-99-99.99.99.999999";
							traceLine(String.format("Creating input field '%s'", NewInputField.m_szFieldName));
							RCRS = RepoInputField.change(null, NewInputField, false, false, false);
							traceLine(String.format("Created input field, RC=%d", RCRS.m_nRc));
							if (RCRS.m_nRc != 0)
								break;
							nAddedFields++;
						}
					}
						
					// Create new input field tables
					if (RCRS.m_nRc == 0 && Table.m_InputFieldTables.size() > 0) {
						ArrayList<RepoInputFieldTable> ExistingInputFieldTables = RepoInputFieldTable.get(ExistingInputTable.m_szGroupId,
								ExistingInputTable.m_szSourceType, ExistingInputTable.m_szSourceName, 0,
								"", ExistingInputTable.m_szValidFrom, null);
						// New field tables are numbered after all existing ones. Example: 3
						// existing give 4, 5, and so on.
						int nTableSequence = ExistingInputFieldTables.size() + 1;
						for (RepoInputFieldTable InputFieldTable : Table.m_InputFieldTables) {
							boolean bAlreadyExists = false;
							if (ExistingInputFieldTables != null && ExistingInputFieldTables.size() > 0) {
								for (RepoInputFieldTable ExistingInputFieldTable : ExistingInputFieldTables) {
									if (InputFieldTable.m_szTableName.equals(ExistingInputFieldTable.m_szTableName)) {
										bAlreadyExists = true;
										break;
									}
								}
							}
							if (!bAlreadyExists) {
								traceLine(String.format("Creating input field table '%s'", InputFieldTable.m_szTableName));
								InputFieldTable.m_szGroupId = ExistingInputTable.m_szGroupId;
								InputFieldTable.m_szSourceType = ExistingInputTable.m_szSourceType;
								InputFieldTable.m_szSourceName = ExistingInputTable.m_szSourceName;
								InputFieldTable.m_szValidFrom = szNow;
								InputFieldTable.m_szValidUntil = "9999-99-99-99.99.99.999999";
								InputFieldTable.m_nTableSequence = nTableSequence++;
								// A table with no parent is hung under the input table itself.
								if (InputFieldTable.m_szSubTableOf.length() == 0)
									InputFieldTable.m_szSubTableOf = ExistingInputTable.m_szSourceName;
								RCRS = RepoInputFieldTable.change(null, InputFieldTable, false, false);
								traceLine(String.format("Created input field table, RC=%d", RCRS.m_nRc));
								if (RCRS.m_nRc != 0)
									break;
							}
						}
					}

					// Create new output objects for all output targets linked to the existing input table
					if (RCRS.m_nRc == 0 &&
							m_ImportProps.getProperty("ObjectsToCreate", "").contains("O")) {
						ArrayList<String> UsedOutputTargets = new ArrayList<String>();
						ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage.get(ExistingInputTable.m_szGroupId,
								ExistingInputTable.m_szSourceType, ExistingInputTable.m_szSourceName, "", "", "", "", ExistingInputTable.m_szValidFrom, "");
						if (Linkages != null && Linkages.size() > 0) {
							// Get the output target names and put them in a unique list
							for (RepoReplicationLinkage Linkage : Linkages) {
								// Several linkages can share a target, and each target is handled
								// once.
								if (!UsedOutputTargets.contains(Linkage.m_szOutputTargetName)) {
									UsedOutputTargets.add(Linkage.m_szOutputTargetName);
								}
							}
							Linkages.clear();
						}
						for (String szCurrentOutputTargetName : UsedOutputTargets) {
							// For all existing linkages, calculate properties for output table creation
							m_ImportProps.setProperty("OutputTarget", szCurrentOutputTargetName);
							String szOutputTargetType = RepoOutputTarget.getTypeFromName(szGroupId, szCurrentOutputTargetName, szNow);
							traceLine(String.format("Handling output objects for output target '%s'",
									szCurrentOutputTargetName));
							boolean bIsRDBSTarget;
							boolean bIsBDJSTarget;
							String szPgArray = m_ImportProps.getProperty("OutputObject_PostgresArrayTypes");
							// For PostgreSQL the array option is derived from the existing
							// linkages and overrides the configured value. Several different
							// output tables give "N". One table gives "Y" only if one of its
							// output fields sits in a sub-table. With no linkages found, the
							// configured value stays.
							if (szOutputTargetType.equals("POSTGRESQL")) {
								// For Postgres do special handling for possible array types
								Linkages = RepoReplicationLinkage.get(ExistingInputTable.m_szGroupId,
										ExistingInputTable.m_szSourceType, ExistingInputTable.m_szSourceName, szCurrentOutputTargetName,
										"", "", "", ExistingInputTable.m_szValidFrom, "");
								if (Linkages != null && Linkages.size() > 0) {
									boolean bMultiple = false;
									String szOutputTable = "";
									String szValidFrom = "";

									// Same output table name for all existing linkages?
									for (RepoReplicationLinkage Linkage : Linkages) {
										if (szOutputTable.length() <= 0) {
											szOutputTable += Linkage.m_szOutputTableName;
											szValidFrom += Linkage.m_szOutputValidFrom;
										} else {
											if (!szOutputTable.equals(Linkage.m_szOutputTableName)) {
												bMultiple = true;
												break;
											}
										}
									}
									Linkages.clear();

									// Determine special option only if only one output table is used
									if (bMultiple) {
										szPgArray = "N";
									} else {
										ArrayList<RepoOutputField> OutputFields = RepoOutputField.get(ExistingInputTable.m_szGroupId,
												szCurrentOutputTargetName, szOutputTable, 0, "", szValidFrom, "");
										boolean bSubTablesUsed = false;
										if (OutputFields != null && OutputFields.size() > 0) {
											for (RepoOutputField OutputField : OutputFields) {
												if (OutputField.m_szWithInTable.length() > 0) {
													bSubTablesUsed = true;
													break;
												}
											}
											OutputFields.clear();
										}
										szPgArray = (bSubTablesUsed) ? "Y" : "N";
									}
								}

							}
							bIsRDBSTarget = RepoOutputTarget.isRDBSTarget(szGroupId, szOutputTargetType,
									szCurrentOutputTargetName, szNow);
							bIsBDJSTarget = RepoOutputTarget.isBigdataJsonOrAvroTarget(szGroupId, szOutputTargetType,
									szCurrentOutputTargetName, szNow);
							// Order of precedence: PostgreSQL array handling, then relational
							// targets that are not big-data JSON/Avro, then all other targets.
							if (szPgArray != null && szPgArray.toUpperCase().equals("Y")) {
								// Handle output objects for PostgreSQL Array Types
								createAdabasReimportOutputObjectsPostgresArrayTypes(IRS, RCRS, szNow, Table,
										ExistingInputFields, ChangedInputFields, NewInputFields, RemovedInputFields);
							} else if (bIsRDBSTarget && !bIsBDJSTarget) {
								// Handle standard output objects
								createAdabasReimportOutputObjectsStandard(IRS, RCRS, szNow, Table, ExistingInputFields,
										ChangedInputFields, NewInputFields, RemovedInputFields,
										szAlreadyCreatedInputFieldTables);
							} else {
								// Handle output objects for all other targets
								if (TableHost == null) {
									// The target type must be set before the structure is read
									// again, because this second read is taken for the host-target
									// layout.
									m_ImportProps.setProperty("OutputTargetType", szOutputTargetType);
									getStructureForAdabasReimport();
									// Read only once and reused for every later target of this
									// kind.
									TableHost = new ImportTableStructure("", "", false, 'T', 0L, 0L);
									nRc = IHA.GetList_TableStructure(colData, TableHost);
									if (nRc != 0) {
										IRS.m_nRc = 257;
										IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)", nRc, nRc);
										traceLine(IRS.m_szErrMsg);
										RCRS.m_nRc = IRS.m_nRc;
										// Leaves the loop over output targets. Setting RCRS.m_nRc
										// makes the transaction end with false.
										break;
									}
								}
								createAdabasReimportOutputObjectsHostTarget(IRS, RCRS, szNow, TableHost,
										ExistingInputFields, ChangedInputFields, NewInputFields, RemovedInputFields);
							}
						}
					}		// END if objects shall be created

					// Close the transaction and the repository
					if (bTransactionStarted) {
						// Passes true only when every step above returned 0. This call's code then
						// replaces RCRS.m_nRc.
						RS = RepoAccess.transactionEnd(RCRS.m_nRc == 0);
						RCRS.m_nRc = (int) RS.lErrCode;
						if (RCRS.m_nRc != 0) {
							IRS.m_nRc = 101;
							IRS.m_szErrMsg = String.format("Error ending transaction: %d (0x%08X), '%s'.",
									RCRS.m_nRc, RCRS.m_nRc, RS.szErrMsg);
							traceLine(IRS.m_szErrMsg);
						}
					}
					if (bRepositoryOpened) {
						RS = RepoAccess.repositoryClose();
						RCRS.m_nRc = (int) RS.lErrCode;
						if (RCRS.m_nRc != 0) {
							IRS.m_nRc = 51;
							IRS.m_szErrMsg = String.format("Error closing repository: %d (0x%08X), '%s'.",
									RCRS.m_nRc, RCRS.m_nRc, RS.szErrMsg);
							traceLine(IRS.m_szErrMsg);
						}
					}
					
					// Unlock the repository in any case
					UnlockRepository(IRS);
				} else {
					// No table changed!
					traceLine("No changes in table found!");
					// Code 1 means no change. The result then holds only the imported table, not
					// the existing one.
					IRS.m_nRc = 1;
					IRS.m_InputTables.clear();
					IRS.m_InputTables.add(ImportedInputTable);
				}
			} else {
				traceLine("No result for reimport process!");
			}

			// Runs whenever the first structure read succeeded, whether or not anything changed.
			m_ImportProps.setProperty("NoNullableChange", "N");		// reset the flag
		}
	}

}
