package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Copies the parts of an input table (input fields, DLI alternate keys, Adabas LFs, IDMS OD/PD/S23
 * entries) from the source environment to the target environment, re-keyed to the new table's
 * group, source name and valid-from.
 */
public class BatchMigrate {
	Properties m_MigrateProps = new Properties();
	Environment m_EnvironmentSource = null;
	Environment m_EnvironmentTarget = null;
	
	/**
	 * One row per object kind: 11 input fields, 4 DLI alternate keys, 3 Adabas LF, 5 IDMS OD, 6
	 * IDMS PD, 7 IDMS S23.
	 */
	long m_lResult[][] = new long[30][2];	// 0: success, 1: error
	/**
	 * Overwritten by every migrate method with its final return code, so it only reflects the most
	 * recent call; a method that finds no objects leaves 0.
	 */
	int	m_nRc = 0;
	
	/**
	 * Fills FieldRenamedList with every field whose name changed, which the DLI alternate key and
	 * IDMS OD/PD methods use to rewrite references, so this method has to run first for the same
	 * table.
	 */
	private void migrateInputFields(RepoInputTable InputTableOld, RepoInputTable InputTableNew, ArrayList<ObjectRename> FieldRenamedList) throws Exception {
		int nRc = 0;

		boolean		bSimulateMigration	= optionIsOn("Simulate");
		// With OneTransaction set, each change call is told not to handle its own transaction.
		boolean		bTransactionHandling= !optionIsOn("OneTransaction");

		// Read all Input Fields of the old Input Table
		Dashboard.setEnvironment(m_EnvironmentSource);
		// Reads happen while the source environment is active; the loop below switches to the
		// target before each write, so every method selects the source again before reading.
		ArrayList<RepoInputField> InputFields = RepoInputField.get(
												InputTableOld.m_szGroupId,
												InputTableOld.m_szSourceType,
												InputTableOld.m_szSourceName,
												0,
												"",
												InputTableOld.m_szValidFrom,
												InputTableOld.m_szValidUntil);
		if (InputFields == null || InputFields.size() == 0) {
			writeTrace(4, "");
			writeTrace(4, "No InputFields found in repository");
		} else {
			writeTrace(1, "");
			String szInputFieldBefore = "";
			String szInputFieldAfter = "";
			// Example: pattern "^CUST_" with replacement "C_" turns CUST_NO into C_NO; a pattern
			// that leaves the name unchanged falls through to the next one.
			ArrayList<MigratePatternReplace> PatternReplaceList = (ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_InputFields_FieldName");

			// nRc is 0 at the start of every pass, because any non-zero code ends the loop below.
			for (RepoInputField InputField : InputFields) {
				szInputFieldBefore = createIdentifier(InputField);

				// A null clone skips the object without counting it as success or error.
				RepoInputField InputFieldNew = InputField.clone();
				if (InputFieldNew != null) {
					
					// Only group, source name and valid-from are re-keyed; valid-until and all
					// other values stay as cloned from the old record.
					InputFieldNew.m_szGroupId		= InputTableNew.m_szGroupId;
					InputFieldNew.m_szSourceName	= InputTableNew.m_szSourceName;
					InputFieldNew.m_szValidFrom		= InputTableNew.m_szValidFrom;
					if (PatternReplaceList != null) {
						// the first pattern that changes the field name wins
						for (MigratePatternReplace PatternReplace : PatternReplaceList) {
							try {
								String szFieldName = InputFieldNew.m_szFieldName.replaceAll(PatternReplace.m_szPattern, PatternReplace.m_szReplace);
								if (!szFieldName.equals(InputFieldNew.m_szFieldName)) {
									InputFieldNew.m_szFieldName = szFieldName;
									break;
								}
							} catch (Exception e) {
								// A bad pattern or replacement marks the field as failed: the
								// remaining patterns are still tried, but the field is not written
								// and the loop stops below.
								nRc = 40;	// error
								writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
								writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
							}
						}

					}

					RepoChangeReturnStruct RCRS = null; // return code of the change process
					if ( nRc == 0 ) {
						// In simulation nothing is written and nRc stays 0, so objects are counted
						// and traced as migrated and renames are still recorded for the dependent
						// objects.
						if (!bSimulateMigration) {
							Dashboard.setEnvironment(m_EnvironmentTarget);
							RCRS = RepoInputField.change(null, InputFieldNew, false, false, bTransactionHandling);
							// A null result leaves nRc at 0 and counts as success.
							if (RCRS != null)
								nRc = RCRS.m_nRc;
						}
					}
					szInputFieldAfter = createIdentifier(InputFieldNew);
					
					if (nRc == 0) {	// Success
						m_lResult[11][0]++;
						writeTrace(1, "Migrated Input Field    %s", szInputFieldBefore);
						writeTrace(1, "           ->           %s", szInputFieldAfter);
						writeTraceChanged(1, "  Changed Source Name   %s -> %s", InputField.m_szSourceName, InputFieldNew.m_szSourceName);
						writeTraceChanged(1, "  Changed Field Name    %s -> %s", InputField.m_szFieldName, InputFieldNew.m_szFieldName);
						// Only successful fields are recorded; after a failure the later fields
						// are neither written nor listed.
						if (!InputField.m_szFieldName.equals(InputFieldNew.m_szFieldName)) {
							ObjectRename FieldRenamed = new ObjectRename(InputField.m_szFieldName, InputFieldNew.m_szFieldName);
							FieldRenamedList.add(FieldRenamed);
						}
					
					} else {	// Error
						m_lResult[11][1]++;
						writeTrace(6, "Error (%d) while migrating Input Field %s", nRc, szInputFieldBefore);
						writeTrace(6, "                   ->                  %s", szInputFieldAfter);
						writeTraceError(6, RCRS);
						// stop in case of an error
						break;
					}
				}
			}
		}
		m_nRc = nRc;
	}
	
	/**
	 * Alternate key fields are a comma-separated list; entries may carry a suffix in parentheses.
	 */
	private void migrateInputTablesDLIAKey(RepoInputTable InputTableOld, RepoInputTable InputTableNew, ArrayList<ObjectRename> FieldRenamedList) throws Exception {
		int nRc = 0;

		boolean		bSimulateMigration	= optionIsOn("Simulate");
		boolean		bTransactionHandling= !optionIsOn("OneTransaction");

		// Read all DLI alternate keys of the old Input Table
		Dashboard.setEnvironment(m_EnvironmentSource);
		ArrayList<RepoInputTableDLIAKey> DLIAKeys = RepoInputTableDLIAKey.get(
												InputTableOld.m_szGroupId,
												InputTableOld.m_szSourceName,
												"",
												0,
												InputTableOld.m_szValidFrom,
												InputTableOld.m_szValidUntil);
		if (DLIAKeys == null || DLIAKeys.size() == 0) {
			writeTrace(4, "");
			writeTrace(4, "No InputTablesDILAKey found in repository");
		} else {
			writeTrace(1, "");
			String szDLIAKeyBefore = "";
			String szDLIAKeyAfter = "";
			for (RepoInputTableDLIAKey DLIAKey : DLIAKeys) {
				szDLIAKeyBefore = createIdentifier(DLIAKey);

				RepoInputTableDLIAKey DLIAKeyNew = DLIAKey.clone();
				if (DLIAKeyNew != null) {
					
					DLIAKeyNew.m_szGroupId		= InputTableNew.m_szGroupId;
					DLIAKeyNew.m_szSourceName	= InputTableNew.m_szSourceName;
					DLIAKeyNew.m_szValidFrom		= InputTableNew.m_szValidFrom;
					if (FieldRenamedList != null && FieldRenamedList.size() != 0) {
						// Surrounding commas let the first and last entries match like the middle
						// ones, and matching "name," or "name(" keeps a rename from touching
						// longer names that merely start with the old name.
						String szKeys = "," + DLIAKeyNew.m_szAltKeyFields + ",";
						// Renames are applied one after another to the already changed string, so
						// a new name produced here can be matched again by a later entry. Example:
						// "A,B(3),C" with B renamed to BX gives ",A,BX(3),C,".
						for (ObjectRename renamed : FieldRenamedList) {
							String szFieldOld1 = "," + renamed.m_szObjectNameOld + ",";
							String szFieldOld2 = "," + renamed.m_szObjectNameOld + "(";
							if (szKeys.indexOf(szFieldOld1) != -1)
								szKeys = szKeys.replace(szFieldOld1, "," + renamed.m_szObjectNameNew + ",");
							if (szKeys.indexOf(szFieldOld2) != -1)
								szKeys = szKeys.replace(szFieldOld2, "," + renamed.m_szObjectNameNew + "(");
						}
						// Strips the two commas added above, e.g. ",A,BX(3),C," becomes
						// "A,BX(3),C".
						DLIAKeyNew.m_szAltKeyFields = szKeys.substring(1, szKeys.length() - 1);
					}
					
					RepoChangeReturnStruct RCRS = null; // return code of the change process
					if (!bSimulateMigration) {
						Dashboard.setEnvironment(m_EnvironmentTarget);
						RCRS = RepoInputTableDLIAKey.change(null, DLIAKeyNew, false, bTransactionHandling);
						if (RCRS != null)
							nRc = RCRS.m_nRc;
					}
					szDLIAKeyAfter = createIdentifier(DLIAKeyNew);
					
					if (nRc == 0) {	// Success
						m_lResult[4][0]++;
						writeTrace(1, "Migrated DLI AKey              %s", szDLIAKeyBefore);
						writeTrace(1, "              ->               %s", szDLIAKeyAfter);
						writeTraceChanged(1, "  Changed Source Name          %s -> %s", DLIAKey.m_szSourceName, DLIAKeyNew.m_szSourceName);
						writeTraceChanged(1, "  Changed Alternate Key Fields %s -> %s", DLIAKey.m_szAltKeyFields, DLIAKeyNew.m_szAltKeyFields);
					} else {	// Error
						m_lResult[4][1]++;
						writeTrace(6, "Error (%d) while migrating Input Field %s", nRc, szDLIAKeyBefore);
						writeTrace(6, "                   ->                  %s", szDLIAKeyAfter);
						writeTraceError(6, RCRS);
						// stop in case of an error
						break;
					}
				}
			}
		}
		m_nRc = nRc;
	}
		
	/**
	 * No field references are rewritten here, so no rename list is taken.
	 */
	private void migrateInputTablesAdaLF(RepoInputTable InputTableOld, RepoInputTable InputTableNew) throws Exception {
		int nRc = 0;

		boolean		bSimulateMigration	= optionIsOn("Simulate");
		boolean		bTransactionHandling= !optionIsOn("OneTransaction");

		Dashboard.setEnvironment(m_EnvironmentSource);
		ArrayList<RepoInputTableAdaLF> AdabasLFs = RepoInputTableAdaLF.get(
												InputTableOld.m_szGroupId,
												InputTableOld.m_szSourceName,
												InputTableOld.m_szValidFrom,
												InputTableOld.m_szValidUntil);
		if (AdabasLFs == null || AdabasLFs.size() == 0) {
			writeTrace(4, "");
			writeTrace(4, "No InputTablesAdaLF found in repository");
		} else {
			writeTrace(1, "");
			String szAdabasLFBefore = "";
			String szAdabasLFAfter = "";
			for (RepoInputTableAdaLF AdabasLF : AdabasLFs) {
				szAdabasLFBefore = createIdentifier(AdabasLF);

				RepoInputTableAdaLF AdabasLFNew = AdabasLF.clone();
				if (AdabasLFNew != null) {
					
					AdabasLFNew.m_szGroupId		= InputTableNew.m_szGroupId;
					AdabasLFNew.m_szSourceName	= InputTableNew.m_szSourceName;
					AdabasLFNew.m_szValidFrom	= InputTableNew.m_szValidFrom;
					
					RepoChangeReturnStruct RCRS = null; // return code of the change process
					if (!bSimulateMigration) {
						Dashboard.setEnvironment(m_EnvironmentTarget);
						RCRS = RepoInputTableAdaLF.change(null, AdabasLFNew, false, bTransactionHandling);
						if (RCRS != null)
							nRc = RCRS.m_nRc;
					}
					szAdabasLFAfter = createIdentifier(AdabasLFNew);
					
					if (nRc == 0) {	// Success
						m_lResult[3][0]++;
						writeTrace(1, "Migrated Adabas LF             %s", szAdabasLFBefore);
						writeTrace(1, "              ->               %s", szAdabasLFAfter);
						writeTraceChanged(1, "  Changed Source Name          %s -> %s", AdabasLF.m_szSourceName, AdabasLFNew.m_szSourceName);
					} else {	// Error
						m_lResult[3][1]++;
						writeTrace(6, "Error (%d) while migrating Adabas LF %s", nRc, szAdabasLFBefore);
						writeTrace(6, "                  ->                 %s", szAdabasLFAfter);
						writeTraceError(6, RCRS);
						// stop in case of an error
						break;
					}
				}
			}
		}
		m_nRc = nRc;
	}
		
	/**
	 * Field references inside the owner and next key SQL are written as [name] and are rewritten
	 * from the rename list.
	 */
	private void migrateInputTablesIDMSOD(RepoInputTable InputTableOld, RepoInputTable InputTableNew, ArrayList<ObjectRename> FieldRenamedList) throws Exception {
		int nRc = 0;

		boolean		bSimulateMigration	= optionIsOn("Simulate");
		boolean		bTransactionHandling= !optionIsOn("OneTransaction");

		Dashboard.setEnvironment(m_EnvironmentSource);
		ArrayList<RepoInputTableIDMSOD> IDMSODs = RepoInputTableIDMSOD.get(
												InputTableOld.m_szGroupId,
												InputTableOld.m_szSourceName,
												0,
												InputTableOld.m_szValidFrom,
												InputTableOld.m_szValidUntil);
		if (IDMSODs == null || IDMSODs.size() == 0) {
			writeTrace(4, "");
			writeTrace(4, "No InputTablesIDMSOD found in repository");
		} else {
			writeTrace(1, "");
			String szIDMSODBefore = "";
			String szIDMSODAfter = "";
			for (RepoInputTableIDMSOD IDMSOD : IDMSODs) {
				szIDMSODBefore = createIdentifier(IDMSOD);

				RepoInputTableIDMSOD IDMSODNew = IDMSOD.clone();
				if (IDMSODNew != null) {
					
					IDMSODNew.m_szGroupId		= InputTableNew.m_szGroupId;
					IDMSODNew.m_szSourceName	= InputTableNew.m_szSourceName;
					IDMSODNew.m_szValidFrom		= InputTableNew.m_szValidFrom;
					if (FieldRenamedList != null && FieldRenamedList.size() != 0) {
						// Starts from the old record's SQL, which the clone carries too; without
						// renames the clone's SQL stays as is.
						String szOwnerKeySql = IDMSOD.m_szOwnerKeySQL;
						String szNextKeySql = IDMSOD.m_szNextKeySQL;
						for (ObjectRename renamed : FieldRenamedList) {
							// The brackets make only whole references match. Example: "[CUST_NO] =
							// 1" with CUST_NO renamed to C_NO gives "[C_NO] = 1".
							String szFieldOld = "[" + renamed.m_szObjectNameOld + "]";
							if (szOwnerKeySql.indexOf(szFieldOld) != -1)
								szOwnerKeySql = szOwnerKeySql.replace(szFieldOld, "[" + renamed.m_szObjectNameNew + "]");
							if (szNextKeySql.indexOf(szFieldOld) != -1)
								szNextKeySql = szNextKeySql.replace(szFieldOld, "[" + renamed.m_szObjectNameNew + "]");
						}
						IDMSODNew.m_szOwnerKeySQL= szOwnerKeySql;
						IDMSODNew.m_szNextKeySQL= szNextKeySql;
					}
					
					RepoChangeReturnStruct RCRS = null; // return code of the change process
					if (!bSimulateMigration) {
						Dashboard.setEnvironment(m_EnvironmentTarget);
						RCRS = RepoInputTableIDMSOD.change(null, IDMSODNew, false, bTransactionHandling);
						if (RCRS != null)
							nRc = RCRS.m_nRc;
					}
					szIDMSODAfter = createIdentifier(IDMSODNew);
					
					if (nRc == 0) {	// Success
						m_lResult[5][0]++;
						writeTrace(1, "Migrated IDMS OD         %s", szIDMSODBefore);
						writeTrace(1, "           ->            %s", szIDMSODAfter);
						writeTraceChanged(1, "  Changed Source Name    %s -> %s", IDMSOD.m_szSourceName, IDMSODNew.m_szSourceName);
						writeTraceChanged(1, "  Changed Owner Key Sql  %s -> %s", IDMSOD.m_szOwnerKeySQL, IDMSODNew.m_szOwnerKeySQL);
						writeTraceChanged(1, "  Changed Next Key Sql   %s -> %s", IDMSOD.m_szNextKeySQL, IDMSODNew.m_szNextKeySQL);
					} else {	// Error
						m_lResult[5][1]++;
						writeTrace(6, "Error (%d) while migrating IDMS OD %s", nRc, szIDMSODBefore);
						writeTrace(6, "                 ->                %s", szIDMSODAfter);
						writeTraceError(6, RCRS);
						// stop in case of an error
						break;
					}
				}
			}
		}
		m_nRc = nRc;
	}
		
	/**
	 * Field references inside the update query SQL are written as [name] and are rewritten like
	 * the IDMS OD key SQL.
	 */
	private void migrateInputTablesIDMSPD(RepoInputTable InputTableOld, RepoInputTable InputTableNew, ArrayList<ObjectRename> FieldRenamedList) throws Exception {
		int nRc = 0;

		boolean		bSimulateMigration	= optionIsOn("Simulate");
		boolean		bTransactionHandling= !optionIsOn("OneTransaction");

		Dashboard.setEnvironment(m_EnvironmentSource);
		ArrayList<RepoInputTableIDMSPD> IDMSPDs = RepoInputTableIDMSPD.get(
												InputTableOld.m_szGroupId,
												InputTableOld.m_szSourceName,
												0,
												0,
												InputTableOld.m_szValidFrom,
												InputTableOld.m_szValidUntil);
		if (IDMSPDs == null || IDMSPDs.size() == 0) {
			writeTrace(4, "");
			writeTrace(4, "No InputTablesIDMSPD found in repository");
		} else {
			writeTrace(1, "");
			String szIDMSPDBefore = "";
			String szIDMSPDAfter = "";
			for (RepoInputTableIDMSPD IDMSPD : IDMSPDs) {
				szIDMSPDBefore = createIdentifier(IDMSPD);

				RepoInputTableIDMSPD IDMSPDNew = IDMSPD.clone();
				if (IDMSPDNew != null) {
					
					IDMSPDNew.m_szGroupId		= InputTableNew.m_szGroupId;
					IDMSPDNew.m_szSourceName	= InputTableNew.m_szSourceName;
					IDMSPDNew.m_szValidFrom		= InputTableNew.m_szValidFrom;
					if (FieldRenamedList != null && FieldRenamedList.size() != 0) {
						String szUpdateQuerySql = IDMSPDNew.m_szUpdateQuerySQL;
						for (ObjectRename renamed : FieldRenamedList) {
							String szFieldOld = "[" + renamed.m_szObjectNameOld + "]";
							if (szUpdateQuerySql.indexOf(szFieldOld) != -1)
								szUpdateQuerySql = szUpdateQuerySql.replace(szFieldOld, "[" + renamed.m_szObjectNameNew + "]");
						}
						IDMSPDNew.m_szUpdateQuerySQL= szUpdateQuerySql;
					}
					
					RepoChangeReturnStruct RCRS = null; // return code of the change process
					if (!bSimulateMigration) {
						Dashboard.setEnvironment(m_EnvironmentTarget);
						RCRS = RepoInputTableIDMSPD.change(null, IDMSPDNew, false, bTransactionHandling);
						if (RCRS != null)
							nRc = RCRS.m_nRc;
					}
					szIDMSPDAfter = createIdentifier(IDMSPDNew);
					
					if (nRc == 0) {	// Success
						m_lResult[6][0]++;
						writeTrace(1, "Migrated IDMS PD            %s", szIDMSPDBefore);
						writeTrace(1, "             ->             %s", szIDMSPDAfter);
						writeTraceChanged(1, "  Changed Source Name       %s -> %s", IDMSPD.m_szSourceName, IDMSPDNew.m_szSourceName);
						writeTraceChanged(1, "  Changed Update Query Sql  %s -> %s", IDMSPD.m_szUpdateQuerySQL, IDMSPDNew.m_szUpdateQuerySQL);
					} else {	// Error
						m_lResult[6][1]++;
						writeTrace(6, "Error (%d) while migrating IDMS PD %s", nRc, szIDMSPDBefore);
						writeTrace(6, "                 ->                %s", szIDMSPDAfter);
						writeTraceError(6, RCRS);
						// stop in case of an error
						break;
					}
				}
			}
		}
		m_nRc = nRc;
	}
		
	/**
	 * No field references are rewritten here, so no rename list is taken.
	 */
	private void migrateInputTablesIDMSS23(RepoInputTable InputTableOld, RepoInputTable InputTableNew) throws Exception {
		int nRc = 0;

		boolean		bSimulateMigration	= optionIsOn("Simulate");
		boolean		bTransactionHandling= !optionIsOn("OneTransaction");

		Dashboard.setEnvironment(m_EnvironmentSource);
		ArrayList<RepoInputTableIDMSS23> IDMSS23s = RepoInputTableIDMSS23.get(
												InputTableOld.m_szGroupId,
												InputTableOld.m_szSourceName,
												InputTableOld.m_szValidFrom,
												InputTableOld.m_szValidUntil,
												"");
		if (IDMSS23s == null || IDMSS23s.size() == 0) {
			writeTrace(4, "");
			writeTrace(4, "No InputTablesIDMSS23 found in repository");
		} else {
			writeTrace(1, "");
			String szIDMSS23Before = "";
			String szIDMSS23After = "";
			for (RepoInputTableIDMSS23 IDMSS23 : IDMSS23s) {
				szIDMSS23Before = createIdentifier(IDMSS23);

				RepoInputTableIDMSS23 IDMSS23New = IDMSS23.clone();
				if (IDMSS23New != null) {
					
					IDMSS23New.m_szGroupId		= InputTableNew.m_szGroupId;
					IDMSS23New.m_szSourceName	= InputTableNew.m_szSourceName;
					IDMSS23New.m_szValidFrom		= InputTableNew.m_szValidFrom;
										
					RepoChangeReturnStruct RCRS = null; // return code of the change process
					if (!bSimulateMigration) {
						Dashboard.setEnvironment(m_EnvironmentTarget);
						RCRS = RepoInputTableIDMSS23.change(null, IDMSS23New, false, bTransactionHandling);
						if (RCRS != null)
							nRc = RCRS.m_nRc;
					}
					szIDMSS23After = createIdentifier(IDMSS23New);
					
					if (nRc == 0) {	// Success
						m_lResult[7][0]++;
						writeTrace(1, "Migrated IDMS S23      %s", szIDMSS23Before);
						writeTrace(1, "           ->          %s", szIDMSS23After);
						writeTraceChanged(1, "  Changed Source Name  %s -> %s", IDMSS23.m_szSourceName, IDMSS23New.m_szSourceName);
					} else {	// Error
						m_lResult[7][1]++;
						writeTrace(6, "Error (%d) while migrating IDMS S23 %s", nRc, szIDMSS23Before);
						writeTrace(6, "                 ->                 %s", szIDMSS23After);
						writeTraceError(6, RCRS);
						// stop in case of an error
						break;
					}
				}
			}
		}
		m_nRc = nRc;
	}
		
}
