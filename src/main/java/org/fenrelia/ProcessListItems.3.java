package org.fenrelia;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Pattern;
import org.eclipse.swt.widgets.TreeItem;

public class ProcessListItems {
	private static class SortByStartTime implements Comparator<RepoProcessList> {
		@Override
		public int compare(RepoProcessList a, RepoProcessList b) {
			if (!a.m_szStartTime.equals(b.m_szStartTime))
				return a.m_szStartTime.compareTo(b.m_szStartTime);
			else
				return a.m_szProcessPartStart.compareTo(b.m_szProcessPartStart);
		}
	};
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Abwickeln der Prozessliste, dabei auch nicht mehr laufenden Prozessen den Status
	 * verpassen und in der Datenbasis aendern.
	 * 
	 * @param ActiveItems
	 */
	private void checkForOrphanedProcesses(final ArrayList<TreeItem> ActiveItems) {
		// Runs once, 1000 ms later, on the display thread, so tree items may have been disposed in
		// the meantime.
		currEnv.mainDisplay.timerExec(1000, new Runnable() {

			@Override
			public void run() {
				/* Parameter */
				RepoProcessList Process = null;
				ArrayList<RepoProcessList> ProcessList;
				RepoProcessList ProcessSave;
				String name;
				String PID;
				Properties[] processList;
				boolean fProcessIsActive;
				Hashtable<String, Properties[]> agentProcessList = new Hashtable<>();

				// jetzt nach eintraegen suchen, die nicht mehr im Agenten laufen
				for (TreeItem processListItem : ActiveItems) {
					if (processListItem.isDisposed())
						continue;
					Process = (RepoProcessList) processListItem.getData("PROCESS"); //$NON-NLS-1$
					// Only entries whose end time starts with "9" count as still running; finished
					// entries are not checked.
					if (!Process.m_szEndTime.startsWith("9")) //$NON-NLS-1$
						continue;
					processList = agentProcessList.get(Process.m_szAgentName);
					if (processList == null) {
						processList = currEnv.Agent.getActiveScriptList(Process.m_szAgentName);
						// An empty list with a non-success agent result means the query failed, so
						// this entry is skipped instead of being marked orphaned.
						if (processList.length == 0 && //
								currEnv.Agent.lastResult != null && !currEnv.Agent.lastResult.startsWith("0000000")) { //$NON-NLS-1$
							agentProcessList.put(Process.m_szAgentName, processList);
							continue;
						}
						agentProcessList.put(Process.m_szAgentName, processList);
					}
					fProcessIsActive = false;
					for (int i = 0; i < processList.length; i++) {
						name = processList[i].getProperty("SCRIPT-NAME"); //$NON-NLS-1$
						PID = processList[i].getProperty("SCRIPT-PID"); //$NON-NLS-1$
						// A match needs the same PID and a name that is equal, starts with the
						// stored name, or equals "Job " plus the stored name.
						if (Process.m_szProcessPid.equals(PID) && //
								(Process.m_szProcessName.equals(name) || //
										name.startsWith(Process.m_szProcessName) || //
										("Job " + Process.m_szProcessName).equals(name))) { //$NON-NLS-1$
							fProcessIsActive = true;
							break;
						}
					}

					if (!fProcessIsActive) {
						ProcessList = RepoProcessList.get( //
								Process.m_szAgentName, //
								currEnv.GroupId, //
								Process.m_szProcessName, //
								Process.m_szStartTime, "");
						// Re-read from the repository and close the entry only if it is missing
						// there or still shows a running end time there.
						if (ProcessList == null || ProcessList.size() == 0 //
								|| ProcessList.get(0).m_szEndTime.startsWith("9")) { //$NON-NLS-1$
							if (ProcessList != null && ProcessList.size() > 0)
								Process = ProcessList.get(0);
							// The unchanged copy is needed because change() receives both the old
							// and the new state.
							ProcessSave = Process.clone();
							Process.m_szEndTime = TimeStamp.getNowUTC();
							Process.m_szOPSysReturnCode = "AB000000"; //$NON-NLS-1$
							// Return code 553 matches the TCS0553E message set below.
							Process.m_nProcessReturnCode = 553;
							Process.m_szReturnMessage = currEnv.Lang.GetText("TCS0553E; History entry for orphaned process has been abandoned by the Dashboard"); //$NON-NLS-1$
							RepoProcessList.change(ProcessSave, Process, false, true);
							setTreeItemImageAndText(processListItem, Process);
							
                            // The whole list is rebuilt only when the process list node is the
                            // single selected tree item.
                            TreeItem[] treeSelection = currEnv.mainLeftSide.tree.getSelection();
                            if (treeSelection != null && treeSelection.length == 1 && treeSelection[0] == currEnv.mainLeftSide.itemProcessList) {
                                (new ProcessListItems()).processListTreeSelected();
                            }
						}
					}
				}
			}
		});
	}

