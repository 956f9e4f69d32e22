package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

public class Import {

	/**
	 * Import result codes are grouped in ranges by kind, and 0 means success.
	 */
	static final int IMPORT_NO_ERROR =									0;
	static final int IMPORT_ADABAS_NO_CHANGE_IN_TABLE =					1;
	static final int IMPORT_CANCELLED =									10;

	static final int IMPORT_ERROR_REPOSITORY_OPEN =						50;
	static final int IMPORT_ERROR_REPOSITORY_CLOSE =					51;
	static final int IMPORT_ERROR_REPOSITORY_LOCK =						52;
	static final int IMPORT_ERROR_TIMEOUT_REPOSITORY_LOCK =				53;

	static final int IMPORT_ERROR_TRANSACTION_START =					100;
	static final int IMPORT_ERROR_TRANSACTION_END =						101;

	static final int IMPORT_ERROR_WRITING_INPUT_TABLE =					110;
	static final int IMPORT_ERROR_WRITING_ALIAS_INPUT_TABLE =			111;
	static final int IMPORT_ERROR_WRITING_OUTPUT_TABLE =				112;
	static final int IMPORT_ERROR_TERMINATING_INPUT_TABLE =				113;
	static final int IMPORT_ERROR_TERMINATING_OUTPUT_TABLE =			114;

	static final int IMPORT_ERROR_WRITING_INPUT_FIELD =					120;
	static final int IMPORT_ERROR_WRITING_OUTPUT_FIELD =				121;
	static final int IMPORT_ERROR_WRITING_INPUT_FIELD_TABLE =			122;
	static final int IMPORT_ERROR_WRITING_OUTPUT_FIELD_TABLE =			123;

	static final int IMPORT_ERROR_WRITING_REPL_LINK =					130;
	static final int IMPORT_ERROR_WRITING_REPL_RULE =					140;

	static final int IMPORT_ERROR_READING_DB2_COMMENTS =				200;
	static final int IMPORT_ERROR_READING_DB2_DEFAULT_VALUES =			201;
	static final int IMPORT_ERROR_READING_DB2_TABLE_STRUCTURE =			202;
	static final int IMPORT_ERROR_READING_ORACLE_TABLE_STRUCTURE = 		205;
	static final int IMPORT_ERROR_READING_MSSQL_TABLE_STRUCTURE = 		210;
	static final int IMPORT_ERROR_READING_INFORMIX_TABLE_STRUCTURE =	215;
	static final int IMPORT_ERROR_READING_EXASOL_TABLE_STRUCTURE =		220;
	static final int IMPORT_ERROR_READING_TERADATA_TABLE_STRUCTURE =	225;
	static final int IMPORT_ERROR_READING_ODBC_TABLE_STRUCTURE = 		230;
	static final int IMPORT_ERROR_READING_POSTGRESQL_TABLE_STRUCTURE =	235;
	static final int IMPORT_ERROR_READING_MYSQL_TABLE_STRUCTURE =		240;
	static final int IMPORT_ERROR_READING_IDMSSQL_TABLE_STRUCTURE =		245;

	static final int IMPORT_ERROR_EVALUATING_COBOL_TABLE_STRUCTURE =	250;
	static final int IMPORT_ERROR_EVALUATING_PLI_TABLE_STRUCTURE = 		251;
	static final int IMPORT_ERROR_EVALUATING_ASSEMBLER_TABLE_STRUCTURE = 252;
	static final int IMPORT_ERROR_EVALUATING_RPG_TABLE_STRUCTURE = 		253;
	static final int IMPORT_ERROR_EVALUATING_IDMS_TABLE_STRUCTURE =		254;
	static final int IMPORT_ERROR_EVALUATING_SMF_TABLE_STRUCTURE = 		255;
	static final int IMPORT_ERROR_EVALUATING_DB2UNLOAD_TABLE_STRUCTURE = 256;
	static final int IMPORT_ERROR_EVALUATING_ADABAS_TABLE_STRUCTURE = 	257;
	static final int IMPORT_ERROR_EVALUATING_ADABASREP_TABLE_STRUCTURE = 258;
	static final int IMPORT_ERROR_EVALUATING_DATACOM_TABLE_STRUCTURE =	259;
	static final int IMPORT_ERROR_WRITING_DLI_AKEY = 					260;
	static final int IMPORT_ERROR_EVALUATING_DB2REPORT_TABLE_STRUCTURE = 261;
	static final int IMPORT_ERROR_READING_MARIADB_TABLE_STRUCTURE =		262;
	static final int IMPORT_ERROR_EVALUATING_BD_JSON_TABLE_STRUCTURE =	263;
	static final int IMPORT_ERROR_EVALUATING_BD_AVRO_TABLE_STRUCTURE =	264;
	static final int IMPORT_ERROR_EVALUATING_MONGODB_TABLE_STRUCTURE =	265;

