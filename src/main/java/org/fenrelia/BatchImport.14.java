package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

// Reads the connection details for RDBMS sources (ODBC, Oracle, Informix, MSSQL and PostgreSQL)
// from a data source or output target and stores them in the import properties.
public class BatchImport {
    /**
     * Holds the import settings. Each method reads GroupId, OutputTarget and RdbmsSource_Source
     * from here and writes its resolved RdbmsSource_* keys back into it.
     */
    Properties m_ImportProps = new Properties();
    /**
     * Messages collect here before reportErrorMessages is called.
     */
    ArrayList<String> m_szErrorMessages = new ArrayList<>();
    Globalization m_Lang;

    /**
     * Resolves the agent and ODBC DSN, user and password for the import, either from the named
     * ODBC data source or, when no source is given, from the output target. If neither yields both
     * an agent and a connection string, the source name itself is used as the DSN with the
     * dashboard environment's credentials.
     */
    private void getOdbcInfoFromRdbmsSource() throws Exception {
        String szAgent = "";
        String szAgentPlatform = "";
        String szOdbcDsn = "";
        String szOdbcUsername = "";
        String szOdbcPassword = "";
        String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
        String szConnectionString = "";
        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szOdbcSource = m_ImportProps.getProperty("RdbmsSource_Source");
        // A named data source takes precedence. The output target is consulted only when
        // RdbmsSource_Source is null or empty.
        if (szOdbcSource != null && szOdbcSource.length() > 0) {
            // The lookup is scoped to the group and the "ODBC" type, and is evaluated at the
            // current UTC time.
            ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "ODBC", szOdbcSource, TimeStamp.getNowUTC());
            if (DataSources != null && DataSources.size() != 0) {
                // Only the first matching data source is used. Any further matches are ignored.
                RepoDataSource DataSource = DataSources.get(0);
                szAgent = DataSource.m_szAgentName;
                szConnectionString = DataSource.m_szConnectionString;
                DataSources.clear();
            } else {
                m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.", new Object[]{"ODBC", szOdbcSource}));
                // After a failed lookup, szAgent and szConnectionString are still empty. If this
                // call returns, the method continues into the fallback branch below.
                reportErrorMessages(true);
            }
        } else if (szOutputTarget != null && szOutputTarget.length() > 0) {
            // An output target lookup takes no source type, so the same target can feed any of the
            // RDBMS variants.
            ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget, TimeStamp.getNowUTC());
            if (OutputTargets != null && OutputTargets.size() > 0) {
                RepoOutputTarget OutputTarget = OutputTargets.get(0);
                szAgent = OutputTarget.m_szAgentName;
                szConnectionString = OutputTarget.m_szConnectionString;
                OutputTargets.clear();
            } else {
                m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.", new Object[]{szOutputTarget}));
                reportErrorMessages(true);
            }
        }
        // Both values must be non-empty. Otherwise nothing is parsed and the RdbmsSource_Agent
        // keys are left as they were.
        if (szAgent.length() > 0 && szConnectionString.length() > 0) {
            // The keys are looked up in the connection string with ";" as the separator between
            // entries.
            szOdbcDsn = AgentCommunication.getValueParm(szConnectionString, "DSN", ";");
            szOdbcUsername = AgentCommunication.getValueParm(szConnectionString, "UID", ";");
            szOdbcPassword = AgentCommunication.getValueParm(szConnectionString, "PWD", ";");
            ArrayList<RepoAgent> Agents = RepoAgent.get(szGroupId, szAgent, TimeStamp.getNowUTC());
            // The platform is filled in only when exactly one agent matches. With zero matches or
            // several, it is stored as an empty string.
            if (Agents != null && Agents.size() == 1) {
                RepoAgent Agent = Agents.get(0);
                szAgentPlatform = Agent.m_szPlatform;
                Agents.clear();
            }
            m_ImportProps.remove("RdbmsSource_Agent");
            m_ImportProps.remove("RdbmsSource_AgentPlatform");
            m_ImportProps.remove("RdbmsSource_OdbcDsn");
            m_ImportProps.remove("RdbmsSource_OdbcUsername");
            m_ImportProps.remove("RdbmsSource_OdbcPassword");
            // Removed here so a connection string left from an earlier call cannot survive when
            // the condition below does not set it again.
            m_ImportProps.remove("RdbmsSource_OdbcConnectionString");
            m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
            m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
            m_ImportProps.setProperty("RdbmsSource_OdbcDsn", szOdbcDsn);
            m_ImportProps.setProperty("RdbmsSource_OdbcUsername", szOdbcUsername);
            m_ImportProps.setProperty("RdbmsSource_OdbcPassword", szOdbcPassword);
            // The raw connection string is kept only when it has no DSN key and contains
            // "Redshift", a case-sensitive match. In every other case the key stays absent because
            // it was removed above.
            if (szOdbcDsn.length() == 0) {
                if (szConnectionString.contains("Redshift")) {
                    m_ImportProps.setProperty("RdbmsSource_OdbcConnectionString", szConnectionString);
                }
            }
        } else {
            // Without a stored agent and connection string, the source value is treated as a DSN
            // name. The dashboard user's credentials replace any user and password already in the
            // properties. No agent keys are written on this path.
            m_ImportProps.remove("RdbmsSource_OdbcDsn");
            m_ImportProps.remove("RdbmsSource_OdbcUsername");
            m_ImportProps.remove("RdbmsSource_OdbcPassword");
            m_ImportProps.setProperty("RdbmsSource_OdbcDsn", szOdbcSource);
            m_ImportProps.setProperty("RdbmsSource_OdbcUsername", Dashboard.getEnvironment().szUsername);
            m_ImportProps.setProperty("RdbmsSource_OdbcPassword", Dashboard.getEnvironment().szPwd);
        }
    }

    /**
     * Same lookup order as the ODBC variant. The DSN key of the connection string is stored as the
     * Oracle net service name, and the full connection string is kept as well. There is no
     * fallback when no agent or connection string is found, so existing properties stay untouched.
     */
    private void getOracleInfoFromRdbmsSource() throws Exception {
        String szAgent = "";
        String szAgentPlatform = "";
        String szOraNetServiceName = "";
        String szOraUsername = "";
        String szOraPassword = "";
        String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
        String szConnectionString = "";
        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szOracleSource = m_ImportProps.getProperty("RdbmsSource_Source");
        if (szOracleSource != null && szOracleSource.length() > 0) {
            ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "ORACLE", szOracleSource, TimeStamp.getNowUTC());
            if (DataSources != null && DataSources.size() != 0) {
                RepoDataSource DataSource = DataSources.get(0);
                szAgent = DataSource.m_szAgentName;
                szConnectionString = DataSource.m_szConnectionString;
                DataSources.clear();
            } else {
                m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.", new Object[]{"ORACLE", szOracleSource}));
                // If this call returns, the method ends without changing any RdbmsSource_Ora
                // properties.
                reportErrorMessages(true);
            }
        } else if (szOutputTarget != null && szOutputTarget.length() > 0) {
            ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget, TimeStamp.getNowUTC());
            if (OutputTargets != null && OutputTargets.size() > 0) {
                RepoOutputTarget OutputTarget = OutputTargets.get(0);
                szAgent = OutputTarget.m_szAgentName;
                szConnectionString = OutputTarget.m_szConnectionString;
                OutputTargets.clear();
            } else {
                m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.", new Object[]{szOutputTarget}));
                reportErrorMessages(true);
            }
        }
        if (szAgent.length() > 0 && szConnectionString.length() > 0) {
            // In the stored Oracle connection string, the DSN entry carries the net service name.
            szOraNetServiceName = AgentCommunication.getValueParm(szConnectionString, "DSN", ";");
            szOraUsername = AgentCommunication.getValueParm(szConnectionString, "UID", ";");
            szOraPassword = AgentCommunication.getValueParm(szConnectionString, "PWD", ";");
            ArrayList<RepoAgent> Agents = RepoAgent.get(szGroupId, szAgent, TimeStamp.getNowUTC());
            if (Agents != null && Agents.size() == 1) {
                RepoAgent Agent = Agents.get(0);
                szAgentPlatform = Agent.m_szPlatform;
                Agents.clear();
            }
            m_ImportProps.remove("RdbmsSource_Agent");
            m_ImportProps.remove("RdbmsSource_AgentPlatform");
            m_ImportProps.remove("RdbmsSource_OraNetServiceName");
            m_ImportProps.remove("RdbmsSource_OraUsername");
            m_ImportProps.remove("RdbmsSource_OraPassword");
            m_ImportProps.remove("RdbmsSource_OraConnectionString");
            m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
            m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
            m_ImportProps.setProperty("RdbmsSource_OraNetServiceName", szOraNetServiceName);
            m_ImportProps.setProperty("RdbmsSource_OraUsername", szOraUsername);
            m_ImportProps.setProperty("RdbmsSource_OraPassword", szOraPassword);
            m_ImportProps.setProperty("RdbmsSource_OraConnectionString", szConnectionString);
        }
    }

    /**
     * Only DATABASE is extracted from an Informix connection string. The whole string is stored
     * unchanged for the rest of the connection details.
     */
    private void getInformixInfoFromRdbmsSource() throws Exception {
        String szAgent = "";
        String szAgentPlatform = "";
        String szInformixDatabase = "";
        String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
        String szConnectionString = "";
        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szInformixSource = m_ImportProps.getProperty("RdbmsSource_Source");
        if (szInformixSource != null && szInformixSource.length() > 0) {
            ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "INFORMIX", szInformixSource, TimeStamp.getNowUTC());
            if (DataSources != null && DataSources.size() != 0) {
                RepoDataSource DataSource = DataSources.get(0);
                szAgent = DataSource.m_szAgentName;
                szConnectionString = DataSource.m_szConnectionString;
                DataSources.clear();
            } else {
                m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.", new Object[]{"INFORMIX", szInformixSource}));
                reportErrorMessages(true);
            }
        } else if (szOutputTarget != null && szOutputTarget.length() > 0) {
            ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget, TimeStamp.getNowUTC());
            if (OutputTargets != null && OutputTargets.size() > 0) {
                RepoOutputTarget OutputTarget = OutputTargets.get(0);
                szAgent = OutputTarget.m_szAgentName;
                szConnectionString = OutputTarget.m_szConnectionString;
                OutputTargets.clear();
            } else {
                m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.", new Object[]{szOutputTarget}));
                reportErrorMessages(true);
            }
        }
        if (szAgent.length() > 0 && szConnectionString.length() > 0) {
            szInformixDatabase = AgentCommunication.getValueParm(szConnectionString, "DATABASE", ";");
            ArrayList<RepoAgent> Agents = RepoAgent.get(szGroupId, szAgent, TimeStamp.getNowUTC());
            if (Agents != null && Agents.size() == 1) {
                RepoAgent Agent = Agents.get(0);
                szAgentPlatform = Agent.m_szPlatform;
                Agents.clear();
            }
            m_ImportProps.remove("RdbmsSource_Agent");
            m_ImportProps.remove("RdbmsSource_AgentPlatform");
            m_ImportProps.remove("RdbmsSource_InformixConnectString");
            m_ImportProps.remove("RdbmsSource_InformixDatabase");
            m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
            m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
            m_ImportProps.setProperty("RdbmsSource_InformixConnectString", szConnectionString);
            m_ImportProps.setProperty("RdbmsSource_InformixDatabase", szInformixDatabase);
        }
    }

    /**
     * Splits an MSSQL connection string into server, database, credentials, trusted-connection
     * flag and driver. The full string is also stored alongside these values.
     */
    private void getMssqlInfoFromRdbmsSource() throws Exception {
        String szAgent = "";
        String szAgentPlatform = "";
        String szMssqlServer = "";
        String szMssqlDatabase = "";
        String szMssqlUsername = "";
        String szMssqlPassword = "";
        String szMssqlTrustedCon = "";
        String szMssqlDriver = "";
        String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
        String szConnectionString = "";
        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szMssqlSource = m_ImportProps.getProperty("RdbmsSource_Source");
        if (szMssqlSource != null && szMssqlSource.length() > 0) {
            ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "MSSQL", szMssqlSource, TimeStamp.getNowUTC());
            if (DataSources != null && DataSources.size() != 0) {
                RepoDataSource DataSource = DataSources.get(0);
                szAgent = DataSource.m_szAgentName;
                szConnectionString = DataSource.m_szConnectionString;
                DataSources.clear();
            } else {
                m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.", new Object[]{"MSSQL", szMssqlSource}));
                reportErrorMessages(true);
            }
        } else if (szOutputTarget != null && szOutputTarget.length() > 0) {
            ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget, TimeStamp.getNowUTC());
            if (OutputTargets != null && OutputTargets.size() > 0) {
                RepoOutputTarget OutputTarget = OutputTargets.get(0);
                szAgent = OutputTarget.m_szAgentName;
                szConnectionString = OutputTarget.m_szConnectionString;
                OutputTargets.clear();
            } else {
                m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.", new Object[]{szOutputTarget}));
                reportErrorMessages(true);
            }
        }
        if (szAgent.length() > 0 && szConnectionString.length() > 0) {
            szMssqlServer = AgentCommunication.getValueParm(szConnectionString, "SERVER", ";");
            szMssqlDatabase = AgentCommunication.getValueParm(szConnectionString, "DATABASE", ";");
            szMssqlUsername = AgentCommunication.getValueParm(szConnectionString, "UID", ";");
            szMssqlPassword = AgentCommunication.getValueParm(szConnectionString, "PWD", ";");
            // The Trusted_Connection value is copied as text, exactly as it appears. It is not
            // interpreted here.
            szMssqlTrustedCon = AgentCommunication.getValueParm(szConnectionString, "Trusted_Connection", ";");
            szMssqlDriver = AgentCommunication.getValueParm(szConnectionString, "DRIVER", ";");
            ArrayList<RepoAgent> Agents = RepoAgent.get(szGroupId, szAgent, TimeStamp.getNowUTC());
            if (Agents != null && Agents.size() == 1) {
                RepoAgent Agent = Agents.get(0);
                szAgentPlatform = Agent.m_szPlatform;
                Agents.clear();
            }
            m_ImportProps.remove("RdbmsSource_Agent");
            m_ImportProps.remove("RdbmsSource_AgentPlatform");
            m_ImportProps.remove("RdbmsSource_MssqlServer");
            m_ImportProps.remove("RdbmsSource_MssqlDatabase");
            m_ImportProps.remove("RdbmsSource_MssqlUsername");
            m_ImportProps.remove("RdbmsSource_MssqlPassword");
            m_ImportProps.remove("RdbmsSource_MssqlTrustedConnection");
            m_ImportProps.remove("RdbmsSource_MssqlConnectionString");
            m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
            m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
            m_ImportProps.setProperty("RdbmsSource_MssqlServer", szMssqlServer);
            m_ImportProps.setProperty("RdbmsSource_MssqlDatabase", szMssqlDatabase);
            m_ImportProps.setProperty("RdbmsSource_MssqlUsername", szMssqlUsername);
            m_ImportProps.setProperty("RdbmsSource_MssqlPassword", szMssqlPassword);
            m_ImportProps.setProperty("RdbmsSource_MssqlTrustedConnection", szMssqlTrustedCon);
            m_ImportProps.setProperty("RdbmsSource_MssqlDriver", szMssqlDriver);
            m_ImportProps.setProperty("RdbmsSource_MssqlConnectionString", szConnectionString);
        }
    }

    /**
     * Splits a PostgreSQL connection string into version, host, port, database name, user and
     * password. Host is stored under the key RdbmsSource_PostgreSqlServer.
     */
    private void getPostgreSqlInfoFromRdbmsSource() throws Exception {
        String szAgent = "";
        String szAgentPlatform = "";
        String szPostgreSqlVersion = "";
        String szPostgreSqlServer = "";
        String szPostgreSqlPort = "";
        String szPostgreSqlDatabase = "";
        String szPostgreSqlUsername = "";
        String szPostgreSqlPassword = "";
        String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
        String szConnectionString = "";
        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szPostgreSqlSource = m_ImportProps.getProperty("RdbmsSource_Source");
        if (szPostgreSqlSource != null && szPostgreSqlSource.length() > 0) {
            ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "POSTGRESQL", szPostgreSqlSource, TimeStamp.getNowUTC());
            if (DataSources != null && DataSources.size() != 0) {
                RepoDataSource DataSource = DataSources.get(0);
                szAgent = DataSource.m_szAgentName;
                szConnectionString = DataSource.m_szConnectionString;
                DataSources.clear();
            } else {
                m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.", new Object[]{"POSTGRESQL", szPostgreSqlSource}));
                reportErrorMessages(true);
            }
        } else if (szOutputTarget != null && szOutputTarget.length() > 0) {
            ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget, TimeStamp.getNowUTC());
            if (OutputTargets != null && OutputTargets.size() > 0) {
                RepoOutputTarget OutputTarget = OutputTargets.get(0);
                szAgent = OutputTarget.m_szAgentName;
                szConnectionString = OutputTarget.m_szConnectionString;
                OutputTargets.clear();
            } else {
                m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.", new Object[]{szOutputTarget}));
                reportErrorMessages(true);
            }
        }
        if (szAgent.length() > 0 && szConnectionString.length() > 0) {
            // VERSION is read with an empty fallback so the check below can give it its own
            // default.
            szPostgreSqlVersion = AgentCommunication.getValueParm(szConnectionString, "VERSION", ";", "");
            szPostgreSqlServer = AgentCommunication.getValueParm(szConnectionString, "HOST", ";");
            // 5432 is the standard PostgreSQL port. It is the value passed for when PORT is absent
            // from the connection string.
            szPostgreSqlPort = AgentCommunication.getValueParm(szConnectionString, "PORT", ";", "5432");
            szPostgreSqlDatabase = AgentCommunication.getValueParm(szConnectionString, "DBNAME", ";");
            szPostgreSqlUsername = AgentCommunication.getValueParm(szConnectionString, "USER", ";");
            szPostgreSqlPassword = AgentCommunication.getValueParm(szConnectionString, "PASSWORD", ";");
            ArrayList<RepoAgent> Agents = RepoAgent.get(szGroupId, szAgent, TimeStamp.getNowUTC());
            if (Agents != null && Agents.size() == 1) {
                RepoAgent Agent = Agents.get(0);
                szAgentPlatform = Agent.m_szPlatform;
                Agents.clear();
            }
            // A version that is missing, null or empty is stored as "002", so
            // RdbmsSource_PostgreSqlVersion is never empty after this step.
            if (szPostgreSqlVersion == null || szPostgreSqlVersion.length() == 0) {
                szPostgreSqlVersion = "002";
            }
            m_ImportProps.remove("RdbmsSource_Agent");
            m_ImportProps.remove("RdbmsSource_AgentPlatform");
            m_ImportProps.remove("RdbmsSource_PostgreSqlVersion");
            m_ImportProps.remove("RdbmsSource_PostgreSqlServer");
            m_ImportProps.remove("RdbmsSource_PostgreSqlPort");
            m_ImportProps.remove("RdbmsSource_PostgreSqlDatabase");
            m_ImportProps.remove("RdbmsSource_PostgreSqlUsername");
            m_ImportProps.remove("RdbmsSource_PostgreSqlPassword");
            m_ImportProps.remove("RdbmsSource_PostgreSqlCS");
            m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
            m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
            m_ImportProps.setProperty("RdbmsSource_PostgreSqlVersion", szPostgreSqlVersion);
            m_ImportProps.setProperty("RdbmsSource_PostgreSqlServer", szPostgreSqlServer);
            m_ImportProps.setProperty("RdbmsSource_PostgreSqlPort", szPostgreSqlPort);
            m_ImportProps.setProperty("RdbmsSource_PostgreSqlDatabase", szPostgreSqlDatabase);
            m_ImportProps.setProperty("RdbmsSource_PostgreSqlUsername", szPostgreSqlUsername);
            m_ImportProps.setProperty("RdbmsSource_PostgreSqlPassword", szPostgreSqlPassword);
            m_ImportProps.setProperty("RdbmsSource_PostgreSqlCS", szConnectionString);
        }
    }
}