	/**
	 * Pruefen, ob ein Script im Agenten noch bekannt ist bzw. war.
	 * 
	 * @param Process
	 * @return
	 */
	private boolean isProcessKnown(RepoProcessList Process) {
		// Without a cache, every call queries the agent again.
		return isProcessKnown(Process, null);
	}

	/**
	 * Pruefen, ob ein Script im Agenten noch bekannt ist bzw. war.
	 * 
	 * @param Process
	 * @return
	 */
	private boolean isProcessKnown(RepoProcessList Process, //
			Hashtable<String, Properties[]> agentProcessList) {
		/* Parameter */
		Environment currEnv = Dashboard.getEnvironment();
		Properties[] processList = null;
		Properties[] scriptHistory;
		String PID;
		String name;
		String startTST;

		// Wenn nicht mehr Aktiv, aber (noch) in den Agentendaten und PID uebereinstimmen
		if (agentProcessList != null)
			processList = agentProcessList.get(Process.m_szAgentName);
		// Any non-success agent result counts as "known", so a failed query never marks a process
		// unknown.
		if (processList == null) {
			processList = currEnv.Agent.getActiveScriptList(Process.m_szAgentName, true);
			if (currEnv.Agent.lastResult != null && //
					!currEnv.Agent.lastResult.startsWith("0000000")) //$NON-NLS-1$
				return true;
			if (agentProcessList != null)
				agentProcessList.put(Process.m_szAgentName, processList);
		}
		if (processList != null) {
			for (int i = 0; i < processList.length; i++) {
				name = processList[i].getProperty("SCRIPT-NAME"); //$NON-NLS-1$
				PID = processList[i].getProperty("SCRIPT-PID"); //$NON-NLS-1$
				// Unlike the orphan check, a prefix match here needs the stored name followed by
				// ":".
				if ((Process.m_szProcessName.equals(name) || //
						name.startsWith(Process.m_szProcessName + ":") || //
						("Job " + Process.m_szProcessName).equals(name)) && //
						Process.m_szProcessPid.equals(PID)) //
					return true;
			}
		}

		// bei nicht aktiven Skripten noch in der History suchen
		try {
			scriptHistory = currEnv.Agent.getScriptHistoryList(Process.m_szStartTime, Process.m_szAgentName, true);
			// The history is trusted only on a success result; otherwise the process counts as
			// known. The catch below does the same.
			if (currEnv.Agent != null && currEnv.Agent.lastResult != null && //
					currEnv.Agent.lastResult.startsWith("0000000")) { //$NON-NLS-1$
				if (scriptHistory != null) {
					for (int i = 0; i < scriptHistory.length; i++) {
						name = scriptHistory[i].getProperty("SCRIPT-NAME", ""); //$NON-NLS-1$ //$NON-NLS-2$
						startTST = scriptHistory[i].getProperty("TIMESTAMP-OF-START", ""); //$NON-NLS-1$ //$NON-NLS-2$
						if ((name.equals(Process.m_szProcessName) || //
								name.startsWith(Process.m_szProcessName + ":") || //
								("Job " + Process.m_szProcessName).equals(name)) && //$NON-NLS-1$
								startTST.equals(Process.m_szStartTime))
							return true;
					}
				}
			} else
				return true;
		} catch (Exception e) {
			return true;
		}

		// Ok - das Prozess kennen wir nicht mehr...
		return false;
	}

