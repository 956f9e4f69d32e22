package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ArmEvent;
import org.eclipse.swt.events.ArmListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Builds the shell's menu bar. Submenu entries are enabled, disabled or rebuilt in arm listeners,
 * so each one reflects the agent and repository state when its menu opens, not the state at
 * construction.
 */
public class MenueBar {
	static final byte[] FIELD_ORDER = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0 };

	public Menu m_menu;

	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Leaves m_menu null, so this instance has no menu to attach.
	 */
	public MenueBar() {
	}

	String lastLog;

	// define menues
	public MenueBar(Shell shell, int style) {
		this.m_menu = new Menu(shell, style);

		MenuItem mntmFile = new MenuItem(m_menu, SWT.CASCADE);
		mntmFile.setText(currEnv.Lang.GetText("Dashboard"));
		// Arming a top-level menu clears the Ctrl flag and the status bar.
		mntmFile.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent arg0) {
				if (Dashboard.fCTRLKeyPressed) {
					Dashboard.fCTRLKeyPressed = false;
					Dashboard.setStatusBar("");
				}
			}
		});
		
		mntmFile.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent arg0) {
				if (Dashboard.fCTRLKeyPressed) {
					Dashboard.fCTRLKeyPressed = false;
					Dashboard.setStatusBar("");
				}
			}
		});
				
		Menu fileMenu = new Menu(mntmFile);
		mntmFile.setMenu(fileMenu);
		// +++++ MenueItem 1.1 +++++
		MenuItem mntmSettings = new MenuItem(fileMenu, SWT.NONE);
		mntmSettings.setText(
				currEnv.Lang.GetText("Preferences") + "\t" + currEnv.Lang.GetText("Ctrl+%c", Character.valueOf('S')));
		mntmSettings.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The second argument is true when Ctrl was held while selecting.
				MenueBar.showSettings(false, ((e.stateMask & SWT.CTRL) != 0));
			}
		});
		new MenuItem(fileMenu, SWT.SEPARATOR);
		// +++++ MenueItem 1.2 +++++
		MenuItem mntmExit = new MenuItem(fileMenu, SWT.NONE);
		mntmExit.setText(currEnv.Lang.GetText("Exit"));
		mntmExit.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Exit disposes the shell passed to the constructor.
				shell.dispose();
			}
		});

		// -------- Menue 2 --------
		MenuItem mntmAgent = new MenuItem(m_menu, SWT.CASCADE);
		mntmAgent.setText(currEnv.Lang.GetText("Agent"));
		mntmAgent.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent arg0) {
				if (Dashboard.fCTRLKeyPressed) {
					Dashboard.fCTRLKeyPressed = false;
					Dashboard.setStatusBar("");
				}
			}
		});
		mntmAgent.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent arg0) {
				if (Dashboard.fCTRLKeyPressed) {
					Dashboard.fCTRLKeyPressed = false;
					Dashboard.setStatusBar("");
				}
			}
		});
		
		Menu agentMenu = new Menu(mntmAgent);
		mntmAgent.setMenu(agentMenu);

		// +++++ MenueItem 2.1 +++++
		MenuItem mntmConnect = new MenuItem(agentMenu, SWT.NONE);
		mntmConnect.setText(currEnv.Lang.GetText("Connect"));
		mntmConnect.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (isAgentConnected()) {
					return;
				}
				// The right side is reinitialised before splashAndConnect runs. Selecting Connect
				// while already connected does nothing.
				currEnv.mainRightSide.InitRightSide();
				Dashboard.splashAndConnect(true);
			}
		});

		// +++++ MenueItem 2.2 +++++
		MenuItem mntmDisconnect = new MenuItem(agentMenu, SWT.NONE);
		mntmDisconnect.setText(currEnv.Lang.GetText("Disconnect"));
		mntmDisconnect.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (!isAgentConnected()) {
					return;
				}
				currEnv.Agent.disconnectAgent(true);
			}
		});

		new MenuItem(agentMenu, SWT.SEPARATOR);

		// +++++ MenueItem 2.3 +++++
		MenuItem mntmAgentInfo = new MenuItem(agentMenu, SWT.NONE);
		mntmAgentInfo.setText(currEnv.Lang.GetText("Information"));
		mntmAgentInfo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (!isAgentConnected()) {
					return;
				}
				AgentItems.showAgentInfoDialog(currEnv.agentInfoProp);
			}
		});

		// +++++ MenueItem 2.4 +++++
		MenuItem mntmDiagnosis = new MenuItem(agentMenu, SWT.NONE);
		mntmDiagnosis.setText(currEnv.Lang.GetText("Diagnosis"));
		mntmDiagnosis.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (!isAgentConnected()) {
					return;
				}
				// Passes "?" as the OS when HOST_OPSYS is absent.
				AgentItems.DisplayAgentDiagnosis(currEnv.Agent.AgentName,
						currEnv.agentInfoProp.getProperty("HOST_OPSYS", "?"));
			}
		});

		// Connect is available only while disconnected. The other three entries are available only
		// while connected.
		mntmAgent.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent arg0) {
				if (!isAgentConnected()) {
					mntmConnect.setEnabled(true);
					mntmDisconnect.setEnabled(false);
					mntmAgentInfo.setEnabled(false);
					mntmDiagnosis.setEnabled(false);
				} else {
					mntmConnect.setEnabled(false);
					mntmDisconnect.setEnabled(true);
					mntmAgentInfo.setEnabled(true);
					mntmDiagnosis.setEnabled(true);
				}
			}
		});

		// -------- Menu 3 --------
		MenuItem mntmRepo = new MenuItem(m_menu, SWT.CASCADE);
		mntmRepo.setText(currEnv.Lang.GetText("Repository"));
		mntmRepo.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent arg0) {
				if (Dashboard.fCTRLKeyPressed) {
					Dashboard.fCTRLKeyPressed = false;
					Dashboard.setStatusBar("");
				}
			}
		});
		mntmRepo.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent arg0) {
				if (Dashboard.fCTRLKeyPressed) {
					Dashboard.fCTRLKeyPressed = false;
					Dashboard.setStatusBar("");
				}
			}
		});
		
		Menu repoMenu = new Menu(mntmRepo);
		mntmRepo.setMenu(repoMenu);

		// +++++ MenueItem 3.1 +++++
		MenuItem mntmSetRepoConn = new MenuItem(repoMenu, SWT.NONE);
		mntmSetRepoConn.setText(currEnv.Lang.GetText("Set repository connection"));
		mntmSetRepoConn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (!isAgentConnected()) {
					return;
				}
				showRepoConn();
				checkRepoConn();
			}
		});

		// +++++ MenueItem 3.2 +++++
		MenuItem mntmMaintainRepository = new MenuItem(repoMenu, SWT.NONE);
		mntmMaintainRepository.setText(
				currEnv.Lang.GetText("Maintain repository...") + "\t" + currEnv.Lang.GetText("Ctrl+Shift+%c", 'M'));
		mntmMaintainRepository.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				if (!isAgentConnected()) {
					return;
				}
				// An empty connection or "n/a" means no repository is configured, so nothing
				// opens.
				String repoConnection = currEnv.Agent.getAgentRepoConnection();
				if (repoConnection.isEmpty() || repoConnection.equals("n/a")) {
					return;
				}
				String repoStatus = currEnv.Agent.checkAgentRepoExistence();
				// NOTCONN returns silently. An INVTYPE status shows the warning below instead of
				// opening maintenance.
				if (repoStatus.equals("NOTCONN")) {
					return;
				} else if (repoStatus.startsWith("INVTYPE")) {
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
					messageBox.setText(Dashboard.ProductName);
					String message = currEnv.Lang.GetText("General problem while accessing the repository:") + "\n\n";
					// Drops the first eight characters of lastResult and shows the rest.
					message += currEnv.Agent.lastResult.substring(8);
					messageBox.setMessage(message);
					messageBox.open();
					return;
				}
				// KO and any other status open maintenance with different second arguments. Only
				// the non-KO path checks existence again afterwards and then offers license
				// maintenance.
				if (repoStatus.equals("KO")) {
					showRepoMaintenance(false, true);
				} else {
					showRepoMaintenance(false, false);
					repoStatus = currEnv.Agent.checkAgentRepoExistence();
					if (repoStatus.equals("OK")) {
						ArrayList<RepoLicense> Licenses = RepoLicense.get("");
						// A null license list counts the same as an empty one.
						if (Licenses == null || Licenses.size() == 0) {
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),
									SWT.ICON_WARNING | SWT.YES | SWT.NO);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(currEnv.Lang.GetText("No license in repository") + "\n\n"
									+ currEnv.Lang.GetText("Add license?"));
							int Answer = messageBox.open();
							if (Answer == SWT.YES) {
								showLicenseMaintenance();
							}
						}
					}
				}

			}
		});

		// +++++ MenueItem 3.3 (Unlock Repository) +++++
		MenuItem mntmLockRepo = new MenuItem(repoMenu, SWT.NONE);
		mntmLockRepo.setText(currEnv.Lang.GetText("Unlock Repository"));
		mntmLockRepo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				if (!isAgentConnected()) {
					return;
				}
				if (!Dashboard.fRepoUsable) {
					return;
				}
				// The success message appears only for the result "00000000". Any other result
				// shows nothing.
				if (currEnv.Agent.unlockRepository().equals("00000000")) {
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(currEnv.Lang.GetText("The repository was unlocked successfully."));
					messageBox.open();
				}
			}
		});
		mntmRepo.addArmListener(new ArmListener() {

			@Override
			public void widgetArmed(ArmEvent arg0) {
				if (!isAgentConnected()) {
					mntmLockRepo.setEnabled(false);
					return;
				}
				if (!Dashboard.fRepoUsable) {
					mntmLockRepo.setEnabled(false);
					return;
				}
				// Unlock stays disabled when the LOCK parameter is missing. It also stays disabled
				// when the parameter's value starts with "READY:".
				ArrayList<RepoSysParm> Parms = RepoSysParm.get("LOCK", true);
				if (Parms == null || Parms.size() == 0) {
					mntmLockRepo.setEnabled(false);
				} else {
					mntmLockRepo.setEnabled(!Parms.get(0).m_szPValue.startsWith("READY:"));
				}
			}
		});

		// +++++ MenueItem 3.3 (switch GroupId) +++++
		MenuItem mntmSwitchGroup = new MenuItem(repoMenu, SWT.CASCADE);
		mntmSwitchGroup.setText(currEnv.Lang.GetText("Group"));
		Menu menu_3gr = new Menu(mntmSwitchGroup);
		mntmSwitchGroup.setMenu(menu_3gr);
		// +++++ init with GroupId +++++
		MenuItem group1 = new MenuItem(menu_3gr, SWT.NONE);

		group1.setText(currEnv.GroupId);
		// One listener is shared by every group item. It takes the new group id from the clicked
		// item's text, so item text must be exactly the group id with no suffix.
		SelectionAdapter SwitchGroup = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Group items are disposed on every re-arm, so a selection event can arrive for an
				// item already disposed.
				if (arg0.widget.isDisposed()) {
					return;
				}
				if (!isAgentConnected()) {
					return;
				}
				String newGroup = ((org.eclipse.swt.widgets.MenuItem) arg0.widget).getText();
				// Reselecting the current group does nothing. Otherwise the order is: set GroupId,
				// reload license info, check the agent network, notify mainComposite with
				// SWT.Modify and data "NewRepository", then save settings.
				if (!currEnv.GroupId.equals(newGroup)) {
					currEnv.GroupId = newGroup;
					currEnv.Agent.collectLicenseInfo();
					new AgentItems().checkAgentNetworkFor(currEnv.Agent.AgentName);
					if (currEnv.mainComposite != null && !currEnv.mainComposite.isDisposed()) {
						Event ev = new Event();
						ev.data = "NewRepository";
						currEnv.mainComposite.notifyListeners(SWT.Modify, ev);
					}
					Dashboard.SaveSettings();
				}
			}
		};

		mntmSwitchGroup.addArmListener(new ArmListener() {

			@Override
			public void widgetArmed(ArmEvent arg0) {
				if (!isAgentConnected()) {
					return;
				}
				if (!Dashboard.fRepoUsable) {
					return;
				}
				// Each arm disposes the group submenu and builds a new one from the repository. If
				// the agent is not connected or the repository is not usable, the early returns
				// keep the previous submenu. At first that is the single item holding the GroupId
				// from construction.
				mntmSwitchGroup.getMenu().dispose(); // remove old stuff
				Menu menu_3gr = new Menu(mntmSwitchGroup);
				mntmSwitchGroup.setMenu(menu_3gr);
				ArrayList<RepoGroup> Groups = RepoGroup.get("", TimeStamp.getNowUTC());
				if (Groups != null && Groups.size() > 0) {
					for (RepoGroup Group : Groups) {
						// Group ids starting with "$" never get a menu item.
						if (Group.m_szGroupId.startsWith("$")) {
							continue;
						}
						// Only the current group is created with SWT.CHECK, because setSelection
						// shows a check mark only on CHECK items.
						int style = 0;
						if (currEnv.GroupId.equals(Group.m_szGroupId)) {
							style = SWT.CHECK;
						}
						MenuItem group = new MenuItem(menu_3gr, style);
						group.setText(Group.m_szGroupId);
						if (currEnv.GroupId.equals(Group.m_szGroupId)) {
							group.setSelection(true);
						}
						group.addSelectionListener(SwitchGroup);
					}
				}
				// add the separator item
				new MenuItem(menu_3gr, SWT.SEPARATOR);
				// add the item for maintaining the IDs
				MenuItem groupMnt = new MenuItem(menu_3gr, SWT.NONE);
				groupMnt.setText(currEnv.Lang.GetText("Maintain...") + "\t" + currEnv.Lang.GetText("Ctrl+%c", 'G'));
				groupMnt.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						if (e.widget.isDisposed()) {
							return;
						}
						if (!isAgentConnected()) {
							return;
						}
						// Stores whether Ctrl was held on selection in the shared flag before the
						// dialog opens. The arm listeners on the top-level menus clear this flag
						// again.
						Dashboard.fCTRLKeyPressed = ((e.stateMask & SWT.CTRL) == SWT.CTRL);
						Groups dialog = new Groups();
						dialog.maintainGroupIds();
					}
				});
			}
		});

		// +++++ MenueItem 3.3.1 +++++
		MenuItem itemNavigator;
		// Navigator, consistency check, removal, the monitor submenu and the Extras menu exist
		// only with FEATURE_BASE_FULL_LIC. Without it, their variables are null.
		if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) {
			itemNavigator = new MenuItem(repoMenu, SWT.NONE);
			itemNavigator.setText(currEnv.Lang.GetText("Repository Navigator..."));
			itemNavigator.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent arg0) {
					if (arg0.widget.isDisposed()) {
						return;
					}
					if (!isAgentConnected()) {
						return;
					}
					if (!Dashboard.fRepoUsable) {
						return;
					}
					new RepoNavigator().showRepositoryNavigator();
				}
			});
		} else {
			itemNavigator = null;
		}

		// +++++ MenueItem 3.3.2 +++++
		MenuItem itemConsistencyCheck;
		if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) {
			itemConsistencyCheck = new MenuItem(repoMenu, SWT.NONE);
			itemConsistencyCheck.setText(currEnv.Lang.GetText("Repository Consistency Check..."));
			itemConsistencyCheck.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent arg0) {
					if (arg0.widget.isDisposed()) {
						return;
					}
					if (!isAgentConnected()) {
						return;
					}
					if (!Dashboard.fRepoUsable) {
						return;
					}
					new RepoConsistencyCheck().showRepositoryConsistencyCheck();
				}
			});
		} else {
			itemConsistencyCheck = null;
		}

		// +++++ MenueItem 3.3.3 +++++
		MenuItem itemRepoClean;
		if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) {
			itemRepoClean = new MenuItem(repoMenu, SWT.NONE);
			itemRepoClean.setText(currEnv.Lang.GetText("Removal of expired objects") + "...");
			itemRepoClean.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent arg0) {
					if (arg0.widget.isDisposed()) {
						return;
					}
					if (!isAgentConnected()) {
						return;
					}
					if (!Dashboard.fRepoUsable) {
						return;
					}
					new RepoClean().showRepositoryClean();
				}
			});
		} else {
			itemRepoClean = null;
		}

		// +++++ MenueItem 3.4 +++++
		MenuItem mntmMaintainLicenses = new MenuItem(repoMenu, SWT.NONE);
		mntmMaintainLicenses.setText(currEnv.Lang.GetText("Maintain licenses..."));
		mntmMaintainLicenses.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				if (!isAgentConnected()) {
					return;
				}
				if (!Dashboard.fRepoUsable) {
					return;
				}
				// An empty STRUCTURE_REPOSITORY means the agent has no repository. A missing
				// property yields "n/a" and counts as set.
				if (currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY", "n/a").equals("")) {
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),
							SWT.ICON_WARNING | SWT.YES | SWT.NO);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(currEnv.Lang.GetText("Agent has no repository set.", currEnv.Agent.AgentName)
							+ "\n\n" + currEnv.Lang.GetText("Define repository now?"));
					int Answer = messageBox.open();
					if (Answer != SWT.YES) {
						return;
					}
					showRepoConn(false);
					currEnv.Agent.getAgentRepoConnection();
					currEnv.Agent.getRepositoryVersion();
				}
				// Reads the property again after showRepoConn. License maintenance opens only if a
				// repository is now defined, and also when no dialog was shown.
				if (!currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY", "n/a").equals("")) {
					showLicenseMaintenance();
				}
			}
		});

		// Monitor data submenu
		MenuItem mntmMonitorDB;
		MenuItem mntmMaintainMonitorDB;
		MenuItem mntmSetMonitorDBConn;
		if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) {
			mntmMonitorDB = new MenuItem(repoMenu, SWT.CASCADE);
			mntmMonitorDB.setText(currEnv.Lang.GetText("Monitor data"));
			Menu subMenu = new Menu(m_menu);
			mntmMonitorDB.setMenu(subMenu);

			// +++++ MenueItem 3.7.1 +++++
			mntmSetMonitorDBConn = new MenuItem(subMenu, SWT.NONE);
			mntmSetMonitorDBConn.setText(currEnv.Lang.GetText("Set Monitor data connection") + "...");
			mntmSetMonitorDBConn.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent arg0) {
					if (!isAgentConnected()) {
						return;
					}
					// Agent is checked for null only after the connection dialog has run.
					showMonitorDBConn();
					if (currEnv.Agent == null) {
						return;
					}
					// When the monitor database does not exist yet, the user is asked whether to
					// initialise it. Maintenance opens only on YES.
					if (!currEnv.Agent.checkAgentMonitorDBExistence()) {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),
								SWT.ICON_WARNING | SWT.YES | SWT.NO);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("The Monitor database is not initialized") + "\n\n"
								+ currEnv.Lang.GetText("Init now?"));
						int Answer = messageBox.open();
						if (Answer == SWT.YES) {
							showMonitorDBMaintenance();
						}
					}
				}
			});

			// +++++ MenueItem 3.7.2 +++++
			mntmMaintainMonitorDB = new MenuItem(subMenu, SWT.NONE);
			mntmMaintainMonitorDB.setText(currEnv.Lang.GetText("Maintain Monitor database..."));
			mntmMaintainMonitorDB.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent arg0) {
					if (!isAgentConnected()) {
						return;
					}
					// An empty monitor connection string means none is set, so maintenance does
					// not open.
					if (currEnv.Agent.getAgentMonitorDBConnection().isEmpty()) {
						return;
					}
					showMonitorDBMaintenance();
				}
			});
		} else {
			mntmMonitorDB = null;
			mntmMaintainMonitorDB = null;
			mntmSetMonitorDBConn = null;
		}
		mntmRepo.addArmListener(new ArmListener() {

			@Override
			public void widgetArmed(ArmEvent arg0) {
				if (currEnv.Agent != null && isAgentConnected()) {
					String connString = currEnv.Agent.getAgentRepoConnection();
					mntmSetRepoConn.setEnabled(true);
					// Repository maintenance is enabled only when the connection string is neither
					// empty nor "n/a". This is the same test its handler makes.
					mntmMaintainRepository.setEnabled(!connString.isEmpty() && !connString.equals("n/a"));
					mntmMaintainLicenses.setEnabled(Dashboard.fRepoUsable);
					// The feature-gated items are touched only inside the same feature check,
					// where they were created.
					if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) {
						itemNavigator.setEnabled(Dashboard.fRepoUsable);
						itemConsistencyCheck.setEnabled(Dashboard.fRepoUsable);
						itemRepoClean.setEnabled(true);
						mntmSwitchGroup.setEnabled(true);
						mntmSwitchGroup.setEnabled(Dashboard.fRepoUsable);
						mntmMonitorDB.setEnabled(true);
						mntmSetMonitorDBConn.setEnabled(true);
						if (currEnv.Agent != null)
							mntmMaintainMonitorDB.setEnabled(!currEnv.Agent.getAgentMonitorDBConnection().isEmpty());
						else
							mntmMaintainMonitorDB.setEnabled(false);
					}
				} else {
					mntmSetRepoConn.setEnabled(false);
					mntmMaintainRepository.setEnabled(false);
					mntmMaintainLicenses.setEnabled(false);
					if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) {
						itemNavigator.setEnabled(false);
						itemConsistencyCheck.setEnabled(false);
						itemRepoClean.setEnabled(false);
						mntmLockRepo.setEnabled(false);
						mntmSwitchGroup.setEnabled(false);
						mntmMonitorDB.setEnabled(false);
						mntmMaintainMonitorDB.setEnabled(false);
						mntmSetMonitorDBConn.setEnabled(false);
					}
				}
			}
		});

		// -------- Menu 4 --------
		if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) {

			MenuItem mntmExtras = new MenuItem(m_menu, SWT.CASCADE);
			mntmExtras.setText(currEnv.Lang.GetText("Extras"));
			mntmExtras.addArmListener(new ArmListener() {
				public void widgetArmed(ArmEvent arg0) {
					if (Dashboard.fCTRLKeyPressed) {
						Dashboard.fCTRLKeyPressed = false;
						Dashboard.setStatusBar("");
					}
				}
			});
			mntmExtras.addArmListener(new ArmListener() {
				public void widgetArmed(ArmEvent arg0) {
					if (Dashboard.fCTRLKeyPressed) {
						Dashboard.fCTRLKeyPressed = false;
						Dashboard.setStatusBar("");
					}
				}
			});
			
			Menu extrasMenu = new Menu(mntmExtras);
			mntmExtras.setMenu(extrasMenu);

			// +++++ MenueItem 4.1 (SettingsMainEntry) +++++
			MenuItem mntmSecurity = new MenuItem(extrasMenu, SWT.CASCADE);
			mntmSecurity.setText(currEnv.Lang.GetText("Security settings"));
			Menu subMenuS = new Menu(m_menu);
			mntmSecurity.setMenu(subMenuS);
			mntmSecurity.addArmListener(new ArmListener() {
				@Override
				public void widgetArmed(ArmEvent arg0) {
					// The security submenu is rebuilt on every arm. If Agent is null it stays
					// empty, because the new menu is installed before that check.
					mntmSecurity.getMenu().dispose(); // remove old stuff
					Menu subMenuS = new Menu(mntmSecurity);
					mntmSecurity.setMenu(subMenuS);
					if (currEnv.Agent == null) {
						return;
					}
					MenuItem mnAgent = new MenuItem(subMenuS, SWT.NONE);
					mnAgent.setText(currEnv.Agent.AgentName);
					final String secTypeM = currEnv.agentInfoProp.getProperty("SECURITY", "n/a");
					switch (secTypeM) {
					case "E":
						mnAgent.setText(
								currEnv.Agent.AgentName + " (" + currEnv.Lang.GetText("security checked by other agent")
										+ ")");
						mnAgent.setEnabled(false);
						break;
					case "U":
						mnAgent.setText(
								currEnv.Agent.AgentName + " (" + currEnv.Lang.GetText("security checked by user exit")
										+ ")");
						mnAgent.setEnabled(false);
						break;
					case "S":
						mnAgent.setText(
								currEnv.Agent.AgentName + " (" + currEnv.Lang.GetText("security checked by SAF system")
										+ ")");
						mnAgent.setEnabled(false);
						break;
					case "L":
						mnAgent.setText(currEnv.Agent.AgentName + " ("
								+ currEnv.Lang.GetText("security checked by LDAP system") + ")");
						mnAgent.setEnabled(false);
						break;
					case "N":
						mnAgent.setText(
								currEnv.Agent.AgentName + " (" + currEnv.Lang.GetText("no security checks activated")
										+ ")");
						break;
					case "I":
						mnAgent.setText(
								currEnv.Agent.AgentName + " (" + currEnv.Lang.GetText("internal security activated")
										+ ")");
						break;
					}
					// Passes the item's full text to the dialog, including any suffix added by the
					// switch. secTypeM is final so the listener keeps the value read at this arm.
					mnAgent.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							InternalSecurity dialog = new InternalSecurity();
							dialog.AgentSecurityDialog(((org.eclipse.swt.widgets.MenuItem) e.widget).getText(),
									secTypeM);
						}
					});
					Properties[] knownAgents = currEnv.Agent.getConnectedAgents();
					for (Properties anAgent : knownAgents) {
						// Uses SYS-ID as the display name and falls back to NAME when SYS-ID is
						// absent.
						String thisName = anAgent.getProperty("SYS-ID", anAgent.getProperty("NAME"));
						mnAgent = new MenuItem(subMenuS, SWT.NONE);
						mnAgent.setText(thisName);
						// A missing CONNECTED property counts as "N", so that agent is listed
						// disabled.
						if (anAgent.getProperty("CONNECTED", "N").equals("N")) {
							mnAgent.setText(thisName + " " + currEnv.Lang.GetText("(Not connected)"));
							mnAgent.setEnabled(false);
						} else {
							Properties anAgentInfo = currEnv.Agent.getAgentInfo(thisName);
							// A connected agent with no info is listed disabled with "(n/a)".
							if (anAgentInfo == null) {
								mnAgent.setText(thisName + " (n/a)");
								mnAgent.setEnabled(false);
							} else {
								final String secType = currEnv.Agent.getAgentInfo(thisName).getProperty("SECURITY",
										"n/a");
								switch (secType) {
								case "E":
									mnAgent.setText(thisName + " ("
											+ currEnv.Lang.GetText("security checked by other agent") + ")");
									mnAgent.setEnabled(false);
									break;
								case "U":
									mnAgent.setText(
											thisName + " (" + currEnv.Lang.GetText("security checked by user exit")
													+ ")");
									mnAgent.setEnabled(false);
									break;
								case "S":
									mnAgent.setText(
											thisName + " (" + currEnv.Lang.GetText("security checked by SAF system")
													+ ")");
									mnAgent.setEnabled(false);
									break;
								case "L":
									mnAgent.setText(
											thisName + " (" + currEnv.Lang.GetText("security checked by LDAP system")
													+ ")");
									mnAgent.setEnabled(false);
									break;
								case "N":
									mnAgent.setText(
											thisName + " (" + currEnv.Lang.GetText("no security checks activated")
													+ ")");
									break;
								case "I":
									mnAgent.setText(thisName + " ("
											+ currEnv.Lang.GetText("internal security activated") + ")");
									break;
								}
								mnAgent.addSelectionListener(new SelectionAdapter() {
									@Override
									public void widgetSelected(SelectionEvent e) {
										InternalSecurity dialog = new InternalSecurity();
										dialog.AgentSecurityDialog(((org.eclipse.swt.widgets.MenuItem) e.widget).getText(),
												secType);
									}
								});
							}
						}
					}
				}
			});

			if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) {
				// ++++++ MenuItem 4.2 +++++
				MenuItem itemRequestManagement = new MenuItem(extrasMenu, SWT.NONE);
				itemRequestManagement.setText(currEnv.Lang.GetText("Request Management...") );
				itemRequestManagement.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent arg0) {
						if (arg0.widget.isDisposed()) {
							return;
						}
						if (!isAgentConnected()) {
							return;
						}
						if (!Dashboard.fRepoUsable) {
							return;
						}
						new RequestManagement().showRequestManagement();
					}
				});
			}
				
			mntmExtras.addArmListener(new ArmListener() {

				@Override
				public void widgetArmed(ArmEvent arg0) {
					// Security settings can only be opened while an agent is connected.
					mntmSecurity.setEnabled(isAgentConnected()); // security settings
				}
			});
		}
		// -------- Menu 6 --------
		MenuItem mntmInfo = new MenuItem(m_menu, SWT.CASCADE);
		mntmInfo.setText(currEnv.Lang.GetText("Info"));
		mntmInfo.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent arg0) {
				if (Dashboard.fCTRLKeyPressed) {
					Dashboard.fCTRLKeyPressed = false;
					Dashboard.setStatusBar("");
				}
			}
		});
		mntmInfo.addArmListener(new ArmListener() {
			public void widgetArmed(ArmEvent arg0) {
				if (Dashboard.fCTRLKeyPressed) {
					Dashboard.fCTRLKeyPressed = false;
					Dashboard.setStatusBar("");
				}
			}
		});
		
		Menu infoMenu = new Menu(mntmInfo);
		mntmInfo.setMenu(infoMenu);

		// +++++ MenueItem 6.2 +++++
		MenuItem mntmAbout = new MenuItem(infoMenu, SWT.CASCADE);
		mntmAbout.setText(currEnv.Lang.GetText("About..."));
		mntmAbout.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				showAboutSplasher();
			}
		});

		// The help entry is added only when help texts are loaded and the list is non-empty.
		if (currEnv.HelpTexts != null && currEnv.HelpTexts.size() > 0) {
			// +++++ MenueItem 6.3 +++++
			MenuItem mntmDialogHelp = new MenuItem(infoMenu, SWT.CASCADE);
			mntmDialogHelp.setText(currEnv.Lang.GetText("Help for current display") + "\tF1");
			mntmDialogHelp.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Holding Ctrl while selecting passes true as the forced flag to the help
					// display.
					boolean fControlForced = ((e.stateMask & SWT.CTRL) != 0);
					OnlineHelp.showCurrentDisplayHelp(fControlForced);
				}
			});
		}
	}

}
