package org.fenrelia;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

/**
 * Builds sub-dialogs that edit connection strings made of key=value parameters separated by ';'.
 */
public class RightSide {
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Edits the Oracle ASM parameters held in szBuffer. Apply replaces the buffer with the new
	 * string, moves it to the front of the connection history and saves settings. Cancel puts the
	 * original text back. bWait is passed on to showDialog.
	 */
	public void chooseOracleAsm(String AgentName, StringBuffer szBuffer, boolean bWait) {
		//---------------------------------------------------------------------------------
		// A Listener that makes sure a Text field just contains numbers
		//---------------------------------------------------------------------------------
		VerifyListener NumbersOnly = new VerifyListener () {
			public void verifyText ( VerifyEvent e ) {
				Text text = (Text) e.getSource();
				final String oldS = text.getText();
				// Rebuilds the text as it would look after this edit, so the whole result is
				// checked rather than just the typed characters. An empty field does not parse, so
				// the last digit can never be deleted. Values beyond the long range are refused as
				// well.
				final String newS = oldS.substring(0, e.start) + e.text + oldS.substring(e.end);
				boolean bNumbersOnly = true;

				try {
					Long.parseLong(newS);
				} catch ( NumberFormatException ex ) {
					bNumbersOnly = false;
				}

				if (!bNumbersOnly) e.doit = false;
			}
		};

		// Get old values from default
		String oldValue = szBuffer.toString();
		final String AsmDatabase = AgentCommunication.getValueParm(oldValue, "ASM_DSN", ";");
		final String AsmUid = AgentCommunication.getValueParm(oldValue, "ASM_UID", ";");
		final String OldEncAsmPwd = AgentCommunication.getValueParm(oldValue, "ASM_PWD", ";");
		final String AsmPwd = AgentCommunication.decPwd(OldEncAsmPwd);
		// Both prefetch values default to "0" when absent, so the numeric fields start out
		// parseable.
		final String AsmPrefetch = AgentCommunication.getValueParm(oldValue, "PREFETCH", ";", "0");
		final String AsmBlockPrefetch = AgentCommunication.getValueParm(oldValue, "BLOCK_PREFETCH", ";", "0");
		final String AsmTempDir = AgentCommunication.getValueParm(oldValue, "ASMTMP_DIR", ";");
		final String AsmTempDel = AgentCommunication.getValueParm(oldValue, "ASMTMP_DEL", ";");
				
		// The current dialog is kept so removeDialog can return to it when this one closes.
		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog(3);
		MakeHeader(dialog, currEnv.Lang.GetText("Define Oracle ASM Connection"), SWT.CENTER, 3);
		MakeLine(dialog, 3);

		MakeLabel(dialog, currEnv.Lang.GetText("ASM database:"), 0, 3, null); 
		MakeEdit(dialog, AsmDatabase, 0, "ASMDATABASE", 500).setFocus();
		Listener showHistory = new Listener() {
			@Override
			public void handleEvent(Event event) {
				
				switch (event.type) {
				case SWT.MouseDown:
					Menu menu = new Menu ((Control) event.widget);
					for (String connDef : currEnv.ConnectionHistory) {
						// History entries are stored as "ASMORACLE " followed by the connection
						// string. Entries from other connection types are skipped.
						if (!connDef.startsWith("ASMORACLE")) continue;
						// Drops the 10-character prefix "ASMORACLE " (9 letters plus the space),
						// so the item text is the bare connection string that the handler parses
						// again.
						new MenuItem(menu, SWT.NONE).setText(connDef.substring(10));
					}
					if (menu.getItemCount() > 0) {
						new MenuItem(menu, SWT.SEPARATOR);
						new MenuItem(menu, SWT.NONE).setText(currEnv.Lang.GetText("Clear history"));						
					}
					SelectionAdapter menuHandler = new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							MenuItem item = (MenuItem) e.widget;
							// "Clear history" is always the last item because it is added after
							// all history entries. When there are no entries, the menu has no
							// items at all.
							if (menu.indexOf(item) == menu.getItemCount()-1) {
								Dashboard.ConnectionHistoryClear("ASMORACLE");
								return;
							}
							String connDef = item.getText();
							setContentForControl(dialog, "ASMDATABASE", AgentCommunication.getValueParm(connDef, "ASM_DSN", ";"));
							setContentForControl(dialog, "ASMUID", AgentCommunication.getValueParm(connDef, "ASM_UID", ";"));
							setContentForControl(dialog, "ASMPWD", AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "ASM_PWD", ";")));
							setContentForControl(dialog, "ASMPREFETCH", AgentCommunication.getValueParm(connDef, "PREFETCH", ";"));
							setContentForControl(dialog, "ASMBLOCKPREFETCH", AgentCommunication.getValueParm(connDef, "BLOCK_PREFETCH", ";"));
							setContentForControl(dialog, "ASMTMPDIR", AgentCommunication.getValueParm(connDef, "ASMTMP_DIR", ";"));
							// The checkbox is stored as "1" or "0", so only "1" ticks it.
							setContentForControl(dialog, "ASMTMPDEL", AgentCommunication.getValueParm(connDef, "ASMTMP_DEL", ";").equals("1"));
						}
					};
					// The handler is attached only after all items exist, so one handler serves
					// every entry.
					for (MenuItem item : menu.getItems()) item.addSelectionListener(menuHandler); 
					menu.setVisible(true);
					break;
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Click here to retrieve the history of connection definitions"), "history_20x20.png", SWT.FLAT, "SHOWHISTORY", showHistory);

