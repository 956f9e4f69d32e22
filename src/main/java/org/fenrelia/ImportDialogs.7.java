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
 * Builds the import wizard pages. Page state is kept in m_ImportProps, and m_bNeedPage records
 * which pages still follow.
 */
public class ImportDialogs {

    
  /**
   * Indexed by page number, 0 through 70.
   */
  boolean []m_bNeedPage = new boolean[70+1];
  
  private Environment currEnv = Dashboard.getEnvironment();
  private RightSide rightSide = currEnv.mainRightSide;
  private Composite dialog;
  private Composite m_compItemBar;
  private Composite m_compButtons;
  /**
   * Content height is three quarters of the window height; for example 800 gives 600.
   */
  private int m_nContentHeight = (currEnv.WindowHeight*3)/4;
  Properties m_ImportProps;
  ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();
  final Listener stepBackListener;

  /*************************************************************************
   * PAGE: Oracle - Select tables
   ************************************************************************/

  private void expandCreator_Oracle_Tables(TreeItem itemExpanded,  
      String szAgent, String szOraNetServiceName, String szOraUsername, String szOraPassword)
  {
    TreeItem tItemTableToShow = null;
    
    String szCreator = itemExpanded.getText();
    // Creator text may carry a " [n]" suffix, which is cut off before querying tables and before
    // comparing with PreSelectCreator.
    if (szCreator.indexOf(" [")!=-1)
      szCreator = szCreator.substring(0, szCreator.indexOf(" ["));

    ArrayList<ImportTableStructure> Tables = ImportAgentAccess.Oracle_GetList_Tables(szAgent,
        szOraNetServiceName, szOraUsername, szOraPassword, szCreator);
    
    String szPreSelectCreator = m_ImportProps.getProperty("PreSelectCreator");
    String szPreSelectTable = m_ImportProps.getProperty("PreSelectTable");

    if (Tables!=null && Tables.size()>0)
    {
      Image imageTable = RightSide.getImage("table_16x16.png",16);
      Image imageView = RightSide.getImage("view_16x16.png",16);

      for (int nTable=0; nTable<Tables.size(); nTable++)
      {
        ImportTableStructure Table = Tables.get(nTable);

        TreeItem tItemTable = new TreeItem(itemExpanded,SWT.NONE);
        String szTableName = Table.m_szName;
        tItemTable.setText(szTableName);
        tItemTable.setData(Table);
        // 'V' marks a view; any other type gets the table icon.
        if (Table.m_cTableType=='V')
          tItemTable.setImage(imageView);
        else
          tItemTable.setImage(imageTable);

        // Preselection needs both properties. A PreSelectTable of "*" matches every table of the
        // preselected creator.
        if (szPreSelectCreator!=null && szPreSelectTable!=null &&
            szCreator.equals(szPreSelectCreator) &&
            (szPreSelectTable.equals("*") ||
            Table.m_szName.equals(szPreSelectTable)))
        {
          tItemTable.setChecked(true);
          tItemTableToShow = tItemTable;
        }
      } // for each table
    } // if tables exist for creator
    
    // A "*" selection checks every table of the creator, so the creator row itself is scrolled to
    // the top.
    if (szPreSelectTable!=null && szPreSelectTable.equals("*"))
      itemExpanded.getParent().setTopItem(itemExpanded);
    else if (tItemTableToShow!=null)
    {
      // Scrolls so the last preselected table shows with up to two rows above it. For example, a
      // table at index 5 puts child 3 on top, while index 0 or 1 puts the creator node itself on
      // top.
      int iItemIndex = itemExpanded.indexOf(tItemTableToShow);
      if (iItemIndex>=2)
        tItemTableToShow = itemExpanded.getItem(iItemIndex-2);
      else
        tItemTableToShow = itemExpanded;
      itemExpanded.getParent().setTopItem(tItemTableToShow);
    }

  } // expandCreator_Oracle_Tables


  /**
   * Counts only second-level items, so a checked creator row is not counted by itself.
   */
  private int countCheckedTables_Oracle_Tables()
  {
    int nCheckedTables=0;
    
    Tree treeOracleTables = (Tree) rightSide.getControl(m_compItemBar, "TREE_ORACLE_TABLES");
    if (treeOracleTables!=null)
    {
      TreeItem []itemCreators = treeOracleTables.getItems();
      for (int nCreator=0; nCreator<itemCreators.length; nCreator++)
      {
        TreeItem itemCreator = itemCreators[nCreator];
        TreeItem []itemTables = itemCreator.getItems();
        for (int nTable=0; nTable<itemTables.length; nTable++)
        {
          TreeItem itemTable = itemTables[nTable];
          if (itemTable.getChecked())
            nCheckedTables++;
        } // for each table of creator 
      } // for each creator
    } // if tree exists
    
    return nCheckedTables;
  } // countCheckedTables_Oracle_Tables
  

