package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

public class AgentItems {

	/**
	 * Used by the instance VSAM methods; the static methods fetch their own environment.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	public static void showAgentInfoDialog(Properties AgentInfo) {

		final Environment currEnv = Dashboard.getEnvironment();
		final RightSide rightSide;

		// Without a main right side, a RightSide on a new Shell is used as the host.
		if (currEnv.mainRightSide == null) {
			rightSide = new RightSide(new Shell(0), 0, 1);
		}
		else {
			rightSide = currEnv.mainRightSide;
		}

		// The dialog that was active before is kept so that Close can restore it.
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog("Properties of Agent", false, 2, true, false);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Name:", new Object[0]));
		rightSide.MakeLabel(dialog, AgentInfo.getProperty("SYSTEM_ID", "n/a"), 0, 0);

		showAgentInfo(rightSide, dialog, AgentInfo);

		rightSide.MakeLine(dialog, 2);

		final Listener cancelListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				// Only event type 3 closes the dialog; all other event types are ignored.
				case 3:
					rightSide.removeDialog(dialog, dialogSave);
					break;
				default:
					break;
				}
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Close", new Object[0]), cancelListener, "CANCEL");

		rightSide.showDialog(dialog, true);
	}

	/**
	 * Fills a two-column dialog with label/value pairs. Every row must add exactly two cells, or
	 * all later rows shift by one column.
	 */
	public static void showAgentInfo(final RightSide rightSide, Composite dialog, Properties AgentInfo) {

		final Environment currEnv = Dashboard.getEnvironment();

		String AgentName = AgentInfo.getProperty("SYSTEM_ID", "n/a");

		String Platform = AgentInfo.getProperty("HOST_OPSYS", "?");

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Operating System:", new Object[0]));
		rightSide.MakeLabel(dialog, Platform, 0, 0);

		if (Platform.startsWith("z")) {
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("CPU-ID/Model:", new Object[0]));
			rightSide.MakeLabel(dialog, AgentInfo.getProperty("CPU-ID,MODEL / WORKSTATION-NAME", "n/a"), 0, 0);
		}
		else {
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Workstation name:", new Object[0]));
			rightSide.MakeLabel(dialog, AgentInfo.getProperty("CPU-ID,MODEL / WORKSTATION-NAME", "n/a"), 0, 0);
		}

		// Set agent version with SVN-revision
		//
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Agent version:", new Object[0]));
		String revision = AgentInfo.getProperty("SVN-REVISION", "");
		// Dollar signs are removed before the revision is shown and parsed.
		revision = revision.replace("$", "");
		// Two columns: the version text, then either the warning icon or a filler.
		Composite groupVersion = rightSide.MakeGroup(dialog, 0, new GridLayout(2, false), 0, 1);
		rightSide.MakeLabel(groupVersion, AgentInfo.getProperty("HOST_VERSION", "n/a") + " " + revision, 0, 0,
				"AGENT_VERSION");
		// if we have a revision we can check it against required minimum
		//
		int iRevision = AgentCommunication.parseInt(revision);
		// Only a positive revision is compared, so an empty or non-numeric revision shows no
		// warning.
		if (iRevision > 0 && iRevision < Dashboard.requiredAgentRevisionNEW) {
			String text = currEnv.Lang.GetText("Outdated Agent revision", new Object[] {
					AgentCommunication.parseInt(revision), Dashboard.requiredAgentRevisionNEW });
			rightSide.MakeInfo(groupVersion, text, null, "warning_16x16.png", 16);
			// The popup key matches the key given to the version label above.
			rightSide.addPopUp(groupVersion, "AGENT_VERSION", text);
		}
		else {
			// even if we don't have an icon, we must put something into this field, because it is defined as
			// GridLayout(2)
			rightSide.MakeFiller(groupVersion);
		}

		if (Platform.startsWith("z")) {
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Job name:", new Object[0]));
			rightSide.MakeLabel(dialog, AgentInfo.getProperty("JOBNAME", "n/a"), 0, 0);
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Job id:", new Object[0]));
			rightSide.MakeLabel(dialog, AgentInfo.getProperty("JOBID", "n/a"), 0, 0);
			rightSide.MakeLabel(dialog, Dashboard.ProductShort + " Loadlib:");
			rightSide.MakeLabel(dialog, AgentInfo.getProperty("MANAGER LOADLIB", "n/a"), 0, 0);
		}

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Security settings:", new Object[0]));

