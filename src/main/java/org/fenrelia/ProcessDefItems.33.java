package org.fenrelia;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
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

	private void showIMSNRTInputSection() {
		String Input_Source_Name;
		int Input_Flags;
		
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
		final CCombo comboAgent = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "AGENTINPUT", 200);
		agentItem.fillAgentList(comboAgent, getAndMarkParameterAsUsed("Process_Input_On", ""), "Z/OS");
		comboAgent.setEnabled(!inputAgentFixed);
		rightSide.MakeFiller(dialog);

		Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name", "");
		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("IMS Id:"));
		final CCombo comboID = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "IMSID", 100);
		String ID = AgentCommunication.getValueParm(Input_Source_Name, "SSID", ";");

		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("IMS IDs are reported by agent."), "INFOID");
		fillIMSIDCombo(dialog, comboID, comboAgent.getText(), ID);
		// Writes back whatever the ID combo shows after it is filled, so the stored SSID matches
		// the view even if the saved ID was not offered.
		Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "SSID", comboID.getText(), ";");
		changeWorkingProcessDef("Input_Source_Name", Input_Source_Name);

		final String WADS = AgentCommunication.getValueParm(Input_Source_Name, "WADS1", ";");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Write Ahead Dataset (optional)"));
		final Text editWADS = rightSide.MakeEdit(dialog, WADS, "WADS", 250);
		Listener getFile = new Listener() {
			@Override
			public void handleEvent(Event event) {
				Control control = (Control) event.widget;
				String AgentName = getAndMarkParameterAsUsed("Process_Input_On", "");
				rightSide.chooseZOSDataset(AgentName, (Control) control.getData(), false);
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Select a file from file system"), "file_20x20.png", SWT.FLAT,
				getFile, editWADS);

		// IMS Data Sharing Env
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("IMS data sharing environment"), "DATASHARING_LABEL");

		Input_Flags = getAndMarkParameterFlagsAsUsed("Input_Flags");
		// Bit 0x800 of Input_Flags holds the data sharing setting; the DATASHARING handler sets
		// and clears this same bit.
		boolean isDataSharing = (Input_Flags & 0x800) != 0;
		final Button buttonDataSharing = rightSide.MakeCheck(dialog, "", isDataSharing, "DATASHARING");
		rightSide.MakeFiller(dialog);

		String DRA = AgentCommunication.getValueParm(Input_Source_Name, "DRA", ";");
		String PSB = AgentCommunication.getValueParm(Input_Source_Name, "PSB", ";");
		// There is no separate heartbeat flag: the box starts ticked when either a DRA suffix or a
		// PSB name is stored.
		boolean hasHeartbeat = !DRA.isEmpty() || !PSB.isEmpty();

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Write IMS heartbeat entries"), "HEARTBEAT_LABEL");
		final Button buttonHeartBeat = rightSide.MakeCheck(dialog, "", hasHeartbeat, "HEARTBEAT");
		rightSide.MakeFiller(dialog);
		// Heartbeat entries can only be chosen while data sharing is on.
		rightSide.enableControls(dialog, "HEARTBEAT", isDataSharing);

		rightSide.MakeLabel(dialog, "   " + currEnv.Lang.GetText("Suffix of DRA table:"), "DRA_LABEL");
		final Text editDRA = rightSide.MakeEdit(dialog, DRA, "DRA", 50);
		// The DRA suffix holds at most 2 characters.
		editDRA.setTextLimit(2);
		// Typed or pasted text is upper-cased first, and the whole insertion is refused if any
		// character is not A-Z or 0-9, so "a1" becomes "A1" and "a-" is dropped.
		editDRA.addListener(SWT.Verify, new Listener() {
            public void handleEvent(Event e) {
            	e.text=e.text.toUpperCase();
                for (int i = 0; i < e.text.length(); i++) {
                    String thisChar = e.text.substring(i, i + 1);
                    if (!"ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".contains(thisChar)) {
                        e.doit = false;
                        return;
                    }
                }
            }
        });
		rightSide.MakeFiller(dialog, "DRA_FILLER");
		rightSide.enableControls(dialog, "DRA", hasHeartbeat);
		
		rightSide.MakeLabel(dialog, "   " + currEnv.Lang.GetText("PSB name:"), "PSB_LABEL");
		final CCombo comboPSB = rightSide.MakeCombo(dialog, null, 0, 0, "PSB", 100);
		// A stored PSB name is listed first and selected; IPOPSB is always offered as well.
		if (!PSB.isEmpty()) {
			comboPSB.add(PSB);
			comboPSB.select(0);
		}
		comboPSB.add("IPOPSB");
		// Limits the PSB name to 8 characters.
		comboPSB.setTextLimit(8);
		rightSide.addSafeNameVerifyListener(comboPSB, true);
		rightSide.MakeFiller(dialog, "PSB_FILLER");
		rightSide.enableControls(dialog, "PSB", hasHeartbeat);
		
		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - " + currEnv.Lang.GetText("IMS/DB active logs"),
				"INPUTSECTIONNRTIMS", true);
		// Listener
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				if (Id == null) {
					return; // Ignore event.
				} else if (Id.equals("AGENTINPUT")) {
					// Picking the last entry in the agent list is ignored, so it never changes
					// Process_Input_On or reloads the IMS IDs.
					if (comboAgent.getSelectionIndex() == comboAgent.getItemCount() - 1) {
						return;
					}
					if (changeWorkingProcessDef("Process_Input_On", comboAgent.getText())) {
						comboID.removeAll();
						// The old IMS ID belonged to the previous agent, so nothing is
						// preselected.
						fillIMSIDCombo(dialog, comboID, comboAgent.getText(), "");
					}
				} else if (Id.equals("IMSID")) {
					String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name", "");
					Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "SSID", comboID.getText(), ";");
					changeWorkingProcessDef("Input_Source_Name", Input_Source_Name);
				} else if (Id.equals("WADS")) {
					String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name", "");
					Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "WADS1", editWADS.getText(), ";");
					changeWorkingProcessDef("Input_Source_Name", Input_Source_Name);
				} else if (Id.equals("DATASHARING")) {
					// Flags are read fresh from the definition so that only bit 0x800 changes and
					// all other bits are kept.
					int Input_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Input_Flags", ""));
					if (buttonDataSharing.getSelection()) {
						Input_Flags = Input_Flags | 0x800;
					} else {
						Input_Flags = Input_Flags & ~0x800;
					}
					changeWorkingProcessDef("Input_Flags", Input_Flags);
					rightSide.enableControls(dialog, "HEARTBEAT", buttonDataSharing.getSelection());
					// Turning data sharing off also clears and disables the heartbeat settings, so
					// they cannot stay set while hidden.
					if (!buttonDataSharing.getSelection()) {
						buttonHeartBeat.setSelection(false);
						editDRA.setText("");
						comboPSB.select(-1);
						rightSide.enableControls(dialog, "DRA", false);
						rightSide.enableControls(dialog, "PSB", false);
					}
				} else if (Id.equals("HEARTBEAT")) {
					if (!buttonHeartBeat.getSelection()) {
						editDRA.setText("");
						comboPSB.select(-1);
					}
					rightSide.enableControls(dialog, "DRA", buttonHeartBeat.getSelection());
					rightSide.enableControls(dialog, "PSB", buttonHeartBeat.getSelection());
				} else if (Id.equals("DRA")) {
					String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name", "");
					Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "DRA", editDRA.getText(), ";");
					changeWorkingProcessDef("Input_Source_Name", Input_Source_Name);
				} else if (Id.equals("PSB")) {
					String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name", "");
					Input_Source_Name = AgentCommunication.setValueParm(Input_Source_Name, "PSB", comboPSB.getText(), ";");
					changeWorkingProcessDef("Input_Source_Name", Input_Source_Name);
				}

				// Validation runs after every event, whatever control raised it: an empty agent
				// and an agent missing from the list get different messages.
				if (comboAgent.getText().isEmpty()) {
					rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Please choose an agent."));
				} else if (comboAgent.getSelectionIndex() == -1) {
					rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Unable to find the agent."));
				} else {
					rightSide.resetControlProblem(dialog, comboAgent);
				}

				if (comboID.getText().isEmpty()) {
					rightSide.setControlProblem(dialog, comboID, currEnv.Lang.GetText("Please choose an IMS ID."));
				} else if (comboID.getItemCount() > 0) {
					rightSide.resetControlProblem(dialog, comboID);
				}
				rightSide.setControlProblem(dialog, editDRA, buttonHeartBeat.getSelection() && editDRA.getText().isEmpty(), currEnv.Lang.GetText("Please define the DRA suffix."));
				rightSide.setControlProblem(dialog, comboPSB, buttonHeartBeat.getSelection() && comboPSB.getText().isEmpty(), currEnv.Lang.GetText("Please define the PSB name."));
				// Passes the updated definition on to the listeners of showView.
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		});
		// Trigger verify process.
		Event event = new Event();
		event.widget = comboAgent;
		// Runs the listener once at build time so the problem markers are shown before the user
		// edits anything.
		event.widget.notifyListeners(SWT.Selection, event);
	}

}
