package org.fenrelia;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

public class SystemCheckItems {

	private Environment		currEnv				= Dashboard.getEnvironment();

	/**
	 * Builds one day's check box plus time picker. The box starts checked when repeatAt contains
	 * "<Id>=", and the time falls back to 08:00 when that entry has no value. Returns whether the
	 * box is checked.
	 */
	private boolean makeRepeatAtDayControls(RightSide rightSide, Composite container, String repeatAt, String Id, String Name) {
		Button button = rightSide.MakeCheck(container, Name, repeatAt.contains(Id + "="), Id);
		DateTime time = new DateTime(container, SWT.TIME | SWT.SHORT);
		// The data tag is the first letter of Id plus "TIME", so ids that share a first letter get
		// the same tag.
		time.setData(Id.charAt(0) + "TIME");
		time.setData("ID", Id);
		rightSide.setContentForControl(time, getValueParm(repeatAt, Id, ";", "" + "08:00"));
		// The time picker is only editable while its day box is checked.
		time.setEnabled(rightSide.isControlChecked(button));
		button.setData("TIME", time);

		rightSide.MakeFiller(container);

		return rightSide.isControlChecked(button);
	}

	/**
	 * Opens the mail skeleton dialog. Returns the REPORTWITHMAIL value, updated by Close or
	 * restored by Cancel, with '#'-delimited SENDER, RECIPIENT, SUBJECT and MAILTEXT entries.
	 */
	private String defineMailText(RightSide rightSide, String checkData) {
		String AgentName			= getValueParm(checkData, "CHECKINGAGENT", ";");
		String reportMaiIn			= getValueParm(checkData, "REPORTWITHMAIL", ";");
		final String[][] ValidTokens	= {
			{Dashboard.getEnvironment().Lang.GetText("Internal check id"	,new Object[] {})	, "<id>"},
			{Dashboard.getEnvironment().Lang.GetText("Type of check"		,new Object[] {})	, "<type>"},
			{Dashboard.getEnvironment().Lang.GetText("Resource to check"	,new Object[] {})	, "<resource>"},
			{Dashboard.getEnvironment().Lang.GetText("Return code"		,new Object[] {})	, "<rc>"},
			{Dashboard.getEnvironment().Lang.GetText("Current timestamp"	,new Object[] {})	, "<timestamp>"},
			{Dashboard.getEnvironment().Lang.GetText("Currrent date"		,new Object[] {})	, "<date>"},
			{Dashboard.getEnvironment().Lang.GetText("Currrent time"		,new Object[] {})	, "<time>"}};
		final Composite   dialog;
		final Composite   dialogSave = Dashboard.getEnvironment().ActiveDialog;
		// A one-element array, so the final-captured listeners can replace the result.
		final String[]	  reportMail = { reportMaiIn };
		final Control	  okButton;
		final Control	  testButton;

		dialog = rightSide.prepareSubDialog(3);
		rightSide.MakeHeader(dialog
			, Dashboard.getEnvironment().Lang.GetText("Define the mail text skeleton for reporting the problem",new Object[] {}), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);

		// An empty sender or recipient falls back to the one used last.
		String SendFrom = getValueParm(reportMaiIn, "SENDER", "#");
		if(SendFrom.isEmpty())
			SendFrom = currEnv.lastMailSendFrom;
		rightSide.MakeLabel	(dialog, Dashboard.getEnvironment().Lang.GetText("From:",new Object[] {}), 0, 3, null);
		rightSide.MakeEdit	(dialog, SendFrom, 0, "SENDER", 500, 80);
		rightSide.MakeFiller(dialog);

		String SendTo = getValueParm(reportMaiIn, "RECIPIENT", "#");
		if(SendTo.isEmpty())
			SendTo = currEnv.lastMailSendTo;
		rightSide.MakeLabel	(dialog, Dashboard.getEnvironment().Lang.GetText("To:",new Object[] {}), 0, 3, null);
		rightSide.MakeEdit	(dialog, SendTo, 0, "RECIPIENT", 500, 80);
		rightSide.MakeFiller(dialog);

		String Subject = getValueParm(reportMaiIn, "SUBJECT", "#");
		if(Subject.isEmpty())
			Subject = Dashboard.getEnvironment().Lang.GetText("DEFAULT_CHECK_MAIL_SUBJECT",new Object[] {});
		rightSide.MakeLabel	(dialog, Dashboard.getEnvironment().Lang.GetText("Subject:",new Object[] {}), 0, 3, null);
		final Text   textSubject = rightSide.MakeEdit(dialog, Subject, 0, "SUBJECT", 500, 80);

		Listener showMenuListener = new Listener() {
			public void handleEvent (org.eclipse.swt.widgets.Event event) {
				// Only the primary mouse button opens the token menu.
				if (event.button != 1)
					return;

				Menu menu = new Menu((Control)event.widget);
                for(String[] token: ValidTokens) {
                	MenuItem pmi = new MenuItem(menu, SWT.NONE);
                	pmi.setText(token[0]);
                	pmi.setData(token[1]);
                }

                // The push button's data must be the Text that receives the token. The <message>
                // token is offered for the body only.
                final Text ForWhat = (Text) event.widget.getData();
                if(ForWhat != textSubject) {
                	MenuItem pmi = new MenuItem(menu, SWT.NONE);
                	pmi.setText(Dashboard.getEnvironment().Lang.GetText("Message text", new Object[] {}));
                	pmi.setData("<message>");
                }

				SelectionAdapter menuHandler = new SelectionAdapter() {
					@Override public void widgetSelected(SelectionEvent e) {
                        MenuItem menuItem = (MenuItem) e.widget;
                        String token = (String) menuItem.getData();
                        String text = ForWhat.getText();
                        Point pos = ForWhat.getSelection();

                        // Any selected text is replaced by the token, and the caret ends up after
                        // it. For example, "abc" with selection (1,2) becomes "ac", then "a<rc>c",
                        // with the caret at 5.
                        if(pos.x != pos.y)
                        	text = text.substring(0, pos.x) + text.substring(pos.y);
                        text = text.substring(0, pos.x) + token + text.substring(pos.x);
                        ForWhat.setText(text);
                        ForWhat.setSelection(pos.x + token.length());
					}};
                for (MenuItem pmi: menu.getItems())
                	pmi.addSelectionListener(menuHandler);
                menu.setVisible(true);
			}};

		rightSide.MakePush(	// Subject
				dialog, Dashboard.getEnvironment().Lang.GetText("Insert dynamic text part into mail subject",new Object[] {}),
				"token_20x20.png", 20, 0, showMenuListener, textSubject);

		int pos;
		String text = "";
		// MAILTEXT runs to the end of the string, so it can hold '#'. It is ignored when it starts
		// at index 0. 9 is the length of "MAILTEXT=". A leading quote drops both the first and the
		// last character.
		if((pos = reportMaiIn.indexOf("MAILTEXT=")) > 0 && reportMaiIn.length() > pos + 9) {
			text = reportMaiIn.substring(pos + 9);
			if(text.startsWith("\""))
				text = text.substring(1, text.length()-1);
		}
		if(text.isEmpty())
			text = Dashboard.getEnvironment().Lang.GetText("DEFAULT_CHECK_MAIL_BODY", new Object[] {});
		// Stored text encodes CRLF as <break> and apostrophes as <apost>. The Close listener
		// reverses this, so both sides must change together.
		text = text.replace("<break>", "\r\n");
		text = text.replace("<apost>", "'");
		rightSide.MakeLabel	(dialog, Dashboard.getEnvironment().Lang.GetText("Text:",new Object[] {}), 0, 3, null);
		final Text textBody  = rightSide.MakeLargeEdit(dialog, 0, text, "MAILTEXT", 0, 500, 300);

		rightSide.MakePush(	// Body
				dialog, Dashboard.getEnvironment().Lang.GetText("Insert dynamic textpart into mail body",new Object[] {}),
				"token_20x20.png", 20, 0, showMenuListener, textBody);
		rightSide.MakeLine(dialog, 3);

		Listener cancelListener = new Listener() {
			public void handleEvent (Event event) {
				// Cancel discards edits by restoring the original input.
				reportMail[0] = reportMaiIn;
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		rightSide.MakePush(dialog,
				Dashboard.getEnvironment().Lang.GetText("Cancel",new Object[] {}),
				cancelListener, "CANCEL");

		Listener okListener = new Listener() {
			public void handleEvent (Event event) {
				String From = rightSide.getContentOfControl(dialog, "SENDER");
				String To = rightSide.getContentOfControl(dialog, "RECIPIENT");
				String Subject = rightSide.getContentOfControl(dialog, "SUBJECT");
				String Text = rightSide.getContentOfControl(dialog, "MAILTEXT");

				// The test mail uses the fields as they are now, not the saved values, and sends
				// through the agent named by CHECKINGAGENT.
				if(Dashboard.getEnvironment().Agent.sendMailWithAgent(AgentName, To, From, Subject, Text)) {
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
					String text = Dashboard.getEnvironment().Lang.GetText("Send of e-mail was successful.",new Object[] {});
					messageBox.setMessage(text);
					messageBox.setText(Dashboard.ProductName);
					messageBox.open();
				}
			}
		};
		testButton = rightSide.MakePush(dialog,
			Dashboard.getEnvironment().Lang.GetText("Test mail sending",new Object[] {}),
			okListener, "SEND");

		Listener closeListener = new Listener() {
			public void handleEvent (Event event) {
				String text;

				reportMail[0] = setValueParm(reportMail[0], "SENDER"	, rightSide.getContentOfControl(dialog, "SENDER"	), "#");
				reportMail[0] = setValueParm(reportMail[0], "RECIPIENT"	, rightSide.getContentOfControl(dialog, "RECIPIENT"	), "#");
				reportMail[0] = setValueParm(reportMail[0], "SUBJECT"	, rightSide.getContentOfControl(dialog, "SUBJECT"	), "#");

				text = rightSide.getContentOfControl(dialog, "MAILTEXT");
				// Encode before storing. Raw line breaks or apostrophes would otherwise go into
				// the stored parameter string unchanged.
				text = text.replace("\r\n", "<break>");
				text = text.replace("'", "<apost>");
				reportMail[0] = setValueParm(reportMail[0], "MAILTEXT"	,text, "#");
				Dashboard.WriteTrace("ReportMail is: " + reportMail[0]);
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		okButton = rightSide.MakePush(dialog,
			Dashboard.getEnvironment().Lang.GetText("Close",new Object[] {}),
			closeListener, "SAVE");
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				// Widgets without a data id do not trigger validation.
				String Id = (String) e.widget.getData();

				if(Id == null) return;
				rightSide.setControlProblem(dialog, "SENDER", rightSide.getContentOfControl(dialog, "SENDER").isEmpty(),
						Dashboard.getEnvironment().Lang.GetText("Please enter the sender of the mail.",new Object[] {}));
				rightSide.setControlProblem(dialog, "RECIPIENT", rightSide.getContentOfControl(dialog, "RECIPIENT").isEmpty(),
						Dashboard.getEnvironment().Lang.GetText("Please enter the recipient of the mail.",new Object[] {}));
				rightSide.setControlProblem(dialog, "SUBJECT", rightSide.getContentOfControl(dialog, "SUBJECT").isEmpty(),
						Dashboard.getEnvironment().Lang.GetText("Please enter the subject of the mail.",new Object[] {}));
				rightSide.setControlProblem(dialog, "MAILTEXT", rightSide.getContentOfControl(dialog, "MAILTEXT").isEmpty(),
						Dashboard.getEnvironment().Lang.GetText("Please enter the text of the mail.",new Object[] {}));
				// Test and Close stay disabled while any field is empty.
				rightSide.enableControl(testButton, !rightSide.dialogHasProblems(dialog));
				rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog));
			}});
		// Fires the validation once, so the buttons start out in the correct enabled state.
		okButton.notifyListeners(SWT.Modify, new Event());
		rightSide.showDialog(dialog, true);

