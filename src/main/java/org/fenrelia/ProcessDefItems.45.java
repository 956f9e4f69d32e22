package org.fenrelia;
import java.util.Properties;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;

/**
 * Builds the expand-bar sections for bulk input read directly from Oracle, Teradata, PostgreSQL or
 * ODBC tables. Each section keeps workProcessDef in step with its controls and sends it out for
 * the summary after every change.
 */
public class ProcessDefItems {
	// *****************************************************************************************
	// *****************************************************************************************
	// *****************************************************************************************
	// make Expand-Items special parts
	// *****************************************************************************************
	// *****************************************************************************************
	// *****************************************************************************************
	private Properties workProcessDef;

	/**
	 * Both fields are read from Dashboard.getEnvironment() when the object is created, so the
	 * environment must exist before construction.
	 */
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;
	private Environment currEnv = Dashboard.getEnvironment();


	private void showOracleBulkSection() {
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		// Source selection
		rightSide.MakeLabel(dialog,  currEnv.Lang.GetText("Datasource:"));

		final CCombo comboSource = rightSide.MakeCombo(dialog, null,
				SWT.READ_ONLY, 0, "BULKINPUTDATASOURCE", 200);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"),
				"eye_20x20.png", 16, "VIEWDATASOURCE");

		final DataSourceItems dataSources = new DataSourceItems();
		dataSources.fillDataSourceCombo(comboSource, "ORACLE",
				getAndMarkParameterAsUsed("Input_Source_Name", ""));
		// When the definition holds no source name, the text the combo shows after filling is
		// stored. The agent and database lookups below then use the same source as the definition.
		if (getAndMarkParameterAsUsed("Input_Source_Name", "").isEmpty()) {
			changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
		}
		
