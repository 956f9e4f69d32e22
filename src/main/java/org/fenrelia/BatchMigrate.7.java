package org.fenrelia;

import java.util.ArrayList;

/**
 * Migrates repository objects from a source to a target environment and keeps success and error
 * counts per object kind.
 */
public class BatchMigrate
{
    /**
     * Repository calls act on whichever environment was last passed to Dashboard.setEnvironment.
     * Each read therefore switches to the source first, and each write to the target.
     */
    Environment m_EnvironmentSource = null;
    Environment m_EnvironmentTarget = null;

    /**
     * Per-kind counters. The row selects the object kind (row 8 is SQL history entries); column 0
     * counts successes and column 1 counts errors.
     */
    long[][] m_lResult = new long[30][2];

    /**
     * Return code of the last write attempt; simulated steps do not change it.
     */
    int m_nRc = 0;
    
    // ---------------------------------------------------------------------------------
    // migrateInputTablesSQLHistPostgresql
    // ---------------------------------------------------------------------------------
    private int migrateInputTablesSQLHistPostgresql(RepoInputTable InputTableOld, RepoInputTable InputTableNew) throws Exception
    {
            // Copies the open SQL history entry of a PostgreSQL input table from source to target,
            // renamed to the new input table. Returns 0, or the first non-zero repository code.
            int nRc = 0;
            String szSourceName = InputTableOld.m_szSourceName;
            String szOldDatabase = "";
            String szOldCreatorName = "";
            String szOldTableName = "";
            String szTemp = "";

            // Expects "database.creator.table", so "sales.dbo.orders" gives "sales", "dbo" and
            // "orders". Any further dots stay in the table name, so "a.b.c.d" gives table "c.d".
            // With one dot, creator and table stay empty; with no dot, all three stay empty, and
            // the lookup below runs with those empty values.
            int nPos = szSourceName.indexOf(".");
            if(nPos != -1)
            {
                szOldDatabase = szSourceName.substring(0, nPos);
                szTemp = szSourceName.substring(nPos+1);
                nPos = szTemp.indexOf(".");
                if(nPos != -1)
                {
                    szOldCreatorName = szTemp.substring(0, nPos);
                    szOldTableName = szTemp.substring(nPos+1);
                }
            }

            if(nRc == 0)
            {
                boolean bSimulateMigration = optionIsOn("Simulate");
                // Passed to every repository change; it is false when OneTransaction is on.
                boolean bTransactionHandling = !optionIsOn("OneTransaction");
                boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
                
                // Delete the new InputTable (if DeleteObjectsFirst is on)...
                if(nRc == 0 && !bSimulateMigration && bDeleteObjectsFirst)
                {
                    // The new input table is removed from the target before the source is read, so
                    // a failure here stops the copy below.
                    Dashboard.setEnvironment(m_EnvironmentTarget);
                    RepoChangeReturnStruct RCRS = this.deleteInputTable(InputTableNew, bTransactionHandling);
                    if(RCRS != null)
                        nRc = RCRS.m_nRc;                    
                }

                // Read the old InputTableSQLHist entries...
                Dashboard.setEnvironment(m_EnvironmentSource);
                // The source is set again before this read, since the delete above may have left
                // the target active.
                ArrayList<RepoInputTableSQLHist> SQLHistories = RepoInputTableSQLHist.get(InputTableOld.m_szGroupId, InputTableOld.m_szSourceType,
                                                                                          szOldDatabase, szOldCreatorName, szOldTableName);

                // If deleting the new input table failed, nRc is non-zero here. The histories are
                // still read, but none is copied and that code is returned.
                if(nRc == 0 && SQLHistories != null && SQLHistories.size() > 0)
                {
                    // Copy the actual InputTableSQLHist entry for the *New* InputTable...
                    RepoInputTableSQLHist SQLHistory = null;
                    for(RepoInputTableSQLHist SQLHistoryRun : SQLHistories)
                    {
                        // Only the first entry whose valid-until contains "9999-" is copied. It is
                        // taken as the currently open entry, so closed, older entries of the same
                        // table are not migrated. If none matches, nothing is written, counted or
                        // traced.
                        if(SQLHistoryRun.m_szValidUntil.indexOf("9999-") != -1)     // This is the *actual* InputTableSQLHist entry
                        {
                            SQLHistory = SQLHistoryRun;
                            break;
                        }
                    }

                    if(SQLHistory != null)
                    {
                        // Taken before the clone is modified, so the trace shows the old identity
                        // next to the new one.
                        String szSQLHistoryBefore = this.createIdentifier(SQLHistory);

                        RepoInputTableSQLHist SQLHistoryNew = (RepoInputTableSQLHist)SQLHistory.clone();
                        if(SQLHistoryNew != null)
                        {
                            // Modify the new InputTableSQLHist entry...
                            SQLHistoryNew.m_szGroupId = InputTableNew.m_szGroupId;
                            SQLHistoryNew.m_szValidFrom = InputTableNew.m_szValidFrom;
                            // The table timestamp follows the new input table's valid-from, so the
                            // copied entry starts with the new input table version.
                            SQLHistoryNew.m_szTableTimestamp = InputTableNew.m_szValidFrom;

                            // Splits the new source name as "database.creator.table". Where the
                            // new name has fewer dots, the fields not reassigned here keep the
                            // values cloned from the old entry. For example, a new name "sales"
                            // with no dot leaves database, creator and table unchanged.
                            nPos = InputTableNew.m_szSourceName.indexOf(".");
                            if(nPos != -1)
                            {
                                SQLHistoryNew.m_szDatabaseName = InputTableNew.m_szSourceName.substring(0, nPos);
                                szTemp = InputTableNew.m_szSourceName.substring(nPos+1);
                                nPos = szTemp.indexOf(".");
                                if(nPos != -1)
                                {
                                    SQLHistoryNew.m_szTCreator = szTemp.substring(0, nPos);
                                    SQLHistoryNew.m_szTName = szTemp.substring(nPos+1);
                                }
                            }

                            // Rebuilt from the parts so the source name matches the database,
                            // creator and table fields, including any that kept their old values.
                            SQLHistoryNew.m_szSourceName = String.format("%s.%s.%s", SQLHistoryNew.m_szDatabaseName, SQLHistoryNew.m_szTCreator, SQLHistoryNew.m_szTName);

                            RepoChangeReturnStruct RCRS = null;

                            // In simulation nothing is written and nRc stays 0, so the entry is
                            // still counted and traced as migrated.
                            if(!bSimulateMigration)
                            {
                                Dashboard.setEnvironment(m_EnvironmentTarget);

                                // Delete the new InputTableSQLHist entry (if DeleteObjectsFirst is on)...
                                if(bDeleteObjectsFirst)
                                {
                                    // Removing any existing target entry first lets a rerun
                                    // recreate it. A failed delete leaves nRc non-zero, which
                                    // skips the create and counts the entry as an error.
                                    RCRS = this.deleteSQLHistory(SQLHistoryNew, bTransactionHandling);
                                    if(RCRS != null)
                                        nRc = RCRS.m_nRc;
                                }

                                if(nRc == 0)
                                {
                                    // Create the new InputTableSQLHist entry...
                                    RCRS = RepoInputTableSQLHist.change(null, SQLHistoryNew, false, bTransactionHandling);
                                    if(RCRS != null)
                                        nRc = RCRS.m_nRc;
                                }

                                // Only set when writes were attempted; simulation leaves the last
                                // stored code as it was.
                                m_nRc = nRc;
                            }

                            String szSQLHistoryAfter = this.createIdentifier(SQLHistoryNew);

                            if(nRc == 0)
                            {
                                m_lResult[8][0]++;

                                writeTrace(1, "Migrated SQL History      %s", szSQLHistoryBefore);
                                writeTrace(1, "            ->            %s", szSQLHistoryAfter);
                                writeTraceChanged(1, "  Changed Table TS        %s -> %s", SQLHistory.m_szTableTimestamp, SQLHistoryNew.m_szTableTimestamp);
                                writeTraceChanged(1, "  Changed Database Name   %s -> %s", SQLHistory.m_szDatabaseName, SQLHistoryNew.m_szDatabaseName);
                                writeTraceChanged(1, "  Changed Creator Name    %s -> %s", SQLHistory.m_szTCreator, SQLHistoryNew.m_szTCreator);
                                writeTraceChanged(1, "  Changed Table Name      %s -> %s", SQLHistory.m_szTName, SQLHistoryNew.m_szTName);
                            }
                            else
                            {
                                m_lResult[8][1]++;

                                writeTrace(6,  "Error (%d) while migrating SQL History %s", nRc, szSQLHistoryBefore);
                                writeTrace(6,  "                   ->                  %s", szSQLHistoryAfter);
                                // RCRS here is whichever call failed last: the delete or the
                                // create.
                                writeTraceError(6, RCRS);
                            }
                        }
                    }

                    // The list is only used within this call and is emptied once the open entry
                    // has been handled.
                    SQLHistories.clear();
                }
            }
            
            return nRc;
    }

