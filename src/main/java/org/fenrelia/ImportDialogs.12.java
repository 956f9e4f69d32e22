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

public class ImportDialogs
{
    boolean[]        m_bNeedPage     = new boolean[71];
    private Environment currEnv      = Dashboard.getEnvironment();
    private RightSide rightSide      = currEnv.mainRightSide;
    private Composite dialog;
    private Composite m_compItemBar;
    private Composite m_compButtons;
    /**
     * The page content takes three quarters of the window height. For example, 800 gives 600.
     */
    private int m_nContentHeight     = currEnv.WindowHeight * 3 / 4;
    Properties m_ImportProps;
    ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();

	final Listener stepBackListener;

	/**
	 * Builds the ODBC table selection page. Creators are top-level nodes and their tables are
	 * loaded into the tree lazily on expand or check. Next stays disabled until at least one table
	 * is checked.
	 */
	private void showPage_Odbc_Tables()
	{
		// ODBC Table Selection

        CLabel button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
        rightSide.enableControl(button, false);

        Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL,  3, "BAR", 3, m_nContentHeight);

        Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
        rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the tables for which you want to create a data structure.", new Object[] {}), SWT.LEFT, SWT.NONE);
        GridData gridData = new GridData(SWT.LEFT, SWT.TOP, true, false);
        gridData.horizontalSpan = 3;
        desc.setLayoutData(gridData);

        Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, false), 4);
        gridData = new GridData(SWT.LEFT, SWT.TOP, true, false);
        gridData.horizontalSpan = 3;
        ctrl.setLayoutData(gridData);
        rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection", new Object[] {}), SWT.LEFT, SWT.NONE);
        Tree treeOdbcTables = rightSide.MakeTree(ctrl, SWT.CHECK, "TREE_ODBC_TABLES", SWT.NONE, 400, 200);

		Image imageCreator = RightSide.getImage("user_16x16.png", 16);

		getAgentAndOdbcInfoFromRdbmsSource();

		String szAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
		String szOdbcDsn = m_ImportProps.getProperty("RdbmsSource_OdbcDsn");
		String szOdbcUsername = m_ImportProps.getProperty("RdbmsSource_OdbcUsername");
		String szOdbcPassword = m_ImportProps.getProperty("RdbmsSource_OdbcPassword");
		String szConnectionString = m_ImportProps.getProperty("RdbmsSource_OdbcConnectionString");
		// Use the connection string if one is given, otherwise the DSN
		ArrayList<ImportTableStructure> TablesTemp;
		// A non-empty connection string takes precedence, and then the DSN, username and password
		// are not used.
		if (szConnectionString != null && szConnectionString.length() > 0)
			TablesTemp = ImportAgentAccess.Odbc_GetList_Tables_DsnLess(szAgent, szConnectionString);
 		else
			TablesTemp = ImportAgentAccess.Odbc_GetList_Tables(szAgent, szOdbcDsn, szOdbcUsername, szOdbcPassword);
		ArrayList<ImportTableStructure> Tables = TablesTemp;

		String szPreSelectCreator = m_ImportProps.getProperty("PreSelectCreator");
		TreeItem tItemCreatorToExpand = null;
		if (Tables != null && Tables.size() > 0)
		{
			// Seen creators are kept in one string, each wrapped in "+$$$+" delimiters, so a name
			// that is part of a longer one is not taken as a duplicate. For example, after adding
			// "AB" the string is "+$$$+AB+$$$+", and searching for "+$$$+A+$$$+" finds nothing, so
			// "A" still gets its own node.
			String szCreatorsAlreadyInTree = "+$$$+";
			for (ImportTableStructure Table : Tables)
			{
				// A creator gets a node only if one of its tables has a non-empty creator and a
				// non-blank type. Once the node exists, expandCreator_Odbc_Tables lists every
				// table of that creator, blank type or not.
				if (Table.m_szCreator.length() != 0 && Table.m_cTableType != ' ')
				{
					String szCreator = Table.m_szCreator;
					String szCompare = "+$$$+";
					szCompare = szCompare + szCreator;
					szCompare = szCompare + "+$$$+";
					if (szCreatorsAlreadyInTree.indexOf(szCompare) == -1)
					{
						TreeItem tItemCreator = new TreeItem(treeOdbcTables, SWT.NONE);
						tItemCreator.setText(szCreator);
						tItemCreator.setImage(imageCreator);

						// This placeholder child gives the creator an expand arrow before its
						// tables are loaded. The listeners below recognise it by comparing it with
						// the same translated text, so both lookups must stay identical.
						TreeItem tItemChild = new TreeItem(tItemCreator, SWT.NONE);
						tItemChild.setText(currEnv.Lang.GetText("Please wait...", new Object[] {}));
						if (szPreSelectCreator != null && szCreator.equals(szPreSelectCreator))
							tItemCreatorToExpand = tItemCreator;

						szCreatorsAlreadyInTree += szCreator;
						szCreatorsAlreadyInTree += "+$$$+";
					}
				}
			}
		}

		// Final alias so the anonymous listeners can use the table list fetched above.
		final ArrayList<ImportTableStructure> Tables_in__expandCreator_Odbc_Tables = Tables;
		TreeListener treeListener = new TreeListener()
			{
				public void treeExpanded(TreeEvent event)
				{
					TreeItem itemExpanded = (TreeItem)event.item;
					if (itemExpanded != null)
					{
						TreeItem itemChilds[] = itemExpanded.getItems();
						// Tables are loaded only while the placeholder is the sole child.
						// Expanding the creator again does not add its tables a second time.
						if (itemChilds.length == 1 &&
							itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait...", new Object[] {})))
						{
							itemChilds[0].dispose();
							expandCreator_Odbc_Tables(itemExpanded, Tables_in__expandCreator_Odbc_Tables);
						}
					}
				}
				public void treeCollapsed(TreeEvent event) { }
			};
		treeOdbcTables.addTreeListener(treeListener);
		treeOdbcTables.addListener(SWT.Selection, new Listener()
			{
				@Override
				public void handleEvent(Event event)
				{
					if (event.detail == SWT.CHECK)
					{
						TreeItem itemChecked = (TreeItem)event.item;
						if (itemChecked != null &&
							itemChecked.getImage() == imageCreator)
						{
							if (itemChecked.getChecked() == false)
							{
								TreeItem itemChilds[] = itemChecked.getItems();
								for (int nChild = 0; nChild < itemChilds.length; nChild++)
								{
									itemChilds[nChild].setChecked(false);
								}
								return;
							}

							// A creator whose tables are not loaded yet is filled in first, so
							// that checking it can check every table beneath it.
							TreeItem itemChilds[] = itemChecked.getItems();
							if (itemChilds.length == 1 &&
								itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait...", new Object[] {})))
							{
								itemChilds[0].dispose();
								expandCreator_Odbc_Tables(itemChecked, Tables_in__expandCreator_Odbc_Tables);
							}

							itemChilds = itemChecked.getItems();
							for (int nChild = 0; nChild < itemChilds.length; nChild++)
							{
								itemChilds[nChild].setChecked(true);
							}
							return;
						}
					}
				}
			});
		if (tItemCreatorToExpand != null)
		{
			tItemCreatorToExpand.setExpanded(true);
			// The placeholder is removed by hand because setExpanded does not fire the Expand
			// event that treeExpanded handles.
			tItemCreatorToExpand.getItem(0).dispose();
			expandCreator_Odbc_Tables(tItemCreatorToExpand, Tables);

			// With "*" the tables were already checked inside expandCreator_Odbc_Tables. Checking
			// the creator here only makes the parent match them.
			if (m_ImportProps.getProperty("PreSelectTable", "").equals("*"))
			{
				tItemCreatorToExpand.setChecked(true);
			}
		}

        BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("ODBC Table Selection", new Object[] {}), null, "EXPANDITEM_TREE_ODBC_TABLES", true);
        m_ExpItemList.add(item);

		// Back
        currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step", new Object[] {}), "BACK_EXPANDITEM_TREE_ODBC_TABLES");

		Listener changeListener = new Listener()
			{
				@Override
				public void handleEvent(Event e)
				{
					if (e.type == SWT.Modify || e.type == SWT.Selection)
						checkObjects_Odbc_Tables();
				}
			};
		rightSide.addModifyListeners(ctrl, changeListener);

		getValues_Odbc_Tables();

        // setChecked fires no Selection event, so changeListener never sees preselected tables.
        // This deferred check counts them and enables Next if any are checked.
        dialog.getDisplay().timerExec(50, new Runnable()
			{
				@Override
				public void run()
				{
					checkObjects_Odbc_Tables();
				}
			});
	}

	/**
	 * Fills a creator node with that creator's tables from the list already fetched. It checks
	 * preselected tables and scrolls the tree to show them.
	 */
	private void expandCreator_Odbc_Tables(TreeItem itemExpanded, ArrayList<ImportTableStructure> Tables)
	{
		String szCreator = itemExpanded.getText();
		// Drops a " [..]" suffix from the node text so it matches m_szCreator. For example,
		// "public [12]" becomes "public".
		if (szCreator.indexOf(" [") != -1)
			szCreator = szCreator.substring(0, szCreator.indexOf(" ["));

		String szPreSelectCreator = m_ImportProps.getProperty("PreSelectCreator");
		String szPreSelectTable = m_ImportProps.getProperty("PreSelectTable");

		TreeItem tItemTableToShow = null;
		if (Tables != null && Tables.size() > 0)
		{
			Image imageTable = RightSide.getImage("table_16x16.png", 16);
			Image imageView = RightSide.getImage("view_16x16.png", 16);

			for (ImportTableStructure Table : Tables)
			{
				if (Table.m_szCreator.equals(szCreator))
				{
					TreeItem tItemTable = new TreeItem(itemExpanded, SWT.NONE);
					String szTableName = Table.m_szName;
					tItemTable.setText(szTableName);
					tItemTable.setData(Table);
					if (Table.m_cTableType == 'V')
						tItemTable.setImage(imageView);
					else
						tItemTable.setImage(imageTable);

					if (szPreSelectCreator != null && szPreSelectTable != null &&
						szCreator.equals(szPreSelectCreator) && (szPreSelectTable.equals("*") || Table.m_szName.equals(szPreSelectTable)))
					{
						tItemTable.setChecked(true);
						tItemTableToShow = tItemTable;
					}
				}
			}
		}

		// With "*" the expanded creator is scrolled to the top. This happens for every creator
		// expanded, not only the preselected one.
		if (szPreSelectTable != null && szPreSelectTable.equals("*"))
		{
			itemExpanded.getParent().setTopItem(itemExpanded);
		}
		else if (tItemTableToShow != null)
		{
			int iItemIndex = itemExpanded.indexOf(tItemTableToShow);
			// Scrolls so that two rows show above the last preselected table. A table at index 5
			// puts the table at index 3 on top. At index 0 or 1 the creator itself goes on top.
			if (iItemIndex >= 2)
				tItemTableToShow = itemExpanded.getItem(iItemIndex - 2);
			else
				tItemTableToShow = itemExpanded;
			itemExpanded.getParent().setTopItem(tItemTableToShow);
		}
	}

	/**
	 * Counts only second-level items. A checked creator with no checked tables counts as zero.
	 */
	private int countCheckedTables_Odbc_Tables()
	{
		int nCheckedTables = 0;
		Tree treeOdbcTables = (Tree)rightSide.getControl(m_compItemBar, "TREE_ODBC_TABLES");
		if (treeOdbcTables != null)
		{
			TreeItem itemCreators[] = treeOdbcTables.getItems();
			for (int nCreator = 0; nCreator < itemCreators.length; nCreator++)
			{
				TreeItem itemCreator = itemCreators[nCreator];
				TreeItem itemTables[] = itemCreator.getItems();
				for (int nTable = 0; nTable < itemTables.length; nTable++)
				{
					TreeItem itemTable = itemTables[nTable];
					if (itemTable.getChecked())
						nCheckedTables++;
				}
			}
		}
		return nCheckedTables;
	}

	/**
	 * Next is enabled only while at least one table is checked.
	 */
	private void checkObjects_Odbc_Tables()
	{
		int nCheckedTables = countCheckedTables_Odbc_Tables();
        CLabel button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
        rightSide.enableControl(button, nCheckedTables > 0);
	}

	private void getValues_Odbc_Tables()
	{
	}

	/**
	 * Stores the checked tables as a list under "RdbmsSource_TableTreeData" and derives the output
	 * object name from them.
	 */
	private void saveValues_Odbc_Tables()
	{
		Tree treeOdbcTables = (Tree)rightSide.getControl(m_compItemBar, "TREE_ODBC_TABLES");

        @SuppressWarnings("unchecked")
        ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>)m_ImportProps.get("RdbmsSource_TableTreeData");
        if (Tables == null)
        {
	        Tables = new ArrayList<ImportTableStructure>();
        }
        else
        {
	        // The stored list is cleared in place rather than replaced, so any other holder of
	        // this list sees the new selection. If the tree is missing, the key stays removed and
	        // the list stays empty.
	        m_ImportProps.remove("RdbmsSource_TableTreeData");
	        Tables.clear();
        }

		if (treeOdbcTables != null)
		{
			TreeItem itemCreators[] = treeOdbcTables.getItems();
			for (int nCreator = 0; nCreator < itemCreators.length; nCreator++)
			{
				TreeItem itemCreator = itemCreators[nCreator];
				TreeItem itemTables[] = itemCreator.getItems();
				for (int nTable = 0; nTable < itemTables.length; nTable++)
				{
					TreeItem itemTable = itemTables[nTable];
					if (itemTable.getChecked())
					{
						Tables.add((ImportTableStructure)itemTable.getData());
					}
				}
			}
	        m_ImportProps.put("RdbmsSource_TableTreeData", Tables);
		}

		// m_bNeedPage has 71 entries, so page indices must stay below 71.
		m_bNeedPage[60] = false;
		m_bNeedPage[64] = true;
		// Exactly one table gives a concrete name such as "dbo.Orders". Zero tables or several
		// tables give the "<CREATOR>.<TABLE>" template.
		if (Tables.size() == 1)
			m_ImportProps.setProperty("OutputObject_Name", Tables.get(0).m_szCreator + "." + Tables.get(0).m_szName);
		else
			m_ImportProps.setProperty("OutputObject_Name", "<CREATOR>.<TABLE>");
	}

    private void setEnabled_Odbc_Tables(boolean bEnabled)
	{
		Tree treeOdbcTables = (Tree)rightSide.getControl(m_compItemBar, "TREE_ODBC_TABLES");

		if (treeOdbcTables != null)
			rightSide.enableControl(treeOdbcTables, bEnabled);
	}

	/**
	 * Builds the PostgreSQL table selection page the same way as the ODBC page. Here the creators
	 * are fetched first and each creator's tables are fetched when it is expanded or checked.
	 */
	private void showPage_PostgreSql_Tables()
	{
		// PostgreSQL Table Selection

        CLabel button = (CLabel)rightSide.getControl(m_compButtons, "BUTTON_NEXT");
        rightSide.enableControl(button, false);

        Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL,  3, "BAR", 3, m_nContentHeight);

        Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
        rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the tables for which you want to create a data structure.", new Object[] {}), SWT.LEFT, SWT.NONE);
        GridData gridData = new GridData(SWT.LEFT, SWT.TOP, true, false);
        gridData.horizontalSpan = 3;
        desc.setLayoutData(gridData);

        Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, false), 4);
        gridData = new GridData(SWT.LEFT, SWT.TOP, true, false);
        gridData.horizontalSpan = 3;
        ctrl.setLayoutData(gridData);
        rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Selection", new Object[] {}), SWT.LEFT, SWT.NONE);
        Tree treePostgreSqlTables = rightSide.MakeTree(ctrl, SWT.CHECK, "TREE_POSTGRESQL_TABLES", SWT.NONE, 400, 200);
        rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("A green tick means the data capture flag is set for the specific table.", new Object[] {}), SWT.LEFT, SWT.NONE);

		Image imageCreator = RightSide.getImage("user_16x16.png", 16);

		getAgentAndPostgreSqlInfoFromRdbmsSource();

		String szAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
		String szPostgreSqlVersion = m_ImportProps.getProperty("RdbmsSource_PostgreSqlVersion");
		String szPostgreSqlServer = m_ImportProps.getProperty("RdbmsSource_PostgreSqlServer");
		String szPostgreSqlPort = m_ImportProps.getProperty("RdbmsSource_PostgreSqlPort");
		String szPostgreSqlUsername = m_ImportProps.getProperty("RdbmsSource_PostgreSqlUsername");
		String szPostgreSqlPassword = m_ImportProps.getProperty("RdbmsSource_PostgreSqlPassword");
		String szPostgreSqlDatabase = m_ImportProps.getProperty("RdbmsSource_PostgreSqlDatabase");
		String szPostgreSqlCS = m_ImportProps.getProperty("RdbmsSource_PostgreSqlCS");
		// An empty port falls back to 5432, the PostgreSQL default. A non-numeric port throws
		// NumberFormatException.
		int nPostgreSqlPort = Integer.parseInt(szPostgreSqlPort.isEmpty() ? "5432" : szPostgreSqlPort);
		String[] szCreators = ImportAgentAccess.PostgreSql_GetList_Creators(szAgent, szPostgreSqlVersion, szPostgreSqlServer, nPostgreSqlPort, szPostgreSqlUsername, szPostgreSqlPassword, szPostgreSqlDatabase, szPostgreSqlCS);

		String szPreSelectCreator = m_ImportProps.getProperty("PreSelectCreator");
		TreeItem tItemCreatorToExpand = null;
		if (szCreators != null && szCreators.length > 0)
		{
			for (int nCreators = 0; nCreators < szCreators.length; nCreators++)
			{
				String szCreator = szCreators[nCreators];
				TreeItem tItemCreator = new TreeItem(treePostgreSqlTables, SWT.NONE);
				tItemCreator.setText(szCreator);
				tItemCreator.setImage(imageCreator);
				// Creators ending in " [0]" get no placeholder, so they show no expand arrow and
				// their tables are never loaded.
				if (!szCreator.endsWith(" [0]"))
				{
					TreeItem tItemChild = new TreeItem(tItemCreator, SWT.NONE);
					tItemChild.setText(currEnv.Lang.GetText("Please wait...", new Object[] {}));
				}
				if (szPreSelectCreator != null && szCreator.equals(szPreSelectCreator))
					tItemCreatorToExpand = tItemCreator;
			}
		}

		// Final copies let the anonymous listeners capture the connection settings.
		final String szAgent_ = szAgent;
		final String szPostgreSqlVersion_ = szPostgreSqlVersion;
		final String szPostgreSqlServer_ = szPostgreSqlServer;
		final String szPostgreSqlUsername_ = szPostgreSqlUsername;
		final String szPostgreSqlPassword_ = szPostgreSqlPassword;
		final String szPostgreSqlDatabase_ = szPostgreSqlDatabase;
		final String szPostgreSqlCS_ = szPostgreSqlCS;
		final int nPostgreSqlPort_ = nPostgreSqlPort;
		TreeListener treeListener = new TreeListener()
			{
				public void treeExpanded(TreeEvent event)
				{
					TreeItem itemExpanded = (TreeItem)event.item;
					if (itemExpanded != null)
					{
						TreeItem itemChilds[] = itemExpanded.getItems();
						if (itemChilds.length == 1 &&
							itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait...", new Object[] {})))
						{
							itemChilds[0].dispose();
							expandCreator_PostgreSql_Tables(itemExpanded,
								szAgent_, szPostgreSqlVersion_, szPostgreSqlServer_, nPostgreSqlPort_, szPostgreSqlUsername_, szPostgreSqlPassword_, szPostgreSqlDatabase_, szPostgreSqlCS_);
						}
					}
				}
				public void treeCollapsed(TreeEvent event) { }
			};
		treePostgreSqlTables.addTreeListener(treeListener);
		treePostgreSqlTables.addListener(SWT.Selection, new Listener()
			{
				@Override
				public void handleEvent(Event event)
				{
					if (event.detail == SWT.CHECK)
					{
						TreeItem itemChecked = (TreeItem)event.item;
						if (itemChecked != null)
						{
							String szName = itemChecked.getText();
							// Items whose text contains the translated "Partitioned Table" are
							// treated like creators: their children follow their check state.
							if (itemChecked.getImage() == imageCreator ||
								szName.contains(currEnv.Lang.GetText("Partitioned Table", new Object[] {})))
							{
								if (itemChecked.getChecked() == false)
								{
									TreeItem itemChilds[] = itemChecked.getItems();
									for (int nChild = 0; nChild < itemChilds.length; nChild++)
									{
										itemChilds[nChild].setChecked(false);
									}
									return;
								}

								TreeItem itemChilds[] = itemChecked.getItems();
								if (itemChilds.length == 1 &&
									itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait...", new Object[] {})))
								{
									itemChilds[0].dispose();
									expandCreator_PostgreSql_Tables(itemChecked,
											szAgent_, szPostgreSqlVersion_, szPostgreSqlServer_, nPostgreSqlPort_, szPostgreSqlUsername_, szPostgreSqlPassword_, szPostgreSqlDatabase_, szPostgreSqlCS_);
								}

								itemChilds = itemChecked.getItems();
								for (int nChild = 0; nChild < itemChilds.length; nChild++)
								{
									itemChilds[nChild].setChecked(true);
								}
								return;
							}
						}
					}
				}
			});
		if (tItemCreatorToExpand != null)
		{
			tItemCreatorToExpand.setExpanded(true);
			tItemCreatorToExpand.getItem(0).dispose();
			expandCreator_PostgreSql_Tables(tItemCreatorToExpand,
				szAgent, szPostgreSqlVersion, szPostgreSqlServer, nPostgreSqlPort, szPostgreSqlUsername, szPostgreSqlPassword, szPostgreSqlDatabase, szPostgreSqlCS);

			if (m_ImportProps.getProperty("PreSelectTable", "").equals("*"))
			{
				tItemCreatorToExpand.setChecked(true);
			}
		}

        BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("PostgreSQL Table Selection", new Object[] {}), null, "EXPANDITEM_TREE_POSTGRESQL_TABLES", true);
        m_ExpItemList.add(item);

		// Back
        currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step", new Object[] {}), "BACK_EXPANDITEM_TREE_POSTGRESQL_TABLES");

		Listener changeListener = new Listener()
			{
				@Override
				public void handleEvent(Event e)
				{
					if (e.type == SWT.Modify || e.type == SWT.Selection)
						checkObjects_PostgreSql_Tables();
				}
			};
		rightSide.addModifyListeners(ctrl, changeListener);

		getValues_PostgreSql_Tables();

        dialog.getDisplay().timerExec(50, new Runnable()
			{
				@Override
				public void run()
				{
					checkObjects_PostgreSql_Tables();
				}
			});
	}

}
