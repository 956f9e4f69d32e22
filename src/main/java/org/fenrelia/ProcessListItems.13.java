package org.fenrelia;

import java.util.HashSet;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ProcessListItems {



	private AgentItems agentItem = new AgentItems();

	private Environment currEnv = Dashboard.getEnvironment();


	private void showTraceSetting(RepoProcessList Process)
	{
		String Tracing = currEnv.Agent.getProcessTraceString(Process.m_szProcessName, Process.m_szProcessPid, Process.m_szAgentName);
		// A null trace string means there are no settings to show, so no dialog is opened.
		if (Tracing == null)
			return;
		
		RightSide rightSide = currEnv.mainRightSide;

		// The current dialog is kept so Close can return to it.
		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(5);

		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Diagnosis settings") + " - " + Process.m_szProcessName, SWT.CENTER);
		rightSide.MakeLine(dialog);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Trace:"));
		// Padding with spaces lets each token be matched whole, including the first and last. For
		// example, "CALLS INFOS" becomes " CALLS INFOS ", so " CALLS " matches.
		Tracing = " " + Tracing + " ";
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Calls"), Tracing.contains(" CALLS "), "CALLS");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Information"), Tracing.contains(" INFOS "), "INFOS");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Errors"), Tracing.contains(" ERRORS "), "ERRORS");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Repository access"), Tracing.contains(" REPOSITORY "), "REPOSITORY");
		rightSide.MakeFiller(dialog);
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Short Dumps"), Tracing.contains(" SHORT_DUMPS "), "SHORT_DUMPS");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Medium Dumps"), Tracing.contains(" MEDIUM_DUMPS "), "MEDIUM_DUMPS");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Long Dumps"), Tracing.contains(" LARGE_DUMPS "), "LARGE_DUMPS");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Translations"), Tracing.contains(" TRANSLATION_DUMPS "), "TRANSLATION_DUMPS");

		int size = AgentCommunication.parseInt(AgentCommunication.getValueParm(Tracing, "TRACE_SEG_SIZE", " ;"));
		boolean fCompressed = AgentCommunication.getValueParm(Tracing, "TRACE_SEG_COMPRESS", " ;").equals("1");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Segmentation") + " (MB):");
		rightSide.MakeEdit(dialog, Integer.toString(size), "TRACE_SEG_SIZE", 50, 4);
		rightSide.addNumericVerifyListener(dialog, "TRACE_SEG_SIZE");
		rightSide.MakeFiller(dialog);
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Compress file segments"), fCompressed, "TRACE_SEG_COMPRESS");
		rightSide.MakeFiller(dialog);

		String Platform = agentItem.getPlatformOfAgent(Process.m_szAgentName);
		rightSide.enableControl(dialog, "TRACE_SEG_COMPRESS", (size > 0));
		rightSide.showControl(dialog, "TRACE_SEG_COMPRESS", !Platform.startsWith("z"));
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Write trace file on agent"));
		CCombo RemoteTracingAgents = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "REMOTE_TRACING_AGENT");

		String szTAgent = AgentCommunication.getValueParm(Tracing, "REMOTEAGENT", ";");
		// An empty REMOTEAGENT value is passed on as null, meaning no agent is preselected.
		if (szTAgent.isEmpty())
			szTAgent = null;
		agentItem.fillAgentList(RemoteTracingAgents, szTAgent, "LUW");
		// The empty first entry lets the user choose no remote agent.
		RemoteTracingAgents.add("", 0);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Trace block size") + " (MB):");
		rightSide.MakeEdit(dialog, AgentCommunication.getValueParm(Tracing, "BLOCKSIZE", ";", "1"), "TRACE_BLOCK_SIZE", 50, 4);
		rightSide.addNumericVerifyListener(dialog, "TRACE_BLOCK_SIZE");
		rightSide.MakeFiller(dialog);
		
		// Index 0 holds the empty entry added above, so only a real agent enables the block size.
		rightSide.enableControl(dialog, "TRACE_BLOCK_SIZE", (RemoteTracingAgents.getSelectionIndex() > 0));

		rightSide.MakeLine(dialog);
		rightSide.MakeFiller(dialog);

		Listener applyListener = new Listener() 
		{
			public void handleEvent(Event event)
			{
				// Every token ends with a space so the next one can be appended directly. The trim
				// before saving removes the outer spaces.
				String newTracing = "";
				if (rightSide.isControlChecked(dialog, "CALLS"))
					newTracing += " CALLS ";
				if (rightSide.isControlChecked(dialog, "INFOS"))
					newTracing += "INFOS ";
				if (rightSide.isControlChecked(dialog, "ERRORS"))
					newTracing += "ERRORS ";
				if (rightSide.isControlChecked(dialog, "REPOSITORY"))
					newTracing += "REPOSITORY ";
				if (rightSide.isControlChecked(dialog, "SHORT_DUMPS"))
					newTracing += "SHORT_DUMPS ";
				if (rightSide.isControlChecked(dialog, "MEDIUM_DUMPS"))
					newTracing += "MEDIUM_DUMPS ";
				if (rightSide.isControlChecked(dialog, "LARGE_DUMPS"))
					newTracing += "LARGE_DUMPS ";
				if (rightSide.isControlChecked(dialog, "TRANSLATION_DUMPS"))
					newTracing += "TRANSLATION_DUMPS ";
				
				int size;
				// A segment size is only written when the field is enabled and above 0. An absent
				// key means no segmentation.
				if (rightSide.isControlEnabled(dialog, "TRACE_SEG_SIZE"))
					{
					size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "TRACE_SEG_SIZE"));
					if (size > 0)
						newTracing += "TRACE_SEG_SIZE=" + size + " ";
					}
				
				// REMOTEAGENT and BLOCKSIZE are written together, and only when an agent is
				// chosen.
				if (rightSide.isControlEnabled(dialog, "TRACE_BLOCK_SIZE") && rightSide.isControlEnabled(dialog, "REMOTE_TRACING_AGENT"))
					{
					String ragent = rightSide.getContentOfControl(dialog, "REMOTE_TRACING_AGENT");
					if (!ragent.isEmpty())
						{
						newTracing += "REMOTEAGENT=" + ragent + " ";
						size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "TRACE_BLOCK_SIZE"));
						newTracing += "BLOCKSIZE=" + size + " ";
						}
					}
				
				// The key is only written when the box is checked, so an absent key means no
				// compression.
				if (rightSide.isControlChecked(dialog, "TRACE_SEG_COMPRESS"))
					newTracing += "TRACE_SEG_COMPRESS=" + (rightSide.isControlChecked(dialog, "TRACE_SEG_COMPRESS") ? "1" : "0");
				
				currEnv.Agent.setProcessTraceString(Process.m_szProcessName, Process.m_szProcessPid, Process.m_szAgentName, newTracing.trim());

				// Apply stays disabled until the next edit re-enables it through the modify
				// listener.
				rightSide.enableControl(dialog, "OK", false);
			}
		};

		rightSide.MakePush(dialog, currEnv.Lang.GetText("Apply"), applyListener, "OK");
		// Apply starts disabled, so it is only available after a change.
		rightSide.enableControl(dialog, "OK", false);

		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) 
			{
				rightSide.removeDialog(dialog, dialogSave);
			}
		};

		rightSide.MakePush(dialog, currEnv.Lang.GetText("Close"), cancelListener, "CLOSE");

		rightSide.addModifyListeners(dialog, new Listener() {

			@Override
			public void handleEvent(Event e)
			{
				String Id = rightSide.getEventID(e);
				if (Id == null)
					return;
				int size;
				
				// Each case falls through to the checks of the following ones
				switch (Id)
				{
				case "CALLS":
				case "INFOS":
				case "ERRORS":
				case "REPOSITORY":
				case "LARGE_DUMPS":
				case "MEDIUM_DUMPS":
				case "SHORT_DUMPS":
				case "TRANSLATION_DUMPS":
					
					Button check = (Button)(e.widget);
	
					// Ctrl-click sets the call, info, error and dump checkboxes together
					if ((e.stateMask & 0x40000) != 0)
					{
						rightSide.setControlChecked(dialog, "CALLS", check.getSelection());
						rightSide.setControlChecked(dialog, "INFOS", check.getSelection());
						rightSide.setControlChecked(dialog, "ERRORS", check.getSelection());
						rightSide.setControlChecked(dialog, "SHORT_DUMPS", check.getSelection());
						rightSide.setControlChecked(dialog, "MEDIUM_DUMPS", check.getSelection());
						rightSide.setControlChecked(dialog, "LARGE_DUMPS", check.getSelection());
						
					}
					
				// A segment size and a remote agent exclude each other. A size above 0 clears and
				// disables the agent and block size, and a size of 0 unchecks and disables
				// compression.
				case "TRACE_SEG_SIZE":
	
					size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "TRACE_SEG_SIZE").trim());
					if (size == 0)
						rightSide.setControlChecked(dialog, "TRACE_SEG_COMPRESS", false);
					else
						{
						rightSide.setContentForControl(dialog, "REMOTE_TRACING_AGENT", "");
						rightSide.setContentForControl(dialog, "TRACE_BLOCK_SIZE", "");
						}
	
					rightSide.enableControl(dialog, "TRACE_SEG_COMPRESS", (size > 0));
					rightSide.enableControl(dialog, "REMOTE_TRACING_AGENT", (size == 0));
					rightSide.enableControl(dialog, "TRACE_BLOCK_SIZE", (size == 0));
					
				// Choosing an agent turns off segmentation and compression. An empty block size
				// then gets "1", so the block size check that follows does not flag it at once.
				case "REMOTE_TRACING_AGENT":
					String ragent = rightSide.getContentOfControl(dialog, "REMOTE_TRACING_AGENT");
					if (!ragent.isEmpty())
						{
						rightSide.setControlChecked(dialog, "TRACE_SEG_COMPRESS", false);
						rightSide.enableControl(dialog, "TRACE_SEG_COMPRESS", false);
						rightSide.enableControl(dialog, "TRACE_SEG_SIZE", false);
		
						rightSide.enableControl(dialog, "TRACE_BLOCK_SIZE", true);
						String bs = rightSide.getContentOfControl(dialog, "TRACE_BLOCK_SIZE");
						if (bs.isEmpty())
							rightSide.setContentForControl(dialog, "TRACE_BLOCK_SIZE", "1");
						}
					else
						{
						rightSide.enableControl(dialog, "TRACE_SEG_COMPRESS", true);
						rightSide.enableControl(dialog, "TRACE_SEG_SIZE", true);
		
						rightSide.setContentForControl(dialog, "TRACE_BLOCK_SIZE", "");
						rightSide.enableControl(dialog, "TRACE_BLOCK_SIZE", false);
						}
	
				case "TRACE_BLOCK_SIZE":
					if (rightSide.isControlEnabled(dialog, "TRACE_BLOCK_SIZE"))
						{
						size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "TRACE_BLOCK_SIZE").trim());
	
						rightSide.setControlProblem(dialog, "TRACE_BLOCK_SIZE", (size <= 0), currEnv.Lang.GetText("Please specify a size to be used for the trace blocks. Trace is collected in memory till the script ends or the block size is reached and then send to the specified agent."));
						}
					else
						rightSide.resetControlProblem(dialog, "TRACE_BLOCK_SIZE");
	
				// Every event ends here, so the Apply button is re-enabled only while the dialog
				// has no problems. Segment size 0 is accepted here and means no segmentation.
				default:
					size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "TRACE_SEG_SIZE"));
						rightSide.setControlProblem(dialog, "TRACE_SEG_SIZE", (size < 0 || size > 9999), currEnv.Lang.GetText("Please enter a number between 1 and 9999."));
					rightSide.enableControl(dialog, "OK", !rightSide.dialogHasProblems(dialog));				
				}
			}
		});

		rightSide.showDialog(dialog, true);
	}
	
	/**
	 * The refresh runs later on the UI thread. It is skipped while the left side or process list
	 * is missing, while heartbeats are suppressed, or while a dialog shell is open.
	 */
	public static void refreshProcessInformationTree()
		{
		final Environment currEnv = Dashboard.getEnvironment();
	
		currEnv.mainDisplay.asyncExec(new Runnable() {
			@Override
			public void run()
				{
				try
					{
					if (currEnv.mainLeftSide == null)
						return;
					
					if (currEnv.mainLeftSide.itemProcessList == null)
						return;
					
					if (currEnv.fNoHeartBeatNow)
						return;
		
					if (currEnv.ActiveDialogShell != null)
						return;
		
					TreeItem[] treeSelection = currEnv.mainLeftSide.tree.getSelection();
					if (treeSelection != null)
						{
						// The overview is rebuilt only when the process list node itself is the
						// single selection.
						if (treeSelection.length == 1 && (treeSelection[0] == currEnv.mainLeftSide.itemProcessList))
							{
							ProcessListItems processInfo = new ProcessListItems();
							processInfo.processListTreeSelected();
							}
						}
					
					// The selected process is remembered as its data object, because after the
					// rebuild it is found again by equalsInKeys among the new items.
					if (currEnv.mainLeftSide.itemProcessList.getExpanded() && treeSelection != null)
						{
						Dashboard.WriteTrace("testing for update in ProcessListTree");
						TreeItem oItem = null;
						RepoProcessList oProc = null;
						if (treeSelection != null)
							if (treeSelection.length > 0)
								{
								oItem = treeSelection[0];
								if (currEnv.mainLeftSide.isChild(currEnv.mainLeftSide.itemProcessList, oItem))
									oProc = (RepoProcessList)(oItem.getData("PROCESS"));
								}
						
						ProcessListItems processInfo = new ProcessListItems();
						processInfo.buildProcessListItems(currEnv.mainLeftSide.itemProcessList);
		
						if (oProc != null)
							for (TreeItem nItem : currEnv.mainLeftSide.itemProcessList.getItems())
								{
								// The heartbeat flag can be set while this loop runs, so it is
								// checked again on each item.
								if (currEnv.fNoHeartBeatNow)
									return;
								RepoProcessList nProc = (RepoProcessList)(nItem.getData("PROCESS"));
								if (nProc != null)
									if (nProc.equalsInKeys(oProc))
										{
										currEnv.mainRightSide.sourceItem = nItem;
										ProcessListItems pItems = new ProcessListItems();
										pItems.processListItemSelected(nItem);
										break;
										}
								}
						}
		
					}
				catch(Exception e)
					 {
					 Dashboard.traceStack(e);
					 }
				}
			});
		
		}
	
	/**
	 * Only top-level items are checked. Comparing sets ignores order and duplicate agent names.
	 */
	private boolean hasFilterChanged(Tree agentTree, HashSet<String> initialChecked)
		{
	    // Get the current checked agents
	    HashSet<String> currentChecked = new HashSet<>();
	    for (TreeItem item : agentTree.getItems()) 
	    	{
	        if (item.getChecked()) 
	            currentChecked.add((String) item.getData("AGENTNAME"));
	        }

	    return !currentChecked.equals(initialChecked);
		}

	}
