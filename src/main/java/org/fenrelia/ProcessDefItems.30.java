package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class ProcessDefItems {
	private Properties workProcessDef;
	private boolean inputAgentFixed = false;
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;
	private AgentItems agentItem = new AgentItems();
	private Environment currEnv = Dashboard.getEnvironment();
	
	private void showDATACOMNRTInputSection() {
		// An Input_Source_Name that already holds a URT= entry is shown as the CDC function
		// section rather than the active-log file section.
		if (this.getAndMarkParameterAsUsed("Input_Source_Name", "").contains("URT="))
			showDATACOMCDCInputSection();
		else {
			Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

			showInputfileFields(dialog);

			rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - " + currEnv.Lang.GetText("CA-Datacom active logs (LXX)"), "INPUTSECTIONNRTDATACOMLXX", true);
		}
	}
	
	
	private void showDATACOMCDCInputSection() {
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
		CCombo comboAgent = rightSide.MakeCombo(dialog, null,  8, 0, "AGENTINPUT", 200);
		agentItem.fillAgentList(comboAgent, this.getAndMarkParameterAsUsed("Process_Input_On", ""),  "Z");
		// The agent cannot be changed while inputAgentFixed is set.
		comboAgent.setEnabled(!inputAgentFixed);
		rightSide.MakeFiller(dialog);

		String Input_Source_Name = this.getAndMarkParameterAsUsed("Input_Source_Name", ""); 
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Access URT:"));
		CCombo comboURT = rightSide.MakeCombo(dialog, null,  8, 0, "URT", 100);
		rightSide.MakeFiller(dialog);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("CTLID:"));
		final Text editCTLID = rightSide.MakeEdit(dialog,
				AgentCommunication.getValueParm(Input_Source_Name, "CTLID", ";"),
				"CTLID", 30);
		editCTLID.setTextLimit(1);
		rightSide.MakeFiller(dialog);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("DBID:"));		
		final Text editDBID = rightSide.MakeEdit(dialog,
				AgentCommunication.getValueParm(Input_Source_Name, "DBID", ";"),
				"DBID", 30);
		rightSide.addNumericVerifyListener(editDBID);
		editDBID.setTextLimit(5);
		rightSide.MakeFiller(dialog);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("CDC MUF name:"));
		final Text editMUFName = rightSide.MakeEdit(dialog,
				AgentCommunication.getValueParm(Input_Source_Name, "MUF", ";"),
				"MUF", 100);
		editMUFName.setTextLimit(8);
		rightSide.MakeFiller(dialog);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datacom Loopback prevention ID:"));
		final CCombo comboLBPIds = rightSide.MakeCombo(dialog, null,  8, 0, "DATACOM_LBPID", 200);
		String thisLBPId = this.getAndMarkParameterAsUsed("LBP_SCHEMA", "");
		int found = -1;
		ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, "", TimeStamp.getNowUTC());
		if ((OutputTargets!= null) && (OutputTargets.size()!=0)) {
			for (RepoOutputTarget OutputTarget : OutputTargets)
				if (OutputTarget.m_szTargetType.equals("DATACOM"))
					if (!OutputTarget.m_szLBPSchema.isEmpty()) {
						comboLBPIds.add(OutputTarget.m_szLBPSchema);
						// Records the index of the entry just added, so a match on the third
						// listed schema gives 2.
						if (OutputTarget.m_szLBPSchema.equals(thisLBPId)) found = (comboLBPIds.getItemCount()-1);
					}
		}
		if (found != -1) comboLBPIds.select(found);
		else {
			// A stored id that no DATACOM target defines, even an empty one, is put first and
			// selected so it is not lost.
			comboLBPIds.add(thisLBPId, 0);
			comboLBPIds.select(0);
		}
		// Editable so an id not offered by any output target can still be typed.
		comboLBPIds.setEditable(true);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("List of loopback prevention ids defined in Datacom output targets."));
		
		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - " + currEnv.Lang.GetText("CA-Datacom CDC function"), "INPUTSECTIONNRTDATACOM", true);
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				if (Id==null) return;
				if (Id.equals("AGENTINPUT")) {
					// Choosing the last entry in the agent list stores nothing and skips
					// validation.
					if (comboAgent.getSelectionIndex() == (comboAgent.getItemCount()-1)) return;
					// A true result clears the URT list and refills it for the new agent with
					// nothing preselected; otherwise the list is filled only once, preselecting
					// the URT stored in Input_Source_Name.
					if (changeWorkingProcessDef("Process_Input_On", comboAgent.getText())) {
						comboURT.removeAll();
						fillDATACOMURTCombo(comboURT, comboAgent.getText(), "");
					} else
						if (comboURT.getItemCount()==0) {
							String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name", "");
							String URT = AgentCommunication.getValueParm(Input_Source_Name, "URT", ";");
							fillDATACOMURTCombo(comboURT, comboAgent.getText(), URT);
					}
				} else if (Id.equals("URT")) {
					// Choosing the last URT entry stores nothing and skips validation.
					if (comboURT.getSelectionIndex() == (comboURT.getItemCount()-1)) return;
					String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name", "");
					String URT = comboURT.getText();
					// Each field rewrites only its own key inside the ';'-separated
					// Input_Source_Name, and the whole string is then saved back.
					Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "URT", URT, ";");
					changeWorkingProcessDef("Input_Source_Name", Input_Source_Name);
				} else if (Id.equals("DBID")) {
					String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name", "");
					Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "DBID", editDBID.getText(), ";");
					changeWorkingProcessDef("Input_Source_Name", Input_Source_Name);
				} else if (Id.equals("CTLID")) {
					String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name", "");
					Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "CTLID", editCTLID.getText(), ";");
					changeWorkingProcessDef("Input_Source_Name", Input_Source_Name);
				} else if (Id.equals("MUF")) {
					String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name", "");
					Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "MUF", editMUFName.getText(), ";");
					changeWorkingProcessDef("Input_Source_Name", Input_Source_Name);
				} else if (Id.equals("DATACOM_LBPID")) {
					changeWorkingProcessDef("LBP_SCHEMA", comboLBPIds.getText());
				}
				// Every control is rechecked after any change, not just the one that fired; typed
				// text that matches no list entry gives a selection index of -1.
				if (comboAgent.getText().isEmpty())
					rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Please choose an agent."));
				else
					if (comboAgent.getSelectionIndex()==-1) 
						rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Unable to find the agent."));
					else
						rightSide.resetControlProblem(dialog, comboAgent);
				rightSide.setControlProblem(dialog, comboURT, comboURT.getText().isEmpty(), currEnv.Lang.GetText("Please choose an access URT."));
				rightSide.setControlProblem(dialog, editDBID, editDBID.getText().isEmpty(), currEnv.Lang.GetText("Please enter the CDC database id."));
				rightSide.setControlProblem(dialog, editCTLID, editCTLID.getText().isEmpty(), currEnv.Lang.GetText("Please enter the CTLID."));
				rightSide.setControlProblem(dialog, editMUFName, editMUFName.getText().isEmpty(), currEnv.Lang.GetText("Please enter the CDC MUF name."));
				Event event = new Event(); 
				event.data = workProcessDef;
				// Passes the updated definition to the listeners on showView after every edit.
				showView.notifyListeners(24, event); 
			}
		});
		// Fired only after the listeners are attached, so they see the initial agent value and
		// fill the URT list at once.
		Event event = new Event();
		event.widget = comboAgent;
		event.widget.notifyListeners(13, event);
	}

}
