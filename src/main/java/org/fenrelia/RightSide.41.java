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

public class RightSide {

	private Environment		currEnv	= Dashboard.getEnvironment();

	/**
	 * Shows the KeyStore dialog and edits CertDef in place as the user types. In read-only mode
	 * every control is disabled and only Close is offered.
	 */
	public void showKeyStore(final Properties CertDef, boolean fReadOnly) {
		// This snapshot lets Cancel and Close restore CertDef, and tells whether anything changed
		// so that Apply can be enabled.
		Properties SSLCertsSave = new Properties();
		SSLCertsSave.putAll(CertDef);
		// This dialog is restored when the subdialog is removed.
		Composite dialogSave = currEnv.ActiveDialog;

		final Composite dialog = prepareSubDialog(5);
		MakeHeader(dialog, currEnv.Lang.GetText("Define KeyStore information"), SWT.CENTER, 5);

		MakeLine(dialog, 5);

		MakeLabel(dialog, currEnv.Lang.GetText("KeyStore:"), SWT.NONE, 3, null);
		Text actionEdit = MakeEdit(dialog, CertDef.getProperty("KeyStore", ""), SWT.NONE, "KEYSTORE", 300);
		actionEdit.setFocus();

		MakePush(dialog, currEnv.Lang.GetText("Select a file from file system"), "file_20x20.png", SWT.FLAT,
				getLocalFileListener(), actionEdit);

		MakeFiller(dialog);
		CLabel History = MakePush(dialog, currEnv.Lang.GetText("Click here to retrieve the history of KeyStore definitions"), "history_20x20.png",
				SWT.FLAT, "SHOWHISTORY");

		MakeLabel(dialog, currEnv.Lang.GetText("KeyStore password:"), SWT.NONE, 3, null);
		actionEdit = MakeEdit(dialog, CertDef.getProperty("KeyStorePwd", ""), SWT.PASSWORD, "KEYSTOREPWD", 300);

		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeLabel(dialog, currEnv.Lang.GetText("Provider to be used:"), SWT.NONE, 3, null);
		final CCombo ProvCombo = MakeCombo(dialog, AgentCommunication.getAvailableProviders(), SWT.NONE, 3, "PROVIDERS",
				300);
		ProvCombo.setText(CertDef.getProperty("Provider", ""));

		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeLabel(dialog, currEnv.Lang.GetText("Min protocol version:"), SWT.NONE, 3, null);
		// Settings and history store the index into this array, not the name, so reordering it
		// changes the meaning of saved values. Index 0 is blank and means no bound.
		String[] PossibleProtocols = new String[] { "", "SSLv3", "TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3" };
		final CCombo comboSSLMinPV = MakeCombo(dialog, PossibleProtocols, SWT.READ_ONLY, AgentCommunication
				.parseInt(CertDef.getProperty("MinProtoVer", "0")), "MINPROTOVER");

		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeLabel(dialog, currEnv.Lang.GetText("Max protocol version:"), SWT.NONE, 3, null);
		final CCombo comboSSLMaxPV = MakeCombo(dialog, PossibleProtocols, SWT.READ_ONLY, AgentCommunication
				.parseInt(CertDef.getProperty("MaxProtoVer", "0")), "MAXPROTOVER");

		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeFiller(dialog);

		Listener showHistory = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.MouseDown: {
						Menu menu = new Menu(((Control) event.widget));
						for (String CertDef : currEnv.SSLCertHistory) {
							if (!CertDef.startsWith("KeyStore;")) {
								continue;
							}
							// This strips the 9-character "KeyStore;" prefix, so the item text
							// starts with the path.
							new MenuItem(menu, SWT.NONE).setText(CertDef.substring(9));
						}
						SelectionAdapter menuHandler = new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								MenuItem item = (MenuItem) e.widget;
								String CertDef = item.getText();
								// The fields are path;encoded password;provider;min index;max
								// index. Trailing fields may be absent.
								String[] szSplit = CertDef.split(";");
								if (szSplit.length > 0) {
									setContentForControl(dialog, "KEYSTORE", szSplit[0]);
								}
								if (szSplit.length > 1) {
									setContentForControl(dialog, "KEYSTOREPWD", AgentCommunication.decPwd(szSplit[1]));
								}
								// Missing fields reset the provider and protocol combos, so that
								// values from an earlier pick do not linger.
								if (szSplit.length > 2) {
									ProvCombo.setText(szSplit[2]);
								} else {
									ProvCombo.setText("");
								}
								if (szSplit.length > 3) {
									comboSSLMinPV.select(AgentCommunication.parseInt(szSplit[3]));
								} else {
									comboSSLMinPV.select(0);
								}
								if (szSplit.length > 4) {
									comboSSLMaxPV.select(AgentCommunication.parseInt(szSplit[4]));
								} else {
									comboSSLMaxPV.select(0);
								}
							}
						};
						for (MenuItem item : menu.getItems()) {
							item.addSelectionListener(menuHandler);
						}
						menu.setVisible(true);
						break;
					}
				}
			}
		};
		History.addListener(SWT.MouseDown, showHistory);

		addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				// Only controls carrying an id string trigger validation and the write-back.
				String Id = (String) e.widget.getData();
				if (Id == null) {
					return;
				}
				setControlProblem(dialog, "KEYSTORE", getContentOfControl(dialog, "KEYSTORE").trim().isEmpty(),
						currEnv.Lang.GetText("Please define KeyStore location."));
				setControlProblem(dialog, "KEYSTOREPWD", getContentOfControl(dialog, "KEYSTOREPWD").trim().isEmpty(),
						currEnv.Lang.GetText("Please define KeyStore password."));

				// Index 0 means unset, so the order check applies only when both bounds are set.
				// For example, min TLSv1.2 (4) with max TLSv1 (2) is flagged.
				if ((comboSSLMinPV.getSelectionIndex() > 0) && (comboSSLMaxPV.getSelectionIndex() > 0)
						&& (comboSSLMinPV.getSelectionIndex() > comboSSLMaxPV.getSelectionIndex())) {
					setControlProblem(dialog, comboSSLMinPV, currEnv.Lang.GetText("The selection combination is not valid."));
					setControlProblem(dialog, comboSSLMaxPV, currEnv.Lang.GetText("The selection combination is not valid."));
				} else {
					resetControlProblem(dialog, comboSSLMinPV);
					resetControlProblem(dialog, comboSSLMaxPV);
				}

				// The caller's CertDef is written on every change. Cancel and Close undo this from
				// the snapshot.
				CertDef.setProperty("KeyStore", getContentOfControl(dialog, "KEYSTORE").trim());
				CertDef.setProperty("KeyStorePwd", getContentOfControl(dialog, "KEYSTOREPWD").trim());
				CertDef.setProperty("Provider", getContentOfControl(dialog, "PROVIDERS"));
				CertDef.setProperty("MinProtoVer", "" + comboSSLMinPV.getSelectionIndex());
				CertDef.setProperty("MaxProtoVer", "" + comboSSLMaxPV.getSelectionIndex());
				// Apply is enabled only when there are no problems and the values differ from the
				// snapshot.
				enableControl("SAVEBUTTON", !dialogHasProblems(dialog) && !CertDef.equals(SSLCertsSave));
			}
		});

		MakeLine(dialog, 5);

		if (fReadOnly) {
			enableControls(dialog, "*", false);
			Listener closeListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					switch (event.type) {
						case SWT.MouseDown:
							// This undoes the live edits made by the modify listener.
							CertDef.clear();
							CertDef.putAll(SSLCertsSave);
							removeDialog(dialog, dialogSave);
							break;
					}
				}
			};
			MakePush(dialog, currEnv.Lang.GetText("Close"), closeListener, "CLOSE");
		} else {
			Listener cancelListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					switch (event.type) {
						case SWT.MouseDown:
							CertDef.clear();
							CertDef.putAll(SSLCertsSave);
							removeDialog(dialog, dialogSave);
							break;
					}
				}
			};
			MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

			Listener okListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					switch (event.type) {
						case SWT.MouseDown: {
							// The entry follows the format parsed in the history menu, with the
							// password stored encoded.
							String History = "KeyStore;";
							History += CertDef.getProperty("KeyStore", "") + ";";
							History += AgentCommunication.encPwd(CertDef.getProperty("KeyStorePwd", ""), null, null) + ";";
							History += getContentOfControl(dialog, "PROVIDERS") + ";";
							History += comboSSLMinPV.getSelectionIndex() + ";";
							History += comboSSLMaxPV.getSelectionIndex();
							addSSLCertHistory(History, 2);
							Dashboard.SaveSettings();
							removeDialog(dialog, dialogSave);
							break;
						}
					}
				}
			};
			MakePush(dialog, currEnv.Lang.GetText("Apply"), okListener, "SAVEBUTTON");
		}
		// actionEdit now refers to the password field. Firing one Modify runs validation and sets
		// the Apply state once the buttons exist.
		actionEdit.notifyListeners(SWT.Modify, new Event());

		showDialog(dialog, true);
	}

	/**
	 * An empty AgentName and a null showView are passed as defaults.
	 */
	public void showCertDefWorkstation(final Properties CertDef) {
		showCertDefWorkstation(CertDef, "", null);
	}

	public void showCertDefWorkstation(final Properties CertDef, final Composite showView) {
		showCertDefWorkstation(CertDef, "", showView);
	}

	public void showCertDefWorkstation(final Properties CertDef, final String AgentName) {
		showCertDefWorkstation(CertDef, AgentName, null);
	}

}
