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
 * Builds and manages the tree-based table selection pages for MySQL and MariaDB sources,
 * including lazy expansion of creators, checkbox handling, and saving of the chosen tables.
 */
public class ImportDialogs {

	// Pages which we need
	boolean[] m_bNeedPage = new boolean[71];
			
	// Systemobjekte
	private Environment currEnv 	= Dashboard.getEnvironment();
	private RightSide 	rightSide 	= currEnv.mainRightSide;
	
	private Composite dialog;
	private Composite m_compItemBar;
	private Composite m_compButtons;
	
	/**
	 * Integer math, multiply before divide: 801 * 3 / 4 = 600.
	 */
	private int 	m_nContentHeight	= currEnv.WindowHeight*3/4;
	
	// Deliveries
	Properties m_ImportProps;
	
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<>();
	final Listener stepBackListener;
	
	private void expandCreator_MySql_Tables(TreeItem itemExpanded, 
			  String szAgent,
			  String szMySqlServer,
			  String szMySqlUsername,
			  String szMySqlPassword,
			  String szAWSRegion,
			  String szSSLCertLoc)
	{
		// Creator rows may carry a suffix starting with " [". It is cut off to get the bare
		// creator name, e.g. "sales [12]" becomes "sales".
		String szCreator = itemExpanded.getText();
		if (szCreator.indexOf(" [") != -1)
			szCreator = szCreator.substring(0,szCreator.indexOf(" ["));
		
		// Fill sub tree
		ArrayList<ImportTableStructure> Tables = ImportAgentAccess.MySql_GetList_Tables(szAgent, 
				szMySqlServer, 
				szMySqlUsername, 
				szMySqlPassword, 
				szAWSRegion,
				szSSLCertLoc,
				szCreator);
		String szPreSelectCreator = m_ImportProps.getProperty("PreSelectCreator");
		String szPreSelectTable = m_ImportProps.getProperty("PreSelectTable");
		
		TreeItem tItemTableToShow = null;
		if (Tables != null && Tables.size() > 0) {
			Image imageTable = RightSide.getImage("table_16x16.png",16); 
			Image imageView = RightSide.getImage("view_16x16.png",16); 
			for (ImportTableStructure Table : Tables) {
				
				// Entries returned for other creators are skipped, so only this creator's tables
				// are added.
				if (Table.m_szCreator.equals(szCreator)) {
					TreeItem tItemTable = new TreeItem(itemExpanded,SWT.NONE);
					String szTableName = Table.m_szName;
					tItemTable.setText(szTableName);
					tItemTable.setData(Table);
					if (Table.m_cTableType == 'V')
						tItemTable.setImage(imageView);
					else
						tItemTable.setImage(imageTable);
					
					// "*" checks every table of the preselected creator; any other value checks
					// only the exact name. The last match is the one scrolled into view.
					if (szPreSelectCreator != null &&
							szPreSelectTable != null &&
							szCreator.equals(szPreSelectCreator) &&
							(szPreSelectTable.equals("*") || Table.m_szName.equals(szPreSelectTable))) {
						tItemTable.setChecked(true);
						tItemTableToShow = tItemTable;
					}
				}
			}
		}
		
		// With "*" every table of the creator is checked, so the creator row is put at the top
		// rather than one table.
		if (szPreSelectTable != null && szPreSelectTable.equals("*"))
			itemExpanded.getParent().setTopItem(itemExpanded);
		else if (tItemTableToShow != null) {
			// Scrolls so that two rows above the chosen table stay visible. Example: a table at
			// index 5 makes index 3 the top row. Indexes 0 and 1 scroll to the creator row itself.
			int iItemIndex = itemExpanded.indexOf(tItemTableToShow);
			if (iItemIndex >= 2)
				tItemTableToShow = itemExpanded.getItem(iItemIndex-2);
			else
				tItemTableToShow = itemExpanded;
			itemExpanded.getParent().setTopItem(tItemTableToShow);
		}
	}
	
	/**
	 * Counts checked table rows only; checked creator rows and unloaded creators add nothing.
	 */
	private int countCheckedTables_MySql_Tables()
	{
		int nCheckedTables = 0;
		Tree treeMySqlTables = (Tree) rightSide.getControl(m_compItemBar, "TREE_MYSQL_TABLES");
		if (treeMySqlTables != null) {
			TreeItem[] itemCreators = treeMySqlTables.getItems();
			for (int nCreator=0; nCreator<itemCreators.length; nCreator++) {
				TreeItem itemCreator = itemCreators[nCreator];
				TreeItem[] itemTables = itemCreator.getItems();
				for (int nTable=0; nTable<itemTables.length; nTable++) {
					TreeItem itemTable = itemTables[nTable];
					if (itemTable.getChecked()) {
						nCheckedTables++;
					}
				}
			}
		}
		
		return nCheckedTables;
	}
	
