package org.fenrelia;

import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MessageBox;

public class MenueBar {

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

		// Any status other than "NOTCONN" or "KO" is treated as an existing repository.
		if (repoStatus.equals("NOTCONN")) {
			return;
		}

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
			// The status is queried again because the maintenance dialog may or may not have
			// created the repository.
			repoStatus = currEnv.Agent.checkAgentRepoExistence();

			if (repoStatus.equals("KO")) {
				// Repository could not be created.
				return;
			}
		}
		
		if (currEnv.Agent == null) {
			return;
		}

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

				String szCmd = repoUpdate.createUpdateTableCmd(repoVersion,
						Dashboard.requiredRepoVersion, currEnv.Agent);
				szCmd += repoUpdate.createChangeTableCmd(repoVersion,
						Dashboard.requiredRepoVersion, currEnv.Agent);
				szCmd += repoUpdate.createAddTableCmd(repoVersion,
						Dashboard.requiredRepoVersion, currEnv.Agent);

				// An empty command means no step between the two versions produces SQL, so no
				// restore is run.
				if (szCmd.length() > 0) {
					// Only the first placeholder kind found is filled in. "<DBNAME.TABLESPACE>"
					// contains neither "<TABLESPACE>" nor "<DBNAME>". An empty answer keeps the
					// stored value and leaves the placeholder in the command.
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
					// The prefix and suffix wrap only a non-empty command. The suffix depends on
					// the target version.
					szCmd = repoUpdate.getCmdPrefix() + szCmd + repoUpdate.getCmdSuffix(Dashboard.requiredRepoVersion);

					// update repo
					RepoBackup.doRestore("", szCmd,	currEnv.lastRepoTransactionUse);
				}
			}

			// The return value is unused; the check below reads REPOSITORY_VERSION from
			// agentInfoProp instead. This also runs when the update was declined, so a refused
			// update leads to the maintenance prompt.
			currEnv.Agent.getRepositoryVersion();

			// Check whether the repository was updated
			if (AgentCommunication.parseInt(currEnv.agentInfoProp
					.getProperty("REPOSITORY_VERSION")) == Dashboard.requiredRepoVersion) {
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
				// This still reports the version read before the update attempt.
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

				showRepoMaintenance(true, false);
				repoVersion = AgentCommunication.parseInt(currEnv.Agent
						.getRepositoryVersion());

				// Only a version below the required one stops here; an equal or higher version
				// goes on to the license check.
				if (repoVersion < Dashboard.requiredRepoVersion) {
					// Repository could not be updated
					return;
				}
			}
		}

		// Check for license
		ArrayList<RepoLicense> Licenses;
		Licenses = RepoLicense.get("");
		if (Licenses == null || Licenses.size() == 0) {
			// A missing license only prompts; the checks below run either way.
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
				// The group is reset before the main view is notified, so its listeners see
				// "DEFAULT". The settings are saved afterwards.
				currEnv.GroupId = "DEFAULT";
				if (currEnv.mainComposite != null && !currEnv.mainComposite.isDisposed()){
					Event ev = new Event();
					ev.data = "NewRepository";
					currEnv.mainComposite.notifyListeners(SWT.Modify, ev);
				}
				Dashboard.SaveSettings();
			}
		}

		currEnv.Agent.getRepositoryInitString();

		// Refresh the repositories of the connected agents
		AgentItems.checkConnectedAgentRepositories();
	}
}
