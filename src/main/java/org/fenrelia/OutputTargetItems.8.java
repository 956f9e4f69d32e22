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

public class OutputTargetItems 
{

	/**
	 * The environment is taken once, when the object is created. The worker threads above set
	 * their own.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	
	/**
	 * Build the context menu for the selected item
	 * @param itemOutputTarget The selected tree item for which to display the context menu
	 * @param menu The context menu
	 */
	public void handleContextMenu(final TreeItem itemOutputTarget, Menu menu) 
	{
		// Common menu selection handler for the context menu
		SelectionAdapter menuHandler = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				MenuItem item = (MenuItem) e.widget;
				// The action name is stored as the menu item's data. Group entries also carry
				// their group under the GROUPID key.
				String action = (String)item.getData();
				
				if (action == null)
					return;
				
				if (action.equals("DELETE"))
				{
					RepoOutputTarget OutputTarget = (RepoOutputTarget) itemOutputTarget.getData();
					if (deleteOutputTarget(OutputTarget))
					{
						// The item can already be disposed after the delete. SWT throws on any
						// access to a disposed widget.
						if (!itemOutputTarget.isDisposed())
						{
							TreeItem Parent = itemOutputTarget.getParentItem();
							// A split node holds several definitions of one name as children.
							// Deleting the last child removes the node. Deleting one of two
							// collapses it into a plain node carrying the survivor's data. With
							// more children, only the deleted child goes.
							if (Parent.getData("SPLIT") != null)
							{
								if (Parent.getItemCount() == 1)
									Parent.dispose();
								else
								{
									if (Parent.getItemCount() == 2)
									{
										// Clearing SPLIT first makes the parent a
										// single-definition node, so its context menu offers the
										// single-entry actions.
										Parent.setData("SPLIT", null);
										// The survivor's index is read before removeAll(), which
										// also disposes the deleted child.
										if (Parent.indexOf(itemOutputTarget) == 0)
											Parent.setData(Parent.getItem(1).getData());
										else
											Parent.setData(Parent.getItem(0).getData());
										OutputTargetSetItemText(Parent, (RepoOutputTarget) Parent.getData());
										Parent.removeAll();
									}
									else
										itemOutputTarget.dispose();
								}
							}
							else
								itemOutputTarget.dispose();
						}
						// After a delete, the right side is reset and the tree rebuilt, so no view
						// keeps the removed definition.
						currEnv.mainLeftSide.dirtyItem = null;
						currEnv.mainRightSide.InitRightSide();
						buildOutputTargetItems(currEnv.mainLeftSide.itemOutputTargets);
						currEnv.mainLeftSide.itemRepository.setExpanded(false);
					}
					return;
				}
				if (action.equals("DELETE_MULTIPLE"))
				{
					String OutputTargetName = (String) itemOutputTarget.getData("SPLIT");
					ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, OutputTargetName, "");
					if (OutputTargets == null || OutputTargets.size() == 0)
						return;
					
					// Loop through all output target definitions for the specified name
					for (RepoOutputTarget OutputTarget : OutputTargets)
					{
						// The active output target must be deleted first
						if (isOutputTargetActive(OutputTarget) && deleteOutputTarget(OutputTarget, true))
						{
							itemOutputTarget.dispose();
							currEnv.mainLeftSide.dirtyItem = null;
							currEnv.mainRightSide.InitRightSide();
							return;
						}
					}
					
					// No active one was deleted - delete the last one
					RepoOutputTarget OutputTarget = OutputTargets.get(OutputTargets.size() - 1);
					if (deleteOutputTarget(OutputTarget, true))
					{
						itemOutputTarget.dispose();
						currEnv.mainLeftSide.dirtyItem = null;
						currEnv.mainRightSide.InitRightSide();
					}
					return;
				}
				if (action.equals("SAVEAS")) 
				{
					RepoOutputTarget OutputTarget = (RepoOutputTarget) itemOutputTarget.getData();
					
					// Let the user choose the new name
					String newName = currEnv.mainRightSide.chooseNewName
						(
							currEnv.Lang.GetText("Please enter the name of the new output target"), 
							OutputTarget.m_szOutputTargetName, 
							true, 
							new Listener() 
							{
								public void handleEvent(Event event)
								{
									// Make sure another output target definition with the same name does not exist
									String currentInput = ((Text)event.widget).getText();
									if (currentInput.trim().isEmpty())
									{
										currEnv.mainRightSide.setControlProblem
											(
												(Composite)event.data, 
												(Control)event.widget, 
												currEnv.Lang.GetText("New output target name cannot be blank.")
											);
										return;
									}
									for (TreeItem titem : currEnv.mainLeftSide.itemOutputTargets.getItems())
									{
										RepoOutputTarget tOutputTarget = (RepoOutputTarget) titem.getData();
										if (tOutputTarget != null)
										{
											// See if there is a name duplicate
											if (tOutputTarget.m_szOutputTargetName.equalsIgnoreCase(((Text)event.widget).getText()))
											{
												currEnv.mainRightSide.setControlProblem
													(
														(Composite)event.data, 
														(Control)event.widget, 
														currEnv.Lang.GetText("Name duplicates another output target.")
													);
												return;
											}
										}
										// Try the split nodes
										String szOutputTargetName = (String)titem.getData("SPLIT");
										if (szOutputTargetName != null)
										{
											// See if there is a name duplicate
											if (szOutputTargetName.equalsIgnoreCase(((Text)event.widget).getText()))
											{
												currEnv.mainRightSide.setControlProblem
													(
														(Composite)event.data, 
														(Control)event.widget, 
														currEnv.Lang.GetText("Name duplicates another output target.")
													);
												return;
											}
										}
									}
									// The text is not blank here, so charAt(0) exists. The test
									// runs on the untrimmed text, so a leading space passes.
									if (((Text)event.widget).getText().charAt(0) >= '0' && ((Text)event.widget).getText().charAt(0) <= '9')
									{
										currEnv.mainRightSide.setControlProblem
											(
												(Composite)event.data, 
												(Control)event.widget, 
												currEnv.Lang.GetText("The name cannot start with a number.")
											);
										return;
									}
						
									currEnv.mainRightSide.resetControlProblem((Composite)event.data, (Control)event.widget);
								}
							}
						);
					
					// A null or empty result ends the action without writing anything.
					if (newName == null || newName.isEmpty())
						return;
				
					// Store the output target under the new name
					OutputTarget.m_szOutputTargetName = newName;
					// The renamed in-memory object is written with no old object, as in
					// COPYTOGROUP when nothing is replaced.
					if (RepoOutputTarget.change(null, OutputTarget, false, true, false).m_nRc == 0)
					{
						buildOutputTargetItems(currEnv.mainLeftSide.itemOutputTargets);
						for (TreeItem itemOutputTarget : currEnv.mainLeftSide.itemOutputTargets.getItems())
						{
							// Find the item for the new name
							if (itemOutputTarget.getText().equals(newName))
							{
								currEnv.mainLeftSide.tree.setSelection(itemOutputTarget);
								outputTargetItemSelected(itemOutputTarget);
								break;
							}
						}
					}
					return;
				}
				if (action.equals("RENAME") || action.equals("RENAME_MULTIPLE"))
				{
					RepoOutputTarget OutputTarget;
					if (action.equals("RENAME"))
						OutputTarget = (RepoOutputTarget) itemOutputTarget.getData();
					else
						// Read any list element: it's the same output target name
						OutputTarget = (RepoOutputTarget) itemOutputTarget.getItems()[0].getData();
					
					// Let the user choose the new name using a modeless dialog
					final RepoOutputTarget oIgnore = OutputTarget;
					String newName = currEnv.mainRightSide.chooseNewName
					(
						currEnv.Lang.GetText("Please enter the new name for the output target"),
						OutputTarget.m_szOutputTargetName,
						new Listener()
						{
							public void handleEvent(Event event)
							{
								// Make sure another output target with the same name does not exist
								for (TreeItem titem : currEnv.mainLeftSide.itemOutputTargets.getItems())
								{
									RepoOutputTarget tOutputTarget = (RepoOutputTarget) titem.getData();
									if (tOutputTarget != null)
									{
										// See if there is a name duplicate
										if (tOutputTarget.m_szOutputTargetName.equalsIgnoreCase(((Text)event.widget).getText()))
										{
											currEnv.mainRightSide.setControlProblem
												(
													(Composite)event.data, 
													(Control)event.widget, 
													currEnv.Lang.GetText("Name duplicates another output target.")
												);
											return;
										}
									}
									// Try the split nodes
									String szOutputTargetName = (String)titem.getData("SPLIT");
									if (szOutputTargetName != null)
									{
										// See if there is a name duplicate
										if (szOutputTargetName.equalsIgnoreCase(((Text)event.widget).getText()))
										{
											currEnv.mainRightSide.setControlProblem
												(
													(Composite)event.data, 
													(Control)event.widget, 
													currEnv.Lang.GetText("Name duplicates another output target.")
												);
											return;
										}
									}
								}
								String input = ((Text)event.widget).getText().trim();
								// This blank check must stay ahead of the charAt(0) test below,
								// which would throw on empty text.
								if (input.isEmpty()) 
								{
									currEnv.mainRightSide.setControlProblem
										(
											(Composite)event.data, 
											(Control)event.widget, 
											currEnv.Lang.GetText("New output target name cannot be blank.")
										);
									return;
								}
								if (((Text)event.widget).getText().charAt(0) >= '0' && ((Text)event.widget).getText().charAt(0) <= '9')
								{
									currEnv.mainRightSide.setControlProblem
										(
											(Composite)event.data, 
											(Control)event.widget, 
											currEnv.Lang.GetText("The name cannot start with a number.")
										);
									return;
								}
								
								currEnv.mainRightSide.resetControlProblem((Composite)event.data, (Control)event.widget);
							}
						}
					);
						
					if (newName == null || newName.isEmpty())
						return;
					
					// Update all processes, tables and system checks that refer to the old name
					
					// Get all database references for this output target
					String titel = currEnv.Lang.GetText("Analyzing references to output target %s", OutputTarget.m_szOutputTargetName);
					final ArrayList<RepoOutputTable> OutputTables = new ArrayList<RepoOutputTable>(); 
					final ArrayList<RepoProcessDef> ProcessDefs = new ArrayList<RepoProcessDef>(); 
					final ArrayList<RepoSystemCheck> SystemChecks = new ArrayList<RepoSystemCheck>(); 
					// Copies captured by the worker below, which runs on another thread.
					final String szNewName = newName;
					final Environment env = Dashboard.getEnvironment();
					RunnableArg WhatToDo = new RunnableArg()
					{
						public void run()
						{
							// The progress dialog passes its abort flag as a boolean array in
							// m_args[0]. The lookup reads it while running.
							boolean[] fAbort = (boolean[]) m_args[0];
							// The worker thread has its own environment slot. It is set for the
							// lookup and cleared afterwards.
							Dashboard.setEnvironment(env); 	// transfer environment to new thread
							RepoReferences.getOutputTargetReferences(currEnv.GroupId, oIgnore, OutputTables, ProcessDefs, SystemChecks, fAbort);
							Dashboard.setEnvironment(null);
						}
					};
					// Returning here leaves everything unchanged, since no reference has been
					// rewritten yet.
					if (!currEnv.mainRightSide.showProgressDialog(titel, WhatToDo))
					{
						// Extract failed
						return;
					}
					
					// Change all processes to the new name
					for (RepoProcessDef ProcessDef : ProcessDefs)
					{
						// The clone keeps the unmodified version, because change() gets both the
						// old and the new object.
						RepoProcessDef oldProcessDef = ProcessDef.clone();
						
						// A process either names this target as its owner or lists it in its
						// selection and deselection lists.
						if (ProcessDef.m_Properties.getProperty("Output_Target_Name", "").equals(oIgnore.m_szOutputTargetName))
							// Process is owned by this output target
							ProcessDef.m_Properties.setProperty("Output_Target_Name", szNewName);
						else
						{
							// Process is selected by this output target
							String selection;
							// The list is wrapped in commas so that replace() only matches whole
							// entries, never part of a longer name. Example: "A,AB" with A renamed
							// to X becomes ",A,AB,", then ",X,AB,", then "X,AB" once the outer
							// commas are cut off. An empty property gives ",," and ends up as "".
							selection = "," + ProcessDef.m_Properties.getProperty("Output_Target_Selection", "") + ",";
							selection = selection.replace("," + oIgnore.m_szOutputTargetName + ",", "," + szNewName + ",");
							selection = selection.substring(1);
							selection = selection.substring(0, selection.length() - 1);
							ProcessDef.m_Properties.setProperty("Output_Target_Selection", selection);
							selection = "," + ProcessDef.m_Properties.getProperty("Output_Target_Deselection", "") + ",";
							selection = selection.replace("," + oIgnore.m_szOutputTargetName + ",", "," + szNewName + ",");
							selection = selection.substring(1);
							selection = selection.substring(0, selection.length() - 1);
							ProcessDef.m_Properties.setProperty("Output_Target_Deselection", selection);
						}
						
						// Update process to the new output target name
						if (RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc != 0)
							return;
					}
					
					// Change all tables to refer to the new name
					for (RepoOutputTable OutputTable : OutputTables)
					{
						RepoOutputTable oldOutputTable = OutputTable.clone();
						
						OutputTable.m_szOutputTargetName = szNewName;
						if (RepoOutputTable.change(oldOutputTable, OutputTable, false, true).m_nRc != 0)
							return;
					}
					
					// Change all system checks to refer to the new name
					for (RepoSystemCheck SystemCheck : SystemChecks)
					{
						RepoSystemCheck oldSystemCheck = SystemCheck.clone();
						
						// Only the TARGETTOCHECK value of the ";"-separated check data is
						// replaced.
						SystemCheck.m_szCheckData = AgentCommunication.setValueParm(SystemCheck.m_szCheckData, "TARGETTOCHECK", szNewName, ";");
						if (RepoSystemCheck.change(oldSystemCheck, SystemCheck, false, true).m_nRc != 0)
							return;
						
						// Update running system check with the new one
						String checkingAgent = AgentCommunication.getValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", ";");
						// The running check on its agent is updated only after the repository
						// change succeeded.
						currEnv.Agent.updateSystemCheck(checkingAgent, SystemCheck.m_nCheckId, SystemCheck.m_szCheckData, false);
					}
					
					// Use the rename capability of the output target database handler
					if (action.equals("RENAME_MULTIPLE"))
					{
						// Must change all parts of the list and leave their validity ranges intact
						for (TreeItem item1 : itemOutputTarget.getItems())
						{
							RepoOutputTarget OutputTarget1 = (RepoOutputTarget) item1.getData();
							RepoOutputTarget oldOutputTarget = OutputTarget1.clone();
							OutputTarget1.m_szOutputTargetName = szNewName;
							if (RepoOutputTarget.change(oldOutputTarget, OutputTarget1, false, true, false).m_nRc != 0)
								return;
						}
					}
					else
					{
						RepoOutputTarget oldOutputTarget = OutputTarget.clone();
						OutputTarget.m_szOutputTargetName = szNewName;
						if (RepoOutputTarget.change(oldOutputTarget, OutputTarget, false, true, false).m_nRc != 0)
							return;
					}
					// The tree is rebuilt and the renamed entry is found again by exact,
					// case-sensitive text.
					buildOutputTargetItems(currEnv.mainLeftSide.itemOutputTargets);
					for (TreeItem itemOutputTarget : currEnv.mainLeftSide.itemOutputTargets.getItems())
					{
						// Find the item for the new name
						if (itemOutputTarget.getText().equals(newName))
						{
							currEnv.mainLeftSide.tree.setSelection(itemOutputTarget);
							outputTargetItemSelected(itemOutputTarget);
							break;
						}
					}
					currEnv.mainLeftSide.itemRepository.setExpanded(false); 
					return;
				}
				if (action.equals("VALIDITY"))
				{
					RepoOutputTarget OutputTarget = (RepoOutputTarget) itemOutputTarget.getData();
					// A null result means nothing was changed, so the selection stays as it is.
					TreeItem treeItem = chooseNewOutputTargetRange(itemOutputTarget, OutputTarget);
					if (treeItem != null)
					{
						// Parameters have been changed: select the returned tree item
						currEnv.mainLeftSide.tree.select(treeItem);
						outputTargetItemSelected(treeItem);
					}
					return;
				}
				if (action.equals("IMPORT"))
				{
					// Get the meta data for the selected target
					RepoOutputTarget OutputTarget = (RepoOutputTarget) itemOutputTarget.getData();

					Import ImportClass = new Import(null);
					ImportResultStruct IRS = null;
					ImportClass.m_ImportProps.setProperty("OutputTarget_Driven", "Y");
					ImportClass.m_ImportProps.put("OutputTarget", OutputTarget);
					IRS = ImportClass.start();
					// The repository tree is only updated after a successful import.
					if (IRS.m_nRc == 0)
						// Update the repository tree
						RepositoryListItems.updateRepositoryTree(IRS);
					return;
				}

