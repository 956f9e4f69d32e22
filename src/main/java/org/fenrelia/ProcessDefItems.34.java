package org.fenrelia;

import java.util.Properties;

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
  private RightSide    rightSide = Dashboard.getEnvironment().mainRightSide;   // adresses the right side of the glassdeck 
  private Composite showView;

  private Environment currEnv=Dashboard.getEnvironment();   // the environment holds all references to process relevant structures and functions

  private Properties workProcessDef;
  private String currentProcessName;

  private void showOracleNRTInputSection() {
    final Composite dialog = rightSide.prepareExpandBarDialog(showView, 4);

    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource:"));
    final CCombo comboSource = rightSide.MakeCombo(dialog, null, 8, 0, "NRTDATASOURCE", 200);
    rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"), "eye_20x20.png", 16, "VIEWDATASOURCE");

    // fill combo with data sources of type Oracle and try to preselect the current source
    DataSourceItems dataSources=new DataSourceItems();
    dataSources.fillDataSourceCombo(comboSource,"ORACLE",getAndMarkParameterAsUsed("Input_Source_Name",""));
    // If no source was stored, the preselected combo text becomes the input source, so the
    // definition is never left without one.
    if (getAndMarkParameterAsUsed("Input_Source_Name","").isEmpty()) {
      changeWorkingProcessDef("Input_Source_Name",comboSource.getText());
    }
    rightSide.MakeFiller(dialog);

    // The input agent follows from the chosen data source and is written back as Process_Input_On.
    String inputAgentName=dataSources.getAgentOf("ORACLE",comboSource.getText());
    changeWorkingProcessDef("Process_Input_On",inputAgentName);
    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
    final CLabel labelAgent=rightSide.MakeLabel(dialog, inputAgentName, 0, 0, "ORANRTAGENT", 400);
    rightSide.MakeInfo(dialog,currEnv.Lang.GetText("The input agent depends on the chosen data source."));

    rightSide.MakeFiller(dialog);

    // is there a restart file on the location
    boolean restartFileIsThere=false;
    String processAgentName=getAndMarkParameterAsUsed("Process_Staging_On","");
    // The restart file is only looked for when a staging agent is set. Otherwise the combo offers
    // "start newly".
    if (!processAgentName.isEmpty()) {
      String Workdir=getAndMarkParameterAsUsed("State_Save_Directory","");
      restartFileIsThere=checkRestartFileNameOfProcessOnAgent(processAgentName,currentProcessName,Workdir);
    }
    // the label in front of the combo for starting point in the source data
    rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Beginning of the replication (SCN):"));
    // the combo to decide between: restart at a saved position, set an explicit SCN or start on the current SCN at start time
    final CCombo comboSCN=rightSide.MakeCombo(dialog,null, 8, 0,"STARTPOINT", 250);
    // if restart file is there ...
    if (restartFileIsThere==false) {
      // ... show the entry without state savings
      comboSCN.add(currEnv.Lang.GetText("Start newly at runtime"));
    } else {
      // else show the restart entry
      comboSCN.add(currEnv.Lang.GetText("Use saved starting point from status information"));
    }
    // always offer the manual specification of the starting point
    comboSCN.add(currEnv.Lang.GetText("Manual specification of start point"));
    // select the first entry
    comboSCN.select(0);
  
    Listener ShowRestartFileContents=new Listener() {
      @Override
      public void handleEvent(Event event) {
        String processAgentName=getAndMarkParameterAsUsed("Process_Staging_On","");
        String Workdir=getAndMarkParameterAsUsed("State_Save_Directory","");
        // do only display a file which exists
        if (!checkRestartFileNameOfProcessOnAgent(processAgentName,currentProcessName,Workdir)) return;
        showRestartFileContents(processAgentName,currentProcessName,Workdir);
      }
    };
    rightSide.MakePush(dialog,currEnv.Lang.GetText("Show saved status information"),"eye_20x20.png",8388608,"SHOWRESTART",ShowRestartFileContents);
    // remove any saved status information from work area
    Listener deleteRestart=new Listener() {
      @Override
      public void handleEvent(Event event) {
        String processAgentName=getAndMarkParameterAsUsed("Process_Staging_On","");
        String Workdir=getAndMarkParameterAsUsed("State_Save_Directory","");
        // do only delete a file which exists
        String restartFile=getRestartFileNameForProcessOnAgent(processAgentName,currentProcessName,Workdir);
        // Nothing is deleted unless the computed restart file exists on the staging agent.
        if (!checkRestartFileNameOnAgent(processAgentName,restartFile)) return;
        // show warning and ask for confirmation and deletion of files
        if (removeRestartFilesForProcess()) {
          // if deletion was done => adjust the SCN value field and send data to section
          rightSide.setContentForControl(dialog,"SCN","");
          // The notify switches the buttons and combo entry 0 into the no-restart state.
          rightSide.sendNotifyToDialog(dialog,"NO_RESTART_FILE");
        }
      }
    };
    rightSide.MakePush(dialog,currEnv.Lang.GetText("Remove any state savings of process"),"delete_20x20.png",8388608,"PUSHDELETE",deleteRestart);
    // Specification of the SCN manually
    rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Manual specification of SCN:"),"SCN_LABEL");
    String ORACLE_Start_SCN=getAndMarkParameterAsUsed("ORACLE_Start_SCN","");
    final Text editSCN = rightSide.MakeEdit(dialog, ORACLE_Start_SCN,"SCN", 235);
    rightSide.addHexaDecimalVerifyListener(editSCN);
    // Twelve is also the length the padding produces and the minimum the SCN check demands, so a
    // valid SCN has exactly 12 hex digits.
    editSCN.setTextLimit(12);
    // Button to retrieve the current SCN from the database
    Listener getSCN=new Listener() {
      @Override
      public void handleEvent(Event event) {
        String connectionString=dataSources.getConnectionStringOf("ORACLE",comboSource.getText());
        String inputAgentName=dataSources.getAgentOf("ORACLE",comboSource.getText());
    
        // Oracle formats the current SCN as hexadecimal text of up to 12 digits. The request is
        // run on the input agent of the chosen data source.
        BOSTableData TableData=currEnv.Agent.sendOracleSQL(connectionString,"select to_char(current_scn,'XXXXXXXXXXXX') from v$database",1,inputAgentName);
  
        // With no result, no rows or no columns, the edit field keeps its current text.
        if ((TableData!=null) && (TableData.RowCount)>0 && (TableData.ColumnCount>0)) {
          // Left-pad with eleven zeros and keep the last 12 characters, so the value always has
          // exactly 12 hex digits, e.g. "ABC" becomes "00000000000ABC" and then "000000000ABC". A
          // longer cell keeps only its last 12 characters.
          String SCN="00000000000"+TableData.Cells[1][0];
          SCN=SCN.substring(SCN.length()-12);
          editSCN.setText(SCN);
        }
      }
    };        
    // a manual SCN is only relevant, if no state savings are available
    if ((restartFileIsThere==true)||(ORACLE_Start_SCN.isEmpty())) {
      // in this case: disable the SCN field
      rightSide.enableControls(dialog,"SCN",false);
      // The info carries the id PUSHSCN so that changeControlToPush and changeControlToInfo can
      // replace it later.
      rightSide.MakeInfo(dialog,currEnv.Lang.GetText("Is only used, if no state savings are available"),"PUSHSCN");
      comboSCN.select(0);
    } else {
      // only provide a retrieve button, if there is a manually set SCN
      if (!ORACLE_Start_SCN.isEmpty()) {
        rightSide.MakePush(dialog,currEnv.Lang.GetText("Retrieve current SCN from Oracle database"),"keyfield_16x16.png",8388608,"PUSHSCN",getSCN);
        // Entry 1 is always the manual entry, because exactly one entry is added before it.
        comboSCN.select(1);
      } 
    }

    rightSide.MakeFiller(dialog);

    // add the section with input parameter from oracle active logs
    final BOSExpandItem expandItem = rightSide.setExpandItem(dialog, 
      currEnv.Lang.GetText("Input")+" - "+currEnv.Lang.GetText("Oracle active logs"), 
      "INPUTSECTIONNRTORACLE", true);

    // this listener is called, if a section is expanded
    expandItem.getParent().addExpandListener(new ExpandListener() {
      @Override
      public void itemCollapsed(ExpandEvent e) { }
      @Override
      public void itemExpanded(ExpandEvent  e) {
        // if another section was expanded => ignore
        if (expandItem!=(BOSExpandItem)e.data) return;

        String RestartProcessName=currentProcessName;
        String State_Save_File_In=getAndMarkParameterAsUsed("State_Save_File_In","");
        // A value such as "ID:ABC" makes the check use the process name "ABC" instead of the
        // current one.
        if (State_Save_File_In.startsWith("ID:")) {
          RestartProcessName=State_Save_File_In.substring(3);
        }
        String processAgentName=getAndMarkParameterAsUsed("Process_Staging_On","");
        // Here the directory is the agent's work directory, not the State_Save_Directory parameter
        // used by the other checks.
        String Workdir=currEnv.Agent.getAgentWorkDir(processAgentName,true);

        // is there a restart file for this process on target system found => send a notify event to this section
        boolean restartFileIsThere=checkRestartFileNameOfProcessOnAgent(processAgentName,RestartProcessName,Workdir);
        rightSide.sendNotifyToDialog(dialog,(restartFileIsThere ? "RESTART_FILE_PRESENT":"NO_RESTART_FILE"));
      }
    });

    // if a field is changed
    rightSide.addModifyListeners(dialog, new Listener() {
      @Override
      public void handleEvent(Event e) {
        String Id=rightSide.getEventID(e);
        // Events from controls without an id are ignored.
        if (Id==null) return;

        switch (Id) {
        case "NRTDATASOURCE":
          // new data source name in source name combo selected
          if (comboSource.getSelectionIndex()==comboSource.getItemCount()-1) return;
        
          // mark that there has been an input specification => a new input source isset and 
          // it depends on it, whether a restart makes sense or the SCN from data source must be used 
          changeWorkingProcessDef("Input_Source_Name",comboSource.getText());

          // set new agent name
          // set the name of the agent, which runs this agent => it depends on the chosen source
          String AgentName=dataSources.getAgentOf("ORACLE",comboSource.getText());
          labelAgent.setText(AgentName);
          changeWorkingProcessDef("Process_Input_On",AgentName);

          // reset the starting point to starting newly and disable the manual SCN
          comboSCN.select(0);
          rightSide.enableControls(dialog,"SCN",false);
          // solution for problems with SCN in edit field => clear these values
          editSCN.setText("");
          break;

        case "STARTPOINT":
          // Selection point for starting the replication in Oracle log changes between:
          // 1. Replication starting newly at runtime (the SCN from the moment of source start time)
          // 2. Start up at a saved state savings point
          // 3. Manually specified SCN

          if (comboSCN.getSelectionIndex()==0) {
            rightSide.enableControls(dialog,"SCN",false);
            // solution for problems with SCN in edit field -> clear these values
            editSCN.setText("");
            // solution for problem of SCN value retrieval if there are no state savings -> inhibit this, if state savings are there
            rightSide.changeControlToInfo(dialog,"PUSHSCN",currEnv.Lang.GetText("Is only used, if no state savings are available"));
            break;
          } else {
            // there are two possibilities to select this entry from source name combo ...
            String processAgentName=getAndMarkParameterAsUsed("Process_Staging_On","");
            String Workdir=getAndMarkParameterAsUsed("State_Save_Directory","");

            String restartFile=getRestartFileNameForProcessOnAgent(processAgentName,currentProcessName,Workdir);
            // 1. already stored restart file => restart replication on last saved position 
            if ((restartFile!=null)&&(!restartFile.isEmpty())) {
              // do only delete a file which exists
              boolean restartFileIsThere=checkRestartFileNameOnAgent(processAgentName,restartFile);
              // the restart file exists => ask before removing it
              if (restartFileIsThere==true) {
                // make a warning message appear
                MessageBox messageBox=new MessageBox(Dashboard.getActiveShell(), 296); 
                messageBox.setText(Dashboard.ProductName);
                messageBox.setMessage(currEnv.Lang.GetText("RESTART RESET MESSAGE"));
                // Answer 256 reverts the combo to entry 0 and leaves the restart file untouched.
                if (messageBox.open()==256) {
                  // undo the selection => this means select the previous selection
                  comboSCN.select(0);
                  return;
                }
                // remove any saved status information from work area
                if (removeRestartFilesForProcess()==true) {
                  // this means there is no saved state file when finished
                  // implies: undo selection
                  comboSCN.select(0);
                  rightSide.sendNotifyToDialog(dialog,"NO_RESTART_FILE");
                  return;
                }
              }
            }
            // 2. not yet a restart at all => manually set specification of SCN
            // ...  or restart file could not be removed => select next state 
            rightSide.enableControls(dialog,"SCN",true);
            editSCN.setFocus();
            // The info placeholder becomes the retrieve button only while the manual entry is
            // selected.
            rightSide.changeControlToPush(dialog,"PUSHSCN",currEnv.Lang.GetText("Retrieve current SCN from Oracle database"),"keyfield_16x16.png",getSCN);
            break;
          }
          // replication point in time changes
        case "SCN":
          String ORACLE_Start_SCN=editSCN.getText();
          // A shorter SCN is flagged only while the field is enabled and non-empty. A flagged
          // value is not written to the process definition.
          if ((editSCN.isEnabled())&&(!ORACLE_Start_SCN.isEmpty())&&(ORACLE_Start_SCN.length()<12)) {
            rightSide.setControlProblem(dialog, editSCN, currEnv.Lang.GetText("The minimum size of an SCN is 12 hexadecimal digits."));
          } else { 
            rightSide.resetControlProblem(dialog, editSCN);
            // change parameter
            changeWorkingProcessDef("ORACLE_Start_SCN", (ORACLE_Start_SCN.isEmpty()) ? null:ORACLE_Start_SCN);
          }
          break;

        case "AGENTPROCESS":
          // reset the selection of the source data start point to starting newly
          // new agent for state savings selected
          String processAgentName=getAndMarkParameterAsUsed("Process_Staging_On","");
          String Workdir=getAndMarkParameterAsUsed("State_Save_Directory","");

          boolean restartFileIsThere=checkRestartFileNameOfProcessOnAgent(processAgentName,currentProcessName,Workdir);
          // is there a restart file for this process on target system found => send a notify event to this section
          rightSide.sendNotifyToDialog(dialog,(restartFileIsThere ? "RESTART_FILE_PRESENT":"NO_RESTART_FILE"));
          // reset starting point => to starting newly with current SCN
          comboSCN.select(0);
          rightSide.enableControls(dialog,"SCN",false);
          // solution for problems with SCN in edit field -> clear these values
          editSCN.setText("");
          break; 
        case "RESTART_FILE_PRESENT":
          // if there is a restart file found
          // enable push button for show content
          CLabel push=(CLabel)rightSide.getControl(dialog,"SHOWRESTART");
          // Return early when the button already carries this text, so repeated notifies do
          // nothing. This return also skips the data source check and the change notify at the end
          // of the listener.
          if (push.getToolTipText().equals(currEnv.Lang.GetText("Show saved status information"))) return;
          rightSide.setImageToControl(push,"eye_20x20.png",20);
          push.setEnabled(true);

          // enable push button for removing state save file on target system
          push=(CLabel)rightSide.getControl(dialog,"PUSHDELETE");
          push.setToolTipText(currEnv.Lang.GetText("Remove any state savings of process"));
          rightSide.setImageToControl(push,"delete_20x20.png",20);
          // modify the text on entry in Combo to restart
          comboSCN.setItem(0, currEnv.Lang.GetText("Use saved starting point from status information"));
          // setItem alone does not refresh the text shown for the selected entry, so it is set
          // again when entry 0 is selected.
          if (comboSCN.getSelectionIndex()==0) comboSCN.setText(currEnv.Lang.GetText("Use saved starting point from status information"));
          BOSExpandItem sectionItem=rightSide.getExpandItem(showView,"RESTARTFILESECTION");
          if ((sectionItem!=null) && (sectionItem.getControl()!=null)) {
            // The restart file section, when present with a control, is forwarded the same notify
            // id.
            rightSide.sendNotifyToDialog(sectionItem.getControl(), Id);
          }
          break;
        // if there is no restart file found
        case "NO_RESTART_FILE":
          // disable push button for show content
          push=(CLabel)rightSide.getControl(dialog,"SHOWRESTART");
          // Same guard for the no-restart state. It returns before the data source check and the
          // final notify.
          if (push.getToolTipText().equals(currEnv.Lang.GetText("No status information available"))) return;
          push.setToolTipText(currEnv.Lang.GetText("No status information available"));
          rightSide.setImageToControl(push,"eye_20x20.png",20,true);
          push.setEnabled(false);
          // disable push button for removing state save file
          push=(CLabel)rightSide.getControl(dialog,"PUSHDELETE");
          push.setToolTipText(currEnv.Lang.GetText("No state savings detected"));
          rightSide.setImageToControl(push,"delete_20x20.png",20,true);
          // modify the text on entry in Combo to restart
          comboSCN.setItem(0,currEnv.Lang.GetText("Start newly at runtime"));
          if (comboSCN.getSelectionIndex()==0) comboSCN.setText(currEnv.Lang.GetText("Start newly at runtime"));
          // send notify to section
          sectionItem=rightSide.getExpandItem(showView,"RESTARTFILESECTION");
          if ((sectionItem!=null) && (sectionItem.getControl()!=null)) {
            rightSide.sendNotifyToDialog(sectionItem.getControl(), Id);
          }
          break;
        }
        // is the source name input field empty
        if (comboSource.getText().isEmpty()) {
          // set a problem on this field
          rightSide.setControlProblem(dialog,comboSource,currEnv.Lang.GetText("Please choose a data source."));
        } else {
          // test if there is such a name in the combo
          if (comboSource.getSelectionIndex()==-1) {
            // the name is not in the list of data sources
            rightSide.setControlProblem(dialog,comboSource,currEnv.Lang.GetText("Unable to find the data source."));
          } else {
            // otherwise set it to the referenced definition of the data source to the input agent
            rightSide.resetControlProblem(dialog, comboSource);
          }
        }
        // send notification to main section change
        Event event=new Event();
        event.data=workProcessDef;
        // Every handled change reports the working definition to the main view as event type 24.
        showView.notifyListeners(24,event);
      }
    });

    // activate initial action
    // send notify to state savings
    rightSide.sendNotifyToDialog(dialog,(restartFileIsThere ? "RESTART_FILE_PRESENT":"NO_RESTART_FILE"));
  }

}
