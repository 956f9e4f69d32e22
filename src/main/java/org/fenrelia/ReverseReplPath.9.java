package org.fenrelia;

import org.eclipse.swt.custom.CLabel;

/**
 * Resolves schema, table and database names for replication input and output tables
 * and forwards trace lines.
 */
public class ReverseReplPath {
	// Trace
	ReverseReplPathTrace m_ReverseReplPathTrace = new ReverseReplPathTrace(true);
	
	/**
	 * Method to read the schema and table name from  the input table string:
	 * Table name is saved in different formats:
	 * DB2/z: database.schema.tablename
	 * DB2/i: database.schema.tablename
	 * MariaDB: schema.tablename
	 * Postgres: database.schema.tablename
	 * Teradata: schema.tablename
	 * Oracle: 
	 * - database.schema.table
	 * MSSQL:
	 * - database.schema.table
	 * Informix:
	 * - database.schema.table
	 * Exasol:
	 * - database.schema.tablename
	 * Adabas: 
	 * - dbnr.filenr, returned as table "T<dbnr>_<filenr>"
	 * Datacom:
	 * - Schema.database, or the internal use string
	 * VSAM:
	 * - FileName
	 * IDMS:
	 * - Schema.record
	 * DLI:
	 * - schema.segment
	 * Output:
	 * - String[0] = Schema
	 * - String[1] = Table, filename, fileid, adabas filenumber, ims segment name, idms record name/vsam filename,...
	 * - String[2] = Database
	 */
	public String[] getSchemaAndNameFromInputTable(RepoInputTable InputTable)
	{
		// Output structure
		String[] szInfo = { "","","" };
		// Database name
		String szInputDatabase="";
		// Schema / Z/OS Database name
		String szInputSchema="";
		// Table name / Z/OS Table name / 
		String szInputTable="";
		// Check if input exists
		if(InputTable!=null)
		{
			// get the source type
			String szSourceType = InputTable.m_szSourceType;
			// Get the table name (saved in an encoded format)
			String szTableName = InputTable.m_szSourceName;
			// Check for DB2/z and DB2/i
			if(szSourceType.startsWith("DB2/")==true)
			{
				// 1. Get the database out the string
				int nPos = szTableName.indexOf(".");
				// Database found
				if(nPos!=-1)
				{
					// Get the name
					szInputDatabase = szTableName.substring(0,nPos);
					// Remove database and dot from the input tablename
					szTableName = szTableName.substring(nPos+1);
				}
				// Now try to get schema and input tablename
				nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szInputSchema=szTableName.substring(0,nPos);
					// get the input table
					szInputTable=szTableName.substring(nPos+1);
				}
			}
			else if(szSourceType.equals("MARIADB")==true)
			{
				// Schema is the first name
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// Get the name
					szInputSchema = szTableName.substring(0,nPos);
					// Get the input table
					szInputTable = szTableName.substring(nPos+1);
				}
			}
			else if(szSourceType.equals("POSTGRESQL")==true)
			{
				// Get the database
				int nPos = szTableName.indexOf(".");
				// Database found
				if(nPos!=-1)
				{
					// Get the name of the database
					szInputDatabase = szTableName.substring(0,nPos);
					// Remove database and dot from the input tablename
					szTableName = szTableName.substring(nPos+1);
				}
				// Now try to get schema and input tablename
				nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szInputSchema=szTableName.substring(0,nPos);
					// get the input table
					szInputTable=szTableName.substring(nPos+1);
				}
			}
			else if(szSourceType.equals("TERADATA")==true)
			{
				// Schema is the first name
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// Get the name
					szInputSchema = szTableName.substring(0,nPos);
					// Get the input table
					szInputTable = szTableName.substring(nPos+1);
				}				
			}
			else if(szSourceType.equals("ORACLE")==true)
			{
				// Database is the first name
				int nPos = szTableName.indexOf(".");
				// Database found
				if(nPos!=-1)
				{
					// Get the name of the database
					szInputDatabase = szTableName.substring(0,nPos);
					// Remove database and dot from the input tablename
					szTableName = szTableName.substring(nPos+1);				
				}
				// Now try to get schema and input tablename
				nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szInputSchema=szTableName.substring(0,nPos);
					// get the input table
					szInputTable=szTableName.substring(nPos+1);
				}
			}
			else if(szSourceType.equals("MSSQL")==true)
			{
				// Get the database
				int nPos = szTableName.indexOf(".");
				// Database found
				if(nPos!=-1)
				{
					// Get the name of the database
					szInputDatabase = szTableName.substring(0,nPos);
					// Remove database and dot from the input tablename
					szTableName = szTableName.substring(nPos+1);
				}
				// Now try to get schema and input tablename
				nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szInputSchema=szTableName.substring(0,nPos);
					// get the input table
					szInputTable=szTableName.substring(nPos+1);
				}
			}
			else if(szSourceType.equals("INFORMIX")==true)
			{
				// Get the database
				int nPos = szTableName.indexOf(".");
				// Database found
				if(nPos!=-1)
				{
					// Get the name of the database
					szInputDatabase = szTableName.substring(0,nPos);
					// Remove database and dot from the input tablename
					szTableName = szTableName.substring(nPos+1);
				}
				// Now try to get schema and input tablename
				nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szInputSchema=szTableName.substring(0,nPos);
					// get the input table
					szInputTable=szTableName.substring(nPos+1);
				}
			}
			else if(szSourceType.equals("EXASOL")==true)
			{
				// Get the database
				int nPos = szTableName.indexOf(".");
				// Database found
				if(nPos!=-1)
				{
					// Get the name of the database
					szInputDatabase = szTableName.substring(0,nPos);
					// Remove database and dot from the input tablename
					szTableName = szTableName.substring(nPos+1);				
				}
				// Now try to get schema and input tablename
				nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szInputSchema=szTableName.substring(0,nPos);
					// get the input table
					szInputTable=szTableName.substring(nPos+1);
				}
			}
			else if(szSourceType.equals("ADABAS")==true)
			{
				// Save it as "T" followed by the name with dots replaced by underscores
				szInputTable = new StringBuilder("T").append(szTableName.replace('.', '_')).toString();
			}
			else if(szSourceType.equals("DATACOM")==true)
			{
				// Read and split the data
				int nPos = szTableName.indexOf(".");
				// Datacom is split at the first dot only. "A.B.C" gives schema "A" and database
				// "B.C". Without a dot, schema and database stay empty.
				if(nPos!=-1)
				{
					// The schema is the text before the first dot.
					szInputSchema = szTableName.substring(0,nPos);
					// The database is everything after the first dot, with any further dots kept.
					szInputDatabase = szTableName.substring(nPos+1);					
				}
				// This is the table used unless the internal use string has exactly five fields.
				// Every dot becomes an underscore, so "SCH.DB" gives "SCH_DB".
				szInputTable = szTableName.replace('.', '_');
				// Check if there is an internal use string
				String szInternalUse = InputTable.m_szInternalUse;
				// m_szInternalUse must not be null here, since length() is called on it. An empty
				// string keeps the values parsed from the dotted name.
				if(szInternalUse.length()>0)
				{
					// Only the exact five-field layout below changes the returned schema, table
					// and database. Any other field count keeps the values from the dotted name.
					nPos = szInternalUse.indexOf(",");
					if(nPos!=-1)
						szTableName = szInternalUse.substring(0,nPos);
					// Read database and schema name
					// <dbid>,<DataComFileNr>,<tablespace>,<Schema>,<Database>;
					String[] szSplitArray = szInternalUse.split(",");
					// Read the values
					if(szSplitArray.length==5)
					{
						// The dbid, the first field, replaces the name used for the table part.
						szTableName = szSplitArray[0];
						// Fields four and five replace any schema and database taken from the
						// dotted name. String.split drops trailing empty strings, so a string
						// ending in an empty field, such as "1,2,3,4,", yields four fields and is
						// ignored.
						szInputSchema = szSplitArray[3];
						// Everything after the last comma becomes the database, including a
						// trailing semicolon if the string has one.
						szInputDatabase = szSplitArray[4];
						// The table is the schema, an underscore and the dbid. For example, schema
						// "SCH" and dbid "12" give "SCH_12".
						szInputTable = new StringBuilder(szInputSchema).append("_").append(szTableName).toString();
					}
				}
			}
			else if(szSourceType.equals("VSAM")==true)
			{
				// Just replace a dot with an underscore
				szInputTable=szTableName.replace('.', '_');
			}
			else if(szSourceType.equals("IDMS")==true)
			{
				// Schema and record are flattened into one table name, e.g. "SCH.REC" gives
				// "SCH_REC". Schema and database stay empty.
				szInputTable=szTableName.replace('.', '_');
			}
			else if(szSourceType.equals("DLI")==true)
			{
				// Schema is the first name
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// Get the name
					szInputSchema = szTableName.substring(0,nPos);
					// Get the input table
					szInputTable = szTableName.substring(nPos+1);
				}				
			}
			else if(szSourceType.equals("ODBC")==true)
			{
				// Schema is the first name
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// Get the name
					szInputSchema = szTableName.substring(0,nPos);
					// Get the input table
					szInputTable = szTableName.substring(nPos+1);
				}
			}
			// Save the schema
			szInfo[0] = szInputSchema;
			// Get the table name
			szInfo[1] = szInputTable;
			// Get the database name
			szInfo[2] = szInputDatabase;
		}
		// Return structure
		return szInfo;
	}
	
	/**
	 * Method to read the schema and table name from  the output table string.
	 * For output Oracle/DB2/Informix without a schema in the table name the user name specified in the connection string is used.
	 * If no schema is given, it will be one of the following
	 * Oracle: "system" (if no user is specified)
	 * MSSQL: "dbo"
	 * Postgres: "public"
	 * 
	 * Table name is saved in different formats:
	 * DB2/z & i: schema.tablename (No username/password = get it via query)
	 * MariaDB: schema.tablename
	 * MySQL: schema.tablename
	 * Teradata: dbname.tablename
	 * Oracle: schema.table
	 * MSSQL: schema.table
	 * Informix: schema.table
	 * Exasol: schema.tablename
	 * Adabas: 
	 * - database number from the connection string, file number from the output table
	 * Datacom:
	 * - database id, file name
	 * VSAM:
	 * - FileName
	 * IDMS:
	 * - areas, record name
	 * DLI:
	 * - schema.segment
	 * Output:
	 * - String[0] = Schema
	 * - String[1] = Table, filename, fileid, adabas filenumber, ims segment name, idms record name/vsam filename,...
	 * - String[2] = Database, not used
	 */	
	public String[] getSchemaAndNameFromOutputTable(RepoOutputTable OutputTable)
	{
		// Create a string array to store everything
		String[] szInfo = { "","","" };
		// Temporary string for the database name
		String szOutputDatabase="";
		// Temporary string for the schema
		String szOutputSchema="";
		// Temporary string to store a table name
		String szOutputTable="";
		// RepoOutput Table not null
		if(OutputTable!=null)
		{
			// Get the output target name from the output table
			String szTargetName = OutputTable.m_szOutputTargetName;
			// Get the current table name
			String szTableName = OutputTable.m_szOutputTable;
			// Get the target type for this output target
			String szTargetType = RepoOutputTarget.getTypeFromName(OutputTable.m_szGroupId, szTargetName, OutputTable.m_szValidFrom);
			// Get the target connection string for this output target
			String szConnString = RepoOutputTarget.getCSFromName(OutputTable.m_szGroupId, szTargetName, OutputTable.m_szValidFrom);
			// Get the agent for this output target
			String szAgent = RepoOutputTarget.getAgentFromName(OutputTable.m_szGroupId, szTargetName, OutputTable.m_szValidFrom);
			//-------------------------------------------------------------------------------
			// Postgres
			//-------------------------------------------------------------------------------
			// Postgres, PostgresAurora, Azure Postgres, Google Cloud Postgres
			if(	szTargetType.equals("POSTGRESQL") == true || 
				(szTargetType.equals("AWS") == true && szConnString.toUpperCase().contains("AWS=AURORAP") == true) ||
				(szTargetType.equals("AZURE") == true && szConnString.toUpperCase().contains("MSA=AZUREP") == true) ||
				(szTargetType.equals("GCP") == true && szConnString.toUpperCase().contains("GCP=P") == true)		)
			{
				// Try to find if there's a schema
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szOutputSchema=szTableName.substring(0,nPos);
					// get the output table
					szOutputTable=szTableName.substring(nPos+1);
				}
				else
				{
					// Set the output table
					szOutputTable=szTableName;
					// Use the default schema
					szOutputSchema="public";
				}
			}
			//-------------------------------------------------------------------------------
			// DB2
			//-------------------------------------------------------------------------------
			else if(szTargetType.equals("DB2")==true || szTargetType.equals("DRDA")==true)
			{
				// Check if there is a schema embedded in the output table
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szOutputSchema=szTableName.substring(0,nPos);
					// get the output table
					szOutputTable=szTableName.substring(nPos+1);
				}
				else
				{
					// Set the output table
					szOutputTable = szTableName;
					// Try to find a username
					nPos = szConnString.indexOf("UID=");
					// The match is case-sensitive. The value after "UID=" up to the next semicolon
					// becomes the schema. For example, "DSN=X;UID=abc;PWD=y" gives "abc".
					if(nPos!=-1)
					{
						// Check if there is a semicolon
						int nEnd = szConnString.indexOf(";",nPos+4);
						// nPos+4 skips the four characters of "UID=". Without a following
						// semicolon the value runs to the end of the string.
						if(nEnd!=-1)
						{
							// Get the schema
							szOutputSchema = szConnString.substring(nPos+4,nEnd);
						}
						else
						{
							// Get the schema
							szOutputSchema = szConnString.substring(nPos+4);
						}
					}
					else
					{
						// Check if this is a DB2/Z OS
						if(szTargetType.equals("DB2")==true)
						{
							// DB2 SQL statement returns the user name
							String szCommand = "select current sqlid from sysibm.sysdummy1";
							// Credentials are added to this copy only, so szConnString keeps its
							// original value. Only the query connection carries the environment
							// username and password.
							String szTemp = szConnString;
							// The agent's platform code picks the call: "M" uses sendDB2SQL and
							// any other value uses sendDB2VSESQL. The schema is set only when the
							// result has a non-null cell at [1][0]. Otherwise it stays empty. A
							// DRDA target without UID never reaches this query and also keeps an
							// empty schema.
							String szDb2Platform;
							// Query result
							BOSTableData data = null;
							// Get the platform string
							szDb2Platform = ImportAgentAccess.getAgent().getDB2Platform(szTemp, szAgent);
							// Add password and username
							if(szTemp.indexOf("UID=")==-1)
								szTemp = new StringBuilder(szTemp).append(";UID=").append(Dashboard.getEnvironment().szUsername).append(";PWD=").append(Dashboard.getEnvironment().szPwd).toString();
							// Send the query
							if(szDb2Platform.equals("M")==true)
								data = ImportAgentAccess.getAgent().sendDB2SQL(szTemp,szCommand,1,szAgent);
							else
								data = ImportAgentAccess.getAgent().sendDB2VSESQL(szTemp,szCommand,1,szAgent);
							// Check result
							if(data!=null && data.Cells!=null && data.Cells[1][0]!=null)
							{
								// Valid user id
								szOutputSchema = data.Cells[1][0].trim();
							}

						}
					}
				}
				// MariaDB, MySQL, AzureMysql, AwsAurorMysql, Google Cloud MySQL
			}
			else if(	szTargetType.equals("MARIADB") == true || 
						szTargetType.equals("MYSQL") == true ||
						(szTargetType.equals("AZURE") == true && szConnString.toUpperCase().contains("MSA=AZUREM") == true) ||
						(szTargetType.equals("AZURE") == true && szConnString.toUpperCase().contains("MSA=AZUREN") == true) ||
						(szTargetType.equals("AWS") == true && szConnString.toUpperCase().contains("AWS=AURORAM") == true) ||
						(szTargetType.equals("AWS") == true && szConnString.toUpperCase().contains("AWS=AURORAN") == true) ||
						(szTargetType.equals("GCP") == true && szConnString.toUpperCase().contains("GCP=M") == true) ||
						(szTargetType.equals("GCP") == true && szConnString.toUpperCase().contains("GCP=N") == true)				)
			{
				// Check if there is a schema embedded in the output table
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szOutputSchema=szTableName.substring(0,nPos);
					// get the output table
					szOutputTable=szTableName.substring(nPos+1);
				}
			}
			//-------------------------------------------------------------------------------
			// Microsoft SQL Server, AzureSqlServer, Google Cloud SqlServer
			//-------------------------------------------------------------------------------
			else if(	szTargetType.equals("MSSQL") == true || 
						(szTargetType.equals("AZURE") == true && szConnString.toUpperCase().contains("MSA=AZURES") == true) ||
						(szTargetType.equals("GCP") == true && szConnString.toUpperCase().contains("GCP=S") == true)			)
			{
				// Try to find if there's a schema
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szOutputSchema=szTableName.substring(0,nPos);
					// get the output table
					szOutputTable=szTableName.substring(nPos+1);
				}
				else
				{
					// Set the output table
					szOutputTable=szTableName;
					// Use the default schema
					szOutputSchema="dbo";
				}
			}
			//-------------------------------------------------------------------------------
			// Oracle
			//-------------------------------------------------------------------------------
			else  if(szTargetType.equals("ORACLE")==true)
			{
				// Check if there is a schema embedded in the output table
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szOutputSchema=szTableName.substring(0,nPos);
					// get the output table
					szOutputTable=szTableName.substring(nPos+1);
				}
				else
				{
					// Set the output table
					szOutputTable=szTableName;
					// Try to find a username
					nPos = szConnString.indexOf("UID=");
					// This is the same UID extraction as for DB2. Without UID, Oracle falls back
					// to the fixed schema "system".
					if(nPos!=-1)
					{
						// Check if there is a semicolon
						int nEnd = szConnString.indexOf(";",nPos+4);
						// The value ends at the first semicolon after "UID=", or at the end of the
						// string if there is none.
						if(nEnd!=-1)
						{
							// Get the schema
							szOutputSchema = szConnString.substring(nPos+4,nEnd);
						}
						else
						{
							// Get the schema
							szOutputSchema = szConnString.substring(nPos+4);
						}
					}
					else
					{
						// Get the schema
						szOutputSchema="system";
					}
				}
			}
			//-------------------------------------------------------------------------------
			// Informix
			//-------------------------------------------------------------------------------
			else if(szTargetType.equals("INFORMIX")==true)
			{
				// Try to find if there's a schema
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szOutputSchema=szTableName.substring(0,nPos);
					// get the output table
					szOutputTable=szTableName.substring(nPos+1);
				}
				else
				{
					// Set the output table
					szOutputTable = szTableName;
					// Try to find a username
					nPos = szConnString.indexOf("UID=");
					// This is the same UID extraction as for DB2 and Oracle. Without UID, Informix
					// keeps an empty schema and gets no default.
					if(nPos!=-1)
					{
						// Check if there is a semicolon
						int nEnd = szConnString.indexOf(";",nPos+4);
						// The value ends at the first semicolon after "UID=", or at the end of the
						// string if there is none.
						if(nEnd!=-1)
						{
							// Get the schema
							szOutputSchema = szConnString.substring(nPos+4,nEnd);
						}
						else
						{
							// Get the schema
							szOutputSchema = szConnString.substring(nPos+4);
						}
					}
				}
			}
			//-------------------------------------------------------------------------------
			// Exasol
			//-------------------------------------------------------------------------------
			else  if(szTargetType.equals("EXASOL")==true)
			{
				// Check if there is a schema embedded in the output table
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szOutputSchema=szTableName.substring(0,nPos);
					// get the output table
					szOutputTable=szTableName.substring(nPos+1);
				}
			}
			//-------------------------------------------------------------------------------
			// Teradata
			//-------------------------------------------------------------------------------
			else if(szTargetType.equals("TERADATA")==true)
			{
				// Check if there is a schema embedded in the output table
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szOutputSchema=szTableName.substring(0,nPos);
					// get the output table
					szOutputTable=szTableName.substring(nPos+1);
				}
			}
			//-------------------------------------------------------------------------------
			// Adabas
			//-------------------------------------------------------------------------------
			else if(szTargetType.equals("ADABAS")==true)
			{
				// The key is matched case-sensitively. Without "DBNR=" both schema and table stay
				// empty, even though a file number is set on the output table.
				int nPos = szConnString.indexOf("DBNR=");
				// Both numbers are zero-padded to five digits: 12 gives "00012". Longer values are
				// not cut, so 123456 stays "123456". A negative value keeps its sign within the
				// width, so -7 gives "-0007".
				if(nPos!=-1)
				{
					// Get the database number from the connection string
					String szDbNr = szConnString.substring(nPos+5);
					// The database number ends at the first semicolon, so "DBNR=12;X=1" gives
					// "12".
					nPos = szDbNr.indexOf(";");
					// If there is a semicolon, remove everything from there
					if(nPos!=-1)
						szDbNr = szDbNr.substring(0, nPos);
					// Parse this as an int value
					int nDbNr = AgentCommunication.parseInt(szDbNr);
				    // Get the file number
					int nFiNr = OutputTable.m_nAdabasFileNumber;
					// Save the database number
					szOutputSchema = String.format("%05d", nDbNr);
					// Save the file number
					szOutputTable = String.format("%05d", nFiNr);
				}
			}
			//-------------------------------------------------------------------------------
			// Datacom
			//-------------------------------------------------------------------------------
			else if(szTargetType.equals("DATACOM")==true)
			{
				// Database id number
				szOutputSchema = String.format("%05d", OutputTable.m_nDATACOMDBID);
				// Filename
				szOutputTable = OutputTable.m_szDATACOMFileName;
			}
			//-------------------------------------------------------------------------------
			// VSAM
			//-------------------------------------------------------------------------------
			else if(szTargetType.equals("VSAM")==true)
			{
				// Save the file name for this table in an output string
				szOutputTable = OutputTable.m_szVSAMFileName;
			}
			//-------------------------------------------------------------------------------
			// IDMS
			//-------------------------------------------------------------------------------
			else if(szTargetType.equals("IDMS")==true)
			{
				// Save the areas as schema
				szOutputSchema = OutputTable.m_szIDMSAreas;
				// Save the record name
				szOutputTable  = OutputTable.m_szIDMSRecordName;
			}
			//-------------------------------------------------------------------------------
			// DLI
			//-------------------------------------------------------------------------------
			else if(szTargetType.equals("DLI")==true)
			{
				// schema is the DB name
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szOutputSchema=szTableName.substring(0,nPos);
					// get the output table
					szOutputTable=szTableName.substring(nPos+1);
				}				
			}
			//-------------------------------------------------------------------------------
			// ODBC
			//-------------------------------------------------------------------------------
			else if(szTargetType.equals("ODBC")==true || 
					(szTargetType.equals("AWS") == true && szConnString.toUpperCase().contains("AWS=REDSHIFT") == true) )
			{
				// Check if there is a schema embedded in the output table
				int nPos = szTableName.indexOf(".");
				// Schema found
				if(nPos!=-1)
				{
					// get the schema
					szOutputSchema=szTableName.substring(0,nPos);
					// get the output table
					szOutputTable=szTableName.substring(nPos+1);
				}
			}
			//-------------------------------------------------------------------------------
			// Bigdata
			//-------------------------------------------------------------------------------
			else if(szTargetType.equals("BIGDATA")==true)
			{
				// just save the output table name
				szOutputTable=szTableName;
			}
			//-------------------------------------------------------------------------------
			// Save the schema
			szInfo[0] = szOutputSchema;
			// Get the table name
			szInfo[1] = szOutputTable;
			// Get the database name
			szInfo[2] = szOutputDatabase;
		}
		// Return structure
		return szInfo;
	}

	/**
	 * Helper method to set the label to a string (with async display object call)
	 */
	private void setProgressBarLabelText(CLabel labelState, String szLabelText)
	{
		// Check if label is NULL
		if(labelState!=null)
		{
	        // The label is updated through the display's asyncExec because SWT widgets may only be
	        // touched on the UI thread. The call queues the update and returns without waiting, so
	        // the text appears some time later. A null label queues nothing.
	        Dashboard.getEnvironment().mainDisplay.asyncExec(new Runnable() 
			{
				// Runs later on the UI thread. The label may have been disposed between queuing
				// and running, and setText on a disposed SWT widget throws, so the dispose check
				// has to stay inside run().
				public void run() 
				{
					// Check if the state label is disposed
					if(labelState.isDisposed()==false)
					{
						// Set the text
						labelState.setText(szLabelText);
					}
				}
			});
		}
	}
	
	/**
	 * Check if the output target is a big data target (BIGDATA, Azure MSA=AzureE/AzureR, AWS S3/Kinesis, GCP=B)
	 */
	static boolean isBigDataType(String szOutputTargetType, String szOutputTargetCS)
	{
		// Wrong parameter?
		if(szOutputTargetType == null || szOutputTargetType.length() == 0)
			return false;
		//-------------------------------------------------------------------
		// Old bigdata
		//-------------------------------------------------------------------
		if(szOutputTargetType.equals("BIGDATA") == true)
			return true;
		// Exit if no connection string is set
		if(szOutputTargetCS == null || szOutputTargetCS.length() <= 0)
			return false;
		//-------------------------------------------------------------------
		// Azure
		//-------------------------------------------------------------------
		if(szOutputTargetType.equals("AZURE") == true)
		{
			// Check if MSA=AzureE or MSA=AzureR is there
			int nIndex1 = szOutputTargetCS.indexOf("MSA=AzureE");
			// The match is case-sensitive and by prefix. "msa=azuree" is not found, while
			// "MSA=AzureEx" is. The output table method upper-cases the connection string before
			// its checks, so the two methods may classify the same string differently.
			int nIndex2 = szOutputTargetCS.indexOf("MSA=AzureR");
			// E or R found, it's a big data target
			if(nIndex1!=-1 || nIndex2!=-1)
				return true;
		}
		//-------------------------------------------------------------------
		// Amazon S3 / Amazon Kinesis
		//-------------------------------------------------------------------
		else if(szOutputTargetType.equals("AWS") == true)
		{
			// Check if AWS=AWSS3 or AWS=Kinesis is there
			int nIndex1 = szOutputTargetCS.indexOf("AWS=AWSS3");
			// This is the same case-sensitive prefix match as for Azure, so "AWS=KINESIS" does not
			// count as a big data target here.
			int nIndex2 = szOutputTargetCS.indexOf("AWS=Kinesis");
			// S3 or Kinesis found, it's a big data target
			if(nIndex1!=-1 || nIndex2!=-1)
				return true;
		}
		//-------------------------------------------------------------------
		// Google cloud bigdata data
		//-------------------------------------------------------------------
		else if(szOutputTargetType.equals("GCP") == true)
		{
			// Check if GCP=B is there
			int nIndex1 = szOutputTargetCS.indexOf("GCP=B");
			// Found, it's a big data target
			if(nIndex1!=-1)
				return true;			
		}
		//-------------------------------------------------------------------
		// Everything else
		//-------------------------------------------------------------------
		return false;
	}

	/**
	 * Write trace output
	 */
	void traceLine(String szTrace)
	{
		// Check if trace is available
		if(m_ReverseReplPathTrace!=null)
			m_ReverseReplPathTrace.traceLine(szTrace);
	}	
}
