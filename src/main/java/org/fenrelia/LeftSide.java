/*
 * Builds the navigation pane at the left of the main window. The pane holds a tree whose top-level
 * sections depend on the licence features that AgentCommunication reports. Outside RAP it also
 * holds a narrow strip beside the tree, which is the drag handle for the split position and holds
 * shortcut pushes. All wiring happens in the constructor: the tree's Selection, Expand, KeyUp and
 * context-menu events are routed, by comparing the event's item with the stored section items, to
 * the per-section helper classes that fill the right side. The Environment from Dashboard carries
 * the shared state: sepPos and sepPosMoving for the split, mainRightSide for content and
 * KeyListenersSet for Ctrl shortcuts. Each top item remembers its latest selected descendant under
 * the data key "LastSelectedItem", which the selection listener writes and the pushes, the 500 ms
 * push timer and Alt+E read back.
 */
package org.fenrelia;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Holds the navigation tree and one reference per section item. The listeners identify a section
 * by comparing items with these references by identity, so a field left null simply never matches.
 */
public class LeftSide {

    /**
     * The navigation tree; every item, listener and context menu in this class hangs off it.
     */
    Tree tree;

    /**
     * Section items. The constructor sets each one only when its feature check passes, otherwise
     * it stays null. isChild returns false for a null parent, so subtree tests against an absent
     * section just fail.
     */
    TreeItem itemAgents;

    TreeItem itemProcessDefs;

    TreeItem itemScheduler;

    TreeItem itemSystemChecks;

    TreeItem itemProcessList;

    TreeItem itemConnectors;

    /**
     * Created only without the full licence, while itemProcessList is created only with it, so at
     * most one of the two is set; both carry the text "Process List".
     */
    TreeItem itemScriptHistoryList;

    /**
     * Carries either "Data sources" or "Db2 data sources" depending on the licence; the listeners
     * treat both the same way.
     */
    TreeItem itemDataSources;

    TreeItem itemOutputTargets;

    /**
     * Created whenever the agent is connected and the repository is usable; makeNavAreaPush reads
     * its bounds to get the row height.
     */
    TreeItem itemRepository;

    /**
     * When set and not disposed, the selection listener treats the right side as holding unsaved
     * changes for this item. Reselecting it is ignored, and moving elsewhere asks whether to save,
     * discard or stay. The listener sets it back to null once the switch goes ahead.
     */
    TreeItem dirtyItem;

    /**
     * Root of the most recent accepted selection, found by walking parent items up from the first
     * selected item.
     */
    TreeItem lastSelectedTopItem;

    /**
     * Last selection the listener accepted. It is put back whenever a new selection is refused or
     * the user cancels the save prompt; while it is still null, the first item of the new
     * selection is selected instead.
     */
    TreeItem[] lastSelectedItems;

    /**
     * Environment fetched once when the object is created; all shared UI state is read and written
     * through it.
     */
    private Environment currEnv = Dashboard.getEnvironment();

    /**
     * Process-definition category items. This class never creates them, but the selection listener
     * maps each non-null one to a category name for ProcessDefItems.processDefTreeSelected: BULK,
     * LOG, NRT, OTHER or CONTROL. They are also the stopping points when the SPLIT and FOLDER
     * walks look for the category.
     */
    public TreeItem treeItemBulk;

    public TreeItem treeItemLog;

    public TreeItem treeItemNRT;

    public TreeItem treeItemOthers;

    public TreeItem treeItemControl;

    /**
     * Strip image shown behind every push; its width becomes each push's width hint.
     */
    Image imageNavArea = RightSide.getImage("flag_left16x16.png");

    /**
     * Builds the pane in a fixed order: outer composite, tree, strip and its drag handlers,
     * section items, pushes (which need itemRepository to exist), then the tree listeners. Without
     * an agent socket, or without a usable repository, the constructor only adds one message item
     * and disables the tree. In that case no listener, push or timer is installed.
     */
    public LeftSide(Composite parent, int style) {
        GridLayout gl;

        // Moving the new composite above the parent's first child makes it the first child.
        // Layouts place children in that order, so the pane lands before anything the parent
        // already held.
        Composite group = new Composite(parent, SWT.FLAT);
        if (parent.getChildren().length > 0)
            group.moveAbove(parent.getChildren()[0]);
        // Two columns, tree and strip, with no margins or spacing so the strip sits flush against
        // the tree.
        gl = new GridLayout(2, false);
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        gl.horizontalSpacing = 0;
        gl.verticalSpacing = 0;
        group.setLayout(gl);
        // INHERIT_FORCE makes children such as the tree and the strip paint with this composite's
        // background.
        group.setBackgroundMode(SWT.INHERIT_FORCE);

        // The pane's width is fixed here only outside RAP and without a sash form. Hint and
        // minimum both equal sepPos, and the drag handler below keeps both in step when sepPos
        // changes.
        if (currEnv.fRAP == false && currEnv.sashForm == null) {
            GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
            gridData.minimumWidth = gridData.widthHint = currEnv.sepPos;
            group.setLayoutData(gridData);
        }

        // The RAP variant adds a border. Both variants allow multiple selection, which the
        // selection listener then restricts.
        if (currEnv.fRAP == false)
            tree = new Tree(group, SWT.FLAT | SWT.FULL_SELECTION | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        else
            tree = new Tree(group, SWT.FLAT | SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI | SWT.H_SCROLL
                    | SWT.V_SCROLL);
        // The tree takes all space in the first column; the strip in the second column has a fixed
        // 16-pixel width hint.
        tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        tree.setBackgroundMode(SWT.INHERIT_FORCE);
        tree.setForeground(currEnv.colorEnabledText);
        tree.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL));

