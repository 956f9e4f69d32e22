package org.fenrelia;

import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class RepoNavigator {

	/**
	 * Both fields are read from the Dashboard environment once, when the navigator is constructed.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;

	/**
	 * Agent list cache shared by every agent submenu of this navigator. It stays null until a
	 * submenu is first shown.
	 */
	private ArrayList<RepoAgent> Agents = null;

	/**
	 * Links an input table, a replication rule and an output table. The rule may be null, and
	 * every loop over these entries skips those.
	 */
	private class ConnectedTablesClass {
		RepoInputTable m_InputTable = null;
		RepoReplicationRule m_ReplicationRule = null;
		RepoOutputTable m_OutputTable = null;

		private ConnectedTablesClass(RepoInputTable InputTable, RepoReplicationRule ReplicationRule, RepoOutputTable OutputTable) {
			m_InputTable = InputTable;
			m_ReplicationRule = ReplicationRule;
			m_OutputTable = OutputTable;
		}
	}
	
	/**
	 * Column -1 means right clicks anywhere on a selected row open the menu.
	 */
	private void addOutputTableMenu(Table tableOutputTable, ArrayList<ConnectedTablesClass> connectedTables) {
		addOutputTableMenu(tableOutputTable, -1, connectedTables);
	}

	/**
	 * Builds the right-click menu and the double-click editor for output table rows. A non-null
	 * connectedTables means each row shows "target.table" in one cell. Null means the target is in
	 * column 0.
	 */
	private void addOutputTableMenu(Table tableOutputTable, int colNo, ArrayList<ConnectedTablesClass> connectedTables) {
		addTableMenu(tableOutputTable, colNo, new Listener() {
			public void handleEvent(Event event) {
				TableItem[] selection = tableOutputTable.getSelection();
				if ((selection != null) && (selection.length != 0)) {
					Menu contextMenu = new Menu(tableOutputTable);
					// The menu is attached only while it is open and is detached again when
					// hidden. Each right click therefore builds a new menu from the selection
					// current at that moment.
					tableOutputTable.setMenu(contextMenu);

					contextMenu.addMenuListener(new MenuListener() {
						public void menuHidden(MenuEvent e) {
							tableOutputTable.setMenu(null);
						}

						public void menuShown(MenuEvent e) {
						}
					});

					// This handler acts on the selection captured when the menu was built, not on
					// the selection at the time an item is picked.
					SelectionAdapter menuHandler = new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							MenuItem menuItem = (MenuItem) e.widget;
							String action = (String) menuItem.getData();

							if (action == null) {
								return;
							}

							switch (action) {
								case "DIALOG": {
									Event event = new Event();
									event.item = selection[0];
									// With no column restriction, column 0 supplies the position
									// for the synthetic event.
									int colNumber = (colNo == -1) ? 0 : colNo;
									event.x = selection[0].getBounds(colNumber).x;
									event.y = selection[0].getBounds(colNumber).y;

									// Replays the row as a double click so the edit dialog runs
									// through the double-click listener below.
									tableOutputTable.notifyListeners(SWT.MouseDoubleClick, event);
								}
								break;

								case "CCSID":
								case "DBLCCSID":
								case "TABLESPACE":
								case "SUPPRESS":
								case "CASCDEL":
								case "BULKCLEAR": {

									// Rows are changed one by one. The first failure stops the
									// loop, so earlier rows keep their new values and later rows
									// are left untouched.
									for (TableItem tableItem : selection) {
										RepoOutputTable OutputTable = (RepoOutputTable) tableItem.getData();
										// The clone keeps the old values, because the fields of
										// the object held by the row are changed in place.
										RepoOutputTable OriginalOutputTable = OutputTable.clone();

										switch (action) {
											case "CCSID":
												// The item text for these actions is the value
												// itself, so the CCSID is parsed from the menu
												// label.
												OutputTable.m_nDefaultCCSID = AgentCommunication.parseInt(menuItem.getText());
											break;

											case "DBLCCSID":
												OutputTable.m_nDblDefaultCCSID = AgentCommunication.parseInt(menuItem.getText());
											break;

											case "SUPPRESS":
												OutputTable.m_szSupEmptyRowIns = menuItem.getText();
											break;

											case "CASCDEL":
												OutputTable.m_szDeleteCascadeInDB = menuItem.getText();
											break;

											case "BULKCLEAR":
												OutputTable.m_szClearDataPreBulk = menuItem.getText();
											break;

											case "TABLESPACE":
												String newName = currEnv.mainRightSide.chooseNewName(currEnv.Lang.GetText("Please enter the name of the tablespace"),
														"", currEnv.Lang.GetText("New tablespace:"), null, false, false);
												// The tablespace prompt is shown again for every
												// selected row. An empty answer or a cancel ends the
												// loop at that row.
												if ((newName == null) || (newName.isEmpty())) {
													return;
												}
												OutputTable.m_szInTableSpace = newName;
											break;

										}

										int Result = RepoOutputTable.change(OriginalOutputTable, OutputTable, false, true).m_nRc;
										// A nonzero m_nRc means the change was refused. The row
										// gets the saved clone back in place of the edited object.
										if (Result != 0) {
											tableItem.setData(OriginalOutputTable);									
											return;
										}
									}
								}
								break;

								case "TARGET_NEW": { // new output target
									// The dialog returns its result through this temporary,
									// unshown Text widget. The text "cancel" means the dialog was
									// cancelled.
									Text newTarget = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
									new OutputTargetItems().newOutputTargetDialog(newTarget, true);
									String newTargetName = newTarget.getText();
									newTarget.dispose();
									if (newTargetName.equals("cancel")) {
										return;
									}

									for (TableItem tableItem : selection) {
										RepoOutputTable OutputTable = (RepoOutputTable) tableItem.getData();
										RepoOutputTable OriginalOutputTable = OutputTable.clone();

										OutputTable.m_szOutputTargetName = newTargetName;
										int Result = RepoOutputTable.change(OriginalOutputTable, OutputTable, false, true).m_nRc;
										if (Result != 0) {
											tableItem.setData(OriginalOutputTable);
											return;
										}
										
										if (connectedTables != null) {
											tableItem.setText(OutputTable.m_szOutputTargetName + "." + OutputTable.m_szOutputTable);	
										} else {
											tableItem.setText(0, OutputTable.m_szOutputTargetName);	
										}
										
										if (connectedTables != null) {
											for (ConnectedTablesClass connectedTable : connectedTables) {
												if (connectedTable.m_ReplicationRule != null) {
													// Rules are matched on the old key, because the key
													// includes the target name that was just replaced.
													if (connectedTable.m_OutputTable.equalsKey(OriginalOutputTable)) {
														connectedTable.m_ReplicationRule.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
													}
												}
											}
										}
									}
								}
								break;

								case "TARGET": // existing output target
									for (TableItem tableItem : selection) {
										RepoOutputTable OutputTable = (RepoOutputTable) tableItem.getData();
										RepoOutputTable OriginalOutputTable = OutputTable.clone();

										OutputTable.m_szOutputTargetName = menuItem.getText();
										int Result = RepoOutputTable.change(OriginalOutputTable, OutputTable, false, true).m_nRc;
										if (Result != 0) {
											tableItem.setData(OriginalOutputTable);	
											return;
										}

										if (connectedTables != null) {
											tableItem.setText(OutputTable.m_szOutputTargetName + "." + OutputTable.m_szOutputTable);	
										} else {
											tableItem.setText(0, OutputTable.m_szOutputTargetName);	
										}

										if (connectedTables != null) {
											for (ConnectedTablesClass connectedTable : connectedTables) {
												if (connectedTable.m_ReplicationRule != null) {
													if (connectedTable.m_OutputTable.equalsKey(OriginalOutputTable)) {
														connectedTable.m_ReplicationRule.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
													}
												}
											}
										}
									}
								break;

								case "VALIDFROM":
								case "VALIDUNTIL": {
									String newValue = menuItem.getText();
									// The item labelled "Define timestamp..." opens a picker
									// seeded with the current UTC time. Any other item's label is
									// used as the value directly.
									if (newValue.startsWith(currEnv.Lang.GetText("Define timestamp"))) {
										Text workTST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
										workTST.setText(TimeStamp.getNowUTC());
										currEnv.mainRightSide.chooseTst(workTST, true);
										newValue = workTST.getText();
										workTST.dispose();
									}

									for (TableItem tableItem : selection) {
										RepoOutputTable OutputTable = (RepoOutputTable) tableItem.getData();
										RepoOutputTable OriginalOutputTable = OutputTable.clone();

										switch (action) {
											case "VALIDFROM":
												OutputTable.m_szValidFrom = newValue;
											break;

											case "VALIDUNTIL":
												OutputTable.m_szValidUntil = newValue;
											break;
										}

										int Result = RepoOutputTable.change(OriginalOutputTable, OutputTable, false, true).m_nRc;
										if (Result != 0) {
											tableItem.setData(OriginalOutputTable);
											return;
										}

										if (connectedTables != null) {
											for (ConnectedTablesClass connectedTable : connectedTables) {
												if (connectedTable.m_ReplicationRule != null) {
													if (connectedTable.m_OutputTable.equalsKey(OriginalOutputTable)) {
														connectedTable.m_ReplicationRule.m_szOutputValidFrom = OutputTable.m_szValidFrom;
														connectedTable.m_ReplicationRule.m_szOutputValidUntil = OutputTable.m_szValidUntil;
													}
												}
											}
										}
									}
								}
								break;
							}
						}
					};

					MenuItem item;
					
					// Editing properties opens one row only, so it is offered only for a single
					// selection.
					if (selection.length == 1) {
						item = new MenuItem(contextMenu, SWT.NONE);
						item.setText(currEnv.Lang.GetText("Edit properties of table"));
						item.setData("DIALOG");
						item.addSelectionListener(menuHandler);
						new MenuItem(contextMenu, SWT.SEPARATOR);
					}

					item = new MenuItem(contextMenu, SWT.CASCADE);
					item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", new Object[] { currEnv.Lang.GetText("Output target") }));
					addOutputTargetMenuItems(item, "TARGET", menuHandler);

					item = new MenuItem(contextMenu, SWT.CASCADE);
					item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", new Object[] { currEnv.Lang.GetText("Valid From") }));
					addMultiStringItems(item, "VALIDFROM", menuHandler, new String[] { Dashboard.ValidFrom, currEnv.Lang.GetText("Define timestamp") + "..."});

					item = new MenuItem(contextMenu, SWT.CASCADE);
					item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", new Object[] { currEnv.Lang.GetText("Valid Until") }));
					addMultiStringItems(item, "VALIDUNTIL", menuHandler, new String[] { Dashboard.ValidUntil, currEnv.Lang.GetText("Define timestamp") + "..." });

					item = new MenuItem(contextMenu, SWT.CASCADE);
					item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", new Object[] { currEnv.Lang.GetText("Tablespace") }) + "...");
					item.setData("TABLESPACE");
					item.addSelectionListener(menuHandler);

					item = new MenuItem(contextMenu, SWT.CASCADE);
					item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", new Object[] { currEnv.Lang.GetText("CCSID") }));
					addCCSIDMenuItems(item, "CCSID", menuHandler);

					item = new MenuItem(contextMenu, SWT.CASCADE);
					item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", new Object[] { currEnv.Lang.GetText("Doublebyte CCSID") }));
					addCCSIDMenuItems(item, "DBLCCSID", menuHandler);

					item = new MenuItem(contextMenu, SWT.CASCADE);
					item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", new Object[] { currEnv.Lang.GetText("Suppress empty rows") }));
					addMultiStringItems(item, "SUPPRESS", menuHandler, new String[] { currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No") });

					item = new MenuItem(contextMenu, SWT.CASCADE);
					item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", new Object[] { currEnv.Lang.GetText("Use cascading delete") }));
					addMultiStringItems(item, "CASCDEL", menuHandler, new String[] { currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No") });

					item = new MenuItem(contextMenu, SWT.CASCADE);
					item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", new Object[] { currEnv.Lang.GetText("Clear on Bulk") }));
					addMultiStringItems(item, "BULKCLEAR", menuHandler, new String[] { currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No") });
				}
			}
		});

		rightSide.addTableDblClickEvent(tableOutputTable, colNo, new Listener() {
			public void handleEvent(Event event) {
				TableItem tableItem = (TableItem) event.item;

				RepoOutputTable OutputTable = getOutputTableFrom(tableItem.getData());
				RepoOutputTable OriginalOutputTable = OutputTable.clone();
				boolean isChg = OutputTable.showDialogEdit();

				// Rules and cell text are updated only when the dialog reports a change and the
				// key differs from the original.
				if (isChg && !OutputTable.equalsKey(OriginalOutputTable)) {
					if (connectedTables != null) {
						for (ConnectedTablesClass connectedTable : connectedTables) {
							if (connectedTable.m_ReplicationRule != null) {
								if (connectedTable.m_OutputTable.equalsKey(OriginalOutputTable)) {
									connectedTable.m_ReplicationRule.m_szGroupId = OutputTable.m_szGroupId;
									connectedTable.m_ReplicationRule.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
									connectedTable.m_ReplicationRule.m_szOutputTableName = OutputTable.m_szOutputTable;
									connectedTable.m_ReplicationRule.m_szOutputValidFrom = OutputTable.m_szValidFrom;
									connectedTable.m_ReplicationRule.m_szOutputValidUntil = OutputTable.m_szValidUntil;
								}
							}
						}
					}

					// Without a column restriction, the target and the table name sit in columns 0
					// and 1.
					if (colNo != -1) {
						tableItem.setText(colNo, OutputTable.m_szOutputTargetName + "." + OutputTable.m_szOutputTable);
					} else {
						tableItem.setText(0, OutputTable.m_szOutputTargetName);
						tableItem.setText(1, OutputTable.m_szOutputTable);
					}
				}			
			}
		});
	}
	
	private void addTableMenu(Table table, Listener listener) {
		addTableMenu(table, -1, listener);
	}

	// Passes right clicks on a selected table to the listener; with colNo set, only clicks inside that column.
	private void addTableMenu(Table table, int colNo, Listener listener) {
		table.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				TableItem[] selection = table.getSelection();
				// Button 3 is the right mouse button. Clicks made without a selection are ignored.
				if ((selection != null) && (selection.length != 0) && (event.button == 3)) {
					if (colNo > -1) {
						Point pt = new Point(event.x, event.y);
						TableItem item = table.getItem(pt);
						if (item == null) {
							return;
						}

						// Only clicks inside the bounds of the given column's cell reach the
						// listener.
						Rectangle rect = item.getBounds(colNo);
						if (!rect.contains(pt)) {
							return;
						}
						listener.handleEvent(event);
					} else {
						listener.handleEvent(event);
					}
				}
			}
		});
	}

	private void addAgentNameMenuItems(MenuItem item, String action, SelectionAdapter menuHandler) {

		// The submenu is filled on its first showing and reused after that.
		final Menu subMenu = new Menu(item);
		item.setMenu(subMenu);
		subMenu.addMenuListener(new MenuListener() {
			public void menuHidden(MenuEvent e) {
			}

			public void menuShown(MenuEvent e) {
				// An empty submenu means the agents have not been listed yet, or none were found.
				// In either case the fill is attempted again on the next showing.
				if (subMenu.getItemCount() > 0) {
					return;
				}

				if (Agents == null) {
					// Agents are looked up once for the current group and time. A non-null empty
					// result is kept, so the list is not fetched again.
					Agents = RepoAgent.get(currEnv.GroupId, "", TimeStamp.getNowUTC());
				}

				if ((Agents == null) || (Agents.size() == 0)) {
					return;
				}

				MenuItem item;
				for (RepoAgent Agent : Agents) {
					item = new MenuItem(subMenu, SWT.NONE);
					item.setText(Agent.m_szAgentName);
					item.setData(action);
					item.addSelectionListener(menuHandler);
				}

				item = new MenuItem(subMenu, SWT.NONE);
				item.setText(currEnv.Lang.GetText("New agent..."));
				// The "_NEW" suffix marks the entry that creates a new agent, as "TARGET_NEW" does
				// for output targets.
				item.setData(action + "_NEW");
				item.addSelectionListener(menuHandler);
			}
		});

	}

}