	static final int IMPORT_ERROR_DELETING_OLD_SQL_HISTORY =			300;
	static final int IMPORT_ERROR_WRITING_NEW_SQL_HISTORY =				301;
	static final int IMPORT_ERROR_DELETING_OLD_SQL_PARTITION =			302;
	static final int IMPORT_ERROR_WRITING_NEW_SQL_PARTITION =			303;
	static final int IMPORT_ERROR_TERMINATE_COMPDICT_DATA =				304;
	static final int IMPORT_ERROR_WRITING_NEW_COMPDICT_DATA =			305;
	static final int IMPORT_ERROR_WRITING_DB2_MVS_TABLEVERSION = 		306;
	static final int IMPORT_ERROR_DELETING_REPLACED_INPUT_TABLE =		307;
	static final int IMPORT_ERROR_DELETING_REPLACED_OUTPUT_TABLE =		308;
	static final int IMPORT_ERROR_DELETING_OLD_DLI_AKEY =				309;
	static final int IMPORT_ERROR_TERMINATE_OLD_DLI_AKEY =				310;
	static final int IMPORT_ERROR_DELETING_OLD_OUTPUT_IDMS_PATHS =		311;
	static final int IMPORT_ERROR_TERMINATE_OLD_OUTPUT_IDMS_PATHS =		312;
	static final int IMPORT_ERROR_WRITING_OUTPUT_IDMS_PATHS =			313;
	static final int IMPORT_ERROR_EXCEEDING_MAX_OUTPUT_IDMS_PATHS =		314;
	static final int IMPORT_ERROR_EXCEEDING_MAX_OUTPUT_IDMS_PATH_STEPS =315;
	static final int IMPORT_ERROR_DELETING_OLD_INPUT_IDMS_OWNERDATA =	316;
	static final int IMPORT_ERROR_TERMINATE_OLD_INPUT_IDMS_OWNERDATA =	317;
	static final int IMPORT_ERROR_WRITING_INPUT_IDMS_OWNERDATA =		318;
	static final int IMPORT_ERROR_DELETING_OLD_INPUT_IDMS_PATHDATA =	319;
	static final int IMPORT_ERROR_TERMINATE_OLD_INPUT_IDMS_PATHDATA =	320;
	static final int IMPORT_ERROR_WRITING_INPUT_IDMS_PATHDATA =			321;
	static final int IMPORT_ERROR_TERMINATE_OLD_ADABAS_LF =				322;
	static final int IMPORT_ERROR_DELETING_OLD_ADABAS_LF =				323;
	static final int IMPORT_ERROR_WRITING_ADABAS_LF =					324;

	static final int IMPORT_ERROR_LICENCE_VOLUME_VIOLATED =				400;

	static final int IMPORT_ERROR_JOURNAL_TYPE_FIELD_EXISTS =			500;
	static final int IMPORT_ERROR_JOURNAL_TIME_FIELD_EXISTS =			501;

	static final int IMPORT_ERROR_UNKNOWN_SOURCETYPE =					1000;
	static final int IMPORT_ERROR_UNKNOWN_FILETYPE =					1001;

	/**
	 * Validity codes are a separate set from the import result codes, and they also use 0 for
	 * success.
	 */
	static final int VALIDITY_ALL_OK =									0;
	static final int VALIDITY_TABLE_ALREADY_EXISTS =					1;
	static final int VALIDITY_TABLE_ALREADY_EXISTS_IN_FUTURE = 			8;
	static final int VALIDITY_TABLE_ALREADY_EXISTS_BUT_IMPORT_COMPDICT =20;
	static final int VALIDITY_TABLE_ALREADY_EXISTS_BUT_IMPORT_LOBPSID =	22;
	static final int VALIDITY_TABLE_ALREADY_EXISTS_BUT_IMPORT_CD_AND_LOB =24;
	static final int VALIDITY_TABLE_ALREADY_EXISTS_NEED_ACTION =		30;
	static final int VALIDITY_TABLE_REIMPORT_WITH_SUBTABLE_PREFIX_CHANGE =	40;

