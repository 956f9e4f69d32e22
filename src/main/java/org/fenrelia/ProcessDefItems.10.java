package org.fenrelia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Holds the state of one open process dialog. originalProcessDef is the last saved property set
 * and workProcessDef is the one being edited; comparing the two decides whether saving is offered.
 */
public class ProcessDefItems {

	private Properties originalProcessDef;
	private Properties workProcessDef;
	private boolean isSetupComplete = false;
	private boolean inputAgentFixed = false;
	private boolean inputSourceNameFixed = false;

	private RightSide rightSide     = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;
	private AgentItems agentItem          = new AgentItems();

	private Environment currEnv	= Dashboard.getEnvironment();
	
	/*===========================================================================
	||  PUBLIC: Rename references to a process definitions within all usages
	||  calling jobs / system checks
	*==========================================================================*/
	public static void renameProcessDefReferences(String GroupId
			, String oldName, String newName, String currentProcessName) {
		ArrayList<RepoProcessDef> ProcessDefs = new ArrayList<RepoProcessDef>();
		ArrayList<RepoJob> Jobs = new ArrayList<RepoJob>();
		ArrayList<RepoSystemCheck> SystemChecks = new ArrayList<RepoSystemCheck>();

		// References are looked up by currentProcessName, so this must be the name still stored in
		// the repository.
		RepoReferences.getProcessDefsReferences(GroupId, currentProcessName, ProcessDefs, Jobs, SystemChecks, null);

		for (RepoProcessDef ProcessDef : ProcessDefs) {
			// The unchanged copy is passed to change() together with the edited object as the
			// before and after state.
			RepoProcessDef oldProcessDef = ProcessDef.clone();
			Properties Props = ProcessDef.m_Properties;

			// Only one property is rewritten per process. Schedule_Process wins when both hold the
			// name.
			if (Props.getProperty("Schedule_Process", "").equals(currentProcessName)) {
				Props.setProperty("Schedule_Process", newName);
			} else if (Props.getProperty("Start_Remote_Script", "").equals(currentProcessName)) {
				Props.setProperty("Start_Remote_Script", newName);
			}

			// The first failed repository change ends the whole rename. Changes already saved
			// stay, and later jobs and system checks are left untouched.
			if (RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc != 0) {
				return;
			}
		}

		for (RepoJob Job : Jobs) {
			RepoJob oldJob = Job.clone();

			for (RepoJob.RepoJobStep Step : Job.m_jcStepsAsClasses) {
				if (Step instanceof RepoJob.RepoProcess) {
					RepoJob.RepoProcess ProcessStep = (RepoJob.RepoProcess) Step;

					if (ProcessStep.m_szName.equals(oldName)) {
						ProcessStep.m_szName = newName;
					}
				}
			}

			if (RepoJob.change(oldJob, Job, false, true).m_nRc != 0) {
				return;
			}
		}

		for (RepoSystemCheck SystemCheck : SystemChecks) {
			RepoSystemCheck oldSystemCheck = SystemCheck.clone();

			// PROCESSTOCHECK is overwritten with newName, whatever value it held before.
			SystemCheck.m_szCheckData = AgentCommunication.setValueParm(SystemCheck.m_szCheckData, "PROCESSTOCHECK", newName, ";");

			if (RepoSystemCheck.change(oldSystemCheck, SystemCheck, false, true).m_nRc != 0) {
				return;
			}

			// The agent is told only after the repository change succeeded, using the checking
			// agent read from the updated check data.
			String checkingAgent = AgentCommunication.getValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", ";");
			Dashboard.getEnvironment().Agent.updateSystemCheck(checkingAgent
					, SystemCheck.m_nCheckId
					, SystemCheck.m_szCheckData
					, false
					);
		}
	}

