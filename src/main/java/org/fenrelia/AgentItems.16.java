package org.fenrelia;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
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

public class AgentItems {
	/**
	 * The environment is captured once, when this object is created. Handlers use it even when
	 * they run later.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	ArrayList<RepoAgent> Agents;

	/**
	 * Fills the context menu for the selected agent tree items. Entries depend on the stage of the
	 * first item, and each handler closes over that item's Properties and agent.
	 */
	public void handleContextMenu(TreeItem[] agentItems, Menu menu) {
		// The protected folder list is rebuilt on every call because the first two names depend on
		// the current language.
		Set<String> SaveDirs = new HashSet<String>(Arrays.asList(
				new String[] { 
						currEnv.Lang.GetText("Working directory"), 
						currEnv.Lang.GetText("Data directory"),
						"CodeTables", "Config", "Projects", "Scripts", "bin", "Dashboard_lib"
				}));
		Set<String> SaveFiles = new HashSet<String>(Arrays.asList(
				new String[] { 
						"Dashboard.jar", "tcscript.exe", "tcrscript.exe", "tcscript", "tcrscript", "TCSMSGAM.txt", "TCSMSGEN.txt", 
						"TCSMSGDE.txt", "TCSMSGDF.txt", "TCSMSGFR.txt", "TCSMSGIT.txt", "ocilib.dll", "libocilib.so", "tcvj.jar" 
				}));
		// The caller must pass at least one item. The first item's Properties decide the menu for
		// the whole selection.
		TreeItem agentItem = agentItems[0];

		Properties itemProp = (Properties) agentItem.getData();
		// The "Stage" property picks which menu is built. An item without Properties counts as
		// stage 0, the root folder, so it gets only the backup entry.
		int itemState = itemProp == null ? 0 : AgentCommunication.parseInt(itemProp.getProperty("Stage"));

		// A multi-selection gets a menu only when it is a set of files (stage 31) and every item
		// after the first has no children and the same stage. Any other multi-selection returns
		// before a single menu item is added.
		if (agentItems.length > 1) {
			switch (itemState) {
			case 31:
				// Nur erlauben, wenn alle selektierten Knoten keine Children
				// und das selbe Item haben und...
				for (int i = 1; i < agentItems.length; i++) {
					if (agentItems[i].getItemCount() > 0)
						return;

					Properties itemPropTest = (Properties) agentItems[i].getData();
					int itemStateTest = itemPropTest == null ? 0 : AgentCommunication.parseInt(itemPropTest.getProperty("Stage"));
					if (itemStateTest != itemState)
						return;
				}
				break;
			default:
				return;
			}
		}

		if (itemState == 0) {
			// Menu für Root Folder
			SelectionAdapter menuHandler = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem) e.widget;
					String action = (String) item.getData();
					if (action.equals("BACKUP_ALL")) {
						ArrayList<RepoAgent> AllAgents = RepoAgent.get(currEnv.GroupId, "", "", "");
						ArrayList<RepoAgent> Agents = new ArrayList<RepoAgent>();
						// A null result from the repository yields an empty list, so the backup
						// then holds no agent statements.
						for (int i = 0; AllAgents != null && i < AllAgents.size(); i++) {
							Agents.add(AllAgents.get(i));
						}

						String backupStatements = RepoAgent.getBackupStatements(Agents);
						RepoBackup.saveBackupStatementsToFile(backupStatements, "Backup of Agent entries", false);
					}
				}
			};

			MenuItem newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Backup Agent entries"));
			newItem.setData("BACKUP_ALL");
			newItem.addSelectionListener(menuHandler);
			return;
		}

		// Item hat Properties
		RepoAgent Agent = (RepoAgent) itemProp.get("Agent");
		if (itemState == 10) {// Menu für Agent
			SelectionAdapter menuHandler = new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem) e.widget;
					String action = (String) item.getData();
					if (action.equals("SHUTDOWN")) {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("Shutdown agent %s?", Agent.m_szAgentName));
						int toDB2answer = messageBox.open();
						// Only the answer 64 proceeds to the shutdown. Any other answer, including
						// closing the box, returns.
						if (toDB2answer != 64)
							return;

						currEnv.Agent.shutdownAgent(Agent.m_szAgentName);

						// If the working Agent will be shut down immediately
						// disconnect
						// otherwise just shutdown the selected Agent
						if (Agent.m_szAgentName.equals(currEnv.Agent.AgentName)) {
							currEnv.Agent.disconnectAgent(true);
						} else {
							agentItem.setExpanded(false);
							agentItem.removeAll();
							currEnv.mainRightSide.setImageToTreeItem(agentItem, "agent_offline_16x16.png", currEnv.treeIconSize);
						}
						currEnv.mainRightSide.InitRightSide();
					} else if (action.startsWith("TRACE-")) {
						// The level is the single character after "TRACE-". Example: "TRACE-2"
						// passes "2". An empty returned file name means no message is shown.
						String TraceFileName = currEnv.Agent.setTracingOnAgent(Agent.m_szAgentName, action.substring(6, 7), true);
						if (!TraceFileName.isEmpty()) {
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(currEnv.Lang.GetText("The trace is written to %s", TraceFileName));
							messageBox.open();
						}
					} else if (action.equals("DELETE")) {
						// The agent is read again from the item properties at click time. It
						// shadows the one captured when the menu was built.
						RepoAgent Agent = (RepoAgent) itemProp.get("Agent");
						if (!deleteAgent(Agent))
							return;

						// After a deletion the whole agent list is rebuilt, because the deleted
						// node no longer exists.
						buildAgentItems(currEnv.mainLeftSide.itemAgents);
						currEnv.mainRightSide.InitRightSide();
						return;
					} else if (action.equals("BACKUP")) {
						ArrayList<RepoAgent> Agents = new ArrayList<RepoAgent>();
						Agents.add(Agent);

						String backupStatements = RepoAgent.getBackupStatements(Agents);

						// The default name embeds the agent name and today's local date in
						// yyyy-MM-dd form. The user can still change it in the file dialog.
						String backupFile = Dashboard.ProductShort + "-Repository-Backup-AgentDef-" + Agent.m_szAgentName + "-"
								+ new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + ".tcVRCF";

						backupFile = RepoBackup.getBackupFileName(backupFile, true, false);
						// A null name means the file dialog was cancelled, so nothing is saved.
						if (backupFile == null) // Cancel
							return;

						RepoBackup.saveBackupStatementsToFile(backupFile, backupStatements, "Backup of Agent " + Agent.m_szAgentName, false);
					} else if (action.equals("BACKUP-REF")) {
						String titel = currEnv.Lang.GetText("Analyzing references to agent %s", Agent.m_szAgentName);
						ArrayList<RepoProcessDef> ProcessDefs = new ArrayList<RepoProcessDef>();
						ArrayList<RepoDataSource> DataSources = new ArrayList<RepoDataSource>();
						ArrayList<RepoInputTable> InputTables = new ArrayList<RepoInputTable>();
						ArrayList<RepoOutputTable> OutputTables = new ArrayList<RepoOutputTable>();
						ArrayList<RepoOutputTarget> OutputTargets = new ArrayList<RepoOutputTarget>();
						ArrayList<RepoJob> Jobs = new ArrayList<RepoJob>();
						ArrayList<RepoSystemCheck> SystemChecks = new ArrayList<RepoSystemCheck>();

						final Environment env = Dashboard.getEnvironment();

						RunnableArg WhatToDo = new RunnableArg() {
							@Override
							public void run() {
								// m_args[0] is the abort flag shared with the progress dialog. The
								// reference search checks it so it can stop early.
								boolean[] fAbort = (boolean[]) m_args[0];

								// Set this environment to this new thread
								Dashboard.setEnvironment(env);

								RepoReferences.getAgentReferences(currEnv.GroupId, Agent, ProcessDefs, DataSources, InputTables, OutputTargets, OutputTables,
										Jobs, SystemChecks, null, fAbort);

								// Unset this environment
								Dashboard.setEnvironment(null);
							}
						};

						// When the progress dialog reports failure or abort, nothing is written.
						// The lists above may then be partly filled.
						if (!currEnv.mainRightSide.showProgressDialog(titel, WhatToDo))
							return;

						ArrayList<RepoAgent> Agents = new ArrayList<RepoAgent>();
						Agents.add(Agent);

						String backupStatements = RepoAgent.getBackupStatements(Agents);
						backupStatements += RepoProcessDef.getBackupStatements(ProcessDefs);
						backupStatements += RepoDataSource.getBackupStatements(DataSources);
						backupStatements += RepoInputTable.getBackupStatements(InputTables);
						backupStatements += RepoOutputTarget.getBackupStatements(OutputTargets);
						backupStatements += RepoOutputTable.getBackupStatements(OutputTables);
						backupStatements += RepoJob.getBackupStatements(Jobs);
						backupStatements += RepoSystemCheck.getBackupStatements(SystemChecks);
						backupStatements += RepoSystemCheck.getBackupStatements(SystemChecks);

						// System check logs are appended per check. A null or empty log list adds
						// nothing.
						for (RepoSystemCheck SystemCheck : SystemChecks) {
							ArrayList<RepoSystemCheckLog> SystemCheckLogs = RepoSystemCheckLog.get(SystemCheck.m_nCheckId, TimeStamp.getNowUTC());
							if (SystemCheckLogs != null && SystemCheckLogs.size() > 0) {
								backupStatements += RepoSystemCheckLog.getBackupStatements(SystemCheckLogs);
							}
						}

						String backupFile = Dashboard.ProductShort + "-Repository-Backup-" + Agent.m_szAgentName + "-"
								+ new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + ".tcVRCF";

						backupFile = RepoBackup.getBackupFileName(backupFile, true, false);
						if (backupFile == null) // Cancel
							return;

						RepoBackup.saveBackupStatementsToFile(backupFile, backupStatements, "Backup of Agent " + Agent.m_szAgentName, false);
					}
				}
			};

			// System Id der working Agent ermitteln
			String Agentname = currEnv.agentInfoProp.getProperty("SYSTEM_ID");
			// Only a slash after the first character is cut, and the slash stays in the result.
			// Example: "HOST/AGT" becomes "/AGT". A value without a slash, or starting with one,
			// is used unchanged.
			int pos = Agentname.indexOf('/');
			if (pos > 0)
				Agentname = Agentname.substring(pos);

			MenuItem newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Shutdown Agent"));
			newItem.setData("SHUTDOWN");
			newItem.addSelectionListener(menuHandler);

			int currTraceLevel = -1;
			// The trace level is asked only of connected agents. An unconnected agent keeps -1,
			// which hides the tracing submenu.
			if (itemProp.getProperty("CONNECTED", "N").equals("Y")) {
				currTraceLevel = currEnv.Agent.getTracingOnAgent(Agent.m_szAgentName, true);
				if (currEnv.Agent == null)
					return;
			}

			if (currTraceLevel >= 0) {
				MenuItem groupTracing = new MenuItem(menu, SWT.CASCADE);
				groupTracing.setText(currEnv.Lang.GetText("Control tracing"));
				Menu menutracing = new Menu(groupTracing);
				groupTracing.setMenu(menutracing);

				newItem = new MenuItem(menutracing, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Deactivate tracing (Level 0)"));
				newItem.setData("TRACE-0");
				// The entry for the level already active is disabled and gets no listener, so only
				// a real level change reaches the handler.
				if (currTraceLevel == 0)
					newItem.setEnabled(false);
				else
					newItem.addSelectionListener(menuHandler);

				newItem = new MenuItem(menutracing, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Minimal tracing (Level 1)"));
				newItem.setData("TRACE-1");
				if (currTraceLevel == 1)
					newItem.setEnabled(false);
				else
					newItem.addSelectionListener(menuHandler);

				newItem = new MenuItem(menutracing, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Tracing with buffer dumps (Level 2)"));
				newItem.setData("TRACE-2");
				if (currTraceLevel == 2)
					newItem.setEnabled(false);
				else
					newItem.addSelectionListener(menuHandler);

				newItem = new MenuItem(menutracing, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Extended tracing with buffer dumps (Level 3)"));
				newItem.setData("TRACE-3");
				if (currTraceLevel == 3)
					newItem.setEnabled(false);
				else
					newItem.addSelectionListener(menuHandler);
			}

			// "Delete Agent" is offered only when the agent name differs from the value derived
			// above from SYSTEM_ID.
			if (!Agentname.equals(Agent.m_szAgentName)) {
				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Delete Agent"));
				newItem.setData("DELETE");
				newItem.addSelectionListener(menuHandler);
			}

			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Backup Agent definition"));
			newItem.setData("BACKUP");
			newItem.addSelectionListener(menuHandler);

			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Backup Agent definition and all references"));
			newItem.setData("BACKUP-REF");
			newItem.addSelectionListener(menuHandler);
		}

		if (itemState == 22) {
			// Menu für Datenbank
			SelectionAdapter menuHandler = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem) e.widget;
					String action = (String) item.getData();
					if (action.equals("EDITPROP")) {
						String Database = itemProp.getProperty("Database", "");
						String SourceName = itemProp.getProperty("SourceName", "");

						String szItemText = agentItem.getText();
						// A target is recognised only by the localized " (Target)" suffix in the
						// item text. The suffix must come from the same GetText translation used
						// when the item was labelled.
						boolean bIsTarget = szItemText.contains(" (" + currEnv.Lang.GetText("Target") + ")");

						if (bIsTarget) {
							ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, SourceName, TimeStamp.getNowUTC());
							if (OutputTargets != null && OutputTargets.size() > 0) {
								RepoOutputTarget OutputTarget = OutputTargets.get(0);
								OutputTargetItems OutputTargetItems = new OutputTargetItems();
								OutputTargetItems.showOutputTargetDialog(OutputTarget.m_szOutputTargetName, true);

								itemProp.setProperty("ConnectionString", OutputTarget.m_szConnectionString);

								if (!Agent.m_szAgentName.equals(OutputTarget.m_szAgentName)) {
									item.dispose(); // Some other Agent is
													// responsible
								}
							}
						} else {
							ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, Database, SourceName, TimeStamp.getNowUTC());
							if (DataSources != null && DataSources.size() > 0) {
								RepoDataSource DataSource = DataSources.get(0);
								DataSourceItems DataSourceItems = new DataSourceItems();
								DataSourceItems.showDataSourceDialog(DataSource);

								itemProp.setProperty("ConnectionString", DataSource.m_szConnectionString);

								if (!Agent.m_szAgentName.equals(DataSource.m_szAgentName)) {
									item.dispose(); // Some other Agent is
													// responsible
								}
							}
						}
					} else if (action.equals("ADDDATASOURCE")) {
						String Database = itemProp.getProperty("Database", "");
						String AgentName = Agent.m_szAgentName;
						String ConnectionString = itemProp.getProperty("ConnectionString", "");
						// DB2 on a platform whose name starts with "z" derives the connection
						// string from SourceName. Example: "DB1" gives "DATABASE=DB1".
						if (Database.equalsIgnoreCase("DB2") && ((RepoAgent) Agent).m_szPlatform.startsWith("z"))
							ConnectionString = "DATABASE=" + itemProp.getProperty("SourceName", "");

						Text newSource = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
						newSource.setText(itemProp.getProperty("SourceName", "") + " " + currEnv.Lang.GetText("on") + " " + AgentName);

						DataSourceItems DataSourceItems = new DataSourceItems();
						DataSourceItems.newDataSourceDialog(currEnv.mainRightSide, newSource, Database, AgentName, ConnectionString);

						// The dialog writes "cancel" into the Text widget to signal cancellation.
						// Any other text means a source was registered. The widget exists only to
						// carry this result.
						if (!newSource.getText().equals("cancel")) {
							// Refresh DataSources tree items
							if (currEnv.mainLeftSide.itemDataSources.getExpanded()) {
								DataSourceItems = new DataSourceItems();
								DataSourceItems.buildDataSourceItems(currEnv.mainLeftSide.itemDataSources);
							}
						}
						newSource.dispose();
					} else if (action.equals("ADDOUTPUTTARGET")) {
						String Database = itemProp.getProperty("Database", "");
						String AgentName = Agent.m_szAgentName;
						String ConnectionString = itemProp.getProperty("ConnectionString", "");
						if (Database.equalsIgnoreCase("DB2") && ((RepoAgent) Agent).m_szPlatform.startsWith("z"))
							ConnectionString = "DATABASE=" + itemProp.getProperty("SourceName", "");

						// Target type
						if (Database.equalsIgnoreCase("DB2") && ((RepoAgent) Agent).m_szPlatform.startsWith("z"))
							Database = "R";
						else if (Database.equalsIgnoreCase("DB2") && !((RepoAgent) Agent).m_szPlatform.startsWith("z"))
							Database = "D";
						else if (Database.equalsIgnoreCase("MSSQL"))
							Database = "M";
						else if (Database.equalsIgnoreCase("ODBC"))
							Database = "B";
						else if (Database.equalsIgnoreCase("ORACLE"))
							Database = "O";
						else if (Database.equalsIgnoreCase("EXASOL"))
							Database = "E";
						else if (Database.equalsIgnoreCase("TERADATA"))
							Database = "Z";
						else if (Database.equalsIgnoreCase("POSTGRESQL"))
							Database = "P";
						else if (Database.equalsIgnoreCase("MYSQL"))
							Database = "Y";
						else if (Database.equalsIgnoreCase("MARIADB"))
							Database = "K";

						Text newTarget = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
						newTarget.setText(itemProp.getProperty("SourceName", "") + " " + currEnv.Lang.GetText("on") + " " + AgentName);

						OutputTargetItems OutputTargetItems = new OutputTargetItems();
						OutputTargetItems.newOutputTargetDialog(newTarget, true, AgentName, ConnectionString, Database);

						if (!newTarget.getText().equals("cancel")) {
							// Refresh output target tree items
							if (currEnv.mainLeftSide.itemAgents.getExpanded()) {
								OutputTargetItems = new OutputTargetItems();
								OutputTargetItems.buildOutputTargetItems(currEnv.mainLeftSide.itemOutputTargets);
							}
						}
						newTarget.dispose();
					} else if (action.equals("POSTGRESHOWREPSLOTS")) {
						String SQL_Stmt = "SELECT * FROM pg_replication_slots";
						showDatabaseSQLResult(agentItem, SQL_Stmt);
					} else if (action.equals("POSTGREDROPREPSLOT")) {
						String slotname = (String) item.getData("SLOT");
						String SQL_Stmt = "SELECT FROM pg_drop_replication_slot('" + slotname + "')";
						showDatabaseSQLResult(agentItem, SQL_Stmt);
					} else if (action.equals("POSTGRESHOWREPLAYERS")) {
						String SQL_Stmt = "SELECT * FROM pg_replication_origin_status";
						showDatabaseSQLResult(agentItem, SQL_Stmt);
					} else if (action.equals("POSTGREDROPREPLAYER")) {
						String replayer = (String) item.getData("REPLAYER");
						String SQL_Stmt = "SELECT FROM pg_replication_origin_drop('" + replayer + "')";
						showDatabaseSQLResult(agentItem, SQL_Stmt);
					}
				}
			};

			String Database = itemProp.getProperty("Database", "");

			String szItemText = agentItem.getText();
			boolean bIsTarget = szItemText != null && szItemText.contains(" (" + currEnv.Lang.GetText("Target") + ")");

			boolean fShowDefineAsDataSource = false;
			// z-platform DB2 gets "Register as data source" instead of "Edit properties". Targets
			// and IDMSSQL never get "Register as output target".
			if (Database.equalsIgnoreCase("DB2") && ((RepoAgent) Agent).m_szPlatform.startsWith("z")) {
				fShowDefineAsDataSource = true;
			}

			if (fShowDefineAsDataSource) {
				MenuItem newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Register as data source..."));
				newItem.setData("ADDDATASOURCE");
				newItem.addSelectionListener(menuHandler);
			}
			if (!bIsTarget && !Database.equals("IDMSSQL")) {
				MenuItem newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Register as output target..."));
				newItem.setData("ADDOUTPUTTARGET");
				newItem.addSelectionListener(menuHandler);
			}
			if (!fShowDefineAsDataSource) {
				MenuItem newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Edit properties..."));
				newItem.setData("EDITPROP");
				newItem.addSelectionListener(menuHandler);
			}

			// Both PostgreSQL submenus run their queries on the agent while the menu is being
			// built, before the user picks anything.
			if (Database.equalsIgnoreCase("POSTGRESQL") && !bIsTarget) {
				MenuItem newItem = new MenuItem(menu, SWT.SEPARATOR);
				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Show replication slots"));
				newItem.setData("POSTGRESHOWREPSLOTS");
				newItem.addSelectionListener(menuHandler);

				MenuItem mntmSwitchGroup = new MenuItem(menu, SWT.CASCADE);
				mntmSwitchGroup.setText(currEnv.Lang.GetText("Drop replicaton slot"));
				Menu menuSlots = new Menu(mntmSwitchGroup);
				mntmSwitchGroup.setMenu(menuSlots);
				String ConnectionString = itemProp.getProperty("ConnectionString");
				BOSTableData TableData = currEnv.Agent.sendPostgreSQLSQL(ConnectionString, "SELECT slot_name, plugin FROM pg_replication_slots",
						0, Agent.m_szAgentName);
				// Row 0 of Cells is the header, so more than one row means at least one slot
				// exists. Column 0 is slot_name and column 1 is plugin. With no rows, the submenu
				// is shown disabled.
				if (TableData.Cells.length > 1) {
					for (int i = 1; i < TableData.Cells.length; i++) {
						newItem = new MenuItem(menuSlots, SWT.NONE);
						newItem.setText("" + TableData.Cells[i][0] + ", plugin=" + TableData.Cells[i][1]);
						newItem.setData("POSTGREDROPREPSLOT");
						newItem.setData("SLOT", TableData.Cells[i][0]);
						newItem.addSelectionListener(menuHandler);
					}
				} else {
					mntmSwitchGroup.setEnabled(false);
				}

				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Show replication replayer"));
				newItem.setData("POSTGRESHOWREPLAYERS");
				newItem.addSelectionListener(menuHandler);

				mntmSwitchGroup = new MenuItem(menu, SWT.CASCADE);
				mntmSwitchGroup.setText(currEnv.Lang.GetText("Drop replicaton replayer"));
				Menu menuReplayer = new Menu(mntmSwitchGroup);
				mntmSwitchGroup.setMenu(menuReplayer);
				TableData = currEnv.Agent.sendPostgreSQLSQL(ConnectionString, "select external_id, local_id FROM pg_replication_origin_status", 0,
						Agent.m_szAgentName);
				// Same layout as the slot query: row 0 is the header, column 0 is external_id and
				// column 1 is local_id.
				if (TableData.Cells.length > 1) {
					for (int i = 1; i < TableData.Cells.length; i++) {
						newItem = new MenuItem(menuReplayer, SWT.NONE);
						newItem.setText("" + TableData.Cells[i][0] + ", local_id=" + TableData.Cells[i][1]);
						newItem.setData("POSTGREDROPREPLAYER");
						newItem.setData("REPLAYER", TableData.Cells[i][0]);
						newItem.addSelectionListener(menuHandler);
					}
				} else {
					mntmSwitchGroup.setEnabled(false);
				}
			}
		}

		// Stage 25 (table) also matches the stage-25 block further down. A table item therefore
		// gets "Import of meta data" followed by the table menu.
		if (itemState == 23 || itemState == 25) {
			// Menu für Datenbank
			SelectionAdapter menuHandler = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem) e.widget;
					String action = (String) item.getData();
					if (action.equals("DOIMPORT")) {
						RepoOutputTarget OutputTarget = null;
						boolean bDatabaseIsOutputTarget = false;
						String szItemText = "";

						String Database = itemProp.getProperty("Database", "");

						// Prepare import of DataSource or OutputTarget driven
						// meta data
						Import classImport = new Import(null);

						// Getting TreeItem for the import
						TreeItem itemTarget = null;
						// Stage 23 and stage 25 items sit at different depths below the database
						// item. The database item is the parent of a schema item and the
						// grandparent of a table item. Its text and its "OutputTarget" property
						// decide the import mode.
						if (itemState == 23)
							itemTarget = agentItem.getParentItem(); // Schema

						else if (itemState == 25)
							itemTarget = agentItem.getParentItem().getParentItem(); // Table

						if (itemTarget != null) {
							szItemText = itemTarget.getText();

							Properties prop = (Properties) itemTarget.getData();
							if (prop != null)
								OutputTarget = (RepoOutputTarget) prop.get("OutputTarget");
						}

						// Can only import output target meta data, if it is
						// already registered as output target driven import...
						if (szItemText.contains(" (" + currEnv.Lang.GetText("Target") + ")"))
							bDatabaseIsOutputTarget = true;

						// When the database text carries the localized " (Target)" suffix, the
						// database item must also hold an "OutputTarget" property. Otherwise
						// OutputTarget stays null here.
						if (bDatabaseIsOutputTarget) {
							String szOutputTargetType = OutputTarget.m_szTargetType;

							classImport.m_ImportProps.setProperty("OutputTarget_Driven", "Y");
							classImport.m_ImportProps.setProperty("ExportNow", "N");
							classImport.m_ImportProps.setProperty("InputSourceType", szOutputTargetType);
							classImport.m_ImportProps.setProperty("OutputTargetType", szOutputTargetType);
							classImport.m_ImportProps.put("OutputTarget", (Object) OutputTarget);
						} else {
							classImport.m_ImportProps.setProperty("DataSource_Driven", "Y");
							classImport.m_ImportProps.setProperty("ExportNow", "Y");

							if (Database.equals("DB2") && ((RepoAgent) Agent).m_szPlatform.startsWith("z")) {
								// parse datasource for IBM DB2 z/OS
								String DatabaseName = itemProp.getProperty("SourceName", "");
								String AgentName = Agent.m_szAgentName;

								ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "DB2", "", TimeStamp.getNowUTC());
								for (RepoDataSource DataSource : DataSources) {
									// Check agent name
									if (!DataSource.m_szAgentName.equals(AgentName))
										continue;

									String ConnectionString = DataSource.m_szConnectionString;
									// A z/OS DB2 data source matches only if it belongs to this
									// agent, has SERVERCLASS "M", and has a DATABASE parameter
									// equal to the item's SourceName. The first match wins.
									String ServerClass = AgentCommunication.getValueParm(ConnectionString, "SERVERCLASS", ";");

									// Check server class
									if (!ServerClass.equals("M"))
										continue;

									// Check remote database name
									if (!AgentCommunication.getValueParm(ConnectionString, "DATABASE", ";").equals(DatabaseName))
										continue;

									classImport.m_ImportProps.put("DataSource", (Object) DataSource);
									break;
								}

								if (classImport.m_ImportProps.get("DataSource") == null) {
									// If no data source connection exists
									// register data source
									MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.OK);
									messageBox.setText(Dashboard.ProductName);
									messageBox.setMessage(currEnv.Lang.GetText("This DB2 has to be registered as data source before meta data can be imported"));
									messageBox.open();

									String ConnectionString = "DATABASE=" + DatabaseName;
									// Only an RRSAF attach puts the session's own user id and
									// password into the connection string of the data source being
									// registered.
									if (itemProp.getProperty("ATTACH", "n/a").equals("RRSAF")) {
										ConnectionString += ";UID=" + currEnv.szUsername + ";PWD=" + currEnv.szPwd;
									}
									// SERVERCLASS=M is appended last, so the new data source
									// passes the SERVERCLASS and DATABASE checks of the lookup
									// above on the next import. Example: SourceName "DB1" without
									// RRSAF gives "DATABASE=DB1;SERVERCLASS=M".
									ConnectionString += ";SERVERCLASS=M";

									Text newSource = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
									newSource.setText(itemProp.getProperty("SourceName", "") + " " + currEnv.Lang.GetText("on") + " " + AgentName);

									DataSourceItems DataSourceItems = new DataSourceItems();
									DataSourceItems.newDataSourceDialog(currEnv.mainRightSide, newSource, Database, AgentName, ConnectionString);

									// Use new data source for import
									String NewSourceName = newSource.getText();
									newSource.dispose();
									if (NewSourceName.equals("cancel"))
										return;

									ArrayList<RepoDataSource> DataSources2 = RepoDataSource.get(currEnv.GroupId, Database, NewSourceName,
											TimeStamp.getNowUTC());
									// The new source is looked up by the name the dialog returned.
									// This relies on the dialog having stored it under that name
									// and database type.
									classImport.m_ImportProps.put("DataSource", DataSources2.get(0));
								}
							} else if (Database.equals("ODBC")) {
								// parse datasource for ODBC
								String ConnectionString = itemProp.getProperty("ODBCDSN", "");
								String AgentName = Agent.m_szAgentName;

								ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "ODBC", "", TimeStamp.getNowUTC());
								for (RepoDataSource DataSource : DataSources) {
									// Check agent name
									if (!DataSource.m_szAgentName.equals(AgentName))
										continue;
									// An ODBC data source matches when its connection string
									// starts with the item's ODBCDSN value. The first match wins.
									if (!DataSource.m_szConnectionString.startsWith(ConnectionString))
										continue;

									// Wir haben eine Data Source
									classImport.m_ImportProps.put("DataSource", (Object) DataSource);
									break;
								}

								if (classImport.m_ImportProps.get("DataSource") == null) {
									MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.OK);
									messageBox.setText(Dashboard.ProductName);
									messageBox.setMessage(currEnv.Lang.GetText(
											"This ODBC connection has to be registered as data source before meta data can be imported"));
									messageBox.open();

									// Register data source
									Text newSource = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
									newSource.setText(itemProp.getProperty("SourceName", "") + " " + currEnv.Lang.GetText("on") + " " + AgentName);

									DataSourceItems DataSourceItems = new DataSourceItems();
									DataSourceItems.newDataSourceDialog(currEnv.mainRightSide, newSource, Database, AgentName, ConnectionString);

									// Use new data source for import
									String NewSourceName = newSource.getText();
									newSource.dispose();
									if (NewSourceName.equals("cancel"))
										return;

									ArrayList<RepoDataSource> DataSources2 = RepoDataSource.get(currEnv.GroupId, Database, NewSourceName,
											TimeStamp.getNowUTC());
									classImport.m_ImportProps.put("DataSource", DataSources2.get(0));
								}
							} else {
								String SourceName = itemProp.getProperty("SourceName", "");
								ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, Database, SourceName, TimeStamp.getNowUTC());
								// For the other database types, an unregistered source ends the
								// action silently, with no message.
								if (DataSources == null || DataSources.size() == 0)
									return;

								classImport.m_ImportProps.put("DataSource", DataSources.get(0));
							}
						}

						// The creator preselection is read from a different item property per
						// DBMS: "Schema" for the listed ones, "Owner" for Informix, and "Creator"
						// for all others.
						switch (Database.toUpperCase()) {
						case "EXASOL":
						case "MSSQL":
						case "MARIADB":
						case "MYSQL":
						case "POSTGRESQL":
						case "TERADATA":
							classImport.m_ImportProps.put("PreSelectCreator", itemProp.getProperty("Schema", ""));
							break;

						case "INFORMIX":
							classImport.m_ImportProps.put("PreSelectCreator", itemProp.getProperty("Owner", ""));
							break;

						default:
							classImport.m_ImportProps.put("PreSelectCreator", itemProp.getProperty("Creator", ""));
							break;
						}

						// A schema-level import preselects every table with "*". A table-level
						// import preselects only that table.
						classImport.m_ImportProps.put("PreSelectTable", (itemState == 23) ? "*" : itemProp.getProperty("Table", ""));

						ImportResultStruct IRS = classImport.start();
						// The repository tree is updated only when the import returns 0.
						if (IRS.m_nRc == 0)
							RepositoryListItems.updateRepositoryTree(IRS);
					}
				}
			};

			String Database = itemProp.getProperty("Database", "");
			switch (Database.toUpperCase()) {
			case "MSSQL":
			case "DB2":
			case "EXASOL":
			case "INFORMIX":
			case "ODBC":
			case "ORACLE":
			case "TERADATA":
			case "POSTGRESQL":
			case "MYSQL":
			case "MARIADB":
				MenuItem newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Import of meta data"));
				newItem.setData("DOIMPORT");
				newItem.addSelectionListener(menuHandler);
				break;
			}
		}

		if (itemState == 25) {
			// Menu für Tabelle
			SelectionAdapter menuHandler = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem) e.widget;
					String action = (String) item.getData();
					switch (action) {
					case "COUNT":
						// TableName is declared in the COUNT case. Because Java scopes it to the
						// whole switch block, the BUILD* cases reuse it, and every dialect there
						// assigns it before use.
						String TableName = "";
						String sqlCount = "select count(*) as Count from ";
						// The "Database" property must be present. Switching on a null String
						// throws NullPointerException, and types not listed return without running
						// SQL.
						switch ((String) itemProp.getProperty("Database")) {
						case "DB2":
							TableName = "\"" + itemProp.getProperty("Creator") + "\".\"" + itemProp.getProperty("Table") + "\"";
							break;

						case "ODBC":
							TableName = createODBCTableName(itemProp.getProperty("ODBCDSN"), itemProp.getProperty("Creator"), itemProp.getProperty("Table"));
							break;

						case "JDBC":
							TableName = createJDBCTableName(itemProp);
							break;

						case "ORACLE":
							TableName = "\"" + itemProp.getProperty("Creator") + "\".\"" + itemProp.getProperty("Table") + "\"";
							break;

						case "TERADATA":
							// Teradata gets no column alias in the count and no identifier
							// quoting. Example: Schema "S", Table "T" gives "select count(*) from
							// S.T".
							sqlCount = "select count(*) from ";
							TableName = itemProp.getProperty("Schema") + "." + itemProp.getProperty("Table");
							break;

						case "MSSQL":
							TableName = "[" + itemProp.getProperty("Schema") + "].[" + itemProp.getProperty("Table") + "]";
							break;

						case "EXASOL":
						case "POSTGRESQL":
							TableName = "\"" + itemProp.getProperty("Schema") + "\".\"" + itemProp.getProperty("Table") + "\"";
							break;

						case "MARIADB":
						case "MYSQL":
							TableName = "`" + itemProp.getProperty("Schema") + "`.`" + itemProp.getProperty("Table") + "`";
							break;

						case "INFORMIX":
							TableName = itemProp.getProperty("Owner") + "." + itemProp.getProperty("Table");
							break;

						case "IDMSSQL":
							TableName = "\"" + itemProp.getProperty("Schema") + "\".\"" + itemProp.getProperty("Table") + "\"";
							break;

						default:
							return;
						}
						showDatabaseSQLResult(agentItem, sqlCount + TableName);
						break;

					case "ENABLEREPLICATION":
					case "DISABLEREPLICATION":
						switch (action) {
						case "ENABLEREPLICATION":
							String Schema = itemProp.getProperty("Schema", "");
							String Table = itemProp.getProperty("Table", "");

							String szSQL = String.format("ALTER TABLE \"%s\".\"%s\" REPLICA IDENTITY FULL", Schema, Table);
							String ConnectionString = itemProp.getProperty("ConnectionString", "");

							BOSTableData TableData = currEnv.Agent.sendPostgreSQLSQL(ConnectionString, szSQL, currEnv.MaxPreviewRecords,
									Agent.m_szAgentName);
							if (TableData == null)
								break;

							currEnv.mainRightSide.setImageToTreeItem(agentItem, "table_DC_16x16.png", currEnv.treeIconSize);
							// "ReplId" = "F" is what the menu code below reads to enable "Disable
							// Replication". Enable must store "F" and disable must store "N", or
							// the two entries get out of step.
							itemProp.setProperty("ReplId", "F");
							break;

						case "DISABLEREPLICATION":
							Schema = itemProp.getProperty("Schema", "");
							Table = itemProp.getProperty("Table", "");
							szSQL = String.format("ALTER TABLE \"%s\".\"%s\" REPLICA IDENTITY NOTHING", Schema, Table);
							ConnectionString = itemProp.getProperty("ConnectionString", "");
							TableData = currEnv.Agent.sendPostgreSQLSQL(ConnectionString, szSQL, currEnv.MaxPreviewRecords, Agent.m_szAgentName);
							if (TableData == null)
								break;

							currEnv.mainRightSide.setImageToTreeItem(agentItem, "table_16x16.png", currEnv.treeIconSize);
							itemProp.setProperty("ReplId", "N");
							break;

						}
						break;

					case "ENABLEDATACAPTURE":
					case "DISABLEDATACAPTURE":
						switch (action) {
						case "ENABLEDATACAPTURE":
							String Schema = itemProp.getProperty("Creator", "");
							String Table = itemProp.getProperty("Table", "");
							String ConnectionString = itemProp.getProperty("ConnectionString", "");

							String CPReturn = currEnv.Agent.alterDB2DatacaptureFlag("\"" + Schema + "\".\"" + Table + "\"", ConnectionString, "Y",
									Agent.m_szAgentName);
							// The DB2 data capture change counts as successful only when the reply
							// is at least eight characters long and starts with eight zeros. The
							// icon and the "DataCapture" property change only on success.
							if (CPReturn.length() < 8 || !CPReturn.startsWith("00000000"))
								break;

							currEnv.mainRightSide.setImageToTreeItem(agentItem, "table_DC_16x16.png", currEnv.treeIconSize);
							itemProp.setProperty("DataCapture", "Y");
							break;

						case "DISABLEDATACAPTURE":
							Schema = itemProp.getProperty("Creator", "");
							Table = itemProp.getProperty("Table", "");
							ConnectionString = itemProp.getProperty("ConnectionString", "");

							CPReturn = currEnv.Agent.alterDB2DatacaptureFlag("\"" + Schema + "\".\"" + Table + "\"", ConnectionString, "N", Agent.m_szAgentName);
							if (CPReturn.length() < 8 || !CPReturn.startsWith("00000000"))
								break;

							currEnv.mainRightSide.setImageToTreeItem(agentItem, "table_16x16.png", currEnv.treeIconSize);
							itemProp.setProperty("DataCapture", "N");
							break;

						}
						break;

					case "ENABLEMSSQLCDC":
					case "DISABLEMSSQLCDC":
						switch (action) {
						case "ENABLEMSSQLCDC":
							String Schema = itemProp.getProperty("Schema", "");
							String Table = itemProp.getProperty("Table", "");

							// exec sys.sp_cdc_enable_table @source_schema =
							// N'Admin', @source_name = N'Kunden', @role_name =
							// NULL, @capture_instance = N'Admin_Kunden'
							String szSQL = String.format(
									"EXEC sys.sp_cdc_enable_table @source_schema=N'%s', @source_name=N'%s', @role_name=NULL, @capture_instance=N'%s_%s'",
									Schema, Table, Schema, Table);
							String ConnectionString = itemProp.getProperty("ConnectionString", "");

							BOSTableData TableData = currEnv.Agent.sendMSSQLSQL(ConnectionString, szSQL, 0, Agent.m_szAgentName);
							if (TableData == null)
								break;

							currEnv.mainRightSide.setImageToTreeItem(agentItem, "table_DC_16x16.png", currEnv.treeIconSize);
							break;

						case "DISABLEMSSQLCDC":
							Schema = itemProp.getProperty("Schema", "");
							Table = itemProp.getProperty("Table", "");

							// EXEC sys.sp_cdc_disable_table @source_schema =
							// N'Admin', @source_name = N'Kunden', @capture_instance =
							// N'Admin_Kunden'
							szSQL = String.format("EXEC sys.sp_cdc_disable_table @source_schema=N'%s', @source_name=N'%s', @capture_instance=N'%s_%s'",
									Schema, Table, Schema, Table);
							ConnectionString = itemProp.getProperty("ConnectionString", "");

							TableData = currEnv.Agent.sendMSSQLSQL(ConnectionString, szSQL, 0, Agent.m_szAgentName);
							if (TableData == null)
								break;

							currEnv.mainRightSide.setImageToTreeItem(agentItem, "table_16x16.png", currEnv.treeIconSize);
							break;

						}
						break;
					case "BUILDINSERT":
					case "BUILDUPDATE":
					case "BUILDDELETE":
					case "BUILDSELECT":

						// qBefore and qAfter wrap each column name in the dialect's identifier
						// quotes. Informix gets none, so both stay empty there. JDBC uses the
						// item's "IdentifierQuote" and falls back to a double quote when it is
						// empty.
						String qBefore = "";
						String qAfter = "";
						Properties[] Columns;

						switch ((String) itemProp.getProperty("Database")) {
						case "DB2":
							TableName = "\"" + itemProp.getProperty("Creator") + "\".\"" + itemProp.getProperty("Table") + "\"";
							qBefore = qAfter = "\"";
							Columns = currEnv.Agent.getAgentDB2Columns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Creator"),
									itemProp.getProperty("Table"), Agent.m_szAgentName, itemProp.getProperty("Username"), itemProp.getProperty("Pwd"));

							// Bei DB2 wird ein anderer Feldlistenaufbau
							// verwendet
							for (int i = 0; i < Columns.length; i++) {
								// Some agents return the column name under FIELDNAME (DB2, Exasol)
								// or COLNAME (Informix, IDMS-SQL). Copying it into "Colname" lets
								// the statement builders read a single key.
								Columns[i].setProperty("Colname", Columns[i].getProperty("FIELDNAME"));
							}
							break;

						case "ODBC":
							TableName = createODBCTableName(itemProp.getProperty("ODBCDSN"), itemProp.getProperty("Creator"), itemProp.getProperty("Table"));
							qBefore = qAfter = "\"";
							Columns = currEnv.Agent.getAgentODBCColumns(itemProp.getProperty("ODBCDSN"), itemProp.getProperty("Creator"),
									itemProp.getProperty("Table"), Agent.m_szAgentName);
							break;

						case "JDBC":
							TableName = createJDBCTableName(itemProp);
							qBefore = qAfter = itemProp.getProperty("IdentifierQuote", "").isEmpty() ? "\"" : itemProp.getProperty("IdentifierQuote");

							Columns = currEnv.Agent.getAgentJDBCColumns(itemProp.getProperty("JDBCDSN"), itemProp.getProperty("Catalog"),
									itemProp.getProperty("Schema"), itemProp.getProperty("Table"), Agent.m_szAgentName, true);
							break;

						case "ORACLE":
							TableName = "\"" + itemProp.getProperty("Creator") + "\".\"" + itemProp.getProperty("Table") + "\"";
							qBefore = qAfter = "\"";
							Columns = currEnv.Agent.getAgentOracleColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Creator"),
									itemProp.getProperty("Table"), Agent.m_szAgentName);
							break;

						case "TERADATA":
							TableName = "\"" + itemProp.getProperty("Schema") + "\".\"" + itemProp.getProperty("Table") + "\"";
							qBefore = qAfter = "\"";
							Columns = currEnv.Agent.getAgentTeraDataColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"),
									itemProp.getProperty("Table"), Agent.m_szAgentName);
							break;

						case "MSSQL":
							TableName = "[" + itemProp.getProperty("Schema") + "].[" + itemProp.getProperty("Table") + "]";
							qBefore = "[";
							qAfter = "]";
							Columns = currEnv.Agent.getAgentMSSQLColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"),
									itemProp.getProperty("Table"), Agent.m_szAgentName);
							break;

						case "EXASOL":
							TableName = "\"" + itemProp.getProperty("Schema") + "\".\"" + itemProp.getProperty("Table") + "\"";
							qBefore = qAfter = "\"";
							Columns = currEnv.Agent.getAgentExasolColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"),
									itemProp.getProperty("Table"), Agent.m_szAgentName);
							// Bei Exasol wird ein anderer Feldlistenaufbau
							// verwendet
							for (int i = 0; i < Columns.length; i++) {
								Columns[i].setProperty("Colname", Columns[i].getProperty("FIELDNAME"));
							}
							break;

						case "POSTGRESQL":
							TableName = "\"" + itemProp.getProperty("Schema") + "\".\"" + itemProp.getProperty("Table") + "\"";
							qBefore = qAfter = "\"";
							Columns = currEnv.Agent.getAgentPostgreSQLColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"),
									itemProp.getProperty("Table"), Agent.m_szAgentName);
							break;

						case "MARIADB":
							TableName = "`" + itemProp.getProperty("Schema") + "`.`" + itemProp.getProperty("Table") + "`";
							qBefore = qAfter = "`";
							Columns = currEnv.Agent.getAgentMariaDBColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"),
									itemProp.getProperty("Table"), Agent.m_szAgentName);
							break;

						case "MYSQL":
							TableName = "`" + itemProp.getProperty("Schema") + "`.`" + itemProp.getProperty("Table") + "`";
							qBefore = qAfter = "`";
							Columns = currEnv.Agent.getAgentMySQLColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"),
									itemProp.getProperty("Table"), Agent.m_szAgentName);
							break;

						case "INFORMIX":
							TableName = itemProp.getProperty("Owner") + "." + itemProp.getProperty("Table");
							Columns = currEnv.Agent.getAgentInformixColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("TableId"),
									Agent.m_szAgentName);

							// Bei Informix wird ein anderer Feldlistenaufbau
							// verwendet
							for (int i = 0; i < Columns.length; i++)
								Columns[i].setProperty("Colname", Columns[i].getProperty("COLNAME"));
							break;

						case "IDMSSQL":
							TableName = "\"" + itemProp.getProperty("Schema") + "\".\"" + itemProp.getProperty("Table") + "\"";
							qBefore = qAfter = "\"";
							Columns = currEnv.Agent.getAgentIdmsSqlColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"),
									itemProp.getProperty("Table"), Agent.m_szAgentName);

							// Bei IDMS-SQL wird ein anderer Feldlistenaufbau
							// verwendet
							for (int i = 0; i < Columns.length; i++)
								Columns[i].setProperty("Colname", Columns[i].getProperty("COLNAME"));
							break;

						default:
							return;
						}

						String SQL_Stmt = "";
						switch (action) {
						case "BUILDSELECT":
							SQL_Stmt = "SELECT ";
							// Example with columns A and B and quote '"': the result is SELECT
							// "A", "B", a newline, then FROM and the table, and WHERE <condition>
							// for the user to fill in.
							for (int i = 0; i < Columns.length; i++) {
								if (i > 0)
									SQL_Stmt += ", ";

								SQL_Stmt += qBefore + Columns[i].getProperty("Colname") + qAfter;
							}
							SQL_Stmt += "\n   FROM " + TableName + "\n  WHERE <condition>";
							break;
						case "BUILDDELETE":
							SQL_Stmt = "DELETE FROM " + TableName + "\n   WHERE <condition>";
							break;
						case "BUILDINSERT":
							SQL_Stmt = "INSERT INTO " + TableName + "\n   (";
							for (int i = 0; i < Columns.length; i++) {
								if (i > 0)
									SQL_Stmt += ", ";

								SQL_Stmt += qBefore + Columns[i].getProperty("Colname") + qAfter;
							}
							// The placeholder count always equals the column count. Example: two
							// columns give ("A", "B" ), then VALUES, then (?, ? ).
							SQL_Stmt += " )\nVALUES\n   (";
							for (int i = 0; i < Columns.length; i++) {
								if (i > 0)
									SQL_Stmt += ", ";

								SQL_Stmt += "?";
							}
							SQL_Stmt += " )";
							break;
						case "BUILDUPDATE":
							SQL_Stmt = "UPDATE " + TableName + "\n   SET ";
							for (int i = 0; i < Columns.length; i++) {
								if (i > 0)
									SQL_Stmt += ", ";

								SQL_Stmt += qBefore + Columns[i].getProperty("Colname") + qAfter + " = ?";
							}
							SQL_Stmt += "\n   WHERE <condition>";
							break;
						}

						sendSQLtoDatabase(agentItem, SQL_Stmt);
						break;
					}
				}
			};

			MenuItem groupSQL = new MenuItem(menu, SWT.CASCADE);
			groupSQL.setText(currEnv.Lang.GetText("Build SQL statement ..."));
			Menu menuScripts = new Menu(groupSQL);
			groupSQL.setMenu(menuScripts);

			MenuItem newItem = new MenuItem(menuScripts, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("INSERT"));
			newItem.setData("BUILDINSERT");
			newItem.addSelectionListener(menuHandler);

			newItem = new MenuItem(menuScripts, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("UPDATE"));
			newItem.setData("BUILDUPDATE");
			newItem.addSelectionListener(menuHandler);

			newItem = new MenuItem(menuScripts, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("DELETE"));
			newItem.setData("BUILDDELETE");
			newItem.addSelectionListener(menuHandler);

			newItem = new MenuItem(menuScripts, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("SELECT"));
			newItem.setData("BUILDSELECT");
			newItem.addSelectionListener(menuHandler);

			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Show number of rows"));
			newItem.setData("COUNT");
			newItem.addSelectionListener(menuHandler);

			String Database = itemProp.getProperty("Database", "");
			String Db2ConnectionString = itemProp.getProperty("ConnectionString", "");

			// DB2 tables with TableTyp "D", or a connection string containing SERVERCLASS=I
			// (checked without regard to case), get no data capture entries.
			if (Database.equalsIgnoreCase("DB2") && !itemProp.getProperty("TableTyp", "").equals("D")
					&& !Db2ConnectionString.toUpperCase().contains("SERVERCLASS=I")) {
				newItem = new MenuItem(menu, SWT.SEPARATOR);
				String DataCapture = itemProp.getProperty("DataCapture", "");

				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Enable Data Capture"));
				newItem.setData("ENABLEDATACAPTURE");
				// Enable is active only when DataCapture is exactly "N", and disable only when it
				// is exactly "Y". An empty or unknown value leaves both entries disabled.
				if (DataCapture.equals("N"))
					newItem.addSelectionListener(menuHandler);
				else
					newItem.setEnabled(false);

				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Disable Data Capture"));
				newItem.setData("DISABLEDATACAPTURE");
				if (DataCapture.equals("Y"))
					newItem.addSelectionListener(menuHandler);
				else
					newItem.setEnabled(false);
			} else if (Database.equalsIgnoreCase("POSTGRESQL")) {
				newItem = new MenuItem(menu, SWT.SEPARATOR);
				String ReplId = itemProp.getProperty("ReplId", "");

				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Enable Replication"));
				newItem.setData("ENABLEREPLICATION");
				// For PostgreSQL, any ReplId other than "F", including empty, allows enabling.
				// Only "F" allows disabling.
				if (!ReplId.equals("F"))
					newItem.addSelectionListener(menuHandler);
				else
					newItem.setEnabled(false);

				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Disable Replication"));
				newItem.setData("DISABLEREPLICATION");
				if (ReplId.equals("F"))
					newItem.addSelectionListener(menuHandler);
				else
					newItem.setEnabled(false);
			} else if (Database.equalsIgnoreCase("MSSQL") && itemProp.getProperty("TableTyp").equals("U")) {
				String szSQL = "exec sys.sp_cdc_help_change_data_capture";
				String ConnectionString = itemProp.getProperty("ConnectionString", "");

				// CDC state is queried from the database every time this menu is built. Row 0 of
				// Cells is the header, column 0 holds the schema and column 1 the table. With a
				// null result, no CDC entries are shown.
				BOSTableData TableData = currEnv.Agent.sendMSSQLSQL(ConnectionString, szSQL, 0, Agent.m_szAgentName, true);
				if (TableData != null) {
					String Schema = itemProp.getProperty("Schema", "");
					String Table = itemProp.getProperty("Table", "");
					boolean fIsEnabled = false;
					if (TableData.Cells.length > 1) {
						for (int i = 1; i < TableData.Cells.length; i++) {
							if (Schema.equals(TableData.Cells[i][0])) {
								if (Table.equals(TableData.Cells[i][1])) {
									fIsEnabled = true;
									break;
								}
							}
						}
					}

					newItem = new MenuItem(menu, SWT.SEPARATOR);

					newItem = new MenuItem(menu, SWT.NONE);
					newItem.setText(currEnv.Lang.GetText("Enable CDC"));
					newItem.setData("ENABLEMSSQLCDC");
					if (!fIsEnabled)
						newItem.addSelectionListener(menuHandler);
					else
						newItem.setEnabled(false);

					newItem = new MenuItem(menu, SWT.NONE);
					newItem.setText(currEnv.Lang.GetText("Disable CDC"));
					newItem.setData("DISABLEMSSQLCDC");
					if (fIsEnabled)
						newItem.addSelectionListener(menuHandler);
					else
						newItem.setEnabled(false);
				}
			}
		}

		if (itemState == 30) {
			// Menu für Path im Filessystem
			SelectionAdapter menuHandler = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem) e.widget;
					String action = (String) item.getData();
					if (action.equals("NEWFOLDER")) {
						String Foldername = currEnv.mainRightSide.chooseNewName("Please enter the Name of the folder", "", "New Folder");
						if (!Foldername.isEmpty()) {
							String Path = itemProp.getProperty("Path", "");
							String DirSeparator = itemProp.getProperty("DirSeparator", "/");
							// A missing separator is added before the folder name. Example:
							// "/data" with separator "/" and name "x" gives "/data/x".
							if (!Path.endsWith(DirSeparator))
								Path += DirSeparator;
							Foldername = Path + Foldername;
							currEnv.Agent.createDir(Foldername, Agent.m_szAgentName);

							Event e2 = new Event();
							e2.item = agentItem;
							// Firing SWT.Expand on the item makes the tree's expand listener
							// reload its children, so the new folder appears.
							currEnv.mainLeftSide.tree.notifyListeners(SWT.Expand, e2);
						}
					} else if (action.equals("REFRESH")) {
						if (agentItem.getExpanded())
							buildAgentItems(agentItem);
					} else if (action.equals("REMOVEFOLDER")) {
						String path = itemProp.getProperty("Path");

						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("Remove directory %s?", path));
						int toDB2answer = messageBox.open();

						if (toDB2answer == SWT.NO)
							return;

						// Only a return code of 0 reloads the parent folder.
						if (removeFolder(Agent, path) == 0) {
							Event e2 = new Event();
							e2.item = agentItem.getParentItem();
							currEnv.mainLeftSide.tree.notifyListeners(SWT.Expand, e2);
						}
					} else if (action.equals("DELETECONTENT")) {
						String path = itemProp.getProperty("Path");

						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("Delete all contents of directory %s?", path));
						int toDB2answer = messageBox.open();

						if (toDB2answer == SWT.NO)
							return;

						deleteContent(Agent, path);
						buildAgentItems(agentItem);
					} else if (action.equals("TRANSFER")) {
						Composite dialogSave = currEnv.ActiveDialog;
						Composite dialog = currEnv.mainRightSide.prepareSubDialog(1);
						String filename;
						String folderpath;
						String filepath = SWTHelper.getFileName(SWT.OPEN, "", agentItem.getText(), null, null, false);
						if (filepath != null) {
							filename = SWTHelper.getFileName(filepath);
							// folderpath is the chosen path minus the file name, with its trailing
							// separator kept.
							folderpath = filepath.substring(0, filepath.length() - filename.length());
							// Agents on the MSWIN platform cannot take : \ / < > * ? in file
							// names, so each one becomes '_'.
							if (itemProp.getProperty("Platform", "").equals("MSWIN")) {
								// sicherstellen, dass keine Sonderzeichen im
								// Namen enthalten sind
								filename = filename.replace(':', '_');
								filename = filename.replace('\\', '_');
								filename = filename.replace('/', '_');
								filename = filename.replace('<', '_');
								filename = filename.replace('>', '_');
								filename = filename.replace('*', '_');
								filename = filename.replace('?', '_');
								filepath = folderpath + filename;
							}

							java.nio.file.Path file = Paths.get(filepath);
							byte[] Data = null;
							try {
								Data = Files.readAllBytes(file);
							} catch (IOException e2) {
								// A read failure is only printed. Data then stays null and nothing
								// is sent.
								e2.printStackTrace();
							}
							if (Data != null) {
								String path = itemProp.getProperty("Path");
								// The remote path must be non-empty. A separator is inserted only
								// when the path does not already end with one.
								if (path.substring(path.length() - 1).equals(itemProp.getProperty("DirSeparator")))
									path += filename;
								else
									path += itemProp.getProperty("DirSeparator") + filename;
								int nRc = currEnv.Agent.sendAgentFile(path, Data, Agent.m_szAgentName);
								if (nRc == 0)
									buildAgentItems(agentItem);
							}
						}
						// The previous dialog is restored whether or not a file was chosen.
						currEnv.mainRightSide.removeDialog(dialog, dialogSave);
					}
				}
			};

			MenuItem newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("New folder"));
			newItem.setData("NEWFOLDER");
			newItem.addSelectionListener(menuHandler);

			// Wenn es sich um einen der mit DashBoard verwandten Dirs handelt,
			// kein Remove und Delete anbieten
			if (!SaveDirs.contains(agentItem.getText())) {
				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Remove Folder"));
				newItem.setData("REMOVEFOLDER");
				newItem.addSelectionListener(menuHandler);

				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Delete content"));
				newItem.setData("DELETECONTENT");
				newItem.addSelectionListener(menuHandler);
			}

			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Transfer local file"));
			newItem.setData("TRANSFER");
			newItem.addSelectionListener(menuHandler);

			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Refresh"));
			newItem.setData("REFRESH");
			newItem.addSelectionListener(menuHandler);
		}

		else if (itemState == 31) {
			// Menu für Files im Filessystem
			SelectionAdapter menuHandler = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem) e.widget;
					String action = (String) item.getData();
					if (action.equals("DOWNLOAD")) {
						// Each selected file gets its own save dialog. Cancelling the size warning
						// returns from the handler, so the remaining files are not saved.
						for (int i = 0; i < agentItems.length; i++) {
							Composite dialogSave = currEnv.ActiveDialog;
							Composite dialog = currEnv.mainRightSide.prepareSubDialog(1);
							String filename;
							String folderpath;
							String path = SWTHelper.getFileName(SWT.SAVE, "", agentItems[i].getText(), null, null, false);
							if (path != null) {
								filename = SWTHelper.getFileName(path);
								folderpath = path.substring(0, path.length() - filename.length());
								// Unlike TRANSFER, which checks the agent's platform, this cleanup
								// depends on the local operating system. Example: "a:b?.txt" is
								// saved as "a_b_.txt".
								if (System.getProperty("os.name").contains("Windows")) {
									// sicherstellen, dass keine Sonderzeichen
									// im Namen enthalten sind
									filename = filename.replace(':', '_');
									filename = filename.replace('\\', '_');
									filename = filename.replace('/', '_');
									filename = filename.replace('<', '_');
									filename = filename.replace('>', '_');
									filename = filename.replace('*', '_');
									filename = filename.replace('?', '_');
									path = folderpath + filename;
								}
								Properties thisItemProp = (Properties) agentItems[i].getData();
								String sourceFileName = thisItemProp.getProperty("Path");
								byte[] Data = currEnv.Agent.getAgentFile(sourceFileName, Agent.m_szAgentName);
								if (Data != null) {
									// A download of exactly 50 MB is taken as truncated at that
									// limit. The user chooses between saving the truncated data
									// and stopping.
									if (Data.length == 1024 * 1024 * 50) {
										MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),
												SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
										messageBox.setText(Dashboard.ProductName);
										String text = currEnv.Lang
												.GetText("The file seems to be larger than 50 mega bytes of data.")
												+ "\r\r";
										text += currEnv.Lang.GetText(
												"Would you like to continue saving the data? Note that the data will be truncated at 50 MB. (OK)")
												+ "\r";
										text += currEnv.Lang.GetText("Abort loading? (Cancel)") + "\r";
										messageBox.setMessage(text);
										int rc = messageBox.open();
										if (rc == SWT.CANCEL)
											return; // x-Icon
									}
									SWTHelper.saveDataToFile(path, Data);
								}
							}
							currEnv.mainRightSide.removeDialog(dialog, dialogSave);
						}
					}
					if (action.equals("DELETE")) {
						if (agentItems.length > 1) {
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(currEnv.Lang.GetText("Delete all selected files?"));
							int toDB2answer = messageBox.open();

							if (toDB2answer == SWT.NO)
								return;
						} else {
							// With one file the prompt names its path. With several it asks once
							// for all of them.
							String fileName = itemProp.getProperty("Path");

							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(currEnv.Lang.GetText("Delete file %s?", fileName));
							int toDB2answer = messageBox.open();

							if (toDB2answer == SWT.NO)
								return;
						}
						// Every selected file is deleted without checking the individual results.
						// Afterwards the parent of the first item is rebuilt.
						for (int i = 0; i < agentItems.length; i++) {
							Properties itemPropDel = (Properties) agentItems[i].getData();
							currEnv.Agent.deleteAgentFile(itemPropDel.getProperty("Path"), Agent.m_szAgentName);
						}
						buildAgentItems(agentItem.getParentItem());
					}

					if (action.equals("EXECUTE")) {
						currEnv.Agent.executeAgentFile(itemProp.getProperty("Path"), Agent.m_szAgentName);
					}

					if (action.equals("EDIT")) {
						boolean bReadOnly = false;
						String fileName = itemProp.getProperty("Path");
						int oneMB = 1024 * 1024;
						// limit the data to edit to one MB with the option to get the whole content
						byte[] oldData = currEnv.Agent.getAgentFile(fileName, oneMB, Agent.m_szAgentName);
						if (oldData != null && oldData.length > 0) {
							if (oldData.length == oneMB) {
								MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
								messageBox.setText(Dashboard.ProductName);
								String text = currEnv.Lang.GetText("The file seems to be larger than 1 mega bytes of data.") + "\r\r";
								text += currEnv.Lang.GetText("Continue loading the data for editing? (OK)") + "\r";
								text += currEnv.Lang.GetText("Abort loading? (Cancel)") + "\r";
								messageBox.setMessage(text);
								int rc = messageBox.open();
								if (rc == SWT.CANCEL)
									return; // x-Icon
								oldData = currEnv.Agent.getAgentFile(fileName, Agent.m_szAgentName);
								if (oldData == null) { // still too large even
														// for busy control ?
									messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
									messageBox.setText(Dashboard.ProductName);
									messageBox.setMessage(currEnv.Lang.GetText("The file %s too large to be processed.", "\r\"" + fileName + "\"\r"));
									messageBox.open();
									return;
								}
								// A full load of exactly 50 MB is treated as truncated. Writing it
								// back would cut the file, so the editor opens read-only.
								if (oldData.length == 50 * oneMB) {
									messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
									// Can't edit data larger than 50 MB
									messageBox.setText(Dashboard.ProductName);
									text = currEnv.Lang.GetText("The file %s is too large to be edited.", "\r\"" + fileName + "\"\r") + "\r\r";
									text += currEnv.Lang.GetText("Opening file in read only mode.") + "\r";
									messageBox.setMessage(text);
									messageBox.open();
									bReadOnly = true;
								}
							}
							byte[] newData = SimpleEditor.editData(fileName, oldData, bReadOnly);
							if (!bReadOnly) {
								// The editor signals cancel by returning the 12-byte text
								// "$$$CANCEL$$$". Otherwise the data is sent again and the editor
								// reopens with the user's text until the write returns 0 or the
								// user cancels.
								boolean bCancel = false;
								if (newData.length == 12) {
									String szNewData = new String(newData);
									if (szNewData.equals("$$$CANCEL$$$"))
										bCancel = true;
								}

								// Loop as long as there was an error writing to
								// the Agent and the user didn't cancel editing
								while (!bCancel)
									if (currEnv.Agent.sendAgentFile(fileName, newData, Agent.m_szAgentName) == 0)
										break;
									else {
										newData = SimpleEditor.editData(fileName, newData);
										bCancel = false;
										if (newData.length == 12) {
											String szNewData = new String(newData);
											if (szNewData.equals("$$$CANCEL$$$"))
												bCancel = true;
										}
									}
							}
						}
					}
					if (action.equals("DISPLAY")) {
						String fileName = itemProp.getProperty("Path");
						int oneMB = 1024 * 1024;
						byte[] Data = currEnv.Agent.getAgentFile(fileName, oneMB, Agent.m_szAgentName);
						if (Data != null && Data.length > 0) {
							if (Data.length == oneMB) {
								MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
								messageBox.setText(Dashboard.ProductName);
								String text = currEnv.Lang.GetText("The file seems to be larger than 1 mega bytes of data.") + "\r\r";
								text += currEnv.Lang.GetText("Continue loading the data for displaying? (OK)") + "\r";
								text += currEnv.Lang.GetText("Abort loading? (Cancel)") + "\r";
								messageBox.setMessage(text);
								int rc = messageBox.open();
								if (rc == SWT.CANCEL)
									return; // x-Icon
								Data = currEnv.Agent.getAgentFile(fileName, Agent.m_szAgentName);
								if (Data == null) {
									messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
									messageBox.setText(Dashboard.ProductName);
									messageBox.setMessage(currEnv.Lang.GetText("The file %s too large to be processed.", "\r\"" + fileName + "\"\r"));
									messageBox.open();
									return;
								}
							}
							SimpleEditor.showData(fileName, Data);
						}
					}
				}
			};

			MenuItem newItem = new MenuItem(menu, SWT.NONE);
			// Only the label depends on fRAP. Both labels trigger the same DOWNLOAD action.
			if (currEnv.fRAP)
				newItem.setText(currEnv.Lang.GetText("Download data"));
			else
				newItem.setText(currEnv.Lang.GetText("Save locally as"));
			newItem.setData("DOWNLOAD");
			newItem.addSelectionListener(menuHandler);
			String WorkDir = currEnv.Agent.getAgentWorkDir(Agent.m_szAgentName);
			String fileName = itemProp.getProperty("Path");
			// Display, Edit and Execute are offered only for single files outside the agent's work
			// directory. Execute also needs the item property "executable" = "1".
			if (!fileName.startsWith(WorkDir)) {
				if (agentItems.length == 1) {
					newItem = new MenuItem(menu, SWT.NONE);
					newItem.setText(currEnv.Lang.GetText("Display"));
					newItem.setData("DISPLAY");
					newItem.addSelectionListener(menuHandler);
				}
				if (agentItems.length == 1) {
					newItem = new MenuItem(menu, SWT.NONE);
					newItem.setText(currEnv.Lang.GetText("Edit"));
					newItem.setData("EDIT");
					newItem.addSelectionListener(menuHandler);
				}
				if (agentItems.length == 1 && itemProp.getProperty("executable", "").equals("1")) {
					newItem = new MenuItem(menu, SWT.NONE);
					newItem.setText(currEnv.Lang.GetText("Execute"));
					newItem.setData("EXECUTE");
					newItem.addSelectionListener(menuHandler);
				}
			}

			// Wenn es sich um eine der mit BOS verwandten Files handelt,
			// kein Delete anbieten
			if (!SaveFiles.contains(agentItem.getText())) {
				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Delete"));
				newItem.setData("DELETE");
				newItem.addSelectionListener(menuHandler);
			}
		} else if (itemState == 41) {
			// Menu für Codepages im Filessystem
			if (agentItem.getParent().getItemCount() <= 2)
				return;

			// we'll need a list of all other agents to deploy the code table to
			// them
			ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, "", TimeStamp.getNowUTC());
			if (Agents == null || Agents.size() == 0)
				return;

			// save path for loop of agents !
			String path = (String) itemProp.get("Path");
			String codetable = (String) itemProp.get("CodeTable");

			SelectionAdapter menuHandler = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem) e.widget;

					// Each menu item carries its target agent's name as data. One handler serves
					// every agent entry.
					String[] toAgents = new String[1];
					toAgents[0] = (String) item.getData();

					CCSIDCodePageMaintenance CCSIDTab = new CCSIDCodePageMaintenance();
					CCSIDTab.deployCodeTableDialog(currEnv.mainRightSide, Agent.m_szAgentName, toAgents, path, codetable);
				}
			};

			// generate menu for agents,
			for (RepoAgent toAgent : Agents) {
				// don't deploy code page to the agent where this codetable
				// already is !
				if (toAgent.m_szAgentName.equals(Agent.m_szAgentName))
					continue;

				MenuItem newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Deploy code page to agent %s", toAgent.m_szAgentName));
				newItem.setData(toAgent.m_szAgentName);
				newItem.addSelectionListener(menuHandler);
			}
			// Delete user defined code tables
			int CCSID = AgentCommunication.parseInt(codetable.substring(3, 8));
			String title = CCSIDCodePageMaintenance.getCodeTableDescription(CCSID, "");
			// An empty description means the CCSID is not among the known code tables. Only such
			// user-defined tables can be deleted.
			if (title.isEmpty()) {
				SelectionAdapter menuHandler2 = new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("Delete code page '%s'?", agentItem.getText()));
						int rc = messageBox.open();
						if (rc == SWT.NO)
							return;
						// Path and file name are joined without a separator, so Path must already
						// end with one. After the file is removed, the global code table list is
						// cleared and rebuilt.
						currEnv.Agent.deleteAgentFile(path + codetable, Agent.m_szAgentName);
						agentItem.dispose();
						currEnv.mainRightSide.InitRightSide();
						Dashboard.CodeTables.clear();
						RepositoryListItems.buildCodeTables();
					}
				};
				new MenuItem(menu, SWT.SEPARATOR);
				MenuItem newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Delete user defined code page"));
				newItem.addSelectionListener(menuHandler2);
			}
		} else if (itemState == 46) {
			// Menü für SLL Zertifikate
			SelectionAdapter menuHandler = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem) e.widget;
					String action = (String) item.getData();
					if (action.equals("DELETE")) {
						String CertDefName = itemProp.getProperty("SSLCert", "");
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("Delete configuration %s?", CertDefName));
						int toDB2answer = messageBox.open();
						if (toDB2answer == SWT.NO)
							return;
						if (currEnv.Agent.deleteSSLCertFromAgent(Agent.m_szAgentName, CertDefName)) {
							agentItem.dispose();
							currEnv.mainRightSide.InitRightSide();
						}
					} else if (action.equals("RENAME")) {
						String[] CertDefNames = currEnv.Agent.getSSLCertDefListFromAgent(Agent.m_szAgentName, true);
						String newDefName = currEnv.mainRightSide
								.chooseNewName(currEnv.Lang.GetText("Please enter the new name for the SSL certificate configuration"), "", new Listener() {
									@Override
									public void handleEvent(Event event) {
										// The duplicate check ignores case, so a name differing
										// from an existing one only in case is also flagged.
										for (String entry : CertDefNames)
											if (entry.equalsIgnoreCase(((Text) event.widget).getText())) {
												currEnv.mainRightSide.setControlProblem((Composite) event.data, (Control) event.widget,
														currEnv.Lang.GetText("Name duplicates another configuration."));
												return;
											}

										currEnv.mainRightSide.resetControlProblem((Composite) event.data, (Control) event.widget);
									}
								}, false);
						// A null or empty name from the dialog ends the rename without changes.
						if (newDefName == null || newDefName.isEmpty())
							return;
						String oldDefName = itemProp.getProperty("SSLCert");
						Properties CertDef = currEnv.Agent.getSSLCertFromAgent(Agent.m_szAgentName, oldDefName);
						if (CertDef == null)
							return;
						// A rename writes the definition under the new name first and deletes the
						// old one only after that succeeds. If the delete fails, both definitions
						// exist and the item keeps its old text.
						if (currEnv.Agent.writeSSLCertToAgent(Agent.m_szAgentName, newDefName, CertDef))
							// only if the new one was created
							if (currEnv.Agent.deleteSSLCertFromAgent(Agent.m_szAgentName, oldDefName)) {
								agentItem.setText(newDefName);
								itemProp.setProperty("SSLCert", newDefName);
							}
					}
				}
			};

			// The "<NEW>" placeholder item gets neither delete nor rename.
			if (!itemProp.getProperty("SSLCert", "").equals("<NEW>")) {
				MenuItem newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Delete configuration"));
				newItem.setData("DELETE");
				newItem.addSelectionListener(menuHandler);
				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Rename configuration"));
				newItem.setData("RENAME");
				newItem.addSelectionListener(menuHandler);
			}
		} else if (itemState == 70) {
			// Turn on/off tracing in the DBMS extension
			MenuItem newItem = new MenuItem(menu, SWT.CASCADE);
			newItem.setText(currEnv.Lang.GetText("Control DBMS Extension tracing"));

			Menu subMenu = new Menu(menu);
			newItem.setMenu(subMenu);

			SelectionAdapter menuHandler = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem) e.widget;
					String action = (String) item.getData();

					// The agent receives only the first letter: 'N', 'Y' or 'F' for NONE, YES and
					// FULL.
					currEnv.Agent.setDBMSExtensionTracing(Agent.m_szAgentName, action.charAt(0));
				}
			};

			MenuItem newSubItem = new MenuItem(subMenu, SWT.NONE);
			newSubItem.setText(currEnv.Lang.GetText("None"));
			newSubItem.setData("NONE");
			newSubItem.addSelectionListener(menuHandler);

			newSubItem = new MenuItem(subMenu, SWT.NONE);
			newSubItem.setText(currEnv.Lang.GetText("Yes"));
			newSubItem.setData("YES");
			newSubItem.addSelectionListener(menuHandler);

			newSubItem = new MenuItem(subMenu, SWT.NONE);
			newSubItem.setText(currEnv.Lang.GetText("Full"));
			newSubItem.setData("FULL");
			newSubItem.addSelectionListener(menuHandler);
		} else if (itemState == 80 || itemState == 81) { // Menu for Scripts
			// Script items (stages 80 and 81) get their whole menu from AgentScriptHistoryItems.
			new AgentScriptHistoryItems().handleContextMenu(agentItem, menu);
		}
	}

}
