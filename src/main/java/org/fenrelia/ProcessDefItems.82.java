package org.fenrelia;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ProcessDefItems {

	private Properties workProcessDef;
	private boolean inputSourceNameFixed = false;
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;
	private AgentItems agentItem = new AgentItems();
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Adds a label, a checkable tree of creator nodes with their tables, and a meta data import
	 * button. The selection is kept in "Input_Source_Query_Table" as a ";" separated list.
	 * "DB.CREATOR.*" stands for a whole creator and "DB.CREATOR.TABLE" for one table; the "DB."
	 * part is there only when ControlDBName is given.
	 */
	private Tree showBulkTablesSelectionTree(
			final Composite dialog,
			final String dataSourceType,
			final String tableType,
			final Control ControlDBName){
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Selected tables:")).
			setLayoutData(new GridData(SWT.DEFAULT, SWT.TOP, false, false));
		final Tree treeTables = rightSide.MakeTree(dialog, SWT.CHECK, "BULKTABLES", 1, currEnv.WindowHeight/5);

		String Input_Source_Query_Table = getAndMarkParameterAsUsed("Input_Source_Query_Table", "");
		// The tree and the import button are disabled while the input source name is fixed.
		treeTables.setEnabled(!inputSourceNameFixed);
		if(Input_Source_Query_Table.isEmpty()){
			// Batch compare wants exactly one table, so its hint differs.
			boolean batchCompare = getAndMarkParameterAsUsed("Input_Type", "").equals("BATCH_COMPARE");
			if(batchCompare)
				rightSide.setControlProblem(dialog, treeTables, currEnv.Lang.GetText("Please select a table."));
			else
				rightSide.setControlProblem(dialog, treeTables, currEnv.Lang.GetText("Please select one or more tables."));
		}

		// runs the meta data import for the selected data source and refills the tree
		Listener doImport = new Listener(){
			public void handleEvent(Event e){
				Import     classImport = new Import(null);

				classImport.m_ImportProps.setProperty ("DataSource_Driven","Y");
				classImport.m_ImportProps.setProperty ("ExportNow","Y");
				ArrayList<RepoDataSource> DataSources = RepoDataSource.get (
						currEnv.GroupId,
						dataSourceType,
						rightSide.getContentOfControl(dialog, "BULKINPUTDATASOURCE"),
						TimeStamp.getNowUTC());

				// The import is silently skipped when no data source matches.
				if(DataSources == null || DataSources.size() == 0) // check if at least one data source exists
					return;
			    classImport.m_ImportProps.put ("DataSource",DataSources.get(0));

			    ImportResultStruct  IRS = classImport.start(); // run Import

				if(IRS.m_nRc == 0)
					RepositoryListItems.updateRepositoryTree(IRS);
			    // The tree is refilled only if the import returned tables. removeAll plus a
			    // Selection event reaches the fill branch of the handler.
			    if(IRS.m_InputTables != null && IRS.m_InputTables.size()>0){
			    	treeTables.removeAll();
					Event e0 = new Event(); e0.widget = treeTables; e0.widget.notifyListeners(SWT.Selection, e0);
			    }
			}
		};
		Control pushImport = rightSide.MakePush(dialog, currEnv.Lang.GetText("Import of meta data"), "property_16x16.png",
			16, SWT.FLAT, doImport, null);
		pushImport.setLayoutData(new GridData(SWT.DEFAULT, SWT.TOP, false, false));
		pushImport.setEnabled(!inputSourceNameFixed);

		rightSide.addModifyListeners(dialog, new Listener(){
			public void handleEvent(Event e){
				if(e.widget != treeTables) return;

				// An empty tree means the tree must be filled. The synthetic Selection events sent
				// after removeAll and at setup land here. A non-empty tree handles check clicks
				// instead.
				if(treeTables.getItemCount() == 0){
					TreeItem itemCreator = null;
					String lastCreator = "";
					String dbname = "";
					String currTableType = tableType;
					int iCreatorName = 0;
					// With a database name the source name has three parts, "DB.CREATOR.TABLE",
					// and both indices shift up by one.
					int iTableName = 1;

					if(ControlDBName != null){
						dbname = rightSide.getContentOfControl(ControlDBName);
						if(dbname.isEmpty())
							return;
						iCreatorName++;
						iTableName++;
					}

					String Input_Source_Query_Table = getAndMarkParameterAsUsed("Input_Source_Query_Table", ""); // selected tables in bulk
					// Splitting an empty value gives one empty entry, so testList is never empty
					// for an empty value. That is why the warning below also tests for an empty
					// value.
					List<String> testList = Arrays.asList(Input_Source_Query_Table.split(Pattern.quote(";")));
					int nSelFound = 0;
					// Marks which saved entries were matched. indexOf only ever marks the first of
					// equal entries. nSelFound counts each slot once, however many tree items
					// match it.
					boolean fSelUsed[] = new boolean[testList.size()];
					int hits = 0;
					TreeItem itemFirstTable = null;
					int tablesFound = 0;

					if(dataSourceType.equals("DB2")){
						String dataSource = getAndMarkParameterAsUsed("Input_Source_Name", "");
						DataSourceItems dataSources = new DataSourceItems();
						String connectionString = dataSources.getConnectionStringOf("DB2", dataSource);
						String AgentName = dataSources.getAgentOf("DB2", dataSource);
						String Platform = agentItem.getPlatformOfAgent(AgentName);
						String ServerClass = AgentCommunication.getValueParm(connectionString, "SERVERCLASS", ";");
						// The SERVERCLASS letter in the connection string decides the table type
						// first, then the agent's platform, and DB2/LUW otherwise. The result is
						// stored as "Table_Type".
						if(ServerClass.equals("L"))
							currTableType = "DB2/LUW";
						else if(ServerClass.equals("V"))
							currTableType = "DB2/VSE";
						else if(ServerClass.equals("M"))
							currTableType = "DB2/MVS";
						else if(ServerClass.equals("I"))
							currTableType = "DB2/iSeries";
						else if(Platform.equals("z/OS"))
							currTableType = "DB2/MVS";
						else if(Platform.equals("z/VSE"))
							currTableType = "DB2/VSE";
						else currTableType = "DB2/LUW";
						changeWorkingProcessDef("Table_Type", currTableType);
					}

					ArrayList<RepoInputTable> InputTables = RepoInputTable.get(currEnv.GroupId, currTableType, "", TimeStamp.getNowUTC());
					if(InputTables != null && InputTables.size() > 0){
						String selCreator = "";
						String selDbName = dbname.isEmpty() ? "" : dbname+".";

						for(RepoInputTable InputTable:InputTables){
							// Alias entries are never shown.
							if(!InputTable.m_szAliasSourceName.isEmpty())
								continue;
							String SourceName = InputTable.m_szSourceName;
							String parts[] = SourceName.split(Pattern.quote("."));
							if(!dbname.isEmpty() && parts.length != 3) // no db name prefix found
								continue;
							if(dbname.isEmpty() && parts.length != 2) // found a db name prefix
								continue;
							if(!dbname.isEmpty() && (parts.length != 3 || !parts[0].equals(dbname))) // other db name found
								continue;
							// A new creator node starts only when the creator differs from the
							// previous entry. Entries of one creator share a node only if they
							// arrive one after another.
							if(itemCreator == null || !parts[iCreatorName].equals(lastCreator)){
								// Expands the finished creator node if it is checked. The last
								// node is handled after the loop.
								if(itemCreator != null && itemCreator.getChecked())
									itemCreator.setExpanded(true); // open selected branches
								itemCreator = new TreeItem(treeTables, SWT.NONE);
								itemCreator.setText(parts[iCreatorName]);
								selCreator = selDbName+parts[iCreatorName]+".*";
								if(testList.contains(selCreator)){
									int index = testList.indexOf(selCreator);
									if(!fSelUsed[index]) nSelFound++;
									fSelUsed[index] = true;
									itemCreator.setChecked(true);
									hits++;
								}
								itemCreator.setData(selCreator);
								lastCreator = parts[iCreatorName];
							}
							TreeItem itemTable = new TreeItem(itemCreator, SWT.NONE);
							if(itemFirstTable == null)
								itemFirstTable = itemTable;
							tablesFound++;
							itemTable.setText(parts[iTableName]);
							String selText = selDbName+lastCreator+"."+parts[iTableName];
							// A saved whole-creator entry checks every table under it. Each of
							// those tables counts as a hit, but they all mark the same list slot.
							if(testList.contains(selCreator)){
								int index = testList.indexOf(selCreator);
								if(!fSelUsed[index]) nSelFound++;
								fSelUsed[index] = true;
								itemTable.setChecked(true);
								hits++;
							}
							else if(testList.contains(selText)){
								int index = testList.indexOf(selText);
								if(!fSelUsed[index]) nSelFound++;
								fSelUsed[index] = true;
								itemTable.setChecked(true);
								itemCreator.setChecked(true);
								itemCreator.setGrayed(true);
								hits++;
							}
							itemTable.setData(selText);
						} // for(RepoInputTable InputTable:InputTables){
						if(itemCreator != null && itemCreator.getChecked())
							itemCreator.setExpanded(true); // open selected branches
					} // if(InputTables != null && InputTables.size() > 0){
					rightSide.resetControlProblem(dialog, "BULKTABLES");
					// Saved entries missing from the repository are reported, removed from the
					// stored list and written back. The early return skips the single-table
					// auto-selection below.
					if(!Input_Source_Query_Table.isEmpty() && nSelFound < testList.size()){
						String text = currEnv.Lang.GetText("The following tables were defined for the bulk, but are not part of the repository:")+"\n\n";
						for(int index = 0; index<testList.size(); index++){
							if(fSelUsed[index]) continue;
							text += testList.get(index)+"\n";
						}
						text += "\n"+currEnv.Lang.GetText("These entries will be removed from the selection.");
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING|SWT.OK);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(text);
						messageBox.open();

						List<String> selList = new LinkedList<String>(Arrays.asList(Input_Source_Query_Table.split(Pattern.quote(";"))));
						for(int index = 0; index<testList.size(); index++){
							if(fSelUsed[index]) continue;
							selList.remove(testList.get(index));
						}
						Input_Source_Query_Table = "";
						for(String part:selList){
							if(Input_Source_Query_Table.isEmpty())
								Input_Source_Query_Table = part;
							else Input_Source_Query_Table = Input_Source_Query_Table+";"+part;
						}
						// The where-conditions table is cleared and notified only when the stored
						// value is reported as changed.
						if(changeWorkingProcessDef("Input_Source_Query_Table", Input_Source_Query_Table)){
							Table whereTable = (Table)rightSide.getControl("WHERES");
							if(whereTable != null){
								whereTable.removeAll();
								whereTable.notifyListeners(SWT.Modify, new Event());
							}
						}
						rightSide.setControlProblem(dialog, "BULKTABLES", Input_Source_Query_Table.isEmpty(), currEnv.Lang.GetText("Please select one or more tables."));
						return;
					}
					if(treeTables.getItemCount() == 0){
						rightSide.setControlProblem(dialog, treeTables, currEnv.Lang.GetText("No input table definitions for this database are registered in the repository."));
						rightSide.addPopUp(dialog, pushImport, currEnv.Lang.GetText("Please use the meta data import."));
						return;
					}
					else if(hits == 0){
						// A table is auto-selected only when nothing is saved and the repository
						// holds exactly one table.
						if(!Input_Source_Query_Table.isEmpty() || tablesFound != 1 || itemFirstTable == null){
							changeWorkingProcessDef("Input_Source_Query_Table", null);
							boolean batchCompare = getAndMarkParameterAsUsed("Input_Type", "").equals("BATCH_COMPARE");
							if(batchCompare)
								rightSide.setControlProblem(dialog, "BULKTABLES", currEnv.Lang.GetText("Please select a table."));
							else
								rightSide.setControlProblem(dialog, "BULKTABLES", currEnv.Lang.GetText("Please select one or more tables."));
							for(TreeItem itemCreatorA:treeTables.getItems())
								itemCreatorA.setExpanded(true); // open all branches
							Table whereTable = (Table)rightSide.getControl("WHERES");
							if(whereTable != null){
								whereTable.removeAll();
								whereTable.notifyListeners(SWT.Modify, new Event());
							}
						}
						else{
							// A table item always has a creator as its parent, so getParentItem is
							// not null here.
							itemFirstTable.getParentItem().setExpanded(true);
							itemFirstTable.setChecked(true);
							itemFirstTable.getParentItem().setChecked(true);
							itemFirstTable.getParentItem().setGrayed(true);
							changeWorkingProcessDef("Input_Source_Query_Table", (String)itemFirstTable.getData());
						}
					}
				}
				else if(e.type == SWT.Selection && e.detail == SWT.CHECK){
					String Input_Source_Query_Table = getAndMarkParameterAsUsed("Input_Source_Query_Table", "");
					List<String> selList = new LinkedList<String>(Arrays.asList(Input_Source_Query_Table.split(Pattern.quote(";"))));

					TreeItem itemAction = (TreeItem)e.item, itemCreator;
					if(itemAction.getParentItem() == null){ // one of the users/owners was selected
						boolean batchCompare = getAndMarkParameterAsUsed("Input_Type", "").equals("BATCH_COMPARE");
						// In batch compare only one table is allowed. Checking a creator is
						// undone, and checking a table unchecks every other table.
						if(batchCompare){
							itemAction.setChecked(false);
							return;
						}
						// Toggling a creator drops the single-table entries of its tables. Only
						// the "CREATOR.*" entry is then added or removed.
						for(TreeItem itemTable:itemAction.getItems()){
							itemTable.setChecked(itemAction.getChecked());
							selList.remove((String)itemTable.getData());
						}
						if(!itemAction.getChecked())
							selList.remove((String)itemAction.getData());
						else selList.add((String)itemAction.getData());
						itemAction.setGrayed(false);
					}
					else{ // a table was selected
						if(!itemAction.getChecked())
							selList.remove((String)itemAction.getData());
						else{
							boolean batchCompare = getAndMarkParameterAsUsed("Input_Type", "").equals("BATCH_COMPARE");
							if(batchCompare){
								for(TreeItem item:treeTables.getItems()){
									item.setChecked(false);
									item.setGrayed(false);
									for(TreeItem itemTable:item.getItems()){
										if(itemTable.equals(itemAction)) continue;
										itemTable.setChecked(false);
										selList.remove((String)itemTable.getData());
									}
								}
							}
							selList.add((String)itemAction.getData());
						}

						int tablesChecked;
						itemCreator = itemAction.getParentItem();
						// Checked and not grayed means the creator's ".*" entry is in the list.
						// Checked and grayed means only some of its tables are selected.
						boolean parentFullCheck = itemCreator.getChecked() && !itemCreator.getGrayed();
						if(itemCreator.getItemCount() == 1 && !itemAction.getChecked()){
							itemCreator.setChecked(false);
							selList.remove((String)itemCreator.getData());
						}
						else if(itemCreator.getItemCount() == 1 && itemAction.getChecked()){
							itemCreator.setChecked(true);
						}
						else if(parentFullCheck && !itemAction.getChecked()){ // deselect one table of a fully selected creator
							selList.remove((String)itemCreator.getData());
							itemCreator.setGrayed(true); // set the creator to grey
							for(TreeItem itemTable:itemCreator.getItems())
								if(itemTable.equals(itemAction)) continue;
								else{
									itemTable.setChecked(true);
									selList.add((String)itemTable.getData());
								}
						}
						else if(!parentFullCheck && itemAction.getChecked()){ // parent not fully checked
							itemCreator.setChecked(true); // set the creator to full check
							tablesChecked = 0;
							for(TreeItem itemTable:itemCreator.getItems())
								if(itemTable.getChecked())
									tablesChecked++;
							// Once all tables of a creator are checked, their single entries
							// collapse into the creator's ".*" entry.
							if(itemCreator.getItemCount() == tablesChecked){
								itemCreator.setGrayed(false); // from grey to white
								for(TreeItem itemTable:itemCreator.getItems())
									selList.remove((String)itemTable.getData());
								selList.add((String)itemCreator.getData());
							}
							else itemCreator.setGrayed(true); // only some tables of the creator user/owner are selected
						}
						else if(itemCreator.getChecked() && !itemAction.getChecked()){ // grey parent, table unchecked
							tablesChecked = 0;
							for(TreeItem itemTable:itemCreator.getItems())
								if(itemTable.getChecked())
									tablesChecked++;
							if(tablesChecked == 0){
								itemCreator.setChecked(false); // unset items checked
								itemCreator.setGrayed(false);  // from grey to white
							}
						}
					} // else of:   if(itemAction.getParentItem() == null){ // one of the users/owners was selected
					// Empty parts left by splitting an empty value vanish here, because the first
					// part only seeds the string. For example, ["", "A"] gives "A".
					Input_Source_Query_Table = "";
					for(String part:selList){
						if(Input_Source_Query_Table.isEmpty())
							Input_Source_Query_Table = part;
						else Input_Source_Query_Table = Input_Source_Query_Table+";"+part;
					}
					rightSide.setControlProblem(dialog, "BULKTABLES", Input_Source_Query_Table.isEmpty(), currEnv.Lang.GetText("Please select one or more tables."));
					if(changeWorkingProcessDef("Input_Source_Query_Table", Input_Source_Query_Table)){
						Table whereTable = (Table)rightSide.getControl("WHERES");
						if(whereTable != null){
							whereTable.removeAll();
							whereTable.notifyListeners(SWT.Modify, new Event());
						}
					}
				} // else if(e.type == SWT.Selection && e.detail == SWT.CHECK){
				// Every path that does not return early passes the current process definition on
				// to the view as a Modify event.
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		});

		// With a database control, the first fill waits until it holds a name; the handler also
		// returns while it is empty.
		if(ControlDBName == null || !rightSide.getContentOfControl(ControlDBName).isEmpty()){
			// trigger first event for filling this tree
			Event e0 = new Event();
			e0.widget = treeTables;
			e0.widget.notifyListeners(SWT.Selection, e0);
		}

		return treeTables;
	} // private Tree showBulkTablesSelectionTree(

	/**
	 * Fills the combo with the ADABAS file names of one database number. The combo is filled
	 * lazily on first focus unless fMustNotBeEmpty asks for an immediate fill.
	 */
	private void fillADABASFINRCombo(CCombo combo, String DBNR, String oldItemText, boolean fMustNotBeEmpty){
		// drop earlier focus listeners of an empty combo
		if(combo.getItemCount() == 0){
			Listener listeners[] = combo.getListeners(SWT.FocusIn);
			for(Listener listener:listeners)
				combo.removeListener(SWT.FocusIn, listener);
		}

		// fill the combo from the repository on first focus
		if(combo.getItemCount() == 0 && !fMustNotBeEmpty){
			combo.addListener(SWT.FocusIn, new Listener(){
				public void handleEvent(Event e){
					// The listener removes itself and adds a placeholder item. The recursive call
					// then sees a non-empty combo and fills it right away, keeping the current
					// text as the value to reselect. removeAll drops the placeholder.
					combo.removeListener(SWT.FocusIn, this);
					combo.add("dummy");
					fillADABASFINRCombo(combo, DBNR, combo.getText(), false);
				}}
			);
			combo.setText(oldItemText);
			return;
		}

		combo.removeAll();
		combo.setText("");
		// Pads or cuts the number to its last five characters and appends ".%". For example, "12"
		// becomes "00012.%" and "123456" becomes "23456.%".
		String DBNRlike = "00000"+DBNR;
		DBNRlike = DBNRlike.substring(DBNRlike.length()-5) + ".%";
		ArrayList<RepoInputTable> InputTables = RepoInputTable.get(currEnv.GroupId, "ADABAS", DBNRlike, TimeStamp.getNowUTC());
		if(InputTables == null || InputTables.size() == 0){
			combo.add(currEnv.Lang.GetText("Import of meta data"));
			// With no tables, only the import entry is offered and nothing is selected.
			combo.select(-1);
			return;
		}
		int fitsOldValue = -1;
		String lastSsourceName = "";
		for(RepoInputTable InputTable:InputTables){
			if(!InputTable.m_szAliasSourceName.isEmpty())
				continue;
			String sourceName = InputTable.m_szSourceName;
			if(sourceName.equals(lastSsourceName))
				return;
			// "00012.FILE" becomes "FILE".
			int k = sourceName.indexOf('.'); // skip DBNR
			if(k > -1) sourceName = sourceName.substring(k+1);
			combo.add(sourceName);
			if(sourceName.equals(oldItemText))
				fitsOldValue = combo.getItemCount()-1;
		}
		// The previous value is reselected if it is still listed; otherwise the first item is
		// selected.
		if(fitsOldValue >= 0)
			combo.select(fitsOldValue);
		else if(combo.getItemCount()>0)
			combo.select(0);
		// The import entry is added after the selection, so it is always last and never selected
		// by default.
		combo.add(currEnv.Lang.GetText("Import of meta data"));
	} // private void fillADABASFINRCombo(CCombo combo, String DBNR, String oldItemText, boolean fMustNotBeEmpty){

}
