package org.fenrelia;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

/**
 * Dialogs for editing SSL certificate definitions; each edits the caller's Properties in place and
 * keeps a snapshot so Cancel can restore it.
 */
public class RightSide {
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * With showView null this opens its own sub-dialog with Cancel, Test and Apply; otherwise the
	 * fields are placed into showView and every change is written straight into CertDef. A
	 * non-empty AgentName makes the file buttons browse that agent's files instead of local ones.
	 */
	public void showCertDefWorkstation(Properties CertDef, String AgentName,
			Composite showView) {
		Listener getFileListener;
		if (AgentName != null && !AgentName.isEmpty()) {
			getFileListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					switch (event.type) {
						case SWT.MouseDown:
							// The pressed control's data carries the edit field the chosen file
							// goes into; a press without it is ignored.
							Control control = (Control) event.widget;
							if (control != null
									&& (Control) control.getData() != null) {
								chooseAgentFile(AgentName,
										(Control) control.getData(), "F");
							}
							break;
					}
				}
			};
		} else {
			getFileListener = getLocalFileListener();
		}
		// Snapshot used by Cancel to restore CertDef and by the Apply check to detect changes.
		final Properties SSLCertsSave = new Properties();
		SSLCertsSave.putAll(CertDef);
		// The active dialog before this one, handed back when this dialog is removed.
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog;
		Text actionEdit;
		if (showView != null) {
			dialog = showView;
		} else {
			dialog = prepareSubDialog(5);
			MakeHeader(dialog,
					currEnv.Lang.GetText("Define certificate information"), 0x1000000,
					5);
			MakeLine(dialog, 5);
		}
		MakeLabel(dialog, currEnv.Lang.GetText("Client certificate:"),
				SWT.NONE, 3, null);
		actionEdit = MakeEdit(dialog, CertDef.getProperty("SSLCert", ""),
				SWT.NONE, "SSLCERT", 300);
		actionEdit.setFocus();
		MakePush(dialog, currEnv.Lang.GetText("Select a file from file system"),
				"file_20x20.png", 0x800000, getFileListener, actionEdit);
		MakeFiller(dialog);
		final CLabel History = MakePush(dialog, currEnv.Lang.GetText("Click here to retrieve the history of certificate definitions"),
				"history_20x20.png", 0x800000, "SHOWHISTORY");
		MakeLabel(dialog, currEnv.Lang.GetText("CA certificate:"), SWT.NONE, 3,
				null);
		actionEdit = MakeEdit(dialog, CertDef.getProperty("SSLCACert", ""),
				SWT.NONE, "SSLCACERT", 300);
		MakePush(dialog, currEnv.Lang.GetText("Select a file from file system"),
				"file_20x20.png", 0x800000, getFileListener, actionEdit);
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeLabel(dialog, currEnv.Lang.GetText("Key:"), SWT.NONE, 3,
				null);
		actionEdit = MakeEdit(dialog, CertDef.getProperty("SSLKey", ""),
				SWT.NONE, "SSLKEY", 300);
		MakePush(dialog, currEnv.Lang.GetText("Select a file from file system"),
				"file_20x20.png", 0x800000, getFileListener, actionEdit);
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeLabel(dialog, currEnv.Lang.GetText("Key password:"), SWT.NONE, 3,
				null);
		actionEdit = MakeEdit(dialog, CertDef.getProperty("SSLKeyPwd", ""),
				SWT.PASSWORD, "SSLKEYPWD", 300);
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeLabel(dialog, currEnv.Lang.GetText("Provider Conf.:"), SWT.NONE,
				3, null);
		actionEdit = MakeEdit(dialog, CertDef.getProperty("SSLProvConf", ""),
				SWT.NONE, "SSLPROVCONF", 300);
		MakePush(dialog, currEnv.Lang.GetText("Select a file from file system"),
				"file_20x20.png", 0x800000, getFileListener, actionEdit);
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeLabel(dialog, currEnv.Lang.GetText("Provider Def.:"), SWT.NONE,
				3, null);
		actionEdit = MakeEdit(dialog, CertDef.getProperty("SSLProvDef", ""),
				SWT.NONE, "SSLPROVDEF", 300);
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeLabel(dialog, currEnv.Lang.GetText("Security Level:"), SWT.NONE,
				3, null);
		actionEdit = MakeEdit(dialog, CertDef.getProperty("SSLSECLVL", ""),
				SWT.NONE, "SSLSECLVL", 300);
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeLabel(dialog, currEnv.Lang.GetText("Min protocol version:"),
				SWT.NONE, 3, null);
		// stored protocol versions are numeric (768 = SSLv3); combo index 1 maps to 768
		int pos = AgentCommunication.parseInt(CertDef.getProperty("SSLMinProtoVer", "")) - 767;
		// Anything at or below 767 shows the blank entry, e.g. a stored 771 gives index 4
		// (TLSv1.2), while 0 or an empty value gives index 0.
		if (pos < 1) pos = 0;
		// Order matters: index i stands for stored code 767 + i, both here and when saving.
		String[] PossibleProtocols = {"", "SSLv3", "TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3"};
		final CCombo comboSSLMinPV = MakeCombo(dialog, PossibleProtocols, SWT.READ_ONLY, pos, "SSLMINPROTOVER");
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeLabel(dialog, currEnv.Lang.GetText("Max protocol version:"),
				SWT.NONE, 3, null);
		pos = AgentCommunication.parseInt(CertDef.getProperty("SSLMaxProtoVer", "")) - 767;
		if (pos < 1) pos = 0;
		final CCombo comboSSLMaxPV = MakeCombo(dialog, PossibleProtocols, SWT.READ_ONLY, pos, "SSLMAXPROTOVER");
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeFiller(dialog);

		final Listener showHistory = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				switch (event.type) {
					case SWT.MouseDown:
						final Menu menu = new Menu((Control) event.widget);
						// History entries are tagged with their platform; "WorkStation;" is 12
						// characters, so the menu shows the rest of the entry.
						for (String CertDef : currEnv.SSLCertHistory) {
							if (!CertDef.startsWith("WorkStation;"))continue;
							MenuItem mItem = new MenuItem(menu, 0);
							mItem.setText(CertDef.substring(12));
						}
						final SelectionAdapter menuHandler = new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								final MenuItem item = (MenuItem) e.widget;
								final String CertDef = item.getText();
								// Fields in order: cert, CA cert, key, encoded key password,
								// provider conf, provider def, security level, min and max
								// protocol code. String.split drops trailing empty fields, so a
								// shorter entry leaves the remaining controls unchanged.
								String[] szSplit = CertDef.split(";");
								if (szSplit.length > 0)
									setContentForControl(dialog, "SSLCERT",
											szSplit[0]);
								if (szSplit.length > 1)
									setContentForControl(dialog, "SSLCACERT",
											szSplit[1]);
								if (szSplit.length > 2)
									setContentForControl(dialog, "SSLKEY",
											szSplit[2]);
								if (szSplit.length > 3)
									setContentForControl(dialog, "SSLKEYPWD",
										AgentCommunication.decPwd(szSplit[3]));
								if (szSplit.length > 4)
									setContentForControl(dialog, "SSLPROVCONF",
											szSplit[4]);
								if (szSplit.length > 5)
									setContentForControl(dialog, "SSLPROVDEF",
											szSplit[5]);
								if (szSplit.length > 6)
									setContentForControl(dialog, "SSLSECLVL",
											szSplit[6]);
								if (szSplit.length > 7) {
									// Same code-to-index mapping as when the dialog is filled.
									int pos = AgentCommunication.parseInt(szSplit[7]) - 767;
									if (pos < 1) pos = 0;
									comboSSLMinPV.select(pos);
								}
								if (szSplit.length > 8) {
									int pos = AgentCommunication.parseInt(szSplit[8]) - 767;
									if (pos < 1) pos = 0;
									comboSSLMaxPV.select(pos);
								}
							}
						};
						for (MenuItem item : menu.getItems())
							item.addSelectionListener(menuHandler);
						menu.setVisible(true);
						break;
				}
			}
		};
		History.addListener(SWT.MouseDown, showHistory);

		// Runs on every edit: revalidates, copies all controls back into CertDef, then updates
		// Apply. Events from widgets without an id are ignored.
		addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(Event e) {
				String Id = (String) e.widget.getData();
				if (Id == null) return;
				setControlProblem(dialog, "SSLCERT",
						getContentOfControl(dialog, "SSLCERT").isEmpty(),  
							currEnv.Lang.GetText("Please define client certificate location."));
				// A key password is demanded only when a key file is given.
				if (!getContentOfControl(dialog, "SSLKEY").isEmpty())
					setControlProblem(dialog, "SSLKEYPWD",
						getContentOfControl(dialog, "SSLKEYPWD").isEmpty(),
							currEnv.Lang.GetText("Please define certificate key password."));
				// A blank entry on either side skips the range check; only min above max marks
				// both combos.
				if (comboSSLMinPV.getSelectionIndex() > 0 && comboSSLMaxPV.getSelectionIndex() > 0
						&& comboSSLMinPV.getSelectionIndex() > comboSSLMaxPV.getSelectionIndex()) {
					setControlProblem(dialog, comboSSLMinPV, currEnv.Lang.GetText("The selection combination is not valid."));
					setControlProblem(dialog, comboSSLMaxPV, currEnv.Lang.GetText("The selection combination is not valid."));
				} else {
					resetControlProblem(dialog, comboSSLMinPV);
					resetControlProblem(dialog, comboSSLMaxPV);
				}

				CertDef.setProperty("SSLCert",
						getContentOfControl(dialog, "SSLCERT"));
				CertDef.setProperty("SSLCACert",
						getContentOfControl(dialog, "SSLCACERT"));
				CertDef.setProperty("SSLKey",
						getContentOfControl(dialog, "SSLKEY"));
				CertDef.setProperty("SSLKeyPwd",
						getContentOfControl(dialog, "SSLKEYPWD"));
				CertDef.setProperty("SSLProvConf",
						getContentOfControl(dialog, "SSLPROVCONF"));
				CertDef.setProperty("SSLProvDef",
						getContentOfControl(dialog, "SSLPROVDEF"));
				CertDef.setProperty("SSLSECLVL",
						getContentOfControl(dialog, "SSLSECLVL"));
				// Index back to code, e.g. index 4 is saved as 771; the blank entry is saved as
				// "0".
				CertDef.setProperty("SSLMinProtoVer",
						"" + (comboSSLMinPV.getSelectionIndex() > 0 ? comboSSLMinPV.getSelectionIndex()+767 : 0));
				CertDef.setProperty("SSLMaxProtoVer",
						"" + (comboSSLMaxPV.getSelectionIndex() > 0 ? comboSSLMaxPV.getSelectionIndex()+767 : 0));

				// Apply is enabled only when nothing is flagged and CertDef differs from the
				// snapshot.
				enableControl("SAVEBUTTON",
					!dialogHasProblems(dialog) && !CertDef.equals(SSLCertsSave));
			}
		});

		if (showView == null) {
			MakeLine(dialog, 5);

			Listener cancelListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					// Restores the same Properties object the caller holds, so the caller sees the
					// original values again.
					CertDef.clear();
					CertDef.putAll(SSLCertsSave);
					removeDialog(dialog, dialogSave);
				}
			};
			MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener,
					"CANCEL");

			if (AgentName != null && !AgentName.isEmpty()) {
				final Listener testListener = new Listener() {
					@Override
					public void handleEvent(Event event) {
						// The definition is written to the agent under the temporary name TEMPCERT
						// before the test and deleted afterwards.
						currEnv.Agent.writeSSLCertToAgent(AgentName, "TEMPCERT", CertDef);
						testCertDef(CertDef, "W");
						currEnv.Agent.deleteSSLCertFromAgent(AgentName, "TEMPCERT");
					}
				};
				MakePush(dialog, currEnv.Lang.GetText("Test certificate..."), testListener, "TESTBUTTON" );
			}

			Listener okListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					// The applied definition is recorded in the history before the dialog closes.
					buildCertDefHistory(CertDef);
					removeDialog(dialog, dialogSave);
				}
			};
			Control okButton = MakePush(dialog, currEnv.Lang.GetText("Apply"),
					okListener, "SAVEBUTTON");
			okButton.notifyListeners(SWT.Modify, new Event());
			showDialog(dialog, showView == null);
		} else {
			// The embedded view has no Apply button; one Modify event on the last edit field runs
			// validation and fills CertDef from the controls right away.
			actionEdit.notifyListeners(SWT.Modify, new Event());
		}
	}

	/**
	 * An empty agent name means the Test button is not offered.
	 */
	public void showCertDefZOS(Properties CertDef) {
		showCertDefZOS(CertDef, "", null);
	}

	public void showCertDefZOS(Properties CertDef, String AgentName,
			Composite showView) {
		final Properties SSLCertsSave = new Properties();
		SSLCertsSave.putAll(CertDef);
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog;
		Text actionEdit;
		if (showView != null) {
			dialog = showView;
		} else {
			dialog = prepareSubDialog(5);
			MakeHeader(dialog,
					currEnv.Lang.GetText("Define certificate information"), 0x1000000,
					5);
			MakeLine(dialog, 5);
		}
		MakeLabel(dialog, currEnv.Lang.GetText("GSK key ring:"),
				SWT.NONE, 3, null);
		actionEdit = MakeEdit(dialog, CertDef.getProperty("GSKKeyRing", ""),
				SWT.NONE, "GSKKEYRING", 300);
		actionEdit.setFocus();
		MakeFiller(dialog);
		final CLabel History = MakePush(dialog, currEnv.Lang.GetText("Click here to retrieve the history of certificate definitions"),
				"history_20x20.png", 0x800000, "SHOWHISTORY");

		final Listener showHistory = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				switch (event.type) {
					case SWT.MouseDown:
						final Menu menu = new Menu((Control) event.widget);
						for (String CertDef : currEnv.SSLCertHistory) {
							// "z/OS;" is 5 characters. Fields: key ring, label, encoded key
							// password, FIPS flag as Y or N, min and max combo index.
							if (!CertDef.startsWith("z/OS;"))continue;
							MenuItem mItem = new MenuItem(menu, 0);
							mItem.setText(CertDef.substring(5));
						}
						final SelectionAdapter menuHandler = new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								final MenuItem item = (MenuItem) e.widget;
								final String CertDef = item.getText();
								String[] szSplit = CertDef.split(";");
								if (szSplit.length > 0)
									setContentForControl(dialog, "GSKKEYRING",
											szSplit[0]);
								if (szSplit.length > 1)
									setContentForControl(dialog, "GSKLABEL",
											szSplit[1]);
								if (szSplit.length > 2)
									setContentForControl(dialog, "GSKKEYPWD",
										AgentCommunication.decPwd(szSplit[2]));
								if (szSplit.length > 3)
									setContentForControl(dialog, "USEFIPS",
											szSplit[3].equals("Y") ? "true" : "false");
								if (szSplit.length > 4) {
									// Unlike the workstation entries, z/OS entries store the combo
									// index itself, with no 767 offset.
									int pos = AgentCommunication.parseInt(szSplit[4]);
									if (pos < 1) pos = 0;
									((CCombo) getControl(dialog, "MINPROTOVER")).select(pos);
								}
								if (szSplit.length > 5) {
									int pos = AgentCommunication.parseInt(szSplit[5]);
									if (pos < 1) pos = 0;
									((CCombo) getControl(dialog, "MAXPROTOVER")).select(pos);
								}
							}
						};
						for (MenuItem item : menu.getItems())
							item.addSelectionListener(menuHandler);
						menu.setVisible(true);
						break;
				}
			}
		};
		History.addListener(SWT.MouseDown, showHistory);
		// Fillers pad each row to the five-column grid; adding or removing one shifts every
		// following control into another column.
		MakeFiller(dialog);

		MakeLabel(dialog, currEnv.Lang.GetText("GSK label:"),
				SWT.NONE, 3, null);
		actionEdit = MakeEdit(dialog, CertDef.getProperty("GSKLabel", ""),
				SWT.NONE, "GSKLABEL", 300);
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeLabel(dialog, currEnv.Lang.GetText("GSK key password:"),
				SWT.NONE, 3, null);
		actionEdit = MakeEdit(dialog, CertDef.getProperty("GSKKeyPwd", ""),
				SWT.PASSWORD, "GSKKEYPWD", 300);
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeLabel(dialog, currEnv.Lang.GetText("Use FIPS mode:"), SWT.NONE, 3,
				null);
		MakeCheck(dialog, null, CertDef.getProperty("UseFIPS", ""), "USEFIPS");
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeLabel(dialog, currEnv.Lang.GetText("Min protocol version:"),
				SWT.NONE, 3, null);
		String[] PossibleProtocols = {"", "SSLv3", "TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3"};
		// The stored value is used directly as the combo index; a missing value gives "0", the
		// blank entry.
		final CCombo comboSSLMinPV = MakeCombo(dialog, PossibleProtocols, SWT.READ_ONLY, AgentCommunication.parseInt(CertDef.getProperty("MinProtoVer", "0")), "MINPROTOVER");
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeLabel(dialog, currEnv.Lang.GetText("Max protocol version:"),
				SWT.NONE, 3, null);
		final CCombo comboSSLMaxPV = MakeCombo(dialog, PossibleProtocols, SWT.READ_ONLY, AgentCommunication.parseInt(CertDef.getProperty("MaxProtoVer", "0")), "MAXPROTOVER");
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeFiller(dialog);

		addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(Event e) {
				String Id = (String) e.widget.getData();
				if (Id == null) return;
				setControlProblem(dialog, "GSKKEYRING",
						getContentOfControl(dialog, "GSKKEYRING").isEmpty(),  
							currEnv.Lang.GetText("Please define key ring location."));
				if (comboSSLMinPV.getSelectionIndex() > 0 && comboSSLMaxPV.getSelectionIndex() > 0
						&& comboSSLMinPV.getSelectionIndex() > comboSSLMaxPV.getSelectionIndex()) {
					setControlProblem(dialog, comboSSLMinPV, currEnv.Lang.GetText("The selection combination is not valid."));
					setControlProblem(dialog, comboSSLMaxPV, currEnv.Lang.GetText("The selection combination is not valid."));
				} else {
					resetControlProblem(dialog, comboSSLMinPV);
					resetControlProblem(dialog, comboSSLMaxPV);
				}

				CertDef.setProperty("GSKKeyRing",
						getContentOfControl(dialog, "GSKKEYRING"));
				CertDef.setProperty("GSKLabel",
						getContentOfControl(dialog, "GSKLABEL"));
				CertDef.setProperty("GSKKeyPwd",
						getContentOfControl(dialog, "GSKKEYPWD"));
				CertDef.setProperty("UseFIPS",
						getContentOfControl(dialog, "USEFIPS"));
				// Saved as the plain combo index, matching how it is read back.
				CertDef.setProperty("MinProtoVer",
						"" + comboSSLMinPV.getSelectionIndex());
				CertDef.setProperty("MaxProtoVer",
						"" + comboSSLMaxPV.getSelectionIndex());

				// Unlike the workstation dialog, Apply is also enabled for a new, empty definition
				// even if nothing was changed.
				enableControl(dialog, "SAVEBUTTON",
					!dialogHasProblems(dialog) && (SSLCertsSave.isEmpty()
							|| !CertDef.equals(SSLCertsSave)));
			}
		});

		if (showView == null) {
			MakeLine(dialog, 5);

			Listener cancelListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					CertDef.clear();
					CertDef.putAll(SSLCertsSave);
					removeDialog(dialog, dialogSave);
				}
			};
			MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener,
					"CANCEL");

			// AgentName must not be null here; the one-argument overload passes an empty string.
			if (!AgentName.isEmpty()) {
				final Listener testListener = new Listener() {
					@Override
					public void handleEvent(Event event) {
						currEnv.Agent.writeSSLCertToAgent(AgentName, "TEMPCERT", CertDef);
						// Same temporary TEMPCERT sequence as the workstation test, tested with
						// "Z".
						testCertDef(CertDef, "Z");
						currEnv.Agent.deleteSSLCertFromAgent(AgentName, "TEMPCERT");
					}
				};
				MakePush(dialog, currEnv.Lang.GetText("Test certificate..."), testListener, "TESTBUTTON" );
			}

			Listener okListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					buildCertDefHistory(CertDef);
					removeDialog(dialog, dialogSave);
				}
			};
			Control okButton = MakePush(dialog, currEnv.Lang.GetText("Apply"),
					okListener, "SAVEBUTTON");
			okButton.notifyListeners(SWT.Modify, new Event());
			showDialog(dialog, showView == null);
		} else {
			actionEdit.notifyListeners(SWT.Modify, new Event());
		}
	}

}
