package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

/**
 * ****************************************************************************
 * Batchratte, which should carry out the copy of all data and all dependencies
 * from a given source to a given target repository
 * *****************************************************************************
 */
public class BatchMigrate {

    // Properties with all parameters of the migration
    Properties m_MigrateProps = new Properties();

    // Errors which occur during migration 
    ArrayList<String> m_szErrorMessages = new ArrayList<String>();

    // Connections to Environments
    Environment m_EnvironmentSource = null;
    Environment m_EnvironmentTarget = null;
    Environment m_EnvironmentDb2 = null;
    Environment m_EnvironmentOracle = null;
    Environment m_EnvironmentMssql = null;

    // Globalization
    Globalization m_Lang;

    /**
     * This is the shared return code of the run. Every step runs only while it is 0, so the first
     * nonzero value (40 for a regex failure, 100 for Oracle, 101 for MSSQL) stops all later steps.
     */
    int m_nRc = 0;

    
    /**************************************************************************
    *  Connect to Oracle Database
    ***************************************************************************
    */
    private void connectOracle(String szType, Environment environment) throws Exception {
        // Reads OracleSystem as [netservice@]uid[/password], so "svc@usr/pw" gives service "svc",
        // uid "usr" and password "pw". Without "@" the service stays empty, and without "/" the
        // password stays empty. The parts are stored back into m_MigrateProps.
        connectAgent(szType, environment);
        if (m_nRc == 0) {
            String szOracleSystem = m_MigrateProps.getProperty("OracleSystem");

            String szOracleNetService = "";
            String szOracleUid = "";
            String szOraclePwd = "";
            int nPos = -1;
            nPos = szOracleSystem.indexOf("@");
            if (nPos != -1) {
                szOracleNetService = szOracleSystem.substring(0, nPos);
                szOracleSystem = szOracleSystem.substring(nPos + 1);
            }
            // Only the first "/" after the service splits uid from password, so the password may
            // itself contain "/".
            nPos = szOracleSystem.indexOf("/");
            if (nPos != -1) {
                szOracleUid = szOracleSystem.substring(0, nPos);
                szOraclePwd = szOracleSystem.substring(nPos + 1);
            } else {
                szOracleUid = szOracleSystem;
                szOraclePwd = "";
            }

            m_MigrateProps.setProperty("OracleNetServiceName", szOracleNetService);
            m_MigrateProps.setProperty("OracleUid", szOracleUid);
            m_MigrateProps.setProperty("OraclePwd", szOraclePwd);

            String szDbInfo = environment.Agent.getAgentOracleConnection(szOracleNetService,
                    szOracleUid, szOraclePwd, environment.Agent.AgentName);
            // An empty answer from the agent is taken to mean Oracle is not reachable.
            if (szDbInfo.length() == 0) {
                m_nRc = 100;
                writeTrace(6, "Unable to reach Oracle from agent.");
            }
        }
    }

     /**************************************************************************
    *  Connect to MSSQL Database
    ***************************************************************************
    */
    private void connectMssql(String szType, Environment environment) throws Exception {
        // Reads MssqlSystem as [server:][database@]uid[/password]. For example, "srv:db@usr/pw"
        // gives the connection string "SERVER=srv;DATABASE=db;UID=usr;PWD=pw". MssqlCsAddon is
        // appended after a ";" when it is set, and a missing property yields all-empty parts.
        connectAgent(szType, environment);
        if (m_nRc == 0) {
            String szMssqlSystem = m_MigrateProps.getProperty("MssqlSystem", "");
            String szMssqlServer = "";
            String szMssqlDatabase = "";
            String szMssqlUid = "";
            String szMssqlPwd = "";
            String szMssqlCsAddon = m_MigrateProps.getProperty("MssqlCsAddon", "");

            int nPos = -1;
            // The first ":" anywhere in the value is taken as the server separator, so the parts
            // must be stripped in this order: ":" first, then "@", then "/".
            nPos = szMssqlSystem.indexOf(":");

            if (nPos != -1) {
                szMssqlServer = szMssqlSystem.substring(0, nPos);
                szMssqlSystem = szMssqlSystem.substring(nPos + 1);
            }

            nPos = szMssqlSystem.indexOf("@");
            if (nPos != -1) {
                szMssqlDatabase = szMssqlSystem.substring(0, nPos);
                szMssqlSystem = szMssqlSystem.substring(nPos + 1);
            }

            nPos = szMssqlSystem.indexOf("/");
            if (nPos != -1) {
                szMssqlUid = szMssqlSystem.substring(0, nPos);
                szMssqlPwd = szMssqlSystem.substring(nPos + 1);
            } else {
                szMssqlUid = szMssqlSystem;
                szMssqlPwd = "";
            }

            m_MigrateProps.setProperty("MssqlServerName", szMssqlServer);
            m_MigrateProps.setProperty("MssqlDatabase", szMssqlDatabase);
            m_MigrateProps.setProperty("MssqlUid", szMssqlUid);
            m_MigrateProps.setProperty("MssqlPwd", szMssqlPwd);

            String szConnstr = "SERVER=" + szMssqlServer + ";DATABASE=" + szMssqlDatabase
                    + ";UID=" + szMssqlUid + ";PWD=" + szMssqlPwd;
            if (!szMssqlCsAddon.isEmpty()) {
                szConnstr = szConnstr + ";" + szMssqlCsAddon;
            }

            String szServerVersion = environment.Agent.getAgentMSSQLServerVersion(szConnstr,
                    environment.Agent.AgentName);
            // An empty version string means the server was not reachable. The agent's last
            // message, if any, is added to the error list.
            if (szServerVersion.length() == 0) {
                m_nRc = 101;
                writeTrace(6, "Unable to reach MsSql from agent.");
                if (!environment.szLastMessage.isEmpty()) {
                    m_szErrorMessages.add(environment.szLastMessage);
                    writeTrace(6, environment.szLastMessage);
                }
            }
        }
    }

