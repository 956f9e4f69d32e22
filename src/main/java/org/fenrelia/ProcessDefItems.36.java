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

  // required/shared items
  private RightSide rightSide     = Dashboard.getEnvironment().mainRightSide;
  private Composite showView;
  private Environment currEnv     = Dashboard.getEnvironment();
  private String currentProcessName;
  private Properties workProcessDef;

  // This method shows the input section for the BigData CDC function,
  // including the controls for state savings and the start timestamp.
  private void showBigDataNRTInputSection()
  {
    Composite dialog = rightSide.prepareExpandBarDialog(showView, 4);

    // First row - CDC input source
    rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Datasource:"));
    CCombo comboSource = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "NRTDATASOURCE", 200);
    rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"), "eye_20x20.png",
    	16, "VIEWDATASOURCE");
    // Fill the combo box and preselect a data source.
    DataSourceItems dataSources = new DataSourceItems();
    dataSources.fillDataSourceCombo(comboSource, "BIGDATA",
	    getAndMarkParameterAsUsed("Input_Source_Name",""));
    // When no source is stored yet, the preselected combo entry is written back, so the definition
    // matches what is shown.
    if (getAndMarkParameterAsUsed("Input_Source_Name","").isEmpty() == true)
      changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
    rightSide.MakeFiller(dialog);

    // Second row - input agent (derived by the chosen datasource)
    String inputAgentName = dataSources.getAgentOf("BIGDATA", comboSource.getText());
    // The input agent always follows the chosen data source and overwrites any stored
    // Process_Input_On.
    changeWorkingProcessDef("Process_Input_On", inputAgentName);
    rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Source agent:"));
    final CLabel labelAgent = rightSide.MakeLabel(dialog, inputAgentName, SWT.NONE, 0, "BIGDATANRTAGENT", 400);
    rightSide.MakeInfo(dialog,
    		currEnv.Lang.GetText("The input agent depends on the chosen data source."));
    rightSide.MakeFiller(dialog);

    // Is a restart file present for this process on the agent where the process will run?
    boolean restartFileIsThere = false;
    // An empty agent name skips the lookup and leaves restartFileIsThere false.
    String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
    // If there is no agent name, no restart file can be present.
    if (processAgentName.isEmpty() == false)
    {
      String Workdir = getAndMarkParameterAsUsed("State_Save_Directory","");
      restartFileIsThere = checkRestartFileNameOfProcessOnAgent(processAgentName,
	 	  currentProcessName, Workdir);
    }

    // Start at - Drop Down
    rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Beginning of the replication:"));
    final CCombo comboTST = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "STARTPOINT", 500);

    // Entry 0 changes meaning: with a restart file it reuses the saved point, otherwise it starts
    // fresh. Entry 1 is always manual. The STARTPOINT handling depends on this order.
    if (restartFileIsThere == false)
    	comboTST.add(currEnv.Lang.GetText("Start newly at runtime"));
    else
    	comboTST.add(currEnv.Lang.GetText("Use saved starting point from status information"));
    comboTST.add(currEnv.Lang.GetText("Manual specification of start point (Timestamp)"));
    comboTST.select(0);

    // Action when button "Show saved status information" was pressed.
    Listener ShowRestartFileContents = new Listener() {
      @Override
      public void handleEvent(Event event) {

        // The parameters are read again on click, since agent or directory may have changed after
        // the section was built.
        String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
        String Workdir = getAndMarkParameterAsUsed("State_Save_Directory","");
        if (checkRestartFileNameOfProcessOnAgent(processAgentName, currentProcessName, Workdir)
            == false) return;

        // Show contents of restart file.
        showRestartFileContents(processAgentName, currentProcessName, Workdir);
      }
    };
    // Button, which shows contents of status file.
    rightSide.MakePush(dialog, currEnv.Lang.GetText("Show saved status information"), "eye_20x20.png",
	SWT.FLAT, "SHOWRESTART", ShowRestartFileContents);

    // Action when button "Remove any state savings of process" was pressed.
    Listener deleteRestart = new Listener() {
      @Override
      public void handleEvent(Event event) {

        String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
        String Workdir = getAndMarkParameterAsUsed("State_Save_Directory","");
        String restartFile = getRestartFileNameForProcessOnAgent(processAgentName,
     		   currentProcessName, Workdir);
        // Nothing is removed unless the restart file exists on the agent.
        if (checkRestartFileNameOnAgent(processAgentName, restartFile) == false) return;

        // Discard restart file.
        if (removeRestartFilesForProcess() == true)
        // After discarding a restart file, the dialog is updated.
          rightSide.sendNotifyToDialog(dialog, "NO_RESTART_FILE");
      }
    };
    // Discard button, which deletes the status file.
    rightSide.MakePush(dialog, currEnv.Lang.GetText("Remove any state savings of process"), "delete_20x20.png",
      SWT.FLAT, "PUSHDELETE", deleteRestart);

    // Start at Timestamp
    String Input_From_Timestamp = getAndMarkParameterAsUsed("Input_From_Timestamp", "");
    rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Manual specification of timestamp:"), "TST_LABEL");
    final Text editTST = rightSide.MakeEdit(dialog, Input_From_Timestamp, "TST", 235);
    // At most 26 characters can be typed into the timestamp field.
    editTST.setTextLimit(26);
    // Manual mode is preselected only if a timestamp is stored and no restart file exists.
    // Otherwise the timestamp field starts disabled.
    if ((Input_From_Timestamp.isEmpty() == false) &&
        (restartFileIsThere == false)) comboTST.select(1);
    else
    {
      // Do not allow input, if the restart file is present.
      rightSide.enableControls(dialog,"TST",false);
    }
    // Action when button "Define timestamp" was pressed.
    Listener listenerGetTST = new Listener() {
      @Override
      public void handleEvent(Event event) {
        // The time stamp needs a "temporary" container with a valid parent, that allows further work.
        // It is filled with the actual time stamp, if not empty.
        String timeStamp = editTST.getText();
        // The temporary Text is created on the right view because chooseTst needs a control with a
        // live parent. It is disposed once the user has chosen.
        final Text workITST = new Text(currEnv.mainRightSide.rightView,SWT.NONE);
        if ((timeStamp != null) && (timeStamp.isEmpty() == false))
          workITST.setText(timeStamp);

        // Ask the user for a timestamp. Since the <workITST> control has a parent,
        // all the necessary dialogs can be invoked.
        currEnv.mainRightSide.chooseTst(workITST, true);
        // An empty result leaves the field and the stored timestamp unchanged.
        if (workITST.getText().isEmpty() == false)
        {
          // Take the timestamp.
          timeStamp = workITST.getText();
          // Note the timestamp in the register.
          editTST.setText(timeStamp);
          changeWorkingProcessDef("Input_From_Timestamp", timeStamp);
        }
        // Get rid of the time stamp container.
        workITST.dispose();
      }
    };
    rightSide.MakePush(dialog, currEnv.Lang.GetText("Define timestamp"), "calendar_20x20.png",
	SWT.FLAT, "TST_PUSH", listenerGetTST);

    // Create the expand bar item.
    final BOSExpandItem expandItem = rightSide.setExpandItem(dialog,
        currEnv.Lang.GetText("Input") +
        " - " + currEnv.Lang.GetText("BigData CDC function"), "INPUTSECTIONNRTBIGDATA", true);

    // When this section is expanded, the presence of state savings is checked
    // and the dialog is notified accordingly.
    final ExpandListener expandListener = new ExpandListener()
    {
      @Override
      public void itemExpanded(ExpandEvent e)
      {
        // Check, if it was triggered only by this expand item.
        if (expandItem != (BOSExpandItem) e.data) return;

        String RestartProcessName = currentProcessName;
        String State_Save_File_In = getAndMarkParameterAsUsed("State_Save_File_In", "");
            // A value like "ID:ABC" names the process whose state savings are checked;
            // substring(3) drops the three-character prefix and leaves "ABC". Without the prefix,
            // the current process name is used.
            if (State_Save_File_In.startsWith("ID:") == true)
            {
              RestartProcessName = State_Save_File_In.substring(3);
            }
        // Find out, if state savings are present on the agent where the process will run.
        String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
        // Here the work directory comes from the agent, not from State_Save_Directory as in the
        // other checks.
        String Workdir = currEnv.Agent.getAgentWorkDir(processAgentName, true);
        boolean restartFileIsThere = checkRestartFileNameOfProcessOnAgent(processAgentName,
            RestartProcessName, Workdir);
        rightSide.sendNotifyToDialog(dialog, restartFileIsThere?
          "RESTART_FILE_PRESENT":"NO_RESTART_FILE");
      }

      // There is no special action, when the expand bar item was collapsed.
      @Override
      public void itemCollapsed(ExpandEvent e) {}
    };

    // Add the newly created handler.
    expandItem.getParent().addExpandListener(expandListener);

    // Event handler: Steuerelemente wurden modifiziert
    rightSide.addModifyListeners(dialog, new Listener() {
      @Override
      public void handleEvent(Event e) {

        // Which event occurred?
        String Id = rightSide.getEventID(e);
        // Events from controls without an ID are ignored, and the validation below is skipped too.
        if (Id == null) return;
        switch (Id)
        {
          // The selected data source in <comboSource> was changed.
          case "NRTDATASOURCE":
            // Leave, if the user has taken the last entry of the combo.
            if (comboSource.getSelectionIndex() == comboSource.getItemCount()-1) return;
            // Save the properties.
            changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
            String AgentName = dataSources.getAgentOf("BIGDATA", comboSource.getText());
            // Refill the name of the input agent.
            labelAgent.setText(AgentName);
            // Save the properties.
            changeWorkingProcessDef("Process_Input_On", AgentName);
            // Inactivate LSN control.
            rightSide.enableControls(dialog, "LSN", false);
            break;

            // The selected agent for the process was modified.
            case "AGENTPROCESS":

              // Find out, if state savings are present on the agent where the process will run.
              final String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
              final String Workdir = getAndMarkParameterAsUsed("State_Save_Directory","");
              boolean restartFileIsThere = checkRestartFileNameOfProcessOnAgent(processAgentName,
                  currentProcessName, Workdir);
              rightSide.sendNotifyToDialog(dialog, restartFileIsThere?
                  "RESTART_FILE_PRESENT":"NO_RESTART_FILE");
              // Inactivate LSN control.
              rightSide.enableControls(dialog, "LSN", false);
            break;

            // push and sectionItem are declared in this case but also assigned in NO_RESTART_FILE,
            // because all cases share one scope. NO_RESTART_FILE must therefore stay below this
            // case.
            case "RESTART_FILE_PRESENT":
              // A restart file is present. This restart file may be displayed.
              CLabel push = (CLabel) rightSide.getControl(dialog, "SHOWRESTART");
              // Nothing to do, if the controls already show this state.
              if (push.getToolTipText().equals(
                  currEnv.Lang.GetText("Show saved status information")) == true) return;
              // Enable the button, which shows the status information.
              push.setToolTipText(currEnv.Lang.GetText("Show saved status information"));
              rightSide.setImageToControl(push, "eye_20x20.png", 20);
              push.setEnabled(true);
              push = (CLabel) rightSide.getControl(dialog, "PUSHDELETE");
              push.setToolTipText(currEnv.Lang.GetText("Remove any state savings of process"));
              rightSide.setImageToControl(push, "delete_20x20.png", 20);
              // Reset valid choice of start of replication, which can,
              // of course, only be the processing of the restart file.
              comboTST.setItem(0, currEnv.Lang.GetText("Use saved starting point from status information"));
              // Renaming entry 0 does not by itself change the text already shown in the combo, so
              // the text is set again when entry 0 is selected.
              if (comboTST.getSelectionIndex() == 0)
                comboTST.setText(currEnv.Lang.GetText("Use saved starting point from status information"));
              BOSExpandItem sectionItem = rightSide.getExpandItem(showView, "RESTARTFILESECTION");
              if ((sectionItem != null) && (sectionItem.getControl() != null))
                rightSide.sendNotifyToDialog(sectionItem.getControl(),Id);
              break;

            // The selected method for providing the timestamp was modified.
            case "STARTPOINT":
              // Change behaviour accordingly.
              // The user should not be allowed to enter a time stamp,
              // if the first entry (start newly or use the saved status info) is selected.
              if (comboTST.getSelectionIndex() == 0)
              {
                // Disable editControl
                rightSide.enableControls(dialog, "TST", false);
                // Clear date.
                editTST.setText("");
                // Change the button over to an information.
                rightSide.changeControlToInfo(dialog,
                    "TST_PUSH",
                    currEnv.Lang.GetText("Is only used, if no state savings are available"));
                // Continue with the handling of absent state savings below.
              }
              else
              {
                // Check again, whether state savings are present for the process.
                String processAgentNameInner = getAndMarkParameterAsUsed("Process_Staging_On", "");
                String WorkdirInner = getAndMarkParameterAsUsed("State_Save_Directory","");
                String restartFileInner = getRestartFileNameForProcessOnAgent(processAgentNameInner,
                    currentProcessName, WorkdirInner);
                if ((restartFileInner != null) && (restartFileInner.isEmpty() == false))
                {
                  boolean restartFileIsThereInner = checkRestartFileNameOnAgent(processAgentNameInner,
                      restartFileInner);
                  // A restart file is present.
                  if (restartFileIsThereInner== true)
                  {
                    // In this case, ask the user whether the state savings should be reset.
                    MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),
                        SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
                    messageBox.setText(Dashboard.ProductName);
                    messageBox.setMessage(currEnv.Lang.GetText("RESTART RESET MESSAGE."));
                    int makeReset = messageBox.open();
                    // Cancel puts the choice back to entry 0 and leaves the handler without the
                    // trailing validation.
                    if (makeReset == SWT.CANCEL)
                    {
                      // Okay, then we reset the selection.
                      comboTST.select(0);
                      return;
                    }
                    // If the properties could be reset, the restart file has been deleted,
                    // otherwise an error message has appeared.
                    if (removeRestartFilesForProcess() == true)
                    {
                      // Reset the start point selection.
                      comboTST.select(0);
                      // Trigger the processing of the dependent section (restart file).
                      rightSide.sendNotifyToDialog(dialog, "NO_RESTART_FILE");
                      return;
                    }
                  }
                }
                // Index 1 is always the manual timestamp entry; see how comboTST is filled.
                if (comboTST.getSelectionIndex() == 1)
                {
                  // Allow the manual input of the timestamp.
                  rightSide.enableControls(dialog, "TST", true);
                  // Clear date.
                  editTST.setText("");
                  // Change the info over to a button.
                  rightSide.changeControlToPush(dialog,
                      "TST_PUSH", currEnv.Lang.GetText("Define timestamp"), "calendar_20x20.png",
                      listenerGetTST);
                }
                // This break ends only the non-zero selection path.
                break;
              }

            // Also reached by fall-through from STARTPOINT when entry 0 is chosen.
            case "NO_RESTART_FILE":
              // In this branch, there is no restart file for this process.
              // We inform the user about this, by disabling the button "Show restart file" and
              // providing a corresponding tooltip.
              // Get the control for the button.
              push = (CLabel) rightSide.getControl(dialog, "SHOWRESTART");
              // Nothing to do, if the controls already show this state.
              if (push.getToolTipText().equals(
                    currEnv.Lang.GetText("No status information available")) == true) return;
              push.setToolTipText(currEnv.Lang.GetText("No status information available"));
              rightSide.setImageToControl(push, "eye_20x20.png", 20, true);
              push.setEnabled(false);
              // Mark the delete button as unavailable as well.
              push = (CLabel) rightSide.getControl(dialog, "PUSHDELETE");
              push.setToolTipText(currEnv.Lang.GetText("No state savings detected"));
              rightSide.setImageToControl(push, "delete_20x20.png", 20, true);
              // Delete valid choice of start of replication
              // (i.e. the processing of the restart file).
              comboTST.setItem(0, currEnv.Lang.GetText("Start newly at runtime"));
              if (comboTST.getSelectionIndex() == 0)
                comboTST.setText(currEnv.Lang.GetText("Start newly at runtime"));
              sectionItem = rightSide.getExpandItem(showView, "RESTARTFILESECTION");
              if ((sectionItem != null) && (sectionItem.getControl() != null))
                rightSide.sendNotifyToDialog(sectionItem.getControl(), Id);
              break;

            // The contents of the <editTST> control changes.
            case "TST":
              // We check whether the input is a correct timestamp.
              String newTST = editTST.getText();
              // An invalid timestamp is not stored, so the last valid Input_From_Timestamp stays
              // in the definition. The checks below still run.
              if (TimeStamp.testTimestamp(newTST) == false)
              {
                // Note Control as faulty.
                rightSide.setControlProblem(dialog,editTST, currEnv.Lang.GetText("Please choose a valid timestamp."));
                break;
              }
              // Save the newly established timestamp.
              changeWorkingProcessDef("Input_From_Timestamp", newTST);
              // Reset faulty markings.
              rightSide.resetControlProblem(dialog,editTST);
            break;

        }

        // The data source must be set,
        // and must also be present in the dialog combo for selection choice.
        if (comboSource.getText().isEmpty() == true) {
          rightSide.setControlProblem(dialog,comboSource, currEnv.Lang.GetText("Please choose a data source."));
        }
        else if (comboSource.getSelectionIndex() == -1) {
          rightSide.setControlProblem(dialog,comboSource, currEnv.Lang.GetText("Unable to find the data source."));
        }
        else rightSide.resetControlProblem(dialog,comboSource);

        // Send a signal to the dialog, that contents may have changed.
        Event event = new Event();
        // Listeners on showView receive the whole edited definition as the event data.
        event.data = workProcessDef;
        showView.notifyListeners(SWT.Modify,event);
      }
    });

    // At the end, initialize the status controls.
    rightSide.sendNotifyToDialog(dialog,
        restartFileIsThere?"RESTART_FILE_PRESENT":"NO_RESTART_FILE");
  }
}