		// Source agent
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
		String AgentName = dataSources.getAgentOf("ORACLE", comboSource.getText());
		final CLabel labelAgent = rightSide.MakeLabel(dialog, AgentName, 0, 0, "AGENTINPUTACCESS", 500);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("The input agent depends on the chosen data source."));

		// Process_Input_On is always overwritten with the agent of the displayed source when the
		// section is built, even if the definition held another agent.
		changeWorkingProcessDef("Process_Input_On", AgentName);

		// Database Name
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Database name:"));
		final CLabel labelDBname = rightSide.MakeLabel(dialog, "", 0, 0, "DBNAMELABEL", 500);
		String databaseName = dataSources.getDatabaseNameOf("ORACLE", comboSource.getText()); 
		labelDBname.setText(databaseName);
		// getDatabaseNameOf returns "n/a" when the name could not be retrieved. The label shows it
		// and is marked as a problem.
		if (databaseName.equals("n/a")) {
			rightSide.setControlProblem(dialog, labelDBname, currEnv.Lang.GetText("The database could not be retrieved."));
		}
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("Database name was queried from data source")); 

		// Table selection
		final Tree treeTables = showBulkTablesSelectionTree(dialog, "ORACLE", "ORACLE", labelDBname);
		
		// Batch compare fields appear only for the BATCH_COMPARE input type, and are placed after
		// the table tree.
		if (getAndMarkParameterAsUsed("Input_Type", "").equals("BATCH_COMPARE")) {
			showBatchCompareFields(dialog);
		}

		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input")+" - "
				+currEnv.Lang.GetText("Oracle tables with direct access"), "INPUTSECTIONORACLEBULK", true);

		rightSide.addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(final Event e) {
				String Id = rightSide.getEventID(e);
				if (Id == null) {
					return;
				}
				if (Id.equals("BULKINPUTDATASOURCE")) {
					// Returns before the problem check and the summary update whenever the last
					// entry is selected. With no items at all, both sides are -1, so the handler
					// also stops here; in that case the check after the listener is added marks
					// the problem.
					if (comboSource.getSelectionIndex() == comboSource.getItemCount()-1) {
						// Ignore selection of the last entry
						return;
					}
					// Find out if datasource was changed
					String oldDBName = getAndMarkParameterAsUsed("Input_Source_Name", "");
					changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
					// Set to new Agent
					String AgentName = dataSources.getAgentOf("ORACLE", comboSource.getText());
					labelAgent.setText(AgentName);
					changeWorkingProcessDef("Process_Input_On", AgentName);
					// Set Database name 
					String databaseName = dataSources.getDatabaseNameOf("ORACLE", comboSource.getText());
					labelDBname.setText(databaseName);
					if (databaseName.equals("n/a")) {
						rightSide.setControlProblem(dialog, labelDBname, currEnv.Lang.GetText("The database could not be retrieved."));
					}
					else {
						rightSide.resetControlProblem(dialog, labelDBname);
					}
					// Reset tree
					if (! oldDBName.equals(comboSource.getText())) {
						if(treeTables.isEnabled()) {
							changeWorkingProcessDef("Input_Source_Query_Table", null);
						}
						treeTables.removeAll();
						// The incoming event is reused and forwarded to the tree, with comboSource
						// set as its widget.
						e.widget = comboSource;
						treeTables.notifyListeners(SWT.Selection, e);
					}
				}
				// Set Problem
				if (comboSource.getText().isEmpty()) {
					// Order matters: empty text is reported first, and only then a text that
					// matches no item (selection index -1). Otherwise any earlier problem is
					// cleared.
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Please choose a data source."));
				}
				else if (comboSource.getSelectionIndex() == -1) {
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));
				}
				else {
					rightSide.resetControlProblem(dialog, comboSource);
				}
				// Update Summary
				Event event = new Event();
				// Every handled event ends by sending the current workProcessDef in event.data to
				// the listeners on showView.
				event.data = workProcessDef;
				showView.notifyListeners(24, event);
			}
		});
		// With no selection there is nothing to load. Otherwise a Selection event with comboSource
		// as widget is fired, so listeners on the combo run once for the preselected source, as if
		// the user had chosen it.
		if (comboSource.getSelectionIndex() == -1) {
			rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));
		}
		else {
			// Reset tree
			Event event = new Event();
			event.widget = comboSource;
			comboSource.notifyListeners(SWT.Selection, event);
		}
	}

	private void showTeradataBulkSection() {
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		// Source selection
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource:"));
		final CCombo comboSource = rightSide.MakeCombo(dialog, null,
				SWT.READ_ONLY, 0, "BULKINPUTDATASOURCE", 200);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"),
				"eye_20x20.png", 16, "VIEWDATASOURCE");

		final DataSourceItems dataSources = new DataSourceItems();
		dataSources.fillDataSourceCombo(comboSource, "TERADATA",
				getAndMarkParameterAsUsed("Input_Source_Name", ""));
		if (getAndMarkParameterAsUsed("Input_Source_Name", "").isEmpty()) {
			changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
		}
		
		// Source agent
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
		String AgentName = dataSources.getAgentOf("TERADATA", comboSource.getText());
		final CLabel labelAgent = rightSide.MakeLabel(dialog, AgentName, 0, 0, "AGENTINPUTACCESS", 500);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("The input agent depends on the chosen data source."));
		changeWorkingProcessDef("Process_Input_On", AgentName);

		// Table selection
		final Tree treeTables = showBulkTablesSelectionTree(dialog, "TERADATA", "TERADATA", null);
		
		if (getAndMarkParameterAsUsed("Input_Type", "").equals("BATCH_COMPARE")) {
			showBatchCompareFields(dialog);
		}

		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input")+" - "
				+currEnv.Lang.GetText("Teradata tables with direct access"), "INPUTSECTIONTERADATABULK", true);

		rightSide.addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(final Event e) {
				String Id = rightSide.getEventID(e);
				if (Id == null) {
					return;
				}
				if (Id.equals("BULKINPUTDATASOURCE")) { 
					if (comboSource.getSelectionIndex() == comboSource.getItemCount()-1) {
						// Ignore selection of the last entry
						return;
					}
					changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
					// Set to new Agent
					String AgentName = dataSources.getAgentOf("TERADATA", comboSource.getText());
					labelAgent.setText(AgentName);
					// Read before the agent is stored, so a real change from a non-empty agent can
					// be detected. The build step already stored the agent, so an empty old agent
					// occurs only when no agent is known.
					String oldAgent = getAndMarkParameterAsUsed("Process_Input_On", "");
					// Teradata resets the table only when the agent changes. Switching to another
					// source on the same agent keeps the selected table.
					if (changeWorkingProcessDef("Process_Input_On", AgentName)
							&& !oldAgent.isEmpty() ) {
						// agent was changed and was not empty before
						changeWorkingProcessDef("Input_Source_Query_Table", null); //Table within agent unknown now
						treeTables.removeAll();
						e.widget = comboSource;
						treeTables.notifyListeners(SWT.Selection, e);
					}
				}
				// Set Problem
				if (comboSource.getText().isEmpty()) {
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Please choose a data source."));
				}
				else if (comboSource.getSelectionIndex() == -1) {
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));
				}
				else {
					rightSide.resetControlProblem(dialog, comboSource);
				}
				// Update Summary
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(24, event);
			}
		});
		if (comboSource.getSelectionIndex() == -1) {
			rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));
		}
		else {
			// Reset tree
			Event event = new Event();
			event.widget = comboSource;
			comboSource.notifyListeners(SWT.Selection, event);
		}
	}

	private void showPostgreSQLBulkSection() {
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		// Source selection
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource:"));
		final CCombo comboSource = rightSide.MakeCombo(dialog, null, 
				SWT.READ_ONLY, 0, "BULKINPUTDATASOURCE", 200);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"),
				"eye_20x20.png", 16, "VIEWDATASOURCE");

		final DataSourceItems dataSources = new DataSourceItems();
		dataSources.fillDataSourceCombo(comboSource, "POSTGRESQL",
				getAndMarkParameterAsUsed("Input_Source_Name", ""));
		if (getAndMarkParameterAsUsed("Input_Source_Name", "").isEmpty()) {
			changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
		}
		
		// Source agent
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
		String AgentName = dataSources.getAgentOf("POSTGRESQL", comboSource.getText());
		final CLabel labelAgent = rightSide.MakeLabel(dialog, AgentName, 0, 0, "AGENTINPUTACCESS", 500);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("The input agent depends on the chosen data source."));
		changeWorkingProcessDef("Process_Input_On", AgentName);

		// Database Name
		String connectionString = dataSources.getConnectionStringOf("POSTGRESQL", comboSource.getText());
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Database name:"));
		final CLabel labelDBname = rightSide.MakeLabel(dialog, "", 0, 0, "DBNAMELABEL", 500);
		// The database name is the DBNAME value taken from the connection string, with ";" as
		// separator. There is no "n/a" check here as there is for Oracle.
		labelDBname.setText(AgentCommunication.getValueParm(connectionString, "DBNAME", ";"));
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("Database name was queried from data source")); 

		// Table selection
		final Tree treeTables = showBulkTablesSelectionTree(dialog, "POSTGRESQL", "POSTGRESQL", labelDBname);
		
		if (getAndMarkParameterAsUsed("Input_Type", "").equals("BATCH_COMPARE")) {
			showBatchCompareFields(dialog);
		}

		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input")+" - "
				+currEnv.Lang.GetText("PostgreSQL tables with direct access"), "INPUTSECTIONPOSTGREBULK", true);

		rightSide.addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(final Event e) {
				String Id = rightSide.getEventID(e);
				if (Id == null) {
					return;
				}
				if (Id.equals("BULKINPUTDATASOURCE")) { 
					if (comboSource.getSelectionIndex() == comboSource.getItemCount()-1) {
						// Ignore selection of the last entry
						return;
					}
					// Find out if datasource was changed
					String oldDBName = getAndMarkParameterAsUsed("Input_Source_Name", "");
					changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
					// Set to new Agent
					String AgentName = dataSources.getAgentOf("POSTGRESQL", comboSource.getText());
					labelAgent.setText(AgentName);
					changeWorkingProcessDef("Process_Input_On", AgentName);
					// Set Database name 
					String connectionString = dataSources.getConnectionStringOf("POSTGRESQL", comboSource.getText());
					labelDBname.setText(AgentCommunication.getValueParm(connectionString, "DBNAME", ";"));
					// Reset tree
					if (! oldDBName.equals(comboSource.getText())) {
						if(treeTables.isEnabled()) {
							changeWorkingProcessDef("Input_Source_Query_Table", null);
						}
						treeTables.removeAll();
						e.widget = comboSource;
						treeTables.notifyListeners(SWT.Selection, e);
					}
				}
				// Set Problem
				if (comboSource.getText().isEmpty()) {
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Please choose a data source."));
				}
				else if (comboSource.getSelectionIndex() == -1) {
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));
				}
				else {
					rightSide.resetControlProblem(dialog, comboSource);
				}
				// Update Summary
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(24, event);
			}
		});
		if (comboSource.getSelectionIndex() == -1) {
			rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));
		}
		else {
			// Reset tree
			Event event = new Event();
			event.widget = comboSource;
			comboSource.notifyListeners(SWT.Selection, event);
		}
	}

	private void showODBCBulkSection() {
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		// Source selection
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource:"));
		final CCombo comboSource = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "BULKINPUTDATASOURCE", 200);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"),
				"eye_20x20.png", 16, "VIEWDATASOURCE");

		final DataSourceItems dataSources = new DataSourceItems();
		dataSources.fillDataSourceCombo(comboSource, "ODBC", getAndMarkParameterAsUsed("Input_Source_Name", ""));
		if (getAndMarkParameterAsUsed("Input_Source_Name", "").isEmpty()) {
			changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
		}
		
		// Source agent
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
		String AgentName = dataSources.getAgentOf("ODBC", comboSource.getText());
		final CLabel labelAgent = rightSide.MakeLabel(dialog, AgentName, 0, 0, "AGENTINPUTACCESS", 500);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("The input agent depends on the chosen data source."));
		changeWorkingProcessDef("Process_Input_On", AgentName);

		// Database Name
		String Input_Source_Query_Table = getAndMarkParameterAsUsed("Input_Source_Query_Table", "");
		String dbname = "";
		// Pattern.quote is needed because split takes a regex, and a bare "." would match every
		// character.
		String[] parts = Input_Source_Query_Table.split(Pattern.quote("."));
		if (parts.length > 0 ) {
			dbname = parts[0];
		}
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Database name:"));
		final CCombo comboDBNAME = rightSide.MakeCombo(dialog, null, 
				SWT.READ_ONLY, 0, "DBNAMECOMBO", 100);
		fillDBNameCombo(comboDBNAME, "ODBC", dbname);
		rightSide.MakeFiller(dialog);

		// Table selection
		final Tree treeTables = showBulkTablesSelectionTree(dialog, "ODBC", "ODBC", comboDBNAME);
		
		if (getAndMarkParameterAsUsed("Input_Type", "").equals("BATCH_COMPARE")) {
			showBatchCompareFields(dialog);
		}

		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input")+" - "
				+currEnv.Lang.GetText("ODBC tables with direct access"), "INPUTSECTIONODBCBULK", true);

		rightSide.addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(final Event e) {
				String Id = rightSide.getEventID(e);
				if (Id == null) {
					return;
				}
				if (Id.equals("BULKINPUTDATASOURCE")) { 
					if (comboSource.getSelectionIndex() == comboSource.getItemCount()-1) {
						// Ignore selection of the last entry
						return;
					}
					changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
					// Set to new Agent
					String AgentName = dataSources.getAgentOf("ODBC", comboSource.getText());
					labelAgent.setText(AgentName);
					String oldAgent = getAndMarkParameterAsUsed("Process_Input_On", "");
					if (changeWorkingProcessDef("Process_Input_On", AgentName)
							&& !oldAgent.isEmpty() ) {
						// agent was changed and was not empty before
						comboDBNAME.removeAll();
						fillDBNameCombo(comboDBNAME, "ODBC", "");
						// Reset tree
						changeWorkingProcessDef("Input_Source_Query_Table", null); //Table within agent unknown now
						treeTables.removeAll();
						e.widget = comboSource;
						treeTables.notifyListeners(SWT.Selection, e);
					}
				}
				else if (Id.equals("DBNAMECOMBO")) { 
					if (comboDBNAME.getSelectionIndex() == comboDBNAME.getItemCount()-1) {
						// Ignore selection of the last entry
						return;
					}
					// Every database change clears the stored table. The tree reloads when that
					// removed a value, or when none was stored, which the second test catches.
					if (changeWorkingProcessDef("Input_Source_Query_Table", null)
							|| getAndMarkParameterAsUsed("Input_Source_Query_Table","").isEmpty() ){
						// changed database or no table selected yet
						treeTables.removeAll();
						e.widget = comboSource;
						treeTables.notifyListeners(SWT.Selection, e);
					}
				}
				// Set Problem
				if (comboSource.getText().isEmpty()) {
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Please choose a data source."));
				}
				else if (comboSource.getSelectionIndex() == -1) {
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));
				}
				else {
					rightSide.resetControlProblem(dialog, comboSource);
				}
				// Marks the database combo while its text is empty and clears the mark otherwise.
				rightSide.setControlProblem(dialog, comboDBNAME, comboDBNAME.getText().isEmpty(), 
						currEnv.Lang.GetText("Please choose a database name."));
				// Update Summary
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(24, event);
			}
		});
		if (comboSource.getSelectionIndex() == -1) {
			rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));
		}
		else {
			// Reset tree
			Event event = new Event();
			event.widget = comboSource;
			comboSource.notifyListeners(SWT.Selection, event);
		}
	}

}
