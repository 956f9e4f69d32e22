package org.fenrelia;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class JobItems {

	/**
	 * Edits the 16-character monthly code in JobStart.m_szRepeating. Index 1 is '0' for a day of
	 * the month or a letter from "EZDVL" for first to last weekday, then a two-digit number, then
	 * twelve month flags at 4-15.
	 */
	private void selectMonthlyRepetition(RightSide rightSide, final RepoJob.RepoJobStart JobStart) {
		// Kept so that both Close and Cancel can return to the dialog that was active before this
		// one.
		final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(3);
		
		rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText(
				"Define monthly repetition", new Object[0]), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);

		// pad the repetition string to 16 characters, then build container for entries
		JobStart.m_szRepeating += "                ";
		// Padding before the cut means a short or empty code still gives 16 characters, so
		// charAt(15) cannot throw. Missing months then read as unchecked. Cancel leaves this
		// padded or cut value in place.
		JobStart.m_szRepeating = JobStart.m_szRepeating.substring(0, 16);
		Composite container = rightSide.MakeGroup(
				dialog,
				SWT.NULL,
				new GridLayout(3, false),
				500, 3);

		// radio buttons for "day of month" or "weekday of month"; the matching one is checked
		rightSide.MakeRadio(container, Dashboard.getEnvironment().Lang.GetText("On the:", new Object[0]),
				(JobStart.m_szRepeating.charAt(1) == '0'), "MONTHDAYS");
		rightSide.MakeEdit(container, "", "MONTHDAY", 50, 3);
		rightSide.addNumberVerifyListener(dialog, "MONTHDAY");
		rightSide.MakeFiller(container);

		rightSide.MakeRadio(container, Dashboard.getEnvironment().Lang.GetText("On the:", new Object[0]),
				(JobStart.m_szRepeating.charAt(1) != '0'), "WEEKDAYS");
		String[] when = new String[]{
				Dashboard.getEnvironment().Lang.GetText("first", new Object[0]),
				Dashboard.getEnvironment().Lang.GetText("2nd", new Object[0]),
				Dashboard.getEnvironment().Lang.GetText("third", new Object[0]),
				Dashboard.getEnvironment().Lang.GetText("fourth", new Object[0]),
				Dashboard.getEnvironment().Lang.GetText("last", new Object[0])};
		CCombo comboWhen = rightSide.MakeCombo(container, when, 8, 0, "WHEN");
		String[] days = new String[]{
				Dashboard.getEnvironment().Lang.GetText("Monday", new Object[0]),
				Dashboard.getEnvironment().Lang.GetText("Tuesday", new Object[0]),
				Dashboard.getEnvironment().Lang.GetText("Wednesday", new Object[0]),
				Dashboard.getEnvironment().Lang.GetText("Thursday", new Object[0]),
				Dashboard.getEnvironment().Lang.GetText("Friday", new Object[0]),
				Dashboard.getEnvironment().Lang.GetText("Saturday", new Object[0]),
				Dashboard.getEnvironment().Lang.GetText("Sunday", new Object[0])};
		CCombo comboDay = rightSide.MakeCombo(container, days, 8, 0,
				"DAY");

		// fill the widgets (set their contents) from the current object
		if (rightSide.isControlChecked(dialog, "MONTHDAYS")) {
			int value = AgentCommunication.parseInt(JobStart.m_szRepeating.substring(2));
			// A zero or unreadable day shows as 1, so the edit field starts with a valid day.
			if (value == 0)
				value = 1;
			rightSide.setContentForControl(container, "MONTHDAY", Integer.toString(value));
		} else {
			// A letter that is not in "EZDVL" falls back to the first entry. This string must stay
			// in the same order as the when array.
			int nWhen = "EZDVL".indexOf(JobStart.m_szRepeating.charAt(1));
			if (nWhen == -1)
				nWhen = 0;
			comboWhen.select(nWhen);
			// The weekday is stored 1-based (Monday = 1) but the combo is 0-based. A stored 0
			// would give -1, so it is clamped to Monday.
			int value = AgentCommunication.parseInt(JobStart.m_szRepeating.substring(3))-1;
			if (value == -1)
				value = 0;
			comboDay.select(value);
		}
		
		rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText(
				"During the following months:", new Object[0]), SWT.LEFT, 9, 3);
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("January", new Object[0]),
				(JobStart.m_szRepeating.charAt(4) == 'J'), "JAN");
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("February", new Object[0]),
				(JobStart.m_szRepeating.charAt(5) == 'F'), "FEB");
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("March", new Object[0]),
				(JobStart.m_szRepeating.charAt(6) == 'M'), "MAR");
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("April", new Object[0]),
				(JobStart.m_szRepeating.charAt(7) == 'A'), "APR");
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("May", new Object[0]),
				(JobStart.m_szRepeating.charAt(8) == 'M'), "MAY");
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("June", new Object[0]),
				(JobStart.m_szRepeating.charAt(9) == 'J'), "JUN");
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("July", new Object[0]),
				(JobStart.m_szRepeating.charAt(10) == 'J'), "JUL");
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("August", new Object[0]),
				(JobStart.m_szRepeating.charAt(11) == 'A'), "AUG");
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("September", new Object[0]),
				(JobStart.m_szRepeating.charAt(12) == 'S'), "SEP");
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("October", new Object[0]),
				(JobStart.m_szRepeating.charAt(13) == 'O'), "OCT");
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("November", new Object[0]),
				(JobStart.m_szRepeating.charAt(14) == 'N'), "NOV");
		rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang.GetText("December", new Object[0]),
				(JobStart.m_szRepeating.charAt(15) == 'D'), "DEC");
		
		rightSide.MakeFiller(dialog);
		rightSide.MakeLine(dialog, 3);

		// push buttons
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		rightSide.MakePush(dialog, Dashboard
				.getEnvironment().Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");

		Listener okListener = new Listener() {
			public void handleEvent(Event event) {

				// store monthly repeat in job start
				if (rightSide.isControlChecked(dialog, "MONTHDAYS")) {
					int value = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "MONTHDAY"));
					// The '0' at index 1 marks day-of-month mode, which is what the radio test
					// reads back. For example, day 5 gives "M005", and the twelve month flags then
					// make 16 characters.
					JobStart.m_szRepeating = String.format("M0%02d",
							value);
				} else {
					// Uses the same "EZDVL" order as the reader. For example, third Friday gives
					// "MD05".
					char when = "EZDVL".charAt(comboWhen
							.getSelectionIndex());
					int day = comboDay.getSelectionIndex() + 1;
					JobStart.m_szRepeating = String.format("M%c%02d", when,
							day);
				}
				
				// Each month adds its letter or a space, so every month keeps its fixed index from
				// 4 (January) to 15 (December). The flag letters must match the ones checked when
				// the dialog is built.
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "JAN") ? "J"
						: " ";
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "FEB") ? "F"
						: " ";
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "MAR") ? "M"
						: " ";
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "APR") ? "A"
						: " ";
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "MAY") ? "M"
						: " ";
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "JUN") ? "J"
						: " ";
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "JUL") ? "J"
						: " ";
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "AUG") ? "A"
						: " ";
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "SEP") ? "S"
						: " ";
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "OCT") ? "O"
						: " ";
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "NOV") ? "N"
						: " ";
				JobStart.m_szRepeating += rightSide.isControlChecked(dialog, "DEC") ? "D"
						: " ";

				// finish editing and return to previous dialog
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		final Control okButton = rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Close", new Object[0]), okListener,
				"Close");
		
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				if (rightSide.getEventID(e) == null)
					return;

				// check whether day is within limits
				int value = 1;
				// Cleared first so that a day error from before does not stay set after switching
				// to weekday mode.
				rightSide.resetControlProblem(dialog, "MONTHDAY");
				if (rightSide.isControlChecked(dialog, "MONTHDAYS")) {
					value = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "MONTHDAY"));
					rightSide.setControlProblem(dialog, "MONTHDAY", (value < 1 || value > 31), Dashboard.getEnvironment().Lang.GetText(
							"Incorrect value for days (valid: 1 - 31)", new Object[0]));
					rightSide.enableControl(dialog, "WHEN", false);
					rightSide.enableControl(dialog, "DAY", false);
					rightSide.enableControl(dialog, "MONTHDAY", true);
				} else {
					rightSide.enableControl(dialog, "WHEN", true);
					rightSide.enableControl(dialog, "DAY", true);
					rightSide.enableControl(dialog, "MONTHDAY", false);
				}
				 
				// at least one month is required!
				String monthtest = "";
				monthtest += rightSide.isControlChecked(dialog, "JAN") ? "X" : "";
				monthtest += rightSide.isControlChecked(dialog, "FEB") ? "X" : "";
				monthtest += rightSide.isControlChecked(dialog, "MAR") ? "X" : "";
				monthtest += rightSide.isControlChecked(dialog, "APR") ? "X" : "";
				monthtest += rightSide.isControlChecked(dialog, "MAY") ? "X" : "";
				monthtest += rightSide.isControlChecked(dialog, "JUN") ? "X" : "";
				monthtest += rightSide.isControlChecked(dialog, "JUL") ? "X" : "";
				monthtest += rightSide.isControlChecked(dialog, "AUG") ? "X" : "";
				monthtest += rightSide.isControlChecked(dialog, "SEP") ? "X" : "";
				monthtest += rightSide.isControlChecked(dialog, "OCT") ? "X" : "";
				monthtest += rightSide.isControlChecked(dialog, "NOV") ? "X" : "";
				monthtest += rightSide.isControlChecked(dialog, "DEC") ? "X" : "";

				// enable the close button only for a valid day and at least one month
				if (value == 0 || monthtest.isEmpty())
					rightSide.enableControl(okButton, false);
				else {
					rightSide.enableControl(okButton, (!rightSide.dialogHasProblems(dialog)));
				}
			}
		});

		// check all controls initially
		org.eclipse.swt.widgets.Event event = new org.eclipse.swt.widgets.Event();
		// Fires the modify listener once, so the enable states and the Close button match the
		// loaded values. It only works after addModifyListeners has been called.
		event.widget = okButton;
		event.widget.notifyListeners(SWT.Modify, event);

		rightSide.showDialog(dialog, true);
	}
	
	private void showJobEndMaintenanceMenu(final RightSide rightSide, final RepoJob Job, final Control button) {
		// Only buttons that carry a checkpoint as their data get a menu.
		final RepoJob.RepoCheckPoint CheckPoint = (RepoJob.RepoCheckPoint)button.getData();
		if (CheckPoint == null)
			return;
		final Menu menu = new Menu(button);
		new MenuItem(menu, SWT.NONE).setText(Dashboard.getEnvironment().Lang.GetText("Show properties", new Object[0]));
		SelectionAdapter menuHandler = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showJobEndProperties(rightSide, Job, CheckPoint);
			}
		};
		// One handler serves every item. It always opens the properties of this checkpoint.
		for (MenuItem item : menu.getItems())
			item.addSelectionListener(menuHandler);
		menu.setVisible(true);
	}	
}