				if (action.equals("BACKUP"))
				{
					RepoOutputTarget OutputTarget = (RepoOutputTarget) itemOutputTarget.getData();

					ArrayList<RepoOutputTarget> OutputTargets = new ArrayList<RepoOutputTarget>();
					OutputTargets.add(OutputTarget);
					String backupStatements = RepoOutputTarget.getBackupStatements(OutputTargets);
					
					// The file name joins the product prefix, the target name and today's date.
					// For a target T1 it reads
					// "<ProductShort>-Repository-Backup-TargetDef-T1-<yyyy-MM-dd>.tcVRCF".
					String backupFile = Dashboard.ProductShort + "-Repository-Backup-TargetDef-" + OutputTarget.m_szOutputTargetName + "-" + 
						new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".tcVRCF";
					// A null file name ends the action without writing a file.
					backupFile = RepoBackup.getBackupFileName(backupFile, true, false);
					if (backupFile == null)
						return;
					RepoBackup.saveBackupStatementsToFile(backupFile, backupStatements, "Backup of Output Target Definition \"" + OutputTarget.m_szOutputTargetName + "\"", false);
					return;
				}

				if (action.equals("BACKUP-REF"))
				{
					RepoOutputTarget OutputTarget = (RepoOutputTarget) itemOutputTarget.getData();
					
					// Collect all references to this output target
					String titel = currEnv.Lang.GetText("Analyzing references to output target %s", OutputTarget.m_szOutputTargetName);
					final ArrayList<RepoInputTable> InputTables = new ArrayList<RepoInputTable>(); 
					final ArrayList<RepoOutputTable> OutputTables = new ArrayList<RepoOutputTable>(); 
					final ArrayList<RepoInputField> InputFields = new ArrayList<RepoInputField>();
					final ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>(); 
					final ArrayList<RepoInputFieldTable> InputFieldTables = new ArrayList<RepoInputFieldTable>(); 
					final ArrayList<RepoOutputFieldTable> OutputFieldTables = new ArrayList<RepoOutputFieldTable>(); 
					final ArrayList<RepoOutputIDMSPath> IdmsPaths = new ArrayList<RepoOutputIDMSPath>(); 
					final ArrayList<RepoInputTableSQLHist> Histories = new ArrayList<RepoInputTableSQLHist>();
					final ArrayList<RepoInputTableSQLPart> Partitions = new ArrayList<RepoInputTableSQLPart>();
					final ArrayList<RepoDB2MVSCompDict> DB2MVSCompDicts = new ArrayList<RepoDB2MVSCompDict>();
					final ArrayList<RepoInputTableAdaLF> AdabasLFs = new ArrayList<RepoInputTableAdaLF>();
					final ArrayList<RepoInputTableDLIAKey> DliAKeys = new ArrayList<RepoInputTableDLIAKey>();
					final ArrayList<RepoInputTableIDMSOD> IdmsOd = new ArrayList<RepoInputTableIDMSOD>();
					final ArrayList<RepoInputTableIDMSPD> IdmsPd = new ArrayList<RepoInputTableIDMSPD>();
					final ArrayList<RepoInputTableIDMSS23> IdmsS23 = new ArrayList<RepoInputTableIDMSS23>();
					final ArrayList<RepoReplicationLinkage> Linkages = new ArrayList<RepoReplicationLinkage>(); 
					final ArrayList<RepoReplicationRule> Rules = new ArrayList<RepoReplicationRule>(); 
					final Environment env = Dashboard.getEnvironment();
					RunnableArg WhatToDo = new RunnableArg()
					{
						public void run()
						{
							boolean[] fAbort = (boolean[]) m_args[0];
							Dashboard.setEnvironment(env); 	// transfer environment to new thread
							RepoReferences.getReplicationReferences(OutputTarget, 
								OutputTables, OutputFields, OutputFieldTables, IdmsPaths, InputTables, InputFields, InputFieldTables, Histories, Partitions, DB2MVSCompDicts, AdabasLFs, DliAKeys, IdmsOd, IdmsPd, IdmsS23, 
								Linkages, Rules, fAbort);
							Dashboard.setEnvironment(null);
						}
					};
					// The backup is only written when the reference lookup completed.
					if (!currEnv.mainRightSide.showProgressDialog(titel, WhatToDo))
						// Extract failed
						return;
					
					ArrayList<RepoOutputTarget> OutputTargets = new ArrayList<RepoOutputTarget>();
					OutputTargets.add(OutputTarget);
					// The target definition's statements come first. The input, output and
					// replication entries found by the lookup are appended after it in a fixed
					// order.
					String backupStatements = RepoOutputTarget.getBackupStatements(OutputTargets);
					
					backupStatements += RepoInputTable.getBackupStatements(InputTables);
					backupStatements += RepoInputField.getBackupStatements(InputFields);
					backupStatements += RepoInputFieldTable.getBackupStatements(InputFieldTables);
					backupStatements += RepoInputTableSQLHist.getBackupStatements(Histories);
					backupStatements += RepoInputTableSQLPart.getBackupStatements(Partitions);
					backupStatements += RepoDB2MVSCompDict.getBackupStatements(DB2MVSCompDicts);
					backupStatements += RepoInputTableAdaLF.getBackupStatements(AdabasLFs);
					backupStatements += RepoInputTableDLIAKey.getBackupStatements(DliAKeys);
					backupStatements += RepoInputTableIDMSOD.getBackupStatements(IdmsOd);
					backupStatements += RepoInputTableIDMSPD.getBackupStatements(IdmsPd);
					backupStatements += RepoInputTableIDMSS23.getBackupStatements(IdmsS23);
					backupStatements += RepoOutputTable.getBackupStatements(OutputTables);
					backupStatements += RepoOutputField.getBackupStatements(OutputFields);
					backupStatements += RepoOutputFieldTable.getBackupStatements(OutputFieldTables);
					backupStatements += RepoOutputIDMSPath.getBackupStatements(IdmsPaths);
					backupStatements += RepoReplicationLinkage.getBackupStatements(Linkages);
					backupStatements += RepoReplicationRule.getBackupStatements(Rules);
					
					String backupFile = Dashboard.ProductShort + "-Repository-Backup-TargetDef-" + OutputTarget.m_szOutputTargetName + "-" + 
						new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".tcVRCF";
					backupFile = RepoBackup.getBackupFileName(backupFile, true, false);
					if (backupFile == null)
						return;
					RepoBackup.saveBackupStatementsToFile(backupFile, backupStatements, "Backup of Output Target Definition \"" + OutputTarget.m_szOutputTargetName + "\"", false);
					return;
				}
				