		MakeLabel(dialog, currEnv.Lang.GetText("ASM User name:"), 0, 3, null); 
		MakeEdit(dialog, AsmUid, 0, "ASMUID", 100); MakeFiller(dialog); 

		MakeLabel(dialog, currEnv.Lang.GetText("ASM Password:"), 0, 3, null); 
		MakeEdit(dialog, AsmPwd, SWT.PASSWORD, "ASMPWD", 100); MakeFiller(dialog); 

		MakeLabel(dialog, currEnv.Lang.GetText("Prefetch:"), 0, 3, null); 
		Text textPrefetch = MakeEdit(dialog, AsmPrefetch, 0, "ASMPREFETCH", 100);
		textPrefetch.addVerifyListener(NumbersOnly);
		MakeFiller(dialog); 

		MakeLabel(dialog, currEnv.Lang.GetText("Block Prefetch:"), 0, 3, null); 
		Text textBlockPrefetch = MakeEdit(dialog, AsmBlockPrefetch, 0, "ASMBLOCKPREFETCH", 100);
		textBlockPrefetch.addVerifyListener(NumbersOnly);
		MakeFiller(dialog); 

		MakeLabel(dialog, currEnv.Lang.GetText("Archive logs:"), 0, 3, null); 
		MakeLabel(dialog, currEnv.Lang.GetText("Directory for temporary storage of ASM archive logs:"), 0, 3, null); 
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeEdit(dialog, AsmTempDir, 0, "ASMTMPDIR", 500);
		MakeFiller(dialog);
		MakeFiller(dialog);
		MakeCheck(dialog, currEnv.Lang.GetText("Delete log files when processed"), AsmTempDel.equals("1"), "ASMTMPDEL");
		MakeFiller(dialog);

