package org.fenrelia;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;

public class RightSide {
	private Environment currEnv=Dashboard.getEnvironment();

	public void chooseODBC(String AgentName,Control control,boolean bWait) {
		String oldValue=getContentOfControl(control);
		String Dsn=AgentCommunication.getValueParm(oldValue, "DSN", ";");
		String Uid=AgentCommunication.getValueParm(oldValue, "UID", ";");
		String OldEncPwd=AgentCommunication.getValueParm(oldValue, "PWD", ";");
		String Pwd=AgentCommunication.decPwd(OldEncPwd);
		String Subtype=AgentCommunication.getValueParm(oldValue, "SUBTYPE", ";");

		// Taken before the sub dialog is built so that cancel and apply can give it back to
		// removeDialog.
		final Composite dialogSave=currEnv.ActiveDialog;
		final Composite dialog=prepareSubDialog(3);

		MakeHeader(dialog,
				currEnv.Lang.GetText("Define ODBC Connection"),
				SWT.CENTER,3);

		MakeLine(dialog,3);

		MakeLabel(dialog,currEnv.Lang.GetText("ODBC data source:"),SWT.NONE,3,null);
		CCombo comboDSN=MakeCombo(dialog,null,SWT.READ_ONLY,-1,"DSN");
		comboDSN.setLayoutData(new GridData(300, SWT.DEFAULT));
		String[] DSNs=currEnv.Agent.getAgentODBCDSNs(AgentName);
		final String[] Descriptions=new String[DSNs.length];
		// entries come as "dsn;description"
		for (int i=0;i < DSNs.length;i++) {
			String dsn=DSNs[i];
			String Description="n/a";
			// Only the first ';' splits the entry, so the description may contain more of them. An
			// entry without one gets "n/a".
			if (dsn.indexOf(';') >= 0) {
				Description=dsn.substring(dsn.indexOf(';') + 1);
				dsn=dsn.substring(0,dsn.indexOf(';'));
			}
			comboDSN.add(dsn);
			Descriptions[i]=Description;
			// Compares the raw "dsn;description" entry by prefix, and only the first match is
			// selected.
			if ((Dsn.length() > 0) && DSNs[i].startsWith(Dsn) && (comboDSN.getSelectionIndex() == -1)) comboDSN.select(i);
		}
		// With no stored DSN, the first agent entry is preselected.
		if (Dsn.length() == 0) comboDSN.select(0);
		Listener showHistory=new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					Menu menu=new Menu((Control)event.widget);
					for (String connDef : currEnv.ConnectionHistory) {
						if (!connDef.startsWith("ODBC")) continue;
						// Skips the 10-character prefix "ODBC" plus six spaces that the apply
						// handler puts before each saved connection string.
						new MenuItem(menu,SWT.NONE).setText(connDef.substring(10));
					}
					if (menu.getItemCount() > 0) {
						new MenuItem(menu,SWT.SEPARATOR);
						new MenuItem(menu,SWT.NONE).setText(currEnv.Lang.GetText("Clear history"));
					}
					SelectionAdapter menuHandler=new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							MenuItem item=(MenuItem)e.widget;
							// "Clear history" is always added last, so this check only works while
							// nothing is appended after it.
							if (menu.indexOf(item) == menu.getItemCount() - 1)
								Dashboard.ConnectionHistoryClear("ODBC");
							else {
								String connDef=item.getText();
								setContentForControl(dialog,"DSN",AgentCommunication.getValueParm(connDef, "DSN", ";"));
								setContentForControl(dialog,"UID",AgentCommunication.getValueParm(connDef, "UID", ";"));
								// The history keeps the password encrypted; it is decrypted here
								// because the password field holds plain text and is encrypted
								// again on apply.
								setContentForControl(dialog,"PWD",AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "PWD", ";")));
								setContentForControl(dialog,"SUBTYPE",AgentCommunication.getValueParm(connDef, "SUBTYPE", ";"));
							}
						}
					};
					for (MenuItem item : menu.getItems()) item.addSelectionListener(menuHandler);
					menu.setVisible(true);
					break;
				}
			}
		};
		MakePush(dialog,
				currEnv.Lang.GetText("Click here to retrieve the history of connection definitions"),
				"history_20x20.png",SWT.FLAT,"SHOWHISTORY",showHistory);

		MakeLabel(dialog,currEnv.Lang.GetText("Description:"),SWT.NONE,3,null);
		CLabel label6=MakeLabel(dialog,"",SWT.NONE,SWT.NONE,"DESCRIPTION");
		label6.setLayoutData(new GridData(300, SWT.DEFAULT));
		// Descriptions shares its indices with the combo items, which is why the selection index
		// can be used directly.
		if (comboDSN.getSelectionIndex() >= 0) label6.setText(Descriptions[comboDSN.getSelectionIndex()]);

		MakeFiller(dialog);

		MakeLabel(dialog,currEnv.Lang.GetText("Sub type:"),SWT.NONE,3,null);
		String[] texts={"n/a","DB2L","DB2M","DB2V","DB2I"
				,"Oracle","MSSQL.2000","MSSQL.2005","MSSQL.2008"
				,"MSSQL.2008R2","MSSQL.2012","MSSQL.2014","EXASOL"
				,"Informix", "PostgreSQL", "MySQL", "MariaDB", "SAPHana"};
		CCombo comboSubType=MakeCombo(dialog,texts,SWT.READ_ONLY,0,"SUBTYPE");
		for (int i=0;i < texts.length;i++) {
			if (texts[i].equals(Subtype)) {
				// A stored subtype not in texts leaves the default "n/a".
				comboSubType.select(i);
				break;
			}
		}

		MakeFiller(dialog);

		MakeLabel(dialog,currEnv.Lang.GetText("User name:"),SWT.NONE,3,null);
		MakeEdit(dialog,Uid,SWT.NONE,"UID",100);

		MakeFiller(dialog);

		MakeLabel(dialog,currEnv.Lang.GetText("Password:"),SWT.NONE,3,null);
		MakeEdit(dialog,Pwd,SWT.PASSWORD,"PWD",100);

		MakeFiller(dialog);

		// Only a new definition is prefilled. The history is kept newest first, so the first ODBC
		// entry is the latest one.
		if (oldValue.isEmpty()) {
			// prefill from the most recent ODBC history entry
			for (String connDef : currEnv.ConnectionHistory) {
				if (!connDef.startsWith("ODBC")) continue;
				setContentForControl(dialog,"DSN",AgentCommunication.getValueParm(connDef, "DSN", ";"));
				setContentForControl(dialog,"UID",AgentCommunication.getValueParm(connDef, "UID", ";"));
				setContentForControl(dialog,"PWD",AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "PWD", ";")));
				setContentForControl(dialog,"SUBTYPE",AgentCommunication.getValueParm(connDef, "SUBTYPE", ";"));
				break;
			}
		}

		MakeLine(dialog,3);

		Listener cancelListener=new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					removeDialog(dialog,dialogSave);
					// Cancel puts the control's original text back.
					setContentForControl(control,oldValue);
					break;
				}
			}
		};
		MakePush(dialog,currEnv.Lang.GetText("Cancel"),cancelListener,"CANCEL");

		Listener testListener=new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					String connString="";
					connString=AgentCommunication.setValueParm(connString,"DSN",getContentOfControl(dialog,"DSN"), ";");
					connString=AgentCommunication.setValueParm(connString,"UID",getContentOfControl(dialog,"UID"), ";");
					connString=AgentCommunication.setValueParm(connString,"PWD",AgentCommunication.encPwd(getContentOfControl(dialog,"PWD"),null,AgentName), ";");
					connString=AgentCommunication.setValueParm(connString,"SUBTYPE",getContentOfControl(dialog,"SUBTYPE"), ";");
					String DSN=getContentOfControl(dialog,"DSN");
					String UserId=getContentOfControl(dialog,"UID");
					String Password=getContentOfControl(dialog,"PWD");
					// The connection test lists tables with the plain password. Success is only
					// reported when at least one table comes back; otherwise no message is shown.
					Properties[] Tables=currEnv.Agent.getAgentODBCTables(DSN,UserId,Password,AgentName,false);
					if (Tables != null && Tables.length > 0) {
						MessageBox messagebox=new MessageBox(Dashboard.getActiveShell(),SWT.OK | SWT.ICON_INFORMATION);
						messagebox.setText(Dashboard.ProductName);
						String message=currEnv.Lang.GetText("Connection test was successfully");
						messagebox.setMessage(message);
						messagebox.open();
					}
					break;
				}
			}
		};
		final Control testButton=MakePush(dialog,currEnv.Lang.GetText("Connection test"),testListener,"TEST");

		Listener okListener=new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					String connString="";
					connString=AgentCommunication.setValueParm(connString,"DSN",getContentOfControl(dialog,"DSN"), ";");
					connString=AgentCommunication.setValueParm(connString,"UID",getContentOfControl(dialog,"UID"), ";");
					// Unlike the test button, which passes null, this passes the previously stored
					// encrypted password to encPwd.
					connString=AgentCommunication.setValueParm(connString,"PWD",AgentCommunication.encPwd(getContentOfControl(dialog,"PWD"),OldEncPwd,AgentName), ";");
					connString=AgentCommunication.setValueParm(connString,"SUBTYPE",getContentOfControl(dialog,"SUBTYPE"), ";");
					removeDialog(dialog,dialogSave);
					setContentForControl(control,connString);
					// add into history
					String connDef="ODBC      "+connString;
					// Removing before inserting at 0 keeps each exact definition once and moves it
					// to the front.
					currEnv.ConnectionHistory.remove(connDef);
					currEnv.ConnectionHistory.add(0,connDef);
					Dashboard.SaveSettings();
					break;
				}
			}
		};
		final Control okButton=MakePush(dialog,currEnv.Lang.GetText("Apply"),okListener,"OK");

		addModifyListeners(dialog,new Listener() {
			public void handleEvent(Event e) {
				String Id=(String)e.widget.getData();
				if (Id == null) return;
				if (Id.equals("DSN")) {
					CCombo comboDSN=(CCombo)getControl(dialog,Id);
					CLabel label=(CLabel)getControl(dialog,"DESCRIPTION");
					if (comboDSN.getSelectionIndex() >= 0) {
						String description=Descriptions[comboDSN.getSelectionIndex()];
						label.setText(description);
						CCombo comboSubType=(CCombo)getControl(dialog,"SUBTYPE");
						if (description.contains("SQL Server")) {
							// These indices point into texts and must follow its order: 6 is
							// "MSSQL.2000", 12 "EXASOL", 15 "MySQL", 16 "MariaDB", 14
							// "PostgreSQL", 5 "Oracle", 13 "Informix". The first matching test
							// wins, so a description naming both MySQL and MariaDB gets MySQL.
							comboSubType.select(6);
						} else if (description.contains("EXASolution")) {
							comboSubType.select(12);
						} else if (description.contains("MySQL")) {
							comboSubType.select(15);
						} else if (description.contains("MariaDB")) {
							comboSubType.select(16);
						} else if (description.contains("PostgreSQL")) {
							comboSubType.select(14);
						} else if (description.contains("Oracle")) {
							comboSubType.select(5);
						} else if (description.contains("Informix")) {
							comboSubType.select(13);
						} else {
							comboSubType.select(0);
						}
					}
				}
				// An empty DSN is marked as a problem, and while any problem remains both Apply
				// and Connection test stay disabled.
				setControlProblem(dialog,"DSN",getContentOfControl(dialog,"DSN").isEmpty(),currEnv.Lang.GetText("Please define a connection string."));
				enableControl(okButton,!dialogHasProblems(dialog));
				enableControl(testButton,!dialogHasProblems(dialog));
			}
		});

		// A synthetic selection runs the listeners once, so the initial state is evaluated before
		// the dialog is shown.
		Event event=new Event();
		event.widget=comboDSN;
		comboDSN.notifyListeners(SWT.Selection,event);

		showDialog(dialog,bWait);
	}

	public void chooseMySQL(Control control) {
		chooseMySQL(null,control,false);
	}

	public void chooseMySQL(String AgentName,Control control) {
		chooseMySQL(AgentName,control,false);
	}

	/**
	 * Convenience overload that passes null for the last argument.
	 */
	public void chooseMySQL(String AgentName,Control control,boolean bWait) {
		chooseMySQL(AgentName,control,bWait,null);
	}

}
