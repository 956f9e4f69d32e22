package org.fenrelia;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Builds the expandable decoupling, monitoring and storage-size sections of the process definition
 * editor. It writes user choices back into workProcessDef through changeWorkingProcessDef.
 */
public class ProcessDefItems {
	private Properties workProcessDef;
	// Titles and Areas
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;
	private AgentItems agentItem = new AgentItems();
	private Environment currEnv  = Dashboard.getEnvironment();

	/*
	 * shows the Decoupling Section only in case of items marked as "edit parameter" to avoid confusion
	 */
	private void showDecouplingSection(){
		// test if in COLLECT (OUTPUT_TYPE=PIPE) or not in two-stage mode - return if so
		String Output_Type = getAndMarkParameterAsUsed("Output_Type",""); 
		// COLLECT (PIPE output) and single-stage mode never show decoupling.
		if( Output_Type.equals("PIPE") )
			return;
		if( AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Stage","0")) < 2 )
			return;
		// input type CDC_NRT or CDC_LOG?
		String Input_Type = getAndMarkParameterAsUsed("Input_Type","");
		// Stage File not set?
		String StageFile_Directory = getAndMarkParameterAsUsed("StageFile_Directory_Processing","");
		String StageFile_Separation_Processing = getAndMarkParameterAsUsed("StageFile_Separation_Processing","0");
		String ProcessingAgent = getAndMarkParameterAsUsed("Process_Staging_On",""); 
		StageFile_Directory = removeEndingSeparator(StageFile_Directory);
		String Workdir = currEnv.Agent.getAgentWorkDir(ProcessingAgent, true);
		Workdir = removeEndingSeparator(Workdir);
		switch( Input_Type ){
		case "CDC_NRT":
		case "CDC_LOG":
			// For the CDC input types, a stage directory outside the work directory always opens
			// the section. The work directory itself opens it only when transaction separation is
			// "1".
			if( StageFile_Directory.equals("<workdir>") || StageFile_Directory.equals(Workdir) ){
				if( StageFile_Separation_Processing.equals("1") )
					showDecouplingSection(false);	// decoupling necessary
			}else{
				showDecouplingSection(false);	// decoupling necessary
			}
			break;
		default:
			;
		}
	}
	/*
	 * for displaying one section of decoupling settings in the editor of "process def"
	 */
	private int showDecouplingSection(boolean isOpen){
        // first distribute to the stages
        Composite dialog = rightSide.prepareExpandBarDialog(showView,3);
        String ProcessingAgent = getAndMarkParameterAsUsed("Process_Staging_On","");
        String[] Workdir = { currEnv.Agent.getAgentWorkDir(ProcessingAgent, true) };
        Workdir[0] = removeEndingSeparator(Workdir[0]);
        String StageFileDir = getAndMarkParameterAsUsed("StageFile_Directory_Processing","");
        // 1st row --------------------------------------------------------------------------------
        rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Decoupling mechanisms activated:"));
        // Decoupling counts as active whenever any stage directory, including the placeholder, is
        // set.
        rightSide.MakeCheck(dialog, null, !StageFileDir.isEmpty(), "DECOUPLINGACTIVE");
        rightSide.MakeFiller(dialog);
        // 2nd row --------------------------------------------------------------------------------
        rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Directory for stage data saving:"),"STAGEFILEDIR_LABEL");
        Text editDir = rightSide.MakeEdit(dialog,
        		StageFileDir.equals("<workdir>") ? Workdir[0] : StageFileDir, "STAGEFILEDIR", 300);
        // for remote path requests
        Listener getDir = new Listener() {

			@Override
			public void handleEvent(Event event) {
				switch( event.type ){
				case SWT.MouseDown:
					Control control = (Control) event.widget;
					// The widget can already be disposed when the click arrives.
					if( control.isDisposed() )
						break;
					String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On","");
					String Platform = agentItem.getPlatformOfAgent(processAgentName);
					// Platforms not starting with "z" get the generic chooser, z/OS gets a dataset
					// chooser and z/VSE a file chooser. Any other "z" platform gets no chooser.
					if( ! Platform.startsWith("z") )
						rightSide.chooseAgentFile(processAgentName, editDir, "D");
					else if( Platform.startsWith("z/OS") )
						rightSide.chooseZOSDataset(processAgentName, editDir, true);
					else if( Platform.startsWith("z/VSE") )
						rightSide.chooseVSEFile(processAgentName, editDir, true);
					break;
				}
			}    	
        };
        Control chooseDirPush = rightSide.MakePush(dialog, 
        		currEnv.Lang.GetText("Select a file from file system"), "file_20x20.png", SWT.FLAT, getDir, editDir, "STAGEFILEDIR_PUSH");
        // 3rd row --------------------------------------------------------------------------------
        rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Separate files by transactions:"),"STAGEFILESEPARATION_LABEL");
        rightSide.MakeCheck(dialog, null, getAndMarkParameterAsUsed("StageFile_Separation_Processing","0").equals("1"), "STAGEFILESEPARATION");
        rightSide.MakeFiller(dialog);
        // The stage file controls start enabled only when a stage directory exists.
        rightSide.enableControls(dialog, "STAGEFILE", !StageFileDir.isEmpty());
        // setup expand item --------------------------------------------------------------------------
		String title = currEnv.Lang.GetText("Decoupling mechanisms");
    	final BOSExpandItem expandItem = rightSide.setExpandItem(dialog, title, "DECOUPLINGSECTION", isOpen);
		// context menu functions
		Listener sectionRemoveListener = new Listener () {
			public void handleEvent (Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					if( workProcessDef != null ){
						// remove Decoupling
						changeWorkingProcessDef("StageFile_Directory_Processing","<workdir>");
						changeWorkingProcessDef("StageFile_Separation_Processing",null);
					}

		        	((BOSExpandItem) event.data).dispose();
		            event = new Event();
		        	event.data = workProcessDef;
		        	showView.notifyListeners(SWT.Modify, event);
					break;
				}
			}
		};
		rightSide.addExpandItemButton(expandItem,"minus_16x16.png", sectionRemoveListener,
        		currEnv.Lang.GetText("Remove settings"),"REMOVEBUTTON");
		// widget listeners
        rightSide.addModifyListeners(dialog, new Listener () {
            public void handleEvent (Event e) {
                String Id = rightSide.getEventID(e);
                if( Id == null )
                	return;	// no proper event for anything that is not used by the callers
                switch( Id ){
                case "DECOUPLINGACTIVE":
                	if( rightSide.isControlChecked(dialog, Id) ) // decoupling active
                		rightSide.setContentForControl(dialog,"STAGEFILEDIR",Workdir[0]); // just setting a default starting point for the file selection
                	else{ // decoupling not active anymore
                		rightSide.setContentForControl(dialog,"STAGEFILEDIR",""); // to be able to Enable/Disable the right hand controls 
                		changeWorkingProcessDef("StageFile_Directory_Processing",null); // remove from def
                		rightSide.setContentForControl(dialog,"STAGEFILESEPARATION","false"); // to be able to Enable/Disable the right hand controls 
                		changeWorkingProcessDef("StageFile_Separation_Processing",null); // remove from def
                	}
                	rightSide.enableControls(dialog, "STAGEFILE", rightSide.isControlChecked(dialog, Id)); // enable/disable required
                	// continues with storing the directory
                case "STAGEFILEDIR": // new directory name
                	String StageFileDir = editDir.getText();
                	if( StageFileDir.equals(Workdir[0]) )
                		StageFileDir = "<workdir>"; // stored as placeholder for the agent's work directory
                	changeWorkingProcessDef("StageFile_Directory_Processing",StageFileDir);
                	break;
                case "AGENTPROCESS":
                	String ProcessingAgent = getAndMarkParameterAsUsed("Process_Staging_On","");
                	String[] agentWorkdir = { currEnv.Agent.getAgentWorkDir(ProcessingAgent, true) };
                	agentWorkdir[0] = removeEndingSeparator(agentWorkdir[0]);
                	if( rightSide.isControlChecked(dialog, "DECOUPLINGACTIVE") ){
                		editDir.setText(agentWorkdir[0]); // setting a new starting point for the file selection
                		// The placeholder is stored rather than the concrete path so the directory
                		// follows the new processing agent. This only happens while decoupling is
                		// checked.
                		changeWorkingProcessDef("StageFile_Directory_Processing","<workdir>"); // new processing agent is the new default
					}break;
				case "STAGEFILESEPARATION":
					String separation = rightSide.isControlChecked(dialog, Id) ? "1" : null;
                	changeWorkingProcessDef("StageFile_Separation_Processing",separation);
					break;
                }
                // A field that is disabled and empty is not flagged; only an enabled empty path is
                // reported as a problem.
                rightSide.setControlProblem(dialog, editDir, editDir.isEnabled() && editDir.getText().isEmpty(), 
                		currEnv.Lang.GetText("Please choose a valid path."), chooseDirPush);
            	Event event = new Event();
            	event.data = workProcessDef;
            	showView.notifyListeners(SWT.Modify, event);
            }
        });
        // initial problem handling
        rightSide.setControlProblem(dialog, editDir, editDir.isEnabled() && editDir.getText().isEmpty(), 
        		currEnv.Lang.GetText("Please choose a valid path."), chooseDirPush);
		// Always returns 1.
		return 1;
	}
	/*
	 * shows the Monitoring Section only in case of items marked as "edit parameter" to avoid confusion
	 */
	private void showMonitoringSection(){
        String Collect_Statistics = getAndMarkParameterAsUsed("Collect_Statistics","");
        String Collect_Monitor_Data = getAndMarkParameterAsUsed("Collect_Monitor_Data","");
        int outputStage = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Stage","0"));
        String monitorDBConn = currEnv.Agent.getAgentMonitorDBConnection();
        // The section opens for two-stage mode without statistics, or for COLLECT (stage 0) with
        // statistics set. It also opens when a monitor connection exists and monitoring data is
        // enabled.
        if( outputStage > 1 && Collect_Statistics.isEmpty() ) // can be changed only in two-stage mode
        	showMonitoringSection(false); 
        else if( outputStage == 0 && !Collect_Statistics.isEmpty() ) // not useful in COLLECT, edit only
        	showMonitoringSection(false); 
        else if( !monitorDBConn.isEmpty() && !Collect_Monitor_Data.isEmpty() ) // if empty, then edit only
        	showMonitoringSection(false); 
	}
	/*
	 * shows one section of statistics, monitoring etc settings in the editor of "process def"
	 */
	private void showMonitoringSection(boolean isOpen){
        // first distribute to the stages
        Composite dialog = rightSide.prepareExpandBarDialog(showView,5);
        // 1st row --------------------------------------------------------------------------------
        String Collect_Statistics = getAndMarkParameterAsUsed("Collect_Statistics","");
        rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Allow reporting of the recorded data changes:"));
        rightSide.MakeCheck(dialog, null, !Collect_Statistics.isEmpty(), "STATISTICS");
        rightSide.MakeFiller(dialog);
		rightSide.MakeFiller(dialog);
		rightSide.MakeFiller(dialog);
        // 2nd row --------------------------------------------------------------------------------
        String Collect_Monitor_Data = getAndMarkParameterAsUsed("Collect_Monitor_Data","");
        rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Use enhanced monitoring:"),"COLLECT_MONITORING_LABEL");
        rightSide.MakeCheck(dialog, null, !Collect_Monitor_Data.isEmpty(),"COLLECT_MONITORING");
        rightSide.MakeFiller(dialog,"INFO_COLLECT_MONITORING"); // replaced by an info text if no monitor connection exists
        rightSide.MakeFiller(dialog);
		rightSide.MakeFiller(dialog);
        // 3rd row --------------------------------------------------------------------------------
        rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Insert additional measuring points:"),"MONITORING_LABEL1");
        rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Records"),"MONITORING_LABEL2");
        rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Data blocks"),"MONITORING_LABEL3");
        rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Transactions"),"MONITORING_LABEL4");
        rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Seconds"),"MONITORING_LABEL5");
        // 4th row --------------------------------------------------------------------------------
        String[] texts = { "", "10", "100", "1000", "10000", "100000", "1000000" };
        rightSide.MakeFiller(dialog);
        CCombo comboLRIN  = rightSide.MakeCombo(dialog,texts, 0, 0, "MONITORING_LRIN");
        comboLRIN.setText(getAndMarkParameterAsUsed("Send_Monitor_Data_On_LRIN",""));
        rightSide.addNumberVerifyListener(comboLRIN);
        CCombo comboLBIN  = rightSide.MakeCombo(dialog,texts, 0, 0, "MONITORING_LBIN");
        comboLBIN.setText(getAndMarkParameterAsUsed("Send_Monitor_Data_On_LBIN",""));
        rightSide.addNumberVerifyListener(comboLBIN);
        CCombo comboLCOUT  = rightSide.MakeCombo(dialog,texts, 0, 0, "MONITORING_LCOUT");
        int transactions = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Send_Monitor_Data_On_LCOUT",""))/2;
        comboLCOUT.setText(Integer.toString(transactions));
        rightSide.addNumberVerifyListener(comboLCOUT);
        String[] texts1 = { "", "60", "300", "3600", "7200", "86400" };
        CCombo comboSeconds  = rightSide.MakeCombo(dialog,texts1, 0, 0, "MONITORING_SECONDS");
        comboSeconds.setText(getAndMarkParameterAsUsed("Send_Monitor_Data_After_Seconds",""));
        rightSide.addNumberVerifyListener(comboSeconds);
        String monitorDBConn = currEnv.Agent.getAgentMonitorDBConnection();
        if( monitorDBConn.isEmpty() ){
            rightSide.enableControls(dialog,"COLLECT_MONITORING",false);
            rightSide.enableControls(dialog,"MONITORING", false);
            rightSide.changeControlToInfo(dialog, "INFO_COLLECT_MONITORING",
            		currEnv.Lang.GetText("Enhanced monitoring not activated")
            );
		}else{
            // Measuring point combos are editable only while enhanced monitoring is checked.
            rightSide.enableControls(dialog,"MONITORING", !Collect_Monitor_Data.isEmpty() );
		}
        // setup expand item -----------------------------------------------------------------------------
        BOSExpandItem item = rightSide.setExpandItem(dialog, 
            	currEnv.Lang.GetText("Statistics and monitoring"), "MONITORINGSECTION",
            	isOpen);
		// context menu functions
		Listener sectionRemoveListener = new Listener () {
			public void handleEvent (Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					if( workProcessDef != null ){
		                // remove Statics
		                int outputStage = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Stage","0"));
		                // In two-stage mode (Output_Stage above 1) statistics cannot be dropped,
		                // so removal writes "1" back.
		                changeWorkingProcessDef("Collect_Statistics",outputStage > 1 ? "1":null); // as default required for two-stage
		                // remove Monitoring
		                changeWorkingProcessDef("Collect_Monitor_Data",null);
		                changeWorkingProcessDef("Send_Monitor_Data_On_LRIN",null);
		                changeWorkingProcessDef("Send_Monitor_Data_On_LBIN",null);
		                changeWorkingProcessDef("Send_Monitor_Data_On_LCOUT",null);
		                changeWorkingProcessDef("Send_Monitor_Data_After_Seconds",null);
		            }

		        	((BOSExpandItem) event.data).dispose();
		            event = new Event();
		        	event.data = workProcessDef;
		        	showView.notifyListeners(SWT.Modify, event);
					break;
				}
			}
		};
		rightSide.addExpandItemButton(item,"minus_16x16.png", sectionRemoveListener,
        		currEnv.Lang.GetText("Remove settings"),"REMOVEBUTTON");
		// widget listeners
        rightSide.addModifyListeners(dialog, new Listener () {
            public void handleEvent (Event e) {
                String Id = rightSide.getEventID(e);
                if( Id == null )
                	return;	// no proper event for anything that is not used by the callers
                switch( Id ){
                case "COLLECT_MONITORING":
					boolean checked = rightSide.isControlChecked(dialog, Id);
					changeWorkingProcessDef("Collect_Monitor_Data",checked ? "1":null);
					rightSide.enableControls(dialog,"MONITORING",checked);
					// select(-1) on a CCombo clears the selection and the text, so the combos show
					// no leftover values once monitoring is turned off.
					if( ! checked ){
						comboLRIN.select(-1);
                        comboLBIN.select(-1);
                        comboLCOUT.select(-1);
                        comboSeconds.select(-1);
					}
					break;
				case "STATISTICS":
					checked = rightSide.isControlChecked(dialog, Id);
					changeWorkingProcessDef("Collect_Statistics",checked ? "1" : null);
					break;
                case "MONITORING_LRIN":
                	String value = rightSide.getContentOfControl(dialog, Id);
					// An empty value deletes the parameter rather than storing an empty string.
					changeWorkingProcessDef("Send_Monitor_Data_On_LRIN",value.isEmpty() ? null : value);
					break;
				case "MONITORING_LBIN":
                	value = rightSide.getContentOfControl(dialog, Id);
					changeWorkingProcessDef("Send_Monitor_Data_On_LBIN",value.isEmpty() ? null : value);
					break;
				case "MONITORING_LCOUT":
                	value = rightSide.getContentOfControl(dialog, Id);
                	if( value.isEmpty() )
                		changeWorkingProcessDef("Send_Monitor_Data_On_LCOUT",null);
					else{
						changeWorkingProcessDef("Send_Monitor_Data_On_LCOUT",AgentCommunication.parseInt(value)*2);
					}break;
				case "MONITORING_SECONDS":
                	value = rightSide.getContentOfControl(dialog, Id);
					changeWorkingProcessDef("Send_Monitor_Data_After_Seconds",value.isEmpty() ? null : value);
					break;
                case "Output_Stage":
                    // remove Statics
                    int outputStage = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Stage","0"));
                    // A stage change resets statistics to the two-stage default and syncs the
                    // checkbox with it.
                    changeWorkingProcessDef("Collect_Statistics",outputStage > 1 ? "1":null); // as default required for two-stage
                    rightSide.setControlChecked(dialog, "STATISTICS", outputStage > 1);
				default:
					break;
                }

            }
        });
	}

	/*
	 * shows the Storage Sizes Section only in case of items marked as "edit parameter" to avoid confusion
	 */
	private void showStorageSizesSection(){
    	// The section opens when the four sizes sum above zero or either LUW setting is non-empty.
    	// The LUW strings are concatenated so one isEmpty test covers both.
    	int sizes = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Log_Rec_Size","0"));
    	sizes += AgentCommunication.parseInt(getAndMarkParameterAsUsed("SQL_DML_Size","0"));
    	sizes += AgentCommunication.parseInt(getAndMarkParameterAsUsed("SQL_DA_Size","0"));
    	sizes += AgentCommunication.parseInt(getAndMarkParameterAsUsed("DML_Array_Size","0"));
    	String LUW_Storage = getAndMarkParameterAsUsed("LUW_StorageThreshold","");
    	LUW_Storage += getAndMarkParameterAsUsed("LUW_StorageLimit","");
    	if( sizes > 0 )
    		showStorageSizesSection(false);
    	else if( ! LUW_Storage.isEmpty() )
			showStorageSizesSection(false);
    }

}
