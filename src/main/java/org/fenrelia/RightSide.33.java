package org.fenrelia;
import java.util.Arrays;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

public class RightSide {

	public Composite rightView;
	/**
	 * Captured once when this object is created.
	 */
	private Environment	currEnv = Dashboard.getEnvironment();

	/**
	 * Opens a sub-dialog that edits a ";"-separated parameter string held in control (SVC, DBNR,
	 * USERID and, for output targets, TNAE, ICDLY and CACHERECORDS). Cancel puts the old string
	 * back; Apply writes a newly built one.
	 */
	public void chooseAdabasZ(final String AgentName, final Control control, final boolean fIsOutputTarget) {
		final String oldValue = getContentOfControl(control);

		// saves the composite of any previously activated dialog
		final Composite dialogSave = currEnv.ActiveDialog;
		
		// make a new sub-dialog 
		final Composite dialog = prepareSubDialog(3);

		MakeHeader(dialog, currEnv.Lang.GetText("Define Adabas for z/Agent connection"), SWT.CENTER, 3);
		MakeLine(dialog, 3);
		
		MakeLabel(dialog, currEnv.Lang.GetText("Adabas SVC:"), SWT.NONE , 3, null);
		final CCombo comboSVC = MakeCombo(dialog, null, SWT.READ_ONLY, 0, "SVC", 100);
		MakeInfo(dialog, currEnv.Lang.GetText("SVC numbers are reported by agent."), "SVCINFO");
		
		final String SVCNo = AgentCommunication.getValueParm(oldValue, "SVC", ";");
		comboSVC.setText(SVCNo);
		comboSVC.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event e) {
				comboSVC.removeListener(SWT.FocusIn, this); // avoid multiple calls to agent
				
				String [] SVCs = currEnv.Agent.getAgentADABASSVCs(AgentName);
				if (SVCs == null || SVCs.length == 0) {
					// Only a reply whose last result starts with this prefix disables the combo
					// and marks it as a problem; any other empty reply returns silently with an
					// empty list.
					if (currEnv.Agent.lastResult != null && currEnv.Agent.lastResult.startsWith("00000000")) {
						final MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING );
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("The agent %s was not prepared to access Adabas. Please contact the host administrator.", AgentName));
						messageBox.open();
						setControlProblem(
								dialog,
								comboSVC,
								currEnv.Lang.GetText("The agent was not prepared to access Adabas."));
						Control infoSVC = currEnv.mainRightSide.getControl(dialog, "SVCINFO");
						infoSVC.setToolTipText(currEnv.Lang.GetText("The agent was not prepared to access Adabas."));
						comboSVC.setText(" - error - ");
						comboSVC.setEnabled(false);
					}
					return;
				}
				for (String svc : SVCs)  comboSVC.add(svc);
				// indexOf gives -1 when the stored SVC is not among those the agent reports.
				comboSVC.select(SVCNo.isEmpty() ? 0 : Arrays.asList(SVCs).indexOf(SVCNo));
			}
			});
		// With no stored SVC the agent is queried at once by faking a focus event, so the first
		// SVC is preselected. Otherwise the stored value is only shown as text until the user
		// focuses the combo.
		if (SVCNo.isEmpty()) {
			final Event event = new Event();
			event.type = SWT.FocusIn;
			event.widget = comboSVC;
			event.widget.notifyListeners(event.type, event);
		}
		String DatabaseNo = AgentCommunication.getValueParm(oldValue, "DBNR", ";");
		// Database number defaults to 1 when the stored value has none.
		if (DatabaseNo.isEmpty()) DatabaseNo = "1";
		MakeLabel(dialog, currEnv.Lang.GetText("Database number:"), SWT.NONE , 3, null);
		MakeEdit(dialog, DatabaseNo, SWT.NONE, "DBNR", 100);
		addNumericVerifyListener(dialog, "DBNR");

		MakeFiller(dialog);
		String Userid = AgentCommunication.getValueParm(oldValue, "USERID", ";");
		MakeLabel(dialog, currEnv.Lang.GetText("Userid for OP call:"), "USERID_LABEL");
		MakeEdit(dialog, Userid, SWT.NONE, "USERID", 100, 8);
		addSafeNameVerifyListener(dialog, "USERID", true);
		MakeFiller(dialog, "USERID_FILLER");

		String TNAE = AgentCommunication.getValueParm(oldValue, "TNAE", ";");
		MakeLabel(dialog, currEnv.Lang.GetText("User specific TNAE:"), "TNAE_LABEL");
		MakeEdit(dialog, TNAE, SWT.NONE, "TNAE", 100, 8);
		addNumericVerifyListener(dialog, "TNAE");
		MakeLabel(dialog, currEnv.Lang.GetText("seconds"), SWT.NONE , 0, "TNAE_LABEL");
		// These timing and cache fields apply only to output targets.
		if (!fIsOutputTarget) hideControls(dialog, "TNAE");
		
		String ICDLY = AgentCommunication.getValueParm(oldValue, "ICDLY", ";");
		MakeLabel(dialog, currEnv.Lang.GetText("Idle timeout:"), "ICDLY_LABEL");
		MakeEdit(dialog, ICDLY, SWT.NONE, "ICDLY", 100, 8);
		addNumericVerifyListener(dialog, "ICDLY");
		MakeLabel(dialog, currEnv.Lang.GetText("seconds"), SWT.NONE , 0, "ICDLY_LABEL");
		if (!fIsOutputTarget) hideControls(dialog, "ICDLY");
		
		// Record cache capacity defaults to "0" when absent.
		String RecordCache = AgentCommunication.getValueParm(oldValue, "CACHERECORDS", ";", "0");
		MakeLabel(dialog, currEnv.Lang.GetText("Record cache capacity:"), "CACHERECORDS_LABEL");
		MakeEdit(dialog, RecordCache, SWT.NONE, "CACHERECORDS", 100, 8);
		addNumericVerifyListener(dialog, "CACHERECORDS");
		MakeLabel(dialog, currEnv.Lang.GetText("records"), SWT.NONE, 0, "CACHERECORDS_LABEL");
		if (!fIsOutputTarget) hideControls(dialog, "CACHERECORDS");
		
		
		MakeLine(dialog, 3);

		final Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					removeDialog(dialog, dialogSave);
					setContentForControl(control, oldValue);
					break;
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

		MakeFiller(dialog);

		final Listener okListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					// The value is rebuilt from an empty string, so keys from oldValue not written
					// below are dropped.
					String newValue = "";
					newValue = AgentCommunication.setValueParm(newValue, "SVC", getContentOfControl(dialog, "SVC"), ";");
					newValue = AgentCommunication.setValueParm(newValue, "DBNR", getContentOfControl(dialog, "DBNR"), ";");
					newValue = AgentCommunication.setValueParm(newValue, "USERID", getContentOfControl(dialog, "USERID"), ";");
					// TNAE, ICDLY and CACHERECORDS are saved only for output targets, matching the
					// controls hidden above.
					if (fIsOutputTarget) {
						newValue = AgentCommunication.setValueParm(newValue, "USERID", getContentOfControl(dialog, "USERID"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "TNAE", getContentOfControl(dialog, "TNAE"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "ICDLY", getContentOfControl(dialog, "ICDLY"), ";");
						newValue = AgentCommunication.setValueParm(newValue, "CACHERECORDS", getContentOfControl(dialog, "CACHERECORDS"), ";");
					}
					// Restores the previously active dialog before the caller's control receives
					// the new value.
					removeDialog(dialog, dialogSave);
					setContentForControl(control, newValue);
					break;
				}
			}
		};
		final Control okButton = MakePush(dialog, currEnv.Lang.GetText("Apply"), okListener, "OK");

		addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				final String Id = (String) e.widget.getData();
				// Events from widgets without an id string are ignored.
				if (Id == null) return;

				// Skipped once the combo is disabled, so the "not prepared" problem set by the
				// FocusIn listener is not overwritten.
				if (comboSVC.getEnabled()) setControlProblem(
						dialog,
						comboSVC, 
						comboSVC.getText().isEmpty(),
						currEnv.Lang.GetText("Please choose an Adabas SVC number."));
				setControlProblem(
						dialog,
						"DBNR", 
						getContentOfControl(dialog, "DBNR").isEmpty(),
						currEnv.Lang.GetText("Please define the database number."));

				enableControl(okButton, !dialogHasProblems(dialog));
			}
		});
		
		okButton.notifyListeners(SWT.Modify, new Event()); // check for problems

		showDialog(dialog);
	}

	/**
	 * Edits the DRA suffix and PSB name of an IMS connection string. Both are required before
	 * Apply is enabled.
	 */
	public void chooseIMS(final Control control) {
		final String oldValue = getContentOfControl(control);

		// saves the composite of any previously activated dialog
		final Composite dialogSave = currEnv.ActiveDialog;

		// make a new sub-dialog 
		final Composite dialog = prepareSubDialog(2);

		MakeHeader(dialog, currEnv.Lang.GetText("Define IMS connection"), SWT.CENTER, 2);
		MakeLine(dialog, 2);

		String DRAtable = AgentCommunication.getValueParm(oldValue, "DRA", ";");
		MakeLabel(dialog, currEnv.Lang.GetText("Suffix of DRA table:"), SWT.NONE , 3, null);
		MakeEdit(dialog, DRAtable, SWT.NONE, "DRA", 20, 2).setFocus();

		String PSBName = AgentCommunication.getValueParm(oldValue, "PSB", ";");
		MakeLabel(dialog, currEnv.Lang.GetText("Name of PSB:"), SWT.NONE , 3, null);
		MakeEdit(dialog, PSBName, SWT.NONE, "PSB", 100, 8);
		addSafeNameVerifyListener(dialog, "PSB", true);

		MakeLine(dialog, 2);

		final Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					removeDialog(dialog, dialogSave);
					setContentForControl(control, oldValue);
					break;
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

		final Listener okListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					String newValue = "";
					newValue = AgentCommunication.setValueParm(newValue, "DRA", getContentOfControl(dialog, "DRA"), ";");
					newValue = AgentCommunication.setValueParm(newValue, "PSB", getContentOfControl(dialog, "PSB"), ";");
					removeDialog(dialog, dialogSave);
					setContentForControl(control, newValue);
					break;
				}
			}
		};
		final Control okButton = MakePush(dialog, currEnv.Lang.GetText("Apply"), okListener, "OK");

		addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				final String Id = (String) e.widget.getData();
				if (Id == null) return;

				setControlProblem(
						dialog,
						"DRA", 
						getContentOfControl(dialog, "DRA").isEmpty(),
						currEnv.Lang.GetText("Please define the DRA suffix."));
				setControlProblem(
						dialog,
						"PSB", 
						getContentOfControl(dialog, "PSB").isEmpty(),
						currEnv.Lang.GetText("Please define the PSB name."));

				enableControl(okButton, !dialogHasProblems(dialog));
			}
		});

		okButton.notifyListeners(SWT.Modify, new Event()); // check for problems

		showDialog(dialog);
	}

	/**
	 * Edits the access URT of a Datacom connection string. The URT list comes from the agent, and
	 * a new URT can be added by picking a dataset member.
	 */
	public void chooseDATACOM(final String AgentName, final Control control) {
		final String oldValue = getContentOfControl(control);

		// saves the composite of any previously activated dialog
		final Composite dialogSave = currEnv.ActiveDialog;

		// make a new sub-dialog 
		final Composite dialog = prepareSubDialog(3);

		MakeHeader(dialog, currEnv.Lang.GetText("Connection for CA-Datacom access"), SWT.CENTER, 3);
		MakeLine(dialog, 3);

		MakeLabel(dialog, currEnv.Lang.GetText("Access URT:"), SWT.NONE , 3, null);
		final CCombo comboURT = MakeCombo(dialog, null, SWT.READ_ONLY, 0, "URT", 100);
		MakeInfo(dialog, currEnv.Lang.GetText("URT names are reported by agent."));

		final String urt = AgentCommunication.getValueParm(oldValue, "URT", ";");
		// Shows the stored URT as the only entry without contacting the agent; the focus listener
		// replaces the list with the agent's URTs.
		if (!urt.isEmpty()) {
			comboURT.add(urt);
			comboURT.select(0);
		}
		comboURT.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event e) {
				comboURT.removeListener(SWT.FocusIn, this); // avoid multiple calls to agent
				
				String [] URTs = currEnv.Agent.getAgentDATACOMURTs(AgentName);
				comboURT.removeAll();
				for (String urt1 : URTs) {
					if (!urt1.equals("TVSDCDUR"))  comboURT.add(urt1);
					if (urt1.equals(urt)) {
						// Selects the item just added, since it is the last one at this point.
						comboURT.select(comboURT.getItemCount() - 1);
					}
				}
				// "New..." must stay the last item, because the modify listener recognises it only
				// by its index being itemCount - 1.
				comboURT.add(currEnv.Lang.GetText("New..."));	// allow to add a URT to the list
			}
		});
		// Queries the agent immediately only when no URT is stored yet.
		if (urt.isEmpty()) {
			final Event event = new Event();
			event.type = SWT.FocusIn;
			event.widget = comboURT;
			event.widget.notifyListeners(event.type, event);
		}

		MakeLine(dialog, 3);

		final Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					removeDialog(dialog, dialogSave);
					setContentForControl(control, oldValue);
					break;
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

		final Listener okListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					final String URTName = (String) getContentOfControl(dialog, "URT");
					// The chosen URT is passed to the agent before it is stored in the control.
					currEnv.Agent.setAgentDATACOMURT(AgentName, URTName);
					String newValue = "";
					newValue = AgentCommunication.setValueParm(newValue, "URT", URTName, ";");
					removeDialog(dialog, dialogSave);
					setContentForControl(control, newValue);
					break;
				}
			}
		};
		final Control okButton = MakePush(dialog, currEnv.Lang.GetText("Apply"), okListener, "OK");

		addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				final String Id = (String) e.widget.getData();
				if (Id == null) return;

				// Choosing the trailing "New..." entry opens the dataset chooser and loops until
				// the result contains "(", meaning a member was picked, or is empty, meaning the
				// chooser was cancelled.
				if (Id.equals("URT") && comboURT.getSelectionIndex() == comboURT.getItemCount() - 1) {

					// Temporary, invisible carrier for the chooser's result; it is disposed on
					// both the cancel path and the success path.
					final Text newURT = new Text(rightView, SWT.NONE);
					do {
						newURT.setText("");	// reset text
						currEnv.mainRightSide.chooseZOSDataset(AgentName, newURT, false, true);
						if (newURT.getText().isEmpty()) {
							// cancelled
							newURT.dispose();
							// Clears the "New..." selection so the combo is not left pointing at
							// the pseudo entry.
							comboURT.select(-1);
							setControlProblem(
									dialog,
									comboURT,
									currEnv.Lang.GetText("Please choose an access URT."));
							return;
						}
						final String newURTName1 = newURT.getText();
						if (newURTName1.contains("(")) break;
						final MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING );
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("A Datacom URT is a member of a z/OS dataset or z/VSE library."));
						messageBox.open();
					} while (true);

					final String newURTName = newURT.getText();
					newURT.dispose();
					// Takes the member name out of "dataset(member)", for example "A.B.LIB(URT1)"
					// gives "URT1)" and then "URT1".
					final String [] parts = newURTName.split(Pattern.quote("(")); 
					final String [] parts2 = parts[1].split(Pattern.quote(")")); 
					if (parts2.length > 0) {
						final String URTName2 = parts2[0];
						// Inserted at index 0 so that "New..." keeps its last position.
						comboURT.add(URTName2, 0);
						comboURT.select(0);

						resetControlProblem(dialog, comboURT);
						enableControl(okButton, !dialogHasProblems(dialog));	// re-check for problems
						return;
					}
				}
				setControlProblem(
						dialog,
						comboURT, 
						comboURT.getText().isEmpty(),
						currEnv.Lang.GetText("Please choose an access URT."));

				enableControl(okButton, !dialogHasProblems(dialog));
			}
		});

		okButton.notifyListeners(SWT.Modify, new Event()); // check for problems

		showDialog(dialog);
	}

	/**
	 * Defaults to bWait false, no expand-bar composite, isSource true and isJustConnection false.
	 */
	public void choosePostgreSQL(final String Agent, final Control control) {
		choosePostgreSQL(Agent, control, false);
	}
	public void choosePostgreSQL(final String Agent, final Control control, final boolean bWait) {
		choosePostgreSQL(Agent, control, bWait, (Composite) null);
	}
	public void choosePostgreSQL(final String Agent, final Control control, final boolean bWait, final Composite ExpandBarComposite) {
		choosePostgreSQL(Agent, control, bWait, ExpandBarComposite, true, false);
	}
	public void choosePostgreSQL(final String Agent, final Control control, final boolean bWait, final Composite ExpandBarComposite,
			final boolean isSource) {
		choosePostgreSQL(Agent, control, bWait, ExpandBarComposite, isSource, false);
	}
	/**
	 * This variant passes no composite and isSource false, unlike the shorter overloads, which
	 * pass true.
	 */
	public void choosePostgreSQL(final String Agent, final Control control, final boolean bWait, final boolean isJustConnection) {
		choosePostgreSQL(Agent, control, bWait, null, false, isJustConnection);
	}

}
