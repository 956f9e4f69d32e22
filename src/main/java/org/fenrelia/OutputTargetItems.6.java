package org.fenrelia;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class OutputTargetItems
{
	private Environment	currEnv = Dashboard.getEnvironment();

	/**
	 * Returns true only when the target, or every one of its definitions if fMultipleDefinitions
	 * is set, was deleted. Returns false on cancel, on a missing target, or on the first failed
	 * repository change.
	 */
	private boolean deleteOutputTarget(RepoOutputTarget OutputTarget, boolean fMultipleDefinitions)
	{
		ArrayList<RepoOutputTable> OutputTables    = new ArrayList<RepoOutputTable>();
		ArrayList<RepoProcessDef> ProcessDefs      = new ArrayList<RepoProcessDef>();
		ArrayList<RepoSystemCheck> SystemChecks    = new ArrayList<RepoSystemCheck>();
		Environment env                            = Dashboard.getEnvironment();

		// References are looked up only for an active target or for multiple definitions.
		// Otherwise the three lists stay empty, and the code falls through to the plain yes/no
		// confirmation.
		if (isOutputTargetActive(OutputTarget) || fMultipleDefinitions)
		{
			RunnableArg WhatToDo = new RunnableArg()
			{
				@Override
				public void run()
				{
					boolean[] fAbort	= ((boolean[])m_args[0]);

					// The captured environment is set only while the lookup runs and is cleared
					// afterwards. The abort flag arrives as a boolean array in m_args[0].
					Dashboard.setEnvironment(env);
					RepoReferences.getOutputTargetReferences(OutputTargetItems.this.currEnv.GroupId, OutputTarget, OutputTables, ProcessDefs, SystemChecks, fAbort);
					Dashboard.setEnvironment(null);
				}

			};
			String titel = currEnv.Lang.GetText("Analyzing references to output target %s"
											   ,new Object[] {OutputTarget.m_szOutputTargetName});
			// If the progress dialog reports false, nothing has been changed yet, and the delete
			// is abandoned.
			if(!currEnv.mainRightSide.showProgressDialog(titel, WhatToDo))
			{
				return false;
			}
		}

		boolean isReferenced  = OutputTables.size() > 0;
		isReferenced         |= ProcessDefs.size() > 0;
		isReferenced         |= SystemChecks.size() > 0;
		if (isReferenced)
		{
			final RightSide rightSide    = currEnv.mainRightSide;
			final Composite dialogSave   = currEnv.ActiveDialog;
			final Composite dialog       = rightSide.prepareSubDialog(2);
			rightSide.MakeHeader(dialog, currEnv.Lang.GetText("The output target %s is still referenced in the following resources"
								 				        	 ,new Object[] {OutputTarget.m_szOutputTargetName})
					                   , SWT.CENTER, 2);

			String[] texts          = {currEnv.Lang.GetText("Type of reference", new Object[] {})
									  ,currEnv.Lang.GetText("Name",              new Object[] {})
									  };
			Table tableReferences   = rightSide.MakeTable(dialog, SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER, texts, 2);
			GridData gd             = (GridData) tableReferences.getLayoutData();
			// The reference table is given half the main shell height.
			gd.heightHint           = currEnv.mainShell.getBounds().height/2;
			tableReferences.setLayoutData(gd);

			for (RepoOutputTable OutputTable : OutputTables)
			{
				rightSide.MakeTableItem(tableReferences, 0
			                          , new String[]{currEnv.Lang.GetText("Output object"                          ,new Object[] {}), OutputTable.m_szOutputTargetName + "." + OutputTable.m_szOutputTable}
	 			        	  	      );
			}

			for (RepoProcessDef ProcessDef : ProcessDefs)
			{
				// The reference type is taken from Output_Type when the process names this target
				// directly. Any other process is shown as a replication selection.
				if (   ProcessDef.m_Properties.getProperty("Output_Target_Name","").equals(OutputTarget.m_szOutputTargetName)
					&& ProcessDef.m_Properties.getProperty("Output_Type","").equals("DIRECTLOAD"))
				{
					rightSide.MakeTableItem(tableReferences, 0
	                                       , new String[]{currEnv.Lang.GetText("Send loader data directly to loader utility"  ,new Object[] {}) + currEnv.Lang.GetText(" for this output target", new Object[] {}), ProcessDef.m_szProcessName }
					                       );
				}
				else if (   ProcessDef.m_Properties.getProperty("Output_Target_Name","").equals(OutputTarget.m_szOutputTargetName)
 						 && ProcessDef.m_Properties.getProperty("Output_Type","").equals("TARGET"))
				{
					rightSide.MakeTableItem(tableReferences, 0
											, new String[]{currEnv.Lang.GetText("Apply to target database"  ,new Object[] {}) + currEnv.Lang.GetText(" for this output target", new Object[] {}), ProcessDef.m_szProcessName }
						                    );
				}
				else
				{
					rightSide.MakeTableItem(tableReferences, 0
	                                       , new String[]{currEnv.Lang.GetText("Repository replication based processing selection"  ,new Object[] {}), ProcessDef.m_szProcessName }
					                       );
				}
			}

			for (RepoSystemCheck SystemCheck : SystemChecks)
			{
				rightSide.MakeTableItem(tableReferences, 0
                                       , new String[]{currEnv.Lang.GetText("System monitoring check"     ,new Object[] {})
						                             ,currEnv.Lang.GetText("Internal check id:"          ,new Object[] {}) + " " + SystemCheck.m_nCheckId }
				                       );
			}

			rightSide.sizeTable(tableReferences, 700);
			rightSide.setContextMenu(tableReferences, "References for output target-"+OutputTarget.m_szOutputTargetName+".txt");

			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Action to perform:",new Object[] {}), 0, 3, null);
			final CCombo comboAction = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "ACTION");
			comboAction.add(currEnv.Lang.GetText("Delete all definitions and the output target %s", new Object[] {OutputTarget.m_szOutputTargetName}));
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.getCompatibleTargets(currEnv.GroupId, OutputTarget.m_szOutputTargetName, TimeStamp.getNowUTC());
			for (RepoOutputTarget otherOutputTarget : OutputTargets)
			{
				comboAction.add(currEnv.Lang.GetText("Move the definitions to output target %s and perform delete of output target %s", new Object[] {otherOutputTarget.m_szOutputTargetName,OutputTarget.m_szOutputTargetName}));
			}
			comboAction.add(currEnv.Lang.GetText("Move the definitions to a new output target and perform delete of output target %s", new Object[] {OutputTarget.m_szOutputTargetName}));
			// empty entry stands for the "new output target" choice
			OutputTargets.add(new RepoOutputTarget());
			comboAction.select(0);

			rightSide.MakeLine(dialog, 2);

			// Only the OK listener overwrites the -1. Cancel, or closing the dialog any other way,
			// leaves -1 and the method returns without changing anything. The value lives in a
			// one-element array so the anonymous listener can write it.
			final int[] actionToPerform  = new int[1];
			actionToPerform[0]           = -1;
			Listener cancelListener      = new Listener()
			{
				public void handleEvent(Event event)
				{
					rightSide.removeDialog(dialog, dialogSave);
				}
			};
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel",new Object[] {}), cancelListener, "CANCEL");

			Listener okListener          = new Listener()
			{
				public void handleEvent(Event event)
				{
					actionToPerform[0]  = comboAction.getSelectionIndex();
					rightSide.removeDialog(dialog, dialogSave);
				}
			};
			rightSide.MakePush(dialog, currEnv.Lang.GetText("OK",new Object[] {}), okListener     , "OK");

			// actionToPerform is read right after this call, so the selection must be complete
			// when it returns.
			rightSide.showDialog(dialog, true);

			if (actionToPerform[0] == -1)
			{
				return false;
			}

			if (actionToPerform[0] > 0)
			{
				// Combo index 0 is "delete all", and index i > 0 maps to OutputTargets.get(i - 1),
				// so the combo entries and the list must stay in the same order. With two
				// compatible targets the combo has 4 entries, and index 3 selects the empty entry
				// that stands for a new output target.
				RepoOutputTarget otherOutputTarget = OutputTargets.get(actionToPerform[0] - 1);
				if (otherOutputTarget.m_szOutputTargetName.isEmpty())
				{
					String restrictDbs  	   = "";
					restrictDbs = "RFDEXGBOPKMNYZH";
					// The hidden Text only carries the name chosen in newOutputTargetDialog. It is
					// disposed right after its text is read, and the text "cancel" means the user
					// backed out.
					final Text newOutputTarget = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
					newOutputTarget.setVisible(false);
					newOutputTargetDialog(newOutputTarget, true, restrictDbs);
					String newOutputTargetName = newOutputTarget.getText();
					newOutputTarget.dispose();
					if (newOutputTargetName.equals("cancel"))
					{
						return false;
					}
					// The new target must be readable by name before anything is moved. If it is
					// missing, the move stops with no references changed.
					ArrayList<RepoOutputTarget> nOutputTargets = RepoOutputTarget.get(currEnv.GroupId, newOutputTargetName, TimeStamp.getNowUTC());
					if (   nOutputTargets == null
	 			    	|| nOutputTargets.size() == 0)
					{
						return false;
					}
					otherOutputTarget = nOutputTargets.get(0);
				}

				// All references are moved or removed before the target itself is deleted further
				// down. Any failed change returns false at once, and the target is not deleted.
				for (RepoOutputTable OutputTable : OutputTables)
				{
					RepoOutputTable oldOutputTable = OutputTable.clone();
					OutputTable.m_szOutputTargetName = otherOutputTarget.m_szOutputTargetName;
					if(RepoOutputTable.change(oldOutputTable, OutputTable, false, true).m_nRc != 0)
					{
						return false;
					}
				}
				currEnv.mainLeftSide.itemRepository.setExpanded(false);

				for (RepoProcessDef ProcessDef : ProcessDefs)
				{
					RepoProcessDef oldProcessDef = ProcessDef.clone();
					// A process either names the target directly in Output_Target_Name, or lists
					// it in its selection or deselection lists. Only the matching form is
					// rewritten.
					if (ProcessDef.m_Properties.getProperty("Output_Target_Name","").equals(OutputTarget.m_szOutputTargetName))
					{
						ProcessDef.m_Properties.setProperty("Output_Target_Name"     , otherOutputTarget.m_szOutputTargetName);
					}
					else
					{
						// Wrapping the list in commas makes replace match whole names only. With
						// "A,AB", moving A to X gives ",A,AB," then ",X,AB,", so AB is untouched.
						// The wrapper commas are always still there, so both ends are cut without
						// checking.
						String selection = "," + ProcessDef.m_Properties.getProperty("Output_Target_Selection","") + ",";
						selection = selection.replace("," + OutputTarget.m_szOutputTargetName + ",", "," + otherOutputTarget.m_szOutputTargetName + ",");
						selection = selection.substring(1);
						selection = selection.substring(0, selection.length() - 1);
						ProcessDef.m_Properties.setProperty("Output_Target_Selection", selection);

						selection = "," + ProcessDef.m_Properties.getProperty("Output_Target_Deselection","") + ",";
						selection = selection.replace("," + OutputTarget.m_szOutputTargetName + ",", "," + otherOutputTarget.m_szOutputTargetName + ",");
						selection = selection.substring(1);
						selection = selection.substring(0, selection.length() - 1);
						ProcessDef.m_Properties.setProperty("Output_Target_Deselection", selection);
					}
					if(RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc != 0)
					{
						return false;
					}
				}

				for (RepoSystemCheck SystemCheck : SystemChecks)
				{
					RepoSystemCheck oldSystemCheck = SystemCheck.clone();
					// The stored check is changed first, and the checking agent is told only after
					// the repository change succeeded.
					SystemCheck.m_szCheckData = AgentCommunication.setValueParm(SystemCheck.m_szCheckData, "TARGETTOCHECK", otherOutputTarget.m_szOutputTargetName, ";");
					if(RepoSystemCheck.change(oldSystemCheck, SystemCheck, false, true).m_nRc != 0)
					{
						return false;
					}
					String checkingAgent = AgentCommunication.getValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", ";");
					currEnv.Agent.updateSystemCheck(checkingAgent, SystemCheck.m_nCheckId, SystemCheck.m_szCheckData, false);
				}
			}
			else
			{
				for (RepoOutputTable OutputTable : OutputTables)
				{
					if(RepoOutputTable.change(OutputTable, null, false, true).m_nRc != 0)
					{
						return false;
					}
				}
				currEnv.mainLeftSide.itemRepository.setExpanded(false);

				for (RepoProcessDef ProcessDef : ProcessDefs)
				{
					// A process that names this target directly is deleted. One that only lists it
					// keeps existing, with the name taken out of its lists.
					if (ProcessDef.m_Properties.getProperty("Output_Target_Name","").equals(OutputTarget.m_szOutputTargetName))
					{
						if(RepoProcessDef.change(ProcessDef, null, false, true).m_nRc != 0)
						{
							return false;
						}
					}
					else
					{
						RepoProcessDef oldProcessDef = ProcessDef.clone();

						String selection = "," + ProcessDef.m_Properties.getProperty("Output_Target_Selection","") + ",";
						// Removing a name can leave a stray comma at either end, so the ends are
						// stripped only when present. ",A," becomes "," and then "", and an empty
						// list removes the property instead of storing "".
						selection = selection.replace("," + OutputTarget.m_szOutputTargetName + ",", ",");
						if (selection.startsWith(","))
						{
							selection = selection.substring(1);
						}
						if (selection.endsWith(","))
						{
							selection = selection.substring(0, selection.length() - 1);
						}
						if (selection.isEmpty())
						{
							ProcessDef.m_Properties.remove("Output_Target_Selection");
						}
						else
						{
							ProcessDef.m_Properties.setProperty("Output_Target_Selection", selection);
						}

						selection = "," + ProcessDef.m_Properties.getProperty("Output_Target_Deselection","") + ",";
						selection = selection.replace("," + OutputTarget.m_szOutputTargetName + ",", ",");
						if (selection.startsWith(","))
						{
							selection = selection.substring(1);
						}
						if (selection.endsWith(","))
						{
							selection = selection.substring(0, selection.length() - 1);
						}
						if (selection.isEmpty())
						{
							ProcessDef.m_Properties.remove("Output_Target_Deselection");
						}
						else
						{
							ProcessDef.m_Properties.setProperty("Output_Target_Deselection", selection);
						}

						if(RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc != 0)
						{
							return false;
						}
					}
				}

				for (RepoSystemCheck SystemCheck : SystemChecks)
				{
					if(RepoSystemCheck.change(SystemCheck, null, false, true).m_nRc != 0)
					{
						return false;
					}
					// A deleted check also loses its log entries up to Dashboard.ValidUntil, and
					// its agent is told to drop it.
					RepoSystemCheckLog.deleteAllUntil(SystemCheck.m_nCheckId, Dashboard.ValidUntil);
					String checkingAgent = AgentCommunication.getValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", ";");
					currEnv.Agent.deleteSystemCheck(checkingAgent, SystemCheck.m_nCheckId, false);
				}

				if (currEnv.mainLeftSide.itemProcessDefs != null)
				{
					currEnv.mainLeftSide.itemProcessDefs.setExpanded(false);
				}
			}

			// With multiple definitions, every definition returned for the name is deleted, and an
			// empty result counts as failure.
			if (fMultipleDefinitions)
			{
				OutputTargets = RepoOutputTarget.get(currEnv.GroupId, OutputTarget.m_szOutputTargetName, "");
				if (   OutputTargets              == null
	                || OutputTargets.size()       == 0)
				{
					return false;
				}

				for (RepoOutputTarget OutputTargetToDelete : OutputTargets)
				{
					if(RepoOutputTarget.change(OutputTargetToDelete, null, false, true, false).m_nRc != 0)
					{
						return false;
					}
				}
			}
			else
			{
				if(RepoOutputTarget.change(OutputTarget, null, false, true, false).m_nRc != 0)
				{
					return false;
				}
			}
            return true;
		}

		MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
	    messageBox.setText(Dashboard.ProductName);
	    messageBox.setMessage(currEnv.Lang.GetText("Delete Output target %s?",new Object[] {OutputTarget.m_szOutputTargetName}));

	    int rc = messageBox.open();
		if (rc==SWT.NO)
		{
		   return false;
		}

		if (fMultipleDefinitions)
		{
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, OutputTarget.m_szOutputTargetName, "");
			if (   OutputTargets              == null
                || OutputTargets.size()       == 0)
			{
				return false;
			}

			for (RepoOutputTarget OutputTargetToDelete : OutputTargets)
			{
				if(RepoOutputTarget.change(OutputTargetToDelete, null, false, true, false).m_nRc != 0)
				{
					return false;
				}
			}
		}
		else
		{
			if(RepoOutputTarget.change(OutputTarget, null, false, true, false).m_nRc != 0)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Commands run in array order. Only return code 8 on a non-DROP statement stops the run,
	 * showing the statement and the error text; later commands are then skipped.
	 */
	boolean CreateMSSQLLBPTable(String szAgent, String szConnectionString, String szSchema)
	{
		String szServer = AgentCommunication.getValueParm(szConnectionString, "SERVER"	        , ";");
		String szDatabase = AgentCommunication.getValueParm(szConnectionString, "DATABASE"	 	    , ";");
		String szDriver = AgentCommunication.getValueParm(szConnectionString, "DRIVER"		    , ";");
		String szUser = AgentCommunication.getValueParm(szConnectionString, "UID"				, ";");
		String szPwd = AgentCommunication.getValueParm(szConnectionString, "PWD"				, ";");
		String szTC = AgentCommunication.getValueParm(szConnectionString, "Trusted_Connection" , ";");

		// The PWD value is decoded before use, and the decoded value is what runMsSqlCommand
		// receives.
		szPwd = AgentCommunication.decPwd(szPwd);

		// The DROP comes first so the table can be created again. The seed row with key 1 and the
		// unique index exist before change data capture is enabled, with the capture instance
		// named schema_<ProductShort>LBPSysTable; for schema dbo that is
		// dbo_<ProductShort>LBPSysTable.
		String[] szCommands = {String.format("DROP TABLE %s.%sLBPSysTable"    , szSchema,  Dashboard.ProductShort),
                               String.format("CREATE TABLE %s.%sLBPSysTable ( tcvLBPKey integer NOT NULL, tcvLBPValue char (36))"     , szSchema, Dashboard.ProductShort),
			                   String.format("CREATE UNIQUE INDEX %s_%sLBPSysTableX ON %s.%sLBPSysTable ( tcvLBPKey )"     , szSchema, Dashboard.ProductShort,szSchema, Dashboard.ProductShort),
                               String.format("ALTER TABLE %s.%sLBPSysTable ADD CONSTRAINT %s_%sLBPSysTable_PK  PRIMARY KEY ( tcvLBPKey )", szSchema, Dashboard.ProductShort,szSchema, Dashboard.ProductShort),
                               String.format("INSERT INTO %s.%sLBPSysTable VALUES ( 1, NEWID())",szSchema,Dashboard.ProductShort),
                               String.format("EXEC sys.sp_cdc_enable_table @source_schema=N'%s', @source_name=N'%sLBPSysTable', @role_name=NULL, @capture_instance=N'%s_%sLBPSysTable'   ",szSchema,Dashboard.ProductShort, szSchema, Dashboard.ProductShort)
                               };
		for (String szCommand : szCommands)
		{
			RunSqlCommandReturn result = ImportAgentAccess.runMsSqlCommand(szServer
					,szDatabase
					,szCommand
					,0
					,szAgent
					,szUser
					,szPwd
					,szDriver
					,szTC
					,true);
			// a failing DROP is expected when the table does not exist yet
			if (result.nRc == 8 && !szCommand.startsWith("DROP"))
			{
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
				messageBox.setText(Dashboard.ProductName);

				String szMessage = currEnv.Lang.GetText("The statement '%s' has been executed and failed.",new Object[] { szCommand });
				szMessage += "\n\n" + result.szErrorMsg;

				messageBox.setMessage(szMessage);
				messageBox.open();

				return false;
			}
		}
		return true;
	}

}
