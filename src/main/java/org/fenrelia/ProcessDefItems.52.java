package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ProcessDefItems {
	private Properties workProcessDef;
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;
	private AgentItems agentItem = new AgentItems();
	private Environment currEnv = Dashboard.getEnvironment();

	private void showOutputInternalRemoteSection() {
		final Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);
		
		// Apply AgentName
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Apply agent:"));
		final CCombo comboAgent = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "AGENTAPPLY", 200);
		// The inner call always runs first, so Process_Staging_On is marked as used even when
		// Process_Apply_On is set. It is only the fallback value.
		agentItem.fillAgentList(comboAgent, 
				                getAndMarkParameterAsUsed("Process_Apply_On",
				                 getAndMarkParameterAsUsed("Process_Staging_On", "first non S390")));
		rightSide.MakeFiller(dialog);
		// Stores what the combo actually shows, so the working definition matches the screen even
		// if the stored agent was not in the list.
		changeWorkingProcessDef("Process_Apply_On", comboAgent.getText());
		changeWorkingProcessDef("Output_Target_Name", agentItem.getAddressOfAgent(comboAgent.getText()));

		// Remote Process Script
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Process to start:"));
		final CCombo comboProcess = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "REMOTEPROCESS", 200);
		fillRemoteProcessCombo(comboProcess, comboAgent.getText(), getAndMarkParameterAsUsed("Start_Remote_Script", ""));
		changeWorkingProcessDef("Start_Remote_Script", comboProcess.getText());
		Listener showProcessListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				 // Only the first definition valid now is shown. A null or empty result does
				 // nothing.
				 ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(currEnv.GroupId, comboProcess.getText(), "", TimeStamp.getNowUTC());
			     if (ProcessDefs == null) return;
			     if (ProcessDefs.size() == 0) return;
			     RepoProcessDef ProcessDef = ProcessDefs.get(0);
				 ProcessDefItems defItem = new ProcessDefItems();
				 defItem.showProcessDefinitionDialog(ProcessDef);
			}
		};
		final Control showProcessButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Show process definition"),  "flow_16x16.png", 16, SWT.FLAT, showProcessListener, null);

    	rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Format Level:"));
		int outputStage = getAndMarkParameterFlagsAsUsed("Output_Stage");
		String inputType = getAndMarkParameterAsUsed("Input_Type", "");
		CCombo comboLEVEL;
		if (inputType.equals("BULK_TRANSFER") || inputType.equals("BATCH_COMPARE")) {
			// The bulk transfer and batch compare list has no "1", so stored stage 2 maps to index
			// 1 and 3 to index 2. A stored 1 maps to index 0 and shows as "0".
			comboLEVEL = rightSide.MakeCombo(dialog, new String[]{"0","2","3"}, SWT.READ_ONLY, outputStage > 0 ? outputStage-1 : outputStage, "LEVEL");
		}
		else {
			comboLEVEL = rightSide.MakeCombo(dialog, new String[]{"0","1","2","3"}, SWT.READ_ONLY, outputStage, "LEVEL");
		}
		changeWorkingProcessDef("Output_Stage", comboLEVEL.getText());

		rightSide.MakeFiller(dialog);
		rightSide.setExpandItem(dialog, 2, currEnv.Lang.GetText("Applying") + " - " + currEnv.Lang.GetText("Send internal format data to remote process via TCP/IP"), "INTERNALSENDOUTPUTSECTION", true);

		Listener postValue = new Listener() {
	     	public void handleEvent(Event e){
	     		String eventId = rightSide.getEventID(e);
	     		if (eventId == null) return;
	     		switch (eventId){
				case "LEVEL":
					changeWorkingProcessDef("Output_Stage", comboLEVEL.getText());
	     			break;
	     		case "AGENTAPPLY":
	     			// Choosing the last entry stores nothing and skips the validation and
	     			// notification below.
	     			if (comboAgent.getSelectionIndex() == (comboAgent.getItemCount() -1)) return;
					// The remote process list is cleared and refilled only when the agent value
					// actually changed.
					if (changeWorkingProcessDef("Process_Apply_On", comboAgent.getText())) {
    					comboProcess.removeAll();
						changeWorkingProcessDef("Start_Remote_Script", null);
    					String AgentName = comboAgent.getText();
    					fillRemoteProcessCombo(comboProcess, AgentName, "");
    					changeWorkingProcessDef("Output_Target_Name", agentItem.getAddressOfAgent(AgentName));
	     			}
					break;
	     		case "REMOTEPROCESS":
	     			if (comboProcess.getSelectionIndex() == (comboProcess.getItemCount() -1)) return;
					changeWorkingProcessDef("Start_Remote_Script", comboProcess.getText());
					break;
	     		default:
	     			break;
	     		}
				// Empty text means no agent was chosen. Text with no selected index means it
				// matches no list entry.
				if (comboAgent.getText().isEmpty()) {
					rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Please choose an agent."));
				}
				else if (comboAgent.getSelectionIndex() == -1) {
					rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Unable to find the agent."));
				}
				else rightSide.resetControlProblem(dialog, comboAgent);

				rightSide.setControlProblem(dialog, comboProcess, comboProcess.getText().isEmpty(), currEnv.Lang.GetText("Please choose a process."));
				rightSide.enableControl(showProcessButton, !comboProcess.getText().isEmpty(), "flow_16x16.png");
	
				// Passes the whole working definition to the view's modify listeners after each
				// handled change.
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
	     	}
		};
     	rightSide.addModifyListeners(dialog, postValue);
		// Fires a selection on the agent combo after the listeners are attached, so the checks run
		// once for the initial values.
		Event event = new Event();
		event.widget = comboAgent;
		event.widget.notifyListeners(SWT.Selection, event);
	}

	private void removeOutputInternalRemoteSection(Properties propProcessDef) {
	}

	private void showValidFromUtilSection(RepoProcessDef ProcessDef) {
	   	// The section is left out when the range equals the dashboard defaults.
	   	if (ProcessDef.m_szValidFrom.equals(Dashboard.ValidFrom) && ProcessDef.m_szValidUntil.equals(Dashboard.ValidUntil)) return;
			
		final Composite dialog = rightSide.prepareExpandBarDialog(showView, 4);

		String now = TimeStamp.getNowUTC();
		// Compared as strings, so both timestamps must use the same fixed-width format for the
		// order to hold.
		if (now.compareTo(ProcessDef.m_szValidFrom) < 0 || now.compareTo(ProcessDef.m_szValidUntil) > 0) {
			rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Process definition is not active!"), SWT.CENTER, 9, 4);
		}

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Valid From"), SWT.NONE, 3);
		org.eclipse.swt.widgets.Text fromText = rightSide.MakeEdit(dialog, ProcessDef.m_szValidFrom, SWT.NONE, "FROM", 300);
		fromText.setEditable(false);
		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Valid Until"), SWT.NONE, 3);
		org.eclipse.swt.widgets.Text untilText = rightSide.MakeEdit(dialog, ProcessDef.m_szValidUntil, SWT.NONE, "UNTIL", 300);
		untilText.setEditable(false);
		
		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Validity time range"), "VALIDITYSECTION", true);

		Listener postValue = new Listener() {
	     	public void handleEvent(Event e){
	     		String eventId = rightSide.getEventID(e);
	     		if (eventId == null) return;
	     		switch (eventId){
	     		default:
	     			break;
	     		}
	     	}
		};
     	rightSide.addModifyListeners(dialog, postValue);
	}

	private void showDiagnosisSection() {
        if (checkDiagnosis("Input")) showDiagnosisSection(false, "Input");
        if (checkDiagnosis("Processing")) showDiagnosisSection(false, "Processing");
        if (checkDiagnosis("Applying")) showDiagnosisSection(false, "Applying");
        // The empty suffix checks the plain names, such as "Trace" as well as "TraceInput".
        if (checkDiagnosis("")) showDiagnosisSection(false, "");
	}

	private boolean checkDiagnosis(String processingStage) {
		// All three lookups always run, so every parameter is marked used even after the first
		// non-empty one.
		String trace = getAndMarkParameterAsUsed("Trace" + processingStage, "");
		String print = getAndMarkParameterAsUsed("Log_Print_File" + processingStage, "");
		String error = getAndMarkParameterAsUsed("S0Save" + processingStage, "");
		if (!trace.isEmpty() || !print.isEmpty() || !error.isEmpty()) return true;
		return false;
	}
}
