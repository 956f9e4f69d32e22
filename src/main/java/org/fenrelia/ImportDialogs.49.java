package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Fills m_ImportProps with the agent and connection details of the RDBMS source chosen in the
 * import dialog, with one method per database kind. Each method writes nothing unless both an
 * agent name and a connection string were found. In that case any earlier values under the same
 * keys stay in place.
 */
public class ImportDialogs {
    /**
     * Read once when the object is created. The GroupId of this environment scopes every
     * repository lookup below.
     */
    private Environment currEnv = Dashboard.getEnvironment();
    Properties m_ImportProps;   // import properties
    Properties m_DialogProps;   // dialog properties

    /**
     * Oracle kind: stores the agent, the agent platform, DSN, UID, PWD and the whole connection
     * string under RdbmsSource_* keys. All locals start as "" so a value that is not found is
     * written as an empty string. A null would make Properties.setProperty throw.
     */
    private void getAgentAndOracleInfoFromRdbmsSource() {
        String szAgent = "";
        String szAgentPlatform = "";
        String szOraNetServiceName = "";
        String szOraUsername = "";
        String szOraPassword = "";
        String szConnectionString = "";

        String szRdbmsSource = getPropertyValue("Import_SelectSource_DataSource");
        if (szRdbmsSource != null && szRdbmsSource.length() > 0) {
            // A non-empty input source type means the selected name is a data source of that type.
            // An absent or empty type means the name is looked up as an output target instead.
            String szInputSourceType = m_DialogProps.getProperty(
                    "Import_InputSourceType_InputSourceType");
            if (szInputSourceType != null && szInputSourceType.length() > 0) {
                String szInputSourceTypeInternal =
                    getInputSourceTypeInternal(szInputSourceType);
                // If the type has no internal form, no lookup runs and the method ends without
                // writing anything. It does not fall back to output targets.
                if (szInputSourceTypeInternal != null && szInputSourceTypeInternal.length() > 0) {
                    ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId,
                            szInputSourceTypeInternal, szRdbmsSource, TimeStamp.getNowUTC());
                    // When several records match, only the first one is used.
                    if (DataSources != null && DataSources.size() > 0) {
                        RepoDataSource DataSource = DataSources.get(0);
                        szAgent = DataSource.m_szAgentName;
                        szConnectionString = DataSource.m_szConnectionString;
                        DataSources.clear();
                    }
                }
            } else {
                ArrayList<RepoOutputTarget> OutputTargets =
                    RepoOutputTarget.get(currEnv.GroupId, szRdbmsSource, TimeStamp.getNowUTC());
                if (OutputTargets != null && OutputTargets.size() > 0) {
                    RepoOutputTarget OutputTarget = OutputTargets.get(0);
                    szAgent = OutputTarget.m_szAgentName;
                    szConnectionString = OutputTarget.m_szConnectionString;
                    OutputTargets.clear();
                }
            }
            // Both values must be non-empty to go on. A record whose agent name or connection
            // string is null throws NullPointerException here.
            if (szAgent.length() > 0 && szConnectionString.length() > 0) {
                // Each value is taken by key from the connection string, whose entries are split
                // on ';'. Because setProperty rejects null values, getValueParm has to return a
                // string even for a key that is not present.
                szOraNetServiceName =
                    AgentCommunication.getValueParm(szConnectionString, "DSN", ";");
                szOraUsername = AgentCommunication.getValueParm(szConnectionString, "UID", ";");
                szOraPassword = AgentCommunication.getValueParm(szConnectionString, "PWD", ";");
                ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, szAgent,
                        TimeStamp.getNowUTC());
                // The platform is taken only when exactly one agent matches. With zero or several
                // matches it stays "" and the other keys are still written.
                if (Agents != null && Agents.size() == 1) {
                    RepoAgent Agent = Agents.get(0);
                    szAgentPlatform = Agent.m_szPlatform;
                    Agents.clear();
                }
                // The keys are removed and then set as one group, so after this block every Oracle
                // key reflects the same source.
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
    }

