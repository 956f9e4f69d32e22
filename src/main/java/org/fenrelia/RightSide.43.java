package org.fenrelia;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

public class RightSide {
	// environment
	private Environment currEnv = Dashboard.getEnvironment();

	// dialog to test SSL connections between the Agents of the current group
	public void testCertDef(Properties CertDef, String certType) {
		// (1) list From Agent, To Agent, IP address, SSL port and a Test button
		// (2) Test button calls checkForAgent() with SSL
		// (3) show error or OK message
		ArrayList<RepoAgent> repoAgents = RepoAgent.get(currEnv.GroupId, "", TimeStamp.getNowUTC());
		// only if we have an Agent connection
		if (currEnv.Agent == null || repoAgents == null || repoAgents.size() == 0) {
			// No dialog is shown without an Agent connection or when the group has no agents.
			return;
		}
		// Restored by removeDialog when the dialog closes.
		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog(5);
		Listener listener;
		MakeHeader(dialog, currEnv.Lang.GetText("Test certificate configuration"), SWT.CENTER, 5);
		MakeLine(dialog, 5);
		// event handler for Test button
		listener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				MessageBox messageBox;
				RepoAgent fromAgent = (RepoAgent)event.widget.getData("From");
				RepoAgent toAgent = (RepoAgent)event.widget.getData("To");
				String SSLPort = ((Text)event.widget.getData("Port")).getText().trim();
				Properties AgentInfo = currEnv.Agent.checkForAgent(fromAgent.m_szAgentName,
					AgentCommunication.getIpAddress(toAgent.m_szIPAddress), SSLPort, "Y", "TEMPCERT");
				// An empty or missing ERROR property counts as a successful connection.
				if (AgentInfo.getProperty("ERROR","").isEmpty()) {
					messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(
						currEnv.Lang.GetText("Successfully connected to Agent: %s", AgentInfo.getProperty("SYSID","???")));
				} else {
					messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
					messageBox.setText(Dashboard.ProductName);
					// text when no connection could be established
					String message = currEnv.Lang.GetText("An error occurred during the connection attempt:");
					message += "\n\n" + AgentInfo.getProperty("RC","") + " " + AgentInfo.getProperty("ERROR","");
					message += "\n\n" + currEnv.Lang.GetText("Please check the logs on both Agents for further information.");
					messageBox.setMessage(message);
				}
				messageBox.open();
				String SSLTestHistory = "SSLTestPort;ToAgent=" + toAgent.m_szAgentName + ";SSLPort=" + SSLPort;
				// Removing before inserting at 0 keeps one entry per target agent and port, with
				// the most recent one first.
				currEnv.SSLCertHistory.remove(SSLTestHistory);
				currEnv.SSLCertHistory.add(0, SSLTestHistory);
			}
		};
		MakeLabel(dialog, currEnv.Lang.GetText("From Agent"), 0, 1, null);
		MakeLabel(dialog, currEnv.Lang.GetText("To Agent"), 0, 1, null);
		MakeLabel(dialog, currEnv.Lang.GetText("IP address"), 0, 1, null);
		MakeLabel(dialog, currEnv.Lang.GetText("SSL port"), 0, 1, null);
		MakeFiller(dialog);
		for (RepoAgent fromAgent : repoAgents) {
			// "W" skips agents whose platform starts with "z", and "Z" keeps only those. Any other
			// type lists all agents.
			switch (certType) {
				case "W":	// Workstation
					if (fromAgent.m_szPlatform.startsWith("z")) continue;
					break;
				case "Z":	// z/OS
					if (!fromAgent.m_szPlatform.startsWith("z")) continue;
					break;
			}
			// Every agent is paired with every agent, itself included. Three listed agents give 3
			// × 3 = 9 rows.
			for (RepoAgent toAgent : repoAgents) {
				MakeLabel(dialog, fromAgent.m_szAgentName, 0, 1, null);
				MakeLabel(dialog, toAgent.m_szAgentName, 0, 1, null);
				MakeLabel(dialog, AgentCommunication.getIpAddress(toAgent.m_szIPAddress), 0, 1, null);
				// Edit Field "To SSL Port"
				String szSSLPort = "";
				// The first match is the port tested most recently for this target agent, and it
				// pre-fills the field.
				for (String PortHist : currEnv.SSLCertHistory) {
					if (PortHist.startsWith("SSLTestPort;") && AgentCommunication.getValueParm(PortHist, "ToAgent", ";").equals(toAgent.m_szAgentName)) {
						szSSLPort = AgentCommunication.getValueParm(PortHist, "SSLPort", ";");
						break;
					}
				}
				Text sslPort = MakeEdit(dialog, szSSLPort, 0, "SSLPORT", 50, 5);
				addSafeDigitVerifyListener(dialog, sslPort);
				Control testButton = MakePush(dialog, currEnv.Lang.GetText("Test"), listener, "TEST");
				// Links the port field to its own button, so the modify listener can enable or
				// disable it.
				sslPort.setData("Test", testButton);
				testButton.setData("From", fromAgent);
				testButton.setData("Port", sslPort);
				testButton.setData("To", toAgent);
				// Test stays disabled until a port is known, either from history or typed in.
				enableControl(testButton, !szSSLPort.isEmpty());
			}
		}
		MakeFiller(dialog);
		MakeLine(dialog, 5);
		// Close button
		// event handler for Cancel button
		listener = new Listener() {
			@Override
		    public void handleEvent(Event event) {
		        switch(event.type) {
		          case SWT.MouseDown:
		            removeDialog(dialog, dialogSave);
		            break;
		        }
		    }
		};
		MakeFiller(dialog);
		MakePush(dialog, currEnv.Lang.GetText("Close"), listener, "CANCEL");
		addModifyListeners(dialog, (event)-> {
			String Id = (String)event.widget.getData();
			if (Id == null) return;
			if (Id.equals("SSLPORT")) {
				String port = getContentOfControl(dialog, (Control)event.widget);
				if (!port.isEmpty()) {
					int nport = AgentCommunication.parseInt(port);
					// Accepts valid TCP ports only, from 1 to 65535.
					boolean fOK = nport > 0 && nport <= 65535;
					setControlProblem(dialog, Id, !fOK,
						currEnv.Lang.GetText("Please enter a number between %d and %d", 1, 65535));
					enableControl((Control)event.widget.getData("Test"), fOK);
				} else {
					resetControlProblem(dialog, Id);
					enableControl((Control)event.widget.getData("Test"), false);
				}
			}
		});
		showDialog(dialog, true);
	}

	// build certificate definition history
	public void buildCertDefHistory(Properties CertDef) {
		// (1) add fields from CertDef into the list
		//     z/OS: GSKKeyRing GSKLabel GSKKeyPwd UseFIPS MinProtoVer MaxProtoVer
		//     Workstation: SSLCert SSLCACert SSLKey SSLKeyPwd SSLProvConf SSLProvDef
		// (2) add the entry at the beginning of the history
		String SSLCertHistory;
		// The SSLCert key alone selects the Workstation layout, even when its value is empty. The
		// password sits in field 4 for Workstation and field 3 for z/OS, which matches the index
		// passed to addSSLCertHistory.
		if (CertDef.containsKey("SSLCert")) {
			SSLCertHistory = "WorkStation;";
			SSLCertHistory += CertDef.getProperty("SSLCert", "") + ";";
			SSLCertHistory += CertDef.getProperty("SSLCACert", "") + ";";
			SSLCertHistory += CertDef.getProperty("SSLKey", "") + ";";
			SSLCertHistory += AgentCommunication.encPwd(CertDef.getProperty("SSLKeyPwd", ""), null, null) + ";";
			SSLCertHistory += CertDef.getProperty("SSLProvConf", "") + ";";
			SSLCertHistory += CertDef.getProperty("SSLProvDef", "") + ";";
		} else {
			SSLCertHistory = "z/OS;";
			SSLCertHistory += CertDef.getProperty("GSKKeyRing", "") + ";";
			SSLCertHistory += CertDef.getProperty("GSKLabel", "") + ";";
			SSLCertHistory += AgentCommunication.encPwd(CertDef.getProperty("GSKKeyPwd", ""), null, null) + ";";
			SSLCertHistory += CertDef.getProperty("UseFIPS", "") + ";";
			SSLCertHistory += CertDef.getProperty("MinProtoVer", "") + ";";
			// Unlike the Workstation entry, the z/OS entry has no trailing ";".
			SSLCertHistory += CertDef.getProperty("MaxProtoVer", "");
		}
		// add the current entry for the certificate dialog
		addSSLCertHistory(SSLCertHistory, CertDef.containsKey("SSLCert") ? 4 : 3);
		// store SSL certificate history settings
		Dashboard.SaveSettings();
	}

	// SSL certificate history: field pwdField is an encoded password, compared in decoded form
	private void addSSLCertHistory(String entry, int pwdField) {
		String plain = decHistoryPwd(entry, pwdField);
		for (java.util.Iterator<String> it = currEnv.SSLCertHistory.iterator(); it.hasNext(); ) {
			// Every matching entry is removed, not just the first, so the new entry ends up at
			// index 0 exactly once. Removal goes through the iterator so the loop can keep running
			// over the list.
			if (decHistoryPwd(it.next(), pwdField).equals(plain)) {
				it.remove();
			}
		}
		currEnv.SSLCertHistory.add(0, entry);
	}

	// decode encoded password field of a SSLCertHistory entry
	private static String decHistoryPwd(String entry, int pwdField) {
		// The limit -1 keeps trailing empty fields, so join rebuilds the entry unchanged apart
		// from the decoded field. For example, a Workstation entry ending in ";" keeps its last
		// empty field.
		String[] fields = entry.split(";", -1);
		// Shorter entries, such as the three-field SSLTestPort entries in the same list, are
		// compared as they stand.
		if (fields.length > pwdField) {
			fields[pwdField] = AgentCommunication.decPwd(fields[pwdField]);
		}
		return String.join(";", fields);
	}

	// on Linux: true only for the first opening of the combo box
	public boolean isComboBoxFirstOpenInLinux(CCombo combobox) {
	    // Always false outside Linux. The marker stays on the combo box, so only the first call
	    // per box returns true.
	    if (System.getProperty("os.name").equalsIgnoreCase("Linux")) {
	        if (combobox.getData("FirstOpen") == null) {
	            combobox.setData("FirstOpen", "FALSE");
	            return true;
	        }
	    }
	    return false;
	}	

	// build dialog for resolving tables
	public void chooseResolvingMUPG(String szType, String szFieldName, int nCount, final Properties props) {
		// build dialog
		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog(2);
		Listener YesListener, NoListener;
		// header
		MakeHeader(dialog, currEnv.Lang.GetText("Sub tables"), SWT.CENTER, 2, "HEADER");
		MakeLine(dialog, 2);
		// first lines
		String szFieldType = szType.equals("PG") ? currEnv.Lang.GetText("The periodic group") : currEnv.Lang.GetText("The multiple value field");
		String szLabel1 = currEnv.Lang.GetText("%s '%s' can be resolved to a table that will", szFieldType, szFieldName);
		String szLabel2 = currEnv.Lang.GetText("consist of a data-record in a target sub table for every table entry.");
		String szLabel3 = currEnv.Lang.GetText("Should sub tables be created?");
		// group with label
		Composite desc = MakeGroup(dialog, 0, new GridLayout(1, true), 4);
		final Control control = MakeLabel(desc, szLabel1, SWT.LEFT, 0, "LABEL_CONTROL");
		MakeLabel(desc, szLabel2, SWT.LEFT, 0);
		MakeLabel(desc, szLabel3, SWT.LEFT, 0);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 2;
		desc.setLayoutData(data);
		MakeLine(dialog, 2);
		// count label and field
		String szCounter = szType.equals("PG") ? currEnv.Lang.GetText("Periodic Group Counter") : currEnv.Lang.GetText("Multiple Value Counter");
		MakeLabel(dialog, szCounter + ":", SWT.LEFT, 0);
		Text textCount = MakeEdit(dialog, String.format("%d", nCount), "EDIT_COUNT", 100);
		addNumericVerifyListener(dialog, textCount);
		// all fields of this import to table resolve
		Composite check = MakeGroup(dialog, 0, new GridLayout(1, true), 4);
		MakeCheck(check, currEnv.Lang.GetText("This will relate to all fields of this import"), false, "CHECK_USE_STANDARD");
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 2;
		check.setLayoutData(data);
		MakeLine(dialog, 2);
		// Yes, No buttons
		Composite buttons = MakeGroup(dialog, 0, new GridLayout(2, true), 4);
		data = new GridData(SWT.CENTER, SWT.TOP, true, false);
		data.horizontalSpan = 2;
		buttons.setLayoutData(data);
		// event handler for Yes button
		YesListener = new Listener() {
			@Override
		    public void handleEvent(Event event) {
		        switch(event.type) {
		          case SWT.MouseDown:
		        	props.setProperty("SUBTABLES", "Y");
		            // Disposing this label is what ends the wait loop in the caller. The dialog
		            // stays open so COUNT and USESTANDARD can still be read from it before
		            // removeDialog.
		            getControl(dialog, "LABEL_CONTROL").dispose();
		            break;
		        }
		    }
		};
		MakePush(buttons, currEnv.Lang.GetText("Yes"), YesListener, "YES");
		// event handler for No button
		NoListener = new Listener() {
			@Override
		    public void handleEvent(Event event) {
		        switch(event.type) {
		          case SWT.MouseDown:
		        	props.setProperty("SUBTABLES", "N");
		            getControl(dialog, "LABEL_CONTROL").dispose();
		            break;
		        }
		    }
		};
		MakePush(buttons, currEnv.Lang.GetText("No"), NoListener, "NO");
		showDialog(dialog);
		// wait for Yes or No
		while (!control.isDisposed()) {
			// Runs the event loop until Yes or No disposes the label, so this method blocks like a
			// modal dialog and returns only after a choice has been made.
			if (!currEnv.mainDisplay.readAndDispatch()) currEnv.mainDisplay.sleep();
		}
		// get output
		String szCount = getContentOfControl(dialog, "EDIT_COUNT");
		String szUseStandard = getContentOfControl(dialog, "CHECK_USE_STANDARD");
		// Set dialog output
		props.setProperty("COUNT", szCount);
		// The check box content is compared with "true" and stored as Y or N.
		props.setProperty("USESTANDARD", szUseStandard.equalsIgnoreCase("true") ? "Y" : "N");
		// close window
		removeDialog(dialog, dialogSave);
	}

}
