package org.fenrelia;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class RightSide 
{
	private Environment currEnv = Dashboard.getEnvironment();				
    
	/**
	 * This builds a dialog to pick a timestamp. When fShowUTC is set, a local combo (TSTLOC) and a
	 * UTC combo (TST) are kept in sync. OK writes the TST text into control.
	 */
	public void chooseTst(Control control, boolean wait, boolean addDefaults, boolean fShowUTC)
	{
		// The previous active dialog is restored by removeDialog when this dialog closes.
		Composite dialogSave = currEnv.ActiveDialog;
		Composite dialog = prepareSubDialog(3);
		
		MakeHeader(
					dialog
				, currEnv.Lang.GetText("Define timestamp")
				, SWT.CENTER
				, 3
				);
		MakeLine(dialog, 3);
		{
			MakeLabel(dialog, currEnv.Lang.GetText("Date:"), SWT.NONE, 3, null);
			DateTime calendar = new DateTime(dialog, 268435492);
			GridData gd1 = new GridData();
			gd1.widthHint = 225;
			if (currEnv.fRAP)
				gd1.widthHint = 275;			
			calendar.setLayoutData(gd1);
			MakeFiller(dialog);

			MakeLabel(dialog, currEnv.Lang.GetText("Time:"), SWT.NONE, 3, null);
			DateTime time = new DateTime(dialog, 268435584);
			MakeFiller(dialog);

			CCombo comboTSTUTC;
			if (fShowUTC)
			{
				MakeLabel(dialog, currEnv.Lang.GetText("Timestamp (local):"), SWT.NONE, 3, null);
				MakeCombo(
						dialog
						, null
						, 0
						, 0
						, "TSTLOC"
						, 225
						);
				Locale locale;
				if (currEnv.szLanguage.equals("german"))
					locale = new Locale("de");
				else
					locale = new Locale("en");
				String text = new StringBuilder(currEnv.Lang.GetText("Timezone on local machine:")).append(" ").append(TimeZone.getDefault().getDisplayName(locale)).toString();
				MakeInfo(dialog, text);

				MakeFiller(dialog);
				MakeFiller(dialog);
				MakeFiller(dialog);
				MakeLabel(dialog, currEnv.Lang.GetText("Resulting timestamp (UTC):"), SWT.NONE, 3, null);
				comboTSTUTC = MakeCombo(
						dialog
						, null
						, 0
						, 0
						, "TST"
						, 225
						);
				MakeFiller(dialog);
			}
			else
			{
				MakeLabel(dialog, currEnv.Lang.GetText("Resulting timestamp:"), SWT.NONE, 3, null);
				comboTSTUTC = MakeCombo(
						dialog
						, null
						, 0
						, 0
						, "TST"
						, 225
						);
				MakeFiller(dialog);
			}

			if (addDefaults)
			{
				// TSTLOC exists only when fShowUTC is set, so this lookup can return null, hence
				// the guards below.
				CCombo comboTSTLoc = (CCombo)getControl(dialog, "TSTLOC");

				// Add some default values of timestamps
				comboTSTUTC.add(Dashboard.ValidFrom, 0);
				
				String now = TimeStamp.getNowUTC();
				// The first 11 characters of now are "yyyy-MM-dd-", so this is the last
				// microsecond of today.
				String tonight = now.substring(0, 11) + "23.59.59.999999";

				comboTSTUTC.add(tonight);
				if (comboTSTLoc != null)
					comboTSTLoc.add(tonight);

				// One microsecond after tonight is the start of tomorrow.
				comboTSTUTC.add(TimeStamp.addMicrosecondToTimeStamp(tonight, 1));
				if (comboTSTLoc != null)
					comboTSTLoc.add(TimeStamp.addMicrosecondToTimeStamp(tonight, 1));

				// Characters 0-3 of the timestamp are the year and characters 5-6 are the month.
				int thisyear = AgentCommunication.parseInt(now.substring(0,4));
				int thismonth = AgentCommunication.parseInt(now.substring(5,7));
				// December rolls over into month 01 of the next year. For example, month 5 gives
				// month 06 of the same year.
				String nextmonth = String.format(
						"%d-%02d-01-00.00.00.000000"
						, (thismonth == 12 ? thisyear + 1 : thisyear)
						, ( thismonth == 12 ? 1 : thismonth + 1)
						);
				// One microsecond before the first of next month is the last moment of this month.
				comboTSTUTC.add(TimeStamp.addMicrosecondToTimeStamp(nextmonth, -1));
				if (comboTSTLoc != null)
					comboTSTLoc.add(TimeStamp.addMicrosecondToTimeStamp(nextmonth, -1));
				comboTSTUTC.add(nextmonth);
				if (comboTSTLoc != null)
					comboTSTLoc.add(nextmonth);
				// In December, nextmonth is already January 1 of next year, so these entries would
				// be duplicates.
				if (thismonth != 12)
				{
					String nextyear = String.format("%d-01-01-00.00.00.000000", thisyear + 1);
					comboTSTUTC.add(TimeStamp.addMicrosecondToTimeStamp(nextyear, -1));
					if (comboTSTLoc != null)
						comboTSTLoc.add(TimeStamp.addMicrosecondToTimeStamp(nextyear, -1));
					comboTSTUTC.add(nextyear);
					if (comboTSTLoc != null)
						comboTSTLoc.add(nextyear);
				}
				comboTSTUTC.add(Dashboard.ValidUntil);
			}

			String curTST = getContentOfControl(control);
			// An empty control falls back to now, in UTC when fShowUTC is set and in local time
			// otherwise.
			if (curTST.isEmpty())
			{
				if (fShowUTC)
					curTST = TimeStamp.getNowUTC();
				else
					curTST = TimeStamp.getNow();
			}
			comboTSTUTC.setText(curTST);
			// ValidFrom and ValidUntil are sentinel values with no calendar date, so the pickers
			// are disabled for them.
			if (curTST.equals(Dashboard.ValidFrom) || curTST.equals(Dashboard.ValidUntil))
			{
				calendar.setEnabled(false);
				time.setEnabled(false);
				if (fShowUTC)
				{
					CCombo comboTSTLoc = (CCombo)getControl(dialog, "TSTLOC");
					comboTSTLoc.add(TimeStamp.getNow(), 0);
				}
			}
			else
			{
				// Initialize calendar and time with the current value
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS");
				if (fShowUTC)
					dateFormat.setTimeZone(TimeZone.getDefault());     				
				try
				{
					setContentForControl(dialog, "TST", curTST);
					if (fShowUTC)
					{
						// From here on curTST is local time, so the pickers are initialised with
						// local fields.
						curTST = TimeStamp.getLocalFromUTC(curTST);
						setContentForControl(dialog, "TSTLOC", curTST);
					}
					Calendar cal = Calendar.getInstance(TimeZone.getDefault());
					// The pattern "yyyy-MM-dd-HH.mm.ss.SSS" is 23 characters and reads only
					// milliseconds, so the last three microsecond digits are cut off before
					// parsing, e.g. "...ss.123456" becomes "...ss.123".
					if (curTST.length() > 23)
						curTST = curTST.substring(0, 23);
					cal.setTime(dateFormat.parse(curTST));
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH);
					int day = cal.get(Calendar.DAY_OF_MONTH);
					int hours = cal.get(Calendar.HOUR_OF_DAY);
					int minutes = cal.get(Calendar.MINUTE);
					int seconds = cal.get(Calendar.SECOND);
					if (year > 0) calendar.setDate(year, month, day);
					if (year > 0) time.setTime(hours, minutes, seconds);
				}
				catch (Exception e)
				{
					;
				}
			}
			MakeLine(dialog, 3);
			Listener cancelListener = new Listener ()
			{
				public void handleEvent (Event event)
				{
					switch (event.type)
					{
					case SWT.MouseDown:
						removeDialog(dialog, dialogSave);
						break;
					default:
						break;
					}
				}
			};
			MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
			MakeFiller(dialog);
			Listener okListener = new Listener ()
			{
				public void handleEvent (Event event)
				{
					switch (event.type)
					{
					case SWT.MouseDown:
						{
							String newTST = comboTSTUTC.getText();
							setContentForControl(control, newTST);
							removeDialog(dialog, dialogSave);
							break;
						}
					default:
						break;
					}
				}
			};
			String text = currEnv.Lang.GetText("Apply");
			// The button label says the applied value is UTC.
			if (fShowUTC)
				text = new StringBuilder(text).append(" UTC").toString();
			final CLabel buttonOK = MakePush(dialog, text, okListener, "OK");
			addModifyListeners(dialog, new Listener()
			{
				@Override
				public void handleEvent(Event e)
				{ 					
					// Date or time changed
					if (e.widget == calendar || e.widget == time)
					{
						// DateTime months are 0-based, hence the +1. The pickers hold whole
						// seconds only, so the fraction is always zeros.
						String ltst = String.format(
								"%04d-%02d-%02d-%02d.%02d.%02d.000000"
								, calendar.getYear()
								, calendar.getMonth() + 1
								, calendar.getDay()
								, time.getHours()
								, time.getMinutes()
								, time.getSeconds()
								);
						// The pickers show local time, but the TST combo holds UTC when fShowUTC
						// is set.
						if (fShowUTC)
							ltst = TimeStamp.getUTCFromLocal(ltst);
						comboTSTUTC.setText(ltst);
					}
					// Combo with (UTC) timestamp changed
					else if (e.widget == comboTSTUTC && e.type == SWT.Modify)
					{
						String newTST = comboTSTUTC.getText();
						if (!TimeStamp.testTimestamp(newTST))
						{
							setControlProblem(
									dialog
									, comboTSTUTC
									, currEnv.Lang.GetText("Please choose a valid timestamp.")
									);
							enableControl(buttonOK, false);
						}
						else if (newTST.equals(Dashboard.ValidFrom) || newTST.equals(Dashboard.ValidUntil))
						{
							calendar.setEnabled(false);
							time.setEnabled(false);
							if (fShowUTC)
								setContentForControl(dialog, "TSTLOC", "");
							resetControlProblem(dialog, comboTSTUTC);
							enableControl(buttonOK, true);
						}
						else
						{
							if (fShowUTC)
							{
								String szLocalTst = TimeStamp.getLocalFromUTC(newTST);
								String szOldLocal = getContentOfControl(dialog, "TSTLOC");
								// The local combo is written only when its text differs, so the
								// UTC and local modify handlers do not keep triggering each other;
								// the same rule applies to the UTC combo further down.
								if (!szOldLocal.equals(szLocalTst))
									setContentForControl(dialog, "TSTLOC", szLocalTst);
							}

							calendar.setEnabled(true);
							time.setEnabled(true);

							Calendar cal = Calendar.getInstance(TimeZone.getDefault());
							// Initialize calendar and time
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS");       
							if (fShowUTC)
								dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
							if (newTST.length() > 23)
								newTST = newTST.substring(0, 23);
							try
							{
								cal.setTime(dateFormat.parse(newTST));
							}
							catch (Exception ex)
							{
								setControlProblem(
										dialog
										, comboTSTUTC
										, currEnv.Lang.GetText("Please choose a valid timestamp.")
										);
								enableControl(buttonOK, false);
								// A parse failure leaves the pickers at their previous values and
								// keeps OK disabled until the text becomes valid.
								return;
							}
							int year = cal.get(Calendar.YEAR);
							int month = cal.get(Calendar.MONTH);
							int day = cal.get(Calendar.DAY_OF_MONTH);
							int hours = cal.get(Calendar.HOUR_OF_DAY);
							int minutes = cal.get(Calendar.MINUTE);
							int seconds = cal.get(Calendar.SECOND);
							calendar.setDate(year, month, day);
							time.setTime(hours, minutes, seconds);
							resetControlProblem(dialog, comboTSTUTC);
							enableControl(buttonOK, true);
						}
					}
					// Combo with local timestamp changed
					else if (e.widget == getControl(dialog, "TSTLOC") && e.type == SWT.Modify)
					{
						String locTST = getContentOfControl(dialog, "TSTLOC");
						if (locTST.isEmpty())
							return;
						if (!TimeStamp.testTimestamp(locTST))
						{
							setControlProblem(
									dialog
									, "TSTLOC"
									, currEnv.Lang.GetText("Please choose a valid timestamp.")
									);
							enableControl(buttonOK, false);
						}
						else
						{
							resetControlProblem(dialog, "TSTLOC");
							enableControl(buttonOK, true);

							String newTST = TimeStamp.getUTCFromLocal(locTST);
							String szOldTST = comboTSTUTC.getText();
							if (!szOldTST.equals(newTST))
								comboTSTUTC.setText(newTST);
						}
					}
				}
			});
		}

		showDialog(dialog, wait);
	}

	public void chooseDate(Control control)
	{
		chooseDate(control, false);
	}
	public void chooseDate(Control control, boolean wait)
	{
		// The calendar and the parser below both use GMT, so a date does not shift by a day across
		// time zones.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

		Composite dialogSave = currEnv.ActiveDialog;
		Composite dialog = prepareSubDialog(2);

		MakeHeader(
				dialog
				, currEnv.Lang.GetText("Define date")
				, SWT.CENTER
				, 2
				);
		MakeLine(dialog, 2);
		{
			MakeLabel(dialog, currEnv.Lang.GetText("Date:"), SWT.NONE, 3, null);
			DateTime calendar = new DateTime(dialog, 268435492);
			String oldValue = getContentOfControl(control);

			// Initialize calendar with the current value
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			try
			{
				// Only "yyyy-MM-dd" is kept, so a full timestamp in the control is also accepted.
				if (oldValue.length() > 10)
					oldValue = oldValue.substring(0, 10);
				cal.setTime(dateFormat.parse(oldValue));
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DAY_OF_MONTH);
				if (year > 0) calendar.setDate(year, month, day);
			}
			catch (Exception e)
			{
				;
			}
			MakeLine(dialog, 2);
			Listener cancelListener = new Listener ()
			{
				public void handleEvent (Event event)
				{
					switch (event.type)
					{
					case SWT.MouseDown:
						removeDialog(dialog, dialogSave);
						break;
					default:
						break;
					}
				}
			};
			MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
			Listener okListener = new Listener ()
			{
				public void handleEvent (Event event)
				{
					switch (event.type)
					{
					case SWT.MouseDown:
						{
							String newDate = String.format(
									"%04d-%02d-%02d"
									, calendar.getYear()
									, calendar.getMonth() + 1
									, calendar.getDay()
									);
							setContentForControl(control, newDate);
							removeDialog(dialog, dialogSave);
							break;
						}
					default:
						break;
					}
				}
			};
			MakePush(dialog, currEnv.Lang.GetText("Apply"), okListener, "OK");
		}
		
		showDialog(dialog, wait);
	}		

	public void chooseIntervalInMinutes(final Text forWhat)
	{
		Composite dialogSave = currEnv.ActiveDialog;
		Composite dialog = prepareSubDialog(2);
		MakeHeader(
				dialog
				, currEnv.Lang.GetText("Define timespan")
				, SWT.CENTER
				, 2
				);

		MakeLine(dialog, 2);
		{
			// This splits total minutes into parts. For example, 1565 gives days 1565/1440 = 1,
			// hours (1565/60) % 24 = 26 % 24 = 2, and minutes 1565 % 60 = 5.
			int minutes = AgentCommunication.parseInt(forWhat.getText());
			int hours = (minutes/60)%24;
			int days = minutes / 1440;
			minutes = minutes % 60;

			MakeLabel(dialog, currEnv.Lang.GetText("Days:"));
			MakeSpinner(dialog, SWT.NULL, 0, 99999, days, 30, "DAYS").setFocus();

			MakeLabel(dialog, currEnv.Lang.GetText("Hours:"));
			MakeSpinner(dialog, SWT.NULL, 0, 23, hours, 30, "HOURS");

			MakeLabel(dialog, currEnv.Lang.GetText("Minutes:"));
			MakeSpinner(dialog, SWT.NULL, 0, 59, minutes, 30, "MINUTES");

			MakeLine(dialog, 2);

			Listener cancelListener = new Listener ()
			{
				public void handleEvent (Event event)
				{
					removeDialog(dialog, dialogSave);
				}
			};
			MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

			Listener okListener = new Listener ()
			{
				public void handleEvent (Event event)
				{
					int days = AgentCommunication.parseInt(getContentOfControl(dialog, "DAYS"));
					int hours = AgentCommunication.parseInt(getContentOfControl(dialog, "HOURS"));
					int minutes = AgentCommunication.parseInt(getContentOfControl(dialog, "MINUTES"));

					// This is the inverse of the split above: (1*24 + 2)*60 + 5 = 1565.
					int value = (days*24 + hours)* 60 + minutes;
					forWhat.setText(Integer.toString(value));
					removeDialog(dialog, dialogSave);

				}
			};
			final Control okButton = MakePush(dialog, currEnv.Lang.GetText("Close"), okListener, "Close");


			addModifyListeners(dialog, new Listener()
			{
				@Override
				public void handleEvent(Event e)
				{ 

					String Id = getEventID(e);
					if (Id == null)
						return;

					int days, hours, minutes;
					days = AgentCommunication.parseInt(getContentOfControl(dialog, "DAYS"));
					setControlProblem(
							dialog
							, "DAYS"
							, days < 0 || days > 366
							, currEnv.Lang.GetText("Incorrect value for days (valid: 0 - 366)")
							);
					hours = AgentCommunication.parseInt(getContentOfControl(dialog, "HOURS"));
					setControlProblem(
							dialog
							, "HOURS"
							, hours < 0 || hours > 24
							, currEnv.Lang.GetText("Incorrect value for hours (valid: 0 - 24)")
							);
					minutes = AgentCommunication.parseInt(getContentOfControl(dialog, "MINUTES"));
					setControlProblem(
							dialog
							, "MINUTES"
							, minutes < 0 || minutes > 60
							, currEnv.Lang.GetText("Incorrect value for minutes (valid: 0 - 60)")
							);
					int value = (days*24 + hours)* 60 + minutes;
					// A total of zero minutes is not accepted, so Close stays disabled.
					if (value == 0)
						enableControl(okButton, false);
					else
						enableControl(okButton
								, !dialogHasProblems(dialog)
								);
				}
			});
			// A Modify event is sent from the button so the check above can set the initial button
			// state.
			Event event = new Event();
			event.widget = okButton;
			event.widget.notifyListeners(SWT.Modify, event);
		}

		showDialog(dialog, true);
	}

	public void showExplain(String forWhat)
	{
		Composite dialogSave = currEnv.ActiveDialog;

		Composite dialog = prepareSubDialog(1);

		String messageId = forWhat;
		// TVS ids keep their first 7 characters. TCS ids are cut at the first ';', else ':', else
		// space. Any other id is mapped through GetExplainId.
		if (messageId.startsWith("TVS"))
			messageId = messageId.substring(0, 7);
		else if (messageId.startsWith("TCS"))
		{
			if (messageId.indexOf(';') >= 0)
				messageId = messageId.substring(0, messageId.indexOf(';'));
			else if (messageId.indexOf(':') >= 0)
				messageId = messageId.substring(0, messageId.indexOf(':'));
			else if (messageId.indexOf(' ') >= 0)
				messageId = messageId.substring(0, messageId.indexOf(' '));
		}
		else
			messageId = GetExplainId(messageId);
		MakeHeader(
				dialog
				, currEnv.Lang.GetText("Explain of %s", new Object[]{new StringBuilder(Character.toString('\'')).append(messageId).append('\'').toString()})
				, SWT.CENTER
				, 1
				);

		final CLabel labelMessage = MakeHeader(
				dialog
				, forWhat
				, SWT.CENTER
				, 9
				, 1
				);

		Composite container = MakeGroup(dialog, currEnv.fRAP?SWT.NONE:SWT.BORDER);
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);

		if (currEnv.mainComposite != null)
		{
			// The container is 300 px smaller than the main window but never below 300. For
			// example, a 1000x800 shell gives 700x500, and a 500 px wide shell gives 300.
			Rectangle shellBounds = currEnv.mainShell.getBounds();
			data.widthHint = Math.max(shellBounds.width - 300, 300);
			data.heightHint = Math.max(shellBounds.height - 300, 300);
		}
		else
		{
			data.widthHint = Math.max(currEnv.WindowWidth - 300, 300);
			data.heightHint = Math.max(currEnv.WindowHeight - 300, 300);
		}
		container.setLayoutData(data);
		String ExplainPath;
		switch (currEnv.szLanguage)
		{
		case "german" : ExplainPath = "/ExplainFiles/de/"; break;
		default : ExplainPath = "/ExplainFiles/en/"; break;
		}

		// The help page is messageId + ".html" in the language folder; German selects de and
		// anything else en.
		String ExplainHTML = getExplainFile(ExplainPath, new StringBuilder(messageId).append(".html").toString());
		try
		{
			Browser browser = new Browser(container, SWT.BORDER);
			browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			browser.setText(ExplainHTML);
			final String ExplainPath1 = ExplainPath;
			// This exposes showMore to page script. arguments[0] is a file name in the same
			// language folder, and that page replaces the current one.
			new BrowserFunction(browser, "showMore")
			{
				@Override
				public Object function(Object[] arguments)
				{
					String ExplainHTML = getExplainFile(ExplainPath1, arguments[0].toString());
					browser.setText(ExplainHTML);
					return null;
				}
			};
		}
		catch (SWTError e)
		{
			MakeLabel(dialog, new StringBuilder("Could not instantiate Browser: ").append(e.getMessage()).toString(), SWT.NONE, 3, null);
		}

		Listener cancelListener = new Listener ()
		{
			public void handleEvent (Event event)
			{
				switch (event.type)
				{
				case SWT.MouseDown:
					removeDialog(dialog, dialogSave);
					break;
				default:
					break;
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("OK"), cancelListener, "CANCEL");

		dialog.pack();
		Point size = dialog.getSize();
		
		int mainShellWidth = currEnv.WindowWidth;
		if (currEnv.mainComposite != null)
		{
			Point mainShellSize = currEnv.mainShell.getSize();
			mainShellWidth = mainShellSize.x;
		}
		// Split overlong lines of the message until the dialog fits into the main window
		while (size.x > mainShellWidth)
		{
			String[] szSplit = labelMessage.getText().split("\n");
			String message = "";
			for (int n = 0; n < szSplit.length; n++)
			{
				String part = szSplit[n];
				labelMessage.setText(part);
				dialog.pack();
				size = dialog.getSize();

				if (size.x > mainShellWidth)
				{
					// Lines shorter than 5 characters are not split further.
					if (part.length() < 5)
						break;
					int middle = part.length()/2;
					while (middle > 0 && !part.substring(middle, middle+1).equals(" "))
						middle--;
					if (middle == 0)
						middle = part.length()/2;
					message += new StringBuilder(part.substring(0, middle)).append("\n").append(part.substring(middle)).append("\n").toString();
				}
				else
					message += new StringBuilder(part).append("\n").toString();
			}
			labelMessage.setText(message);
			dialog.pack();
		}

		showDialog(dialog, true);
	}
}
