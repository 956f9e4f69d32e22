package org.fenrelia;

import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Builds the right-side views that link input tables, replication rules and output tables, using
 * the environment current when the instance is created.
 */
public class RepoNavigator {
	
	private Environment currEnv 			= Dashboard.getEnvironment();
	private RightSide rightSide				= currEnv.mainRightSide;
	
	/**
	 * One connection row. The input and output tables are dereferenced without null checks, so
	 * they must be set; the replication rule may be null.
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
	 * Adds one row per connection to each of three side-by-side tables, so row i in every column
	 * describes the same connection. Repeated tables get repeated rows but are counted only once.
	 */
	private void showResultConnectedTables(Composite showView, final ArrayList<ConnectedTablesClass> connectedTables) {
		Composite resultView = (Composite)rightSide.getControl(showView, "RESULTVIEW");
		
		final ScrolledComposite scrolledContainer = new ScrolledComposite(resultView, SWT.V_SCROLL);
		scrolledContainer.setExpandVertical(true);
		scrolledContainer.setExpandHorizontal(true);
		scrolledContainer.setLayout(new FillLayout());
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.widthHint = 300;
		scrolledContainer.setLayoutData(gd);
		
		GridLayout gl = new GridLayout(3, true);
		gl.marginBottom = 0;
		gl.marginTop = 0;
		gl.marginRight = 0;
		gl.marginLeft = 0;
		gl.marginWidth = 0;
		gl.verticalSpacing = 0;
		gl.horizontalSpacing = 0;
		final Composite container = rightSide.MakeGroup(scrolledContainer, SWT.BORDER, "", gl);
		scrolledContainer.setContent(container);
		// The content only gets a minimum height, so the vertical scrollbar appears once the rows
		// are taller than the visible area.
		container.addListener(SWT.Resize, new Listener () {
			public void handleEvent (Event e) {
				scrolledContainer.setMinHeight(container.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y);
		     }
		});
		
		final Table tableInputTable = rightSide.MakeTable(container, SWT.MULTI, new String[]{ currEnv.Lang.GetText("Input table") }, 1);
		final Table tableReplication = rightSide.MakeTable(container, SWT.MULTI, new String[]{ currEnv.Lang.GetText("Replication rule") }, 1);
		final Table tableOutputTable = rightSide.MakeTable(container, SWT.MULTI, new String[]{ currEnv.Lang.GetText("Output table") }, 1);
		
		ArrayList<RepoInputTable> InputTables = new ArrayList<RepoInputTable>();
		ArrayList<RepoOutputTable> OutputTables = new ArrayList<RepoOutputTable>();
		
		//View 'Connected tables': add connected tables
		for (ConnectedTablesClass connectedTable : connectedTables) {
			String InputObjectName = connectedTable.m_InputTable.m_szSourceType + "." + connectedTable.m_InputTable.m_szSourceName;
			TableItem item = rightSide.MakeTableItem(tableInputTable, SWT.NONE, new String[]{ InputObjectName });
			item.setData(connectedTable.m_InputTable);
			
			// Alias colouring takes precedence, so an alias table is never greyed out for its
			// validity range.
			if (!connectedTable.m_InputTable.m_szAliasSourceName.isEmpty()) {
				item.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_MAGENTA));
			}
			else if (connectedTable.m_InputTable.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) > 0 || connectedTable.m_InputTable.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) < 0)
				item.setForeground(currEnv.colorDisabledText);
			
			// Distinct tables are collected here for the header counters, compared with equals.
			boolean bHaveIt = false;
			for (RepoInputTable InputTable : InputTables) {
				if (InputTable.equals(connectedTable.m_InputTable)) {
					bHaveIt = true;
					break;
				}
			}
			if (!bHaveIt)
				InputTables.add(connectedTable.m_InputTable);
			
			// A null rule, or a type code not listed below, is shown as normal replication. A null
			// type string would throw from the switch.
			String ReplicationRule = currEnv.Lang.GetText("Normal Replication");
			if (connectedTable.m_ReplicationRule != null) {
                switch (connectedTable.m_ReplicationRule.m_szReplicationType) {
                case "A":
                    ReplicationRule = currEnv.Lang.GetText("Adjunction Replication");
                    break;
                case "B":
                    ReplicationRule = currEnv.Lang.GetText("BackUpdateCheck");
                    break;
                case "C":
                    ReplicationRule = currEnv.Lang.GetText("Combination Replication");
                    break;
                case "E":
                    ReplicationRule = currEnv.Lang.GetText("Replication Control Exit");
                    break;
                case "I":
                    ReplicationRule = currEnv.Lang.GetText("BackUpdateCheck for Inserts");
                    break;
                case "J":
                    ReplicationRule = currEnv.Lang.GetText("Journal Replication");
                    break;
                case "W":
                    ReplicationRule = currEnv.Lang.GetText("Datawarehouse Replication");
                    break;
			    }
			}
			
			//Frame rule name with arrow symbols
			ReplicationRule = new String(Character.toChars(0x1F880)) + " " + ReplicationRule + " " + new String(Character.toChars(0x1F882));
		
			
			item = rightSide.MakeTableItem(tableReplication, SWT.NONE, new String[]{ ReplicationRule });
			// The data is null for normal replication, so handlers reading it must allow for null.
			item.setData(connectedTable.m_ReplicationRule);
			
			
			String OutputObjectName = connectedTable.m_OutputTable.m_szOutputTargetName + "." + connectedTable.m_OutputTable.m_szOutputTable;
			item = rightSide.MakeTableItem(tableOutputTable, SWT.NONE, new String[]{ OutputObjectName });
			item.setData(connectedTable.m_OutputTable);
			if (connectedTable.m_OutputTable.m_szValidFrom.compareTo(TimeStamp.getNowUTC()) > 0 || connectedTable.m_OutputTable.m_szValidUntil.compareTo(TimeStamp.getNowUTC()) < 0)
				item.setForeground(currEnv.colorDisabledText);
			
			bHaveIt = false;
			for (RepoOutputTable OutputTable : OutputTables) {
				if (OutputTable.equals(connectedTable.m_OutputTable)) {
					bHaveIt = true;
					break;
				}
			}
			if (!bHaveIt)
				OutputTables.add(connectedTable.m_OutputTable);
		}
		
		//Size each table to a third of the result view width
		rightSide.sizeTable(tableInputTable, resultView.getSize().x / 3);
		// Uses the result view's current width; before layout this is 0, giving zero-width
		// columns.
		rightSide.sizeTable(tableReplication, resultView.getSize().x / 3);
		rightSide.sizeTable(tableOutputTable, resultView.getSize().x / 3);
		
		//Highlight input and output name
		addTableTextHilight(tableInputTable, null, 0, "", rightSide.getContentOfControl(showView, "TABLEINPUTNAME"), rightSide.getContentOfControl(showView, "TABLEINPUTNAME"));
		addTableTextHilight(tableOutputTable, null, 0, "", rightSide.getContentOfControl(showView, "TABLEOUTPUTNAME"), rightSide.getContentOfControl(showView, "TABLEOUTPUTNAME"));
		
		// Fires the resize handler once so the minimum height matches the rows just added.
		container.notifyListeners(SWT.Resize, new Event());
		
		// Keeps a selection in only one column at a time, so each context menu acts on a single
		// kind of object.
		Listener selectionListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.widget.equals(tableInputTable)) {
					tableReplication.setSelection(-1);
					tableOutputTable.setSelection(-1);
				}
				else if (event.widget.equals(tableReplication)) {
					tableInputTable.setSelection(-1);
					tableOutputTable.setSelection(-1);
				}
				else if (event.widget.equals(tableOutputTable)) {
					tableInputTable.setSelection(-1);
					tableReplication.setSelection(-1);
				}
			}
		};
		
		tableInputTable.addListener(SWT.Selection, selectionListener);
		tableReplication.addListener(SWT.Selection, selectionListener);
		tableOutputTable.addListener(SWT.Selection, selectionListener);
		
		addInputTableMenu(tableInputTable, connectedTables);
		addReplicationRuleMenu(tableReplication, connectedTables);
		addOutputTableMenu(tableOutputTable, connectedTables);
		
		//Set header counters
		setComboCountersInputTables(showView, InputTables);
		// The rule counter gets every connection, not a distinct list.
		setComboCountersReplicationRules(showView, connectedTables);
		setComboCountersOutputTables(showView, OutputTables);
	}
	
	
	private void addInputTableMenu(final Table tableInputTable, ArrayList<ConnectedTablesClass> connectedTables) {
		addInputTableMenu(tableInputTable, -1, connectedTables);
	}
	
	/**
	 * colNo is -1 when the name is the only column; otherwise it is the column that holds the
	 * source name.
	 */
	private void addInputTableMenu(final Table tableInputTable, final int colNo, final ArrayList<ConnectedTablesClass> connectedTables) {
		addTableMenu(tableInputTable, colNo, new Listener() {
			public void handleEvent(Event event) {
				// The menu handlers act on this snapshot of the selection, taken when the menu is
				// requested.
				final TableItem[] selection = tableInputTable.getSelection();
				if ((selection == null) || (selection.length == 0))
                    return;
				
				// A new menu is built for each request and detached again when hidden. With
				// nothing selected, no menu is shown.
				Menu contextMenu = new Menu(tableInputTable);
				tableInputTable.setMenu(contextMenu);
				
				contextMenu.addMenuListener(new MenuListener() {
					public void menuHidden(MenuEvent e) {
						tableInputTable.setMenu(null);
					}
					
					public void menuShown(MenuEvent e) {
						
					}
				});
				
				SelectionAdapter menuHandler = new SelectionAdapter () {
					public void widgetSelected (SelectionEvent e) {
						final MenuItem menuItem = (MenuItem) e.widget;
					    final String action = (String)menuItem.getData();
					    if (action == null)
					    	return;
					    
						switch(action) {
					    case "VALIDFROM":
					    case "VALIDUNTIL":
							String newValue = menuItem.getText();
							
							// This choice opens a timestamp picker seeded with the current UTC
							// time. The temporary Text widget carries the value in and out.
							if (newValue.startsWith(currEnv.Lang.GetText("Define timestamp"))) {
								final Text workTST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
								workTST.setText(TimeStamp.getNowUTC());
								currEnv.mainRightSide.chooseTst(workTST, true);
								newValue = workTST.getText();
								workTST.dispose();
							}
							
					    	for (TableItem tableItem : selection) {
					    		RepoInputTable InputTable = getInputTableFrom(tableItem.getData());
					    		// The copy gives change() both the old and new state and lets the
					    		// item be restored if the change fails.
					    		RepoInputTable OriginalInputTable = InputTable.clone();
					    		
					    		switch(action) {
					    		case "VALIDFROM":
					    			InputTable.m_szValidFrom = newValue;
					    			break;
					    		case "VALIDUNTIL":
					    			InputTable.m_szValidUntil = newValue;
					    			break;
					    		}
					    		
								// A failure restores this item's data and stops the loop. Items
								// already changed keep their new values.
								if (RepoInputTable.change(OriginalInputTable, InputTable, false, true).m_nRc != 0) {
									tableItem.setData(OriginalInputTable);
									break;
								}
								
								//Update input validity in connected replication rules
								if (connectedTables != null)
									for (ConnectedTablesClass connectedTable : connectedTables)
										if (connectedTable.m_ReplicationRule != null)
											if (connectedTable.m_InputTable.equalsKey(OriginalInputTable)) {
												// Rules keep their own copy of the input validity,
												// matched by the input's original key.
												connectedTable.m_ReplicationRule.m_szInputValidFrom = InputTable.m_szValidFrom;
												connectedTable.m_ReplicationRule.m_szInputValidUntil = InputTable.m_szValidUntil;
											}
					   		}
							break;
					    case "CCSID":
					    	for (TableItem tableItem : selection) {
					    		RepoInputTable InputTable = getInputTableFrom(tableItem.getData());
					    		// Alias tables are skipped silently. The menu is disabled only for
					    		// a single alias selection, so a mixed selection still reaches
					    		// this check.
					    		if (!InputTable.m_szAliasSourceName.isEmpty())
					    			continue;
					    		RepoInputTable OriginalInputTable = InputTable.clone();
					    		// The menu item's label is itself the CCSID value.
					    		InputTable.m_nDefaultCCSID = AgentCommunication.parseInt(menuItem.getText());
								if (RepoInputTable.change(OriginalInputTable, InputTable, false, true).m_nRc != 0) {
									tableItem.setData(OriginalInputTable);
									break;
								}
					   		}
					    	break;
					    case "DBLCCSID":
					    	for (TableItem tableItem : selection) {
					    		RepoInputTable InputTable = getInputTableFrom(tableItem.getData());
					    		if (!InputTable.m_szAliasSourceName.isEmpty())
					    			continue;
					    		RepoInputTable OriginalInputTable = InputTable.clone();
					    		InputTable.m_nDblDefaultCCSID = AgentCommunication.parseInt(menuItem.getText());
								if (RepoInputTable.change(OriginalInputTable, InputTable, false, true).m_nRc != 0) {
									tableItem.setData(OriginalInputTable);
									break;
								}
					   		}
					    	break;
					    case "AGENTNAME":
					    	for (TableItem tableItem : selection) {
					    		RepoInputTable InputTable = getInputTableFrom(tableItem.getData());
					    		if (!InputTable.m_szAliasSourceName.isEmpty())
					    			continue;
					    		RepoInputTable OriginalInputTable = InputTable.clone();
					    		InputTable.m_szAgentName = menuItem.getText();
								if (RepoInputTable.change(OriginalInputTable, InputTable, false, true).m_nRc != 0) {
									tableItem.setData(OriginalInputTable);
									break;
								}
					   		}
					    	break;
					    case "AGENTNAME_NEW":
					    	for (TableItem tableItem : selection) {
					    		RepoInputTable InputTable = getInputTableFrom(tableItem.getData());
					    		if (!InputTable.m_szAliasSourceName.isEmpty())
					    			continue;
					    		RepoInputTable OriginalInputTable = InputTable.clone();
					    		
					    		//Ask for the new agent name for each table
								final Text newAgent = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
								(new AgentItems()).newAgentDialog(currEnv.mainRightSide, newAgent, true);
								String newAgentName = newAgent.getText();
								newAgent.dispose();
								// Cancelling stops the whole loop, including tables not yet asked.
								// Earlier tables keep the new agent.
								if (newAgentName.equals("cancel"))
									return;
								
					    		InputTable.m_szAgentName = newAgentName;
								if (RepoInputTable.change(OriginalInputTable, InputTable, false, true).m_nRc != 0) {
									tableItem.setData(OriginalInputTable);
									break;
								}
					   		}
							break;
					    case "DIALOG":
				    		// Fakes a double-click at the item's cell so editing goes through the
				    		// double-click handler.
				    		Event event = new Event();
				    		event.item = selection[0];
				    		event.x = selection[0].getBounds((colNo == -1) ? 0 : colNo).x;
				    		event.y = selection[0].getBounds((colNo == -1) ? 0 : colNo).y;
				    		tableInputTable.notifyListeners(SWT.MouseDoubleClick, event);
					    	break;
					    }
				   }
				};
				
				if (selection.length == 1) {
					MenuItem item = new MenuItem(contextMenu, SWT.NONE);
					item.setText(currEnv.Lang.GetText("Edit properties of table"));
					item.setData("DIALOG");
					item.addSelectionListener(menuHandler);
					new MenuItem(contextMenu, SWT.SEPARATOR);
				}
				
				// Only a single selection is checked. For multiple selections the checks inside
				// the handlers apply.
				boolean bIsAliasTable = ((selection.length == 1) && ((!getInputTableFrom(selection[0].getData()).m_szAliasSourceName.isEmpty())));
				
				MenuItem item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", currEnv.Lang.GetText("Valid From")));
				addMultiStringItems(item, "VALIDFROM", menuHandler, new String[]{
						Dashboard.ValidFrom,
						currEnv.Lang.GetText("Define timestamp") + "..."
				});
				
				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", currEnv.Lang.GetText("Valid Until")));
				addMultiStringItems(item, "VALIDUNTIL", menuHandler, new String[]{
						Dashboard.ValidUntil, 
						currEnv.Lang.GetText("Define timestamp") + "..."
				});
				
				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", currEnv.Lang.GetText("Input agent name")));
				addAgentNameMenuItems(item, "AGENTNAME", menuHandler);
				item.setEnabled(!bIsAliasTable);
				
				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", currEnv.Lang.GetText("CCSID")));
				addCCSIDMenuItems(item, "CCSID", menuHandler);
				item.setEnabled(!bIsAliasTable);
				
				item = new MenuItem(contextMenu, SWT.CASCADE);
				item.setText(currEnv.Lang.GetText("Change table attribute '%s' to", currEnv.Lang.GetText("Doublebyte CCSID")));
				addCCSIDMenuItems(item, "DBLCCSID", menuHandler);
				item.setEnabled(!bIsAliasTable);
			}
		});
		
		rightSide.addTableDblClickEvent(tableInputTable, colNo, new Listener() {
			public void handleEvent(Event event) {
				TableItem tableItem = ((TableItem)event.item);
				RepoInputTable InputTable = getInputTableFrom(tableItem.getData());
				RepoInputTable OriginalInputTable = InputTable.clone();
				if (InputTable.showDialogEdit()) {
					// The edit can change the key, so connections are matched on the original key
					// and given the edited object. The rule's copies of the input fields are
					// refreshed.
					if (connectedTables != null)
						for (ConnectedTablesClass connectedTable : connectedTables)
							if (connectedTable.m_InputTable.equalsKey(OriginalInputTable)) {
								connectedTable.m_InputTable = InputTable;
								if (connectedTable.m_ReplicationRule != null) {
									connectedTable.m_ReplicationRule.m_szGroupId = InputTable.m_szGroupId;
									connectedTable.m_ReplicationRule.m_szInputSourceType = InputTable.m_szSourceType;
									connectedTable.m_ReplicationRule.m_szInputSourceName = InputTable.m_szSourceName;
									connectedTable.m_ReplicationRule.m_szInputValidFrom = InputTable.m_szValidFrom;
									connectedTable.m_ReplicationRule.m_szInputValidUntil = InputTable.m_szValidUntil;
								 }
						}
						
					// In single-column mode the text is replaced only if it still shows the
					// original "type.name". With a name column, only that column changes.
					// Otherwise type and name go into columns 0 and 1.
					if ((colNo == -1) && (tableItem.getText().equals(OriginalInputTable.m_szSourceType + "." + OriginalInputTable.m_szSourceName)))
						tableItem.setText(0, InputTable.m_szSourceType + "." + InputTable.m_szSourceName);
					else if (colNo != -1)
						tableItem.setText(colNo, InputTable.m_szSourceName);
					else {
						tableItem.setText(0, InputTable.m_szSourceType);
						tableItem.setText(1, InputTable.m_szSourceName);
					}
				}
			}
		});
	}
}
