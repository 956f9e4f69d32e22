package org.fenrelia;
import java.util.Properties;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ExpandEvent;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * Builds the dialog sections for the process definition being edited; edits go into
 * workProcessDef, and showView is told of each change.
 */
public class ProcessDefItems {

	private String currentProcessName;
	private Properties workProcessDef;	
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;
	private Environment currEnv = Dashboard.getEnvironment();

	

	// show the section for MySQL NRT function
	private void showMySQLNRTInputSection() {
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 4);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource:"));
		final CCombo comboSource = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "NRTDATASOURCE", 200);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"),
				"eye_20x20.png", 16, "VIEWDATASOURCE");
		final DataSourceItems dataSources = new DataSourceItems();
		// With no stored source name, whatever the combo shows after filling is written back, so
		// the definition does not keep an empty Input_Source_Name.
		dataSources.fillDataSourceCombo(comboSource, "MYSQL", getAndMarkParameterAsUsed("Input_Source_Name", ""));
		if (getAndMarkParameterAsUsed("Input_Source_Name", "").isEmpty())
			changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
		rightSide.MakeFiller(dialog);
		String inputAgentName = dataSources.getAgentOf("MYSQL", comboSource.getText());
		// Process_Input_On is always rewritten from the chosen data source's agent when the
		// section is built.
		changeWorkingProcessDef("Process_Input_On", inputAgentName);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
		final CLabel labelAgent = rightSide.MakeLabel(dialog, inputAgentName, 0, 0, 400);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("The input agent depends on the chosen data source."));
		rightSide.MakeFiller(dialog);
		String LogBinOptions[] = { currEnv.Lang.GetText("MySQL utility"),
				currEnv.Lang.GetText("Given log directory"),
				currEnv.Lang.GetText("Log directory derived from database") };
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Logreader method:"), 0,
				3, null);
		final CCombo CLogMode = rightSide.MakeCombo(dialog, LogBinOptions,
				0, 0, "LOGMODE", 400);
		rightSide.MakeFiller(dialog);
		rightSide.MakeFiller(dialog);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Logreader directory:"), 0, 3, null);
		final Text LogDir = rightSide.MakeEdit(dialog, "", 0, "LOGDIR", 500);
		final Control choosePathPush = rightSide.MakePush(dialog, currEnv.Lang.GetText("Please choose a valid path."), "file_20x20.png", 8388608,
				rightSide.getAgentDirListener(), LogDir);
		rightSide.MakeFiller(dialog);
		final String LogBase = getAndMarkParameterAsUsed("LOG_BIN_BASENAME", "");
		// LOG_BIN_BASENAME holds the log mode: "MYSQLBINLOG" (any case) picks index 0, any other
		// non-empty value is a directory for index 1, and empty picks index 2. These indexes must
		// follow the order of LogBinOptions.
		if (LogBase.equalsIgnoreCase("MYSQLBINLOG")) {
			CLogMode.select(0);
			LogDir.setEnabled(false);
			choosePathPush.setVisible(false);
		} else {
			if (LogBase.length() > 0) {
				CLogMode.select(1);
				LogDir.setText(LogBase);
			} else {
				CLogMode.select(2);
				choosePathPush.setVisible(false);
				LogDir.setEnabled(false);
			}
		}
		// Final alias so the listeners below can address this dialog.
		final Composite topsection = dialog;
		// detect, if a restart file is present to enable start point choice
		boolean restartFileIsThere = false;
		String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
		if (!processAgentName.isEmpty()) {
			String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
			restartFileIsThere = checkRestartFileNameOfProcessOnAgent(processAgentName, currentProcessName, Workdir);
		}		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Beginning of the replication (Position):"));
		final CCombo comboStartPos = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "STARTPOINT", 250);
		// Entry 0 is relabelled later by the RESTART_FILE_PRESENT and NO_RESTART_FILE
		// notifications; entry 1 always stays the manual choice.
		if (restartFileIsThere)
			comboStartPos.add(currEnv.Lang.GetText("Use saved starting point from status information"));
		else
			comboStartPos.add(currEnv.Lang.GetText("Start newly at runtime"));
		comboStartPos.add(currEnv.Lang.GetText("Manual specification of start point"));
		comboStartPos.select(0);
		Listener ShowRestartFileContents = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.widget.isDisposed())
					return;
				String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
				String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
				if (!checkRestartFileNameOfProcessOnAgent(processAgentName, currentProcessName, Workdir))
					return;
				showRestartFileContents(processAgentName, currentProcessName, Workdir);
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Show saved status information"), "eye_20x20.png", 8388608,
				"SHOWRESTART", ShowRestartFileContents);
		Listener deleteRestart = new Listener() {
			@Override
			public void handleEvent(Event event) {
				String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
				String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
				String restartFile = getRestartFileNameForProcessOnAgent(processAgentName, currentProcessName, Workdir);
				if (!checkRestartFileNameOnAgent(processAgentName, restartFile))
					return;
				if (removeRestartFilesForProcess()) {
					rightSide.setContentForControl(topsection, "POS", "");
					rightSide.sendNotifyToDialog(topsection, "NO_RESTART_FILE");	
				}
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Remove any state savings of process"), "delete_20x20.png", 8388608,
				"PUSHDELETE", deleteRestart);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Manual specification of position:"), "POS_LABEL");
		String MYSQL_START_POS = getAndMarkParameterAsUsed("MYSQL_START_POS", "");
		final Text editPOS = rightSide.MakeEdit(dialog, MYSQL_START_POS, "POS", 150);
		// 21 = 8 digits + comma + 12 digits, the longest position the POS check accepts.
		editPOS.setTextLimit(21);
		// A saved start position is shown as manual only when no restart file exists; a restart
		// file takes precedence and keeps POS disabled.
		if (!restartFileIsThere && !MYSQL_START_POS.isEmpty()) {
			if (!MYSQL_START_POS.isEmpty())
				comboStartPos.select(1); // manual specification
		} else {
			rightSide.enableControls(dialog, "POS", false);
			comboStartPos.select(0); // use saved start point
		}
		
		final BOSExpandItem expandItem = rightSide.setExpandItem(dialog,
				currEnv.Lang.GetText("Input")
						+ " - "
						+ currEnv.Lang.GetText("MySQL CDC function"),
				"INPUTSECTIONNRTMYSQL", true);
		expandItem.getParent().addExpandListener(new ExpandListener() {
			@Override
			public void itemExpanded(ExpandEvent e) {
				// The expand listener sits on the shared bar, so other items expanding must be
				// ignored.
				if (expandItem != (BOSExpandItem)e.data)
					return;
				String RestartProcessName = currentProcessName;
				String State_Save_File_In = getAndMarkParameterAsUsed("State_Save_File_In", "");
				// An "ID:" prefix names another process's state file, e.g. "ID:other" checks the
				// restart file of "other".
				if (State_Save_File_In.startsWith("ID:"))
					RestartProcessName = State_Save_File_In.substring(3);
				String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
				String Workdir = currEnv.Agent.getAgentWorkDir(processAgentName, true);
				boolean restartFileIsThere = checkRestartFileNameOfProcessOnAgent(processAgentName, RestartProcessName, Workdir);
				rightSide.sendNotifyToDialog(topsection, (restartFileIsThere)?"RESTART_FILE_PRESENT":"NO_RESTART_FILE");
			}
			@Override
			public void itemCollapsed(ExpandEvent e) {
			}
		});
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				if (Id == null)
					return;
				switch (Id) {
				case "POS":
					String MYSQL_START_POS = editPOS.getText();
					if (MYSQL_START_POS.isEmpty()) {
						rightSide.resetControlProblem(topsection, editPOS);
						changeWorkingProcessDef("MYSQL_START_POS", null);
						break;
					}
					// Needs exactly one comma with 1-8 characters before and 1-12 after, e.g.
					// "12345,678901". "1,2,3" gives three parts and is rejected.
					String[] parts = MYSQL_START_POS.split(Pattern.quote(","));
					if ((parts == null) || (parts.length != 2) || (parts[0].length() < 1)
							|| (parts[1].length() < 1) || (parts[0].length() > 8)
							|| (parts[1].length() > 12)) {
						rightSide.setControlProblem(topsection, editPOS, currEnv.Lang
								.GetText("The position must have the form xxxxxxxx,yyyyyyyyyyyy."));
					} else {
						if (parts.length == 2) {
							try {
								// Eight digits always fit an int and twelve a long, so a parse
								// failure here means non-numeric text.
								Integer.parseInt(parts[0]);
								Long.parseLong(parts[1]);
								rightSide.resetControlProblem(topsection,
										editPOS);
								changeWorkingProcessDef("MYSQL_START_POS",
										MYSQL_START_POS);
							} catch (Exception ex) {
								rightSide.setControlProblem(topsection, editPOS, currEnv.Lang
										.GetText("The position must have the form xxxxxxxx,yyyyyyyyyyyy."));
								// The invalid value is not stored, but the checks after the switch
								// still run.
								break;
							}
						} else {
							rightSide.resetControlProblem(topsection, editPOS);
							changeWorkingProcessDef("MYSQL_START_POS", MYSQL_START_POS);
						}
					}
					break;
				case "LOGMODE":
					// Text is cleared before LOG_BIN_BASENAME is set, so the property ends as
					// "MYSQLBINLOG" even if clearing fires a LOGDIR change.
					if (CLogMode.getSelectionIndex() == 0) {
						LogDir.setText("");
						choosePathPush.setVisible(false);
						LogDir.setEnabled(false);
						changeWorkingProcessDef("LOG_BIN_BASENAME", "MYSQLBINLOG");
					} else {
						if (CLogMode.getSelectionIndex() == 2) {
							choosePathPush.setVisible(false);
							LogDir.setEnabled(false);
							changeWorkingProcessDef("LOG_BIN_BASENAME", null);
						} else {
							choosePathPush.setVisible(true);
							LogDir.setEnabled(true);
						}
					}
					break;
				case "LOGDIR":
					changeWorkingProcessDef("LOG_BIN_BASENAME", LogDir.getText());
					break;
				case "AGENTPROCESS":
					String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
					String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
					boolean restartFileIsThere = checkRestartFileNameOfProcessOnAgent(processAgentName, currentProcessName, Workdir);
					rightSide.sendNotifyToDialog(topsection, (restartFileIsThere)?"RESTART_FILE_PRESENT":"NO_RESTART_FILE");
					comboStartPos.select(0);
					rightSide.enableControls(topsection, "POS", false);
					editPOS.setText("");
					break;
				case "NRTDATASOURCE":
					// The last entry is not taken as a data source; returning here also skips the
					// checks and the notify to showView.
					if (comboSource.getSelectionIndex() == comboSource.getItemCount() - 1)
						return;
					changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
					String AgentName = dataSources.getAgentOf("MYSQL", comboSource.getText());
					labelAgent.setText(AgentName);
					changeWorkingProcessDef("Process_Input_On", AgentName);
					comboStartPos.select(0);
					rightSide.enableControls(topsection, "POS", false);
					editPOS.setText("");
					break;
				case "STARTPOINT":
					if (comboStartPos.getSelectionIndex() == 0) {
						rightSide.enableControls(topsection, "POS", false);
						editPOS.setText("");
					}	else {
						processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
						Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
						String restartFile = getRestartFileNameForProcessOnAgent(processAgentName, currentProcessName, Workdir);
						if ((restartFile != null) && (!restartFile.isEmpty())) {
							restartFileIsThere = checkRestartFileNameOnAgent(processAgentName, restartFile);
							// Manual positioning and a restart file exclude each other, so the
							// user must confirm removal. Cancel returns to entry 0.
							if (restartFileIsThere) {
								// ask, if restart file should really be removed
								// to manually set start point
								MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.CANCEL | SWT.ICON_WARNING);
								messageBox.setText(Dashboard.ProductName);
								messageBox.setMessage(currEnv.Lang.GetText("RESTART RESET MESSAGE"));
								if (messageBox.open() == SWT.CANCEL) {
									comboStartPos.select(0);
									return;
								}								
								// After a removal the combo is put back to entry 0 and POS stays
								// disabled.
								if (removeRestartFilesForProcess()) {
									comboStartPos.select(0);
									rightSide.sendNotifyToDialog(topsection, "NO_RESTART_FILE");
									return;
								}
							}
						}
						rightSide.enableControls(topsection, "POS", true);
						editPOS.setFocus();
					}
					break;
				case "NO_RESTART_FILE":
					CLabel push = (CLabel) rightSide.getControl(topsection, "SHOWRESTART");
					// The tooltip shows which state the buttons are already in. A repeated
					// notification returns early, without the checks or the notify to showView.
					if (push.getToolTipText().equals(currEnv.Lang.GetText("No status information available")))
						return;
					push.setToolTipText(currEnv.Lang.GetText("No status information available"));
					rightSide.setImageToControl(push, "eye_20x20.png", 20, true);
					push.setEnabled(false);
					push = (CLabel) rightSide.getControl(topsection, "PUSHDELETE");
					push.setToolTipText(currEnv.Lang.GetText("No state savings detected"));
					rightSide.setImageToControl(push, "delete_20x20.png", 20, true);
					// The shown text is set too, so it follows the new label whenever entry 0 is
					// selected.
					comboStartPos.setItem(0, currEnv.Lang.GetText("Start newly at runtime"));
					if (comboStartPos.getSelectionIndex() == 0)
						comboStartPos.setText(currEnv.Lang.GetText("Start newly at runtime"));
					// The restart file section, if one is shown, gets the same notification.
					BOSExpandItem sectionItem = rightSide.getExpandItem(showView, "RESTARTFILESECTION");
					if (sectionItem != null && sectionItem.getControl() != null)
						rightSide.sendNotifyToDialog(sectionItem.getControl(), Id);
					break;
				case "RESTART_FILE_PRESENT":
					push = (CLabel) rightSide.getControl(topsection, "SHOWRESTART");
					if (push.getToolTipText().equals(currEnv.Lang.GetText("Show saved status information")))
						return;
					rightSide.setImageToControl(push, "eye_20x20.png", 20);
					push.setEnabled(true);
					push = (CLabel) rightSide.getControl(topsection, "PUSHDELETE");
					push.setToolTipText(currEnv.Lang.GetText("Remove any state savings of process"));
					rightSide.setImageToControl(push, "delete_20x20.png", 20);
					comboStartPos.setItem(0, currEnv.Lang.GetText("Use saved starting point from status information"));
					if (comboStartPos.getSelectionIndex() == 0)
						comboStartPos.setText(currEnv.Lang.GetText("Use saved starting point from status information"));
					sectionItem = rightSide.getExpandItem(showView, "RESTARTFILESECTION");
					if (sectionItem != null && sectionItem.getControl() != null)
						rightSide.sendNotifyToDialog(sectionItem.getControl(), Id);
					break;
 				default:
				}
				// plausibility check: flag a missing or unknown data source
				if (comboSource.getText().isEmpty()) {
					rightSide.setControlProblem(topsection, comboSource, currEnv.Lang
							.GetText("Please choose a data source."));
				} else {
					if (comboSource.getSelectionIndex() == -1) {
						rightSide
								.setControlProblem(
										topsection,
										comboSource,
										currEnv.Lang
												.GetText("Unable to find the data source."));
					} else
						rightSide.resetControlProblem(topsection, comboSource);
				}
				// The directory is required only while mode 1 has the field enabled.
				rightSide.setControlProblem(topsection, LogDir, LogDir.isEnabled() && LogDir
						.getText().isEmpty(), currEnv.Lang.GetText("Please enter the path name."));
				// Listeners on showView get the edited definition as event data.
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		});
		// Sets the initial state of the status buttons and the entry 0 label from the check made
		// while building.
		rightSide.sendNotifyToDialog(topsection, (restartFileIsThere)?"RESTART_FILE_PRESENT":"NO_RESTART_FILE");
	}

}
