package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Class to handle the Batch Migrate process
 */
public class BatchMigrate {

	/**
	 * Holds typed values, not only strings: pattern lists (ArrayList<MigratePatternReplace>) under
	 * the "Regex_..." keys, an ArrayList<RepoOutputTable> under
	 * "Migrate_Input_LinkedOutputTableList" and a String under
	 * "Db2MvsExistingInputTableValidFrom". Values are read with get() and cast, so whatever is
	 * stored must have the matching type.
	 */
	Properties m_MigrateProps = new Properties();
	
	/**
	 * Repository reads run against the source environment and writes against the target.
	 * Dashboard.setEnvironment is switched before each group of repository calls.
	 */
	Environment m_EnvironmentSource = null;
	Environment m_EnvironmentTarget = null;
	
	
	// Overall counters of the migration
	// One line per object type, two values per line (count of success, errors)
	long [][] m_lResult =  new long [30][2];
	
	/**
	 * Each method below ends by assigning its local result here, so this holds the result of the
	 * most recent call: 0 for success, 40 after a regular expression exception, otherwise the code
	 * returned by change().
	 */
	int  m_nRc = 0;
	
	
	/**
	 * Copies every input field table of the old input table onto the new input table. Group id,
	 * source name and valid from come from the new table, SubTableOf is rewritten by pattern, and
	 * field references are renamed. Processing stops at the first table that fails.
	 */
	private void migrateInputFieldTables(RepoInputTable InputTableOld, 
	                                     RepoInputTable InputTableNew, 
	                                     ArrayList<ObjectRename> FieldRenamedList) 
                            throws Exception {
	    int nRc = 0;
	    boolean bSimulateMigration = optionIsOn("Simulate");
	    // Without "OneTransaction", each change() call does its own transaction handling.
	    boolean bTransactionHandling = !optionIsOn("OneTransaction");
	    Dashboard.setEnvironment(m_EnvironmentSource);
	    
        ArrayList<RepoInputFieldTable> InputFieldTables 
            = RepoInputFieldTable.get(InputTableOld.m_szGroupId, 
                                      InputTableOld.m_szSourceType, 
                                      InputTableOld.m_szSourceName, 
                                      0, "", 
                                      InputTableOld.m_szValidFrom, 
                                      InputTableOld.m_szValidUntil);
        if (InputFieldTables == null || InputFieldTables.size() == 0) {
            writeTrace (4, "");
            writeTrace (4, "No InputFieldTables found in repository");
        } else {
            writeTrace (1, "");
            
            String szInputFieldTableBefore = "";
            String szInputFieldTableAfter = "";
            
            // The source name patterns of input tables are also applied to SubTableOf, which
            // refers to another input table by name.
            ArrayList<MigratePatternReplace> PatternReplaceList = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_InputTables_SourceName");
            
            for (RepoInputFieldTable InputFieldTable : InputFieldTables) {
                szInputFieldTableBefore = createIdentifier(InputFieldTable);
                
                RepoInputFieldTable InputFieldTableNew = InputFieldTable.clone();
                if (InputFieldTableNew != null) {
                    // Use the group id, source name, and valid from from the "new" input table
                    InputFieldTableNew.m_szGroupId       = InputTableNew.m_szGroupId;
                    InputFieldTableNew.m_szSourceName    = InputTableNew.m_szSourceName;
                    InputFieldTableNew.m_szValidFrom     = InputTableNew.m_szValidFrom;
                    
                    // Only the first pattern that applies is used. Later patterns never see its
                    // result.
                    if (PatternReplaceList != null) {
                        for (MigratePatternReplace PatternReplace : PatternReplaceList) {
                            try {
                                boolean[] bRegExDidHit = new boolean[1];
                                String szSubTableOf = replaceRegEx( InputFieldTableNew.m_szSubTableOf, 
                                                                    PatternReplace.m_szPattern, PatternReplace.m_szReplace,
                                                                    bRegExDidHit );
                                // A pattern applies if it matched or changed the value, and only
                                // if the result is non-empty. A match that produces an empty
                                // string is ignored and the next pattern is tried.
                                if ((bRegExDidHit[0] || !szSubTableOf.equals(InputFieldTableNew.m_szSubTableOf)) 
                                && szSubTableOf.length() > 0) {
                                    InputFieldTableNew.m_szSubTableOf = szSubTableOf;
                                    break;
                                }
                            } catch (Exception e) {
                                // Remaining patterns are still tried, but this table is then
                                // counted as an error and the loop stops.
                                nRc = 40;
                                writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
                                writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
                            }
                        }
                    }
                    
                    RepoChangeReturnStruct RCRS = null;
                    
                    if (nRc == 0) {
                        // If the input fields were renamed, change the act occurs field, the tab index field and the unique key field names 
                        if (FieldRenamedList != null && FieldRenamedList.size() != 0) {
                            String szActOccursField = InputFieldTableNew.m_szActOccursField;
                            String szTabIndexField  = InputFieldTableNew.m_szTabIndexField;
                            // Commas are added at both ends so that only whole names in the
                            // comma-separated key match. Example: "A,AB" becomes ",A,AB,".
                            // Renaming A to X gives ",X,AB,", and AB is left alone.
                            String szUniqueKey      = new StringBuilder(",").append(InputFieldTableNew.m_szUniqueKey).append(",").toString();
                            
                            // Renames are applied in list order to the already renamed value. With
                            // A->B followed by B->C, a field A ends up as C.
                            for (ObjectRename renamed : FieldRenamedList) {
                                if (szActOccursField.equals(renamed.m_szObjectNameOld)) {
                                    szActOccursField = renamed.m_szObjectNameNew;
                                }
                                // The tab index field is the field name plus "_TAB_IND". Example:
                                // "CNT_TAB_IND" with CNT renamed to NUM becomes "NUM_TAB_IND".
                                if (szTabIndexField.equals(new StringBuilder(String.valueOf(renamed.m_szObjectNameOld)).append("_TAB_IND").toString())) {
                                    szTabIndexField = new StringBuilder(String.valueOf(renamed.m_szObjectNameNew)).append("_TAB_IND").toString();
                                }
                                String szFieldOld = new StringBuilder(",").append(renamed.m_szObjectNameOld).append(",").toString();
                                if (szUniqueKey.indexOf(szFieldOld) != -1) {
                                    szUniqueKey = szUniqueKey.replace(szFieldOld, new StringBuilder(",").append(renamed.m_szObjectNameNew).append(",").toString());
                                }
                            }
                            
                            InputFieldTableNew.m_szActOccursField = szActOccursField;
                            InputFieldTableNew.m_szTabIndexField  = szTabIndexField;
                            // Removes the commas added above.
                            InputFieldTableNew.m_szUniqueKey      = szUniqueKey.substring(1, szUniqueKey.length() - 1);
                        }
                        
                        // In simulation nothing is written, but the table is still counted and
                        // traced as migrated.
                        if (!bSimulateMigration) {
                            Dashboard.setEnvironment(m_EnvironmentTarget);
                            // Passes no old object, only the new one. The delete method below
                            // passes the old object with no new one.
                            RCRS = RepoInputFieldTable.change(null, InputFieldTableNew, false, bTransactionHandling);
                            if (RCRS != null)  nRc = RCRS.m_nRc;
                        }
                    }
                    
                    szInputFieldTableAfter = createIdentifier(InputFieldTableNew);
                    
                    // Row 2 of m_lResult counts input field tables.
                    if (nRc == 0) {
                        m_lResult[2][0] += 1;
                        
                        writeTrace (1, "Migrated Input Field Table  %s", szInputFieldTableBefore);
                        writeTrace (1, "             ->             %s", szInputFieldTableAfter);
                        
                        writeTraceChanged (1, "  Changed Source Name       %s -> %s", InputFieldTable.m_szSourceName, InputFieldTableNew.m_szSourceName);
                        writeTraceChanged (1, "  Changed Act Occurs Field  %s -> %s", InputFieldTable.m_szActOccursField, InputFieldTableNew.m_szActOccursField);
                        writeTraceChanged (1, "  Changed Unique Key        %s -> %s", InputFieldTable.m_szUniqueKey, InputFieldTableNew.m_szUniqueKey);
                        writeTraceChanged (1, "  Changed Tab Index Field   %s -> %s", InputFieldTable.m_szTabIndexField, InputFieldTableNew.m_szTabIndexField);
                        writeTraceChanged (1, "  Changed SubTableOf        %s -> %s", InputFieldTable.m_szSubTableOf, InputFieldTableNew.m_szSubTableOf);
                    } else {
                        m_lResult[2][1] += 1;
                        writeTrace (6, "Error (%d) while migrating Input Field Table %s", nRc, szInputFieldTableBefore);
                        writeTrace (6, "                      ->                     %s", szInputFieldTableAfter);
                        // RCRS is still null here when the error came from a regular expression
                        // rather than from change().
                        writeTraceError (6, RCRS);
                        
                        // The first failure ends the loop, so the remaining input field tables are
                        // not migrated.
                        break;
                    }
                }
            }
        }
        
        m_nRc = nRc;
	} // migrateInputFieldTables(RepoInputTable InputTableOld, RepoInputTable InputTableNew, ArrayList<ObjectRename> FieldRenamedList)
	

