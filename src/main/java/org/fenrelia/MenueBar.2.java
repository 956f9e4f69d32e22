package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Menue Bar of the dashboard
 */
public class MenueBar {
	/**
	 * menue bar main object
	 */
	public Menu m_menu;
	/**
	 * current environment object
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	
	/**
	 * the constructor builds up the menue of the dropdown buttons of the tool bar
	 * @param button		toolbar control to relate menue to
	 */
	public MenueBar(Control button) {
		/** Menue on button click */
		m_menu = new Menu(button);

		// The button's data selects which menu is built. An id not listed below leaves the menu
		// empty, and a null id throws NullPointerException in the switch.
		String Id = (String) button.getData();

		switch (Id) {
		case "SETTINGS":
				{
					MenuItem mntmAgentInfo = new MenuItem(m_menu, SWT.NONE);
					mntmAgentInfo.setText(currEnv.Lang.GetText("Information"));
					mntmAgentInfo.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							// Enabled states are fixed when the menu is built, so every handler
							// checks the connection again at click time.
							if (!isAgentConnected())
								return;
							
							AgentItems.showAgentInfoDialog(currEnv.agentInfoProp);
						}
					});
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
						
						String repoConnection = currEnv.Agent.getAgentRepoConnection();
						// An empty or "n/a" connection leaves nothing to maintain.
						if (repoConnection.isEmpty() || repoConnection.equals("n/a"))
							return;
						
						String repoStatus = currEnv.Agent.checkAgentRepoExistence();
						// "NOTCONN" ends silently, a status starting with "INVTYPE" shows the
						// warning below, and "KO" opens maintenance with its second argument set
						// to true.
						if (repoStatus.equals("NOTCONN"))
							return;
						
