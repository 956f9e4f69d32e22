package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

public class AgentItems {
	/**
	 * The environment is captured when this object is created, not looked up on each call.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	// ➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬
	// Dialog for new agent
	// ➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬
	public void newAgentDialog(final RightSide rightSide, final Control widget,
			boolean wait, String szIpAddress) {
		// advanced dialog structure
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(2);

		rightSide
				.MakeHeader(dialog, currEnv.Lang.GetText("Define a new agent"),
						SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 2);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("IP Address"),
				SWT.NONE, 3, null);
		rightSide.MakeEdit(dialog, "", SWT.NONE, "IP", 500, 250).setFocus();

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Port"), SWT.NONE, 3,
				null);
		rightSide.MakeEdit(dialog, "4135", SWT.NONE, "Port", 500, 5);
		rightSide.addSafeDigitVerifyListener(dialog, "Port");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Username"), SWT.NONE,
				3, null);
		rightSide.MakeEdit(dialog, "", SWT.NONE, "Username", 500, 20);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Password"),
				SWT.PASSWORD, 3, null);
		rightSide.MakeEdit(dialog, "", SWT.PASSWORD, "Password", 500, 20);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Description"),
				SWT.NONE, 3, null);
		rightSide.MakeEdit(dialog, "", (SWT.MULTI | SWT.V_SCROLL), "Description",
				500, 4000);
		rightSide.addSafeNameVerifyListener(dialog, "Description");
		rightSide.MakeLabel(dialog, "", SWT.NONE, 3, null);
		rightSide.MakeCheck(dialog, "SSL/TLS", false, "SSL");

		// A caller-supplied address only pre-fills the field; validation still runs on it.
		if (!szIpAddress.isEmpty()) {
			rightSide.setContentForControl(dialog, "IP", szIpAddress);
		}

		Listener saveListener = new Listener() {
			public void handleEvent(Event event) {
				// grab data from screen and add the agent
				String rc = addNewAgent(
						rightSide.getContentOfControl(dialog, "IP"),
						rightSide.getContentOfControl(dialog, "Port"),
						rightSide.getContentOfControl(dialog, "Username"),
						rightSide.getContentOfControl(dialog, "Password"),
						rightSide.getContentOfControl(dialog, "Description")
								.trim(),
						rightSide.getContentOfControl(dialog, "SSL"),
						rightSide.getContentOfControl(dialog, "CERTDEF"));
				// The result starts with a status character, where "0" means success and the
				// remainder is the agent name. Only on success is the dialog closed and that name
				// handed back to the calling widget.
				if (rc.substring(0, 1).equals("0")) {
					rightSide.removeDialog(dialog, dialogSave);
					rightSide.setContentForControl(widget, rc.substring(1));
				}
			}
		};
		Control saveButton = rightSide.MakePush(dialog,
				currEnv.Lang.GetText("Save"), saveListener, "OK");
		// Save starts disabled; only the modify handler enables it once IP and Port pass.
		rightSide.enableControl(saveButton, false);
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				// Cancel reacts only to MouseDown; other event types are ignored.
				case SWT.MouseDown:
					rightSide.removeDialog(dialog, dialogSave);
					rightSide.setContentForControl(widget, "cancel");
					break;
				}
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"),
				cancelListener, "CANCEL");

		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = (String) e.widget.getData();
				// Events from controls without an id string are ignored.
				if (Id == null) {
					return;
				}
				// An empty IP and an IP rejected by CheckIpAddress are both problems that keep
				// Save disabled.
				if (rightSide.getContentOfControl(dialog, "IP").isEmpty()) {
					rightSide
							.setControlProblem(dialog, "IP",
									currEnv.Lang
											.GetText("Please enter the IP address for the agent."));
				} else {
					if (!AgentCommunication
							.CheckIpAddress(rightSide.getContentOfControl(
									dialog, "IP"))) {
						rightSide
								.setControlProblem(dialog, "IP", currEnv.Lang
										.GetText("The IP address seems to be incorrect."));
					} else {
						rightSide.resetControlProblem(dialog, "IP");
					}
				}
				if (rightSide.getContentOfControl(dialog, "Port").isEmpty()
						|| rightSide.getContentOfControl(dialog, "Port")
								.equals("")) {
					rightSide.setControlProblem(dialog, "Port",
							currEnv.Lang
									.GetText("Please enter the Port for the agent."));

				} else {
					rightSide.resetControlProblem(dialog, "Port");
				}

				// check dialog problems
				rightSide.enableControl(rightSide.getControl(dialog, "OK"),
						!rightSide.dialogHasProblems(dialog));
			}
		});

		// Sent only after the modify listeners are attached, so the initial empty fields are
		// checked and the Save state is set before the user types.
		saveButton.notifyListeners(SWT.Modify, new Event());

		rightSide.showDialog(dialog, wait);
	}

	// ➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬
	// Show definitions for connection data
	// ➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬
	private void newAgentItem(final TreeItem itemAgent) {

		final RightSide rightSide = new RightSide(currEnv.mainComposite,
				SWT.NONE, 3);

		rightSide.MakeHeader(currEnv.Lang.GetText("Define a new agent"));
		rightSide.MakeLine();

		rightSide.MakeLabel(currEnv.Lang.GetText("IP Address:"));
		rightSide.MakeEdit("", "IP", 500, 250).setFocus();
		rightSide.MakeFiller(100);

		rightSide.MakeLabel(currEnv.Lang.GetText("Port:"));
		rightSide.MakeEdit("4135", "Port", 500, 5);

		rightSide.addSafeDigitVerifyListener("Port");

		rightSide.MakeFiller();

		rightSide.MakeLabel(currEnv.Lang.GetText("Username:"));
		rightSide.MakeEdit("", "Username", 500, 256);

		rightSide.MakeFiller();

		rightSide.MakeLabel(currEnv.Lang.GetText("Password:"));
		rightSide.MakeEdit("", SWT.PASSWORD, "Password", 100);

		rightSide.MakeFiller();

		rightSide.MakeLabel(currEnv.Lang.GetText("General description:"));
		rightSide.MakeEdit("", (SWT.MULTI | SWT.V_SCROLL), "Description", 500);

		rightSide.addSafeNameVerifyListener("Description");

		rightSide.MakeFiller();
		rightSide.MakeLabel(currEnv.Lang
				.GetText("Safe connection using SSL/TLS"));
		Composite container = rightSide.MakeGroup(SWT.NONE, new GridLayout(5,
				false), 500);
		rightSide.MakeCheck(container, null, false, "SSL");
		rightSide.MakeFiller(container);
		rightSide.MakeLabel(container,
				currEnv.Lang.GetText("SSL certificate configuration:"),
				"CERTDEFLABEL");
		// Names of cert-definitions on local agent
		String CertDefs[] = currEnv.Agent.getSSLCertDefListFromAgent(
				currEnv.Agent.AgentName, true);
		final CCombo comboCerts = rightSide.MakeCombo(container, CertDefs,
				SWT.READ_ONLY, -1, "CERTDEF");
		// "New configuration..." is always appended last. The modify handler treats a selection of
		// the last index as a request to create a configuration.
		comboCerts.add(currEnv.Lang.GetText("New configuration..."));
		rightSide.MakeInfo(
				container,
				currEnv.Lang
						.GetText(
								"The defined configurations on agent %s are shown, as this one connects first",
								currEnv.Agent.AgentName), "CERTDEFINFO");

		rightSide.enableControls(container, "CERTDEF", false);

		rightSide.MakeFiller();
		rightSide.MakeLine();

		Listener saveListener = new Listener() {
			public void handleEvent(Event event) {

				// grab data from screen and add the agent
				String SSL = rightSide.getContentOfControl("SSL");
				String CertDefName = rightSide.getContentOfControl("CERTDEF");

				// if SSL, then check now other agents have this cert-definition
				if (SSL.equals("true")
						&& currEnv.mainLeftSide.itemAgents.getItemCount() > 1) {
					MessageBox messagebox = new MessageBox(
							Dashboard.getActiveShell(), SWT.OK | SWT.CANCEL
									| SWT.ICON_INFORMATION);
					messagebox.setText(Dashboard.ProductName);
					messagebox
							.setMessage(currEnv.Lang
									.GetText(
											"Checking now, if all the other agents have a SSL certification configuration named %s",
											CertDefName));
					// Any answer other than Cancel runs the check; the agent is added afterwards
					// either way.
					if (messagebox.open() != SWT.CANCEL) {
						// Check each Agent for a SSL-Cert definition name
						for (TreeItem item : currEnv.mainLeftSide.itemAgents
								.getItems()) {
							Properties itemProp = (Properties) item.getData();
							// Items without Properties count as stage 0, and only items at stage
							// 10 are contacted.
							int itemState = itemProp == null ? 0
									: AgentCommunication.parseInt(itemProp
											.getProperty("Stage"));
							if (itemState == 10) {
								// Connect to this agent
								String testAgentName = item.getText();
								boolean fCertDefFound = false;
								String Entries[] = currEnv.Agent
										.getSSLCertDefListFromAgent(testAgentName);
								if (Entries != null && Entries.length > 0) {
									for (String Entry : Entries) {
										if (Entry.equals(CertDefName)) {
											fCertDefFound = true;
										}
									}
								} else {
									if (currEnv.Agent.lastResult
											.equals("0A00002A")) {
										// Agent is not reachable
										messagebox = new MessageBox(
												Dashboard.getActiveShell(),
												SWT.OK | SWT.ICON_ERROR);
										messagebox.setText(Dashboard.ProductName);
										String Message = currEnv.Lang
												.GetText(
														"Agent %s is not connectable",
														testAgentName);
										Message += "\n\n"
												+ currEnv.Lang
														.GetText(
																"Please create the SSL certificate configuration %s when the agent %s is reachable",
																CertDefName,
																testAgentName);
										messagebox.setMessage(Message);
										messagebox.open();
									} else if (!fCertDefFound) {
										messagebox = new MessageBox(
												Dashboard.getActiveShell(),
												SWT.ICON_INFORMATION | SWT.YES
														| SWT.NO);
										messagebox.setText(Dashboard.ProductName);
										String Message = currEnv.Lang
												.GetText(
														"Agent %s has no SSL certification configuration named %s",
														testAgentName,
														CertDefName);
										Message += "\n\n"
												+ currEnv.Lang
														.GetText("Shall it be created now?");
										messagebox.setMessage(Message);
										if (messagebox.open() == SWT.YES) {
											Properties AgentInfo = currEnv.Agent
													.getAgentInfo(
															testAgentName, true);
											Properties CertDef = new Properties();
											// The certificate dialog is chosen by the target
											// agent's HOST_OPSYS; an empty CertDef means nothing
											// was entered and nothing is written.
											if (AgentInfo.getProperty(
													"HOST_OPSYS", "").equals(
													"z/OS")) {
												rightSide
														.showCertDefZOS(CertDef);
											} else {
												rightSide
														.showCertDefWorkstation(
																CertDef,
																testAgentName);
											}
											if (!CertDef.isEmpty()) {
												currEnv.Agent
														.writeSSLCertToAgent(
																testAgentName,
																CertDefName,
																CertDef);
											}
										}
									}
								}
							}
						}
					}
				}

				// This runs whatever the outcome of the per-agent certificate checks above.
				String result = addNewAgent(
						rightSide.getContentOfControl("IP"),
						rightSide.getContentOfControl("Port"),
						rightSide.getContentOfControl("Username"),
						rightSide.getContentOfControl("Password"),
						rightSide.getContentOfControl("Description").trim(),
						SSL, CertDefName);

				// On success, the new agent is looked up by name ignoring case. Selection is
				// deferred, and the handler returns after the first match.
				if (result.charAt(0) == '0') {
					// Select the new agent in the tree and show it
					int x = currEnv.mainLeftSide.itemAgents.getItemCount();
					String AgentName = result.substring(1);
					for (int i = 0; i < x; i++) {
						if (currEnv.mainLeftSide.itemAgents != null
								&& currEnv.mainLeftSide.itemAgents.getItem(i)
										.getText()
										.equalsIgnoreCase(AgentName)) {

							final TreeItem item = currEnv.mainLeftSide.itemAgents
									.getItem(i);
							// This runs on the UI thread after 1000 ms, letting the tree pick up
							// the new item before it is selected.
							currEnv.mainDisplay.timerExec(1000,
									new Runnable() {
										@Override
										public void run() {
											currEnv.mainLeftSide.tree
													.setSelection(item);
											showAgentItem(item);
										}
									});
							return;
						}
					}
				} else {
					// A failed add clears the dirty mark that the modify handler sets while the
					// screen is valid.
					currEnv.mainLeftSide.dirtyItem = null;
				}
			}
		};

		final CLabel saveButton = rightSide.MakePush(
				currEnv.Lang.GetText("Add Agent"), 8388608,
				"SAVEBUTTON", saveListener, false);

		rightSide.addModifyListeners(new Listener() {
			public void handleEvent(Event e) {
				String Id = (String) e.widget.getData();
				if (Id == null) {
					return;
				}

				if (Id.equals("CERTDEF")) {
					// The last combo entry is the "New configuration..." item added when the combo
					// was built.
					if (comboCerts.getSelectionIndex() == (comboCerts
							.getItemCount() - 1)) {
						// Enter the name of the new certdefinition
						final String[] CertDefNames = currEnv.Agent
								.getSSLCertDefListFromAgent(
										currEnv.Agent.AgentName, true);
						String CertDefName = currEnv.mainRightSide
								.chooseNewName(currEnv.Lang
										.GetText("Please enter the name for the new SSL certificate configuration"),
										"", new Listener() {
											public void handleEvent(Event event) {
												for (String entry : CertDefNames) {
													if (entry
															.equalsIgnoreCase(((Text) event.widget)
																	.getText())) {
														currEnv.mainRightSide
																.setControlProblem(
																		(Composite) event.data,
																		(Control) event.widget,
																		currEnv.Lang
																				.GetText("Name duplicates another configuration."));
														return;
													}
												}
												currEnv.mainRightSide
														.resetControlProblem(
																(Composite) event.data,
																(Control) event.widget);
											}
										}, false);
						// A null or empty name clears the selection, so the SSL check below flags
						// CERTDEF as missing.
						if (CertDefName == null || CertDefName.isEmpty()) {
							comboCerts.select(-1);
						} else {
							// Enter the data for the new certdefinition
							Properties CertDef = new Properties();
							if (currEnv.agentInfoProp.getProperty(
									"HOST_OPSYS", "").equals("z/OS")) {
								rightSide.showCertDefZOS(CertDef);
							} else {
								rightSide.showCertDefWorkstation(CertDef,
										currEnv.Agent.AgentName);
							}
							// Nothing entered in the certificate dialog leaves CertDef empty; the
							// selection is cleared and nothing is written.
							if (CertDef.isEmpty()) {
								comboCerts.select(-1);
							} else if (currEnv.Agent.writeSSLCertToAgent(
									currEnv.Agent.AgentName, CertDefName,
									CertDef)) {
								// The new name goes to the top of the combo and is selected only
								// if writing it to the agent succeeded.
								comboCerts.add(CertDefName, 0);
								comboCerts.select(0);
							}
						}
					}
				}

				// check for problems on screen

				if (rightSide.getContentOfControl("IP").isEmpty()) {
					rightSide
							.setControlProblem("IP", currEnv.Lang
									.GetText("Please enter the IP address for the agent."));
				} else {
					if (!AgentCommunication
							.CheckIpAddress(rightSide
									.getContentOfControl("IP"))) {
						rightSide
								.setControlProblem("IP", currEnv.Lang
										.GetText("The IP address seems to be incorrect."));
					} else {
						rightSide.resetControlProblem("IP");
						String szIP = rightSide.getContentOfControl("IP");
						if (szIP.equals("127.0.0.1")
								|| szIP.equalsIgnoreCase("localhost")) {
							// localhost is not allowed when other agents are defined
							ArrayList<RepoAgent> repoAgents = RepoAgent.get(
									"DEFAULT", "", TimeStamp.getNowUTC(), true);
							if (repoAgents != null && repoAgents.size() > 0) {
								rightSide
										.setControlProblem("IP", currEnv.Lang
												.GetText("The IP address should not be localhost in a multi-agent environment."));
							}
						}
					}
				}
				if (rightSide.getContentOfControl("Port").isEmpty()
						|| rightSide.getContentOfControl("Port").equals("")) {
					rightSide.setControlProblem("Port", currEnv.Lang
							.GetText("Please enter the Port for the agent."));

				} else {
					rightSide.resetControlProblem("Port");
				}

				// Dis/able CERTDEF
				rightSide.enableControls("CERTDEF",
						rightSide.getContentOfControl("SSL")
								.equalsIgnoreCase("true"));
				// With SSL on, a configuration name is mandatory before the agent can be added.
				if (rightSide.getContentOfControl("SSL")
						.equalsIgnoreCase("true")
						&& rightSide.getContentOfControl("CERTDEF").isEmpty()) {
					rightSide
							.setControlProblem("CERTDEF",
									currEnv.Lang
											.GetText("Please enter the SSL certificate configuration name to reach this agent."));
				} else {
					rightSide.resetControlProblem("CERTDEF");
				}

				// check for problems
				if (rightSide.dialogHasProblems()) {
					rightSide.enableControl(rightSide.getControl("SAVEBUTTON"),
							false);
				} else {
					rightSide.enableControl(rightSide.getControl("SAVEBUTTON"),
							true);
					// if changes are made, then save this agent name for
					// activity
					currEnv.mainLeftSide.dirtyItem = itemAgent;
				}
			}
		});

		// Runs the validation once so that empty IP and SSL settings are flagged and the Add Agent
		// button state is set from the start.
		saveButton.notifyListeners(SWT.Modify, new Event());

		// The new right side becomes the main one only after all controls and listeners exist.
		currEnv.mainRightSide = new RightSide(rightSide, itemAgent);
		currEnv.mainRightSide.setHelpKey("NEWAGENT");
	}

	// ➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬
	// Get previous history entry (agent, database and source) and send it as
	// initial SQL request; a blank SQL String is sent if there is none
	// ➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬
	private void sendSQLtoDatabase(TreeItem AgentItem) {

		Properties itemProp = (Properties) AgentItem.getData();
		RepoAgent Agent = (RepoAgent) itemProp.get("Agent");
		// The history key is agent name, database and source, each followed by ';'. For agent A1,
		// database DB and source S the prefix is "A1;DB;S;", and the text after it is the SQL. A
		// missing Database becomes an empty field, while a missing SourceName is concatenated as
		// "null". The first matching history entry wins.
		String keyHistory = Agent.m_szAgentName + ";"
				+ itemProp.getProperty("Database", "") + ";"
				+ itemProp.getProperty("SourceName") + ";";
		for (String szSQL : currEnv.SQLHistory) {
			if (szSQL.startsWith(keyHistory)) {
				sendSQLtoDatabase(AgentItem,
						szSQL.substring(keyHistory.length()), false);
				return;
			}
		}
		sendSQLtoDatabase(AgentItem, "", false);
	}

	// ➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬
	// Send SQL statement to database: front end routine without fRunSQL
	// parameter.
	// ➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬
	private void sendSQLtoDatabase(TreeItem AgentItem, String SQL_Stmt) {
		// Delegates to the three-argument variant with fRunSQL set to false.
		sendSQLtoDatabase(AgentItem, SQL_Stmt, false);
	}

}
