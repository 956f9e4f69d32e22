package org.fenrelia;
import java.util.ArrayList;
import java.util.regex.Pattern;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

public class ProcessDefItems {
	private AgentItems agentItem = new AgentItems();
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * open an input window to enter the name of the definition
	 *
	 * @param suggestedName        suggestion for the name
	 * @param InputType            like "CDC_LOG", "CDC_NRT", "BATCH_COMPARE"
	 * @param InputSourceType      like the vendor, e.g. ORACLE
	 * @param Input_Source_Name    name parts separated by '.'
	 * @return created new process definition
	 */
	public RepoProcessDef addNewProcessDefinition(
			String suggestedName, // UGLY the name is tested for duplicates against the group, not the environment
			String AgentName, 	  // agent of the ProcessInput
			String InputType,
			String InputSourceType,
			String Input_Source_Name
	) {
		ArrayList<RepoProcessDef> processDefs = RepoProcessDef.get(
				currEnv.GroupId, "", "", TimeStamp.getNowUTC());
		String newName = currEnv.mainRightSide.chooseNewName(
				currEnv.Lang.GetText("Please enter the name for the new process definition", new Object[0]),
				(suggestedName.isEmpty()) ? "" : (">" + suggestedName),
				new Listener() {
					@Override
					public void handleEvent(Event event) {
						// The duplicate check is skipped when the replace box is ticked. It
						// compares the trimmed text case-insensitively against the list read
						// before the dialog opened. A duplicate returns early, so the period rules
						// below are not checked until it is resolved.
						if (!currEnv.mainRightSide.isControlChecked((Composite) event.data, "REPLACECHECK")) {
							for (RepoProcessDef ProcessDef : processDefs) {
								if (ProcessDef.m_szProcessName.equalsIgnoreCase(((Text)event.widget).getText().trim())) {
									currEnv.mainRightSide.setControlProblem((Composite) event.data,
										(Control) event.widget,
										currEnv.Lang.GetText("Name duplicates another process.", new Object[0]));
									return;
								}
							}
						}
						// The period rules use the untrimmed text, unlike the duplicate check
						// above.
						String newName = ((Text)event.widget).getText();
						if (newName.startsWith("."))
							currEnv.mainRightSide.setControlProblem((Composite) event.data, (Control) event.widget, currEnv.Lang.GetText("The name cannot begin with a period.", new Object[0]));
						else if (newName.endsWith("."))
							currEnv.mainRightSide.setControlProblem((Composite) event.data, (Control) event.widget, currEnv.Lang.GetText("The name cannot end with a period.", new Object[0]));
						else if (newName.contains(".."))
							currEnv.mainRightSide.setControlProblem((Composite) event.data, (Control) event.widget, currEnv.Lang.GetText("The name must not contain a sequence of periods.", new Object[0]));
						else if (newName.toUpperCase().endsWith(".TSF"))
							currEnv.mainRightSide.setControlProblem((Composite) event.data, (Control) event.widget, currEnv.Lang.GetText("Name is not allowed to end with '.TSF'.", new Object[0]));
						else
							currEnv.mainRightSide.resetControlProblem((Composite) event.data, (Control) event.widget);
					}
				}, true);

		// A null or empty name means the dialog ended without a name, so nothing is created.
		if (newName == null || newName.isEmpty())
			return null;

		boolean fIsNewProcess = true;

		// The suffix is stripped before the lookup. Only the first definition found under that
		// name is passed to change with no new definition, and a failure there aborts. If none
		// exists, the process still counts as new.
		if (newName.endsWith(";REPLACE=Y")) {
			newName = newName.substring(0, newName.indexOf(";REPLACE=Y"));
			ArrayList<RepoProcessDef> oldProcessDefs = RepoProcessDef.get(currEnv.GroupId, newName, "", TimeStamp.getNowUTC());
			if (oldProcessDefs != null && oldProcessDefs.size() > 0) {
				if (RepoProcessDef.change(oldProcessDefs.get(0), null, false, true).m_nRc != 0)
					return null;
				else
					fIsNewProcess = false;
			}
		}

		RepoProcessDef ProcessDef = new RepoProcessDef();

		ProcessDef.m_szProcessName = newName;
		ProcessDef.m_szGroupId = currEnv.GroupId;
		ProcessDef.m_szValidFrom = Dashboard.ValidFrom;
		ProcessDef.m_szValidUntil = Dashboard.ValidUntil;
        ProcessDef.m_Properties.setProperty("Function", "CDC");
        ProcessDef.m_Properties.setProperty("Input_Type", InputType);

        if (InputSourceType != null)
        	ProcessDef.m_Properties.setProperty("Input_Source_Type", InputSourceType);

		if (Input_Source_Name != null) {
			if (InputSourceType == null)
				ProcessDef.m_Properties.setProperty("Input_Source_Name", Input_Source_Name);
			else {
				switch (InputType) {
				case "BATCH_COMPARE":
				case "BULK_TRANSFER":
					switch (InputSourceType) {
					case "ADABAS": {
						// the first part of the name is the ADABAS database number
						String[] parts = Input_Source_Name.split(Pattern.quote("."));
						if (parts.length > 0) {
							DataSourceItems dataSources = new DataSourceItems();
							ArrayList<RepoDataSource> DataSources = dataSources.getDataSourceList(InputSourceType);
							if (DataSources != null && DataSources.size() > 0) {
								for (RepoDataSource DataSource : DataSources) {
									int DBNR = AgentCommunication.parseInt(
											AgentCommunication.getValueParm(DataSource.m_szConnectionString, "DBNR", ";"));
									// The first data source whose DBNR equals the first name part
									// wins. For example, "12.34" matches DBNR 12 and gives
									// ADABAS_FINR "34". A name of "." splits into no parts, so no
									// lookup is done and ADABAS_FINR is empty.
									if (DBNR == AgentCommunication.parseInt(parts[0])) {
										ProcessDef.m_Properties.setProperty("Input_Source_Name", DataSource.m_szSourceName);
										break;
							}	}	}	}
						ProcessDef.m_Properties.setProperty("ADABAS_FINR", (parts.length > 1) ? parts[1] : "");
						break;
					}
					// The DB2 variants store DRDA as the source type, then fall through. The local
					// type becomes DB2 so the lookup below uses the DB2 data sources and the
					// z-platform check can apply.
					case "DB2/LUW":
					case "DB2/iSeries":
					case "DB2/MVS":
					case "DB2/VSE":
						ProcessDef.m_Properties.setProperty("Input_Source_Type", "DRDA");
						InputSourceType = "DB2";
						// no break
					case "IDMS_SQL":
					case "ORACLE":
					case "MSSQL":
					case "INFORMIX":
					case "ODBC":
					case "POSTGRESQL":
					case "MARIADB":
					case "MYSQL":
					case "TERADATA":
					case "EXASOL":
					case "MONGODB":
						{
						ProcessDef.m_Properties.setProperty("Input_Source_Query_Table", Input_Source_Name);
						String[] parts = Input_Source_Name.split(Pattern.quote("."));
						if (parts.length > 0) {
							// The renamed type is used only for the data source lookup. The stored
							// Input_Source_Type keeps the value given by the caller.
							if (InputSourceType.equals("IDMS_SQL"))
								InputSourceType = "IDMSSQL";
							DataSourceItems dataSources = new DataSourceItems();
							ArrayList<RepoDataSource> DataSources = dataSources.getDataSourceList(InputSourceType);
							if (DataSources != null) {
								for (RepoDataSource DataSource : DataSources) {
									String database = DataSourceItems.getDatabaseNameOf(DataSource);
									// Both the database name and the agent must match, and the
									// first match wins. Without a match, only
									// Input_Source_Query_Table is set. With a null agent, nothing
									// matches.
									if (parts[0].equals(database) && DataSource.m_szAgentName.equals(AgentName)) {
										// set the source name, it is the primary key in this case
										ProcessDef.m_Properties.setProperty("Input_Source_Name", DataSource.m_szSourceName);
										// set the agent
										ProcessDef.m_Properties.setProperty("Process_Input_On", DataSource.m_szAgentName);
										ProcessDef.m_Properties.setProperty("Start_Process_On", DataSource.m_szAgentName);
										// on z platforms the source type DB2 is used instead of DRDA
										if (InputSourceType.equals("DB2") &&
												agentItem.getPlatformOfAgent(DataSource.m_szAgentName).startsWith("z"))
											ProcessDef.m_Properties.setProperty("Input_Source_Type", "DB2");
										break;
									}	}	}	}
						}
						break;
					case "DLI":
					{
						// adjust the Source Type to DLI_BATCH for batch processes
						ProcessDef.m_Properties.setProperty("Input_Source_Type", "DLI_BATCH");
						DataSourceItems dataSources = new DataSourceItems();
						ArrayList<RepoDataSource> DataSources = dataSources.getDataSourceList(InputSourceType);
						// The first DLI data source is taken whatever name was given.
						if (DataSources != null && DataSources.size() > 0)
							// set the source name, it is the primary key in this case
							ProcessDef.m_Properties.setProperty("Input_Source_Name", DataSources.get(0).m_szSourceName);
						break;
					}
					case "DATACOM":
					{
						String[] parts = Input_Source_Name.split(Pattern.quote("."));
						// numeric DBID is the first part
						int DBID = AgentCommunication.parseInt((parts.length > 0) ? parts[0] : "0");
						// table name the 2nd part (behind the '.')
						String table = (parts.length > 1) ? parts[1] : "";
						Input_Source_Name = "TABLE=" + table + ";DBID=" + Integer.toString(DBID);
						ProcessDef.m_Properties.setProperty("Input_Source_Name", Input_Source_Name);
						break;
					}
					case "IDMS":
					{
						// segment + area + record, or area + record
						String[] parts = Input_Source_Name.split(Pattern.quote("."));
						String area, record;
						// For example, "A.R" gives "AREA=A;RECORD=R". With four or more parts,
						// only the first two are used as area and record.
						if (parts.length == 3)
							Input_Source_Name = "SEGMENT=" + parts[0] + ";AREA=" + parts[1] + ";RECORD=" + parts[2];
						else
						{
							area = (parts.length > 0) ? parts[0] : "";
							record = (parts.length > 1) ? parts[1] : "";
							Input_Source_Name = "AREA=" + area + ";RECORD=" + record;
						}
						ProcessDef.m_Properties.setProperty("Input_Source_Name", Input_Source_Name);
						break;
					}
					case "FILE":
					case "VSAM":
						ProcessDef.m_Properties.setProperty("Input_Source_Type", InputSourceType);
						ProcessDef.m_Properties.setProperty("Input_Source_Name", Input_Source_Name);
						break;
					default:
						ProcessDef.m_Properties.setProperty("Input_Source_Name", Input_Source_Name);
						break;
					}
					break;
				default:
					ProcessDef.m_Properties.setProperty("Input_Source_Name", Input_Source_Name);
					break;	}	}
		}

		// if an Agent is specified, we have to consider its platform
		if (AgentName != null) {
			// CONTROL processes get no Process_Input_On. Below, they also get no output stage and
			// an empty Function.
			if (!InputType.equals("CONTROL"))
				ProcessDef.m_Properties.setProperty("Process_Input_On", AgentName);
			ProcessDef.m_Properties.setProperty("Start_Process_On", AgentName);
			String ProcessApplyAgent = AgentName;

			// on z platforms we place Staging and Apply on a LUW agent (if one is available)
			String platform = agentItem.getPlatformOfAgent(AgentName);
			// If no LUW agent is found, the empty result falls back to the given agent for staging
			// and apply.
			if (platform.startsWith("z")) {
				ProcessApplyAgent = agentItem.getFirstAgentOnPlatform("LUW");
				if ( ProcessApplyAgent.isEmpty())
					ProcessApplyAgent = AgentName;
			}
		    ProcessDef.m_Properties.setProperty("Process_Staging_On", ProcessApplyAgent);
		    ProcessDef.m_Properties.setProperty("Process_Apply_On", ProcessApplyAgent);
		}

		if (!InputType.equals("CONTROL")) {
	        // stage 3: apply
	        ProcessDef.m_Properties.setProperty("Output_Stage", "3");
	        ProcessDef.m_Properties.setProperty("Output_Type", "REPOSITORY");
	    } else
			ProcessDef.m_Properties.setProperty("Function", "");

        ProcessDef.m_Properties.setProperty("Output_Log_Name", "NO");
        ProcessDef.m_Properties.setProperty("Output_Bad_Name", "YES");

        setNewProcessDefinitionDefaults(ProcessDef);

		if (RepoProcessDef.change(null, ProcessDef, false, true).m_nRc != 0)
			return null;

		// A replaced definition is already in the tree, so only new ones are added, and only while
		// the node is expanded. The child indexes depend on the order of the node's children: 0
		// batch/bulk, 1 CDC_LOG, 2 CDC_NRT, 3 other, 4 CONTROL.
		if (fIsNewProcess && currEnv.mainLeftSide.itemProcessDefs.getExpanded()) {
			TreeItem treeItem;
			switch (ProcessDef.m_Properties.getProperty("Input_Type", "")) {
			case "CDC_LOG":
				treeItem = currEnv.mainLeftSide.itemProcessDefs.getItem(1);
				break;
			case "CDC_NRT":
				treeItem = currEnv.mainLeftSide.itemProcessDefs.getItem(2);
				break;
			case "BULK_TRANSFER":
			case "BATCH_COMPARE":
				treeItem = currEnv.mainLeftSide.itemProcessDefs.getItem(0);
				break;
			case "CONTROL":
				treeItem = currEnv.mainLeftSide.itemProcessDefs.getItem(4);
				break;
			default:
				treeItem = currEnv.mainLeftSide.itemProcessDefs.getItem(3);
				break;
			}
	   		this.fillLeftSideTree(null, treeItem, ProcessDef, false);
		}
	    // open a processdef window, agent and source are fixed if they were given
		new ProcessDefItems().showProcessDefinitionDialog(
				/* ProcessDef */ ProcessDef,
			/* isNewDefinition */ true,
			/* inputAgentFixed */ AgentName != null,
			/* inputSourceNameFixed */ Input_Source_Name != null);

		return ProcessDef;
	}
}
