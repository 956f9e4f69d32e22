package org.fenrelia;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Edits one replication processing setting in a sub dialog on the right side. The field
 * initializers run in declaration order and each uses the one before it, so currEnv must stay
 * above rightSide and rightSide above dialog.
 */
public class RepoProcParmDialog {
	
	private Environment currEnv = Dashboard.getEnvironment();
	final RightSide rightSide = currEnv.mainRightSide;
	final Composite dialog = rightSide.prepareSubDialog("Replication Processing Parameter", 3, true, false);
	final String szMainFontName = currEnv.fontName;
	final int nSetting;

	final Image editImage = RightSide.getImage("edit_16x16.png", 16);
	Properties Props = new Properties();
	String[] szSettingParm = new String[4];

	void fillDataTable_CharacterStrings_RegularExpInSqlComments() {
		Table tableData = (Table)rightSide.getControl(dialog, "TABLE_DATA");
		// nSetting is 1-based: it must be 1 to 4 for this four-entry array, and the entry must not
		// be null.
		String szData = szSettingParm[nSetting - 1];
		
		String szPattern = szData;
		if (szPattern.indexOf("\"") == 0) szPattern = szPattern.substring(1);
		// Removes at most one leading and one trailing quote, so "\"a b\"" shows as a b. The
		// length check matters when szData is a single quote: after the first strip the string is
		// empty, lastIndexOf gives -1, which equals length - 1, and substring(0, -1) would throw.
		if (szPattern.length() > 0 && szPattern.lastIndexOf("\"") == szPattern.length() - 1) szPattern = szPattern.substring(0, szPattern.length() - 1);

		tableData.removeAll();
		final TableItem itemPattern = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{Dashboard.getEnvironment().Lang.GetText("Pattern"), szPattern, ""});
		itemPattern.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemPattern.setImage(2, editImage);