    // ---------------------------------------------------------------------------------
    // migrateInputTablesSQLHistMysql
    // ---------------------------------------------------------------------------------
    private int migrateInputTablesSQLHistMysql(RepoInputTable InputTableOld, RepoInputTable InputTableNew) throws Exception
    {
            // Copies the open SQL history entry of a MySQL input table from source to target,
            // renamed to the new input table. Returns 0, or the first non-zero repository code.
            int nRc = 0;
            String szSourceName = InputTableOld.m_szSourceName;
            String szOldCreatorName = "";
            String szOldTableName = "";

            // Expects "creator.table", because the database part is fixed to "mysql" in the
            // lookup. For example, "dbo.orders" gives "dbo" and "orders"; with no dot both stay
            // empty.
            int nPos = szSourceName.indexOf(".");
            if(nPos != -1)
            {
                szOldCreatorName = szSourceName.substring(0, nPos);
                szOldTableName = szSourceName.substring(nPos+1);
            }

            if(nRc == 0)
            {
                boolean bSimulateMigration = optionIsOn("Simulate");
                boolean bTransactionHandling = !optionIsOn("OneTransaction");
                boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
                
                // Delete the new InputTable (if DeleteObjectsFirst is on)...
                if(nRc == 0 && !bSimulateMigration && bDeleteObjectsFirst)
                {
                    Dashboard.setEnvironment(m_EnvironmentTarget);
                    RepoChangeReturnStruct RCRS = this.deleteInputTable(InputTableNew, bTransactionHandling);
                    if(RCRS != null)
                        nRc = RCRS.m_nRc;                    
                }

                // Read the old InputTableSQLHist entries...
                Dashboard.setEnvironment(m_EnvironmentSource);
                ArrayList<RepoInputTableSQLHist> SQLHistories = RepoInputTableSQLHist.get(InputTableOld.m_szGroupId, InputTableOld.m_szSourceType, "mysql",
                                                                                          szOldCreatorName, szOldTableName);

                if(nRc == 0 && SQLHistories != null && SQLHistories.size() > 0)
                {
                    // Copy the actual InputTableSQLHist entry for the *New* InputTable...
                    RepoInputTableSQLHist SQLHistory = null;
                    for(RepoInputTableSQLHist SQLHistoryRun : SQLHistories)
                    {
                        // Only the first open entry ("9999-" in valid-until) is copied; older
                        // entries of the table are left behind.
                        if(SQLHistoryRun.m_szValidUntil.indexOf("9999-") != -1)     // This is the *actual* InputTableSQLHist entry
                        {
                            SQLHistory = SQLHistoryRun;
                            break;
                        }
                    }

                    if(SQLHistory != null)
                    {
                        String szSQLHistoryBefore = this.createIdentifier(SQLHistory);

                        RepoInputTableSQLHist SQLHistoryNew = (RepoInputTableSQLHist)SQLHistory.clone();
                        if(SQLHistoryNew != null)
                        {
                            // Modify the new InputTableSQLHist entry...
                            SQLHistoryNew.m_szGroupId = InputTableNew.m_szGroupId;
                            SQLHistoryNew.m_szValidFrom = InputTableNew.m_szValidFrom;
                            SQLHistoryNew.m_szTableTimestamp = InputTableNew.m_szValidFrom;

                            // Without a dot in the new source name, creator and table keep the
                            // values cloned from the old entry.
                            nPos = InputTableNew.m_szSourceName.indexOf(".");
                            if(nPos != -1)
                            {
                                SQLHistoryNew.m_szTCreator = InputTableNew.m_szSourceName.substring(0, nPos);
                                SQLHistoryNew.m_szTName = InputTableNew.m_szSourceName.substring(nPos+1);
                            }

                            // The source name always carries the fixed "mysql." prefix ahead of
                            // creator and table.
                            SQLHistoryNew.m_szSourceName = String.format("mysql.%s.%s", SQLHistoryNew.m_szTCreator, SQLHistoryNew.m_szTName);

                            RepoChangeReturnStruct RCRS = null;

                            if(!bSimulateMigration)
                            {
                                Dashboard.setEnvironment(m_EnvironmentTarget);

                                // Delete the new InputTableSQLHist entry (if DeleteObjectsFirst is on)...
                                if(bDeleteObjectsFirst)
                                {
                                    RCRS = this.deleteSQLHistory(SQLHistoryNew, bTransactionHandling);
                                    if(RCRS != null)
                                        nRc = RCRS.m_nRc;
                                }

                                if(nRc == 0)
                                {
                                    // Create the new InputTableSQLHist entry...
                                    RCRS = RepoInputTableSQLHist.change(null, SQLHistoryNew, false, bTransactionHandling);
                                    if(RCRS != null)
                                        nRc = RCRS.m_nRc;
                                }

                                m_nRc = nRc;
                            }

                            String szSQLHistoryAfter = this.createIdentifier(SQLHistoryNew);

                            if(nRc == 0)
                            {
                                m_lResult[8][0]++;

                                writeTrace(1, "Migrated SQL History      %s", szSQLHistoryBefore);
                                writeTrace(1, "            ->            %s", szSQLHistoryAfter);
                                writeTraceChanged(1, "  Changed Table TS        %s -> %s", SQLHistory.m_szTableTimestamp, SQLHistoryNew.m_szTableTimestamp);
                                writeTraceChanged(1, "  Changed Creator Name    %s -> %s", SQLHistory.m_szTCreator, SQLHistoryNew.m_szTCreator);
                                writeTraceChanged(1, "  Changed Table Name      %s -> %s", SQLHistory.m_szTName, SQLHistoryNew.m_szTName);
                             }
                            else
                            {
                                m_lResult[8][1]++;

                                writeTrace(6,  "Error (%d) while migrating SQL History %s", nRc, szSQLHistoryBefore);
                                writeTrace(6,  "                   ->                  %s", szSQLHistoryAfter);
                                writeTraceError(6, RCRS);
                            }
                        }
                    }

                    SQLHistories.clear();
                }
            }
            
            return nRc;
    }

