package org.fenrelia;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

public class MenueBar
{
	/**
	 * Builds and shows the repository maintenance dialog with the actions initialize, clean,
	 * remove, backup and restore. When forceInit is true, the version check is skipped and
	 * "Initialize" is preselected; otherwise "Backup" is preselected. The wait flag is passed on
	 * to showDialog.
	 */
	static public void showRepoMaintenance(
			boolean wait, 
			boolean forceInit)
	{
		Environment     currEnv = Dashboard.getEnvironment();
		RightSide       rightSide;
		
		// Reuses the main right side when one exists; otherwise a new one is created on the active
		// shell.
		if (currEnv.mainRightSide == null)
			rightSide = new RightSide(Dashboard.getActiveShell(), 
					SWT.NONE, 
					1);
		else
			rightSide = currEnv.mainRightSide;
		// The dialog that was active before is kept so the Close button can return to it.
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(
				"Repository maintenance", 
				false,
				3);

		if (!forceInit)
		{
			// The version is fetched from the agent only when it is not already cached in
			// agentInfoProp.
			if (!currEnv.agentInfoProp.containsKey("REPOSITORY_VERSION"))
				currEnv.Agent.getRepositoryVersion();
			String repoVersion = currEnv.agentInfoProp.getProperty("REPOSITORY_VERSION", "n/a");
			// "n/a" means no version is known, and then no warning is shown. Otherwise the warning
			// only informs; the dialog still opens.
			if (!repoVersion.equals("n/a"))
			{
				if (AgentCommunication.parseInt(repoVersion) < Dashboard.requiredRepoVersion)
				{
					MessageBox messageBox;
					messageBox = new MessageBox(dialog.getShell(), SWT.ICON_WARNING | SWT.OK);
					messageBox.setText(Dashboard.ProductName);
					
					messageBox.setMessage(
							currEnv.Lang.GetText("Bad repository version", 
									new Object []{currEnv.agentInfoProp.getProperty("REPOSITORY_VERSION")})
							+ "\n" +
							currEnv.Lang.GetText("Required version number is %d",
									new Object []{Dashboard.requiredRepoVersion}) 
							+ "\n\n" +
							currEnv.Lang.GetText("Steps advised to solve the problem:") 
							+ "\n" +
							currEnv.Lang.GetText("1. Perform a backup")
							+ "\n" +
							currEnv.Lang.GetText("2. Remove the repository")
							+ "\n" +
							currEnv.Lang.GetText("3. Create the repository")
							+ "\n" +
							currEnv.Lang.GetText("4. Restore the repository from backup of step 1"));
					messageBox.open();
				}
			}
		}

		currEnv.Agent.getAgentRepoConnection();
		
		// STRUCTURE_REPOSITORY must be set. Its first 10 characters hold the type and the rest
		// holds the connection string, so "ODBC      DSN=x" gives type "ODBC" and dsn "DSN=x". A
		// value of 10 characters or fewer leaves dsn as the whole value.
		String type = currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY");
		String dsn = type;
		if (dsn.length() > 10)
			dsn = dsn.substring(10).trim();
		if (type.length() >= 10)
			type = type.substring(0, 10).trim();
		
		rightSide.MakeLabel(dialog, 
				currEnv.Lang.GetText("Connection:"),
				SWT.NONE, 
				3, 
				null);

		GridData data = new GridData();
		data.widthHint = 500;
		rightSide.MakeLabel(dialog,
				type + "/" + dsn,
				SWT.NONE, 
				SWT.NONE, 
				"REPOCONN").setLayoutData(data);
		// The connection may change in showRepoConn, so the label is rebuilt from the property
		// afterwards. ACTION Selection is then raised again so the transaction controls are
		// re-evaluated for the new type.
		Listener listenerDefConClick = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				MenueBar.showRepoConn();
				String type = currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY");
				String dsn = type;
				if (dsn.length() > 10)
					dsn = dsn.substring(10).trim();
				if (type.length() >= 10)
					type = type.substring(0, 10).trim();
				rightSide.setContentForControl(dialog,
						"REPOCONN",
						type + "/" + dsn);
				CCombo comboAction = (CCombo)rightSide.getControl(dialog, "ACTION");
				Event event1 = new Event();
				event1.widget = comboAction;
				comboAction.notifyListeners(SWT.Selection, event1);
			}
		};
		// Only the button text differs in RAP mode; both variants use the same listener.
		if (currEnv.fRAP)
		{
			rightSide.MakePush(dialog,
					currEnv.Lang.GetText("Show repository connection"),
					"data_configuration_20x20.png",
					SWT.FLAT,
					listenerDefConClick, 
					null);
		}
		else
		{
			rightSide.MakePush(dialog,
					currEnv.Lang.GetText("Set repository connection"),
					"data_configuration_20x20.png",
					SWT.FLAT,
					listenerDefConClick, 
					null);
		}

		final CLabel useTranLabel = rightSide.MakeLabel(dialog, 
				currEnv.Lang.GetText("Use transactions:"),
				SWT.NONE, 
				3,
				null);
		final Button useTranCheck = rightSide.MakeCheck(dialog,
				"", 
				"USETRAN");
		useTranCheck.setSelection(currEnv.lastRepoTransactionUse);
		rightSide.MakeFiller(dialog);
		rightSide.MakeLine(dialog,
				3);
		rightSide.MakeLabel(dialog,
				currEnv.Lang.GetText("Action to perform:"),
				SWT.NONE, 
				3, 
				null);

		final String texts[] =
		{
				currEnv.Lang.GetText("Initialize the repository"),
				currEnv.Lang.GetText("Clean the repository"),
				currEnv.Lang.GetText("Remove the repository"),
				currEnv.Lang.GetText("Backup the repository"),
				currEnv.Lang.GetText("Restore the repository")
		};

		final CCombo comboAction;
		comboAction = rightSide.MakeCombo(dialog,
				texts,
				SWT.READ_ONLY,
				SWT.NONE, 
				"ACTION", 
				500);
		comboAction.addListener(SWT.Selection, new Listener() 
		{
			@Override
			public void handleEvent(Event event)
			{
				int selectedIndex = comboAction.getSelectionIndex();
				String type = currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY");
				if (type.length() >= 10)
					type = type.substring(0, 10).trim();
				boolean hideTransactionControls = false;
				// For PostgreSQL, every action except backup hides the transaction option and
				// forces it off. Backup always hides it, but leaves the checkbox value as it was.
				if (((selectedIndex == 0) || 
						(selectedIndex == 1) ||
						(selectedIndex == 2) || 
						(selectedIndex == 4)) && 
						type.equals("POSTGRESQL"))
				{
					hideTransactionControls = true;
					useTranCheck.setSelection(false);
				}
				else if (selectedIndex == 3)
					hideTransactionControls = true;
				useTranLabel.setVisible(!hideTransactionControls);
				useTranCheck.setVisible(!hideTransactionControls);
				dialog.layout();
			}
		});

		rightSide.MakeFiller(dialog);
		
		rightSide.MakeLabel(dialog,
				"Sub type:", 
				SWT.NONE, 
				3, 
				"SUBTYPELABEL");
		final CCombo subtypeCombo = rightSide.MakeCombo(dialog,
				null,
				SWT.READ_ONLY,
				SWT.NONE, 
				"SUBTYPE");
		rightSide.MakeFiller(dialog, "SUBTYPEFILLER");
		
		final CLabel actionLabel = rightSide.MakeLabel(dialog,
				"",
				SWT.NONE, 
				3, 
				null);

		final Text actionEdit = rightSide.MakeEdit(dialog,
				"", 
				SWT.NONE, 
				"ACTIONEDIT", 
				500);
		// Reacts only to MouseDown, and only for backup (3) and restore (4). FILENAME data holds
		// the full path; in RAP mode the edit shows just the file name.
		Listener chooseFileNameListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
					case SWT.MouseDown :
						switch (comboAction.getSelectionIndex())
						{
							case 3 :
							{
								String szFileName = (String)actionEdit.getData("FILENAME");
								if (szFileName == null)
									szFileName = "";
								szFileName = 
									RepoBackup.getBackupFileName(
										szFileName,
										true, 
										true,
										rightSide.getContentOfControl(dialog, "ALLGROUPS").equals("false"));
								// A null or empty result keeps the previously chosen file.
								if ((szFileName != null) && (!szFileName.isEmpty()))
								{
									actionEdit.setData("FILENAME", szFileName);
									if (currEnv.fRAP)
										actionEdit.setText(SWTHelper.getFileName(szFileName));
									else
										actionEdit.setText(szFileName);
								}
							}
							break ;
							case 4 :
							{
								String szFileName = (String)actionEdit.getData("FILENAME");
								if (szFileName == null)
									szFileName = "";
								szFileName = 
									RepoBackup.getBackupFileName(
										szFileName,
										false, 
										true);
								if ((szFileName != null) && (!szFileName.isEmpty()))
								{
									actionEdit.setData("FILENAME", szFileName);
									if (currEnv.fRAP)
										actionEdit.setText(SWTHelper.getFileName(szFileName));
									else
										actionEdit.setText(szFileName);
								}
							}
							break ;
						}
						break ;
				}
			}
		};
		final String fileImage = currEnv.fRAP ? "upload_16x16.png" : "file_20x20.png";
		final String fileImageText = currEnv.fRAP ? 
				currEnv.Lang.GetText("Upload file to server") : 
				currEnv.Lang.GetText("Select a file from file system");
		final CLabel actionButton = rightSide.MakePush(dialog, 
				fileImageText, 
				fileImage, 
				SWT.FLAT,
				chooseFileNameListener,
				actionEdit);
		
		final CLabel actionInfo = rightSide.MakeInfo(dialog, 
				currEnv.Lang.GetText("Names the downloaded file"));

		rightSide.MakeLabel(dialog,
				currEnv.Lang.GetText("Backup repository for all defined groups:"),
				SWT.NONE, 
				3, 
				"ALLGROUPSLABEL");
		final Button checkAllGroups = rightSide.MakeCheck(dialog,
				null, 
				true,
				"ALLGROUPS");

		rightSide.MakeFiller(dialog, "ALLGROUPSFILLER");

		rightSide.MakeLine(dialog, 
				3);
		
		// Closes only on MouseDown.
		final Listener cancelListener = new Listener() 
		{
			@Override
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
					case SWT.MouseDown :
					{
						rightSide.removeDialog(dialog, dialogSave);
					}
				}
			}
		};
		rightSide.MakePush(dialog,
				currEnv.Lang.GetText("Close"),
				cancelListener, 
				"CANCEL");

		// Runs the selected action. Afterwards Start stays disabled until a control changes,
		// except when the clean confirmation is cancelled, which returns early.
		final Listener startListener = new Listener() 
		{
			@Override
			public void handleEvent(Event event)
			{
				if (currEnv.mainLeftSide != null)
					currEnv.mainLeftSide.tree.setEnabled(true);
				currEnv.lastRepoTransactionUse = rightSide.isControlChecked(dialog, "USETRAN");
                boolean fHaveLicense = false;
                String fileData = "";
				String repoType = currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY");
				// For a MANAGER repository the agent name starts at character 10 and ends at the
				// first ';'. For example, "MANAGER   AG1;X" gives "AG1". The real connection of
				// that agent is used as repoType.
				if (repoType.startsWith("MANAGER"))
				{
					String Agent = repoType.substring(10);
					if (Agent.contains(";"))
						Agent = Agent.substring(0, Agent.indexOf(";"));
					repoType = currEnv.Agent.getAgentRepoConnection(Agent, false);
				}
				switch (comboAction.getSelectionIndex())
				{
					case 0 :
						fileData = RepoBackup.getRepoSampleFile(
								repoType,
								rightSide.getContentOfControl(dialog, subtypeCombo),
								"INIT");
						// The remembered database/tablespace value is updated only while the edit
						// is visible; otherwise the last value is used.
						if (actionEdit.isVisible())
							currEnv.lastRepoDbSpc = rightSide.getContentOfControl(actionEdit);
						// Only one placeholder kind is replaced, checked in this order. When
						// several appear, this order decides which one gets the value.
						if (fileData.contains("<DBNAME.TABLESPACE>"))
							fileData = fileData.replace("<DBNAME.TABLESPACE>", 
									currEnv.lastRepoDbSpc);
						else if (fileData.contains("<DBNAME>"))
							fileData = fileData.replace("<DBNAME>", 
									currEnv.lastRepoDbSpc);
						else if (fileData.contains("<TABLESPACE>"))
							fileData = fileData.replace("<TABLESPACE>", 
									currEnv.lastRepoDbSpc);
						try
						{
							InputStream  m_InStream;
							// The license is read from this file in the working directory. Any
							// failure, such as a missing file, is ignored and just leaves
							// fHaveLicense false, which leads to the license prompt after a
							// successful init.
							m_InStream = new FileInputStream("Default.License.tcVLC");
							BufferedReader licenseFile = 
								new BufferedReader(new InputStreamReader(m_InStream, "ASCII"));
							String licenseLine = licenseFile.readLine();
							while (licenseLine != null)
							{
								if (licenseLine.startsWith("*STM:"))
								{
									// The first "*STM:" line takes the place of the "*tcV:EOF"
									// marker, and the marker is appended again so the script still
									// ends with it.
									fileData = fileData.replace("*tcV:EOF", licenseLine);
									fileData += "*tcV:EOF";
									fHaveLicense = true;
									break;
								}
						        licenseLine = licenseFile.readLine();
							}
							licenseFile.close();
							m_InStream.close();
						}
						catch (Exception e)
						{
						}
						boolean fInitOk = RepoBackup.doRestore(
								null, 
								fileData, 
								currEnv.lastRepoTransactionUse);
						if (fInitOk)
						{
							// The INITIALIZED time is recorded only when the init script
							// succeeded.
							RepoSysParm.change(
									null,
									new RepoSysParm("INITIALIZED", TimeStamp.getNowUTC()), 
									false, 
									true);
							Dashboard.fRepoUsable = true;
						    if (!fHaveLicense)
						    {
								MessageBox messageBox = new MessageBox(
										Dashboard.getActiveShell(), 
										SWT.ICON_WARNING | SWT.YES | SWT.NO);
								messageBox.setText(Dashboard.ProductName);
								messageBox.setMessage(
										currEnv.Lang.GetText("No license in repository") + 
										"\n\n" + 
										currEnv.Lang.GetText("Add license?"));
								if (messageBox.open() == SWT.YES)
									MenueBar.showLicenseMaintenance();
						    }
						    currEnv.Agent.collectLicenseInfo();
							new Groups().checkGroupInRepository();
							new AgentItems().checkAgentNetworkFor(currEnv.Agent.AgentName);
							// Without the full base license but with the connector feature, a file
							// output target is created for the current group and agent.
							if (!AgentCommunication.checkMainFeature(
									AgentCommunication.FEATURE_BASE_FULL_LIC) && 
									AgentCommunication.checkCollFeature(
											AgentCommunication.FEATURE_BASE_CONNECTOR))
							{
								RepoOutputTarget OutputTarget = new RepoOutputTarget();
								OutputTarget.m_szGroupId = currEnv.GroupId;
								OutputTarget.m_szValidFrom = Dashboard.ValidFrom;
								OutputTarget.m_szValidUntil = Dashboard.ValidUntil;
								OutputTarget.m_szOutputTargetName = "Offline Connector supplied output target";
								OutputTarget.m_szAgentName = currEnv.Agent.AgentName;
								OutputTarget.m_szTargetType = "FILE";
								OutputTarget.m_szConnectionString  = ".";
								OutputTarget.m_nOutputFlags = 4;
								RepoOutputTarget.change(null, OutputTarget, false, true, false);
							}
					        // Tells the main view that the repository changed; a disposed
					        // composite is skipped.
					        if ((currEnv.mainComposite != null) && (!currEnv.mainComposite.isDisposed()))
					        {
					        	Event ev = new Event();
					        	ev.data = "NewRepository";
					        	currEnv.mainComposite.notifyListeners(
					        			SWT.Modify, 
					        			ev);
					        }
						}
						break;
					case 1 :
						// Clearing a single group needs confirmation. Cancel returns before Start
						// is disabled.
						if (!checkAllGroups.getSelection())
						{
							MessageBox messageBox = new MessageBox(
									Dashboard.getActiveShell(), 
		                            SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
							messageBox.setMessage(currEnv.Lang.GetText("CLEARGROUP",   
									new Object[]{currEnv.GroupId}));  
							messageBox.setText(Dashboard.ProductName);
							if (messageBox.open() == SWT.CANCEL)
								return;
							fileData = RepoBackup.getRepoSampleFile(
									repoType,
									rightSide.getContentOfControl(dialog, subtypeCombo),
									"CLEANGROUP");
						}
						else
							fileData = RepoBackup.getRepoSampleFile(
									repoType,
									rightSide.getContentOfControl(dialog, subtypeCombo),
									"CLEAN");
						// The result of the clean is not checked; the group and agent checks run
						// anyway.
						RepoBackup.doRestore(
								null,
								fileData, 
								currEnv.lastRepoTransactionUse);
						if (currEnv.Agent == null)
							break;
						new Groups().checkGroupInRepository();
						new AgentItems().checkAgentNetworkFor(currEnv.Agent.AgentName);
						if (currEnv.mainLeftSide != null)
							currEnv.mainLeftSide.collapseAll();
						break;
					case 2 :
						fileData = RepoBackup.getRepoSampleFile(
								repoType,
								rightSide.getContentOfControl(dialog, subtypeCombo),
								"REMOVE");
						boolean fRemoveOK = RepoBackup.doRestore(
								null, 
								fileData, 
								currEnv.lastRepoTransactionUse);
						if (fRemoveOK)
						{
							// After a successful remove, the repository counts as unusable and
							// cached license info is dropped.
							Dashboard.fRepoUsable = false;
							currEnv.Agent.resetLicenseInfo();
					        if ((currEnv.mainComposite != null) && (!currEnv.mainComposite.isDisposed()))
					        {
					        	Event ev = new Event();
					        	ev.data = "NewRepository";
					        	currEnv.mainComposite.notifyListeners(
					        			SWT.Modify, 
					        			ev);
					        }
						}
						break;
					case 3 :
						RepoBackup.doFullBackup(
								(String)actionEdit.getData("FILENAME"),
								false, 
								checkAllGroups.getSelection());
						break;
					case 4 :
						currEnv.lastRepoBackupFile = (String)actionEdit.getData("FILENAME");
						RepoBackup.doRestore(
								currEnv.lastRepoBackupFile,
								event.stateMask == SWT.CTRL ?
										"$QUIET$" :
										null, 
								currEnv.lastRepoTransactionUse);
						if (currEnv.Agent == null)
							break;
						if (currEnv.mainLeftSide != null)
							currEnv.mainLeftSide.collapseAll();
						if (currEnv.Agent != null)
						{
							new Groups().checkGroupInRepository();
							new AgentItems().checkAgentNetworkFor(currEnv.Agent.AgentName);
						}
						break;
				}
				rightSide.enableControl(rightSide.getControl(dialog, "OK"), false);
			}
		};
		CLabel startButton = rightSide.MakePush(dialog,
				currEnv.Lang.GetText("Start"),
				startListener, 
				"OK");
		
		// One listener for all controls, dispatched on the Id stored as widget data; controls
		// without an Id are ignored.
		rightSide.addModifyListeners(
				dialog,
				new Listener()
				{
					@Override
					public void handleEvent(Event e)
					{
						String Id   = (String)e.widget.getData();
						if (Id == null)
							return;
						Boolean fNeedActionData = false;
						
						if  (Id.equals("ACTION"))
						{
							// Sub type and all-groups controls are hidden first and shown again
							// below only where they apply.
							rightSide.showControls(dialog, "SUBTYPE", false);
							rightSide.showControls(dialog, "ALLGROUPS", false);
							String repoType = currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY");
							if (repoType.length() >= 10)
								repoType = repoType.substring(0, 10).trim();
							// Sub types are only offered for initialize, clean and remove
							boolean fFillSubtypes = true;
							switch (comboAction.getSelectionIndex())
					        {
								case 0 :
									break;
								case 1 :
								{
									rightSide.setContentForControl(dialog, 
											"ALLGROUPSLABEL",
											currEnv.Lang.GetText("Remove data for all defined groups:"));
									ArrayList<RepoGroup> Groups = RepoGroup.get("", TimeStamp.getNowUTC());
									// The all-groups choice is offered only when more than one
									// group exists. For clean it is reset to "all" each time the
									// action is chosen.
									if ((Groups != null) && 
											(Groups.size() > 1))
										rightSide.showControls(dialog, "ALLGROUPS", true);
									checkAllGroups.setSelection(true);
								}
									break;
								case 2 :
									break;
								case 3 :
								{
									rightSide.setContentForControl(dialog, 
											"ALLGROUPSLABEL",
											currEnv.Lang.GetText("Backup repository for all defined groups:"));
									ArrayList<RepoGroup> Groups = RepoGroup.get("", TimeStamp.getNowUTC());
									if ((Groups != null) && (Groups.size() > 1))
										rightSide.showControls(dialog, "ALLGROUPS", true);
								}
									fFillSubtypes = false;
									break;
								default :
									fFillSubtypes = false;
									break;
							}
							if (fFillSubtypes)
							{
								subtypeCombo.removeAll();
								// DRDA offers both DB2 variants. DB2 picks one from HOST_OPSYS
								// without showing the combo, yet the selected entry is still what
								// the start listener reads.
								if (repoType.equals("DRDA"))
								{
									rightSide.showControls(dialog, "SUBTYPE", true);
									subtypeCombo.add("DB2 LUW");
									subtypeCombo.add("DB2 MVS");
									subtypeCombo.select(0);
								}
								else if (repoType.equals("DB2"))
								{
									String Platform = currEnv.agentInfoProp.getProperty(
											"HOST_OPSYS",
											"");
									if (Platform.startsWith("z"))
										subtypeCombo.add("DB2 MVS");
									else
										subtypeCombo.add("DB2 LUW");
									subtypeCombo.select(0);
								}
								else if (repoType.equals("ODBC"))
								{
									String dsn = currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY");
									if (dsn.length() > 10)
										dsn = dsn.substring(10).trim();
									String Subtype = AgentCommunication.getValueParm(dsn,
											"SUBTYPE", 
											";");
									// With no SUBTYPE in the ODBC connection string, the user
									// chooses one. A given SUBTYPE becomes the only, hidden entry.
									if (Subtype.equals("n/a"))
									{
										rightSide.showControls(dialog, "SUBTYPE", true);
										subtypeCombo.add("PostgreSQL");
										subtypeCombo.add("mySQL");
										subtypeCombo.add("MariaDB");
										subtypeCombo.add(currEnv.Lang.GetText("other"));
										subtypeCombo.select(0);
									}
									else
									{
										subtypeCombo.add(Subtype);
										subtypeCombo.select(0);
									}
								}
							}
						}
						// Every action-specific control is hidden and Start enabled, then the
						// current action re-shows what it needs.
						if  (Id.equals("ACTION") || Id.equals("SUBTYPE"))
						{
							rightSide.showControl(actionLabel, false);
							rightSide.showControl(actionEdit, false);
							rightSide.enableControl(actionEdit, true);
							rightSide.showControl(actionButton, false);
							rightSide.showControl(actionInfo, false);
							rightSide.enableControl(rightSide.getControl(dialog, "OK"), true);
							String repoType = currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY");
							if (repoType.startsWith("MANAGER"))
							{
								String Agent = repoType.substring(10);
								if (Agent.contains(";"))
									Agent = Agent.substring(0, Agent.indexOf(";"));
								repoType = currEnv.Agent.getAgentRepoConnection(Agent, false);
								// Unlike the start listener, this falls back to the raw property
								// when the agent connection is unknown.
								if (repoType == null)
									repoType = currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY");
							}
							if (repoType.length() >= 10)
								repoType = repoType.substring(0, 10).trim();
                            switch (comboAction.getSelectionIndex())
					        {
								case 0 :
								{
									String initFile = RepoBackup.getRepoSampleFile(
											repoType,
											rightSide.getContentOfControl(dialog, subtypeCombo),
											"INIT");
									// The label names the placeholder found in the init script,
									// and the edit is prefilled with the last value.
									if (initFile.contains("<DBNAME.TABLESPACE>"))
									{
										rightSide.setContentForControl(dialog, 
												actionLabel,
												currEnv.Lang.GetText("Database and tablespace for repository creates"));
										rightSide.setContentForControl(dialog, 
												actionEdit,
												currEnv.lastRepoDbSpc);
										rightSide.showControl(actionLabel, true);
										rightSide.showControl(actionEdit, true);
										fNeedActionData = true;
									}
									else if (initFile.contains("<TABLESPACE>"))
									{
										rightSide.setContentForControl(dialog, 
												actionLabel,
												currEnv.Lang.GetText("Tablespace for repository creates"));
										rightSide.setContentForControl(dialog, 
												actionEdit,
												currEnv.lastRepoDbSpc);
										rightSide.showControl(actionLabel, true);
										rightSide.showControl(actionEdit, true);
										fNeedActionData = true;
									}
									else if (initFile.contains("<DBNAME>"))
									{
										rightSide.setContentForControl(dialog, 
												actionLabel,
												currEnv.Lang.GetText("Database for repository creates"));
										rightSide.setContentForControl(dialog, 
												actionEdit,
												currEnv.lastRepoDbSpc);
										rightSide.showControl(actionLabel, true);
										rightSide.showControl(actionEdit, true);
										fNeedActionData = true;
									}
									GridData gd1 = new GridData();
									gd1.widthHint = 200;
									actionEdit.setLayoutData(gd1);
								}
									break;
								case 1 :
									break;
								case 2 :
									break;
								case 3 :
								{
									// In RAP mode the backup is downloaded, so no directory is
									// kept. Otherwise, when nothing is remembered, a default
									// directory is taken from the local agent, TEMP on Windows, or
									// "/temp" on Linux. The trailing name is cut off below, so
									// only the directory is kept.
									if (currEnv.fRAP)
										currEnv.lastRepoBackupFile = "";
									else if (currEnv.lastRepoBackupFile.isEmpty())
									{
										if (currEnv.Agent.fIsLocalHost)
										{
											String []dirLines = currEnv.Agent.getDirectoryListFromAgent("");
											if (dirLines.length > 0)
											{
												// The first listing entry without its first
												// character is taken as root. A '\' or ':' in it
												// selects the backslash separator.
												String fileRoot = dirLines[0].substring(1);
												String separator = "/";
												if ((fileRoot.indexOf((byte)'\\') > -1) || 
														(fileRoot.indexOf((byte)':') > -1))
													separator = "\\";
												if (fileRoot.endsWith(separator))
													currEnv.lastRepoBackupFile = 
															fileRoot + "ttt";
												else
													currEnv.lastRepoBackupFile = 
															fileRoot + separator + "ttt";
											}
										}
										else if (System.getProperty("os.name").startsWith("Win"))
											currEnv.lastRepoBackupFile =
													System.getenv("TEMP") + "\\ttt";
										else if (System.getProperty("os.name").contains("Linux"))
											currEnv.lastRepoBackupFile = "/temp/ttt";
									}
									// Keeps the directory up to and including the last '/' or '\'.
									// "C:\tmp\old.tcVRCF" becomes "C:\tmp\". With no separator,
									// the whole previous value stays and the new name is appended
									// to it.
									int pos = Math.max(currEnv.lastRepoBackupFile.lastIndexOf("/"), 
											currEnv.lastRepoBackupFile.lastIndexOf("\\"));
									if (pos > -1)
										currEnv.lastRepoBackupFile = currEnv.lastRepoBackupFile.substring(0, pos + 1);
									SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
							        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
									String groupName = "";
									if (!checkAllGroups.getSelection())
										groupName = "-" + currEnv.GroupId;
									// With GroupId "G1" and agent "A1", the name is ProductShort +
									// "-Repository-Backup-G1-A1-" + the GMT date as yyyy-MM-dd +
									// ".tcVRCF". The "-G1" part is present only when not all
									// groups are backed up.
									currEnv.lastRepoBackupFile +=
											Dashboard.ProductShort + 
											"-Repository-Backup" + 
											groupName + 
											"-" + 
											currEnv.Agent.AgentName + 
											"-" + 
											dateFormat.format(new Date()) + 
											".tcVRCF";
									rightSide.showControl(actionLabel, true);
									rightSide.showControl(actionEdit, true);
									if (currEnv.fRAP)
										rightSide.showControl(actionInfo, true);
									else
										rightSide.showControl(actionButton, true);
									rightSide.setContentForControl(dialog, 
											actionLabel,
											currEnv.Lang.GetText("File name:"));
									actionEdit.setData("FILENAME", currEnv.lastRepoBackupFile);
									actionEdit.setText(currEnv.lastRepoBackupFile);
									fNeedActionData = true;
									GridData gd1 = new GridData();
									gd1.widthHint = 500;
									actionEdit.setLayoutData(gd1);
									dialog.layout(true);
								}
									break;
								case 4 :
									rightSide.showControl(actionLabel, true);
									rightSide.showControl(actionEdit, true);
									rightSide.showControl(actionButton, true);
									rightSide.setContentForControl(dialog, 
											actionLabel,
											currEnv.Lang.GetText("File name:"));
									// In RAP mode the file must be uploaded through the button, so
									// the edit is cleared and locked.
									if (currEnv.fRAP)
									{
										actionEdit.setText("");
										rightSide.enableControl(actionEdit, false);
									}
									else
										actionEdit.setText(currEnv.lastRepoBackupFile);
									actionEdit.setData("FILENAME", actionEdit.getText());
									fNeedActionData = true;
									GridData gd1 = new GridData();
									gd1.widthHint = 500;
									actionEdit.setLayoutData(gd1);
									dialog.layout(true);
									break;
							}
							rightSide.sizeDialog(dialog);
						}
						if  (Id.equals("NAME") || Id.equals("REPOCONN"))
							rightSide.enableControl(rightSide.getControl(dialog, "OK"), true);
						else if (Id.equals("ACTIONEDIT"))
						{
							// Typed text becomes the file name only while the edit is enabled, so
							// an uploaded file name in RAP mode is kept.
							if (actionEdit.isEnabled())
								actionEdit.setData("FILENAME", actionEdit.getText());
						}
						else if (Id.equals("ALLGROUPS"))
						{
							// Toggling all groups during backup rebuilds the name in the same
							// directory, with or without the group part.
							if (comboAction.getSelectionIndex() == 3)
							{
								int pos = Math.max(currEnv.lastRepoBackupFile.lastIndexOf("/"), 
										currEnv.lastRepoBackupFile.lastIndexOf("\\"));
								if (pos > -1)
									currEnv.lastRepoBackupFile = currEnv.lastRepoBackupFile.substring(0, pos + 1);
								SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
								String groupName = "";
								if (!checkAllGroups.getSelection())
									groupName = "-" + currEnv.GroupId;
								currEnv.lastRepoBackupFile += 
										Dashboard.ProductShort + 
										"-Repository-Backup" + 
										groupName + 
										"-" + 
										currEnv.Agent.AgentName + 
										"-" + 
										dateFormat.format(new Date()) + 
										".tcVRCF";
									rightSide.setContentForControl(dialog, 
											actionEdit,
											currEnv.lastRepoBackupFile);
							}
						}
						rightSide.setControlProblem(
								dialog, 
								actionEdit, 
								fNeedActionData && (actionEdit.getText().isEmpty()),
								currEnv.Lang.GetText("Please enter the required value."));
						rightSide.setControlProblem(
								dialog, 
								comboAction, 
								comboAction.getSelectionIndex() == -1,
								currEnv.Lang.GetText("Please select an option."));
						rightSide.enableControl(startButton, !rightSide.dialogHasProblems(dialog));
						// For backup and restore, Start also needs a file name that is not blank
						// after trimming.
						boolean disableStart = (comboAction.getSelectionIndex() == 3) ||
								(comboAction.getSelectionIndex() == 4);
						disableStart = disableStart && rightSide.getContentOfControl(actionEdit).trim().isEmpty();
						rightSide.setControlProblem(
								dialog, 
								actionEdit, 
								disableStart,
								currEnv.Lang.GetText("The file name cannot be blank."));
						rightSide.enableControl(startButton, !disableStart && !rightSide.dialogHasProblems(dialog));
					}
				}
		);
		// Selecting programmatically does not send Selection, so the event is raised by hand to
		// set up the transaction controls.
		if (forceInit)
			comboAction.select(0);
		else
			comboAction.select(3);
        Event event = new Event();
        event.widget = comboAction;
        comboAction.notifyListeners(SWT.Selection, event);
		rightSide.showDialog(dialog, wait);
	}
}
