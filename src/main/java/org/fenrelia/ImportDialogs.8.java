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

	/**
	 * One flag per page index, 0 to 70.
	 */
	boolean[]	m_bNeedPage = new boolean[71];
	
	private Environment 	currEnv = Dashboard.getEnvironment();
	private RightSide	rightSide = currEnv.mainRightSide;
	
	private Composite	dialog;
	private Composite 	m_compItemBar,
						m_compButtons;

	/**
	 * Content height is three quarters of the window, e.g. 800 gives 600.
	 */
	private int		m_nContentHeight = currEnv.WindowHeight * 3 / 4;

	Properties		m_ImportProps;
	ArrayList<BOSExpandItem>	m_ExpItemList = new ArrayList<>();
	
	final Listener	stepBackListener;

	private void showPage_IdmsSql_Tables() {
		CLabel hButton = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		rightSide.enableControl(hButton, false);

		Composite hComposite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);
		Composite hGroup1 = rightSide.MakeGroup(hComposite, SWT.NONE, new GridLayout(1, true), 4);

			rightSide.MakeLabel(hGroup1,
								currEnv.Lang.GetText("Please select the tables for which you want to create a data structure.", new Object[0]), 
								SWT.LEFT, 
								SWT.NONE);
			GridData layoutData = new GridData(SWT.LEFT, SWT.TOP, true, false);
			layoutData.horizontalSpan = 3;
			hGroup1.setLayoutData(layoutData);
			
			Composite hGroup = rightSide.MakeGroup(hComposite, SWT.NONE, new GridLayout(1, false), 4);
			layoutData = new GridData(SWT.LEFT, SWT.TOP, true, false);
			layoutData.horizontalSpan = 3;
			hGroup.setLayoutData(layoutData);
			
			rightSide.MakeLabel(hGroup, currEnv.Lang.GetText("Selection", new Object[0]), SWT.LEFT, SWT.NONE);
				
			Tree treeIdmsSqlTables = rightSide.MakeTree(hGroup, SWT.CHECK, "TREE_IDMSSQL_TABLES", SWT.NONE, 400, 200);
			
			Image	imageCreator = RightSide.getImage("user_16x16.png", 16);
			
			// Erzeuge Base-Info zu den Tabellen
			getAgentAndIdmsSqlInfoFromRdbmsSource();
			String szAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
			final String szIdmsSqlDictionary = m_ImportProps.getProperty("RdbmsSource_IdmsSqlDictionary");
			final String szIdmsSqlDatabase = m_ImportProps.getProperty("RdbmsSource_IdmsSqlDatabase");
			final String szIdmsSqlCS = m_ImportProps.getProperty("RdbmsSource_IdmsSqlConnectionString");			
			final String[] szCreators = ImportAgentAccess.IdmsSql_GetList_Creators(szAgent, szIdmsSqlDictionary, szIdmsSqlDatabase, szIdmsSqlCS);
			String szPreSelectCreator = m_ImportProps.getProperty("PreSelectCreator");
			
			TreeItem tItemCreatorToExpand = null;
			if (szCreators != null && szCreators.length > 0) {
				for (int nCreators = 0; nCreators < szCreators.length; nCreators++) {
					final String szCreator = szCreators[nCreators];
					
					TreeItem tItemCreator = new TreeItem(treeIdmsSqlTables, SWT.NONE);
					tItemCreator.setText(szCreator);
					tItemCreator.setImage(imageCreator);
					// A creator whose text ends in " [0]" gets no placeholder child, so it shows
					// no expand arrow. Every other creator gets a single "Please wait..." child,
					// so its tables can be fetched only when it is first opened.
					if (!szCreator.endsWith(" [0]")) {
						TreeItem tItemChild = new TreeItem(tItemCreator, SWT.NONE);
						tItemChild.setText(currEnv.Lang.GetText("Please wait...", new Object[0]));
					}
					if (szPreSelectCreator != null) {
						if (szCreator.equals(szPreSelectCreator)) {
							tItemCreatorToExpand = tItemCreator;
						}
					}
				}
			}
			
			final TreeListener treeListener = new TreeListener() {

				public void treeExpanded(TreeEvent event) {
					TreeItem itemExpanded = (TreeItem) event.item;
					if (itemExpanded != null) {
						TreeItem[] itemChilds = itemExpanded.getItems();
						// The placeholder is recognised by being the only child and having the
						// translated "Please wait..." text. Disposing it before loading means the
						// tables are fetched from the agent only once per creator.
						if (itemChilds.length == 1) {
							if (itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait...", new Object[0]))) {
								itemChilds[0].dispose();
								
								expandCreator_IdmsSql_Tables(itemExpanded, szAgent, szIdmsSqlDictionary, szIdmsSqlDatabase, szIdmsSqlCS);
							}
						}
					}
				}

				public void treeCollapsed(TreeEvent event) {
				}
			};
			treeIdmsSqlTables.addTreeListener(treeListener);
			
			Listener hCheckListener = new Listener() {
				public void handleEvent(Event event) {
					// Plain row selection is ignored and only checkbox toggles are handled.
					if (event.detail != SWT.CHECK) {
						return;
					}
					
					TreeItem itemChecked = (TreeItem) event.item;
					if (itemChecked == null) {
						return;
					}
					
					// Only creator rows carry imageCreator, so comparing the image reference tells
					// them apart from table rows. Table checks change nothing further.
					if (itemChecked.getImage() != imageCreator) {
						return;
					}
					
					// Unchecking a creator unchecks all of its tables. Checking it first loads any
					// tables that are not yet there, so that they can be checked as well.
					if (!itemChecked.getChecked()) {
						TreeItem itemChilds[] = itemChecked.getItems();
						for (int nChild = 0; nChild < itemChilds.length; nChild++) {
							itemChilds[nChild].setChecked(false);
						}
						
						return;
					}
					
					TreeItem itemChilds[] = itemChecked.getItems();
					if (itemChilds.length == 1) {
						if (itemChilds[0].getText().equals(currEnv.Lang.GetText("Please wait...", new Object[0]))) {
							itemChilds[0].dispose();
						
							expandCreator_IdmsSql_Tables(itemChecked, szAgent, szIdmsSqlDictionary, szIdmsSqlDatabase, szIdmsSqlCS);
						}
					}

					// Read the children again, because the earlier array was taken before the
					// placeholder was removed and the tables were added.
					itemChilds = itemChecked.getItems();
					for (int nChild = 0; nChild < itemChilds.length; nChild++) {
						itemChilds[nChild].setChecked(true);
					}

				}
			};
			treeIdmsSqlTables.addListener(SWT.Selection, hCheckListener);
				
			if (tItemCreatorToExpand != null) {
				tItemCreatorToExpand.setExpanded(true);
				
				// Expanding from code does not go through the tree listener, so the placeholder
				// child is removed and the tables are loaded here.
				TreeItem tItemDummyChild = tItemCreatorToExpand.getItem(0);
				tItemDummyChild.dispose();
				
				expandCreator_IdmsSql_Tables(tItemCreatorToExpand, szAgent, szIdmsSqlDictionary, szIdmsSqlDatabase, szIdmsSqlCS);
				
				String szPreSelectTable1 = m_ImportProps.getProperty("PreSelectTable", "");
				// With "*" the creator row is checked too. The tables were already checked inside
				// expandCreator_IdmsSql_Tables by the same "*" rule.
				if (szPreSelectTable1.equals("*")) {
					tItemCreatorToExpand.setChecked(true);
				}
			}

			BOSExpandItem bosExpItem =
				rightSide.setExpandItem(hComposite, 
						-1,
						currEnv.Lang.GetText("IDMSSQL Table Selection", new Object[0]),
						null,
						"EXPANDITEM_TREE_IDMSSQL_TABLES",
						true);
			m_ExpItemList.add(bosExpItem);
			currEnv.mainRightSide.addExpandItemButton(
					bosExpItem,
					"back_16x16.png",
					stepBackListener,
					currEnv.Lang.GetText("Back to this step", new Object[0]),
					"BACK_EXPANDITEM_TREE_IDMSSQL_TABLES");
			
				//	Aenderungen mit der Pruefung des Weiter-Buttons verknuepfen
				Listener changeListener = new Listener() {
					public void handleEvent(Event event) {
						if ((event.type == SWT.Modify) || (event.type == SWT.Selection)) {
							checkObjects_IdmsSql_Tables();
						}
					}
				};
				
				rightSide.addModifyListeners(hGroup, changeListener);

				getValues_IdmsSql_Tables();
				
				//	Button enablen oder disablen
				dialog.getDisplay().timerExec(50, new Runnable() {
					public void run() {
						
						checkObjects_IdmsSql_Tables();
					}
				});
		
	}				

	private void expandCreator_IdmsSql_Tables(
											TreeItem itemExpanded,
											String szAgent, 
											String szIdmsSqlDictionary, 
											String szIdmsSqlDatabase, 
											String szIdmsSqlConnectionString) {
		String szCreator = itemExpanded.getText();		
		// Cut the bracketed suffix from the display text to get the creator name, e.g. "ABC [3]"
		// becomes "ABC".
		if (szCreator.indexOf(" [") != -1) {
			szCreator = szCreator.substring(0, szCreator.indexOf(" ["));
		}
		
		// Erzeuge Base-Info zu den Tabellen
		ArrayList<ImportTableStructure> Tables = ImportAgentAccess.IdmsSql_GetList_Tables(szAgent, szIdmsSqlDictionary, szIdmsSqlDatabase, szIdmsSqlConnectionString, szCreator);
		String szPreSelectCreator = m_ImportProps.getProperty("PreSelectCreator");
		String szPreSelectTable = m_ImportProps.getProperty("PreSelectTable");

		TreeItem tItemTableToShow =null;
		if (Tables != null && Tables.size() > 0) {
			Image imageTable = RightSide.getImage("table_16x16.png", 16);
			Image imageView = RightSide.getImage("view_16x16.png", 16);
			for (int nTable = 0; nTable < Tables.size(); nTable++) {
				final ImportTableStructure Table = Tables.get(nTable);

				TreeItem tItemTable = new TreeItem(itemExpanded, SWT.NONE);
				String szTableName = Table.m_szName;
				tItemTable.setText(szTableName);
				tItemTable.setData(Table);
				if (Table.m_cTableType == 'V') {
					tItemTable.setImage(imageView);
				} else {
					tItemTable.setImage(imageTable);
				}
				
				if (szPreSelectCreator != null && szPreSelectTable != null) {
					if (szCreator.equals(szPreSelectCreator)) {
						// "*" preselects every table of the preselected creator. Otherwise only
						// the table with the same name is preselected. When several tables match,
						// the last one is the one scrolled to.
						if (szPreSelectTable.equals("*") || Table.m_szName.equals(szPreSelectTable)) {
							tItemTable.setChecked(true);
							tItemTableToShow = tItemTable;
						}
					}
				}
			}
		}
		// For "*" the creator row is scrolled to the top. Otherwise the preselected table is shown
		// with up to two rows above it, e.g. at index 5 the top row is index 3, and at index 0 or
		// 1 the creator row is the top row.
		if (szPreSelectTable != null && szPreSelectTable.equals("*")) {
			itemExpanded.getParent().setTopItem(itemExpanded);
		} else {
			if (tItemTableToShow != null) {
				TreeItem tItemVisible = null;
				int iItemIndex = itemExpanded.indexOf(tItemTableToShow);
				if (iItemIndex >= 2) {
					tItemVisible = itemExpanded.getItem(iItemIndex - 2);
				} else {
					tItemVisible = itemExpanded;
				}
				itemExpanded.getParent().setTopItem(tItemVisible);
			}
		}
	}
	
	/**
	 * Counts only checked second-level rows, so a checked creator without loaded tables counts as
	 * zero. Returns 0 when the tree is missing or disposed.
	 */
	private int countCheckedTables_IdmsSql_Tables() {
		int nCheckedTables = 0;
		
		Tree treeIdmsSqlTables = (Tree)rightSide.getControl(m_compItemBar, "TREE_IDMSSQL_TABLES");
		if (treeIdmsSqlTables != null && !treeIdmsSqlTables.isDisposed()) {
			TreeItem[] itemCreators = treeIdmsSqlTables.getItems();
			for (int nCreator = 0; nCreator < itemCreators.length; nCreator++) {
				TreeItem itemCreator = itemCreators[nCreator];
				
				TreeItem[] itemTables = itemCreator.getItems();
				for (int nTable = 0; nTable < itemTables.length; nTable++) {
					TreeItem itemTable = itemTables[nTable];
					
					if (itemTable.getChecked())
						nCheckedTables++;
				}
			}
			
			return nCheckedTables;
		}
		
		return nCheckedTables;
	}

	private void checkObjects_IdmsSql_Tables() {
		int nCheckedTables = countCheckedTables_IdmsSql_Tables();
		
		CLabel hButton = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		// Next is enabled only while at least one table is checked.
		rightSide.enableControl(hButton, (nCheckedTables > 0));
	}
				
	private void getValues_IdmsSql_Tables() {
	}
				
	@SuppressWarnings("unchecked")
	private void saveValues_IdmsSql_Tables() {
		Tree treeIdmsSqlTables = (Tree)rightSide.getControl(m_compItemBar, "TREE_IDMSSQL_TABLES");
		
		// The existing list object is reused and cleared. It is put back only when the tree
		// exists, so if the tree is missing the entry stays removed and Tables is empty.
		ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>) m_ImportProps.get("RdbmsSource_TableTreeData");
		if (Tables == null) {
			Tables = new ArrayList<ImportTableStructure>();
		} else {
			m_ImportProps.remove("RdbmsSource_TableTreeData");
			Tables.clear();
		}
		
		if (treeIdmsSqlTables != null && !treeIdmsSqlTables.isDisposed()) {
			TreeItem[] itemCreators = treeIdmsSqlTables.getItems();
			for (int nCreator = 0; nCreator < itemCreators.length; nCreator++) {
				TreeItem itemCreator = itemCreators[nCreator];
				
				TreeItem[] itemTables = itemCreator.getItems();
				for (int nTable = 0; nTable < itemTables.length; nTable++) {
					TreeItem itemTable = itemTables[nTable];
					if (itemTable.getChecked()) {
						Tables.add((ImportTableStructure) itemTable.getData());
					}
				}
			}
			
			m_ImportProps.put("RdbmsSource_TableTreeData", Tables);
		}
		
		// Flags in m_bNeedPage decide which later pages are shown, indexed by page number.
		m_bNeedPage[60]				= false;										// Seite ueberspringen
		m_bNeedPage[64]			= true;											// Seite nicht ueberspringen
		
		m_ImportProps.setProperty("ShowStandardInputCCSID", "N");
		
		// With exactly one table the output name is creator and table joined by a dot, e.g. "ABC"
		// and "T1" give "ABC.T1". Otherwise the generic placeholder name is used.
		if (Tables.size() == 1) {
			m_ImportProps.setProperty("OutputObject_Name", Tables.get(0).m_szCreator + "." + Tables.get(0).m_szName);
		} else {
			m_ImportProps.setProperty("OutputObject_Name", "<CREATOR>.<TABLE>");
		}
		
		// Default is no index page. Only a single selected table can turn it on below.
		m_bNeedPage[16] = false;
		
		// Nun die entsprechende Liste mit Indizes holen
		ArrayList<ImportDb2IndexStructure> Indexes = (ArrayList<ImportDb2IndexStructure>) m_ImportProps.get("IdmsSqlImport_IndexInfo");
		// Old index info is dropped first, so with several tables or a failed lookup no stale
		// indexes stay behind.
		if (Indexes != null)
		{
			m_ImportProps.remove("IdmsSqlImport_IndexInfo");
			Indexes.clear();
		}
		
		if (Tables.size() == 1) {
			String szAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
			String szIdmsSqlDictionary = m_ImportProps.getProperty("RdbmsSource_IdmsSqlDictionary");
			String szIdmsSqlDatabase = m_ImportProps.getProperty("RdbmsSource_IdmsSqlDatabase");
			String szIdmsSqlCS = m_ImportProps.getProperty("RdbmsSource_IdmsSqlConnectionString");
			
			// Hole die Indizes nun vom Agent
			Indexes = ImportAgentAccess.IdmsSql_GetList_Index(szAgent, szIdmsSqlDictionary, szIdmsSqlDatabase, szIdmsSqlCS, Tables.get(0));
			if (Indexes != null) {
				m_ImportProps.put("IdmsSqlImport_IndexInfo", Indexes);
			}
			
			boolean bUnique = false;
			// A lone index is preselected, so saving works even when the index page is skipped.
			if (Indexes != null && Indexes.size() == 1) {
				Indexes.get(0).m_bIsSelected = true;
				
				ImportDb2IndexStructure index = Indexes.get(0);
				if (index.m_szUniqueRule.charAt(0) == 'Y') {
					bUnique = true;
				}
			}
			
			// The index page is needed for more than one index, or for one index whose rule does
			// not start with 'Y'. Zero indexes give false, one 'Y' gives false, one 'P' gives
			// true, and two of any kind give true.
			m_bNeedPage[16] = ((Indexes != null) && ((Indexes.size() > 1) || ((Indexes.size() == 1) && (!bUnique))));
		}
	}
	
	private void setEnabled_IdmsSql_Tables(boolean bEnable) {
		Tree treeIdmsSqlTables = (Tree)rightSide.getControl(m_compItemBar, "TREE_IDMSSQL_TABLES");
		if (treeIdmsSqlTables != null && !treeIdmsSqlTables.isDisposed()) {
			rightSide.enableControl(treeIdmsSqlTables, bEnable);
		}
	}
	
	private void showPage_IdmsSql_Indexes() {
		Composite hComposite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);
		Composite hGroup1 = rightSide.MakeGroup(hComposite, SWT.NONE, new GridLayout(1, true), 4);

		rightSide.MakeLabel(hGroup1, 
							currEnv.Lang.GetText("Please select the IDMSSQL index for the structure definition import.", new Object[0]), 
							SWT.LEFT, 
							SWT.NONE);
			GridData layoutData = new GridData(SWT.LEFT, SWT.TOP, true, false);
			layoutData.horizontalSpan = 3;
			hGroup1.setLayoutData(layoutData);
		
		Composite hGroup = rightSide.MakeGroup(hComposite, SWT.NONE, new GridLayout(3, false), 4);
			layoutData = new GridData(SWT.LEFT, SWT.TOP, true, false);
			layoutData.horizontalSpan = 3;
			hGroup.setLayoutData(layoutData);
			
			rightSide.MakeLabel(hGroup, currEnv.Lang.GetText("Index selection", new Object[0]), SWT.LEFT, SWT.NONE);
			
			rightSide.MakeFiller(hGroup);
			rightSide.MakeLabel(hGroup, currEnv.Lang.GetText("Field(s) of selected index", new Object[0]), SWT.LEFT, SWT.NONE);
			
			Tree treeIdmsSqlIndexes = rightSide.MakeTree(hGroup, SWT.NONE, "TREE_IDMSSQL_INDEX_SELECTION", SWT.NONE, 200, 150);
			
			rightSide.MakeFiller(hGroup);
			
			Tree treeIdmsSqlFields = rightSide.MakeTree(hGroup, SWT.NONE, "TREE_IDMSSQL_INDEX_FIELDS", SWT.NONE, 200, 150);
			// The field tree only displays the columns of the selected index and takes no input.
			treeIdmsSqlFields.setEnabled(false);
			
			@SuppressWarnings("unchecked")
			ArrayList<ImportDb2IndexStructure> Indexes = (ArrayList<ImportDb2IndexStructure>) m_ImportProps.get("IdmsSqlImport_IndexInfo");
			if (Indexes != null) {
				Image imageUnique = RightSide.getImage("index_16x16.png", 16);
				Image imagePrimary = RightSide.getImage("keyfield_16x16.png", 16);
			
				TreeItem FirstIndex = null, UniqueIndex = null, PrimaryIndex = null;
				for (int nIndex = 0; nIndex < Indexes.size(); nIndex++) {
					ImportDb2IndexStructure Index = Indexes.get(nIndex);
					final TreeItem tItemIndex = new TreeItem(treeIdmsSqlIndexes, SWT.NONE);
					tItemIndex.setText(Index.m_szName);
					// The field list is stored on the row, and checkObjects_IdmsSql_Indexes reads
					// it back to fill the field tree.
					tItemIndex.setData(Index.m_Fields);
					
					if (FirstIndex == null) {
						FirstIndex = tItemIndex;
					}
					if (Index.m_szUniqueRule.charAt(0) == 'Y') {
						tItemIndex.setImage(imageUnique);
						if (UniqueIndex == null) {
							UniqueIndex = tItemIndex;
						}
					} else if (Index.m_szUniqueRule.charAt(0) == 'P') {
						tItemIndex.setImage(imagePrimary);
						if (PrimaryIndex == null) {
							PrimaryIndex = tItemIndex;
						}
					}
				}
				
				// Initial choice prefers the first primary index, then the first unique one, then
				// the first in the list.
				if (PrimaryIndex != null) {
					treeIdmsSqlIndexes.select(PrimaryIndex);
				} else if (UniqueIndex != null) {
					treeIdmsSqlIndexes.select(UniqueIndex);
				} else if (FirstIndex != null) {
					treeIdmsSqlIndexes.select(FirstIndex);
				}
			}

		BOSExpandItem bosExpItem =
			rightSide.setExpandItem(hComposite, 
					-1,
					currEnv.Lang.GetText("IDMSSQL Index Selection", new Object[0]),
					null,
					"EXPANDITEM_TREE_IDMSSQL_INDEXES",
					true);
		m_ExpItemList.add(bosExpItem);
		currEnv.mainRightSide.addExpandItemButton(
				bosExpItem,
				"back_16x16.png",
				stepBackListener,
				currEnv.Lang.GetText("Back to this step", new Object[0]),
				"BACK_EXPANDITEM_TREE_IDMSSQL_INDEXES");

		//	Aenderungen mit der Pruefung der Index-Auswahl verknuepfen
		Listener changeListener = new Listener() {
			public void handleEvent(Event event) {
				if ((event.type == SWT.Modify) || (event.type == SWT.Selection)) {
					checkObjects_IdmsSql_Indexes();
				}
			}
		};
		
		rightSide.addModifyListeners(hGroup, changeListener);
		getValues_IdmsSql_Indexes();
		
		//	Felder des ausgewaehlten Index anzeigen
		dialog.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				
				checkObjects_IdmsSql_Indexes();
			}
		});
	}
	
	private void checkObjects_IdmsSql_Indexes() {
		Tree treeIdmsSqlIndexes = (Tree)rightSide.getControl(m_compItemBar, "TREE_IDMSSQL_INDEX_SELECTION");
		Tree treeIdmsSqlFields = (Tree)rightSide.getControl(m_compItemBar, "TREE_IDMSSQL_INDEX_FIELDS");

		// Nothing to show unless exactly one index is selected.
		if (treeIdmsSqlIndexes == null || treeIdmsSqlIndexes.getSelectionCount() != 1) {
			return;
		}
		
		if (treeIdmsSqlFields == null) {
			return;
		}
		
		TreeItem itemSelected = treeIdmsSqlIndexes.getSelection()[0];
		if (itemSelected == null) {
			return;
		}
		
		// Clear first so fields from an earlier selection do not pile up.
		treeIdmsSqlFields.removeAll();
		
		@SuppressWarnings("unchecked")
		ArrayList<ImportDb2IndexFieldStructure> Fields = (ArrayList<ImportDb2IndexFieldStructure>) itemSelected.getData();
		
		for (int nField = 0; nField < Fields.size(); nField++) {
			ImportDb2IndexFieldStructure Field = Fields.get(nField);
			TreeItem tItemField = new TreeItem (treeIdmsSqlFields, SWT.NONE);
			tItemField.setText(Field.m_szName);
		}
	}
	
	private void getValues_IdmsSql_Indexes() {
	}
	
	@SuppressWarnings("unchecked")
	private void saveValues_IdmsSql_Indexes() {
		Tree treeIdmsSqlIndexes = (Tree)rightSide.getControl(m_compItemBar, "TREE_IDMSSQL_INDEX_SELECTION");
		if (treeIdmsSqlIndexes == null || treeIdmsSqlIndexes.getSelectionCount() != 1) {
			return;
		}
		
		TreeItem itemSelected = treeIdmsSqlIndexes.getSelection()[0];
		if (itemSelected == null) {
			return;
		}

		String szSelectedIndexName = itemSelected.getText();
		
		// Setze die Flags an den bekannten Objekten
		ArrayList<ImportDb2IndexStructure> Indexes = (ArrayList<ImportDb2IndexStructure>) m_ImportProps.get("IdmsSqlImport_IndexInfo");
		// The selection flag is set by name, so every index whose name equals the selected row's
		// text is flagged and all others are cleared.
		for (int nIndex = 0; nIndex < Indexes.size(); nIndex++) {
			ImportDb2IndexStructure Index = Indexes.get(nIndex);
			if (szSelectedIndexName.equals(Index.m_szName)) {
				Index.m_bIsSelected = true;
			} else {
				Index.m_bIsSelected = false;
			}
		}
		
	}
	
	private void setEnabled_IdmsSql_Indexes(boolean bEnable) {
		Tree treeIdmsSqlIndexes = (Tree)rightSide.getControl(m_compItemBar, "TREE_IDMSSQL_INDEX_SELECTION");
		if (treeIdmsSqlIndexes != null) {
			treeIdmsSqlIndexes.setEnabled(bEnable);
		}
	}
}
