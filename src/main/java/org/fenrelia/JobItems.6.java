package org.fenrelia;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Editor for the process steps of a job. It tracks the job being edited, a saved copy used to
 * detect changes, and its tree item.
 */
public class JobItems {
	private RepoJob currentJob = null;
	private RepoJob currentJobSave = null;
	private TreeItem currentItemJob = null;
	private ArrayList<RepoProcessDef> ProcessDefs = null;

	/**
	 * Opens the properties dialog for one process step and blocks until the dialog is disposed.
	 * All edits go to a working copy. They reach ProcessStep only through Close (or Add when
	 * isNew); Cancel discards them.
	 */
	private void showProcessProperties(final RightSide rightSide, RepoJob Job, RepoJob.RepoProcess ProcessStep,
			boolean isNew) {
		// Working copy bound to the dialog controls. The equals check before enabling the OK
		// button compares it with the untouched ProcessStep.
		RepoJob.RepoProcess ProcessStepWork = (new RepoJob()).new RepoProcess(ProcessStep);
		// Captured before prepareSubDialog so removeDialog can restore the dialog that was active
		// before this one.
		final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog("Properties of process step", 3); //$NON-NLS-1$

		BOSExpandItem ExpandItem;
		int maxItemHeigth = 0;

		rightSide.MakeLabel(dialog,
				Dashboard.getEnvironment().Lang.GetText("Process to start:", new Object[] {})); //$NON-NLS-1$
		final CCombo comboProcess = rightSide.MakeCombo(dialog, null, 8, 0, "PROCESS", 200); //$NON-NLS-1$
		// The returned count of extra entries is used by the PROCESS handler to ignore selections
		// in the tail of the list.
		int additionalProcessComboItems = fillProcessCombo(comboProcess, ProcessStepWork.m_szName);
		comboProcess.setFocus();

		// Zeile
		Listener showProcessListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Looks the definition up by display name. If no definition matches, the button
				// does nothing.
				for (RepoProcessDef ProcessDef : ProcessDefs) {
					if (ProcessDef.m_szProcessName.equals(comboProcess.getText())) {
						new ProcessDefItems().showProcessDefinitionDialog(ProcessDef);
						break;
					}
				}
			}
		};
		rightSide.MakePush(dialog,
				Dashboard.getEnvironment().Lang.GetText("View process definition", new Object[] {}), //$NON-NLS-1$
				"eye_20x20.png", showProcessListener, "SHOWPROCESS"); //$NON-NLS-1$

		// Zeile
		rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Process description:", new Object[] {})); //$NON-NLS-1$
		final Text processDesc = rightSide.MakeLargeEdit(dialog, "", "PROCESSDESC", 1, 700); //$NON-NLS-1$
		processDesc.setEditable(false);

		final Composite delay = rightSide.prepareExpandBarDialog(dialog, 3, "MAIN", 3); //$NON-NLS-1$
		// Zeile
		rightSide.MakeLabel(delay, Dashboard.getEnvironment().Lang.GetText("Execution delay:", new Object[] {})); //$NON-NLS-1$
		String DELAY_LIST[] = {
				Dashboard.getEnvironment().Lang.GetText("no delay", new Object[] {}), //$NON-NLS-1$
				Dashboard.getEnvironment().Lang.GetText("timed delay", new Object[] {}) //$NON-NLS-1$
		};

		final CCombo comboDelay = rightSide.MakeCombo(delay, DELAY_LIST, 8, 0, "DELAY", 200); //$NON-NLS-1$
		rightSide.MakeFiller(delay);

		// Stored encoding: ContinueBy "0" with ContinueType "0" means no delay; ContinueBy "0"
		// with any other type means timed delay.
		if (ProcessStepWork.m_szContinueBy.equals("0") && ProcessStepWork.m_szContinueType.equals("0")) { //$NON-NLS-1$
			comboDelay.select(0);
		} else if (ProcessStepWork.m_szContinueBy.equals("0")) { //$NON-NLS-1$
			comboDelay.select(1);
		} else {
			comboDelay.select(2);
		}

		// Zeile
		rightSide.MakeLabel(delay, Dashboard.getEnvironment().Lang.GetText("Time setting:", new Object[] {}), //$NON-NLS-1$
				"TIMES_LABEL"); //$NON-NLS-1$
		String TIMEDELAY_LIST[] = {
				Dashboard.getEnvironment().Lang.GetText("continue in (period of time)", new Object[] {}),
				Dashboard.getEnvironment().Lang.GetText("continue at (time of day)", new Object[] {}) //$NON-NLS-1$
		};

		final CCombo comboTime = rightSide.MakeCombo(delay, TIMEDELAY_LIST, 8, 0, "TIMES_COMBO", 200); //$NON-NLS-1$
		final DateTime timefield = rightSide.MakeTime(delay, "TIMES_FIELD", 0); //$NON-NLS-1$
		// ContinueType "1" is a period to wait (time combo index 0) and "2" is a time of day
		// (index 1). The handlers write it back as index + 1.
		if (ProcessStepWork.m_szContinueBy.equals("0") && ProcessStepWork.m_szContinueType.equals("1")) { //$NON-NLS-1$
			comboTime.select(0);

			// Stored values look like "2004-01-01-00.30.00.000000". substring(11) drops the
			// 11-character date prefix and leaves "00.30.00.000000". The length check guarantees
			// at least "hh.mm.ss" after it (11 + 8 = 19).
			if (ProcessStepWork.m_szContinueIn.length() >= 19) {
				rightSide.setContentForControl(timefield, ProcessStepWork.m_szContinueIn.substring(11));
			}

		}
		if (ProcessStepWork.m_szContinueBy.equals("0") && ProcessStepWork.m_szContinueType.equals("2")) { //$NON-NLS-1$
			comboTime.select(1);

			if (ProcessStepWork.m_szContinueAt.length() >= 19) {
				rightSide.setContentForControl(timefield, ProcessStepWork.m_szContinueAt.substring(11));
			}
		}
		rightSide.MakeFiller(delay);

		// Zeile
		rightSide.MakeCheck(delay,
				Dashboard.getEnvironment().Lang.GetText("Call exit before step execution", new Object[] {}), //$NON-NLS-1$
				ProcessStepWork.m_szContinueCallExit.equals("Y"), "CALLEXIT"); //$NON-NLS-1$
		rightSide.MakeFiller(delay);

		// Kontrollen an-/ausschalten
		rightSide.enableControls(delay, "TIME", false); //$NON-NLS-1$

		// The section opens expanded only when it holds a non-default delay or the exit flag.
		ExpandItem = rightSide.setExpandItem(delay, Dashboard.getEnvironment().Lang.GetText("Execution delay", //$NON-NLS-1$
				new Object[] {}), "DEFERRAL", comboDelay.getSelectionIndex() != 0 ||
						ProcessStepWork.m_szContinueCallExit.equals("Y")); //$NON-NLS-1$
		// The tallest expanded section height is later added to the shell height so an expanded
		// section fits.
		maxItemHeigth = Math.max(maxItemHeigth, ExpandItem.getExpandedHeight());

		final Composite evaluation = rightSide.prepareExpandBarDialog(dialog, 3, "MAIN", 2); //$NON-NLS-1$
		// Zeile
		rightSide.MakeLabel(evaluation, Dashboard.getEnvironment().Lang.GetText("Job continuation:", new Object[] {})); //$NON-NLS-1$
		String CONTINUATION_LIST[] = {
				Dashboard.getEnvironment().Lang.GetText("always", new Object[] {}),
				Dashboard.getEnvironment().Lang.GetText("return code depending", new Object[] {}) //$NON-NLS-1$
		};

		final CCombo comboCont = rightSide.MakeCombo(evaluation, CONTINUATION_LIST, 8, 0, "CONTINUE"); //$NON-NLS-1$
		// Stored as the combo index in string form: "0" is always, "1" depends on the return code.
		comboCont.select(AgentCommunication.parseInt(ProcessStepWork.m_szEvaluateType));

		// Zeile
		rightSide.MakeLabel(evaluation, Dashboard.getEnvironment().Lang.GetText("Return code test:", new Object[] {}), //$NON-NLS-1$
				"CONDTIONS_LABEL"); //$NON-NLS-1$
		Composite mainSub = rightSide.MakeGroup(evaluation, SWT.NONE, "", new GridLayout(2, false)); //$NON-NLS-1$
		// Stored as the index string: "0" is ">", "1" is "=", "2" is "<".
		String CONDTIONS_LIST[] = { ">", "=", "<" }; //$NON-NLS-1$
		final CCombo comboCond = rightSide.MakeCombo(mainSub, CONDTIONS_LIST, 8, 0, "CONDTIONS"); //$NON-NLS-1$
		comboCond.select(AgentCommunication.parseInt(ProcessStepWork.m_szContinueCondition));
		rightSide.MakeEdit(mainSub, ProcessStepWork.m_szContinueRc, "CONTINUERC", 50, 3); //$NON-NLS-1$
		rightSide.addNumberVerifyListener(mainSub, "CONTINUERC"); //$NON-NLS-1$

		// Zeile
		rightSide.MakeLabel(evaluation, Dashboard.getEnvironment().Lang.GetText("Process timeout:", new Object[] {})); //$NON-NLS-1$
		rightSide.MakeTime(evaluation, "TIMEOUT", AgentCommunication.parseInt(ProcessStepWork.m_szTimeOut)); //$NON-NLS-1$

		// Kontrollen an-/ausschalten
		int index = comboCont.getSelectionIndex();
		// Condition and return code only matter for "return code depending" (index 1).
		rightSide.enableControls(evaluation, "CONDTIONS", index == 1); //$NON-NLS-1$
		rightSide.enableControls(evaluation, "CONTINUERC", index == 1); //$NON-NLS-1$

		ExpandItem = rightSide.setExpandItem(evaluation, Dashboard.getEnvironment().Lang.GetText("Result evaluation", //$NON-NLS-1$
				new Object[] {}), "EVALUATION", comboCont.getSelectionIndex() != 0); //$NON-NLS-1$
		maxItemHeigth = Math.max(maxItemHeigth, ExpandItem.getExpandedHeight());

		final Composite notification = rightSide.prepareExpandBarDialog(dialog, 3, "MAIN", 3); //$NON-NLS-1$
		// Zeile
		rightSide.MakeLabel(notification, Dashboard.getEnvironment().Lang.GetText("Notification:", new Object[] {})); //$NON-NLS-1$
		String MAIL_LIST[] = {
				Dashboard.getEnvironment().Lang.GetText("none", new Object[] {}),
				Dashboard.getEnvironment().Lang.GetText("E-Mail", new Object[] {}) //$NON-NLS-1$
		};

		final CCombo comboNotify = rightSide.MakeCombo(notification, MAIL_LIST, 8, 0, "NOTIFY"); //$NON-NLS-1$
		comboNotify.select(AgentCommunication.parseInt(ProcessStepWork.m_szNotifyType));

		// Zeile
		rightSide.MakeFiller(notification);
		// Zeile
		rightSide.MakeFiller(notification);
		rightSide.MakeCheck(notification,
				Dashboard.getEnvironment().Lang.GetText("Only, if return code does not meet condition:", new Object[] {}),
				ProcessStepWork.m_szOnlyIfRcFailure.equals("Y"), "ONLYONRCFAIL"); //$NON-NLS-1$

		// Zeile
		rightSide.MakeFiller(notification);

		// Zeile
		rightSide.MakeLabel(notification, Dashboard.getEnvironment().Lang.GetText("Mail from:", new Object[] {}), //$NON-NLS-1$
				"MAILFROM_LABEL"); //$NON-NLS-1$
		rightSide.MakeEdit(notification, ProcessStepWork.m_szNotifyFrom, "MAILFROM", 700); //$NON-NLS-1$
		// Zeile
		rightSide.MakeFiller(notification);

		// Zeile
		rightSide.MakeLabel(notification, Dashboard.getEnvironment().Lang.GetText("Mail to:", new Object[] {}), //$NON-NLS-1$
				"MAILTO_LABEL"); //$NON-NLS-1$
		rightSide.MakeEdit(notification, ProcessStepWork.m_szNotifyAddress, "MAILTO", 700); //$NON-NLS-1$

		// Zeile
		rightSide.MakeFiller(notification);
		// Zeile
		rightSide.MakeLabel(notification, Dashboard.getEnvironment().Lang.GetText("Mail text:", new Object[] {}), //$NON-NLS-1$
				"MAILTEXT_LABEL"); //$NON-NLS-1$
		final Text mailText = rightSide.MakeLargeEdit(notification, ProcessStepWork.m_szNotifyText, "MAILTEXT", 1, 700); //$NON-NLS-1$

		// Zeile
		Listener showMenuListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				Menu menu = new Menu((Control) event.widget);
				MenuItem insertMenuItem = new MenuItem(menu, SWT.NONE);
				insertMenuItem.setText(Dashboard.getEnvironment().Lang.GetText("Job name", new Object[] {})); //$NON-NLS-1$
				insertMenuItem = new MenuItem(menu, SWT.NONE);
				insertMenuItem.setText(Dashboard.getEnvironment().Lang.GetText("Process name", new Object[] {})); //$NON-NLS-1$
				insertMenuItem = new MenuItem(menu, SWT.NONE);
				insertMenuItem.setText(Dashboard.getEnvironment().Lang.GetText("Process return code", new Object[] {})); //$NON-NLS-1$
				insertMenuItem = new MenuItem(menu, SWT.NONE);
				insertMenuItem.setText(Dashboard.getEnvironment().Lang.GetText("Expected condition", new Object[] {})); //$NON-NLS-1$

				// Maps the clicked item back to its token by comparing against the same translated
				// labels used above. The labels in both places must stay identical, or the token
				// stays empty.
				SelectionAdapter menuHandler = new SelectionAdapter() {
					@Override
					public void widgetSelected(final SelectionEvent e) {
						MenuItem item = (MenuItem) e.widget;
						String token = ""; //$NON-NLS-1$

						if (item.getText().equals(Dashboard.getEnvironment().Lang.GetText("Job name", new Object[] {}))) { //$NON-NLS-1$
							token = "%JOB%"; //$NON-NLS-1$
						} else if (item.getText()
								.equals(Dashboard.getEnvironment().Lang.GetText("Process name", new Object[] {}))) { //$NON-NLS-1$
							token = "%PROCESS%"; //$NON-NLS-1$
						} else if (item.getText()
								.equals(Dashboard.getEnvironment().Lang.GetText("Process return code", new Object[] {}))) { //$NON-NLS-1$
							token = "%RC%"; //$NON-NLS-1$
						} else if (item.getText()
								.equals(Dashboard.getEnvironment().Lang.GetText("Expected condition", new Object[] {}))) { //$NON-NLS-1$
							token = "%EXP%"; //$NON-NLS-1$
						}

						String text = mailText.getText();
						Point selection = mailText.getSelection();

						// A selected range is replaced: it is removed first, then the token goes
						// in at its start. Example: "abcdef" with selection (2,4) and "%RC%" gives
						// "ab%RC%ef".
						if (selection.x != selection.y) {
							text = text.substring(0, selection.x) + text.substring(selection.y);
						}

						text = text.substring(0, selection.x) + token + text.substring(selection.x);

						mailText.setText(text);
						// Caret goes right after the inserted token. In the example that is
						// position 6.
						mailText.setSelection(selection.x + token.length());
					}
				};
				for (MenuItem item : menu.getItems())
					item.addSelectionListener(menuHandler);

				menu.setVisible(true);
			}
		};
		rightSide.MakePush(notification, Dashboard.getEnvironment().Lang.GetText("Insert dynamic part into mail text", //$NON-NLS-1$
				new Object[] {}), "token_20x20.png", SWT.NONE, "BUTTONTOKEN", showMenuListener); //$NON-NLS-1$

		// Kontrollen an-/ausschalten
		index = comboNotify.getSelectionIndex();
		// Mail fields and the token button are usable only with E-Mail notification (index 1).
		rightSide.enableControls(notification, "MAIL", index == 1); //$NON-NLS-1$
		// This first pass checks only the notify type. The forced events below also apply the
		// return-code condition.
		rightSide.enableControls(notification, "ONLYONRCFAIL", index == 1); //$NON-NLS-1$
		rightSide.enableControl(notification, "BUTTONTOKEN", index == 1, "token_20x20.png"); //$NON-NLS-1$

		ExpandItem = rightSide.setExpandItem(notification,
				Dashboard.getEnvironment().Lang.GetText("Process result notification", new Object[] {}), "NOTIFICATION", //$NON-NLS-1$
				comboNotify.getSelectionIndex() != 0);
		maxItemHeigth = Math.max(maxItemHeigth, ExpandItem.getExpandedHeight());

		final Composite extended = rightSide.prepareExpandBarDialog(dialog, 3, "MAIN", 3); //$NON-NLS-1$
		// Zeile
		rightSide.MakeLabel(extended, Dashboard.getEnvironment().Lang.GetText("Start parameter:", new Object[] {})); //$NON-NLS-1$
		rightSide.MakeLargeEdit(extended, ProcessStepWork.m_szStartParameter, "PARAMS", 2, 700); //$NON-NLS-1$

		ExpandItem = rightSide.setExpandItem(extended, Dashboard.getEnvironment().Lang.GetText("Extented", new Object[] {}),
				"EXTENDED", ProcessStepWork.m_szStartParameter.isEmpty() == false); //$NON-NLS-1$
		maxItemHeigth = Math.max(maxItemHeigth, ExpandItem.getExpandedHeight());

		rightSide.setExpandItemFlipFlop(dialog, "MAIN"); //$NON-NLS-1$

		Listener cancelListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Cancel", new Object[] {}), cancelListener, //$NON-NLS-1$
				"CANCEL"); //$NON-NLS-1$

		Listener closeListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Commits the working copy to the real step and marks the job item dirty before
				// the job view is rebuilt.
				ProcessStep.copyValuesFrom(ProcessStepWork);
				Dashboard.getEnvironment().mainLeftSide.dirtyItem = currentItemJob;
				rightSide.removeDialog(dialog, dialogSave);

				showJob();
				RepoJob.buildStringsFromSteps(currentJob);

				// If the rebuilt step strings equal the saved job, the edit is a net no-op, so the
				// dirty mark and the save button are cleared.
				if (currentJob.equalsStepsAsString(currentJobSave)) {
					Dashboard.getEnvironment().mainRightSide.enableControl("SAVEBUTTON", false); //$NON-NLS-1$
					Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
				} else {
					Dashboard.getEnvironment().mainRightSide.enableControl("SAVEBUTTON", //$NON-NLS-1$
							!Dashboard.getEnvironment().mainRightSide.dialogHasProblems());
				}
				// Start is allowed only for a job without problems whose steps match the saved
				// state, so changes must be saved before starting.
				Dashboard.getEnvironment().mainRightSide.enableControls("STARTBUTTON", //$NON-NLS-1$
						(!Dashboard.getEnvironment().mainRightSide.dialogHasProblems()
								&& currentJob.equalsStepsAsString(currentJobSave)));

			}
		};
		Control okButton = rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Close", new Object[] {}), //$NON-NLS-1$
				closeListener, "Close"); //$NON-NLS-1$
		// For a new step the commit button reads "Add" instead of "Close".
		if (isNew) {
			rightSide.setContentForControl(okButton, Dashboard.getEnvironment().Lang.GetText("Add", new Object[] {})); //$NON-NLS-1$
		}
		// Verify
		rightSide.addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);

				// Events from controls without an ID are ignored, including the validation below.
				if (Id == null) {
					return;
				}
				if (Id.equals("PROCESS")) { //$NON-NLS-1$
					// Selections among the extra combo entries return early. The step name and
					// description then stay unchanged.
					if (comboProcess.getSelectionIndex() > comboProcess.getItemCount()
							- additionalProcessComboItems) {
						return;
					}
					// An empty process text clears the description. The check at the end then
					// flags the missing process.
					if (!comboProcess.getText().isEmpty()) {
						ProcessStepWork.m_szName = comboProcess.getText();
						for (RepoProcessDef ProcessDef : ProcessDefs) {
							if (ProcessDef.m_szProcessName.equals(ProcessStepWork.m_szName)) {
								String AgentName = ProcessDef.m_Properties.getProperty("Start_Process_On", ""); //$NON-NLS-1$
								String desc = "- " + Dashboard.getEnvironment().Lang //$NON-NLS-1$
										.GetText("Runs on agent %s.", new Object[] { AgentName }) //$NON-NLS-1$
										+ "\n"; //$NON-NLS-1$
								// Describes the definition by its Input_Type. REMOTE, CONTROL and
								// unknown types get no data source line.
								switch (ProcessDef.m_Properties.getProperty("Input_Type", "")) {//$NON-NLS-1$ //$NON-NLS-2$
								case "FILE"://$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang                  //$NON-NLS-1$
											.GetText("Type of processing:", new Object[] {}) + " " //$NON-NLS-1$
											+ Dashboard.getEnvironment().Lang
													.GetText("Process data saved in internal format in files", //$NON-NLS-1$
															new Object[] {})
											+ "\n"; //$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Data source:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ ProcessDef.m_Properties.getProperty("Input_Source_Name", ""); //$NON-NLS-1$
									break;
								case "PIPE"://$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Type of processing:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ Dashboard.getEnvironment().Lang.GetText("Process data saved in internal format pipe", //$NON-NLS-1$
													new Object[] {})
											+ "\n"; //$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Data source:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ ProcessDef.m_Properties.getProperty("Input_Source_Name", ""); //$NON-NLS-1$
									break;
								case "REMOTE"://$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Type of processing:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ Dashboard.getEnvironment().Lang
													.GetText("Process data coming in internal format via TCP/IP", //$NON-NLS-1$
															new Object[] {})
											+ "\n"; //$NON-NLS-1$
									break;
								case "BATCH_COMPARE"://$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Type of processing:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ Dashboard.getEnvironment().Lang.GetText("Batch Compare", new Object[] {}) //$NON-NLS-1$
											+ "\n"; //$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Data source:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ ProcessDef.m_Properties.getProperty("Input_Source_Name", ""); //$NON-NLS-1$
									break;
								case "BULK_TRANSFER"://$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Type of processing:", //$NON-NLS-1$
											new Object[] {}) + " " //$NON-NLS-1$
											+ Dashboard.getEnvironment().Lang.GetText("Bulk Transfer", new Object[] {}) //$NON-NLS-1$
											+ "\n"; //$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Data source:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ ProcessDef.m_Properties.getProperty("Input_Source_Name", ""); //$NON-NLS-1$
									break;
								case "CONTROL"://$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Type of processing:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ Dashboard.getEnvironment().Lang.GetText("Control process", new Object[] {}) //$NON-NLS-1$
											+ "\n"; //$NON-NLS-1$
									break;
								case "CDC_NRT"://$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Type of processing:", //$NON-NLS-1$
											new Object[] {}) + " " //$NON-NLS-1$
											+ Dashboard.getEnvironment().Lang
													.GetText("Active Logs/Realtime CDC", new Object[] {}) //$NON-NLS-1$
											+ "\n"; //$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Data source:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ ProcessDef.m_Properties.getProperty("Input_Source_Name", ""); //$NON-NLS-1$
									break;
								case "CDC_LOG"://$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Type of processing:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ Dashboard.getEnvironment().Lang.GetText("Archived Logs", new Object[] {}) //$NON-NLS-1$
											+ "\n"; //$NON-NLS-1$
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Data source:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ ProcessDef.m_Properties.getProperty("Input_Source_Name", ""); //$NON-NLS-1$
									break;
								default:
									desc = desc + "- " + Dashboard.getEnvironment().Lang.GetText("Type of processing:", //$NON-NLS-1$
											new Object[] {}) + " "
											+ Dashboard.getEnvironment().Lang.GetText("Others", new Object[] {}) //$NON-NLS-1$
											+ "\n"; //$NON-NLS-1$
									break;
								}
								processDesc.setText(desc);
								// The first definition with a matching name wins.
								break;
							}
						}
					} else {
						processDesc.setText(""); //$NON-NLS-1$
					}
				} else if (Id.equalsIgnoreCase("DELAY")) { //$NON-NLS-1$
					switch (comboDelay.getSelectionIndex()) {
					case 0:
						ProcessStepWork.m_szContinueBy = "0"; //$NON-NLS-1$
						ProcessStepWork.m_szContinueType = "0"; //$NON-NLS-1$
						rightSide.enableControls(delay, "TIME", false); //$NON-NLS-1$
						break;
					case 1:
						ProcessStepWork.m_szContinueBy = "0"; //$NON-NLS-1$
						// Switching to timed delay takes the type from the current time combo
						// selection, index 0 giving "1".
						ProcessStepWork.m_szContinueType = Integer.toString(comboTime.getSelectionIndex() + 1);
						rightSide.enableControls(delay, "TIME", true); //$NON-NLS-1$
						break;
					case 2:
						ProcessStepWork.m_szContinueBy = "1"; //$NON-NLS-1$
						ProcessStepWork.m_szContinueType = "0"; //$NON-NLS-1$
						rightSide.enableControls(delay, "TIME", false); //$NON-NLS-1$
						break;
					}
				} else if (Id.equalsIgnoreCase("TIMES_COMBO")) { //$NON-NLS-1$
					ProcessStepWork.m_szContinueType = Integer.toString(comboTime.getSelectionIndex() + 1);
				} else if (Id.equalsIgnoreCase("TIMES_FIELD")) { //$NON-NLS-1$
					if (comboTime.getSelectionIndex() == 0) {
						// Only the time of day is meaningful. The fixed date prefix keeps the
						// 11-character offset that the loader strips. Example: 1 h 30 min 5 s
						// gives "2004-01-01-01.30.05.000000".
						ProcessStepWork.m_szContinueIn = String.format("2004-01-01-%02d.%02d.%02d.000000", //$NON-NLS-1$
								timefield.getHours(), timefield.getMinutes(), timefield.getSeconds());
					} else {
						ProcessStepWork.m_szContinueAt = String.format("2004-01-01-%02d.%02d.%02d.000000", //$NON-NLS-1$
								timefield.getHours(), timefield.getMinutes(), timefield.getSeconds());
					}
				} else if (Id.equalsIgnoreCase("CALLEXIT")) { //$NON-NLS-1$
					ProcessStepWork.m_szContinueCallExit = (rightSide.isControlChecked(delay, Id) ? "Y" : "N"); //$NON-NLS-1$
				} else if (Id.equalsIgnoreCase("EXITNAME")) { //$NON-NLS-1$
					ProcessStepWork.m_szContinueExit = rightSide.getContentOfControl(delay, Id);
				} else if (Id.equalsIgnoreCase("CONTINUE")) { //$NON-NLS-1$
					int index = comboCont.getSelectionIndex();
					ProcessStepWork.m_szEvaluateType = Integer.toString(index);

					// Kontrollen an-/ausschalten
					rightSide.enableControls(evaluation, "CONDTIONS", index == 1); //$NON-NLS-1$
					rightSide.enableControls(evaluation, "CONTINUERC", index == 1); //$NON-NLS-1$
					// The "only on return code failure" option needs both return-code evaluation
					// and E-Mail notification. The NOTIFY branch applies the same rule from the
					// other side.
					rightSide.enableControls(notification, "ONLYONRCFAIL", index == 1 && comboNotify.getSelectionIndex() == 1); //$NON-NLS-1$
				} else if (Id.equalsIgnoreCase("CONDTIONS")) { //$NON-NLS-1$
					int index = comboCond.getSelectionIndex();
					ProcessStepWork.m_szContinueCondition = Integer.toString(index);
				} else if (Id.equalsIgnoreCase("CONTINUERC")) { //$NON-NLS-1$
					ProcessStepWork.m_szContinueRc = rightSide.getContentOfControl(evaluation, Id);
				} else if (Id.equalsIgnoreCase("TIMEOUT")) { //$NON-NLS-1$
					ProcessStepWork.m_szTimeOut = rightSide.getContentOfControl(evaluation, Id);
				} else if (Id.equalsIgnoreCase("NOTIFY")) { //$NON-NLS-1$
					int index = comboNotify.getSelectionIndex();
					ProcessStepWork.m_szNotifyType = Integer.toString(index);

					// Kontrollen an-/ausschalten
					rightSide.enableControls(notification, "MAIL", index == 1); //$NON-NLS-1$
					rightSide.enableControls(notification, "ONLYONRCFAIL", index == 1 && comboCont.getSelectionIndex() == 1); //$NON-NLS-1$
					rightSide.enableControl(notification, "BUTTONTOKEN", index == 1, "token_20x20.png"); //$NON-NLS-1$
				} else if (Id.equalsIgnoreCase("ONLYONRCFAIL")) { //$NON-NLS-1$
					ProcessStepWork.m_szOnlyIfRcFailure = (rightSide.isControlChecked(notification, Id) ? "Y" : "N"); //$NON-NLS-1$
				} else if (Id.equalsIgnoreCase("MAILFROM")) { //$NON-NLS-1$
					ProcessStepWork.m_szNotifyFrom = rightSide.getContentOfControl(notification, Id);
				} else if (Id.equalsIgnoreCase("MAILTO")) { //$NON-NLS-1$
					ProcessStepWork.m_szNotifyAddress = rightSide.getContentOfControl(notification, Id);
				} else if (Id.equalsIgnoreCase("MAILTEXT")) { //$NON-NLS-1$
					ProcessStepWork.m_szNotifyText = rightSide.getContentOfControl(notification, Id);
				} else if (Id.equalsIgnoreCase("PARAMS")) { //$NON-NLS-1$
					ProcessStepWork.m_szStartParameter = rightSide.getContentOfControl(extended, Id);
				}
				// Eingaben pruefen
				rightSide.setControlProblem(dialog, comboProcess, comboProcess.getText().isEmpty(),
						Dashboard.getEnvironment().Lang.GetText("Please choose a process.", new Object[] {})); //$NON-NLS-1$
				rightSide.enableControl(dialog, "SHOWPROCESS", comboProcess.getText().isEmpty() == false, //$NON-NLS-1$
						"eye_20x20.png"); //$NON-NLS-1$
				// The sum is zero only when hours, minutes and seconds are all zero. A zero period
				// is flagged only when a period (index 0) is chosen and the time combo is enabled.
				int time = timefield.getHours() + timefield.getMinutes() + timefield.getSeconds();
				rightSide.setControlProblem(dialog, timefield,
						comboTime.getEnabled() && comboTime.getSelectionIndex() == 0 && time == 0,
						Dashboard.getEnvironment().Lang.GetText("Please choose a period of time to wait.", //$NON-NLS-1$
								new Object[] {}));
				// Each required field is flagged only while enabled, so disabled sections never
				// block the dialog.
				rightSide.setControlProblem(dialog, "CONTINUERC", //$NON-NLS-1$
						rightSide.getControl(evaluation, "CONTINUERC").getEnabled() //$NON-NLS-1$
								&& rightSide.getContentOfControl(evaluation, "CONTINUERC").isEmpty(), //$NON-NLS-1$
						Dashboard.getEnvironment().Lang.GetText("Please enter a return code.", new Object[] {})); //$NON-NLS-1$
				rightSide.setControlProblem(dialog, "MAILFROM", //$NON-NLS-1$
						rightSide.getControl(notification, "MAILFROM").getEnabled() //$NON-NLS-1$
								&& rightSide.getContentOfControl(notification, "MAILFROM").isEmpty(), //$NON-NLS-1$
						Dashboard.getEnvironment().Lang.GetText("Please enter a from address.", new Object[] {})); //$NON-NLS-1$
				rightSide.setControlProblem(dialog, "MAILTO", //$NON-NLS-1$
						rightSide.getControl(notification, "MAILTO").getEnabled() //$NON-NLS-1$
								&& rightSide.getContentOfControl(notification, "MAILTO").isEmpty(), //$NON-NLS-1$
						Dashboard.getEnvironment().Lang.GetText("Please enter a to address.", new Object[] {})); //$NON-NLS-1$
				rightSide.setControlProblem(dialog, "MAILTEXT", //$NON-NLS-1$
						rightSide.getControl(notification, "MAILTEXT").getEnabled() //$NON-NLS-1$
								&& rightSide.getContentOfControl(notification, "MAILTEXT").isEmpty(), //$NON-NLS-1$
						Dashboard.getEnvironment().Lang.GetText("Please enter a text to mail.", new Object[] {})); //$NON-NLS-1$

				// OK/Add is enabled only without problems and when the working copy differs from
				// the original step.
				rightSide.enableControl(okButton,
						!rightSide.dialogHasProblems(dialog)
								&& !ProcessStep.equals(ProcessStepWork));
			}
		});

		// force listener execution
		Event event = new Event();
		// One Event object is reused; only its widget changes between notifications.
		event.widget = comboProcess;
		event.widget.notifyListeners(SWT.Selection, event);
		event.widget = comboDelay;
		event.widget.notifyListeners(SWT.Selection, event);
		event.widget = comboCont;
		event.widget.notifyListeners(SWT.Selection, event);
		event.widget = comboNotify;
		event.widget.notifyListeners(SWT.Selection, event);

		// The size is computed after showDialog, from the collapsed layout, then grown by the
		// tallest expanded section.
		rightSide.showDialog(dialog, false);
		Shell dialogShell = dialog.getShell();
		Point dialogSize = dialogShell.computeSize(-1, -1, true);
		dialogSize.y += maxItemHeigth;
		dialogShell.setSize(dialogSize);

		// Loop bis Dialog geschlossen wird
		while (!dialog.isDisposed()) {
			if (!Dashboard.getEnvironment().mainDisplay.readAndDispatch()) {
				Dashboard.getEnvironment().mainDisplay.sleep();
			}
		}
	}
}
