package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

/**
 * The importers read their settings from m_ImportProps, and the JSON import also writes
 * NoNullableChange there while it runs.
 */
public class Import {
Properties m_ImportProps = new Properties();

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

}
