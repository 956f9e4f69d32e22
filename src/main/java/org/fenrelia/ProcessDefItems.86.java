package org.fenrelia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Resolves which repository input tables a process definition reads, from its Input_Type and
 * Input_Source_Type properties.
 */
public class ProcessDefItems {
	private AgentItems agentItem = new AgentItems();
	/**
	 * The environment is taken once, when this object is built.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Never returns null. Missing properties read as "", and unknown type combinations give an
	 * empty list.
	 */
	public ArrayList<RepoInputTable> getProcessInputTables(RepoProcessDef processDef) {
		// get all input repo tables directly used by this process
		String Input_Type = processDef.m_Properties.getProperty("Input_Type", "");
		String Input_Source_Type = processDef.m_Properties.getProperty("Input_Source_Type", "");
		String dataSource = processDef.m_Properties.getProperty("Input_Source_Name", "");
		switch (Input_Type) {
		case "CDC_LOG": {
			switch (Input_Source_Type) {
			case "DB2/MVS":
			case "DATACOM":
			case "ORACLE":
			case "DLI":
			case "IDMS":
			case "VSAM":
			case "ADABAS": {
				// we always have input tables
				ArrayList<RepoInputTable> InputTables = new ArrayList<>();
				ArrayList<RepoInputTable> allInputTables = RepoInputTable.get(processDef.m_szGroupId, Input_Source_Type,
						"", TimeStamp.getNowUTC());
				if (allInputTables != null && allInputTables.size() > 0) {
					for (RepoInputTable inputTable : allInputTables) {
						// Only entries without an alias source type are returned, so alias entries
						// are never listed as inputs.
						if (inputTable.m_szAliasSourceType.isEmpty())
							InputTables.add(inputTable);
					}
				}

				return InputTables;
			}
			default:
				return new ArrayList<>();
			}
		}
		case "CDC_NRT": {
			switch (Input_Source_Type) {
			case "IDMS": {
				// we always have input tables
				ArrayList<RepoInputTable> InputTables = new ArrayList<>();
				ArrayList<RepoInputTable> allInputTables = RepoInputTable.get(processDef.m_szGroupId, Input_Source_Type,
						"", TimeStamp.getNowUTC());
				if (allInputTables != null && allInputTables.size() > 0) {
					for (RepoInputTable inputTable : allInputTables) {
						if (inputTable.m_szAliasSourceType.isEmpty())
							InputTables.add(inputTable);
					}
				}

				return InputTables;
			}
	        case "DATACOM": {
	            // we always have input tables
	            ArrayList<RepoInputTable> InputTables =  new ArrayList<>();
	            ArrayList<RepoInputTable> allInputTables = RepoInputTable.get(processDef.m_szGroupId, Input_Source_Type, "",
	                    TimeStamp.getNowUTC());
	            if (allInputTables != null && allInputTables.size() > 0) {
	                for (RepoInputTable inputTable : allInputTables) {
	                    if (inputTable.m_szAliasSourceType.isEmpty())
	                        InputTables.add(inputTable);
	                }
	            }

	            return InputTables;
	        }
	        case "ORACLE":
	        case "BIGDATA":
	        case "DLI":
			case "MARIADB":
			case "MYSQL":
			case "INFORMIX":
			case "MONGODB":
			case "MSSQL":
			case "POSTGRESQL":
			case "ADABAS": {
				// we always have input tables
				ArrayList<RepoInputTable> InputTables = new ArrayList<>();
				ArrayList<RepoInputTable> allInputTables = RepoInputTable.get(processDef.m_szGroupId, Input_Source_Type,
						"", TimeStamp.getNowUTC());
				if (allInputTables != null && allInputTables.size() > 0) {
					for (RepoInputTable inputTable : allInputTables) {
						if (inputTable.m_szAliasSourceType.isEmpty())
							InputTables.add(inputTable);
					}
				}

				return InputTables;
			}
			case "IDMS_SQL": {
				// we always have input tables
				ArrayList<RepoInputTable> InputTables = new ArrayList<>();
				String tableSelection = processDef.m_Properties.getProperty("IDMS_AREA_RECID", "");
				// separate the entries by ";"
				tableSelection = tableSelection.replace("),", ");");

				// SEC(TABLE(05,05),TABLE(012,002));MFP(AREA(06))

				List<String> selLines = new LinkedList<>(Arrays.asList(tableSelection.split(Pattern.quote(")"))));
				List<String> testList = new LinkedList<>();
				String line;
				Iterator<String> Iter0 = selLines.iterator();
				while (Iter0.hasNext()) {
					line = Iter0.next();
					if (line.startsWith(";")) {
						line = line.substring(1);
					}
					List<String> selTables = new LinkedList<>(Arrays.asList(line.split(Pattern.quote("("))));
					// Items with no "(" hold no creator and table list and are skipped, which
					// covers the empty items the split leaves between consecutive ")".
					if (selTables.size() < 2)
						continue;
					String Creator = selTables.get(0);
					selTables = new LinkedList<>(Arrays.asList(selTables.get(1).split(Pattern.quote(","))));
					for (int i = 0; i < selTables.size(); ++i) {
						testList.add(Creator + "." + selTables.get(i));
					}
				}

				// load sql table history with all actual input SQL-tables
				// and keep only the selected ones
				ArrayList<RepoInputTableSQLHist> InputTableSqlHists = RepoInputTableSQLHist.get(currEnv.GroupId, "IDMSSQL", "",
						"", "");
				ArrayList<RepoInputTable> RepoInputTables = RepoInputTable.get(currEnv.GroupId, "IDMSSQL", "",
						TimeStamp.getNowUTC());
				// Both lists must be non-empty, otherwise the result is empty.
				if (InputTableSqlHists != null && InputTableSqlHists.size() > 0 
						&& RepoInputTables != null && RepoInputTables.size() > 0) {
					for (RepoInputTable InputTable : RepoInputTables) {
						String SourceName = InputTable.m_szSourceName;
						String[] parts = SourceName.split(Pattern.quote("."));
						// only the first matching history entry is checked
						for (RepoInputTableSQLHist InputTableSqlHist : InputTableSqlHists) {
							if (InputTableSqlHist.m_szTCreator.equals(parts[0])
									&& InputTableSqlHist.m_szTName.equals(parts[1])
									&& InputTableSqlHist.m_szValidFrom.equals(InputTable.m_szValidFrom)) {
								if (testList.contains(InputTableSqlHist.m_szSourceName))
									InputTables.add(InputTable);
								break;
							}
						}
					}
				}

				return InputTables;
			}
			case "VSAM_LOGSTREAM":
			case "CDC_LOGSTREAM":
			case "CICS_LOGSTREAM":{
				// we always have input tables
				ArrayList<RepoInputTable> InputTables = new ArrayList<>();
				// All three logstream types look up tables stored under "VSAM", not under their
				// own type.
				ArrayList<RepoInputTable> allInputTables = RepoInputTable.get(processDef.m_szGroupId, "VSAM",
						"", TimeStamp.getNowUTC());
				if (allInputTables != null && allInputTables.size() > 0) {
					for (RepoInputTable inputTable : allInputTables) {
						if (inputTable.m_szAliasSourceType.isEmpty())
							InputTables.add(inputTable);
					}
				}

				return InputTables;
			}
			case "VSAM": {
				// we always have input tables
				ArrayList<RepoInputTable> InputTables =  new ArrayList<>();
				ArrayList<RepoInputTable> allInputTables = RepoInputTable.get(processDef.m_szGroupId, Input_Source_Type, "",
						TimeStamp.getNowUTC());
				if (allInputTables != null && allInputTables.size() > 0) {
					for (RepoInputTable inputTable : allInputTables) {
						if (inputTable.m_szAliasSourceType.isEmpty())
							InputTables.add(inputTable);
					}
				}

				return InputTables;
			}
			case "DB2/LUW":
			case "DB2/MVS":
			case "DB2/VSE":
			case "DB2/iSeries":
			case "DB2":
				DataSourceItems dataSources = new DataSourceItems();
				String connectionString = dataSources.getConnectionStringOf("DB2", dataSource);
				String AgentName = dataSources.getAgentOf("DB2", dataSource);
				String Platform = agentItem.getPlatformOfAgent(AgentName);

				String ServerClass = AgentCommunication.getValueParm(connectionString, "SERVERCLASS", ";");
				String currTableType;
				// An explicit SERVERCLASS letter wins. Otherwise the agent's platform decides, and
				// anything that is not z/OS or z/VSE counts as DB2/LUW.
				if (ServerClass.equals("L"))
					currTableType = "DB2/LUW";
				else if (ServerClass.equals("V"))
					currTableType = "DB2/VSE";
				else if (ServerClass.equals("M"))
					currTableType = "DB2/MVS";
				else if (ServerClass.equals("I"))
					currTableType = "DB2/iSeries";
				else
					if (Platform.equals("z/OS"))
						currTableType = "DB2/MVS";
					else if (Platform.equals("z/VSE"))
						currTableType = "DB2/VSE";
					else
						currTableType = "DB2/LUW";
				ArrayList<RepoInputTable> InputTables = new ArrayList<>();
				ArrayList<RepoInputTable> allInputTables = RepoInputTable.get(processDef.m_szGroupId,
						currTableType, "", TimeStamp.getNowUTC());
				if (allInputTables != null && allInputTables.size() > 0) {
					for (RepoInputTable inputTable : allInputTables) {
						if (inputTable.m_szAliasSourceType.isEmpty())
							InputTables.add(inputTable);
					}
				}

				return InputTables;
			default:
				return new ArrayList<>();
			}
		}
		case "BATCH_COMPARE":
		case "BULK_TRANSFER": {
			if (Input_Source_Type.equals("ADABAS")) {
				String Input_Source_Name = processDef.m_Properties.getProperty("Input_Source_Name", "");
				DataSourceItems dataSources2 = new DataSourceItems();
				String connectionString2 = dataSources2.getConnectionStringOf("ADABAS", Input_Source_Name);
				int DBNR;
				// The database number comes from the DBNR parameter of the data source's
				// connection string, not from the process properties.
				DBNR = AgentCommunication.parseInt(AgentCommunication.getValueParm(connectionString2, "DBNR", ";"));

				String FINRs = processDef.m_Properties.getProperty("ADABAS_FINR", "");
				String[] parts = FINRs.split(Pattern.quote(","));

				ArrayList<RepoInputTable> usedInputTables = new ArrayList<>();
				for (String part : parts) {
					// Example: DBNR 12 and FINR 7 give the key "00012.00007". Only the first table
					// found per FINR is used, and FINRs with no table are skipped.
					String tableKey = String.format("%05d.%05d",
							DBNR,
							AgentCommunication.parseInt(part));
					ArrayList<RepoInputTable> InputTables = RepoInputTable.get(processDef.m_szGroupId, "ADABAS", tableKey,
							TimeStamp.getNowUTC());
					if (InputTables != null && InputTables.size() > 0)
						usedInputTables.add(InputTables.get(0));
				}

				return usedInputTables;
			} else if (Input_Source_Type.equals("ADABAS_UNLOAD")) {
				int DBNR;
				int FINR;
				DBNR = AgentCommunication.parseInt(processDef.m_Properties.getProperty("ADABAS_DBNR", ""));
				FINR = AgentCommunication.parseInt(processDef.m_Properties.getProperty("ADABAS_FINR", ""));
				String tableKey;
				tableKey = String.format("%05d.%05d",
						DBNR,
						FINR);
				ArrayList<RepoInputTable> InputTables = RepoInputTable.get(processDef.m_szGroupId, "ADABAS", tableKey,
						TimeStamp.getNowUTC());

				// A null lookup result is turned into an empty list, so callers never get null.
				if (InputTables != null)
					return InputTables;
				else
					return new ArrayList<>();
			} else if (Input_Source_Type.equals("VSAM")) {
				// existing file
				int i = 0;

				ArrayList<RepoInputTable> usedInputTables = new ArrayList<>();
				for (;;) {
					// Keys are read as Input_Source_Name, Input_Source_Name.1, .2, and so on. The
					// first missing or empty key ends the loop, so an entry after a gap is never
					// read.
					String key = "Input_Source_Name" + ((i > 0) ? "." + i : "");
					String Input_Source_Name = processDef.m_Properties.getProperty(key, "");
					if (Input_Source_Name.isEmpty())
						break;
					ArrayList<RepoInputTable> InputTables = RepoInputTable.get(processDef.m_szGroupId, "VSAM",
							Input_Source_Name, TimeStamp.getNowUTC());
					if (InputTables != null && InputTables.size() > 0)
						usedInputTables.add(InputTables.get(0));
					i++;
				}

				return usedInputTables;
			} else if (Input_Source_Type.equals("FILE")) {
				// existing file
				int i = 0;
				String AgentName = processDef.m_Properties.getProperty("Process_Input_On", "");
				String Platform = agentItem.getPlatformOfAgent(AgentName);
				char separator;
				// Any platform name containing "WIN" uses backslash paths.
				if (Platform.contains("WIN"))
					separator = '\\';
				else
					separator = '/';

				ArrayList<RepoInputTable> usedInputTables = new ArrayList<>();
				for (;;) {
					String key = "Input_Source_Name" + ((i > 0) ? "." + i : "");
					String Input_Source_Name = processDef.m_Properties.getProperty(key, "");
					if (Input_Source_Name.isEmpty())
						break;
					// Off z platforms only the file name after the last separator is looked up,
					// e.g. "/data/in/cust.dat" becomes "cust.dat". On z platforms the full name is
					// used.
					if (!Platform.startsWith("z")) {
						int pos = Input_Source_Name.lastIndexOf(separator);
						if (pos != -1)
							Input_Source_Name = Input_Source_Name.substring(pos + 1);
					}
					ArrayList<RepoInputTable> InputTables = RepoInputTable.get(processDef.m_szGroupId, "FILE",
							Input_Source_Name,
							TimeStamp.getNowUTC());
					if (InputTables != null && InputTables.size() > 0)
						usedInputTables.add(InputTables.get(0));
					i++;
				}
				return usedInputTables;
			} else if (Input_Source_Type.equals("DATACOM")) {
				// DATACOM
				int i = 0;

				ArrayList<RepoInputTable> usedInputTables = new ArrayList<>();
				for (;;) {
					String key = "Input_Source_Name" + ((i > 0) ? "." + i : "");
					String Input_Source_Name = processDef.m_Properties.getProperty(key, "");
					if (Input_Source_Name.isEmpty())
						break;

					int DBID = AgentCommunication.parseInt(AgentCommunication.getValueParm(Input_Source_Name, "DBID", ";"));
					String TABLE = AgentCommunication.getValueParm(Input_Source_Name, "TABLE", ";");

					String tableName;
					tableName = TABLE;
					// Example: DBID 5 and TABLE "ACCT" give "00005.ACCT". An empty TABLE is looked
					// up as an empty name without the DBID.
					if (!tableName.isEmpty())
						tableName = String.format("%05d.%s", DBID, TABLE);

					ArrayList<RepoInputTable> InputTables = RepoInputTable.get(processDef.m_szGroupId, "DATACOM", tableName,
							TimeStamp.getNowUTC());
					if (InputTables != null && InputTables.size() > 0)
						usedInputTables.add(InputTables.get(0));
					i++;
				}
				return usedInputTables;
			} else if (Input_Source_Type.equals("DCD_EXTRACT")) {
				String DBidTable = processDef.m_Properties.getProperty("DATACOM_Selection", "");
				
				// normalize
				DBidTable = DBidTable.replace(",+", ".");
				
				ArrayList<RepoInputTable> InputTables = RepoInputTable.get(processDef.m_szGroupId, "DATACOM", DBidTable,
						TimeStamp.getNowUTC());
				
				if (InputTables != null)
					return InputTables;
				else
					return new ArrayList<>();
			} else if (Input_Source_Type.equals("IDMS")) {
				// IDMS
				int i = 0;

				ArrayList<RepoInputTable> usedInputTables = new ArrayList<>();
				for (;;) {
					String key = "Input_Source_Name" + ((i > 0) ? "." + i : "");
					String Input_Source_Name = processDef.m_Properties.getProperty(key, "");
					if (Input_Source_Name.isEmpty())
						break;

					// AREA=AREA;FILE=FILE;RECORD=ACCT;SEGMENT=REC-02    
					String Area = AgentCommunication.getValueParm(Input_Source_Name, "AREA", ";");
					String Record = AgentCommunication.getValueParm(Input_Source_Name, "RECORD", ";");
					String IDMSRecord;
					IDMSRecord = Area + "." + Record;
					String Segment = AgentCommunication.getValueParm(Input_Source_Name, "SEGMENT", ";");
					// Example: AREA=A, RECORD=R and SEGMENT=S give "S.A.R". Without a segment the
					// key is "A.R".
					if (!Segment.isEmpty())
						IDMSRecord = Segment + "." + IDMSRecord;

					ArrayList<RepoInputTable> InputTables = RepoInputTable.get(processDef.m_szGroupId, "IDMS", IDMSRecord,
							TimeStamp.getNowUTC());
					if (InputTables != null && InputTables.size() > 0)
						usedInputTables.add(InputTables.get(0));
					i++;
				}
				return usedInputTables;
			} else {
				// store the select tables in testList to filter the input tables
				String currTableType = "";
				String dbname = "";
				// These are indices into the dotted source name. The defaults 0 and 1 match the
				// two-part form used when no database name is set.
				int iCreatorName = 0;
				int iTableName = 1;
				switch (Input_Source_Type) {
				case "TERADATA":
				case "MYSQL":
				case "MARIADB":
					currTableType = Input_Source_Type;
					DataSourceItems dataSources1 = new DataSourceItems();
					String connectionString1 = dataSources1.getConnectionStringOf(currTableType, dataSource);
					dbname = AgentCommunication.getValueParm(connectionString1, "DATABASE", ";");
					break;
				case "INFORMIX":
				case "MSSQL":
					currTableType = Input_Source_Type;
					DataSourceItems dataSources3 = new DataSourceItems();
					String connectionString3 = dataSources3.getConnectionStringOf(currTableType, dataSource);
					dbname = AgentCommunication.getValueParm(connectionString3, "DATABASE", ";");
					iCreatorName = 1;
					iTableName = 2;
					break;
				case "EXASOL":
				case "ORACLE":
					currTableType = Input_Source_Type;
					DataSourceItems dataSources5 = new DataSourceItems();
					dbname = dataSources5.getDatabaseNameOf(currTableType, dataSource);
					iCreatorName = 1;
					iTableName = 2;
					break;
				case "ODBC":
					currTableType = Input_Source_Type;
					DataSourceItems dataSources2 = new DataSourceItems();
					String connectionString2 = dataSources2.getConnectionStringOf(currTableType, dataSource);
					dbname = AgentCommunication.getValueParm(connectionString2, "DSN", ";");
		    		iCreatorName = 1;
		    		iTableName = 2;
					break;
				case "BIGDATA":
				case "DLI":
				case "MONGODB":
					return new ArrayList<>();
				case "POSTGRESQL":
					currTableType = Input_Source_Type;
					dbname = "postgres";
					iCreatorName = 1;
		    		iTableName = 2;
					break;
				case "IDMS_SQL":
					currTableType = "IDMSSQL";
					break;
				case "DB2":
				case "DRDA":
				    DataSourceItems dataSources4 = new DataSourceItems();
				    String connectionString = dataSources4.getConnectionStringOf("DB2", dataSource);
				    String AgentName = dataSources4.getAgentOf("DB2", dataSource);
				    String Platform = agentItem.getPlatformOfAgent(AgentName);

				    String ServerClass = AgentCommunication.getValueParm(connectionString, "SERVERCLASS", ";");

				    if (ServerClass.equals("L"))
				        currTableType = "DB2/LUW";
				    else if (ServerClass.equals("V"))
				        currTableType = "DB2/VSE";
				    else if (ServerClass.equals("M"))
				        currTableType = "DB2/MVS";
				    else if (ServerClass.equals("I"))
				        currTableType = "DB2/iSeries";
				    else if (Platform.equals("z/OS"))
				        currTableType = "DB2/MVS";
				    else if (Platform.equals("z/VSE"))
				        currTableType = "DB2/VSE";
				    else
				        currTableType = "DB2/LUW";
				    // On z platforms the DATABASE parameter is the first name part, elsewhere it
				    // is SUBSYS.
				    if (Platform.startsWith("z")) {
				    	// database is the identifier, even for db2
			            dbname = AgentCommunication.getValueParm(connectionString, "DATABASE", ";");
				    } else {
			            dbname = AgentCommunication.getValueParm(connectionString, "SUBSYS", ";");
				    }
		    		iCreatorName = 1;
		    		iTableName = 2;
				    break;				    
				default:
					return new ArrayList<>();
				}

				String Input_Source_Query_Table = processDef.m_Properties.getProperty("Input_Source_Query_Table", "");
				// Selections are ";"-separated entries in the same dbname.creator.table form built
				// below.
				List<String> testList = Arrays.asList(Input_Source_Query_Table.split(Pattern.quote(";")));
				String selText;

				ArrayList<RepoInputTable> usedInputTables = new ArrayList<>();
				ArrayList<RepoInputTable> allInputTables = RepoInputTable.get(processDef.m_szGroupId, currTableType, "",
						TimeStamp.getNowUTC());
				if (allInputTables != null && allInputTables.size() > 0) {
				    String selDbName = dbname.isEmpty() ? "" : (dbname + ".");
					for (RepoInputTable InputTable : allInputTables) {
						String SourceName = InputTable.m_szSourceName;
						String[] parts = SourceName.split(Pattern.quote("."));
						// The source name must have three dotted parts (database, creator, table)
						// when a database name is set, and two parts (creator, table) when it is
						// not. Any other shape is ignored.
						if ((!dbname.isEmpty() && parts.length == 3)
								|| (dbname.isEmpty() && parts.length == 2)) {
							if (dbname.isEmpty() || parts[0].equals(dbname)) {
							    // The "creator.*" wildcard is tested before the exact table, e.g.
							    // "PROD.SALES.*" or "PROD.SALES.ORDERS" with dbname "PROD".
							    selText = selDbName+parts[iCreatorName]+".*";
								if (testList.contains(selText)) {
									usedInputTables.add(InputTable);
									continue;
								}
							    selText = selDbName+parts[iCreatorName]+"."+parts[iTableName];
								if (testList.contains(selText)) {
									usedInputTables.add(InputTable);
									continue;
								}
							}
						}
					}
					// An empty list is returned when nothing matched. If no repository tables
					// exist, control falls through to the final empty list.
					return usedInputTables;
				}
			}
		}
		}
		// Reached for an unmatched Input_Type, or when the query-table branch found no repository
		// tables.
		return new ArrayList<>();

	}

}
