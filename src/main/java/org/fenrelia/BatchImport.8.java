package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs an import without user interaction. Each doImport* resolves connection info into
 * m_ImportProps and lists tables through the agent. It keeps the tables whose creator and name
 * match the configured regular expressions and hands them to Import. Problems are collected in
 * m_szErrorMessages and passed to reportErrorMessages.
 */
public class BatchImport
{
	/**
	 * Shared with every Import created here. The import methods read connection settings from it
	 * and write derived keys back, such as RdbmsSource_TableTreeData and the DB2 keys.
	 */
	Properties m_ImportProps = new Properties();
	ArrayList<String> m_szErrorMessages = new ArrayList<String>();
	ImportTrace m_ImportTrace = new ImportTrace(true);
	/**
	 * Agent calls leave their last error text in szLastMessage. The import methods reset it and
	 * test its length to tell an agent failure from a genuinely empty result.
	 */
	Environment m_Environment = new Environment();

	Globalization m_Lang;

	/****************************************************************************/
	/* doImportIdmsSql */
	/****************************************************************************/
	private ImportResultStruct doImportIdmsSql() throws Exception
	{
		/*===================================*/
		/* get connection info               */
		/*===================================*/
		getIdmsSqlInfoFromRdbmsSource();

		/*===================================*/
		/* check if outputtargetname needed  */
		/*===================================*/
		checkForOutputTargetNameNeeded();

		/*===================================*/
		/* obtain agent                      */
		/*===================================*/
		String szRdbmsAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
		// The agent name is passed to every agent call below. The platform is read alongside it
		// from the properties.
		String szAgentPlatform = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");

		/*===================================*/
		/* obtain some other params          */
		/*===================================*/
		String szRdbmsIdmsSqlDictionary = m_ImportProps.getProperty("RdbmsSource_IdmsSqlDictionary");
		String szRdbmsIdmsSqlDatabase = m_ImportProps.getProperty("RdbmsSource_IdmsSqlDatabase");
		String szRdbmsIdmsSqlConnStr = m_ImportProps.getProperty("RdbmsSource_IdmsSqlConnectionString");

		/*===================================*/
		/* loop through selected creators    */
		/*===================================*/
		String szRdbmsTableCreator = m_ImportProps.getProperty("RdbmsSource_TableCreator");
		// Creators are listed first, then tables are fetched with one agent call per matching
		// creator. The total number of calls grows with the number of creators the pattern
		// selects.
		String szRdbmsTableName = m_ImportProps.getProperty("RdbmsSource_TableName");
		boolean bFoundMatchingCreator = false;
		ArrayList<ImportTableStructure> TablesToImport = new ArrayList<ImportTableStructure>();
		// This is cleared before the first agent call so that only text raised during this run
		// decides whether a null or empty result is reported as an agent error.
		m_Environment.szLastMessage = new String("");
		// A null result with a message is reported as an agent error. A null result without a
		// message, or an empty array, leaves bFoundMatchingCreator false and produces the
		// creator-pattern message instead.
		String[] szCreators = ImportAgentAccess.IdmsSql_GetList_Creators(szRdbmsAgent, szRdbmsIdmsSqlDictionary, szRdbmsIdmsSqlDatabase, szRdbmsIdmsSqlConnStr);
		if (szCreators != null)
		{
			// Pattern.compile throws NullPointerException when RdbmsSource_TableCreator is missing
			// and PatternSyntaxException when it is invalid. Either happens only if the agent
			// returned a non-null creator list.
			Pattern patternCreator = Pattern.compile(szRdbmsTableCreator);
			Pattern patternTable;
			for (String szCreator:szCreators)
			{
				Matcher matcherCreator = patternCreator.matcher(szCreator);
				// find() accepts a match anywhere in the creator name, so the pattern "SYS" also
				// selects "MYSYSTEM" and "SYS1". Anchor it as "^SYS$" to select exactly one
				// creator. The same applies to the table pattern below.
				if (matcherCreator.find())
				{
					/*============================================*/
					/* select all matching Tables within          */
					/*============================================*/
					bFoundMatchingCreator = true;
					ArrayList<ImportTableStructure> Tables = ImportAgentAccess.IdmsSql_GetList_Tables(szRdbmsAgent, szRdbmsIdmsSqlDictionary, szRdbmsIdmsSqlDatabase, szRdbmsIdmsSqlConnStr, szCreator);
					if ((Tables != null) && ( Tables.size() > 0))
					{
						// The table pattern is compiled only once a matching creator returns
						// tables. A null or malformed RdbmsSource_TableName therefore fails here,
						// after the agent has been contacted, and goes unnoticed when no creator
						// yields any table.
						patternTable = Pattern.compile(szRdbmsTableName);
						for (ImportTableStructure Table:Tables)
						{
							// Alias entries are excluded before the name is tested, so an alias
							// never reaches TablesToImport even when its name matches.
							if (Table.m_cTableType != 'A') /* do not include Alias tables */
							{
								Matcher matcherTable = patternTable.matcher(Table.m_szName);
								if (matcherTable.find())
									TablesToImport.add(Table);
							}
						}
					}
					else if (m_Environment.szLastMessage.length() > 0)
					{
						// An empty table list with no agent message is skipped silently. The
						// creator still counts as matched, so such a run ends with the
						// table-pattern message rather than an agent error.
						m_szErrorMessages.add(m_Lang.GetText("Error while retrieving table list from the agent:"));
						m_szErrorMessages.add(m_Environment.szLastMessage);
						reportErrorMessages(true);
					}
				}
			}
		}
		else if (m_Environment.szLastMessage.length() > 0)
		{
			m_szErrorMessages.add(m_Lang.GetText("Error while retrieving creator list from the agent:"));
			m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		// These checks are reached after an agent-error report only if reportErrorMessages
		// returns. In that case a failed creator fetch is followed by the creator-pattern message
		// as well.
		if (!bFoundMatchingCreator)
		{
			m_szErrorMessages.add(m_Lang.GetText("The specified creator pattern did not match to any available creator."));
			reportErrorMessages(true);
		}
		else if (TablesToImport.size() == 0)
		{
			m_szErrorMessages.add(m_Lang.GetText("The specified table pattern did not match to any available table."));
			reportErrorMessages(true);
		}

		/*====================================================*/
		/* do the import                                      */
		/*====================================================*/
		m_ImportProps.put("RdbmsSource_TableTreeData", TablesToImport);
		// The table list is stored with put, not setProperty. Properties.getProperty returns null
		// for non-String values, so this entry must be read with get. If the reports above
		// returned, the list may be empty.
		Import classImport = new Import(m_ImportProps, true, m_Environment);
		// The Import shares this trace and m_Environment, so any szLastMessage set during the
		// import is visible in the check below.
		classImport.m_ImportTrace = m_ImportTrace;
		ImportResultStruct IRS = new ImportResultStruct();
		classImport.doImportIdmsSql(IRS);
		// A non-zero m_nRc marks failure. The import's own message is added first, then the
		// agent's last message when one exists.
		if (IRS.m_nRc != 0)
		{
			m_szErrorMessages.add(IRS.m_szErrMsg);
			if (m_Environment.szLastMessage.length() > 0)
				m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		return(IRS);
	}

	/****************************************************************************/
	/* doImportOdbc) */
	/****************************************************************************/
	private ImportResultStruct doImportOdbc() throws Exception
	{
		/*===================================*/
		/* get connection info               */
		/*===================================*/
		getOdbcInfoFromRdbmsSource();

		/*===================================*/
		/* check if outputtargetname needed  */
		/*===================================*/
		checkForOutputTargetNameNeeded();

		/*===================================*/
		/* obtain agent                      */
		/*===================================*/
		String szRdbmsAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
		String szOdbcDsn = m_ImportProps.getProperty("RdbmsSource_OdbcDsn");
		String szOdbcUsername = m_ImportProps.getProperty("RdbmsSource_OdbcUsername");
		String szOdbcPassword = m_ImportProps.getProperty("RdbmsSource_OdbcPassword");

		/*===================================*/
		/* loop through selected creators    */
		/*===================================*/
		String szRdbmsTableCreator = m_ImportProps.getProperty("RdbmsSource_TableCreator");
		String szRdbmsTableName = m_ImportProps.getProperty("RdbmsSource_TableName");
		String szConnectionString = m_ImportProps.getProperty("RdbmsSource_OdbcConnectionString");
		boolean bFoundMatchingCreator = false;
		ArrayList<ImportTableStructure> TablesToImport = new ArrayList<ImportTableStructure>();
		m_Environment.szLastMessage = new String("");
		ArrayList<ImportTableStructure> Tables;
		// A non-empty ODBC connection string takes precedence. The DSN-less call is used and DSN,
		// user name and password are ignored. A null or "" string falls back to DSN login.
		if ((szConnectionString != null) && (szConnectionString.length() >0))
			Tables = ImportAgentAccess.Odbc_GetList_Tables_DsnLess(szRdbmsAgent, szConnectionString);
		else
			Tables = ImportAgentAccess.Odbc_GetList_Tables(szRdbmsAgent, szOdbcDsn, szOdbcUsername, szOdbcPassword);
		if ((Tables != null) && (Tables.size() != 0))
		{
			// Both patterns are compiled once, and only when the agent returned at least one
			// table. A null or invalid pattern is therefore not detected when the list is empty.
			Pattern patternCreator = Pattern.compile(szRdbmsTableCreator);
			Pattern patternTable = Pattern.compile(szRdbmsTableName);
			for (ImportTableStructure Table:Tables)
			{
				if (Table.m_cTableType != 'A') /* do not include Alias tables */
				{
					Matcher matcherCreator = patternCreator.matcher(Table.m_szCreator);
					if (matcherCreator.find())
					{
						// Here a creator counts as matched only through a non-alias table. A
						// creator that owns nothing but aliases therefore yields the
						// creator-pattern message. In the per-creator variants, matching the
						// creator name alone sets the flag.
						bFoundMatchingCreator = true;
						Matcher matcherTable = patternTable.matcher(Table.m_szName);
						if (matcherTable.find())
							TablesToImport.add(Table);
					}
				}
			}
		}
		else if (m_Environment.szLastMessage.length() > 0)
		{
			m_szErrorMessages.add(m_Lang.GetText("Error while retrieving ODBC tables from the agent:"));
			m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		if (!bFoundMatchingCreator)
		{
			m_szErrorMessages.add(m_Lang.GetText("The specified creator pattern did not match to any available creator."));
			reportErrorMessages(true);
		}
		else if (TablesToImport.size() == 0)
		{
			m_szErrorMessages.add(m_Lang.GetText("The specified table pattern did not match to any available table."));
			reportErrorMessages(true);
		}

		/*====================================================*/
		/* do the import                                      */
		/*====================================================*/
		m_ImportProps.put("RdbmsSource_TableTreeData", TablesToImport);
		Import classImport = new Import(m_ImportProps, true, m_Environment);
		classImport.m_ImportTrace = m_ImportTrace;
		ImportResultStruct IRS = new ImportResultStruct();
		classImport.doImportOdbc(IRS);
		if (IRS.m_nRc != 0)
		{
			m_szErrorMessages.add(IRS.m_szErrMsg);
			if (m_Environment.szLastMessage.length() > 0)
				m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		return(IRS);
	}

	/****************************************************************************/
	/* doImportOracle) */
	/****************************************************************************/
	private ImportResultStruct doImportOracle() throws Exception
	{
		/*===================================*/
		/* get connection info               */
		/*===================================*/
		getOracleInfoFromRdbmsSource();

		/*===================================*/
		/* check if outputtargetname needed  */
		/*===================================*/
		checkForOutputTargetNameNeeded();

		/*===================================*/
		/* obtain agent                      */
		/*===================================*/
		String szRdbmsAgent = m_ImportProps.getProperty("RdbmsSource_Agent");

		/*===================================*/
		/* obtain some other params          */
		/*===================================*/
		String szOracleNetServiceName = m_ImportProps.getProperty("RdbmsSource_OraNetServiceName");
		String szOracleUsername = m_ImportProps.getProperty("RdbmsSource_OraUsername");
		String szOraclePassword = m_ImportProps.getProperty("RdbmsSource_OraPassword");

		/*===================================*/
		/* loop through selected creators    */
		/*===================================*/
		String szRdbmsTableCreator = m_ImportProps.getProperty("RdbmsSource_TableCreator");
		String szRdbmsTableName = m_ImportProps.getProperty("RdbmsSource_TableName");
		boolean bFoundMatchingCreator = false;
		ArrayList<ImportTableStructure> TablesToImport = new ArrayList<ImportTableStructure>();
		m_Environment.szLastMessage = new String("");
		// The creator list and each per-creator table list are fetched with the same net service
		// name and credentials.
		String[] szCreators = ImportAgentAccess.Oracle_GetList_Creators(szRdbmsAgent, szOracleNetServiceName, szOracleUsername, szOraclePassword);
		if (szCreators != null)
		{
			Pattern patternCreator = Pattern.compile(szRdbmsTableCreator);
			Pattern patternTable;
			for (String szCreator:szCreators)
			{
				Matcher matcherCreator = patternCreator.matcher(szCreator);
				if (matcherCreator.find())
				{
					/*============================================*/
					/* select all matching Tables within          */
					/*============================================*/
					bFoundMatchingCreator = true;
					ArrayList<ImportTableStructure> Tables = ImportAgentAccess.Oracle_GetList_Tables(szRdbmsAgent, szOracleNetServiceName, szOracleUsername, szOraclePassword, szCreator);
					if ((Tables != null) && ( Tables.size() > 0))
					{
						patternTable = Pattern.compile(szRdbmsTableName);
						for (ImportTableStructure Table:Tables)
						{
							if (Table.m_cTableType != 'A') /* do not include Alias tables */
							{
								Matcher matcherTable = patternTable.matcher(Table.m_szName);
								if (matcherTable.find())
									TablesToImport.add(Table);
							}
						}
					}
					else if (m_Environment.szLastMessage.length() > 0)
					{
						m_szErrorMessages.add(m_Lang.GetText("Error while retrieving table list from the agent:"));
						m_szErrorMessages.add(m_Environment.szLastMessage);
						reportErrorMessages(true);
					}
				}
			}
		}
		else if (m_Environment.szLastMessage.length() > 0)
		{
			m_szErrorMessages.add(m_Lang.GetText("Error while retrieving creator list from the agent:"));
			m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		if (!bFoundMatchingCreator)
		{
			m_szErrorMessages.add(m_Lang.GetText("The specified creator pattern did not match to any available creator."));
			reportErrorMessages(true);
		}
		else if (TablesToImport.size() == 0)
		{
			m_szErrorMessages.add(m_Lang.GetText("The specified table pattern did not match to any available table."));
			reportErrorMessages(true);
		}

		/*====================================================*/
		/* do the import                                      */
		/*====================================================*/
		m_ImportProps.put("RdbmsSource_TableTreeData", TablesToImport);
		Import classImport = new Import(m_ImportProps, true, m_Environment);
		classImport.m_ImportTrace = m_ImportTrace;
		ImportResultStruct IRS = new ImportResultStruct();
		classImport.doImportOracle(IRS);
		if (IRS.m_nRc != 0)
		{
			m_szErrorMessages.add(IRS.m_szErrMsg);
			if (m_Environment.szLastMessage.length() > 0)
				m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		return(IRS);
	}

	/****************************************************************************/
	/* doImportInformix */
	/****************************************************************************/
	private ImportResultStruct doImportInformix() throws Exception
	{
		/*===================================*/
		/* get connection info               */
		/*===================================*/
		getInformixInfoFromRdbmsSource();

		/*===================================*/
		/* check if outputtargetname needed  */
		/*===================================*/
		checkForOutputTargetNameNeeded();

		/*===================================*/
		/* obtain agent                      */
		/*===================================*/
		String szRdbmsAgent = m_ImportProps.getProperty("RdbmsSource_Agent");

		/*===================================*/
		/* obtain some other params          */
		/*===================================*/
		String szInformixConnStr = m_ImportProps.getProperty("RdbmsSource_InformixConnectString");

		/*===================================*/
		/* loop through selected creators    */
		/*===================================*/
		String szRdbmsTableCreator = m_ImportProps.getProperty("RdbmsSource_TableCreator");
		String szRdbmsTableName = m_ImportProps.getProperty("RdbmsSource_TableName");
		boolean bFoundMatchingCreator = false;
		ArrayList<ImportTableStructure> TablesToImport = new ArrayList<ImportTableStructure>();
		m_Environment.szLastMessage = new String("");
		// As with ODBC, every table comes back from one call and is filtered locally by
		// m_szCreator, instead of listing creators first.
		ArrayList<ImportTableStructure> Tables = ImportAgentAccess.Informix_GetList_Tables(szRdbmsAgent, szInformixConnStr);
		if ((Tables != null) && ( Tables.size() != 0))
		{
			Pattern patternCreator = Pattern.compile(szRdbmsTableCreator);
			Pattern patternTable = Pattern.compile(szRdbmsTableName);
			for (ImportTableStructure Table:Tables)
			{
				if (Table.m_cTableType != 'A') /* do not include Alias tables */
				{
					Matcher matcherCreator = patternCreator.matcher(Table.m_szCreator);
					if (matcherCreator.find())
					{
						/*============================================*/
						/* select all matching Tables within          */
						/*============================================*/
						bFoundMatchingCreator = true;
						Matcher matcherTable = patternTable.matcher(Table.m_szName);
						if (matcherTable.find())
							TablesToImport.add(Table);
					}
				}
			}
		}
		else if (m_Environment.szLastMessage.length() > 0)
		{
			m_szErrorMessages.add(m_Lang.GetText("Error while retrieving Informix tables from the agent:"));
			m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		if (!bFoundMatchingCreator)
		{
			m_szErrorMessages.add(m_Lang.GetText("The specified creator pattern did not match to any available creator."));
			reportErrorMessages(true);
		}
		else if (TablesToImport.size() == 0)
		{
			m_szErrorMessages.add(m_Lang.GetText("The specified table pattern did not match to any available table."));
			reportErrorMessages(true);
		}

		/*====================================================*/
		/* do the import                                      */
		/*====================================================*/
		m_ImportProps.put("RdbmsSource_TableTreeData", TablesToImport);
		Import classImport = new Import(m_ImportProps, true, m_Environment);
		classImport.m_ImportTrace = m_ImportTrace;
		ImportResultStruct IRS = new ImportResultStruct();
		classImport.doImportInformix(IRS);
		if (IRS.m_nRc != 0)
		{
			m_szErrorMessages.add(IRS.m_szErrMsg);
			if (m_Environment.szLastMessage.length() > 0)
				m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		return(IRS);
	}

	/****************************************************************************/
	/* getDb2InfoFromRdbmsSource) */
	/****************************************************************************/
	private void getDb2InfoFromRdbmsSource() throws Exception
	{
		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szAgent = "";
		String szDB2Name = "";
		String szAgentPlatform = "";

		String szRdbmsSource = m_ImportProps.getProperty("RdbmsSource_Source");
		String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
		String szConnectionString = "";
		ArrayList<RepoDataSource> DataSources;
		ArrayList<RepoOutputTarget> OutputTargets;

		/*===================================*/
		/* obtain DataSource definition:     */
		/*===================================*/
		if ((szRdbmsSource != null) && (szRdbmsSource.length() > 0))
		{
			// A named data source takes precedence over OutputTarget. When both are empty, nothing
			// is looked up and the properties below are left as they were. All repository lookups
			// use the current UTC time.
			DataSources = RepoDataSource.get(szGroupId,"DB2", szRdbmsSource, TimeStamp.getNowUTC());
			if ((DataSources == null) || (DataSources.size() <= 0))
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.", new Object[]{"DB2", szRdbmsSource}));
				reportErrorMessages(true);
			}
			else
			{
				// Only the first returned data source is used; any further entries are ignored.
				RepoDataSource DataSource = DataSources.get(0);
				szAgent = DataSource.m_szAgentName;
				szConnectionString = DataSource.m_szConnectionString;
				DataSources.clear();
			}
		}
		else if ((szOutputTarget != null) && (szOutputTarget.length() > 0))
		{
			OutputTargets= RepoOutputTarget.get(szGroupId, szOutputTarget, TimeStamp.getNowUTC());
			if ((OutputTargets == null) || (OutputTargets.size() <= 0))
			{
				m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.", new Object[]{szOutputTarget}));
				reportErrorMessages(true);
			}
			else
			{
				RepoOutputTarget OutputTarget = OutputTargets.get(0);
				szAgent = OutputTarget.m_szAgentName;
				szConnectionString = OutputTarget.m_szConnectionString;
				OutputTargets.clear();
			}
		}
		// The properties are rewritten only when both an agent and a connection string were found.
		// Otherwise any RdbmsSource_* values already present stay in effect.
		if ((szAgent.length() > 0) && (szConnectionString.length() > 0))
		{
			// The database name is taken from the DATABASE key of the ';'-separated connection
			// string.
			szDB2Name = AgentCommunication.getValueParm(szConnectionString, "DATABASE",";");

			/*===================================*/
			/* get agent platform from repo      */
			/*===================================*/
			ArrayList<RepoAgent> Agents;
			Agents = RepoAgent.get(szGroupId, szAgent, TimeStamp.getNowUTC());
			// Exactly one agent entry is required. Zero or several entries are both reported as a
			// missing agent, and szAgentPlatform then stays "" when written below.
			if ((Agents == null) || (Agents.size() != 1))
			{
				m_szErrorMessages.add(m_Lang.GetText("The agent '%s' specified within the datasource '%s' does not exist.", new Object[]{szAgent, szRdbmsSource}));
				reportErrorMessages(true);
			}
			else
			{
				RepoAgent Agent;
				Agent = Agents.get(0);
				szAgentPlatform = Agent.m_szPlatform;
				Agents.clear();
			}

			/*===================================*/
			/* add info to process properties    */
			/*===================================*/
			m_ImportProps.remove("RdbmsSource_Agent");
			m_ImportProps.remove("RdbmsSource_AgentPlatform");
			m_ImportProps.remove("RdbmsSource_DB2ConnectionString");
			m_ImportProps.remove("RdbmsSource_DB2Name");
			m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
			m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
			m_ImportProps.setProperty("RdbmsSource_DB2ConnectionString", szConnectionString);
			m_ImportProps.setProperty("RdbmsSource_DB2Name", szDB2Name);
		}
	}

	/****************************************************************************/
	/* doImportMssql */
	/****************************************************************************/
	private ImportResultStruct doImportMssql() throws Exception
	{
		/*===================================*/
		/* get connection info               */
		/*===================================*/
		getMssqlInfoFromRdbmsSource();

		/*===================================*/
		/* check if outputtargetname needed  */
		/*===================================*/
		checkForOutputTargetNameNeeded();

		/*===================================*/
		/* obtain agent                      */
		/*===================================*/
		String szRdbmsAgent = m_ImportProps.getProperty("RdbmsSource_Agent");

		/*===================================*/
		/* obtain some other params          */
		/*===================================*/
		String szMssqlServer = m_ImportProps.getProperty("RdbmsSource_MssqlServer");
		String szMssqlDatabase = m_ImportProps.getProperty("RdbmsSource_MssqlDatabase");
		String szMssqlUsername = m_ImportProps.getProperty("RdbmsSource_MssqlUsername");
		String szMssqlPassword = m_ImportProps.getProperty("RdbmsSource_MssqlPassword");
		String szMssqlTrustedCon = m_ImportProps.getProperty("RdbmsSource_MssqlTrustedConnection");
		String szMssqlDriver = m_ImportProps.getProperty("RdbmsSource_MssqlDriver");
		String szConnectionString = m_ImportProps.getProperty("RdbmsSource_MssqlConnectionString");


		/*===================================*/
		/* loop through selected creators    */
		/*===================================*/
		String szRdbmsTableCreator = m_ImportProps.getProperty("RdbmsSource_TableCreator");
		String szRdbmsTableName = m_ImportProps.getProperty("RdbmsSource_TableName");
		boolean bFoundMatchingCreator = false;
		ArrayList<ImportTableStructure> TablesToImport = new ArrayList<ImportTableStructure>();
		m_Environment.szLastMessage = new String("");
		// All login variants (server, database, user, password, trusted flag, driver and full
		// connection string) are passed unchanged to both the creator call and every table call.
		String[] szCreators = ImportAgentAccess.Mssql_GetList_Creators(szRdbmsAgent, szMssqlServer, szMssqlDatabase, szMssqlUsername, szMssqlPassword, szMssqlTrustedCon, szMssqlDriver, szConnectionString);
		if (szCreators != null)
		{
			Pattern patternCreator = Pattern.compile(szRdbmsTableCreator);
			Pattern patternTable;
			for (String szCreator:szCreators)
			{
				Matcher matcherCreator = patternCreator.matcher(szCreator);
				if (matcherCreator.find())
				{
					/*============================================*/
					/* select all matching Tables within          */
					/*============================================*/
					bFoundMatchingCreator = true;
					ArrayList<ImportTableStructure> Tables = ImportAgentAccess.Mssql_GetList_Tables(szRdbmsAgent, szMssqlServer, szMssqlDatabase, szMssqlUsername, szMssqlPassword, szMssqlTrustedCon, szMssqlDriver, szConnectionString, szCreator);
					if ((Tables != null) && (Tables.size() > 0))
					{
						patternTable = Pattern.compile(szRdbmsTableName);
						for (ImportTableStructure Table:Tables)
						{
							if (Table.m_cTableType != 'A') /* do not include Alias tables */
							{
								Matcher matcherTable = patternTable.matcher(Table.m_szName);
								if (matcherTable.find())
									TablesToImport.add(Table);
							}
						}
					}
					else if (m_Environment.szLastMessage.length() > 0)
					{
						m_szErrorMessages.add(m_Lang.GetText("Error while retrieving table list from the agent:"));
						m_szErrorMessages.add(m_Environment.szLastMessage);
						reportErrorMessages(true);
					}
				}
			}
		}
		else if (m_Environment.szLastMessage.length() > 0)
		{
			m_szErrorMessages.add(m_Lang.GetText("Error while retrieving creator list from the agent:"));
			m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		if (!bFoundMatchingCreator)
		{
			m_szErrorMessages.add(m_Lang.GetText("The specified creator pattern did not match to any available creator."));
			reportErrorMessages(true);
		}
		else if (TablesToImport.size() == 0)
		{
			m_szErrorMessages.add(m_Lang.GetText("The specified table pattern did not match to any available table."));
			reportErrorMessages(true);
		}

		/*====================================================*/
		/* do the import                                      */
		/*====================================================*/
		m_ImportProps.put("RdbmsSource_TableTreeData", TablesToImport);
		Import classImport = new Import(m_ImportProps, true, m_Environment);
		classImport.m_ImportTrace = m_ImportTrace;
		ImportResultStruct IRS = new ImportResultStruct();
		classImport.doImportMssql(IRS);
		if (IRS.m_nRc != 0)
		{
			m_szErrorMessages.add(IRS.m_szErrMsg);
			if (m_Environment.szLastMessage.length() > 0)
				m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		return(IRS);
	}


}