		return reportMail[0];
	}

	private String getValueParm(String source, String keyWord, String closeDelim) {
		return AgentCommunication.getValueParm(source, keyWord, closeDelim, "");
	}
	private String getValueParm(String source, String keyWord, String closeDelim, String dflt) {
		return AgentCommunication.getValueParm(source, keyWord, closeDelim, dflt);
	}

	private String setValueParm(String source, String keyWord, String newValue, String closeDelim) {
		return AgentCommunication.setValueParm(source, keyWord, newValue, closeDelim);
	}

	/**
	 * Decodes the parameters of a System Check and returns them as Properties.
	 */
	public static Properties decodeSystemCheck(RepoSystemCheck systemCheck) {
		Properties props = new Properties();
		// Splits on a literal ';'. Entries without '=' are skipped. Each value is looked up again
		// in the full string, so a repeated key yields the same lookup result each time.
		List<String> list = Arrays.asList(systemCheck.m_szCheckData.split(Pattern.quote(";")));
		for (String parameter : list) {
			if (parameter.isEmpty() || !parameter.contains("=")) {
				continue;
			}
			String key = parameter.substring(0, parameter.indexOf("="));
			String value = AgentCommunication.getValueParm(systemCheck.m_szCheckData, key, ";");
			// One quote is stripped from each end independently. Values that end up empty are not
			// stored.
			if (value.endsWith("\"")) {
				value = value.substring(0, value.length() - 1);
			}
			if (value.startsWith("\"")) {
				value = value.substring(1);
			}
			if (value.isEmpty()) {
				continue;
			}
			props.setProperty(key, value);
		}
		return props;
	}

	/**
	 * Tell the application to reevaluate the information about system checks and refresh the display appropriately.
	 */
	public static void refreshCheckInfo() {
		// Eval the refresh of the check info on UI-thread...
		Dashboard.getEnvironment().mainDisplay.asyncExec(new Runnable() { @Override public void run() {

			// Runs later on the UI thread. It does nothing while there is no left-side check tree,
			// while the heartbeat is suppressed, while a dialog shell is open, or while the right
			// side has no info section with content.
			try {
				if (Dashboard.getEnvironment().mainLeftSide 			== null) return;
				if (Dashboard.getEnvironment().mainLeftSide.itemSystemChecks 	== null) return;
				if (Dashboard.getEnvironment().fNoHeartBeatNow)		return;
				if (Dashboard.getEnvironment().ActiveDialogShell != null) 	return;
	
				RightSide   rightSide   = Dashboard.getEnvironment().mainRightSide;
				if (rightSide == null) return;
	
				BOSExpandItem expItem = rightSide.getExpandItem(rightSide.rightView, "INFOSECTION");
				if (expItem != null && expItem.getControl() != null) {
					rightSide.sendNotifyToDialog(rightSide.rightView, "Refresh");
				}
			} catch (Exception e) {
				Dashboard.traceStack(e);
			}
		}});
	}


}
