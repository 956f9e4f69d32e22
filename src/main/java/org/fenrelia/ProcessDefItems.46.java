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
 * Builds the input sections for sources read with direct access: Exasol, MS/SQL, MongoDB and
 * MySQL. Each section writes its choices into workProcessDef through changeWorkingProcessDef and,
 * after every handled edit, sends SWT.Modify to showView with workProcessDef as event data.
 */
public class ProcessDefItems
{

    private Properties workProcessDef = null;

    /**
     * Both fields are read from Dashboard.getEnvironment() when the object is built, so the
     * environment and its mainRightSide must exist before construction.
     */
    private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;

    private Composite showView;
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Exasol section. Unlike the others, the database is picked in a combo, and the table tree
	 * depends on that combo.
	 */
	private void showExasolBulkSection()
	{
		Composite dialog = rightSide.prepareExpandBarDialog(showView,3);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource:"));
		final CCombo comboSource = rightSide.MakeCombo(dialog, null,SWT.READ_ONLY, 0, "BULKINPUTDATASOURCE", 200);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"), "eye_20x20.png", 16,"VIEWDATASOURCE");
		final DataSourceItems dataSources = new DataSourceItems();
		dataSources.fillDataSourceCombo(comboSource,"EXASOL",getAndMarkParameterAsUsed("Input_Source_Name",""));
		// fillDataSourceCombo has already chosen the combo's selection, so an empty stored name is
		// replaced by whatever the combo now shows.
		if (getAndMarkParameterAsUsed("Input_Source_Name","").isEmpty())
		{	// no source stored yet, set the default selection in work def
			changeWorkingProcessDef("Input_Source_Name",comboSource.getText());
		}
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));		
		String AgentName=dataSources.getAgentOf("EXASOL",comboSource.getText());
		final CLabel labelAgent = rightSide.MakeLabel(dialog, AgentName, SWT.NONE, 0, "AGENTINPUTACCESS",500);
		rightSide.MakeInfo(dialog,currEnv.Lang.GetText("The input agent depends on the chosen data source."));
		// The agent is always derived from the source, so it is written on every open to keep the
		// stored agent matching the shown source.
		changeWorkingProcessDef("Process_Input_On",AgentName);
		String Input_Source_Query_Table=getAndMarkParameterAsUsed("Input_Source_Query_Table", "");
		// split takes a regex, so the dot is quoted. For example, "SALES.ORDERS" gives
		// ["SALES","ORDERS"] and dbname "SALES". An empty value gives [""], so dbname stays "". A
		// value of only dots gives an empty array, which the length check covers.
		String[] parts=Input_Source_Query_Table.split(Pattern.quote("."));
		String dbname="";
		if(parts.length>0)dbname=parts[0];
		rightSide.MakeLabel(dialog,  currEnv.Lang.GetText("Database name:"));
		final CCombo comboDBNAME = rightSide.MakeCombo(dialog, null,SWT.READ_ONLY, 0, "DBNAMECOMBO", 100);
		fillDBNameCombo(comboDBNAME,"EXASOL", dbname);
		
		rightSide.MakeFiller(dialog);
		final Tree treeTables = showBulkTablesSelectionTree(dialog, "EXASOL", "EXASOL", comboDBNAME);
		
		if (this.getAndMarkParameterAsUsed("Input_Type","").equals("BATCH_COMPARE"))showBatchCompareFields(dialog);
		rightSide.setExpandItem(dialog,
				currEnv.Lang.GetText("Input")+ " - "
				+ currEnv.Lang.GetText("EXASOL tables with direct access"), "INPUTSECTIONEXASOLBULK", true);

		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {

				String Id = rightSide.getEventID(e);
				if (Id == null)return;

				if (Id.equals("BULKINPUTDATASOURCE"))
                {	// Source changed, check if Agent must also changed					
					// Returning here skips storing, validation and the Modify notification, so the
					// last entry never becomes the stored source.
					if (comboSource.getSelectionIndex() == comboSource.getItemCount()-1)return;	// ignore the last item
					changeWorkingProcessDef("Input_Source_Name",comboSource.getText());
					String AgentName=dataSources.getAgentOf("EXASOL", comboSource.getText());
					labelAgent.setText(AgentName);
					// Agent access field is a label, so not possible to get ModifyListener, so check afterwards
					String oldAgent=getAndMarkParameterAsUsed("Process_Input_On", "");
					if (changeWorkingProcessDef("Process_Input_On",AgentName) && !oldAgent.isEmpty())
					{	// Agent really changed
						// With a new agent, the database list is reloaded with no preselection and
						// the stored table is dropped, so nothing from the old agent survives.
						comboDBNAME.removeAll();		// also remove old items
						fillDBNameCombo(comboDBNAME,"EXASOL","");						
						changeWorkingProcessDef("Input_Source_Query_Table",null);     // remove old table
						treeTables.removeAll();		// also remove old items
						// The handled event is reused, so the tree's listener sees the source
						// combo as the origin.
						e.widget = comboSource; // after this event the table list must be reread
				    	treeTables.notifyListeners(SWT.Selection, e);					
					}
                }
				else if (Id.equals("DBNAMECOMBO"))
                {					
					if (comboDBNAME.getSelectionIndex() == comboDBNAME.getItemCount()-1)return;	// ignore the last item
					// The table is cleared first. The second test runs only when the clear reports
					// no change, and then checks that no table remains stored.
					if (changeWorkingProcessDef("Input_Source_Query_Table",null) ||
						getAndMarkParameterAsUsed("Input_Source_Query_Table", "").isEmpty())
					{	// really changed
						treeTables.removeAll();		// also remove old items
						e.widget = comboSource; // after this event the table list must be reread
				    	treeTables.notifyListeners(SWT.Selection, e);						
					}	
                }

				
				// This validation runs for every event id, not only after a source change, so the
				// problem markers always reflect the current combo state.
				if (comboSource.getText().isEmpty())	// check if input source is defined				
						rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Please choose a data source."));
				else if (comboSource.getSelectionIndex()==-1)
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));
				else
				rightSide.resetControlProblem(dialog, comboSource);
				// check other fields
				rightSide.setControlProblem(dialog, comboDBNAME, comboDBNAME.getText().isEmpty(),
						currEnv.Lang.GetText("Please choose a database name."));
				
				
                // A new event is built for each edit, so listeners on showView receive
                // workProcessDef itself, not the widget event.
                Event event = new Event();
                event.data = workProcessDef;
                showView.notifyListeners(SWT.Modify, event);
			}
		});
		// A stored source missing from the combo is flagged, and the table list is not filled.
		// Otherwise a synthetic Selection from comboSource runs the fill path once.
		if (comboSource.getSelectionIndex()==-1)
		{
			rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));                
		}    	    	
		else
		{    	// initial fill table list
		    Event event = new Event();
		    event.widget=comboSource;
		    comboSource.notifyListeners(SWT.Selection, event);
		}
        
    }

	/**
	 * MS/SQL section. The database is not chosen here. It is shown read-only and follows the
	 * selected source.
	 */
	private void showMSSQLBulkSection() {
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource:"));
		final CCombo comboSource = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "BULKINPUTDATASOURCE", 200);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"), "eye_20x20.png", 16,
				"VIEWDATASOURCE");
		final DataSourceItems dataSources = new DataSourceItems();
		dataSources.fillDataSourceCombo(comboSource, "MSSQL", getAndMarkParameterAsUsed(
				"Input_Source_Name", ""));
		if (getAndMarkParameterAsUsed("Input_Source_Name", "").isEmpty()) { // no source stored yet, set the
																			// default selection in work def
			changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
		}
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
		String AgentName = dataSources.getAgentOf("MSSQL", comboSource.getText());
		final CLabel labelAgent = rightSide.MakeLabel(dialog, AgentName, SWT.NONE, 0, "AGENTINPUTACCESS",
				500);
		rightSide.MakeInfo(dialog,
				currEnv.Lang.GetText("The input agent depends on the chosen data source."));
		changeWorkingProcessDef("Process_Input_On", AgentName);
		
		// The database name is the DATABASE entry of the source's connection string, with ';'
		// given as the separator.
		String connectionString=dataSources.getConnectionStringOf("MSSQL", comboSource.getText());		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Database name:"));
		final CLabel labelDBname = rightSide.MakeLabel(dialog, "", SWT.NONE, 0, "DBNAMELABEL",500);		
		labelDBname.setText(AgentCommunication.getValueParm(connectionString,"DATABASE",";"));		
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("Database name was queried from data source"));		

		// The label stands in for the database control the Exasol section passes as a combo.
		final Tree treeTables = showBulkTablesSelectionTree(dialog, "MSSQL",
				"MSSQL", labelDBname);

		if (this.getAndMarkParameterAsUsed("Input_Type", "").equals("BATCH_COMPARE"))
			showBatchCompareFields(dialog);
		rightSide.setExpandItem(dialog,
				currEnv.Lang.GetText("Input") + " - "
						+ currEnv.Lang.GetText("MS/SQL tables with direct access"), "INPUTSECTIONMSSQLBULK",
				true);

		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {

				String Id = rightSide.getEventID(e);
				if (Id == null)
					return;

				if (Id.equals("BULKINPUTDATASOURCE")) { // Source changed, check if Agent must also changed					
					if (comboSource.getSelectionIndex() == comboSource.getItemCount() - 1)
						return; // ignore the last item
					// This holds the previously stored source name. It must be read before the
					// next line overwrites it. Here the tree reset is keyed on the source, not on
					// an agent change.
					String oldDBName=getAndMarkParameterAsUsed("Input_Source_Name", "");
					changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
					String AgentName = dataSources.getAgentOf("MSSQL", comboSource.getText());
					labelAgent.setText(AgentName);
					changeWorkingProcessDef("Process_Input_On", AgentName);
					String connectionString=dataSources.getConnectionStringOf("MSSQL", comboSource.getText());		
					labelDBname.setText(AgentCommunication.getValueParm(connectionString,"DATABASE",";"));					
				    if (!oldDBName.equals(comboSource.getText())) 
					{	// other source selected					
				    	// The stored table is removed only while the tree is enabled. The tree
				    	// itself is still emptied and reread in both cases.
				    	if (treeTables.isEnabled())changeWorkingProcessDef("Input_Source_Query_Table", null); // remove any table
						treeTables.removeAll();		// also remove old items
						e.widget = comboSource; // after this event the table list must be reread
				    	treeTables.notifyListeners(SWT.Selection, e);
					}
				} 
				
				// There is no database check here because the database label is never edited
				// directly.
				if (comboSource.getText().isEmpty()) // check if input source is defined				
					rightSide.setControlProblem(dialog, comboSource,
							currEnv.Lang.GetText("Please choose a data source."));
				else if (comboSource.getSelectionIndex() == -1)
					rightSide.setControlProblem(dialog, comboSource,
							currEnv.Lang.GetText("Unable to find the data source."));
				else
					rightSide.resetControlProblem(dialog, comboSource);
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		});
		if (comboSource.getSelectionIndex() == -1) {
			rightSide.setControlProblem(dialog, comboSource,
					currEnv.Lang.GetText("Unable to find the data source."));
		} else { // initial fill table list
			Event event = new Event();
			event.widget = comboSource;
			comboSource.notifyListeners(SWT.Selection, event);
		}

	}
	
	/**
	 * MongoDB section. It has no database control and no batch compare fields. The tree gets null
	 * in place of a database control.
	 */
	private void showMongoDBBulkSection()
	{
		Composite dialog = rightSide.prepareExpandBarDialog(showView,3);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource:"));
		final CCombo comboSource = rightSide.MakeCombo(dialog, null,SWT.READ_ONLY, 0, "BULKINPUTDATASOURCE", 200);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"), "eye_20x20.png", 16,"VIEWDATASOURCE");
		final DataSourceItems dataSources = new DataSourceItems();
		dataSources.fillDataSourceCombo(comboSource,"MONGODB",getAndMarkParameterAsUsed("Input_Source_Name",""));
		if (getAndMarkParameterAsUsed("Input_Source_Name","").isEmpty())
		{	// no source stored yet, set the default selection in work def
			changeWorkingProcessDef("Input_Source_Name",comboSource.getText());
		}
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));		
		String AgentName=dataSources.getAgentOf("MONGODB",comboSource.getText());
		final CLabel labelAgent = rightSide.MakeLabel(dialog, AgentName, SWT.NONE, 0, "AGENTINPUTACCESS",500);
		rightSide.MakeInfo(dialog,currEnv.Lang.GetText("The input agent depends on the chosen data source."));
		changeWorkingProcessDef("Process_Input_On",AgentName);
		// dbname is computed here as in the Exasol section, but nothing below reads it.
		String Input_Source_Query_Table=getAndMarkParameterAsUsed("Input_Source_Query_Table", "");
		String[] parts=Input_Source_Query_Table.split(Pattern.quote("."));
		String dbname="";
		if(parts.length>0)dbname=parts[0];
		
		final Tree treeTables = showBulkTablesSelectionTree(dialog, "MONGODB",
				"MONGODB", null);
		
		rightSide.setExpandItem(dialog,
				currEnv.Lang.GetText("Input")+ " - "				
				+ currEnv.Lang.GetText("MongoDB collections with direct access"), "INPUTSECTIONMONGDOBBULK", true);

		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {

				String Id = rightSide.getEventID(e);
				if (Id == null)return;

				if (Id.equals("BULKINPUTDATASOURCE"))
                {	// Source changed, check if Agent must also changed					
					if (comboSource.getSelectionIndex() == comboSource.getItemCount()-1)return;	// ignore the last item
					changeWorkingProcessDef("Input_Source_Name",comboSource.getText());
					String AgentName=dataSources.getAgentOf("MONGODB", comboSource.getText());
					labelAgent.setText(AgentName);
					// Agent access field is a label, so not possible to get ModifyListener, so check afterwards
					String oldAgent=getAndMarkParameterAsUsed("Process_Input_On", "");
					// As in the Exasol section, a change from an empty agent keeps the stored
					// collection. Here only the tree is reset, because there is no database list.
					if (changeWorkingProcessDef("Process_Input_On",AgentName) && !oldAgent.isEmpty())
					{	// Agent really changed						
						changeWorkingProcessDef("Input_Source_Query_Table",null);     // remove old table
						treeTables.removeAll();		// also remove old items
						e.widget = comboSource; // after this event the table list must be reread
				    	treeTables.notifyListeners(SWT.Selection, e);					
					}
                }
								
				if (comboSource.getText().isEmpty())	// check if input source is defined				
						rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Please choose a data source."));
				else if (comboSource.getSelectionIndex()==-1)
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));
				else
				rightSide.resetControlProblem(dialog, comboSource);
				
                Event event = new Event();
                event.data = workProcessDef;
                showView.notifyListeners(SWT.Modify, event);
			}
		});
		if (comboSource.getSelectionIndex()==-1)
		{
			rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));                
		}    	    	
		else
		{    	// initial fill table list
		    Event event = new Event();
		    event.widget=comboSource;
		    comboSource.notifyListeners(SWT.Selection, event);
		}
        
    }
	
	
	/**
	 * MySQL section. It mirrors the MongoDB flow but adds the batch compare fields when Input_Type
	 * is BATCH_COMPARE.
	 */
	private void showMySqlBulkSection()
	{
		Composite dialog = rightSide.prepareExpandBarDialog(showView,3);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource:"));
		final CCombo comboSource = rightSide.MakeCombo(dialog, null,SWT.READ_ONLY, 0, "BULKINPUTDATASOURCE", 200);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"), "eye_20x20.png", 16,"VIEWDATASOURCE");
		final DataSourceItems dataSources = new DataSourceItems();
		dataSources.fillDataSourceCombo(comboSource,"MYSQL",getAndMarkParameterAsUsed("Input_Source_Name",""));
		if (getAndMarkParameterAsUsed("Input_Source_Name","").isEmpty())
		{	// no source stored yet, set the default selection in work def
			changeWorkingProcessDef("Input_Source_Name",comboSource.getText());
		}
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));		
		String AgentName=dataSources.getAgentOf("MYSQL",comboSource.getText());
		final CLabel labelAgent = rightSide.MakeLabel(dialog, AgentName, SWT.NONE, 0, "AGENTINPUTACCESS",500);
		rightSide.MakeInfo(dialog,currEnv.Lang.GetText("The input agent depends on the chosen data source."));
		changeWorkingProcessDef("Process_Input_On",AgentName);
		String Input_Source_Query_Table=getAndMarkParameterAsUsed("Input_Source_Query_Table", "");
		String[] parts=Input_Source_Query_Table.split(Pattern.quote("."));
		String dbname="";
		if(parts.length>0)dbname=parts[0];
		
		final Tree treeTables = showBulkTablesSelectionTree(dialog, "MYSQL", "MYSQL", null);
		
		if (this.getAndMarkParameterAsUsed("Input_Type","").equals("BATCH_COMPARE"))showBatchCompareFields(dialog);
		rightSide.setExpandItem(dialog,
				currEnv.Lang.GetText("Input")+ " - "
				+ currEnv.Lang.GetText("MySQL tables with direct access"), "INPUTSECTIONMYSQLBULK", true);

		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {

				String Id = rightSide.getEventID(e);
				if (Id == null)return;

				if (Id.equals("BULKINPUTDATASOURCE"))
                {	// Source changed, check if Agent must also changed					
					if (comboSource.getSelectionIndex() == comboSource.getItemCount()-1)return;	// ignore the last item
					changeWorkingProcessDef("Input_Source_Name",comboSource.getText());
					String AgentName=dataSources.getAgentOf("MYSQL", comboSource.getText());
					labelAgent.setText(AgentName);
					// Agent access field is a label, so not possible to get ModifyListener, so check afterwards
					String oldAgent=getAndMarkParameterAsUsed("Process_Input_On", "");
					// A real agent change drops the stored table and makes the tree reread its
					// list.
					if (changeWorkingProcessDef("Process_Input_On",AgentName) && !oldAgent.isEmpty())
					{	// Agent really changed						
						changeWorkingProcessDef("Input_Source_Query_Table",null);     // remove old table
						treeTables.removeAll();		// also remove old items
						e.widget = comboSource; // after this event the table list must be reread
				    	treeTables.notifyListeners(SWT.Selection, e);					
					}
                }
								
				if (comboSource.getText().isEmpty())	// check if input source is defined				
						rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Please choose a data source."));
				else if (comboSource.getSelectionIndex()==-1)
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));
				else
				rightSide.resetControlProblem(dialog, comboSource);
				
                Event event = new Event();
                event.data = workProcessDef;
                showView.notifyListeners(SWT.Modify, event);
			}
		});
		if (comboSource.getSelectionIndex()==-1)
		{
			rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));                
		}    	    	
		else
		{    	// initial fill table list
		    Event event = new Event();
		    event.widget=comboSource;
		    comboSource.notifyListeners(SWT.Selection, event);
		}
        
    }
}
