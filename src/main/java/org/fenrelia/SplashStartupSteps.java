/*
 * Runs the startup sequence while the splash shell is shown: it loads language texts, gathers
 * settings, connects to the agent, checks the repository and license (initializing or updating the
 * repository if needed), and checks a utility revision. Each step first pushes a status text to
 * the splash through syncExec on the main display, then works on static state held in Dashboard
 * and Dashboard.mainEnv. Any step can set Dashboard.fStartupAborted to stop the sequence.
 * Dashboard.fRepoUsable records whether the repository may be used afterwards. Several dialog
 * answers send control back to the connection step, and the splash is disposed however the loop
 * ends.
 */
package org.fenrelia;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

// ----------------------------------------------------------------------------
// Run background tasks in the background of the splash screen.
// ----------------------------------------------------------------------------
class SplashStartupSteps implements Runnable {
	/**
	 * When true, steps 4 to 6 run even if mainEnv.fConnectToAgent is false.
	 */
	private final boolean fDoExpliciteConnect;
	private final Shell splash;
	/**
	 * One-element array from the caller; step 5 stores a replacement splash background in slot 0,
	 * so the caller, holding the same array, sees it.
	 */
	private final Image[] image;
	/**
	 * Status line on the splash; the SplashStatus runnables and the waiting loop in step 5 write
	 * to it.
	 */
	private final Label actionLabel;

