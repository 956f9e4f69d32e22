package org.fenrelia;
import java.util.ArrayList;
import java.util.HashSet;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class ProcessListItems {

    private Environment currEnv = Dashboard.getEnvironment();

    public void showAgentFilterDialog() {
        final RightSide rightSide = currEnv.mainRightSide;
        // The previous active dialog is restored by removeDialog after the wait loop.
        final Composite dialogSave = currEnv.ActiveDialog;

        // prepare agent filter dialog skeleton
        final Composite dialog = rightSide.prepareSubDialog(currEnv.Lang.GetText("Filter by agent"), false, 2, true, false);
        rightSide.setHelpKey(dialog, "SHOWAGENTFILTERDIALOG");

        // header line
        final CLabel header = rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Select agents to show in the process list:"), SWT.CENTER, 2);

        rightSide.MakeFiller(dialog);
        rightSide.MakeFiller(dialog);

        // create trees
        ArrayList<RepoAgent> repoAgents = RepoAgent.get(currEnv.GroupId, "", TimeStamp.getNowUTC());
        final Tree agentTree = rightSide.MakeTree(dialog, SWT.BORDER | SWT.CHECK, "AGENTTREE", 1, SWT.NONE, currEnv.WindowHeight / 4);
        agentTree.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL));
        GridData treeData = (GridData) agentTree.getLayoutData();
        treeData.grabExcessHorizontalSpace = true;
        treeData.horizontalAlignment = SWT.FILL;
        // select/deselect all buttons
        Composite buttonCol = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, false), 0, 1);
        GridData buttonColData = (GridData) buttonCol.getLayoutData();
        buttonColData.verticalAlignment = SWT.TOP;
        buttonColData.horizontalAlignment = SWT.FILL;
        buttonColData.grabExcessHorizontalSpace = false;
        // The column fits one icon plus 16 pixels. For example, a 16-pixel icon gives 32.
        buttonColData.widthHint = currEnv.treeIconSize + 16;
        buttonColData.minimumWidth = currEnv.treeIconSize + 16;
        buttonColData.horizontalIndent = 0;

        // fill agent tree: check all items if no filter has been set yet
        if (repoAgents != null && repoAgents.size() > 0) {
            for (RepoAgent agent : repoAgents) {
                TreeItem item = new TreeItem(agentTree, SWT.NONE);
                item.setText(agent.m_szAgentName);
                item.setData("AGENTNAME", agent.m_szAgentName);
                rightSide.setImageToTreeItem(item, "agent_16x16.png", currEnv.treeIconSize);
                // An empty filter means no filter is active, so every agent starts checked.
                // Otherwise only the agents named in the filter are checked.
                boolean checked = currEnv.processListAgentFilter.isEmpty() || currEnv.processListAgentFilter.contains(agent.m_szAgentName);
                item.setChecked(checked);
            }
        }
        // remember the initial checked state, so the OK button is only enabled
        // when something has changed
        final HashSet<String> initialChecked = new HashSet<>();
        // This snapshot is taken after the tree is filled. The OK button is enabled only while the
        // checked set differs from it.
        for (TreeItem item : agentTree.getItems()) {
            if (item.getChecked()) {
                initialChecked.add((String)item.getData("AGENTNAME"));
            }
        }

        // "select all" button
        Listener listenerSelectAll = new Listener() {
            public void handleEvent(Event e) {
                for (TreeItem item : agentTree.getItems()) {
                    item.setChecked(true);
                }
                rightSide.enableControl(dialog, "OK", hasFilterChanged(agentTree, initialChecked));
            }
        };
        CLabel btnSelectAll = rightSide.MakePush(buttonCol, "", "select_all_16x16.png", listenerSelectAll, "SELECTALL");
        btnSelectAll.setToolTipText(currEnv.Lang.GetText("Select all"));

        // "deselect all" button
        Listener listenerDeselectAll = new Listener() {
            public void handleEvent(Event e) {
                for (TreeItem item : agentTree.getItems()) {
                    item.setChecked(false);
                }
                rightSide.enableControl(dialog, "OK", hasFilterChanged(agentTree, initialChecked));
            }
        };
        CLabel btnDeselectAll = rightSide.MakePush(buttonCol, "", "deselect_all_16x16.png", listenerDeselectAll, "DESELECTALL");
        btnDeselectAll.setToolTipText(currEnv.Lang.GetText("Deselect all"));

        rightSide.MakeFiller(dialog);
        rightSide.MakeFiller(dialog);

        // footer button bar
        final boolean[] okPressed = new boolean[1];
        Composite footerBar = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(2, true), 0, 2);
        ((GridData)footerBar.getLayoutData()).horizontalAlignment = SWT.CENTER;
        ((GridData)footerBar.getLayoutData()).grabExcessHorizontalSpace = true;

        // cancel button
        Listener cancelOptionsSave = new Listener() {
            public void handleEvent(Event event) {
                if (event.type == SWT.MouseDown) {
                    // Disposing the header ends the wait loop. The okPressed flag stays false, so
                    // nothing is applied.
                    header.dispose();
                }
            }
        };
        rightSide.MakePush(footerBar, currEnv.Lang.GetText("Cancel"), cancelOptionsSave, "CANCEL");

        // OK button
        Listener saveOptionsSave = new Listener() {
            public void handleEvent(Event event) {
                if (event.type == SWT.MouseDown) {
                    HashSet<String> newFilter = new HashSet<>();
                    int totalCount = agentTree.getItemCount();
                    for (TreeItem item : agentTree.getItems()) {
                        if (item.getChecked()) {
                            newFilter.add((String)item.getData("AGENTNAME"));
                        }
                    }
                    // When every agent is checked, the filter is stored as empty, so the empty
                    // filter keeps meaning "show all". For example, 5 of 5 checked clears the
                    // filter and 4 of 5 stores 4 names. With no agents, 0 equals 0 and the filter
                    // is cleared.
                    if (newFilter.size() == totalCount) {
                        // filter not active when all agents are checked
                        currEnv.processListAgentFilter.clear();
                    } else {
                        currEnv.processListAgentFilter = newFilter;
                    }
                    Dashboard.SaveSettings();
                    // The flag is set before the header is disposed, so it is already true when
                    // the wait loop sees the disposal and exits.
                    okPressed[0] = true;
                    header.dispose();
                }
            }
        };
        rightSide.MakePush(footerBar, currEnv.Lang.GetText("OK"), saveOptionsSave, "OK");

        // disable OK button unless something has changed
        rightSide.enableControl(dialog, "OK", false);

        // event when checking tree items
        agentTree.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                if (event.detail == SWT.CHECK) {
                    // The check is deferred until the current event has been handled. By then the
                    // tree may be disposed if the dialog has already closed, hence the guard.
                    currEnv.mainDisplay.asyncExec(new Runnable() {
                        @Override
                        public void run() {
                            if (agentTree.isDisposed()) {
                                return;
                            }
                            rightSide.enableControl(dialog, "OK", hasFilterChanged(agentTree, initialChecked));
                        }});
                }
            }
        });

        // show the dialog
        rightSide.showDialog(dialog);

        // wait for the user to abort or confirm
        boolean exitDialog = false;
        // This is a nested event loop that blocks until the header label is disposed. Both OK and
        // Cancel dispose it as their way of ending the dialog.
        while (!exitDialog) {
            if (header.isDisposed()) {
                exitDialog = true;
                break;
            }
            if (!currEnv.mainDisplay.readAndDispatch()) {
                currEnv.mainDisplay.sleep();
            }
        }

        // reset the active dialog handler
        rightSide.removeDialog(dialog, dialogSave);

        // apply new filter, if pressed
        if (okPressed[0]) {
            currEnv.mainLeftSide.updateProcessListIcon();
            currEnv.mainLeftSide.itemProcessList.removeAll();
            // One empty child is put back under the process list node after clearing it.
            new TreeItem(currEnv.mainLeftSide.itemProcessList, SWT.NONE);

            // if the process list is expanded, rebuild its items
            if (currEnv.mainLeftSide.itemProcessList.getExpanded()) {
                // A collapsed list keeps only that empty child until it is rebuilt.
                buildProcessListItems(currEnv.mainLeftSide.itemProcessList);
            }

            processListTreeSelected();
        }
    }
}
