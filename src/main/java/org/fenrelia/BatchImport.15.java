package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Fills import properties from repository data source, output target and agent entries, per source
 * type.
 */
public class BatchImport
{
	/**
	 * Holds String settings and, under "HostAdabas_CollectedData", an AdabasCollectedData object,
	 * so that key must be read with get(); getProperty returns null for non-String values.
	 */
	Properties m_ImportProps = new Properties();

	/**
	 * Gathers messages that reportErrorMessages is called on after each failed lookup.
	 */
	ArrayList<String> m_szErrorMessages = new ArrayList<String>();

	Globalization m_Lang;

	/**
	 * Read agent, platform, connect string and database of the Exasol data source
	 * (or output target) and store them in the import properties.
	 */
	private void getExasolInfoFromRdbmsSource() throws Exception
	{
		String szAgent = "";
		String szAgentPlatform = "";
		String szExasolDatabase = "";
		String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
		String szConnectionString = "";
		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szExasolSource = m_ImportProps.getProperty("RdbmsSource_Source");

		// A named data source takes precedence; the output target is consulted only when
		// "RdbmsSource_Source" is null or empty.
		if (szExasolSource != null && szExasolSource.length() > 0)
		{
			ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "EXASOL", szExasolSource,
					TimeStamp.getNowUTC());
			if (DataSources != null && DataSources.size() != 0)
			{
				// When several entries match, only the first is used.
				RepoDataSource DataSource = DataSources.get(0);
				szAgent = DataSource.m_szAgentName;
				szConnectionString = DataSource.m_szConnectionString;
				DataSources.clear();
			}
			else
			{
				// A failed lookup leaves szAgent empty, so if reporting returns, the properties
				// below are not touched.
				m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.",
						new Object[]{"EXASOL", szExasolSource}));
				reportErrorMessages(true);
			}
		}
		else if (szOutputTarget != null && szOutputTarget.length() > 0)
		{
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget,
					TimeStamp.getNowUTC());
			if (OutputTargets != null && OutputTargets.size() > 0)
			{
				RepoOutputTarget OutputTarget = OutputTargets.get(0);
				szAgent = OutputTarget.m_szAgentName;
				szConnectionString = OutputTarget.m_szConnectionString;
				OutputTargets.clear();
			}
			else
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.",
						new Object[]{szOutputTarget}));
				reportErrorMessages(true);
			}
		}

		// Properties are rewritten only when both agent and connection string are non-empty;
		// otherwise values already in m_ImportProps stay as they were.
		if (szAgent.length() > 0 && szConnectionString.length() > 0)
		{
			// The database name is pulled by key from the ';'-separated connection string; the
			// data source and output target paths parse it the same way.
			szExasolDatabase = AgentCommunication.getValueParm(szConnectionString, "DATABASE", ";");
			ArrayList<RepoAgent> Agents = RepoAgent.get(szGroupId, szAgent, TimeStamp.getNowUTC());
			// The platform is taken only when exactly one agent matches; with none or several it
			// stays empty, yet the properties below are still written.
			if (Agents != null && Agents.size() == 1)
			{
				RepoAgent Agent = Agents.get(0);
				szAgentPlatform = Agent.m_szPlatform;
				Agents.clear();
			}
			// All keys for this source type are replaced together, so agent, platform and database
			// always come from the same entry.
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

	/**
	 * Read agent, platform, server and credentials of the Teradata data source
	 * (or output target) and store them in the import properties.
	 */
	private void getTeradataInfoFromRdbmsSource() throws Exception
	{
		String szAgent = "";
		String szAgentPlatform = "";
		String szTeradataServer = "";
		String szTeradataUsername = "";
		String szTeradataPassword = "";
		String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
		String szConnectionString = "";
		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szTeradataSource = m_ImportProps.getProperty("RdbmsSource_Source");

		// As with Exasol, the data source name wins over the output target.
		if (szTeradataSource != null && szTeradataSource.length() > 0)
		{
			ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "TERADATA", szTeradataSource,
					TimeStamp.getNowUTC());
			if (DataSources != null && DataSources.size() != 0)
			{
				RepoDataSource DataSource = DataSources.get(0);
				szAgent = DataSource.m_szAgentName;
				szConnectionString = DataSource.m_szConnectionString;
				DataSources.clear();
			}
			else
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.",
						new Object[]{"TERADATA", szTeradataSource}));
				reportErrorMessages(true);
			}
		}
		else if (szOutputTarget != null && szOutputTarget.length() > 0)
		{
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget,
					TimeStamp.getNowUTC());
			if (OutputTargets != null && OutputTargets.size() > 0)
			{
				RepoOutputTarget OutputTarget = OutputTargets.get(0);
				szAgent = OutputTarget.m_szAgentName;
				szConnectionString = OutputTarget.m_szConnectionString;
				OutputTargets.clear();
			}
			else
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.",
						new Object[]{szOutputTarget}));
				reportErrorMessages(true);
			}
		}

		// Server and credentials are read only when both agent and connection string were found.
		if (szAgent.length() > 0 && szConnectionString.length() > 0)
		{
			szTeradataServer = AgentCommunication.getValueParm(szConnectionString, "HOST", ";");
			szTeradataUsername = AgentCommunication.getValueParm(szConnectionString, "USER", ";");
			szTeradataPassword = AgentCommunication.getValueParm(szConnectionString, "PASSWORD", ";");
			ArrayList<RepoAgent> Agents = RepoAgent.get(szGroupId, szAgent, TimeStamp.getNowUTC());
			if (Agents != null && Agents.size() == 1)
			{
				RepoAgent Agent = Agents.get(0);
				szAgentPlatform = Agent.m_szPlatform;
				Agents.clear();
			}
			// All five keys are replaced together; the password is stored in plain form in the
			// properties like the other values.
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

	/**
	 * Read agent, platform, server, credentials, AWS region and SSL certificate location
	 * of the MySQL data source (or output target) and store them in the import properties.
	 */
	private void getMySqlInfoFromRdbmsSource() throws Exception
	{
		String szAgent = "";
		String szAgentPlatform = "";
		String szMySqlServer = "";
		String szMySqlUsername = "";
		String szMySqlPassword = "";
		String szAWSRegion = "";
		String szSSLCertLoc = "";
		String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
		String szConnectionString = "";
		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szMySqlSource = m_ImportProps.getProperty("RdbmsSource_Source");

		// As with Exasol, the data source name wins over the output target.
		if (szMySqlSource != null && szMySqlSource.length() > 0)
		{
			ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "MYSQL", szMySqlSource,
					TimeStamp.getNowUTC());
			if (DataSources != null && DataSources.size() != 0)
			{
				RepoDataSource DataSource = DataSources.get(0);
				szAgent = DataSource.m_szAgentName;
				szConnectionString = DataSource.m_szConnectionString;
				DataSources.clear();
			}
			else
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.",
						new Object[]{"MYSQL", szMySqlSource}));
				reportErrorMessages(true);
			}
		}
		else if (szOutputTarget != null && szOutputTarget.length() > 0)
		{
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget,
					TimeStamp.getNowUTC());
			if (OutputTargets != null && OutputTargets.size() > 0)
			{
				RepoOutputTarget OutputTarget = OutputTargets.get(0);
				szAgent = OutputTarget.m_szAgentName;
				szConnectionString = OutputTarget.m_szConnectionString;
				OutputTargets.clear();
			}
			else
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.",
						new Object[]{szOutputTarget}));
				reportErrorMessages(true);
			}
		}

		// AWS region and SSL certificate location are optional keys; whatever getValueParm returns
		// for them is stored, as with the others.
		if (szAgent.length() > 0 && szConnectionString.length() > 0)
		{
			szMySqlServer = AgentCommunication.getValueParm(szConnectionString, "SERVER", ";");
			szMySqlUsername = AgentCommunication.getValueParm(szConnectionString, "UID", ";");
			szMySqlPassword = AgentCommunication.getValueParm(szConnectionString, "PWD", ";");
			szAWSRegion = AgentCommunication.getValueParm(szConnectionString, "AWSREGION", ";");
			szSSLCertLoc = AgentCommunication.getValueParm(szConnectionString, "SSLCERTLOC", ";");
			ArrayList<RepoAgent> Agents = RepoAgent.get(szGroupId, szAgent, TimeStamp.getNowUTC());
			if (Agents != null && Agents.size() == 1)
			{
				RepoAgent Agent = Agents.get(0);
				szAgentPlatform = Agent.m_szPlatform;
				Agents.clear();
			}
			// The shared keys "RdbmsSource_AWSRegion" and "RdbmsSource_SSLCertLoc" are also
			// written by the MariaDB reader, so the last reader run wins.
			m_ImportProps.remove("RdbmsSource_Agent");
			m_ImportProps.remove("RdbmsSource_AgentPlatform");
			m_ImportProps.remove("RdbmsSource_MySqlServer");
			m_ImportProps.remove("RdbmsSource_MySqlUsername");
			m_ImportProps.remove("RdbmsSource_MySqlPassword");
			m_ImportProps.remove("RdbmsSource_AWSRegion");
			m_ImportProps.remove("RdbmsSource_SSLCertLoc");
			m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
			m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
			m_ImportProps.setProperty("RdbmsSource_MySqlServer", szMySqlServer);
			m_ImportProps.setProperty("RdbmsSource_MySqlUsername", szMySqlUsername);
			m_ImportProps.setProperty("RdbmsSource_MySqlPassword", szMySqlPassword);
			m_ImportProps.setProperty("RdbmsSource_AWSRegion", szAWSRegion);
			m_ImportProps.setProperty("RdbmsSource_SSLCertLoc", szSSLCertLoc);
		}
	}

	/**
	 * Read agent, platform, server, credentials, AWS region and SSL certificate location
	 * of the MariaDB data source (or output target) and store them in the import properties.
	 */
	private void getMariaDBInfoFromRdbmsSource() throws Exception
	{
		String szAgent = "";
		String szAgentPlatform = "";
		String szMariaDBServer = "";
		String szMariaDBUsername = "";
		String szMariaDBPassword = "";
		String szAWSRegion = "";
		String szSSLCertLoc = "";
		String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
		String szConnectionString = "";
		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szMariaSource = m_ImportProps.getProperty("RdbmsSource_Source");

		// As with Exasol, the data source name wins over the output target.
		if (szMariaSource != null && szMariaSource.length() > 0)
		{
			ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "MARIADB", szMariaSource,
					TimeStamp.getNowUTC());
			if (DataSources != null && DataSources.size() != 0)
			{
				RepoDataSource DataSource = DataSources.get(0);
				szAgent = DataSource.m_szAgentName;
				szConnectionString = DataSource.m_szConnectionString;
				DataSources.clear();
			}
			else
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.",
						new Object[]{"MARIADB", szMariaSource}));
				reportErrorMessages(true);
			}
		}
		else if (szOutputTarget != null && szOutputTarget.length() > 0)
		{
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget,
					TimeStamp.getNowUTC());
			if (OutputTargets != null && OutputTargets.size() > 0)
			{
				RepoOutputTarget OutputTarget = OutputTargets.get(0);
				szAgent = OutputTarget.m_szAgentName;
				szConnectionString = OutputTarget.m_szConnectionString;
				OutputTargets.clear();
			}
			else
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.",
						new Object[]{szOutputTarget}));
				reportErrorMessages(true);
			}
		}

		// Same keys as the MySQL reader, stored under MariaDB property names.
		if (szAgent.length() > 0 && szConnectionString.length() > 0)
		{
			szMariaDBServer = AgentCommunication.getValueParm(szConnectionString, "SERVER", ";");
			szMariaDBUsername = AgentCommunication.getValueParm(szConnectionString, "UID", ";");
			szMariaDBPassword = AgentCommunication.getValueParm(szConnectionString, "PWD", ";");
			szAWSRegion = AgentCommunication.getValueParm(szConnectionString, "AWSREGION", ";");
			szSSLCertLoc = AgentCommunication.getValueParm(szConnectionString, "SSLCERTLOC", ";");
			ArrayList<RepoAgent> Agents = RepoAgent.get(szGroupId, szAgent, TimeStamp.getNowUTC());
			if (Agents != null && Agents.size() == 1)
			{
				RepoAgent Agent = Agents.get(0);
				szAgentPlatform = Agent.m_szPlatform;
				Agents.clear();
			}
			// "RdbmsSource_AWSRegion" and "RdbmsSource_SSLCertLoc" are shared with the MySQL
			// reader; the last reader run decides their values.
			m_ImportProps.remove("RdbmsSource_Agent");
			m_ImportProps.remove("RdbmsSource_AgentPlatform");
			m_ImportProps.remove("RdbmsSource_MariaDBServer");
			m_ImportProps.remove("RdbmsSource_MariaDBUsername");
			m_ImportProps.remove("RdbmsSource_MariaDBPassword");
			m_ImportProps.remove("RdbmsSource_AWSRegion");
			m_ImportProps.remove("RdbmsSource_SSLCertLoc");
			m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
			m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
			m_ImportProps.setProperty("RdbmsSource_MariaDBServer", szMariaDBServer);
			m_ImportProps.setProperty("RdbmsSource_MariaDBUsername", szMariaDBUsername);
			m_ImportProps.setProperty("RdbmsSource_MariaDBPassword", szMariaDBPassword);
			m_ImportProps.setProperty("RdbmsSource_AWSRegion", szAWSRegion);
			m_ImportProps.setProperty("RdbmsSource_SSLCertLoc", szSSLCertLoc);
		}
	}

	/**
	 * Read agent, platform, dictionary, database and connection string of the IDMS SQL
	 * data source (or output target) and store them in the import properties.
	 */
	private void getIdmsSqlInfoFromRdbmsSource() throws Exception
	{
		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szAgent = "";
		String szAgentPlatform = "";
		String szRdbmsSource = m_ImportProps.getProperty("RdbmsSource_Source");
		String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
		String szDictionary = "";
		String szDatabase = "";
		String szConnectionString = "";

		// As with Exasol, the data source name wins over the output target.
		if (szRdbmsSource != null && szRdbmsSource.length() > 0)
		{
			ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "IDMSSQL", szRdbmsSource,
					TimeStamp.getNowUTC());
			if (DataSources != null && DataSources.size() > 0)
			{
				RepoDataSource DataSource = DataSources.get(0);
				szAgent = DataSource.m_szAgentName;
				szConnectionString = DataSource.m_szConnectionString;
				DataSources.clear();
			}
			else
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.",
						new Object[]{"IDMSSQL", szRdbmsSource}));
				reportErrorMessages(true);
			}
		}
		else if (szOutputTarget != null && szOutputTarget.length() > 0)
		{
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget,
					TimeStamp.getNowUTC());
			if (OutputTargets != null && OutputTargets.size() > 0)
			{
				RepoOutputTarget OutputTarget = OutputTargets.get(0);
				szAgent = OutputTarget.m_szAgentName;
				szConnectionString = OutputTarget.m_szConnectionString;
				OutputTargets.clear();
			}
			else
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.",
						new Object[]{szOutputTarget}));
				reportErrorMessages(true);
			}
		}

		// Unlike the other readers, the whole connection string is also stored, besides dictionary
		// and database.
		if (szAgent.length() > 0 && szConnectionString.length() > 0)
		{
			szDictionary = AgentCommunication.getValueParm(szConnectionString, "DICTIONARY", ";");
			szDatabase = AgentCommunication.getValueParm(szConnectionString, "DATABASE", ";");
			// the agent is looked up in the DEFAULT group
			ArrayList<RepoAgent> Agents = RepoAgent.get("DEFAULT", szAgent, TimeStamp.getNowUTC());
			if (Agents != null && Agents.size() == 1)
			{
				RepoAgent Agent = Agents.get(0);
				szAgentPlatform = Agent.m_szPlatform;
				Agents.clear();
			}
			else
			{
				// Unlike the other readers, a missing or ambiguous agent is reported; if reporting
				// returns, the properties are still written with an empty platform.
				m_szErrorMessages.add(m_Lang.GetText("The agent '%s' specified within the datasource '%s' does not exist.",
						new Object[]{szAgent, szRdbmsSource}));
				reportErrorMessages(true);
			}
			m_ImportProps.remove("RdbmsSource_Agent");
			m_ImportProps.remove("RdbmsSource_AgentPlatform");
			m_ImportProps.remove("RdbmsSource_IdmsSqlDictionary");
			m_ImportProps.remove("RdbmsSource_IdmsSqlDatabase");
			m_ImportProps.remove("RdbmsSource_IdmsSqlConnectionString");
			m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
			m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
			m_ImportProps.setProperty("RdbmsSource_IdmsSqlDictionary", szDictionary);
			m_ImportProps.setProperty("RdbmsSource_IdmsSqlDatabase", szDatabase);
			m_ImportProps.setProperty("RdbmsSource_IdmsSqlConnectionString", szConnectionString);
		}
	}

	/**
	 * Read agent, SVC and database number of the Adabas data source (or output target),
	 * store SVC and database number in the collected Adabas data and the agent in the
	 * import properties.
	 */
	private void getAdabasInfoFromDataSource() throws Exception
	{
		String szAgent = "";
		String szSvc = "0";
		String szDbNr = "";
		String szGroupId = m_ImportProps.getProperty("GroupId");
		// Adabas reads its source name from "Host_DataSource", not "RdbmsSource_Source".
		String szDataSource = m_ImportProps.getProperty("Host_DataSource");
		String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
		String szConnectionString = "";

		// The data source name wins over the output target, as in the RDBMS readers.
		if (szDataSource != null && szDataSource.length() > 0)
		{
			ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "ADABAS", szDataSource,
					TimeStamp.getNowUTC());
			if (DataSources != null && DataSources.size() > 0)
			{
				RepoDataSource DataSource = DataSources.get(0);
				szAgent = DataSource.m_szAgentName;
				szConnectionString = DataSource.m_szConnectionString;
				DataSources.clear();
			}
			else
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.",
						new Object[]{"ADABAS", szDataSource}));
				reportErrorMessages(true);
			}
		}
		else if (szOutputTarget != null && szOutputTarget.length() > 0)
		{
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget,
					TimeStamp.getNowUTC());
			if (OutputTargets != null && OutputTargets.size() > 0)
			{
				RepoOutputTarget OutputTarget = OutputTargets.get(0);
				szAgent = OutputTarget.m_szAgentName;
				szConnectionString = OutputTarget.m_szConnectionString;
				OutputTargets.clear();
			}
			else
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.",
						new Object[]{szOutputTarget}));
				reportErrorMessages(true);
			}
		}

		// SVC and database number are written only when both agent and connection string were
		// found; otherwise any collected data stays unchanged.
		if (szAgent.length() > 0 && szConnectionString.length() > 0)
		{
			szSvc = AgentCommunication.getValueParm(szConnectionString, "SVC", ";");
			szDbNr = AgentCommunication.getValueParm(szConnectionString, "DBNR", ";");
			// The cast throws ClassCastException if something other than AdabasCollectedData is
			// stored under this key.
			AdabasCollectedData colData = (AdabasCollectedData) m_ImportProps.get("HostAdabas_CollectedData");
			// The collected data object is created once and reused, so values set elsewhere on it
			// are kept and only SVC and database number are overwritten.
			if (colData == null)
			{
				colData = new AdabasCollectedData();
				m_ImportProps.put("HostAdabas_CollectedData", colData);
			}
			colData.m_szSvc = szSvc;
			colData.m_szAdabasObjectDbNr = szDbNr;
			// The agent goes under "DataSource_Agent", not the "RdbmsSource_Agent" key used by the
			// RDBMS readers.
			m_ImportProps.remove("DataSource_Agent");
			m_ImportProps.setProperty("DataSource_Agent", szAgent);
		}
	}

}
