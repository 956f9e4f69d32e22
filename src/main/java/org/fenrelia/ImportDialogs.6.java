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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Builds the import wizard pages for DB2 dictionary datasets, DB2 index selection and Oracle table
 * selection. Each page has a showPage, checkObjects, getValues, saveValues and setEnabled method
 * that share the page's control keys.
 */
public class ImportDialogs {

    /**
     * Field initializers run in declaration order. rightSide and m_nContentHeight read currEnv, so
     * currEnv must stay first.
     */
    private Environment currEnv = Dashboard.getEnvironment();
    private RightSide rightSide = currEnv.mainRightSide;

    private Composite dialog;

    private Composite m_compItemBar;
    private Composite m_compButtons;

    /**
     * Multiplying before dividing keeps the integer result nonzero; for example, 800 gives 600,
     * while 3 / 4 alone would give 0.
     */
    private int m_nContentHeight = currEnv.WindowHeight * 3 / 4;

    Properties m_ImportProps;

    /**
     * Each showPage_* method appends the expand item it creates.
     */
    ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();

    // Listener for the "Back to this step"-button

    final Listener stepBackListener;

    // ---- DB2-specific Stuff ------------------

    private void showPage_DB2_CompDict() {

        // add expand bar

        Composite wizardBar;
        wizardBar = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

        // add group composite

        Composite grpInfo;
        grpInfo = rightSide.MakeGroup(wizardBar, SWT.NONE, new GridLayout(1, true), 4);
        rightSide.MakeLabel(grpInfo, currEnv.Lang.GetText("Please check the names of the dictionary datasets and correct it if necessary.", new Object[] {}), SWT.LEFT, SWT.NONE);
        GridData gd = new GridData(SWT.LEFT, SWT.TOP, true, false);
        gd.horizontalSpan = 3;
        grpInfo.setLayoutData(gd);

        Composite groupDb2CompDict;
        groupDb2CompDict = rightSide.MakeGroup(wizardBar, SWT.NONE, new GridLayout(1, false), 4);
        gd = new GridData(SWT.LEFT, SWT.TOP, true, false);
        gd.horizontalSpan = 3;
        groupDb2CompDict.setLayoutData(gd);

        // Row 1 --------------

        rightSide.MakeLabel(groupDb2CompDict, currEnv.Lang.GetText("Names of the dictionary datasets", new Object[] {}), SWT.LEFT, SWT.NONE);
        Text textNames;
        textNames = rightSide.MakeLargeEdit(groupDb2CompDict, "", "EDIT_DB2_COMPDICT_NAMES", 10);

        // access dictionary datasets

        ArrayList<ImportDb2CompressedTablespaceInfoStructure> CompressedTablespaceInfoList = null;
        ArrayList<ImportDb2DictionaryDatasetStructure> Datasets = null;

        // Expects DB2Import_CompDictInfo to hold the list before this page is built. The loop
        // below does not test it for null.
        CompressedTablespaceInfoList = (ArrayList<ImportDb2CompressedTablespaceInfoStructure>) m_ImportProps.get("DB2Import_CompDictInfo");
        // The names are joined with CRLF and no trailing delimiter, walking tablespaces and then
        // their datasets in list order. Both the check and the save split the text in this same
        // order. For example, A, B and C become "A\r\nB\r\nC".
        String szDatasetNames = ""; // synthetic list of each dictionary datasets
        for (ImportDb2CompressedTablespaceInfoStructure CompressedTablespaceInfo : CompressedTablespaceInfoList) {
            if (CompressedTablespaceInfo != null && CompressedTablespaceInfo.m_DictionaryDatasets != null) {
                Datasets = CompressedTablespaceInfo.m_DictionaryDatasets;
                for (int nDataset = 0; nDataset < Datasets.size(); nDataset++) {
                    if (szDatasetNames.length() > 0)
                        szDatasetNames += "\r\n"; // always a new line
                    szDatasetNames += Datasets.get(nDataset).m_szName; // just add dataset name
                }
            }
        }
        // With no dataset names the field keeps its empty initial text.
        if (szDatasetNames.length() > 0)
            textNames.setText(szDatasetNames); // tell GUI about names

        // set tip text for expand item
        BOSExpandItem expandItem;
        expandItem = rightSide.setExpandItem(wizardBar, SWT.DEFAULT, currEnv.Lang.GetText("DB2 Dictionary Datasets", new Object[] {}), null, "EXPANDITEM_EDIT_DB2_COMPDICT_NAMES", true);
        m_ExpItemList.add(expandItem); // store list item

        // add [back-step] button

        currEnv.mainRightSide.addExpandItemButton(expandItem, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step", new Object[] {}), "BACK_EXPANDITEM_EDIT_DB2_COMPDICT_NAMES");

        // add listeners
        Listener changeListener = new Listener() {
            public void handleEvent(Event event) {
                if (event.type == SWT.Modify || event.type == SWT.Selection) {
                    checkObjects_DB2_CompDict();
                }
            }
        };

        // add listeners to be called when text modifications are done

        rightSide.addModifyListeners(groupDb2CompDict, changeListener);

        // check values for the first time
        getValues_DB2_CompDict();

        // set enabled state of the "Next"-Button

        dialog.getDisplay().timerExec(50, new Runnable() {
            public void run() {
                checkObjects_DB2_CompDict();
            }
        });

    }

    /**
     * Keeps the Next button disabled while any line exceeds MAX_DATASET_NAME_LENGTH, or while the
     * line count differs from the total number of datasets over all tablespaces. It runs on every
     * modify event, so a warning box opens again on each edit while the condition holds. If the
     * text field or the list is missing or empty, Next stays enabled.
     */
    private void checkObjects_DB2_CompDict() {

        boolean bButtonNextEnabled;
        MessageBox listBox;

        // check values and set the enabled state of the "Next"-Button
        bButtonNextEnabled = true;
        Text textNames = (Text) rightSide.getControl(m_compItemBar, "EDIT_DB2_COMPDICT_NAMES");
        if (textNames != null) {
            String szAllDatasets = textNames.getText();

            int nTotalDatasetSizes = 0; // total number of dataset names stored in array
            int nDatasetNames = 0; // total number of dataset names entered by user
            String szDataset;
            int nIndex;
            ArrayList<ImportDb2CompressedTablespaceInfoStructure> CompressedTablespaceInfoList = null;
            ArrayList<ImportDb2DictionaryDatasetStructure> Datasets = null;
            CompressedTablespaceInfoList = (ArrayList<ImportDb2CompressedTablespaceInfoStructure>) m_ImportProps.get("DB2Import_CompDictInfo");
            if (CompressedTablespaceInfoList != null && CompressedTablespaceInfoList.size() > 0) {
                // A trailing CRLF adds no name: "A\r\n" yields "A", and the remainder is then
                // empty. An empty line in the middle does count as a name, so "A\r\n\r\nB" counts
                // 3.
                while (szAllDatasets.length() > 0) {
                    nDatasetNames++;

                    // extract dataset-name
                    nIndex = szAllDatasets.indexOf("\r\n"); // CrLf is the delimiter
                    szDataset = "";
                    if (nIndex != -1) {
                        szDataset = szAllDatasets.substring(0, nIndex);
                        szAllDatasets = szAllDatasets.substring(nIndex + 2); // remove read line plus delimiter
                    }
                    else {
                        szDataset = szAllDatasets;
                        szAllDatasets = "";
                    }

                    // check dataset-name
                    if (szDataset.length() > ImportDb2DictionaryDatasetStructure.MAX_DATASET_NAME_LENGTH) {
                        bButtonNextEnabled = false;
                        listBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
                        listBox.setMessage(currEnv.Lang.GetText("At least one name of a dictionary dataset extends the maximum length of %d bytes.",
                                                                new Object[] {ImportDb2DictionaryDatasetStructure.MAX_DATASET_NAME_LENGTH}));
                        listBox.setText(Dashboard.ProductName);
                        listBox.open();
                        // Stops at the first name that is too long, so only one warning is shown.
                        // nDatasetNames is then incomplete, which is why the count check below
                        // runs only when the lengths passed.
                        break;

                    }
                }
                if (bButtonNextEnabled) {

                    // check total number of dictionary datasets
                    for (ImportDb2CompressedTablespaceInfoStructure CompressedTablespaceInfo : CompressedTablespaceInfoList) {
                        if (CompressedTablespaceInfo != null && CompressedTablespaceInfo.m_DictionaryDatasets != null) {
                            Datasets = CompressedTablespaceInfo.m_DictionaryDatasets;
                            nTotalDatasetSizes += Datasets.size();
                        }
                    }
                    if (nDatasetNames != nTotalDatasetSizes) {
                        bButtonNextEnabled = false;
                        listBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
                        listBox.setMessage(currEnv.Lang.GetText("The number of the dictionary datasets was changed.", new Object[] {}));
                        listBox.setText(Dashboard.ProductName);
                        listBox.open();
                    }
                }
            }
        }

        // set enabled state of the "Next"-Button
        rightSide.enableControl(rightSide.getControl(m_compButtons, "BUTTON_NEXT"), bButtonNextEnabled);
    }

    private void getValues_DB2_CompDict() {
    }

    /**
     * Writes the edited names back in the order showPage_DB2_CompDict listed them: each tablespace
     * takes as many lines as it has datasets, then the rest move on to the next. For example, with
     * tablespaces holding 2 and 1 datasets, "A\r\nB\r\nC" gives A and B to the first and C to the
     * second.
     */
    private void saveValues_DB2_CompDict() {
        Text textNames = (Text) rightSide.getControl(m_compItemBar, "EDIT_DB2_COMPDICT_NAMES");
        if (textNames != null) {
            String szAllDatasets = textNames.getText();

            int nDatasetNames; // total number of dataset names entered by user
            int nIndex;
            String szDataset;
            ArrayList<ImportDb2CompressedTablespaceInfoStructure> CompressedTablespaceInfoList = null;
            ArrayList<ImportDb2DictionaryDatasetStructure> Datasets = null;
            ImportDb2DictionaryDatasetStructure Dataset = null;
            CompressedTablespaceInfoList = (ArrayList<ImportDb2CompressedTablespaceInfoStructure>) m_ImportProps.get("DB2Import_CompDictInfo");
            for (ImportDb2CompressedTablespaceInfoStructure CompressedTablespaceInfo : CompressedTablespaceInfoList) {
                if (CompressedTablespaceInfo != null && CompressedTablespaceInfo.m_DictionaryDatasets != null) {
                    Datasets = CompressedTablespaceInfo.m_DictionaryDatasets;
                    nDatasetNames = 0;
                    while (szAllDatasets.length() > 0) {

                        // extract dataset-name
                        nIndex = szAllDatasets.indexOf("\r\n"); // CrLf is the delimiter
                        szDataset = "";
                        if (nIndex != -1) {
                            szDataset = szAllDatasets.substring(0, nIndex);
                            szAllDatasets = szAllDatasets.substring(nIndex + 2); // remove read line plus delimiter
                        }
                        else {
                            szDataset = szAllDatasets;
                            szAllDatasets = "";
                        }

                        // store new dataset-name
                        if (nDatasetNames < Datasets.size()) { // the number of datasets must not be different (user may change that)
                            Dataset = Datasets.get(nDatasetNames);
                            Dataset.m_szName = szDataset;
                            nDatasetNames++;
                        }

                        // Stops consuming lines once this tablespace is full, so the remaining
                        // text stays for the next tablespace in the outer loop.
                        if (nDatasetNames == Datasets.size()) // remaining names go to the next tablespace
                            break;

                    }
                }
            }
        }
    }

    private void setEnabled_DB2_CompDict(boolean aEnable) {
        Text textNames = (Text) rightSide.getControl(m_compItemBar, "EDIT_DB2_COMPDICT_NAMES");
        if (textNames != null)
            textNames.setEnabled(aEnable);
    }

    private void showPage_DB2_Indexes() {

        // add expand bar

        Composite wizardBar;
        wizardBar = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

        // add group composite

        Composite grpInfo;
        grpInfo = rightSide.MakeGroup(wizardBar, SWT.NONE, new GridLayout(1, true), 4);
        rightSide.MakeLabel(grpInfo, currEnv.Lang.GetText("Please select the DB2 index for the structure definition import.", new Object[] {}), SWT.LEFT, SWT.NONE);
        GridData gd = new GridData(SWT.LEFT, SWT.TOP, true, false);
        gd.horizontalSpan = 3;
        grpInfo.setLayoutData(gd);

        Composite groupDb2Index;
        groupDb2Index = rightSide.MakeGroup(wizardBar, SWT.NONE, new GridLayout(3, false), 4);
        gd = new GridData(SWT.LEFT, SWT.TOP, true, false);
        gd.horizontalSpan = 3;
        groupDb2Index.setLayoutData(gd);

        // Row 1 --------------

        rightSide.MakeLabel(groupDb2Index, currEnv.Lang.GetText("Index selection", new Object[] {}), SWT.LEFT, SWT.NONE);
        rightSide.MakeFiller(groupDb2Index);
        rightSide.MakeLabel(groupDb2Index, currEnv.Lang.GetText("Field(s) of selected index", new Object[] {}), SWT.LEFT, SWT.NONE);

        Tree treeDb2Indexes;
        treeDb2Indexes = rightSide.MakeTree(groupDb2Index, SWT.NONE, "TREE_DB2_INDEX_SELECTION", SWT.NONE, 200, 150);
        rightSide.MakeFiller(groupDb2Index);
        Tree treeDb2Fields;
        treeDb2Fields = rightSide.MakeTree(groupDb2Index, SWT.NONE, "TREE_DB2_INDEX_FIELDS", SWT.NONE, 200, 150);
        // The field tree only displays the columns of the selected index and takes no input.
        treeDb2Fields.setEnabled(false);

        // add all indexes

        ImportDb2IndexStructure Index;
        TreeItem FirstIndex = null, UniqueIndex = null, PrimaryIndex = null;
        ArrayList<ImportDb2IndexStructure> Indexes = (ArrayList<ImportDb2IndexStructure>) m_ImportProps.get("DB2Import_IndexInfo");
        if (Indexes != null) {
            Image imageUnique = RightSide.getImage("index_16x16.png", 16);
            Image imagePrimary = RightSide.getImage("keyfield_16x16.png", 16);
            TreeItem tItemIndex;
            for (int nIndex = 0; nIndex < Indexes.size(); nIndex++) {
                Index = Indexes.get(nIndex);
                tItemIndex = new TreeItem(treeDb2Indexes, SWT.NONE);
                tItemIndex.setText(Index.m_szName);
                // The field list travels with the tree item. checkObjects_DB2_Indexes reads it
                // back through getData and casts it, so the data type must stay
                // ArrayList<ImportDb2IndexFieldStructure>.
                tItemIndex.setData(Index.m_Fields); // assign reference to fields

                if (FirstIndex == null)
                    FirstIndex = tItemIndex;

                // Assumes m_szUniqueRule is non-empty, since charAt(0) throws on an empty string.
                // Any of the codes U, C, N, R and G gets the unique icon, P gets the primary icon,
                // and other codes get no icon.
                if (Index.m_szUniqueRule.charAt(0) == 'U' ||
                        Index.m_szUniqueRule.charAt(0) == 'C' ||
                        Index.m_szUniqueRule.charAt(0) == 'N' ||
                        Index.m_szUniqueRule.charAt(0) == 'R' ||
                        Index.m_szUniqueRule.charAt(0) == 'G') {
                    tItemIndex.setImage(imageUnique);
                    if (UniqueIndex == null)
                        UniqueIndex = tItemIndex;
                }
                else if (Index.m_szUniqueRule.charAt(0) == 'P') {
                    tItemIndex.setImage(imagePrimary);
                    if (PrimaryIndex == null)
                        PrimaryIndex = tItemIndex;
                }
            }

            // automatically select one index

            if (PrimaryIndex != null)
                treeDb2Indexes.select(PrimaryIndex);
            else if (UniqueIndex != null)
                treeDb2Indexes.select(UniqueIndex);
            else if (FirstIndex != null)
                treeDb2Indexes.select(FirstIndex);
        }

        // set tip text for expand item

        BOSExpandItem expandItem;
        expandItem = rightSide.setExpandItem(wizardBar, SWT.DEFAULT, currEnv.Lang.GetText("DB2 Index Selection", new Object[] {}), null, "EXPANDITEM_TREE_DB2_INDEXES", true);
        m_ExpItemList.add(expandItem); // store list item

        // add [back-step] button

        currEnv.mainRightSide.addExpandItemButton(expandItem, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step", new Object[] {}), "BACK_EXPANDITEM_TREE_DB2_INDEXES");

        // add listener

        Listener changeListener = new Listener() {
            public void handleEvent(Event event) {
                if (event.type == SWT.Modify || event.type == SWT.Selection)
                    checkObjects_DB2_Indexes();
            }
        };

        // add listeners to be called when text modifications are done

        rightSide.addModifyListeners(groupDb2Index, changeListener);

        // check values for the first time

        getValues_DB2_Indexes();

        // set enabled state of the "Next"-Button

        dialog.getDisplay().timerExec(50, new Runnable() {
            public void run() {
                checkObjects_DB2_Indexes();
            }
        });

    }

    private void checkObjects_DB2_Indexes() {
        Tree treeDb2Indexes = (Tree) rightSide.getControl(m_compItemBar, "TREE_DB2_INDEX_SELECTION");
        Tree treeDb2Fields = (Tree) rightSide.getControl(m_compItemBar, "TREE_DB2_INDEX_FIELDS");

        // Fields are listed only when exactly one index is selected. Otherwise the field tree
        // keeps its current content.
        if (treeDb2Indexes != null && treeDb2Indexes.getSelectionCount() == 1 && treeDb2Fields != null) {
            TreeItem itemSelected = treeDb2Indexes.getSelection()[0];
            if (itemSelected != null) {
                // Clears the fields of the previously selected index before listing the fields of
                // the current one.
                treeDb2Fields.removeAll();
                ImportDb2IndexFieldStructure Field;
                ArrayList<ImportDb2IndexFieldStructure> Fields = (ArrayList<ImportDb2IndexFieldStructure>) itemSelected.getData();
                TreeItem tItemField;
                for (int nField = 0; nField < Fields.size(); nField++) {
                    Field = Fields.get(nField);
                    tItemField = new TreeItem(treeDb2Fields, SWT.NONE);
                    tItemField.setText(Field.m_szName);
                }
            }
        }
    }

    private void getValues_DB2_Indexes() {
    }

    /**
     * Flags exactly the index whose name equals the selected item's text and clears the flag on
     * all others. Indexes sharing that name would all be flagged.
     */
    private void saveValues_DB2_Indexes() {
        Tree treeDb2Indexes = (Tree) rightSide.getControl(m_compItemBar, "TREE_DB2_INDEX_SELECTION");
        if (treeDb2Indexes != null && treeDb2Indexes.getSelectionCount() == 1) {
            TreeItem itemSelected = treeDb2Indexes.getSelection()[0];
            if (itemSelected != null) {
                String szSelectedIndexName = itemSelected.getText();
                ImportDb2IndexStructure Index;
                ArrayList<ImportDb2IndexStructure> Indexes = (ArrayList<ImportDb2IndexStructure>) m_ImportProps.get("DB2Import_IndexInfo");
                for (int nIndex = 0; nIndex < Indexes.size(); nIndex++) {
                    Index = Indexes.get(nIndex);
                    if (szSelectedIndexName.equals(Index.m_szName))
                        Index.m_bIsSelected = true; // flag as selected
                    else
                        Index.m_bIsSelected = false; // (ignore all other indexes)
                }
            }
        }
    }

    private void setEnabled_DB2_Indexes(boolean aEnable) {
        Tree treeDb2Indexes = (Tree) rightSide.getControl(m_compItemBar, "TREE_DB2_INDEX_SELECTION");
        if (treeDb2Indexes != null)
            treeDb2Indexes.setEnabled(aEnable);
    }

    // ---- Oracle-specific Stuff ------------------

    private void showPage_Oracle_Tables() {

        // disable the "Next"-button

        CLabel button;
        // Next starts disabled, so it cannot be used before the deferred first check has run.
        button = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
        rightSide.enableControl(button, false);

        // add expand bar

        Composite wizardBar;
        wizardBar = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

        // add group composite

        Composite grpInfo;
        grpInfo = rightSide.MakeGroup(wizardBar, SWT.NONE, new GridLayout(1, true), 4);
        rightSide.MakeLabel(grpInfo, currEnv.Lang.GetText("Please select the tables for which you want to create a data structure.", new Object[] {}), SWT.LEFT, SWT.NONE);
        GridData gd = new GridData(SWT.LEFT, SWT.TOP, true, false);
        gd.horizontalSpan = 3;
        grpInfo.setLayoutData(gd);

        Composite groupOraTables;
        groupOraTables = rightSide.MakeGroup(wizardBar, SWT.NONE, new GridLayout(1, false), 4);
        gd = new GridData(SWT.LEFT, SWT.TOP, true, false);
        gd.horizontalSpan = 3;
        groupOraTables.setLayoutData(gd);

        // Row 1 --------------

        rightSide.MakeLabel(groupOraTables, currEnv.Lang.GetText("Selection", new Object[] {}), SWT.LEFT, SWT.NONE);
        Tree treeOracleTables;
        // SWT.CHECK gives every item a check box, for creators and tables alike.
        treeOracleTables = rightSide.MakeTree(groupOraTables, SWT.CHECK, "TREE_ORACLE_TABLES", SWT.NONE, 400, 200);

        // add items

        Image imageCreator = RightSide.getImage("user_16x16.png", 16);

        // get properties of OraNetService and other stuff

        getAgentAndOracleInfoFromRdbmsSource();
        // These are final so the anonymous tree listeners below can capture them.
        final String szAgent;
        final String szOraNetServiceName;
        final String szOraUsername;
        final String szOraPassword;
        szAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
        szOraNetServiceName = m_ImportProps.getProperty("RdbmsSource_OraNetServiceName");
        szOraUsername = m_ImportProps.getProperty("RdbmsSource_OraUsername");
        szOraPassword = m_ImportProps.getProperty("RdbmsSource_OraPassword");

        // add all creators

        String[] szCreators = ImportAgentAccess.Oracle_GetList_Creators(szAgent, szOraNetServiceName, szOraUsername, szOraPassword);
        String szCreator;
        String szPreSelectCreator = m_ImportProps.getProperty("PreSelectCreator");
        TreeItem tItemCreatorToExpand = null;
        if (szCreators != null && szCreators.length > 0) {
            for (int nCreators = 0; nCreators < szCreators.length; nCreators++) {
                szCreator = szCreators[nCreators];
                TreeItem tItemCreator = new TreeItem(treeOracleTables, SWT.NONE);
                tItemCreator.setText(szCreator);
                tItemCreator.setImage(imageCreator);
                // Every creator not ending in " [0]" gets a single "Please wait..." child. This
                // child makes the item expandable, and its tables are loaded only when it is first
                // expanded or checked.
                if (!szCreator.endsWith(" [0]")) {
                    TreeItem tItemChild = new TreeItem(tItemCreator, SWT.NONE);
                    tItemChild.setText(currEnv.Lang.GetText("Please wait...", new Object[] {}));
                }
                if (szPreSelectCreator != null && szCreator.equals(szPreSelectCreator))
                    tItemCreatorToExpand = tItemCreator;
            }
        }

        TreeListener treeListener = new TreeListener() {
            public void treeExpanded(TreeEvent event) {
                TreeItem itemExpanded;
                itemExpanded = (TreeItem) event.item;
                if (itemExpanded != null) {
                    TreeItem[] itemChilds = itemExpanded.getItems();
                    // The placeholder is recognised by being the only child and carrying the
                    // translated placeholder text. Disposing it before loading means the tables
                    // are fetched once and the placeholder never remains among the table items.
                    if (itemChilds.length == 1) {
                        if (itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait...", new Object[] {}))) {
                            itemChilds[0].dispose();
                            expandCreator_Oracle_Tables(itemExpanded, szAgent, szOraNetServiceName, szOraUsername, szOraPassword);
                        }
                    }
                }
            }

            public void treeCollapsed(TreeEvent event) {
            }
        };

        treeOracleTables.addTreeListener(treeListener);
        treeOracleTables.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {

                // check image of item to restrice this to creator items

                if (event.detail == SWT.CHECK) {
                    TreeItem itemChecked;
                    itemChecked = (TreeItem) event.item;
                    // Creator items are told apart from table items by image identity, so table
                    // items must never be given imageCreator.
                    if (itemChecked != null && itemChecked.getImage() == imageCreator) {

                        // item must be creator!
                        if (itemChecked.getChecked() == false) {
                            TreeItem[] itemChilds = itemChecked.getItems();
                            for (int nChild = 0; nChild < itemChilds.length; nChild++)
                                itemChilds[nChild].setChecked(false);
                        }
                        else {
                            TreeItem[] itemChilds = itemChecked.getItems();
                            if (itemChilds.length == 1) {
                                if (itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait...", new Object[] {}))) {
                                    itemChilds[0].dispose();
                                    expandCreator_Oracle_Tables(itemChecked, szAgent, szOraNetServiceName, szOraUsername, szOraPassword);
                                }
                            }
                            // The array is read again because the earlier one still referenced the
                            // disposed placeholder.
                            itemChilds = itemChecked.getItems();
                            for (int nChild = 0; nChild < itemChilds.length; nChild++)
                                itemChilds[nChild].setChecked(true);
                        }
                    }
                }

            }
        });

        // preselect a table
        if (tItemCreatorToExpand != null) {
            // Assumes the preselected creator has the placeholder child, meaning its text does not
            // end with " [0]"; otherwise getItem(0) throws. The match at the equality check is
            // exact, suffix included.
            tItemCreatorToExpand.setExpanded(true);
            tItemCreatorToExpand.getItem(0).dispose();
            expandCreator_Oracle_Tables(tItemCreatorToExpand, szAgent, szOraNetServiceName, szOraUsername, szOraPassword);
            // Only the creator item is checked here. The children are left untouched, because the
            // check listener is not run for this call.
            if (m_ImportProps.getProperty("PreSelectTable", "").equals("*"))
                tItemCreatorToExpand.setChecked(true);
        }

        // set tip text for expand item
        BOSExpandItem expandItem;
        expandItem = rightSide.setExpandItem(wizardBar, SWT.DEFAULT, currEnv.Lang.GetText("Oracle Table Selection", new Object[] {}), null, "EXPANDITEM_TREE_ORACLE_TABLES", true);
        m_ExpItemList.add(expandItem); // store list item

        // add [back-step] button

        currEnv.mainRightSide.addExpandItemButton(expandItem, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step", new Object[] {}), "BACK_EXPANDITEM_TREE_ORACLE_TABLES");

        // add listeners

        Listener changeListener = new Listener() {
            public void handleEvent(Event event) {
                if (event.type == SWT.Modify || event.type == SWT.Selection)
                    checkObjects_Oracle_Tables();
            }
        };

        // add listeners to be called when text modifications are done

        rightSide.addModifyListeners(groupOraTables, changeListener);

        // check values for the first time

        getValues_Oracle_Tables();

        // set enabled state of the "Next"-Button

        dialog.getDisplay().timerExec(50, new Runnable() {
            public void run() {
                checkObjects_Oracle_Tables();
            }
        });
    }

}