    	/**************************************************************************
    *  Disconnect from agents
    ***************************************************************************
    */
    private void disconnectAgents() throws Exception {
        if (m_EnvironmentSource != null) {
            disconnectAgent("Source Repository", m_EnvironmentSource);
        }
        // The target is skipped when it equals the source, so the same environment is not
        // disconnected twice.
        if ((m_EnvironmentTarget != null) && (!m_EnvironmentTarget.equals(m_EnvironmentSource))) {
            disconnectAgent("Target Repository", m_EnvironmentTarget);
        }
        if (m_EnvironmentDb2 != null) {
            disconnectAgent("Db2", m_EnvironmentDb2);
        }
        if (m_EnvironmentOracle != null) {
            disconnectAgent("Oracle", m_EnvironmentOracle);
        }
        if (m_EnvironmentMssql != null) {
            disconnectAgent("Mssql", m_EnvironmentMssql);
        }
    }

    /* ****************************************************************************
    *  Disconnect from agent
     ***************************************************************************
    */
    
    private void disconnectAgent(String szType, Environment environment) throws Exception {
        // Only environments with an open agent socket are disconnected.
        if ((environment.Agent != null) && (environment.Agent.agentSocket != null)) {
            writeTrace(4,
                    "Disconnecting from agent for " + szType + ".");
            // Cleared first, so any message present afterwards comes from this disconnect.
            environment.szLastMessage = "";
            environment.Agent.disconnectAgent(true);
            if (environment.szLastMessage.length() > 0) {
                writeTrace(6, "Error disconnecting from agent. Message received:");
                writeTrace(6, environment.szLastMessage);

                m_szErrorMessages.add(m_Lang.GetText("Error disconnecting from agent. Message received:"));
                m_szErrorMessages.add(environment.szLastMessage);

                reportErrorMessages(true);
            }
            writeTrace(4, "OK.");
        }
    }

    /* ****************************************************************************
    *  Do migration
     ***************************************************************************
    */
    
