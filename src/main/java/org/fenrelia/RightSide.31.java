package org.fenrelia;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Builds the Informix and Oracle connection dialogs and writes the resulting connection string
 * back into the caller's control.
 */
public class RightSide
{
	/**
	 * Read once when the object is built; every dialog of this instance uses that environment.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	// DESCRIPTION
	//   This dialog asks the user for informations to get a connection string, needed to read and analyze Informix data.
	//
	// PARAMETER
	//   AgentName         : the name of the agent, used to encrypt the password and to test the connection.
	//   control           : the Control to write back the final connection string. If there is no connection string at the begin, the function tries to use a connection definition form the history
	//   bWait             : passed on to showDialog
	public void chooseInformix(String AgentName, final Control control, boolean bWait)
	{
		final String oldValue = getContentOfControl(control);
		String Host = AgentCommunication.getValueParm(oldValue, "HOST", ";");
		String Port = AgentCommunication.getValueParm(oldValue, "PORT", ";");
		String Database = AgentCommunication.getValueParm(oldValue, "DATABASE", ";");
		String Uid = AgentCommunication.getValueParm(oldValue, "UID", ";");
		String OldEncPwd = AgentCommunication.getValueParm(oldValue, "PWD", ";");
		String Pwd = AgentCommunication.decPwd(OldEncPwd);
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog(3);
		MakeHeader(dialog, currEnv.Lang.GetText("Define Informix Connection", new Object[0]), 16777216, 3);
		MakeLine(dialog, 3);
		MakeLabel(dialog, currEnv.Lang.GetText("Host name (IP):", new Object[0]), 0, 3, null);
		MakeEdit(dialog, Host, 0, "HOST", 300).setFocus();
		
		Listener showHistory = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				// Event type 3 is SWT.MouseDown. A new popup menu is built on each press, so it
				// lists the history as it is at that moment.
				case 3:
					final Menu menu = new Menu((Control) event.widget);
					for (String connDef : currEnv.ConnectionHistory) {
							if (!connDef.startsWith("INFORMIX"))
								continue;
							// history entries start with a 10-character type prefix
							new MenuItem(menu, 0).setText(connDef.substring(10));
						}
						if (menu.getItemCount() > 0) {
							// Style 2 is SWT.SEPARATOR, placed between the entries and the clear
							// item.
							new MenuItem(menu, 2);
							new MenuItem(menu, 0)
								.setText(currEnv.Lang.GetText("Clear history", new Object[0]));
						}
						SelectionAdapter menuHandler = new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								MenuItem item = (MenuItem) e.widget;
								// "Clear history" is added last whenever any entry exists, so the
								// last index identifies it. With no matching history neither it
								// nor the separator is created.
								if (menu.indexOf(item) == menu.getItemCount() - 1) {
									Dashboard.ConnectionHistoryClear("INFORMIX");
									return;
								}
								// The item text is the history entry without its prefix. The
								// password in it is still encrypted, hence decPwd.
								String connDef = item.getText();
								setContentForControl(dialog, "HOST", AgentCommunication.getValueParm(connDef,"HOST",";"));
								setContentForControl(dialog,"PORT", AgentCommunication.getValueParm(connDef,"PORT",";"));
								setContentForControl(dialog,"DATABASE", AgentCommunication.getValueParm(connDef,"DATABASE",";"));
								setContentForControl(dialog,"UID", AgentCommunication.getValueParm(connDef,"UID",";"));
								setContentForControl(dialog,"PWD", AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef,"PWD",";")));
							}
						};
						for (MenuItem item : menu.getItems())
							item.addSelectionListener(menuHandler);
						menu.setVisible(true);
						break;
					}
				}
				};
		MakePush(dialog, currEnv.Lang.GetText("Click here to retrieve the history of connection definitions", new Object[0]), 
			"history_20x20.png", 8388608, "SHOWHISTORY",
			showHistory);
		MakeLabel(dialog, currEnv.Lang.GetText("Port:", new Object[0]), 0, 3, null);
		MakeEdit(dialog, Port, 0, "PORT", 100);
		addNumericVerifyListener(dialog, "PORT");
		MakeFiller(dialog);
		MakeLabel(dialog, currEnv.Lang.GetText("Database:", new Object[0]), 0, 3, null);
		MakeEdit(dialog, Database, 0, "DATABASE", 100);
		MakeFiller(dialog);
		MakeLine(dialog, 3);
		MakeLabel(dialog, currEnv.Lang.GetText("User name:", new Object[0]), 0, 3, null);
		MakeEdit(dialog, Uid, 0, "UID", 100);
		MakeFiller(dialog);
		MakeLabel(dialog, currEnv.Lang.GetText("Password:", new Object[0]), 0, 3, null);
		// Style 4194304 is SWT.PASSWORD, so the decrypted password is shown masked.
		MakeEdit(dialog, Pwd, 4194304, "PWD", 100);
		MakeFiller(dialog);
		// With no existing connection string, the first Informix entry in the history prefills the
		// fields; break stops after that one.
		if (oldValue.isEmpty())
			for (String connDef : currEnv.ConnectionHistory) {
				if (!connDef.startsWith("INFORMIX"))
					continue;
				setContentForControl(dialog,"HOST", AgentCommunication.getValueParm(connDef,"HOST",";"));
				setContentForControl(dialog,"PORT", AgentCommunication.getValueParm(connDef,"PORT",";"));
				setContentForControl(dialog,"DATABASE", AgentCommunication.getValueParm(connDef,"DATABASE",";"));
				setContentForControl(dialog,"UID", AgentCommunication.getValueParm(connDef,"UID",";"));
				setContentForControl(dialog,"PWD", AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef,"PWD",";")));
				break;
			}
		MakeLine(dialog, 3);
		
		Listener cancelListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case 3:
					removeDialog(dialog, dialogSave);
					// Cancel puts back the string the control held on entry; the history and
					// settings are left unchanged.
					setContentForControl(control, oldValue);
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");
		Listener testListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case 3:
					String connStrig = AgentCommunication.setValueParm("", "HOST", getContentOfControl(dialog,"HOST"), ";");
					connStrig = AgentCommunication.setValueParm(connStrig, "PORT", getContentOfControl(dialog,"PORT"), ";");
					connStrig = AgentCommunication.setValueParm(connStrig, "DATABASE", getContentOfControl(dialog,"DATABASE"), ";");
					connStrig = AgentCommunication.setValueParm(connStrig, "UID", getContentOfControl(dialog,"UID"), ";");
					// The test encrypts with null as the previous encrypted value, whereas Apply
					// passes OldEncPwd.
					connStrig = AgentCommunication.setValueParm(connStrig, 
						"PWD",
						AgentCommunication.encPwd(getContentOfControl(dialog,"PWD"), null, AgentName), 
						";");
					// Single-row query that returns the full server version string.
					BOSTableData TableData = currEnv.Agent.sendInformixSQL(connStrig, "SELECT DBINFO('version','full') FROM systables WHERE tabid = 1", 0, AgentName);
					// Success needs at least two rows. The first cell of row 1 is shown and row 0
					// is skipped; otherwise no message appears here.
					if ((TableData != null) && (TableData.Cells.length > 1))
					{
						// Style 34 is SWT.ICON_INFORMATION | SWT.OK.
						MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), 34);
						messagebox.setText(Dashboard.ProductName);
						String message = currEnv.Lang.GetText("Connection test was successfully", new Object[0]) + "\n\n";
						message = message + TableData.Cells[1][0];
						messagebox.setMessage(message);
						messagebox.open();
					}
				}
			}
		};
		final Control testButton = MakePush(dialog, currEnv.Lang.GetText("Connection test", new Object[0]), testListener, "TEST");
		
		Listener okListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case 3:
					String connStrig = AgentCommunication.setValueParm("", "HOST", getContentOfControl(dialog,"HOST"), ";");
					connStrig = AgentCommunication.setValueParm(connStrig, "PORT", getContentOfControl(dialog,"PORT"), ";");
					connStrig = AgentCommunication.setValueParm(connStrig, "DATABASE", getContentOfControl(dialog,"DATABASE"), ";");
					connStrig = AgentCommunication.setValueParm(connStrig, "UID", getContentOfControl(dialog,"UID"), ";");
					connStrig = AgentCommunication.setValueParm(connStrig, 
						"PWD",
						AgentCommunication.encPwd(getContentOfControl(dialog,"PWD"), OldEncPwd, AgentName), 
						";");
					// dialogSave, read before prepareSubDialog, is passed back to removeDialog on
					// both Apply and Cancel.
					removeDialog(dialog, dialogSave);
					setContentForControl(control, connStrig);
					// The type name is padded to 10 characters ("INFORMIX" plus two spaces), so
					// substring(10) in the history menu strips exactly the prefix.
					String connDef = "INFORMIX  " + connStrig;
					// Removing before inserting at 0 moves an identical definition to the front
					// instead of duplicating it. The prefill on an empty control takes the first
					// match, so it gets the most recently applied one.
					currEnv.ConnectionHistory.remove(connDef);
					currEnv.ConnectionHistory.add(0, connDef);
					Dashboard.SaveSettings();
				}
			}
		};
		final Control okButton = MakePush(dialog, currEnv.Lang.GetText("Apply", new Object[0]), okListener, "OK");
		
		addModifyListeners(dialog, new Listener()
		{
			public void handleEvent(Event e)
			{
				String Id = (String) e.widget.getData();
				if (Id == null)
					return;
				if (Id.equals("TC"))
				{
					Button check = (Button) getControl(dialog,Id);
					getControl(dialog,"UID").setEnabled(!check.getSelection());
					getControl(dialog,"PWD").setEnabled(!check.getSelection());
				}
				// Informix requires host, port and database; user name and password may stay
				// empty.
				setControlProblem(dialog, "HOST",
						getContentOfControl(dialog,"HOST").isEmpty(), currEnv.Lang.GetText("Please give an IP address or name.", new Object[0]));
				setControlProblem(dialog, "PORT",
						getContentOfControl(dialog,"PORT").isEmpty(), currEnv.Lang.GetText("Please give an IP port number.", new Object[0]));
				setControlProblem(dialog, "DATABASE",
						getContentOfControl(dialog,"DATABASE").isEmpty(), currEnv.Lang.GetText("Please define the database name.",new Object[0]));
				enableControl(okButton, !dialogHasProblems(dialog));
				enableControl(testButton, !dialogHasProblems(dialog));
			}
		});
		// SWT event type 24 is Modify. Firing it once runs the validation before the dialog shows,
		// so Apply and the test start disabled when a required field is empty. The listener reads
		// okButton's data here and returns early if that is null.
		okButton.notifyListeners(24, new Event());
		showDialog(dialog, bWait);
	}

	// DESCRIPTION
	//   This dialog asks the user for informations to get a connection string, needed to read and analyze Oracle data.
	//
	// PARAMETER
	//   control           : the Control to write back the final connection string. If there is no connection string at the begin, the function tries to use a connection definition form the history
	public void chooseOracle(Control control)
	{
		// AgentName is null here, and the test and password encryption receive that null.
		chooseOracle(null, control, false, false);
	}

	// DESCRIPTION
	//   This dialog asks the user for informations to get a connection string, needed to read and analyze Oracle data.
	//
	// PARAMETER
	//   AgentName         : the name of the agent, used to encrypt the password and to test the connection.
	//   control           : the Control to write back the final connection string. If there is no connection string at the begin, the function tries to use a connection definition form the history
	public void chooseOracle(String AgentName, Control control)
	{
		chooseOracle(AgentName, control, false, false);
	}

	// DESCRIPTION
	//   This dialog asks the user for informations to get a connection string, needed to read and analyze Oracle data.
	//
	// PARAMETER
	//   AgentName         : the name of the agent, used to encrypt the password and to test the connection.
	//   control           : the Control to write back the final connection string. If there is no connection string at the begin, the function tries to use a connection definition form the history
	//   bWait             : passed on to showDialog
	public void chooseOracle(String AgentName, Control control, boolean bWait)
	{
		chooseOracle(AgentName, control, bWait, false);
	}

	// DESCRIPTION
	//   This dialog asks the user for informations to get a connection string, needed to read and analyze Oracle data.
	//
	// PARAMETER
	//   AgentName         : the name of the agent, used to encrypt the password and to test the connection.
	//   control           : the Control to write back the final connection string. If there is no connection string at the begin, the function tries to use a connection definition form the history
	//   bWait             : passed on to showDialog
	//   bIsDataSource     : TRUE adds the prefetch and binary reader settings to the dialog and the connection string
	public void chooseOracle(String AgentName, Control control, boolean bWait, boolean bIsDataSource)	{
		final String oldValue = getContentOfControl(control);
		// The DATABASE field holds the value of the DSN key; there is no separate host or port.
		final String Database = AgentCommunication.getValueParm(oldValue, "DSN", ";");
		String Uid = AgentCommunication.getValueParm(oldValue, "UID", ";");
		String OldEncPwd = AgentCommunication.getValueParm(oldValue, "PWD", ";");
		String Pwd = AgentCommunication.decPwd(OldEncPwd);
		// A missing PREFETCH reads as "1", the same value the Apply step leaves out.
		String Prefetch = AgentCommunication.getValueParm(oldValue, "PREFETCH", ";", "1");
		String AsmText = oldValue;
		
		// keep everything from the ASM definition on
		int nPos = AsmText.indexOf("ASM_DSN=");
		// Example: "DSN=db;UID=u;ASM_DSN=a;ASM_UID=b" keeps "ASM_DSN=a;ASM_UID=b". An old value
		// without "ASM_DSN=" leaves AsmText empty.
		if(nPos == -1)
			AsmText = "";
		else
			AsmText = AsmText.substring(nPos);
		
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog(3);
		MakeHeader(dialog, currEnv.Lang.GetText("Define Oracle Connection", new Object[0]), 16777216, 3);
		MakeLine(dialog, 3);
		MakeLabel(dialog, currEnv.Lang.GetText("Database:", new Object[0]), 0, 3, null);
		MakeEdit(dialog, Database, 0, "DATABASE", 500).setFocus();
				
		Listener showHistory = new Listener()
		{

			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case 3:
					final Menu menu = new Menu((Control) event.widget);
					for (String connDef : currEnv.ConnectionHistory) {
							if (!connDef.startsWith("ORACLE"))
								continue;
							// history entries start with a 10-character type prefix
							new MenuItem(menu, 0).setText(connDef.substring(10));
						}
						if (menu.getItemCount() > 0) {
							new MenuItem(menu, 2);
							new MenuItem(menu, 0)
								.setText(currEnv.Lang.GetText("Clear history", new Object[0]));
						}
						SelectionAdapter menuHandler = new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								MenuItem item = (MenuItem) e.widget;
								if (menu.indexOf(item) == menu.getItemCount() - 1) {
									Dashboard.ConnectionHistoryClear("ORACLE");
									return;
								}
								String connDef = item.getText();
								setContentForControl(dialog,"DATABASE", AgentCommunication.getValueParm(connDef,"DSN",";"));
								setContentForControl(dialog,"UID", AgentCommunication.getValueParm(connDef,"UID",";"));
								setContentForControl(dialog,"PWD", AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef,"PWD",";")));
							}
						};
						for (MenuItem item : menu.getItems())
							item.addSelectionListener(menuHandler);
						menu.setVisible(true);
						break;
				}
				}
		};
		MakePush(dialog, currEnv.Lang.GetText("Click here to retrieve the history of connection definitions", new Object[0]), 
				"history_20x20.png", 8388608, "SHOWHISTORY",
				showHistory);
		MakeLabel(dialog, currEnv.Lang.GetText("User name:", new Object[0]), 0, 3, null);
		MakeEdit(dialog, Uid, 0, "UID", 100);
		MakeFiller(dialog);
		MakeLabel(dialog, currEnv.Lang.GetText("Password:", new Object[0]), 0, 3, null);
		MakeEdit(dialog, Pwd, 4194304, "PWD", 100);
		MakeFiller(dialog);
		if(bIsDataSource)
		{
			MakeLabel(dialog, currEnv.Lang.GetText("Prefetch:", new Object[0]), 0, 3, null);
			MakeEdit(dialog, Prefetch, 0, "PREFETCH", 100);
			addNumericVerifyListener(dialog, "PREFETCH");
			MakeFiller(dialog);
		}
		
		// AsmText is reassigned above, so it is not effectively final and cannot be read inside
		// the Apply listener; this final buffer carries the same text into it.
		final StringBuffer szAsmText = new StringBuffer();
		szAsmText.append(AsmText);
		
		if (oldValue.isEmpty())
			for (String connDef : currEnv.ConnectionHistory) {
				if (!connDef.startsWith("ORACLE"))
					continue;
				setContentForControl(dialog,"DATABASE", AgentCommunication.getValueParm(connDef,"DSN",";"));
				setContentForControl(dialog,"UID", AgentCommunication.getValueParm(connDef,"UID",";"));
				setContentForControl(dialog,"PWD", AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef,"PWD",";")));

				if(bIsDataSource)
				{
					// The box is only set when getControl finds it. A history entry without
					// BINARYREADER counts as "1" and selects it.
					Button buttonUseBinarayReader = (Button)getControl(dialog, "USEBINARYREADER");
					if(buttonUseBinarayReader != null)
					{
						String szUseBinarayReader = AgentCommunication.getValueParm(connDef,"BINARYREADER",";", "1");
						buttonUseBinarayReader.setSelection(szUseBinarayReader.equals("1"));
					}
				}
				
				break;
			}
		
		MakeLine(dialog, 3);
		
		Listener cancelListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case 3:
					removeDialog(dialog, dialogSave);
					setContentForControl(control, oldValue);
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");
		Listener testListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case 3:
					// With no agent the test does nothing.
					if (currEnv.Agent == null)
						return;
					String connStrig = AgentCommunication.setValueParm("", "DSN", getContentOfControl(dialog,"DATABASE"), ";");
					connStrig = AgentCommunication.setValueParm(connStrig, "UID", getContentOfControl(dialog,"UID"), ";");
					connStrig = AgentCommunication.setValueParm(connStrig, 
						"PWD",
						AgentCommunication.encPwd(getContentOfControl(dialog,"PWD"), null, AgentName), 
						";");
					BOSTableData TableData = currEnv.Agent.sendOracleSQL(connStrig, "select * from v$version", 0, AgentName);
					if ((TableData != null) && (TableData.Cells.length > 1))
					{
						MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), 34);
						messagebox.setText(Dashboard.ProductName);
						String message = currEnv.Lang.GetText("Connection test was successfully", new Object[0]) + "\n\n";
						message = message + TableData.Cells[1][0];
						messagebox.setMessage(message);
						messagebox.open();
					}
				}
			}
		};
		final Control testButton = MakePush(dialog, currEnv.Lang.GetText("Connection test", new Object[0]), testListener, "TEST");

		
		Listener okListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case 3:
					String connString = AgentCommunication.setValueParm("", "DSN", getContentOfControl(dialog,"DATABASE"), ";");
					connString = AgentCommunication.setValueParm(connString, "UID", getContentOfControl(dialog,"UID"), ";");
					connString = AgentCommunication.setValueParm(connString, "PWD", AgentCommunication.encPwd(getContentOfControl(dialog,"PWD"), OldEncPwd, AgentName), ";");
					if(bIsDataSource)
					{
						String newPrefetch = getContentOfControl(dialog,"PREFETCH");
						// The default prefetch of 1 is left out of the string, so "1" writes
						// nothing while "50" adds PREFETCH=50.
						if(AgentCommunication.parseInt(newPrefetch) != 1)
							connString = AgentCommunication.setValueParm(connString, "PREFETCH", newPrefetch, ";");
						
						Button buttonUseBinarayReader = (Button)getControl(dialog, "USEBINARYREADER");
						if(buttonUseBinarayReader != null)
						{
							if(buttonUseBinarayReader.getSelection())
							{
								// The ASM text from the old value is appended only when the binary
								// reader is selected; otherwise it is dropped from the new string.
								connString += ";BINARYREADER=1;";
								connString += szAsmText.toString();
							}
						}
					}
					removeDialog(dialog, dialogSave);
					setContentForControl(control, connString);
					// "ORACLE" plus four spaces gives the same 10-character prefix the history
					// menu strips.
					String connDef = "ORACLE    " + connString;
					currEnv.ConnectionHistory.remove(connDef);
					currEnv.ConnectionHistory.add(0, connDef);
					Dashboard.SaveSettings();
				}
			}
		};
		final Control okButton = MakePush(dialog, currEnv.Lang.GetText("Apply", new Object[0]), okListener, "OK");
		
		addModifyListeners(dialog, new Listener()
		{
			public void handleEvent(Event e)
			{
				String Id = (String) e.widget.getData();
				if (Id == null)
				{
					return;
				}
				// Unlike Informix, Oracle also requires the user name and password.
				setControlProblem(dialog, "DATABASE",
						getContentOfControl(dialog,"DATABASE").isEmpty(),
						currEnv.Lang.GetText("Please define the database name.", new Object[0]));
				setControlProblem(dialog, "UID", getContentOfControl(dialog,"UID").isEmpty(),
						currEnv.Lang.GetText("Please define the user name.", new Object[0]));
				setControlProblem(dialog, "PWD", getContentOfControl(dialog,"PWD").isEmpty(),
						currEnv.Lang.GetText("Please define the password.", new Object[0]));
				if(bIsDataSource)
				{
					int newPrefetch = AgentCommunication.parseInt(getContentOfControl(dialog,"PREFETCH"));
					// Accepts 1 to 1000 inclusive; a value that parses to 0 or 1001 flags the
					// field and, through dialogHasProblems, disables Apply and the test.
					setControlProblem(dialog, "PREFETCH", ((newPrefetch < 1) ||( newPrefetch > 1000)),
							currEnv.Lang.GetText("Please enter a number between %d and %d", new Object[]{Integer.valueOf(1),Integer.valueOf(1000)}));
				}
				enableControl(okButton, !dialogHasProblems(dialog));
				enableControl(testButton, !dialogHasProblems(dialog));
				
				if(bIsDataSource)
				{
					// The MANAGEASM label is visible only while the binary reader box is checked.
					Button buttonUseBinarayReader = (Button)getControl(dialog, "USEBINARYREADER");
					if(buttonUseBinarayReader != null)
					{
						CLabel labelManageAsm = (CLabel)getControl(dialog, "MANAGEASM");
						labelManageAsm.setVisible(buttonUseBinarayReader.getSelection());
					}
				}
			}
		});
		// Runs the validation once before the dialog shows, as in chooseInformix.
		okButton.notifyListeners(24, new Event());
		showDialog(dialog, bWait);
	}
}
