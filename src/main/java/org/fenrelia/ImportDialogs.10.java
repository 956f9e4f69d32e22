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

public class ImportDialogs {
	private Composite dialog;
	/**
	 * Field initialisers run in order, so currEnv must stay above rightSide and m_nContentHeight,
	 * which both read it.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;
	boolean[] m_bNeedPage = new boolean[71];
	private Composite m_compItemBar;
	private Composite m_compButtons;
	/**
	 * Three quarters of the window height, e.g. 800 gives 600.
	 */
	private int m_nContentHeight = currEnv.WindowHeight * 3 / 4;

	Properties m_ImportProps;
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();

	final Listener stepBackListener;

	private void saveValues_Exasol_Tables() {
		Tree treeExasolTables = (Tree) rightSide.getControl(m_compItemBar, "TREE_EXASOL_TABLES");
		// The stored list is reused and emptied, so the stored entry always holds exactly the
		// tables that are checked now.
		ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>) m_ImportProps.get("RdbmsSource_TableTreeData");
		if (Tables == null)
			Tables = new ArrayList<ImportTableStructure>();
		else {
			m_ImportProps.remove("RdbmsSource_TableTreeData");
			Tables.clear();
		}
		if (treeExasolTables != null) {
			TreeItem[] itemCreators = treeExasolTables.getItems();
			for (int nCreator = 0; nCreator < itemCreators.length; ++nCreator) {
				TreeItem itemCreator = itemCreators[nCreator];
				TreeItem[] itemTables = itemCreator.getItems();
				for (int nTable = 0; nTable < itemTables.length; ++nTable) {
					TreeItem itemTable = itemTables[nTable];
					// Only second-level items carry an ImportTableStructure as data, so creator
					// rows are never added.
					if (itemTable.getChecked())
						Tables.add((ImportTableStructure) itemTable.getData());
				}
			}
			m_ImportProps.put("RdbmsSource_TableTreeData", Tables);
		}
		// Selecting tables changes which later pages the wizard needs.
		m_bNeedPage[60] = false;
		m_bNeedPage[64] = true;
		m_ImportProps.setProperty("ShowStandardInputCCSID", "N");
		// A single selected table names the output object "CREATOR.TABLE". Zero or several tables
		// leave the generic pattern.
		if (Tables.size() == 1)
			m_ImportProps.setProperty("OutputObject_Name", Tables.get(0).m_szCreator + "." + Tables.get(0).m_szName);
		else
			m_ImportProps.setProperty("OutputObject_Name", "<CREATOR>.<TABLE>");
	}

	private void setEnabled_Exasol_Tables(boolean bEnabled) {
		Tree treeExasolTables = (Tree) rightSide.getControl(m_compItemBar, "TREE_EXASOL_TABLES");
		// The tree exists only after its page has been shown, so a missing tree is ignored.
		if (treeExasolTables != null)
			rightSide.enableControl(treeExasolTables, bEnabled);
	}

	private void showPage_Teradata_Tables() {
		CLabel button = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		// Next stays disabled until at least one table is checked.
		rightSide.enableControl(button, false);

		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);
		// description of composite
		Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the tables for which you want to create a data structure."), SWT.LEFT, 0);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);

		/**
		 * label and tree for table selection
		 */
		Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);
		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection"), SWT.LEFT, 0);
		// SWT.CHECK gives every row a checkbox. Creators and tables are told apart by their image,
		// not by their depth in the tree.
		Tree treeTeradataTables = rightSide.MakeTree(ctrl, SWT.CHECK, "TREE_TERADATA_TABLES", 0, 400, 200);
		final Image imageCreator = RightSide.getImage("user_16x16.png", 16);

		getAgentAndTeradataInfoFromRdbmsSource();
		final String szAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
		final String szTeradataServer = m_ImportProps.getProperty("RdbmsSource_TeradataServer");
		final String szTeradataUsername = m_ImportProps.getProperty("RdbmsSource_TeradataUsername");
		final String szTeradataPassword = m_ImportProps.getProperty("RdbmsSource_TeradataPassword");
		final String[] szCreators = ImportAgentAccess.Teradata_GetList_Creators(szAgent, szTeradataServer, szTeradataUsername, szTeradataPassword, true);
		String szPreSelectCreator = m_ImportProps.getProperty("PreSelectCreator");
		TreeItem tItemCreatorToExpand = null;
		if (szCreators != null && szCreators.length > 0) {
			for (int nCreators = 0; nCreators < szCreators.length; ++nCreators) {
				String szCreator = szCreators[nCreators];
				TreeItem tItemCreator = new TreeItem(treeTeradataTables, SWT.NONE);
				tItemCreator.setText(szCreator);
				tItemCreator.setImage(imageCreator);
				// A creator text ending in " [0]" has no tables, so it gets no placeholder and can
				// never be lazily expanded.
				if (!szCreator.endsWith(" [0]")) {
					TreeItem tItemChild = new TreeItem(tItemCreator, SWT.NONE);
					tItemChild.setText(currEnv.Lang.GetText("Please wait..."));
				}
				if (szPreSelectCreator != null) {
					// Appending " [" makes the match exact on the name part, so a preselected
					// "SALES" does not match a creator "SALES2 [4]".
					if (szCreator.startsWith(szPreSelectCreator + " ["))
						tItemCreatorToExpand = tItemCreator;
				}
			}
		}
		TreeListener treeListener = new TreeListener() {
			public void treeExpanded(TreeEvent event) {
				TreeItem itemExpanded = (TreeItem) event.item;
				if (itemExpanded != null) {
					TreeItem[] itemChilds = itemExpanded.getItems();
					if (itemChilds.length == 1) {
						// A lone child whose text equals the translated wait text is treated as
						// the placeholder. Expansion loads the tables only the first time, because
						// afterwards the placeholder is gone.
						if (itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait..."))) {
							itemChilds[0].dispose();
							expandCreator_Teradata_Tables(itemExpanded, szAgent, szTeradataServer, szTeradataUsername, szTeradataPassword);
						}
					}
				}
			}
			public void treeCollapsed(TreeEvent event) {}
		};
		treeTeradataTables.addTreeListener(treeListener);
		treeTeradataTables.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (event.detail == SWT.CHECK) {
					TreeItem itemChecked = (TreeItem) event.item;
					if (itemChecked != null) {
						// Creator rows are recognised by sharing the exact Image instance captured
						// above. Table rows get a table or view image, so a check on them falls
						// through without cascading.
						if (itemChecked.getImage() == imageCreator) {
							if (!itemChecked.getChecked()) {
								// Creator was unchecked => uncheck all Tables
								TreeItem[] itemChilds = itemChecked.getItems();
								for (int nChild = 0; nChild < itemChilds.length; ++nChild)
									itemChilds[nChild].setChecked(false);
								return;
							}
							else {
								// The creator's tables must be loaded before checking, otherwise
								// only the hidden placeholder would be checked and no real table
								// would be selected.
								TreeItem[] itemChilds = itemChecked.getItems();
								if (itemChilds.length == 1) {
									if (itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait..."))) {
										itemChilds[0].dispose();
										expandCreator_Teradata_Tables(itemChecked, szAgent, szTeradataServer, szTeradataUsername, szTeradataPassword);
									}
								}
								// Creator was checked => check all Tables
								itemChilds = itemChecked.getItems();
								for (int nChild = 0; nChild < itemChilds.length; ++nChild)
									itemChilds[nChild].setChecked(true);
								return;
							}
						}
					}
				}
			}
		});
		if (tItemCreatorToExpand != null) {
			// SWT does not send an expand event when setExpanded is called from code, so the
			// placeholder is removed here and the tables are loaded directly instead of through
			// the tree listener.
			tItemCreatorToExpand.setExpanded(true);
			// creators without tables have no "Please wait..." placeholder
			if (tItemCreatorToExpand.getItemCount() > 0)
				tItemCreatorToExpand.getItem(0).dispose();
			expandCreator_Teradata_Tables(tItemCreatorToExpand, szAgent, szTeradataServer, szTeradataUsername, szTeradataPassword);
			// The tables were already checked inside expandCreator_Teradata_Tables when the
			// selection is "*", and this only marks the creator row to match.
			if (m_ImportProps.getProperty("PreSelectTable", "").equals("*"))
				tItemCreatorToExpand.setChecked(true);
		}

		// The back button on this expand item lets the user return to this step through
		// stepBackListener.
		BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Teradata Table Selection"), null, "EXPANDITEM_TREE_TERADATA_TABLES", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_TREE_TERADATA_TABLES");

		Listener changeListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify || event.type == SWT.Selection)
					checkObjects_Teradata_Tables();
			}
		};
		rightSide.addModifyListeners(ctrl, changeListener);

		getValues_Teradata_Tables();

		// enables and disables controls
		dialog.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				checkObjects_Teradata_Tables();
			}
		});
	}

	private void expandCreator_Teradata_Tables(TreeItem itemExpanded, String szAgent, String szTeradataServer, String szTeradataUsername, String szTeradataPassword) {
		String szCreator = itemExpanded.getText();
		// Creator rows read "NAME [count]", and the suffix is removed to get the name the agent
		// expects.
		if (szCreator.indexOf(" [") != -1)
			szCreator = szCreator.substring(0, szCreator.indexOf(" ["));
		ArrayList<ImportTableStructure> Tables = ImportAgentAccess.Teradata_GetList_Tables(szAgent, szTeradataServer, szTeradataUsername, szTeradataPassword, szCreator);
		String szPreSelectCreator = m_ImportProps.getProperty("PreSelectCreator");
		String szPreSelectTable = m_ImportProps.getProperty("PreSelectTable");
		TreeItem tItemTableToShow = null;
		if (Tables != null && Tables.size() > 0) {
			Image imageTable = RightSide.getImage("table_16x16.png", 16);
			Image imageView = RightSide.getImage("view_16x16.png", 16);
			for (ImportTableStructure Table : Tables) {
				// Only tables whose creator equals the expanded row are added, even if the agent
				// returns others.
				if (Table.m_szCreator.equals(szCreator)) {
					TreeItem tItemTable = new TreeItem(itemExpanded, SWT.NONE);
					String szTableName = Table.m_szName;
					tItemTable.setText(szTableName);
					tItemTable.setData(Table);
					if (Table.m_cTableType == 'V')
						tItemTable.setImage(imageView);
					else
						tItemTable.setImage(imageTable);
					if (szPreSelectCreator != null && szPreSelectTable != null) {
						if (szCreator.equals(szPreSelectCreator)) {
							// "*" preselects every table of the preselected creator, and any other
							// value preselects the single table with that name.
							if (szPreSelectTable.equals("*") ||	Table.m_szName.equals(szPreSelectTable)) {
								tItemTable.setChecked(true);
								tItemTableToShow = tItemTable;
							}
						}
					}
				}
			}
		}
		// With "*" the creator row is scrolled to the top so its full table list follows it.
		if (szPreSelectTable != null && szPreSelectTable.equals("*"))
			itemExpanded.getParent().setTopItem(itemExpanded);
		else if (tItemTableToShow != null) {
			int iItemIndex = itemExpanded.indexOf(tItemTableToShow);
			// Scrolls so that up to two rows above the preselected table stay visible. For
			// example, a table at index 5 puts index 3 at the top, while index 0 or 1 puts the
			// creator row itself at the top.
			if (iItemIndex >= 2)
				tItemTableToShow = itemExpanded.getItem(iItemIndex - 2);
			else
				tItemTableToShow = itemExpanded;
			itemExpanded.getParent().setTopItem(tItemTableToShow);
		}
	}

	/**
	 * Returns 0 when the tree has not been created.
	 */
	private int countCheckedTables_Teradata_Tables() {
		// Only checked table rows count. A checked creator whose tables were never loaded
		// contributes nothing.
		int nCheckedTables = 0;
		Tree treeTeradataTables = (Tree) rightSide.getControl(m_compItemBar, "TREE_TERADATA_TABLES");
		if (treeTeradataTables != null) {
			TreeItem[] itemCreators = treeTeradataTables.getItems();
			for (int nCreator = 0; nCreator < itemCreators.length; ++nCreator) {
				TreeItem itemCreator = itemCreators[nCreator];
				TreeItem[] itemTables = itemCreator.getItems();
				for (int nTable = 0; nTable < itemTables.length; ++nTable) {
					TreeItem itemTable = itemTables[nTable];
					if (itemTable.getChecked())
						++nCheckedTables;
				}
			}
			return nCheckedTables;
		}
		return nCheckedTables;
	}

	private void checkObjects_Teradata_Tables() {
		int nCheckedTables = countCheckedTables_Teradata_Tables();
		CLabel button = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		// Next is enabled only while at least one table is checked.
		rightSide.enableControl(button, (nCheckedTables > 0));
	}

	private void getValues_Teradata_Tables() {
	}

	private void saveValues_Teradata_Tables() {
		Tree treeTeradataTables = (Tree) rightSide.getControl(m_compItemBar, "TREE_TERADATA_TABLES");
		ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>) m_ImportProps.get("RdbmsSource_TableTreeData");
		if (Tables == null)
			Tables = new ArrayList<ImportTableStructure>();
		else {
			m_ImportProps.remove("RdbmsSource_TableTreeData");
			Tables.clear();
		}
		if (treeTeradataTables != null) {
			TreeItem[] itemCreators = treeTeradataTables.getItems();
			for (int nCreator = 0; nCreator < itemCreators.length; ++nCreator) {
				TreeItem itemCreator = itemCreators[nCreator];
				TreeItem[] itemTables = itemCreator.getItems();
				for (int nTable = 0; nTable < itemTables.length; ++nTable) {
					TreeItem itemTable = itemTables[nTable];
					if (itemTable.getChecked())
						Tables.add((ImportTableStructure) itemTable.getData());
				}
			}
			m_ImportProps.put("RdbmsSource_TableTreeData", Tables);
		}
		m_bNeedPage[60] = false;
		m_bNeedPage[64] = true;
		m_ImportProps.setProperty("ShowStandardInputCCSID", "N");
		if (Tables.size() == 1)
			m_ImportProps.setProperty("OutputObject_Name", Tables.get(0).m_szCreator + "." + Tables.get(0).m_szName);
		else
			m_ImportProps.setProperty("OutputObject_Name", "<CREATOR>.<TABLE>");
	}

	private void setEnabled_Teradata_Tables(boolean bEnabled) {
		Tree treeTeradataTables = (Tree) rightSide.getControl(m_compItemBar, "TREE_TERADATA_TABLES");
		// The tree exists only after its page has been shown, so a missing tree is ignored.
		if (treeTeradataTables != null)
			rightSide.enableControl(treeTeradataTables, bEnabled);
	}

	private void showPage_MySql_Tables() {
		CLabel button = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		rightSide.enableControl(button, false);

		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);
		// description of composite
		Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the tables for which you want to create a data structure."), SWT.LEFT, 0);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);

		/**
		 * label and tree for table selection
		 */
		Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);
		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection"), SWT.LEFT, 0);
		Tree treeMySqlTables = rightSide.MakeTree(ctrl, SWT.CHECK, "TREE_MYSQL_TABLES", 0, 400, 200);
		final Image imageCreator = RightSide.getImage("user_16x16.png", 16);

		getAgentAndMySqlInfoFromRdbmsSource();
		final String szAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
		final String szMySqlServer = m_ImportProps.getProperty("RdbmsSource_MySqlServer");
		final String szMySqlUsername = m_ImportProps.getProperty("RdbmsSource_MySqlUsername");
		final String szMySqlPassword = m_ImportProps.getProperty("RdbmsSource_MySqlPassword");
		// Region and certificate location default to empty text when not set.
		final String szAWSRegion = m_ImportProps.getProperty("RdbmsSource_AWSRegion", "");
		final String szSSLCertLoc = m_ImportProps.getProperty("RdbmsSource_SSLCertLoc", "");
		final String[] szCreators = ImportAgentAccess.MySql_GetList_Creators(szAgent, szMySqlServer, szMySqlUsername, szMySqlPassword, szAWSRegion, szSSLCertLoc, true);
		String szPreSelectCreator = m_ImportProps.getProperty("PreSelectCreator");
		TreeItem tItemCreatorToExpand = null;
		if (szCreators != null && szCreators.length > 0) {
			for (int nCreators = 0; nCreators < szCreators.length; ++nCreators) {
				String szCreator = szCreators[nCreators];
				TreeItem tItemCreator = new TreeItem(treeMySqlTables, SWT.NONE);
				tItemCreator.setText(szCreator);
				tItemCreator.setImage(imageCreator);
				// A creator text ending in " [0]" has no tables and gets no placeholder.
				if (!szCreator.endsWith(" [0]")) {
					TreeItem tItemChild = new TreeItem(tItemCreator, SWT.NONE);
					tItemChild.setText(currEnv.Lang.GetText("Please wait..."));
				}
				if (szPreSelectCreator != null) {
					// Appending " [" matches the whole name part, not just a prefix of a longer
					// creator name.
					if (szCreator.startsWith(szPreSelectCreator + " ["))
						tItemCreatorToExpand = tItemCreator;
				}
			}
		}
		TreeListener treeListener = new TreeListener() {
			public void treeExpanded(TreeEvent event) {
				TreeItem itemExpanded = (TreeItem) event.item;
				if (itemExpanded != null) {
					TreeItem[] itemChilds = itemExpanded.getItems();
					if (itemChilds.length == 1) {
						if (itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait..."))) {
							itemChilds[0].dispose();
							expandCreator_MySql_Tables(itemExpanded, szAgent, szMySqlServer, szMySqlUsername, szMySqlPassword, szAWSRegion, szSSLCertLoc);
						}
					}
				}
			}
			public void treeCollapsed(TreeEvent event) {}
		};
		treeMySqlTables.addTreeListener(treeListener);
		treeMySqlTables.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (event.detail == SWT.CHECK) {
					TreeItem itemChecked = (TreeItem) event.item;
					if (itemChecked != null) {
						if (itemChecked.getImage() == imageCreator) {
							if (!itemChecked.getChecked()) {
								// Creator was unchecked => uncheck all Tables
								TreeItem[] itemChilds = itemChecked.getItems();
								for (int nChild = 0; nChild < itemChilds.length; ++nChild)
									itemChilds[nChild].setChecked(false);
								return;
							}
							else {
								// The creator's tables must be loaded before checking, otherwise
								// only the hidden placeholder would be checked.
								TreeItem[] itemChilds = itemChecked.getItems();
								if (itemChilds.length == 1) {
									if (itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait..."))) {
										itemChilds[0].dispose();
										expandCreator_MySql_Tables(itemChecked, szAgent, szMySqlServer, szMySqlUsername, szMySqlPassword, szAWSRegion, szSSLCertLoc);
									}
								}
								// Creator was checked => check all Tables
								itemChilds = itemChecked.getItems();
								for (int nChild = 0; nChild < itemChilds.length; ++nChild)
									itemChilds[nChild].setChecked(true);
								return;
							}
						}
					}
				}
			}
		});
		if (tItemCreatorToExpand != null) {
			// setExpanded from code sends no expand event, so the tables are loaded directly here.
			tItemCreatorToExpand.setExpanded(true);
			// creators without tables have no "Please wait..." placeholder
			if (tItemCreatorToExpand.getItemCount() > 0)
				tItemCreatorToExpand.getItem(0).dispose();
			expandCreator_MySql_Tables(tItemCreatorToExpand, szAgent, szMySqlServer, szMySqlUsername, szMySqlPassword, szAWSRegion, szSSLCertLoc);
			if (m_ImportProps.getProperty("PreSelectTable", "").equals("*"))
				tItemCreatorToExpand.setChecked(true);
		}

		BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("MySql Table Selection"), null, "EXPANDITEM_TREE_MYSQL_TABLES", true);
		m_ExpItemList.add(item);
		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_TREE_MYSQL_TABLES");

		Listener changeListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify || event.type == SWT.Selection)
					checkObjects_MySql_Tables();
			}
		};
		rightSide.addModifyListeners(ctrl, changeListener);

		getValues_MySql_Tables();

		// enables and disables controls
		dialog.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				checkObjects_MySql_Tables();
			}
		});
	}

}
