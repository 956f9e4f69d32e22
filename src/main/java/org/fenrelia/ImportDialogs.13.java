package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ImportDialogs {
	
	/**
	 * One flag per wizard page, indexed by page number from 0 to 70.
	 */
	boolean m_bNeedPage[] = new boolean[71];
	
	// needed for access to environment and RightSide methods
	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;
	private Composite dialog;
	private Composite m_compItemBar;
	private Composite m_compButtons;
	/**
	 * Multiplying first keeps integer division from giving 0. For example, a window height of 800
	 * gives 600.
	 */
	private int m_nContentHeight = currEnv.WindowHeight * 3 / 4;
	Properties m_DialogProps, m_ImportProps;
	
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();
	
	/**
	 * Attached to the back button of each expand item this class adds.
	 */
	final Listener stepBackListener;
	
	/**
	 * PostgreSQL: Table Selection
	 */
	private void expandCreator_PostgreSql_Tables(TreeItem itemExpanded, String szAgent,
			String szPostgreSqlVersion, String szPostgreSqlServer, int nPostgreSqlPort,
			String szPostgreSqlUsername, String szPostgreSqlPassword, String szPostgreSqlDatabase, 
			String szPostgreSqlCS) {
		
		String szCreator = itemExpanded.getText();

		// Remove " [...]" portion added for creator text
		if (szCreator.indexOf(" [") != -1) {
			// The lookup uses the bare creator name. For example, "public [12]" becomes "public".
			szCreator = szCreator.substring(0, szCreator.indexOf(" ["));
		}
		
		ArrayList<ImportTableStructure> Tables =
			ImportAgentAccess.PostgreSql_GetList_Tables(szAgent,
				szPostgreSqlVersion, szPostgreSqlServer, nPostgreSqlPort,
				szPostgreSqlUsername, szPostgreSqlPassword, szPostgreSqlDatabase, 
				szPostgreSqlCS, szCreator);
		
		// get pre-selections
		String szPreSelectCreator = m_ImportProps.getProperty("PreSelectCreator");
		String szPreSelectTable = m_ImportProps.getProperty("PreSelectTable");
		
		TreeItem tItemTableToShow = null;
		
		if (Tables != null && Tables.size() > 0) {
			Image imageTable = RightSide.getImage("table_16x16.png", 16);
			Image imageTableDC = RightSide.getImage("table_DC_16x16.png", 16);
			Image imageTablePart = RightSide.getImage("table_partitioned_16x16.png", 16);
			Image imageTablePartDC = RightSide.getImage("table_partitioned_DC_16x16.png", 16);
			Image imageView = RightSide.getImage("view_16x16.png", 16);
			
			for (ImportTableStructure Table : Tables) {
				// Only this creator's tables are listed, and partitions are left out: rows whose
				// m_szPartitionMainTable is empty are the only ones shown.
				if (Table.m_szCreator.equals(szCreator) && Table.m_szPartitionMainTable.length() <= 0) {
				
					TreeItem tItemTable = new TreeItem(itemExpanded, 0);

					String szTableName = Table.m_szName;
								
					tItemTable.setText(szTableName);
					tItemTable.setData(Table);
								
					if (Table.m_cTableType == 'V') {
						tItemTable.setImage(imageView);
					}
					else if (Table.m_cTableType == 'P') {
						if (Table.m_bDataCapture) {
							tItemTable.setImage(imageTablePartDC);
						}
						else {
							tItemTable.setImage(imageTablePart);
						}
					}				
					else {
						if (Table.m_bDataCapture) {
							tItemTable.setImage(imageTableDC);
						}
						else {
							tItemTable.setImage(imageTable);
						}
					}				
				
					// expand corresponding table of creator for PreSelection
					if (szPreSelectCreator != null && szPreSelectTable != null 
						&& szCreator.equals(szPreSelectCreator)
						&& (szPreSelectTable.equals("*") || Table.m_szName.equals(szPreSelectTable))) 
					{
						tItemTable.setChecked(true);
						// With "*", every table of the creator is checked, and this keeps the last
						// one.
						tItemTableToShow = tItemTable;
					}
				}
			}
		}
		
		// With "*", the creator itself goes to the top. Otherwise the view scrolls so that two
		// rows show above the preselected table. For example, index 5 puts index 3 at the top, and
		// index 0 or 1 puts the creator at the top.
		if (szPreSelectTable != null && szPreSelectTable.equals("*")) {			
			// scroll table treeview to upmost selected creator
			itemExpanded.getParent().setTopItem(itemExpanded);
		}
		else if (tItemTableToShow != null) {
			// scroll table treeview two items before corresponding table
			int iItemIndex = itemExpanded.indexOf(tItemTableToShow);
			if (iItemIndex >= 2) {
				tItemTableToShow = itemExpanded.getItem(iItemIndex - 2);
			}
			else {
				tItemTableToShow = itemExpanded;
			}			
			itemExpanded.getParent().setTopItem(tItemTableToShow);
		}
	}
	
	/**
	 * Only second-level items, meaning tables under creators, are counted; check marks on creator
	 * rows are ignored.
	 */
	private int countCheckedTables_PostgreSql_Tables() {
		
		int nCheckedTables = 0;
		
		Tree treePostgreSqlTables = (Tree) rightSide.getControl(m_compItemBar, "TREE_POSTGRESQL_TABLES");
		if (treePostgreSqlTables != null) {
			TreeItem[] itemCreators = treePostgreSqlTables.getItems();
			for (int nCreator = 0; nCreator < itemCreators.length; ++nCreator) {
				TreeItem itemCreator = itemCreators[nCreator];
				TreeItem[] itemTables = itemCreator.getItems();
				for (int nTable = 0; nTable < itemTables.length; ++nTable) {
					TreeItem itemTable = itemTables[nTable];
					if (itemTable.getChecked()) {
						++nCheckedTables;
					}
				}
			}
		}
		
		return nCheckedTables;
	}
	
	private void checkObjects_PostgreSql_Tables() {
		// At first check how many tables were selected.
		int nCheckedTables = countCheckedTables_PostgreSql_Tables();
		
		// Enable or disable Next button.
		CLabel button = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		// Next is enabled only while at least one table is checked.
		rightSide.enableControl(button, nCheckedTables > 0);
	}
	
	private void getValues_PostgreSql_Tables() {
	}
	
	private void saveValues_PostgreSql_Tables() {
		
		Tree treePostgreSqlTables = (Tree) rightSide.getControl(m_compItemBar, "TREE_POSTGRESQL_TABLES");
		
		ArrayList<ImportTableStructure> Tables;
		Tables = (ArrayList<ImportTableStructure>) m_ImportProps.get("RdbmsSource_TableTreeData");
		// An existing list is reused and emptied in place. If the tree is missing, the key stays
		// removed and Tables stays empty, so later steps use the "<CREATOR>.<TABLE>" placeholder.
		if (Tables == null) {
			Tables = new ArrayList<ImportTableStructure>();
		}
		else {
			// If existing, clear old list.
			m_ImportProps.remove("RdbmsSource_TableTreeData");
			Tables.clear();
		}
			
		
		// some checks for PostgreSQL
		boolean bTablesWithoutCaptureFlag = false;
		
		// All checked tables are collected first. The list is stored before the capture question,
		// so the list is the same whether the user answers yes or no.
		if (treePostgreSqlTables != null) {
			TreeItem[] itemCreators = treePostgreSqlTables.getItems();
			for (int nCreator = 0; nCreator < itemCreators.length; ++nCreator) {
				TreeItem itemCreator = itemCreators[nCreator];
				TreeItem[] itemTables = itemCreator.getItems();
				for (int nTable = 0; nTable < itemTables.length; ++nTable) {
					TreeItem itemTable = itemTables[nTable];
					if (itemTable.getChecked()) {
						// Collect selected table(s).
						ImportTableStructure Table = (ImportTableStructure) itemTable.getData();
						Tables.add(Table);
						// PostgreSQL data capture requires REPLICA IDENTITY FULL for tables
						if (!Table.m_bDataCapture) {
							bTablesWithoutCaptureFlag = true;
						}
					}
				}
			}
			
			// store table list in m_ImportProps hashtable
			m_ImportProps.put("RdbmsSource_TableTreeData", Tables);
			
			if (bTablesWithoutCaptureFlag) {
				String szQuestion = currEnv.Lang.GetText("At least one selected table has no capture flag set.");
				szQuestion += "\n" + currEnv.Lang.GetText("Setting the capture flag for the corresponding table(s)?");
				
				MessageBox messageBox = 
						new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				messageBox.setMessage(szQuestion);
				messageBox.setText(Dashboard.ProductName);
				if (messageBox.open() == SWT.YES) {
					// The tree is read again because only checked items whose data lacks the
					// capture flag are altered.
					itemCreators = treePostgreSqlTables.getItems();
					for (int nCreator = 0; nCreator < itemCreators.length; ++nCreator) {
						TreeItem itemCreator = itemCreators[nCreator];
						TreeItem[] itemTables = itemCreator.getItems();
						String szCreator = itemCreator.getText();
						// Remove an added " [n]" portion
						if (szCreator.indexOf("[") != -1) {
							szCreator = szCreator.substring(0, szCreator.indexOf("[")).trim();
						}
						for (int nTable = 0; nTable < itemTables.length; ++nTable) {
							TreeItem itemTable = itemTables[nTable];
							if (itemTable.getChecked()) {
								ImportTableStructure ITS = (ImportTableStructure) itemTable.getData();
								// Views are never altered, even though an unflagged view also
								// counts toward the question above.
								if (!ITS.m_bDataCapture && ITS.m_cTableType != 'V') {
							        String szTableName = itemTable.getText();

									// set PostgreSQL table identity full
							        String szAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
									String szPostgreSqlServer = m_ImportProps.getProperty("RdbmsSource_PostgreSqlServer");
									String szPostgreSqlPort = m_ImportProps.getProperty("RdbmsSource_PostgreSqlPort");
									String szPostgreSqlUsername = m_ImportProps.getProperty("RdbmsSource_PostgreSqlUsername");
									String szPostgreSqlPassword = m_ImportProps.getProperty("RdbmsSource_PostgreSqlPassword");
									String szPostgreSqlDatabase = m_ImportProps.getProperty("RdbmsSource_PostgreSqlDatabase");
									// Sending SQL statement to PostgreSQL
									// Embedded double quotes in the identifiers are doubled
									String szSQL = String.format("ALTER TABLE \"%s\".\"%s\" REPLICA IDENTITY FULL",
											szCreator.replace("\"", "\"\""), szTableName.replace("\"", "\"\""));
									String szConnectionString = 
											String.format("HOST=%s;PORT=%s;DBNAME=%s;USER=%s;PASSWORD=%s;",
													szPostgreSqlServer, szPostgreSqlPort, szPostgreSqlDatabase,
													szPostgreSqlUsername, szPostgreSqlPassword);
									Object oResult = currEnv.Agent.sendPostgreSQLSQL(
										szConnectionString, szSQL, currEnv.MaxPreviewRecords, szAgent);
									// A non-null result counts as success. On null, the icon and
									// the capture flag stay as they were and no message is shown.
									if (oResult != null) {
										// ok, table identity full was set to PostgreSQL table
										if (ITS.m_cTableType == 'P') {
											// Data capture for partitioned PostgreSQL table
											currEnv.mainRightSide.setImageToTreeItem(itemTable, "table_partitioned_DC_16x16.png", 
												16);
										}
										else {
											currEnv.mainRightSide.setImageToTreeItem(itemTable, "table_DC_16x16.png", 
												16);
										}
										// The tree item's data and the entry added to Tables are
										// the same object, so the stored table list sees this flag
										// change too.
										ITS.m_bDataCapture = true;
									}
								}
							}
						}
					}
				}
			}
		}

		
		// get connection parameters
		String szAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
		String szPostgreSqlVersion = m_ImportProps.getProperty("RdbmsSource_PostgreSqlVersion");
		String szPostgreSqlServer = m_ImportProps.getProperty("RdbmsSource_PostgreSqlServer");
		// The port property must hold a decimal integer; a missing or non-numeric value makes
		// parseInt throw. The ALTER step above passes it on as text.
		int nPostgreSqlPort = Integer.parseInt(m_ImportProps.getProperty("RdbmsSource_PostgreSqlPort"));
		String szPostgreSqlUsername = m_ImportProps.getProperty("RdbmsSource_PostgreSqlUsername");
		String szPostgreSqlPassword = m_ImportProps.getProperty("RdbmsSource_PostgreSqlPassword");
		String szPostgreSqlDatabase = m_ImportProps.getProperty("RdbmsSource_PostgreSqlDatabase");
		String szPostgreSqlCS = m_ImportProps.getProperty("RdbmsSource_PostgreSqlCS");

		// get version information from PostgreSQL
		ImportPostgreSqlVersionStructure VersionStruct =
			ImportAgentAccess.PostgreSql_GetVersion(
			szAgent, szPostgreSqlVersion, szPostgreSqlServer, nPostgreSqlPort, 
			szPostgreSqlUsername, szPostgreSqlPassword,
			szPostgreSqlDatabase, szPostgreSqlCS);
		
		// set SBCS CCSID for default values
		if (VersionStruct != null && VersionStruct.nEncoding != 0) {
			m_DialogProps.setProperty("Import_StandardCcsid_Input_SBCS", Integer.toString(VersionStruct.nEncoding));
		}

		// No indexes.
		m_bNeedPage[18] = false;
		// Index list might exists from an previous run.
		ArrayList<ImportDb2IndexStructure> Indexes;
		Indexes = (ArrayList<ImportDb2IndexStructure>) m_ImportProps.get("PostgreSqlImport_IndexInfo");
		// The old list is cleared in place as well as removed from the map, so any other holder of
		// the same list object sees it empty.
		if (Indexes != null) {
			m_ImportProps.remove("PostgreSqlImport_IndexInfo");
			Indexes.clear();
		}
		// Indexes only if exactly one table was selected.
		if (Tables.size() == 1) {
			Indexes = ImportAgentAccess.PostgreSql_GetList_Index(szAgent, szPostgreSqlVersion, szPostgreSqlServer, nPostgreSqlPort, 
					szPostgreSqlUsername, szPostgreSqlPassword, szPostgreSqlDatabase, 
					szPostgreSqlCS, Tables.get(0));
			m_ImportProps.put("PostgreSqlImport_IndexInfo", Indexes);
			// A single index is selected automatically and its selection page is skipped. Zero
			// indexes or a null list also skip the page.
			if (Indexes != null && Indexes.size() == 1) {
				Indexes.get(0).m_bIsSelected = true;
			}
			// Index selection page needed only if there are more than one index.
			m_bNeedPage[18] = Indexes != null && Indexes.size() > 1;
		}
		
		// set predefined output object name
		if (Tables.size() == 1) {
			m_ImportProps.setProperty("OutputObject_Name", Tables.get(0).m_szCreator + "." + Tables.get(0).m_szName);
		}
		else {
			m_ImportProps.setProperty("OutputObject_Name", "<CREATOR>.<TABLE>");
		}

		// Field(s) for EXIT addressing
		// Check, if exits are used by selected externals.
		boolean bPageDimOccNeeded = false;
		if (Tables.size() > 0) {
			Iterator<ImportTableStructure> TablesIterator = Tables.iterator();
			while (TablesIterator.hasNext()) {
				ImportTableStructure Table = TablesIterator.next();

				int nRc = ImportAgentAccess.PostgreSql_GetList_TableStructure(
					szAgent, szPostgreSqlVersion, szPostgreSqlServer, nPostgreSqlPort, 
					szPostgreSqlUsername, szPostgreSqlPassword, szPostgreSqlDatabase, 
					szPostgreSqlCS, Table);
				
				if (nRc == 0) {
					ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
					if (InputFields != null) {
						for (int nField = 0; nField < InputFields.size(); ++nField) {
							RepoInputField InputField = InputFields.get(nField);
							if (InputField.m_nSysFieldExitNo > 0) {
								bPageDimOccNeeded = true;
								break;
							}
						  }
						// The structure is loaded here only to look for exit fields and is
						// discarded afterwards. This clear still runs after the inner break,
						// because that break leaves only the field loop.
						Table.m_ObjectStructure.m_InputFields.clear();
					}
				}
				
				// Tables after the first one with an exit field are not loaded. Tables whose load
				// returns a non-zero code are skipped.
				if (bPageDimOccNeeded) {
					break;
				}
			}
		}
		m_bNeedPage[19] = bPageDimOccNeeded;

		m_bNeedPage[60] = false;
		
		m_bNeedPage[64] = true;
		// Disabled generally for PostgreSQL
		m_ImportProps.setProperty("ShowStandardInputCCSID", "N");

		if (Tables.size() == 1) {
			m_ImportProps.setProperty("OutputObject_Name", 
					Tables.get(0).m_szCreator + "." + Tables.get(0).m_szName);
		}
		else {
			m_ImportProps.setProperty("OutputObject_Name", "<CREATOR>.<TABLE>");			
		}
	}
	
	private void setEnabled_PostgreSql_Tables(boolean bEnabled) {
		Tree treePostgreSqlTables = (Tree) rightSide.getControl(m_compItemBar, "TREE_POSTGRESQL_TABLES");
		if (treePostgreSqlTables != null) {
			rightSide.enableControl(treePostgreSqlTables, bEnabled);
		}
	}

	/**
	 * PostgreSQL: Index Selection
	 */
	private void showPage_PostgreSql_Indexes() {

		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3 , m_nContentHeight);
		Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please select the PostgreSQL index for the structure definition import."), SWT.LEFT, SWT.NONE);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);
		Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(3, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);

		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Index selection"), SWT.LEFT, SWT.NONE);
		rightSide.MakeFiller(ctrl);
		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Field(s) of selected index"), SWT.LEFT, SWT.NONE);
		Tree treePostgreSqlIndexes = rightSide.MakeTree(ctrl, 0, "TREE_POSTGRESQL_INDEX_SELECTION", SWT.NONE, 200, 150);
		rightSide.MakeFiller(ctrl);
		Tree treePostgreSqlFields = rightSide.MakeTree(ctrl, 0, "TREE_POSTGRESQL_INDEX_FIELDS", SWT.NONE, 200, 150);
		treePostgreSqlFields.setEnabled(false);
		
		ArrayList<ImportDb2IndexStructure> Indexes;
		Indexes = (ArrayList<ImportDb2IndexStructure>) m_ImportProps.get("PostgreSqlImport_IndexInfo");
		if (Indexes != null) {
			Image imageUnique = RightSide.getImage("index_16x16.png", 16);
			Image imagePrimary = RightSide.getImage("keyfield_16x16.png", 16);
			
			// For preselection
			TreeItem FirstIndex = null;
			TreeItem UniqueIndex = null;
			TreeItem PrimaryIndex = null;
			
			for (int nIndex = 0; nIndex < Indexes.size(); ++nIndex) {
				ImportDb2IndexStructure Index = Indexes.get(nIndex);
				
				TreeItem tItemIndex = new TreeItem(treePostgreSqlIndexes, 0);
				
				tItemIndex.setText(Index.m_szName);
				// The item's data is the index's field list, which checkObjects_PostgreSql_Indexes
				// casts back when showing fields.
				tItemIndex.setData(Index.m_Fields);
				
				if (FirstIndex == null) {
					FirstIndex = tItemIndex;
				}
				
				// m_szUniqueRule must not be empty, or charAt throws. Only 'U' (unique) and 'P'
				// (primary) get an icon; other rules get no image.
				if (Index.m_szUniqueRule.charAt(0) == 'U') {
					tItemIndex.setImage(imageUnique);
					if (UniqueIndex == null) {
						UniqueIndex = tItemIndex;
					}
				}
				else if (Index.m_szUniqueRule.charAt(0) == 'P') {
					tItemIndex.setImage(imagePrimary);
					if (PrimaryIndex == null) {
						PrimaryIndex = tItemIndex;
					}
				}
			}
			// Preselection: Use primary index, or first unique index, or first index
			if (PrimaryIndex != null) {
				treePostgreSqlIndexes.select(PrimaryIndex);
			}
			else if (UniqueIndex != null) {
				treePostgreSqlIndexes.select(UniqueIndex);
			}
			else {
				treePostgreSqlIndexes.select(FirstIndex);
			}
		}
		
		BOSExpandItem item = rightSide.setExpandItem(composite, -1, 
			currEnv.Lang.GetText("PostgreSQL Index Selection"), 
			null, "EXPANDITEM_TREE_POSTGRESQL_INDEXES", true);
		m_ExpItemList.add(item);

		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, 
			currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_TREE_POSTGRESQL_INDEXES");	
		
		Listener changeListener = new Listener() {

			@Override
			public void handleEvent(Event event) {
				// Both typing and tree selection refresh the field list.
				if (event.type == SWT.Modify || event.type == SWT.Selection) {
					checkObjects_PostgreSql_Indexes();
				}
			}
			
		};
		
		rightSide.addModifyListeners(ctrl, changeListener);
		
		getValues_PostgreSql_Indexes();
		
		// Tree.select does not send a Selection event, so this deferred call is what fills the
		// field list for the preselected index. It runs on the UI thread 50 ms later.
		dialog.getDisplay().timerExec(50, new Runnable() {

			@Override
			public void run() {
				checkObjects_PostgreSql_Indexes();
			}
		});
	}

	private void checkObjects_PostgreSql_Indexes() {
		Tree treePostgreSqlIndexes = (Tree) rightSide.getControl(m_compItemBar, "TREE_POSTGRESQL_INDEX_SELECTION");
		Tree treePostgreSqlFields = (Tree) rightSide.getControl(m_compItemBar, "TREE_POSTGRESQL_INDEX_FIELDS");
		
		if (treePostgreSqlIndexes != null && treePostgreSqlIndexes.getSelectionCount() == 1 &&
			treePostgreSqlFields != null) {
			TreeItem itemSelected = treePostgreSqlIndexes.getSelection()[0];
			
			if (itemSelected != null) {
				// The field list is rebuilt from scratch for the selected index on each call.
				treePostgreSqlFields.removeAll();
				ArrayList<ImportDb2IndexFieldStructure> Fields =
					(ArrayList<ImportDb2IndexFieldStructure>) itemSelected.getData();
				for (int nField = 0; nField < Fields.size(); ++nField) {
					ImportDb2IndexFieldStructure Field = Fields.get(nField);
					TreeItem tItemField = new TreeItem(treePostgreSqlFields, 0);
					tItemField.setText(Field.m_szName);
				}
			}
		}
	}
	
	private void getValues_PostgreSql_Indexes() {
	}
	
	private void saveValues_PostgreSql_Indexes() {
		Tree treePostgreSqlIndexes = (Tree) rightSide.getControl(m_compItemBar, "TREE_POSTGRESQL_INDEX_SELECTION");
		
		if (treePostgreSqlIndexes != null && treePostgreSqlIndexes.getSelectionCount() == 1) {
			TreeItem itemSelected = treePostgreSqlIndexes.getSelection()[0];
			if (itemSelected != null) {
				String szSelectedIndexName = itemSelected.getText();
				ArrayList<ImportDb2IndexStructure> Indexes;
				Indexes = (ArrayList<ImportDb2IndexStructure>) m_ImportProps.get("PostgreSqlImport_IndexInfo");
				// The selected item came from this list, so the list is present whenever an item
				// is selected.
				for (int nIndex = 0; nIndex < Indexes.size(); ++nIndex) {
					ImportDb2IndexStructure Index = Indexes.get(nIndex);
					// The selection is matched by name, so every index sharing the selected name
					// is marked, and all others are cleared.
					if (szSelectedIndexName.equals(Index.m_szName)) {
						Index.m_bIsSelected = true;
					}
					else {
						Index.m_bIsSelected = false;
					}
				}
			}
		}
	}
	
	private void setEnabled_PostgreSql_Indexes(boolean bEnabled) {
		Tree treePostgreSqlIndexes = (Tree) rightSide.getControl(m_compItemBar, "TREE_POSTGRESQL_INDEX_SELECTION");
		if (treePostgreSqlIndexes != null) {
			treePostgreSqlIndexes.setEnabled(bEnabled);
		}
	}
}
