package org.fenrelia;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Builds the right-side property panel for an agent tree item and handles saving and deleting that
 * agent.
 */
public class AgentItems {
	private Environment currEnv = Dashboard.getEnvironment();
	
	/**
	 * Does nothing when no agent connection exists. Without an Agent in the item data, only an
	 * empty panel is created.
	 */
	private void showAgentItem(TreeItem itemAgent) {
		if (currEnv.Agent == null)
			return;
		RightSide rightSide;
		rightSide = new RightSide (currEnv.mainComposite, SWT.V_SCROLL, 3);
		Properties itemProp = (Properties)itemAgent.getData();
		final RepoAgent Agent = (RepoAgent)itemProp.get("Agent");
		if (Agent != null) {
			Agent.getAllFromKf();
			String IP = Agent.m_szIPAddress;
			boolean bIsIpV6Address = AgentCommunication.isIpV6Address(IP);
			int Port;
			// For IPv6 the port is looked for after "..", because ':' belongs to the address
			// itself. When no separator is present, the port defaults to 4135.
			if (bIsIpV6Address) {
				if (IP.contains("..")) {
					Port = AgentCommunication.parseInt(IP.substring(IP.indexOf("..")+1));
					IP = IP.substring(0, IP.indexOf(".."));
				} else if (IP.contains(":")) {
					Port = AgentCommunication.parseInt(IP.substring(IP.lastIndexOf(':')+1));
					IP = IP.substring(0, IP.lastIndexOf(':'));
				} else {
					Port = 4135;
				}
			} else {
				Port = IP.contains(":")?AgentCommunication.parseInt(IP.substring(IP.indexOf(':')+1)):4135;
				if (IP.contains(":")) {
					IP = IP.substring(0, IP.indexOf(':'));
				}
			}
			rightSide.MakeHeader(currEnv.Lang.GetText("Properties of agent ")+Agent.m_szAgentName);
			final Composite Settings = rightSide.prepareExpandBarDialog("MAIN", 2);
			rightSide.MakeLabel(Settings, currEnv.Lang.GetText("General description:"));
			rightSide.MakeEdit(Settings, Agent.m_szDescription, SWT.V_SCROLL|SWT.MULTI, "Description", 500).setFocus();
			rightSide.addSafeNameVerifyListener(Settings, "Description");
			rightSide.MakeLabel(Settings, currEnv.Lang.GetText("IP Address:"));
			rightSide.MakeEdit(Settings, IP, SWT.NONE, "IP", 500, 250);
			rightSide.MakeLabel(Settings, currEnv.Lang.GetText("Port:"));
			rightSide.MakeEdit(Settings, ""+Port, "Port", 500, 5);
			rightSide.addSafeDigitVerifyListener(Settings, "Port");
			rightSide.MakeLabel(Settings, currEnv.Lang.GetText("Username:"));
			rightSide.MakeEdit(Settings, Agent.m_szUserid, "Username", 500, 256);
			rightSide.MakeLabel(Settings, currEnv.Lang.GetText("Password:"));
			// The old encrypted password is kept for encPwd when saving.
			final String OldEncPassword = Agent.m_szPassword;
			final String OldPassword = AgentCommunication.decPwd(OldEncPassword);
			rightSide.MakeEdit(Settings, OldPassword, SWT.PASSWORD, "Password", 500, 100);

			rightSide.MakeLabel(Settings, currEnv.Lang.GetText("Safe connection using SSL/TLS"));
			Composite container = rightSide.MakeGroup(Settings, SWT.NONE, new GridLayout(5, false), 500);
			rightSide.MakeCheck(container, null, Agent.m_szSSLConnect.equals(currEnv.Lang.GetText("Y")), "SSL");
			rightSide.MakeFiller(container);
			rightSide.MakeLabel(container, currEnv.Lang.GetText("SSL certificate configuration:"), "CERTDEFLABEL");
		    // currEnv.Agent is checked again after this agent round trip, and the panel is
		    // abandoned if it has become null.
		    String [] CertDefs = currEnv.Agent.getSSLCertDefListFromAgent(currEnv.Agent.AgentName, true);
		    if (currEnv.Agent == null) return;
		    CCombo comboCerts = rightSide.MakeCombo(container, CertDefs, 8, SWT.NONE, "CERTDEF");
			comboCerts.setText(Agent.m_szCertDef);
			// "New configuration..." must stay the last combo entry. The modify listener treats
			// selecting the last index as a request to create a configuration.
			comboCerts.add(currEnv.Lang.GetText("New configuration..."));
			String infoText;
			if (Agent.m_szAgentName.equals(currEnv.Agent.AgentName)) {
				infoText = currEnv.Lang.GetText("The defined configurations on agent %s are shown, but they need to be prepared on other agents, too", currEnv.Agent.AgentName);
			} else {
				infoText = currEnv.Lang.GetText("The defined configurations on agent %s are shown, as this one connects first", currEnv.Agent.AgentName);
			}
		    rightSide.MakeInfo(container, infoText, "CERTDEFINFO");
			rightSide.enableControls(container, "CERTDEF", Agent.m_szSSLConnect.equals(currEnv.Lang.GetText("Y")));
			rightSide.setExpandItem (Settings, currEnv.Lang.GetText("Definitions"), "DEFINITIONS", true);

			Composite Runtime = rightSide.prepareExpandBarDialog("MAIN", 2);
			Properties AgentInfo = currEnv.Agent.getAgentInfo(Agent.m_szAgentName, true);
			// No agent info means the agent is offline. The item is marked CONNECTED=N, gets the
			// offline icon and loses its children.
			if (AgentInfo == null) {
				rightSide.MakeHeader(Runtime,
						currEnv.Lang.GetText("The agent %s is currently offline. Please start the agent.",Agent.m_szAgentName), SWT.CENTER, 10, 2);			
				itemProp.setProperty("CONNECTED", "N");
				if (!itemAgent.isDisposed()) {
					rightSide.setImageToTreeItem(itemAgent, "agent_offline_16x16.png", currEnv.treeIconSize);
				}
				if (!itemAgent.isDisposed())
					itemAgent.removeAll();
			} else {
				itemProp.setProperty("CONNECTED", "Y");
				// The child item and the repository check are added only while the item has no
				// children. This keeps repeated displays from stacking children.
				if (itemAgent.getItemCount() == 0) {
					rightSide.setImageToTreeItem(itemAgent, "agent_16x16.png", currEnv.treeIconSize);
					new TreeItem (itemAgent, 0);
					checkConnectedAgentRepositories();
				}
				showAgentInfo (rightSide, Runtime, AgentInfo);
			}
			rightSide.setExpandItem (Runtime, currEnv.Lang.GetText("Properties"), "RUNTIME", true);

			final Listener saveListener = new Listener() {
				public void handleEvent(Event event) {
					// The agent is re-read from the item and refreshed before cloning, so the
					// update starts from its current stored state.
					RepoAgent Agent = (RepoAgent)itemProp.get("Agent");
					Agent.getAllFromKf();
					RepoAgent AgentUpdate = Agent.clone();
					String szPasswordPlain = rightSide.getContentOfControl (Settings, "Password");
					String encPassword = AgentCommunication.encPwd(szPasswordPlain, OldEncPassword, Agent.m_szAgentName);
					String SSL = rightSide.getContentOfControl (Settings, "SSL").equalsIgnoreCase("false")?"N":"Y";
					String CertDefName = rightSide.getContentOfControl (Settings, "CERTDEF");
					String IPAddress = rightSide.getContentOfControl (Settings, "IP").trim();
					try {
						// Loopback names are replaced by this host's address. If the lookup fails,
						// the entered text is kept.
						if (IPAddress.equalsIgnoreCase("localhost") || IPAddress.equalsIgnoreCase("127.0.0.1")) {
							IPAddress = InetAddress.getLocalHost().getHostAddress();
						}
					} catch (UnknownHostException e) { }
					IPAddress = IPAddress + (IPAddress.contains(":") ? ".." : ":");
					IPAddress = IPAddress + rightSide.getContentOfControl (Settings, "Port");
					// Saving with Ctrl held writes every field to the repository only. It skips
					// the connection check and the forget/introduce sequence.
					if ((event.stateMask&SWT.CTRL) != 0) {
						AgentUpdate.m_szDescription = rightSide.getContentOfControl (Settings, "Description").trim();
						AgentUpdate.m_szUserid = rightSide.getContentOfControl (Settings, "Username");
						AgentUpdate.m_szPassword = encPassword;
						AgentUpdate.m_szIPAddress = IPAddress;
						AgentUpdate.m_szSSLConnect = SSL;
						AgentUpdate.m_szCertDef = CertDefName;
						RepoAgent.change(Agent, AgentUpdate, false, true);
						currEnv.mainLeftSide.dirtyItem = null;
						return;
					}
					
					// Only a changed SSL flag, address/port or certificate configuration needs the
					// reconnect path below. Other edits are written to the repository and sent
					// through changeAgent.
					boolean fneedUpdate = !RepoAccess.char1ToString(SSL).equals(Agent.m_szSSLConnect) || !IPAddress.equals(Agent.m_szIPAddress);
					fneedUpdate |= !Agent.m_szCertDef.equals(CertDefName);
					if (fneedUpdate) {
						// New TCP or SSL, new manager connection, checking it
						Properties AgentCoreInfo = currEnv.Agent.checkForAgent(rightSide.getContentOfControl (Settings, "IP"), rightSide.getContentOfControl (Settings, "Port"), SSL, CertDefName);
						// A null reply or a non-empty ERROR means the new connection data does not
						// work. The fields are flagged and nothing is saved.
						if (AgentCoreInfo == null || !AgentCoreInfo.getProperty("ERROR", "").equals("")) {
							MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
							messagebox.setText(Dashboard.ProductName);
							String szText = currEnv.Lang.GetText("An Error occurred trying to connect to the new manager. Please ensure that the entered Data is correct and the manager you want to add is activated");
							szText += "\n\n";
							if (AgentCoreInfo != null)
								szText += AgentCoreInfo.getProperty("RC", "")
										+ " " + AgentCoreInfo.getProperty("ERROR", "");
							messagebox.setMessage(szText);
							messagebox.open();
							rightSide.setControlProblem(Settings, "IP", currEnv.Lang.GetText("Please enter the IP address for the agent."));
							rightSide.setControlProblem(Settings, "Port", currEnv.Lang.GetText("Please enter the Port for the agent."));
							rightSide.setControlProblem(Settings, "CERTDEF", SSL.equals("Y"), currEnv.Lang.GetText("Please enter the SSL certificate configuration name to reach this agent."));
							return;
						}
						// Check, if all agents already have SSL. If not, show it!
						boolean fAllAgentsUseSSL = false;
						// This is true only when this save switches SSL on and every other agent
						// in the group already uses SSL. An empty or null agent list leaves it
						// false. The comparison is against the translated "Y".
						if (SSL.equals("Y") && !AgentUpdate.m_szSSLConnect.equals(currEnv.Lang.GetText("Y"))) {
							fAllAgentsUseSSL = true;
							ArrayList<RepoAgent> testAgents = RepoAgent.get(currEnv.GroupId, "",
									TimeStamp.getNowUTC(), true);
							if (testAgents == null || testAgents.size() == 0) {
								fAllAgentsUseSSL = false;;
							} else {
								for (RepoAgent testAgent : testAgents) {
									if (!testAgent.m_szAgentName.equalsIgnoreCase(AgentUpdate.m_szAgentName)) {
										if (!testAgent.m_szSSLConnect.equals(currEnv.Lang.GetText("Y"))) {
											fAllAgentsUseSSL = false;
										}
									}
								}
							}
						}
						if (SSL.equals("Y") && !Agent.m_szCertDef.equals(CertDefName)) {
							// The cross-agent certificate check runs only when the agents node has
							// more than two children, and only if the user does not cancel.
							if (currEnv.mainLeftSide.itemAgents.getItemCount() > 2) {
								MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK | SWT.CANCEL);
								messagebox.setText(Dashboard.ProductName);
								messagebox.setMessage(currEnv.Lang.GetText("Checking now, if all the other agents have a SSL certification configuration named %s", CertDefName));
								int answer = messagebox.open();
								if (answer != SWT.CANCEL) {
									for (TreeItem item : currEnv.mainLeftSide.itemAgents.getItems()) {
										Properties itemProp = (Properties)item.getData();
										// Items without data count as stage 0, and only stage 10
										// items are checked.
										int itemState = itemProp==null?0 : AgentCommunication.parseInt(itemProp.getProperty("Stage"));
										if (itemState == 10) {
											String testAgentName = item.getText();
											if (!testAgentName.equalsIgnoreCase(AgentUpdate.m_szAgentName)) {
												boolean fCertDefFound = false;
												String [] Entries = currEnv.Agent.getSSLCertDefListFromAgent(testAgentName);
												if (Entries != null && Entries.length > 0) {
													for (String Entry : Entries) {
														if (Entry.equals(CertDefName))
															fCertDefFound = true;
													}
												} else if (currEnv.Agent.lastResult.equals("0A00002A")) {
													messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_ERROR | SWT.OK);
													messagebox.setText(Dashboard.ProductName);
													String message = currEnv.Lang.GetText("Agent %s is not connectable", testAgentName);
													message += "\n\n" + currEnv.Lang.GetText("Please create the SSL certificate configuration %s when the agent %s is reachable", CertDefName, testAgentName);
													messagebox.setMessage(message);
													messagebox.open();
												} else {
													if (!fCertDefFound) {
														messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
														messagebox.setText(Dashboard.ProductName);
														String message = currEnv.Lang.GetText("Agent %s has no SSL certification configuration named %s", testAgentName, CertDefName);
														message += "\n\n" + currEnv.Lang.GetText("Shall it be created now?");
														messagebox.setMessage(message);
														answer = messagebox.open();
														if (answer==SWT.YES) {
															Properties AgentInfo = currEnv.Agent.getAgentInfo(testAgentName, true);
															Properties CertDef = new Properties();
															if (AgentInfo != null) {
																if (AgentInfo.getProperty("HOST_OPSYS", "").equals("z/OS")) {
																	rightSide.showCertDefZOS(CertDef);
																} else {
																	rightSide.showCertDefWorkstation(CertDef, testAgentName);
																}
																if (!CertDef.isEmpty())
																	currEnv.Agent.writeSSLCertToAgent(testAgentName, CertDefName, CertDef);
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
						// AgentCoreInfo is non-null here, because the check above returns
						// otherwise. The stored name and platform come from the reached agent, so
						// the name can change.
						AgentUpdate.m_szAgentName = AgentCoreInfo.getProperty("SYSID");
						AgentUpdate.m_szPlatform = AgentCoreInfo.getProperty("PLATFORM");
							
						AgentUpdate.m_szDescription = rightSide.getContentOfControl (Settings, "Description").trim();
						AgentUpdate.m_szUserid = rightSide.getContentOfControl (Settings, "Username");
						AgentUpdate.m_szPassword = encPassword;
						AgentUpdate.m_szIPAddress = IPAddress;
						AgentUpdate.m_szSSLConnect = SSL;
						AgentUpdate.m_szCertDef = CertDefName;
						// Result codes are judged on their first eight characters. The agent must
						// be forgotten successfully before it is introduced again under the
						// checked connection data.
						String szError = currEnv.Agent.forgetAgent(Agent.m_szAgentName).substring(0, 8);
						if (szError.equals("00000000")) {
							// This call uses the raw IP and Port fields, not the combined address,
							// together with the SYSID the connection check reported.
							szError = currEnv.Agent.introduceAgent(rightSide.getContentOfControl(Settings, "IP"), rightSide.getContentOfControl(Settings, "Port"),
									AgentUpdate.m_szUserid, AgentUpdate.m_szPassword, AgentCoreInfo.getProperty("SYSID", "(none)"), SSL, CertDefName).substring(0, 8);
							if (!szError.equals("00000000"))
								return;
							
							if (RepoAgent.change(Agent, AgentUpdate, false, true).m_nRc == 0) {
								itemProp.remove("Agent");
								itemProp.put("Agent", AgentUpdate);
								rightSide.enableControl (rightSide.getControl("SAVEBUTTON"), false);
								// Rebuilding the tree replaces the items, so the agent is looked
								// up again by its possibly new name to reselect it.
								buildAgentItems (currEnv.mainLeftSide.itemAgents);
								for (TreeItem item : currEnv.mainLeftSide.itemAgents.getItems()) {
									if (item.getText().equalsIgnoreCase(AgentUpdate.m_szAgentName)) {
										currEnv.mainLeftSide.tree.setSelection(item);
										break;
									}
								}
								if (fAllAgentsUseSSL) {
									MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK | SWT.CANCEL);
									messagebox.setText(Dashboard.ProductName);
									String message = currEnv.Lang.GetText("All agents are defined to use SSL now.");
									message += "\n\n";
									message += currEnv.Lang.GetText("Shall all existing process definitions be adjusted to use SSL, too?");
									messagebox.setMessage(message);
									if (messagebox.open() == SWT.OK) {
										new ProcessDefItems().adjustProcessDefsToSSL(CertDefName);
									}
								}
							}
						}
						return;
					}
					
					// The repository is updated before the manager is told about the change.
					AgentUpdate.m_szDescription = rightSide.getContentOfControl (Settings, "Description").trim();
					AgentUpdate.m_szUserid = rightSide.getContentOfControl (Settings, "Username");
					AgentUpdate.m_szPassword = encPassword;
					RepoAgent.change(Agent, AgentUpdate, false, true);
					currEnv.mainLeftSide.dirtyItem = null;
					rightSide.enableControl (rightSide.getControl("SAVEBUTTON"), false);
					String szError = currEnv.Agent.changeAgent(rightSide.getContentOfControl(Settings, "IP"), rightSide.getContentOfControl(Settings, "Port"),
							AgentUpdate.m_szUserid, AgentUpdate.m_szPassword,
							Agent.m_szAgentName, SSL, rightSide.getContentOfControl(Settings, "CERTDEF")).substring(0, 8);
					if (!szError.equals("00000000")) {
						return;
					}
				}
			};
			
			final Listener delListener = new Listener() {
				public void handleEvent(Event event) {
					if (!deleteAgent(Agent))
						return;
					buildAgentItems (currEnv.mainLeftSide.itemAgents);
					currEnv.mainRightSide.InitRightSide();
				}
			};

			// Delete is enabled only for agents whose name differs from the one derived from
			// SYSTEM_ID.
			String Agentname = currEnv.agentInfoProp.getProperty("SYSTEM_ID");
			int pos = Agentname.indexOf('/');
			if (pos>0)
				Agentname = Agentname.substring(pos);
			rightSide.MakePush(currEnv.Lang.GetText("Delete Agent"), SWT.FLAT, "DELBUTTON", delListener, !Agentname.equals(Agent.m_szAgentName));
			rightSide.MakeFiller();
			rightSide.MakePush(currEnv.Lang.GetText("Save changes"), SWT.FLAT, "SAVEBUTTON", saveListener, false);
			// Validation runs on every change. Save is enabled, and the item marked dirty, only
			// when no field has a problem.
			rightSide.addModifyListeners(new Listener() {
				public void handleEvent(Event e) {
					String Id = (String)e.widget.getData();
					if (Id == null) return;
					if (Id.equals("CERTDEF") && comboCerts.getSelectionIndex() == comboCerts.getItemCount()-1) {
						// The existing names are fetched so a new name can be rejected if it
						// matches one case-insensitively.
						String [] CertDefNames = currEnv.Agent.getSSLCertDefListFromAgent(currEnv.Agent.AgentName, true);
						String CertDefName = currEnv.mainRightSide.chooseNewName(currEnv.Lang.GetText("Please enter the name for the new SSL certificate configuration"), "",
								new Listener() { public void handleEvent(Event event) {
									for (String entry : CertDefNames) {
										if (entry.equalsIgnoreCase(((Text)event.widget).getText())) {
											currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name duplicates another configuration."));
											return;
										}
									}
									currEnv.mainRightSide.resetControlProblem((Composite)event.data, (Control)event.widget);
								}}, false);
						// A cancelled or empty name clears the selection, which leaves the
						// sentinel entry unselected.
						if (CertDefName == null || CertDefName.isEmpty()) {
							comboCerts.select(-1);
						} else {
							Properties CertDef = new Properties();
							if (currEnv.agentInfoProp.getProperty("HOST_OPSYS", "").equals("z/OS")) {
								rightSide.showCertDefZOS(CertDef);
							} else {
								rightSide.showCertDefWorkstation(CertDef, currEnv.Agent.AgentName);
							}
							// If no configuration was entered, nothing is written and the
							// selection is cleared.
							if (CertDef.isEmpty()) {
								comboCerts.select(-1);
							} else {
								if (currEnv.Agent.writeSSLCertToAgent(currEnv.Agent.AgentName, CertDefName, CertDef)) {
									// New names go in at index 0, so the "New configuration..."
									// entry stays last.
									comboCerts.add(CertDefName, 0);
									comboCerts.select(0);
								}
							}
						}
					}
					if (rightSide.getContentOfControl (Settings, "IP").isEmpty()) {
						rightSide.setControlProblem(Settings, "IP", currEnv.Lang.GetText("Please enter the IP address for the agent."));
					} else if (!AgentCommunication.CheckIpAddress(rightSide.getContentOfControl (Settings, "IP"))) {
						rightSide.setControlProblem(Settings, "IP", currEnv.Lang.GetText("The IP address seems to be incorrect."));
					} else {
						rightSide.resetControlProblem(Settings, "IP");
						String szIP = rightSide.getContentOfControl("IP");
						// Loopback is flagged only after the reset above, and only when the
						// DEFAULT group holds more than one agent. This keeps Save disabled in
						// that case.
						if (szIP.equals("127.0.0.1") || szIP.equalsIgnoreCase("localhost")) {
							ArrayList<RepoAgent> repoAgents = RepoAgent.get("DEFAULT", "", TimeStamp.getNowUTC(), true); 
							if (repoAgents != null && repoAgents.size() > 1)
								rightSide.setControlProblem(Settings, "IP", currEnv.Lang.GetText("The IP address should not be localhost in a multi-agent environment."));
						}
					}
					if (rightSide.getContentOfControl (Settings, "Port").isEmpty() || rightSide.getContentOfControl (Settings, "Port").equals("")) {
						rightSide.setControlProblem(Settings, "Port", currEnv.Lang.GetText("Please enter the Port for the agent."));
					} else {
						rightSide.resetControlProblem(Settings, "Port");
					}
					rightSide.enableControls(Settings, "CERTDEF", rightSide.getContentOfControl (Settings, "SSL").equalsIgnoreCase("true"));
					if (rightSide.getContentOfControl (Settings, "SSL").equalsIgnoreCase("true") && rightSide.getContentOfControl (Settings, "CERTDEF").isEmpty()) {
						if (rightSide.getContentOfControl (Settings, "CERTDEF").isEmpty()) {
							rightSide.setControlProblem(Settings, "CERTDEF", currEnv.Lang.GetText("Please enter the SSL certificate configuration name to reach this agent."));
						}
					} else {
						rightSide.resetControlProblem(Settings, "CERTDEF");
					}
					if (rightSide.dialogHasProblems(Settings)) {
						rightSide.enableControl (rightSide.getControl("SAVEBUTTON"),false);
					} else {
						rightSide.enableControl (rightSide.getControl("SAVEBUTTON"),true);
						currEnv.mainLeftSide.dirtyItem = itemAgent;
					}
				}
			});

			// mainRightSide is replaced with a panel bound to this item. The name dialog in the
			// modify listener goes through it.
			currEnv.mainRightSide = new RightSide(rightSide, itemAgent);
			currEnv.mainRightSide.setHelpKey("AGENTDISPLAY");
		}
	}

}
