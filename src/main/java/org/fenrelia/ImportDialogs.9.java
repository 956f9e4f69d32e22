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
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Import pages that list Informix and Exasol tables in a tree, fill the creator and table nodes,
 * count the checked tables, and save the selection.
 */
public class ImportDialogs {
  // Dialog status
  boolean[] m_bNeedPage = new boolean[71];
  /**
   * Field initializers run in textual order, so currEnv is set before rightSide and
   * m_nContentHeight read it.
   */
  private Environment currEnv = Dashboard.getEnvironment();

  private RightSide rightSide = currEnv.mainRightSide;
  private Composite dialog;
  private Composite  m_compItemBar;
  private Composite  m_compButtons;
  /**
   * Three quarters of the window height, in integer arithmetic: a height of 800 gives 600.
   */
  private int        m_nContentHeight = (currEnv.WindowHeight * 3) / 4;
  Properties         m_ImportProps;
  ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();
  final Listener     stepBackListener;


  //-----------------------------------------------------------------------------------------------
  /* Page import_Informix_Tables */
  //-----------------------------------------------------------------------------------------------
  private void showPage_Informix_Tables() {
    // Disable button "Next"
    CLabel button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
    // Next stays disabled until a table is checked, either by the delayed check below or by a
    // change event.
    rightSide.enableControl(button, false);

    // Get composite that we can reserve as an ExpandItem holder
    Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

    // Create a group with an appropriate description text
    Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
    rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the tables for which you want to create a data structure."), SWT.LEFT, 0);
    GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
    data.horizontalSpan = 3;
    desc.setLayoutData(data);

    // Table selection
    Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, false), 4);
    data = new GridData(SWT.LEFT, SWT.TOP, true, false);
    data.horizontalSpan = 3;
    ctrl.setLayoutData(data);

    rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection"), SWT.LEFT, 0);

    final Tree      treeInformixTables = rightSide.MakeTree(ctrl, SWT.CHECK, "TREE_INFORMIX_TABLES", 0, 400, 200);
    final Image     imageCreator = RightSide.getImage("user_16x16.png", 16);
    ArrayList<ImportTableStructure> Tables;

    // This fills RdbmsSource_Agent and the connect string in m_ImportProps, which are read right
    // below.
    getAgentAndInformixInfoFromRdbmsSource();
    String szAgent                 = m_ImportProps.getProperty("RdbmsSource_Agent");
    String szInformixConnStr       = m_ImportProps.getProperty("RdbmsSource_InformixConnectString");
    // The result may be null or empty. In that case the tree stays without creators and Next stays
    // disabled.
    Tables  = ImportAgentAccess.Informix_GetList_Tables(szAgent, szInformixConnStr);
    String  szPreSelectCreator     = m_ImportProps.getProperty("PreSelectCreator");
    TreeItem tItemCreatorToExpand = null;

    // Create the tree items for the creators of the tables the RDBMS source offers.
    String szCreatorsAlreadyInTree = "+$$$+"; // This string will be checked to see if we all ready entered a creator into the tree, because it can happen that we find the same creator in a table entry again, so this prevents duplicates in the creator entries
    if (Tables != null && Tables.size() > 0) {
      String szCreator, szCompare;
      for (ImportTableStructure Table:Tables) {
        // Entries with an empty creator or a table type of blank create no creator node.
        if (Table.m_szCreator.length() != 0 && Table.m_cTableType != ' ') {
          szCreator = Table.m_szCreator;
          // Creators are stored as "+$$$+A+$$$+B+$$$+". Searching with the delimiter on both sides
          // keeps "AB" from matching inside "+$$$+ABC+$$$+", so each creator gets exactly one
          // node.
          szCompare  = "+$$$+";
          szCompare += szCreator;
          szCompare += "+$$$+";
          if (szCreatorsAlreadyInTree.indexOf(szCompare) == -1) { /* Only when we have not entered that creator, yet */
            TreeItem tItemCreator = new TreeItem(treeInformixTables, SWT.NONE);
            tItemCreator.setText(szCreator);
            tItemCreator.setImage(imageCreator);

            // Fake an entry so the plus sign appears in front of the creator
            TreeItem tItemChild = new TreeItem(tItemCreator, SWT.NONE);
            tItemChild.setText(currEnv.Lang.GetText("Please wait..."));

            if (szPreSelectCreator != null && szCreator.equals(szPreSelectCreator)) {
              tItemCreatorToExpand = tItemCreator;
            }
            szCreatorsAlreadyInTree += szCreator;
            szCreatorsAlreadyInTree += "+$$$+";
          }
        }
      }
    }

    // The listeners capture this single list. Expanding an Informix creator filters it again and
    // never calls the agent a second time.
    final ArrayList<ImportTableStructure> s_Tables = Tables;

    // Every time a user clicks on the plus sign in front of a creator, we will now list the tables from that creator
    TreeListener treeListener = new TreeListener() {
      public void treeExpanded(TreeEvent event) {
        TreeItem   itemExpanded = (TreeItem)event.item;
        TreeItem[] itemChilds;

        if (itemExpanded != null) {
          itemChilds = itemExpanded.getItems();
          // The placeholder is the only child until the first expansion and is disposed here.
          // Later expansions find real tables and do not reload.
          if (itemChilds.length == 1 && itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait..."))) {
            itemChilds[0].dispose();
            expandCreator_Informix_Tables(itemExpanded, s_Tables);
          }
        }
      }
      public void treeCollapsed(TreeEvent event) {
      }
    };
    treeInformixTables.addTreeListener(treeListener);

    // If the user checks a creator, expand it, and check all its children, too
    treeInformixTables.addListener(SWT.Selection, new Listener () {
      @Override
      public void handleEvent(Event event) {
        if (event.detail == SWT.CHECK) {
          TreeItem   itemChecked = (TreeItem)event.item;
          TreeItem[] itemChilds;

          // Creator nodes are recognised by identity with the one imageCreator instance. Table
          // nodes carry the table or view image, so checking a table never reaches this branch.
          if (itemChecked != null && itemChecked.getImage() == imageCreator) {
            if (!itemChecked.getChecked()) {
              // Remove all checks if an item is de-selected
              itemChilds = itemChecked.getItems();
              for (int nChild = 0; nChild < itemChilds.length; nChild++) {
                itemChilds[nChild].setChecked(false);
              }
              return;
            }
            itemChilds = itemChecked.getItems();

            // Expand first?
            if (itemChilds.length == 1 && itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait..."))) {
              itemChilds[0].dispose();
              expandCreator_Informix_Tables(itemChecked, s_Tables);
            }

            // Now check all children
            itemChilds = itemChecked.getItems();
            for (int nChild = 0; nChild < itemChilds.length; nChild++) {
              itemChilds[nChild].setChecked(true);
            }
          }
        }
      }
    });

    // If we have a creator to expand, do it
    if (tItemCreatorToExpand != null) {

      // SWT does not send an expand event for setExpanded, so the placeholder is disposed and the
      // tables are loaded here by hand. getItem(0) is always the placeholder, because every
      // Informix creator node gets one.
      tItemCreatorToExpand.setExpanded(true);
      tItemCreatorToExpand.getItem(0).dispose();
      expandCreator_Informix_Tables(tItemCreatorToExpand, s_Tables);
      // setChecked sends no Selection event, so the creator handler does not run. The children
      // were already checked by expandCreator_Informix_Tables, which checks every table when
      // PreSelectTable is "*".
      if (m_ImportProps.getProperty("PreSelectTable","").equals("*")) { // Just check the creator if we want to check every table
        tItemCreatorToExpand.setChecked(true);
      }
    }



    // Add BOS ExpandItem to ExpandBar
    BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Informix Table Selection"), null, "EXPANDITEM_TREE_INFORMIX_TABLES", true);
    m_ExpItemList.add(item);
    currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_TREE_INFORMIX_TABLES");

    // After every modification check the objects
    Listener changeListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify || event.type == SWT.Selection) { checkObjects_Informix_Tables(); }
      }
    };
    // If these listeners reach the tree, SWT calls Selection listeners in the order they were
    // added. The creator handler above has then already updated the children before the count
    // runs.
    rightSide.addModifyListeners(ctrl, changeListener);

    // Fill controls with data
    getValues_Informix_Tables();

    // Check for plausibility a moment later
    dialog.getDisplay().timerExec(50, new Runnable() {
      public void run() {
        checkObjects_Informix_Tables();
      }
    });
  }

  private void expandCreator_Informix_Tables(TreeItem itemExpanded, ArrayList<ImportTableStructure> Tables) {
    String szCreator = itemExpanded.getText();
    // Creator labels may carry a table count suffix, e.g. "SYS [3]" becomes "SYS", which is the
    // name the table list uses.
    if (szCreator.indexOf(" [") != -1) {
      szCreator = szCreator.substring(0, szCreator.indexOf(" ["));
    }

    String szPreSelectCreator = m_ImportProps.getProperty("PreSelectCreator");
    String szPreSelectTable   = m_ImportProps.getProperty("PreSelectTable");
    TreeItem tItemTableToShow = null;

    if (Tables != null && Tables.size() > 0) {
      Image imageTable = RightSide.getImage("table_16x16.png", 16);
      Image imageView = RightSide.getImage("view_16x16.png", 16);
      for (ImportTableStructure Table:Tables) {
        // The Informix list holds the tables of every creator, so only this creator's entries are
        // added.
        if (Table.m_szCreator.equals(szCreator)) {
          TreeItem tItemTable = new TreeItem(itemExpanded, SWT.NONE);
          String szTableName = Table.m_szName;
          tItemTable.setText(szTableName);
          tItemTable.setData(Table);
          if (Table.m_cTableType == 'V') {
            tItemTable.setImage(imageView);
          }
          else {
            tItemTable.setImage(imageTable);
          }
          if (szPreSelectCreator != null && szPreSelectTable != null) {
            // PreSelectTable "*" checks every table of the preselected creator. Otherwise only the
            // table whose name matches exactly is checked.
            if (szCreator.equals(szPreSelectCreator) && (szPreSelectTable.equals("*") || Table.m_szName.equals(szPreSelectTable))) {
              tItemTable.setChecked(true);
              // Only the last matching table is remembered for scrolling. With an exact table name
              // there is normally one match.
              tItemTableToShow = tItemTable;
            }
          }
        }
      }
    }

    // By preselecting an entry it might happen that the tree does not show that entry. Scroll to display it.
    if (szPreSelectTable != null && szPreSelectTable.equals("*")) {
      itemExpanded.getParent().setTopItem(itemExpanded);
    }
    else if (tItemTableToShow != null) {
      int iItemIndex = itemExpanded.indexOf(tItemTableToShow);
      // The preselected table is scrolled to with two rows of context above it. For example, index
      // 5 makes the item at index 3 the top item; at index 0 or 1 the creator itself goes to the
      // top.
      if (iItemIndex >= 2) {
        tItemTableToShow = itemExpanded.getItem(iItemIndex - 2);
      }
      else
        tItemTableToShow = itemExpanded;
      itemExpanded.getParent().setTopItem(tItemTableToShow);
    }
  }

  /**
   * Only second-level items are counted. A checked creator whose tables were never loaded counts
   * as zero, so Next stays disabled.
   */
  private int  countCheckedTables_Informix_Tables() {
    int      nCheckedTables = 0;
    Tree     treeInformixTables = (Tree)rightSide.getControl(m_compItemBar, "TREE_INFORMIX_TABLES");
    TreeItem itemCreator;
    TreeItem itemTable;

    if (treeInformixTables != null) {
      TreeItem[] itemCreators = treeInformixTables.getItems();
      for (int nCreator = 0; nCreator < itemCreators.length; nCreator++) {
        itemCreator = itemCreators[nCreator];
        TreeItem[] itemTables = itemCreator.getItems();
        for (int nTable = 0; nTable < itemTables.length; nTable++) {
          itemTable = itemTables[nTable];
          if (itemTable.getChecked()) {
            nCheckedTables++;
          }
        }
      }
    }
    return nCheckedTables;
  }

  private void checkObjects_Informix_Tables() {
    // Enable button Next if we have more than zero checked tables
    int nCheckedTables = countCheckedTables_Informix_Tables();
    CLabel button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
    rightSide.enableControl(button, nCheckedTables > 0);
  }

  private void getValues_Informix_Tables() {
  }

  private void saveValues_Informix_Tables() {
    Tree                       treeInformixTables = (Tree)rightSide.getControl(m_compItemBar, "TREE_INFORMIX_TABLES");
    TreeItem[]                 itemCreators;
    TreeItem                   itemCreator;
    TreeItem                   itemTable;
    // The list is stored as a plain object value with put, not setProperty, so a raw cast is
    // needed. It is cleared in place, so every holder of this same list sees it emptied.
    ArrayList<ImportTableStructure> Tables = (ArrayList)m_ImportProps.get("RdbmsSource_TableTreeData");

    if (Tables == null) Tables = new ArrayList<ImportTableStructure>();
    else {
      // Drop the old list, it is rebuilt below
      m_ImportProps.remove("RdbmsSource_TableTreeData");
      Tables.clear();
    }

    // Generate a long list of all the tables checked in the tree
    if (treeInformixTables != null) {
      itemCreators = treeInformixTables.getItems();
      for (int nCreator = 0; nCreator < itemCreators.length; nCreator++) {
        itemCreator = itemCreators[nCreator];
        TreeItem[] itemTables = itemCreator.getItems();
        for (int nTable = 0; nTable < itemTables.length; nTable++) {
          itemTable = itemTables[nTable];
          if (itemTable.getChecked()) {
            // The data is the ImportTableStructure attached in expandCreator_Informix_Tables. Only
            // loaded and checked table nodes reach here.
            Tables.add((ImportTableStructure)itemTable.getData());
          }
        }
      }
      // The list is put back only when the tree exists. Otherwise the key stays removed and Tables
      // is empty.
      m_ImportProps.put("RdbmsSource_TableTreeData", Tables);
    }

    m_bNeedPage[60] = false;

    m_bNeedPage[64] = true;

    m_ImportProps.setProperty("ShowStandardInputCCSID", "N");

    // If we only have one table, suggest to use this table as output object
    if (Tables.size() == 1) {
      // One table gives "creator.name", e.g. creator "SYS", table "T1" becomes "SYS.T1". Zero or
      // several tables get the placeholder below.
      m_ImportProps.setProperty("OutputObject_Name", Tables.get(0).m_szCreator + "." + Tables.get(0).m_szName);
    }
    // Otherwise use a placeholder name
    else {
      m_ImportProps.setProperty("OutputObject_Name", "<CREATOR>.<TABLE>");
    }
  }

  private void setEnabled_Informix_Tables(boolean bEnabled) {
    Tree treeInformixTables = (Tree)rightSide.getControl(m_compItemBar, "TREE_INFORMIX_TABLES");
    if (treeInformixTables != null)  {
      rightSide.enableControl(treeInformixTables, bEnabled);
    }
  }
  //-----------------------------------------------------------------------------------------------
  /* Page import_Exasol_Tables */
  //-----------------------------------------------------------------------------------------------
  private void showPage_Exasol_Tables() {
    // Disable button "Next"
    CLabel button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
    rightSide.enableControl(button, false);

    // Get composite that we can reserve as an ExpandItem holder
    Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

    // Create a group with an appropriate description text
    Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
    rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the tables for which you want to create a data structure."), SWT.LEFT, 0);
    GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
    data.horizontalSpan = 3;
    desc.setLayoutData(data);

    // Table selection
    Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, false), 4);
    data = new GridData(SWT.LEFT, SWT.TOP, true, false);
    data.horizontalSpan = 3;
    ctrl.setLayoutData(data);

    rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection"), SWT.LEFT, 0);

    final Tree      treeExasolTables = rightSide.MakeTree(ctrl, SWT.CHECK, "TREE_EXASOL_TABLES", 0, 400, 200);
    final Image     imageCreator = RightSide.getImage("user_16x16.png", 16);
    String[]        szCreators;

    getAgentAndExasolInfoFromRdbmsSource();
    String szAgent                 = m_ImportProps.getProperty("RdbmsSource_Agent");
    String szExasolConnStr         = m_ImportProps.getProperty("RdbmsSource_ExasolConnectString");
    szCreators = ImportAgentAccess.Exasol_GetList_Creators(szAgent, szExasolConnStr, true);
    String  szPreSelectCreator = m_ImportProps.getProperty("PreSelectCreator");
    TreeItem tItemCreatorToExpand = null;

    // Create the tree items for the creators of the tables the RDBMS source offers.
    if (szCreators != null && szCreators.length > 0) {
      TreeItem tItemChild;
      TreeItem tItemCreator;
      for (int nCreators = 0; nCreators < szCreators.length; nCreators++) {
        String szCreator = szCreators[nCreators];
        tItemCreator = new TreeItem(treeExasolTables,SWT.NONE);
        tItemCreator.setText(szCreator);
        tItemCreator.setImage(imageCreator);

        // Only fake child entries, in order to display a plus, when the creator has at least one table
        if (szCreator.endsWith(" [0]") == false) {
          // Fake an entry so the plus sign appears in front of the creator
          tItemChild = new TreeItem(tItemCreator, SWT.NONE);
          tItemChild.setText(currEnv.Lang.GetText("Please wait..."));
        }

        if (szPreSelectCreator != null) {
          // Matching the name plus " [" picks the creator whose label is "NAME [n]". For example,
          // PreSelectCreator "AB" matches "AB [2]" but not "ABC [2]".
          if (szCreator.startsWith(szPreSelectCreator + " [")) {
            tItemCreatorToExpand = tItemCreator;
          }
        }
      }
    }

    // These final copies let the listeners pass agent and connect string to every later expansion.
    final String   s_szAgent = szAgent;
    final String   s_szExasolConnStr = szExasolConnStr;

    // Every time a user clicks on the plus sign in front of a creator, we will now list the tables from that creator
    TreeListener treeListener = new TreeListener() {
      public void treeExpanded(TreeEvent event) {
        TreeItem   itemExpanded = (TreeItem)event.item;
        TreeItem[] itemChilds;

        if (itemExpanded != null) {
          itemChilds = itemExpanded.getItems();
          if (itemChilds.length == 1 && itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait..."))) {
            itemChilds[0].dispose();
            expandCreator_Exasol_Tables(itemExpanded, s_szAgent, s_szExasolConnStr);
          }
        }
      }
      public void treeCollapsed(TreeEvent event) {
      }
    };
    treeExasolTables.addTreeListener(treeListener);

    // If the user checks a creator, expand it, and check all its children, too
    treeExasolTables.addListener(SWT.Selection, new Listener () {
      @Override
      public void handleEvent(Event event) {
        if (event.detail == SWT.CHECK) {
          TreeItem   itemChecked = (TreeItem)event.item;
          TreeItem[] itemChilds;

          if (itemChecked != null && itemChecked.getImage() == imageCreator) {
            if (!itemChecked.getChecked()) {
              // Remove all checks if an item is de-selected
              itemChilds = itemChecked.getItems();
              for (int nChild = 0; nChild < itemChilds.length; nChild++) {
                itemChilds[nChild].setChecked(false);
              }
              return;
            }
            itemChilds = itemChecked.getItems();

            // Expand first?
            if (itemChilds.length == 1 && itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait..."))) {
              itemChilds[0].dispose();
              expandCreator_Exasol_Tables(itemChecked, s_szAgent, s_szExasolConnStr);
            }

            // Now check all children
            itemChilds = itemChecked.getItems();
            for (int nChild = 0; nChild < itemChilds.length; nChild++) {
              itemChilds[nChild].setChecked(true);
            }
          }
        }
      }
    });

    // If we have a creator to expand, do it
    if (tItemCreatorToExpand != null) {

      // setExpanded fires no expand event, so the placeholder removal and table loading are done
      // by hand, as on the Informix page.
      tItemCreatorToExpand.setExpanded(true);
      // Creators without tables have no fake entry to remove
      if (tItemCreatorToExpand.getItemCount() > 0) {
        tItemCreatorToExpand.getItem(0).dispose();
      }
      expandCreator_Exasol_Tables(tItemCreatorToExpand, s_szAgent, s_szExasolConnStr);
      // setChecked fires no Selection event. The children were already checked by
      // expandCreator_Exasol_Tables for the "*" case.
      if (m_ImportProps.getProperty("PreSelectTable","").equals("*")) { // Just check the creator if we want to check every table
        tItemCreatorToExpand.setChecked(true);
      }
    }



    // Add BOS ExpandItem to ExpandBar
    BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Exasol Table Selection"), null, "EXPANDITEM_TREE_EXASOL_TABLES", true);
    m_ExpItemList.add(item);
    currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_TREE_EXASOL_TABLES");

    // After every modification check the objects
    Listener changeListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify || event.type == SWT.Selection) { checkObjects_Exasol_Tables(); }
      }
    };
    rightSide.addModifyListeners(ctrl, changeListener);

    // Fill controls with data
    getValues_Exasol_Tables();

    // Check for plausibility a moment later
    dialog.getDisplay().timerExec(50, new Runnable() {
      public void run() {
        checkObjects_Exasol_Tables();
      }
    });
  }

  private void expandCreator_Exasol_Tables(TreeItem itemExpanded, String szAgent, String szExasolInstance) {
    String szCreator = itemExpanded.getText();
    if (szCreator.indexOf(" [") != -1) {
      szCreator = szCreator.substring(0, szCreator.indexOf(" ["));
    }

    ArrayList<ImportTableStructure>  Tables;
    // Exasol tables are fetched from the agent per creator, on the first expansion only. A null or
    // empty result leaves the creator with no children.
    Tables  = ImportAgentAccess.Exasol_GetList_Tables(szAgent, szExasolInstance, szCreator);

    String szPreSelectCreator = m_ImportProps.getProperty("PreSelectCreator");
    String szPreSelectTable   = m_ImportProps.getProperty("PreSelectTable");
    TreeItem tItemTableToShow = null;

    if (Tables != null && Tables.size() > 0) {
      Image imageTable = RightSide.getImage("table_16x16.png", 16);
      Image imageView = RightSide.getImage("view_16x16.png", 16);
      for (ImportTableStructure Table:Tables) {
        if (Table.m_szCreator.equals(szCreator)) {
          TreeItem tItemTable = new TreeItem(itemExpanded, SWT.NONE);
          String szTableName = Table.m_szName;
          tItemTable.setText(szTableName);
          tItemTable.setData(Table);
          if (Table.m_cTableType == 'V') {
            tItemTable.setImage(imageView);
          }
          else {
            tItemTable.setImage(imageTable);
          }
          if (szPreSelectCreator != null && szPreSelectTable != null) {
            if (szCreator.equals(szPreSelectCreator) && (szPreSelectTable.equals("*") || Table.m_szName.equals(szPreSelectTable))) {
              tItemTable.setChecked(true);
              tItemTableToShow = tItemTable;
            }
          }
        }
      }
    }

    // By preselecting an entry it might happen that the tree does not show that entry. Scroll to display it.
    if (szPreSelectTable != null && szPreSelectTable.equals("*")) {
      itemExpanded.getParent().setTopItem(itemExpanded);
    }
    else if (tItemTableToShow != null) {
      int iItemIndex = itemExpanded.indexOf(tItemTableToShow);
      if (iItemIndex >= 2) {
        tItemTableToShow = itemExpanded.getItem(iItemIndex - 2);
      }
      else
        tItemTableToShow = itemExpanded;
      itemExpanded.getParent().setTopItem(tItemTableToShow);
    }
  }

  private int  countCheckedTables_Exasol_Tables() {
    int      nCheckedTables = 0;
    Tree     treeExasolTables = (Tree)rightSide.getControl(m_compItemBar, "TREE_EXASOL_TABLES");
    TreeItem itemCreator;
    TreeItem itemTable;

    if (treeExasolTables != null) {
      TreeItem[] itemCreators = treeExasolTables.getItems();
      for (int nCreator = 0; nCreator < itemCreators.length; nCreator++) {
        itemCreator = itemCreators[nCreator];
        TreeItem[] itemTables = itemCreator.getItems();
        for (int nTable = 0; nTable < itemTables.length; nTable++) {
          itemTable = itemTables[nTable];
          if (itemTable.getChecked()) {
            nCheckedTables++;
          }
        }
      }
    }
    return nCheckedTables;
  }

  private void checkObjects_Exasol_Tables() {
    // Enable button Next if we have more than zero checked tables
    int nCheckedTables = countCheckedTables_Exasol_Tables();
    CLabel button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
    rightSide.enableControl(button, nCheckedTables > 0);
  }

  private void getValues_Exasol_Tables() {
  }
}
