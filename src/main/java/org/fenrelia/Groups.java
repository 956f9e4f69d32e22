/*
 * Maintains repository groups from SWT dialogs: it lists them, adds new ones, deletes them and
 * switches the active group held in the environment. maintainGroupIds builds the main dialog, and
 * its listeners share a work list of groups and a one-entry holder for the last selected group.
 * The add button calls addNewGroupId, which saves a group and seeds it with the default exit
 * codings from m_szMainExitCodings. The delete button calls deleteGroupId, which reads references
 * under a progress dialog and then deletes, moves or cancels. checkGroupInRepository runs on its
 * own: it makes sure DEFAULT exists and falls back to it when the stored group id is missing.
 */
package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class Groups {
    /**
     * Pairs of exit coding name and script body: each even index holds a code name and the next
     * odd index holds its body. addNewGroupId walks the array in steps of two, so the length must
     * stay even. There are three pairs here: $PROLOG, $EPILOG and $EPILOG_CONNECTOR.
     */
    public static final String[] m_szMainExitCodings = { "$PROLOG", "CDC_Prolog:\r\n" + 
            "TSTP_Start = TSTP()\r\n" + 
            "SAY '---------------------------------------------------------'\r\n" + 
            "SAY 'tcSCRIPT Script started at' TSTP_Start\r\n" + 
            "SAY 'Version:' SC_I.Version\r\n" + 
            "SAY 'Runtime environment:' SC_I.System\r\n" + 
            "SAY 'Process: 'SC_I.Process\r\n" + 
            "SAY '---------------------------------------------------------'", 
                                        "$EPILOG", "CDC_Epilog:\r\n" + 
            "  SAY 'Input:'\r\n" + 
            "\tSAY '  Control Records:        'PM_O.LC_InCount\r\n" + 
            "\tSAY '  Data Blocks:            'PM_O.LB_InCount\r\n" + 
            "\tSAY '  Data Records:           'PM_O.LR_InCount\r\n" + 
            "\r\n" + 
            "\tSAY ' '\r\n" + 
            "  SAY 'Output:'\r\n" + 
            "\tSAY '  Control Records:        'PM_O.LC_OutCount\r\n" + 
            "\tSAY '  Data Blocks:            'PM_O.LB_OutCount\r\n" + 
            "\tSAY '  Data Records:           'PM_O.LR_OutCount\r\n" + 
            "\r\n" + 
            "\tSAY ' '\r\n" + 
            "\tSAY 'Structures:'\r\n" + 
            "\tSAY '  CDS Compiles:           ' PM_O.CDS_Compiles\r\n" + 
            "\tSAY '  CDS Cache hits:         ' PM_O.CDS_Caches\r\n" + 
            "\tSAY '  CDS Cache drops:        ' PM_O.CDS_CacheDrops\r\n" + 
            "\r\n" + 
            "\tSAY ' '\r\n" + 
            "\tSAY 'Repository:'\r\n" + 
            "\tSAY '  Lookups:                ' PM_O.Repository_Lookups\r\n" + 
            "\tSAY '  Updates:                ' PM_O.Repository_Updates\r\n" + 
            " \r\n" + 
            "IF PM_I.Input_Type = 'BATCH_COMPARE' THEN DO\r\n" + 
            "\tSAY ' '\r\n" + 
            "  SAY 'Batch Compare:'\r\n" + 
            "  SAY '  Inserted:               'PM_O.BUBC_Inserted\r\n" + 
            "  SAY '  Deleted:                'PM_O.BUBC_Deleted\r\n" + 
            "  SAY '  Updated:                'PM_O.BUBC_Updated\r\n" + 
            "  SAY '  Unchanged:              'PM_O.BUBC_Unchanged\r\n" + 
            "  SAY '  Dup. keys:              'PM_O.BUBC_SkipDupKey\r\n" + 
            "END\r\n" + 
            "\r\n" + 
            "\tSAY ' '\r\n" + 
            "  SAY 'Logical Units of Work:'\r\n" + 
            "\tSAY '  Total number:           'PM_O.LUW_Count\r\n" + 
            "\tSAY '  Max. concurrent:        'PM_O.LUW_MaxCount\r\n" + 
            "\tSAY '  Uncommitted:            'PM_O.LUW_UncommittedCount\r\n" + 
            "\r\n" + 
            "\tSAY ' '\r\n" + 
            "\tSAY 'Max. Data Memory:         'PM_O.MemoryAllocated 'KB'\r\n" + 
            "\r\n" + 
            "\tSAY ' '\r\n" + 
            "  SAY 'Return Code: 'PM_O.RetCode\r\n" + 
            "\r\n" + 
            "IF LENGTH(PM_O.RetMessage) > 0 THEN DO\r\n" + 
            "\tSAY PM_O.RetMessage\r\n" + 
            "END\r\n" + 
            "\r\n" + 
            "TSTP_End = TSTP()\r\n" + 
            "SAY 'Script terminated at' TSTP_End\r\n" + 
            "SAY 'Duration' TSTPDIFF(TSTP_Start, TSTP_End)\r\n" + 
            "SAY '---------------------------------------------------------'\r\n" + 
            "\r\n" + 
            "\r\n", 
                                        "$EPILOG_CONNECTOR", "CDC_Epilog:\r\n" + 
            "\r\n" + 
            "IF LENGTH(PM_O.RetMessage) > 0 THEN \r\n" + 
            "\tSAY SC_I.Process 'ends with Return Code: 'PM_O.RetCode ', Message:'PM_O.RetMessage\r\n" + 
            "ELSE\r\n" + 
            "    SAY SC_I.Process 'ends with Return Code: 'PM_O.RetCode\r\n" + 
            "    \r\n" + 
            "RETURN 0" };
    /**
     * Joins the names at indexes 0, 2 and 4 into "$PROLOG;$EPILOG;$EPILOG_CONNECTOR".
     * deleteGroupId tests exit coding names against this string so these default codings do not
     * count as references to a group. A pair added to the array but not joined here would be
     * treated as a reference.
     */
    public static final String   m_szMainExitCodingNames = m_szMainExitCodings[0]
                                                           + ";"
                                                           + m_szMainExitCodings[2]
                                                           + ";"
                                                           + m_szMainExitCodings[4];

    /**
     * Builds the group maintenance dialog. Item i of the combo always stands for
     * currentGroups.get(i), so every fill, add and reload must keep the combo and the list in the
     * same order; the listeners look groups up by the combo selection index.
     */
    public void maintainGroupIds() {
        // the work list of the groups
        final ArrayList<RepoGroup> currentGroups   = new ArrayList<RepoGroup>();

        // the last selected group for the description saving
        final ArrayList<RepoGroup> lastSelectedGroup = new ArrayList<RepoGroup>();

        // load all the available groups from the repository
        ArrayList<RepoGroup> definedGroups = RepoGroup.get("", TimeStamp.getNowUTC());
        // A null or empty result leaves currentGroups empty, and the combo then gets no items.
        if (definedGroups != null && definedGroups.size() > 0) {
            // The filter is chosen once, when the dialog opens. With Ctrl held, ids starting with
            // "$" stay in the list; otherwise they are dropped, so, for example, "$INT" is hidden.
            if (!Dashboard.fCTRLKeyPressed) {
                // remove extended internal ones
                for (RepoGroup group: definedGroups) {
                    if (!group.m_szGroupId.startsWith("$"))
                        currentGroups.add(group);
                }
            } else {
                // use all
                currentGroups.addAll(definedGroups);
            }
        }

        // show the groups to select or add
        RightSide rightSide;
        // Uses the main right side panel when it exists; otherwise a RightSide is built on a new
        // application-modal shell parented to the active shell.
        if (Dashboard.getEnvironment().mainRightSide == null)
            rightSide = new RightSide(new Shell(Dashboard.getEnvironment().mainDisplay.getActiveShell(), SWT.APPLICATION_MODAL), SWT.NONE, 1 );
        else
            rightSide = Dashboard.getEnvironment().mainRightSide;
        // The previously active dialog is kept so removeDialog can hand control back to it when
        // this dialog closes.
        final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
        // The sub dialog lays its controls out in four grid columns.
        final Composite dialog = rightSide.prepareSubDialog("Group maintenance", false, 4);

        rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Group name:"), SWT.NONE, 3, null);
        // The data key "GROUPIDS" is what the modify listener below checks to know that the group
        // selection changed.
        final CCombo comboGroupIds = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "GROUPIDS", 500);
        comboGroupIds .setFocus();
        
        // button to add a new group id
        Listener addListener = new Listener() {
            // Opens the nested add dialog and then appends the new group to both the list and the
            // combo.
            public void handleEvent(Event event) {
                // The size before the call is compared afterwards. An unchanged size means the
                // user cancelled or the repository save failed, because addNewGroupId appends only
                // after a successful save.
                int groupNoOld = currentGroups.size();
                addNewGroupId(currentGroups);
                if (groupNoOld == currentGroups.size())
                    return;                                 // no new group added

                // select the new group id in the combo box
                int groupNo = currentGroups.size() - 1;
                // addNewGroupId appends at the end of currentGroups and combo add also appends at
                // the end, so the same index addresses the new group in both. For example, with 3
                // groups the new one sits at index 3 in both.
                RepoGroup group = currentGroups.get(groupNo);
                comboGroupIds.add(group.m_szGroupId);
                comboGroupIds.select(groupNo);
                
                // SWT sends no Selection event for a programmatic select, so one is sent by hand.
                // The modify listener then loads the description, remembers the group and sets the
                // delete button state.
                Event ev = new Event();
                ev.widget = comboGroupIds;
                comboGroupIds.notifyListeners(SWT.Selection, ev);
            }
        };
        rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Add new group"), "add_entry_20x20.png", SWT.FLAT, addListener, null);
                
        // button to delete the selected group
        Listener delListener = new Listener() {
            public void handleEvent(Event event) {
                // The selection index also indexes currentGroups, because both share the same
                // order.
                int groupNo = comboGroupIds.getSelectionIndex();
                RepoGroup group = currentGroups.get(groupNo);
                // deleteGroupId returns true only after the group itself was removed from the
                // repository; the references are handled inside it.
                if (deleteGroupId(group)) {
                    // reload the groups
                    currentGroups.clear();
                    // The list is reloaded in full from the repository, and the "$" filter applied
                    // at open is not used here.
                    currentGroups.addAll(RepoGroup.get("", TimeStamp.getNowUTC()));
                    // Emptying the combo makes the modify listener refill it from currentGroups on
                    // the event below. That refill selects the active group, or index 0 when no
                    // item matches; the select(0) on the empty combo has no effect.
                    comboGroupIds.removeAll();

                    // and simulate a selection event to update the dialog
                    comboGroupIds.select(0);
                    Event ev = new Event();
                    ev.widget = comboGroupIds;
                    comboGroupIds.notifyListeners(SWT.Selection, ev);
                }
            }
        };
        // The delete button is created disabled; the first selection event decides whether it may
        // be enabled.
        Control delButton = rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Delete group"), "del_entry_20x20.png", SWT.FLAT, delListener, null);
        rightSide.enableControl(delButton, false);
        
        rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Description:"), SWT.NONE, 3, null);
        // The data key "DESC" lets the modify listener ignore description edits apart from the
        // common combo fill check.
        final Text editDesc = rightSide.MakeEdit(dialog, "", SWT.NONE, "DESC", 500);
        rightSide.MakeFiller(dialog);
        rightSide.MakeFiller(dialog);

        // A separator line spanning all four columns above the action buttons.
        rightSide.MakeLine(dialog, 4);

        // Button at the end, close
        Listener closeListener = new Listener() {
            // Acts only on MouseDown; any other event type reaching this listener is ignored.
            public void handleEvent(Event event) {
                switch (event.type) {
                case SWT.MouseDown:
                    // if the description is modified we change it immediately
                    if (lastSelectedGroup.size() > 0 &&
                            !lastSelectedGroup.get(0).m_szDescription.equals(editDesc.getText())) {
                        // The clone carries the edited description as the new state, and the
                        // untouched original is passed as the old state to RepoGroup.change.
                        RepoGroup newGroup = lastSelectedGroup.get(0).clone();
                        RepoGroup oldGroup = lastSelectedGroup.get(0);
                        newGroup.m_szDescription = editDesc.getText();
                        RepoGroup.change(oldGroup, newGroup, false, true);
                    }
                    // Closes without switching groups; only the description edit, if any, is
                    // written.
                    rightSide.removeDialog(dialog, dialogSave);
                    break;
                }
            }
        };
        rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Close"), closeListener, "CLOSE");

        // Button to switch to the new group if there is a change
        Listener switchListener = new Listener() {
            // Writes any pending description edit, then switches the environment to the group
            // shown in the combo if it differs from the active one.
            public void handleEvent(Event event) {
                switch (event.type) {
                case SWT.MouseDown:
                    // if the description is modified we change it immediately
                    if (lastSelectedGroup.size() > 0 &&
                            !lastSelectedGroup.get(0).m_szDescription.equals(editDesc.getText())) {
                        RepoGroup newGroup = lastSelectedGroup.get(0).clone();
                        RepoGroup oldGroup = lastSelectedGroup.get(0);
                        newGroup.m_szDescription = editDesc.getText();
                        RepoGroup.change(oldGroup, newGroup, false, true);
                    }

                    // now check if something changes in the group
                    String newGroup = comboGroupIds.getText();
                    // When the combo shows the group that is already active, the dialog only
                    // closes.
                    if (!Dashboard.getEnvironment().GroupId.equals(newGroup)) {
                        // switch to the new group
                        Dashboard.getEnvironment().GroupId = newGroup;
                        // After the switch, license information is collected again and the agent
                        // network is checked for the current agent name under the new group.
                        Dashboard.getEnvironment().Agent.collectLicenseInfo();
                        new AgentItems().checkAgentNetworkFor(Dashboard.getEnvironment().Agent.AgentName);

                        // rebuild the dashboard if a change happens
                        if (Dashboard.getEnvironment().mainComposite != null &&
                                !Dashboard.getEnvironment().mainComposite.isDisposed()) {
                            // The main composite is sent a Modify event with data "NewRepository"
                            // so it rebuilds for the new group. This is skipped when the composite
                            // is missing or disposed.
                            Event ev = new Event();
                            ev.data = "NewRepository";
                            Dashboard.getEnvironment().mainComposite.notifyListeners(SWT.Modify, ev);
                        }                    
                        // Persists the new group id so the next start uses it;
                        // checkGroupInRepository falls back to DEFAULT if that group is later
                        // gone.
                        Dashboard.SaveSettings();
                    }
                    rightSide.removeDialog(dialog, dialogSave);
                    break;
                }
            }
        };
        rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Switch to group"), switchListener, "OK");

        // if something changes
        rightSide.addModifyListeners(dialog, new Listener() {
            // Shared handler for the dialog's modify and selection events; what it does depends on
            // the data key of the widget that sent the event.
            public void handleEvent(Event e) {
                // get the key to the control how it is used, and return if none is specified
                String Id = (String) e.widget.getData();
                // Controls without a data key are ignored.
                if (Id == null)
                    return;
                
                // check if the list is empty an need to fill
                if (comboGroupIds.getItemCount() == 0) {
                    
                    // On the first event the combo is filled lazily from currentGroups, and the
                    // active group is preselected. For example, with groups DEFAULT, TEST and an
                    // active group TEST, index 1 is selected.
                    for (RepoGroup group: currentGroups) {
                        comboGroupIds.add(group.m_szGroupId);
                        if (Dashboard.getEnvironment().GroupId.equals(group.m_szGroupId))
                            comboGroupIds.select(comboGroupIds.getItemCount() - 1);
                    }
                    // -1 means no group matched the active id, so the first item becomes the
                    // default.
                    if (comboGroupIds.getSelectionIndex() == -1)
                        comboGroupIds.select(0);                        // select default
                }

                // selection of group changed?
                if (Id.equals("GROUPIDS")) {
                    
                    // if a description is changed we set this change to the repository
                    if (comboGroupIds.getSelectionIndex() > -1) {
                        // The description of the previously selected group is saved before the
                        // edit box is overwritten for the new selection; without this, text typed
                        // for the old group would be lost.
                        if (lastSelectedGroup.size() > 0 &&
                                !lastSelectedGroup.get(0).m_szDescription.equals(editDesc.getText())) {
                            // Here the stored object itself gets the new description and its clone
                            // acts as the old state, so the entry in currentGroups shows the saved
                            // text when it is selected again.
                            RepoGroup newGroup = lastSelectedGroup.get(0);
                            RepoGroup oldGroup = newGroup.clone();
                            newGroup.m_szDescription = editDesc.getText();
                            RepoGroup.change(oldGroup, newGroup, false, true);
                        }

                        int groupNo = comboGroupIds.getSelectionIndex();
                        // currentGroups is indexed with the combo selection, which holds because
                        // both are in the same order.
                        RepoGroup group = currentGroups.get(groupNo);
                        String description = group.m_szDescription;
                        editDesc.setText ( description );

                        // remember the current group for the description save
                        lastSelectedGroup.clear();
                        // The holder always keeps at most one group, the one whose description the
                        // edit box now shows.
                        lastSelectedGroup.add(group);
                    }

                    // can we do a delete operation? DEFAULT and the current used group are protected
                    if (comboGroupIds.getText().equals("DEFAULT") ||
                           comboGroupIds.getText().equals(Dashboard.getEnvironment().GroupId)) {
                        // DEFAULT and the active group cannot be deleted, and their description is
                        // also made read-only in this dialog.
                        rightSide.enableControl(delButton, false, "del_entry_20x20.png");
                        editDesc.setEditable(false);
                    } else {
                        rightSide.enableControl(delButton, true, "del_entry_20x20.png");
                        editDesc.setEditable(true);
                    }
                }
            }
        });
        
        // run the selection logic once to fill the combo and preselect a group
        Event event = new Event();
        // This first event finds the combo empty, so it fills the combo, preselects a group and
        // sets the description and delete button state.
        event.widget = comboGroupIds;
        comboGroupIds.notifyListeners(SWT.Selection, event);

        // show the dialog now ...
        rightSide.showDialog(dialog, true);
    }

    /**
     * add a new group to the repository
     * @param groups the existing list of the groups, to include the newly created one
     */
    static void addNewGroupId(final ArrayList<RepoGroup> groups) {
        // show the dialog box
        final RightSide rightSide;
        // Builds the add dialog. A new group is appended to groups only after its repository save
        // succeeds, and callers detect success by comparing the list size before and after. The
        // duplicate check below reads groups, so it must hold the existing groups.
        if (Dashboard.getEnvironment().mainRightSide == null)
            rightSide = new RightSide(new Shell(Dashboard.getEnvironment().mainDisplay.getActiveShell(), SWT.APPLICATION_MODAL), SWT.NONE, 1 );
        else
            rightSide = Dashboard.getEnvironment().mainRightSide;
        // The previously active dialog is kept so removeDialog can restore it on Cancel or after a
        // successful save.
        final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
        final Composite dialog = rightSide.prepareSubDialog(3);

        rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText("Add a new group"), SWT.CENTER, 3);
        rightSide.MakeLine(dialog, 3);
        rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Group name:"), SWT.NONE, 3, null);
        rightSide.MakeEdit(dialog, "", SWT.NONE, "GROUPID", 500).setFocus();
        // The GROUPID field gets the right side's name verify listener, which checks input as it
        // is typed.
        rightSide.addSafeNameVerifyListener(dialog, "GROUPID", false);
        rightSide.MakeFiller(dialog);  
        
        rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Description:"), SWT.NONE, 3, null);
        rightSide.MakeEdit(dialog, "", SWT.NONE, "DESC", 500);
        rightSide.MakeFiller(dialog);

        rightSide.MakeLine(dialog, 3);
        Listener cancelListener = new Listener() {
            public void handleEvent(Event event) {
                switch (event.type) {
                case SWT.MouseDown:
                    // Cancel closes the dialog without touching groups, so the caller sees an
                    // unchanged size.
                    rightSide.removeDialog(dialog, dialogSave);
                    break;
                }
            }
        };
        rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Cancel"), cancelListener, "CANCEL");

        Listener saveListener = new Listener() {
            public void handleEvent(Event event) {
                // Save the new entry back to the repository
                // if failed, return
                RepoGroup newGroup = new RepoGroup();
                // Both the name and the description are trimmed before saving, and the validity
                // range is taken from Dashboard.ValidFrom and Dashboard.ValidUntil.
                newGroup.m_szGroupId = rightSide.getContentOfControl(dialog, "GROUPID").trim();
                newGroup.m_szValidFrom = Dashboard.ValidFrom;
                newGroup.m_szValidUntil = Dashboard.ValidUntil;
                newGroup.m_szDescription = rightSide.getContentOfControl(dialog, "DESC").trim();

                // A non-zero return code stops here, leaving the dialog open and the list
                // unchanged.
                if (RepoGroup.change(null, newGroup, false, true).m_nRc != 0)
                    return;
                // The new group is appended last, which the callers rely on to find it at index
                // size - 1.
                if (groups != null)
                    groups.add(newGroup);

                // create the default exit codings to this new group
                for (int i = 0; i < m_szMainExitCodings.length; i += 2) {
                    // For each pair at i and i + 1, an exit coding is created under the new group
                    // with the code name at i and the body at i + 1; for example, i = 2 gives
                    // $EPILOG with its script. Every coding gets the fixed validity strings shown.
                    RepoExitCoding newCode = new RepoExitCoding(newGroup.m_szGroupId, m_szMainExitCodings[i],
                            "0000-00-00-00.00.00.000000", "9999-99-99-99.99.99.999999",
                            "", m_szMainExitCodings[i + 1]);
                    RepoExitCoding.change(null, newCode, false, true);
                }

                rightSide.removeDialog(dialog, dialogSave);
            }
        };
        // Save starts out subject to the validation listener below, which enables it only when the
        // dialog has no problems.
        final CLabel saveButton = rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Save"), saveListener, "CLOSE");

        // if something changes
        rightSide.addModifyListeners(dialog, new Listener() {
            public void handleEvent(Event e) {
                // get the key to the control how it is used, and return if none is specified
                String Id = (String) e.widget.getData();
                if (Id == null)
                    return;
                
                // Validation reads the untrimmed text. An empty name is flagged first; a non-empty
                // name is compared case-insensitively with existing ids, so "test" clashes with
                // "TEST".
                String szNewGroupId = rightSide.getContentOfControl(dialog, "GROUPID");
                rightSide.setControlProblem(dialog, "GROUPID", szNewGroupId.isEmpty(), Dashboard.getEnvironment().Lang.GetText("Please give a name."));
                if (!szNewGroupId.isEmpty()) {
                    boolean bAlreadyExists = false;
                    for (RepoGroup group: groups) {
                        if (szNewGroupId.equalsIgnoreCase(group.m_szGroupId) ) {
                            bAlreadyExists = true;
                            break;
                        }
                    }
                    // if exists a problem
                    rightSide.setControlProblem(dialog, "GROUPID", bAlreadyExists, Dashboard.getEnvironment().Lang.GetText("This name already exists."));
                }

                // if no problem, allow to save
                rightSide.enableControl(saveButton, !rightSide.dialogHasProblems(dialog));
            }
        });
        
        // Sends a Modify event to the save button so the state check can run before the user types
        // anything.
        saveButton.notifyListeners(SWT.Modify, new Event());

        // show the dialog now ...
        rightSide.showDialog(dialog, true);
    }

    /**
     * Delete a group.
     * If it is still referenced, we show a view with the references
     * in the screen, and the user has to choose an action: 
     * 1. Delete all definitions and the group
     * 2. All referencing definitions are moved to another existing group
     * 3. A new group is defined and the referencing definitions will be moved automatically to this group
     * @param group the group we investigate
     * @return true if deleted
     */
    private boolean  deleteGroupId(final RepoGroup group) {
        // Returns true only when the group row itself was removed. References are first collected
        // under a progress dialog, then the group is either deleted directly after a yes/no
        // question or handled through the chosen action.
        final Environment currEnv = Dashboard.getEnvironment();
        final String titel = currEnv.Lang.GetText("Analyzing references to group %s", group.m_szGroupId);
        // These collectors are filled by RepoReferences.getGroupReferences inside the progress
        // runnable and read after it ends.
        final ArrayList<RepoDataSource> DataSources = new ArrayList<RepoDataSource>();
        final ArrayList<RepoOutputTarget> OutputTargets = new ArrayList<RepoOutputTarget>();
        final ArrayList<RepoProcessDef> ProcessDefs = new ArrayList<RepoProcessDef>();
        final ArrayList<RepoInputTable> InputTables = new ArrayList<RepoInputTable>();
        final ArrayList<RepoOutputTable> OutputTables = new ArrayList<RepoOutputTable>();
        final ArrayList<RepoExitCoding> ExitCodings = new ArrayList<RepoExitCoding>();
        final ArrayList<RepoJob> Jobs = new ArrayList<RepoJob>();
        final ArrayList<RepoSystemCheck> SystemChecks = new ArrayList<RepoSystemCheck>();
        RunnableArg WhatToDo = new RunnableArg() {
            public void run() {
                // read the references to the group from the repository
                boolean [] fAbort = (boolean[]) m_args[0];
                RepoReferences.getGroupReferences(group,
                        DataSources, OutputTargets, ProcessDefs, InputTables, OutputTables,
                        ExitCodings, Jobs, SystemChecks, fAbort);
            }
        };
        // A false result from the progress dialog ends the delete with nothing changed.
        if (!currEnv.mainRightSide.showProgressDialog(titel, WhatToDo))
            return(false);

        // test if we found something which is still referencing this group
        boolean isReferenced = (DataSources.size() > 0);
        isReferenced |= (OutputTargets.size() > 0);
        isReferenced |= (ProcessDefs.size() > 0);
        isReferenced |= (InputTables.size() > 0);
        isReferenced |= (OutputTables.size() > 0);
        // Exit codings whose names appear in m_szMainExitCodingNames are filtered out, because
        // addNewGroupId creates them for every group. A group holding only these therefore counts
        // as unreferenced, and they are neither listed nor moved.
        if (ExitCodings.size() > 0) {
            ArrayList<RepoExitCoding> ExitCodings1 = new ArrayList<RepoExitCoding>();
            for (RepoExitCoding ExitCoding: ExitCodings) {
                // The test is String.contains on the joined names, so "$EPILOG" is found as part
                // of "$PROLOG;$EPILOG;$EPILOG_CONNECTOR".
                if (!m_szMainExitCodingNames.contains(ExitCoding.m_szCodeName))
                    ExitCodings1.add(ExitCoding);
            }
            ExitCodings.clear();
            ExitCodings.addAll(ExitCodings1);
            isReferenced |= (ExitCodings.size() > 0);
        }
        isReferenced |= (Jobs.size() > 0);
        isReferenced |= (SystemChecks.size() > 0);
        if (isReferenced) {
            // the group is still referenced, so we show the list of the references in a dialog
            final RightSide rightSide = currEnv.mainRightSide;
            final Composite dialogSave = currEnv.ActiveDialog;
            // The references dialog uses two grid columns, matching the two table columns.
            Composite dialog = rightSide.prepareSubDialog(2);

            // show the references
            rightSide.MakeHeader(dialog, currEnv.Lang.GetText("The group %s is still referenced in the following resources", group.m_szGroupId),
                    SWT.CENTER, 2);
            String [] texts = new String[2];
            texts[0] = currEnv.Lang.GetText("Type of reference");
            texts[1] = currEnv.Lang.GetText("Name");
            Table tableReferences = rightSide.MakeTable(dialog, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.BORDER, texts, 2);
            GridData data = (GridData) tableReferences.getLayoutData();
            // The table height is set to half the main shell height so long reference lists
            // scroll.
            data.heightHint = currEnv.mainShell.getBounds().height / 2;
            tableReferences.setLayoutData(data);
            
            // add each reference as table entry item
            for (RepoDataSource DataSource: DataSources) {
                rightSide.MakeTableItem(tableReferences, 0, new String[] {currEnv.Lang.GetText("Data source"), DataSource.m_szSourceName});
            }
            for (RepoOutputTarget OutputTarget: OutputTargets) {
                rightSide.MakeTableItem(tableReferences, 0, new String[] {currEnv.Lang.GetText("Output target"), OutputTarget.m_szOutputTargetName});
            }
            for (RepoProcessDef ProcessDef: ProcessDefs) {
                rightSide.MakeTableItem(tableReferences, 0, new String[] {currEnv.Lang.GetText("Process Definition"), ProcessDef.m_szProcessName});
            }
            for (RepoInputTable InputTable: InputTables) {
                // Input objects are shown as source type and source name joined by a dot; output
                // objects below use target and table in the same way.
                rightSide.MakeTableItem(tableReferences, 0, new String[] {currEnv.Lang.GetText("Input object"), InputTable.m_szSourceType + "." + InputTable.m_szSourceName});
            }
            for (RepoOutputTable OutputTable: OutputTables) {
                rightSide.MakeTableItem(tableReferences, 0, new String[] {currEnv.Lang.GetText("Output object"), OutputTable.m_szOutputTargetName + "." + OutputTable.m_szOutputTable});
            }
            for (RepoExitCoding ExitCoding: ExitCodings) {
                rightSide.MakeTableItem(tableReferences, 0, new String[] {currEnv.Lang.GetText("Exit coding"), ExitCoding.m_szCodeName});
            }
            for (RepoJob Job: Jobs) {
                rightSide.MakeTableItem(tableReferences, 0, new String[] {currEnv.Lang.GetText("Job"), Job.m_szJobName});
            }
            for (RepoSystemCheck SystemCheck: SystemChecks) {
                // System checks have no name, so their numeric id is shown, for example "Id 12".
                rightSide.MakeTableItem(tableReferences, 0, new String[] {currEnv.Lang.GetText("System check entry"), String.format("Id %d", SystemCheck.m_nCheckId)});
            }
            rightSide.sizeTable(tableReferences, 700);
            
            // context menu for saving
            rightSide.setContextMenu(tableReferences, "References for group-" + group.m_szGroupId + ".txt");
            
            // list of possible actions
            rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Action to perform:"), SWT.NONE, 3, null);
            // Action indexes: 0 deletes everything, 1 to n move the definitions to groups[index -
            // 1], and n + 1 creates a new group. For example, when deleting TEST from DEFAULT,
            // TEST, PROD, the items are 0 delete, 1 DEFAULT, 2 PROD and 3 new group.
            final CCombo comboAction = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "ACTION");
            comboAction.add(currEnv.Lang.GetText("Delete all definitions and the group %s", group.m_szGroupId));
            ArrayList<RepoGroup> groups = RepoGroup.get("", TimeStamp.getNowUTC());
            if (groups != null) {
                ArrayList<RepoGroup> newGroups = new ArrayList<RepoGroup>(); 
                for (RepoGroup otherGroup: groups) {
                    // The group being deleted is skipped so it is never offered as a move target.
                    if (otherGroup.equals(group))
                            continue;
                    comboAction.add(currEnv.Lang.GetText("Move the definitions to group %s and perform delete of group %s",
                            otherGroup.m_szGroupId, group.m_szGroupId));
                    newGroups.add(otherGroup);
                }
                // groups is replaced by the filtered list so combo index i maps to groups.get(i -
                // 1).
                groups = newGroups;
            }
            comboAction.add(currEnv.Lang.GetText("Move the definitions to a new group and perform delete of group %s", group.m_szGroupId));
            comboAction.select(0);
            
            rightSide.MakeLine(dialog, 2);
            // answer 
            final int [] actionToPerform = new int[1];
            actionToPerform[0] = -1;

            // Cancel button
            Listener cancelListener = new Listener() {
                public void handleEvent(Event event) {
                    rightSide.removeDialog(dialog, dialogSave);
                }
            };
            rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

            // OK Action
            Listener okListener = new Listener() {
                public void handleEvent(Event event) {
                    // Stores the selected action index before closing the dialog.
                    actionToPerform[0] = comboAction.getSelectionIndex();
                    rightSide.removeDialog(dialog, dialogSave);
                }
            };
            rightSide.MakePush(dialog, currEnv.Lang.GetText("OK"), okListener, "OK");

            // show the dialog
            rightSide.showDialog(dialog, true);
            // -1 means Cancel, so nothing was deleted or moved.
            if (actionToPerform[0] == -1)
                return(false);
            
            // delete the references
            if (actionToPerform[0] > 0) {
                // move the definitions to another group
                if (actionToPerform[0] > groups.size()) {
                    // add a new group definition
                    int groupNoOld = groups.size();
                    // With the earlier example, groups has size 2 and action 3 exceeds it.
                    // addNewGroupId appends the new group, making the size 3, so get(3 - 1) below
                    // picks exactly that new group.
                    addNewGroupId(groups);
                    if (groupNoOld == groups.size())
                        return(false);                                 // no new group added
                }

                // we have the new group now
                RepoGroup otherGroup = groups.get(actionToPerform[0] - 1);
                // Each referencing definition is cloned, given the target group id and written
                // back as a change from old to new. The first failing change returns false,
                // leaving the moves already made in place and the group still present.
                for (RepoDataSource DataSource: DataSources) {
                    RepoDataSource DataSourceNew = DataSource.clone();
                    DataSourceNew.m_szGroupId = otherGroup.m_szGroupId;
                    if (RepoDataSource.change(DataSource, DataSourceNew, false, true).m_nRc != 0)
                        return(false);
                }
                for (RepoOutputTarget OutputTarget: OutputTargets) {
                    RepoOutputTarget OutputTargetNew = OutputTarget.clone();
                    OutputTargetNew.m_szGroupId = otherGroup.m_szGroupId;
                    if (RepoOutputTarget.change(OutputTarget, OutputTargetNew, false, true, true).m_nRc != 0)
                        return(false);
                }
                for (RepoInputTable InputTable: InputTables) {
                    RepoInputTable InputTableNew = InputTable.clone();
                    InputTableNew.m_szGroupId = otherGroup.m_szGroupId;
                    if (RepoInputTable.change(InputTable, InputTableNew, false, true).m_nRc != 0)
                        return(false);
                }
                for (RepoExitCoding ExitCoding: ExitCodings) {
                    RepoExitCoding ExitCodingNew = ExitCoding.clone();
                    ExitCodingNew.m_szGroupId = otherGroup.m_szGroupId;
                    if (RepoExitCoding.change(ExitCoding, ExitCodingNew, false, true).m_nRc != 0)
                        return(false);
                }
                for (RepoProcessDef ProcessDef: ProcessDefs) {
                    RepoProcessDef ProcessDefNew = ProcessDef.clone();
                    ProcessDefNew.m_szGroupId = otherGroup.m_szGroupId;
                    if (RepoProcessDef.change(ProcessDef, ProcessDefNew, false, true).m_nRc != 0)
                        return(false);
                }
                for (RepoJob Job: Jobs) {
                    RepoJob JobNew = Job.clone();
                    JobNew.m_szGroupId = otherGroup.m_szGroupId;
                    if (RepoJob.change(Job, JobNew, false, true).m_nRc != 0)
                        return(false);
                }
                for (RepoSystemCheck SystemCheck: SystemChecks) {
                    RepoSystemCheck SystemCheckNew = SystemCheck.clone();
                    SystemCheckNew.m_szGroupId = otherGroup.m_szGroupId;
                    if (RepoSystemCheck.change(SystemCheck, SystemCheckNew, false, true).m_nRc != 0)
                        return(false);
                }
            } else {
                // remove the system checks at their checking agents
                if (SystemChecks.size() > 0) {
                    // In the delete-all case, each system check with a non-empty CHECKINGAGENT
                    // value in its ";" separated check data is also removed at that agent. Checks
                    // without that value are skipped.
                    for (RepoSystemCheck SystemCheck: SystemChecks) {
                        String szCheckingAgent = AgentCommunication.getValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", ";");
                        if (szCheckingAgent.length() > 0)
                            currEnv.Agent.deleteSystemCheck(szCheckingAgent, SystemCheck.m_nCheckId, true);
                    }
                }
            }
            
            // now delete the group and exit
            if (RepoGroup.change(group, null, false, true).m_nRc != 0)
                return(false);
            
            // The caller reloads the group combo after this true result.
            return(true);
        }

        // the group is not referenced - ask for delete
        final MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
        // Without references the user only confirms; NO keeps the group and returns false.
        messageBox.setText(Dashboard.ProductName);
        messageBox.setMessage(currEnv.Lang.GetText("Delete group %s?", group.m_szGroupId));
        int rc = messageBox.open();
        if (rc == SWT.NO)
            return(false);            // the user stops
        
        // A null new state removes the group; a non-zero return code reports failure to the
        // caller.
        if (RepoGroup.change(group, null, false, true).m_nRc != 0)
            return(false);            // the repo change fails
        return(true);
    }
    
    /**
     * make sure that the repository knows the last used group,
     * otherwise switch to DEFAULT.
     * DEFAULT is always required.
     */
    public void checkGroupInRepository() {
        // Makes sure DEFAULT exists and that the active group id is known to the repository;
        // otherwise it switches to DEFAULT, rebuilds the dashboard and saves the settings.
        final Environment currEnv = Dashboard.getEnvironment();

        // load all the available groups from the repository
        boolean fDefaultThere = false;
        boolean fOurGroupThere = false;
        ArrayList<RepoGroup> groupCheck = RepoGroup.get("", TimeStamp.getNowUTC());
        // A null or empty result leaves both flags false, so DEFAULT is created and the
        // environment switches to it.
        if (groupCheck != null && groupCheck.size() > 0) {
            for (RepoGroup group: groupCheck) {
                if (group.m_szGroupId.equals("DEFAULT"))
                    fDefaultThere = true;
                if (group.m_szGroupId.equals(currEnv.GroupId))
                    fOurGroupThere = true;
            }
        }
        if (!fDefaultThere) {
            // create a default group
            RepoGroup newGroup = new RepoGroup();
            newGroup.m_szGroupId = "DEFAULT";
            newGroup.m_szValidFrom = Dashboard.ValidFrom;
            newGroup.m_szValidUntil = Dashboard.ValidUntil;
            newGroup.m_szDescription = "Installation provided";
            // The new DEFAULT is added to the local list only when the repository change returns
            // code 0.
            if (RepoGroup.change(null, newGroup, false, true).m_nRc == 0)
              {
                if (groupCheck == null)
                    groupCheck = new ArrayList<RepoGroup>();
                groupCheck.add(newGroup);
              }
        }

        // was our group found?
        if (!fOurGroupThere) {
            // Reached for any active id not found in the repository, including DEFAULT itself when
            // it had to be created just above. For example, an active id TEST with the groups
            // DEFAULT and PROD shows this warning and then switches.
            MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
            messageBox.setText(Dashboard.ProductName);
            String text = currEnv.Lang.GetText("The repository does not contain the last used group %s", currEnv.GroupId);
            text += "\n\n" + currEnv.Lang.GetText("Switching to group DEFAULT now.");
            messageBox.setMessage(text);
            messageBox.open();  // user must accept that

            // remember the new group for the next start
            currEnv.GroupId = "DEFAULT";
            // rebuild the dashboard if a change happens
            if (currEnv.mainComposite != null &&
                    !currEnv.mainComposite.isDisposed()) {
                // Uses the same "NewRepository" Modify signal as the group switch so the main
                // composite rebuilds for DEFAULT.
                Event ev = new Event();
                ev.data = "NewRepository";
                currEnv.mainComposite.notifyListeners(SWT.Modify, ev);
            }                    
            // Saving makes the next start begin with DEFAULT instead of the missing group.
            Dashboard.SaveSettings();
        }
    }
}