				if (action.equals("BACKUP_ALL"))
				{
					ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, "", "");
					String backupStatements = RepoOutputTarget.getBackupStatements(OutputTargets);
					RepoBackup.saveBackupStatementsToFile(backupStatements, "Backup of Output Target Definition entries", false);
					return;
				}
				
				if (action.equals("COPYTOGROUP"))
				{
					RepoOutputTarget OutputTarget = (RepoOutputTarget) itemOutputTarget.getData();
					String szNewGroupId = (String)item.getData("GROUPID");
					if (szNewGroupId == null)
						return;
						
					// See if there is an output target with the same name and the same validity dates in the
					// destination group
					RepoOutputTarget newOutputTarget = OutputTarget.clone();
					// Only the clone gets the new group, so the selected definition stays
					// untouched.
					newOutputTarget.m_szGroupId = szNewGroupId;
					// Looks for a definition with the same name and validity range in the
					// destination group. A null result ends the action.
					ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szNewGroupId, OutputTarget.m_szOutputTargetName, OutputTarget.m_szValidFrom, OutputTarget.m_szValidUntil);	
					if (OutputTargets == null)
						return;
					RepoOutputTarget oldOutputTarget = null;
					if (OutputTargets.size() > 0)
					{
						// Ask user for new validity dates of the new version of the existing one, or
						// tell him to cancel
						ArrayList<RepoOutputTarget> NewOutputTargets = askForOutputTargetReplacementTermination(newOutputTarget, OutputTargets.get(0));
						if (NewOutputTargets.size() == 0)
							// Canceled dialog
							return;
						newOutputTarget = NewOutputTargets.get(0);
						
						// Either update the existing one, or let the new one replace it
						if (NewOutputTargets.size() > 1)
							RepoOutputTarget.change(OutputTargets.get(0), NewOutputTargets.get(1), false, true, false);
						else
							oldOutputTarget = OutputTargets.get(0);
					}
					
					// Write out the new output target
					if (RepoOutputTarget.change(oldOutputTarget, newOutputTarget, false, true, false).m_nRc == 0)
					{
						// Tell user about successful copy
						MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
						messagebox.setText(Dashboard.ProductName);
						messagebox.setMessage(currEnv.Lang.GetText("Output target definition was successfully copied to group %s.", szNewGroupId));
						messagebox.open();
					}
					
					return;
				}
				
				if (action.equals("BACKUP_MULTIPLE"))
				{
					String OutputTargetName = (String) itemOutputTarget.getData("SPLIT");
					ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, OutputTargetName, "");
					String backupStatements = RepoOutputTarget.getBackupStatements(OutputTargets);
					RepoBackup.saveBackupStatementsToFile(backupStatements, "Backup of Output Target Definition entries (" + OutputTargetName + ")", false);
					return;
				}
				
			}
		};	
		
		// Now build the menu
		if (itemOutputTarget == currEnv.mainLeftSide.itemOutputTargets)
		{
			// Menu for the output targets root node
			MenuItem newItem;

			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Backup output target definition entries"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("BACKUP_ALL");
			
			return;
		}

		// Split node
		String OutputTargetName = (String) itemOutputTarget.getData("SPLIT");
		// A node with a SPLIT name is a list of definitions sharing one name and gets the list
		// actions.
		if (OutputTargetName != null)
		{
			// List node holding several definitions of one output target
			MenuItem newItem;
			
			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Rename..."));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("RENAME_MULTIPLE");
			
			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Delete"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("DELETE_MULTIPLE");
			
			newItem = new MenuItem(menu, SWT.SEPARATOR);
			
			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Backup output target definition entries"));
			newItem.addSelectionListener(menuHandler);
			newItem.setData("BACKUP_MULTIPLE");
			
			return;
		}
		
		// Standard tree node for one output target
		RepoOutputTarget OutputTarget = (RepoOutputTarget) itemOutputTarget.getData();
		// No output target attached to this item
		if (OutputTarget == null)
			return;
		MenuItem newItem;

		newItem = new MenuItem(menu, SWT.NONE);
		newItem.setText(currEnv.Lang.GetText("Save as..."));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("SAVEAS");
		
		newItem = new MenuItem(menu, SWT.NONE);
		newItem.setText(currEnv.Lang.GetText("Rename..."));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("RENAME");
		
		newItem = new MenuItem(menu, SWT.NONE);
		newItem.setText(currEnv.Lang.GetText("Delete"));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("DELETE");
		
		newItem = new MenuItem(menu, SWT.NONE);
		newItem.setText(currEnv.Lang.GetText("Control validity..."));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("VALIDITY");
		
 		// Metadata import is only offered for an active definition that the import dialogs accept.
 		if (isOutputTargetActive(OutputTarget))
		{
			// Let user import information for output target again
 			if (ImportDialogs.bIsTargetAnImportCandidate(OutputTarget))
 			{
 				newItem = new MenuItem(menu, SWT.NONE);
 				newItem.setText(currEnv.Lang.GetText("Import of meta data"));
 				newItem.addSelectionListener(menuHandler);
 				newItem.setData("IMPORT");
 			}
		}
		
		newItem = new MenuItem(menu, SWT.SEPARATOR);

		newItem = new MenuItem(menu, SWT.NONE);
		newItem.setText(currEnv.Lang.GetText("Backup output target definition entry"));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("BACKUP");

		newItem = new MenuItem(menu, SWT.NONE);
		newItem.setText(currEnv.Lang.GetText("Backup data output target entry and all references"));
		newItem.addSelectionListener(menuHandler);
		newItem.setData("BACKUP-REF");

		// Offer copying the output target to the other groups
		ArrayList<RepoGroup> Groups = RepoGroup.get("", TimeStamp.getNowUTC());
		// Copying needs at least one other group. The submenu can still be empty when every other
		// group starts with "$" and CTRL is not pressed.
		if (Groups != null && Groups.size() > 1)
		{
			MenuItem itemCopyToGroup = new MenuItem(menu, SWT.CASCADE);
			itemCopyToGroup.setText(currEnv.Lang.GetText("Copy to group"));
			Menu menu_3gr = new Menu(itemCopyToGroup); 
			itemCopyToGroup.setMenu(menu_3gr); 
	        for (RepoGroup Group : Groups)
	        {
	        	if (currEnv.GroupId.equals(Group.m_szGroupId))
	        		continue;
	        	// Groups whose id starts with "$" are only listed while CTRL is pressed.
	        	if (!Dashboard.fCTRLKeyPressed && Group.m_szGroupId.startsWith("$"))
	        		continue;
	        	MenuItem group = new MenuItem(menu_3gr, SWT.NONE);
	        	group.setText(Group.m_szGroupId);
	        	group.addSelectionListener(menuHandler);
	        	group.setData("COPYTOGROUP");
	        	group.setData("GROUPID", Group.m_szGroupId);
	        }
		}
		
	}
	
}