    private void doMigrate() throws Exception {
        int nRc = 0;

        // Get Time
        String szTimestamp = m_MigrateProps.getProperty("TimestampNow");
        // A stored timestamp is kept only if it has exactly 26 characters. Otherwise the current
        // UTC time is taken and stored, so all later steps use the same value.
        if ((szTimestamp == null) || (szTimestamp.length() != 26)) {
            szTimestamp = TimeStamp.getNowUTC();
            m_MigrateProps.setProperty("TimestampNow", szTimestamp);
        }

        boolean bSimulateMigration = optionIsOn("Simulate");
        boolean bOneTransaction = optionIsOn("OneTransaction");

        if (bSimulateMigration) {
            writeTrace(
                    7, "");
            writeTrace(7,
                    "**********************************************************************************");
            writeTrace(7,
                    "Migration in simulation mode: No changes will be applied "
                    + "to the target repository!");
            writeTrace(7,
                    "**********************************************************************************");
            writeTrace(7, "");
        }

        // One transaction spans the whole run only when OneTransaction is on and Simulate is off.
        // In simulation mode no transaction is opened or ended.
        if ((bOneTransaction == true) && (bSimulateMigration == false)) {
            // Transaction starten !
            Dashboard.setEnvironment(m_EnvironmentTarget);
            ReturnStruct RS = RepoAccess.transactionStart();
            // A start failure counts only when a result exists, bResult is false and lErrCode is
            // nonzero. In that case nothing is migrated.
            if ((RS != null) && (RS.bResult == false) && (RS.lErrCode != 0)) {
                writeTrace(6, "Error starting transaction.");
                m_szErrorMessages.add(m_Lang.GetText("Error starting transaction."));
                m_szErrorMessages.add(RS.szErrMsg);
                reportErrorMessages(false);
                return;
            }
            writeTrace(7, "");
            writeTrace(7,
                    "*******************");
            writeTrace(7,
                    "Transaction started");
            writeTrace(7,
                    "*******************");
            writeTrace(7, "");
        }

        // Prepare agents
        if (m_nRc == 0) {
            // Steps run in this order, each only while m_nRc is still 0, and input objects go
            // before output objects.
            migrateAgentsPrepare();
        }

        // Migrate InputObjects
        if (m_nRc == 0) {
            migrateInputObjects();
        }

        // Migrate OutputObjects
        if (m_nRc == 0) {
            migrateOutputObjects();
        }

        // Migrate Dashboard-Objects
        if (m_nRc == 0) {
            migrateDashboardObjects();
        }

        // Agents aufräumen
        if (m_nRc == 0) {
            migrateAgentsFinish();
        }

        // RollBack what's not yet written after an error
        nRc = m_nRc;

        if ((bOneTransaction == true) && (bSimulateMigration == false)) {
            // Ende Transaction !
            Dashboard.setEnvironment(m_EnvironmentTarget);
            // Commits only when every step left m_nRc at 0, and otherwise rolls back everything
            // written since the transaction started. The target is set on Dashboard again because
            // migrateInputObjects switches it to the source.
            ReturnStruct RS = RepoAccess.transactionEnd((nRc == 0));
            if ((RS != null) && (RS.bResult == false) && (RS.lErrCode != 0)) {
                writeTrace(6, "Error ending transaction.");
                m_szErrorMessages.add(m_Lang.GetText("Error ending transaction."));
                m_szErrorMessages.add(RS.szErrMsg);
                reportErrorMessages(false);
                return;
            }
            if (nRc == 0) {
                writeTrace(
                        7,
                        "*********************");
                writeTrace(7,
                        "Commit of Transaction");
                writeTrace(7,
                        "*********************");
            } else {
                writeTrace(
                        7,
                        "***********************");
                writeTrace(7,
                        "Rollback of Transaction");
                writeTrace(7,
                        "***********************");
            }
            writeTrace(
                    7, "\n");
        }

        // Ggf. Systemchecks hinzufügen
        ArrayList<RepoSystemCheck> SystemChecks = (ArrayList<RepoSystemCheck>) m_MigrateProps.get("SystemChecksToAdd");
        // System checks are added after the transaction has ended, and even when a step failed.
        // Only checks whose decoded CHECKINGAGENT is non-empty are registered with the target
        // agent.
        if (SystemChecks != null) {
            Properties props = null;
            String szCheckingAgent = "";
            for (RepoSystemCheck SystemCheck : SystemChecks) {
                props = SystemCheckItems.decodeSystemCheck(SystemCheck);
                szCheckingAgent = props.getProperty("CHECKINGAGENT", "");
                if (szCheckingAgent.length() > 0) {
                    m_EnvironmentTarget.Agent.addSystemCheck(szCheckingAgent, SystemCheck.m_nCheckId, true);
                }
            }
        }
    }
    
    /* ****************************************************************************
    *  Migrate InputTables (done before Output)
     ***************************************************************************
    */

