package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;

/**
 * These are helpers for agent entries in the current environment's group.
 */
public class AgentItems {

    /**
     * The environment is taken once when the object is created, so the fillAgentList overloads use
     * that environment's group.
     */
    private Environment currEnv = Dashboard.getEnvironment();
    ArrayList<RepoAgent>          Agents;

    /********************************************************************/
    /* renameAgentEntry                                                 */
    /* Renames an agent entry and all references to it, provided no     */
    /* processes are running on the agent.                              */
    /********************************************************************/
    private static boolean renameAgentEntry(String oldAgentName, String newAgentName)
    {
        Environment       currEnv = Dashboard.getEnvironment();

        Properties[] processList = currEnv.Agent.getActiveScriptList(oldAgentName);
        // Renaming is refused while the agent still reports active scripts, because references
        // would otherwise change under running processes.
        if( processList.length > 0 )
        {
            MessageBox m = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
            m.setText(Dashboard.ProductName);
            m.setMessage(currEnv.Lang.GetText("The Agent's repository entry can not be renamed. There are still processes running.")); //$NON-NLS-1$
            m.open();
            return(false);
        }

        ArrayList<RepoAgent> Agents  = RepoAgent.get(
            currEnv.GroupId, oldAgentName, TimeStamp.getNowUTC());

        // Without a repository entry for the old name there is nothing to rename. The method
        // returns false without a message.
        if( Agents == null || Agents.size() == 0 )
        {
            return(false);
        }

        // Only the first entry returned for the old name is renamed.
        final RepoAgent        Agent         = Agents.get(0);
        final ArrayList<RepoProcessDef> ProcessDefs   = new ArrayList<RepoProcessDef>();
        final ArrayList<RepoDataSource> DataSources   = new ArrayList<RepoDataSource>();
        final ArrayList<RepoInputTable> InputTables   = new ArrayList<RepoInputTable>();
        final ArrayList<RepoOutputTable> OutputTables = new ArrayList<RepoOutputTable>();
        final ArrayList<RepoOutputTarget> OutputTargets = new ArrayList<RepoOutputTarget>();
        final ArrayList<RepoJob>      Jobs          = new ArrayList<RepoJob>();
        final ArrayList<RepoProcessList> ProcessList= new ArrayList<RepoProcessList>();
        final ArrayList<RepoSystemCheck> SystemChecks = new ArrayList<RepoSystemCheck>();

        final Environment env = Dashboard.getEnvironment();
        RunnableArg WhatToDo = new RunnableArg()
        {
            public void run()
            {
                // The progress dialog passes the abort flag in m_args[0]. The captured environment
                // is set for the duration of the search and cleared to null afterwards.
                boolean[] fAbort  = (boolean[]) m_args[0];
                Dashboard.setEnvironment(env);
                RepoReferences.getAgentReferences(currEnv.GroupId, Agent,
                                                  ProcessDefs, DataSources,
                                                  InputTables, OutputTargets,
                                                  OutputTables,
                                                  Jobs, SystemChecks,
                                                  ProcessList,
                                                  fAbort);
                Dashboard.setEnvironment(null);
            }
        };

        String titel = currEnv.Lang.GetText("Analyzing references to agent %s", oldAgentName);

        // A false result, for example after an abort, ends the rename before anything is amended.
        if( !currEnv.mainRightSide.showProgressDialog(titel, WhatToDo) )
        {
            return(false);
        }
        // Any non-empty reference list means the user must confirm the amendment before anything
        // is written.
        boolean isReferenced = ProcessDefs.size() > 0;
        isReferenced |= DataSources.size() > 0;
        isReferenced |= OutputTargets.size() > 0;
        isReferenced |= InputTables.size() > 0;
        isReferenced |= OutputTables.size() > 0;
        isReferenced |= Jobs.size() > 0;
        isReferenced |= SystemChecks.size() > 0;
        isReferenced |= ProcessList.size() > 0;

        if( isReferenced )
        {
            final RightSide rightSide = currEnv.mainRightSide;
            final Composite dialogSave = currEnv.ActiveDialog;

            Composite dialog = rightSide.prepareSubDialog(2);

            rightSide.MakeHeader(dialog, currEnv.Lang.GetText("The agent %s is referenced in the following resources", oldAgentName), SWT.CENTER, 2);

            String[] texts =
            {
                currEnv.Lang.GetText("Type of reference"),
                currEnv.Lang.GetText("Group"),
                currEnv.Lang.GetText("Name")
            };
            Table tableReferences = rightSide.MakeTable(dialog, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL, texts, 2);
            GridData data = (GridData) tableReferences.getLayoutData();
            // The table height is half the main shell height, e.g. 400 for an 800-pixel shell.
            data.heightHint = currEnv.mainShell.getBounds().height / 2;
            tableReferences.setLayoutData(data);

            // ProcessDefs
            for( RepoProcessDef ProcessDef : ProcessDefs )
            {
                String text = ""; //$NON-NLS-1$
                if( ProcessDef.m_Properties.getProperty("Process_Input_On", "").equals(oldAgentName) ) //$NON-NLS-1$ //$NON-NLS-2$
                {
                    text = text + " - " + currEnv.Lang.GetText("Source agent");
                }
                if( ProcessDef.m_Properties.getProperty("Process_Staging_On", "").equals(oldAgentName) ) //$NON-NLS-1$ //$NON-NLS-2$
                {
                    text = text + " - " + currEnv.Lang.GetText("Processing agent");
                }
                if( ProcessDef.m_Properties.getProperty("Process_Apply_On", "").equals(oldAgentName) ) //$NON-NLS-1$ //$NON-NLS-2$
                {
                    text = text + " - " + currEnv.Lang.GetText("Apply agent");
                }
                // The start agent is only listed when none of the source, processing or apply
                // roles matched. A definition using the agent in several roles shows e.g. "Process
                // Definition - Source agent - Apply agent".
                if( text.isEmpty() && ProcessDef.m_Properties.getProperty("Start_Process_On", "").equals(oldAgentName) ) //$NON-NLS-1$ //$NON-NLS-2$
                {
                    text = text + " - " + currEnv.Lang.GetText("Process start agent");
                }
                String[] items =
                {
                    currEnv.Lang.GetText("Process Definition") + text,
                    ProcessDef.m_szGroupId,
                    ProcessDef.m_szProcessName
                };
                rightSide.MakeTableItem(tableReferences, 0, items);
            }
            // DataSources
            for( RepoDataSource DataSource : DataSources )
            {
                String[] items =
                {
                    currEnv.Lang.GetText("Data source"),
                    DataSource.m_szGroupId,
                    DataSource.m_szSourceName
                };
                rightSide.MakeTableItem(tableReferences, 0, items);
            }

            // Input tables
            for( RepoInputTable InputTable : InputTables )
            {
                String[] items =
                {
                    currEnv.Lang.GetText("Input object"),
                    InputTable.m_szGroupId,
                    InputTable.m_szSourceType + "." + InputTable.m_szSourceName
                };
                rightSide.MakeTableItem(tableReferences, 0, items);
            }

            // Output targets
            for( RepoOutputTarget OutputTarget : OutputTargets )
            {
                String[] items =
                {
                    currEnv.Lang.GetText("Output target"),
                    OutputTarget.m_szGroupId,
                    OutputTarget.m_szOutputTargetName
                };
                rightSide.MakeTableItem(tableReferences, 0, items);
            }

            // Output tables
            for( RepoOutputTable OutputTable : OutputTables )
            {
                String[] items =
                {
                    currEnv.Lang.GetText("Output object"),
                    OutputTable.m_szGroupId,
                    OutputTable.m_szOutputTargetName + "." + OutputTable.m_szOutputTable
                };
                rightSide.MakeTableItem(tableReferences, 0, items);
            }

            // Jobs
            for( RepoJob Job : Jobs)
            {
                String[] items =
                {
                    currEnv.Lang.GetText("Job"),
                    Job.m_szGroupId,
                    Job.m_szJobName
                };
                rightSide.MakeTableItem(tableReferences, 0, items);
            }
            // System checks
            for( RepoSystemCheck SystemCheck : SystemChecks)
            {
                // Only two cells are given: the check id text fills the Group column and Name
                // stays empty.
                String[] items =
                {
                    currEnv.Lang.GetText("System monitoring check"),   //$NON-NLS-1$
                    currEnv.Lang.GetText("Internal check id:") + " " + SystemCheck.m_nCheckId //$NON-NLS-1$
                };
                rightSide.MakeTableItem(tableReferences, 0, items);
            }
            // Process list entries
            for( RepoProcessList ProcessListEntry : ProcessList)
            {
                String[] items =
                {
                    currEnv.Lang.GetText("Process list entry"),   //$NON-NLS-1$
                    ProcessListEntry.m_szGroupId,
                    ProcessListEntry.m_szProcessName
                };
                rightSide.MakeTableItem(tableReferences, 0, items);
            }

            // Size table to optimum size
            rightSide.sizeTable(tableReferences, 700);

            // This is the file name offered by the context menu, e.g. "References for
            // Agent-A1.txt" for agent A1.
            rightSide.setContextMenu(tableReferences, "References for Agent-" + oldAgentName + ".txt"); //$NON-NLS-1$ //$NON-NLS-2$

            // Select what to do with the references

            rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Action to perform:"), SWT.NONE, 3, null); //$NON-NLS-1$
            rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Amend all definitions to the new Agent name %s", newAgentName), SWT.NONE, 1, null); //$NON-NLS-1$

            // This is a one-element array so the anonymous OK listener can set it. It stays false
            // when Cancel is pressed.
            final boolean[]         fContinue = new boolean[1];

            Listener cancelListener = new Listener ()
            {
                public void handleEvent (Event e) {
                    rightSide.removeDialog(dialog, dialogSave);
                }
            };
            rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL"); //$NON-NLS-1$

            Listener okListener = new Listener ()
            {
                public void handleEvent (Event e)
                {
                    fContinue[0] = true;
                    rightSide.removeDialog(dialog, dialogSave);
                }
            };
            rightSide.MakePush(dialog, currEnv.Lang.GetText("OK"), okListener, "OK"); //$NON-NLS-1$

            // fContinue is read directly after this returns, so the OK or Cancel decision must
            // already be made by then.
            rightSide.showDialog(dialog, true);

            if( !fContinue[0] )
            {
                return(false);
            }

            // Process each individual reference now

            for( RepoProcessDef ProcessDef : ProcessDefs )
            {
                RepoProcessDef      oldProcessDef = ProcessDef.clone();

                // Every property whose value equals oldAgentName is replaced, not only the four
                // keys shown in the table above.
                for( String key : ProcessDef.m_Properties.stringPropertyNames() )
                {
                    String value = ProcessDef.m_Properties.getProperty(key, ""); //$NON-NLS-1$
                    if( value.equals(oldAgentName) )
                    {
                        ProcessDef.m_Properties.setProperty(key, newAgentName);
                    }
                }

                // The first failed change aborts the rest. Changes already written for earlier
                // references are kept.
                if( RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc != 0 )
                {
                    return(false);
                }
            }

            // Data Sources
            for( RepoDataSource DataSource : DataSources)
            {
                // The clone is taken before the mutation so change() receives the prior state as
                // its old value. The same pattern is used for every reference kind below.
                RepoDataSource      oldDataSource = DataSource.clone();
                DataSource.m_szAgentName = newAgentName;

                if( RepoDataSource.change(oldDataSource, DataSource, false, true).m_nRc != 0 )
                {
                    return(false);
                }
            }

            // Input tables
            for( RepoInputTable InputTable : InputTables )
            {
                RepoInputTable      oldInputTable = InputTable.clone();
                InputTable.m_szAgentName = newAgentName;
                if( RepoInputTable.change(oldInputTable, InputTable, false, true).m_nRc != 0 )
                {
                    return(false);
                }
            }

            // Output targets
            for( RepoOutputTarget OutputTarget : OutputTargets )
            {
                RepoOutputTarget    oldOutputTarget = OutputTarget.clone();
                OutputTarget.m_szAgentName = newAgentName;
                if( RepoOutputTarget.change(oldOutputTarget, OutputTarget, false, true, false).m_nRc != 0 )
                {
                    return(false);
                }
            }

            // We don't need to do anything for output objects

            // Jobs
            for( RepoJob Job : Jobs)
            {
                // This runs before the clone, so oldJob already reflects whatever this call alters
                // in Job. The clone then differs from Job by the start agent set below.
                JobItems.changeScheduleAgent(Job, newAgentName);
                RepoJob      oldJob = Job.clone();
                Job.m_jcJobStart.m_szStartAgent = newAgentName;
                if( RepoJob.change(oldJob, Job, false, true).m_nRc != 0 )
                {
                    return(false);
                }
            }

            // System checks
            for( RepoSystemCheck SystemCheck : SystemChecks)
            {
                RepoSystemCheck    oldSystemCheck = SystemCheck.clone();


                // When the renamed agent is the one running the check, the check itself moves: its
                // CHECKINGAGENT is rewritten, the repository entry is changed, then the check is
                // deleted on the old agent and added on the new one. In the else branch
                // AGENTTOCHECK is rewritten to newAgentName whatever its current value.
                if( AgentCommunication.getValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", ";").equals(Agent.m_szAgentName) ) //$NON-NLS-1$ //$NON-NLS-2$
                {
                    SystemCheck.m_szCheckData = AgentCommunication.setValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", newAgentName, ";" ); //$NON-NLS-1$ //$NON-NLS-2$
                    // The repository change comes before any agent-side delete or add. If it
                    // fails, the method returns before either agent is touched.
                    if( RepoSystemCheck.change(oldSystemCheck, SystemCheck, false, true).m_nRc != 0 )
                    {
                        return(false);
                    }

                    // This reads from oldSystemCheck because SystemCheck's CHECKINGAGENT already
                    // holds newAgentName by now.
                    String checkingAgent = AgentCommunication.getValueParm(oldSystemCheck.m_szCheckData, "CHECKINGAGENT", ";"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

                    // Delete the old check from the original agent
                    currEnv.Agent.deleteSystemCheck(checkingAgent, SystemCheck.m_nCheckId, false);

                    // Recreate the system check on the new agent
                    checkingAgent = AgentCommunication.getValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", ";"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    currEnv.Agent.addSystemCheck(checkingAgent, SystemCheck.m_nCheckId, false);
                }
                else
                {
                    SystemCheck.m_szCheckData = AgentCommunication.setValueParm(SystemCheck.m_szCheckData, "AGENTTOCHECK", newAgentName, ";" ); //$NON-NLS-1$ //$NON-NLS-2$
                    if( RepoSystemCheck.change(oldSystemCheck, SystemCheck, false, true).m_nRc != 0 )
                    {
                        return(false);
                    }

                    // Update the system check on the checking agent
                    String checkingAgent = AgentCommunication.getValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", ";"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    currEnv.Agent.updateSystemCheck(checkingAgent, SystemCheck.m_nCheckId, SystemCheck.m_szCheckData, false);
                }
            }

            // Process list entries
            for( RepoProcessList ProcessListEntry : ProcessList)
            {
                RepoProcessList oldProcessListEntry = ProcessListEntry.clone();
                ProcessListEntry.m_szAgentName = newAgentName;
                if( RepoProcessList.change(oldProcessListEntry, ProcessListEntry, false, true).m_nRc != 0 )
                {
                    return(false);
                }
            }
        }

        // Let the agent forget the old agent name
        if( !currEnv.Agent.forgetAgent(oldAgentName, true).substring(0, 8).equals("00000000") ) //$NON-NLS-1$
        {
            return(false);
        }

        // Amend the repository
        RepoAgent      newAgent = Agent.clone();

        newAgent.m_szAgentName = newAgentName;

        // Check whether an entry for the new agent name already exists
        Agents  = RepoAgent.get(currEnv.GroupId, newAgentName, TimeStamp.getNowUTC());

        // If an entry for newAgentName already exists, the old entry is deleted (new value null)
        // rather than renamed. newAgent, a clone of the old entry, still supplies the connection
        // data for introduceAgent below.
        if( Agents.size() == 0 )
        {
            if( RepoAgent.change(Agent, newAgent, false, true).m_nRc != 0 )
            {
                return(false);
            }
        }
        else
        {
            if( RepoAgent.change(Agent, null, false, true).m_nRc != 0 )
            {
                return(false);
            }
        }

        // Introduce the new agent to the Agent
        if( !currEnv.Agent.introduceAgent(
                newAgent.m_szIPAddress,
                "",  //$NON-NLS-1$
                newAgent.m_szUserid,
                newAgent.m_szPassword,
                newAgent.m_szAgentName,
                RepoAccess.stringToChar1(newAgent.m_szSSLConnect),
                newAgent.m_szCertDef).substring(0, 8).equals("00000000") ) //$NON-NLS-1$
        {
            return(false);
        }

        // True is returned only after references, repository entry, forget and introduce have all
        // succeeded.
        return(true);
    }

    /* ********************************************************************** */
    /* fillAgentList                                                          */
    /* ********************************************************************** */
    public void fillAgentList(CCombo comboAgent)
    {
        // This uses the defaults: the environment's group, no previously selected agent, and
        // platform selection "ALL".
        fillAgentList(comboAgent, currEnv.GroupId, null, "ALL");
    }

    /**
     * oldAgent is passed through with the group from the environment and platform "ALL".
     */
    public void fillAgentList(CCombo comboAgent, String oldAgent)
    {
        fillAgentList(comboAgent, currEnv.GroupId, oldAgent, "ALL");
    }

    public void fillAgentList(CCombo comboAgent, String oldAgent, String platformSelection)
    {
        fillAgentList(comboAgent, currEnv.GroupId, oldAgent, platformSelection);
    }
}
