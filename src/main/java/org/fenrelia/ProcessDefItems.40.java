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
 * For handling of a process definition.
 */
public class ProcessDefItems {
    private String currentProcessName; // Name of the process definition currently being processed
    private Properties workProcessDef; // New or open process definition, shown in main window

    private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
    private Composite showView; // Right side main window that shows the current process definition

    private Environment currEnv = Dashboard.getEnvironment();

    /**
     * Builds the MariaDB CDC input section. It reads and marks the process parameters as used,
     * keeps the working definition in step with the widgets, and ends by sending one restart-file
     * notification so the buttons and the first start-point entry match the saved state.
     */
    private void showMariaDBNRTInputSection() {
        Composite dialog = rightSide.prepareExpandBarDialog(showView, 4);

        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource:"));
        CCombo comboSource = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "NRTDATASOURCE", 200);

        rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"), "eye_20x20.png", 16, "VIEWDATASOURCE");
        DataSourceItems dataSources = new DataSourceItems(); // Helper for the data source in the process def
        dataSources.fillDataSourceCombo(comboSource, "MARIADB",
            getAndMarkParameterAsUsed("Input_Source_Name", ""));
        // When no source was stored, the entry preselected by the fill is written back, so the
        // definition holds the source that is shown.
        if (getAndMarkParameterAsUsed("Input_Source_Name", "").isEmpty())
            changeWorkingProcessDef("Input_Source_Name", comboSource.getText());

        rightSide.MakeFiller(dialog);

        String inputAgentName = dataSources.getAgentOf("MARIADB", comboSource.getText());
        // The agent is always derived from the source shown after filling, so a stored agent that
        // no longer matches is replaced.
        changeWorkingProcessDef("Process_Input_On", inputAgentName); // Could have changed due to filling

        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
        CLabel labelAgent = rightSide.MakeLabel(dialog, inputAgentName, 0, 0, 400);
        rightSide.MakeInfo(dialog, currEnv.Lang.GetText("The input agent depends on the chosen data source."));

        rightSide.MakeFiller(dialog);

        String[] LogBinOptions = { currEnv.Lang.GetText("MariaDB utility"),
            currEnv.Lang.GetText("Given log directory"), currEnv.Lang.GetText("Log directory derived from database"), };
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Logreader method:"), 0, 3, null);
        CCombo CLogMode = rightSide.MakeCombo(dialog, LogBinOptions, 0, 0, "LOGMODE", 400);
        rightSide.MakeFiller(dialog);

        rightSide.MakeFiller(dialog);
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Logreader directory:"), 0, 3, null);
        Text LogDir = rightSide.MakeEdit(dialog, "", 0, "LOGDIR", 500);
        Control choosePathPush = rightSide.MakePush(dialog, currEnv.Lang.GetText("Please choose a valid path."),
            "file_20x20.png", SWT.FLAT, rightSide.getAgentDirListener(), LogDir);

        rightSide.MakeFiller(dialog);

        String LogBase = getAndMarkParameterAsUsed("LOG_BIN_BASENAME", ""); // Base name for MariaDB binary log files
        // LOG_BIN_BASENAME encodes the log reader mode. "MARIADBBINLOG" (any case) selects entry
        // 0, any other non-empty value is a directory for entry 1, and empty selects entry 2. The
        // LOGMODE and LOGDIR cases below write the same encoding back.
        if (LogBase.equalsIgnoreCase("MARIADBBINLOG")) {
            CLogMode.select(0);
            LogDir.setEnabled(false);
            choosePathPush.setVisible(false);
        } else if (LogBase.length() > 0) {
            CLogMode.select(1);
            LogDir.setText(LogBase);
        } else {
            CLogMode.select(2);
            choosePathPush.setVisible(false);
            LogDir.setEnabled(false);
        }

        // The restart file is only looked for when a staging agent is set; otherwise the section
        // starts in the no-restart-file state.
        boolean restartFileIsThere = false;
        String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
        if (!processAgentName.isEmpty()) {
            String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
            restartFileIsThere = checkRestartFileNameOfProcessOnAgent(processAgentName, currentProcessName, Workdir);
        }

