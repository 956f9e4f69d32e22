/*
 * Builds the SWT menus of the main window and of the toolbar drop-down buttons, plus the static
 * dialogs they open: preferences, repository and monitor database connection and maintenance, and
 * licences. Handlers first test the agent link with isAgentConnected and often
 * Dashboard.fRepoUsable. Menu-bar cascades recompute their items' enabled state in arm listeners
 * each time they open, while toolbar menus fix it once when built. Each dialog is laid out in a
 * RightSide sub-dialog and keeps the previously active dialog to restore on close. One modify
 * listener validates its input and gates the action button, and a synthetic event primes it before
 * showing.
 */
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
import org.eclipse.swt.widgets.Control;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.wb.swt.SWTResourceManager;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import java.util.List;
import java.io.IOException;
import java.util.Iterator;

public class MenueBar {
	static final byte[] FIELD_ORDER = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0 };

	/**
	 * Root menu filled by whichever constructor ran: a menu owned by a shell, or the drop-down
	 * owned by a toolbar control. The no-argument constructor leaves it null.
	 */
	public Menu m_menu;

	/**
	 * Environment taken once at construction. Listeners read its fields only when they fire, so
	 * later changes to the agent, GroupId or agentInfoProp are seen, but a different Environment
	 * object would not be.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Builds no menu; m_menu stays null.
	 */
	public MenueBar() {
	}

	String lastLog;

	// define menues
	public MenueBar(Shell shell, int style) {
		// The shell owns the menu, so it is disposed together with the shell; the style comes
		// unchanged from the caller.
		this.m_menu = new Menu(shell, style);

		MenuItem mntmFile = new MenuItem(m_menu, SWT.CASCADE);
		// Labels are translated once here through currEnv.Lang. A later language switch only shows
		// up after the menus are rebuilt, which the preferences save brings about by disposing the
		// main shell.
		mntmFile.setText(currEnv.Lang.GetText("Dashboard"));
		// When a cascade opens after Ctrl was recorded in Dashboard.fCTRLKeyPressed, the flag is
		// cleared and the status bar emptied, so the Ctrl state of an earlier action does not
		// carry over into the next menu choice.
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
				
		// A menu created with the cascade item as parent is that item's drop-down; setMenu links
		// the two so the submenu opens on the item.
		Menu fileMenu = new Menu(mntmFile);
		mntmFile.setMenu(fileMenu);
		// +++++ MenueItem 1.1 +++++
		MenuItem mntmSettings = new MenuItem(fileMenu, SWT.NONE);
		// The text after the tab is only displayed as a shortcut hint. No accelerator is set on
		// the item, so this text alone does not bind the key.
		mntmSettings.setText(
				currEnv.Lang.GetText("Preferences") + "\t" + currEnv.Lang.GetText("Ctrl+%c", Character.valueOf('S')));
		mntmSettings.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Holding Ctrl while choosing Preferences passes fSpecial, which adds the Extended
				// section with the trace file. wait is false.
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
				// Disposing the shell closes the main window and with it this menu bar and every
				// item created on it.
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
				// Connect does nothing while isAgentConnected reports an open socket. Otherwise it
				// calls mainRightSide.InitRightSide and only then
				// Dashboard.splashAndConnect(true), in that order.
				if (isAgentConnected()) {
					return;
				}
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
				// Disconnect acts only on an open socket and passes true to disconnectAgent, the
				// same argument the preferences save uses when the agent address changes.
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
				// Shows agentInfoProp as it stands; the AGENT toolbar variant calls getAgentInfo()
				// first, this one does not.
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
				// HOST_OPSYS falls back to "?" when the agent info lacks that key, so the
				// diagnosis call gets a non-null platform string.
				AgentItems.DisplayAgentDiagnosis(currEnv.Agent.AgentName,
						currEnv.agentInfoProp.getProperty("HOST_OPSYS", "?"));
			}
		});

		// Recomputed on each opening of the Agent cascade. When disconnected only Connect is
		// enabled; when connected Connect is disabled and Disconnect, Information and Diagnosis
		// are enabled, so connection changes made while the menu was closed are reflected.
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
				// showRepoConn shows its dialog with wait set to true. checkRepoConn then re-reads
				// status, version, licences and group for whatever connection is now stored.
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
				// An empty connection or the literal "n/a" means no repository is defined, so
				// there is nothing to maintain and the choice is ignored without a message.
				String repoConnection = currEnv.Agent.getAgentRepoConnection();
				if (repoConnection.isEmpty() || repoConnection.equals("n/a")) {
					return;
				}
				// The status string decides the path: "NOTCONN" ends silently; a value starting
				// with "INVTYPE" shows the agent's last result; "KO" opens maintenance with
				// forceInit so Initialize is preselected; anything else opens it normally with
				// Backup preselected.
				String repoStatus = currEnv.Agent.checkAgentRepoExistence();
				if (repoStatus.equals("NOTCONN")) {
					return;
				} else if (repoStatus.startsWith("INVTYPE")) {
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
					messageBox.setText(Dashboard.ProductName);
					String message = currEnv.Lang.GetText("General problem while accessing the repository:") + "\n\n";
					// substring(8) skips the first eight characters of lastResult and shows the
					// rest, so lastResult must hold at least eight characters.
					message += currEnv.Agent.lastResult.substring(8);
					messageBox.setMessage(message);
					messageBox.open();
					return;
				}
				if (repoStatus.equals("KO")) {
					showRepoMaintenance(false, true);
				} else {
					// After the non-forced maintenance call the status is queried again. Only an
					// "OK" answer leads to the licence check, where a null or empty list offers to
					// open licence maintenance.
					showRepoMaintenance(false, false);
					repoStatus = currEnv.Agent.checkAgentRepoExistence();
					if (repoStatus.equals("OK")) {
						ArrayList<RepoLicense> Licenses = RepoLicense.get("");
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
				// Only the exact result "00000000" from unlockRepository produces the confirmation
				// box; any other result returns without a message from this handler.
				if (currEnv.Agent.unlockRepository().equals("00000000")) {
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(currEnv.Lang.GetText("The repository was unlocked successfully."));
					messageBox.open();
				}
			}
		});
		// Rechecked on each opening of the Repository cascade. Unlock is enabled only when
		// connected, fRepoUsable is set and a LOCK system parameter exists whose first value does
		// not start with "READY:". A value "READY:x" disables it, and so does a missing LOCK
		// parameter.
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
				// RepoSysParm.get runs on every arm event, so the state reflects the repository at
				// the moment the menu opens.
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

		// Placeholder showing only the current GroupId, with no selection listener. The arm
		// listener below replaces the whole submenu once connected with a usable repository;
		// otherwise this single entry stays and does nothing when chosen.
		group1.setText(currEnv.GroupId);
		// One listener shared by every group item. It takes the clicked item's text as the new
		// group id, so item texts must equal group ids exactly. Choosing the current group does
		// nothing; a new group updates currEnv.GroupId, refreshes licence info and the agent
		// network, sends "NewRepository" to the main composite and saves settings.
		SelectionAdapter SwitchGroup = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Items are disposed whenever the submenu is rebuilt, so an event for a disposed
				// item is dropped before its text is read.
				if (arg0.widget.isDisposed()) {
					return;
				}
				if (!isAgentConnected()) {
					return;
				}
				String newGroup = ((org.eclipse.swt.widgets.MenuItem) arg0.widget).getText();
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
				// Disposing the old menu also disposes its items, so each opening starts from an
				// empty submenu and no stale group entries or listeners accumulate.
				mntmSwitchGroup.getMenu().dispose(); // remove old stuff
				Menu menu_3gr = new Menu(mntmSwitchGroup);
				mntmSwitchGroup.setMenu(menu_3gr);
				// Groups are fetched as valid at the current UTC time. Ids starting with "$" are
				// skipped, and the current group is created with CHECK style and selected so it
				// shows a tick. Example: DEFAULT, $X and TEST with TEST current give a plain
				// DEFAULT item and a checked TEST item.
				ArrayList<RepoGroup> Groups = RepoGroup.get("", TimeStamp.getNowUTC());
				if (Groups != null && Groups.size() > 0) {
					for (RepoGroup Group : Groups) {
						if (Group.m_szGroupId.startsWith("$")) {
							continue;
						}
						int style = SWT.NONE;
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
				// The maintain entry follows the separator even when no groups came back, so a
				// rebuilt submenu holds at least these two items.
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
						// Copies this click's Ctrl state into Dashboard.fCTRLKeyPressed before the
						// group dialog opens; the cascade arm listeners clear it again on the next
						// menu opening.
						Dashboard.fCTRLKeyPressed = ((e.stateMask & SWT.CTRL) == SWT.CTRL);
						Groups dialog = new Groups();
						dialog.maintainGroupIds();
					}
				});
			}
		});

		// +++++ MenueItem 3.3.1 +++++
		MenuItem itemNavigator;
		// The feature check runs once while building. Without the full licence feature these items
		// are never created and their variables stay null, and the later arm listener touches them
		// only behind the same check.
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
				// Only an explicitly empty STRUCTURE_REPOSITORY triggers the define prompt; a
				// missing key yields "n/a" and skips it. After showRepoConn(false), which hides
				// the broadcast choice, connection and version are fetched again and the property
				// re-read, so licence maintenance opens only once a connection exists.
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
				if (!currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY", "n/a").equals("")) {
					showLicenseMaintenance();
				}
			}
		});

		// Monitor data submenu
		MenuItem mntmMonitorDB;
		MenuItem mntmMaintainMonitorDB;
		MenuItem mntmSetMonitorDBConn;
		// The Monitor data submenu exists only with the full licence feature; otherwise the three
		// variables are set to null so the later arm listener can still name them.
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
					// The existence check runs after the connection dialog returns; if the monitor
					// database is not initialised the user may go straight to its maintenance
					// dialog.
					showMonitorDBConn();
					if (currEnv.Agent == null) {
						return;
					}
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
					// An empty monitor connection means none is defined, so maintenance is skipped
					// without a message.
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
		// Sets the remaining Repository items on each opening. When connected, Maintain repository
		// needs a connection that is neither empty nor "n/a"; licences, navigator, consistency
		// check and group follow fRepoUsable; Maintain Monitor database needs a non-empty monitor
		// connection. When disconnected everything is disabled, Unlock included.
		mntmRepo.addArmListener(new ArmListener() {

			@Override
			public void widgetArmed(ArmEvent arg0) {
				if (currEnv.Agent != null && isAgentConnected()) {
					String connString = currEnv.Agent.getAgentRepoConnection();
					mntmSetRepoConn.setEnabled(true);
					mntmMaintainRepository.setEnabled(!connString.isEmpty() && !connString.equals("n/a"));
					mntmMaintainLicenses.setEnabled(Dashboard.fRepoUsable);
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

			// The Extras cascade is built only with the full licence feature; it holds the
			// security submenu and Request Management.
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
					// Disposing and recreating the security submenu on each arm event drops the
					// previous agent entries; without an agent the fresh submenu stays empty.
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
					// The dialog receives the item's full displayed text, parenthesised suffix
					// included, together with the code captured for this item in secTypeM.
					mnAgent.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							InternalSecurity dialog = new InternalSecurity();
							dialog.AgentSecurityDialog(((org.eclipse.swt.widgets.MenuItem) e.widget).getText(),
									secTypeM);
						}
					});
					// Each connected agent is named by SYS-ID, falling back to NAME. A CONNECTED
					// value of "N", or none, gives a disabled "(Not connected)" entry; a connected
					// agent without info gives a disabled "(n/a)" entry; otherwise its own
					// SECURITY code is mapped as for the current agent.
					Properties[] knownAgents = currEnv.Agent.getConnectedAgents();
					for (Properties anAgent : knownAgents) {
						String thisName = anAgent.getProperty("SYS-ID", anAgent.getProperty("NAME"));
						mnAgent = new MenuItem(subMenuS, SWT.NONE);
						mnAgent.setText(thisName);
						if (anAgent.getProperty("CONNECTED", "N").equals("N")) {
							mnAgent.setText(thisName + " " + currEnv.Lang.GetText("(Not connected)"));
							mnAgent.setEnabled(false);
						} else {
							Properties anAgentInfo = currEnv.Agent.getAgentInfo(thisName);
							if (anAgentInfo == null) {
								mnAgent.setText(thisName + " (n/a)");
								mnAgent.setEnabled(false);
							} else {
								// secType is captured as final per entry, so each item's listener
								// opens the dialog with its own agent's code rather than the last
								// one in the loop.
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
				
			// Only the security submenu depends on the connection here; Request Management checks
			// connection and fRepoUsable when it is chosen.
			mntmExtras.addArmListener(new ArmListener() {

				@Override
				public void widgetArmed(ArmEvent arg0) {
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

		// The help entry exists only when help texts were loaded before the menu was built. Ctrl
		// held during the choice is passed on as fControlForced.
		if (currEnv.HelpTexts != null && currEnv.HelpTexts.size() > 0) {
			// +++++ MenueItem 6.3 +++++
			MenuItem mntmDialogHelp = new MenuItem(infoMenu, SWT.CASCADE);
			mntmDialogHelp.setText(currEnv.Lang.GetText("Help for current display") + "\tF1");
			mntmDialogHelp.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					boolean fControlForced = ((e.stateMask & SWT.CTRL) != 0);
					OnlineHelp.showCurrentDisplayHelp(fControlForced);
				}
			});
		}
	}

	/**
	 * the constructor builds up the menue of the dropdown buttons of the tool bar
	 * @param button		toolbar control to relate menue to
	 */
	public MenueBar(Control button) {
		/** Menue on button click */
		m_menu = new Menu(button);

		// The button's data must be a String id. A null id makes the switch throw a
		// NullPointerException, and an id matching no case leaves the menu empty. Enabled states
		// below are computed once here, so they describe the moment the menu is built.
		String Id = (String) button.getData();

		switch (Id) {
		case "SETTINGS":
				{
					MenuItem mntmAgentInfo = new MenuItem(m_menu, SWT.NONE);
					mntmAgentInfo.setText(currEnv.Lang.GetText("Information"));
					mntmAgentInfo.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							if (!isAgentConnected())
								return;
							
							AgentItems.showAgentInfoDialog(currEnv.agentInfoProp);
						}
					});
					// No arm listener updates this state later, but the handler still rechecks the
					// connection when chosen.
					mntmAgentInfo.setEnabled(isAgentConnected());
					
					
					MenuItem mntmDiagnosis = new MenuItem(m_menu, SWT.NONE);
					mntmDiagnosis.setText(currEnv.Lang.GetText("Diagnosis"));
					mntmDiagnosis.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							if (!isAgentConnected())
								return;
							
							AgentItems.DisplayAgentDiagnosis(currEnv.Agent.AgentName, 
									currEnv.agentInfoProp.getProperty("HOST_OPSYS", "?"));
						}
					});
					mntmDiagnosis.setEnabled(isAgentConnected());
				}
			break;


		case "INFO":
				{
					MenuItem mntmAbout = new MenuItem(m_menu, SWT.NONE);
					mntmAbout.setText(currEnv.Lang.GetText("About..."));
					mntmAbout.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							showAboutSplasher();
						}
					});
				}
			break;
		
		
		case "REPO": 
				{
				// Shows the connection dialog with the broadcast choice, but unlike the menu-bar
				// item it does not run checkRepoConn afterwards.
				MenuItem mntmSetRepoConn = new MenuItem(m_menu, SWT.NONE);
				mntmSetRepoConn.setText(currEnv.Lang.GetText("Show repository connection"));
				mntmSetRepoConn.addSelectionListener (new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent event) {
						if (!isAgentConnected())
							return;
						
						showRepoConn();
					}
				});
				
				MenuItem mntmMaintainRepository = new MenuItem(m_menu, SWT.NONE);
				mntmMaintainRepository.setText(currEnv.Lang.GetText("Maintain repository..."));
				mntmMaintainRepository.addSelectionListener (new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent event) {
						if (!isAgentConnected())
							return;
						
						// Same status handling as the menu-bar Maintain repository item: "NOTCONN"
						// stops, "INVTYPE" shows lastResult after eight characters, "KO" forces
						// initialisation, anything else opens maintenance and then checks
						// licences.
						String repoConnection = currEnv.Agent.getAgentRepoConnection();
						if (repoConnection.isEmpty() || repoConnection.equals("n/a"))
							return;
						
						String repoStatus = currEnv.Agent.checkAgentRepoExistence();
						if (repoStatus.equals("NOTCONN"))
							return;
						
						if (repoStatus.startsWith("INVTYPE")) {
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
							messageBox.setText(Dashboard.ProductName);
							String message = currEnv.Lang.GetText("General problem while accessing the repository:")+"\n\n";
							message += currEnv.Agent.lastResult.substring(8);
							messageBox.setMessage(message);
							messageBox.open();
							return;
						}
						if (repoStatus.equals("KO")) {
							showRepoMaintenance(false, true);
						} else {
							showRepoMaintenance(false, false);
							
							repoStatus = currEnv.Agent.checkAgentRepoExistence();
							if (repoStatus.equals("OK")) {
								ArrayList<RepoLicense> Licenses = RepoLicense.get("");
								if (Licenses == null || Licenses.size() == 0) {
									MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.YES | SWT.NO);
									messageBox.setText(Dashboard.ProductName);
									messageBox.setMessage(currEnv.Lang.GetText("No license in repository")+"\n\n"+
											currEnv.Lang.GetText("Add license?"));
									if (messageBox.open() == SWT.YES)
										showLicenseMaintenance();
								}
							}
						}
					}
				});
				
				MenuItem mntmLockRepo = new MenuItem(m_menu, SWT.NONE);
				mntmLockRepo.setText(currEnv.Lang.GetText("Unlock Repository"));
				mntmLockRepo.addSelectionListener (new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent event) {
						if (!isAgentConnected())
							return;
						
						if (!Dashboard.fRepoUsable)
							return;
						
						if (currEnv.Agent.unlockRepository().equals("00000000")) {
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(currEnv.Lang.GetText("The repository was unlocked successfully."));
							messageBox.open();
						}
					}
				});
				// Unlock is enabled only when connected, fRepoUsable, and a LOCK parameter exists
				// whose first value does not start with "READY:". The &= keeps a false from the
				// first test, so a connected but unusable repository gives false even with a LOCK
				// value "X".
				boolean fOK = isAgentConnected() && Dashboard.fRepoUsable;
				ArrayList<RepoSysParm> Parms = RepoSysParm.get("LOCK", true);
				if (Parms != null && Parms.size() != 0)
					fOK &= !Parms.get(0).m_szPValue.startsWith("READY:");
				else {
					fOK = false;
				}
				mntmLockRepo.setEnabled(fOK);
				
				
				
				MenuItem mntmSwitchGroup = new MenuItem(m_menu, SWT.CASCADE);
				mntmSwitchGroup.setText(currEnv.Lang.GetText("Group"));

				// The group submenu is filled only when connected with a usable repository at
				// build time. Otherwise the cascade gets no menu, and with the full licence
				// feature it is disabled further down.
				if (isAgentConnected() && Dashboard.fRepoUsable) {
					Menu menu_3gr = new Menu(mntmSwitchGroup);
					mntmSwitchGroup.setMenu(menu_3gr);
					SelectionAdapter SwitchGroup = new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							if (e.widget.isDisposed())
								return;
							
							if (!isAgentConnected())
								return;
							
							// The cast holds because this listener is added only to the group
							// items below, whose text is the group id itself.
							String newGroup = ((MenuItem) e.widget).getText();
							if (!currEnv.GroupId.equals(newGroup)) {
								currEnv.GroupId = newGroup;

								currEnv.Agent.collectLicenseInfo();
								new AgentItems().checkAgentNetworkFor(
										currEnv.Agent.AgentName);


								if (currEnv.mainComposite != null && !currEnv.mainComposite.isDisposed()) {
									Event ev = new Event();
									ev.data = "NewRepository";
									currEnv.mainComposite.notifyListeners(SWT.Modify, ev);
								}
								Dashboard.SaveSettings();
							}
						}
					};
					// Same filtering as the menu bar: ids starting with "$" are left out and the
					// current group is shown checked.
					ArrayList<RepoGroup> Groups = RepoGroup.get("", TimeStamp.getNowUTC());
					if (Groups != null && Groups.size() > 0) {
						for (RepoGroup Group : Groups) {
							if (Group.m_szGroupId.startsWith("$")) {
								continue;
							}
							int style = SWT.NONE;
							if (currEnv.GroupId.equals(Group.m_szGroupId))
								style = SWT.CHECK;
							MenuItem group = new MenuItem(menu_3gr, style);
							group.setText(Group.m_szGroupId);
							if (currEnv.GroupId.equals(Group.m_szGroupId))
								group.setSelection(true);
							group.addSelectionListener(SwitchGroup);
						}
					}
					new MenuItem(menu_3gr, SWT.SEPARATOR);
					MenuItem groupMnt = new MenuItem(menu_3gr, SWT.NONE);
					// This variant shows no shortcut hint and does not record the Ctrl state
					// before opening the group dialog.
					groupMnt.setText(currEnv.Lang.GetText("Maintain...")); 
					groupMnt.addSelectionListener (new SelectionAdapter() {
						public void widgetSelected(SelectionEvent event) {
							if (event.widget.isDisposed())
								return;

							if (!isAgentConnected())
								return;

							new Groups().maintainGroupIds();
						}
					});			
				}
				
				
				// Set to null first so the enabling block below compiles; they are created only
				// with the full licence feature and used only behind the same check.
				MenuItem itemNavigator = null;
				if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) 
				{
					itemNavigator = new MenuItem(m_menu, SWT.NONE);
					itemNavigator.setText(currEnv.Lang.GetText("Repository Navigator..."));
					itemNavigator.addSelectionListener (new SelectionAdapter() {
						public void widgetSelected(SelectionEvent event) {
							if (event.widget.isDisposed())
								return;
		
							if (!isAgentConnected())
								return;
		
							if (!Dashboard.fRepoUsable)
								return;
							
							new RepoNavigator().showRepositoryNavigator ();
						}
					});
				}

				MenuItem itemConsistencyCheck = null;
				if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) 
				{
					itemConsistencyCheck = new MenuItem(m_menu, SWT.NONE);
					itemConsistencyCheck.setText(currEnv.Lang.GetText("Repository Consistency Check..."));
					itemConsistencyCheck.addSelectionListener (new SelectionAdapter() {
						public void widgetSelected(SelectionEvent event) {
							if (event.widget.isDisposed())
								return;
		
							if (!isAgentConnected())
								return;
		
							if (!Dashboard.fRepoUsable)
								return;
							
							new RepoConsistencyCheck().showRepositoryConsistencyCheck ();
						}
					});
				}
				
				MenuItem itemRepoClean = null;
				if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) 
				{
					itemRepoClean = new MenuItem(m_menu, SWT.NONE);
					itemRepoClean.setText(currEnv.Lang.GetText("Removal of expired objects")+"...");
					itemRepoClean.addSelectionListener (new SelectionAdapter() {
						public void widgetSelected(SelectionEvent event) {
							if (event.widget.isDisposed())
								return;

							if (!isAgentConnected())
								return;

							if (!Dashboard.fRepoUsable)
								return;
							
							new RepoClean().showRepositoryClean ();
						}
					});
				}
				
				
				MenuItem mntmMonitorDB = null;
				MenuItem mntmSetMonitorDBConn = null, mntmMaintainMonitorDB = null;
				if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) 
				{
					mntmMonitorDB = new MenuItem(m_menu, SWT.CASCADE);
					mntmMonitorDB.setText(currEnv.Lang.GetText("Monitor data"));
					
					Menu subMenu = new Menu(m_menu);
					mntmMonitorDB.setMenu(subMenu);

					mntmSetMonitorDBConn = new MenuItem(subMenu, SWT.NONE);
					mntmSetMonitorDBConn.setText(currEnv.Lang.GetText("Show Monitor data connection")+"...");
					mntmSetMonitorDBConn.addSelectionListener (new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent event) {
							if (!isAgentConnected())
								return;
							
							showMonitorDBConn();
							if (!currEnv.Agent.checkAgentMonitorDBExistence()) {
								MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.YES | SWT.NO);
								messageBox.setText(Dashboard.ProductName);
								messageBox.setMessage(currEnv.Lang.GetText("The Monitor database is not initialized") + "\n\n"
										+ currEnv.Lang.GetText("Init now?"));
								if (messageBox.open() == SWT.YES)
									showMonitorDBMaintenance();
							}
						}
					});
					mntmMaintainMonitorDB = new MenuItem(subMenu, SWT.NONE);
					mntmMaintainMonitorDB.setText(currEnv.Lang.GetText("Maintain Monitor database..."));
					mntmMaintainMonitorDB.addSelectionListener (new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent event) {
							if (!isAgentConnected())
								return;
							
							if (currEnv.Agent.getAgentMonitorDBConnection().isEmpty())
								return;
							
							showMonitorDBMaintenance();
						}
					});
				}

				// Here Maintain repository only needs a connection, while the monitor items also
				// require fRepoUsable, unlike the menu-bar arm listener.
				mntmSetRepoConn.setEnabled(isAgentConnected());
				mntmMaintainRepository.setEnabled(isAgentConnected());
				if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) 
				{
					itemNavigator.setEnabled (isAgentConnected() && Dashboard.fRepoUsable);
					itemConsistencyCheck.setEnabled (isAgentConnected() && Dashboard.fRepoUsable);
					itemRepoClean.setEnabled (isAgentConnected() && Dashboard.fRepoUsable);

					mntmSwitchGroup.setEnabled(isAgentConnected() && Dashboard.fRepoUsable);
					
					mntmMonitorDB.setEnabled(isAgentConnected() && Dashboard.fRepoUsable);
					mntmMaintainMonitorDB.setEnabled(isAgentConnected() && Dashboard.fRepoUsable);
					mntmSetMonitorDBConn.setEnabled(isAgentConnected() && Dashboard.fRepoUsable);
				}

				}
			break;


		case "AGENT": 
				{
				MenuItem mntmAgentInfo = new MenuItem(m_menu, SWT.NONE);
				mntmAgentInfo.setText(currEnv.Lang.GetText("Information"));
				mntmAgentInfo.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						if (!isAgentConnected())
							return;
						
						// Requests agent info again before showing agentInfoProp, whereas the
						// SETTINGS variant shows the stored properties directly.
						currEnv.Agent.getAgentInfo();
						AgentItems.showAgentInfoDialog(currEnv.agentInfoProp);
					}
				});
				mntmAgentInfo.setEnabled(isAgentConnected());
				
				
				MenuItem mntmDiagnosis = new MenuItem(m_menu, SWT.NONE);
				mntmDiagnosis.setText(currEnv.Lang.GetText("Diagnosis"));
				mntmDiagnosis.addSelectionListener (new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent event) {
						if (!isAgentConnected())
							return;

						AgentItems.DisplayAgentDiagnosis(currEnv.Agent.AgentName, 
								currEnv.agentInfoProp.getProperty("HOST_OPSYS", "?"));
					}
				});
				mntmDiagnosis.setEnabled(isAgentConnected());
				}
			break;


		case "EXTRAS": 
				{
				if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) 
				{
					// Built only with the full licence feature. Its submenu is filled once here
					// and the whole cascade is disabled when no agent is connected.
					MenuItem mntmSecurity = new MenuItem(m_menu, SWT.CASCADE);
					mntmSecurity.setText(currEnv.Lang.GetText("Security settings"));
					mntmSecurity.setEnabled(isAgentConnected());
					Menu subMenuS = new Menu(mntmSecurity);
					mntmSecurity.setMenu(subMenuS);
					
					MenuItem mnAgent;
					if (currEnv.Agent != null) {
					mnAgent = new MenuItem(subMenuS, SWT.NONE);
					mnAgent.setText(currEnv.Agent.AgentName);
					final String secTypeM = currEnv.agentInfoProp.getProperty("SECURITY", "n/a");
					switch (secTypeM) {
						case "N": {	// no security
							mnAgent.setText(currEnv.Agent.AgentName +" ("+currEnv.Lang.GetText("no security checks activated")+")");
							break;
						}
						case "I": {	// internal security
							mnAgent.setText(currEnv.Agent.AgentName +" ("+currEnv.Lang.GetText("internal security activated")+")");
							break;
						}
						case "S": {	// SAF security
							mnAgent.setText(currEnv.Agent.AgentName +" ("+currEnv.Lang.GetText("security checked by SAF system")+")");
							mnAgent.setEnabled(false);
							break;
						}
						case "L": {	// LDAP security
							mnAgent.setText(currEnv.Agent.AgentName +" ("+currEnv.Lang.GetText("security checked by LDAP system")+")");
							mnAgent.setEnabled(false);
							break;
						}
						case "E": {	// security checked by other agent
							mnAgent.setText(currEnv.Agent.AgentName +" ("+currEnv.Lang.GetText("security checked by other agent")+")");
							mnAgent.setEnabled(false);
							break;
						}
						case "U": {	// security checked by user exit
							mnAgent.setText(currEnv.Agent.AgentName +" ("+currEnv.Lang.GetText("security checked by user exit")+")");
							mnAgent.setEnabled(false);
							break;
						}
					}
					mnAgent.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							new InternalSecurity().AgentSecurityDialog(((MenuItem)e.widget).getText(), secTypeM);
						}
					});
					}
					
					
					
					// Without an agent the loop sees an empty array, so no further entries are
					// added.
					final Properties[] knownAgents = currEnv.Agent == null ? new Properties[0] : currEnv.Agent.getConnectedAgents();
					for (final Properties anAgent : knownAgents) {
						String thisName = anAgent.getProperty("SYS-ID", anAgent.getProperty("NAME"));
						mnAgent = new MenuItem(subMenuS, SWT.NONE);
						mnAgent.setText(thisName);
						if (anAgent.getProperty("CONNECTED", "N").equals("N")) {
							mnAgent.setText(thisName +" "+currEnv.Lang.GetText("(Not connected)"));
							mnAgent.setEnabled(false);
							// The listener on a not-connected entry passes "n/a" as the security
							// code.
							mnAgent.addSelectionListener(new SelectionAdapter() {
								public void widgetSelected(SelectionEvent e) {
									new InternalSecurity().AgentSecurityDialog(((MenuItem)e.widget).getText(), "n/a");
								}
							});
							
						} else {
							Properties anAgentInfo = currEnv.Agent.getAgentInfo(thisName);
							if (anAgentInfo == null) {
								mnAgent.setText(thisName + " (n/a)");
								mnAgent.setEnabled(false);
							}
							// Missing agent info yields "n/a", which matches no case, so the entry
							// keeps its "(n/a)" text and stays disabled.
							final String secType = anAgentInfo == null ? "n/a" : anAgentInfo.getProperty("SECURITY", "n/a");
							switch (secType) {
								case "N": {	// no security
									mnAgent.setText(thisName +" ("+currEnv.Lang.GetText("no security checks activated")+")");
									break;
								}
								case "I": {	// internal security
									mnAgent.setText(thisName +" ("+currEnv.Lang.GetText("internal security activated")+")");
									break;
								}
								case "S": {	// SAF security
									mnAgent.setText(thisName +" ("+currEnv.Lang.GetText("security checked by SAF system")+")");
									mnAgent.setEnabled(false);
									break;
								}
								case "L": {	// LDAP security
									mnAgent.setText(thisName +" ("+currEnv.Lang.GetText("security checked by LDAP system")+")");
									mnAgent.setEnabled(false);
									break;
								}
								case "E": {	// security checked by other agent
									mnAgent.setText(thisName +" ("+currEnv.Lang.GetText("security checked by other agent")+")");
									mnAgent.setEnabled(false);
									break;
								}
								case "U": {	// security checked by user exit
									mnAgent.setText(thisName +" ("+currEnv.Lang.GetText("security checked by user exit")+")");
									mnAgent.setEnabled(false);
									break;
								}
							}
							mnAgent.addSelectionListener(new SelectionAdapter() {
								public void widgetSelected(SelectionEvent e) {
									new InternalSecurity().AgentSecurityDialog(((MenuItem)e.widget).getText(), secType);
								}
							});							
						}
					}					
				}

				if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) 
				{
					MenuItem itemRequestManagement = new MenuItem(m_menu, SWT.NONE);
					itemRequestManagement.setText(currEnv.Lang.GetText("Request Management..."));
					itemRequestManagement.addSelectionListener (new SelectionAdapter() {
						public void widgetSelected(SelectionEvent event) {
							if (event.widget.isDisposed())
								return;

							if (!isAgentConnected())
								return;

							if (!Dashboard.fRepoUsable)
								return;
							
							new RequestManagement().showRequestManagement ();
						}
					});
				} 
				
				}		
			break;
		}
		
	}

	//-----------------------------------------------------------------------
	private boolean isAgentConnected() {
		// Treats the agent as connected when either the plain or the SSL socket exists and is not
		// closed. Socket.isClosed only reports a close made on this side, so a link dropped by the
		// peer still counts as connected here until the socket is closed locally.
		if (currEnv.Agent == null) {
			return false;
		}
		if (currEnv.Agent.agentSocket != null && !currEnv.Agent.agentSocket.isClosed()) {
			return true;
		}
		if (currEnv.Agent.agentSSLSocket != null && !currEnv.Agent.agentSSLSocket.isClosed()) {
			return true;
		}
		return false;
	}

	//-----------------------------------------------------------------------
	private void showAboutSplasher() {

		// Modal tool shell over the active shell. Its only child is the canvas, and disposing the
		// canvas ends the event loop at the end of this method.
		final Shell shell = new Shell(Dashboard.getActiveShell(), SWT.APPLICATION_MODAL | SWT.TOOL);
		shell.setLayout(new FillLayout());

		final Canvas splash = new Canvas(shell, SWT.NONE);
		FormLayout layout = new FormLayout();
		splash.setLayout(layout);
		splash.setBackgroundMode(SWT.INHERIT_FORCE);
		final Image image;
		// The image follows currEnv.darkTheme. Its width right-aligns the revision text and its
		// bounds size the shell.
		if (!currEnv.darkTheme) {
			image = SWTResourceManager.getImage(Dashboard.class, "img/splasher.png");
		} else {
			image = SWTResourceManager.getImage(Dashboard.class, "img/splasher_dark.png");
		}
		final int width = image.getBounds().width;
		
		// "n/a" is shown as is. Any other value needs at least five characters; drops the first
		// five, turns '$' into spaces and trims, e.g. "$Rev: 1234 $" becomes "1234".
		String RevText = new StringBuilder().append("Revision: ").append(Dashboard.SubVersionRev.equals("n/a") ? Dashboard.SubVersionRev : Dashboard.SubVersionRev
				.substring(5).replace('$', ' ').trim()).toString();
		final String RevText1 = RevText;
		
		final String CopyRightText = "Copyright by Example Corp.";
		final String CopyRightText1 = CopyRightText;

		// Runtime details: Java version, then the SWT version labelled RWT when fRAP is set. When
		// os.name does not start with "Win", SWT_GTK3 and GDK_BACKEND are appended if set and
		// non-empty.
		String text = new StringBuilder().append("Java version: ").append(System.getProperty("java.version")).toString();
		if (currEnv.fRAP) {
			text += new StringBuilder().append(", RWT: ").append(SWT.getVersion()).toString();
		} else {
			text += new StringBuilder().append(", SWT: ").append(SWT.getVersion()).toString();	
		}
		if (!System.getProperty("os.name").startsWith("Win")) {
			String SWT_GTK = System.getenv("SWT_GTK3");
			if (SWT_GTK != null && !SWT_GTK.isEmpty()) {
				text += new StringBuilder().append(" SWT_GTK3=").append(SWT_GTK).toString();
			}
			String GDK_BACKEND = System.getenv("GDK_BACKEND");
			if (GDK_BACKEND != null && !GDK_BACKEND.isEmpty()) {
				text += new StringBuilder().append(" GDK_BACKEND=").append(GDK_BACKEND).toString();
			}
		}
		final String JavaText = text;

		final Font splasherFont = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL);
		splash.setFont(splasherFont);
		// Painting draws the image at the origin, then the revision right-aligned near the top and
		// two text lines at the fixed heights 260 and 275, which assume the image is at least that
		// tall.
		splash.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				if (splash.isDisposed() || image.isDisposed()) {
					return;
				}
				e.gc.drawImage(image, 0, 0);
				e.gc.setFont(splasherFont);
				e.gc.setForeground(currEnv.colorEnabledText);

				// draw "revision"
				int pos = width - e.gc.textExtent(RevText1).x - 12;
				// pos keeps a 12-pixel margin from the image's right edge: an image 500 wide and
				// text 80 wide give pos 408.
				e.gc.drawText(RevText1, pos, 7, true);
				e.gc.drawText(CopyRightText1, 7, 260, true);
				e.gc.drawText(JavaText, 7, 275, true);
			}
		});
		splash.setBackgroundImage(image);

		// Canvas painted as a rounded button, anchored 10 pixels from the splash's bottom and
		// right edges by the form attachments.
		final Canvas licenseButton = new Canvas(splash, SWT.NONE);
		licenseButton.setForeground(currEnv.colorEnabledText);
		licenseButton.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD));
		FormData fd = new FormData();
		fd.bottom = new FormAttachment(100, -10);
		fd.right = new FormAttachment(100, -10);
		fd.width = 67;
		fd.height = 25;
		// With fRAP both sizes grow by a third and are truncated: 67 by 25 becomes 89 by 33.
		if (currEnv.fRAP) {
			fd.width = (int)(fd.width * 1.33);
			fd.height = (int)(fd.height * 1.33);
		}
		licenseButton.setLayoutData(fd);
		final String buttonText = currEnv.Lang.GetText("Licenses");
		licenseButton.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				if (licenseButton.isDisposed() || licenseButton.isDisposed()) {
					return;
				}
				Point buttonSize = licenseButton.getSize();
				if (currEnv.colorMainBackground != null) { 
					e.gc.setBackground(currEnv.colorMainBackground);
				}
				// The fill uses a fixed corner radius of 25, while the outline drawn later uses
				// the button's height as radius.
				e.gc.fillRoundRectangle(0, 0, buttonSize.x, buttonSize.y, 25, 25);
				e.gc.setFont(splasherFont);
				e.gc.setForeground(currEnv.colorEnabledText);

				// Centres the label: width 67 and text 41 wide give posx 13; with fRAP two pixels
				// are added on each axis.
				int posx = (buttonSize.x - e.gc.textExtent(buttonText).x) / 2;
				if (currEnv.fRAP) posx += 2;
				int posy = (buttonSize.y - e.gc.textExtent(buttonText).y) / 2;
				if (currEnv.fRAP) posy += 2;
				e.gc.drawText(buttonText, posx, posy, true);
				
				e.gc.setForeground(currEnv.IconColor);
				e.gc.setLineWidth(2);
				e.gc.setAntialias(SWT.ON);
				// Outline inset by one pixel, two pixels wide, with an arc equal to the height,
				// which rounds the ends fully.
				e.gc.drawRoundRectangle(1, 1, buttonSize.x - 2, buttonSize.y - 2, buttonSize.y, buttonSize.y);
			}
		});
		// Only button 1, the primary button, opens the licence text; other buttons are ignored.
		licenseButton.addListener(SWT.MouseDown, new Listener() {

			@Override
			public void handleEvent(Event event) {
				if (event.button != 1) {
					return;
				}
				RightSide rightSide;
				// Without a main right side, a new modal shell hosts a temporary RightSide for the
				// HTML.
				if (currEnv.mainRightSide == null) {
					Shell s = new Shell(currEnv.mainDisplay.getActiveShell(), SWT.APPLICATION_MODAL);
					rightSide = new RightSide(s, SWT.NONE, 1);
				} else {
					rightSide = currEnv.mainRightSide;						
				}
				try
				{
					// prepare input stream
					InputStream m_InStream = this.getClass().getResourceAsStream("about_" + currEnv.szLanguage + ".html");
					// Loads about_<language>.html from the class's resources as ASCII. If the
					// resource is missing, getResourceAsStream returns null, the reader
					// constructor throws, and the catch below only traces the stack.
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(m_InStream, "ASCII"));

					String line = bufferedReader.readLine();
					// read the document
					String HTML = "";
					// Colours become "r,g,b" strings for the rgb() style values; the background
					// falls back to the list background when the theme has none. A background of
					// 255, 255, 255 gives "255,255,255".
					Color bgColor = currEnv.colorMainBackground;
					if (bgColor == null) bgColor = SWTResourceManager.getColor(SWT.COLOR_LIST_BACKGROUND);
					String bgcol = new StringBuilder().append(bgColor.getRed()).append(",").append(bgColor.getGreen()).append(",").append(bgColor.getBlue()).toString();
					String fgcol = new StringBuilder().append(currEnv.colorEnabledText.getRed()).append(",").append(currEnv.colorEnabledText.getGreen()).append(",").append(currEnv.colorEnabledText.getBlue()).toString();
					String linkcol = new StringBuilder().append(SWTResourceManager.getColor(SWT.COLOR_LIST_SELECTION).getRed()).append(",").append(SWTResourceManager.getColor(SWT.COLOR_LIST_SELECTION).getGreen()).append(",").append(SWTResourceManager.getColor(SWT.COLOR_LIST_SELECTION).getBlue()).toString();
					// Each line gets --productname--, --style-- and --linkcolor-- replaced and is
					// appended with a trailing space, so the lines end up joined by single spaces.
					while (line != null)
					{
						if (line.contains("--productname--")) {
							line = line.replace("--productname--", Dashboard.ProductName);
						}
						if (line.contains("--style--")) {
							line = line.replace("--style--", new StringBuilder().append("background-color: rgb(").append(bgcol).append("); color: rgb(").append(fgcol).append(")").toString());
						}
						if (line.contains("--linkcolor--")) {
							line = line.replace("--linkcolor--", new StringBuilder().append("color: rgb(").append(linkcol).append(")").toString());
						}
						HTML += line + " ";
						line = bufferedReader.readLine();
					}
					bufferedReader.close();
					// Disposing the splash lets the modal loop below end before the HTML is handed
					// to the right side.
					splash.dispose();
					rightSide.showHTML(HTML);
				}
				catch (Exception ex)
				{
					Dashboard.traceStack(ex);
				}
			}
		});
		// Switches to the hand cursor on entry; the switch only ever sees MouseEnter because that
		// is the one event type registered.
		licenseButton.addListener(SWT.MouseEnter, new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseEnter: {
					((Control) event.widget).setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
					break;
				}
				}
			}
		});

		// A click on the splash canvas itself dismisses it.
		splash.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event e) {
				splash.dispose();
			}
		});

		splash.pack();
		
		// Centres the shell over the main shell but never closer than 50 pixels to its top-left
		// corner. Main 1200 by 800 with an image 600 by 400 gives offsets 300 and 200; a main
		// shell 500 wide gives max(50, -50) = 50.
		Point dialogLoc = currEnv.mainShell.toDisplay(0,0);
		Point mainSize = currEnv.mainShell.getSize();
		Rectangle rect = image.getBounds();
		dialogLoc.x += Math.max(50, (mainSize.x - rect.width) / 2);
		dialogLoc.y += Math.max(50, (mainSize.y - rect.height) / 2);
		shell.setSize(rect.width, rect.height);
		shell.setLocation(dialogLoc);
		shell.open();

		// Runs its own event loop until the canvas is disposed, so the caller regains control only
		// after the splash is closed; the shell is disposed afterwards.
		while (!splash.isDisposed()) {
			if (!currEnv.mainDisplay.readAndDispatch()) {
				currEnv.mainDisplay.sleep();
			}
		}
		shell.dispose();
	}

	/**
	 * Opens Preferences without the Extended section.
	 */
	public static void showSettings(boolean wait)
	{
		showSettings(wait, false);
	}

    /**
     * Builds and shows the Preferences dialog, with its connection, certificate, user interface
     * and general settings.
     */
    public static void showSettings(boolean wait, boolean fSpecial)
    {
        Composite dialog;
        Composite group;

        Environment currEnv = Dashboard.getEnvironment();
        RightSide rightSide;
        // Falls back to a RightSide on a new application-modal shell when the main window has
        // none.
        if (currEnv.mainRightSide == null) rightSide = new RightSide(new Shell(currEnv.mainDisplay.getActiveShell(), SWT.APPLICATION_MODAL), SWT.NONE, 1);
        else rightSide = currEnv.mainRightSide;
        
        // Working copy of the SSL certificate settings with the keystore password decrypted. The
        // keystore dialog and the connection history edit it, and it reaches currEnv only when
        // Save is pressed.
        final Properties CertDef = new Properties();
        CertDef.setProperty("KeyStore", currEnv.szConnectKeyStore);
        CertDef.setProperty("KeyStorePwd", AgentCommunication.decPwd(currEnv.szConnectKeyStorePwd));
        CertDef.setProperty("Provider", currEnv.szConnectProvider);
        CertDef.setProperty("MinProtoVer", Integer.toString(currEnv.nMinProtoVer));
        CertDef.setProperty("MaxProtoVer", Integer.toString(currEnv.nMaxProtoVer));
        
        // The dialog active before this one; Cancel and Save hand it to removeDialog so it can be
        // restored.
        final Composite dialogSave = currEnv.ActiveDialog;
        dialog = rightSide.prepareSubDialog("Preferences", false, 4);
        
        rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Connection to the Agent"), SWT.LEFT, 10, 43);

        // Connection to Agent
        rightSide.MakeFiller(dialog);
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("TCP/IP address:"), 0, 3, null);
        Text editIP = rightSide.MakeEdit(dialog, currEnv.szAgentIP, 0, "IP", 500);
        // Either placeholder address flags the field, focuses it and places the caret after its
        // last character.
        if (currEnv.szAgentIP.equals("<agent server>") || currEnv.szAgentIP.equals("<Agent-Server>")) { // Agent needs configuration maybe
            rightSide.setControlProblem(dialog, editIP, currEnv.Lang.GetText("Please enter IP address or name of your Agent to connect to"));
            editIP.setFocus();
            editIP.setSelection(currEnv.szAgentIP.length());
        }
        
        Listener showHistory = new Listener()
        {
            public void handleEvent(Event event)
            {
                // Only MouseDown opens the pop-up, which is created anew on the dialog's shell for
                // every click.
                if (event.type != SWT.MouseDown) return;
                // Offer the stored connection definitions in a popup menu
                Menu menu = new Menu(dialog.getShell(), SWT.POP_UP);
                // Only entries starting with "AGENTCONN " are offered, labelled IP:PORT; choosing
                // one copies IP, port and SSL flag into the dialog.
                for (String entry : currEnv.ConnectionHistory)
                {
                    if (!entry.startsWith("AGENTCONN ")) continue;
                    final String szConn = entry.substring("AGENTCONN ".length());
                    MenuItem item = new MenuItem(menu, SWT.PUSH);
                    item.setText(AgentCommunication.getValueParm(szConn, "IP", ";") + ":" + AgentCommunication.getValueParm(szConn, "PORT", ";"));
                    item.addListener(SWT.Selection, new Listener()
                    {
                        public void handleEvent(Event e)
                        {
                            // Take over the chosen connection definition
                            rightSide.setContentForControl(dialog, "IP", AgentCommunication.getValueParm(szConn, "IP", ";"));
                            rightSide.setContentForControl(dialog, "PORT", AgentCommunication.getValueParm(szConn, "PORT", ";"));
                            String szSSL = AgentCommunication.getValueParm(szConn, "SSLCONN", ";");
                            // split with limit -1 keeps trailing empty fields, so "Y,ks,pw,pr,1,"
                            // still has six parts. SSL is taken only with at least six parts and
                            // "Y" first; parts 1 to 5 then fill CertDef, with the password
                            // decrypted.
                            String[] sslParts = szSSL == null ? new String[0] : szSSL.split(",", -1);
                            boolean fSSL = sslParts.length >= 6 && sslParts[0].equals("Y");
                            rightSide.setContentForControl(dialog, "SSLCONN", fSSL ? "true" : "false");
                            if (fSSL)
                            {
                                CertDef.setProperty("KeyStore", sslParts[1]);
                                CertDef.setProperty("KeyStorePwd", AgentCommunication.decPwd(sslParts[2]));
                                CertDef.setProperty("Provider", sslParts[3]);
                                CertDef.setProperty("MinProtoVer", sslParts[4]);
                                CertDef.setProperty("MaxProtoVer", sslParts[5]);
                            }
                        }
                    });
                }
                menu.setVisible(true);
            }
        };

        rightSide.MakePush(dialog, currEnv.Lang.GetText("Click here to retrieve the history of connection definitions"), "history_20x20.png", SWT.FLAT, "SHOWHISTORY", showHistory);
        rightSide.MakeFiller(dialog);
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("TCP/IP port:"), 0, 3, null);
        group = rightSide.MakeGroup(dialog, 0, "", new GridLayout(2, false));
        rightSide.MakeEdit(group, Integer.toString(currEnv.iAgentPort), 0, "PORT", 100);
        // The port accepts digits only; the check is attached to the group holding the edit.
        rightSide.addNumericVerifyListener(group, "PORT");
        // The modify listener enables the certificate button only while this check is set.
        rightSide.MakeCheck(group, currEnv.Lang.GetText("Safe connection using SSL/TLS"), "SSLCONN").setSelection(currEnv.fAgentSSLConnect);
        // Opens the keystore dialog on the CertDef working copy; its changes stay there until
        // Save.
        Listener showCertDef = new Listener()
        {
            public void handleEvent(Event event)
            {
                switch (event.type)
                {
                    case SWT.MouseDown:
                        rightSide.showKeyStore(CertDef, currEnv.fRAP);
                        break;
                }
            }
        };
        rightSide.MakePush(dialog, currEnv.Lang.GetText("Define certificate information for connect"), "certificate_20x20.png", SWT.FLAT, "SSLCONNCERTS", showCertDef);
            
        // Automatic Connect
        rightSide.MakeFiller(dialog);
        rightSide.MakeFiller(dialog);
        rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Automatic connect"), "AUTOCONN").setSelection(currEnv.fConnectToAgent);

        rightSide.MakeFiller(dialog);
        rightSide.MakeFiller(dialog);
        
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("User name:"), 0, 3, null);                        
        // "NOUSER" is the stored marker for no user and shows as an empty field; Save writes it
        // back when the field is left empty.
        if (currEnv.szUsername.equals("NOUSER")) rightSide.MakeEdit(dialog, "", 0, "UID", 500, 256);
        else rightSide.MakeEdit(dialog, currEnv.szUsername, 0, "UID", 500, 256 - 130);
        
        rightSide.MakeFiller(dialog);
        rightSide.MakeFiller(dialog);
        
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Password:"), 0, 3, null);
        // An empty stored password or the marker "NOPWD" shows an empty field; otherwise the
        // stored value is decrypted for editing.
        if (currEnv.szPwd.isEmpty() || currEnv.szPwd.equals("NOPWD")) rightSide.MakeEdit(dialog, "", SWT.PASSWORD, "PWD", 500, 100);
        else rightSide.MakeEdit(dialog, AgentCommunication.decPwd(currEnv.szPwd), SWT.PASSWORD, "PWD", 500, 100);
        
        rightSide.MakeFiller(dialog);
        rightSide.MakeFiller(dialog);
        rightSide.MakeFiller(dialog);
        rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Show logon dialog"), "SHOWLOGON").setSelection(currEnv.fShowLogon);
        rightSide.MakeFiller(dialog);
        
        // With fRAP every control created so far, the whole connection block, is disabled; later
        // sections stay editable.
        if (currEnv.fRAP) rightSide.enableControls(dialog, "*", false);

        rightSide.MakeLine(dialog, 4);
        // Parameters for the user interface
        rightSide.MakeHeader(dialog, currEnv.Lang.GetText("User interface"), SWT.LEFT, 10, 4);

        rightSide.MakeFiller(dialog);
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Language:"), 0, 3, null);
        // Index 0 is German and 1 English. Only an english setting selects an entry; any other
        // leaves the combo without selection, and on save index -1 matches no case, so the
        // language stays unchanged.
        String items[] = { currEnv.Lang.GetText("German"), currEnv.Lang.GetText("English") };
        CCombo combo = rightSide.MakeCombo(dialog, items, SWT.READ_ONLY, 0, "LANG");
        if (currEnv.szLanguage.equals("english")) combo.select(1);
        GridData data = new GridData();
        data.widthHint = 200;
        combo.setLayoutData(data);

        rightSide.MakeFiller(dialog);
        // Refresh frequency and the external tool are offered only without fRAP.
        if (!currEnv.fRAP)
        {
            rightSide.MakeFiller(dialog);
            rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Refresh frequency:"), 0, 3, null);
            group = rightSide.MakeGroup(dialog, 0, "", new GridLayout(2, false));
            rightSide.MakeEdit(group, Integer.toString(currEnv.iHeartbeatInterval), 0, "REFRESH", 50);
            rightSide.MakeLabel(group, currEnv.Lang.GetText("seconds"), 0, 3, null);
            rightSide.addNumericVerifyListener(dialog, "REFRESH");
            rightSide.MakeFiller(dialog);
        }
        
        // General Settings
        rightSide.MakeLine(dialog, 4);
        rightSide.MakeHeader(dialog, currEnv.Lang.GetText("General settings"), SWT.LEFT, 10, 4);
        rightSide.MakeFiller(dialog);
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Max. number of rows for database queries:"), 0, 3, null);
        rightSide.MakeEdit(dialog, Integer.toString(currEnv.MaxPreviewRecords), 0, "ROWS", 100);
        rightSide.addNumericVerifyListener(dialog, "ROWS");

        rightSide.MakeFiller(dialog);
        rightSide.MakeFiller(dialog);
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Max. number of fields per page in repository editor:"), 0, 3, null);
        // Values below 20 are flagged by the modify listener and raised to 20 on save.
        rightSide.MakeEdit(dialog, Integer.toString(currEnv.RepoFieldsPageSize), 0, "PAGESIZE", 100);
        rightSide.addNumericVerifyListener(dialog, "PAGESIZE");
        rightSide.MakeFiller(dialog);

        if (!currEnv.fRAP)
        {
            rightSide.MakeFiller(dialog);
            rightSide.MakeLabel(dialog, currEnv.Lang.GetText("External tool for showing process protocol files:"), 0, 3, null);
            rightSide.MakeEdit(dialog, currEnv.externalBrowseTool, 0, "BROWSETOOL", 500);
            Listener getTool = new Listener()
            {
                public void handleEvent(Event event)
                {
                    // File chooser filtered to *.exe or all files; cancelling returns null and
                    // leaves the field as it was.
                    String filename = SWTHelper.getFileName(SWT.OPEN, currEnv.Lang.GetText("Select tool"), "", new String[] { "*.exe", "*.*" }, null, false);
                    if (filename != null) rightSide.setContentForControl(dialog, "BROWSETOOL", filename);
                }
            };
            rightSide.MakePush(dialog, currEnv.Lang.GetText("Locate external tool"), "view_16x16.png", SWT.FLAT, "GETTOOL", getTool);
        }
        
        rightSide.MakeFiller(dialog);
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Filter by agent in process list:"), 0, 3, null);
        String currentFilterText;
        // An empty agent filter is described as all agents, otherwise the names are joined with ",
        // "; the change handler rebuilds the same text after the filter dialog closes.
        if (currEnv.processListAgentFilter.isEmpty()) currentFilterText = currEnv.Lang.GetText("All agents");
        else currentFilterText = String.join(", ", currEnv.processListAgentFilter);
        rightSide.MakeLabel(dialog, currentFilterText, 0, 0, "AGENTFILTERTEXT");
        Listener openAgentFilterListener = new Listener()
        {
            @Override
            public void handleEvent(Event e)
            {
                new ProcessListItems().showAgentFilterDialog();         
                String updatedFilterText;
                if (currEnv.processListAgentFilter.isEmpty()) updatedFilterText = currEnv.Lang.GetText("All agents");
                else updatedFilterText = String.join(", ", currEnv.processListAgentFilter);
                rightSide.setContentForControl(dialog, "AGENTFILTERTEXT", updatedFilterText);
            }
        };
        rightSide.MakePush(dialog, currEnv.Lang.GetText("Change filter..."), "filter_16x16.png", SWT.FLAT, "OPENAGENTFILTER", openAgentFilterListener);
        // The filter button is enabled only when an agent object exists and the left side has its
        // process-list item.
        boolean fAgentAndRepoAvailable = currEnv.Agent != null && currEnv.mainLeftSide != null && currEnv.mainLeftSide.itemProcessList != null;
        rightSide.enableControl(dialog, "OPENAGENTFILTER", fAgentAndRepoAvailable, "filter_16x16.png");

        // Extended stuff
        if (fSpecial)
        {
            rightSide.MakeLine(dialog, 4);
            rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Extended"), SWT.LEFT, 10, 4);

            // Trace
            rightSide.MakeFiller(dialog);
            rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Trace data flow to:"), 0, 3, null);
            // Present only when fSpecial is set; one token button, labelled for a local timestamp,
            // is attached to the trace file edit.
            Text editfile = rightSide.MakeEdit(dialog, Dashboard.TraceFileName, 0, "TRACEFILE", 500);

            rightSide.addTokenPushButton(dialog, editfile, new String[] { currEnv.Lang.GetText("Add local timestamp token at cursor position") });

        }

        rightSide.MakeLine(dialog, 4);
        rightSide.MakeLabel(dialog, "        ", 0, 0, null);
        // Cancel discards every edit, CertDef changes included, simply by removing the dialog.
        Listener cancelListener = new Listener()
        {
            public void handleEvent(Event event)
            {
                switch (event.type)
                {
                    case SWT.MouseDown:
                        rightSide.removeDialog(dialog, dialogSave);
                        break;
                }
            }
        };
        rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
        
        Listener saveListener = new Listener()
        {
            public void handleEvent(Event event)
            {
                // Passwords are encrypted before any field is overwritten, with the previously
                // stored encrypted value passed to encPwd as well. An empty UI password is stored
                // as the marker "NOPWD".
                String encKeyStorePwd = AgentCommunication.encPwd(CertDef.getProperty("KeyStorePwd", ""), currEnv.szConnectKeyStorePwd, null);
                              
                String szUiPwd = rightSide.getContentOfControl(dialog, "PWD");
                final String encUiPwd = szUiPwd.isEmpty() ? "NOPWD" : AgentCommunication.encPwd(szUiPwd, currEnv.szPwd, null);

                // The old address and port are kept so that, once the new values are stored, a
                // change can be detected and the agent reconnected.
                String oldAgentIP = currEnv.szAgentIP;
                int oldAgentPort = currEnv.iAgentPort;
                                
                // Store data into structure
                currEnv.szAgentIP = rightSide.getContentOfControl(dialog, "IP").trim();
                currEnv.iAgentPort = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "PORT"));
                currEnv.fAgentSSLConnect = rightSide.getContentOfControl(dialog, "SSLCONN").equals("true");

                currEnv.szConnectKeyStore = CertDef.getProperty("KeyStore", "");
                currEnv.szConnectKeyStorePwd = encKeyStorePwd;
                currEnv.szConnectProvider = CertDef.getProperty("Provider", "");
                currEnv.nMinProtoVer = AgentCommunication.parseInt(CertDef.getProperty("MinProtoVer", "0"));
                currEnv.nMaxProtoVer = AgentCommunication.parseInt(CertDef.getProperty("MaxProtoVer", "0"));

                currEnv.fConnectToAgent = rightSide.getContentOfControl(dialog, "AUTOCONN").equals("true");
                currEnv.fShowLogon = rightSide.getContentOfControl(dialog, "SHOWLOGON").equals("true");
                currEnv.externalBrowseTool = rightSide.getContentOfControl(dialog, "BROWSETOOL");
                currEnv.MaxPreviewRecords  = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "ROWS"));
                int pageSize = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "PAGESIZE"));
                // Page size is clamped to at least 20: an entry of 5 is stored as 20, while 35
                // stays 35.
                currEnv.RepoFieldsPageSize = (pageSize < 20) ? 20 : pageSize;
                                
                if (fSpecial)
                {
                    // Do we want to change the trace file?
                    String newTraceFileName = rightSide.getContentOfControl(dialog, "TRACEFILE");
                    // An empty or different new trace name closes the current trace; a different
                    // non-empty name then opens the new file. "a.log" to "b.log" closes and
                    // reopens, "a.log" to "a.log" does nothing, "a.log" to "" only closes.
                    String oldTraceFileName = Dashboard.TraceFileName;
                    Dashboard.TraceFileName = newTraceFileName;
                    // We are closing tracing when we want to go on tracing but there is no filename defined
                    // or when there is a new filename
                    if (newTraceFileName.isEmpty() || !newTraceFileName.equals(oldTraceFileName)) Dashboard.CloseTraceFile();
                    // We are starting tracing when there is a filename and when it is really new
                    if (!Dashboard.TraceFileName.isEmpty() && !newTraceFileName.equals(oldTraceFileName))
                    {
                        String szFileName = Dashboard.OpenTraceFile();
                        if (Dashboard.fTracing)
                        {
                            // A short header is written only when opening succeeded and set
                            // fTracing; the revision is cut as on the about screen.
                            if (!Dashboard.SubVersionRev.equals("n/a")) Dashboard.WriteTrace("Dashboard Revision:   " + Dashboard.SubVersionRev.substring(5).replace('$', ' ').trim());
                            Dashboard.WriteTrace("Running on " + System.getProperty("os.name"));
                            System.out.println("Tracing into " + szFileName);
                        }
                    }
                }

                // The heartbeat thread is started when an agent exists, the interval is non-zero
                // and none runs, and interrupted and dropped when the interval is zero and one
                // runs. Going from 30 to 60 keeps the running thread.
                currEnv.iHeartbeatInterval = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "REFRESH"));
                // Heartbeat now to be stopped or started
                if (currEnv.Agent != null && currEnv.iHeartbeatInterval != 0 && currEnv.checkSocketThread == null)
                {
                    currEnv.checkSocketThread = currEnv.Agent.getHeartBeatThread();
                    currEnv.checkSocketThread.start();
                }
                else if (currEnv.Agent != null && currEnv.iHeartbeatInterval == 0 && currEnv.checkSocketThread != null)
                {
                    currEnv.checkSocketThread.interrupt();
                    currEnv.checkSocketThread = null;
                }
                // An empty user name is stored as "NOUSER", matching how the field is filled on
                // opening.
                currEnv.szUsername = rightSide.getContentOfControl(dialog, "UID");
                if (currEnv.szUsername.isEmpty()) currEnv.szUsername = "NOUSER";
                currEnv.szPwd = encUiPwd;
                String oldLang = currEnv.szLanguage;
                int selected = ((CCombo) rightSide.getControl(dialog, "LANG")).getSelectionIndex();
                switch (selected)
                {
                    case 0: currEnv.szLanguage = "german"; break;
                    case 1: currEnv.szLanguage = "english"; break;
                }
                
                // Save into connection history
                String szAgentConn = "";
                // The history entry holds IP, PORT and, with SSL, "Y,keystore,encrypted
                // password,provider,min,max", which the history pop-up parses back. Removing an
                // equal entry before inserting at index 0 moves a repeated definition to the
                // front; an entry differing in any field stays separate.
                szAgentConn = AgentCommunication.setValueParm(szAgentConn, "IP", rightSide.getContentOfControl(dialog, "IP"), ";");
                szAgentConn = AgentCommunication.setValueParm(szAgentConn, "PORT", rightSide.getContentOfControl(dialog, "PORT"), ";");
                if (rightSide.getContentOfControl(dialog, "SSLCONN").equals("true")) // With SSL
                {
                    String SSLDef = "Y,";
                    SSLDef += CertDef.getProperty("KeyStore", "") + ",";
                    SSLDef += encKeyStorePwd + ",";
                    SSLDef += CertDef.getProperty("Provider", "") + ",";
                    SSLDef += CertDef.getProperty("MinProtoVer", "") + ",";
                    SSLDef += CertDef.getProperty("MaxProtoVer", "");
                    szAgentConn = AgentCommunication.setValueParm(szAgentConn, "SSLCONN", SSLDef, ";");
                }
                currEnv.ConnectionHistory.remove("AGENTCONN " + szAgentConn);
                currEnv.ConnectionHistory.add(0, "AGENTCONN " + szAgentConn);
                
                // Save settings
                Dashboard.SaveSettings();
                Dashboard.SettingsConfigured = true;
                Dashboard.SaveSettings();
                
                // The dialog is removed before any reconnect or restart below.
                rightSide.removeDialog(dialog, dialogSave);
                // An IP address has changed?
                if (!oldAgentIP.equals(currEnv.szAgentIP) || (oldAgentPort != currEnv.iAgentPort))
                {
                    // Disconnect Agent
                    if (currEnv.Agent != null) currEnv.Agent.disconnectAgent(true);
                    // Should we reconnect?
                    if (currEnv.fConnectToAgent)
                    {
                        // After an address or port change the old link is dropped, and a new one
                        // is made only when automatic connect is set.
                        currEnv.mainRightSide.InitRightSide();
                        Dashboard.splashAndConnect(true);
                    }
                } 
                // Language
                if (!currEnv.szLanguage.equals(oldLang) && !currEnv.fRAP)
                {
                    // A language change outside fRAP loads new texts and help; with a main
                    // composite present, forceRestart is set and the main shell disposed so the
                    // window is rebuilt in the new language.
                    currEnv.Lang = new Globalization(currEnv.szLanguage);
                    SWTHelper.setOnlineHelp(true, currEnv.szLanguage);
                    // Restart Dashboard now?
                    if (currEnv.mainComposite != null)
                    {
                        Dashboard.forceRestart = true;
                        currEnv.mainShell.dispose();
                    }
                }
            }
        };
        final Control saveButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Save"), saveListener, "CLOSE");
        // Validation on each change. The certificate button follows the SSL check. The address is
        // tested for empty, then placeholder, then CheckIpAddress, so only the first failing
        // message shows. The port must be non-empty and page size at least 20. Save is enabled
        // only without problems, so page size 15 disables it.
        rightSide.addModifyListeners(dialog, new Listener()
        {
            public void handleEvent(Event e)
            {
                boolean fSSLActive = rightSide.getContentOfControl(dialog, "SSLCONN").equals("true");
                rightSide.enableControl(dialog, "SSLCONNCERTS", fSSLActive, "certificate_20x20.png");
                String Server = rightSide.getContentOfControl(dialog, "IP").trim();
                if (Server.isEmpty()) rightSide.setControlProblem(dialog, "IP", currEnv.Lang.GetText("Please give an IP address or name."));
                else if (Server.equals("<agent server>") || Server.equals("<Agent-Server>")) rightSide.setControlProblem(dialog, "IP", currEnv.Lang.GetText("Please enter IP address or name of your Agent to connect to"));
                else if (!AgentCommunication.CheckIpAddress(Server)) rightSide.setControlProblem(dialog, "IP", currEnv.Lang.GetText("The IP address seems to be incorrect."));
                else rightSide.resetControlProblem(dialog, "IP");
                rightSide.setControlProblem(dialog, "PORT", rightSide.getContentOfControl(dialog, "PORT").isEmpty(), currEnv.Lang.GetText("Please give an IP port number."));
                int pageSizeVal = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "PAGESIZE"));
                rightSide.setControlProblem(dialog, "PAGESIZE", pageSizeVal < 20, currEnv.Lang.GetText("Minimum value is") + " 20.");                
                
                rightSide.enableControl(saveButton, !rightSide.dialogHasProblems(dialog)); 
            }
        }); 
        // A Modify event is sent before showing, so the initial values are checked and Save starts
        // in the matching state.
        saveButton.notifyListeners(SWT.Modify, new Event());
        
        rightSide.showDialog(dialog, wait);
    }

	/**
	 * Opens the repository maintenance dialog with five actions. forceInit skips the version check
	 * and preselects Initialize; otherwise Backup is preselected. currEnv.Agent is used directly
	 * and must be set.
	 */
	static public void showRepoMaintenance(
			boolean wait, 
			boolean forceInit)
	{
		Environment     currEnv = Dashboard.getEnvironment();
		RightSide       rightSide;
		
		// Falls back to a new RightSide on the active shell when the main window has none.
		if (currEnv.mainRightSide == null)
			rightSide = new RightSide(Dashboard.getActiveShell(), 
					SWT.NONE, 
					1);
		else
			rightSide = currEnv.mainRightSide;
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(
				"Repository maintenance", 
				false,
				3);

		if (!forceInit)
		{
			// The version is fetched only when agentInfoProp lacks it. A version below
			// Dashboard.requiredRepoVersion shows the advised steps, and the dialog is still built
			// afterwards.
			if (!currEnv.agentInfoProp.containsKey("REPOSITORY_VERSION"))
				currEnv.Agent.getRepositoryVersion();
			String repoVersion = currEnv.agentInfoProp.getProperty("REPOSITORY_VERSION", "n/a");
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

		// Refreshes the stored connection before STRUCTURE_REPOSITORY is read.
		currEnv.Agent.getAgentRepoConnection();
		
		// STRUCTURE_REPOSITORY holds a type code padded to ten characters followed by the
		// connection string. "ABC       HOST=h;" gives type "ABC" and dsn "HOST=h;", shown as
		// "ABC/HOST=h;".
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
		// After the connection dialog the label is refreshed and a Selection event is re-sent to
		// the action combo, so subtypes, placeholder fields and transaction controls follow the
		// new type.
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
		// With fRAP the button is labelled as showing the connection, otherwise as setting it;
		// both open the same dialog.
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
		// Preset from the last run; the start handler stores the choice back into
		// lastRepoTransactionUse.
		useTranCheck.setSelection(currEnv.lastRepoTransactionUse);
		rightSide.MakeFiller(dialog);
		rightSide.MakeLine(dialog,
				3);
		rightSide.MakeLabel(dialog,
				currEnv.Lang.GetText("Action to perform:"),
				SWT.NONE, 
				3, 
				null);

		// Order matters: indexes 0 to 4 are Initialize, Clean, Remove, Backup and Restore, and the
		// switches below rely on them.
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
		// Hides the transaction option for backup, and for the other four actions when the type
		// code is the one tested here, also clearing the check in that case, then lays the dialog
		// out again.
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
		// On MouseDown, backup asks for a target file and restore for a source file, starting from
		// the edit's FILENAME data; backup also passes whether only the current group is saved. A
		// non-empty answer becomes FILENAME, and with fRAP the edit shows only the file-name part
		// while the data keeps the full value the start handler reads.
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
		// fRAP uses an upload button instead of a local file chooser.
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
		
		// Info text shown instead of the file button for backups under fRAP.
		final CLabel actionInfo = rightSide.MakeInfo(dialog, 
				currEnv.Lang.GetText("Names the downloaded file"));

		rightSide.MakeLabel(dialog,
				currEnv.Lang.GetText("Backup repository for all defined groups:"),
				SWT.NONE, 
				3, 
				"ALLGROUPSLABEL");
		// ALLGROUPS starts checked; the modify listener shows it only when the repository has more
		// than one group.
		final Button checkAllGroups = rightSide.MakeCheck(dialog,
				null, 
				true,
				"ALLGROUPS");

		rightSide.MakeFiller(dialog, "ALLGROUPSFILLER");

		rightSide.MakeLine(dialog, 
				3);
		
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

		// Runs the chosen action; the tree is re-enabled and the transaction choice remembered
		// first.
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
				// For a pass-through connection the agent name runs from character ten up to the
				// first ";", and that agent's connection becomes the type source. "MANAGER
				// AG2;X=1" asks for AG2's connection.
				String repoType = currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY");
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
						// Initialize loads the INIT sample for type and subtype. A visible edit's
						// text becomes lastRepoDbSpc, and the first placeholder kind found,
						// checked as <DBNAME.TABLESPACE>, <DBNAME>, then <TABLESPACE>, has all its
						// occurrences replaced; the other kinds are left.
						fileData = RepoBackup.getRepoSampleFile(
								repoType,
								rightSide.getContentOfControl(dialog, subtypeCombo),
								"INIT");
						if (actionEdit.isVisible())
							currEnv.lastRepoDbSpc = rightSide.getContentOfControl(actionEdit);
						if (fileData.contains("<DBNAME.TABLESPACE>"))
							fileData = fileData.replace("<DBNAME.TABLESPACE>", 
									currEnv.lastRepoDbSpc);
						else if (fileData.contains("<DBNAME>"))
							fileData = fileData.replace("<DBNAME>", 
									currEnv.lastRepoDbSpc);
						else if (fileData.contains("<TABLESPACE>"))
							fileData = fileData.replace("<TABLESPACE>", 
									currEnv.lastRepoDbSpc);
						// A licence statement is merged from Default.License.tcVLC, a path
						// relative to the working directory. Any read error, a missing file
						// included, is swallowed and leaves fHaveLicense false.
						try
						{
							InputStream  m_InStream;
							m_InStream = new FileInputStream("Default.License.tcVLC");
							BufferedReader licenseFile = 
								new BufferedReader(new InputStreamReader(m_InStream, "ASCII"));
							String licenseLine = licenseFile.readLine();
							while (licenseLine != null)
							{
								if (licenseLine.startsWith("*STM:"))
								{
									// The first line starting with "*STM:" replaces the *tcV:EOF
									// marker and the marker is appended again, so the statement
									// sits just before the end marker: "...X*tcV:EOF" becomes
									// "...X*STM:...*tcV:EOF".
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
						// Only a successful run records INITIALIZED with the current UTC time,
						// marks the repository usable, offers licence maintenance when no licence
						// was merged, and refreshes licences, group and agent network.
						if (fInitOk)
						{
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
							// Without the full licence feature but with the connector feature, a
							// FILE output target for the current group and agent is created, with
							// "." as connection string and flags 4.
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
						// Clean with ALLGROUPS unchecked asks for confirmation and uses the
						// CLEANGROUP sample; Cancel returns at once, which also skips the
						// Start-button disabling at the end. With ALLGROUPS checked the CLEAN
						// sample runs without asking.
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
						RepoBackup.doRestore(
								null,
								fileData, 
								currEnv.lastRepoTransactionUse);
						// Group check and network refresh need an agent; after them the left tree
						// is collapsed.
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
						// Remove: on success the repository is marked unusable, licence info reset
						// and the main composite notified.
						boolean fRemoveOK = RepoBackup.doRestore(
								null, 
								fileData, 
								currEnv.lastRepoTransactionUse);
						if (fRemoveOK)
						{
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
						// Backup writes to the full name held in FILENAME, covering all groups
						// when ALLGROUPS is checked.
						RepoBackup.doFullBackup(
								(String)actionEdit.getData("FILENAME"),
								false, 
								checkAllGroups.getSelection());
						break;
					case 4 :
						// Restore remembers the file in lastRepoBackupFile for the next opening.
						// The state mask is compared for equality, so only Ctrl alone, not Ctrl
						// with another modifier, passes "$QUIET$".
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
				// After any action that runs to its end, Start is disabled until a later change
				// re-enables it, so one click runs an action once.
				rightSide.enableControl(rightSide.getControl(dialog, "OK"), false);
			}
		};
		CLabel startButton = rightSide.MakePush(dialog,
				currEnv.Lang.GetText("Start"),
				startListener, 
				"OK");
		
		// One listener for all controls, dispatched on each widget's data id; controls without an
		// id are ignored.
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
						
						// A new action hides the subtype and all-groups controls, then shows what
						// it needs. Clean relabels ALLGROUPS for removal, shows it only with more
						// than one group and rechecks it; backup relabels it for backup and skips
						// subtypes, as does restore.
						if  (Id.equals("ACTION"))
						{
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
							// Subtypes come from the type code: one code offers two fixed entries;
							// another gets one entry, chosen by whether HOST_OPSYS starts with
							// "z", without showing the combo; ODBC reads SUBTYPE from the
							// connection and offers four choices when that is "n/a", else only
							// that subtype. Other codes leave the combo empty and hidden.
							if (fFillSubtypes)
							{
								subtypeCombo.removeAll();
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
						// On action or subtype change all action-specific controls are hidden and
						// OK enabled, then the type is resolved as in the start handler, falling
						// back to the own connection when the pass-through target returns null.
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
									// Initialize asks for database and tablespace, tablespace, or
									// database only when the INIT sample holds the matching
									// placeholder, checked in that order, preloading the last
									// value; fNeedActionData then makes an empty edit a problem.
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
									// With fRAP the path starts empty. Otherwise an empty last
									// name gets a default directory: for a local agent the first
									// directory-list entry minus its first character, using a
									// backslash if it contains '\' or ':'; on Windows TEMP; on
									// Linux "/temp". The trailing "ttt" is a dummy file part so
									// the cut below keeps the directory.
									if (currEnv.fRAP)
										currEnv.lastRepoBackupFile = "";
									else if (currEnv.lastRepoBackupFile.isEmpty())
									{
										if (currEnv.Agent.fIsLocalHost)
										{
											String []dirLines = currEnv.Agent.getDirectoryListFromAgent("");
											if (dirLines.length > 0)
											{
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
									// Cuts back to the last '/' or '\' and appends the generated
									// name: "/data/ttt" becomes "/data/" plus ProductShort,
									// "-Repository-Backup", "-TEST" only when ALLGROUPS is
									// unchecked, "-AG1" for the agent, the GMT date as yyyy-MM-dd
									// and ".tcVRCF". A name without separators is replaced
									// entirely.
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
									rightSide.showControl(actionLabel, true);
									rightSide.showControl(actionEdit, true);
									// fRAP shows the download info text instead of the file
									// chooser button.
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
									// Restore under fRAP clears and disables the edit, so the name
									// can only come from the upload button; otherwise the last
									// backup file is proposed. FILENAME mirrors the edit text.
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
							// Typed text becomes FILENAME only while the edit is enabled; a
							// disabled edit leaves the stored name alone.
							if (actionEdit.isEnabled())
								actionEdit.setData("FILENAME", actionEdit.getText());
						}
						else if (Id.equals("ALLGROUPS"))
						{
							// Toggling ALLGROUPS during backup rebuilds the proposed name with or
							// without the group part, by the same rule as above.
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
						// An empty edit is a problem only when the action needs data, and no
						// selected action is a problem too.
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
						// Backup and restore also need a non-blank file name; Start is enabled
						// only when that holds and no problem remains.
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
		// Preselects Initialize when forced, else Backup, and sends a Selection event so the
		// listeners above fill the dialog for it before it is shown.
		if (forceInit)
			comboAction.select(0);
		else
			comboAction.select(3);
        Event event = new Event();
        event.widget = comboAction;
        comboAction.notifyListeners(SWT.Selection, event);
		rightSide.showDialog(dialog, wait);
	}

	/**
	 * Opens the connection dialog with the broadcast choice offered when licensed.
	 */
	public static void showRepoConn()
	{
		showRepoConn(true);
	}

	/**
	 * Edits the repository connection. fShowPassThough controls the local-or-broadcast radio
	 * group; without it changes are applied locally. showDialog is called with wait set to true.
	 */
	public static void showRepoConn(boolean fShowPassThough)
	{
		Environment currEnv = Dashboard.getEnvironment();

		RightSide rightSide;
		if (currEnv.mainRightSide == null)
		{
			rightSide = new RightSide(Dashboard.getActiveShell(), SWT.NONE, 1);
		} else
			rightSide = currEnv.mainRightSide;

		final Composite dialogSave = currEnv.ActiveDialog; 
		
		final Composite dialog = rightSide.prepareSubDialog("Repository connection", false, 3);
		currEnv.Agent.getAgentRepoConnection();
		// The trimmed current connection is split into type code and connection string; Schema and
		// Creator move into their own fields and are cleared in the string, while IdleTimeout is
		// read but left in place. "HOST=h;Schema=S;Creator=C" fills Catalog with S and Schema with
		// C.
		final String oldRepoConnection = currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY", "").trim();
		
		String type = oldRepoConnection;
		String dsn = type;
		if (type.length() >= 10)
		{
			type = type.substring(0, 10).trim();
		}
		if (dsn.length() > 10)
		{
			dsn = dsn.substring(10).trim();
		}

		String schema = AgentCommunication.getValueParm(dsn, "Schema", ";");
		if (schema.length() > 0)
		{
			dsn = AgentCommunication.setValueParm(dsn, "Schema", "", ";");
		}
		String creator = AgentCommunication.getValueParm(dsn, "Creator", ";");
		if (creator.length() > 0)
		{
			dsn = AgentCommunication.setValueParm(dsn, "Creator", "", ";");
		}
		String idle = AgentCommunication.getValueParm(dsn, "IdleTimeout", ";");
		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Type of connection:"), SWT.NONE, 3, null);
		final CCombo comboType = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "TYPE");

		final String Platform = currEnv.agentInfoProp.getProperty("HOST_OPSYS", "");
		String dbs = currEnv.Agent.getAgentDatabases();
		// listOtype runs parallel to the combo: entry i holds the type code of combo item i, so a
		// selection index maps straight to a code.
		final List<String> listOtype = new ArrayList<String>();

		Properties[] Agents = currEnv.Agent.getConnectedAgents();

		// Pass-through is offered while the current connection already uses it or any other agent
		// is connected.
		if (oldRepoConnection.startsWith("MANAGER") || (Agents != null && Agents.length > 0))
		{
			comboType.add(currEnv.Lang.GetText("Pass-through to another agent"));
			listOtype.add("MANAGER");
			if (type.equals("MANAGER"))
			{
				comboType.select(0);
			}
		}

		// Letters from getAgentDatabases decide which types the agent supports. The first three
		// checks form one else-if chain, so at most one of those types is added; the rest are
		// independent. The stored type is selected when present; otherwise nothing is selected and
		// TYPE is flagged.
		if (Platform.startsWith("z") && (dbs.contains("R") || dbs.contains("F")))
		{
			comboType.add(currEnv.Lang.GetText("Connection for DB2 z/OS with direct access"));
			listOtype.add("DB2");
			if (type.equals("DB2"))
			{
				comboType.select(comboType.getItemCount() - 1);
			}
		} else if (!Platform.startsWith("z") && dbs.contains("I"))
		{
			comboType.add(currEnv.Lang.GetText("Connection to DB2 via IBM Connect Client"));
			listOtype.add("DB2");
			if (type.equals("DB2"))
			{
				comboType.select(comboType.getItemCount() - 1);
			}
		} else if (!Platform.startsWith("z") && dbs.contains("D"))
		{
			comboType.add(currEnv.Lang.GetText("Connection to DB2 z/OS, iSeries or LUW via DRDA"));
			listOtype.add("DRDA");
			if (type.equals("DRDA"))
			{
				comboType.select(comboType.getItemCount() - 1);
			}
		}

		if (!Platform.startsWith("z") && dbs.contains("E"))
		{
			comboType.add(currEnv.Lang.GetText("Connection to Exasol"));
			listOtype.add("EXASOL");
			if (type.equals("EXASOL"))
			{
				comboType.select(comboType.getItemCount() - 1);
			}
		}

		if (!Platform.startsWith("z") && dbs.contains("X"))
		{
			comboType.add(currEnv.Lang.GetText("Connection to Informix"));
			listOtype.add("INFORMIX");
			if (type.equals("INFORMIX"))
			{
				comboType.select(comboType.getItemCount() - 1);
			}
		}

		if (!Platform.startsWith("z") && dbs.contains("B"))
		{
			comboType.add(currEnv.Lang.GetText("Connection to ODBC"));
			listOtype.add("ODBC");
			if (type.equals("ODBC"))
			{
				comboType.select(comboType.getItemCount() - 1);
			}
		}

		if (!Platform.startsWith("z") && dbs.contains("O"))
		{
			comboType.add(currEnv.Lang.GetText("Connection to Oracle"));
			listOtype.add("ORACLE");
			if (type.equals("ORACLE"))
			{
				comboType.select(comboType.getItemCount() - 1);
			}
		}

		if (!Platform.startsWith("z") && dbs.contains("P"))
		{
			comboType.add(currEnv.Lang.GetText("Connection to PostgreSQL"));
			listOtype.add("POSTGRESQL");
			if (type.equals("POSTGRESQL"))
			{
				comboType.select(comboType.getItemCount() - 1);
			}
		}

		if (!Platform.startsWith("z") && dbs.contains("M"))
		{
			comboType.add(currEnv.Lang.GetText("Connection to MSSQL"));
			listOtype.add("MSSQL");
			if (type.equals("MSSQL"))
			{
				comboType.select(comboType.getItemCount() - 1);
			}
		}

		if (!Platform.startsWith("z") && dbs.contains("Y"))
		{
			comboType.add(currEnv.Lang.GetText("Connection to MySQL"));
			listOtype.add("MYSQL");
			if (type.equals("MYSQL"))
			{
				comboType.select(comboType.getItemCount() - 1);
			}
		}

		if (!Platform.startsWith("z") && dbs.contains("K"))
		{
			comboType.add(currEnv.Lang.GetText("Connection to MariaDB"));
			listOtype.add("MARIADB");
			if (type.equals("MARIADB"))
			{
				comboType.select(comboType.getItemCount() - 1);
			}
		}

		final CLabel config = rightSide.MakePush(dialog, currEnv.Lang.GetText("Define connection"), "data_configuration_20x20.png", SWT.FLAT, "CONFIG");

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Connection string:"), SWT.NONE, 3, null);
		rightSide.MakeLargeEdit(dialog, dsn, "DSN");
		rightSide.MakeFiller(dialog);

		// Pass-through is recognised by its translated label, so this text must match the one
		// added above.
		boolean fIsPassThrou = comboType.getText().equals(currEnv.Lang.GetText("Pass-through to another agent"));
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Catalog:"), SWT.NONE, 3, "SCHEMA_LABEL");
		rightSide.MakeEdit(dialog, schema, SWT.NONE, "SCHEMA", 500);
		rightSide.MakeFiller(dialog);
		rightSide.enableControls(dialog, "SCHEMA", !fIsPassThrou);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Schema:"), SWT.NONE, 3, "CREATOR_LABEL");
		rightSide.MakeEdit(dialog, creator, SWT.NONE, "CREATOR", 500);
		rightSide.MakeFiller(dialog);
		rightSide.enableControls(dialog, "CREATOR", !fIsPassThrou);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Close inactive connection after:"), SWT.NONE, 3, "IDLE_LABEL");
		Composite group = rightSide.MakeGroup(dialog, SWT.NONE, "", new GridLayout(2, false));
		rightSide.MakeEdit(group, idle, 0, "IDLE", 50);
		rightSide.addNumericVerifyListener(group, "IDLE"); 

		rightSide.MakeLabel(group, currEnv.Lang.GetText("seconds"), SWT.NONE, 3, "IDLE_LABEL");
		rightSide.enableControls(dialog, "IDLE", !fIsPassThrou);

		rightSide.MakeLine(dialog, 3);

		// The broadcast choice needs fShowPassThough and the full licence feature; local-only is
		// the default.
		if (fShowPassThough && AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC))
		{
			group = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, false), 700);

			GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
			data.horizontalSpan = 3;
			group.setLayoutData(data);

			rightSide.MakeRadio(group, currEnv.Lang.GetText("Apply change to currently connected agent only"), false, "LOCALONLY");
			rightSide.MakeRadio(group, currEnv.Lang.GetText("Broadcast change to entire agent network"), true, "BROADCAST");
			rightSide.setContentForControl(dialog, "LOCALONLY", "true"); // default
			rightSide.setContentForControl(dialog, "BROADCAST", "false"); // default
		}

		// Opens the chooser for the selected type, editing the DSN control; with no selection it
		// does nothing. For one code the chooser depends on whether the agent's platform starts
		// with "z".
		Listener listenerDefineClick = new Listener()
		{
			public void handleEvent(Event event)
			{
				Control dsn = rightSide.getControl(dialog, "DSN");
				int index = comboType.getSelectionIndex();
				if (index == -1)
				{
					return;
				}
				String type = listOtype.get(index);
				switch (type)
				{
				case "ORACLE":
					rightSide.chooseOracle(dsn);
					break;
				case "POSTGRESQL":
					rightSide.choosePostgreSQL(currEnv.Agent.AgentName, dsn, false, true);
					break;
				case "DB2":
					if (Platform.startsWith("z"))
					{
						rightSide.chooseDB2(dsn);
						break;
					}
					rightSide.chooseDRDA(currEnv.Agent.AgentName, dsn);
					break;
				case "DRDA":
					rightSide.chooseDRDA(currEnv.Agent.AgentName, dsn);
					break;
				case "ODBC":
					rightSide.chooseODBC(dsn);
					break;
				case "MSSQL":
					rightSide.chooseMSSQL(dsn);
					break;
				case "MYSQL":
					rightSide.chooseMySQL(dsn);
					break;
				case "INFORMIX":
					rightSide.chooseInformix(dsn);
					break;
				case "MANAGER":
					rightSide.chooseAgent(dsn);
					break;
				case "MARIADB":
					rightSide.chooseMariaDB(dsn);
					break;
				case "EXASOL":
					rightSide.chooseExasol(dsn);
					break;
				default:
					break;
				}
			}
		};
		config.addListener(SWT.MouseDown, listenerDefineClick);
		config.addListener(SWT.MouseEnter, rightSide.MouseListener());
		// fRAP makes the dialog read-only: every control is disabled and only Close is offered.
		if (currEnv.fRAP)
		{
			// nur Close
			rightSide.enableControls(dialog, "*", false);
			rightSide.MakeFiller(dialog);
			Listener closeListener = new Listener()
			{
				public void handleEvent(Event event)
				{
					switch (event.type)
					{
					case SWT.MouseDown:
						rightSide.removeDialog(dialog, dialogSave);
						break;
					}
				}
			};
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Close"), closeListener, "CLOSE");
		} else
		{
			Listener cancelListener = new Listener()
			{
				public void handleEvent(Event event)
				{
					switch (event.type)
					{
					case SWT.MouseDown:
						rightSide.removeDialog(dialog, dialogSave);
						break;
					}
				}
			};
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
			Listener saveListener = new Listener()
			{
				public void handleEvent(Event event)
				{
					if (currEnv.Agent == null)
					{
						return;
					}
					// Expects a selected type, which the modify listener enforces by disabling
					// Save while TYPE is empty.
					String type = listOtype.get(comboType.getSelectionIndex());
					String connection = rightSide.getContentOfControl(dialog, "DSN");
					String schema = rightSide.getContentOfControl(dialog, "SCHEMA");
					String creator = rightSide.getContentOfControl(dialog, "CREATOR");
					String idle = rightSide.getContentOfControl(dialog, "IDLE");
					String repo;
					// A failed connection test shows a warning and reopens the chooser by sending
					// MouseDown to the define button; the dialog stays open.
					boolean fCancel = (event.stateMask & SWT.CTRL) != 0;
					if (!fCancel)
					{
						// Verbindungstest entfällt, wenn die Strg-Taste gedrückt wird
						if (!currEnv.Agent.checkAgentDatabaseConnection(type, connection))
						{
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
							messageBox.setText(Dashboard.ProductName);
							String text = currEnv.Lang.GetText("Connect test to %s not successful", new Object[] { type + "/" + connection });
							text = text + "\n\n" + currEnv.Lang.GetText("Please check the connection definition");
							messageBox.setMessage(text);
							messageBox.open();
							Event ev = new Event();
							ev.widget = config;
							config.notifyListeners(SWT.MouseDown, ev);
							return;
						}
					}
					// The stored string is the type code padded or cut to exactly ten characters,
					// then the connection and ";": type "ABC" with "HOST=h" gives "ABC
					// HOST=h;". Catalog, schema and a positive idle timeout are appended as
					// SCHEMA, CREATOR and IdleTimeout.
					repo = (type + "          ").substring(0, 10);
					// For this code, an agent reporting the client letter "I" gets a string of
					// another type code with DATABASE set to the HOST value of the connection.
					if (repo.startsWith("DRDA"))
					{
						String databases = currEnv.Agent.getAgentDatabases();
						boolean bIsDB2Client = databases.contains("I");
						if (bIsDB2Client)
						{
							String ConnectionString = connection;
							String Host = AgentCommunication.getValueParm(ConnectionString, "HOST", ";");
							repo = "DB2       DATABASE=" + Host;
						} else
						{
							repo = repo + connection + ";";
						}
					} else
						repo = repo + connection + ";";
					if (!schema.isEmpty())
					{
						repo += ";SCHEMA=" + schema;
					}
					if (!creator.isEmpty())
					{
						repo += ";CREATOR=" + creator;
					}
					if (AgentCommunication.parseInt(idle) > 0)
					{
						repo += ";IdleTimeout=" + AgentCommunication.parseInt(idle);
					}

					String szContent = "";

					Control controlLocalOnly = rightSide.getControl(dialog, "LOCALONLY");
					if (controlLocalOnly != null)
					{
						szContent = rightSide.getContentOfControl(controlLocalOnly);
					} else
						szContent = "true";

					// fLocalOnly is true when the choice is hidden or the local radio reads
					// "true"; a missing radio counts as local.
					boolean fLocalOnly = !fShowPassThough || szContent.equals("true");

					// The string is converted by connStringToAes before storing, and agentInfoProp
					// receives that converted form.
					repo = currEnv.Agent.connStringToAes(repo, null);

					// A failed store keeps the dialog open with the user's entries.
					if (!currEnv.Agent.setAgentRepoConnection(repo, fLocalOnly))
					{
						return;
					}
					// For the type code tested here transactions are switched off for later
					// maintenance runs.
					if (type.equals("POSTGRESQL"))
					{
						currEnv.lastRepoTransactionUse = false;
					}

					// On success agentInfoProp is updated directly, licences and network
					// refreshed, the dialog removed and the main composite told about the new
					// repository.
					currEnv.agentInfoProp.setProperty("STRUCTURE_REPOSITORY", repo);

					currEnv.Agent.collectLicenseInfo();
					if (currEnv.Agent != null)
					{
						new AgentItems().checkAgentNetworkFor(currEnv.Agent.AgentName);
					}
					
					rightSide.removeDialog(dialog, dialogSave);
					
					if (currEnv.mainComposite != null && !currEnv.mainComposite.isDisposed())
					{
						Event ev = new Event();
						ev.data = "NewRepository";
						currEnv.mainComposite.notifyListeners(SWT.Modify ,ev);			
					}

					return;
				}
			};
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Save"), saveListener, "CLOSE");
		}

		rightSide.addModifyListeners(dialog, new Listener()
		{
			public void handleEvent(Event e)
			{
				String Id = (String) e.widget.getData();
				if (Id == null)
				{
					return;
				}
				// Choosing pass-through disables the broadcast radios and clears and disables
				// catalog, schema and idle, setting idle to "0"; other types re-enable them unless
				// fRAP is set.
				if (Id.equals("TYPE"))
				{
					if (comboType.getText().equals(currEnv.Lang.GetText("Pass-through to another agent")))
					{
						rightSide.enableControl(dialog, "BROADCAST", false);
						rightSide.enableControl(dialog, "LOCALONLY", false);
						rightSide.setContentForControl(dialog, "SCHEMA", "");
						rightSide.enableControls(dialog, "SCHEMA", false);
						rightSide.setContentForControl(dialog, "CREATOR", "");
						rightSide.enableControls(dialog, "CREATOR", false);
						rightSide.setContentForControl(dialog, "IDLE", "0");
						rightSide.enableControls(dialog, "IDLE", false);
					} else
					{
						if (!currEnv.fRAP)
						{// Bei RAP die Controls nicht anschalten.
							rightSide.enableControl(dialog, "BROADCAST", true);
							rightSide.enableControl(dialog, "LOCALONLY", true);
							rightSide.enableControls(dialog, "SCHEMA", true);
							rightSide.enableControls(dialog, "CREATOR", true);
							rightSide.enableControls(dialog, "IDLE", true);
						}
					}
					// The DSN is cleared only once the dialog is visible, so the priming event
					// sent before showing keeps the loaded connection string, while a real type
					// change empties it.
					if (dialog.isVisible())
					{
						// Typwechsel verwirft den bisherigen Connection-String
						rightSide.setContentForControl(dialog, "DSN", "");
					}
				}
				// Type and DSN must both be non-empty for the button with id CLOSE to be enabled.
				rightSide.setControlProblem(dialog, "TYPE", rightSide.getContentOfControl(dialog, "TYPE").isEmpty(), currEnv.Lang.GetText("Please choose the database type."));
				rightSide.setControlProblem(dialog, "DSN", rightSide.getContentOfControl(dialog, "DSN").isEmpty(),
						currEnv.Lang.GetText("Please define the connection string."));

				rightSide.enableControl(dialog, "CLOSE", !rightSide.dialogHasProblems(dialog));
			}
		});

		// Primes the listener before showing; TYPE is handled and the DSN kept because the dialog
		// is not yet visible.
		Event event = new Event();
		event.widget = comboType;
		event.widget.notifyListeners(SWT.Selection, event);

		rightSide.showDialog(dialog, true);
	}

	/**
	 * Runs the repository checks after a connection change, in order: existence with optional
	 * initialisation, version with optional update, licence, current group, then init string and
	 * connected agents' repositories. Several steps end the run when the user declines or a step
	 * fails.
	 */
	public static void checkRepoConn() {
		// Check for repository
		Environment currEnv;
		currEnv = Dashboard.getEnvironment();

		if (currEnv.Agent == null) {
			return;
		}

		// Inquire repository status
		String repoStatus;
		int repoVersion;

		repoStatus = currEnv.Agent.checkAgentRepoExistence();

		if (repoStatus.equals("NOTCONN")) {
			return;
		}

		// A missing repository ("KO") can be initialised at once; maintenance is opened with wait
		// and forceInit both true, and a repeated "KO" ends the run.
		if (repoStatus.equals("KO")) {
			// A repository must be created first.
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),
					SWT.YES | SWT.NO | SWT.ICON_WARNING);
			messageBox.setText(Dashboard.ProductName);
			messageBox.setMessage(currEnv.Lang
					.GetText("The repository is not initialized") + "\n\n"
					+ currEnv.Lang.GetText("Init repository now?"));
			int buttonID = messageBox.open();

			if (buttonID == SWT.NO) {
				return;
			}

			showRepoMaintenance(true, true);
			repoStatus = currEnv.Agent.checkAgentRepoExistence();

			if (repoStatus.equals("KO")) {
				// Repository could not be created.
				return;
			}
		}
		
		if (currEnv.Agent == null) {
			return;
		}

		// The version string is parsed; a value below the required one offers an update.
		repoVersion = AgentCommunication.parseInt(currEnv.Agent.getRepositoryVersion());

		// Check the version of the repository
		if (repoVersion < Dashboard.requiredRepoVersion) {
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),
					SWT.YES | SWT.NO | SWT.ICON_WARNING);
			messageBox.setText(Dashboard.ProductName);
			String Msg = currEnv.Lang.GetText("Bad repository version",
					Integer.toString(repoVersion))
					+ "\n"
					+ currEnv.Lang.GetText("Required version number is %d",
							Dashboard.requiredRepoVersion) + "\n\n"
					+ currEnv.Lang.GetText("Update repository now?");
			messageBox.setMessage(Msg);
			int buttonID = messageBox.open();
			if (buttonID == SWT.YES) {
				RepoUpdate repoUpdate = new RepoUpdate();

				// Update commands join table updates, changes and additions from the stored
				// version up to the required one; nothing runs when all three are empty.
				String szCmd = repoUpdate.createUpdateTableCmd(repoVersion,
						Dashboard.requiredRepoVersion, currEnv.Agent);
				szCmd += repoUpdate.createChangeTableCmd(repoVersion,
						Dashboard.requiredRepoVersion, currEnv.Agent);
				szCmd += repoUpdate.createAddTableCmd(repoVersion,
						Dashboard.requiredRepoVersion, currEnv.Agent);

				if (szCmd.length() > 0) {
					// One placeholder kind, checked as <DBNAME.TABLESPACE>, <TABLESPACE>, then
					// <DBNAME>, is filled from a prompt preset with lastRepoDbSpc; an empty answer
					// leaves the placeholder in the commands.
					if (szCmd.contains("<DBNAME.TABLESPACE>")) {
						String lastRepoDbSpc = new RightSide().chooseNewName(currEnv.Lang.GetText("Additional information for repository update"), currEnv.lastRepoDbSpc, true, currEnv.Lang.GetText("Database and tablespace for repository creates:"));
						if (!lastRepoDbSpc.isEmpty()) {
							currEnv.lastRepoDbSpc = lastRepoDbSpc;
							szCmd = szCmd.replace("<DBNAME.TABLESPACE>", lastRepoDbSpc);
						}
					} else if (szCmd.contains("<TABLESPACE>")) {
						String lastRepoDbSpc = new RightSide().chooseNewName(currEnv.Lang.GetText("Additional information for repository update"), currEnv.lastRepoDbSpc, true, currEnv.Lang.GetText("Tablespace for repository creates:"));
						if (!lastRepoDbSpc.isEmpty()) {
							currEnv.lastRepoDbSpc = lastRepoDbSpc;
							szCmd = szCmd.replace("<TABLESPACE>", lastRepoDbSpc);
						}
					} else if (szCmd.contains("<DBNAME>")) {
						String lastRepoDbSpc = new RightSide().chooseNewName(currEnv.Lang.GetText("Additional information for repository update"), currEnv.lastRepoDbSpc, true, currEnv.Lang.GetText("Database for repository creates:"));
						if (!lastRepoDbSpc.isEmpty()) {
							currEnv.lastRepoDbSpc = lastRepoDbSpc;
							szCmd = szCmd.replace("<DBNAME>", lastRepoDbSpc);
						}
					}
					// Prefix and suffix wrap the commands, the suffix depending on the target
					// version, and doRestore runs them with an empty file name.
					szCmd = repoUpdate.getCmdPrefix() + szCmd + repoUpdate.getCmdSuffix(Dashboard.requiredRepoVersion);

					// update repo
					RepoBackup.doRestore("", szCmd,	currEnv.lastRepoTransactionUse);
				}
			}

			// The version is fetched again whether or not the update ran, so declining also leads
			// to the check below, which then offers maintenance.
			currEnv.Agent.getRepositoryVersion();

			// Check whether the repository was updated
			if (AgentCommunication.parseInt(currEnv.agentInfoProp
					.getProperty("REPOSITORY_VERSION")) == Dashboard.requiredRepoVersion) {
				// Success is reported only when the refreshed version equals the required one
				// exactly.
				messageBox = new MessageBox(Dashboard.getActiveShell(),
						SWT.OK | SWT.ICON_INFORMATION);
				messageBox.setText(Dashboard.ProductName);
				messageBox.setMessage(currEnv.Lang
						.GetText("Repository updated successfully."));
				buttonID = messageBox.open();
			} else {
				messageBox = new MessageBox(Dashboard.getActiveShell(),
						SWT.YES | SWT.NO | SWT.ICON_WARNING);
				messageBox.setText(Dashboard.ProductName);
				Msg = currEnv.Lang.GetText("Bad repository version",
						Integer.toString(repoVersion))
						+ "\n"
						+ currEnv.Lang.GetText("Required version number is %d",
								Dashboard.requiredRepoVersion) + "\n\n"
						+ currEnv.Lang.GetText("Maintain repository now?");
				messageBox.setMessage(Msg);
				buttonID = messageBox.open();

				if (buttonID == SWT.NO) {
					return;
				}

				// Maintenance is shown unforced and waited for; a version still below the required
				// one ends the run.
				showRepoMaintenance(true, false);
				repoVersion = AgentCommunication.parseInt(currEnv.Agent
						.getRepositoryVersion());

				if (repoVersion < Dashboard.requiredRepoVersion) {
					// Repository could not be updated
					return;
				}
			}
		}

		// Check for license
		ArrayList<RepoLicense> Licenses;
		// A null or empty licence list offers licence maintenance; declining does not end the run.
		Licenses = RepoLicense.get("");
		if (Licenses == null || Licenses.size() == 0) {
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),
					SWT.YES | SWT.NO | SWT.ICON_WARNING);
			messageBox.setText(Dashboard.ProductName);
			String Msg = currEnv.Lang.GetText("No license in repository") + "\n\n"
					+ currEnv.Lang.GetText("Add license?");
			messageBox.setMessage(Msg);
			int buttonID = messageBox.open();

			if (buttonID == SWT.YES) {
				showLicenseMaintenance();
			}
		}

		// Check whether the currently used grouping still exists
		if (!currEnv.GroupId.equals("DEFAULT")) {
			// A group other than DEFAULT that is not valid now in the repository is replaced by
			// DEFAULT after a warning, with the main composite notified and settings saved.
			ArrayList<RepoGroup> Groups;
			Groups = RepoGroup.get(currEnv.GroupId, TimeStamp.getNowUTC());
			if (Groups == null || Groups.size() == 0) {
				MessageBox messageBox = new MessageBox(
						Dashboard.getActiveShell(), SWT.OK
								| SWT.ICON_WARNING);
				messageBox.setText(Dashboard.ProductName);
				String Msg = currEnv.Lang.GetText("The new repository does not contain the currently used group %s",
						currEnv.GroupId);
				Msg +=	"\n\n" +
					currEnv.Lang.GetText("Switching to group DEFAULT now.");
				messageBox.setMessage(Msg);
				messageBox.open();
				currEnv.GroupId = "DEFAULT";
				if (currEnv.mainComposite != null && !currEnv.mainComposite.isDisposed()){
					Event ev = new Event();
					ev.data = "NewRepository";
					currEnv.mainComposite.notifyListeners(SWT.Modify, ev);
				}
				Dashboard.SaveSettings();
			}
		}

		// The repository init string is requested, then the connected agents' repositories are
		// refreshed.
		currEnv.Agent.getRepositoryInitString();

		// Refresh the repositories of the connected agents
		AgentItems.checkConnectedAgentRepositories();
	}