		String secType = AgentInfo.getProperty("SECURITY", "n/a");
		switch (secType) {
		case "E":
			secType = currEnv.Lang.GetText("security checked by other agent", new Object[0]);
			break;
		case "I":
			secType = currEnv.Lang.GetText("internal security", new Object[0]);
			break;
		case "L":
			secType = currEnv.Lang.GetText("security checked by LDAP system", new Object[0]);
			break;
		case "N":
			secType = currEnv.Lang.GetText("none", new Object[0]);
			break;
		case "S":
			secType = currEnv.Lang.GetText("security checked by SAF system", new Object[0]);
			break;
		case "U":
			secType = currEnv.Lang.GetText("call user exit", new Object[0]);
			break;
		// Unknown codes, including "n/a", are shown unchanged.
		default:
			break;
		}
		rightSide.MakeLabel(dialog, secType, 0, 0);

		// The raw code is read again because secType now holds translated text. A missing SECURITY
		// value ("n/a") still shows the parameter row.
		if (!AgentInfo.getProperty("SECURITY", "n/a").equals("N")) {
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Security parameter:", new Object[0]));
			rightSide.MakeLabel(dialog, AgentInfo.getProperty("SECPARM", "n/a"), 0, 0);
		}

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("CCSID:", new Object[0]));
		// The CCSID is parsed and printed again, so the label shows the number as parseInt returns
		// it.
		rightSide.MakeLabel(dialog, Integer.toString(AgentCommunication.parseInt(AgentInfo.getProperty("CCSID", "0"))), 0, 0);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Language:", new Object[0]));
		rightSide.MakeLabel(dialog, AgentInfo.getProperty("HOST_LANGUAGE", "n/a"), 0, 0);

		if (!Platform.startsWith("z")) {
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Configuration directory:", new Object[0]));
			rightSide.MakeLabel(dialog, AgentInfo.getProperty("CONF_DIRECTORY", "n/a"), 0, 0);
		}
		else {
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Configuration directory:", new Object[0]));
			rightSide.MakeLabel(dialog, AgentInfo.getProperty("CONF_DIRECTORY", "n/a"), 0, 0);
		}
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Work directory:", new Object[0]));
		String WorkDir = currEnv.Agent.getAgentWorkDir(AgentName);
		// An empty work directory is shown as "n/a".
		if (WorkDir.isEmpty()) {
			WorkDir = "n/a";
		}
		rightSide.MakeLabel(dialog, WorkDir, 0, 0);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Repository connection:", new Object[0]));
		String repoConnInfo = AgentInfo.getProperty("STRUCTURE_REPOSITORY", "n/a");
		// "REPOSITORY" is resolved through the agent. If the lookup returns null, the literal text
		// is shown.
		if (repoConnInfo.equals("REPOSITORY")) {
			repoConnInfo = currEnv.Agent.getAgentRepoConnection(AgentName, true, AgentInfo);
			if (repoConnInfo == null) {
				repoConnInfo = "REPOSITORY";
			}
		}
		if (repoConnInfo.length() > 10) {
			// Values longer than 10 characters are split after position 10, with the first part
			// trimmed. For example, "MANAGER   X1" becomes "MANAGER / X1".
			repoConnInfo = repoConnInfo.substring(0, 10).trim() + " / " + repoConnInfo.substring(10);
		}
		// This depends on the split above. "MANAGER / X1".substring(7) is " / X1", so the result
		// is "AGENT / X1".
		if (repoConnInfo.startsWith("MANAGER /")) {
			repoConnInfo = "AGENT" + repoConnInfo.substring(7);
		}
		final String repoConn = repoConnInfo;

		// Collect the other agents that can be offered as repository connection
		//
		ArrayList<TreeItem> possibleRepoAgents = new ArrayList<TreeItem>();
		if (currEnv.mainLeftSide.itemAgents != null) {
			for (TreeItem agentItem : currEnv.mainLeftSide.itemAgents.getItems()) {
				// skip the last item
				if (currEnv.mainLeftSide.itemAgents.indexOf(agentItem) == currEnv.mainLeftSide.itemAgents.getItemCount() - 1)
					continue;
				String checkAgent = agentItem.getText();
				// skip the current agent itself and agents without children
				if (checkAgent.equals(AgentName) || agentItem.getItemCount() == 0)
					continue;
				// An agent that returns no info is left out rather than failing the whole dialog.
				Properties checkAgentInfo = currEnv.Agent.getAgentInfo(checkAgent, true);
				if (checkAgentInfo == null)
					// we cannot get any information from agent
					continue;
				String checkRepo = checkAgentInfo.getProperty("STRUCTURE_REPOSITORY", "n/a");
				// Agents whose own repository connection starts with MANAGER are never offered.
				if (checkRepo.startsWith("MANAGER"))
					continue;
				// An agent already named in this connection is left out only when its SSL setting
				// matches the connection's "SSL=Y" state. With a different SSL setting it is still
				// offered.
				if (repoConn.startsWith("AGENT") && repoConn.contains(checkAgent + ";")) {
					// skip the agent already used, if its SSL setting matches this connection
					Properties prop = (Properties) agentItem.getData();
					RepoAgent repoAgent = (RepoAgent) prop.get("Agent");
					// The agent's SSL flag is compared with the translated "Y" text, not the
					// literal "Y".
					if ((repoAgent.m_szSSLConnect.equals(currEnv.Lang.GetText("Y", new Object[0])) && repoConn
							.contains("SSL=Y")) || (!repoAgent.m_szSSLConnect.equals(currEnv.Lang.GetText("Y", new Object[0])) && !repoConn
							.contains("SSL=Y"))) {
						continue;
					}
				}
				possibleRepoAgents.add(agentItem);
			}
		}

		// With no candidate agents, the connection is shown as plain text and there is no Maintain
		// button.
		if (possibleRepoAgents.size() == 0) {
			rightSide.MakeLabel(dialog, repoConn, 0, 0);
		}
		else {
			Composite group = rightSide.MakeGroup(dialog, 0, new GridLayout(2, false), 0, 1);
			String labelText = repoConn;
			// Labels are cut to 100 characters plus " ...". The full text appears as a tooltip
			// only when it was cut.
			if (labelText.length() > 100) {
				labelText = labelText.substring(0, 100) + " ...";
			}
			CLabel repoLabel = rightSide.MakeLabel(group, labelText, 0, 0);

			if (!labelText.equals(repoConn)) {
				repoLabel.setToolTipText(repoConn);
			}

			GridData data = new GridData();
			data.grabExcessHorizontalSpace = true;
			repoLabel.setLayoutData(data);

			Listener modifyListener = new RepoAliasDetailListener(possibleRepoAgents, currEnv, AgentName, repoLabel, rightSide, group);
			rightSide.MakePush(group, currEnv.Lang.GetText("Maintain", new Object[0]), "property_16x16.png", 8388608,
					"MAINTAIN", modifyListener);
		}

		// Time rows appear for agents other than the current one, or whenever fRAP is set.
		if (!AgentName.equals(currEnv.Agent.AgentName) || currEnv.fRAP) {
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Time there:", new Object[0]));
			rightSide.MakeLabel(dialog, AgentInfo.getProperty("LOCAL_TIMESTAMP", "n/a"), 0, 0);
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Time difference:", new Object[0]));
			rightSide.MakeLabel(dialog, TimeStamp.getFormattedDuration(AgentInfo.getProperty("LOCAL_TIMESTAMP", "n/a"),
					TimeStamp.getNow()), 0, 0);
		}

		String MailServer = AgentInfo.getProperty("MAILSERVER", "").trim();
		if (!MailServer.isEmpty()) {
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Mail server:", new Object[0]));
			Composite group = rightSide.MakeGroup(dialog, 0, new GridLayout(2, false), 0, 1);
			rightSide.MakeLabel(group, MailServer, 0, 0);

			// Mail check button
			Listener checkListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					rightSide.checkSendMailWithAgent(AgentInfo);
				}
			};
			rightSide.MakePush(group, currEnv.Lang.GetText("Check", new Object[0]), "message_20x20.png", 8388608, "CHECK",
					checkListener);
		}

		String dbs = currEnv.Agent.getAgentDatabases(AgentName, true);
		String DBCapabilities = AgentCommunication.getHumanReadableDatabaseDescription(dbs, Platform);

		if (!DBCapabilities.isEmpty()) {
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Supported databases:", new Object[0]));
			rightSide.MakeLabel(dialog, DBCapabilities, 0, 0);
		}

		// For example, agent "A1" gives the file name "A1-AgentProperties.txt".
		rightSide.setContextMenu(dialog, AgentName + "-AgentProperties.txt");
	}

	/**
	 * Builds a three-column panel: each label/value pair is followed by a filler. If the item has
	 * no data, nothing is shown and mainRightSide is left unchanged.
	 */
	private void agentShowVSAMFileInfo1(TreeItem itemAgent) {

		RightSide rightSide = new RightSide(currEnv.mainComposite, 0, 3);

		Properties FileInfo = (Properties) itemAgent.getData();
		if (FileInfo != null) {
			rightSide.MakeHeader(currEnv.Lang.GetText("Properties of VSAM file ", new Object[0]) + FileInfo.getProperty("DSNAME"));
			rightSide.MakeLine();
			rightSide.MakeLabel(currEnv.Lang.GetText("Type:", new Object[0]));
			// A missing TYPE property makes this comparison throw.
			if (FileInfo.getProperty("TYPE").equals("K")) {
				rightSide.MakeLabel("KSDS (key indexed)");
			}
			else {
				if (FileInfo.getProperty("TYPE").equals("E")) {
					rightSide.MakeLabel("ESDS (sequential)");
				}
				else {
					// Any TYPE other than K or E is shown as RRDS.
					rightSide.MakeLabel("RRDS (numbered)");
				}
			}
			rightSide.MakeFiller();
			rightSide.MakeLabel(currEnv.Lang.GetText("Average record length:", new Object[0]));
			rightSide.MakeLabel(AgentCommunication.parseInt(FileInfo.getProperty("AVGRL")) + "");
			rightSide.MakeFiller();
			rightSide.MakeLabel(currEnv.Lang.GetText("Maximum record length:", new Object[0]));
			rightSide.MakeLabel(AgentCommunication.parseInt(FileInfo.getProperty("MAXRL")) + "");
			rightSide.MakeFiller();
			if (FileInfo.getProperty("TYPE").equals("K")) {
				rightSide.MakeLabel(currEnv.Lang.GetText("Key position:", new Object[0]));
				rightSide.MakeLabel(AgentCommunication.parseInt(FileInfo.getProperty("KEYPOS")) + "");
				rightSide.MakeFiller();
				rightSide.MakeLabel(currEnv.Lang.GetText("Key length:", new Object[0]));
				rightSide.MakeLabel(AgentCommunication.parseInt(FileInfo.getProperty("KEYLEN")) + "");
				rightSide.MakeFiller();
			}
			// Replaces the main right side with a wrapper for this panel and its tree item, then
			// sets the help key on it.
			currEnv.mainRightSide = new RightSide(rightSide, itemAgent);
			currEnv.mainRightSide.setHelpKey();
		}

	}

	/**
	 * Same layout as agentShowVSAMFileInfo1, but reads FILENAME, DSNNAME, FILETYPE and
	 * RECORDFORMAT.
	 */
	private void agentShowVSAMFileInfo2(TreeItem itemAgent) {

		RightSide rightSide = new RightSide(currEnv.mainComposite, 0, 3);

		Properties FileInfo = (Properties) itemAgent.getData();
		if (FileInfo != null) {
			rightSide.MakeHeader(currEnv.Lang.GetText("Properties of VSAM file ", new Object[0]) + FileInfo.getProperty("FILENAME"));
			rightSide.MakeLine();

			rightSide.MakeLabel(currEnv.Lang.GetText("DSN name:", new Object[0]));
			if (FileInfo.getProperty("DSNNAME").isEmpty()) {
				rightSide.MakeLabel("n/a");
			}
			else {
				rightSide.MakeLabel(FileInfo.getProperty("DSNNAME"));
			}
			rightSide.MakeFiller();

			rightSide.MakeLabel(currEnv.Lang.GetText("TYPE:", new Object[0]));
			if (FileInfo.getProperty("FILETYPE").equals("K")) {
				rightSide.MakeLabel("KSDS (key indexed)");
			}
			else {
				if (FileInfo.getProperty("FILETYPE").equals("E")) {
					rightSide.MakeLabel("ESDS (sequential)");
				}
				else {
					if (FileInfo.getProperty("FILETYPE").equals("R")) {
						rightSide.MakeLabel("RRDS (numbered)");
					}
					else {
						// Unlike agentShowVSAMFileInfo1, an unknown FILETYPE is shown as "n/a".
						rightSide.MakeLabel("n/a");
					}
				}
			}
			rightSide.MakeFiller();

			rightSide.MakeLabel(currEnv.Lang.GetText("Recordformat:", new Object[0]));
			if (FileInfo.getProperty("RECORDFORMAT").equals("F")) {
				rightSide.MakeLabel("Fixed blocked");
			}
			else {
				// Any record format other than "F" is shown as variable.
				rightSide.MakeLabel("Variabel blocked");
			}
			rightSide.MakeFiller();

			// Key rows are added only for key-indexed files.
			if (FileInfo.getProperty("FILETYPE").equals("K")) {
				rightSide.MakeLabel(currEnv.Lang.GetText("Key position:", new Object[0]));
				rightSide.MakeLabel(AgentCommunication.parseInt(FileInfo.getProperty("KEYPOS")) + "");
				rightSide.MakeFiller();
				rightSide.MakeLabel(currEnv.Lang.GetText("Key length:", new Object[0]));
				rightSide.MakeLabel(AgentCommunication.parseInt(FileInfo.getProperty("KEYLEN")) + "");
				rightSide.MakeFiller();
			}
			currEnv.mainRightSide = new RightSide(rightSide, itemAgent);
			currEnv.mainRightSide.setHelpKey();
		}

	}

	/**
	 * FILETYPE holds full names here, and an unknown type is shown as it is.
	 */
	private void agentShowVSAMFileInfo3(TreeItem itemAgent) {

		RightSide rightSide = new RightSide(currEnv.mainComposite, 0, 3);

		Properties FileInfo = (Properties) itemAgent.getData();
		if (FileInfo != null) {
			rightSide.MakeHeader(currEnv.Lang.GetText("Properties of VSAM file ", new Object[0]) + FileInfo.getProperty("FILENAME"));
			rightSide.MakeLine();

			rightSide.MakeLabel(currEnv.Lang.GetText("TYPE:", new Object[0]));
			if (FileInfo.getProperty("FILETYPE").equals("KSDS")) {
				rightSide.MakeLabel("KSDS (key indexed)");
			}
			else if (FileInfo.getProperty("FILETYPE").equals("ESDS")) {
				rightSide.MakeLabel("ESDS (sequential)");
			}
			else if (FileInfo.getProperty("FILETYPE").equals("RRDS")) {
				rightSide.MakeLabel("RRDS (numbered)");
			}
			else if (FileInfo.getProperty("FILETYPE").equals("SAM")) {
				rightSide.MakeLabel("SAM Sequential Access Method");
			}
			else {
				rightSide.MakeLabel(FileInfo.getProperty("FILETYPE"));
			}
			rightSide.MakeFiller();

			if (FileInfo.getProperty("FILETYPE").equals("KSDS")) {
				rightSide.MakeLabel(currEnv.Lang.GetText("Key position:", new Object[0]));
				rightSide.MakeLabel(AgentCommunication.parseInt(FileInfo.getProperty("KEYPOS")) + "");
				rightSide.MakeFiller();
				rightSide.MakeLabel(currEnv.Lang.GetText("Key length:", new Object[0]));
				rightSide.MakeLabel(AgentCommunication.parseInt(FileInfo.getProperty("KEYLEN")) + "");
				rightSide.MakeFiller();
			}

			currEnv.mainRightSide = new RightSide(rightSide, itemAgent);
			currEnv.mainRightSide.setHelpKey();
		}

	}

}
