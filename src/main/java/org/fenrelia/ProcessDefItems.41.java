package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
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

public class ProcessDefItems
    {
    private Environment currEnv = Dashboard.getEnvironment();
    private RightSide  rightSide = Dashboard.getEnvironment().mainRightSide;
    /**
     * Edited directly through changeWorkingProcessDef and sent as event data on each change.
     */
    private Properties workProcessDef              ; // A reference to the process definition edited
    private Composite  showView                    ; // Where to add the items
    private AgentItems agentItem = new AgentItems();
    private boolean inputAgentFixed = false;
    
    
    /**
     * Builds the CICS VR input section: a source agent, a logstream chosen from a list filled for
     * that agent, and a button listing which VSAM clusters that logstream covers.
     */
    private void showVSAM_CICSVR_NRTInputSection()
        {
        // CICS VR input.
        // There are an agent and a logstream name
        Composite dialog = rightSide.prepareExpandBarDialog(showView,3);
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
        CCombo comboAgent = rightSide.MakeCombo(dialog,null,SWT.READ_ONLY, 0, "AGENTINPUT", 200);
        agentItem.fillAgentList(comboAgent, getAndMarkParameterAsUsed("Process_Input_On",""), "Z");
        // When the input agent is fixed, the combo still shows the agent but cannot be changed.
        comboAgent.setEnabled(!inputAgentFixed);
        rightSide.MakeFiller(dialog);
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Logstream name:"));
        final CCombo comboLogstream = rightSide.MakeCombo(dialog,null,SWT.READ_ONLY, 0, "LOGSTREAM", 200);
        fillVSAMLogstreamCombo(comboLogstream,comboAgent.getText(),getAndMarkParameterAsUsed("Input_Source_Name",""));
        // Stores whatever the combo shows after filling, so the definition matches the display
        // even when the saved logstream name was not among the entries.
        changeWorkingProcessDef("Input_Source_Name",comboLogstream.getText());
        
        Listener showClusters = new Listener()
            {public void handleEvent(Event event)
                {String Logstream = comboLogstream.getText();
                 // With no logstream chosen, the repository is not queried.
                 if (Logstream.isEmpty())
                    {MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
                     messageBox.setText(Dashboard.ProductName);
                     messageBox.setMessage(currEnv.Lang.GetText("Please choose a logstream name."));
                     messageBox.open();
                     return;
                    }
                 // If there are no clusters described, retrieve nothing
                 ArrayList<RepoInputTable> InputTables = RepoInputTable.get(currEnv.GroupId,"VSAM","",TimeStamp.getNowUTC());
                 // With no VSAM entries in the repository, the click shows no message at all.
                 if (InputTables == null || InputTables.size() == 0)
                    return;
                 // Build the list of covered clusters eligible to the selected agent
                 String AgentName = comboAgent.getText();
                 ArrayList<String> ListCovered    = new ArrayList<String>();
                 ArrayList<String> ListNotCovered = new ArrayList<String>();
                 for (RepoInputTable InputTable : InputTables)
                    {// Do not take into account ALIAS entries or entries managed by another agent, but keep entries not assigned to an agent
                     // Alias entries are always left out. Entries with no agent count for every
                     // agent.
                     if (!InputTable.m_szAliasSourceName.isEmpty())
                        continue; // This is an ALIAS entry
                     if (!InputTable.m_szAgentName.isEmpty() && !InputTable.m_szAgentName.equals(AgentName))
                        continue; // This cluster is managed by another agent
                     if (Logstream.equals(InputTable.m_szVSAMLogstreamId))
                        ListCovered.add(InputTable.m_szSourceName);
                     else
                        ListNotCovered.add(InputTable.m_szSourceName);
                    }
                 if (ListCovered.size() > 0)
                    {// Show the selected logstream
                     String Message = currEnv.Lang.GetText("The following VSAM clusters are covered by logstream %s",Logstream)+"\n\n";
                     for (String VSAMName : ListCovered)
                        {if (!Message.isEmpty())Message+="\n";
                         Message+=VSAMName;
                        }
                     MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
                     messageBox.setText(Dashboard.ProductName);
                     messageBox.setMessage(Message);
                     messageBox.open();
                     // Clusters not covered are listed only after the covered list, and only when
                     // at least one cluster is covered.
                     if (ListNotCovered.size() > 0)
                        {// Show the not covered clusters
                         Message = currEnv.Lang.GetText("The following VSAM clusters are not covered by logstream %s",Logstream)+"\n\n";
                         for (String VSAMName : ListNotCovered)
                            {if (!Message.isEmpty())Message+="\n";
                             Message+=VSAMName;
                            }
                         messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
                         messageBox.setText(Dashboard.ProductName);
                         messageBox.setMessage(Message);
                         messageBox.open();
                        }
                    }
                 else
                    {// None of the VSAM clusters is covered
                     // When nothing is covered, only this warning appears and the clusters not
                     // covered are not listed.
                     MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
                     messageBox.setText(Dashboard.ProductName);
                     messageBox.setMessage(currEnv.Lang.GetText("None of the VSAM clusters in the repository is covered by logstream %s",Logstream));
                     messageBox.open();
                    }
                }
            };
        rightSide.MakePush(dialog,currEnv.Lang.GetText("Show VSAM clusters covered by this logstream"),"idea_20x20.png",SWT.FLAT,showClusters,null);
                    
        rightSide.setExpandItem(dialog,currEnv.Lang.GetText("Input")+" - "+currEnv.Lang.GetText("VSAM using CICS VR captured data"),"INPUTSECTIONNRTVSAM",true);
        rightSide.addModifyListeners(dialog, new Listener()
            {public void handleEvent(Event e)
                {String Id = rightSide.getEventID(e);
                 if (Id == null)return;
                 if (Id.equals("AGENTINPUT"))
                    {if (comboAgent.getSelectionIndex() == comboAgent.getItemCount()-1)return;
                     // The logstream list is refilled only when this call returns true, using the
                     // name saved in the definition.
                     if (changeWorkingProcessDef("Process_Input_On",comboAgent.getText()))
                        {// Refill the logstream list
                         fillVSAMLogstreamCombo(comboLogstream,comboAgent.getText(),getAndMarkParameterAsUsed("Input_Source_Name",""));
                        }
                    }
                 else if (Id.equals("LOGSTREAM"))changeWorkingProcessDef("Input_Source_Name",comboLogstream.getText());
                 // The logstream problem is cleared first and set again only when the agent is
                 // valid, so an agent problem never shows together with a logstream problem.
                 rightSide.resetControlProblem(dialog, comboLogstream);
                 if (comboAgent.getText().isEmpty())rightSide.setControlProblem(   dialog,comboAgent,currEnv.Lang.GetText("Please choose an agent."));
                 else if (comboAgent.getSelectionIndex()== -1)rightSide.setControlProblem(   dialog,comboAgent,currEnv.Lang.GetText("Unable to find the agent."));
                 else
                    {rightSide.resetControlProblem(dialog, comboAgent);
                     rightSide.setControlProblem(dialog,comboLogstream,comboLogstream.getText().isEmpty(),currEnv.Lang.GetText("Please choose a logstream name."));
                    }
                 
                 // Every edit ends by sending Modify to showView with the edited definition as
                 // data, whether or not it is complete.
                 Event event = new Event();
                 event.data = workProcessDef;
                 showView.notifyListeners(SWT.Modify,event);
                }
            }
        );
        // Sent only after addModifyListeners has run, so a listener it attached to the agent combo
        // receives this event; it carries only the widget, no text or data.
        Event event = new Event();
        event.widget = comboAgent;
        event.widget.notifyListeners(SWT.Selection,event);
        }
        
    /**
     * Builds the CICS TS journal input section: a source agent and a logstream name typed by hand,
     * at most 26 characters.
     */
    private void showVSAM_CICSJournal_NRTInputSection()
        {// CICS Journal input.
        // There are an agent and a logstream name
        Composite dialog = rightSide.prepareExpandBarDialog(showView,3);
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
        CCombo comboAgent = rightSide.MakeCombo(dialog,null,SWT.READ_ONLY, 0, "AGENTINPUT", 200);
        agentItem.fillAgentList(comboAgent, getAndMarkParameterAsUsed("Process_Input_On",""), "Z");
        comboAgent.setEnabled(!inputAgentFixed);
        rightSide.MakeFiller(dialog);
        String Input_Source_Name=getAndMarkParameterAsUsed("Input_Source_Name","");
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Logstream name:"));
        final Text editLogstream=rightSide.MakeEdit(dialog, Input_Source_Name, "LOGSTREAM");
        editLogstream.setTextLimit(26); // set size
        rightSide.addSafeNameVerifyListener(editLogstream,true);
        rightSide.MakeFiller(dialog);
                
        rightSide.setExpandItem(dialog,currEnv.Lang.GetText("Input")+" - "+currEnv.Lang.GetText("VSAM using CICS TS journal data"),"INPUTSECTIONNRTCICSJOUR",true);
        rightSide.addModifyListeners(dialog, new Listener()
            {public void handleEvent(Event e)
                {String Id = rightSide.getEventID(e);
                 if (Id == null)return;
                 if (Id.equals("AGENTINPUT"))
                    {if (comboAgent.getSelectionIndex() == comboAgent.getItemCount()-1)return;
                     if (changeWorkingProcessDef("Process_Input_On",comboAgent.getText()))
                        {// Reset the logstream
                         // A name entered for the previous agent is not kept. Clearing it also
                         // triggers the LOGSTREAM check.
                         editLogstream.setText("");
                        }
                    }
                 else if (Id.equals("LOGSTREAM"))changeWorkingProcessDef("Input_Source_Name",editLogstream.getText());
                 // Check for error
                 if (comboAgent.getText().isEmpty())rightSide.setControlProblem(   dialog,comboAgent,currEnv.Lang.GetText("Please choose an agent."));
                 else if (comboAgent.getSelectionIndex()== -1)rightSide.setControlProblem(   dialog,comboAgent,currEnv.Lang.GetText("Unable to find the agent."));
                 else rightSide.resetControlProblem(dialog, comboAgent);
                 // Unlike the CICS VR section, the logstream is checked even when the agent has a
                 // problem.
                 rightSide.setControlProblem(dialog,editLogstream,editLogstream.getText().isEmpty(),currEnv.Lang.GetText("Please enter the logstream name."));
                 
                 Event event = new Event();
                 event.data = workProcessDef;
                 showView.notifyListeners(SWT.Modify,event);                 
                }
            }
        );
        Event event = new Event();
        event.widget = comboAgent;
        event.widget.notifyListeners(SWT.Selection,event);
        }
        
    /**
     * Builds the DBMS extension logstream input section: a source agent and a logstream name,
     * typed or picked from the agent's collectors.
     */
    private void showCDCLogstreamInputSection()
        {// Logstream input.
        // There are an agent and a logstream name
        Composite dialog = rightSide.prepareExpandBarDialog(showView,3);
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
        CCombo comboAgent = rightSide.MakeCombo(dialog,null,SWT.READ_ONLY, 0, "AGENTINPUT", 200);
        agentItem.fillAgentList(comboAgent, getAndMarkParameterAsUsed("Process_Input_On",""), "Z");
        comboAgent.setEnabled(!inputAgentFixed);
        rightSide.MakeFiller(dialog);
        String Input_Source_Name=getAndMarkParameterAsUsed("Input_Source_Name","");
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Logstream name:"));
        final Text editLogstream=rightSide.MakeEdit(dialog, Input_Source_Name, "LOGSTREAM");
        rightSide.addSafeNameVerifyListener(editLogstream,true);
        // Names longer than 44 characters cannot be typed.
        editLogstream.setTextLimit(44);
        // The button showing the collector menu
        Listener showMenuListener = new Listener()
            {public void handleEvent(Event event)
                {Menu menu=new Menu((Control)event.widget);
                 // The menu is rebuilt on every click, from the collectors of the agent shown at
                 // that moment.
                 String[] Collectors = currEnv.Agent.getDefinedCollectors(comboAgent.getText());
                 // Do each collector with a logstream
                 for (String Collector : Collectors)
                    {Properties propColl = currEnv.Agent.getCollectorDefinitionInfo(comboAgent.getText(),Collector);
                     // Only collectors whose EmitterType is LOGS are offered.
                     if (propColl.getProperty("EmitterType", "").equals("LOGS"))
                        {MenuItem item=new MenuItem(menu,SWT.NONE);
                         item.setText(Collector+" \u2794 "+propColl.getProperty("EmitterFile", ""));
                         // The item data holds the emitter file. The "New collector..." item below
                         // has no data, which is how the handler tells the two kinds apart.
                         item.setData(propColl.getProperty("EmitterFile", ""));
                        }
                    }
                 new MenuItem(menu,SWT.NONE).setText(currEnv.Lang.GetText("New collector...")); 
                 SelectionAdapter menuHandler = new SelectionAdapter()
                    {public void widgetSelected(SelectionEvent e)
                        {MenuItem item = (MenuItem) e.widget;
                         // Picking a collector puts its emitter file into the logstream field,
                         // which runs the LOGSTREAM listener.
                         if (item.getData() != null)editLogstream.setText((String)item.getData());
                         else
                            {// Run the collector maintenance
                             Properties CollInfo = new Properties();
                             CollInfo.setProperty("Collector","<NEW>");
                             // Properties is a Hashtable, so put stores the agent and the Text
                             // widget themselves. getProperty would return null for these
                             // non-String values.
                             CollInfo.put("Agent",agentItem.getAgent(comboAgent.getText()));
                             CollInfo.put("ForWhat",editLogstream);
                             new AgentItems().maintainCollector(null,CollInfo);                             
                            }
                        }
                    };
                 // One handler serves every item, including "New collector...".
                 for (MenuItem item : menu.getItems())item.addSelectionListener(menuHandler);
                 menu.setVisible(true);                    
                }
            };
        rightSide.MakePush(dialog,currEnv.Lang.GetText("Select a logstream name from an agent DBMS extension collector"),"property_down_16x16.png",0,"COLLBUTTON",showMenuListener);
        rightSide.setExpandItem(dialog,currEnv.Lang.GetText("Input")+" - "+currEnv.Lang.GetText("VSAM using DBMS extension captured data"),"INPUTSECTIONNRTLOGSTREAM",true);
                
        rightSide.addModifyListeners(dialog, new Listener()
            {public void handleEvent(Event e)
                {String Id = rightSide.getEventID(e);
                 if (Id == null)return;
                 if (Id.equals("AGENTINPUT"))
                    {if (comboAgent.getSelectionIndex() == comboAgent.getItemCount()-1)return;
                     if (changeWorkingProcessDef("Process_Input_On",comboAgent.getText()))
                        {// Reset the logstream
                         editLogstream.setText("");
                        }
                    }
                 else if (Id.equals("LOGSTREAM"))changeWorkingProcessDef("Input_Source_Name",editLogstream.getText());
                 // Check for error
                 if (comboAgent.getText().isEmpty())rightSide.setControlProblem(   dialog,comboAgent,currEnv.Lang.GetText("Please choose an agent."));
                 else if (comboAgent.getSelectionIndex()== -1)rightSide.setControlProblem(   dialog,comboAgent,currEnv.Lang.GetText("Unable to find the agent."));
                 else rightSide.resetControlProblem(dialog, comboAgent);
                 rightSide.setControlProblem(dialog,editLogstream,editLogstream.getText().isEmpty(),currEnv.Lang.GetText("Please enter the logstream name."));
                 
                 Event event = new Event();
                 event.data = workProcessDef;
                 showView.notifyListeners(SWT.Modify,event);                 
                }
            }
        );
        Event event = new Event();
        event.widget = comboAgent;
        event.widget.notifyListeners(SWT.Selection,event);
        }
        
}
