package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Builds the input sections of the process dialog. Each section writes user changes into
 * workProcessDef and reports them to showView through a modify event carrying that definition.
 */
public class ProcessDefItems {

	private Properties workProcessDef;
	private boolean inputSourceNameFixed = false;
	/**
	 * Both fields are taken from the dashboard environment when the object is created, so the
	 * environment must already exist by then.
	 */
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;

	private Environment currEnv = Dashboard.getEnvironment();
	
	/***************************************************************************************
	 * @function showIDMSSQLBulkInputSection												*
	 *																						*
	 * @brief builds the IDMS SQL read section for the process dialog						*
	 *																						*
	 ***************************************************************************************/
	private void showIDMSSQLBulkInputSection()
	{
		Composite dialog = rightSide.prepareExpandBarDialog(showView,3);
		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource:"));
		CCombo comboSource = rightSide.MakeCombo(dialog, null, 8, SWT.NONE, "BULKINPUTDATASOURCE",200);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"), "eye_20x20.png", 16, "VIEWDATASOURCE");

		DataSourceItems dataSources = new DataSourceItems();
		dataSources.fillDataSourceCombo(comboSource, "IDMSSQL", getAndMarkParameterAsUsed("Input_Source_Name", ""));
		// When no source name is stored yet, the combo's current text becomes the stored name, so
		// the listener and the agent lookup start from the same source.
		if (getAndMarkParameterAsUsed("Input_Source_Name", "").isEmpty()) {
			changeWorkingProcessDef("Input_Source_Name",	comboSource.getText());
		}
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
		
		String AgentName = dataSources.getAgentOf("IDMSSQL", comboSource.getText());
		CLabel labelAgent = rightSide.MakeLabel(dialog, AgentName, SWT.NONE, SWT.NONE, "AGENTINPUTACCESS", 500);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("The input agent depends on the chosen data source."));
		
		// The agent is derived from the data source and written without waiting for user input.
		changeWorkingProcessDef("Process_Input_On", AgentName);
		

