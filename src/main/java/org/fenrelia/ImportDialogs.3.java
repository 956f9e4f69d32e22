package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class ImportDialogs {

	/**
	 * There are 71 page flags, valid indices 0 to 70. A true value means the wizard shows that
	 * page.
	 */
	boolean[] m_bNeedPage = new boolean[71];
	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;

	private Composite dialog; //contains the whole dialog
	private Composite m_compItemBar; //contains the scroll-bars
	private Composite m_compButtons; //contains the buttons
	
	/**
	 * The expand bar gets three quarters of the window height, for example 600 for a window 800
	 * high.
	 */
	private int m_nContentHeight = currEnv.WindowHeight * 3 / 4;

	Properties m_DialogProps;
	Properties m_ImportProps;
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();
	final Listener stepBackListener;


	private void saveValues_InputSource()
	{
		Button checkDatasource;
		Button checkFile;
		CCombo comboDataSource; 
		String szDataSource;
		String szDataSourceType;
		RepoDataSource DataSource;
		ArrayList<RepoDataSource> DataSources = null;
		
		// Every source-specific key is dropped first so that switching between data source and
		// file, or between file layouts, leaves no stale settings behind. Only the chosen branch
		// below writes keys back.
		m_ImportProps.remove("InputSourceType");
		m_ImportProps.remove("InputSourceName");
		m_ImportProps.remove("Agent_File_Filename");
		m_ImportProps.remove("Agent_File_Filetype");
		m_ImportProps.remove("Agent_File_Agent");
		
		//cobol
		m_ImportProps.remove("Agent_File_Cobol_Segments");
		m_ImportProps.remove("Agent_File_Cobol_UsedLevelsBySegment");
		m_ImportProps.remove("Agent_File_Cobol_RedefAvailForSegment");
		m_ImportProps.remove("Agent_File_Cobol_Segment");
		m_ImportProps.remove("Agent_File_Cobol_RedefineLevel");
		m_ImportProps.remove("Agent_File_Cobol_RedefLevelForSegment");
		m_ImportProps.remove("Agent_File_Cobol_OccursAvailForSegment");
		m_ImportProps.remove("Agent_File_Cobol_Create_Subtables");
		m_ImportProps.remove("Agent_File_Cobol_Create_IndexField");
		
		//pli
		m_ImportProps.remove("Agent_File_Pli_Segments");
		m_ImportProps.remove("Agent_File_Pli_UsedLevelsBySegment");
		m_ImportProps.remove("Agent_File_Pli_RedefAvailForSegment");
		m_ImportProps.remove("Agent_File_Pli_RedefLevelForSegment");
		m_ImportProps.remove("Agent_File_Pli_Segment");
		m_ImportProps.remove("Agent_File_Pli_RedefineLevel");
		m_ImportProps.remove("Agent_File_Pli_OccursAvailForSegment");
		m_ImportProps.remove("Agent_File_Pli_Create_Subtables");
		m_ImportProps.remove("Agent_File_Pli_Create_IndexField");
		
		//assembler
		m_ImportProps.remove("Agent_File_Assembler_Use_Alignment"); 

		m_ImportProps.remove("Bindto_Agent");
		m_ImportProps.remove("Bindto_PCFile");
		
		m_ImportProps.remove("Bindto_Zos");
		m_ImportProps.remove("Bindto_Zos_Dli_SegmentInfo");
		m_ImportProps.remove("Bindto_Zos_Vsam_Filename");
		m_ImportProps.remove("Bindto_Zos_Vsam_BCAInfo");
		m_ImportProps.remove("Bindto_Zos_Pdsps_Filename");
		m_ImportProps.remove("Bindto_Zos_Dli_Libs_Dbd");
		m_ImportProps.remove("Bindto_Zos_Dli_Libs_Psb");
		m_ImportProps.remove("Bindto_Zos_CicsFct_FileInfo");
		
		//bindto_vse stuff to delete
		m_ImportProps.remove("Bindto_Vse");
		m_ImportProps.remove("Bindto_Vse_Vsam_FileInfo");
		m_ImportProps.remove("Bindto_Vse_SeqFileInfo");
		m_ImportProps.remove("Bindto_Vse_Dli_SegmentInfo");
		
		m_ImportProps.remove("KeyForKeyless");
		
		checkDatasource = (Button)rightSide.getControl(m_compItemBar, "CHECK_IMPORT_SOURCE_DATASOURCE");
		checkFile = (Button)rightSide.getControl(m_compItemBar, "CHECK_IMPORT_SOURCE_FILE");
		
		szDataSourceType = "";
		
		// Pages 2 to 58, 60 and 64 are cleared here and then re-enabled only for the selected
		// source type. The other flags, including 0, 1 and 59, keep whatever value they had.
		for(int nPage=2; nPage<59; nPage++)
		{
			m_bNeedPage[nPage] = false;
		}
		m_bNeedPage[60] = false;
		m_bNeedPage[64] = false;
		
		// If both checkboxes are selected, the data source wins. Both controls must exist on the
		// item bar, since neither is null-checked.
		if (checkDatasource.getSelection() == true)
		{
			comboDataSource = (CCombo)rightSide.getControl(m_compItemBar, "COMBO_IMPORT_SOURCE_DATASOURCE");
			if (comboDataSource != null)
			{
				szDataSource = comboDataSource.getText();
				if ((szDataSource != null) && (szDataSource.length() > 0 ) )
				{
					DataSources = RepoDataSource.get(currEnv.GroupId, "", szDataSource,  TimeStamp.getNowUTC());
					// Only an exact single match counts. With zero or several data sources of that
					// name no page is enabled, and InputSourceType ends up as the empty string.
					if ((DataSources != null) && (DataSources.size()==1) )
					{
						DataSource = DataSources.get(0);
						szDataSourceType = DataSource.m_szSourceType;
						if ((szDataSourceType.startsWith("ADABAS")==true) || (szDataSourceType.startsWith("DATACOM")==true))
						{
							savePropertyValue_ComboBox("Import_SelectSource_DataSource", "COMBO_IMPORT_SOURCE_DATASOURCE");
							if (szDataSourceType.startsWith("ADABAS")==true)
							{
								String szConnectionString = DataSource.m_szConnectionString;
								String szSVC = AgentCommunication.getValueParm(szConnectionString, "SVC", ";");
								// An ADABAS connection string without an SVC parameter is treated
								// as ADABASLUW, so that value is what gets stored as the input
								// source type below.
								if (szSVC.isEmpty() == true)
								{
									szDataSourceType = "ADABASLUW";
								}
							}
							
							// ADABASLUW must be tested before plain ADABAS, because "ADABASLUW"
							// also starts with "ADABAS" and would otherwise take the ADABAS branch
							// and get page 34 instead of 35.
							if (szDataSourceType.startsWith("ADABASLUW")==true)
							{
								m_bNeedPage[34] = false;
								m_bNeedPage[35] = true;
								m_bNeedPage[36] = true;
								m_bNeedPage[38] = true;
								m_bNeedPage[39] = true;
							} else if (szDataSourceType.startsWith("ADABAS")==true)
							{
								m_bNeedPage[34] = true;
								m_bNeedPage[35] = false;
								m_bNeedPage[36] = true;
								m_bNeedPage[38] = true;
								m_bNeedPage[39] = true;
							} else if (szDataSourceType.startsWith("DATACOM")==true)
							{
								m_bNeedPage[40] = true;
							}
						}
						else
						{
							savePropertyValue_ComboBox("Import_SelectSource_DataSource", "COMBO_IMPORT_SOURCE_DATASOURCE");
							if (szDataSourceType.startsWith("DB2")==true)
							{
								m_bNeedPage[3] = true;
								m_bNeedPage[4] = true; 
							} else if (szDataSourceType.startsWith("ORACLE")==true)
							{
								m_bNeedPage[7] = true;
							} else if (szDataSourceType.startsWith("IDMSSQL")==true)
							{
								m_bNeedPage[15] = true;
							} else if (szDataSourceType.startsWith("MSSQL")==true)
							{
								m_bNeedPage[8] = true;
							} else if (szDataSourceType.startsWith("INFORMIX")==true)
							{
								m_bNeedPage[9] = true;
							} else if (szDataSourceType.startsWith("EXASOL")==true)
							{
								m_bNeedPage[10] = true;
							} else if (szDataSourceType.startsWith("TERADATA")==true)
							{
								m_bNeedPage[11] = true;
							} else if (szDataSourceType.startsWith("MYSQL")==true)
							{
								m_bNeedPage[12] = true;
							} else if (szDataSourceType.startsWith("MARIADB")==true)
							{
								m_bNeedPage[13] = true;
							}  else if (szDataSourceType.startsWith("ODBC")==true)
							{
								m_bNeedPage[14] = true;
							} else if (szDataSourceType.startsWith("POSTGRESQL")==true)
							{
								m_bNeedPage[17] = true;
							}
						}
						m_ImportProps.setProperty("InputSourceType",szDataSourceType);
						m_DialogProps.setProperty("Import_InputSourceType_InputSourceType", szDataSourceType);
						m_DialogProps.setProperty("Import_InputSourceType_InputSourceName", szDataSource);
					}
				}
			}
            // The last selection is recorded as DATASOURCE even when the combo is empty or the
            // lookup failed.
            m_DialogProps.setProperty("Import_ImportSource_LastSelection", "DATASOURCE");
		}
		else if (checkFile.getSelection() == true)
		{
			szDataSourceType = "FILE";
			savePropertyValue_TextEdit("Import_Agent_File_Filename", "EDIT_IMPORT_SOURCE_FILE", "Agent_File_Filename");
			savePropertyValue_ComboBox("Import_Agent_File_Agent", "COMBO_IMPORT_SOURCE_AGENTS", "Agent_File_Agent");
            m_DialogProps.setProperty("Import_ImportSource_LastSelection", "FILE");
			// ObjectsToCreate must already be set when the file source is chosen.
			m_bNeedPage[60] = (m_ImportProps.getProperty("ObjectsToCreate").contains("O")); //only need "Create object" page, if selected
			m_bNeedPage[64] = true;
		}
		
		// Page 61 follows the file checkbox directly, so it is also cleared when neither source is
		// selected.
		m_bNeedPage[61] = (checkFile.getSelection()==true);
		
		// This always overwrites InputSourceType. It is "FILE", the resolved data source type, or
		// "" when nothing could be resolved.
		m_ImportProps.setProperty("InputSourceType", szDataSourceType);
        m_DialogProps.setProperty("Import_ImportSource", szDataSourceType);
	}
	
	private void setEnabled_InputSource(boolean bEnabled)
	{
		Button checkDatasource;
		Button checkFile;
		CCombo comboDataSource; 
		CCombo comboAgent;
		Text textFile;
		CLabel buttonNewDs;
		CLabel buttonFile;
		
		checkDatasource = (Button)rightSide.getControl(m_compItemBar, "CHECK_IMPORT_SOURCE_DATASOURCE");
		checkFile = (Button)rightSide.getControl(m_compItemBar, "CHECK_IMPORT_SOURCE_FILE");
		
		comboDataSource = (CCombo)rightSide.getControl(m_compItemBar, "COMBO_IMPORT_SOURCE_DATASOURCE");
		comboAgent = (CCombo)rightSide.getControl(m_compItemBar, "COMBO_IMPORT_SOURCE_AGENTS");
		textFile = (Text)rightSide.getControl(m_compItemBar, "EDIT_IMPORT_SOURCE_FILE");
		buttonNewDs = (CLabel)rightSide.getControl(m_compItemBar, "BUTTON_IMPORT_SOURCE_NEWDATASOURCE");
		buttonFile = (CLabel)rightSide.getControl(m_compItemBar, "BUTTON_AGENT_FILE");
		
		// Controls not present on the item bar are skipped rather than enabled.
		if (checkDatasource != null)
		{
			rightSide.enableControl(checkDatasource, bEnabled);
		}
        if (checkFile != null)
        {
    		rightSide.enableControl(checkFile, bEnabled);
        }

        if (comboDataSource != null)
        {
    		rightSide.enableControl(comboDataSource, bEnabled);
        }
        if (comboAgent != null)
        {
    		rightSide.enableControl(comboAgent, bEnabled);
        }
        if (textFile != null)
        {
    		rightSide.enableControl(textFile, bEnabled);
        }
        
        if (buttonNewDs != null)
        {
    		rightSide.enableControl(buttonNewDs, bEnabled);
        }
        if (buttonFile != null)
        {
    		rightSide.enableControl(buttonFile, bEnabled);
        }
	}
	
	private void showPage_OutputTarget()
	{
		Composite composite;
		Composite desc;
		Composite ctrl;
		BOSExpandItem item;
		GridData data;
		CCombo comboOutputTarget;
		Listener changeListenerOutputTarget;
		String[] szTargets;
		Listener buttonShowListener;
		CLabel label3;
		Listener buttonNewListener;
		ArrayList<RepoOutputTarget> targets;
		
		composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3,  m_nContentHeight);
		desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1,true), 4);
		
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the output target of the import.", new Object[0]), SWT.LEFT, 0);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan=3;
		desc.setLayoutData(data);
		
		ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(5,false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan=3;
		ctrl.setLayoutData(data);
		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection:", new Object[0]), SWT.LEFT, 0);
		targets = new ArrayList<RepoOutputTarget>();
		szTargets = getAllTargets(targets);
		comboOutputTarget = rightSide.MakeCombo(ctrl, szTargets, SWT.READ_ONLY, 0, "COMBO_OUTPUTTARGET", 200);
		// The parent of the combo keeps the RepoOutputTarget list that goes with the names, and it
		// is refreshed whenever a new target is added.
		comboOutputTarget.getParent().setData(targets);
		rightSide.MakeFiller(ctrl);
		changeListenerOutputTarget = new Listener() {
			public void handleEvent(Event event) {
				// Modify is accepted as well, but this listener is registered only for Selection.
				if ( (event.type == SWT.Modify) || (event.type == SWT.Selection) )
				{
					checkObjects_OutputTarget();
				}
			}
		};
		comboOutputTarget.addListener(SWT.Selection, changeListenerOutputTarget);
		buttonShowListener = new Listener() {
			public void handleEvent(Event event) {
				String OutputTargetName;
				switch (event.type) {
		        case SWT.MouseDown:
		        	OutputTargetName = comboOutputTarget.getText();
		            if ( (OutputTargetName != null) && (OutputTargetName.length() > 0) )
		            {
		            	new OutputTargetItems().showOutputTargetDialog(OutputTargetName, true);
		            }
		            break;
		        }
			}
		};
		label3 = rightSide.MakePush(ctrl, currEnv.Lang.GetText("Show output target...", new Object[0]), "eye_20x20.png", 16, 0, buttonShowListener, null);
    	label3.setData("BUTTON_OUTPUTTARGET_SHOWOUTPUTTARGET");
		
		buttonNewListener = new Listener() {
			public void handleEvent(Event event) {
				int nCurrentSelection;
				Text newTarget; 
				boolean bDone;
		        String szNewOutputTarget;
		        String szOutputTargets;
		        
				switch (event.type) {
		        case SWT.MouseDown:
		        	// This hidden Text only receives the dialog's result. The text "cancel" means
		        	// the user cancelled, and the widget is disposed again below on both paths.
		        	newTarget = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
		        	(new OutputTargetItems()).newOutputTargetDialog(newTarget, true);
		        	nCurrentSelection = comboOutputTarget.getSelectionIndex();
                    if (newTarget.getText().equals("cancel") == false)
                    {
                    	// The new name goes to the top of the combo and is selected. The target
                    	// list is reloaded so it includes the new entry.
                    	comboOutputTarget.add(newTarget.getText(), 0);
                		comboOutputTarget.select(0);
        		        ArrayList<RepoOutputTarget> targets = new ArrayList<RepoOutputTarget>();
        	            getAllTargets(targets);
        	            comboOutputTarget.getParent().setData(targets);
                    	//update outputtargetnames
    	                if (m_ImportProps.containsKey("RequestManagement_Properties"))
    	                {
    	                	Properties propRequest = (Properties)m_ImportProps.get("RequestManagement_Properties");
    	                	szOutputTargets = propRequest.getProperty("Created_OutputTargets", "");
    			         // new OutputTargetName=GroupId.OutputTargetName (TargetType)
    	                    Iterator iterator = targets.iterator();
    	                    RepoOutputTarget target;
    	    	            bDone = false;
    				        while (iterator.hasNext() && bDone==false) {
    				        	target = (RepoOutputTarget)iterator.next();
    	     			       if (target.m_szOutputTargetName.equals(newTarget.getText()) == true) {
    	     			    	  szNewOutputTarget = String.format("%s.%s (%s)", target.m_szGroupId, target.m_szOutputTargetName, target.m_szTargetType);
    	     			    	  if (szOutputTargets.length() > 0 )
    	     			    	  {
    	     			    		 szOutputTargets += ",";
    	     			    	  }
    	     			    	  szOutputTargets += szNewOutputTarget;
    	     			    	  propRequest.setProperty("Created_OutputTargets", szOutputTargets);
    	     			    	  bDone = true;
    	     			       }
    				        }
    	                 }   	                    		
                    }
                    else
                    {
                		// On cancel the previous selection is restored. It is -1 if nothing was
                		// selected before.
                		comboOutputTarget.select(nCurrentSelection);
                    }
		        	newTarget.dispose();
					// Adding or cancelling can change whether anything is selected, so the Next
					// button state is recalculated.
					checkObjects_OutputTarget();
		        	break;
		        }
			}
		};
		label3 = rightSide.MakePush(ctrl, currEnv.Lang.GetText("New output target...", new Object[0]), "add_download_16x16.png", 16, 0, buttonNewListener, null);
    	label3.setData("BUTTON_OUTPUTTARGET_NEWOUTPUTTARGET");
		
		item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Output target", new Object[0]), null, "EXPANDITEM_OUTPUTTARGET", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step", new Object[0]), "BACK_EXPANDITEM_OUTPUTTARGET");	
		getValues_OutputTarget();
		//check the selection again shortly after the page is built, to set the state of the next button
		dialog.getDisplay().timerExec(50, new Runnable() 
		{
		    public void run() {
		    	checkObjects_OutputTarget();
		    }
		});
	}
	
	/**
	 * Next is enabled only while an output target is selected, meaning the combo's selection index
	 * is not -1.
	 */
	private void checkObjects_OutputTarget()
	{
		CLabel button;
		CCombo comboOutputTarget;
		int nCurrentSelection;
		
		comboOutputTarget = (CCombo)rightSide.getControl(m_compItemBar, "COMBO_OUTPUTTARGET");
		nCurrentSelection = comboOutputTarget.getSelectionIndex();
		button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		rightSide.enableControl(button, (nCurrentSelection >= 0));
	}
	
	private void getValues_OutputTarget()
	{
		// This restores the saved output target into the combo. It runs before the delayed check
		// so the Next state reflects the restored value.
		getPropertyValue_ComboBox("Import_OutputTarget_OutputTarget", "COMBO_OUTPUTTARGET");
	}

}