    private void migrateInputObjects() throws Exception {
        // Objects to read from source
        String szGroupId = m_MigrateProps.getProperty("GroupSource", "");
        // Reads the input tables of GroupSource and SourceType from the source repository. Each
        // table is renamed through the regex list and migrated as an original or an alias,
        // depending on m_szAliasSourceName.
        String szSourceType = m_MigrateProps.getProperty("SourceType", "");

        Dashboard.setEnvironment(m_EnvironmentSource);
        ArrayList<RepoInputTable> InputTables = RepoInputTable.get(szGroupId, szSourceType, "", "", "");
        if ((InputTables != null) && (InputTables.size() > 0)) {
            writeTrace(
                    7, "");
            writeTrace(7,
                    "***********************");
            writeTrace(7,
                    "Migrating Input Objects");
            writeTrace(7,
                    "***********************");
            writeTrace(
                    7, "");
            // Vorbereitungen
            ArrayList<MigratePatternReplace> PatternReplaceList = (ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_InputTables_SourceName");
            ArrayList<String> UsedGroupsList = new ArrayList<String>();
            // Verknüpfte OutputTables
            ArrayList<RepoOutputTable> LinkedOutputTableList = new ArrayList<RepoOutputTable>();
            // These lists are stored by reference in m_MigrateProps, so entries added to them
            // during the loop are visible to later steps through these keys.
            m_MigrateProps.put("Migrate_Input_LinkedOutputTableList", LinkedOutputTableList);
            // Renamed und Non-Renamed-Tables
            ArrayList<ObjectRename> TablesRenamed = new ArrayList<ObjectRename>();
            m_MigrateProps.put("InputTables_Renamed", TablesRenamed);
            ArrayList<ObjectRename> TablesNotRenamed = new ArrayList<ObjectRename>();
            m_MigrateProps.put("InputTables_NotRenamed", TablesNotRenamed);

            // Loop über alle Source-Tables
            String szSourceNameOld = "";
            String szSourceNameNew = "";
            boolean bRegExDidHit[] = null;
            for (RepoInputTable InputTable : InputTables) {
                szSourceNameOld = InputTable.m_szSourceName;
                szSourceNameNew = "";
                // Regular Expression anwenden ?
                if ((PatternReplaceList != null) && (PatternReplaceList.size() > 0)) {
                    // Patterns der Reihe nach prüfen, bis eines greift
                    for (MigratePatternReplace PatternReplace : PatternReplaceList) {
                        try {
                            // A fresh one-element array per pattern serves as an out parameter, so
                            // a hit flag from the previous pattern cannot carry over.
                            bRegExDidHit = new boolean[1];
                            szSourceNameNew = replaceRegEx(szSourceNameOld,
                                    PatternReplace.m_szPattern, PatternReplace.m_szReplace,
                                    bRegExDidHit);

                            // Gab es einen Hit ODER ist der Name verändert ? Dann keine weiteren Pattern prüfen.
                            if (bRegExDidHit[0] == true) {
                                // Patterns are tried in list order. The first one that hits or
                                // changes the name ends the search, and later patterns are not
                                // applied.
                                break;
                            }
                            if (szSourceNameOld.equals(szSourceNameNew) == false) {
                                break;
                            }
                        } catch (Exception e) {
                            // A failing pattern stops the whole input migration with return code
                            // 40.
                            m_nRc = 40;
                            writeTrace(6,
                                    "Exception while replacing using regular expression: %s",
                                    e.toString());
                            writeTrace(6,
                                    "Pattern: %s, Replace: %s",
                                    PatternReplace.m_szPattern, PatternReplace.m_szReplace);
                            // Exception ===> abbrechen
                            break;
                        }
                    }
                } else {
                    // Without patterns, the name is kept unchanged.
                    szSourceNameNew = szSourceNameOld;
                }

                if (m_nRc == 0) {
                    // An empty new name means the table is skipped: it is not migrated, and its
                    // group does not count for ExitCoding.
                    if (szSourceNameNew.length() > 0) {
                        // Nicht die Source-Name, sondern der AliasSource-Name bestimmt, ob eine 
                        // Kopie ein Orig oder ein Alias ist
                        if (InputTable.m_szAliasSourceName.length() > 0) {
                            // Alias ===> in folgender Methode

                            migrateInputTableAlias(InputTable);
                        } else {
                            // Orig ==> Table "kopieren"
                            migrateInputTable(InputTable);
                        }
                        // Verwendete Group der InputTable merken
                        if (m_nRc == 0) {
                            // UsedGroupsList holds each group id once, in the order first seen,
                            // and only for tables migrated without error.
                            boolean bGroupAlreadyFound = false;
                            for (String szGroup : UsedGroupsList) {
                                if (InputTable.m_szGroupId.equals(szGroup)) {
                                    bGroupAlreadyFound = true;
                                    break;
                                }
                            }
                            // Neue Group ==> anhängen
                            if (bGroupAlreadyFound == false) {
                                UsedGroupsList.add(InputTable.m_szGroupId);
                            }
                        }
                    }

                    // The first failing table ends the loop, and the remaining tables are not
                    // processed.
                    if (m_nRc != 0) {
                        break;
                    }
                }
            }

            // Abschließend: ExitCoding migrieren, Listen löschen
            if (m_nRc == 0) {
                // Exit-Coding
                if (UsedGroupsList.size() > 0) {
                    writeTrace(
                            7, "");
                    writeTrace(7,
                            "********************");
                    writeTrace(7,
                            "Migrating ExitCoding");
                    writeTrace(7,
                            "********************");
                    writeTrace(
                            7, "");
                    // ExitCoding is migrated only after all tables succeeded, and only for the
                    // groups actually used.
                    migrateExitCoding(UsedGroupsList);
                    UsedGroupsList.clear();
                }
            }

            // Listen löschen
            InputTables.clear();

        } else {
            writeTrace(
                    7, "");
            writeTrace(7,
                    "**********************************");
            writeTrace(7,
                    "No InputTables found in repository");
            writeTrace(7,
                    "**********************************");
            writeTrace(
                    7, "");
        }
    }
}
