/*
 * Builds a dialog that imports a scheduler job file from an agent, turns its step blocks into job
 * step strings, and saves the result as a new job or as a replacement for an existing one in the
 * repository. Selecting an agent lists that agent's .JOB files, and selecting a file fetches and
 * parses it into a results table. Editing table combos then changes the parsed steps, and the save
 * push asks for a name, stores the job and selects it in the scheduler tree. The listeners share
 * the Job, ProcessDefs and currentImportProblems fields, and a synthetic Selection event fired
 * before showDialog starts this chain.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class ImportJobFile
{
	/**
	 * The environment is read when the object is built, and rightSide is the panel that creates
	 * and removes every control of the dialog.
	 */
	private Environment currEnv    = Dashboard.getEnvironment();
	private RightSide   rightSide  = currEnv.mainRightSide;

	/**
	 * Job is filled by the file parse, renamed and stored by the save push, and set to null by
	 * Cancel; importJobFile returns whatever it holds at the end.
	 */
	private RepoJob     Job        = new RepoJob();
	private AgentItems  agentItem  = new AgentItems();
	/**
	 * Process definitions are loaded from the repository on first need and then reused for later
	 * process choices.
	 */
	private ArrayList<RepoProcessDef> ProcessDefs = null;
	/**
	 * Counts script steps still waiting for a process choice; save is only enabled while it is
	 * zero.
	 */
	private int         currentImportProblems = 0;

	/**
	 * Leaves both the agent and the source file for the user to choose.
	 */
	public RepoJob importJobFile()
	{
		return importJobFile (null, null);
	}
	
	/**
	 * A non-null AgentName or JobName fixes and disables the matching combo; with a fixed agent, a
	 * successful save skips the scheduler tree update.
	 */
	public RepoJob importJobFile(String AgentName, String JobName)
	{
		// The previously active dialog is kept so removeDialog can restore it on cancel or save.
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog     = rightSide.prepareSubDialog(3);

		rightSide.MakeHeader(dialog,  currEnv.Lang.GetText("Import scheduler source file"), 3);
		rightSide.MakeLine  (dialog,  3);

		rightSide.MakeLabel (dialog, currEnv.Lang.GetText("Source file agent:"));
		// The "AGENT" id routes this combo's events to the AGENT case of the shared listener
		// below.
		final CCombo comboAgent      = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "AGENT", 200);
		if (AgentName != null)
		{
			comboAgent.setText(AgentName);
			comboAgent.setEnabled(false);
		}
		else
		{
			// With no earlier import recorded, the default falls back to the environment's current
			// agent.
			if (currEnv.lastImportAgent.isEmpty())
			{
				currEnv.lastImportAgent = currEnv.Agent.AgentName;
			}
			agentItem.fillAgentList (comboAgent, currEnv.lastImportAgent);	
		}

		rightSide.MakeFiller(dialog);
		
		rightSide.MakeLabel (dialog, currEnv.Lang.GetText("Source file name:"));
		final CCombo comboJob        = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "JOBS", 500);
		if (JobName != null)
		{
			comboJob.setText(JobName);
			comboJob.setEnabled(false);
		}

		rightSide.MakeFiller(dialog);
		
		// The result group spans all three dialog columns; its children are disposed and rebuilt
		// on every file parse.
		final Composite resultBox = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(2, false), 0);
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		data.widthHint = 800;
		data.heightHint = 300;
		resultBox.setLayoutData(data);
		rightSide.MakeLabel (resultBox, currEnv.Lang.GetText("No import run, yet."));
		
		// Width later passed to sizeTable once all result rows exist.
		int widthHintTable = 790;

		Listener cancelListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				Job = null;
				rightSide.removeDialog(dialog, dialogSave);
			}
		};

		final CLabel cancelPush = rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
		
		Listener importListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				// Shows a name prompt prefilled with the parsed job name; the listener below
				// validates each entry, and a name accepted with replacement comes back with a
				// ";REPLACE=Y" suffix, handled further down.
				String newName = currEnv.mainRightSide.chooseNewName(
						currEnv.Lang.GetText("Please enter the name for the new job"), 
						Job.m_szJobName, 
						currEnv.Lang.GetText("New name:"),
						new Listener()
						{
							public void handleEvent(Event event) 
							{
								/*
								 * User tries to enter a new name, make sure it doesn't duplicate an existing job.
								 */

								if (currEnv.mainRightSide.isControlChecked((Composite)event.data, "REPLACECHECK") == false)
								{
									// A scheduler node with fewer than two children is treated as
									// not yet built, so duplicate checks would otherwise see no
									// jobs.
									if (currEnv.mainLeftSide.itemScheduler.getItemCount() < 2)
									{
										// Build the job items if the scheduler tree isn't filled yet
										JobItems    jobItem  = new JobItems();
										jobItem.buildJobItems(currEnv.mainLeftSide.itemScheduler);
									}
									for (TreeItem titem : currEnv.mainLeftSide.itemScheduler.getItems()) 
									{
										// Names are compared case-insensitively, and only when
										// replacement is not checked; the first match marks the
										// field and stops validation.
										if (titem.getText().equalsIgnoreCase(((Text)event.widget).getText()))
										{
											currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name duplicates another job."));
											return;
										}
									}
								}
								// Reached when no duplicate was found or replacement is allowed,
								// so any earlier problem mark is cleared.
								currEnv.mainRightSide.resetControlProblem((Composite)event.data, (Control)event.widget);
							}
						},
						true,
						true);
				if (newName == null || newName.isEmpty())
				{
					return;
				}
				RepoJob oldJob = null;
			
				// The suffix is cut off, and the first job of this group valid now with that name
				// becomes the one to replace; if none exists, oldJob stays null and the job is
				// stored as new.
				if (newName.endsWith(";REPLACE=Y"))
				{
					newName = newName.substring(0, newName.indexOf(";REPLACE=Y"));
					ArrayList<RepoJob> Jobs = RepoJob.get(currEnv.GroupId, newName, TimeStamp.getNowUTC());
					if (Jobs != null && Jobs.size() > 0)
					{
						oldJob = Jobs.get(0);				
					}
				}

				Job.m_szJobName = newName;
				// The chosen agent is written into step 0 as its StartAgent parameter.
				Job.m_szJobStepsAsString[0] = AgentCommunication.setValueParm(Job.m_szJobStepsAsString[0], "StartAgent", comboAgent.getText(), ";");
				// A return code of 0 means the job was stored; on any other code the dialog stays
				// open.
				if (RepoJob.change(oldJob, Job, false, true).m_nRc == 0)
				{
					/*
					 * Job is in the repository, return to main loop
					 */
					if (AgentName != null)
					{
						rightSide.removeDialog(dialog, dialogSave);
						return;
					}
					// A new tree item is needed only when nothing was replaced; a freshly built
					// tree already contains the stored job.
					boolean fneedNewItem = oldJob == null;
					if (currEnv.mainLeftSide.itemScheduler.getItemCount() < 2)
					{
						// Build the job items if the scheduler tree isn't filled yet
						JobItems    jobItem  = new JobItems();
						jobItem.buildJobItems(currEnv.mainLeftSide.itemScheduler);	
						fneedNewItem = false;
					}
	
					currEnv.mainLeftSide.itemScheduler.setExpanded(true);
					currEnv.mainLeftSide.dirtyItem = null; 
					TreeItem treeItem = currEnv.mainLeftSide.itemScheduler;
					int j = treeItem.getItemCount ();
					// Example: children "Alpha", "Gamma" and new job "Beta": i=0 compares below,
					// i=1 "Gamma" sorts after "Beta", so a new item is inserted at index 1. The
					// last index always ends the loop, creating an item there if nothing matched
					// before; with no children at all, treeItem stays the scheduler node.
					for (int i = 0; i < j; i++)
					{
						String thisText = treeItem.getItem (i).getText ();
						if (!fneedNewItem && thisText.equals (Job.m_szJobName))
						{
							treeItem = treeItem.getItem (i);
							break;
						}
						if ((fneedNewItem && thisText.compareToIgnoreCase (Job.m_szJobName) > 0) || i == j - 1)
						{
							treeItem = new TreeItem (treeItem, 0, i);
							treeItem.setText (Job.m_szJobName);
							currEnv.mainRightSide.setImageToTreeItem(treeItem, "job_16x16.png", currEnv.treeIconSize);
							break;
						}
					}
					// The stored job is attached to the item and opened through the normal
					// selection handling.
					treeItem.setData(Job);	
					currEnv.mainLeftSide.tree.setSelection(treeItem);
					JobItems    jobItem  = new JobItems();
					jobItem.jobItemSelected(treeItem);

					// Agent and file are saved as defaults for the next import.
					currEnv.lastImportAgent = comboAgent.getText();
					currEnv.lastImportJob   = comboJob.getText();
					Dashboard.SaveSettings();
					rightSide.removeDialog(dialog, dialogSave);
				}
			}
		};

		String buttonText = currEnv.Lang.GetText("Save import as job and edit it");
		final CLabel saveAndEditPush = rightSide.MakePush(dialog, buttonText, importListener, "OK");
		// Save starts disabled; only the final check of the shared listener enables it.
		rightSide.enableControl(saveAndEditPush, false);
		
		// One listener serves every control with an id in the dialog, choosing its branch by that
		// id.
		rightSide.addModifyListeners(dialog, new Listener() 
		{
			public void handleEvent(Event e) 
			{
				String Id = rightSide.getEventID(e);
				
				if (Id == null)
				{
					return;
				}
				
				switch (Id)
				{
				// Edits in the results table: only rows carrying a "Key" and a non-empty new value
				// are handled.
				case "IMPDISP":
				{
					TableItem item = (TableItem)e.item;
					String key = (String)item.getData("Key");
					String value = item.getText(e.detail);
					if (key == null || key.isEmpty() || value == null || value.isEmpty())
					{
						return;
					}
					// "Step" was stored when the row was built and indexes
					// Job.m_szJobStepsAsString.
					int stepNo = (Integer)item.getData("Step");
					String JobStep = Job.m_szJobStepsAsString[stepNo];
					// The item's listener hands back its combo editor in event.widget
					Event event = new Event();
					event.widget = item;
					event.type = SWTHelper.SWTIconify;
					item.notifyListeners(event.type, event);
					// The cast relies on the item's listener having replaced event.widget with its
					// combo.
					CCombo combo = (CCombo)event.widget;
					if (key.equals("Start_Process"))
					{
						if (value.equals(currEnv.Lang.GetText("Import the script as process")))
						{
							String szAgentName  = AgentCommunication.getValueParm(JobStep, "HostSystemId", ";");
							String szScriptName = AgentCommunication.getValueParm(JobStep, "Name", ";");
							// The script named by the step is imported as a process; on success
							// the combo is reduced to that one process name.
							RepoProcessDef ProcessDef = new ImportScriptCode().importScriptFile(1, szAgentName, szScriptName, true);
							if (ProcessDef == null)
							{
								return;
							}
							combo.removeAll();
							combo.add(ProcessDef.m_szProcessName);
							combo.select(0);
							// An unloaded cache is filled from the repository; an existing cache
							// gets the new definition appended.
							if (ProcessDefs == null)
							{
								ProcessDefs = RepoProcessDef.get(currEnv.GroupId, "", "", TimeStamp.getNowUTC());
							}
							else
							{
								ProcessDefs.add(ProcessDef);
							}
							return;
						}
						if (value.equals(currEnv.Lang.GetText("Choose an existing process")))
						{
							String szScriptName = AgentCommunication.getValueParm(JobStep, "Name", ";");
							// A process name is derived from the script name: "nightly.load.tsf"
							// is cut before ".TSF" and dots become spaces, giving "nightly load",
							// which preselects a process of that name ignoring case.
							int pos = szScriptName.toUpperCase().indexOf(".TSF");
							if (pos > -1)
							{
								szScriptName = szScriptName.substring(0, pos);
							}
							szScriptName = szScriptName.replace(".", " ");
							if (ProcessDefs == null)
							{
								ProcessDefs = RepoProcessDef.get(currEnv.GroupId, "", "", TimeStamp.getNowUTC());
							}
							combo.removeAll();
							if (ProcessDefs != null)
							{
								for (RepoProcessDef ProcessDef : ProcessDefs)
								{
									combo.add(ProcessDef.m_szProcessName);
									if (szScriptName.equalsIgnoreCase(ProcessDef.m_szProcessName))
									{
										combo.select(combo.getItemCount() - 1);
									}
								}
							}
							// With no matching process, the combo again shows the script
							// description and offers the import choice.
							if (combo.getSelectionIndex() == -1)
							{
								szScriptName = AgentCommunication.getValueParm(JobStep, "Name", ";");
								String Agent = AgentCommunication.getValueParm(JobStep, "HostSystemId", ";");
								String desc = szScriptName + " " + currEnv.Lang.GetText("on") + " " + Agent;
								combo.setText(desc);
								combo.add(currEnv.Lang.GetText("Import the script as process"));
							}
							return;
						}
						// A value without ".TSF" is a process name: if the step still named a .TSF
						// script, the red mark and one counted problem are removed and the row is
						// relabelled, then the name is written into the step.
						if (!value.toUpperCase().contains(".TSF"))
						{
							String oldScriptName = AgentCommunication.getValueParm(JobStep, "Name", ";");
							if (oldScriptName.toUpperCase().contains(".TSF"))
							{
								combo.setForeground(null);
								item.setText(0, currEnv.Lang.GetText("Process to start"));
								currentImportProblems--;
							}
							Job.m_szJobStepsAsString[stepNo] = AgentCommunication.setValueParm(JobStep, "Name", value, ";");
						}
					}
					break;
				}

				case "AGENT":
					// Choosing the last entry of the agent list does nothing here.
					if (comboAgent.getSelectionIndex() == comboAgent.getItemCount() - 1)
					{
						return;
					}
					// Null means the agent did not answer; an empty array means it has no files;
					// both disable the file combo.
					String files[] = currEnv.Agent.listAgentScriptFiles(comboAgent.getText(), true);
					if (files == null)
					{
						rightSide.setControlProblem(dialog, comboAgent, true, currEnv.Lang.GetText("The agent is currently offline. Please start the agent."));
						comboJob.select(-1);
						comboJob.setEnabled(false);
						return;
					}
					
					if (files.length == 0)
					{
						rightSide.setControlProblem(dialog, comboAgent, true, currEnv.Lang.GetText("The agent has no job files to import."));
						comboJob.select(-1);
						comboJob.setEnabled(false);
						return;
					}
					rightSide.resetControlProblem(dialog, comboAgent);
					comboJob.removeAll();
					// Only names ending in .JOB, in any case, are kept, and the file imported last
					// time is preselected.
					for (String file : files)
					{
						if (file.toUpperCase().endsWith(".JOB"))
						{
							comboJob.add (file);
							if (file.equals(currEnv.lastImportJob) == true)
							{
								comboJob.select (comboJob.getItemCount() - 1);
							}
						}
					}
					if (comboJob.getItemCount () == 0)
					{
						rightSide.setControlProblem(dialog, comboAgent, true, currEnv.Lang.GetText("The agent has no job files to import."));
						comboJob.select(-1);
						comboJob.setEnabled(false);
						return;
					}
					comboJob.setEnabled(true);

					// A preselected file is parsed at once by firing Selection on the file combo.
					if (comboJob.getSelectionIndex() > -1)
					{
						Event newEvent = new Event();
						newEvent.widget = comboJob;
						newEvent.widget.notifyListeners(SWT.Selection, newEvent);
					}
					else
					{
						rightSide.enableControl(saveAndEditPush, false);
					}
					break;	
					
				case "JOBS":
					String szAgentName = comboAgent.getText();
					String szJobName   = comboJob.getText();
					String szJobData = currEnv.Agent.getAgentScriptFile(szAgentName, szJobName);
					// Without file content the dialog is closed through the Cancel push; outside
					// RAP the cancel is queued with timerExec so it runs after this handler
					// returns.
					if (szJobData == null)
					{
						if (szJobName != null)
						{
							if (currEnv.fRAP == true)
							{
								Event newEvent = new Event();
								cancelPush.notifyListeners(SWT.MouseDown, newEvent);
							}
							else
							{
								dialog.getDisplay().timerExec(1, new Runnable()
								{
									public void run()
									{
										Event newEvent = new Event();
										cancelPush.notifyListeners(SWT.MouseDown, newEvent);
									}
								});
							}
						}
						return;
					}
					Dashboard.WriteTrace(szJobData);
					Job.init();
					Job.m_szGroupId = currEnv.GroupId;
					// The job name is the file name cut before ".JOB", found ignoring case.
					int pos = szJobName.toUpperCase().indexOf(".JOB");
					if (pos > -1)
					{
						szJobName = szJobName.substring(0, pos);									
					}
					Job.m_szJobName = szJobName;
					Job.m_szValidFrom = Dashboard.ValidFrom;
					Job.m_szValidUntil = Dashboard.ValidUntil;
					
					for (Control control : resultBox.getChildren())
					{
						control.dispose();
					}
					rightSide.MakeHeader(resultBox, currEnv.Lang.GetText("Result of import"), SWT.CENTER, 10, 3);
					Table table = rightSide.MakeTable(resultBox, SWT.FULL_SELECTION | SWT.BORDER, new int[] { 197, 591 }, 1, "IMPDISP");
					// Table Modify events come back to this same listener, which is how the
					// IMPDISP branch receives cell edits.
					table.addListener(SWT.Modify, this);

					currentImportProblems = 0;
					
					ArrayList<String> listOutObjects = new ArrayList<String>();
					ArrayList<String> listInObjects  = new ArrayList<String>();
					int stepNo = 0;
					int nDigits = 5;
					int nMaxDigits = 0;
					String search;
					// Each step is a block tagged "DROP Tnnnnn." with the step number padded to 5,
					// 4 or 3 digits; step 0 is searched first, and the first step number found
					// with none of these widths ends parsing.
					while (true)
					{
						search = String.format("T%05d.", stepNo);
						int startPos = szJobData.indexOf("DROP " + search);
						if (startPos == -1)
						{
							nDigits = 4;
							search = String.format("T%04d.", stepNo);
							startPos = szJobData.indexOf("DROP " + search);
							if (startPos == -1)
							{
								nDigits = 3;
								search = String.format("T%03d.", stepNo);
								startPos = szJobData.indexOf("DROP " + search);
								if (startPos == -1)
								{
									// Outputs produced by any step but consumed as input by none
									// are collected; if there are any, a Condition step
									// "Artificial End" consuming all of them is appended.
									if (listOutObjects.size() > 0)
									{
										ArrayList<String> listMissingInObjects = new ArrayList<String>();
										for (String szOutObject : listOutObjects)
										{
											boolean bFound = false;
											for (String szInObject : listInObjects)
											{
												if (szInObject.equals(szOutObject) == true)
												{
													bFound = true;
													break;
												}
											}
											if (bFound == false)
											{
												listMissingInObjects.add(szOutObject);
											}
										}
										if (listMissingInObjects.size() > 0)
										{
											String JobStep = "Type='Condition';Name='Artificial End';Start='N';";
											int nCounter = 0;
											String szCounter, szAdd; 
											for (String szMissingInObject : listMissingInObjects)
											{
												// Counters are zero-padded to the widest tag width
												// seen: with width 4 and missing objects A and B the
												// step gains "IN_0000='A';IN_0001='B';".
												szCounter = String.format("%d", nCounter);
												while (szCounter.length() < nMaxDigits)
												{
													szCounter = "0" + szCounter;
												}
												szAdd = String.format("IN_%s='%s';", szCounter, szMissingInObject);
												JobStep += szAdd;
												nCounter++;
											}
											Job.m_szJobStepsAsString = Arrays.copyOf(Job.m_szJobStepsAsString, stepNo + 1);
											Job.m_szJobStepsAsString[stepNo] = JobStep;
											Dashboard.WriteTrace("Step " + stepNo + ": " + JobStep);
											stepNo++;
										}
									}
									rightSide.sizeTable(table, widthHintTable);
									resultBox.layout();

									// Unresolved script steps show their pop-ups and keep save
									// disabled.
									if (currentImportProblems > 0)
									{
										rightSide.triggerPopUps(dialog);
										rightSide.enableControl(saveAndEditPush, false);
									}
									else
									{
										rightSide.enableControl(saveAndEditPush, true);
									}
									break;
								}
							}
						}
						startPos += 5 + search.length(); // move past the step tag of the DROP statement, e.g. T0001.
						// nMaxDigits keeps the widest step-tag width seen so far for padding the
						// artificial end step.
						if (nDigits > nMaxDigits)
						{
							nMaxDigits = nDigits;
						}

						String JobStep = "";
						// Each further occurrence of the step tag starts one parameter, which runs
						// to the end of its line and is appended followed by ";".
						while (true)
						{
							int nextParm = szJobData.indexOf(search, startPos);
							if (nextParm == -1)
							{
								// Spacing around "=" is normalized and script steps are renamed to
								// process steps before the step is stored.
								JobStep = JobStep.replace(" = '", "='");
								JobStep = JobStep.replace("Type='Script'", "Type='Process'");
								JobStep = AgentCommunication.setValueParm(JobStep, "END_OF_OBJECT", "", ";");
								Dashboard.WriteTrace("Step " + stepNo + ": " + JobStep);

								String Type = AgentCommunication.getValueParm(JobStep, "Type", ";");
								// Each process step gets a red combo row, a pop-up and one counted
								// problem until the user picks an action.
								if (Type.equals("Process") == true)
								{
									String ScriptName  = AgentCommunication.getValueParm(JobStep, "Name", ";");
									String Agent       = AgentCommunication.getValueParm(JobStep, "HostSystemId", ";");
									String desc = ScriptName + " " + currEnv.Lang.GetText("on") + " " + Agent;
									TableItem item = rightSide.MakeTableItem(table, SWT.NONE, new String[] { currEnv.Lang.GetText("Script to start"), desc });
									CCombo comboScript = rightSide.addTableCombo(table, table.getItemCount() - 1, 1, SWT.READ_ONLY, null, -1);
									comboScript.add (currEnv.Lang.GetText("Import the script as process"));
									comboScript.add (currEnv.Lang.GetText("Choose an existing process"));
									comboScript.setText(desc);
									comboScript.setForeground (SWTResourceManager.getColor (SWT.COLOR_RED));
									item.setData("Key", "Start_Process");
									item.setData("Step", stepNo);
									comboScript.setToolTipText (currEnv.Lang.GetText("Please choose an action for the process."));
									rightSide.addPopUp(dialog, comboScript, currEnv.Lang.GetText("Please choose an action for the process."));	
									currentImportProblems++;
								}
								// The step array grows by one slot per parsed step.
								Job.m_szJobStepsAsString = Arrays.copyOf(Job.m_szJobStepsAsString, stepNo + 1);
								Job.m_szJobStepsAsString[stepNo] = JobStep;
								stepNo++;
								// Each ";OUT_name='object';" adds object to the outputs, and
								// scanning resumes after the matched prefix: for
								// "…;OUT_0='fileA';" the object is fileA.
								if (JobStep.contains(";OUT_") == true)
								{
									String szSearchString = JobStep;
									while (szSearchString.length() > 0)
									{
										int nIndex = szSearchString.indexOf(";OUT_");
										if (nIndex != -1)
										{
											nIndex += 5; // ;OUT_
											int nObjectPosStart = szSearchString.indexOf("='", nIndex);
											if (nObjectPosStart != -1)
											{
												nObjectPosStart += 2;
												int nObjectPosEnd = szSearchString.indexOf("';", nObjectPosStart);
												if (nObjectPosEnd != -1)
												{
													String szObject = szSearchString.substring(nObjectPosStart, nObjectPosEnd);
													listOutObjects.add(szObject);												
												}
											}
											szSearchString = szSearchString.substring(nIndex);
										}
										else
										{
											szSearchString = "";
										}
									}
								}
								// Inputs are collected the same way from ";IN_" parameters, to be
								// matched against the outputs when parsing ends.
								if (JobStep.contains(";IN_") == true)
								{
									String szSearchString = JobStep;
									while (szSearchString.length() > 0)
									{
										int nIndex = szSearchString.indexOf(";IN_");
										if (nIndex != -1)
										{
											nIndex += 4; // ;IN_
											int nObjectPosStart = szSearchString.indexOf("='", nIndex);
											if (nObjectPosStart != -1)
											{
												nObjectPosStart += 2;
												int nObjectPosEnd = szSearchString.indexOf("';", nObjectPosStart);
												if (nObjectPosEnd != -1)
												{
													String szObject = szSearchString.substring(nObjectPosStart, nObjectPosEnd);
													listInObjects.add(szObject);												
												}
											}
											szSearchString = szSearchString.substring(nIndex);
										}
										else
										{
											szSearchString = "";
										}
									}
								}
								break;
							}
							nextParm += search.length();
							// parameter ends at the nearest line break, or at the end of the data
							int lineFeed       = szJobData.indexOf('\n', nextParm);
							int carriageReturn = szJobData.indexOf('\r', nextParm);
							int parmEnd = szJobData.length();
							if (lineFeed != -1)
							{
								parmEnd = lineFeed;
							}
							if (carriageReturn != -1 && carriageReturn < parmEnd)
							{
								parmEnd = carriageReturn;
							}
							JobStep += szJobData.substring(nextParm, parmEnd) + ";";
							// Searching the next tag from this parameter's start moves the scan
							// through the block one line at a time.
							startPos = nextParm;
						}							
					}
					break;
				}
				// Reached after any branch that did not return early: an empty file choice is
				// flagged, and save is enabled only when the dialog shows no problems and no
				// script step is unresolved.
				rightSide.setControlProblem(dialog, comboJob, comboJob.getText().isEmpty(), currEnv.Lang.GetText("Please choose the source file."));
				rightSide.enableControl(saveAndEditPush, rightSide.dialogHasProblems(dialog) == false && currentImportProblems == 0);
			}
		});
		
		
		// The synthetic Selection starts the chain: a fixed file is parsed directly, otherwise the
		// agent's file list is loaded.
		if (JobName != null)
		{
			Event event = new Event();
			event.widget = comboJob;
			event.widget.notifyListeners(SWT.Selection, event);
		}
		else
		{
			Event event = new Event();
			event.widget = comboAgent;
			event.widget.notifyListeners(SWT.Selection, event);
		}

		rightSide.showDialog(dialog, true);
		
		// Null here means the dialog was cancelled or the file could not be read.
		return (Job);
	}
}
