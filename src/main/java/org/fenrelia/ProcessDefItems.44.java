package org.fenrelia;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

/**
 * Builds parts of the process-definition input section: the DB2 bulk input section and the
 * snapshot fields. Each edit is written into workProcessDef, and showView then receives an
 * SWT.Modify event whose data is that definition.
 */
public class ProcessDefItems {
    private Properties workProcessDef;
    private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
    private Composite showView;
    private AgentItems agentItem = new AgentItems();

    private Environment currEnv = Dashboard.getEnvironment();

    /**
     * Adds the snapshot controls to dialog, or to a 3-column group inside it. The automatic mode
     * (directory plus counter) and the manual mode (input and output file names) are never visible
     * together.
     */
    private void showBatchCompareFields(Composite dialog) {
        // if the dialog has more than 3 columns,
        // the snapshot fields are shown in a separate group with 3 columns
        GridLayout layout = (GridLayout)dialog.getLayout();
        Composite container;
        if (layout != null && layout.numColumns > 3) {
        	container = rightSide.MakeGroup(dialog, 0, new GridLayout(3, false), SWT.NONE);
        	container.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true,
                                                  false, layout.numColumns, 1));
        } else {
        	container = dialog;
        }
        // check box
        rightSide.MakeLabel(container, currEnv.Lang.GetText("Automatic snapshot file management"), "AUTOSNAP_LABEL");
        rightSide.MakeCheck(container, null, false, "AUTOSNAP");
        rightSide.MakeFiller(container, "AUTOSNAP_FILLER");

        // snapshot directory
        rightSide.MakeLabel(container, "     " + currEnv.Lang.GetText("Snapshot file directory:"), "SNAPDIR_LABEL");
        Text editDir = rightSide.MakeEdit(container, "", "SNAPDIR");

        Listener getSnapDir = new Listener() {   public void handleEvent(Event event)    {
            Control control = (Control)event.widget;
            if (! control.isDisposed()) {
                String AgentName = getAndMarkParameterAsUsed("Process_Input_On", "");
                String Platform = agentItem.getPlatformOfAgent(AgentName);
                // No directory chooser exists for z platforms, which is why SNAPDIR_BUTTON becomes
                // a filler there.
                if (! Platform.startsWith("z")) {
                    // non-z platforms
                    rightSide.chooseAgentFile(AgentName, editDir, "D");
                }
            }
        }};
        Control chooseDirPush = rightSide.MakePush(container, currEnv.Lang.GetText("Select a directory from file system"),
                        "folder_20x20.png", 8388608, getSnapDir, editDir, "SNAPDIR_BUTTON");
        // counter
        rightSide.MakeLabel(container, "     " + currEnv.Lang.GetText("Snapshot files to be kept:"), "AUTOSNAP_COUNTER_LABEL");
        Text editCounter = rightSide.MakeEdit(container, "", 0, "AUTOSNAP_COUNTER", 50);
        rightSide.addNumericVerifyListener(editCounter);
        rightSide.MakeFiller(container, "AUTOSNAP_COUNTER_FILLER");

        // input snapshot file
        rightSide.MakeLabel(container, "     " + currEnv.Lang.GetText("Input snapshot file name:"), "INSNAP_LABEL");
        Text editIn = rightSide.MakeEdit(container, "", "INSNAP");
        Listener getFileIn = new Listener() {   public void handleEvent(Event event)    {
            Control control = (Control)event.widget;
            if (! control.isDisposed()) {
                String AgentName = getAndMarkParameterAsUsed("Process_Input_On", "");
                String Platform = agentItem.getPlatformOfAgent(AgentName);
                // A platform starting with "z" other than z/OS or z/VSE gets no chooser at all.
                if (! Platform.startsWith("z")) {
                    // non-z platforms
                    rightSide.chooseAgentFile(AgentName, editIn, "F");
                } else if (Platform.startsWith("z/OS")) {
                    rightSide.chooseZOSDataset(AgentName, editIn, false);
                } else if (Platform.startsWith("z/VSE")) {
                    rightSide.chooseVSEFile(AgentName, editIn, false);
                }
            }
        }};
        Control chooseFilePush1 = rightSide.MakePush(container, currEnv.Lang.GetText("Select a file from file system"),
                        "file_20x20.png", 8388608, getFileIn, editIn, "INSNAP_BUTTON");
        // output snapshot file
        rightSide.MakeLabel(container, "     " + currEnv.Lang.GetText("Output snapshot file name:"), "OUTSNAP_LABEL");
        Text editOut = rightSide.MakeEdit(container, "", "OUTSNAP");
        Listener getFileOut = new Listener() {   public void handleEvent(Event event)    {
            Control control = (Control)event.widget;
            if (! control.isDisposed()) {
                String AgentName = getAndMarkParameterAsUsed("Process_Input_On", "");
                String Platform = agentItem.getPlatformOfAgent(AgentName);
                if (! Platform.startsWith("z")) {
                    // non-z platforms
                    rightSide.chooseAgentFile(AgentName, editOut, "F");
                } else if (Platform.startsWith("z/OS")) {
                    rightSide.chooseZOSDataset(AgentName, editOut, true);
                } else if (Platform.startsWith("z/VSE")) {
                    rightSide.chooseVSEFile(AgentName, editOut, true);
                }
            }
        }};
        Control chooseFilePush2 = rightSide.MakePush(container, currEnv.Lang.GetText("Select a file from file system"),
                        "file_20x20.png", 8388608, getFileOut, editOut, "OUTSNAP_BUTTON");

        // get initial snapshot file settings
        String FileNameIn  = getAndMarkParameterAsUsed("Input_Snapshot", "");
        String FileNameOut = getAndMarkParameterAsUsed("Output_Snapshot", "");
        String AutoSnapCounter = getAndMarkParameterAsUsed("Auto_Snapshot", "0");
        // Auto_Snapshot holds the number of snapshots to keep, and "0" (also the default here)
        // means automatic management is off.
        Boolean fAutoSnap = !AutoSnapCounter.equals("0");

        String InputAgentName = getAndMarkParameterAsUsed("Process_Input_On", "");
        String Platform = agentItem.getPlatformOfAgent(InputAgentName);
        if (fAutoSnap && Platform.startsWith("z/OS") && FileNameIn.contains("<workdir>")
            && !testAutoSnapshotOnWorkDir())
        {
            // Process Definition contains <workdir>, but the work directory of the z/OS agent
            // is no Unix file system directory and cannot hold snapshot files
            fAutoSnap = false;
            FileNameOut = "";
            FileNameIn = "";
            changeWorkingProcessDef("Auto_Snapshot", "N");
            changeWorkingProcessDef("Input_Snapshot", FileNameIn);
            changeWorkingProcessDef("Output_Snapshot", FileNameOut);
        }

        // set the initial state of the dialog
        rightSide.enableControl(container, "AUTOSNAP", !Platform.startsWith("z/VSE"));
        rightSide.setControlChecked(container, "AUTOSNAP", fAutoSnap);
        if (Platform.startsWith("z")) {   // only for z/OS and z/VSE
            rightSide.changeControlToFiller(container, "SNAPDIR_BUTTON");
        }
        rightSide.hideControls(container, "SNAPDIR", ! fAutoSnap);
        rightSide.hideControls(container, "AUTOSNAP_COUNTER", ! fAutoSnap);
        rightSide.hideControls(container, "INSNAP", fAutoSnap);
        rightSide.hideControls(container, "OUTSNAP", fAutoSnap);
        // In automatic mode the directory is kept in Input_Snapshot (see the SNAPDIR branch
        // below), so SNAPDIR is loaded from the input file name.
        rightSide.setContentForControl(container, "SNAPDIR", FileNameIn);
        rightSide.setContentForControl(container, "AUTOSNAP_COUNTER", AutoSnapCounter);
        rightSide.setContentForControl(container, "INSNAP", FileNameIn);
        rightSide.setContentForControl(container, "OUTSNAP", FileNameOut);

        // react on changes of the dialog
        rightSide.addModifyListeners(container, new Listener() {
            public void handleEvent(Event e)    {
                String Id = rightSide.getEventID(e);
                if (Id == null) {
                    return;
                }
                if (Id.equals("AUTOSNAP")) {   // the check box has been selected or deselected
                    // Shadows the outer fAutoSnap, so the current check box state is used rather
                    // than the state when the dialog was built.
                    Boolean fAutoSnap = rightSide.isControlChecked(container, "AUTOSNAP");
                    boolean fAutoSnapshotOnWorkDir = testAutoSnapshotOnWorkDir();
                    // The counter is set to "1" before Auto_Snapshot is written below, so enabling
                    // always stores a value inside the valid range 1..9999999.
                    if (fAutoSnap && fAutoSnapshotOnWorkDir) {
                        editDir.setText("<workdir>");
                        editCounter.setText("1");
                    } else if (fAutoSnap) {
                        editDir.setText("");
                        editCounter.setText("1");
                    } else if (fAutoSnapshotOnWorkDir) {
                        String InputAgentName = getAndMarkParameterAsUsed("Process_Input_On", "");
                        String Platform = agentItem.getPlatformOfAgent(InputAgentName);
                        // Manual mode on a work-directory-capable agent gets default names. A
                        // platform containing "WIN" uses '\', others use '/', e.g.
                        // "<workdir>/<processname>.snapshot.file.in".
                        editIn.setText(String.format("<workdir>%c<processname>.snapshot.file.in",
                                               Platform.contains("WIN") ? '\\' : '/'));
                        editOut.setText(String.format("<workdir>%c<processname>.snapshot.file.out",
                                               Platform.contains("WIN") ? '\\' : '/'));
                    } else {
                        editIn.setText("");
                        editOut.setText("");
                    }
                    rightSide.hideControls(container, "SNAPDIR", ! fAutoSnap);
                    rightSide.hideControls(container, "AUTOSNAP_COUNTER", ! fAutoSnap);
                    rightSide.hideControls(container, "INSNAP", fAutoSnap);
                    rightSide.hideControls(container, "OUTSNAP", fAutoSnap);
                    // if automatic snapshot file management is enabled, the number of snapshots to be kept must be set
                    changeWorkingProcessDef("Auto_Snapshot", (fAutoSnap) ? editCounter.getText() : null);
                } else if (Id.equals("AUTOSNAP_COUNTER")) {   // the number of snapshots to be kept changed
                    changeWorkingProcessDef("Auto_Snapshot", editCounter.getText());
                } else if (Id.equals("Process_Input_On")) {  // input agent changed
                    String InputAgentName = getAndMarkParameterAsUsed("Process_Input_On", "");
                    String Platform = agentItem.getPlatformOfAgent(InputAgentName);
                    if (Platform.startsWith("z")) {   // only for z/OS and z/VSE
                        rightSide.changeControlToFiller(container, "SNAPDIR_BUTTON");
                    } else {
                        rightSide.changeControlToPush(container, "SNAPDIR_BUTTON",
                                currEnv.Lang.GetText("Select a directory from file system"),
                                "folder_20x20.png", getSnapDir);
                    }
                    boolean fAutoSnapOK = ! Platform.startsWith("z/VSE");
                    Boolean fAutoSnap = rightSide.isControlChecked(container, "AUTOSNAP") && fAutoSnapOK;
                    rightSide.setControlChecked(container, "AUTOSNAP", fAutoSnap);
                    rightSide.enableControl(container, "AUTOSNAP", fAutoSnapOK);
                    // Returns early, so a change of input agent neither runs the validity checks
                    // nor notifies showView.
                    return;
                } else if (Id.equals("SNAPDIR")) {  // the snapshot directory changed
                    // In automatic mode both snapshot parameters hold the same directory.
                    changeWorkingProcessDef("Input_Snapshot", editDir.getText());
                    changeWorkingProcessDef("Output_Snapshot", editDir.getText());
                } else if (Id.equals("INSNAP")) {  // the input snapshot file changed
                    changeWorkingProcessDef("Input_Snapshot", editIn.getText());
                } else if (Id.equals("OUTSNAP")) {  // the output snapshot file changed
                    changeWorkingProcessDef("Output_Snapshot", editOut.getText());
                }
                // check validity
                Boolean fAutoSnap = ! getAndMarkParameterAsUsed("Auto_Snapshot", "0").equals("0");
                // check "SNAPDIR"
                if (fAutoSnap) {
                    String SnapDir = editDir.getText();
                    if (SnapDir.isEmpty()) {
                        rightSide.setControlProblem(container, editDir,
                                currEnv.Lang.GetText("Please choose a valid directory."), chooseDirPush);
                    } else {
                        String InputAgentName = getAndMarkParameterAsUsed("Process_Input_On", "");
                        String Platform = agentItem.getPlatformOfAgent(InputAgentName);
                        // On z/OS, "<workdir>" is accepted only when the agent's work directory is
                        // a Unix path. Otherwise the directory must start with "/", which a
                        // "<workdir>" value does not, so it is flagged.
                        if (Platform.startsWith("z/OS") && SnapDir.contains("<workdir>")
                                && testAutoSnapshotOnWorkDir())
                        {   // running on z/OS with HFS directory
                            rightSide.resetControlProblem(container, editDir);
                        } else if (Platform.startsWith("z/OS") && ! SnapDir.startsWith("/")) {
                            rightSide.setControlProblem(container, editDir,
                                    currEnv.Lang.GetText("Please choose a Unix file system directory for z/OS."));
                        } else {
                            rightSide.resetControlProblem(container, editDir);
                        }
                    }
                    // Auto Snapshot
                    int Counter = AgentCommunication.parseInt(editCounter.getText());
                    rightSide.setControlProblem(dialog, editCounter, Counter < 1 || Counter > 9999999,
                        currEnv.Lang.GetText("Please enter a number between %d and %d.", 1, 9999999));
                } else {
                    rightSide.resetControlProblem(container, editDir);
                    rightSide.resetControlProblem(dialog, editCounter);
                }
                // check "INSNAP" and "OUTSNAP"
                rightSide.setControlProblem(container, editIn,
                        ! fAutoSnap && editIn.getText().isEmpty() && editOut.getText().isEmpty(),
                        currEnv.Lang.GetText("Please choose a valid file."), chooseFilePush1);
                rightSide.setControlProblem(container, editOut,
                        ! fAutoSnap && editIn.getText().isEmpty() && editOut.getText().isEmpty(),
                        currEnv.Lang.GetText("Please choose a valid file."), chooseFilePush2);

                // send status event
                Event event = new Event();   event.data = workProcessDef;
                showView.notifyListeners(SWT.Modify, event);
            }
        });
        // send initial status event
        editOut.notifyListeners(SWT.Modify, new Event());
    }

    /**
     * Returns false for z/VSE, and for z/OS when the agent's work directory does not start with
     * "/". Returns true for every other platform.
     */
    private boolean testAutoSnapshotOnWorkDir() {
        // find out whether the selected agent is able to use the work directory for snapshot files
        String InputAgentName = getAndMarkParameterAsUsed("Process_Input_On", "");
        String Platform = agentItem.getPlatformOfAgent(InputAgentName);
        if (Platform.startsWith("z/VSE")) {
            return false;
        } else if (Platform.startsWith("z/OS")) {
            String Workdir = currEnv.Agent.getAgentWorkDir(InputAgentName, true);
            if (! Workdir.startsWith("/")) {
                return false;
            }
        }
        return true;
    }

	/**
	 * Builds the expandable input section for DB2 tables read with direct access. The input agent
	 * and database name are taken from the chosen DB2 data source.
	 */
	private void showDB2BulkSection() {
        Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

        // current data source DB2
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource:"));
        CCombo comboSource = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0,
                                                 "BULKINPUTDATASOURCE", 200);
        rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"), "eye_20x20.png",
                           16, "VIEWDATASOURCE");
        DataSourceItems dataSources = new DataSourceItems();
        dataSources.fillDataSourceCombo(comboSource, "DB2", getAndMarkParameterAsUsed("Input_Source_Name", ""));
        // With no stored data source, whatever the combo shows after filling becomes the default.
        if (getAndMarkParameterAsUsed("Input_Source_Name", "").isEmpty()) {
            changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
        }
        
        // Source agent
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
        String AgentName = dataSources.getAgentOf("DB2", comboSource.getText());
        CLabel labelAgent = rightSide.MakeLabel(dialog, AgentName, SWT.NONE, 0, "AGENTINPUTACCESS", 500);
        rightSide.MakeInfo(dialog, currEnv.Lang.GetText("The input agent depends on the chosen data source."));
        // The input agent always follows the data source and overwrites any stored
        // Process_Input_On.
        changeWorkingProcessDef("Process_Input_On", AgentName);

        // DB2 database name
        String connectionString = dataSources.getConnectionStringOf("DB2", comboSource.getText());
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Database name:"));
        CLabel SubSys = rightSide.MakeLabel(dialog, "", SWT.NONE, 0, "DBNAMELABEL", 500);
        // SUBSYS is tried first; DATABASE is used only when SUBSYS yields an empty string.
        String szSubsys = AgentCommunication.getValueParm(connectionString, "SUBSYS", ";");
        if (szSubsys.isEmpty()) {
        	szSubsys = AgentCommunication.getValueParm(connectionString, "DATABASE", ";");
        }
        SubSys.setText(szSubsys);
        rightSide.MakeInfo(dialog, currEnv.Lang.GetText("Database name was queried from data source"));

        // DB2 tables
        String tableType = getAndMarkParameterAsUsed("Table_Type", "DB2");
        Tree treeTables = showBulkTablesSelectionTree(dialog, "DB2", tableType, SubSys);

        // show batch compare fields, if 'input type' is 'BATCH_COMPARE'
        if (getAndMarkParameterAsUsed("Input_Type", "").equals("BATCH_COMPARE")) {
            showBatchCompareFields(dialog);
        }
        
        // set expand item
        rightSide.setExpandItem(dialog,
                currEnv.Lang.GetText("Input")+" - "+currEnv.Lang.GetText("DB2 tables with direct access"), "INPUTSECTIONDB2BULK", true);

        // one listener for all components of this dialog
        rightSide.addModifyListeners(dialog, new Listener() {
            public void handleEvent(Event e)    {
                String Id = rightSide.getEventID(e);
                if (Id == null) {
                    return;
                }
                if (Id.equals("BULKINPUTDATASOURCE")) {
                    // Selecting the last combo entry is not treated as a data source change. It
                    // returns before the completeness checks and before showView is notified.
                    if (comboSource.getSelectionIndex() == comboSource.getItemCount() - 1) {
                        return;
                    } else {
                        // DB2 data-source has changed
                        changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
                        String AgentName = dataSources.getAgentOf("DB2", comboSource.getText());
                        String Platform = agentItem.getPlatformOfAgent(AgentName);
                        labelAgent.setText(AgentName);
                        // Input_Source_Type is recomputed only when the agent actually changed:
                        // "DB2" for z platforms, "DRDA" otherwise.
                        if (changeWorkingProcessDef("Process_Input_On", AgentName)) {
                            changeWorkingProcessDef("Input_Source_Type", Platform.startsWith("z") ? "DB2" : "DRDA");
                        }
                        String connectionString = dataSources.getConnectionStringOf("DB2", comboSource.getText());
                        String oldDBName = rightSide.getContentOfControl(dialog, "DBNAMELABEL");
                        String szSubsys = AgentCommunication.getValueParm(connectionString, "SUBSYS", ";");
                        if (szSubsys.isEmpty()) {
                        	szSubsys = AgentCommunication.getValueParm(connectionString, "DATABASE", ";");
                        }
                        rightSide.setContentForControl(dialog, "DBNAMELABEL", szSubsys);
                        // Compares the label before and after the update. A different database
                        // invalidates the table selection, so the query table is cleared and the
                        // tree rebuilt.
                        if (! oldDBName.equals(rightSide.getContentOfControl(dialog, "DBNAMELABEL"))) {
                            // selected source connects to another DB2 database than before
                            changeWorkingProcessDef("Input_Source_Query_Table", null);
                            treeTables.removeAll();
                            // The reused event is re-targeted so the tree sees the combo as the
                            // source of the change.
                            e.widget = comboSource;
                            treeTables.notifyListeners(SWT.Selection, e);   // let the table tree react on the new database
                        }
                        // notify the listeners of the database name label
                        Event event = new Event();   event.widget = rightSide.getControl(dialog, "DBNAMELABEL");
                        event.widget.notifyListeners(SWT.Modify, event);
                    }
                }
                // check completeness
                if (comboSource.getText().isEmpty()) {
                    rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Please choose a data source."));
                } else if (comboSource.getSelectionIndex() == -1) {
                    rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));
                } else {
                    rightSide.resetControlProblem(dialog, comboSource);
                }
                rightSide.setControlProblem(dialog, comboSource, comboSource.getText().isEmpty(),
                          currEnv.Lang.GetText("Please choose a data source."));
                // notify main caller
                Event event = new Event();   event.data = workProcessDef;
                showView.notifyListeners(SWT.Modify, event);
            }
        });
        // At build time an unknown data source is only flagged. Otherwise a Selection event runs
        // the listener once for the preselected source.
        if (comboSource.getSelectionIndex() == -1) {
            rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));
        } else {   // show content currently set
            Event event = new Event();   event.widget = comboSource;
            comboSource.notifyListeners(SWT.Selection, event);
        }
	}
}