	static final int VALIDITY_IMPORT_CANCELLED =						100;

	static final int DB2MVSCOMPDICT_MAXSIZE = 2000;

	static final String VIRT_TABLE_SUFFIX = "";

	/**
	 * Field initializers run before the constructor bodies, so currEnv is already set when the
	 * properties constructor reads its agent.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	Properties m_ImportProps = new Properties();
	ImportTrace m_ImportTrace = new ImportTrace(true);
	boolean m_bBatchImport = false;
	boolean m_bVerbose = false;
	Environment m_Environment = null;


	public Import() {
		this.m_ImportProps.clear();
	}


	public Import(Properties props) {
		this.m_ImportProps.clear();
		// The tree path is taken only when ImportFromDbTree is exactly "Y". Otherwise a Stage of
		// "12" copies SourceType into InputSourceType.
		if (props != null
			&& props.containsKey("ImportFromDbTree")
           	&& props.getProperty("ImportFromDbTree").equals("Y")) {
			this.evaluateDbTreeProps(props);
		} else if (props != null
				   && props.getProperty("Stage").equals("12")) {
			String szSourceType = props.getProperty("SourceType");
			this.m_ImportProps.setProperty("InputSourceType", szSourceType);
		}
		String szRepositoryType = currEnv.Agent.getStructRepositoryType();
		// Set to "Y" only when the repository type starts with "EXASOL". "EXASOL_X" gives "Y",
		// while "MY_EXASOL" gives "N". It is set whichever branch ran above.
		this.m_ImportProps.setProperty("IsExasolRepository", (szRepositoryType.indexOf("EXASOL") == 0 ? "Y" : "N"));
	}


	public Import(Properties props, boolean bBatchImport, Environment env) {
		// The caller's Properties object is kept itself, not a copy, so IsExasolRepository set
		// below also shows up in the caller's props.
		this.m_ImportProps = props;
		this.m_bBatchImport = bBatchImport;
		this.m_Environment = env;
		String szVerbose = this.m_ImportProps.getProperty("Import_Verbose");
		// Verbose output is on only for batch imports whose Import_Verbose is exactly "Y".
		this.m_bVerbose = (bBatchImport && szVerbose != null && szVerbose.equals("Y"));
		// The agent comes from getAgent, so an agent in the passed environment takes precedence
		// over the GUI one.
		String szRepositoryType = this.getAgent().getStructRepositoryType();
		this.m_ImportProps.setProperty("IsExasolRepository", (szRepositoryType.indexOf("EXASOL") == 0 ? "Y" : "N"));
	}


	/**
	 * The batch environment's agent is preferred, with the GUI environment as fallback. Exceptions
	 * from the fallback are swallowed, so the result can be null.
	 */
	public AgentCommunication getAgent() {
		AgentCommunication Agent = null;
		if (m_Environment != null) {
			Agent = this.m_Environment.Agent;	// could be used in batch mode
		}
		if (Agent == null) {
			try {
				Agent = currEnv.Agent;			// normal import from GUI
			} catch (Exception e) {}
		}
		return Agent;
	}


	/**
	 * This uses the same precedence as getAgent: the batch environment first, then the GUI
	 * environment. The result can be null.
	 */
	public Globalization getLanguage() {
		Globalization Lang = null;
		if (m_Environment != null) {
			Lang = this.m_Environment.Lang;		// could be used in batch mode
		}
		if (Lang == null) {
			try {
				Lang = currEnv.Lang;			// normal import from GUI
			} catch (Exception e) {}
		}
		return Lang;
	}


