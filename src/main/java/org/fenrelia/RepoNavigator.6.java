package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class RepoNavigator
{	
	/**
	 * Field initializers run in textual order, so currEnv must be set before rightSide is read
	 * from it.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;
	/**
	 * This holds the input table, its replication rule and the output table shown in one row of
	 * the replication table. The rule is null until one is created or loaded.
	 */
	private class ConnectedTablesClass
    {
        RepoInputTable m_InputTable = null;
        RepoReplicationRule m_ReplicationRule = null;
        RepoOutputTable m_OutputTable = null;
        
        private ConnectedTablesClass(RepoInputTable InputTable, 
        							RepoReplicationRule ReplicationRule,
        							RepoOutputTable OutputTable)
        {
        	m_InputTable = InputTable;
        	m_ReplicationRule = ReplicationRule;
        	m_OutputTable = OutputTable;
        }
    }

	/**
	 * This attaches the right-click menu and the double-click editor to the replication table.
	 * Both look up a row's data through connectedTables by row index.
	 */
	private void addReplicationRuleMenu(final Table tableReplication,
                                     final ArrayList<ConnectedTablesClass> connectedTables)
	{
        Listener listenerMenu = new Listener()
        {
            public void handleEvent(Event event) 
            {
                // Without a selected row no menu is offered.
                TableItem[] selection = tableReplication.getSelection();
                if (selection == null  ||  selection.length == 0)
                    return;

                // A fresh menu is built on every request so that its entries fit the current
                // selection. It is detached again when hidden, so the next request rebuilds it.
                Menu menu = new Menu(tableReplication);
                tableReplication.setMenu(menu);
                menu.addMenuListener(new MenuListener()
                    {
                        @Override
                        @SuppressWarnings("synthetic-access")
                        public void menuHidden(MenuEvent arg0)
                        {
                            tableReplication.setMenu(null);
                        }

                        @Override
                        public void menuShown(MenuEvent arg0){}
                    });

                SelectionAdapter menuHandler = new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent e)
                    {
                        MenuItem menuItem = (MenuItem)e.widget;
                        String action = (String)menuItem.getData();
                        if (action == null)
                            return;
                        // "Edit properties" opens the same dialog as a double click
                        if (action.equals("DIALOG"))
                        {
                            Event event1 = new Event();
                            // The first selected row is replayed as a double click at its first
                            // cell, so "Edit properties" reaches the same listener and dialog as a
                            // real double click.
                            event1.item = selection[0];
                            event1.x = selection[0].getBounds(0).x;
                            event1.y = selection[0].getBounds(0).y;
                            tableReplication.notifyListeners(SWT.MouseDoubleClick, event1);
                            return;
                        }
                        // Any other action tag is ignored.
                        if (!action.equals("REPLTYPE")
                        &&  !action.equals("ALLUPDATE")
                        &&  !action.equals("INSERT_CONFLICT")
                        &&  !action.equals("UPDATE_CONFLICT")
                        &&  !action.equals("DELETE_CONFLICT"))
                        {
                            return;
                        }
                        
                        // These criteria are shared by all selected rows in this one menu action
                        // and keyed by input source type, so the dialog is asked at most once per
                        // source type. For example, "ORACLE_PROP" and "ORACLE_VALUE" are reused
                        // for every other ORACLE row.
                        Properties propBackupdateCheck = new Properties();
                        for(TableItem tableItem : selection)
                        {
                        	// The connected tables list must run parallel to the table rows,
                        	// because the row index is used directly as the list index.
                        	ConnectedTablesClass connectedTable
                        	= connectedTables.get(tableReplication.indexOf(tableItem));
                        	
                            RepoReplicationRule ReplicationRule;
                        	RepoReplicationRule OriginalReplicationRule = null;
                        	// A row without data has no rule yet. One is built from the row's
                        	// input and output tables and attached to both the item and the
                        	// connected table before any change.
                        	if (null == tableItem.getData())
                        	{
                        		ReplicationRule
                        		= new RepoReplicationRule(currEnv.GroupId,
                        				connectedTable.m_InputTable.m_szSourceType,
                        				connectedTable.m_InputTable.m_szSourceName,
                                        connectedTable.m_OutputTable.m_szOutputTargetName, 
                                        connectedTable.m_OutputTable.m_szOutputTable,
                                        connectedTable.m_InputTable.m_szValidFrom,
                                        connectedTable.m_InputTable.m_szValidUntil,
                                        connectedTable.m_OutputTable.m_szValidFrom,
                                        connectedTable.m_OutputTable.m_szValidUntil);
                        		connectedTable.m_ReplicationRule = ReplicationRule;
                                tableItem.setData(ReplicationRule);
                        	}
                        	else
                        	{
                                ReplicationRule = (RepoReplicationRule)tableItem.getData();
                        		// The rule is cloned before it is changed so that a rejected
                        		// change can be undone. For a new rule the original stays null,
                        		// and that null is what change() receives.
                        		OriginalReplicationRule = ReplicationRule.clone();
                        	}
                            
                            // The attribute value is taken from the menu text: the translated
                            // "none" becomes an empty string, and otherwise only the first word is
                            // kept. For example, "RT - Write entry to info file and turn update
                            // into insert (row level)" gives "RT", and "Yes" gives "Yes". The
                            // translated texts must therefore keep the code as their first word.
                            String szType = menuItem.getText();
                            if (szType.equals(currEnv.Lang.GetText("none")))
                            {
                                szType = "";
                            }
                            if (szType.contains(" "))
                            {
                                szType = szType.substring(0, szType.indexOf(" "));
                            }
                            switch(action)
                            {
                                case "REPLTYPE":
                                {
                                    // The replication type is chosen by comparing the full
                                    // translated menu text. "Normal Replication" matches none of
                                    // the branches and falls through to the blank type.
                                    if (menuItem.getText()
                                        .equals(currEnv.Lang.GetText("Adjunction Replication")))
                                    {
                                        ReplicationRule.m_szReplicationType = "A";
                                    }
                                    else if (menuItem.getText()
                                           .equals(currEnv.Lang.GetText("BackUpdateCheck")))
                                    {
                                        ReplicationRule.m_szReplicationType = "B";
                                        // The criteria dialog opens only when no criteria were
                                        // entered yet for this source type during this menu
                                        // action.
                                        if (propBackupdateCheck
                                            .getProperty(ReplicationRule.m_szInputSourceType+"_PROP", "")
       	                                    .isEmpty())
                                        {
                                        	Composite dialogSave = currEnv.ActiveDialog;
                                            Composite dialog = rightSide.prepareSubDialog(2);
                                            rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Criteria for BackUpdateCheck"), 2);
                                            rightSide.MakeLine(dialog, 2);
                	                        // Source types not listed here get a single empty
                	                        // choice. DB2 and IMS are matched by prefix, and IMS
                	                        // uses the DLI field names.
                	                        String[] szBackupdateTestFields = {""};
                	                        if (ReplicationRule.m_szInputSourceType.equals("ADABAS"))
                	                        {
                	                            szBackupdateTestFields
                	                                = new String[] {"ADABAS_Dbnr", "ADABAS_Fnr", "ADABAS_Jobname", "ADABAS_Userid"};
                	                        }
                	                        else if (ReplicationRule.m_szInputSourceType.equals("VSAM"))
                	                        {
                	                            szBackupdateTestFields
                	                                = new String[] {"CICS_id", "CICS_transaction", "CICS_userid"};
                	                        }
                	                        else if (ReplicationRule.m_szInputSourceType.equals("DATACOM"))
                	                        {
                	                            szBackupdateTestFields
                	                                = new String[] {"DATACOM_Job_Name", "DATACOM_User_Id"};
                	                        }
                	                        else if (ReplicationRule.m_szInputSourceType.startsWith("DB2"))
                	                        {
                	                            szBackupdateTestFields
                	                                = new String[] {"DB2_AuthorizationId", "DB2_ConnectionType", "DB2_ResourceName"};
                	                        }
                	                        else if (ReplicationRule.m_szInputSourceType.equals("DLI"))
                	                        {
                	                            szBackupdateTestFields
                	                                = new String[] {"DLI_db", "DLI_psb", "DLI_system", "DLI_userid"};
                	                        }
                	                        else if (ReplicationRule.m_szInputSourceType.startsWith("IMS"))
                	                        {
                	                            szBackupdateTestFields 
                	                                = new String[] {"DLI_db", "DLI_psb", "DLI_system", "DLI_userid"};
                	                        }
                	                        else if (ReplicationRule.m_szInputSourceType.equals("IDMS"))
                	                        {
                	                            szBackupdateTestFields
                	                                = new String[] {"IDMS_Area", "IDMS_Cvno", "IDMS_Id", "IDMS_Program"};
                	                        }
                	                        else if (ReplicationRule.m_szInputSourceType.equals("POSTGRESQL"))
                	                        {
                	                            szBackupdateTestFields 
                	                                = new String[] {"POSTGRE_Replay"};
                	                        }
                	                        else if (ReplicationRule.m_szInputSourceType.equals("ORACLE"))
                	                        {
                	                            szBackupdateTestFields
                	                                = new String[] {"ORA_AuthorizationId", "ORA_UserId", "ORA_Username"};
                	                        }
                	                        else if (ReplicationRule.m_szInputSourceType.equals("MSSQL"))
                	                        {
                	                            szBackupdateTestFields
                	                                = new String[] {"MSSQL_UId", "MSSQL_Server_UId"};
                	                        }
                	                        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Property"));
                	                        final CCombo comboProperty
                                               = rightSide.MakeCombo(dialog, szBackupdateTestFields, 8, 0, "PROP");
                	        		        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Value"));
                            		        final Text editValues = rightSide.MakeEdit(dialog, "", "VALUE");
                            		        rightSide.MakeLine(dialog, 2);
                            		        Listener cancelListener = new Listener()
                            		        {

												@Override
												public void handleEvent(Event event) 
												{
													rightSide.removeDialog(dialog, dialogSave);
												}
                            		        };
                            		        rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
                            		        Listener returnListener = new Listener()
                            		        {

												@Override
												public void handleEvent(Event event) 
												{
													// The criteria are stored under the source type so
													// that later rows of the same type in this action
													// skip the dialog.
													propBackupdateCheck.setProperty(ReplicationRule.m_szInputSourceType+"_PROP", comboProperty.getText());
													propBackupdateCheck.setProperty(ReplicationRule.m_szInputSourceType+"_VALUE", editValues.getText());
													rightSide.removeDialog(dialog, dialogSave);
												}
                            		        };
                            		        CLabel pushSave = rightSide.MakePush(dialog, currEnv.Lang.GetText("OK"), returnListener, "SAVE");
            		                		// OK stays disabled until a value is typed in, so
            		                		// saved criteria always have a nonempty value.
            		                		rightSide.enableControl(pushSave, false);
            		                		rightSide.addModifyListeners(dialog, new Listener()
            		                		             {
            																@Override
            																public void handleEvent(Event e)
            																{
            																	rightSide.enableControl(pushSave, !editValues.getText().isEmpty());
            																}
            		                		             });
                							rightSide.showDialog(dialog, true);
                                            // If the criteria are still unset after the dialog,
                                            // for example after Cancel, the handler leaves and
                                            // processes none of the remaining selected rows.
                                            if (propBackupdateCheck
                                                .getProperty(ReplicationRule.m_szInputSourceType+"_PROP", "")
           	                                    .isEmpty())
           	                                {
                                                return;
           	                                }
                                        }    
                                        // Both values default to an empty string when they are
                                        // missing.
                                        ReplicationRule.m_szBackUpdTestField = propBackupdateCheck
                                            .getProperty(ReplicationRule.m_szInputSourceType+"_PROP", "");
                                        ReplicationRule.m_szBackUpdTestValue = propBackupdateCheck
                                                .getProperty(ReplicationRule.m_szInputSourceType+"_VALUE", "");
                                    }
                                    else if (menuItem.getText()
                                              .equals(currEnv.Lang.GetText("BackUpdateCheck for Inserts")))
                                    {
                                        ReplicationRule.m_szReplicationType = "I";
                                    }
                                    else if (menuItem.getText()
                                                .equals(currEnv.Lang.GetText("Combination Replication")))
                                    {
                                        ReplicationRule.m_szReplicationType = "C";
                                    }
                                    else if (menuItem.getText()
                                           .equals(currEnv.Lang.GetText("Replication Control Exit")))
                                    {
                                        ReplicationRule.m_szReplicationType = "E";
                                    }
                                    else if (menuItem.getText()
                                                .equals(currEnv.Lang.GetText("Journal Replication")))
                                    {
                                        ReplicationRule.m_szReplicationType = "J";
                                    }
                                    else if (menuItem.getText()
                                                .equals(currEnv.Lang.GetText("Datawarehouse Replication")))
                                    {
                                        ReplicationRule.m_szReplicationType = "W";
                                    }
                                    else 
                                    {
                                        ReplicationRule.m_szReplicationType = " ";
                                    }
                                	break;
                                }
                                case "ALLUPDATE":
                                {
                                    ReplicationRule.m_szFullUpdate = szType;
                                	break;
                                }
                                case "DELETE_CONFLICT":
                                {
                                    ReplicationRule.m_szDeleteConfDtctFlag = szType;
                                	break;
                                }
                                case "INSERT_CONFLICT":
                                {
                                    ReplicationRule.m_szInsertConfDtctFlag = szType;
                                	break;
                                }
                                case "UPDATE_CONFLICT":
                                {
                                    ReplicationRule.m_szUpdateConfDtctFlag = szType;
                                	break;
                                }
                            }
	                        // A nonzero return code rolls back this row only: the item and the
	                        // connected table get the clone back, or null for a rule that did not
	                        // exist before. The return then skips every later selected row, while
	                        // earlier rows keep the changes that change() already accepted.
	                        int nRc
		                        = RepoReplicationRule.change
                                    (OriginalReplicationRule, ReplicationRule, false, true).m_nRc;
	                        if (nRc != 0)
	                        {
	                            connectedTable.m_ReplicationRule = OriginalReplicationRule;
                                tableItem.setData(OriginalReplicationRule);
                                return;
	                        }
	                        
	                        // Only a type change alters the row text, and the label is wrapped in
	                        // the same two characters as in the double-click path so both paths
	                        // show it alike. The other attributes leave the text unchanged.
	                        if (action.equals("REPLTYPE"))
	                        {
		                        String ReplicationType
		                            = new String(Character.toChars(129152))
		                                + " " 
		                                + menuItem.getText() 
		                                + " "
		                                + new String(Character.toChars(129154));
	                            tableItem.setText(ReplicationType);
	                        }
                        }
                    }
                };

                // "Edit properties" is offered only for a single selected row, since the dialog
                // edits one rule at a time.
                if (selection.length == 1)
                {
	                MenuItem item = new MenuItem(menu, 0);
	                item.setText(currEnv.Lang.GetText("Edit properties"));
	                item.setData("DIALOG");
	                item.addSelectionListener(menuHandler);
	                new MenuItem(menu, SWT.SEPARATOR);
                }

                MenuItem item = new MenuItem(menu, SWT.CASCADE);
                item.setText(currEnv.Lang.GetText("Change attribute '%s' to",
                		currEnv.Lang.GetText("Replication rule")));
                // Each entry's text also serves as its value, and the handler tells the entries
                // apart by the action tag passed here.
                addMultiStringItems
                    (item, 
                     "REPLTYPE",
                     menuHandler, 
                     new String[]
                         {
                            currEnv.Lang.GetText("Normal Replication"),
                            currEnv.Lang.GetText("Adjunction Replication"),
                            currEnv.Lang.GetText("BackUpdateCheck"),
                            currEnv.Lang.GetText("BackUpdateCheck for Inserts"),
                            currEnv.Lang.GetText("Combination Replication"),
                            currEnv.Lang.GetText("Replication Control Exit"),
                            currEnv.Lang.GetText("Journal Replication"),
                            currEnv.Lang.GetText("Datawarehouse Replication")
                         });

                item = new MenuItem(menu, SWT.CASCADE);
                item.setText(currEnv.Lang.GetText("Change attribute '%s' to",
                		currEnv.Lang.GetText("All-Field Update")));
                addMultiStringItems
                    (item, 
                     "ALLUPDATE",  
                     menuHandler, 
                     new String[]
                         {
                            currEnv.Lang.GetText("Yes"),
                            currEnv.Lang.GetText("No")
                         });

                item = new MenuItem(menu, SWT.CASCADE);
                item.setText(currEnv.Lang.GetText("Conflict Detection")
                            + " - "
                            + currEnv.Lang.GetText("Change attribute '%s' to",
                                    currEnv.Lang.GetText("Insert")));
                // Each conflict option begins with its code followed by a space, and only that
                // code is stored.
                addMultiStringItems
                    (item,
                     "INSERT_CONFLICT",  
                     menuHandler, 
                     new String[]
                         {
                            currEnv.Lang.GetText("none"),
                            currEnv.Lang.GetText("I - Write entry to info file and discard insert"),
                            currEnv.Lang.GetText("E - Write entry to info file and terminate with error"),
                            currEnv.Lang.GetText("T - Write entry to info file and turn insert into update")
                         });

                item = new MenuItem(menu, SWT.CASCADE);
                item.setText(currEnv.Lang.GetText("Conflict Detection")
                            + " - "
                            + currEnv.Lang.GetText("Change attribute '%s' to",
                                    currEnv.Lang.GetText("Update")));
                addMultiStringItems
                    (item, 
                     "UPDATE_CONFLICT", 
                     menuHandler, 
                     new String[]
                         {
                            currEnv.Lang.GetText("none"),
                            currEnv.Lang.GetText("RI - Write entry to info file and discard update (row level)"),
                            currEnv.Lang.GetText("RE - Write entry to info file and terminate with error (row level)"),
                            currEnv.Lang.GetText("RT - Write entry to info file and turn update into insert (row level)"),
                            currEnv.Lang.GetText("CI - Test field by field, write entry to info file and discard update"),
                            currEnv.Lang.GetText("CE - Test field by field, write entry to info file and terminate with error"),
                            currEnv.Lang.GetText("CT - Test field by field, write entry to info file and regenerate update"),
                            currEnv.Lang.GetText("CD - Test field by field, write entry to info file and discard field update")
                         });

                item = new MenuItem(menu, SWT.CASCADE);
                item.setText(currEnv.Lang.GetText("Conflict Detection")
                            + " - "
                            + currEnv.Lang.GetText("Change attribute '%s' to",
                                    currEnv.Lang.GetText("Delete")));
                addMultiStringItems
                    (item, 
                     "DELETE_CONFLICT", 
                     menuHandler, 
                     new String[]
                         {
                            currEnv.Lang.GetText("none"),
                            currEnv.Lang.GetText("I - Write entry to info file and discard delete"),
                            currEnv.Lang.GetText("E - Write entry to info file and terminate with error")
                         });
            }
        };
        addTableMenu(tableReplication, listenerMenu);
        
        rightSide.addTableDblClickEvent(tableReplication, -1,
            new Listener()
            {
				@Override
				public void handleEvent(Event event) 
				{
					TableItem tableItem = (TableItem) event.item;
                	ConnectedTablesClass connectedTable
                	= connectedTables.get(tableReplication.indexOf(tableItem));
					// The edit dialog is told whether the rule is new, that is, whether the row
					// had no rule attached.
					boolean bCreateNew = false;
					RepoReplicationRule ReplicationRule
						= (RepoReplicationRule) tableItem.getData();
                    if (null == ReplicationRule)
                    {
                        ReplicationRule
                            = new RepoReplicationRule(currEnv.GroupId,
                            		connectedTable.m_InputTable.m_szSourceType, 
                            		connectedTable.m_InputTable.m_szSourceName,
                                    connectedTable.m_OutputTable.m_szOutputTargetName, 
                                    connectedTable.m_OutputTable.m_szOutputTable,
                                    connectedTable.m_InputTable.m_szValidFrom,
                                    connectedTable.m_InputTable.m_szValidUntil,
                                    connectedTable.m_OutputTable.m_szValidFrom,
                                    connectedTable.m_OutputTable.m_szValidUntil);
                        bCreateNew = true;
                    }
                    // The rule is attached to the row only when the dialog reports success. A new
                    // rule whose dialog was left unconfirmed is dropped, and the row stays without
                    // data.
                    if (ReplicationRule.showDialogEdit(bCreateNew))
                    {
						connectedTable.m_ReplicationRule = ReplicationRule;
                        tableItem.setData(ReplicationRule);

                        // A blank or unknown type code is displayed as "Normal Replication".
                        String ReplicationType = currEnv.Lang.GetText("Normal Replication");
                        switch(connectedTable.m_ReplicationRule.m_szReplicationType)
                        {
                            case "A":
                            {
                                ReplicationType = currEnv.Lang.GetText("Adjunction Replication");
                                break;
                            }
                            case "B":
                            {
                                ReplicationType = currEnv.Lang.GetText("BackUpdateCheck");
                                break;
                            }
                            case "I":
                            {
                                ReplicationType = currEnv.Lang.GetText("BackUpdateCheck for Inserts");
                                break;
                            }
                            case "C":
                            {
                                ReplicationType = currEnv.Lang.GetText("Combination Replication");
                                break;
                            }
                            case "E":
                            {
                                ReplicationType = currEnv.Lang.GetText("Replication Control Exit");
                                break;
                            }
                            case "J":
                            {
                                ReplicationType = currEnv.Lang.GetText("Journal Replication");
                                break;
                            }
                            case "W":
                            {
                                ReplicationType = currEnv.Lang.GetText("Datawarehouse Replication");
                                break;
                            }
                        }
                        ReplicationType
                            = new String(Character.toChars(129152))
                                + " " 
                                + ReplicationType 
                                + " "
                                + new String(Character.toChars(129154));
                        tableItem.setText(ReplicationType);
                    }
				}
            });
	}
}