	private void checkObjects_MySql_Tables()
	{
		int nCheckedTables = countCheckedTables_MySql_Tables();
		
		CLabel button = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		// Next is enabled only while at least one table is checked.
		rightSide.enableControl(button, nCheckedTables > 0);
	}
	
	private void getValues_MySql_Tables()
	{
	}
	
	private void saveValues_MySql_Tables()
	{
		Tree treeMySqlTables = (Tree) rightSide.getControl(m_compItemBar, "TREE_MYSQL_TABLES");
		// The stored list is cleared and refilled in place, so any other holder of this reference
		// sees the new selection. If the tree is missing, the key stays removed and the list stays
		// empty.
		ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>) m_ImportProps.get("RdbmsSource_TableTreeData");
		if (Tables == null)
			Tables = new ArrayList<ImportTableStructure>();
		else {
			m_ImportProps.remove("RdbmsSource_TableTreeData");
			Tables.clear();
		}
		
		if (treeMySqlTables != null) {
			TreeItem[] itemCreators = treeMySqlTables.getItems();
			for (int nCreator=0; nCreator<itemCreators.length; nCreator++) {
				TreeItem itemCreator = itemCreators[nCreator];
				TreeItem[] itemTables = itemCreator.getItems();
				for (int nTable=0; nTable<itemTables.length; nTable++) {
					TreeItem itemTable = itemTables[nTable];
					if (itemTable.getChecked()) {
						// Only second-level rows are collected. Their data is the
						// ImportTableStructure attached when the creator was expanded; checked
						// creator rows themselves add nothing.
						Tables.add((ImportTableStructure) itemTable.getData());
					}
				}
			}
			
			m_ImportProps.put("RdbmsSource_TableTreeData", Tables);
		}
		
		m_bNeedPage[60] = false;
		m_bNeedPage[64] = true; 
		
