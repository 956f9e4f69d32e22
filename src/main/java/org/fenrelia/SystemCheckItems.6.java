package org.fenrelia;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class SystemCheckItems
{

  /**
   * Lets the user pick either weekdays or days of the month, each with a time. Returns a
   * ";"-separated parameter string keyed by control id with "HH:MM" values. Cancel restores
   * repeatAtIn, so the result is the input unless OK kept the edits.
   */
  private String defineRepeat(RightSide rightSide, String repeatAtIn)
  {
    Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;

    Composite dialog = rightSide.prepareSubDialog(1);

    //.. Headline
    rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText("Set specific times for check repeating"), 4);
    rightSide.MakeLine(dialog, 1);
    //.. Facts
    rightSide.MakeRadio(dialog, Dashboard.getEnvironment().Lang.GetText("Based on weekdays"), 1, true, "RWEEK");
    Composite container = rightSide.MakeGroup(dialog, SWT.BORDER, new GridLayout(9, false), 600, "WEEKDAYS_BOX");
    boolean fWeekWasEnabled = false;
    // The results are OR-ed, so week mode is preselected if any weekday call returns true.
    fWeekWasEnabled |= makeRepeatAtDayControls(rightSide, container, repeatAtIn, "WMO", Dashboard.getEnvironment().Lang.GetText("Monday"));
    fWeekWasEnabled |= makeRepeatAtDayControls(rightSide, container, repeatAtIn, "WTU", Dashboard.getEnvironment().Lang.GetText("Tuesday"));
    fWeekWasEnabled |= makeRepeatAtDayControls(rightSide, container, repeatAtIn, "WED", Dashboard.getEnvironment().Lang.GetText("Wednesday"));
    fWeekWasEnabled |= makeRepeatAtDayControls(rightSide, container, repeatAtIn, "WTH", Dashboard.getEnvironment().Lang.GetText("Thursday"));
    fWeekWasEnabled |= makeRepeatAtDayControls(rightSide, container, repeatAtIn, "WFR", Dashboard.getEnvironment().Lang.GetText("Friday"));
    fWeekWasEnabled |= makeRepeatAtDayControls(rightSide, container, repeatAtIn, "WSA", Dashboard.getEnvironment().Lang.GetText("Saturday"));
    fWeekWasEnabled |= makeRepeatAtDayControls(rightSide, container, repeatAtIn, "WSU", Dashboard.getEnvironment().Lang.GetText("Sunday"));
    rightSide.setControlChecked(dialog, "RWEEK", fWeekWasEnabled);
    // With empty input both groups stay enabled and neither radio is checked, so either mode can
    // be started.
    rightSide.enableControls(dialog, "W", fWeekWasEnabled || repeatAtIn.isEmpty());

    rightSide.MakeRadio(dialog, Dashboard.getEnvironment().Lang.GetText("Based on days of month"), 1, true, "RMONTH");
    container = rightSide.MakeGroup(dialog, SWT.BORDER, new GridLayout(9, false), 600, "MONTHDAYS_BOX");
    // These results are ignored. Month mode is inferred below as "not week and input not empty".
    makeRepeatAtDayControls(rightSide, container, repeatAtIn, "MF1", Dashboard.getEnvironment().Lang.GetText("First day"));
    makeRepeatAtDayControls(rightSide, container, repeatAtIn, "MF2", Dashboard.getEnvironment().Lang.GetText("Second day"));
    makeRepeatAtDayControls(rightSide, container, repeatAtIn, "MF3", Dashboard.getEnvironment().Lang.GetText("Third day"));
    // Fillers take grid cells so the next day controls land in the intended columns of the
    // nine-column group.
    rightSide.MakeFiller(container);
    rightSide.MakeFiller(container);
    rightSide.MakeFiller(container);
    makeRepeatAtDayControls(rightSide, container, repeatAtIn, "M15", Dashboard.getEnvironment().Lang.GetText("Middle of the month"));
    rightSide.MakeFiller(container);
    rightSide.MakeFiller(container);
    rightSide.MakeFiller(container);
    makeRepeatAtDayControls(rightSide, container, repeatAtIn, "ML2", Dashboard.getEnvironment().Lang.GetText("Third last day"));
    makeRepeatAtDayControls(rightSide, container, repeatAtIn, "ML1", Dashboard.getEnvironment().Lang.GetText("Second last day"));
    makeRepeatAtDayControls(rightSide, container, repeatAtIn, "ML0", Dashboard.getEnvironment().Lang.GetText("Last day"));
    rightSide.setControlChecked(dialog, "RMONTH", !fWeekWasEnabled && !repeatAtIn.isEmpty());
    rightSide.enableControls(dialog, "M", !fWeekWasEnabled || repeatAtIn.isEmpty());

    //... store current parms locally, to revoke potential changes upon cancellation
    final String[] repeatAt = { repeatAtIn };

    //.. Buttons at the end of the dialog
    rightSide.MakeLine(dialog, 1);
    Composite buttons = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(3, true), 0);
    //.. Cancel - Button
    Listener cancelListener = new Listener() {
      @Override
      public void handleEvent(Event event)
      {
        repeatAt[0] = repeatAtIn;
        rightSide.removeDialog(dialog, dialogSave);
      }
    };
    rightSide.MakePush(buttons, Dashboard.getEnvironment().Lang.GetText("Cancel"), cancelListener, "CANCEL");
    //.. Place holder in the middle
    rightSide.MakeFiller(buttons);
    //.. Return - Button
    Listener returnListener = new Listener() {
      @Override
      public void handleEvent(Event event)
      {
        rightSide.removeDialog(dialog, dialogSave);
      }
    };
    CLabel okButton = rightSide.MakePush(buttons, Dashboard.getEnvironment().Lang.GetText("OK"), returnListener, "SAVE");
    rightSide.enableControl(okButton, !repeatAt[0].isEmpty());

    //... a generic Listener for all controls
    rightSide.addModifyListeners(dialog, new Listener() {
      @Override
      public void handleEvent(Event e)
      {
        // Events from controls without an id are ignored.
        String Id = rightSide.getEventID(e);
        if (Id == null) {
          return;
        }
        switch (Id) {
          case "RWEEK":
            if (rightSide.isControlChecked(dialog, Id)) {
              rightSide.enableControls(dialog, "W", true);
              rightSide.setControlChecked(dialog, "RMONTH", false);
              rightSide.enableControls(dialog, "M", false);
              // The string holds one mode only, so switching modes clears a string whose first key
              // belongs to the other mode.
              if (repeatAt[0].startsWith("M")) {
                repeatAt[0] = "";
              }
            }
            break;
          case "RMONTH":
            if (rightSide.isControlChecked(dialog, Id)) {
              rightSide.setControlChecked(dialog, "RWEEK", false);
              rightSide.enableControls(dialog, "W", false);
              rightSide.enableControls(dialog, "M", true);
              if (repeatAt[0].startsWith("W")) {
                repeatAt[0] = "";
              }
            }
            break;
          case "WMO":
          case "WTU":
          case "WED":
          case "WTH":
          case "WFR":
          case "WSA":
          case "WSU":
            if (rightSide.isControlChecked(dialog, Id)) {
              rightSide.enableControls(dialog, "W", true);
              rightSide.setControlChecked(dialog, "RMONTH", false);
              rightSide.enableControls(dialog, "M", false);
              if (repeatAt[0].startsWith("M")) {
                repeatAt[0] = "";
              }
            }
            // Week mode is marked for both checking and unchecking a weekday.
            rightSide.setControlChecked(dialog, "RWEEK", true);
            String value = "";
            // Each day checkbox carries its time picker under "TIME". An unchecked day disables
            // the picker and stores an empty value.
            DateTime time = (DateTime) e.widget.getData("TIME");
            time.setEnabled(rightSide.isControlChecked(dialog, Id));
            if (rightSide.isControlChecked(dialog, Id)) {
              // For example, 7 hours and 5 minutes gives "07:05".
              value = String.format("%02d:%02d", time.getHours(), time.getMinutes());
            }
            repeatAt[0] = setValueParm(repeatAt[0], Id, value, ";");
            break;
          case "MF1":  // first day
          case "MF2":  // second day
          case "MF3":  // third day
          case "M15":  // mid of month
          case "ML2":  // third last day
          case "ML1":  // second last day
          case "ML0":  // last day
            // Unlike the weekday branch, the mode switch happens only while week mode was checked.
            if (rightSide.isControlChecked(dialog, Id) && rightSide.isControlChecked(dialog, "RWEEK")) {
              rightSide.setControlChecked(dialog, "RWEEK", false);
              rightSide.enableControls(dialog, "W", false);
              rightSide.enableControls(dialog, "M", true);
              if (repeatAt[0].startsWith("W")) {
                repeatAt[0] = "";
              }
            }
            rightSide.setControlChecked(dialog, "RMONTH", true);
            value = "";
            time = (DateTime) e.widget.getData("TIME");
            time.setEnabled(rightSide.isControlChecked(dialog, Id));
            if (rightSide.isControlChecked(dialog, Id)) {
              value = String.format("%02d:%02d", time.getHours(), time.getMinutes());
            }
            repeatAt[0] = setValueParm(repeatAt[0], Id, value, ";");
            break;
          case "WTIME":
          case "DTIME":
            time = (DateTime) e.widget;
            value = String.format("%02d:%02d", time.getHours(), time.getMinutes());
            // Time pickers carry their day's id under "ID", so the time is stored under the day
            // key, not WTIME or DTIME.
            Id = (String) e.widget.getData("ID");
            repeatAt[0] = setValueParm(repeatAt[0], Id, value, ";");
            break;
          default:
            break;
        }
        Dashboard.WriteTrace("RepeatAt now: " + repeatAt[0]);
        // OK is enabled only when no control reports a problem and some day is set.
        rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog) && !repeatAt[0].isEmpty());
      }
    });

    rightSide.showDialog(dialog, true);

    return repeatAt[0];
  }

  /**
   * The message list is shared by all instances and is rebuilt only when the environment language
   * differs from the one it was built for.
   */
  private static String   m_szErrorMessagLanguage = "";
  private static String[] m_szErrorMessages       = null;

  private String defineRestartExceptions(RightSide rightSide, String exceptionsIn)
  {
    Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;

    Composite dialog = rightSide.prepareSubDialog(3);
    // Held in an array so the listeners can replace the result.
    final String[] exceptions = { exceptionsIn };

    //.. initialize list of possible messages, if neeeded
    if ((m_szErrorMessages == null) || !m_szErrorMessagLanguage.equals(Dashboard.getEnvironment().szLanguage)){
      m_szErrorMessagLanguage = Dashboard.getEnvironment().szLanguage;
      ArrayList<String> list = new ArrayList<>();
      for (int i = 2; i <= 999; i++) {
        switch (i) {
          case 36:
          case 38:
          case 69:
            break;
          default:
            {
              // The message id is the base plus the code, printed as eight hex digits; for
              // example, i = 2 gives "0E000002". Codes 36, 38 and 69 are never offered.
              String rc = String.format("%08X", 234881024 + i);
              String ErrorMessage = Globalization.GetMessage(rc);
              // Codes without a message text are left out, so a combo index is a list position and
              // not the error code.
              if (!ErrorMessage.equals("MessageNotFound")) {
                // Printf-style placeholders are shown as "..." because the text is only displayed.
                // Only the forms listed here are replaced; any other placeholder stays visible.
                ErrorMessage = ErrorMessage.replace("%s", "...");
                ErrorMessage = ErrorMessage.replace("%.*s", "...");
                ErrorMessage = ErrorMessage.replace("%.8s", "...");
                ErrorMessage = ErrorMessage.replace("%.2s", "...");
                ErrorMessage = ErrorMessage.replace("%.26s", "...");
                ErrorMessage = ErrorMessage.replace("%d", "...");
                ErrorMessage = ErrorMessage.replace("%ld", "...");
                ErrorMessage = ErrorMessage.replace("%lld", "...");
                ErrorMessage = ErrorMessage.replace("%u", "...");
                ErrorMessage = ErrorMessage.replace("%02X", "...");
                ErrorMessage = ErrorMessage.replace("%04X", "...");
                ErrorMessage = ErrorMessage.replace("%08X", "...");
                ErrorMessage = ErrorMessage.replace("%.8X", "...");
                // Each entry starts with "TCS" and four digits, e.g. "TCS0042 - ...". Since i is
                // at most 999, the prefix is always seven characters, which the prefix search on
                // existing codes and substring(0, 7) in the OK handler rely on.
                list.add(String.format("TCS%04d - %s", i, ErrorMessage));
              }
            }
          break;
        }
      }
      m_szErrorMessages = list.toArray(new String[0]);
    }

    //.. Headline
    rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText("Define exceptions for restart"), 3);
    rightSide.MakeLine(dialog, 3);
    //.. Question
    rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Error codes that prevent automatic restart after n events:"));
    rightSide.MakeFiller(dialog);
    rightSide.MakeFiller(dialog);
    // Held in an array so the add listener can increment it.
    final int[] nMessageCount = { 0 };
    //.. header containing the labels of the columns
    final Composite containerMsgs = rightSide.MakeGroup(dialog, SWT.BORDER, new GridLayout(3, false), 0, "FIELDS");
    rightSide.MakeLabel(containerMsgs, Dashboard.getEnvironment().Lang.GetText("Error code"));
    rightSide.MakeLabel(containerMsgs, Dashboard.getEnvironment().Lang.GetText("Occurrence"));
    rightSide.MakeFiller(containerMsgs);

    //.. Delete - Button
    Listener delListener = new Listener() {
      @Override
      public void handleEvent(Event event)
      {
        // The button data holds the row suffix, which names the row's MSG and COUNT controls.
        String Id = (String) event.widget.getData();
        if (Id == null) {
          return;
        }
        Control control = rightSide.getControl(containerMsgs, "MSG" + Id);
        if (control != null) {
          control.dispose();
        }
        control = rightSide.getControl(containerMsgs, "COUNT" + Id);
        if (control != null) {
          control.dispose();
        }
        event.widget.dispose();
        // The shell is resized to fit after rows are removed or added.
        Point dialogSize = dialog.getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        dialog.getShell().setSize(dialogSize);
      }
    };

    //.. separate SelectionListener
    Listener selListener = new Listener() {
      @Override
      public void handleEvent(Event event)
      {
        rightSide.resetControlProblem(dialog, (Control) event.widget);
        rightSide.enableControl(dialog, "SAVE", !rightSide.dialogHasProblems(dialog));
      }
    };

    //.. display existing error messages (if any)
    List<String> RCs = Arrays.asList(exceptions[0].split(Pattern.quote(",")));
    if ((RCs != null) && (RCs.size() > 0)) {
      for (String RC : RCs) {
        if (RC.isEmpty()) {
          continue;
        }
        int i = 0;
        // The count is the text after '(' and is handed to parseInt with its closing parenthesis.
        // An entry without '(', or one starting with it, keeps count 0.
        int pos = RC.indexOf('(');
        if ((pos > 0) && (pos < RC.length())) {
          i = AgentCommunication.parseInt(RC.substring(pos + 1));
        }
        if (pos >= 0) {
          RC = RC.substring(0, pos);
        }
        // The first list entry starting with the stored code is selected. An unknown code leaves
        // index -1.
        for (pos = 0; (pos < m_szErrorMessages.length) && !m_szErrorMessages[pos].startsWith(RC); pos++) {
        }
        if (pos >= m_szErrorMessages.length) {
          pos = -1;
        }
        // Row suffixes only ever grow. Removed rows leave gaps, which the OK handler skips by
        // checking whether the MSG control still exists.
        String suffix = String.format("%03d", ++nMessageCount[0]);
        rightSide.MakeCombo(containerMsgs, m_szErrorMessages, SWT.READ_ONLY, pos, "MSG" + suffix, 300);
        Text edit = rightSide.MakeEdit(containerMsgs, Integer.toString(i), SWT.NONE, "COUNT" + suffix, 50, 3);
        rightSide.addNumericVerifyListener(edit);
        rightSide.MakePush(containerMsgs, Dashboard.getEnvironment().Lang.GetText("Remove error code"), "delete_20x20.png", 16, suffix, delListener);
      }
    }

    //.. at least one line regardless what was detected
    if (nMessageCount[0] == 0) {
      String suffix = String.format("%03d", ++nMessageCount[0]);
      final CCombo combo = rightSide.MakeCombo(containerMsgs, m_szErrorMessages, SWT.READ_ONLY, -1, "MSG" + suffix, 300);
      rightSide.setControlProblem(dialog, combo, Dashboard.getEnvironment().Lang.GetText("Please select the error code"));
      combo.addListener(SWT.Selection, selListener);
      rightSide.enableControl(dialog, "SAVE", false);
      final Text edit = rightSide.MakeEdit(containerMsgs, "1", SWT.NONE, "COUNT" + suffix, 50, 3);
      rightSide.addNumericVerifyListener(edit);
      rightSide.MakePush(containerMsgs, Dashboard.getEnvironment().Lang.GetText("Remove error code"), "delete_20x20.png", 16, suffix, delListener);
    }

    //.. create a place holder for a button to add new entries
    Composite container = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 100, "BUTTON");
    container.setLayoutData(new GridData(SWT.DEFAULT, SWT.CENTER, false, false));
    Listener addListener = new Listener() {
      @Override
      public void handleEvent(Event event)
      {
        String suffix = String.format("%03d", ++nMessageCount[0]);
        CCombo combo = rightSide.MakeCombo(containerMsgs, m_szErrorMessages, SWT.READ_ONLY, -1, "MSG" + suffix, 300);
        rightSide.setControlProblem(dialog, combo, Dashboard.getEnvironment().Lang.GetText("Please select the error code"));
        combo.addListener(SWT.Selection, selListener);
        rightSide.enableControl(dialog, "SAVE", false);
        Text edit = rightSide.MakeEdit(containerMsgs, "1", SWT.NONE, "COUNT" + suffix, 50, 3);
        rightSide.addNumericVerifyListener(edit);
        rightSide.MakePush(containerMsgs, Dashboard.getEnvironment().Lang.GetText("Remove error code"), "delete_20x20.png", 16, suffix, delListener);
        Point dialogSize = dialog.getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        dialog.getShell().setSize(dialogSize);
      }
    };
    rightSide.MakePush(container, Dashboard.getEnvironment().Lang.GetText("Add new error code"), "add_entry_20x20.png", 16, "ADDNEW", addListener);

    //.. Buttons at the end of the dialog
    rightSide.MakeLine(dialog, 3);
    //.. Cancel - Button
    Listener cancelListener = new Listener() {
      @Override
      public void handleEvent(Event event)
      {
        exceptions[0] = exceptionsIn;
        rightSide.removeDialog(dialog, dialogSave);
      }
    };
    rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Cancel"), cancelListener, "CANCEL");
    //.. Return - Button
    Listener returnListener = new Listener() {
      @Override
      public void handleEvent(Event event)
      {
        // The result is rebuilt from the remaining rows in suffix order, and the leading comma is
        // stripped. With rows TCS0042 count 3 and TCS0100 count 1 this gives
        // "TCS0042(3),TCS0100(1)". With no rows left it is "".
        exceptions[0] = "";
        for (int index = 1; index <= nMessageCount[0]; index++) {
          String suffix = String.format("%03d", index);
          if (rightSide.getControl(containerMsgs, "MSG" + suffix) != null) {
            String msg = rightSide.getContentOfControl(containerMsgs, "MSG" + suffix);
            String count = rightSide.getContentOfControl(containerMsgs, "COUNT" + suffix);
            exceptions[0] += "," + msg.substring(0, 7) + "(" + count + ")";
          }
        }
        if (exceptions[0].length() > 1) {
          exceptions[0] = exceptions[0].substring(1);
        }
        rightSide.removeDialog(dialog, dialogSave);
      }
    };
    CLabel okButton = rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("OK"), returnListener, "SAVE");
    rightSide.enableControl(okButton, !exceptions[0].isEmpty());

    rightSide.showDialog(dialog, true);

    return exceptions[0];
  }

}
