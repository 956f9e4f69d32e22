package org.fenrelia;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
 * Builds and handles the context menu for the job nodes of the scheduler tree in the dashboard's
 * left side.
 */
public class JobItems {

	/**
	 * The menu depends on the node: the scheduler root, a split node (data key "SPLIT" holds the
	 * shared job name of its children), or a single job entry. The "New job..." placeholder gets
	 * no entries.
	 */
	public void handleContextMenu(TreeItem itemJob, Menu menu) {
		SelectionAdapter itemHandler = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				MenuItem item = (MenuItem) e.widget;
				String action = (String) item.getData();
				if (action == null) return;
				// Before a copy or backup, pending edits in the right side are offered for saving,
				// so the result includes them. Cancel aborts the action, No goes on without
				// saving, and a dialog with problems skips the question.
				if ((action.equals("SAVEAS") || action.equals("BACKUP")) && Dashboard.getEnvironment().mainLeftSide.dirtyItem != null && !Dashboard.getEnvironment().mainLeftSide.dirtyItem.isDisposed() && !Dashboard.getEnvironment().mainRightSide.dialogHasProblems()) {
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), 
							SWT.YES | SWT.NO | SWT.CANCEL | SWT.ICON_QUESTION);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("Save the last changes?"));					
					int rc = messageBox.open();
					if (rc == SWT.CANCEL) return;
					if (rc == SWT.YES) {
						Control saveButton = Dashboard.getEnvironment().mainRightSide.getControl("SAVEBUTTON");
						if (saveButton != null && !saveButton.isDisposed()) {
							// Saving is started by sending a left-button MouseDown to the save
							// button's listeners, the event the button reacts to.
							Event ne = new Event();
							ne.type = SWT.MouseDown;
							ne.button = 1;
							ne.widget = saveButton;
							saveButton.notifyListeners(SWT.MouseDown, ne);
							Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
						}
					}
				}
				if (action.equals("DELETE")) {
					RepoJob Job = (RepoJob) itemJob.getData();
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), 
							SWT.YES | SWT.NO | SWT.ICON_QUESTION);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("Delete job %s?", Job.m_szJobName));
					int rc = messageBox.open();
					if (rc == SWT.YES) {
						if (Job != null) {
							removeEvents(Job);
						}
						if (RepoJob.change(Job, null, false, true).m_nRc == 0) {
							Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
							TreeItem Parent = itemJob.getParentItem();
							// Under a split node, deleting the only child removes the parent.
							// Deleting one of two children turns the parent into a plain job node
							// for the remaining entry, e.g. deleting index 0 leaves the parent
							// with child 1's data. With three or more, only the child is removed.
							if (Parent.getData("SPLIT") != null) {
								if (Parent.getItemCount() == 1) {
									Parent.dispose();
								} else if (Parent.getItemCount() == 2) {
									Parent.setData("SPLIT", null);
									if (Parent.indexOf(itemJob) == 0) {
										// The survivor's data must be copied before removeAll()
										// disposes the children.
										Parent.setData(Parent.getItem(1).getData());
									} else {
										Parent.setData(Parent.getItem(0).getData());										
									}
									JobSetItemText(Parent, (RepoJob) Parent.getData());
									Parent.removeAll();
								} else {
									itemJob.dispose();
								}
							} else {
								itemJob.dispose();
							}
							Dashboard.getEnvironment().mainRightSide.InitRightSide();
						}
					}
				} else if (action.equals("DELETE_MULTIPLE")) {
					String JobName = (String) itemJob.getData("SPLIT");
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), 
							SWT.YES | SWT.NO | SWT.ICON_QUESTION);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("Delete job %s?", JobName));
					int rc = messageBox.open();
					if (rc == SWT.NO) return;
					ArrayList<RepoJob> Jobs = RepoJob.get(Dashboard.getEnvironment().GroupId, JobName, "");
					if (Jobs == null || Jobs.size() == 0) return;
					// Stops at the first failed delete; entries deleted before that stay deleted
					// and the tree is not rebuilt.
					for (RepoJob Job : Jobs) {
						if (RepoJob.change(Job, null, false, true).m_nRc != 0) {
							return;
						}
					}
					itemJob.dispose();
					Dashboard.getEnvironment().mainRightSide.InitRightSide();
				} else
				if (action.equals("SAVEAS")) {
					RepoJob Job = (RepoJob) itemJob.getData();
					// Validator runs on each input change and sets or clears the problem marker.
					// Names are compared case-insensitively against top-level scheduler nodes:
					// plain nodes by job name, split nodes by their "SPLIT" name.
					String newName = Dashboard.getEnvironment().mainRightSide.chooseNewName(Dashboard.getEnvironment().Lang.GetText("Please enter the name of the new job"), Job.m_szJobName, true, new Listener() {
						public void handleEvent(Event event) {
							String currentInput = ((Text) event.widget).getText();
							if (currentInput.trim().isEmpty()) {
								currEnv.mainRightSide.setControlProblem((Composite) event.data, (Control) event.widget, currEnv.Lang.GetText("New job name cannot be blank."));
								return;
							}
							for (TreeItem titem : Dashboard.getEnvironment().mainLeftSide.itemScheduler.getItems()) {
								RepoJob tJob = (RepoJob) titem.getData();
								if (tJob != null && tJob.m_szJobName.equalsIgnoreCase(((Text) event.widget).getText())) {
									Dashboard.getEnvironment().mainRightSide.setControlProblem((Composite) event.data, (Control) event.widget, Dashboard.getEnvironment().Lang.GetText("Name duplicates another job."));
									return;

								}
								String szJobName = (String) titem.getData("SPLIT");
								if (szJobName != null && szJobName.equalsIgnoreCase(((Text) event.widget).getText().trim())) {
									Dashboard.getEnvironment().mainRightSide.setControlProblem((Composite) event.data, (Control) event.widget, Dashboard.getEnvironment().Lang.GetText("Name duplicates another job."));
									return;
								}
							}
							// The blank check above guarantees at least one character here.
							if (((Text) event.widget).getText().charAt(0) >= '0' && ((Text) event.widget).getText().charAt(0) <= '9') {
								Dashboard.getEnvironment().mainRightSide.setControlProblem((Composite) event.data, (Control) event.widget, Dashboard.getEnvironment().Lang.GetText("The name cannot start with a number."));
								return;
							}
							Dashboard.getEnvironment().mainRightSide.resetControlProblem((Composite) event.data, (Control) event.widget);
						}
					});
					if (newName == null || newName.isEmpty()) return;
					// The tree item's job object is renamed in place and written with no old
					// record, which stores it as a new job.
					Job.m_szJobName = newName;
					if (RepoJob.change(null, Job, false, true).m_nRc == 0) {
						buildJobItems(Dashboard.getEnvironment().mainLeftSide.itemScheduler);
						// The tree is rebuilt, so the new node is found again by its text and
						// selected.
						for (TreeItem itemJob : Dashboard.getEnvironment().mainLeftSide.itemScheduler.getItems()) {
							if (itemJob.getText().equals(Job.m_szJobName)) {
								Dashboard.getEnvironment().mainLeftSide.tree.setSelection(itemJob);
								jobItemSelected(itemJob);
								return;
							}
						}
					}
				} else if (action.equals("RENAME")) {
					RepoJob Job;
					if (action.equals("RENAME")) {
						Job = (RepoJob) itemJob.getData();
					} else {
						Job = (RepoJob) itemJob.getItems()[0].getData();
					}
					String newName = Dashboard.getEnvironment().mainRightSide.chooseNewName(Dashboard.getEnvironment().Lang.GetText("Please enter the new name for the job"), Job.m_szJobName, new Listener() {
						public void handleEvent(Event event) {
							for (TreeItem titem : Dashboard.getEnvironment().mainLeftSide.itemScheduler.getItems()) {
								RepoJob tJob = (RepoJob) titem.getData();
								if (tJob != null && tJob.m_szJobName.equalsIgnoreCase(((Text) event.widget).getText())) {
									Dashboard.getEnvironment().mainRightSide.setControlProblem((Composite) event.data, (Control) event.widget, Dashboard.getEnvironment().Lang.GetText("Name duplicates another job."));
									return;

								}
								String szJobName = (String) titem.getData("SPLIT");
								if (szJobName != null && szJobName.equalsIgnoreCase(((Text) event.widget).getText().trim())) {
									Dashboard.getEnvironment().mainRightSide.setControlProblem((Composite) event.data, (Control) event.widget, Dashboard.getEnvironment().Lang.GetText("Name duplicates another job."));
									return;
								}
							}
							String input = ((Text) event.widget).getText().trim();
							if (input.isEmpty()) {
								currEnv.mainRightSide.setControlProblem((Composite) event.data, (Control) event.widget, currEnv.Lang.GetText("New job name cannot be blank."));
								return;
							}
							if (((Text) event.widget).getText().charAt(0) >= '0' && ((Text) event.widget).getText().charAt(0) <= '9') {
								Dashboard.getEnvironment().mainRightSide.setControlProblem((Composite) event.data, (Control) event.widget, Dashboard.getEnvironment().Lang.GetText("The name cannot start with a number."));
								return;
							}
							Dashboard.getEnvironment().mainRightSide.resetControlProblem((Composite) event.data, (Control) event.widget);
						}
					});
					if (newName == null || newName.isEmpty()) return;
					ArrayList<RepoEvent> Events = RepoEvent.get(Dashboard.getEnvironment().GroupId, "", Job.m_szJobName, "");
					if (Events != null && Events.size() > 0) {
						for (RepoEvent Event : Events) {
							// An event whose next start differs from the all-zero timestamp counts
							// as scheduled, and any such event blocks the rename.
							if (!Event.m_szNextStart.equals("0000-00-00-00.00.00.000000")) {
								MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), 
										SWT.ICON_INFORMATION | SWT.OK);
								messagebox.setText(Dashboard.ProductName);
								messagebox.setMessage(Dashboard.getEnvironment().Lang.GetText("Job can not be renamed, because it's currently scheduled"));
								messagebox.open();
								return;
							}
						}
					}
					// The unchanged copy identifies the stored record to replace and serves for
					// rollback.
					RepoJob oldJob = Job.clone();
					Job.m_szJobName = newName;
					if (RepoJob.change(oldJob, Job, false, true).m_nRc != 0) return;
					if (Events != null && Events.size() > 0) {
						for (RepoEvent Event : Events) {
							RepoEvent oldEvent = Event.clone();
							Event.m_szJobName = newName;
							if (RepoEvent.change(oldEvent, Event, false, true).m_nRc != 0) {
								// If an event cannot follow the new name, the job rename is
								// reverted.
								RepoJob.change(Job, oldJob, false, true);
								return;
							}
						}
					}
					buildJobItems(Dashboard.getEnvironment().mainLeftSide.itemScheduler);
					for (TreeItem itemJob : Dashboard.getEnvironment().mainLeftSide.itemScheduler.getItems()) {
						if (itemJob.getText().equals(Job.m_szJobName)) {
							Dashboard.getEnvironment().mainLeftSide.tree.setSelection(itemJob);
							jobItemSelected(itemJob);
							return;
						}
					}
				} else if (action.equals("VALIDITY")) {
					RepoJob Job = (RepoJob) itemJob.getData();
					TreeItem treeItem = chooseNewJobRange(itemJob, Job);
					if (treeItem != null) {
						Dashboard.getEnvironment().mainLeftSide.tree.select(treeItem);
						jobItemSelected(treeItem);
					}
				} else if (action.equals("BACKUP")) {
					RepoJob Job = (RepoJob) itemJob.getData();
					ArrayList<RepoJob> Jobs = new ArrayList<RepoJob>();
					Jobs.add(Job);
					String backupStatements = RepoJob.getBackupStatements(Jobs);
					// File name is product short name, job name and today's date as yyyy-MM-dd,
					// with extension ".tcVRCF"; the user may still change it below, and null ends
					// the action without writing.
					String backupFile = Dashboard.ProductShort+"-Repository-Backup-Job-"+Job.m_szJobName+"-"+new SimpleDateFormat("yyyy-MM-dd").format(new Date())+".tcVRCF";
					backupFile = RepoBackup.getBackupFileName(backupFile, true, false);
					if (backupFile == null) return;
					RepoBackup.saveBackupStatementsToFile(backupFile, backupStatements, "Backup of Job Definition \""+Job.m_szJobName+"\"", false);
				} else
				if (action.equals("BACKUP_MULTIPLE")) {
					String JobName = (String) itemJob.getData("SPLIT");
					ArrayList<RepoJob> Jobs = RepoJob.get(Dashboard.getEnvironment().GroupId, JobName, "");
					if (Jobs == null || Jobs.size() == 0) return;
					String backupStatements = RepoJob.getBackupStatements(Jobs);
					String backupFile = Dashboard.ProductShort+"-Repository-Backup-Job-"+JobName+"-"+new SimpleDateFormat("yyyy-MM-dd").format(new Date())+".tcVRCF";
					backupFile = RepoBackup.getBackupFileName(backupFile, true, false);
					if (backupFile == null) return;
					RepoBackup.saveBackupStatementsToFile(backupFile, backupStatements, "Backup of Job entries \""+JobName+"\"", false);
				} else
				if (action.equals("BACKUP_ALL")) {
					ArrayList<RepoJob> Jobs = RepoJob.get(Dashboard.getEnvironment().GroupId, "", "", "");
					String backupStatements = RepoJob.getBackupStatements(Jobs);
					RepoBackup.saveBackupStatementsToFile(backupStatements, "Backup of Job entries", false);
				} else
				if (action.equals("IMPORT")) {
					new ImportJobFile().importJobFile();
				} else
				if (action.equals("COPYTOGROUP")) {
					RepoJob Job = (RepoJob) itemJob.getData();
					String szNewGroupId = (String) item.getData("GROUPID");
					if (szNewGroupId == null) return;
					RepoJob newJob = Job.clone();
					newJob.m_szGroupId = szNewGroupId;
					/* Check if Job exists already in target group */
					ArrayList<RepoJob> Jobs = RepoJob.get(szNewGroupId, Job.m_szJobName, TimeStamp.getNowUTC());
					if (Jobs == null) return;
					RepoJob oldJob = null;
					if (Jobs.size() > 0) {
						/* Ask for terminating existing job definition */
						ArrayList<RepoJob> Jobs2 = askForJobReplacementTermination (newJob, Jobs.get(0));
						if (Jobs2.size() == 0) return;
						newJob = Jobs2.get(0);
						if (Jobs2.size() > 1) {
							/* Terminate existing Job definition */
							RepoJob.change(Jobs.get(0), Jobs2.get(1), false, true);
						} else {
							oldJob = Jobs.get(0);
						}
					}
					if (RepoJob.change(oldJob, newJob, false, true).m_nRc == 0) {
						MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), 
							SWT.ICON_INFORMATION | SWT.OK);
						messagebox.setText(Dashboard.ProductName);
						messagebox.setMessage(Dashboard.getEnvironment().Lang.GetText("Job definition was successfully copied to group %s.", szNewGroupId));
						messagebox.open();
						ArrayList<String> usedProcesses = new ArrayList<String>();
						// Collects distinct, non-empty process names referenced by the job's
						// steps.
						for (RepoJob.RepoJobStep Step : newJob.m_jcStepsAsClasses) {
							if (Step instanceof RepoJob.RepoProcess) {
								RepoJob.RepoProcess ProcessStep = (RepoJob.RepoProcess) Step;
								if (!usedProcesses.contains(ProcessStep.m_szName) && !ProcessStep.m_szName.isEmpty()) {
									usedProcesses.add(ProcessStep.m_szName);									
								}
							}
						}
						if (usedProcesses.size() == 0) return;
						/* Check, if all referenced processes are available */
						ArrayList<RepoProcessDef> existingProcessDefs = RepoProcessDef.get(szNewGroupId, "","", newJob.m_szValidFrom);
						if (existingProcessDefs == null) return;
						ArrayList<String> missingProcesses = new ArrayList<String>();
						for (String ProcessName : usedProcesses) {
							int i = 0;
							for (; i < existingProcessDefs.size(); i++) {
								if (ProcessName.equals(existingProcessDefs.get(i).m_szProcessName)) {
									break;
								}
							}
							// The index reaching the list size means no definition had this name.
							if (i == existingProcessDefs.size()) {
								missingProcesses.add(ProcessName);
							}
						}
						String missingResources = "";
						for (String ProcessName : missingProcesses) {
							missingResources += Dashboard.getEnvironment().Lang.GetText("Process:")+" "+ProcessName+"\n";
						}
						if (missingResources.isEmpty()) return;
						/* Copy ProcessDefinitions to new group */
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), 
								SWT.YES | SWT.NO | SWT.ICON_QUESTION);
						messageBox.setText(Dashboard.ProductName);
						String text = Dashboard.getEnvironment().Lang.GetText("The following required resources are not present in the group %s.", szNewGroupId);
						text += "\n\n"+missingResources;
						text += "\n"+Dashboard.getEnvironment().Lang.GetText("Should they also be copied?");
						messageBox.setMessage(text);
						if (messageBox.open() == SWT.NO) return;
						for (String ProcessName : missingProcesses) {
							// Definitions are read from the current group; the first match is
							// copied, and the loop ends at the first process with none.
							ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(Dashboard.getEnvironment().GroupId, ProcessName, "", newJob.m_szValidFrom);
							if (ProcessDefs == null || ProcessDefs.isEmpty()) return;
							RepoProcessDef newProcessDef = ProcessDefs.get(0);
							ProcessDefItems procesDefItem = new ProcessDefItems();
							procesDefItem.copyProcessToGroup(newProcessDef, szNewGroupId);
						}
					}
				}
			}
		};
		// The root node offers only import and a full backup of all job entries of the group.
		if (itemJob == Dashboard.getEnvironment().mainLeftSide.itemScheduler) {
			MenuItem item = new MenuItem(menu, SWT.NONE);
			item.setText(Dashboard.getEnvironment().Lang.GetText("Import job file..."));
			item.addSelectionListener(itemHandler);
			item.setData("IMPORT");
			item = new MenuItem(menu, SWT.NONE);
			item.setText(Dashboard.getEnvironment().Lang.GetText("Backup job entries"));
			item.addSelectionListener(itemHandler);
			item.setData("BACKUP_ALL");
		} else {
			String JobName = (String) itemJob.getData("SPLIT");
			if (JobName != null) {
				MenuItem item = new MenuItem(menu, SWT.NONE);
				item.setText(Dashboard.getEnvironment().Lang.GetText("Delete"));
				item.addSelectionListener(itemHandler);
				item.setData("DELETE_MULTIPLE");
				new MenuItem(menu, SWT.SEPARATOR);
				item = new MenuItem(menu, SWT.NONE);
				item.setText(Dashboard.getEnvironment().Lang.GetText("Backup job entries"));
				item.addSelectionListener(itemHandler);
				item.setData("BACKUP_MULTIPLE");
			} else if (!itemJob.getText().equals(Dashboard.getEnvironment().Lang.GetText("New job..."))) {
				MenuItem item = new MenuItem(menu, SWT.NONE);
				item.setText(Dashboard.getEnvironment().Lang.GetText("Save as..."));
				item.addSelectionListener(itemHandler);
				item.setData("SAVEAS");
				item = new MenuItem(menu, SWT.NONE);
				item.setText(Dashboard.getEnvironment().Lang.GetText("Rename..."));
				item.addSelectionListener(itemHandler);
				item.setData("RENAME");
				item = new MenuItem(menu, SWT.NONE);
				item.setText(Dashboard.getEnvironment().Lang.GetText("Delete"));
				item.addSelectionListener(itemHandler);
				item.setData("DELETE");
				item = new MenuItem(menu, SWT.NONE);
				item.setText(Dashboard.getEnvironment().Lang.GetText("Control validity..."));
				item.addSelectionListener(itemHandler);
				item.setData("VALIDITY");
				new MenuItem(menu, SWT.SEPARATOR);
				item = new MenuItem(menu, SWT.NONE);
				item.setText(Dashboard.getEnvironment().Lang.GetText("Backup job entry"));
				item.addSelectionListener(itemHandler);
				item.setData("BACKUP");
				ArrayList<RepoGroup> Groups = RepoGroup.get("", TimeStamp.getNowUTC());
				// The current group is skipped below, so the submenu needs at least one other
				// group. Groups starting with "$" are listed only while CTRL is held.
				if (Groups != null && Groups.size() > 1) {
					MenuItem itemCopyToGroup = new MenuItem(menu, SWT.CASCADE);
					itemCopyToGroup.setText(Dashboard.getEnvironment().Lang.GetText("Copy to group"));
					Menu menu_3gr = new Menu(itemCopyToGroup);
					itemCopyToGroup.setMenu(menu_3gr);
					for (RepoGroup Group : Groups) {
						if (Dashboard.getEnvironment().GroupId.equals(Group.m_szGroupId)) continue;
						if (!Dashboard.fCTRLKeyPressed && Group.m_szGroupId.startsWith("$")) continue;
						MenuItem group = new MenuItem(menu_3gr, SWT.NONE);
						group.setText(Group.m_szGroupId);
						group.addSelectionListener(itemHandler);
						group.setData("COPYTOGROUP");
						// The plain data carries the action; the "GROUPID" key carries the target
						// group the handler reads back.
						group.setData("GROUPID", Group.m_szGroupId);
					}
				}
			}
		}
	}

	private ArrayList<RepoProcessDef> ProcessDefs = null;
	private Environment currEnv = Dashboard.getEnvironment();

} // end class JobItems