	/**
	 * Only stores the references; no step runs until run() is called.
	 */
	SplashStartupSteps(boolean fDoExpliciteConnect, Shell splash, Image[] image, Label actionLabel) {
		this.fDoExpliciteConnect = fDoExpliciteConnect;
		this.splash = splash;
		this.image = image;
		this.actionLabel = actionLabel;
	}
	@Override
	public void run() {

		int i, nTries;
		MessageBox messageBox;
		// Set in step 4 when the user accepts an outdated agent revision; step 5 then starts with
		// fRepoUsable false and skips its checks.
		boolean fAgentOutdated = false;

		// Never reset during the run, so failed connection results are counted across all retries
		// together.
		nTries = 3; // Limit the number of attempts
		// Steps 2 to 6 run in order. Setting i to 3 and continuing makes the loop's i++ land on 4,
		// so the agent connection is tried again without repeating the settings step; continue
		// also skips the 100 ms pause.
		for (i = 2; i <= 6; i++) {

			// Any step sets this flag to stop startup; the loop then ends here and the splash is
			// still disposed below.
			if (Dashboard.fStartupAborted == true) {
				break;
			}
			// Each case ends with break, which leaves only the switch; the pause and i++ then
			// follow unless a continue jumps straight to the loop update.
			switch (i) {
			case 2: // Globalization
				// syncExec blocks until the display has run the splash update, so the label shows
				// the step before its work begins.
				Dashboard.mainEnv.mainDisplay.syncExec(new SplashStatusLoadingTexts(this, actionLabel, splash));

				// Later steps build every dialog text through Lang, so a null LanguageTexts stops
				// startup here.
				Dashboard.mainEnv.Lang = new Globalization(Dashboard.mainEnv.szLanguage);
				if (Dashboard.mainEnv.Lang.LanguageTexts == null)
					Dashboard.fStartupAborted = true;
				break;
			case 3: // First settings to gather user settings
				Dashboard.mainEnv.mainDisplay.syncExec(new SplashStatusCheckingSettings(this, actionLabel, splash));

				// The settings dialog only opens when settings are not yet configured; otherwise
				// this step only shows its status text.
				if (Dashboard.SettingsConfigured == false) {
					// Keep the language from before the settings dialog so a change made there can
					// be detected and the texts reloaded.
					String szLanguage = Dashboard.mainEnv.szLanguage;
					// SettingsConfigured is read again after the dialog; if the dialog leaves it
					// false, startup aborts.
					MenueBar.showSettings(true);
					if (Dashboard.SettingsConfigured == false)
						Dashboard.fStartupAborted = true;

					// The language comparison runs even when abort was just set; the abort takes
					// effect at the next pass of the loop.
					if (szLanguage.equals(Dashboard.mainEnv.szLanguage) == false) {
						//restart Globalization with new language
						Dashboard.mainEnv.Lang = new Globalization(Dashboard.mainEnv.szLanguage);
						if (Dashboard.mainEnv.Lang.LanguageTexts == null)
							Dashboard.fStartupAborted = true;
					}
				}
				break;
			case 4: // Connect to the Agent
				// Without either flag the step does nothing, and the same condition gates steps 5
				// and 6.
				if (Dashboard.mainEnv.fConnectToAgent == true || fDoExpliciteConnect == true) {

					Dashboard.mainEnv.mainDisplay.syncExec(new SplashStatusConnecting(this, actionLabel, splash));

					// A new AgentCommunication is built from mainEnv on every pass, so a retry
					// uses whatever the settings dialog left there.
					Dashboard.mainEnv.Agent = new AgentCommunication(Dashboard.mainEnv);
					Dashboard.mainEnv.Agent.connectAgent();

					// Only results starting with "08" or "09" use up one of the nTries attempts;
					// the third such result aborts startup.
					if (Dashboard.mainEnv.Agent != null && Dashboard.mainEnv.Agent.lastResult != null
							&& (Dashboard.mainEnv.Agent.lastResult.startsWith("08") || Dashboard.mainEnv.Agent.lastResult.startsWith("09"))) {
						nTries--;
						if (nTries == 0)
							Dashboard.fStartupAborted = true;
						else {
							// These four prefixes abort at once, even with attempts left. Example:
							// with nTries at 3, a first other "08" result leaves 2 and opens the
							// settings; a second leaves 1 and does the same; a third reaches 0 and
							// aborts whatever its code.
							if (Dashboard.mainEnv.Agent.lastResult.startsWith("08080C") || Dashboard.mainEnv.Agent.lastResult.startsWith("080810")
									|| Dashboard.mainEnv.Agent.lastResult.startsWith("09000002") || Dashboard.mainEnv.Agent.lastResult.startsWith("09000003"))
								Dashboard.fStartupAborted = true;
							else {
								MenueBar.showSettings(true);
								// Resume at step 4 so the connection is retried with the new
								// settings.
								i = 3;
								continue;
							}
						}
					} else {
						// Covers no agent object and an agent with neither a plain nor an SSL
						// socket open.
						if (Dashboard.mainEnv.Agent == null || (Dashboard.mainEnv.Agent.agentSocket == null && Dashboard.mainEnv.Agent.agentSSLSocket == null)) {
							// Shown when no socket is open. The text names the agent address and
							// port and, when one was recorded, appends mainEnv.szLastMessage.
							messageBox = new MessageBox(splash, SWT.ICON_WARNING | SWT.RETRY | SWT.ABORT | SWT.IGNORE);
							messageBox.setText(Dashboard.ProductName);
							String szMessage = Dashboard.mainEnv.Lang.GetText("Connection failed", new Object[] { Dashboard.mainEnv.szAgentIP, Dashboard.mainEnv.iAgentPort });
							if (Dashboard.mainEnv.szLastMessage != null && Dashboard.mainEnv.szLastMessage.isEmpty() == false) {
								szMessage = szMessage + "\n\n\n" + Dashboard.mainEnv.Lang.GetText("Error message received:") + "\n\n" + Dashboard.mainEnv.szLastMessage;
							}
							messageBox.setMessage(szMessage);
							int rc = messageBox.open();
							// RETRY and IGNORE both reconnect without using up an attempt; IGNORE
							// first opens the settings. Only ABORT ends startup here.
							if (rc == SWT.RETRY) {
								i = 3;
								continue;
							} else {
								if (rc == SWT.ABORT)
									Dashboard.fStartupAborted = true;
								else {
									MenueBar.showSettings(true);
									i = 3;
									continue;
								}
							}
						} else {
							// A missing HOST_VERSION defaults to "0" and is treated as too old;
							// only its first character is compared with "7".
							String agentVersion = Dashboard.mainEnv.agentInfoProp.getProperty("HOST_VERSION", "0");
							// Example: a HOST_VERSION of "6.3" gives "6", which sorts below "7"
							// and opens the dialog; "7.0" gives "7" and goes on to the revision
							// check.
							if (agentVersion.substring(0, 1).compareTo("7") < 0) {
								messageBox = new MessageBox(splash, SWT.ICON_WARNING | SWT.YES | SWT.NO);
								messageBox.setText(Dashboard.ProductName);
								messageBox.setMessage(Dashboard.mainEnv.Lang.GetText("Bad agent version") + "\n\n" + Dashboard.mainEnv.Lang.GetText("Change settings?"));
								int rc = messageBox.open();
								// The connection is closed whichever answer is given; a changed
								// setting reconnects from step 4.
								Dashboard.mainEnv.Agent.disconnectAgent(true);
								if (rc == SWT.NO)
									Dashboard.fStartupAborted = true;
								else {
									MenueBar.showSettings(true);
									i = 3;
									continue;
								}
							} else {
								// The revision check only applies when NEWAGENT is exactly "Y"; a
								// missing property defaults to "N" and skips it.
								String szNew = Dashboard.mainEnv.agentInfoProp.getProperty("NEWAGENT", "N");
								if (szNew.equals("Y")) {
									int iRevision = AgentCommunication.parseInt(Dashboard.mainEnv.agentInfoProp.getProperty("SVN-REVISION"));
									// A revision of 0 or less is not checked.
									if (iRevision > 0 && iRevision < Dashboard.requiredAgentRevisionNEW) {
										messageBox = new MessageBox(splash, SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
										messageBox.setText(Dashboard.ProductName);
										messageBox.setMessage(Dashboard.mainEnv.Lang.GetText("Outdated Agent revision", new Object[] { iRevision, Dashboard.requiredAgentRevisionNEW }));
										int rc = messageBox.open();
										// CANCEL disconnects and aborts. OK keeps the connection
										// but marks the agent outdated, so step 5 leaves the
										// repository unusable.
										if (rc == SWT.CANCEL) {
											Dashboard.mainEnv.Agent.disconnectAgent(true);
											Dashboard.fStartupAborted = true;
										} else {
											fAgentOutdated = true;
											Dashboard.fRepoUsable = false;
										}
									}
								}
							}
						}
					}
				}
				break;
			case 5: // Analyze on the repository
				if (Dashboard.mainEnv.fConnectToAgent == true || fDoExpliciteConnect == true) {
					// With no agentInfoProp the whole step is skipped, and fRepoUsable keeps
					// whatever value it had before.
					if (Dashboard.mainEnv.agentInfoProp == null)
						break;

					// Set to true first unless the agent revision was accepted as outdated; the check
					// after the splash update stops this step if the flag is cleared.
					Dashboard.fRepoUsable = !fAgentOutdated;

					Dashboard.mainEnv.mainDisplay.syncExec(new SplashStatusCheckingRepository(this, actionLabel, splash));

					if (Dashboard.fRepoUsable == false)
						break;

					// An empty or "n/a" value means no repository is set for the agent. The user
					// can define one now or carry on with the repository unusable.
					String repoConnection = Dashboard.mainEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY", "");
					if (repoConnection.isEmpty() || repoConnection.equalsIgnoreCase("n/a")) {
						messageBox = new MessageBox(splash, SWT.ICON_WARNING | SWT.YES | SWT.NO);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(Dashboard.mainEnv.Lang.GetText("Agent has no repository set.", new Object[] { Dashboard.mainEnv.Agent.AgentName }) + "\n\n"
								+ Dashboard.mainEnv.Lang.GetText("Define repository now?"));
						if (messageBox.open() != SWT.YES) {
							Dashboard.fRepoUsable = false;
							break;
						}
						MenueBar.showRepoConn(false);

						// Reload the connection so the STRUCTURE_REPOSITORY property reflects what
						// was just defined.
						Dashboard.mainEnv.Agent.getAgentRepoConnection();
						// Every dialog in this step is followed by a null check on Agent before
						// Agent is used again; a null Agent marks the repository unusable.
						if (Dashboard.mainEnv.Agent == null) {
							Dashboard.fRepoUsable = false;
							break;
						}

						repoConnection = Dashboard.mainEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY", "");
						if (repoConnection.isEmpty() || repoConnection.equals("n/a")) {
							Dashboard.fRepoUsable = false;
							break;
						}
					}

					// The status is tested for NOTCONN, DEAD, an INVTYPE prefix and KO in that
					// order; any other value goes on to the version check.
					String repoStatus = Dashboard.mainEnv.Agent.checkAgentRepoExistence();
					// NOTCONN only marks the repository unusable; DEAD aborts startup.
					if (repoStatus.equals("NOTCONN")) {
						Dashboard.fRepoUsable = false;
						break;
					}
					if (repoStatus.equals("DEAD")) {
						Dashboard.fStartupAborted = true;
						break;
					}

					// The status only tells the kind of failure; the detail text shown comes from
					// lastResult.
					if (repoStatus.startsWith("INVTYPE")) {
						messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
						messageBox.setText(Dashboard.ProductName);

						String message = Dashboard.mainEnv.Lang.GetText("General problem while accessing the repository:") + "\n\n";
						// The text after the first 8 characters of lastResult is shown; for
						// "00000008xyz" the user sees "xyz".
						message = message + Dashboard.mainEnv.Agent.lastResult.substring(8);
						messageBox.setMessage(message);
						messageBox.open();
						Dashboard.fRepoUsable = false;
						break;
					}

					// For KO the user may initialize the repository through the maintenance
					// dialog. If the status is still KO after that, the repository stays unusable.
					if (repoStatus.equals("KO")) {
						messageBox = new MessageBox(splash, SWT.ICON_WARNING | SWT.YES | SWT.NO);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(Dashboard.mainEnv.Lang.GetText("The repository is not initialized") + "\n\n" + Dashboard.mainEnv.Lang.GetText("Init repository now?"));
						if (messageBox.open() != SWT.YES) {
							Dashboard.fRepoUsable = false;
							break;
						}
						Dashboard.fRepoUsable = true;

						MenueBar.showRepoMaintenance(true, true);
						if (Dashboard.mainEnv.Agent == null) {
							Dashboard.fRepoUsable = false;
							break;
						}

						repoStatus = Dashboard.mainEnv.Agent.checkAgentRepoExistence();
						if (repoStatus.equals("KO")) {
							Dashboard.fRepoUsable = false;
							break;
						}
					}

					if (Dashboard.fRepoUsable != true)
						break;

					// The version is read with the internal credentials and turned into a number
					// with AgentCommunication.parseInt.
					int repoVersion = AgentCommunication.parseInt(Dashboard.mainEnv.Agent.getRepositoryVersion(AgentCommunication.internalUser(), AgentCommunication.internalPwd()));
					// A version of 0 together with an "08" or "09" result means the read failed,
					// not that the repository is at version 0.
					if (repoVersion == 0 && (Dashboard.mainEnv.Agent.lastResult.startsWith("08") || Dashboard.mainEnv.Agent.lastResult.startsWith("09"))) {
						messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(Dashboard.mainEnv.Lang.GetText("Security problem while accessing the repository (RC=%s)", new Object[] { Dashboard.mainEnv.Agent.lastResult }));
						messageBox.open();

						Dashboard.fRepoUsable = false;
						break;
					}
					// Builds the same message as for INVTYPE, again from lastResult after its
					// first 8 characters.
					if (repoVersion == 0 && Dashboard.mainEnv.Agent.lastResult.startsWith("00000008")) {
						messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
						messageBox.setText(Dashboard.ProductName);

						String message = Dashboard.mainEnv.Lang.GetText("General problem while accessing the repository:") + "\n\n";
						message = message + Dashboard.mainEnv.Agent.lastResult.substring(8);
						messageBox.setMessage(message);
						messageBox.open();
						Dashboard.fRepoUsable = false;
						break;
					}

					// Declining the update still falls through to the re-read of the version
					// below.
					if (repoVersion < Dashboard.requiredRepoVersion) {
						messageBox = new MessageBox(splash, SWT.ICON_WARNING | SWT.YES | SWT.NO);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(Dashboard.mainEnv.Lang.GetText("Bad repository version", Integer.toString(repoVersion)) + "\n"
								+ Dashboard.mainEnv.Lang.GetText("Required version number is %d", new Object[] { Dashboard.requiredRepoVersion }) + "\n\n"
								+ Dashboard.mainEnv.Lang.GetText("Update repository now?"));
						if (messageBox.open() == SWT.YES) {
							RepoUpdate repoUpdate = new RepoUpdate();
							// The statements from the three builders are joined in the order
							// update, change, add; an empty result skips the prompts and the run
							// below.
							String szCmd = repoUpdate.createUpdateTableCmd(repoVersion, Dashboard.requiredRepoVersion, Dashboard.mainEnv.Agent);
							szCmd = szCmd + repoUpdate.createChangeTableCmd(repoVersion, Dashboard.requiredRepoVersion, Dashboard.mainEnv.Agent);
							szCmd = szCmd + repoUpdate.createAddTableCmd(repoVersion, Dashboard.requiredRepoVersion, Dashboard.mainEnv.Agent);

							if (szCmd.length() > 0) {
								// Only the first placeholder kind found is asked for. An empty
								// answer leaves the command unchanged and does not overwrite the
								// remembered value.
								if (szCmd.contains("<DBNAME.TABLESPACE>")) {
									String lastRepoDbSpc = new RightSide().chooseNewName(Dashboard.mainEnv.Lang.GetText("Additional information for repository update"),
											Dashboard.mainEnv.lastRepoDbSpc, true, Dashboard.mainEnv.Lang.GetText("Database and tablespace for repository creates:"));
									if (lastRepoDbSpc.isEmpty() == false) {
										Dashboard.mainEnv.lastRepoDbSpc = lastRepoDbSpc;
										szCmd = szCmd.replace("<DBNAME.TABLESPACE>", lastRepoDbSpc);
									}
								} else if (szCmd.contains("<TABLESPACE>")) {
									String lastRepoDbSpc = new RightSide().chooseNewName(Dashboard.mainEnv.Lang.GetText("Additional information for repository update"),
											Dashboard.mainEnv.lastRepoDbSpc, true, Dashboard.mainEnv.Lang.GetText("Tablespace for repository creates:"));
									if (lastRepoDbSpc.isEmpty() == false) {
										Dashboard.mainEnv.lastRepoDbSpc = lastRepoDbSpc;
										szCmd = szCmd.replace("<TABLESPACE>", lastRepoDbSpc);
									}
								} else if (szCmd.contains("<DBNAME>")) {
									String lastRepoDbSpc = new RightSide().chooseNewName(Dashboard.mainEnv.Lang.GetText("Additional information for repository update"),
											Dashboard.mainEnv.lastRepoDbSpc, true, Dashboard.mainEnv.Lang.GetText("Database for repository creates:"));
									if (lastRepoDbSpc.isEmpty() == false) {
										Dashboard.mainEnv.lastRepoDbSpc = lastRepoDbSpc;
										szCmd = szCmd.replace("<DBNAME>", lastRepoDbSpc);
									}
								}

								// Prefix and suffix are added after placeholder replacement so
								// they are never searched for placeholders.
								szCmd = repoUpdate.getCmdPrefix() + szCmd;
								szCmd = szCmd + repoUpdate.getCmdSuffix(Dashboard.requiredRepoVersion);

								// The assembled command is handed to RepoBackup.doRestore together
								// with the remembered transaction setting.
								RepoBackup.doRestore("", szCmd, Dashboard.mainEnv.lastRepoTransactionUse, true);
							}
						}

						// Runs whether or not the update was accepted or produced any command, so
						// a repository already at the required version is accepted.
						Dashboard.mainEnv.Agent.getRepositoryVersion(AgentCommunication.internalUser(), AgentCommunication.internalPwd());
						// Relies on getRepositoryVersion having refreshed REPOSITORY_VERSION in
						// agentInfoProp. Example: required version 7 and a refreshed value of 7
						// gives the success message; 6 leads to the maintenance offer.
						if (AgentCommunication.parseInt(Dashboard.mainEnv.agentInfoProp.getProperty("REPOSITORY_VERSION")) == Dashboard.requiredRepoVersion) {
							messageBox = new MessageBox(splash, SWT.ICON_INFORMATION | SWT.OK);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(Dashboard.mainEnv.Lang.GetText("Repository updated successfully."));
							messageBox.open();
							Dashboard.fRepoUsable = true;
						} else {
							messageBox = new MessageBox(splash, SWT.ICON_WARNING | SWT.YES | SWT.NO);
							messageBox.setText(Dashboard.ProductName);
							// The message shows repoVersion as read before any update attempt.
							messageBox.setMessage(Dashboard.mainEnv.Lang.GetText("Bad repository version", Integer.toString(repoVersion)) + "\n"
									+ Dashboard.mainEnv.Lang.GetText("Required version number is %d", new Object[] { Dashboard.requiredRepoVersion }) + "\n\n"
									+ Dashboard.mainEnv.Lang.GetText("Maintain repository now?"));
							if (messageBox.open() != SWT.YES) {
								Dashboard.fRepoUsable = false;
								break;
							}

							MenueBar.showRepoMaintenance(true, false);
							if (Dashboard.mainEnv.Agent == null) {
								Dashboard.fRepoUsable = false;
								break;
							}

							// Unlike the earlier reads, this call passes no user and password.
							Dashboard.mainEnv.Agent.getRepositoryVersion();
							// Below the required version after maintenance, the repository stays
							// unusable, but startup continues.
							if (AgentCommunication.parseInt(Dashboard.mainEnv.agentInfoProp.getProperty("REPOSITORY_VERSION")) < Dashboard.requiredRepoVersion) {
								Dashboard.fRepoUsable = false;
								break;
							}
						}
					}

					// Reached when the repository is at the required version or higher, or after a
					// successful update or maintenance. A missing license only offers the license
					// dialog, and startup continues with either answer.
					if (Dashboard.mainEnv.Agent.collectLicenseInfo(AgentCommunication.internalUser(), AgentCommunication.internalPwd()) == false) {
						messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.YES | SWT.NO);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(Dashboard.mainEnv.Lang.GetText("No license in repository") + "\n\n" + Dashboard.mainEnv.Lang.GetText("Add license?"));
						if (messageBox.open() == SWT.YES) {
							MenueBar.showLicenseMaintenance();
						}
					}

					// Listeners on the main composite receive the "NewLicense" Modify event;
					// skipped when it does not exist or is disposed.
					if (Dashboard.mainEnv.mainComposite != null && Dashboard.mainEnv.mainComposite.isDisposed() == false) {
						// The data field tells listeners which change the Modify event is about.
						Event ev = new Event();
						ev.data = "NewLicense";
						Dashboard.mainEnv.mainComposite.notifyListeners(SWT.Modify, ev);
					}

					// Check license, if it allowed FULL BOS
					Dashboard.mainEnv.Agent.getRepositoryInitString(AgentCommunication.internalUser(), AgentCommunication.internalPwd());
					// The full license is checked first and the connector only when it is absent;
					// with neither, the image and iLastLicenseType stay unchanged.
					if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) {
						// The splash image is only replaced when the license type changes: 1 for
						// full license, 2 for connector.
						if (Dashboard.mainEnv.iLastLicenseType != 1) {
							// Both license branches load the same image; layout and redraw make
							// the new background show at once.
							image[0] = SWTResourceManager.getImage(Dashboard.class, "img/splasher.png"); //$NON-NLS-1$
							splash.setBackgroundImage(image[0]);
							splash.layout(true);
							splash.redraw();
							Dashboard.mainEnv.iLastLicenseType = 1;
						}
					} else if (AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_BASE_CONNECTOR)) {
						if (Dashboard.mainEnv.iLastLicenseType != 2) {
							image[0] = SWTResourceManager.getImage(Dashboard.class, "img/splasher.png"); //$NON-NLS-1$
							splash.setBackgroundImage(image[0]);
							splash.layout(true);
							splash.redraw();
							Dashboard.mainEnv.iLastLicenseType = 2;
						}
					}

					// Wait a short time
					for (int u=1; u<=30; u++) {
						try {
							// Thirty passes of 50 ms give a wait of about 1.5 seconds. Each pass
							// adds " ." to the label and lets the display handle pending events,
							// and any exception is ignored so the wait always completes.
							actionLabel.setText(actionLabel.getText() + " .");
							Dashboard.mainEnv.mainDisplay.readAndDispatch();
							Thread.sleep(50);
						} catch (Throwable ex) {
						}
					}

					// Reached only when no earlier break in this step fired.
					new Groups().checkGroupInRepository();
					// The agent network check needs an agent name, so it is skipped without an
					// agent.
					if (Dashboard.mainEnv.Agent != null) {
						new AgentItems().checkAgentNetworkFor(Dashboard.mainEnv.Agent.AgentName);
					}
				}
				break;
			case 6: // Check tcSCRIPT revision
				if (Dashboard.mainEnv.fConnectToAgent == true || fDoExpliciteConnect == true) {

					Dashboard.mainEnv.mainDisplay.syncExec(new SplashStatusCheckingComponents(this, actionLabel, splash));

					// The property is read with no default, so a missing value is left to
					// parseInt.
					int tcSCRIPT_REVISION = AgentCommunication.parseInt(Dashboard.mainEnv.agentInfoProp.getProperty("tcSCRIPT_REVISION"));
					if (tcSCRIPT_REVISION == 2157) {
						// Revision 2157 is treated as unknown
						tcSCRIPT_REVISION = 0;
					}
					// An outdated tcSCRIPT revision only warns; startup continues.
					if (tcSCRIPT_REVISION > 0 && tcSCRIPT_REVISION < Dashboard.requiredtcSCRIPTRevision) {
						messageBox = new MessageBox(splash, SWT.ICON_WARNING | SWT.OK);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(Dashboard.mainEnv.Lang.GetText("Outdated utility revision", new Object[] { "tcSCRIPT", tcSCRIPT_REVISION, Dashboard.requiredtcSCRIPTRevision }));
						messageBox.open();
					}
				}
				break;
			}
			try {
				// Short pause between steps so each splash label is visible.
				Thread.sleep(100);
			} catch (Throwable ex) {
			}
		}

		// Reached after step 6 or an abort.
		splash.dispose();
		return;
	}

}
