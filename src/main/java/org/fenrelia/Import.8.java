package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Turns table definitions from Teradata, MySql and MariaDB sources into repository objects: one
 * input table, one output table, and a field pair plus linkage for each column.
 */
public class Import
{
	/**
	 * Import settings. These hold both strings and the table list object stored under
	 * RdbmsSource_TableTreeData.
	 */
	Properties m_ImportProps = new Properties();
	/**
	 * When set, progress and write errors also go to the Dashboard trace as well as traceLine.
	 */
	boolean m_bVerbose = false;
	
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

}
