package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ImportDialogs {
	boolean m_bIsRedefineImport = false;
	/**
	 * One flag per wizard page number, 0 through 70; page 70 is the finish page. The checks below
	 * switch flags on and off depending on what the user chose.
	 */
	boolean[] m_bNeedPage = new boolean[71];
	int m_nActualPage = 0;
	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;
	private Composite m_compItemBar;
	private Composite m_compButtons;

	
	Properties m_DialogProps;
	Properties m_ImportProps;
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();
	
	
	/**
	 * Advances the import wizard from the current page to the next page it needs. Returns true
	 * only when a new page was shown and m_nActualPage was updated. Returns false when the dialog
	 * stays where it is: a check failed, the user declined, page 65 moved to its next index tree,
	 * or no further page is needed.
	 */
	public boolean showNextPage()
	{
		// Requests that do not ask for visible pages take their own navigation path
		if (m_ImportProps.containsKey("RequestManagement_Properties") == true)
		{
           Properties  propRequest = (Properties) m_ImportProps.get("RequestManagement_Properties");
 
           // A missing ShowPages value counts as not "Y", so such requests also take the
           // request-management path.
           if (propRequest.getProperty("ShowPages", "").equalsIgnoreCase("Y") == false)
              return showNextPageForRequestManagement();
        }
		// Works on a copy so that mapping page 1 to page 20 for file input leaves m_nActualPage
		// unchanged.
		int nActualPage = m_nActualPage;
		
		// For file input, leaving the input source page is handled like leaving the agent file page
		if (nActualPage == 1) {
			String szInputType = m_ImportProps.getProperty("InputSourceType");
			// InputSourceType must be set when page 1 is left; a missing value throws here.
			if (szInputType.equals("FILE"))
				nActualPage = 20;
		}
		
		// Here we check the dependencies between the pages and prepare the reached page
		if (nActualPage == 20) {
			// Clears every file-type page first, so that going back and picking another file drops
			// the pages of the previous file type.
			m_bNeedPage[21] = false;
			m_bNeedPage[22] = false;
			m_bNeedPage[23] = false;
			m_bNeedPage[24] = false;
			m_bNeedPage[25] = false;
			m_bNeedPage[26] = false;
			m_bNeedPage[27] = false;
			m_bNeedPage[65] = false;
			m_bNeedPage[66] = false;
			m_bNeedPage[28] = false;
			m_bNeedPage[29] = false;
			m_bNeedPage[30] = false;
			m_bNeedPage[31] = false;
			m_bNeedPage[32] = false;
			m_bNeedPage[40] = false;
			m_bNeedPage[41] = false;
			
			// The file type is determined anew below
			m_ImportProps.remove("Agent_File_Filetype");
			
			// When OutputTarget_Driven is set, page 42 keeps its earlier value.
			if (!m_ImportProps.containsKey("OutputTarget_Driven"))
				m_bNeedPage[42] = !m_bIsRedefineImport;
			
			// Without the full license but with the connector feature, the binding is fixed to the
			// current agent. The agent page is skipped and the PC file binding page is shown
			// instead.
			if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC) == false && AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_BASE_CONNECTOR))
			{
				m_ImportProps.setProperty ("Bindto_Agent", currEnv.Agent.AgentName);
				m_bNeedPage[42] = false;
				m_bNeedPage[43] = true;
			}
			
			// Next stays disabled while the file is analysed. It is re-enabled on both the failure
			// return and the success path below.
			CLabel buttonNext = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
			if (buttonNext != null)
				rightSide.enableControl(buttonNext, false);
			
			ImportPcFile IPCF = new ImportPcFile(m_ImportProps);
			
			int nPcFileType = IPCF.getTypeOfPcFile();
			// -1 and -2 mean no field definitions could be obtained. -2 gets its own request error
			// text saying the file could not be loaded.
			if (nPcFileType == -1 || nPcFileType == -2) {
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
				messageBox.setMessage(currEnv.Lang.GetText("No import module could extract field definitions from the input file."));
				messageBox.setText(Dashboard.ProductName);
				messageBox.open();
				
				if  (m_ImportProps.containsKey("RequestManagement_Properties") == true)
				{
					String szPcFile = "";
					if (m_ImportProps.containsKey("Agent_File_Filename") == true)
						szPcFile =  m_ImportProps.getProperty("Agent_File_Filename", "");
					Properties propRequest = (Properties) m_ImportProps.get("RequestManagement_Properties"); 
					if (nPcFileType == -2)
						propRequest.setProperty("Import_Error", currEnv.Lang.GetText("Unable to load specified file \'%s\'.", szPcFile));
					else
					{
						String szMsg = currEnv.Lang.GetText("No import module could extract field definitions from the input file.");
						// Replaces the last character of the translated text with the quoted file
						// name. For example, "...input file." with a.cpy becomes "...input file
						// 'a.cpy'.".
						szMsg = szMsg.substring(0, szMsg.length()-1) + String.format (" '%s'.", szPcFile);
						propRequest.setProperty("Import_Error", szMsg);
					}
					
				}
				
				if (buttonNext != null)
					rightSide.enableControl(buttonNext, true);
				return false;								// No Datamodel, no import
			}
			if (nPcFileType == 11) {
				m_ImportProps.setProperty("Agent_File_Filetype", "BIGDATA_JSON");
				m_bNeedPage[30] = true;
				m_bNeedPage[42] = false;
				m_bNeedPage[43] = false;
				m_bNeedPage[61] = false;
				m_ImportProps.getProperty("InputObject_FieldNullable","Y");
			}
			else if (nPcFileType == 12) {
				m_ImportProps.setProperty("Agent_File_Filetype", "BIGDATA_AVRO");
				m_bNeedPage[31] = true;
				m_bNeedPage[42] = false;
				m_bNeedPage[43] = false;
				m_bNeedPage[61] = false;
				m_ImportProps.getProperty("InputObject_FieldNullable","Y");
			}
			else if (nPcFileType == 13) {
				m_ImportProps.setProperty("Agent_File_Filetype", "MONGODB");
				m_bNeedPage[32] = true;
				m_bNeedPage[42] = false;
				m_bNeedPage[43] = false;
				m_bNeedPage[61] = false;
				m_ImportProps.getProperty("InputObject_FieldNullable","Y");
			}
			else if (nPcFileType == 1) {
				m_ImportProps.setProperty("Agent_File_Filetype", "Cobol");
				
				String[] szSegments = (String[])m_ImportProps.get("Agent_File_Cobol_Segments");
				boolean[] bRedefAvailForSegment = (boolean[])m_ImportProps.get("Agent_File_Cobol_RedefAvailForSegment");
				boolean[] bOccursAvailForSegment = (boolean[])m_ImportProps.get("Agent_File_Cobol_OccursAvailForSegment");
				String szObjectsToCreate = m_ImportProps.getProperty("ObjectsToCreate");
				
				// szSegments must hold at least two entries; a non-empty second entry means more
				// than one segment. The Cobol page is needed for several segments, for redefines
				// in the first segment, or for occurs when an 'O' object is to be created.
				if (szSegments[1].length() > 0 || 
					(bRedefAvailForSegment[0]) == true || 
					(bOccursAvailForSegment[0] == true && szObjectsToCreate.indexOf('O') != -1)
					)
					m_bNeedPage[21] = true;
				// A segment is preset only when there is exactly one. A record name given in the
				// request overrides it.
				m_ImportProps.remove("Agent_File_Cobol_Segment");
				if (szSegments[1].length() == 0) {
					if (szSegments[0].length() > 0)
						m_ImportProps.setProperty("Agent_File_Cobol_Segment", szSegments[0]);
				}
				
				if  (m_ImportProps.containsKey("RequestManagement_Properties") == true)
				{
					Properties  propRequest = (Properties) m_ImportProps.get("RequestManagement_Properties"); 
					String szSegment = propRequest.getProperty("source.metadata.recordname", "");
					if  (szSegment.isEmpty() == false)
					{
						m_ImportProps.setProperty("Agent_File_Cobol_Segment", szSegment);
					}
				}
			}
			else if (nPcFileType == 2) {
				m_ImportProps.setProperty("Agent_File_Filetype", "Pli");
				
				String[] szSegments = (String[])m_ImportProps.get("Agent_File_Pli_Segments");
				boolean[] bRedefAvailForSegment = (boolean[])m_ImportProps.get("Agent_File_Pli_RedefAvailForSegment");
				boolean[] bOccursAvailForSegment = (boolean[])m_ImportProps.get("Agent_File_Pli_OccursAvailForSegment");
				if (szSegments[1].length() > 0 || 
					(bRedefAvailForSegment[0]) == true ||
					(bOccursAvailForSegment[0]) == true
					)
					m_bNeedPage[22] = true;
				m_ImportProps.remove("Agent_File_Pli_Segment");
				if (szSegments[1].length() == 0) {
					if (szSegments[0].length() > 0)
						m_ImportProps.setProperty("Agent_File_Pli_Segment", szSegments[0]);
				}
			}
			else if (nPcFileType == 3) {
				m_ImportProps.setProperty("Agent_File_Filetype", "Assembler");
				
				m_bNeedPage[23] = true;
			}
			else if (nPcFileType == 4) {
				m_ImportProps.setProperty("Agent_File_Filetype", "Rpg");
			}
			else if (nPcFileType == 5) {
				// Disables pages 33 through 59 inclusive.
				for (int i = 33; i <= 59; i++)
					m_bNeedPage[i] = false;
				m_ImportProps.setProperty("Agent_File_Filetype", "Idms");
				m_bNeedPage[24] = true;
				m_bNeedPage[42] = false;
			}
			else if (nPcFileType == 6) {
				m_ImportProps.setProperty("Agent_File_Filetype", "Smf");
				// Disables pages 42 through 69; the finish page 70 stays untouched.
				for (int i = 42; i < 70; i++)
					m_bNeedPage[i] = false;
				m_bNeedPage[62] = !m_bIsRedefineImport;
			}
			else if (nPcFileType == 7) {
				for (int i = 42; i <= 59; i++)
					m_bNeedPage[i] = false;
				m_ImportProps.setProperty("Agent_File_Filetype", "Db2Unload");
			}
			else if (nPcFileType == 8) {
				m_bNeedPage[28] = true;
				for (int i = 33; i <= 59; i++)
					m_bNeedPage[i] = false;
				m_ImportProps.setProperty("Agent_File_Filetype", "AdabasReport");
			}
			else if (nPcFileType == 9) {
				for (int i = 33; i <= 59; i++)
					m_bNeedPage[i] = false;
				m_ImportProps.setProperty("Agent_File_Filetype", "DatacomReport");
				
				// For a Datacom report, fields, elements and start keys are read from the file
				// here. Page 40 therefore skips fetching them from the host.
				ImportPcFileDatacomRep.getFields(IPCF);
				ImportPcFileDatacomRep.getDatacomElementList(IPCF);
				ImportPcFileDatacomRep.getDatacomStartKeys(IPCF);
				
				
				m_bNeedPage[40] = true;
			}
			else if (nPcFileType == 10) {
				for (int i = 33; i <= 59; i++)
					m_bNeedPage[i] = false;
				m_ImportProps.setProperty("Agent_File_Filetype", "Db2Report");
				ArrayList<ImportDb2IndexStructure> Indexes = ImportPcFileDb2Rep.GetList_Index(IPCF);
				if (Indexes != null)
					m_ImportProps.put("DB2Import_IndexInfo", Indexes);
				
				boolean bUnique = false;
				// A single index is selected automatically. A unique rule starting with P, U, C,
				// N, R or G counts as unique, and charAt(0) requires a non-empty rule.
				if (Indexes != null && Indexes.size() == 1) {
					Indexes.get(0).m_bIsSelected = true;
					ImportDb2IndexStructure index = Indexes.get(0);
					if (index.m_szUniqueRule.charAt(0) == 'P' || index.m_szUniqueRule.charAt(0) == 'U' || index.m_szUniqueRule.charAt(0) == 'C' || 
							index.m_szUniqueRule.charAt(0) == 'N' || index.m_szUniqueRule.charAt(0) == 'R' || index.m_szUniqueRule.charAt(0) == 'G')
						bUnique = true;
				}
				// The index page is shown for several indexes, for one non-unique index, and also
				// for an empty list. It is not shown when no list was returned.
				m_bNeedPage[6] = (Indexes != null && (Indexes.size() > 1 || bUnique == false)) ? true : false;
				
				m_bNeedPage[64] = true;
			}
			
			if (buttonNext != null)
				rightSide.enableControl(buttonNext, true);
		}
		else if (nActualPage == 47) {
			if (checkObjects_Bindto_Zos_Vsam_Flq_CompleteNameExists() == false)
				return false;
		}
		else if (nActualPage == 25) {
			if (checkObjects_Agent_File_IdmsOwnerResolve_AllOk() == false)
				return false;
		}
		else if (nActualPage == 65) {
			Tree[] treeIndex = (Tree[]) m_DialogProps.get("Import_Agent_File_Idms_Index_TreeControls");
			
			Integer iUsedTrees = (Integer)m_DialogProps.get("Import_Agent_File_Idms_Index_UsedTrees");
			Integer iActualTree = (Integer)m_DialogProps.get("Import_Agent_File_Idms_Index_ActualTree");
			
			int nUsedTrees = iUsedTrees != null ? iUsedTrees : 0;
			int nActualTree = iActualTree != null ? iActualTree : 0;
			
			// Step through the index trees before leaving the page
			if (nActualTree < (nUsedTrees-1)) {
				rightSide.hideControl(treeIndex[nActualTree]);
				nActualTree++;
				rightSide.showControl(treeIndex[nActualTree]);
				treeIndex[nActualTree].setFocus();
				
				m_DialogProps.put("Import_Agent_File_Idms_Index_ActualTree", nActualTree);
				return false;
			}
		}
		else if (nActualPage == 35) {
			AdabasCollectedData colData = (AdabasCollectedData) m_ImportProps.get("HostAdabas_CollectedData");
			if (colData != null) {
				if (colData.m_bUseDdm) {
					String szAgent = m_ImportProps.getProperty("DataSource_Agent");
					boolean bSuccess = ImportHostAdabas.getInfoFromDdmFile(colData, szAgent);
					if (bSuccess == false)
						return false;
				}
			}
		}
		else if (nActualPage == 40) {
			DatacomCollectedData colData = (DatacomCollectedData) m_ImportProps.get("HostDatacom_CollectedData");
			ImportHostDatacom importHostDatacom = new ImportHostDatacom(m_ImportProps);
			if (colData.m_bIsDatacomReport == false)
				importHostDatacom.getFields();
			
			// The field check runs after getFields, so it also covers fields loaded from the
			// report.
			if (colData.m_DatacomFields == null || colData.m_DatacomFields.size() == 0) {
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
				messageBox.setMessage(currEnv.Lang.GetText("Datacom table '%s' has no fields and cannot be imported.", colData.m_propTable.getProperty("TableName")));
				messageBox.setText(Dashboard.ProductName);
				messageBox.open();
				return false;			
			}
			if (colData.m_bIsDatacomReport == false)
				importHostDatacom.getDatacomElementList();
			if (colData.m_szFileName == null || colData.m_szFileName.length() == 0) {
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
				messageBox.setMessage(currEnv.Lang.GetText("Datacom table '%s' has no file name and cannot be imported.", colData.m_propTable.getProperty("TableName")));
				messageBox.setText(Dashboard.ProductName);
				messageBox.open();
				return false;
			}
			if (colData.m_bIsDatacomReport == false)
				importHostDatacom.getDatacomStartKeys();
			
			// m_szRawData must not be null. Every "KEY=" occurrence counts as one key. More than
			// one key needs the key page; no key skips it.
			if (colData.m_szRawData.length() > 0) {
				int nKeys = 0;
				int nIndex = 0;
				String szKeys = colData.m_szRawData;
				while ((nIndex = szKeys.indexOf("KEY=", nIndex)) != -1) {
					nKeys++;
					nIndex += 4;
				}
				
				if (m_bIsRedefineImport)
					m_bNeedPage[41] = false;
				else {
					m_bNeedPage[41] = (nKeys > 1) ? true : false;
					// A single key is parsed directly. "KEY=ABC,FIELDS(F1,F2)" gives key "ABC" and
					// key fields "F1,F2".
					if (nKeys == 1) {
						nIndex = szKeys.indexOf("KEY=");
						int nIndexKomma = szKeys.indexOf(",", nIndex + 4);
						if (nIndexKomma != -1) {
							colData.m_szKey = szKeys.substring(nIndex + 4, nIndexKomma);
							int nStartIndex = szKeys.indexOf(",FIELDS(", nIndexKomma);
							if (nStartIndex != -1) {
								nStartIndex += 8;
								int nEndIndex = szKeys.indexOf(")", nStartIndex);
								if (nEndIndex != -1)
									colData.m_szKeyFields = szKeys.substring(nStartIndex, nEndIndex);
							}
						}
					}
				}
			}
			
			// The unflattened fields are copied once before the first flattening. Switching the
			// flat option off later restores clones of these copies, so the saved originals are
			// never modified.
			if (colData.m_bFlatStructure) {
				if (colData.m_DatacomFieldsOrig == null) {
					colData.m_DatacomFieldsOrig = new ArrayList<DatacomField>();
					for (DatacomField field : colData.m_DatacomFields)
						colData.m_DatacomFieldsOrig.add((DatacomField)field.clone());
				}
				ImportHostDatacom.flattenFields(colData);
			}
			else {
				if (colData.m_DatacomFieldsOrig != null) {
					colData.m_DatacomFields.clear();
					for (DatacomField field : colData.m_DatacomFieldsOrig)
						colData.m_DatacomFields.add((DatacomField)field.clone());
				}
			}
		}
		else if (nActualPage == 41) {
			Tree tree = (Tree) rightSide.getControl(m_compItemBar, "TREE_HOST_DATACOM_KEY");
			if (tree != null) {
				// Requires a selected item; an empty selection throws here.
				TreeItem item = tree.getSelection()[0];
				if (item != null) {
					String szKey = (String)item.getData();
					
					int nType = szKey.indexOf("TYPE=");
					boolean bUnique = true;
					if (nType != -1) {
						// Reads the single character after "TYPE=". Types 0 and 2 are not unique;
						// a key without TYPE counts as unique.
						String szType = szKey.substring(nType+5, nType+5+1);
						if (szType.equals("0") || szType.equals("2"))
							bUnique = false;
					}
					 
					if (bUnique == false) {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.YES | SWT.NO);
						messageBox.setMessage(currEnv.Lang.GetText("The specified key is not unique. Do you want to continue?"));
						messageBox.setText(Dashboard.ProductName);
						if (messageBox.open() == SWT.NO)
							return false;
					}
				}
			}
		}
		else if (nActualPage == 6) {
			// Only a selected index can make the key unique. With no selection the user is asked
			// whether to continue.
			ArrayList<ImportDb2IndexStructure> Indexes = (ArrayList<ImportDb2IndexStructure>) m_ImportProps.get("DB2Import_IndexInfo");
			if (Indexes != null) {
				boolean bUnique = false;
				for (int i = 0; i < Indexes.size(); i++) {
					ImportDb2IndexStructure Index = Indexes.get(i);
					if (Index.m_bIsSelected) {
						if (Index.m_szUniqueRule.charAt(0) == 'P' || Index.m_szUniqueRule.charAt(0) == 'U' || Index.m_szUniqueRule.charAt(0) == 'C' || 
								Index.m_szUniqueRule.charAt(0) == 'N' || Index.m_szUniqueRule.charAt(0) == 'R' || Index.m_szUniqueRule.charAt(0) == 'G') {
							bUnique = true;
							break;
						}
					}
				}
			
				if (!bUnique) {
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.YES | SWT.NO);
					messageBox.setMessage(currEnv.Lang.GetText("The specified key is not unique. Do you want to continue?"));
					messageBox.setText(Dashboard.ProductName);
					if (messageBox.open() == SWT.NO)
						return false;
				}
			}
		}
		else if (nActualPage == 36) {
			boolean bReimport = false;
			String szObjectsToCreate = m_ImportProps.getProperty("ObjectsToCreate");
			if (szObjectsToCreate.indexOf("I") != -1 && szObjectsToCreate.indexOf("O") != -1) {
				if (Dashboard.fDebug)
					bReimport = this.CheckForAdabasReimport();
			}
			m_bNeedPage[37] = bReimport;
		}
		
		// -1 means no further page is needed, so the dialog stays on the current page.
		int nNextPage = getNextNeededPage();
		if (nNextPage == -1)
			return false;
		else {
			// The current page is disabled and the last expand item collapsed before the next page
			// is added.
			setEnabled_ActualPage(false);
			
			// set last Item not expanded
			if (m_ExpItemList.size() > 0) {
				BOSExpandItem expItem = m_ExpItemList.get(m_ExpItemList.size()-1);
				if (expItem != null && expItem.isDisposed() == false) {
					expItem.setExpanded(false);
				}
			}
		}
		
		// Pages 51 and 53 show the same page.
		switch (nNextPage) {
		case 1:
			showPage_InputSource();
			break;
		case 2:
			showPage_OutputTarget();
			break;
		case 3:
			showPage_DB2_Options();
			break;
		case 4:
			showPage_DB2_Tables();
			break;
		case 5:
			showPage_DB2_CompDict();
			break;
		case 6:
			showPage_DB2_Indexes();
			break;
		case 7:
			showPage_Oracle_Tables();
			break;
		case 8:
			showPage_Mssql_Tables();
			break;
		case 9:
			showPage_Informix_Tables();
			break;
		case 10:
			showPage_Exasol_Tables();
			break;
		case 11:
			showPage_Teradata_Tables();
			break;
		case 12:
			showPage_MySql_Tables();
			break;
		case 13:
			showPage_MariaDB_Tables();
			break;
		case 14:
			showPage_Odbc_Tables();
			break;
		case 15:
			showPage_IdmsSql_Tables();
			break;
		case 16:
			showPage_IdmsSql_Indexes();
			break;
		case 17:
			showPage_PostgreSql_Tables();
			break;
		case 18:
			showPage_PostgreSql_Indexes();
			break;
		case 19:
			showPage_PostgreSql_DimOcc();
			break;
		case 20:
			showPage_Agent_File();
			break;
		case 21:
			showPage_Agent_File_Cobol();
			break;
		case 22:
			showPage_Agent_File_Pli();
			break;
		case 23:
			showPage_Agent_File_Assembler();
			break;
		case 24:
			showPage_Agent_File_IdmsRecordSelect();
			break;
		case 25:
			showPage_Agent_File_IdmsOwnerResolve();
			break;
		case 26:
			showPage_Agent_File_IdmsMainKey();
			break;
		case 27:
			showPage_Agent_File_IdmsSegmentSelect();
			break;
		case 28:
			showPage_Agent_File_AdaRep_Predict();
			break;
		case 29:
			showPage_Agent_File_Bigdata();
			break;
		case 30:
			showPage_Agent_File_Bigdata_Json();
			break;
		case 31:
			showPage_Agent_File_Bigdata_Avro();
			break;
		case 32:
			showPage_Agent_File_MongoDb();
			break;
		case 33:
			showPage_Host_Adabas_Subsystem();
			break;
		case 34:
			showPage_Host_Adabas_Predict();
			break;
		case 35:
			showPage_Luw_Adabas_Predict();
			break;
		case 36:
			showPage_Host_Adabas_Object();
			break;
		case 37:
			showPage_Host_Adabas_Reimport();
			break;
		case 38:
			showPage_Host_Adabas_Descriptor();
			break;
		case 39:
			showPage_Host_Adabas_Options();
			break;
		case 40:
			showPage_Host_Datacom_Table();
			break;
		case 41:
			showPage_Host_Datacom_Key();
			break;
		case 42:
			showPage_Bindto_Agent();
			break;
		case 43:
			showPage_Bindto_PCFile();
			break;
		case 44:
			showPage_Bindto_Zos();
			break;
		case 45:
			showPage_Bindto_Zos_Dli_Libs();
			break;
		case 46:
			showPage_Bindto_Zos_Dli_Segment();
			break;
		case 47:
			showPage_Bindto_Zos_Vsam_Flq();
			break;
		case 48:
			showPage_Bindto_Zos_Vsam_Cluster();
			break;
		case 49:
			showPage_Bindto_Zos_Pdsps_Flq();
			break;
		case 50:
			showPage_Bindto_Zos_Pdsps_File();
			break;
		case 51:
			showPage_Bindto_Zos_CicsFct_File();
			break;
		case 53:
			showPage_Bindto_Zos_CicsFct_File();
			break;
		case 52:
			showPage_Bindto_Vse();
			break;
		case 54:
			showPage_Bindto_Vse_SequentialFile();
			break;
		case 56:
			showPage_Bindto_Vse_Vsam_Cluster();
			break;
		case 57:
			showPage_Bindto_Vse_Dli_Segment();
			break;
		case 58:
			showPage_Bindto_File_Dli_Segment();
			break;
		case 59:
			showPage_Key_For_Keyless();
			break;
		case 63:
			showPage_JournalRecommendation();
			break;
		case 64:
			showPage_StandardCcsid();
			break;
		case 65:
			showPage_Agent_File_IdmsIndex();
			break;
		case 66:
			showPage_Agent_File_IdmsOccursResolve();
			break;
		case 67:
			showPage_ResolveRedef();
			break;
		case 60:
			showPage_FieldnameCorrection();
			break;
		case 61:
			showPage_InputObjectSetting();
			break;
		case 62:
			showPage_OutputObjectSetting();
			break;
		case 70:
			showPage_Finish();
			break;
		}
		// Stores the real page number reached, not the page-20 mapping used for file input.
		m_nActualPage = nNextPage;
		return true;
	}

}