        // Stays null under RAP. The push code further down also runs only outside RAP, so it never
        // sees a null strip.
        Composite navArea;
        if (currEnv.fRAP == false) {
            navArea = new Composite(group, SWT.FLAT);
            GridData data = new GridData(SWT.RIGHT, SWT.FILL, false, true);
            data.widthHint = 16;
            navArea.setLayoutData(data);
            navArea.setBackgroundMode(SWT.INHERIT_FORCE);
            gl = new GridLayout(1, false);
            gl.marginWidth = 0;
            gl.marginHeight = 0;
            gl.horizontalSpacing = 0;
            gl.verticalSpacing = 0;
            navArea.setLayout(gl);

            // Draws a 2-pixel vertical line at x = 10 down the strip's full height as the visible
            // grip of the divider. The line uses the border colour while the tree is enabled and
            // the disabled text colour while it is not.
            navArea.addListener(SWT.Paint, new Listener() {
                public void handleEvent(Event e) {
                    if (tree.getEnabled())
                        e.gc.setForeground(currEnv.colorBorder);
                    else
                        e.gc.setForeground(currEnv.colorDisabledText);
                    e.gc.setLineWidth(2);
                    e.gc.drawLine(10, 0, 10, navArea.getSize().y);
                }
            });

            // Every move over the strip shows the east-west resize cursor, but the divider moves
            // only while the left button is held. The pointer's x inside the strip is added to
            // sepPos; for example, sepPos 250 and e.x 6 give 256.
            navArea.addListener(SWT.MouseMove, new Listener() {
                public void handleEvent(Event e) {
                    currEnv.mainShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_SIZEWE));
                    if ((e.stateMask & SWT.BUTTON1) > 0) {
                        // Moves that would put sepPos below 100 pixels, or beyond half the shell's
                        // client width, are rejected without changing anything. For example, with
                        // a client width of 1000, sepPos 498 and e.x 5 would give 503, which is
                        // over 500, so the move is ignored.
                        if (currEnv.sepPos + e.x < 100) {
                            e.doit = false;
                            return;
                        }

                        Rectangle rect = currEnv.mainShell.getClientArea();
                        if (currEnv.sepPos + e.x > rect.width / 2) {
                            e.doit = false;
                            return;
                        }

                        // The right-hand scroll view is laid over the rest of the client area: it
                        // starts at sepPos, loses sepPos from its width and the status bar's
                        // height from its height. For example, a 1000×700 client area, sepPos 256
                        // and a 20-pixel status bar give x 256, width 744 and height 680.
                        currEnv.sepPos += e.x;
                        rect.x = currEnv.sepPos;
                        rect.width -= currEnv.sepPos;
                        if (currEnv.statusBar != null)
                            rect.height -= currEnv.statusBar.getSize().y;
                        currEnv.mainRightSide.scrollView.setBounds(rect);

                        // The right side's width hint is the full shell width, not the client
                        // width, minus sepPos, so a later layout keeps the new split.
                        GridData gridData = (GridData) currEnv.mainRightSide.scrollView.getLayoutData();
                        if (gridData != null) {
                            gridData.widthHint = currEnv.mainShell.getSize().x - currEnv.sepPos;
                            currEnv.mainRightSide.scrollView.setLayoutData(gridData);
                        }

                        // Updating the pane's hint and minimum lets a later layout keep the new
                        // width; setSize applies it at once.
                        gridData = (GridData) group.getLayoutData();
                        if (gridData != null) {
                            gridData.minimumWidth = gridData.widthHint = currEnv.sepPos;
                            group.setLayoutData(gridData);
                        }
                        group.setSize(currEnv.sepPos, group.getSize().y);

                        // sepPosMoving is true only while a drag is in progress; a move without
                        // the left button, or leaving the strip, turns it off.
                        currEnv.sepPosMoving = true;
                    } else
                        currEnv.sepPosMoving = false;

                    // Any move over the strip, drag or not, hides the problem tooltip and empties
                    // the right side's list of controls with problems.
                    if (currEnv.ProblemToolTip != null && !currEnv.ProblemToolTip.isDisposed())
                        currEnv.ProblemToolTip.setVisible(false);
                    if (currEnv.mainRightSide.listProblemControls != null)
                        currEnv.mainRightSide.listProblemControls.clear();
                }
            });

            // Leaving the strip restores the default cursor and ends any drag.
            navArea.addListener(SWT.MouseExit, new Listener() {
                public void handleEvent(Event e) {
                    currEnv.mainShell.setCursor(null);
                    currEnv.sepPosMoving = false;
                }
            });

        } else
            navArea = null;

        // The tree is populated only when an agent exists with a plain or SSL socket; otherwise
        // the final else adds a single "Agent not ready" item and disables the tree.
        if (currEnv.Agent != null && (currEnv.Agent.agentSocket != null || currEnv.Agent.agentSSLSocket != null)) {
            // An unusable repository leaves one message item in a disabled tree, and the
            // constructor returns before any listener or push is set up.
            if (Dashboard.fRepoUsable == false) {
                TreeItem treeItem = new TreeItem(tree, SWT.NONE);
                treeItem.setText(currEnv.Lang.GetText("Repository not ready"));

                tree.setEnabled(false);
                return;
            }

            // Without the full licence but with the connector feature, Connectors is the first
            // section; with the full licence the same section is created later, after Process
            // Definitions. The two conditions exclude each other, so itemConnectors is assigned at
            // most once.
            if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC) == false
                    && AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_BASE_CONNECTOR) == true) {
                itemConnectors = new TreeItem(tree, SWT.NONE);
                itemConnectors.setData("HELPKEY", "CONNECTORS");
                itemConnectors.setText(currEnv.Lang.GetText("Connectors"));
                currEnv.mainRightSide.setImageToTreeItem(itemConnectors, "link_16x16.png",
                        currEnv.treeIconSize);
                // A child item gives a section an expand arrow, which is what lets the user
                // trigger the Expand listener that fills the section.
                TreeItem treeItem = new TreeItem(itemConnectors, SWT.NONE);
                treeItem.setText(currEnv.Lang.GetText("New connector..."));
                currEnv.mainRightSide.setImageToTreeItem(treeItem, "link_16x16.png",
                        currEnv.treeIconSize);
            }

            if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) {
                itemAgents = new TreeItem(tree, SWT.NONE);
                itemAgents.setData("HELPKEY", "AGENTS");
                itemAgents.setText(currEnv.Lang.GetText("Agents"));
                currEnv.mainRightSide.setImageToTreeItem(itemAgents, "agent_16x16.png",
                        currEnv.treeIconSize);
                // An empty child whose only job is to make Agents expandable.
                new TreeItem(itemAgents, SWT.NONE);
            }

            // The full licence yields "Data sources". Failing that, any collection with Db2 input
            // yields "Db2 data sources" in the same field, handled by the same listeners.
            if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) {
                itemDataSources = new TreeItem(tree, SWT.NONE);
                itemDataSources.setData("HELPKEY", "DATASOURCES");
                itemDataSources.setText(currEnv.Lang.GetText("Data sources"));
                currEnv.mainRightSide.setImageToTreeItem(itemDataSources, "upload_16x16.png",
                        currEnv.treeIconSize);
                TreeItem treeItem = new TreeItem(itemDataSources, SWT.NONE);
                treeItem.setText(currEnv.Lang.GetText("New data source..."));
                currEnv.mainRightSide.setImageToTreeItem(treeItem, "upload_16x16.png",
                        currEnv.treeIconSize);
            } else if (AgentCommunication.checkAnyCollFeature(AgentCommunication.FEATURE_DB2_INPUT))
            {
                itemDataSources = new TreeItem(tree, SWT.NONE);
                itemDataSources.setData("HELPKEY", "DATASOURCES");
                itemDataSources.setText(currEnv.Lang.GetText("Db2 data sources"));
                currEnv.mainRightSide.setImageToTreeItem(itemDataSources, "upload_16x16.png",
                        currEnv.treeIconSize);
                TreeItem treeItem = new TreeItem(itemDataSources, SWT.NONE);
                treeItem.setText(currEnv.Lang.GetText("New data source..."));
                currEnv.mainRightSide.setImageToTreeItem(treeItem, "upload_16x16.png",
                        currEnv.treeIconSize);
            }

            boolean fNeedOutputTargets = AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC);
            // Output targets appear with the full licence or when any collection has the
            // output-apply feature; the two checks are OR-ed into one flag.
            fNeedOutputTargets |= AgentCommunication.checkAnyCollFeature(AgentCommunication.FEATURE_OUTPUT_APPLY);
            if (fNeedOutputTargets) {
                itemOutputTargets = new TreeItem(tree, SWT.NONE);
                itemOutputTargets.setData("HELPKEY", "OUTPUTTARGETS");
                itemOutputTargets.setText(currEnv.Lang.GetText("Output targets"));
                currEnv.mainRightSide.setImageToTreeItem(itemOutputTargets, "download_16x16.png",
                        currEnv.treeIconSize);
                TreeItem treeItem = new TreeItem(itemOutputTargets, SWT.NONE);
                treeItem.setText(currEnv.Lang.GetText("New output target..."));
                currEnv.mainRightSide.setImageToTreeItem(treeItem, "download_16x16.png",
                        currEnv.treeIconSize);
            }

            // Repository is added unconditionally in this branch, so from here on itemRepository
            // is non-null, which the push code relies on for its row height.
            itemRepository = new TreeItem(tree, SWT.NONE);
            itemRepository.setData("HELPKEY", "REPOSITORY");
            itemRepository.setText(currEnv.Lang.GetText("Repository"));
            currEnv.mainRightSide.setImageToTreeItem(itemRepository, "property_16x16.png",
                        currEnv.treeIconSize);
            // treeItem is reused below for each later section's placeholder child.
            TreeItem treeItem = new TreeItem(itemRepository, SWT.NONE);
                treeItem.setText(currEnv.Lang.GetText("No repository information available"));
            currEnv.mainRightSide.setImageToTreeItem(treeItem, "property_16x16.png",
                    currEnv.treeIconSize);

            if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) {
                itemProcessDefs = new TreeItem(tree, SWT.NONE);
                itemProcessDefs.setData("HELPKEY", "PROCESSDEFS");
                itemProcessDefs.setText(currEnv.Lang.GetText("Process Definitions"));
                currEnv.mainRightSide.setImageToTreeItem(itemProcessDefs, "flow_16x16.png",
                        currEnv.treeIconSize);
                treeItem = new TreeItem(itemProcessDefs, SWT.NONE);
                treeItem.setText(currEnv.Lang.GetText("No process definitions available"));
                currEnv.mainRightSide.setImageToTreeItem(treeItem, "flow_16x16.png",
                        currEnv.treeIconSize);
            }

            // Full-licence placement of Connectors; the block near the top of this branch covers
            // the other case.
            if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)
                    && AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_BASE_CONNECTOR) == true) {
                itemConnectors = new TreeItem(tree, SWT.NONE);
                itemConnectors.setData("HELPKEY", "CONNECTORS");
                itemConnectors.setText(currEnv.Lang.GetText("Connectors"));
                currEnv.mainRightSide.setImageToTreeItem(itemConnectors, "link_16x16.png",
                        currEnv.treeIconSize);
                treeItem = new TreeItem(itemConnectors, SWT.NONE);
                treeItem.setText(currEnv.Lang.GetText("New connector..."));
                currEnv.mainRightSide.setImageToTreeItem(treeItem, "link_16x16.png",
                        currEnv.treeIconSize);
            }

            if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) {
                itemScheduler = new TreeItem(tree, SWT.NONE);
                itemScheduler.setData("HELPKEY", "SCHEDULER");
                itemScheduler.setText(currEnv.Lang.GetText("Scheduler"));
                currEnv.mainRightSide.setImageToTreeItem(itemScheduler, "clock_16x16.png",
                        currEnv.treeIconSize);
                treeItem = new TreeItem(itemScheduler, SWT.NONE);
                treeItem.setText(currEnv.Lang.GetText("No job definitions available"));
                currEnv.mainRightSide.setImageToTreeItem(treeItem, "clock_16x16.png",
                        currEnv.treeIconSize);
            }

            // The full licence gets Process List and System Monitoring. Otherwise the connector
            // feature gets a script-history section, also labelled "Process List" but with its own
            // help key and handlers. Without either, neither section exists.
            if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) {
                itemProcessList = new TreeItem(tree, SWT.NONE);
                itemProcessList.setData("HELPKEY", "PROCESSLIST");
                itemProcessList.setText(currEnv.Lang.GetText("Process List"));
                // The icon depends on the agent filter, so it is set through
                // updateProcessListIcon, which must run after itemProcessList is assigned.
                updateProcessListIcon();
                treeItem = new TreeItem(itemProcessList, SWT.NONE);

                itemSystemChecks = new TreeItem(tree, SWT.NONE);
                itemSystemChecks.setData("HELPKEY", "SYSTEMCHECKS");
                itemSystemChecks.setText(currEnv.Lang.GetText("System Monitoring"));
                currEnv.mainRightSide.setImageToTreeItem(itemSystemChecks, "alert_16x16.png",
                        currEnv.treeIconSize);
                treeItem = new TreeItem(itemSystemChecks, SWT.NONE);
            } else if (AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_BASE_CONNECTOR) == true) {
                itemScriptHistoryList = new TreeItem(tree, SWT.NONE);
                itemScriptHistoryList.setData("HELPKEY", "CONNECTORHISTORY");
                itemScriptHistoryList.setText(currEnv.Lang.GetText("Process List"));
                currEnv.mainRightSide.setImageToTreeItem(itemScriptHistoryList, "running_16x16.png",
                        currEnv.treeIconSize);
                treeItem = new TreeItem(itemScriptHistoryList, SWT.NONE);
            }

            // Packs the tree after all sections exist and before the pushes are made, since the
            // pushes read their height from itemRepository's bounds.
            tree.pack();

            // Pushes need the strip, which exists only outside RAP; the itemRepository test always
            // passes at this point.
            if (currEnv.fRAP == false && itemRepository != null) {
                // Letters drawn on the navigation pushes, also used as Ctrl shortcuts
                String signs = "AQZRPCJHM";
                // Letters are picked by position: 0 Agents, 1 Data sources, 2 Output targets, 3
                // Repository, 4 Process Definitions, 5 Connectors, 6 Scheduler, 7 Process List or
                // script history, 8 System Monitoring. Outside German only positions 1 and 2
                // differ.
                if (currEnv.szLanguage.equals("german") == false)
                    signs = "ADTRPCJHM";
                // Each section can get a top push, shown when its remembered item is scrolled
                // above the view, and a bottom push, shown when it is below. A null push means
                // that end has none.
                CLabel topAgentPush, topDateSourcesPush, topOutputTargetsPush, topRepositoryPush,
                        topProcessesPush;
                CLabel topConnectorsPush, topJobsPush, topProcessListPush, topSystemChecksPush;
                CLabel bottomAgentPush, bottomDateSourcesPush, bottomOutputTargetsPush,
                        bottomRepositoryPush, bottomProcessesPush;
                CLabel bottomConnectorsPush, bottomJobsPush, bottomProcessListPush, bottomSystemChecksPush;
                // With the full licence there are eight top pushes without System Monitoring, then
                // an invisible filler that grabs the spare height, then eight bottom pushes
                // without Agents. The filler is hidden but not excluded from the layout, so it
                // still takes its space and moves the bottom pushes to the lower end. A section
                // whose item is null, such as Connectors without the connector feature, still gets
                // pushes, but they never show.
                if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) {
                    topAgentPush = makeNavAreaPush(navArea, itemAgents, signs.substring(0, 1));
                    topDateSourcesPush = makeNavAreaPush(navArea, itemDataSources, signs.substring(1, 2));
                    topOutputTargetsPush = makeNavAreaPush(navArea, itemOutputTargets, signs.substring(2, 3));
                    topRepositoryPush = makeNavAreaPush(navArea, itemRepository, signs.substring(3, 4));
                    topProcessesPush = makeNavAreaPush(navArea, itemProcessDefs, signs.substring(4, 5));
                    topConnectorsPush = makeNavAreaPush(navArea, itemConnectors, signs.substring(5, 6));
                    topJobsPush = makeNavAreaPush(navArea, itemScheduler, signs.substring(6, 7));
                    topProcessListPush = makeNavAreaPush(navArea, itemProcessList, signs.substring(7, 8));
                    topSystemChecksPush = null;
                    Composite empty = new Composite(navArea, SWT.NONE);
                    empty.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
                    empty.setVisible(false);
                    bottomAgentPush = null;
                    bottomDateSourcesPush = makeNavAreaPush(navArea, itemDataSources, signs.substring(1, 2));
                    bottomOutputTargetsPush = makeNavAreaPush(navArea, itemOutputTargets, signs.substring(2, 3));
                    bottomRepositoryPush = makeNavAreaPush(navArea, itemRepository, signs.substring(3, 4));
                    bottomProcessesPush = makeNavAreaPush(navArea, itemProcessDefs, signs.substring(4, 5));
                    bottomConnectorsPush = makeNavAreaPush(navArea, itemConnectors, signs.substring(5, 6));
                    bottomJobsPush = makeNavAreaPush(navArea, itemScheduler, signs.substring(6, 7));
                    bottomProcessListPush = makeNavAreaPush(navArea, itemProcessList, signs.substring(7, 8));
                    bottomSystemChecksPush = makeNavAreaPush(navArea, itemSystemChecks, signs.substring(8, 9));
                } else {
                    topAgentPush = topProcessesPush = topJobsPush = topSystemChecksPush = null;
                    topConnectorsPush = makeNavAreaPush(navArea, itemConnectors, signs.substring(5, 6));
                    topDateSourcesPush = makeNavAreaPush(navArea, itemDataSources, signs.substring(1, 2));
                    topOutputTargetsPush = makeNavAreaPush(navArea, itemOutputTargets, signs.substring(2, 3));
                    topRepositoryPush = makeNavAreaPush(navArea, itemRepository, signs.substring(3, 4));
                    topProcessListPush = makeNavAreaPush(navArea, itemScriptHistoryList, signs.substring(7, 8));
                    Composite empty = new Composite(navArea, SWT.NONE);
                    empty.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
                    empty.setVisible(false);
                    bottomSystemChecksPush = bottomJobsPush = bottomProcessesPush = bottomAgentPush = null;
                    bottomConnectorsPush = makeNavAreaPush(navArea, itemConnectors, signs.substring(5, 6));
                    bottomDateSourcesPush = makeNavAreaPush(navArea, itemDataSources, signs.substring(1, 2));
                    bottomOutputTargetsPush = makeNavAreaPush(navArea, itemOutputTargets, signs.substring(2, 3));
                    bottomRepositoryPush = makeNavAreaPush(navArea, itemRepository, signs.substring(3, 4));
                    bottomProcessListPush = makeNavAreaPush(navArea,
                            itemScriptHistoryList, signs.substring(7, 8));
                }
                // A self-rescheduling timer re-evaluates every push pair each 500 ms and lays out
                // the strip only when a visibility changed. It ends once the tree is disposed.
                navArea.getDisplay().timerExec(500, new Runnable() {
                    public void run() {
                        if (tree == null | tree.isDisposed()) {
                            return;
                        }

                        boolean fChangedSomething = false;
                        // checkNavAreaPush accepts null pushes and returns false for an absent
                        // pair.
                        fChangedSomething |= checkNavAreaPush(topAgentPush, bottomAgentPush);
                        fChangedSomething |= checkNavAreaPush(topDateSourcesPush, bottomDateSourcesPush);
                        fChangedSomething |= checkNavAreaPush(topOutputTargetsPush, bottomOutputTargetsPush);
                        fChangedSomething |= checkNavAreaPush(topRepositoryPush, bottomRepositoryPush);
                        fChangedSomething |= checkNavAreaPush(topProcessesPush, bottomProcessesPush);
                        fChangedSomething |= checkNavAreaPush(topConnectorsPush, bottomConnectorsPush);
                        fChangedSomething |= checkNavAreaPush(topJobsPush, bottomJobsPush);
                        fChangedSomething |= checkNavAreaPush(topProcessListPush, bottomProcessListPush);
                        fChangedSomething |= checkNavAreaPush(topSystemChecksPush, bottomSystemChecksPush);
                        if (fChangedSomething)
                            navArea.layout();
                        // Reschedules this same Runnable, so there is one running timer per pane.
                        navArea.getDisplay().timerExec(500, this);
                    }
                });
            }

            // Display-wide KeyUp filter, so it sees keys wherever the focus is. Alt+C collapses
            // all sections and resets the right side; Alt+E re-expands each section down to its
            // remembered item. The filter removes itself on the first key after the tree is
            // disposed.
            currEnv.mainDisplay.addFilter(SWT.KeyUp, new Listener() {
                public void handleEvent(Event e) {
                    if (tree == null | tree.isDisposed()) {
                        currEnv.mainDisplay.removeFilter(SWT.KeyUp, this);
                        return;
                    }

                    if ((e.stateMask & SWT.ALT) == SWT.ALT && e.character == 'c') {
                        // A temporary top item is selected so the real selection is dropped; then
                        // every section is collapsed and the temporary item disposed. setSelection
                        // sends no Selection event, hence the explicit right-side reset.
                        TreeItem dummy = new TreeItem(tree, SWT.NONE);
                        tree.setSelection(dummy);
                        for (TreeItem topItem : tree.getItems())
                            topItem.setExpanded(false);
                        dummy.dispose();
                        currEnv.mainRightSide.InitRightSide();
                        return;
                    }

                    if ((e.stateMask & SWT.ALT) == SWT.ALT && e.character == 'e') {
                        for (TreeItem topItem : tree.getItems()) {
                            // Expands ancestors from the remembered item upward until it reaches
                            // one that is already expanded or the top item, then expands the top
                            // item. For example, with Repository > A > B remembered and everything
                            // collapsed, A and then Repository are expanded.
                            TreeItem lastSelectedItem = (TreeItem) topItem.getData("LastSelectedItem");
                            if (lastSelectedItem != null && lastSelectedItem.isDisposed() == false
                                    && lastSelectedItem != topItem) {
                                for (TreeItem item = lastSelectedItem.getParentItem(); item != topItem
                                        && item.getExpanded() == false; item = item.getParentItem())
                                    item.setExpanded(true);
                                topItem.setExpanded(true);
                            }
                        }
                        return;
                    }
                }
            });

            // The menu is rebuilt every time it opens: old entries are disposed, then the helper
            // for the selected item adds its own. With nothing selected the menu stays empty.
            final Menu contextMenu = new Menu(tree);
            tree.setMenu(contextMenu);
            contextMenu.addMenuListener(new MenuAdapter() {
                public void menuShown(MenuEvent e) {
                    MenuItem[] items = contextMenu.getItems();
                    for (int i = 0; i < items.length; ++i) {
                        items[i].dispose();
                    }

                    if (tree.getSelection() == null || tree.getSelection().length == 0)
                        return;
                    TreeItem selectedItem = tree.getSelection()[0];
                    // For one item, section items are matched by identity first; otherwise its
                    // parent or ancestry decides. The first match wins.
                    if (tree.getSelectionCount() == 1) {
                        // AgentItems takes an array, so the single item is wrapped.
                        TreeItem selectedItems[] = { selectedItem };

                        if (selectedItem == itemOutputTargets)
                            new OutputTargetItems().handleContextMenu(selectedItem, contextMenu);
                        else if (selectedItem == itemDataSources)
                            new DataSourceItems().handleContextMenu(selectedItem, contextMenu);
                        else if ((selectedItem == itemConnectors))
                            new ConnectorItems().handleContextMenu(selectedItem, contextMenu);
                        else if ((selectedItem == itemScriptHistoryList))
                            new AgentScriptHistoryItems().handleContextMenu(selectedItem, contextMenu);
                        else if ((selectedItem == itemProcessDefs))
                            new ProcessDefItems().handleContextMenu(selectedItem, contextMenu);
                        else if ((selectedItem == itemScheduler))
                            new JobItems().handleContextMenu(selectedItem, contextMenu);
                        else if ((selectedItem == itemProcessList))
                            new ProcessListItems().handleContextMenu(selectedItem, contextMenu);
                        else if ((selectedItem == itemSystemChecks))
                            new SystemCheckItems().handleContextMenu(selectedItem, contextMenu);
                        else if ((selectedItem == itemAgents))
                            new AgentItems().handleContextMenu(selectedItems, contextMenu);
                        else if ((selectedItem == itemRepository))
                            new RepositoryListItems().handleContextMenuNG(selectedItem, contextMenu);

                        else {
                            // A top-level item matched by none of the cases above gets an empty
                            // menu.
                            if (selectedItem.getParentItem() == null)
                                return;

                            // Direct-child tests come before the deeper isChild tests; for most
                            // sections both lead to the same helper.
                            if (selectedItem.getParentItem() == itemConnectors)
                                new ConnectorItems().handleContextMenu(selectedItem, contextMenu);
                            else if (selectedItem.getParentItem() == itemDataSources)
                                new DataSourceItems().handleContextMenu(selectedItem, contextMenu);
                            else if (isChild(itemDataSources, selectedItem))
                                new DataSourceItems().handleContextMenu(selectedItem, contextMenu);
                            else if (selectedItem.getParentItem() == itemOutputTargets)
                                new OutputTargetItems().handleContextMenu(selectedItem, contextMenu);
                            else if (isChild(itemOutputTargets, selectedItem))
                                new OutputTargetItems().handleContextMenu(selectedItem, contextMenu);
                            else if (selectedItem.getParentItem() == itemScheduler)
                                new JobItems().handleContextMenu(selectedItem, contextMenu);
                            else if (isChild(itemScheduler, selectedItem))
                                new JobItems().handleContextMenu(selectedItem, contextMenu);
                            else if (itemScriptHistoryList != null
                                    && selectedItem.getParentItem() == itemScriptHistoryList)
                                new AgentScriptHistoryItems().handleContextMenu(selectedItem, contextMenu);
                            else if (isChild(itemProcessList, selectedItem))
                                new ProcessListItems().handleContextMenu(selectedItem, contextMenu);
                            else if (isChild(itemSystemChecks, selectedItem))
                                new SystemCheckItems().handleContextMenu(selectedItem, contextMenu);
                            else if (isChild(itemProcessDefs, selectedItem))
                                new ProcessDefItems().handleContextMenu(selectedItem, contextMenu);
                            else if (isChild(itemScheduler, selectedItem))
                                new ProcessDefItems().handleContextMenu(selectedItem, contextMenu);
                            else if (isChild(itemRepository, selectedItem))
                                new RepositoryListItems().handleContextMenuNG(selectedItem, contextMenu);
                            else if (isChild(itemAgents, selectedItem))
                                new AgentItems().handleContextMenu(selectedItems, contextMenu);
                        }

                    } else {
                        // With several items, the first one decides which helper is used. Process
                        // definitions, process list and agents get the whole selection, Repository
                        // gets only the first item, and any other section an empty menu.
                        if (isChild(itemProcessDefs, selectedItem))
                            new ProcessDefItems().handleContextMenu(tree.getSelection(), contextMenu);
                        else if (isChild(itemProcessList, selectedItem))
                            new ProcessListItems().handleContextMenu(tree.getSelection(), contextMenu);
                        else if (isChild(itemAgents, selectedItem))
                            new AgentItems().handleContextMenu(tree.getSelection(), contextMenu);
                        else if (isChild(itemRepository, selectedItem))
                            new RepositoryListItems().handleContextMenuNG(selectedItem, contextMenu);
                    }
                    // Opening the menu clears Dashboard's Ctrl-pressed flag and blanks the status
                    // bar.
                    if (Dashboard.fCTRLKeyPressed == true) {
                        Dashboard.fCTRLKeyPressed = false;
                        Dashboard.setStatusBar("");
                    }
                }
            });

            // Expanding a section rebuilds it each time through its helper. Under Agents and
            // Repository every expanded descendant is rebuilt as well, while other nested items
            // are left as they are. The script-history builder gets the connected agent's name.
            tree.addListener(SWT.Expand, new Listener() {
                public void handleEvent(Event e) {
                    if (itemConnectors == (TreeItem) e.item) {
                        new ConnectorItems().buildConnectorItems((TreeItem) e.item);
                    } else if (itemDataSources == (TreeItem) e.item) {
                        new DataSourceItems().buildDataSourceItems((TreeItem) e.item);
                    } else if (itemOutputTargets == (TreeItem) e.item) {
                        new OutputTargetItems().buildOutputTargetItems((TreeItem) e.item);
                    } else if (itemScriptHistoryList == (TreeItem) e.item) {
                        new AgentScriptHistoryItems().buildScriptHistoryItems((TreeItem) e.item,
                                currEnv.Agent.AgentName);
                    } else if (itemProcessList == (TreeItem) e.item) {
                        new ProcessListItems().buildProcessListItems((TreeItem) e.item);
                    } else if (itemSystemChecks == (TreeItem) e.item) {
                        new SystemCheckItems().buildSystemCheckItems((TreeItem) e.item);
                    } else if (itemProcessDefs == (TreeItem) e.item) {
                        new ProcessDefItems().buildProcessDefItems((TreeItem) e.item);
                    } else if (itemScheduler == (TreeItem) e.item) {
                        new JobItems().buildJobItems((TreeItem) e.item);
                    } else if (itemAgents == (TreeItem) e.item) {
                        new AgentItems().buildAgentItems((TreeItem) e.item);
                    } else if (isChild(itemAgents, (TreeItem) e.item)) {
                        new AgentItems().buildAgentItems((TreeItem) e.item);
                    } else if (itemRepository == (TreeItem) e.item) {
                        new RepositoryListItems().buildRepositoryNGListItems((TreeItem) e.item);
                    } else if (isChild(itemRepository, (TreeItem) e.item)) {
                        new RepositoryListItems().buildRepositoryNGListItems((TreeItem) e.item);
                    }
                }
            });

            // F5 refreshes by the first selected item. A script-history entry reloads its data and
            // redisplays; the Process List section redisplays and rebuilds; a direct child of
            // Process List or System Monitoring refreshes its details. Any other expanded top item
            // gets a synthetic Expand event so the Expand listener rebuilds it.
            tree.addListener(SWT.KeyUp, new Listener() {
                public void handleEvent(Event e) {
                    TreeItem selection[] = tree.getSelection();
                    if (e.keyCode == SWT.F5 && selection != null && selection.length > 0) {
                        TreeItem selectedItem = selection[0];
                        if (itemScriptHistoryList != null && selectedItem.getParentItem() == itemScriptHistoryList) {
                            new AgentScriptHistoryItems().refreshScriptData(selectedItem);
                            new AgentScriptHistoryItems().scriptHistoryItemSelected(selectedItem);
                        } else if (selectedItem == itemProcessList) {
                            new ProcessListItems().processListTreeSelected();
                            new ProcessListItems().buildProcessListItems(itemProcessList);
                        } else if (selectedItem.getParentItem() == itemProcessList) {
                            new ProcessListItems().processListItemSelected(selectedItem);
                        } else if (selectedItem.getParentItem() == itemSystemChecks) {
                            SystemCheckItems.refreshCheckInfo();
                        } else if (selectedItem.getParentItem() == null && selectedItem.getExpanded()) {
                            Event ev = new Event();
                            ev.item = selectedItem;
                            tree.notifyListeners(SWT.Expand, ev);
                        }
                    }
                }
            });

            // Runs in stages: check multi-selections, settle unsaved changes, record the selection
            // on its top item, then dispatch to the helper that fills the right side.
            tree.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {

                    if (tree.getSelection() == null)
                        return;

                    // An empty selection resets the right side.
                    if (tree.getSelectionCount() == 0) {
                        currEnv.mainRightSide.InitRightSide();
                        return;
                    }

                    TreeItem selectedItems[] = tree.getSelection();
                    // A multi-selection is kept only if all items lie under Repository and
                    // RepositoryListItems accepts them, or if all share one parent. Otherwise the
                    // previous selection comes back and nothing else happens. For example, two
                    // siblings in one section pass, but items from two sections do not.
                    if (selectedItems.length > 1) {
                        boolean fAllRepositoryItems = true;
                        for (TreeItem selectedItem : selectedItems) {
                            if (isChild(itemRepository, selectedItem) == false) {
                                fAllRepositoryItems = false;
                                break;
                            }
                        }

                        if (fAllRepositoryItems == true) {
                            if (new RepositoryListItems().CheckTreeItemSelection(selectedItems) == false) {
                                if (lastSelectedItems != null)
                                    tree.setSelection(lastSelectedItems);
                                else
                                    tree.setSelection(selectedItems[0]);
                                return;
                            }
                        } else {
                            TreeItem firstParentItem = selectedItems[0].getParentItem();
                            // If the first item is top-level, the selection is cut down to that
                            // item and handling continues rather than stopping.
                            if (firstParentItem == null)
                                tree.setSelection(selectedItems[0]);
                            else {
                                for (TreeItem selectedItem : selectedItems) {
                                    // Parents are compared with equals; the first item whose
                                    // parent differs from the first item's parent restores the
                                    // previous selection.
                                    if (firstParentItem.equals(selectedItem.getParentItem()) == false) {
                                        if (lastSelectedItems != null)
                                            tree.setSelection(lastSelectedItems);
                                        else
                                            tree.setSelection(selectedItems[0]);
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    // Re-read after the possible reduction; from here on only the first selected
                    // item matters.
                    TreeItem selectedItem = tree.getSelection()[0];

                    // Unsaved changes are pending, and reselecting the dirty item does nothing.
                    // When the right side has no problems, Yes saves, No discards and Cancel
                    // restores the old selection. When it has problems, the user can only switch
                    // and discard, or stay.
                    if (dirtyItem != null && dirtyItem.isDisposed() == false) {

                        if (dirtyItem == selectedItem)
                            return;

                        if (currEnv.mainRightSide.dialogHasProblems() == false) {
                            MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION
                                    | SWT.YES | SWT.NO | SWT.CANCEL);
                            messageBox.setText(Dashboard.ProductName);
                            messageBox.setMessage(currEnv.Lang.GetText("Save the last changes?"));

                            int rc = messageBox.open();
                            if (rc == SWT.CANCEL) {
                                if (lastSelectedItems != null)
                                    tree.setSelection(lastSelectedItems);
                                else
                                    tree.setSelection(selectedItems[0]);
                                return;
                            }

                            if (rc == SWT.YES) {
                                // The save is triggered by sending a synthetic left-button
                                // MouseDown to the control mainRightSide returns for SAVEBUTTON,
                                // with the newly selected item in data. dirtyItem is then cleared
                                // so the discard step below is skipped.
                                Control saveButton = currEnv.mainRightSide.getControl("SAVEBUTTON");

                                if (saveButton != null && saveButton.isDisposed() == false) {
                                    Event ne = new Event();
                                    ne.type = SWT.MouseDown;
                                    ne.button = 1;
                                    ne.widget = saveButton;
                                    ne.data = selectedItem;

                                    saveButton.notifyListeners(SWT.MouseDown, ne);
                                    dirtyItem = null;
                                }
                            }
                        } else {
                            MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION
                                    | SWT.YES | SWT.NO);
                            messageBox.setText(Dashboard.ProductName);

                            messageBox
                                    .setMessage(currEnv.Lang
                                            .GetText("There are still problems in the definition. If you switch, all changes will be discarded. Switch anyway?"));
                            int rc = messageBox.open();
                            // With problems present, No keeps the old selection; Yes falls through
                            // to the discard step.
                            if (rc == SWT.NO) {
                                if (lastSelectedItems != null)
                                    tree.setSelection(lastSelectedItems);
                                else
                                    tree.setSelection(selectedItems[0]);
                                return;
                            }
                        }

                        // Reached with dirtyItem still set after No, after Yes when no save button
                        // was found, or after agreeing to switch despite problems. The cancel
                        // button is pressed the same synthetic way to drop the edits.
                        if (dirtyItem != null) {
                            Control cancelButton = currEnv.mainRightSide.getControl("CANCELBUTTON");
                            if (cancelButton != null && cancelButton.isDisposed() == false) {
                                Event ne = new Event();
                                ne.type = SWT.MouseDown;
                                ne.button = 1;
                                ne.widget = cancelButton;
                                ne.data = selectedItem;

                                cancelButton.notifyListeners(SWT.MouseDown, ne);
                            }
                        }

                        // Whatever path led here, the pending-changes mark is cleared before the
                        // new item is shown.
                        dirtyItem = null;
                    }

                    // Stored before dispatch so a later refusal can restore it.
                    lastSelectedItems = selectedItems;

                    // Stop if the item has been disposed by now.
                    if (selectedItem.isDisposed())
                        return;

                    // Walks up to the root, which records this item as its remembered selection
                    // and drops any LastDisplayedHeader. The pushes then fall back to the item's
                    // own text until something stores a new header.
                    TreeItem parentItem = selectedItem;
                    while (parentItem.getParentItem() != null)
                        parentItem = parentItem.getParentItem();
                    lastSelectedTopItem = parentItem;
                    parentItem.setData("LastSelectedItem", selectedItem);
                    parentItem.setData("LastDisplayedHeader", null);

                    // A selection made with the right button resets the right side after the
                    // bookkeeping instead of opening the item.
                    if ((e.stateMask & SWT.BUTTON3) != 0) {
                        currEnv.mainRightSide.InitRightSide();
                        return;
                    }

                    // Dispatch takes the first match: exact section items, then direct children,
                    // then deeper descendants, then process-definition items marked SPLIT or
                    // FOLDER, and finally a plain reset. Order matters; for example, a Process
                    // List descendant with children is shown as a history node, one without
                    // children as a single item.
                    if (itemAgents != null && itemAgents == selectedItem) {
                        new AgentItems().agentTreeSelected();
                    } else if (itemDataSources != null && itemDataSources == selectedItem) {
                        new DataSourceItems().dataSourceTreeSelected();
                    } else if (itemOutputTargets != null && itemOutputTargets == selectedItem) {
                        new OutputTargetItems().outputTargetTreeSelected();
                    } else
                        if (itemProcessDefs != null && itemProcessDefs == selectedItem) {
                        // The Process Definitions item shows all categories; each category item
                        // below it selects only its own.
                        new ProcessDefItems().processDefTreeSelected("ALL");
                    } else if (treeItemBulk != null && treeItemBulk == selectedItem) {
                        new ProcessDefItems().processDefTreeSelected("BULK");
                    } else if (treeItemLog != null && treeItemLog == selectedItem) {
                        new ProcessDefItems().processDefTreeSelected("LOG");
                    } else if (treeItemNRT != null && treeItemNRT == selectedItem) {
                        new ProcessDefItems().processDefTreeSelected("NRT");
                    } else if (treeItemOthers != null && treeItemOthers == selectedItem) {
                        new ProcessDefItems().processDefTreeSelected("OTHER");
                    } else if (treeItemControl != null && treeItemControl == selectedItem) {
                        new ProcessDefItems().processDefTreeSelected("CONTROL");
                    } else if (itemScheduler != null && itemScheduler == selectedItem) {
                        new JobItems().jobTreeSelected();
                    } else if (itemProcessList != null && itemProcessList == selectedItem) {
                        new ProcessListItems().processListTreeSelected();
                    } else if (itemConnectors != null && selectedItem == itemConnectors) {
                        new ConnectorItems().connectorItemTreeSelected();
                    } else if (itemConnectors != null && selectedItem.getParentItem() == itemConnectors) {
                        new ConnectorItems().connectorItemSelected(selectedItem);
                    } else if (itemDataSources != null && selectedItem.getParentItem() == itemDataSources) {
                        new DataSourceItems().dataSourceItemSelected(selectedItem);
                    } else if (itemDataSources != null && isChild(itemDataSources, selectedItem)) {
                        new DataSourceItems().dataSourceItemSelected(selectedItem);
                    } else if (itemOutputTargets != null && selectedItem.getParentItem() == itemOutputTargets) {
                        new OutputTargetItems().outputTargetItemSelected(selectedItem);
                    } else if (itemOutputTargets != null && isChild(itemOutputTargets, selectedItem)) {
                        new OutputTargetItems().outputTargetItemSelected(selectedItem);
                    } else if (itemScriptHistoryList != null && selectedItem.getParentItem() == itemScriptHistoryList) {
                        new AgentScriptHistoryItems().scriptHistoryItemSelected(selectedItem);
                    } else if (itemProcessList != null && isChild(itemProcessList, selectedItem)
                            && selectedItem.getItemCount() > 0) {
                        new ProcessListItems().processListHistoryNodeSelected(selectedItem);
                    } else if (itemProcessList != null && isChild(itemProcessList, selectedItem)) {
                        new ProcessListItems().processListItemSelected(selectedItem);
                    } else if (itemSystemChecks != null && itemSystemChecks == selectedItem) {
                        new SystemCheckItems().systemCheckTreeSelected();
                    } else if (itemSystemChecks != null && isChild(itemSystemChecks, selectedItem)) {
                        new SystemCheckItems().systemCheckItemSelected(selectedItem);
                    } else if (itemScheduler != null && isChild(itemScheduler, selectedItem)) {
                        new JobItems().jobItemSelected(selectedItem);
                    } else if (itemAgents != null && isChild(itemAgents, selectedItem)) {
                        new AgentItems().agentItemSelected(selectedItem);
                    } else if (itemRepository != null && itemRepository == selectedItem) {
                        new RepositoryListItems().repositoryNGListItemSelected(selectedItem);
                    } else if (itemRepository != null && isChild(itemRepository, selectedItem)) {
                        // Repository descendants also receive the event's state mask.
                        new RepositoryListItems().repositoryNGListItemSelected(selectedItem, e.stateMask);
                    } else if (selectedItem.getData("SPLIT") != null) {
                        TreeItem itemParent = selectedItem.getParentItem();
                        String szGroupPath = (String) selectedItem.getData("SPLIT");
                        while (itemParent != itemProcessDefs) {
                            if (treeItemBulk != null && treeItemBulk == itemParent)
                                new ProcessDefItems().processDefTreeSelected("BULK", szGroupPath);
                            else if (treeItemLog != null && treeItemLog == itemParent)
                                new ProcessDefItems().processDefTreeSelected("LOG", szGroupPath);
                            else if (treeItemNRT != null && treeItemNRT == itemParent)
                                new ProcessDefItems().processDefTreeSelected("NRT", szGroupPath);
                            else if (treeItemOthers != null && treeItemOthers == itemParent)
                                new ProcessDefItems().processDefTreeSelected("OTHER", szGroupPath);
                            else if (treeItemControl != null && treeItemControl == itemParent)
                                new ProcessDefItems().processDefTreeSelected("CONTROL", szGroupPath);
                            itemParent = itemParent.getParentItem();
                        }
                    } else if (selectedItem.getData("FOLDER") != null) {
                        TreeItem itemParent = selectedItem.getParentItem();
                        String szFolderPath = (String) selectedItem.getData("FOLDER");
                        while (itemParent != itemProcessDefs) {
                            String szText = (String) itemParent.getData("FOLDER");
                            if (szText != null)
                                szFolderPath = szText + "." + szFolderPath;
                            else {
                                if (treeItemBulk != null && treeItemBulk == itemParent)
                                    new ProcessDefItems().processDefTreeSelected("BULK", szFolderPath);
                                else if (treeItemLog != null && treeItemLog == itemParent)
                                    new ProcessDefItems().processDefTreeSelected("LOG", szFolderPath);
                                else if (treeItemNRT != null && treeItemNRT == itemParent)
                                    new ProcessDefItems().processDefTreeSelected("NRT", szFolderPath);
                                else if (treeItemOthers != null && treeItemOthers == itemParent)
                                    new ProcessDefItems().processDefTreeSelected("OTHER", szFolderPath);
                                else if (treeItemControl != null && treeItemControl == itemParent)
                                    new ProcessDefItems().processDefTreeSelected("CONTROL", szFolderPath);
                            }
                            itemParent = itemParent.getParentItem();
                        }
                    } else if (itemProcessDefs != null && isChild(itemProcessDefs, selectedItem)) {
                        new ProcessDefItems().processDefItemSelected(selectedItem);
                    } else
                        currEnv.mainRightSide.InitRightSide();
                }
            });
        } else {
            // No agent connection: one message item, a disabled tree and no listeners.
            TreeItem treeItem = new TreeItem(tree, SWT.NONE);
            treeItem.setText(currEnv.Lang.GetText("Agent not ready"));
            tree.setEnabled(false);
        }
    }

    /**
     * Collapses Agents, Data sources, Output targets, Connectors, Process Definitions, Scheduler
     * and Repository where they exist, then resets the right side. Process List, System Monitoring
     * and the script-history section keep their state.
     */
    public void collapseAll() {
        if (itemAgents != null)
            itemAgents.setExpanded(false);
        if (itemDataSources != null)
            itemDataSources.setExpanded(false);
        if (itemOutputTargets != null)
            itemOutputTargets.setExpanded(false);
        if (itemConnectors != null)
            itemConnectors.setExpanded(false);
        if (itemProcessDefs != null)
            itemProcessDefs.setExpanded(false);
        if (itemProcessDefs != null)
            itemProcessDefs.setExpanded(false);
        if (itemScheduler != null)
            itemScheduler.setExpanded(false);
        if (itemRepository != null)
            itemRepository.setExpanded(false);
        currEnv.mainRightSide.InitRightSide();
    }

    /**
     * Depth-first search over every descendant of parent, excluding parent itself, comparing with
     * equals; a null parent yields false. The cost grows with the subtree, and the listeners call
     * it many times per event, for example once per selected item in the multi-selection check.
     */
    public boolean isChild(TreeItem parent, TreeItem child) {
        if (parent == null)
            return false;

        for (TreeItem item : parent.getItems()) {
            if (item.equals(child))
                return true;

            // Recurses only into items that have children.
            if (item.getItemCount() > 0) {
                if (isChild(item, child))
                    return true;
            }
        }

        return false;
    }

    /**
     * Builds one hidden navigation push. It shows the strip image with the letter in 7-point bold,
     * right-aligned on it. The push is
     * excluded from the layout until checkNavAreaPush shows it. Its height matches one tree row,
     * read from itemRepository, so itemRepository must already exist. The top item goes under
     * "TreeItem" and the uppercase letter under "Key". A null top item is allowed; such a push is
     * never shown.
     */
    private CLabel makeNavAreaPush(Composite navArea, final TreeItem topItem, final String infoText) {
        CLabel push = new CLabel(navArea, SWT.RIGHT);
        // RAP cannot draw on an image: the strip image is the background and the letter its text.
        push.setBackgroundImage(imageNavArea);
        push.setFont(SWTResourceManager.getFont(currEnv.fontName, 7, SWT.BOLD));
        // The letter uses the main background colour, or the tree's background when none is set,
        // so it stands out against the strip image.
        if (currEnv.colorMainBackground != null)
            push.setForeground(currEnv.colorMainBackground);
        else
            push.setForeground(tree.getBackground());
        push.setText(infoText);
        push.setVisible(false);
        GridData data = new GridData();
        data.widthHint = imageNavArea.getBounds().width;
        // One tree row tall, read from itemRepository, which is why that item must exist first.
        data.heightHint = itemRepository.getBounds().height;
        data.exclude = true;
        push.setLayoutData(data);
        push.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
        push.setData("TreeItem", topItem);

        // Left button only. If the section's remembered item is deeper, the path to it is opened
        // as with Alt+E. If the section itself is remembered and collapsed, it is expanded and an
        // Expand event is sent by hand, since setExpanded sends none. The item is then selected
        // and a Selection event sent, so the tree's selection listener runs its unsaved-changes
        // check and dispatch.
        Listener pushListener = new Listener() {
            public void handleEvent(Event event) {
                if (event.button != 1)
                    return;

                if (topItem == null || topItem.isDisposed() || topItem.getParent().isDisposed())
                    return;

                TreeItem lastSelectedItem = (TreeItem) topItem.getData("LastSelectedItem");
                // A missing or disposed remembered item makes the push target the section itself.
                if (lastSelectedItem == null || lastSelectedItem.isDisposed())
                    lastSelectedItem = topItem;

                if (lastSelectedItem != topItem) {

                    for (TreeItem item = lastSelectedItem.getParentItem(); item != topItem
                            && item.getExpanded() == false; item = item.getParentItem())
                        item.setExpanded(true);
                    topItem.setExpanded(true);
                } else if (topItem.getExpanded() == false) {
                    topItem.setExpanded(true);

                    Event e1 = new Event();
                    e1.widget = topItem.getParent();
                    e1.item = topItem;
                    e1.widget.notifyListeners(SWT.Expand, e1);
                }

                // Any exception from setSelection is ignored, and the Selection event is sent
                // regardless.
                try {
                    topItem.getParent().setSelection(lastSelectedItem);
                } catch (Exception e) {
                }
                // The synthetic event has no state mask, so the selection listener does not treat
                // it as a right-button selection.
                Event e1 = new Event();
                e1.widget = topItem.getParent();
                e1.widget.notifyListeners(SWT.Selection, e1);
            }
        };

        push.addListener(SWT.MouseDown, pushListener);

        // The uppercase letter is kept for the tooltip. SWT reports letter keys as lowercase key
        // codes, so the filter watches the lowercase letter.
        push.setData("Key", Character.valueOf(infoText.toUpperCase().charAt(0)));
        final char keyToWatch = infoText.toLowerCase().charAt(0);

        // Display-wide filter; it removes itself on the first key after the push is disposed.
        final Listener keyListener = new Listener() {
            public void handleEvent(Event e) {
                if (push.isDisposed()) {
                    currEnv.mainDisplay.removeFilter(SWT.KeyUp, this);
                    return;
                }

                // Leave clipboard shortcuts to text widgets
                if ((e.stateMask & SWT.CTRL) == SWT.CTRL
                        && (e.keyCode == 'a' || e.keyCode == 'c' || e.keyCode == 'v' || e.keyCode == 'x')) {
                    if (e.widget != null && e.widget instanceof Text)
                        return;
                    if (e.widget != null && e.widget.toString().startsWith("StyledText"))
                        return;
                }

                // Ctrl+Z is left to Text and StyledText widgets only when "z" is among the
                // registered shortcut letters; with the non-German letters no push here registers
                // it.
                if ((e.stateMask & SWT.CTRL) == SWT.CTRL && e.keyCode == 'z'
                        && currEnv.KeyListenersSet.contains("z")) {
                    if (e.widget != null && e.widget instanceof Text)
                        return;
                    if (e.widget != null && e.widget.toString().startsWith("StyledText"))
                        return;
                }

                // Ctrl plus the letter, without Alt or Shift, acts as a left click on the push.
                // Each section's letter is registered by both its top and bottom push, so one key
                // press runs the navigation in both filters.
                if (e.keyCode == keyToWatch && (e.stateMask & SWT.CTRL) == SWT.CTRL
                        && (e.stateMask & SWT.ALT) != SWT.ALT && (e.stateMask & SWT.SHIFT) != SWT.SHIFT) {
                    // button is set to 1 so pushListener's button check passes when the key event
                    // is forwarded as MouseDown.
                    e.button = 1;
                    push.notifyListeners(SWT.MouseDown, e);
                    e.doit = false;
                }
            }
        };
        currEnv.mainDisplay.addFilter(SWT.KeyUp, keyListener);

        // KeyListenersSet is a string of registered lowercase letters. A letter is appended only
        // on first registration, so the top and bottom pushes of one section add it once.
        if (currEnv.KeyListenersSet.indexOf(keyToWatch) == -1)
            currEnv.KeyListenersSet += keyToWatch;

        push.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                currEnv.mainDisplay.removeListener(SWT.KeyUp, keyListener);
            }
        });

        return push;
    }

    /**
     * Decides whether a section's pushes should show, returning true if any visibility changed so
     * the caller lays out the strip again. The section item comes from whichever push exists; with
     * neither push, or with a disabled tree, nothing changes.
     */
    private boolean checkNavAreaPush(CLabel topPush, CLabel bottomPush) {
        if (tree == null || tree.isDisposed() || tree.getEnabled() == false)
            return false;

        TreeItem topItem = null;
        if (topPush != null && topPush.isDisposed() == false)
            topItem = (TreeItem) topPush.getData("TreeItem");
        else if (bottomPush != null && bottomPush.isDisposed() == false)
            topItem = (TreeItem) bottomPush.getData("TreeItem");
        else
            return false;

        boolean fChangedSomething = false;

        if (topItem != null && topItem.isDisposed() == false) {
            Tree tree = topItem.getParent();

            // Tooltip text is the section's own text when nothing is remembered. Otherwise it is
            // the stored LastDisplayedHeader, falling back to the remembered item's text.
            TreeItem lastSelectedItem = (TreeItem) topItem.getData("LastSelectedItem");
            String InfoText = "";
            if (lastSelectedItem == null || lastSelectedItem.isDisposed()) {
                lastSelectedItem = topItem;
                InfoText = topItem.getText();
            } else {
                InfoText = (String) topItem.getData("LastDisplayedHeader");
                if (InfoText == null)
                    InfoText = lastSelectedItem.getText();
            }

            // If the remembered item is the section itself or its parent is expanded, its bounds
            // decide. The top push shows when the row lies above the view or has zero height; the
            // bottom push shows when the row ends below the client area or has zero height. For
            // example, with client height 400 and a 20-pixel row at y 390, the row ends at 410,
            // which is over 400, so only the bottom push shows.
            if (lastSelectedItem == topItem || lastSelectedItem.getParentItem().getExpanded() == true) {
                Rectangle bounds = lastSelectedItem.getBounds();
                if (topPush != null && topPush.isDisposed() == false)
                    fChangedSomething |= showNavAreaPush(topPush, (bounds.y < 0 || bounds.height == 0),
                            currEnv.Lang.GetText("Back to: \"%s\"", InfoText));

                if (bottomPush != null && bottomPush.isDisposed() == false)
                    fChangedSomething |= showNavAreaPush(bottomPush, (bounds.y + bounds.height > tree
                            .getClientArea().height || bounds.height == 0), currEnv.Lang.GetText(
                            "Back to: \"%s\"", InfoText));
            } else {
                // A remembered item under a collapsed parent cannot be seen, so both pushes show.
                if (topPush != null && topPush.isDisposed() == false)
                    fChangedSomething |= showNavAreaPush(topPush, true, currEnv.Lang.GetText("Back to: \"%s\"",
                            InfoText));

                if (bottomPush != null && bottomPush.isDisposed() == false)
                    fChangedSomething |= showNavAreaPush(bottomPush, true, currEnv.Lang.GetText(
                            "Back to: \"%s\"", InfoText));
            }
        }

        return fChangedSomething;
    }

    /**
     * Changes a push only when its visibility differs, toggling exclude together with visible so
     * hidden pushes take no space in the strip. The tooltip is set only when a push appears, so a
     * header change while it is shown is picked up only after it hides and shows again. Returns
     * whether anything changed.
     */
    private boolean showNavAreaPush(CLabel push, boolean visible, String toolTipText) {
        GridData data = (GridData) push.getLayoutData();

        if (push.getVisible() != visible) {
            data.exclude = !visible;
            push.setLayoutData(data);
            push.setVisible(visible);

            if (visible) {
                // Appends a tab and the Ctrl shortcut built from the stored uppercase letter; for
                // example, the Repository push's tooltip ends with Ctrl+R.
                if (push.getData("Key") != null)
                    toolTipText += "\t"
                            + currEnv.Lang.GetText("Ctrl+%c", Character
                                    .valueOf(((Character) push.getData("Key")).charValue()));
                push.setToolTipText(toolTipText);
            }

            return true;
        }

        return false;
    }

    /**
     * Shows the filtered process-list icon whenever the agent filter is not empty, and the plain
     * icon otherwise. It does nothing when Process List was never created or is disposed, so
     * callers need not check first.
     */
    public void updateProcessListIcon() {
        if (itemProcessList == null || itemProcessList.isDisposed())
            return;

        if (currEnv.processListAgentFilter.isEmpty() == false)
            currEnv.mainRightSide.setImageToTreeItem(itemProcessList, "process_filtered_16x16.png",
                    currEnv.treeIconSize);
        else
            currEnv.mainRightSide.setImageToTreeItem(itemProcessList, "process_16x16.png",
                    currEnv.treeIconSize);
    }
}
