package org.fenrelia;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Builds the modal sub-dialogs that edit database connection strings held in a control, keeps a
 * shared connection history, and writes the result back to the control on Apply.
 */
public class RightSide {
	/**
	 * The environment is taken once, when the object is created, and all dialogs opened from this
	 * instance use it.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	public void chooseTeradata(final Control control, final boolean bForInput, final boolean bWait) {
		// Same as the four-argument form with no agent name, which is passed on to the password
		// encryption and the test query.
		chooseTeradata(control, bForInput, bWait, null);
	}
	
	public void chooseTeradata(final Control control, final boolean bForInput, final boolean bWait, final String Agent) {
		final String oldValue;
		// A leading ">" is stripped before parsing, so Cancel puts back the value without it.
		if (getContentOfControl(control).startsWith(">"))
			oldValue = getContentOfControl(control).substring(1);
		else
			oldValue = getContentOfControl(control);
		
		String Host;
		String Uid;
		String OldEncPwd;
		String Pwd;
		String MaxStatements;
		String Sessions;
		
		Host = AgentCommunication.getValueParm(oldValue, "host", ";");
		Uid = AgentCommunication.getValueParm(oldValue, "user", ";");
		OldEncPwd = AgentCommunication.getValueParm(oldValue, "password", ";");
		Pwd = AgentCommunication.decPwd(OldEncPwd);
		MaxStatements = AgentCommunication.getValueParm(oldValue, "MaxStatements", ";");
		// A missing value shows as "dynamic", which the range checks accept in any letter case.
		if (MaxStatements.isEmpty()) MaxStatements = "dynamic";
		Sessions = AgentCommunication.getValueParm(oldValue, "Sessions", ";");
		if (Sessions.isEmpty()) Sessions = "dynamic";

		// Create a dialog and ask the user to choose
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog(3);

		MakeHeader(dialog, currEnv.Lang.GetText("Define Teradata Connection"), SWT.CENTER, 3);
		
		MakeLine(dialog, 3);
		
		MakeLabel(dialog, currEnv.Lang.GetText("Host name:"), 0, 3, null);
		MakeEdit(dialog, Host, 0, "HOST", 300).setFocus();
		
		// Create a history button			
		Listener showHistory = new Listener()
		{
			public void handleEvent(Event event) 
			{
				switch (event.type)
				{
					// The buttons react to MouseDown rather than to a selection event.
					case SWT.MouseDown:
					{
						String connDef;

						Menu menu = new Menu((Control)event.widget);

						// Add the items in the connection history
						for (String curr : currEnv.ConnectionHistory)
						{
							if (!curr.startsWith("TERADATA"))
								continue;
							connDef = curr;
							MenuItem item = new MenuItem(menu, 0);
							// History entries start with a fixed 10-character tag, "TERADATA" plus
							// two spaces (8 + 2 = 10), which is cut off here. The tag written on
							// Apply must keep that width.
							item.setText(connDef.substring(10));
						}

						// The separator and "Clear history" are added only when at least one entry
						// matched, so an empty history shows an empty menu.
						if (menu.getItemCount() > 0)
						{
							new MenuItem(menu, SWT.SEPARATOR);
							MenuItem item = new MenuItem(menu, 0);
							item.setText(currEnv.Lang.GetText("Clear history"));
						}

						SelectionAdapter menuHandler = new SelectionAdapter() {
							public void widgetSelected(SelectionEvent e) {
								MenuItem item = (MenuItem)e.widget;
								
								// "Clear history" is always the last item, so its index is
								// getItemCount() - 1. The separator cannot be selected and never
								// reaches this handler.
								if (menu.indexOf(item) == menu.getItemCount()-1)
								{
									Dashboard.ConnectionHistoryClear("TERADATA");
									return;
								}
								
								String connDef = item.getText();
								setContentForControl(dialog, "HOST", AgentCommunication.getValueParm(connDef, "host", ";"));
								setContentForControl(dialog, "UID", AgentCommunication.getValueParm(connDef, "user", ";"));
								setContentForControl(dialog, "PWD", AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "password", ";")));
							}
						};

						for (MenuItem item : menu.getItems())
							item.addSelectionListener(menuHandler);

						menu.setVisible(true);
						break;
					}
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Click here to retrieve the history of connection definitions"), "history_20x20.png", SWT.FLAT, "SHOWHISTORY", showHistory);

		MakeLabel(dialog, currEnv.Lang.GetText("User name:"), 0, 3, null);
		MakeEdit(dialog, Uid, 0, "UID", 100);

		MakeFiller(dialog);

		MakeLabel(dialog, currEnv.Lang.GetText("Password:"), 0, 3, null);
		MakeEdit(dialog, Pwd, SWT.PASSWORD, "PWD", 100);

		MakeFiller(dialog);
		
		// Session and statement block settings appear only for output connections. Apply writes
		// them under the same condition.
		if (!bForInput)
		{
			MakeLabel(dialog, currEnv.Lang.GetText("Parallel sessions:"), 0, 3, null);
			String[] texts = { "dynamic" };
			CCombo combo = MakeCombo(dialog, texts, 0, 0, "SESSIONS", 100);
			combo.setText(Sessions);

			MakeFiller(dialog);
			
			MakeLabel(dialog, currEnv.Lang.GetText("Blocksize of statements:"), 0, 3, null);
			combo = MakeCombo(dialog, texts, 0, 0, "MAXSTATEMENTS", 100);
			combo.setText(MaxStatements);
			
			MakeFiller(dialog);
		}
		
		// Take an entry from the connection history if the control is empty
		if (oldValue.isEmpty())
		{
			// Apply inserts at index 0, so the first matching entry is the most recently used
			// connection.
			for (String curr : currEnv.ConnectionHistory)
			{
				if (!curr.startsWith("TERADATA"))
					continue;
				setContentForControl(dialog, "HOST", AgentCommunication.getValueParm(curr, "host", ";"));
				setContentForControl(dialog, "UID", AgentCommunication.getValueParm(curr, "user", ";"));
				setContentForControl(dialog, "PWD", AgentCommunication.decPwd(AgentCommunication.getValueParm(curr, "password", ";")));
				break;
			}
		}

		MakeLine(dialog);
		
		Listener cancelListener = new Listener()
		{
			public void handleEvent(final Event event) 
			{
				switch (event.type)
				{
					case SWT.MouseDown:
					{
						removeDialog(dialog, dialogSave);
						setContentForControl(control, oldValue);
						break;
					}
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
				
		Listener testListener = new Listener()
		{
			public void handleEvent(final Event event) 
			{
				switch (event.type)
				{
					case SWT.MouseDown:
					{
						// Build a connection string with the user parameters
						String connString = "";
						connString = AgentCommunication.setValueParm(connString, "host", getContentOfControl(dialog, "HOST"), ";");
						connString = AgentCommunication.setValueParm(connString, "user", getContentOfControl(dialog, "UID"), ";");
						// The test passes null as the previous encrypted password, unlike Apply,
						// which passes OldEncPwd.
						connString = AgentCommunication.setValueParm(connString, "password", AgentCommunication.encPwd(getContentOfControl(dialog, "PWD"), null, Agent), ";");				
						BOSTableData TableData = currEnv.Agent.sendTeraDataSQL(connString, "select infodata from dbc.dbcinfo where infokey = 'VERSION'", 0, Agent);
						
						// Show the result of the connection test
						if ((TableData != null) && (TableData.Cells.length > 1))
						{
							MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
							messagebox.setText(Dashboard.ProductName);
						    String message = currEnv.Lang.GetText("Connection test was successfully") + "\n\n";
						    message += "Version: " + TableData.Cells[1][0];
						    messagebox.setMessage(message);
							messagebox.open();			
						}
						break;
					}
				}
			}
		};
		Control testButton = MakePush(dialog, currEnv.Lang.GetText("Connection test"), testListener, "TEST");		

		Listener okListener = new Listener()
		{
			public void handleEvent(final Event event) 
			{
				switch (event.type)
				{
					case SWT.MouseDown:
					{
						// Build a connection string with the user parameters
						String connString = "";
						connString = AgentCommunication.setValueParm(connString, "host", getContentOfControl(dialog, "HOST"), ";");
						connString = AgentCommunication.setValueParm(connString, "user", getContentOfControl(dialog, "UID"), ";");
						connString = AgentCommunication.setValueParm(connString, "password", AgentCommunication.encPwd(getContentOfControl(dialog, "PWD"), OldEncPwd, Agent), ";");				
						
						if (!bForInput)
						{
							connString = AgentCommunication.setValueParm(connString, "MaxStatements", getContentOfControl(dialog, "MAXSTATEMENTS"), ";"); 
							connString = AgentCommunication.setValueParm(connString, "Sessions", getContentOfControl(dialog, "SESSIONS"), ";");
						}
						
						// The dialog is removed before the control is updated and the history is
						// saved.
						removeDialog(dialog, dialogSave);
						setContentForControl(control, connString);
						
						String connDef = "TERADATA  " + connString;
						// Removing the exact string first and then inserting it at the front moves
						// a repeated connection to the top instead of adding a duplicate.
						currEnv.ConnectionHistory.remove(connDef);
						currEnv.ConnectionHistory.add(0, connDef);
						Dashboard.SaveSettings();
						break;
					}
				}
			}
		};
		Control okButton = MakePush(dialog, currEnv.Lang.GetText("Apply"), okListener, "OK");

		Listener modifyListener = new Listener() {
			public void handleEvent(final Event e) 
			{
				// Events from widgets without an ID string are ignored. The initial synthetic
				// event is sent to the Apply button, so that button must carry an ID for the first
				// check to run.
				String Id = (String)e.widget.getData();
				if (Id == null)
					return;
				
				// Check Host value
				setControlProblem(dialog, "HOST", getContentOfControl(dialog, "HOST").isEmpty(), currEnv.Lang.GetText("Please give a host name."));
				
				// Check Uid value
				setControlProblem(dialog, "UID", getContentOfControl(dialog, "UID").isEmpty(), currEnv.Lang.GetText("Please define the user name."));

				// Check Pwd value
				setControlProblem(dialog, "PWD", getContentOfControl(dialog, "PWD").isEmpty(), currEnv.Lang.GetText("Please define the password."));
			
				// Range checks run only when the field itself changes, so the initial event checks
				// only host, user and password. Any value other than "dynamic" must parse to
				// 1..5000.
				if (Id.equals("MAXSTATEMENTS"))
				{
					String szMaxStatements = getContentOfControl(dialog, "MAXSTATEMENTS");
					int nMaxStatements = AgentCommunication.parseInt(szMaxStatements);
					// Check MaxStatements value
					setControlProblem(dialog, "MAXSTATEMENTS", !szMaxStatements.equalsIgnoreCase("dynamic") && (nMaxStatements < 1 || nMaxStatements > 5000), currEnv.Lang.GetText("Please define a value between %d and %d.", 1, 5000));
				}

				// Any value other than "dynamic" must parse to 1..32 sessions.
				if (Id.equals("SESSIONS"))
				{
					String szSessions = getContentOfControl(dialog, "SESSIONS");
					int nSessions = AgentCommunication.parseInt(szSessions);
					// Check Sessions value
					setControlProblem(dialog, "SESSIONS", !szSessions.equalsIgnoreCase("dynamic") && (nSessions < 1 || nSessions > 32), currEnv.Lang.GetText("Please define a value between %d and %d.", 1, 32));
				}

				// Apply and the connection test are enabled only while no field in the dialog has
				// a problem.
				enableControl(okButton, !dialogHasProblems(dialog));
				enableControl(testButton, !dialogHasProblems(dialog));
			}
		};
		// Adding the listeners must come before the synthetic event below, or the initial check
		// would not run.
		addModifyListeners(dialog, modifyListener);

		// Prepare the dialogs init
		// Send a modify event that the control will be checked initially
		okButton.notifyListeners(SWT.Modify, new Event());
				
		// Show the dialog. 
		showDialog(dialog, bWait);		
	}

	public void chooseExasol(final Control control) {
		// Opens the dialog with no agent name and without waiting.
		chooseExasol(null, control, false);
	}
	
	public void chooseExasol(final String AgentName, final Control control) {
		chooseExasol(AgentName, control, false);
	}
	
	public void chooseExasol(final String AgentName, final Control control, final boolean bWait) {
		// Unlike the Teradata dialog, no ">" prefix is stripped here.
		final String oldValue = getContentOfControl(control);
		
		String Host;
		String Port;
		String Uid;
		String OldEncPwd;
		String Pwd;
		
		// Exasol strings use the keys SERVER, PORT, UID and PWD. The HOST field is stored under
		// SERVER.
		Host = AgentCommunication.getValueParm(oldValue, "SERVER", ";");
		Port = AgentCommunication.getValueParm(oldValue, "PORT", ";");
		Uid = AgentCommunication.getValueParm(oldValue, "UID", ";");
		OldEncPwd = AgentCommunication.getValueParm(oldValue, "PWD", ";");
		Pwd = AgentCommunication.decPwd(OldEncPwd);

		// Create a dialog and ask the user to choose
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog(3);

		MakeHeader(dialog, currEnv.Lang.GetText("Define Exasol Connection"), SWT.CENTER, 3);
		
		MakeLine(dialog, 3);
		
		MakeLabel(dialog, currEnv.Lang.GetText("Host name (IP):"), 0, 3, null);
		MakeEdit(dialog, Host, 0, "HOST", 300).setFocus();

		// Create a history button			
		Listener showHistory = new Listener()
		{
			public void handleEvent(Event event) 
			{
				switch (event.type)
				{
					case SWT.MouseDown:
					{
						String connDef;

						Menu menu = new Menu((Control)event.widget);

						// Add the items in the connection history
						for (String curr : currEnv.ConnectionHistory)
						{
							if (!curr.startsWith("EXASOL"))
								continue;
							connDef = curr;
							MenuItem item = new MenuItem(menu, 0);
							// "EXASOL" is padded with four spaces to the same 10-character tag (6
							// + 4 = 10) as "TERADATA  ".
							item.setText(connDef.substring(10));
						}

						if (menu.getItemCount() > 0)
						{
							new MenuItem(menu, SWT.SEPARATOR);
							MenuItem item = new MenuItem(menu, 0);
							item.setText(currEnv.Lang.GetText("Clear history"));
						}

						SelectionAdapter menuHandler = new SelectionAdapter() {
							public void widgetSelected(SelectionEvent e) {
								MenuItem item = (MenuItem)e.widget;
								
								if (menu.indexOf(item) == menu.getItemCount()-1)
								{
									Dashboard.ConnectionHistoryClear("EXASOL");
									return;
								}
								
								String connDef = item.getText();
								setContentForControl(dialog, "HOST", AgentCommunication.getValueParm(connDef, "SERVER", ";"));
								setContentForControl(dialog, "PORT", AgentCommunication.getValueParm(connDef, "PORT", ";"));
								setContentForControl(dialog, "UID", AgentCommunication.getValueParm(connDef, "UID", ";"));
								setContentForControl(dialog, "PWD", AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "PWD", ";")));
							}
						};

						for (MenuItem item : menu.getItems())
							item.addSelectionListener(menuHandler);

						menu.setVisible(true);
						break;
					}
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Click here to retrieve the history of connection definitions"), "history_20x20.png", SWT.FLAT, "SHOWHISTORY", showHistory);

		MakeLabel(dialog, currEnv.Lang.GetText("Port:"), 0, 3, null);
		MakeEdit(dialog, Port, 0, "PORT", 100);
		// Only digits can be typed into the port field, and the modify check below still rejects
		// an empty port.
		addNumericVerifyListener(dialog, "PORT");
		
		MakeFiller(dialog);
		
		MakeLabel(dialog, currEnv.Lang.GetText("User name:"), 0, 3, null);
		MakeEdit(dialog, Uid, 0, "UID", 100);

		MakeFiller(dialog);

		MakeLabel(dialog, currEnv.Lang.GetText("Password:"), 0, 3, null);
		MakeEdit(dialog, Pwd, SWT.PASSWORD, "PWD", 100);

		MakeFiller(dialog);
		
		// Take an entry from the connection history if the control is empty
		if (oldValue.isEmpty())
		{
			for (String curr : currEnv.ConnectionHistory)
			{
				if (!curr.startsWith("EXASOL"))
					continue;
				setContentForControl(dialog, "HOST", AgentCommunication.getValueParm(curr, "SERVER", ";"));
				setContentForControl(dialog, "PORT", AgentCommunication.getValueParm(curr, "PORT", ";"));
				setContentForControl(dialog, "UID", AgentCommunication.getValueParm(curr, "UID", ";"));
				setContentForControl(dialog, "PWD", AgentCommunication.decPwd(AgentCommunication.getValueParm(curr, "PWD", ";")));
				break;
			}
		}

		MakeLine(dialog, 3);
		
		Listener cancelListener = new Listener()
		{
			public void handleEvent(final Event event) 
			{
				switch (event.type)
				{
					case SWT.MouseDown:
					{
						removeDialog(dialog, dialogSave);
						setContentForControl(control, oldValue);
						break;
					}
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

		Listener testListener = new Listener()
		{
			public void handleEvent(final Event event) 
			{
				switch (event.type)
				{
					case SWT.MouseDown:
					{
						// Build a connection string with the user parameters
						String connString = "";
						connString = AgentCommunication.setValueParm(connString, "SERVER", getContentOfControl(dialog, "HOST"), ";");
						connString = AgentCommunication.setValueParm(connString, "PORT", getContentOfControl(dialog, "PORT"), ";");
						connString = AgentCommunication.setValueParm(connString, "UID", getContentOfControl(dialog, "UID"), ";");
						// The test encrypts with no previous password and no agent name, while
						// Apply passes OldEncPwd and AgentName.
						connString = AgentCommunication.setValueParm(connString, "PWD", AgentCommunication.encPwd(getContentOfControl(dialog, "PWD"), null, null), ";");
						String testString = null;
						testString = currEnv.Agent.testExasolConnection(connString);
						
						// Show the result of the connection test
						if (testString != null)
						{
							MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
							messagebox.setText(Dashboard.ProductName);
						    String message = currEnv.Lang.GetText("Connection test was successfully") + "\n\n";
						    message += testString;
						    messagebox.setMessage(message);
							messagebox.open();			
						}
						break;
					}
				}
			}
		};
		Control testButton = MakePush(dialog, currEnv.Lang.GetText("Connection test"), testListener, "TEST");		

		Listener okListener = new Listener()
		{
			public void handleEvent(final Event event) 
			{
				switch (event.type)
				{
					case SWT.MouseDown:
					{
						// Build a connection string with the user parameters
						String connString = "";
						connString = AgentCommunication.setValueParm(connString, "SERVER", getContentOfControl(dialog, "HOST"), ";");
						connString = AgentCommunication.setValueParm(connString, "PORT", getContentOfControl(dialog, "PORT"), ";");
						connString = AgentCommunication.setValueParm(connString, "UID", getContentOfControl(dialog, "UID"), ";");
						connString = AgentCommunication.setValueParm(connString, "PWD", AgentCommunication.encPwd(getContentOfControl(dialog, "PWD"), OldEncPwd, AgentName), ";");																								
						
						removeDialog(dialog, dialogSave);
						setContentForControl(control, connString);
						
						// The tag must stay 10 characters wide to match the substring(10) in the
						// history menu.
						String connDef = "EXASOL    " + connString;
						currEnv.ConnectionHistory.remove(connDef);
						currEnv.ConnectionHistory.add(0, connDef);
						Dashboard.SaveSettings();
						break;
					}
				}
			}
		};
		Control okButton = MakePush(dialog, currEnv.Lang.GetText("Apply"), okListener, "OK");
		
		Listener modifyListener = new Listener() {
			public void handleEvent(final Event e) 
			{
				String Id = (String)e.widget.getData();
				if (Id == null)
					return;
				
				// Check Host value
				setControlProblem(dialog, "HOST", getContentOfControl(dialog, "HOST").isEmpty(), currEnv.Lang.GetText("Please give an IP address or name."));
			
				// Check Port value
				setControlProblem(dialog, "PORT", getContentOfControl(dialog, "PORT").isEmpty(), currEnv.Lang.GetText("Please give an IP port number."));
			
				// Check Uid value
				setControlProblem(dialog, "UID", getContentOfControl(dialog, "UID").isEmpty(), currEnv.Lang.GetText("Please define the user name."));

				// Check Pwd value
				setControlProblem(dialog, "PWD", getContentOfControl(dialog, "PWD").isEmpty(), currEnv.Lang.GetText("Please define the password."));
			
				enableControl(okButton, !dialogHasProblems(dialog));
				enableControl(testButton, !dialogHasProblems(dialog));
			}
		};
		addModifyListeners(dialog, modifyListener);
		
		// Prepare the dialogs init
		// Send a modify event that the control will be checked initially
		okButton.notifyListeners(SWT.Modify, new Event());

		// Show the dialog. 
		showDialog(dialog, bWait);		
	}

	public void chooseSnowflake(final String AgentName, final Control control) {
		// Opens the dialog without waiting.
		chooseSnowflake(AgentName, control, false);
	}

}