	/**
	 * Gruppieren gleichgelagerter Prozesse unterhalb eines Items.
	 * 
	 * @param ProcessList
	 */
	public static ArrayList<RepoProcessList> groupProcesses(ArrayList<RepoProcessList> ProcessList) {
		/* Parameter */
		Pattern pColon = Pattern.compile(":", Pattern.LITERAL); //$NON-NLS-1$
		RepoProcessList lastProcess = null;
		RepoProcessList Process = null;
		RepoProcessList chainProcess;
		String processName, checkProcessName, checkProcessName1;
		int pos, bulkPartNo, bulkPartNo1;
		ArrayList<RepoProcessList> newProcessList = new ArrayList<RepoProcessList>();

		// Parts of one process are grouped only when adjacent, so sorting by start time must come
		// first. This sorts the caller's list in place.
		Collections.sort(ProcessList, new SortByStartTime());
		Iterator<RepoProcessList> currProcess = ProcessList.iterator();

		while (currProcess.hasNext()) {
			Process = currProcess.next();
			// Links are cleared so that grouping the same objects again starts fresh.
			Process.m_prevProcessPart = null;
			Process.m_nextProcessPart = null;

			if (lastProcess != null && lastProcess.m_szStartTime.equals(Process.m_szStartTime)) {
				/* Anhaengen von Process-Part */
				processName = Process.m_szProcessName;
				// "Connector: " names keep their full text, because splitting at the first colon
				// would leave only "Connector". For example, "Load:Input" gives "Load".
				if (!processName.startsWith("Connector: ")) //$NON-NLS-1$
					processName = pColon.split(processName)[0];
				if (lastProcess.m_szProcessName.startsWith(processName)) {
					// An input part becomes the new chain head and replaces the old head in the
					// result list.
					if (Process.m_szProcessName.contains(":Input")) { //$NON-NLS-1$
						/* Input-Prozess an den Anfang der Liste haengen */
						for (chainProcess = lastProcess; chainProcess.m_prevProcessPart != null; chainProcess = chainProcess.m_prevProcessPart)
							;
						Process.m_nextProcessPart = chainProcess;
						chainProcess.m_prevProcessPart = Process;
						newProcessList.remove(chainProcess);
						newProcessList.add(Process);
						continue;
					} else if (Process.m_szProcessName.contains(":Applying")) { //$NON-NLS-1$
						/* Applying-Prozess an das Ende der Liste haengen */
						for (chainProcess = lastProcess; chainProcess.m_nextProcessPart != null; chainProcess = chainProcess.m_nextProcessPart)
							;
						Process.m_prevProcessPart = chainProcess;
						chainProcess.m_nextProcessPart = Process;
						continue;
					} else { /* Hinten anhaengen */
						// A plain part goes right after lastProcess, ahead of earlier plain parts.
						// For example, parts B then C give last, C, B.
						if (lastProcess.m_nextProcessPart != null)
							lastProcess.m_nextProcessPart.m_prevProcessPart = Process;
						Process.m_prevProcessPart = lastProcess;
						Process.m_nextProcessPart = lastProcess.m_nextProcessPart;
						lastProcess.m_nextProcessPart = Process;
						continue;
					}
				} else {

					// Parallel parts: "Load.1" and "Load.2" with the same start time and base
					// "Load" get numbers 1 and 2. The second is then appended to the first's
					// chain.
					checkProcessName = lastProcess.m_szProcessName;
					if (checkProcessName.contains(":")) //$NON-NLS-1$
						checkProcessName = pColon.split(checkProcessName)[0];

					if (checkProcessName.contains(".")) {
						pos = checkProcessName.lastIndexOf("."); //$NON-NLS-1$
						// A trailing dot with no digits after it is not treated as a part number.
						if (pos + 1 < checkProcessName.length()) {
							bulkPartNo = AgentCommunication.parseInt(checkProcessName.substring(pos + 1));
							checkProcessName = checkProcessName.substring(0, pos);
							// A part is numbered only when both suffixes parse to positive
							// numbers.
							if (bulkPartNo > 0) {

								checkProcessName1 = processName;
								if (checkProcessName1.contains(":")) //$NON-NLS-1$
									checkProcessName1 = pColon.split(checkProcessName1)[0];

								pos = checkProcessName1.lastIndexOf("."); //$NON-NLS-1$
								if (pos >= 0 && pos + 1 < checkProcessName1.length()) {
									bulkPartNo1 = AgentCommunication.parseInt(checkProcessName1.substring(pos + 1));
									checkProcessName1 = checkProcessName1.substring(0, pos);
									if (checkProcessName.equals(checkProcessName1) && bulkPartNo1 > 0) {
										lastProcess.m_nParallelProcessingNumber = bulkPartNo;
										Process.m_nParallelProcessingNumber = bulkPartNo1;
										for (chainProcess = lastProcess; chainProcess.m_nextProcessPart != null; chainProcess = chainProcess.m_nextProcessPart)
											;
										Process.m_prevProcessPart = chainProcess;
										chainProcess.m_nextProcessPart = Process;
										continue;
									}
								}
							}
						}
					}
				}
			}

			// Only chain heads go into the result; the other parts are reachable through
			// m_nextProcessPart.
			newProcessList.add(Process);
			lastProcess = Process;
		}

		return newProcessList;
	}

