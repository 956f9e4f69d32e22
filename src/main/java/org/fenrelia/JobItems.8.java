package org.fenrelia;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class JobItems {
    /**
     * Opens a sub-dialog that edits an interval repetition as days, hours, minutes and seconds and
     * writes it back to the job start only when Close is pressed.
     */
    private void selectIntervalRepetition(final RightSide rightSide, final RepoJob.RepoJobStart JobStart) {
        // The dialog active now is passed to removeDialog on both Cancel and Close.
        final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
        final Composite dialog = rightSide.prepareSubDialog(2);
        rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText("Define interval repetition"),
                SWT.CENTER, 2);
        rightSide.MakeLine(dialog, 2);
        // The first character is the repetition type letter and the rest is the interval in
        // seconds, so "I0000090061" opens as 1 day, 1 hour, 1 minute and 1 second.
        final int seconds = AgentCommunication.parseInt(JobStart.m_szRepeating.substring(1));
        final int minutes = (seconds / 60) % 60;
        final int hours = (seconds / 3600) % 24;
        final int days = (seconds / 86400) % 86400;
        final int sec = seconds % 60;

        rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Days:"));
        rightSide.MakeEdit(dialog, Integer.toString(days), "DAYS", 50, 3)
                .setFocus();
        rightSide.addNumberVerifyListener(dialog, "DAYS");

        rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Hours:"));
        rightSide.MakeEdit(dialog, Integer.toString(hours), "HOURS", 50, 2);
        rightSide.addNumberVerifyListener(dialog, "HOURS");

        rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Minutes:"));
        rightSide.MakeEdit(dialog, Integer.toString(minutes), "MINUTES", 50, 2);
        rightSide.addNumberVerifyListener(dialog, "MINUTES");

        rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Seconds:"));
        rightSide.MakeEdit(dialog, Integer.toString(sec), "SECONDS", 50, 2);
        rightSide.addNumberVerifyListener(dialog, "SECONDS");

        rightSide.MakeLine(dialog, 2);
        Listener cancelListener = new Listener() {
            @Override
            public void handleEvent(final Event event) {
                rightSide.removeDialog(dialog, dialogSave);
            }
        };
        rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Cancel"),
                cancelListener, "CANCEL");
        Listener okListener = new Listener() {
            @Override
            public void handleEvent(final Event event) {
                int days = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "DAYS"));
                int hours = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "HOURS"));
                int minutes = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "MINUTES"));
                int seconds = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "SECONDS"));
                // Folds the fields into seconds, so 1 day, 2 hours, 3 minutes and 4 seconds give
                // ((26 * 60 + 3) * 60) + 4 = 93784. Values at the top of a range carry over, so 60
                // seconds is stored as one minute.
                int value = ((((days * 24) + hours) * 60 + minutes) * 60) + seconds;
                // Produces 16 characters: the type letter, ten digits and five spaces, the same
                // width the weekly form uses.
                JobStart.m_szRepeating = String.format("I%010d     ", value);
                rightSide.removeDialog(dialog, dialogSave);
            }
        };
        final Control okButton = rightSide.MakePush(dialog,
                Dashboard.getEnvironment().Lang.GetText("Close"), okListener, "Close");

        rightSide.addModifyListeners(dialog, new Listener() {
            @Override
            public void handleEvent(Event e) {
                String Id = rightSide.getEventID(e);
                // Events with no control ID are ignored and leave the Close button's state
                // unchanged.
                if (Id == null) {
                    return;
                }
                int days = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "DAYS"));
                rightSide.setControlProblem(dialog, "DAYS", (days < 0 || days > 366),
                        Dashboard.getEnvironment().Lang.GetText("Incorrect value for days (valid: 0 - 366)"));
                int hours = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "HOURS"));
                rightSide.setControlProblem(dialog, "HOURS", (hours < 0 || hours > 24),
                        Dashboard.getEnvironment().Lang.GetText("Incorrect value for hours (valid: 0 - 24)"));
                int minutes = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "MINUTES"));
                rightSide.setControlProblem(dialog, "MINUTES", (minutes < 0 || minutes > 60),
                        Dashboard.getEnvironment().Lang.GetText("Incorrect value for minutes (valid: 0 - 60)"));
                int seconds = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "SECONDS"));
                rightSide.setControlProblem(dialog, "SECONDS", (seconds < 0 || seconds > 60),
                        Dashboard.getEnvironment().Lang.GetText("Incorrect value for seconds (valid: 0 - 60)"));
                int value = ((((days * 24) + hours) * 60 + minutes) * 60) + seconds;
                // A zero interval keeps Close disabled even when every field passes its range
                // check.
                if (value == 0) {
                    rightSide.enableControl(okButton, false);
                } else {
                    rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog));
                }
            }
        });
        // Fires a Modify event on the Close button before the dialog is shown, so modify listeners
        // on it run once with the loaded values and set the button's starting state.
        Event event = new Event();
        event.widget = okButton;
        event.widget.notifyListeners(SWT.Modify, event);
        rightSide.showDialog(dialog, true);
    }

    /**
     * Opens a sub-dialog that edits a weekly repetition as a week count plus weekday flags and
     * writes it back to the job start only when Close is pressed.
     */
    private void selectWeeklyRepetition(final RightSide rightSide, final RepoJob.RepoJobStart JobStart) {
        final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
        final Composite dialog = rightSide.prepareSubDialog(3);
        rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText("Define weekly repetition"),
                SWT.CENTER, 3);
        rightSide.MakeLine(dialog, 3);
        int weeks = AgentCommunication.parseInt(JobStart.m_szRepeating.substring(1));
        rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Every:"));
        rightSide.MakeEdit(dialog, Integer.toString(weeks), "WEEKS", 50, 5)
                .setFocus();
        rightSide.addNumberVerifyListener(dialog, "WEEKS");
        rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("week(s)"));
        rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang
                .GetText("On the following weekdays:"), SWT.LEFT, 9, 3);
        // weekday flags are stored at positions 7 to 13 of the repetition string
        JobStart.m_szRepeating = (JobStart.m_szRepeating + "                ").substring(0, 16);
        rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang
                .GetText("Monday"), JobStart.m_szRepeating.charAt(7) == 'M', "MON");
        rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang
                .GetText("Tuesday"), JobStart.m_szRepeating.charAt(8) == 'D', "TUE");
        rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang
                .GetText("Wednesday"), JobStart.m_szRepeating.charAt(9) == 'M', "WED");
        rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang
                .GetText("Thursday"), JobStart.m_szRepeating.charAt(10) == 'D', "THU");
        rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang
                .GetText("Friday"), JobStart.m_szRepeating.charAt(11) == 'F', "FRI");
        rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang
                .GetText("Saturday"), JobStart.m_szRepeating.charAt(12) == 'S', "SAT");
        rightSide.MakeCheck(dialog, Dashboard.getEnvironment().Lang
                .GetText("Sunday"), JobStart.m_szRepeating.charAt(13) == 'S', "SUN");
        rightSide.MakeFiller(dialog);

        rightSide.MakeLine(dialog, 3);
        Listener cancelListener = new Listener() {
            @Override
            public void handleEvent(final Event event) {
                rightSide.removeDialog(dialog, dialogSave);
            }
        };
        rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Cancel"),
                cancelListener, "CANCEL");
        Listener okListener = new Listener() {
            @Override
            public void handleEvent(final Event event) {
                int value = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "WEEKS"));

                // Layout is "W", five digits and a space at positions 0 to 6, then seven weekday
                // flags at 7 to 13, then two spaces, 16 characters in all.
                JobStart.m_szRepeating = String.format("W%05d ", value);
                JobStart.m_szRepeating += (rightSide.isControlChecked(dialog, "MON") ? "M" : " ");
                JobStart.m_szRepeating += (rightSide.isControlChecked(dialog, "TUE") ? "D" : " ");
                JobStart.m_szRepeating += (rightSide.isControlChecked(dialog, "WED") ? "M" : " ");
                JobStart.m_szRepeating += (rightSide.isControlChecked(dialog, "THU") ? "D" : " ");
                JobStart.m_szRepeating += (rightSide.isControlChecked(dialog, "FRI") ? "F" : " ");
                JobStart.m_szRepeating += (rightSide.isControlChecked(dialog, "SAT") ? "S" : " ");
                JobStart.m_szRepeating += (rightSide.isControlChecked(dialog, "SUN") ? "S" : " ");
                JobStart.m_szRepeating += "  ";
                rightSide.removeDialog(dialog, dialogSave);
            }
        };
        final Control okButton = rightSide.MakePush(dialog,
                Dashboard.getEnvironment().Lang.GetText("Close"), okListener, "Close");
        rightSide.addModifyListeners(dialog, new Listener() {
            @Override
            public void handleEvent(Event e) {
                String Id = rightSide.getEventID(e);
                if (Id == null) {
                    return;
                }
                int weeks = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "WEEKS"));
                // Only 1 to 52 weeks are accepted.
                rightSide.setControlProblem(dialog, "WEEKS", (weeks < 1 || weeks > 52),
                        Dashboard.getEnvironment().Lang.GetText("Incorrect value for weeks (valid: 1 - 52)"));

                // These letters differ from the stored flags, but only whether the string is empty
                // matters here.
                String daytest = rightSide.isControlChecked(dialog, "MON") ? "M" : "";
                daytest += rightSide.isControlChecked(dialog, "TUE") ? "T" : "";
                daytest += rightSide.isControlChecked(dialog, "WED") ? "W" : "";
                daytest += rightSide.isControlChecked(dialog, "THU") ? "T" : "";
                daytest += rightSide.isControlChecked(dialog, "FRI") ? "F" : "";
                daytest += rightSide.isControlChecked(dialog, "SAT") ? "S" : "";
                daytest += rightSide.isControlChecked(dialog, "SUN") ? "S" : "";
                // Close stays disabled unless a week count is given and at least one weekday is
                // checked.
                if (weeks == 0 || daytest.isEmpty()) {
                    rightSide.enableControl(okButton, false);
                } else {
                    rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog));
                }
            }
        });
        // Runs the modify listeners once before showing, as in the interval dialog.
        Event event = new Event();
        event.widget = okButton;
        event.widget.notifyListeners(SWT.Modify, event);
        rightSide.showDialog(dialog, true);
    }
}