						if (repoStatus.startsWith("INVTYPE")) {
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
							messageBox.setText(Dashboard.ProductName);
							String message = currEnv.Lang.GetText("General problem while accessing the repository:")+"\n\n";
							// Drops the first eight characters of lastResult, so lastResult must
							// hold at least eight characters here; a shorter value throws
							// StringIndexOutOfBoundsException.
							message += currEnv.Agent.lastResult.substring(8);
							messageBox.setMessage(message);
							messageBox.open();
							return;
						}
						if (repoStatus.equals("KO")) {
							showRepoMaintenance(false, true);
						} else {
							showRepoMaintenance(false, false);
							
							// The status is read again because the maintenance dialog may have
							// changed the repository. The license prompt appears only when the
							// status now reports "OK".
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
						
						// "00000000" is the only result treated as success; for any other result
						// nothing is shown.
						if (currEnv.Agent.unlockRepository().equals("00000000")) {
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(currEnv.Lang.GetText("The repository was unlocked successfully."));
							messageBox.open();
						}
					}
				});
				// The unlock item is enabled only when the agent is connected, the repository is
				// usable, a LOCK parameter exists and its value does not start with "READY:". No
				// LOCK parameter at all disables it.
				boolean fOK = isAgentConnected() && Dashboard.fRepoUsable;
				ArrayList<RepoSysParm> Parms = RepoSysParm.get("LOCK", true);
				if (Parms != null && Parms.size() != 0)
					fOK &= !Parms.get(0).m_szPValue.startsWith("READY:");
				else {
					fOK = false;
				}
				mntmLockRepo.setEnabled(fOK);
				
				
				
				// The cascade item is always added, but it gets a submenu only when the agent is
				// connected and the repository is usable.
				MenuItem mntmSwitchGroup = new MenuItem(m_menu, SWT.CASCADE);
				mntmSwitchGroup.setText(currEnv.Lang.GetText("Group"));

				if (isAgentConnected() && Dashboard.fRepoUsable) {
					Menu menu_3gr = new Menu(mntmSwitchGroup);
					mntmSwitchGroup.setMenu(menu_3gr);
					SelectionAdapter SwitchGroup = new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							// Ignores events from an item that is already disposed.
							if (e.widget.isDisposed())
								return;
							
							if (!isAgentConnected())
								return;
							
							// The item text is taken as the group id, so group items must carry
							// the bare group id as their label.
							String newGroup = ((MenuItem) e.widget).getText();
							// Picking the group that is already current does nothing, not even a
							// settings save.
							if (!currEnv.GroupId.equals(newGroup)) {
								// The order is: store the new id, refresh license info and the
								// agent network, notify the main composite with "NewRepository",
								// and save settings last.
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
					ArrayList<RepoGroup> Groups = RepoGroup.get("", TimeStamp.getNowUTC());
					if (Groups != null && Groups.size() > 0) {
						for (RepoGroup Group : Groups) {
							// Groups whose id starts with "$" are not offered.
							if (Group.m_szGroupId.startsWith("$")) {
								continue;
							}
							// Only the current group gets CHECK style and a selection, so it alone
							// shows a check mark.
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
					
					// Menu(Menu) creates a drop-down menu, which setMenu requires for a CASCADE
					// item.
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
							// After the connection is shown, an uninitialized monitor database
							// leads to an offer to initialize it.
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
							
							// Maintenance needs a configured monitor database connection; with an
							// empty one the item does nothing.
							if (currEnv.Agent.getAgentMonitorDBConnection().isEmpty())
								return;
							
							showMonitorDBMaintenance();
						}
					});
				}

				mntmSetRepoConn.setEnabled(isAgentConnected());
				mntmMaintainRepository.setEnabled(isAgentConnected());
				// This is the same feature test used when the items were created. Without the
				// feature the items below stay null, so both tests must agree or setEnabled
				// dereferences null.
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
						
						// Reloads agent info before showing it, whereas the SETTINGS menu shows
						// agentInfoProp as it stands.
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
					MenuItem mntmSecurity = new MenuItem(m_menu, SWT.CASCADE);
					mntmSecurity.setText(currEnv.Lang.GetText("Security settings"));
					// Enabled by the connection alone, not by repository usability.
					mntmSecurity.setEnabled(isAgentConnected());
					Menu subMenuS = new Menu(mntmSecurity);
					mntmSecurity.setMenu(subMenuS);
					
					MenuItem mnAgent = new MenuItem(subMenuS, SWT.NONE);
					mnAgent.setText(currEnv.Agent.AgentName);
					final String secTypeM = currEnv.agentInfoProp.getProperty("SECURITY", "n/a");
					// Only "N" and "I" leave the item enabled; the other listed types disable it.
					// An unlisted code such as the "n/a" default keeps the bare agent name and
					// stays enabled.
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
							// Passes the full label, including any security suffix, as the
							// dialog's name argument.
							new InternalSecurity().AgentSecurityDialog(((MenuItem)e.widget).getText(), secTypeM);
						}
					});
					
					
					
					final Properties[] knownAgents = currEnv.Agent.getConnectedAgents();
					for (final Properties anAgent : knownAgents) {
						// SYS-ID is preferred, with NAME as the fallback.
						String thisName = anAgent.getProperty("SYS-ID", anAgent.getProperty("NAME"));
						mnAgent = new MenuItem(subMenuS, SWT.NONE);
						mnAgent.setText(thisName);
						// A missing CONNECTED property counts as not connected. Such items are
						// disabled and pass "n/a" as the security type.
						if (anAgent.getProperty("CONNECTED", "N").equals("N")) {
							mnAgent.setText(thisName +" "+currEnv.Lang.GetText("(Not connected)"));
							mnAgent.setEnabled(false);
							mnAgent.addSelectionListener(new SelectionAdapter() {
								public void widgetSelected(SelectionEvent e) {
									new InternalSecurity().AgentSecurityDialog(((MenuItem)e.widget).getText(), "n/a");
								}
							});
							
						} else {
							// Queries each connected agent for its info while the menu is being
							// built.
							final String secType = currEnv.Agent.getAgentInfo(thisName).getProperty("SECURITY", "n/a");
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

}