	/**
	 * Setzen der richtigen Bildkombination
	 * 
	 * @param treeItem
	 * @param mainProcess
	 */
	private void setTreeItemImageAndText(TreeItem treeItem, //
			RepoProcessList mainProcess) {
		/* Parameter */
		RepoProcessList Process;
		RepoProcessList nextProcess, checkProcess;
		boolean mainActive;
		boolean othersActive;
		boolean someonesActive;
		boolean allActive;
		boolean isManualAction;
		int mainRC;
		int maxRC;
		String processName;

		// Wenn das TreeItem schon nicht mehr existiert
		if (treeItem.isDisposed())
			return;

		// Werte ermitteln und Entscheidungstabelle verarbeiten
		for (; mainProcess.m_prevProcessPart != null; //
		mainProcess = mainProcess.m_prevProcessPart)
			;
		Process = mainProcess;
		mainRC = 0;
		mainActive = Process.m_szEndTime.startsWith("9"); //$NON-NLS-1$
		if (!mainActive) {
			// "00000000" maps to 0, "00000004" maps to 4, and any other code maps to 12.
			switch (Process.m_szOPSysReturnCode) {
			case "00000000": //$NON-NLS-1$
				mainRC = 0;
				break;
			case "00000004": //$NON-NLS-1$
				mainRC = 4;
				break;
			default:
				mainRC = 12;
				break;
			}
		}
		maxRC = mainRC;
		// sobald eine Part noch nicht fertig ist, muss die Komplettzeile auch noch
		// animiert sein
		othersActive = Process.m_nextProcessPart != null;
		someonesActive = mainActive;
		for (nextProcess = Process.m_nextProcessPart; //
				nextProcess != null; nextProcess = nextProcess.m_nextProcessPart) {
			othersActive &= nextProcess.m_szEndTime.startsWith("9"); //$NON-NLS-1$
			someonesActive |= nextProcess.m_szEndTime.startsWith("9"); //$NON-NLS-1$
			if (!nextProcess.m_szEndTime.startsWith("9")) { //$NON-NLS-1$
				// Wenn es innerhalb der parallelen Verarbeitung einen neuen und aktuellen
				// Prozess gibt, diesen bewerten und nicht den abgebrochenen Alten
				for (checkProcess = Process.m_nextProcessPart; //
						checkProcess != null && // 
						(!checkProcess.m_szProcessName.equals(nextProcess.m_szProcessName) || //
						!checkProcess.m_szEndTime.startsWith("9")); // //$NON-NLS-1$
						checkProcess = checkProcess.m_nextProcessPart)
					;
				if (checkProcess == null) {
					switch (nextProcess.m_szOPSysReturnCode) {
					case "00000000": //$NON-NLS-1$
						break;
					case "00000004": //$NON-NLS-1$
						// Return code 260 with OS code "00000004" does not raise the warning
						// level.
						if (nextProcess.m_nProcessReturnCode != 260)
							maxRC = Math.max(maxRC, 4);
						break;
					default:
						maxRC = Math.max(maxRC, 12);
						break;
					}
				}
			}
		}

		allActive = mainActive && othersActive;
		isManualAction = mainProcess.m_szProcessName.contains(":Input:Processing:Applying"); //$NON-NLS-1$
		allActive |= mainActive && isManualAction;
		// isManualAction is reused here: any type other than "D" that is still running counts as
		// all active.
		isManualAction = (!Process.m_szProcessTyp.equals("D") && mainActive);
		allActive |= isManualAction;
		allActive |= (Process.m_nextProcessPart == null && !Process.m_szProcessName.contains(":") //$NON-NLS-1$
				&& Process.m_szEndTime.startsWith("9")); //$NON-NLS-1$

		processName = mainProcess.m_szProcessName;
		if (!processName.startsWith("Connector: ")) //$NON-NLS-1$
			processName = processName.split(Pattern.quote(":"))[0]; //$NON-NLS-1$
		if (mainProcess.m_nParallelProcessingNumber > 0 && processName.contains("."))
			processName = processName.substring(0, processName.lastIndexOf('.'));

		if (someonesActive)
			treeItem.setText(processName + " (" + //$NON-NLS-1$
					currEnv.Lang.GetText("active") + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		else
			treeItem.setText(processName + " (" + //$NON-NLS-1$
					TimeStamp.getLocalFromUTC(mainProcess.m_szEndTime).substring(11, 19).replace(".", ":") + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// mainRC picks the icon family; maxRC and the activity flags choose between running,
		// warning, error and success within it.
		switch (mainRC) {
		case 0:
			if (mainActive && maxRC == 0)
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "running_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			else if (allActive && maxRC == 0)
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "running_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			else if (allActive && maxRC != 0)
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "running_warning_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			else if (mainActive && maxRC != 0)
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "running_warning_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			else if (mainActive && Process.m_nextProcessPart != null && !othersActive)
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "running_warning_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			else if (maxRC == 0)
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "successfull_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			else if (maxRC > 4)
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "error_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			else
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "warning_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			break;
		case 4:
			if (someonesActive)
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "running_warning_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			else
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "warning_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			break;
		default:
			if (someonesActive)
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "running_warning_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			else
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "error_16x16.png", currEnv.treeIconSize); //$NON-NLS-1$
			break;
		}
	}
}
