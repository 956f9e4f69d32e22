package org.fenrelia;
import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class RightSide
{
	private Environment 			currEnv = Dashboard.getEnvironment();
	
	// splits a comma separated host list, dropping empty entries
	private String[] splitHosts(String szHost)
	{

		ArrayList<String> hosts = new ArrayList<String>();
		for (String host : szHost.split(","))
			if (!host.trim().isEmpty())
				hosts.add(host.trim());
		// If every entry is blank, this returns a zero-length array.
		return hosts.toArray(new String[]{});
	}

	
	public void chooseMongoDB(String AgentName, Control control)
	{
		// The short form opens the dialog without waiting and as a target, so the bulk option is
		// shown.
		chooseMongoDB(AgentName, control, false, false);
	}
	
	public void chooseMongoDB(String AgentName, Control control,
	                          boolean bWait, boolean isSource)
	{
		final String	oldValue;
		final Control	okButton;
		Composite	dialogSave;
		org.eclipse.swt.widgets.List 	Hosts;
		String				Database;
		String				Uid;
		String				OldEncPwd;
		String				Pwd;
		String				LoginDB;
		String				BLVL;

		oldValue = getContentOfControl(control);
		String[] szHosts = null;
		String szHost = AgentCommunication.getValueParm(oldValue, "HOST", ";");
		// With no HOST value, szHosts stays null when it is passed to MakeListBox.
		if (!szHost.isEmpty())
			szHosts = splitHosts(szHost);
		Database = AgentCommunication.getValueParm(oldValue, "DATABASE", ";");
		Uid = AgentCommunication.getValueParm(oldValue, "UID", ";");
		OldEncPwd = AgentCommunication.getValueParm(oldValue, "PWD", ";");
		Pwd = AgentCommunication.decPwd(OldEncPwd);
		LoginDB = AgentCommunication.getValueParm(oldValue, "LOGINDB", ";");
		BLVL	= AgentCommunication.getValueParm(oldValue, "BLVL", ";");
		// The active dialog is kept so Cancel and Apply can pass it to removeDialog.
		dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog(3);
		MakeHeader(dialog, currEnv.Lang.GetText("Define MongoDB Connection"),
				SWT.CENTER, 3);
		MakeLine(dialog, 3);

		MakeLabel(dialog, currEnv.Lang.GetText("Host name (IP):"), SWT.NONE, 3, null);
		MakeEdit(dialog, "", SWT.NONE, "HOST", 300).setFocus();
		Listener showHistory = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					Menu menu = new Menu((Control)event.widget);
					for (String connDef : currEnv.ConnectionHistory) {
						if (!connDef.startsWith("MONGODB"))
							continue;
						// History entries are stored as "MONGODB" plus three spaces and the
						// definition (see the Apply handler), so cutting 10 characters leaves only
						// the definition text.
						new MenuItem(menu, SWT.NONE).setText(connDef.substring(10));
					}
					if (menu.getItemCount() > 0) {
						new MenuItem(menu, SWT.SEPARATOR);
						new MenuItem(menu, SWT.NONE).setText(currEnv.Lang.GetText("Clear history"));
					}
					SelectionAdapter menuHandler = new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							final MenuItem item = (MenuItem)e.widget;
							// The separator and "Clear history" are appended after the entries,
							// and only when there is at least one, so the last index always
							// belongs to "Clear history".
							if (menu.indexOf(item) == menu.getItemCount() - 1) {
								Dashboard.ConnectionHistoryClear("MONGODB");
								return;
							}
							String	connDef = item.getText();
							// Selecting an entry replaces the whole host list rather than merging
							// with it.
							String[] szHosts = splitHosts(AgentCommunication.getValueParm(connDef, "HOST", ";"));
							org.eclipse.swt.widgets.List Hosts =
									(org.eclipse.swt.widgets.List)getControl(dialog, "HOSTS");
							Hosts.removeAll();
							for (int i=0; i<szHosts.length; i++)
								Hosts.add(szHosts[i]);
							setContentForControl(dialog, "DATABASE" ,
								AgentCommunication.getValueParm(connDef, "DATABASE", ";"));
							setContentForControl(dialog, "UID",
								AgentCommunication.getValueParm(connDef, "UID", ";"));
							setContentForControl(dialog, "LOGINDB",
								AgentCommunication.getValueParm(connDef, "LOGINDB", ";"));
							setContentForControl(dialog, "BLVL",
								(AgentCommunication.getValueParm(connDef, "BLVL", ";")).equals("1"));
							setContentForControl(dialog, "PWD",
								AgentCommunication.decPwd(
									AgentCommunication.getValueParm(connDef, "PWD", ";")));
							setContentForControl(dialog, "REPLICA",
								AgentCommunication.getValueParm(connDef, "REPLICA", ";"));
						}
					};
					// Every item shares one handler, which tells "Clear history" apart from the
					// others by its index.
					for (final MenuItem item : menu.getItems())
						item.addSelectionListener(menuHandler);
					menu.setVisible(true);
					break;
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Click here to retrieve the history of connection definitions"), "history_20x20.png", 
			SWT.FLAT, "SHOWHISTORY", showHistory);
		MakeLabel(dialog, currEnv.Lang.GetText("Port:"), SWT.NONE, 3, null);
		MakeEdit(dialog, "", SWT.NONE, "PORT", 100, 5);
		addNumericVerifyListener(dialog, "PORT");
		final Control ah = MakePush(dialog, currEnv.Lang.GetText("Add host name and port to the list of hosts"), "add_entry_20x20.png", 
				SWT.FLAT, "ADDHOST", null);
		enableControl(ah, false);

		MakeLabel(dialog, "Hosts", SWT.NONE, 3, null);
		Hosts = MakeListBox(dialog, szHosts, SWT.V_SCROLL, "HOSTS", 1);
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.horizontalSpan = 1;
		data.heightHint = 100;
		Hosts.setLayoutData(data);
		final Control dh = MakePush(dialog, currEnv.Lang.GetText("Remove the selected entry from the list of hosts"), "del_entry_20x20.png", 
			SWT.FLAT, "REMOVEHOST", null);
		
		MakeLabel(dialog, "Replicaset:", SWT.NONE, 3, null);
		MakeEdit(dialog, AgentCommunication.getValueParm(oldValue, "REPLICA", ";"), SWT.NONE, "REPLICA", 100);
		MakeFiller(dialog);

		MakeLabel(dialog, currEnv.Lang.GetText("Loopback database:"), SWT.NONE, 3, null);
		MakeEdit(dialog, Database, SWT.NONE, "DATABASE", 100);
		MakeFiller(dialog);
		MakeLine(dialog, 3);
		MakeLabel(dialog, currEnv.Lang.GetText("Login database:"), SWT.NONE, 3, null);
		MakeEdit(dialog, LoginDB, SWT.NONE, "LOGINDB", 100);
		MakeFiller(dialog);
		MakeLabel(dialog, currEnv.Lang.GetText("User name:"), SWT.NONE, 3, null);
		MakeEdit(dialog, Uid, SWT.NONE, "UID", 100);
		MakeFiller(dialog);
		MakeLabel(dialog, currEnv.Lang.GetText("Password:"), SWT.NONE, 3, null);
		MakeEdit(dialog, Pwd, SWT.PASSWORD, "PWD", 100);
		MakeFiller(dialog);
		final Button BBLVL;
		BBLVL = MakeCheck(dialog, currEnv.Lang.GetText("Use MongoDB Bulk Feature to send requests"), BLVL.equals("1"),
			"BLVL", 2);
		GridData BLVLGD = new GridData();
		BLVLGD.horizontalSpan = 3;
		BBLVL.setLayoutData(BLVLGD);
		BBLVL.setVisible(!isSource);

		// a new definition is prefilled from the most recent MongoDB history entry
		if (oldValue.isEmpty()) {
			// Only the first matching entry is used, which is the most recent because Apply
			// inserts at index 0.
			for (String connDef : currEnv.ConnectionHistory) {
				if (!connDef.startsWith("MONGODB"))
					continue;
				String[] historyHosts = splitHosts(AgentCommunication.getValueParm(connDef, "HOST", ";"));
				org.eclipse.swt.widgets.List hostList =
						(org.eclipse.swt.widgets.List)getControl(dialog, "HOSTS");
				hostList.removeAll();
				for (int i=0; i<historyHosts.length; i++)
					hostList.add(historyHosts[i]);
				setContentForControl(dialog, "DATABASE" ,
					AgentCommunication.getValueParm(connDef, "DATABASE", ";"));
				setContentForControl(dialog, "UID",
					AgentCommunication.getValueParm(connDef, "UID", ";"));
				setContentForControl(dialog, "PWD",
					AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "PWD", ";")));
				setContentForControl(dialog, "LOGINDB",
					AgentCommunication.getValueParm(connDef, "LOGINDB", ";"));
				if (!isSource)
					setContentForControl(dialog, "BLVL",
						(AgentCommunication.getValueParm(connDef, "BLVL", ";")).equals("1"));

				setContentForControl(dialog, "REPLICA",
					AgentCommunication.getValueParm(connDef, "REPLICA", ";"));
				break;
				}
		}

		MakeLine(dialog, 3);
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					removeDialog(dialog, dialogSave);
					// Cancel puts the original value back into the control.
					setContentForControl(control, oldValue);
					break;
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

		Listener okListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					String NewHost = "";
					int nHosts = Hosts.getItemCount();
					for (int i=0; i<nHosts; i++)
						NewHost += Hosts.getItem(i) + (nHosts - i > 1 ? "," : "");
					String newValue = "";
					newValue = AgentCommunication.setValueParm(newValue, "HOST", NewHost, ";");
					newValue = AgentCommunication.setValueParm(newValue, "DATABASE",
						getContentOfControl(dialog, "DATABASE"), ";");
					newValue = AgentCommunication.setValueParm(newValue, "UID",
						getContentOfControl(dialog, "UID"), ";");
					// An empty password field leaves PWD out of the new value entirely.
					if (!getContentOfControl(dialog, "PWD").isEmpty()) {
						newValue = AgentCommunication.setValueParm(newValue, "PWD",
							AgentCommunication.encPwd(getContentOfControl(dialog, "PWD"),
							OldEncPwd, AgentName), ";");
					}
					newValue = AgentCommunication.setValueParm(newValue, "REPLICA",
						getContentOfControl(dialog, "REPLICA"), ";");
					newValue = AgentCommunication.setValueParm(newValue, "LOGINDB",
						getContentOfControl(dialog, "LOGINDB"), ";");
					// BLVL is only written for a target, matching the checkbox being hidden when
					// isSource is true.
					if (!isSource)
						newValue = AgentCommunication.setValueParm(newValue, "BLVL",
							BBLVL.getSelection() ? "1" : "0", ";");
					removeDialog(dialog, dialogSave);
					setContentForControl(control, newValue);
					// This prefix must stay exactly 10 characters wide and start with "MONGODB",
					// because the history menu and the prefill loop filter on it and strip it with
					// substring(10).
					String connDef = "MONGODB   " + newValue;
					// Removing before inserting at index 0 moves a repeated definition to the
					// front instead of duplicating it, so the first MONGODB entry in the history
					// is always the most recent one.
					currEnv.ConnectionHistory.remove(connDef);
					currEnv.ConnectionHistory.add(0, connDef);
					Dashboard.SaveSettings();
					break;
				}
			}
		};
		okButton = MakePush(dialog, currEnv.Lang.GetText("Apply"), okListener, "OK");	
		Listener addHost =  new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					String host = getContentOfControl(dialog, "HOST").trim();
					// A host containing a comma is rejected because the host list is stored
					// comma-joined and split on commas.
					if (host.isEmpty() || host.contains(","))
						return;
					int port = AgentCommunication.parseInt(getContentOfControl(dialog, "PORT"));
					String entry = host;
					// the default MongoDB port is left out of the entry
					if (port != 0 && port != 27017)
						entry += ":" + port;
					// The same entry is never added twice.
					if (Hosts.indexOf(entry) == -1)
						Hosts.add(entry);
					// Two or more hosts enable the replica set field, since more than one host
					// needs a replica name.
					if (Hosts.getItemCount() >= 2)
						getControl(dialog, "REPLICA").setEnabled(true);
					else
						getControl(dialog, "REPLICA").setEnabled(false);
					// This triggers the modify listener so the problem markers and the Apply
					// button are evaluated again after the list changes.
					okButton.notifyListeners(SWT.Modify, new Event());
					break;
				}
			}
		};
		ah.addListener(SWT.MouseDown, addHost);
		Listener removeHost = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					if (Hosts.getSelectionIndex() != -1)
						Hosts.remove(Hosts.getSelectionIndex());
					if (Hosts.getItemCount() < 1)
						getControl(dialog, "REPLICA").setEnabled(false);
					// This re-runs the checks after a removal, just as after an add.
					okButton.notifyListeners(SWT.Modify, new Event());
					break;
				}
			}
		};
		dh.addListener(SWT.MouseDown, removeHost);
		addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = (String)e.widget.getData();
				if (Id == null)
					return;
				if (Id.equals("TC")) {
					Button check = (Button)getControl(dialog, Id);
					getControl(dialog, "UID").setEnabled(!check.getSelection());
					getControl(dialog, "PWD").setEnabled(!check.getSelection());
				}
				int n = Hosts.getItemCount();
				// An empty host list counts as a problem, and with more than one host an empty
				// replica name does too.
				setControlProblem(dialog,  "HOSTS",  n == 0,
				    currEnv.Lang.GetText("Please add at least one entry to the list of hosts, to do so enter an address and port "+
					"and press the green button with the '+'."));
				setControlProblem(dialog, "REPLICA", n > 1 && getContentOfControl(dialog, "REPLICA").isEmpty(),
					currEnv.Lang.GetText("More than one MongoDB Instance is only possible if those are a replica. In this case the name of the replica is needed."));
				enableControl(getControl(dialog, "ADDHOST"),  
					!getContentOfControl(dialog, "HOST").trim().isEmpty());
				// Apply is only enabled while the dialog reports no problems.
				enableControl(okButton, !dialogHasProblems(dialog));
			}
		});

		// This runs the checks once before display, so Apply starts disabled when no hosts are
		// defined.
		okButton.notifyListeners(SWT.Modify, new Event());
		showDialog(dialog, bWait);
	}
	
	public void chooseInformix(Control control)
	{
		chooseInformix(null, control, false);
	}

	public void chooseInformix(String AgentName, Control control)
	{
		chooseInformix(AgentName, control, false);
	}

}
