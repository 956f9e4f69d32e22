package org.fenrelia;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ExpandEvent;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

public class ProcessDefItems {

	private Properties workProcessDef;
	private String currentProcessName;
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Environment currEnv = Dashboard.getEnvironment();
	private Composite showView;

	// Builds the input section for Informix active logs: data source, start LSN and saved state handling.
	private void showInformixNRTInputSection() {
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 4);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource:"));
		CCombo comboSource = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "NRTDATASOURCE", 200);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"),
			"eye_20x20.png", 16, "VIEWDATASOURCE");
		DataSourceItems dataSources = new DataSourceItems();
		dataSources.fillDataSourceCombo(comboSource, "INFORMIX", getAndMarkParameterAsUsed("Input_Source_Name", ""));
		// With no stored source name, the combo's text after filling is written back so the
		// definition matches the display.
		if(getAndMarkParameterAsUsed("Input_Source_Name", "").isEmpty()) {
			changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
		}
		rightSide.MakeFiller(dialog);
		String inputAgentName = dataSources.getAgentOf("INFORMIX", comboSource.getText());
		// The input agent always follows the chosen source and is stored on every build.
		changeWorkingProcessDef("Process_Input_On", inputAgentName);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
		CLabel labelAgent = rightSide.MakeLabel(dialog, inputAgentName, 0, 0, "IFXNRTAGENT", 400);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("The input agent depends on the chosen data source."));
		rightSide.MakeFiller(dialog);
		boolean restartFileIsThere = false;
		String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
		if(!processAgentName.isEmpty()) {
			String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
			restartFileIsThere = checkRestartFileNameOfProcessOnAgent(processAgentName, currentProcessName, Workdir);
		}
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Beginning of the replication (LSN):"));
		CCombo comboLSN = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "STARTPOINT", 250);
		// Index 0 reads differently depending on saved state; index 1 is always the manual choice.
		if(!restartFileIsThere) {
			comboLSN.add(currEnv.Lang.GetText("Start newly at runtime"));
		} else {
			comboLSN.add(currEnv.Lang.GetText("Use saved starting point from status information"));
		}
		comboLSN.add(currEnv.Lang.GetText("Manual specification of start point"));
		comboLSN.select(0);
		Listener ShowRestartFileContents = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Parameters are read again on click because the staging agent or directory may
				// have changed since the section was built.
				String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
				String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
				if(!checkRestartFileNameOfProcessOnAgent(processAgentName, currentProcessName, Workdir)) {
					return;
				}
				showRestartFileContents(processAgentName, currentProcessName, Workdir);
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Show saved status information"), "eye_20x20.png",
			8388608, "SHOWRESTART", ShowRestartFileContents);
		Listener deleteRestart = new Listener() {
			@Override
			public void handleEvent(Event event) {
				String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
				String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
				String restartFile = getRestartFileNameForProcessOnAgent(processAgentName, currentProcessName, Workdir);
				if(!checkRestartFileNameOnAgent(processAgentName, restartFile)) {
					return;
				}
				// After deletion the LSN content is cleared and the dialog switches to the
				// no-saved-state display.
				if(removeRestartFilesForProcess()) {
					rightSide.setContentForControl(dialog, "LSN", "");
					rightSide.sendNotifyToDialog(dialog, "NO_RESTART_FILE");
				}
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Remove any state savings of process"),
			"delete_20x20.png", 8388608, "PUSHDELETE", deleteRestart);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Manual specification of LSN:"), "LSN_LABEL");
		String Informix_Start_LSN = getAndMarkParameterAsUsed("Informix_Start_LSN", "");
		Text editLSN = rightSide.MakeEdit(dialog, Informix_Start_LSN, "LSN", 235);
		rightSide.addHexaDecimalVerifyListener(editLSN);
		// Together with the length check on "LSN", only an empty value or exactly 16 hex digits is
		// accepted.
		editLSN.setTextLimit(16);
		// Saved state takes precedence, so a stored LSN is kept but the field stays disabled;
		// index 1 is selected only without saved state.
		if(restartFileIsThere || Informix_Start_LSN.isEmpty()) {
			rightSide.enableControls(dialog, "LSN", false);
			comboLSN.select(0);
		} else if(!Informix_Start_LSN.isEmpty()) {
			comboLSN.select(1);
		}
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("Is only used, if no state savings are available"), "PUSHLSN");
		rightSide.MakeFiller(dialog);

		BOSExpandItem expandItem = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") +
			" - " + currEnv.Lang.GetText("Informix active logs"), "INPUTSECTIONNRTINFORMIX", true);
		expandItem.getParent().addExpandListener(new ExpandListener() {
			@Override
			public void itemExpanded(ExpandEvent e) {
				// The listener sits on the shared expand bar, so expanding any other item is
				// ignored.
				if(expandItem != (BOSExpandItem) e.data) {
					return;
				}
				String RestartProcessName = currentProcessName;
				String State_Save_File_In = getAndMarkParameterAsUsed("State_Save_File_In", "");
				// A value such as "ID:ORDERS" means the saved state of process "ORDERS" is checked
				// instead of the current one.
				if(State_Save_File_In.startsWith("ID:")){
					RestartProcessName = State_Save_File_In.substring(3);
				}
				String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
				String Workdir = currEnv.Agent.getAgentWorkDir(processAgentName, true);
				boolean restartFileIsThere = checkRestartFileNameOfProcessOnAgent(processAgentName, RestartProcessName, Workdir);
				rightSide.sendNotifyToDialog(dialog,
					restartFileIsThere?"RESTART_FILE_PRESENT":"NO_RESTART_FILE");
			}
			@Override
			public void itemCollapsed(ExpandEvent e) {
			}
		});
		
		rightSide.addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(Event e) {
			String Id = rightSide.getEventID(e);
			if(Id == null) {
				return;
			}
			switch(Id) {
				case "NRTDATASOURCE":
				// Choosing the last combo entry changes nothing here.
				if(comboSource.getSelectionIndex() == comboSource.getItemCount() - 1) {
					return;
				}
				changeWorkingProcessDef("Input_Source_Name",
					comboSource.getText());
				String AgentName = dataSources.getAgentOf("INFORMIX", comboSource.getText());
				labelAgent.setText(AgentName);
				changeWorkingProcessDef("Process_Input_On", AgentName);
				// reset any manual set point
				comboLSN.select(0);
				rightSide.enableControls(dialog, "LSN", false);
				editLSN.setText("");
				break;
				case "AGENTPROCESS": {
				String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
				String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
				boolean restartFileIsThere = checkRestartFileNameOfProcessOnAgent(processAgentName,
					currentProcessName, Workdir);
				rightSide.sendNotifyToDialog(dialog,
					restartFileIsThere?"RESTART_FILE_PRESENT":"NO_RESTART_FILE");
				// reset any manual set point
				comboLSN.select(0);
				rightSide.enableControls(dialog, "LSN", false);
				editLSN.setText("");
				break;
				}
				case "RESTART_FILE_PRESENT":
				CLabel push = (CLabel) rightSide.getControl(dialog, "SHOWRESTART");
				// The tooltip text marks the state already shown, so a repeated notification
				// returns before redrawing.
				if(push.getToolTipText().equals(currEnv.Lang.GetText("Show saved status information"))) {
					return;
				}
				push.setToolTipText(currEnv.Lang.GetText("Show saved status information"));
				rightSide.setImageToControl(push, "eye_20x20.png", 20);
				push.setEnabled(true);
				push = (CLabel) rightSide.getControl(dialog, "PUSHDELETE");
				push.setToolTipText(currEnv.Lang.GetText("Remove any state savings of process"));
				rightSide.setImageToControl(push, "delete_20x20.png", 20);
				// Item 0 is reworded in place; the visible text is refreshed only when item 0 is
				// the current selection.
				comboLSN.setItem(0, currEnv.Lang.GetText("Use saved starting point from status information"));
				if(comboLSN.getSelectionIndex() == 0) {
					comboLSN.setText(currEnv.Lang.GetText("Use saved starting point from status information"));
				}
				// The same notification is forwarded to the restart-file section when that section
				// exists and has content.
				BOSExpandItem restartItem = rightSide.getExpandItem(showView, "RESTARTFILESECTION");
				if(restartItem != null && restartItem.getControl() != null) {
					rightSide.sendNotifyToDialog(restartItem.getControl(), Id);
				}
				break;
				case "NO_RESTART_FILE":
				push = (CLabel) rightSide.getControl(dialog, "SHOWRESTART");
				if(push.getToolTipText().equals(currEnv.Lang.GetText("No status information available"))) {
					return;
				}
				push.setToolTipText(currEnv.Lang.GetText("No status information available"));
				rightSide.setImageToControl(push, "eye_20x20.png", 20, true);
				push.setEnabled(false);
				push = (CLabel) rightSide.getControl(dialog, "PUSHDELETE");
				push.setToolTipText(currEnv.Lang.GetText("No state savings detected"));
				rightSide.setImageToControl(push, "delete_20x20.png", 20, true);
				comboLSN.setItem(0, currEnv.Lang.GetText("Start newly at runtime"));
				if(comboLSN.getSelectionIndex() == 0) {
					comboLSN.setText(currEnv.Lang.GetText("Start newly at runtime"));
				}
				restartItem = rightSide.getExpandItem(showView, "RESTARTFILESECTION");
				if(restartItem != null && restartItem.getControl() != null) {
					rightSide.sendNotifyToDialog(restartItem.getControl(), Id);
				}
				break;
				case "STARTPOINT": {
				if(comboLSN.getSelectionIndex() == 0) {
					rightSide.enableControls(dialog, "LSN", false);
					editLSN.setText("");
					rightSide.changeControlToInfo(dialog, "PUSHLSN",
						currEnv.Lang.GetText("Is only used, if no state savings are available"));
					break;
				} //else manual point is selected
				String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
				String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
				String restartFile = getRestartFileNameForProcessOnAgent(processAgentName, currentProcessName, Workdir);
				// Switching to a manual LSN while saved state exists requires deleting that state;
				// Cancel returns to item 0.
				if(restartFile != null && !restartFile.isEmpty()) {
					boolean restartFileIsThere = checkRestartFileNameOnAgent(processAgentName, restartFile);
					if (restartFileIsThere) {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.CANCEL | SWT.ICON_WARNING);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("RESTART RESET MESSAGE"));
						if (messageBox.open() == SWT.CANCEL) {
							comboLSN.select(0);
							return;
						}
						// On successful removal item 0 stays selected; if removal reports failure,
						// the manual field is still enabled below.
						if(removeRestartFilesForProcess()) {
							comboLSN.select(0);
							rightSide.sendNotifyToDialog(dialog, "NO_RESTART_FILE");
							return;
						}
					}
				}
				rightSide.enableControls(dialog, "LSN", true);
				editLSN.setFocus();
				break;
				}
				case "LSN":
				String text = editLSN.getText();
				// Disabled, empty or full 16-digit values are accepted; an empty value is written
				// as null.
				if(!editLSN.isEnabled() || text.isEmpty() || (text.length() >= 16)) {
					rightSide.resetControlProblem(dialog, editLSN);
					changeWorkingProcessDef("Informix_Start_LSN", text.isEmpty() ? null : text);
				} else {
					rightSide.setControlProblem(dialog, editLSN,
						currEnv.Lang.GetText("The minimum size of an LSN is 16 hexadecimal digits."));
				}
				break;
			}
			// Runs after every handled event; the early returns in the switch skip this check and
			// the notification below.
			if(comboSource.getText().isEmpty()) {
				rightSide.setControlProblem(dialog, comboSource,
					currEnv.Lang.GetText("Please choose a data source."));
			} else if(comboSource.getSelectionIndex() == -1) {
				rightSide.setControlProblem(dialog, comboSource,
					currEnv.Lang.GetText("Unable to find the data source."));
			} else {
				rightSide.resetControlProblem(dialog, comboSource);
			}
			// Event type 24 is SWT.Modify; the working definition travels in the event data to
			// listeners on the view.
			Event event = new Event();
			event.data = workProcessDef;
			showView.notifyListeners(24, event);
			}
		});
		// Sent only after the modify listener is registered, so the handler can set both buttons
		// and the wording of start-point item 0 to match the state found above.
		rightSide.sendNotifyToDialog(dialog, restartFileIsThere?"RESTART_FILE_PRESENT":"NO_RESTART_FILE");
	}
}
