package org.fenrelia;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

public class RightSide {
	private Environment currEnv = Dashboard.getEnvironment();
	
	/**
	 * Opens a sub-dialog that edits a VSAM server definition string held in the control and writes
	 * the result back on Apply.
	 */
	public void chooseVSAMServer(String AgentName, Control control) {
		String oldValue = getContentOfControl(control);
		
		// extract currently configured values from existing definition string
		String Host = AgentCommunication.getValueParm(oldValue, "CICS", ";");
		String Port = "4080";
		// The CICS value holds host and port together, split at the first colon; "myhost:5000"
		// gives host "myhost" and port "5000", and without a colon the port stays 4080.
		int pos = Host.indexOf(":");
		if (pos > -1) {
			Port = Host.substring(pos + 1);
			Host = Host.substring(0, pos);
		}
		String Tran = AgentCommunication.getValueParm(oldValue, "TRAN", ";");
		if (Tran.isEmpty()) Tran = "TVSC";
		String Uid = AgentCommunication.getValueParm(oldValue, "UID", ";");
		String OldEncPwd = AgentCommunication.getValueParm(oldValue, "PWD", ";");
		String Pwd = AgentCommunication.decPwd(OldEncPwd);		

		// The current dialog is kept so it can be restored when this sub-dialog closes.
		Composite dialogSave = currEnv.ActiveDialog;
		Composite dialog = prepareSubDialog(3);

		MakeHeader(dialog, currEnv.Lang.GetText("Define a connection to a VSAM Update server"), SWT.CENTER, 2);
		MakeLine(dialog, 3);

		MakeLabel(dialog, currEnv.Lang.GetText("Host name (IP):"), SWT.NONE, 3, null);
		MakeEdit(dialog, Host, SWT.NONE, "HOST", 300).setFocus();
		MakeFiller(dialog);
		
		MakeLabel(dialog, currEnv.Lang.GetText("Port:"), SWT.NONE, 3, null);
		MakeEdit(dialog, Port, SWT.NONE, "PORT", 100);
		addNumericVerifyListener(dialog, "PORT");
		MakeFiller(dialog);
		
		MakeLabel(dialog, currEnv.Lang.GetText("Transaction:"), SWT.NONE, 3, null);
		MakeEdit(dialog, Tran, SWT.NONE, "TRAN", 100);
		addSafeNameVerifyListener(dialog, "TRAN", true);
		MakeFiller(dialog);
		
		MakeLabel(dialog, currEnv.Lang.GetText("User name:"), SWT.NONE, 3, null);
		MakeEdit(dialog, Uid, SWT.NONE, "UID", 100);
		MakeFiller(dialog);
		
		MakeLabel(dialog, currEnv.Lang.GetText("Password:"), SWT.NONE, 3, null);
		MakeEdit(dialog, Pwd, SWT.PASSWORD, "PWD", 100);
		MakeFiller(dialog);

		// extract record cache definition string
		String RecordCache = AgentCommunication.getValueParm(oldValue, "CACHERECORDS", ";", "0");
		MakeLabel(dialog, currEnv.Lang.GetText("Record cache capacity:"), "CACHERECORDS_LABEL");
		Composite group = MakeGroup(dialog, SWT.NONE, "CACHERECORDS_GROUP", new GridLayout(2, false));
		MakeEdit(group, RecordCache, SWT.NONE, "CACHERECORDS", 100, 8);
		addNumericVerifyListener(group, "CACHERECORDS");
		MakeLabel(group, currEnv.Lang.GetText("records"), SWT.NONE, SWT.NONE, "CACHERECORDS_LABEL");

		MakeFiller(dialog);
		MakeFiller(dialog);

		MakeLine(dialog, 3);

		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				removeDialog(dialog, dialogSave);
				// Cancel writes the original definition back into the control unchanged.
				setContentForControl(control, oldValue);
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

		Listener okListener = new Listener() {
			public void handleEvent(Event event) {
				// The result is rebuilt from an empty string, so only keys this dialog edits are
				// kept.
				String newValue = AgentCommunication.setValueParm("", "CICS", getContentOfControl(dialog, "HOST"), ";");
				// Host and port are joined with a colon, matching how the value is split when the
				// dialog opens.
				newValue = newValue + ":" + getContentOfControl(dialog, "PORT");
				newValue = AgentCommunication.setValueParm(newValue, "TRAN", getContentOfControl(dialog, "TRAN"), ";");
				// UID is written only when given, and PWD only together with a UID; an empty
				// password field leaves PWD out.
				if (!getContentOfControl(dialog, "UID").isEmpty()) {
					newValue = AgentCommunication.setValueParm(newValue, "UID", getContentOfControl(dialog, "UID"), ";");
					if (!getContentOfControl(dialog, "PWD").isEmpty()) {
						// The old encrypted value and the agent name go into encryption along with
						// the new password.
						newValue = AgentCommunication.setValueParm(newValue, "PWD", AgentCommunication.encPwd(getContentOfControl(dialog, "PWD"), OldEncPwd, AgentName), ";");
					}
				}

				newValue = AgentCommunication.setValueParm(newValue, "CACHERECORDS", getContentOfControl(dialog, "CACHERECORDS"), ";");
				
				removeDialog(dialog, dialogSave);
				setContentForControl(control, newValue);
			}
		};
		final Control okButton = MakePush(dialog, currEnv.Lang.GetText("Apply"), okListener, "OK");
		
		Listener checkListener = new Listener() {
			public void handleEvent(Event event) {
				String messageText = currEnv.Lang.GetText("Result of connection test:") + "\n\n";
				String IPAddress = getContentOfControl(dialog, "HOST");
				int Port = AgentCommunication.parseInt(getContentOfControl(dialog, "PORT"));
				String Transaction = getContentOfControl(dialog, "TRAN");
				String Userid = getContentOfControl(dialog, "UID");
				String Pwd = getContentOfControl(dialog, "PWD");
				String AgentName = currEnv.Agent.AgentName;
				messageText += currEnv.Lang.GetText("Test on Agent %s:", AgentName) + "\n";
				// first test through local Agent
				String CPReturn = currEnv.Agent.checkVSAMServer(AgentName, IPAddress, Port, Transaction, Userid, Pwd);
				// A reply holds an 8-character return code, then text; "00000000" means success,
				// and characters 8 to 16 then hold the CICS applid.
				if (CPReturn.length() >= 8) {
					String rc = CPReturn.substring(0, 8);
					if (!rc.equals("00000000")) {
						messageText += currEnv.Lang.GetText("Error %s: %s", rc, CPReturn.substring(8));
					} else {
						messageText += currEnv.Lang.GetText("Success:") + " CICS Applid: " + CPReturn.substring(8, 16);
					}
				} else {
					messageText += "N/A";
				}
				messageText += "\n\n";
				// then check through all known Agents
				Properties knownAgents[] = currEnv.Agent.getConnectedAgents();
				for (Properties knownAgent : knownAgents) {
					AgentName = knownAgent.getProperty("NAME");
					messageText += currEnv.Lang.GetText("Test on Agent %s:", AgentName) + "\n";
					// An agent with no CONNECTED property counts as not connected and is not
					// tested.
					if (knownAgent.getProperty("CONNECTED", "N").equals("N")) {
						messageText += currEnv.Lang.GetText("Currently not connected");
					} else {
						CPReturn = currEnv.Agent.checkVSAMServer(AgentName, IPAddress, Port, Transaction, Userid, Pwd);
						if (CPReturn.length() >= 8) {
							String rc = CPReturn.substring(0, 8);
							if (!rc.equals("00000000")) {
								messageText += currEnv.Lang.GetText("Error %s: %s", rc, CPReturn.substring(8));
							} else {
								messageText += currEnv.Lang.GetText("Success:") + " CICS Applid: " + CPReturn.substring(8, 16);
							}
						} else {
							messageText += "N/A";
						}
					}
					messageText += "\n\n";
				}
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
				messageBox.setText(Dashboard.ProductName);
				messageBox.setMessage(messageText);
				messageBox.open();						
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Check connection"), checkListener, "CHECK");

		addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				// Events from widgets without an id string are ignored.
				if (Id == null) return;
				setControlProblem(dialog, "HOST", getContentOfControl(dialog, "HOST").isEmpty(), currEnv.Lang.GetText("Please give an IP address or name."));
				setControlProblem(dialog, "PORT", getContentOfControl(dialog, "PORT").isEmpty(), currEnv.Lang.GetText("Please give an IP port number."));
				setControlProblem(dialog, "TRAN", getContentOfControl(dialog, "TRAN").isEmpty(), currEnv.Lang.GetText("Please define the transaction name."));
				enableControl(okButton, !dialogHasProblems(dialog));
			}
		});

		// Fires one Modify event through the Apply button before showing the dialog, so the checks
		// below can mark problems and set Apply's state from the prefilled values, not only after
		// the first edit.
		okButton.notifyListeners(SWT.Modify, new Event());
		showDialog(dialog);
	}

	/**
	 * Uses no agent name and does not wait.
	 */
	public void chooseODBC(Control control) {
		chooseODBC(null, control, false);
	}

	public void chooseODBC(Control control, boolean bWait) {
		chooseODBC(null, control, bWait);
	}

	public void chooseODBC(String AgentName, Control control) {
		chooseODBC(AgentName, control, false);
	}

}