    /**
     * Copies the replication linkages of the old input table onto the new input table. Output
     * tables are first filtered by the restriction patterns, then the input field, output target,
     * output table and output field names are renamed. Processing stops at the first linkage that
     * fails.
     */
    private void migrateReplicationLinkages(RepoInputTable InputTableOld, 
                                            RepoInputTable InputTableNew, 
                                            ArrayList<ObjectRename> FieldRenamedList) 
                                    throws Exception {
        int nRc = 0;
        boolean bSimulateMigration = optionIsOn("Simulate");
        boolean bTransactionHandling = !optionIsOn("OneTransaction");
        Dashboard.setEnvironment(m_EnvironmentSource);
        
        // Linkages are selected by valid from only. Valid until is left empty here.
        ArrayList<RepoReplicationLinkage> ReplicationLinkages 
            = RepoReplicationLinkage.get(InputTableOld.m_szGroupId, 
                                         InputTableOld.m_szSourceType, 
                                         InputTableOld.m_szSourceName, 
                                         "", "", "", "", 
                                         InputTableOld.m_szValidFrom, 
                                         "");
        if (ReplicationLinkages == null || ReplicationLinkages.size() == 0) {
            writeTrace (4, "");
            writeTrace (4, "No ReplicationLinkages found in repository");
        } else {
            writeTrace (1, "");
            
            String szReplLinkBefore = "";
            String szReplLinkAfter = "";
            
            ArrayList<RepoOutputTable> LinkedOutputTableList = (ArrayList<RepoOutputTable>)m_MigrateProps.get("Migrate_Input_LinkedOutputTableList");
            
            ArrayList<MigratePatternReplace> PatternReplaceListOutputTargetNames = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_OutputTargets_OutputTargetName");
            ArrayList<MigratePatternReplace> PatternReplaceListOutputTables = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_OutputTables_OutputTables");
            ArrayList<MigratePatternReplace> PatternReplaceListOutputFields = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_OutputFields_OutputFieldName");
            
            ArrayList<MigratePatternReplace> PatternReplaceListRestricted = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_OutputTables_OutputTablesRestricted");
            
            for (RepoReplicationLinkage ReplicationLinkage : ReplicationLinkages) {
                szReplLinkBefore = createIdentifier(ReplicationLinkage);

                boolean bExcludeOutputTable = false;
                // When restriction patterns exist, a linkage is kept only if "target.table" is
                // selected by one of them. With no patterns, every linkage is kept.
                if (PatternReplaceListRestricted != null && PatternReplaceListRestricted.size() > 0) {
                    boolean bOutputTableWanted = false;
                    for (MigratePatternReplace PatternReplace : PatternReplaceListRestricted) {
                        try {
                            boolean[] bRegExDidHit = new boolean[1];
                            String szOutputTableOld = new StringBuilder(String.valueOf(ReplicationLinkage.m_szOutputTargetName)).append(".").append(ReplicationLinkage.m_szOutputTableName).toString();
                            String szOutputTableNew = replaceRegEx( szOutputTableOld, 
                                                                    PatternReplace.m_szPattern, PatternReplace.m_szReplace,
                                                                    bRegExDidHit );
                            // Selecting requires both a match and an unchanged result. A pattern
                            // that matches and rewrites the name does not select the table.
                            if (bRegExDidHit[0] && szOutputTableOld.equals(szOutputTableNew) ) {
                                bOutputTableWanted = true;
                                break;
                            }
                        } catch (Exception e) {
                            // Only the field is set, not nRc, so migration goes on and the linkage
                            // stays excluded unless another pattern selects it. The field is
                            // reassigned from nRc when the method ends.
                            m_nRc = 40;
                            writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
                            writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
                        }
                    }
                    if (!bOutputTableWanted)  bExcludeOutputTable = true;
                }
                if (bExcludeOutputTable)  continue;

                // The output table is recorded before simulation and error checks, so it is listed
                // even when the linkage is not written or fails.
                addToOutputTableList(ReplicationLinkage, LinkedOutputTableList);
                
                RepoReplicationLinkage ReplicationLinkageNew = ReplicationLinkage.clone();
                if (ReplicationLinkageNew != null) {
                    // Use the group id, source name, and valid from from the "new" input table
                    ReplicationLinkageNew.m_szGroupId         = InputTableNew.m_szGroupId;
                    ReplicationLinkageNew.m_szInputSourceName = InputTableNew.m_szSourceName;
                    // A configured valid from of the existing input table takes precedence
                    ReplicationLinkageNew.m_szInputValidFrom = InputTableNew.m_szValidFrom;
                    // A non-empty configured value overrides the valid from taken from the new
                    // input table.
                    String szValidFrom = (String)m_MigrateProps.get("Db2MvsExistingInputTableValidFrom");
                    if (szValidFrom != null && !szValidFrom.isEmpty())  ReplicationLinkageNew.m_szInputValidFrom = szValidFrom;
                    
                    // If the input fields were renamed, change the field name
                    if (FieldRenamedList != null && FieldRenamedList.size() != 0) {
                        String szInputFieldName = ReplicationLinkageNew.m_szInputFieldName;
                        String szSuffix = "";
                        // Tab index references have the form "*TABIND=<field>_TAB_IND*". Only
                        // <field> is renamed. Example: "*TABIND=CNT_TAB_IND*" gives CNT, 8 being
                        // the length of "*TABIND=". With CNT renamed to NUM it becomes
                        // "*TABIND=NUM_TAB_IND*". If "_TAB_IND*" is missing, nEnd is -1 and
                        // substring throws StringIndexOutOfBoundsException out of this method.
                        if (szInputFieldName.indexOf("*TABIND=") == 0) {
                            int nEnd = szInputFieldName.indexOf("_TAB_IND*");
                            szSuffix = szInputFieldName.substring(nEnd);
                            szInputFieldName = szInputFieldName.substring(8, nEnd);
                        }
                        for (ObjectRename renamed : FieldRenamedList) {
                            if (szInputFieldName.equals(renamed.m_szObjectNameOld)) {
                                szInputFieldName = renamed.m_szObjectNameNew;
                            }
                        }
                        if (szSuffix.length() > 0)  szInputFieldName = new StringBuilder("*TABIND=").append(szInputFieldName).append(szSuffix).toString();
                        
                        ReplicationLinkageNew.m_szInputFieldName = szInputFieldName;
                    }
                    
                    // If an output target was renamed, use the new name for the new repository entry
                    if (nRc == 0 && PatternReplaceListOutputTargetNames != null) {
                        for (MigratePatternReplace PatternReplace : PatternReplaceListOutputTargetNames) {
                            try {
                                // Patterns with an empty replacement are skipped, so they can
                                // never blank out the target name. The first pattern that changes
                                // the name wins.
                                if (!PatternReplace.m_szReplace.isEmpty()) {
                                    String szOutputTargetName = ReplicationLinkageNew.m_szOutputTargetName.replaceAll(PatternReplace.m_szPattern, PatternReplace.m_szReplace);
                                    if (!szOutputTargetName.equals(ReplicationLinkageNew.m_szOutputTargetName)) {
                                        ReplicationLinkageNew.m_szOutputTargetName = szOutputTargetName;
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                nRc = 40;
                                writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
                                writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
                            }
                        }
                    }
                    // If an output table was renamed, use the new name for the new repository entry
                    if (nRc == 0 && PatternReplaceListOutputTables != null) {
                        for (MigratePatternReplace PatternReplace : PatternReplaceListOutputTables) {
                            try {
                                String szOutputTableName = ReplicationLinkageNew.m_szOutputTableName.replaceAll(PatternReplace.m_szPattern, PatternReplace.m_szReplace);
                                if (!szOutputTableName.equals(ReplicationLinkageNew.m_szOutputTableName)) {
                                    // A pattern that would produce an empty name still ends the
                                    // search, and the name stays as it was.
                                    if (!szOutputTableName.isEmpty()) {
                                        ReplicationLinkageNew.m_szOutputTableName = szOutputTableName;
                                    }
                                    break;
                                }
                            } catch (Exception e) {
                                nRc = 40;
                                writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
                                writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
                            }
                        }
                    }
                    // If an output field was renamed, use the new name for the new repository entry
                    if (nRc == 0 && PatternReplaceListOutputFields != null) {
                        for (MigratePatternReplace PatternReplace : PatternReplaceListOutputFields) {
                            try {
                                String szOutputFieldName = ReplicationLinkageNew.m_szOutputFieldName.replaceAll(PatternReplace.m_szPattern, PatternReplace.m_szReplace);
                                if (!szOutputFieldName.equals(ReplicationLinkageNew.m_szOutputFieldName)) {
                                    if (!szOutputFieldName.isEmpty()) {
                                        ReplicationLinkageNew.m_szOutputFieldName = szOutputFieldName;
                                    }
                                    break;
                                }
                            } catch (Exception e) {
                                nRc = 40;
                                writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
                                writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
                            }
                        }
                    }
                    
                    RepoChangeReturnStruct RCRS = null;
                    
                    // A regex failure in any rename stage skips the later stages and the write,
                    // and is counted below as an error.
                    if (nRc == 0 && !bSimulateMigration) {
                        Dashboard.setEnvironment(m_EnvironmentTarget);
                        RCRS = RepoReplicationLinkage.change(null, ReplicationLinkageNew, false, bTransactionHandling);
                        if (RCRS != null)  nRc = RCRS.m_nRc;
                    }
                    
                    szReplLinkAfter = createIdentifier(ReplicationLinkageNew);
                    
                    if (nRc == 0) {
                        // Row 17 of m_lResult counts replication linkages.
                        m_lResult[17][0] += 1;
                        
                        writeTrace (1, "Migrated Replication Linkage  %s", szReplLinkBefore);
                        writeTrace (1, "              ->              %s", szReplLinkAfter);
                        
                        writeTraceChanged (1, "  Changed  Input Source Name  %s -> %s", ReplicationLinkage.m_szInputSourceName, ReplicationLinkageNew.m_szInputSourceName);
                        writeTraceChanged (1, "  Changed  Input  Field Name  %s -> %s", ReplicationLinkage.m_szInputFieldName, ReplicationLinkageNew.m_szInputFieldName);
                        writeTraceChanged (1, "  Changed Output Target Name  %s -> %s", ReplicationLinkage.m_szOutputTargetName, ReplicationLinkageNew.m_szOutputTargetName);
                        writeTraceChanged (1, "  Changed Output  Table Name  %s -> %s", ReplicationLinkage.m_szOutputTableName, ReplicationLinkageNew.m_szOutputTableName);
                        writeTraceChanged (1, "  Changed Output  Field Name  %s -> %s", ReplicationLinkage.m_szOutputFieldName, ReplicationLinkageNew.m_szOutputFieldName);
                    } else {
                        m_lResult[17][1] += 1;
                        writeTrace (6, "Error (%d) while migrating Replication Linkage %s", nRc, szReplLinkBefore);
                        writeTrace (6, "                       ->                      %s", szReplLinkAfter);
                        writeTraceError (6, RCRS);
                        // The first failure ends the loop over linkages.
                        break;
                    }
                }
            }
        }
        
        m_nRc = nRc;
    } // migrateReplicationLinkages(RepoInputTable InputTableOld, RepoInputTable InputTableNew, ArrayList<ObjectRename> FieldRenamedList) 

    
    /**
     * For every output table linked to the old input table that passes the restriction patterns,
     * deletes the replication linkages and rules that point from that output table back to the new
     * input table.
     */
    private void deleteReplicationObjectsFromOutputSide(RepoInputTable InputTableOld, RepoInputTable InputTableNew) {
        int nRc = 0;
        boolean bSimulateMigration = optionIsOn("Simulate");
        boolean bTransactionHandling = !optionIsOn("OneTransaction");
        
        // Output target and output table of each linked output table are matched against these patterns
        // to restrict which output tables are handled
        ArrayList<MigratePatternReplace> PatternReplaceListRestricted = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_OutputTables_OutputTablesRestricted");
        
        Dashboard.setEnvironment(m_EnvironmentSource);
        ArrayList<RepoOutputTable> LinkedOutputTables 
          = RepoOutputTable.getLinked(InputTableOld);
        for (RepoOutputTable OutputTable : LinkedOutputTables) {
        
            boolean bExcludeOutputTable = false;
            if (PatternReplaceListRestricted != null && PatternReplaceListRestricted.size() > 0) {
                boolean bOutputTableWanted = false;
                
                for (MigratePatternReplace PatternReplace : PatternReplaceListRestricted) {
                    try {
                        boolean[] bRegExDidHit = new boolean[1];
                        String szOutputTableOld = new StringBuilder(String.valueOf(OutputTable.m_szOutputTargetName)).append(".").append(OutputTable.m_szOutputTable).toString();
                        String szOutputTableNew = replaceRegEx( szOutputTableOld, 
                                                                PatternReplace.m_szPattern, PatternReplace.m_szReplace,
                                                                bRegExDidHit );
                        if (bRegExDidHit[0] && szOutputTableOld.equals(szOutputTableNew) ) {
                            bOutputTableWanted = true;
                            break;
                        }
                    } catch (Exception e) {
                        m_nRc = 40;
                        writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
                        writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
                    }
                }
                
                if (!bOutputTableWanted)  bExcludeOutputTable = true;
            }
            if (bExcludeOutputTable)  continue;
            
            ArrayList<RepoReplicationLinkage> ReplicationLinkages
              = RepoReplicationLinkage.get(InputTableNew.m_szGroupId, "", "", OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, "", "", "", OutputTable.m_szValidFrom);
            if (ReplicationLinkages != null && ReplicationLinkages.size() != 0) {
                String szReplLinkBefore = ""; 
                for (RepoReplicationLinkage ReplicationLinkage : ReplicationLinkages) {
                    // Only entries whose input source type, name and valid from equal the new
                    // input table are deleted.
                    if (ReplicationLinkage.m_szInputSourceType.equals(InputTableNew.m_szSourceType) && 
                        ReplicationLinkage.m_szInputSourceName.equals(InputTableNew.m_szSourceName) && 
                        ReplicationLinkage.m_szInputValidFrom.equals(InputTableNew.m_szValidFrom)) {
                        
                        szReplLinkBefore = createIdentifier(ReplicationLinkage);
                        
                        if (!bSimulateMigration) {
                            RepoChangeReturnStruct RCRS = null;
                            Dashboard.setEnvironment(m_EnvironmentTarget);
                            ReplicationLinkage.m_szGroupId = InputTableNew.m_szGroupId;
                            // Passing the old object with no new object deletes it, as the trace
                            // below reports.
                            RCRS = RepoReplicationLinkage.change(ReplicationLinkage, null, false, bTransactionHandling);
                            if (RCRS != null)  nRc = RCRS.m_nRc;
                            if (nRc == 0) {
                                writeTrace (4, "Replication linkage deleted from output side: %s", szReplLinkBefore);
                            } else {
                                // Ends only the linkage loop. Rules of this output table and later
                                // output tables are still processed.
                                break;
                            }
                        }
                    }
                } // for
            } 
            
            ArrayList<RepoReplicationRule> ReplicationRules
              = RepoReplicationRule.get(InputTableNew.m_szGroupId, "", "", OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, "", OutputTable.m_szValidFrom);
            if (ReplicationRules != null && ReplicationRules.size() != 0) {
                String szReplRuleBefore = ""; 
                for (RepoReplicationRule ReplicationRule : ReplicationRules) {
                    if (ReplicationRule.m_szInputSourceType.equals(InputTableNew.m_szSourceType) && 
                        ReplicationRule.m_szInputSourceName.equals(InputTableNew.m_szSourceName) && 
                        ReplicationRule.m_szInputValidFrom.equals(InputTableNew.m_szValidFrom)) {
                        
                        szReplRuleBefore = createIdentifier(ReplicationRule);
                        
                        if (!bSimulateMigration) {
                            RepoChangeReturnStruct RCRS = null;
                            Dashboard.setEnvironment(m_EnvironmentTarget);
                            ReplicationRule.m_szGroupId = InputTableNew.m_szGroupId;
                            RCRS = RepoReplicationRule.change(ReplicationRule, null, false, bTransactionHandling);
                            // nRc is overwritten by every delete, so a later success resets it to
                            // 0.
                            if (RCRS != null)  nRc = RCRS.m_nRc;
                            if (nRc == 0) {
                                writeTrace (4, "Replication rule deleted from output side: %s", szReplRuleBefore);
                            } else {
                                break;
                            }
                        }
                    }
                } // for
            } 
        }

        // Unlike the other methods, this one has no counters. In simulation it only builds the
        // identifiers and writes no trace.
        m_nRc = nRc;
    } // deleteReplicationObjectsFromOutputSide(RepoInputTable InputTableOld, RepoInputTable InputTableNew) 
    
} // public class BatchMigrate