		m_ImportProps.setProperty("ShowStandardInputCCSID", "N");
		// A single table gives a concrete creator.table name, e.g. "sales.orders". Zero or several
		// tables give the placeholder.
		if (Tables.size() == 1)
			m_ImportProps.setProperty("OutputObject_Name", Tables.get(0).m_szCreator + "." + Tables.get(0).m_szName);
		else
			m_ImportProps.setProperty("OutputObject_Name", "<CREATOR>.<TABLE>");
	}
	
	private void setEnabled_MySql_Tables(boolean bEnabled) 
	{
		Tree treeMySqlTables = (Tree) rightSide.getControl(m_compItemBar, "TREE_MYSQL_TABLES");
		if (treeMySqlTables != null)
			rightSide.enableControl(treeMySqlTables, bEnabled);
	}
	
	/**
	 * Builds the MariaDB table selection page: one lazily loaded row per creator, with checkable
	 * tables beneath. Next starts disabled.
	 */
	private void showPage_MariaDB_Tables()
	{
		// Disable next button
		CLabel button = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		rightSide.enableControl(button, false);
		
		// Make expand bar
		Composite composite = rightSide.prepareExpandBarDialog(
				m_compItemBar, 
				SWT.V_SCROLL, 
				3, 
				"BAR",
				3,
				m_nContentHeight);

		// Create parameter for table selection
		
		// Head
		Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1,true), 4);
		
		rightSide.MakeLabel(desc, 
				currEnv.Lang.GetText("Please select the tables for which you want to create a data structure.",new Object[]{}), 
				SWT.LEFT, 
				SWT.NONE);
		
		GridData data = new GridData(SWT.LEFT,SWT.TOP,true,false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);
		
		// Selection
		Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1,false), 4);
		
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);
		
		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection",new Object[]{}), SWT.LEFT, SWT.NONE);
		
		// Select tables
		Tree treeMariaDBTables = rightSide.MakeTree(
				ctrl,
				SWT.CHECK,
				"TREE_MARIADB_TABLES",
				SWT.NONE,
				400, 
				200);
		
		Image imageCreator = RightSide.getImage("user_16x16.png",16); 
		
		// Get list of creators and fill tree
		getAgentAndMariaDBInfoFromRdbmsSource();
		String szAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
		String szMariaDBServer = m_ImportProps.getProperty("RdbmsSource_MariaDBServer");
		String szMariaDBUsername = m_ImportProps.getProperty("RdbmsSource_MariaDBUsername");
		String szMariaDBPassword= m_ImportProps.getProperty("RdbmsSource_MariaDBPassword");
		// Region and certificate location default to "", while server, user and password stay null
		// when unset.
		String szAWSRegion = m_ImportProps.getProperty("RdbmsSource_AWSRegion", "");
		String szSSLCertLoc = m_ImportProps.getProperty("RdbmsSource_SSLCertLoc", "");
		String[] szCreators = ImportAgentAccess.MariaDB_GetList_Creators(szAgent, 
				szMariaDBServer, 
				szMariaDBUsername, 
				szMariaDBPassword, 
				szAWSRegion,
				szSSLCertLoc,
				true);
		String szPreSelectCreator = m_ImportProps.getProperty("PreSelectCreator");
		
		TreeItem tItemCreatorToExpand = null;
		if (szCreators != null && szCreators.length > 0) {
			for (int nCreators=0; nCreators<szCreators.length; nCreators++) {
				String szCreator = szCreators[nCreators];
				TreeItem tItemCreator = new TreeItem(treeMariaDBTables, SWT.NONE);
				tItemCreator.setText(szCreator);
				tItemCreator.setImage(imageCreator);
				
				// Creators ending in " [0]" get no dummy child, so they show no expander and never
				// load tables.
				if (!szCreator.endsWith(" [0]")) {
					// Dummy node
					TreeItem tItemChild = new TreeItem(tItemCreator, SWT.NONE);
					tItemChild.setText(currEnv.Lang.GetText("Please wait...",new Object[]{}));
				}
				
				// The match needs the name followed by " [", so "app" does not select "application
				// [3]".
				if (szPreSelectCreator != null &&
						szCreator.startsWith(szPreSelectCreator+" [")) {
					tItemCreatorToExpand = tItemCreator;
				}
			}
		}
		
		// Expand/Collapse
		TreeListener treeListener = new TreeListener() {
			public void treeExpanded(TreeEvent event) {
				TreeItem itemExpanded = (TreeItem) event.item;
				if (itemExpanded == null)
					return;
				
				TreeItem[] itemChilds = itemExpanded.getItems();
				// The lone child whose text is the translated "Please wait..." marks a creator
				// whose tables are not loaded yet. Only the first expansion loads; later
				// expansions keep the existing items. The dummy is disposed first so it never sits
				// among the table rows.
				if (itemChilds.length == 1 && itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait...",new Object[]{}))) {
					// Expand
					itemChilds[0].dispose();
					expandCreator_MariaDB_Tables(itemExpanded, szAgent, 
							szMariaDBServer, 
							szMariaDBUsername, 
							szMariaDBPassword,
							szAWSRegion,
							szSSLCertLoc);
				}
			}

			public void treeCollapsed(TreeEvent event) {}
		};
		treeMariaDBTables.addTreeListener(treeListener);
		
		// Select/deselect subs
		treeMariaDBTables.addListener(SWT.Selection, new Listener() 
		{
			@Override
			public void handleEvent(Event event) 
			{
				if (event.detail == SWT.CHECK) {
					TreeItem itemChecked = (TreeItem) event.item;
					// Creator rows are recognised by being the exact Image instance set on them
					// above. Table and view rows carry other images, so checking one of them
					// changes nothing here.
					if (itemChecked != null && itemChecked.getImage() == imageCreator) {
						// Deselection done
						if (itemChecked.getChecked() == false) {
							TreeItem[] itemChilds = itemChecked.getItems();
							for (int nChild=0; nChild<itemChilds.length; nChild++)
								itemChilds[nChild].setChecked(false);
							return;
						}
						
						// Do default action
						TreeItem[] itemChilds = itemChecked.getItems();
						// Checking a creator that was never expanded loads its tables first, so
						// the loop below has real rows to check.
						if (itemChilds.length == 1 && itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait...",new Object[]{}))) {
							// Expand
							itemChilds[0].dispose();
							expandCreator_MariaDB_Tables(itemChecked, szAgent, 
									szMariaDBServer, 
									szMariaDBUsername, 
									szMariaDBPassword,
									szAWSRegion,
									szSSLCertLoc);
						}
						
						// Select all sub items
						itemChilds = itemChecked.getItems();
						for (int nChild=0; nChild<itemChilds.length; nChild++)
							itemChilds[nChild].setChecked(true);
					}
				}
			}
		});
		
		// Preset tree with data
		if (tItemCreatorToExpand != null) {
			// Calling setExpanded from code does not fire treeExpanded, so the dummy child is
			// still present here and must be disposed before loading the tables.
			tItemCreatorToExpand.setExpanded(true);
			// Creators without tables have no dummy node
			if (tItemCreatorToExpand.getItemCount() > 0)
				tItemCreatorToExpand.getItem(0).dispose();
			expandCreator_MariaDB_Tables(tItemCreatorToExpand, szAgent, 
					szMariaDBServer, 
					szMariaDBUsername, 
					szMariaDBPassword,
					szAWSRegion,
					szSSLCertLoc);
			// With "*" the creator row is checked too, to match its children, which the expansion
			// has already checked.
			if (m_ImportProps.getProperty("PreSelectTable","").equals("*"))
				tItemCreatorToExpand.setChecked(true);
		}
		
		// Show/hide
		BOSExpandItem item = rightSide.setExpandItem(
				composite, 
				SWT.DEFAULT, 
				currEnv.Lang.GetText("MariaDB Table Selection",new Object[]{}), 
				null, 
				"EXPANDITEM_TREE_MARIADB_TABLES", 
				true);  
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(
				item, 
				"back_16x16.png", 
				stepBackListener, 
				currEnv.Lang.GetText("Back to this step",new Object[]{}),
				"BACK_EXPANDITEM_TREE_MARIADB_TABLES");
 		
		Listener changeListener = new Listener() 
		{
			@Override
			public void handleEvent(Event event) 
			{
				// Any edit or selection inside the selection group re-evaluates the Next button.
				if (event.type == SWT.Modify ||
					event.type == SWT.Selection)
					checkObjects_MariaDB_Tables();
			}
		};
		
		rightSide.addModifyListeners(ctrl, changeListener);
		
		getValues_MariaDB_Tables();
		// Re-evaluates the Next button after 50 ms on the UI thread, once the preset checks above
		// are in place.
		dialog.getDisplay().timerExec(50, new Runnable() {
			public void run() 
			{
				checkObjects_MariaDB_Tables();
			}
		});	
	}
	
	private void expandCreator_MariaDB_Tables(TreeItem itemExpanded, 
			String szAgent, 
			String szMariaDBServer,
			String szMariaDBUsername,
			String szMariaDBPassword,
			String szAWSRegion,
			String szSSLCertLoc)
	{
		// Creator rows may carry a suffix starting with " [". It is cut off to get the bare
		// creator name, e.g. "sales [12]" becomes "sales".
		String szCreator = itemExpanded.getText();
		if (szCreator.indexOf(" [") != -1)
			szCreator = szCreator.substring(0,szCreator.indexOf(" ["));
		
		// Fill sub tree
		ArrayList<ImportTableStructure> Tables = ImportAgentAccess.MariaDB_GetList_Tables(szAgent, 
				szMariaDBServer, 
				szMariaDBUsername, 
				szMariaDBPassword, 
				szAWSRegion,
				szSSLCertLoc,
				szCreator);
		String szPreSelectCreator = m_ImportProps.getProperty("PreSelectCreator");
		String szPreSelectTable = m_ImportProps.getProperty("PreSelectTable");
		
		TreeItem tItemTableToShow = null;
		if (Tables != null && Tables.size() > 0) {
			Image imageTable = RightSide.getImage("table_16x16.png",16); 
			Image imageView = RightSide.getImage("view_16x16.png",16); 
			for (ImportTableStructure Table : Tables) {
				
				if (Table.m_szCreator.equals(szCreator)) {
					TreeItem tItemTable = new TreeItem(itemExpanded,SWT.NONE);
					String szTableName = Table.m_szName;
					tItemTable.setText(szTableName);
					tItemTable.setData(Table);
					if (Table.m_cTableType == 'V')
						tItemTable.setImage(imageView);
					else
						tItemTable.setImage(imageTable);
					
					// "*" checks every table of the preselected creator; any other value checks
					// only the exact name. The last match is the one scrolled into view.
					if (szPreSelectCreator != null &&
							szPreSelectTable != null &&
							szCreator.equals(szPreSelectCreator) &&
							(szPreSelectTable.equals("*") || Table.m_szName.equals(szPreSelectTable))) {
						tItemTable.setChecked(true);
						tItemTableToShow = tItemTable;
					}
				}
			}
		}
		
		if (szPreSelectTable != null && szPreSelectTable.equals("*"))
			itemExpanded.getParent().setTopItem(itemExpanded);
		else if (tItemTableToShow != null) {
			// Scrolls so that two rows above the chosen table stay visible. Example: a table at
			// index 5 makes index 3 the top row. Indexes 0 and 1 scroll to the creator row itself.
			int iItemIndex = itemExpanded.indexOf(tItemTableToShow);
			if (iItemIndex >= 2)
				tItemTableToShow = itemExpanded.getItem(iItemIndex-2);
			else
				tItemTableToShow = itemExpanded;
			itemExpanded.getParent().setTopItem(tItemTableToShow);
		}
	}
	
	private int countCheckedTables_MariaDB_Tables()
	{
		int nCheckedTables = 0;
		Tree treeMariaDBTables = (Tree) rightSide.getControl(m_compItemBar, "TREE_MARIADB_TABLES");
		if (treeMariaDBTables != null) {
			TreeItem[] itemCreators = treeMariaDBTables.getItems();
			for (int nCreator=0; nCreator<itemCreators.length; nCreator++) {
				TreeItem itemCreator = itemCreators[nCreator];
				TreeItem[] itemTables = itemCreator.getItems();
				for (int nTable=0; nTable<itemTables.length; nTable++) {
					TreeItem itemTable = itemTables[nTable];
					if (itemTable.getChecked()) {
						nCheckedTables++;
					}
				}
			}
		}
		
		return nCheckedTables;
	}
	
	private void checkObjects_MariaDB_Tables()
	{
		int nCheckedTables = countCheckedTables_MariaDB_Tables();
		
		CLabel button = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		rightSide.enableControl(button, nCheckedTables > 0);
	}
	
	private void getValues_MariaDB_Tables()
	{
	}
	
	private void saveValues_MariaDB_Tables()
	{
		Tree treeMariaDBTables = (Tree) rightSide.getControl(m_compItemBar, "TREE_MARIADB_TABLES");
		// The stored list is cleared and refilled in place, so any other holder of this reference
		// sees the new selection. If the tree is missing, the key stays removed and the list stays
		// empty.
		ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>) m_ImportProps.get("RdbmsSource_TableTreeData");
		if (Tables == null)
			Tables = new ArrayList<ImportTableStructure>();
		else {
			m_ImportProps.remove("RdbmsSource_TableTreeData");
			Tables.clear();
		}
		
		if (treeMariaDBTables != null) {
			TreeItem[] itemCreators = treeMariaDBTables.getItems();
			for (int nCreator=0; nCreator<itemCreators.length; nCreator++) {
				TreeItem itemCreator = itemCreators[nCreator];
				TreeItem[] itemTables = itemCreator.getItems();
				for (int nTable=0; nTable<itemTables.length; nTable++) {
					TreeItem itemTable = itemTables[nTable];
					if (itemTable.getChecked()) {
						// Only second-level rows are collected. Their data is the
						// ImportTableStructure attached when the creator was expanded; checked
						// creator rows themselves add nothing.
						Tables.add((ImportTableStructure) itemTable.getData());
					}
				}
			}
			
			m_ImportProps.put("RdbmsSource_TableTreeData", Tables);
		}
		
		m_bNeedPage[60] = false;
		m_bNeedPage[64] = true; 
		
		m_ImportProps.setProperty("ShowStandardInputCCSID", "N");
		// A single table gives a concrete creator.table name, e.g. "sales.orders". Zero or several
		// tables give the placeholder.
		if (Tables.size() == 1)
			m_ImportProps.setProperty("OutputObject_Name", Tables.get(0).m_szCreator + "." + Tables.get(0).m_szName);
		else
			m_ImportProps.setProperty("OutputObject_Name", "<CREATOR>.<TABLE>");
	}
	
	private void setEnabled_MariaDB_Tables(boolean bEnabled) 
	{
		Tree treeMariaDBTables = (Tree) rightSide.getControl(m_compItemBar, "TREE_MARIADB_TABLES");
		if (treeMariaDBTables != null)
			rightSide.enableControl(treeMariaDBTables, bEnabled);
	}
}
