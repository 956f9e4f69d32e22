package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Resolves where a reverse-replication table lives for each supported source type. It records a
 * problem for every table that cannot be found.
 */
public class ReverseReplPath {
    /**
     * Holds shared settings read by the lookups. ADABAS expects the data-source-to-password
     * mapping to be stored here beforehand.
     */
    Properties m_ReverseReplPathProps = new Properties();

	/**
	 * Problems from every lookup made through this instance are collected here and are never
	 * cleared in this class.
	 */
	ProblemSummary m_ProblemSummary = new ProblemSummary();

	//Get Table properties depending on specific datasource type
	private Properties getPropertiesDependingOnSourceType(String szDataSourceName, String szDataSourceType,
			String szSourceAgent, String szSourceCS,
			String szSchemaName, String szTableName) {

		// Builds a fresh property set for one table. Error starts as "FALSE" and becomes "TRUE"
		// only when the table listing returns null (or, for ADABAS, a non-zero return code). An
		// unknown type, or an empty agent or connect string, returns just the Error entry.
		Properties props = new Properties();
		props.setProperty("Error", "FALSE");

		boolean bFound;

		// DB2 matches any type starting with "DB2". Every other type must be an exact,
		// case-sensitive string.
		if (szDataSourceType.startsWith("DB2")) {

			if (szSourceAgent.length() > 0 && szSourceCS.length() > 0) {

				String szSourceDB = "";
				//get source database name
				String szPlatformAndDbName = ImportAgentAccess.DB2_Get_PlatformAndDbName(szSourceAgent, szSourceCS);
				if (szPlatformAndDbName.length() > 0) {
					// The first character of the returned string picks the platform and the rest
					// is the database name, so "MSAMPLE" yields type DB2/MVS and SourceDB
					// "SAMPLE". When the string is empty, SourceDB stays "" and the DataSourceType
					// entry is never written.
					szSourceDB = szPlatformAndDbName.substring(1); //strip preceding 'L','S','M', 'V' or 'I'

					//determine specific datasource type again
					if (szPlatformAndDbName.charAt(0) == 'M') {
						// Overwriting szDataSourceType here means the later host-agent check, the
						// MVS branch and the problem text all use the refined type, not the
						// caller's.
						szDataSourceType = "DB2/MVS";
					}
					else if (szPlatformAndDbName.charAt(0) == 'S' || szPlatformAndDbName.charAt(0) == 'V') {
						szDataSourceType = "DB2/VSE";
					}
					else if (szPlatformAndDbName.charAt(0) == 'I') {
						szDataSourceType = "DB2/iSeries";
					}
					else {
						szDataSourceType = "DB2/LUW";
					}

					props.setProperty("SourceDB", szSourceDB);
					props.setProperty("DataSourceType", szDataSourceType);
				}

				String szCreateTimestamp = "";

				boolean bHostAgent;
				// Only MVS and VSE are listed through the host-agent path. iSeries and LUW are
				// not.
				if (szDataSourceType.equals("DB2/MVS") || szDataSourceType.equals("DB2/VSE")) {
					bHostAgent = true;
				}
				else {
					bHostAgent = false;
				}

				ArrayList<ImportTableStructure> Tables = null;
				// The schema is upper-cased before the listing, but the table name is compared
				// exactly at the loop below. The not-found problem text also shows the upper-cased
				// schema.
				szSchemaName = szSchemaName.toUpperCase();
				Tables = ImportAgentAccess.DB2_GetList_Tables(bHostAgent, szSourceAgent, szSourceCS, szSchemaName);
				if (Tables==null) {
					props.setProperty("Error", "TRUE");
				}

				ImportTableStructure Table=null;

				if (Tables != null && Tables.size() > 0) {
					for (ImportTableStructure Run : Tables) {
						if (Run.m_szName.equals(szTableName)) {
							Table = Run;
							//more table details are needed
							ImportAgentAccess.DB2_GetList_TableStructure(szSourceAgent, szSourceCS, Table, false);
							// When both timestamps are filled, the modify timestamp wins because
							// it is checked second. The same order is used for every source type.
							if (Table.m_szCreateTimestamp!=null && Table.m_szCreateTimestamp.length()>0) {
								szCreateTimestamp = Table.m_szCreateTimestamp;
							}
							if (Table.m_szModifyTimestamp!=null && Table.m_szModifyTimestamp.length()>0) {
								szCreateTimestamp = Table.m_szModifyTimestamp;
							}
							break;
						}
					}
					// CreateTimestamp is set only when the list has entries. A null or empty list
					// goes to the not-found branch, which writes the zero timestamp.
					props.setProperty("CreateTimestamp", szCreateTimestamp);
				}

				if(Table != null) {
					if (szDataSourceType.equals("DB2/MVS")) {
						// Only for DB2/MVS, the m_nVSE_LFDTabid value moves into m_nVSE_LFDTBSpace
						// and the old field is zeroed. This changes the same object that goes into
						// TableObject.
						Table.m_nVSE_LFDTBSpace = Table.m_nVSE_LFDTabid;
						Table.m_nVSE_LFDTabid = 0;
					}

					props.put("TableObject", Table);

					// Creator and name come from the listing, not from the arguments, for example
					// "SAMPLE.APP.ORDERS".
					String szTableSourceName = String.format("%s.%s.%s", szSourceDB,
							Table.m_szCreator, Table.m_szName);
					String szHistorySourceName = szTableSourceName;

					props.setProperty("TableSourceName", szTableSourceName);
					props.setProperty("HistorySourceName", szHistorySourceName);
				}
				else
				{
					// The problem record has the form "TABLE_NOT_FOUND,type,schema,table", for
					// example "TABLE_NOT_FOUND,DB2/LUW,APP,ORDERS".
					String szProblem = String.format("TABLE_NOT_FOUND,%s,%s,%s", szDataSourceType, szSchemaName, szTableName);
					m_ProblemSummary.addProblem(szProblem);

					// With an empty platform lookup, szSourceDB is "" and the name starts with a
					// dot, for example ".APP.ORDERS".
					String szTableSourceName = String.format("%s.%s.%s", szSourceDB,
							szSchemaName, szTableName);
					String szHistorySourceName = String.format("%s.%s.%s", szSourceDB,
							szSchemaName, szTableName);
					props.setProperty("TableSourceName", szTableSourceName);
					props.setProperty("HistorySourceName", szHistorySourceName);
					props.setProperty("CreateTimestamp", "0000-00-00-00.00.00.000000");
					props.remove("TableObject"); //remove previously stored TableObject

				}
			}
		}
		else if (szDataSourceType.equals("MYSQL") || szDataSourceType.equals("MARIADB")) {
			if (szSourceAgent.length() > 0 && szSourceCS.length() > 0) {

				//get connection data from connect string
				//HOST=...;USER=<user>;PASSWORD=<password>;
				String szDBServer   = AgentCommunication.getValueParm(szSourceCS, "HOST", ";");
				String szDBUsername   = AgentCommunication.getValueParm(szSourceCS, "USER", ";");
				String szDBPassword   = AgentCommunication.getValueParm(szSourceCS, "PASSWORD", ";");
				String szCreateTimestamp = "";

				//fall back to ODBC style keywords
				if(szDBServer.length() == 0)
					szDBServer = AgentCommunication.getValueParm(szSourceCS, "SERVER", ";");
				if(szDBUsername.length() == 0)
					szDBUsername = AgentCommunication.getValueParm(szSourceCS, "UID", ";");
				if(szDBPassword.length() == 0)
					szDBPassword = AgentCommunication.getValueParm(szSourceCS, "PWD", ";");

				String szDBRegion = AgentCommunication.getValueParm(szSourceCS, "AWSREGION", ";");
				String szDBCertLoc = AgentCommunication.getValueParm(szSourceCS, "SSLCERTLOC", ";");

				ArrayList<ImportTableStructure> Tables = null;
				if (szDataSourceType.equals("MARIADB"))
					Tables = ImportAgentAccess.MariaDB_GetList_Tables(szSourceAgent, szDBServer, szDBUsername, szDBPassword, szDBRegion, szDBCertLoc, szSchemaName);
				else if (szDataSourceType.equals("MYSQL"))
					Tables = ImportAgentAccess.MySql_GetList_Tables(szSourceAgent, szDBServer, szDBUsername, szDBPassword, szDBRegion, szDBCertLoc, szSchemaName);
				if (Tables==null) {
					props.setProperty("Error", "TRUE");
				}

				/*
				 * When searching for a specific Table we must search twice,
				 * first case sensitive (for MySql!) and then case insensitive!
				 * 'WEBSALES' != 'websales'
				 */

				ImportTableStructure Table=null;

				// Everything below needs a non-empty list. A null or empty list leaves only the
				// Error entry, and no TABLE_NOT_FOUND problem is recorded for MySQL or MariaDB.
				if(Tables != null && Tables.size() > 0) {

					//try to find table address case sensitive
					for(ImportTableStructure runTable : Tables) {
						if(runTable.m_szName.equals(szTableName)) {
							Table = runTable;
							break;
						}
					}

					//If no match found, try to find table address case insensitive
					if(Table == null) {
						for(ImportTableStructure runTable : Tables) {
							if(runTable.m_szName.equalsIgnoreCase(szTableName)) {
								Table = runTable;
								break;
							}
						}
					} //if Table == null

					if(Table != null) {
						if (Table.m_szCreateTimestamp != null && Table.m_szCreateTimestamp.length() > 0) {
							szCreateTimestamp = Table.m_szCreateTimestamp;
						}
						if (Table.m_szModifyTimestamp != null && Table.m_szModifyTimestamp.length() > 0) {
							szCreateTimestamp = Table.m_szModifyTimestamp;
						}

						String szTableSourceName = "";
						String szHistorySourceName = "";
						String szDBName = "";

						if (szDataSourceType.equals("MARIADB")) {
							// TableSourceName has two parts (creator.name), while
							// HistorySourceName adds a fixed engine prefix, for example
							// "mysql.shop.orders".
							szTableSourceName = String.format("%s.%s", Table.m_szCreator, Table.m_szName);
							szHistorySourceName = String.format("mariadb.%s.%s", Table.m_szCreator, Table.m_szName);
							szDBName = "mariadb";
						}
						else if (szDataSourceType.equals("MYSQL")) {
							szTableSourceName = String.format("%s.%s", Table.m_szCreator, Table.m_szName);
							szHistorySourceName = String.format("mysql.%s.%s", Table.m_szCreator, Table.m_szName);
							szDBName = "mysql";
						}

						props.setProperty("SourceDB", szDBName);
						props.setProperty("DataSourceType", szDataSourceType);
						props.setProperty("TableSourceName", szTableSourceName);
						props.setProperty("HistorySourceName", szHistorySourceName);
						props.setProperty("CreateTimestamp", szCreateTimestamp);
						props.put("TableObject", Table);
					}
					else { //if (Table != null) {

						String szProblem = String.format("TABLE_NOT_FOUND,%s,%s,%s", szDataSourceType, szSchemaName, szTableName);
						m_ProblemSummary.addProblem(szProblem);

						String szTableSourceName = "";
						String szHistorySourceName = "";
						String szDBName = "";

						if (szDataSourceType.equals("MARIADB")) {
							szTableSourceName = String.format("%s.%s", szSchemaName, szTableName);
							szHistorySourceName = String.format("mariadb.%s.%s", szSchemaName, szTableName);
							szDBName = "mariadb";
						}
						else if (szDataSourceType.equals("MYSQL")) {
							szTableSourceName = String.format("%s.%s", szSchemaName, szTableName);
							szHistorySourceName = String.format("mysql.%s.%s", szSchemaName, szTableName);
							szDBName = "mysql";
						}

						props.setProperty("SourceDB", szDBName);
						props.setProperty("DataSourceType", szDataSourceType);
						props.setProperty("TableSourceName", szTableSourceName);
						props.setProperty("HistorySourceName", szHistorySourceName);
						props.setProperty("CreateTimestamp", "0000-00-00-00.00.00.000000");
						props.remove("TableObject"); //remove previously stored TableObject
					}
				}
			}
		}

		else if (szDataSourceType.equals("POSTGRESQL")) {
			if (szSourceAgent.length() > 0 && szSourceCS.length() > 0) {

				String szCreateTimestamp = "0000-00-00-00.00.00.000000";

				// Reverse replication setup with the postgresql connection string
				String szPostgreSqlVersion = AgentCommunication.getValueParm(szSourceCS, "VERSION", ";"); // "" -> min version
				String szPostgreSqlServer = AgentCommunication.getValueParm(szSourceCS, "HOST", ";");
				String szPostgreSqlPort = AgentCommunication.getValueParm(szSourceCS, "PORT", ";");
				String szPostgreSqlDatabase = AgentCommunication.getValueParm(szSourceCS, "DBNAME", ";");
				String szPostgreSqlUsername = AgentCommunication.getValueParm(szSourceCS, "USER", ";");
				String szPostgreSqlPassword = AgentCommunication.getValueParm(szSourceCS, "PASSWORD", ";");

				int nPostgreSqlPort =5432; //Default port for PostgreSql

                // An absent VERSION becomes "001". A missing PORT keeps 5432; otherwise the port
                // string is parsed by AgentCommunication.parseInt.
                if(szPostgreSqlVersion.length() == 0)
                    szPostgreSqlVersion = "001"; //min version

                if (szPostgreSqlPort.length() > 0)
                    nPostgreSqlPort = AgentCommunication.parseInt(szPostgreSqlPort);

				ArrayList<ImportTableStructure> Tables = null;
				Tables = ImportAgentAccess.PostgreSql_GetList_Tables(szSourceAgent, szPostgreSqlVersion, szPostgreSqlServer, nPostgreSqlPort, szPostgreSqlUsername, szPostgreSqlPassword, szPostgreSqlDatabase, szSourceCS, szSchemaName);
				if (Tables==null) {
					props.setProperty("Error", "TRUE");
				}

				bFound = false;
				if(Tables != null && Tables.size() > 0) {
					
					for(ImportTableStructure Table : Tables) {
						if(Table.m_szName.equals(szTableName)) {
							String szTableSourceName = String.format("%s.%s.%s", szPostgreSqlDatabase,
									Table.m_szCreator, Table.m_szName);
							String szHistorySourceName = String.format("%s.%s.%s", szPostgreSqlDatabase,
									Table.m_szCreator, Table.m_szName);
							bFound = true;

							String szDBName = szPostgreSqlDatabase; //Database name

							props.setProperty("SourceDB", szDBName); //Database name
							props.setProperty("DataSourceType", szDataSourceType);
							props.setProperty("TableSourceName", szTableSourceName);
							props.setProperty("HistorySourceName", szHistorySourceName);
							// On a PostgreSQL match the timestamp stays at the zero value, because
							// table timestamps are not read for this type.
							props.setProperty("CreateTimestamp", szCreateTimestamp);

							props.put("TableObject", Table);

							break; //break the for loop
						}
					}
				}
				if(!bFound) {

					String szProblem = String.format("TABLE_NOT_FOUND,%s,%s,%s", szDataSourceType, szSchemaName, szTableName);
					m_ProblemSummary.addProblem(szProblem);

					String szTableSourceName = String.format("%s.%s.%s", szPostgreSqlDatabase, szSchemaName, szTableName);
					String szHistorySourceName = String.format("%s.%s.%s", szPostgreSqlDatabase, szSchemaName, szTableName);
					props.setProperty("SourceDB", szPostgreSqlDatabase);
					props.setProperty("DataSourceType", szDataSourceType);
					props.setProperty("TableSourceName", szTableSourceName);
					props.setProperty("HistorySourceName", szHistorySourceName);
					props.setProperty("CreateTimestamp", szCreateTimestamp);
					props.remove("TableObject"); //remove previously stored TableObject

				} //end !found
			}

		} //end POSTGRESQL

		else if (szDataSourceType.equals("MSSQL")) {
			if (szSourceAgent.length() > 0 && szSourceCS.length() > 0) {

				// For MSSQL the zero timestamp stays only when the matched table has neither a
				// create nor a modify timestamp.
				String szCreateTimestamp = "0000-00-00-00.00.00.000000";

				//get connection data from connect string
				//DRIVER=...;DATABASE=...;SERVER=...;UID=<user>;PWD=<password>;Trusted_Connection=no

				//SQL Server Authentication
				String szMssqlServer   = AgentCommunication.getValueParm(szSourceCS, "SERVER", ";");
				String szMssqlDatabase   = AgentCommunication.getValueParm(szSourceCS, "DATABASE", ";");
				String szMssqlUsername   = AgentCommunication.getValueParm(szSourceCS, "UID", ";");
				String szMssqlPassword   = AgentCommunication.getValueParm(szSourceCS, "PWD", ";");

				//Windows Authentication
				String szMssqlTrustedCon  = AgentCommunication.getValueParm(szSourceCS, "Trusted_Connection", ";");
				String szMssqlDriver  = AgentCommunication.getValueParm(szSourceCS, "DRIVER", ";");


				ArrayList<ImportTableStructure> Tables = null;
				Tables = ImportAgentAccess.Mssql_GetList_Tables(szSourceAgent, szMssqlServer, szMssqlDatabase, szMssqlUsername, szMssqlPassword, szMssqlTrustedCon, szMssqlDriver, szSourceCS, szSchemaName);
				if (Tables==null) {
					props.setProperty("Error", "TRUE");
				}

				bFound = false;
				if(Tables != null && Tables.size() > 0) {
					
					for(ImportTableStructure Table : Tables) {
						if(Table.m_szName.equals(szTableName)) {
							//Get modifyTimeStamp or CreateTimeStamp for history documentation
							if (Table.m_szCreateTimestamp!=null && Table.m_szCreateTimestamp.length()>0) {
								szCreateTimestamp = Table.m_szCreateTimestamp;
							}
							if (Table.m_szModifyTimestamp!=null && Table.m_szModifyTimestamp.length()>0) {
								szCreateTimestamp = Table.m_szModifyTimestamp;
							}
							String szTableSourceName = String.format("%s.%s.%s", szMssqlDatabase,
									Table.m_szCreator, Table.m_szName);
							// The history name uses the numeric object id instead of the table
							// name, for example "SALESDB.1234". It stays the same if the table is
							// renamed but changes if the table is recreated.
							String szHistorySourceName = String.format("%s.%d", szMssqlDatabase,
									Table.m_lObId);

							bFound = true;

							props.setProperty("SourceDB", szMssqlDatabase); //Database name
							props.setProperty("DataSourceType", szDataSourceType);
							props.setProperty("TableSourceName", szTableSourceName);
							props.setProperty("HistorySourceName", szHistorySourceName);
							props.setProperty("CreateTimestamp", szCreateTimestamp);

							props.put("TableObject", Table);
							
							break; //break the for loop
						}
					}
				}
				if(!bFound) {

					String szProblem = String.format("TABLE_NOT_FOUND,%s,%s,%s", szDataSourceType, szSchemaName, szTableName);
					m_ProblemSummary.addProblem(szProblem);

					String szTableSourceName = String.format("%s.%s.%s", szMssqlDatabase, szSchemaName, szTableName);
					String szHistorySourceName = String.format("%s.%s.%s", szMssqlDatabase, szSchemaName, szTableName);
					props.setProperty("SourceDB", szMssqlDatabase);
					props.setProperty("DataSourceType", szDataSourceType);
					props.setProperty("TableSourceName", szTableSourceName);
					props.setProperty("HistorySourceName", szHistorySourceName);
					props.setProperty("CreateTimestamp", szCreateTimestamp);
					props.remove("TableObject"); //remove previously stored TableObject

				} //end !found
			}

		} //end MSSQL

		else if (szDataSourceType.equals("ORACLE")) {
			if (szSourceAgent.length() > 0 && szSourceCS.length() > 0) {

				String szCreateTimestamp = "0000-00-00-00.00.00.000000";

				// Reverse replication setup with the ORACLE connection string
				// DSN=...;UID=<user>;PWD=<password>;
				String szOraNetServiceName = AgentCommunication.getValueParm(szSourceCS, "DSN", ";");
				String szOraUsername = AgentCommunication.getValueParm(szSourceCS, "UID", ";");
				String szOraPassword = AgentCommunication.getValueParm(szSourceCS, "PWD", ";");

				ArrayList<ImportTableStructure> Tables = null;
				Tables = ImportAgentAccess.Oracle_GetList_Tables(szSourceAgent, szOraNetServiceName, szOraUsername, szOraPassword, szSchemaName);
				if (Tables==null) {
					props.setProperty("Error", "TRUE");
				}

				bFound = false;
				if(Tables != null && Tables.size() > 0) {
					
					for(ImportTableStructure Table : Tables) {
						if(Table.m_szName.equals(szTableName)) {

							//Get more information about table
							ImportAgentAccess.Oracle_GetList_TableStructure(szSourceAgent, szOraNetServiceName, szOraUsername, szOraPassword, Table);

							//Get modifyTimeStamp or CreateTimeStamp for history documentation
							if (Table.m_szCreateTimestamp!=null && Table.m_szCreateTimestamp.length()>0) {
								szCreateTimestamp = Table.m_szCreateTimestamp;
							}
							if (Table.m_szModifyTimestamp!=null && Table.m_szModifyTimestamp.length()>0) {
								szCreateTimestamp = Table.m_szModifyTimestamp;
							}
							String szTableSourceName = String.format("%s.%s.%s", Table.m_szDbName,
									Table.m_szCreator, Table.m_szName);
							// SourceDB and both names come from m_szDbName, which is filled by the
							// structure call above, not from the connect string.
							String szHistorySourceName = String.format("%s.%d",
									Table.m_szDbName, Table.m_lObId);

							bFound = true;

							props.setProperty("SourceDB", Table.m_szDbName); //Database[String]
							props.setProperty("DataSourceType", szDataSourceType);
							props.setProperty("TableSourceName", szTableSourceName);
							props.setProperty("HistorySourceName", szHistorySourceName);
							props.setProperty("CreateTimestamp", szCreateTimestamp);

							props.put("TableObject", Table);
							
							break; //break the for loop
						}
					}
				}
				if(!bFound) {

					String szProblem = String.format("TABLE_NOT_FOUND,%s,%s,%s", szDataSourceType, szSchemaName, szTableName);
					m_ProblemSummary.addProblem(szProblem);

					String szOracleDatabase = "";

					//database name follows the last '/' of the net service name, up to the next ';'
					int nPos = szOraNetServiceName.lastIndexOf("/");
					if(nPos != -1) {
						int nEnd= szOraNetServiceName.indexOf(";", nPos+1);
						if(nEnd == -1)
							//to end of string
							szOracleDatabase = szOraNetServiceName.substring(nPos+1);
						else
							szOracleDatabase = szOraNetServiceName.substring(nPos+1, nEnd);
					}

					String szTableSourceName = String.format("%s.%s.%s", szOracleDatabase,
							szSchemaName, szTableName);
					String szHistorySourceName = String.format("%s.%s.%s", szOracleDatabase,
							szSchemaName, szTableName);
					props.setProperty("SourceDB", szOracleDatabase);
					props.setProperty("DataSourceType", szDataSourceType);
					props.setProperty("TableSourceName", szTableSourceName);
					props.setProperty("HistorySourceName", szHistorySourceName);
					props.setProperty("CreateTimestamp", szCreateTimestamp);
					props.remove("TableObject"); //remove previously stored TableObject

				} //end !found
			}

		} //end ORACLE

	else if (szDataSourceType.equals("INFORMIX")) {
			if (szSourceAgent.length() > 0 && szSourceCS.length() > 0) {

				String szCreateTimestamp = "0000-00-00-00.00.00.000000";

				// Reverse replication setup with the Informix connection string
				String szDatabase = AgentCommunication.getValueParm(szSourceCS, "DATABASE", ";");

				ArrayList<ImportTableStructure> Tables = null;
				Tables = ImportAgentAccess.Informix_GetList_Tables(szSourceAgent, szSourceCS);
				if (Tables==null) {
					props.setProperty("Error", "TRUE");
				}

				bFound = false;
				if(Tables != null && Tables.size() > 0) {
					
					for(ImportTableStructure Table : Tables) {
						// Informix matches both schema and table case-insensitively, but the names
						// below are built from the caller's spelling, not the stored one.
						if(Table.m_szCreator.equalsIgnoreCase(szSchemaName) &&
						   Table.m_szName.equalsIgnoreCase(szTableName) ) {

								//Get modifyTimeStamp or CreateTimeStamp for history documentation
								if (Table.m_szCreateTimestamp!=null && Table.m_szCreateTimestamp.length()>0) {
									szCreateTimestamp = Table.m_szCreateTimestamp;
								}
								if (Table.m_szModifyTimestamp!=null && Table.m_szModifyTimestamp.length()>0) {
									szCreateTimestamp = Table.m_szModifyTimestamp;
								}

								String szTableSourceName = String.format("%s.%s.%s", szDatabase,
										szSchemaName, szTableName);
								String szHistorySourceName = String.format("%s.%d", szDatabase,
										Table.m_lObId);

								bFound = true;

								props.setProperty("SourceDB", szDatabase); //Database[String]
								props.setProperty("DataSourceType", szDataSourceType);
								props.setProperty("TableSourceName", szTableSourceName);
								props.setProperty("HistorySourceName", szHistorySourceName);
								props.setProperty("CreateTimestamp", szCreateTimestamp);

								props.put("TableObject", Table);
								
								break; //break the for loop
						}
					}
				}
				if(!bFound) {

					String szProblem = String.format("TABLE_NOT_FOUND,%s,%s,%s", szDataSourceType, szSchemaName, szTableName);
					m_ProblemSummary.addProblem(szProblem);

					String szTableSourceName = String.format("%s.%s.%s", szDatabase, szSchemaName, szTableName);
					String szHistorySourceName = String.format("%s.%s.%s", szDatabase, szSchemaName, szTableName);
					props.setProperty("SourceDB", szDatabase);
					props.setProperty("DataSourceType", szDataSourceType);
					props.setProperty("TableSourceName", szTableSourceName);
					props.setProperty("HistorySourceName", szHistorySourceName);
					props.setProperty("CreateTimestamp", szCreateTimestamp);
					props.remove("TableObject"); //remove previously stored TableObject

				} //end !found
			}

	}//end INFORMIX


		else if (szDataSourceType.equals("EXASOL")) {
			if (szSourceAgent.length() > 0 && szSourceCS.length() > 0) {

				String szCreateTimestamp = "0000-00-00-00.00.00.000000";

				// The database name comes from the agent, not from the connect string, and is used
				// in both the found and the not-found names.
				String szDatabase = ImportAgentAccess.Exasol_Get_Databasename(szSourceAgent, szSourceCS);

				ArrayList<ImportTableStructure> Tables = null;
				Tables = ImportAgentAccess.Exasol_GetList_Tables(szSourceAgent, szSourceCS, szSchemaName);
				if (Tables==null) {
					props.setProperty("Error", "TRUE");
				}

				bFound = false;
				if(Tables != null && Tables.size() > 0) {
					
					for(ImportTableStructure Table : Tables) {
						if(Table.m_szName.equalsIgnoreCase(szTableName)) {

							String szTableSourceName = String.format("%s.%s.%s", szDatabase,
									szSchemaName, szTableName);
							// Exasol and Teradata always leave HistorySourceName empty and keep
							// the zero timestamp, whether or not the table is found.
							String szHistorySourceName = "";

							bFound = true;

							props.setProperty("SourceDB", szDatabase); //Database[String]
							props.setProperty("DataSourceType", szDataSourceType);
							props.setProperty("TableSourceName", szTableSourceName);
							props.setProperty("HistorySourceName", szHistorySourceName);
							props.setProperty("CreateTimestamp", szCreateTimestamp);

							props.put("TableObject", Table);
							
							break; //break the for loop
						}
					}
				}
				if(!bFound) {

					String szProblem = String.format("TABLE_NOT_FOUND,%s,%s,%s", szDataSourceType, szSchemaName, szTableName);
					m_ProblemSummary.addProblem(szProblem);

					String szTableSourceName = String.format("%s.%s.%s", szDatabase, szSchemaName, szTableName);
					String szHistorySourceName = "";
					props.setProperty("SourceDB", szDatabase);
					props.setProperty("DataSourceType", szDataSourceType);
					props.setProperty("TableSourceName", szTableSourceName);
					props.setProperty("HistorySourceName", szHistorySourceName);
					props.setProperty("CreateTimestamp", szCreateTimestamp);
					props.remove("TableObject"); //remove previously stored TableObject

				} //end !found
			}

		} //end EXASOL


		else if (szDataSourceType.equals("TERADATA")) {
			if (szSourceAgent.length() > 0 && szSourceCS.length() > 0) {

				String szCreateTimestamp = "0000-00-00-00.00.00.000000";

				//connect string: HOST=...;USER=<user>;PASSWORD=<password>;

				String szDatabase = ""; //Teradata has no database name typically
				String szTeradataServer   = AgentCommunication.getValueParm(szSourceCS, "HOST", ";");
				String szTeradataUsername   = AgentCommunication.getValueParm(szSourceCS, "USER", ";");
				String szTeradataPassword   = AgentCommunication.getValueParm(szSourceCS, "PASSWORD", ";");

				ArrayList<ImportTableStructure> Tables = null;

				Tables = ImportAgentAccess.Teradata_GetList_Tables(szSourceAgent, szTeradataServer, szTeradataUsername, szTeradataPassword, szSchemaName);
				if (Tables==null) {
					props.setProperty("Error", "TRUE");
				}

				bFound = false;
				if(Tables != null && Tables.size() > 0) {
					
					for(ImportTableStructure Table : Tables) {
						if(Table.m_szName.equalsIgnoreCase(szTableName)) {

							// Teradata names have no database part, for example "SALES.ORDERS",
							// and SourceDB is always "".
							String szTableSourceName = String.format("%s.%s", szSchemaName, szTableName);
							String szHistorySourceName = "";

							bFound = true;

							props.setProperty("SourceDB", szDatabase); //Database[String]
							props.setProperty("DataSourceType", szDataSourceType);
							props.setProperty("TableSourceName", szTableSourceName);
							props.setProperty("HistorySourceName", szHistorySourceName);
							props.setProperty("CreateTimestamp", szCreateTimestamp);

							props.put("TableObject", Table);
							
							break; //break the for loop
						}
					}
				}
				if(!bFound) {

					String szProblem = String.format("TABLE_NOT_FOUND,%s,%s,%s", szDataSourceType, szSchemaName, szTableName);
					m_ProblemSummary.addProblem(szProblem);

					String szTableSourceName = String.format("%s.%s", szSchemaName, szTableName);
					String szHistorySourceName = "";
					props.setProperty("SourceDB", szDatabase);
					props.setProperty("DataSourceType", szDataSourceType);
					props.setProperty("TableSourceName", szTableSourceName);
					props.setProperty("HistorySourceName", szHistorySourceName);
					props.setProperty("CreateTimestamp", szCreateTimestamp);
					props.remove("TableObject"); //remove previously stored TableObject

				} //end !found
			}

		} //end TERADATA


		else if (szDataSourceType.equals("ADABAS")) {
			if (szSourceAgent.length() > 0 && szSourceCS.length() > 0) {

				//get Password
				//Find password in ArrayList
				String szAdabasSVC = AgentCommunication.getValueParm(szSourceCS, "SVC", ";");
				String szAdabasPassword = "";

				@SuppressWarnings("unchecked")
				ArrayList<String[]> listDatasourcesToPassword = (ArrayList<String[]>) m_ReverseReplPathProps.get("MappingAdabasDataSourceToPassword");
				for(String[] szDataSourceToPassword : listDatasourcesToPassword) {
					// The first pair whose name matches wins. An empty stored password is passed
					// on as "" without decoding.
					if(szDataSourceToPassword[0].equals(szDataSourceName)) {
						szAdabasPassword = szDataSourceToPassword[1];
						if(szAdabasPassword.length() > 0)
							szAdabasPassword = AgentCommunication.decPwd(szAdabasPassword);
						break;
					}
				}

				//get LF information
				ArrayList<AdabasField> listAdabasFields = new ArrayList<AdabasField>();

				int nRc = ImportAgentAccess.Adabas_GetList_TableStructure(szSourceAgent, szAdabasSVC, "0", "0", "", szSchemaName, szTableName, "", szAdabasPassword, listAdabasFields);
				// Error reflects only the return code. Found depends only on whether fields came
				// back, so both flags can be set at the same time.
				if (nRc!=0) {
					props.setProperty("Error", "TRUE");
				}

				bFound = false;
				String szLFInfo = "";
				// AdabasLF is written only when fields were returned, and only fields passing
				// isField() add a line. If none pass, the entry is an empty string but still
				// counts as found.
				if (listAdabasFields!=null && listAdabasFields.size()>0) {
					bFound = true;
					for (AdabasField field : listAdabasFields) {
						if (field.isField() ) {
							// One line per real field, for example not deleted, level 1, name
							// "AA", length 8, format "A", flags 5 and 0 gives "F,1,AA,
							// 8,A,005,000". Deleted fields start with 'D'.
							String szLine = String.format("%c,%d,%s,%2d,%s,%03d,%03d\n",
									field.m_bDeleted?'D':'F',
									field.m_nLevel,field.m_szAdabasName,
									field.m_nAdabasLength, field.m_szAdabasFormat,
									field.m_nFlags, field.m_nFlags2);
							szLFInfo+=szLine;
						}
					}
					props.setProperty("AdabasLF", szLFInfo);
				}

				if (!bFound) {
					String szProblem = String.format("ADABAS_LF_NOT_FOUND,%s,%s,%s", szDataSourceType, szSchemaName, szTableName);
					m_ProblemSummary.addProblem(szProblem);
				}
			}

		} //end ADABAS


		return props;
	}

}