		// show dictionary and database taken from the connection string
		String connectionString = dataSources.getConnectionStringOf("IDMSSQL", comboSource.getText());
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Dictionary:"));
		CLabel Dictionary = rightSide.MakeLabel(dialog, "", SWT.NONE, SWT.NONE, "DICTIONARY", 500);
		String szDictionary = AgentCommunication.getValueParm(connectionString, "DICTIONARY", ";");
		// "-" is shown when the connection string has no DICTIONARY entry or it is empty.
		if ( szDictionary.isEmpty() ) szDictionary = "-";
		Dictionary.setText(szDictionary);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("Dictionary name was queried from data source"));

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Database:"));
		CLabel Database = rightSide.MakeLabel(dialog, "", SWT.NONE, SWT.NONE, "DATABASE", 500);
		String szDatabase = AgentCommunication.getValueParm(connectionString, "DATABASE", ";");
		// "-" is shown when the connection string has no DATABASE entry or it is empty.
		if ( szDatabase.isEmpty() ) szDatabase = "-";
		Database.setText(szDatabase);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("Database name was queried from data source"));

		
		
		String tableType = getAndMarkParameterAsUsed("Table_Type", "IDMSSQL");
		// Table_Type defaults to "IDMSSQL" when the definition has none.
		showBulkTablesSelectionTree(dialog, "IDMSSQL", tableType, null);

		// set additional items for compare mode 
		if (getAndMarkParameterAsUsed("Input_Type", "").equals("BATCH_COMPARE")) {
			showBatchCompareFields(dialog);
		} 

		// finalize layout of this section
		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - " + currEnv.Lang.GetText("IDMS SQL tables with direct access"), "INPUTSECTIONIDMSSQLBULK", true);
		
		// set the listeners to controls which may change
		rightSide.addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// events sent to the composite carry the control ID in their data
				String Id = (e.widget.toString().startsWith("Composite {")) ? (String) e.data : (String) e.widget.getData();      

				if (Id == null) return;
				if (Id.equals("BULKINPUTDATASOURCE")) {
					// Selecting the last entry returns before any update, error check or view
					// notification. An empty combo also returns here, since its selection index -1
					// equals item count minus one.
					if ( comboSource.getSelectionIndex() == comboSource.getItemCount()-1 ) return;	
					changeWorkingProcessDef("Input_Source_Name",	comboSource.getText());
					
					String AgentName = dataSources.getAgentOf("IDMSSQL", comboSource.getText());
	
					labelAgent.setText(AgentName);
					// Input_Source_Type is written only when changeWorkingProcessDef reports true
					// for the agent, so an unchanged agent leaves the stored type as it was.
					if ( changeWorkingProcessDef("Process_Input_On", AgentName) ) {
						changeWorkingProcessDef("Input_Source_Type",	"IDMSSQL");
					}
					
				}
				
				// ============== handle error check and highlight the control if necessary ==============
				
				if ( comboSource.getText().isEmpty() ) {
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Please choose a data source."));					
				} else if ( comboSource.getSelectionIndex() == -1 ) {
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));	
				} else {
					rightSide.resetControlProblem(dialog, comboSource);		
				}				

				rightSide.setControlProblem(dialog, comboSource, comboSource.getText().isEmpty(),currEnv.Lang.GetText("Please choose a data source."));
								
				Event event = new Event();
				event.data = workProcessDef;
				// 24 is SWT.Modify. The whole working definition travels in event.data, so the
				// view's listeners see every property updated above.
				showView.notifyListeners(24, event);
				
			}
		});
		
		// With no matching entry only the problem mark is set. The listener is not run, so the
		// definition keeps the values written while building the section.
		if ( comboSource.getSelectionIndex() == -1 ) {
			rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));	
		} else {
			Event event = new Event();
			event.widget = comboSource;
			// Runs the handler once for the preselected source, so the agent label, the stored
			// name and the error marks match the initial value.
			comboSource.notifyListeners(SWT.Selection, event);
		}

	}

	/***************************************************************************************
	 * @function showIDMSBatchCompareInputSection											*
	 *																						*
	 * @brief builds the IDMS Batch Compare input section for the process dialog			*
	 *																						*
	 ***************************************************************************************/
	private void showIDMSBatchCompareInputSection()
	{
		Composite dialog = rightSide.prepareExpandBarDialog(showView,3);

		String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name", "");
		// The data source name is one entry of the ';'-separated Input_Source_Name, stored beside
		// the AREA and RECORD entries.
		String DataSourceName = AgentCommunication.getValueParm( Input_Source_Name, "", ";");
	
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource:"));
		CCombo comboSource = rightSide.MakeCombo(dialog, null, 8, SWT.NONE, "BULKINPUTDATASOURCE",200);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"), "eye_20x20.png", 16, "VIEWDATASOURCE");
		DataSourceItems dataSources = new DataSourceItems();
		dataSources.fillDataSourceCombo(comboSource, "IDMS", DataSourceName);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));

		String AgentName = dataSources.getAgentOf("IDMS", comboSource.getText());
		CLabel labelAgent = rightSide.MakeLabel(dialog, AgentName,SWT.NONE, SWT.NONE, "AGENTINPUTACCESS", 200);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("The input agent depends on the chosen data source."));
		changeWorkingProcessDef("Process_Input_On", AgentName);
		
		String connectionString = dataSources.getConnectionStringOf("IDMS", comboSource.getText());
		String CV = AgentCommunication.getValueParm( connectionString, "CV", ";");
		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("CV number:"));
		CLabel labelCV = rightSide.MakeLabel(dialog, CV, SWT.NONE, SWT.NONE, "CV", 100);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("CV number was queried from data source."));
		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Area name:"));
		CCombo comboArea = rightSide.MakeCombo(dialog, null, 8, SWT.NONE, "AREA",200);
		fillIDMSAreaCombo(comboArea, AgentCommunication.getValueParm(Input_Source_Name, "AREA", ";"));		// show existing items including "new"
		// Area and record stay read-only while the input source name is fixed.
		comboArea.setEnabled(!inputSourceNameFixed);

		rightSide.MakeFiller(dialog);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Record name:"));
		CCombo comboRecord = rightSide.MakeCombo(dialog, null, 8, SWT.NONE, "RECORD",200);
		fillIDMSRecordCombo(comboRecord, comboArea, AgentCommunication.getValueParm(Input_Source_Name, "RECORD", ";"));			// show existing items including "new"
		comboRecord.setEnabled(!inputSourceNameFixed);
		
		rightSide.MakeFiller(dialog);

		changeWorkingProcessDef("Input_Source_Name", Input_Source_Name);
		showBatchCompareFields(dialog);
		
		// finalize layout of this section
		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - " + currEnv.Lang.GetText("IDMS record with direct access"), "INPUTSECTIONIDMSBULK", true);
		
		rightSide.addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(Event e) {
			        String Id = rightSide.getEventID(e);
			        
				if (Id == null) return;

				
				if (Id.equals("BULKINPUTDATASOURCE")) {
					if ( comboSource.getSelectionIndex() == comboSource.getItemCount()-1 ) return;

					// Input_Source_Name is read again in each branch, so every setValueParm builds
					// on the latest stored string rather than the value read when the section was
					// built.
					String Input_Source_Name  = getAndMarkParameterAsUsed("Input_Source_Name", "");
					Input_Source_Name         = AgentCommunication.setValueParm( Input_Source_Name, "", comboSource.getText(), ";");

					changeWorkingProcessDef("Input_Source_Name",	Input_Source_Name);
					
					String AgentName = dataSources.getAgentOf("IDMS", comboSource.getText());
	
					labelAgent.setText(AgentName);
					changeWorkingProcessDef("Process_Input_On", AgentName);
					
					String connectionString = dataSources.getConnectionStringOf("IDMS", comboSource.getText());
					String CV = AgentCommunication.getValueParm( connectionString, "CV", ";");
					labelCV.setText(CV);
				} else if ( Id.equals("AREA")) {
					if (comboArea.getSelectionIndex() == comboArea.getItemCount()-1) {		// last item starts an import of new metadata
						Import classImport = new Import(null);
						
						classImport.m_ImportProps.setProperty("DataSource_Driven", "Y");
						classImport.m_ImportProps.setProperty("ExportNow", "Y");

						// The data source is looked up as of the current UTC time.
						ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "IDMS", rightSide.getContentOfControl(dialog,"BULKINPUTDATASOURCE"),TimeStamp.getNowUTC());
						
						// Without a repository entry for the chosen source no import runs, and the
						// rest of the handler, including the error checks, is skipped.
						if (DataSources == null || DataSources.size() == 0) return;
						
						classImport.m_ImportProps.put("DataSource", DataSources.get(0));

						ImportResultStruct IRS = classImport.start();

						// A failed import clears the area selection, marks it and returns without
						// updating the definition or notifying the view.
						if (IRS.m_nRc != 0) {
							comboArea.select(-1);
							rightSide.setControlProblem(dialog, comboArea, currEnv.Lang.GetText("Please choose an area name."));
							return;
						}

						if (IRS.m_nRc == 0) {
							RepositoryListItems.updateRepositoryTree(IRS);
						}

						String newArea = "";
						String newRecord = "";
						
						// source name of the imported table is "AREA.RECORD"
						if (IRS.m_InputTables != null && IRS.m_InputTables.size()>0) {
							RepoInputTable InputTable = IRS.m_InputTables.get(0);
							newArea = InputTable.m_szSourceName;
							newRecord = InputTable.m_szSourceName;
							
							if (newArea.indexOf('.') > -1) {
								newArea = newArea.substring(0, newArea.indexOf('.'));
								newRecord = newRecord.substring(newRecord.indexOf('.')+1);
								
								String Input_Source_Name  = getAndMarkParameterAsUsed("Input_Source_Name", "");
								Input_Source_Name    	  = AgentCommunication.setValueParm(Input_Source_Name, "AREA", newArea, ";");
								Input_Source_Name         = AgentCommunication.setValueParm( Input_Source_Name, "RECORD", newRecord, ";");
								
								changeWorkingProcessDef("Input_Source_Name",	Input_Source_Name);
							}
						}

						// Both lists are emptied before refilling, so the area and record just
						// imported are offered next to the existing items.
						comboArea.removeAll();
						comboRecord.removeAll();

						fillIDMSAreaCombo(comboArea, newArea);
						fillIDMSRecordCombo(comboRecord, comboArea, newRecord);
					} else {
						String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name", "");
						String areaName = comboArea.getText();
						Input_Source_Name = AgentCommunication.setValueParm( Input_Source_Name, "AREA", areaName, ";");

						if ( changeWorkingProcessDef("Input_Source_Name",	Input_Source_Name) ) {			// area changed: refill the record list
							comboRecord.removeAll();
							// The new area's records are listed with nothing preselected, so the
							// stored RECORD entry no longer matches the list until a record is
							// chosen.
							fillIDMSRecordCombo(comboRecord, comboArea,"");		
						}
					}
				} else if ( Id.equals("RECORD") ) {
					if (comboRecord.getSelectionIndex() == comboRecord.getItemCount()-1) {		// last item starts an import of new metadata
						Import classImport = new Import(null);
						
						classImport.m_ImportProps.setProperty("DataSource_Driven", "Y");
						classImport.m_ImportProps.setProperty("ExportNow", "Y");

						ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "IDMS", rightSide.getContentOfControl(dialog,"BULKINPUTDATASOURCE"),TimeStamp.getNowUTC());
						
						if (DataSources == null || DataSources.size() == 0) return;
						
						classImport.m_ImportProps.put("DataSource", DataSources.get(0));

						ImportResultStruct IRS = classImport.start();

						// A failed import clears the record selection, marks it and returns
						// without notifying the view.
						if (IRS.m_nRc != 0) {
							comboRecord.select(-1);
							rightSide.setControlProblem(dialog, comboRecord, currEnv.Lang.GetText("Please choose a record name."));
							return;
						}

						if (IRS.m_nRc == 0) {
							RepositoryListItems.updateRepositoryTree(IRS);
						}

						String newArea = "";
						String newRecord = "";
						
						// source name of the imported table is "AREA.RECORD"
						if (IRS.m_InputTables != null && IRS.m_InputTables.size()>0) {
							RepoInputTable InputTable = IRS.m_InputTables.get(0);
							newArea = InputTable.m_szSourceName;
							newRecord = InputTable.m_szSourceName;
							
							if (newArea.indexOf('.') > -1) {
								newArea = newArea.substring(0, newArea.indexOf('.'));
								newRecord = newRecord.substring(newRecord.indexOf('.')+1);
							}
						}

						fillIDMSAreaCombo(comboArea, newArea);
						fillIDMSRecordCombo(comboRecord, comboArea, newRecord);
					}

					// Runs after an import as well, so the record shown in the combo is always
					// what gets stored under RECORD.
					String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name", "");
					String recordName = comboRecord.getText();
					Input_Source_Name = AgentCommunication.setValueParm( Input_Source_Name, "RECORD", recordName, ";");
					
					changeWorkingProcessDef("Input_Source_Name",	Input_Source_Name);
				}

				// ============== handle error check and highlight the control if necessary ==============
				
				if ( comboSource.getText().isEmpty() ) {
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Please choose a data source."));					
				} else if ( comboSource.getSelectionIndex() == -1 ) {
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));
				} else {
					rightSide.resetControlProblem(dialog,comboSource);		
				}				

				
				// A problem mark is cleared only while the list has items. With text but an empty
				// list, an earlier mark stays.
				if ( comboArea.getText().isEmpty() ) {
					rightSide.setControlProblem(dialog, comboArea, currEnv.Lang.GetText("Please choose an area name."));					
				} else if ( comboArea.getItemCount() > 0 ) {
					rightSide.resetControlProblem(dialog,comboArea);		
				}				

				
				if ( comboRecord.getText().isEmpty() ) {
					rightSide.setControlProblem(dialog, comboRecord, currEnv.Lang.GetText("Please choose a record name."));					
				} else if ( comboRecord.getItemCount() > 0 ) {
					rightSide.resetControlProblem(dialog,comboRecord);		
				}				
				
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(24, event);
				
			}
		});

		// Runs the handler once for the initial source, even when it has no match, so the CV label
		// and the error marks reflect the loaded definition.
		Event event = new Event();
		event.widget = comboSource;
		event.widget.notifyListeners(SWT.Selection, event);

	}



	/***************************************************************************************
	 * @function showIDMSBulkBackupInputSection												*
	 *																						*
	 * @brief builds the fields for IDMS read from backup files								*
	 *																						*
	 ***************************************************************************************/
	private void showIDMSBulkBackupInputSection()
	{
		Composite dialog = rightSide.prepareExpandBarDialog(showView,3);
		
		showInputfileFields(dialog);
		
		// finalize layout of this section
		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - " + currEnv.Lang.GetText("IDMS records from IDMS backup file"), "INPUTSECTIONIDMSBACKUP", true);

	}	

	
	
	/***************************************************************************************
	 * @function showIDMSSQLBulkBackupInputSection											*
	 *																						*
	 * @brief builds the fields for IDMS SQL read from backup files							*
	 *																						*
	 ***************************************************************************************/
	private void showIDMSSQLBulkBackupInputSection()
	{
		Composite dialog = rightSide.prepareExpandBarDialog(showView,3);
		
		showInputfileFields(dialog);
		
		// finalize layout of this section
		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - " + currEnv.Lang.GetText("IDMS SQL records from IDMS backup file"), "INPUTSECTIONIDMSSQLBACKUP", true);
	}	
	
	
	/***************************************************************************************
	 * @function showDLIBulkInputSection													*
	 *																						*
	 * @brief builds the bulk input section for DLI											*
	 *																						*
	 ***************************************************************************************/
	private void showDLIBulkInputSection()
	{
		Composite dialog = rightSide.prepareExpandBarDialog(showView,3);
		
		// add elements for agent and data source selection
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource:"));
		CCombo comboSource = rightSide.MakeCombo(dialog, null, 8, SWT.NONE, "BULKINPUTDATASOURCE",200);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"), "eye_20x20.png", 16, "VIEWDATASOURCE");
		DataSourceItems dataSources = new DataSourceItems();
		String DataSourceName = getAndMarkParameterAsUsed("Input_Source_Name", "");		// data source name is the part before the first ";"
		if (DataSourceName.contains(";")) {
			DataSourceName = DataSourceName.substring(0, DataSourceName.indexOf(";"));
		}
		dataSources.fillDataSourceCombo(comboSource, "DLI", DataSourceName);
		// Same rule as for IDMS SQL: an empty stored name takes the combo's current text.
		if (getAndMarkParameterAsUsed("Input_Source_Name", "").isEmpty()) {
			changeWorkingProcessDef("Input_Source_Name",	comboSource.getText());
		}

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
		
		String AgentName = dataSources.getAgentOf("DLI", comboSource.getText());
		CLabel labelAgent = rightSide.MakeLabel(dialog, AgentName, SWT.NONE, SWT.NONE, "AGENTINPUTACCESS", 200);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("The input agent depends on the chosen data source."));
		
		changeWorkingProcessDef("Process_Input_On", AgentName);

		// set additional items for compare mode 
		if (getAndMarkParameterAsUsed("Input_Type", "").equals("BATCH_COMPARE")) {
			showBatchCompareFields(dialog);
		} 

		// finalize layout of this section
		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - " + currEnv.Lang.GetText("IMS/DB or DLI segments with direct access"), "INPUTSECTIONDLIBULK", true);

		
		// set the listeners to controls which may change
		rightSide.addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(Event e) {
		        String Id = rightSide.getEventID(e);
				
				if (Id == null) return;
				if (Id.equals("BULKINPUTDATASOURCE")) {
					// Selecting the last entry, or an empty combo, returns without updating or
					// notifying.
					if ( comboSource.getSelectionIndex() == comboSource.getItemCount()-1 ) return;
					
					changeWorkingProcessDef("Input_Source_Name",	comboSource.getText());
					
					String AgentName = dataSources.getAgentOf("DLI", comboSource.getText());
	
					labelAgent.setText(AgentName);
					changeWorkingProcessDef("Process_Input_On", AgentName);
				}
				
				// ============== handle error check and highlight the control if necessary ==============
				
				if ( comboSource.getText().isEmpty() ) {
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Please choose a data source."));					
				} else if ( comboSource.getSelectionIndex() == -1 ) {
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));
				} else {
					rightSide.resetControlProblem(dialog,comboSource);		
				}				


				
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(24, event);
			}
		});

		Event event = new Event();
		event.widget = comboSource;
		// Runs the handler once so the agent label and the error marks match the preselected
		// source.
		event.widget.notifyListeners(SWT.Selection, event);
	}
	
}
