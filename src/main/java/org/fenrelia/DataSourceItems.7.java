package org.fenrelia;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;


public class DataSourceItems {
	/**
	 * Taken once when this object is created; every handler below works against this environment.
	 */
	private Environment currEnv = Dashboard.getEnvironment();


	/**
	 * Builds one of three menus. The root item gets only "backup all", a split parent gets the
	 * actions for all its children, and a single definition gets the full set. Each item's data
	 * string selects the branch in the shared handler.
	 */
	public void handleContextMenu(final TreeItem itemDataSource, final Menu menu) {
		final SelectionAdapter menuHandler = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                MenuItem item = (MenuItem)e.widget;
                final String action = (String)item.getData();
                
                // Items carrying no action string do nothing.
                if (action == null) return;
                
                if (action.equals("DELETE")) {
                	RepoDataSource DataSource = (RepoDataSource)itemDataSource.getData();
                	if (deleteDataSource(DataSource)) {
                    	// remove only this definition's tree item; a split parent left with one entry is collapsed
                		if (!itemDataSource.isDisposed()) {
                    		TreeItem Parent = itemDataSource.getParentItem();
                    		if (Parent.getData("SPLIT") != null) {
                        		// If this definition is the split parent's only child, the parent
                        		// is disposed with it; nothing of that name is left in the tree.
                        		if (Parent.getItemCount() == 1) Parent.dispose();
                        		else if (Parent.getItemCount() == 2) {
                        			Parent.setData("SPLIT", null);
                        			// Pick the sibling that is not being deleted: index 0 is the
                        			// deleted item, so the survivor is at index 1, and the other
                        			// way round.
                        			if (Parent.indexOf(itemDataSource) == 0)
                        				Parent.setData(Parent.getItem(1).getData());
                        			else
                        				Parent.setData(Parent.getItem(0).getData());
                        			DataSourceSetItemText(Parent, (RepoDataSource)Parent.getData());
                        			Parent.removeAll();
                        		}
                        		else {
                        			itemDataSource.dispose();
                        		}
                    		}
                    		else {
                    			itemDataSource.dispose();
                    		}
                		}
                    	
                		// The right side may still show the deleted definition. It is reset and
                		// the whole list is rebuilt, which also covers the split handling above.
                		currEnv.mainLeftSide.dirtyItem = null;
                		currEnv.mainRightSide.InitRightSide();
                		buildDataSourceItems(currEnv.mainLeftSide.itemDataSources);
                	}
                } else if (action.equals("DELETE_MULTIPLE")) {
                    // On a split parent, the "SPLIT" data holds the name shared by all its child
                    // definitions.
                    String DataSourceName = (String)itemDataSource.getData("SPLIT");
                    ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "", DataSourceName, "");
                    if ((DataSources == null) || (DataSources.size() == 0)) return;
                    // delete via the first active definition, otherwise via the last one
                	for (RepoDataSource DataSource : DataSources) {
                		// Only an active definition whose delete succeeds ends the loop. A failed
                		// delete of an active one moves on to the next. The whole split item is
                		// disposed after one successful call.
                		if (isDataSourceActive(DataSource) && deleteDataSource(DataSource, true)) {
        					itemDataSource.dispose();
                    		currEnv.mainLeftSide.dirtyItem = null;
                    		currEnv.mainRightSide.InitRightSide();
                    		buildDataSourceItems(currEnv.mainLeftSide.itemDataSources);
                    		return;
                		}
                	}
                	// Reached when no definition is active or every active delete failed. The last
                	// entry of the list is used instead.
                	RepoDataSource DataSource = DataSources.get(DataSources.size() - 1);
        			if (deleteDataSource(DataSource, true)) {
    					itemDataSource.dispose();
                		currEnv.mainLeftSide.dirtyItem = null;
                		currEnv.mainRightSide.InitRightSide();
                		buildDataSourceItems(currEnv.mainLeftSide.itemDataSources);
        			}
                } else if (action.equals("SAVEAS")) {
                	RepoDataSource DataSource = (RepoDataSource)itemDataSource.getData();
                	// The listener runs for each edit of the name field. Any message it sets marks
                	// the input as invalid; resetControlProblem clears it once all checks pass.
                	final String newName = currEnv.mainRightSide.chooseNewName(currEnv.Lang.GetText("Please enter the name of the new data source"), DataSource.m_szSourceName, true, new Listener() {
                			public void handleEvent(Event event) {
                				String currentInput = ((Text)event.widget).getText();
								if (currentInput.trim().isEmpty()) {
			                		currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("New data source name cannot be blank."));
			                        return;
								}
			                    // Only top-level items are checked; children of a split parent are
			                    // covered by the parent's SPLIT name.
			                    for (TreeItem titem : currEnv.mainLeftSide.itemDataSources.getItems()) {
			                    	RepoDataSource tDataSource = (RepoDataSource)titem.getData();
			                    	// Single-definition items are compared case-insensitively with
			                    	// the untrimmed input. Split parents are compared by their
			                    	// shared name against the trimmed input.
			                    	if ((tDataSource != null) && tDataSource.m_szSourceName.equalsIgnoreCase(((Text)event.widget).getText())) {
				                		currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name duplicates another data source."));
				                        return;
			                    	}
			                    	String szDataSourceName = (String)titem.getData("SPLIT");
			                    	if ((szDataSourceName != null) && szDataSourceName.equalsIgnoreCase(((Text)event.widget).getText().trim())) {
				                		currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name duplicates another data source."));
				                        return;
			                    	}
			                    }
			            		// The digit test reads the untrimmed text, so a leading blank puts
			            		// a space at index 0. Blank input has already returned above, so
			            		// charAt(0) always has a character.
			            		if ((((Text)event.widget).getText().charAt(0) >= '0')
			            		 && (((Text)event.widget).getText().charAt(0) <= '9')) {
			                		currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("The name cannot start with a number."));
			                        return;
			                    }
			                    currEnv.mainRightSide.resetControlProblem((Composite)event.data, (Control)event.widget);
                			}
                	});
                	if ((newName == null) || newName.isEmpty()) return;
                	// The name is set on the item's own definition object. change() receives null
                	// instead of a prior state, unlike rename, which passes a clone.
                	DataSource.m_szSourceName = newName;
            		if (RepoDataSource.change(null, DataSource, false, true).m_nRc == 0) {
            			buildDataSourceItems(currEnv.mainLeftSide.itemDataSources);
            			for (TreeItem itemDataSource : currEnv.mainLeftSide.itemDataSources.getItems()) {
							if (((TreeItem)itemDataSource).getText().equals(DataSource.m_szSourceName)) {
								currEnv.mainLeftSide.tree.setSelection((TreeItem)itemDataSource);
								dataSourceItemSelected((TreeItem)itemDataSource);
								break;
			            	}
            			}
            		}
                } else if (action.equals("RENAME") || action.equals("RENAME_MULTIPLE")) {
                	RepoDataSource DataSource;
                	if (action.equals("RENAME")) DataSource = (RepoDataSource)itemDataSource.getData();
                	else DataSource = (RepoDataSource)itemDataSource.getItems()[0].getData();
                	final String newName = currEnv.mainRightSide.chooseNewName(currEnv.Lang.GetText("Please enter the new name for the data source"), DataSource.m_szSourceName, new Listener() {
                			public void handleEvent(Event event) {
                				String currentInput = ((Text)event.widget).getText();
								if (currentInput.trim().isEmpty()) {
			                		currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("New data source name cannot be blank."));
			                        return;
								}
			                    for (TreeItem titem : currEnv.mainLeftSide.itemDataSources.getItems()) {
			                    	RepoDataSource tDataSource = (RepoDataSource)titem.getData();
			                    	if ((tDataSource != null) && tDataSource.m_szSourceName.equalsIgnoreCase(((Text)event.widget).getText())) {
				                		currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name duplicates another data source."));
				                        return;
			                    	}
			                    	String szDataSourceName = (String)titem.getData("SPLIT");
			                    	if ((szDataSourceName != null) && szDataSourceName.equalsIgnoreCase(((Text)event.widget).getText().trim())) {
				                		currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name duplicates another data source."));
				                        return;
			                    	}
			                    }
			            		if ((((Text)event.widget).getText().charAt(0) >= '0')
			            		 && (((Text)event.widget).getText().charAt(0) <= '9')) {
			                		currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("The name cannot start with a number."));
			                        return;
			                    }
			                    currEnv.mainRightSide.resetControlProblem((Composite)event.data, (Control)event.widget);
                			}
                	});
                	if ((newName == null) || newName.isEmpty()) return;
                	
                	// find the process definitions that reference this data source in a background thread
                    String titel = currEnv.Lang.GetText("Analyzing references to data source %s", DataSource.m_szSourceName);
                    final ArrayList<RepoProcessDef> ProcessDefs = new ArrayList<RepoProcessDef>();
		        	// The environment is captured on the UI thread. The worker installs it for its
		        	// own thread for the search and clears it afterwards.
		        	final Environment env = Dashboard.getEnvironment();
                    final RunnableArg WhatToDo = new RunnableArg() {
                        public void run() {
                        	// m_args[0] is a boolean array that the search receives as its abort
                        	// flag.
                        	boolean[] fAbort = (boolean[])m_args[0];
                        	Dashboard.setEnvironment(env);
                        	RepoReferences.getDataSourceProcessDefReferences(DataSource, ProcessDefs, fAbort);
                        	Dashboard.setEnvironment(null);
                        }
                    };
                    // A false result from the progress dialog ends the rename before anything is
                    // written.
                    if (!currEnv.mainRightSide.showProgressDialog(titel, WhatToDo)) {
                    	return;
                    }
                    for (RepoProcessDef ProcessDef : ProcessDefs) {
                    	String Input_Source_Name = ProcessDef.m_Properties.getProperty("Input_Source_Name", "");
                    	// The clone is taken before the property is changed, so change() receives
                    	// both the prior and the updated state.
                    	RepoProcessDef oldProcessDef = ProcessDef.clone();
                    	// Input_Source_Name either equals the source name or begins with it
                    	// followed by ';'. With source SRC, "SRC" and "SRC;x" match, but "SRCX"
                    	// does not, because the ';' is required.
                    	if (Input_Source_Name.equals(DataSource.m_szSourceName)) {
                    		ProcessDef.m_Properties.setProperty("Input_Source_Name", newName);
                        	// Process definitions are updated before the data source itself. A
                        	// failure here returns at once: definitions already changed keep the
                        	// new name, and the data source keeps the old one.
                        	if (RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc != 0)
                        		return;
                    	}
                    	else if (Input_Source_Name.startsWith(DataSource.m_szSourceName + ";")) {
                    		ProcessDef.m_Properties.setProperty("Input_Source_Name", AgentCommunication.setValueParm(Input_Source_Name, "", newName, ";"));
                        	if (RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc != 0)
                        		return;
                    	}
                    }
                    
                    // Every child of the split parent gets the new name. The first failure stops
                    // the loop, leaving later children with the old name.
                    if (action.equals("RENAME_MULTIPLE")) {
                    	// change name of all multiple data source definitions with the same name as this one
                        for (TreeItem item1 : itemDataSource.getItems()) {
                        	RepoDataSource DataSource1 = (RepoDataSource)item1.getData();
                        	RepoDataSource oldDataSource = DataSource1.clone();
                            DataSource1.m_szSourceName = newName;
                        	if (RepoDataSource.change(oldDataSource, DataSource1, false, true).m_nRc != 0)
                        		return;
                        }
                    }
                    else {
                    	RepoDataSource oldDataSource = DataSource.clone();
                        DataSource.m_szSourceName = newName;
                        if (RepoDataSource.change(oldDataSource, DataSource, false, true).m_nRc != 0)
                        	return;
                    }
                    
                    // The tree is rebuilt from the repository, so the old items are gone. The
                    // renamed entry is found again by its label and selected.
                    buildDataSourceItems(currEnv.mainLeftSide.itemDataSources);
            		for (TreeItem itemDataSource : currEnv.mainLeftSide.itemDataSources.getItems()) {
            			if (((TreeItem)itemDataSource).getText().equals(newName)) {
            				currEnv.mainLeftSide.tree.setSelection((TreeItem)itemDataSource);
            				dataSourceItemSelected((TreeItem)itemDataSource);
            				break;
            			}
            		}
                } else if (action.equals("VALIDITY")) {
                	TreeItem treeItem;
                	RepoDataSource DataSource = (RepoDataSource)itemDataSource.getData();
                	// A null result leaves the selection unchanged.
                	treeItem = chooseNewDataSourceRange(itemDataSource, DataSource);
                	if (treeItem != null) {
                		currEnv.mainLeftSide.tree.select(treeItem);
                		dataSourceItemSelected(treeItem);
                	}
                } else if (action.equals("IMPORT")) {
                	RepoDataSource DataSource = (RepoDataSource)itemDataSource.getData();
                	Import classImport = new Import(null);
                	classImport.m_ImportProps.setProperty("DataSource_Driven", "Y");
                	classImport.m_ImportProps.setProperty("ExportNow", "Y");
                	classImport.m_ImportProps.put("DataSource", DataSource);
                	ImportResultStruct IRS = classImport.start();
                	if (IRS.m_nRc == 0)
                		RepositoryListItems.updateRepositoryTree(IRS);
                } else if (action.equals("BACKUP")) {
                	RepoDataSource DataSource = (RepoDataSource)itemDataSource.getData();
                	ArrayList<RepoDataSource> DataSources = new ArrayList<RepoDataSource>();
                	DataSources.add(DataSource);
                	String backupStatements = RepoDataSource.getBackupStatements(DataSources);
                	// The name joins the product prefix, the source name and today's date in
                	// yyyy-MM-dd form from the local clock.
                	String backupFile = Dashboard.ProductShort + "-Repository-Backup-SourceDef-" + DataSource.m_szSourceName + "-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".tcVRCF"; 
	                backupFile = RepoBackup.getBackupFileName(backupFile, true, false);
	                // A null file name ends the backup without writing anything.
	                if (backupFile == null) return;
	                RepoBackup.saveBackupStatementsToFile(backupFile, backupStatements, "Backup of Data Source Definition \"" + DataSource.m_szSourceName + "\"", false);
                } else if (action.equals("BACKUP-REF")) {
                	RepoDataSource DataSource = (RepoDataSource)itemDataSource.getData();
                	// start background thread that finds out all references
                    String titel = currEnv.Lang.GetText("Analyzing references to data source %s", DataSource.m_szSourceName);
                    final ArrayList<RepoProcessDef> ProcessDefs = new ArrayList<RepoProcessDef>();
                    final ArrayList<RepoInputTable> InputTables = new ArrayList<RepoInputTable>();
                    final ArrayList<RepoInputField> InputFields = new ArrayList<RepoInputField>();
                    final ArrayList<RepoInputFieldTable> InputFieldTables = new ArrayList<RepoInputFieldTable>();
                    final ArrayList<RepoInputTableSQLHist> Histories = new ArrayList<RepoInputTableSQLHist>();
                    final ArrayList<RepoInputTableSQLPart> Partitions = new ArrayList<RepoInputTableSQLPart>();
                    final ArrayList<RepoDB2MVSCompDict> DB2MVSCompDicts = new ArrayList<RepoDB2MVSCompDict>();
                    final ArrayList<RepoInputTableAdaLF> AdabasLFs = new ArrayList<RepoInputTableAdaLF>();
                    final ArrayList<RepoInputTableDLIAKey> DliAKeys  = new ArrayList<RepoInputTableDLIAKey>();
                    final ArrayList<RepoInputTableIDMSOD> IdmsOd = new ArrayList<RepoInputTableIDMSOD>();
                    final ArrayList<RepoInputTableIDMSPD> IdmsPd = new ArrayList<RepoInputTableIDMSPD>();
                    final ArrayList<RepoInputTableIDMSS23> IdmsS23 = new ArrayList<RepoInputTableIDMSS23>();
		        	final Environment env = Dashboard.getEnvironment();
                    final RunnableArg WhatToDo = new RunnableArg() {
                        public void run() {
                        	boolean[] fAbort = (boolean[])m_args[0];
                        	Dashboard.setEnvironment(env);
                        	RepoReferences.getDataSourceReferences(DataSource, ProcessDefs, InputTables, InputFields, InputFieldTables,
                        		Histories, Partitions, DB2MVSCompDicts, AdabasLFs, DliAKeys, IdmsOd, IdmsPd, IdmsS23, fAbort);
                        	Dashboard.setEnvironment(null);
                        }
                    };
                    if (!currEnv.mainRightSide.showProgressDialog(titel, WhatToDo)) {
                    	return;
                    }
                	// Statements are concatenated in this order, so the source definition comes
                	// before everything that references it.
                	ArrayList<RepoDataSource> DataSources = new ArrayList<RepoDataSource>();
                	DataSources.add(DataSource);
                	String backupStatements = RepoDataSource.getBackupStatements(DataSources);
                	backupStatements += RepoProcessDef.getBackupStatements(ProcessDefs);
                	backupStatements += RepoInputTable.getBackupStatements(InputTables);
                	backupStatements += RepoInputField.getBackupStatements(InputFields);
                	backupStatements += RepoInputFieldTable.getBackupStatements(InputFieldTables);
                	backupStatements += RepoInputTableSQLHist.getBackupStatements(Histories);
                	backupStatements += RepoInputTableSQLPart.getBackupStatements(Partitions);
                	backupStatements += RepoDB2MVSCompDict.getBackupStatements(DB2MVSCompDicts);
                	backupStatements += RepoInputTableAdaLF.getBackupStatements(AdabasLFs);
                	backupStatements += RepoInputTableDLIAKey.getBackupStatements(DliAKeys);
                	backupStatements += RepoInputTableIDMSOD.getBackupStatements(IdmsOd);
                	backupStatements += RepoInputTableIDMSPD.getBackupStatements(IdmsPd);
                	backupStatements += RepoInputTableIDMSS23.getBackupStatements(IdmsS23);
                	String backupFile = Dashboard.ProductShort + "-Repository-Backup-SourceDef-" + DataSource.m_szSourceName + "-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".tcVRCF"; 
	                backupFile = RepoBackup.getBackupFileName(backupFile, true, false);
	                if (backupFile == null) return;
	                RepoBackup.saveBackupStatementsToFile(backupFile, backupStatements, "Backup of Data Source Definition \"" + DataSource.m_szSourceName + "\"", false);
                } else if (action.equals("BACKUP_ALL")) {
                	// Only definitions of the current group are included.
                	ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "", "", "");
                	String backupStatements = RepoDataSource.getBackupStatements(DataSources);
                	RepoBackup.saveBackupStatementsToFile(backupStatements, "Backup of all Data Source Definition entries", false);
                } else if (action.equals("BACKUP_MULTIPLE")) {
                    String DataSourceName = (String)itemDataSource.getData("SPLIT");
                    ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "", DataSourceName, "");
                	String backupStatements = RepoDataSource.getBackupStatements(DataSources);
                	RepoBackup.saveBackupStatementsToFile(backupStatements, "Backup of Data Source Definition entries (" + DataSourceName + ")", false);
                } else if (action.equals("COPYTOGROUP")) {
                	String szNewGroupId = (String)item.getData("GROUPID");
                	if (szNewGroupId == null) return;
                	RepoDataSource DataSource = (RepoDataSource)itemDataSource.getData();
                    RepoDataSource newDataSource = (RepoDataSource)DataSource.clone();
                    newDataSource.m_szGroupId = szNewGroupId;
                	// An entry in the target group counts as a clash only if its type, name and
                	// valid-from all match. A null result stops the copy; an empty list copies
                	// without asking.
                	ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szNewGroupId,
                		DataSource.m_szSourceType, DataSource.m_szSourceName, DataSource.m_szValidFrom);
                	if (DataSources == null) return;
                	RepoDataSource oldDataSource = null;
                	if (DataSources.size() > 0) {
                    	// ask user to terminate the existing source definitions in the new group or to replace its content
                    	ArrayList<RepoDataSource> DataSources2 = askForDataSourceReplacementTermination(newDataSource, DataSources.get(0));
                    	// An empty answer means the user declined, so nothing is copied.
                    	if (DataSources2.size() == 0) return;
                    	// The first returned definition is the one stored in the target group.
                    	newDataSource = (RepoDataSource)DataSources2.get(0);
                    	if (DataSources2.size() > 1) {
                    		// The existing entry is overwritten with the second returned
                    		// definition before the copy is stored. This call's return code is not
                    		// checked, so the copy below runs regardless.
                    		RepoDataSource.change(DataSources.get(0), DataSources2.get(1), false, true);
                    	} else {
                    		// With a single returned definition, the existing entry is handed over
                    		// as the old state, so the copy replaces it.
                    		oldDataSource = DataSources.get(0);
                    	}
                	}
        			// oldDataSource stays null when the target group had no matching entry, or
        			// when the existing entry was already rewritten above.
        			if (RepoDataSource.change(oldDataSource, newDataSource, false, true).m_nRc == 0) {
        				MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
        				messagebox.setText(Dashboard.ProductName);
        				messagebox.setMessage(currEnv.Lang.GetText("Data source definition was successfully copied to group %s.", szNewGroupId));
        				messagebox.open();
        			}
                }
            }
        };
		
		// build menu
		if (itemDataSource == currEnv.mainLeftSide.itemDataSources) {
			MenuItem newItem = new MenuItem(menu, 0);
			newItem.setText(currEnv.Lang.GetText("Backup data source entries"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("BACKUP_ALL");
			return;
		}
		String DataSourceName = (String)itemDataSource.getData("SPLIT");
		if (DataSourceName != null) {
			MenuItem newItem = new MenuItem(menu, 0);
			newItem.setText(currEnv.Lang.GetText("Rename..."));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("RENAME_MULTIPLE");

			newItem = new MenuItem(menu, 0);
			newItem.setText(currEnv.Lang.GetText("Delete"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("DELETE_MULTIPLE");

			newItem = new MenuItem(menu, SWT.SEPARATOR);

			newItem = new MenuItem(menu, 0);
			newItem.setText(currEnv.Lang.GetText("Backup data source entries"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("BACKUP_MULTIPLE");
			return;
		}
		RepoDataSource DataSource = (RepoDataSource)itemDataSource.getData();
		// An item with neither a SPLIT name nor a definition gets no menu entries.
		if (DataSource == null) return;
		MenuItem newItem = new MenuItem(menu, 0);
		newItem.setText(currEnv.Lang.GetText("Save as..."));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("SAVEAS");

		newItem = new MenuItem(menu, 0);
		newItem.setText(currEnv.Lang.GetText("Rename..."));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("RENAME");

		newItem = new MenuItem(menu, 0);
		newItem.setText(currEnv.Lang.GetText("Delete"));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("DELETE");
			
		newItem = new MenuItem(menu, 0);
		newItem.setText(currEnv.Lang.GetText("Control validity..."));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("VALIDITY");

		// Metadata import is offered only for active definitions.
		if (isDataSourceActive(DataSource)) {
			newItem = new MenuItem(menu, 0);
			newItem.setText(currEnv.Lang.GetText("Import of meta data"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("IMPORT");
		}

		newItem = new MenuItem(menu, SWT.SEPARATOR);

		newItem = new MenuItem(menu, 0);
		newItem.setText(currEnv.Lang.GetText("Backup data source entry"));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("BACKUP");

		newItem = new MenuItem(menu, 0);
		newItem.setText(currEnv.Lang.GetText("Backup data source entry and all references"));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("BACKUP-REF");
			
		// The copy submenu appears only when more than one group is valid at the current UTC time.
		// The current group is never listed.
		ArrayList<RepoGroup> Groups = RepoGroup.get("", TimeStamp.getNowUTC());
		if ((Groups != null) && (Groups.size() > 1)) {
			MenuItem itemCopyToGroup = new MenuItem(menu, SWT.CASCADE);
			itemCopyToGroup.setText(currEnv.Lang.GetText("Copy to group"));
			final Menu groupMenu = new Menu(itemCopyToGroup);
			itemCopyToGroup.setMenu(groupMenu);
			for (RepoGroup Group : Groups) {
				if (currEnv.GroupId.equals(Group.m_szGroupId)) continue;
				// Groups whose id starts with '$' are listed only while CTRL is held.
				if (!Dashboard.fCTRLKeyPressed && Group.m_szGroupId.startsWith("$")) continue;
				MenuItem group = new MenuItem(groupMenu, 0);
				group.setText(Group.m_szGroupId);
				group.addSelectionListener(menuHandler);
    			group.setData("COPYTOGROUP");
    			// The handler reads the target group from this key; without it the copy returns at
    			// once.
    			group.setData("GROUPID", Group.m_szGroupId);
			}
		}
	}
}