		// If a set of empty values was passed, read a last connection definition from history 
		if (oldValue.isEmpty()) for (String connDef : currEnv.ConnectionHistory) { 
			if (connDef.startsWith("ASMORACLE")) {
				setContentForControl(dialog, "ASMDATABASE", AgentCommunication.getValueParm(connDef, "ASM_DSN", ";"));
				setContentForControl(dialog, "ASMUID", AgentCommunication.getValueParm(connDef, "ASM_UID", ";"));
				setContentForControl(dialog, "ASMPWD", AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "ASM_PWD", ";")));
				setContentForControl(dialog, "ASMPREFETCH", AgentCommunication.getValueParm(connDef, "PREFETCH", ";"));
				setContentForControl(dialog, "ASMBLOCKPREFETCH", AgentCommunication.getValueParm(connDef, "BLOCK_PREFETCH", ";"));
				setContentForControl(dialog, "ASMTMPDIR", AgentCommunication.getValueParm(connDef, "ASMTMP_DIR", ";"));
				setContentForControl(dialog, "ASMTMPDEL", AgentCommunication.getValueParm(connDef, "ASMTMP_DEL", ";").equals("1"));
				break;
			}
		}

		MakeLine(dialog, 3);

		// Bottom Line; define what actions when 'Cancel' or 'Apply' is hit
		Listener cancelListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					removeDialog(dialog, dialogSave);
					// Cancel writes the original text back, leaving the caller's buffer unchanged.
					szBuffer.setLength(0); szBuffer.append(oldValue);
					break;
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

		Listener okListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					String connString = AgentCommunication.setValueParm("", "ASM_DSN",  getContentOfControl(dialog, "ASMDATABASE"), ";");
					connString        = AgentCommunication.setValueParm(connString, "ASM_UID", getContentOfControl(dialog, "ASMUID"), ";");
					// encPwd also receives the previously stored encrypted value and the agent
					// name.
					connString        = AgentCommunication.setValueParm(connString, "ASM_PWD", AgentCommunication.encPwd(getContentOfControl(dialog, "ASMPWD"), OldEncAsmPwd, AgentName), ";");
					connString        = AgentCommunication.setValueParm(connString, "PREFETCH", getContentOfControl(dialog, "ASMPREFETCH"), ";");
					connString        = AgentCommunication.setValueParm(connString, "BLOCK_PREFETCH", getContentOfControl(dialog, "ASMBLOCKPREFETCH"), ";");
					connString        = AgentCommunication.setValueParm(connString, "ASMTMP_DIR", getContentOfControl(dialog, "ASMTMPDIR"), ";");
					connString        = AgentCommunication.setValueParm(connString, "ASMTMP_DEL", getContentOfControl(dialog, "ASMTMPDEL"), ";");
					// The checkbox content comes back as true/false. These replacements turn it
					// into the 1/0 form that the "1" tests above expect.
					connString        = connString.replace("=true", "=1");
					connString        = connString.replace("=false", "=0");
					removeDialog(dialog, dialogSave);
					szBuffer.setLength(0); szBuffer.append(connString);
					// Add new connection to the history
					String connDef = "ASMORACLE " + connString;
					// If the connection definition exists already, remove it first
					currEnv.ConnectionHistory.remove(connDef);
					// Then add new connection at the beginning of the history list
					currEnv.ConnectionHistory.add(0, connDef);
					Dashboard.SaveSettings();
					break;
				}
			}
		};
		final Control okButton = MakePush(dialog, currEnv.Lang.GetText("Apply"), okListener, "OK");

		addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = (String) e.widget.getData();
				// Events from widgets without an id are ignored.
				if (Id == null) return;
				setControlProblem(dialog, "ASMDATABASE", getContentOfControl(dialog, "ASMDATABASE").isEmpty(), currEnv.Lang.GetText("Please define the database name."));
				setControlProblem(dialog, "ASMUID",      getContentOfControl(dialog, "ASMUID").isEmpty(),      currEnv.Lang.GetText("Please define the user name."));
				setControlProblem(dialog, "ASMPWD",      getContentOfControl(dialog, "ASMPWD").isEmpty(),      currEnv.Lang.GetText("Please define the password."));
				enableControl(okButton, !dialogHasProblems(dialog));
			}
		});	
		// Raises one Modify event on the Apply button, so the checks above can set its enabled
		// state before anything is typed.
		okButton.notifyListeners(SWT.Modify, new Event());

		showDialog(dialog, bWait);
	}
	
	public void chooseAdabasLUW(Control control) {
		chooseAdabasLUW(control, false);
	}

	public void chooseAdabasLUW(Control control, boolean bWait) {
		chooseAdabasLUW(control, bWait, false);
	}

	public void chooseAdabasLUW(final Control control, boolean bWait, boolean fIsOutputTarget) {
		// Values that are passed in then modified or tested
		final String oldValue = getContentOfControl(control);

		// A missing database number defaults to 1.
		String DatabaseNo = AgentCommunication.getValueParm(oldValue, "DBNR", ";"); if (DatabaseNo.isEmpty()) DatabaseNo = "1";

		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog(3);
		MakeHeader(dialog, currEnv.Lang.GetText("Define Adabas for LUW connection"), SWT.CENTER, 3);
		MakeLine(dialog, 3);

		MakeLabel(dialog, currEnv.Lang.GetText("Database number:"), 0, 3, null); 
		MakeEdit(dialog, DatabaseNo, 0, "DBNR", 100); 
		addNumericVerifyListener(dialog, "DBNR"); MakeFiller(dialog); 
		
		String Userid = AgentCommunication.getValueParm(oldValue, "USERID", ";");
		MakeLabel(dialog, currEnv.Lang.GetText("Userid for OP call:")); 
		// Userid input is limited by the trailing 8 and restricted by the safe-name verifier.
		MakeEdit(dialog, Userid, 0, "USERID", 100, 8); 
		addSafeNameVerifyListener(dialog, "USERID", true); MakeFiller(dialog); 

		String RecordCache = AgentCommunication.getValueParm(oldValue, "CACHERECORDS", ";", "0");
		MakeLabel(dialog, currEnv.Lang.GetText("Record cache capacity:"), "CACHERECORDS_LABEL"); 
		MakeEdit(dialog, RecordCache, 0, "CACHERECORDS", 100, 8); 
		addNumericVerifyListener(dialog, "CACHERECORDS");
		MakeLabel(dialog, currEnv.Lang.GetText("records"), 0, 0, "CACHERECORDS_LABEL"); 

		// The record cache is shown only for output targets. When it is hidden, Apply does not
		// write CACHERECORDS, so any earlier value is dropped from the result.
		if (!fIsOutputTarget) hideControls(dialog, "CACHERECORDS");
		
		// Bottom Line; define what actions when 'Cancel' or 'Apply' is hit
		MakeLine(dialog, 3);
		Listener cancelListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					removeDialog(dialog, dialogSave);
					// Cancel restores the control's original text.
					setContentForControl(control, oldValue);	
					break;
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");

		MakeFiller(dialog);

		Listener okListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					// The string is built from scratch, so any parameters in oldValue other than
					// the ones set here are not carried over.
					String newValue = AgentCommunication.setValueParm("", "DBNR", getContentOfControl(dialog, "DBNR"), ";"); 
					newValue        = AgentCommunication.setValueParm(newValue, "USERID", getContentOfControl(dialog, "USERID"), ";");

					if (fIsOutputTarget) newValue = AgentCommunication.setValueParm(newValue, "CACHERECORDS", getContentOfControl(dialog, "CACHERECORDS"), ";");
					removeDialog(dialog, dialogSave);
					setContentForControl(control, newValue);
					break;
				}
			}
		};
		final Control okButton = MakePush(dialog, currEnv.Lang.GetText("Apply"), okListener, "OK");

		addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				// Exit immediately if this event occured on a widget without ID (no reaction to widgets without Id)
				String Id = (String) e.widget.getData();
				if (Id == null) return;
				setControlProblem(dialog, "DBNR", getContentOfControl(dialog, "DBNR").isEmpty(), currEnv.Lang.GetText("Please define the database number."));
				enableControl(okButton, !dialogHasProblems(dialog));
			}
		});	
		okButton.notifyListeners(SWT.Modify, new Event());

		showDialog(dialog, bWait);
	}
	 
	public void chooseAdabasZ(final String AgentName, Control control) {
		chooseAdabasZ(AgentName, control, false);
	}
}
