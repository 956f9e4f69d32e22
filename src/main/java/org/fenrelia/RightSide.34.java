package org.fenrelia;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Builds connection definition forms. The Environment is taken from Dashboard once when the object
 * is created.
 */
public class RightSide 
{
	private Environment currEnv = Dashboard.getEnvironment();
	
	/**
	 * Shows the PostgreSQL connection form for control. Without ExpandBarComposite a standalone
	 * sub dialog with history, Cancel, connection test and Apply is built, and the result is
	 * written back into control. With it, the fields are added to that composite and only the
	 * IAM/password toggling is wired.
	 */
	public void choosePostgreSQL(String Agent, 
			Control control, 
			boolean bWait, 
			Composite ExpandBarComposite, 
			boolean isSource,
			boolean isJustConnection)
	{
		/*-==================================================================*/
		// info ... oldValue: content of the control (without a leading ">"), given as
		//          key=value pairs separated by ";".
		// info ... parameters isJustConnection and isSource are set by calling method:
		//     (1) isJustConnection = true means that neither the replayer option nor the
		//         backupdate check is offered.
		//     (2) isSource = true means that this connection is intended for the data source.
		//         In this case the backupdate check is offered instead of the replayer option.
		// info ... IAM authentication is offered unless the composite says otherwise
		//          ("IAM_NEEDED").

		String oldValue; 
		// A leading ">" is not part of the key=value list and is dropped before parsing.
		if (getContentOfControl(control).startsWith(">"))
		{
			oldValue = getContentOfControl(control).substring(1);
		}	
		else
		{
			oldValue = getContentOfControl(control);
		}
		
		String Host = AgentCommunication.getValueParm(oldValue, "host", ";");
		String Port = AgentCommunication.getValueParm(oldValue, "port", ";");
		// A missing port falls back to 5432.
		if (Port.isEmpty()) Port = "5432";
		String Database = AgentCommunication.getValueParm(oldValue, "dbname", ";");
		String Uid = AgentCommunication.getValueParm(oldValue, "user", ";");
		String OldEncPwd = AgentCommunication.getValueParm(oldValue, "password", ";");
		String Pwd = AgentCommunication.decPwd(OldEncPwd);
		boolean fBackUpdateCheck = AgentCommunication.getValueParm(oldValue, "backupdatecheck", ";").equals("Y");
		String AWSRegion = AgentCommunication.getValueParm(oldValue, "awsregion", ";");
		final boolean bIamNeeded;
		
		String Replayer = "true";
		// For a target the replayer is on unless the stored value starts with N or n. For a source
		// it is off when only the connection is edited.
		if (!isSource)
		{
			String szReplayer = AgentCommunication.getValueParm(oldValue, "registerasreplayer", ";"); 
			if (szReplayer.length()>0 &&
				(szReplayer.charAt(0)=='N' || szReplayer.charAt(0)=='n'))
			{
				Replayer = "false";
			}
		}
		else
		{
			if (isJustConnection)
			{
				Replayer = "false";
			}
		}
		
		// Kept so Cancel and Apply can pass it to removeDialog when the sub dialog closes.
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog; 

		if (ExpandBarComposite != null)
		{
			dialog = ExpandBarComposite;
			// Embedded in an expand bar, IAM is offered only if the composite carries a non-empty
			// "IAM_NEEDED". The standalone dialog always offers it.
			String szIamNeeded = (String) ExpandBarComposite.getData("IAM_NEEDED");
			bIamNeeded = szIamNeeded!=null && !szIamNeeded.isEmpty();
		}	
		else
		{
			dialog = prepareSubDialog(3);
			bIamNeeded = true;
		}
		
		
		if (ExpandBarComposite == null)
		{
			MakeHeader(dialog, currEnv.Lang.GetText("Define PostgreSQL Connection"), SWT.CENTER, 3);
			MakeLine(dialog, 3);
		}
	
		MakeLabel(dialog, currEnv.Lang.GetText("Host name (IP):"), SWT.NONE, 3, null);
		MakeEdit(dialog, Host, 
			     SWT.NONE,
			     "HOST", 500).setFocus();
		
		// Only the standalone dialog gets the history button. The embedded form gets a filler in
		// its place so the rows line up the same way.
		if (ExpandBarComposite == null)
		{		
			Listener showHistory = new Listener()
			{
				public void handleEvent (Event event)  
				{ 	
					switch (event.type) 
					{
						case SWT.MouseDown:
						{
							final Menu menu = new Menu((Control) event.widget);
							for (String connDef: currEnv.ConnectionHistory) 
							{
								if (!connDef.startsWith("POSTGRESQL")) continue;

								MenuItem mi = new MenuItem(menu, SWT.NONE);
								// "POSTGRESQL" has 10 characters, so substring(10) leaves only the
								// key=value part shown in the menu.
								mi.setText(connDef.substring(10));
							}
							
							if (menu.getItemCount() > 0)
							{
								new MenuItem(menu, SWT.SEPARATOR);
								MenuItem miClear = new MenuItem(menu, SWT.NONE);	
								miClear.setText(currEnv.Lang.GetText("Clear history"));
								
							}
							
							SelectionAdapter menuHandler = new SelectionAdapter() 
							{
								public void widgetSelected (SelectionEvent e) 
								{
									MenuItem item = (MenuItem) e.widget;
									// the last item is "Clear history"
									if (menu.indexOf(item) == menu.getItemCount()-1)
									{
										Dashboard.ConnectionHistoryClear("POSTGRESQL");
										return;
									}
									
									String connDef = item.getText();
									
									setContentForControl(dialog, "HOST", AgentCommunication.getValueParm(connDef, "host", ";"));
									setContentForControl(dialog, "PORT", AgentCommunication.getValueParm(connDef, "port", ";"));
									setContentForControl(dialog, "DB", AgentCommunication.getValueParm(connDef, "dbname", ";"));
									setContentForControl(dialog, "UID", AgentCommunication.getValueParm(connDef, "user", ";"));
									setContentForControl(dialog, "PWD", AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "password", ";")));
									if (bIamNeeded)
									{
										String szAwsRegion = AgentCommunication.getValueParm(connDef, "awsregion", ";");
										if (szAwsRegion != null && !szAwsRegion.isEmpty())
										{
											setContentForControl(dialog, "AWSIAM", true);
											setContentForControl(dialog, "AWSREGION", AgentCommunication.getValueParm(connDef, "awsregion", ";"));
										}
										else
										{
											setContentForControl(dialog, "AWSIAM", false);
											setContentForControl(dialog, "PWD", AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "password", ";")));
										}	
									}
									if (!isSource)
									{
										boolean bReplayer = true;
										String szReplayer = AgentCommunication.getValueParm(connDef, "registerasreplayer", ";");
										if (szReplayer.length()>0 &&
											(szReplayer.charAt(0)=='N' || szReplayer.charAt(0)=='n'))
										{
											bReplayer = false;
										}
										setContentForControl(dialog, "REPLREPLAYER", (bReplayer?"true":"false"));
									}	
								}
							};
							
							for (MenuItem item: menu.getItems()) 
							{
								item.addSelectionListener(menuHandler);
							}
							menu.setVisible(true);
							break;
						}
					}
				}  
			}; 	
			
			MakePush(dialog, currEnv.Lang.GetText("Click here to retrieve the history of connection definitions"), "history_20x20.png", SWT.FLAT, "SHOWHISTORY", showHistory);
		}
		else
		{
			MakeFiller(dialog);
		}	
		
		MakeLabel(dialog, currEnv.Lang.GetText("Port:"), SWT.NONE, 3, null);
		MakeEdit(dialog, Port, SWT.NONE, "PORT", 100);
		addNumericVerifyListener(dialog, "PORT");
		MakeFiller(dialog);

		MakeLabel(dialog, currEnv.Lang.GetText("Database:"), SWT.NONE, 3, null);
		MakeEdit(dialog, Database, SWT.NONE, "DB", 100);
		MakeFiller(dialog);
		
		MakeLabel(dialog, currEnv.Lang.GetText("User name:"), SWT.NONE, 3, null);
		MakeEdit(dialog, Uid, SWT.NONE, "UID", 100);
		MakeFiller(dialog);
		
		if (bIamNeeded)
		{
			final Composite containerForIam = MakeGroup(dialog, SWT.NONE, new GridLayout(1, false), 4);
			GridData dataForIam = new GridData(SWT.FILL, SWT.TOP, true, false);
			dataForIam.horizontalSpan = 3;
			containerForIam.setLayoutData(dataForIam);
			
			MakeCheck(containerForIam,currEnv.Lang.GetText("IAM Authentication"), 
					AWSRegion.isEmpty()==false, 
					"AWSIAM");
		}	
		
		if (bIamNeeded)
		{
			// Indented when the IAM checkbox is shown above it.
			MakeLabel(dialog, "   "+currEnv.Lang.GetText("Password:"),SWT.NONE, 3, "PWDLABEL");
		}	
		else
		{	
			MakeLabel(dialog, currEnv.Lang.GetText("Password:"), SWT.NONE, 3, "PWDLABEL");
		}	
		MakeEdit(dialog, Pwd, SWT.PASSWORD, "PWD", 100);
		MakeFiller(dialog, "PWDFILLER");

		if (bIamNeeded)
		{
			MakeLabel(dialog, currEnv.Lang.GetText("AWS Region:"),SWT.NONE, 3, "AWSRLABEL");
			MakeEdit(dialog, AWSRegion, SWT.NONE, "AWSREGION", 100);		
			MakeFiller(dialog, "AWSRFILLER");
		}	
	
		if (!isJustConnection)
		{
			if (!isSource)
			{
				final Composite containerForReplayer = MakeGroup(dialog, SWT.NONE, new GridLayout(1, false), 4);
				GridData dataForReplayer = new GridData(SWT.FILL, SWT.TOP, true, false);
				dataForReplayer.horizontalSpan = 3;
				containerForReplayer.setLayoutData(dataForReplayer);
				
				MakeCheck(containerForReplayer,currEnv.Lang.GetText("Register as replication replayer"), 
						Replayer, 
						"REPLREPLAYER");
				// The replayer checkbox is hidden without the full base license feature, while its
				// checked state is still read on Apply.
				if (!(AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)))
				{
					hideControls(containerForReplayer, "REPLREPLAYER");
				}
			}
			else
			{
				MakeCheck(dialog,currEnv.Lang.GetText("BackUpdate Check"), 
						fBackUpdateCheck, 
						"BACKUPDATECHECK");
				// Two fillers complete the row after the checkbox.
				MakeFiller(dialog);
				MakeFiller(dialog);
			}
		}
		
		// no value yet: prefill from the most recent PostgreSQL connection in the history
		if (oldValue.isEmpty())
		{
			for (String connDef: currEnv.ConnectionHistory) 
			{
				if (!connDef.startsWith("POSTGRESQL")) continue;
				
				// The length guard keeps an entry that is just the bare "POSTGRESQL" prefix as it
				// is.
				if (connDef.length() > 10) connDef = connDef.substring(10);
				
				setContentForControl(dialog, "HOST", AgentCommunication.getValueParm(connDef, "host", ";"));				
				setContentForControl(dialog, "PORT", AgentCommunication.getValueParm(connDef, "port", ";"));
				setContentForControl(dialog, "DB", AgentCommunication.getValueParm(connDef, "dbname", ";"));
				setContentForControl(dialog, "UID", AgentCommunication.getValueParm(connDef, "user", ";"));
				setContentForControl(dialog, "PWD", AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "password", ";")));
				if (bIamNeeded)
				{
					setContentForControl(dialog, "AWSIAM", AgentCommunication.getValueParm(connDef, "awsregion", ";").isEmpty()==false);
					setContentForControl(dialog, "AWSREGION", AgentCommunication.getValueParm(connDef, "awsregion", ";"));
				}
				if (!isSource)
				{
					boolean bReplayer = true;
					String szReplayer = AgentCommunication.getValueParm(connDef, "registerasreplayer", ";"); 
					if (szReplayer.length()>0 &&
						(szReplayer.charAt(0)=='N' || szReplayer.charAt(0)=='n'))
					{
						bReplayer = false;
					}
					setContentForControl(dialog, "REPLREPLAYER", (bReplayer?"true":"false"));
				}	
				else
				{
					setContentForControl(dialog, "BACKUPDATECHECK", AgentCommunication.getValueParm(connDef, "backupdatecheck", "N").equals("Y"));
				}
				
				break; 
			}
		}

		if (ExpandBarComposite == null)
		{
			MakeLine(dialog, 3);

			Listener cancelListener = new Listener()
			{
				public void handleEvent (Event event)  
				{ 	
					switch (event.type) 
					{
						case SWT.MouseDown:
						{
							removeDialog(dialog, dialogSave);
							// Cancel writes back oldValue, which is the content with any leading
							// ">" removed.
							setContentForControl(control, oldValue);
							break;
						}
					}
				}
			};	
			
			MakePush(dialog,currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

			Listener testListener = new Listener()
			{
				public void handleEvent (Event event)  
				{ 	
					switch (event.type) 
					{
						case SWT.MouseDown:
						{
							String connString = "";
							connString = AgentCommunication.setValueParm(connString, "host", getContentOfControl(dialog, "HOST"), ";");
							// An empty port is left out of the test string rather than sent as an
							// empty value.
							if (getContentOfControl(dialog, "PORT").isEmpty() == false)
							{
								connString = AgentCommunication.setValueParm(connString, "port", getContentOfControl(dialog, "PORT"), ";");
							}	
							connString = AgentCommunication.setValueParm(connString, "dbname", getContentOfControl(dialog, "DB"), ";");
							connString = AgentCommunication.setValueParm(connString, "user", getContentOfControl(dialog, "UID"), ";");
							if (bIamNeeded)
							{
								if (getContentOfControl(dialog, "PWD").isEmpty()==false)
								{
									connString = AgentCommunication.setValueParm(connString, "password", 
											AgentCommunication.encPwd(getContentOfControl(dialog, "PWD"), 
													null, Agent), ";");
									connString = AgentCommunication.setValueParm(connString, "awsregion", 
											"", ";");
								}
								// The region is applied after the password, so when both fields
								// hold text the region wins and the password entry is emptied.
								if (getContentOfControl(dialog, "AWSREGION").isEmpty()==false)
								{
									connString = AgentCommunication.setValueParm(connString, "awsregion", 
											getContentOfControl(dialog, "AWSREGION"), ";");
									connString = AgentCommunication.setValueParm(connString, "password", 
											"", ";");
								}	
							}
							else
							{
								connString = AgentCommunication.setValueParm(connString, "password", 
										AgentCommunication.encPwd(getContentOfControl(dialog, "PWD"), 
												null, Agent), ";");
							}	
							
							BOSTableData TableData = currEnv.Agent.sendPostgreSQLSQL(connString, "select * from version()", 0, Agent);
							// Cells[1][0] is read, so at least two rows are required. With fewer
							// rows or a null result, no message is shown.
							if (TableData != null && TableData.Cells.length > 1)
							{		
								MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
								messagebox.setText(Dashboard.ProductName);
								String message = currEnv.Lang.GetText("Connection test was successfully")+"\n\n";
								message += TableData.Cells[1][0];
								messagebox.setMessage(message);
								messagebox.open();
							}	
							break;
						}
					}
				}
			};
			
			final Control testButton = MakePush(dialog, currEnv.Lang.GetText("Connection test"), testListener, "TEST");			
			
			Listener okListener = new Listener()
			{
				public void handleEvent (Event event)  
				{ 	
					switch (event.type) 
					{
						case SWT.MouseDown:
						{
							// Starts from the previous definition instead of an empty string, so
							// keys this dialog never writes are passed on from it.
							String newValue = oldValue;
							newValue = AgentCommunication.setValueParm(newValue, "host", getContentOfControl(dialog, "HOST"), ";");
							// IAM counts only when it is offered and its checkbox reads "true".
							// Otherwise the password is stored and awsregion is emptied.
							final boolean iam = bIamNeeded && getContentOfControl(dialog, "AWSIAM").equalsIgnoreCase("true");
							if (getContentOfControl(dialog, "PORT").isEmpty() == false)
							{
								newValue = AgentCommunication.setValueParm(newValue, "port", getContentOfControl(dialog, "PORT"), ";");
							}	
							newValue = AgentCommunication.setValueParm(newValue, "dbname", getContentOfControl(dialog, "DB"), ";");
							newValue = AgentCommunication.setValueParm(newValue, "user", getContentOfControl(dialog, "UID"), ";");
							if (iam)
							{ 	
								newValue = AgentCommunication.setValueParm(newValue, "awsregion", getContentOfControl(dialog, "AWSREGION"), ";");
								newValue = AgentCommunication.setValueParm(newValue, "password", "", ";");
							}
							else
							{
								// Apply hands OldEncPwd to encPwd, while the connection test
								// passes null.
								newValue = AgentCommunication.setValueParm(newValue, "password", 
												AgentCommunication.encPwd(getContentOfControl(dialog, "PWD"), 
														OldEncPwd, Agent), ";");
								newValue = AgentCommunication.setValueParm(newValue, "awsregion", "", ";");
							}
							// Both options are cleared first and written back only when they
							// differ from their defaults, so registerasreplayer is stored only as
							// "N" and backupdatecheck only as "Y". This matches the parsing above,
							// where the replayer is on unless the value starts with N or n, and
							// the check is on only for "Y".
							newValue = AgentCommunication.setValueParm(newValue, "registerasreplayer", "", ";");
							newValue = AgentCommunication.setValueParm(newValue, "backupdatecheck", "", ";");
							if (!isJustConnection)
							{
								if (!isSource)
								{
									if (!isControlChecked(dialog, "REPLREPLAYER"))
									{
										newValue = AgentCommunication.setValueParm(newValue, "registerasreplayer", "N", ";");
									}
								}	
								else
								{
									if (isControlChecked(dialog, "BACKUPDATECHECK"))
									{
										newValue = AgentCommunication.setValueParm(newValue, "backupdatecheck", "Y", ";");
									}	
								}
							}						
					
							removeDialog(dialog, dialogSave);
							setContentForControl(control, newValue);
													
							String connDef = "POSTGRESQL"+ newValue;
							
							// Removing before inserting at index 0 moves an existing identical
							// definition to the front instead of duplicating it. The prefill below
							// takes the first POSTGRESQL entry, so it gets the last applied
							// definition.
							currEnv.ConnectionHistory.remove(connDef);
							currEnv.ConnectionHistory.add(0, connDef);
							
							Dashboard.SaveSettings();

							break;	

						}
					}
				}
			};	
			final Control okButton = MakePush(dialog,currEnv.Lang.GetText("Apply"), okListener, "OK");
			
			// Runs on every change. Host, database and user are always required. With IAM the
			// region is required instead of the password. Apply and the test stay disabled while
			// any problem is set.
			addModifyListeners(dialog, new Listener()
			{
				@Override
				public void handleEvent(Event e)
				{
					String Id = (String) e.widget.getData();
			
					// Events from widgets that carry no id are ignored.
					if (Id == null) return;
					
					final boolean iam = bIamNeeded && getContentOfControl(dialog, "AWSIAM").equalsIgnoreCase("true");
					
					setControlProblem(dialog, "HOST", getContentOfControl(dialog, "HOST").isEmpty(), currEnv.Lang.GetText("Please give an IP address or name."));								
					setControlProblem(dialog, "DB", getContentOfControl(dialog, "DB").isEmpty(), currEnv.Lang.GetText("Please define the database name."));								
					setControlProblem(dialog, "UID", getContentOfControl(dialog, "UID").isEmpty(), currEnv.Lang.GetText("Please define the user name."));
					if (iam)
					{
						setControlProblem(dialog, "AWSREGION", 
								getContentOfControl(dialog, "AWSREGION").trim().isEmpty(), 
								currEnv.Lang.GetText("When using IAM Authentication an AWS region must be specified."));
						setControlProblem(dialog, "PWD", false, "");
					}
					else
					{	
						setControlProblem(dialog, "PWD", getContentOfControl(dialog, "PWD").isEmpty(), currEnv.Lang.GetText("Please define the password."));
						if (bIamNeeded)
						{	
							setControlProblem(dialog, "AWSREGION", false, "");
						}	
					}	
					
					enableControl(okButton, !dialogHasProblems(dialog));
					enableControl(testButton, !dialogHasProblems(dialog));

					// Layout is deferred so the show and hide calls below cause one layout pass
					// instead of one per control.
					dialog.setLayoutDeferred(true);
					
					// Switching to IAM empties and hides the password, and switching back empties
					// and hides the region. Toggling therefore never keeps both values.
					if (iam)
					{
						showControls(dialog, "AWSR");
						if (!getContentOfControl(dialog, "PWD").isEmpty())
						{
							setContentForControl(dialog, "PWD", "");
						}	
						hideControls(dialog, "PWD");
					}	
					else
					{
						if (bIamNeeded)
						{ 
							hideControls(dialog, "AWSR");
							if (!getContentOfControl(dialog, "AWSREGION").isEmpty())
							{
								setContentForControl(dialog, "AWSREGION", "");
							}	
						}
						showControls(dialog, "PWD");
					}
					
					dialog.setLayoutDeferred(false);
					dialog.layout(true);
					dialog.redraw();
				}
			});	
			
			// trigger an initial validation of the dialog
			Event event = new Event();
			okButton.notifyListeners(SWT.Modify, event);
			
			showDialog(dialog, bWait);
		}
		else
		{
			addModifyListeners(dialog, new Listener()
			{
				@Override
				public void handleEvent(Event e)
				{
					String Id = (String) e.widget.getData();
			
					if (Id == null) return;
					
					final boolean iam = bIamNeeded && getContentOfControl(dialog, "AWSIAM").equalsIgnoreCase("true");
					
					dialog.setLayoutDeferred(true);
					
					if (iam)
					{
						showControls(dialog, "AWSR");
						if (!getContentOfControl(dialog, "PWD").isEmpty())
						{
							setContentForControl(dialog, "PWD", "");
						}	
						hideControls(dialog, "PWD");
					}	
					else
					{
						if (bIamNeeded)
						{ 
							hideControls(dialog, "AWSR");
							if (!getContentOfControl(dialog, "AWSREGION").isEmpty())
							{
								setContentForControl(dialog, "AWSREGION", "");
							}	
						}
						showControls(dialog, "PWD");
					}
					
					dialog.setLayoutDeferred(false);
					dialog.layout(true);
					dialog.redraw();
				}
			});	
			
			// Embedded form: there are no buttons or validation, so the same IAM/password toggle
			// is applied once here to match the initial checkbox state.
			final boolean iam = bIamNeeded && getContentOfControl(dialog, "AWSIAM").equalsIgnoreCase("true");
			
			dialog.setLayoutDeferred(true);
			
			if (iam)
			{
				showControls(dialog, "AWSR");
				if (!getContentOfControl(dialog, "PWD").isEmpty())
				{
					setContentForControl(dialog, "PWD", "");
				}	
				hideControls(dialog, "PWD");
			}	
			else
			{
				if (bIamNeeded)
				{ 
					hideControls(dialog, "AWSR");
					if (!getContentOfControl(dialog, "AWSREGION").isEmpty())
					{
						setContentForControl(dialog, "AWSREGION", "");
					}	
				}
				showControls(dialog, "PWD");
			}
			
			dialog.setLayoutDeferred(false);
			dialog.layout(true);
			dialog.redraw();	
		}	
	}	
	
	public void chooseTeradata(Control control)
	{
		// Delegates with both flags false.
		chooseTeradata(control, false, false);
	}
	
	public void chooseTeradata(Control control, boolean bWait)
	{
		// Delegates with the middle flag false and bWait passed on.
		chooseTeradata(control, false, bWait);
	}	
	
}
