package org.fenrelia;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class SystemCheckItems {
		
	/**
	 * Renders a comma-separated list of "code(runs)" entries as text. An empty list yields the
	 * localized "No exceptions defined".
	 */
	private String formatRestartExceptions (String exceptions) {
		if (exceptions.isEmpty()) {
			return Dashboard.getEnvironment().Lang.GetText("No exceptions defined");
		}
		String explain = Dashboard.getEnvironment().Lang.GetText("No restart, if process terminated with:") + "\n";
		List<String> RCs = Arrays.asList(exceptions.split(Pattern.quote(",")));
		if (RCs != null && RCs.size() > 0) {
			for (String RC : RCs) {
				// Empty entries from doubled or trailing commas are skipped.
				if (RC.isEmpty()) {
					continue;
				}
				// entries look like "code(runs)"
				int runs = 0;
				int pos = RC.indexOf('(');
				if (pos > 0 && pos < RC.length()) {
					// For "3(2)" the code is "3", and the text after '(' goes to parseInt as the
					// run count. Without '(' the count stays 0.
					runs = AgentCommunication.parseInt(RC.substring(pos+1));
				}
				if (pos >= 0) {
					// An entry starting with '(' gets an empty code but no run count.
					RC = RC.substring(0, pos);
				}
				explain += " - " + Dashboard.getEnvironment().Lang.GetText("Error code") + " " + RC + " ";
				if (runs == 1) {
					explain += Dashboard.getEnvironment().Lang.GetText("on the last run") + "\n";
				}
				else {
					explain += Dashboard.getEnvironment().Lang.GetText("on the last %d runs", runs) + "\n";
				}
			}
			String tail = Dashboard.getEnvironment().Lang.GetText("ProcessExceptionExplainEnd").trim();
			// With no closing text, the final "\n" is removed so the result does not end in a
			// blank line.
			if (tail.isEmpty()) {
				explain = explain.substring(0, explain.length() - 1);
			} else {
				explain += tail;
			}
		}
		return explain;
	}
	
	private String defineActivePeriod(RightSide rightSide, String activeAtIn) {
		CLabel okButton;
		// Order must match weekdayNames and the select() indexes below, because a combo index is
		// used directly as an index into weekdayIds.
		String [] weekdayIds = {"WMO", "WTU", "WED", "WTH", "WFR", "WSA", "WSU"};
		String [] weekdayNames = {Dashboard.getEnvironment().Lang.GetText("Monday"),
				Dashboard.getEnvironment().Lang.GetText("Tuesday"),
				Dashboard.getEnvironment().Lang.GetText("Wednesday"),
				Dashboard.getEnvironment().Lang.GetText("Thursday"),
				Dashboard.getEnvironment().Lang.GetText("Friday"),
				Dashboard.getEnvironment().Lang.GetText("Saturday"),
				Dashboard.getEnvironment().Lang.GetText("Sunday")};
		// Kept so that closing the subdialog hands control back to the previously active dialog.
		Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
		Composite dialog = rightSide.prepareSubDialog(3);			
		rightSide.MakeHeader (dialog, 
				Dashboard.getEnvironment().Lang.GetText("Set active period for check"), 4); 
		rightSide.MakeLine(dialog, 3); 

		rightSide.MakeRadio(dialog, Dashboard.getEnvironment().Lang.GetText("Based on weekdays"), 1, true, "RWEEK");
		rightSide.MakeFiller(dialog);
		rightSide.MakeFiller(dialog);
		Composite container = rightSide.MakeGroup(dialog, 0, new GridLayout(2, true), 0);
		CCombo comboWeekdayStart = rightSide.MakeCombo(container, weekdayNames, 8, 0, "WSTARTDAY", 100);
		String startDay = getValueParm(activeAtIn, "STARTDAY", ";"); 
		switch (startDay) {
		case "WMO": comboWeekdayStart.select(0); break;
		case "WTU": comboWeekdayStart.select(1); break;
		case "WED": comboWeekdayStart.select(2); break;
		case "WTH": comboWeekdayStart.select(3); break;
		case "WFR": comboWeekdayStart.select(4); break;
		case "WSA": comboWeekdayStart.select(5); break;
		case "WSU": comboWeekdayStart.select(6); break;
		}
		DateTime time = new DateTime(container, SWT.TIME | SWT.SHORT);
		time.setData("WSTARTTIME");
		// Weekday mode is marked by a STARTDAY starting with "W". Stored times fill only the
		// fields of the active mode; the other mode keeps 00:00 to 23:59.
		if (startDay.startsWith("W")) {
			rightSide.setContentForControl (time, getValueParm(activeAtIn, "STARTTIME", ";", "00:00")); 
		} else {
			rightSide.setContentForControl (time, "00:00");
		}
		rightSide.MakeFiller(dialog);
		container = rightSide.MakeGroup(dialog, 0, new GridLayout(2, true), 0);
		// Preselects index 6 (Sunday) when ENDDAY matches no weekday code. The start combo
		// defaults to index 0 (Monday).
		CCombo comboWeekdayEnd = rightSide.MakeCombo(container, weekdayNames, 8, 6, "WENDDAY", 100);
		switch (getValueParm(activeAtIn, "ENDDAY", ";")) {
		case "WMO": comboWeekdayEnd.select(0); break;
		case "WTU": comboWeekdayEnd.select(1); break;
		case "WED": comboWeekdayEnd.select(2); break;
		case "WTH": comboWeekdayEnd.select(3); break;
		case "WFR": comboWeekdayEnd.select(4); break;
		case "WSA": comboWeekdayEnd.select(5); break;
		case "WSU": comboWeekdayEnd.select(6); break;
		}		
		time = new DateTime(container, SWT.TIME | SWT.SHORT);
		time.setData("WENDTIME");
		if (startDay.startsWith("W")) {
			rightSide.setContentForControl (time, getValueParm(activeAtIn, "ENDTIME", ";", "23:59")); 
		} else {
			rightSide.setContentForControl (time, "23:59");
		}
		rightSide.setControlChecked(dialog, "RWEEK", startDay.startsWith("W")); 
		// With empty input both groups stay enabled, so either mode can be picked first.
		rightSide.enableControls(dialog, "W", startDay.startsWith("W") || activeAtIn.isEmpty()); 

		rightSide.MakeRadio(dialog, Dashboard.getEnvironment().Lang.GetText("Based on days of month"), 1, true, "RMONTH");
		rightSide.MakeFiller(dialog);
		rightSide.MakeFiller(dialog);
		container = rightSide.MakeGroup(dialog, 0, new GridLayout(2, true), 0);
		CCombo comboMonthDayStart = rightSide.MakeCombo(container, null, 8, 0, "MSTARTDAY", 100);
		for (int dayNumber = 1; dayNumber <= 31; dayNumber++) {
			comboMonthDayStart.add(dayNumber + ".");
		}
		// ML0 = last day, ML1 = second last day, ML2 = third last day
		comboMonthDayStart.add(Dashboard.getEnvironment().Lang.GetText("Third last day"));
		comboMonthDayStart.add(Dashboard.getEnvironment().Lang.GetText("Second last day"));
		comboMonthDayStart.add(Dashboard.getEnvironment().Lang.GetText("Last day"));
		String monthStartDay = getValueParm(activeAtIn, "STARTDAY", ";");
		if (monthStartDay.equals("ML0")) {
			comboMonthDayStart.select(comboMonthDayStart.getItemCount() - 1);
		} else if (monthStartDay.equals("ML1")) {
			comboMonthDayStart.select(comboMonthDayStart.getItemCount() - 2);
		} else if (monthStartDay.equals("ML2")) {
			comboMonthDayStart.select(comboMonthDayStart.getItemCount() - 3);
		} else if (monthStartDay.isEmpty()) {
			comboMonthDayStart.select(0);
		} else {
			// A day number n selects index n-1, so "1" selects "1.".
			comboMonthDayStart.select(AgentCommunication.parseInt(monthStartDay) - 1);
		}
		time = new DateTime(container, SWT.TIME | SWT.SHORT);
		time.setData("MSTARTTIME");
		if (!startDay.startsWith("W")) {
			rightSide.setContentForControl (time, getValueParm(activeAtIn, "STARTTIME", ";", "00:00")); 
		} else {
			rightSide.setContentForControl (time, "00:00");
		}
		rightSide.MakeFiller(dialog);
		container = rightSide.MakeGroup(dialog, 0, new GridLayout(2, true), 0);
		CCombo comboMonthDayEnd = rightSide.MakeCombo(container, null, 8, 0, "MENDDAY", 100);
		for (int dayNumber = 1; dayNumber <= 31; dayNumber++) {
			comboMonthDayEnd.add(dayNumber + ".");
		}
		comboMonthDayEnd.add(Dashboard.getEnvironment().Lang.GetText("Third last day"));
		comboMonthDayEnd.add(Dashboard.getEnvironment().Lang.GetText("Second last day"));
		comboMonthDayEnd.add(Dashboard.getEnvironment().Lang.GetText("Last day"));
		String monthEndDay = getValueParm(activeAtIn, "ENDDAY", ";");
		// An empty or weekday-style ENDDAY preselects the last day of the month.
		if (monthEndDay.isEmpty() || monthEndDay.equals("ML0")) {
			comboMonthDayEnd.select(comboMonthDayEnd.getItemCount() - 1);
		} else if (monthEndDay.equals("ML1")) {
			comboMonthDayEnd.select(comboMonthDayEnd.getItemCount() - 2);
		} else if (monthEndDay.equals("ML2")) {
			comboMonthDayEnd.select(comboMonthDayEnd.getItemCount() - 3);
		} else if (monthEndDay.startsWith("W")) {
			comboMonthDayEnd.select(comboMonthDayEnd.getItemCount() - 1);
		} else if (!monthEndDay.startsWith("W")) {
			comboMonthDayEnd.select(AgentCommunication.parseInt(monthEndDay) - 1);
		} 
		time = new DateTime(container, SWT.TIME | SWT.SHORT);
		time.setData("MENDTIME");
		if (!startDay.startsWith("W")) {
			rightSide.setContentForControl (time, getValueParm(activeAtIn, "ENDTIME", ";", "23:59")); 
		} else {
			rightSide.setContentForControl (time, "23:59");
		}
		rightSide.setControlChecked(dialog, "RMONTH", !startDay.startsWith("W")); 
		rightSide.enableControls(dialog, "M", !startDay.startsWith("W") || activeAtIn.isEmpty()); 

		// array so the listeners below can update the result
		String [] activeAt = {activeAtIn};
		rightSide.MakeLine(dialog, 3); 
		Listener cancelListener = new Listener() {
			public void handleEvent (Event event) {
				// Cancel discards all edits by restoring the input string.
				activeAt[0] = activeAtIn;
				rightSide.removeDialog (dialog, dialogSave); 
			}
		};
		rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Cancel"), cancelListener, "CANCEL");
		rightSide.MakeFiller(dialog);			
		Listener returnListener = new Listener() {
			public void handleEvent (Event event) {
				rightSide.removeDialog (dialog, dialogSave); 
			}
		};
		okButton = rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("OK"), returnListener, "SAVE");
		// OK stays disabled until there is a non-empty period. After edits it also needs a dialog
		// without problems.
		rightSide.enableControl (okButton, !activeAt[0].isEmpty()); 
		
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent (Event e) {
				String Id = rightSide.getEventID(e);
				// Events from controls without an ID change nothing.
				if (Id == null) {
					return;
				}
				// Cases fall through on purpose: a checked RWEEK or RMONTH runs the same code as
				// editing its day and time fields, and unchecking a radio only breaks out. Each
				// pass rewrites all four keys.
				switch (Id) {
				case "RWEEK": 
					if (!rightSide.isControlChecked(dialog, "RWEEK")) {
						break;
					}
				case "WSTARTDAY": 
				case "WSTARTTIME": 
				case "WENDDAY": 
				case "WENDTIME": 
					if (rightSide.isControlChecked(dialog, "RWEEK")) {
						rightSide.enableControls(dialog, "W", true); 
						rightSide.setControlChecked(dialog, "RMONTH", false); 
						rightSide.enableControls(dialog, "M", false); 
					} else {
						rightSide.setControlChecked(dialog, "RWEEK", true); 
					}
					int index = comboWeekdayStart.getSelectionIndex();
					activeAt[0] = setValueParm (activeAt[0], 
										"STARTDAY", weekdayIds[index], ";");
					DateTime time = (DateTime) rightSide.getControl(dialog, "WSTARTTIME");
					// Zero-padded HH:mm, so 9:05 is stored as "09:05", the same form as the
					// "00:00" and "23:59" defaults.
					String value = String.format("%02d:%02d",
						time.getHours(), time.getMinutes());
					activeAt[0] = setValueParm (activeAt[0], "STARTTIME", value, ";");
					index = comboWeekdayEnd.getSelectionIndex();
					activeAt[0] = setValueParm (activeAt[0], 
										"ENDDAY", weekdayIds[index], ";");
					time = (DateTime) rightSide.getControl(dialog, "WENDTIME");					
					value = String.format("%02d:%02d",
							time.getHours(), time.getMinutes());
					activeAt[0] = setValueParm (activeAt[0], "ENDTIME", value, ";");
					break;
				case "RMONTH":
					if (!rightSide.isControlChecked(dialog, "RMONTH")) {
						break;
					}
				case "MSTARTDAY": 
				case "MSTARTTIME": 
				case "MENDDAY": 
				case "MENDTIME":
					if (rightSide.isControlChecked(dialog, "RMONTH")) {
						rightSide.setControlChecked(dialog, "RWEEK", false); 
						rightSide.enableControls(dialog, "W", false); 
						rightSide.enableControls(dialog, "M", true); 
					} else {
						rightSide.setControlChecked(dialog, "RMONTH", true); 
					}
					// Month combo indices map back to codes: 0..30 become "1".."31", and 31, 32,
					// 33 become ML2, ML1, ML0. Selecting "15." (index 14) stores "15".
					index = comboMonthDayStart.getSelectionIndex();
					value =  Integer.toString(index + 1);
					// Checked after the numeric default, so index 33 ends as ML0 and not "34".
					if (index == comboMonthDayStart.getItemCount() - 1) {
						value = "ML0";
					} else if (index == comboMonthDayStart.getItemCount() - 2) {
						value = "ML1";
					} else if (index == (comboMonthDayStart.getItemCount() - 3)) {
						value = "ML2";
					} 
					activeAt[0] = setValueParm (activeAt[0], "STARTDAY", value, ";");
					time = (DateTime) rightSide.getControl(dialog, "MSTARTTIME");
					value = String.format("%02d:%02d",
						time.getHours(), time.getMinutes());
					activeAt[0] = setValueParm (activeAt[0], "STARTTIME",	value, ";");
					index = comboMonthDayEnd.getSelectionIndex();
					value =  Integer.toString(index + 1);
					if (index == comboMonthDayEnd.getItemCount() - 1) {
						value = "ML0";
					} else if (index == comboMonthDayEnd.getItemCount() - 2) {
						value = "ML1";
					} else if (index == (comboMonthDayEnd.getItemCount() - 3)) {
						value = "ML2";
					} 
					activeAt[0] = setValueParm (activeAt[0], "ENDDAY", value, ";");
					time = (DateTime) rightSide.getControl(dialog, "MENDTIME");					
					value = String.format("%02d:%02d",
							time.getHours(), time.getMinutes());
					activeAt[0] = setValueParm (activeAt[0], "ENDTIME", value, ";");
					break;
				}
				Dashboard.WriteTrace ("ActiveAt now: " + activeAt[0]); 
				rightSide.enableControl (okButton, !rightSide.dialogHasProblems (dialog) &&
										!activeAt[0].isEmpty());
			}
		});		

		rightSide.showDialog (dialog, true); 
		// Returns whatever activeAt[0] holds when showDialog returns. That is the input after
		// Cancel, otherwise the last value built by the listener.
		return activeAt[0];
	}
}
