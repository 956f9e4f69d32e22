package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

public class ProcessDefItems {
    private boolean         isSetupComplete = false;
    private RightSide       rightSide       = Dashboard.getEnvironment().mainRightSide;
    private Environment     currEnv         = Dashboard.getEnvironment();


    private void newControlProcessDefinition(TreeItem processDefItem) {
        final RepoProcessDef ProcessDef = (RepoProcessDef) processDefItem.getData("PROCESS");

        rightSide = new RightSide(currEnv.mainComposite, SWT.NONE, 3);
        rightSide.MakeHeader( currEnv.Lang.GetText("Define a new control process") );
        rightSide.MakeLine();
        rightSide.MakeLabel( currEnv.Lang.GetText("Name:") );
        Text   Control = rightSide.MakeEdit("", "NAME");
        // Limit input to the maximum process name length so the stored name never exceeds it.
        Control.setTextLimit(Dashboard.MaxProcessNameLength);
        // Ensure the Name Edit box is focused.
        Control.setFocus();

        rightSide.addSafeNameWithoutSpecialCharsVerifyListener("NAME", false, true, true);
        rightSide.MakeFiller(100);


        rightSide.MakeLine();
        final Listener listenerSave = new Listener() {
            public void handleEvent(Event event){
                // The name is trimmed here to match the trimmed value the modify listener
                // validated.
                ProcessDef.m_szProcessName   = rightSide.getContentOfControl("NAME").trim();
                ProcessDef.m_szGroupId       = currEnv.GroupId;
                ProcessDef.m_szValidFrom     = Dashboard.ValidFrom;
                ProcessDef.m_szValidUntil    = Dashboard.ValidUntil;
                // Function and Input_Type are forced to CONTROL before defaults are applied, so
                // the CONTROL branch is taken.
                ProcessDef.m_Properties.setProperty("Function",   "CONTROL");
                ProcessDef.m_Properties.setProperty("Input_Type", "CONTROL");

                setNewProcessDefinitionDefaults(ProcessDef);

                isSetupComplete = true;
                // This runs before the repository write and runs whatever the outcome of that
                // write.
                showProcessDefinitionInMain(processDefItem, false);

                // Directly create the new Process in the repository:
                if (RepoProcessDef.change(null, ProcessDef, false, true).m_nRc == 0) {  // success?
                    // Refresh the View
                    currEnv.mainLeftSide.dirtyItem = null;
                    fillLeftSideTree(processDefItem, null, ProcessDef, true);

                    // Prepare for a sequence of consecutive inserts.
                    final RepoProcessDef LastProcessDef = new RepoProcessDef();
                    LastProcessDef.m_Properties.setProperty("Input_Type", "CONTROL");
                    processDefItem.setData("PROCESS", LastProcessDef);
                }

            }
        };
        rightSide.MakePush(currEnv.Lang.GetText("Add process"), 8388608, "SAVEBUTTON", listenerSave, false);


        Listener listenerModify = new Listener() {
            public void handleEvent(Event e) {
                // Find out who has generated the event.
                String        Id = rightSide.getEventID(e);
                if (Id == null) return;

                // Trimming makes a name of only blanks count as empty, matching the trimmed name
                // stored on save.
                String   newName = rightSide.getContentOfControl("NAME").trim();
                if (!newName.isEmpty()) {
                    // Clear any earlier message first, because each check below sets its own
                    // problem and only the first failure is reported.
                    rightSide.resetControlProblem("NAME");

                    // Is name unique?
                    boolean fOK = true;
                    // Only the second tree level is searched. Process names, folder names and
                    // SPLIT names are all compared without regard to case.
                    for (TreeItem topItem : currEnv.mainLeftSide.itemProcessDefs.getItems()) {
                        for (TreeItem item : topItem.getItems()) {
                            RepoProcessDef tProcessDef = (RepoProcessDef) item.getData("PROCESS");
                            if (tProcessDef != null && tProcessDef.m_szProcessName.equalsIgnoreCase(newName)) {
                                rightSide.setControlProblem("NAME",
                                        currEnv.Lang.GetText("Name duplicates another process."));
                                fOK = false;
                                break;
                            }

                            String szFolderName = (String) item.getData("FOLDER");
                            if (szFolderName != null && szFolderName.equalsIgnoreCase(newName)) {
                                // found folder where name already exists
                                rightSide.setControlProblem("NAME",
                                        currEnv.Lang.GetText("Name duplicates another process."));
                                fOK = false;
                                break;
                            }

                            String szProcessName = (String) item.getData("SPLIT");
                            if (szProcessName != null && szProcessName.equalsIgnoreCase(newName)) {
                                rightSide.setControlProblem("NAME",
                                        currEnv.Lang.GetText("Name duplicates another process."));
                                fOK = false;
                                break;
                            }
                        }
                        if (!fOK) break;
                    }

                    // Name should not begin or end with a period and not contain a multiplicity of them:
                    if (fOK) {
                        if (newName.startsWith(".")) {
                            rightSide.setControlProblem("NAME",
                                    currEnv.Lang.GetText("The name cannot begin with a period."));
                            fOK = false;
                        } else if (newName.endsWith(".")) {
                            rightSide.setControlProblem("NAME",
                                    currEnv.Lang.GetText("The name cannot end with a period."));
                            fOK = false;
                        }
                        else if (newName.contains("..")) {
                            rightSide.setControlProblem("NAME",
                                    currEnv.Lang.GetText("The name must not contain a sequence of periods."));
                            fOK = false;
                        }
                    }
                    // Name is not allowed to end with ".tsf":
                    if (fOK) {
                        // This check does not clear fOK; the Save button state below depends on
                        // dialogHasProblems, not on fOK.
                        if (newName.toUpperCase().endsWith(".TSF")) {
                            rightSide.setControlProblem("NAME",
                                    currEnv.Lang.GetText("Name is not allowed to end with '.TSF'."));
                        }
                    }
                } // we've checked for a non-empty name
                else {
                    rightSide.setControlProblem("NAME", currEnv.Lang.GetText("Please give a name."));
                }

                // Marking the item dirty only on a valid name tells the left side that an unsaved
                // entry exists.
                if (rightSide.dialogHasProblems()) {
                    rightSide.enableControl(rightSide.getControl("SAVEBUTTON"), false);
                }
                else {
                    rightSide.enableControl(rightSide.getControl("SAVEBUTTON"), true);
                    currEnv.mainLeftSide.dirtyItem = processDefItem;
                }
            }
        };
        rightSide.addModifyListeners(listenerModify);

        // The dialog starts with an empty name, so Save stays disabled until a modify event passes
        // all checks.
        rightSide.setControlProblem("NAME", currEnv.Lang.GetText("Please give a name."));
        rightSide.enableControl("SAVEBUTTON", false);


        //----------------------
        // Set new Right-Side
        //----------------------
        currEnv.mainRightSide = new RightSide(rightSide, processDefItem);
        currEnv.mainRightSide.setHelpKey("NEWCONTROLPROCESSDEF");

    } // newControlProcessDefinition()


    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///
    /// setNewProcessDefinitionDefaults
    /// Sets the defaults of a new process definition for all properties that are not yet set. Which defaults
    /// apply depends on the Input_Type and, for CDC_NRT, on the Input_Source_Type. If TCP/IP traffic is
    /// involved and all agents use SSL, the SSL settings are added to the TCP/IP listener range.
    ///
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static void setNewProcessDefinitionDefaults(RepoProcessDef ProcessDef) {
        // Input section
        Properties props = ProcessDef.m_Properties;

        // A missing Input_Type reads as "" and takes the default branch.
        switch (props.getProperty("Input_Type", "")) {
            case "FILE":
                setPropertyDefault(props, "LUW_Manager", Integer.toString(1));
                setPropertyDefault(props, "Process_Flags", Integer.toString(1));
                setPropertyDefault(props, "State_Save_File_In", "YES");
                setPropertyDefault(props, "State_Save_File_Out", "YES");
                setPropertyDefault(props, "Collect_Statistics", "1");
                break;
            case "PIPE":
                setPropertyDefault(props, "Input_Flags", Integer.toString(512));
                setPropertyDefault(props, "Process_Flags", Integer.toString(1));
                setPropertyDefault(props, "State_Save_File_In", "YES");
                setPropertyDefault(props, "State_Save_File_Out", "YES");
                setPropertyDefault(props, "Collect_Statistics", "1");
                break;
            case "CDC_NRT":
                setPropertyDefault(props, "LUW_Manager", Integer.toString(1));
                String Source = props.getProperty("Input_Source_Type", "");
                switch (Source) {
                    // This overwrites Input_Source_Type with plain "DATACOM". A second call
                    // matches no case, so only the defaults already stored remain.
                    case "DATACOM;CDC":
                        props.setProperty("Input_Source_Type", "DATACOM");
                        setPropertyDefault(props, "Input_Source_Name", "URT=");
                        setPropertyDefault(props, "Input_Flags", Integer.toString(512));
                        break;
                    case "DATACOM;LXX":
                        props.setProperty("Input_Source_Type", "DATACOM");
                        setPropertyDefault(props, "Input_Flags", Integer.toString(512));
                        break;
                    case "ORACLE":
                    case "MYSQL":
                    case "MARIADB":
                    case "POSTGRESQL":
                    case "IDMS":
                    case "ADABAS":
                    case "IDMS_SQL":
                    case "MSSQL":
                    case "INFORMIX":
                    case "DLI":
                    case "CICS_LOGSTREAM":
                    case "CDC_LOGSTREAM":
                        setPropertyDefault(props, "Input_Flags", Integer.toString(512));
                        break;
                    case "DB2":
                        // The combined value is 0xC03310, which is 12595984 in decimal and is
                        // stored as a string. It applies only when Input_Flags is still unset.
                        int SOURCE_OPTIONS = 256 |
                                         0x200 |
                                         0x10 |
                                         0x1000 |
                                         0x2000 |
                                         0x400000 |
                                         0x800000;
                        setPropertyDefault(props, "Input_Flags", Integer.toString(SOURCE_OPTIONS));
                        break;
                    case "VSAM":
                    case "VSAM_LOGSTREAM":
                    case "BIGDATA":
                    case "MONGODB":
                        setPropertyDefault(props, "Input_Flags", Integer.toString(512));
                        props.remove("LUW_Manager");
                        break;
                }
                setPropertyDefault(props, "Process_Flags", Integer.toString(1));
                setPropertyDefault(props, "State_Save_File_In", "YES");
                setPropertyDefault(props, "State_Save_File_Out", "YES");
                setPropertyDefault(props, "Collect_Statistics", "1");
                break;
            case "BATCH_COMPARE":
                setPropertyDefault(props, "Process_Flags", Integer.toString(1));
                setPropertyDefault(props, "Collect_Statistics", "1");
                break;
            case "BULK_TRANSFER":
                setPropertyDefault(props, "Process_Flags", Integer.toString(1));
                setPropertyDefault(props, "Collect_Statistics", "1");
                break;
            case "CDC_LOG":
            case "REMOTE":
            case "HDFS":
                setPropertyDefault(props, "LUW_Manager", Integer.toString(1));
                setPropertyDefault(props, "Process_Flags", Integer.toString(1));
                setPropertyDefault(props, "State_Save_File_In", "YES");
                setPropertyDefault(props, "State_Save_File_Out", "YES");
                setPropertyDefault(props, "Collect_Statistics", "1");
                break;
            case "CONTROL":
                setPropertyDefault(props, "Function", "CONTROL");
                break;
            default:
                setPropertyDefault(props, "Process_Flags", Integer.toString(1));
                setPropertyDefault(props, "LUW_Manager", Integer.toString(1));
        }

        // Check if TCP/IP traffic will happen so the port range may need the SSL settings. This happens if the
        // input source or output is set to REMOTE or if the Input, Process_Stage and Apply agents differ.

        String inputSourceType = props.getProperty("Input_Source_Type", "");
        String inputAgentName = props.getProperty("Process_Input_On", "");
        String processAgentName = props.getProperty("Process_Staging_On", "");
        String applyAgentName = props.getProperty("Process_Apply_On", "");
        String outputType = props.getProperty("Output_Type", "");
        Boolean fneedTCPIP = false;

		// Check for each relevant property whether TCP/IP comm with the Agent might
        // be involved.
        // This assumes that REMOTE Input will require a connect.
        fneedTCPIP = inputSourceType.equals("REMOTE") || outputType.equals("REMOTE");
		// Agent names are compared exactly. When none of the three are set, all are "" and no
		// TCP/IP is assumed from this check.
		fneedTCPIP = fneedTCPIP || !inputAgentName.equals(processAgentName); // Input and Process on different agents
		fneedTCPIP = fneedTCPIP || !processAgentName.equals(applyAgentName); // Apply on different agent

		if (fneedTCPIP) { // check whether transfer will need SSL
			boolean fAllAgentsUseSSL = true;
			ArrayList<RepoAgent> testAgents = RepoAgent.get("DEFAULT", "", TimeStamp.getNowUTC(), true);
			// A null or empty agent list counts as "not all SSL", which also guarantees that
			// get(0) below has an element.
			if (testAgents == null || testAgents.size() == 0) fAllAgentsUseSSL = false;
			else for (RepoAgent testAgent : testAgents) {
				// Every agent must have m_szSSLConnect equal to "Yes" (in any case); one agent
				// that does not disables the SSL default.
				fAllAgentsUseSSL &= testAgent.m_szSSLConnect.equalsIgnoreCase("Yes");
			}

			if (fAllAgentsUseSSL) {
				// All agents are SSL Enabled.
				// Use agent range, by default 4136 - 4145
				String TCPIPRange = props.getProperty("TCPIP_Listener_Range", "4136-4145");
				// Use the cert def of the first agent in the list.
				String CertDefName = testAgents.get(0).m_szCertDef;
				// The existing value is read first, so setPropertyDefault only ever stores the
				// default range with the SSL suffix, for example "4136-4145;SSL=Y;SSLDEF=" plus
				// the first agent's cert def. A range that is already set is left without the
				// suffix.
				setPropertyDefault(props, "TCPIP_Listener_Range", TCPIPRange + ";SSL=Y;SSLDEF=" + CertDefName);
			}
		}
    }

    // Set default for key in collection only if it has no non-empty value yet.
    private static void setPropertyDefault(Properties props, String szKey, String szDefault) {
        // An explicit empty value counts as unset and is replaced by the default.
        String szOldProperty = props.getProperty(szKey, "");
        if (szOldProperty.isEmpty()) {
            props.setProperty(szKey, szDefault);
        }
    }
} // Class
