package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ProcessDefItems {

	private Properties workProcessDef;
	private boolean inputSourceNameFixed = false;
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Builds the input section for a DATACOM batch compare. It shows the data source, agent, URT
	 * and table, and keeps Input_Source_Name and Process_Input_On in the working process
	 * definition in step with these controls.
	 */
	private void showDATACOMBatchCompareInputSection() {

		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		// This is a ";"-separated parameter list. Its unnamed entry holds the data source name,
		// and DBID, TABLE, ELEMENTS, REC_LEN and KEY are stored as named entries.
		String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name","");
		String DataSourceName = AgentCommunication.getValueParm(Input_Source_Name, "", ";");
		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource:"));
		final CCombo comboSource=
				rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "BULKINPUTDATASOURCE", 200);
		rightSide.MakePush(dialog,currEnv.Lang.GetText("View data source definition"),"eye_20x20.png",16,"VIEWDATASOURCE");
		
		final DataSourceItems dataSources = new DataSourceItems();
		dataSources.fillDataSourceCombo(comboSource, "DATACOM", DataSourceName);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
		// Reverse-lookup the agent from the selected data source.
		String AgentName = dataSources.getAgentOf("DATACOM", comboSource.getText());
		final CLabel labelAgent = rightSide.MakeLabel(dialog,AgentName, SWT.NONE, 0, "AGENTINPUTACCESS",200);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("The input agent depends on the chosen data source."));

		// Since the user may never select the agent (=datasource) combo
		// manually, the process def parameter is adjusted, if needed.
		changeWorkingProcessDef("Process_Input_On", AgentName);

		String connectionString = dataSources.getConnectionStringOf("DATACOM", comboSource.getText());
		String URT = AgentCommunication.getValueParm(connectionString, "URT", ";");

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Access URT:"));
		final CLabel labelURT= rightSide.MakeLabel(dialog, URT, SWT.NONE, 0, "URT",100);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("URT was queried from data source."));
		
		rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Table name:"));
					
		final CCombo comboTable =rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "TABLE",100);

		if (!Input_Source_Name.isEmpty()) {
			int DBID = AgentCommunication.parseInt(AgentCommunication.getValueParm(Input_Source_Name, "DBID", ";")); 
			String TABLE = AgentCommunication.getValueParm(Input_Source_Name, "TABLE", ";"); 
			String tableName = TABLE;
			if (!tableName.isEmpty()) {
				// The table combo shows tables as a five-digit zero-padded DBID, a dot and the
				// name. For example, DBID 7 and EMP give "00007.EMP".
				tableName = String.format("%05d.%s", DBID,tableName);
			}
			fillDATACOMTableCombo(comboTable, tableName, URT, AgentName);
	
			if (!tableName.isEmpty()) {
				// ELEMENTS and REC_LEN are derived only when both are empty, so values already in
				// the process definition are never overwritten.
				if (AgentCommunication.getValueParm(Input_Source_Name, "ELEMENTS",";").isEmpty() &&
					AgentCommunication.getValueParm(Input_Source_Name, "REC_LEN",";").isEmpty()) {
					// Get KEY and ELEMENTS if not already set 
					ArrayList<RepoInputTable> InputTables = RepoInputTable.get(currEnv.GroupId, "DATACOM", tableName, TimeStamp.getNowUTC());
					if (InputTables!=null && InputTables.size()>0) {
						// Appending "," lets the last element end in ")," like the others, so the
						// split removes each closing parenthesis. For example, "A(1),B(2)" becomes
						// ["A(1", "B(2"].
						String[] parts= (InputTables.get(0).m_szDATACOMElements+",").split(Pattern.quote("),"));
						// If the first element is "-#<TABLE>(", the whole table is read through
						// one plan that carries a record length. Any other first element means an
						// individual plan whose element names are listed.
						if (parts.length<=0 || !parts[0].startsWith("-#"+TABLE+"(")) {
							// The access mode is an "individual plan"
							// Make an ELEMENTS for the plan or get record length from plan
							String Elements="";
							for(String element : parts) {
								if (element.contains("(")) {
									element = element.substring(0, element.indexOf("("));
								}
								// Each name is padded to at least six characters, and longer names
								// are not cut. For example, "A" and "B" give "A     B     ".
								Elements+=String.format("%-6s",element);
							}
							// The list is closed with a blank six-character slot ending in a
							// comma.
							Elements+="     ,";
							Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "ELEMENTS", Elements,";");
						} else {
							// The plan entry holds its record length after the first comma. For
							// example, "-#EMP(X,120" gives a REC_LEN of 120.
							parts = parts[0].split(Pattern.quote(","));
							if (parts.length>1)
							{
								// Read out the record size from the plan and use it
								int recordlength=AgentCommunication.parseInt(parts[1]);
								if (recordlength>0)
									Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "REC_LEN", recordlength,";");
								Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "ELEMENTS", "",";");
							}
						}
						Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "KEY", InputTables.get(0).m_szDATACOMKeyName,";");					
					}
					changeWorkingProcessDef("Input_Source_Name", Input_Source_Name);
				}
			}
		} else {
			// Set up combo with empty selection
			fillDATACOMTableCombo(comboTable, "", URT, AgentName);	
		}
		// A fixed input source name locks the table choice. The data source combo stays editable.
		comboTable.setEnabled(!inputSourceNameFixed);

		rightSide.MakeFiller(dialog);
	
		showBatchCompareFields(dialog);
		rightSide.setExpandItem(dialog,currEnv.Lang.GetText("Input")+" - "+
				currEnv.Lang.GetText("CA-Datacom table with direct access"),"INPUTSECTIONDATACOMBULK", true);

		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				if (Id==null) return;

				if (Id.equals("BULKINPUTDATASOURCE")) {
					// Data source set or changed -> set up URT and agent.
					if (comboSource.getSelectionIndex()==comboSource.getItemCount()-1) {
						// <Add...> was chosen.
						return;
					} else {
						String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name","");
						Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "", comboSource.getText(),";");
						// The agent, URT and table list are refreshed only when
						// changeWorkingProcessDef returns true.
						if (changeWorkingProcessDef("Input_Source_Name", Input_Source_Name)) {
							// Assign source URL and re-initialize agent
							String AgentName = dataSources.getAgentOf("DATACOM", comboSource.getText());
							labelAgent.setText(AgentName);
							changeWorkingProcessDef("Process_Input_On", AgentName);

							String connectionString = dataSources.getConnectionStringOf("DATACOM", comboSource.getText());
							String URT = AgentCommunication.getValueParm(connectionString, "URT", ";");
							labelURT.setText(URT);

							// New datasource was selected
							fillDATACOMTableCombo(comboTable, "",URT , AgentName);							
						}
					}
				} else if (Id.equals("TABLE")) {
					// Table changed
					// If an item is chosen that is set up to open the table selector, do it.	
					if (comboTable.getSelectionIndex()==comboTable.getItemCount()-1) {
						// The last item of the combo is the table selector - the user wants to select
						// a table. Try analyzing a table.
						
						Import classImport = new Import(null);
						classImport.m_ImportProps.setProperty("DataSource_Driven", "Y");
						classImport.m_ImportProps.setProperty("ExportNow", "Y");
						
						ArrayList<RepoDataSource> DataSources= RepoDataSource.get(currEnv.GroupId,
								"DATACOM", rightSide.getContentOfControl(dialog, "BULKINPUTDATASOURCE"), TimeStamp.getNowUTC());
						// Returning here, or below, skips the validation at the end of the
						// handler.
						if (DataSources==null || DataSources.size()==0) return;
						
						classImport.m_ImportProps.put("DataSource",DataSources.get(0));

						ImportResultStruct IRS= classImport.start();
						if (IRS.m_nRc!=0) {
							// Nothing found. Reset the selection.
							comboTable.select(-1);
							rightSide.setControlProblem(dialog, comboTable, currEnv.Lang.GetText("Please choose a table name."));
							return;

						} 
						if (IRS.m_nRc == 0) {
							// Add input table to the repository tree.
							RepositoryListItems.updateRepositoryTree(IRS);
						}
						// Set the just analyzed table as the currently viewed table.
						String newTable="";
						if (IRS.m_InputTables!=null && IRS.m_InputTables.size()>0){
							RepoInputTable InputTable = IRS.m_InputTables.get(0);
							newTable = InputTable.m_szSourceName;
						}

						String AgentName = dataSources.getAgentOf("DATACOM", comboSource.getText());
						String connectionString = dataSources.getConnectionStringOf("DATACOM", comboSource.getText());
						String URT = AgentCommunication.getValueParm(connectionString, "URT", ";");

						fillDATACOMTableCombo(comboTable, newTable,URT , AgentName);
					} 

					String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name","");
					String tableName = comboTable.getText(); 
					
					// This undoes the "%05d.%s" form. Text without a dot gives an empty TABLE.
					String[] parts = tableName.split(Pattern.quote("."));
					int DBID=parts.length>0? AgentCommunication.parseInt(parts[0]) : 0;
					Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "DBID", Integer.toString(DBID),";");
					String TABLE=parts.length>1? parts[1] : "";
					Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "TABLE", TABLE,";");

					// ELEMENTS and KEY are rebuilt only when DBID or TABLE differ from the stored
					// parameter. Reselecting the same table keeps any ELEMENTS or KEY set before.
					if (!getAndMarkParameterAsUsed("Input_Source_Name","").equals(Input_Source_Name)) {
						ArrayList<RepoInputTable> InputTables = RepoInputTable.get(currEnv.GroupId, "DATACOM", tableName, TimeStamp.getNowUTC());
						if (InputTables!=null && InputTables.size()>0) {
							parts= (InputTables.get(0).m_szDATACOMElements+",").split(Pattern.quote("),"));
							if (parts.length<=0 || !parts[0].startsWith("-#"+TABLE+"(")) {
								// The access mode is an "individual plan"
								// Make an ELEMENTS for the plan or get record length from plan
								String Elements="";
								for(String element : parts) {
									if (element.contains("(")) {
										element = element.substring(0, element.indexOf("("));
									}
									Elements+=String.format("%-6s",element);
								}
								Elements+="     ,";
								Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "ELEMENTS", Elements,";");
							} else {
								parts = parts[0].split(Pattern.quote(","));
								if (parts.length>1)
								{
									// Read out the record size from the plan and use it
									int recordlength=AgentCommunication.parseInt(parts[1]);
									if (recordlength>0)
										Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "REC_LEN", recordlength,";");
									Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "ELEMENTS", "",";");
								}
							}
							Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "KEY", InputTables.get(0).m_szDATACOMKeyName,";");
						} else {
							// With no repository entry, ELEMENTS and KEY are cleared so values
							// from the previous table don't stay.
							Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "ELEMENTS", "",";");
							Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "KEY", "",";");
						}
						changeWorkingProcessDef("Input_Source_Name", Input_Source_Name);
					}
				}

				if (comboSource.getText().isEmpty()) {
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Please choose a data source."));
				}
				else if (comboSource.getSelectionIndex()==-1){
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));			
				} 
				else {
					rightSide.resetControlProblem(dialog, comboSource);
				}
		
				rightSide.setControlProblem(dialog, comboTable, comboTable.getText().isEmpty(), currEnv.Lang.GetText("Please choose a table name."));

				// Let the view adjust itself to possible changes here
				Event event = new Event();
				// The working process definition travels with the event, so the view's listeners
				// can react to it.
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);

			}
		});

		// This event is sent only after the listeners are attached, so they see the initial state
		// of the section.
		Event event = new Event();
		event.widget = comboSource;
		event.widget.notifyListeners(SWT.Selection, event);

	}

}
