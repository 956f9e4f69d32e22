package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import java.util.Iterator;
import org.eclipse.swt.custom.CLabel;
import java.sql.Timestamp;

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

/**
 * Results go into m_ImportProps only. Nothing is returned, and a missing DataSource is not
 * reported to the caller.
 */
private void
getAgentAndOracleInfoFromRdbmsSource
(String szRdbmsSource, String szInputSourceType)
{
/****************************************************************************
* This method finds the Oracle agent, its platform, the Oracle Net Service
* Name (aka the TNS alias), Username, Password and Oracle Connection String    
* belonging to an Oracle DataSource in the Repository.
****************************************************************************/
   String szAgent                = "";
   String szAgentPlatform        = "";
   String szOraNetServiceName    = "";
   String szOraUsername          = "";
   String szOraPassword          = "";
   
   // With a null or empty source name or type, the method does nothing, and properties from an
   // earlier call keep their values.
   if((szRdbmsSource != null && szRdbmsSource.length() > 0) &&
      (szInputSourceType != null && szInputSourceType.length() > 0))
   {
      ArrayList<RepoDataSource> DataSources = RepoDataSource.get
         (currEnv.GroupId, szInputSourceType, szRdbmsSource, TimeStamp.getNowUTC());
      // Only the first DataSource returned is used. With none, the import properties stay as they
      // were.
      if (DataSources != null && DataSources.size() != 0)
      {
         RepoDataSource DataSource = DataSources.get(0);
         
         // Get the agent from the DataSource. 
         szAgent = DataSource.m_szAgentName; 
         
         // Get the Oracle Connection String from the DataSource. 
         String szConnectionString = DataSource.m_szConnectionString;
         
         // Get the DSN of the Net Service Name from the connection string. 
         int nIndex = szConnectionString.indexOf("DSN=");
         // The offset 4 is the length of "DSN=", so the value starts right after the key. indexOf
         // finds the first case-sensitive occurrence anywhere in the string. For
         // "DSN=ORCL;UID=scott;PWD=x" this gives "ORCL;UID=scott;PWD=x", which the cut at the next
         // ';' reduces to "ORCL".
         if (nIndex != -1)  
            szOraNetServiceName = szConnectionString.substring(nIndex + 4);
         // An absent key leaves the value empty and skips the cut. A value in the last pair with
         // no trailing ';' runs to the end of the string.
         if (szOraNetServiceName.length() > 0)
         {
            nIndex = szOraNetServiceName.indexOf(";"); 
            if (nIndex != -1) 
               szOraNetServiceName = 
                  szOraNetServiceName.substring(0, nIndex);
         }
         
         // Get the Username from the connection string. 
         nIndex = szConnectionString.indexOf("UID=");
         if (nIndex != -1)  
            szOraUsername = szConnectionString.substring(nIndex + 4);
         if (szOraUsername.length() > 0)
         {
            nIndex = szOraUsername.indexOf(";"); 
            if (nIndex != -1) 
               szOraUsername = szOraUsername.substring(0, nIndex);
         }
         
         // Get the Password from the connection string. 
         nIndex = szConnectionString.indexOf("PWD=");
         if (nIndex != -1)  
            szOraPassword = szConnectionString.substring(nIndex + 4);
         // Only a non-empty password is passed to decPwd, so an absent PWD key stores an empty
         // password.
         if (szOraPassword.length() > 0)
         {
            // The cut at ';' must come before decPwd so that only the stored password itself, not
            // the pairs after it, is decrypted.
            nIndex = szOraPassword.indexOf(";"); 
            if (nIndex != -1) 
               szOraPassword = szOraPassword.substring(0, nIndex);
            
            // Decrypt the password    
            szOraPassword = AgentCommunication.decPwd(szOraPassword);
         }
         
         // Clear the DataSources list.
         DataSources.clear();
         
         // Find the agent in the Repository.
         ArrayList<RepoAgent> Agents = RepoAgent.get
            (currEnv.GroupId, szAgent, TimeStamp.getNowUTC());
         // The platform is taken only when exactly one agent matches. No match or several matches
         // leave it empty.
         if (Agents != null && Agents.size() == 1)
         {
            RepoAgent Agent = Agents.get(0);
            
            // Set the agent platform.
            szAgentPlatform = Agent.m_szPlatform;
            
            // Clear the Agents list.
            Agents.clear();
         }

         // Remove the Oracle Properties from the Import Properties
         m_ImportProps.remove("RdbmsSource_Agent");
         m_ImportProps.remove("RdbmsSource_AgentPlatform");
         m_ImportProps.remove("RdbmsSource_OraNetServiceName");
         m_ImportProps.remove("RdbmsSource_OraUsername");
         m_ImportProps.remove("RdbmsSource_OraPassword");
         m_ImportProps.remove("RdbmsSource_OraConnectionString");
 
         // Add the Oracle Properties to the Import Properties
         m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
         // Properties rejects null values, so every value set here must be non-null. The
         // empty-string defaults keep an absent key or an unmatched agent from throwing, but a
         // null agent name or platform from the repository would throw.
         m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
         m_ImportProps.setProperty("RdbmsSource_OraNetServiceName", szOraNetServiceName);
         m_ImportProps.setProperty("RdbmsSource_OraUsername", szOraUsername);
         m_ImportProps.setProperty("RdbmsSource_OraPassword", szOraPassword);
         // The full connection string is stored as read from the DataSource, so its PWD value is
         // in its stored form, not the decrypted one.
         m_ImportProps.setProperty("RdbmsSource_OraConnectionString", szConnectionString);
      }
   }
}

private void
getAgentAndMssqlInfoFromRdbmsSource
(String szRdbmsSource, String szInputSourceType)
{
/****************************************************************************
* This method finds the MSSQL agent, its platform, the MSSQL Server Name,
* Database, Username and Password belonging to an MSSQL DataSource in the
* Repository.
****************************************************************************/
   String szAgent                = "";
   String szAgentPlatform        = "";
   String szMssqlServer          = "";
   String szMssqlDatabase        = "";
   String szMssqlUsername        = "";
   String szMssqlPassword        = "";
   
   if((szRdbmsSource != null && szRdbmsSource.length() > 0) &&
      (szInputSourceType != null && szInputSourceType.length() > 0))
   {
      ArrayList<RepoDataSource> DataSources = RepoDataSource.get
         (currEnv.GroupId, szInputSourceType, szRdbmsSource, TimeStamp.getNowUTC());
      if (DataSources != null && DataSources.size() != 0)
      {
         RepoDataSource DataSource = DataSources.get(0);
         
         // Get the agent from the DataSource. 
         szAgent = DataSource.m_szAgentName; 
         
         // Get the MSSQL Connection String from the DataSource. 
         String szConnectionString = DataSource.m_szConnectionString;
         
         // Get the Server name from the connection string. 
         int nIndex = szConnectionString.indexOf("SERVER=");
         // 7 is the length of "SERVER=". For "SERVER=db1;DATABASE=sales;UID=sa" the server becomes
         // "db1".
         if (nIndex != -1)  
            szMssqlServer = szConnectionString.substring(nIndex + 7);
         if (szMssqlServer.length() > 0)
         {
            nIndex = szMssqlServer.indexOf(";"); 
            if (nIndex != -1) 
               szMssqlServer = szMssqlServer.substring(0, nIndex);
         }
         
         // Get the Database name from the connection string. 
         nIndex = szConnectionString.indexOf("DATABASE=");
         // 9 is the length of "DATABASE=". With the string above the database becomes "sales".
         if (nIndex != -1)  
            szMssqlDatabase = szConnectionString.substring(nIndex + 9);
         if (szMssqlDatabase.length() > 0)
         {
            nIndex = szMssqlDatabase.indexOf(";"); 
            if (nIndex != -1) 
               szMssqlDatabase = szMssqlDatabase.substring(0, nIndex);
         }
         
         // Get the Username from the connection string. 
         nIndex = szConnectionString.indexOf("UID=");
         if (nIndex != -1)  
            szMssqlUsername = szConnectionString.substring(nIndex + 4);
         if (szMssqlUsername.length() > 0)
         {
            nIndex = szMssqlUsername.indexOf(";"); 
            if (nIndex != -1) 
               szMssqlUsername = szMssqlUsername.substring(0, nIndex);
         }
         
         // Get the Password from the connection string. 
         nIndex = szConnectionString.indexOf("PWD=");
         if (nIndex != -1)  
            szMssqlPassword = szConnectionString.substring(nIndex + 4);
         if (szMssqlPassword.length() > 0)
         {
            nIndex = szMssqlPassword.indexOf(";"); 
            if (nIndex != -1) 
               szMssqlPassword = szMssqlPassword.substring(0, nIndex);
            
            // Decrypt the password    
            szMssqlPassword = AgentCommunication.decPwd(szMssqlPassword);
         }
         
         // Clear the DataSources list.
         DataSources.clear();
         
         // Find the agent in the Repository.
         ArrayList<RepoAgent> Agents = RepoAgent.get
            (currEnv.GroupId, szAgent, TimeStamp.getNowUTC());
         if (Agents != null && Agents.size() == 1)
         {
            RepoAgent Agent = Agents.get(0);
            
            // Set the agent platform.
            szAgentPlatform = Agent.m_szPlatform;
            
            // Clear the Agents list.
            Agents.clear();
         }

         // Remove the MSSQL Properties from the Import Properties
         m_ImportProps.remove("RdbmsSource_Agent");
         m_ImportProps.remove("RdbmsSource_AgentPlatform");
         m_ImportProps.remove("RdbmsSource_MssqlServer");
         m_ImportProps.remove("RdbmsSource_MssqlDatabase");
         m_ImportProps.remove("RdbmsSource_MssqlUsername");
         m_ImportProps.remove("RdbmsSource_MssqlPassword");
 
         // Add the MSSQL Properties to the Import Properties
         m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
         m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
         m_ImportProps.setProperty("RdbmsSource_MssqlServer", szMssqlServer);
         m_ImportProps.setProperty("RdbmsSource_MssqlDatabase", szMssqlDatabase);
         m_ImportProps.setProperty("RdbmsSource_MssqlUsername", szMssqlUsername);
         m_ImportProps.setProperty("RdbmsSource_MssqlPassword", szMssqlPassword);
      }
   }
}

/**
 * Only the database name is parsed here. The connection string is stored whole under its own key.
 */
private void
getAgentAndInformixInfoFromRdbmsSource
(String szRdbmsSource, String szInputSourceType)
{
/****************************************************************************
* This method finds the Informix agent, its platform, Informix connect 
* string and the Informix Database belonging to an Informix DataSource 
* in the Repository.
****************************************************************************/
   String szAgent                = "";
   String szAgentPlatform        = "";
   String szInformixDatabase        = "";
   
   if((szRdbmsSource != null && szRdbmsSource.length() > 0) &&
      (szInputSourceType != null && szInputSourceType.length() > 0))
   {
      ArrayList<RepoDataSource> DataSources = RepoDataSource.get
         (currEnv.GroupId, szInputSourceType, szRdbmsSource, TimeStamp.getNowUTC());
      if (DataSources != null && DataSources.size() != 0)
      {
         RepoDataSource DataSource = DataSources.get(0);
         
         // Get the agent from the DataSource. 
         szAgent = DataSource.m_szAgentName; 
         
         // Get the Informix connection string from the DataSource. 
         String szConnectionString = DataSource.m_szConnectionString;
         
         // Get the Database name from the connection string. 
         int nIndex = szConnectionString.indexOf("DATABASE=");
         // 9 is the length of "DATABASE=". Only its first occurrence is used.
         if (nIndex != -1)  
            szInformixDatabase = szConnectionString.substring(nIndex + 9);
         if (szInformixDatabase.length() > 0)
         {
            nIndex = szInformixDatabase.indexOf(";"); 
            if (nIndex != -1) 
            	szInformixDatabase = szInformixDatabase.substring(0, nIndex);
         }
         
         // Clear the DataSources list.
         DataSources.clear();
         
         // Find the agent in the Repository.
         ArrayList<RepoAgent> Agents = RepoAgent.get
            (currEnv.GroupId, szAgent, TimeStamp.getNowUTC());
         if (Agents != null && Agents.size() == 1)
         {
            RepoAgent Agent = Agents.get(0);
            
            // Set the agent platform.
            szAgentPlatform = Agent.m_szPlatform;
            
            // Clear the Agents list.
            Agents.clear();
         }

         // Remove the Informix Properties from the Import Properties
         m_ImportProps.remove("RdbmsSource_Agent");
         m_ImportProps.remove("RdbmsSource_AgentPlatform");
         m_ImportProps.remove("RdbmsSource_InformixConnectString");
         m_ImportProps.remove("RdbmsSource_InformixDatabase");
         // Add the Informix Properties to the Import Properties
         m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
         m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
         m_ImportProps.setProperty("RdbmsSource_InformixConnectString", szConnectionString);
         m_ImportProps.setProperty("RdbmsSource_InformixDatabase", szInformixDatabase);
      }
   }
}

/**
 * Only the database name is parsed here. The connection string is stored whole under its own key.
 */
private void
getAgentAndExasolInfoFromRdbmsSource
(String szRdbmsSource, String szInputSourceType)
{
/****************************************************************************
* This method finds the Exasol agent, its platform, Exasol connect 
* string and the Exasol Database belonging to an Exasol DataSource 
* in the Repository.
****************************************************************************/
   String szAgent                = "";
   String szAgentPlatform        = "";
   String szExasolDatabase       = "";
   
   if((szRdbmsSource != null && szRdbmsSource.length() > 0) &&
      (szInputSourceType != null && szInputSourceType.length() > 0))
   {
      ArrayList<RepoDataSource> DataSources = RepoDataSource.get
         (currEnv.GroupId, szInputSourceType, szRdbmsSource, TimeStamp.getNowUTC());
      if (DataSources != null && DataSources.size() != 0)
      {
         RepoDataSource DataSource = DataSources.get(0);
         
         // Get the agent from the DataSource. 
         szAgent = DataSource.m_szAgentName; 
         
         // Get the Exasol connection string from the DataSource. 
         String szConnectionString = DataSource.m_szConnectionString;
         
         // Get the Database name from the connection string. 
         int nIndex = szConnectionString.indexOf("DATABASE=");
         // 9 is the length of "DATABASE=". Only its first occurrence is used.
         if (nIndex != -1)  
        	 szExasolDatabase = szConnectionString.substring(nIndex + 9);
         if (szExasolDatabase.length() > 0)
         {
            nIndex = szExasolDatabase.indexOf(";"); 
            if (nIndex != -1) 
            	szExasolDatabase = szExasolDatabase.substring(0, nIndex);
         }
         
         // Clear the DataSources list.
         DataSources.clear();
         
         // Find the agent in the Repository.
         ArrayList<RepoAgent> Agents = RepoAgent.get
            (currEnv.GroupId, szAgent, TimeStamp.getNowUTC());
         if (Agents != null && Agents.size() == 1)
         {
            RepoAgent Agent = Agents.get(0);
            
            // Set the agent platform.
            szAgentPlatform = Agent.m_szPlatform;
            
            // Clear the Agents list.
            Agents.clear();
         }

         // Remove the Exasol Properties from the Import Properties
         m_ImportProps.remove("RdbmsSource_Agent");
         m_ImportProps.remove("RdbmsSource_AgentPlatform");
         m_ImportProps.remove("RdbmsSource_ExasolConnectString");
         m_ImportProps.remove("RdbmsSource_ExasolDatabase");
         // Add the Exasol Properties to the Import Properties
         m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
         m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
         m_ImportProps.setProperty("RdbmsSource_ExasolConnectString", szConnectionString);
         m_ImportProps.setProperty("RdbmsSource_ExasolDatabase", szExasolDatabase);
      }
   }
}

/**
 * Both inputs must be non-empty even for the fallback below to apply.
 */
private void
getAgentAndOdbcInfoFromRdbmsSource
(String szRdbmsSource, String szInputSourceType)
{
/****************************************************************************
* This method finds the ODBC agent, its platform, DSN, Username and 
* Password belonging to an ODBC DataSource in the Repository. Without such
* a DataSource the RDBMS source is used as DSN together with the current
* environment's credentials.
****************************************************************************/
   String szAgent                = "";
   String szAgentPlatform        = "";
   String szOdbcDsn	             = "";
   String szOdbcUsername         = "";
   String szOdbcPassword         = "";
   
   if((szRdbmsSource != null && szRdbmsSource.length() > 0) &&
      (szInputSourceType != null && szInputSourceType.length() > 0))
   {
      ArrayList<RepoDataSource> DataSources = RepoDataSource.get
         (currEnv.GroupId, szInputSourceType, szRdbmsSource, TimeStamp.getNowUTC());
      if (DataSources != null && DataSources.size() != 0)
      {
         RepoDataSource DataSource = DataSources.get(0);
         
         // Get the agent from the DataSource. 
         szAgent = DataSource.m_szAgentName; 
         
         // Get the ODBC connection string from the DataSource. 
         String szConnectionString = DataSource.m_szConnectionString;
         
         // Get the DSN from the connection string. 
         int nIndex = szConnectionString.indexOf("DSN=");
         // 4 is the length of "DSN=". For "DSN=sales;UID=u1;PWD=x" the DSN becomes "sales".
         if (nIndex != -1)  
        	 szOdbcDsn = szConnectionString.substring(nIndex + 4);
         if (szOdbcDsn.length() > 0)
         {
            nIndex = szOdbcDsn.indexOf(";"); 
            if (nIndex != -1) 
            	szOdbcDsn = szOdbcDsn.substring(0, nIndex);
         }
         
         // Get the Username from the connection string. 
         nIndex = szConnectionString.indexOf("UID=");
         if (nIndex != -1)  
            szOdbcUsername = szConnectionString.substring(nIndex + 4);
         if (szOdbcUsername.length() > 0)
         {
            nIndex = szOdbcUsername.indexOf(";"); 
            if (nIndex != -1) 
            	szOdbcUsername = szOdbcUsername.substring(0, nIndex);
         }
         
         // Get the Password from the connection string. 
         nIndex = szConnectionString.indexOf("PWD=");
         if (nIndex != -1)  
        	 szOdbcPassword = szConnectionString.substring(nIndex + 4);
         // An absent PWD key stores an empty password without calling decPwd.
         if (szOdbcPassword.length() > 0)
         {
            nIndex = szOdbcPassword.indexOf(";"); 
            if (nIndex != -1) 
            	szOdbcPassword = szOdbcPassword.substring(0, nIndex);
            
            // Decrypt the password    
            szOdbcPassword = AgentCommunication.decPwd(szOdbcPassword);
         }
         
         // Clear the DataSources list.
         DataSources.clear();
         
         // Find the agent in the Repository.
         ArrayList<RepoAgent> Agents = RepoAgent.get
            (currEnv.GroupId, szAgent, TimeStamp.getNowUTC());
         // The platform is taken only when exactly one agent matches. Otherwise it is stored
         // empty.
         if (Agents != null && Agents.size() == 1)
         {
            RepoAgent Agent = Agents.get(0);
            
            // Set the agent platform.
            szAgentPlatform = Agent.m_szPlatform;
            
            // Clear the Agents list.
            Agents.clear();
         }

         // Remove the ODBC Properties from the Import Properties
         m_ImportProps.remove("RdbmsSource_Agent");
         m_ImportProps.remove("RdbmsSource_AgentPlatform");
         m_ImportProps.remove("RdbmsSource_OdbcDsn");
         m_ImportProps.remove("RdbmsSource_OdbcUsername");
         m_ImportProps.remove("RdbmsSource_OdbcPassword");
         // Add the ODBC Properties to the Import Properties
         m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
         m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
         m_ImportProps.setProperty("RdbmsSource_OdbcDsn", szOdbcDsn);
         m_ImportProps.setProperty("RdbmsSource_OdbcUsername", szOdbcUsername);
         m_ImportProps.setProperty("RdbmsSource_OdbcPassword", szOdbcPassword);
      }
      else
      {
    	  // Without a matching DataSource, the RDBMS source name itself becomes the DSN, and the
    	  // environment's username and password are used as they are, without decPwd.
    	  // RdbmsSource_Agent and RdbmsSource_AgentPlatform are not touched here, so values from
    	  // an earlier call remain.
    	  m_ImportProps.remove("RdbmsSource_OdbcDsn");
          m_ImportProps.remove("RdbmsSource_OdbcUsername");
          m_ImportProps.remove("RdbmsSource_OdbcPassword");
          // Add the Properties to the Import Properties
          m_ImportProps.setProperty("RdbmsSource_OdbcDsn", szRdbmsSource);
          m_ImportProps.setProperty("RdbmsSource_OdbcUsername", currEnv.szUsername);
          m_ImportProps.setProperty("RdbmsSource_OdbcPassword", currEnv.szPwd);
      }
   }
}

/**
 * Apart from the version, the parsed values are stored as found, without further checks.
 */
private void
getAgentAndPostgreSqlInfoFromRdbmsSource
(String szRdbmsSource, String szInputSourceType)
{
/****************************************************************************
* This method finds the PostgreSQL agent, its platform, the PostgreSQL version,
* Server Name, Port, Database Name, Username, Password and PostgreSQL
* Connection String belonging to a PostgreSQL DataSource in the Repository.
****************************************************************************/
   String szAgent              = "";
   String szAgentPlatform      = "";
   String szPostgreSqlVersion  = "";
   String szPostgreSqlServer   = "";
   String szPostgreSqlPort     = "";
   String szPostgreSqlDatabase = "";
   String szPostgreSqlUsername = "";
   String szPostgreSqlPassword = "";
   
   if((szRdbmsSource != null && szRdbmsSource.length() > 0) &&
      (szInputSourceType != null && szInputSourceType.length() > 0))
   {
      ArrayList<RepoDataSource> DataSources = RepoDataSource.get
         (currEnv.GroupId, szInputSourceType, szRdbmsSource, TimeStamp.getNowUTC());
      if (DataSources != null && DataSources.size() != 0)
      {
         RepoDataSource DataSource = DataSources.get(0);
         
         // Get the agent from the DataSource. 
         szAgent = DataSource.m_szAgentName; 
         
         // Get the PostgreSQL Connection String from the DataSource. 
         String szConnectionString = DataSource.m_szConnectionString;
         
         // Get the Version from the connection string; unknown or missing versions default to "002". 
         int nIndex = szConnectionString.indexOf("VERSION=");
         // 8 is the length of "VERSION=". The offsets below follow the same rule: 5 for "HOST=",
         // "PORT=" and "USER=", 7 for "DBNAME=" and 9 for "PASSWORD=".
         if (nIndex != -1)  
        	 szPostgreSqlVersion = szConnectionString.substring(nIndex + 8);
         if (szPostgreSqlVersion.length() > 0)
         {
            nIndex = szPostgreSqlVersion.indexOf(";"); 
            if (nIndex != -1) 
            	szPostgreSqlVersion = szPostgreSqlVersion.substring(0, nIndex);
            // Any version other than "001" or "002" becomes "002", including the empty value left
            // by "VERSION=;". The stored version is therefore always one of the two.
            if (!szPostgreSqlVersion.equals("001") && !szPostgreSqlVersion.equals("002"))
            	szPostgreSqlVersion = "002";
         }
         else
        	 szPostgreSqlVersion = "002";
         
         // Get the Server Name from the connection string. 
         nIndex = szConnectionString.indexOf("HOST=");
         if (nIndex != -1)  
         	szPostgreSqlServer = szConnectionString.substring(nIndex + 5);
         if (szPostgreSqlServer.length() > 0)
         {
            nIndex = szPostgreSqlServer.indexOf(";"); 
            if (nIndex != -1) 
            	szPostgreSqlServer = szPostgreSqlServer.substring(0, nIndex);
         }
         
         // Get the Port from the connection string. 
         nIndex = szConnectionString.indexOf("PORT=");
         // The port is kept as text and is not checked to be numeric. An absent key stores an
         // empty string.
         if (nIndex != -1)  
         	szPostgreSqlPort = szConnectionString.substring(nIndex + 5);
         if (szPostgreSqlPort.length() > 0)
         {
            nIndex = szPostgreSqlPort.indexOf(";"); 
            if (nIndex != -1) 
            	szPostgreSqlPort = szPostgreSqlPort.substring(0, nIndex);
         }
         
         // Get the Database Name from the connection string. 
         nIndex = szConnectionString.indexOf("DBNAME=");
         // 7 is the length of "DBNAME=". For "HOST=h1;PORT=5432;DBNAME=app" the database becomes
         // "app", and the port above becomes "5432".
         if (nIndex != -1)  
        	 szPostgreSqlDatabase = szConnectionString.substring(nIndex + 7);
         if (szPostgreSqlDatabase.length() > 0)
         {
            nIndex = szPostgreSqlDatabase.indexOf(";"); 
            if (nIndex != -1) 
            	szPostgreSqlDatabase = szPostgreSqlDatabase.substring(0, nIndex);
         }
         
         // Get the Username from the connection string. 
         nIndex = szConnectionString.indexOf("USER=");
         if (nIndex != -1)  
        	 szPostgreSqlUsername = szConnectionString.substring(nIndex + 5);
         if (szPostgreSqlUsername.length() > 0)
         {
            nIndex = szPostgreSqlUsername.indexOf(";"); 
            if (nIndex != -1) 
            	szPostgreSqlUsername = szPostgreSqlUsername.substring(0, nIndex);
         }
         
         // Get the Password from the connection string. 
         nIndex = szConnectionString.indexOf("PASSWORD=");
         if (nIndex != -1)  
        	 szPostgreSqlPassword = szConnectionString.substring(nIndex + 9);
         // Only a non-empty password is decrypted. An absent PASSWORD key stores an empty
         // password.
         if (szPostgreSqlPassword.length() > 0)
         {
            nIndex = szPostgreSqlPassword.indexOf(";"); 
            if (nIndex != -1) 
            	szPostgreSqlPassword = szPostgreSqlPassword.substring(0, nIndex);
            
            // Decrypt the password    
            szPostgreSqlPassword = AgentCommunication.decPwd(szPostgreSqlPassword);
         }
         
         // Clear the DataSources list.
         DataSources.clear();
         
         // Find the agent in the Repository.
         ArrayList<RepoAgent> Agents = RepoAgent.get
            (currEnv.GroupId, szAgent, TimeStamp.getNowUTC());
         // The platform is taken only when exactly one agent matches. Otherwise it is stored
         // empty.
         if (Agents != null && Agents.size() == 1)
         {
            RepoAgent Agent = Agents.get(0);
            
            // Set the agent platform.
            szAgentPlatform = Agent.m_szPlatform;
            
            // Clear the Agents list.
            Agents.clear();
         }

         // Remove the PostgreSQL Properties from the Import Properties
         m_ImportProps.remove("RdbmsSource_Agent");
         m_ImportProps.remove("RdbmsSource_AgentPlatform");
         m_ImportProps.remove("RdbmsSource_PostgreSqlVersion");
         m_ImportProps.remove("RdbmsSource_PostgreSqlServer");
         m_ImportProps.remove("RdbmsSource_PostgreSqlPort");
         m_ImportProps.remove("RdbmsSource_PostgreSqlDatabase");
         m_ImportProps.remove("RdbmsSource_PostgreSqlUsername");
         m_ImportProps.remove("RdbmsSource_PostgreSqlPassword");
         m_ImportProps.remove("RdbmsSource_PostgreSqlCS");
 
         // Add the PostgreSQL Properties to the Import Properties
         m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
         m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
         m_ImportProps.setProperty("RdbmsSource_PostgreSqlVersion", szPostgreSqlVersion);
         m_ImportProps.setProperty("RdbmsSource_PostgreSqlServer", szPostgreSqlServer);
         m_ImportProps.setProperty("RdbmsSource_PostgreSqlPort", szPostgreSqlPort);
         m_ImportProps.setProperty("RdbmsSource_PostgreSqlDatabase", szPostgreSqlDatabase);
         m_ImportProps.setProperty("RdbmsSource_PostgreSqlUsername", szPostgreSqlUsername);
         m_ImportProps.setProperty("RdbmsSource_PostgreSqlPassword", szPostgreSqlPassword);
         // The connection string is stored unchanged, so its PASSWORD value is in its stored form,
         // not the decrypted one.
         m_ImportProps.setProperty("RdbmsSource_PostgreSqlCS", szConnectionString);
      }
   }
}

	private void getAgentAndDB2NameFromRdbmsSource(String szRdbmsSource, String szInputSourceType) {
		String szAgent = "", szDB2Name = "", szAgentPlatform = "";
		if ((szRdbmsSource != null) && (szRdbmsSource.length() > 0) &&
			(szInputSourceType != null) && (szInputSourceType.length() > 0)) {
			ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, szInputSourceType, szRdbmsSource, TimeStamp.getNowUTC());
			if ((DataSources != null) && (DataSources.size() > 0)) {
				RepoDataSource DataSource = DataSources.get(0);
				szAgent = DataSource.m_szAgentName;
				String szConnectionString = DataSource.m_szConnectionString;
				// Take the database name after DATABASE= only when no SUBSYS= is present;
				// otherwise use the source name itself. Either way it is cut at the first
				// semicolon, so "DATABASE=ABC;PORT=1" gives "ABC".
				int nIndex = szConnectionString.indexOf("DATABASE=");
				if ((nIndex != -1) && (szConnectionString.indexOf("SUBSYS=") == -1)) {
					szDB2Name = szConnectionString.substring(nIndex + 9);
				} else {
					szDB2Name = szRdbmsSource;
				}
				if (szDB2Name.length() > 0) {
					nIndex = szDB2Name.indexOf(";");
					if (nIndex != -1) szDB2Name = szDB2Name.substring(0, nIndex);
				} 
				DataSources.clear();

				ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, szAgent, TimeStamp.getNowUTC());
				if ((Agents != null) && (Agents.size() == 1)) {
					RepoAgent Agent = Agents.get(0);
					szAgentPlatform = Agent.m_szPlatform;
					Agents.clear();
				}

				// All four keys are rewritten together so they describe the same data source. The
				// platform stays empty unless exactly one agent matched. If no data source is
				// found, the properties are left untouched.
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
	}

	public ImportResultStruct start() {
		ImportResultStruct IRS = new ImportResultStruct();
		ImportDialogs dlgImport = ImportDialogs.prepareDialog(IRS, m_ImportProps);
		dlgImport.showDialog();
		// The dialog reports through IRS. A non-zero code means the import is skipped and the
		// dialog's result is returned as is.
		if (IRS.m_nRc == 0) {
			// Set before doImport so that every per-source import sees the flag.
			m_ImportProps.setProperty("IntelligentTypeChange", "Y");
			IRS = doImport();
			// Export only after a successful import that creates objects containing "I", with the
			// full licence feature and ExportNow set to "Y".
			if (IRS!=null && IRS.m_nRc == 0 &&
				m_ImportProps.getProperty("ObjectsToCreate", "").contains("I") &&
				AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC) &&
				(m_ImportProps.containsKey("ExportNow") &&
				 (m_ImportProps.getProperty("ExportNow").equals("Y")))) {
				doExport(IRS);
				}
		}
		return (IRS);
	}

	public ImportResultStruct start(Composite showView) {
		ImportResultStruct IRS = new ImportResultStruct();

		Properties propRequest = null;

		// With request-management properties present, no dialog is shown and no import runs here.
		// Only the error texts from IRS are copied into the request properties.
		if (m_ImportProps.containsKey("RequestManagement_Properties")) {
			propRequest = (Properties) m_ImportProps.get("RequestManagement_Properties");

			if (propRequest != null && IRS != null) {
				// update request properties
				if (IRS.m_nRc != 0) {
					propRequest.setProperty("Import_Error", IRS.m_szErrMsg);
				}

				if (IRS.m_ERS != null && IRS.m_ERS.m_nRc != 0) {
					propRequest.setProperty("Export_Error", IRS.m_ERS.m_szErrMsg);
				}
				m_ImportProps.put("RequestManagement_Properties", propRequest);
			}
		} else {
			// standard process
			ImportDialogs dlgImport = ImportDialogs.prepareDialog(showView, IRS, m_ImportProps);
			// The import runs only when the dialog finishes. start() returns the struct handed to
			// the dialog, not the result produced inside this callback.
			dlgImport.addFinishCallback(new Runnable() {
				@Override
				public void run() {
					ImportResultStruct IRS = doImport();
					if (IRS!=null && IRS.m_nRc == 0 &&
						m_ImportProps.getProperty("ObjectsToCreate", "").contains("I") &&
						AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC) &&
						(m_ImportProps.containsKey("ExportNow") &&
						 (m_ImportProps.getProperty("ExportNow").equals("Y")))) {
						doExport(IRS);
						}
				}
			});
		}
		return (IRS);
	}

	public ImportResultStruct doImport() {
		MessageBox messageBox;
		ImportResultStruct IRS = new ImportResultStruct();

		traceLine(String.format("Starting import (%s) ...", TimeStamp.getNowUTC()));
		traceLine("CCSIDs: " );
		traceLine("Input  SBCS: " + (m_ImportProps.getProperty("StandardCcsid_Input_SBCS") !=null?m_ImportProps.getProperty("StandardCcsid_Input_SBCS"):"not specified"));
		traceLine("input  DBCS: " + (m_ImportProps.getProperty("StandardCcsid_Input_DBCS") !=null?m_ImportProps.getProperty("StandardCcsid_Input_DBCS"):"not specified"));
		traceLine("Output SBCS: " + (m_ImportProps.getProperty("StandardCcsid_Output_SBCS")!=null?m_ImportProps.getProperty("StandardCcsid_Output_SBCS"):"not specified"));
		traceLine("Output DBCS: " + (m_ImportProps.getProperty("StandardCcsid_Output_DBCS")!=null?m_ImportProps.getProperty("StandardCcsid_Output_DBCS"):"not specified"));

		String szInputSourceType = m_ImportProps.getProperty("InputSourceType");
		// InputSourceType must be set and at least three characters long, because the switch keys
		// on its first three letters only. FILE, DLI and VSAM match no case here and are handled
		// in the default branch.
		switch (szInputSourceType.substring(0, 3)) {
		case "DB2":
			doImportDb2(IRS);
			break;

		case "ORA":
			doImportOracle(IRS);
			break;

		case "MSS":
			doImportMssql(IRS);
			break;

		case "INF":
			doImportInformix(IRS);
			break;

		case "EXA":
			doImportExasol(IRS);
			break;

		case "TER":
			doImportTeradata(IRS);
			break;

		case "MYS":
			doImportMySql(IRS);
			break;

		case "MAR":
			doImportMariaDB(IRS);
			break;

		case "ODB":
			doImportOdbc(IRS);
			break;

		case "POS":
			doImportPostgreSql(IRS);
			break;

		case "IDM":
			// Only the exact type IDMSSQL takes the SQL path; every other IDM-prefixed type uses
			// the plain IDMS import.
			if (szInputSourceType.equals("IDMSSQL")) {
				doImportIdmsSql(IRS);
			} else {
				doImportIdms(IRS);
			}
			break;
			
		case "ADA":
			doImportAdabas(IRS);
			break;
			
		case "DAT":
			doImportDatacom(IRS);
			break;

		default:
			if (szInputSourceType.equals("FILE") ||
				szInputSourceType.equals("DLI")  ||
				szInputSourceType.equals("VSAM")) {

				String szFileType = m_ImportProps.getProperty("Agent_File_Filetype");
				if ((szFileType == null) || (szFileType.length() == 0)) {
					// A file-based source needs Agent_File_Filetype to choose the parser.
					IRS.m_nRc = 1001;
					IRS.m_szErrMsg = "Unknown input file type.";
				} else if (szFileType.equals("Cobol")) {
					doImportCobol(IRS);
				} else if (szFileType.equals("BIGDATA_JSON")) {
					doImportBigdataJson(IRS);
				} else if (szFileType.equals("BIGDATA_AVRO")) {
					doImportBigdataAvro(IRS);
				} else if (szFileType.equals("MONGODB")) {
					doImportMongoDb(IRS);
				} else if (szFileType.equals("Pli")) {
					doImportPli(IRS);
				} else if (szFileType.equals("Assembler")) {
					doImportAssembler(IRS);
				} else if (szFileType.equals("Rpg")) {
					doImportRpg(IRS);
				} else if (szFileType.equals("Idms")) {
					doImportIdms(IRS);
				} else if (szFileType.equals("Smf")) {
					doImportSmf(IRS);
				} else if (szFileType.equals("Db2Unload")) {
					doImportDb2Unload(IRS);
				} else if (szFileType.equals("AdabasReport")) {
						doImportAdabasReport(IRS);
				} else if (szFileType.equals("DatacomReport")) {
						doImportDatacomReport(IRS);
				} else if (szFileType.equals("Db2Report")) {
							doImportDb2Report(IRS);
				}
			} else {
				// Reached for any prefix not listed above that is not FILE, DLI or VSAM.
				IRS.m_nRc = 1000;
				IRS.m_szErrMsg = String.format("Unknown input source type '%s'.", szInputSourceType);
			}
			break;
		}

		// Journal preparation runs only after a successful import with ImportTurnToJournal set to
		// "Y".
		if ((IRS.m_nRc == 0) &&
			(m_ImportProps.getProperty("ImportTurnToJournal", "").equals("Y"))) {
			PrepareForJournalReplication(IRS);
		}
		
		// inform user
		messageBox = new MessageBox(Dashboard.getActiveShell(), ((IRS.m_nRc<=10)?SWT.ICON_INFORMATION:SWT.ICON_WARNING)|SWT.OK);
		messageBox.setText(Dashboard.ProductName);
		if (IRS.m_nRc == 0) {
			traceLine("Import finished successfully.");
			messageBox.setMessage(getLanguage().GetText("Import finished successfully."));

			if (m_ImportProps.containsKey("Db2TableAlreadyExists") &&
				(m_ImportProps.getProperty("Db2TableAlreadyExists").equals("Y"))) {
				String szMsg = getLanguage().GetText("The table to import did not differ in CREATE/ALTER timestamp from an already imported table and was not imported again.");
				szMsg += "\n" + getLanguage().GetText("Compression dictionary or LOB PSID data for the table might have been updated.");
				messageBox.setMessage(szMsg);
				// Blanking ExportNow here stops the export in start(), which checks ExportNow only
				// after doImport returns.
				m_ImportProps.setProperty("ExportNow", ""); // blank -> no export
			} else if (m_ImportProps.containsKey("TableAlreadyExists") &&
				(m_ImportProps.getProperty("TableAlreadyExists").equals("Y"))) {
					String szMsg = getLanguage().GetText("The table to import did not differ in CREATE/ALTER timestamp from an already imported table and was not imported again.");
					messageBox.setMessage(szMsg);
					m_ImportProps.setProperty("ExportNow", ""); // blank -> no export
			} else if (m_ImportProps.containsKey("TableAlreadyExistsInFuture") &&
				(m_ImportProps.getProperty("TableAlreadyExistsInFuture").equals("Y"))) {
					String szMsg = getLanguage().GetText("The table to import is older than an already imported table and was not imported again.");
					if (getImportPropertyString("DB2Import_ImportCompDict").equals("Y")) {
					szMsg += "\n" + getLanguage().GetText("Compression dictionary for the table might have been updated.");
					}
					messageBox.setMessage(szMsg);
					m_ImportProps.setProperty("ExportNow", ""); // blank -> no export
			}
			
			if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC) &&
				(m_ImportProps.containsKey("ExportNow") &&
					(m_ImportProps.getProperty("ExportNow").equals("Y"))) &&
				IRS.m_OutputTables!=null && IRS.m_OutputTables.size() > 0) {
				// When an export follows and there are output tables, no box is shown here.
				messageBox = null;
			}
		} else if (IRS.m_nRc == 10) {
			traceLine("Import was canceled by user.");
			messageBox.setMessage(getLanguage().GetText("Import was canceled by user."));
		} else if (IRS.m_nRc == 1) {
			// Code 1 expects the collected Adabas data to be stored under
			// HostAdabas_CollectedData.
			AdabasCollectedData colData = (AdabasCollectedData)m_ImportProps.get("HostAdabas_CollectedData");
			String szMessage = getLanguage().GetText("No changes could be found for the Adabas table '%s, %s'. The reimport will be terminated.", colData.m_szAdabasObjectDbNr, colData.m_szAdabasObjectFileNr);
			traceLine(String.format("No changes could be found for the Adabas table '%s, %s'. The reimport will be terminated.", colData.m_szAdabasObjectDbNr, colData.m_szAdabasObjectFileNr));
			messageBox.setMessage(szMessage);
		} else if (IRS.m_nRc == 400) {
			traceLine("Import failed!");
			traceLine(String.format("RC: %d", IRS.m_nRc));
			traceLine(String.format("Message: %s", IRS.m_szErrMsg));
			
			String szMsg = getLanguage().GetText("Import failed!");
			szMsg += "\r\n" + String.format("RC: %d", IRS.m_nRc);
			szMsg += "\r\n" + String.format("Message:\n%s", IRS.m_szErrMsg);
			messageBox.setMessage(szMsg);
		} else if (IRS.m_nRc == 53) {
			String szMessage = getLanguage().GetText("A timeout occurred waiting for the locked repository to be unlocked." +
					" Please unlock the repository and import again.");
			traceLine("Import failed!");
			traceLine(String.format("RC: %d", IRS.m_nRc));
			traceLine(String.format("Message: %s", szMessage));

			String szMsg = getLanguage().GetText("Import failed!");
			szMsg += "\r\n" + String.format("RC: %d", IRS.m_nRc);
			szMsg += "\r\n" + String.format("Message:\n%s", szMessage);
			messageBox.setMessage(szMsg);
		} else {
			traceLine("Import failed!");
			traceLine(String.format("RC: %d", IRS.m_nRc));
			traceLine(String.format("Message: '%s'", IRS.m_szErrMsg));
			
			String szMsg = getLanguage().GetText("Import failed!");
			szMsg += "\r\n" + String.format("RC: %d", IRS.m_nRc);
			szMsg += "\r\n" + String.format("Message: '%s'", IRS.m_szErrMsg);
			messageBox.setMessage(szMsg);
		}
		
		// show InfoBox
		if (messageBox != null)
			messageBox.open();
		
		return (IRS);
	}

	static boolean benefitsFromJournalReplication(RepoOutputTarget target)
	{
		if (target == null) {
			return (false);
		}
		
		return (benefitsFromJournalReplication(target.m_szTargetType, target.m_szConnectionString));
	}

	/**
	 * Null arguments are treated as empty strings. The GCP check is case-sensitive, while the JDBC
	 * subtype check ignores case.
	 */
	static boolean benefitsFromJournalReplication(String szOutputTargetType, String szConnectionString) {
		if (szOutputTargetType == null) {
			szOutputTargetType = "";
		}
		
		if (szConnectionString == null) {
			szConnectionString = "";
		}
		
		if (szOutputTargetType.equals("SNOWFLAKE") ||
			szOutputTargetType.equals("SPARKICEBERG")) {
			return (true);
		}
		
		if (szOutputTargetType.equals("GCP") && (szConnectionString.indexOf("GCP=Q") != -1)) {
			return (true);
		}
		
		if (szOutputTargetType.equals("JDBC") &&
			szConnectionString.toUpperCase().indexOf("SUBTYPE=VERTICA") != -1) {
			return (true);
		}
		
		return (false);
	}

	/**
	 * Only the first target returned is checked. If no target matches, the result is false.
	 */
	static boolean benefitsFromJournalReplication(String szGroupId, String szOutputTargetName, String szValidFrom) {
		ArrayList<RepoOutputTarget> OutputTarget = RepoOutputTarget.get(szGroupId, szOutputTargetName, szValidFrom);
		if (OutputTarget != null && OutputTarget.size() != 0) {
			boolean bBenefits = benefitsFromJournalReplication(OutputTarget.get(0));
			OutputTarget.clear();
			return (bBenefits);
		}
		
		return (false);
	}

   /**
    * Switches every output table that is linked to a freshly imported input table over to journal
    * replication. It ensures a journal rule exists and adds operation and timestamp fields with
    * their linkages. Repository errors are traced and the work continues.
    */
   private void PrepareForJournalReplication(
      ImportResultStruct   IRS)
   {
      String               szOperationField;
      String               szTimestampField;


      try
      {
         ArrayList <RepoOutputTable >
                           OutputTables;
         ArrayList <RepoInputTable >
                           InputTables;


         OutputTables = IRS.m_OutputTables;
         ArrayList <RepoInputTable >
                           ImportedInputTables = IRS.m_InputTables;

         // With no output tables or no imported input tables there is nothing to link, so the
         // method returns.
         if (OutputTables == null                                                                      || 
             OutputTables.size() == 0)
         {
            return;
         }

         if (ImportedInputTables == null                                                               || 
             ImportedInputTables.size() == 0)
         {
            return;
         }

         // The configured names are used as given. They are lowercased later only if the letter
         // case rule asks for it.
         szOperationField = m_ImportProps.getProperty(
             "ImportJournal_OperationField", "CDC_OPERATION");


         szTimestampField = m_ImportProps.getProperty(
             "ImportJournal_TimestampField", "CDC_TIMESTAMP");


         // This uses get rather than getProperty, so a missing entry gives null and falls back to
         // "A" (as is).
         String            szObjectCase = (String )m_ImportProps
                                              .get("OutputObject_LetterCase");

         if (szObjectCase == null)
         {
            szObjectCase = "A";
         }

         for (RepoOutputTable 
                           OutputTable : OutputTables)
         {
            boolean        bIsLinkedToInput = false;


            // Tables without fields are skipped. The field count is also the base for the sequence
            // numbers of the new fields.
            if (RepoOutputTable.getNumberOfFields(
                   OutputTable) <= 0)
            {
               continue;
            }

            // Only output tables that are linked to at least one input table take part.
            InputTables = OutputTable.getLinked();

            if (InputTables == null    ||
                InputTables.size() == 0)
            {
               continue;
            }

            for (RepoInputTable 
                           ImportedInputTable : ImportedInputTables)
            {

               for (RepoInputTable 
                           InputTable : InputTables)
               {
                  // Only linked input tables whose key equals that of an imported table are
                  // prepared.
                  if (ImportedInputTable
                         .equalsKey(InputTable) == false)
                  {
                     continue;
                  }


                  ArrayList <RepoReplicationRule >
                           Rules =
                              RepoReplicationRule.get(InputTable,
                                                         OutputTable);

                  boolean  bRuleExists = (Rules != null && Rules.size() > 0);

                  // This is set as soon as the keys match, even if creating or changing the rule
                  // later fails.
                  bIsLinkedToInput = true;


                  if (bRuleExists)
                  {
                     for (RepoReplicationRule 
                           Rule : Rules)
                     {
                        // Rules that are already journal type are left as they are, so only the
                        // other rules are rewritten.
                        if (Rule.m_szReplicationType.equals("J"))     // Already a journal replication?
                        {
                           continue;
                        }

                     
                     //Modify all table structure replication rules to be of type journal instead
                     RepoReplicationRule
                           JournalRule = Rule.clone();

                        JournalRule.m_szReplicationType = "J";


                        RepoChangeReturnStruct
                           RCRS = RepoReplicationRule
                                    .change(Rule,
                                                 JournalRule,
                                                 false,
                                                 false);

                        // A failed change is only traced. The loop goes on with the next rule and
                        // with the CDC fields.
                        if (RCRS.m_nRc != 0)
                        {
                           traceJournalReplicationError(RCRS);
                        }
                     }
                  }
                  else
                  {
                                                      RepoReplicationRule
                           newRule = new RepoReplicationRule();

                     newRule.m_szGroupId             = InputTable.m_szGroupId;
                     newRule.m_szInputSourceType             = InputTable.m_szSourceType;
                     newRule.m_szInputSourceName             = InputTable
                                                                  .m_szSourceName;
                     newRule.m_szOutputTargetName        = OutputTable.m_szOutputTargetName;
                     newRule.m_szOutputTableName              = OutputTable.m_szOutputTable;
                     newRule.m_szInputValidFrom      = InputTable.m_szValidFrom;
                     newRule.m_szInputValidUntil     = InputTable.m_szValidUntil;
                     newRule.m_szOutputValidFrom              = OutputTable.m_szValidFrom;
                     newRule.m_szOutputValidUntil        = OutputTable.m_szValidUntil;
                     newRule.m_szDescription         = "";
                     newRule.m_szReplicationType       = "J";
                     newRule.m_szSuppressOnBulk          = "N";
                     newRule.m_szFullUpdate              = "N";

                     // The rule is passed with no previous version, the same way new fields and
                     // linkages are passed below.
                     RepoChangeReturnStruct
                           RCRS = RepoReplicationRule
                              .change(null,
                                          newRule,
                                          false,
                                          false);

                     if (RCRS.m_nRc != 0)
                     {
                        traceJournalReplicationError(RCRS);
                     }
                  }



                                                      String
                     szField_CdcOperation, szField_CdcTimestamp;


                  // Work on copies so that lowercasing for one output table does not change the
                  // configured names used for the next one.
                  szField_CdcOperation = szOperationField;
                  szField_CdcTimestamp = szTimestampField;


                  // Both the localized UI text and the single-letter code are accepted. Any other
                  // value keeps the configured names unchanged.
                  if (szObjectCase.equals(getLanguage()
                         .GetText("in lower case")) ||
                      szObjectCase.equals("L"))
                  {
                     szField_CdcOperation = szField_CdcOperation.toLowerCase();
                     szField_CdcTimestamp = szField_CdcTimestamp.toLowerCase();
                  }
                  else if (szObjectCase.equals(getLanguage()
                              .GetText("as is"))        ||
                           szObjectCase.equals("A"))
                  {
                     String         szGuessCase;


                     szGuessCase = RepoOutputTable
                                      .guessLetterCase(
                                          OutputTable);

                     // Any guess other than "L" keeps the configured names as they are.
                     if (szGuessCase.equals("L"))
                     {
                        szField_CdcOperation = szField_CdcOperation.toLowerCase();
                        szField_CdcTimestamp = szField_CdcTimestamp.toLowerCase();
                     }
                  }

                  // Only the operation field is checked, but this one check guards both CDC
                  // fields, both linkages and the key change. Running the method again adds
                  // nothing twice, and a table that already has the operation field gets no
                  // timestamp field here.
                  if (RepoOutputField.getCount(
                         OutputTable.m_szGroupId,
                         OutputTable.m_szOutputTargetName,
                         OutputTable.m_szOutputTable,
                         0,
                         szField_CdcOperation,
                         OutputTable.m_szValidFrom,
                         OutputTable.m_szValidUntil) <= 0)
                  {
                     int         nFields;

                     RepoOutputField
                           newField;

                     nFields = RepoOutputTable
                                  .getNumberOfFields(
                                     OutputTable);

                     newField = new RepoOutputField();

                     newField.m_szGroupId                    = OutputTable
                                                                  .m_szGroupId;

                     newField.m_szOutputTargetName        = OutputTable.m_szOutputTargetName;

                     newField.m_szOutputTableName              = OutputTable.m_szOutputTable;

                     // nFields is read once, before either insert, so the two new fields go right
                     // after the existing ones. With 5 fields the operation field is 6 and the
                     // timestamp field is 7.
                     newField.m_nOutputFieldSeq              = nFields + 1;

                     newField.m_szOutputFieldName        = szField_CdcOperation;

                     newField.m_szValidFrom      = OutputTable.m_szValidFrom;

                     newField.m_szValidUntil     = OutputTable.m_szValidUntil;

                     newField.m_szDescription         = "";

                     newField.m_szFieldActive           = getLanguage
                                                             ().GetText("Yes");

                     newField.m_szUnsignedNumeric              = getLanguage
                                                                    ().GetText("No");

                     newField.m_nFieldType                = 452;     // CHAR

                     newField.m_nFieldLen                 = 1;

                     newField.m_nFieldScale                 = 0;

                     newField.m_nFieldCCSID                 = 0;


                     RepoChangeReturnStruct
                           RCRS = RepoOutputField
                              .change(null,
                                          newField,
                                          false,
                                          false,
                                          false);

                     if (RCRS.m_nRc != 0)
                     {
                        traceJournalReplicationError(RCRS);
                     }

                                                            RepoReplicationLinkage
                        newLinkage = new RepoReplicationLinkage();

                     newLinkage.m_szGroupId             = OutputTable.m_szGroupId;
                     newLinkage.m_szInputSourceType       = InputTable.m_szSourceType;
                     newLinkage.m_szInputSourceName       = InputTable.m_szSourceName;
                     newLinkage.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
                     newLinkage.m_szOutputTableName       = OutputTable.m_szOutputTable;
                     // Neither CDC field has a source field. Its content is named only by the
                     // conversion parameters set below.
                     newLinkage.m_szInputFieldName        = "*NOSOURCE*";
                     newLinkage.m_szOutputFieldName       = szField_CdcOperation;
                     newLinkage.m_szInputValidFrom = InputTable.m_szValidFrom;
                     newLinkage.m_szInputValidUntil = InputTable.m_szValidUntil;
                     newLinkage.m_szOutputValidFrom       = OutputTable.m_szValidFrom;
                     newLinkage.m_szOutputValidUntil   = OutputTable.m_szValidUntil;
                     newLinkage.m_szDescription   = "";
                     newLinkage.m_nConvertCondType   = 0;
                     newLinkage.m_szConvertCondParm1   = "";
                     newLinkage.m_szConvertCondParm2   = "";
                     newLinkage.m_szConvertCondParm3   = "";
                     newLinkage.m_szConvertCondScope    = "R";
                     newLinkage.m_nConvertProcType    = 2;
                     newLinkage.m_szConvertProcParms    = "=OPERATION=";

                     RCRS = RepoReplicationLinkage
                              .change(null,
                                          newLinkage,
                                          false,
                                          false);

                     if (RCRS.m_nRc != 0)
                     {
                        traceJournalReplicationError(RCRS);
                     }


                     newField = new RepoOutputField();

                     newField.m_szGroupId              = OutputTable.m_szGroupId;

                     newField.m_szOutputTargetName         = OutputTable.m_szOutputTargetName;

                     newField.m_szOutputTableName               = OutputTable.m_szOutputTable;

                     // This is +2, not +1, because nFields was not re-read after the operation
                     // field was added.
                     newField.m_nOutputFieldSeq               = nFields + 2;

                     newField.m_szOutputFieldName         = szField_CdcTimestamp;

                     newField.m_szValidFrom       = OutputTable.m_szValidFrom;

                     newField.m_szValidUntil      = OutputTable.m_szValidUntil;

                     newField.m_szDescription          = "";

                     newField.m_szFieldActive            = getLanguage
                                                              ().GetText("Yes");

                     newField.m_szUnsignedNumeric               = getLanguage
                                                                     ().GetText("No");

                     newField.m_nFieldType                 = 392;     // TIMESTAMP

                     newField.m_nFieldLen                  = 26;

                     newField.m_nFieldScale                  = 0;

                     newField.m_nFieldCCSID              = 0;


                     RCRS = RepoOutputField
                              .change(null,
                                          newField,
                                          false,
                                          false,
                                          false);

                     if (RCRS.m_nRc != 0)
                     {
                        traceJournalReplicationError(RCRS);
                     }

                                                            newLinkage = new RepoReplicationLinkage();   

                     newLinkage.m_szGroupId             = OutputTable.m_szGroupId;
                     newLinkage.m_szInputSourceType       = InputTable.m_szSourceType;
                     newLinkage.m_szInputSourceName       = InputTable.m_szSourceName;
                     newLinkage.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
                     newLinkage.m_szOutputTableName       = OutputTable.m_szOutputTable;
                     newLinkage.m_szInputFieldName        = "*NOSOURCE*";
                     newLinkage.m_szOutputFieldName       = szField_CdcTimestamp;
                     newLinkage.m_szInputValidFrom = InputTable.m_szValidFrom;
                     newLinkage.m_szInputValidUntil = InputTable.m_szValidUntil;
                     newLinkage.m_szOutputValidFrom       = OutputTable.m_szValidFrom;
                     newLinkage.m_szOutputValidUntil   = OutputTable.m_szValidUntil;
                     newLinkage.m_szDescription   = "";
                     newLinkage.m_nConvertCondType   = 0;
                     newLinkage.m_szConvertCondParm1   = "";
                     newLinkage.m_szConvertCondParm2   = "";
                     newLinkage.m_szConvertCondParm3   = "";
                     newLinkage.m_szConvertCondScope    = "R";

                     newLinkage.m_nConvertProcType        = 2;

                     newLinkage.m_szConvertProcParms    = "=SOURCE_TST_UTC=";


                     RCRS = RepoReplicationLinkage
                              .change(null,
                                          newLinkage,
                                          false,
                                          false);

                     if (RCRS.m_nRc != 0)
                     {
                        traceJournalReplicationError(RCRS);
                     }

                     // Tables without unique key fields keep an empty key list. The timestamp
                     // field is not added to it.
                     if (OutputTable.m_szUniqueKeyFields.isEmpty() == false)  // Any key fields?
                     {

                        RepoOutputTable
														OutputTableClone;
                        String         m_szUniqueKeyFields;


                        // The clone carries the new key list, and the untouched original is passed
                        // alongside it as the previous version.
                        OutputTableClone = OutputTable.clone();
                        m_szUniqueKeyFields = OutputTableClone
					   														.m_szUniqueKeyFields;

                     // Append the timestamp field to the comma-separated list of key fields
                     OutputTableClone.m_szUniqueKeyFields = m_szUniqueKeyFields + ",";
                     OutputTableClone.m_szUniqueKeyFields += szField_CdcTimestamp;

                     RCRS = RepoOutputTable
                        .change(OutputTable,
                              OutputTableClone,
					  false,
                        false);

                     if (RCRS.m_nRc != 0)
                     {
                        traceJournalReplicationError(RCRS);
                     }
                     else
                     {
                        // The in-memory table takes the extended key list only when the repository
                        // change succeeded, so the two stay in step. For example, "ID,NAME"
                        // becomes "ID,NAME,CDC_TIMESTAMP".
                        OutputTable.m_szUniqueKeyFields = OutputTableClone.m_szUniqueKeyFields;
                     }
                }	
                  }

                  // Only the first linked input table that matches gets a rule and CDC fields.
                  // Other matching pairs for the same output table are ignored.
                  break;
                                                   }

               // Once an output table has been matched, the remaining imported tables are not
               // scanned, so each output table is prepared at most once per call.
               if (bIsLinkedToInput)
               {
                  break;
               }
            }
         }
    
      }

      catch (Exception ex)  
      {
         // Any exception ends the whole pass. Output tables not yet reached stay unprepared, and
         // only the message is traced.
         traceLine(String.format("Error while preparing journal replication: %s",
                                 ex.getMessage()));
      }


      return;
   }

   /**
    * Traces the localized repository error. The SQL message is appended on its own indented line
    * only when it is present and non-empty.
    */
   private void traceJournalReplicationError(
      RepoChangeReturnStruct
                              RCRS)
   {
      String                  szMsg;

      szMsg = getLanguage().GetText(
                 "Error while accessing repository structure.");

      if (RCRS.m_szSqlMsg != null &&
          RCRS.m_szSqlMsg.length() > 0)
      {
         szMsg += String.format("\n  %s", RCRS.m_szSqlMsg);
      }

      traceLine(szMsg);

      return;
   }

	/**
	 * Imports each table under RdbmsSource_TableTreeData through the agent and writes tables,
	 * fields and linkages to the repository. Errors go to IRS and processing moves on to the next
	 * table.
	 */
	void doImportDb2 (ImportResultStruct IRS)
	{   traceLine("Handling DB2 import.");

		String szGroupId                             = m_ImportProps.getProperty("GroupId");
		String szPlatform                            = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
		String szRdbmsDb2ConnStr                     = m_ImportProps.getProperty("RdbmsSource_DB2ConnectionString");
		String szDB2Name                             = m_ImportProps.getProperty("RdbmsSource_DB2Name");
		String szAgentName                           = m_ImportProps.getProperty("RdbmsSource_Agent");
		String szInputSourceType                     = m_ImportProps.getProperty("InputSourceType");
		String szDatabaseName                        = "";
		// separator used by the agent for line breaks in error messages
		char [] cs = new char[ 2 ]; cs[ 0 ] = '\u0161';
		// Only the first char is used, so the result is a one-character string.
		String szSpecialChar = new String( cs ).substring( 0, 1 );
		boolean bIgnoreThisError                     = false;

		int nRc;

		boolean bDB2Luw = false;

		// The agent returns a platform code followed by the database name, e.g. "MABC" gives
		// DB2/MVS and "ABC". 'S' or 'V' gives VSE, 'I' gives iSeries and any other code gives LUW.
		// An empty result keeps the configured source type and leaves bDB2Luw false.
		String szPlatformAndDbName = ImportAgentAccess.DB2_Get_PlatformAndDbName(szAgentName, szRdbmsDb2ConnStr);
		if (szPlatformAndDbName.length() > 0)
		{   szDatabaseName = szPlatformAndDbName.substring(1);
			m_ImportProps.setProperty("RdbmsSource_DB2Name", szDatabaseName);
			if (szPlatformAndDbName.charAt(0) == 'M')
			{   szInputSourceType = "DB2/MVS"; }
			else
			{   if (szPlatformAndDbName.charAt(0) == 'S' ||
						szPlatformAndDbName.charAt(0) == 'V')
				{   szInputSourceType = "DB2/VSE";  }
			else
			{   if (szPlatformAndDbName.charAt(0) == 'I')
				szInputSourceType = "DB2/iSeries";
			else
			{   bDB2Luw = true;
				szInputSourceType = "DB2/LUW"; }
			}
			}
		}
		m_ImportProps.remove("InputSourceType");
		// This must be set before the loop, since RepoInputTable reads the type back from the
		// properties. If no type was configured and the agent returned nothing, the value is null
		// and setProperty throws.
		m_ImportProps.setProperty("InputSourceType", szInputSourceType);

		traceLine("Platform: " + szPlatform);
		// szDB2Name was read before the agent's name was stored, so this shows the configured
		// value.
		traceLine("DB name:  " + szDB2Name);

		// This property must hold an ArrayList of ImportTableStructure. It is not a string, so
		// getProperty would not return it.
		ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>)
		m_ImportProps.get("RdbmsSource_TableTreeData");
		for (int nTable = 0; nTable < Tables.size(); nTable++)
		{   ImportTableStructure Table = Tables.get(nTable);

			traceLine(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));
			if (m_bVerbose)
				Dashboard.WriteTrace(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));

			traceLine("Reading table structure ...");
			String szImportLobs = m_ImportProps.getProperty("DB2Import_ImportLobs");
			// LOBs are read only when the property is exactly "Y"; an absent property means no.
			nRc = ImportAgentAccess.DB2_GetList_TableStructure(szAgentName, szRdbmsDb2ConnStr, Table, ((szImportLobs != null) && (szImportLobs.equals("Y"))));
			if (nRc != 0)
			{   IRS.m_nRc = 202;
				IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)", nRc, nRc);
				traceLine(IRS.m_szErrMsg);
			}
			else
			{   traceLine("Reading default values ...");
				// Each step runs only while nRc is 0, and a non-zero nRc is tested again by each
				// later check.
				nRc = ImportAgentAccess.DB2_Get_DefaultValues(szAgentName, szRdbmsDb2ConnStr, Table);
			}

			if (nRc != 0)
			{   IRS.m_nRc = 201;
				IRS.m_szErrMsg = String.format("Error reading default values: %d (0x%08X)", nRc, nRc);
				traceLine(IRS.m_szErrMsg);
			}
			else
			{   if (m_ImportProps.getProperty("DB2Import_ImportComments").equals("Y"))
				{   traceLine("Reading comments ...");
					nRc = ImportAgentAccess.DB2_Get_Comments(szAgentName, szRdbmsDb2ConnStr, Table);
				}
				if (nRc != 0)
				{   IRS.m_nRc = 200;
					IRS.m_szErrMsg = String.format("Error reading comments: %d (0x%08X)", nRc, nRc);
					traceLine(IRS.m_szErrMsg);
				}
			}

			// A failed table is skipped. The loop goes on with the next one and IRS keeps the last
			// error.
			if (nRc == 0)
			{   String szTimestampNow = TimeStamp.getNowUTC();
				// The source name is database.creator.table, e.g. "ABC.SYS.T1", and starts with a
				// dot when the agent returned nothing. Valid-from is the create timestamp when
				// known, else now.
				RepoInputTable InputTable = new RepoInputTable(szGroupId,
						m_ImportProps.getProperty("InputSourceType"),
						szDatabaseName + "." + Table.m_szCreator + "." + Table.m_szName,
						Table.m_szCreateTimestamp.length() > 0 ? Table.m_szCreateTimestamp : szTimestampNow,
								"9999-99-99-99.99.99.999999");
				InputTable.m_szDescription = Table.m_szComment;
				InputTable.m_szAgentName = szAgentName;
				InputTable.m_szImporterVersion = "0101002";
				InputTable.m_szUniqueKeyFields = Table.m_szKeyList;
				InputTable.m_szDB2TableName = Table.m_szCreator + "." + Table.m_szName;
				// Short iSeries names replace the long ones only when both creator and name are
				// set.
				if ((!Table.m_szShortCreatorForiSeries.isEmpty()) && (!Table.m_szShortNameForiSeries.isEmpty()))
					InputTable.m_szDB2TableName = Table.m_szShortCreatorForiSeries + "." + Table.m_szShortNameForiSeries;

				if (szInputSourceType.equals("DB2/MVS"))
				{   InputTable.m_nDB2TableVersion = Table.m_nMVS_TableVersion;
					Table.m_nVSE_LFDTBSpace = Table.m_nVSE_LFDTabid;
					Table.m_nVSE_LFDTabid   = 0;
				}

				String szOutputTableName = getImportPropertyString("OutputObject_Name");
				// Both upper and lower case placeholders are replaced, e.g. "<CREATOR>_<table>"
				// with creator SYS and table T1 gives "SYS_T1".
				szOutputTableName = szOutputTableName.replace("<CREATOR>", Table.m_szCreator);
				szOutputTableName = szOutputTableName.replace("<creator>", Table.m_szCreator);
				szOutputTableName = szOutputTableName.replace("<TABLE>", Table.m_szName);
				szOutputTableName = szOutputTableName.replace("<table>", Table.m_szName);
				RepoOutputTable OutputTable = new RepoOutputTable(szGroupId,
						m_ImportProps.getProperty("OutputTarget"),
						szOutputTableName, szTimestampNow, "9999-99-99-99.99.99.999999");
				OutputTable.m_szDescription         = Table.m_szComment;
				OutputTable.m_szUniqueKeyFields     = correctOutputFieldnameList(Table.m_szKeyList);

				{   String szOutputTargetType = RepoOutputTarget.getTypeFromName(OutputTable.m_szGroupId,
							OutputTable.m_szOutputTargetName,OutputTable.m_szValidFrom);
					String szOutputTargetCS   = RepoOutputTarget.getCSFromName(OutputTable.m_szGroupId,
							OutputTable.m_szOutputTargetName,OutputTable.m_szValidFrom);
					boolean bIsBigDataOutType = isBigDataType(szOutputTargetType, szOutputTargetCS);

					checkForOverides(m_ImportProps, Table, InputTable, OutputTable);

					setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

					traceLine(String.format("Handling %d fields...", Table.m_ObjectStructure.m_InputFields.size()));

					/* import DB2 index(es) */
					if ((Tables.size() == 1) && (m_bBatchImport == true))
					{   ArrayList<ImportDb2IndexStructure> Indexes =
							ImportAgentAccess.DB2_GetList_Index(szAgentName, szRdbmsDb2ConnStr, Tables.get(0));
						// In single-table batch mode a single index is selected outright.
						// Otherwise the choice is the index named in DB2Import_IndexName, else the
						// first primary ('P'), else the first with rule U, C, N, R or G, else the
						// first index.
						m_ImportProps.put("DB2Import_IndexInfo", Indexes);

						if (Indexes != null)
							if (Indexes.size() == 1)
							{   Indexes.get(0).m_bIsSelected = true;
							}
							else
								if (Indexes.size() > 1)
								{   boolean bFound = false;
									String szDb2Index = m_ImportProps.getProperty("DB2Import_IndexName");
									if ((szDb2Index != null) && (szDb2Index.length() > 0))
										for (ImportDb2IndexStructure index : Indexes)
											if (index.m_szName.equals(szDb2Index))
											{   index.m_bIsSelected = true;
												bFound = true;
												break;
											}
									if (bFound == false)
									{   // select the first index as default
										Indexes.get(0).m_bIsSelected = true;
										// assume a primary index takes precedence over the first index when choosing a default
										for (ImportDb2IndexStructure index : Indexes)
											if (index.m_szUniqueRule.charAt(0) == 'P')
											{   Indexes.get(0).m_bIsSelected = false; /* deselect first index */
												index.m_bIsSelected            = true; /* and select primary index */
												bFound = true;
												break;
											}
										if (bFound == false)
											// assume a unique index takes precedence over the first index when choosing a default
											for (ImportDb2IndexStructure index : Indexes)
												if ((index.m_szUniqueRule.charAt(0) == 'U') || (index.m_szUniqueRule.charAt(0) == 'C') ||
														(index.m_szUniqueRule.charAt(0) == 'N') || (index.m_szUniqueRule.charAt(0) == 'R') ||
														(index.m_szUniqueRule.charAt(0) == 'G'))
												{   Indexes.get(0).m_bIsSelected = false; /* deselect first index */
													index.m_bIsSelected            = true; /* and select unique index */
													bFound = true;
													break;
												}
									}
								}
					}

					// With several tables the list is fetched per table, and the previous table's
					// entry is dropped first. Preference is the first primary, then the first
					// U/C/N/R/G, then the first index. Every unique rule must be non-empty for
					// charAt(0).
					if (Tables.size() > 1)
					{   m_ImportProps.remove("DB2Import_IndexInfo");
						ArrayList<ImportDb2IndexStructure> Indexes =
								ImportAgentAccess.DB2_GetList_Index(szAgentName, szRdbmsDb2ConnStr, Table);
						m_ImportProps.put("DB2Import_IndexInfo", Indexes);

						if (Indexes != null)
							if (Indexes.size() > 0)
							{   ImportDb2IndexStructure IndexPrimary = null;
								ImportDb2IndexStructure IndexUnique  = null;
								for (ImportDb2IndexStructure Index : Indexes)
								{   if (Index.m_szUniqueRule.charAt(0) == 'P')
									{   IndexPrimary = Index;
										break;
									}
									if ((Index.m_szUniqueRule.charAt(0) == 'U') || (Index.m_szUniqueRule.charAt(0) == 'C') ||
											(Index.m_szUniqueRule.charAt(0) == 'N') || (Index.m_szUniqueRule.charAt(0) == 'R') ||
											(Index.m_szUniqueRule.charAt(0) == 'G')      )
										if (IndexUnique == null)
											IndexUnique = Index;
								}
								if (IndexPrimary != null)
									IndexPrimary.m_bIsSelected = true;
								else
									if (IndexUnique != null)
										IndexUnique.m_bIsSelected = true;
									else
										Indexes.get(0).m_bIsSelected = true;
							}
					}

					// With one table outside batch mode nothing is fetched above, so any list
					// already stored under DB2Import_IndexInfo is used with its existing
					// selection.
					ArrayList<ImportDb2IndexStructure> Indexes =
							(ArrayList<ImportDb2IndexStructure>) m_ImportProps.get("DB2Import_IndexInfo");
					if (Indexes != null)
						if (Indexes.size() > 0)
						{   ImportDb2IndexStructure selectedIndex = null;
							traceLine("Indexe(s) available.");
							for (int nIndex = 0; nIndex < Indexes.size(); nIndex++)
							{   ImportDb2IndexStructure Index = Indexes.get(nIndex);
								if (Index.m_bIsSelected == true)
								{   selectedIndex = Index;
									traceLine(String.format("Index '%s' selected.", selectedIndex.m_szName));
									break;
								}
							}

							if (selectedIndex != null)
							{   // fields of selected index are used as unique key fields
								ArrayList<ImportDb2IndexFieldStructure> Fields = selectedIndex.m_Fields;
								String szNewUniqueKey = "";
								for (int nField = 0; nField < Fields.size(); nField++)
								{   ImportDb2IndexFieldStructure Field = Fields.get(nField);
									// only non-LOB, non-XML fields are usable as key fields
									ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
									boolean bUsableAsKeyField = true;
									for (int nInputField = 0; nInputField < InputFields.size(); nInputField++)
									{   RepoInputField InputField = InputFields.get(nInputField);
										if (InputField.m_szFieldName.equals(Field.m_szName))
										{   int nFieldType = InputField.m_nFieldType - (InputField.m_nFieldType % 2);
											if ((nFieldType == 960) ||
													(nFieldType == 964) ||
													(nFieldType == 968) ||
													(nFieldType == 988))
												bUsableAsKeyField = false;
											// Names must match exactly; an index field with no
											// matching input field counts as usable.
											break;
										}
									}
									if (bUsableAsKeyField)
									{   if (szNewUniqueKey.length() > 0) szNewUniqueKey += ",";
									szNewUniqueKey += Field.m_szName;
									}
								}
								// The selected index replaces the agent's key list, even with an
								// empty list when all its fields are LOB or XML.
								InputTable.m_szUniqueKeyFields = szNewUniqueKey;
								OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(szNewUniqueKey);
							}

							int nUserIndex           = 1;
							String szSeenBefore      = "";
							for (int nIndex = 0; nIndex < Indexes.size(); nIndex++)
							{   ImportDb2IndexStructure Index = Indexes.get(nIndex);
								if ((Index.m_bIsSelected == false) &&
										((Index.m_szUniqueRule.charAt(0) == 'U') || (Index.m_szUniqueRule.charAt(0) == 'C') ||
												(Index.m_szUniqueRule.charAt(0) == 'N') || (Index.m_szUniqueRule.charAt(0) == 'R') ||
												(Index.m_szUniqueRule.charAt(0) == 'G')      ))
								{   // fields of unique indexes are used as user key fields
									ArrayList<ImportDb2IndexFieldStructure> Fields = Index.m_Fields;
									String szUserKeyFields = "";
									for (int nField = 0; nField < Fields.size(); nField++)
									{   ImportDb2IndexFieldStructure Field = Fields.get(nField);
										// only non-LOB, non-XML fields are usable as key fields
										ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
										boolean bUsableAsKeyField = true;
										for (int nInputField = 0; nInputField < InputFields.size(); nInputField++)
										{   RepoInputField InputField = InputFields.get(nInputField);
											if (InputField.m_szFieldName.equals(Field.m_szName))
											{   int nFieldType = InputField.m_nFieldType - (InputField.m_nFieldType % 2);
												if ((nFieldType == 960) ||
														(nFieldType == 964) ||
														(nFieldType == 968) ||
														(nFieldType == 988))
													bUsableAsKeyField = false;
												break;
											}
										}
										if (bUsableAsKeyField)
										{   if (szUserKeyFields.length() > 0) szUserKeyFields += ",";
										// User key names are corrected here, while the unique key
										// list above keeps raw names and is corrected only for the
										// output table.
										szUserKeyFields += correctOutputFieldname(Field.m_szName);
										}
									}
									// Each accepted list is stored wrapped in "#+#" markers, e.g.
									// "#+#A,B#+#", so a search for "A" cannot match inside "A,B".
									// A repeated list is skipped and uses no slot.
									if (szSeenBefore.indexOf("#+#" + szUserKeyFields + "#+#") == -1)
									{   if (nUserIndex == 1)
										OutputTable.m_szUserKeyFields01 = szUserKeyFields;
									else
										if (nUserIndex == 2)
											OutputTable.m_szUserKeyFields02 = szUserKeyFields;
										else
											if (nUserIndex == 3)
												OutputTable.m_szUserKeyFields03 = szUserKeyFields;
											else
												if (nUserIndex == 4)
													OutputTable.m_szUserKeyFields04 = szUserKeyFields;
												else
													if (nUserIndex == 5)
														OutputTable.m_szUserKeyFields05 = szUserKeyFields;

									nUserIndex++;
									szSeenBefore += String.format("#+#%s#+#", szUserKeyFields);
									}

									// At most five user key lists are kept. The counter grows only
									// for new lists, so an index whose fields are all LOB or XML
									// still takes a slot with an empty list.
									if (nUserIndex == 6) break;
								}
							}
						}

					ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
					ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>();
					ArrayList<RepoReplicationLinkage> Linkages = new ArrayList<RepoReplicationLinkage>();
					for (int nField = 0; nField < InputFields.size(); nField++)
					{   RepoInputField InputField = InputFields.get(nField);
						InputField.m_szGroupId     = InputTable.m_szGroupId;
						InputField.m_szSourceType  = InputTable.m_szSourceType;
						InputField.m_szSourceName  = InputTable.m_szSourceName;
						InputField.m_szValidFrom   = InputTable.m_szValidFrom;
						InputField.m_szValidUntil  = InputTable.m_szValidUntil;
						RepoOutputField OutputField = new RepoOutputField();
						OutputFields.add(OutputField);
						OutputField.m_szGroupId          = OutputTable.m_szGroupId;
						OutputField.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
						OutputField.m_szOutputTableName  = OutputTable.m_szOutputTable;
						OutputField.m_szValidFrom        = OutputTable.m_szValidFrom;
						OutputField.m_szValidUntil       = OutputTable.m_szValidUntil;
						OutputField.m_szOutputFieldName  = correctOutputFieldname(InputField.m_szFieldName);
						OutputField.m_nOutputFieldSeq    = InputField.m_nFieldSequence;
						OutputField.m_szFieldActive      = InputField.m_szFieldActive;
						OutputField.m_szDescription      = InputField.m_szDescription;
						OutputField.m_nFieldType         = InputField.m_nFieldType;
						OutputField.m_nFieldLen          = InputField.m_nFieldLen;
						OutputField.m_nFieldScale        = InputField.m_nFieldScale;

						// This uses the same low-bit folding. Cases that rewrite a type add the
						// original low bit back, e.g. 2449 becomes 395.
						int nFieldType = OutputField.m_nFieldType - (OutputField.m_nFieldType % 2);

						switch(nFieldType)
						{       	case 384      :
						{   OutputField.m_nFieldLen = 10;

						}   break;

						case 388      :
						{   OutputField.m_nFieldLen = 8;

						}   break;

						case 392 : {

							// On iSeries the length is 26, or 32 when the scale exceeds 6.
							if (szInputSourceType.equalsIgnoreCase("DB2/iSeries"))
							{   OutputField.m_nFieldScale = InputField.m_nFieldScale;
								OutputField.m_nFieldLen = 26;
								if (OutputField.m_nFieldScale > 6)
									OutputField.m_nFieldLen = 32;
							}
							else
							{   if (bIsBigDataOutType)
							{   OutputField.m_nFieldLen = 19 ;
								// Length is 19 plus scale and one separator, e.g. scale 6 gives
								// 26; scale 0 stays 19.
								if (OutputField.m_nFieldScale > 0)
								{   OutputField.m_nFieldLen += OutputField.m_nFieldScale + 1;
								}
							}
							else
							{   if (InputField.m_nFieldLen == 10)
							{   InputField.m_nFieldScale = 6;
								// Input length 10 implies scale 6 and length 13 implies scale 12,
								// set on both sides.
								OutputField.m_nFieldScale = 6;
							}
							else
								if (InputField.m_nFieldLen == 13)
								{   InputField.m_nFieldScale = 12;
									OutputField.m_nFieldScale = 12;
								}
								// Output length is 26, or 32 for scale 12. Other input lengths
								// keep their scale.
								OutputField.m_nFieldLen = 26;
								if (OutputField.m_nFieldScale == 12)
									OutputField.m_nFieldLen = 32;
							}
							}
							break;
						}


						// Both codes become 394 on both sides, keeping the low bit.
						case 394:
						case 2448:
						{   InputField.m_nFieldType = 394 + (OutputField.m_nFieldType % 2);
							OutputField.m_nFieldType = 394 + (OutputField.m_nFieldType % 2);
							// The big data length is 25 plus scale plus one, e.g. scale 12 gives
							// 38. Otherwise it is 32.
							if (bIsBigDataOutType)
							{  OutputField.m_nFieldLen = 25 ;
								if (OutputField.m_nFieldScale > 0)
								{   OutputField.m_nFieldLen += OutputField.m_nFieldScale + 1;
								}
							}
							else
								OutputField.m_nFieldLen = 32;
						}   break;


						case 404      :
						case 408      :
						case 412      :
						{   if (OutputField.m_nFieldLen > 0)
						{   OutputField.m_nFieldLen = Math.min(OutputField.m_nFieldLen, 32768);
							InputField.m_nFieldLen = Math.min(InputField.m_nFieldLen, 32768);
						}
						else
						{   OutputField.m_nFieldLen = 32768;
							InputField.m_nFieldLen = 32768;
						}
						}   break;

						// For 448 and 452 with input CCSID -1, only the output type changes, e.g.
						// 449 becomes 909. The input keeps its type.
						case 448   :
						{   if (InputField.m_nFieldCCSID == -1)
							{   OutputField.m_nFieldType = 908 + (OutputField.m_nFieldType % 2);
								OutputField.m_nFieldCCSID = -1;
							}
						}   break;

						case 452   :
						{   if (InputField.m_nFieldCCSID == -1)
							{   OutputField.m_nFieldType = 912 + (OutputField.m_nFieldType % 2);
								OutputField.m_nFieldCCSID = -1;
							}
						}   break;

						// Length doubles on both sides for every non-LUW source: MVS, VSE and
						// iSeries alike.
						case 464   :
						case 468   :
						case 472   :
						{   if (szInputSourceType.equals("DB2/LUW") == false)
						{   OutputField.m_nFieldLen *= 2;
							InputField.m_nFieldLen *= 2;
						}
						// MVS input CCSID 0 or 1200 becomes 1201; the output keeps its value.
						if ((szInputSourceType.equals("DB2/MVS") == true) &&
								((InputField.m_nFieldCCSID == 0) || (InputField.m_nFieldCCSID == 1200)))
						{   InputField.m_nFieldCCSID = 1201;
						}
						}
						break;

						case 488     :
						{   OutputField.m_nFieldType = 484 + (OutputField.m_nFieldType % 2);
						}
						break;

						case 904	 :
						{   OutputField.m_nFieldType = 908 + (OutputField.m_nFieldType % 2);
							OutputField.m_nFieldCCSID = -1;
						}
						break;

						case 960	 :
						{   if (InputField.m_nFieldCCSID == -1)
							{   OutputField.m_nFieldCCSID = -1;
							}
						}
						break;

						// Output becomes 964 keeping the low bit, both lengths are fixed at
						// 1048576, and MVS input CCSID 0 or -1 becomes 1208.
						case 988	 :
						{   OutputField.m_nFieldType = 964 + (OutputField.m_nFieldType % 2);
							InputField.m_nFieldLen = 1048576;
							OutputField.m_nFieldLen = 1048576;
							if ((szInputSourceType.equals("DB2/MVS") == true) &&
									((InputField.m_nFieldCCSID == 0) || (InputField.m_nFieldCCSID == -1)))
							{   InputField.m_nFieldCCSID = 1208;
							}
						}
						break;

						case 2436 :
						{   InputField.m_nFieldType = 500 + (OutputField.m_nFieldType % 2);
							OutputField.m_nFieldType = 500 + (OutputField.m_nFieldType % 2);
						}
						break;

						// Removing the output means no linkage is made below, but the input field
						// is still written.
						case 2440   :
						{   InputField.m_nFieldType = 904 + (OutputField.m_nFieldType % 2);
							// this is an input only field
							OutputFields.remove(OutputField);
						}
						break;

						case 2444 	 :
						{   InputField.m_nFieldType = 452 + (OutputField.m_nFieldType % 2);
							OutputField.m_nFieldType = 452 + (OutputField.m_nFieldType % 2);
						}
						break;

						default:
							break;
						} /* case */

						// The 1000 offset is added only after the switch, so every case above
						// still sees the raw code. Output types never get it, e.g. input 453
						// becomes 1453 while its output stays 453.
						InputField.m_nFieldType += 1000;

						// Only fields whose output survived the switch get a linkage.
						if(OutputFields.contains(OutputField))
						{
							RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
							Linkages.add(Linkage);


							Linkage.m_szGroupId             = InputTable.m_szGroupId;
							Linkage.m_szInputSourceType     = InputTable.m_szSourceType;
							Linkage.m_szInputSourceName     = InputTable.m_szSourceName;
							Linkage.m_szInputValidFrom      = InputTable.m_szValidFrom;
							Linkage.m_szInputValidUntil     = InputTable.m_szValidUntil;
							Linkage.m_szOutputTargetName    = OutputTable.m_szOutputTargetName;
							Linkage.m_szOutputTableName     = OutputTable.m_szOutputTable;
							Linkage.m_szOutputValidFrom     = OutputTable.m_szValidFrom;
							Linkage.m_szOutputValidUntil    = OutputTable.m_szValidUntil;
							Linkage.m_szInputFieldName      = InputField.m_szFieldName;
							Linkage.m_szOutputFieldName     = OutputField.m_szOutputFieldName;

						}

					}

					{
						// The property must be present; only "Y" imports compression dictionaries.
						if (m_ImportProps.getProperty("DB2Import_ImportCompDict").equals("Y"))
						{
							ArrayList<ImportDb2CompressedTablespaceInfoStructure> CompressedTablespaceInfoList=null;
							if (m_ImportProps.containsKey("DB2Import_CompDictInfo"))
							{
								// Get the same list as we got on the first table
								CompressedTablespaceInfoList=(ArrayList<ImportDb2CompressedTablespaceInfoStructure> )
										m_ImportProps.get("DB2Import_CompDictInfo");
							}
							else
							{
								// First get a list of datasets associated with the table
								CompressedTablespaceInfoList =
										ImportAgentAccess.DB2_Get_CompressedTablespaceInfo_CS(szAgentName, szRdbmsDb2ConnStr, Table);

							}
							// Storing the list here is what lets later tables skip the agent
							// query.
							if (CompressedTablespaceInfoList!=null)
							{
								// for each compressed tablespace get the data of its dictionary datasets
								m_ImportProps.remove("DB2Import_CompDictInfo");
								m_ImportProps.put("DB2Import_CompDictInfo", CompressedTablespaceInfoList);
								for (ImportDb2CompressedTablespaceInfoStructure CompressedTablespaceInfo : CompressedTablespaceInfoList)
								{
									// Only the loop variable takes the returned structure; the
									// list entry itself is not replaced.
									CompressedTablespaceInfo =
											ImportAgentAccess.DB2_Get_CompressedTablespaceValidFrom_CS(szAgentName, szRdbmsDb2ConnStr,
													Table, CompressedTablespaceInfo);
									ArrayList<ImportDb2DictionaryDatasetStructure> Datasets =
											CompressedTablespaceInfo.m_DictionaryDatasets;
									int nDatasets = Datasets.size();
									for (int nSet = 0; nSet < nDatasets; nSet++)
									{
										// Platforms starting with "z/" use the per-dataset call;
										// all others use the connection-based call.
										if (szPlatform.startsWith("z/"))
										{   ImportDb2DictionaryDatasetStructure Dataset = Datasets.get(nSet);
											traceLine("Executing 'DB2_Get_CompressedTablespaceData' ...");
											ReturnStruct RS = ImportAgentAccess.DB2_Get_CompressedTablespaceData(szAgentName,
													Dataset.m_szName, CompressedTablespaceInfo.m_nDatasetSize,
													CompressedTablespaceInfo.m_cType);
											// Only code 0 with data, or 311 with a message, is
											// acted on. Any other result leaves the dataset in the
											// list without data.
											if ((RS.lErrCode == 0) && (RS.byResult != null) && (RS.byResult.length > 0))
											{   traceLine("OK.");
												Dataset.m_byData = RS.byResult;
												Dataset.m_nDataLen = RS.byResult.length;

											}
											else
												if ((RS.lErrCode == 311) && (RS.szErrMsg.length() > 0))
												{   traceLine("rc = 0x0137");
													String szMsg = RS.szErrMsg;
													int nError;
													// The agent message is expected as
													// "<number>,<text>", e.g. "4,text" gives level 4. A
													// non-numeric prefix makes parseInt throw.
													int nPos = szMsg.indexOf(",");
													if ((nPos != -1) && (nPos < szMsg.length()))
													{   String szError = szMsg.substring(0, nPos);
														nError         = Integer.parseInt(szError);
														szMsg          = szMsg.substring(nPos+1).trim();

														traceLine(String.format("error = %d", nError));

														// Any positive level, warning or error, drops the
														// dataset. Level 0 keeps it without data.
														if (nError > 0)
														{   CompressedTablespaceInfo.m_DictionaryDatasets.remove(Dataset);
															nDatasets--;
															nSet--;
														}

														// Levels up to 4 are warnings, shown in a dialog
														// only for a single-table interactive import.
														if (nError <= 4)
														{   traceLine("error <= 4");
															szMsg = szMsg.replace(szSpecialChar, "\n");
															szMsg = String.format("%s\n%s\n%s", getLanguage().GetText("Warning during acquisition of data for dictionary datasets:"), Dataset.m_szName, szMsg);
															traceLine(szMsg);

															if ((Tables.size() == 1) && (m_bBatchImport == false))
															{   MessageBox messageBox =
																	new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
																messageBox.setText(Dashboard.ProductName);
																messageBox.setMessage(szMsg);
																messageBox.open();
															}
														}
														else
														{   traceLine("error > 4");
															szMsg = szMsg.replace(szSpecialChar, "\n");
															szMsg = String.format("%s\n%s\n%s", getLanguage().GetText("Error during acquisition of data for dictionary datasets:"), Dataset.m_szName, szMsg);
															traceLine(szMsg);
															if (m_bBatchImport == false)

															{   szMsg += "\n\n" + getLanguage().GetText("Would you like to ignore errors of this type?");
																// Once the user answers Yes, no further prompt
																// appears for the rest of this call, across all
																// tables. Processing is the same either way.
																if (bIgnoreThisError == false)
																{   MessageBox messageBox =
																		new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING |
																				SWT.YES | SWT.NO);
																	messageBox.setText(Dashboard.ProductName);
																	messageBox.setMessage(szMsg);
																	if (messageBox.open() == SWT.YES)
																	{   bIgnoreThisError = true;
																	}
																}
															}
														}
													}
													else
													{
														// Without a comma the level is unknown, so the
														// dataset stays in the list and only the message is
														// reported.
														szMsg = szMsg.replace(szSpecialChar, "\n");
														szMsg = String.format("%s\n%s\n%s", getLanguage().GetText("Error during acquisition of data for dictionary datasets:"), Dataset.m_szName, szMsg);
														traceLine(szMsg);
														if (m_bBatchImport == false)
														{   szMsg += "\n" + getLanguage().GetText("Would you like to ignore errors of this type?");
															if (bIgnoreThisError == false)
															{   MessageBox messageBox =
																	new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING |
																			SWT.YES | SWT.NO);
																messageBox.setText(Dashboard.ProductName);
																messageBox.setMessage(szMsg);
																if (messageBox.open() == SWT.YES)
																{   bIgnoreThisError = true;
																}
															}
														}

													}
												}

										}
										else
										{
											ImportDb2DictionaryDatasetStructure Dataset = Datasets.get(nSet);
											traceLine("Executing 'DB2_Get_CompressedTablespaceDataLuw' ...");
											ReturnStruct RS = null;
											RS = ImportAgentAccess.DB2_Get_CompressedTablespaceDataLuw_CS(szAgentName, szRdbmsDb2ConnStr, Dataset.m_szName, CompressedTablespaceInfo.m_nDatasetSize, CompressedTablespaceInfo.m_cType);

											if ((RS.lErrCode == 0) && (RS.byResult != null) && (RS.byResult.length > 0))
											{   traceLine("OK.");
												Dataset.m_byData = RS.byResult;
												Dataset.m_nDataLen = RS.byResult.length;

											}
											else
												if ((RS.lErrCode != 0) && (RS.szErrMsg.length() > 0))
												{   String szMsg=RS.szErrMsg;
													szMsg = szMsg.replace(szSpecialChar, "\n");
													szMsg = String.format("%s\n%s\n%s", getLanguage().GetText("Error during acquisition of data for dictionary datasets:"),
															Dataset.m_szName, szMsg);
													traceLine(szMsg);
													// On this path any non-zero code with a message
													// drops the dataset. A zero code with an empty
													// result keeps it without data.
													CompressedTablespaceInfo.m_DictionaryDatasets.remove(Dataset);
													nDatasets--;
													nSet--;
												}

										}

									}
								}
							}
						}
					}

					if (bDB2Luw)
					{   nRc = ImportAgentAccess.DB2_GetList_PartitionInfo(szAgentName,szRdbmsDb2ConnStr, Table,InputTable);
					}

					/* insert repository data of this table */
					traceLine("Writing repository object(s).");
					nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable,
							InputFields, OutputFields, Linkages, Table);
					if (nRc != 0)
					{   traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));

						if (m_bVerbose)
							Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));

						// A failed write also clears tables collected for earlier tables, and the
						// loop still continues.
						IRS.m_InputTables.clear();
						IRS.m_OutputTables.clear();
					}
				}
			}
		}
	}

	/**
	 * Builds and writes the repository input table, output table, fields and linkages for each
	 * selected Oracle table, then records partition IDs when the table has partitions.
	 */
	void doImportOracle(ImportResultStruct IRS) {
		traceLine("Handling Oracle import.");
		String  szGroupId = m_ImportProps.getProperty("GroupId");

		String szPlatform         = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
		String szAgentName        = m_ImportProps.getProperty("RdbmsSource_Agent");
		String szOraNetServiceName = m_ImportProps.getProperty("RdbmsSource_OraNetServiceName");
		String szOraUsername      = m_ImportProps.getProperty("RdbmsSource_OraUsername");
		String szOraPassword      = m_ImportProps.getProperty("RdbmsSource_OraPassword");
		String szOraConString     = m_ImportProps.getProperty("RdbmsSource_OraConnectionString");

		traceLine("Platform: "+szPlatform);
		traceLine("Oracle netserrvice name:  "+szOraNetServiceName);

		boolean bOraCluster = false;
		ArrayList<ImportTableStructure> Tables =
			(ArrayList<ImportTableStructure>)(m_ImportProps.get("RdbmsSource_TableTreeData")); 
		// An absent property gives null and a NullPointerException here. Any other content fails
		// the unchecked cast when an element is read.
		for ( int nTable = 0; nTable < Tables.size(); nTable++ ) {
			ImportTableStructure Table = Tables.get(nTable);

			traceLine(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));
			if ( m_bVerbose ) {
				Dashboard.WriteTrace(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));
			}

			// Get table structure
			traceLine("Reading table structure ...");
			int nRc = ImportAgentAccess.Oracle_GetList_TableStructure(szAgentName, szOraNetServiceName, 
					szOraUsername, szOraPassword, Table);
			// The failure is recorded and the loop moves on to the next table. A later failure
			// overwrites m_nRc and m_szErrMsg, so only the last one remains.
			if ( nRc != 0 ) {
				IRS.m_nRc = 205;
				IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)", nRc, nRc);
				traceLine(IRS.m_szErrMsg);
			}

			// Structure input data for this table
			if ( nRc == 0 ) {
				String szTimestampNow = TimeStamp.getNowUTC();

				// Valid-from is the table's create timestamp when it is non-empty, otherwise the
				// current UTC time. Valid-until is always the fixed upper bound.
				RepoInputTable InputTable = 
					new RepoInputTable(szGroupId, m_ImportProps.getProperty("InputSourceType"), 
							Table.m_szDbName+"."+Table.m_szCreator+"."+Table.m_szName,
							(Table.m_szCreateTimestamp.length() > 0 ? 
								Table.m_szCreateTimestamp : szTimestampNow),
							"9999-99-99-99.99.99.999999");

				InputTable.m_szAgentName = szAgentName;
				InputTable.m_szImporterVersion = "0101002";
				InputTable.m_szUniqueKeyFields = Table.m_szKeyList; 

				// Only the all-upper and all-lower placeholders are replaced, so a mixed-case form
				// such as <Table> stays in the name.
				String szOutputTableName = getImportPropertyString("OutputObject_Name");
				// Check for place holders
				szOutputTableName = szOutputTableName.replace("<CREATOR>", Table.m_szCreator );
				szOutputTableName = szOutputTableName.replace("<creator>", Table.m_szCreator );
				szOutputTableName = szOutputTableName.replace("<TABLE>",   Table.m_szName );
				szOutputTableName = szOutputTableName.replace("<table>",   Table.m_szName );

				//>>> Output Table <<<
				RepoOutputTable OutputTable =
					new RepoOutputTable(szGroupId, m_ImportProps.getProperty("OutputTarget"),
							szOutputTableName,
							szTimestampNow,
							"9999-99-99-99.99.99.999999");
				
				OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);

				// Check for settings at import property level for this table that would require overriding
				// default settings.
				checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
				setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

				traceLine(String.format("Handling %d fields...", Table.m_ObjectStructure.m_InputFields.size())); 

				ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;

				//>>> Output Fields and Linkages<<<

				ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>();
				ArrayList<RepoReplicationLinkage> Linkages = new ArrayList<RepoReplicationLinkage>();

				for ( int nField = 0; nField < InputFields.size(); nField++ ) {
					RepoInputField InputField = InputFields.get(nField);

					// Use valid from and until from linked table
					InputField.m_szGroupId      = InputTable.m_szGroupId;
					InputField.m_szSourceType   = InputTable.m_szSourceType;
					InputField.m_szSourceName   = InputTable.m_szSourceName;
					InputField.m_szValidFrom    = InputTable.m_szValidFrom;
					InputField.m_szValidUntil   = InputTable.m_szValidUntil;

					RepoOutputField OutputField = new RepoOutputField();
					// OutputFields and Linkages each get exactly one entry per input field, in
					// input order, so index i refers to the same field in all three lists.
					OutputFields.add(OutputField);
					OutputField.m_szGroupId           = OutputTable.m_szGroupId;
					OutputField.m_szOutputTargetName  = OutputTable.m_szOutputTargetName;
					OutputField.m_szOutputTableName   = OutputTable.m_szOutputTable;
					OutputField.m_szValidFrom         = OutputTable.m_szValidFrom;
					OutputField.m_szValidUntil        = OutputTable.m_szValidUntil;
					OutputField.m_szOutputFieldName   = correctOutputFieldname(InputField.m_szFieldName);
					OutputField.m_nOutputFieldSeq     = InputField.m_nFieldSequence;
					OutputField.m_szFieldActive       = InputField.m_szFieldActive;
					OutputField.m_nFieldType          = InputField.m_nFieldType;
					OutputField.m_nFieldLen           = InputField.m_nFieldLen;
					OutputField.m_nFieldScale         = InputField.m_nFieldScale;
					
					// The offset is applied only after the output field has copied the type, so
					// the output field starts from the unshifted code while the mapper gets the
					// shifted one. Moving this line changes what both sides see.
					InputField.m_nFieldType += 3000;

					// Call the actual mapping
					RepoConvert.MapOracleIn2Out(InputField, OutputField);

					// No Source Field name and description to import
					InputField.m_szSpecialName = "";

					// Clearing the low bit lets an odd code share the case of its even neighbour,
					// so 393 is handled as 392.
					int nFieldType = OutputField.m_nFieldType - (OutputField.m_nFieldType % 2);
					switch ( nFieldType ) {
					case 392:
						OutputField.m_nFieldLen = 26;
						break;
					case 384:
						OutputField.m_nFieldLen = 10;
						break;
					case 388:
						OutputField.m_nFieldLen = 8;
						break;  
					}
 
					//>>> Linkages <<<
					RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
					Linkages.add(Linkage);
					Linkage.m_szGroupId               = InputTable.m_szGroupId;
					Linkage.m_szInputSourceType       = InputTable.m_szSourceType;
					Linkage.m_szInputSourceName       = InputTable.m_szSourceName;
					Linkage.m_szInputValidFrom        = InputTable.m_szValidFrom;
					Linkage.m_szInputValidUntil       = InputTable.m_szValidUntil;
					Linkage.m_szOutputTargetName      = OutputTable.m_szOutputTargetName;
					Linkage.m_szOutputTableName       = OutputTable.m_szOutputTable;
					Linkage.m_szOutputValidFrom       = OutputTable.m_szValidFrom;
					Linkage.m_szOutputValidUntil      = OutputTable.m_szValidUntil;
					// The linkage pairs the raw input field name with the corrected output field
					// name.
					Linkage.m_szInputFieldName        = InputField.m_szFieldName;
					Linkage.m_szOutputFieldName       = OutputField.m_szOutputFieldName;
				}
				// Next get PartitionInfo
				nRc = ImportAgentAccess.Oracle_GetList_PartitionInfo(szAgentName, szOraNetServiceName, szOraUsername, 
						szOraPassword, Table, InputTable);
				// A failed partition lookup is not recorded in IRS, and the repository objects are
				// still written.
				if ( nRc == 0 ) {
					// If there are partitions get the IDs For tabpart and tabsubpart fields

					if ( Table.m_InputTableSQLPart != null && Table.m_InputTableSQLPart.size() > 0 ) {
						// Look up the object IDs of TABPART$ and TABSUBPART$
						String szCmd="select object_name, object_id " +
								"from sys.all_objects " +
								"where object_name in ('TABPART$','TABSUBPART$')";
						BOSTableData TableData =
							currEnv.Agent.sendOracleSQL(szOraConString, szCmd, 0,
									szAgentName, false, true);
						if ( TableData != null && TableData.RowCount > 0 ) {
							// The list is created on first use and then appended to, so repeated
							// runs on the same Table add more entries.
							if ( Table.m_InputTableSQLPartOracle == null ) {
								Table.m_InputTableSQLPartOracle = new ArrayList<RepoInputTableSQLPart>();
							}
							// Rows are read from index 1 through RowCount inclusive, so Cells must
							// hold RowCount + 1 rows.
							for ( int nRow = 1; nRow <= TableData.RowCount; nRow++ ) {
								RepoInputTableSQLPart InputTableSQLPart = new RepoInputTableSQLPart();
								Table.m_InputTableSQLPartOracle.add(InputTableSQLPart);

								InputTableSQLPart.m_szValidFrom      = "0000-00-00-00.00.00.000000";
								InputTableSQLPart.m_szPartitionName  = TableData.Cells[nRow][0];
								InputTableSQLPart.m_nPartitionID     = AgentCommunication.parseInt(TableData.Cells[nRow][1]);
							}
						}
					}
				}
				traceLine("Writing repository object(s).");
				nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable, InputFields, OutputFields, Linkages, Table);
				if ( nRc != 0 ) {
					traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
					if ( m_bVerbose ) {
						Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
					}
					// clear() empties both result lists completely, whatever they held before this
					// table.
					IRS.m_InputTables.clear();
					IRS.m_OutputTables.clear();
				}
			}
		}
	}

	/**
	 * Builds and writes the repository objects for each selected MS SQL Server table, adjusting
	 * types and lengths for LOB-like fields and MSSQL targets.
	 */
	void doImportMssql(ImportResultStruct IRS) {
		traceLine("Handling MS SQL Server import.");
		String  szGroupId = m_ImportProps.getProperty("GroupId");

		String szPlatform        = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
		String szAgentName       = m_ImportProps.getProperty("RdbmsSource_Agent");
		String szMssqlServer     = m_ImportProps.getProperty("RdbmsSource_MssqlServer");
		String szMssqlDatabase   = m_ImportProps.getProperty("RdbmsSource_MssqlDatabase");
		String szMssqlUsername   = m_ImportProps.getProperty("RdbmsSource_MssqlUsername");
		String szMssqlPassword   = m_ImportProps.getProperty("RdbmsSource_MssqlPassword");
		String szMssqlTrustedCon = m_ImportProps.getProperty("RdbmsSource_MssqlTrustedConnection");
		String szMssqlDriver     = m_ImportProps.getProperty("RdbmsSource_MssqlDriver");
		String szMssqlCS         = m_ImportProps.getProperty("RdbmsSource_MssqlConnectionString");

		traceLine("Platform: "+szPlatform);

		traceLine("MS SQL Server:  "+szMssqlServer+"("+szMssqlDatabase+")");

		ArrayList<ImportTableStructure> Tables =
			(ArrayList<ImportTableStructure>)(m_ImportProps.get("RdbmsSource_TableTreeData")); 
		for ( int nTable = 0; nTable < Tables.size(); nTable++ ) {
			ImportTableStructure Table = Tables.get(nTable);

			traceLine(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));
			if ( m_bVerbose ) {
				Dashboard.WriteTrace(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));
			}

			// Get table structure
			traceLine("Reading table structure ...");
			int nRc = ImportAgentAccess.Mssql_GetList_TableStructure(szAgentName, szMssqlServer, 
					szMssqlDatabase, szMssqlUsername, szMssqlPassword, szMssqlTrustedCon, 
					szMssqlDriver, szMssqlCS, Table);
			if ( nRc != 0 ) {
				// Same as the Oracle path, but with result code 210.
				IRS.m_nRc = 210;
				IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)", nRc, nRc);
				traceLine(IRS.m_szErrMsg);
			}

			// Structure input data for this table
			if ( nRc == 0 ) {
				String szTimestampNow = TimeStamp.getNowUTC();

				// Picks the later of the create and modify timestamps by string comparison, which
				// needs both in the same fixed-width format. An empty create timestamp loses to
				// any modify timestamp. If both are empty, the current time is used. A null create
				// timestamp throws on length().
				String szTimestamp = Table.m_szCreateTimestamp;
				if ( Table.m_szModifyTimestamp.length() > 0 ) {
					if ( Table.m_szModifyTimestamp.compareTo(szTimestamp) > 0 ) {
						szTimestamp = Table.m_szModifyTimestamp;
					}
				}
				RepoInputTable InputTable = 
					new RepoInputTable(szGroupId, m_ImportProps.getProperty("InputSourceType"), 
							Table.m_szDbName+"."+Table.m_szCreator+"."+Table.m_szName,
							(szTimestamp.length() > 0 ? szTimestamp : szTimestampNow),
							"9999-99-99-99.99.99.999999");

				InputTable.m_szAgentName = szAgentName;
				InputTable.m_szImporterVersion = "0101002";
				InputTable.m_szUniqueKeyFields = Table.m_szKeyList; 

				String szOutputTableName = getImportPropertyString("OutputObject_Name");
				// Check for place holders
				szOutputTableName = szOutputTableName.replace("<CREATOR>", Table.m_szCreator );
				szOutputTableName = szOutputTableName.replace("<creator>", Table.m_szCreator );
				szOutputTableName = szOutputTableName.replace("<TABLE>",   Table.m_szName );
				szOutputTableName = szOutputTableName.replace("<table>",   Table.m_szName );

				//>>> Output Tables <<<
				RepoOutputTable OutputTable =
					new RepoOutputTable(szGroupId, m_ImportProps.getProperty("OutputTarget"),
							szOutputTableName,
							szTimestampNow,
							"9999-99-99-99.99.99.999999");
				
				OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);

				String szOutputTargetType = RepoOutputTarget.getTypeFromName(OutputTable.m_szGroupId,
						OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom); 

				// Check for settings at import property level for this table that would require overriding
				// default settings.
				checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
				setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

				traceLine(String.format("Handling %d fields...", Table.m_ObjectStructure.m_InputFields.size())); 

				ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;

				//>>> Output Fields <<<
				ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>();
				ArrayList<RepoReplicationLinkage> Linkages = new ArrayList<RepoReplicationLinkage>();

				for ( int nField = 0; nField < InputFields.size(); nField++ ) {
					RepoInputField InputField = InputFields.get(nField);

					// Use valid from and until from linked table
					InputField.m_szGroupId      = InputTable.m_szGroupId;
					InputField.m_szSourceType   = InputTable.m_szSourceType;
					InputField.m_szSourceName   = InputTable.m_szSourceName;
					InputField.m_szValidFrom    = InputTable.m_szValidFrom;
					InputField.m_szValidUntil   = InputTable.m_szValidUntil;

					RepoOutputField OutputField = new RepoOutputField();
					OutputFields.add(OutputField);
					OutputField.m_szGroupId           = OutputTable.m_szGroupId;
					OutputField.m_szOutputTargetName  = OutputTable.m_szOutputTargetName;
					OutputField.m_szOutputTableName   = OutputTable.m_szOutputTable;
					OutputField.m_szValidFrom         = OutputTable.m_szValidFrom;
					OutputField.m_szValidUntil        = OutputTable.m_szValidUntil;
					OutputField.m_szOutputFieldName   = correctOutputFieldname(InputField.m_szFieldName);
					OutputField.m_nOutputFieldSeq     = InputField.m_nFieldSequence;
					OutputField.m_szFieldActive       = InputField.m_szFieldActive;
					OutputField.m_nFieldType          = InputField.m_nFieldType;
					OutputField.m_nFieldLen           = InputField.m_nFieldLen;
					OutputField.m_nFieldScale         = InputField.m_nFieldScale;

					// The offset is applied after the copy into the output field and before the
					// mapping. The type checks below compare against the shifted 4xxx codes, so
					// they rely on this order.
					InputField.m_nFieldType += 4000;

					// Call the actual mapping
					RepoConvert.MapMsSqlServerType(InputField, OutputField);

					// Adjustments for an MSSQL output target
					String szTargetType = m_ImportProps.getProperty("OutputTargetType", "");
					if ( szTargetType != null && szTargetType.equals("MSSQL") ) {
						if ((OutputField.m_nFieldType == 392) ||
								(OutputField.m_nFieldType == 393)) {
							// Keep the input scale, length follows from it
							OutputField.m_nFieldScale = InputField.m_nFieldScale;
							// This must follow the scale copy. For example, scale 6 gives length
							// 20.
							OutputField.m_nFieldLen   = 26 - OutputField.m_nFieldScale; 
						} else {

							// The low bit is cleared for the comparison and then carried over to
							// the new code. For example, input 4463 falls under case 4462 and
							// becomes output type 465.
							int nIType = InputField.m_nFieldType - (InputField.m_nFieldType % 2);
							switch(nIType) {
							case 4462:
								OutputField.m_nFieldType = 464 + InputField.m_nFieldType % 2;
								break;
							case 4478:
								OutputField.m_nFieldType = 468 + InputField.m_nFieldType % 2;
								break;
							}
						}
					}

					// >>> Check length of external fields
					int nFieldType = InputField.m_nFieldType - (InputField.m_nFieldType % 2);
					// Check if to reset field length.
					if ( nFieldType == 4198    ||
							nFieldType == 4070     ||
							nFieldType == 4068     ||
							nFieldType == 4482     ||
							(nFieldType == 4334 && InputField.m_nFieldLen == -1)  ||
							(nFieldType == 4462 && InputField.m_nFieldLen == -1)  ||
							(nFieldType == 4330 && InputField.m_nFieldLen == -1) ) {
						// Use the configured maximum LOB length for an MSSQL target

						int nMaxLobLength = 1000;
						if ( m_ImportProps.containsKey("MssqlImport_MaxLobLength") ) {
							String szMaxLobLength = m_ImportProps.getProperty("MssqlImport_MaxLobLength");
							try {
								if ( szMaxLobLength.length() > 0 ) {
									nMaxLobLength = Integer.parseInt(szMaxLobLength);
								}
							} catch ( NumberFormatException eNF ) {}
						}
						InputField.m_nFieldLen = 0;

						if ( szTargetType != null && szTargetType.equals("MSSQL") ) {
							OutputField.m_nFieldLen = nMaxLobLength;
						} else {
							// A target that is not MSSQL always gets 1048576 (1024 * 1024),
							// whatever the property says.
							OutputField.m_nFieldLen = 1024 * 1024;
						}
					}

					// This check uses the target type looked up from the repository, not the
					// OutputTargetType property used above, and it runs after every length
					// adjustment. szOutputTargetType must not be null here.
					if ( OutputField.m_nFieldType == 996 && szOutputTargetType.equals("MSSQL") ) {
						OutputField.m_nFieldType = 480;
					}

					//>>> Linkages <<<
					RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
					Linkages.add(Linkage);
					Linkage.m_szGroupId               = InputTable.m_szGroupId;
					Linkage.m_szInputSourceType       = InputTable.m_szSourceType;
					Linkage.m_szInputSourceName       = InputTable.m_szSourceName;
					Linkage.m_szInputValidFrom        = InputTable.m_szValidFrom;
					Linkage.m_szInputValidUntil       = InputTable.m_szValidUntil;
					Linkage.m_szOutputTargetName      = OutputTable.m_szOutputTargetName;
					Linkage.m_szOutputTableName       = OutputTable.m_szOutputTable;
					Linkage.m_szOutputValidFrom       = OutputTable.m_szValidFrom;
					Linkage.m_szOutputValidUntil      = OutputTable.m_szValidUntil;
					Linkage.m_szInputFieldName        = InputField.m_szFieldName;
					Linkage.m_szOutputFieldName       = OutputField.m_szOutputFieldName;
				}
				traceLine("Writing repository object(s).");
				nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable, InputFields, OutputFields, Linkages, Table);
				if ( nRc != 0 ) {
					traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
					if ( m_bVerbose ) {
						Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
					}
					IRS.m_InputTables.clear();
					IRS.m_OutputTables.clear();
				}
			}
		}
	}

    // =============================================================================
    // Informix import
    // =============================================================================
    void doImportInformix(ImportResultStruct IRS) {

        // Imports each selected Informix table. Every input field gets one output field and one
        // linkage, all sharing the table's group and validity period.
        traceLine("Handling Informix import.");

        // --------------- Get set arguments and properties ---------------
        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szPlatform = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
        String szAgentName = m_ImportProps.getProperty("RdbmsSource_Agent");
        String szInformixConnStr = m_ImportProps.getProperty("RdbmsSource_InformixConnectString");
        String szInformixDatabase = m_ImportProps.getProperty("RdbmsSource_InformixDatabase");
        traceLine("Platform: " + szPlatform);
        traceLine("Informix instance: " + szInformixConnStr);

        // --------------- Get list of tables to import ---------------
        ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>) m_ImportProps
                .get("RdbmsSource_TableTreeData");

        // --------------- Iterate through tables to import ---------------
        for (int nTable = 0; nTable < Tables.size(); nTable++) {
            ImportTableStructure Table = Tables.get(nTable);
            traceLine(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));
            if (m_bVerbose)
                Dashboard.WriteTrace(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));
            // The database name is set before the structure is read, so the agent call receives it
            // with the table.
            Table.m_szDbName = szInformixDatabase;

            // --------------- Read table structure ---------------
            traceLine("Reading table structure ...");
            int nRc = ImportAgentAccess.Informix_GetList_TableStructure(szAgentName, szInformixConnStr, Table);
            // A failure skips only this table. The loop goes on, and a later success does not
            // reset IRS.m_nRc, so the last failure's code and message remain.
            if (nRc != 0) {
                IRS.m_nRc = 215;
                IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)", nRc, nRc);
                traceLine(IRS.m_szErrMsg);
            }
            if (nRc == 0) {
                String szTimestampNow = TimeStamp.getNowUTC();
                String szTimestamp = Table.m_szCreateTimestamp;
                // Timestamps/validity of input table, input fields, output table, output fields
                // and replication linkages correspond:
                // ValidFrom/ValidUntil:
                // <Table.m_szCreateTimestamp if given, otherwise current timestamp>/9999-99-99
                String szInputValidFrom = (szTimestamp.length() > 0) ? szTimestamp : szTimestampNow;
                // The source name is database.creator.table. ValidUntil is the fixed open-ended
                // value.
                RepoInputTable InputTable = new RepoInputTable(szGroupId, m_ImportProps.getProperty("InputSourceType"),
                        szInformixDatabase + "." + Table.m_szCreator + "." + Table.m_szName, szInputValidFrom,
                        "9999-99-99-99.99.99.999999");
                InputTable.m_szAgentName = szAgentName;
                InputTable.m_szImporterVersion = "0101002";
                InputTable.m_szUniqueKeyFields = Table.m_szKeyList;
                // Get table name for output object
                String szOutputTableName = getImportPropertyString("OutputObject_Name");
                // Only the all-upper and all-lower placeholders are replaced. A mixed-case form
                // such as <Table> stays in the name unchanged.
                szOutputTableName = szOutputTableName.replace("<CREATOR>", Table.m_szCreator);
                szOutputTableName = szOutputTableName.replace("<creator>", Table.m_szCreator);
                szOutputTableName = szOutputTableName.replace("<TABLE>", Table.m_szName);
                szOutputTableName = szOutputTableName.replace("<table>", Table.m_szName);
                // The output table always starts at the current time, even when the input table's
                // ValidFrom is an older creation timestamp.
                RepoOutputTable OutputTable = new RepoOutputTable(szGroupId, m_ImportProps.getProperty("OutputTarget"),
                        szOutputTableName, szTimestampNow, "9999-99-99-99.99.99.999999");
                // Key names go through the same correction as the field names, so the output key
                // list matches the output field names.
                OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);

                // --------------- Check if there is any override for any of the ---------------
                // --------------- properties of the table to be imported. ---------------
                checkForOverides(m_ImportProps, Table, InputTable, OutputTable);

                // --------------- Apply CCSID overrides for the table ---------------
                setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

                // --------------- Handle fields ---------------
                traceLine(String.format("Handling %d fields...", Table.m_ObjectStructure.m_InputFields.size()));
                ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
                ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>();
                ArrayList<RepoReplicationLinkage> Linkages = new ArrayList<RepoReplicationLinkage>();
                // The input fields are the table structure's own list and are changed in place.
                // Index n of InputFields, OutputFields and Linkages always belongs to the same
                // field.
                for (int nField = 0; nField < InputFields.size(); nField++) {
                    // Input field
                    RepoInputField InputField = InputFields.get(nField);
                    InputField.m_szGroupId = InputTable.m_szGroupId;
                    InputField.m_szSourceType = InputTable.m_szSourceType;
                    InputField.m_szSourceName = InputTable.m_szSourceName;
                    InputField.m_szValidFrom = InputTable.m_szValidFrom;
                    InputField.m_szValidUntil = InputTable.m_szValidUntil;
                    // Corresponding output field
                    RepoOutputField OutputField = new RepoOutputField();
                    OutputFields.add(OutputField);
                    OutputField.m_szGroupId = OutputTable.m_szGroupId;
                    OutputField.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
                    OutputField.m_szOutputTableName = OutputTable.m_szOutputTable;
                    OutputField.m_szValidFrom = OutputTable.m_szValidFrom;
                    OutputField.m_szValidUntil = OutputTable.m_szValidUntil;
                    OutputField.m_szOutputFieldName = correctOutputFieldname(InputField.m_szFieldName);
                    // The output field copies the raw type, length and scale before the input
                    // field is remapped. The output side therefore never sees the 5000-based
                    // codes.
                    OutputField.m_nOutputFieldSeq = InputField.m_nFieldSequence;
                    OutputField.m_szFieldActive = InputField.m_szFieldActive;
                    OutputField.m_nFieldType = InputField.m_nFieldType;
                    OutputField.m_nFieldLen = InputField.m_nFieldLen;
                    OutputField.m_nFieldScale = InputField.m_nFieldScale;
                    // Treat field: an odd type code marks a nullable field
                    int nOrigFieldType = InputField.m_nFieldType / 2;
                    boolean bNullable = (InputField.m_nFieldType % 2 == 1);
                    // The 5000 offset is the default. The checks below look only at nOrigFieldType
                    // and the exit flag, and a match replaces this value while keeping the
                    // nullable bit in the lowest digit.
                    InputField.m_nFieldType = 5000 + InputField.m_nFieldType;
                    if ((nOrigFieldType == 41) && (InputField.m_nExitFlag == 5))
                    {
                        InputField.m_nFieldType = 5904 + (bNullable ? 1 : 0);
                        InputField.m_nFieldLen = 2;
                    }
                    if ((nOrigFieldType == 40) && (InputField.m_nExitFlag == 1))
                    {
                        InputField.m_nFieldType = 5086 + (bNullable ? 1 : 0);
                    }
                    if ((nOrigFieldType == 41) && (InputField.m_nExitFlag == 11))
                    {
                        InputField.m_nFieldType = 5906 + (bNullable ? 1 : 0);
                    }
                    if ((nOrigFieldType == 41) && (InputField.m_nExitFlag == 10))
                    {
                        InputField.m_nFieldType = 5908 + (bNullable ? 1 : 0);
                    }
                    // The exit flag has been used up by the remapping above. It is reset so the
                    // stored input field always carries 0.
                    InputField.m_nExitFlag = 0;
                    // Map type
                    RepoConvert.MapInformixType(InputField, OutputField);
                    // Replication linkage (input - output)
                    RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
                    Linkages.add(Linkage);
                    Linkage.m_szGroupId = InputTable.m_szGroupId;
                    Linkage.m_szInputSourceType = InputTable.m_szSourceType;
                    Linkage.m_szInputSourceName = InputTable.m_szSourceName;
                    Linkage.m_szInputValidFrom = InputTable.m_szValidFrom;
                    Linkage.m_szInputValidUntil = InputTable.m_szValidUntil;
                    Linkage.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
                    Linkage.m_szOutputTableName = OutputTable.m_szOutputTable;
                    Linkage.m_szOutputValidFrom = OutputTable.m_szValidFrom;
                    Linkage.m_szOutputValidUntil = OutputTable.m_szValidUntil;
                    Linkage.m_szInputFieldName = InputField.m_szFieldName;
                    Linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;
                } // for nField

                // --------------- Write new repository objects ---------------
                traceLine("Writing repository object(s).");
                nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable, InputFields, OutputFields,
                        Linkages, Table);
                // On a write failure, the input and output tables collected for earlier tables are
                // discarded as well. The loop still continues with the next table, and IRS.m_nRc
                // is not set here.
                if (nRc != 0) {
                    traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
                    if (m_bVerbose) {
                        Dashboard.WriteTrace(
                                String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
                    }
                    // Discard the collected tables; the lists are cleared, not set to null
                    IRS.m_InputTables.clear();
                    IRS.m_OutputTables.clear();
                }
            } // endif no-error reading table structure
        } // for nTable
    } // end-Informix import

    // =============================================================================
    // EXASOL import
    // =============================================================================
    void doImportExasol(ImportResultStruct IRS) {

        // Same flow as the Informix import. Here the type mapping uses ODBC codes, and timestamp
        // and varchar fields are normalised afterwards.
        traceLine("Handling EXASOL import.");

        // --------------- Get set arguments and properties ---------------
        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szPlatform = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
        String szAgentName = m_ImportProps.getProperty("RdbmsSource_Agent");
        String szExasolConnStr = m_ImportProps.getProperty("RdbmsSource_ExasolConnectString");
        // The EXASOL database name comes from the agent, not from a property. It is fetched once
        // and used in every input source name.
        String szExasolDatabase = ImportAgentAccess.Exasol_Get_Databasename(szAgentName, szExasolConnStr);
        traceLine("Platform: " + szPlatform);
        traceLine("EXASOL instance: " + szExasolConnStr);

        // --------------- Get list of tables to import ---------------
        ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>) m_ImportProps
                .get("RdbmsSource_TableTreeData");

        // --------------- Iterate through tables to import ---------------
        for (int nTable = 0; nTable < Tables.size(); nTable++) {
            ImportTableStructure Table = Tables.get(nTable);
            traceLine(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));
            if (m_bVerbose)
                Dashboard.WriteTrace(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));
            // --------------- Read table structure ---------------
            traceLine("Reading table structure ...");
            int nRc = ImportAgentAccess.Exasol_GetList_TableStructure(szAgentName, szExasolConnStr, Table);
            if (nRc != 0) {
                IRS.m_nRc = 220;
                IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)", nRc, nRc);
                traceLine(IRS.m_szErrMsg);
            }

            if (nRc == 0) {
                String szTimestampNow = TimeStamp.getNowUTC();
                String szTimestamp = Table.m_szCreateTimestamp;
                // Timestamps/validity of input table, input fields, output table, output fields
                // and replication linkages correspond:
                // ValidFrom/ValidUntil:
                // <Table.m_szCreateTimestamp if given, otherwise current timestamp>/9999-99-99
                RepoInputTable InputTable = new RepoInputTable(szGroupId, m_ImportProps.getProperty("InputSourceType"),
                        szExasolDatabase + "." + Table.m_szCreator + "." + Table.m_szName,
                        (szTimestamp.length() > 0) ? szTimestamp : szTimestampNow, "9999-99-99-99.99.99.999999");
                InputTable.m_szAgentName = szAgentName;
                InputTable.m_szImporterVersion = "0101002";
                InputTable.m_szUniqueKeyFields = Table.m_szKeyList;
                // Get table name for output object
                String szOutputTableName = getImportPropertyString("OutputObject_Name");
                szOutputTableName = szOutputTableName.replace("<CREATOR>", Table.m_szCreator);
                szOutputTableName = szOutputTableName.replace("<creator>", Table.m_szCreator);
                szOutputTableName = szOutputTableName.replace("<TABLE>", Table.m_szName);
                szOutputTableName = szOutputTableName.replace("<table>", Table.m_szName);
                RepoOutputTable OutputTable = new RepoOutputTable(szGroupId, m_ImportProps.getProperty("OutputTarget"),
                        szOutputTableName, szTimestampNow, "9999-99-99-99.99.99.999999");
                OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);

                // --------------- Check if there is any override for any of the ---------------
                // --------------- properties of the table to be imported. ---------------
                checkForOverides(m_ImportProps, Table, InputTable, OutputTable);

                // --------------- Apply CCSID overrides for the table ---------------
                setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

                // --------------- Handle fields ---------------
                traceLine(String.format("Handling %d fields...", Table.m_ObjectStructure.m_InputFields.size()));
                ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
                ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>();
                ArrayList<RepoReplicationLinkage> Linkages = new ArrayList<RepoReplicationLinkage>();
                for (int nField = 0; nField < InputFields.size(); nField++) {
                    // Input field
                    RepoInputField InputField = InputFields.get(nField);
                    InputField.m_szGroupId = InputTable.m_szGroupId;
                    InputField.m_szSourceType = InputTable.m_szSourceType;
                    InputField.m_szSourceName = InputTable.m_szSourceName;
                    InputField.m_szValidFrom = InputTable.m_szValidFrom;
                    InputField.m_szValidUntil = InputTable.m_szValidUntil;
                    // Corresponding output field
                    RepoOutputField OutputField = new RepoOutputField();
                    OutputFields.add(OutputField);
                    OutputField.m_szGroupId = OutputTable.m_szGroupId;
                    OutputField.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
                    OutputField.m_szOutputTableName = OutputTable.m_szOutputTable;
                    OutputField.m_szValidFrom = OutputTable.m_szValidFrom;
                    OutputField.m_szValidUntil = OutputTable.m_szValidUntil;
                    OutputField.m_szOutputFieldName = correctOutputFieldname(InputField.m_szFieldName);
                    OutputField.m_nOutputFieldSeq = InputField.m_nFieldSequence;
                    OutputField.m_szFieldActive = InputField.m_szFieldActive;
                    OutputField.m_nFieldType = InputField.m_nFieldType;
                    OutputField.m_nFieldLen = InputField.m_nFieldLen;
                    OutputField.m_nFieldScale = InputField.m_nFieldScale;
                    // Treat field
                    RepoConvert.MapOdbcType(InputField, OutputField, InputField.m_nExitFlag == 1);
                    InputField.m_nExitFlag = 0;
                    // Timestamp types get a fixed length of 26 and scale 0 on both sides, whatever
                    // the source reported.
                    if (OutputField.m_nFieldType == 392 || OutputField.m_nFieldType == 393) // timestamp
                    {
                        InputField.m_nFieldLen = 26;
                        OutputField.m_nFieldLen = 26;
                        InputField.m_nFieldScale = 0;
                        OutputField.m_nFieldScale = 0;
                    } else if (OutputField.m_nFieldType == 448 || OutputField.m_nFieldType == 449) // varchar
                    {
                        // no scale for varchar
                        InputField.m_nFieldScale = 0;
                        OutputField.m_nFieldScale = 0;
                    }
                    // The mapped and normalised output type is copied back, so input and output
                    // fields end with the same type code.
                    InputField.m_nFieldType = OutputField.m_nFieldType;
                    // Replication linkage (input - output)
                    RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
                    Linkages.add(Linkage);
                    Linkage.m_szGroupId = InputTable.m_szGroupId;
                    Linkage.m_szInputSourceType = InputTable.m_szSourceType;
                    Linkage.m_szInputSourceName = InputTable.m_szSourceName;
                    Linkage.m_szInputValidFrom = InputTable.m_szValidFrom;
                    Linkage.m_szInputValidUntil = InputTable.m_szValidUntil;
                    Linkage.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
                    Linkage.m_szOutputTableName = OutputTable.m_szOutputTable;
                    Linkage.m_szOutputValidFrom = OutputTable.m_szValidFrom;
                    Linkage.m_szOutputValidUntil = OutputTable.m_szValidUntil;
                    Linkage.m_szInputFieldName = InputField.m_szFieldName;
                    Linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;
                } // for nField

                // --------------- Write new repository objects ---------------
                traceLine("Writing repository object(s).");
                nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable, InputFields, OutputFields,
                        Linkages, Table);
                if (nRc != 0) {
                    traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
                    if (m_bVerbose)
                        Dashboard.WriteTrace(
                                String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
                    // Discard the collected tables; the lists are cleared, not set to null
                    IRS.m_InputTables.clear();
                    IRS.m_OutputTables.clear();
                }
            } // endif no-error reading table structure
        } // for nTable
    } // end-EXASOL import

	//------------------------------------------------------------------------------
	//                          Import Teradata table
	//------------------------------------------------------------------------------

	void doImportTeradata(ImportResultStruct IRS)
	{
		//init
		int nTable,nField;

		traceLine("Handling TERADATA import.");

		//gather source parameters		
		String szOptGroup           =  m_ImportProps.getProperty("GroupId");
		String szPlatform      		=  m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
		String szAgentName      	=  m_ImportProps.getProperty("RdbmsSource_Agent");
		String szTeradataServer    	=  m_ImportProps.getProperty("RdbmsSource_TeradataServer");
		String szTeradataUsername   =  m_ImportProps.getProperty("RdbmsSource_TeradataUsername");
		String szTeradataPassword  	=  m_ImportProps.getProperty("RdbmsSource_TeradataPassword");
		// Only the platform and server are traced. The credentials are passed on to the agent call
		// without being logged.
		traceLine("Platform: "+szPlatform);
		traceLine("Teradata server: "+szTeradataServer);
		
		@SuppressWarnings("unchecked")
		ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>) m_ImportProps.get("RdbmsSource_TableTreeData");
		for(nTable=0;nTable<Tables.size();nTable++) {
			
			//init
			ImportTableStructure  Table;
			RepoInputTable        InputTable;
			RepoOutputTable       OutputTable;
			ArrayList<RepoInputField>        InputFields;
			ArrayList<RepoOutputField>       OutputFields;
			ArrayList<RepoReplicationLinkage>  Linkages;
			String                szTimestamp;
			String                szOutputTableName;
			
			//handle one table
			Table = Tables.get(nTable);
			traceLine(String.format("Importing '%s.%s'",Table.m_szCreator,Table.m_szName));
			if(m_bVerbose) Dashboard.WriteTrace(String.format("Importing '%s.%s'",Table.m_szCreator,Table.m_szName));

			//retrieve table structure
			traceLine("Reading table structure ...");
			// Later steps read m_szCreateTimestamp, m_szKeyList and m_ObjectStructure from Table,
			// so they rely on this call having filled them.
			int nRc = ImportAgentAccess.Teradata_GetList_TableStructure(
					szAgentName, 
					szTeradataServer, 
					szTeradataUsername, 
					szTeradataPassword, 
					Table);
			// A failed read only records its code and message, and the loop goes on to the next
			// table. A later failure overwrites the message. Negative codes print as 32-bit hex,
			// so -1 shows as 0xFFFFFFFF.
			if(nRc != 0) {
				// The code differs per source: 225 for Teradata, 240 for MySql and 262 for
				// MariaDB.
				IRS.m_nRc = 225;
				IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)",nRc,nRc);
				traceLine(IRS.m_szErrMsg);
			}
			
			//if succesful, build repository objects
			if(nRc == 0) {
				
				//retrieve current timestamp
				String szTimestampNow = TimeStamp.getNowUTC();
				// Input validity starts at the source create timestamp, or at now when that is
				// empty. Output validity always starts at now, so the two can differ.
				// m_szCreateTimestamp must not be null, or length() throws.
				szTimestamp = Table.m_szCreateTimestamp; if(szTimestamp.length() <= 0) szTimestamp = szTimestampNow;
				
				//build input table
				InputTable = new RepoInputTable(
						szOptGroup,
						m_ImportProps.getProperty("InputSourceType"),
						Table.m_szCreator+"."+Table.m_szName,
						szTimestamp,
						"9999-99-99-99.99.99.999999");
				InputTable.m_szAgentName		    = szAgentName;
				// The same importer version string is set by all three import methods.
				InputTable.m_szImporterVersion      = "0101002";
				InputTable.m_szUniqueKeyFields      = Table.m_szKeyList;
				
				//prepare output table
				szOutputTableName = getImportPropertyString("OutputObject_Name");
				// Only the all-upper and all-lower placeholders are replaced, and any mixed case
				// such as "<Table>" stays literal. For example, "STG_<TABLE>" with table ORDERS
				// gives "STG_ORDERS".
				szOutputTableName = szOutputTableName.replace("<CREATOR>",Table.m_szCreator);
				szOutputTableName = szOutputTableName.replace("<creator>",Table.m_szCreator);
				szOutputTableName = szOutputTableName.replace("<TABLE>",Table.m_szName);
				szOutputTableName = szOutputTableName.replace("<table>",Table.m_szName);
				
				//build output table
				OutputTable = new RepoOutputTable(
						szOptGroup,
						m_ImportProps.getProperty("OutputTarget"),
						szOutputTableName,
						szTimestampNow,
						"9999-99-99-99.99.99.999999");
				// Key names go through the same correction as the field names, so the output keys
				// match the corrected output field names.
				OutputTable.m_szUniqueKeyFields      = correctOutputFieldnameList(Table.m_szKeyList);
				
				//check rename and ccsid overides
				checkForOverides(m_ImportProps,Table,InputTable,OutputTable);				
				setTableCcsId(m_ImportProps,Table,InputTable,OutputTable);
				
				//prepare field and datatype mapping
				traceLine(String.format("Handling %d fields...",Table.m_ObjectStructure.m_InputFields.size()));
				// This is the same list held by Table, not a copy. The loop below fills in its
				// fields in place, and the same list is then written.
				InputFields = Table.m_ObjectStructure.m_InputFields;
				OutputFields = new ArrayList<RepoOutputField>();
				Linkages = new ArrayList<RepoReplicationLinkage>();
				
				//build fields and datatype conversions
				for(nField=0;nField<InputFields.size();nField++) {
					RepoInputField InputField = InputFields.get(nField);
					
					//finish input field
					InputField.m_szGroupId       = InputTable.m_szGroupId;
					InputField.m_szSourceType    = InputTable.m_szSourceType;
					InputField.m_szSourceName    = InputTable.m_szSourceName;
					InputField.m_szValidFrom     = InputTable.m_szValidFrom;
					InputField.m_szValidUntil    = InputTable.m_szValidUntil;
					
					//build corresponding output field
					RepoOutputField OutputField = new RepoOutputField();
					OutputFields.add(OutputField);
					OutputField.m_szGroupId           = OutputTable.m_szGroupId;
					OutputField.m_szOutputTargetName  = OutputTable.m_szOutputTargetName;
					OutputField.m_szOutputTableName   = OutputTable.m_szOutputTable;
					OutputField.m_szValidFrom         = OutputTable.m_szValidFrom;
					OutputField.m_szValidUntil        = OutputTable.m_szValidUntil;
					// Only the output name is corrected. The linkage keeps the original input name
					// next to it, which ties the two together.
					OutputField.m_szOutputFieldName   = correctOutputFieldname(InputField.m_szFieldName);
					OutputField.m_nOutputFieldSeq     = InputField.m_nFieldSequence;
					OutputField.m_szFieldActive       = InputField.m_szFieldActive;
					OutputField.m_nFieldType          = InputField.m_nFieldType;
					OutputField.m_nFieldLen           = InputField.m_nFieldLen;
					// Type, length and scale are copied before mapping, so the mapper starts from
					// the source values and may overwrite them.
					OutputField.m_nFieldScale         = InputField.m_nFieldScale;
	
					//build datatype mapping
					RepoConvert.MapTeradataType(InputField,OutputField);
					
					//fix length and scale for the mapped output types 392/393 and 448/449
					if(OutputField.m_nFieldType == 392 || OutputField.m_nFieldType == 393) {
						InputField.m_nFieldLen = 26;
						OutputField.m_nFieldLen = 26;
						InputField.m_nFieldScale = 0;
						OutputField.m_nFieldScale = 0;						
					}
					else
					if(OutputField.m_nFieldType == 448 || OutputField.m_nFieldType == 449) {
						InputField.m_nFieldScale = 0;
						OutputField.m_nFieldScale = 0;						
					}
					
					//build linkage
					RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
					Linkages.add(Linkage);
					Linkage.m_szGroupId               = InputTable.m_szGroupId;
					Linkage.m_szInputSourceType       = InputTable.m_szSourceType;
					Linkage.m_szInputSourceName       = InputTable.m_szSourceName;
					Linkage.m_szInputValidFrom        = InputTable.m_szValidFrom;
					Linkage.m_szInputValidUntil       = InputTable.m_szValidUntil;
					Linkage.m_szOutputTargetName      = OutputTable.m_szOutputTargetName;
					Linkage.m_szOutputTableName       = OutputTable.m_szOutputTable;
					Linkage.m_szOutputValidFrom       = OutputTable.m_szValidFrom;
					Linkage.m_szOutputValidUntil      = OutputTable.m_szValidUntil;
					Linkage.m_szInputFieldName        = InputField.m_szFieldName;
					Linkage.m_szOutputFieldName       = OutputField.m_szOutputFieldName;
				}
				
				//finish now
				traceLine("Writing repository object(s).");
				// This writes the input table, output table, fields and linkages of one table
				// together. The lists are index-aligned, with entry n of each coming from input
				// field n.
				nRc = writeRepositoryObjectsWithProgressBar(IRS,
						InputTable,
						OutputTable,
						InputFields,
						OutputFields,
						Linkages,
						Table);
				if(nRc != 0) {
					traceLine(String.format("Error writing repository object(s): %d (0x%08X) ",nRc,nRc));
					if(m_bVerbose) Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ",nRc,nRc));
					// This clears the input and output tables of every table gathered so far, not
					// only this one. The loop then goes on with the next table, and IRS.m_nRc is
					// not set here.
					IRS.m_InputTables.clear();
					IRS.m_OutputTables.clear();
				}
			}
		}
	}	

	//------------------------------------------------------------------------------
	//                            Import MySql table
	//------------------------------------------------------------------------------

	void doImportMySql(ImportResultStruct IRS)
	{
		//init
		int nTable,nField;

		traceLine("Handling MySql import.");

		//gather source parameters		
		String szOptGroup           =  m_ImportProps.getProperty("GroupId");
		String szPlatform      		=  m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
		String szAgentName      	=  m_ImportProps.getProperty("RdbmsSource_Agent");
		String szMySqlServer    	=  m_ImportProps.getProperty("RdbmsSource_MySqlServer");
		String szMySqlUsername   =  m_ImportProps.getProperty("RdbmsSource_MySqlUsername");
		String szMySqlPassword   =  m_ImportProps.getProperty("RdbmsSource_MySqlPassword");
		// Region and certificate location default to an empty string, so the agent call never
		// receives null for them.
		String szAWSRegion      =   m_ImportProps.getProperty("RdbmsSource_AWSRegion","");
        String szSSLCertLoc     =   m_ImportProps.getProperty("RdbmsSource_SSLCertLoc","");
		traceLine("Platform: "+szPlatform);
		traceLine("Sql server: "+szMySqlServer);
		
		@SuppressWarnings("unchecked")
		ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>) m_ImportProps.get("RdbmsSource_TableTreeData");
		for(nTable=0;nTable<Tables.size();nTable++) {
			
			//init
			ImportTableStructure  Table;
			RepoInputTable        InputTable;
			RepoOutputTable       OutputTable;
			ArrayList<RepoInputField>        InputFields;
			ArrayList<RepoOutputField>       OutputFields;
			ArrayList<RepoReplicationLinkage>  Linkages;
			String                szTimestamp;
			String                szOutputTableName;
			
			//handle one table
			Table = Tables.get(nTable);
			traceLine(String.format("Importing '%s.%s'",Table.m_szCreator,Table.m_szName));
			if(m_bVerbose) Dashboard.WriteTrace(String.format("Importing '%s.%s'",Table.m_szCreator,Table.m_szName));

			//retrieve table structure
			traceLine("Reading table structure ...");
			// Same rules as the Teradata read. Table is filled in here, and a nonzero return skips
			// the table.
			int nRc = ImportAgentAccess.MySql_GetList_TableStructure(
					szAgentName, 
					szMySqlServer, 
					szMySqlUsername, 
					szMySqlPassword,
					szAWSRegion,
                    szSSLCertLoc,
					Table);
			if(nRc != 0) {
				IRS.m_nRc = 240;
				IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)",nRc,nRc);
				traceLine(IRS.m_szErrMsg);
			}
			
			//if succesful, build repository objects
			if(nRc == 0) {
				
				//retrieve current timestamp
				String szTimestampNow = TimeStamp.getNowUTC();
				// Same fallback as for Teradata: an empty create timestamp becomes now, and null
				// is not allowed.
				szTimestamp = Table.m_szCreateTimestamp; if(szTimestamp.length() <= 0) szTimestamp = szTimestampNow;
							
				//build input table
				InputTable = new RepoInputTable(
						szOptGroup,
						m_ImportProps.getProperty("InputSourceType"),
						Table.m_szCreator+"."+Table.m_szName,
						szTimestamp,
						"9999-99-99-99.99.99.999999");
				InputTable.m_szAgentName		    = szAgentName;
				InputTable.m_szImporterVersion      = "0101002";
				InputTable.m_szUniqueKeyFields      = Table.m_szKeyList;
				
				//prepare output table
				szOutputTableName = getImportPropertyString("OutputObject_Name");
				szOutputTableName = szOutputTableName.replace("<CREATOR>",Table.m_szCreator);
				szOutputTableName = szOutputTableName.replace("<creator>",Table.m_szCreator);
				szOutputTableName = szOutputTableName.replace("<TABLE>",Table.m_szName);
				szOutputTableName = szOutputTableName.replace("<table>",Table.m_szName);
				
				//build output table
				OutputTable = new RepoOutputTable(
						szOptGroup,
						m_ImportProps.getProperty("OutputTarget"),
						szOutputTableName,
						szTimestampNow,
						"9999-99-99-99.99.99.999999");
				OutputTable.m_szUniqueKeyFields      = correctOutputFieldnameList(Table.m_szKeyList);
				
				//check rename and ccsid overides
				checkForOverides(m_ImportProps,Table,InputTable,OutputTable);				
				setTableCcsId(m_ImportProps,Table,InputTable,OutputTable);
				
				//prepare field and datatype mapping
				traceLine(String.format("Handling %d fields...",Table.m_ObjectStructure.m_InputFields.size()));
				InputFields = Table.m_ObjectStructure.m_InputFields;
				OutputFields = new ArrayList<RepoOutputField>();
				Linkages = new ArrayList<RepoReplicationLinkage>();
				
				//build fields and datatype conversions
				for(nField=0;nField<InputFields.size();nField++) {
					RepoInputField InputField = InputFields.get(nField);
					
					//finish input field
					InputField.m_szGroupId       = InputTable.m_szGroupId;
					InputField.m_szSourceType    = InputTable.m_szSourceType;
					InputField.m_szSourceName    = InputTable.m_szSourceName;
					InputField.m_szValidFrom     = InputTable.m_szValidFrom;
					InputField.m_szValidUntil    = InputTable.m_szValidUntil;
					
					//build corresponding output field
					RepoOutputField OutputField = new RepoOutputField();
					OutputFields.add(OutputField);
					OutputField.m_szGroupId           = OutputTable.m_szGroupId;
					OutputField.m_szOutputTargetName  = OutputTable.m_szOutputTargetName;
					OutputField.m_szOutputTableName   = OutputTable.m_szOutputTable;
					OutputField.m_szValidFrom         = OutputTable.m_szValidFrom;
					OutputField.m_szValidUntil        = OutputTable.m_szValidUntil;
					OutputField.m_szOutputFieldName   = correctOutputFieldname(InputField.m_szFieldName);
					OutputField.m_nOutputFieldSeq     = InputField.m_nFieldSequence;
					OutputField.m_szFieldActive       = InputField.m_szFieldActive;
					OutputField.m_nFieldType          = InputField.m_nFieldType;
					OutputField.m_nFieldLen           = InputField.m_nFieldLen;
					OutputField.m_nFieldScale         = InputField.m_nFieldScale;
	
					//build datatype mapping (input type is offset by 6000)
					InputField.m_nFieldType += 6000;
					RepoConvert.MapMySqlType(InputField,OutputField);
					
					//build linkage
					RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
					Linkages.add(Linkage);
					Linkage.m_szGroupId               = InputTable.m_szGroupId;
					Linkage.m_szInputSourceType       = InputTable.m_szSourceType;
					Linkage.m_szInputSourceName       = InputTable.m_szSourceName;
					Linkage.m_szInputValidFrom        = InputTable.m_szValidFrom;
					Linkage.m_szInputValidUntil       = InputTable.m_szValidUntil;
					Linkage.m_szOutputTargetName      = OutputTable.m_szOutputTargetName;
					Linkage.m_szOutputTableName       = OutputTable.m_szOutputTable;
					Linkage.m_szOutputValidFrom       = OutputTable.m_szValidFrom;
					Linkage.m_szOutputValidUntil      = OutputTable.m_szValidUntil;
					Linkage.m_szInputFieldName        = InputField.m_szFieldName;
					Linkage.m_szOutputFieldName       = OutputField.m_szOutputFieldName;
				}
				
				//finish now
				traceLine("Writing repository object(s).");
				nRc = writeRepositoryObjectsWithProgressBar(IRS,
						InputTable,
						OutputTable,
						InputFields,
						OutputFields,
						Linkages,
						Table);
				// As with Teradata, this clears every gathered table and then continues with the
				// next one.
				if(nRc != 0) {
					traceLine(String.format("Error writing repository object(s): %d (0x%08X) ",nRc,nRc));
					if(m_bVerbose) Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ",nRc,nRc));
					IRS.m_InputTables.clear();
					IRS.m_OutputTables.clear();
				}
			}
		}
	}

	//------------------------------------------------------------------------------
	//                            Import MariaDB table
	//------------------------------------------------------------------------------

	void doImportMariaDB(ImportResultStruct IRS)
	{
		//init
		int nTable,nField;

		traceLine("Handling MariaDB import.");

		//gather source parameters		
		String szOptGroup           =  m_ImportProps.getProperty("GroupId");
		String szPlatform      		=  m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
		String szAgentName      	=  m_ImportProps.getProperty("RdbmsSource_Agent");
		String szMariaDBServer    	=  m_ImportProps.getProperty("RdbmsSource_MariaDBServer");
		String szMariaDBUsername   =  m_ImportProps.getProperty("RdbmsSource_MariaDBUsername");
		String szMariaDBPassword   =  m_ImportProps.getProperty("RdbmsSource_MariaDBPassword");
		// Region and certificate location default to an empty string, so the agent call never
		// receives null for them.
		String szAWSRegion    	=  m_ImportProps.getProperty("RdbmsSource_AWSRegion","");
		String szSSLCertLoc    	=  m_ImportProps.getProperty("RdbmsSource_SSLCertLoc","");
		traceLine("Platform: "+szPlatform);
		traceLine("Sql server: "+szMariaDBServer);
		
		@SuppressWarnings("unchecked")
		ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>) m_ImportProps.get("RdbmsSource_TableTreeData");
		for(nTable=0;nTable<Tables.size();nTable++) {
			
			//init
			ImportTableStructure  Table;
			RepoInputTable        InputTable;
			RepoOutputTable       OutputTable;
			ArrayList<RepoInputField>        InputFields;
			ArrayList<RepoOutputField>       OutputFields;
			ArrayList<RepoReplicationLinkage>  Linkages;
			String                szTimestamp;
			String                szOutputTableName;
			
			//handle one table
			Table = Tables.get(nTable);
			traceLine(String.format("Importing '%s.%s'",Table.m_szCreator,Table.m_szName));
			if(m_bVerbose) Dashboard.WriteTrace(String.format("Importing '%s.%s'",Table.m_szCreator,Table.m_szName));

			//retrieve table structure
			traceLine("Reading table structure ...");
			// Same rules as the Teradata read. Table is filled in here, and a nonzero return skips
			// the table.
			int nRc = ImportAgentAccess.MariaDB_GetList_TableStructure(
					szAgentName, 
					szMariaDBServer, 
					szMariaDBUsername, 
					szMariaDBPassword,
					szAWSRegion,
					szSSLCertLoc,
					Table);
			if(nRc != 0) {
				IRS.m_nRc = 262;
				IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)",nRc,nRc);
				traceLine(IRS.m_szErrMsg);
			}
			
			//if succesful, build repository objects
			if(nRc == 0) {
				
				//retrieve current timestamp
				String szTimestampNow = TimeStamp.getNowUTC();
				// Same fallback as for Teradata: an empty create timestamp becomes now, and null
				// is not allowed.
				szTimestamp = Table.m_szCreateTimestamp; if(szTimestamp.length() <= 0) szTimestamp = szTimestampNow;
							
				//build input table
				InputTable = new RepoInputTable(
						szOptGroup,
						m_ImportProps.getProperty("InputSourceType"),
						Table.m_szCreator+"."+Table.m_szName,
						szTimestamp,
						"9999-99-99-99.99.99.999999");
				InputTable.m_szAgentName		    = szAgentName;
				InputTable.m_szImporterVersion      = "0101002";
				InputTable.m_szUniqueKeyFields      = Table.m_szKeyList;
				
				//prepare output table
				szOutputTableName = getImportPropertyString("OutputObject_Name");
				szOutputTableName = szOutputTableName.replace("<CREATOR>",Table.m_szCreator);
				szOutputTableName = szOutputTableName.replace("<creator>",Table.m_szCreator);
				szOutputTableName = szOutputTableName.replace("<TABLE>",Table.m_szName);
				szOutputTableName = szOutputTableName.replace("<table>",Table.m_szName);
				
				//build output table
				OutputTable = new RepoOutputTable(
						szOptGroup,
						m_ImportProps.getProperty("OutputTarget"),
						szOutputTableName,
						szTimestampNow,
						"9999-99-99-99.99.99.999999");
				OutputTable.m_szUniqueKeyFields      = correctOutputFieldnameList(Table.m_szKeyList);
				
				//check rename and ccsid overides
				checkForOverides(m_ImportProps,Table,InputTable,OutputTable);				
				setTableCcsId(m_ImportProps,Table,InputTable,OutputTable);
				
				//prepare field and datatype mapping
				traceLine(String.format("Handling %d fields...",Table.m_ObjectStructure.m_InputFields.size()));
				InputFields = Table.m_ObjectStructure.m_InputFields;
				OutputFields = new ArrayList<RepoOutputField>();
				Linkages = new ArrayList<RepoReplicationLinkage>();
				
				//build fields and datatype conversions
				for(nField=0;nField<InputFields.size();nField++) {
					RepoInputField InputField = InputFields.get(nField);
					
					//finish input field
					InputField.m_szGroupId       = InputTable.m_szGroupId;
					InputField.m_szSourceType    = InputTable.m_szSourceType;
					InputField.m_szSourceName    = InputTable.m_szSourceName;
					InputField.m_szValidFrom     = InputTable.m_szValidFrom;
					InputField.m_szValidUntil    = InputTable.m_szValidUntil;
					
					//build corresponding output field
					RepoOutputField OutputField = new RepoOutputField();
					OutputFields.add(OutputField);
					OutputField.m_szGroupId           = OutputTable.m_szGroupId;
					OutputField.m_szOutputTargetName  = OutputTable.m_szOutputTargetName;
					OutputField.m_szOutputTableName   = OutputTable.m_szOutputTable;
					OutputField.m_szValidFrom         = OutputTable.m_szValidFrom;
					OutputField.m_szValidUntil        = OutputTable.m_szValidUntil;
					OutputField.m_szOutputFieldName   = correctOutputFieldname(InputField.m_szFieldName);
					OutputField.m_nOutputFieldSeq     = InputField.m_nFieldSequence;
					OutputField.m_szFieldActive       = InputField.m_szFieldActive;
					OutputField.m_nFieldType          = InputField.m_nFieldType;
					OutputField.m_nFieldLen           = InputField.m_nFieldLen;
					OutputField.m_nFieldScale         = InputField.m_nFieldScale;
	
					//build datatype mapping (input type is offset by 6000)
					InputField.m_nFieldType += 6000;
					RepoConvert.MapMariaDBType(InputField,OutputField);
					
					//build linkage
					RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
					Linkages.add(Linkage);
					Linkage.m_szGroupId               = InputTable.m_szGroupId;
					Linkage.m_szInputSourceType       = InputTable.m_szSourceType;
					Linkage.m_szInputSourceName       = InputTable.m_szSourceName;
					Linkage.m_szInputValidFrom        = InputTable.m_szValidFrom;
					Linkage.m_szInputValidUntil       = InputTable.m_szValidUntil;
					Linkage.m_szOutputTargetName      = OutputTable.m_szOutputTargetName;
					Linkage.m_szOutputTableName       = OutputTable.m_szOutputTable;
					Linkage.m_szOutputValidFrom       = OutputTable.m_szValidFrom;
					Linkage.m_szOutputValidUntil      = OutputTable.m_szValidUntil;
					Linkage.m_szInputFieldName        = InputField.m_szFieldName;
					Linkage.m_szOutputFieldName       = OutputField.m_szOutputFieldName;
				}
				
				//finish now
				traceLine("Writing repository object(s).");
				nRc = writeRepositoryObjectsWithProgressBar(IRS,
						InputTable,
						OutputTable,
						InputFields,
						OutputFields,
						Linkages,
						Table);
				// As with Teradata, this clears every gathered table and then continues with the
				// next one.
				if(nRc != 0) {
					traceLine(String.format("Error writing repository object(s): %d (0x%08X) ",nRc,nRc));
					if(m_bVerbose) Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ",nRc,nRc));
					IRS.m_InputTables.clear();
					IRS.m_OutputTables.clear();
				}
			}
		}
	}

	void doImportOdbc(ImportResultStruct IRS)
	{
		traceLine("Handling ODBC import.");
		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szPlatform = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
		String szAgentName = m_ImportProps.getProperty("RdbmsSource_Agent");
		String szOdbcDsn = m_ImportProps.getProperty("RdbmsSource_OdbcDsn");
		String szOdbcUsername = m_ImportProps.getProperty("RdbmsSource_OdbcUsername");
		String szOdbcPassword = m_ImportProps.getProperty("RdbmsSource_OdbcPassword");
		String szConnectionString = m_ImportProps.getProperty("RdbmsSource_OdbcConnectionString");
		traceLine(new StringBuilder("Platform: ").append(szPlatform).toString());
		traceLine(new StringBuilder("ODBC DSN: ").append(szOdbcDsn).toString());

		// The property must hold a list of ImportTableStructure.
		ArrayList<ImportTableStructure> Tables = (ArrayList)m_ImportProps.get("RdbmsSource_TableTreeData");
		for (int nTable = 0; nTable < Tables.size(); nTable++) {
			ImportTableStructure Table = Tables.get(nTable);
			traceLine(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));
			Table.m_szDbName = szOdbcDsn;
			if (m_bVerbose) Dashboard.WriteTrace(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));

			//////////////////////////////////////////////////////////////////////////////////////
			// Read table structure
			//////////////////////////////////////////////////////////////////////////////////////
			traceLine("Reading table structure ...");
			int nRc = 0;
			// A non-empty connection string wins over the DSN, username and password.
			if (szConnectionString != null && szConnectionString.length() > 0) {
				// DSN-less connect
				ImportAgentAccess.Odbc_GetList_TableStructure_DsnLess(szAgentName, szConnectionString, Table);
			} else {
				// DSN connect
				ImportAgentAccess.Odbc_GetList_TableStructure(szAgentName, szOdbcDsn, szOdbcUsername, szOdbcPassword, Table);
			}
			if (nRc != 0) {
				IRS.m_nRc = 230;
				IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)", nRc, nRc);
				traceLine(IRS.m_szErrMsg);
			}

			if (nRc == 0) {
				// One timestamp per table, shared by the output validFrom and the input fallback.
				String szTimestampNow = TimeStamp.getNowUTC();

				// Create input table
				String szTimestamp = Table.m_szCreateTimestamp;
				RepoInputTable InputTable =
					new RepoInputTable(
						szGroupId,
						m_ImportProps.getProperty("InputSourceType"),
						new StringBuilder(String.valueOf(szOdbcDsn)).append(".").append(Table.m_szCreator).append(".").append(Table.m_szName).toString(),
						szTimestamp.length() > 0 ? szTimestamp : szTimestampNow,
						"9999-99-99-99.99.99.999999"
					);
				InputTable.m_szAgentName = szAgentName;
				InputTable.m_szImporterVersion = "0101002";
				InputTable.m_szUniqueKeyFields = Table.m_szKeyList;

				// Create output table
				// NOTE: name of output table may be using placeholders defined properties file
				String szOutputTableName = getImportPropertyString("OutputObject_Name");
				// Placeholders are replaced only in all-upper or all-lower case, so "<Table>"
				// stays as written. For example, "STAGE_<TABLE>" with table ORDERS gives
				// "STAGE_ORDERS".
				szOutputTableName = szOutputTableName.replace("<CREATOR>", Table.m_szCreator);
				szOutputTableName = szOutputTableName.replace("<creator>", Table.m_szCreator);
				szOutputTableName = szOutputTableName.replace("<TABLE>", Table.m_szName);
				szOutputTableName = szOutputTableName.replace("<table>", Table.m_szName);
				RepoOutputTable OutputTable =
					new RepoOutputTable(
						szGroupId,
						m_ImportProps.getProperty("OutputTarget"),
						szOutputTableName,
						szTimestampNow,
						"9999-99-99-99.99.99.999999"
					);
				// Key names go through the same correction as field names, so they match the
				// output field names.
				OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);

				// Check if exceptions are set for the current table
				checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
				// Set the table's ccsid
				setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

				// Fields
				traceLine(String.format("Handling %d fields...", Table.m_ObjectStructure.m_InputFields.size()));
				ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
				ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>();
				ArrayList<RepoReplicationLinkage> Linkages = new ArrayList<RepoReplicationLinkage>();
				// Each input field yields exactly one output field and one linkage, added in the
				// same order.
				for (int nField = 0; nField < InputFields.size(); nField++) {
					RepoInputField InputField = InputFields.get(nField);

					// Complete input table info
					InputField.m_szGroupId = InputTable.m_szGroupId;
					InputField.m_szSourceType = InputTable.m_szSourceType;
					InputField.m_szSourceName = InputTable.m_szSourceName;
					InputField.m_szValidFrom = InputTable.m_szValidFrom;
					InputField.m_szValidUntil = InputTable.m_szValidUntil;

					// Create output field
					RepoOutputField OutputField = new RepoOutputField();
					OutputFields.add(OutputField);
					OutputField.m_szGroupId = OutputTable.m_szGroupId;
					OutputField.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
					OutputField.m_szOutputTableName = OutputTable.m_szOutputTable;
					OutputField.m_szValidFrom = OutputTable.m_szValidFrom;
					OutputField.m_szValidUntil = OutputTable.m_szValidUntil;
					OutputField.m_szOutputFieldName = correctOutputFieldname(InputField.m_szFieldName);
					OutputField.m_nOutputFieldSeq = InputField.m_nFieldSequence;
					OutputField.m_szFieldActive = InputField.m_szFieldActive;
					OutputField.m_nFieldType = InputField.m_nFieldType;
					OutputField.m_nFieldLen = InputField.m_nFieldLen;
					OutputField.m_nFieldScale = InputField.m_nFieldScale;

					// Determine the output field's type
					RepoConvert.MapOdbcType(InputField, OutputField, (InputField.m_nExitFlag == 1));
					// The flag is read only by the type mapping above and cleared after it. The
					// mapped type is copied back so the input field and its output field carry the
					// same type.
					InputField.m_nExitFlag = 0; // Remove exit flag
					InputField.m_nFieldType = OutputField.m_nFieldType;

					// Create linkage
					RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
					Linkages.add(Linkage);
					Linkage.m_szGroupId = InputTable.m_szGroupId;
					Linkage.m_szInputSourceType = InputTable.m_szSourceType;
					Linkage.m_szInputSourceName = InputTable.m_szSourceName;
					Linkage.m_szInputValidFrom = InputTable.m_szValidFrom;
					Linkage.m_szInputValidUntil = InputTable.m_szValidUntil;
					Linkage.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
					Linkage.m_szOutputTableName = OutputTable.m_szOutputTable;
					Linkage.m_szOutputValidFrom = OutputTable.m_szValidFrom;
					Linkage.m_szOutputValidUntil = OutputTable.m_szValidUntil;
					Linkage.m_szInputFieldName = InputField.m_szFieldName;
					Linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;
				}

				traceLine("Writing repository object(s).");
				nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable, InputFields, OutputFields, Linkages, Table);
				if (nRc != 0) {
					traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
					if (m_bVerbose) Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
					// A write failure clears every table gathered in IRS so far, including tables
					// from earlier passes that were written, and the loop then goes on to the next
					// table.
					IRS.m_InputTables.clear();
					IRS.m_OutputTables.clear();
				}
			}
		}
	}

	/**
	 * For each table in RdbmsSource_TableTreeData, this reads its structure through the agent,
	 * builds the input and output repository tables, and chooses key fields from an index. It then
	 * maps every field one to one, expands array fields and writes the objects. Errors are
	 * reported in IRS and the loop continues with the next table.
	 */
	void doImportPostgreSql(ImportResultStruct IRS)
	{
		traceLine("Handling PostgreSQL import.");
		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szPlatform = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
		String szAgentName = m_ImportProps.getProperty("RdbmsSource_Agent");
		String szPostgreSqlVersion = m_ImportProps.getProperty("RdbmsSource_PostgreSqlVersion");
		String szPostgreSqlServer = m_ImportProps.getProperty("RdbmsSource_PostgreSqlServer");
		// Integer.parseInt throws NumberFormatException if the port is absent or not a number,
		// before any table is handled.
		int nPostgreSqlPort = Integer.parseInt(m_ImportProps.getProperty("RdbmsSource_PostgreSqlPort"));
		String szPostgreSqlUsername = m_ImportProps.getProperty("RdbmsSource_PostgreSqlUsername");
		String szPostgreSqlPassword = m_ImportProps.getProperty("RdbmsSource_PostgreSqlPassword");
		String szPostgreSqlDatabase = m_ImportProps.getProperty("RdbmsSource_PostgreSqlDatabase");
		String szPostgreSqlCS = m_ImportProps.getProperty("RdbmsSource_PostgreSqlCS");

		String szDefaultLength = m_ImportProps.getProperty("PostgreSqlImport_DefaultLength");
		// Absent or empty gives 32000; a non-numeric value throws NumberFormatException.
		int nDefaultLength = (szDefaultLength != null && szDefaultLength.length() > 0) ? (Integer.parseInt(szDefaultLength)) : (32000);

		// Only "Y" in any case enables array types; absent means "N". When enabled, an array stays
		// one output field tagged with a PG:DIMS descriptor instead of becoming a sub-table.
		boolean bPostgresArrayTypes = m_ImportProps.getProperty("OutputObject_PostgresArrayTypes", "N").equalsIgnoreCase("Y");

		traceLine("Platform: " + szPlatform);
		traceLine("PostgreSQL host: " + szPostgreSqlServer);
		// Must hold an ArrayList<ImportTableStructure>; the cast is unchecked.
		ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>) m_ImportProps.get("RdbmsSource_TableTreeData");
		for (int nTable = 0; nTable < Tables.size(); nTable++)
		{
			// These re-import settings are cleared for every table so values from the previous
			// table never apply to this one.
			m_ImportProps.remove("ReImport_TerminateInputValidFrom");
			m_ImportProps.remove("ReImport_TerminateInputValidUntil");
			m_ImportProps.remove("ReImport_InputTableToTerminate");
			m_ImportProps.remove("ReImport_InputTableToReplace");
			m_ImportProps.remove("ReImport_TerminateOutputValidFrom");
			m_ImportProps.remove("ReImport_TerminateOutputValidUntil");
			m_ImportProps.remove("ReImport_OutputTableToTerminate");
			m_ImportProps.remove("ReImport_OutputTableToReplace");
			ImportTableStructure Table = Tables.get(nTable);
			traceLine(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));
			if (m_bVerbose)
			{
			  Dashboard.WriteTrace(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));
			}
			Table.m_szDbName = szPostgreSqlDatabase;

			traceLine("Reading table structure ...");
			int nRc = ImportAgentAccess.PostgreSql_GetList_TableStructure(
				szAgentName,
				szPostgreSqlVersion,
				szPostgreSqlServer, nPostgreSqlPort,
				szPostgreSqlUsername, szPostgreSqlPassword, szPostgreSqlDatabase, szPostgreSqlCS,
				Table
			);
			// A failed structure read sets return code 235, but the loop goes on with the next
			// table. A later failure overwrites the message, and a later success does not reset
			// the code.
			if (nRc != 0)
			{
				IRS.m_nRc = 235;
				IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)", nRc, nRc);
				traceLine(IRS.m_szErrMsg);
			}


			if (nRc == 0)
			{
				String szTimestampNow = TimeStamp.getNowUTC();
				String szTimestamp = Table.m_szCreateTimestamp;
				// Valid-from is the table's create timestamp, or now in UTC when that is empty;
				// valid-until is the open-ended "9999-..." marker. m_szCreateTimestamp must not be
				// null.
				RepoInputTable InputTable = new RepoInputTable(
					szGroupId,   //GroupId
					m_ImportProps.getProperty("InputSourceType"),
					szPostgreSqlDatabase + "." +
					Table.m_szCreator + "." +
					Table.m_szName,
					(szTimestamp.length() > 0) 
						? (szTimestamp)
						: (szTimestampNow),
					"9999-99-99-99.99.99.999999"
				);
				InputTable.m_szAgentName = szAgentName;
				InputTable.m_szImporterVersion = "0101002";
				InputTable.m_szUniqueKeyFields = Table.m_szKeyList;

				String szOutputTableName = getImportPropertyString("OutputObject_Name");
				// Only all-upper and all-lower placeholders are replaced; a mixed form like
				// <Table> stays in the name.
				szOutputTableName = szOutputTableName.replace("<CREATOR>", Table.m_szCreator );
				szOutputTableName = szOutputTableName.replace("<creator>", Table.m_szCreator );
				szOutputTableName = szOutputTableName.replace("<TABLE>", Table.m_szName );
				szOutputTableName = szOutputTableName.replace("<table>", Table.m_szName );

				RepoOutputTable OutputTable = new RepoOutputTable(
					szGroupId,   //GroupId
					m_ImportProps.getProperty("OutputTarget"),
					szOutputTableName,
					szTimestampNow,
					"9999-99-99-99.99.99.999999"
				);
				OutputTable.m_szUniqueKeyFields = 
					correctOutputFieldnameList(
						Table.m_szKeyList
					);

				checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
				
				setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

				ImportDb2IndexStructure selectedIndex = null;
				ArrayList<ImportDb2IndexStructure> Indexes;
				traceLine(
					String.format(
						"Handling %d fields...",
						Table.m_ObjectStructure.m_InputFields.size()
					)
				);
				// A single table uses the index choice stored in the properties; a mass import
				// asks the agent for each table's indexes.
				if (Tables.size() == 1)
				{
					//
					// single object import
					//
					Indexes = (ArrayList<ImportDb2IndexStructure>) m_ImportProps.get("PostgreSqlImport_IndexInfo");
					if (Indexes != null)
					{
						// With several indexes, only the first one marked as selected is used; if
						// none is marked, no index is used. A single index is taken unless its
						// rule is "N".
						if (Indexes.size() > 1)
						{
							traceLine("Several indices available.");
							for (int nIndex = 0; nIndex < Indexes.size(); nIndex++)
							{
								ImportDb2IndexStructure Index = Indexes.get(nIndex);
	
								if (Index.m_bIsSelected)
								{
									selectedIndex = Index;
									traceLine(
										String.format(
											"Index '%s' selected.",
											selectedIndex.m_szName
										)
									);
									break;
								}
							}
						}
						else if (Indexes.size() == 1)
						{
							selectedIndex = Indexes.get(0);
							if (selectedIndex.m_szUniqueRule.equals("N"))
							{
								traceLine(
									String.format(
										"Index '%s' available but neither unique nor primary, ignoring.",
										selectedIndex.m_szName
									)
								);
								selectedIndex = null;
							}
						}
					}
				}
				else
				{
					//
					// mass import
					//
					Indexes = ImportAgentAccess.PostgreSql_GetList_Index(
						szAgentName,
						szPostgreSqlVersion,
						szPostgreSqlServer, nPostgreSqlPort,
						szPostgreSqlUsername, szPostgreSqlPassword, szPostgreSqlDatabase, szPostgreSqlCS,
						Table
					);
					if (Indexes != null)
					{
						if (Indexes.size() >= 1)
						{
							traceLine(
								String.format(
									"%d %s found.",
									Indexes.size(),
									(Indexes.size() == 1) ? ("index") : ("indices")
								)
							);
							ImportDb2IndexStructure uniqueIndex = null;
							ImportDb2IndexStructure primaryIndex = null;

							// Rule "P" wins over "U". The first "U" is kept, the loop stops at the
							// first "P", and indexes with any other rule are never chosen.
							for (int nIndex = 0; nIndex < Indexes.size(); nIndex++)
							{
								selectedIndex = Indexes.get(nIndex);

								if (
									uniqueIndex == null
									&&
									selectedIndex.m_szUniqueRule.equals("U")
								)
								{
									uniqueIndex = selectedIndex;
									traceLine(
										String.format(
											"Unique index '%s' found.",
											uniqueIndex.m_szName
										)
									);
								}

								if (selectedIndex.m_szUniqueRule.equals("P"))
								{
									primaryIndex = selectedIndex;
									traceLine(
										String.format(
											"Primary index '%s' found.",
											primaryIndex.m_szName
										)
									);
									break;
								}
							}

							// selectedIndex still holds the last element looked at, so it is reset
							// before the choice.
							selectedIndex = null;
							if (primaryIndex != null)
							{
								selectedIndex = primaryIndex;
							}
							else if (uniqueIndex != null)
							{
								selectedIndex = uniqueIndex;
							}
							else
							{
								traceLine(
									String.format(
										"None of the available indices is unique or primary. No index is used."
									)
								);
							}
						}
					}
				}

				if (selectedIndex != null)
				{
					traceLine(
						String.format(
							"Using index '%s'.",
							selectedIndex.m_szName
						)
					);
					// Key fields are joined in index order, e.g. fields A and B give "A,B". They
					// replace the table's key list and anything the calls above set in
					// m_szUniqueKeyFields.
					ArrayList<ImportDb2IndexFieldStructure>  Fields = selectedIndex.m_Fields;
					String szNewUniqueKey = "";
					for (int nField = 0; nField < Fields.size(); nField++)
					{
						ImportDb2IndexFieldStructure Field = Fields.get(nField);
						if (szNewUniqueKey.length() > 0)
						{
							szNewUniqueKey += ",";
						}
						szNewUniqueKey += Field.m_szName;
					}
					InputTable.m_szUniqueKeyFields = szNewUniqueKey;
					OutputTable.m_szUniqueKeyFields = 
						correctOutputFieldnameList(
							szNewUniqueKey
						);
				}
				ArrayList<RepoInputField> InputFields  = Table.m_ObjectStructure.m_InputFields;
				ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>(); 
				ArrayList<RepoReplicationLinkage> Linkages = new ArrayList<RepoReplicationLinkage>();
				ArrayList<RepoOutputField> OutputKeyFields = new ArrayList<RepoOutputField>();
				int nSubTableSequence = 1;
				for (int nField = 0; nField < InputFields.size(); nField++)
				{
					RepoInputField InputField = InputFields.get(nField);
					//
					// Copy some values from inputtable
					//
					InputField.m_szGroupId         = InputTable.m_szGroupId;
					InputField.m_szSourceType      = InputTable.m_szSourceType;
					InputField.m_szSourceName      = InputTable.m_szSourceName;
					InputField.m_szValidFrom       = InputTable.m_szValidFrom;
					InputField.m_szValidUntil      = InputTable.m_szValidUntil;



					//
					// Create output field and populate it with values from input field and outputtable
					//
					RepoOutputField OutputField = new RepoOutputField();
					OutputFields.add(OutputField);
					OutputField.m_szGroupId             = OutputTable.m_szGroupId;
					OutputField.m_szOutputTargetName    = OutputTable.m_szOutputTargetName;
					OutputField.m_szOutputTableName     = OutputTable.m_szOutputTable;
					OutputField.m_szValidFrom           = OutputTable.m_szValidFrom;
					OutputField.m_szValidUntil          = OutputTable.m_szValidUntil;

					OutputField.m_szOutputFieldName     = correctOutputFieldname(InputField.m_szFieldName);
					OutputField.m_nOutputFieldSeq       = InputField.m_nFieldSequence;
					OutputField.m_szFieldActive         = InputField.m_szFieldActive;
					OutputField.m_nFieldType            = InputField.m_nFieldType;
					OutputField.m_nFieldLen             = InputField.m_nFieldLen;
					OutputField.m_nFieldScale           = InputField.m_nFieldScale;

					// An exit flag of 1 raises the type code by one, so n becomes n+1. The flag
					// and user exit number are then cleared and the input field takes the raised
					// type, so both sides carry the same type.
					if (InputField.m_nExitFlag == 1)
					{
						OutputField.m_nFieldType++;
					}
					InputField.m_nExitFlag         = 0;
					InputField.m_nUserFieldExitNo  = 0;

					InputField.m_nFieldType        = OutputField.m_nFieldType;
					// Only when both lengths are 0 do both get nDefaultLength, which is 32000
					// unless PostgreSqlImport_DefaultLength is set.
					if ((InputField.m_nFieldLen == 0) && (OutputField.m_nFieldLen == 0))
					{
						InputField.m_nFieldLen  = nDefaultLength;
						OutputField.m_nFieldLen = nDefaultLength;
					}


					//
					// Now build linkage with values from input field and above output field
					//
					RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
					Linkages.add(
						Linkage
					);
					Linkage.m_szGroupId            = InputTable.m_szGroupId;
					Linkage.m_szInputSourceType    = InputTable.m_szSourceType;
					Linkage.m_szInputSourceName    = InputTable.m_szSourceName;
					Linkage.m_szInputValidFrom     = InputTable.m_szValidFrom;
					Linkage.m_szInputValidUntil    = InputTable.m_szValidUntil;

					// Values from output table
					Linkage.m_szOutputTargetName   = OutputTable.m_szOutputTargetName;
					Linkage.m_szOutputTableName    = OutputTable.m_szOutputTable;
					Linkage.m_szOutputValidFrom    = OutputTable.m_szValidFrom;
					Linkage.m_szOutputValidUntil   = OutputTable.m_szValidUntil;

					// Now fill input and output fieldnames
					Linkage.m_szInputFieldName = InputField.m_szFieldName;
					Linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;

					//
					// Now check for things we could do within table
					//
					if (InputField.m_nSysFieldExitNo > 0)
					{
						String szMaxDims = currEnv.Settings.getProperty("Import_PgArrayOccurs_Default_MaxDimensions", "1");
						int nMaxDims = AgentCommunication.parseInt(szMaxDims);
						int nDimensions = nMaxDims;
						// The exit number counts as the array's dimensions only from 1 to 5, and
						// only when it is above the configured default. Default 1 and exit number
						// 3 give 3; exit number 7 keeps 1.
						if ((InputField.m_nSysFieldExitNo <= 5) && (InputField.m_nSysFieldExitNo > 0))
						{
							if (InputField.m_nSysFieldExitNo > nDimensions)
							{
								//
								// Have more than default dimensions: Expand
								//
								nDimensions = InputField.m_nSysFieldExitNo;
							}

						}
						String szPgWithInTable = String.format("PG:DIMS%d:", nDimensions);
						String szDimOccs = "";
						// Cleared so the field is expanded only once.
						InputField.m_nSysFieldExitNo = 0;
						InputField.m_szWithInTable = InputField.m_szFieldName;
						// Dimensions are walked from the outermost down. With field COL and 2
						// dimensions, COL_DIM2 gets the next sequence and is a sub-table of the
						// source name. COL_DIM1 gets the one after and is a sub-table of COL_DIM2,
						// and the field sits within COL_DIM1. nSubTableSequence runs on across all
						// array fields of this table.
						for (int nDim = nDimensions; nDim > 0; nDim--)
						{
							RepoInputFieldTable InputFieldTable = new RepoInputFieldTable();
							InputFieldTable.m_szTableName          = String.format("%s_DIM%d", InputField.m_szFieldName, nDim);
							InputFieldTable.m_szTabIndexField      = String.format("%s_DIM%d_TAB_IND", InputField.m_szFieldName, nDim);
							InputFieldTable.m_szSubTableOf         = String.format("%s_DIM%d", InputField.m_szFieldName, nDim + 1);
							InputFieldTable.m_nTableSequence       = nSubTableSequence++;

							String szKey = String.format("Import_PgArrayOccurs_Default_Dimension_%d", nDim);
							String szOcc = "100";

							// Max occurs come from Settings when present, else from the import
							// properties, with a default of 100 per dimension.
							if (currEnv.Settings != null)
							{
								szOcc = currEnv.Settings.getProperty(szKey, "100");
							}
							else
							{
								szOcc = m_ImportProps.getProperty(szKey, "100");
							}
							InputFieldTable.m_nMaxOccurs           = Integer.parseInt(szOcc);


							// Occurrences are prepended, so the list ends in ascending dimension
							// order. Dimension 1 with 100 and dimension 2 with 50 gives "100:50:",
							// and later "PG:DIMS2:100:50:COL".
							szDimOccs = String.format("%d:", InputFieldTable.m_nMaxOccurs) + szDimOccs;
							if (nDim == 1)
							{
								// A one-dimensional array drops the _DIM1 suffix, so its table is
								// the field name itself and its index field is <field>_TAB_IND.
								if (nDimensions == 1)
								{
									InputFieldTable.m_szTableName    = String.format("%s", InputField.m_szFieldName );
									InputFieldTable.m_szTabIndexField = String.format("%s_TAB_IND", InputField.m_szFieldName );
								}
								InputField.m_szWithInTable       = InputFieldTable.m_szTableName;
							}
							if (nDim == nDimensions)
							{
								InputFieldTable.m_szSubTableOf   = InputTable.m_szSourceName;
							}
							if (Table.m_InputFieldTables == null)
							{
								Table.m_InputFieldTables = new ArrayList<>();
							}
							Table.m_InputFieldTables.add(InputFieldTable);
						}
						// Without array types the field leaves the main table. Its output field
						// and linkage move into a sub-table keyed first by the main table's unique
						// keys, inserted at positions 0 to nKeys-1, then by one TAB_IND field per
						// dimension from 1 up. Keys ID,NR and 2 dimensions of COL give the key
						// list "ID,NR,COL_DIM1_TAB_IND,COL_DIM2_TAB_IND", with ID and NR in output
						// form.
						if (!bPostgresArrayTypes)
						{
							//
							// Make own table from array
							//
							RepoOutputTable subTable = new RepoOutputTable();
							subTable.m_szOutputTable = correctOutputFieldname(m_ImportProps, InputField.m_szFieldName);

							ImportSubTableStructure subStructure = new ImportSubTableStructure();
							subStructure.m_OutputTable = subTable;
							Table.m_ObjectStructure.m_OutputSubTables.add(subStructure);

							//
							// First copy link into subuserobject and remove from main user object
							//
							OutputFields.remove(OutputField);
							subStructure.m_OutputFields.add(
								OutputField
							);
							Linkages.remove(Linkage);
							subStructure.m_Linkages.add(
								Linkage
							);

							//
							// Now fill list with relevant keys
							//
							int nKeys = 0;
							// With no unique key, nKeys stays 0 and the sub-table is keyed by its
							// TAB_IND fields alone.
							if (InputTable.m_szUniqueKeyFields.length() > 0)
							{
								String[] szKeys = InputTable.m_szUniqueKeyFields.split(",");
								nKeys = szKeys.length;
								for (int nKey = 0; nKey < nKeys; nKey++)
								{
									String szKey = szKeys[nKey];
									String szOutputKeyName = correctOutputFieldname(szKey);
									if (subTable.m_szUniqueKeyFields.length() > 0)
									{
										subTable.m_szUniqueKeyFields += ",";
									}
									subTable.m_szUniqueKeyFields += szOutputKeyName;

									RepoOutputField KeyOutputField = new RepoOutputField(
										OutputTable.m_szGroupId,
										OutputTable.m_szOutputTargetName,
										OutputTable.m_szOutputTable,
										0,
										szOutputKeyName,
										OutputTable.m_szValidFrom,
										OutputTable.m_szValidUntil
									);
									subStructure.m_OutputFields.add(
										nKey,
										KeyOutputField
									);
									//
									// Remember to add leading keys in main table
									//
									OutputKeyFields.add(KeyOutputField);

									RepoReplicationLinkage KeyLinkage = new RepoReplicationLinkage(
										InputTable.m_szGroupId,
										InputTable.m_szSourceType,
										InputTable.m_szSourceName,
										OutputTable.m_szOutputTargetName,
										OutputTable.m_szOutputTable,
										szKey,
										szOutputKeyName,
										InputTable.m_szValidFrom,
										OutputTable.m_szValidFrom
									);
									subStructure.m_Linkages.add(
										nKey,
										KeyLinkage
									);


								}
							}
	
							int nPos = nKeys;
							for (int nDim = 1; nDim <= nDimensions; nDim++)
							{
								RepoOutputField TabIndOutputField = new RepoOutputField();
								TabIndOutputField.m_szOutputFieldName = String.format("%s_DIM%d_TAB_IND", InputField.m_szFieldName, nDim);
								TabIndOutputField.m_nFieldType = 500;
								TabIndOutputField.m_nFieldLen = 2;
								TabIndOutputField.m_szFieldActive = getLanguage().GetText("Yes");
								if ((nDim == 1) && (nDimensions == 1))
								{
									TabIndOutputField.m_szOutputFieldName = String.format("%s_TAB_IND", InputField.m_szFieldName);
								}
								subStructure.m_OutputFields.add(
									nPos,
									TabIndOutputField
								);
								if (subTable.m_szUniqueKeyFields.length() > 0)
								{
									subTable.m_szUniqueKeyFields += ",";
								}
								subTable.m_szUniqueKeyFields += TabIndOutputField.m_szOutputFieldName;

								RepoReplicationLinkage TabIndLinkage = new RepoReplicationLinkage();
								TabIndLinkage.m_szOutputFieldName = TabIndOutputField.m_szOutputFieldName;
								// The input name carries both names, e.g.
								// "*TABIND=COL_TAB_IND*COL" for a one-dimensional COL.
								TabIndLinkage.m_szInputFieldName  = String.format("*TABIND=%s*%s", TabIndLinkage.m_szOutputFieldName, InputField.m_szFieldName);
								subStructure.m_Linkages.add(
									nPos,
									TabIndLinkage
								);
								nPos++;
							}

						}
						else
						{
							if (OutputField != null)
							{
								szPgWithInTable = 
									szPgWithInTable
									+
									szDimOccs
									+
									InputField.m_szFieldName;
								OutputField.m_szWithInTable = szPgWithInTable;
							}
						}
					}

				}

				if (!bPostgresArrayTypes)
				{
					//
					// Copy key field attributes from main table
					// 
					if (OutputKeyFields.size() > 0)
					{
						String[] szKeys = InputTable.m_szUniqueKeyFields.split(",");
						int nKeys = szKeys.length;
						for (int nKey = 0; nKey < nKeys; nKey++)
						{
							String szKey = szKeys[nKey];
							for (RepoReplicationLinkage runLinkage : Linkages)
							{
								if (runLinkage.m_szInputFieldName.equals(szKey))
								{
									for (RepoOutputField runOutputField : OutputFields)
									{
										if (runLinkage.m_szOutputFieldName.equals(runOutputField.m_szOutputFieldName))
										{	
											for (RepoOutputField keyfield : OutputKeyFields)
											{
												if (runOutputField.m_szOutputFieldName.equals(keyfield.m_szOutputFieldName))
												{
													keyfield.m_nFieldType = runOutputField.m_nFieldType;
													// The sequence copied is the one before the
													// renumbering below.
													keyfield.m_nOutputFieldSeq = runOutputField.m_nOutputFieldSeq; //changes in loop
													keyfield.m_szFieldActive = runOutputField.m_szFieldActive;
													keyfield.m_nFieldLen = runOutputField.m_nFieldLen;
													keyfield.m_nFieldScale = runOutputField.m_nFieldScale;
												}
											}
											break;
										}
									}
									break;
								}
							}
						}
					}


					//
					// Renumber fields in maintable
					// 
					int nSequence = 1;
					for (RepoOutputField runOutputField : OutputFields)
					{
						runOutputField.m_nOutputFieldSeq = nSequence++;
					}
				}
				if (Table.m_ObjectStructure.m_OutputSubTables.size() > 0)
				{
					fillSubTableValues(
						Table,
						InputTable,
						OutputTable
					);
				}


				traceLine("Writing repository object(s).");
				nRc = writeRepositoryObjectsWithProgressBar(
					IRS,
					InputTable,
					OutputTable,
					InputFields,
					OutputFields,
					Linkages,
					Table
				);


				// On a write failure the lists in IRS are cleared completely, whatever they hold.
				// The code is traced but not stored in IRS.m_nRc.
				if (nRc != 0)
				{
					traceLine(
						String.format(
							"Error writing repository object(s): %d (0x%08X) ",
							nRc,
							nRc
						)
					);
					if (m_bVerbose)
					{
						Dashboard.WriteTrace(
							String.format(
								"Error writing repository object(s): %d (0x%08X) ",
								nRc,
								nRc
							)
						);
					}
					IRS.m_InputTables.clear();
					IRS.m_OutputTables.clear();
				}
			}
		}
	}

	/**
	 * This imports a Cobol segment as one input table and one output table with their fields and
	 * linkages. The outcome goes into IRS.
	 */
	void doImportCobol(ImportResultStruct IRS) {
		
		String szSegmentFilter, szAgentName, szKeyForKeyless;
		ImportTableStructure aTable;
		ImportPcFile IPCF;
		int nRc, nIndex;
		String szGroupId;

		this.traceLine("Handling Cobol import.");

		szGroupId = m_ImportProps.getProperty("GroupId");
		szSegmentFilter = m_ImportProps.getProperty("Agent_File_Cobol_Segment");
		szAgentName = m_ImportProps.getProperty("Bindto_Agent");
		szKeyForKeyless = m_ImportProps.getProperty("KeyForKeyless");
		
		this.traceLine("Evaluating table structure ...");

		aTable = new ImportTableStructure(
				"",
				szSegmentFilter, 
				false,
				'T',
				0L, 0L);
		IPCF = new ImportPcFile(m_ImportProps);
		nRc = IPCF.GetList_TableStructure("Cobol", aTable);
		// The structure lookup above still uses the name with hyphens. Only the stored table name
		// gets underscores, so this must stay after GetList_TableStructure. For example,
		// "CUST-REC" becomes "CUST_REC".
		szSegmentFilter = szSegmentFilter.replace('-', '_');
		aTable.m_szName = szSegmentFilter;
		
		// The failure path sets the result code and message and writes no repository objects. Code
		// 250 is used only by the Cobol import.
		if (nRc != 0) {
			IRS.m_nRc = 250;
			IRS.m_szErrMsg = String.format("Error evaluating table structure: %d (0x%08X)",nRc,nRc);
			this.traceLine(IRS.m_szErrMsg);
		}
		if (nRc == 0) {
			
			// KeyForKeyless is used only when the structure reported no key fields at all. A key
			// list found in the structure always wins.
			if ((aTable.m_szKeyList.length() == 0) &&
				(null != szKeyForKeyless) && (szKeyForKeyless.length() > 0)) {
				//for keyless tables there might be key fields provided in property KeyForKeyless. 
				szKeyForKeyless = checkKeyFields(szKeyForKeyless, aTable);
				aTable.m_szKeyList = szKeyForKeyless;
			}
					
			//create repository objects
			String szTimestampNow = TimeStamp.getNowUTC();
			String szTimestamp = aTable.m_szCreateTimestamp;
			String szTableName = "";
			String szAliasName = "";
			String szType = "";
			
			// When the binding yields nothing, type, table name and alias stay empty strings
			// rather than null.
			String[] szTypeAndName = getTypeAndNameFromBinding();
			if(null != szTypeAndName) {
				szType = szTypeAndName[0];
				szTableName = szTypeAndName[1];
				szAliasName = szTypeAndName[2];
			}
			
			RepoInputTable InputTable = new RepoInputTable(
					szGroupId, 
					szType, 
					szTableName, 
					((szTimestamp.length() > 0) ? szTimestamp : szTimestampNow),
					"9999-99-99-99.99.99.999999");
			InputTable.m_szAgentName = szAgentName;
			InputTable.m_szImporterVersion = "0101002";
			InputTable.m_szUniqueKeyFields = aTable.m_szKeyList;
			// Alias source fields are set only for a non-empty alias, so without one they keep
			// their constructor values.
			if(szAliasName.length() > 0) {
				InputTable.m_szAliasSourceType = szType;
				InputTable.m_szAliasSourceName = szAliasName;
			}
			aTable.m_ObjectStructure.m_InputTable = InputTable;
			
			//output table name replacements
			String szOutputTableName = getImportPropertyString("OutputObject_Name");
			// Only the all-upper and all-lower placeholders are replaced, so "<Segment>" stays as
			// written. The replacement uses the underscored name, so "CUST-REC" yields "CUST_REC".
			szOutputTableName = szOutputTableName.replace("<SEGMENT>", aTable.m_szName);
			szOutputTableName = szOutputTableName.replace("<segment>", aTable.m_szName);
			
			RepoOutputTable OutputTable = new RepoOutputTable(
					szGroupId, 
					m_ImportProps.getProperty("OutputTarget"), 
					szOutputTableName,
					szTimestampNow,
					"9999-99-99-99.99.99.999999");
			OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(aTable.m_szKeyList);
			//check output table attributes
			checkForOverides(m_ImportProps, aTable, InputTable, OutputTable); 

			//for DLI and VSAM output targets copy the matching INPUT table attributes
			//to the output table
			String szObjectsToCreate = m_ImportProps.getProperty("ObjectsToCreate");
			// DLI and VSAM attributes are copied only when ObjectsToCreate is exactly "O".
			if(szObjectsToCreate.equals("O")) {
				ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, TimeStamp.getNowUTC());
				// If no output target matches, the type is empty and neither branch copies
				// anything.
				String szTargetType = ((null != OutputTargets) && (OutputTargets.size() > 0)) ?
						OutputTargets.get(0).m_szTargetType : "";
				if(szTargetType.equals("DLI")) {
					OutputTable.m_nDLIConcatKeyLen = InputTable.m_nDLIConcatKeyLen;
					OutputTable.m_nDLISegmentKeyLen = InputTable.m_nDLISegmentKeyLen;
					OutputTable.m_szDLISSA = InputTable.m_szDLISSA;
					OutputTable.m_szDLISegmentVariable = InputTable.m_szDLISegmentVariable;
					// The source name is split at the first dot into database and segment, and
					// each part is cut to 8 characters. "CUSTOMERDB.ORDERSEGMENT" gives "CUSTOMER"
					// and "ORDERSEG". Without a dot, both DLI names keep whatever they already
					// had.
					nIndex  = InputTable.m_szSourceName.indexOf(".");
					if(nIndex != -1) {
						OutputTable.m_szDLIDatabaseName = InputTable.m_szSourceName.substring(0, nIndex);
						OutputTable.m_szDLISegmentName = InputTable.m_szSourceName.substring(nIndex+1);
						if(OutputTable.m_szDLIDatabaseName.length() > 8) {
							OutputTable.m_szDLIDatabaseName = OutputTable.m_szDLIDatabaseName.substring(0, 8);
						}
						if(OutputTable.m_szDLISegmentName.length() > 8) {
							OutputTable.m_szDLISegmentName = OutputTable.m_szDLISegmentName.substring(0, 8);
						}
					}
				} else if(szTargetType.equals("VSAM")) {
					OutputTable.m_szVSAMRecordFormat = InputTable.m_szVSAMRecordFormat;
					OutputTable.m_szVSAMFileName = InputTable.m_szSourceName;
				}
			}
			
			setTableCcsId(m_ImportProps, aTable, InputTable, OutputTable);
			
			ArrayList<RepoInputField> InputFields    = aTable.m_ObjectStructure.m_InputFields;
			ArrayList<RepoOutputField> OutputFields  = aTable.m_ObjectStructure.m_OutputFields;
			ArrayList<RepoReplicationLinkage> Linkages = aTable.m_ObjectStructure.m_Linkages;
			
			//without own output fields the first subtable becomes the main table
			if(OutputFields.size() == 0) {
				ImportSubTableStructure sub = aTable.m_ObjectStructure.m_OutputSubTables.get(0);
				OutputFields = sub.m_OutputFields;
				Linkages = sub.m_Linkages;
				sub.m_OutputFields = null;
				sub.m_Linkages = null;
				aTable.m_ObjectStructure.m_OutputSubTables.remove(0);
			}
			
			this.traceLine(String.format("Handling %d fields...", InputFields.size()));		
			// read the binding properties into the properties of the important objects
			evaluateBindingInfo(aTable, InputTable, OutputTable,InputFields,OutputFields,Linkages);
			
			fillSubTableValues(aTable, InputTable, OutputTable);
			
			fillFieldValues(aTable, InputTable, OutputTable,InputFields,OutputFields,Linkages);
					
			this.traceLine("Writing repository object(s).");
			nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable, InputFields,OutputFields,Linkages,aTable);
			// After a failed write, both result lists are emptied, so the result reports no tables
			// for this import.
			if (nRc != 0) {
				//If we were not able to correctly create a table we completly forget the table
				this.traceLine(String.format("Error writing repository object(s): %d (0x%08X) ",nRc,nRc));
				IRS.m_InputTables.clear();
				IRS.m_OutputTables.clear();
			}
		}
	}

	/**
	 * This imports a BIGDATA/JSON title keyed by "MsgKey". It follows the Cobol flow but takes no
	 * type or alias from the binding.
	 */
	void doImportBigdataJson(ImportResultStruct IRS) {
		
		String szTitle, szAgentName, szOutputMsgFld;
		ImportTableStructure aTable;
		ImportPcFile IPCF;
		int nRc, nIndex;
		String szGroupId;

		this.traceLine("Handling BIGDATA/JSON import.");

		szGroupId = m_ImportProps.getProperty("GroupId");
		szTitle = m_ImportProps.getProperty("Agent_File_Bigdata_Json_Title");
		szAgentName = m_ImportProps.getProperty("Bindto_Agent");
		szOutputMsgFld = m_ImportProps.getProperty("Agent_File_Bigdata_Json_Create_Output_Msgfld","Y");
		
		this.traceLine("Evaluating table structure ...");

		aTable = new ImportTableStructure(
				"",
				szTitle, 
				false,
				'T',
				0L, 0L);
		IPCF = new ImportPcFile(m_ImportProps);
		nRc = IPCF.GetList_TableStructure("BIGDATA_JSON", aTable);
		szTitle = szTitle.replace('-', '_');
		aTable.m_szName = szTitle;
		
		// A failed structure evaluation reports code 263, the code used only by the JSON import.
		if (nRc != 0) {
			IRS.m_nRc = 263;
			IRS.m_szErrMsg = String.format("Error evaluating table structure: %d (0x%08X)",nRc,nRc);
			this.traceLine(IRS.m_szErrMsg);
		}
		if (nRc == 0) {
			
		    // JSON tables always get the fixed key "MsgKey", whatever the structure reported.
		    aTable.m_szKeyList = "MsgKey";
					
			//create repository objects
			String szTimestampNow = TimeStamp.getNowUTC();
			String szTimestamp = aTable.m_szCreateTimestamp;
			String szTableName = aTable.m_szName;
			String szAliasName = "";
			String szType = "BIGDATA_JSON";
			
			RepoInputTable InputTable = new RepoInputTable(
					szGroupId, 
					szType, 
					szTableName, 
					((szTimestamp.length() > 0) ? szTimestamp : szTimestampNow),
					"9999-99-99-99.99.99.999999");
			InputTable.m_szAgentName = szAgentName;
			InputTable.m_szImporterVersion = "0101002";
			InputTable.m_szUniqueKeyFields = aTable.m_szKeyList;
			if(szAliasName.length() > 0) {
				InputTable.m_szAliasSourceType = szType;
				InputTable.m_szAliasSourceName = szAliasName;
			}
			aTable.m_ObjectStructure.m_InputTable = InputTable;
			
			String szOutputTableName = getImportPropertyString("OutputObject_Name");
			RepoOutputTable OutputTable = new RepoOutputTable(
					szGroupId, 
					m_ImportProps.getProperty("OutputTarget"), 
					szOutputTableName,
					szTimestampNow,
					"9999-99-99-99.99.99.999999");
			// The output key is set only when the Msgfld setting starts with Y in any case, and
			// the default is "Y". Otherwise the output table keeps the unique keys it had after
			// construction.
			if(szOutputMsgFld.toUpperCase().startsWith("Y")) {
				OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(aTable.m_szKeyList);
			}
			//check output table attributes
			checkForOverides(m_ImportProps, aTable, InputTable, OutputTable); 

			// now replace the <title> and <table> placeholders in the table name by the table name
			OutputTable.m_szOutputTable = OutputTable.m_szOutputTable.replace("<TITLE>", InputTable.m_szSourceName);
			// The placeholders are replaced in the name left after checkForOverides, and only in
			// these two spellings. JSON accepts both <TITLE> and <TABLE> and fills both with the
			// source name.
			OutputTable.m_szOutputTable = OutputTable.m_szOutputTable.replace("<title>", InputTable.m_szSourceName);
			OutputTable.m_szOutputTable = OutputTable.m_szOutputTable.replace("<TABLE>", InputTable.m_szSourceName);
			OutputTable.m_szOutputTable = OutputTable.m_szOutputTable.replace("<table>", InputTable.m_szSourceName);
			
			//for DLI and VSAM output targets copy the matching INPUT table attributes
			//to the output table
			String szObjectsToCreate = m_ImportProps.getProperty("ObjectsToCreate");
			if(szObjectsToCreate.equals("O")) {
				ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, TimeStamp.getNowUTC());
				String szTargetType = ((null != OutputTargets) && (OutputTargets.size() > 0)) ?
						OutputTargets.get(0).m_szTargetType : "";
				if(szTargetType.equals("DLI")) {
					OutputTable.m_nDLIConcatKeyLen = InputTable.m_nDLIConcatKeyLen;
					OutputTable.m_nDLISegmentKeyLen = InputTable.m_nDLISegmentKeyLen;
					OutputTable.m_szDLISSA = InputTable.m_szDLISSA;
					OutputTable.m_szDLISegmentVariable = InputTable.m_szDLISegmentVariable;
					nIndex  = InputTable.m_szSourceName.indexOf(".");
					if(nIndex != -1) {
						OutputTable.m_szDLIDatabaseName = InputTable.m_szSourceName.substring(0, nIndex);
						OutputTable.m_szDLISegmentName = InputTable.m_szSourceName.substring(nIndex+1);
						if(OutputTable.m_szDLIDatabaseName.length() > 8) {
							OutputTable.m_szDLIDatabaseName = OutputTable.m_szDLIDatabaseName.substring(0, 8);
						}
						if(OutputTable.m_szDLISegmentName.length() > 8) {
							OutputTable.m_szDLISegmentName = OutputTable.m_szDLISegmentName.substring(0, 8);
						}
					}
				} else if(szTargetType.equals("VSAM")) {
					OutputTable.m_szVSAMRecordFormat = InputTable.m_szVSAMRecordFormat;
					OutputTable.m_szVSAMFileName = InputTable.m_szSourceName;
				}
			}
			
			setTableCcsId(m_ImportProps, aTable, InputTable, OutputTable);
			
			ArrayList<RepoInputField> InputFields    = aTable.m_ObjectStructure.m_InputFields;
			ArrayList<RepoOutputField> OutputFields  = aTable.m_ObjectStructure.m_OutputFields;
			ArrayList<RepoReplicationLinkage> Linkages = aTable.m_ObjectStructure.m_Linkages;
			
			this.traceLine(String.format("Handling %d fields...", InputFields.size()));		
			// read the binding properties into the properties of the important objects
			evaluateBindingInfo(aTable, InputTable, OutputTable,InputFields,OutputFields,Linkages);
			
			fillSubTableValues(aTable, InputTable, OutputTable);
			
			fillFieldValues(aTable, InputTable, OutputTable,InputFields,OutputFields,Linkages);
					
			this.traceLine("Writing repository object(s).");
			// NoNullableChange is "Y" only for the JSON write and is set to "N" afterwards on both
			// the success and the failure path. It is not restored to any earlier value.
			m_ImportProps.setProperty("NoNullableChange", "Y");
			nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable, InputFields,OutputFields,Linkages,aTable);
			if (nRc != 0) {
				//If we were not able to correctly create a table we completly forget the table
				this.traceLine(String.format("Error writing repository object(s): %d (0x%08X) ",nRc,nRc));
				IRS.m_InputTables.clear();
				IRS.m_OutputTables.clear();
			}
			m_ImportProps.setProperty("NoNullableChange", "N");
		}
	}

	/**
	 * This imports a BIGDATA/AVRO table keyed by "MsgKey". Unlike JSON, it always sets the output
	 * key and replaces only the <table> placeholder.
	 */
	void doImportBigdataAvro(ImportResultStruct IRS) {
		
		String szTitle, szAgentName;
		ImportTableStructure aTable;
		ImportPcFile IPCF;
		int nRc, nIndex;
		String szGroupId;

		this.traceLine("Handling BIGDATA/AVRO import.");

		szGroupId = m_ImportProps.getProperty("GroupId");
		szTitle = m_ImportProps.getProperty("Agent_File_Bigdata_Avro_Tablename");
		szAgentName = m_ImportProps.getProperty("Bindto_Agent");
		
		this.traceLine("Evaluating table structure ...");

		aTable = new ImportTableStructure(
				"",
				szTitle, 
				false,
				'T',
				0L, 0L);
		IPCF = new ImportPcFile(m_ImportProps);
		nRc = IPCF.GetList_TableStructure("BIGDATA_AVRO", aTable);
		szTitle = szTitle.replace('-', '_');
		aTable.m_szName = szTitle;
		
		// A failed structure evaluation reports code 264, the code used only by the Avro import.
		if (nRc != 0) {
			IRS.m_nRc = 264;
			IRS.m_szErrMsg = String.format("Error evaluating table structure: %d (0x%08X)",nRc,nRc);
			this.traceLine(IRS.m_szErrMsg);
		}
		if (nRc == 0) {
			
		    // Avro tables always get the fixed key "MsgKey", whatever the structure reported.
		    aTable.m_szKeyList = "MsgKey";
					
			//create repository objects
			String szTimestampNow = TimeStamp.getNowUTC();
			String szTimestamp = aTable.m_szCreateTimestamp;
			String szTableName = aTable.m_szName;
			String szAliasName = "";
			String szType = "BIGDATA_AVRO";
			
			RepoInputTable InputTable = new RepoInputTable(
					szGroupId, 
					szType, 
					szTableName, 
					((szTimestamp.length() > 0) ? szTimestamp : szTimestampNow),
					"9999-99-99-99.99.99.999999");
			InputTable.m_szAgentName = szAgentName;
			InputTable.m_szImporterVersion = "0101002";
			InputTable.m_szUniqueKeyFields = aTable.m_szKeyList;
			if(szAliasName.length() > 0) {
				InputTable.m_szAliasSourceType = szType;
				InputTable.m_szAliasSourceName = szAliasName;
			}
			aTable.m_ObjectStructure.m_InputTable = InputTable;
			
			String szOutputTableName = getImportPropertyString("OutputObject_Name");
			RepoOutputTable OutputTable = new RepoOutputTable(
					szGroupId, 
					m_ImportProps.getProperty("OutputTarget"), 
					szOutputTableName,
					szTimestampNow,
					"9999-99-99-99.99.99.999999");
			OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(aTable.m_szKeyList);
			//check output table attributes
			checkForOverides(m_ImportProps, aTable, InputTable, OutputTable); 

			// now replace the <table> placeholder in the table name by the table name
			OutputTable.m_szOutputTable = OutputTable.m_szOutputTable.replace("<TABLE>", InputTable.m_szSourceName);
			// Only <TABLE> and <table> are replaced for Avro. A <TITLE> placeholder stays in the
			// name.
			OutputTable.m_szOutputTable = OutputTable.m_szOutputTable.replace("<table>", InputTable.m_szSourceName);
			
			//for DLI and VSAM output targets copy the matching INPUT table attributes
			//to the output table
			String szObjectsToCreate = m_ImportProps.getProperty("ObjectsToCreate");
			if(szObjectsToCreate.equals("O")) {
				ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, TimeStamp.getNowUTC());
				String szTargetType = ((null != OutputTargets) && (OutputTargets.size() > 0)) ?
						OutputTargets.get(0).m_szTargetType : "";
				if(szTargetType.equals("DLI")) {
					OutputTable.m_nDLIConcatKeyLen = InputTable.m_nDLIConcatKeyLen;
					OutputTable.m_nDLISegmentKeyLen = InputTable.m_nDLISegmentKeyLen;
					OutputTable.m_szDLISSA = InputTable.m_szDLISSA;
					OutputTable.m_szDLISegmentVariable = InputTable.m_szDLISegmentVariable;
					nIndex  = InputTable.m_szSourceName.indexOf(".");
					if(nIndex != -1) {
						OutputTable.m_szDLIDatabaseName = InputTable.m_szSourceName.substring(0, nIndex);
						OutputTable.m_szDLISegmentName = InputTable.m_szSourceName.substring(nIndex+1);
						if(OutputTable.m_szDLIDatabaseName.length() > 8) {
							OutputTable.m_szDLIDatabaseName = OutputTable.m_szDLIDatabaseName.substring(0, 8);
						}
						if(OutputTable.m_szDLISegmentName.length() > 8) {
							OutputTable.m_szDLISegmentName = OutputTable.m_szDLISegmentName.substring(0, 8);
						}
					}
				} else if(szTargetType.equals("VSAM")) {
					OutputTable.m_szVSAMRecordFormat = InputTable.m_szVSAMRecordFormat;
					OutputTable.m_szVSAMFileName = InputTable.m_szSourceName;
				}
			}
			
			setTableCcsId(m_ImportProps, aTable, InputTable, OutputTable);
			
			ArrayList<RepoInputField> InputFields    = aTable.m_ObjectStructure.m_InputFields;
			ArrayList<RepoOutputField> OutputFields  = aTable.m_ObjectStructure.m_OutputFields;
			ArrayList<RepoReplicationLinkage> Linkages = aTable.m_ObjectStructure.m_Linkages;
			
			this.traceLine(String.format("Handling %d fields...", InputFields.size()));		
			// read the binding properties into the properties of the important objects
			evaluateBindingInfo(aTable, InputTable, OutputTable,InputFields,OutputFields,Linkages);
			
			fillSubTableValues(aTable, InputTable, OutputTable);
			
			fillFieldValues(aTable, InputTable, OutputTable,InputFields,OutputFields,Linkages);
					
			this.traceLine("Writing repository object(s).");
			nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable, InputFields,OutputFields,Linkages,aTable);
			if (nRc != 0) {
				//If we were not able to correctly create a table we completly forget the table
				this.traceLine(String.format("Error writing repository object(s): %d (0x%08X) ",nRc,nRc));
				IRS.m_InputTables.clear();
				IRS.m_OutputTables.clear();
			}
		}
	}

    /**
     * A failed structure evaluation sets IRS.m_nRc and the message. A failed write only traces and
     * clears the result lists.
     */
    void doImportMongoDb(ImportResultStruct IRS) {

        int nRc = 0;

        traceLine("Handling MongoDB import.");

        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szTableName = m_ImportProps.getProperty("Agent_File_MongoDb_TableName");
        String szAgentName = m_ImportProps.getProperty("Bindto_Agent");

        /***********************************************************************
         * STEP 1 : EVALUATE TABLE STRUCTURE
         ***********************************************************************/
        traceLine("Evaluating table structure ...");

        ImportTableStructure Table = new ImportTableStructure("", szTableName, false, 'T', 0, 0);
        // MongoDB has no KeyForKeyless fallback, so whatever the structure evaluation leaves here
        // is the key list used for both tables.
        Table.m_szKeyList = "";

        ImportPcFile IPCF = new ImportPcFile(m_ImportProps);
        nRc = IPCF.GetList_TableStructure("MONGODB", Table);

        // The dash conversion comes after GetList_TableStructure, so the structure is evaluated
        // under the configured name. Table.m_szName and the repository objects get the converted
        // one, for example "sales-2" becomes "sales_2".
        szTableName = szTableName.replace('-', '_');
        Table.m_szName = szTableName;

        if (nRc != 0) {
            // Each importer uses its own code (265 MongoDB, 251 PL/I, 252 Assembler), so the
            // caller can tell which structure evaluation failed. A nonzero nRc also skips all of
            // step 2.
            IRS.m_nRc = 265;
            IRS.m_szErrMsg = String.format(
                "Error evaluating table structure: %d (0x%08X)", nRc, nRc);
            traceLine(IRS.m_szErrMsg);
        }

        /***********************************************************************
         * STEP 2 : WRITE OUTPUT OBJECT(S)
         ***********************************************************************/

        if (nRc == 0) {

            String szTimestampNow = TimeStamp.getNowUTC();
            String szTimestamp = Table.m_szCreateTimestamp;

            String szInputSourceType = "MONGODB";
            String szAliasName = "";

            RepoInputTable InputTable = new RepoInputTable(
                szGroupId, szInputSourceType, szTableName,
                szTimestamp.length() > 0 ? szTimestamp : szTimestampNow,
                "9999-99-99-99.99.99.999999");
            InputTable.m_szAgentName = szAgentName;
            // All three importers stamp the same importer version.
            InputTable.m_szImporterVersion = "0101002";
            InputTable.m_szUniqueKeyFields = Table.m_szKeyList;

            if (szAliasName.length() > 0) {
                InputTable.m_szAliasSourceType = szInputSourceType;
                InputTable.m_szAliasSourceName = szAliasName;
            }
            Table.m_ObjectStructure.m_InputTable = InputTable;

            String szOutputTableName = getImportPropertyString(
                "OutputObject_Name");

            RepoOutputTable OutputTable = new RepoOutputTable(szGroupId,
                                      m_ImportProps.getProperty("OutputTarget"),
                                      szOutputTableName, szTimestampNow,
                                      "9999-99-99-99.99.99.999999");
            // Only the output key list passes through correctOutputFieldnameList. The input table
            // keeps the key names as evaluated.
            OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);

            checkForOverides(m_ImportProps, Table, InputTable, OutputTable);

            // This is read after checkForOverides, so an overridden source name is the one that
            // fills the output name placeholders.
            String szSourceName = InputTable.m_szSourceName;

            // Only the part after the last dot fills the placeholders, so "shop.orders" gives
            // "orders". With no dot, or a dot as the last character as in "orders.", the full name
            // is kept, so the replacement is never empty.
            int nPos = szSourceName.lastIndexOf(".");
            if (nPos != -1 && nPos != szSourceName.length() - 1) {
                // Cut after dot
                szSourceName = szSourceName.substring(nPos + 1);
            }

            // Only these four exact spellings are replaced. A mixed-case tag such as "<Table>"
            // stays in the output name unchanged.
            OutputTable.m_szOutputTable = OutputTable.m_szOutputTable.replace
                ("<TITLE>", szSourceName);
            OutputTable.m_szOutputTable = OutputTable.m_szOutputTable.replace
                ("<title>", szSourceName);

            OutputTable.m_szOutputTable = OutputTable.m_szOutputTable.replace
                ("<TABLE>", szSourceName);
            OutputTable.m_szOutputTable = OutputTable.m_szOutputTable.replace
                ("<table>", szSourceName);

            String szObjectsToCreate = m_ImportProps.getProperty(
                "ObjectsToCreate");
                // DLI and VSAM specific fields are copied to the output table only when
                // ObjectsToCreate is exactly "O".
                if (szObjectsToCreate.equals("O")) { //if Output Object set fields where output object specific
            // Only the first target returned is consulted. If none comes back, the type stays
            // empty and neither the DLI nor the VSAM fields are copied.
            ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, TimeStamp.getNowUTC());
            String szTargetType = "";
            if(OutputTargets != null && OutputTargets.size() > 0)
                szTargetType = OutputTargets.get(0).m_szTargetType;
            if(szTargetType.equals("DLI"))
            {
                //set needed fields for output object
                OutputTable.m_nDLIConcatKeyLen = InputTable.m_nDLIConcatKeyLen;
                OutputTable.m_nDLISegmentKeyLen = InputTable.m_nDLISegmentKeyLen;
                OutputTable.m_szDLISSA = InputTable.m_szDLISSA;
                OutputTable.m_szDLISegmentVariable = InputTable.m_szDLISegmentVariable;
                //get Database and Segment names out of input Table name (at most 8 characters each)
                int nIndex = InputTable.m_szSourceName.indexOf(".");
                if(nIndex != -1)
                {
                    OutputTable.m_szDLIDatabaseName = InputTable.m_szSourceName.substring(0, nIndex);
                    OutputTable.m_szDLISegmentName = InputTable.m_szSourceName.substring(nIndex + 1);
                    if(OutputTable.m_szDLIDatabaseName.length() > 8)
                        OutputTable.m_szDLIDatabaseName = OutputTable.m_szDLIDatabaseName.substring(0,8);
                    if(OutputTable.m_szDLISegmentName.length() > 8)
                        OutputTable.m_szDLISegmentName = OutputTable.m_szDLISegmentName.substring(0, 8);
                }
            }else
                if(szTargetType.equals("VSAM"))
                {
                    //set needed fields for output object
                    OutputTable.m_szVSAMRecordFormat = InputTable.m_szVSAMRecordFormat;
                    OutputTable.m_szVSAMFileName = InputTable.m_szSourceName;

                }
            }
            // This runs only after overrides and target-specific fields have been set on both
            // tables.
            setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

            // These variables refer to the same lists held in Table.m_ObjectStructure, so changes
            // made through Table or through these lists are what the write below receives.
            ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
            ArrayList<RepoOutputField> OutputFields = Table.m_ObjectStructure.m_OutputFields;

            ArrayList<RepoReplicationLinkage> Linkages = Table.m_ObjectStructure.m_Linkages;

            traceLine(String.format("Handling %d fields...",
                                    InputFields.size()));

            evaluateBindingInfo(Table, InputTable, OutputTable,
                                InputFields, OutputFields, Linkages);

            fillSubTableValues(Table, InputTable, OutputTable);
            fillFieldValues(Table, InputTable, OutputTable,
                            InputFields, OutputFields, Linkages);

            traceLine("Writing repository object(s).");
            // This is set only around the MongoDB write. Afterwards it is set to "N" whatever it
            // held before, including after a failed write. An exception thrown from the write
            // leaves it at "Y".
            m_ImportProps.setProperty("NoNullableChange", "Y");

            nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable,
                                       InputFields, OutputFields, Linkages, Table);

            if (nRc != 0) {

                traceLine(String.format("Error writing repository object(s): %d (0x%08X) ",
                                       nRc, nRc));
                // On a failed write, both result lists are emptied, so the caller gets no tables
                // from a partial import.
                IRS.m_InputTables.clear();
                IRS.m_OutputTables.clear();

            }
            m_ImportProps.setProperty("NoNullableChange", "N");
        }

        return;
    } // doImportMongoDb

    void doImportPli(ImportResultStruct IRS) {

        int nRc = 0;

        traceLine("Handling PL/I import.");

        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szSegment = m_ImportProps.getProperty("Agent_File_Pli_Segment");
        String szAgentName = m_ImportProps.getProperty("Bindto_Agent");
        // This may be null. It is used only after the null and empty checks below.
        String szKeyForKeyless = m_ImportProps.getProperty("KeyForKeyless");


        /***********************************************************************
         * STEP 1 : EVALUATE TABLE STRUCTURE
         ***********************************************************************/
        traceLine("Evaluating table structure ...");

        ImportTableStructure Table = new ImportTableStructure("", szSegment, false, 'T', 0, 0);

        ImportPcFile IPCF = new ImportPcFile(m_ImportProps);
        nRc = IPCF.GetList_TableStructure("Pli", Table);

        // As in the MongoDB import, the conversion happens after the structure lookup. The
        // converted name later fills the <SEGMENT> placeholder, so "EMP-REC" appears as "EMP_REC"
        // in the output name.
        szSegment = szSegment.replace('-', '_');
        Table.m_szName = szSegment;

        if (nRc != 0) {
            IRS.m_nRc = 251;
            IRS.m_szErrMsg = String.format(
                "Error evaluating table structure: %d (0x%08X)", nRc, nRc);
            traceLine(IRS.m_szErrMsg);
        }

        /***********************************************************************
         * STEP 2 : WRITE OUTPUT OBJECT(S)
         ***********************************************************************/

        if (nRc == 0) {

            // If no key is evaluated, check for keyless keys
            if(Table.m_szKeyList.length() == 0 && szKeyForKeyless != null && szKeyForKeyless.length() > 0)
            {
                szKeyForKeyless = checkKeyFields(szKeyForKeyless, Table);
                Table.m_szKeyList = szKeyForKeyless;
            }
            String szTimestampNow = TimeStamp.getNowUTC();
            String szTimestamp = Table.m_szCreateTimestamp;

            String szTableName = "";
            String szAliasName = "";
            String szInputSourceType = "";
            // Source type, name and alias from the agent binding
            String [] szTypeAndName = getTypeAndNameFromBinding();
            if(szTypeAndName != null)
            {
                szInputSourceType = szTypeAndName[0];
                szTableName = szTypeAndName[1];
                szAliasName = szTypeAndName[2];
            }

            RepoInputTable InputTable = new RepoInputTable(
                szGroupId, szInputSourceType, szTableName,
                szTimestamp.length() > 0 ? szTimestamp : szTimestampNow,
                "9999-99-99-99.99.99.999999");
            InputTable.m_szAgentName = szAgentName;
            InputTable.m_szImporterVersion = "0101002";
            InputTable.m_szUniqueKeyFields = Table.m_szKeyList;

            if (szAliasName.length() > 0) {
                InputTable.m_szAliasSourceType = szInputSourceType;
                InputTable.m_szAliasSourceName = szAliasName;
            }

            Table.m_ObjectStructure.m_InputTable = InputTable;

            String szOutputTableName = getImportPropertyString(
                "OutputObject_Name");

            // Both spellings of the segment placeholder are replaced. Other casings stay
            // unchanged.
            szOutputTableName = szOutputTableName.replace(
                "<SEGMENT>", Table.m_szName);
            szOutputTableName = szOutputTableName.replace(
                "<segment>", Table.m_szName);

            RepoOutputTable OutputTable = new RepoOutputTable(szGroupId,
                                      m_ImportProps.getProperty("OutputTarget"),
                                      szOutputTableName, szTimestampNow,
                                      "9999-99-99-99.99.99.999999");
            OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);
            checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
            String szObjectsToCreate = m_ImportProps.getProperty(
                "ObjectsToCreate");
                if (szObjectsToCreate.equals("O")) { //if Output Object set fields where output object specific
            ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, TimeStamp.getNowUTC());
            String szTargetType = "";
            if(OutputTargets != null && OutputTargets.size() > 0)
                szTargetType = OutputTargets.get(0).m_szTargetType;
            if(szTargetType.equals("DLI"))
            {
                //set needed fields for output object
                OutputTable.m_nDLIConcatKeyLen = InputTable.m_nDLIConcatKeyLen;
                OutputTable.m_nDLISegmentKeyLen = InputTable.m_nDLISegmentKeyLen;
                OutputTable.m_szDLISSA = InputTable.m_szDLISSA;
                OutputTable.m_szDLISegmentVariable = InputTable.m_szDLISegmentVariable;
                //get Database and Segment names out of input Table name (at most 8 characters each)
                int nIndex = InputTable.m_szSourceName.indexOf(".");
                // This uses the same first-dot split and 8-character cut as the MongoDB import,
                // for example "A.B.C" gives database "A" and segment "B.C".
                if(nIndex != -1)
                {
                    OutputTable.m_szDLIDatabaseName = InputTable.m_szSourceName.substring(0, nIndex);
                    OutputTable.m_szDLISegmentName = InputTable.m_szSourceName.substring(nIndex + 1);
                    if(OutputTable.m_szDLIDatabaseName.length() > 8)
                        OutputTable.m_szDLIDatabaseName = OutputTable.m_szDLIDatabaseName.substring(0,8);
                    if(OutputTable.m_szDLISegmentName.length() > 8)
                        OutputTable.m_szDLISegmentName = OutputTable.m_szDLISegmentName.substring(0, 8);
                }
            }else
                if(szTargetType.equals("VSAM"))
                {
                    //set needed fields for output object
                    OutputTable.m_szVSAMRecordFormat = InputTable.m_szVSAMRecordFormat;
                    OutputTable.m_szVSAMFileName = InputTable.m_szSourceName;

                }
                }
            setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

            ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
            ArrayList<RepoOutputField> OutputFields = Table.m_ObjectStructure.m_OutputFields;
            ArrayList<RepoReplicationLinkage> Linkages = Table.m_ObjectStructure.m_Linkages;

            traceLine(String.format("Handling %d fields...",
                                    InputFields.size()));

            evaluateBindingInfo(Table, InputTable, OutputTable,
                                InputFields, OutputFields, Linkages);

            fillSubTableValues(Table, InputTable, OutputTable);
            fillFieldValues(Table, InputTable, OutputTable,
                            InputFields, OutputFields, Linkages);


            traceLine("Writing repository object(s).");
            nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable,
                                       InputFields, OutputFields, Linkages, Table);
            if (nRc != 0) {
                traceLine(String.format("Error writing repository object(s): %d (0x%08X) ",
                                       nRc, nRc));
                // In verbose mode, the failure is also written to the dashboard trace.
                if(m_bVerbose) Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ",
                                       nRc, nRc));
                IRS.m_InputTables.clear();
                IRS.m_OutputTables.clear();
            }
        }

    } // doImportPli

    void doImportAssembler(ImportResultStruct IRS) {

        int nRc = 0;

        traceLine("Handling Assembler import.");

        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szAgentName = m_ImportProps.getProperty("Bindto_Agent");
        String szKeyForKeyless = m_ImportProps.getProperty("KeyForKeyless");

        /***********************************************************************
         * STEP 1 : EVALUATE TABLE STRUCTURE
         ***********************************************************************/
        traceLine("Evaluating table structure ...");

        // Assembler passes no table name, and this import does no dash conversion or placeholder
        // substitution. The output name is used exactly as configured.
        ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0, 0);

        ImportPcFile IPCF = new ImportPcFile(m_ImportProps);
        nRc = IPCF.GetList_TableStructure("Assembler", Table);

        if (nRc != 0) {
            IRS.m_nRc = 252;
            IRS.m_szErrMsg = String.format(
                "Error evaluating table structure: %d (0x%08X)", nRc, nRc);
            traceLine(IRS.m_szErrMsg);
        }

        /***********************************************************************
         * STEP 2 : WRITE OUTPUT OBJECT(S)
         ***********************************************************************/

        if (nRc == 0) {

            // If no key is evaluated, check for keyless keys
            if(Table.m_szKeyList.length() == 0 && szKeyForKeyless != null && szKeyForKeyless.length() > 0)
            {
                szKeyForKeyless = checkKeyFields(szKeyForKeyless, Table);
                Table.m_szKeyList = szKeyForKeyless;
            }

            String szTimestampNow = TimeStamp.getNowUTC();
            String szTimestamp = Table.m_szCreateTimestamp;

        String szTableName = "";
        String szInputSourceType = "";
        String szAliasName = "";
        // Source type, name and alias from the agent binding
            String [] szTypeAndName = getTypeAndNameFromBinding();
            if(szTypeAndName != null)
            {
                szInputSourceType = szTypeAndName[0];
                szTableName = szTypeAndName[1];
                szAliasName = szTypeAndName[2];
        }

            RepoInputTable InputTable = new RepoInputTable(
                szGroupId, szInputSourceType, szTableName,
                szTimestamp.length() > 0 ? szTimestamp : szTimestampNow,
                "9999-99-99-99.99.99.999999");
            InputTable.m_szAgentName = szAgentName;
            InputTable.m_szImporterVersion = "0101002";
            InputTable.m_szUniqueKeyFields = Table.m_szKeyList;

        if (szAliasName.length() > 0) {
                InputTable.m_szAliasSourceType = szInputSourceType;
            InputTable.m_szAliasSourceName = szAliasName;
        }

            Table.m_ObjectStructure.m_InputTable = InputTable;

            String szOutputTableName = getImportPropertyString(
                "OutputObject_Name");

            RepoOutputTable OutputTable = new RepoOutputTable(
                szGroupId, m_ImportProps.getProperty("OutputTarget"),
                szOutputTableName, szTimestampNow,
                "9999-99-99-99.99.99.999999");
            OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);
            checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
            String szObjectsToCreate = m_ImportProps.getProperty(
                "ObjectsToCreate");
                if (szObjectsToCreate.equals("O")) { //if Output Object set fields where output object specific
            ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, TimeStamp.getNowUTC());
            String szTargetType = "";
            if(OutputTargets != null && OutputTargets.size() > 0)
                szTargetType = OutputTargets.get(0).m_szTargetType;
            if(szTargetType.equals("DLI"))
            {
                //set needed fields for output object
                OutputTable.m_nDLIConcatKeyLen = InputTable.m_nDLIConcatKeyLen;
                OutputTable.m_nDLISegmentKeyLen = InputTable.m_nDLISegmentKeyLen;
                OutputTable.m_szDLISSA = InputTable.m_szDLISSA;
                OutputTable.m_szDLISegmentVariable = InputTable.m_szDLISegmentVariable;
                //get Database and Segment names out of input Table name (at most 8 characters each)
                int nIndex = InputTable.m_szSourceName.indexOf(".");
                if(nIndex != -1)
                {
                    OutputTable.m_szDLIDatabaseName = InputTable.m_szSourceName.substring(0, nIndex);
                    OutputTable.m_szDLISegmentName = InputTable.m_szSourceName.substring(nIndex + 1);
                    if(OutputTable.m_szDLIDatabaseName.length() > 8)
                        OutputTable.m_szDLIDatabaseName = OutputTable.m_szDLIDatabaseName.substring(0,8);
                    if(OutputTable.m_szDLISegmentName.length() > 8)
                        OutputTable.m_szDLISegmentName = OutputTable.m_szDLISegmentName.substring(0, 8);
                }
            }else
                if(szTargetType.equals("VSAM"))
                {
                    //set needed fields for output object
                    OutputTable.m_szVSAMRecordFormat = InputTable.m_szVSAMRecordFormat;
                    OutputTable.m_szVSAMFileName = InputTable.m_szSourceName;

                }
                }

            setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

            ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
            ArrayList<RepoOutputField> OutputFields = Table.m_ObjectStructure.m_OutputFields;

            ArrayList<RepoReplicationLinkage> Linkages = Table.m_ObjectStructure.m_Linkages;
            traceLine(String.format("Handling %d fields...",
                                    InputFields.size()));

            evaluateBindingInfo(Table, InputTable, OutputTable,
                                      InputFields, OutputFields, Linkages);

            fillSubTableValues(Table, InputTable, OutputTable);
            fillFieldValues(Table, InputTable, OutputTable,
                            InputFields, OutputFields, Linkages);

            traceLine("Writing repository object(s).");
            nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable,
                                       InputFields, OutputFields, Linkages, Table);
            if (nRc != 0) {

                traceLine(String.format("Error writing repository object(s): %d (0x%08X) ",
                                       nRc, nRc));
                if(m_bVerbose) Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ",
                                       nRc, nRc));
                IRS.m_InputTables.clear();
                IRS.m_OutputTables.clear();

            }
        }

    } // doImportAssembler

    // --

    void doImportRpg(ImportResultStruct  IRS)
    {
        int     nRc;
        traceLine("Handling RPG import.");
        
        String szGroupId        = m_ImportProps.getProperty("GroupId");
        String szAgentName      = m_ImportProps.getProperty("Bindto_Agent");
        String szKeyForKeyless  = m_ImportProps.getProperty("KeyForKeyless");
        
        // --- Read RPG File(s) to get table structure(s) ---

        traceLine("Evaluating table structure ...");
        String      szErrMsg = "" ;
        ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0L, 0L);
        ImportPcFile IPCF = new ImportPcFile(m_ImportProps);
        nRc = IPCF.GetList_TableStructure("Rpg", Table);
        
        if ( nRc != 0 )
        {
            IRS.m_nRc = 253;
            // The message carries the code returned by GetList_TableStructure, while m_nRc is
            // fixed at 253.
            IRS.m_szErrMsg = String.format("Error evaluating table structure: %d (0x%08X)", nRc, nRc);
            szErrMsg = IRS.m_szErrMsg;
            traceLine(szErrMsg);
        }
        
        // --- Write repository object(s), if no error ---

        if ( nRc == 0 )
        {
            // --- Default keys for keyless tables, if defined in import properties ---

            if ( (Table.m_szKeyList.length() == 0) && (szKeyForKeyless != null) && (szKeyForKeyless.length() > 0) )
            {
                // Only a keyless structure with a non-empty KeyForKeyless property gets default
                // keys. The checked list becomes the structure's key list, which both the input
                // and output tables read below.
                szKeyForKeyless = checkKeyFields( szKeyForKeyless, Table );
                Table.m_szKeyList = szKeyForKeyless;
            }
            
            // --- Evaluate timestamps ---

            String szTimestampNow = TimeStamp.getNowUTC();
            // The input table starts at the structure's creation timestamp when one is set, else
            // now. The output table always starts now.
            String szTimestamp = Table.m_szCreateTimestamp;

            String szTableName = "" ;
            String szAliasName = "";
            String szInputSourceType = "";
            // When no binding is found the method returns null, and source type, name and alias
            // stay empty. Otherwise the elements are type, name and alias, in that order.
            String[] szTypeAndName = getTypeAndNameFromBinding() ;
            if ( szTypeAndName != null )
            {
                szInputSourceType = szTypeAndName[0];
                szTableName = szTypeAndName[1];
                szAliasName = szTypeAndName[2];
            }
            
            // --- Evaluate and fill RepoInputTable ---
            
            RepoInputTable  InputTable = new RepoInputTable(szGroupId, szInputSourceType, szTableName, 
                    (szTimestamp.length() > 0) ? szTimestamp : szTimestampNow, "9999-99-99-99.99.99.999999" ) ;
            InputTable.m_szAgentName = szAgentName;
            InputTable.m_szImporterVersion = "0101002" ;
            InputTable.m_szUniqueKeyFields = Table.m_szKeyList ;
            // An alias is recorded only when present, and it shares the input source type.
            if ( szAliasName.length() > 0 )
            {
                InputTable.m_szAliasSourceType = szInputSourceType;
                InputTable.m_szAliasSourceName = szAliasName ;
            }
            
            // This is set before the overrides and fill steps, which all receive Table.
            Table.m_ObjectStructure.m_InputTable = InputTable;

            // --- Evaluate and fill RepoOutputTable ---

            String szOutputTableName = getImportPropertyString("OutputObject_Name");
            RepoOutputTable  OutputTable = new RepoOutputTable(
                    szGroupId, m_ImportProps.getProperty("OutputTarget"), 
                    szOutputTableName, szTimestampNow, "9999-99-99-99.99.99.999999" ) ;
            OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);
            
            // --- Apply overrides from import properties ---

            checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
            // This property must be set; equals on a missing value throws NullPointerException.
            String szObjectsToCreate = m_ImportProps.getProperty("ObjectsToCreate");
            if ( szObjectsToCreate.equals("O") )
            {
                // Only the first target found decides the type. An empty or null result leaves the
                // type empty, so neither DLI nor VSAM values are copied.
                ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get
                        ( OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, TimeStamp.getNowUTC() );
                String szTargetType = "" ;
                if ( OutputTargets != null && OutputTargets.size() > 0 )
                    szTargetType = OutputTargets.get(0).m_szTargetType;
                if ( szTargetType.equals("DLI") )
                {
                    OutputTable.m_nDLIConcatKeyLen = InputTable.m_nDLIConcatKeyLen;
                    OutputTable.m_nDLISegmentKeyLen = InputTable.m_nDLISegmentKeyLen;
                    OutputTable.m_szDLISSA = InputTable.m_szDLISSA;
                    OutputTable.m_szDLISegmentVariable = InputTable.m_szDLISegmentVariable;
                    // The source name splits at the first dot into database and segment, each cut
                    // to 8 characters. E.g. "CUSTOMERDB.ACCOUNTSEG" gives "CUSTOMER" and
                    // "ACCOUNTS". Without a dot, both stay as set before.
                    int nIndex = InputTable.m_szSourceName.indexOf(".");
                    if ( nIndex != -1 )
                    {
                        OutputTable.m_szDLIDatabaseName = InputTable.m_szSourceName.substring(0, nIndex);
                        OutputTable.m_szDLISegmentName = InputTable.m_szSourceName.substring(nIndex+1);
                        if ( OutputTable.m_szDLIDatabaseName.length() > 8 )
                            OutputTable.m_szDLIDatabaseName = OutputTable.m_szDLIDatabaseName.substring(0, 8);
                        if ( OutputTable.m_szDLISegmentName.length() > 8 )
                            OutputTable.m_szDLISegmentName = OutputTable.m_szDLISegmentName.substring(0, 8);
                    }
                }
                else if ( szTargetType.equals("VSAM") )
                {
                    OutputTable.m_szVSAMRecordFormat = InputTable.m_szVSAMRecordFormat;
                    OutputTable.m_szVSAMFileName = InputTable.m_szSourceName;
                }
               
            }

            setTableCcsId ( m_ImportProps, Table, InputTable, OutputTable );
            ArrayList<RepoInputField>  InputFields = Table.m_ObjectStructure.m_InputFields;
            ArrayList<RepoOutputField> OutputFields = Table.m_ObjectStructure.m_OutputFields;
            ArrayList<RepoReplicationLinkage> Linkages = Table.m_ObjectStructure.m_Linkages;
            
            // --- Fill input and output fields ---

            traceLine(String.format("Handling %d fields...", InputFields.size()));
            evaluateBindingInfo(Table, InputTable, OutputTable, InputFields, OutputFields, Linkages);
            fillSubTableValues(Table, InputTable, OutputTable);
            fillFieldValues(Table, InputTable, OutputTable, InputFields, OutputFields, Linkages);

            // --- Write repository object(s) ---

            traceLine("Writing repository object(s).");
            
            // On a write failure the result lists are emptied, so no tables are reported as
            // imported.
            nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable, InputFields, OutputFields, Linkages, Table);
            if ( nRc != 0 )
            {
                traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc ));
                if ( m_bVerbose )
                    Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc ));
                IRS.m_InputTables.clear();
                IRS.m_OutputTables.clear();
            }
         }
    }

    // --

    void doImportIdms(ImportResultStruct  IRS)
    {
        int     nRc;
        traceLine("Handling IDMS import.");
        
        String szGroupId          = m_ImportProps.getProperty("GroupId");
        String szAgentName        = m_ImportProps.getProperty("Agent_File_Agent");
        String szControlLengthType= m_ImportProps.getProperty("Agent_File_Idms_ControlLength_Type");
        
        // --- Evaluate IDMS table structure(s) ---

        traceLine("Evaluating table structure ...");
        String      szErrMsg = "" ;
        ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0L, 0L);
        ImportPcFile IPCF = new ImportPcFile(m_ImportProps);
        nRc = IPCF.GetList_TableStructure("Idms", Table);
        
        if ( nRc != 0 )
        {
            IRS.m_nRc = 254;
            // Here the message shows 254 itself, not the code returned by GetList_TableStructure.
            IRS.m_szErrMsg = String.format("Error evaluating table structure: %d (0x%08X)", IRS.m_nRc, IRS.m_nRc);
            szErrMsg = IRS.m_szErrMsg;
            traceLine(szErrMsg);
        }
        
        // --- Write repository object(s), if no error ---

        if ( nRc == 0 )
        {
            // --- Evaluate timestamps ---

            String szTimestampNow = TimeStamp.getNowUTC();
            String szTimestamp = Table.m_szCreateTimestamp;
            // The input source name is the structure's alias, and the alias name is the
            // structure's name.
            String szTableName = Table.m_szAlias ;
            String szAliasName = Table.m_szName;
            String szInputSourceType = "IDMS";

            // --- Locate the specified record ---

            IdmsCollectedData colData = (IdmsCollectedData)m_ImportProps.get("Agent_File_Idms_CollectedData");
            String szRecord = colData.m_szRecord;
            ArrayList<IdmsRecord> records = colData.m_Records;
            IdmsRecord record = null;
            // The first record whose name equals the selected name is used. With no match, or no
            // selection, record stays null and the IDMS routine and control length are not set.
            if ( records != null && szRecord != null && szRecord.length() > 0 )
            {
                Iterator<IdmsRecord> iterator = records.iterator();
                while (iterator.hasNext()) 
                {
                    IdmsRecord run = iterator.next();
                    if ( szRecord.equals(run.m_szName) )
                    {
                        record = run;
                        break;
                    }
                }
            }

            // --- Evaluate and fill RepoInputTable ---
            
            RepoInputTable  InputTable = new RepoInputTable(szGroupId, szInputSourceType, szTableName, 
                    (szTimestamp.length() > 0) ? szTimestamp : szTimestampNow, "9999-99-99-99.99.99.999999" ) ;
            InputTable.m_szAgentName = szAgentName;
            InputTable.m_szImporterVersion = "0101002" ;
            InputTable.m_szUniqueKeyFields = Table.m_szKeyList ;
            // DBKEY is the fallback key when the structure has none. A binary payload of "Y"
            // forces DBKEY even when keys exist.
            if ( InputTable.m_szUniqueKeyFields.length() == 0 ) 
                InputTable.m_szUniqueKeyFields = "DBKEY" ;
            String szBinaryPayload = m_ImportProps.getProperty("Agent_File_Idms_BinaryPayload");
            if ( szBinaryPayload != null && szBinaryPayload.equals("Y") )
                InputTable.m_szUniqueKeyFields = "DBKEY" ;
            if ( szAliasName.length() > 0 )
            {
                InputTable.m_szAliasSourceType = szInputSourceType;
                InputTable.m_szAliasSourceName = szAliasName ;
            }
            
            Table.m_ObjectStructure.m_InputTable = InputTable ;
            // Control length type "0" takes the record's control length, turning -1 into 0 when an
            // after-get routine name is set. Type "1" takes the minimum root length. Any other
            // value leaves the constructor's default.
            if ( record != null )
            {
                InputTable.m_szIDMSAftGetRout = record.m_szCallName ;
                if ( szControlLengthType != null && szControlLengthType.equals("0") )
                {
                    InputTable.m_nIDMSControlLen = record.m_nControlLen;
                    if ( InputTable.m_nIDMSControlLen == -1 && InputTable.m_szIDMSAftGetRout.length() > 0 )
                        InputTable.m_nIDMSControlLen = 0 ;
                }
                else if ( szControlLengthType != null && szControlLengthType.equals("1") )
                    InputTable.m_nIDMSControlLen = record.m_nMinRootLen ;
            }

            // --- Evaluate and fill RepoOutputTable ---

            String szOutputTableName = getImportPropertyString("OutputObject_Name");
            // Both "<RECORD>" and "<record>" are replaced by the selected record name, and every
            // hyphen in the result becomes an underscore. E.g. "OUT_<RECORD>" with record
            // "CUST-REC" gives "OUT_CUST_REC". szRecord must not be null here, or replace throws.
            szOutputTableName = szOutputTableName.replace("<RECORD>", szRecord).replace('-', '_');
            szOutputTableName = szOutputTableName.replace("<record>", szRecord).replace('-', '_');
            RepoOutputTable  OutputTable = new RepoOutputTable(
                    szGroupId,  m_ImportProps.getProperty("OutputTarget"), 
                    szOutputTableName, szTimestampNow, "9999-99-99-99.99.99.999999" ) ;
            OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);
            // Binary payload keys on DBKEY alone. Otherwise existing keys stay unique keys and
            // DBKEY goes to user key 01. With no keys, DBKEY becomes the unique key.
            if ( szBinaryPayload != null && szBinaryPayload.equals("Y") )
                OutputTable.m_szUniqueKeyFields = "DBKEY" ;
            else
            {
                if ( OutputTable.m_szUniqueKeyFields.length() > 0 )
                    OutputTable.m_szUserKeyFields01 = "DBKEY" ;
                else
                    OutputTable.m_szUniqueKeyFields = "DBKEY" ;
            }
            // The split path data must have at least two entries: index first, then areas.
            String[] szSplitPathData = IdmsHelper.IdmsSplitPathData(colData);
            OutputTable.m_szIDMSRecordName = colData.m_szRecord ;
            OutputTable.m_szIDMSIndex = szSplitPathData[0] ;
            OutputTable.m_szIDMSAreas = szSplitPathData[1] ;
            
            checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
            setTableCcsId ( m_ImportProps, Table, InputTable, OutputTable );
            ArrayList<RepoInputField>  InputFields = Table.m_ObjectStructure.m_InputFields;
            ArrayList<RepoOutputField> OutputFields = Table.m_ObjectStructure.m_OutputFields;
            ArrayList<RepoReplicationLinkage> Linkages = Table.m_ObjectStructure.m_Linkages;

            // --- Fill input and output fields ---

            traceLine(String.format("Handling %d fields...", InputFields.size()));
            // Keys are copied to subtables before their values are filled.
            IdmsCopyKeysToSubTables(Table, OutputTable, OutputFields);
            fillSubTableValues(Table, InputTable, OutputTable);
            fillFieldValues(Table, InputTable, OutputTable, InputFields, OutputFields, Linkages);
            // After the field fill, a unique key of exactly DBKEY needs no separate user key.
            if ( OutputTable.m_szUniqueKeyFields.equals("DBKEY") )
                OutputTable.m_szUserKeyFields01 = "" ;
            // Wrapping the list in commas matches DBKEY only as a whole item: "A,DBKEY" becomes
            // ",A,DBKEY," and matches, while "DBKEYX" does not. The first output field's type is
            // then rounded down to even for non-negative values, e.g. 7 becomes 6 and 4 stays 4.
            if ( (","+OutputTable.m_szUniqueKeyFields+",").contains(",DBKEY,") && OutputFields.size() > 0 )
            {
                RepoOutputField field = OutputFields.get(0);
                field.m_nFieldType -= (field.m_nFieldType%2) ;
            }

            // --- Write repository object(s) ---

            traceLine("Writing repository object(s).");

            // The linking steps below run whether or not this write succeeded.
            nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable, InputFields, OutputFields, Linkages, Table );
            if ( nRc != 0 )
            {
                traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc ));
                if ( m_bVerbose )
                    Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc ));
                IRS.m_InputTables.clear();
                IRS.m_OutputTables.clear();
            }

            // --- Link Input Table to included tables ---

            String szObjectCase = (String)m_ImportProps.get("OutputObject_LetterCase");
            // "A" matches neither "L" nor "U", so names keep their case unless the localized texts
            // match.
            if ( szObjectCase == null )
                szObjectCase = "A"; // default letter case
            IdmsCollectedData importObj = (IdmsCollectedData)m_ImportProps.get("Agent_File_Idms_CollectedData");
            String szRecordIdInfo = importObj.m_szRecordIdInfo;
            // Entries are separated by ";" and may carry "=..." after the record name, which is
            // cut off. An empty info string gives one empty entry.
            String[] szSplit = szRecordIdInfo.split(";");
            if ( szSplit.length > 0 )
            {
                for ( int i = 0; i < szSplit.length; i++ )
                {
                    String szReferencedRecord = szSplit[i];
                    String szArea = "";
                    int nPos = szReferencedRecord.indexOf("=");
                    if ( nPos != -1 )
                        szReferencedRecord = szReferencedRecord.substring(0, nPos);
                    String szBulkInfo = importObj.m_szBulkInfo;
                    // The record name must sit between semicolons in the bulk info, so an entry at
                    // the very start without a leading ";" is not found.
                    String szSearchFor = ";RECORD_1="+szReferencedRecord+";" ;
                    nPos = szBulkInfo.indexOf(szSearchFor);
                    if ( nPos != -1 )
                    {
                        szArea = szBulkInfo.substring(nPos+szSearchFor.length()); 
                        nPos = szArea.indexOf("AREA_1=");
                        if ( nPos != -1 )
                        {
                            // 7 is the length of "AREA_1=". The cut counts from the start of the
                            // remaining text, not from nPos, so the area is read right only when
                            // "AREA_1=" directly follows the matched record entry. For
                            // ";RECORD_1=CUST;AREA_1=CUST-AREA;" the area is "CUST-AREA". Without
                            // a closing ";" the area is empty.
                            szArea = szArea.substring(7);
                            nPos = szArea.indexOf(";");
                            if ( nPos != -1 )
                                szArea = szArea.substring(0, nPos);
                            else
                                szArea = "";
                        }
                        else
                            szArea = "";
                    }
                    // Input tables match when their source name ends with "AREA.RECORD", or with
                    // ".RECORD" when no area was found. E.g. area "CUST-AREA" and record "CUST"
                    // give "CUST-AREA.CUST".
                    String szSourceName = "." + szReferencedRecord;
                    if ( ! szArea.isEmpty() )
                        szSourceName = szArea + "." + szReferencedRecord;
                    ArrayList<RepoInputTable> InputTables = RepoInputTable.get(InputTable.m_szGroupId, InputTable.m_szSourceType, "", InputTable.m_szValidFrom);
                    // The case change comes after szSourceName is built, so the suffix match above
                    // uses the name as read from the info string.
                    if ( szObjectCase.equals(currEnv.Lang.GetText("in lower case")) || szObjectCase.equals("L") )
                        szReferencedRecord = szReferencedRecord.toLowerCase();
                    else if ( szObjectCase.equals(currEnv.Lang.GetText("in upper case")) || szObjectCase.equals("U") )
                        szReferencedRecord = szReferencedRecord.toUpperCase();
                    if ( InputTables != null && InputTables.size() != 0 )
                    {
                        Iterator<RepoInputTable> iterator = InputTables.iterator();
                        while (iterator.hasNext()) 
                        {
                            RepoInputTable InputTableRun = iterator.next();
                            if ( InputTableRun.m_szSourceName.endsWith(szSourceName) )
                            {
                                ArrayList<RepoOutputTable> linkedOutputTables = RepoOutputTable.getLinked(InputTableRun);
                                if ( linkedOutputTables != null && linkedOutputTables.size() > 0 )
                                {
                                    Iterator<RepoOutputTable> iteratorOutputTable = linkedOutputTables.iterator();
                                    while (iteratorOutputTable.hasNext()) 
                                    {
                                        RepoOutputTable OutputTableRun = iteratorOutputTable.next();
                                        // Owner-key lookups are corrected first by record name,
                                        // then per linkage wherever the input and output field
                                        // names differ.
                                        RepoInputTableIDMSOD.correctIdmsOwnerKeySqlLookups(InputTableRun, szReferencedRecord, OutputTableRun.m_szOutputTable);
                                        ArrayList<RepoReplicationLinkage> Links = RepoReplicationLinkage.get(InputTableRun, OutputTableRun);
                                        if ( Links != null && Links.size() > 0 )
                                        {
                                            Iterator<RepoReplicationLinkage> iteratorLink = Links.iterator();
                                            while (iteratorLink.hasNext()) 
                                            {
                                                RepoReplicationLinkage Link = iteratorLink.next();
                                                if ( ! (Link.m_szInputFieldName.equals(Link.m_szOutputFieldName)) )
                                                {
                                                    String szInputFieldName = Link.m_szInputFieldName;
                                                    if ( szObjectCase.equals(currEnv.Lang.GetText("in lower case")) || szObjectCase.equals("L") )
                                                        szInputFieldName = szInputFieldName.toLowerCase();
                                                    else if ( szObjectCase.equals(currEnv.Lang.GetText("in upper case")) || szObjectCase.equals("U") )
                                                        szInputFieldName = szInputFieldName.toUpperCase();
                                                    RepoInputTableIDMSOD.correctIdmsOwnerKeySqlLookups(InputTableRun, OutputTableRun.m_szOutputTable, szInputFieldName, Link.m_szOutputFieldName);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // This runs only when the chosen output name differs from the selected record name.
            // The correction applies to this import's input table.
            String szSpecifiedOutputTableName = m_ImportProps.getProperty("OutputObject_Name", "");
            String szImportedRecord = m_ImportProps.getProperty("IdmsRecordSelect_Name", "");
            if ( ! szSpecifiedOutputTableName.equals(szImportedRecord) )
            {
                ArrayList<RepoInputTable> linkedInputTables = RepoInputTable.getLinked(OutputTable);
                if ( linkedInputTables != null && ! linkedInputTables.isEmpty() )
                {
                    Iterator<RepoInputTable> iteratorInputTable = linkedInputTables.iterator();
                    while (iteratorInputTable.hasNext()) 
                    {
                        RepoInputTable InputTableRun = iteratorInputTable.next();
                        if ( InputTableRun.m_szSourceType.equals("IDMS") )
                        {
                            if ( szObjectCase.equals(currEnv.Lang.GetText("in lower case")) || szObjectCase.equals("L") )
                            {
                                szImportedRecord = szImportedRecord.toLowerCase();
                                szSpecifiedOutputTableName = szSpecifiedOutputTableName.toLowerCase();
                            }
                            else if ( szObjectCase.equals(currEnv.Lang.GetText("in upper case")) || szObjectCase.equals("U") )
                            {
                                szImportedRecord = szImportedRecord.toUpperCase();
                                szSpecifiedOutputTableName = szSpecifiedOutputTableName.toUpperCase();
                            }
                            RepoInputTableIDMSOD.correctIdmsOwnerKeySqlLookups(InputTable, szImportedRecord, szSpecifiedOutputTableName);
                            // only the first linked IDMS input table is handled
                            break;
                        }
                    }
                }
            }

            // This runs when either a remove or a prefix correction is configured.
            String szRemove = m_ImportProps.getProperty("FieldnameCorrection_Remove", "");
            String szPrefix = m_ImportProps.getProperty("FieldnameCorrection_Prefix", "");
            if ( ! (szRemove.isEmpty() && szPrefix.isEmpty()) )
            {
                ArrayList<RepoInputTable> linkedInputTables = RepoInputTable.getLinked(OutputTable);
                if ( linkedInputTables != null && ! linkedInputTables.isEmpty() )
                {
                    Iterator<RepoInputTable> iteratorInputTable = linkedInputTables.iterator();
                    while (iteratorInputTable.hasNext()) 
                    {
                        RepoInputTable InputTableRun = iteratorInputTable.next();
                        if ( InputTableRun.m_szSourceType.equals("IDMS") )
                        {
                                        ArrayList<RepoReplicationLinkage> Links = RepoReplicationLinkage.get(InputTableRun, OutputTable);
                                        if ( Links != null && Links.size() > 0 )
                                        {
                                            Iterator<RepoReplicationLinkage> iteratorLink = Links.iterator();
                                            while (iteratorLink.hasNext()) 
                                            {
                                                RepoReplicationLinkage Link = iteratorLink.next();
                                                if ( ! (Link.m_szInputFieldName.equals(Link.m_szOutputFieldName)) )
                                                {
                                                    String szInputFieldName = Link.m_szInputFieldName;
                                                    String szOutputFieldName = Link.m_szOutputFieldName;
                                                    if ( szObjectCase.equals(currEnv.Lang.GetText("in lower case")) || szObjectCase.equals("L") )
                                                    {
                                                        szInputFieldName = szInputFieldName.toLowerCase();
                                                        szOutputFieldName = szOutputFieldName.toLowerCase();
                                                    }
                                                    else if ( szObjectCase.equals(currEnv.Lang.GetText("in upper case")) || szObjectCase.equals("U") )
                                                    {
                                                        szInputFieldName = szInputFieldName.toUpperCase();
                                                        szOutputFieldName = szOutputFieldName.toUpperCase();
                                                    }
                                                    RepoInputTableIDMSOD.correctIdmsOwnerKeySqlLookups(InputTableRun, OutputTable.m_szOutputTable, szInputFieldName, szOutputFieldName);
                                                }
                                            }
                                        }
                        }
                    }
                }
            }
        }
    }

	/**
	 * For each table in RdbmsSource_TableTreeData this reads the structure, builds input and
	 * output table definitions, picks the key index, maps every field and writes the result. A
	 * failing table is skipped and the loop goes on with the next one.
	 */
	void doImportIdmsSql(ImportResultStruct IRS) {
		traceLine("Handling IDMSSQL import.");

		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szPlatform = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
		String szAgentName = m_ImportProps.getProperty("RdbmsSource_Agent");
		String szIdmsSqlDictionary = m_ImportProps.getProperty("RdbmsSource_IdmsSqlDictionary");
		String szIdmsSqlDatabase = m_ImportProps.getProperty("RdbmsSource_IdmsSqlDatabase");
		String szIdmsSqlCS = m_ImportProps.getProperty("RdbmsSource_IdmsSqlConnectionString");

		traceLine(new StringBuilder()
		.append("Platform: ").append(szPlatform)
		.toString());

		traceLine(new StringBuilder()
		.append("IDMSSQL:  ")
		.append(szIdmsSqlDictionary).append(", ")
		.append(szIdmsSqlDatabase)
		.toString());

		ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>)m_ImportProps.get("RdbmsSource_TableTreeData");
		for (int nTable = 0; nTable < Tables.size(); nTable += 1) {
			ImportTableStructure Table = Tables.get(nTable);

			traceLine(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));
			if (m_bVerbose)
				Dashboard.WriteTrace(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));

			traceLine("Reading table structure ...");
			int nRc = ImportAgentAccess.IdmsSql_GetList_TableStructure(
					szAgentName, szIdmsSqlDictionary, szIdmsSqlDatabase, szIdmsSqlCS, Table);
			if (nRc != 0) {
				// Code 245 stays in IRS even if later tables import fine; a later read failure
				// only replaces the message.
				IRS.m_nRc = 245;
				IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)", nRc, nRc);
				traceLine(IRS.m_szErrMsg);
			}
			if (nRc == 0) {
				String szTimestampNow = TimeStamp.getNowUTC();
				String szTimestamp = Table.m_szCreateTimestamp;
				// This is a plain string comparison, so "later" holds only when both timestamps
				// use the same fixed-width format.
				if (Table.m_szModifyTimestamp != null && Table.m_szModifyTimestamp.length() > 0) {
					// Use if later than creation timestamp
					if (Table.m_szModifyTimestamp.compareTo(szTimestamp) > 0)
						szTimestamp = Table.m_szModifyTimestamp;
				}

				RepoInputTable InputTable = new RepoInputTable(
						szGroupId,
						m_ImportProps.getProperty("InputSourceType"),
						new StringBuilder().append(Table.m_szCreator).append(".").append(Table.m_szName).toString(),
						(szTimestamp.length()>0) ? szTimestamp : szTimestampNow,
								"9999-99-99-99.99.99.999999");
				InputTable.m_szAgentName = szAgentName;
				InputTable.m_szImporterVersion = "0101002";
				InputTable.m_szUniqueKeyFields = Table.m_szKeyList;

				String szOutputTableName = getImportPropertyString("OutputObject_Name");
				// Only all-upper or all-lower placeholders are replaced; "<Table>" stays in the
				// name as written.
				szOutputTableName = szOutputTableName.replace("<CREATOR>", Table.m_szCreator);
				szOutputTableName = szOutputTableName.replace("<creator>", Table.m_szCreator);
				szOutputTableName = szOutputTableName.replace("<TABLE>", Table.m_szName);
				szOutputTableName = szOutputTableName.replace("<table>", Table.m_szName);

				RepoOutputTable OutputTable = new RepoOutputTable(
						szGroupId,
						m_ImportProps.getProperty("OutputTarget"),
						szOutputTableName,
						szTimestampNow,
						"9999-99-99-99.99.99.999999");
				OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);

				RepoOutputTarget.getTypeFromName(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom);

				checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
				setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

				traceLine(String.format("Handling %d fields...", Table.m_ObjectStructure.m_InputFields.size()));

				// With one table and no batch import, no index is fetched here. The list read
				// further down is whatever the property already holds.
				if (Tables.size() == 1 && m_bBatchImport) {
					ArrayList<ImportDb2IndexStructure> Indexes = ImportAgentAccess.IdmsSql_GetList_Index(szAgentName, szIdmsSqlDictionary, szIdmsSqlDatabase, szIdmsSqlCS, Tables.get(0));
					m_ImportProps.put("IdmsSqlImport_IndexInfo", Indexes);

					if (Indexes != null && Indexes.size() == 1) {
						// Batch import, one index is sufficient
						Indexes.get(0).m_bIsSelected = true;
					}
					else if (Indexes != null && Indexes.size() > 1) {
						// Batch import, multiple indexes, select something appropriate
						boolean bFound = false;

						// Check if index name was specified
						String szIdmsSqlIndex = m_ImportProps.getProperty("IdmsSqlImport_IndexName");
						if (szIdmsSqlIndex != null && szIdmsSqlIndex.length() > 0) {
							// Specific index requested for import
							for (ImportDb2IndexStructure index : Indexes) {
								// The match must be exact and case-sensitive; with no match the
								// rule-based choice below runs.
								if (index.m_szName.equals(szIdmsSqlIndex)) {
									index.m_bIsSelected = true;
									bFound = true;
									break;
								}
							}
						}

						if (!bFound) {
							Indexes.get(0).m_bIsSelected = true;

							for (ImportDb2IndexStructure index : Indexes) {
								if (index.m_szUniqueRule.charAt(0) == 'P') {
									// Clearing index 0 before setting the match matters: when
									// index 0 is itself the match, it stays selected.
									Indexes.get(0).m_bIsSelected = false;
									index.m_bIsSelected = true;
									bFound = true;
									break;
								}
							}
							// If no rule starts with 'P' or one of these letters, index 0 keeps
							// the selection made above.
							if (!bFound) {
								for (ImportDb2IndexStructure index : Indexes) {
									if (index.m_szUniqueRule.charAt(0) == 'U'
											|| index.m_szUniqueRule.charAt(0) == 'C'
											|| index.m_szUniqueRule.charAt(0) == 'N'
											|| index.m_szUniqueRule.charAt(0) == 'R'
											|| index.m_szUniqueRule.charAt(0) == 'G') {
										Indexes.get(0).m_bIsSelected = false;
										index.m_bIsSelected = true;
										bFound = true;
										break;
									}
								}
							}
						}
					}
				}

				// Unlike the batch path, only 'P' and 'Y' rules are ranked here, and each table
				// gets its own index lookup.
				if (Tables.size() > 1) {
					m_ImportProps.remove("IdmsSqlImport_IndexInfo");

					ArrayList<ImportDb2IndexStructure> Indexes = ImportAgentAccess.IdmsSql_GetList_Index(szAgentName, szIdmsSqlDictionary, szIdmsSqlDatabase, szIdmsSqlCS, Table);
					m_ImportProps.put("IdmsSqlImport_IndexInfo", Indexes);

					ImportDb2IndexStructure IndexPrimary = null;
					ImportDb2IndexStructure IndexUnique = null;

					if (Indexes != null && Indexes.size() > 0) {
						for (ImportDb2IndexStructure Index : Indexes) {
							if (Index.m_szUniqueRule.charAt(0) == 'P') {
								// Primary
								IndexPrimary = Index;
								break;
							} else if ( Index.m_szUniqueRule.charAt(0) == 'Y') {
								// Unique
								if (IndexUnique == null)
									IndexUnique = Index;
							}
						}

						if (IndexPrimary != null)
							IndexPrimary.m_bIsSelected = true;
						else if (IndexUnique != null)
							IndexUnique.m_bIsSelected = true;
						else
							// Fallback, use first index available
							Indexes.get(0).m_bIsSelected = true;
					}
				}

				// The list is read back from the properties so that both paths above, or a list
				// stored beforehand, feed the same key logic.
				ArrayList<ImportDb2IndexStructure> Indexes = (ArrayList<ImportDb2IndexStructure>)m_ImportProps.get("IdmsSqlImport_IndexInfo");
				if (Indexes != null && Indexes.size() > 0) {
					ImportDb2IndexStructure selectedIndex = null;

					traceLine("Index(es) available.");
					for (int nIndex=0; nIndex < Indexes.size(); nIndex+=1) {
						ImportDb2IndexStructure Index = Indexes.get(nIndex);
						if (Index.m_bIsSelected == true) {
							selectedIndex = Index;
							traceLine(String.format("Index '%s' selected.", selectedIndex.m_szName));
							break;
						}
					}

					// Check if an index has been selected
					if (selectedIndex != null) {
						ArrayList<ImportDb2IndexFieldStructure> Fields = selectedIndex.m_Fields;

						String szNewUniqueKey = "";
						for (int nField=0; nField < Fields.size(); nField += 1) {
							ImportDb2IndexFieldStructure Field = Fields.get(nField);

							// Check if index field may be used as key field
							ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
							boolean bUsableAsKeyField = true;
							for (int nInputField=0; nInputField < InputFields.size(); nInputField += 1) {
								RepoInputField InputField = InputFields.get(nInputField);
								if (InputField.m_szFieldName.equals(Field.m_szName)) {
									// Found
									int nFieldType = InputField.m_nFieldType - (InputField.m_nFieldType % 2);

									if (nFieldType == 960) {
										bUsableAsKeyField = false;
									} else if (nFieldType == 964) {
										bUsableAsKeyField = false;
									} else if (nFieldType == 968) {
										bUsableAsKeyField = false;
									} else if (nFieldType == 988) {
										bUsableAsKeyField = false;
									}
									// Index fields with no matching input field are kept as key
									// fields.
									break;
								}
							}
							if (bUsableAsKeyField) {
								if (szNewUniqueKey.length() > 0)
									szNewUniqueKey += ",";
								szNewUniqueKey += Field.m_szName;
							}
						}

						// This replaces the key list taken from the table structure. If every
						// index field is excluded, the key becomes empty.
						InputTable.m_szUniqueKeyFields = szNewUniqueKey;
						OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(szNewUniqueKey);
					}
				}

				ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
				ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>();
				ArrayList<RepoReplicationLinkage> Linkages = new ArrayList<RepoReplicationLinkage>();

				for (int nField=0; nField < InputFields.size(); nField += 1) {
					RepoInputField InputField = InputFields.get(nField);

					InputField.m_szGroupId = InputTable.m_szGroupId;
					InputField.m_szSourceType = InputTable.m_szSourceType;
					InputField.m_szSourceName = InputTable.m_szSourceName;
					InputField.m_szValidFrom = InputTable.m_szValidFrom;
					InputField.m_szValidUntil = InputTable.m_szValidUntil;
					RepoOutputField OutputField = new RepoOutputField();
					OutputFields.add(OutputField);
					OutputField.m_szGroupId = OutputTable.m_szGroupId;
					OutputField.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
					OutputField.m_szOutputTableName = OutputTable.m_szOutputTable;
					OutputField.m_szValidFrom = OutputTable.m_szValidFrom;
					OutputField.m_szValidUntil = OutputTable.m_szValidUntil;
					OutputField.m_szOutputFieldName = correctOutputFieldname(InputField.m_szFieldName);
					OutputField.m_nOutputFieldSeq = InputField.m_nFieldSequence;
					OutputField.m_szFieldActive = InputField.m_szFieldActive;
					// The switch below tests output codes, e.g. input type 2452 gives 452. The key
					// check above tested input codes, with no 2000 offset.
					OutputField.m_nFieldType = InputField.m_nFieldType - 2000;
					OutputField.m_nFieldLen = InputField.m_nFieldLen;
					OutputField.m_nFieldScale = InputField.m_nFieldScale;

					int nFieldType = OutputField.m_nFieldType - (OutputField.m_nFieldType % 2);
					switch (nFieldType) {
					case 404:
					case 408:
					case 412:
						if (OutputField.m_nFieldLen > 0) {
							// Lengths above 32768 are capped; zero or negative lengths become
							// 32768. Input and output are kept equal.
							OutputField.m_nFieldLen = Math.min(OutputField.m_nFieldLen, 32768);
							InputField.m_nFieldLen = Math.min(InputField.m_nFieldLen, 32768);
						}
						else {
							OutputField.m_nFieldLen = 32768;
							InputField.m_nFieldLen = 32768;
						}
						break;

					case 960:
						if (InputField.m_nFieldCCSID == -1) {
							// Just use if originally BINARY
							OutputField.m_nFieldCCSID = -1;
						}
						break;

					case 464:
					case 468:
					case 472:
						// Length is doubled on both sides; a CCSID of 0 or 1200 becomes 1201.
						OutputField.m_nFieldLen *= 2;
						InputField.m_nFieldLen *= 2;
						if (InputField.m_nFieldCCSID == 0 || InputField.m_nFieldCCSID == 1200) {
							InputField.m_nFieldCCSID = 1201;
						}
						break;

					case 988:
						// Adding back type % 2 keeps the low bit, e.g. 989 becomes 965 and 988
						// becomes 964.
						OutputField.m_nFieldType = 964 + (OutputField.m_nFieldType % 2);
						InputField.m_nFieldLen = 1048576;
						OutputField.m_nFieldLen = 1048576;
						if (InputField.m_nFieldCCSID == 0 || InputField.m_nFieldCCSID == -1) {
							InputField.m_nFieldCCSID = 1208;
						}
						break;

					case 448:
						if (InputField.m_nFieldCCSID == -1) {
							// Just use if originally BINARY
							OutputField.m_nFieldType = 908 + (OutputField.m_nFieldType % 2);
							OutputField.m_nFieldCCSID = -1;
						}
						break;

					case 452:
						if (InputField.m_nFieldCCSID == -1) {
							// Just use if originally BINARY
							OutputField.m_nFieldType = (912 + (OutputField.m_nFieldType % 2));
							OutputField.m_nFieldCCSID = -1;
						}
						break;

					case 904:
						OutputField.m_nFieldType = 908 + (OutputField.m_nFieldType % 2);
						OutputField.m_nFieldCCSID = -1;
						break;

					case 488:
						OutputField.m_nFieldType = 484 + (OutputField.m_nFieldType % 2);
						break;

					case 0:
						OutputField.m_nFieldType = 484 + (OutputField.m_nFieldType % 2);
						break;

					case 396:
						OutputField.m_nFieldType = 960 + (OutputField.m_nFieldType % 2);
						OutputField.m_nFieldLen = 1048576;
						break;

					case 384:		// DATE
						OutputField.m_nFieldLen = 10;
						break;

					case 388:		// TIME
						OutputField.m_nFieldLen = 8;
						break;

					case 392:		// TIMESTAMP
						// Special logic for decimals precision
						if (InputField.m_nFieldLen == 10) {
							InputField.m_nFieldScale = 6;
							OutputField.m_nFieldScale = 6;
						}
						else if (InputField.m_nFieldLen == 13) {
							InputField.m_nFieldScale = 12;
							OutputField.m_nFieldScale = 12;
						}
						// Adjust output field length
						OutputField.m_nFieldLen = 26;	// (Default TIMESTAMP output length)
						// Scale 12 can also come from the copied input scale, not only from length
						// 13.
						if (OutputField.m_nFieldScale == 12)
							OutputField.m_nFieldLen = 32;
						break;

					default:
						break;
					}

					RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
					Linkages.add(Linkage);
					Linkage.m_szGroupId = InputTable.m_szGroupId;
					Linkage.m_szInputSourceType = InputTable.m_szSourceType;
					Linkage.m_szInputSourceName = InputTable.m_szSourceName;
					Linkage.m_szInputValidFrom = InputTable.m_szValidFrom;
					Linkage.m_szInputValidUntil = InputTable.m_szValidUntil;
					Linkage.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
					Linkage.m_szOutputTableName = OutputTable.m_szOutputTable;
					Linkage.m_szOutputValidFrom = OutputTable.m_szValidFrom;
					Linkage.m_szOutputValidUntil = OutputTable.m_szValidUntil;
					Linkage.m_szInputFieldName = InputField.m_szFieldName;
					Linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;
				}

				traceLine("Writing repository object(s).");
				nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable, InputFields, OutputFields, Linkages, Table);

				// A write failure empties the results of all tables imported so far, not just this
				// one. IRS.m_nRc is not changed here.
				if (nRc != 0) {
					traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
					if (m_bVerbose)
						Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));

					// Clear results
					IRS.m_InputTables.clear();
					IRS.m_OutputTables.clear();
				}
			}
		}
	}

	/**
	 * Imports a single SMF table whose structure comes from ImportPcFile instead of an agent. The
	 * field and linkage lists are the structure's own and are filled by the helper calls below.
	 */
	void doImportSmf(ImportResultStruct IRS) {
		traceLine("Handling SMF import.");

		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szAgentName = m_ImportProps.getProperty("Agent_File_Agent");

		traceLine("Evaluating table structure ...");
		// The table starts with empty creator and name; GetList_TableStructure fills it in.
		ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0L, 0L);
		ImportPcFile IPCF = new ImportPcFile(m_ImportProps);

		int nRc = IPCF.GetList_TableStructure("Smf", Table);
		if (nRc != 0) {
			// On failure nothing is written and IRS carries code 255.
			IRS.m_nRc = 255;
			IRS.m_szErrMsg = String.format("Error evaluating table structure: %d (0x%08X)", nRc, nRc);
			traceLine(IRS.m_szErrMsg);
		}
		if (nRc == 0) {
			String szTimestampNow = TimeStamp.getNowUTC();
			String szTimestamp = Table.m_szCreateTimestamp;
			String szTableName = Table.m_szName;

			String szInputSourceType = "SMF";

			RepoInputTable InputTable = new RepoInputTable(
					szGroupId,
					szInputSourceType,
					szTableName,
					(szTimestamp.length()>0) ? szTimestamp : szTimestampNow,
									"9999-99-99-99.99.99.999999");
			InputTable.m_szAgentName = szAgentName;
			InputTable.m_szImporterVersion = "0101002";
			// Set before fillSubTableValues and fillFieldValues run.
			Table.m_ObjectStructure.m_InputTable = InputTable;

			// No <CREATOR>/<TABLE> replacement is done on this path; the name is used as
			// configured.
			String szOutputTableName = getImportPropertyString("OutputObject_Name");

			RepoOutputTable OutputTable = new RepoOutputTable(
					szGroupId,
					m_ImportProps.getProperty("OutputTarget"),
					szOutputTableName,
					szTimestampNow,
					"9999-99-99-99.99.99.999999");
			OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);

			ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
			ArrayList<RepoOutputField> OutputFields = Table.m_ObjectStructure.m_OutputFields;
			ArrayList<RepoReplicationLinkage> Linkages = Table.m_ObjectStructure.m_Linkages;

			checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
			setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

			traceLine(String.format("Handling %d fields...", InputFields.size()));

			fillSubTableValues(Table, InputTable, OutputTable);
			fillFieldValues(Table, InputTable, OutputTable, InputFields, OutputFields, Linkages);

			traceLine("Writing repository object(s).");
			nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable, InputFields, OutputFields, Linkages, Table);

			if (nRc != 0) {
				traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
				if (m_bVerbose)
					Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));

				// Clear results
				IRS.m_InputTables.clear();
				IRS.m_OutputTables.clear();
			}
		}
	}

    void doImportDb2Unload(ImportResultStruct IRS) {

        traceLine("Handling DB2 Unload import.");

        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szAgentName = m_ImportProps.getProperty("Agent_File_Agent");

        traceLine("Evaluating table structure ...");

        // -----------------------------------------------------------------
        // evaluate the table structure
        // -----------------------------------------------------------------
        ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0l, 0l);
        ImportPcFile IPCF = new ImportPcFile(m_ImportProps);
        int nRc = IPCF.GetList_TableStructure("Db2Unload", Table);
        if (nRc != 0) {
            // This code marks a structure failure in the unload import. The report import uses
            // 0x105 for the same failure.
            IRS.m_nRc = 0x100;
            IRS.m_szErrMsg = String.format("Error evaluating table structure: %d (0x%08X)", nRc, nRc);
            traceLine(IRS.m_szErrMsg);
        }
        // Everything below depends on a parsed structure, so nothing is built or written when
        // parsing failed.
        if (nRc == 0) {

            String szTimestampNow = TimeStamp.getNowUTC();
            String szTimestamp = Table.m_szCreateTimestamp;
            String szTableName = Table.m_szName;

            // -----------------------------------------------------------------
            // build INPUT_TABLE object
            // -----------------------------------------------------------------
            String szInputSourceType = "DB2/MVS";
            String szOutputTableName = getImportPropertyString("OutputObject_Name");
            // An empty or absent configured name falls back to the table name from the parsed
            // structure.
            if (szOutputTableName == null || szOutputTableName.length() == 0) {
                szOutputTableName = szTableName;
            }
            // The prefix is added after the output name fallback. The output table therefore
            // defaults to the bare table name, and only the input source name carries "SUBSYS.".
            szTableName = "SUBSYS." + szTableName;

            // An empty create timestamp falls back to the current UTC time. The timestamp must be
            // non-null for length() to work.
            RepoInputTable InputTable = new RepoInputTable(
                    szGroupId,
                    szInputSourceType,
                    szTableName,
                    szTimestamp.length() > 0 ? szTimestamp : szTimestampNow,
                    "9999-99-99-99.99.99.999999");
            InputTable.m_szAgentName = szAgentName;
            InputTable.m_szImporterVersion = "0101002";

            Table.m_ObjectStructure.m_InputTable = InputTable;

            // -----------------------------------------------------------------
            // build OUTPUT_TABLE object(s) and connections between input and output fields
            // -----------------------------------------------------------------
            RepoOutputTable OutputTable = new RepoOutputTable(
                    szGroupId,
                    m_ImportProps.getProperty("OutputTarget"),
                    szOutputTableName,
                    szTimestampNow,
                    "9999-99-99-99.99.99.999999");

            // Only the output key list is corrected. The unload path leaves the input table's key
            // field list unset.
            OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);

            // check for overrides / setting CCSID and for overriding keys
            checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
            setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

            // -----------------------------------------------------------------
            // now fill field values
            // -----------------------------------------------------------------
            ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
            ArrayList<RepoOutputField> OutputFields = Table.m_ObjectStructure.m_OutputFields;

            ArrayList<RepoReplicationLinkage> Linkages = Table.m_ObjectStructure.m_Linkages;

            traceLine(String.format("Handling %d fields...", InputFields.size()));

            fillSubTableValues(Table, InputTable, OutputTable);

            fillFieldValues(Table, InputTable, OutputTable, InputFields, OutputFields, Linkages);

            // -----------------------------------------------------------------
            // Write the INPUT_TABLE / OUTPUT_TABLE / INPUT_FIELD / OUTPUT_FIELD / REPLICATION_LINKAGE data
            // -----------------------------------------------------------------
            traceLine("Writing repository object(s).");

            nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable,
                    InputFields, OutputFields, Linkages, Table);

            if (nRc != 0) {

                traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
                if (m_bVerbose) {
                    Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
                }

                // On a write failure the result lists are emptied, so callers see no tables from
                // this import. IRS.m_nRc is not set by this method at that point.
                IRS.m_InputTables.clear();
                IRS.m_OutputTables.clear();
            }

        }
    }

    void doImportDb2Report(ImportResultStruct IRS) {

        traceLine("Handling DB2 Report import.");

        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szAgentName = m_ImportProps.getProperty("Agent_File_Agent");

        traceLine("Evaluating table structure ...");

        // -----------------------------------------------------------------
        // evaluate the table structure
        // -----------------------------------------------------------------
        ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0l, 0l);
        ImportPcFile IPCF = new ImportPcFile(m_ImportProps);
        int nRc = IPCF.GetList_TableStructure("Db2Report", Table);
        if (nRc != 0) {
            IRS.m_nRc = 0x105;
            IRS.m_szErrMsg = String.format("Error evaluating table structure: %d (0x%08X)", nRc, nRc);
            traceLine(IRS.m_szErrMsg);
        }
        if (nRc == 0) {

            // The collected data must be stored under this key before the import runs. A missing
            // entry fails at the first field access below.
            Db2ReportCollectedData colData = (Db2ReportCollectedData) m_ImportProps.get(
                    "Db2Report_CollectedData");

            String szTimestampNow = TimeStamp.getNowUTC();
            String szDatabaseName = colData.m_szDatabase;
            String szTableName = colData.m_szTableName;
            String szCreator = "";
            String szTable = colData.m_szTableName;

            String szCreateTimestamp = colData.m_szAlteredTS;

            // -----------------------------------------------------------------
            // build INPUT_TABLE object
            // -----------------------------------------------------------------
            String szInputSourceType = "DB2/MVS";

            // The string is split at the first dot only. "CR.TAB" gives creator "CR" and table
            // "TAB", while a name without a dot leaves the creator empty. The input source name
            // still uses the unsplit name.
            if (szTable.indexOf(".") != -1) {
                szCreator = szTable.substring(0, szTable.indexOf("."));
                szTable = szTable.substring(szTable.indexOf(".") + 1);
            }

            Table.m_nDefaultCCSID = colData.m_nSBCS_CCSID;
            Table.m_nDefaultDBCSCCSID = colData.m_nDBCS_CCSID;
            Table.m_lDbId = colData.m_nDbId;
            Table.m_lObId = colData.m_nObId;
            Table.m_szCreator = szCreator;
            Table.m_szName = szTable;
            Table.m_nVSE_LFDTBSpace = colData.m_nPsId;

            // java.util.Properties rejects a null value, so the collected database name must be
            // set.
            m_ImportProps.setProperty("RdbmsSource_DB2Name", colData.m_szDatabase);

            RepoInputTable InputTable = new RepoInputTable(
                    szGroupId,
                    szInputSourceType,
                    szDatabaseName + "." + szTableName,
                    szCreateTimestamp.length() > 0 ? szCreateTimestamp : szTimestampNow,
                    "9999-99-99-99.99.99.999999");
            InputTable.m_szDescription = "";
            InputTable.m_szAgentName = szAgentName;
            InputTable.m_szImporterVersion = "0101002";
            InputTable.m_szUniqueKeyFields = Table.m_szKeyList;
            InputTable.m_szDB2TableName = szTableName;
            if (szInputSourceType.equals("DB2/MVS")) {
                InputTable.m_nDB2TableVersion = colData.m_nTableVersion;
            }

            // -----------------------------------------------------------------
            // build OUTPUT_TABLE object(s) and connections between input and output fields
            // -----------------------------------------------------------------
            String szOutputTableName = getImportPropertyString("OutputObject_Name");
            // Only the exact upper- and lower-case placeholders are replaced. With
            // "X_<creator>_<TABLE>" and "CR.TAB" the result is "X_CR_TAB", while "<Table>" would
            // stay as written.
            szOutputTableName = szOutputTableName.replace("<CREATOR>", szCreator);
            szOutputTableName = szOutputTableName.replace("<creator>", szCreator);
            szOutputTableName = szOutputTableName.replace("<TABLE>", szTable);
            szOutputTableName = szOutputTableName.replace("<table>", szTable);

            RepoOutputTable OutputTable = new RepoOutputTable(
                    szGroupId,
                    m_ImportProps.getProperty("OutputTarget"),
                    szOutputTableName,
                    szTimestampNow,
                    "9999-99-99-99.99.99.999999");
            OutputTable.m_szDescription = "";
            OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);

            // check for overrides / setting CCSID and for overriding keys
            checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
            setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

            // -----------------------------------------------------------------
            // now fill field values
            // -----------------------------------------------------------------
            traceLine(String.format("Handling %d fields...", Table.m_ObjectStructure.m_InputFields.size()));

            // evaluate whether one index is to be used
            if (m_bBatchImport) {
                ArrayList<ImportDb2IndexStructure> Indexes = (ArrayList<ImportDb2IndexStructure>) m_ImportProps.get(
                        "DB2Import_IndexInfo");
                // With a single index it becomes the key whatever its unique rule is.
                if (Indexes != null && Indexes.size() == 1) {
                    // if single index: consider as the target
                    Indexes.get(0).m_bIsSelected = true;
                } else if (Indexes != null && Indexes.size() > 1) {
                    boolean bFound = false;
                    // if more than one index: select by the configured index name
                    String szDb2Index = m_ImportProps.getProperty("DB2Import_IndexName");
                    // The configured name must match exactly, with the same case, and the first
                    // match wins. When nothing matches, the rule-based choice below runs.
                    if (szDb2Index != null && szDb2Index.length() > 0) {
                        for (ImportDb2IndexStructure index : Indexes) {
                            if (index.m_szName.equals(szDb2Index)) {
                                index.m_bIsSelected = true;
                                bFound = true;
                                break;
                            }
                        }
                    }
                    if (!bFound) {
                        // otherwise prefer a primary index, then any unique index, else the first one
                        Indexes.get(0).m_bIsSelected = true;
                        for (ImportDb2IndexStructure index : Indexes) {
                            // charAt(0) requires every index in the list to have a non-empty
                            // m_szUniqueRule. The first 'P' rule wins, and index 0 is deselected
                            // only when another index takes over.
                            if (index.m_szUniqueRule.charAt(0) == 'P') {
                                Indexes.get(0).m_bIsSelected = false;
                                index.m_bIsSelected = true;
                                bFound = true;
                                break;
                            }
                        }
                        if (!bFound) {
                            for (ImportDb2IndexStructure index : Indexes) {
                                // This is reached only when no 'P' index exists. The first index
                                // with one of these rules replaces the index 0 fallback.
                                if (index.m_szUniqueRule.charAt(0) == 'U' || index.m_szUniqueRule.charAt(0) == 'C' ||
                                        index.m_szUniqueRule.charAt(0) == 'N' || index.m_szUniqueRule.charAt(0) == 'R' ||
                                        index.m_szUniqueRule.charAt(0) == 'G') {
                                    Indexes.get(0).m_bIsSelected = false;
                                    index.m_bIsSelected = true;
                                    bFound = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            {
                // This block runs in batch and interactive mode alike. Outside batch mode it
                // relies on m_bIsSelected flags already set in the stored list.
                ArrayList<ImportDb2IndexStructure> Indexes = (ArrayList<ImportDb2IndexStructure>) m_ImportProps.get(
                        "DB2Import_IndexInfo");
                // With no index list, or an empty one, the key lists from Table.m_szKeyList set
                // above stay in effect.
                if (Indexes != null && Indexes.size() > 0) {

                    ImportDb2IndexStructure selectedIndex = null;

                    traceLine("Index(es) available.");
                    // Only the first selected index is used, even if several are flagged.
                    for (int nIndex = 0; nIndex < Indexes.size(); nIndex++) {
                        ImportDb2IndexStructure Index = Indexes.get(nIndex);
                        if (Index.m_bIsSelected) {
                            selectedIndex = Index;
                            traceLine(String.format("Index '%s' selected.", selectedIndex.m_szName));
                            break;
                        }
                    }
                    if (selectedIndex != null) {
                        ArrayList<ImportDb2IndexFieldStructure> Fields = selectedIndex.m_Fields;
                        // Index field names are joined with commas, so fields "A" and "B" give
                        // "A,B". The input table keeps the raw names and the output table gets the
                        // corrected list.
                        String szNewUniqueKey = "";
                        for (int nField = 0; nField < Fields.size(); nField++) {
                            ImportDb2IndexFieldStructure Field = Fields.get(nField);
                            if (szNewUniqueKey.length() > 0) {
                                szNewUniqueKey += ",";
                            }
                            szNewUniqueKey += Field.m_szName;
                        }
                        // use it as a key
                        InputTable.m_szUniqueKeyFields = szNewUniqueKey;
                        OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(szNewUniqueKey);
                    }

                    // the other unique indexes become user keys (at most five, duplicates skipped)
                    int nUserIndex = 1;
                    String szSeenBefore = "";
                    for (int nIndex = 0; nIndex < Indexes.size(); nIndex++) {
                        ImportDb2IndexStructure Index = Indexes.get(nIndex);
                        // The selected index never becomes a user key, so user key slots hold only
                        // the remaining unique indexes in list order.
                        if (!Index.m_bIsSelected) {
                            // Here the rule must equal one letter exactly. The selection above
                            // compares only the first character, so a longer rule string can be
                            // selected there but never becomes a user key here.
                            if (Index.m_szUniqueRule.equals("U") ||
                                    Index.m_szUniqueRule.equals("C") ||
                                    Index.m_szUniqueRule.equals("P") ||
                                    Index.m_szUniqueRule.equals("N") ||
                                    Index.m_szUniqueRule.equals("R") ||
                                    Index.m_szUniqueRule.equals("G")) {
                                ArrayList<ImportDb2IndexFieldStructure> Fields = Index.m_Fields;
                                String szUserKeyFields = "";
                                for (int nField = 0; nField < Fields.size(); nField++) {
                                    ImportDb2IndexFieldStructure Field = Fields.get(nField);
                                    if (szUserKeyFields.length() > 0) {
                                        szUserKeyFields += ",";
                                    }
                                    // User key names are corrected field by field, while the
                                    // selected key goes through correctOutputFieldnameList as one
                                    // joined list.
                                    szUserKeyFields += correctOutputFieldname(Field.m_szName);
                                }
                                // The "#+#" markers on both sides keep a key from matching inside
                                // a longer one. With "#+#A,B#+#" already seen, the key "A"
                                // searches for "#+#A#+#" and is still added.
                                if (szSeenBefore.indexOf(
                                        "#+#" + szUserKeyFields + "#+#") == -1) {
                                    if (nUserIndex == 1) {
                                        OutputTable.m_szUserKeyFields01 = szUserKeyFields;
                                    } else if (nUserIndex == 2) {
                                        OutputTable.m_szUserKeyFields02 = szUserKeyFields;
                                    } else if (nUserIndex == 3) {
                                        OutputTable.m_szUserKeyFields03 = szUserKeyFields;
                                    } else if (nUserIndex == 4) {
                                        OutputTable.m_szUserKeyFields04 = szUserKeyFields;
                                    } else if (nUserIndex == 5) {
                                        OutputTable.m_szUserKeyFields05 = szUserKeyFields;
                                    } // more not supported AT ALL !!!

                                    ++nUserIndex;
                                    szSeenBefore += String.format("#+#%s#+#", szUserKeyFields);
                                }
                                // After the fifth distinct user key nUserIndex is 6, and the loop
                                // stops so no further indexes are examined.
                                if (nUserIndex == 6) {
                                    // no more supported AT ALL !!!
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
            // Unlike the unload path, output fields and linkages are built here in new lists and
            // are not taken from Table.m_ObjectStructure.
            ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>();

            ArrayList<RepoReplicationLinkage> Linkages = new ArrayList<RepoReplicationLinkage>();

            // fill input fields, output fields and linkages
            for (int nField = 0; nField < InputFields.size(); nField++) {
                RepoInputField InputField = InputFields.get(nField);

                // Identity values are copied after the overrides and CCSID handling have run, so
                // every field carries the final table values.
                InputField.m_szGroupId = InputTable.m_szGroupId;
                InputField.m_szSourceType = InputTable.m_szSourceType;
                InputField.m_szSourceName = InputTable.m_szSourceName;
                InputField.m_szValidFrom = InputTable.m_szValidFrom;
                InputField.m_szValidUntil = InputTable.m_szValidUntil;

                RepoOutputField OutputField = new RepoOutputField();
                OutputFields.add(OutputField);
                OutputField.m_szGroupId = OutputTable.m_szGroupId;
                OutputField.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
                OutputField.m_szOutputTableName = OutputTable.m_szOutputTable;
                OutputField.m_szValidFrom = OutputTable.m_szValidFrom;
                OutputField.m_szValidUntil = OutputTable.m_szValidUntil;
                // The linkage below pairs the raw input field name with this corrected output
                // name.
                OutputField.m_szOutputFieldName = correctOutputFieldname(InputField.m_szFieldName);
                OutputField.m_nOutputFieldSeq = InputField.m_nFieldSequence;
                OutputField.m_szFieldActive = InputField.m_szFieldActive;
                OutputField.m_szDescription = InputField.m_szDescription;
                OutputField.m_nFieldType = InputField.m_nFieldType;
                OutputField.m_nFieldLen = InputField.m_nFieldLen;
                OutputField.m_nFieldScale = InputField.m_nFieldScale;

                // odd field types (NULL allowed) are handled as their even base type
                int nFieldType = OutputField.m_nFieldType - OutputField.m_nFieldType % 2;

                // Odd type codes are reduced to the even code below them before the switch, so 385
                // and 384 take the same branch. The unreduced code stays in
                // OutputField.m_nFieldType.
                switch (nFieldType) {
                    case 384:
                        OutputField.m_nFieldLen = 10;
                        break;
                    case 388:
                        OutputField.m_nFieldLen = 8;
                        break;
                    case 392:
                        OutputField.m_nFieldLen = 26;
                        break;
                    case 404:
                    case 408:
                    case 412:
                        // Only a non-positive length is replaced. Input and output get the same
                        // default so the two fields stay equal in size.
                        if (OutputField.m_nFieldLen <= 0) {
                            OutputField.m_nFieldLen = 32768;
                            InputField.m_nFieldLen = 32768;
                        }
                        break;
                    case 448:
                        if (InputField.m_nFieldCCSID == -1) {
                            OutputField.m_nFieldType = 908;
                            OutputField.m_nFieldCCSID = -1;
                        }
                    // break; -- drop through !!!
                    case 452:
                        if (InputField.m_nFieldCCSID == -1) {
                            OutputField.m_nFieldType = 912;
                            OutputField.m_nFieldCCSID = -1;
                        }
                    // break; -- drop through !!!
                    case 904:
                        OutputField.m_nFieldType = 452;
                        break;
                    case 464:
                    case 468:
                    case 472:
                        // Both lengths are doubled together, so a length of 10 becomes 20 on input
                        // and output alike.
                        OutputField.m_nFieldLen *= 2;
                        InputField.m_nFieldLen *= 2;

                        break;
                    case 960:
                        if (InputField.m_nFieldCCSID == -1) {
                            OutputField.m_nFieldCCSID = -1;
                        }
                        break;
                    case 988:
                        OutputField.m_nFieldType = 456;
                        // A zero length is replaced on both sides, but the type change to 456
                        // applies to the output field only.
                        if (InputField.m_nFieldLen == 0) {
                            InputField.m_nFieldLen = 32672;
                            OutputField.m_nFieldLen = 32672;
                        }
                        break;
                    default:
                        // all other types remain
                        break;
                } // switch

                InputField.m_nFieldType += 1000;

                RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
                Linkages.add(Linkage);

                Linkage.m_szGroupId = InputTable.m_szGroupId;
                Linkage.m_szInputSourceType = InputTable.m_szSourceType;
                Linkage.m_szInputSourceName = InputTable.m_szSourceName;
                Linkage.m_szInputValidFrom = InputTable.m_szValidFrom;
                Linkage.m_szInputValidUntil = InputTable.m_szValidUntil;

                Linkage.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
                Linkage.m_szOutputTableName = OutputTable.m_szOutputTable;
                Linkage.m_szOutputValidFrom = OutputTable.m_szValidFrom;
                Linkage.m_szOutputValidUntil = OutputTable.m_szValidUntil;

                Linkage.m_szInputFieldName = InputField.m_szFieldName;
                Linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;

            } // field loop

            // -----------------------------------------------------------------
            // Write the INPUT_TABLE / OUTPUT_TABLE / INPUT_FIELD / OUTPUT_FIELD / REPLICATION_LINKAGE data
            // -----------------------------------------------------------------
            traceLine("Writing repository object(s).");

            nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable,
                    InputFields, OutputFields, Linkages, Table);

            if (nRc != 0) {

                traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
                if (m_bVerbose) {
                    Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
                }

                // On a write failure the result lists are emptied, as in the unload path.
                IRS.m_InputTables.clear();
                IRS.m_OutputTables.clear();
            }

        }
    }

// Imports an Adabas file: reads its table structure, builds the input and output table
// descriptions and writes them to the repository.
void doImportAdabas(ImportResultStruct IRS)
{
	ImportHostAdabas			IHA;
	String						szGroupId, szInputSourceType;
	String						szObjectCase;
	String						szFieldNamePrefix,szIncreaseFactor;
	String						szFieldNameRemove,szSubtablePrefix;
	String						szOraNestedTables,szPostgresArrayTypes;
	String						szOutputTableName;
	String						szAgent;
	String						szTimestamp, szTimestampNow;
	int							nRc;

	ImportTableStructure					Table;
	
	RepoInputTable							InputTable;
	RepoOutputTable							OutputTable;
	ArrayList<RepoInputField>				InputFields;
	ArrayList<RepoOutputField>				OutputFields;
	ArrayList<RepoReplicationLinkage>		Linkages;
	
	AdabasCollectedData							colData;

	traceLine("Handling Adabas import.");		

	szGroupId=m_ImportProps.getProperty("GroupId");
	szAgent=m_ImportProps.getProperty("DataSource_Agent");
	colData=(AdabasCollectedData)m_ImportProps.get("HostAdabas_CollectedData");

	// A reimport-renew is handled entirely by doImportAdabasReimport, so none of the steps below
	// run.
	if (colData.m_bAdabasReimportRenew)
	{
		doImportAdabasReimport(IRS);
		return;
	}

	traceLine("Adabas agent: " + szAgent);
	traceLine(String.format("Importing Adabas file '%s %s'",colData.m_szAdabasObjectDbNr,
			colData.m_szAdabasObjectFileNr));
	
	if (colData.m_szPredictDbNr != null && colData.m_szPredictDbNr.length() > 0)
		traceLine(String.format("Using PREDICT file '%s %s'",colData.m_szPredictDbNr,
				colData.m_szPredictFileNr));
	
	traceLine("Reading table structure ...");

	Table=				new ImportTableStructure("","",false,'T',0,0);
	
	IHA=				new ImportHostAdabas(m_ImportProps);
	
	nRc=				IHA.GetList_TableStructure(colData,Table);
	
	if (nRc != 0)
	{
		IRS.m_nRc=		257;
		IRS.m_szErrMsg=	String.format("Error reading table structure: %d (0x%08X)",nRc,nRc);

		traceLine(IRS.m_szErrMsg);		
	}

	// Only runs when the structure was read; nRc is reused below for the write result.
	if (nRc == 0)
	{
		szTimestampNow=		TimeStamp.getNowUTC();
		szTimestamp=		Table.m_szCreateTimestamp;
		
		szInputSourceType=	m_ImportProps.getProperty("InputSourceType");
		if (szInputSourceType == null)
			szInputSourceType=	m_ImportProps.getProperty("OutputTargetType");
		
		String		szSourceName;
		
		// source name is "<db>.<file>", file number padded to 5 digits, whole name to 11
		szSourceName=colData.m_szAdabasObjectFileNr;
		// e.g. db "5", file "12": file becomes "00012", joined "5.00012", then left-padded to
		// "00005.00012"; longer values are never cut.
		while (szSourceName.length() < 5)
			szSourceName="0" + szSourceName;
		szSourceName=colData.m_szAdabasObjectDbNr + "." + szSourceName;		
		while (szSourceName.length() < 11)
			szSourceName="0" + szSourceName;

		// ADABASLUW sources are stored in the input table as plain ADABAS.
		if (szInputSourceType.equals("ADABASLUW"))
			szInputSourceType=	"ADABAS";
		
		InputTable=new RepoInputTable(szGroupId,
				szInputSourceType,
				szSourceName,
				((szTimestamp.length() > 0) ? (szTimestamp) : (szTimestampNow)),
				"9999-99-99-99.99.99.999999");
		InputTable.m_szAgentName=szAgent;
		InputTable.m_szImporterVersion="0101002";
		InputTable.m_szUniqueKeyFields = Table.m_szKeyList;
		
		InputTable.m_szAdabasCiphercode=colData.m_szAdabasCipherCode;
		InputTable.m_szAdabasPassword=colData.m_szAdabasObjectPassword;
		InputTable.m_nAdabasLOBFileNumber=AgentCommunication.parseInt(colData.m_szAdabasObjectLobFileNr);
		
		InputTable.m_szInternalUse="AdaDesc=" + colData.m_szAdabasDescriptor + ";";
		
		szFieldNameRemove=	m_ImportProps.getProperty("FieldnameCorrection_Remove");
		szFieldNamePrefix=	m_ImportProps.getProperty("FieldnameCorrection_Prefix");
		szIncreaseFactor=	m_ImportProps.getProperty("OutputObject_Increasefactor");
		szSubtablePrefix=	m_ImportProps.getProperty("OutputObject_SubtablePrefix");
		// Accepts the localized wording or the letters L/U; anything else, including a missing
		// property, becomes "A".
		szObjectCase=		m_ImportProps.getProperty("OutputObject_LetterCase","A");
		szOraNestedTables=	m_ImportProps.getProperty("OutputObject_OraNestedTables");
		szPostgresArrayTypes=m_ImportProps.getProperty("OutputObject_PostgresArrayTypes");
				
		if (szObjectCase.equals(currEnv.Lang.GetText("in lower case")) || 
				szObjectCase.equals("L"))
			szObjectCase="L";
		else
		if (szObjectCase.equals(currEnv.Lang.GetText("in upper case")) || 
				szObjectCase.equals("U"))
			szObjectCase="U";
		else
			szObjectCase="A";
				
		// Packs the import settings into one string; the 16 format specifiers must stay in step
		// with the 16 arguments below, and missing properties appear as "null".
		InputTable.m_szDescription=String.format("PGC: %d, MMF: %d, FCL: %d, IgnAda: %s, GenIdx: %s%s, GenSub: %s%s, RP: %s, AP: %s, TABLE: %s, SF: %s, VP: %s, OC: %s, ON: %s, PA: %s",
			colData.m_nPeriodicGroupCounter,
			colData.m_nMultipleFieldCounter,
			3,
			colData.m_bIgnoreFieldsWithoutPredict ? "Y" : "N",
			colData.m_bGeneratePgcIndexField ? "Y" : "N",
			colData.m_bGenerateMvcIndexField ? "Y" : "N",
			colData.m_bCreatePgcSubtables ? "Y" : "N",
			colData.m_bCreateMvcSubtables ? "Y" : "N",
			szFieldNameRemove,
			szFieldNamePrefix,
			szSourceName,
			szIncreaseFactor,
			szSubtablePrefix,
			szObjectCase,
			szOraNestedTables,
			szPostgresArrayTypes
		);	
			
		szOutputTableName=getImportPropertyString("OutputObject_Name");

		OutputTable=new RepoOutputTable(szGroupId,m_ImportProps.getProperty("OutputTarget"),
				szOutputTableName,szTimestampNow,"9999-99-99-99.99.99.999999");
		// Output keys are run through the output field-name correction, while the input table
		// keeps the raw key list.
		OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);
		OutputTable.m_szAdabasDescriptor=colData.m_szAdabasDescriptor;
		OutputTable.m_nAdabasFileNumber=AgentCommunication.parseInt(colData.m_szAdabasObjectFileNr);
		OutputTable.m_szAdabasCiphercode=colData.m_szAdabasCipherCode;		
		OutputTable.m_szAdabasPassword=colData.m_szAdabasObjectPassword;	

		checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
		setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

		traceLine(String.format("Handling %d fields...",
				Table.m_ObjectStructure.m_InputFields.size()));
		
		InputFields=	Table.m_ObjectStructure.m_InputFields;
		OutputFields=	Table.m_ObjectStructure.m_OutputFields;
		Linkages=		Table.m_ObjectStructure.m_Linkages;
		
		IdmsCopyKeysToSubTables(Table, OutputTable, OutputFields);		

		fillSubTableValues(Table, InputTable, OutputTable);
		fillFieldValues(Table, InputTable, OutputTable, InputFields, OutputFields, Linkages);
		
		traceLine("Writing repository object(s).");
		
		m_ImportProps.setProperty("NoNullableChange","Y"); // suppress nullability changes while writing
		nRc=writeRepositoryObjectsWithProgressBar(IRS,InputTable,OutputTable,InputFields,
				OutputFields,Linkages,Table);
		
		if (nRc != 0)
		{
			traceLine(String.format("Error writing repository object(s): %d (0x%08X) ",nRc,nRc));
			// On a failed write, the tables gathered in IRS are dropped.
			IRS.m_InputTables.clear();
			IRS.m_OutputTables.clear();
		}
		
		// Reset after the write on both success and failure, so the flag does not carry into later
		// imports that share m_ImportProps.
		m_ImportProps.setProperty("NoNullableChange","N");
	}	
}

	/**
	 * Reimports an Adabas file into an existing input table. When any field is new or changed, the
	 * old table version is ended and a new version starting at one common timestamp is written,
	 * with its fields, field tables and output objects. IRS.m_nRc is 1 when nothing changed, and
	 * 257, 50, 100, 101 or 51 on the failure paths below.
	 */
	void doImportAdabasReimport(ImportResultStruct IRS) {
		traceLine("Handling Adabas reimport.");
		
		m_ImportProps.setProperty("ExportNow", "");
		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szAgent = m_ImportProps.getProperty("DataSource_Agent");
		AdabasCollectedData colData = (AdabasCollectedData)m_ImportProps.get("HostAdabas_CollectedData");

		traceLine("Adabas agent: " + szAgent);
		traceLine(String.format("Importing Adabas file '%s %s'",
				colData.m_szAdabasObjectDbNr, colData.m_szAdabasObjectFileNr));
		if (colData.m_szPredictDbNr != null && colData.m_szPredictDbNr.length() > 0)
			traceLine(String.format("Using PREDICT file '%s %s'",
					colData.m_szPredictDbNr, colData.m_szPredictFileNr));

		// First of all get the Adabas/Predict structure
		getStructureForAdabasReimport();

		traceLine("Reading table structure ...");
		ImportTableStructure TableHost = null;
		// Empty shell that GetList_TableStructure fills with the imported fields and field tables.
		ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0L, 0L);

		ImportHostAdabas IHA = new ImportHostAdabas(m_ImportProps);
		int nRc = IHA.GetList_TableStructure(colData, Table);
		// With a nonzero code the whole evaluation below is skipped and only the error is
		// reported.
		if (nRc != 0) {
			IRS.m_nRc = 257;
			IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)", nRc, nRc);
			traceLine(IRS.m_szErrMsg);
		}
		
		if (nRc == 0)
		{
			if (Table.m_ObjectStructure.m_InputFields != null
					&& Table.m_ObjectStructure.m_InputFields.size() > 0) {
				traceLine("Evaluating result of reimport process ...");

				// Determine important data sets for reimport process
				boolean bIgnoreTypeChange = colData.m_bAdabasReimportIgnore;
				boolean bTableChanged = false;
				RepoInputTable ExistingInputTable = colData.m_AdabasReimportOriginal;
				RepoInputTable ImportedInputTable = Table.m_ObjectStructure.m_InputTable;
				ArrayList<RepoInputField> ImportedInputFields = Table.m_ObjectStructure.m_InputFields;
				ArrayList<RepoInputField> ChangedInputFields = new ArrayList<RepoInputField>();
				ArrayList<RepoInputField> RemovedInputFields = new ArrayList<RepoInputField>();
				ArrayList<RepoInputField> NewInputFields = new ArrayList<RepoInputField>();
				int nExistingFieldEntries = 0;
				// Every version written below takes this one value as valid-from, so all new rows
				// share a start time. Old rows end one step before it.
				String szNow = TimeStamp.getNowUTC();
				String szAlreadyCreatedInputFieldTables = "";

				// Get the input fields of the existing input table
				ArrayList<RepoInputField> ExistingInputFields = RepoInputField.get(ExistingInputTable.m_szGroupId,
						ExistingInputTable.m_szSourceType, ExistingInputTable.m_szSourceName,
						0, "", ExistingInputTable.m_szValidFrom, ExistingInputTable.m_szValidUntil);
				for (RepoInputField ImportedInputField : ImportedInputFields) {
					traceLine(String.format("Field '%s' [%s], Type %d (%d, %d)",
							ImportedInputField.m_szFieldName,
							ImportedInputField.m_szAdabasName,
							ImportedInputField.m_nFieldType,
							ImportedInputField.m_nFieldLen,
							ImportedInputField.m_nFieldScale));
					boolean bFieldFound = false;
					boolean bFieldPropertyChanged = false;
					for (RepoInputField ExistingInputField : ExistingInputFields) {
						// Fields are matched on the Adabas name. Only the first match counts
						// because of the break below.
						if (ImportedInputField.m_szAdabasName.equals(ExistingInputField.m_szAdabasName)) {
							bFieldFound = true;
							
							// Field already exists, so compare metadata
							if ((ImportedInputField.m_nFieldType != ExistingInputField.m_nFieldType) &&
									bIgnoreTypeChange &&
									(ImportedInputField.m_nFieldLen == ExistingInputField.m_nFieldLen) &&
									(ImportedInputField.m_nFieldPrecision == ExistingInputField.m_nFieldPrecision) &&
									(ImportedInputField.m_nFieldScale == ExistingInputField.m_nFieldScale)) {
								// In this case assume no change was done, even if only the type has changed
								traceLine(String.format(" Only the type has changed (%d -> %d), but option 'No type change for existing fields' was activated. Considering field as unchanged!",
										ExistingInputField.m_nFieldType, ImportedInputField.m_nFieldType));
							} else {
								if (ImportedInputField.m_nFieldType == ExistingInputField.m_nFieldType &&
										ImportedInputField.m_nFieldLen == ExistingInputField.m_nFieldLen &&
										ImportedInputField.m_nFieldPrecision == ExistingInputField.m_nFieldPrecision &&
										ImportedInputField.m_nFieldScale == ExistingInputField.m_nFieldScale)
								{
									// Same properties, so only the active flag may have changed
									boolean bImportedFieldUsed = (ImportedInputField.m_szFieldActive.charAt(0) != 'N') ? true : false;
									boolean bExistingFieldUsed = (ExistingInputField.m_szFieldActive.charAt(0) != 'N') ? true : false;
									if (bImportedFieldUsed != bExistingFieldUsed)
										bFieldPropertyChanged = true;
								} else {
									// Field property changed
									bFieldPropertyChanged = true;
								}
							}
							if (bFieldPropertyChanged)
								ChangedInputFields.add(ImportedInputField);
							break;
						}
					}
					if (!bFieldFound) {
						// Found a new field
						traceLine(String.format("Found a new field '%s' [%s]", ImportedInputField.m_szFieldName, ImportedInputField.m_szAdabasName));
						NewInputFields.add(ImportedInputField);
					}
					// Only new or changed imported fields mark the table changed. An existing
					// field absent from the import does not.
					if (!bFieldFound || bFieldPropertyChanged) {
						bTableChanged = true;
					}
				}

				if (bTableChanged) {
					RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
					// These flags start true and are cleared only when open or start fails, so the
					// close steps below run only for what was opened.
					boolean bTransactionStarted = true;
					boolean bRepositoryOpened = true;
					traceLine("Changes in table found!");

					// Lock the repository
					RCRS.m_nRc = LockRepository(IRS);

					// Open the repository and start the transaction
					ReturnStruct RS = RepoAccess.repositoryOpen();
					RCRS.m_nRc = (int) RS.lErrCode;
					if (RCRS.m_nRc != 0) {
						IRS.m_nRc = 50;
						IRS.m_szErrMsg = String.format("Error opening repository: %d (0x%08X), '%s'.", RCRS.m_nRc, RCRS.m_nRc, RS.szErrMsg);
						traceLine(IRS.m_szErrMsg);
						bRepositoryOpened = false;
					}

					// From here each step runs only while RCRS.m_nRc is 0. The first failure skips
					// the rest, and transactionEnd then receives false.
					if (RCRS.m_nRc == 0) {
						RS = RepoAccess.transactionStart();
						RCRS.m_nRc = (int) RS.lErrCode;
						if (RCRS.m_nRc != 0) {
							IRS.m_nRc = 100;
							IRS.m_szErrMsg = String.format("Error starting transaction: %d (0x%08X), '%s'.", RCRS.m_nRc, RCRS.m_nRc, RS.szErrMsg);
							traceLine(IRS.m_szErrMsg);
							bTransactionStarted = false;
						}
					}

					// Terminate existing input table
					if (RCRS.m_nRc == 0) {
						traceLine(String.format("Terminating input table '%s'", ExistingInputTable.m_szSourceName));
						RepoInputTable TerminatedInputTable = ExistingInputTable.clone();;
						// The old version ends just before szNow, where the copy begins, so the
						// two versions do not share that timestamp.
						TerminatedInputTable.m_szValidUntil = DecreaseByMicro(szNow);
						RCRS = RepoInputTable.change(ExistingInputTable, TerminatedInputTable, false, false);
						traceLine(String.format("Terminated input table, RC=%d", RCRS.m_nRc));
						if (RCRS.m_nRc == 0)
							IRS.m_TerminatedInputTables.add(TerminatedInputTable);
					}

					// Copy input table
					if (RCRS.m_nRc == 0) {
						traceLine(String.format("Copying input table '%s'", ExistingInputTable.m_szSourceName));
						RepoInputTable CopiedInputTable = ExistingInputTable.clone();;
						CopiedInputTable.m_szValidFrom = szNow;
						RCRS = RepoInputTable.change(null, CopiedInputTable, false, false);
						traceLine(String.format("Copied input table, RC=%d", RCRS.m_nRc));
						if (RCRS.m_nRc == 0)
							IRS.m_InputTables.add(CopiedInputTable);
					}

					// Copy Adabas LF
					if (RCRS.m_nRc == 0) {
						ArrayList<RepoInputTableAdaLF> ExistingInputTableAdaLFs = RepoInputTableAdaLF.get(ExistingInputTable.m_szGroupId,
								ExistingInputTable.m_szSourceName, ExistingInputTable.m_szValidFrom, null);
						if (ExistingInputTableAdaLFs != null && ExistingInputTableAdaLFs.size() > 0) {
							RepoInputTableAdaLF ExistingInputTableAdaLF = ExistingInputTableAdaLFs.get(0);
							// The fetched row is reused as the new version, open-ended from szNow.
							ExistingInputTableAdaLF.m_szValidFrom = szNow;
							ExistingInputTableAdaLF.m_szValidUntil = "9999-99-99-99.99.99.999999";
							
							String szAdabasLF = colData.m_szSecondaryInfo;
							// Normalize line ends and turn them into separators
							szAdabasLF = szAdabasLF.replace("\r\n", "\n\n");		// Change \r\n to \n\n
							szAdabasLF = szAdabasLF.replace("\n\n", "\n");			// De-duplicate \n
							szAdabasLF = szAdabasLF.replace("\n", ";");				// Change \n to ;

							ExistingInputTableAdaLF.m_szAdabasLF = szAdabasLF;
							RCRS = RepoInputTableAdaLF.change(null, ExistingInputTableAdaLF, false, false);
							traceLine(String.format("Copied input table ADALF, RC=%d", RCRS.m_nRc));
						}
					}
					
					// Copy input fields
					if (RCRS.m_nRc == 0) {
						for (RepoInputField ExistingInputField : ExistingInputFields) {
							traceLine(String.format("Copying input field '%s'", ExistingInputField.m_szFieldName));
							RepoInputField CopiedInputField = ExistingInputField.clone();
							CopiedInputField.m_szValidFrom = szNow;

							// Apply changed properties if necessary
							if (ChangedInputFields != null) {
								for (RepoInputField ChangedInputField : ChangedInputFields) {
									if (CopiedInputField.m_szFieldName.equals(ChangedInputField.m_szFieldName)) {
										char cActive1 = (CopiedInputField.m_szFieldActive.charAt(0) == 'N') ? 'N' : 'Y';
										char cActive2 = (ChangedInputField.m_szFieldActive.charAt(0) == 'N') ? 'N' : 'Y';
										traceLine(String.format(" input field has changed: type %d -> %d, len %d -> %d, prec %d -> %d, scale %d -> %d, act %c -> %c",
												CopiedInputField.m_nFieldType, ChangedInputField.m_nFieldType,
												CopiedInputField.m_nFieldLen, ChangedInputField.m_nFieldLen,
												CopiedInputField.m_nFieldPrecision, ChangedInputField.m_nFieldPrecision,
												CopiedInputField.m_nFieldScale, ChangedInputField.m_nFieldScale,
												cActive1, cActive2));
										CopiedInputField.m_nFieldType = ChangedInputField.m_nFieldType;
										CopiedInputField.m_nFieldLen = ChangedInputField.m_nFieldLen;
										CopiedInputField.m_nFieldPrecision = ChangedInputField.m_nFieldPrecision;
										CopiedInputField.m_nFieldScale = ChangedInputField.m_nFieldScale;
										CopiedInputField.m_szFieldActive = ChangedInputField.m_szFieldActive;
									}
								}
							}
							RCRS = RepoInputField.change(null, CopiedInputField, false, false, false);
							traceLine(String.format("Copied input field, RC=%d", RCRS.m_nRc));
							// Counted for every existing field, so new fields are numbered after
							// all of them.
							nExistingFieldEntries++;

							// Copy input field tables if required
							if (RCRS.m_nRc == 0 && ExistingInputField.m_szWithInTable.length() > 0) {
								// Wrapping the name in ';' keeps "T1" from matching inside
								// ";T10;".
								String szSearchFor = ";" + ExistingInputField.m_szWithInTable + ";";
								if (szAlreadyCreatedInputFieldTables.indexOf(szSearchFor) == -1) {
									traceLine(String.format("Copying input field table '%s'", ExistingInputField.m_szWithInTable));
									ArrayList<RepoInputFieldTable> ExistingInputFieldTables = RepoInputFieldTable.get(ExistingInputTable.m_szGroupId,
											ExistingInputTable.m_szSourceType, ExistingInputTable.m_szSourceName, 0,
											ExistingInputField.m_szWithInTable, ExistingInputField.m_szValidFrom, DecreaseByMicro(szNow));
									if (ExistingInputFieldTables != null && ExistingInputFieldTables.size() > 0) {
										RepoInputFieldTable InputFieldTable = ExistingInputFieldTables.get(0);
										RepoInputFieldTable CopiedInputFieldTable = InputFieldTable.clone();
										CopiedInputFieldTable.m_szValidFrom = szNow;
										CopiedInputFieldTable.m_szValidUntil = "9999-99-99-99.99.99.999999";
										RCRS = RepoInputFieldTable.change(null, CopiedInputFieldTable, false, false);
										traceLine(String.format("Copied input field table, RC=%d", RCRS.m_nRc));
										// Recorded only when a table was actually copied. The
										// standard output path receives this list.
										szAlreadyCreatedInputFieldTables += ";" + ExistingInputField.m_szWithInTable + ";";
									}
								}
							}
						}
					}
					
					// Create new input fields
					if (RCRS.m_nRc == 0 && NewInputFields.size() > 0) {
						int nAddedFields = 0;

						traceLine("Creating new input fields");
						for (RepoInputField NewInputField : NewInputFields) {
							traceLine(String.format(" field name: %s", NewInputField.m_szFieldName));
							traceLine(String.format(" field info: type %d, len %d, scale %d",
									NewInputField.m_nFieldType, NewInputField.m_nFieldLen, NewInputField.m_nFieldScale));
							NewInputField.m_szGroupId = ExistingInputTable.m_szGroupId;
							NewInputField.m_szSourceType = ExistingInputTable.m_szSourceType;
							NewInputField.m_szSourceName = ExistingInputTable.m_szSourceName;
							// Example: with 5 existing fields, the new fields get sequence 6, 7, 8
							// and so on.
							NewInputField.m_nFieldSequence = nExistingFieldEntries + nAddedFields + 1;
							NewInputField.m_szValidFrom = szNow;
							NewInputField.m_szValidUntil = "9999-99-99-99.99.99.999999";
							traceLine(String.format("Creating input field '%s'", NewInputField.m_szFieldName));
							RCRS = RepoInputField.change(null, NewInputField, false, false, false);
							traceLine(String.format("Created input field, RC=%d", RCRS.m_nRc));
							if (RCRS.m_nRc != 0)
								break;
							nAddedFields++;
						}
					}
						
					// Create new input field tables
					if (RCRS.m_nRc == 0 && Table.m_InputFieldTables.size() > 0) {
						ArrayList<RepoInputFieldTable> ExistingInputFieldTables = RepoInputFieldTable.get(ExistingInputTable.m_szGroupId,
								ExistingInputTable.m_szSourceType, ExistingInputTable.m_szSourceName, 0,
								"", ExistingInputTable.m_szValidFrom, null);
						// New field tables are numbered after all existing ones. Example: 3
						// existing give 4, 5, and so on.
						int nTableSequence = ExistingInputFieldTables.size() + 1;
						for (RepoInputFieldTable InputFieldTable : Table.m_InputFieldTables) {
							boolean bAlreadyExists = false;
							if (ExistingInputFieldTables != null && ExistingInputFieldTables.size() > 0) {
								for (RepoInputFieldTable ExistingInputFieldTable : ExistingInputFieldTables) {
									if (InputFieldTable.m_szTableName.equals(ExistingInputFieldTable.m_szTableName)) {
										bAlreadyExists = true;
										break;
									}
								}
							}
							if (!bAlreadyExists) {
								traceLine(String.format("Creating input field table '%s'", InputFieldTable.m_szTableName));
								InputFieldTable.m_szGroupId = ExistingInputTable.m_szGroupId;
								InputFieldTable.m_szSourceType = ExistingInputTable.m_szSourceType;
								InputFieldTable.m_szSourceName = ExistingInputTable.m_szSourceName;
								InputFieldTable.m_szValidFrom = szNow;
								InputFieldTable.m_szValidUntil = "9999-99-99-99.99.99.999999";
								InputFieldTable.m_nTableSequence = nTableSequence++;
								// A table with no parent is hung under the input table itself.
								if (InputFieldTable.m_szSubTableOf.length() == 0)
									InputFieldTable.m_szSubTableOf = ExistingInputTable.m_szSourceName;
								RCRS = RepoInputFieldTable.change(null, InputFieldTable, false, false);
								traceLine(String.format("Created input field table, RC=%d", RCRS.m_nRc));
								if (RCRS.m_nRc != 0)
									break;
							}
						}
					}

					// Create new output objects for all output targets linked to the existing input table
					if (RCRS.m_nRc == 0 &&
							m_ImportProps.getProperty("ObjectsToCreate", "").contains("O")) {
						ArrayList<String> UsedOutputTargets = new ArrayList<String>();
						ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage.get(ExistingInputTable.m_szGroupId,
								ExistingInputTable.m_szSourceType, ExistingInputTable.m_szSourceName, "", "", "", "", ExistingInputTable.m_szValidFrom, "");
						if (Linkages != null && Linkages.size() > 0) {
							// Get the output target names and put them in a unique list
							for (RepoReplicationLinkage Linkage : Linkages) {
								// Several linkages can share a target, and each target is handled
								// once.
								if (!UsedOutputTargets.contains(Linkage.m_szOutputTargetName)) {
									UsedOutputTargets.add(Linkage.m_szOutputTargetName);
								}
							}
							Linkages.clear();
						}
						for (String szCurrentOutputTargetName : UsedOutputTargets) {
							// For all existing linkages, calculate properties for output table creation
							m_ImportProps.setProperty("OutputTarget", szCurrentOutputTargetName);
							String szOutputTargetType = RepoOutputTarget.getTypeFromName(szGroupId, szCurrentOutputTargetName, szNow);
							traceLine(String.format("Handling output objects for output target '%s'",
									szCurrentOutputTargetName));
							boolean bIsRDBSTarget;
							boolean bIsBDJSTarget;
							String szPgArray = m_ImportProps.getProperty("OutputObject_PostgresArrayTypes");
							// For PostgreSQL the array option is derived from the existing
							// linkages and overrides the configured value. Several different
							// output tables give "N". One table gives "Y" only if one of its
							// output fields sits in a sub-table. With no linkages found, the
							// configured value stays.
							if (szOutputTargetType.equals("POSTGRESQL")) {
								// For Postgres do special handling for possible array types
								Linkages = RepoReplicationLinkage.get(ExistingInputTable.m_szGroupId,
										ExistingInputTable.m_szSourceType, ExistingInputTable.m_szSourceName, szCurrentOutputTargetName,
										"", "", "", ExistingInputTable.m_szValidFrom, "");
								if (Linkages != null && Linkages.size() > 0) {
									boolean bMultiple = false;
									String szOutputTable = "";
									String szValidFrom = "";

									// Same output table name for all existing linkages?
									for (RepoReplicationLinkage Linkage : Linkages) {
										if (szOutputTable.length() <= 0) {
											szOutputTable += Linkage.m_szOutputTableName;
											szValidFrom += Linkage.m_szOutputValidFrom;
										} else {
											if (!szOutputTable.equals(Linkage.m_szOutputTableName)) {
												bMultiple = true;
												break;
											}
										}
									}
									Linkages.clear();

									// Determine special option only if only one output table is used
									if (bMultiple) {
										szPgArray = "N";
									} else {
										ArrayList<RepoOutputField> OutputFields = RepoOutputField.get(ExistingInputTable.m_szGroupId,
												szCurrentOutputTargetName, szOutputTable, 0, "", szValidFrom, "");
										boolean bSubTablesUsed = false;
										if (OutputFields != null && OutputFields.size() > 0) {
											for (RepoOutputField OutputField : OutputFields) {
												if (OutputField.m_szWithInTable.length() > 0) {
													bSubTablesUsed = true;
													break;
												}
											}
											OutputFields.clear();
										}
										szPgArray = (bSubTablesUsed) ? "Y" : "N";
									}
								}

							}
							bIsRDBSTarget = RepoOutputTarget.isRDBSTarget(szGroupId, szOutputTargetType,
									szCurrentOutputTargetName, szNow);
							bIsBDJSTarget = RepoOutputTarget.isBigdataJsonOrAvroTarget(szGroupId, szOutputTargetType,
									szCurrentOutputTargetName, szNow);
							// Order of precedence: PostgreSQL array handling, then relational
							// targets that are not big-data JSON/Avro, then all other targets.
							if (szPgArray != null && szPgArray.toUpperCase().equals("Y")) {
								// Handle output objects for PostgreSQL Array Types
								createAdabasReimportOutputObjectsPostgresArrayTypes(IRS, RCRS, szNow, Table,
										ExistingInputFields, ChangedInputFields, NewInputFields, RemovedInputFields);
							} else if (bIsRDBSTarget && !bIsBDJSTarget) {
								// Handle standard output objects
								createAdabasReimportOutputObjectsStandard(IRS, RCRS, szNow, Table, ExistingInputFields,
										ChangedInputFields, NewInputFields, RemovedInputFields,
										szAlreadyCreatedInputFieldTables);
							} else {
								// Handle output objects for all other targets
								if (TableHost == null) {
									// The target type must be set before the structure is read
									// again, because this second read is taken for the host-target
									// layout.
									m_ImportProps.setProperty("OutputTargetType", szOutputTargetType);
									getStructureForAdabasReimport();
									// Read only once and reused for every later target of this
									// kind.
									TableHost = new ImportTableStructure("", "", false, 'T', 0L, 0L);
									nRc = IHA.GetList_TableStructure(colData, TableHost);
									if (nRc != 0) {
										IRS.m_nRc = 257;
										IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)", nRc, nRc);
										traceLine(IRS.m_szErrMsg);
										RCRS.m_nRc = IRS.m_nRc;
										// Leaves the loop over output targets. Setting RCRS.m_nRc
										// makes the transaction end with false.
										break;
									}
								}
								createAdabasReimportOutputObjectsHostTarget(IRS, RCRS, szNow, TableHost,
										ExistingInputFields, ChangedInputFields, NewInputFields, RemovedInputFields);
							}
						}
					}		// END if objects shall be created

					// Close the transaction and the repository
					if (bTransactionStarted) {
						// Passes true only when every step above returned 0. This call's code then
						// replaces RCRS.m_nRc.
						RS = RepoAccess.transactionEnd(RCRS.m_nRc == 0);
						RCRS.m_nRc = (int) RS.lErrCode;
						if (RCRS.m_nRc != 0) {
							IRS.m_nRc = 101;
							IRS.m_szErrMsg = String.format("Error ending transaction: %d (0x%08X), '%s'.",
									RCRS.m_nRc, RCRS.m_nRc, RS.szErrMsg);
							traceLine(IRS.m_szErrMsg);
						}
					}
					if (bRepositoryOpened) {
						RS = RepoAccess.repositoryClose();
						RCRS.m_nRc = (int) RS.lErrCode;
						if (RCRS.m_nRc != 0) {
							IRS.m_nRc = 51;
							IRS.m_szErrMsg = String.format("Error closing repository: %d (0x%08X), '%s'.",
									RCRS.m_nRc, RCRS.m_nRc, RS.szErrMsg);
							traceLine(IRS.m_szErrMsg);
						}
					}
					
					// Unlock the repository in any case
					UnlockRepository(IRS);
				} else {
					// No table changed!
					traceLine("No changes in table found!");
					// Code 1 means no change. The result then holds only the imported table, not
					// the existing one.
					IRS.m_nRc = 1;
					IRS.m_InputTables.clear();
					IRS.m_InputTables.add(ImportedInputTable);
				}
			} else {
				traceLine("No result for reimport process!");
			}

			// Runs whenever the first structure read succeeded, whether or not anything changed.
			m_ImportProps.setProperty("NoNullableChange", "N");		// reset the flag
		}
	}

	/**
	 * For a re-import: create new output objects for additional
	 * fields (and adapt type and length if they have changed)
	 * 
	 * @param IRS Return information of the import run
	 * @param RCRS Return code and message
	 * @param szNow Timestamp of the re-import
	 * @param Table Table info structure
	 * @param ExistingInputFields Input fields that have already been there before the re-import
	 * @param ChangedInputFields Input fields that have changes type or length
	 * @param NewInputFields The new input fields
	 * @param RemovedInputFields Input fields that were removed
	 * @param szAlreadyCreatedInputFieldTables List of input field tables that were already created during the
	 *        re-import of additional fields
	 */
	void createAdabasReimportOutputObjectsStandard(ImportResultStruct IRS,
	                                               RepoChangeReturnStruct RCRS,
	                                               String szNow,
	                                               ImportTableStructure Table,
	                                               ArrayList<RepoInputField> ExistingInputFields,
	                                               ArrayList<RepoInputField> ChangedInputFields,
	                                               ArrayList<RepoInputField> NewInputFields,
	                                               ArrayList<RepoInputField> RemovedInputFields,
	                                               String szAlreadyCreatedInputFieldTables) {
		
		String szGroupId = m_ImportProps.getProperty("GroupId");
		
		String szLetterCase = m_ImportProps.getProperty("OutputObject_LetterCase");
		
		// The collected data is stored as an object rather than a string, so it is read with
		// get(); Properties.getProperty() returns null for any value that is not a String.
		AdabasCollectedData colData =
			(AdabasCollectedData)
			m_ImportProps.get("HostAdabas_CollectedData");
		
		// Source type, source name and valid-from of the original input table are the keys for
		// every linkage lookup below.
		RepoInputTable ExistingInputTable = colData.m_AdabasReimportOriginal;

		// Nothing is done unless the incoming return code is 0. Reassigning RCRS below only
		// changes the local reference. Each later step checks its rc, so the first failed write
		// stops further writes.
		if(RCRS.m_nRc == 0) {
		
			// if objects must be created at all
			
			if(m_ImportProps.getProperty("ObjectsToCreate", "").contains("O")) {
				
				// "O" in ObjectsToCreate enables output objects and "R" enables linkages. A
				// missing property means neither.
				String szCurrentOutputTargetName = m_ImportProps.getProperty("OutputTarget");
				
				// An empty output target skips all output objects.
				if(szCurrentOutputTargetName.length() > 0) {
					
					String szOutputTargetName = szCurrentOutputTargetName;
					
					// Find the replication linkages of the ORIGINAL INPUT TABLE for the
					// chosen output target
					
					RepoOutputTable MainOutputTable = null;
					
					traceLine("Handling output objects");
					
					ArrayList<RepoReplicationLinkage> Linkages =
						RepoReplicationLinkage.get(szGroupId,
						                           ExistingInputTable.m_szSourceType,
						                           ExistingInputTable.m_szSourceName,
						                           szOutputTargetName,
						                           "",
						                           "",
						                           "",
						                           ExistingInputTable.m_szValidFrom,
						                           "");
					
					if((Linkages != null) && (Linkages.size() > 0)) {
						
						// Several linkages (one per field) point at the same output table version,
						// so each table version is processed once. Keys are kept as
						// ";group.target.table(from-until);", for example ";G.T.EMP(F-U);". The
						// ";" on both sides stops "EMP" from matching inside "EMP2".
						String szOutputTablesAlreadyHandled = "";
						
						// Determine the output tables that we need to process
						
						for(RepoReplicationLinkage Linkage : Linkages) {
							
							if((Linkage.m_szOutputTargetName.length() > 0) && (Linkage.m_szOutputTableName.length() > 0)) {
								
								String szNeedle = String.format(";%s.%s.%s(%s-%s);",
								                                Linkage.m_szGroupId,
								                                Linkage.m_szOutputTargetName,
								                                Linkage.m_szOutputTableName,
								                                Linkage.m_szOutputValidFrom,
								                                Linkage.m_szOutputValidUntil);
								
								if(szOutputTablesAlreadyHandled.indexOf(szNeedle) == -1) {
									
									boolean bOutputTableStillNeeded = true;
									
									// We will create a new output table only if this is a normal table OR
									// if it is a table for an Adabas periodic group or multiple-value field
									// for which we receive some new fields
									
									// If this is an input field table for the output table and the input
									// fields for that field table have not changed
									
									boolean bTabIndFieldFound = false;
									boolean bLinksToExistingInputFieldTable = true;
									
									// Looks for *TABIND linkages that point at exactly the same
									// output table version as the current linkage.
									for(RepoReplicationLinkage Run : Linkages) {
										
										if(Run.m_szOutputTargetName.equals(Linkage.m_szOutputTargetName) &&
										   Run.m_szOutputTableName.equals(Linkage.m_szOutputTableName) &&
										   Run.m_szOutputValidFrom.equals(Linkage.m_szOutputValidFrom) &&
										   Run.m_szOutputValidUntil.equals(Linkage.m_szOutputValidUntil) &&
										   (Run.m_szInputFieldName.indexOf("*TABIND=") == 0)) {
											
											// Found an Adabas *TABIND field
											
											bTabIndFieldFound = true;
											
											int nPos2 = Run.m_szInputFieldName.lastIndexOf("*");
											
											if(nPos2 == -1)
												continue;
											
											// The field table name is the text after the last '*'
											// in the input field name.
											String szInputFieldTableName = Run.m_szInputFieldName.substring(nPos2 + 1);
											
											String szInputNeedle = new StringBuilder()
											                           .append(";")
											                           .append(szInputFieldTableName)
											                           .append(";")
											                           .toString();
											
											// szAlreadyCreatedInputFieldTables must be non-null
											// and hold entries of the form ";NAME;". One *TABIND
											// table missing from it is enough to skip this output
											// table.
											if(szAlreadyCreatedInputFieldTables.indexOf(szInputNeedle) == -1) {
												
												// The new fields dont fit into the existing input field structure
												
												bLinksToExistingInputFieldTable = false;
												break;
											}
										}
									}
									
									// Tables with no *TABIND linkage are always copied. Tables
									// with one are copied only when every field table they refer
									// to was already created during this re-import.
									if(bTabIndFieldFound && !bLinksToExistingInputFieldTable)
										bOutputTableStillNeeded = false;

									if(bOutputTableStillNeeded) {
										
										// Find the original output table
										
										ArrayList<RepoOutputTable> OrigOutputTables =
											RepoOutputTable.get(Linkage.m_szGroupId,
											                    Linkage.m_szOutputTargetName,
											                    Linkage.m_szOutputTableName,
											                    Linkage.m_szOutputValidFrom);
										
										// Only the first table found is used. If none is found,
										// nothing is terminated or copied for this linkage.
										if((OrigOutputTables != null) && (OrigOutputTables.size() > 0)) {
											
											RepoOutputTable OrigOutputTable = OrigOutputTables.get(0);
											
											// Terminate the old table
											
											traceLine(String.format("Terminating output table '%s'",
											                        OrigOutputTable.m_szOutputTable));
											
											// The old version ends at DecreaseByMicro(szNow) and
											// the copy starts at szNow, so the two versions never
											// share a validity timestamp. The original is cloned,
											// not modified, because change() receives both the old
											// and the new state.
											RepoOutputTable TerminatedOutputTable = OrigOutputTable.clone();
											TerminatedOutputTable.m_szValidUntil = DecreaseByMicro(szNow);
											
											RCRS = RepoOutputTable.change(OrigOutputTable,
											                              TerminatedOutputTable,
											                              false,
											                              false);
											
											traceLine(String.format("Terminated output table, RC=%d",
											                        RCRS.m_nRc));
											// Only successfully written objects are reported in
											// IRS.
											if(RCRS.m_nRc == 0)
												IRS.m_TerminatedOutputTables.add(TerminatedOutputTable);
											
											// Create a new table
											
											if(RCRS.m_nRc == 0) {
												
												traceLine(String.format("Copying output table '%s'",
												                        OrigOutputTable.m_szOutputTable));
												
												RepoOutputTable CopiedOutputTable = OrigOutputTable.clone();
												CopiedOutputTable.m_szValidFrom = szNow;
												CopiedOutputTable.m_szValidUntil = "9999-99-99-99.99.99.999999";
												
												// Unlike the termination above, no original object
												// is passed, so the copy is written as a separate
												// new version.
												RCRS = RepoOutputTable.change(null,
												                              CopiedOutputTable,
												                              false,
												                              false);
												
												traceLine(String.format("Copied output table, RC=%d",
												                        RCRS.m_nRc));
												if(RCRS.m_nRc == 0)
													IRS.m_OutputTables.add(CopiedOutputTable);
											}
											
											// Copy the replication rule

											if(RCRS.m_nRc == 0) {
												
												// The rule is looked up with the original table's
												// ValidFrom, i.e. the version that was just
												// terminated.
												ArrayList<RepoReplicationRule> OrigRules = 
													RepoReplicationRule.get(szGroupId,
													                        "",
													                        "",
													                        OrigOutputTable.m_szOutputTargetName,
													                        OrigOutputTable.m_szOutputTable,
													                        "",
													                        OrigOutputTable.m_szValidFrom);
												
												// A missing rule is not an error; copying continues
												// with the fields.
												if((OrigRules != null) && (OrigRules.size() > 0)) {
													
													RepoReplicationRule OrigRule = OrigRules.get(0);
													RepoReplicationRule CopiedRule = OrigRule.clone();
													if(CopiedRule != null) {
														
														traceLine("Copying replication rule");
														
														CopiedRule.m_szInputValidFrom = szNow;
														CopiedRule.m_szInputValidUntil = "9999-99-99-99.99.99.999999";
														CopiedRule.m_szOutputValidFrom = szNow;
														CopiedRule.m_szOutputValidUntil = "9999-99-99-99.99.99.999999";
														
														RCRS = RepoReplicationRule.change(null, CopiedRule, false, false);
														
														traceLine(String.format("Copied replication rule, RC=%d",
														                        RCRS.m_nRc));
													}
												}
											}
											
											// The fields read are those of the old version, valid
											// from its start until just before szNow.
											if(RCRS.m_nRc == 0) {
												
												// Copy all output fields for it
												
												ArrayList<RepoOutputField> OutputFields =
													RepoOutputField.get(szGroupId,
													                    OrigOutputTable.m_szOutputTargetName,
													                    OrigOutputTable.m_szOutputTable,
													                    0,
													                    "",
													                    OrigOutputTable.m_szValidFrom,
													                    DecreaseByMicro(szNow));
												
												// Field tables shared by several fields are copied
												// only once per output table. The list is reset for
												// every output table.
												String szAlreadyCreatedOutputFieldTables = "";
												
												Iterator<RepoOutputField> iterator = OutputFields.iterator();
												
												// Copying stops at the first field whose write
												// fails.
												while((RCRS.m_nRc == 0) && iterator.hasNext()) {
													
													RepoOutputField OutputField = iterator.next();
													
													// Was the field removed?

													boolean bFieldWasRemoved = false;
													
													// Leaving the labelled block stops checking further
													// removed fields once one linkage is found. An
													// output field linked to any removed input field is
													// not copied.
													lab2:
													if(RemovedInputFields != null) {
														
														for(RepoInputField RemovedInputField : RemovedInputFields) {
															
															// One repository query is made for every pair of
															// removed input field and output field.
															ArrayList<RepoReplicationLinkage> FieldLinkages =
																RepoReplicationLinkage.get
																	(RemovedInputField.m_szGroupId,
																	 RemovedInputField.m_szSourceType,
																	 RemovedInputField.m_szSourceName,
																	 OutputField.m_szOutputTargetName,
																	 OutputField.m_szOutputTableName,
																	 RemovedInputField.m_szFieldName,
																	 OutputField.m_szOutputFieldName,
																	 ExistingInputTable.m_szValidFrom,
																	 OrigOutputTable.m_szValidFrom);
															
															if((FieldLinkages != null) && (FieldLinkages.size() > 0)) {
																
																// Found a linkage to a removed input field - the
																// output field is not copied
																
																traceLine(String.format("Output field '%s' was removed",
																                        OutputField.m_szOutputFieldName));
																
																bFieldWasRemoved = true;
																break lab2;
															}
														}
													}

													if(!bFieldWasRemoved) {
														
														RepoOutputField CopiedOutputField = OutputField.clone();
														
														traceLine(String.format("Copying output field '%s'",
														                        OutputField.m_szOutputFieldName));
														
														CopiedOutputField.m_szValidFrom = szNow;
														CopiedOutputField.m_szValidUntil = "9999-99-99-99.99.99.999999";

														// Is there a replication linkage defined for the changed input field?
														
														if(ChangedInputFields != null) {
															
															// No break follows a match, so if several changed
															// input fields link to the same output field, the
															// last match decides the attributes.
															for(RepoInputField ChangedInputField : ChangedInputFields) {
																
																ArrayList<RepoReplicationLinkage> FieldLinkages =
																	RepoReplicationLinkage.get
																		(ChangedInputField.m_szGroupId,
																		 ChangedInputField.m_szSourceType,
																		 ChangedInputField.m_szSourceName,
																		 OutputField.m_szOutputTargetName,
																		 OutputField.m_szOutputTableName,
																		 ChangedInputField.m_szFieldName,
																		 OutputField.m_szOutputFieldName,
																		 ExistingInputTable.m_szValidFrom,
																		 OrigOutputTable.m_szValidFrom);
																
																if((FieldLinkages != null) && (FieldLinkages.size() > 0)) {
																	
																	// Found a linkage - change the type, length etc. for
																	// the new output field accordingly, i.e. take the
																	// same attributes as provided for the input field
																	// during import
																	
																	RepoReplicationLinkage FieldLinkage = FieldLinkages.get(0);
																	
																	// Attributes are taken from the first imported
																	// output field with the linkage's output field name.
																	ArrayList<RepoOutputField> ImportedOutputFields =
																		Table.m_ObjectStructure.m_OutputFields;
																	
																	for(RepoOutputField ImportedOutputField : ImportedOutputFields) {
																		
																		String szFieldName = ImportedOutputField.m_szOutputFieldName;
																		
																		if(szFieldName.equals(FieldLinkage.m_szOutputFieldName)) {

																			// Found - set type, length etc. according to
																			// the imported input field's attributes
																			
																			CopiedOutputField.m_nFieldType = ImportedOutputField.m_nFieldType;
																			CopiedOutputField.m_nFieldLen = ImportedOutputField.m_nFieldLen;
																			CopiedOutputField.m_nFieldScale = ImportedOutputField.m_nFieldScale;
																			CopiedOutputField.m_szFieldActive = ImportedOutputField.m_szFieldActive;

																			// Each adjustment receives the field as the previous
																			// one left it, so the type seen by
																			// ChangeTypeBecauseOfScale already includes the
																			// target-specific changes.
																			ResizeAndTypeChange(CopiedOutputField);
																			ChangeOracleType(CopiedOutputField);
																			ChangePostgreSQLType(CopiedOutputField);
																			ChangeTypeBecauseOfScale(CopiedOutputField);
																			
																			traceLine(String.format(
																				" output field has changed: type %d -> %d, len %d -> %d, scale %d -> %d, act %s -> %s",
																				OutputField.m_nFieldType,
																				CopiedOutputField.m_nFieldType,
																				OutputField.m_nFieldLen,
																				CopiedOutputField.m_nFieldLen,
																				OutputField.m_nFieldScale,
																				CopiedOutputField.m_nFieldScale,
																				OutputField.m_szFieldActive,
																				CopiedOutputField.m_szFieldActive));
																			break;
																		}
																	}
																}
															}
														}

														RCRS = RepoOutputField.change(null,
														                              CopiedOutputField,
														                              false,
														                              false,
														                              false);
														
														traceLine(String.format("Copied output field, RC=%d",
														                        RCRS.m_nRc));
														
														// A field with m_szWithInTable belongs to a field
														// table, which is copied together with its first
														// field.
														if((RCRS.m_nRc == 0) && (OutputField.m_szWithInTable.length() > 0)) {
															
															// This is a field table
															
															// Check if we already created this one
															
															String szSearchFor = new StringBuilder()
															                         .append(";")
															                         .append(OutputField.m_szWithInTable)
															                         .append(";")
															                         .toString();
															
															if(szAlreadyCreatedOutputFieldTables.indexOf(szSearchFor) == -1) {
																
																// Copy the output field table

																traceLine(String.format("Copying output field table '%s'",
																                        OutputField.m_szWithInTable));
																
																// The field table is looked up with the old field's
																// own validity.
																ArrayList<RepoOutputFieldTable> OutputFieldTables =
																	RepoOutputFieldTable.get(szGroupId,
																	                         OutputField.m_szOutputTargetName,
																	                         OutputField.m_szOutputTableName,
																	                         0,
																	                         OutputField.m_szWithInTable,
																	                         OutputField.m_szValidFrom,
																	                         OutputField.m_szValidUntil);

																if((OutputFieldTables != null) && (OutputFieldTables.size() > 0)) {
																	
																	RepoOutputFieldTable OutputFieldTable = OutputFieldTables.get(0);
																	RepoOutputFieldTable CopiedOutputFieldTable = OutputFieldTable.clone();
																	
																	CopiedOutputFieldTable.m_szValidFrom = szNow;
																	CopiedOutputFieldTable.m_szValidUntil = "9999-99-99-99.99.99.999999";
																	
																	RCRS = RepoOutputFieldTable.change(null,
																	                                   CopiedOutputFieldTable,
																	                                   false,
																	                                   false);
																	
																	traceLine(String.format("Copied output field table, RC=%d",
																	                        RCRS.m_nRc));
																	
																	// Only a field table that was found is recorded. If
																	// its write failed, the loop stops anyway because of
																	// the rc.
																	szAlreadyCreatedOutputFieldTables += ";" +
																	                                     OutputField.m_szWithInTable +
																	                                     ";";
																}
															}
														} // For output field tables
														else {
															
															// A field outside of a field table belongs to the main table
															
															if(MainOutputTable == null) {
																
																// Only the first output table with a field outside a
																// field table sets MainOutputTable. This clone is
																// never written in this method. Its name and field
																// count are used for the new fields and the
																// subtables.
																MainOutputTable = OrigOutputTable.clone();
																MainOutputTable.m_szValidFrom = szNow;
															}
														}
														
														// Copy the replication linkage

														if((RCRS.m_nRc == 0) &&
														   (m_ImportProps.getProperty("ObjectsToCreate", "").contains("R"))) {
															
															// The first linkage for this output field name is
															// copied, whatever its input field is.
															ArrayList<RepoReplicationLinkage> OrigLinkages =
																RepoReplicationLinkage.get(
																	szGroupId,
																	ExistingInputTable.m_szSourceType,
																	ExistingInputTable.m_szSourceName,
																	OrigOutputTable.m_szOutputTargetName,
																	OrigOutputTable.m_szOutputTable,
																	"",
																	CopiedOutputField.m_szOutputFieldName,
																	ExistingInputTable.m_szValidFrom,
																	OrigOutputTable.m_szValidFrom);
															
															if((OrigLinkages != null) && (OrigLinkages.size() > 0)) {
																
																RepoReplicationLinkage OrigLinkage = OrigLinkages.get(0);
																
																traceLine(String.format("Copying replication linkage '%s' -> '%s'",
																                        OrigLinkage.m_szInputFieldName,
																                        OrigLinkage.m_szOutputFieldName));

																RepoReplicationLinkage CopyLinkage = OrigLinkage.clone();
																if(CopyLinkage != null) {
																	
																	CopyLinkage.m_szInputValidFrom = szNow;
																	CopyLinkage.m_szInputValidUntil = "9999-99-99-99.99.99.999999";
																	CopyLinkage.m_szOutputValidFrom = szNow;
																	CopyLinkage.m_szOutputValidUntil = "9999-99-99-99.99.99.999999";
																	
																	RCRS = RepoReplicationLinkage.change(null, CopyLinkage, false, false);
																	
																	traceLine(String.format("Copied replication linkage, RC=%d",
																	                        RCRS.m_nRc));
																}
															}
														}
													}
												}
											}
										}
										
										// The key is recorded only when the table was needed, even
										// if no original table was found, so the remaining
										// linkages of the same table version skip it.
										szOutputTablesAlreadyHandled += szNeedle;
									}
								} // Already created/handled this one, ignore
							}
						}
						
						// Successfully copied the output table's definition. Now add the newly added fields
						// to that table

						if((RCRS.m_nRc == 0) && (NewInputFields.size() > 0)) {
							
							// All new fields go into MainOutputTable, after every existing output
							// table has been copied. NewInputFields must not be null here, unlike
							// the other field lists.
							int nAddedFields = 0;
							int nFieldsInTableSoFar = 0;
							
							if(MainOutputTable != null)
								nFieldsInTableSoFar = RepoOutputTable.getNumberOfFields(MainOutputTable);
							
							traceLine("Creating new output fields");
							
							ArrayList<RepoOutputField>        ImportedOutputFields =
								Table.m_ObjectStructure.m_OutputFields;
							ArrayList<RepoReplicationLinkage> ImportedLinkages =
								Table.m_ObjectStructure.m_Linkages;

							for(RepoInputField NewInputField : NewInputFields) {
								
								// Find the new output field that goes with it
								
								for(RepoOutputField ImportedOutputField : ImportedOutputFields) {
									
									if(NewInputField.m_szFieldName.equals(ImportedOutputField.m_szOutputFieldName)) {
										
										// Copy the output field

										String szOutputFieldName = ImportedOutputField.m_szOutputFieldName;
										
										// The uncorrected name is kept because the imported
										// linkages at 570 still use it; correction and letter case
										// may change szOutputFieldName.
										String szOutputFieldNameOrig = szOutputFieldName;
										
										String szOutputTableName = MainOutputTable.m_szOutputTable;
										
										// "ISN" keeps its name and is not passed to
										// correctOutputFieldname.
										if(!szOutputFieldName.equals("ISN"))
											szOutputFieldName = correctOutputFieldname(m_ImportProps,
											                                           szOutputFieldName);
										
										// Only "L" and "U" change the case. A null or any other
										// value leaves names unchanged. The table name is cased
										// too, so it matches what the linkage refers to.
										if(szLetterCase != null) {
											
											if(szLetterCase.equals("L")) {
												
												szOutputFieldName = szOutputFieldName.toLowerCase();
												szOutputTableName = szOutputTableName.toLowerCase();
											} else if(szLetterCase.equals("U")) {
												
												szOutputFieldName = szOutputFieldName.toUpperCase();
												szOutputTableName = szOutputTableName.toUpperCase();
											}
										}

										RepoOutputField NewOutputField = ImportedOutputField.clone();
										
										NewOutputField.m_szGroupId = szGroupId;
										NewOutputField.m_szOutputTargetName = szOutputTargetName;
										NewOutputField.m_szOutputTableName = szOutputTableName;
										// Numbering continues after the existing fields. For
										// example, with 12 fields already present, the third new
										// field gets 12 + 2 + 1 = 15.
										NewOutputField.m_nOutputFieldSeq = nFieldsInTableSoFar + nAddedFields + 1;
										NewOutputField.m_szOutputFieldName = szOutputFieldName;
										NewOutputField.m_szValidFrom = szNow;
										NewOutputField.m_szValidUntil = "9999-99-99-99.99.99.999999";
										// New fields get CCSID 0 and no WithInTable, so they
										// belong to the main table rather than to a field table.
										NewOutputField.m_nFieldCCSID = 0;
										NewOutputField.m_szWithInTable = "";
										
										traceLine(String.format("Creating output field '%s'",
										                        NewOutputField.m_szOutputFieldName));
										
										RCRS = RepoOutputField.change(null,
										                              NewOutputField,
										                              false,
										                              false,
										                              false);
										
										traceLine(String.format("Created output field, RC=%d",
										                        RCRS.m_nRc));
										
										nAddedFields++;
										
										// Copy the replication linkage

										if((RCRS.m_nRc == 0) &&
										   (m_ImportProps.getProperty("ObjectsToCreate", "").contains("R"))) {
											
											// Every imported linkage with this output field name
											// is created, not only the first.
											for(RepoReplicationLinkage ImportedLinkage : ImportedLinkages) {

												if(szOutputFieldNameOrig.equals(ImportedLinkage.m_szOutputFieldName)) {
													
													RepoReplicationLinkage NewLinkage =
														ImportedLinkage.clone();
													
													NewLinkage.m_szGroupId = szGroupId;
													NewLinkage.m_szInputSourceType =
														NewInputField.m_szSourceType;
													NewLinkage.m_szInputSourceName =
														NewInputField.m_szSourceName;
													NewLinkage.m_szOutputTargetName =
														szOutputTargetName;
													NewLinkage.m_szOutputTableName =
														szOutputTableName;
													NewLinkage.m_szInputFieldName =
														NewInputField.m_szFieldName;
													NewLinkage.m_szOutputFieldName =
														szOutputFieldName;
													NewLinkage.m_szInputValidFrom = szNow;
													NewLinkage.m_szInputValidUntil = "9999-99-99-99.99.99.999999";
													NewLinkage.m_szOutputValidFrom = szNow;
													NewLinkage.m_szOutputValidUntil = "9999-99-99-99.99.99.999999";
													// All linkages created in this method use conversion
													// type 1.
													NewLinkage.m_nConvertProcType = 1;

													traceLine(String.format("Creating replication linkage '%s' -> '%s'",
													                        NewLinkage.m_szInputFieldName,
													                        NewLinkage.m_szOutputFieldName));

													RCRS = RepoReplicationLinkage.change(null, NewLinkage, false, false);
													
													traceLine(String.format("Created replication linkage, RC=%d",
													                        RCRS.m_nRc));
												}
											} // Each linkage from import
										} // Copy replication linkage
										
										// This break leaves only the search over imported fields.
										// The loop over NewInputFields goes on.
										if(RCRS.m_nRc != 0)
											break;
									}
								} // Looking for correct new field to create
							}
						}
						
						if(RCRS.m_nRc == 0) {
							
							// Now create the subtables
							
							ArrayList<ImportSubTableStructure> ImportedSubStructures =
								Table.m_ObjectStructure.m_OutputSubTables;
							
							if(ImportedSubStructures != null) {
								
								// The subtable names are prefixed with the main table's name
								
								traceLine("Creating subtables...");
								
								// Subtable names are built as main table + "_" + prefix + imported
								// name, e.g. "EMP", "V_" and "ADDR" give "EMP_V_ADDR", and the
								// letter case rule is applied afterwards.
								String szVirtTablePrefix =
									getImportPropertyString("OutputObject_SubtablePrefix");
								
								// The first: set "SupEmptyRowIns" correctly

								for (ImportSubTableStructure sub : ImportedSubStructures) {

									// A subtable gets SupEmptyRowIns "N" when some other imported
									// subtable names it in m_szKeyConstraintTo, i.e. it has a
									// subtable of its own, and "V" otherwise. This loop must run
									// before the names are rewritten further down, because it
									// compares the original, unprefixed table names.
									RepoOutputTable subOut = sub.m_OutputTable;

									// Default
									subOut.m_szSupEmptyRowIns = "V";

									for (ImportSubTableStructure run : ImportedSubStructures) {

										RepoOutputTable runOut = run.m_OutputTable;

										if (runOut.m_szKeyConstraintTo.equals(subOut.m_szOutputTable)) {

											// It has a subtable
											subOut.m_szSupEmptyRowIns = "N";
											break;
										}
									}
								}
								
								// Copy the keys to the subtables
								
								IdmsCopyKeysToSubTables(Table,
								                        MainOutputTable,
								                        Table.m_ObjectStructure.m_OutputFields);
								
								// The keys were already copied to the subtables above, while they
								// still had their imported names.
								for(ImportSubTableStructure ImportedSubStructure : ImportedSubStructures) {
									
									// SubOutputTable has the *original* name
									
									RepoOutputTable SubOutputTable = ImportedSubStructure.m_OutputTable;
									
									ArrayList<RepoOutputField>        SubOutputFields = ImportedSubStructure.m_OutputFields;
									ArrayList<RepoReplicationLinkage> SubLinkages = ImportedSubStructure.m_Linkages;

									String szOutputTableName = new StringBuilder()
									                               .append(MainOutputTable.m_szOutputTable)
									                               .append("_")
									                               .append(szVirtTablePrefix)
									                               .append(SubOutputTable.m_szOutputTable)
									                               .toString();

									if(szLetterCase != null) {
										
										if(szLetterCase.equals("L")) {
											
											szOutputTableName = szOutputTableName.toLowerCase();
										} else if(szLetterCase.equals("U")) {
											
											szOutputTableName = szOutputTableName.toUpperCase();
										}
									}

									// An existing version valid from szNow up to the open end
									// means the subtable is only extended. The table itself is not
									// written again.
									ArrayList<RepoOutputTable> ExistingOutputTables =
										RepoOutputTable.get(szGroupId,
										                    szOutputTargetName,
										                    szOutputTableName,
										                    szNow,
										                    "9999-99-99-99.99.99.999999");
									
									if((ExistingOutputTables != null) && (ExistingOutputTables.size() > 0)) {
										
										// Subtable already exists
										
										// Add new fields only to existing output table structure
										
										// Determine # of fields to get the number for the new fields
										
										ArrayList<RepoOutputField> ExistingOutputFields =
											RepoOutputField.getKfOnly(szGroupId,
											                          szOutputTargetName,
											                          szOutputTableName,
											                          0,
											                          "",
											                          szNow,
											                          "9999-99-99-99.99.99.999999");
										
										for(RepoOutputField SubOutputField : SubOutputFields) {
											
											boolean bFieldAlreadyExists = false;
											
											// Existing field names are stored corrected and cased,
											// so the new name is prepared the same way before it
											// is compared.
											String szOutputFieldName = correctOutputFieldname(SubOutputField.m_szOutputFieldName);
											
											if(szLetterCase != null) {
												
												if(szLetterCase.equals("L")) {
													
													szOutputFieldName = szOutputFieldName.toLowerCase();
												} else if(szLetterCase.equals("U")) {
													
													szOutputFieldName = szOutputFieldName.toUpperCase();
												}
											}

											for(RepoOutputField ExistingOutputField : ExistingOutputFields) {

												if(ExistingOutputField.m_szOutputFieldName.equals(szOutputFieldName)) {

													bFieldAlreadyExists = true;
													break;
												}
											}
											
											if(bFieldAlreadyExists)
												continue;
											
											int nOutFieldSeq = ExistingOutputFields.size();

											// The imported field objects are modified and written
											// in place, not cloned.
											SubOutputField.m_szGroupId = szGroupId;
											SubOutputField.m_szOutputTargetName = szOutputTargetName;
											SubOutputField.m_szOutputTableName = szOutputTableName;
											SubOutputField.m_szValidFrom = szNow;
											SubOutputField.m_szValidUntil = "9999-99-99-99.99.99.999999";
											SubOutputField.m_nOutputFieldSeq = ++nOutFieldSeq;
											SubOutputField.m_szOutputFieldName = szOutputFieldName;
											
											traceLine(String.format("Creating output field '%s' for already existing subtable '%s'",
											                        SubOutputField.m_szOutputFieldName,
											                        szOutputTableName));
											
											RCRS = RepoOutputField.change(null,
											                              SubOutputField,
											                              false,
											                              false,
											                              false);
											
											traceLine(String.format("Created output field, RC=%d",
											                        RCRS.m_nRc));
											
											if(RCRS.m_nRc != 0)
												break;

											for(RepoReplicationLinkage SubLinkage : SubLinkages) {

												// Via a loop, search for the correct SubLinkage in the list
												
												if(!SubLinkage.m_szOutputFieldName.equals(szOutputFieldName))
													continue;
												
												// Create linkage here
												
												SubLinkage.m_szGroupId = szGroupId;
												SubLinkage.m_szInputSourceType =
													ExistingInputTable.m_szSourceType;
												SubLinkage.m_szInputSourceName =
													ExistingInputTable.m_szSourceName;
												SubLinkage.m_szOutputTargetName =
													szOutputTargetName;
												SubLinkage.m_szOutputTableName =
													szOutputTableName;
												SubLinkage.m_szInputValidFrom = szNow;
												SubLinkage.m_szOutputValidUntil = "9999-99-99-99.99.99.999999";
												SubLinkage.m_szOutputValidFrom = szNow;
												SubLinkage.m_szInputValidUntil = "9999-99-99-99.99.99.999999";
												SubLinkage.m_szOutputFieldName = szOutputFieldName;
												SubLinkage.m_nConvertProcType = 1;

												traceLine(String.format("Creating replication linkage '%s' -> '%s' for already existing subtable '%s'",
												                        SubLinkage.m_szInputFieldName,
												                        SubLinkage.m_szOutputFieldName,
												                        szOutputTableName));
												
												RCRS = RepoReplicationLinkage.change(null,
												                                     SubLinkage,
												                                     false,
												                                     false);
												
												traceLine(String.format("Created replication linkage, RC=%d",
												                        RCRS.m_nRc));
												
												break;
											}
											
											if(RCRS.m_nRc != 0)
												break;
										}
										
										// Returning leaves the whole method, not only this
										// subtable.
										if(RCRS.m_nRc != 0)
											return;
										
										// The existing subtable is not created again.
										continue;
									} // Table already exists
									
									// Create it
									
									traceLine(String.format("Creating output table '%s'", SubOutputTable.m_szOutputTable));
									
									// This is called before the subtable's group, target and name
									// are overwritten below, so it sees the imported, unprefixed
									// subtable name.
									createOracleNestedTables(MainOutputTable,
									                         SubOutputTable,
									                         ImportedSubStructure.m_ParentOutputTable);
									
									SubOutputTable.m_szGroupId = szGroupId;
									SubOutputTable.m_szOutputTargetName = szOutputTargetName;
									SubOutputTable.m_szOutputTable = szOutputTableName;
									SubOutputTable.m_szValidFrom = szNow;
									SubOutputTable.m_szValidUntil = "9999-99-99-99.99.99.999999";
									// Subtables inherit both CCSIDs from the main table.
									SubOutputTable.m_nDefaultCCSID = MainOutputTable.m_nDefaultCCSID;
									SubOutputTable.m_nDblDefaultCCSID = MainOutputTable.m_nDblDefaultCCSID;
									
									// The key list is corrected like the field names and cased at
									// 845, so it keeps matching the stored field names.
									SubOutputTable.m_szUniqueKeyFields =
										correctOutputFieldnameList(SubOutputTable.m_szUniqueKeyFields);
									
									// A non-empty key constraint names a parent subtable and gets
									// the same main-table prefix as at 666, e.g. "ADDR" becomes
									// "EMP_V_ADDR". An empty one makes the main table the parent.
									if(SubOutputTable.m_szKeyConstraintTo.length() > 0)
										SubOutputTable.m_szKeyConstraintTo =
											new StringBuilder()
												.append(MainOutputTable.m_szOutputTable)
												.append("_")
												.append(szVirtTablePrefix)
												.append(SubOutputTable.m_szKeyConstraintTo)
												.toString();
									else
										SubOutputTable.m_szKeyConstraintTo =
											MainOutputTable.m_szOutputTable;

									if(szLetterCase != null) {
										
										if(szLetterCase.equals("L")) {
											
											SubOutputTable.m_szUniqueKeyFields = SubOutputTable.m_szUniqueKeyFields.toLowerCase();
											SubOutputTable.m_szKeyConstraintTo = SubOutputTable.m_szKeyConstraintTo.toLowerCase();
										} else if(szLetterCase.equals("U")) {
											
											SubOutputTable.m_szUniqueKeyFields = SubOutputTable.m_szUniqueKeyFields.toUpperCase();
											SubOutputTable.m_szKeyConstraintTo = SubOutputTable.m_szKeyConstraintTo.toUpperCase();
										}
									}
									
									RCRS = RepoOutputTable.change(null,
									                              SubOutputTable,
									                              false,
									                              false);
									
									// On failure the method returns before the trace line, so a
									// failed subtable is not traced here.
									if(RCRS.m_nRc != 0)
										return;

									traceLine(String.format("Created subtable, RC=%d",
									                        RCRS.m_nRc));
									
									IRS.m_OutputTables.add(SubOutputTable);

									// Fields of a newly created subtable are numbered from 1 in
									// import order.
									int nOutFieldSeq = 0;
									
									for(RepoOutputField SubOutputField : SubOutputFields) {
										
										SubOutputField.m_szGroupId = SubOutputTable.m_szGroupId;
										SubOutputField.m_szOutputTargetName = SubOutputTable.m_szOutputTargetName;
										SubOutputField.m_szOutputTableName = SubOutputTable.m_szOutputTable;
										SubOutputField.m_szValidFrom = SubOutputTable.m_szValidFrom;
										SubOutputField.m_szValidUntil = SubOutputTable.m_szValidUntil;
										
										SubOutputField.m_nOutputFieldSeq = ++nOutFieldSeq;
										
										SubOutputField.m_szOutputFieldName = correctOutputFieldname(SubOutputField.m_szOutputFieldName);
										
										if(szLetterCase != null) {
											
											if(szLetterCase.equals("L")) {
												
												SubOutputField.m_szOutputFieldName = SubOutputField.m_szOutputFieldName.toLowerCase();
											} else if(szLetterCase.equals("U")) {
												
												SubOutputField.m_szOutputFieldName = SubOutputField.m_szOutputFieldName.toUpperCase();
											}
										}
										
										traceLine(String.format("Creating output field '%s'", SubOutputField.m_szOutputFieldName));
										
										RCRS = RepoOutputField.change(null, SubOutputField, false, false, false);
										
										traceLine(String.format("Created output field, RC=%d", RCRS.m_nRc));
										if(RCRS.m_nRc != 0)
											break;
									}

									if(RCRS.m_nRc != 0)
										return;

									// Linkages

									for(RepoReplicationLinkage SubLinkage : SubLinkages) {
										
										String szOutputFieldName = SubLinkage.m_szOutputFieldName;
										
										szOutputFieldName = correctOutputFieldname(szOutputFieldName);
										
										if(szLetterCase != null) {
											
											if(szLetterCase.equals("L")) {
												
												szOutputFieldName = szOutputFieldName.toLowerCase();
											} else if(szLetterCase.equals("U")) {
												
												szOutputFieldName = szOutputFieldName.toUpperCase();
											}
										}
										
										// Check if this linkage already exists
										
										ArrayList<RepoReplicationLinkage> ExistingLinkages =
											RepoReplicationLinkage.get(
												SubOutputTable.m_szGroupId,
												ExistingInputTable.m_szSourceType,
												ExistingInputTable.m_szSourceName,
												SubOutputTable.m_szOutputTargetName,
												SubOutputTable.m_szOutputTable,
												SubLinkage.m_szInputFieldName,
												szOutputFieldName,
												szNow,
												SubOutputTable.m_szValidFrom);
										
										// A linkage that already exists for this input and output
										// field is skipped, so running the step again does not
										// create duplicates.
										if((ExistingLinkages != null) && (ExistingLinkages.size() > 0)) {
											
											// Ignore, already exists 
											ExistingLinkages.clear();
											continue;
										}

										SubLinkage.m_szGroupId = SubOutputTable.m_szGroupId;
										SubLinkage.m_szInputSourceType =
											ExistingInputTable.m_szSourceType;
										SubLinkage.m_szInputSourceName =
											ExistingInputTable.m_szSourceName;
										SubLinkage.m_szOutputTargetName =
											SubOutputTable.m_szOutputTargetName;
										SubLinkage.m_szOutputTableName =
											SubOutputTable.m_szOutputTable;
										SubLinkage.m_szInputValidFrom = szNow;
										SubLinkage.m_szOutputValidUntil = "9999-99-99-99.99.99.999999";
										// The linkage takes over the subtable's validity on the
										// output side. The input side starts at szNow.
										SubLinkage.m_szOutputValidFrom = SubOutputTable.m_szValidFrom;
										SubLinkage.m_szInputValidUntil = SubOutputTable.m_szValidUntil;
										SubLinkage.m_szOutputFieldName = szOutputFieldName;
										SubLinkage.m_nConvertProcType = 1;

										traceLine(String.format("Creating replication linkage '%s' -> '%s'",
										                        SubLinkage.m_szInputFieldName,
										                        szOutputFieldName));
										
										RCRS = RepoReplicationLinkage.change(null, SubLinkage, false, false);
										
										traceLine(String.format("Created replication linkage, RC=%d", RCRS.m_nRc));
										
										if(RCRS.m_nRc != 0)
											break;
									}
									
									if(RCRS.m_nRc != 0)
										return;
								}
							}
						}
					}
				}
			}
		}
	}

    /**
     * On an Adabas reimport, puts a new version, valid from szNow, in place of each output table
     * linked to the current output target. The old version is terminated, and the table, its first
     * rule, its fields, field tables and linkages are copied. Fields linked to removed input
     * fields are left out, and fields linked to changed ones take the imported definition.
     * Afterwards output fields, PG:DIMS array tables and linkages are created for new input
     * fields. RCRS carries the result of the last write.
     */
    void createAdabasReimportOutputObjectsPostgresArrayTypes(ImportResultStruct IRS,
                                                             RepoChangeReturnStruct RCRS,
                                                             String               szNow,
                                                             ImportTableStructure Table,
                                                             ArrayList<RepoInputField> ExistingInputFields,
                                                             ArrayList<RepoInputField> ChangedInputFields,
                                                             ArrayList<RepoInputField> NewInputFields,
                                                             ArrayList<RepoInputField> RemovedInputFields)
    {
      RepoOutputTable           OrigOutputTable        = null;
      RepoOutputTable           CopiedOutputTable      = null;
      RepoOutputField           OutputField            = null;
      RepoOutputField           CopiedOutputField      = null;
      RepoOutputFieldTable      OutputFieldTable       = null;
      RepoOutputFieldTable      CopiedOutputFieldTable = null;
      RepoReplicationRule       OrigRule               = null;
      RepoReplicationRule       CopiedRule             = null;
      RepoReplicationLinkage    OrigLinkage            = null;
      RepoReplicationLinkage    CopyLinkage            = null;
      RepoReplicationLinkage    FieldLinkage           = null;
      ArrayList<RepoOutputField> OutputFields;
      ArrayList<RepoReplicationLinkage> ImportedLinkages;
      ArrayList<RepoOutputField> ImportedOutputFields;
      ArrayList<RepoOutputTable> OrigOutputTables;
      ArrayList<RepoOutputFieldTable> OutputFieldTables;
      ArrayList<RepoReplicationLinkage> FieldLinkages;
      ArrayList<RepoReplicationLinkage> OrigLinkages;
      ArrayList<RepoReplicationLinkage> Linkages;
      ArrayList<RepoReplicationRule> OrigRules;
      String                    szGroupId              = m_ImportProps.getProperty("GroupId");
      AdabasCollectedData       colData                = (AdabasCollectedData)
                                                         m_ImportProps.get("HostAdabas_CollectedData");
      // Its source type, name and valid-from key all linkage lookups below.
      RepoInputTable            ExistingInputTable     = colData.m_AdabasReimportOriginal;
      RepoOutputTable           MainOutputTable        = null;
    
      // Does nothing if an earlier step already reported an error.
      if (RCRS.m_nRc != 0)
      {
          return;
      }
      // Output objects are handled only when ObjectsToCreate contains "O".
      if (m_ImportProps.getProperty("ObjectsToCreate", "").contains("O") == false)
      {
          return;
      }
      String szCurrentOutputTargetName = m_ImportProps.getProperty("OutputTarget");
      // An empty output target leaves nothing to reimport.
      if (szCurrentOutputTargetName.length() == 0)
          return;
    
      String szOutputTargetName = szCurrentOutputTargetName;
    
      int nOutputFieldTablesCreated = 0;
      traceLine("Handling output objects");
      
      // All linkages of the existing input table version. Output target, table and fields are left
      // blank so that every target is returned.
      Linkages = RepoReplicationLinkage.get(szGroupId,
                                            ExistingInputTable.m_szSourceType,
                                            ExistingInputTable.m_szSourceName,
                                            "",
                                            "",
                                            "",
                                            "",
                                            ExistingInputTable.m_szValidFrom,
                                            "");
      // Without existing linkages there are no output objects to carry over.
      if (Linkages == null || Linkages.size() <= 0)
          return;
      
      String szOutputTablesAlreadyHandled = "";
      
      for (RepoReplicationLinkage OrigLinkage2 : Linkages)
      {
          // Skips linkages without an output side and those for other output targets.
          if (OrigLinkage2.m_szOutputTargetName.length() <= 0)
              continue;
          if (OrigLinkage2.m_szOutputTableName.length() <= 0)
              continue;
          if (szCurrentOutputTargetName.equals(OrigLinkage2.m_szOutputTargetName) == false)
              continue;

          // The key names one output table version, delimited by ';' on both sides. Group G,
          // target T, table X, valid from F, valid until U gives ";G.T.X(F-U);". The delimiters
          // stop one key from matching inside a longer name.
          String szNeedle = String.format(";%s.%s.%s(%s-%s);",
                                          OrigLinkage2.m_szGroupId,
                                          OrigLinkage2.m_szOutputTargetName,
                                          OrigLinkage2.m_szOutputTableName,
                                          OrigLinkage2.m_szOutputValidFrom,
                                          OrigLinkage2.m_szOutputValidUntil); 
          if (szOutputTargetName.length() == 0)
              szOutputTargetName = OrigLinkage2.m_szOutputTargetName;

          if (szOutputTablesAlreadyHandled.indexOf(szNeedle) != -1)
              continue;
          
          OrigOutputTables = RepoOutputTable.get
          (
              OrigLinkage2.m_szGroupId,
              OrigLinkage2.m_szOutputTargetName,
              OrigLinkage2.m_szOutputTableName,
              OrigLinkage2.m_szOutputValidFrom
          );
          if (OrigOutputTables != null && OrigOutputTables.size() > 0)
          {
              // Only the first matching output table version is used.
              OrigOutputTable = OrigOutputTables.get(0);
			  
              //
              // Terminate original output table
              //
              traceLine(String.format("Terminating output table '%s'", OrigOutputTable.m_szOutputTable));
              CopiedOutputTable = OrigOutputTable.clone();
              // The original version ends just before szNow, the start of its copy below, so the
              // old and new validity ranges do not overlap.
              CopiedOutputTable.m_szValidUntil  = DecreaseByMicro(szNow);

              RCRS = RepoOutputTable.change(OrigOutputTable,
                                            CopiedOutputTable,
                                            false,
                                            false);
              traceLine(String.format("Terminated output table, RC=%d",
                                      RCRS.m_nRc));
			  
              // Each step runs only if the previous write succeeded. RCRS is overwritten by every
              // write, so one failure skips all later steps for this table.
              if (RCRS.m_nRc == 0)
              {
                  //
                  // Copy relevant stuff from original output table
                  //
                  //
                  // First: the output table itself
                  //
                  traceLine(String.format("Copying output table '%s'",
                                          OrigOutputTable.m_szOutputTable));
                  CopiedOutputTable = OrigOutputTable.clone();
                  CopiedOutputTable.m_szValidFrom   = szNow;
                  // The open-ended valid-until value used for every new version written in this
                  // method.
                  CopiedOutputTable.m_szValidUntil  = "9999-99-99-99.99.99.999999";

                  RCRS = RepoOutputTable.change(null,
                                                CopiedOutputTable,
                                                false,
                                                false);
                  traceLine(String.format("Copied output table, RC=%d",
                                          RCRS.m_nRc));
              }

              if (RCRS.m_nRc == 0)
              {
                  //
                  // Second: the replication rules
                  //
                  OrigRules = RepoReplicationRule.get(szGroupId,
                                                      "",
                                                      "",
                                                      OrigOutputTable.m_szOutputTargetName,
                                                      OrigOutputTable.m_szOutputTable,
                                                      "",
                                                      OrigOutputTable.m_szValidFrom);
                  // Only the first rule found is copied. When none exists, RCRS keeps the result
                  // of the table copy.
                  if (OrigRules != null && OrigRules.size() > 0)
                  {
                      OrigRule = OrigRules.get(0);
                      CopiedRule = OrigRule.clone();

                      if (CopiedRule != null)
                      {
                          traceLine("Copying replication rule");
                          CopiedRule.m_szInputValidFrom    = szNow;
                          CopiedRule.m_szInputValidUntil   = "9999-99-99-99.99.99.999999";
                          CopiedRule.m_szOutputValidFrom   = szNow;
                          CopiedRule.m_szOutputValidUntil  = "9999-99-99-99.99.99.999999";

                          RCRS = RepoReplicationRule.change(null,
                                                            CopiedRule,
                                                            false,
                                                            false);
                          traceLine(String.format("Copied replication rule, RC=%d",
                                                  RCRS.m_nRc));
                      }
                  }
              }

              if (RCRS.m_nRc == 0)
              {
                  //
                  // Third: the output fields
                  //
                  OutputFields = RepoOutputField.get(szGroupId,
                                                     OrigOutputTable.m_szOutputTargetName,
                                                     OrigOutputTable.m_szOutputTable,
                                                     0,
                                                     "",
                                                     OrigOutputTable.m_szValidFrom,
                                                     DecreaseByMicro(szNow));
                  nOutputFieldTablesCreated = 0;
                  for (Iterator<RepoOutputField> iterator1 = OutputFields.iterator(); iterator1.hasNext();)
                  {
                      OutputField = iterator1.next();
                      boolean bFieldWasRemoved = false;
                      if( RemovedInputFields != null )
                      {
                          for (Iterator<RepoInputField> iterator2 = RemovedInputFields.iterator(); iterator2.hasNext();)
                          {
                              RepoInputField RemovedInputField = iterator2.next();
                              // Any linkage between a removed input field and this output field
                              // marks the output field as removed. It is then not carried into the
                              // new version. The first match is enough.
                              ArrayList<RepoReplicationLinkage> FieldLinkages2 = RepoReplicationLinkage.get(RemovedInputField.m_szGroupId,
                                                                                                            RemovedInputField.m_szSourceType,
                                                                                                            RemovedInputField.m_szSourceName,
                                                                                                            OutputField.m_szOutputTargetName,
                                                                                                            OutputField.m_szOutputTableName,
                                                                                                            RemovedInputField.m_szFieldName,
                                                                                                            OutputField.m_szOutputFieldName,
                                                                                                            ExistingInputTable.m_szValidFrom,
                                                                                                            OrigOutputTable.m_szValidFrom);
                              
                              if( FieldLinkages2 != null && FieldLinkages2.size() > 0 )
                              {
                                  //
                                  // No need to copy output field, remove-flag is set
                                  //
                                  bFieldWasRemoved = true;
                                  traceLine(String.format("Output field '%s' was removed",
                                                          OutputField.m_szOutputFieldName));
                                  break;
                              }
                          }
                      }
                      if( bFieldWasRemoved == false )
                      {
                          CopiedOutputField = OutputField.clone();
                          CopiedOutputField.m_szValidFrom = szNow;
                          CopiedOutputField.m_szValidUntil  = "9999-99-99-99.99.99.999999";
		  
                          traceLine(String.format("Copying output field '%s'",
                                                  OutputField.m_szOutputFieldName));

                          if( ChangedInputFields != null )
                          {
                              for (Iterator<RepoInputField> iterator2 = ChangedInputFields.iterator(); iterator2.hasNext();)
                              {
                                  RepoInputField ChangedInputField = iterator2.next();
                                  // Every changed input field is checked. If more than one is
                                  // linked to this output field, the last matching one wins.
                                  FieldLinkages = RepoReplicationLinkage.get(ChangedInputField.m_szGroupId,
                                                                             ChangedInputField.m_szSourceType,
                                                                             ChangedInputField.m_szSourceName,
                                                                             OutputField.m_szOutputTargetName,
                                                                             OutputField.m_szOutputTableName,
                                                                             ChangedInputField.m_szFieldName,
                                                                             OutputField.m_szOutputFieldName,
                                                                             ExistingInputTable.m_szValidFrom,
                                                                             OrigOutputTable.m_szValidFrom);
                                  if (FieldLinkages != null && FieldLinkages.size() > 0)
                                  {
                                      FieldLinkage = FieldLinkages.get(0);
                                      ImportedOutputFields = Table.m_ObjectStructure.m_OutputFields;
                                      for (Iterator<RepoOutputField> iterator3 = ImportedOutputFields.iterator(); iterator3.hasNext();)
                                      {
                                          RepoOutputField ImportedOutputField = iterator3.next();
                                          if( ImportedOutputField.m_szOutputFieldName.equals(FieldLinkage.m_szOutputFieldName) )
                                          {
                                              // Definition attributes come from the freshly
                                              // imported structure. The type helpers then run in
                                              // this order on the same object, each seeing the
                                              // previous one's result.
                                              CopiedOutputField.m_nFieldType  = ImportedOutputField.m_nFieldType;
                                              CopiedOutputField.m_nFieldLen   = ImportedOutputField.m_nFieldLen;
                                              CopiedOutputField.m_nFieldScale = ImportedOutputField.m_nFieldScale;
                                              CopiedOutputField.m_szFieldActive = ImportedOutputField.m_szFieldActive;

                                              ResizeAndTypeChange(CopiedOutputField);
                                              ChangeOracleType(CopiedOutputField);
                                              ChangePostgreSQLType(CopiedOutputField);
                                              ChangeTypeBecauseOfScale(CopiedOutputField);
                                              
                                              // Logs old values from the original field against
                                              // the new values on the copy.
                                              traceLine(String.format
                                                        (
                                                          " output field has changed: type %d -> %d, len %d -> %d, scale %d -> %d, act %s -> %s",
                                                          OutputField.m_nFieldType,
                                                          CopiedOutputField.m_nFieldType,
                                                          OutputField.m_nFieldLen,
                                                          CopiedOutputField.m_nFieldLen,
                                                          OutputField.m_nFieldScale,
                                                          CopiedOutputField.m_nFieldScale,
                                                          OutputField.m_szFieldActive,
                                                          CopiedOutputField.m_szFieldActive
                                                        )
                                                       );
                                              break;
                                          }
                                      }
                                  }
                              }
                          }
                          RCRS = RepoOutputField.change(null,
                                                        CopiedOutputField,
                                                        false,
                                                        false, 
                                                        false);
                          traceLine(String.format("Copied output field, RC=%d",
                                                  RCRS.m_nRc));
		  
                          if (RCRS.m_nRc == 0 && OutputField.m_szWithInTable.length() > 0)
                          {
                              //
                              // 4th, the output field tables, only if the output field has
                              // the within table set
                              //
                              traceLine(String.format("Copying output field table '%s'",
                                                      OutputField.m_szWithInTable));
                              OutputFieldTables = RepoOutputFieldTable.get(szGroupId,
                                                                           OutputField.m_szOutputTargetName,
                                                                           OutputField.m_szOutputTableName,
                                                                           0,
                                                                           OutputField.m_szWithInTable,
                                                                           OutputField.m_szValidFrom,
                                                                           OutputField.m_szValidUntil);
                              // Walks the chain of nested field tables upwards. It starts at the
                              // field's within-table and follows m_szSubTableOf until the parent
                              // is the output table itself or a lookup returns nothing.
                              while (OutputFieldTables != null && OutputFieldTables.size() > 0)
                              {
                                  OutputFieldTable = OutputFieldTables.get(0);
                                  CopiedOutputFieldTable = OutputFieldTable.clone();
                                  CopiedOutputFieldTable.m_szValidFrom  = szNow;
                                  CopiedOutputFieldTable.m_szValidUntil = "9999-99-99-99.99.99.999999";
			  
                                  RCRS = RepoOutputFieldTable.change(null,
                                                                     CopiedOutputFieldTable,
                                                                     false,
                                                                     false);
                                  traceLine(String.format("Copied output field table, RC=%d",
                                                          RCRS.m_nRc));

                                  nOutputFieldTablesCreated++;
			  
                                  // Without this clear the loop would copy the same table forever
                                  // once the parent is the output table.
                                  OutputFieldTables.clear();
                                  if (CopiedOutputFieldTable.m_szSubTableOf.equals(OutputField.m_szOutputTableName) == false)
                                  {
                                      OutputFieldTables = RepoOutputFieldTable.get(szGroupId,
                                                                                   OutputField.m_szOutputTargetName,
                                                                                   OutputField.m_szOutputTableName,
                                                                                   0,
                                                                                   CopiedOutputFieldTable.m_szSubTableOf,
                                                                                   OutputField.m_szValidFrom,
                                                                                   OutputField.m_szValidUntil);
                                  }

                              }
                          }
                          else if (MainOutputTable == null)
                          {
                              MainOutputTable = OrigOutputTable.clone();
                              MainOutputTable.m_szValidFrom   = szNow;
                          }

                          // Linkages are copied only when ObjectsToCreate also contains "R".
                          if (RCRS.m_nRc == 0 && m_ImportProps.getProperty("ObjectsToCreate", "").contains("R"))
                          {
                              //
                              // 5th, load replication linkages for the new replication rule
                              // and the new input and output tables and create them
                              //
                              OrigLinkages = RepoReplicationLinkage.get(szGroupId,
                                                                        ExistingInputTable.m_szSourceType,
                                                                        ExistingInputTable.m_szSourceName,
                                                                        OrigOutputTable.m_szOutputTargetName,
                                                                        OrigOutputTable.m_szOutputTable,
                                                                        "",
                                                                        CopiedOutputField.m_szOutputFieldName,
                                                                        ExistingInputTable.m_szValidFrom,
                                                                        OrigOutputTable.m_szValidFrom );
                              if (OrigLinkages != null && OrigLinkages.size() > 0)
                              {
                                  OrigLinkage = OrigLinkages.get(0);
                                  traceLine(String.format("Copying replication linkage '%s' -> '%s'",
                                                          OrigLinkage.m_szInputFieldName,
                                                          OrigLinkage.m_szOutputFieldName));

                                  CopyLinkage = OrigLinkage.clone();
                                  if (CopyLinkage != null)
                                  {
                                      CopyLinkage.m_szInputValidFrom   = szNow;
                                      CopyLinkage.m_szInputValidUntil  = "9999-99-99-99.99.99.999999";
                                      CopyLinkage.m_szOutputValidFrom  = szNow;
                                      CopyLinkage.m_szOutputValidUntil = "9999-99-99-99.99.99.999999";
                                      RCRS = RepoReplicationLinkage.change(null,
                                                                           CopyLinkage,
                                                                           false,
                                                                           false);
                                      traceLine(String.format("Copied replication linkage, RC=%d",
                                                              RCRS.m_nRc));
                                  }
                              }
                          }
                      }

                      // Stops copying further fields of this table after the first failed write.
                      if (RCRS.m_nRc != 0)
                      {
                          break;
                      }
                  }

              }
          }
          // Appended even when the table was not found or a step failed, so every linkage to the
          // same table version is skipped afterwards.
          szOutputTablesAlreadyHandled += szNeedle;
      }
      
      // New fields are created only if copying the existing objects succeeded.
      if (RCRS.m_nRc == 0)
      {     
          if( NewInputFields.size() > 0 )
          {
              int nAddedFields = 0;
              int nFieldsInTableSoFar = 0;

              if( MainOutputTable != null )
              {
                  // Stays 0 when no main table was found, so numbering then starts at 1.
                  nFieldsInTableSoFar = RepoOutputTable.getNumberOfFields(MainOutputTable);
              }
          
              traceLine("Creating new output fields");
              RepoOutputField NewOutputField = null;
              ImportedOutputFields = Table.m_ObjectStructure.m_OutputFields;
              ImportedLinkages = Table.m_ObjectStructure.m_Linkages;
              String szLetterCase  = m_ImportProps.getProperty("OutputObject_LetterCase");
              // New field tables are numbered after the ones copied for the last handled output
              // table. After 3 copies the counter becomes 4, so the new tables get 4, 5, and so on
              // through the post-increment below.
              nOutputFieldTablesCreated++;
              for( RepoInputField NewInputField : NewInputFields )
              {
                  for (RepoOutputField ImportedOutputField : ImportedOutputFields)
                  {
                      // A new input field is matched to the imported output field of the same
                      // name, before any name correction.
                      if (NewInputField.m_szFieldName.equals(ImportedOutputField.m_szOutputFieldName))
                      {
                          String szOutputFieldName = ImportedOutputField.m_szOutputFieldName;
                          // The unaltered name is kept because the linkages in the imported
                          // structure refer to it. The name stored below may be corrected or
                          // case-changed.
                          String szOutputFieldNameOrig = szOutputFieldName;
                          String szOutputTableName = MainOutputTable.m_szOutputTable;
                            
                          // "ISN" is never passed through correctOutputFieldname.
                          if( szOutputFieldName.equals("ISN") == false )
                          {
                              szOutputFieldName = correctOutputFieldname(m_ImportProps, szOutputFieldName);
                          }
                          // Only "L" or "U" change the case, and then of both field and table
                          // name. Any other value, or none, leaves both as they are.
                          if( szLetterCase != null )
                          {            	
                              if( szLetterCase.equals("L") )
                              {
                                  szOutputFieldName = szOutputFieldName.toLowerCase();
                                  szOutputTableName = szOutputTableName.toLowerCase();
                              }
                              else if( szLetterCase.equals("U") )
                              {
                                  szOutputFieldName = szOutputFieldName.toUpperCase();
                                  szOutputTableName = szOutputTableName.toUpperCase();
                              }
                          }
                          String szWithinTable = ImportedOutputField.m_szWithInTable;
                          // PG:DIMS layout: "PG:DIMS", one digit giving the dimension count, one
                          // separator character, then one "max:" entry per dimension, then the
                          // table base name. For example "PG:DIMS2:10:5:ARR" gives 2 dimensions,
                          // maxima 10 and 5, and base name "ARR". The count must be a single
                          // digit, and each maximum must end with ':', or the substring calls
                          // throw.
                          if( szWithinTable.startsWith("PG:DIMS") )
                          {
                              int    nDim;
                              int    nPos;
                              //
                              // Strip "PG:DIMS" (7 chars)
                              //
                              szWithinTable = szWithinTable.substring(7);
                              String szDimensions = szWithinTable.substring(0,1);
                              int nDimensions = AgentCommunication.parseInt(szDimensions);
                              // Strip x:
                              szWithinTable = szWithinTable.substring(2);
                              // Holds at most 5 dimensions. A larger digit in the PG:DIMS string
                              // overruns this array in the loop below.
                              int[]    nMaxOccursPerDimension = new int[5];
                              nPos = 0;
                              for(nDim = 0; nDim < nDimensions; nDim ++)
                              {
                                  nPos = szWithinTable.indexOf(":");
                                  String szMaxOccurrence = szWithinTable.substring(0,nPos);
                                  nMaxOccursPerDimension[nDim] = AgentCommunication.parseInt(szMaxOccurrence);
                                  szWithinTable = szWithinTable.substring(nPos + 1);
                              }
                              
                              String szOutputFieldTableName = szWithinTable;
                              // Builds the tables from the highest dimension down to 1. Each _DIMn
                              // table is a sub-table of _DIM(n+1), and the highest one hangs off
                              // the output table. For "ARR" with 2 dimensions this writes ARR_DIM2
                              // (sub-table of the output table) and then ARR_DIM1 (sub-table of
                              // ARR_DIM2). The outer table therefore always gets the lower
                              // sequence number.
                              for( nDim = nDimensions; nDim > 0; nDim -- )
                              {
                                  String szTableName   = String.format("%s_DIM%d",
                                                                       szOutputFieldTableName,
                                                                       nDim );
                                  String szActOccursField   = String.format("%s_DIM%d_C",
                                                                            szOutputFieldTableName,
                                                                            nDim );
                                  String szSubTableOf  = String.format("%s_DIM%d",
                                                                       szOutputFieldTableName,
                                                                       nDim + 1 );
                                  // With exactly one dimension the suffix is dropped: table "ARR",
                                  // count field "ARR_C".
                                  if( nDim == 1 && nDimensions == 1 )
                                  {
                                      szTableName   = String.format("%s",   szOutputFieldTableName);
                                      szActOccursField   = String.format("%s_C", szOutputFieldTableName);
                                  }
                                  if( nDim == nDimensions )
                                  {
                                      szSubTableOf   = szOutputTableName;
                                  }
                                  OutputFieldTable = new RepoOutputFieldTable();
                                  OutputFieldTable.m_szGroupId           = szGroupId;
                                  OutputFieldTable.m_szOutputTargetName  = szOutputTargetName;
                                  OutputFieldTable.m_szOutputTableName   = szOutputTableName;
                                  OutputFieldTable.m_nTableSequence      = nOutputFieldTablesCreated++;
                                  OutputFieldTable.m_szValidFrom         = szNow;
                                  OutputFieldTable.m_szValidUntil        = "9999-99-99-99.99.99.999999";
                                  OutputFieldTable.m_szSubTableOf        = szSubTableOf;
                                  // Only the count field name goes through correctOutputFieldname;
                                  // the table names are used as built.
                                  OutputFieldTable.m_szActOccursField    = correctOutputFieldname(m_ImportProps, szActOccursField);
                                  // The k-th maximum in the string belongs to table _DIMk. In the
                                  // example, ARR_DIM2 gets 5 and ARR_DIM1 gets 10.
                                  OutputFieldTable.m_nMaxOccurs          = nMaxOccursPerDimension[nDim-1];
                                  OutputFieldTable.m_szTableName         = szTableName;

                                  RCRS = RepoOutputFieldTable.change(null,
                                                                     OutputFieldTable,
                                                                     false,
                                                                     false);
                                  if( RCRS.m_nRc != 0 )
                                  {
                                      break;
                                  }
                              }
                              // Skips creating the field when one of its tables could not be
                              // written.
                              if( RCRS.m_nRc != 0 )
                              {
                                  break;
                              }
                              // A multi-dimensional field lives in the innermost table, e.g.
                              // "ARR_DIM1". A one-dimensional field keeps the plain base name,
                              // matching the table created above.
                              if( nDimensions > 1 )
                              {
                                  szWithinTable = String.format("%s_DIM1", szWithinTable );
                              }
                          }
                          NewOutputField = ImportedOutputField.clone();
                          NewOutputField.m_szGroupId = szGroupId;
                          NewOutputField.m_szOutputTargetName = szOutputTargetName;
                          NewOutputField.m_szOutputTableName  = szOutputTableName;
                          // New fields are numbered after the fields already in the main table.
                          // With 12 existing fields, the third new field gets 12 + 2 + 1 = 15.
                          NewOutputField.m_nOutputFieldSeq    = nFieldsInTableSoFar + nAddedFields + 1;
                          NewOutputField.m_szOutputFieldName  = szOutputFieldName;
                          NewOutputField.m_szValidFrom      = szNow;
                          NewOutputField.m_szValidUntil     = "9999-99-99-99.99.99.999999";
                          NewOutputField.m_nFieldCCSID      = 0;
                          NewOutputField.m_szWithInTable    = szWithinTable;
                          traceLine(String.format("Creating output field '%s'",
                                                  NewOutputField.m_szOutputFieldName));

                          RCRS = RepoOutputField.change(null,
                                                        NewOutputField,
                                                        false,
                                                        false,
                                                        false);
                          traceLine(String.format("Created output field, RC=%d",
                                                  RCRS.m_nRc));
                          // Counts every attempted field, whether or not the write succeeded.
                          nAddedFields++;
                          //
                          // Create the replication linkages for the new output field
                          //
                          if( RCRS.m_nRc == 0 && m_ImportProps.getProperty("ObjectsToCreate", "").contains("R") )
                          {
                              // Every imported linkage that targets this field's original name is
                              // recreated. It is pointed at the new input field and the corrected
                              // output name.
                              for (RepoReplicationLinkage ImportedLinkage : ImportedLinkages)
                              {
                                  if( szOutputFieldNameOrig.equals(ImportedLinkage.m_szOutputFieldName))
                                  {
                                      RepoReplicationLinkage NewLinkage = ImportedLinkage.clone();
                                      NewLinkage.m_szGroupId = szGroupId;
                                      NewLinkage.m_szInputSourceType = NewInputField.m_szSourceType;
                                      NewLinkage.m_szInputSourceName = NewInputField.m_szSourceName;
                                      NewLinkage.m_szOutputTargetName = szOutputTargetName;
                                      NewLinkage.m_szOutputTableName  = szOutputTableName;
                                      NewLinkage.m_szInputFieldName   = NewInputField.m_szFieldName;
                                      NewLinkage.m_szOutputFieldName  = szOutputFieldName;
                                      NewLinkage.m_szInputValidFrom   = szNow;
                                      NewLinkage.m_szInputValidUntil  = "9999-99-99-99.99.99.999999";
                                      NewLinkage.m_szOutputValidFrom  = szNow;
                                      NewLinkage.m_szOutputValidUntil = "9999-99-99-99.99.99.999999";
                                      NewLinkage.m_nConvertProcType   = 1;
                                      traceLine(String.format("Creating replication linkage '%s' -> '%s'",
                                              NewLinkage.m_szInputFieldName,
                                              NewLinkage.m_szOutputFieldName));

                                      RCRS = RepoReplicationLinkage.change(null,
                                                                           NewLinkage,
                                                                           false,
                                                                           false);
                                      traceLine(String.format("Created replication linkage, RC=%d",
                                                              RCRS.m_nRc));
                                  }
                              }
                          }
                          // Leaves the scan of imported output fields for this input field on the
                          // first failure.
                          if( RCRS.m_nRc != 0 )
                          {
                              break;
                          }

                      }
                  }
              }
          }
      }
      return;
    }

	/**
	 * Re-imports an Adabas table into the current host output target. Each output table linked to
	 * the existing input table gets its current version ended and a copy valid from szNow, along
	 * with its rule, fields, field tables and linkages. Then output fields and linkages are
	 * created for new input fields, and output field tables for input field tables. Assigning RCRS
	 * here only replaces the local reference, so the caller's object is not updated by these
	 * steps.
	 */
	void createAdabasReimportOutputObjectsHostTarget(ImportResultStruct IRS, RepoChangeReturnStruct RCRS, String szNow,
			ImportTableStructure Table, ArrayList<RepoInputField> ExistingInputFields,
			ArrayList<RepoInputField> ChangedInputFields, ArrayList<RepoInputField> NewInputFields,
			ArrayList<RepoInputField> RemovedInputFields) {
		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szLetterCase = m_ImportProps.getProperty("OutputObject_LetterCase");
		AdabasCollectedData colData = (AdabasCollectedData) m_ImportProps.get("HostAdabas_CollectedData");
		RepoInputTable ExistingInputTable = colData.m_AdabasReimportOriginal;
		// A missing ObjectsToCreate defaults to "", so output objects are only handled when it
		// contains "O".
		if (RCRS.m_nRc == 0 && m_ImportProps.getProperty("ObjectsToCreate", "").contains("O")) {
			String szCurrentOutputTargetName = m_ImportProps.getProperty("OutputTarget");
			if (szCurrentOutputTargetName.length() > 0) {
				String szOutputTargetName = szCurrentOutputTargetName;
				RepoOutputTable MainOutputTable = null;
				traceLine("Handling output objects");
				ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage.get(szGroupId,
						ExistingInputTable.m_szSourceType, ExistingInputTable.m_szSourceName, "", "", "", "",
						ExistingInputTable.m_szValidFrom, "");
				if (Linkages != null && Linkages.size() > 0) {
					// terminate each linked output table once and copy it, its rule, fields and linkages
					String szOutputTablesAlreadyHandled = "";
					for (RepoReplicationLinkage Linkage : Linkages) {
						if (Linkage.m_szOutputTargetName.length() > 0 && Linkage.m_szOutputTableName.length() > 0
								&& szCurrentOutputTargetName.equals(Linkage.m_szOutputTargetName)) {
							// Several linkages, one per field, point at the same output table.
							// This key makes each table version handled once. For example, group
							// G, target T, table X, validity A to B gives ";G.T.X(A-B);". The
							// semicolons on both sides stop "X" from matching inside "XY".
							String szNeedle = String.format(";%s.%s.%s(%s-%s);", Linkage.m_szGroupId,
									Linkage.m_szOutputTargetName, Linkage.m_szOutputTableName,
									Linkage.m_szOutputValidFrom, Linkage.m_szOutputValidUntil);
							if (szOutputTargetName.length() == 0) {
								szOutputTargetName = Linkage.m_szOutputTargetName;
							}
							if (szOutputTablesAlreadyHandled.indexOf(szNeedle) == -1) {
								ArrayList<RepoOutputTable> OrigOutputTables = RepoOutputTable.get(Linkage.m_szGroupId,
										Linkage.m_szOutputTargetName, Linkage.m_szOutputTableName,
										Linkage.m_szOutputValidFrom);
								if (OrigOutputTables != null && OrigOutputTables.size() > 0) {
									RepoOutputTable OrigOutputTable = OrigOutputTables.get(0);
									traceLine(String.format("Terminating output table '%s'",
											OrigOutputTable.m_szOutputTable));
									RepoOutputTable TerminatedOutputTable = OrigOutputTable.clone();
									TerminatedOutputTable.m_szValidUntil = DecreaseByMicro(szNow);
									RCRS = RepoOutputTable.change(OrigOutputTable, TerminatedOutputTable, false, false);
									traceLine(String.format("Terminated output table, RC=%d",
											Integer.valueOf(RCRS.m_nRc)));
									if (RCRS.m_nRc == 0) {
										traceLine(String.format("Copying output table '%s'",
												OrigOutputTable.m_szOutputTable));
										RepoOutputTable CopiedOutputTable = OrigOutputTable.clone();
										CopiedOutputTable.m_szValidFrom = szNow;
										CopiedOutputTable.m_szValidUntil = "9999-99-99-99.99.99.999999";
										RCRS = RepoOutputTable.change(null, CopiedOutputTable, false, false);
										traceLine(String.format("Copied output table, RC=%d",
												Integer.valueOf(RCRS.m_nRc)));
									}
									// If no rule is found, RCRS is left unchanged and fields are
									// still copied.
									if (RCRS.m_nRc == 0) {
										ArrayList<RepoReplicationRule> OrigRules = RepoReplicationRule.get(szGroupId,
												"", "", OrigOutputTable.m_szOutputTargetName,
												OrigOutputTable.m_szOutputTable, "", OrigOutputTable.m_szValidFrom);
										if (OrigRules != null && OrigRules.size() > 0) {
											RepoReplicationRule OrigRule = OrigRules.get(0);
											RepoReplicationRule CopiedRule = OrigRule.clone();
											if (CopiedRule != null) {
												traceLine("Copying replication rule");
												CopiedRule.m_szInputValidFrom = szNow;
												CopiedRule.m_szInputValidUntil = "9999-99-99-99.99.99.999999";
												CopiedRule.m_szOutputValidFrom = szNow;
												CopiedRule.m_szOutputValidUntil = "9999-99-99-99.99.99.999999";
												RCRS = RepoReplicationRule.change(null, CopiedRule, false, false);
												traceLine(String.format("Copied replication rule, RC=%d",
														Integer.valueOf(RCRS.m_nRc)));
											}
										}
									}
									if (RCRS.m_nRc == 0) {
										ArrayList<RepoOutputField> OutputFields = RepoOutputField.get(szGroupId,
												OrigOutputTable.m_szOutputTargetName, OrigOutputTable.m_szOutputTable,
												0, "", OrigOutputTable.m_szValidFrom, DecreaseByMicro(szNow));
										// Fields linked to any removed input field are dropped.
										// All others are copied, and their properties are adjusted
										// if they are linked to a changed input field.
										for (RepoOutputField OutputField : OutputFields) {
											boolean bFieldWasRemoved = false;
											if (RemovedInputFields != null) {
												for (RepoInputField RemovedInputField : RemovedInputFields) {
													ArrayList<RepoReplicationLinkage> FieldLinkages = RepoReplicationLinkage.get(
															RemovedInputField.m_szGroupId,
															RemovedInputField.m_szSourceType,
															RemovedInputField.m_szSourceName,
															OutputField.m_szOutputTargetName,
															OutputField.m_szOutputTableName,
															RemovedInputField.m_szFieldName,
															OutputField.m_szOutputFieldName,
															ExistingInputTable.m_szValidFrom,
															OrigOutputTable.m_szValidFrom);
													if (FieldLinkages != null && FieldLinkages.size() > 0) {
														traceLine(String.format("Output field '%s' was removed",
																OutputField.m_szOutputFieldName));
														bFieldWasRemoved = true;
														break;
													}
												}
											}
											if (!bFieldWasRemoved) {
												// A field with no matching changed input field is
												// still written, unchanged apart from its validity.
												RepoOutputField CopiedOutputField = OutputField.clone();
												CopiedOutputField.m_szValidFrom = szNow;
												CopiedOutputField.m_szValidUntil = "9999-99-99-99.99.99.999999";
												traceLine(String.format("Copying output field '%s'",
														OutputField.m_szOutputFieldName));
												if (ChangedInputFields != null) {
													for (RepoInputField ChangedInputField : ChangedInputFields) {
														ArrayList<RepoReplicationLinkage> FieldLinkages = RepoReplicationLinkage.get(
																ChangedInputField.m_szGroupId,
																ChangedInputField.m_szSourceType,
																ChangedInputField.m_szSourceName,
																OutputField.m_szOutputTargetName,
																OutputField.m_szOutputTableName,
																ChangedInputField.m_szFieldName,
																OutputField.m_szOutputFieldName,
																ExistingInputTable.m_szValidFrom,
																OrigOutputTable.m_szValidFrom);
														if (FieldLinkages != null && FieldLinkages.size() > 0) {
															RepoReplicationLinkage FieldLinkage = FieldLinkages.get(0);
															ArrayList<RepoOutputField> ImportedOutputFields = Table.m_ObjectStructure.m_OutputFields;
															// take over type, length, scale and activity of the re-imported field
															RepoOutputField ImportedOutputField = null;
															for (RepoOutputField CandidateOutputField : ImportedOutputFields) {
																String szFieldName = CandidateOutputField.m_szOutputFieldName;
																// Matched on the linkage's output field name. If
																// several changed input fields match, the last one's
																// values win.
																if (szFieldName.equals(FieldLinkage.m_szOutputFieldName)) {
																	ImportedOutputField = CandidateOutputField;
																	break;
																}
															}
															if (ImportedOutputField == null) {
																// Without an imported counterpart the copy keeps its
																// old properties for this changed field.
																continue;
															}
															CopiedOutputField.m_nFieldType = ImportedOutputField.m_nFieldType;
															CopiedOutputField.m_nFieldLen = ImportedOutputField.m_nFieldLen;
															CopiedOutputField.m_nFieldScale = ImportedOutputField.m_nFieldScale;
															CopiedOutputField.m_szFieldActive = ImportedOutputField.m_szFieldActive;
															// These adjustments run on the values just taken
															// over. The trace below compares the original field
															// with the adjusted copy.
															ResizeAndTypeChange(CopiedOutputField);
															ChangeOracleType(CopiedOutputField);
															ChangePostgreSQLType(CopiedOutputField);
															ChangeTypeBecauseOfScale(CopiedOutputField);
															traceLine(String.format(" output field has changed: type %d -> %d, len %d -> %d, scale %d -> %d, act %s -> %s",
																	Integer.valueOf(OutputField.m_nFieldType),
																	Integer.valueOf(CopiedOutputField.m_nFieldType),
																	Integer.valueOf(OutputField.m_nFieldLen),
																	Integer.valueOf(CopiedOutputField.m_nFieldLen),
																	Integer.valueOf(OutputField.m_nFieldScale),
																	Integer.valueOf(CopiedOutputField.m_nFieldScale),
																	OutputField.m_szFieldActive,
																	CopiedOutputField.m_szFieldActive));
														}
													}
												}
												RCRS = RepoOutputField.change(null, CopiedOutputField, false, false,
														false);
												traceLine(String.format("Copied output field, RC=%d",
														Integer.valueOf(RCRS.m_nRc)));
												// Only fields inside a sub table copy their table
												// chain.
												if (RCRS.m_nRc == 0 && OutputField.m_szWithInTable.length() > 0) {
													traceLine(String.format("Copying output field table '%s'",
															OutputField.m_szWithInTable));
													ArrayList<RepoOutputFieldTable> OutputFieldTables = RepoOutputFieldTable.get(szGroupId,
															OutputField.m_szOutputTargetName,
															OutputField.m_szOutputTableName, 0,
															OutputField.m_szWithInTable, OutputField.m_szValidFrom,
															OutputField.m_szValidUntil);
													// walk up the chain of parent tables until the main table is reached
													while (OutputFieldTables != null && OutputFieldTables.size() > 0) {
														RepoOutputFieldTable OutputFieldTable = OutputFieldTables.get(0);
														RepoOutputFieldTable CopiedOutputFieldTable = OutputFieldTable.clone();
														CopiedOutputFieldTable.m_szValidFrom = szNow;
														CopiedOutputFieldTable.m_szValidUntil = "9999-99-99-99.99.99.999999";
														RCRS = RepoOutputFieldTable.change(null, CopiedOutputFieldTable,
																false, false);
														traceLine(String.format("Copied output field table, RC=%d",
																Integer.valueOf(RCRS.m_nRc)));
														// Clearing ends the loop when the parent is the
														// output table, because no new lookup happens then.
														OutputFieldTables.clear();
														if (!CopiedOutputFieldTable.m_szSubTableOf.equals(OutputField.m_szOutputTableName)) {
															OutputFieldTables = RepoOutputFieldTable.get(szGroupId,
																	OutputField.m_szOutputTargetName,
																	OutputField.m_szOutputTableName, 0,
																	CopiedOutputFieldTable.m_szSubTableOf,
																	OutputField.m_szValidFrom,
																	OutputField.m_szValidUntil);
														}
													}
												} else if (MainOutputTable == null) {
													MainOutputTable = OrigOutputTable.clone();
													MainOutputTable.m_szValidFrom = szNow;
												}
												// After a field table chain, RCRS holds the result
												// of the last table written.
												if (RCRS.m_nRc == 0 && m_ImportProps.getProperty("ObjectsToCreate", "")
														.contains("R")) {
													// The empty input field name is passed as is,
													// together with the copied field's output name.
													ArrayList<RepoReplicationLinkage> OrigLinkages = RepoReplicationLinkage.get(szGroupId,
															ExistingInputTable.m_szSourceType,
															ExistingInputTable.m_szSourceName,
															OrigOutputTable.m_szOutputTargetName,
															OrigOutputTable.m_szOutputTable, "",
															CopiedOutputField.m_szOutputFieldName,
															ExistingInputTable.m_szValidFrom,
															OrigOutputTable.m_szValidFrom);
													if (OrigLinkages != null && OrigLinkages.size() > 0) {
														RepoReplicationLinkage OrigLinkage = OrigLinkages.get(0);
														traceLine(String.format("Copying replication linkage '%s' -> '%s'",
																OrigLinkage.m_szInputFieldName,
																OrigLinkage.m_szOutputFieldName));
														RepoReplicationLinkage CopyLinkage = OrigLinkage.clone();
														if (CopyLinkage != null) {
															CopyLinkage.m_szInputValidFrom = szNow;
															CopyLinkage.m_szInputValidUntil = "9999-99-99-99.99.99.999999";
															CopyLinkage.m_szOutputValidFrom = szNow;
															CopyLinkage.m_szOutputValidUntil = "9999-99-99-99.99.99.999999";
															RCRS = RepoReplicationLinkage.change(null, CopyLinkage,
																	false, false);
															traceLine(String.format("Copied replication linkage, RC=%d",
																	Integer.valueOf(RCRS.m_nRc)));
														}
													}
												}
											}
											// Stops copying further fields of this table on the
											// first failure.
											if (RCRS.m_nRc != 0) {
												break;
											}
										}
									}
								}
								// The table is recorded as handled even if it was not found or a
								// step failed.
								szOutputTablesAlreadyHandled = new StringBuilder(String.valueOf(szOutputTablesAlreadyHandled))
										.append(szNeedle).toString();
							}
						}
					}
					// NewInputFields is read without a null check, unlike the other field lists.
					if (RCRS.m_nRc == 0 && NewInputFields.size() > 0) {
						int nAddedFields = 0;
						int nFieldsInTableSoFar = 0;
						if (MainOutputTable != null) {
							// New sequence numbers continue after the fields already in the table.
							// For example, 12 existing fields and 3 added give 13, 14 and 15.
							nFieldsInTableSoFar = RepoOutputTable.getNumberOfFields(MainOutputTable);
						}
						traceLine("Creating new output fields");
						ArrayList<RepoOutputField> ImportedOutputFields = Table.m_ObjectStructure.m_OutputFields;
						ArrayList<RepoReplicationLinkage> ImportedLinkages = Table.m_ObjectStructure.m_Linkages;
						for (RepoInputField NewInputField : NewInputFields) {
							for (RepoOutputField ImportedOutputField : ImportedOutputFields) {
								if (!NewInputField.m_szFieldName.equals(ImportedOutputField.m_szOutputFieldName)) {
									continue;
								}
								String szOutputFieldName = ImportedOutputField.m_szOutputFieldName;
								String szOutputFieldNameOrig = szOutputFieldName;
								String szOutputTableName = MainOutputTable.m_szOutputTable;
								// "ISN" keeps its name and is not passed through
								// correctOutputFieldname.
								if (!szOutputFieldName.equals("ISN")) {
									szOutputFieldName = correctOutputFieldname(m_ImportProps, szOutputFieldName);
								}
								// "L" or "U" lowercase or uppercase both the field and the table
								// name. Null or any other value leaves them as they are.
								if (szLetterCase != null) {
									if (szLetterCase.equals("L")) {
										szOutputFieldName = szOutputFieldName.toLowerCase();
										szOutputTableName = szOutputTableName.toLowerCase();
									} else if (szLetterCase.equals("U")) {
										szOutputFieldName = szOutputFieldName.toUpperCase();
										szOutputTableName = szOutputTableName.toUpperCase();
									}
								}
								String szWithinTable = ImportedOutputField.m_szWithInTable;
								RepoOutputField NewOutputField = ImportedOutputField.clone();
								NewOutputField.m_szGroupId = szGroupId;
								NewOutputField.m_szOutputTargetName = szOutputTargetName;
								NewOutputField.m_szOutputTableName = szOutputTableName;
								NewOutputField.m_nOutputFieldSeq = nFieldsInTableSoFar + nAddedFields + 1;
								NewOutputField.m_szOutputFieldName = szOutputFieldName;
								NewOutputField.m_szValidFrom = szNow;
								NewOutputField.m_szValidUntil = "9999-99-99-99.99.99.999999";
								// The CCSID of the imported field is not taken over.
								NewOutputField.m_nFieldCCSID = 0;
								NewOutputField.m_szWithInTable = szWithinTable;
								traceLine(String.format("Creating output field '%s'",
										NewOutputField.m_szOutputFieldName));
								RCRS = RepoOutputField.change(null, NewOutputField, false, false, false);
								traceLine(String.format("Created output field, RC=%d", Integer.valueOf(RCRS.m_nRc)));
								nAddedFields++;
								if (RCRS.m_nRc == 0 && m_ImportProps.getProperty("ObjectsToCreate", "").contains("R")) {
									RepoReplicationLinkage ImportedLinkage = null;
									for (RepoReplicationLinkage CandidateLinkage : ImportedLinkages) {
										if (szOutputFieldNameOrig.equals(CandidateLinkage.m_szOutputFieldName)) {
											ImportedLinkage = CandidateLinkage;
											break;
										}
									}
									if (ImportedLinkage != null) {
										RepoReplicationLinkage NewLinkage = ImportedLinkage.clone();
										NewLinkage.m_szGroupId = szGroupId;
										NewLinkage.m_szInputSourceType = NewInputField.m_szSourceType;
										NewLinkage.m_szInputSourceName = NewInputField.m_szSourceName;
										NewLinkage.m_szOutputTargetName = szOutputTargetName;
										NewLinkage.m_szOutputTableName = szOutputTableName;
										NewLinkage.m_szInputFieldName = NewInputField.m_szFieldName;
										NewLinkage.m_szOutputFieldName = szOutputFieldName;
										NewLinkage.m_szInputValidFrom = szNow;
										NewLinkage.m_szInputValidUntil = "9999-99-99-99.99.99.999999";
										NewLinkage.m_szOutputValidFrom = szNow;
										NewLinkage.m_szOutputValidUntil = "9999-99-99-99.99.99.999999";
										NewLinkage.m_nConvertProcType = 1;
										traceLine(String.format("Creating replication linkage '%s' -> '%s'",
												NewLinkage.m_szInputFieldName, NewLinkage.m_szOutputFieldName));
										RCRS = RepoReplicationLinkage.change(null, NewLinkage, false, false);
										traceLine(String.format("Created replication linkage, RC=%d",
												Integer.valueOf(RCRS.m_nRc)));
									}
								}
								break;
							}
							if (RCRS.m_nRc != 0) {
								break;
							}
						}
					}
					// This step runs whatever the outcome in RCRS of the steps above.
					if (Table.m_InputFieldTables != null && Table.m_InputFieldTables.size() != 0) {
						traceLine("Writing repository output field tables ...");
						int nTableSequence = 1;
						String szOutputTableName = MainOutputTable.m_szOutputTable;
						if (szLetterCase != null) {
							if (szLetterCase.equals("L")) {
								szOutputTableName = szOutputTableName.toLowerCase();
							} else if (szLetterCase.equals("U")) {
								szOutputTableName = szOutputTableName.toUpperCase();
							}
						}
						// Reads the field tables already valid from szNow, such as those copied
						// above. New sequence numbers follow them. For example, 2 existing tables
						// give 3 for the next one.
						ArrayList<RepoOutputFieldTable> ExistingOutputFieldTables = RepoOutputFieldTable.get(szGroupId,
								szOutputTargetName, szOutputTableName, 0, "", szNow, "9999-99-99-99.99.99.999999");
						if (ExistingOutputFieldTables != null && ExistingOutputFieldTables.size() > 0) {
							nTableSequence = ExistingOutputFieldTables.size() + 1;
						}
						for (RepoInputFieldTable InputFieldTable : Table.m_InputFieldTables) {
							boolean bAlreadyExists = false;
							if (ExistingOutputFieldTables != null && ExistingOutputFieldTables.size() > 0) {
								for (RepoOutputFieldTable ExistingOutputFieldTable : ExistingOutputFieldTables) {
									// An input field table whose name already exists is skipped.
									if (ExistingOutputFieldTable.m_szTableName.equals(InputFieldTable.m_szTableName)) {
										bAlreadyExists = true;
										break;
									}
								}
							}
							if (!bAlreadyExists) {
								RepoOutputFieldTable OutputFieldTable = new RepoOutputFieldTable();
								OutputFieldTable.m_szGroupId = szGroupId;
								OutputFieldTable.m_szOutputTargetName = szOutputTargetName;
								OutputFieldTable.m_szOutputTableName = szOutputTableName;
								OutputFieldTable.m_nTableSequence = nTableSequence++;
								OutputFieldTable.m_szValidFrom = szNow;
								OutputFieldTable.m_szValidUntil = "9999-99-99-99.99.99.999999";
								OutputFieldTable.m_szSubTableOf = InputFieldTable.m_szSubTableOf;
								if (InputFieldTable.m_szSubTableOf.length() == 0
										|| InputFieldTable.m_szSubTableOf.equals(InputFieldTable.m_szSourceName)) {
									OutputFieldTable.m_szSubTableOf = szOutputTableName;
								}
								OutputFieldTable.m_szActOccursField = correctOutputFieldname(m_ImportProps,
										InputFieldTable.m_szActOccursField);
								OutputFieldTable.m_nMaxOccurs = InputFieldTable.m_nMaxOccurs;
								OutputFieldTable.m_szTableName = InputFieldTable.m_szTableName;
								RCRS = RepoOutputFieldTable.change(null, OutputFieldTable, false, false);
								// Returns on the first failure. Tables written before it remain.
								if (RCRS.m_nRc != 0) {
									return;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Imports an Adabas report file. If reading the structure fails, IRS.m_nRc becomes 258 and
	 * nothing is written.
	 */
	void doImportAdabasReport(ImportResultStruct IRS){
		traceLine("Handling Adabas Report import.");
		
		String szGroupId= m_ImportProps.getProperty("GroupId");
		
		String szAgent = m_ImportProps.getProperty("Agent_File_Agent");
		String szAdabasReport = m_ImportProps.getProperty("Agent_File_Filename");
		String szPredictReport = m_ImportProps.getProperty("PC_File_AdaRep_Predict");

		traceLine(String.format("Importing Adabas Report file '%s'", szAdabasReport));
		if(m_bVerbose){
			Dashboard.WriteTrace(String.format("Importing Adabas Report file '%s'", szAdabasReport));
		}

		if((szPredictReport != null) && (szPredictReport.length() > 0)){
			traceLine(String.format("Using PREDICT Report file '%s'", szPredictReport));
			if(m_bVerbose){
				Dashboard.WriteTrace(String.format("Using PREDICT Report file '%s'", szPredictReport));
			}
		}

		traceLine("Reading table structure ...");
		
		ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0L, 0L); 

		// The property must hold an AdabasCollectedData; its object file number and DB number are
		// read unguarded once the structure read succeeds.
		AdabasCollectedData colData = (AdabasCollectedData)m_ImportProps.get("HostAdabas_CollectedData");
		
		ImportHostAdabas IHA = new ImportHostAdabas(m_ImportProps);
		int nRc = IHA.GetList_TableStructure(colData, Table);
		if (nRc != 0){
			IRS.m_nRc = 258;
			IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)", nRc, nRc);
			traceLine(IRS.m_szErrMsg);
		}
		
		// Checked separately so that a structure read failure skips the whole build-and-write
		// step.
		if(nRc == 0){
			String szTimestampNow = TimeStamp.getNowUTC();
			String szTimestamp = Table.m_szCreateTimestamp;
			String szSourceName = colData.m_szAdabasObjectFileNr;	// pad file number to 5 digits
			while(szSourceName.length() < 5){
				szSourceName = "0" + szSourceName;
			}
			szSourceName = colData.m_szAdabasObjectDbNr + "." + szSourceName;
			while(szSourceName.length() < 11){
				szSourceName = "0" + szSourceName;
			}

			String szSourceType = "ADABAS";
			
			// Falls back to the current UTC time when the structure has no create timestamp. The
			// end timestamp is the same fixed value in every importer here.
			RepoInputTable InputTable = new RepoInputTable(szGroupId, szSourceType, szSourceName, (szTimestamp.length() > 0)?szTimestamp:szTimestampNow, "9999-99-99-99.99.99.999999");
			
			InputTable.m_szAgentName = szAgent;
			InputTable.m_szImporterVersion = "0101002";
			InputTable.m_szUniqueKeyFields = Table.m_szKeyList;

			InputTable.m_szAdabasCiphercode = colData.m_szAdabasCipherCode;
			InputTable.m_szAdabasPassword = colData.m_szAdabasObjectPassword;
			InputTable.m_nAdabasLOBFileNumber = AgentCommunication.parseInt(colData.m_szAdabasObjectLobFileNr);
			
			// Stored as "AdaDesc=<descriptor>;", while the output table gets the bare descriptor.
			InputTable.m_szInternalUse = "AdaDesc=" + colData.m_szAdabasDescriptor + ";";

			String szOutputTableName = this.getImportPropertyString("OutputObject_Name");
			RepoOutputTable OutputTable = new RepoOutputTable(
										szGroupId, 
										m_ImportProps.getProperty("OutputTarget"), 
										szOutputTableName, 
										szTimestampNow, "9999-99-99-99.99.99.999999");
			
			// Only the output key list goes through correctOutputFieldnameList; the input table
			// keeps the raw list.
			OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);
			
			OutputTable.m_szAdabasDescriptor = colData.m_szAdabasDescriptor;
			OutputTable.m_nAdabasFileNumber = AgentCommunication.parseInt(colData.m_szAdabasObjectFileNr);
			OutputTable.m_szAdabasCiphercode = colData.m_szAdabasCipherCode;
			OutputTable.m_szAdabasPassword = colData.m_szAdabasObjectPassword;

			checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
			setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);
			
			traceLine(String.format("Handling %d fields...", Table.m_ObjectStructure.m_InputFields.size()));

			ArrayList<RepoInputField> InputFields   = Table.m_ObjectStructure.m_InputFields;
			ArrayList<RepoOutputField> OutputFields = Table.m_ObjectStructure.m_OutputFields;
		
			ArrayList<RepoReplicationLinkage> Linkages = Table.m_ObjectStructure.m_Linkages;

			// copy key fields into sub tables so that these tables get all fields they need
			IdmsCopyKeysToSubTables(Table, OutputTable, OutputFields);

			fillSubTableValues(Table, InputTable, OutputTable);
			fillFieldValues(Table, InputTable, OutputTable, InputFields, OutputFields, Linkages);

			traceLine("Writing repository object(s).");
				
			// "Y" is set only for this write and put back to "N" afterwards, whether or not the
			// write failed.
			m_ImportProps.setProperty("NoNullableChange", "Y");
			nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable, InputFields, OutputFields, Linkages, Table);
			if (nRc != 0){
				traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
				if(m_bVerbose){
					Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
				}
				// On a failed write the result lists are emptied, so the caller sees no tables
				// from this import. IRS.m_nRc is not changed here.
				IRS.m_InputTables.clear();
				IRS.m_OutputTables.clear();
			}
			m_ImportProps.setProperty("NoNullableChange", "N");

		}
			
			
	}

	/**
	 * Imports a Datacom table through a host agent. A failed structure read sets IRS.m_nRc to 259.
	 */
	void doImportDatacom(ImportResultStruct IRS){
		traceLine("Handling Datacom import.");
		
		String szGroupId= m_ImportProps.getProperty("GroupId");
		
		String szAgent = m_ImportProps.getProperty("DataSource_Agent");

		DatacomCollectedData colData = (DatacomCollectedData)m_ImportProps.get("HostDatacom_CollectedData");
		
		traceLine("Datacom agent: " + szAgent);
		
		traceLine(String.format("Importing Datacom table '%05ds.%s'", colData.m_nDbId, colData.m_szFileName));

		traceLine("Reading table structure ...");
		
		ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0L, 0L); 

		ImportHostDatacom IHD = new ImportHostDatacom(m_ImportProps);
		int nRc = IHD.GetList_TableStructure(colData, Table);
		if (nRc != 0){
			IRS.m_nRc = 259;
			IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)", nRc, nRc);
			traceLine(IRS.m_szErrMsg);
		}
		
		if(nRc == 0){
			
			// create input table object
			String szTimestampNow = TimeStamp.getNowUTC();
			String szTimestamp = Table.m_szCreateTimestamp;
			// Uses the table name, not the file name. Example: DB id 42 and TableName "EMP" give
			// "00042.EMP". m_propTable is dereferenced here before the null check further down.
			String szSourceName = String.format("%05d.%s", colData.m_nDbId, colData.m_propTable.getProperty("TableName"));
			
			String szSourceType = m_ImportProps.getProperty("InputSourceType");
			
			RepoInputTable InputTable = new RepoInputTable(
					szGroupId, 
					szSourceType, 
					szSourceName, 
					(szTimestamp.length() > 0)?szTimestamp:szTimestampNow, 
					"9999-99-99-99.99.99.999999");
			InputTable.m_szAgentName = szAgent;
			InputTable.m_szImporterVersion = "0101002";
			InputTable.m_szUniqueKeyFields = Table.m_szKeyList;

			if (szSourceName.equals(String.format("%05d.%s", colData.m_nDbId, colData.m_szFileName)) == false){
				// then we have an alias
				InputTable.m_szAliasSourceType = szSourceType;
				InputTable.m_szAliasSourceName = String.format("%05d.%s", colData.m_nDbId, colData.m_szFileName);
			}

			InputTable.m_szDATACOMKeyName = colData.m_szKey;
			InputTable.m_szDATACOMElements = colData.m_szElementList;
			

			// create description for input table: table name, status, version, DB id, file name
			Properties props = colData.m_propTable;
			if (props != null){
				String szVersion = props.getProperty("TableVersion");
				int nVersion = AgentCommunication.parseInt(szVersion);
				// Comma-separated description, for example "EMP,P,3,42,EMPFL" for table EMP,
				// status P, version 3, DB 42, file EMPFL.
				InputTable.m_szDescription = 
							String.format(
									"%s,%s,%d,%d,%s",
									props.getProperty("TableName"),
									props.getProperty("TableStatus"),
									nVersion,
									colData.m_nDbId,
									colData.m_szFileName);

				// Internal use carries the same text as the description.
				InputTable.m_szInternalUse = InputTable.m_szDescription;
			}

	

		
			// create output table object
			String szOutputTableName = this.getImportPropertyString("OutputObject_Name");

			
			RepoOutputTable OutputTable = new RepoOutputTable(
					szGroupId, 
					m_ImportProps.getProperty("OutputTarget"), 
					szOutputTableName, 
					szTimestampNow, "9999-99-99-99.99.99.999999");
			
			OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);
			
			OutputTable.m_nDATACOMDBID = colData.m_nDbId;
			OutputTable.m_szDATACOMFileName = colData.m_szFileName;
			OutputTable.m_szDATACOMKeyName = colData.m_szKey;
			String szDATACOMElements = colData.m_szElementList;
			// A non-empty element list must be at least 5 characters long, or substring throws.
			// The result is always 12 characters. Example: "ABCDEFGHIJ" gives "ABCDE       ".
			if(szDATACOMElements.length() > 0){
				szDATACOMElements = szDATACOMElements.substring(0,5) + "       ";	// keep first element only
			}
			OutputTable.m_szDATACOMElements = szDATACOMElements;
			
			

			checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
			setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);
			
			traceLine(String.format("Handling %d fields...", Table.m_ObjectStructure.m_InputFields.size()));

			ArrayList<RepoInputField> InputFields   = Table.m_ObjectStructure.m_InputFields;
			ArrayList<RepoOutputField> OutputFields = Table.m_ObjectStructure.m_OutputFields;
		
			ArrayList<RepoReplicationLinkage> Linkages = Table.m_ObjectStructure.m_Linkages;

			// copy key fields into sub tables so that these tables get all fields they need
			IdmsCopyKeysToSubTables(Table, OutputTable, OutputFields);

			fillSubTableValues(Table, InputTable, OutputTable);
			fillFieldValues(Table, InputTable, OutputTable, InputFields, OutputFields, Linkages);

			traceLine("Writing repository object(s).");

			nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable, InputFields, OutputFields, Linkages, Table);
			if (nRc != 0){
				traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
				IRS.m_InputTables.clear();
				IRS.m_OutputTables.clear();
			}
		}
	}

	/**
	 * Imports a Datacom report file. Same flow as doImportDatacom, but the source type is fixed to
	 * "DATACOM", no description is built and keys are copied with DatacomCopyKeysToSubTables.
	 */
	void doImportDatacomReport(ImportResultStruct IRS){
		traceLine("Handling Datacom Report import.");

		DatacomCollectedData colData = (DatacomCollectedData)m_ImportProps.get("HostDatacom_CollectedData");
		
		String szGroupId= m_ImportProps.getProperty("GroupId");
		String szAgent = m_ImportProps.getProperty("Agent_File_Agent");
		// Agent_File_Agent must be set, since it is dereferenced here. The compare uses the
		// translated text, so it only matches in the current UI language.
		if (szAgent.equals(getLanguage().GetText("Local PC"))){				// use the agent's name instead of "Local PC"
			szAgent = getAgent().AgentName;
		}
		
		String szDatacomReport = m_ImportProps.getProperty("Agent_File_Filename");

		traceLine(String.format("Importing Datacom Report file '%s'", szDatacomReport));

		traceLine("Reading table structure ...");
		
		ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0L, 0L); 

		ImportHostDatacom IHD = new ImportHostDatacom(m_ImportProps);
		int nRc = IHD.GetList_TableStructure(colData, Table);
		if (nRc != 0){
			IRS.m_nRc = 259;
			IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)", nRc, nRc);
			traceLine(IRS.m_szErrMsg);
		}
		
		if(nRc == 0){
			
			// create input table object
			String szTimestampNow = TimeStamp.getNowUTC();
			String szTimestamp = Table.m_szCreateTimestamp;
			String szSourceName = String.format("%05d.%s", colData.m_nDbId, colData.m_propTable.getProperty("TableName"));
			
			String szSourceType = "DATACOM";
			
			RepoInputTable InputTable = new RepoInputTable(
					szGroupId, 
					szSourceType, 
					szSourceName, 
					(szTimestamp.length() > 0)?szTimestamp:szTimestampNow, 
					"9999-99-99-99.99.99.999999");
			InputTable.m_szAgentName = szAgent;
			InputTable.m_szImporterVersion = "0101002";
			InputTable.m_szUniqueKeyFields = Table.m_szKeyList;

			if (szSourceName.equals(String.format("%05d.%s", colData.m_nDbId, colData.m_szFileName)) == false){
				// then we have an alias
				InputTable.m_szAliasSourceType = szSourceType;
				InputTable.m_szAliasSourceName = String.format("%05d.%s", colData.m_nDbId, colData.m_szFileName);
			}

			InputTable.m_szDATACOMKeyName = colData.m_szKey;
			InputTable.m_szDATACOMElements = colData.m_szElementList;
			

	

		
			// create output table object
			String szOutputTableName = this.getImportPropertyString("OutputObject_Name");
			
			RepoOutputTable OutputTable = new RepoOutputTable(
					szGroupId, 
					m_ImportProps.getProperty("OutputTarget"), 
					szOutputTableName, 
					szTimestampNow, "9999-99-99-99.99.99.999999");
			
			OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);
			
			OutputTable.m_nDATACOMDBID = colData.m_nDbId;
			OutputTable.m_szDATACOMFileName = colData.m_szFileName;
			OutputTable.m_szDATACOMKeyName = colData.m_szKey;
			String szDATACOMElements = colData.m_szElementList;
			if(szDATACOMElements.length() > 0){
				// Same rule as for the host import: 5 characters kept, 7 blanks appended.
				szDATACOMElements = szDATACOMElements.substring(0,5) + "       ";	// keep first element only
			}
			OutputTable.m_szDATACOMElements = szDATACOMElements;
			
			

			checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
			setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);
			
			traceLine(String.format("Handling %d fields...", Table.m_ObjectStructure.m_InputFields.size()));

			ArrayList<RepoInputField> InputFields   = Table.m_ObjectStructure.m_InputFields;
			ArrayList<RepoOutputField> OutputFields = Table.m_ObjectStructure.m_OutputFields;
		
			ArrayList<RepoReplicationLinkage> Linkages = Table.m_ObjectStructure.m_Linkages;

			// copy key fields into sub tables so that these tables get all fields they need
			DatacomCopyKeysToSubTables(Table, OutputTable, OutputFields);

			fillSubTableValues(Table, InputTable, OutputTable);
			fillFieldValues(Table, InputTable, OutputTable, InputFields, OutputFields, Linkages);

			traceLine("Writing repository object(s).");

			nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable, InputFields, OutputFields, Linkages, Table);
			if (nRc != 0){
				traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
				IRS.m_InputTables.clear();
				IRS.m_OutputTables.clear();
			}
		}
			
			
	}

	/**
	 * Get the field structure for an Adabas reimport.
	 * All import parameters are taken from m_ImportProps.
	 */
	void getStructureForAdabasReimport(){
		// determine the field structure including the number of occurrences taken from Predict
		int nRc = 0;

		// If no host agent is set and the file type is not "AdabasReport", nothing is read. nRc
		// stays 0 and the list stays null, so colData is left unchanged.
		String szAgent = m_ImportProps.getProperty("DataSource_Agent");				// Agent running on a host
		String szPcFileType = m_ImportProps.getProperty("Agent_File_Filetype");		// File type (PC Import)
		String szPredictAgent = m_ImportProps.getProperty("AdabasPredict_Agent");	// Agent for importing the PREDICT data dictionary

		AdabasCollectedData colData = (AdabasCollectedData)m_ImportProps.get("HostAdabas_CollectedData");
		
		ArrayList<AdabasField> listAdabasFields = null;
		ArrayList<AdabasField> listPredictFields = null;

		ImportTrace importTrace = new ImportTrace(true);
		
		if("".length() > 0){
			importTrace.traceLine("Reading field information from internal list (DEBUG-MODE)");
			listAdabasFields = ImportHostAdabas.ReadFieldListFromString("");
		}else if ((szAgent != null) && (szAgent.length() > 0)) {
			importTrace.traceLine("Reading Host Adabas or Adabas LUW field list");

			listAdabasFields = new ArrayList<AdabasField>();

			// Query Adabas field list (including Predict data if available)
			if ((szPredictAgent == null || szPredictAgent.length() <= 0)
					|| szPredictAgent.equals(szAgent)) {
				
				// no PREDICT agent or same agent, read Adabas and Predict data in one call
				if((colData.m_szPredictDbNr.length() > 0)
						&& (colData.m_szPredictFileNr.length() > 0)){
					importTrace.traceLine(String.format("Reading field information from Adabas (%s, %s, '%s') and Predict (%s, %s)", colData.m_szAdabasObjectDbNr, colData.m_szAdabasObjectFileNr, colData.m_szAdabasObjectName, colData.m_szPredictDbNr, colData.m_szPredictFileNr));
				}else{
					importTrace.traceLine(String.format("Reading field information from Adabas (%s, %s, '%s')", colData.m_szAdabasObjectDbNr, colData.m_szAdabasObjectFileNr, colData.m_szAdabasObjectName));
				}

				nRc = ImportAgentAccess.Adabas_GetList_TableStructure(szAgent, 
						colData.m_szSvc, 
						colData.m_szPredictDbNr, 
						colData.m_szPredictFileNr, 
						colData.m_szPredictPassword, 
						colData.m_szAdabasObjectDbNr, 
						colData.m_szAdabasObjectFileNr, 
						colData.m_szAdabasObjectName,
						colData.m_szAdabasObjectPassword, 
						listAdabasFields);

			} else {
				importTrace.traceLine(String.format("Reading field information from Adabas (%s, %s, '%s')", colData.m_szAdabasObjectDbNr, colData.m_szAdabasObjectFileNr, colData.m_szAdabasObjectName));

				// Passing Predict DB and file "0" and an empty password reads the Adabas structure
				// only; Predict is read below through its own agent.
				nRc = ImportAgentAccess.Adabas_GetList_TableStructure(szAgent, colData.m_szSvc, "0", "0", "", colData.m_szAdabasObjectDbNr, colData.m_szAdabasObjectFileNr, colData.m_szAdabasObjectName, colData.m_szAdabasObjectPassword, listAdabasFields);

				// Predict is queried only when the Adabas read succeeded and both Predict numbers
				// are given.
				if ((nRc == 0) && (colData.m_szPredictDbNr.length() != 0) && (colData.m_szPredictFileNr.length() != 0)) {
					importTrace.traceLine(String.format("Reading field information from Predict (%s, %s)", colData.m_szPredictDbNr, colData.m_szPredictFileNr));
					
					listPredictFields = new ArrayList<AdabasField>();

					nRc = ImportAgentAccess.Adabas_Predict_GetList(szPredictAgent, 
							colData.m_szSvc, 
							colData.m_szPredictDbNr, 
							colData.m_szPredictFileNr, 
							colData.m_szPredictPassword,
							colData.m_szAdabasObjectDbNr, 
							colData.m_szAdabasObjectFileNr, 
							colData.m_szAdabasObjectName, 
							colData.m_szAdabasObjectPassword, 
							listPredictFields);
					
					// merge Predict information into the Adabas fields
					if ((listPredictFields != null) && (listPredictFields.isEmpty() == false)){
						// Matches fields by Adabas name; the first Predict entry with that name
						// wins. Adabas fields without a match keep their own Predict values and
						// occurrence count.
						for (AdabasField field : listAdabasFields) {
							for (AdabasField predict : listPredictFields) {
								if (field.m_szAdabasName.equals(predict.m_szAdabasName)) {
									field.m_szPredictName = predict.m_szPredictName;
									field.m_szPredictType = predict.m_szPredictType;
									field.m_nPredictLength = predict.m_nPredictLength;
									field.m_nPredictScale = predict.m_nPredictScale;

									field.m_nOccurs = predict.m_nOccurs;
									
									break;
								}
							}
						}
					}

					// Runs even when the Predict read failed. In that case nRc is non-zero and the
					// Adabas list below is not saved.
					listPredictFields.clear();
				}
			}
		} else if (szPcFileType != null && szPcFileType.equals("AdabasReport")) {
			importTrace.traceLine("Reading field information from Adabas Report");

			ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0L, 0L); 
			ImportPcFile IPCF = new ImportPcFile(m_ImportProps);

			nRc = IPCF.GetList_TableStructure("AdabasReport", Table);

			// The field list is taken from colData, not from the local Table filled just above.
			listAdabasFields = colData.m_AdabasFields;
		}

		// Stores the structure only on success with at least one field, so an empty or failed read
		// leaves the previous colData.m_AdabasFields in place.
		if ((nRc == 0) && (listAdabasFields != null) && (listAdabasFields.size() > 0)) {
			// save Adabas structure
			colData.m_AdabasFields = listAdabasFields;

			// The DDM is evaluated only after the new field list is stored in colData, and only
			// when DDM use is on and a DDM file name is given.
			if(colData.m_bUseDdm && (colData.m_szDdmFile != null) && (colData.m_szDdmFile.length() > 0)) {
				// evaluate DDM
				ImportHostAdabas.EvaluateDdmFile(colData, szAgent);
			}
		}
	}

  /**
   * Appends the import source and any bindings to the input table description, only for the listed
   * file types and only when a file name is set.
   */
  private void setInputDescriptionForFileImport (RepoInputTable InputTable)
    {
    String szFileType = m_ImportProps.getProperty ("Agent_File_Filetype");
    if ((szFileType != null) && (szFileType.length () > 0))
      {
      if (szFileType.equals ("Cobol") || szFileType.equals ("Pli") || szFileType.equals ("Assembler") || szFileType.equals ("Rpg") || szFileType.equals ("Smf"))
        {
        String szDescription = InputTable.m_szDescription;

        String szFileName = m_ImportProps.getProperty ("Agent_File_Filename");
        if ((szFileName != null) && (szFileName.length () > 0))
          {
          // A ", " separator is added only when the description already has text.
          if (szDescription.length () > 0)
            {
            szDescription += ", ";
            }

          // Backslashes become forward slashes, so "C:\src\a.cbl" is shown as "C:/src/a.cbl".
          szFileName = szFileName.replace ("\\", "/");

          szDescription += "Importsource: " + szFileName;

          String szBindFileName = m_ImportProps.getProperty ("Bindto_PCFile");
          if ((szBindFileName != null) && (szBindFileName.length () > 0))
            {
            szBindFileName = szBindFileName.replace ("\\", "/");

            szDescription += ", Bound to file '" + szBindFileName + "'";
            }

          String szBindToZos = m_ImportProps.getProperty ("Bindto_Zos");
          if ((szBindToZos != null) && (szBindToZos.length () > 0))
            {
            szDescription += ", Bound to zOS " + szBindToZos;

            String szBindToDli = m_ImportProps.getProperty ("Bindto_Zos_Dli_SegmentInfo");
            if ((szBindToDli != null) && (szBindToDli.length () > 0))
              szDescription += " (" + szBindToDli + ")";

            String szBindToVsam = m_ImportProps.getProperty ("Bindto_Zos_Vsam_Filename");
            if ((szBindToVsam != null) && (szBindToVsam.length () > 0))
              szDescription += " (" + szBindToVsam + ")";

            String szBindToPdsps = m_ImportProps.getProperty ("Bindto_Zos_Pdsps_Filename");
            if ((szBindToPdsps != null) && (szBindToPdsps.length () > 0))
              szDescription += " (" + szBindToPdsps + ")";

            Properties CicsFctProps = (Properties)m_ImportProps.get ("Bindto_Zos_CicsFct_FileInfo");
            if (CicsFctProps != null)
              {
              String szCicsFileName = CicsFctProps.getProperty ("FILENAME");
              String szCicsDsnName = CicsFctProps.getProperty ("DSNNAME");
              if ((szCicsFileName != null) && (szCicsFileName.length () > 0) && (szCicsDsnName != null) && (szCicsDsnName.length () > 0))
                szDescription += " (" + szCicsFileName + ", " + szCicsDsnName + ")";
              }
            }

          String szBindToVse = m_ImportProps.getProperty ("Bindto_Vse");
          if ((szBindToVse != null) && (szBindToVse.length () > 0))
            {
            szDescription += ", Bound to VSE " + szBindToVse;

            AgentCommunication.VSE_VSAM_Entry BindtoVsamEntry = (AgentCommunication.VSE_VSAM_Entry)m_ImportProps.get ("Bindto_Vse_Vsam_FileInfo");
            if (BindtoVsamEntry != null)
              {
              String szVsamFileName = BindtoVsamEntry.FileName;
              szDescription += " (" + szVsamFileName + ")";
              }

            AgentCommunication.VSE_VTOC_Entry BindtoSeqFileEntry = (AgentCommunication.VSE_VTOC_Entry)m_ImportProps.get ("Bindto_Vse_SeqFileInfo");
            if (BindtoSeqFileEntry != null)
              {
              String szSeqFileName = BindtoSeqFileEntry.Name;
              szDescription += " (" + szSeqFileName + ")";
              }

            String szBindToDli = m_ImportProps.getProperty ("Bindto_Vse_Dli_SegmentInfo");
            if ((szBindToDli != null) && (szBindToDli.length () > 0))
              szDescription += " (" + szBindToDli + ")";

            Properties CicsFctProps = (Properties)m_ImportProps.get ("Bindto_Zos_CicsFct_FileInfo");
            if (CicsFctProps != null)
              {
              String szCicsFileName = CicsFctProps.getProperty ("FILENAME");
              String szCicsDsnName = CicsFctProps.getProperty ("DSNNAME");
              if ((szCicsFileName != null) && (szCicsFileName.length () > 0) && (szCicsDsnName != null) && (szCicsDsnName.length () > 0))
                szDescription += " (" + szCicsFileName + ", " + szCicsDsnName + ")";
              }
            }
          }

        InputTable.m_szDescription = szDescription;
        }
      }
    }

  /**
   * A null label means no progress display, as in batch import.
   */
  private void setProgressBarLabelText (final CLabel labelState, final String szLabelText)
    {
    if (labelState != null)
      {
      // The text is set through asyncExec on the display thread; by the time the runnable runs the
      // label may already be disposed, hence the check.
      currEnv.mainDisplay.asyncExec (new Runnable ()
        {
        @Override
        public void run ()
          {
          if (labelState.isDisposed () == false)
            {
            labelState.setText (szLabelText);
            }
          }
        });
      }
    }

  /**
   * Variant without a progress label; label updates are skipped.
   */
  private int writeRepositoryObjects (ImportResultStruct IRS, RepoInputTable InputTable, RepoOutputTable OutputTable, ArrayList<RepoInputField> InputFields, ArrayList<RepoOutputField> OutputFields, ArrayList<RepoReplicationLinkage> Linkages, ImportTableStructure Table)
    {
    return (writeRepositoryObjects (IRS, InputTable, OutputTable, InputFields, OutputFields, Linkages, Table, null));
    }

  private int writeRepositoryObjects (ImportResultStruct IRS, RepoInputTable InputTable, RepoOutputTable OutputTable, ArrayList<RepoInputField> InputFields, ArrayList<RepoOutputField> OutputFields, ArrayList<RepoReplicationLinkage> Linkages, ImportTableStructure Table, CLabel labelState)
    {
    int nRc = 0;

    String szReturnCode;
    ReturnStruct RS;

    // ObjectsToCreate is scanned for the letters I, O and R and must not be null.
    String szObjectsToCreate = m_ImportProps.getProperty ("ObjectsToCreate");

    boolean bExtendObjects = getImportPropertyString ("OutputObject_Extend").equals ("Y");

    boolean bRepositoryOpened = true;
    boolean bTransactionStarted = true;

    // The body runs exactly once; the closing break leaves it so that the unlock after the loop
    // runs on every path except the early returns, all of which happen before the lock is held.
    do
      {
      // Journal replication adds an operation and a timestamp field; an output table that already
      // has a field of either name is rejected with 500 or 501.
      if ((nRc == 0) && (szObjectsToCreate.indexOf ("O") != -1))
        {
        if ((OutputFields != null) && (OutputFields.size () > 0))
          {
          boolean bTurnToJournal = m_ImportProps.getProperty ("ImportTurnToJournal", "").equals ("Y");
          if (bTurnToJournal == true)
            {
            String szOperationField = m_ImportProps.getProperty ("ImportJournal_OperationField", "CDC_OPERATION");
            String szTimestampField = m_ImportProps.getProperty ("ImportJournal_TimestampField", "CDC_TIMESTAMP");

            String szObjectCase = (String)m_ImportProps.get ("OutputObject_LetterCase");
            if (szObjectCase == null)
              {
              szObjectCase = "A";
              }

            String szField_CdcOperation = szOperationField;
            String szField_CdcTimestamp = szTimestampField;

            // The journal field names must match the letter case the output fields will have. With
            // the defaults and lower case, "CDC_OPERATION" is compared as "cdc_operation"; any
            // other setting keeps the names as configured.
            if ((szObjectCase.equals (getLanguage ().GetText ("in lower case")) == true) || (szObjectCase.equals ("L") == true))
              {
              szField_CdcOperation = szField_CdcOperation.toLowerCase ();
              szField_CdcTimestamp = szField_CdcTimestamp.toLowerCase ();
              }
            else if ((szObjectCase.equals (getLanguage ().GetText ("as is")) == true) || (szObjectCase.equals ("A") == true))
              {
              // In "as is" mode the case is taken from the existing output table, so the duplicate
              // check compares like with like.
              String szGuessCase = RepoOutputTable.guessLetterCase (OutputTable);
              if (szGuessCase.equals ("L") == true)
                {
                szField_CdcOperation = szField_CdcOperation.toLowerCase ();
                szField_CdcTimestamp = szField_CdcTimestamp.toLowerCase ();
                }
              }

            for (RepoOutputField OutputField : OutputFields)
              {
              if (OutputField.m_szOutputFieldName.equals (szField_CdcOperation) == true)
                {
                String szMsg = currEnv.Lang.GetText ("The source operation field '%s' to add for Journal replication already exists in table '%s'.", szField_CdcOperation, OutputField.m_szOutputTableName);

                IRS.m_nRc = 500;
                IRS.m_szErrMsg = String.format ("%s", szMsg);
                traceLine (IRS.m_szErrMsg);

                // This check runs before the repository is locked, so returning here needs no
                // cleanup.
                return (nRc);
                }

              if (OutputField.m_szOutputFieldName.equals (szField_CdcTimestamp) == true)
                {
                String szMsg = currEnv.Lang.GetText ("The source timestamp field '%s' to add for Journal replication already exists in table '%s'.", szField_CdcTimestamp, OutputField.m_szOutputTableName);

                IRS.m_nRc = 501;
                IRS.m_szErrMsg = String.format ("%s", szMsg);
                traceLine (IRS.m_szErrMsg);

                return (nRc);
                }
              }
            }
          }
        }

      // Builds a prefix such as "Importing 'CREATOR.NAME' - "; a missing creator or name drops the
      // dot, and both missing give an empty prefix.
      String szObjectForLabel = "";
      if (Table.m_szCreator.length () > 0)
        {
        szObjectForLabel += Table.m_szCreator;
        }
      if (Table.m_szName.length () > 0)
        {
        if (szObjectForLabel.length () > 0)
          {
          szObjectForLabel += ".";
          }
        szObjectForLabel += Table.m_szName;
        }
      if (szObjectForLabel.length () > 0)
        {
        szObjectForLabel = getLanguage ().GetText ("Importing") + " '" + szObjectForLabel + "' - ";
        }

      setInputDescriptionForFileImport (InputTable);

      setProgressBarLabelText (labelState, getLanguage ().GetText ("Lock repository"));

      szReturnCode = "";

      int nPityCounter = 0;
      // With a one-second sleep per try, the lock is given up after about 60 seconds. An
      // interrupted sleep still counts as a try.
      int nMaxTries = 60;

      while (true)
        {
        szReturnCode = RepoAccess.repositoryLock ("Import");

        // Any code other than success, a security code (prefix 08 or 09) or FFFFFFFF means the
        // lock is held elsewhere, so the loop waits and retries.
        if (szReturnCode.equals ("00000000"))
          {
          break;
          }

        if (szReturnCode.startsWith ("08") || szReturnCode.startsWith ("09"))
          {
          String szMsg = currEnv.Lang.GetText ("Security problem while accessing the repository (RC=%s)", szReturnCode);
          String message = Globalization.GetMessage (szReturnCode);

          IRS.m_nRc = 52;
          IRS.m_szErrMsg = String.format ("%s, '%s'.", szMsg, message);
          traceLine (IRS.m_szErrMsg);

          // These returns leave nRc at 0 and report the failure only through IRS.m_nRc; no unlock
          // is needed because the lock was not obtained.
          return (nRc);
          }

        if (szReturnCode.equals ("FFFFFFFF"))
          {
          IRS.m_nRc = 52;
          IRS.m_szErrMsg = String.format ("Error locking repository: 0x%s, 'No Agent to ask'.", szReturnCode);
          traceLine (IRS.m_szErrMsg);

          return (nRc);
          }

        setProgressBarLabelText (labelState, getLanguage ().GetText ("Repository is currently locked, waiting for unlock"));

        try
          {
          Thread.sleep (1000);
          }
        catch (InterruptedException e)
          {
          // nothing to do
          }

        nPityCounter++;

        if (nPityCounter == nMaxTries)
          {
          IRS.m_nRc = 53;
          IRS.m_szErrMsg = String.format ("Error locking repository: 'Giving up after %d tries, please unlock the repository and import again'.", nMaxTries);
          traceLine (IRS.m_szErrMsg);

          return (nRc);
          }
        }

      // Open the Repository
      //
      setProgressBarLabelText (labelState, getLanguage ().GetText ("Opening repository"));

      RS = RepoAccess.repositoryOpen ();
      nRc = (int)RS.lErrCode;
      if (nRc != 0)
        {
        IRS.m_nRc = 50;
        IRS.m_szErrMsg = String.format ("Error opening repository: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg);
        traceLine (IRS.m_szErrMsg);

        // Cleared so that the close below is skipped for a repository that was never opened.
        bRepositoryOpened = false;
        }

      // open a transaction
      //
      if (nRc == 0)
        {
        setProgressBarLabelText (labelState, getLanguage ().GetText ("Starting transaction"));

        RS = RepoAccess.transactionStart ();
        nRc = (int)RS.lErrCode;
        if (nRc != 0)
          {
          IRS.m_nRc = 100;
          IRS.m_szErrMsg = String.format ("Error starting transaction: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg);
          traceLine (IRS.m_szErrMsg);

          // Cleared so that transactionEnd is not called for a transaction that was never started.
          bTransactionStarted = false;
          }
        }

      // Write the Input Objects
      //
      if ((nRc == 0) && (szObjectsToCreate.indexOf ("I") != -1))
        {
        setProgressBarLabelText (labelState, String.format ("%s%s", szObjectForLabel, getLanguage ().GetText ("Writing input objects to repository")));

        nRc = writeRepositoryInputObjects (IRS, InputTable, InputFields, Table);

        if (nRc == 0)
          {
          // Names are trimmed only after a successful write, before being recorded in the result.
          InputTable.m_szSourceName = InputTable.m_szSourceName.trim ();
          IRS.m_InputTables.add (InputTable);
          }
        }

      // Write the Output Objects
      //
      if (bExtendObjects == false)
        {
        if ((nRc == 0) && (szObjectsToCreate.indexOf ("O") != -1))
          {
          setProgressBarLabelText (labelState, String.format ("%s%s", szObjectForLabel, getLanguage ().GetText ("Writing output objects to repository")));

          if ((OutputFields != null) && (OutputFields.size () > 0))
            {
            nRc = writeRepositoryOutputObjects (IRS, OutputTable, OutputFields, false, Table);

            if (nRc == 0)
              {
              OutputTable.m_szOutputTable = OutputTable.m_szOutputTable.trim ();
              IRS.m_OutputTables.add (OutputTable);
              }
            }

          // Sub-tables are written only after the main output table succeeded; the first failing
          // sub-table stops the loop with its nonzero code.
          if (nRc == 0)
            {
            for (ImportSubTableStructure subStruct : (Table.m_ObjectStructure.m_OutputSubTables))
              {
              RepoOutputTable subOutTable = subStruct.m_OutputTable;
              ArrayList<RepoOutputField> subOutFields = subStruct.m_OutputFields;

              if ((subOutFields != null) && (subOutFields.size () > 0))
                {
                nRc = writeRepositoryOutputObjects (IRS, subOutTable, subOutFields, true, Table);

                if (nRc == 0)
                  {
                  subOutTable.m_szOutputTable = subOutTable.m_szOutputTable.trim ();
                  IRS.m_OutputTables.add (subOutTable);
                  }
                else
                  {
                  break;
                  }
                }
              }
            }
          }

        // Write the Replication Objects
        //
        if (nRc == 0)
          {
          if (szObjectsToCreate.indexOf ("R") != -1)
            {
            setProgressBarLabelText (labelState, String.format ("%s%s", szObjectForLabel, getLanguage ().GetText ("Writing replication objects to repository")));

            nRc = writeRepositoryReplicationObjects (IRS, Linkages, InputTable, OutputTable);

            if (nRc == 0)
              {
              // A re-import requests to adopt the input table linkages;
              // this is implemented by a table clone process
              //
              if (getImportPropertyString ("ReImport_AdoptReplicationLinkages").equals ("Y") == true)
                {
                RepoInputTable InputTableTerminated = (RepoInputTable)m_ImportProps.get ("ReImport_InputTableTerminated");
                if (InputTableTerminated != null)
                  {
                  RepoOutputTable OutputTableToTerminate = (RepoOutputTable)m_ImportProps.get ("ReImport_OutputTableToTerminate");
                  if (OutputTableToTerminate != null)
                    {
                    // Four from/until pairs: the terminated input table, the new input table, the
                    // output table to terminate, and the new output table. The terminated output's
                    // end comes from DecreaseByMicro applied to the new output's start.
                    String[] szTimeTable =
                      {
                      InputTableTerminated.m_szValidFrom,
                      InputTableTerminated.m_szValidUntil,

                      InputTable.m_szValidFrom,
                      InputTable.m_szValidUntil,

                      OutputTableToTerminate.m_szValidFrom,
                      DecreaseByMicro (OutputTable.m_szValidFrom),

                      OutputTable.m_szValidFrom,
                      OutputTable.m_szValidUntil,
                      };

                    nRc = cloneReplicationRules (IRS, InputTable, OutputTable, szTimeTable);
                    }
                  }
                }
              }
            }
          else if (szObjectsToCreate.indexOf ("I") != -1)
            {
            // A re-import requests to adopt the input table linkages
            //
            if (szObjectsToCreate.indexOf ("O") == -1)
              {
              if (getImportPropertyString ("ReImport_AdoptReplicationLinkages").equals ("Y") == true)
                {
                nRc = adoptReplicationObjects (IRS, InputTable, InputFields, Table);
                }
              }
            }

          // Sub-table linkages are written after the main table's replication objects and share
          // the same input table.
          if ((nRc == 0) && (szObjectsToCreate.indexOf ("R") != -1))
            {
            for (ImportSubTableStructure subStruct : (Table.m_ObjectStructure.m_OutputSubTables))
              {
              RepoOutputTable subOutTable = subStruct.m_OutputTable;
              ArrayList<RepoReplicationLinkage> subLinkages = subStruct.m_Linkages;

              nRc = writeRepositoryReplicationObjects (IRS, subLinkages, InputTable, subOutTable);

              if (nRc != 0)
                {
                break;
                }
              }
            }
          }
        }
      else
        {
        // Extend mode writes neither output nor replication objects; input objects are still
        // written above when requested.
        if (nRc == 0)
          {
          checkOutputValidityRange (OutputTable, OutputFields);

          nRc = writeRepositoryExtendObjects (IRS, InputTable, OutputTable, InputFields, OutputFields);
          }
        }

      if (bTransactionStarted == true)
        {
        setProgressBarLabelText (labelState, getLanguage ().GetText ("Ending transaction"));

        // Write results 1, 20, 22 and 24 count as success, so transactionEnd gets true for them as
        // well as for 0.
        if ((nRc == 1) || (nRc == 20)|| (nRc == 22)|| (nRc == 24))
          {
          nRc = 0;
          }

        RS = RepoAccess.transactionEnd (nRc == 0);
        // nRc is overwritten here and again by the close, so the method returns the status of the
        // last repository step run; errors from earlier steps survive only in IRS.
        nRc = (int)RS.lErrCode;
        if (nRc != 0)
          {
          IRS.m_nRc = 101;
          IRS.m_szErrMsg = String.format ("Error ending transaction: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg);
          traceLine (IRS.m_szErrMsg);
          }
        }

      if (bRepositoryOpened == true)
        {
        setProgressBarLabelText (labelState, getLanguage ().GetText ("Closing repository"));

        RS = RepoAccess.repositoryClose ();
        nRc = (int)RS.lErrCode;
        if (nRc != 0)
          {
          IRS.m_nRc = 51;
          IRS.m_szErrMsg = String.format ("Error closing repository: %d (0x%08X), '%s'.", nRc, nRc, RS.szErrMsg);
          traceLine (IRS.m_szErrMsg);
          }
        }

      break;
      }
    while (false);

    setProgressBarLabelText (labelState, getLanguage ().GetText ("Unlock Repository"));

    // finally unlock the repository
    //
    RepoAccess.repositoryUnLock ();

    return (nRc);
    }

  private int writeRepositoryObjectsWithProgressBar (final ImportResultStruct IRS, final RepoInputTable InputTable, final RepoOutputTable OutputTable, final ArrayList<RepoInputField> InputFields, final ArrayList<RepoOutputField> OutputFields, final ArrayList<RepoReplicationLinkage> Linkages, final ImportTableStructure Table)
    {
    // Batch import runs directly, with no progress dialog.
    if (m_bBatchImport == true)
      {
      return (writeRepositoryObjects (IRS, InputTable, OutputTable, InputFields, OutputFields, Linkages, Table));
      }

    // A one-element array carries the result out of the anonymous runnable, whose captured locals
    // must be effectively final.
    final int[] nRc = new int[1];
    nRc[0] = 0;

    final Environment env = Dashboard.getEnvironment ();

    RunnableArg WhatToDo = new RunnableArg ()
      {
      @Override
      public void run ()
        {
        // The progress label is expected in the second runnable argument.
        CLabel labelState = (CLabel)m_args[1];

        // The runnable sets the environment captured here before the import and clears it
        // afterwards.
        Dashboard.setEnvironment (env);

        nRc[0] = Import.this.writeRepositoryObjects (IRS, InputTable, OutputTable, InputFields, OutputFields, Linkages, Table, labelState);

        Dashboard.setEnvironment (null);
        }
      };

    // If the dialog reports false, 0 is returned and any result in nRc[0] is ignored.
    if (currEnv.mainRightSide.showProgressDialog ("Starting import", WhatToDo, false) == false)
      {
      return (0);
      }

    return (nRc[0]);
    }

//-------------------------------------------------------------------------------
   
   private int writeRepositoryInputObjects(ImportResultStruct IRS, RepoInputTable InputTable, ArrayList<RepoInputField> InputFields, ImportTableStructure Table) { //Write input objects in repository
      // Returns 0 on success and -1 when the import is refused or a called writer fails; IRS then
      // holds the code and message. On the already-exists path it returns 1, 20, 22 or 24, or a
      // DB2 writer's code. If a row written here fails, it returns that write's m_nRc.
      int                     nRc=0;
      RepoChangeReturnStruct  RCRS;
      
      // On a re-import the old table is terminated or replaced rather than added to, so no volume
      // limits are checked.
      if (!m_ImportProps.containsKey("ReImport_InputTableToTerminate") &&
          !m_ImportProps.containsKey("ReImport_InputTableToReplace")) { // usual input table import
         String         szNow;
         ReturnStruct   RS;
         String         szSQL;
         RepoResultStruct
                        ResultStruct;
         AgentCommunication
                        Agent =  getAgent();
         int[]          nVolumeCountersOld = new int[Agent.VolumeInfos.length]; // note that all volume counters are initialised with 0
         int[]          nInputTableVolumeCountersPerHostSourceTypeOld = new int[currEnv.Agent.InputTableVolumeInfosPerHostSourceType.length];
         // Needs at least seven entries. Indices 0 to 6 match ADABAS, DATACOM, DB2/MVS, IDMS, DLI,
         // VSAM and FILE in the switches below. If all seven are 0, per-type counting is skipped.
         boolean        bHaveInputTableVolumeInfosPerHostSourceType = (
                        (currEnv.Agent.InputTableVolumeInfosPerHostSourceType[0] > 0) ||
                        (currEnv.Agent.InputTableVolumeInfosPerHostSourceType[1] > 0) ||
                        (currEnv.Agent.InputTableVolumeInfosPerHostSourceType[2] > 0) ||
                        (currEnv.Agent.InputTableVolumeInfosPerHostSourceType[3] > 0) ||
                        (currEnv.Agent.InputTableVolumeInfosPerHostSourceType[4] > 0) ||
                        (currEnv.Agent.InputTableVolumeInfosPerHostSourceType[5] > 0) ||
                        (currEnv.Agent.InputTableVolumeInfosPerHostSourceType[6] > 0));
   
         // One timestamp is used for both counting queries, so tables and fields are counted at
         // the same instant.
         szNow = TimeStamp.getNowUTC();         
         
         if (Agent.VolumeInfos[0] > 0) { // maximum number of input tables defined?
            // Only tables valid at this instant are counted. Rows dated to start later are not
            // included.
            szSQL = String.format("SELECT SourceType, AliasSourceType from <SCHEMA><CREATOR>InputTables WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'",
                    szNow, szNow);
            RS =  RepoAccess.repositorySql(szSQL, true, true);
            // If the read or the result struct fails, all counters stay 0 and the checks below
            // compare against zero.
            if (RS != null && RS.bResult && RS.lErrCode == 0L) { // repository read ok?
               ResultStruct = RepoAccess.createResultStruct(RS.szResult);
               if (ResultStruct != null) { // result struct created?
                  for (int nRecord=0; nRecord < ResultStruct.m_nRecords; nRecord++) {
                     // Rows with an alias source type are alias entries and are not counted
                     // against the table limit.
                     if (ResultStruct.getString(nRecord, 1).isEmpty()) { // no alias input table?
                        nVolumeCountersOld[0]++;
                        if (bHaveInputTableVolumeInfosPerHostSourceType) { // check against per host/sourcetype volume counters?
                           String szHostSourceType = ResultStruct.getString(nRecord, 0);
                           switch(szHostSourceType) {
                              case "ADABAS": nInputTableVolumeCountersPerHostSourceTypeOld[0]++;
                              break;
                                 
                              case "DATACOM": nInputTableVolumeCountersPerHostSourceTypeOld[1]++;
                              break;
                                 
                              case "DB2/MVS": nInputTableVolumeCountersPerHostSourceTypeOld[2]++;
                              break;
                                 
                              case "IDMS": nInputTableVolumeCountersPerHostSourceTypeOld[3]++;
                              break;
                                 
                              case "DLI": nInputTableVolumeCountersPerHostSourceTypeOld[4]++;
                              break;
                                 
                              case "VSAM": nInputTableVolumeCountersPerHostSourceTypeOld[5]++;
                              break;
                                 
                              case "FILE": nInputTableVolumeCountersPerHostSourceTypeOld[6]++;
                              break;
                           } // switch
                        } // if
                     } // if
                  } // for
               } // if
            } // if
            // The import adds one table, so reaching the limit already refuses it. Example: limit
            // 10 with 10 current tables reports a possible result of 11.
            if (nVolumeCountersOld[0] >= Agent.VolumeInfos[0]) {
               String         message =  getLanguage().GetText("The result of this import would violate the current volume license:", new Object[]{}) + "\n\n";
               message +=  getLanguage().GetText("Maximum number of input tables:", new Object[]{}) + "\n   ";
               message +=  getLanguage().GetText("Allowed number %d, possible result %d", 
                           new Object[]{Agent.VolumeInfos[0], nVolumeCountersOld[0] + 1}) + "\n";
               IRS.m_nRc = 400;
               IRS.m_szErrMsg = message;
               return(-1);
            } // if
            else { // check against per host/sourcetype volume counters?
               String         message =  getLanguage().GetText("The result of this import would violate the current volume license:", new Object[]{}) + "\n\n";
               switch(InputTable.m_szSourceType) {
                  case "ADABAS": {
                     int      oldNumber = nInputTableVolumeCountersPerHostSourceTypeOld[0];
                     int      allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[0];
                     if (allowedNumber > 0) { // maximum number of input tables of given sourcetype defined?
                        if (oldNumber >= allowedNumber) {
                           // Some message labels differ from the internal source type: DB2/MVS is
                           // shown as Db2 z/OS, DLI as IMS and FILE as Seq. File.
                           message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", new Object[]{"ADABAS"}) + "\n   ";
                           message += currEnv.Lang.GetText("Allowed number %d, possible result %d", 
                           new Object[]{allowedNumber, oldNumber + 1}) + "\n";
                           IRS.m_nRc = 400;
                           IRS.m_szErrMsg = message;
                           return(-1);
                        } // if
                     } // if
                  }
                  break;
                     
                  case "DATACOM": {
                     int      oldNumber = nInputTableVolumeCountersPerHostSourceTypeOld[1];
                     int      allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[1];
                     if (allowedNumber > 0) { // maximum number of input tables of given sourcetype defined?
                        if (oldNumber >= allowedNumber) {
                           message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", new Object[]{"DATACOM"}) + "\n   ";
                           message += currEnv.Lang.GetText("Allowed number %d, possible result %d", 
                           new Object[]{allowedNumber, oldNumber + 1}) + "\n";
                           IRS.m_nRc = 400;
                           IRS.m_szErrMsg = message;
                           return(-1);
                        } // if
                     } // if
                  }
                  break;
                     
                  case "DB2/MVS": {
                     int      oldNumber = nInputTableVolumeCountersPerHostSourceTypeOld[2];
                     int      allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[2];
                     if (allowedNumber > 0) { // maximum number of input tables of given sourcetype defined?
                        if (oldNumber >= allowedNumber) {
                           message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", new Object[]{"Db2 z/OS"}) + "\n   ";
                           message += currEnv.Lang.GetText("Allowed number %d, possible result %d", 
                           new Object[]{allowedNumber, oldNumber + 1}) + "\n";
                           IRS.m_nRc = 400;
                           IRS.m_szErrMsg = message;
                           return(-1);
                        } // if
                     } // if
                  }
                  break;
                     
                  case "IDMS": {
                     int      oldNumber = nInputTableVolumeCountersPerHostSourceTypeOld[3];
                     int      allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[3];
                     if (allowedNumber > 0) { // maximum number of input tables of given sourcetype defined?
                        if (oldNumber >= allowedNumber) {
                           message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", new Object[]{"IDMS"}) + "\n   ";
                           message += currEnv.Lang.GetText("Allowed number %d, possible result %d", 
                           new Object[]{allowedNumber, oldNumber + 1}) + "\n";
                           IRS.m_nRc = 400;
                           IRS.m_szErrMsg = message;
                           return(-1);
                        } // if
                     } // if
                  }
                  break;
                     
                  case "DLI": {
                     int      oldNumber = nInputTableVolumeCountersPerHostSourceTypeOld[4];
                     int      allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[4];
                     if (allowedNumber > 0) { // maximum number of input tables of given sourcetype defined?
                        if (oldNumber >= allowedNumber) {
                           message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", new Object[]{"IMS"}) + "\n   ";
                           message += currEnv.Lang.GetText("Allowed number %d, possible result %d", 
                           new Object[]{allowedNumber, oldNumber + 1}) + "\n";
                           IRS.m_nRc = 400;
                           IRS.m_szErrMsg = message;
                           return(-1);
                        } // if
                     } // if
                  }
                  break;
                     
                  case "VSAM": {
                     int      oldNumber = nInputTableVolumeCountersPerHostSourceTypeOld[5];
                     int      allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[5];
                     if (allowedNumber > 0) { // maximum number of input tables of given sourcetype defined?
                        if (oldNumber >= allowedNumber) {
                           message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", new Object[]{"VSAM"}) + "\n   ";
                           message += currEnv.Lang.GetText("Allowed number %d, possible result %d", 
                           new Object[]{allowedNumber, oldNumber + 1}) + "\n";
                           IRS.m_nRc = 400;
                           IRS.m_szErrMsg = message;
                           return(-1);
                        } // if
                     } // if
                  }
                  break;
                     
                  case "FILE": {
                     int      oldNumber = nInputTableVolumeCountersPerHostSourceTypeOld[6];
                     int      allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[6];
                     if (allowedNumber > 0) { // maximum number of input tables of given sourcetype defined?
                        if (oldNumber >= allowedNumber) {
                           message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", new Object[]{"Seq. File"}) + "\n   ";
                           message += currEnv.Lang.GetText("Allowed number %d, possible result %d", 
                           new Object[]{allowedNumber, oldNumber + 1}) + "\n";
                           IRS.m_nRc = 400;
                           IRS.m_szErrMsg = message;
                           return(-1);
                        } // if
                     } // if
                  }
                  break;
               } // switch
            } // else
         } // if
         
         if (Agent.VolumeInfos[1] > 0) { // maximum number of input fields defined?
            szSQL = String.format("SELECT count(*) from <SCHEMA><CREATOR>InputFields WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'",
                    szNow, szNow);
            RS =  RepoAccess.repositorySql(szSQL, true, true);
            if (RS != null && RS.bResult && RS.lErrCode == 0L) { // repository read ok?
               ResultStruct = RepoAccess.createResultStruct(RS.szResult);
               if (ResultStruct != null) { // result struct created?
                  // count(*) returns one row with one column.
                  nVolumeCountersOld[1] = ResultStruct.getInt(0, 0);
               } // if
            } // if
            // Example: limit 500 with 480 current fields refuses 25 new fields (505) but accepts
            // 20 (500).
            if (nVolumeCountersOld[1] + InputFields.size() > Agent.VolumeInfos[1]) {
               String         message =  getLanguage().GetText("The result of this import would violate the current volume license:", new Object[]{}) + "\n\n";
               message +=  getLanguage().GetText("Maximum number of input fields:", new Object[]{}) + "\n   ";
               message +=  getLanguage().GetText("Allowed number %d, possible result %d", 
                           new Object[]{Agent.VolumeInfos[1], nVolumeCountersOld[1] + InputFields.size()}) + "\n";
               IRS.m_nRc = 400;
               IRS.m_szErrMsg = message;
               return(-1);
            } // if
         } // if
      } // usual input table import
      
      nRc = checkInputValidityRange(InputTable, InputFields);
      // Validity-range code 100 is reported to the caller as 10.
      if (nRc == 100) { // validity range check refused the import?
         IRS.m_nRc = 10;
         return(-1);
      } // if
      
      // m_ImportProps lives across calls, so flags left from an earlier table must be reset before
      // this table's check result sets them.
      m_ImportProps.setProperty("Db2TableAlreadyExists", ""); // to clear an old setting
      m_ImportProps.setProperty("TableAlreadyExists", ""); // to clear an old setting
      m_ImportProps.setProperty("TableAlreadyExistsInFuture", ""); // to clear an old setting
      
      if (nRc == 1 || nRc == 20 || nRc == 22 || nRc == 24) { // input table already exists or some DB2 objects already exist?
         // The original code is kept because each write below overwrites nRc. Code 24 triggers
         // both the compression dictionary and the LOB write.
         int            nStoreRc = nRc;

         if (InputTable.m_szSourceType.equals("DB2/MVS")) {
            nRc = writeRepositoryDB2MVSTableVersion(IRS, InputTable);
         } // if
         if (nStoreRc == 20 || nStoreRc == 24) {
            nRc = writeRepositoryDB2MVSCompDict(IRS, InputTable);
         } // if
         if (nStoreRc == 22 || nStoreRc == 24) {
            nRc = writeRepositoryDB2LobPsIds(IRS, InputTable, InputFields);
         } // if
         
         // nRc is still 1 only if no write ran (code 1 with a source type other than DB2/MVS) or
         // the last write returned 1. Any other value means only the DB2 objects existed.
         if (nRc != 1) { // only DB2 objects already exist?
            m_ImportProps.setProperty("Db2TableAlreadyExists", "Y");
         } // if
         else { // repository input table already exists?
            m_ImportProps.setProperty("TableAlreadyExists", "Y");
         } // else
         // If the last write succeeded, the original check code is returned so the caller sees
         // which case applied. Otherwise the writer's error code is returned.
         if (nRc == 0) {
            nRc = nStoreRc;
         } // if
         return(nRc);
      } // if
      else if (nRc == 8) { // table with given name with future validity already exists?
         m_ImportProps.setProperty("TableAlreadyExistsInFuture", "Y"); // to set the new value
         // The result of this dictionary write is not passed on; -1 is returned either way.
         if (getImportPropertyString("DB2Import_ImportCompDict").equals("Y")) { // user wants to import the compression dictionaries?
            nRc = writeRepositoryDB2MVSCompDict(IRS, InputTable);
         } // if
         return(-1);
      } // if
      
      // all interesting return codes are checked now
      ArrayList<RepoReplicationLinkage>
                        OldLinkages=null;
      ArrayList<RepoReplicationRule>
                        OldRules=null;
      
      // Return codes not handled above are dropped here.
      nRc = 0; // to continue from interesting return codes
      
      if (m_ImportProps.containsKey("ReImport_InputTableToTerminate")) { // terminate old table only?
         RepoInputTable TerminatedInputTable;
         RepoInputTable InputTableToTerminate = (RepoInputTable)m_ImportProps.get("ReImport_InputTableToTerminate");
         
         if (InputTable.m_szAliasSourceName.length() > 0) { // we have an Alias table?
            traceLine("Terminating repository ALIAS input table ...");
            if (InputTableToTerminate != null) {
               TerminatedInputTable = InputTableToTerminate.clone();
               TerminatedInputTable.m_szValidUntil = DecreaseByMicro(InputTable.m_szValidFrom);
               RCRS = RepoInputTable.change(InputTableToTerminate, TerminatedInputTable, false, false);
               if (RCRS.m_nRc != 0) { // input table not terminated?
                  nRc = RCRS.m_nRc;
                  IRS.m_nRc = 113;
                  IRS.m_szErrMsg = String.format("Error terminating repository ALIAS input table: %d (0x%08X).", nRc, nRc);
                  if (RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0) {
                     IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
                  } // if
                  traceLine(IRS.m_szErrMsg);
                  return(-1);
               } // if
               traceLine("Repository ALIAS input table terminated.");
               // Re-points the object at the aliased table so the termination below acts on the
               // real table row and not on the alias row just ended.
               InputTableToTerminate.m_szSourceType = InputTable.m_szAliasSourceType;
               InputTableToTerminate.m_szSourceName = InputTable.m_szAliasSourceName;
               InputTableToTerminate.m_szAliasSourceType = "";
               InputTableToTerminate.m_szAliasSourceName = "";
            } // if
         } // if
         
         traceLine("Terminating repository input table ...");
         if (InputTableToTerminate != null) {
            TerminatedInputTable = InputTableToTerminate.clone();
            // ValidUntil is derived from the new table's ValidFrom, so the old version ends where
            // the new one begins. The clone lets change() get both the unchanged and the ended
            // image.
            TerminatedInputTable.m_szValidUntil = DecreaseByMicro(InputTable.m_szValidFrom);
            RCRS = RepoInputTable.change(InputTableToTerminate, TerminatedInputTable, false, false);
            if (RCRS.m_nRc != 0) { // input table not terminated?
               nRc = RCRS.m_nRc;
               IRS.m_nRc = 113;
               IRS.m_szErrMsg = String.format("Error terminating repository input table: %d (0x%08X).", nRc, nRc);
               if (RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0) {
                  IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
               } // if
               traceLine(IRS.m_szErrMsg);
               return(-1);
            } // if
            traceLine("Repository input table terminated.");
            // The ended table is kept in the properties and the result so later steps and the
            // caller can see what was terminated.
            m_ImportProps.put("ReImport_InputTableTerminated", TerminatedInputTable);
            IRS.m_TerminatedInputTables.add(TerminatedInputTable);
         } // if
      } // if
      else if (getImportPropertyString("ReImport_ReplaceOrTerminateInputTable").equals("R") &&
               m_ImportProps.containsKey("ReImport_InputTableToReplace")) { // replace old table?
         RepoInputTable InputTableToReplace = (RepoInputTable)m_ImportProps.get("ReImport_InputTableToReplace");
         
         if (InputTable.m_szAliasSourceName.length() > 0) { // we have an Alias table?
            traceLine("Deleting repository ALIAS input table ...");
            if (InputTableToReplace != null) {
               traceLine("Deleting replaced repository ALIAS input table ...");
               RCRS = RepoInputTable.change(InputTableToReplace, null, false, false);
               if (RCRS.m_nRc != 0) { // input table not deleted?
                  nRc = RCRS.m_nRc;
                  IRS.m_nRc = 307;
                  IRS.m_szErrMsg = String.format("Error deleting replaced repository ALIAS input table: %d (0x%08X).", nRc, nRc);
                  if (RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0) {
                     IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
                  } // if
                  traceLine(IRS.m_szErrMsg);
                  return(-1);
               } // if
               traceLine("Repository ALIAS input table deleted.");
               // Re-points the object at the aliased table so the deletion below removes the real
               // table row and not the alias row just deleted.
               InputTableToReplace.m_szSourceType = InputTable.m_szAliasSourceType;
               InputTableToReplace.m_szSourceName = InputTable.m_szAliasSourceName;
               InputTableToReplace.m_szAliasSourceType = "";
               InputTableToReplace.m_szAliasSourceName = "";
            } // if
         } // if
         
         // The old linkages and rules are read before the old table is deleted. They are written
         // back further down, after the new table and its fields exist.
         OldLinkages = RepoReplicationLinkage.get(InputTableToReplace.m_szGroupId,
                                                  InputTableToReplace.m_szSourceType, InputTableToReplace.m_szSourceName, "", "", "", "",
                                                  InputTableToReplace.m_szValidFrom, "");
         OldRules = RepoReplicationRule.get(InputTableToReplace.m_szGroupId,
                                            InputTableToReplace.m_szSourceType, InputTableToReplace.m_szSourceName, "", "",
                                            InputTableToReplace.m_szValidFrom, "");
         
         traceLine("Deleting replaced repository input table ...");
         if (InputTableToReplace != null) {
            RCRS = RepoInputTable.change(InputTableToReplace, null, false, false);
            if (RCRS.m_nRc != 0) { // input table not deleted?
               nRc = RCRS.m_nRc;
               IRS.m_nRc = 307;
               IRS.m_szErrMsg = String.format("Error deleting replaced repository input table: %d (0x%08X).", nRc, nRc);
               if (RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0) {
                  IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
               } // if
               traceLine(IRS.m_szErrMsg);
               return(-1);
            } // if
            traceLine("Replaced repository input table deleted.");
         } // if
      } // else
      
      String szInputSourceType = getImportPropertyString("InputSourceType");
      String szFileType =  getImportPropertyString("Agent_File_Filetype");
      
      if (szInputSourceType.startsWith("DB2/") ||
          szInputSourceType.equals("ORACLE") ||
          szInputSourceType.equals("MSSQL") ||
          szInputSourceType.equals("INFORMIX") ||
          szInputSourceType.equals("POSTGRESQL") ||
          szInputSourceType.equals("MYSQL") ||
          szInputSourceType.equals("MARIADB") ||
          szInputSourceType.equals("IDMSSQL") ||
         (szInputSourceType.equals("FILE") && szFileType.equals("Db2Report"))) { // import of SQL objects wanted?
         nRc = writeRepositoryInputTablesSQLHist(IRS, InputTable, Table);
         if (nRc != 0) { // repository table 'InputTablesSQLHist' could not be updated?
            return(-1);
         } // if
         if (szInputSourceType.equals("DB2/LUW") || szInputSourceType.equals("ORACLE")) {
            if (Table.m_InputTableSQLPart != null &&
                Table.m_InputTableSQLPart.size() > 0) { // partitioning information could be extracted?
               nRc = writeRepositoryInputTablesSQLPart(IRS, InputTable, Table);
            } // if
            // The Oracle-specific partition write runs only if the general partition write
            // succeeded or was not needed.
            if (nRc == 0 && 
                szInputSourceType.equals("ORACLE") &&
               Table.m_InputTableSQLPartOracle != null &&
               Table.m_InputTableSQLPartOracle.size() > 0) { // Oracle partitioning information could be extracted?
               nRc = writeRepositoryInputTablesSQLPartOracle(IRS, InputTable, Table);
            } // if
            if (nRc != 0) {
               return(-1);
            } // if
         } // if
         // Compression dictionaries are written for every DB2/ source type, not only DB2/MVS.
         if (szInputSourceType.startsWith("DB2/")) {
            nRc = writeRepositoryDB2MVSCompDict(IRS, InputTable);
            if (nRc != 0) { // compression dictionaries could not be written?
               return(-1);
            } // if
         } // if
      } // if
      
      if (InputTable.m_szAliasSourceName.length() > 0) { // we have an Alias table?
         traceLine("Writing repository ALIAS input table ...");
         RepoInputTable   AliasInputTable;
         // The alias row is keyed on the alias table's own type and name and carries the aliased
         // type and name in its alias fields.
         AliasInputTable = new RepoInputTable(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName,
                                              InputTable.m_szValidFrom, InputTable.m_szValidUntil);
         AliasInputTable.m_szAliasSourceType = InputTable.m_szAliasSourceType;
         AliasInputTable.m_szAliasSourceName = InputTable.m_szAliasSourceName;
         RCRS = RepoInputTable.change(null, AliasInputTable, false, false);
         // A failed alias write does not return: nRc keeps its code, the main table is still
         // written, and every later step guarded by nRc == 0 is skipped.
         if (RCRS.m_nRc != 0) { // input table not written?
            nRc = RCRS.m_nRc;
            IRS.m_nRc = 111;
            IRS.m_szErrMsg = String.format("Error writing repository ALIAS input table: %d (0x%08X).", nRc, nRc);
            if (RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0) {
               IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
            } // if
            traceLine(IRS.m_szErrMsg);
         } // if
         // From here on InputTable carries the aliased type and name with empty alias fields, so
         // fields, field tables and rules below attach to the real table, not the alias row. The
         // caller's InputTable object is changed too.
         InputTable.m_szSourceType = InputTable.m_szAliasSourceType;
         InputTable.m_szSourceName = InputTable.m_szAliasSourceName;
         InputTable.m_szAliasSourceType = "";
         InputTable.m_szAliasSourceName = "";
      } // if
      
      // Example: if position 1000 falls inside a field name, the text is cut to 1000 characters
      // and then back to the last comma, which drops that partial name and the comma. With no
      // comma in the first 1000 characters, the plain 1000-character prefix is kept.
      if (InputTable.m_szUniqueKeyFields != null && InputTable.m_szUniqueKeyFields.length() > 1000) { // UniqueKeyFields has too many letters?
         InputTable.m_szUniqueKeyFields = InputTable.m_szUniqueKeyFields.substring(0, 1000);
         int      nLastKomma =  InputTable.m_szUniqueKeyFields.lastIndexOf(",");
         if (nLastKomma != -1) { // cut off the interrupted last field
            InputTable.m_szUniqueKeyFields = InputTable.m_szUniqueKeyFields.substring(0, nLastKomma);
         } // if
      } // if
      
      // Compared with the translated text, so this matches only the name as spelled in the current
      // language.
      if (InputTable.m_szAgentName != null &&
          InputTable.m_szAgentName.length() > 0 &&
          InputTable.m_szAgentName.equals(getLanguage().GetText("Local PC", new Object[]{}))) {
         InputTable.m_szAgentName = ""; // local PC should not be an agent
      } // if
      
      String szTrace = String.format("Writing repository input table %s.%s.%s ...",
                                      InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName);
      traceLine(szTrace);
      
      RCRS = RepoInputTable.change(null, InputTable, false, false);
      if (RCRS.m_nRc != 0) { // input table not written?
         nRc = RCRS.m_nRc;
         IRS.m_nRc = 110;
         IRS.m_szErrMsg = String.format("Error writing repository input table: %d (0x%08X).", nRc, nRc);
         if (RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0) {
            IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
         } // if
         traceLine(IRS.m_szErrMsg);
      } // if
      
      if (nRc == 0 && OldRules != null && OldRules.size() != 0) { // got old replication rules to update?
         int            nOldRules = OldRules.size();
         RepoReplicationRule
                        OldRule;
         
         for (int nOldRule=0; nOldRule < nOldRules; nOldRule++) { // for all old replication rules
            OldRule = OldRules.get(nOldRule);
            // Only rules whose input ValidUntil equals the new table's ValidUntil are written
            // back. The others are dropped with the deleted table. The first failure stops the
            // loop.
            if (OldRule.m_szInputValidUntil.equals(InputTable.m_szValidUntil)) {
               RCRS = RepoReplicationRule.change(null, OldRule, false, false);
               if (RCRS.m_nRc != 0) { // replication rule not written?
                  nRc = RCRS.m_nRc;
                  IRS.m_nRc = 140;
                  IRS.m_szErrMsg = String.format("Error writing repository replication rule: %d (0x%08X).", nRc, nRc);
                  if (RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0) {
                     IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
                  } // if
                  traceLine(IRS.m_szErrMsg);
                  break;
               } // if
            } // if
         } // for
      } // if
      
      if (nRc == 0) {
         if (InputTable.m_szSourceType.equals("IDMS")) {
            nRc = writeRepositoryInputTablesIdmsOdPd(IRS, InputTable, Table);
            if (nRc != 0) { // repository table could not be updated?
               return(-1);
            } // if
         } // if
         else if (InputTable.m_szSourceType.equals("DLI")) {
            if (Table.m_ObjectStructure.m_InputTableDliAKeys != null && 
                Table.m_ObjectStructure.m_InputTableDliAKeys.size() != 0) { // DLI AKey(s) to write into the repository?
               nRc = writeRepositoryInputTablesDLIAKey(IRS, InputTable, Table);
               if (nRc != 0) { // repository table could not be updated?
                  return(-1);
               } // if
            } // if
         } // if
         else if (InputTable.m_szSourceType.equals("ADABAS")) {
            nRc = writeRepositoryInputTablesAdaLf(IRS, InputTable, Table);
            if (nRc != 0) { // repository table could not be updated?
               return(-1);
            } // if
         } // if
      } // if
      
      if (nRc == 0) { // no error from writing of repository table yet?
         boolean        bInputFieldsNullable;
         String         szInputFieldsNullable;
         RepoInputField Field;
         
         traceLine("Writing repository input fields ...");
         szInputFieldsNullable = m_ImportProps.getProperty("InputObject_FieldNullable");
         // If the property is set, it must not be empty, or charAt(0) throws.
         bInputFieldsNullable = (szInputFieldsNullable != null && szInputFieldsNullable.charAt(0) == 'Y');
         for (int nField=0; nField < InputFields.size(); nField++) { // for all InputFields
            Field = InputFields.get(nField);
            // Fields take the table's validity range, set after the alias rewrite above.
            Field.m_szValidFrom = InputTable.m_szValidFrom;
            Field.m_szValidUntil = InputTable.m_szValidUntil;
            // An even field type is the non-nullable form and +1 gives the nullable one, e.g. 4
            // becomes 5. Fields named in the unique key keep their type.
            if (bInputFieldsNullable && (Field.m_nFieldType % 2) == 0) { // field type must be changed to NULL?
               if (!isFieldPartOfKey(Field.m_szFieldName, InputTable.m_szUniqueKeyFields)) { // field is not part of key?
                  Field.m_nFieldType += 1; // odd field type marks the nullable variant
               } // if
            } // if
            if (Field.m_szFieldName.equals("FILLER")) {
               Field.m_szFieldActive  = getLanguage().GetText("Yes", new Object[]{});
            } // if
            RCRS = RepoInputField.change(null, Field, false, false, false);
            if (RCRS.m_nRc != 0) { // input field not written?
               nRc = RCRS.m_nRc;
               IRS.m_nRc = 120;
               IRS.m_szErrMsg = String.format("Error writing repository input field: %d (0x%08X).", nRc, nRc);
               if (RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0) {
                  IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
               } // if
               traceLine(IRS.m_szErrMsg);
               break; // we cannot continue with errors
            } // if
            
            if (nRc == 0 && OldLinkages != null && OldLinkages.size() != 0) { // got old replication linkages to update?
               int            nOldLinkages = OldLinkages.size();
               RepoReplicationLinkage
                              OldLinkage;
               
               for (int nOldLinkage=0; nOldLinkage < nOldLinkages; nOldLinkage++) { // for all old replication linkages
                  OldLinkage = OldLinkages.get(nOldLinkage);
                  // A linkage is written back only for a field with the same name and ValidUntil
                  // in the new import. Linkages to fields missing from the new import are not
                  // restored.
                  if (OldLinkage.m_szInputFieldName.equals(Field.m_szFieldName) &&
                      OldLinkage.m_szInputValidUntil.equals(Field.m_szValidUntil)) {
                     RCRS = RepoReplicationLinkage.change(null, OldLinkage, false, false);
                     if (RCRS.m_nRc != 0) { // replication linkage not written?
                        nRc = RCRS.m_nRc;
                        IRS.m_nRc = 130;
                        IRS.m_szErrMsg = String.format("Error writing repository replication linkage: %d (0x%08X).", nRc, nRc);
                        if (RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0) {
                           IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
                        } // if
                        traceLine(IRS.m_szErrMsg);
                        // Leaves only the linkage loop. The check below then leaves the field
                        // loop.
                        break;
                     } // if
                  } // if
               } // for
            } // if
            
            if (nRc != 0) { // we cannot continue with errors
               break;
            } // if
         } // for
      } // if
      
      if (nRc == 0 && Table.m_InputFieldTables != null && Table.m_InputFieldTables.size() != 0) { // InputFieldTables to write?
         int                  nTableSequence;
         RepoInputFieldTable  InputFieldTable;
         
         traceLine("Writing repository input field tables ...");
         // Field tables are numbered from 1 in list order.
         nTableSequence = 1;
         for (Iterator iterator = Table.m_InputFieldTables.iterator(); iterator.hasNext();) { // for all input field tables
            InputFieldTable = (RepoInputFieldTable)iterator.next();
            InputFieldTable.m_szGroupId = InputTable.m_szGroupId;
            InputFieldTable.m_szSourceType = InputTable.m_szSourceType;
            InputFieldTable.m_szSourceName = InputTable.m_szSourceName;
            InputFieldTable.m_nTableSequence = nTableSequence++;
            InputFieldTable.m_szValidFrom = InputTable.m_szValidFrom;
            InputFieldTable.m_szValidUntil = InputTable.m_szValidUntil;
            // An empty SubTableOf defaults to the table's own source name, which is the aliased
            // name if an alias was written.
            if (InputFieldTable.m_szSubTableOf.length() == 0) {
               InputFieldTable.m_szSubTableOf = InputTable.m_szSourceName;
            } // if
            RCRS = RepoInputFieldTable.change(null, InputFieldTable, false, false);
            if (RCRS.m_nRc != 0) { // input field table not written?
               nRc = RCRS.m_nRc;
               IRS.m_nRc = 122;
               IRS.m_szErrMsg = String.format("Error writing repository input field table: %d (0x%08X).", nRc, nRc);
               if (RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0) {
                  IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
               } // if
               traceLine(IRS.m_szErrMsg);
               break; // we cannot continue with errors
            } // if
         } // for
      } // if
      
      return(nRc);
   } // writeRepositoryInputObjects

	/**
	 * Returns -1 on early exits, otherwise 0 or the last failing repository code; IRS always
	 * carries the import return code and message on failure.
	 */
	private int writeRepositoryOutputObjects(ImportResultStruct IRS, RepoOutputTable OutputTable, ArrayList<RepoOutputField> OutputFields, boolean bIsSubTable, ImportTableStructure Table) {

		int nRc = 0;

		// Volume limits are checked only for a main table outside a re-import.
		if (bIsSubTable == false && !m_ImportProps.containsKey("ReImport_OutputTableToTerminate") && !m_ImportProps.containsKey("ReImport_OutputTableToReplace")) {

			AgentCommunication Agent = getAgent();
			
			String szNow = TimeStamp.getNowUTC();
			int[] nVolumeCountersOld = new int[Agent.VolumeInfos.length];
			ArrayList<String> countedOutputSubTables = new ArrayList<String>();
			
			// The table query runs when either limit is set, because the field count below only
			// counts fields of the tables found here.
			if (Agent.VolumeInfos[2] > 0 || Agent.VolumeInfos[3] > 0) {
			
				/* count existing output tables without key constraint */
				
				String szSQL = String.format("SELECT KeyConstraintTo, Groupid, OutputTargetName, OutputTable from <SCHEMA><CREATOR>OutputTables WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'", szNow, szNow);
				ReturnStruct RS = RepoAccess.repositorySql(szSQL, true, true);
				if (RS != null && RS.bResult == true && RS.lErrCode == 0) {
					RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
					if (ResultStruct != null) {
						for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
							// Only tables without a key constraint are counted; each is remembered
							// once as Groupid.OutputTargetName.OutputTable.
							if (ResultStruct.getString(nRecord, 0).isEmpty()) {
								nVolumeCountersOld[2]++;
								/* remember this output table in a list */
								String szName = ResultStruct.getString(nRecord, 1).trim();
								szName += "." + ResultStruct.getString(nRecord, 2).trim();
								szName += "." + ResultStruct.getString(nRecord, 3).trim();
								if (!countedOutputSubTables.contains(szName)) {
									countedOutputSubTables.add(szName);
								}
							}
						}
					}
				}
				
				// The import adds one table, so it fails when the current count already reaches
				// the limit; e.g. limit 10 with 10 existing reports 11.
				if (Agent.VolumeInfos[2] > 0 && nVolumeCountersOld[2] >= Agent.VolumeInfos[2]) {
					String message = getLanguage().GetText("The result of this import would violate the current volume license:");
					message += "\n\n";
					message += getLanguage().GetText("Maximum number of output tables:");
					message += "\n   ";
					message += getLanguage().GetText("Allowed number %d, possible result %d", Agent.VolumeInfos[2], nVolumeCountersOld[2] + 1);
					message += "\n";
					IRS.m_nRc = 400;
					IRS.m_szErrMsg = message;
					return -1;
				}
			
			}
			
			if (Agent.VolumeInfos[3] > 0) {
			
				String szSQL = String.format("SELECT Groupid, OutputTargetName, OutputTableName, count(*) from <SCHEMA><CREATOR>OutputFields WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'", szNow, szNow);
				szSQL += " GROUP BY Groupid, OutputTargetName, OutputTableName";
				ReturnStruct RS = RepoAccess.repositorySql(szSQL, true, true);
				if (RS != null && RS.bResult == true && RS.lErrCode == 0) {
					RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
					if (ResultStruct != null) {
						for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
							String szName = ResultStruct.getString(nRecord, 0).trim();
							szName += "." + ResultStruct.getString(nRecord, 1).trim();
							szName += "." + ResultStruct.getString(nRecord, 2).trim();
							if (countedOutputSubTables.contains(szName)) {
								nVolumeCountersOld[3] += ResultStruct.getInt(nRecord, 3);
							}
						}
					}
				}
				
				// Fails once existing fields of the counted tables plus the new fields reach the
				// limit; e.g. 60 existing and 40 new against 100 fails.
				if (nVolumeCountersOld[3] + OutputFields.size() >= Agent.VolumeInfos[3]) {
					String message = getLanguage().GetText("The result of this import would violate the current volume license:");
					message += "\n\n";
					message += getLanguage().GetText("Maximum number of output fields:");
					message += "\n   ";
					message += getLanguage().GetText("Allowed number %d, possible result %d", Agent.VolumeInfos[3], nVolumeCountersOld[3] + OutputFields.size());
					message += "\n";
					IRS.m_nRc = 400;
					IRS.m_szErrMsg = message;
					return -1;
				}
			
			}
			
		}
		
		String szLetterCase = getImportPropertyString("OutputObject_LetterCase");
		if (szLetterCase != null) {
			if (szLetterCase.equals(currEnv.Lang.GetText("in lower case")) || szLetterCase.equals("L")) {
				OutputTable.m_szOutputTable = OutputTable.m_szOutputTable.toLowerCase();
				OutputTable.m_szUniqueKeyFields = OutputTable.m_szUniqueKeyFields.toLowerCase();
				OutputTable.m_szUserKeyFields01 = OutputTable.m_szUserKeyFields01.toLowerCase();
				OutputTable.m_szUserKeyFields02 = OutputTable.m_szUserKeyFields02.toLowerCase();
				OutputTable.m_szUserKeyFields03 = OutputTable.m_szUserKeyFields03.toLowerCase();
				OutputTable.m_szUserKeyFields04 = OutputTable.m_szUserKeyFields04.toLowerCase();
				OutputTable.m_szUserKeyFields05 = OutputTable.m_szUserKeyFields05.toLowerCase();
				for (RepoOutputField OutputField : OutputFields) {
					OutputField.m_szOutputTableName = OutputField.m_szOutputTableName.toLowerCase();;
					OutputField.m_szOutputFieldName = OutputField.m_szOutputFieldName.toLowerCase();;
				}
			} else if (szLetterCase.equals(currEnv.Lang.GetText("in upper case")) || szLetterCase.equals("U")) {
				OutputTable.m_szOutputTable = OutputTable.m_szOutputTable.toUpperCase();
				OutputTable.m_szUniqueKeyFields = OutputTable.m_szUniqueKeyFields.toUpperCase();
				OutputTable.m_szUserKeyFields01 = OutputTable.m_szUserKeyFields01.toUpperCase();
				OutputTable.m_szUserKeyFields02 = OutputTable.m_szUserKeyFields02.toUpperCase();
				OutputTable.m_szUserKeyFields03 = OutputTable.m_szUserKeyFields03.toUpperCase();
				OutputTable.m_szUserKeyFields04 = OutputTable.m_szUserKeyFields04.toUpperCase();
				OutputTable.m_szUserKeyFields05 = OutputTable.m_szUserKeyFields05.toUpperCase();
				for (RepoOutputField OutputField : OutputFields) {
					OutputField.m_szOutputTableName = OutputField.m_szOutputTableName.toUpperCase();;
					OutputField.m_szOutputFieldName = OutputField.m_szOutputFieldName.toUpperCase();;
				}
			}
		}
		
		if (bIsSubTable == false) {
			nRc = checkOutputValidityRange(OutputTable, OutputFields);
		} else {
			if (OutputTable != null) {
				// For a sub table the re-import entry is switched to this sub table. A replacement
				// keeps the old ValidFrom so the delete below hits the same validity. A
				// termination gets a clone, because OutputTable must keep its own ValidFrom to
				// compute the end of the old range.
				RepoOutputTable outToReplace = (RepoOutputTable) m_ImportProps.get("ReImport_OutputTableToReplace");
				RepoOutputTable outToTerminate = (RepoOutputTable) m_ImportProps.get("ReImport_OutputTableToTerminate");
				if (outToReplace != null) {
					OutputTable.m_szValidFrom = outToReplace.m_szValidFrom;
					m_ImportProps.put("ReImport_OutputTableToReplace", OutputTable); 
				} else if (outToTerminate != null) {
					RepoOutputTable NewOutputTableToTerminate = OutputTable.clone();
					NewOutputTableToTerminate.m_szValidFrom = outToTerminate.m_szValidFrom;
					m_ImportProps.put("ReImport_OutputTableToTerminate", NewOutputTableToTerminate); 
				}
			}
		}

		// Return code 100 from the validity check aborts the import with code 10.
		if (nRc == 100) {
			IRS.m_nRc = 10;
			return -1;
		}

		ArrayList<RepoReplicationLinkage> OldLinkages = null;
		ArrayList<RepoReplicationRule> OldRules = null;

		if (m_ImportProps.containsKey("ReImport_OutputTableToTerminate")) {
			traceLine("Terminating repository output table ...");
			RepoOutputTable OutputTableToTerminate = (RepoOutputTable) m_ImportProps.get("ReImport_OutputTableToTerminate");
			if (OutputTableToTerminate != null) {
				RepoOutputTable TerminatedOutputTable = OutputTableToTerminate.clone();
				// The old table ends just before the new one starts, so the two validity ranges do
				// not overlap.
				TerminatedOutputTable.m_szValidUntil = DecreaseByMicro(OutputTable.m_szValidFrom);
				RepoChangeReturnStruct RCRS = RepoOutputTable.change(OutputTableToTerminate, TerminatedOutputTable, false, false);
				if (RCRS.m_nRc != 0) {
					nRc = RCRS.m_nRc;
					IRS.m_nRc = 114;
					IRS.m_szErrMsg = String.format("Error terminating repository output table: %d (0x%08X).", nRc, nRc);
					if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
						IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
					}
					traceLine(IRS.m_szErrMsg);
					return -1;
				} else {
					traceLine("Repository output table terminated.");
					IRS.m_TerminatedOutputTables.add(TerminatedOutputTable);
				}
			}
		} else 	if (getImportPropertyString("ReImport_ReplaceOrTerminateOutputTable").equals("R") && m_ImportProps.containsKey("ReImport_OutputTableToReplace")) {
			RepoOutputTable OutputTableToReplace = (RepoOutputTable) m_ImportProps.get("ReImport_OutputTableToReplace");
			OldLinkages = RepoReplicationLinkage.get(OutputTableToReplace.m_szGroupId, "", "", OutputTableToReplace.m_szOutputTargetName, OutputTableToReplace.m_szOutputTable, "", "", "", OutputTableToReplace.m_szValidFrom);
			OldRules = RepoReplicationRule.get(OutputTableToReplace.m_szGroupId, "", "", OutputTableToReplace.m_szOutputTargetName, OutputTableToReplace.m_szOutputTable, "", OutputTableToReplace.m_szValidFrom);
			traceLine("Deleting replaced repository output table ...");
			if (OutputTableToReplace != null) {
				RepoChangeReturnStruct RCRS = RepoOutputTable.change(OutputTableToReplace, null, false, false);
				if (RCRS.m_nRc != 0) {
					nRc = RCRS.m_nRc;
					IRS.m_nRc = 308;
					IRS.m_szErrMsg = String.format("Error deleting replaced repository output table: %d (0x%08X).", nRc, nRc);
					if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
						IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
					}
					traceLine(IRS.m_szErrMsg);
					return -1;
				} else {
					traceLine("Replaced repository output table deleted.");
				}
			}
		}
		
		/* sometimes the keys are too long, adjust them */
		if (OutputTable.m_szUniqueKeyFields != null && OutputTable.m_szUniqueKeyFields.length() > 1000) {
			OutputTable.m_szUniqueKeyFields = OutputTable.m_szUniqueKeyFields.substring(0, 1000);
			int nLastKomma = OutputTable.m_szUniqueKeyFields.lastIndexOf(",");
			if (nLastKomma != -1) {
				OutputTable.m_szUniqueKeyFields = OutputTable.m_szUniqueKeyFields.substring(0, nLastKomma);
			}
		}
		
		// Any other value left from the validity check is not an error here.
		nRc = 0;
		
		OutputTable.m_szClearDataPreBulk = "Y";
		String szOutputTargetType = RepoOutputTarget.getTypeFromName(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom);
		String szOutputTargetCS = RepoOutputTarget.getCSFromName(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom);
		// Big data targets must not have their data cleared before a bulk load.
		if (isBigDataType(szOutputTargetType, szOutputTargetCS)) {
			OutputTable.m_szClearDataPreBulk = "N";
		}
		
		// Depth counts the KeyConstraintTo chain through the sub tables: a main table gets 0, a
		// sub table under it 1, a sub table of that 2. The walk ends only if the chain has no
		// cycle.
		if (szOutputTargetType.equalsIgnoreCase("MONGODB")) {
			OutputTable.m_szMongoDBParentTable = OutputTable.m_szKeyConstraintTo;
			if (bIsSubTable) {
				String szMongoDBParentTable = OutputTable.m_szMongoDBParentTable;
				boolean bParentFound = true;
				int nLevel = 1;
				while (bParentFound) {
					bParentFound = false;
					for (ImportSubTableStructure subStruct : Table.m_ObjectStructure.m_OutputSubTables) {
						RepoOutputTable subOutTable = subStruct.m_OutputTable;
						if (subOutTable.m_szOutputTable.equals(szMongoDBParentTable)) {
							nLevel++;
							szMongoDBParentTable = subOutTable.m_szKeyConstraintTo;
							bParentFound = true;
							break;
						}
					}
				}
				OutputTable.m_nMongoDBDepth = nLevel;
			} else {
				OutputTable.m_nMongoDBDepth = 0;
			}
		}
		
		String szTrace = String.format("Writing repository output table %s.%s.%s ...", OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable);
		traceLine(szTrace);
		RepoChangeReturnStruct RCRS = RepoOutputTable.change(null, OutputTable, false, false);

		if (RCRS.m_nRc != 0) {
			nRc = RCRS.m_nRc;
			IRS.m_nRc = 112;
			IRS.m_szErrMsg = String.format("Error writing repository output table: %d (0x%08X).", nRc, nRc);
			if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
				IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
			}
			traceLine(IRS.m_szErrMsg);
		}
		
		
		
		// Only the first old rule whose input validity ends with the new table's is written back;
		// the loop stops after it even on error.
		if (nRc == 0 && OldRules != null && OldRules.size() != 0) {
			int nOldRules = OldRules.size();
			for (int nOldRule=0; nOldRule < nOldRules; nOldRule++) {
				RepoReplicationRule OldRule = OldRules.get(nOldRule);
				if (OldRule.m_szInputValidUntil.equals(OutputTable.m_szValidUntil)) {
					RCRS = RepoReplicationRule.change(null, OldRule, false, false);
					if (RCRS.m_nRc != 0) {
						nRc = RCRS.m_nRc;
						IRS.m_nRc = 140;
						IRS.m_szErrMsg = String.format("Error writing repository replication rule: %d (0x%08X).", nRc, nRc);
						if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
							IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
						}
						traceLine(IRS.m_szErrMsg);
					}
					break;
				}
			}
		}

		if (nRc == 0) {
	 		traceLine("Writing repository output fields ...");
	 		int nFillerSequence = 1;
			String szNoNullableChange = m_ImportProps.getProperty("NoNullableChange");
			boolean bNoNullableChange = false;
			if (szNoNullableChange != null) {
				if (szNoNullableChange.equals("Y")) bNoNullableChange = true;
			}			
			boolean bPostgresArrayTypes = m_ImportProps.getProperty("OutputObject_PostgresArrayTypes", "N").equalsIgnoreCase("Y");
			String szTargetType = RepoOutputTarget.getTypeFromName(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom);
			boolean bIsHostTarget = szTargetType.length() > 0 && (szTargetType.equals("ADABAS") || szTargetType.equals("DATACOM") || szTargetType.equals("DLI") || szTargetType.equals("VSAM") || szTargetType.equals("IDMS"));
	 		for (int nField=0; nField < OutputFields.size(); nField++) {
				RepoOutputField Field = OutputFields.get(nField);
				// On replacement every field takes the table's validity range.
				if (getImportPropertyString("ReImport_ReplaceOrTerminateOutputTable").equals("R")) {
					Field.m_szValidFrom = OutputTable.m_szValidFrom;
					Field.m_szValidUntil = OutputTable.m_szValidUntil;
				}
				// Clearing the low bit makes the type code even, e.g. 453 becomes 452; key fields
				// and KFA_ fields get this unless NoNullableChange is "Y".
				if (bNoNullableChange == false && (isFieldPartOfKey(Field.m_szOutputFieldName, OutputTable.m_szUniqueKeyFields) || Field.m_szOutputFieldName.startsWith("KFA_"))) {
					Field.m_nFieldType -= (Field.m_nFieldType % 2);
				}
				ResizeAndTypeChange(Field);
				ChangeOracleType(Field);
				ChangePostgreSQLType(Field);
				ChangeTypeBecauseOfScale(Field);
				if (bIsHostTarget == true) {
					ChangeToHostType(Field, szTargetType);
				}
				// FILLER fields are numbered in field order as FILLER_001, FILLER_002, and so on;
				// an untyped FILLER gets type 452.
				if (Field.m_szOutputFieldName.equals("FILLER")) {
					if (Field.m_nFieldType == 0) {
						Field.m_nFieldType = 452;
					}
					Field.m_szOutputFieldName += String.format("_%03d", nFillerSequence++);
				}
				// A PG:DIMS descriptor is "PG:DIMS", one dimension digit, then one max occurrence
				// per dimension each ended by ":", then the table name; e.g. "PG:DIMS2:10:5:ARR".
				// The field is cloned so the list entry keeps the full descriptor for the field
				// table pass below.
				if (bPostgresArrayTypes && Field.m_szWithInTable.startsWith("PG:DIMS")) {
					String szWithinTable = Field.m_szWithInTable.substring(7);
					String szDimensions = szWithinTable.substring(0, 1);
					int nDimensions = AgentCommunication.parseInt(szDimensions);
					int nPos = Field.m_szWithInTable.lastIndexOf(":");
					if (nPos != -1) {
						Field = Field.clone();
						Field.m_szWithInTable = Field.m_szWithInTable.substring(nPos+1);
						// With more than one dimension the field lives in the innermost table,
						// e.g. ARR_DIM1.
						if (nDimensions > 1) {
							Field.m_szWithInTable = String.format("%s_DIM1", Field.m_szWithInTable);
						}
					}
				}
				// Fields inside a table get the low bit set, e.g. 452 becomes 453, after the type
				// conversions above.
				if (Field.m_szWithInTable.length() > 0 && (Field.m_nFieldType % 2 == 0)) {
					Field.m_nFieldType++;
				}
				// The case conversion of WithInTable applies only to the stored row and is undone
				// after the write, so the matching against input field table names and the later
				// PG:DIMS parsing still see the original text.
				String szStoreWithInTable = Field.m_szWithInTable;
				if (szLetterCase != null) {
					if (szLetterCase.equals(currEnv.Lang.GetText("in lower case")) || szLetterCase.equals("L")) {
						Field.m_szWithInTable = Field.m_szWithInTable.toLowerCase();
					} else if (szLetterCase.equals(currEnv.Lang.GetText("in upper case")) || szLetterCase.equals("U")) {
						Field.m_szWithInTable = Field.m_szWithInTable.toUpperCase();
					}
				}
				RCRS = RepoOutputField.change(null, Field, false, false, false);
				if (RCRS.m_nRc != 0) {
					nRc = RCRS.m_nRc;
					IRS.m_nRc = 121;
					IRS.m_szErrMsg = String.format("Error writing repository output field: %d (0x%08X).", nRc, nRc);
					if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
						IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
					}
					traceLine(IRS.m_szErrMsg);
					break;
				}
				Field.m_szWithInTable = szStoreWithInTable;
				// Old linkages are matched by the final field name after FILLER numbering and case
				// conversion, and by validity end; only the first match is rewritten.
				if (OldLinkages != null && OldLinkages.size() != 0) {
					int nOldLinkages = OldLinkages.size();
					for (int nOldLinkage=0; nOldLinkage < nOldLinkages; nOldLinkage++) {
						RepoReplicationLinkage OldLinkage = OldLinkages.get(nOldLinkage);
						if (OldLinkage.m_szOutputFieldName.equals(Field.m_szOutputFieldName) && OldLinkage.m_szOutputValidUntil.equals(Field.m_szValidUntil)) {
							RCRS = RepoReplicationLinkage.change(null, OldLinkage, false, false);
							if (RCRS.m_nRc != 0) {
								nRc = RCRS.m_nRc;
								IRS.m_nRc = 130;
								IRS.m_szErrMsg = String.format("Error writing repository replication linkage: %d (0x%08X).", nRc, nRc);
								if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
									IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
								}
								traceLine(IRS.m_szErrMsg);
							}
							break;
						}
					}
				}
				if (nRc != 0) {
					break;
				}
	 		}
		}

		if (nRc == 0) {
			String szOutputTargetName = m_ImportProps.getProperty("OutputTargetType");
			// This test uses the OutputTargetType property, not the target type read from the
			// repository.
			if (szOutputTargetName != null && szOutputTargetName.equals("IDMS")) {
				nRc = writeRepositoryOutputIdmsPaths(IRS, OutputTable);
				if (nRc != 0) {
					return -1;
				}
			}
		}

		if (nRc == 0) {

			boolean bIsRDBSTarget = RepoOutputTarget.isRDBSTarget(OutputTable.m_szGroupId, szOutputTargetType, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom);
			boolean bIsBDJSTarget = RepoOutputTarget.isBigdataJsonOrAvroTarget(OutputTable.m_szGroupId, szOutputTargetType, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom);
			boolean bPostgresArrayTypes = m_ImportProps.getProperty("OutputObject_PostgresArrayTypes", "N").equalsIgnoreCase("Y");
			String szObjectsToCreate = m_ImportProps.getProperty("ObjectsToCreate");

			// Field tables come from the input structure unless the target is relational, not big
			// data JSON or Avro, and either more than output objects are created or PostgreSQL
			// arrays are on.
			if ((szObjectsToCreate.equals("O") && bPostgresArrayTypes == false) || bIsRDBSTarget == false || bIsBDJSTarget) {
				
				if (Table.m_InputFieldTables != null && Table.m_InputFieldTables.size() != 0) {
					traceLine("Writing repository output field tables ...");
					int nTableSequence = 1;
					for (RepoInputFieldTable InputFieldTable : Table.m_InputFieldTables) {
						boolean bOutputFieldTableNeeded = false;
						for (RepoOutputField outputField : OutputFields) {
							if (outputField.m_szWithInTable.equals(InputFieldTable.m_szTableName)) {
								bOutputFieldTableNeeded = true;
								break;
							}
						}
						// Only input field tables that some output field refers to are written,
						// and the sequence numbers only those.
						if (bOutputFieldTableNeeded) {
							RepoOutputFieldTable OutputFieldTable = new RepoOutputFieldTable();
							OutputFieldTable.m_szGroupId = OutputTable.m_szGroupId;
							OutputFieldTable.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
							OutputFieldTable.m_szOutputTableName = OutputTable.m_szOutputTable;
							OutputFieldTable.m_nTableSequence = nTableSequence++;
							OutputFieldTable.m_szValidFrom = OutputTable.m_szValidFrom;
							OutputFieldTable.m_szValidUntil = OutputTable.m_szValidUntil;
							OutputFieldTable.m_szSubTableOf = InputFieldTable.m_szSubTableOf; 
							// A table without a parent, or whose parent is the source itself,
							// becomes a sub table of the output table.
							if (InputFieldTable.m_szSubTableOf.length() == 0 || InputFieldTable.m_szSubTableOf.equals(InputFieldTable.m_szSourceName)) {
								OutputFieldTable.m_szSubTableOf = OutputTable.m_szOutputTable; 
							}
							OutputFieldTable.m_szActOccursField = correctOutputFieldname(m_ImportProps, InputFieldTable.m_szActOccursField);
							OutputFieldTable.m_nMaxOccurs = InputFieldTable.m_nMaxOccurs;
							OutputFieldTable.m_szTableName = InputFieldTable.m_szTableName;
							if (szLetterCase != null) {
								if (szLetterCase.equals(currEnv.Lang.GetText("in lower case")) || szLetterCase.equals("L")) {
									OutputFieldTable.m_szActOccursField = OutputFieldTable.m_szActOccursField.toLowerCase();
									OutputFieldTable.m_szTableName = OutputFieldTable.m_szTableName.toLowerCase();
									OutputFieldTable.m_szSubTableOf = OutputFieldTable.m_szSubTableOf.toLowerCase();
								} else if (szLetterCase.equals(currEnv.Lang.GetText("in upper case")) || szLetterCase.equals("U")) {
									OutputFieldTable.m_szActOccursField = OutputFieldTable.m_szActOccursField.toUpperCase();
									OutputFieldTable.m_szTableName = OutputFieldTable.m_szTableName.toUpperCase();
									OutputFieldTable.m_szSubTableOf = OutputFieldTable.m_szSubTableOf.toUpperCase();
								}
							}
							RCRS = RepoOutputFieldTable.change(null, OutputFieldTable, false, false);
							if (RCRS.m_nRc != 0) {
								nRc = RCRS.m_nRc;
								IRS.m_nRc = 123;
								IRS.m_szErrMsg = String.format("Error writing repository output field table: %d (0x%08X).", nRc, nRc);
								if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
									IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
								}
								traceLine(IRS.m_szErrMsg);
								break;
							}
						}
					}
				}
				
				// This changes the caller's structure: relational and big data JSON or Avro
				// targets lose only the occurs sub tables, which field tables now describe; other
				// targets lose all sub tables.
				if (Table.m_ObjectStructure != null && Table.m_ObjectStructure.m_OutputSubTables != null && Table.m_ObjectStructure.m_OutputSubTables.size() > 0) {
					
					if (bIsRDBSTarget == true || bIsBDJSTarget == true) {
						ArrayList<ImportSubTableStructure> subTablesToDelete = new ArrayList<ImportSubTableStructure>();
						for (ImportSubTableStructure subTable : Table.m_ObjectStructure.m_OutputSubTables) {
							if (subTable.m_bForOccurs) {
								subTablesToDelete.add(subTable);
							}
						}
						if (subTablesToDelete.size() > 0) {
							Table.m_ObjectStructure.m_OutputSubTables.removeAll(subTablesToDelete);
						}
					} else {
						
						Table.m_ObjectStructure.m_OutputSubTables.clear();
						
					}
					
				}

			} else {
				
				if (bPostgresArrayTypes) {

					int nTableSequence = 1;
					
					for (RepoOutputField OutputField : OutputFields) {
						
						String szWithinTable = OutputField.m_szWithInTable;
						if (szWithinTable.startsWith("PG:DIMS")) {
							
							szWithinTable = szWithinTable.substring(7);
							String szDimensions = szWithinTable.substring(0, 1);
							int nDimensions = AgentCommunication.parseInt(szDimensions);
							
							// Skips the dimension digit and the ":" after it, leaving "10:5:ARR"
							// in the example.
							szWithinTable = szWithinTable.substring(2);
							
							// One slot per dimension, five at most, filled in descriptor order.
							int[] nMaxOccursPerDimension = new int[5];
							int nPos = 0;
							
							for (int nDim=0; nDim < nDimensions; nDim++) {
								nPos = szWithinTable.indexOf(":");
								String szMaxOccurrence = szWithinTable.substring(0, nPos);
								nMaxOccursPerDimension[nDim] = AgentCommunication.parseInt(szMaxOccurrence);
								szWithinTable = szWithinTable.substring(nPos+1);
							}

							String szOutputFieldTableName = correctOutputFieldname(m_ImportProps, szWithinTable);
							
							// create (sub) output field table(s)
							
							for (int nDim=nDimensions; nDim > 0; nDim--) {

								String szTableName = String.format("%s_DIM%d", szOutputFieldTableName, nDim);
								String szActOccursField = String.format("%s_DIM%d_C", szOutputFieldTableName, nDim);
								String szSubTableOf = String.format("%s_DIM%d", szOutputFieldTableName, nDim+1);
	
								if (nDim == 1 && nDimensions == 1) {
									szTableName = String.format("%s", szOutputFieldTableName);
									szActOccursField = String.format("%s_C", szOutputFieldTableName);
								}
								
								if (nDim == nDimensions) {
									szSubTableOf = OutputTable.m_szOutputTable; 
								}
								
								RepoOutputFieldTable OutputFieldTable = new RepoOutputFieldTable();
								OutputFieldTable.m_szGroupId = OutputTable.m_szGroupId;
								OutputFieldTable.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
								OutputFieldTable.m_szOutputTableName = OutputTable.m_szOutputTable;
								OutputFieldTable.m_nTableSequence = nTableSequence++;
								OutputFieldTable.m_szValidFrom = OutputTable.m_szValidFrom;
								OutputFieldTable.m_szValidUntil = OutputTable.m_szValidUntil;
								OutputFieldTable.m_szSubTableOf = szSubTableOf; 
								OutputFieldTable.m_szActOccursField = correctOutputFieldname(m_ImportProps, szActOccursField);
								OutputFieldTable.m_nMaxOccurs = nMaxOccursPerDimension[nDim-1];
								OutputFieldTable.m_szTableName = szTableName;
								if (szLetterCase != null) {
									if (szLetterCase.equals(currEnv.Lang.GetText("in lower case")) || szLetterCase.equals("L")) {
										OutputFieldTable.m_szActOccursField = OutputFieldTable.m_szActOccursField.toLowerCase();
										OutputFieldTable.m_szTableName = OutputFieldTable.m_szTableName.toLowerCase();
										OutputFieldTable.m_szSubTableOf = OutputFieldTable.m_szSubTableOf.toLowerCase();
									} else if (szLetterCase.equals(currEnv.Lang.GetText("in upper case")) || szLetterCase.equals("U")) {
										OutputFieldTable.m_szActOccursField = OutputFieldTable.m_szActOccursField.toUpperCase();
										OutputFieldTable.m_szTableName = OutputFieldTable.m_szTableName.toUpperCase();
										OutputFieldTable.m_szSubTableOf = OutputFieldTable.m_szSubTableOf.toUpperCase();
									}
								}
								RCRS = RepoOutputFieldTable.change(null, OutputFieldTable, false, false);
								if (RCRS.m_nRc != 0) {
									nRc = RCRS.m_nRc;
									IRS.m_nRc = 123;
									IRS.m_szErrMsg = String.format("Error writing repository output field table: %d (0x%08X).", nRc, nRc);
									if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
										IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
									}
									traceLine(IRS.m_szErrMsg);
									break;
								}
								
							}
							
							// Stops the outer loop after a failed write in the inner loop.
							if (RCRS.m_nRc != 0) {
								break;
							}
						}
							
						
					}

					// The occurs sub tables are dropped here as well, since the array field tables
					// replace them.
					if (Table.m_ObjectStructure != null && Table.m_ObjectStructure.m_OutputSubTables != null && Table.m_ObjectStructure.m_OutputSubTables.size() > 0) {
						
						ArrayList<ImportSubTableStructure> subTablesToDelete = new ArrayList<ImportSubTableStructure>();
						for (ImportSubTableStructure subTable : Table.m_ObjectStructure.m_OutputSubTables) {
							if (subTable.m_bForOccurs) {
								subTablesToDelete.add(subTable);
							}
						}
						if (subTablesToDelete.size() > 0) {
							Table.m_ObjectStructure.m_OutputSubTables.removeAll(subTablesToDelete);
						}
						
					}

				}
				
			}
			
		}

		return nRc;
		
	}

    /**
     * Writes each linkage of one input/output table pair, applying the re-import options stored in
     * m_ImportProps. Returns 0 on success or when the list is empty. On the first failed write it
     * returns that write's code and fills IRS.
     */
    private int writeRepositoryReplicationObjects(
        ImportResultStruct IRS,
        ArrayList<RepoReplicationLinkage> Linkages,
        RepoInputTable InputTable,
        RepoOutputTable OutputTable)
    {
        int nRc = 0;
        int nLinkage;
        int nFillerSequence;

        nFillerSequence = 1;
        traceLine("Writing repository replication linkage ...");
        RepoReplicationRule Rule = null;
        String szReplicationType = "";
        if (szReplicationType != null && szReplicationType.length() > 0 && Linkages.size() > 0)
        {
            Rule = new RepoReplicationRule();
            Rule.m_szGroupId = InputTable.m_szGroupId;
            Rule.m_szInputSourceType = InputTable.m_szSourceType;
            Rule.m_szInputSourceName = InputTable.m_szSourceName;
            Rule.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
            Rule.m_szOutputTableName = OutputTable.m_szOutputTable;
            Rule.m_szInputValidFrom = InputTable.m_szValidFrom;
            Rule.m_szInputValidUntil = InputTable.m_szValidUntil;
            Rule.m_szOutputValidFrom = OutputTable.m_szValidFrom;
            Rule.m_szOutputValidUntil = OutputTable.m_szValidUntil;
            Rule.m_szReplicationType = szReplicationType;
        }
        String szLetterCase = getImportPropertyString("OutputObject_LetterCase");
        if (szLetterCase != null)
        {
            // Either the localized text or the single letter is accepted. A null or any other
            // value leaves the table and field names exactly as imported.
            if (szLetterCase.equals(currEnv.Lang.GetText("in lower case")) || szLetterCase.equals("L"))
            {
                if (Rule != null)
                {
                    Rule.m_szOutputTableName = Linkages.get(0).m_szOutputTableName.toLowerCase();
                }
                for (RepoReplicationLinkage Linkage : Linkages)
                {
                    Linkage.m_szOutputTableName = Linkage.m_szOutputTableName.toLowerCase();
                    Linkage.m_szOutputFieldName = Linkage.m_szOutputFieldName.toLowerCase();
                }
            }
            else if (szLetterCase.equals(currEnv.Lang.GetText("in upper case")) || szLetterCase.equals("U"))
            {
                if (Rule != null)
                {
                    Rule.m_szOutputTableName = Linkages.get(0).m_szOutputTableName.toUpperCase();
                }
                for (RepoReplicationLinkage Linkage : Linkages)
                {
                    Linkage.m_szOutputTableName = Linkage.m_szOutputTableName.toUpperCase();
                    Linkage.m_szOutputFieldName = Linkage.m_szOutputFieldName.toUpperCase();
                }
            }
        }
        for (nLinkage = 0; nLinkage < Linkages.size(); nLinkage++)
        {
            RepoReplicationLinkage Linkage = Linkages.get(nLinkage);
            // Both old validity starts are captured before the linkage's own ValidFrom fields are
            // overwritten below. The lookups for the old version need the values from before the
            // overwrite.
            String szInputValidFrom = Linkage.m_szInputValidFrom;
            String szOutputValidFrom = Linkage.m_szOutputValidFrom;
            // These entries are read as objects, not strings. When either is not set, the old
            // validity start stays the linkage's own value.
            RepoInputTable InputTableToTerminate = (RepoInputTable)m_ImportProps.get("ReImport_InputTableToTerminate");
            RepoOutputTable OutputTableToTerminate = (RepoOutputTable)m_ImportProps.get("ReImport_OutputTableToTerminate");
            // From here on the linkage's input range starts at the new input table's ValidFrom.
            // The old start survives only in szInputValidFrom.
            Linkage.m_szInputValidFrom = InputTable.m_szValidFrom;
            if (InputTableToTerminate != null)
            {
                szInputValidFrom = InputTableToTerminate.m_szValidFrom;
            }
            if (OutputTableToTerminate != null)
            {
                // The output side is rewritten only when an output table is being terminated.
                // Otherwise the linkage keeps its own output ValidFrom.
                Linkage.m_szOutputValidFrom = OutputTable.m_szValidFrom;
                szOutputValidFrom = OutputTableToTerminate.m_szValidFrom;
            }
            if (getImportPropertyString("ReImport_AdoptReplicationLinkages").equals("Y"))
            {
                //
                // This is a re-import. Adopt replication linkages from old version.
                //
                ArrayList<RepoReplicationLinkage> ExistingLinkages = RepoReplicationLinkage.get(
                    Linkage.m_szGroupId,
                    Linkage.m_szInputSourceType,
                    Linkage.m_szInputSourceName,
                    Linkage.m_szOutputTargetName,
                    Linkage.m_szOutputTableName,
                    Linkage.m_szInputFieldName,
                    Linkage.m_szOutputFieldName,
                    szInputValidFrom,
                    szOutputValidFrom);
                // Old settings are adopted only when exactly one old linkage matches. With no
                // match or several matches, the imported values are kept.
                if (ExistingLinkages != null && ExistingLinkages.size() == 1)
                {
                    RepoReplicationLinkage ExistingLinkage = ExistingLinkages.get(0);
                    Linkage.m_szDescription = ExistingLinkage.m_szDescription;
                    Linkage.m_nConvertCondType = ExistingLinkage.m_nConvertCondType;
                    Linkage.m_szConvertCondParm1 = ExistingLinkage.m_szConvertCondParm1;
                    Linkage.m_szConvertCondParm2 = ExistingLinkage.m_szConvertCondParm2;
                    Linkage.m_szConvertCondParm3 = ExistingLinkage.m_szConvertCondParm3;
                    Linkage.m_szConvertCondScope = ExistingLinkage.m_szConvertCondScope;
                    Linkage.m_nConvertProcType = ExistingLinkage.m_nConvertProcType;
                    Linkage.m_szConvertProcParms = ExistingLinkage.m_szConvertProcParms;
                }
            }
            if (getImportPropertyString("ReImport_LinkOldInTableWithNewOutTable").equals("Y") && InputTableToTerminate != null)
            {
                //
                // Copy the linkage; link the old input table with the new output table.
                //
                RepoReplicationLinkage LinkageOldInNewOut = Linkage.clone();
                LinkageOldInNewOut.m_szInputValidFrom = szInputValidFrom;
                // The old input's range is closed against the new input's ValidFrom, which was
                // already written into Linkage above. Computing this before that assignment would
                // close it against the old start.
                LinkageOldInNewOut.m_szInputValidUntil = DecreaseByMicro(Linkage.m_szInputValidFrom);
                ArrayList<RepoReplicationLinkage> ExistingLinkage = RepoReplicationLinkage.get(
                    Linkage.m_szGroupId,
                    Linkage.m_szInputSourceType,
                    Linkage.m_szInputSourceName,
                    "",
                    "",
                    Linkage.m_szInputFieldName,
                    "",
                    szInputValidFrom,
                    "");
                // The clone is written only when at least one linkage already exists for the old
                // input field and none of them matches it in key fields. If the lookup finds
                // nothing, no old-in/new-out linkage is written.
                if (ExistingLinkage != null && ExistingLinkage.size() > 0)
                {
                    //
                    // Check if old table is in list.
                    //
                    boolean bDuplicate = false;
                    for (RepoReplicationLinkage run : ExistingLinkage)
                    {
                        if (run.equalsInKeyFields(LinkageOldInNewOut))
                        {
                            bDuplicate = true;
                            break;
                        }
                    }
                    if (!bDuplicate)
                    {
                        //
                        // The linkage of the old input table with the new output table
                        // is not in the database; write it.
                        //
                        RepoChangeReturnStruct RCRS = RepoReplicationLinkage.change(
                            null,
                            LinkageOldInNewOut,
                            false,
                            false);
                        if (RCRS.m_nRc != 0)
                        {
                            // Every write failure in this method reports 130 in IRS and returns
                            // the change call's code. Linkages written in earlier iterations are
                            // not undone here.
                            IRS.m_nRc = 130;
                            IRS.m_szErrMsg = String.format("Error writing repository replication linkage: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
                            if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0)
                            {
                                IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
                            }
                            traceLine(IRS.m_szErrMsg);
                            nRc = RCRS.m_nRc;
                            return nRc;
                        }
                    }
                    ExistingLinkage.clear();
                }
            }
            // "R" replaces the old version, so the linkage takes the new table's full range,
            // including ValidUntil. Any other value keeps the linkage's own ValidUntil.
            if (getImportPropertyString("ReImport_ReplaceOrTerminateInputTable").equals("R"))
            {
                //
                // This is a re-import; replace the old input table with the new one; no need to terminate.
                //
                Linkage.m_szInputValidFrom = InputTable.m_szValidFrom;
                Linkage.m_szInputValidUntil = InputTable.m_szValidUntil;
            }
            if (getImportPropertyString("ReImport_ReplaceOrTerminateOutputTable").equals("R"))
            {
                //
                // This is a re-import; replace the old output table with the new one; no need to terminate.
                //
                Linkage.m_szOutputValidFrom = OutputTable.m_szValidFrom;
                Linkage.m_szOutputValidUntil = OutputTable.m_szValidUntil;
            }
            // Only an exact, case-sensitive match on "FILLER" is renumbered. The sequence runs
            // across the whole list, so two fillers become FILLER_001 and FILLER_002. %03d is a
            // minimum width, so the thousandth becomes FILLER_1000.
            if (Linkage.m_szOutputFieldName.equals("FILLER"))
            {
                //
                // It is not possible to have multiple linkages to output object fields
                // with the name 'FILLER', so the name gets a sequence number.
                //
                Linkage.m_szOutputFieldName += String.format("_%03d", nFillerSequence++);
            }
            //
            // Check if the linkage is already in the database; perhaps from a previous import.
            //
            ArrayList<RepoReplicationLinkage> ExistingLinkages = RepoReplicationLinkage.get(
                InputTable.m_szGroupId,
                InputTable.m_szSourceType,
                InputTable.m_szSourceName,
                OutputTable.m_szOutputTargetName,
                OutputTable.m_szOutputTable,
                Linkage.m_szInputFieldName,
                Linkage.m_szOutputFieldName,
                InputTable.m_szValidFrom,
                OutputTable.m_szValidFrom);
            if (ExistingLinkages != null && ExistingLinkages.size() > 0)
            {
                //
                // Linkage is already in the database; do not write it again.
                //
                ExistingLinkages.clear();
            }
            else
            {
                RepoChangeReturnStruct RCRS = RepoReplicationLinkage.change(
                    null,
                    Linkage,
                    false,
                    false);
                if (RCRS.m_nRc != 0)
                {
                    IRS.m_nRc = 130;
                    IRS.m_szErrMsg = String.format("Error writing repository replication linkage: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
                    if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0)
                    {
                        IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
                    }
                    traceLine(IRS.m_szErrMsg);
                    nRc = RCRS.m_nRc;
                    return nRc;
                }
            }
            if (Rule != null)
            {
                Rule.m_szInputValidFrom = Linkage.m_szInputValidFrom;
                Rule.m_szInputValidUntil = Linkage.m_szInputValidUntil;
                Rule.m_szOutputValidFrom = Linkage.m_szOutputValidFrom;
                Rule.m_szOutputValidUntil = Linkage.m_szOutputValidUntil;
                //
                // Check if the rule is already in the database; perhaps from a previous import.
                //
                ArrayList<RepoReplicationRule> ExistingRules = RepoReplicationRule.get(
                    InputTable.m_szGroupId,
                    InputTable.m_szSourceType,
                    InputTable.m_szSourceName,
                    OutputTable.m_szOutputTargetName,
                    OutputTable.m_szOutputTable,
                    InputTable.m_szValidFrom,
                    OutputTable.m_szValidFrom);
                if (ExistingRules != null && ExistingRules.size() > 0)
                {
                    //
                    // Rule is already in the database; drop it...
                    //
                    ExistingRules.clear();
                }
                else
                {
                    RepoChangeReturnStruct RCRS = RepoReplicationRule.change(
                        null,
                        Rule,
                        false,
                        false);
                    if (RCRS.m_nRc != 0)
                    {
                        IRS.m_nRc = 130;
                        IRS.m_szErrMsg = String.format("Error writing repository replication rule: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
                        if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0)
                        {
                            IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
                        }
                        traceLine(IRS.m_szErrMsg);
                        nRc = RCRS.m_nRc;
                        return nRc;
                    }
                }
                Rule = null;
            }
        }
        return nRc;
    }

    /**
     * Returns 0 on success. On failure it returns -1, sets IRS to 306 and adds the SQL error and
     * message when present.
     */
    private int writeRepositoryDB2MVSTableVersion(
        ImportResultStruct IRS,
        RepoInputTable InputTable)
    {
        traceLine("Writing DB2 MVS table version ...");
        
        RepoChangeReturnStruct RCRS = RepoInputTable.updateDb2TableVersion(InputTable, -1);
        if (RCRS.m_nRc != 0)
        {
            IRS.m_nRc = 306;
            IRS.m_szErrMsg = String.format("Error writing DB2 MVS table version: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
            if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0)
            {
                IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
            }
            traceLine(IRS.m_szErrMsg);
            return -1;
        }
        traceLine("DB2 MVS table version written.");
        return 0;
    }

    /**
     * Doubles each single quote so the value stays inside one SQL string literal, so a'b becomes
     * a''b. A null input returns null.
     */
    private static String escapeSqlLiteral(String szValue)
    {
        if (szValue == null)
        {
            return null;
        }
        return szValue.replace("'", "''");
    }

    /**
     * Replaces this table's SQL history rows inside the input table's validity range with one new
     * row. The delete runs first so the insert does not sit beside older rows for the same range.
     * If the insert then fails, the deleted rows stay deleted. Returns 0 or -1, with IRS set to
     * 300 for a failed delete and 301 for a failed insert.
     */
    private int writeRepositoryInputTablesSQLHist(
        ImportResultStruct IRS,
        RepoInputTable InputTable,
        ImportTableStructure Table)
    {
        ArrayList<RepoParameterStruct> Parameter;
        ReturnStruct RS;
        String szDB2Name;
        String szSourceName;
        int nDot;
        String szDelete;
        RepoChangeReturnStruct RCRS;
        String szInsert;
        
        traceLine("Writing SQL History ...");
        
        szDB2Name = getImportPropertyString("RdbmsSource_DB2Name");
        traceLine("Deleting old SQL History ...");
        // An unknown source type leaves the source name empty and keeps the database name taken
        // from the import property.
        szSourceName = "";
        // This test must stay ahead of the general "DB2/" prefix test. Otherwise iSeries sources
        // would get the DBID/OBID name format.
        if (InputTable.m_szSourceType.equals("DB2/iSeries"))
        {
            // The database name is the part of the source name before the first dot, so "ABC.T1"
            // gives "ABC". Without a dot, the property value is kept.
            nDot = InputTable.m_szSourceName.indexOf('.');
            if (nDot != -1)
            {
                szDB2Name = InputTable.m_szSourceName.substring(0, nDot);
            }
            szSourceName = String.format("%s.%s.%s",
                szDB2Name,
                Table.m_szCreator,
                Table.m_szName);
        }
        else
        if (InputTable.m_szSourceType.startsWith("DB2/"))
        {
            nDot = InputTable.m_szSourceName.indexOf('.');
            if (nDot != -1)
            {
                szDB2Name = InputTable.m_szSourceName.substring(0, nDot);
            }
            // For example, database name X with DBID 12 and OBID 345 gives "X.00012.00345".
            szSourceName = String.format("%s.%05d.%05d",
                szDB2Name,
                Table.m_lDbId,
                Table.m_lObId);
        }
        else
        if (InputTable.m_szSourceType.equals("ORACLE"))
        {
            szSourceName = String.format("%s.%d",
                Table.m_szDbName,
                Table.m_lObId);
            szDB2Name = Table.m_szDbName;
        }
        else
        if (InputTable.m_szSourceType.equals("MSSQL"))
        {
            szSourceName = String.format("%s.%d",
                Table.m_szDbName,
                Table.m_lObId);
            szDB2Name = Table.m_szDbName;
        }
        else
        if (InputTable.m_szSourceType.equals("INFORMIX"))
        {
            szSourceName = String.format("%s.%d",
                Table.m_szDbName,
                Table.m_lObId);
            szDB2Name = Table.m_szDbName;
        }
        else
        if (InputTable.m_szSourceType.equals("POSTGRESQL"))
        {
            szSourceName = String.format("%s.%s.%s",
                Table.m_szDbName,
                Table.m_szCreator,
                Table.m_szName);
            szDB2Name = Table.m_szDbName;
        }
        else
        if (InputTable.m_szSourceType.equals("MYSQL"))
        {
            szSourceName = String.format("mysql.%s.%s",
                Table.m_szCreator,
                Table.m_szName);
            // MySQL and MariaDB use a fixed database name instead of one from the table structure.
            // The same constant prefixes the source name.
            szDB2Name = "mysql";
        }
        else
        if (InputTable.m_szSourceType.equals("MARIADB"))
        {
            szSourceName = String.format("mariadb.%s.%s",
                Table.m_szCreator,
                Table.m_szName);
            szDB2Name = "mariadb";
        }
        else
        if (InputTable.m_szSourceType.equals("IDMSSQL"))
        {
            // IDMSSQL builds its source name from m_szReserved rather than the database name. The
            // database name column still gets m_szDbName.
            szSourceName = String.format("%s.%05d",
                                         Table.m_szReserved,
                                         Table.m_lObId);
            szDB2Name = Table.m_szDbName;
        }
        if (m_ImportProps.getProperty("IsExasolRepository").equals("Y"))
        {
            //
            // Exasol: the validity range is written into the statement as literals.
            //
            szDelete = "delete from <SCHEMA><CREATOR>InputTablesSQLHist where GroupId = <PMARKER> AND SourceType = <PMARKER> AND DatabaseName = <PMARKER> AND TCreator = <PMARKER> AND TName = <PMARKER>";
            // Only the validity range is put into the statement as text; the other columns stay
            // parameter markers. A null bound here is formatted as the text "null".
            szDelete += String.format(" AND ValidFrom >= '%s' AND ValidUntil <= '%s' ", escapeSqlLiteral(InputTable.m_szValidFrom), escapeSqlLiteral(InputTable.m_szValidUntil));
            Parameter = new ArrayList<RepoParameterStruct>();
            RepoAccess.addPara(Parameter, "GroupId", InputTable.m_szGroupId);
            RepoAccess.addPara(Parameter, "SourceType", InputTable.m_szSourceType);
            RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
            RepoAccess.addPara(Parameter, "TCreator", Table.m_szCreator);
            RepoAccess.addPara(Parameter, "TName", Table.m_szName);
            szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);
            RS = RepoAccess.repositorySql(szDelete);
            RCRS = RepoAccess.evaluateReturnStruct(RS, "InputTablesSQLHist", "Delete", szDelete);
            if (RCRS.m_nRc != 0)
            {
                traceLine("Deleting old SQL History failed.");
                IRS.m_nRc = 300;
                IRS.m_szErrMsg = String.format("Error deleting old SQL History: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
                if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0)
                {
                    IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
                }
                traceLine(IRS.m_szErrMsg);
                return -1;
            }
        }
        else
        {
            szDelete = "delete from <SCHEMA><CREATOR>InputTablesSQLHist where GroupId = <PMARKER> AND SourceType = <PMARKER> AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> AND DatabaseName = <PMARKER> AND TCreator = <PMARKER> AND TName = <PMARKER>";
            Parameter = new ArrayList<RepoParameterStruct>();
            RepoAccess.addPara(Parameter, "GroupId", InputTable.m_szGroupId);
            RepoAccess.addPara(Parameter, "SourceType", InputTable.m_szSourceType);
            RepoAccess.addPara(Parameter, "ValidFrom", InputTable.m_szValidFrom);
            RepoAccess.addPara(Parameter, "ValidUntil", InputTable.m_szValidUntil);
            RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
            RepoAccess.addPara(Parameter, "TCreator", Table.m_szCreator);
            RepoAccess.addPara(Parameter, "TName", Table.m_szName);
            szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);
            RS = RepoAccess.repositorySql(szDelete);
            RCRS = RepoAccess.evaluateReturnStruct(RS, "InputTablesSQLHist", "Delete", szDelete);
            if (RCRS.m_nRc != 0)
            {
                traceLine("Deleting old SQL History failed.");
                IRS.m_nRc = 300;
                IRS.m_szErrMsg = String.format("Error deleting old SQL History: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
                if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0)
                {
                    IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
                }
                traceLine(IRS.m_szErrMsg);
                return -1;
            }
        }
                
        traceLine("Old SQL History deleted.");
        traceLine("Writing new SQL History ...");

        szInsert = "insert into <SCHEMA><CREATOR>InputTablesSQLHist (GroupId, SourceType, ValidFrom, ValidUntil, SourceName, Description, DatabaseName, TCreator, TName, TableTimestamp, LFD_DbSpaceNo, LFD_Tabid) values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
        Parameter = new ArrayList<RepoParameterStruct>();
        RepoAccess.addPara(Parameter, "GroupId", InputTable.m_szGroupId);
        RepoAccess.addPara(Parameter, "SourceType", InputTable.m_szSourceType);
        RepoAccess.addPara(Parameter, "ValidFrom", InputTable.m_szValidFrom);
        RepoAccess.addPara(Parameter, "ValidUntil", InputTable.m_szValidUntil);
        RepoAccess.addPara(Parameter, "SourceName", szSourceName);
        RepoAccess.addPara(Parameter, "Description", "");
        RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
        RepoAccess.addPara(Parameter, "TCreator", Table.m_szCreator);
        RepoAccess.addPara(Parameter, "TName", Table.m_szName);
        // The table timestamp is taken from the input table's ValidFrom.
        RepoAccess.addPara(Parameter, "TableTimestamp", InputTable.m_szValidFrom);
        RepoAccess.addPara(Parameter, "LFD_DbSpaceNo", Table.m_nVSE_LFDTBSpace);
        RepoAccess.addPara(Parameter, "LFD_Tabid", Table.m_nVSE_LFDTabid);
        szInsert = RepoAccess.createInternalSqlFormat(szInsert, Parameter);
        RS = RepoAccess.repositorySql(szInsert);
        RCRS = RepoAccess.evaluateReturnStruct(RS, "InputTablesSQLHist", "Insert", szInsert);
        if (RCRS.m_nRc != 0)
        {
            traceLine("Writing new SQL History failed.");
            IRS.m_nRc = 301;
            IRS.m_szErrMsg = String.format("Error writing new SQL History: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
            if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0)
            {
                IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
            }
            traceLine(IRS.m_szErrMsg);
            return -1;
        }
        traceLine("New SQL History written.");
        return 0;
    }

	/**
	 * Replaces the InputTablesSQLPart rows of one table. It first deletes the old rows in the
	 * validity window, then inserts one row per entry of m_InputTableSQLPart. Returns 0 on success
	 * and -1 at the first failed statement. A failed Exasol delete sets IRS code 302, a failed
	 * insert sets 303.
	 */
	private int writeRepositoryInputTablesSQLPart( ImportResultStruct IRS, RepoInputTable InputTable, ImportTableStructure Table )
	{
		String szInsert;
		RepoChangeReturnStruct RCRS;
		ReturnStruct RS;
		String szDB2Name;
		
		ArrayList <RepoParameterStruct> Parameter;
		RepoInputTableSQLPart SQLPartition;
		
		traceLine( "Writing SQL Partition ..." );

		// Oracle sources use the table's own database name instead of the configured DB2 name, in
		// both the delete and the inserts.
		szDB2Name = getImportPropertyString( "RdbmsSource_DB2Name" );
		if( InputTable.m_szSourceType.equals( "ORACLE" ) )
			szDB2Name = Table.m_szDbName;

		// -------------------------------------------------------------------------
		// 1. Alte Partitionen löschen
		// -------------------------------------------------------------------------
		traceLine( "Deleting old SQL Partition ..." );
		
		// IsExasolRepository must be set in m_ImportProps. getProperty returns null for a missing
		// key, and equals would then throw NullPointerException.
		if( m_ImportProps.getProperty( "IsExasolRepository" ).equals( "Y" ) ) // Exasol
		{
			// Löschen der Zeilen in InputTablesSQLPart
			szInsert = "delete from <SCHEMA><CREATOR>InputTablesSQLPart where GroupId = <PMARKER> AND SourceType = <PMARKER> " +
					   "AND DatabaseName = <PMARKER> AND TCreator = <PMARKER> AND TName = <PMARKER> ";
			
			// Zeitraum als Parameter anhängen
			szInsert += " AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> ";

			// Only rows lying wholly inside the table's validity window are deleted: ValidFrom at
			// or after its start and ValidUntil at or before its end.
			Parameter = new ArrayList <RepoParameterStruct> ();
			// Parameters are added in the order of the <PMARKER> placeholders in the statement.
			// The non-Exasol branch uses another order, so the statement and the parameter list
			// must change together.
			RepoAccess.addPara( Parameter, "GroupId",       InputTable.m_szGroupId );
			RepoAccess.addPara( Parameter, "SourceType",    InputTable.m_szSourceType );
			RepoAccess.addPara( Parameter, "DatabaseName",  szDB2Name );
			RepoAccess.addPara( Parameter, "TCreator",      Table.m_szCreator );
			RepoAccess.addPara( Parameter, "TName",         Table.m_szName );
			RepoAccess.addPara( Parameter, "ValidFrom",     InputTable.m_szValidFrom );
			RepoAccess.addPara( Parameter, "ValidUntil",    InputTable.m_szValidUntil );
			
			szInsert = RepoAccess.createInternalSqlFormat( szInsert, Parameter );
			RS = RepoAccess.repositorySql( szInsert );
			
			RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesSQLPart", "Delete", szInsert );
			if( RCRS.m_nRc != 0 )
			{
				traceLine( "Deleting old SQL Partition failed." );
				
				IRS.m_nRc = 302;
				// The return code is shown in decimal and as eight hex digits, e.g. -1 becomes "-1
				// (0xFFFFFFFF)".
				IRS.m_szErrMsg = String.format( "Error deleting old SQL Partition: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
				
				// SQL details are appended only when there is an SQL error code or a non-empty
				// message.
				if( RCRS.m_lSqlError != 0  ||  RCRS.m_szSqlMsg.length() > 0 )
					IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg );

				traceLine( IRS.m_szErrMsg );
				return( -1 );
			}
		}
		else
		{
			// Löschen der Zeilen in InputTablesSQLPart
			szInsert = "delete from <SCHEMA><CREATOR>InputTablesSQLPart where GroupId = <PMARKER> AND SourceType = <PMARKER> " +
					   "AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> AND DatabaseName = <PMARKER> " +
					   "AND TCreator = <PMARKER> AND TName = <PMARKER> ";
			
			Parameter = new ArrayList <RepoParameterStruct> ();

			RepoAccess.addPara( Parameter, "GroupId",       InputTable.m_szGroupId );
			RepoAccess.addPara( Parameter, "SourceType",    InputTable.m_szSourceType );
			RepoAccess.addPara( Parameter, "ValidFrom",     InputTable.m_szValidFrom );
			RepoAccess.addPara( Parameter, "ValidUntil",    InputTable.m_szValidUntil );
			RepoAccess.addPara( Parameter, "DatabaseName",  szDB2Name );
			RepoAccess.addPara( Parameter, "TCreator",      Table.m_szCreator );
			RepoAccess.addPara( Parameter, "TName",         Table.m_szName );
			
			szInsert = RepoAccess.createInternalSqlFormat( szInsert, Parameter );
			RS = RepoAccess.repositorySql( szInsert );
			
			RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesSQLPart", "Delete", szInsert );
			if( RCRS.m_nRc != 0 )
			{
				traceLine( "Deleting old SQL Partition failed." );
				return( -1 );
			}
		}
		
		traceLine( "Old SQL Partition deleted." );
		
		// -------------------------------------------------------------------------
		// 2. Neue Partitionen schreiben
		// -------------------------------------------------------------------------
		traceLine( "Writing new SQL Partition(s) ..." );
		
		int nPartition;
		// With no partitions the old rows are still deleted, and the method returns 0 without
		// inserting anything.
		int nPartitions = Table.m_InputTableSQLPart.size();
		String szValidFrom;

		for( nPartition = 0; nPartition < nPartitions; nPartition ++ )
		{
			SQLPartition = Table.m_InputTableSQLPart.get( nPartition );

			// ValidFrom der Partition verwenden, wenn es später liegt als das der Tabelle
			szValidFrom = InputTable.m_szValidFrom;
			// ValidFrom values are compared as strings, so the partition's date only wins when
			// both values share one fixed-width, most-significant-first format. A null or empty
			// partition value keeps the table's ValidFrom.
			if( SQLPartition.m_szValidFrom != null  &&  SQLPartition.m_szValidFrom.length() > 0 )
				if( SQLPartition.m_szValidFrom.compareTo( szValidFrom ) > 0 )
					szValidFrom = SQLPartition.m_szValidFrom;
		    
			traceLine( String.format( "Writing new SQL Partition %s (TableSpaceID = %d, ID = %d, sequence = %d).",
					SQLPartition.m_szPartitionName, SQLPartition.m_nTableSpaceDBID,
					SQLPartition.m_nPartitionID, SQLPartition.m_nPartitionSequence ) );
			
			// There are twelve columns, twelve placeholders and twelve parameters below, all in
			// the same order.
			szInsert = "insert into <SCHEMA><CREATOR>InputTablesSQLPart (GroupId, SourceType, ValidFrom, ValidUntil, DatabaseName, TCreator, TName, ";
			szInsert += "TableTimestamp, TableSpaceDBID, PartitionID, PartitionSequence, PartitionName) ";
			szInsert += "values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
			
			Parameter = new ArrayList <RepoParameterStruct> ();
			
			RepoAccess.addPara( Parameter, "GroupId",            InputTable.m_szGroupId );
			RepoAccess.addPara( Parameter, "SourceType",         InputTable.m_szSourceType );
			RepoAccess.addPara( Parameter, "ValidFrom",          szValidFrom );
			RepoAccess.addPara( Parameter, "ValidUntil",         InputTable.m_szValidUntil );
			RepoAccess.addPara( Parameter, "DatabaseName",       szDB2Name );
			RepoAccess.addPara( Parameter, "TCreator",           Table.m_szCreator );
			RepoAccess.addPara( Parameter, "TName",              Table.m_szName );
			// TableTimestamp always carries the table's ValidFrom, even when the row's ValidFrom
			// was raised to the partition's value above.
			RepoAccess.addPara( Parameter, "TableTimestamp",     InputTable.m_szValidFrom );
			RepoAccess.addPara( Parameter, "TableSpaceDBID",     SQLPartition.m_nTableSpaceDBID );
			RepoAccess.addPara( Parameter, "PartitionID",        SQLPartition.m_nPartitionID );
			RepoAccess.addPara( Parameter, "PartitionSequence",  SQLPartition.m_nPartitionSequence );
			RepoAccess.addPara( Parameter, "PartitionName",      SQLPartition.m_szPartitionName );
			
			szInsert = RepoAccess.createInternalSqlFormat( szInsert, Parameter );
			RS = RepoAccess.repositorySql( szInsert );
			
			RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesSQLPart", "Insert", szInsert );
			if( RCRS.m_nRc != 0 )
			{
				traceLine( "Writing new SQL Partition failed." );
				
				IRS.m_nRc = 303;
				IRS.m_szErrMsg = String.format( "Error writing new SQL Partition: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
				
				if( RCRS.m_lSqlError != 0  ||  RCRS.m_szSqlMsg.length() > 0 )
					IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg );

				traceLine( IRS.m_szErrMsg );
				return( -1 );
			}
		}		
		
		traceLine( "New SQL Partition(s) written." );

		return( 0 );
	}

	/**
	 * Oracle variant that writes one row per entry of m_InputTableSQLPartOracle, keyed by
	 * partition name and its own ValidFrom rather than by table. All deletes run before any
	 * insert. The first failing statement stops the method with -1 and IRS code 302 or 303.
	 */
	private int writeRepositoryInputTablesSQLPartOracle( ImportResultStruct IRS, RepoInputTable InputTable, ImportTableStructure Table )
	{
		String szInsert;
		RepoChangeReturnStruct RCRS;
		ReturnStruct RS;
		String szTCreator = "Oracle DB";
		
		ArrayList <RepoParameterStruct> Parameter;
		RepoInputTableSQLPart SQLPartition;
		
		String szValidFrom;
		String szPartitionName;

		traceLine( "Writing Special Oracle Partition ..." );

		// -------------------------------------------------------------------------
		// 1. Alte Partitionen löschen
		// -------------------------------------------------------------------------
		traceLine( "Deleting old Special Oracle Partition ..." );
		
		int nPartition;
		int nPartitions = Table.m_InputTableSQLPartOracle.size();

		// Each delete is narrowed to one partition name and that partition's ValidFrom. With an
		// empty list neither loop runs and the method returns 0.
		for( nPartition = 0; nPartition < nPartitions; nPartition ++ )
		{
			SQLPartition = Table.m_InputTableSQLPartOracle.get( nPartition );
			szValidFrom = SQLPartition.m_szValidFrom;
			szPartitionName = SQLPartition.m_szPartitionName;
			
			if( m_ImportProps.getProperty( "IsExasolRepository" ).equals( "Y" ) ) // Exasol
			{
				// Löschen der Zeilen in InputTablesSQLPart
				szInsert = "delete from <SCHEMA><CREATOR>InputTablesSQLPart where GroupId = <PMARKER> AND SourceType = <PMARKER> " +
						   "AND DatabaseName = <PMARKER> AND TCreator = <PMARKER> AND TName = <PMARKER> ";
				
				// Zeitraum als Parameter anhängen
				szInsert += " AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> ";

				Parameter = new ArrayList <RepoParameterStruct> ();
				RepoAccess.addPara( Parameter, "GroupId",       InputTable.m_szGroupId );
				RepoAccess.addPara( Parameter, "SourceType",    InputTable.m_szSourceType );
				RepoAccess.addPara( Parameter, "DatabaseName",  Table.m_szDbName );
				RepoAccess.addPara( Parameter, "TCreator",      szTCreator );
				RepoAccess.addPara( Parameter, "TName",         szPartitionName );
				RepoAccess.addPara( Parameter, "ValidFrom",     szValidFrom );
				RepoAccess.addPara( Parameter, "ValidUntil",    InputTable.m_szValidUntil );
				
				szInsert = RepoAccess.createInternalSqlFormat( szInsert, Parameter );
				RS = RepoAccess.repositorySql( szInsert );
				
				RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesSQLPart", "Delete", szInsert );
				if( RCRS.m_nRc != 0 )
				{
					traceLine( "Deleting old Special Oracle Partition failed." );
					
					IRS.m_nRc = 302;
					IRS.m_szErrMsg = String.format( "Error deleting old SQL Partition: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
					
					if( RCRS.m_lSqlError != 0  ||  RCRS.m_szSqlMsg.length() > 0 )
						IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg );

					traceLine( IRS.m_szErrMsg );
					return( -1 );
				}
			}
			else
			{
				// Löschen der Zeilen in InputTablesSQLPart
				szInsert = "delete from <SCHEMA><CREATOR>InputTablesSQLPart where GroupId = <PMARKER> AND SourceType = <PMARKER> " +
						   "AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> AND DatabaseName = <PMARKER> " +
						   "AND TCreator = <PMARKER> AND TName = <PMARKER> ";
				
				Parameter = new ArrayList <RepoParameterStruct> ();

				RepoAccess.addPara( Parameter, "GroupId",       InputTable.m_szGroupId );
				RepoAccess.addPara( Parameter, "SourceType",    InputTable.m_szSourceType );
				RepoAccess.addPara( Parameter, "ValidFrom",     szValidFrom );
				RepoAccess.addPara( Parameter, "ValidUntil",    InputTable.m_szValidUntil );
				RepoAccess.addPara( Parameter, "DatabaseName",  Table.m_szDbName );
				RepoAccess.addPara( Parameter, "TCreator",      szTCreator );
				RepoAccess.addPara( Parameter, "TName",         szPartitionName );
				
				szInsert = RepoAccess.createInternalSqlFormat( szInsert, Parameter );
				RS = RepoAccess.repositorySql( szInsert );
				
				RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesSQLPart", "Delete", szInsert );
				if( RCRS.m_nRc != 0 )
				{
					traceLine( "Deleting old Special Oracle Partition failed." );

					IRS.m_nRc = 302;
					IRS.m_szErrMsg = String.format( "Error deleting old SQL Partition: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
					
					if( RCRS.m_lSqlError != 0  ||  RCRS.m_szSqlMsg.length() > 0 )
						IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg );

					traceLine( IRS.m_szErrMsg );
					return( -1 );
				}
			}
		}
			
		traceLine( "Old Special Oracle Partition deleted." );
		
		// -------------------------------------------------------------------------
		// 2. Neue Partitionen schreiben
		// -------------------------------------------------------------------------
		traceLine( "Writing new Special Oracle Partition(s) ..." );

		// Inserts start only after every old partition row has been deleted. The loop stops at the
		// first failed insert, so later partitions are not written.
		for( nPartition = 0; nPartition < nPartitions; nPartition ++ )
		{
			SQLPartition = Table.m_InputTableSQLPartOracle.get( nPartition );
			szValidFrom = SQLPartition.m_szValidFrom;
			szPartitionName = SQLPartition.m_szPartitionName;
			
			traceLine( String.format( "Writing new SQL Partition %s (ID = %d).",
					SQLPartition.m_szPartitionName, SQLPartition.m_nPartitionID ) );
			
			szInsert = "insert into <SCHEMA><CREATOR>InputTablesSQLPart (GroupId, SourceType, ValidFrom, ValidUntil, DatabaseName, TCreator, TName, ";
			szInsert += "TableTimestamp, TableSpaceDBID, PartitionID, PartitionSequence, PartitionName) ";
			szInsert += "values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
			
			Parameter = new ArrayList <RepoParameterStruct> ();
			
			RepoAccess.addPara( Parameter, "GroupId",            InputTable.m_szGroupId );
			RepoAccess.addPara( Parameter, "SourceType",         InputTable.m_szSourceType );
			RepoAccess.addPara( Parameter, "ValidFrom",          szValidFrom );
			RepoAccess.addPara( Parameter, "ValidUntil",         InputTable.m_szValidUntil );
			RepoAccess.addPara( Parameter, "DatabaseName",       Table.m_szDbName );
			RepoAccess.addPara( Parameter, "TCreator",           szTCreator );
			RepoAccess.addPara( Parameter, "TName",              szPartitionName );
			// Unlike the general partition writer, TableTimestamp here is the partition's own
			// ValidFrom.
			RepoAccess.addPara( Parameter, "TableTimestamp",     szValidFrom );
			RepoAccess.addPara( Parameter, "TableSpaceDBID",     SQLPartition.m_nTableSpaceDBID );
			RepoAccess.addPara( Parameter, "PartitionID",        SQLPartition.m_nPartitionID );
			RepoAccess.addPara( Parameter, "PartitionSequence",  SQLPartition.m_nPartitionSequence );
			// The partition name is already stored in TName, with TCreator "Oracle DB", so
			// PartitionName is written empty.
			RepoAccess.addPara( Parameter, "PartitionName",      "" );
			
			szInsert = RepoAccess.createInternalSqlFormat( szInsert, Parameter );
			RS = RepoAccess.repositorySql( szInsert );
			
			RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesSQLPart", "Insert", szInsert );
			if( RCRS.m_nRc != 0 )
			{
				traceLine( "Writing new Special Oracle Partition failed." );
				
				IRS.m_nRc = 303;
				IRS.m_szErrMsg = String.format( "Error writing new SQL Partition: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
				
				if( RCRS.m_lSqlError != 0  ||  RCRS.m_szSqlMsg.length() > 0 )
					IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg );

				traceLine( IRS.m_szErrMsg );
				return( -1 );
			}
		}		
		
		traceLine( "New Special Oracle Partition(s) written." );

		return( 0 );
	}

	/**
	 * Writes each compressed table space's dictionary datasets into DB2MVSCompDict, split into
	 * rows of up to 2000 bytes. Returns 0 when everything is written or there is nothing to write,
	 * and -1 on an invalid header or a failed insert. Only a failed insert sets IRS.m_nRc to 305.
	 */
	private int writeRepositoryDB2MVSCompDict(ImportResultStruct	IRS, RepoInputTable InputTable) {
		traceLine("Writing DB2 MVS compression dictionary ...");
		ReturnStruct RS = null;

		@SuppressWarnings("unchecked")
		ArrayList<ImportDb2CompressedTablespaceInfoStructure> CompressedTablespaceInfoList = null;
		if (m_ImportProps.containsKey("DB2Import_CompDictInfo")) {
			CompressedTablespaceInfoList = (ArrayList<ImportDb2CompressedTablespaceInfoStructure>) m_ImportProps.get("DB2Import_CompDictInfo");
		}
		if ((CompressedTablespaceInfoList == null) || (CompressedTablespaceInfoList.size() == 0)) {
			traceLine("Compressed table space structure NOT available.");
			return 0;
		}
		
		for (ImportDb2CompressedTablespaceInfoStructure ctis : CompressedTablespaceInfoList) {
			traceLine("Compressed table space structure available.");
			traceLine(String.format("DBID = %d, PSID = %d.", ctis.m_nDBID, ctis.m_nPSID));
			
			String szQuery = null;
			ArrayList<RepoParameterStruct> Parameter = null;
			ArrayList<ImportDb2DictionaryDatasetStructure> DictionaryDatasets = ctis.m_DictionaryDatasets;
			int nUpdateResult = 0;
			boolean bPartition000Needed = false;
			int nDataset = 0;
			String szMinValidFrom = "";
			while (nDataset < DictionaryDatasets.size()) {
				final ImportDb2DictionaryDatasetStructure finalDictionaryDataset;
				ImportDb2DictionaryDatasetStructure dds = DictionaryDatasets.get(nDataset++);
				traceLine(String.format("Dictionary partition = %d.", dds.m_nPartition));
				if (dds.m_nPartition != 0) {
					bPartition000Needed = true;
				}
				if (dds.m_szValidFrom.length() > 0) {
					traceLine(String.format("Dictionary reorg timestamp = '%s'.", dds.m_szValidFrom));
				}
				else {
					traceLine("No dictionary reorg timestamp available.");
				}
				traceLine("Updating existing Compressed Dictionary if necessary...");
				int nResult = UpdateExistingDB2MVSCompDictIfNecessary(IRS, InputTable, ctis, dds);
				traceLine(String.format("Updating existing Compressed Dictionary returned %d.", nResult));
				// A result of 8 or more aborts the whole method. A result of 0 means the partition
				// already exists and is skipped. Any other result is written and kept in
				// nUpdateResult.
				if (nResult >= 8) {
					return -1;
				}
				if (nResult == 0) {
					traceLine(String.format("Dictionary partition %d already available. Nothing to do.", dds.m_nPartition));
					continue;
				}
				// This keeps the result of the last dataset actually written for this table space.
				// A value of 2 later forces partition 0 to be rewritten.
				nUpdateResult = nResult;
				byte[] byData = dds.m_byData;
				int nLength = dds.m_nDataLen;
				int nDataPos = 0;
				int nDataSequence = 0;
				traceLine(String.format("Dictionary data length = %d.", nLength));
				if (nLength > 0) {
					while (nLength > 0) {
						nDataSequence++;
						traceLine(String.format("Writing new Compressed Dictionary data (sequence = %d)...", nDataSequence));
						// Only the first chunk is checked, so the data must hold at least 32 bytes
						// whenever nLength is positive.
						if (nDataSequence == 1) {
							// the 32 byte header must not be all zero
							boolean bOK = false;
							for (int i = 0; i < 32; i++) {
								if (byData[i] != 0) {
									bOK = true;
									break;
								}
							}
							if (!bOK) {
								traceLine("Invalid header found!!!");
								finalDictionaryDataset = dds;
								final RepoInputTable finalInputTable = InputTable;
								// syncExec runs the warning on the UI thread and blocks until the
								// user closes it. The values it uses are copied to finals because
								// the anonymous Runnable needs them.
								currEnv.mainDisplay.syncExec(new Runnable() {
									@Override
									public void run() {
										String szMsg = String.format("%s\n'%s.%s'\n%s",
																	getLanguage().GetText("The DB2 compression dictionary (partition %d) for input table", new Object[] {finalDictionaryDataset.m_nPartition}),
																	finalInputTable.m_szSourceName, getLanguage().GetText("contains an invalid header!", new Object[0]));
										
										MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
										messageBox.setText(Dashboard.ProductName);
										messageBox.setMessage(szMsg);
										messageBox.open();
									}
								});
								return -1;
							}
						}
						szQuery = "insert into <SCHEMA><CREATOR>DB2MVSCompDict (DatabaseName, TableSpaceDBID, TableSpacePSID, PartitionNumber, DataSequence, ValidFrom, ValidUntil, SourceName, BinData) ";
						szQuery += "values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
						// Data is written in chunks of at most 2000 bytes, with DataSequence
						// counting from 1. For example, 4500 bytes become sequences 1, 2 and 3
						// holding 2000, 2000 and 500 bytes.
						int nBytesToWrite = Math.min(2000,nLength);
						byte[] pDataToWrite = new byte[nBytesToWrite];
						System.arraycopy(byData, nDataPos, pDataToWrite, 0, nBytesToWrite);
						Parameter = new ArrayList<RepoParameterStruct>();
						String szDB2Name = m_ImportProps.getProperty("RdbmsSource_DB2Name");
						RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
						RepoAccess.addPara(Parameter, "TableSpaceDBID", ctis.m_nDBID);
						RepoAccess.addPara(Parameter, "TableSpacePSID", ctis.m_nPSID);
						RepoAccess.addPara(Parameter, "PartitionNumber", dds.m_nPartition);
						RepoAccess.addPara(Parameter, "DataSequence", nDataSequence);
						RepoAccess.addPara(Parameter, "ValidFrom", dds.m_szValidFrom);
						RepoAccess.addPara(Parameter, "ValidUntil", InputTable.m_szValidUntil);
						RepoAccess.addPara(Parameter, "SourceName", InputTable.m_szSourceName);
						if (pDataToWrite != null && pDataToWrite.length > 0) {
							RepoAccess.addPara(Parameter, "BinData", pDataToWrite, true);
						}
						// Despite its name, this keeps the lexically greatest ValidFrom among the
						// datasets written. Skipped datasets do not change it.
						if ( szMinValidFrom.compareTo(dds.m_szValidFrom) <= 0 ) {
							szMinValidFrom = dds.m_szValidFrom;
						}
						szQuery = RepoAccess.createInternalSqlFormat(szQuery, Parameter);
						RS = RepoAccess.repositorySql(szQuery);
						RepoChangeReturnStruct RCRSTmp = RepoAccess.evaluateReturnStruct(RS,"DB2MVSCompDict","Insert",szQuery);
						if (RCRSTmp.m_nRc != 0) {
							traceLine(String.format("Writing new Compressed Dictionary data (sequence = %d) failed.", nDataSequence));
							IRS.m_nRc = 305;
							IRS.m_szErrMsg = String.format("Error writing new Compressed Dictionary data: %d (0x%08X).", RCRSTmp.m_nRc, RCRSTmp.m_nRc);
							if (RCRSTmp.m_lSqlError != 0 || RCRSTmp.m_szSqlMsg.length() > 0) {
								IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRSTmp.m_lSqlError, RCRSTmp.m_szSqlMsg);
							}
							traceLine(IRS.m_szErrMsg);
							return -1;
						}
						traceLine(String.format("New Compressed Dictionary data (sequence = %d) written.", nDataSequence));
						nLength -= nBytesToWrite;
						nDataPos += nBytesToWrite;
					}
				}
			}
			// Partition 0 is only considered when at least one dataset has a non-zero partition
			// number.
			if (bPartition000Needed) {
				traceLine("Checking for need of new partition 000...");
				szQuery = "select COUNT(*) from <SCHEMA><CREATOR>DB2MVSCompDict where DatabaseName = <PMARKER> AND TableSpaceDBID = <PMARKER> AND TableSpacePSID = <PMARKER> AND PartitionNumber = <PMARKER>";
				int nCount = 0;
				Parameter = new ArrayList<RepoParameterStruct>();
				String szDB2Name = m_ImportProps.getProperty("RdbmsSource_DB2Name");
				RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
				RepoAccess.addPara(Parameter, "TableSpaceDBID", ctis.m_nDBID);
				RepoAccess.addPara(Parameter, "TableSpacePSID", ctis.m_nPSID);
				RepoAccess.addPara(Parameter, "PartitionNumber", 0);
				szQuery = RepoAccess.createInternalSqlFormat(szQuery, Parameter);
				RS = RepoAccess.repositorySql(szQuery);
				RepoResultStruct ResultStruct = null;
				if ((RS != null) && (RS.bResult) && (RS.lErrCode == 0)) {
					ResultStruct = RepoAccess.createResultStruct(RS.szResult);
					if ((ResultStruct.m_nRecords != 0) && (ResultStruct.m_nColumns == 1)) {
						nCount = ResultStruct.getInt(0, 0);
					}
				}
				traceLine(String.format("Found %d existing partition 0 entries.", nCount));
				// Existing partition 0 rows are kept unless an update returned 2. A failed count
				// query leaves nCount at 0, so partition 0 is then rebuilt.
				if ((nCount != 0) && (nUpdateResult != 2)) {
					traceLine("No need for writing new Compressed Dictionary data (partition 000).");
					continue;
				}
				traceLine("Writing new Compressed Dictionary data (partition 000)...");
				// This reads the first chunk of every non-zero partition that matches
				// szMinValidFrom and the table's ValidUntil.
				szQuery = "select BinData from <SCHEMA><CREATOR>DB2MVSCompDict where DatabaseName = <PMARKER> AND TableSpaceDBID = <PMARKER> AND TableSpacePSID = <PMARKER> AND PartitionNumber <> <PMARKER> AND DataSequence = <PMARKER> AND ValidFrom = <PMARKER> AND ValidUntil = <PMARKER>";
				traceLine("Reading Compressed Dictionary data...");
				Parameter = new ArrayList<RepoParameterStruct>();
				RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
				RepoAccess.addPara(Parameter, "TableSpaceDBID", ctis.m_nDBID);
				RepoAccess.addPara(Parameter, "TableSpacePSID", ctis.m_nPSID);
				RepoAccess.addPara(Parameter, "PartitionNumber", 0);
				RepoAccess.addPara(Parameter, "DataSequence", 1);
				RepoAccess.addPara(Parameter, "ValidFrom", szMinValidFrom);
				RepoAccess.addPara(Parameter, "ValidUntil", InputTable.m_szValidUntil);
				
				szQuery = RepoAccess.createInternalSqlFormat(szQuery, Parameter);
				RS = RepoAccess.repositorySql(szQuery);
				traceLine("Compressed Dictionary data read.");
				if ((RS == null) || (!RS.bResult) || (RS.lErrCode != 0)) {
					// A failed read, no rows, or an unexpected column count silently moves on to
					// the next table space, and the method can still return 0.
					continue;
				}
				ResultStruct = RepoAccess.createResultStruct(RS.szResult);
				traceLine(String.format("Records = %d, Columns = %d\n", ResultStruct.m_nRecords, ResultStruct.m_nColumns));
				if (ResultStruct.m_nRecords == 0) {
					traceLine("No entries found to build partition 0.");
					continue;
				}
				if (ResultStruct.m_nColumns != 1) {
					continue;
				}
				// partition 0 is built from the 32 byte headers of the other partitions
				traceLine(String.format("Collecting data of %d rows...", ResultStruct.m_nRecords));
				// The buffer reserves 32 bytes per row. Rows that are null or shorter than 32
				// bytes add nothing, so zero bytes remain at the end. For example, 3 rows give 96
				// bytes, written as one insert.
				byte[] bBinDataCollection = new byte[32*ResultStruct.m_nRecords];
				int nPosDataCollection = 0;
				for (int nRow = 0; nRow < ResultStruct.m_nRecords; nRow++) {
					traceLine(String.format("Collecting data of row %d ...", nRow));
					byte[] bBinData = ResultStruct.getBinary(nRow, 0);
					if (bBinData != null) {
						traceLine("bBinData != null");
						if (bBinData.length >= 32) {
							for (int nPos = 0; nPos < 32; nPos++) {
								bBinDataCollection[nPosDataCollection++] = bBinData[nPos];
							}
						}
					}
					else {
						traceLine("bBinData = null");
					}
				}
				int nDataSequence = 0;
				int nLength = bBinDataCollection.length;
				nPosDataCollection = 0;
				int nBytesToWrite;
				// The collected headers are chunked like the dictionary data. For example, 70 rows
				// give 2240 bytes, written as sequences of 2000 and 240 bytes.
				while (nLength > 0) {
					nDataSequence++;
					traceLine(String.format("Writing new Compressed Dictionary data (sequence = %d)...", nDataSequence));
					szQuery = "insert into <SCHEMA><CREATOR>DB2MVSCompDict (DatabaseName, TableSpaceDBID, TableSpacePSID, PartitionNumber, DataSequence, ValidFrom, ValidUntil, SourceName, BinData) ";
					szQuery += "values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
					nBytesToWrite = Math.min(2000, nLength);
					Parameter = new ArrayList<RepoParameterStruct>();
					RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
					RepoAccess.addPara(Parameter, "TableSpaceDBID", ctis.m_nDBID);
					RepoAccess.addPara(Parameter, "TableSpacePSID", ctis.m_nPSID);
					RepoAccess.addPara(Parameter, "PartitionNumber", 0);
					RepoAccess.addPara(Parameter, "DataSequence", nDataSequence);
					RepoAccess.addPara(Parameter, "ValidFrom", szMinValidFrom);
					RepoAccess.addPara(Parameter, "ValidUntil", InputTable.m_szValidUntil);
					RepoAccess.addPara(Parameter, "SourceName", InputTable.m_szSourceName);
					if (bBinDataCollection != null && bBinDataCollection.length > 0) {
						byte[] bData = new byte[nBytesToWrite];
						for (int nPos = 0; nPos < nBytesToWrite; nPos++) {
							bData[nPos] = bBinDataCollection[nPosDataCollection++];
						}
						RepoAccess.addPara(Parameter, "BinData", bData, true);
					}
					szQuery = RepoAccess.createInternalSqlFormat(szQuery, Parameter);
					RS = RepoAccess.repositorySql(szQuery);
					RepoChangeReturnStruct RCRSTmp = RepoAccess.evaluateReturnStruct(RS, "DB2MVSCompDict", "Insert", szQuery);
					if (RCRSTmp.m_nRc != 0) {
						traceLine(String.format("Writing new Compressed Dictionary data (sequence = %d) failed.", nDataSequence));
						IRS.m_nRc = 305;
						IRS.m_szErrMsg = String.format("Error writing new Compressed Dictionary data: %d (0x%08X).", RCRSTmp.m_nRc, RCRSTmp.m_nRc);
						if (RCRSTmp.m_lSqlError != 0 || RCRSTmp.m_szSqlMsg.length() > 0) {
							IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRSTmp.m_lSqlError, RCRSTmp.m_szSqlMsg);
						}
						traceLine(IRS.m_szErrMsg);
						return -1;
					}
					traceLine(String.format("New Compressed Dictionary data (sequence = %d) written.", nDataSequence));
					nLength -= nBytesToWrite;
				}
				traceLine(String.format("Data of %d rows collected.", ResultStruct.m_nRecords));
			}
		}
		traceLine("DB2 MVS compression dictionary written.");
		
		return 0;
	}

	/**
	 * Writes only the fields that have a positive DB2LobPsId or a non-empty DB2LobPsIdA. It stops
	 * at the first failing change and returns that code; changes made before the failure are not
	 * undone. Returns 0 when all writes succeed or no field qualifies.
	 */
	private int writeRepositoryDB2LobPsIds(ImportResultStruct	IRS, RepoInputTable InputTable, ArrayList<RepoInputField> InputFields) {
		int nRc = 0;
		
		traceLine("Writing DB2 LOB PS Ids ...");
		for (RepoInputField InputField : InputFields) {
			if (!(InputField.m_nDB2LobPsId > 0 || InputField.m_szDB2LobPsIdA.length() > 0)) {
				continue;
			}
			// The same field is passed as both arguments.
			RepoChangeReturnStruct RCRSTmp = RepoInputField.change(InputField, InputField, false, false, false);
			if (RCRSTmp.m_nRc != 0) {
				nRc = RCRSTmp.m_nRc;
				break;
			}
		}
		if (nRc == 0) {
			traceLine("DB2 LOB PS Ids written.");
		}
		else {
			traceLine("Error while writing DB2 LOB PS Ids.");
		}
		return nRc;
	}

    //**********************************************************************
	//**********************************************************************
	//**
	//** write data for DLI alternate key into repository
	//**
	//**********************************************************************
	//**********************************************************************

	private int writeRepositoryInputTablesDLIAKey( ImportResultStruct IRS,
																								 RepoInputTable InputTable,
																								 ImportTableStructure Table )
	{
		traceLine( "Writing DLI Alternate Keys ..." );

		if( m_ImportProps.containsKey( "ReImport_InputTableToTerminate" ) )
		{
			RepoInputTable InputTableToTerminate = (RepoInputTable) (m_ImportProps.get( "ReImport_InputTableToTerminate" ));
			if( InputTableToTerminate != null )
			{
				traceLine( "Terminating DLI Alternate Key ..." );

				// Only the row whose ValidFrom and ValidUntil match the entry being terminated
				// exactly is changed. Its ValidUntil is set from DecreaseByMicro applied to that
				// entry's ValidFrom.
				String szUpdate =
						"UPDATE <SCHEMA><CREATOR>InputTablesDLIAKey SET ValidUntil = <PMARKER> WHERE "
						+ "GroupId = <PMARKER> "
						+ "AND SourceName = <PMARKER> "
						+ "AND <PMARKER> = ValidFrom AND <PMARKER> = ValidUntil";

				ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

				// The value here must come first because the first <PMARKER> belongs to SET. The
				// rest follow the WHERE order, with the old ValidUntil added again last.
				String szNewValidUntil = DecreaseByMicro( InputTableToTerminate.m_szValidFrom );
				RepoAccess.addPara( Parameter, "ValidUntil", szNewValidUntil );
				RepoAccess.addPara( Parameter, "GroupId", InputTableToTerminate.m_szGroupId );
				RepoAccess.addPara( Parameter, "SourceName", InputTableToTerminate.m_szSourceName );
				RepoAccess.addPara( Parameter, "ValidFrom", InputTableToTerminate.m_szValidFrom );
				RepoAccess.addPara( Parameter, "ValidUntil", InputTableToTerminate.m_szValidUntil );

				szUpdate = RepoAccess.createInternalSqlFormat( szUpdate, Parameter );

				ReturnStruct RS = RepoAccess.repositorySql( szUpdate );

				RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesDLIAKey", "Update", szUpdate );
				if( RCRS.m_nRc != 0 )
				{
					traceLine( "Terminating old DLI Alternate Keys failed." );

					IRS.m_nRc = 310;
					IRS.m_szErrMsg = String.format( "Error terminating old DLI Alternate Keys: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
					// SQL details are appended only when there is an SQL code or a non-empty
					// message. m_szSqlMsg must therefore not be null. A return code of 5 reads "5
					// (0x00000005)".
					if( RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0 )
						IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg );
					traceLine( IRS.m_szErrMsg );

					return -1;
				}
			}
		}

		// Removes every row for this group and source whose period lies inside the new table's
		// period, so the inserts below cannot duplicate them. If an earlier step already ran, this
		// method does not undo it when a later one fails.
		traceLine( "Deleting old DLI Alternate Keys ..." );

		// getProperty returns null when IsExasolRepository is unset, so this throws unless the
		// property was set beforehand. Both branches delete the same rows.
		if( m_ImportProps.getProperty("IsExasolRepository").equals( "Y" ) )
		{
			String szDelete =
					"delete from <SCHEMA><CREATOR>InputTablesDLIAKey where "
					+ "GroupId = <PMARKER> "
					+ "AND SourceName = <PMARKER> ";

			szDelete += " AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> ";

			ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

			RepoAccess.addPara( Parameter, "GroupId", InputTable.m_szGroupId );
			RepoAccess.addPara( Parameter, "SourceName", InputTable.m_szSourceName );
			RepoAccess.addPara( Parameter, "ValidFrom", InputTable.m_szValidFrom );
			RepoAccess.addPara( Parameter, "ValidUntil", InputTable.m_szValidUntil );

			szDelete = RepoAccess.createInternalSqlFormat( szDelete, Parameter );

	    ReturnStruct RS = RepoAccess.repositorySql( szDelete );
			RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesDLIAKey", "Delete", szDelete );
			if( RCRS.m_nRc != 0 )
			{
				traceLine( "Deleting old DLI Alternate Keys failed." );

		  	IRS.m_nRc = 309;
				IRS.m_szErrMsg = String.format( "Error deleting old DLI Alternate Keys: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
		  	if( RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0 )
		  		IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'." , RCRS.m_lSqlError, RCRS.m_szSqlMsg );
		  	traceLine( IRS.m_szErrMsg );

				return -1;
			}
		}

		else
		{
			String szDelete =
					"delete from <SCHEMA><CREATOR>InputTablesDLIAKey where "
					+ "GroupId = <PMARKER> "
					+ "AND SourceName = <PMARKER> "
					+ "AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> ";

			ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

			RepoAccess.addPara( Parameter, "GroupId", InputTable.m_szGroupId );
			RepoAccess.addPara( Parameter, "SourceName", InputTable.m_szSourceName );
			RepoAccess.addPara( Parameter, "ValidFrom", InputTable.m_szValidFrom );
			RepoAccess.addPara( Parameter, "ValidUntil", InputTable.m_szValidUntil );
		  
			szDelete = RepoAccess.createInternalSqlFormat( szDelete, Parameter );

			ReturnStruct RS = RepoAccess.repositorySql( szDelete );
			RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesDLIAKey", "Delete", szDelete );
			if( RCRS.m_nRc != 0 )
			{
				traceLine( "Deleting old DLI Alternate Keys failed." );

	    	IRS.m_nRc = 309;

				IRS.m_szErrMsg = String.format( "Error deleting old DLI Alternate Keys: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
	    	if( RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0 )
	    		IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'." , RCRS.m_lSqlError, RCRS.m_szSqlMsg );
	    	traceLine( IRS.m_szErrMsg );

				return -1;
			}
		}

		traceLine( "Old DLI Alternate Keys deleted." );

		// Now store new informations

		Iterator iterator = Table.m_ObjectStructure.m_InputTableDliAKeys.iterator();
		while( iterator.hasNext() )
		{
			RepoInputTableDLIAKey DliAKey = (RepoInputTableDLIAKey) iterator.next();
			// Changes the keys inside the caller's Table in place, stamping each with the input
			// table's group, source and validity period.
			DliAKey.m_szGroupId = InputTable.m_szGroupId;
			DliAKey.m_szSourceName = InputTable.m_szSourceName;

			DliAKey.m_szValidFrom = InputTable.m_szValidFrom;
			DliAKey.m_szValidUntil = InputTable.m_szValidUntil;

		  traceLine( "Writing new DLI Alternate Keys ..." );
			RepoChangeReturnStruct RCRS = RepoInputTableDLIAKey.change( null, DliAKey, false, false );
			if( RCRS.m_nRc != 0 )
			{
		  	IRS.m_nRc = 260;
				IRS.m_szErrMsg = String.format( "Error writing DLI Alternate Key: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
		  	if( RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0 )
		  		IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg );
		  	traceLine( IRS.m_szErrMsg );

				return -1;
			}
		}

		traceLine( "DLI Alternate Keys written." );

		return 0;
	}

	//**********************************************************************
	//**********************************************************************
	//**
	//** write Adabas LF information into repository
	//**
	//**********************************************************************
	//**********************************************************************

	private int writeRepositoryInputTablesAdaLf( ImportResultStruct IRS,
																							 RepoInputTable InputTable,
																							 ImportTableStructure Table )
	{
		traceLine( "Writing Adabas LF information ..." );

		if( m_ImportProps.containsKey( "ReImport_InputTableToTerminate" ) )
		{
			RepoInputTable InputTableToTerminate = (RepoInputTable) (m_ImportProps.get( "ReImport_InputTableToTerminate" ));
			if( InputTableToTerminate != null )
			{
				traceLine( "Terminating Adabas LF information ..." );

				String szUpdate =
						"UPDATE <SCHEMA><CREATOR>InputTablesAdaLF SET ValidUntil = <PMARKER> WHERE "
						+ "GroupId = <PMARKER> "
						+ "AND SourceName = <PMARKER> "
						+ "AND <PMARKER> = ValidFrom AND <PMARKER> = ValidUntil";

				ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

				String szNewValidUntil = DecreaseByMicro( InputTableToTerminate.m_szValidFrom );
				RepoAccess.addPara( Parameter, "ValidUntil", szNewValidUntil );
				RepoAccess.addPara( Parameter, "GroupId", InputTableToTerminate.m_szGroupId );
				RepoAccess.addPara( Parameter, "SourceName", InputTableToTerminate.m_szSourceName );
				RepoAccess.addPara( Parameter, "ValidFrom", InputTableToTerminate.m_szValidFrom );
				RepoAccess.addPara( Parameter, "ValidUntil", InputTableToTerminate.m_szValidUntil );

				szUpdate = RepoAccess.createInternalSqlFormat( szUpdate, Parameter );

				ReturnStruct RS = RepoAccess.repositorySql( szUpdate );
				RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesAdaLF", "Update", szUpdate );
				if( RCRS.m_nRc != 0 )
				{
					traceLine( "Terminating old Adabas LF information failed." );

					IRS.m_nRc = 322;
					IRS.m_szErrMsg = String.format( "Error terminating old Adabas LF information: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
					if( RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0 )
						IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg );
					traceLine( IRS.m_szErrMsg );

					return -1;
				}
			}
		}

		traceLine( "Deleting old Adabas LF information ..." );

		if( m_ImportProps.getProperty("IsExasolRepository").equals( "Y" ) )
		{
			String szDelete =
					"delete from <SCHEMA><CREATOR>InputTablesAdaLF where "
					+ "GroupId = <PMARKER> "
					+ "AND SourceName = <PMARKER> ";

			szDelete += " AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> ";

			ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

			RepoAccess.addPara( Parameter, "GroupId", InputTable.m_szGroupId );
			RepoAccess.addPara( Parameter, "SourceName", InputTable.m_szSourceName );
			RepoAccess.addPara( Parameter, "ValidFrom", InputTable.m_szValidFrom );
			RepoAccess.addPara( Parameter, "ValidUntil", InputTable.m_szValidUntil );

			szDelete = RepoAccess.createInternalSqlFormat( szDelete, Parameter );

	    ReturnStruct RS = RepoAccess.repositorySql( szDelete );
			RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesAdaLF", "Delete", szDelete );
			if( RCRS.m_nRc != 0 )
			{
				traceLine( "Deleting old Adabas LF information failed." );

		  	IRS.m_nRc = 323;
				IRS.m_szErrMsg = String.format( "Error deleting old Adabas LF information: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
		  	if( RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0 )
		  		IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'." , RCRS.m_lSqlError, RCRS.m_szSqlMsg );
		  	traceLine( IRS.m_szErrMsg );

				return -1;
			}
		}

		else
		{
			String szDelete =
					"delete from <SCHEMA><CREATOR>InputTablesAdaLF where "
					+ "GroupId = <PMARKER> "
					+ "AND SourceName = <PMARKER> "
					+ "AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> ";

			ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

			RepoAccess.addPara( Parameter, "GroupId", InputTable.m_szGroupId );
			RepoAccess.addPara( Parameter, "SourceName", InputTable.m_szSourceName );
			RepoAccess.addPara( Parameter, "ValidFrom", InputTable.m_szValidFrom );
			RepoAccess.addPara( Parameter, "ValidUntil", InputTable.m_szValidUntil );
		  
			szDelete = RepoAccess.createInternalSqlFormat( szDelete, Parameter );

			ReturnStruct RS = RepoAccess.repositorySql( szDelete );
			RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesAdaLF", "Delete", szDelete );
			if( RCRS.m_nRc != 0 )
			{
				traceLine( "Deleting old Adabas LF information failed." );

	    	IRS.m_nRc = 323;

				IRS.m_szErrMsg = String.format( "Error deleting old Adabas LF information: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
	    	if( RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0 )
	    		IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'." , RCRS.m_lSqlError, RCRS.m_szSqlMsg );
	    	traceLine( IRS.m_szErrMsg );

				return -1;
			}
		}

		traceLine( "Old Adabas LF information deleted." );

		// Now store new informations

		if( m_ImportProps.containsKey( "HostAdabas_CollectedData" ) )
		{
			AdabasCollectedData colData = (AdabasCollectedData) (m_ImportProps.get( "HostAdabas_CollectedData" ));

			// m_szSecondaryInfo must not be null, otherwise replace throws.
			String szAdabasLF = colData.m_szSecondaryInfo;

			// Each step is a single non-repeating pass, so "A\r\nB\nC" becomes "A\n\nB\nC", then
			// "A\nB\nC", then "A;B;C". A blank CRLF line also survives: "A\r\n\r\nB" ends as
			// "A;;B".
			szAdabasLF = szAdabasLF.replace( "\r\n", "\n\n" );
			szAdabasLF = szAdabasLF.replace( "\n\n", "\n" );
			szAdabasLF = szAdabasLF.replace( "\n", ";" );

			RepoInputTableAdaLF InputTableAdaLF = new RepoInputTableAdaLF();
			InputTableAdaLF.m_szGroupId = InputTable.m_szGroupId;
			InputTableAdaLF.m_szSourceName = InputTable.m_szSourceName;
			InputTableAdaLF.m_szValidFrom = InputTable.m_szValidFrom;
			InputTableAdaLF.m_szValidUntil = InputTable.m_szValidUntil;
			InputTableAdaLF.m_szAdabasLF = szAdabasLF;

			traceLine( "Writing Adabas LF information ..." );
			RepoChangeReturnStruct RCRS = RepoInputTableAdaLF.change( null, InputTableAdaLF, false, false );
			if( RCRS.m_nRc != 0 )
			{
		  	IRS.m_nRc = 324;
				IRS.m_szErrMsg = String.format( "Error writing Adabas LF information: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
		  	if( RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0 )
		  		IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg );
		  	traceLine( IRS.m_szErrMsg );

				return -1;
			}

			traceLine( "Adabas LF information written." );
		}

		return 0;
	}

	//**********************************************************************
	//**********************************************************************
	//**
	//** build text from owner type
	//**
	//**********************************************************************
	//**********************************************************************

	private static String buildIdmsOwnerTypeText( int nOwnerType )
	{
		String szOwnerType = "";

		if( (nOwnerType & 1) == 1 )
			szOwnerType += "MANDATORY ";

		if( (nOwnerType & 2) == 2 )
			szOwnerType += "OPTIONAL ";

		return szOwnerType;
	}

/**
 * Replaces the IDMS owner and path rows for one input table. The old table's rows are ended first,
 * rows inside the new validity range are deleted, and new rows are built from the collected IDMS
 * data. Returns 0 on success, or -1 with IRS set. Codes: 317/320 terminate, 316/319 delete, 318
 * owner write, 321 path check or write.
 */
private int writeRepositoryInputTablesIdmsOdPd(	ImportResultStruct IRS,
		RepoInputTable InputTable,
		ImportTableStructure Table) {
	traceLine("Writing IDMS Owner/Path Data ...");

	//*** Check whether old table has to be terminated ...

	if(m_ImportProps.containsKey("ReImport_InputTableToTerminate")) {
		RepoInputTable InputTableToTerminate = (RepoInputTable) m_ImportProps.get("ReImport_InputTableToTerminate");
		if(InputTableToTerminate != null) {
			traceLine("Terminating IDMS Owner Data ...");

	//*** Terminate old info ...

			String szUpdate = "UPDATE <SCHEMA><CREATOR>InputTablesIDMSOD SET ValidUntil = <PMARKER> WHERE GroupId = <PMARKER> AND SourceName = <PMARKER> AND <PMARKER> = ValidFrom AND <PMARKER> = ValidUntil";
			ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
			// The old rows are matched by their exact ValidFrom and ValidUntil. Parameters are
			// added in the order the markers appear, and "ValidUntil" is added twice: first the
			// new end value, then the old one to match.
			String szNewValidUntil = DecreaseByMicro(InputTableToTerminate.m_szValidFrom);
			RepoAccess.addPara(Parameter, "ValidUntil", szNewValidUntil);
			RepoAccess.addPara(Parameter, "GroupId", InputTableToTerminate.m_szGroupId);
			RepoAccess.addPara(Parameter, "SourceName", InputTableToTerminate.m_szSourceName);
			RepoAccess.addPara(Parameter, "ValidFrom", InputTableToTerminate.m_szValidFrom);
			RepoAccess.addPara(Parameter, "ValidUntil", InputTableToTerminate.m_szValidUntil);
			szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

			ReturnStruct RS = RepoAccess.repositorySql(szUpdate);
			RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "InputTablesIDMSOD", "Update", szUpdate);
			if(RCRS.m_nRc != 0) {
				traceLine("Terminating old IDMS Owner Data failed.");
				IRS.m_nRc = 317;
				// The return code is shown both ways, e.g. -1 gives "-1 (0xFFFFFFFF)".
				IRS.m_szErrMsg = String.format("Error terminating old IDMS Owner Data: %d (0x%08X).",
						                       RCRS.m_nRc, RCRS.m_nRc);
				// SQL details are appended only when there is an SQL error code or a non-empty
				// message.
				if((RCRS.m_lSqlError != 0L) || (RCRS.m_szSqlMsg.length() > 0))
					IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.",
							                        RCRS.m_lSqlError, RCRS.m_szSqlMsg);
				traceLine(IRS.m_szErrMsg);
				return -1;
			}

			traceLine("Terminating IDMS Path Data ...");

			szUpdate = "UPDATE <SCHEMA><CREATOR>InputTablesIDMSPD SET ValidUntil = <PMARKER> WHERE GroupId = <PMARKER> AND SourceName = <PMARKER> AND <PMARKER> = ValidFrom AND <PMARKER> = ValidUntil";
			Parameter = new ArrayList<RepoParameterStruct>();
			szNewValidUntil = DecreaseByMicro(InputTableToTerminate.m_szValidFrom);
			RepoAccess.addPara(Parameter, "ValidUntil", szNewValidUntil);
			RepoAccess.addPara(Parameter, "GroupId", InputTableToTerminate.m_szGroupId);
			RepoAccess.addPara(Parameter, "SourceName", InputTableToTerminate.m_szSourceName);
			RepoAccess.addPara(Parameter, "ValidFrom", InputTableToTerminate.m_szValidFrom);
			RepoAccess.addPara(Parameter, "ValidUntil", InputTableToTerminate.m_szValidUntil);
			szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

			RS = RepoAccess.repositorySql(szUpdate);
			RCRS = RepoAccess.evaluateReturnStruct(RS, "InputTablesIDMSPD", "Update", szUpdate);
			if(RCRS.m_nRc != 0) {
				traceLine("Terminating old IDMS Path Data failed.");
				IRS.m_nRc = 320;
				IRS.m_szErrMsg = String.format("Error terminating old IDMS Path Data: %d (0x%08X).",
						                       RCRS.m_nRc, RCRS.m_nRc);
				if((RCRS.m_lSqlError != 0L) || (RCRS.m_szSqlMsg.length() > 0))
					IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.",
							                        RCRS.m_lSqlError, RCRS.m_szSqlMsg);
				traceLine(IRS.m_szErrMsg);
				return -1;
			}
		}
	}


	//*** Delete existing IDMS Owner Data ...

	traceLine("Deleting old IDMS Owner Data ...");
	
	// getProperty returns null when the key is missing, so "IsExasolRepository" must be set or
	// equals throws NullPointerException.
	if (m_ImportProps.getProperty("IsExasolRepository").equals("Y")) {
		String szDelete = "delete from <SCHEMA><CREATOR>InputTablesIDMSOD where GroupId = <PMARKER> AND SourceName = <PMARKER> ";
		// In this branch only GroupId and SourceName go through markers. The validity bounds are
		// placed into the statement as quoted text.
		szDelete += String.format(" AND ValidFrom >= '%s' AND ValidUntil <= '%s' ", 
				InputTable.m_szValidFrom, InputTable.m_szValidUntil);

		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		RepoAccess.addPara(Parameter, "GroupId", InputTable.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceName", InputTable.m_szSourceName);
		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

		ReturnStruct RS = RepoAccess.repositorySql(szDelete);
		RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "InputTablesIDMSOD", "Delete", szDelete);
		if(RCRS.m_nRc != 0) {
			traceLine("Deleting old IDMS Owner Data failed.");
			IRS.m_nRc = 316;
			IRS.m_szErrMsg = String.format("Error deleting old IDMS Owner Data: %d (0x%08X).",
					                       RCRS.m_nRc, RCRS.m_nRc);
			if((RCRS.m_lSqlError != 0L) || (RCRS.m_szSqlMsg.length() > 0))
				IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.",
						                        RCRS.m_lSqlError, RCRS.m_szSqlMsg);
			traceLine(IRS.m_szErrMsg);
			return -1;
		}
	}
	else {
		// Removes every row lying fully inside the new validity range for this group and source.
		// Rows that only partly overlap are kept.
		String szDelete = "delete from <SCHEMA><CREATOR>InputTablesIDMSOD where GroupId = <PMARKER> AND SourceName = <PMARKER> AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> ";

		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		RepoAccess.addPara(Parameter, "GroupId", InputTable.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceName", InputTable.m_szSourceName);
		RepoAccess.addPara(Parameter, "ValidFrom", InputTable.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", InputTable.m_szValidUntil);
		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

		ReturnStruct RS = RepoAccess.repositorySql(szDelete);
		RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "InputTablesIDMSOD", "Delete", szDelete);
		if(RCRS.m_nRc != 0) {
			traceLine("Deleting old IDMS Owner Data failed.");
			IRS.m_nRc = 316;
			IRS.m_szErrMsg = String.format("Error deleting old IDMS Owner Data: %d (0x%08X).",
					                       RCRS.m_nRc, RCRS.m_nRc);
			if((RCRS.m_lSqlError != 0L) || (RCRS.m_szSqlMsg.length() > 0))
				IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.",
						                        RCRS.m_lSqlError, RCRS.m_szSqlMsg);
			traceLine(IRS.m_szErrMsg);
			return -1;
		}
	}
	traceLine("Old IDMS Owner Data deleted.");


	//*** Delete existing IDMS Path Data ...

	traceLine("Deleting old IDMS Path Data ...");

	if (m_ImportProps.getProperty("IsExasolRepository").equals("Y")) {
		String szDelete = "delete from <SCHEMA><CREATOR>InputTablesIDMSPD where GroupId = <PMARKER> AND SourceName = <PMARKER> ";
		szDelete += String.format(" AND ValidFrom >= '%s' AND ValidUntil <= '%s' ", 
				InputTable.m_szValidFrom, InputTable.m_szValidUntil);

		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		RepoAccess.addPara(Parameter, "GroupId", InputTable.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceName", InputTable.m_szSourceName);
		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

		ReturnStruct RS = RepoAccess.repositorySql(szDelete);
		RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "InputTablesIDMSPD", "Delete", szDelete);
		if(RCRS.m_nRc != 0) {
			traceLine("Deleting old IDMS Owner Data failed.");
			IRS.m_nRc = 319;
			IRS.m_szErrMsg = String.format("Error deleting old IDMS Path Data: %d (0x%08X).",
					                       RCRS.m_nRc, RCRS.m_nRc);
			if((RCRS.m_lSqlError != 0L) || (RCRS.m_szSqlMsg.length() > 0))
				IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.",
						                        RCRS.m_lSqlError, RCRS.m_szSqlMsg);
			traceLine(IRS.m_szErrMsg);
			return -1;
		}
	}
	else {
		String szDelete = "delete from <SCHEMA><CREATOR>InputTablesIDMSPD where GroupId = <PMARKER> AND SourceName = <PMARKER> AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> ";

		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		RepoAccess.addPara(Parameter, "GroupId", InputTable.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceName", InputTable.m_szSourceName);
		RepoAccess.addPara(Parameter, "ValidFrom", InputTable.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", InputTable.m_szValidUntil);
		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

		ReturnStruct RS = RepoAccess.repositorySql(szDelete);
		RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "InputTablesIDMSPD", "Delete", szDelete);
		if(RCRS.m_nRc != 0) {
			traceLine("Deleting old IDMS Owner Data failed.");
			IRS.m_nRc = 319;
			IRS.m_szErrMsg = String.format("Error deleting old IDMS Path Data: %d (0x%08X).",
					                       RCRS.m_nRc, RCRS.m_nRc);
			if((RCRS.m_lSqlError != 0L) || (RCRS.m_szSqlMsg.length() > 0))
				IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.",
						                        RCRS.m_lSqlError, RCRS.m_szSqlMsg);
			traceLine(IRS.m_szErrMsg);
			return -1;
		}
	}
	traceLine("Old IDMS Path Data deleted.");


	//*** Build new OD and PD infos from the IDMS meta data in Idms...

	final int MAX_IDMS_OWNER_PATH_COUNT = 32;
	// Holds at most 32 owner paths. Sequence numbers from IDMS_OWNER_KEY_n and IDMS_BULK_INFO_n
	// must be 1..32, and no more than 32 leading used entries may come from the collected arrays,
	// or indexing throws.
	IdmsOwnerDataStruct[] OwnerDataStruct = new IdmsOwnerDataStruct[MAX_IDMS_OWNER_PATH_COUNT];
	for(int i=0;i<OwnerDataStruct.length;i++)
		OwnerDataStruct[i] = new IdmsOwnerDataStruct();

    // The collected data must be present; it is dereferenced without a check.
    IdmsCollectedData data = (IdmsCollectedData) m_ImportProps.get("Agent_File_Idms_CollectedData");

	int[] nOwnerDbKeyPosition = data.m_nOwnerDbKeys;
	int[] nNextDbKeyPosition  = data.m_nNextDbKeys;
	int[] nPriorDbKeyPosition = data.m_nPriorDbKeys;
	int[] nOwnerType          = data.m_nOwnerTypes;

    String[] szOwnerSetNames  = data.m_szOwnerSetNames;

    boolean bCalcUsing        = data.m_bCalcUsing;

	// A position counts as used when it is positive or -1. The first entry that is 0 or another
	// negative value ends the list. The arrays are parallel by index and must be non-empty.
	if((nOwnerDbKeyPosition[0] > 0) || (nOwnerDbKeyPosition[0] == -1)) {
		for(int nKey=0;nKey < nOwnerDbKeyPosition.length;nKey++) {
			if((nOwnerDbKeyPosition[nKey] > 0) || (nOwnerDbKeyPosition[nKey] == -1)) {
				OwnerDataStruct[nKey].m_bUsed = true;
				OwnerDataStruct[nKey].m_szOwnerDbKeyPosition = String.format("%d", nOwnerDbKeyPosition[nKey]);
				OwnerDataStruct[nKey].m_szNextDbKeyPosition  = String.format("%d", nNextDbKeyPosition[nKey]);
			}
			else
				break;
		}
	}


    //*** Build OwnerType info ...

	String szUpdateQuerySql = "";
	// The owner info text is the source for the update-query SQL looked up for each path's last
	// level.
	String szOwnerInfo = data.m_szOwnerInfo;
	if((szOwnerInfo != null) && (szOwnerInfo.length() > 0))
		szUpdateQuerySql = szOwnerInfo;

	if(nOwnerType[0] > 0) {
		for(int nType=0;nType < nOwnerType.length;nType++) {
			if((nOwnerType[nType] > 0)) {
				OwnerDataStruct[nType].m_bUsed = true;
				OwnerDataStruct[nType].m_szOwnerType = buildIdmsOwnerTypeText(nOwnerType[nType]);
			}
			else
				break;
		}
	}



    //*** Build BulkInfo info ...

	String szBulkInfo = data.m_szBulkInfo;
	if((szBulkInfo != null) && (szBulkInfo.length() > 0)) {
		szBulkInfo = szBulkInfo.trim();
		while(true) {
			String szLine;

			// The line runs to the first "\n". After that, all leading characters below 0x20 are
			// skipped, so blank lines and the line feed itself are dropped before the next line is
			// taken.
			int nEnde = szBulkInfo.indexOf("\n");
			if(nEnde > 0) {
				szLine = szBulkInfo.substring(0, nEnde);
				szBulkInfo = szBulkInfo.substring(nEnde);
				while((szBulkInfo.length() > 0) && (szBulkInfo.charAt(0) < 0x20)) {
					szBulkInfo = szBulkInfo.substring(1);
				}
			}
			else {
				szLine = szBulkInfo;
				szBulkInfo = "";
			}

			// Each line must be at least 15 characters long, or substring throws
			// StringIndexOutOfBoundsException.
			if(szLine.substring(0, 15).equals("IDMS_OWNER_KEY_")) {
				int nSequence = getIntValue(szLine, "IDMS_OWNER_KEY_", "=");
				if(nSequence > 0) {
					OwnerDataStruct[nSequence-1].m_bUsed = true;
					szLine = szLine.substring(szLine.indexOf("=") + 1);
					// UP_SQL= is tested before SQL= because "SQL=" also occurs inside "UP_SQL="
					// and "SIDE_SQL=". Testing SQL= first would take the wrong value.
					int nIndex = szLine.indexOf("UP_SQL=");
					if(nIndex != -1) {
						OwnerDataStruct[nSequence-1].m_szOwnerKeySql = getStringValue(szLine, "UP_SQL=", ";");
						nIndex = szLine.indexOf("SIDE_SQL=");
						if(nIndex != -1)
							OwnerDataStruct[nSequence-1].m_szNextKeySql = getStringValue(szLine, "SIDE_SQL=", "");
					}
					else {
						nIndex = szLine.indexOf("SQL=");
						if(nIndex != -1)
							OwnerDataStruct[nSequence-1].m_szOwnerKeySql = getStringValue(szLine, "SQL=", "");
					}
				}
			}
			else if(szLine.substring(0, 15).equals("IDMS_BULK_INFO_")) {
				int nSequence = getIntValue(szLine, "IDMS_BULK_INFO_", "=");
				if(nSequence > 0) {
					OwnerDataStruct[nSequence-1].m_bUsed = true;
					szLine = szLine.substring(szLine.indexOf("=") + 1);
					String szIDMSRecordIdInfo = data.m_szRecordIdInfo;
					int nLevelCount = 0;
					for(int i=1;i<=5;i++) {
						String szSet   = String.format("SET_%d=", i);
						String szRecord= String.format("RECORD_%d=", i);
						String szFields= String.format("FIELDS_%d=", i);
						String szAreaName= String.format("AREA_%d=", i);
						String szSetAreaName= String.format("SET_AREA_%d=", i);
						if(i == 1) {
							OwnerDataStruct[nSequence-1].m_szBulkInfoSet1 = getStringValue(szLine, szSet, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoRecord1 = getStringValue(szLine, szRecord, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoFields1 = getStringValue(szLine, szFields, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoAreaName1 = getStringValue(szLine, szAreaName, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoSetAreaName1 = getStringValue(szLine, szSetAreaName, ";");
							// Record id "0" marks a level without a record. Any id from
							// getBulkInfoRecordId must parse as an int at the write step, or
							// Integer.parseInt throws.
							if(OwnerDataStruct[nSequence-1].m_szBulkInfoRecord1.length() > 0)
								OwnerDataStruct[nSequence-1].m_szBulkInfoRecordId1 = getBulkInfoRecordId(OwnerDataStruct[nSequence-1].m_szBulkInfoRecord1,
								        szIDMSRecordIdInfo);
							else
								OwnerDataStruct[nSequence-1].m_szBulkInfoRecordId1 = "0";
							// Only a non-empty SET_i counts as a level, so sets must be filled
							// from 1 upward without gaps. With SET_1 and SET_3 set, the count is
							// 2, and levels 1 and 2 are the ones written later.
							if(OwnerDataStruct[nSequence-1].m_szBulkInfoSet1.length() > 0)
								nLevelCount++;
						}
						else if(i == 2) {
							OwnerDataStruct[nSequence-1].m_szBulkInfoSet2 = getStringValue(szLine, szSet, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoRecord2 = getStringValue(szLine, szRecord, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoFields2 = getStringValue(szLine, szFields, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoAreaName2 = getStringValue(szLine, szAreaName, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoSetAreaName2 = getStringValue(szLine, szSetAreaName, ";");
							if(OwnerDataStruct[nSequence-1].m_szBulkInfoRecord2.length() > 0)
								OwnerDataStruct[nSequence-1].m_szBulkInfoRecordId2 = getBulkInfoRecordId(OwnerDataStruct[nSequence-1].m_szBulkInfoRecord2,
								        szIDMSRecordIdInfo);
							else
								OwnerDataStruct[nSequence-1].m_szBulkInfoRecordId2 = "0";
							if(OwnerDataStruct[nSequence-1].m_szBulkInfoSet2.length() > 0)
								nLevelCount++;
						}
						else if(i == 3) {
							OwnerDataStruct[nSequence-1].m_szBulkInfoSet3 = getStringValue(szLine, szSet, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoRecord3 = getStringValue(szLine, szRecord, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoFields3 = getStringValue(szLine, szFields, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoAreaName3 = getStringValue(szLine, szAreaName, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoSetAreaName3 = getStringValue(szLine, szSetAreaName, ";");
							if(OwnerDataStruct[nSequence-1].m_szBulkInfoRecord3.length() > 0)
								OwnerDataStruct[nSequence-1].m_szBulkInfoRecordId3 = getBulkInfoRecordId(OwnerDataStruct[nSequence-1].m_szBulkInfoRecord3,
								        szIDMSRecordIdInfo);
							else
								OwnerDataStruct[nSequence-1].m_szBulkInfoRecordId3 = "0";
							if(OwnerDataStruct[nSequence-1].m_szBulkInfoSet3.length() > 0)
								nLevelCount++;
						}
						else if(i == 4) {
							OwnerDataStruct[nSequence-1].m_szBulkInfoSet4 = getStringValue(szLine, szSet, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoRecord4 = getStringValue(szLine, szRecord, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoFields4 = getStringValue(szLine, szFields, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoAreaName4 = getStringValue(szLine, szAreaName, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoSetAreaName4 = getStringValue(szLine, szSetAreaName, ";");
							if(OwnerDataStruct[nSequence-1].m_szBulkInfoRecord4.length() > 0)
								OwnerDataStruct[nSequence-1].m_szBulkInfoRecordId4 = getBulkInfoRecordId(OwnerDataStruct[nSequence-1].m_szBulkInfoRecord4,
								        szIDMSRecordIdInfo);
							else
								OwnerDataStruct[nSequence-1].m_szBulkInfoRecordId4 = "0";
							if(OwnerDataStruct[nSequence-1].m_szBulkInfoSet4.length() > 0)
								nLevelCount++;
						}
						else if(i == 5) {
							OwnerDataStruct[nSequence-1].m_szBulkInfoSet5 = getStringValue(szLine, szSet, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoRecord5 = getStringValue(szLine, szRecord, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoFields5 = getStringValue(szLine, szFields, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoAreaName5 = getStringValue(szLine, szAreaName, ";");
							OwnerDataStruct[nSequence-1].m_szBulkInfoSetAreaName5 = getStringValue(szLine, szSetAreaName, ";");
							if(OwnerDataStruct[nSequence-1].m_szBulkInfoRecord5.length() > 0)
								OwnerDataStruct[nSequence-1].m_szBulkInfoRecordId5 = getBulkInfoRecordId(OwnerDataStruct[nSequence-1].m_szBulkInfoRecord5,
								        szIDMSRecordIdInfo);
							else
								OwnerDataStruct[nSequence-1].m_szBulkInfoRecordId5 = "0";
							if(OwnerDataStruct[nSequence-1].m_szBulkInfoSet5.length() > 0)
								nLevelCount++;
						}
					}
					OwnerDataStruct[nSequence-1].m_nLevelCount = nLevelCount;
				}
			}
			if(szBulkInfo.length() == 0)
				break;
		}
	}


   //*** Build OwnerKey info ...

	String szIdmsOwnerKey = data.m_szOwnerKeyInfo;
	if((szIdmsOwnerKey != null) && (szIdmsOwnerKey.length() > 0)) {
		szIdmsOwnerKey = szIdmsOwnerKey.trim();
		while(true) {
			String szLine;

			int nEnde = szIdmsOwnerKey.indexOf("\n");
			if(nEnde > 0) {
				szLine = szIdmsOwnerKey.substring(0, nEnde);
				szIdmsOwnerKey = szIdmsOwnerKey.substring(nEnde);
				while((szIdmsOwnerKey.length() > 0) && (szIdmsOwnerKey.charAt(0) < 0x20)) {
					szIdmsOwnerKey = szIdmsOwnerKey.substring(1);
				}
			}
			else {
				szLine = szIdmsOwnerKey;
				szIdmsOwnerKey = "";
			}

			// Runs after the bulk info parse, so for the same sequence the values set here
			// overwrite those taken from bulk info.
			if(szLine.substring(0, 15).equals("IDMS_OWNER_KEY_")) {
				int nSequence = getIntValue(szLine, "IDMS_OWNER_KEY_", "=");
				if(nSequence > 0) {
					OwnerDataStruct[nSequence-1].m_bUsed = true;
					szLine = szLine.substring(szLine.indexOf("=") + 1);
					int nIndex = szLine.indexOf("UP_SQL=");
					if(nIndex != -1) {
						OwnerDataStruct[nSequence-1].m_szOwnerKeySql = getStringValue(szLine, "UP_SQL=", ";");
						nIndex = szLine.indexOf("SIDE_SQL=");
						if(nIndex != -1)
							OwnerDataStruct[nSequence-1].m_szNextKeySql = getStringValue(szLine, "SIDE_SQL=", "");
					}
					else {
						nIndex = szLine.indexOf("SQL=");
						if(nIndex != -1)
							OwnerDataStruct[nSequence-1].m_szOwnerKeySql = getStringValue(szLine, "SQL=", "");
					}
				}
			}

			if(szIdmsOwnerKey.length() == 0)
				break;
		}
	}


    //*** Load OwnerDBKEY position and OwnerType information ...

	for(int i=0;i<MAX_IDMS_OWNER_PATH_COUNT;i++) {
		if(OwnerDataStruct[i].m_bUsed) {

     		String szPathSetName = OwnerDataStruct[i].m_szBulkInfoSet1;
     		if((szPathSetName == null) || (szPathSetName.length() == 0))
     			continue;

     		for(int nSet=0;nSet<szOwnerSetNames.length;nSet++) {
     			if((szOwnerSetNames[nSet] != null) && szOwnerSetNames[nSet].equalsIgnoreCase(szPathSetName)) {
    				OwnerDataStruct[i].m_szOwnerDbKeyPosition = String.format("%d", nOwnerDbKeyPosition[nSet]);
    				OwnerDataStruct[i].m_szNextDbKeyPosition  = String.format("%d", nNextDbKeyPosition[nSet]);
    				OwnerDataStruct[i].m_szOwnerType          = buildIdmsOwnerTypeText(nOwnerType[nSet]);
     				break;
     			}
     		}
		}
	}


    //*** Now write the OD and PD infos into the repository ...

	traceLine("Writing new IDMS Owner/Path Data ...");

	for(int i=0;i<MAX_IDMS_OWNER_PATH_COUNT;i++) {
		if(OwnerDataStruct[i].m_bUsed) {
			int    nOwnerPathSeq  = i+1;
			// The next DBKEY position is stored only when the owner position is -1. For any other
			// owner position it is written as 0. "NULL" is a marker meaning "don't parse".
			String szNextDbKeyPosition = "NULL";
			if(OwnerDataStruct[i].m_szOwnerDbKeyPosition.equals("-1"))
				szNextDbKeyPosition = OwnerDataStruct[i].m_szNextDbKeyPosition;
			int nOwnerDbKeyPos= 0;
			int nNextDbKeyPos = 0;
			try {
				// A path marked used only by bulk or owner key lines, with no matching set, may
				// have no numeric owner position. That case fails with 318 instead of writing a
				// row.
				nOwnerDbKeyPos = Integer.parseInt(OwnerDataStruct[i].m_szOwnerDbKeyPosition);
			}
			catch(Exception e) {
				IRS.m_nRc = 318;
				IRS.m_szErrMsg = String.format("Error writing IDMS Owner Data: owner path %d (set '%s') has no usable owner DBKEY position ('%s').",
						                        nOwnerPathSeq, OwnerDataStruct[i].m_szBulkInfoSet1, OwnerDataStruct[i].m_szOwnerDbKeyPosition);
				traceLine(IRS.m_szErrMsg);
				return -1;
			}
			if(!szNextDbKeyPosition.equals("NULL")) {
				try {
					nNextDbKeyPos = Integer.parseInt(szNextDbKeyPosition);
				}
				catch(Exception e) {
					IRS.m_nRc = 318;
					IRS.m_szErrMsg = String.format("Error writing IDMS Owner Data: owner path %d (set '%s') has no usable next DBKEY position ('%s').",
							                        nOwnerPathSeq, OwnerDataStruct[i].m_szBulkInfoSet1, szNextDbKeyPosition);
					traceLine(IRS.m_szErrMsg);
					return -1;
				}
			}

			RepoInputTableIDMSOD InputTableIDMSOD = new RepoInputTableIDMSOD();

			InputTableIDMSOD.m_szGroupId = InputTable.m_szGroupId;
			InputTableIDMSOD.m_szSourceName = InputTable.m_szSourceName;
			InputTableIDMSOD.m_nOwnerPathSeq = nOwnerPathSeq;
			InputTableIDMSOD.m_szValidFrom = InputTable.m_szValidFrom;
			InputTableIDMSOD.m_szValidUntil = InputTable.m_szValidUntil;
			InputTableIDMSOD.m_szDescription = "";
			InputTableIDMSOD.m_nOwnerDBKeyPos = nOwnerDbKeyPos;
			InputTableIDMSOD.m_nNextDBKeyPosition = nNextDbKeyPos;
			InputTableIDMSOD.m_szOwnerType = OwnerDataStruct[i].m_szOwnerType;
			InputTableIDMSOD.m_nLevelCount = OwnerDataStruct[i].m_nLevelCount;
			// With navigation pointers only, the key SQL is blanked here and the field list is
			// blanked for each path level below.
			InputTableIDMSOD.m_szOwnerKeySQL = data.m_bNavPointersOnly ? "" : OwnerDataStruct[i].m_szOwnerKeySql;
			InputTableIDMSOD.m_szNextKeySQL = data.m_bNavPointersOnly ? "" : OwnerDataStruct[i].m_szNextKeySql;

			RepoChangeReturnStruct RCRS = RepoInputTableIDMSOD.change(null, InputTableIDMSOD, false, false);
			if(RCRS.m_nRc != 0) {
				IRS.m_nRc = 318;
				IRS.m_szErrMsg = String.format("Error writing IDMS Owner Data: %d (0x%08X).",
						                        RCRS.m_nRc, RCRS.m_nRc);
				if((RCRS.m_lSqlError != 0L) || (RCRS.m_szSqlMsg.length() > 0))
					IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.",
							                        RCRS.m_lSqlError, RCRS.m_szSqlMsg);
				traceLine(IRS.m_szErrMsg);
				return -1;
			}

			// Writes levels 1..level count in order, taking each level's values from the matching
			// numbered bulk fields.
			for(int j=0;j<OwnerDataStruct[i].m_nLevelCount;j++) {
				int    nLevelSequence = j+1;
				String szSetAreaName  = "";
				String szSetName      = "";
				String szAreaName     = "";
				String szRecordName   = "";
				String szRecordID     = "";
				String szFields       = "";
				String szSQL          = "";
				if(j == 0) {
					szSetAreaName = OwnerDataStruct[i].m_szBulkInfoSetAreaName1;
					szSetName = OwnerDataStruct[i].m_szBulkInfoSet1;
					szAreaName = OwnerDataStruct[i].m_szBulkInfoAreaName1;
					szRecordName = OwnerDataStruct[i].m_szBulkInfoRecord1;
					szRecordID = OwnerDataStruct[i].m_szBulkInfoRecordId1;
					szFields = OwnerDataStruct[i].m_szBulkInfoFields1;
				}
				else if(j == 1) {
					szSetAreaName = OwnerDataStruct[i].m_szBulkInfoSetAreaName2;
					szSetName = OwnerDataStruct[i].m_szBulkInfoSet2;
					szAreaName = OwnerDataStruct[i].m_szBulkInfoAreaName2;
					szRecordName = OwnerDataStruct[i].m_szBulkInfoRecord2;
					szRecordID = OwnerDataStruct[i].m_szBulkInfoRecordId2;
					szFields = OwnerDataStruct[i].m_szBulkInfoFields2;
				}
				else if(j == 2) {
					szSetAreaName = OwnerDataStruct[i].m_szBulkInfoSetAreaName3;
					szSetName = OwnerDataStruct[i].m_szBulkInfoSet3;
					szAreaName = OwnerDataStruct[i].m_szBulkInfoAreaName3;
					szRecordName = OwnerDataStruct[i].m_szBulkInfoRecord3;
					szRecordID = OwnerDataStruct[i].m_szBulkInfoRecordId3;
					szFields = OwnerDataStruct[i].m_szBulkInfoFields3;
				}
				else if(j == 3) {
					szSetAreaName = OwnerDataStruct[i].m_szBulkInfoSetAreaName4;
					szSetName = OwnerDataStruct[i].m_szBulkInfoSet4;
					szAreaName = OwnerDataStruct[i].m_szBulkInfoAreaName4;
					szRecordName = OwnerDataStruct[i].m_szBulkInfoRecord4;
					szRecordID = OwnerDataStruct[i].m_szBulkInfoRecordId4;
					szFields = OwnerDataStruct[i].m_szBulkInfoFields4;
				}
				else if(j == 4) {
					szSetAreaName = OwnerDataStruct[i].m_szBulkInfoSetAreaName5;
					szSetName = OwnerDataStruct[i].m_szBulkInfoSet5;
					szAreaName = OwnerDataStruct[i].m_szBulkInfoAreaName5;
					szRecordName = OwnerDataStruct[i].m_szBulkInfoRecord5;
					szRecordID = OwnerDataStruct[i].m_szBulkInfoRecordId5;
					szFields = OwnerDataStruct[i].m_szBulkInfoFields5;
				}
				// The record id must be numeric; a parse failure is not caught here.
				int nRecordID = Integer.parseInt(szRecordID);
				if(j == OwnerDataStruct[i].m_nLevelCount - 1) {
					// Pads the record id to five digits to build the search key, e.g. "42" becomes
					// "0000042", then "00042", giving "OWNER=00042". An id longer than five digits
					// keeps only its last five.
					String szRecordId = "00000" + szRecordID;
					szRecordId = szRecordId.substring(szRecordId.length() - 5);
					String szFind = String.format("OWNER=%s", szRecordId);
					String szTemp = szUpdateQuerySql;
					int nIndexLineEnd = szTemp.indexOf("\n");
					// Loops while a line end remains or text is left, so a last line without "\n"
					// is still read before szTemp becomes empty.
					while((nIndexLineEnd != -1) || (szTemp.length() > 0)) {
						// the last line may have no line end
						String szLine = (nIndexLineEnd != -1) ? szTemp.substring(0, nIndexLineEnd) : szTemp;
						int nIndex = szLine.indexOf(szFind);
						if(nIndex != -1) {
							nIndex = szLine.indexOf("LEVEL=");
							if(nIndex != -1) {
								// 6 is the length of "LEVEL=". The level value ends at the next
								// ';' and must be numeric, or parseInt throws.
								int nEndIndex = szLine.indexOf(";", nIndex + 6);
								if(nEndIndex != -1) {
									String szLevel = szLine.substring(nIndex + 6, nEndIndex);
									int nLevel = Integer.parseInt(szLevel);
									// Only the line whose LEVEL equals this path's level count
									// gives the update SQL, and a later matching line overwrites
									// an earlier one. With no match the SQL stays empty.
									if(nLevel == OwnerDataStruct[i].m_nLevelCount) {
										nIndex = szLine.indexOf("SQL=");
										if(nIndex != -1)
											szSQL = szLine.substring(nIndex + 4);
										szSQL = szSQL.trim();
									}
								}
							}
						}
						szTemp = (nIndexLineEnd != -1) ? szTemp.substring(nIndexLineEnd) : "";
						while((szTemp.length() > 0) && (szTemp.charAt(0) < 0x20)) {
							szTemp = szTemp.substring(1);
						}
						nIndexLineEnd = szTemp.indexOf("\n");
					}
				}

				RepoInputTableIDMSPD InputTableIDMSPD = new RepoInputTableIDMSPD();

				InputTableIDMSPD.m_szGroupId = InputTable.m_szGroupId;
				InputTableIDMSPD.m_szSourceName = InputTable.m_szSourceName;
				InputTableIDMSPD.m_nOwnerPathSeq = nOwnerPathSeq;
				InputTableIDMSPD.m_nLevelSequence = nLevelSequence;
				InputTableIDMSPD.m_szValidFrom = InputTable.m_szValidFrom;
				InputTableIDMSPD.m_szValidUntil = InputTable.m_szValidUntil;
				InputTableIDMSPD.m_szDescription = "";
				InputTableIDMSPD.m_szRecordName = szRecordName;
				InputTableIDMSPD.m_szAreaName = szAreaName;
				InputTableIDMSPD.m_nRecordID = nRecordID;
				InputTableIDMSPD.m_szSetName = szSetName;
				InputTableIDMSPD.m_szSetAreaName = szSetAreaName;
				InputTableIDMSPD.m_szFields = szFields;
				InputTableIDMSPD.m_szUpdateQuerySQL = szSQL;
        		if (data.m_bNavPointersOnly) InputTableIDMSPD.m_szFields = "";
				
				int nMarkerLen = 0;
				
		        if (j == 0 && data.m_bNavPointers) {
       	 			int nNextPos = 0;
       	 			int nPriorPos = 0;
       	 			int nOwnerPos = 0;

			         //*** Add the navigation pointer fields of the topmost level (level 1) ...

					String szPathSetName = OwnerDataStruct[i].m_szBulkInfoSet1;
					if((szPathSetName != null) && (szOwnerSetNames != null)) {
						for(int k=0;k<szOwnerSetNames.length;k++) {
							if((szOwnerSetNames[k] != null) && szOwnerSetNames[k].equals(szPathSetName)) {
								nNextPos  = nNextDbKeyPosition[k];
								nPriorPos = nPriorDbKeyPosition[k];
								nOwnerPos = nOwnerDbKeyPosition[k];
								break;
							}
						}
					}


					//*** With CALC USING, used next and prior positions are shifted by 2 ...

					int nAdjustedNextPos = bCalcUsing && nNextPos > 0 ? nNextPos + 2 : nNextPos;
					int nAdjustedPriorPos = bCalcUsing && nPriorPos > 0 ? nPriorPos + 2 : nPriorPos;
					
					if(nAdjustedNextPos > 0)
						InputTableIDMSPD.m_szFields += String.format("NEXT(%d,%d)", (nAdjustedNextPos-1)*4, 4);
					if(nAdjustedPriorPos > 0)
						InputTableIDMSPD.m_szFields += String.format("PRIOR(%d,%d)", (nAdjustedPriorPos-1)*4, 4);
					if(nOwnerPos > 0)
						InputTableIDMSPD.m_szFields += String.format("OWNER(%d,%d)", (nOwnerPos-1)*4, 4);

					// Only level 1 with navigation pointers gets a non-zero marker length for the
					// field check.
					nMarkerLen = RepoInputTableIDMSPD.markerCost(nAdjustedNextPos, nAdjustedPriorPos, nOwnerPos);
		        }
				// Checked before the path row is written, so invalid fields stop this level from
				// being stored. The owner row for this path was already written above.
				String szFieldsError = RepoInputTableIDMSPD.validateFields(InputTableIDMSPD.m_szFields, szRecordName,
						                                               nOwnerPathSeq, nLevelSequence, nMarkerLen);
				if (szFieldsError != null) {
					IRS.m_nRc = 321;
					IRS.m_szErrMsg = szFieldsError;
					traceLine(IRS.m_szErrMsg);
					return -1;
				}

				RCRS = RepoInputTableIDMSPD.change(null, InputTableIDMSPD, false, false);
				if(RCRS.m_nRc != 0) {
					IRS.m_nRc = 321;
					IRS.m_szErrMsg = String.format("Error writing IDMS Path Data: %d (0x%08X).",
							                        RCRS.m_nRc, RCRS.m_nRc);
					if((RCRS.m_lSqlError != 0L) || (RCRS.m_szSqlMsg.length() > 0))
						IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.",
								                        RCRS.m_lSqlError, RCRS.m_szSqlMsg);
					traceLine(IRS.m_szErrMsg);
					return -1;
				}
			}
			
		}
	}
	traceLine("IDMS Owner/Path Data written.");

	// Every owner path marked used has its owner row and all of its level rows written.
	return 0;
}

	/**
	 * Returns 0 both when nothing needed extending and on success. Any other value stops the
	 * remaining steps. Does nothing unless the key ReImport_InputTableTerminated is present.
	 */
	private int writeRepositoryExtendObjects(ImportResultStruct IRS, RepoInputTable InputTable, RepoOutputTable OutputTable, ArrayList<RepoInputField> InputFields, ArrayList<RepoOutputField> OutputFields) {
		String[] szTimeTable = null;
		RepoInputTable InputTableTerminated = null;
		String szTerminatedInputFrom = "";
		String szTerminatedInputUntil = "";
		String szNewInputFrom = "";
		String szNewInputUntil = "";
		String szTerminatedOutputFrom = "";
		String szTerminatedOutputUntil = "";
		String szNewOutputFrom = "";
		String szNewOutputUntil = "";
		ArrayList<RepoReplicationLinkage> Linkages = null;
		int nRc = 0;
		traceLine("Extending objects ...");
		if (m_ImportProps.containsKey("ReImport_InputTableTerminated") == true) {
			InputTableTerminated = (RepoInputTable)m_ImportProps.get("ReImport_InputTableTerminated");
			if (InputTableTerminated != null) {
				szTerminatedInputFrom = InputTableTerminated.m_szValidFrom;
				szTerminatedInputUntil = InputTableTerminated.m_szValidUntil;
				szNewInputFrom = InputTable.m_szValidFrom;
				szNewInputUntil = InputTable.m_szValidUntil;
				RepoOutputTable OutputTableToTerminate = (RepoOutputTable)m_ImportProps.get("ReImport_OutputTableToTerminate");
				if (OutputTableToTerminate != null) {
					szTerminatedOutputFrom = OutputTableToTerminate.m_szValidFrom;
					// The old output range's end is derived from the new output range's start, so
					// both ranges hang on the same timestamp.
					szTerminatedOutputUntil = Import.DecreaseByMicro(OutputTable.m_szValidFrom);
					szNewOutputFrom = OutputTable.m_szValidFrom;
					szNewOutputUntil = OutputTable.m_szValidUntil;
					// Time table layout read by index in every helper, so the order must not
					// change: 0/1 terminated input from/until, 2/3 new input from/until, 4/5
					// terminated output from/until, 6/7 new output from/until.
					String[] szTimeTable2 = {
							szTerminatedInputFrom,
							szTerminatedInputUntil,
							szNewInputFrom,
							szNewInputUntil,
							szTerminatedOutputFrom,
							szTerminatedOutputUntil,
							szNewOutputFrom,
							szNewOutputUntil
					};
					szTimeTable = szTimeTable2;
					// Linkages are looked up by the terminated input table's group, source and
					// valid-from. A null or empty result skips all three steps.
					Linkages = RepoReplicationLinkage.get(InputTableTerminated.m_szGroupId, InputTableTerminated.m_szSourceType, InputTableTerminated.m_szSourceName, "", "", "", "", InputTableTerminated.m_szValidFrom, "");
					if (Linkages != null) {
						if (Linkages.size() > 0) {
							// Order matters: output tables and fields first, then linkages, then
							// rules. Each step runs only when the previous one returned 0.
							nRc = terminateAndCloneConnectedOutputTables(InputTableTerminated, InputFields, OutputFields, Linkages, szTimeTable);
							if (nRc == 0) nRc = terminateAndCloneReplicationLinkages(IRS, InputTableTerminated, InputFields, OutputFields, Linkages, szTimeTable);
							if (nRc == 0) nRc = cloneReplicationRules(IRS, InputTable, OutputTable, szTimeTable);
						}
					}
				} else {
					if (m_bBatchImport) {
						// Slot 4 stays empty here, and terminateAndCloneConnectedOutputTables
						// fills it from each linked output table's valid-from.
						szTerminatedOutputFrom = "";
						szTerminatedOutputUntil = Import.DecreaseByMicro(OutputTable.m_szValidFrom);
						szNewOutputFrom = OutputTable.m_szValidFrom;
						szNewOutputUntil = OutputTable.m_szValidUntil;
						String[] szTimeTable2 = {
								szTerminatedInputFrom,
								szTerminatedInputUntil,
								szNewInputFrom,
								szNewInputUntil,
								szTerminatedOutputFrom,
								szTerminatedOutputUntil,
								szNewOutputFrom,
								szNewOutputUntil
						};
						szTimeTable = szTimeTable2;
						Linkages = RepoReplicationLinkage.get(InputTableTerminated.m_szGroupId, InputTableTerminated.m_szSourceType, InputTableTerminated.m_szSourceName, "", "", "", "", InputTableTerminated.m_szValidFrom, "");
						if (Linkages != null) {
							if (Linkages.size() > 0) {
								nRc = terminateAndCloneConnectedOutputTables(InputTableTerminated, InputFields, OutputFields, Linkages, szTimeTable);
								if (nRc == 0) nRc = terminateAndCloneReplicationLinkages(IRS, InputTableTerminated, InputFields, OutputFields, Linkages, szTimeTable);
								if (nRc == 0) nRc = cloneReplicationRules(IRS, InputTable, OutputTable, szTimeTable);
							}
						}
					}
				}
			}
			// Logged whenever the key is present, even if its value was null and nothing was done.
			traceLine("Objects extended.");
		}
		return nRc;
	}

	/**
	 * Works on each output table linked to the table under ReImport_InputTableToTerminate. It
	 * closes the table at slot 5, writes a copy valid from slot 6 to slot 7, then recreates its
	 * fields. Returns 8 on a table write failure, otherwise the field step's code.
	 */
	private int terminateAndCloneConnectedOutputTables(RepoInputTable InputTable, ArrayList<RepoInputField> NewInputFields, ArrayList<RepoOutputField> NewOutputFields, ArrayList<RepoReplicationLinkage> Linkages, String[] szTimeTable) {
		RepoInputTable InputTableToTerminate = (RepoInputTable)m_ImportProps.get("ReImport_InputTableToTerminate");
		int nRc = 0;
		if (InputTableToTerminate != null) {
			ArrayList<RepoOutputTable> OutputTables = InputTableToTerminate.getLinked();
			if (OutputTables != null) {
				if (OutputTables.size() > 0) {
					// Captured once before the loop. When slot 4 started empty, each output table
					// overwrites it with its own valid-from before its fields are read. The array
					// belongs to the caller, so later steps see the last table's value.
					boolean bTimeTable4WasEmpty = szTimeTable[4].length() == 0;
					ArrayList<RepoInputField> InputFields = RepoInputField.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, 0, "", InputTable.m_szValidFrom, InputTable.m_szValidUntil);
					for (RepoOutputTable OutputTable : OutputTables) {
						RepoOutputTable OutputTableTerminated = OutputTable.clone();
						OutputTableTerminated.m_szValidUntil = szTimeTable[5];
						// End existing output table
						if (bTimeTable4WasEmpty) szTimeTable[4] = OutputTable.m_szValidFrom;
						// This first change ends the existing table. The clone is then reused with
						// the new from/until as the new record, so this write must come first.
						RepoChangeReturnStruct RCRS = RepoOutputTable.change(OutputTable, OutputTableTerminated, false, false);
						// write new output table
						if (RCRS.m_nRc == 0) {
							OutputTableTerminated.m_szValidFrom = szTimeTable[6];
							OutputTableTerminated.m_szValidUntil = szTimeTable[7];
							RCRS = RepoOutputTable.change(null, OutputTableTerminated, false, false);
						}
						if (RCRS.m_nRc != 0) {
							return 8;
						}
						// Needs slot 4 set above, because the old fields are read by the range in
						// slots 4 to 5.
						nRc = cloneAndCreateOutputFields(InputTable, OutputTable, InputFields, NewInputFields, NewOutputFields, Linkages, szTimeTable);
						if (nRc != 0) break;
					}
				}
			}
		}
		return nRc;
	}

	/**
	 * Writes each new output field under the given output table, copying attributes from the old
	 * field of the same name. The NewOutputFields objects are modified in place, so with several
	 * output tables each call retargets the same instances. Returns 8 on the first failed write.
	 */
	private int cloneAndCreateOutputFields(RepoInputTable InputTable, RepoOutputTable OutputTable, ArrayList<RepoInputField> InputFields, ArrayList<RepoInputField> NewInputFields, ArrayList<RepoOutputField> NewOutputFields, ArrayList<RepoReplicationLinkage> Linkages, String[] szTimeTable) {
		String szObjectsToCreate = m_ImportProps.getProperty("ObjectsToCreate");
		ArrayList<RepoOutputField> OutputFields = RepoOutputField.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, 0, "", szTimeTable[4], szTimeTable[5]);
		if (NewOutputFields != null) {
			if (NewOutputFields.size() > 0) {
				for (RepoOutputField NewOutputField : NewOutputFields) {
					boolean bFound = false;
					NewOutputField.m_szValidFrom = szTimeTable[6];
					NewOutputField.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
					NewOutputField.m_szOutputTableName = OutputTable.m_szOutputTable;
					if (OutputFields != null) {
						if (OutputFields.size() > 0) {
							for (RepoOutputField OutputField : OutputFields) {
								// Matching is by exact field name, and only the first match is
								// copied.
								if (NewOutputField.m_szOutputFieldName.equals(OutputField.m_szOutputFieldName)) {
									bFound = true;
									NewOutputField.m_szDescription = OutputField.m_szDescription;
									NewOutputField.m_szFieldActive = OutputField.m_szFieldActive;
									NewOutputField.m_nFieldCCSID = OutputField.m_nFieldCCSID;
									NewOutputField.m_szUnsignedNumeric = OutputField.m_szUnsignedNumeric;
									NewOutputField.m_szRedefineOfField = OutputField.m_szRedefineOfField;
									NewOutputField.m_nRedefineSequence = OutputField.m_nRedefineSequence;
									NewOutputField.m_nExitFlag = OutputField.m_nExitFlag;
									NewOutputField.m_nUserFieldExitNo = OutputField.m_nUserFieldExitNo;
									NewOutputField.m_szDefaultValue = OutputField.m_szDefaultValue;
									NewOutputField.m_szNULLTestValue = OutputField.m_szNULLTestValue;
									NewOutputField.m_szAdabasName = OutputField.m_szAdabasName;
									NewOutputField.m_szWithInTable = OutputField.m_szWithInTable;
									NewOutputField.m_szIDMSControlField = OutputField.m_szIDMSControlField;
									NewOutputField.m_nIDMSOffsetInOwner = OutputField.m_nIDMSOffsetInOwner;
									NewOutputField.m_szExcludeFromSupTest = OutputField.m_szExcludeFromSupTest;
									break;
								}
							}
						}
					}
					RepoChangeReturnStruct RCRS = RepoOutputField.change(null, NewOutputField, false, false, false);
					if (RCRS.m_nRc == 0) {
						// ObjectsToCreate must be set whenever a field has no old counterpart,
						// since indexOf is called on it. A linkage is created only when it
						// contains R and a new input field has the same name. Otherwise the field
						// gets no linkage.
						if (bFound == false && szObjectsToCreate.indexOf("R") != -1) {
							for (RepoInputField NewInputField : NewInputFields) {
								if (NewInputField.m_szFieldName.equals(NewOutputField.m_szOutputFieldName)) {
									RepoReplicationLinkage NewLinkage = RepoReplicationLinkage.doLink(NewInputField, NewOutputField);
									RCRS = RepoReplicationLinkage.change(null, NewLinkage, false, false);
									break;
								}
							}
						}
					}
					if (RCRS.m_nRc != 0) {
						return 8;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Copies each old linkage to the new input range (slots 2-3) and new output range (slots 6-7).
	 * Only linkages whose input field still exists, or that are *NOSOURCE*, are kept. Error code
	 * 130 goes into IRS, and the underlying code is returned.
	 */
	private int terminateAndCloneReplicationLinkages(ImportResultStruct IRS, RepoInputTable InputTable, ArrayList<RepoInputField> NewInputFields, ArrayList<RepoOutputField> NewOutputFields, ArrayList<RepoReplicationLinkage> Linkages, String[] szTimeTable) {
		ArrayList<RepoInputField> InputFields = RepoInputField.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, 0, "", InputTable.m_szValidFrom, InputTable.m_szValidUntil);
		for (RepoReplicationLinkage Linkage : Linkages) {
			RepoReplicationLinkage NewLinkage = Linkage.clone();
			boolean bFound = false;
			// If either field list is empty, only *NOSOURCE* linkages are copied.
			if (InputFields.size() > 0 && NewInputFields.size() > 0) {
				for (RepoInputField NewInputField : NewInputFields) {
					if (NewInputField.m_szFieldName.equals(NewLinkage.m_szInputFieldName)) {
						bFound = true;
						break;
					}
				}
			}
			if (bFound || NewLinkage.m_szInputFieldName.equals("*NOSOURCE*")) {
				NewLinkage.m_szInputValidFrom = szTimeTable[2];
				NewLinkage.m_szInputValidUntil = szTimeTable[3];
				NewLinkage.m_szOutputValidFrom = szTimeTable[6];
				NewLinkage.m_szOutputValidUntil = szTimeTable[7];
				RepoChangeReturnStruct RCRS = RepoReplicationLinkage.change(null, NewLinkage, false, false);
				if (RCRS.m_nRc != 0) {
					IRS.m_nRc = 130;
					IRS.m_szErrMsg = String.format("Error writing repository replication linkage: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
					if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
						IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
					}
					traceLine(IRS.m_szErrMsg);
					return RCRS.m_nRc;
				}
			}
			// With Y, a second copy links the old input range (slots 0-1) to the new output range.
			// It is written for every linkage, including ones skipped above. The same clone is
			// reused, so this must run after the first write.
			String szLinkOldInNewOut = m_ImportProps.getProperty("ReImport_LinkOldInTableWithNewOutTable");
			if (szLinkOldInNewOut != null) {
				if (szLinkOldInNewOut.equals("Y")) {
					NewLinkage.m_szInputValidFrom = szTimeTable[0];
					NewLinkage.m_szInputValidUntil = szTimeTable[1];
					NewLinkage.m_szOutputValidFrom = szTimeTable[6];
					NewLinkage.m_szOutputValidUntil = szTimeTable[7];
					RepoChangeReturnStruct RCRS = RepoReplicationLinkage.change(null, NewLinkage, false, false);
					if (RCRS.m_nRc != 0) {
						IRS.m_nRc = 130;
						IRS.m_szErrMsg = String.format("Error writing repository replication linkage: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
						if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
							IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
						}
						traceLine(IRS.m_szErrMsg);
						return RCRS.m_nRc;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Only the input range changes here; the output ranges of copied linkages and rules stay as
	 * they were. Rules are copied only when every linkage was written.
	 */
	private int adoptReplicationObjects(ImportResultStruct IRS, RepoInputTable InputTable, ArrayList<RepoInputField> InputFields, ImportTableStructure Table) {
		int nRc = 0;
		boolean bFound = false;
		RepoInputTable InputTableTerminated = (RepoInputTable)m_ImportProps.get("ReImport_InputTableTerminated");
		if (InputTableTerminated != null) {
			ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage.get(InputTableTerminated.m_szGroupId, InputTableTerminated.m_szSourceType, InputTableTerminated.m_szSourceName, "", "", "", "", InputTableTerminated.m_szValidFrom, "");
			if (Linkages != null) {
				if (Linkages.size() > 0) {
					String szNewInputFrom = InputTable.m_szValidFrom;
					String szNewInputUntil = InputTable.m_szValidUntil;
					for (RepoReplicationLinkage Linkage : Linkages) {
						RepoReplicationLinkage NewLinkage = Linkage.clone();
						bFound = false;
						if (InputFields.size() > 0) {
							for (RepoInputField NewInputField : InputFields) {
								if (NewInputField.m_szFieldName.equals(NewLinkage.m_szInputFieldName)) {
									bFound = true;
									break;
								}
							}
						}
						if (bFound || NewLinkage.m_szInputFieldName.equals("*NOSOURCE*")) {
							NewLinkage.m_szInputValidFrom = szNewInputFrom;
							NewLinkage.m_szInputValidUntil = szNewInputUntil;
							RepoChangeReturnStruct RCRS = RepoReplicationLinkage.change(null, NewLinkage, false, false);
							if (RCRS.m_nRc != 0) {
								IRS.m_nRc = 130;
								IRS.m_szErrMsg = String.format("Error writing repository replication linkage: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
								if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
									IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
								}
								traceLine(IRS.m_szErrMsg);
								nRc = RCRS.m_nRc;
								break;
							}
						}
					}
				}
			}
			if (nRc == 0) {
				ArrayList<RepoReplicationRule> Rules = RepoReplicationRule.get(InputTableTerminated.m_szGroupId, InputTableTerminated.m_szSourceType, InputTableTerminated.m_szSourceName, "", "", InputTableTerminated.m_szValidFrom, "");
				if (Rules != null) {
					if (Rules.size() > 0) {
						for (RepoReplicationRule Rule : Rules) {
							RepoReplicationRule NewRule = Rule.clone();
							NewRule.m_szInputValidFrom = InputTable.m_szValidFrom;
							NewRule.m_szInputValidUntil = InputTable.m_szValidUntil;
							RepoChangeReturnStruct RCRS = RepoReplicationRule.change(null, NewRule, false, false);
							if (RCRS.m_nRc != 0) {
								IRS.m_nRc = 140;
								IRS.m_szErrMsg = String.format("Error writing repository replication rule: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
								if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
									IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
								}
								traceLine(IRS.m_szErrMsg);
								nRc = RCRS.m_nRc;
								break;
							}
						}
					}
				}
			}
		}
		return nRc;
	}

	/**
	 * Rules are selected by the given table's group and source, but with the terminated valid-from
	 * in slot 0. Each rule is first closed at slot 1 and then copied to the new ranges. It is
	 * optionally copied again to link old input with new output.
	 */
	private int cloneReplicationRules(ImportResultStruct IRS, RepoInputTable InputTable, RepoOutputTable OutputTable, String[] szTimeTable) {
		ArrayList<RepoReplicationRule> Rules = RepoReplicationRule.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, "", "", szTimeTable[0], "");
		if (Rules != null) {
			if (Rules.size() > 0) {
				for (RepoReplicationRule Rule : Rules) {
					RepoReplicationRule NewRule = Rule.clone();
					NewRule.m_szInputValidUntil = szTimeTable[1];
					RepoChangeReturnStruct RCRS = RepoReplicationRule.change(Rule, NewRule, false, false);
					if (RCRS.m_nRc != 0) {
						IRS.m_nRc = 140;
						IRS.m_szErrMsg = String.format("Error writing repository replication rule: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
						if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
							IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
						}
						traceLine(IRS.m_szErrMsg);
						return RCRS.m_nRc;
					}
					NewRule.m_szInputValidFrom = szTimeTable[2];
					NewRule.m_szInputValidUntil = szTimeTable[3];
					NewRule.m_szOutputValidFrom = szTimeTable[6];
					NewRule.m_szOutputValidUntil = szTimeTable[7];
					RCRS = RepoReplicationRule.change(null, NewRule, false, false);
					// Returns 8 without filling IRS, unlike the other rule writes, which report
					// code 140.
					if (RCRS.m_nRc != 0) {
						return 8;
					}
					String szLinkOldInNewOut = m_ImportProps.getProperty("ReImport_LinkOldInTableWithNewOutTable");
					if (szLinkOldInNewOut != null) {
						if (szLinkOldInNewOut.equals("Y")) {
							NewRule.m_szInputValidFrom = szTimeTable[0];
							NewRule.m_szInputValidUntil = szTimeTable[1];
							NewRule.m_szOutputValidFrom = szTimeTable[6];
							NewRule.m_szOutputValidUntil = szTimeTable[7];
							RCRS = RepoReplicationRule.change(null, NewRule, false, false);
							if (RCRS.m_nRc != 0) {
								IRS.m_nRc = 140;
								IRS.m_szErrMsg = String.format("Error writing repository replication rule: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
								if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
									IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
								}
								traceLine(IRS.m_szErrMsg);
								return RCRS.m_nRc;
							}
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Only an exact "Y" in OutputObject_OraNestedTables enables this; a missing or other value
	 * leaves subOutTable unchanged.
	 */
	private void createOracleNestedTables(RepoOutputTable mainOutTable, RepoOutputTable subOutTable, RepoOutputTable parentOutTable) {
		String szCreateOraNestedTables = m_ImportProps.getProperty("OutputObject_OraNestedTables");

		if (szCreateOraNestedTables != null && szCreateOraNestedTables.equals("Y")) {
			// Virtuelle "Spalten" anlegen
            String szVirtTablePrefix = getImportPropertyString("OutputObject_SubtablePrefix");

			// The nested-table parent is the main table unless a parent table is given, which then
			// takes precedence.
			subOutTable.m_szOraNestedTabPar = mainOutTable.m_szOutputTable;
			if (parentOutTable != null) {
				subOutTable.m_szOraNestedTabPar = parentOutTable.m_szOutputTable;
			}
			// All four names are prefix + table + fixed suffix, e.g. prefix "V_" and table
			// "ORDERS" give V_ORDERS_NT, V_ORDERS_C, V_ORDERS_TY and V_ORDERS_TT.
			subOutTable.m_szOraNestedTable = szVirtTablePrefix + subOutTable.m_szOutputTable + "_NT";
			subOutTable.m_szOraNestedTabCnt = szVirtTablePrefix + subOutTable.m_szOutputTable + "_C";

			subOutTable.m_szOracleType = szVirtTablePrefix + subOutTable.m_szOutputTable + "_TY";
			subOutTable.m_szOracleTableType = szVirtTablePrefix + subOutTable.m_szOutputTable + "_TT";
		}
	}

	/**
	 * Returns the text after the first occurrence of szParameter, up to szSeperator or the end of
	 * the line, e.g. "A=12;B=3" with "B=" and ";" gives "3". Returns "" if the parameter is not
	 * found. The match is a plain substring, so "A=" also matches inside "XA=".
	 */
	private String getStringValue(String szLine, String szParameter, String szSeperator) {
		String szValue = "";

		int nLength = szParameter.length();
		int nIndex = szLine.indexOf(szParameter);
		if (nIndex != -1) {
			int nIndexEnd = -1;
			// An empty separator means the value runs to the end of the line.
			if (szSeperator.length() > 0) {
				nIndexEnd = szLine.indexOf(szSeperator, nIndex + nLength);
			}
			if (nIndexEnd != -1) {
				szValue = szLine.substring(nIndex + nLength, nIndexEnd);
			}
			else {
				szValue = szLine.substring(nIndex + nLength);
			}
		}
		return szValue;
	}

	/**
	 * Returns 0 both when the value is missing and when it is not a valid integer, so callers
	 * cannot tell these apart from a real 0.
	 */
	private int getIntValue(String szLine, String szParameter, String szSeperator) {
		int nValue = 0;

		String szValue = getStringValue(szLine, szParameter, szSeperator);
		if (szValue.length() > 0) {
			try {
				nValue = Integer.parseInt(szValue);
			}
			catch (Exception e) {
			}
		}
		return nValue;
	}

	/**
	 * Returns "" if szRecord is not listed. The last entry may omit its trailing ';'.
	 */
	private String getBulkInfoRecordId(String szRecord, String szRecordIdInfo) {
		String szBulkInfoRecordId = "";

		// z.B. GroupIdDockNumPos=0;
		String szSearchFor = String.format("%s=", szRecord);

		int nIndex = szRecordIdInfo.indexOf(szSearchFor);
		if (nIndex != -1) {
			nIndex += szSearchFor.length();

			int nEnde = szRecordIdInfo.indexOf(";", nIndex);
			if (nEnde != -1) {
				szBulkInfoRecordId = szRecordIdInfo.substring(nIndex, nEnde);
			}
			else {
				szBulkInfoRecordId = szRecordIdInfo.substring(nIndex);
			}
		}
		return szBulkInfoRecordId;
	}

	/**
	 * Returns 0 on success and -1 on failure, with the error code and message set in IRS. The old
	 * version is terminated first, then rows in the current validity range are deleted, then the
	 * new paths are inserted.
	 */
	private int writeRepositoryOutputIdmsPaths(ImportResultStruct IRS, RepoOutputTable OutputTable) {
		traceLine("Writing Output IDMS Paths ...");

		// This entry holds a RepoOutputTable object, not a string, so it is read with get() rather
		// than getProperty().
		if (m_ImportProps.containsKey("ReImport_OutputTableToTerminate")) {
			// RepoOutputTable mit ValidFrom in OutputIDMSPaths terminieren
			RepoOutputTable OutputTableToTerminate = (RepoOutputTable) m_ImportProps.get("ReImport_OutputTableToTerminate");

			if (OutputTableToTerminate != null) {
				traceLine("Terminating Output IDMS Paths ...");

				String szUpdate = "UPDATE <SCHEMA><CREATOR>OutputIDMSPaths SET ValidUntil = <PMARKER>"
						+ " WHERE GroupId = <PMARKER> AND OutputTableName = <PMARKER>"
						+ " AND <PMARKER> = ValidFrom AND <PMARKER> = ValidUntil";

				// Parameters are added in the same order as the <PMARKER>s appear in szUpdate;
				// keep both in step.
				ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
				// ValidUntil
				String szNewValidUntil = DecreaseByMicro(OutputTableToTerminate.m_szValidFrom);
				RepoAccess.addPara(Parameter, "ValidUntil", szNewValidUntil);
				// WHERE
				// GroupId
				RepoAccess.addPara(Parameter, "GroupId", OutputTableToTerminate.m_szGroupId);
				// OutputTableName
				RepoAccess.addPara(Parameter, "OutputTableName", OutputTableToTerminate.m_szOutputTable);
				// ValidFrom
				RepoAccess.addPara(Parameter, "ValidFrom", OutputTableToTerminate.m_szValidFrom);
				// ValidUntil
				RepoAccess.addPara(Parameter, "ValidUntil", OutputTableToTerminate.m_szValidUntil);
				szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

				ReturnStruct RS = RepoAccess.repositorySql(szUpdate);
				RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "OutputIDMSPaths", "Update", szUpdate);

				if (RCRS.m_nRc != 0) {
					traceLine("Terminating old Output IDMS Paths failed.");
					IRS.m_nRc = 312;
					IRS.m_szErrMsg = String.format("Error terminating old Output IDMS Paths: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
					if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
						IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
					}
					traceLine(IRS.m_szErrMsg);
					return -1;
				}
			}
		}
		traceLine("Deleting old Output IDMS Paths ...");
		// This property must be set; getProperty returns null for a missing key and equals() would
		// then throw.
		if (m_ImportProps.getProperty("IsExasolRepository").equals("Y")) {
			String szDelete = "delete from <SCHEMA><CREATOR>OutputIDMSPaths where GroupId = <PMARKER> AND OutputTableName = <PMARKER> ";
			// In this branch the validity bounds are formatted into the SQL text, and only GroupId
			// and OutputTableName are passed as markers.
			szDelete += String.format(" AND ValidFrom >= '%s' AND ValidUntil <= '%s' ", OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);

			ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
			RepoAccess.addPara(Parameter, "GroupId", OutputTable.m_szGroupId);
			RepoAccess.addPara(Parameter, "OutputTableName", OutputTable.m_szOutputTable);

			szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

			ReturnStruct RS = RepoAccess.repositorySql(szDelete);
			RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "OutputIDMSPaths", "Delete", szDelete);

			if (RCRS.m_nRc != 0) {
				traceLine("Deleting old Output IDMS Paths failed.");
				IRS.m_nRc = 311;
				IRS.m_szErrMsg = String.format("Error deleting old Output IDMS Paths: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
				if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
					IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
				}
				traceLine(IRS.m_szErrMsg);
				return -1;
			}
		}
		else {
			String szDelete = "delete from <SCHEMA><CREATOR>OutputIDMSPaths where GroupId = <PMARKER> AND OutputTableName = <PMARKER> AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> ";

			ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
			RepoAccess.addPara(Parameter, "GroupId", OutputTable.m_szGroupId);
			RepoAccess.addPara(Parameter, "OutputTableName", OutputTable.m_szOutputTable);
			RepoAccess.addPara(Parameter, "ValidFrom", OutputTable.m_szValidFrom);
			RepoAccess.addPara(Parameter, "ValidUntil", OutputTable.m_szValidUntil);

			szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

			ReturnStruct RS = RepoAccess.repositorySql(szDelete);
			RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "OutputIDMSPaths", "Delete", szDelete);

			if (RCRS.m_nRc != 0) {
				traceLine("Deleting old Output IDMS Paths failed.");
				IRS.m_nRc = 311;
				IRS.m_szErrMsg = String.format("Error deleting old Output IDMS Paths: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
				if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
					IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
				}
				traceLine(IRS.m_szErrMsg);
				return -1;
			}
		}

		traceLine("Old Output IDMS Paths deleted.");

		IdmsCollectedData data = (IdmsCollectedData) m_ImportProps.get("Agent_File_Idms_CollectedData");
		// Without collected data the old paths stay deleted and nothing new is written, yet the
		// result is still success.
		if (data == null) {
			// Fehlervermeidung, sollte eigentlich nie vorkommen
			return 0;
		}

		String szIdmsPathInfo = data.m_szPathInfo;
		int nPathNumber = 0;
		// Expected format: each path starts with a "NEW_PATH\n" line, followed by one line per
		// step. The data ends with an "END_OF_INFO" line.
		int nIndex = szIdmsPathInfo.indexOf("NEW_PATH\n");

		traceLine("Writing new Output IDMS Paths ...");
		while (nIndex != -1) {
			nPathNumber++;
			// At most 5 paths are allowed; a sixth returns error 314.
			if (nPathNumber > 5) {
				// Anzahl der Pfade überschritten
				currEnv.mainDisplay.syncExec(new Runnable() {
					public void run() {
						String szMsg = getLanguage().GetText("The maximum number of paths (%d) of an IDMS import is exceeded.",
								new Object[] { 5 });
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(szMsg);
						messageBox.open();
					}
				});
				IRS.m_nRc = 314;
				IRS.m_szErrMsg = String.format("The maximum number of paths (%d) of an IDMS import is exceeded.",
						5);
				return -1;
			}

			nIndex += "NEW_PATH\n".length();

			String szLine = "";
			String szPathConnectType = "";
			String szPathRecordName = "";
			String szPathRecordIndex = "";
			String szPathIndexFields = "";
			String szSetToNextMember = "";
			String szFieldsToNextMember = "";

			// The consumed text is dropped, so later searches start at index 0 of the remainder.
			szIdmsPathInfo = szIdmsPathInfo.substring(nIndex);

			int nEnde = szIdmsPathInfo.indexOf("\n");
			if (nEnde != -1) {
				szLine = szIdmsPathInfo.substring(0, nEnde);
				szIdmsPathInfo = szIdmsPathInfo.substring(nEnde + 1);
			}
			else {
				szLine = szIdmsPathInfo;
				szIdmsPathInfo = "";
			}
			int nPathSequence = 0;
			// A path whose first line is END_OF_INFO or NEW_PATH writes no steps.
			while (szLine.indexOf("END_OF_INFO") != 0 && szLine.indexOf("NEW_PATH") != 0) {
				nPathSequence++;
				if (nPathSequence > 5) {
					// Anzahl der Pfadschritte überschritten
					currEnv.mainDisplay.syncExec(new Runnable() {
						public void run() {
							String szMsg = getLanguage().GetText("The maximum number of steps for a path (%d) of an IDMS import is exceeded.",
									new Object[] { 5 });
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							messageBox.open();
						}
					});
					IRS.m_nRc = 315;
					IRS.m_szErrMsg = String.format("The maximum number of steps for a path (%d) of an IDMS import is exceeded.",
							5);
					return -1;
				}

				// A step line needs six fields, each ending in ';', e.g. "A;R-1;I;F-1;S;F-2;"; a
				// missing ';' makes substring throw.
				int nSeperator = szLine.indexOf(";");
				szPathConnectType = szLine.substring(0, nSeperator);
				szLine = szLine.substring(nSeperator + 1);

				nSeperator = szLine.indexOf(";");
				szPathRecordName = szLine.substring(0, nSeperator);
				szLine = szLine.substring(nSeperator + 1);

				nSeperator = szLine.indexOf(";");
				szPathRecordIndex = szLine.substring(0, nSeperator);
				szLine = szLine.substring(nSeperator + 1);

				nSeperator = szLine.indexOf(";");
				szPathIndexFields = szLine.substring(0, nSeperator);
				szLine = szLine.substring(nSeperator + 1);

				nSeperator = szLine.indexOf(";");
				szSetToNextMember = szLine.substring(0, nSeperator);
				szLine = szLine.substring(nSeperator + 1);

				nSeperator = szLine.indexOf(";");
				szFieldsToNextMember = szLine.substring(0, nSeperator);

				// PathIndexFields provided by IDMS? Just in the first path
				// step!
				if (nPathSequence != 1) {
					szPathIndexFields = "";
				}

				// In Namen der Felder "-" als "_" ersetzen
				if (szPathIndexFields.length() > 0) {
					szPathIndexFields = szPathIndexFields.replace("-", "_");
				}

				// Map "-" to "_" also with FieldsToNextMember
				if (szFieldsToNextMember.length() > 0) {
					szFieldsToNextMember = szFieldsToNextMember.replace("-", "_");
				}

				RepoOutputIDMSPath OutputIdmsPath = new RepoOutputIDMSPath();
				OutputIdmsPath.m_szGroupId = OutputTable.m_szGroupId;
				OutputIdmsPath.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
				OutputIdmsPath.m_szOutputTableName = OutputTable.m_szOutputTable;
				// Path numbers and step sequences both start at 1.
				OutputIdmsPath.m_nPathNumber = nPathNumber;
				OutputIdmsPath.m_nPathSequence = nPathSequence;
				OutputIdmsPath.m_szValidFrom = OutputTable.m_szValidFrom;
				OutputIdmsPath.m_szValidUntil = OutputTable.m_szValidUntil;
				OutputIdmsPath.m_szDescription = "";
				OutputIdmsPath.m_szPathConnectType = szPathConnectType;
				OutputIdmsPath.m_szPathRecordName = szPathRecordName;
				OutputIdmsPath.m_szPathRecordIndex = szPathRecordIndex;
				OutputIdmsPath.m_szPathIndexFields = szPathIndexFields;
				OutputIdmsPath.m_szSetToNextMember = szSetToNextMember;
				OutputIdmsPath.m_szFieldsToNextMember = szFieldsToNextMember;

				RepoChangeReturnStruct RCRS = RepoOutputIDMSPath.change(null, OutputIdmsPath, false, false);
				if (RCRS.m_nRc != 0) {
					IRS.m_nRc = 313;
					IRS.m_szErrMsg = String.format("Error writing Output IDMS Paths: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
					if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0) {
						IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
					}
					traceLine(IRS.m_szErrMsg);
					return -1;
				}

				// The next line is only examined if it ends in a newline.
				nEnde = szIdmsPathInfo.indexOf("\n");
				if (nEnde == -1) {
					continue;
				}
				szLine = szIdmsPathInfo.substring(0, nEnde);
				if (szLine.indexOf("END_OF_INFO") == 0) {
					break;
				}

				// A NEW_PATH line is left in the remainder, so the inner loop ends and the outer
				// search finds it at index 0.
				if (szLine.indexOf("NEW_PATH") != 0) {
					szIdmsPathInfo = szIdmsPathInfo.substring(nEnde + 1);
				}
			}

			nIndex = szIdmsPathInfo.indexOf("NEW_PATH\n");
		}
		traceLine("Output IDMS Paths written.");

		return 0;
	}

     /**
      * Decides what to do with the compression dictionary for one partition. It returns 0 when
      * nothing is to be done: the same ValidFrom is stored, a later open entry exists, or the
      * entry valid at the new ValidFrom has identical bytes. It returns 1 when a new entry is to
      * be created: none is stored, or none is valid at the new ValidFrom. It returns 2 when the
      * valid entries were ended and a new one is needed, and 8 when ending them failed.
      */
     private int UpdateExistingDB2MVSCompDictIfNecessary(ImportResultStruct IRS,
                                                         RepoInputTable InputTable,
                                                         ImportDb2CompressedTablespaceInfoStructure CompressedTablespaceInfo,
                                                         ImportDb2DictionaryDatasetStructure DictionaryDataset) {
        int                                nResult = 0; // Nothing to do

        int                                nCount = 0;

        traceLine(String.format("Testing for existing entries with ValidFrom = '%s'.", 
                                DictionaryDataset.m_szValidFrom));

        String                             szQuery = "select COUNT(*) from <SCHEMA><CREATOR>DB2MVSCompDict " + 
                                                     "where DatabaseName = <PMARKER> AND TableSpaceDBID = <PMARKER> AND " + 
                                                     "TableSpacePSID = <PMARKER> AND PartitionNumber = <PMARKER> AND ValidFrom = <PMARKER>";
        String                             szDB2Name = m_ImportProps.getProperty("RdbmsSource_DB2Name");

        ArrayList<RepoParameterStruct>     Parameter = new ArrayList<>();

        RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
        RepoAccess.addPara(Parameter, "TableSpaceDBID", CompressedTablespaceInfo.m_nDBID);
        RepoAccess.addPara(Parameter, "TableSpacePSID", CompressedTablespaceInfo.m_nPSID);
        RepoAccess.addPara(Parameter, "PartitionNumber", DictionaryDataset.m_nPartition);
        RepoAccess.addPara(Parameter, "ValidFrom", DictionaryDataset.m_szValidFrom);

        szQuery = RepoAccess.createInternalSqlFormat(szQuery, Parameter);
        ReturnStruct RS = RepoAccess.repositorySql(szQuery);

        // A failed or empty query leaves nCount at 0, so the method goes on as if no entry
        // matched.
        if (RS != null && RS.bResult && RS.lErrCode == 0L) {
           RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);

           if (ResultStruct.m_nRecords != 0 && ResultStruct.m_nColumns == 1) // Data read
              nCount = ResultStruct.getInt(0, 0);
           }

        traceLine(String.format("Found %d existing entries.", 
                                nCount));

        if (nCount != 0) {
           traceLine("There's already an compression dictionary with identical timestamp. Nothing to do.");
           return 0;
           }

        // No entry with identical ValidFrom yet

        traceLine("Testing for any existing entries.");

        szQuery = "select COUNT(*) from <SCHEMA><CREATOR>DB2MVSCompDict " + 
                  "where DatabaseName = <PMARKER> AND TableSpaceDBID = <PMARKER> AND " + 
                  "TableSpacePSID = <PMARKER> AND PartitionNumber = <PMARKER>";

        Parameter = new ArrayList<>();

        RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
        RepoAccess.addPara(Parameter, "TableSpaceDBID", CompressedTablespaceInfo.m_nDBID);
        RepoAccess.addPara(Parameter, "TableSpacePSID", CompressedTablespaceInfo.m_nPSID);
        RepoAccess.addPara(Parameter, "PartitionNumber", DictionaryDataset.m_nPartition);

        szQuery = RepoAccess.createInternalSqlFormat(szQuery, Parameter);
        RS = RepoAccess.repositorySql(szQuery);

        // If this query fails, nCount is still 0 from above and the method returns 1.
        if (RS != null && RS.bResult && RS.lErrCode == 0L) {
           RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);

           if (ResultStruct.m_nRecords != 0 && ResultStruct.m_nColumns == 1) // Data read
              nCount = ResultStruct.getInt(0, 0);
           }

        traceLine(String.format("Found %d existing entries.", 
                                nCount));

        if (nCount == 0) {
           traceLine("There's no already existing compression dictionary. New entry has to be created.");
           return 1;
           }

        // There are existing entries

        traceLine("Testing for existing entries in the future.");

        // This reset makes a failed query below read as no later entry.
        nCount = 0;
        nResult = 0; // Nothing to do

        // This counts entries that start after the new ValidFrom and are still open. If any
        // exists, the stored dictionary is left unchanged.
        szQuery = "select COUNT(*) from <SCHEMA><CREATOR>DB2MVSCompDict " + 
                  "where DatabaseName = <PMARKER> AND TableSpaceDBID = <PMARKER> AND " + 
                  "TableSpacePSID = <PMARKER> AND PartitionNumber = <PMARKER> AND " + 
                  "ValidFrom > <PMARKER> AND ValidUntil > <PMARKER>";

        Parameter = new ArrayList<>();

        RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
        RepoAccess.addPara(Parameter, "TableSpaceDBID", CompressedTablespaceInfo.m_nDBID);
        RepoAccess.addPara(Parameter, "TableSpacePSID", CompressedTablespaceInfo.m_nPSID);
        RepoAccess.addPara(Parameter, "PartitionNumber", DictionaryDataset.m_nPartition);
        RepoAccess.addPara(Parameter, "ValidFrom", DictionaryDataset.m_szValidFrom);
        RepoAccess.addPara(Parameter, "ValidUntil", DictionaryDataset.m_szValidFrom);

        szQuery = RepoAccess.createInternalSqlFormat(szQuery, Parameter);
        RS = RepoAccess.repositorySql(szQuery);

        if (RS != null && RS.bResult && RS.lErrCode == 0L) {
           RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);

           if (ResultStruct.m_nRecords != 0 && ResultStruct.m_nColumns == 1) // Data read
              nCount = ResultStruct.getInt(0, 0);
           }

        traceLine(String.format("Found %d existing entries.", 
                                nCount));

        if (nCount != 0) {
           traceLine("There's already an compression dictionary in the future. Nothing to do.");
           return 0;
           }

        // Check if there are entries that are valid at the new ValidFrom

        traceLine("Testing for existing entries that need to be terminated.");

        boolean                            bEntriesAvailable = false;
        nCount = 0;
        nResult = 0; // Nothing to do

        szQuery = "select ValidFrom, DataSequence, BinData from <SCHEMA><CREATOR>DB2MVSCompDict " + 
                  "where DatabaseName = <PMARKER> AND TableSpaceDBID = <PMARKER> AND " + 
                  "TableSpacePSID = <PMARKER> AND PartitionNumber = <PMARKER> AND " + 
                  "ValidFrom < <PMARKER> AND ValidUntil > <PMARKER> ORDER BY 1, 2";

        Parameter = new ArrayList<>();

        RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
        RepoAccess.addPara(Parameter, "TableSpaceDBID", CompressedTablespaceInfo.m_nDBID);
        RepoAccess.addPara(Parameter, "TableSpacePSID", CompressedTablespaceInfo.m_nPSID);
        RepoAccess.addPara(Parameter, "PartitionNumber", DictionaryDataset.m_nPartition);
        RepoAccess.addPara(Parameter, "ValidFrom", DictionaryDataset.m_szValidFrom);
        RepoAccess.addPara(Parameter, "ValidUntil", DictionaryDataset.m_szValidFrom);

        szQuery = RepoAccess.createInternalSqlFormat(szQuery, Parameter);
        RS = RepoAccess.repositorySql(szQuery);

        if (RS != null && RS.bResult && RS.lErrCode == 0L) {
           RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);

           if (ResultStruct.m_nRecords != 0) { // Data read
              traceLine(String.format("Found %d records. Building compression data.", 
                                      ResultStruct.m_nRecords));
              bEntriesAvailable = true;

              // Only a three-column result is compared. Otherwise bEntriesAvailable stays true
              // with nResult 0, which ends in the "identical" branch.
              if (ResultStruct.m_nColumns == 3) {
                 byte[]                          bBinDataCollected = null;
                 byte[]                          bBinDataCollectedNew;
                 byte[]                          bBinData;

                 // Rows arrive ordered by ValidFrom, then DataSequence, and their BinData chunks
                 // are joined in that order. For example, chunks of 4000 and 1200 bytes give 5200
                 // bytes to compare with m_nDataLen.
                 for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
                     bBinData = ResultStruct.getBinary(nRecord, 2);

                     if (bBinDataCollected == null) {
                        bBinDataCollected = new byte[bBinData.length];
                        System.arraycopy(bBinData, 0, 
                                         bBinDataCollected, 0, 
                                         bBinData.length);
                        }
                     else {
                        bBinDataCollectedNew = new byte[bBinDataCollected.length + bBinData.length];
                        System.arraycopy(bBinDataCollected, 0, 
                                         bBinDataCollectedNew, 0, 
                                         bBinDataCollected.length);
                        System.arraycopy(bBinData, 0, 
                                         bBinDataCollectedNew, bBinDataCollected.length, 
                                         bBinData.length);
                        bBinDataCollected = bBinDataCollectedNew;
                        }
                     }

                 traceLine(String.format("Got %d bytes compression data.", 
                                         bBinDataCollected.length));
                 traceLine(String.format("New compression data will need %d bytes.", 
                                         DictionaryDataset.m_nDataLen));

                 // Check if compressed data is identical

                 if (bBinDataCollected.length != DictionaryDataset.m_nDataLen) {
                    nResult = 2; // Terminate existing dictionaries
                    traceLine("Compression data has different length. Termination needed.");
                    }
                 else { // compare byte by byte
                    boolean bEqual = true;

                    // This is reached only when the lengths match, so only the first m_nDataLen
                    // bytes of m_byData are read.
                    for (int i = 0; i < bBinDataCollected.length; i++) 
                        if (bBinDataCollected[i] != DictionaryDataset.m_byData[i]) {
                           bEqual = false;
                           break;
                           }

                    if (!bEqual) {
                       nResult = 2; // Terminate existing dictionaries
                       traceLine("Compression data is different. Termination needed.");
                       }
                    }
                 }
              }
           }

        if (nResult == 2) { // Terminate existing entries
           traceLine("Entries will be terminated.");

           // This also ends partition 0 rows. The range test is inclusive at ValidFrom, unlike the
           // select above. An entry starting exactly at the new ValidFrom was already ruled out by
           // the first count.
           String                             szUpdate = "UPDATE <SCHEMA><CREATOR>DB2MVSCompDict " + 
                                                         "SET ValidUntil = <PMARKER> " + 
                                                         "WHERE DatabaseName = <PMARKER> AND TableSpaceDBID = <PMARKER> AND " + 
                                                         "TableSpacePSID = <PMARKER> AND (PartitionNumber = <PMARKER> OR PartitionNumber = 0) AND " + 
                                                         "<PMARKER> >= ValidFrom AND <PMARKER> < ValidUntil";

           String                             szValidFrom = DictionaryDataset.m_szValidFrom;
           // The ended entries get the value DecreaseByMicro derives from the new ValidFrom, not
           // the new ValidFrom itself.
           String                             szValidUntil = DecreaseByMicro(szValidFrom);

           traceLine(String.format("New ValidUntil = '%s'.", 
                                   szValidUntil));

           Parameter = new ArrayList<>();

           // Parameters are added in the order of the <PMARKER> markers, so the SET value comes
           // first. The new ValidFrom is bound twice for the range test.
           RepoAccess.addPara(Parameter, "ValidUntil", szValidUntil);
           RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
           RepoAccess.addPara(Parameter, "TableSpaceDBID", CompressedTablespaceInfo.m_nDBID);
           RepoAccess.addPara(Parameter, "TableSpacePSID", CompressedTablespaceInfo.m_nPSID);
           RepoAccess.addPara(Parameter, "PartitionNumber", DictionaryDataset.m_nPartition);
           RepoAccess.addPara(Parameter, "ValidFrom", szValidFrom);
           RepoAccess.addPara(Parameter, "ValidUntil", szValidFrom);

           szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
           RS = RepoAccess.repositorySql(szUpdate);

           RepoChangeReturnStruct             RCRS = RepoAccess.evaluateReturnStruct(RS, "DB2MVSCompDict", "Update", szUpdate);

           if (RCRS.m_nRc != 0) {
              // 0x130 with the message in IRS tells the caller why 8 is returned.
              IRS.m_nRc = 0x130;
              IRS.m_szErrMsg = String.format("Error terminating Compressed Dictionary data: %d (0x%08X).",
                                             RCRS.m_nRc, RCRS.m_nRc);
              if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0)
                 IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.",
                                                 RCRS.m_lSqlError, RCRS.m_szSqlMsg);

              traceLine(IRS.m_szErrMsg);
              nResult = 8;
              return nResult;
              }

           // A zero change code with bResult false still returns 8, but leaves no message in IRS.
           if (RS.bResult)
              nResult = 2; // Terminate existing dictionaries
           else {
              nResult = 8;
              return nResult;
              }

           traceLine("Already existing compression dictionary has been terminated. New entry has to be created.");
           }
        else
           if (!bEntriesAvailable) {
              traceLine("Already existing compression dictionary has expired. New entry has to be created.");
              nResult = 1;
              }
           else {
              traceLine("Already existing compression dictionary is identical. Nothing to do.");
              nResult = 0; // Nothing to do
              }

        return nResult;
        }

     /**
      * Checks the input table against the stored versions with the same group, source type and
      * name. It returns:
      */
     private int checkInputValidityRange(RepoInputTable InputTable,
                                         ArrayList<RepoInputField> InputFields) {
        int                                nResult = 0;

        String                             szInputSourceType = getImportPropertyString("InputSourceType");
        String                             szFileType = getImportPropertyString("Agent_File_Filetype");
        String                             szReimportForce = getImportPropertyString("ReImport_Force");
        String                             szInputTableName = InputTable.m_szSourceName;
     
        // An empty ReImport_Force counts as "N", so without the setting identical tables are
        // skipped.
        if (szReimportForce.length() == 0)
           szReimportForce = "N";

        ArrayList<RepoInputTable>          InputTables = RepoInputTable.get(InputTable.m_szGroupId, 
                                                                           InputTable.m_szSourceType, 
                                                                           InputTable.m_szSourceName, 
                                                                           "", 
                                                                           "");
        if (InputTables != null && InputTables.size() != 0) {
           RepoInputTable Table = null;

           // The later-in-time check applies only to database sources and Db2Report files.
           if (szInputSourceType.startsWith("DB2/") || 
               szInputSourceType.equals("ORACLE") || 
               szInputSourceType.equals("MSSQL") || 
               szInputSourceType.equals("INFORMIX") || 
               szInputSourceType.equals("MYSQL") || 
               szInputSourceType.equals("MARIADB") || 
               szInputSourceType.equals("IDMSSQL") || 
               (szInputSourceType.equals("FILE") && szFileType.equals("Db2Report"))) {
              for (int nTable = 0; nTable < InputTables.size(); nTable++) {
                  Table = InputTables.get(nTable);

                  // Timestamps are compared as strings. That matches time order only while every
                  // value has the same fixed-width form, with the fields running from the largest
                  // unit down to microseconds.
                  if (Table.m_szValidFrom.compareTo(InputTable.m_szValidFrom) > 0 &&
                      Table.m_szValidUntil.compareTo(InputTable.m_szValidFrom) > 0) { // File to import exists in the future
                     traceLine("Table to import already exists in the future. Nothing to do.");
                     InputTables.clear();
                     return 8;
                     }
                  }
              }

           // Find the existing table that is valid at the new ValidFrom
           for (int nTable = 0; nTable < InputTables.size(); nTable++) {
               Table = InputTables.get(nTable);

               if (Table.m_szValidFrom.compareTo(InputTable.m_szValidFrom) <= 0 && 
                   Table.m_szValidUntil.compareTo(InputTable.m_szValidFrom) >= 0)
                  break;

               Table = null;
               }

           if (Table != null) {
              long                            lDifferenceInMillies = getDifferenceInMillies(Table.m_szValidFrom, 
                                                                                            InputTable.m_szValidFrom);

              // Long.MIN_VALUE is treated as no usable difference. nResult stays 0 and the import
              // goes on.
              if (lDifferenceInMillies != Long.MIN_VALUE) {
                 // For example, create stamps 40 ms apart count as the same table for MSSQL.
                 if (lDifferenceInMillies < 100 && szInputSourceType.equals("MSSQL")) // Differences below 100 ms count as identical for MSSQL
                    lDifferenceInMillies = 0;

                 if (szInputSourceType.startsWith("DB2/MVS")) {
                    // For DB2/MVS the table version decides: a different create timestamp with the
                    // same version still counts as identical.
                    if (lDifferenceInMillies != 0 && Table.m_nDB2TableVersion == InputTable.m_nDB2TableVersion) {
                       traceLine("DB2/MVS table to import already exists with identical table version but different create TS. Nothing to do.");
                       lDifferenceInMillies = 0; // Treat identical table version as identical table
                       }
                    }

                 if (lDifferenceInMillies == 0) { // File to import already exists with identical 'create timestamp'
                    if (szInputSourceType.startsWith("DB2/") || 
                        szInputSourceType.equals("ORACLE") || 
                        szInputSourceType.equals("MSSQL") || 
                        szInputSourceType.equals("INFORMIX") || 
                        szInputSourceType.equals("MYSQL") || 
                        szInputSourceType.equals("MARIADB") || 
                        szInputSourceType.equals("IDMSSQL") || 
                        (szInputSourceType.equals("FILE") && szFileType.equals("Db2Report"))) {
                       if (szReimportForce.equals("N")) {
                          nResult = 1;
                          traceLine("Table to import already exists with identical create TS. Nothing to do.");

                          if (szInputSourceType.startsWith("DB2/")) { // Check if compression dictionary or LOB PS ids are to be re-imported
                             ArrayList<ImportDb2CompressedTablespaceInfoStructure>
                                                                CompressedTablespaceInfoList = null;

                             if (m_ImportProps.containsKey("DB2Import_CompDictInfo"))
                                CompressedTablespaceInfoList = (ArrayList) m_ImportProps.get("DB2Import_CompDictInfo");

                             // With no compressed tablespace info, nResult stays 1 unless the LOB
                             // PS id question below changes it.
                             if (CompressedTablespaceInfoList != null && CompressedTablespaceInfoList.size() > 0) {
                                if (m_bBatchImport == false) {
                                   // An anonymous Runnable can only read effectively final locals,
                                   // so the answer comes back in a one-element array. syncExec
                                   // blocks until run() returns, so results[0] holds the choice
                                   // when it is read below.
                                   final int[]             results = new int[] {nResult};

                                   currEnv.mainDisplay.syncExec(new Runnable() {
                                      @Override
                                      public void run() {
                                         String                                  szMsg = getLanguage().GetText("Reimport the DB2 Compression Dictionary for input table '%s'?", 
                                                                                                                szInputTableName);
                                         final MessageBox                        messageBox = new MessageBox(Dashboard.getActiveShell(), 
                                                                                                             SWT.YES | SWT.NO | SWT.ICON_QUESTION);

                                         messageBox.setText(Dashboard.ProductName);
                                         messageBox.setMessage(szMsg);

                                         if (messageBox.open() == SWT.YES)
                                            results[0] = 20;
                                         }
                                      });

                                   nResult = results[0];
                                   }
                                else // batch import
                                   if (m_ImportProps.getProperty("DB2Import_ImportCompDictOverwrite").equals("Y"))
                                      nResult = 20;
                                }

                             boolean                            bUsingLobPsIds = false;

                             for (RepoInputField InputField : InputFields) {
                                 if (InputField.m_nDB2LobPsId > 0 || 
                                     InputField.m_szDB2LobPsIdA.length() > 0) {
                                    bUsingLobPsIds = true;
                                    break;
                                    }
                                 }

                             if (bUsingLobPsIds) {
                                if (m_bBatchImport == false) {
                                   final int[]                                  results = new int[] {nResult};

                                   currEnv.mainDisplay.syncExec(new Runnable() {
                                      @Override
                                      public void run() {
                                         String                                  szMsg = getLanguage().GetText("Reimport the DB2 LOB PS Ids for input table '%s'?", 
                                                                                                                szInputTableName);
                                         final MessageBox                        messageBox = new MessageBox(Dashboard.getActiveShell(), 
                                                                                                             SWT.YES | SWT.NO | SWT.ICON_QUESTION);

                                         messageBox.setText(Dashboard.ProductName);
                                         messageBox.setMessage(szMsg);

                                         if (messageBox.open() == SWT.YES) {
                                            // The answers combine: compression dictionary alone
                                            // gives 20, LOB PS ids alone give 22, and both give
                                            // 24. A No keeps the value left by the previous
                                            // question.
                                            if (results[0] == 20)
                                               results[0] = 24;
                                            else
                                               results[0] = 22;
                                            }
                                         }
                                      });

                                   nResult = results[0];
                                   }
                                else // batch import
                                   if (m_ImportProps.getProperty("DB2Import_ImportLobPsIdOverwrite").equals("Y")) {
                                      if (nResult == 20)
                                         nResult = 24;
                                      else
                                         nResult = 22;
                                      }
                                }
                             }
                          }
                       else {
                          // A forced reimport of an identical table takes over the existing
                          // ValidFrom and marks that table for replacement. nResult stays 0.
                          InputTable.m_szValidFrom = Table.m_szValidFrom;
                          m_ImportProps.setProperty("ReImport_ReplaceOrTerminateInputTable", "R");
                          // put is needed because the value is a RepoInputTable.
                          // Properties.getProperty returns null for non-String values, so this key
                          // must be read back with get.
                          m_ImportProps.put("ReImport_InputTableToReplace", Table);
                          }
                       }

                    return nResult;
                    }

                 nResult = 30; // Different create timestamp
                 }
              }

           // Only 30 can reach here. Identical tables return above, and 0 means no existing table
           // covers the new ValidFrom.
           if (nResult != 0) { // Replace or terminate the existing input table
              if (m_bBatchImport == false) {
                 final ImportResultStruct           IRS = new ImportResultStruct();
                 final RepoInputTable               ExistingTable = Table;

                 currEnv.mainDisplay.syncExec(new Runnable() {
                    @Override
                    public void run() {
                       ReImportDialogs                      dlgReImport = ReImportDialogs.prepareDialog(IRS, 
                                                                                                        InputTable, 
                                                                                                        m_ImportProps, 
                                                                                                        ExistingTable);
                       dlgReImport.showDialog();
                       }
                    });

                 // In interactive mode the dialog decides: 10 becomes 100, anything else becomes
                 // 0.
                 if (IRS.m_nRc == 10) {
                    nResult = 100;
                    return nResult;
                    }

                 nResult = 0;
                 return nResult;
                 }

              // batch import
              if (m_ImportProps.getProperty("ReImport_ReplaceOrTerminateInputTable").equals("R")) {
                 InputTable.m_szValidFrom = Table.m_szValidFrom;
                 m_ImportProps.put("ReImport_InputTableToReplace", Table);
                 return nResult;
                 }

              if (m_ImportProps.getProperty("ReImport_ReplaceOrTerminateInputTable").equals("T")) {
                 m_ImportProps.setProperty("ReImport_TerminateInputValidFrom", Table.m_szValidFrom);
                 m_ImportProps.setProperty("ReImport_TerminateInputValidUntil", Table.m_szValidUntil);
                 m_ImportProps.put("ReImport_InputTableToTerminate", Table);
                 return nResult;
                 }
              }

           return nResult;
           }
        else
           if (InputTables.size() == 0 &&
               !(szInputSourceType.startsWith("DB2/") || 
                 szInputSourceType.equals("ORACLE") || 
                 szInputSourceType.equals("MSSQL") || 
                 szInputSourceType.equals("IDMSSQL") || 
                 szInputSourceType.equals("INFORMIX") || 
                 szInputSourceType.equals("MYSQL") || 
                 szInputSourceType.equals("MARIADB") || 
                 (szInputSourceType.equals("FILE") && szFileType.equals("Db2Report")))) {
              // A first import of a non-database source gets this fixed starting ValidFrom instead
              // of its own.
              InputTable.m_szValidFrom = "0000-00-00-00.00.00.000000";
              }

        return nResult;
        }

	private int checkOutputValidityRange(RepoOutputTable OutputTable, ArrayList<RepoOutputField> OutputFields) {
		int nResult = 0;
		
		String szInputSourceType = getImportPropertyString("InputSourceType");
		String szFileType = getImportPropertyString("Agent_File_Filetype");
		
		ArrayList<RepoOutputTable> OutputTables = RepoOutputTable.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, "", "");
		if ((OutputTables == null) || (OutputTables.size() == 0)) return(nResult);
		
		RepoOutputTable Table = null;
		
		if (szInputSourceType.startsWith("DB2/")
				|| szInputSourceType.equals("ORACLE")
				|| szInputSourceType.equals("MSSQL")
				|| szInputSourceType.equals("INFORMIX")
				|| szInputSourceType.equals("MYSQL")
				|| szInputSourceType.equals("MARIADB")
				|| szInputSourceType.equals("IDMSSQL")
				|| (szInputSourceType.equals("FILE") && szFileType.equals("Db2Report"))
		){
			// reject if an existing version of OutputTable starts after the specified ValidFrom
			for (int nTable = 0; nTable < OutputTables.size(); ++nTable) {
				Table = OutputTables.get(nTable);
				// ValidFrom and ValidUntil are compared as strings, which matches time order only
				// while every value keeps the fixed-width form yyyy-MM-dd-HH.mm.ss.ffffff.
				if ((Table.m_szValidFrom.compareTo(OutputTable.m_szValidFrom) > 0)
							&& (Table.m_szValidUntil.compareTo(OutputTable.m_szValidFrom) > 0)) {
					nResult = 8;
					OutputTables.clear();
					return(nResult);
				}
			}
		}
		
		// find the existing version of OutputTable whose validity range contains the specified ValidFrom
		for (int nTable = 0; nTable < OutputTables.size(); ++nTable) {
			Table = OutputTables.get(nTable);
			if ((Table.m_szValidFrom.compareTo(OutputTable.m_szValidFrom) <= 0)
					&& (Table.m_szValidUntil.compareTo(OutputTable.m_szValidFrom) >= 0)) break;
			// Reset to null so that after the loop Table is non-null only if a version containing
			// ValidFrom was found.
			Table = null;
		}
		
		if (Table != null) {
			String szTestSubTables = "select OutputTable, UniqueKeyFields from <SCHEMA><CREATOR>OutputTables where GroupId = <PMARKER> AND OutputTargetName = <PMARKER> AND ValidFrom = <PMARKER> AND ValidUntil = <PMARKER> AND KeyConstraintTo = <PMARKER> ";
			ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
			RepoAccess.addPara(Parameter, "GroupId", OutputTable.m_szGroupId);
			RepoAccess.addPara(Parameter, "OutputTargetName", OutputTable.m_szOutputTargetName);
			RepoAccess.addPara(Parameter, "ValidFrom", Table.m_szValidFrom);
			RepoAccess.addPara(Parameter, "ValidUntil", Table.m_szValidUntil);
			RepoAccess.addPara(Parameter, "KeyConstraintTo", OutputTable.m_szOutputTable);

			szTestSubTables = RepoAccess.createInternalSqlFormat(szTestSubTables, Parameter);

			ReturnStruct RS = RepoAccess.repositorySql(szTestSubTables);
			// If the query fails, only the sub table prefix check is skipped. The validity checks
			// below still run.
			if ((RS != null) && RS.bResult && RS.lErrCode == 0) {
				RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
				if (ResultStruct.m_nRecords != 0) {
					// if sub tables exist for this version, check whether the sub table name
					// derived from the key fields fits the specified prefix
					// and if not, show a warning
					boolean bPrefixFits = false;
					boolean bPrefixKeysFound = false;
					
					String szVirtTablePrefix = getImportPropertyString("OutputObject_SubtablePrefix");
					int nPrefixLen = szVirtTablePrefix.length();
					for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; ++nRecord) {
						String szOutputSubTable = ResultStruct.getString(nRecord, 0);
						String szKeyFields      = ResultStruct.getString(nRecord, 1);

						int nDot = szOutputSubTable.lastIndexOf(".");
						if (nDot != -1) {
							szOutputSubTable = szOutputSubTable.substring(nDot + 1);
						}

						// find a key field ending with _TAB_IND
						String szKeyField = "";
						while (szKeyFields.length() > 0) {
							int nComma = szKeyFields.indexOf(",");
							if (nComma != -1) {
								szKeyField = szKeyFields.substring(0, nComma);
								szKeyFields = szKeyFields.substring(nComma + 1);
							} else {
								szKeyField = szKeyFields;
								szKeyFields = "";
							}
							if ((szKeyField.indexOf("_TAB_IND") != -1)
									&& (szKeyField.indexOf("_TAB_IND") == (szKeyField.length() - 8))) break;
							szKeyField = "";
						}

						if (szKeyField.length() != 0) {
							bPrefixKeysFound = true;
							szKeyField = szKeyField.substring(0, szKeyField.length() - 8);

							String szPossibleName = szKeyField;

							if (nPrefixLen != 0) {
								szPossibleName = szVirtTablePrefix + szPossibleName;
							}
							// Builds the expected sub table name, adding "_" unless one is already
							// there. For example, table "S.T", key "ADDR_TAB_IND" and prefix "X_"
							// give "S.T_X_ADDR", and the step below trims that to "T_X_ADDR".
							szPossibleName = OutputTable.m_szOutputTable + (szPossibleName.startsWith("_") ? "" : "_") + szPossibleName;

							// Drops the qualifier so the result can be compared with the
							// unqualified name taken from the query result.
							nDot = szPossibleName.lastIndexOf(".");
							if (nDot != -1) {
								szPossibleName = szPossibleName.substring(nDot + 1);
							}

							if (szOutputSubTable.equals(szPossibleName)) {
								bPrefixFits = true;
								break;
							}
						}
						if (bPrefixFits) break;
					}

					// Records with no _TAB_IND key never cause the warning. It appears only when
					// at least one such key exists and none of them matches.
					if (bPrefixKeysFound && !bPrefixFits) {
						// The warning is shown on the display thread, and the import waits until
						// it is closed.
						currEnv.mainDisplay.syncExec(new Runnable() { 
							public void run() {
								MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
								messageBox.setText(Dashboard.ProductName);
								messageBox.setMessage(getLanguage().GetText("During this Re-Import a name prefix for the creation of sub tables was specified which differs from the prefix of the original import.", new Object[]{}) );
								messageBox.open();
							} 
						});
					}
				}
			}
			
			// The result is new ValidFrom minus existing ValidFrom. It is never negative, because
			// the loop above required the existing start to be at or before the new one.
			// Long.MIN_VALUE means a timestamp could not be converted, and the method then returns
			// 0 with no dialog.
			long lDifferenceInMillies = getDifferenceInMillies(Table.m_szValidFrom, OutputTable.m_szValidFrom);
			if (lDifferenceInMillies == Long.MIN_VALUE) return(nResult);
			// for MSSQL differences below 100ms are treated as equal
			if ((lDifferenceInMillies < 100) && szInputSourceType.equals("MSSQL")) lDifferenceInMillies = 0;

			if (lDifferenceInMillies == 0) {
				if (szInputSourceType.startsWith("DB2/")
						|| szInputSourceType.equals("ORACLE")
						|| szInputSourceType.equals("MSSQL")
						|| szInputSourceType.equals("INFORMIX")
						|| szInputSourceType.equals("MYSQL")
						|| szInputSourceType.equals("MARIADB")
						|| szInputSourceType.equals("IDMSSQL")
						|| (szInputSourceType.equals("FILE") && szFileType.equals("Db2Report"))
				){
					// For these database sources, a ValidFrom equal to the start of the matching
					// version returns 1 directly, with no dialog and no batch property changes.
					// Other sources keep 0.
					return(1);
				}
			} else {
				// 30 means the new ValidFrom falls strictly inside an existing version.
				nResult = 30;
			}
		}
		
		// nResult is 0 or 30 here, because 8 and 1 return earlier. 30 is set only when Table is
		// non-null, so the branches below may use Table.
		if (nResult != 0) { 
			if (!m_bBatchImport) {
				// in interactive mode ask user what to do
				final ImportResultStruct IRS = new ImportResultStruct();
				final RepoOutputTable finalOutputTable = OutputTable;
				final RepoOutputTable finalTable = Table;
				// syncExec runs the dialog on the display thread and blocks until it returns, so
				// IRS is filled in before it is read below.
				currEnv.mainDisplay.syncExec(new Runnable() { 
					public void run() {
						ReImportDialogs dlgReImport = ReImportDialogs.prepareDialog(IRS, finalOutputTable, m_ImportProps, finalTable);
						dlgReImport.showDialog();
					} 
				});
				
				OutputTable = finalOutputTable;
				
				// any modifications from 'dlgReImport' dialog are passed back in 'OutputTable' which is a reference
				
				if (IRS.m_nRc == 10) nResult = 100;
				else nResult = 0;
			} else {
				// in batch import mode
				String szReplaceOrTerminate = m_ImportProps.getProperty("ReImport_ReplaceOrTerminateOutputTable");
				// In batch mode the result stays 30. "R" moves the new ValidFrom back to the start
				// of the existing version. "T" records the range of the version to end. Any other
				// value changes nothing.
				if (szReplaceOrTerminate.equals("R")) {
					OutputTable.m_szValidFrom                   = Table.m_szValidFrom;
					// The table object is stored with put, so it must be read back with get;
					// getProperty returns null for values that are not Strings.
					m_ImportProps.put("ReImport_OutputTableToReplace", Table);
				} else if (szReplaceOrTerminate.equals("T")) {
					m_ImportProps.setProperty("ReImport_TerminateOutputValidFrom",    Table.m_szValidFrom);
					m_ImportProps.setProperty("ReImport_TerminateOutputValidUntil",   Table.m_szValidUntil);
					m_ImportProps.put("ReImport_OutputTableToTerminate", Table);
				}
			}
		}
		
		return(nResult);
	}

	/**
	 * check if szField is part of comma separated szKeyList
	 * 
	 * @param szField	-- field which might be part of key list
	 * @param szKeyList	-- comma separated key list
	 * @return true if szField is one of the entries of szKeyList
	 */
	boolean isFieldPartOfKey(String szField, String szKeyList) {
		boolean bIsPartOfKey = false;
		if ((szKeyList == null) || (szField == null) || (szKeyList.length() == 0) || (szField.length() == 0)) return(bIsPartOfKey);
		
		// The surrounding commas force a whole-entry match. For example, "ID" is not found in
		// "ID2,NAME", because ",ID," does not occur in ",ID2,NAME,". Entries are not trimmed, so
		// "ID, NAME" does not match "NAME".
		szKeyList = "," + szKeyList + ",";
		szField   = "," + szField   + ",";
		
		bIsPartOfKey = (szKeyList.indexOf(szField) != -1);
		
		return(bIsPartOfKey);
	}

	/**
	 * 
	 * @param szTS1
	 * @param szTS2
	 * 
	 * @return Milliseconds (long) representing (szTS2 - szTS1), or Long.MIN_VALUE if a timestamp is invalid
	 */
	private long getDifferenceInMillies(String szTS1, String szTS2) {
		long lDifferenceInMillies = Long.MIN_VALUE;
		long lTS1 = convertTimestampToLong(szTS1);
		long lTS2 = convertTimestampToLong(szTS2);
		
		// 0 marks an invalid timestamp, which is why the all-zero value is mapped to 1 in
		// convertTimestampToLong.
		if ((lTS1 == 0) || (lTS2 == 0)) return(lDifferenceInMillies);
		
		lDifferenceInMillies = lTS2 - lTS1;
		
		return(lDifferenceInMillies);
	}

	private long convertTimestampToLong(String szTS) {
		// szTS must have the form yyyy-MM-dd-HH.mm.ss.ffffff (6 fraction digits)
		// and it is converted into milliseconds
		long lTS = 0;
		
		if ((szTS == null) || (szTS.length() != 26)) return(lTS);
		
		if (szTS.equals("0000-00-00-00.00.00.000000")) {
			// all-zero timestamp is mapped to 1
			lTS = 1;
		} else {
			String szYear = szTS.substring( 0, 4);
			String szMonth= szTS.substring( 5, 7);
			String szDay  = szTS.substring( 8,10);
			String szHour = szTS.substring(11,13);
			String szMinute=szTS.substring(14,16);
			String szSecond=szTS.substring(17,19);
			String szMicro= szTS.substring(20);
			
			// Adding "000" turns the 6 microsecond digits into the 9 nanosecond digits that
			// Timestamp.valueOf accepts. getTime then truncates to milliseconds, so gaps under 1
			// ms compare as equal.
			szTS = String.format("%s-%s-%s %s:%s:%s.%s000",
					szYear, szMonth, szDay,
					szHour, szMinute, szSecond,
					szMicro);
		
			Timestamp ts = Timestamp.valueOf(szTS);
			lTS = ts.getTime();
		}
		
		return(lTS);
	}

	public static String IncreaseByMicro(String szTS) {
		// szTS as 2021-01-01-00.00.00.000000
		if ((szTS == null) || (szTS.length() != 26)) return(szTS);
		
		String szYear = szTS.substring( 0, 4);
		String szMonth= szTS.substring( 5, 7);
		String szDay  = szTS.substring( 8,10);
		String szHour = szTS.substring(11,13);
		String szMinute=szTS.substring(14,16);
		String szSecond=szTS.substring(17,19);
		String szFraction=szTS.substring(20);
		
		int nYear = Integer.parseInt(szYear);
		int nMonth= Integer.parseInt(szMonth);
		int nDay  = Integer.parseInt(szDay);
		int nHour = Integer.parseInt(szHour);
		int nMinute=Integer.parseInt(szMinute);
		int nSecond=Integer.parseInt(szSecond);
		int nFraction=Integer.parseInt(szFraction);
		
		// Carries upward through second, minute, hour, day, month and year. For example,
		// 2020-02-28-23.59.59.999999 becomes 2020-02-29-00.00.00.000000. A value that is not
		// digits in its fields throws NumberFormatException.
		if (nFraction < 999999) {
			++nFraction;
		} else {
			nFraction = 0;
			if (nSecond < 59) {
				++nSecond;
			} else {
				nSecond = 0;
				if (nMinute < 59) {
					++nMinute;
				} else {
					nMinute = 0;
					if (nHour < 23) {
						++nHour;
					} else {
						nHour = 0;
						// day overflow
						switch(nMonth) {
						case 1:
						case 3:
						case 5:
						case 7:
						case 8:
						case 10:
							if (nDay < 31) {
								++nDay;
							} else {
								nDay = 1; ++nMonth;
							}
							break;
						case 2:
							int nMaxDay = 28;
							boolean bLeap = false;
							// Gregorian rule: 2000 is a leap year, 2100 is not.
							if ((nYear % 4) == 0) bLeap = true;
							if ((nYear % 100) == 0) bLeap = false;
							if ((nYear % 400) == 0) bLeap = true;
							if (bLeap) nMaxDay = 29;
							
							if (nDay < nMaxDay) {
								++nDay;
							} else {
								nDay = 1; ++nMonth;
							}
							break;
						case 4:
						case 6:
						case 9:
						case 11:
							if (nDay < 30) {
								++nDay;
							} else {
								nDay = 1; ++nMonth;
							}
							break;						
						case 12:
							if (nDay < 31) {
								++nDay;
							} else {
								nDay = 1; nMonth = 1; ++nYear;
							}
							break;						
						}
					}
				}
			}
		}
		
		szTS = String.format("%04d-%02d-%02d-%02d.%02d.%02d.%06d",
				nYear, nMonth, nDay,
				nHour, nMinute, nSecond,
				nFraction);
		return(szTS);
	}

	public static String DecreaseByMicro(String szTS) {
		// szTS as 2021-01-01-00.00.00.000000
		if ((szTS == null) || (szTS.length() != 26)) return(szTS);
		
		String szYear = szTS.substring( 0, 4);
		String szMonth= szTS.substring( 5, 7);
		String szDay  = szTS.substring( 8,10);
		String szHour = szTS.substring(11,13);
		String szMinute=szTS.substring(14,16);
		String szSecond=szTS.substring(17,19);
		String szFraction=szTS.substring(20);
		
		int nYear = Integer.parseInt(szYear);
		int nMonth= Integer.parseInt(szMonth);
		int nDay  = Integer.parseInt(szDay);
		int nHour = Integer.parseInt(szHour);
		int nMinute=Integer.parseInt(szMinute);
		int nSecond=Integer.parseInt(szSecond);
		int nFraction=Integer.parseInt(szFraction);
		
		// Borrows downward. For example, 2021-03-01-00.00.00.000000 becomes
		// 2021-02-28-23.59.59.999999.
		if (nFraction > 0) {
			--nFraction;
		} else {
			nFraction = 999999;
			if (nSecond > 0) {
				--nSecond;
			} else {
				nSecond = 59;
				if (nMinute > 0) {
					--nMinute;
				} else {
					nMinute = 59;
					if (nHour > 0) {
						--nHour;
					} else {
						nHour = 23;
						// day underflow
						if (nDay > 1) {
							--nDay;
						} else {
							switch(nMonth) {
							case 1:
								nDay = 31; nMonth = 12; --nYear;
								break;
							// Each case is keyed by the current month, but the day set is the last
							// day of the previous month. Here the previous month has 31 days.
							case 2:
							case 4:
							case 6:
							case 8:
							case 9:
							case 11:
								nDay = 31;
								--nMonth;
								break;
							case 3:
								nDay = 28;
								boolean bLeap = false;
								if ((nYear % 4) == 0) bLeap = true;
								if ((nYear % 100) == 0) bLeap = false;
								if ((nYear % 400) == 0) bLeap = true;
								if (bLeap) nDay = 29;
								--nMonth;
								break;
							case 5:
							case 7:
							case 10:
							case 12:
								nDay = 30;
								--nMonth;
								break;						
							}
						}
					}
				}
			}
		}
		
		szTS = String.format("%04d-%02d-%02d-%02d.%02d.%02d.%06d",
				nYear, nMonth, nDay,
				nHour, nMinute, nSecond,
				nFraction);
		return(szTS);
	}

	/**
	 * Translate original field name into corrected field name
	 * by removing some parts of the name and/or adding some prefix to the name,
	 * using the import properties of this instance
	 * 
	 * @param szOriginal -- original field name
	 * @return Corrected field name
	 */
	private String correctOutputFieldname(String szOriginal) {
		return(correctOutputFieldname(
				m_ImportProps,
				szOriginal));
	}

	/**
	 * The entries are not trimmed. "A,B" gives "cA,cB", where c is the correction. A trailing
	 * comma is kept, and "" gives "".
	 */
	private String correctOutputFieldnameList(String szOriginalList) {
		String szCorrectedList = "";
		while (szOriginalList.length() > 0) {
			String szField = "";
			int nIndex = szOriginalList.indexOf(",");
			if (nIndex != -1) {
				szField = szOriginalList.substring(0, nIndex); 
				szOriginalList = szOriginalList.substring(nIndex + 1); 
				szCorrectedList += correctOutputFieldname(szField) + ",";
			} else {
				szCorrectedList += correctOutputFieldname(szOriginalList);  
				szOriginalList = "";
			}
		}
		return(szCorrectedList);
	}

	/**
	 * Translate original field name into corrected field name
	 * by removing some parts of the name and/or adding some prefix to the name  
	 *
	 * If 'FieldnameCorrection_Prefix' is specified, a prefix must be 
	 * added to the beginning of all corrected field names if that prefix 
	 * is not already there.
	 * 
	 * If 'FieldnameCorrection_Remove' is specified, some parts should be 
	 * deleted from each OUTPUT table column name. Multiple parts can be specified using a ",".
	 * 
	 * @param importProps
	 * @param szOriginal -- original field name
	 * @return Corrected field name
	 */
	static String correctOutputFieldname(Properties importProps, String szOriginal) {
		String szCorrected = szOriginal;

		String szRemove = importProps.getProperty("FieldnameCorrection_Remove");
		String szAddPrefix = importProps.getProperty("FieldnameCorrection_Prefix");
		if ((szRemove != null) && (szRemove.length() != 0)) {
			// Apostrophes become underscores before use, the same as for the prefix below.
			szRemove = szRemove.replace("'", "_");
			while (szRemove.length() > 0) {
				String szRemovePart = "";  
				int nIndex = szRemove.indexOf(",");
				if (nIndex != -1) {
					szRemovePart = szRemove.substring(0, nIndex).trim(); 
					szRemove = szRemove.substring(nIndex + 1); 
				} else {
					szRemovePart = szRemove.trim(); 
					szRemove = ""; 
				}
				if (szRemovePart.length() > 0) {
					// Parts are applied in list order, and each one removes every occurrence.
					szCorrected = szCorrected.replace(szRemovePart, "");
				}
			}
		}

		if ((szAddPrefix != null) && (szAddPrefix.length() != 0)) {
			szAddPrefix = szAddPrefix.replace("'", "_");
			// The prefix is applied after the removals. If a removal strips the prefix, it is
			// added again: with Remove "X_" and Prefix "P_", "X_NAME" gives "P_NAME".
			if (szCorrected.indexOf(szAddPrefix) != 0) {
				// prefix has to be added
				szCorrected = szAddPrefix + szCorrected;   
			}
		}

		return(szCorrected);
	}

	static int getOutputTypeFromInputType(int nInputType) {
		int nOutputType = 0;
		// the lowest bit is ignored; unlisted types just lose the 2000 offset
		switch(nInputType - (nInputType % 2)) {
			case 2000:
				nOutputType = 484;
				break;
			case 2010:
				nOutputType = 456;
				break;
			case 2384:
				nOutputType = 384;
				break;
			case 2388:
				nOutputType = 388;
				break;
			case 2392:
				nOutputType = 392;
				break;
			case 2452:
				nOutputType = 452;
				break;
			case 2456:
				nOutputType = 456;
				break;
			case 2468:
				nOutputType = 468;
				break;
			case 2472:
				nOutputType = 472;
				break;
			case 2480:
				nOutputType = 480;
				break;
			case 2484:
				nOutputType = 484;
				break;
			case 2492:
				nOutputType = 492;
				break;
			case 2496:
				nOutputType = 496;
				break;
			case 2500:
				nOutputType = 500;
				break;
			default:
				nOutputType = nInputType - 2000;				
				break;
		}
		return(nOutputType);
	}

	/**
	 *
	 * @return Import property as String value
	 */
	private String getImportPropertyString(String szKey) {
		// A missing key gives "", so callers can call equals and startsWith without a null check.
		String szValue = "";
		if (m_ImportProps.containsKey(szKey)) {
			szValue = m_ImportProps.getProperty(szKey);
		}
		return(szValue);
	}

	/**
	 * 
	 * @param importProps -- properties to use
	 * @param szKey -- key for integer value to be returned
	 * @return Import property as Integer value
	 */
	private static int getImportPropertyInt(Properties importProps, String szKey) {
		int nValue = 0;
		
		String szValue = "";
		if (importProps.containsKey(szKey)) {
			szValue = importProps.getProperty(szKey);
		}
		// A missing, empty or non-numeric value gives 0. Surrounding spaces are not trimmed, so "
		// 5" also gives 0.
		if (szValue.length() > 0) {
			try {
				nValue = Integer.parseInt(szValue);
			} catch(NumberFormatException e) {}
		}
		
		return(nValue);
	}

	/**
	 * Returns {source type, table name, alias}, or null when no binding is set. The first
	 * non-empty binding wins, in this order: PC file, z/OS VSAM, DLI, PDS/PS, CICS FCT, VSE VSAM,
	 * VSE sequential. Only a CICS FCT binding sets the alias; otherwise it stays "".
	 */
	private String[] getTypeAndNameFromBinding()
	{
		String szInputSourceType = "";
		String szTableName = "";
		String szAliasName = "";

		String szBindtoPcFile = m_ImportProps.getProperty("Bindto_PCFile");
		String szBindtoZosVsamFile = m_ImportProps.getProperty("Bindto_Zos_Vsam_Filename");
		String szBindToDliInfo = m_ImportProps.getProperty("Bindto_Zos_Dli_SegmentInfo");
		String szBindtoZosPdspsFile = m_ImportProps.getProperty("Bindto_Zos_Pdsps_Filename");
		Properties CicsFctProps = (Properties)m_ImportProps.get("Bindto_Zos_CicsFct_FileInfo");
		
		AgentCommunication.VSE_VSAM_Entry BindtoVsamEntry = (AgentCommunication.VSE_VSAM_Entry)m_ImportProps.get("Bindto_Vse_Vsam_FileInfo");
		AgentCommunication.VSE_VTOC_Entry BindtoSeqFileEntry = (AgentCommunication.VSE_VTOC_Entry)m_ImportProps.get("Bindto_Vse_SeqFileInfo");
		
		
		// The z/OS DLI value wins; the VSE one is read only when it is missing or empty.
		if (szBindToDliInfo == null || szBindToDliInfo.length() == 0)
			szBindToDliInfo = m_ImportProps.getProperty("Bindto_Vse_Dli_SegmentInfo");
		
		// A "Y" left by an earlier call is cleared here and set again only when the PC file checks
		// out as a DLI file, so the flag always matches the current binding.
		m_ImportProps.remove("Bindto_PCFile_Dli");
		
		if (szBindtoPcFile != null && szBindtoPcFile.length() > 0)		
		{
			String szSegment = m_ImportProps.getProperty("Bindto_PCFile_Dli_SegmentInfo");

			StringBuffer Buffer = new StringBuffer();
				
			boolean bIsValidDliFile = ImportDli.IsValidDliPcFile(szBindtoPcFile,szSegment,Buffer);
			
			if (bIsValidDliFile)
			{
				szInputSourceType = "DLI";
				
				String szBindSegment = szSegment;
				String szBindMember = Buffer.toString();
				
				szTableName = String.format("%s.%s",szBindMember.trim(),szBindSegment.trim());
				m_ImportProps.setProperty("Bindto_PCFile_Dli","Y");
			}
			else
			{
				szInputSourceType = "FILE";
				szTableName = szBindtoPcFile;
				
				// Backslash is tried first, and a slash is looked for only when no backslash is
				// present. "C:\data\cust.dat" gives "cust.dat".
				int nIndex = szTableName.lastIndexOf("\\");
				if (nIndex == -1)
					nIndex = szTableName.lastIndexOf("/");

				if (nIndex != -1)				
					szTableName = szTableName.substring(nIndex + 1);
			}			
		}
		else if (szBindtoZosVsamFile != null && szBindtoZosVsamFile.length() > 0)
		{
			szInputSourceType = "VSAM";
			szTableName = szBindtoZosVsamFile;			
		}
		else if (szBindToDliInfo != null && szBindToDliInfo.length() > 0)
		{
			szInputSourceType = "DLI";
			
			String szBindSegment = "";
			String szBindMember = "";			

			// Parsed as "segment,member,...": "SEG1,MEMB,X" gives "MEMB.SEG1". Text after the
			// second comma is ignored, and without a second comma the member part stays empty.
			int nIndex = szBindToDliInfo.indexOf(',');												
			if (nIndex != -1)				
			{
				szBindSegment = szBindToDliInfo.substring(0,nIndex);
				szBindToDliInfo = szBindToDliInfo.substring(nIndex + 1);
				
				nIndex = szBindToDliInfo.indexOf(',');	
				if (nIndex != -1)				
				{
					szBindMember = szBindToDliInfo.substring(0,nIndex);
					szBindToDliInfo = szBindToDliInfo.substring(nIndex + 1);
				}
			}
			szTableName = String.format("%s.%s",szBindMember.trim(),szBindSegment.trim());			
		}
		else if (szBindtoZosPdspsFile != null && szBindtoZosPdspsFile.length() > 0)
		{
			szInputSourceType = "FILE";
			szTableName = szBindtoZosPdspsFile;			
		}
		else if (CicsFctProps != null)
		{
			szInputSourceType = "VSAM";
			szTableName = CicsFctProps.getProperty("FILENAME");
			szAliasName = CicsFctProps.getProperty("DSNNAME");			
		}
		else if (BindtoVsamEntry != null)
		{
			szInputSourceType = "VSAM";
			szTableName = BindtoVsamEntry.FileName;			
		}
		else if (BindtoSeqFileEntry != null)
		{
			szInputSourceType = "FILE";
			szTableName = BindtoSeqFileEntry.Name;			
		}		
		else
			return null;
		
		return new String[] { szInputSourceType,szTableName,szAliasName};	
	}	

	/**
	 * Puts the main table's key fields at the front of each subtable, links them by name and
	 * prefixes them to the subtable's unique key. Nothing is done for an Oracle target with
	 * OraNestedTables set to "Y".
	 */
	private void IdmsCopyKeysToSubTables(ImportTableStructure Table,RepoOutputTable OutputTable,ArrayList<RepoOutputField> OutputFields)
	{
		if (Table.m_ObjectStructure == null ||
			Table.m_ObjectStructure.m_OutputSubTables == null ||
			Table.m_ObjectStructure.m_OutputSubTables.size() == 0)
			return;
		
		if (OutputTable.m_szUniqueKeyFields == null ||
			OutputTable.m_szUniqueKeyFields.length() == 0)
			return;
		
		if (OutputTable.m_szOutputTargetName != null &&
			OutputTable.m_szOutputTargetName.length() > 0)
		{
			String szOutputTargetType = RepoOutputTarget.getTypeFromName(OutputTable.m_szGroupId,OutputTable.m_szOutputTargetName,OutputTable.m_szValidFrom);
			
			if (szOutputTargetType.equals("ORACLE"))
			{
				String szCreateOraNestedTables = m_ImportProps.getProperty("OutputObject_OraNestedTables");
				
				if (szCreateOraNestedTables != null && szCreateOraNestedTables.equals("Y"))
					return;
			}			
		}		
		
		String szLetterCase = m_ImportProps.getProperty("OutputObject_LetterCase");

		// The commas make indexOf match whole names only: ",AB,B," holds ",B," but ",AB,C," does
		// not.
		String szUniqueKeyFields = String.format(",%s,",OutputTable.m_szUniqueKeyFields);
		String szAddToKey = "";			
			
		ArrayList<RepoOutputField> MainTableKeys = new ArrayList<RepoOutputField>();
		
		for (RepoOutputField field : OutputFields)
		{
			String szOutputFieldName = correctOutputFieldname(field.m_szOutputFieldName);
			
			String szFieldName = String.format(",%s,",szOutputFieldName);
			
			if (szLetterCase != null)
			{
				if (szLetterCase.equals("L"))
					szFieldName = szFieldName.toLowerCase();
				else if (szLetterCase.equals("U"))
					szFieldName = szFieldName.toUpperCase();
			}		
			
			if (szUniqueKeyFields.indexOf(szFieldName) != -1)
				MainTableKeys.add(field);
		}
				
		// szAddToKey follows the order of the key list, while MainTableKeys follows field order.
		// Keys "B,A" with fields A,B give "B,A".
		szUniqueKeyFields = OutputTable.m_szUniqueKeyFields;
		
		String szKeyFields[] = szUniqueKeyFields.split(",");
		
		for (int nKey = 0; nKey < szKeyFields.length; nKey++)
		{
			String szKey = szKeyFields[nKey];
			
			for (RepoOutputField field : OutputFields)
			{
				String szOutputFieldName = correctOutputFieldname(field.m_szOutputFieldName);
				
				if (szLetterCase != null)
				{
					if (szLetterCase.equals("L"))
						szOutputFieldName = szOutputFieldName.toLowerCase();
					else if (szLetterCase.equals("U"))
						szOutputFieldName = szOutputFieldName.toUpperCase();
				}						
				
				if (szKey.equals(szOutputFieldName))
				{
					if (szAddToKey.length() > 0)
						szAddToKey += ",";
					szAddToKey += szOutputFieldName;
				}
			}
		}		
		
		for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables)
		{	
			int nKeyField = 0;
											
			for (RepoOutputField field : MainTableKeys)
			{
				// Inserting at nKeyField keeps the copies at the front in MainTableKeys order.
				// Linkages go in at index 0, so they end up in reverse order.
				sub.m_OutputFields.add(nKeyField,RepoOutputField.clone(field));
				nKeyField++;
							
				RepoReplicationLinkage AddLinkage = new RepoReplicationLinkage();
				AddLinkage.m_szInputFieldName = field.m_szOutputFieldName;
				AddLinkage.m_szOutputFieldName = field.m_szOutputFieldName;
				sub.m_Linkages.add(0,AddLinkage);
			}
				
			if (sub.m_OutputTable.m_szUniqueKeyFields.length() > 0)
				sub.m_OutputTable.m_szUniqueKeyFields = szAddToKey + "," + sub.m_OutputTable.m_szUniqueKeyFields; 
			else
				sub.m_OutputTable.m_szUniqueKeyFields = szAddToKey;				
		}		
	}

	/**
	 * Same as the IDMS variant, but without letter-case handling. It also rewrites the main
	 * table's key to only the names found among the fields, in field order: key "B,X,A" with
	 * fields A,B becomes "A,B".
	 */
	private void DatacomCopyKeysToSubTables(ImportTableStructure Table,RepoOutputTable OutputTable,ArrayList<RepoOutputField> OutputFields)
	{
		if (Table.m_ObjectStructure == null ||
			Table.m_ObjectStructure.m_OutputSubTables == null ||
			Table.m_ObjectStructure.m_OutputSubTables.size() == 0)
			return;
		
		if (OutputTable.m_szUniqueKeyFields == null ||
			OutputTable.m_szUniqueKeyFields.length() == 0)
			return;

		String szUniqueKeyFields = String.format(",%s,",OutputTable.m_szUniqueKeyFields);
		String szAddToKey = "";			
			
		ArrayList<RepoOutputField> MainTableKeys = new ArrayList<RepoOutputField>();
		
		for (RepoOutputField field : OutputFields)
		{
			String szFieldName = String.format(",%s,",field.m_szOutputFieldName);
			
			if (szUniqueKeyFields.indexOf(szFieldName) != -1)
			{			
				if (szAddToKey.length() > 0)
					szAddToKey += ",";
				szAddToKey += field.m_szOutputFieldName;
			
				MainTableKeys.add(field);
			}
		}
				
		OutputTable.m_szUniqueKeyFields = szAddToKey;				
		
		String szHayStack = String.format(",%s,",szAddToKey);
					
		for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables)
		{	
			int nKeyField = 0;
											
			for (RepoOutputField field : MainTableKeys)
			{
				sub.m_OutputFields.add(nKeyField,RepoOutputField.clone(field));
				nKeyField++;
							
				RepoReplicationLinkage AddLinkage = new RepoReplicationLinkage();
				AddLinkage.m_szInputFieldName = field.m_szOutputFieldName;
				AddLinkage.m_szOutputFieldName = field.m_szOutputFieldName;
				sub.m_Linkages.add(0,AddLinkage);				
			}
			
			String szAddToSubKey = "";			
			
			// This scans the subtable's fields, copies included. Names from the original key list
			// that were not copied from the main key are added after the copied ones.
			for (RepoOutputField field : sub.m_OutputFields)
			{
				String szFieldName = String.format(",%s,",field.m_szOutputFieldName);				
				
				if (szUniqueKeyFields.indexOf(szFieldName) != -1 )
				{			
					if (szHayStack.indexOf(szFieldName) == -1)
					{
						if (szAddToSubKey.length() > 0)
							szAddToSubKey += ",";
						szAddToSubKey += field.m_szOutputFieldName;
					}
				}
			}
				
			// The check stops an empty main key from adding a leading comma.
			if (szAddToKey.length() > 0)
			{
				if (sub.m_OutputTable.m_szUniqueKeyFields.length() > 0)
					sub.m_OutputTable.m_szUniqueKeyFields = szAddToKey + "," + sub.m_OutputTable.m_szUniqueKeyFields; 
				else
					sub.m_OutputTable.m_szUniqueKeyFields = szAddToKey;
			}
			
			if (szAddToSubKey.length() > 0)
			{
				if (sub.m_OutputTable.m_szUniqueKeyFields.length() > 0)
					sub.m_OutputTable.m_szUniqueKeyFields = sub.m_OutputTable.m_szUniqueKeyFields + "," + szAddToSubKey; 
				else
					sub.m_OutputTable.m_szUniqueKeyFields = szAddToSubKey;
			}
		}		
	}

    // Applies the binding settings of the import properties (DLI, z/OS VSAM, PDS/PS, CICS FCT,
    // VSE VSAM and VSE sequential files) to the table, its field lists and its linkages.
    private void evaluateBindingInfo(ImportTableStructure Table, RepoInputTable InputTable, RepoOutputTable OutputTable,
                                     ArrayList<RepoInputField> InputFields, ArrayList<RepoOutputField> OutputFields,
                                     ArrayList<RepoReplicationLinkage> Linkages)
    {
        // Each binding is optional. A null or empty value skips its block below.
        String szBindtoZosVsamFile = m_ImportProps.getProperty("Bindto_Zos_Vsam_Filename");
        String szBindToDliInfo = m_ImportProps.getProperty("Bindto_Zos_Dli_SegmentInfo");
        String szBindtoZosPdspsFile = m_ImportProps.getProperty("Bindto_Zos_Pdsps_Filename");
        Properties CicsFctProps = (Properties) m_ImportProps.get("Bindto_Zos_CicsFct_FileInfo");
        AgentCommunication.VSE_VSAM_Entry BindtoVsamEntry = (AgentCommunication.VSE_VSAM_Entry) m_ImportProps.get("Bindto_Vse_Vsam_FileInfo");
        AgentCommunication.VSE_VTOC_Entry BindtoSeqFileEntry = (AgentCommunication.VSE_VTOC_Entry) m_ImportProps.get("Bindto_Vse_SeqFileInfo");
        // The z/OS DLI segment info takes precedence. The VSE property is read only when the z/OS
        // value is missing or empty.
        if ((szBindToDliInfo == null) || (szBindToDliInfo.length() == 0))
        {
            szBindToDliInfo = m_ImportProps.getProperty("Bindto_Vse_Dli_SegmentInfo");
        }
        String szBindtoDliFile = m_ImportProps.getProperty("Bindto_PCFile_Dli");

        // The offline path runs only for the exact value "Y". It does not depend on the
        // segment-info block below. If both are set, both run, and the later block's assignments
        // to the tables win.
        if ((szBindtoDliFile != null) && (szBindtoDliFile.equals("Y")))
        {
            ImportDli importDli = new ImportDli(m_ImportProps);
            if (importDli != null)
            {
                int nRc = importDli.startOfflineImport(InputFields, Table);
                if (nRc == 0) 
                {
                    int nSegmentLen = importDli.m_sSegmentLen;
                    int nSegmentKeyLen = 0;
                    int nSegmentKeyStart = 0;
                    int nConcatKeyLen = 0;
                    
                    String szSegmentInfo = importDli.createOfflineSegmentInfo();

                	boolean bSegmentTypeHereFound = false;
                	String szOutputSSAData = importDli.m_szRawData;
                    // Everything before the first "SSA=" is dropped, so the remaining text starts
                    // with the first segment name.
                    int nSSA = szOutputSSAData.indexOf("SSA=");
                    if (nSSA != -1)
                    {
                        szOutputSSAData = szOutputSSAData.substring(nSSA + "SSA=".length());
                        
                        nSSA = szOutputSSAData.indexOf(".");
                        if (nSSA != -1)
                        {
                            // Cut the SSA list after its terminating period
                            szOutputSSAData = szOutputSSAData.substring(0, nSSA+1);
                        }

                        // Mark segments of type "*L" and detect segments of type "*H"
                        int nIndex = szOutputSSAData.indexOf("SSA=", 0);
                        // The "SSA=" in front of the first entry was consumed by the substring
                        // above, so this scan starts at the second entry and never checks the type
                        // of the first segment.
                        while (nIndex != -1)
                        {
                            if (szOutputSSAData.charAt(nIndex+8) != '(')
                            {
                                // The segment name is the fixed 8-character field right after
                                // "SSA=", padded with blanks. At least 12 characters must follow
                                // the marker, or substring throws.
                                String szSegmentName = szOutputSSAData.substring(nIndex+"SSA=".length(), nIndex+"SSA=".length()+8);
                                szSegmentName = szSegmentName.trim();
                                // Find segment in SegmentInfo to check its segment type
                                String szSearchFor = "IMS_SEGMENT_NAME=" + szSegmentName;
                                int nPos = szSegmentInfo.indexOf(szSearchFor);
                                if (nPos != -1)
                                {
                                    // In the segment info the type follows the name directly, as
                                    // "IMS_SEGMENT_NAME=<name>*L" or "...*H". Two characters must
                                    // follow the name there, or charAt throws.
                                    if ((szSegmentInfo.charAt(nPos + szSearchFor.length()) == '*') &&
                                        (szSegmentInfo.charAt(nPos + szSearchFor.length() + 1) == 'L'))
                                    {
                                        // Inserts "*L " directly after the 8-character name field,
                                        // so "SSA=SEGB    (" becomes "SSA=SEGB    *L (". The next
                                        // search starts at that same offset, so the inserted text
                                        // is passed over and not scanned again.
                                        szOutputSSAData = szOutputSSAData.substring(0, nIndex+"SSA=".length()+8) +
                                                          "*L " +
                                                          szOutputSSAData.substring(nIndex+"SSA=".length()+8);
                                    }
                                    else if ((szSegmentInfo.charAt(nPos + szSearchFor.length()) == '*') &&
                                             (szSegmentInfo.charAt(nPos + szSearchFor.length() + 1) == 'H'))
                                    {
                                        // This only sets the flag. The notice is shown after the
                                        // KFA processing.
                                        bSegmentTypeHereFound = true;                                                
                                    }
                                }
                            }

                            nIndex = szOutputSSAData.indexOf("SSA=", nIndex+"SSA=".length()+8);
                        }

                        szOutputSSAData = szOutputSSAData.replace("SSA=", "");
                        // Only CRLF pairs are removed. A lone "\n" stays in the SSA text.
                        szOutputSSAData = szOutputSSAData.replace("\r\n", "");

                        String szStore = "";
                        // One replace pass shortens each run of blanks after a comma by only one
                        // blank, so it repeats until the text stops changing. For example ",   B"
                        // needs three passes to become ",B".
                        while (!szStore.equals(szOutputSSAData))
                        {
                          szStore = szOutputSSAData;
                          szOutputSSAData = szOutputSSAData.replace(", ", ",");
                        }
                          
                        if (szOutputSSAData.length() > 1000)
                        {
                            // Limit to 1000 bytes for Output SSA
                            szOutputSSAData = szOutputSSAData.substring(0, 1000);
                        }

                    }
                    // If the raw data holds no "SSA=", both SSA strings are the whole raw data,
                    // not cut at a period and not compressed.
                    String szInputSSAData = szOutputSSAData;
                    String szKfaOutputData = importDli.m_szKfaOutputData;
                    
                    // The input SSA is taken from the already capped output text, without the "*L
                    // " markers. The markers stay only in the output SSA.
                    szInputSSAData = szInputSSAData.replace("*L ", "");
                
                    // Check all InputFields for KFA 
                    if (InputFields != null)
                    {    
                        if (InputFields.size() > 0)
                        {   
                            String szKeys = "";
                            Iterator<RepoInputField> iterInputFields = InputFields.iterator();
                            while (iterInputFields.hasNext()) 
                            {          
                                RepoInputField InputField = iterInputFields.next();
                                if (InputField.m_szFieldName.startsWith("KFA_"))
                                {
                                    if (szKeys.length() > 0)
                                    {
                                        szKeys += ",";
                                    }
                                    szKeys += InputField.m_szFieldName;
    
                                    // The last KFA field wins. Its length becomes the segment key
                                    // length, and its m_nUserFieldExitNo is read as the key start
                                    // and then cleared to 0, so a second run over the same fields
                                    // reads start 0.
                                    nSegmentKeyLen = InputField.m_nFieldLen;
                                    nSegmentKeyStart = InputField.m_nUserFieldExitNo;
                                    InputField.m_nUserFieldExitNo = 0;
    
                                    // The concatenated key length sums every KFA field and is
                                    // added before the segment key length may be zeroed below. KFA
                                    // fields of 8 and 6 give a concat length of 14 and a segment
                                    // key length of 6, or 0 when there is no KFA output data.
                                    nConcatKeyLen += nSegmentKeyLen;
    
                                    if (szKfaOutputData.length() == 0)
                                    {
                                        // No KFA output data
                                        nSegmentKeyLen = 0;
                                    }
                                    
                                    // An odd nonzero type is stepped down by one, so 5 becomes 4.
                                    // Type 0 and even types are left as they are.
                                    if ((InputField.m_nFieldType != 0) && (InputField.m_nFieldType % 2 == 1))
                                    {
                                        // Use the even variant of the field type for key fields
                                        InputField.m_nFieldType--;
                                    }
                                   
                                    
                                    // Replace references to the key field in the input SSA
                                    String szFieldName = String.format("FIELDS(%s)", InputField.m_szFieldName); 
                                    int nIndex = szInputSSAData.indexOf(szFieldName);
                                    if (nIndex != -1)
                                    {
                                        String szReplace = String.format(":key:%d", InputField.m_nFieldLen); 
                                        // Every occurrence of the reference is replaced. For
                                        // example, "FIELDS(KFA_ROOT)" on a 10-byte field becomes
                                        // ":key:10". Only the input SSA is rewritten; the output
                                        // SSA keeps the field names.
                                        szInputSSAData = szInputSSAData.replace(szFieldName, szReplace);
                                    }
                                }
                            }
    
                            // KFA fields are the unique keys of the input table
                            InputTable.m_szUniqueKeyFields = szKeys;
                            
                            // Evaluate KFA_EXCLUDE and KFA_INCLUDE
                            if (szKfaOutputData.length() > 0)
                            {
                                String szExclude = "";
                                String szInclude = "";
                            	// Each value runs from its marker up to the next ";". Without a
                            	// closing ";" the value stays empty. Only the first occurrence of
                            	// each marker is used.
                            	int nStart = szKfaOutputData.indexOf("KFA_EXCLUDE=");
                            	if (nStart != -1)
                            	{
                            		int nEnde = szKfaOutputData.indexOf(";", nStart+"KFA_EXCLUDE=".length());
                            		if (nEnde != -1)
                            		{
                            			szExclude = szKfaOutputData.substring(nStart+"KFA_EXCLUDE=".length(), nEnde);
                            		}
                            	}
                            	nStart = szKfaOutputData.indexOf("KFA_INCLUDE=");
                            	if (nStart != -1)
                            	{
                            		int nEnde = szKfaOutputData.indexOf(";", nStart+"KFA_INCLUDE=".length());
                            		if (nEnde != -1)
                            		{
                            			szInclude = szKfaOutputData.substring(nStart+"KFA_INCLUDE=".length(), nEnde);
                            		}                           		
                            	}

                            	// Build output key list from excluded and included fields
                                String szUniqueKeys = InputTable.m_szUniqueKeyFields;
                                if (szExclude.length() > 0)
                                {
                                	// Removes the excluded name together with one separator:
                                	// "A,X,B" becomes "A,B", "A,X" becomes "A", and "X,B" becomes
                                	// "B".
                                	String[] szFindPattern = { ",%s,", ",%s", "%s," };
                                	String[] szReplaceBy = { ",", "", "" };
                                	for (int i = 0; i < 3; i++)
                                	{
                                        String szFind = String.format(szFindPattern[i], szExclude); 
                                    	szUniqueKeys = szUniqueKeys.replace(szFind, szReplaceBy[i]);
                                	}
                                }
                                if (szInclude.length() > 0)
                                {
                                	if (szUniqueKeys.length() > 0)
                                	{
                                		szUniqueKeys += ",";
                                	}
                                	// The included name goes at the end, so "A,B" with include "C"
                                	// gives "A,B,C".
                                	szUniqueKeys += szInclude;
                                }

                            	// Update unique key list of output table only if changed
                                if (!szUniqueKeys.equals(Table.m_szKeyList))
                                {
                                    // Add missing field names qualifiers for output table
                                    szUniqueKeys = correctOutputFieldnameList(szUniqueKeys);
                                	OutputTable.m_szUniqueKeyFields = szUniqueKeys;
                                }
                            	
                            	// Adjust output SSAs
                                if ((szOutputSSAData.length() > 0) && (szExclude.length() > 0) && (szInclude.length() > 0))
                                {
                                    String[] szPattern = { ">=FIELDS(%s))", "==FIELDS(%s))" };
                                    for (int i = 0; i < 2; i++)
                                    {
                                        String szFind = String.format(szPattern[i], szExclude);
                                        String szReplace = String.format(szPattern[i], szInclude);
                                        szOutputSSAData = szOutputSSAData.replace(szFind, szReplace);
                                    }
                                }
                                
                                // Update existing output fields as well
                                if (szExclude.length() > 0)
                                {
                                    // Only DLI output targets lose the excluded field and its
                                    // linkage. Other target types keep both.
                                    String szOutputTargetType = RepoOutputTarget.getTypeFromName(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom);
                                    if (szOutputTargetType.equals("DLI"))
                                    {
                                        // Remove KFA field
                                        Iterator<RepoOutputField> iterOutputFields = OutputFields.iterator();
                                        while (iterOutputFields.hasNext()) 
                                        {          
                                            RepoOutputField OutputField = iterOutputFields.next();
                                            if (OutputField.m_szOutputFieldName.equals(szExclude))
                                            {
                                                // Only the first match is removed. Leaving the loop
                                                // right after remove means the iterator is never
                                                // advanced over the changed list, which would throw
                                                // ConcurrentModificationException.
                                                OutputFields.remove(OutputField);
                                                break;
                                            }
                                        }
                                        
                                        // Remove specific KFA linkage 
                                        Iterator<RepoReplicationLinkage> iterLinkages = Linkages.iterator();
                                        while (iterLinkages.hasNext()) 
                                        {          
                                            RepoReplicationLinkage Linkage = iterLinkages.next();
                                            if (Linkage.m_szOutputFieldName.equals(szExclude))
                                            {
                                                Linkages.remove(Linkage);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
    
                            // The DLI values below are set only when InputFields is non-empty.
                            // With no fields, both tables keep their earlier DLI settings.
                            String[] szSegmentSeqAndVar = importDli.getSegmentSeqAndVar(szSegmentInfo, importDli.m_szSegment);
                            String szParentSegment = importDli.getParentSegment(szSegmentInfo, importDli.m_szSegment);
                            
                            // Save DLI relevant info in input table
                            InputTable.m_nDLIConcatKeyLen = nConcatKeyLen;
                            InputTable.m_nDLISegmentKeyLen = nSegmentKeyLen;
                            InputTable.m_nDLISegmentKeyStart = nSegmentKeyStart;
                            // The first element must be an integer string, or parseInt throws. The
                            // second element is "Y" for a variable segment.
                            InputTable.m_nDLISegmentSeq = Integer.parseInt(szSegmentSeqAndVar[0]);
                            // The stored segment length includes the concatenated keys. For
                            // example, 80 bytes of segment data plus 14 bytes of KFA keys gives
                            // 94.
                            InputTable.m_nDLISegmentLen = nSegmentLen + nConcatKeyLen;
                            InputTable.m_szDLISegmentParent = szParentSegment; 
                            // The flag is stored as localized "Yes"/"No" text, and the output
                            // table copies that same text.
                            InputTable.m_szDLISegmentVariable = szSegmentSeqAndVar[1].equals("Y") ? getLanguage().GetText("Yes") : getLanguage().GetText("No");        
                            InputTable.m_szDLISSA = szInputSSAData;
                            // Store DLI relevant info in OutputTable
                            OutputTable.m_nDLIConcatKeyLen = nConcatKeyLen;
                            OutputTable.m_nDLISegmentKeyLen = nSegmentKeyLen;
                            OutputTable.m_szDLIDatabaseName = importDli.m_szMember;
                            OutputTable.m_szDLISegmentName = importDli.m_szSegment;
                            OutputTable.m_szDLISegmentVariable = InputTable.m_szDLISegmentVariable;
                            OutputTable.m_szDLISSA = szOutputSSAData;       
                        }          
                    }
                    
                    // The Rules=HERE notice is shown whenever such a segment was found, even if no
                    // input fields were processed.
                    if (bSegmentTypeHereFound)
                    {
                        MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
                        messageBox.setText(Dashboard.ProductName);
                        messageBox.setMessage(getLanguage().GetText("A segment was selected with Rules=HERE.") + "\n" +
                                              getLanguage().GetText("After the import, please select at least one of the data fields as a table key for unambiguous identification during an update/delete."));
                        messageBox.open();
                    }
                }
            }
        }

        // Same processing as the offline path above, but through startImport and
        // createSegmentInfo. This path also records secondary index info.
        if ((szBindToDliInfo != null) && (szBindToDliInfo.length() != 0))
        {
            ImportDli importDli = new ImportDli(m_ImportProps);
            if (importDli != null)
            {
                int nRc = importDli.startImport(InputFields, Table);
                if (nRc == 0) 
                {
                    int nSegmentLen = importDli.m_sSegmentLen;
                    int nSegmentKeyLen = 0;
                    int nSegmentKeyStart = 0;
                    int nConcatKeyLen = 0;
                    
                    String szSegmentInfo = importDli.createSegmentInfo();

                	boolean bSegmentTypeHereFound = false;
                	String szOutputSSAData = importDli.m_szRawData;
                    int nSSA = szOutputSSAData.indexOf("SSA=");
                    if (nSSA != -1)
                    {
                        szOutputSSAData = szOutputSSAData.substring(nSSA + "SSA=".length());
                        
                        nSSA = szOutputSSAData.indexOf(".");
                        if (nSSA != -1)
                        {
                            // Cut the SSA list after its terminating period
                            szOutputSSAData = szOutputSSAData.substring(0, nSSA+1);
                        }

                        // Mark segments of type "*L" and detect segments of type "*H"
                        int nIndex = szOutputSSAData.indexOf("SSA=", 0);
                        while (nIndex != -1)
                        {
                            if (szOutputSSAData.charAt(nIndex+8) != '(')
                            {
                                String szSegmentName = szOutputSSAData.substring(nIndex+"SSA=".length(), nIndex+"SSA=".length()+8);
                                szSegmentName = szSegmentName.trim();
                                // Find segment in SegmentInfo to check its segment type
                                String szSearchFor = "IMS_SEGMENT_NAME=" + szSegmentName;
                                int nPos = szSegmentInfo.indexOf(szSearchFor);
                                if (nPos != -1)
                                {
                                    if ((szSegmentInfo.charAt(nPos + szSearchFor.length()) == '*') &&
                                        (szSegmentInfo.charAt(nPos + szSearchFor.length() + 1) == 'L'))
                                    {
                                        szOutputSSAData = szOutputSSAData.substring(0, nIndex+"SSA=".length()+8) +
                                                          "*L " +
                                                          szOutputSSAData.substring(nIndex+"SSA=".length()+8);
                                    }
                                    else if ((szSegmentInfo.charAt(nPos + szSearchFor.length()) == '*') &&
                                             (szSegmentInfo.charAt(nPos + szSearchFor.length() + 1) == 'H'))
                                    {
                                        bSegmentTypeHereFound = true;                                                
                                    }
                                }
                            }

                            nIndex = szOutputSSAData.indexOf("SSA=", nIndex+"SSA=".length()+8);
                        }

                        szOutputSSAData = szOutputSSAData.replace("SSA=", "");
                        szOutputSSAData = szOutputSSAData.replace("\r\n", "");

                        String szStore = "";
                        while (!szStore.equals(szOutputSSAData))
                        {
                          szStore = szOutputSSAData;
                          szOutputSSAData = szOutputSSAData.replace(", ", ",");
                        }
                          
                        if (szOutputSSAData.length() > 1000)
                        {
                            // Limit to 1000 bytes for Output SSA
                            szOutputSSAData = szOutputSSAData.substring(0, 1000);
                        }

                    }
                    String szInputSSAData = szOutputSSAData;
                    String szKfaOutputData = importDli.m_szKfaOutputData;
                    
                    szInputSSAData = szInputSSAData.replace("*L ", "");
                
                    // Check all InputFields for KFA 
                    if (InputFields != null)
                    {    
                        if (InputFields.size() > 0)
                        {   
                            String szKeys = "";
                            Iterator<RepoInputField> iterInputFields = InputFields.iterator();
                            while (iterInputFields.hasNext()) 
                            {          
                                RepoInputField InputField = iterInputFields.next();
                                if (InputField.m_szFieldName.startsWith("KFA_"))
                                {
                                    if (szKeys.length() > 0)
                                    {
                                        szKeys += ",";
                                    }
                                    szKeys += InputField.m_szFieldName;
    
                                    nSegmentKeyLen = InputField.m_nFieldLen;
                                    nSegmentKeyStart = InputField.m_nUserFieldExitNo;
                                    InputField.m_nUserFieldExitNo = 0;
    
                                    nConcatKeyLen += nSegmentKeyLen;
    
                                    if (szKfaOutputData.length() == 0)
                                    {
                                        // No KFA output data
                                        nSegmentKeyLen = 0;
                                    }
                                    
                                    if ((InputField.m_nFieldType != 0) && (InputField.m_nFieldType % 2 == 1))
                                    {
                                        // Use the even variant of the field type for key fields
                                        InputField.m_nFieldType--;
                                    }
                                    
                                    // Replace references to the key field in the input SSA
                                    String szFieldName = String.format("FIELDS(%s)", InputField.m_szFieldName); 
                                    int nIndex = szInputSSAData.indexOf(szFieldName);
                                    if (nIndex != -1)
                                    {
                                        String szReplace = String.format(":key:%d", InputField.m_nFieldLen); 
                                        szInputSSAData = szInputSSAData.replace(szFieldName, szReplace);
                                    }
                                }
                            }
    
                            // KFA fields are the unique keys of the input table
                            InputTable.m_szUniqueKeyFields = szKeys;
                            
                            // Evaluate KFA_EXCLUDE and KFA_INCLUDE
                            if (szKfaOutputData.length() > 0)
                            {
                                String szExclude = "";
                                String szInclude = "";
                            	int nStart = szKfaOutputData.indexOf("KFA_EXCLUDE=");
                            	if (nStart != -1)
                            	{
                            		int nEnde = szKfaOutputData.indexOf(";", nStart+"KFA_EXCLUDE=".length());
                            		if (nEnde != -1)
                            		{
                            			szExclude = szKfaOutputData.substring(nStart+"KFA_EXCLUDE=".length(), nEnde);
                            		}
                            	}
                            	nStart = szKfaOutputData.indexOf("KFA_INCLUDE=");
                            	if (nStart != -1)
                            	{
                            		int nEnde = szKfaOutputData.indexOf(";", nStart+"KFA_INCLUDE=".length());
                            		if (nEnde != -1)
                            		{
                            			szInclude = szKfaOutputData.substring(nStart+"KFA_INCLUDE=".length(), nEnde);
                            		}                           		
                            	}

                            	// Build output key list from excluded and included fields
                                String szUniqueKeys = InputTable.m_szUniqueKeyFields;
                                if (szExclude.length() > 0)
                                {
                                	String[] szFindPattern = { ",%s,", ",%s", "%s," };
                                	String[] szReplaceBy = { ",", "", "" };
                                	for (int i = 0; i < 3; i++)
                                	{
                                        String szFind = String.format(szFindPattern[i], szExclude); 
                                    	szUniqueKeys = szUniqueKeys.replace(szFind, szReplaceBy[i]);
                                	}
                                }
                                if (szInclude.length() > 0)
                                {
                                	if (szUniqueKeys.length() > 0)
                                	{
                                		szUniqueKeys += ",";
                                	}
                                	szUniqueKeys += szInclude;
                                }

                                // Update unique key list of output table only if changed
                                if (!szUniqueKeys.equals(Table.m_szKeyList))
                                {
                                    // Add missing field names qualifiers for output table
                                    szUniqueKeys = correctOutputFieldnameList(szUniqueKeys);
                                	OutputTable.m_szUniqueKeyFields = szUniqueKeys;
                                }
                            	
                            	// Adjust output SSAs
                                if ((szOutputSSAData.length() > 0) && (szExclude.length() > 0) && (szInclude.length() > 0))
                                {
                                    String[] szPattern = { ">=FIELDS(%s))", "==FIELDS(%s))" };
                                    for (int i = 0; i < 2; i++)
                                    {
                                        String szFind = String.format(szPattern[i], szExclude);
                                        String szReplace = String.format(szPattern[i], szInclude);
                                        szOutputSSAData = szOutputSSAData.replace(szFind, szReplace);
                                    }
                                }
                                
                                // Update existing output fields as well
                                if (szExclude.length() > 0)
                                {
                                    String szOutputTargetType = RepoOutputTarget.getTypeFromName(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom);
                                    if (szOutputTargetType.equals("DLI"))
                                    {
                                        // Remove KFA field
                                        Iterator<RepoOutputField> iterOutputFields = OutputFields.iterator();
                                        while (iterOutputFields.hasNext()) 
                                        {          
                                            RepoOutputField OutputField = iterOutputFields.next();
                                            if (OutputField.m_szOutputFieldName.equals(szExclude))
                                            {
                                                OutputFields.remove(OutputField);
                                                break;
                                            }
                                        }
                                        
                                        // Remove specific KFA linkage 
                                        Iterator<RepoReplicationLinkage> iterLinkages = Linkages.iterator();
                                        while (iterLinkages.hasNext()) 
                                        {          
                                            RepoReplicationLinkage Linkage = iterLinkages.next();
                                            if (Linkage.m_szOutputFieldName.equals(szExclude))
                                            {
                                                Linkages.remove(Linkage);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
    
                            String[] szSegmentSeqAndVar = importDli.getSegmentSeqAndVar(szSegmentInfo, importDli.m_szSegment);
                            String szParentSegment = importDli.getParentSegment(szSegmentInfo, importDli.m_szSegment);
                            // Receives the segment key length after any zeroing for missing KFA
                            // output data, together with the full concatenated key length.
                            importDli.createSecondaryIndexInfo(Table, szSegmentInfo, importDli.m_szSegment, nSegmentKeyLen, nConcatKeyLen);
                            
                            // Save DLI relevant info in input table
                            InputTable.m_nDLIConcatKeyLen = nConcatKeyLen;
                            InputTable.m_nDLISegmentKeyLen = nSegmentKeyLen;
                            InputTable.m_nDLISegmentKeyStart = nSegmentKeyStart;
                            InputTable.m_nDLISegmentSeq = Integer.parseInt(szSegmentSeqAndVar[0]);
                            InputTable.m_nDLISegmentLen = nSegmentLen + nConcatKeyLen;
                            InputTable.m_szDLISegmentParent = szParentSegment; 
                            InputTable.m_szDLISegmentVariable = szSegmentSeqAndVar[1].equals("Y") ? getLanguage().GetText("Yes") : getLanguage().GetText("No");        
                            InputTable.m_szDLISSA = szInputSSAData;
                            // Store DLI relevant info in OutputTable
                            OutputTable.m_nDLIConcatKeyLen = nConcatKeyLen;
                            OutputTable.m_nDLISegmentKeyLen = nSegmentKeyLen;
                            OutputTable.m_szDLIDatabaseName = importDli.m_szMember;
                            OutputTable.m_szDLISegmentName = importDli.m_szSegment;
                            OutputTable.m_szDLISegmentVariable = InputTable.m_szDLISegmentVariable;
                            OutputTable.m_szDLISSA = szOutputSSAData;       
                        }          
                    }
                    
                    if (bSegmentTypeHereFound)
                    {
                        MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
                        messageBox.setText(Dashboard.ProductName);
                        messageBox.setMessage(getLanguage().GetText("A segment was selected with Rules=HERE.") + "\n" +
                                              getLanguage().GetText("After the import, please select at least one of the data fields as a table key for unambiguous identification during an update/delete."));
                        messageBox.open();
                    }
                }
            }
        }

        // Update table, output field and linkage lists
        if ((szBindtoZosVsamFile != null) && (szBindtoZosVsamFile.length() != 0))
        {        	
        	boolean bESDS = false;
        	boolean bRRDS = false;
    		int nKeyStartPos = -1;
    		int nKeyLength = -1;
    		String szLogStream = "";

    		// Retrieve VSAM cluster info from agent
        	String szAgent = m_ImportProps.getProperty("Bindto_Agent");
        	// Reply layout: the first character is the cluster type ('K', 'E' or 'R'). For 'K',
        	// characters 11-15 hold the key start and 16-20 the key length as decimal digits.
        	// Everything from index 21 on is the logstream id. For example, "00000" and "00008"
        	// give start 0 and length 8. The reply must not be null.
        	String szFileInfo = getAgent().getVSAMClusterFileInfoFromAgent(szAgent, szBindtoZosVsamFile);
    		if ((!szFileInfo.isEmpty()) && (szFileInfo.charAt(0) == 'K'))
    		{
    			String szKeyStartPos = szFileInfo.substring(11, 16);
    			String szKeyLength = szFileInfo.substring(16, 21);
    			nKeyStartPos = Integer.parseInt(szKeyStartPos);
    			nKeyLength = Integer.parseInt(szKeyLength);
    		}
    		else if (!szFileInfo.isEmpty())
    		{
    			if (szFileInfo.charAt(0) == 'E')
    			{
    	        	bESDS = true;
    			}
    			else if (szFileInfo.charAt(0) == 'R')
    			{
    	        	bRRDS = true;
    			}
    		}
			// The logstream id is taken for every cluster type, not only 'K', whenever the reply
			// is longer than 21 characters.
			if (szFileInfo.length() > 21)
			{
				szLogStream = szFileInfo.substring(21);
			}
			
            // Override with BCA info if provided
        	String szVsamBCAInfo = m_ImportProps.getProperty("Bindto_Zos_Vsam_BCAInfo");
        	// The BCA info has the form "type,keystart,keylength,logstream" and overrides the
        	// agent values. "KSDS,0,8" sets start 0 and length 8 and keeps the agent's logstream.
        	// A KSDS entry without positions sets both to -1, which skips key detection below.
        	if ((szVsamBCAInfo != null) && (szVsamBCAInfo.length() != 0))
			{
	            String[] szSplit = szVsamBCAInfo.split(",");
	            if (szSplit.length > 0)
	            {	            
	                if (szSplit[0].equals("KSDS"))
	                {
	        			String szKeyStartPos = "-1";
	        			String szKeyLength = "-1";
	                    if (szSplit.length > 1)
	                    {
	                		szKeyStartPos = szSplit[1];
	                	}
	                    if (szSplit.length > 2)
	                    {
	                		szKeyLength = szSplit[2];
	                	}
	        			// Positions that are not numeric make parseInt throw.
	        			nKeyStartPos = Integer.parseInt(szKeyStartPos);
	        			nKeyLength = Integer.parseInt(szKeyLength);
	                }
	                else if (szSplit[0].equals("ESDS"))
	                {
	        			bESDS = true;
	                }
	                else if (szSplit[0].equals("RRDS"))
		            {
		    			bRRDS = true;
		            }
	            }
	            if (szSplit.length > 3)
	            {
	                szLogStream = szSplit[3];
	            }
			}

    		// Anything that is neither ESDS nor RRDS is recorded as KSDS. Key position and length
    		// are stored only in that case, and may be -1.
    		InputTable.m_szVSAMType = bESDS ? "E" : (bRRDS ? "R" : "K");
    		if (InputTable.m_szVSAMType.equals("K"))
    		{
    			InputTable.m_nVSAMKeyLen = nKeyLength;
    			InputTable.m_nVSAMKeyPos = nKeyStartPos;
    		}
    		InputTable.m_szVSAMLogstreamId = szLogStream;
    		
    		// ESDS and RRDS get a generated key column: XRBA, 8 bytes, for ESDS and RRN, 4 bytes,
    		// for RRDS. It is placed first in the input fields, output fields, linkages and unique
    		// key lists. Running this twice adds it twice.
    		if (bESDS || bRRDS)
    		{
    		    // Prepare key fieldnames
    		    String szFieldName =  bESDS ? "XRBA" : "RRN";
    			
    			// Add key to InputTable.m_szUniqueKeyFields
    			if (InputTable.m_szUniqueKeyFields.length() > 0)
    			{
    			    InputTable.m_szUniqueKeyFields = szFieldName + "," + InputTable.m_szUniqueKeyFields;
    			}
    			else
    			{
    			    InputTable.m_szUniqueKeyFields = szFieldName;
    			}
    			// Add key to OutputTable.m_szUniqueKeyFields
    			if (OutputTable.m_szUniqueKeyFields.length() > 0)
    			{
    			    OutputTable.m_szUniqueKeyFields = szFieldName + "," + OutputTable.m_szUniqueKeyFields;
    			}
    			else
    			{
    			    OutputTable.m_szUniqueKeyFields = szFieldName;
    			}
                
                // Add key field to InputFields
                RepoInputField AddInField = new RepoInputField();
            	AddInField.m_szFieldName = szFieldName;
            	AddInField.m_szFieldActive = getLanguage().GetText("Yes");
            	AddInField.m_nFieldType = bESDS ? 2492 : 2496;
            	AddInField.m_nFieldLen = bESDS ? 8 : 4;
            	AddInField.m_nFieldScale = 0;

            	InputFields.add(0, AddInField);
                
                // Add key field to OutputFields
                RepoOutputField AddOutField = new RepoOutputField();
            	AddOutField.m_szOutputFieldName = szFieldName;
            	AddOutField.m_szFieldActive = getLanguage().GetText("Yes");
            	AddOutField.m_nFieldType = bESDS ? 492 : 496;
            	AddOutField.m_nFieldLen = bESDS ? 8 : 4;
            	AddOutField.m_nFieldScale = 0;

            	OutputFields.add(0, AddOutField);
            	
            	// Add key linkage
            	RepoReplicationLinkage AddLinkage = new RepoReplicationLinkage();
            	AddLinkage.m_szInputFieldName = AddInField.m_szFieldName;
            	AddLinkage.m_szOutputFieldName = AddOutField.m_szOutputFieldName;
            	
            	Linkages.add(0, AddLinkage);

            	// Adjust OutputSubTables as well
            	for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables)
    		    {
	    			if (sub.m_OutputTable.m_szUniqueKeyFields.length() > 0)
	    			{
	    				sub.m_OutputTable.m_szUniqueKeyFields = szFieldName + "," + sub.m_OutputTable.m_szUniqueKeyFields;
	    			}
	    			else
	    			{
	    				sub.m_OutputTable.m_szUniqueKeyFields = szFieldName;
	    			}
    		    
                    // Add key field to OutputFields
	    			AddOutField = new RepoOutputField();
            		AddOutField.m_szOutputFieldName = bESDS ? "XRBA" : "RRN";
	    			AddOutField.m_szFieldActive = getLanguage().GetText("Yes");
	    			AddOutField.m_nFieldType = bESDS ? 492 : 496;
	    			AddOutField.m_nFieldLen = bESDS ? 8 : 4;
	    			AddOutField.m_nFieldScale = 0;

	    			sub.m_OutputFields.add(0, AddOutField);
	    			
	            	// Add key linkage
	    			AddLinkage = new RepoReplicationLinkage();
	            	AddLinkage.m_szInputFieldName = AddInField.m_szFieldName;
	            	AddLinkage.m_szOutputFieldName = AddOutField.m_szOutputFieldName;

	    			sub.m_Linkages.add(0, AddLinkage);	    		
    		    }            	
    		}
    		else if ((nKeyStartPos != -1) && (nKeyLength != -1))
    		{
    		    // KSDS keys are found by layout. Fields lie end to end from offset 0, and a field
    		    // is a key when it fits entirely inside [start, start + length]. With start 4,
    		    // length 10 and field lengths 4, 6, 4, 8, the fields at offsets 4 and 10 are keys.
    		    // The field at 14 ends at 22, so it is not a key, and the walk stops there.
    		    int nOffset = 0;
    		    int nOutputKeyLength = 0;
    		    String szAddToKey = "";
                
                // Identify keys for InputFields
                Iterator<RepoInputField> iterInputFields = InputFields.iterator();
                while (iterInputFields.hasNext()) 
                {          
                    RepoInputField field = iterInputFields.next();
                    int nFieldLen = field.m_nFieldLen;
                    
                    if (field.m_nFieldType == 2484)
                    {
                        // Length in bytes of a type 2484 field
                        nFieldLen = (nFieldLen / 2) + 1;
                    }

                    if ((nKeyStartPos <= nOffset) && ((nKeyStartPos + nKeyLength) >= (nOffset + nFieldLen)))
                    {
                    	if (szAddToKey.length() > 0)
                    	{
                    		szAddToKey += ",";
                    	}
                        szAddToKey += field.m_szFieldName;
                        if ((field.m_nFieldType != 0) && (field.m_nFieldType % 2 == 1))
                        {
                            // Use the even variant of the field type for key fields
                            field.m_nFieldType--;
                        }
                        // The output key span sums the key fields' m_nFieldLen values, not their
                        // adjusted byte lengths. This matches the output walk below, which
                        // advances by output field lengths.
                        nOutputKeyLength += field.m_nFieldLen;
                    }
                    nOffset += nFieldLen;
                    if (nOffset > nKeyStartPos + nKeyLength)
                    {
                    	break;
                    }
                }
                
                // Update input table fields and unique key fields
                if (InputTable.m_szUniqueKeyFields.length() > 0)
    			{
    				szAddToKey += ",";
    			}
                // Keys found here go in front of any unique keys already set, such as those from
                // the DLI processing.
                InputTable.m_szUniqueKeyFields = szAddToKey + InputTable.m_szUniqueKeyFields;

                // Identify keys for OutputFields
                ArrayList<RepoOutputField> MainTableKeys = new ArrayList<RepoOutputField>();       
    		    nOffset = 0;
                szAddToKey = "";
                
                Iterator<RepoOutputField> iterOutputFields = OutputFields.iterator();
                while (iterOutputFields.hasNext()) 
                {          
                    RepoOutputField field = iterOutputFields.next();
                    
                    // The output layout uses the same start offset, but its span is the summed
                    // key-field length rather than the cluster key length.
                    if ((nKeyStartPos <= nOffset) && ((nKeyStartPos + nOutputKeyLength) >= (nOffset + field.m_nFieldLen)))
                    {
                    	if (szAddToKey.length() > 0)
                    	{
                    		szAddToKey += ",";
                    	}
                    	szAddToKey += field.m_szOutputFieldName;
                        if ((field.m_nFieldType != 0) && (field.m_nFieldType % 2 == 1))
                        {
                            // Use the even variant of the field type for key fields
                            field.m_nFieldType--;
                        }
                        // Clones are taken after the type adjustment, so the sub tables receive
                        // the even key type.
                        MainTableKeys.add(RepoOutputField.clone(field));
                    }
                    nOffset += field.m_nFieldLen;
                    if (nOffset > nKeyStartPos + nOutputKeyLength)
                    {
                    	break;
                    }
                }

                // Update output table fields and unique key fields
                if (OutputTable.m_szUniqueKeyFields.length() > 0)
    			{
    				szAddToKey += ",";
    			}
                if (szAddToKey.length() > 0)
                {
                	// Correct full length fieldnames	
                    szAddToKey = correctOutputFieldnameList(szAddToKey); 
                }
                OutputTable.m_szUniqueKeyFields = szAddToKey + OutputTable.m_szUniqueKeyFields;
                
                // Adjust OutputSubTables as well
                for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables)
                {
                    int nKeyField = 0;
                    szAddToKey = "";
                    // Copy key fields in front of sub table fields
	                Iterator<RepoOutputField> iterMainTableKeys = MainTableKeys.iterator();
	                while (iterMainTableKeys.hasNext()) 
	                {          
	                	final RepoOutputField field = iterMainTableKeys.next();
	                    
	                    if (szAddToKey.length() > 0)
	                	{
	                		szAddToKey += ",";
	                	}
	                    szAddToKey += field.m_szOutputFieldName;
	                    
	                    // Key clones go in front of the sub table's own fields, in main-table
	                    // order.
	                    sub.m_OutputFields.add(nKeyField, RepoOutputField.clone(field));
	                    nKeyField++;
	                    
	                    String szInputFieldName = "";
	                    // A key with no main linkage to its output name gets no sub linkage. Each
	                    // linkage that is found is inserted at index 0, so the sub table's key
	                    // linkages end up in reverse key order.
	                    Iterator<RepoReplicationLinkage> iterMainLinkages = Linkages.iterator();
	                    while (iterMainLinkages.hasNext()) 
	                    {          
	                    	RepoReplicationLinkage mainLinkage = iterMainLinkages.next();
	                    	if (mainLinkage.m_szOutputFieldName.equals(field.m_szOutputFieldName))
	                    	{
	                    		szInputFieldName = mainLinkage.m_szInputFieldName;
	                    		break;
	                    	}
	                    }
	                    
	                    if (szInputFieldName.length() > 0)
	                    {
	                		RepoReplicationLinkage AddLinkage = new RepoReplicationLinkage();
	                    	AddLinkage.m_szInputFieldName = szInputFieldName;
	                    	AddLinkage.m_szOutputFieldName = field.m_szOutputFieldName;

		    			sub.m_Linkages.add(0, AddLinkage);	    		
	                    }
	                }

                    if (sub.m_OutputTable.m_szUniqueKeyFields.length() > 0)
	    			{
	    				szAddToKey += ",";
	    			}
	                if (szAddToKey.length() > 0)
	                {
	                	// Correct full length fieldnames	
	                	szAddToKey = correctOutputFieldnameList(szAddToKey); 
	                }
	                sub.m_OutputTable.m_szUniqueKeyFields = szAddToKey + sub.m_OutputTable.m_szUniqueKeyFields;
                }
    		}
        }
        
        if ((szBindtoZosPdspsFile != null) && (szBindtoZosPdspsFile.length() != 0))
        {
            // Prepare MainTableKeys
            ArrayList<RepoOutputField> MainTableKeys = new ArrayList<RepoOutputField>();       
            // The key list is split on commas. An empty list yields a single empty name.
            String[] szKeys = Table.m_szKeyList.split(",");
            Iterator<RepoOutputField> iterOutputFields = OutputFields.iterator();
            while (iterOutputFields.hasNext()) 
            {          
                RepoOutputField field = iterOutputFields.next();
                
    	        // Key fields are collected in output-field order, not key-list order.
    	        for (String szKey : szKeys) 
    	        {
                    if (szKey.equals(field.m_szOutputFieldName))
                    {
                        MainTableKeys.add(RepoOutputField.clone(field));
                    }
    		    }
            }

            // Adjust OutputSubTables as well
            for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables)
            {
                int nKeyField = 0;
                // Copy key fields in front of sub table fields
                Iterator<RepoOutputField> iterMainTableKeys = MainTableKeys.iterator();
                while (iterMainTableKeys.hasNext()) 
                {          
                	final RepoOutputField field = iterMainTableKeys.next();
                    
                    // Check for already existing field
                    boolean bAlreadyExisting = false;
                    Iterator<RepoOutputField> iterSubOutputFields = sub.m_OutputFields.iterator();
                    while (iterSubOutputFields.hasNext()) 
                    {          
                        RepoOutputField run = iterSubOutputFields.next();
                    	if (run.m_szOutputFieldName.equals(field.m_szOutputFieldName))
                    	{
                    		bAlreadyExisting = true;
                    		break;
                    	}
                    }
                    
                    // A key already present in the sub table by name is neither inserted again nor
                    // added to its unique key list. New keys are appended to that list, whereas
                    // the VSAM paths put them in front.
                    if (!bAlreadyExisting)
                    {
                        sub.m_OutputFields.add(nKeyField, RepoOutputField.clone(field));
                        nKeyField++;
                        
                        if (sub.m_OutputTable.m_szUniqueKeyFields.length() > 0)
                        {
                            sub.m_OutputTable.m_szUniqueKeyFields += ",";
                        }
                        sub.m_OutputTable.m_szUniqueKeyFields += field.m_szOutputFieldName;
                    }
                }
            }
            
        }


        // Evaluate CICS FCT file info
        if (CicsFctProps != null)
		{
    		int nKeyStartPos = -1;
    		int nKeyLength = -1;

			String szKeyStartPos = CicsFctProps.getProperty("KEYPOS");
			String szKeyLength = CicsFctProps.getProperty("KEYLEN");
			if ((szKeyStartPos != null) && (szKeyStartPos.length() != 0))
			{
				nKeyStartPos = Integer.parseInt(szKeyStartPos);
			}
			if ((szKeyLength != null) && (szKeyLength.length() != 0))
			{
				nKeyLength = Integer.parseInt(szKeyLength);
			}

			// FILETYPE and RECORDFORMAT are copied as given, or null if absent.
			InputTable.m_szVSAMType = CicsFctProps.getProperty("FILETYPE");
            InputTable.m_szVSAMRecordFormat = CicsFctProps.getProperty("RECORDFORMAT");
            
    		// Retrieve VSAM cluster logstream info from agent
        	String szAgent = m_ImportProps.getProperty("Bindto_Agent");
        	// The logstream is looked up by the input table's alias source name. The reply layout
        	// is the same as for z/OS VSAM, with the logstream id from index 21.
        	String szFileInfo = getAgent().getVSAMClusterFileInfoFromAgent(szAgent, InputTable.m_szAliasSourceName);
			if (szFileInfo.length() > 21)
			{
				InputTable.m_szVSAMLogstreamId = szFileInfo.substring(21);
			}

			// If KEYPOS or KEYLEN is missing or empty, its value stays -1. Key detection is then
			// skipped, and the VSAM key position and length are not stored either.
			if ((nKeyStartPos != -1) && (nKeyLength != -1))
    		{
	    		InputTable.m_nVSAMKeyLen = nKeyLength;
	    		InputTable.m_nVSAMKeyPos = nKeyStartPos;
	    		
        	    int nOffset = 0;
                String szAddToKey = "";
                
                Iterator<RepoInputField> iterInputFields = InputFields.iterator();
                while (iterInputFields.hasNext()) 
                {          
                    RepoInputField field = iterInputFields.next();
                    
                    // Unlike the z/OS VSAM path, field lengths are used as given, with no
                    // byte-length adjustment. The output walk below uses the FCT key length
                    // directly.
                    if ((nKeyStartPos <= nOffset) && ((nKeyStartPos + nKeyLength) >= (nOffset + field.m_nFieldLen)))
                    {
                    	if (szAddToKey.length() > 0)
                    	{
                    		szAddToKey += ",";
                    	}
                        szAddToKey += field.m_szFieldName;
                        if ((field.m_nFieldType != 0) && (field.m_nFieldType % 2 == 1))
                        {
                            // Use the even variant of the field type for key fields
                            field.m_nFieldType--;
                        }
                    }
                    nOffset += field.m_nFieldLen;
                    if (nOffset > nKeyStartPos + nKeyLength)
                    {
                    	break;
                    }
                }
            	if (InputTable.m_szUniqueKeyFields.length() > 0)
            	{
            		szAddToKey += ",";
            	}
            	InputTable.m_szUniqueKeyFields = szAddToKey + InputTable.m_szUniqueKeyFields;

                // Prepare MainTableKeys
                ArrayList<RepoOutputField> MainTableKeys = new ArrayList<RepoOutputField>();       
    		    nOffset = 0;
                szAddToKey = "";
                Iterator<RepoOutputField> iterOutputFields = OutputFields.iterator();
                while (iterOutputFields.hasNext()) 
                {          
                    RepoOutputField field = iterOutputFields.next();
                    
                    if ((nKeyStartPos <= nOffset) && ((nKeyStartPos + nKeyLength) >= (nOffset + field.m_nFieldLen)))
                    {
                    	if (szAddToKey.length() > 0)
                    	{
                    		szAddToKey += ",";
                    	}
                    	szAddToKey += field.m_szOutputFieldName;
                        if ((field.m_nFieldType != 0) && (field.m_nFieldType % 2 == 1))
                        {
                            // Use the even variant of the field type for key fields
                            field.m_nFieldType--;
                        }
                        // As in the z/OS VSAM path, the clones carry the even key type into the
                        // sub tables.
                        MainTableKeys.add(RepoOutputField.clone(field));
                    }
                    nOffset += field.m_nFieldLen;
                    if (nOffset > nKeyStartPos + nKeyLength)
                    {
                    	break;
                    }
                }

            	if (OutputTable.m_szUniqueKeyFields.length() > 0)
            	{
            		szAddToKey += ",";
            	}
                if (szAddToKey.length() > 0)
                {
                	// Correct full length fieldnames	
                    szAddToKey = correctOutputFieldnameList(szAddToKey); 
                }
                OutputTable.m_szUniqueKeyFields = szAddToKey + OutputTable.m_szUniqueKeyFields;
               
                // Store CICS/FCT name in OutputTable
                String szObjectsToCreate = m_ImportProps.getProperty("ObjectsToCreate");
                // ObjectsToCreate must be set here, or equals throws on null. For "O", the current
                // file name moves to the FCT name before DSNNAME replaces it. Swapping the two
                // lines would lose the old name.
                if (szObjectsToCreate.equals("O"))
                {
                    OutputTable.m_szVSAMCICSFCTName = OutputTable.m_szVSAMFileName;
                    OutputTable.m_szVSAMFileName = CicsFctProps.getProperty("DSNNAME");
                }
                
                // Adjust OutputSubTables as well
                for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables)
                {
                    int nKeyField = 0;
                    szAddToKey = "";
                    // Copy key fields in front of sub table fields
                    Iterator<RepoOutputField> iterMainTableKeys = MainTableKeys.iterator();
                    while (iterMainTableKeys.hasNext()) 
                    {          
                    	final RepoOutputField field = iterMainTableKeys.next();
                        
                        if (szAddToKey.length() > 0)
                    	{
                    		szAddToKey += ",";
                    	}
                        szAddToKey += field.m_szOutputFieldName;
                        
                        sub.m_OutputFields.add(nKeyField, RepoOutputField.clone(field));
                        nKeyField++;
                        
	                    String szInputFieldName = "";
	                    Iterator<RepoReplicationLinkage> iterMainLinkages = Linkages.iterator();
	                    while (iterMainLinkages.hasNext()) 
	                    {          
	                    	RepoReplicationLinkage mainLinkage = iterMainLinkages.next();
	                    	if (mainLinkage.m_szOutputFieldName.equals(field.m_szOutputFieldName))
	                    	{
	                    		szInputFieldName = mainLinkage.m_szInputFieldName;
	                    		break;
	                    	}
	                    }
	                    
	                    if (szInputFieldName.length() > 0)
	                    {
	                		RepoReplicationLinkage AddLinkage = new RepoReplicationLinkage();
	                    	AddLinkage.m_szInputFieldName = szInputFieldName;
	                    	AddLinkage.m_szOutputFieldName = field.m_szOutputFieldName;

		    			// As above, the sub linkages end up in reverse key order.
		    			sub.m_Linkages.add(0, AddLinkage);	    		
	                    }
                    }

                	if (sub.m_OutputTable.m_szUniqueKeyFields.length() > 0)
                	{
	                    szAddToKey += ",";
                	}
	                if (szAddToKey.length() > 0)
	                {
	                	// Correct full length fieldnames	
	                	szAddToKey = correctOutputFieldnameList(szAddToKey); 
	                }
	                sub.m_OutputTable.m_szUniqueKeyFields = szAddToKey + sub.m_OutputTable.m_szUniqueKeyFields;
                }           
    		}
		}

        // A VSE VSAM entry sets no logstream id.
        if (BindtoVsamEntry != null)
		{
    		int nKeyStartPos = -1;
    		int nKeyLength = -1;
    		boolean bESDS = false;
        	boolean bRRDS = false;
			// An unknown file type is recorded as KSDS with key position and length -1, which
			// skips key detection.
			if (BindtoVsamEntry.FileType.equals("KSDS"))
			{
				nKeyStartPos = BindtoVsamEntry.KeyPos;
				nKeyLength = BindtoVsamEntry.KeyLen;
			}
			else if (BindtoVsamEntry.FileType.equals("ESDS"))
			{
	        	bESDS = true;
			}
			else if (BindtoVsamEntry.FileType.equals("RRDS"))
			{
	        	bRRDS = true;
			}

			InputTable.m_szVSAMType = bESDS ? "E" : (bRRDS ? "R" : "K");
    		if (InputTable.m_szVSAMType.equals("K"))
    		{
    			InputTable.m_nVSAMKeyLen = nKeyLength;
    			InputTable.m_nVSAMKeyPos = nKeyStartPos;
    		}
    		
    		// Same handling of the generated XRBA/RRN key as for z/OS VSAM ESDS and RRDS clusters.
    		if (bESDS || bRRDS)
    		{
    		    // Prepare key fieldnames
    		    String szFieldName =  bESDS ? "XRBA" : "RRN";
    			
    			// Add key to InputTable.m_szUniqueKeyFields
    			if (InputTable.m_szUniqueKeyFields.length() > 0)
    			{
    			    InputTable.m_szUniqueKeyFields = szFieldName + "," + InputTable.m_szUniqueKeyFields;
    			}
    			else
    			{
    			    InputTable.m_szUniqueKeyFields = szFieldName;
    			}
    			// Add key to OutputTable.m_szUniqueKeyFields
    			if (OutputTable.m_szUniqueKeyFields.length() > 0)
    			{
    			    OutputTable.m_szUniqueKeyFields = szFieldName + "," + OutputTable.m_szUniqueKeyFields;
    			}
    			else
    			{
    			    OutputTable.m_szUniqueKeyFields = szFieldName;
    			}
                
                // Add key field to InputFields
                RepoInputField AddInField = new RepoInputField();
            	AddInField.m_szFieldName = szFieldName;
            	AddInField.m_szFieldActive = getLanguage().GetText("Yes");
            	AddInField.m_nFieldType = bESDS ? 2492 : 2496;
            	AddInField.m_nFieldLen = bESDS ? 8 : 4;
            	AddInField.m_nFieldScale = 0;

            	InputFields.add(0, AddInField);
                
                // Add key field to OutputFields
                RepoOutputField AddOutField = new RepoOutputField();
            	AddOutField.m_szOutputFieldName = szFieldName;
            	AddOutField.m_szFieldActive = getLanguage().GetText("Yes");
            	AddOutField.m_nFieldType = bESDS ? 492 : 496;
            	AddOutField.m_nFieldLen = bESDS ? 8 : 4;
            	AddOutField.m_nFieldScale = 0;

            	OutputFields.add(0, AddOutField);
            	
            	// Add key linkage
            	RepoReplicationLinkage AddLinkage = new RepoReplicationLinkage();
            	AddLinkage.m_szInputFieldName = AddInField.m_szFieldName;
            	AddLinkage.m_szOutputFieldName = AddOutField.m_szOutputFieldName;
            	
            	Linkages.add(0, AddLinkage);

            	// Adjust OutputSubTables as well
            	for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables)
    		    {
	    			if (sub.m_OutputTable.m_szUniqueKeyFields.length() > 0)
	    			{
	    				sub.m_OutputTable.m_szUniqueKeyFields = szFieldName + "," + sub.m_OutputTable.m_szUniqueKeyFields;
	    			}
	    			else
	    			{
	    				sub.m_OutputTable.m_szUniqueKeyFields = szFieldName;
	    			}
    		    
                    // Add key field to OutputFields
	    			AddOutField = new RepoOutputField();
            		AddOutField.m_szOutputFieldName = bESDS ? "XRBA" : "RRN";
	    			AddOutField.m_szFieldActive = getLanguage().GetText("Yes");
	    			AddOutField.m_nFieldType = bESDS ? 492 : 496;
	    			AddOutField.m_nFieldLen = bESDS ? 8 : 4;
	    			AddOutField.m_nFieldScale = 0;

	    			sub.m_OutputFields.add(0, AddOutField);
	    			
	            	// Add key linkage
	    			AddLinkage = new RepoReplicationLinkage();
	            	AddLinkage.m_szInputFieldName = AddInField.m_szFieldName;
	            	AddLinkage.m_szOutputFieldName = AddOutField.m_szOutputFieldName;

	    			sub.m_Linkages.add(0, AddLinkage);	    		
    		    }            	
    		}
    		else if ((nKeyStartPos != -1) && (nKeyLength != -1))
    		{
        	    int nOffset = 0;
                String szAddToKey = "";
                Iterator<RepoInputField> iterInputFields = InputFields.iterator();
                while (iterInputFields.hasNext()) 
                {          
                    RepoInputField field = iterInputFields.next();
                    
                    // Field lengths are used as given, as in the CICS FCT path.
                    if ((nKeyStartPos <= nOffset) && ((nKeyStartPos + nKeyLength) >= (nOffset + field.m_nFieldLen)))
                    {
                	if (szAddToKey.length() > 0)
                	{
                	    szAddToKey += ",";
                	}
                	szAddToKey += field.m_szFieldName; 
                	if ((field.m_nFieldType != 0) && (field.m_nFieldType % 2 == 1))
                	{
                	    // Use the even variant of the field type for key fields
                	    field.m_nFieldType--;
                	}
                    }
                    nOffset += field.m_nFieldLen;
                    if (nOffset > nKeyStartPos + nKeyLength)
                    {
                	break;
                    }
                }
            	if (InputTable.m_szUniqueKeyFields.length() > 0)
            	{
            		szAddToKey += ",";
            	}
            	InputTable.m_szUniqueKeyFields = szAddToKey + InputTable.m_szUniqueKeyFields;

                // Prepare MainTableKeys
                ArrayList<RepoOutputField> MainTableKeys = new ArrayList<RepoOutputField>();       
    		    nOffset = 0;
                szAddToKey = "";
                Iterator<RepoOutputField> iterOutputFields = OutputFields.iterator();
                while (iterOutputFields.hasNext()) 
                {          
                    RepoOutputField field = iterOutputFields.next();
                    
                    if ((nKeyStartPos <= nOffset) && ((nKeyStartPos + nKeyLength) >= (nOffset + field.m_nFieldLen)))
                    {
                	if (szAddToKey.length() > 0)
                	{
                	    szAddToKey += ",";
                	}
                	szAddToKey += field.m_szOutputFieldName;
                	if ((field.m_nFieldType != 0) && (field.m_nFieldType % 2 == 1))
                	{
                	    // Use the even variant of the field type for key fields
                	    field.m_nFieldType--;
                	}
                    MainTableKeys.add(RepoOutputField.clone(field));
                    }
                    nOffset += field.m_nFieldLen;
                    if (nOffset > nKeyStartPos + nKeyLength)
                    {
                    	break;
                    }
                }

            	if (OutputTable.m_szUniqueKeyFields.length() > 0)
            	{
                    szAddToKey += ",";
            	}
                if (szAddToKey.length() > 0)
                {
                    // Correct full length fieldnames   
                    szAddToKey = correctOutputFieldnameList(szAddToKey); 
                }
                OutputTable.m_szUniqueKeyFields = szAddToKey + OutputTable.m_szUniqueKeyFields;
                
                // Adjust OutputSubTables as well
                for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables)
                {
                    int nKeyField = 0;
                    szAddToKey = "";
                    // Copy key fields in front of sub table fields
                    Iterator<RepoOutputField> iterMainTableKeys = MainTableKeys.iterator();
                    while (iterMainTableKeys.hasNext()) 
                    {          
                	final RepoOutputField field = iterMainTableKeys.next();
                        
                	if (szAddToKey.length() > 0)
                	{
                	    szAddToKey += ",";
                	}
                	szAddToKey += field.m_szOutputFieldName;
                            
                	sub.m_OutputFields.add(nKeyField, RepoOutputField.clone(field));
                	nKeyField++;
	                        
                	String szInputFieldName = "";
        	        Iterator<RepoReplicationLinkage> iterMainLinkages = Linkages.iterator();
        	        while (iterMainLinkages.hasNext()) 
        	        {          
        	            RepoReplicationLinkage mainLinkage = iterMainLinkages.next();
        	            if (mainLinkage.m_szOutputFieldName.equals(field.m_szOutputFieldName))
        	            {
        	        	szInputFieldName = mainLinkage.m_szInputFieldName;
        	        	break;
        	            }
        	        }
        	                    
        	        if (szInputFieldName.length() > 0)
        	        {
                	    RepoReplicationLinkage AddLinkage = new RepoReplicationLinkage();
                	    AddLinkage.m_szInputFieldName = szInputFieldName;
                	    AddLinkage.m_szOutputFieldName = field.m_szOutputFieldName;

	    		    sub.m_Linkages.add(0, AddLinkage);	    		
        	        }
		    }

                    if (sub.m_OutputTable.m_szUniqueKeyFields.length() > 0)
	    	    {
		        szAddToKey += ",";
	    	    }
	            if (szAddToKey.length() > 0)
	            {
	            	// Correct full length fieldnames	
	            	szAddToKey = correctOutputFieldnameList(szAddToKey); 
	            }
	            sub.m_OutputTable.m_szUniqueKeyFields = szAddToKey + sub.m_OutputTable.m_szUniqueKeyFields;
                }
    		}
		}
        
        // VSE sequential files follow the same rules as PDS/PS files above. Sub tables receive the
        // main table's key fields, and names they already hold are skipped.
        if (BindtoSeqFileEntry != null)
        {
            // Prepare MainTableKeys
            ArrayList<RepoOutputField> MainTableKeys = new ArrayList<RepoOutputField>();       
            String[] szKeys = Table.m_szKeyList.split(",");
            Iterator<RepoOutputField> iterOutputFields = OutputFields.iterator();
            while (iterOutputFields.hasNext()) 
            {          
                RepoOutputField field = iterOutputFields.next();
                
                for (String szKey : szKeys) 
                {
                    if (szKey.equals(field.m_szOutputFieldName))
                    {
                        MainTableKeys.add(RepoOutputField.clone(field));
                    }
                }
            }

            // Adjust OutputSubTables as well
            for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables)
            {
                int nKeyField = 0;
                // Copy key fields in front of sub table fields
                Iterator<RepoOutputField> iterMainTableKeys = MainTableKeys.iterator();
                while (iterMainTableKeys.hasNext()) 
                {          
                    final RepoOutputField field = iterMainTableKeys.next();
                    
                    // Check for already existing field
                    boolean bAlreadyExisting = false;
                    Iterator<RepoOutputField> iterSubOutputFields = sub.m_OutputFields.iterator();
                    while (iterSubOutputFields.hasNext()) 
                    {          
                        RepoOutputField run = iterSubOutputFields.next();
                        if (run.m_szOutputFieldName.equals(field.m_szOutputFieldName))
                        {
                            bAlreadyExisting = true;
                            break;
                        }
                    }
                    
                    if (!bAlreadyExisting)
                    {
                        sub.m_OutputFields.add(nKeyField, RepoOutputField.clone(field));
                        nKeyField++;
                        
                        if (sub.m_OutputTable.m_szUniqueKeyFields.length() > 0)
                        {
                            sub.m_OutputTable.m_szUniqueKeyFields += ",";
                        }
                        sub.m_OutputTable.m_szUniqueKeyFields += field.m_szOutputFieldName;
                    }
                }
            }
        }
	}	

	private void fillSubTableValues(ImportTableStructure Table, RepoInputTable InputTable, RepoOutputTable OutputTable) {

		// get prefix for names of virtual sub tables
		final String szVirtTablePrefix = getImportPropertyString("OutputObject_SubtablePrefix");
		final String szLetterCase = getImportPropertyString("OutputObject_LetterCase");

		// check key definitions of virtual tables
		nextTable: for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables) {

			RepoOutputTable subOut = sub.m_OutputTable;

			// assume no. of records of virt. table is unknown
			subOut.m_szSupEmptyRowIns = "V";

			for (ImportSubTableStructure run : Table.m_ObjectStructure.m_OutputSubTables) {

				RepoOutputTable runOut = run.m_OutputTable;

				// is another table a child of this one?
				if (runOut.m_szKeyConstraintTo.equals(subOut.m_szOutputTable)) {
					// has no. of records
					subOut.m_szSupEmptyRowIns = "N";
					// A single sub table that names this one in its key constraint is enough to
					// mark it "N". The labelled continue stops the inner scan and moves on to the
					// next candidate.
					continue nextTable;
				}
			}
		}

		// This loop must run after the one above, because it rewrites m_szOutputTable and
		// m_szKeyConstraintTo with the master name and prefix. The child check above compares the
		// raw, unprefixed names.
		for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables) {

			RepoOutputTable subOut = sub.m_OutputTable;

			// create info for nested tables

			createOracleNestedTables(OutputTable, subOut, sub.m_ParentOutputTable);

			// OutputTable
			subOut.m_szGroupId = OutputTable.m_szGroupId;
			subOut.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
			// With master "CUST", prefix "V" and sub table "ADDR", this gives "CUST_VADDR".
			subOut.m_szOutputTable = OutputTable.m_szOutputTable + "_" + szVirtTablePrefix + subOut.m_szOutputTable;
			subOut.m_szValidFrom = OutputTable.m_szValidFrom;
			subOut.m_szValidUntil = OutputTable.m_szValidUntil;
			subOut.m_nDefaultCCSID = OutputTable.m_nDefaultCCSID;
			subOut.m_nDblDefaultCCSID = OutputTable.m_nDblDefaultCCSID;

			subOut.m_szUniqueKeyFields = correctOutputFieldnameList(subOut.m_szUniqueKeyFields);

			// relations to master table
			if (subOut.m_szKeyConstraintTo.length() > 0) {
				// A non-empty constraint names a sibling sub table, which gets the same
				// master_prefix naming as the tables themselves. An empty constraint links to the
				// master table directly.
				subOut.m_szKeyConstraintTo = OutputTable.m_szOutputTable + "_" + szVirtTablePrefix + subOut.m_szKeyConstraintTo;
			} else {
				subOut.m_szKeyConstraintTo = OutputTable.m_szOutputTable;
			}

			// Letter case is applied only to the key constraint, not to the table name built
			// above. The setting may be either the localized text or the single letter L or U.
			if (szLetterCase != null) {
				if ((szLetterCase.equals(currEnv.Lang.GetText("in lower case")))
						|| (szLetterCase.equals("L")))
					subOut.m_szKeyConstraintTo = subOut.m_szKeyConstraintTo.toLowerCase();
				else if ((szLetterCase.equals(currEnv.Lang.GetText("in upper case")))
						|| (szLetterCase.equals("U")))
					subOut.m_szKeyConstraintTo = subOut.m_szKeyConstraintTo.toUpperCase();
			}

			// OutputFields
			int nOutFieldSeq = 1;

			for (RepoOutputField subField : sub.m_OutputFields) {

				subField.m_szGroupId = subOut.m_szGroupId;
				subField.m_szOutputTargetName = subOut.m_szOutputTargetName;
				subField.m_szOutputTableName = subOut.m_szOutputTable;
				subField.m_szValidFrom = subOut.m_szValidFrom;
				subField.m_szValidUntil = subOut.m_szValidUntil;
				// Field sequence numbers restart at 1 for each sub table.
				subField.m_nOutputFieldSeq = nOutFieldSeq++;
				subField.m_szOutputFieldName = correctOutputFieldname(subField.m_szOutputFieldName);
			}

			// Linkages
			for (RepoReplicationLinkage subLinkage : sub.m_Linkages) {
				subLinkage.m_szGroupId = subOut.m_szGroupId;
				subLinkage.m_szInputSourceType = InputTable.m_szSourceType;
				subLinkage.m_szInputSourceName = InputTable.m_szSourceName;
				subLinkage.m_szInputValidFrom = InputTable.m_szValidFrom;
				subLinkage.m_szInputValidUntil = InputTable.m_szValidUntil;
				subLinkage.m_szOutputTargetName = subOut.m_szOutputTargetName;
				subLinkage.m_szOutputTableName = subOut.m_szOutputTable;
				subLinkage.m_szOutputValidFrom = subOut.m_szValidFrom;
				subLinkage.m_szOutputValidUntil = subOut.m_szValidUntil;
				subLinkage.m_szOutputFieldName = correctOutputFieldname(subLinkage.m_szOutputFieldName);
				// An alias source overrides the source type and name assigned just above. Validity
				// dates still come from the real input table.
				if (InputTable.m_szAliasSourceName.length() > 0) {
					subLinkage.m_szInputSourceType = InputTable.m_szAliasSourceType;
					subLinkage.m_szInputSourceName = InputTable.m_szAliasSourceName;
				}
			}
		}
	}

	private void fillFieldValues(ImportTableStructure Table, RepoInputTable InputTable,
			RepoOutputTable OutputTable, ArrayList<RepoInputField> InputFields,
			ArrayList<RepoOutputField> OutputFields, ArrayList<RepoReplicationLinkage> Linkages) {
		for (int nField=0; nField<InputFields.size(); nField++) {
			RepoInputField InputField = InputFields.get(nField);
			InputField.m_szGroupId = InputTable.m_szGroupId;
			InputField.m_szSourceType = InputTable.m_szSourceType;
			InputField.m_szSourceName = InputTable.m_szSourceName;
			InputField.m_szValidFrom = InputTable.m_szValidFrom;
			InputField.m_szValidUntil = InputTable.m_szValidUntil;
			// Sequences are 1-based and follow list order.
			InputField.m_nFieldSequence = nField + 1;
			
			if (InputTable.m_szAliasSourceName.length() > 0) {
				InputField.m_szSourceType = InputTable.m_szAliasSourceType;
				InputField.m_szSourceName = InputTable.m_szAliasSourceName;
			}
		}				
		for (int nField=0; nField<OutputFields.size(); nField++) {
			RepoOutputField OutputField = OutputFields.get(nField);
			OutputField.m_szGroupId = OutputTable.m_szGroupId;
			OutputField.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
			OutputField.m_szOutputTableName = OutputTable.m_szOutputTable;
			OutputField.m_szValidFrom = OutputTable.m_szValidFrom;
			OutputField.m_szValidUntil = OutputTable.m_szValidUntil;
			OutputField.m_szOutputFieldName = correctOutputFieldname(OutputField.m_szOutputFieldName);
			OutputField.m_nOutputFieldSeq = nField + 1;
		}
		
		for (int nLink=0; nLink<Linkages.size(); nLink++) {
			RepoReplicationLinkage Linkage = Linkages.get(nLink);
			Linkage.m_szGroupId = InputTable.m_szGroupId;
			Linkage.m_szInputSourceType = InputTable.m_szSourceType;
			Linkage.m_szInputSourceName = InputTable.m_szSourceName;
			Linkage.m_szInputValidFrom = InputTable.m_szValidFrom;
			Linkage.m_szInputValidUntil = InputTable.m_szValidUntil;
			if (InputTable.m_szAliasSourceName.length() > 0) {
				Linkage.m_szInputSourceType = InputTable.m_szAliasSourceType;
				Linkage.m_szInputSourceName = InputTable.m_szAliasSourceName;
			}
			Linkage.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
			Linkage.m_szOutputTableName = OutputTable.m_szOutputTable;
			Linkage.m_szOutputValidFrom = OutputTable.m_szValidFrom;
			Linkage.m_szOutputValidUntil = OutputTable.m_szValidUntil;
			Linkage.m_szOutputFieldName = correctOutputFieldname(Linkage.m_szOutputFieldName);
		}

		return;
	}

	/**
	 * Keeps only the comma-separated names that exactly match an input field name after trimming,
	 * and joins them with ','. The list order and any repeats are kept. For fields A and B, "A, X
	 * ,B" gives "A,B". An empty input gives "".
	 */
	public static String checkKeyFields(String szKeyForKeyless, ImportTableStructure Table) {
		// check if key fields refer to existing input fields
		final ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
		final String szKeyFields[] = szKeyForKeyless.split(",");
		szKeyForKeyless = "";

		for (String szKeyField : szKeyFields) {
			szKeyField = szKeyField.trim();
			for (RepoInputField InputField : InputFields) {
				if (szKeyField.equals(InputField.m_szFieldName)) {
					if (szKeyForKeyless.length() > 0)
						szKeyForKeyless = szKeyForKeyless + ",";
					szKeyForKeyless = szKeyForKeyless + szKeyField;
					break;
				}
			}
		}

		return szKeyForKeyless;
	}

	/**
	 * Matching is exact and case sensitive. A null or empty type returns false.
	 */
	static boolean isSQLType(String szOutputTargetType) {
		
		if ((szOutputTargetType == null) || (szOutputTargetType.length() == 0))
			return false;

		if (szOutputTargetType.equals("DB2")) return true;
		if (szOutputTargetType.equals("DRDA")) return true;
		if (szOutputTargetType.equals("MSSQL")) return true;
		if (szOutputTargetType.equals("ODBC")) return true;
		if (szOutputTargetType.equals("ORACLE")) return true;
		if (szOutputTargetType.equals("INFORMIX")) return true;
		if (szOutputTargetType.equals("MONGODB")) return true;
		if (szOutputTargetType.equals("POSTGRESQL")) return true;
		if (szOutputTargetType.equals("TERADATA")) return true;
		if (szOutputTargetType.equals("MYSQL")) return true;
		if (szOutputTargetType.equals("MARIADB")) return true;
		if (szOutputTargetType.equals("IDMSSQL")) return true;
		if (szOutputTargetType.equals("BIGDATA")) return true;
		if (szOutputTargetType.equals("EXASOL")) return true;

		return false;
	}

	static boolean IsCharacterField(int nType) {

		boolean bReturn = false;
		// Odd and even codes are treated alike by dropping the low bit, so 449 is tested as 448.
		nType = nType - (nType % 2);
		if ((nType == 448) || (nType == 452) || (nType == 456) || (nType == 460) || (nType == 464)
				|| (nType == 468) || (nType == 472)) {
			bReturn = true;
		}

		return bReturn;
	}

	/* return if field is single byte character */
	static boolean IsSBCharacterField(int nType) {

		boolean bReturn = false;
		nType = nType - (nType % 2);
		if ((nType == 448) || (nType == 452) || (nType == 456)) {
			bReturn = true;
		}

		return bReturn;
	}

	/**
	 * BIGDATA always qualifies. AZURE, AWS and GCP qualify only when the connection string
	 * contains the listed marker anywhere in it.
	 */
	static boolean isBigDataType(String szOutputTargetType, String szOutputTargetCS) {

		if ((szOutputTargetType == null) || (szOutputTargetType.length() == 0))
			return false;

		if (szOutputTargetType.equals("BIGDATA"))
			return true;

		if ((szOutputTargetCS == null) || (szOutputTargetCS.length() <= 0))
			return false;

		if (szOutputTargetType.equals("AZURE")) {
			int nIndex1 = szOutputTargetCS.indexOf("MSA=AzureE");
			int nIndex2 = szOutputTargetCS.indexOf("MSA=AzureR");
			if ((nIndex1 != -1) || (nIndex2 != -1))
				return true;
		} else if (szOutputTargetType.equals("AWS")) {
			int nIndex1 = szOutputTargetCS.indexOf("AWS=AWSS3");
			int nIndex2 = szOutputTargetCS.indexOf("AWS=Kinesis");
			if ((nIndex1 != -1) || (nIndex2 != -1))
				return true;
		} else if (szOutputTargetType.equals("GCP")) {
			int nIndex1 = szOutputTargetCS.indexOf("GCP=B");
			if ((nIndex1 != -1))
				return true;
		}

		return false;
	}

	void ResizeAndTypeChange(RepoOutputField field) {

		if (IsCharacterField(field.m_nFieldType) == false)
			return;

		// A missing or non-numeric factor makes parseDouble throw. The exception is swallowed, so
		// the factor stays 1.0 and no resize happens.
		final String szIncreasefactor = m_ImportProps.getProperty("OutputObject_Increasefactor");
		double dbOutputObjectCharFactor = 1.0;
		try {
			dbOutputObjectCharFactor = Double.parseDouble(szIncreasefactor);
		} catch (Exception e) {
		}
		int nType = field.m_nFieldType - (field.m_nFieldType % 2);

		/* resize single byte field */
		if ((IsSBCharacterField(field.m_nFieldType)) && (dbOutputObjectCharFactor != 1.0)) {
			// Rounds up. Length 7 with factor 1.5 gives 10.5, which becomes 11.
			final double dbOutputFieldLen = Math.ceil(field.m_nFieldLen * dbOutputObjectCharFactor);
			field.m_nFieldLen = (int) dbOutputFieldLen;
		}

		/* if the output type is DB2 then it is limited to 32672 byte characters */
		final String szTargetType = m_ImportProps.getProperty("OutputTargetType", "");
		// Prefix match, so any target type beginning with DB2 or DRDA is capped.
		if ((szTargetType.startsWith("DB2")) || (szTargetType.startsWith("DRDA"))) {
			final int MAX_LENGTH_CHAR = 254;
			final int MAX_LENGTH_VARCHAR = 32672;
			if ((nType == 452) || (nType == 468)) {
				if (field.m_nFieldLen > MAX_LENGTH_CHAR) {
					final String szIntelligentTypeChange = m_ImportProps.getProperty("IntelligentTypeChange");
					if ((szIntelligentTypeChange != null) && (szIntelligentTypeChange.length() > 0) && (szIntelligentTypeChange.charAt(0) == 'Y')) {
						// Subtracting 4 keeps the odd/even bit: 452 becomes 448, 453 becomes 449
						// and 468 becomes 464. Only the changed type may be longer than 254, up to
						// 32672. Without the flag, the field is cut to 254.
						field.m_nFieldType = field.m_nFieldType - 4;
						if (field.m_nFieldLen > MAX_LENGTH_VARCHAR)
							field.m_nFieldLen = MAX_LENGTH_VARCHAR;
					} else
						field.m_nFieldLen = MAX_LENGTH_CHAR;
				}
			} else if (nType == 460)
				field.m_nFieldLen = Math.min(field.m_nFieldLen, MAX_LENGTH_CHAR);
			else if ((nType == 448) || (nType == 464))
				field.m_nFieldLen = Math.min(field.m_nFieldLen, MAX_LENGTH_VARCHAR);
			else if ((nType == 456) || (nType == 472))
				field.m_nFieldLen = Math.min(field.m_nFieldLen, MAX_LENGTH_VARCHAR);
		}

		/*
		 * determine the ODBC sub type of the output target once; for SAP HANA
		 * type 452 fields are changed to type 448
		 */
		String szOutputTargetOdbcSubType = m_ImportProps.getProperty("OutputTargetOdbcSubType");

		// The subtype is resolved once and stored back in m_ImportProps, so later fields skip the
		// repository lookup. "N/A" is stored for non-ODBC targets, for unparsable connection
		// strings and when the target name does not match exactly one target, so those cases are
		// cached as well.
		if ((szOutputTargetOdbcSubType == null) || (szOutputTargetOdbcSubType.length() == 0)) {
			szOutputTargetOdbcSubType = "N/A";
			final String szOutputTargetType = m_ImportProps.getProperty("OutputTargetType");
			if (szOutputTargetType != null) {

				if (szOutputTargetType.equals("ODBC")) {
					ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(field.m_szGroupId,
							field.m_szOutputTargetName, "");
					if ((OutputTargets != null) && (OutputTargets.size() == 1)) {
						final RepoOutputTarget OutputTarget = OutputTargets.get(0);
						final String szConnectionString = OutputTarget.m_szConnectionString;
						if (szConnectionString.length() > 0) {
							int nPos = szConnectionString.indexOf("SUBTYPE=");
							if (nPos != -1) {
								// The offset 8 is the length of "SUBTYPE=". For example,
								// "DSN=x;SUBTYPE=SAPHana;UID=y" yields "SAPHana", and with no
								// trailing ';' the rest of the string is taken.
								szOutputTargetOdbcSubType = szConnectionString.substring(nPos + 8);
								nPos = szOutputTargetOdbcSubType.indexOf(";");
								if (nPos != -1)
									szOutputTargetOdbcSubType = szOutputTargetOdbcSubType.substring(0,
											nPos);
							}

						}
					}
				}
			}
			m_ImportProps.setProperty("OutputTargetOdbcSubType", szOutputTargetOdbcSubType);
		}

		if (szOutputTargetOdbcSubType.equals("SAPHana")) {
			// The type is recomputed because the DB2 block above may already have changed
			// m_nFieldType.
			nType = field.m_nFieldType - (field.m_nFieldType % 2);
			if (nType == 452)
				field.m_nFieldType = field.m_nFieldType - 4;
		}
	}

	void ChangeOracleType(RepoOutputField field) {

		final String szTargetType = m_ImportProps.getProperty("OutputTargetType", "");
		if (szTargetType.equals("ORACLE")) {
			/* types 384/388 become 392, types 385/389 become 393 */
			final int nType = field.m_nFieldType;
			// Exact codes are used here, not parity-folded ones, so the odd/even pairs are listed
			// explicitly.
			if ((nType == 384) || (nType == 388)) {
				field.m_nFieldType = 392;
				field.m_nFieldLen = 19;
			} else if ((nType == 385) || (nType == 389)) {
				field.m_nFieldType = 393;
				field.m_nFieldLen = 19;
			} else if ((nType == 392) || (nType == 393))
				field.m_nFieldLen = 26;
		}
	}

	void ChangePostgreSQLType(RepoOutputField field) {

		final String szTargetType = m_ImportProps.getProperty("OutputTargetType", "");

		if (szTargetType.equals("POSTGRESQL")) {

			final int nType = field.m_nFieldType;
			if (nType == 480) {
				field.m_nFieldType = 996;
				// A length of 4 becomes 8. Any other length becomes 16.
				if (field.m_nFieldLen == 4)
					field.m_nFieldLen = 8;
				else
					field.m_nFieldLen = 16;
			} else if (nType == 481) {
				field.m_nFieldType = 997;
				if (field.m_nFieldLen == 4)
					field.m_nFieldLen = 8;
				else
					field.m_nFieldLen = 16;
			}
		}
	}

	/**
	 * Only fields with a positive scale are changed, and the low bit is kept. For example, 497
	 * with scale 2 becomes 485 with length 11.
	 */
	static void ChangeTypeBecauseOfScale(RepoOutputField field) {

		/* now check if type change is necessary */
		if (field.m_nFieldScale > 0) {
			final int nType = field.m_nFieldType - (field.m_nFieldType % 2);
			if (nType == 492) {
				field.m_nFieldType = 484 + (field.m_nFieldType % 2);
				field.m_nFieldLen = 21;
			} else if (nType == 496) {
				field.m_nFieldType = 484 + (field.m_nFieldType % 2);
				field.m_nFieldLen = 11;
			} else if (nType == 500) {
				field.m_nFieldType = 484 + (field.m_nFieldType % 2);
				field.m_nFieldLen = 5;
			}
		}
	}

	static void ChangeToHostType(RepoOutputField field, String szTargetType) {
		// Only codes from 1 to 999 are shifted. Codes of 1000 or more, including ones already
		// shifted, are left as they are, so a second call changes nothing.
		if ((field.m_nFieldType > 0) && (field.m_nFieldType < 1000)) {
			field.m_nFieldType += 2000;
		}
	}

	static boolean isOutputFillerNeeded(Properties ImportProps) {

		boolean bOutputFillerNeeded = false;
		String szOutputTargetType = ImportProps.getProperty("OutputTargetType");
		// In target-driven mode, the type is taken from the repository entry of the named target,
		// looked up in group "DEFAULT" unless GroupId is set. It replaces OutputTargetType.
		String szOutputTargetDriven = ImportProps.getProperty("OutputTarget_Driven", "N");

		if (szOutputTargetDriven.equalsIgnoreCase("Y")) {
			final String szOutputTargetName = ImportProps.getProperty("OutputTarget");
			if ((szOutputTargetName != null) && (szOutputTargetName.length() > 0)) {
				final String szGroupId = ImportProps.getProperty("GroupId", "DEFAULT");
				szOutputTargetType = RepoOutputTarget.getTypeFromName(szGroupId, szOutputTargetName, "");
			}
		}
		if ((szOutputTargetType != null)
				&& ((szOutputTargetType.equals("ADABAS")) || (szOutputTargetType.equals("DATACOM")) || (szOutputTargetType.equals("DLI"))
						|| (szOutputTargetType.equals("VSAM")) || (szOutputTargetType.equals("IDMS"))))
			bOutputFillerNeeded = true;

		return bOutputFillerNeeded;
	}

	static void checkForOverides(Properties importProps, ImportTableStructure Table,
			RepoInputTable inputTable, RepoOutputTable outputTable) {
		checkForOverideTableName(importProps, Table, inputTable, outputTable);
		checkForOverideTimestamps(importProps, Table, inputTable, outputTable);
	}

	static void checkForOverideTableName(Properties importProps, ImportTableStructure Table,
			RepoInputTable inputTable, RepoOutputTable outputTable) {
		String szOverrideTableNameInput = importProps.getProperty("Override_TableName_Input");
		if ((szOverrideTableNameInput != null) && (szOverrideTableNameInput.length() > 0))
			inputTable.m_szSourceName = szOverrideTableNameInput;
	}

	static void checkForOverideTimestamps(Properties importProps, ImportTableStructure Table,
			RepoInputTable inputTable, RepoOutputTable outputTable) {
		String szOverrideValidfromInput = importProps.getProperty("Override_Validfrom_Input");
		// An override that fails the timestamp test is ignored, and the repository value stays.
		if ((szOverrideValidfromInput != null) && (szOverrideValidfromInput.length() > 0) && (TimeStamp.testTimestamp(szOverrideValidfromInput)))
			inputTable.m_szValidFrom = szOverrideValidfromInput;
		String szOverrideValidfromOutput = importProps.getProperty("Override_Validfrom_Output");
		if ((szOverrideValidfromOutput != null) && (szOverrideValidfromOutput.length() > 0)&& (TimeStamp.testTimestamp(szOverrideValidfromOutput)))
			outputTable.m_szValidFrom = szOverrideValidfromOutput;
	}

	static void setTableCcsId(Properties importProps, ImportTableStructure Table,
			RepoInputTable inputTable, RepoOutputTable outputTable) {
		// Each early return leaves all CCSIDs on both tables untouched.
		final String szInputSourceType = importProps.getProperty("InputSourceType");
		if ((szInputSourceType == null) || (szInputSourceType.length() == 0))
			return;
		final String szFileType = importProps.getProperty("Agent_File_Filetype");
		if (szInputSourceType.equals("FILE")) {
			if ((szFileType == null) || (szFileType.length() == 0))
				return;
		}
		final String szObjectsToCreate = importProps.getProperty("ObjectsToCreate");
		if ((szObjectsToCreate == null) || (szObjectsToCreate.length() == 0))
			return;
		if (szObjectsToCreate.contains("O")) {
			final String szOutputTargetType = importProps.getProperty("OutputTargetType");
			if ((szOutputTargetType == null) || (szOutputTargetType.length() == 0))
				return;
		}

		// The standard CCSIDs always replace the table defaults once the guards pass. Only the
		// input side can then be overridden from the structure, and only with non-zero values when
		// "I" is in ObjectsToCreate.
		final int nStandardCcsidInputSbcs = getImportPropertyInt(importProps,
				"StandardCcsid_Input_SBCS");
		final int nStandardCcsidInputDbcs = getImportPropertyInt(importProps,
				"StandardCcsid_Input_DBCS");
		final int nStandardCcsidOutputSbcs = getImportPropertyInt(importProps,
				"StandardCcsid_Output_SBCS");
		final int nStandardCcsidOutputDbcs = getImportPropertyInt(importProps,
				"StandardCcsid_Output_DBCS");
		inputTable.m_nDefaultCCSID = nStandardCcsidInputSbcs;
		inputTable.m_nDblDefaultCCSID = nStandardCcsidInputDbcs;
		outputTable.m_nDefaultCCSID = nStandardCcsidOutputSbcs;
		outputTable.m_nDblDefaultCCSID = nStandardCcsidOutputDbcs;
		// && binds tighter than ||, so the file type test applies only to FILE input. szFileType
		// cannot be null there, because an empty file type for FILE already returned above.
		if (szInputSourceType.equalsIgnoreCase("ORACLE")
				|| szInputSourceType.startsWith("DB2")
				|| szInputSourceType.equalsIgnoreCase("FILE")
						&& (szFileType.equalsIgnoreCase("Smf") || szFileType.equalsIgnoreCase("Db2Report"))) {
			if ((Table.m_nDefaultCCSID != 0) && (szObjectsToCreate.contains("I")))
				inputTable.m_nDefaultCCSID = Table.m_nDefaultCCSID;
			if ((Table.m_nDefaultDBCSCCSID != 0) && (szObjectsToCreate.contains("I")))
				inputTable.m_nDblDefaultCCSID = Table.m_nDefaultDBCSCCSID;
		}
	}

 void traceLine(String szTrace)
 {
  if (m_ImportTrace != null)
   m_ImportTrace.traceLine(szTrace);
 }

 // ////////////////////////////////////////////////////////////////////////
 /**
  * Use export to write the import result table into the target database.
  * @param IRS result of the import
  */
 public void doExport (ImportResultStruct IRS)
 {
  // With no output tables, nothing is asked or exported.
  if (IRS.m_OutputTables != null && IRS.m_OutputTables.size() > 0)
  {
   MessageBox messageBox = new MessageBox(Dashboard.getActiveShell() ,SWT.YES | SWT.NO | SWT.ICON_QUESTION); 
   
   String szMsg =  new StringBuilder(String.valueOf(currEnv.Lang.GetText("Import finished successfully.", new Object[0]))).append("\n").toString();
   // The singular or plural question depends on the table count.
   if (IRS.m_OutputTables.size() == 1)
    szMsg =  new StringBuilder(String.valueOf(szMsg)).append(currEnv.Lang.GetText("Should the output table created during the import be created in the target database?", new Object[0])).toString();
   if (IRS.m_OutputTables.size() > 1)
    szMsg =  new StringBuilder(String.valueOf(szMsg)).append(currEnv.Lang.GetText("Should the output tables created during the import be created in the target database?", new Object[0])).toString();
   
   messageBox.setText( Dashboard.ProductName ); 
   messageBox.setMessage( szMsg ); 
   if (messageBox.open() == SWT.YES)
   {
    Properties ExportProps = new Properties();
    Export export = new Export(ExportProps, false, null);
    ExportProps.setProperty("GroupId", currEnv.GroupId);
    // put rather than setProperty, because the value is the table collection and setProperty only
    // takes a String.
    ExportProps.put("OutputTables", IRS.m_OutputTables);
    // Get values for export to be able to decide what to do or how to do it.
    ExportProps.setProperty("TimestampOfValidity", TimeStamp.getNowUTC());
    ExportProps.setProperty("ColumnStoreIndex", "NO");
    // Do export to target database.
    ExportResultStruct ERS = export.doExport();
    // The export result is kept in IRS, whether the export succeeded or failed.
    IRS.m_ERS = ERS;
    if (ERS.m_nRc == 0)
    {
     ExportDialog dlgExport = ExportDialog.prepareDialog(ERS);
     dlgExport.showDialog();
    }
    else
    {  // A failed export.
     messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
     szMsg = String.format("%s:\n%s", currEnv.Lang.GetText("Export error", new Object[0]), ERS.m_szErrMsg);
     messageBox.setText( Dashboard.ProductName);
     messageBox.setMessage(szMsg);
     messageBox.open();
    }
   } // (messageBox.open() == SWT.YES)
  } // IRS.m_OutputTables != null && ..
 }

 // ////////////////////////////////////////////////////////////////////////
 int LockRepository(ImportResultStruct IRS)
 {
     //
     //  Lock the repository for the import. If it is not available,
     //  try again once a second, at most nMaxTries times.
     //

     //  here we want to make sure that nobody is making any changes to the 
     //  repository structure or data while we are on duty.
     String   szReturnCode =  "";
     int    nPityCounter =  0;
     int    nMaxTries = 60;                     


     while (true)
     {
         // The assignment inside the condition keeps the last return code, which the security
         // message after the loop reports.
         if ((szReturnCode = RepoAccess.repositoryLock("Import")).equals("00000000"))
             // RC is OK
             return   0;
         
         // Codes starting with 08 or 09 end the retries at once and give 52 with the security
         // message below.
         if (szReturnCode.startsWith("08") || szReturnCode.startsWith("09"))
             // Security problem, reported below
             break;

         // No agent is answering, so waiting would not help; return 52 at once.
         if (szReturnCode.equals("FFFFFFFF"))
         {
            IRS.m_nRc =  52;
            IRS.m_szErrMsg =
                 String.format("Error locking repository: 0x%s, 'No Agent to ask'.", 
                        szReturnCode);
             traceLine(IRS.m_szErrMsg);
            return   IRS.m_nRc;
         }

         // wait a second and try again

         // waiting with sleep i.e. without keyboard and window handling
         try
         {
             // This blocks the calling thread for the whole wait, up to about a minute, with no
             // keyboard or window handling meanwhile.
             Thread.sleep(1000);
         }
         catch (InterruptedException e)
         {
         }

         nPityCounter++;                       //  if it doesn't happen within
         // The counter is raised after each wait, so the 60th failed attempt is followed by one
         // more wait and then 53, with no 61st attempt.
         if (nPityCounter == nMaxTries)        //  a minute, it won't happen.
         {
            IRS.m_nRc =  53;
            IRS.m_szErrMsg =
               String.format("Error locking repository: 'Giving up after %d tries, please unlock the repository and import again'.", 
                  nMaxTries);
             traceLine(IRS.m_szErrMsg);
            return   IRS.m_nRc;
         }

     } // while

    String   szMsg =
         currEnv.Lang.GetText("Security problem while accessing the repository (RC=%s)", new Object[]{szReturnCode});
     // Message text for the return code.
     String szMessage =   
         Globalization.GetMessage(szReturnCode);
    
     IRS.m_nRc =  52;
     IRS.m_szErrMsg =
         String.format("%s, '%s'.", szMsg, szMessage);
     traceLine(IRS.m_szErrMsg);
    return   IRS.m_nRc;
 }

 // ////////////////////////////////////////////////////////////////////////
 int UnlockRepository(ImportResultStruct IRS)
 {
     //  when done with changing repository structure or data
     //  (create, drop, insert, update, delete)
     //  we release the repository lock again.
     
     RepoAccess.repositoryUnLock();

    // This always reports success.
    return   0;
 }
}
