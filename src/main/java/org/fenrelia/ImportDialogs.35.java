package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

// This file shows part of the class ImportDialogs. It holds the pages for binding
// to VSE VSAM clusters and VSE sequential files: building the pages, checking
// their controls, and restoring or saving the selected values.
// Members of the class used here, declared elsewhere in it:
//   private String getPropertyValue(String szKey)
public class ImportDialogs {

    private Environment currEnv = Dashboard.getEnvironment();
    private RightSide rightSide = currEnv.mainRightSide;
    private Composite dialog;
    private Composite m_compItemBar, m_compButtons;

    /**
     * Multiplying before dividing keeps the three-quarter ratio in integer arithmetic, e.g. a
     * window height of 800 gives 600; dividing first would give 0.
     */
    private int m_nContentHeight = (currEnv.WindowHeight * 3) / 4;

    Properties m_DialogProps;
    Properties m_ImportProps;
    ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();
    
    final Listener stepBackListener;

    /**
     * Enables or disables all four bind-to radio buttons together, so the group never ends up half
     * usable.
     */
    private void setEnabled_Bindto_Vse(boolean bEnabled) {
        Button radioVsam = (Button)rightSide.getControl(m_compItemBar, "RADIO_BINDTO_VSE_VSAM");
        Button radioSeqFile = (Button)rightSide.getControl(m_compItemBar, "RADIO_BINDTO_VSE_SEQFILE");
        Button radioDli = (Button)rightSide.getControl(m_compItemBar, "RADIO_BINDTO_VSE_DLI");
        Button radioCicsfct = (Button)rightSide.getControl(m_compItemBar, "RADIO_BINDTO_VSE_CICSFCT");

        rightSide.enableControl(radioVsam, bEnabled);
        rightSide.enableControl(radioSeqFile, bEnabled);
        rightSide.enableControl(radioDli, bEnabled);
        rightSide.enableControl(radioCicsfct, bEnabled);
    }

    /**
     * Builds the VSAM page. The tree starts with a placeholder, and a timer fills the top level
     * from the agent. UCAT entries become folder nodes whose files load only when the node is
     * first expanded.
     */
    private void showPage_Bindto_Vse_Vsam_Cluster() {
        // Erzeuge ExpandItem: VSE VSAM Entry name
        Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

        Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);

        rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the VSAM file from the catalog that contains the datasource.", new Object[0]), SWT.LEFT, 0);
        GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        data.horizontalSpan = 3;
        desc.setLayoutData(data);

        Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, false), 4);
        data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.horizontalSpan = 3;
        ctrl.setLayoutData(data);
        
        rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection", new Object[0]), SWT.LEFT, 0);
        final Tree treeFile = rightSide.MakeTree(ctrl, SWT.NONE, "TREE_VSE_VSAM_CLUSTERFILE", 0, 400, 200);
        data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.heightHint = 200;
        data.horizontalSpan = 1;
        treeFile.setLayoutData(data);

        final Image imageEsds = RightSide.getImage("esds_16x16.png", 16);
        final Image imageFolder = RightSide.getImage("folder_16x16.png", 16);
        final Image imageKsds = RightSide.getImage("ksds_16x16.png", 16);
        final Image imageRrds = RightSide.getImage("rrds_16x16.png", 16);
        final Image imageFile = RightSide.getImage("file_16x16.png", 16);

        // Placeholder shown until the timer runnable clears the tree with removeAll.
        TreeItem itemWait = new TreeItem(treeFile, SWT.NONE);
        itemWait.setText(currEnv.Lang.GetText("Please wait...", new Object[0]));

        BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("VSAM catalog file selection", new Object[0]), null, "EXPANDITEM_TREE_BINDTO_VSE_VSAM_CLUSTERFILE", true);
        m_ExpItemList.add(item);

        currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step", new Object[0]), "BACK_EXPANDITEM_TREE_BINDTO_VSE_VSAM_CLUSTERFILE");

        Listener changeListener = new Listener() {
            public void handleEvent(Event event) {
                // Only Modify and Selection events re-evaluate the Next button; other event types
                // routed here are ignored.
                if (event.type == SWT.Modify || event.type == SWT.Selection) {
                    checkObjects_Bindto_Vse_Vsam_Cluster();
                }
            }
        };

        rightSide.addModifyListeners(ctrl, changeListener);
        
        final TreeListener treeListener = new TreeListener() {
            public void treeExpanded(final TreeEvent event) {
                TreeItem itemExpanded = (TreeItem)event.item;
                if (itemExpanded != null) {
                    TreeItem[] itemChilds = itemExpanded.getItems();
                    // A single translated "Please wait..." child marks a catalog that has not been
                    // loaded yet. The check must use the same text key as the placeholder. Once
                    // loaded, the placeholder is gone, so later expansions skip the agent call.
                    if (itemChilds.length == 1 && itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait...", new Object[0]))) {
                        // Gehe zum Agent und lies VSAM-Namen
                        String szAgent = m_ImportProps.getProperty("Bindto_Agent");
                        String szCatalog = itemExpanded.getText();
                        ArrayList<AgentCommunication.VSE_VSAM_Entry> Entries = currEnv.Agent.getVSEVSAMListFromAgent(szCatalog, szAgent);
                        // The placeholder is disposed before the result is checked, so a catalog
                        // with no entries expands to no children at all.
                        itemChilds[0].dispose();
                        if (Entries != null && Entries.size() != 0) {
                            for (AgentCommunication.VSE_VSAM_Entry Entry : Entries) {
                                TreeItem item = new TreeItem(itemExpanded, SWT.NONE);
                                item.setText(Entry.FileName);
                                // Unlike the top level, there is no UCAT case here, so a nested
                                // catalog entry becomes a plain selectable item with the generic
                                // file image.
                                switch (Entry.FileType) {
                                    case "KSDS" :
                                        item.setImage(imageKsds);
                                        item.setData(Entry);
                                        break;
                                    case "ESDS" :
                                        item.setImage(imageEsds);
                                        item.setData(Entry);
                                        break;
                                    case "RRDS" :
                                        item.setImage(imageRrds);
                                        item.setData(Entry);
                                        break;
                                    default :
                                        item.setImage(imageFile);
                                        item.setData(Entry);
                                        break;
                                };
                            }
                        }
                    }
                }
            }
            public void treeCollapsed(final TreeEvent event) {
            }
        };
        treeFile.addTreeListener(treeListener);


        // Fülle VSAM Datei Tree
        dialog.getDisplay().timerExec(50, new Runnable() {

        public void run() {
            String szAgent = m_ImportProps.getProperty("Bindto_Agent");

            // A single blank as the catalog name requests the top-level listing; expansion passes
            // the catalog item's own text instead.
            ArrayList<AgentCommunication.VSE_VSAM_Entry> Entries = currEnv.Agent.getVSEVSAMListFromAgent(" ", szAgent);

            treeFile.removeAll();
            if (Entries != null && Entries.size() != 0) {
                for (AgentCommunication.VSE_VSAM_Entry Entry : Entries) {
                    TreeItem item = new TreeItem(treeFile, SWT.NONE);
                    item.setText(Entry.FileName);
                    switch (Entry.FileType) {
                        case "KSDS" :
                            item.setImage(imageKsds);
                            item.setData(Entry);
                            break;
                        case "ESDS" :
                            item.setImage(imageEsds);
                            item.setData(Entry);
                            break;
                        case "RRDS" :
                            item.setImage(imageRrds);
                            item.setData(Entry);
                            break;
                        // Catalog nodes store the marker "FOLDER" instead of the entry, which
                        // keeps Next disabled on them. The placeholder child makes the node
                        // expandable and triggers the lazy load.
                        case "UCAT" :
                            item.setImage(imageFolder);
                            item.setData("FOLDER");
                            TreeItem itemChild = new TreeItem(item, SWT.NONE);
                        itemChild.setText(currEnv.Lang.GetText("Please wait...", new Object[0]));
                            break;
                        default :
                            item.setImage(imageFile);
                            item.setData(Entry);
                            break;
                    };
                }
                // With exactly one entry it is preselected; setSelection sends no Selection event,
                // so the Next state is not recomputed by this call.
                if (Entries.size() == 1) {
                    treeFile.setSelection(treeFile.getItem(0));
                }
            }
            else {
                // A null or empty result warns once and leaves a "No data" item, which the Next
                // check rejects.
                MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
                messageBox.setMessage(currEnv.Lang.GetText("No catalog entry found.", new Object[0]));
                messageBox.setText(Dashboard.ProductName);
                messageBox.open();
                TreeItem item = new TreeItem(treeFile, SWT.NONE);
                item.setText(currEnv.Lang.GetText("No data", new Object[0]));
            }
            // Restoring the saved choice must follow the fill, since it searches the tree's
            // current items.
            getValues_Bindto_Vse_Vsam_Cluster();
        }
        });
    }

    /**
     * Next is enabled only for exactly one selected item that is neither the "No data" item nor a
     * catalog folder; nothing happens when no Next button exists.
     */
    private void checkObjects_Bindto_Vse_Vsam_Cluster() {

        final Tree treeFile = (Tree)rightSide.getControl(m_compItemBar, "TREE_VSE_VSAM_CLUSTERFILE");
        CLabel buttonNext = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");

        if (buttonNext != null) {
            boolean bEnable = (treeFile.getSelectionCount() == 1);
            if (bEnable) bEnable = !treeFile.getSelection()[0].getText().equals(currEnv.Lang.GetText("No data", new Object[0]));
            // The "No data" text test must come first: that item has no data, so getData() would
            // return null here.
            if (bEnable) bEnable = !treeFile.getSelection()[0].getData().equals("FOLDER");
            rightSide.enableControl(buttonNext, bEnable);
        }
    }

    /**
     * Restores the saved selection, stored as "file,CAT=catalog". For example,
     * "MY.FILE,CAT=MY.CAT" gives file "MY.FILE" in catalog "MY.CAT". "MY.FILE,CAT=" or a value
     * without ",CAT=" searches only top-level items.
     */
    private void getValues_Bindto_Vse_Vsam_Cluster() {
        String szSelection = getPropertyValue("Import_Bindto_Vse_Vsam_FileInfo");
        final Tree treeFile = (Tree)rightSide.getControl(m_compItemBar, "TREE_VSE_VSAM_CLUSTERFILE");
        final TreeItem[] itemList = treeFile.getItems();
        String szCatalog = "";

        if (szSelection != null && szSelection.length() != 0) {
            int nIndex = szSelection.indexOf(",CAT=");
            String szFile;

            if (nIndex == -1) {
                szFile = szSelection;
            }
            else {
                szFile = szSelection.substring(0, nIndex);
                // 5 is the length of ",CAT=", so the catalog is everything after the marker.
                szCatalog = szSelection.substring(nIndex + 5);
            }

            // Without a catalog the file sits at top level; the first matching item is marked with
            // setChecked and the method ends.
            if (szCatalog.length() == 0) {
                for (TreeItem item : itemList) {
                    if (item.getText().equals(szFile)) {
                        item.setChecked(true);
                        break;
                    }
                }
                return;
            }

            // Catalog wählen, dann die eigentliche Datei
            TreeItem itemTemp = null;
            for (TreeItem item : itemList) {
                if (item.getText().equals(szCatalog)) {
                    itemTemp = item;
                    break;
                }
            }

            if (itemTemp != null) {
                final TreeItem itemToExpand = itemTemp;
                // The catalog is expanded in a later UI cycle, after the fill that called this
                // method has finished.
                dialog.getDisplay().timerExec(50, new Runnable() {
                public void run() {
                    Event ev = new Event();
                    ev.type = SWT.Expand;
                    ev.item = itemToExpand;
                    // setExpanded sends no Expand event, so the event is sent by hand to run the
                    // lazy load in the tree listener before the children are searched.
                    treeFile.notifyListeners(SWT.Expand, ev);
                    itemToExpand.setExpanded(true);
                    if (itemToExpand.getItemCount() > 0) {
                        TreeItem test = itemToExpand.getItem(0);
                        // Loops while the first child still shows the placeholder text, rechecking
                        // every 10 ms; it ends as soon as a real entry is first.
                        while (test != null) {
                            if (test.getText().equals(currEnv.Lang.GetText("Please wait...", new Object[0]))) {
                                try { Thread.sleep(10); }
                                catch (InterruptedException e) {}
                                test = itemToExpand.getItem(0);
                            }
                            else test = null; 
                        }
                    }
                    TreeItem[] items = itemToExpand.getItems();
                    for (TreeItem item : items) {
                        if (item.getText().equals(szFile)) {
                            treeFile.setSelection(item);
                            break;
                        }
                    }
                    // setSelection sends no Selection event, so the Next state is recomputed
                    // explicitly.
                    checkObjects_Bindto_Vse_Vsam_Cluster();
                }
                });
            }
        }
    }

    /**
     * Stores the selected item's data object in the import properties and a "name,CAT=parent"
     * string in the dialog properties for later restoring. A top-level item is saved with an empty
     * catalog, e.g. "MY.FILE,CAT=".
     */
    private void saveValues_Bindto_Vse_Vsam_Cluster() {
        final Tree treeFile = (Tree)rightSide.getControl(m_compItemBar, "TREE_VSE_VSAM_CLUSTERFILE");
        final TreeItem[] itemList = treeFile.getSelection();
        if (itemList != null && itemList.length > 0) {
            m_ImportProps.put("Bindto_Vse_Vsam_FileInfo", itemList[0].getData());
            String szCatalog = "";
            // The catalog is the parent node's text; top-level items have no parent item.
            if (itemList[0].getParentItem() != null) szCatalog = itemList[0].getParentItem().getText();
            String szSelection = String.format("%s,CAT=%s", itemList[0].getText(), szCatalog);
            m_DialogProps.setProperty("Import_Bindto_Vse_Vsam_FileInfo", szSelection);
        }
    }

    private void setEnabled_Bindto_Vse_Vsam_Cluster(boolean bEnabled) {
        Tree treeFile = (Tree)rightSide.getControl(m_compItemBar, "TREE_VSE_VSAM_CLUSTERFILE");
        rightSide.enableControl(treeFile, bEnabled);
    }

    /**
     * Builds the sequential-file page. Volumes form the top level, and each volume's files are
     * read from the agent on its first expansion.
     */
    private void showPage_Bindto_Vse_SequentialFile() {
        Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

        Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);

        rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the sequential file that represents the datasource.", new Object[0]), SWT.LEFT, 0);
        GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        data.horizontalSpan = 3;
        desc.setLayoutData(data);

        Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, false), 4);
        data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.horizontalSpan = 3;
        ctrl.setLayoutData(data);
        rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection", new Object[0]), SWT.LEFT, 0);
        final Tree treeFile = rightSide.MakeTree(ctrl, SWT.NONE, "TREE_VSE_SEQFILE", 0, 400, 200);
        data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.heightHint = 200;
        data.horizontalSpan = 1;
        treeFile.setLayoutData(data);

        final Image imageVolume = RightSide.getImage("database_16x16.png", 16);
        final Image imageFile = RightSide.getImage("file_16x16.png", 16);
        final Image imageExtFile = RightSide.getImage("extfile_16x16.png", 16);

        TreeItem itemWait = new TreeItem(treeFile, SWT.NONE);
        itemWait.setText(currEnv.Lang.GetText("Please wait...", new Object[0]));

        BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Sequential file selection", new Object[0]), null, "EXPANDITEM_TREE_BINDTO_VSE_SEQFILE", true);
        m_ExpItemList.add(item);

        currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step", new Object[0]), "BACK_EXPANDITEM_TREE_BINDTO_VSE_SEQFILE");
        
        Listener changeListener = new Listener() {
            public void handleEvent(Event event) {
                if (event.type == SWT.Modify || event.type == SWT.Selection) {
                    checkObjects_Bindto_Vse_SequentialFile();
                }
            }
        };

        rightSide.addModifyListeners(ctrl, changeListener);
        
        final TreeListener treeListener = new TreeListener() {
            public void treeExpanded(final TreeEvent event) {
                TreeItem itemExpanded = (TreeItem)event.item;
                if (itemExpanded != null) {
                    TreeItem[] itemChilds = itemExpanded.getItems();
                    // Same placeholder rule as the VSAM tree: only an unloaded volume still has
                    // the single "Please wait..." child.
                    if (itemChilds.length == 1 && itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait...", new Object[0]))) {
                        // Gehe zum Agent und lies Sequential-Datei Namen vom Volume
                        String szAgent = m_ImportProps.getProperty("Bindto_Agent");
                        String szVolume = itemExpanded.getText();

                        ArrayList<AgentCommunication.VSE_VTOC_Entry> Entries = currEnv.Agent.getVSEVolumeVTOCFromAgent(szVolume, szAgent, true);
                        itemChilds[0].dispose();
                        if (Entries != null && Entries.size() != 0) {
                            for (AgentCommunication.VSE_VTOC_Entry Entry : Entries) {
                                TreeItem item = new TreeItem(itemExpanded, SWT.NONE);
                                item.setText(Entry.Name);
                                item.setData(Entry);
                                // A file whose first extent is on this volume gets the plain file
                                // image; one whose first extent lies on another volume serial gets
                                // the extension image.
                                if (szVolume.equals(Entry.FirstExtentVolSer)) item.setImage(imageFile);
                                else                                          item.setImage(imageExtFile);
                            }
                        }
                    }
                }
            }
            public void treeCollapsed(final TreeEvent event) {
            }
        };
        treeFile.addTreeListener(treeListener);

        // Filling list of volumes
        dialog.getDisplay().timerExec(50, new Runnable() {
            public void run() {
                String szAgent = m_ImportProps.getProperty("Bindto_Agent");
                ArrayList<AgentCommunication.VSE_Volume> Volumes = currEnv.Agent.getVSEVolumeListFromAgent(szAgent, true);

                treeFile.removeAll();
                if (Volumes != null && Volumes.size() != 0) {
                    for (AgentCommunication.VSE_Volume Volume : Volumes) {
                        TreeItem item = new TreeItem(treeFile, SWT.NONE);
                        item.setText(Volume.Name);
                        // The "VOLUME" marker keeps Next disabled while a volume node is selected.
                        item.setData("VOLUME");
                        item.setImage(imageVolume);
                        TreeItem itemChild = new TreeItem(item, SWT.NONE);
                        itemChild.setText(currEnv.Lang.GetText("Please wait...", new Object[0]));
                    }

                    // A single volume is preselected; as in the VSAM tree, no Selection event
                    // results.
                    if (Volumes.size() == 1) {
                        treeFile.setSelection(treeFile.getItem(0));
                    }
                }
                else {
                    MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
                    messageBox.setMessage(currEnv.Lang.GetText("No entry found.", new Object[0]));
                    messageBox.setText(Dashboard.ProductName);
                    messageBox.open();

                    TreeItem item = new TreeItem(treeFile, SWT.NONE);
                    item.setText(currEnv.Lang.GetText("No data", new Object[0]));
                }
                // Restoring must follow the fill, since it searches the volume items.
                getValues_Bindto_Vse_SequentialFile();
            }
        });
    }

    /**
     * Next is enabled only for exactly one selected item that is neither "No data" nor a volume
     * node.
     */
    private void checkObjects_Bindto_Vse_SequentialFile() {

        final Tree treeFile = (Tree)rightSide.getControl(m_compItemBar, "TREE_VSE_SEQFILE");
        CLabel buttonNext = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");

        if (buttonNext != null) {
            boolean bEnable = (treeFile.getSelectionCount() == 1);
            if (bEnable) bEnable = !treeFile.getSelection()[0].getText().equals(currEnv.Lang.GetText("No data", new Object[0]));
            // Must follow the "No data" test, because that item carries no data.
            if (bEnable) bEnable = !treeFile.getSelection()[0].getData().equals("VOLUME");
            rightSide.enableControl(buttonNext, bEnable);
        }
    }

    /**
     * Restores the saved choice, stored as "file,EXTENTS=value". The value after the marker is
     * matched against top-level volume names; e.g. "MY.FILE,EXTENTS=VOL001" expands "VOL001" and
     * selects "MY.FILE". An empty value searches only the top level.
     */
    private void getValues_Bindto_Vse_SequentialFile() {
        String szSelection = getPropertyValue("Import_Bindto_Vse_SeqFileInfo");
        final Tree treeFile = (Tree)rightSide.getControl(m_compItemBar, "TREE_VSE_SEQFILE");
        final TreeItem[] itemList = treeFile.getItems();
        String szExtents = "";

        if (szSelection != null && szSelection.length() != 0) {
            int nIndex = szSelection.indexOf(",EXTENTS=");
            String szFile;

            if (nIndex == -1) {
                szFile = szSelection;
            }
            else {
                szFile = szSelection.substring(0, nIndex);
                // 9 is the length of ",EXTENTS=".
                szExtents = szSelection.substring(nIndex + 9);
            }

            if (szExtents.length() == 0) {
                for (TreeItem item : itemList) {
                    if (item.getText().equals(szFile)) {
                        item.setChecked(true);
                        break;
                    }
                }
                return;
            }

            // Volume wählen, dann die eigentliche Datei
            TreeItem itemTemp = null;
            for (TreeItem item : itemList) {
                if (item.getText().equals(szExtents)) {
                    itemTemp = item;
                    break;
                }
            }

            if (itemTemp != null) {
                final TreeItem itemToExpand = itemTemp;
                dialog.getDisplay().timerExec(50, new Runnable() {
                    public void run() {
                        Event ev = new Event();
                        ev.type = SWT.Expand;
                        ev.item = itemToExpand;
                        // setExpanded sends no Expand event, so it is sent by hand to load the
                        // volume's files before they are searched.
                        treeFile.notifyListeners(SWT.Expand, ev);
                        itemToExpand.setExpanded(true);
                        if (itemToExpand.getItemCount() > 0) {
                            TreeItem test = itemToExpand.getItem(0);
                            while (test != null) {
                                if (test.getText().equals(currEnv.Lang.GetText("Please wait...", new Object[0]))) {
                                    try { Thread.sleep(10); }
                                    catch (InterruptedException e) {}
                                    test = itemToExpand.getItem(0);
                                }
                                else test = null;
                            }
                        }
                        TreeItem[] items = itemToExpand.getItems();
                        for (TreeItem item : items) {
                            if (item.getText().equals(szFile)) {
                                treeFile.setSelection(item);
                                break;
                            }
                        }
                        // setSelection sends no Selection event, so the Next state is recomputed
                        // explicitly.
                        checkObjects_Bindto_Vse_SequentialFile();
                    }
                });
            }
        }
    }
}