    /**
     * IDMS SQL kind: the same lookup and preconditions as the Oracle method. It reads DICTIONARY
     * and DATABASE from the connection string and also stores the whole string.
     */
    private void getAgentAndIdmsSqlInfoFromRdbmsSource() {
        String szAgent = "";
        String szAgentPlatform = "";
        String szIdmsSqlDictionary = "";
        String szIdmsSqlDatabase = "";
        String szConnectionString = "";

        String szRdbmsSource = getPropertyValue("Import_SelectSource_DataSource");
        if (szRdbmsSource != null && szRdbmsSource.length() > 0) {
            String szInputSourceType = m_DialogProps.getProperty(
                    "Import_InputSourceType_InputSourceType");
            // As in the Oracle method, a set type whose internal form is empty ends the method
            // without any output-target lookup.
            if (szInputSourceType != null && szInputSourceType.length() > 0) {
                String szInputSourceTypeInternal =
                    getInputSourceTypeInternal(szInputSourceType);
                if (szInputSourceTypeInternal != null && szInputSourceTypeInternal.length() > 0) {
                    ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId,
                            szInputSourceTypeInternal, szRdbmsSource, TimeStamp.getNowUTC());
                    if (DataSources != null && DataSources.size() > 0) {
                        RepoDataSource DataSource = DataSources.get(0);
                        szAgent = DataSource.m_szAgentName;
                        szConnectionString = DataSource.m_szConnectionString;
                        DataSources.clear();
                    }
                }
            } else {
                ArrayList<RepoOutputTarget> OutputTargets =
                    RepoOutputTarget.get(currEnv.GroupId, szRdbmsSource, TimeStamp.getNowUTC());
                if (OutputTargets != null && OutputTargets.size() > 0) {
                    RepoOutputTarget OutputTarget = OutputTargets.get(0);
                    szAgent = OutputTarget.m_szAgentName;
                    szConnectionString = OutputTarget.m_szConnectionString;
                    OutputTargets.clear();
                }
            }
            // Nothing is written unless both an agent and a connection string were found. A null
            // in either field throws here.
            if (szAgent.length() > 0 && szConnectionString.length() > 0) {
                szIdmsSqlDictionary =
                    AgentCommunication.getValueParm(szConnectionString, "DICTIONARY", ";");
                szIdmsSqlDatabase =
                    AgentCommunication.getValueParm(szConnectionString, "DATABASE", ";");
                ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, szAgent,
                        TimeStamp.getNowUTC());
                // The platform stays "" unless exactly one agent matches.
                if (Agents != null && Agents.size() == 1) {
                    RepoAgent Agent = Agents.get(0);
                    szAgentPlatform = Agent.m_szPlatform;
                    Agents.clear();
                }
                m_ImportProps.remove("RdbmsSource_Agent");
                m_ImportProps.remove("RdbmsSource_AgentPlatform");
                m_ImportProps.remove("RdbmsSource_IdmsSqlDictionary");
                m_ImportProps.remove("RdbmsSource_IdmsSqlDatabase");
                m_ImportProps.remove("RdbmsSource_IdmsSqlConnectionString");
                m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
                m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
                m_ImportProps.setProperty("RdbmsSource_IdmsSqlDictionary", szIdmsSqlDictionary);
                m_ImportProps.setProperty("RdbmsSource_IdmsSqlDatabase", szIdmsSqlDatabase);
                m_ImportProps.setProperty("RdbmsSource_IdmsSqlConnectionString", szConnectionString);
            }
        }
    }

    /**
     * MSSQL kind: reads SERVER, DATABASE, UID, PWD, Trusted_Connection and DRIVER, and also stores
     * the whole connection string.
     */
    private void getAgentAndMssqlInfoFromRdbmsSource() {
        String szAgent = "";
        String szAgentPlatform = "";
        String szMssqlServer = "";
        String szMssqlDatabase = "";
        String szMssqlUsername = "";
        String szMssqlPassword = "";
        String szMssqlDriver = "";
        String szMssqlTrustedCon = "";
        String szConnectionString = "";

        String szRdbmsSource = getPropertyValue("Import_SelectSource_DataSource");
        if (szRdbmsSource != null && szRdbmsSource.length() > 0) {
            String szInputSourceType = m_DialogProps.getProperty(
                    "Import_InputSourceType_InputSourceType");
            // As in the Oracle method, a set type whose internal form is empty ends the method
            // without any output-target lookup.
            if (szInputSourceType != null && szInputSourceType.length() > 0) {
                String szInputSourceTypeInternal =
                    getInputSourceTypeInternal(szInputSourceType);
                if (szInputSourceTypeInternal != null && szInputSourceTypeInternal.length() > 0) {
                    ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId,
                            szInputSourceTypeInternal, szRdbmsSource, TimeStamp.getNowUTC());
                    if (DataSources != null && DataSources.size() > 0) {
                        RepoDataSource DataSource = DataSources.get(0);
                        szAgent = DataSource.m_szAgentName;
                        szConnectionString = DataSource.m_szConnectionString;
                        DataSources.clear();
                    }
                }
            } else {
                ArrayList<RepoOutputTarget> OutputTargets =
                    RepoOutputTarget.get(currEnv.GroupId, szRdbmsSource, TimeStamp.getNowUTC());
                if (OutputTargets != null && OutputTargets.size() > 0) {
                    RepoOutputTarget OutputTarget = OutputTargets.get(0);
                    szAgent = OutputTarget.m_szAgentName;
                    szConnectionString = OutputTarget.m_szConnectionString;
                    OutputTargets.clear();
                }
            }
            // Nothing is written unless both an agent and a connection string were found. Any key
            // that getValueParm does not find must still come back as a non-null string for the
            // setProperty calls below.
            if (szAgent.length() > 0 && szConnectionString.length() > 0) {
                szMssqlServer = AgentCommunication.getValueParm(szConnectionString, "SERVER", ";");
                szMssqlDatabase =
                    AgentCommunication.getValueParm(szConnectionString, "DATABASE", ";");
                szMssqlUsername =
                    AgentCommunication.getValueParm(szConnectionString, "UID", ";");
                szMssqlPassword =
                    AgentCommunication.getValueParm(szConnectionString, "PWD", ";");
                szMssqlTrustedCon =
                    AgentCommunication.getValueParm(szConnectionString, "Trusted_Connection", ";");
                szMssqlDriver =
                    AgentCommunication.getValueParm(szConnectionString, "DRIVER", ";");
                ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, szAgent,
                        TimeStamp.getNowUTC());
                // The platform stays "" unless exactly one agent matches.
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
                // This key has no matching remove above. setProperty replaces any earlier value on
                // its own.
                m_ImportProps.setProperty("RdbmsSource_MssqlDriver", szMssqlDriver);
                m_ImportProps.setProperty("RdbmsSource_MssqlConnectionString", szConnectionString);
            }
        }
    }

    /**
     * Informix kind: reads only DATABASE. The connection string is stored under
     * RdbmsSource_InformixConnectString, spelled "ConnectString", and readers must use that exact
     * key.
     */
    private void getAgentAndInformixInfoFromRdbmsSource() {
        String szAgent = "";
        String szAgentPlatform = "";
        String szInformixDatabase = "";
        String szConnectionString = "";

        String szRdbmsSource = getPropertyValue("Import_SelectSource_DataSource");
        if (szRdbmsSource != null && szRdbmsSource.length() > 0) {
            String szInputSourceType = m_DialogProps.getProperty(
                    "Import_InputSourceType_InputSourceType");
            // As in the Oracle method, a set type whose internal form is empty ends the method
            // without any output-target lookup.
            if (szInputSourceType != null && szInputSourceType.length() > 0) {
                String szInputSourceTypeInternal =
                    getInputSourceTypeInternal(szInputSourceType);
                if (szInputSourceTypeInternal != null && szInputSourceTypeInternal.length() > 0) {
                    ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId,
                            szInputSourceTypeInternal, szRdbmsSource, TimeStamp.getNowUTC());
                    if (DataSources != null && DataSources.size() > 0) {
                        RepoDataSource DataSource = DataSources.get(0);
                        szAgent = DataSource.m_szAgentName;
                        szConnectionString = DataSource.m_szConnectionString;
                        DataSources.clear();
                    }
                }
            } else {
                ArrayList<RepoOutputTarget> OutputTargets =
                    RepoOutputTarget.get(currEnv.GroupId, szRdbmsSource, TimeStamp.getNowUTC());
                if (OutputTargets != null && OutputTargets.size() > 0) {
                    RepoOutputTarget OutputTarget = OutputTargets.get(0);
                    szAgent = OutputTarget.m_szAgentName;
                    szConnectionString = OutputTarget.m_szConnectionString;
                    OutputTargets.clear();
                }
            }
            // Nothing is written unless both an agent and a connection string were found.
            if (szAgent.length() > 0 && szConnectionString.length() > 0) {
                szInformixDatabase =
                    AgentCommunication.getValueParm(szConnectionString, "DATABASE", ";");
                ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, szAgent,
                        TimeStamp.getNowUTC());
                // The platform stays "" unless exactly one agent matches.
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
    }

    /**
     * Exasol kind: reads only DATABASE. The connection string is stored under
     * RdbmsSource_ExasolConnectString, spelled "ConnectString" as in the Informix method.
     */
    private void getAgentAndExasolInfoFromRdbmsSource() {
        String szAgent = "";
        String szAgentPlatform = "";
        String szExasolDatabase = "";
        String szConnectionString = "";

        String szRdbmsSource = getPropertyValue("Import_SelectSource_DataSource");
        if (szRdbmsSource != null && szRdbmsSource.length() > 0) {
            String szInputSourceType = m_DialogProps.getProperty(
                    "Import_InputSourceType_InputSourceType");
            // As in the Oracle method, a set type whose internal form is empty ends the method
            // without any output-target lookup.
            if (szInputSourceType != null && szInputSourceType.length() > 0) {
                String szInputSourceTypeInternal =
                    getInputSourceTypeInternal(szInputSourceType);
                if (szInputSourceTypeInternal != null && szInputSourceTypeInternal.length() > 0) {
                    ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId,
                            szInputSourceTypeInternal, szRdbmsSource, TimeStamp.getNowUTC());
                    if (DataSources != null && DataSources.size() > 0) {
                        RepoDataSource DataSource = DataSources.get(0);
                        szAgent = DataSource.m_szAgentName;
                        szConnectionString = DataSource.m_szConnectionString;
                        DataSources.clear();
                    }
                }
            } else {
                ArrayList<RepoOutputTarget> OutputTargets =
                    RepoOutputTarget.get(currEnv.GroupId, szRdbmsSource, TimeStamp.getNowUTC());
                if (OutputTargets != null && OutputTargets.size() > 0) {
                    RepoOutputTarget OutputTarget = OutputTargets.get(0);
                    szAgent = OutputTarget.m_szAgentName;
                    szConnectionString = OutputTarget.m_szConnectionString;
                    OutputTargets.clear();
                }
            }
            // Nothing is written unless both an agent and a connection string were found.
            if (szAgent.length() > 0 && szConnectionString.length() > 0) {
                szExasolDatabase =
                    AgentCommunication.getValueParm(szConnectionString, "DATABASE", ";");
                ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, szAgent,
                        TimeStamp.getNowUTC());
                // The platform stays "" unless exactly one agent matches.
                if (Agents != null && Agents.size() == 1) {
                    RepoAgent Agent = Agents.get(0);
                    szAgentPlatform = Agent.m_szPlatform;
                    Agents.clear();
                }
                m_ImportProps.remove("RdbmsSource_Agent");
                m_ImportProps.remove("RdbmsSource_AgentPlatform");
                m_ImportProps.remove("RdbmsSource_ExasolConnectString");
                m_ImportProps.remove("RdbmsSource_ExasolDatabase");
                m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
                m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
                m_ImportProps.setProperty("RdbmsSource_ExasolConnectString", szConnectionString);
                m_ImportProps.setProperty("RdbmsSource_ExasolDatabase", szExasolDatabase);
            }
        }
    }

    /**
     * Teradata kind: reads the keys HOST, USER and PASSWORD, not the SERVER, UID and PWD keys used
     * by the other kinds. The connection string itself is not stored under any key.
     */
    private void getAgentAndTeradataInfoFromRdbmsSource() {
        String szAgent = "";
        String szAgentPlatform = "";
        String szTeradataServer = "";
        String szTeradataUsername = "";
        String szTeradataPassword = "";
        String szConnectionString = "";

        String szRdbmsSource = getPropertyValue("Import_SelectSource_DataSource");
        if (szRdbmsSource != null && szRdbmsSource.length() > 0) {
            String szInputSourceType = m_DialogProps.getProperty(
                    "Import_InputSourceType_InputSourceType");
            // As in the Oracle method, a set type whose internal form is empty ends the method
            // without any output-target lookup.
            if (szInputSourceType != null && szInputSourceType.length() > 0) {
                String szInputSourceTypeInternal =
                    getInputSourceTypeInternal(szInputSourceType);
                if (szInputSourceTypeInternal != null && szInputSourceTypeInternal.length() > 0) {
                    ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId,
                            szInputSourceTypeInternal, szRdbmsSource, TimeStamp.getNowUTC());
                    if (DataSources != null && DataSources.size() > 0) {
                        RepoDataSource DataSource = DataSources.get(0);
                        szAgent = DataSource.m_szAgentName;
                        szConnectionString = DataSource.m_szConnectionString;
                        DataSources.clear();
                    }
                }
            } else {
                ArrayList<RepoOutputTarget> OutputTargets =
                    RepoOutputTarget.get(currEnv.GroupId, szRdbmsSource, TimeStamp.getNowUTC());
                if (OutputTargets != null && OutputTargets.size() > 0) {
                    RepoOutputTarget OutputTarget = OutputTargets.get(0);
                    szAgent = OutputTarget.m_szAgentName;
                    szConnectionString = OutputTarget.m_szConnectionString;
                    OutputTargets.clear();
                }
            }
            // Nothing is written unless both an agent and a connection string were found. The
            // connection string is only parsed here and is not kept afterwards.
            if (szAgent.length() > 0 && szConnectionString.length() > 0) {
                szTeradataServer = AgentCommunication.getValueParm(szConnectionString, "HOST", ";");
                szTeradataUsername =
                    AgentCommunication.getValueParm(szConnectionString, "USER", ";");
                szTeradataPassword =
                    AgentCommunication.getValueParm(szConnectionString, "PASSWORD", ";");
                ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, szAgent, TimeStamp.getNowUTC());
                // The platform stays "" unless exactly one agent matches.
                if (Agents != null && Agents.size() == 1) {
                    RepoAgent Agent = Agents.get(0);
                    szAgentPlatform = Agent.m_szPlatform;
                    Agents.clear();
                }
                m_ImportProps.remove("RdbmsSource_Agent");
                m_ImportProps.remove("RdbmsSource_AgentPlatform");
                m_ImportProps.remove("RdbmsSource_TeradataServer");
                m_ImportProps.remove("RdbmsSource_TeradataUsername");
                m_ImportProps.remove("RdbmsSource_TeradataPassword");
                m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
                m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
                m_ImportProps.setProperty("RdbmsSource_TeradataServer", szTeradataServer);
                m_ImportProps.setProperty("RdbmsSource_TeradataUsername", szTeradataUsername);
                m_ImportProps.setProperty("RdbmsSource_TeradataPassword", szTeradataPassword);
            }
        }
    }

}
