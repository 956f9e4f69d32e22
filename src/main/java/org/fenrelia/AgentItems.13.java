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
import org.eclipse.swt.widgets.Text;

//
///////////////////////////////////////////////////////////
//
//		AGENT LIST RELATED ROUTINES
//
public class AgentItems {

	/**
	 * Read once, when the object is created.
	 */
	private Environment				currEnv = Dashboard.getEnvironment();
	/**
	 * The local list of the same name in deleteAgent hides this field.
	 */
	ArrayList<RepoAgent>			Agents;

	// DE-REGISTER AN AGENT
	//--------------------------------------------------------------------------------------------------------
	//
	private boolean deleteAgent(final RepoAgent Agent) {
		// If it is the agent we're connected to, check that we can unregister
		String  ourRepositoryInit   = currEnv.Agent.getRepositoryInitString						   ();
		String  theirRepositoryInit = currEnv.Agent.getRepositoryInitString(Agent.m_szAgentName);
		// Running processes only block deregistration when the agent shares our repository init
		// string.
		Boolean sameRepository      = ourRepositoryInit.equals(theirRepositoryInit);
		if (sameRepository) {
			Properties[] processList = currEnv.Agent.getActiveScriptList(Agent.m_szAgentName);
			if (processList.length > 0) {
				// Deregistration not allowed if there are still processes
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
				messageBox.setText(Dashboard.ProductName);
				messageBox.setMessage(currEnv.Lang.GetText("The Agent's repository entry can not be deleted. There are still processes running."));
				messageBox.open();
				return false;
			}
		}
	
		// Before allowing to deregister the agent we have to check for any references to it
		// --------------------------------------------------------------------------------
		//
		final ArrayList<RepoProcessDef> 			ProcessDefs   = new ArrayList<RepoProcessDef>    ();
		final ArrayList<RepoDataSource>				DataSources   = new ArrayList<RepoDataSource>    ();
		final ArrayList<RepoInputTable>				InputTables   = new ArrayList<RepoInputTable>    ();
		final ArrayList<RepoOutputTable>			OutputTables  = new ArrayList<RepoOutputTable>   ();
		final ArrayList<RepoOutputTarget>			OutputTargets = new ArrayList<RepoOutputTarget>  ();
		final ArrayList<RepoJob>					Jobs          = new ArrayList<RepoJob>           ();
		final ArrayList<RepoSystemCheck>			SystemChecks  = new ArrayList<RepoSystemCheck>   ();
		
		final Environment env = Dashboard.getEnvironment();
		// The lookup runs inside the progress dialog. The captured environment is set for its
		// duration and cleared afterwards. m_args[0] is passed through as a boolean array.
		RunnableArg WhatToDo = new RunnableArg() {
			public void run() {
				Dashboard.setEnvironment(env);
				RepoReferences.getAgentReferences (currEnv.GroupId, Agent, 
													   ProcessDefs, DataSources, InputTables, OutputTargets, OutputTables, Jobs, SystemChecks, 
													   null, (boolean[])m_args[0]);
				Dashboard.setEnvironment(null);
			}
		};
		String titel = currEnv.Lang.GetText("Analyzing references to agent %s", Agent.m_szAgentName);
		// A false result from the progress dialog ends the delete before anything is changed.
		if (!currEnv.mainRightSide.showProgressDialog(titel, WhatToDo))
			return false;
		
		// Any non-empty reference list sends the user to the reference dialog instead of the plain
		// yes/no question.
		boolean isReferenced = ProcessDefs.size() > 0;
		isReferenced = isReferenced | DataSources.size() > 0  ;
		isReferenced = isReferenced | OutputTargets.size() > 0;
		isReferenced = isReferenced | InputTables.size() > 0  ;
		isReferenced = isReferenced | OutputTables.size() > 0 ;
		isReferenced = isReferenced | Jobs.size() > 0 ;
		isReferenced = isReferenced | SystemChecks.size() > 0 ;

		// If there are still references, list them to the user and ask for confirmation
		if (isReferenced) {
			RightSide		rightSide = currEnv.mainRightSide;
			Composite		dialogSave = currEnv.ActiveDialog;
			Composite		dialog = rightSide.prepareSubDialog(2);
			rightSide.MakeHeader(dialog, currEnv.Lang.GetText("The agent %s is still referenced in the following resources", Agent.m_szAgentName), SWT.CENTER, 2);
	
			String[]		texts = { currEnv.Lang.GetText("Type of reference"),
									  currEnv.Lang.GetText("Name")
									};
			Table tableReferences = rightSide.MakeTable(dialog, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL, texts, 2);
			GridData data = (GridData)tableReferences.getLayoutData();
			// The reference table is limited to half the main shell height and scrolls vertically.
			data.heightHint = currEnv.mainShell.getBounds().height / 2;
			tableReferences.setLayoutData(data);
			for (RepoProcessDef ProcessDef : ProcessDefs) {
				String text = "";
				if (ProcessDef.m_Properties.getProperty("Process_Input_On", "").equals(Agent.m_szAgentName))   text = text + " - " + currEnv.Lang.GetText("Source agent");
				if (ProcessDef.m_Properties.getProperty("Process_Staging_On", "").equals(Agent.m_szAgentName)) text = text + " - " + currEnv.Lang.GetText("Processing agent");
				if (ProcessDef.m_Properties.getProperty("Process_Apply_On", "").equals(Agent.m_szAgentName))   text = text + " - " + currEnv.Lang.GetText("Apply agent");
				// The start agent is only shown when no input, staging or apply role matched.
				if (text.isEmpty())
					if (ProcessDef.m_Properties.getProperty("Start_Process_On", "").equals(Agent.m_szAgentName))   text = text + " - " + currEnv.Lang.GetText("Process start agent");
				rightSide.MakeTableItem(tableReferences, 0, new String[]{ currEnv.Lang.GetText("Process Definition") + text, 
																          ProcessDef.m_szProcessName });
			}

			for (RepoDataSource DataSource : DataSources)
				rightSide.MakeTableItem(tableReferences, 0, new String[]{ currEnv.Lang.GetText("Data source"),
																          DataSource.m_szSourceName });

			for (RepoInputTable InputTable : InputTables)
				rightSide.MakeTableItem(tableReferences, 0, new String[]{ currEnv.Lang.GetText("Input object"),
																          InputTable.m_szSourceType+"."+InputTable.m_szSourceName });

			for (RepoOutputTarget OutputTarget : OutputTargets)
				rightSide.MakeTableItem(tableReferences, 0, new String[]{ currEnv.Lang.GetText("Output target"),
																          OutputTarget.m_szOutputTargetName });

			for (RepoOutputTable OutputTable : OutputTables) 
				rightSide.MakeTableItem(tableReferences, 0, new String[]{ currEnv.Lang.GetText("Output object"),
																          OutputTable.m_szOutputTargetName+"."+OutputTable.m_szOutputTable });
		
			for (RepoJob Job : Jobs) 
				rightSide.MakeTableItem(tableReferences, 0, new String[]{ currEnv.Lang.GetText("Job"),
																		  Job.m_szJobName });
		
			for (RepoSystemCheck SystemCheck : SystemChecks) 
				rightSide.MakeTableItem(tableReferences, 0, new String[]{ currEnv.Lang.GetText("System monitoring check"),
																		  currEnv.Lang.GetText("Internal check id:")+" "+SystemCheck.m_nCheckId });
		
			rightSide.sizeTable(tableReferences, 700);
			rightSide.setContextMenu(tableReferences, "References for Agent-" + Agent.m_szAgentName + ".txt");
	
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Action to perform:"), 0, 3, null);
			final CCombo comboAction = rightSide.MakeCombo(dialog, null, 8, 0, "ACTION");
			comboAction.add(currEnv.Lang.GetText("Delete all definitions and the agent %s", Agent.m_szAgentName));
			ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, 
														"", 
														TimeStamp.getNowUTC());
			// A null agent list still leaves the "new agent" entry, so a move stays possible.
			if (Agents != null) {
				ArrayList<RepoAgent> candidateAgents = new ArrayList<RepoAgent>();
				for (RepoAgent otherAgent : Agents) {
					if (otherAgent.equals(Agent))
						continue;
					// An agent whose platform starts with "z" can only hand over to agents whose
					// platform has the same first three characters. Other agents can only hand
					// over to agents whose platform does not start with "z".
					if (Agent.m_szPlatform.startsWith("z")) {
						if (otherAgent.m_szPlatform.substring(0, 3).equals(Agent.m_szPlatform.substring(0, 3))) {
							comboAction.add(currEnv.Lang.GetText("Move the definitions to agent %s and perform delete of agent %s", otherAgent.m_szAgentName, Agent.m_szAgentName));
							candidateAgents.add(otherAgent);
						}
					}
					else {
						if (!otherAgent.m_szPlatform.startsWith("z")) {
							comboAction.add(currEnv.Lang.GetText("Move the definitions to agent %s and perform delete of agent %s", otherAgent.m_szAgentName, Agent.m_szAgentName));
							candidateAgents.add(otherAgent);
						}
					}
				}
				// From here on, Agents lines up with the combo entries shifted by one. Entry 0 is
				// "delete all", and entry i uses Agents.get(i-1). Adding a combo entry without its
				// agent breaks the lookup at the OK branch.
				Agents = candidateAgents;
			}
			else {
				Agents = new ArrayList<RepoAgent>();
			}
			comboAction.add(currEnv.Lang.GetText("Move the definitions to a new agent and perform delete of agent %s", Agent.m_szAgentName));
			// The last combo entry maps to this empty RepoAgent, which the move branch detects by
			// its empty name.
			Agents.add(new RepoAgent());		// Placeholder to represent a new agent to create
			comboAction.select(0);
			rightSide.MakeLine(dialog, 2);
	
			// The value stays -1 unless OK is pressed, so closing or Cancel both abort the delete.
			final int[] actionToPerform = new int[1]; actionToPerform[0] = -1; // Assume cancel
	
			Listener cancelListener = new Listener() {
				public void handleEvent(Event event) {
					rightSide.removeDialog(dialog, dialogSave);
				}
			};
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
	
			Listener okListener = new Listener() {
				public void handleEvent(Event event) {
					actionToPerform[0] = comboAction.getSelectionIndex();
					rightSide.removeDialog(dialog, dialogSave);
				}
			};
			rightSide.MakePush(dialog, currEnv.Lang.GetText("OK"), okListener, "OK");
	
			// Turn the view over to the dialog ...
			rightSide.showDialog(dialog, true);
	
			if (actionToPerform[0] == -1) return false;
			
			if (actionToPerform[0] > 0) {
				// Move all references over to the other agent
				RepoAgent otherAgent = Agents.get(actionToPerform[0]-1);
				// An empty agent name marks the "new agent" placeholder. This loop runs until a
				// created agent passes the platform check. Clearing the name after a rejected
				// agent sends it round again.
				while (otherAgent.m_szAgentName.isEmpty()) {
					Text newAgent = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
					newAgent.setVisible(false);
					// The dialog returns the chosen agent name through this hidden Text. The
					// literal text "cancel" means the user aborted.
					newAgentDialog(currEnv.mainRightSide, newAgent, true);
					String newAgentName = newAgent.getText();
					newAgent.dispose();
					if (newAgentName.equals("cancel")) return false;
					
					ArrayList<RepoAgent> nAgents = RepoAgent.get(currEnv.GroupId, 
																newAgentName, 
																TimeStamp.getNowUTC());
					// An agent name that cannot be read back from the repository ends the delete.
					if (nAgents == null || nAgents.size() == 0) return false;
					otherAgent = nAgents.get(0);
					
					if (Agent.m_szPlatform.startsWith("z"))
						if (otherAgent.m_szPlatform.substring(0, 3).equals(Agent.m_szPlatform.substring(0, 3))) break; else {
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.OK);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(currEnv.Lang.GetText("The new agent on platform %s can not be used as replacement for the old agent on platform %s?", otherAgent.m_szPlatform, Agent.m_szPlatform));
							messageBox.open();
							otherAgent.m_szAgentName = "";
							continue;
						}
					else
						if (!otherAgent.m_szPlatform.startsWith("z")) break; else {
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.OK);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(currEnv.Lang.GetText("The new agent on platform %s can not be used as replacement for the old agent on platform %s?", otherAgent.m_szPlatform, Agent.m_szPlatform));
							messageBox.open();
							otherAgent.m_szAgentName = "";
							continue;
						}
				}