    // ---------------------------------------------------------------------------------
    // migrateInputTablesSQLHistMariaDb
    // ---------------------------------------------------------------------------------
    private int migrateInputTablesSQLHistMariaDb(RepoInputTable InputTableOld, RepoInputTable InputTableNew) throws Exception
    {
            // Copies the open SQL history entry of a MariaDB input table, stored under the "mysql"
            // name, from source to target. Returns 0, or the first non-zero repository code.
            int nRc = 0;
            String szSourceName = InputTableOld.m_szSourceName;
            String szOldCreatorName = "";
            String szOldTableName = "";

            // Same split as the MySQL variant: "creator.table", with both parts empty when there
            // is no dot.
            int nPos = szSourceName.indexOf(".");
            if(nPos != -1)
            {
                szOldCreatorName = szSourceName.substring(0, nPos);
                szOldTableName = szSourceName.substring(nPos+1);
            }

            if(nRc == 0)
            {
                boolean bSimulateMigration = optionIsOn("Simulate");
                boolean bTransactionHandling = !optionIsOn("OneTransaction");
                boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
                
                // Delete the new InputTable (if DeleteObjectsFirst is on)...
                if(nRc == 0 && !bSimulateMigration && bDeleteObjectsFirst)
                {
                    Dashboard.setEnvironment(m_EnvironmentTarget);
                    RepoChangeReturnStruct RCRS = this.deleteInputTable(InputTableNew, bTransactionHandling);
                    if(RCRS != null)
                        nRc = RCRS.m_nRc;                    
                }
                
                // Read the old InputTableSQLHist entries...
                Dashboard.setEnvironment(m_EnvironmentSource);
                // MariaDB history entries are looked up under the same "mysql" database name as
                // MySQL ones, and are written back with the "mysql." prefix below.
                ArrayList<RepoInputTableSQLHist> SQLHistories = RepoInputTableSQLHist.get(InputTableOld.m_szGroupId, InputTableOld.m_szSourceType, "mysql", szOldCreatorName, szOldTableName);

                if(nRc == 0 && SQLHistories != null && SQLHistories.size() > 0)
                {
                    // Copy the actual InputTableSQLHist entry for the *New* InputTable...
                    RepoInputTableSQLHist SQLHistory = null;
                    for(RepoInputTableSQLHist SQLHistoryRun : SQLHistories)
                    {
                        // Only the first open entry ("9999-" in valid-until) is copied; older
                        // entries of the table are left behind.
                        if(SQLHistoryRun.m_szValidUntil.indexOf("9999-") != -1)     // This is the *actual* InputTableSQLHist entry
                        {
                            SQLHistory = SQLHistoryRun;
                            break;
                        }
                    }

                    if(SQLHistory != null)
                    {
                        String szSQLHistoryBefore = this.createIdentifier(SQLHistory);

                        RepoInputTableSQLHist SQLHistoryNew = (RepoInputTableSQLHist)SQLHistory.clone();
                        if(SQLHistoryNew != null)
                        {
                            // Modify the new InputTableSQLHist entry...
                            SQLHistoryNew.m_szGroupId = InputTableNew.m_szGroupId;
                            SQLHistoryNew.m_szValidFrom = InputTableNew.m_szValidFrom;
                            SQLHistoryNew.m_szTableTimestamp = InputTableNew.m_szValidFrom;

                            nPos = InputTableNew.m_szSourceName.indexOf(".");
                            if(nPos != -1)
                            {
                                SQLHistoryNew.m_szTCreator = InputTableNew.m_szSourceName.substring(0, nPos);
                                SQLHistoryNew.m_szTName = InputTableNew.m_szSourceName.substring(nPos+1);
                            }

                            SQLHistoryNew.m_szSourceName = String.format("mysql.%s.%s", SQLHistoryNew.m_szTCreator, SQLHistoryNew.m_szTName);

                            RepoChangeReturnStruct RCRS = null;

                            if(!bSimulateMigration)
                            {
                                Dashboard.setEnvironment(m_EnvironmentTarget);

                                // Delete the new InputTableSQLHist entry (if DeleteObjectsFirst is on)...
                                if(bDeleteObjectsFirst)
                                {
                                    RCRS = this.deleteSQLHistory(SQLHistoryNew, bTransactionHandling);
                                    if(RCRS != null)
                                        nRc = RCRS.m_nRc;
                                }

                                if(nRc == 0)
                                {
                                    // Create the new InputTableSQLHist entry...
                                    RCRS = RepoInputTableSQLHist.change(null, SQLHistoryNew, false, bTransactionHandling);
                                    if(RCRS != null)
                                        nRc = RCRS.m_nRc;
                                }

                                m_nRc = nRc;
                            }

                            String szSQLHistoryAfter = this.createIdentifier(SQLHistoryNew);

                            if(nRc == 0)
                            {
                                m_lResult[8][0]++;

                                writeTrace(1, "Migrated SQL History      %s", szSQLHistoryBefore);
                                writeTrace(1, "            ->            %s", szSQLHistoryAfter);
                                writeTraceChanged(1, "  Changed Table TS        %s -> %s", SQLHistory.m_szTableTimestamp, SQLHistoryNew.m_szTableTimestamp);
                                writeTraceChanged(1, "  Changed Creator Name    %s -> %s", SQLHistory.m_szTCreator, SQLHistoryNew.m_szTCreator);
                                writeTraceChanged(1, "  Changed Table Name      %s -> %s", SQLHistory.m_szTName, SQLHistoryNew.m_szTName);
                             }
                            else
                            {
                                m_lResult[8][1]++;

                                writeTrace(6,  "Error (%d) while migrating SQL History %s", nRc, szSQLHistoryBefore);
                                writeTrace(6,  "                   ->                  %s", szSQLHistoryAfter);
                                writeTraceError(6, RCRS);
                            }
                        }
                    }

                    SQLHistories.clear();
                }
            }
            
            return nRc;
    }
}