  private void checkObjects_Oracle_Tables()
  {
    int nCheckedTables=countCheckedTables_Oracle_Tables();
    
    // Adjust "next" button
    CLabel button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
    // Next is enabled only while at least one table is checked.
    rightSide.enableControl(button, nCheckedTables>0);

  } // checkObjects_Oracle_Tables
  
  
  private void getValues_Oracle_Tables()
  {
  } // getValues_Oracle_Tables

  
  /**
   * Stores the checked table structures and sets up the pages that follow.
   */
  private void saveValues_Oracle_Tables()
  {
    // Checked nodes from tree
    Tree treeOracleTables = (Tree) rightSide.getControl(m_compItemBar, "TREE_ORACLE_TABLES");
    
    // The list stored under this key is emptied in place, so any other holder of the same list
    // sees it cleared. The key is put back only when the tree exists; otherwise it stays removed
    // and the name falls back to the placeholder.
    ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>)m_ImportProps.get("RdbmsSource_TableTreeData");
    if (Tables==null)
      Tables = new ArrayList<ImportTableStructure>();
    else
    {
      m_ImportProps.remove("RdbmsSource_TableTreeData");
      Tables.clear();
    }
      
    if (treeOracleTables!=null)
    {
      TreeItem []itemCreators = treeOracleTables.getItems();
      for (int nCreator=0; nCreator<itemCreators.length; nCreator++)
      {
        TreeItem itemCreator = itemCreators[nCreator];
        TreeItem []itemTables = itemCreator.getItems();
        for (int nTable=0; nTable<itemTables.length; nTable++)
        {
          TreeItem itemTable = itemTables[nTable];
          if (itemTable.getChecked())
          {
            Tables.add((ImportTableStructure)itemTable.getData());
          }
        } // for each table of creator 
      } // for each creator
      
      m_ImportProps.put("RdbmsSource_TableTreeData", Tables);
    } // if tree exists