        // Start point saved ?
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Beginning of the replication (Position):"));
        CCombo comboStartPos = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "STARTPOINT", 250);
        // Only entry 0 changes wording with the restart state; entry 1 is always the manual
        // position. The notify cases reword entry 0 in place, so index 0 always means "no manual
        // position".
        if (!restartFileIsThere)
            comboStartPos.add(currEnv.Lang.GetText("Start newly at runtime"));
        else
            comboStartPos.add(currEnv.Lang.GetText("Use saved starting point from status information"));
        comboStartPos.add(currEnv.Lang.GetText("Manual specification of start point"));
        comboStartPos.select(0); // Default is the first entry

        // Listener for display of the contents of a 'saved restart position file'
        Listener ShowRestartFileContents = new Listener() {
            @Override
            public void handleEvent(Event event) {
                // Parameters are read at click time, since the staging agent or directory may have
                // changed since the section was built.
                String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
                String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
                if (!checkRestartFileNameOfProcessOnAgent(processAgentName, currentProcessName, Workdir))
                    return;
                showRestartFileContents(processAgentName, currentProcessName, Workdir);
            }
        };
        rightSide.MakePush(dialog, currEnv.Lang.GetText("Show saved status information"), "eye_20x20.png", SWT.FLAT,
            "SHOWRESTART", ShowRestartFileContents);

        // Listener for remove of any restart file of the process. Don't show error message if there was none.
        Listener deleteRestart = new Listener() {
            @Override
            public void handleEvent(Event event) {
                String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
                String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
                String restartFile = getRestartFileNameForProcessOnAgent(processAgentName, currentProcessName, Workdir);
                // After a successful removal the manual position is cleared and the section
                // switches to the no-restart-file state.
                if (!checkRestartFileNameOnAgent(processAgentName, restartFile))
                    return;
                if (removeRestartFilesForProcess()) {
                    rightSide.setContentForControl(dialog, "POS", "");
                    rightSide.sendNotifyToDialog(dialog, "NO_RESTART_FILE");
                }
            }
        };
        rightSide.MakePush(dialog, currEnv.Lang.GetText("Remove any state savings of process"), "delete_20x20.png", SWT.FLAT,
            "PUSHDELETE", deleteRestart);

        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Manual specification of position:"), "POS_LABEL");
        String MARIADB_START_POS = getAndMarkParameterAsUsed("MARIADB_START_POS", "");
        Text editPOS = rightSide.MakeEdit(dialog, MARIADB_START_POS, "POS", 150);
        // 21 = 8 characters + comma + 12 characters, the maximum form accepted in the POS case.
        editPOS.setTextLimit(21);

        // Selection of start point. Depends on if there exists a saved restart point at all.
        // The option 'newly at runtime' is always present, even when there is no saved starting point.
        if (restartFileIsThere || MARIADB_START_POS.isEmpty()) { // Start now with saved restart point (if there is any)
            rightSide.enableControls(dialog, "POS", false);
            comboStartPos.select(0);
        } else { // There is a manually given MariaDB binlog position
            if (!MARIADB_START_POS.isEmpty())
                comboStartPos.select(1);
        }

        BOSExpandItem expandItem = rightSide.setExpandItem(dialog,
            currEnv.Lang.GetText("Input") + " - " + currEnv.Lang.GetText("MariaDB CDC function"), "INPUTSECTIONNRTMARIADB", true);

        expandItem.getParent().addExpandListener(new ExpandListener() {

            @Override
            public void itemExpanded(ExpandEvent e) {
                // The listener sits on the shared expand bar and fires for every item, so only
                // this section's item is handled.
                if (expandItem != (BOSExpandItem) e.data) // Not the MariaDB variant of input section
                    return;

                // Determine name of process whose restart file is used.
                String RestartProcessName = currentProcessName;
                // An "ID:" prefix names another process whose restart file is used, e.g. "ID:ABC"
                // gives "ABC".
                String State_Save_File_In = getAndMarkParameterAsUsed("State_Save_File_In", "");
                if (State_Save_File_In.startsWith("ID:"))
                    RestartProcessName = State_Save_File_In.substring(3);

                String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
                // Here the work directory comes from the agent, not from State_Save_Directory as
                // in the other checks.
                String Workdir = currEnv.Agent.getAgentWorkDir(processAgentName, true);
                boolean restartFileIsThere = checkRestartFileNameOfProcessOnAgent(processAgentName, RestartProcessName,
                    Workdir);
                rightSide.sendNotifyToDialog(dialog, restartFileIsThere ? "RESTART_FILE_PRESENT"
                    : "NO_RESTART_FILE");
            }

            @Override
            public void itemCollapsed(ExpandEvent e) {
                ;
            }
        });

        rightSide.addModifyListeners(dialog, new Listener() {

            @Override
            public void handleEvent(Event e) {
                String Id = rightSide.getEventID(e);
                if (Id == null)
                    return;

                switch (Id) {
                    case "RESTART_FILE_PRESENT":
                        CLabel push = (CLabel) rightSide.getControl(dialog, "SHOWRESTART");
                        // The tooltip of SHOWRESTART serves as the marker of the state last shown,
                        // so repeated notifications of the same state change nothing.
                        if (push.getToolTipText().equals(currEnv.Lang.GetText("Show saved status information")))
                            return; // Don't execute repetitively

                        rightSide.setImageToControl(push, "eye_20x20.png", 20);
                        push.setEnabled(true);
                        push = (CLabel) rightSide.getControl(dialog, "PUSHDELETE");
                        push.setToolTipText(currEnv.Lang.GetText("Remove any state savings of process"));
                        rightSide.setImageToControl(push, "delete_20x20.png", 20);
                        // The displayed text is rewritten too when entry 0 is selected, so the
                        // visible choice follows the new wording.
                        comboStartPos.setItem(0, currEnv.Lang.GetText("Use saved starting point from status information"));
                        if (comboStartPos.getSelectionIndex() == 0)
                            comboStartPos.setText(currEnv.Lang.GetText("Use saved starting point from status information"));
                        // The same event is forwarded to the restart file section, when it exists
                        // and has content, so both sections show the same state.
                        BOSExpandItem sectionItem = rightSide.getExpandItem(showView, "RESTARTFILESECTION");
                        if (sectionItem != null && sectionItem.getControl() != null)
                            rightSide.sendNotifyToDialog(sectionItem.getControl(), Id);
                        break;

                    case "NO_RESTART_FILE":
                        push = (CLabel) rightSide.getControl(dialog, "SHOWRESTART");
                        if (push.getToolTipText().equals(currEnv.Lang.GetText("No status information available")))
                            return; // Don't execute repetitively

                        push.setToolTipText(currEnv.Lang.GetText("No status information available"));
                        rightSide.setImageToControl(push, "eye_20x20.png", 20, true);
                        push.setEnabled(false);
                        push = (CLabel) rightSide.getControl(dialog, "PUSHDELETE");
                        push.setToolTipText(currEnv.Lang.GetText("No state savings detected"));
                        rightSide.setImageToControl(push, "delete_20x20.png", 20, true);
                        comboStartPos.setItem(0, currEnv.Lang.GetText("Start newly at runtime"));
                        if (comboStartPos.getSelectionIndex() == 0)
                            comboStartPos.setText(currEnv.Lang.GetText("Start newly at runtime"));
                        sectionItem = rightSide.getExpandItem(showView, "RESTARTFILESECTION");
                        if (sectionItem != null && sectionItem.getControl() != null)
                            rightSide.sendNotifyToDialog(sectionItem.getControl(), Id);
                        break;

                    case "LOGDIR":
                        changeWorkingProcessDef("LOG_BIN_BASENAME", LogDir.getText());
                        break;

                    case "LOGMODE":
                        if (CLogMode.getSelectionIndex() == 0) { // MariaDB utility mode ?
                            LogDir.setText("");
                            choosePathPush.setVisible(false);
                            LogDir.setEnabled(false);
                            changeWorkingProcessDef("LOG_BIN_BASENAME", "MARIADBBINLOG");
                        } else if (CLogMode.getSelectionIndex() == 2) { // Derivation mode ?
                            choosePathPush.setVisible(false);
                            LogDir.setEnabled(false);
                            changeWorkingProcessDef("LOG_BIN_BASENAME", null);
                        } else {
                            choosePathPush.setVisible(true);
                            LogDir.setEnabled(true);
                        }
                        break;

                    case "NRTDATASOURCE":
                        // Choosing the last entry changes nothing. The return also skips the
                        // checks and the modify notification at the end, which only run after a
                        // break.
                        if (comboSource.getSelectionIndex() == comboSource.getItemCount() - 1)
                            return;

                        changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
                        String AgentName = dataSources.getAgentOf("MARIADB", comboSource.getText());
                        labelAgent.setText(AgentName);
                        changeWorkingProcessDef("Process_Input_On", AgentName);

                        comboStartPos.select(0); // When changing source, start anew.
                        rightSide.enableControls(dialog, "POS", false);
                        editPOS.setText("");
                        break;

                    case "AGENTPROCESS": {
                        String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
                        String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
                        boolean restartFileIsThere = checkRestartFileNameOfProcessOnAgent(processAgentName, currentProcessName, Workdir);
                        rightSide.sendNotifyToDialog(dialog, restartFileIsThere ? "RESTART_FILE_PRESENT" : "NO_RESTART_FILE");
                        comboStartPos.select(0); // With a new agent, start anew.
                        rightSide.enableControls(dialog, "POS", false);
                        editPOS.setText("");
                        break;
                    }

                    case "POS":
                        String MARIADB_START_POS = editPOS.getText();
                        if (MARIADB_START_POS.isEmpty()) {
                            rightSide.resetControlProblem(dialog, editPOS);
                            changeWorkingProcessDef("MARIADB_START_POS", null);
                        } else {
                            // The position is two numbers split on a literal comma, e.g.
                            // "12,345678". A first part longer than 8 characters or a second
                            // longer than 12 fails. "12," fails too, because split drops the
                            // trailing empty part and leaves one part.
                            String[] parts = MARIADB_START_POS.split(Pattern.quote(","));
                            if (parts == null || parts.length != 2 || parts[0].length() < 1 || parts[1].length() < 1
                                || parts[0].length() > 8 || parts[1].length() > 12)
                                rightSide.setControlProblem(dialog, editPOS,
                                    currEnv.Lang.GetText("The position must have the form xxxxxxxx,yyyyyyyyyyyy."));
                            else {
                                if (parts.length == 2) {
                                    try {
                                        // The parsed values only validate; the text is stored as
                                        // typed. With at most 8 characters, parseInt cannot
                                        // overflow int.
                                        Integer.parseInt(parts[0]); // Check for numeric
                                        Long.parseLong(parts[1]);
                                        rightSide.resetControlProblem(dialog, editPOS);
                                        changeWorkingProcessDef("MARIADB_START_POS", MARIADB_START_POS);
                                    } catch (Exception ex) {
                                        rightSide.setControlProblem(dialog, editPOS,
                                            currEnv.Lang.GetText("The position must have the form xxxxxxxx,yyyyyyyyyyyy."));
                                    }
                                } else {
                                    rightSide.resetControlProblem(dialog, editPOS);
                                    changeWorkingProcessDef("MARIADB_START_POS", MARIADB_START_POS);
                                }
                            }
                        }
                        break;

                    case "STARTPOINT": {
                        // Index 0 covers both "Start newly at runtime" and "Use saved starting
                        // point", so no manual position applies.
                        if (comboStartPos.getSelectionIndex() == 0) { // First entry: no manual position
                            rightSide.enableControls(dialog, "POS", false);
                            editPOS.setText("");
                            break;
                        }
                        String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
                        String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
                        String restartFile = getRestartFileNameForProcessOnAgent(processAgentName, currentProcessName, Workdir);
                        // Without a defined restart file location there is nothing to discard, so
                        // manual entry opens without asking.
                        if (restartFile == null || restartFile.isEmpty()) { // Not defined where there should be a restart file.
                            rightSide.enableControls(dialog, "POS", true);
                            editPOS.setFocus();
                            break;
                        }

                        // Check whether there exists a saved restart file
                        boolean restartFileIsThere = checkRestartFileNameOnAgent(processAgentName, restartFile);
                        // A manual start point while saved state exists means discarding that
                        // state. Cancel reverts to entry 0. After a successful removal the
                        // selection also returns to entry 0 and the user chooses again. If removal
                        // fails, manual entry is enabled anyway.
                        if (restartFileIsThere) {
                            MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
                            messageBox.setText(Dashboard.ProductName);
                            messageBox.setMessage(currEnv.Lang.GetText("RESTART RESET MESSAGE"));
                            int returnCode = messageBox.open();
                            if (returnCode == SWT.CANCEL) {
                                comboStartPos.select(0);
                                return;
                            }
                            if (removeRestartFilesForProcess()) {
                                comboStartPos.select(0);
                                rightSide.sendNotifyToDialog(dialog, "NO_RESTART_FILE");
                                return;
                            }
                        }
                        rightSide.enableControls(dialog, "POS", true);
                        editPOS.setFocus();
                        break;
                    }
                }

                // Empty text means no choice was made; index -1 means the text matches no listed
                // source.
                if (comboSource.getText().isEmpty())
                    rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Please choose a data source."));
                else if (comboSource.getSelectionIndex() == -1)
                    rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));
                else
                    rightSide.resetControlProblem(dialog, comboSource);
                // The directory is required only in the given-directory mode, the only mode that
                // enables the field.
                rightSide.setControlProblem(dialog, LogDir, LogDir.isEnabled() && LogDir.getText().isEmpty(),
                    currEnv.Lang.GetText("Please enter the path name."));

                // Tells the main view that the working definition changed, passing it as event
                // data.
                Event event = new Event();
                event.data = workProcessDef;
                showView.notifyListeners(SWT.Modify, event);
            }
        });

        // This must stay after addModifyListeners, since the notification only takes effect
        // through the listener registered there. It sets the buttons and the wording of
        // start-point entry 0 to match the restart file check made above.
        rightSide.sendNotifyToDialog(dialog, restartFileIsThere ? "RESTART_FILE_PRESENT"
            : "NO_RESTART_FILE");
    }

}
