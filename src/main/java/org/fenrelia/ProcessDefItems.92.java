package org.fenrelia;
import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

public class ProcessDefItems 
	{
	/**
	 * This is read once per instance, so later environment switches are not seen.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	
	/*
	 * Copies a process definition into another group, then checks which of the
	 * resources it needs are missing there and offers to copy them as well.
	 */
	public void copyProcessToGroup(RepoProcessDef ProcessDef, String szNewGroupId)
		{
		RepoProcessDef oldProcessDef = null;
	    RepoProcessDef newProcessDef = ProcessDef.clone();
		newProcessDef.m_szGroupId = szNewGroupId;
		
		// A null result aborts silently. Any definition of the same name in the target group
		// within the copied validity range is treated as a conflict.
		ArrayList<RepoProcessDef> ProcessDefs1 = RepoProcessDef.get(szNewGroupId, ProcessDef.m_szProcessName, "", ProcessDef.m_szValidFrom, ProcessDef.m_szValidUntil);
		if (ProcessDefs1 == null)
			return;
		if (ProcessDefs1.size() > 0)
			{
			// An empty result cancels the whole copy. One element replaces the existing
			// definition. With two elements, the existing definition is first rewritten as the
			// second element, and the first element is then inserted as a new record.
			ArrayList<RepoProcessDef> ProcessDefs2 = askForProcessReplacementTermination(newProcessDef, ProcessDefs1.get(0));
			if (ProcessDefs2.size() == 0)
				return;
			newProcessDef = ProcessDefs2.get(0);
			if (ProcessDefs2.size() > 1)
				{
				RepoProcessDef.change(ProcessDefs1.get(0), ProcessDefs2.get(1), false, true);
				}
			else
				oldProcessDef = ProcessDefs1.get(0);
			}

		ApiResult nResult = RepoProcessDef.change(oldProcessDef, newProcessDef, false, true);
		
		// Resources are only checked after the copy succeeded, and always against the source
		// definition ProcessDef, not the clone.
		if (nResult.m_nRc == 0)
			{
			// Show success message
			MessageBox msgBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
			msgBox.setText(Dashboard.ProductName);
			msgBox.setMessage(currEnv.Lang.GetText("Process definition was successfully copied to group %s.", szNewGroupId));
			msgBox.open();
			
			// Check for necessary resources
			String szMissingResources = "";
			
			// Check for data sources
			ArrayList<RepoDataSource> usedDataSources = getProcessDataSource(ProcessDef);

			ArrayList<RepoDataSource> missingDataSources = new ArrayList<RepoDataSource>();
			if ( (usedDataSources != null) && (usedDataSources.size() > 0) )
				{
				for(RepoDataSource dataSource : usedDataSources)
					{
					// Data sources must exist at the current UTC time. Input tables are instead
					// looked up at their own valid-from.
					ArrayList<RepoDataSource> existingDataSources = RepoDataSource.get(szNewGroupId, dataSource.m_szSourceType, dataSource.m_szSourceName, TimeStamp.getNowUTC());
					if ( (existingDataSources == null) || (existingDataSources.size() == 0) )
						{
						szMissingResources += currEnv.Lang.GetText("Data source:") + " " + dataSource.m_szSourceName + "\n";
						missingDataSources.add(dataSource);
						}
					};
				};
			
			// Check for used input tables
			ArrayList<RepoInputTable> usedInputTables = getProcessInputTables(ProcessDef);

			ArrayList<RepoInputTable> missingInputTables = new ArrayList<RepoInputTable>();
			if ( (usedInputTables != null) && (usedInputTables.size() > 0) )
				{
				for(RepoInputTable inputTable : usedInputTables)
					{
					ArrayList<RepoInputTable> existingInputTables = RepoInputTable.get(szNewGroupId, inputTable.m_szSourceType, inputTable.m_szSourceName, inputTable.m_szValidFrom);
					if ( (existingInputTables == null) || (existingInputTables.size() == 0) )
						{
						szMissingResources += currEnv.Lang.GetText("Input object:") + " " + inputTable.m_szSourceType + "." + inputTable.m_szSourceName + "\n";
						missingInputTables.add(inputTable);
						}
					};
				};
			
			// Check for output tables linked to missing input tables
			// that are not available in the new process
			// group and output targets of those missing
			// output tables
			String szMissingOutputTargetResources = "";
			ArrayList<RepoOutputTable> missingOutputTables = new ArrayList<RepoOutputTable>();
			ArrayList<RepoOutputTarget> missingOutputTargetsForOutputTables = new ArrayList<RepoOutputTarget>();
			if (missingInputTables.size() > 0)
				{
				for(RepoInputTable inputTable : missingInputTables)
					{
					ArrayList<RepoOutputTable> linkedOutputTables = RepoOutputTable.getLinked(inputTable);
					for(RepoOutputTable outputTable : linkedOutputTables)
						{
						boolean bIsDuplicate = false;
						// Several missing input tables can link to the same output table. Key
						// equality keeps each one listed and migrated once.
						for(RepoOutputTable checkTable : missingOutputTables)
							{
							if (checkTable.equalsKey(outputTable))
								{
								bIsDuplicate = true;
								break;
								}
							}
						if (bIsDuplicate == false)
							{
							ArrayList<RepoOutputTable> existingOutputTables = RepoOutputTable.get(szNewGroupId, outputTable.m_szOutputTargetName, outputTable.m_szOutputTable, outputTable.m_szValidFrom);
							if ((existingOutputTables == null) || (existingOutputTables.size() == 0))
								{
								szMissingResources += currEnv.Lang.GetText("Output object:") + " " + outputTable.m_szOutputTargetName + "." + outputTable.m_szOutputTable + "\n";
								missingOutputTables.add(outputTable);
								
								// The target is read from the output table's own group and used
								// only if exactly one version matches. Otherwise the table is
								// reported without its target.
								ArrayList<RepoOutputTarget> OuputTargetOfTable = RepoOutputTarget.get(outputTable.m_szGroupId, outputTable.m_szOutputTargetName, outputTable.m_szValidFrom);
								if ((OuputTargetOfTable != null) && (OuputTargetOfTable.size() == 1))
									{
									RepoOutputTarget Target = OuputTargetOfTable.get(0);
									
									bIsDuplicate = false;
									for(RepoOutputTarget checkTarget : missingOutputTargetsForOutputTables)
										{
										if (checkTarget.m_szGroupId.equals(Target.m_szGroupId)
												&& checkTarget.m_szOutputTargetName.equals(Target.m_szOutputTargetName)
												&& checkTarget.m_szValidFrom.equals(Target.m_szValidFrom))
											{
											bIsDuplicate = true;
											break;
											}
										}
									if (bIsDuplicate == false)
										{
										// The lookup uses the output table's valid-from, but the
										// direct target check below uses the current UTC time.
										ArrayList<RepoOutputTarget> existingOuputTargets = RepoOutputTarget.get(szNewGroupId, outputTable.m_szOutputTargetName, outputTable.m_szValidFrom);
										if ((existingOuputTargets == null) || (existingOuputTargets.size() == 0))
											{
											szMissingOutputTargetResources += currEnv.Lang.GetText("Output target:") + " " + outputTable.m_szOutputTargetName + "\n";
											missingOutputTargetsForOutputTables.add(OuputTargetOfTable.get(0));
											}
										}
									}
								}
							}
						}
					}
				}
			// Targets found through output tables are listed after all output objects, not
			// interleaved with them.
			if (szMissingOutputTargetResources.length() > 0)
				szMissingResources += szMissingOutputTargetResources;
			
			// Check for output targets
			ArrayList<RepoOutputTarget> usedOutputTargets = getProcessOutputTarget(ProcessDef);

			// This is the same list object as missingOutputTargetsForOutputTables, not a copy.
			// Targets found through output tables are therefore skipped as duplicates here, and
			// the loop further down copies them together with the ones the process uses directly.
			ArrayList<RepoOutputTarget> missingOutputTargets = missingOutputTargetsForOutputTables;
			if ( (usedOutputTargets != null) && (usedOutputTargets.size() > 0) )
				{
				for(RepoOutputTarget Target : usedOutputTargets)
					{
					boolean bIsDuplicate = false;
					for(RepoOutputTarget checkTarget : missingOutputTargets)
						{
						if (checkTarget.m_szGroupId.equals(Target.m_szGroupId)
								&& checkTarget.m_szOutputTargetName.equals(Target.m_szOutputTargetName)
								&& checkTarget.m_szValidFrom.equals(Target.m_szValidFrom))
							{
							bIsDuplicate = true;
							break;
							}
						}
					if (bIsDuplicate == false)
						{
						ArrayList<RepoOutputTarget> existingOuputTargets = RepoOutputTarget.get(szNewGroupId, Target.m_szOutputTargetName, TimeStamp.getNowUTC());
						if ((existingOuputTargets == null) || (existingOuputTargets.size() == 0))
							{
							szMissingResources += currEnv.Lang.GetText("Output target:") + " " + Target.m_szOutputTargetName + "\n";
							missingOutputTargets.add(Target);
							}
						}
					}
				};
			
			// Check for subprocess
			ArrayList<RepoProcessDef> usedProcessDefs = getProcessProcessDef(ProcessDef);

			ArrayList<RepoProcessDef> missingProcessDefs = new ArrayList<RepoProcessDef>();
			if ( (usedProcessDefs != null) && (usedProcessDefs.size() > 0) )
				{
				for(RepoProcessDef ProcessDef1 : usedProcessDefs)
					{
					// A subprocess counts as present if any definition of that name exists in the
					// target group now.
					ArrayList<RepoProcessDef> existingOuputTargets = RepoProcessDef.get(szNewGroupId, ProcessDef1.m_szProcessName, "", TimeStamp.getNowUTC());
					if ((existingOuputTargets == null) || (existingOuputTargets.size() == 0))
						{
						szMissingResources += currEnv.Lang.GetText("Process:") + " " + ProcessDef1.m_szProcessName + "\n";
						missingProcessDefs.add(ProcessDef1);
						}
					}
				}

			// All resources present -- done
			if (szMissingResources.isEmpty())
				return;
			
			// Some resources are missing
			MessageBox msgBox2 = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			msgBox2.setText(Dashboard.ProductName);
			String szMsg = currEnv.Lang.GetText("The following required resources are not present in the group %s.", szNewGroupId); 
			szMsg += "\n\n" + szMissingResources;
			szMsg += "\n" + currEnv.Lang.GetText("Should they also be copied?");
			msgBox2.setMessage(szMsg);
			// Answering no leaves the process copied without its resources.
			if (msgBox2.open() == SWT.NO)
				return;
			
			// Copy missing resources
			for(RepoDataSource dataSource : missingDataSources)
				{
				RepoDataSource newDataSource = dataSource.clone();
				newDataSource.m_szGroupId = szNewGroupId;
				RepoDataSource.change(null, newDataSource, false, true);
				};
			
			for(RepoOutputTarget outputTarget : missingOutputTargets)
				{
				RepoOutputTarget newOutputTarget = outputTarget.clone();
				newOutputTarget.m_szGroupId = szNewGroupId;
				RepoOutputTarget.change(null, newOutputTarget, false, true, false);
				}
			
			
			for(RepoProcessDef ProcessDef1 : missingProcessDefs)
				{
				RepoProcessDef newProcessDef1 = ProcessDef1.clone();
				newProcessDef1.m_szGroupId = szNewGroupId;
				RepoProcessDef.change(null, newProcessDef1, false, true);
				}
			
			// Copy missing input and output tables
			if ( (missingInputTables.size() > 0) || (missingOutputTables.size() > 0) )
				{
				MigrateDialog dlgMigrate = MigrateDialog.prepareDialog(missingInputTables, missingOutputTables, szNewGroupId);
				// A null dialog means the tables are not copied at all.
				if (dlgMigrate != null)
					dlgMigrate.showDialog();
				}
			}
		}
	}
