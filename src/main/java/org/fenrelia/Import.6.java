package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Converts source table structures into repository objects, driven by the settings in
 * m_ImportProps.
 */
public class Import {
	/**
	 * The environment is fetched once per instance and used for the direct Oracle query below.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	Properties m_ImportProps = new Properties();

	boolean m_bVerbose = false;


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
}
