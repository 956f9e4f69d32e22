package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import java.util.Properties;

public class RepoDialogs implements ClipboardOwner
    {

    /**
     * This suggests key and index DDL for an ODBC target. The unique key may be extended by a
     * warehouse timestamp field. The generic path emits a unique index, a primary key, an optional
     * foreign key and up to five user indexes.
     */
    private static String SuggestCreateIndexOdbc(RepoOutputTable OutputTable, String szConnectionString)
        {
        String szDdl = "";
        String szIndexes = "";
        String szAlter = "";
        String szUserIndex = "";
        boolean bSqlServer = isSqlServer(szConnectionString);
        boolean bPostgreSQL = isPostgreSql(szConnectionString);
        Export export = createExportInstance(OutputTable, bSqlServer ? "MSSQL" : "");
        int nMaxLen = bSqlServer ? 128 : 64;

        String szOutputTableName = export.getCombinedTableName(OutputTable.m_szOutputTable, "", 128);

        String szUniqueKeyFields = OutputTable.m_szUniqueKeyFields;
        ArrayList<RepoReplicationRule> Rules = RepoReplicationRule.get(OutputTable.m_szGroupId, "", "",
                OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, "",
                OutputTable.m_szValidFrom);
        // The key is extended only when exactly one replication rule matches. With none or
        // several, the stored unique key is used unchanged. A "W" rule with a DWH timestamp field
        // adds that field through AddToKey.
        if (Rules != null && Rules.size() == 1)
            {
                RepoReplicationRule Rule = Rules.get(0);
                if (Rule.m_szReplicationType.equals("W"))
                    if (Rule.m_szDWHTstmpField.length() > 0)
                        szUniqueKeyFields = AddToKey(szUniqueKeyFields, Rule.m_szDWHTstmpField);
                Rules.clear();
            }

        // This tests the table's own unique key, not the possibly extended one. A table with no
        // unique key gets no unique index or primary key, even when a "W" rule supplies a
        // timestamp field.
        if (OutputTable.m_szUniqueKeyFields.length() > 0)
            {
                String szOutputIndexName = export.getCombinedTableName(OutputTable.m_szOutputTable, "X", 128);
                // PostgreSQL and SQL Server do not build the statements by hand. They keep only
                // the primary key, foreign key and index statements from the full export DDL, in
                // export order.
                if (bPostgreSQL)
                    {
                        String szDDL;
                        ExportResultStruct ERS = new ExportResultStruct();
                        ArrayList<String> szDDLList = export.createExportPostgreSql(ERS, OutputTable);
                        String szReturn = "";
                        for (int i = 0; i < szDDLList.size(); i++)
                            {
                                szDDL = szDDLList.get(i);
                                // Because of the else-if chain, a statement that matches several
                                // markers is appended once. Statements that match none, such as
                                // CREATE TABLE, are dropped.
                                if (szDDL.indexOf("PRIMARY KEY") != -1)
                                    szReturn += szDDL;
                                else if (szDDL.indexOf("FOREIGN KEY") != -1)
                                    szReturn += szDDL;
                                else if (szDDL.indexOf("CREATE INDEX") != -1)
                                    szReturn += szDDL;
                            }
                        return szReturn;
                    }
                else if (bSqlServer)
                    {
                        String szDDL;
                        ExportResultStruct ERS = new ExportResultStruct();
                        ArrayList<String> szDDLList = export.createExportMsSqlServer(ERS, OutputTable, 4);
                        String szReturn = "";
                        for (int i = 0; i < szDDLList.size(); i++)
                            {
                                szDDL = szDDLList.get(i);
                                if (szDDL.indexOf("PRIMARY KEY") != -1)
                                    szReturn += szDDL;
                                else if (szDDL.indexOf("FOREIGN KEY") != -1)
                                    szReturn += szDDL;
                                else if (szDDL.indexOf("CREATE INDEX") != -1)
                                    szReturn += szDDL;
                            }
                        return szReturn; 
                    }
                    else if (!bPostgreSQL)
                    {
                        szIndexes = "CREATE UNIQUE INDEX ";
                        szIndexes += szOutputIndexName;
                        szIndexes += " ON ";
                        szIndexes += szOutputTableName;
                        szIndexes += " ( ";
                        szIndexes += szUniqueKeyFields;
                        szIndexes += " );\n";
                    }

                // The constraint name is derived from the already combined table name with "_PK"
                // appended, limited to nMaxLen.
                String szTableNamePrimaryKeys = export.getCombinedTableName(szOutputTableName, "_PK", nMaxLen);

                szAlter = "ALTER TABLE ";
                szAlter += szOutputTableName;
                szAlter += " ADD CONSTRAINT ";
                szAlter += szTableNamePrimaryKeys;
                szAlter += "\n PRIMARY KEY ( ";
                szAlter += szUniqueKeyFields;
                szAlter += " );\n";

                // The unique index comes first, then the primary key, then the optional foreign
                // key.
                szDdl = szIndexes;

                szDdl += szAlter;

                String[] szForeignKeyData = export.getForeignKeyData(OutputTable);
                // A foreign key is emitted only when element 0 is non-empty. Elements 1 to 3 then
                // give the key columns, the constraint name and the references clause, so the
                // array needs at least four entries.
                if (szForeignKeyData[0] != null && szForeignKeyData[0].length() != 0)
                    {
                        String szConstraintKeys = szForeignKeyData[1];
                        String szConstraintName = szForeignKeyData[2];
                        String szReferences     = szForeignKeyData[3];

                        szAlter = "ALTER TABLE ";
                        szAlter += szOutputTableName;
                        szAlter += " ADD CONSTRAINT ";
                        szAlter += szConstraintName;
                        szAlter += "\n FOREIGN KEY ( ";
                        szAlter += szConstraintKeys;
                        szAlter += " )\n  REFERENCES ";
                        szAlter += szReferences;
                        szAlter += ";\n";

                        szDdl += szAlter;
                    }
            }

        // The user-key indexes X1 to X5 are added whether or not a unique key exists. The
        // PostgreSQL and SQL Server branches return earlier, so they never reach this point.
        szUserIndex += SuggestCreateIndexOdbcUserKey(OutputTable.m_szUserKeyFields01,
                szOutputTableName,
                "X1");
        szUserIndex += SuggestCreateIndexOdbcUserKey(OutputTable.m_szUserKeyFields02,
                szOutputTableName,
                "X2");
        szUserIndex += SuggestCreateIndexOdbcUserKey(OutputTable.m_szUserKeyFields03,
                szOutputTableName,
                "X3");
        szUserIndex += SuggestCreateIndexOdbcUserKey(OutputTable.m_szUserKeyFields04,
                szOutputTableName,
                "X4");
        szUserIndex += SuggestCreateIndexOdbcUserKey(OutputTable.m_szUserKeyFields05,
                szOutputTableName,
                "X5");

        szDdl += szUserIndex;

        return szDdl;
        }

    private static String SuggestCreateIndexOdbcUserKey(String szUserKeyField,
            String szOutputTableName, String szIndexAddon)
        {
        String szUserIndex = "";
        // The name is computed even for an empty field, but it is used only when the field is
        // non-empty. The field must not be null.
        String szOutputIndexName = GetCombinedTableName(szOutputTableName, szIndexAddon, 128);

        // An empty field yields an empty string, so unused user-key slots add nothing.
        if (szUserKeyField.length() > 0)
            {
                szUserIndex = "CREATE INDEX ";
                szUserIndex += szOutputIndexName;
                szUserIndex += " ON ";
                szUserIndex += szOutputTableName;
                szUserIndex += " ( ";
                szUserIndex += szUserKeyField;
                szUserIndex += " );\n";
            }

        return szUserIndex;
        }

    /**
     * This suggests a primary key and up to five user indexes for Oracle. The constraint name is
     * built from the plain, unquoted table name.
     */
    private static String SuggestCreateIndexOracle(RepoOutputTable OutputTable)
        {
        String szAlter = "";
        String szUserIndex = "";

        String szOutputTableName = OutputTable.m_szOutputTable;

        String szUniqueKeyFields = OutputTable.m_szUniqueKeyFields;
        ArrayList<RepoReplicationRule> Rules = RepoReplicationRule.get(OutputTable.m_szGroupId, "", "",
                OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, "",
                OutputTable.m_szValidFrom);
        if (Rules != null && Rules.size() == 1)
            {
                RepoReplicationRule Rule = Rules.get(0);

                if (Rule.m_szReplicationType.equals("W"))
                    if (Rule.m_szDWHTstmpField.length() > 0)
                        szUniqueKeyFields = AddToKey(szUniqueKeyFields, Rule.m_szDWHTstmpField);
                Rules.clear();
            }

        // No primary key is generated for an Oracle nested table. This check uses the key as
        // extended by a "W" rule.
        if (OutputTable.m_szOraNestedTable.length() == 0)
            if (szUniqueKeyFields.length() > 0)
                {
                    szAlter = "ALTER TABLE ";
                    szAlter += szOutputTableName;
                    szAlter += " ADD CONSTRAINT ";
                    String szConstraintName = szOutputTableName;
                    szConstraintName = szConstraintName.replace('.', '_');
                    // Dots are replaced before limiting, so "S.ORDERS" becomes "pk_S_ORDERS". The
                    // "pk_" prefix is added outside LimitName.
                    szConstraintName = LimitName(szConstraintName, 27);
                    szAlter += "pk_";
                    szAlter += szConstraintName;
                    szAlter += " PRIMARY KEY ( ";
                    szAlter += szUniqueKeyFields;
                    szAlter += " );\n\n";
                }

        // Oracle reuses the Db2 user-key index helper.
        szUserIndex += SuggestCreateIndexDb2UserKey(OutputTable.m_szUserKeyFields01,
                szOutputTableName,
                "X1");
        szUserIndex += SuggestCreateIndexDb2UserKey(OutputTable.m_szUserKeyFields02,
                szOutputTableName,
                "X2");
        szUserIndex += SuggestCreateIndexDb2UserKey(OutputTable.m_szUserKeyFields03,
                szOutputTableName,
                "X3");
        szUserIndex += SuggestCreateIndexDb2UserKey(OutputTable.m_szUserKeyFields04,
                szOutputTableName,
                "X4");
        szUserIndex += SuggestCreateIndexDb2UserKey(OutputTable.m_szUserKeyFields05,
                szOutputTableName,
                "X5");

        return szAlter + szUserIndex;
        }

    /**
     * This suggests Teradata primary key, foreign key and user index DDL, with optional identifier
     * quoting taken from the output target's flags.
     */
    private static String SuggestCreateIndexTeraData(RepoOutputTable OutputTable)
        {
        String szAlter = "";
        String szUserIndex = "";

        Properties ExportProps = new Properties();
        ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, TimeStamp.getNowUTC());
        if (OutputTargets != null && OutputTargets.size() > 0)
            {
                RepoOutputTarget outputTarget = OutputTargets.get(0);
                // Bit 0x8000 on the first matching output target switches on double-quote quoting
                // for the table, constraint and field names below.
                if ((outputTarget.m_nOutputFlags & 0x8000) != 0)
                    {
                        ExportProps.setProperty("QuoteCharStart", "\"");
                        ExportProps.setProperty("QuoteCharEnd", "\"");
                    }
            }
        Export export = new Export(ExportProps, false, null);
        ExportProps.setProperty("GroupId", Dashboard.getEnvironment().GroupId);
        ExportProps.setProperty("TimestampOfValidity", TimeStamp.getNowUTC());
        ExportProps.setProperty("ColumnStoreIndex", "NO");
        // The table name is quoted here, but the user indexes further down receive the unquoted
        // name.
        String szOutputTableName = export.putTableNameInQuotes(OutputTable.m_szOutputTable);

        String szUniqueKeyFields = OutputTable.m_szUniqueKeyFields;
        ArrayList<RepoReplicationRule> Rules = RepoReplicationRule.get(OutputTable.m_szGroupId, "", "",
                OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, "",
                OutputTable.m_szValidFrom);
        if (Rules != null && Rules.size() == 1)
            {
                RepoReplicationRule Rule = Rules.get(0);
                if (Rule.m_szReplicationType.equals("W"))
                    if (Rule.m_szDWHTstmpField.length() > 0)
                        szUniqueKeyFields = AddToKey(szUniqueKeyFields, Rule.m_szDWHTstmpField);
                Rules.clear();
            }

        if (szUniqueKeyFields.length() > 0)
            {
                String szConstraintName = OutputTable.m_szOutputTable;
                szConstraintName = szConstraintName.replace('.', '_');
                // Quoting is applied after the "pk_" prefix, so the prefix ends up inside the
                // quotes.
                szConstraintName = "pk_" + LimitName(szConstraintName, 27);
                szConstraintName = export.putTableNameInQuotes(szConstraintName);

                szUniqueKeyFields = export.putFieldListInQuotes(szUniqueKeyFields);

                szAlter = "ALTER TABLE ";
                szAlter += szOutputTableName;
                szAlter += " ADD CONSTRAINT ";
                szAlter += szConstraintName;
                szAlter += " PRIMARY KEY ( ";
                szAlter += szUniqueKeyFields;
                szAlter += " );\n";

                // A foreign key is considered only inside the primary key branch, so a table
                // without a unique key never gets one.
                if (OutputTable.m_szKeyConstraintTo.length() > 0)
                    {
                        ArrayList<RepoOutputTable> ConstraintsTo = RepoOutputTable.get(OutputTable.m_szGroupId,
                                OutputTable.m_szOutputTargetName, OutputTable.m_szKeyConstraintTo, "");
                        RepoOutputTable ConstraintTo = null;
                        if (ConstraintsTo != null && ConstraintsTo.size() > 0)
                            {
                                // This falls back to the first row when several exist and none
                                // starts within the range. The range check compares the timestamp
                                // strings inclusively at both ends, so it relies on them sorting
                                // chronologically.
                                ConstraintTo = ConstraintsTo.get(0);
                                // Prefer the version valid within this table's validity range
                                if (ConstraintsTo.size() > 1)
                                    for (RepoOutputTable Run : ConstraintsTo)
                                        if (Run.m_szValidFrom.compareTo(OutputTable.m_szValidFrom) >= 0)
                                            if (Run.m_szValidFrom.compareTo(OutputTable.m_szValidUntil) <= 0)
                                                {
                                                    ConstraintTo = Run;
                                                    break;
                                                }
                            }

                        if (ConstraintTo != null)
                            {
                                boolean bIsJournalReplication = false;
                                ArrayList<RepoReplicationRule> RulesSub = RepoReplicationRule.get(OutputTable.m_szGroupId, "", "",
                                        OutputTable.m_szOutputTargetName, OutputTable.m_szKeyConstraintTo, "",
                                        OutputTable.m_szValidFrom);
                                // Only the first rule of the referenced table is checked. If it is
                                // a journal replication ("J"), no foreign key is generated.
                                if (RulesSub != null && RulesSub.size() > 0)
                                    {
                                        RepoReplicationRule RuleSub = RulesSub.get(0);
                                        if (RuleSub.m_szReplicationType.equals("J"))
                                            bIsJournalReplication = true;
                                    }

                                if (bIsJournalReplication == false)
                                    {
                                        // The foreign key pairs columns by position using the
                                        // table's own unique key, without the DWH timestamp added
                                        // above, and stops at the shorter list. Keys "A,B,C"
                                        // against referenced keys "X,Y" give FOREIGN KEY ( A,B )
                                        // REFERENCES ... ( X,Y ).
                                        String szKeys = OutputTable.m_szUniqueKeyFields;
                                        int nTableKeys = 0;
                                        int nConstraintKeys = 0;
                                        int nKeys = 0;
                                        String[] szListTableKeys = szKeys.split(",");
                                        nTableKeys = szListTableKeys.length;
                                        szKeys = ConstraintTo.m_szUniqueKeyFields;
                                        String[] szListConstraintKeys = szKeys.split(",");
                                        nConstraintKeys = szListConstraintKeys.length;
                                        nKeys = Math.min(nTableKeys, nConstraintKeys);

                                        String szTableKeys = "";
                                        String szConstraintKeys = "";
                                        if (nKeys > 0)
                                            {
                                                for (int i = 0; i < nKeys; i++)
                                                    {
                                                        if (szTableKeys.length() > 0)
                                                            szTableKeys += ",";
                                                        szTableKeys += szListTableKeys[i];

                                                        if (szConstraintKeys.length() > 0)
                                                            szConstraintKeys += ",";
                                                        szConstraintKeys += szListConstraintKeys[i];
                                                    }

                                                szTableKeys = export.putFieldListInQuotes(szTableKeys);
                                                szConstraintKeys = export.putFieldListInQuotes(szConstraintKeys);

                                                szConstraintName = OutputTable.m_szOutputTable;
                                                szConstraintName = szConstraintName.replace('.', '_');
                                                szConstraintName = "fk_" + LimitName(szConstraintName, 27);
                                                szConstraintName = export.putTableNameInQuotes(szConstraintName);

                                                String szReferences = export.putTableNameInQuotes(OutputTable.m_szKeyConstraintTo);
                                                // Teradata's WITH NO CHECK OPTION declares the
                                                // reference without the database enforcing it.
                                                szAlter += String.format(
                                                        "ALTER TABLE %s ADD CONSTRAINT %s FOREIGN KEY ( %s ) REFERENCES WITH NO CHECK OPTION %s ( %s )\n",
                                                        szOutputTableName, szConstraintName, szTableKeys,
                                                        szReferences,
                                                        szConstraintKeys);
                                            }
                                    }
                            }
                    }
            }

        if (OutputTable.m_szUserKeyFields01.length() > 0)
            szUserIndex += export.createUserIndexTeradata(OutputTable.m_szUserKeyFields01, OutputTable.m_szOutputTable, "X1", 0);
        if (OutputTable.m_szUserKeyFields02.length() > 0)
            szUserIndex += export.createUserIndexTeradata(OutputTable.m_szUserKeyFields02, OutputTable.m_szOutputTable, "X2", 0);
        if (OutputTable.m_szUserKeyFields03.length() > 0)
            szUserIndex += export.createUserIndexTeradata(OutputTable.m_szUserKeyFields03, OutputTable.m_szOutputTable, "X3", 0);
        if (OutputTable.m_szUserKeyFields04.length() > 0)
            szUserIndex += export.createUserIndexTeradata(OutputTable.m_szUserKeyFields04, OutputTable.m_szOutputTable, "X4", 0);
        if (OutputTable.m_szUserKeyFields05.length() > 0)
            szUserIndex += export.createUserIndexTeradata(OutputTable.m_szUserKeyFields05, OutputTable.m_szOutputTable, "X5", 0);

        return szAlter + szUserIndex;
        }

    /**
     * This keeps unique indexes, primary keys, foreign keys and plain indexes from the MySQL
     * export DDL, each statement at most once and in export order.
     */
    private static String SuggestCreateIndexMySql(RepoOutputTable OutputTable)
        {
        Export export = createExportInstance(OutputTable, "MYSQL");
        String szDDL;
        ExportResultStruct ERS = new ExportResultStruct();
        ArrayList<String> szDDLList = export.createExportMySql(ERS, OutputTable); 
        String szReturn = "";
        for (int i = 0; i < szDDLList.size(); i++)
            {
                szDDL = szDDLList.get(i);
                if (szDDL.indexOf("CREATE UNIQUE INDEX") != -1)
                    szReturn += szDDL;
                else if (szDDL.indexOf("PRIMARY KEY") != -1)
                    szReturn += szDDL;
                else if (szDDL.indexOf("FOREIGN KEY") != -1)
                    szReturn += szDDL;
                else if (szDDL.indexOf("CREATE INDEX") != -1)
                    szReturn += szDDL;
            }
        return szReturn; 
        }

    /**
     * This applies the same filter as the MySQL variant to the MariaDB export DDL.
     */
    private static String SuggestCreateIndexMariaDB(RepoOutputTable OutputTable)
        {
        Export export = createExportInstance(OutputTable, "MARIADB");
        String szDDL;
        ExportResultStruct ERS = new ExportResultStruct();
        ArrayList<String> szDDLList = export.createExportMariaDB(ERS, OutputTable); 
        String szReturn = "";
        for (int i = 0; i < szDDLList.size(); i++)
            {
                szDDL = szDDLList.get(i);
                if (szDDL.indexOf("CREATE UNIQUE INDEX") != -1)
                    szReturn += szDDL;
                else if (szDDL.indexOf("PRIMARY KEY") != -1)
                    szReturn += szDDL;
                else if (szDDL.indexOf("FOREIGN KEY") != -1)
                    szReturn += szDDL;
                else if (szDDL.indexOf("CREATE INDEX") != -1)
                    szReturn += szDDL;
            }
        return szReturn; 
        }

    }