// ===================================================================================================
    public static void showMonitorDBConn()
      { Environment currEnv = Dashboard.getEnvironment();
        // Uses the main right side and the current agent directly, so both must exist.
        RightSide rightSide = currEnv.mainRightSide;
        
        AgentItems AI = new AgentItems();
        String monitorDBConn = currEnv.Agent.getAgentMonitorDBConnection();
        String Agent = currEnv.Agent.AgentName;
        // follow pass-through definitions to the agent that holds the real connection
        while (true)
          { String type = monitorDBConn;
            // Follows pass-through definitions: while the first ten characters trim to MANAGER,
            // the rest names the next agent whose definition is read. "MANAGER   AG2" is followed
            // by AG2's own definition, and the loop ends at the first one that is not
            // pass-through.
            if (type.length() >= 10) type = type.substring(0,10).trim();
            if (! type.equals("MANAGER")) break;
            
            Agent = monitorDBConn.substring(10).trim();
            monitorDBConn = currEnv.Agent.getAgentMonitorDBConnection(Agent);
          }
       
        // The resolved definition is kept so Save can skip storing an unchanged one.
        String monitorDBConnSave = monitorDBConn;

        final Composite dialogSave = currEnv.ActiveDialog;
        final Composite dialog = rightSide.prepareSubDialog("Database connection for monitor data of processes", false, 3);
        
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource agent:"));
        final CCombo comboAgent = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, SWT.DEFAULT, "AGENT", 200);
        // The agent combo starts at the agent holding the resolved definition.
        AI.fillAgentList(comboAgent, Agent);
        rightSide.MakeFiller(dialog);
        
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Type of connection:"), SWT.NONE, 3, null);
        final CCombo comboType = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "TYPE");
        // Parallel to comboType as in the repository dialog; both are rebuilt when the agent
        // changes.
        final List<String> listOtype = new ArrayList<String>();
        final CLabel config = rightSide.MakePush(dialog, currEnv.Lang.GetText("Define connection"), "data_configuration_20x20.png", SWT.FLAT, "CONFIG");
        
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Connection string:"), SWT.NONE, 3, null);
        rightSide.MakeLargeEdit(dialog, "", "DSN");
        rightSide.MakeFiller(dialog);
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Catalog:"), SWT.NONE, 3, null);
        rightSide.MakeEdit(dialog, "", 0, "SCHEMA", 500);
        rightSide.MakeFiller(dialog);
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Schema:"), SWT.NONE, 3, null);
        rightSide.MakeEdit(dialog, "", 0, "CREATOR", 500);
        
        rightSide.MakeFiller(dialog);
        rightSide.MakeLine(dialog, 3);
        
        Listener defineClickListener = new Listener() 
          { public void handleEvent(Event event) 
              { CCombo type = (CCombo) rightSide.getControl(dialog, "TYPE");
                Control dsn = rightSide.getControl(dialog, "DSN");
                String Agent = comboAgent.getText();
                // Opens the chooser for the selected code, passing the combo's agent where needed;
                // one code picks its chooser by whether that agent's platform starts with "z".
                switch (listOtype.get(type.getSelectionIndex()))
                  { case "ODBC" :      rightSide.chooseODBC(dsn); break;
                    case "MARIADB" :   rightSide.chooseMariaDB(dsn); break;
                    case "MYSQL" :     rightSide.chooseMySQL(dsn); break;
                    case "MSSQL" :     rightSide.chooseMSSQL(dsn); break;
                    case "POSTGRESQL": rightSide.choosePostgreSQL(currEnv.Agent.AgentName, dsn); break;
                    case "ORACLE" :    rightSide.chooseOracle(dsn); break;
                    case "EXASOL" :    rightSide.chooseExasol(dsn); break;
                    case "INFORMIX" :  rightSide.chooseInformix(dsn); break;
                    case "DB2" :       if (AI.getPlatformOfAgent(Agent).startsWith("z")) rightSide.chooseDB2(Agent, dsn);
                                       else rightSide.chooseDRDA(Agent, dsn);
                                       break;
                    case "DRDA" :      rightSide.chooseDRDA(Agent, dsn); break;
                    case "MANAGER" :   rightSide.chooseAgent(dsn, comboAgent.getText()); break;
                  }
              }
          };
          config.addListener(SWT.MouseDown, defineClickListener);
          config.addListener(SWT.MouseEnter, rightSide.MouseListener());
     
        if (currEnv.fRAP) 
          { rightSide.enableControls(dialog, "*", false);
            rightSide.MakeFiller(dialog);
            
            Listener closeListener = new Listener() 
              { public void handleEvent(Event event) 
                  { switch (event.type)
                      { case SWT.MouseDown: rightSide.removeDialog(dialog, dialogSave); break; }
                  }
              };
            rightSide.MakePush(dialog, currEnv.Lang.GetText("Close"), closeListener, "CLOSE");
          }
        else 
          { Listener cancelListener = new Listener() 
              { public void handleEvent(Event event) 
                  { switch (event.type)
                      { case SWT.MouseDown: rightSide.removeDialog(dialog, dialogSave); break; }
                  }
              };
            rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

            Listener saveListener = new Listener() 
              { public void handleEvent(Event event) 
                  { final CCombo comboType = (CCombo) rightSide.getControl(dialog, "TYPE");
                    String Type = listOtype.get(comboType.getSelectionIndex());
                    String connString;
                    
                    // Index 0 is the "none" entry and stores an empty definition; any other type
                    // is tested first unless it is pass-through.
                    if (comboType.getSelectionIndex() != 0)
                      { connString = rightSide.getContentOfControl(dialog, "DSN") + ";";
                        if (! Type.equals("MANAGER"))
                          if (! currEnv.Agent.checkAgentDatabaseConnection(Type, connString)) 
                            { MessageBox MB = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
                              MB.setText(Dashboard.ProductName);
                              String Text = currEnv.Lang.GetText("Connect test to %s not successful","" +Type +"/" +connString);
                              Text += "\n\n" +currEnv.Lang.GetText("Please check the connection definition");
                              MB.setMessage(Text);
                              MB.open();
                              Event ev = new Event();
                              ev.widget = config;
                              config.notifyListeners(SWT.MouseDown, ev);
                              return;
                            }
                        
                        // the type is stored padded to 10 characters in front of the connection string
                        connString = (Type +"          ").substring(0,10) + connString;
                        // The type is padded to ten characters before the DSN, catalog and schema
                        // are appended, then trailing semicolons are trimmed: type "ABC" and DSN
                        // "HOST=h" give "ABC       HOST=h;" and finally "ABC       HOST=h".
                        if (rightSide.getContentOfControl(dialog, "SCHEMA").length() > 0) 
                          connString += ";SCHEMA="  +rightSide.getContentOfControl(dialog, "SCHEMA");
                        if (rightSide.getContentOfControl(dialog, "CREATOR").length() > 0) 
                          connString += ";CREATOR=" +rightSide.getContentOfControl(dialog, "CREATOR");
                        while (connString.endsWith(";")) connString = connString.substring(0,connString.length()-1);
                      }
                    else connString = "";
                    connString = currEnv.Agent.connStringToAes(connString, comboAgent.getText());
                    
                    // Stored only when it differs from the definition read at opening; a failed
                    // store keeps the dialog open.
                    if (! monitorDBConnSave.equals(connString) && ! currEnv.Agent.setAgentMonitorDBConnection(connString, comboAgent.getText())) return;
                    
                    rightSide.removeDialog(dialog, dialogSave);
                    return;
                  }
              };
            rightSide.MakePush(dialog, currEnv.Lang.GetText("Save"), saveListener, "OK");
          }
        
        Listener modifyListener = new Listener() 
          { public void handleEvent(Event e) 
              { String Id = (String)e.widget.getData();
                if (Id == null) return;
                
                // On agent change that agent's definition is split into type, DSN, catalog and
                // schema as in the repository dialog, and the type list is rebuilt from its
                // platform and database letters.
                if (Id.equals("AGENT"))
                  { String Agent = comboAgent.getText();
                    String type = currEnv.Agent.getAgentMonitorDBConnection(Agent);
                    String dsn = type;
                    if (type.length() >= 10) type = type.substring(0,10).trim();
                    if (dsn.length() > 10) dsn = dsn.substring(10).trim();
                    String schema = AgentCommunication.getValueParm(dsn, "Schema", ";");
                    if (schema.length() > 0) dsn = AgentCommunication.setValueParm(dsn, "Schema", "", ";");
                    String creator = AgentCommunication.getValueParm(dsn, "Creator", ";");
                    if (creator.length() > 0) dsn = AgentCommunication.setValueParm(dsn, "Creator", "", ";");
                    String Platform = AI.getPlatformOfAgent(Agent);
                    String dbs = currEnv.Agent.getAgentDatabases(Agent);
                    if (! currEnv.fRAP) rightSide.enableControl(comboType, true);
                    
                    comboType.removeAll();
                    listOtype.clear();
                    // "none" is the first entry and is selected when the agent has no definition.
                    comboType.add(currEnv.Lang.GetText("none"));
                    listOtype.add("NONE");
                    if (type.isEmpty()) comboType.select(0);
      
                Properties[] Agents = currEnv.Agent.getConnectedAgents();
                    // Pass-through needs more than one connected agent here.
                    if (Agents != null && Agents.length > 1)
                      { comboType.add(currEnv.Lang.GetText("Pass-through to another agent"));
                        listOtype.add("MANAGER");
                        if (type.equals("MANAGER")) comboType.select(comboType.getItemCount() - 1);
                      }
                    if (Platform.startsWith("z") && (dbs.contains("R") || dbs.contains("F"))) 
                      { comboType.add(currEnv.Lang.GetText("Connection for DB2 z/OS with direct access"));
                        listOtype.add("DB2");
                        if (type.equals("DB2")) comboType.select(comboType.getItemCount() - 1);
                      }
                    else if (! Platform.startsWith("z") && dbs.contains("I")) 
                      { comboType.add(currEnv.Lang.GetText("Connection to DB2 via IBM Connect Client"));
                        listOtype.add("DB2");
                        if (type.equals("DB2")) comboType.select(comboType.getItemCount() - 1);
                      }
                    else if (! Platform.startsWith("z") && dbs.contains("D"))
                      { comboType.add(currEnv.Lang.GetText("Connection to DB2 z/OS, iSeries or LUW via DRDA"));
                        listOtype.add("DRDA");
                        if (type.equals("DRDA")) comboType.select(comboType.getItemCount() - 1);
                      }
                    if (! Platform.startsWith("z") && dbs.contains("E"))
                      { comboType.add(currEnv.Lang.GetText("Connection to Exasol"));
                        listOtype.add("EXASOL");
                        if (type.equals("EXASOL")) comboType.select(comboType.getItemCount() - 1);
                      }
                    if (! Platform.startsWith("z") && dbs.contains("X"))
                      { comboType.add(currEnv.Lang.GetText("Connection to Informix"));
                        listOtype.add("INFORMIX");
                        if (type.equals("INFORMIX")) comboType.select(comboType.getItemCount() - 1);
                      }
                    if (! Platform.startsWith("z") && dbs.contains("B"))
                      { comboType.add(currEnv.Lang.GetText("Connection to ODBC"));
                        listOtype.add("ODBC");
                        if (type.equals("ODBC")) comboType.select(comboType.getItemCount() - 1);
                      }
                    if (! Platform.startsWith("z") && dbs.contains("O")) 
                      { comboType.add(currEnv.Lang.GetText("Connection to Oracle"));
                        listOtype.add("ORACLE");
                        if (type.equals("ORACLE")) comboType.select(comboType.getItemCount() - 1);
                      }
                    if (! Platform.startsWith("z") && dbs.contains("P")) 
                      { comboType.add(currEnv.Lang.GetText("Connection to PostgreSQL"));
                        listOtype.add("POSTGRESQL");
                        if (type.equals("POSTGRESQL")) comboType.select(comboType.getItemCount() - 1);
                      }
                    if (! Platform.startsWith("z") && dbs.contains("M"))
                      { comboType.add(currEnv.Lang.GetText("Connection to MSSQL"));
                        listOtype.add("MSSQL");
                        if (type.equals("MSSQL")) comboType.select(comboType.getItemCount() - 1);
                      }
                    if (! Platform.startsWith("z") && dbs.contains("Y"))
                      { comboType.add(currEnv.Lang.GetText("Connection to MySQL"));
                        listOtype.add("MYSQL");
                        if (type.equals("MYSQL")) comboType.select(comboType.getItemCount() - 1);
                      }
                    if (! Platform.startsWith("z") && dbs.contains("K"))
                      { comboType.add(currEnv.Lang.GetText("Connection to MariaDB"));
                        listOtype.add("MARIADB");
                        if (type.equals("MARIADB")) comboType.select(comboType.getItemCount() - 1);
                      }
                    if (comboType.getItemCount() == 0)
                      { comboType.setText(currEnv.Lang.GetText("The agent does not support any of the required database types."));
                        rightSide.enableControl(comboType, false);
                        rightSide.setControlProblem(dialog, comboType, currEnv.Lang.GetText("The agent does not support any of the required database types."));
                      }
                    
                    // Fields are cleared when "none" is selected, else filled from the agent's
                    // definition.
                    if (comboType.getSelectionIndex() == 0)
                      { rightSide.setContentForControl(dialog, "DSN", "");
                        rightSide.setContentForControl(dialog, "SCHEMA", "");
                        rightSide.setContentForControl(dialog, "CREATOR", "");
                      }
                    else
                      { rightSide.setContentForControl(dialog, "DSN", dsn);
                        rightSide.setContentForControl(dialog, "SCHEMA", schema);
                        rightSide.setContentForControl(dialog, "CREATOR", creator);
                      }
                  }
                else if (Id.equals("TYPE"))
                  { if (comboType.getSelectionIndex() == 0) 
                      { rightSide.setContentForControl(dialog, "DSN", "");
                        // With "none" the connection fields are cleared and disabled; other types
                        // enable them unless fRAP is set.
                        rightSide.setContentForControl(dialog, "SCHEMA", "");
                        rightSide.setContentForControl(dialog, "CREATOR", "");
                        rightSide.enableControl(dialog, "DSN", false);
                        rightSide.enableControl(dialog, "CONFIG", false, "data_configuration_20x20.png");
                        rightSide.enableControl(dialog, "SCHEMA", false);
                        rightSide.enableControl(dialog, "CREATOR", false);
                      }
                    else if (! currEnv.fRAP) 
                      { rightSide.enableControl(dialog, "DSN", true);
                        rightSide.enableControl(dialog, "CONFIG", true, "data_configuration_20x20.png");
                        rightSide.enableControl(dialog, "SCHEMA", true);
                        rightSide.enableControl(dialog, "CREATOR", true);
                      }
                  }
              
                rightSide.setControlProblem(dialog, "AGENT", comboAgent.getText().isEmpty(),
                                                             currEnv.Lang.GetText("Please choose an agent."));
                
                rightSide.setControlProblem(dialog, "TYPE" , comboType.getSelectionIndex() == -1,
                                                             currEnv.Lang.GetText("Please choose the database type."));
                  
                // A DSN is required only for a real type; agent and type must be chosen.
                rightSide.setControlProblem(dialog, "DSN", comboType.getSelectionIndex() > 0 && rightSide.getContentOfControl(dialog, "DSN").isEmpty(),
                                                           currEnv.Lang.GetText("Please define the connection string."));
                
                rightSide.enableControl(dialog, "OK", ! rightSide.dialogHasProblems(dialog));
              }
          };
        rightSide.addModifyListeners(dialog, modifyListener);
        // Primes the dialog: the agent event first fills the type list and fields, then the type
        // event sets which fields are enabled; one Event object is reused with its widget changed.
        Event event = new Event();
        event.widget = comboAgent;
        event.widget.notifyListeners(SWT.Selection, event);
        event.widget = comboType;
        event.widget.notifyListeners(SWT.Selection, event);

        rightSide.showDialog(dialog, true);
      }

    /**
     * Maintains the monitor database with initialize, clean and remove actions, using the main
     * right side and the current agent directly.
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
			// The loop condition compares definitions shorter than ten characters whole, and
			// longer ones by their trimmed first ten characters.
			Agent = monitorDBConn.substring(10).trim();
			monitorDBConn = currEnv.Agent.getAgentMonitorDBConnection(Agent);
		}
		// The label DBCONN holds "type/dsn", and the handlers below read the type back from the
		// text before the first '/'.
		type = monitorDBConn.length() >= 10?monitorDBConn.substring(0, 10).trim():monitorDBConn;
		if (monitorDBConn.length() > 10) {
			dsn = monitorDBConn.substring(10).trim();
		}

		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog("Monitor database maintenance", false, 3);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Connection:"), SWT.NULL, 3, null);
		
		GridData data = new GridData();
		data.widthHint = 500;
		rightSide.MakeLabel(dialog, type +"/"+ dsn, SWT.NULL, SWT.NONE, "DBCONN").setLayoutData(data);

		// After the connection dialog the label is rebuilt; an empty type closes this dialog,
		// otherwise a Selection event re-applies the action settings.
		Listener listenerDefConClick = new Listener() {
			public void handleEvent(Event event) {
				showMonitorDBConn();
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
				if (type.isEmpty()) {
					rightSide.removeDialog(dialog, dialogSave);
					return;
				}
				CCombo comboAction = (CCombo) rightSide.getControl(dialog,"ACTION");
				Event event1 = new Event();
				event1.widget = comboAction;
				comboAction.notifyListeners(SWT.Selection, event1);
				return;
			}
		};
		
		if (currEnv.fRAP) {
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Set Monitor data connection"), "data_configuration_20x20.png", SWT.FLAT, listenerDefConClick, null);
		} else {
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Show Monitor data connection"), "data_configuration_20x20.png", SWT.FLAT, listenerDefConClick, null);
		}

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Use transactions:"), SWT.NULL, 3, null);
		rightSide.MakeCheck(dialog, "", "USETRAN").setSelection(currEnv.lastRepoTransactionUse);
		rightSide.MakeFiller(dialog);

		rightSide.MakeLine(dialog, 3);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Action to perform:"), SWT.NULL, 3, null);
		String texts[] = {currEnv.Lang.GetText("Initialize the monitor database"), 
				currEnv.Lang.GetText("Clean the monitor database"), 
				currEnv.Lang.GetText("Remove the monitor database"), 
				};
		// Actions 0, 1 and 2 map to the INIT, CLEAN and REMOVE sample files in the start handler.
		final CCombo comboAction = rightSide.MakeCombo(dialog, texts, SWT.READ_ONLY, 0, "ACTION", 500);
		rightSide.MakeFiller(dialog);

		rightSide.MakeLabel(dialog,"Sub type:", SWT.NULL, 3, "SUBTYPELABEL");
		final CCombo subtypeCombo = rightSide.MakeCombo(dialog,  (String[])null, SWT.READ_ONLY, 0, "SUBTYPE");
		rightSide.MakeFiller(dialog, "SUBTYPEFILLER");
		
		final CLabel actionLabel = rightSide.MakeLabel(dialog, "", SWT.NULL, 3, null);
		final Text actionEdit = rightSide.MakeEdit(dialog, "", SWT.NULL,  "ACTIONEDIT", 200);
		// The file button uses the RightSide local-file listener for actionEdit; the modify
		// listener only shows or hides it.
		CLabel actionButton  = rightSide.MakePush(dialog, currEnv.Lang.GetText("Select a file from file system"), "file_20x20.png", SWT.FLAT, rightSide.getLocalFileListener(), actionEdit);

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
			// Acts only on MouseDown; the type is read back from the DBCONN label before the first
			// '/'.
			public void handleEvent(Event event) {
				String fileData = "";
				switch (event.type) {
				case SWT.MouseDown:
					currEnv.lastRepoTransactionUse = rightSide.isControlChecked(dialog, "USETRAN");
					
					String repoType = rightSide.getContentOfControl(dialog, "DBCONN");
					if (repoType.contains("/")) {
						repoType = repoType.substring(0, repoType.indexOf("/"));
					}
					
					switch (comboAction.getSelectionIndex()) {
					case 0:
						// INIT
						fileData = RepoBackup.getMonitorDBSampleFile(repoType, rightSide.getContentOfControl(dialog, subtypeCombo), "INIT");
						
						// Initialize replaces the first placeholder kind found, checked as
						// <DBNAME.TABLESPACE>, <DBNAME>, then <TABLESPACE>, with lastRepoDbSpc,
						// taken from the edit when it is visible.
						if (actionEdit.isVisible()) {
							currEnv.lastRepoDbSpc = rightSide.getContentOfControl(actionEdit);
						}
						if (fileData.contains("<DBNAME.TABLESPACE>")) {
							fileData = fileData.replace("<DBNAME.TABLESPACE>", currEnv.lastRepoDbSpc);										
						} else if (fileData.contains("<DBNAME>")) {
							fileData = fileData.replace("<DBNAME>", currEnv.lastRepoDbSpc);						
						} else if (fileData.contains("<TABLESPACE>")) {
							fileData = fileData.replace("<TABLESPACE>", currEnv.lastRepoDbSpc);						
						}
						
						// Each action hands its sample text to doRestoreMonitorDb with the
						// transaction choice; the dialog stays open.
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
				String Id = (String) e.widget.getData();

				if (Id == null) {
					return;
				}

				Boolean fNeedActionData = false;

				// A new action recomputes subtypes only for Initialize: two fixed entries for one
				// type code, and for ODBC the SUBTYPE parameter of the connection text, or four
				// choices when that is "n/a".
				if (Id.equals("ACTION")) {
					rightSide.showControls(dialog, "SUBTYPE", false);
					String repoType = rightSide.getContentOfControl(dialog, "DBCONN");
					if (repoType.contains("/")) {
						repoType = repoType.substring(0, repoType.indexOf("/"));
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
							if (dsn.contains("/")) {
								dsn = dsn.substring(dsn.indexOf("/") + 1);
							}
							String Subtype = AgentCommunication.getValueParm(dsn, "SUBTYPE", ";");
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

				// On action or subtype change the edit and its button are hidden, and shown again
				// only when the INIT sample needs a database or tablespace value.
				if (Id.equals("ACTION") || Id.equals("SUBTYPE")) {
					rightSide.showControl(actionLabel, false);
					rightSide.showControl(actionEdit, false);
					rightSide.showControl(actionButton, false);
					rightSide.enableControl(rightSide.getControl(dialog, "OK"), true);

					String repoType = rightSide.getContentOfControl(dialog, "DBCONN");
					if (repoType.contains("/")) {
						repoType = repoType.substring(0, repoType.indexOf("/"));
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

				// Start is enabled only when a needed value is present and an action is selected.
				rightSide.setControlProblem(dialog, actionEdit, fNeedActionData && rightSide.getContentOfControl(actionEdit).isEmpty(), 
						currEnv.Lang.GetText("Please enter the required value."));

				rightSide.setControlProblem(dialog, comboAction, comboAction.getSelectionIndex() == -1, 
						currEnv.Lang.GetText("Please select an option."));
	
				rightSide.enableControl(startButton, !rightSide.dialogHasProblems(dialog));
			}
		});

		comboAction.select(3);
		// A Selection event on the action combo runs the listener once before the dialog is shown.
		Event event = new Event();
		event.widget = comboAction;
		comboAction.notifyListeners(SWT.Selection, event);

		rightSide.showDialog(dialog);
	}

  ///////////////////////////////////////////////////////////////////////////
  //build license maintenance sub dialog                                   //
  ///////////////////////////////////////////////////////////////////////////
  public static void showLicenseMaintenance() {
    // A null licence list ends without a dialog; an empty one opens it with an empty combo.
    ArrayList<RepoLicense> Licenses = RepoLicense.get("");
    if (Licenses == null) {
      return;
    }
    final Environment currEnv = Dashboard.getEnvironment();
    ///////////////////////////////////////////////////////////////////////////
    RightSide rightSide;
    if (currEnv.mainRightSide == null) {
      rightSide = new RightSide(Dashboard.getActiveShell(), 0, 1);
    } else {
      rightSide = currEnv.mainRightSide;
    }
    ///////////////////////////////////////////////////////////////////////////
    //1. sub dialog                                                          //
    ///////////////////////////////////////////////////////////////////////////
    final Composite dialogSave = currEnv.ActiveDialog;
    final Composite dialog = rightSide.prepareSubDialog("License maintenance", false, 4);
    ///////////////////////////////////////////////////////////////////////////
    //2. licence combo                                                       //
    ///////////////////////////////////////////////////////////////////////////
    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("License:"), SWT.NONE, 3, null);
    // Items read "Feature: code, Date: expiry" in list order; the handlers index Licenses with the
    // combo's selection index, so add and delete change both in the same way.
    final CCombo comboLicenses = rightSide.MakeCombo(dialog, null, 8, SWT.NONE, "LICENSE", 500);
    Iterator<RepoLicense> iterator = Licenses.iterator();
    while (iterator.hasNext()) {
      RepoLicense License = (RepoLicense) iterator.next();
      String entry = currEnv.Lang.GetText("Feature: ") + License.m_szFCode;
      entry += ", " + currEnv.Lang.GetText("Date: ") + License.m_szExpDate;
      comboLicenses.add(entry);
    }
    if (comboLicenses.getItemCount() > 0) {
      comboLicenses.select(0);
    }
    ///////////////////////////////////////////////////////////////////////////
    //3. add new license                                                     //
    ///////////////////////////////////////////////////////////////////////////
    Listener addListener = new Listener() {
      // Kept on the listener between clicks; each add opens a new stream into it.
      private FileInputStream fis = null;
      
      public void handleEvent(Event event) {
        String sz_file_name;
        String[] FilterExt = {"*.tcVLC", "*"};

        // Cancelling the chooser or an empty name ends without reading.
        sz_file_name = SWTHelper.getFileName(SWT.NONE, currEnv.Lang.GetText("Select license file"), "", FilterExt, null, false);
        if (sz_file_name == null || sz_file_name.isEmpty())
          return;
        try {
          fis = new FileInputStream(sz_file_name);
          BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis, "ASCII"));
          // Reads lines until the first empty line or end of file, acts on the first line starting
          // with "*STM:" only, then stops.
          String SQLStm = bufferedReader.readLine();
          // read up to the first empty line or the end of the file
          while (SQLStm != null && !SQLStm.isEmpty()) {
            if (SQLStm.startsWith("*STM:")) {
              // Characters 13 to 16 hold the statement length and the statement starts at 17; a
              // zero length uses the rest of the line. A line with 120 characters after position
              // 17 and "0000" there gives 120, so parms is "00037" + "00120" + statement.
              int SQLLen = AgentCommunication.parseInt(SQLStm.substring(13, 17));
              if (SQLLen == 0) {
                SQLLen = SQLStm.length() - 17;   
              }
              String parms = "00037" + String.format("%05d", SQLLen) + SQLStm.substring(17);
              // The first eight characters of the answer are the return code; anything but
              // "00000000" shows the agent error and stops.
              String CPReturn = currEnv.Agent.SendReceiveCodepoint(16656, parms, 3);
              String rc = CPReturn.substring(0, 8);
              if (!rc.equals("00000000")) {
                currEnv.Agent.showAgentError(rc, CPReturn);
                return;
              } 
              // A commit follows as a separate call with the fixed seven-character text, so its
              // length field is "00007".
              parms = "00037" + String.format("%05d", 7) + "COMMIT;";
              CPReturn = currEnv.Agent.SendReceiveCodepoint(16656, parms, 3);
              rc = CPReturn.substring(0, 8);
              if (!rc.equals("00000000")) {
                currEnv.Agent.showAgentError(rc, CPReturn);
                return;
              }  
              // Licence info is refreshed and "NewLicense" sent to the main composite before the
              // list is re-read.
              currEnv.Agent.collectLicenseInfo();
              if (currEnv.mainComposite != null && !currEnv.mainComposite.isDisposed()) {
                Event ev = new Event();
                ev.data = "NewLicense";
                currEnv.mainComposite.notifyListeners(SWT.Modify, ev);
              }
              ArrayList<RepoLicense> newLicenses = RepoLicense.get("");
              // An unchanged count ends here without touching the combo.
              if (newLicenses.size() == Licenses.size()) {
                return;
              }
              // find the first license that was not known before
              int newIndex;
              // Finds the first new licence whose activation code is not in the old list; that
              // index is where the combo gets the new entry, matching the re-read list order.
              for (newIndex = 0; newIndex < newLicenses.size(); ++newIndex) {
                int n;
                for (n = 0; n < Licenses.size(); n++) {
                  if (((RepoLicense) newLicenses.get(newIndex)).m_szACode.equals(((RepoLicense) Licenses.get(n)).m_szACode)) {
                    break;
                  }
                }
                if (n >= Licenses.size()) {
                  break;
                } 
              } 
              // The shared list is refilled in place, so the other listeners that captured it see
              // the new contents.
              Licenses.clear();
              Licenses.addAll(newLicenses);
              String entry = currEnv.Lang.GetText("Feature: ") + ((RepoLicense) Licenses.get(newIndex)).m_szFCode;
              entry += ", " + currEnv.Lang.GetText("Date: ") + ((RepoLicense) Licenses.get(newIndex)).m_szExpDate;
              comboLicenses.add(entry, newIndex);
              comboLicenses.select(newIndex);
              // Selecting the new entry and sending Selection fills the details and updates the
              // delete button.
              Event event1 = new Event();
              event1.widget = comboLicenses;
              comboLicenses.notifyListeners(SWT.Selection, event1);
              break;
            } 
            SQLStm = bufferedReader.readLine();
          } 
          bufferedReader.close();
          fis.close();
        } catch (IOException e) {
          return;
        } 
      }
    };
    
    rightSide.MakePush(dialog, currEnv.Lang.GetText("Add new license"), "add_entry_20x20.png",
        SWT.FLAT, addListener, null);
    ///////////////////////////////////////////////////////////////////////////
    //4. delete a license                                                    //
    ///////////////////////////////////////////////////////////////////////////
    Listener delListener = new Listener() {
      public void handleEvent(Event event) {
        // Deletes the selected licence; a non-zero m_nRc from the change call stops before
        // anything local changes.
        int licNo = comboLicenses.getSelectionIndex();
        RepoLicense License = (RepoLicense) Licenses.get(licNo);
        if (RepoLicense.change(License, null, false, true).m_nRc != 0)
            return;      
        currEnv.Agent.collectLicenseInfo();
        if (currEnv.mainComposite != null && !currEnv.mainComposite.isDisposed()) {
          Event ev = new Event();
          ev.data = "NewLicense";
          currEnv.mainComposite.notifyListeners(SWT.Modify, ev);
        } 
        // List and combo lose the same index so they stay aligned; the first remaining entry is
        // selected, or none.
        Licenses.remove(licNo);
        comboLicenses.remove(licNo);
        if (comboLicenses.getItemCount() == 0) {
          comboLicenses.select(-1);
        } else {
          comboLicenses.select(0);
        } 
        Event event1 = new Event();
        event1.widget = comboLicenses;
        comboLicenses.notifyListeners(SWT.Selection, event1);
      } 
    };
    final Control delButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Delete license"), "del_entry_20x20.png",
      SWT.FLAT, delListener, null);
    // Delete starts disabled with fewer than two licences, so the last one cannot be removed here.
    if (comboLicenses.getItemCount() < 2) {
      rightSide.enableControl(delButton, false, "del_entry_20x20.png");
    } 
    rightSide.MakeLine(dialog, 4);
    ///////////////////////////////////////////////////////////////////////////
    //5. license details                                                     //
    ///////////////////////////////////////////////////////////////////////////
    rightSide.MakeHeader(dialog, "", SWT.CENTER, 9, 4, "TYPE");
    // fcode
    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Feature code:"), SWT.NONE, 3, null);
    // Detail labels stay empty until the LICENSE handler fills them by id.
    rightSide.MakeLabel(dialog, "", SWT.NONE, SWT.NONE, "FCODE");
    rightSide.MakeFiller(dialog);
    rightSide.MakeFiller(dialog);
    // customer
    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Customer name:"), SWT.NONE, 3, null);
    rightSide.MakeLabel(dialog, "", SWT.NONE, SWT.NONE, "CUSTOMER");
    rightSide.MakeFiller(dialog);
    rightSide.MakeFiller(dialog);
    // activation key
    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Activation key:"), SWT.NONE, 3, null);
    rightSide.MakeLabel(dialog, "", SWT.NONE, SWT.NONE, "ACODE");
    rightSide.MakeFiller(dialog);
    rightSide.MakeFiller(dialog);
    // expiration date
    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Expiration date:"), SWT.NONE, 3, null);
    rightSide.MakeLabel(dialog, "", SWT.NONE, SWT.NONE, "EXPDATE");
    rightSide.MakeFiller(dialog);
    rightSide.MakeFiller(dialog);
    // cpuid / model
    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("CPUID / -model:"), SWT.NONE, 3, null);
    rightSide.MakeLabel(dialog, "", SWT.NONE, SWT.NONE, "CPUIDMODL");
    rightSide.MakeFiller(dialog);
    rightSide.MakeFiller(dialog);
    // workstation
    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Workstation:"), SWT.NONE, 3, null);
    rightSide.MakeLabel(dialog, "", SWT.NONE, SWT.NONE, "WKNAME");
    rightSide.MakeFiller(dialog);
    rightSide.MakeFiller(dialog);
    // volume data
    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Volume data:"), SWT.NONE, 3, null);
    rightSide.MakeLabel(dialog, "", SWT.NONE, SWT.NONE, "VOLUMEDATA");
    rightSide.MakeFiller(dialog);
    rightSide.MakeFiller(dialog);
    ///////////////////////////////////////////////////////////////////////////
    //6. button bar                                                          //
    ///////////////////////////////////////////////////////////////////////////
    rightSide.MakeLine(dialog, 4);
    rightSide.MakeFiller(dialog);
    Listener cancelListener = new Listener() {
      public void handleEvent(Event e) {
        switch (e.type) {
          case SWT.MouseDown:
            rightSide.removeDialog(dialog, dialogSave);
            break;
        }
      }
    };
    rightSide.MakePush(dialog, currEnv.Lang.GetText("Close"), cancelListener, "CLOSE");
     
    ///////////////////////////////////////////////////////////////////////////
    //7. add modify listeners and go                                         //
    ///////////////////////////////////////////////////////////////////////////
    rightSide.addModifyListeners(dialog, new Listener() {
      public void handleEvent(Event e) {
        // Selecting a licence fills header and details from the matching list entry; no selection
        // leaves them and also skips the delete-button update.
        String Id = (String) e.widget.getData();
        if (Id == null) {
            return;
        } else if (Id.equals("LICENSE")) {
          int licNo = comboLicenses.getSelectionIndex();
          if (licNo == -1) {
              return;
          }
          RepoLicense License = (RepoLicense) Licenses.get(licNo);
          rightSide.setContentForControl(dialog, "TYPE", License.m_szType);
          rightSide.setContentForControl(dialog, "FCODE", License.m_szFCode);
          rightSide.setContentForControl(dialog, "CUSTOMER", License.m_szCustomer);
          rightSide.setContentForControl(dialog, "ACODE", License.m_szACode);
          rightSide.setContentForControl(dialog, "EXPDATE", License.m_szExpDate);
          rightSide.setContentForControl(dialog, "CPUIDMODL", License.m_szCpuIdModl);
          rightSide.setContentForControl(dialog, "WKNAME", License.m_szWkName);
          rightSide.setContentForControl(dialog, "VOLUMEDATA", License.m_szVolumeInfo);
        } 
        // Delete is enabled only while more than one licence is listed.
        if (comboLicenses.getItemCount() > 1) {
          rightSide.enableControl(delButton, true, "del_entry_20x20.png");
        } else {
          rightSide.enableControl(delButton, false, "del_entry_20x20.png");
        }
      } 
    });
    // Primes the dialog with the first licence's details before it is shown with wait set to true.
    Event event = new Event();
    event.widget = comboLicenses;
    comboLicenses.notifyListeners(SWT.Selection, event);      
    ///////////////////////////////////////////////////////////////////////////
    //8. activate dialog                                                     //
    ///////////////////////////////////////////////////////////////////////////
    rightSide.showDialog(dialog, true);
  } 
}