		rightSide.addTableClickEvent(tableData, 2, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				Dashboard.WriteTrace(item.getText(0) + " pressed");
				if (item == itemPattern) {
					String szPattern = itemPattern.getText(1);
					CreateRegularExpressionDialog dlg = CreateRegularExpressionDialog.prepareDialog(szPattern);
					szPattern = dlg.showDialog();
					itemPattern.setText(1, szPattern);
					// Guards against the table having been disposed while the pattern dialog was
					// open.
					if (!tableData.isDisposed()) tableData.notifyListeners(SWT.Modify, null);
				}
			}
		});

		rightSide.addTableEditor(tableData, new int[1], 1);
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					Dashboard.WriteTrace("fillDataTable_CharacterStrings_ReplaceRegularExp: saveTestListener (Mofify)");
					// Quotes are added back here, so the stored value round-trips with the
					// stripping above.
					String szParm = "\"" + itemPattern.getText(1) + "\"";
					Props.setProperty("SettingParm", szParm);
					Dashboard.WriteTrace(" ->" + szParm + "<-");
					boolean bSaveNeeded = getSaveNeeded();
					rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);						
				}
			}
		};
		rightSide.addModifyListeners(tableData, saveTestListener);
		tableData.pack(true);
		tableData.layout(true);
		BOSExpandItem expItemData = (BOSExpandItem)rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
		if (expItemData != null) expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		// now that the table is displayed, tell the listener to call enableControl with the right value
		if (!tableData.isDisposed())tableData.notifyListeners(SWT.Modify, null);
	}

	/**
	 * szData holds "source;pattern;switch", with an offset after the source only when
	 * nAdditionalDataDialogIndex is 27. For example, "=;\"YYYY-MM-DD\"" gives source "=", pattern
	 * YYYY-MM-DD and switch 70.
	 */
	void fillDataTable_DateTime_CreateDateTime(final int nAdditionalDataDialogIndex) {
		Table tableData = (Table)rightSide.getControl(dialog, "TABLE_DATA");
		String szData = szSettingParm[nSetting - 1];
		
		String szSource = ""; String szOffset = ""; String szPattern = ""; String szSwitch = "";
		int nIndex = findPosInString(szData, ';');
		// If there is no separator, the source stays empty and the whole string is parsed further
		// as pattern and switch.
		if (nIndex != -1) { 
			szSource = szData.substring(0, nIndex);
			szData = szData.substring(nIndex + 1);
			}
	
		if (nAdditionalDataDialogIndex == 27) {
			nIndex = findPosInString(szData, ';');
			if (nIndex != -1) { 
				szOffset = szData.substring(0, nIndex);
				szData = szData.substring(nIndex + 1);
			}
		}
	
		nIndex = findPosInString(szData, ';');
		if (nIndex != -1) { 
			szPattern = szData.substring(0, nIndex);
			szSwitch = szData.substring(nIndex + 1);
		}
		else { 
			szPattern = szData;
			szSwitch = "";
		}
	
		if (szSource.length() == 0) szSource = "=";
		if (szSwitch.length() == 0) szSwitch = "70";

		// "=" is shown as a localized label. The save listener maps the label back to "=", and it
		// is also the first combo entry.
		if (szSource.equals("=")) szSource = Dashboard.getEnvironment().Lang.GetText("= - current inputfield");

		if (szPattern.indexOf("\"") == 0) szPattern = szPattern.substring(1);
		if (szPattern.length() > 0 && szPattern.lastIndexOf("\"") == szPattern.length() - 1) szPattern = szPattern.substring(0, szPattern.length() - 1);
		
		tableData.removeAll();
		// Creation order fixes the row indexes: source 0, pattern 1, switch 2, and offset 3, which
		// exists only for index 27.
		TableItem itemSource = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{Dashboard.getEnvironment().Lang.GetText("Source field"), "", ""});
		itemSource.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		final TableItem itemPattern = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{Dashboard.getEnvironment().Lang.GetText("Presentation pattern"), szPattern, ""});
		itemPattern.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemPattern.setImage(2, editImage);
		rightSide.addTableItemToolTip(dialog, tableData, itemPattern, 2, Dashboard.getEnvironment().Lang.GetText("Right click here for predefined format strings"));
		final TableItem itemSwitch = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{Dashboard.getEnvironment().Lang.GetText("'Switch over year' for 2 digit year"), szSwitch, ""});
		itemSwitch.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		final TableItem itemOffset;
		if (nAdditionalDataDialogIndex == 27) {
			itemOffset = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{Dashboard.getEnvironment().Lang.GetText("Offset"), szOffset, ""});
			itemOffset.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		}
		else itemOffset = null;
	
		// "-" rows become menu separators. For the other rows, the second element is the text
		// added to the pattern.
		final String [][] szDateList = new String [][] {
			new String [] {Dashboard.getEnvironment().Lang.GetText("YYYY - Year (4 digits)"), "YYYY"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("8YY - Year (relative to 1800)"), "8YY"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("YY - Year (2 digits)"), "YY"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("CC - Century"), "CC"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("MM - Month"), "MM"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("DD - Day of month"), "DD"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("DDD - Day of year (julian day)"), "DDD"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("HH - Hour"), "HH"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("NN - Minute"), "NN"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("SS - Second"), "SS"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("FFF - Milliseconds (3 digits)"), "FFF"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("FFFFFF - Microseconds (6 digits)"), "FFFFFF"},
	
			new String [] {"-", "-"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("YYYY-MM-DD - ISO date"), "YYYY-MM-DD"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("HH:NN:SS - ISO time"), "HH:NN:SS"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("YYYY-MM-DD-HH:NN:SS.FFFFFF - ISO timestamp"), "YYYY-MM-DD-HH:NN:SS.FFFFFF"},
	
			new String [] {"-", "-"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("Time of day clock"), "=TODCLOCK="},
			new String [] {Dashboard.getEnvironment().Lang.GetText("Local time of day clock"), "=TOD2LOCAL="},
	
			new String [] {"-", "-"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("Natural date"), "=NATDATE="},
			new String [] {Dashboard.getEnvironment().Lang.GetText("Natural time"), "=NATTIME="},
			new String [] {Dashboard.getEnvironment().Lang.GetText("Natural time stamp"), "=NATTST="},
	
			new String [] {"-", "-"},
			new String [] {Dashboard.getEnvironment().Lang.GetText("Datacom date"), "=DCDDATE="},
			new String [] {Dashboard.getEnvironment().Lang.GetText("Datacom time"), "=DCDTIME="},
			new String [] {Dashboard.getEnvironment().Lang.GetText("Datacom time stamp"), "=DCDTST="},
		};
	
		Listener contextMenuListener = new Listener() {
			public void handleEvent(Event e) {
				MenuItem item = (MenuItem)e.widget;
				if (item != null) {
					String szPattern = itemPattern.getText(1);
					// The chosen code is appended to the current pattern, not put in its place, so
					// several codes can be combined.
					szPattern += (String)item.getData();
					itemPattern.setText(1, szPattern);
				}
				if (!tableData.isDisposed()) tableData.notifyListeners(SWT.Modify, null);
			}
		};
	
		rightSide.addTableClickEvent(tableData, 2, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				Dashboard.WriteTrace(item.getText(0) + " pressed");
				if (item == itemPattern) {
					// The menu is rebuilt on every click on the pattern row.
					Menu menuTable = new Menu(tableData);
					tableData.setMenu(menuTable);
	
					for ( int i = 0 ; i < szDateList.length ; i++) {
						if (szDateList[i][0].equals("-")) new MenuItem(menuTable, SWT.SEPARATOR);
						else {
							MenuItem miTest = new MenuItem(menuTable, SWT.NONE);
							miTest.setText(szDateList[i][0]);
							miTest.setData(szDateList[i][1]);
							miTest.addListener(SWT.Selection, contextMenuListener);
						}
					}
					menuTable.setVisible(true);
				}
			}
		});
	
		rightSide.addTableEditor(tableData, 1, 1);
		if (nAdditionalDataDialogIndex == 27) {
			Listener numericVerifyListenerThatAllowsSignsOnPos1 = new Listener() {
				public void handleEvent(Event e) {
					String string = e.text;
					char[] chars = new char[string.length()];
					string.getChars(0, chars.length, chars, 0);
					for (int i = 0; i < chars.length; i++) { 
						// A sign is accepted only when it lands at the first position of the text.
						// Typing "-5" passes, while inserting "-" after a digit is rejected.
						if (e.start + i == 0 && (chars[i] == '+' || chars[i] == '-')) continue;
						if ('0' <= chars[i] && chars[i] <= '9') continue;
						e.doit = false;
						return;
					}
				}
			};
			rightSide.addNumericTableEditor(tableData, new int[] {2, 3}, 1, numericVerifyListenerThatAllowsSignsOnPos1);
		}
		else rightSide.addNumericTableEditor(tableData, 2, 1);

		String [] szFields = getFieldList();
		// Slot 0 is kept for the current input field label, so the field names are shifted up by
		// one.
		String [] szFieldList = new String [szFields.length + 1];
		szFieldList[0] = Dashboard.getEnvironment().Lang.GetText("= - current inputfield");
		for (int i = 0; i < szFields.length; i++) {
			szFieldList[i+1] = szFields[i];
		}
	
		final CCombo comboSource = Dashboard.getEnvironment().mainRightSide.addTableCombo(tableData, itemSource, 1, SWT.READ_ONLY, szFieldList, 0, szSource);
	
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					Dashboard.WriteTrace("fillDataTable_DateTime_CreateDateTime: saveTestListener (Mofify)");
					String szSource = comboSource.getText();
					if (szSource.equals(Dashboard.getEnvironment().Lang.GetText("= - current inputfield"))) szSource = "=";
	
					boolean bProblemFound = false;
	
					String szPattern = itemPattern.getText(1);
					if (szPattern.length() == 0) {
						rightSide.setControlProblem(dialog, tableData, Dashboard.getEnvironment().Lang.GetText("The date format must not be empty. Please specify a valid format string."), itemPattern);
						rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), false);
						bProblemFound = true;
					}
					else rightSide.setControlProblem(dialog, tableData, false, "", itemPattern);					
	
					String szSwitch = itemSwitch.getText(1);
					// The switch is checked only when the pattern is valid, so just one problem is
					// flagged at a time.
					if (!bProblemFound) {
						// Only the length is checked here, so any value of more than two
						// characters, such as "100", is refused.
						if (szSwitch.length() > "70".length()) {
							rightSide.setControlProblem(dialog, tableData, Dashboard.getEnvironment().Lang.GetText("The year when to switch from 20th to 21st century must be a number between 1 and 99. Please correct the entry."), itemSwitch);
							rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), false);
							bProblemFound = true;
						}
						else rightSide.setControlProblem(dialog, tableData, false, "", itemSwitch);
					}
	
					String szParm = szSource;
					if (nAdditionalDataDialogIndex == 27) {
						// itemOffset is non-null exactly when the index is 27, the same condition
						// as here.
						szParm += ";" + itemOffset.getText(1);
					}
					szParm += ";\"" + szPattern + "\""; 
					// The default switch year 70 is left out of the stored value, matching the
					// default applied when parsing.
					if (!szSwitch.equals("70")) szParm += ";" + szSwitch;
					Props.setProperty("SettingParm", szParm);
					Dashboard.WriteTrace(" ->" + szParm + "<-");
					boolean bSaveNeeded = getSaveNeeded();
					// A validation problem keeps Save disabled even when the value has changed.
					if (bProblemFound) bSaveNeeded = false;
					rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);						
				}
			}
		};
		rightSide.addModifyListeners(tableData, saveTestListener);
		tableData.pack(true);
		tableData.layout(true);
		BOSExpandItem expItemData = (BOSExpandItem)rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
		if (expItemData != null) expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		// now that the table is sized, tell the listener (after a short delay) to call enableControl with the right value
		comboSource.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				// The table may already be disposed when the timer fires.
				if (!tableData.isDisposed()) tableData.notifyListeners(SWT.Modify, null);
			}
		});
	}

}
