package org.fenrelia;

import java.util.ArrayList;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeItem;

public class ProcessListItems {

	/*
	 **********************************************************************************************
	 **********************************************************************************************
	 *****                                                                                    *****
	 ***** Some private attributes                                                             *****
	 *****                                                                                    *****
	 **********************************************************************************************
	 **********************************************************************************************
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	public void handleContextMenu(final TreeItem[] processListItems, Menu menu) {
		SelectionAdapter menuHandler;
		menuHandler = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				/*
				 * Process menu selection
				 */
				MenuItem item;
				String action;
				item = (MenuItem) e.widget;
				action = (String) item.getData();
				int nRc;
				if (action == null)
					return;
				//
				// Clear history entries
				//
				if (action.equals("CLEAR_RANGE")) {
					for (TreeItem processListItem : processListItems) {
						if (processListItem == null)
							continue;
						if (processListItem.isDisposed())
							continue;
						// Each item holds a chain of process parts, and every part is cleared
						// before the item is disposed.
						RepoProcessList Process = (RepoProcessList) processListItem.getData("PROCESS");
						while (Process != null) {
							// Clear history
							nRc = RepoProcessList.change(Process, null, false, true).m_nRc;
							// The first failed change ends the whole action. Entries cleared
							// before it stay cleared, and the remaining items stay in the tree.
							if (nRc != 0)
								return;
							Process = Process.m_nextProcessPart;
						}
						processListItem.dispose();
					}
					// Display remaining processes
					currEnv.mainLeftSide.tree.select(currEnv.mainLeftSide.itemProcessList);
					currEnv.mainRightSide.InitRightSide();
					// If every entry was removed, the list node gets one new empty child before it
					// is rebuilt.
					if (currEnv.mainLeftSide.itemProcessList.getItemCount() == 0) {
						new TreeItem(currEnv.mainLeftSide.itemProcessList, 0);
						buildProcessListItems(currEnv.mainLeftSide.itemProcessList);
					}
				}
				//
				// Stop active scripts
				//
				if (action.equals("STOP_RANGE")) {
					// A one-element array lets getText hand back the updated skip flag. The flag
					// is stored only when a description was given.
					boolean[] fSkipQuestion = { currEnv.fSkipStopMessageQuestion };
					String description = currEnv.mainRightSide.getText(currEnv.Lang.GetText("Please give a short description for the process stop"), 256, fSkipQuestion, false);
					if (description != null) {
						currEnv.fSkipStopMessageQuestion = fSkipQuestion[0];
						for (TreeItem processListItem : processListItems) {
							if (processListItem == null)
								continue;
							if (processListItem.isDisposed())
								continue;
							int nExitCode;
							RepoProcessList Process = (RepoProcessList) processListItem.getData("PROCESS");
							// The entry is read again from the repository, so the stop acts on its
							// current state rather than on the tree's cached object.
							ArrayList<RepoProcessList> ProcessList = RepoProcessList.get(
                                    Process.m_szAgentName,
                                    Process.m_szGroupId, Process.m_szProcessName,
                                    Process.m_szStartTime, Process.m_szEndTime);
							if (ProcessList == null || ProcessList.size() == 0)
								continue;
							Process = groupProcesses(ProcessList).get(0);
							String rc = "00000000";
							// When the head is not active, the chain is searched for active parts.
							// The loop stops after the first part that is closed as orphaned.
							if (!Process.m_szEndTime.startsWith("9")) {
								while (Process != null) {
									if (Process.m_szEndTime.startsWith("9")) {
										rc = currEnv.Agent.stopActiveScript(Process.m_szProcessName, Process.m_szProcessPid, description, Process.m_szAgentName);
										// A failed stop for a process that isProcessKnown rejects
										// closes its history entry with code 553. The clone keeps
										// the old values so change can locate the stored entry.
										if (!rc.equals("00000000") && !isProcessKnown(Process)) {
											RepoProcessList ProcessSave = Process.clone();
											Process.m_szEndTime = TimeStamp.getNowUTC();
											Process.m_szOPSysReturnCode = "AB000000";
											nExitCode = 553;
											Process.m_nProcessReturnCode = nExitCode;
											Process.m_szReturnMessage = currEnv.Lang.GetText("TCS0553E; History entry for orphaned process has been abandoned by the Dashboard");
											RepoProcessList.change(ProcessSave, Process, false, true);
											break;
										}
									}
									Process = Process.m_nextProcessPart;
								}
							} else {
								rc = currEnv.Agent.stopActiveScript(Process.m_szProcessName, Process.m_szProcessPid, description, Process.m_szAgentName);
								if (!rc.equals("00000000") && !isProcessKnown(Process)) {
									RepoProcessList ProcessSave = Process.clone();
									Process.m_szEndTime = TimeStamp.getNow();
									Process.m_szOPSysReturnCode = "AB000000";
									nExitCode = 553;
									Process.m_nProcessReturnCode = nExitCode;
									Process.m_szReturnMessage = currEnv.Lang.GetText("TCS0553E; History entry for orphaned process has been abandoned by the Dashboard");
									RepoProcessList.change(ProcessSave, Process, false, true);
								}
							}
						}
					}
					// The refresh is deferred by 200 ms and runs even if the description prompt
					// was cancelled.
					currEnv.mainDisplay.timerExec(200, new Runnable() {
						public void run() {
							for (TreeItem processListItem : processListItems) {
								if (processListItem == null)
									continue;
								if (processListItem.isDisposed())
									continue;
								processListItemSelected(processListItem);
							}
						}
					});
				}
			}
		};
		/*
		 * Build the context menu
		 */
		MenuItem newItem;
		// The menu gets an entry only when every selected item is of one kind. A mix of kinds, an
		// item without PROCESS data, or an item outside the process list returns with no entry
		// added.
		int ActiveOrNot = 0; // 0: unknown; 1: only history entries; 2: only active scripts
		for (TreeItem processListItem : processListItems) {
			if (processListItem == null)
				continue;
			if (processListItem.isDisposed())
				continue;
			// This returns rather than continues, so a single item from elsewhere in the tree
			// suppresses the whole menu.
			if (!currEnv.mainLeftSide.isChild(currEnv.mainLeftSide.itemProcessList, processListItem))
				return;
			RepoProcessList Process = (RepoProcessList) processListItem.getData("PROCESS");
			if (Process == null)
				return;
			// An end time starting with "9" marks a script that is still active.
			if (Process.m_szEndTime.startsWith("9")) {
				if (ActiveOrNot == 1)
					return;
				ActiveOrNot = 2;
			} else {
				if (ActiveOrNot == 2)
					return;
				ActiveOrNot = 1;
			}
		}
		if (ActiveOrNot == 1) {
			newItem = new MenuItem(menu, 0);
			newItem.setText(currEnv.Lang.GetText("Delete history entries"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("CLEAR_RANGE");
		} else if (ActiveOrNot == 2) {
			newItem = new MenuItem(menu, 0);
			newItem.setText(currEnv.Lang.GetText("Stop processes"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("STOP_RANGE");
		}
	}
}
