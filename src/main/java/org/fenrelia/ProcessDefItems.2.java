package org.fenrelia;
import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Fills the process definition tree: one root per input type, folder levels taken from split
 * process names, definitions sharing a name grouped under one node, and a "New process..." entry
 * at the end of each root.
 */
public class ProcessDefItems {

    /**
     * Captured once when the object is created, so later environment replacement is not seen here.
     */
    private Environment currEnv = Dashboard.getEnvironment();       // central data

    /**
     * Build all items of the ProcessDefTree,
     * grouping all process defs by their input type
     */
    public void buildProcessDefItems(TreeItem processDefTree) {
        // Clears the tree first so repeated calls rebuild it rather than adding duplicate items.
        processDefTree.removeAll();

        // create the root items per input type
        currEnv.mainLeftSide.treeItemBulk = new TreeItem(processDefTree, SWT.NONE);
        currEnv.mainRightSide.setImageToTreeItem(currEnv.mainLeftSide.treeItemBulk, "flow_16x16.png", currEnv.treeIconSize);
        currEnv.mainLeftSide.treeItemBulk.setText(currEnv.Lang.GetText("Bulk Transfer and Batch Compare"));
        currEnv.mainLeftSide.treeItemBulk.setData("HELPKEY", "PROCESSBULK");
        currEnv.mainLeftSide.treeItemLog = new TreeItem(processDefTree, SWT.NONE);
        currEnv.mainRightSide.setImageToTreeItem(currEnv.mainLeftSide.treeItemLog, "flow_16x16.png", currEnv.treeIconSize);
        currEnv.mainLeftSide.treeItemLog.setText(currEnv.Lang.GetText("Archived Logs"));
        currEnv.mainLeftSide.treeItemLog.setData("HELPKEY", "PROCESSLOG");
        currEnv.mainLeftSide.treeItemNRT = new TreeItem(processDefTree, SWT.NONE);
        currEnv.mainRightSide.setImageToTreeItem(currEnv.mainLeftSide.treeItemNRT, "flow_16x16.png", currEnv.treeIconSize);
        currEnv.mainLeftSide.treeItemNRT.setText(currEnv.Lang.GetText("Active Logs/Realtime CDC"));
        currEnv.mainLeftSide.treeItemNRT.setData("HELPKEY", "PROCESSNRT");
        currEnv.mainLeftSide.treeItemOthers = new TreeItem(processDefTree, SWT.NONE);
        currEnv.mainRightSide.setImageToTreeItem(currEnv.mainLeftSide.treeItemOthers, "flow_16x16.png", currEnv.treeIconSize);
        currEnv.mainLeftSide.treeItemOthers.setText(currEnv.Lang.GetText("Others"));
        currEnv.mainLeftSide.treeItemOthers.setData("HELPKEY", "PROCESSOTHER");
        // special control processes
        currEnv.mainLeftSide.treeItemControl = new TreeItem(processDefTree, SWT.NONE);
        currEnv.mainRightSide.setImageToTreeItem(currEnv.mainLeftSide.treeItemControl, "flow_16x16.png", currEnv.treeIconSize);
        currEnv.mainLeftSide.treeItemControl.setText(currEnv.Lang.GetText("Control processes"));
        currEnv.mainLeftSide.treeItemControl.setData("HELPKEY", "PROCESSCONTROL");

        // handle existing process definitions
        TreeItem lastItem = null;
        String lastProcessName = "";
        // Same-named definitions are grouped only when they follow each other in this list, since
        // each one is compared with the previous name only.
        ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(currEnv.GroupId, "", "Input_Type", "");
        // With no result the roots stay empty and no "New process..." entries are added.
        if (ProcessDefs == null) return;
        for (RepoProcessDef ProcessDef: ProcessDefs) {
            // create the necessary folders
            TreeItem treeItemRoot = null;
            // A missing Input_Type reads as "" and, like any unknown value, lands under Others.
            switch (ProcessDef.m_Properties.getProperty("Input_Type", "")) {
                case "BULK_TRANSFER":
                case "BATCH_COMPARE":
                    treeItemRoot = currEnv.mainLeftSide.treeItemBulk;
                    break;
                case "CDC_LOG":
                    treeItemRoot = currEnv.mainLeftSide.treeItemLog;
                    break;
                case "CDC_NRT":
                    treeItemRoot = currEnv.mainLeftSide.treeItemNRT;
                    break;
                case "CONTROL":
                    treeItemRoot = currEnv.mainLeftSide.treeItemControl;
                    break;
                default:
                    treeItemRoot = currEnv.mainLeftSide.treeItemOthers;
            }
            // look for the folder
            if (ProcessDef.m_szProcessName.contains(".")) {
                // Every part but the last becomes a folder level under the root; if the name
                // splits into A, B and C, folders A and B are nested and C is the leaf.
                String[] szSplit = processDefItemSplitName(ProcessDef.m_szProcessName);
                if (szSplit.length > 1) {
                    for (int i=0;i<szSplit.length-1;i++) {
                        String szFolder = szSplit[i];
                        boolean bFound = false;
                        // look for sub folder
                        TreeItem[] itemChilds = treeItemRoot.getItems();
                        for (int j=0;j<itemChilds.length;j++) {
                            TreeItem itemChild = itemChilds[j];
                            if (itemChild.getText().equals(szFolder)) {
                                // Only items tagged as folders are reused, so a process or group
                                // item with the same text never becomes a parent folder.
                                if (itemChild.getData("FOLDER") == null) continue;
                                if (itemChild.getData("FOLDER").equals(szFolder)) {
                                    bFound = true;
                                    treeItemRoot = itemChild;
                                    break;
                                }
                            }
                        }
                        if (!bFound) {
                            //new
                            TreeItem newItem = new TreeItem(treeItemRoot, SWT.NONE);
                            newItem.setText(szFolder);
                            newItem.setData("FOLDER", szFolder); // mark as folder item
                            currEnv.mainRightSide.setImageToTreeItem(
                                    newItem, "folder_16x16.png", currEnv.treeIconSize);
                            treeItemRoot = newItem;
                        }
                    }
                }
            }
            // add def
            TreeItem newItem;
            // A second definition with the same name turns the previous item into a group node
            // holding one child per definition.
            if (ProcessDef.m_szProcessName.equals(lastProcessName)) {
                // we already have a process with this name
                newItem = new TreeItem(lastItem, SWT.NONE);
                // The count already includes the child just created, so it is 1 only on the second
                // occurrence; the third and later only add a child.
                if (lastItem.getItemCount() == 1) {
                    // second occurrence
                    processDefItemSetText(newItem, (RepoProcessDef)lastItem.getData("PROCESS"));
                    newItem.setData("PROCESS", lastItem.getData("PROCESS"));
                    currEnv.mainRightSide.setImageToTreeItem(newItem, "flow_16x16.png", currEnv.treeIconSize);
                    // The group node represents no single definition any more; SPLIT holds the
                    // shared name instead.
                    lastItem.setData("PROCESS", null);
                    lastItem.setData("SPLIT", ProcessDef.m_szProcessName);
                    String szProcessName = ProcessDef.m_szProcessName;
                    String[] szSplits = processDefItemSplitName(ProcessDef.m_szProcessName);
                    if (szSplits.length > 1) {
                        szProcessName = szSplits[szSplits.length-1];
                    }
                    processDefItemSetText(lastItem, szProcessName);
                    // The first child took over the earlier definition, so the current one needs
                    // its own child.
                    newItem = new TreeItem(lastItem, SWT.NONE);
                }
                processDefItemSetText(newItem, ProcessDef);
                newItem.setData("PROCESS", ProcessDef);
            }
            else {
                // simple process
                newItem = new TreeItem(treeItemRoot, SWT.NONE);
                processDefItemSetText(newItem, ProcessDef);
                // Updated only for the first occurrence, so later duplicates still attach to this
                // node.
                lastItem = newItem;
                lastProcessName = ProcessDef.m_szProcessName;
            }
            newItem.setData("PROCESS", ProcessDef);
            currEnv.mainRightSide.setImageToTreeItem(newItem, "flow_16x16.png", currEnv.treeIconSize);
        }

        // add new-entry
        if (AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_COMPARE) ||
                AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_BULK)) {
            TreeItem treeItem = new TreeItem(currEnv.mainLeftSide.treeItemBulk, SWT.NONE);
            currEnv.mainRightSide.setImageToTreeItem(treeItem, "add_flow_16x16.png", currEnv.treeIconSize);
            treeItem.setText(currEnv.Lang.GetText("New process..."));
            RepoProcessDef ProcessDef = new RepoProcessDef();
            ProcessDef.m_Properties.setProperty("Input_Type", "BULK_TRANSFER");
            treeItem.setData("PROCESS", ProcessDef);
        }
        if (AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_LOG)) {
            TreeItem treeItem = new TreeItem(currEnv.mainLeftSide.treeItemLog, SWT.NONE);
            currEnv.mainRightSide.setImageToTreeItem(treeItem, "add_flow_16x16.png", currEnv.treeIconSize);
            treeItem.setText(currEnv.Lang.GetText("New process..."));
            RepoProcessDef ProcessDef = new RepoProcessDef();
            ProcessDef.m_Properties.setProperty("Input_Type", "CDC_LOG");
            treeItem.setData("PROCESS", ProcessDef);
        }
        if (AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_NRT) ||
                AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_POOL_DBMS)) {
            TreeItem treeItem = new TreeItem(currEnv.mainLeftSide.treeItemNRT, SWT.NONE);
            currEnv.mainRightSide.setImageToTreeItem(treeItem, "add_flow_16x16.png", currEnv.treeIconSize);
            treeItem.setText(currEnv.Lang.GetText("New process..."));
            RepoProcessDef ProcessDef = new RepoProcessDef();
            ProcessDef.m_Properties.setProperty("Input_Type", "CDC_NRT");
            treeItem.setData("PROCESS", ProcessDef);
        }
        // Others and Control always get a "New process..." entry, whatever features are available.
        TreeItem treeItem = new TreeItem(currEnv.mainLeftSide.treeItemOthers, SWT.NONE);
        currEnv.mainRightSide.setImageToTreeItem(treeItem, "add_flow_16x16.png", currEnv.treeIconSize);
        treeItem.setText(currEnv.Lang.GetText("New process..."));
        RepoProcessDef ProcessDef = new RepoProcessDef();
        // "OTHER" matches no case above, so such definitions fall back under Others.
        ProcessDef.m_Properties.setProperty("Input_Type", "OTHER");
        treeItem.setData("PROCESS", ProcessDef);
        // add controls separately
        treeItem = new TreeItem(currEnv.mainLeftSide.treeItemControl, SWT.NONE);
        currEnv.mainRightSide.setImageToTreeItem(treeItem, "add_flow_16x16.png", currEnv.treeIconSize);
        treeItem.setText(currEnv.Lang.GetText("New process..."));
        ProcessDef = new RepoProcessDef();
        ProcessDef.m_Properties.setProperty("Input_Type", "CONTROL");
        treeItem.setData("PROCESS", ProcessDef);
    }

    /**
     * Set text
     */
    private void processDefItemSetText(TreeItem item, String ProcessName) {
        item.setText(ProcessName);
        item.setForeground(currEnv.colorEnabledText);
    }

    /**
     * Set text
     */
    private void processDefItemSetText(TreeItem item, RepoProcessDef ProcessDef) {
        String name = processDefGetText(ProcessDef);
        item.setText(name);
        // colored
        String compare = ProcessDef.m_szProcessName;
        String[] szSplit = processDefItemSplitName(ProcessDef.m_szProcessName);
        if (szSplit.length > 1) compare = szSplit[szSplit.length-1];
        // The name equals the bare leaf only when the validity suffix is empty, and then the item
        // is shown as enabled.
        boolean fIsCurrent = name.equals(compare);
        if (!fIsCurrent) {
            String now = TimeStamp.getNowUTC();
            // Plain string comparison with both ends inclusive; otherwise the item is drawn
            // disabled.
            if (now.compareTo(ProcessDef.m_szValidFrom) >= 0 &&
                    now.compareTo(ProcessDef.m_szValidUntil) <= 0) {
                fIsCurrent = true;
            }
        }
        if (fIsCurrent) item.setForeground(currEnv.colorEnabledText);
        else item.setForeground(currEnv.colorDisabledText);
    }

    /**
     * Get the name followed by its validity
     */
    private String processDefGetText(RepoProcessDef ProcessDef) {
        return processDefGetText(ProcessDef, true);
    }
    /**
     * With bFolderSplit false the full name, folder parts included, is kept.
     */
    private String processDefGetText(RepoProcessDef ProcessDef, boolean bFolderSplit) {
        String name = ProcessDef.m_szProcessName;
        if (bFolderSplit) {
            String[] szSplit = processDefItemSplitName(name);
            if (szSplit.length > 1) name = szSplit[szSplit.length - 1];
        }
        name += TimeStamp.getFormattedValidity(ProcessDef.m_szValidFrom, ProcessDef.m_szValidUntil);
        return name;
    }

    /**
     * Build the process start parameters
     */
    public static String prepareProcessStartParameter(String ProcessName) {
        String szParameter = "";
        Environment currEnv = Dashboard.getEnvironment();
        ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(
                currEnv.GroupId, ProcessName,"", TimeStamp.getNowUTC());
        if (ProcessDefs != null) {
            // get first
            if (ProcessDefs.size() > 0) {
                // Only the first returned definition is used; with none the result is an empty
                // string.
                szParameter = prepareProcessStartParameter(ProcessDefs.get(0));
            }
        }
        return szParameter;
    }

    /**
     * Build the process start parameters
     */
    public static String prepareProcessStartParameter(RepoProcessDef ProcessDef) {
        // Each part starts with a space so parts can be joined; Script_Class defaults to "A". For
        // example, with no Script_Class and JCLSKEL "X" this gives " $RUNTIMECLASS=A $JCLSKEL=X".
        String szParameter = " $RUNTIMECLASS=" +
                ProcessDef.m_Properties.getProperty("Script_Class", "A");
        if (ProcessDef.m_Properties.getProperty("JCLSKEL") != null) {
            szParameter += " $JCLSKEL=" +
                    ProcessDef.m_Properties.getProperty("JCLSKEL");
        }
        if (ProcessDef.m_Properties.getProperty("REPOSITORY") != null) {
            szParameter += " REPOSITORY=" +
                    ProcessDef.m_Properties.getProperty("REPOSITORY");
        }
        if (ProcessDef.m_Properties.getProperty("TRACE_MEMORY") != null) {
            szParameter += " $TRACE_MEMORY=" +
                    ProcessDef.m_Properties.getProperty("TRACE_MEMORY");
        }
        return szParameter;
    }

    public void processDefTreeSelected(String processDefSelection) {
        processDefTreeSelected(processDefSelection, "");
    }
}
