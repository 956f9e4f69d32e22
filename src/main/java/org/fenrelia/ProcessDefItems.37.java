package org.fenrelia;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * Builds input sections of the process definition dialog. Edits go to the working copy
 * workProcessDef.
 */
public class ProcessDefItems {
	// name of the current process
	private String currentProcessName;
	// Pointer to the properties which are defining the process
	private Properties workProcessDef;	// the working copy
	/**
	 * Taken from the environment once, when the object is created.
	 */
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	// Control to show messages to user
	private Composite showView;
	// All basic data of the environment
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Constructs and displays the MongoDB change-stream ("NRT") input
	 * section of the process definition dialog: data source selection,
	 * source agent (derived from the chosen data source), beginning of
	 * the replication (start newly / saved state / manual timestamp),
	 * and the save-point / timestamp controls.
	 */
	private void showMongoDBNRTInputSection() {
		// build the inner part of this dialog element
		Composite dialog = this.rightSide.prepareExpandBarDialog(this.showView, 4);
		this.rightSide.MakeLabel(dialog, this.currEnv.Lang.GetText("Datasource:"));
		CCombo comboSource = this.rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "NRTDATASOURCE", 200);
		this.rightSide.MakePush(dialog, this.currEnv.Lang.GetText("View data source definition"), "eye_20x20.png",
				16, "VIEWDATASOURCE");
		DataSourceItems dataSources = new DataSourceItems();
		dataSources.fillDataSourceCombo(comboSource, "MONGODB", getAndMarkParameterAsUsed("Input_Source_Name", ""));
		if (getAndMarkParameterAsUsed("Input_Source_Name", "").isEmpty()) {
			// no source defined yet - take the one shown in the combo
			changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
		}
		this.rightSide.MakeFiller(dialog);
		// compute the agent belonging to the data source
		String inputAgentName = dataSources.getAgentOf("MONGODB", comboSource.getText());
		// The input agent is always rewritten from the data source shown, whatever value was
		// stored before.
		changeWorkingProcessDef("Process_Input_On", inputAgentName);
		this.rightSide.MakeLabel(dialog, this.currEnv.Lang.GetText("Source agent:"));
		CLabel labelAgent = this.rightSide.MakeLabel(dialog, inputAgentName, SWT.NONE, 0, "MONGODBNRTAGENT", 400);
		this.rightSide.MakeInfo(dialog,
				this.currEnv.Lang.GetText("The input agent depends on the chosen data source."));
		this.rightSide.MakeFiller(dialog);
		// Check if a restart file is there for this process
		boolean restartFileIsThere = false;
		// Compute if a restart file for this process is present
		String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
		// Without a staging agent no restart file is looked up, so the combo starts with "Start
		// newly at runtime".
		if (!processAgentName.isEmpty()) {
			// get the state save directory from working copy
			String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
			restartFileIsThere = checkRestartFileNameOfProcessOnAgent(processAgentName, this.currentProcessName, Workdir);
		}
		// the start point of the replication
		this.rightSide.MakeLabel(dialog, this.currEnv.Lang.GetText("Beginning of the replication:"));
		// The combo always holds two entries. Entry 0 means "start newly" or "use saved state",
		// depending on whether a restart file exists. Entry 1 is always the manual timestamp, so
		// the handlers test by index.
		CCombo comboTST = this.rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "STARTPOINT", 500);
		// add all allowed entries
		if (!restartFileIsThere) {
			comboTST.add(this.currEnv.Lang.GetText("Start newly at runtime"));
		} else {
			comboTST.add(this.currEnv.Lang.GetText("Use saved starting point from status information"));
		}
		comboTST.add(this.currEnv.Lang.GetText("Manual specification of start point (Timestamp)"));
		// set default selection
		comboTST.select(0);
		// show saved restart file information
		Listener ShowRestartFileContents = new Listener() {
			public void handleEvent(Event event) {
				// show restart file contents
				// get the parameters from the current working copy
				String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
				String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
				// Check the restart file existence
				if (!checkRestartFileNameOfProcessOnAgent(processAgentName, currentProcessName, Workdir))
				{
					// No restart file is present
					return;
				}
				// show the restart file contents
				showRestartFileContents(processAgentName, currentProcessName, Workdir);
			}
		};
		this.rightSide.MakePush(dialog, this.currEnv.Lang.GetText("Show saved status information"), "eye_20x20.png",
				SWT.FLAT, "SHOWRESTART", ShowRestartFileContents);
		// Delete restart file(s)
		Listener deleteRestart = new Listener() {
			public void handleEvent(Event event) {
				// remove saved restart files
				// get information about the restart file
				// get the parameters from the current working copy
				String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
				String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
				// The delete listener builds the file name first and checks that exact file. The
				// show listener checks by process name.
				String restartFile = getRestartFileNameForProcessOnAgent(processAgentName, currentProcessName, Workdir);
				// Check the restart file existence
				if (!checkRestartFileNameOnAgent(processAgentName, restartFile))
				{
					// No restart file is present
					return;
				}
				// The buttons are switched to "no restart file" only when the removal reports
				// success.
				if (removeRestartFilesForProcess()) {
					// disable edit and change combo
					rightSide.sendNotifyToDialog(dialog, "NO_RESTART_FILE");
				}
			}
		};
		this.rightSide.MakePush(dialog, this.currEnv.Lang.GetText("Remove any state savings of process"),
				"delete_20x20.png", SWT.FLAT, "PUSHDELETE", deleteRestart);
		// choose the timestamp
		String Input_From_Timestamp = getAndMarkParameterAsUsed("Input_From_Timestamp", "");
		this.rightSide.MakeLabel(dialog, this.currEnv.Lang.GetText("Manual specification of timestamp:"), "TST_LABEL");
		Text editTST = this.rightSide.MakeEdit(dialog, Input_From_Timestamp, "TST", 235);
		// At most 26 characters. Every change is checked by TimeStamp.testTimestamp in the TST
		// case.
		editTST.setTextLimit(26);
		// Preselect the manual timestamp only when one is stored and there is no saved state.
		// Otherwise the timestamp controls stay disabled.
		if ((!Input_From_Timestamp.isEmpty())&&(!restartFileIsThere))
		{
			comboTST.select(1);
		}
		else
		{
			this.rightSide.enableControls(dialog, "TST", false);
		}
		Listener listenerGetTST = new Listener() {
			public void handleEvent(Event event) {
				// Open calendar dialog with current timestamp
				String timeStamp = editTST.getText();
				// A temporary Text carries the value into and out of chooseTst. It is disposed
				// after every call.
				Text workITST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
				// preset current value
				if (!(timeStamp == null || timeStamp.isEmpty()))
				{
					workITST.setText(timeStamp);
				}
				currEnv.mainRightSide.chooseTst(workITST, true);
				// An empty result leaves both the edit field and the working copy unchanged.
				if (!workITST.getText().isEmpty())
				{
					timeStamp = workITST.getText();
					editTST.setText(timeStamp);
					changeWorkingProcessDef("Input_From_Timestamp", timeStamp);
				}
				workITST.dispose();
			}
		};
		this.rightSide.MakePush(dialog, this.currEnv.Lang.GetText("Define timestamp"), "calendar_20x20.png", SWT.FLAT,
				"TST_PUSH", listenerGetTST);
		// set the name of the expand item
		this.rightSide.setExpandItem(dialog, this.currEnv.Lang.GetText("Input") + " - "
				+ this.currEnv.Lang.GetText("MongoDB change stream"),
				"INPUTSECTIONNRTBIGDATA", true);
		// add modification listeners to the items
		this.rightSide.addModifyListeners(dialog, new Listener() {
			// this handles events on change stream input section
			@Override
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				// Events without an ID are ignored entirely.
				if (Id == null) {
					return;
				}
				switch (Id) {
				case "AGENTPROCESS": {
					// get information about the restart file
					// get the parameters from the current working copy
					String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
					String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
					boolean restartFileIsThere = checkRestartFileNameOfProcessOnAgent(processAgentName, currentProcessName, Workdir);
					if (restartFileIsThere) {
						// Restart file is now there
						rightSide.sendNotifyToDialog(dialog, "RESTART_FILE_PRESENT");
					} else {
						// disable edit and change combo
						rightSide.sendNotifyToDialog(dialog, "NO_RESTART_FILE");
					}
					// handle agent
					rightSide.enableControls(dialog, "LSN", false);
					break;
				}
				// Index 0 has no break on purpose: it runs on into the NO_RESTART_FILE case. The
				// other branch stops at its own break.
				case "STARTPOINT": {
					// handle SAVEPOINT
					if (comboTST.getSelectionIndex() == 0) {
						// disable edit and change button
						rightSide.enableControls(dialog, "TST", false);
						// Entry 0 does not use a timestamp: clear it and remove any error mark
						// left on the field.
						editTST.setText("");
						rightSide.resetControlProblem(dialog, editTST);
						rightSide.changeControlToInfo(dialog, "TST_PUSH",
								currEnv.Lang.GetText("Is only used, if no state savings are available"));
						// continue with the handling for a missing restart file
					} else {
						// get information about the restart file
						// get the parameters from the current working copy
						String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
						String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
						String restartFile = getRestartFileNameForProcessOnAgent(processAgentName, currentProcessName, Workdir);
						// only a known restart file has to be reset
						if ((restartFile)!=null && !restartFile.isEmpty())
						{
							// get information about restart file
							boolean restartFileIsThere = checkRestartFileNameOnAgent(processAgentName, restartFile);
							// get confirmation from user
							if (restartFileIsThere) {
								// Switching to a manual timestamp while saved state exists needs
								// confirmation. Cancel reverts to entry 0. After a successful
								// removal the combo also returns to entry 0, and the user must
								// choose the manual entry again.
								MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
								messageBox.setText(Dashboard.ProductName);
								messageBox.setMessage(currEnv.Lang.GetText("RESTART RESET MESSAGE."));
								if (messageBox.open() == SWT.CANCEL) {
									// reset to first item
									comboTST.select(0);
									return;
								}
								if (removeRestartFilesForProcess()) {
									comboTST.select(0);
									rightSide.sendNotifyToDialog(dialog, "NO_RESTART_FILE");
									return;
								}
							}
						}
						// handle use timestamp
						if (comboTST.getSelectionIndex() == 1) {
							// enable edit and change button
							rightSide.enableControls(dialog, "TST", true);
							editTST.setText("");
							rightSide.changeControlToPush(dialog, "TST_PUSH",
									currEnv.Lang.GetText("Define timestamp"), "calendar_20x20.png", listenerGetTST);
						}
						break;
					}
				}
				// Reached both by the notification and by fall-through from STARTPOINT when entry
				// 0 is chosen, so choosing entry 0 also resets the buttons and the label of entry
				// 0.
				case "NO_RESTART_FILE": {
					CLabel push = (CLabel) rightSide.getControl(dialog, "SHOWRESTART");
					// The tooltip serves as the state marker, so a repeated notification ends here
					// early. The source check and the Modify notification below are then skipped
					// too.
					if (push.getToolTipText().equals(currEnv.Lang.GetText("No status information available")))
					{
						// already set - return
						return;
					}
					// handle the issue, that there is no restart file available
					push.setToolTipText(currEnv.Lang.GetText("No status information available"));
					rightSide.setImageToControl(push, "eye_20x20.png", 20, true);
					push.setEnabled(false);
					push = (CLabel) rightSide.getControl(dialog, "PUSHDELETE");
					push.setToolTipText(currEnv.Lang.GetText("No state savings detected"));
					rightSide.setImageToControl(push, "delete_20x20.png", 20, true);
					// handle start at runtime or saved start point
					comboTST.setItem(0, currEnv.Lang.GetText("Start newly at runtime"));
					if (comboTST.getSelectionIndex() == 0)
					{
						// Keep the shown text in line with the relabelled entry 0 when it is the
						// current selection.
						comboTST.setText(currEnv.Lang.GetText("Start newly at runtime"));
					}
					// Pass the same ID on to the restart-file section, if that section exists and
					// has a control.
					BOSExpandItem sectionItem = rightSide.getExpandItem(showView, "RESTARTFILESECTION");
					if (sectionItem != null && sectionItem.getControl() != null) {
						rightSide.sendNotifyToDialog(sectionItem.getControl(), Id);
					}
					break;
				}
				case "RESTART_FILE_PRESENT": {
					CLabel push1 = (CLabel) rightSide.getControl(dialog, "SHOWRESTART");
					// Same idempotence check as for NO_RESTART_FILE, keyed on the "present"
					// tooltip.
					if (push1.getToolTipText().equals(currEnv.Lang.GetText("Show saved status information")))
					{
						// already set - return
						return;
					}
					// handle the issue, that there is a restart file available
					push1.setToolTipText(currEnv.Lang.GetText("Show saved status information"));
					rightSide.setImageToControl(push1, "eye_20x20.png", 20);
					push1.setEnabled(true);
					push1 = (CLabel) rightSide.getControl(dialog, "PUSHDELETE");
					push1.setToolTipText(currEnv.Lang.GetText("Remove any state savings of process"));
					rightSide.setImageToControl(push1, "delete_20x20.png", 20);
					// handle start at runtime or saved start point
					comboTST.setItem(0, currEnv.Lang.GetText("Use saved starting point from status information"));
					if (comboTST.getSelectionIndex() == 0)
					{
						comboTST.setText(currEnv.Lang.GetText("Use saved starting point from status information"));
					}
					BOSExpandItem sectionItem1 = rightSide.getExpandItem(showView, "RESTARTFILESECTION");
					if (sectionItem1 != null && sectionItem1.getControl() != null) {
						rightSide.sendNotifyToDialog(sectionItem1.getControl(), Id);
					}
					break;
				}
				case "TST": {
					// check TST
					String newTST = editTST.getText();
					// An invalid timestamp is only flagged and never written, so the working copy
					// keeps the last valid one.
					if (!TimeStamp.testTimestamp(newTST)) {
						// inform user
						rightSide.setControlProblem(dialog, editTST,
								currEnv.Lang.GetText("Please choose a valid timestamp."));
						break;
					} else {
						changeWorkingProcessDef("Input_From_Timestamp", newTST);
						rightSide.resetControlProblem(dialog, editTST);
					}
					break;
				}
				case "NRTDATASOURCE": {
					// Selecting the last entry changes nothing. It also returns before the
					// validation and the Modify notification.
					if (comboSource.getSelectionIndex() == comboSource.getItemCount() - 1) {
						// last entry of the combo selected - do nothing
						return;
					}
					// source name was changed in the combo
					changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
					// Compute the agent for this source and change it
					String AgentName = dataSources.getAgentOf("MONGODB", comboSource.getText());
					labelAgent.setText(AgentName);
					changeWorkingProcessDef("Process_Input_On", AgentName);
					rightSide.enableControls(dialog, "LSN", false);
					break;
				}
				}
				// check for other miss entries
				// check input source
				if (comboSource.getText().isEmpty()) {
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Please choose a data source."));
				} else if (comboSource.getSelectionIndex() == -1) {
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));
				} else {
					rightSide.resetControlProblem(dialog, comboSource);
				}
				// send update to process dialog revising the input
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		});
		// set the right messages for the restart file state
		this.rightSide.sendNotifyToDialog(dialog, (restartFileIsThere)?
				"RESTART_FILE_PRESENT":"NO_RESTART_FILE");
	}
}
