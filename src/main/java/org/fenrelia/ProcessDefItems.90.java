package org.fenrelia;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.TreeItem;

/**
 * Builds and handles the context menu of the process-definition tree. Item kinds are told apart by
 * their data: the root item itself, groups (SPLIT holds the full name, children hold PROCESS),
 * folders (FOLDER) and single definitions (PROCESS).
 */
public class ProcessDefItems
{
	/**
	 * Taken once when the instance is created; later environment switches are not seen by this
	 * instance.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	
	private String currentProcessName;
	
	private Properties originalProcessDef;
	private Properties workProcessDef;
	
	// ***********************************************************************************************

	public void handleContextMenu(final TreeItem processDefItem, Menu menu)
	{
		SelectionAdapter menuHandler = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				MenuItem item = (MenuItem)e.widget;
				// Items without action data, such as the cascade entry and separators, are
				// ignored. GROUPID is stored under its own key and does not replace this data.
				String action = (String)item.getData();
				if (action == null) return;

				boolean bProcessReread = false;
				// Group, folder and root items carry no PROCESS data, so ProcessDef is null there.
				// The group actions take their definitions from the children.
				RepoProcessDef ProcessDef = (RepoProcessDef)processDefItem.getData("PROCESS");
				if (ProcessDef != null) {
					// Tree items can hold a definition whose properties are not loaded yet. A
					// missing "Start_Process_On" key marks that case, and the full entry is
					// fetched by name and ValidFrom. An empty result ends the action silently.
					if (!ProcessDef.m_Properties.containsKey("Start_Process_On")) {
						// Properties not loaded yet - reload them from the repository
						ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(currEnv.GroupId, ProcessDef.m_szProcessName, "", ProcessDef.m_szValidFrom);
						if (ProcessDefs == null || ProcessDefs.size() == 0) return;
						ProcessDef = ProcessDefs.get(0);
						// Remembered so the SAVEAS/BACKUP branch below does not fetch the same
						// entry a second time.
						bProcessReread = true;
					}
				}

				// Before copying or backing up, pending edits are either saved or dropped. Cancel
				// aborts the whole action, No continues with the repository state, and Yes saves
				// first. When the dialog has problems, nothing is asked and the definition is used
				// as loaded.
				if (action.equals("SAVEAS") || action.equals("BACKUP")) {
					if (currEnv.mainLeftSide.dirtyItem != null && !currEnv.mainLeftSide.dirtyItem.isDisposed()) {
						if (currEnv.mainRightSide.dialogHasProblems()==false) {
							// last changes not saved
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.CANCEL | SWT.ICON_QUESTION);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(currEnv.Lang.GetText("Save the last changes?"));
							int rc = messageBox.open();
							if (rc == SWT.CANCEL) return;
							if (rc == SWT.YES) {
								Control saveButton = currEnv.mainRightSide.getControl("SAVEBUTTON");
								if (saveButton != null && !saveButton.isDisposed()) {
									// The save is triggered by sending a synthetic left-button
									// MouseDown to the save button. This reaches only listeners
									// registered for MouseDown, not for Selection.
									Event ne = new Event();
									ne.type = SWT.MouseDown;
									ne.button = 1;
									ne.widget = saveButton;
									saveButton.notifyListeners(SWT.MouseDown, ne);
									currEnv.mainLeftSide.dirtyItem = null;
								}
							}
						}
					} else {
						// With no pending edits, read the entry again from the repository unless
						// that already happened above.
						if (!bProcessReread) {
							// Properties not loaded yet - reload them from the repository
							ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(currEnv.GroupId, ProcessDef.m_szProcessName, "", ProcessDef.m_szValidFrom);
							if (ProcessDefs == null || ProcessDefs.size() == 0) return;
							ProcessDef = ProcessDefs.get(0);
						}
					}
				}

				if (action.equals("DELETE")) {
					// Check, if process is running - do not allow deletion, if it is so
					currentProcessName = ProcessDef.m_szProcessName;
					workProcessDef = ProcessDef.m_Properties;
					String inputAgentName = getAndMarkParameterAsUsed("Process_Input_On", "");
					String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
					String applyAgentName = getAndMarkParameterAsUsed("Process_Apply_On", "");
					boolean fProcessIsRunning = isProcessRunning(ProcessDef.m_szProcessName, inputAgentName, processAgentName, applyAgentName);
					if (fProcessIsRunning) {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WORKING);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("PROCESS DELETE NOT POSSIBLE", ProcessDef.m_szProcessName));
						messageBox.open(); // open the message box
						return;
					} 

					// Still referenced definitions are left alone. The running check and the
					// reference check both come before the confirmation dialog.
					if (isProcessDefStillReferenced()) return;

					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(currEnv.Lang.GetText("Delete process %s?", ProcessDef.m_szProcessName));
					int rc = messageBox.open();
					if (rc == SWT.NO) return;

					// Passing null as the new definition removes the entry. Restart files are only
					// looked for on the staging agent.
					if (RepoProcessDef.change(ProcessDef, null, false, true).m_nRc == 0) {
						// Removal of related restartfile(s)
						String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
						String restartFile = getRestartFileNameForProcessOnAgent(processAgentName, currentProcessName, Workdir);
						if (checkRestartFileNameOnAgent(processAgentName, restartFile)) {
							removeRestartFilesForProcess(false);
						}

						originalProcessDef = null;
						currEnv.mainLeftSide.dirtyItem = null;
						currEnv.mainRightSide.InitRightSide();
						// Remove process definition item from tree
						deleteProcessDefItem(processDefItem);
					}
				} else
				

				if (action.equals("DELETE_GROUP")) {
					// The running check, the reference check and the staging agent used for
					// restart files all come from the first member only. A group item must have at
					// least one child here, or getItems()[0] throws.
					ProcessDef = (RepoProcessDef)processDefItem.getItems()[0].getData("PROCESS");
					currentProcessName = ProcessDef.m_szProcessName;

					workProcessDef = ProcessDef.m_Properties;
					String inputAgentName = getAndMarkParameterAsUsed("Process_Input_On", "");
					String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
					String applyAgentName = getAndMarkParameterAsUsed("Process_Apply_On", "");
					boolean fProcessIsRunning = isProcessRunning(ProcessDef.m_szProcessName, inputAgentName, processAgentName, applyAgentName);
					if (fProcessIsRunning) {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WORKING);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("PROCESS DELETE NOT POSSIBLE", ProcessDef.m_szProcessName));
						messageBox.open(); // open the message box
						return;
					} 

					if (isProcessDefStillReferenced()) return;

					String szProcessDefGroup = (String)processDefItem.getData("SPLIT");
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(currEnv.Lang.GetText("Delete process %s?", szProcessDefGroup));
					int rc = messageBox.open();
					if (rc == SWT.NO) return;

					// Iterate over all items of split group
					for (TreeItem delItem : processDefItem.getItems()) {
						RepoProcessDef delProcessDef = (RepoProcessDef)delItem.getData("PROCESS");
						if (RepoProcessDef.change(delProcessDef, null, false, true).m_nRc == 0) {
							// Removal of related restartfile(s)
							currentProcessName = delProcessDef.m_szProcessName;
							workProcessDef = delProcessDef.m_Properties;
							String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
							// processAgentName is still the first member's staging agent; only the
							// state directory is read per member.
							String restartFile = getRestartFileNameForProcessOnAgent(processAgentName, currentProcessName, Workdir);
							if (checkRestartFileNameOnAgent(processAgentName, restartFile)) {
								removeRestartFilesForProcess(false);
							}
						}
					}

					originalProcessDef = null;
					currEnv.mainLeftSide.dirtyItem = null;
					currEnv.mainRightSide.InitRightSide();

					// Remove process definition item(s) from tree
					if (szProcessDefGroup.contains(".")) {
						TreeItem itemToDispose = processDefItem;
						TreeItem itemParent = processDefItem.getParentItem();
						while (itemParent != null) {
							String szFolder = (String)itemParent.getData("FOLDER");
							if (szFolder == null || szFolder.length()==0) {
								// Item is a category
								itemToDispose.dispose();
								break;
							}
							// The count is taken before the child is disposed, so 1 means the
							// child about to go is the only one left.
							if (itemParent.getItemCount() != 1) {
								// Item has more than 1 child, stop with dispose here
								itemToDispose.dispose();
								break;
							}
							itemToDispose.dispose();
							itemToDispose = itemParent;
							itemParent = itemParent.getParentItem();
						}
						currEnv.mainLeftSide.tree.select(itemParent);
					} else {
						currEnv.mainLeftSide.tree.select(processDefItem.getParentItem());
						processDefItem.dispose();
					}
				} else
					

				if (action.equals("DELETE_FOLDER")) {
					String szFolder = (String)processDefItem.getData("FOLDER");
					if (szFolder == null || szFolder.length() <= 0) return;

					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(currEnv.Lang.GetText("Delete all processes within tree folder %s?", szFolder));
					int rc = messageBox.open();
					if (rc == SWT.NO) return;
		
					// Two passes. First every definition in the folder is checked, and running or
					// still referenced ones are skipped (a message is shown for each running one)
					// without aborting the rest. Only then are the deletions made.
					ArrayList<RepoProcessDef> ProcessDefsToDelete = new ArrayList<RepoProcessDef>();
					ArrayList<RepoProcessDef> ProcessDefsInFolder = new ArrayList<RepoProcessDef>();
					getProcessesWithinFolder(processDefItem, ProcessDefsInFolder);
					for (RepoProcessDef processDefInFolder : ProcessDefsInFolder) {
						// Check, if process is running - do not allow deletion, if it is so
						currentProcessName = processDefInFolder.m_szProcessName;
						workProcessDef = processDefInFolder.m_Properties;
						String inputAgentName = getAndMarkParameterAsUsed("Process_Input_On", "");
						String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
						String applyAgentName = getAndMarkParameterAsUsed("Process_Apply_On", "");
						boolean fProcessIsRunning = isProcessRunning(processDefInFolder.m_szProcessName, inputAgentName, processAgentName, applyAgentName);
						if (fProcessIsRunning) {
							messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WORKING);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(currEnv.Lang.GetText("PROCESS DELETE NOT POSSIBLE", processDefInFolder.m_szProcessName));
							messageBox.open(); // open the message box
						} else
						if (!isProcessDefStillReferenced()) {
							ProcessDefsToDelete.add(processDefInFolder);
						}
					}
					
					for (RepoProcessDef processDefToDelete : ProcessDefsToDelete) {
						currentProcessName = processDefToDelete.m_szProcessName;
						workProcessDef = processDefToDelete.m_Properties;
						// A null new definition removes the entry, and m_nRc 0 means it succeeded.
						// Restart files and the tree item are only cleaned up after a successful
						// removal.
						if (RepoProcessDef.change(processDefToDelete, null, false, true).m_nRc == 0) {
							// Removal of related restartfile(s)
							String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
							// The staging agent is read again for each definition, because these
							// names are local to the first loop.
							String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
							String restartFile = getRestartFileNameForProcessOnAgent(processAgentName, currentProcessName, Workdir);
							if (checkRestartFileNameOnAgent(processAgentName, restartFile)) {
								removeRestartFilesForProcess(false);
							}
							// Remove process definition item from tree
							TreeItem itemToDelete = getProcessDefItemWithinFolder(processDefItem, currentProcessName);
							if (itemToDelete != null) {
								deleteProcessDefItem(itemToDelete);
							}
						}
					}

					originalProcessDef = null;
					currEnv.mainLeftSide.dirtyItem = null;
					currEnv.mainRightSide.InitRightSide();
				} else

				if (action.equals("START") || action.equals("STARTPARM")) {
					currentProcessName = ProcessDef.m_szProcessName;

					workProcessDef = ProcessDef.m_Properties;
					String inputAgentName = getAndMarkParameterAsUsed("Process_Input_On", "");
					String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
					String applyAgentName = getAndMarkParameterAsUsed("Process_Apply_On", "");
					boolean fProcessIsRunning = isProcessRunning(currentProcessName, inputAgentName, processAgentName, applyAgentName);
					// Only the exact value "1" allows a second start; if the property is missing,
					// "0" is used.
					boolean fAllowConcurrent = ProcessDef.m_Properties.getProperty("AllowConcurrent", "0").equals("1");
					if (fProcessIsRunning && !fAllowConcurrent) {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WORKING);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("PROCESS ALREADY RUNNING"));
						messageBox.open();
					} else {
						String parms = "";
						if (action.equals("STARTPARM")) {
							parms = currEnv.mainRightSide.getText(currEnv.Lang.GetText("Please enter the parameters for the start"));
							// null means the user cancelled the prompt. An empty string still
							// starts the process.
							if (parms == null) {
								return;
							}
						}
						// User-entered parameters come first and the prepared ones are appended
						// directly, without an added separator.
						parms += prepareProcessStartParameter(ProcessDef);
						
						String AgentName = workProcessDef.getProperty("Start_Process_On");
						// Without a start agent, the action ends without any message.
						if (AgentName == null || AgentName.isEmpty()) {
							return;
						}

						// Example command text: PROCESS="P1" GROUP="G1" followed by the
						// parameters.
						String CPReturn = currEnv.Agent.startScript("$PROC", "PROCESS=\"" + currentProcessName + "\" GROUP=\"" + currEnv.GroupId + "\" " + parms, AgentName);
						// The reply starts with an 8-character return code, where "00000000" means
						// success. A reply shorter than 8 characters throws here.
						String rc = CPReturn.substring(0, 8);
						if (!rc.equals("00000000")) {
							currEnv.Agent.showAgentError(rc, CPReturn);
							return;
						}

						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("The process %s has been successfully started on agent %s.", currentProcessName, AgentName));
						messageBox.open();
						if (currEnv.mainLeftSide == null || currEnv.mainLeftSide.itemProcessList == null) {
							return;
						}

					}

					// If the process list is already expanded, it is rebuilt directly. Otherwise
					// an Expand event is sent so the tree's expand listeners fill it, and then it
					// is opened.
					if (currEnv.mainLeftSide.itemProcessList.getExpanded()) {
						new ProcessListItems().buildProcessListItems(currEnv.mainLeftSide.itemProcessList);
					} else {
						Event event = new Event();
						event.item = currEnv.mainLeftSide.itemProcessList;
						if (currEnv.mainLeftSide.tree != null && !currEnv.mainLeftSide.tree.isDisposed()) {
							currEnv.mainLeftSide.tree.notifyListeners(SWT.Expand, event);
						}
						if (currEnv.mainLeftSide.itemProcessList != null && !currEnv.mainLeftSide.itemProcessList.isDisposed()) {
							currEnv.mainLeftSide.itemProcessList.setExpanded(true);
						}
					}
				} else
				

				if (action.equals("SAVEAS")) {
					String newName = currEnv.mainRightSide.chooseNewName(currEnv.Lang.GetText("Please enter the name for the new process definition"), ProcessDef.m_szProcessName, true, new Listener() {
						@Override
						public void handleEvent(Event event) {
							// Duplicate checks only look at the children of the top items, two
							// levels down, and compare case-insensitively with surrounding blanks
							// trimmed. A match against a process, a folder or a group name is
							// rejected. The period and digit rules below test the untrimmed text.
							for (TreeItem topItem : currEnv.mainLeftSide.itemProcessDefs.getItems()) {
								for (TreeItem titem : topItem.getItems()) {
									// Check duplicate name of processes
									RepoProcessDef tProcessDef = (RepoProcessDef)titem.getData("PROCESS");
									if (tProcessDef != null) {
										if (tProcessDef.m_szProcessName.equalsIgnoreCase(((Text)event.widget).getText().trim())) {
											currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name duplicates another process."));
											return;
										}
									}
									String szFolderName = (String) titem.getData("FOLDER");
									if (szFolderName != null) {
										if (szFolderName.equalsIgnoreCase(((Text)event.widget).getText().trim())) {
											currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name duplicates another process."));
											return;
										}
									}
									String szProcessName = (String) titem.getData("SPLIT");
									if (szProcessName != null) {
										if (szProcessName.equalsIgnoreCase(((Text)event.widget).getText().trim())) {
											currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name duplicates another process."));
											return;
										}
									}
								}
							}
							String newName = ((Text)event.widget).getText();
							if (newName.startsWith(".")) {
								currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("The name cannot begin with a period."));
								return;
							}
							if (newName.endsWith(".")) {
								currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("The name cannot end with a period."));
								return;
							}
							if (newName.contains("..")) {
								currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("The name must not contain a sequence of periods."));
								return;
							}
							if (newName.toUpperCase().endsWith(".TSF")) {
								currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name is not allowed to end with '.TSF'."));
								return;
							}
							if (!newName.isEmpty() && newName.charAt(0) >= '0' && newName.charAt(0) <= '9') {
								currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("The name cannot start with a number."));
								return;
							}
							currEnv.mainRightSide.resetControlProblem((Composite)event.data, (Control)event.widget);
						}
					});
					if (newName == null || newName.isEmpty()) return;

					// Work on a clone so the definition held by the source tree item stays
					// unchanged. The copy takes the validity range from
					// Dashboard.ValidFrom/ValidUntil, not from the source.
					ProcessDef = ProcessDef.clone();	// Work on a copy, not only on the reference
					ProcessDef.m_szProcessName = newName;
					ProcessDef.m_szValidFrom = Dashboard.ValidFrom;
					ProcessDef.m_szValidUntil = Dashboard.ValidUntil;

					// A null old definition makes this an insert of the copy.
					if (RepoProcessDef.change(null, ProcessDef, false, true).m_nRc == 0) {
						originalProcessDef = null;
						currEnv.mainLeftSide.dirtyItem = null;

						TreeItem treeParent = processDefItem.getParentItem();
						
						if (ProcessDef.m_szProcessName.contains(".")) {
							
							// Find the top item above
							while (treeParent != currEnv.mainLeftSide.treeItemBulk
								&& treeParent != currEnv.mainLeftSide.treeItemLog
								&& treeParent != currEnv.mainLeftSide.treeItemNRT
								&& treeParent != currEnv.mainLeftSide.treeItemControl
								&& treeParent != currEnv.mainLeftSide.treeItemOthers) {
								treeParent = treeParent.getParentItem();
							}

							// Each segment except the last becomes a folder level. A folder is
							// reused when both its text and its FOLDER data equal the segment;
							// otherwise a new one is created. If the split gives [A, B, proc], the
							// item "proc" ends up under folders A and B.
							String[] szSplit = processDefItemSplitName(ProcessDef.m_szProcessName);
							if (szSplit.length > 1) {
								for (int i = 0; i < (szSplit.length - 1); i++) {
									String szFolder = szSplit[i];
									boolean bFound = false;
									TreeItem[] itemChilds = treeParent.getItems();
									for (int j = 0; j < itemChilds.length; j++) {
										TreeItem itemChild = itemChilds[j];
										if (itemChild.getText().equals(szFolder) && itemChild.getData("FOLDER") != null && itemChild.getData("FOLDER").equals(szFolder)) {
											// found...
											bFound = true;
											treeParent = itemChild;
											break;
										}
									}
									if (bFound == false) {
										// create new folder group item
										int nIndexInTree = treeParent.getItemCount(); // append
										// A new first-level folder is inserted before the
										// category's last child. Deeper folders are appended at
										// the end.
										if (i == 0) {
											nIndexInTree = treeParent.getItemCount() - 1; // insert
										}
										TreeItem newItem = new TreeItem(treeParent, 0, nIndexInTree);
										newItem.setText(szFolder);
										newItem.setData("FOLDER", szFolder);
										currEnv.mainRightSide.setImageToTreeItem(newItem, "folder_16x16.png", currEnv.treeIconSize);
										treeParent = newItem;
									}
								}
								// Set the name without all prefixes
								newName = szSplit[szSplit.length - 1];
							}
						}
						
						// Keep the children sorted case-insensitively and stay before the "New
						// process..." entry. Example: for children "alpha", "gamma" and the new
						// name "beta", where is 1.
						int where = 0;
						for (TreeItem child : treeParent.getItems()) {
							if (child.getText().equals(currEnv.Lang.GetText("New process..."))) break;
							if (child.getText().compareToIgnoreCase(newName) > 0) break;
							where++;
						}
						TreeItem treeItem = new TreeItem(treeParent, 0, where);
						treeItem.setImage(processDefItem.getImage());
						treeItem.setText(newName);
						treeItem.setData("PROCESS", ProcessDef);

						// Move the selection to the copy and show it on the right side.
						currEnv.mainLeftSide.tree.deselect(processDefItem);
						currEnv.mainLeftSide.tree.select(treeItem);
						processDefItemSelected(treeItem);
					}
				} else

				if (action.equals("VALIDITY")) {
					TreeItem treeItem = chooseNewProcessRange(processDefItem, ProcessDef);
					if (treeItem != null) {
						currEnv.mainLeftSide.tree.select(treeItem);
						processDefItemSelected(treeItem);
					}
				} else

				if (action.equals("RENAME")) {
					currentProcessName = ProcessDef.m_szProcessName;

					workProcessDef = ProcessDef.m_Properties;
					String inputAgentName = getAndMarkParameterAsUsed("Process_Input_On", "");
					String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
					String applyAgentName = getAndMarkParameterAsUsed("Process_Apply_On", "");
					boolean fProcessIsRunning = isProcessRunning(currentProcessName, inputAgentName, processAgentName, applyAgentName);
					if (fProcessIsRunning) {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WORKING);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("PROCESS RENAME NOT POSSIBLE"));
						messageBox.open(); // open the message box
						return;
					} 
					
					String newName = currEnv.mainRightSide.chooseNewName(currEnv.Lang.GetText("Please enter the new name for the process definition"), ProcessDef.m_szProcessName,
						new Listener() {
							@Override
							public void handleEvent(Event event) {
								for (TreeItem topItem : currEnv.mainLeftSide.itemProcessDefs.getItems()) {
									for (TreeItem titem : topItem.getItems()) {
										// Check duplicate name of processes
										RepoProcessDef tProcessDef = (RepoProcessDef)titem.getData("PROCESS");
										if (tProcessDef != null) {
											// Unlike the other validators, the process-name
											// comparison here is case-sensitive, so a rename that
											// only changes case passes this check.
											if (tProcessDef.m_szProcessName.equals(((Text)event.widget).getText().trim())) {
												currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name duplicates another process."));
												return;
											}
										}
										String szFolderName = (String) titem.getData("FOLDER");
										if (szFolderName != null) {
											if (szFolderName.equalsIgnoreCase(((Text)event.widget).getText().trim())) {
												currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name duplicates another process."));
												return;
											}
										}
										String szProcessName = (String) titem.getData("SPLIT");
										if (szProcessName != null) {
											if (szProcessName.equalsIgnoreCase(((Text)event.widget).getText().trim())) {
												currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name duplicates another process."));
												return;
											}
										}
									}
								}
								String newName = ((Text)event.widget).getText();
								if (newName.startsWith(".")) {
									currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("The name cannot begin with a period."));
									return;
								}
								if (newName.endsWith(".")) {
									currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("The name cannot end with a period."));
									return;
								}
								if (newName.contains("..")) {
									currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("The name must not contain a sequence of periods."));
									return;
								}
								if (newName.toUpperCase().endsWith(".TSF")) {
									currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name is not allowed to end with '.TSF'."));
									return;
								}
								if (!newName.isEmpty() && newName.charAt(0) >= '0' && newName.charAt(0) <= '9') {
									currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("The name cannot start with a number."));
									return;
								}
								currEnv.mainRightSide.resetControlProblem((Composite)event.data, (Control)event.widget);
							}
						}
					);
					if (newName == null || newName.isEmpty()) return;

					// Clone before ProcessDef is renamed, so change() receives both the old and
					// the new state and the rollback below can restore the old name.
					RepoProcessDef oldProcessDef = ProcessDef.clone();	// Keep a copy of the original, not only the reference
					ProcessDef.m_szProcessName = newName;

					if (RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc == 0) {
						
						// Rename all process referencing the old process definition
						renameProcessDefReferences(oldProcessDef.m_szProcessName, newName);
						
						// Rename all related files of the process on the agent
						if (renameRelatedFilesOfProcessOnAgent(processAgentName, oldProcessDef.m_szProcessName, ProcessDef.m_szProcessName) == false) {
							// Rollback
							renameProcessDefReferences(newName, oldProcessDef.m_szProcessName);
							RepoProcessDef.change(ProcessDef, oldProcessDef, false, true);
							return;
						}

						currentProcessName = newName;
						originalProcessDef = null;
						currEnv.mainLeftSide.dirtyItem = null;

						// Check, if the path of the changed name is the same
						String[] szSplitOld = processDefItemSplitName(oldProcessDef.m_szProcessName);
						String[] szSplitNew = processDefItemSplitName(ProcessDef.m_szProcessName);
						// The path counts as changed when the number of name segments differs, or
						// when any segment except the last differs at equal depth. If the split
						// gives [A, x] before and [B, x] after, the path changed; [A, x] to [A, y]
						// did not, so only the item text is updated.
						boolean bPathChanged = szSplitOld.length != szSplitNew.length;
						if (szSplitOld.length>1) {
							if (szSplitOld.length == szSplitNew.length) {
								int i = 0;
								for (i = 0; i < (szSplitNew.length - 1); i++) {
									if (!szSplitOld[i].equals(szSplitNew[i])) {
										bPathChanged = true;
										break;
									}
								}
							}
						}

						if (bPathChanged) {
							
							// Resolve the category before the old ancestors are disposed below;
							// once an item is disposed it can no longer be asked for its parent.
							TreeItem treeParent = processDefItem.getParentItem();
							// Find the top item above
							while (treeParent != currEnv.mainLeftSide.treeItemBulk
								&& treeParent != currEnv.mainLeftSide.treeItemLog
								&& treeParent != currEnv.mainLeftSide.treeItemNRT
								&& treeParent != currEnv.mainLeftSide.treeItemControl
								&& treeParent != currEnv.mainLeftSide.treeItemOthers) {
								treeParent = treeParent.getParentItem();
							}
							
							TreeItem itemToDispose = processDefItem;
							TreeItem itemParent = processDefItem.getParentItem();
							while (itemParent != null) {
								String szFolder = (String)itemParent.getData("FOLDER");
								if (szFolder == null || szFolder.length()==0) {
									// Item is a category
									itemToDispose.dispose();
									break;
								}
								if (itemParent.getItemCount() != 1) {
									// Item has more than 1 child, stop with dispose here
									itemToDispose.dispose();
									break;
								}
								itemToDispose.dispose();
								itemToDispose = itemParent;
								itemParent = itemParent.getParentItem();
							}
							
							// On this path, folders found or created are expanded so the renamed
							// item is visible. The new item is appended at the end, not sorted in.
							String[] szSplit = processDefItemSplitName(ProcessDef.m_szProcessName);
							if (szSplit.length > 1) {
								for (int i = 0; i < (szSplit.length - 1); i++) {
									String szFolder = szSplit[i];
									boolean bFound = false;
									TreeItem[] itemChilds = treeParent.getItems();
									for (int j = 0; j < itemChilds.length; j++) {
										TreeItem itemChild = itemChilds[j];
										if (itemChild.getText().equals(szFolder) && itemChild.getData("FOLDER") != null && itemChild.getData("FOLDER").equals(szFolder)) {
											// found...
											bFound = true;
											treeParent = itemChild;
											treeParent.setExpanded(true);
											break;
										}
									}
									if (bFound == false) {
										// create new folder group item
										int nIndexInTree = treeParent.getItemCount(); // append
										if (i == 0) {
											nIndexInTree = treeParent.getItemCount() - 1; // insert
										}
										TreeItem newItem = new TreeItem(treeParent, 0, nIndexInTree);
										newItem.setText(szFolder);
										newItem.setData("FOLDER", szFolder);
										currEnv.mainRightSide.setImageToTreeItem(newItem, "folder_16x16.png", currEnv.treeIconSize);
										treeParent = newItem;
										treeParent.setExpanded(true);
									}
								}
								// Set the name without all prefixes
								newName = szSplit[szSplit.length - 1];
							}
							TreeItem processDefItemNew = new TreeItem(treeParent, 0);
							processDefItemNew.setText(newName);
							processDefItemNew.setData("PROCESS", ProcessDef);
							currEnv.mainRightSide.setImageToTreeItem(processDefItemNew, "flow_16x16.png", currEnv.treeIconSize);
							currEnv.mainLeftSide.tree.select(processDefItemNew);
							processDefItemSelected(processDefItemNew);
						} else {
							
							// Path unchanged: the existing item keeps its place and only shows the
							// last segment.
							if (szSplitNew.length > 1) {
								// Set the name without prefixes
								newName = szSplitNew[szSplitNew.length - 1];
							}
							processDefItem.setText(newName);
							processDefItem.setData("PROCESS", ProcessDef);
							processDefItemSelected(processDefItem);
						}
					}
				} else
						
				if (action.equals("RENAME_GROUP")) {
					
					String newName = currEnv.mainRightSide.chooseNewName(currEnv.Lang.GetText("Please enter the new name for the process definition"), (String)processDefItem.getData("SPLIT"),
						new Listener() {
							@Override
							public void handleEvent(Event event) {
								for (TreeItem topItem : currEnv.mainLeftSide.itemProcessDefs.getItems()) {
									for (TreeItem titem : topItem.getItems()) {
										// Check duplicate name of processes
										RepoProcessDef tProcessDef = (RepoProcessDef)titem.getData("PROCESS");
										if (tProcessDef != null) {
											if (tProcessDef.m_szProcessName.equalsIgnoreCase(((Text)event.widget).getText().trim())) {
												currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name duplicates another process."));
												return;
											}
										}
										String szFolderName = (String) titem.getData("FOLDER");
										if (szFolderName != null) {
											if (szFolderName.equalsIgnoreCase(((Text)event.widget).getText().trim())) {
												currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name duplicates another process."));
												return;
											}
										}
										String szProcessName = (String) titem.getData("SPLIT");
										if (szProcessName != null) {
											if (szProcessName.equalsIgnoreCase(((Text)event.widget).getText().trim())) {
												currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name duplicates another process."));
												return;
											}
										}
									}
								}
								// This validator has no rule against a leading digit, unlike
								// SAVEAS and RENAME.
								String newName = ((Text)event.widget).getText();
								if (newName.startsWith(".")) {
									currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("The name cannot begin with a period."));
									return;
								}
								if (newName.endsWith(".")) {
									currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("The name cannot end with a period."));
									return;
								}
								if (newName.contains("..")) {
									currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("The name must not contain a sequence of periods."));
									return;
								}
								if (newName.toUpperCase().endsWith(".TSF")) {
									currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name is not allowed to end with '.TSF'."));
									return;
								}
								currEnv.mainRightSide.resetControlProblem((Composite)event.data, (Control)event.widget);
							}
						}
					);
					if (newName == null || newName.isEmpty()) return;

					// Find the top item above
					TreeItem treeParent = processDefItem.getParentItem();
					// The category is resolved here, before the old group and its empty folders
					// are disposed after the loop, because disposed items can no longer be walked.
					while (treeParent != currEnv.mainLeftSide.treeItemBulk
						&& treeParent != currEnv.mainLeftSide.treeItemLog
						&& treeParent != currEnv.mainLeftSide.treeItemNRT
						&& treeParent != currEnv.mainLeftSide.treeItemControl
						&& treeParent != currEnv.mainLeftSide.treeItemOthers) {
						treeParent = treeParent.getParentItem();
					}
					
					String oldName = (String)processDefItem.getData("SPLIT");
					String[] szSplitOld = processDefItemSplitName(oldName);
					String[] szSplitNew = processDefItemSplitName(newName);
					// Unlike RENAME, a different number of segments alone does not mark the path
					// as changed here. Only a differing prefix segment at equal depth moves the
					// group to another folder.
					boolean bPathChanged = false;
					
					if (szSplitOld.length>1) {
						if (szSplitOld.length == szSplitNew.length) {
							int i = 0;
							for (i = 0; i < (szSplitNew.length - 1); i++) {
								if (!szSplitOld[i].equals(szSplitNew[i])) {
									bPathChanged = true;
									break;
								}
							}
						}
					}
					boolean bGroupCreated = false;
					TreeItem DefItemNewGroup = null;
					// Every member of the group gets the same new name. A member whose entry
					// cannot be reloaded is skipped and keeps its old name.
					for (TreeItem oldItem : processDefItem.getItems()) {
						RepoProcessDef oldProcessDef = (RepoProcessDef)oldItem.getData("PROCESS");

						// Properties not loaded yet - reload them from the repository
						if (!oldProcessDef.m_Properties.containsKey("Start_Process_On")) {
							ArrayList<RepoProcessDef> ProcessDefs1 = RepoProcessDef.get(currEnv.GroupId, oldProcessDef.m_szProcessName, "", oldProcessDef.m_szValidFrom, oldProcessDef.m_szValidUntil);
							if (ProcessDefs1 == null || ProcessDefs1.size() == 0) continue;
							oldProcessDef = ProcessDefs1.get(0);
						}

						RepoProcessDef newProcessDef = oldProcessDef.clone();	// Set new name to process definition
						newProcessDef.m_szProcessName = newName;

						if (RepoProcessDef.change(oldProcessDef, newProcessDef, false, true).m_nRc == 0) {
							if (bPathChanged == false) {
								processDefItemSetText(oldItem, newProcessDef);
								oldItem.setData("PROCESS", newProcessDef);
							} else {
								// The folder path and the new group item are created once, on the
								// first member renamed successfully. Later members are added under
								// that same group item.
								if (!bGroupCreated && szSplitNew.length > 1) {
									for (int i = 0; i < (szSplitNew.length - 1); i++) {
										String szFolder = szSplitNew[i];
										boolean bFound = false;
										TreeItem[] itemChilds = treeParent.getItems();
										for (int j = 0; j < itemChilds.length; j++) {
											TreeItem itemChild = itemChilds[j];
											if (itemChild.getText().equals(szFolder) && itemChild.getData("FOLDER") != null && itemChild.getData("FOLDER").equals(szFolder)) {
												// found...
												bFound = true;
												treeParent = itemChild;
												break;
											}
										}
										if (bFound == false) {
											// create new folder group item
											int nIndexInTree = treeParent.getItemCount(); // append
											if (i == 0) {
												nIndexInTree = treeParent.getItemCount() - 1; // insert
											}
											TreeItem newItem = new TreeItem(treeParent, 0, nIndexInTree);
											newItem.setText(szFolder);
											newItem.setData("FOLDER", szFolder);
											currEnv.mainRightSide.setImageToTreeItem(newItem, "folder_16x16.png", currEnv.treeIconSize);
											treeParent = newItem;
										}
									}
									DefItemNewGroup = new TreeItem(treeParent, 0);
									DefItemNewGroup.setText(szSplitNew[szSplitNew.length - 1]);
									DefItemNewGroup.setData("SPLIT", newName);
									currEnv.mainRightSide.setImageToTreeItem(DefItemNewGroup, "flow_16x16.png", currEnv.treeIconSize);
									bGroupCreated = true;
								}
								TreeItem processDefItemNew = new TreeItem(DefItemNewGroup, 0);
								processDefItemNew.setData("PROCESS", newProcessDef);
								processDefItemSetText(processDefItemNew, newProcessDef);
								// Selection follows each new member, so the last one renamed ends
								// up selected.
								processDefItemSelected(processDefItemNew);
								currEnv.mainRightSide.setImageToTreeItem(processDefItemNew, "flow_16x16.png", currEnv.treeIconSize);
							}
						}
					}
					
					if (bPathChanged) {
						TreeItem itemToDispose = processDefItem;
						TreeItem itemParent = processDefItem.getParentItem();
						while (itemParent != null) {
							String szFolder = (String)itemParent.getData("FOLDER");
							if (szFolder == null || szFolder.length()==0) {
								// Item is a category
								itemToDispose.dispose();
								break;
							}
							if (itemParent.getItemCount() != 1) {
								// Item has more than 1 child, stop with dispose here
								itemToDispose.dispose();
								break;
							}
							itemToDispose.dispose();
							itemToDispose = itemParent;
							itemParent = itemParent.getParentItem();
						}
					} 
					// When the path is unchanged, the existing group item is relabelled in place.
					// It keeps no definition of its own, only the full name in SPLIT.
					if (!bGroupCreated) {
						String szNewNameInTree = newName;
						String[] szSplit = processDefItemSplitName(newName);
						if (szSplit.length > 1) {
							szNewNameInTree = szSplit[szSplit.length - 1];
						}
						processDefItem.setText(szNewNameInTree);
						processDefItem.setData("PROCESS", null);
						processDefItem.setData("SPLIT", newName);
						processDefItemSelected(processDefItem);
					}
					currEnv.mainLeftSide.dirtyItem = null;
					currentProcessName = newName;
					originalProcessDef = null;
				} else
					

				if (action.equals("BACKUP")) {
					ArrayList<RepoProcessDef> ProcessDefs = new ArrayList<RepoProcessDef>();
					ProcessDefs.add(ProcessDef);
					String backupStatements = RepoProcessDef.getBackupStatements(ProcessDefs);
					// The file name carries the local date, e.g.
					// "<ProductShort>-Repository-Backup-ProcessDef-P1-<yyyy-MM-dd>.tcVRCF". A null
					// result from the file chooser ends the action without writing.
					String backupFile = Dashboard.ProductShort + "-Repository-Backup-ProcessDef-"	+ ProcessDef.m_szProcessName + "-" +
										new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".tcVRCF";
					backupFile = RepoBackup.getBackupFileName(backupFile, true, false);
					if (backupFile == null) return;
					RepoBackup.saveBackupStatementsToFile(backupFile, backupStatements, "Backup of Process Definition \"" + ProcessDef.m_szProcessName + "\"", false);
				} else
							
				if (action.equals("BACKUP_ALL")) {
					// Empty name and validity filters fetch all definitions of the current group.
					ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(currEnv.GroupId, "", "", "");
					String backupStatements = RepoProcessDef.getBackupStatements(ProcessDefs);
					String backupFile = Dashboard.ProductShort + "-Repository-Backup-ProcessDefs-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".tcVRCF";
					backupFile = RepoBackup.getBackupFileName(backupFile, true, false);
					if (backupFile == null) return;
					RepoBackup.saveBackupStatementsToFile(backupFile, backupStatements, "Backup of Process Definition entries", false);
				} else

				if (action.equals("BACKUP_GROUP")) {
					// The group's full name is kept in SPLIT, so every entry with that name is
					// backed up.
					ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(currEnv.GroupId, (String)processDefItem.getData("SPLIT"), "", "");
					String backupStatements = RepoProcessDef.getBackupStatements(ProcessDefs);
					String backupFile = Dashboard.ProductShort + "-Repository-Backup-ProcessDefs-" + (String)processDefItem.getData("SPLIT") + "-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".tcVRCF";
					backupFile = RepoBackup.getBackupFileName(backupFile, true, false);
					if (backupFile == null) return;
					RepoBackup.saveBackupStatementsToFile(backupFile, backupStatements, "Backup of Process Definition entries", false);
				} else

				if (action.equals("BACKUP_FOLDER")) {
					ArrayList<RepoProcessDef> ProcessDefsBackup = new ArrayList<RepoProcessDef>();				
					String szFolder = (String)processDefItem.getData("FOLDER");
					// Without a folder name, an empty list is backed up.
					if (szFolder != null && szFolder.length() > 0) {
						getProcessesWithinFolder(processDefItem, ProcessDefsBackup);
					}
					String backupStatements = RepoProcessDef.getBackupStatements(ProcessDefsBackup);
					String backupFile = Dashboard.ProductShort + "-Repository-Backup-ProcessDefs-" + (String)processDefItem.getData("FOLDER") + "-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".tcVRCF";
					backupFile = RepoBackup.getBackupFileName(backupFile, true, false);
					if (backupFile == null) return;
					RepoBackup.saveBackupStatementsToFile(backupFile, backupStatements, "Backup of Process Definition entries", false);
				} else

				if (action.equals("IMPORT")) {
					new ImportScriptCode().importScriptFile();
				} else
							
				if (action.equals("COPYTOGROUP")) {
					// The target group comes from the submenu item's own GROUPID data, not from
					// the tree item.
					String szNewGroupId = (String)item.getData("GROUPID");
					if (szNewGroupId == null) return;

					copyProcessToGroup(ProcessDef, szNewGroupId);
				} else

				if (action.equals("REVERSEREPLPATH")) {
					reverseReplicationPath(processDefItem, ProcessDef);
				}
			}
		};

		// The order of the checks matters: the root identity first, then SPLIT, then FOLDER, and a
		// PROCESS definition last.
		if (processDefItem == currEnv.mainLeftSide.itemProcessDefs) {
			MenuItem newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Import tcSCRIPT source file..."));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("IMPORT");

			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Backup process definition entries"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("BACKUP_ALL");
		} else {

			String groupItemText = (String)processDefItem.getData("SPLIT");
			if (groupItemText != null && !groupItemText.isEmpty()) {
				// process group
				MenuItem newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Rename..."));
				newItem.addSelectionListener(menuHandler);
				newItem.setData("RENAME_GROUP");
				newItem.setEnabled(!currEnv.mainRightSide.dialogHasProblems());

				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Delete"));
				newItem.addSelectionListener(menuHandler);
				newItem.setData("DELETE_GROUP");

				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Backup process definition entries"));
				newItem.addSelectionListener(menuHandler);
				newItem.setData("BACKUP_GROUP");
			} else {
				
				String folderItemText = (String)processDefItem.getData("FOLDER");
				if (folderItemText != null && !folderItemText.isEmpty()) {
					MenuItem newItem;
					// folder name of process definitions
					newItem = new MenuItem(menu, SWT.NONE);
					newItem.setText(currEnv.Lang.GetText("Delete"));
					newItem.addSelectionListener(menuHandler);
					newItem.setData("DELETE_FOLDER");

					newItem = new MenuItem(menu, SWT.NONE);
					newItem.setText(currEnv.Lang.GetText("Backup process definition entries"));
					newItem.addSelectionListener(menuHandler);
					newItem.setData("BACKUP_FOLDER");
				} else {

					RepoProcessDef ProcessDef = (RepoProcessDef)processDefItem.getData("PROCESS");
					if (ProcessDef != null && !ProcessDef.m_szProcessName.isEmpty()) {
		
						groupItemText = (String)processDefItem.getParentItem().getData("SPLIT");
			
						String now = TimeStamp.getNowUTC();
						// The UTC timestamps are compared as strings, which orders them correctly
						// only while both use the same fixed-width format. Outside the validity
						// window, no start entries are offered.
						if (now.compareTo(ProcessDef.m_szValidFrom) < 0 || now.compareTo(ProcessDef.m_szValidUntil) > 0) {
			
							// do nothing -- process not valid now
			
						} else {
			
							MenuItem newItem = new MenuItem(menu, SWT.NONE);
							newItem.setText(currEnv.Lang.GetText("Start process"));
							newItem.addSelectionListener(menuHandler);
							newItem.setData("START");
							// Starting is blocked while the dialog shows problems or edits are
							// unsaved, so what runs matches the repository.
							newItem.setEnabled(!currEnv.mainRightSide.dialogHasProblems() && currEnv.mainLeftSide.dirtyItem == null);
			
							newItem = new MenuItem(menu, SWT.NONE);
							newItem.setText(currEnv.Lang.GetText("Start process with additional parameter"));
							newItem.addSelectionListener(menuHandler);
							newItem.setData("STARTPARM");
							newItem.setEnabled(!currEnv.mainRightSide.dialogHasProblems() && currEnv.mainLeftSide.dirtyItem == null);
		
						}
			
						MenuItem newItem = new MenuItem(menu, SWT.NONE);
						newItem.setText(currEnv.Lang.GetText("Save as..."));
						newItem.addSelectionListener(menuHandler);
						newItem.setData("SAVEAS");
						newItem.setEnabled(!currEnv.mainRightSide.dialogHasProblems());
			
						newItem = new MenuItem(menu, SWT.NONE);
						newItem.setText(currEnv.Lang.GetText("Rename..."));
						newItem.addSelectionListener(menuHandler);
						newItem.setData("RENAME");
						newItem.setEnabled(!currEnv.mainRightSide.dialogHasProblems());
			
						newItem = new MenuItem(menu, SWT.NONE);
						newItem.setText(currEnv.Lang.GetText("Delete"));
						newItem.addSelectionListener(menuHandler);
						newItem.setData("DELETE");
			
						newItem = new MenuItem(menu, SWT.NONE);
						newItem.setText(currEnv.Lang.GetText("Control validity..."));
						newItem.addSelectionListener(menuHandler);
						newItem.setData("VALIDITY");
			
						newItem = new MenuItem(menu, SWT.NONE);
						newItem.setText(currEnv.Lang.GetText("Backup process definition entry"));
						newItem.addSelectionListener(menuHandler);
						newItem.setData("BACKUP");
			
						// submenu -> "Copy to group"
						ArrayList<RepoGroup> Groups = RepoGroup.get("", TimeStamp.getNowUTC());
						// The current group is always left out of the submenu, so it is only built
						// when at least two groups exist.
						if (Groups != null && Groups.size() > 1) {
							MenuItem itemCopyToGroup = new MenuItem(menu, SWT.CASCADE);
							itemCopyToGroup.setText(currEnv.Lang.GetText("Copy to group"));
							Menu menu_3gr = new Menu (itemCopyToGroup);
							itemCopyToGroup.setMenu(menu_3gr);
							for (RepoGroup Group : Groups) {
								if (currEnv.GroupId.equals(Group.m_szGroupId) ||
									(!Dashboard.fCTRLKeyPressed && Group.m_szGroupId.startsWith("$"))) {
									continue;
								}
								MenuItem group = new MenuItem (menu_3gr, 0);
								group.setText(Group.m_szGroupId); 
								group.addSelectionListener (menuHandler);
								group.setData ("COPYTOGROUP");
								group.setData ("GROUPID", Group.m_szGroupId);
							}
						} else if (menu.isDisposed()) return; 
		
						// Only CDC_NRT definitions offer the reverse path. The separator is added
						// just for this entry.
						if (ProcessDef.m_Properties.getProperty("Input_Type", "").equals("CDC_NRT")) {
							newItem = new MenuItem(menu, SWT.SEPARATOR);
							newItem = new MenuItem(menu, SWT.NONE);
							newItem.setText(currEnv.Lang.GetText("Reverse replication path") + "...");
							newItem.addSelectionListener(menuHandler);
							newItem.setData("REVERSEREPLPATH");
						}
					}
				}
			}
		}
	}
}