    // Prepare next pages
    m_bNeedPage[60] = false;
    m_bNeedPage[64] = true;
    m_ImportProps.setProperty("ShowStandardInputCCSID", "N");
    
    
    // Test for only one table or more
    if (Tables.size()==1)
      m_ImportProps.setProperty("OutputObject_Name", Tables.get(0).m_szCreator+"."+Tables.get(0).m_szName);
    else
      m_ImportProps.setProperty("OutputObject_Name", "<CREATOR>.<TABLE>");
      
  } // saveValues_Oracle_Tables

  private void setEnabled_Oracle_Tables(boolean bEnabled)
  {
    Tree treeOracleTables = (Tree) rightSide.getControl(m_compItemBar, "TREE_ORACLE_TABLES");
    if (treeOracleTables!=null)
      rightSide.enableControl(treeOracleTables, bEnabled);
  } // setEnabled_Oracle_Tables
  
  
  /*************************************************************************
   * PAGE: MSSQL - Select tables
   ************************************************************************/

  private void showPage_Mssql_Tables()
  {
    // Disable "next" button until tables are checked
    CLabel button;
    button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
    // Next stays off until checkObjects_Mssql_Tables finds a checked table.
    rightSide.enableControl(button, false);
    
    // Pane with label and selection tree
    Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);
    Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1,true), 4);
    rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the tables for which you want to create a data structure.",new Object[0]),SWT.LEFT, 0);
    GridData data = new GridData(SWT.LEFT,SWT.TOP,true, false);
    data.horizontalSpan = 3; 
    desc.setLayoutData(data);
    
    Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1,false), 4);
    data = new GridData(SWT.LEFT,SWT.TOP,true, false);
    data.horizontalSpan = 3; 
    ctrl.setLayoutData(data);
    rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection",new Object[0]),SWT.LEFT,0);
    final Tree treeMssqlTables = rightSide.MakeTree(ctrl,SWT.CHECK, "TREE_MSSQL_TABLES", 0, 400, 200);
    final Image imageCreator = RightSide.getImage("user_16x16.png",16);
    
    getAgentAndMssqlInfoFromRdbmsSource();
    final String szAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
    final String szMssqlServer = m_ImportProps.getProperty("RdbmsSource_MssqlServer");
    final String szMssqlDatabase = m_ImportProps.getProperty("RdbmsSource_MssqlDatabase");
    final String szMssqlUsername = m_ImportProps.getProperty("RdbmsSource_MssqlUsername");
    final String szMssqlPassword = m_ImportProps.getProperty("RdbmsSource_MssqlPassword");
    final String szMssqlTrustedCon = m_ImportProps.getProperty("RdbmsSource_MssqlTrustedConnection");
    final String szMssqlDriver = m_ImportProps.getProperty("RdbmsSource_MssqlDriver");
    final String szMssqlCS = m_ImportProps.getProperty("RdbmsSource_MssqlConnectionString");

    String[] szCreators = ImportAgentAccess.Mssql_GetList_Creators(szAgent, szMssqlServer, szMssqlDatabase,
        szMssqlUsername, szMssqlPassword, szMssqlTrustedCon, szMssqlDriver, szMssqlCS);

    String szPreSelectCreator = m_ImportProps.getProperty("PreSelectCreator");
    TreeItem tItemCreatorToExpand = null;
    // A null or empty creator list leaves the tree empty, so Next stays disabled.
    if (szCreators!=null && szCreators.length>0)
    {
      for (int nCreators=0; nCreators<szCreators.length; nCreators++)
      {
        String szCreator = szCreators[nCreators];
        TreeItem tItemCreator = new TreeItem(treeMssqlTables,SWT.NONE);
        tItemCreator.setText(szCreator);
        tItemCreator.setImage(imageCreator);

        // Keep creator collapsed and add dummy node to indicate that tables exist
        if (szCreator.endsWith(" [0]")==false) // not for schemas with 0 tables
        {
          TreeItem tItemChild = new TreeItem(tItemCreator,SWT.NONE);
          tItemChild.setText(currEnv.Lang.GetText("Please wait...",new Object[0]));
        }
        if (szPreSelectCreator!=null && szCreator.equals(szPreSelectCreator))
          tItemCreatorToExpand = tItemCreator;
      } // for each creator
    } // if creators exist

    
    TreeListener treeListener = new TreeListener()
    {
      @Override
      public void treeExpanded(TreeEvent event)
      {
        TreeItem itemExpanded = (TreeItem)event.item;
        if (itemExpanded!=null)
        {
          TreeItem []itemChilds = itemExpanded.getItems();
          
          // The tables of a creator are loaded lazily on its first expansion. The unloaded state
          // is recognised by a single child carrying the localized placeholder text, so that text
          // must match the one set when the creators are built.
          if (itemChilds.length==1 && itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait...",new Object[0])))
          {
            itemChilds[0].dispose();
            expandCreator_Mssql_Tables(itemExpanded, 
                szAgent, szMssqlServer, szMssqlDatabase,
                szMssqlUsername, szMssqlPassword, szMssqlTrustedCon, szMssqlDriver, szMssqlCS);
          }
        }
      }
      
      @Override
      public void treeCollapsed(TreeEvent event)
      {
      }
    };
    treeMssqlTables.addTreeListener(treeListener);
    treeMssqlTables.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
          if (event.detail == SWT.CHECK) {
            TreeItem itemChecked = (TreeItem)event.item;
            if (itemChecked!=null)
            {
              // Creator rows are told apart from table rows by the identity of this image
              // instance, which is set only on creator items.
              if (itemChecked.getImage()==imageCreator) // creator checked?
              {
                // Unchecking a creator clears only the tables already loaded under it; the return
                // skips the loading and checking below.
                if (itemChecked.getChecked()==false)
                {
                  // Uncheck all currently shown tables
                  TreeItem[] itemChilds = itemChecked.getItems();
                  for (int nChild=0; nChild<itemChilds.length; nChild++)
                    itemChilds[nChild].setChecked(false);
                  return;
                }
                
                // Expand item - get list of tables
                TreeItem []itemChilds = itemChecked.getItems();

                // Tables not loaded?
                if (itemChilds.length==1 && itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait...",new Object[0])))
                {
                  itemChilds[0].dispose();
                  expandCreator_Mssql_Tables(itemChecked, 
                      szAgent, szMssqlServer, szMssqlDatabase,
                      szMssqlUsername, szMssqlPassword, szMssqlTrustedCon, szMssqlDriver, szMssqlCS);
                }
                
                // Check all currently shown tables
                itemChilds = itemChecked.getItems();
                for (int nChild=0; nChild<itemChilds.length; nChild++)
                  itemChilds[nChild].setChecked(true);
              } // if schema checked
            } // if itemChecked not null
          } // if tree item checked
      } // handleEvent
    }); // addListener

    
    // setExpanded does not fire the tree's Expand event, so the placeholder is disposed and the
    // tables are loaded here, just as treeExpanded would do.
    if (tItemCreatorToExpand!=null)
    {
      tItemCreatorToExpand.setExpanded(true);
      tItemCreatorToExpand.getItem(0).dispose(); // remove "Please wait..." placeholder
      expandCreator_Mssql_Tables(tItemCreatorToExpand, 
          szAgent, szMssqlServer, szMssqlDatabase,
          szMssqlUsername, szMssqlPassword, szMssqlTrustedCon, szMssqlDriver, szMssqlCS);
      // setChecked does not fire a Selection event, so the check listener does not run here; the
      // tables themselves were already checked by expandCreator_Mssql_Tables through the same
      // PreSelectTable value.
      if (m_ImportProps.getProperty("PreSelectTable","").equals("*"))
        tItemCreatorToExpand.setChecked(true);
    }

    
    // Add expand item
    BOSExpandItem item = rightSide.setExpandItem(composite,SWT.DEFAULT, 
        currEnv.Lang.GetText("MS SQL Server Table Selection",new Object[0]),
        null,"EXPANDITEM_TREE_MSSQL_TABLES",true);
    m_ExpItemList.add(item);
    
    // Add button for step back
    currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step",new Object[0]),"BACK_EXPANDITEM_TREE_MSSQL_TABLES");
    
    
    Listener changeListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        if (event.type==SWT.Modify || event.type==SWT.Selection)
        {
          checkObjects_Mssql_Tables();
        }
      }
    };
    rightSide.addModifyListeners(ctrl, changeListener);
    
    getValues_Mssql_Tables();
    
    // Check everything
    dialog.getDisplay().timerExec(50, new Runnable()
    {
      @Override
      public void run()
      {
        checkObjects_Mssql_Tables();
      }
    });
    
  } // showPage_Mssql_Tables
  

  
  private void expandCreator_Mssql_Tables(TreeItem itemExpanded,  
      String szAgent, String szMssqlServer, String szMssqlDatabase,
      String szMssqlUsername, String szMssqlPassword, String szMssqlTrustedCon, String szMssqlDriver, String szMssqlConnectionString)
  {
    TreeItem tItemTableToShow = null;

    String szCreator = itemExpanded.getText();
    // Strips the " [n]" suffix so that the bare creator name is used for the query and the
    // preselect match.
    if (szCreator.indexOf(" [")!=-1)
      szCreator = szCreator.substring(0, szCreator.indexOf(" ["));
    
    ArrayList<ImportTableStructure> Tables = ImportAgentAccess.Mssql_GetList_Tables(szAgent,
        szMssqlServer, szMssqlDatabase, szMssqlUsername, szMssqlPassword, szMssqlTrustedCon, 
        szMssqlDriver, szMssqlConnectionString, szCreator);
    
    String szPreSelectCreator = m_ImportProps.getProperty("PreSelectCreator");
    String szPreSelectTable = m_ImportProps.getProperty("PreSelectTable");

    if (Tables!=null && Tables.size()>0)
    {
      Image imageTable = RightSide.getImage("table_16x16.png",16);
      Image imageView = RightSide.getImage("view_16x16.png",16);

      for (int nTable=0; nTable<Tables.size(); nTable++)
      {
        ImportTableStructure Table = Tables.get(nTable);

        TreeItem tItemTable = new TreeItem(itemExpanded,SWT.NONE);
        String szTableName = Table.m_szName;
        tItemTable.setText(szTableName);
        tItemTable.setData(Table);
        if (Table.m_cTableType=='V')
          tItemTable.setImage(imageView);
        else
          tItemTable.setImage(imageTable);
        
        // Both properties must be set; "*" matches all tables of the creator.
        if (szPreSelectCreator!=null && szPreSelectTable!=null &&
            szCreator.equals(szPreSelectCreator) &&
            (szPreSelectTable.equals("*") ||
            Table.m_szName.equals(szPreSelectTable)))
        {
          tItemTable.setChecked(true);
          tItemTableToShow = tItemTable;
        }
      } // for each table
    } // if tables exist for creator

    // With "*" every table of the creator is checked, so the creator row is put on top.
    if (szPreSelectTable!=null && szPreSelectTable.equals("*"))
      itemExpanded.getParent().setTopItem(itemExpanded);
    else if (tItemTableToShow!=null)
    {
      // Same scroll rule as the Oracle page: with the table at index 5, child 3 goes on top; with
      // index 0 or 1, the creator node goes on top.
      int iItemIndex = itemExpanded.indexOf(tItemTableToShow);
      if (iItemIndex>=2)
        tItemTableToShow = itemExpanded.getItem(iItemIndex-2);
      else
        tItemTableToShow = itemExpanded;
      itemExpanded.getParent().setTopItem(tItemTableToShow);
    }

  } // expandCreator_Mssql_Tables
  

  private int countCheckedTables_Mssql_Tables()
  {
    int nCheckedTables=0;
    
    Tree treeMssqlTables = (Tree) rightSide.getControl(m_compItemBar, "TREE_MSSQL_TABLES");
    if (treeMssqlTables!=null)
    {
      TreeItem []itemCreators = treeMssqlTables.getItems();
      for (int nCreator=0; nCreator<itemCreators.length; nCreator++)
      {
        TreeItem itemCreator = itemCreators[nCreator];
        TreeItem []itemTables = itemCreator.getItems();
        for (int nTable=0; nTable<itemTables.length; nTable++)
        {
          TreeItem itemTable = itemTables[nTable];
          if (itemTable.getChecked())
            nCheckedTables++;
        } // for each table of creator 
      } // for each creator
    } // if tree exists
    
    return nCheckedTables;
  } // countCheckedTables_Mssql_Tables
  

  private void checkObjects_Mssql_Tables()
  {
    int nCheckedTables=countCheckedTables_Mssql_Tables();
    
    // Adjust "next" button
    CLabel button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
    // Next is enabled only while at least one table is checked.
    rightSide.enableControl(button, nCheckedTables>0);

  } // checkObjects_Mssql_Tables

  
  private void getValues_Mssql_Tables()
  {
  } // getValues_Mssql_Tables

  
  /**
   * Stores the checked table structures and sets up the pages that follow.
   */
  private void saveValues_Mssql_Tables()
  {
    // Checked nodes from tree
    Tree treeMssqlTables = (Tree) rightSide.getControl(m_compItemBar, "TREE_MSSQL_TABLES");
    
    
    // The stored list is reused and cleared in place. It is re-put only if the tree exists, so a
    // missing tree leaves the key absent and Tables empty.
    ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>)m_ImportProps.get("RdbmsSource_TableTreeData");
    if (Tables==null)
      Tables = new ArrayList<ImportTableStructure>();
    else
    {
      m_ImportProps.remove("RdbmsSource_TableTreeData");
      Tables.clear();
    }
    
    if (treeMssqlTables!=null)
    {
      TreeItem []itemCreators = treeMssqlTables.getItems();
      for (int nCreator=0; nCreator<itemCreators.length; nCreator++)
      {
        TreeItem itemCreator = itemCreators[nCreator];
        TreeItem []itemTables = itemCreator.getItems();
        for (int nTable=0; nTable<itemTables.length; nTable++)
        {
          TreeItem itemTable = itemTables[nTable];
          if (itemTable.getChecked())
          {
            Tables.add((ImportTableStructure)itemTable.getData());
          }
        } // for each table of creator 
      } // for each creator
      
      m_ImportProps.put("RdbmsSource_TableTreeData", Tables);
    } // if tree exists

    // Prepare next pages
    m_bNeedPage[60] = false;
    m_bNeedPage[64] = true;
    m_ImportProps.setProperty("ShowStandardInputCCSID", "N");
    
    
    // Test for only one table or more
    if (Tables.size()==1)
      m_ImportProps.setProperty("OutputObject_Name", Tables.get(0).m_szCreator+"."+Tables.get(0).m_szName);
    else
      m_ImportProps.setProperty("OutputObject_Name", "<CREATOR>.<TABLE>");
  } // saveValues_Mssql_Tables

  
  private void setEnabled_Mssql_Tables(boolean bEnabled)
  {
    Tree treeMssqlTables = (Tree) rightSide.getControl(m_compItemBar, "TREE_MSSQL_TABLES");
    if (treeMssqlTables!=null)
      rightSide.enableControl(treeMssqlTables, bEnabled);
  } // setEnabled_Mssql_Tables
  
} // ImportDialogs