	/*===========================================================================
	||  PUBLIC: Returns List of BULK_TRANSFER Processes that write to the desired
	||  Source
	*==========================================================================*/
	public ArrayList<RepoProcessDef> listBulkProcessesFor(String SourceType, String SourceName) {
		ArrayList<RepoProcessDef> returnProcesses = new ArrayList<RepoProcessDef>();
		DataSourceItems dataSources = new DataSourceItems();
		// Get the list of available Processes from repository
		ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(currEnv.GroupId, "", "", TimeStamp.getNowUTC());
		// If no Processes are available
		if (ProcessDefs == null || ProcessDefs.size() == 0) {
			// Return the empty Processes list
			return returnProcesses;
		}
		// Iterate over all available Processes
		for (RepoProcessDef ProcessDef : ProcessDefs) {
			Properties props = ProcessDef.m_Properties;
			// Only Processes with Input Type set to "BULK_TRANSFER" are relevant
			if (!props.getProperty("Input_Type", "").equals("BULK_TRANSFER")) {
				continue;
			}
			// Get AgentName and Platform from currently used process
			String AgentName = props.getProperty("Process_Input_On", "");
			String Platform = agentItem.getPlatformOfAgent(AgentName);
			// Get the Input Source Type, so we know what type we are talking about
			String Input_Source_Type = props.getProperty("Input_Source_Type", "");
			// Check the Source Type
			switch(Input_Source_Type) {
				// Datacom has a 'special' way of getting the correct name together
				case "DATACOM":
					// This continue applies to the enclosing for loop, so the process is skipped
					// entirely. The break statements only leave the switch.
					if (!SourceType.equals(Input_Source_Type)) continue;
					// Names are stored as Input_Source_Name, Input_Source_Name.1,
					// Input_Source_Name.2 and so on. The scan stops at the first missing or empty
					// key, so a gap hides all later entries.
					for (int i=0 ;; i++) {
						String Param = "Input_Source_Name" + (i>0?"."+i:"");
						String Input_Source_Name = props.getProperty(Param, "");
						if (Input_Source_Name.isEmpty()) {
							break;
						}
						int DBID = AgentCommunication.parseInt(AgentCommunication.getValueParm(Input_Source_Name, "DBID",  ";"));
						String TABLE = AgentCommunication.getValueParm(Input_Source_Name, "TABLE", ";");
						String DatacomRecord = TABLE;
						if (!DatacomRecord.isEmpty()) {
							// DBID 7 and TABLE "CUST" give "00007.CUST". An empty TABLE leaves the
							// name empty.
							DatacomRecord = String.format("%05d.%s",DBID,DatacomRecord);
						}
						if (SourceName.equals(DatacomRecord)) {
							// A process is added once for every matching name, so it can appear
							// more than once in the result.
							returnProcesses.add(ProcessDef);
						}
					}
					break;
				// DCD_Extract writes to a Datacom area
				case "DCD_EXTRACT":
					if (!SourceType.equals("DATACOM")) continue;
					// String.replace is literal here, not a regex. "00012,+CUST" becomes
					// "00012.CUST".
					String DBidTable = props.getProperty("DATACOM_Selection","").replace(",+", ".");
					if (SourceName.equals(DBidTable)) {
						returnProcesses.add(ProcessDef);
					}
					break;
				// Files are compared by name without path (except on z platforms)
				case "FILE":
					if (!SourceType.equals(Input_Source_Type)) continue;
					// The separator is taken from the agent platform. Any platform containing
					// "WIN" uses a backslash.
					char separator = (Platform.contains("WIN")) ? '\\' : '/';
					for (int i=0 ;; i++) {
						String Param = "Input_Source_Name" + (i>0?"."+i:"");
						String Input_Source_Name = props.getProperty(Param, "");
						if (Input_Source_Name.isEmpty()) {
							break;
						}
						// On platforms starting with "z" the full name is compared.
						if (!Platform.startsWith("z")) {
							int pos = Input_Source_Name.lastIndexOf(separator); 
							if (pos != -1) {
								Input_Source_Name = Input_Source_Name.substring(pos+1);
							}
						}
						if (SourceName.equals(Input_Source_Name)) {
							returnProcesses.add(ProcessDef);
						}
					}
					break;
				// IDMS building an IDMS style name
				case "IDMS":
					if (!SourceType.equals(Input_Source_Type)) continue;
					for (int i=0 ;; i++) {
						String Param = "Input_Source_Name" + (i>0?"."+i:"");
						String Input_Source_Name = props.getProperty(Param, "");
						if (Input_Source_Name.isEmpty()) {
							break;
						}
						String Area    = AgentCommunication.getValueParm(Input_Source_Name, "AREA"   , ";");
						String Record  = AgentCommunication.getValueParm(Input_Source_Name, "RECORD" , ";");
						// AREA "A1", RECORD "R1" and SEGMENT "S1" give "S1.A1.R1". Without a
						// segment the result is "A1.R1".
						String IDMSRecord = Area+"."+Record;
						String Segment = AgentCommunication.getValueParm(Input_Source_Name, "SEGMENT", ";");
						if (!Segment.isEmpty()) {
							IDMSRecord = Segment+"."+IDMSRecord;
						}
						if (SourceName.equals(IDMSRecord)) {
							returnProcesses.add(ProcessDef);
						}
					}
					break;
				// VSAM writes to an dataset
				case "VSAM":
					if (!SourceType.equals(Input_Source_Type)) continue;
					for (int i=0 ;; i++) {
						String Param = "Input_Source_Name" + (i>0?"."+i:"");
						String Input_Source_Name = props.getProperty(Param, "");
						if (Input_Source_Name.isEmpty()) {
							break;
						}
						if (SourceName.equals(Input_Source_Name)) {
							returnProcesses.add(ProcessDef);
						}
					}
					break;
				// ADABAS writes to a file set
				case "ADABAS":
					if (!SourceType.equals(Input_Source_Type)) continue;
					// ADABAS reads only the unnumbered key. The database number comes from the
					// data source connection string, not from the process.
					String Input_Source_Name = props.getProperty("Input_Source_Name", "");
					String connectionString = dataSources.getConnectionStringOf("ADABAS", Input_Source_Name);
					int DBNR = AgentCommunication.parseInt(AgentCommunication.getValueParm(connectionString, "DBNR" , ";"));
					String FINRs = props.getProperty("ADABAS_FINR", "");
					for (String FINR : FINRs.split(Pattern.quote(","))) {
						// DBNR 12 and FINR "3" give "00012.00003". ADABAS_UNLOAD below joins the
						// raw property values without padding.
						String ADABASFile = String.format("%05d.%05d",DBNR,AgentCommunication.parseInt(FINR));
						if (SourceName.equals(ADABASFile)) {
							returnProcesses.add(ProcessDef);
						}
					}
					break;
				// ADABAS_Unload writes to a file set too
				case "ADABAS_UNLOAD":
					if (!SourceType.equals("ADABAS")) continue;
					String ADABASFile = props.getProperty("ADABAS_DBNR", "")+"."+props.getProperty("ADABAS_FINR", "");
					if (SourceName.equals(ADABASFile)) {
						returnProcesses.add(ProcessDef);
					}
					break;
				// Query based sources are matched against the selected query tables
				case "DRDA":
				case "DB2":
				case "DB2/iSeries":
				case "DB2/LUW":
				case "DB2/MVS":
				case "DB2/VSE":
				case "ORACLE":
				case "POSTGRESQL":
				case "TERADATA":
				case "ODBC":
				case "MSSQL":
				case "MYSQL":
				case "IDMS_SQL":
				case "MARIADB":
				case "EXASOL":
					// Plain DB2 gets its type from the server class of the connection
					if (Input_Source_Type.equals("DB2")) {
						// These assign the Input_Source_Name and connectionString variables
						// declared in the ADABAS case, since all cases share the switch block's
						// scope.
						Input_Source_Name = props.getProperty("Input_Source_Name", "");
						connectionString = dataSources.getConnectionStringOf("DB2", Input_Source_Name);
						// Plain DB2 is mapped to a concrete DB2 type before comparing. The change
						// only affects this iteration.
						if (connectionString.contains("SERVERCLASS=M")) {
							Input_Source_Type = "DB2/MVS";
						} else if (connectionString.contains("SERVERCLASS=V")) {
							Input_Source_Type = "DB2/VSE";
						} else if (connectionString.contains("SERVERCLASS=S")) {
							Input_Source_Type = "DB2/VSE";
						} else if (connectionString.contains("SERVERCLASS=I")) {
							Input_Source_Type = "DB2/iSeries";
						} else {
							Input_Source_Type = "DB2/LUW";
						}
					}
					if (!SourceType.equals(Input_Source_Type)) continue;
					String Input_Source_Query_Tables = props.getProperty("Input_Source_Query_Table", "");
					// Table entries are separated by ";" and empty entries are skipped.
					List<String> list = Arrays.asList(Input_Source_Query_Tables.split(Pattern.quote(";")));
					String SelectedEntry = "";
					for (String tableName : list) {
						if (tableName.isEmpty()) {
							continue;
						}
						// Entries ending in "*" are matched as a prefix of SourceName. Other
						// entries must match exactly.
						if (tableName.endsWith("*")) {
							tableName = tableName.substring(0, tableName.lastIndexOf("*")-1);
							if (SourceName.startsWith(tableName)) {
								SelectedEntry = tableName;
							}
						} else {
							if (SourceName.equals(tableName)) {
								SelectedEntry = tableName;
							}
						}
					}
					// Added at most once, however many entries match.
					if (!SelectedEntry.isEmpty()) {
						returnProcesses.add(ProcessDef);
					}
					break;
				default:
					break;
			}
		}
		return returnProcesses;
	}

