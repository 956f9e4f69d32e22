package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Each doImport method reads a table structure, builds one input and one output repository table
 * from it plus m_ImportProps, writes them and reports the outcome in the ImportResultStruct.
 */
public class Import{
	boolean 		m_bVerbose = false;			// true ==> extra trace output
	Properties 		m_ImportProps=new Properties();	// properties defining this import task
	
	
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

}