				// Each item is written on its own. The first failing change returns false, and
				// items changed before it stay changed. The agent itself is then not deleted.
				for (RepoProcessDef ProcessDef : ProcessDefs) {
					RepoProcessDef oldProcessDef = ProcessDef.clone();
					// Every property whose value equals the agent name is rewritten, not just the
					// role keys listed in the table above.
					for (String key : ProcessDef.m_Properties.stringPropertyNames()) {
						String value = ProcessDef.m_Properties.getProperty(key, "");
						if (value.equals(Agent.m_szAgentName)) ProcessDef.m_Properties.setProperty(key, otherAgent.m_szAgentName);
					}
					if (RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc != 0) return false;
				}
				for (RepoDataSource DataSource : DataSources) {
					RepoDataSource oldDataSource = DataSource.clone();
					DataSource.m_szAgentName = otherAgent.m_szAgentName;
					if (RepoDataSource.change(oldDataSource, DataSource, false, true).m_nRc != 0) return false;
				}
				for (RepoInputTable InputTable : InputTables) {
					RepoInputTable oldInputTable = InputTable.clone();
					InputTable.m_szAgentName = otherAgent.m_szAgentName;
					if (RepoInputTable.change(oldInputTable, InputTable, false, true).m_nRc != 0) return false;
				}
				for (RepoOutputTarget OutputTarget : OutputTargets) {
					RepoOutputTarget oldOutputTarget = OutputTarget.clone();
					OutputTarget.m_szAgentName = otherAgent.m_szAgentName;
					if (RepoOutputTarget.change(oldOutputTarget, OutputTarget, false, true, false).m_nRc != 0) return false;
				}
				for (RepoJob Job : Jobs) {
					JobItems.changeScheduleAgent(Job, otherAgent.m_szAgentName);
					RepoJob oldJob = Job.clone();
					Job.m_jcJobStart.m_szStartAgent = otherAgent.m_szAgentName;
					if (RepoJob.change(oldJob, Job, false, true).m_nRc != 0) return false;
				}
				for (RepoSystemCheck SystemCheck : SystemChecks) {
					RepoSystemCheck oldSystemCheck = SystemCheck.clone();
					// If the deleted agent runs the check, the check moves. It is removed from the
					// old checking agent, read from oldSystemCheck, and added to the new one.
					// Otherwise the deleted agent is only the checked target, and the existing
					// checking agent gets an update.
					if (AgentCommunication.getValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", ";").equals(Agent.m_szAgentName)) {
						SystemCheck.m_szCheckData = AgentCommunication.setValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", otherAgent.m_szAgentName, ";");
						if (RepoSystemCheck.change(oldSystemCheck, SystemCheck, false, true).m_nRc != 0) return false;
						String checkingAgent = AgentCommunication.getValueParm(oldSystemCheck.m_szCheckData, "CHECKINGAGENT", ";");
						currEnv.Agent.deleteSystemCheck(checkingAgent, SystemCheck.m_nCheckId, false);
						checkingAgent = AgentCommunication.getValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", ";");
						currEnv.Agent.addSystemCheck(checkingAgent, SystemCheck.m_nCheckId, false);
					}
					else {
						SystemCheck.m_szCheckData = AgentCommunication.setValueParm(SystemCheck.m_szCheckData, "AGENTTOCHECK", otherAgent.m_szAgentName, ";");
						if (RepoSystemCheck.change(oldSystemCheck, SystemCheck, false, true).m_nRc != 0) return false;
						String checkingAgent = AgentCommunication.getValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", ";");
						currEnv.Agent.updateSystemCheck(checkingAgent, SystemCheck.m_nCheckId, SystemCheck.m_szCheckData, false);
					}
				}
			}
			else {
				// Delete all references to the agent
				for (RepoProcessDef ProcessDef : ProcessDefs) {
					if (RepoProcessDef.change(ProcessDef, null, false, true).m_nRc != 0) return false;
				}
				for (RepoDataSource DataSource : DataSources) {
					if (RepoDataSource.change(DataSource, null, false, true).m_nRc != 0) return false;
				}
				for (RepoInputTable InputTable : InputTables) {
					if (RepoInputTable.change(InputTable, null, false, true).m_nRc != 0) return false;
				}
				for (RepoOutputTarget OutputTarget : OutputTargets) {
					if (RepoOutputTarget.change(OutputTarget, null, false, true, true).m_nRc != 0) return false;
				}
				for (RepoJob Job : Jobs) {
					JobItems.removeEvents(Job);
					if (RepoJob.change(Job, null, false, true).m_nRc != 0) return false;
				}

				// Force reload of all these items to keep the structures clean
				currEnv.mainLeftSide.itemDataSources.setExpanded(false);
				currEnv.mainLeftSide.itemAgents.     setExpanded(false);
				if (currEnv.mainLeftSide.itemProcessDefs != null)
					currEnv.mainLeftSide.itemProcessDefs.   setExpanded(false);
				if (currEnv.mainLeftSide.itemScheduler != null)
					currEnv.mainLeftSide.itemScheduler.     setExpanded(false);
				currEnv.mainLeftSide.itemRepository. setExpanded(false);
			}
		} 
		else {
			// Let the user know what's going on right here ...
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			messageBox.setText(Dashboard.ProductName);
			messageBox.setMessage(currEnv.Lang.GetText("Delete agent %s?", Agent.m_szAgentName));
			int rc = messageBox.open();
			if (rc == SWT.NO) return false;
		}
	
		// Right here all our agent references are deleted and we can delete the agents also ...
		if (!currEnv.Agent.forgetAgent(Agent.m_szAgentName).substring(0, 8).equals("00000000"))
			return false;
	
		// Also delete the agents table entry
		if (RepoAgent.change(Agent, null, false, true).m_nRc != 0)
			return false;
	
		return true;
	}
}