	/*===========================================================================
	||  PUBLIC: Find a certain process definition and show it in a dialog
	*==========================================================================*/
	public void showProcessDefinitionDialog(String ProcessDefName) {
		ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(currEnv.GroupId, ProcessDefName, "", TimeStamp.getNowUTC());
		if (ProcessDefs == null || ProcessDefs.size() == 0) {
			return;
		}
		// When several definitions are returned, only the first one is shown.
		showProcessDefinitionDialog(ProcessDefs.get(0),false,false,false);
	}

	/*===========================================================================
	||  PUBLIC: Display ProcessDef information in a dialog
	*==========================================================================*/
	public void showProcessDefinitionDialog(RepoProcessDef ProcessDef) {
		showProcessDefinitionDialog(ProcessDef,false,false,false);
	}

	/*===========================================================================
	||  Display ProcessDef information in a dialog
	*==========================================================================*/
	private void showProcessDefinitionDialog(RepoProcessDef ProcessDef
			, boolean isNewDefinition
			, boolean inputAgentFixed
			, boolean inputSourceNameFixed
			) {
		if(Dashboard.fTracing || Dashboard.fDebug) {
			for (String key : ProcessDef.m_Properties.stringPropertyNames()) {
				Dashboard.WriteTrace("got: " + key + "=" + ProcessDef.m_Properties.getProperty(key,""));
			}
		}
		
		// Kept so that closing the dialog returns to the dialog that was active before.
		Composite dialogSave = currEnv.ActiveDialog;

		showView = rightSide.prepareSubDialog("Maintain Process",3);

		rightSide.MakeHeader(showView, currEnv.Lang.GetText("Properties of process %s", new Object[]{ProcessDef.m_szProcessName}), 3);
		rightSide.MakeLine(showView, 3);

		Composite inside;
		// The expand bar is created here only to fix its preferred height. The placeholder
		// composite is disposed, and the bar is found again later by the key "MAIN".
		inside = rightSide.prepareExpandBarDialog(showView, SWT.V_SCROLL, 3, "MAIN", 3, 1);
		((BOSExpandBar) inside.getParent()).setPreferredHeight((int) (currEnv.WindowHeight * 0.50));
		inside.dispose();

		// The parameters shadow the fields of the same name. These lines copy them into the
		// fields.
		this.inputAgentFixed      = inputAgentFixed;
		this.inputSourceNameFixed = inputSourceNameFixed;
		buildProcessDefinitionView(ProcessDef);

		BOSExpandBar bar = (BOSExpandBar) rightSide.getControl(showView, "MAIN");
		bar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3,  1));

		showExpandBarButtons();

		rightSide.MakeLine(showView);

		// save if process should be new
		if (isNewDefinition) {
			// Save new ProcessDef
			RepoProcessDef oldProcessDef = ProcessDef.clone();
			// set new properties
			ProcessDef.m_Properties = workProcessDef;
			// create new ProcessDef entry
			if (RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc == 0) {
				originalProcessDef = workProcessDef;
				workProcessDef = (Properties) originalProcessDef.clone();
			}
		}

		Listener closeListener = new Listener() {
			public void handleEvent(Event event) {
				// The save prompt appears only for unsaved changes without problems. A dialog with
				// problems closes without asking.
				if (!originalProcessDef.equals(workProcessDef) && (rightSide.dialogHasProblems(showView) == false)) {
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
					messageBox.setText(Dashboard.ProductName );
					messageBox.setMessage(currEnv.Lang.GetText("Save the last changes?"));
					int rc = messageBox.open();

					// Cancel was pressed?
					if (rc == SWT.CANCEL) {
						// Cancel, or a failed save below, keeps the dialog open.
						return;
					}

					// Yes was pressed
					if (rc == SWT.YES) {
						// Save new ProcessDef
						RepoProcessDef oldProcessDef = ProcessDef.clone();
						// set new properties
						ProcessDef.m_Properties = workProcessDef;
						// create new ProcessDef entry
						if (RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc != 0) {
							return;
						}
					}
				}

				rightSide.removeDialog(showView, dialogSave);
			}
		};
		
		rightSide.MakePush(showView,  currEnv.Lang.GetText("Close"), closeListener, "CANCEL");

		rightSide.MakeFiller(showView, 100);

		Listener saveListener = new Listener() {
			public void handleEvent(Event event) {
				// Nothing is saved unless the REXX check passes.
				if (!checkREXXCodes()) return;

				// Save new ProcessDef
				RepoProcessDef oldProcessDef = ProcessDef.clone();
				// set new properties
				ProcessDef.m_Properties = workProcessDef;
				// create new ProcessDef entry
				if (RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc == 0) {
					rightSide.removeDialog(showView, dialogSave);
				}
			}
		};
		
		rightSide.MakePush(showView,  currEnv.Lang.GetText("Save changes"), saveListener, "SAVEBUTTON");
		
		showView.addListener(SWT.User, new Listener() {
			@Override
			// ProcessDef values are changed
			public void handleEvent(Event event) {
	            switch (event.type) {
    	            case SWT.User:
    	            	// Any reported problem disables saving, whatever the data.
    	            	if (rightSide.dialogHasProblems()) {
        					rightSide.enableControl(rightSide.getControl("SAVEBUTTON"), false);
    	            		return;
    	            	}
    	                if (event.data != null) {
    	                	// There are changes present
    	                	Properties propProcessDef = (Properties) event.data;

    	    				// Saving is enabled only when the edited properties differ from the
    	    				// last saved ones.
    	    				if(originalProcessDef.equals(propProcessDef)) {
    	    					rightSide.enableControl(rightSide.getControl(showView, "SAVEBUTTON"), false);
    	                	} else {
    	    					rightSide.enableControl(rightSide.getControl(showView, "SAVEBUTTON"), true);
    	                	}
    	                }
    	                break;
	            }
			}
		});

		isSetupComplete = true;
		
		// active subDialog and present control buttons
		Event e = new Event();
		e.data = workProcessDef;
		showView.notifyListeners(SWT.User, e);
		rightSide.showDialog(showView, true);
	}

	/*===========================================================================
	||  PUBLIC: Find a certain process definition and call SHOW function for it
	*==========================================================================*/
	public boolean showProcessDefinition(Composite composite, String ProcessDefName) {
		ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(currEnv.GroupId, ProcessDefName, "", TimeStamp.getNowUTC());
		if (ProcessDefs == null || ProcessDefs.size() == 0) {
			// False tells the caller that no definition with this name exists.
			return false;
		}

		showProcessDefinition(composite,ProcessDefs.get(0));
		return true;
	}
}
