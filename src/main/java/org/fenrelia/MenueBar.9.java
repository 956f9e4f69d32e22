package org.fenrelia;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class MenueBar {

    /**
     * Opens the monitor database maintenance sub dialog for the current agent and lets the user
     * initialize, clean or remove the monitor database.
     */
    static public void showMonitorDBMaintenance() {

		Environment currEnv = Dashboard.getEnvironment();
        RightSide rightSide = currEnv.mainRightSide;

        String monitorDBConn = currEnv.Agent.getAgentMonitorDBConnection();
		String Agent = currEnv.Agent.AgentName;
		String type = "";
		String dsn = "";
		
		// Follow MANAGER redirections to the agent holding the real connection
		while (monitorDBConn.length() >= 10? monitorDBConn.substring(0, 10).trim().equals("MANAGER"): monitorDBConn.equals("MANAGER")) {
			Agent = monitorDBConn.substring(10).trim();
			monitorDBConn = currEnv.Agent.getAgentMonitorDBConnection(Agent);
		}
		// A connection string holds the type in its first 10 characters and the DSN after them.
		// For example, "ODBC      DSN=x;SUBTYPE=y" gives type "ODBC" and dsn "DSN=x;SUBTYPE=y". A
		// string shorter than 10 characters is all type and leaves dsn empty.
		type = monitorDBConn.length() >= 10?monitorDBConn.substring(0, 10).trim():monitorDBConn;
		if (monitorDBConn.length() > 10) {
			dsn = monitorDBConn.substring(10).trim();
		}

		// Kept so that closing this dialog restores the dialog that was active before it.
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog("Monitor database maintenance", false, 3);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Connection:"), SWT.NULL, 3, null);
		
		GridData data = new GridData();
		data.widthHint = 500;
		// The "type/dsn" text is read back by the Start listener, which takes the part before "/"
		// as the repository type.
		rightSide.MakeLabel(dialog, type +"/"+ dsn, SWT.NULL, SWT.NONE, "DBCONN").setLayoutData(data);

		Listener listenerDefConClick = new Listener() {
			public void handleEvent(Event event) {
				showMonitorDBConn();
				// The connection dialog may leave no agent selected, so nothing more can be read.
				if (currEnv.Agent == null)
					return;
				String monitorDBConn = currEnv.Agent.getAgentMonitorDBConnection();
				String Agent = currEnv.Agent.AgentName;
				String type = "";
				String dsn = "";
				
				while (monitorDBConn.length() >= 10? monitorDBConn.substring(0, 10).trim().equals("MANAGER"): monitorDBConn.equals("MANAGER")) {
					Agent = monitorDBConn.substring(10).trim();
					monitorDBConn = currEnv.Agent.getAgentMonitorDBConnection(Agent);
				}
				type = monitorDBConn.length() >= 10?monitorDBConn.substring(0, 10).trim():monitorDBConn;
				if (monitorDBConn.length() > 10) {
					dsn = monitorDBConn.substring(10).trim();
				}
				rightSide.setContentForControl(dialog, "DBCONN", type +"/"+ dsn);
				// With no connection type left there is nothing to maintain, so the dialog closes.
				if (type.isEmpty()) {
					rightSide.removeDialog(dialog, dialogSave);
					return;
				}
				// Fires a selection on ACTION so the sub type list and the action fields are
				// rebuilt for the new connection.
				CCombo comboAction = (CCombo) rightSide.getControl(dialog,"ACTION");
				Event event1 = new Event();
				event1.widget = comboAction;
				comboAction.notifyListeners(SWT.Selection, event1);
				return;
			}
		};
		
		if (currEnv.fRAP) {
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Set Monitor data connection"), "data_configuration_20x20.png", 8388608, listenerDefConClick, null);
		} else {
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Show Monitor data connection"), "data_configuration_20x20.png", 8388608, listenerDefConClick, null);
		}

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Use transactions:"), SWT.NULL, 3, null);
		rightSide.MakeCheck(dialog, "", "USETRAN").setSelection(currEnv.lastRepoTransactionUse);
		rightSide.MakeFiller(dialog);

		rightSide.MakeLine(dialog, 3);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Action to perform:"), SWT.NULL, 3, null);
		// The order of these entries gives the indices 0, 1 and 2 used by the Start and modify
		// listeners.
		String texts[] = {currEnv.Lang.GetText("Initialize the monitor database"), 
				currEnv.Lang.GetText("Clean the monitor database"), 
				currEnv.Lang.GetText("Remove the monitor database"), 
				};
		final CCombo comboAction = rightSide.MakeCombo(dialog, texts, SWT.READ_ONLY, 0, "ACTION", 500);
		rightSide.MakeFiller(dialog);

		rightSide.MakeLabel(dialog,"Sub type:", SWT.NULL, 3, "SUBTYPELABEL");
		final CCombo subtypeCombo = rightSide.MakeCombo(dialog,  (String[])null, SWT.READ_ONLY, 0, "SUBTYPE");
		rightSide.MakeFiller(dialog, "SUBTYPEFILLER");
		
		// These action controls stay hidden until the INIT template needs a database or tablespace
		// name.
		final CLabel actionLabel = rightSide.MakeLabel(dialog, "", SWT.NULL, 3, null);
		final Text actionEdit = rightSide.MakeEdit(dialog, "", SWT.NULL,  "ACTIONEDIT", 200);
		CLabel actionButton  = rightSide.MakePush(dialog, currEnv.Lang.GetText("Select a file from file system"), "file_20x20.png", 8388608, rightSide.getLocalFileListener(), actionEdit);

		rightSide.MakeLine(dialog, 3);

		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Close"), cancelListener, "CANCEL");

		// Start
		// -----
		Listener startListener = new Listener() {
			public void handleEvent(Event event) {
				String fileData = "";
				// Only a mouse down runs the action.
				switch (event.type) {
				case SWT.MouseDown:
					// Stored so the next opening of this dialog presets the checkbox with the same
					// choice.
					currEnv.lastRepoTransactionUse = rightSide.isControlChecked(dialog, "USETRAN");
					
					String repoType = rightSide.getContentOfControl(dialog, "DBCONN");
					if (repoType.contains("/")) {
						repoType = (String)repoType.substring(0, repoType.indexOf("/"));
					}
					
					switch (comboAction.getSelectionIndex()) {
					case 0:
						// INIT
						fileData = RepoBackup.getMonitorDBSampleFile(repoType, rightSide.getContentOfControl(dialog, subtypeCombo), "INIT");
						
						// The edit field is only shown when the template needs a value. When it is
						// hidden, the last stored value is used.
						if (actionEdit.isVisible()) {
							currEnv.lastRepoDbSpc = rightSide.getContentOfControl(actionEdit);
						}
						// Only one placeholder kind is replaced, checked in this order:
						// "<DBNAME.TABLESPACE>", then "<DBNAME>", then "<TABLESPACE>".
						if (fileData.contains("<DBNAME.TABLESPACE>")) {
							fileData = fileData.replace("<DBNAME.TABLESPACE>", currEnv.lastRepoDbSpc);										
						} else if (fileData.contains("<DBNAME>")) {
							fileData = fileData.replace("<DBNAME>", currEnv.lastRepoDbSpc);						
						} else if (fileData.contains("<TABLESPACE>")) {
							fileData = fileData.replace("<TABLESPACE>", currEnv.lastRepoDbSpc);						
						}
						
						RepoBackup.doRestoreMonitorDb(null, fileData, currEnv.lastRepoTransactionUse);
						return;
					case 1:
						// Clean
						fileData = RepoBackup.getMonitorDBSampleFile(repoType, rightSide.getContentOfControl(dialog, subtypeCombo), "CLEAN");
						
						RepoBackup.doRestoreMonitorDb(null, fileData, currEnv.lastRepoTransactionUse);
						return;
					case 2:
						// Remove
						fileData = RepoBackup.getMonitorDBSampleFile(repoType, rightSide.getContentOfControl(dialog, subtypeCombo), "REMOVE");
						
						RepoBackup.doRestoreMonitorDb(null, fileData, currEnv.lastRepoTransactionUse);										
						return;
					}
				}
				return;
			}
		};

		final CLabel startButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Start"), startListener, "OK");

		// Verify content
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				// Each control's data holds its id. Controls without one are ignored.
				String Id = (String) e.widget.getData();

				if (Id == null) {
					return;
				}

				// Set when the INIT template contains a placeholder, which makes an empty edit
				// field a problem.
				Boolean fNeedActionData = false;

				if (Id.equals("ACTION")) {
					rightSide.showControls(dialog, "SUBTYPE", false);
					String repoType = rightSide.getContentOfControl(dialog, "DBCONN");
					if (repoType.length() >= 10) {
						repoType = repoType.substring(0, 10).trim();
					}

					switch (comboAction.getSelectionIndex()) {
					case 0:
						subtypeCombo.removeAll();
						if (repoType.equals("DRDA")) {
							rightSide.showControls(dialog, "SUBTYPE", true);
							subtypeCombo.add("DB2 LUW");
							subtypeCombo.add("DB2 MVS");
							subtypeCombo.select(0);
						} else if (repoType.equals("ODBC")) {
							String dsn = rightSide.getContentOfControl(dialog, "DBCONN");
							if (dsn.length() > 10) {
								dsn = dsn.substring(10).trim();
							}
							// The sub type is read from the ";"-separated DSN parameters. A result
							// of "n/a" lets the user pick one from the list. Any other value
							// becomes the only entry.
							String Subtype = AgentCommunication.getValueParm(dsn, "SUBTYPE", (String) ";");
							if (Subtype.equals("n/a")) {
								rightSide.showControls(dialog, "SUBTYPE", true);
								subtypeCombo.add("PostgreSQL");
								subtypeCombo.add("mySQL");
								subtypeCombo.add("MariaDB");
								subtypeCombo.add(currEnv.Lang.GetText("other"));
								subtypeCombo.select(0);
							} else {
								subtypeCombo.add(Subtype);
								subtypeCombo.select(0);
							}
						}
						break;

					default:
						rightSide.showControls(dialog, "SUBTYPE", false);
					}
				}

				// All action controls are hidden first and then only those the INIT template needs
				// are shown again.
				if (Id.equals("ACTION") || Id.equals("SUBTYPE")) {
					rightSide.showControl(actionLabel, false);
					rightSide.showControl(actionEdit, false);
					rightSide.showControl(actionButton, false);
					// Start is enabled here, and the problem checks below decide its final state.
					rightSide.enableControl(rightSide.getControl(dialog, "OK"), true);

					String repoType = rightSide.getContentOfControl(dialog, "DBCONN");
					if (repoType.length() >= 10) {
						repoType = repoType.substring(0, 10).trim();
					}

					switch (comboAction.getSelectionIndex()) {		
					case 0:
						String initFile = RepoBackup.getMonitorDBSampleFile(repoType, rightSide.getContentOfControl(dialog, subtypeCombo), "INIT");
						if (initFile.contains("<DBNAME.TABLESPACE>")) {											
							rightSide.setContentForControl(dialog, actionLabel,currEnv.Lang.GetText(
									"Database and tablespace for repository creates"));
							rightSide.setContentForControl(dialog, actionEdit,currEnv.lastRepoDbSpc);
							rightSide.showControl(actionLabel, true);
							rightSide.showControl(actionEdit, true);
							fNeedActionData = true;
						} else if (initFile.contains("<TABLESPACE>")) {
							rightSide.setContentForControl(dialog, actionLabel,currEnv.Lang.GetText(
							"Tablespace for repository creates"));
							rightSide.setContentForControl(dialog, actionEdit,currEnv.lastRepoDbSpc);
							rightSide.showControl(actionLabel, true);
							rightSide.showControl(actionEdit, true);
							fNeedActionData = true;
						} else if (initFile.contains("<DBNAME>")) {						
							rightSide.setContentForControl(dialog, actionLabel,currEnv.Lang.GetText(
							"Database for repository creates"));
							rightSide.setContentForControl(dialog, actionEdit,currEnv.lastRepoDbSpc);
							rightSide.showControl(actionLabel, true);
							rightSide.showControl(actionEdit, true);
							fNeedActionData = true;
						} 
						GridData gd1 = new GridData();
						gd1.widthHint = 200;
						actionEdit.setLayoutData(gd1);
						break;
					}
					rightSide.sizeDialog(dialog);
				} else if (Id.equals("NAME") || Id.equals("REPOCONN")) {
					rightSide.enableControl(rightSide.getControl(dialog, "OK"), true);
				}

				// Flagged only when a value is required and the field is empty.
				rightSide.setControlProblem(dialog, actionEdit, fNeedActionData && rightSide.getContentOfControl(actionEdit).isEmpty(), 
						currEnv.Lang.GetText("Please enter the required value."));

				rightSide.setControlProblem(dialog, comboAction, comboAction.getSelectionIndex() == -1, 
						currEnv.Lang.GetText("Please select an option."));
	
				rightSide.enableControl(startButton, !rightSide.dialogHasProblems(dialog));
			}
		});

		comboAction.select(3);
		// Runs the modify listener once so the controls match the initial selection before the
		// dialog is shown.
		Event event = new Event();
		event.widget = comboAction;
		comboAction.notifyListeners(SWT.Selection, event);

		rightSide.showDialog(dialog);
	}

}
