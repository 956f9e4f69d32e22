package org.fenrelia;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

public class MenueBar 
  {
// ===================================================================================================
    public static void showMonitorDBConn()
      { Environment currEnv = Dashboard.getEnvironment();
        RightSide rightSide = currEnv.mainRightSide;
        
        AgentItems AI = new AgentItems();
        String monitorDBConn = currEnv.Agent.getAgentMonitorDBConnection();
        String Agent = currEnv.Agent.AgentName;
        // follow pass-through definitions to the agent that holds the real connection
        while (true)
          { String type = monitorDBConn;
            // Stored values begin with the connection type padded to 10 characters. Shorter values
            // are taken whole as the type, so an empty value ends the loop.
            if (type.length() >= 10) type = type.substring(0,10).trim();
            if (! type.equals("MANAGER")) break;
            
            // For a pass-through, everything after column 10 is the name of the agent to follow.
            // The loop repeats until a value whose type is not MANAGER.
            Agent = monitorDBConn.substring(10).trim();
            monitorDBConn = currEnv.Agent.getAgentMonitorDBConnection(Agent);
          }
       
        // Kept so that Save writes only when the value actually changed.
        String monitorDBConnSave = monitorDBConn;

        // The previously active dialog is handed back to removeDialog whenever this sub-dialog
        // closes.
        final Composite dialogSave = currEnv.ActiveDialog;
        final Composite dialog = rightSide.prepareSubDialog("Database connection for monitor data of processes", false, 3);
        
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource agent:"));
        final CCombo comboAgent = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, SWT.DEFAULT, "AGENT", 200);
        AI.fillAgentList(comboAgent, Agent);
        rightSide.MakeFiller(dialog);
        
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Type of connection:"), SWT.NONE, 3, null);
        final CCombo comboType = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "TYPE");
        // Parallel to the items of comboType: the entry at each combo index is the type key stored
        // for that item. Both lists must always be added to and cleared together.
        final List<String> listOtype = new ArrayList<String>();
        final CLabel config = rightSide.MakePush(dialog, currEnv.Lang.GetText("Define connection"), "data_configuration_20x20.png", SWT.FLAT, "CONFIG");
        
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Connection string:"), SWT.NONE, 3, null);
        rightSide.MakeLargeEdit(dialog, "", "DSN");
        rightSide.MakeFiller(dialog);
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Catalog:"), SWT.NONE, 3, null);
        rightSide.MakeEdit(dialog, "", 0, "SCHEMA", 500);
        rightSide.MakeFiller(dialog);
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Schema:"), SWT.NONE, 3, null);
        rightSide.MakeEdit(dialog, "", 0, "CREATOR", 500);
        
        rightSide.MakeFiller(dialog);
        rightSide.MakeLine(dialog, 3);
        
        Listener defineClickListener = new Listener() 
          { public void handleEvent(Event event) 
              { CCombo type = (CCombo) rightSide.getControl(dialog, "TYPE");
                Control dsn = rightSide.getControl(dialog, "DSN");
                String Agent = comboAgent.getText();
                // Maps the visible combo entry to its type key and opens the matching connection
                // editor, which writes into the DSN control.
                switch (listOtype.get(type.getSelectionIndex()))
                  { case "ODBC" :      rightSide.chooseODBC(dsn); break;
                    case "MARIADB" :   rightSide.chooseMariaDB(dsn); break;
                    case "MYSQL" :     rightSide.chooseMySQL(dsn); break;
                    case "MSSQL" :     rightSide.chooseMSSQL(dsn); break;
                    case "POSTGRESQL": rightSide.choosePostgreSQL(currEnv.Agent.AgentName, dsn); break;
                    case "ORACLE" :    rightSide.chooseOracle(dsn); break;
                    case "EXASOL" :    rightSide.chooseExasol(dsn); break;
                    case "INFORMIX" :  rightSide.chooseInformix(dsn); break;
                    // Agents on a platform starting with "z" get the direct DB2 editor and all
                    // others DRDA. This mirrors how the DB2 entry is offered when the type list is
                    // built.
                    case "DB2" :       if (AI.getPlatformOfAgent(Agent).startsWith("z")) rightSide.chooseDB2(Agent, dsn);
                                       else rightSide.chooseDRDA(Agent, dsn);
                                       break;
                    case "DRDA" :      rightSide.chooseDRDA(Agent, dsn); break;
                    case "MANAGER" :   rightSide.chooseAgent(dsn, comboAgent.getText()); break;
                  }
              }
          };
          // A mouse-down on the push label opens the editor. Save also fires this event itself
          // after a failed connect test.
          config.addListener(SWT.MouseDown, defineClickListener);
          config.addListener(SWT.MouseEnter, rightSide.MouseListener());
     
        // In RAP mode every control is disabled and only a Close button is offered, so nothing can
        // be saved.
        if (currEnv.fRAP) 
          { rightSide.enableControls(dialog, "*", false);
            rightSide.MakeFiller(dialog);
            
            Listener closeListener = new Listener() 
              { public void handleEvent(Event event) 
                  { switch (event.type)
                      { case SWT.MouseDown: rightSide.removeDialog(dialog, dialogSave); break; }
                  }
              };
            rightSide.MakePush(dialog, currEnv.Lang.GetText("Close"), closeListener, "CLOSE");
          }
        else 
          { Listener cancelListener = new Listener() 
              { public void handleEvent(Event event) 
                  { switch (event.type)
                      { case SWT.MouseDown: rightSide.removeDialog(dialog, dialogSave); break; }
                  }
              };
            rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

            Listener saveListener = new Listener() 
              { public void handleEvent(Event event) 
                  { final CCombo comboType = (CCombo) rightSide.getControl(dialog, "TYPE");
                    String Type = listOtype.get(comboType.getSelectionIndex());
                    String connString;
                    
                    // Index 0 is always the "none" entry. Choosing it stores an empty connection
                    // string.
                    if (comboType.getSelectionIndex() != 0)
                      { connString = rightSide.getContentOfControl(dialog, "DSN") + ";";
                        // Pass-through definitions are not connect-tested, since they only name
                        // another agent.
                        if (! Type.equals("MANAGER"))
                          if (! currEnv.Agent.checkAgentDatabaseConnection(Type, connString)) 
                            { MessageBox MB = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
                              MB.setText(Dashboard.ProductName);
                              String Text = currEnv.Lang.GetText("Connect test to %s not successful","" +Type +"/" +connString);
                              Text += "\n\n" +currEnv.Lang.GetText("Please check the connection definition");
                              MB.setMessage(Text);
                              MB.open();
                              // Reopens the connection editor and returns, so the dialog stays
                              // open for correction.
                              Event ev = new Event();
                              ev.widget = config;
                              config.notifyListeners(SWT.MouseDown, ev);
                              return;
                            }
                        
                        // the type is stored padded to 10 characters in front of the connection string
                        connString = (Type +"          ").substring(0,10) + connString;
                        if (rightSide.getContentOfControl(dialog, "SCHEMA").length() > 0) 
                          connString += ";SCHEMA="  +rightSide.getContentOfControl(dialog, "SCHEMA");
                        if (rightSide.getContentOfControl(dialog, "CREATOR").length() > 0) 
                          connString += ";CREATOR=" +rightSide.getContentOfControl(dialog, "CREATOR");
                        while (connString.endsWith(";")) connString = connString.substring(0,connString.length()-1);
                      }
                    else connString = "";
                    // The empty "none" value also passes through this call for the agent chosen in
                    // the combo.
                    connString = currEnv.Agent.connStringToAes(connString, comboAgent.getText());
                    
                    // When setAgentMonitorDBConnection fails, the dialog stays open. When the
                    // value is unchanged, nothing is written.
                    if (! monitorDBConnSave.equals(connString) && ! currEnv.Agent.setAgentMonitorDBConnection(connString, comboAgent.getText())) return;
                    
                    rightSide.removeDialog(dialog, dialogSave);
                    return;
                  }
              };
            rightSide.MakePush(dialog, currEnv.Lang.GetText("Save"), saveListener, "OK");
          }
        
        // One listener serves every control. It tells them apart by the id passed as the last name
        // argument of the Make calls, and ignores widgets without an id.
        Listener modifyListener = new Listener() 
          { public void handleEvent(Event e) 
              { String Id = (String)e.widget.getData();
                if (Id == null) return;
                
                if (Id.equals("AGENT"))
                  { String Agent = comboAgent.getText();
                    String type = currEnv.Agent.getAgentMonitorDBConnection(Agent);
                    String dsn = type;
                    // Same 10-character split as above: the type comes first, then the DSN.
                    if (type.length() >= 10) type = type.substring(0,10).trim();
                    if (dsn.length() > 10) dsn = dsn.substring(10).trim();
                    // Schema and Creator are cut out of the DSN and shown in their own fields.
                    // Save appends them again as SCHEMA= and CREATOR=.
                    String schema = AgentCommunication.getValueParm(dsn, "Schema", ";");
                    if (schema.length() > 0) dsn = AgentCommunication.setValueParm(dsn, "Schema", "", ";");
                    String creator = AgentCommunication.getValueParm(dsn, "Creator", ";");
                    if (creator.length() > 0) dsn = AgentCommunication.setValueParm(dsn, "Creator", "", ";");
                    String Platform = AI.getPlatformOfAgent(Agent);
                    String dbs = currEnv.Agent.getAgentDatabases(Agent);
                    if (! currEnv.fRAP) rightSide.enableControl(comboType, true);
                    
                    // The type list depends on the chosen agent, so it is rebuilt on every agent
                    // change. Entry 0 is always "none" / NONE.
                    comboType.removeAll();
                    listOtype.clear();
                    comboType.add(currEnv.Lang.GetText("none"));
                    listOtype.add("NONE");
                    if (type.isEmpty()) comboType.select(0);
      
                // Pass-through is offered only when more than one agent is connected.
                Properties[] Agents = currEnv.Agent.getConnectedAgents();
                    if (Agents != null && Agents.length > 1)
                      { comboType.add(currEnv.Lang.GetText("Pass-through to another agent"));
                        listOtype.add("MANAGER");
                        if (type.equals("MANAGER")) comboType.select(comboType.getItemCount() - 1);
                      }
                    // Which entries appear depends on the agent's platform and on the letters in
                    // its database list. On a "z" platform only the direct DB2 entry can appear.
                    // Each branch selects its own entry when it matches the stored type.
                    if (Platform.startsWith("z") && (dbs.contains("R") || dbs.contains("F"))) 
                      { comboType.add(currEnv.Lang.GetText("Connection for DB2 z/OS with direct access"));
                        listOtype.add("DB2");
                        if (type.equals("DB2")) comboType.select(comboType.getItemCount() - 1);
                      }
                    else if (! Platform.startsWith("z") && dbs.contains("I")) 
                      { comboType.add(currEnv.Lang.GetText("Connection to DB2 via IBM Connect Client"));
                        listOtype.add("DB2");
                        if (type.equals("DB2")) comboType.select(comboType.getItemCount() - 1);
                      }
                    else if (! Platform.startsWith("z") && dbs.contains("D"))
                      { comboType.add(currEnv.Lang.GetText("Connection to DB2 z/OS, iSeries or LUW via DRDA"));
                        listOtype.add("DRDA");
                        if (type.equals("DRDA")) comboType.select(comboType.getItemCount() - 1);
                      }
                    if (! Platform.startsWith("z") && dbs.contains("E"))
                      { comboType.add(currEnv.Lang.GetText("Connection to Exasol"));
                        listOtype.add("EXASOL");
                        if (type.equals("EXASOL")) comboType.select(comboType.getItemCount() - 1);
                      }
                    if (! Platform.startsWith("z") && dbs.contains("X"))
                      { comboType.add(currEnv.Lang.GetText("Connection to Informix"));
                        listOtype.add("INFORMIX");
                        if (type.equals("INFORMIX")) comboType.select(comboType.getItemCount() - 1);
                      }
                    if (! Platform.startsWith("z") && dbs.contains("B"))
                      { comboType.add(currEnv.Lang.GetText("Connection to ODBC"));
                        listOtype.add("ODBC");
                        if (type.equals("ODBC")) comboType.select(comboType.getItemCount() - 1);
                      }
                    if (! Platform.startsWith("z") && dbs.contains("O")) 
                      { comboType.add(currEnv.Lang.GetText("Connection to Oracle"));
                        listOtype.add("ORACLE");
                        if (type.equals("ORACLE")) comboType.select(comboType.getItemCount() - 1);
                      }
                    if (! Platform.startsWith("z") && dbs.contains("P")) 
                      { comboType.add(currEnv.Lang.GetText("Connection to PostgreSQL"));
                        listOtype.add("POSTGRESQL");
                        if (type.equals("POSTGRESQL")) comboType.select(comboType.getItemCount() - 1);
                      }
                    if (! Platform.startsWith("z") && dbs.contains("M"))
                      { comboType.add(currEnv.Lang.GetText("Connection to MSSQL"));
                        listOtype.add("MSSQL");
                        if (type.equals("MSSQL")) comboType.select(comboType.getItemCount() - 1);
                      }
                    if (! Platform.startsWith("z") && dbs.contains("Y"))
                      { comboType.add(currEnv.Lang.GetText("Connection to MySQL"));
                        listOtype.add("MYSQL");
                        if (type.equals("MYSQL")) comboType.select(comboType.getItemCount() - 1);
                      }
                    if (! Platform.startsWith("z") && dbs.contains("K"))
                      { comboType.add(currEnv.Lang.GetText("Connection to MariaDB"));
                        listOtype.add("MARIADB");
                        if (type.equals("MARIADB")) comboType.select(comboType.getItemCount() - 1);
                      }
                    if (comboType.getItemCount() == 0)
                      { comboType.setText(currEnv.Lang.GetText("The agent does not support any of the required database types."));
                        rightSide.enableControl(comboType, false);
                        rightSide.setControlProblem(dialog, comboType, currEnv.Lang.GetText("The agent does not support any of the required database types."));
                      }
                    
                    // With "none" selected, the fields are cleared. Otherwise they show the parts
                    // split from the stored value.
                    if (comboType.getSelectionIndex() == 0)
                      { rightSide.setContentForControl(dialog, "DSN", "");
                        rightSide.setContentForControl(dialog, "SCHEMA", "");
                        rightSide.setContentForControl(dialog, "CREATOR", "");
                      }
                    else
                      { rightSide.setContentForControl(dialog, "DSN", dsn);
                        rightSide.setContentForControl(dialog, "SCHEMA", schema);
                        rightSide.setContentForControl(dialog, "CREATOR", creator);
                      }
                  }
                else if (Id.equals("TYPE"))
                  { if (comboType.getSelectionIndex() == 0) 
                      { rightSide.setContentForControl(dialog, "DSN", "");
                        rightSide.setContentForControl(dialog, "SCHEMA", "");
                        rightSide.setContentForControl(dialog, "CREATOR", "");
                        rightSide.enableControl(dialog, "DSN", false);
                        rightSide.enableControl(dialog, "CONFIG", false, "data_configuration_20x20.png");
                        rightSide.enableControl(dialog, "SCHEMA", false);
                        rightSide.enableControl(dialog, "CREATOR", false);
                      }
                    else if (! currEnv.fRAP) 
                      { rightSide.enableControl(dialog, "DSN", true);
                        rightSide.enableControl(dialog, "CONFIG", true, "data_configuration_20x20.png");
                        rightSide.enableControl(dialog, "SCHEMA", true);
                        rightSide.enableControl(dialog, "CREATOR", true);
                      }
                  }
              
                // Each check marks or clears a problem on its control. Save is enabled only while
                // no problem remains.
                rightSide.setControlProblem(dialog, "AGENT", comboAgent.getText().isEmpty(),
                                                             currEnv.Lang.GetText("Please choose an agent."));
                
                rightSide.setControlProblem(dialog, "TYPE" , comboType.getSelectionIndex() == 0,
                                                             currEnv.Lang.GetText("Please choose the database type."));
                  
                rightSide.setControlProblem(dialog, "DSN", comboType.getSelectionIndex() > 0 && rightSide.getContentOfControl(dialog, "DSN").isEmpty(),
                                                           currEnv.Lang.GetText("Please define the connection string."));
                
                rightSide.enableControl(dialog, "OK", ! rightSide.dialogHasProblems(dialog));
              }
          };
        rightSide.addModifyListeners(dialog, modifyListener);
        // Firing Selection on the agent combo first builds the type list and fills the fields.
        // Firing it on the type combo afterwards sets the enabled state for the selected type.
        // This order matters because the type list depends on the agent.
        Event event = new Event();
        event.widget = comboAgent;
        event.widget.notifyListeners(SWT.Selection, event);
        event.widget = comboType;
        event.widget.notifyListeners(SWT.Selection, event);

        rightSide.showDialog(dialog, true);
      }
}
