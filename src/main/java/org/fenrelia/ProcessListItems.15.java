package org.fenrelia;
import java.util.ArrayList;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Builds the context menu for the process history tree and carries out the chosen action. Each
 * menu item stores its action under "ACTION" and its target under keys such as "PROCESS",
 * "PROCESSNAME" or "TYPE". One listener dispatches on those keys.
 */
public class ProcessListItems
{
	private AgentItems agentItem = new AgentItems();
	
	/**
	 * The environment is read once, when this object is created. A later change of environment is
	 * not seen by an existing instance.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * The menu depends on the node. The root node gets tree-wide actions. An entry node holding
	 * "PROCESS" gets actions for that entry. Any other node, such as a date range group, gets
	 * range backup and range delete.
	 */
	public void handleContextMenu(TreeItem processListItem, Menu menu)
	{
		final TreeItem processListItemF = processListItem;
		SelectionAdapter menuHandler = new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				MenuItem item = (MenuItem)e.widget;
				String action = (String)item.getData("ACTION");
				if (action==null) return;
				// The menu can outlive the tree item it was built for, so a disposed item makes
				// every action a no-op.
				if (processListItemF==null || processListItemF.isDisposed()) return;
				if (action.equals("REFRESH_TREE")) {
					currEnv.mainLeftSide.itemProcessList.removeAll();
					// The empty child keeps the root node expandable. The list is only rebuilt
					// while the root is open.
					new TreeItem(currEnv.mainLeftSide.itemProcessList,0);
					if (currEnv.mainLeftSide.itemProcessList.getExpanded()) buildProcessListItems(currEnv.mainLeftSide.itemProcessList);
				}
				else if (action.equals("FILTER_BY_AGENT")) {
					showAgentFilterDialog();
				}
				else if (action.equals("REFRESH")) {
					processListItemSelected(processListItemF);
				}
				else if (action.equals("CLEAR_THIS")) {
					RepoProcessList Process = (RepoProcessList)item.getData("PROCESS");
					while (Process != null) {
						// Every part in the chain is deleted. On the first failure the handler
						// returns, so the tree item stays and no later part is touched.
						if (RepoProcessList.change(Process, null, false, true).m_nRc != 0) return;
						Process = Process.m_nextProcessPart;
					}
					processListItemF.dispose();
					currEnv.mainRightSide.InitRightSide();
					// If the last entry was removed, the root is selected and refilled so it does
					// not stay empty and unexpandable.
					if (currEnv.mainLeftSide.itemProcessList.getItemCount()==0) {
						currEnv.mainLeftSide.tree.select(currEnv.mainLeftSide.itemProcessList); 
						new TreeItem(currEnv.mainLeftSide.itemProcessList,0);
						buildProcessListItems(currEnv.mainLeftSide.itemProcessList);
					}
				}
				else if (action.equals("MAINTAINPROCESS")) {
					String szProcessName = (String)item.getData("PROCESSNAME");
					// Only the text before the first ':' names the definition, e.g.
					// "LOAD:Processing" becomes "LOAD".
					if (szProcessName.contains(":")) {
						int nPos = szProcessName.indexOf(":");
						szProcessName = szProcessName.substring(0,nPos);
					}
					ProcessDefItems processDefItem = new ProcessDefItems();
					processDefItem.showProcessDefinitionDialog(szProcessName);
				}
				else if (action.equals("RESTARTPART")) {
					RepoProcessList Process = (RepoProcessList)item.getData("PROCESS");
					// The name is reduced to the text before ':', and ":Processing" is then put
					// back if the original had it. For example, "X:Processing" stays
					// "X:Processing", while "X:Other" becomes "X".
					String ProcessName = Process.m_szProcessName;
					if (ProcessName.contains(":")) {
						String [] temp = ProcessName.split(Pattern.quote(":"));
						ProcessName = temp[0];
					}
					if (Process.m_szProcessName.contains(":Processing")) ProcessName = ProcessName + ":Processing";
					String parms = "PROCESS=\"" + ProcessName + "\" GROUP=\"" + currEnv.GroupId + "\" ";
					// The restart takes its data from the previous part's agent and start time.
					// The menu offers this action only for parts that have a predecessor.
					parms += "PROCESS_DATA_FROM=\"" + Process.m_prevProcessPart.m_szAgentName + "\" ";
					parms += "PROCESS_STARTTIME=" + Process.m_prevProcessPart.m_szStartTime;
					parms += ProcessDefItems.prepareProcessStartParameter(ProcessName);
					String CPReturn = currEnv.Agent.startScript("$PROC",parms, Process.m_szAgentName);
					// The first eight characters of the agent reply are the return code.
					// "00000000" means success.
					String rc = CPReturn.substring(0, 8);
					if (!rc.equals("00000000")) {
						currEnv.Agent.showAgentError(rc,CPReturn);
					}
				}
				else if (action.equals("RESTART")) {
					RepoProcessDef ProcessDef = (RepoProcessDef)item.getData("PROCESSDEF");
					String szProcessName = (String)item.getData("PROCESSNAME");
					// Parameters from the loaded definition are preferred. The name alone is used
					// when no definition was attached.
					String szProcessParms = (ProcessDef!=null) ?
					ProcessDefItems.prepareProcessStartParameter(ProcessDef) :
					ProcessDefItems.prepareProcessStartParameter(szProcessName);
					String szAgentName = (String)item.getData("STARTON");
					String CPReturn = currEnv.Agent.startScript("$PROC","PROCESS=\""+szProcessName+"\" GROUP=\""+currEnv.GroupId+"\""+szProcessParms,szAgentName);
					String rc = CPReturn.substring(0, 8);
					if (!rc.equals("00000000")) {
						currEnv.Agent.showAgentError(rc,CPReturn);
						return;					
					}
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),SWT.ICON_INFORMATION | SWT.OK);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(currEnv.Lang.GetText("The process %s has been successfully started on agent %s.",new Object[]{szProcessName, szAgentName}));
					messageBox.open();	
					// The list is rebuilt only after a successful start, so the new run appears.
					buildProcessListItems(currEnv.mainLeftSide.itemProcessList);
				}
				else if (action.equals("FLUSHCACHE")) {
					RepoProcessList Process = (RepoProcessList)item.getData("PROCESS");
					while (Process != null) {
						// An end time starting with "9" marks a part as still running. Only
						// running parts are flushed.
						if (Process.m_szEndTime.startsWith("9")) {
							currEnv.Agent.flushMetaDataCache(Process.m_szProcessName,Process.m_szProcessPid,Process.m_szAgentName);
						}
						Process = Process.m_nextProcessPart;
					}
				}
				else if (action.equals("FLUSHFILEBUFFERS")) {
					RepoProcessList Process = (RepoProcessList)item.getData("PROCESS");
					while (Process != null) {
						if (Process.m_szEndTime.startsWith("9")) {
							currEnv.Agent.flushFileBuffers(Process.m_szProcessName,Process.m_szProcessPid,Process.m_szAgentName);
						}
						Process = Process.m_nextProcessPart;
					}
				}
				else if (action.equals("SHOWFILE")) {
					RepoProcessList Process = (RepoProcessList)item.getData("PROCESS");
					String type = (String)item.getData("TYPE");
					if (type != null) showProtocolFile(Process,type);
				}
				else if (action.equals("STOP") || action.equals("STOPASK")) {
					RepoProcessList Process = (RepoProcessList)item.getData("PROCESS");
					// The one-element array lets getText hand back the "don't ask again" choice.
					// The choice is stored only when the dialog was not cancelled (null).
					boolean [] fSkipQuestion = { currEnv.fSkipStopMessageQuestion };
					String description = currEnv.mainRightSide.getText(currEnv.Lang.GetText("Please give a short description for the process stop"),256,fSkipQuestion,action.equals("STOPASK"));
					if (description != null) {
						currEnv.fSkipStopMessageQuestion = fSkipQuestion[0];
						String rc = "00000000";
						// Parallel chains, or chains whose head has already ended, are stopped
						// part by part, and only the running parts are addressed. Otherwise only
						// the head is stopped.
						if (Process.m_nParallelProcessingNumber!=0 || !Process.m_szEndTime.startsWith("9")) {
							while (Process!=null) {
								if (Process.m_szEndTime.startsWith("9")) {
									rc = currEnv.Agent.stopActiveScript(Process.m_szProcessName,Process.m_szProcessPid,description,Process.m_szAgentName);
									if (!rc.equals("00000000")) {
										// If the stop failed and the agent no longer knows the
										// process, the history entry is closed by hand with return
										// code 553. The clone keeps the old values as the key for
										// the update.
										if (isProcessKnown(Process)==false) {
											RepoProcessList ProcessSave = Process.clone();
											Process.m_szEndTime = TimeStamp.getNowUTC();
											Process.m_szOPSysReturnCode = "AB000000";
											Process.m_nProcessReturnCode = 553;
											Process.m_szReturnMessage = currEnv.Lang.GetText("TCS0553E; History entry for orphaned process has been abandoned by the Dashboard");
											RepoProcessList.change(ProcessSave, Process, false, true);
										}
									}
								}
								Process = Process.m_nextProcessPart;
							}
						}
						else {
							rc = currEnv.Agent.stopActiveScript(Process.m_szProcessName,Process.m_szProcessPid,description,Process.m_szAgentName);
							if (!rc.equals("00000000")) {
								if (isProcessKnown(Process)==false) {
									RepoProcessList ProcessSave = Process.clone();
									Process.m_szEndTime = TimeStamp.getNow();
									Process.m_szOPSysReturnCode = "AB000000";
									Process.m_nProcessReturnCode = 553;
									Process.m_szReturnMessage = currEnv.Lang.GetText("TCS0553E; History entry for orphaned process has been abandoned by the Dashboard");
									RepoProcessList.change(ProcessSave, Process, false, true);
								}
							}
						}
						// After the part loop Process is null, so this block is reached only from
						// the single-process branch.
						if (!rc.equals("00000000") && Process!=null) {
							if (isProcessKnown(Process)==false) {
								RepoProcessList ProcessSave = Process.clone();
								Process.m_szEndTime = TimeStamp.getNowUTC();
								Process.m_szOPSysReturnCode = "AB000000";
								Process.m_nProcessReturnCode = 553;
								Process.m_szReturnMessage = currEnv.Lang.GetText("TCS0553E; History entry for orphaned process has been abandoned by the Dashboard");
								if (RepoProcessList.change(ProcessSave, Process, false, true).m_nRc == 0) {
									// Only top-level items are searched. The matching entry is
									// shown again so the right side reflects the closed state.
									TreeItem[] items = currEnv.mainLeftSide.itemProcessList.getItems();
									for (TreeItem processListItem : items) {
										RepoProcessList checkProcess = (RepoProcessList)processListItem.getData("PROCESS");
										if (checkProcess == null) continue;
										if (checkProcess.equalsInKeys(Process)) {
											currEnv.mainRightSide.sourceItem = null;
											processListItemSelected(processListItem);
											break;
										}
									}
								}
							}
						}
					}
				}
				else if (action.equals("CLEAR_ALL")) {
					// Deletes across the whole timestamp range for the group. On failure the tree
					// is left as it was.
					if (RepoProcessList.genericDelete(currEnv.GroupId, 
							                          "0000-00-00-00.00.00.000000", 
							                          "9999-99-99-99.99.99.999998", 
							                          false, true).m_nRc != 0) return;
					currEnv.mainLeftSide.itemProcessList.removeAll();
					new TreeItem(currEnv.mainLeftSide.itemProcessList,0);
					if (currEnv.mainLeftSide.itemProcessList.getExpanded()) buildProcessListItems(currEnv.mainLeftSide.itemProcessList);
				}
				else if (action.equals("BACKUP")) {
					final ArrayList<RepoProcessList> ProcessList = new ArrayList<RepoProcessList>();
					SessionRunnable collectEntries = new SessionRunnable()
					{
					   // Walks the subtree recursively through run(child). A node with children
					   // only descends. A leaf entry rewinds to its first part and collects every
					   // part that has ended, skipping running ones.
					   public void runInSession()
					   {
						   TreeItem itemTree = (TreeItem)m_args[0];
						   if (itemTree.getItemCount() > 0) {
								for (final TreeItem child : itemTree.getItems()) {
						            run(child);
								}
						        return;
						    }
						   RepoProcessList Process = (RepoProcessList)itemTree.getData("PROCESS");
						   if (Process != null) {
							   while (Process.m_prevProcessPart != null) Process = Process.m_prevProcessPart;
							   while (Process != null) {
								   if (!Process.m_szEndTime.startsWith("9")) ProcessList.add(Process);
								   Process = Process.m_nextProcessPart;
							   }
							   return;
						   }
						}
					};
					collectEntries.run(processListItem);
					// An empty list is passed on unchanged when nothing under the node has ended.
					String backupStatements = RepoProcessList.getBackupStatements(ProcessList);
					RepoBackup.saveBackupStatementsToFile(backupStatements,"Backup of Process History List entries",false);
				}
				else if (action.equals("CLEAR_RANGE")) {
					// Range nodes carry their own bounds under "FROMDATE" and "TODATE".
					String fromDate = (String)processListItem.getData("FROMDATE");
					String toDate = (String)processListItem.getData("TODATE");
					if (RepoProcessList.genericDelete(currEnv.GroupId,fromDate,toDate,false,true).m_nRc != 0) return;
					processListItem.dispose();
					currEnv.mainRightSide.InitRightSide();
					if (currEnv.mainLeftSide.itemProcessList.getItemCount()==0) {
						currEnv.mainLeftSide.tree.select(currEnv.mainLeftSide.itemProcessList); 
						new TreeItem(currEnv.mainLeftSide.itemProcessList,0);
						buildProcessListItems(currEnv.mainLeftSide.itemProcessList);
					}
				}
			}
		};
		if (processListItemF==null || processListItemF.isDisposed()) return;
		if (processListItem == currEnv.mainLeftSide.itemProcessList) {
			MenuItem newItem = new MenuItem(menu,SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Refresh"));
			newItem.addSelectionListener(menuHandler);					
			newItem.setData("ACTION","REFRESH_TREE");
			newItem = new MenuItem(menu,SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Clear history"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("ACTION","CLEAR_ALL");
			if (currEnv.mainLeftSide.itemProcessList.getItemCount()==0) {
				newItem.setEnabled(false);
			} else {
				// Clear and backup stay enabled only when the first child is a real entry or range
				// group. The lone placeholder child has neither key.
				if (currEnv.mainLeftSide.itemProcessList.getItem(0).getData("PROCESS")!=null ||
					currEnv.mainLeftSide.itemProcessList.getItem(0).getData("FROMDATE")!=null) {
				} else {
					newItem.setEnabled(false);
				}
			}
			newItem = new MenuItem(menu,SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Backup history entries"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("ACTION","BACKUP");
			if (currEnv.mainLeftSide.itemProcessList.getItemCount()==0) {
				newItem.setEnabled(false);
			} else {
				if (currEnv.mainLeftSide.itemProcessList.getItem(0).getData("PROCESS")!=null ||
					currEnv.mainLeftSide.itemProcessList.getItem(0).getData("FROMDATE")!=null) {
				} else {
					newItem.setEnabled(false);
				}
			}
			new MenuItem(menu,SWT.SEPARATOR);
			newItem = new MenuItem(menu,SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Filter by agent..."));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("ACTION","FILTER_BY_AGENT");
			// The filter icon shows that an agent filter is currently active.
			if (!currEnv.processListAgentFilter.isEmpty()) {
				newItem.setImage(RightSide.getImage("filter_16x16.png",currEnv.treeIconSize));
			}
			return;
		}
		if (processListItemF == null || processListItemF.isDisposed()) return;
		RepoProcessList Process = (RepoProcessList)processListItem.getData("PROCESS");
		if (Process != null) {
			boolean fSomethingsActive = false;
			RepoProcessList checkProcess = Process;
			while (checkProcess != null) {
				if (checkProcess.m_szEndTime.startsWith("9")) {
					fSomethingsActive = true;
					break;
				}
				checkProcess = checkProcess.m_nextProcessPart;
			}
			// The cached chain may be out of date, so a chain that looks active is read again by
			// its start time. If the entry no longer exists, its tree item is removed and no menu
			// is shown.
			if (fSomethingsActive) {
				// Re-read the entry from the repository to get its current state
				ArrayList<RepoProcessList> ProcessList = RepoProcessList.get("",currEnv.GroupId,"",Process.m_szStartTime,"");
				if (ProcessList==null || ProcessList.size()==0) {
					processListItemF.dispose();
					currEnv.mainRightSide.InitRightSide();
					return;
				}
				// Activity is checked again on the fresh chain, because parts may have finished in
				// the meantime.
				Process = groupProcesses(ProcessList).get(0);
				fSomethingsActive = false;
				checkProcess = Process;
				while (checkProcess != null) {
					if (checkProcess.m_szEndTime.startsWith("9")) {
						fSomethingsActive = true;
						break;
					}
					checkProcess = checkProcess.m_nextProcessPart;
				}
			}
			if (fSomethingsActive) {
				MenuItem newItem = new MenuItem(menu,SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Refresh"));
				newItem.addSelectionListener(menuHandler);
				newItem.setData("ACTION","REFRESH");
				newItem.setData("PROCESS",Process);
				newItem = new MenuItem(menu,SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Stop process"));
				newItem.addSelectionListener(menuHandler);
				newItem.setData("ACTION","STOP");
				newItem.setData("PROCESS",Process);
				// Plain "Stop" skips the description prompt while this flag is set. This item
				// therefore offers a stop that always asks.
				if (currEnv.fSkipStopMessageQuestion) {
					newItem = new MenuItem(menu,SWT.NONE);
					newItem.setText(currEnv.Lang.GetText("Stop process with description"));
					newItem.addSelectionListener(menuHandler);
					newItem.setData("ACTION","STOPASK");
					newItem.setData("PROCESS",Process);
				}
				String szProcessName = Process.m_szProcessName;
				if (szProcessName.contains(":")) szProcessName = szProcessName.substring(0,szProcessName.indexOf(':'));
				ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(currEnv.GroupId,szProcessName,"",TimeStamp.getNowUTC());
				// Type "D" chains offer a restart for each finished part that has a predecessor
				// and no successor. The scan ends at the first part with a parallel processing
				// number other than zero.
				if (Process.m_szProcessTyp.equals("D")) {
					RepoProcessList processPart = Process.m_nextProcessPart;
					while (processPart != null  && processPart.m_nParallelProcessingNumber==0) {
						if (!processPart.m_szEndTime.startsWith("9")) {
							if (processPart.m_prevProcessPart!=null &&
								processPart.m_nextProcessPart==null) {
		        	   				 newItem = new MenuItem(menu,SWT.NONE);
		        	   				 newItem.setText(currEnv.Lang.GetText("Restart process part \"%s\"",new Object[]{getProcessPartTitle(processPart)}));
		        	   				 newItem.addSelectionListener(menuHandler);
		        	   				 newItem.setData("ACTION","RESTARTPART");
		        	   				 newItem.setData("PROCESS",processPart);
		        	   				 if (ProcessDefs==null || ProcessDefs.size()==0) {
		        	   					 newItem.setEnabled(false);
		        	   				 }
							}
						}
						processPart = processPart.m_nextProcessPart;
					}
	        	   	newItem = new MenuItem(menu,SWT.NONE);
	        	   	newItem.setText(currEnv.Lang.GetText("Flush metadata cache"));
	        	   	newItem.addSelectionListener(menuHandler);
	        	   	newItem.setData("ACTION","FLUSHCACHE");
	        	   	newItem.setData("PROCESS",Process);
	        	   	newItem = new MenuItem(menu,SWT.NONE);
	        	   	newItem.setText(currEnv.Lang.GetText("Flush file buffers"));
	        	   	newItem.addSelectionListener(menuHandler);
	        	   	newItem.setData("ACTION","FLUSHFILEBUFFERS");
	        	   	newItem.setData("PROCESS",Process);
				}
    	   		newItem = new MenuItem(menu,SWT.NONE);
    	   		newItem.setText(currEnv.Lang.GetText("Maintain process definition"));
    	   		newItem.addSelectionListener(menuHandler);
    	   		newItem.setData("ACTION","MAINTAINPROCESS");
    	   		newItem.setData("PROCESS",Process);
    	   		newItem.setData("PROCESSNAME",Process.m_szProcessName);
    	   		if (ProcessDefs==null || ProcessDefs.size()==0) {
   	   				newItem.setEnabled(false);
    	   		}
			} else {
				if (!Process.m_szProcessTyp.equals("S")) {
					String szProcessName = Process.m_szProcessName;
					if (szProcessName.contains(":")) szProcessName = szProcessName.substring(0,szProcessName.indexOf(':'));
					ArrayList<RepoProcessDef> ProcessDefs;
					// A name like "ABC.3" with a positive numeric suffix is looked up first as
					// "ABC". If no definition exists under that name, the full "ABC.3" is tried.
					// Only a base-name hit changes the name used for restart.
					if (szProcessName.contains(".")&&szProcessName.endsWith(".")==false) {
						int nPartNo = AgentCommunication.parseInt(szProcessName.substring(szProcessName.lastIndexOf('.')+1));
						if (nPartNo > 0) {
							String part1 = szProcessName.substring(0,szProcessName.lastIndexOf('.'));
							ProcessDefs = RepoProcessDef.get(currEnv.GroupId,part1,"",TimeStamp.getNowUTC());
							if (ProcessDefs==null || ProcessDefs.size()==0) {
								ProcessDefs = RepoProcessDef.get(currEnv.GroupId,szProcessName,"",TimeStamp.getNowUTC());
							} else {
								szProcessName = part1;
							}
						} else {
							ProcessDefs = RepoProcessDef.get(currEnv.GroupId,szProcessName,"",TimeStamp.getNowUTC());
						}
					} else {
						ProcessDefs = RepoProcessDef.get(currEnv.GroupId,szProcessName,"",TimeStamp.getNowUTC());
					}
					MenuItem newItem = new MenuItem(menu,SWT.NONE);
					newItem.setText(currEnv.Lang.GetText("Restart process"));
					newItem.addSelectionListener(menuHandler);
					newItem.setData("ACTION","RESTART");
					newItem.setData("PROCESS",Process);
					newItem.setData("PROCESSNAME",szProcessName);
					newItem.setData("STARTON",Process.m_szAgentName);
					if (ProcessDefs==null || ProcessDefs.size()==0) {
						newItem.setEnabled(false);
					} else {
						newItem.setData("PROCESSDEF",ProcessDefs.get(0));
						// A definition's "Start_Process_On" property overrides the agent that ran
						// the history entry.
						if (ProcessDefs.get(0).m_Properties.getProperty("Start_Process_On") != null) {
							newItem.setData("STARTON",ProcessDefs.get(0).m_Properties.getProperty("Start_Process_On"));
						}
					}
		    	   	newItem = new MenuItem(menu,SWT.NONE);
		    	   	newItem.setText(currEnv.Lang.GetText("Maintain process definition"));
		    	   	newItem.addSelectionListener(menuHandler);
		    		newItem.setData("ACTION","MAINTAINPROCESS");
		    		newItem.setData("PROCESS",Process);
		    		newItem.setData("PROCESSNAME",szProcessName);
		    		if (ProcessDefs==null || ProcessDefs.size()==0) {
		    			newItem.setEnabled(false);
		    	   	}
				}
				MenuItem newItem = new MenuItem(menu,SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Delete history entry"));
				newItem.addSelectionListener(menuHandler);
				newItem.setData("ACTION","CLEAR_THIS");
				newItem.setData("PROCESS",Process);
				final MenuItem itemShowProtocolFile = new MenuItem(menu,SWT.CASCADE);
				itemShowProtocolFile.setText(currEnv.Lang.GetText("Show protocol file"));
				Menu protocolMenu = new Menu(itemShowProtocolFile);
				itemShowProtocolFile.setMenu(protocolMenu);
				// One submenu entry is added per part and per protocol flag set on that part.
				while (Process != null) {
					String agentLogDir = null;
					// The log directory is asked for only when the part's agent is the current
					// agent or is connected. A null directory therefore means not connected.
					if (Process.m_szAgentName.equals(currEnv.Agent.AgentName) || agentItem.isAgentConnected(Process.m_szAgentName)) {
						agentLogDir = currEnv.Agent.getAgentLogDir(Process.m_szAgentName,true);
					}
					boolean fIsReachable = (agentLogDir != null && !agentLogDir.isEmpty());
					String platform = agentItem.getPlatformOfAgent(Process.m_szAgentName);
					// Logs on agents whose platform starts with "z" are listed with their location
					// but cannot be opened.
					if (platform.startsWith("z")) {
						fIsReachable = false;
					}
					if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_GOOD) != 0) {
						String title = "";
						MenuItem menu1 = new MenuItem(protocolMenu,SWT.NONE);
						if (agentLogDir==null) {
							title = currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")";
							menu1.setEnabled(false);
						} else
						if (fIsReachable==false) {
							title = currEnv.Lang.GetText("has been written to %s",new Object[]{agentLogDir});
							menu1.setEnabled(false);
						} else {
							title = currEnv.Lang.GetText("available");
							// Only reachable entries get a "TYPE". The SHOWFILE handler ignores
							// items without one.
							menu1.setData("TYPE","GOODLOG");
						}
						menu1.setText(getProcessPartTitle(Process)+": "+currEnv.Lang.GetText("Protocol for \"Successful Apply\"")+": "+title);
						menu1.addSelectionListener(menuHandler);
						menu1.setData("ACTION","SHOWFILE");
						menu1.setData("PROCESS",Process);  
					}
					if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_BAD) != 0) {
						String title = "";
						MenuItem menu1 = new MenuItem(protocolMenu,SWT.NONE);
						if (agentLogDir==null) {
							title = currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")";
							menu1.setEnabled(false);
						} else
						if (fIsReachable==false) {
							title = currEnv.Lang.GetText("has been written to %s",new Object[]{agentLogDir});
							menu1.setEnabled(false);
						} else {
							title = currEnv.Lang.GetText("available");
							menu1.setData("TYPE","BADLOG");
						}
						menu1.setText(getProcessPartTitle(Process)+": "+currEnv.Lang.GetText("Protocol for \"Erroneous Apply\"")+": "+title);
						menu1.addSelectionListener(menuHandler);
						menu1.setData("ACTION","SHOWFILE");
						menu1.setData("PROCESS",Process);  
					} 
					if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_INFO) != 0) {
						String title = "";
						MenuItem menu1 = new MenuItem(protocolMenu,SWT.NONE);
						if (agentLogDir==null) {
							title = currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")";
							menu1.setEnabled(false);
						} else 
						if (fIsReachable==false) {
							title = currEnv.Lang.GetText("has been written to %s",new Object[]{agentLogDir});
							menu1.setEnabled(false);
						} else {
							title = currEnv.Lang.GetText("available");
							menu1.setData("TYPE","INFOLOG");
						}
						menu1.setText(getProcessPartTitle(Process)+": "+currEnv.Lang.GetText("Information protocol")+": "+title);
						menu1.addSelectionListener(menuHandler);
						menu1.setData("ACTION","SHOWFILE");
						menu1.setData("PROCESS",Process);  
					}
					if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_TRACE) != 0) {
						String title = "";
						MenuItem menu1 = new MenuItem(protocolMenu,SWT.NONE);
						if (agentLogDir==null) {
							title = currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")";
							menu1.setEnabled(false);
						} else 
						if (fIsReachable==false) {
							title = currEnv.Lang.GetText("has been written to %s",new Object[]{agentLogDir});
							menu1.setEnabled(false);
						} else {
							title = currEnv.Lang.GetText("available");
							menu1.setData("TYPE","TRACE");
						}
						menu1.setText(getProcessPartTitle(Process)+": "+currEnv.Lang.GetText("Trace file")+": "+title);
						menu1.addSelectionListener(menuHandler);
						menu1.setData("ACTION","SHOWFILE");
						menu1.setData("PROCESS",Process);  
					}
					if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_DATALOG) != 0) {
						String title = "";
						MenuItem menu1 = new MenuItem(protocolMenu,SWT.NONE);
						if (agentLogDir==null) {
							title = currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")";
							menu1.setEnabled(false);
						} else 
      	   				if (fIsReachable==false) {
							title = currEnv.Lang.GetText("has been written to %s",new Object[]{agentLogDir});
							menu1.setEnabled(false);
						} else {
							title = currEnv.Lang.GetText("available");
							menu1.setData("TYPE","DATALOG");  
						}
						menu1.setText(getProcessPartTitle(Process)+": "+currEnv.Lang.GetText("Data log")+": "+title);
						menu1.addSelectionListener(menuHandler);
						menu1.setData("ACTION","SHOWFILE");
						menu1.setData("PROCESS",Process);  
					}
					// Raw data is never opened from here. Its item is always disabled and at most
					// shows where it was written.
					if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_S0SAVE) != 0) {
						String title = "";
						MenuItem menu1 = new MenuItem(protocolMenu,SWT.NONE);
						if (agentLogDir==null) {
							title = currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")";
							menu1.setEnabled(false);
						} else {
							title = currEnv.Lang.GetText("has been written to %s",new Object[]{agentLogDir});
							menu1.setEnabled(false);
						}
						menu1.setText(getProcessPartTitle(Process)+": "+currEnv.Lang.GetText("Raw data")+": "+title); 
						menu1.addSelectionListener(menuHandler);
						menu1.setData("ACTION","SHOWFILE");
						menu1.setData("PROCESS",Process);  
					}
					Process = Process.m_nextProcessPart;
				}
				// The cascade is removed when no part has any protocol flag set.
				if (protocolMenu.getItemCount()==0) {
					itemShowProtocolFile.dispose();
				}
			}
			return;
		}
		// This is any other node, such as a date range group. Its backup walks its children, and
		// its delete uses the node's stored date bounds.
		MenuItem newItem = new MenuItem(menu,SWT.NONE);
		newItem.setText(currEnv.Lang.GetText("Backup history entries"));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("ACTION","BACKUP");
		newItem = new MenuItem(menu,SWT.NONE);
		newItem.setText(currEnv.Lang.GetText("Delete history entries"));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("ACTION","CLEAR_RANGE");
	}

}
