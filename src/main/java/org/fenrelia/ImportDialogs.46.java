package org.fenrelia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

/**
 * Decides which import wizard pages are shown. It also seeds the dialog and import property sets
 * that those pages read.
 */
public class ImportDialogs
	{
	/**
	 * One flag per wizard page, indexed 0 to 70; index 70 is the final page, so a page number
	 * above 70 throws.
	 */
	boolean [] m_bNeedPage = new boolean[71];
	
	/**
	 * Holds dialog field values under "Import_..." keys. It must be non-null whenever a branch
	 * below writes to it.
	 */
	Properties m_DialogProps;
	/**
	 * Shared import state. Some keys hold repository objects stored with put(), so getProperty()
	 * returns null for them.
	 */
	Properties m_ImportProps;
	
	/**
	 * Captured when the object is created. Its GroupId scopes every repository lookup below.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Rebuilds every page flag from scratch, so it can be called again after the properties
	 * change.
	 */
	public void InitializeNeededPages()
		{
		Arrays.fill(m_bNeedPage, false);
		m_bNeedPage[0] = true;
		// Pages 0 and 70 start enabled. With null or empty import properties, only these two
		// remain.
		m_bNeedPage[70] = true;  // Last Page  Import import will be called
	
		if (m_ImportProps == null  || m_ImportProps.isEmpty())
			{
			return;
			}

		// A data source name takes precedence: the output target name is looked at only when this
		// key is absent.
		if (m_ImportProps.containsKey("DataSourceName_Driven"))
			{
			// An import dialog will be called using the defintion of a data source
			String szDataSourceName = m_ImportProps.getProperty("DataSourceName","");
			// When the lookup finds several data sources, only the first one is used.
			ArrayList<RepoDataSource>DataSources = RepoDataSource.get(currEnv.GroupId, "",
					szDataSourceName, TimeStamp.getNowUTC());
			
			if (DataSources != null && DataSources.size() > 0)
				{
      	// The branch below tests this marker, not DataSourceName_Driven. If the lookup finds
      	// nothing, no data source pages are set up and the later branches are tried instead.
      	m_ImportProps.setProperty("DataSource_Driven", "Y");
				m_ImportProps.put("DataSource", DataSources.get(0));
				}
			}
		else if (m_ImportProps.containsKey("OutputTargetName_Driven"))
			{
			// An import dialog will be called using the defintion of an output target
			String szOutputTargetName = m_ImportProps.getProperty("OutputTargetName","");
			ArrayList<RepoOutputTarget>OutputTargets = RepoOutputTarget.get(currEnv.GroupId, 
					szOutputTargetName, TimeStamp.getNowUTC());
			
			if (OutputTargets != null && OutputTargets.size() > 0)
				{
      	m_ImportProps.setProperty("OutputTarget_Driven", "Y");
				m_ImportProps.put("OutputTarget", OutputTargets.get(0));
				}
			}

		// Only one of these branches runs, in this order: data source, output-only, output target,
		// VSAM. A data source wins even if the other keys are set too.
		if (m_ImportProps.containsKey("DataSource_Driven"))
			{
			// Source is given by the data source, no source selection page
			m_bNeedPage[1] = false;
			// No connection page
			m_bNeedPage[2] = false;

			// Any caller that sets DataSource_Driven must also store a RepoDataSource under
			// "DataSource".
			RepoDataSource DataSource = (RepoDataSource)m_ImportProps.get("DataSource");

			String szSourceType = DataSource.m_szSourceType;

			m_ImportProps.setProperty("InputSourceType", szSourceType);

			m_DialogProps.setProperty("Import_SelectSource_DataSource", DataSource.m_szSourceName);

			// The objects to create must include "I". A value without it is replaced outright, so
			// "O" becomes "I", while "IO" is kept.
			String szObjectsToCreate = getPropertyValue("Import_ObjectsToCreate");
			if (!szObjectsToCreate.contains("I"))
				{
				szObjectsToCreate = "I";
				}
			m_DialogProps.setProperty("Import_ObjectsToCreate", szObjectsToCreate);

			// Matches any source type that begins with "DB2", not only the exact string.
			if (szSourceType.startsWith("DB2"))
				{
				m_DialogProps.setProperty("Import_InputSourceType_InputSourceType", "DB2 Server");

				m_bNeedPage[4] = true;
				m_bNeedPage[3] = true;
				}
			else if (szSourceType.equals("ORACLE"))
				{
				m_DialogProps.setProperty("Import_InputSourceType_InputSourceType", "ORACLE");
		    
		    getAgentAndOracleInfoFromRdbmsSource();

		    m_bNeedPage[7] = true; // Need Oracle server selection page
				} 
			else if (szSourceType.equals("MSSQL"))
				{
				m_DialogProps.setProperty("Import_InputSourceType_InputSourceType", "MS SQL Server");

				getAgentAndMssqlInfoFromRdbmsSource();

		    m_bNeedPage[8] = true; // Need MS SQL server selection page

				}
			else if (szSourceType.equals("IDMSSQL"))
				{
				m_DialogProps.setProperty("Import_InputSourceType_InputSourceType", "IDMSSQL");

				getAgentAndIdmsSqlInfoFromRdbmsSource();

		    m_bNeedPage[15] = true; // Need IDMSSQL server selection page
				} 
			else if (szSourceType.equals("INFORMIX"))
				{
				m_DialogProps.setProperty("Import_InputSourceType_InputSourceType", "Informix");

				getAgentAndInformixInfoFromRdbmsSource();

		    m_bNeedPage[9] = true; // Need INFORMIX server selection page
				} 
			else if (szSourceType.equals("EXASOL"))
				{
				m_DialogProps.setProperty("Import_InputSourceType_InputSourceType", "EXASOL");

				getAgentAndExasolInfoFromRdbmsSource();
				
		    m_bNeedPage[10] = true; // Need EXASOL server selection page
				} 
			else if (szSourceType.equals("TERADATA"))
				{
				m_DialogProps.setProperty("Import_InputSourceType_InputSourceType", "Teradata");

				getAgentAndTeradataInfoFromRdbmsSource();

				m_bNeedPage[11] = true; // Need TERADATA server selection page
				} 
			else if (szSourceType.equals("MYSQL"))
				{
				m_DialogProps.setProperty("Import_InputSourceType_InputSourceType", "MYSQL");

				getAgentAndMySqlInfoFromRdbmsSource();

				m_bNeedPage[12] = true; // Need MYSQL server selection page
				} 
			else if (szSourceType.equals("MARIADB"))
				{
				m_DialogProps.setProperty("Import_InputSourceType_InputSourceType", "MARIADB");

				getAgentAndMariaDBInfoFromRdbmsSource();

				m_bNeedPage[13] = true; // Need MARIADB server selection page
				} 
			else if (szSourceType.equals("ODBC"))
				{
				m_DialogProps.setProperty("Import_InputSourceType_InputSourceType", "ODBC");

				getAgentAndOdbcInfoFromRdbmsSource();

				m_bNeedPage[14] = true; // Need ODBC server selection page
				} 
			else if (szSourceType.equals("POSTGRESQL"))
				{
				m_DialogProps.setProperty("Import_InputSourceType_InputSourceType", "PostgreSQL");

				getAgentAndPostgreSqlInfoFromRdbmsSource();

        String szAgent           = DataSource.m_szAgentName;
        // Each setting is read by key from the ";"-separated connection string of the data source.
        String szPostgreSqlVersion = AgentCommunication.getValueParm(DataSource.m_szConnectionString, "VERSION", ";", "   ");
		    String szPostgreSqlServer = AgentCommunication.getValueParm(DataSource.m_szConnectionString, "HOST", ";");
		    int    nPostgreSqlPort    = AgentCommunication.parseInt(AgentCommunication.getValueParm(DataSource.m_szConnectionString, "PORT", ";"));
		    String szPostgreSqlUsername = AgentCommunication.getValueParm(DataSource.m_szConnectionString, "USER", ";");
		    String szPostgreSqlPassword = AgentCommunication.getValueParm(DataSource.m_szConnectionString, "PASSWORD", ";");
		    String szPostgreSqlDatabase = AgentCommunication.getValueParm(DataSource.m_szConnectionString, "DBNAME", ";");

        // try to fill in the encoding matching the PostgreSql version as this is reported by the version call  
        ImportPostgreSqlVersionStructure VersionStruct =
        		ImportAgentAccess.PostgreSql_GetVersion(szAgent,
        																						    szPostgreSqlVersion,
        																								szPostgreSqlServer,
        																								nPostgreSqlPort,
        																								szPostgreSqlUsername,
        																								szPostgreSqlPassword,
        																								szPostgreSqlDatabase,
        																								DataSource.m_szConnectionString);

				// If no version info comes back, or the encoding is 0, any SBCS CCSID already in
				// the dialog is left unchanged.
				if (VersionStruct != null)
					{
					if (VersionStruct.nEncoding != 0)
						{
						m_DialogProps.setProperty("Import_StandardCcsid_Input_SBCS", Integer.toString(VersionStruct.nEncoding));
						}
					}

				m_bNeedPage[17] = true; // Need PostgreSQL server selection page
				m_bNeedPage[18] = true; // Need PostgreSQL server authorization
				m_bNeedPage[19] = false; // No PostgreSQL database selection page
				} 
			else if (szSourceType.equals("ADABAS"))
				{
				m_DialogProps.setProperty("Import_InputSourceType_InputSourceType", "ADABAS");

				getAgentAndAdabasInfoFromDataSource(); 
				
				// Only filled in if the Adabas lookup above found collected data.
				AdabasCollectedData colData = (AdabasCollectedData)m_ImportProps.get("HostAdabas_CollectedData");

				if (colData != null)
					{
					// A service value of "0" or empty selects page 35; any other value selects
					// page 34. Exactly one of the two is shown.
					m_bNeedPage[35] = colData.m_szSvc.equals("0") || colData.m_szSvc.isEmpty() == true;
					m_bNeedPage[34] = !m_bNeedPage[35];
					m_bNeedPage[36] = true;
					m_bNeedPage[38] = true;
					m_bNeedPage[39] = true;
					}
				// Shown whether or not collected data was found.
				m_bNeedPage[64] = true; // new standard encoding page
				m_ImportProps.setProperty("ShowStandardInputCCSID", "Y");
				}
			else if (szSourceType.equals("DATACOM"))
				{
				m_DialogProps.setProperty("Import_InputSourceType_InputSourceType", "DATACOM");

				getAgentAndDatacomInfoFromDataSource(); 
				m_bNeedPage[40] = true; // Need Datacom server Page after selecting Datacom as source
				m_bNeedPage[64] = true; // new standard encoding page
				}
			else if (szSourceType.equals("DLI"))
				{
				// A DL/I import will be done
		    m_DialogProps.setProperty("Import_InputSourceType_InputSourceType", "DLI");
				m_DialogProps.setProperty("Import_Agent_File_Agent", DataSource.m_szAgentName);

		    m_ImportProps.setProperty("InputSourceType", "FILE");
		    
		    m_bNeedPage[20] = true; // Need file, zFile or Agent page

		    // now find out about the agent platform
		    getAgentFromRdbmsSource();
		    
		    // The platform must already be stored by the call above; if it is missing, startsWith
		    // throws.
		    String szAgentPlatform = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");

		    // Info about parameters is different on VSAM and non VSAM platforms

		    if (szAgentPlatform.startsWith("z/OS"))
		    	{
		    	// This is VSAM
		    	
		    	m_bNeedPage[45] = true; // Need Mapping page VSAM
		    	}
		    else
		    	{
		    	// This is non VSAM
		    	
		    	m_bNeedPage[57] = true; // Need Mapping page Non VSAM
		    	}
		    }
			else if (szSourceType.equals("IDMS"))
				{
				// A IDMS import will be done
		    m_DialogProps.setProperty("Import_InputSourceType_InputSourceType", "IDMS");
				m_DialogProps.setProperty("Import_Agent_File_Agent", DataSource.m_szAgentName);

		    m_ImportProps.setProperty("InputSourceType", "FILE");
		    
		    m_bNeedPage[20] = true; // Need file, zFile or Agent page
		    m_bNeedPage[24] = true; // Need DB selection page VSAM

		    // now find out about the agent subsystem etc.

		    getAgentAndIDMSInfoFromDataSource();
				}
			else if (szSourceType.equals("MONGODB"))
				{
				// A MongoDB import will be done
		    m_DialogProps.setProperty("Import_InputSourceType_InputSourceType", "MONGODB");
				m_DialogProps.setProperty("Import_Agent_File_Agent", DataSource.m_szAgentName);

		    m_ImportProps.setProperty("InputSourceType", "FILE");
		    
		    m_bNeedPage[20] = true; // Need file, zFile or Agent page
				}
			else if (szSourceType.equals("BIGDATA"))
				{
				// A BIGDATA import will be done
		    m_DialogProps.setProperty("Import_InputSourceType_InputSourceType", "BIGDATA");
		    
		    // Turns page 1 back on after it was cleared at the start of this branch.
		    m_bNeedPage[1] = true;  // Need Source defined by connection to Data Base page
				}
			}
		else if (m_ImportProps.containsKey("Import_Output_Only"))
			{
			// Output only import will be done
			// Switch to import object selection allowing for O only
			
			m_bNeedPage[0] = false;
			
			// Output-only imports create only "O" objects. Both property sets are forced so the
			// dialog and the import agree.
			m_DialogProps.setProperty("Import_ObjectsToCreate", "O");
			m_ImportProps.setProperty("ObjectsToCreate", "O");
			
			m_ImportProps.setProperty("GroupId", currEnv.GroupId);
			
			m_bNeedPage[1] = false;
			// Unlike the other driven modes, output-only keeps the connection page.
			m_bNeedPage[2] = true;
			
			m_bNeedPage[62] = true;  // Import Output only page
			}
		else if (m_ImportProps.containsKey("OutputTarget_Driven"))
			{
			m_bNeedPage[0] = false;
			
			m_DialogProps.setProperty("Import_ObjectsToCreate", "O");
			m_ImportProps.setProperty("ObjectsToCreate", "O");
			
			m_ImportProps.setProperty("GroupId", currEnv.GroupId);
			
			m_bNeedPage[1] = false;
			m_bNeedPage[2] = false; // Do not need connection page
			
			// Any caller that sets OutputTarget_Driven must also store a RepoOutputTarget under
			// "OutputTarget".
			RepoOutputTarget OutputTarget = (RepoOutputTarget)m_ImportProps.get("OutputTarget");
			
			// Pages needed depend on the type of output target
			
			String OutputTargetType = OutputTarget.m_szTargetType;
			// This is the default. DRDA, DLI, IDMS, VSAM and the cloud types overwrite it below.
			m_ImportProps.setProperty("InputSourceType", OutputTargetType);
				
			m_ImportProps.setProperty("OutputTargetType", OutputTargetType);
			m_DialogProps.setProperty("Import_OutputTarget_OutputTarget", OutputTarget.m_szOutputTargetName);
			m_DialogProps.setProperty("Import_SelectSource_DataSource", OutputTarget.m_szOutputTargetName); // The Import Source Select Dialog field is used to pass over the name of the datasource parameter to the second mother dialog
				
			m_bNeedPage[62] = true;  // Import Output only page
			
			// Replaces the RepoOutputTarget object stored under this key with its name. After
			// this, readers of the key get a String.
			m_ImportProps.setProperty("OutputTarget", OutputTarget.m_szOutputTargetName); // Import for OutputTarget selected
			
			// Get the agent information

	    getAgentFromOutputTarget();
			
			if (OutputTargetType.equals("DB2"))
				{
				m_ImportProps.setProperty("RdbmsSource_DB2ConnectionString", OutputTarget.m_szConnectionString);
				m_ImportProps.setProperty("RdbmsSource_DB2Name", AgentCommunication.getValueParm(OutputTarget.m_szConnectionString, "DATABASE", ";"));

				m_bNeedPage[3] = true;
				m_bNeedPage[4] = true;
				}
			else if (OutputTargetType.equals("DRDA"))
				{
				// DRDA is rewritten to DB2 in both type properties, so later pages treat it
				// exactly like DB2.
				m_ImportProps.setProperty("InputSourceType", "DB2");
				m_ImportProps.setProperty("OutputTargetType", "DB2");
				
				m_ImportProps.setProperty("RdbmsSource_DB2ConnectionString", OutputTarget.m_szConnectionString);
				m_ImportProps.setProperty("RdbmsSource_DB2Name", AgentCommunication.getValueParm(OutputTarget.m_szConnectionString, "DATABASE", ";"));

				m_bNeedPage[3] = true;
				m_bNeedPage[4] = true;
				}
			else if (OutputTargetType.equals("ORACLE"))
				{
				getAgentAndOracleInfoFromRdbmsSource();
		
		    m_bNeedPage[7] = true; // Need Oracle server selection page
				} 
			else if (OutputTargetType.equals("MSSQL"))
				{
				getAgentAndMssqlInfoFromRdbmsSource();

		    m_bNeedPage[8] = true; // Need MS SQL server selection page
				} 
			else if (OutputTargetType.equals("INFORMIX"))
				{
				getAgentAndInformixInfoFromRdbmsSource();

		    m_bNeedPage[9] = true; // Need INFORMIX server selection page
				} 
			else if (OutputTargetType.equals("EXASOL"))
				{
				getAgentAndExasolInfoFromRdbmsSource();

		    m_bNeedPage[10] = true; // Need EXASOL server selection page
				} 
			else if (OutputTargetType.equals("TERADATA"))
				{
				getAgentAndTeradataInfoFromRdbmsSource();

				m_bNeedPage[11] = true; // Need TERADATA server selection page
				} 
			else if (OutputTargetType.equals("MYSQL"))
				{
				getAgentAndMySqlInfoFromRdbmsSource();

				m_bNeedPage[12] = true; // Need MYSQL server selection page
				} 
			else if (OutputTargetType.equals("MARIADB"))
				{
				getAgentAndMariaDBInfoFromRdbmsSource();

				m_bNeedPage[13] = true; // Need MARIADB server selection page
				} 
			else if (OutputTargetType.equals("ODBC"))
				{
				getAgentAndOdbcInfoFromRdbmsSource();

				m_bNeedPage[14] = true; // Need ODBC server selection page
				} 
			else if (OutputTargetType.equals("POSTGRESQL"))
				{
				m_bNeedPage[17] = true; // Need PostgreSQL server selection page
				m_bNeedPage[18] = true; // Need PostgreSQL server authorization
				m_bNeedPage[19] = false; // No PostgreSQL database selection page
				} 
			else if (OutputTargetType.equals("ADABAS"))
				{
				getAgentAndAdabasInfoFromDataSource(); 
				
				AdabasCollectedData colData = (AdabasCollectedData)m_ImportProps.get("HostAdabas_CollectedData");
				if (colData != null)
					{
					// Here only "0" selects page 35; an empty service value goes to page 34.
					m_bNeedPage[35] = colData.m_szSvc.equals("0");
					m_bNeedPage[34] = !m_bNeedPage[35];
					m_bNeedPage[36] = true;
					m_bNeedPage[38] = true;
					m_bNeedPage[39] = true;
					}
				
				// ObjectsToCreate was set to "O" earlier in this branch, so this is always true
				// here.
				m_bNeedPage[60] = m_ImportProps.getProperty("ObjectsToCreate").contains("O"); // Need ADABAS Object creation page
				m_bNeedPage[64] = true; // new standard encoding page
				m_ImportProps.setProperty("ShowStandardInputCCSID", "Y");
				}
			else if (OutputTargetType.equals("DATACOM"))
				{
				m_DialogProps.setProperty("Import_SelectSource_DataSource", OutputTarget.m_szOutputTargetName);
				getAgentAndDatacomInfoFromDataSource(); 
				m_bNeedPage[40] = true; // Need Datacom server Page after selecting Datacom as source
				// ObjectsToCreate was set to "O" earlier in this branch, so this is always true
				// here.
				m_bNeedPage[60] = m_ImportProps.getProperty("ObjectsToCreate").contains("O"); // Need Object creation page
				m_bNeedPage[64] = true; // new standard encoding page
				} 
			else if (OutputTargetType.equals("DLI"))
				{
				m_DialogProps.setProperty("Import_Agent_File_Agent", OutputTarget.m_szAgentName);

		    m_ImportProps.setProperty("InputSourceType", "FILE");

				m_bNeedPage[20] = true; // Need file, zFile or Agent page
				
		    m_ImportProps.setProperty("Import_Bindto_Agent", OutputTarget.m_szAgentName); // Agent name
		    
		    // Relies on the agent platform already being stored under RdbmsSource_AgentPlatform;
		    // if it is missing, startsWith throws.
		    String szAgentPlatform = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");

				if (szAgentPlatform.startsWith("z/OS"))
					{
					m_bNeedPage[45] = true; // Need Import DL/I mapping VSAM page
					}
				else
					{
					m_bNeedPage[57] = true; // Need Import DL/I mapping Non VSAM page
					}
				} 
			else if (OutputTargetType.equals("IDMS"))
				{
				m_DialogProps.setProperty("Import_Agent_File_Agent", OutputTarget.m_szAgentName);

		    m_ImportProps.setProperty("InputSourceType", "FILE");

		    m_bNeedPage[20] = true; // Need file, zFile or Agent page
		    m_bNeedPage[24] = true; // Need DB selection page VSAM
				
		    getAgentFromRdbmsSource();
		    } 
			else if (OutputTargetType.equals("VSAM"))
				{
				m_DialogProps.setProperty("Import_Agent_File_Agent", OutputTarget.m_szAgentName);

		    m_ImportProps.setProperty("InputSourceType", "FILE");

				m_bNeedPage[20] = true; // Need file, zFile or Agent page
		    m_ImportProps.setProperty("Import_Bindto_Agent", OutputTarget.m_szAgentName); // Agent name
		    
		    // Relies on the agent platform already being stored under RdbmsSource_AgentPlatform;
		    // if it is missing, startsWith throws.
		    String szAgentPlatform = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");

				if (szAgentPlatform.startsWith("z/OS"))
					{
					m_bNeedPage[47] = true; // Need Import VSAM definition page
					}
				else
					{
					m_bNeedPage[56] = true; // Need Import non VSAM definition page
					}
				}
			else if (OutputTargetType.startsWith("AWS"))
				{
				// If this is POSTGRESQL or MYSQL or MARIADB or ODBC we need to prepare page same
				// as any of the POSTGRESQL, MYSQL, MARIADB or ODBC dialog
				
				String szConnectionString = OutputTarget.m_szConnectionString.toUpperCase();
				
				// The connection string was upper-cased, so the match ignores case. The first
				// marker found wins. If none matches, no database page is enabled and both types
				// keep the raw target type.
				if (szConnectionString.indexOf("AWS=AURORAP") != -1)
					{
					// PostgreSQL version
					
					m_ImportProps.setProperty("InputSourceType", "POSTGRESQL");
					m_ImportProps.setProperty("OutputTargetType", "POSTGRESQL");

					m_bNeedPage[17] = true; // Need PostgreSQL target mapping page
					}
				else if (szConnectionString.indexOf("AWS=AURORAM") != -1)
					{
					// MySQL version
					
					m_ImportProps.setProperty("InputSourceType", "MYSQL");
					m_ImportProps.setProperty("OutputTargetType", "MYSQL");

					m_bNeedPage[12] = true; // Need MySQL target mapping page
					}
				else if (szConnectionString.indexOf("AWS=AURORAN") != -1)
					{
					// MariaDB version
					
					m_ImportProps.setProperty("InputSourceType", "MARIADB");
					m_ImportProps.setProperty("OutputTargetType", "MARIADB");

					m_bNeedPage[13] = true; // Need MariaDB target mapping page
					}
				else if (szConnectionString.indexOf("AWS=REDSHIFT") != -1)
					{
					// Redshift version
					
					m_ImportProps.setProperty("InputSourceType", "ODBC");
					m_ImportProps.setProperty("OutputTargetType", "ODBC");

					m_bNeedPage[14] = true; // Need ODBC target mapping page
					}
				}
			else if (OutputTargetType.startsWith("AZURE"))
				{
				// If this is POSTGRESQL or MYSQL or MARIADB or MSSQL we need to prepare page same
				// as any of the POSTGRESQL, MYSQL, MARIADB or MSSQL dialog
				
				String szConnectionString = OutputTarget.m_szConnectionString.toUpperCase();
				
				// Substring match on the upper-cased string. If no marker matches, no database
				// page is enabled.
				if (szConnectionString.indexOf("MSA=AZUREP") != -1)
					{
					// PostgreSQL version
					
					m_ImportProps.setProperty("InputSourceType", "POSTGRESQL");
					m_ImportProps.setProperty("OutputTargetType", "POSTGRESQL");

					m_bNeedPage[17] = true; // Need PostgreSQL target mapping page
					}
				else if (szConnectionString.indexOf("MSA=AZUREM") != -1)
					{
					// MySQL version
					
					m_ImportProps.setProperty("InputSourceType", "MYSQL");
					m_ImportProps.setProperty("OutputTargetType", "MYSQL");

					m_bNeedPage[12] = true; // Need MySQL target mapping page
					}
				else if (szConnectionString.indexOf("MSA=AZUREN") != -1)
					{
					// MariaDB version
					
					m_ImportProps.setProperty("InputSourceType", "MARIADB");
					m_ImportProps.setProperty("OutputTargetType", "MARIADB");

					m_bNeedPage[13] = true; // Need MariaDB target mapping page
					}
				else if (szConnectionString.indexOf("MSA=AZURES") != -1)
					{
					// MS SQL version
					
					m_ImportProps.setProperty("InputSourceType", "MSSQL");
					m_ImportProps.setProperty("OutputTargetType", "MSSQL");

					m_bNeedPage[8] = true; // Need MS SQL target mapping page
					}
				}
			else if (OutputTargetType.startsWith("GCP"))
				{
				// If this is POSTGRESQL or MYSQL or MARIADB or MSSQL we need to prepare page same
				// as any of the POSTGRESQL, MYSQL, MARIADB or MSSQL dialog
				
				String szConnectionString = OutputTarget.m_szConnectionString.toUpperCase();
				
				// Only the single letter after "GCP=" is checked, so "GCP=POSTGRES" also selects
				// PostgreSQL. The first match wins.
				if (szConnectionString.indexOf("GCP=P") != -1)
					{
					// PostgreSQL version
					
					m_ImportProps.setProperty("InputSourceType", "POSTGRESQL");
					m_ImportProps.setProperty("OutputTargetType", "POSTGRESQL");

					m_bNeedPage[17] = true; // Need PostgreSQL target mapping page
					}
				else if (szConnectionString.indexOf("GCP=M") != -1)
					{
					// MySQL version
					
					m_ImportProps.setProperty("InputSourceType", "MYSQL");
					m_ImportProps.setProperty("OutputTargetType", "MYSQL");

					m_bNeedPage[12] = true; // Need MySQL target mapping page
					}
				else if (szConnectionString.indexOf("GCP=N") != -1)
					{
					// MariaDB version
					
					m_ImportProps.setProperty("InputSourceType", "MARIADB");
					m_ImportProps.setProperty("OutputTargetType", "MARIADB");

					m_bNeedPage[13] = true; // Need MariaDB target mapping page
					}
				else if (szConnectionString.indexOf("GCP=S") != -1)
					{
					// MS SQL version
					
					m_ImportProps.setProperty("InputSourceType", "MSSQL");
					m_ImportProps.setProperty("OutputTargetType", "MSSQL");

					m_bNeedPage[8] = true; // Need MS SQL target mapping page
					}
				}
			}
		else if (m_ImportProps.containsKey("ImportVSAM"))
			{
			// The VSAM input is fixed by the caller, so the source selection page is skipped.
			m_bNeedPage[1] = false;
			// No connection page
			m_bNeedPage[2] = false;

			// As in the data source branch, "I" is forced into the objects to create.
			String szObjectsToCreate = getPropertyValue("Import_ObjectsToCreate");
			if (!szObjectsToCreate.contains("I"))
				{
				szObjectsToCreate = "I";
				}
			m_DialogProps.setProperty("Import_ObjectsToCreate", szObjectsToCreate);

			// A VSAM import will be done
	    m_DialogProps.setProperty("Import_InputSourceType_InputSourceType", "VSAM");

	    m_bNeedPage[20] = true; // Need file, zFile or Agent page

	    // Defaults to an empty agent name if none was given.
	    String szAgent = m_ImportProps.getProperty("RdbmsSource_Agent", "");
	    m_DialogProps.setProperty("Import_Agent_File_Agent", szAgent);
			m_ImportProps.setProperty("InputSourceType", "FILE");
			
			ArrayList<RepoAgent>Agents = RepoAgent.get(currEnv.GroupId, szAgent, TimeStamp.getNowUTC());
			// The platform is recorded, and a parameter page chosen, only when exactly one agent
			// matches. With zero or several matches, neither page 47 nor page 55 is shown.
			if (Agents != null && Agents.size() == 1)
				{
				RepoAgent Agent = Agents.get(0);
				m_ImportProps.setProperty("RdbmsSource_AgentPlatform", Agent.m_szPlatform);
				
				if (Agent.m_szPlatform.startsWith("z/OS"))
					{
					m_bNeedPage[47] = true; // Need VSAM agent platform VSAM parameter page
					}
				else
					{
					// Non-z/OS agents use page 55 here, while an output-driven VSAM import uses
					// page 56.
					m_bNeedPage[55] = true; // Need VSAM agent Platform non VSAM parameter page
					}
				}
			}
		}

	/**
	 * A redefinition import shows only the file or agent page and the final page. Page 0 stays
	 * off, and the import properties are not read.
	 */
	public void InitializeNeededPagesRedefImport()
		{
		Arrays.fill(m_bNeedPage, false);
		m_bNeedPage[20] = true; // Need file, zFile or Agent page
		m_bNeedPage[70] = true;  // Last Page  Import import will be called
		}
	
	}