	/**
	 * Fills m_ImportProps from the database-tree selection. It stores the source type and a list
	 * of table structures under RdbmsSource_TableTreeData.
	 */
	private void evaluateDbTreeProps(Properties props) {
		this.m_ImportProps.setProperty("ImportFromDbTree", "Y");
		this.getAgentAndDB2NameFromRdbmsSource(props.getProperty("DbTreeSourceName"),
											   props.getProperty("DbTreeDatabase"));

		String szCreator = "", szTableName = "", szTableType = "", szDbId = "0", szObId = "0";
		if (props.containsKey("DbTreeCreator")) {
			szCreator = props.getProperty("DbTreeCreator");
		}
		if (props.containsKey("DbTreeTableName")) {
			szTableName = props.getProperty("DbTreeTableName");
		}
		if (props.containsKey("DbTreeTableType")) {
			szTableType = props.getProperty("DbTreeTableType");
		}
		if (props.containsKey("DbTreeDbid")) {
			szDbId = props.getProperty("DbTreeDbid");
		}
		if (props.containsKey("DbTreeObId")) {
			szObId = props.getProperty("DbTreeObId");
		}

		ArrayList<ImportTableStructure> Tables = new ArrayList<ImportTableStructure>();	// evaluate Tables data from Tree

		// With an empty creator nothing is listed and InputSourceType is not set. Only the empty
		// table list is stored.
		if (szCreator.length() > 0) {
			this.m_ImportProps.setProperty("DbTreeSourceName", props.getProperty("DbTreeSourceName"));
			// A non-empty agent already in m_ImportProps wins. The caller's RdbmsSource_Agent is
			// copied only when none is present or it is empty.
			if (!this.m_ImportProps.containsKey("RdbmsSource_Agent")
				|| this.m_ImportProps.getProperty("RdbmsSource_Agent").length() == 0) {
				this.m_ImportProps.setProperty("RdbmsSource_Agent", props.getProperty("RdbmsSource_Agent"));
			}
			// A single table is built from the tree only when both name and type are given.
			// Otherwise all tables of the creator are listed from the source.
			if (szTableName.length() > 0 && szTableType.length() > 0) {
				// Only the first character of the table type is used. DbId and ObId default to
				// "0", so parseInt has a number when the tree sends neither.
				ImportTableStructure Table = new ImportTableStructure(szCreator, szTableName, false, szTableType.charAt(0),
						Integer.parseInt(szDbId), Integer.parseInt(szObId));
				if (props.containsKey("DbTreeDbName")) {
					Table.m_szDbName = props.getProperty("DbTreeDbName");
				}
				if (props.containsKey("DbTreeCreateTS")) {
					Table.m_szCreateTimestamp = props.getProperty("DbTreeCreateTS");
				}
				if (props.containsKey("DbTreeModifyTS")) {
					Table.m_szModifyTimestamp = props.getProperty("DbTreeModifyTS");
				}
				// Reformats a timestamp longer than 20 characters by turning the characters at
				// positions 13, 16 and 19 into dots and keeping everything else, so the length
				// stays the same. For input shaped like "YYYY-MM-DD HH:MM:SS.ffffff" the result is
				// "YYYY-MM-DD HH.MM.SS.ffffff". Values of 20 characters or fewer pass through
				// unchanged.
				if (Table.m_szCreateTimestamp != null && Table.m_szCreateTimestamp.length() > 20) {
					Table.m_szCreateTimestamp =
						Table.m_szCreateTimestamp.substring(0, 13)
						+ "."
						+ Table.m_szCreateTimestamp.substring(14, 16)
						+ "."
						+ Table.m_szCreateTimestamp.substring(17, 19)
						+ "."
						+ Table.m_szCreateTimestamp.substring(20);
				}
				if (Table.m_szModifyTimestamp != null && Table.m_szModifyTimestamp.length() > 20) {
					Table.m_szModifyTimestamp =
						Table.m_szModifyTimestamp.substring(0, 13)
						+ "."
						+ Table.m_szModifyTimestamp.substring(14, 16)
						+ "."
						+ Table.m_szModifyTimestamp.substring(17, 19)
						+ "."
						+ Table.m_szModifyTimestamp.substring(20);
				}
				// This runs after the dot reformatting, which keeps the length, so the
				// 23-character test still applies. Six fractional digits make 26 characters, so a
				// 23-character MSSQL value gets "000" appended. For example ".fff" becomes
				// ".fff000".
				if (props.getProperty("DbTreeDatabase").equals("MSSQL")) {
					if (Table.m_szCreateTimestamp != null && Table.m_szCreateTimestamp.length() == 23) {
						Table.m_szCreateTimestamp = Table.m_szCreateTimestamp + "000";
					}
					if (Table.m_szModifyTimestamp != null && Table.m_szModifyTimestamp.length() == 23) {
						Table.m_szModifyTimestamp = Table.m_szModifyTimestamp + "000";
					}
				}
				Tables.add(Table);
			} else {
				String szAgent = this.m_ImportProps.getProperty("RdbmsSource_Agent");
				String szAgentPlatform = this.m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
				String szRdbmsDb2ConnStr = this.m_ImportProps.getProperty("RdbmsSource_DB2ConnectionString");
				if (props.getProperty("DbTreeDatabase").equals("DB2")) {
					// The first argument is true only when the agent platform string starts with
					// "z/".
					Tables = ImportAgentAccess.DB2_GetList_Tables((szAgentPlatform.startsWith("z/") ? true : false),
																   szAgent, szRdbmsDb2ConnStr, szCreator);
				} else if (props.getProperty("DbTreeDatabase").equals("ORACLE")) {
					// The connection details read below are looked up from the source name first,
					// so that lookup must stay ahead of the reads.
					getAgentAndOracleInfoFromRdbmsSource(props.getProperty("DbTreeSourceName"),
														 props.getProperty("DbTreeDatabase"));
					String szOraNetServiceName = m_ImportProps.getProperty("RdbmsSource_OraNetServiceName");
					String szOraUsername = m_ImportProps.getProperty("RdbmsSource_OraUsername");
					String szOraPassword = m_ImportProps.getProperty("RdbmsSource_OraPassword");
					Tables = ImportAgentAccess.Oracle_GetList_Tables(szAgent, szOraNetServiceName,
																	 szOraUsername, szOraPassword, szCreator);
				} else if (props.getProperty("DbTreeDatabase").equals("MSSQL")) {
					getAgentAndMssqlInfoFromRdbmsSource(props.getProperty("DbTreeSourceName"),
														props.getProperty("DbTreeDatabase"));
					String szMssqlServer = m_ImportProps.getProperty("RdbmsSource_MssqlServer");
					String szMssqlDatabase = m_ImportProps.getProperty("RdbmsSource_MssqlDatabase");
					String szMssqlUsername = m_ImportProps.getProperty("RdbmsSource_MssqlUsername");
					String szMssqlPassword = m_ImportProps.getProperty("RdbmsSource_MssqlPassword");
					String szMssqlTrustedCon = m_ImportProps.getProperty("RdbmsSource_MssqlTrustedConnection");
					String szMssqlDriver = m_ImportProps.getProperty("RdbmsSource_MssqlDriver");
					String szMssqlCS = m_ImportProps.getProperty("RdbmsSource_MssqlConnectionString");
					Tables = ImportAgentAccess.Mssql_GetList_Tables(szAgent, szMssqlServer, szMssqlDatabase,
																	szMssqlUsername, szMssqlPassword,
																	szMssqlTrustedCon, szMssqlDriver,
																	szMssqlCS, szCreator);
				} else if (props.getProperty("DbTreeDatabase").equals("INFORMIX")) {
					// the table list holds all tables; keep only those of the selected creator
					getAgentAndInformixInfoFromRdbmsSource(props.getProperty("DbTreeSourceName"),
						   	   							   props.getProperty("DbTreeDatabase"));
					String szInformixConnStr = m_ImportProps.getProperty("RdbmsSource_InformixConnectString");
					ArrayList<ImportTableStructure> AllTables = ImportAgentAccess.Informix_GetList_Tables(szAgent, szInformixConnStr);
					for (ImportTableStructure Table : AllTables) {
						if (   Table.m_szCreator.length() != 0
							&& Table.m_cTableType != ' '
							&& szCreator.equals(Table.m_szCreator)) {
							Tables.add(Table);
						}
					}
				} else if (props.getProperty("DbTreeDatabase").equals("EXASOL")) {
					getAgentAndExasolInfoFromRdbmsSource(props.getProperty("DbTreeSourceName"),
				   	   							   		 props.getProperty("DbTreeDatabase"));
					String szExasolConnStr = m_ImportProps.getProperty("RdbmsSource_ExasolConnectString");
					Tables = ImportAgentAccess.Exasol_GetList_Tables(szAgent, szExasolConnStr, szCreator);

				} else if (props.getProperty("DbTreeDatabase").equals("ODBC")) {
					getAgentAndOdbcInfoFromRdbmsSource(props.getProperty("DbTreeSourceName"),
													   props.getProperty("DbTreeDatabase"));
					String szOdbcDsn = m_ImportProps.getProperty("RdbmsSource_OdbcDsn");
					String szOdbcUsername = m_ImportProps.getProperty("RdbmsSource_OdbcUsername");
					String szOdbcPassword = m_ImportProps.getProperty("RdbmsSource_OdbcPassword");
					// As with Informix, the call returns every table. Only those with a non-empty
					// creator, a non-blank type and a creator equal to the selected one are kept.
					ArrayList<ImportTableStructure> AllTables = ImportAgentAccess.Odbc_GetList_Tables(szAgent, szOdbcDsn,
																				   					  szOdbcUsername, szOdbcPassword);
					for (ImportTableStructure Table : AllTables) {
						if (   Table.m_szCreator.length() != 0
							&& Table.m_cTableType != ' '
							&& szCreator.equals(Table.m_szCreator)) {
							Tables.add(Table);
						}
					}
				} else if (props.getProperty("DbTreeDatabase").equals("POSTGRESQL")) {
					getAgentAndPostgreSqlInfoFromRdbmsSource(props.getProperty("DbTreeSourceName"),
												   	   		 props.getProperty("DbTreeDatabase"));
					String szPostgreSqlVersion = m_ImportProps.getProperty("RdbmsSource_PostgreSqlVersion");
					String szPostgreSqlServer = m_ImportProps.getProperty("RdbmsSource_PostgreSqlServer");
					String szPostgreSqlPort = m_ImportProps.getProperty("RdbmsSource_PostgreSqlPort");
					String szPostgreSqlDatabase = m_ImportProps.getProperty("RdbmsSource_PostgreSqlDatabase");
					String szPostgreSqlUsername = m_ImportProps.getProperty("RdbmsSource_PostgreSqlUsername");
					String szPostgreSqlPassword = m_ImportProps.getProperty("RdbmsSource_PostgreSqlPassword");
					String szPostgreSqlCS = m_ImportProps.getProperty("RdbmsSource_PostgreSqlCS");
					// The port is passed as an int, so a non-numeric port value throws
					// NumberFormatException here.
					int nPostgreSqlPort = Integer.parseInt(szPostgreSqlPort);
					Tables = ImportAgentAccess.PostgreSql_GetList_Tables(szAgent, szPostgreSqlVersion,
												  	   	   		 		 szPostgreSqlServer, nPostgreSqlPort,
												  	   	   		 		 szPostgreSqlDatabase, szPostgreSqlUsername,
												  	   	   		 		 szPostgreSqlPassword, szPostgreSqlCS, szCreator);
				}
			}
			// InputSourceType is set for both the single-table and the list path. TERADATA, MYSQL,
			// MARIADB and IDMSSQL have no list branch above, so without a table name their list
			// stays empty. Any other database name leaves InputSourceType unset.
			if (props.getProperty("DbTreeDatabase").equals("DB2")) {
				this.m_ImportProps.setProperty("InputSourceType", "DB2");
			} else if (props.getProperty("DbTreeDatabase").equals("ORACLE")) {
				this.m_ImportProps.setProperty("InputSourceType", "ORACLE");
			} else if (props.getProperty("DbTreeDatabase").equals("MSSQL")) {
				this.m_ImportProps.setProperty("InputSourceType", "MSSQL");
			} else if (props.getProperty("DbTreeDatabase").equals("INFORMIX")) {
				this.m_ImportProps.setProperty("InputSourceType", "INFORMIX");
			} else if (props.getProperty("DbTreeDatabase").equals("EXASOL")) {
				this.m_ImportProps.setProperty("InputSourceType", "EXASOL");
			} else if (props.getProperty("DbTreeDatabase").equals("TERADATA")) {
				this.m_ImportProps.setProperty("InputSourceType", "TERADATA");
			} else if (props.getProperty("DbTreeDatabase").equals("MYSQL")) {
				this.m_ImportProps.setProperty("InputSourceType", "MYSQL");
			} else if (props.getProperty("DbTreeDatabase").equals("MARIADB")) {
				this.m_ImportProps.setProperty("InputSourceType", "MARIADB");
			} else if (props.getProperty("DbTreeDatabase").equals("ODBC")) {
				this.m_ImportProps.setProperty("InputSourceType", "ODBC");
			} else if (props.getProperty("DbTreeDatabase").equals("POSTGRESQL")) {
				this.m_ImportProps.setProperty("InputSourceType", "POSTGRESQL");
			} else if (props.getProperty("DbTreeDatabase").equals("IDMSSQL")) {
				this.m_ImportProps.setProperty("InputSourceType", "IDMSSQL");
			}
		}
		// The list is stored even when it is empty, which happens when the creator is blank or no
		// list branch matched. Properties.getProperty returns null for a non-String value, so
		// readers must fetch this key with get.
		this.m_ImportProps.put("RdbmsSource_TableTreeData", Tables);
	}

}
