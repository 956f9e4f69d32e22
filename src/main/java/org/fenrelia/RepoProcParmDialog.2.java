package org.fenrelia;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Builds the type/value table for one replication processing parameter; nSetting is 1-based and
 * selects one of the four entries of szSettingParm.
 */
public class RepoProcParmDialog {
	private Environment currEnv = Dashboard.getEnvironment();
	final RightSide rightSide = currEnv.mainRightSide;
	final Composite dialog = rightSide.prepareSubDialog(
			"Replication Processing Parameter", 3, true, false);
	final String szMainFontName = currEnv.fontName;
	final Object ThisRepoObject;
	final int nSetting;
	Properties Props = new Properties();
	String[] szSettingParm = new String[4];
	// expression type settings, for combo
	// one row per expression type
	// col 0 expression label for table cell
	// col 1 handled with TableEditor? ("1"=YES, else no)
	// col 2 Editor type   ("" or "0" = text, "1" = Number and Integers, "2" = hexadecimal numbers, "3" = combo)
	// col 3 return value if no parameter needed
	// col 4 before parameter
	// col 5 after parameter
	final String[][] szSetValueTypesSimple = {
			{
					Dashboard.getEnvironment().Lang.GetText(
							"Content of current input field",
							new Object[0]),
					"0", "0", "=", "", "" },
			{ Dashboard.getEnvironment().Lang.GetText(
					"Reference to input field",
					new Object[0]), "1", "3", "", "", "" } };

	// fill EXPANDITEM_DATA with type/value table to parameter for 
	// SetValue method
	void fillDataTable_SetValue() {
		Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");
		String[][] szTypes = szSetValueTypes;
		boolean bOutOfTheBlueLinkage = nSetting == 1
				&& ThisRepoObject instanceof RepoReplicationLinkage
				&& ((RepoReplicationLinkage) ThisRepoObject).m_szInputFieldName
						.equals("*NOSOURCE*");
		int nGuessIndex = GuessIndexDataTable_SetValue(szTypes);
		// nSetting runs from 1 to 4 because szSettingParm has four entries.
		String szData = szSettingParm[nSetting - 1];
		// Only editable types show the bare value: data "P" + v + "S" is shown as v when the
		// type's prefix is "P" and its suffix is "S".
		if (szTypes[nGuessIndex][1].equals("1")) {
			// "1" - display value must be modified:
			// cut prefix and suffix
			if (szData.startsWith(szTypes[nGuessIndex][4]))
				szData = szData.substring(szTypes[nGuessIndex][4].length());
			if (szData.endsWith(szTypes[nGuessIndex][5]))
				szData = szData.substring(0, szData.length()
						- szTypes[nGuessIndex][5].length());
		}
		// Row 0 always holds the type and row 1 the value. The listeners below rely on the value
		// being at index 1.
		tableData.removeAll();
		TableItem itemType = rightSide.MakeTableItem(tableData, SWT.NONE,
				new String[] {
						Dashboard.getEnvironment().Lang.GetText(
								"Expression type", new Object[0]), "", "" });
		TableItem itemValue = rightSide.MakeTableItem(tableData, SWT.NONE,
				new String[] {
						Dashboard.getEnvironment().Lang.GetText(
								"Expression value", new Object[0]), "", "" });
		itemType.setFont(1, SWTResourceManager.getFont(szMainFontName,
				currEnv.regularFontSize, SWT.BOLD));
		itemValue.setFont(1, SWTResourceManager.getFont(szMainFontName,
				currEnv.regularFontSize, SWT.BOLD));
		if (szTypes[nGuessIndex][1].equals("1")) {
			// "1" - display value must be modified
			// integrate display value editor 
			if (szSetValueTypes[nGuessIndex][2].equals("3")) {
				String[] szFieldList = getFieldList();
				Dashboard.getEnvironment().mainRightSide.addTableCombo(tableData, itemValue, 1,
						SWT.READ_ONLY, szFieldList, 0,
						szData);
			} else if (szTypes[nGuessIndex][2].equals("2")) {
				rightSide.addHexaNumericTableEditor(tableData, 1, 1);
			} else if (szTypes[nGuessIndex][2].equals("1")) {
				rightSide.addNumericTableEditor(tableData, 1, 1);
			} else if (szTypes[nGuessIndex][2].equals("4")) {
				rightSide.addExtNumericTableEditor(tableData, 1, 1);
			} else {
				rightSide.addTableEditor(tableData, 1, 1);
			}
			itemValue.setText(1, szData);
		} else {
			// no display value needed; throw away row
			tableData.remove(1);
		}
		tableData.pack(true);
		tableData.layout(true);
		// Combo for type selection
		final CCombo comboType = rightSide.addTableCombo(tableData, itemType,
				1, SWT.READ_ONLY, null, 0, null);
		// Fill CCombo selection
		for (int i = 0; i < szTypes.length; i++) {
			// For an out-of-the-blue linkage, types 2 and 3 are left out of the combo, so combo
			// positions no longer equal type indexes.
			if (bOutOfTheBlueLinkage && (i == 2 || i == 3)) continue;
			comboType.add(szTypes[i][0]);
		}
		int nSelect = nGuessIndex;
		// Types after the hidden pair move up two places in the combo, e.g. type 5 is shown at
		// combo position 3.
		if (bOutOfTheBlueLinkage && nSelect > 3) nSelect -=2;
		comboType.select(nSelect);
		final int nTypeSelect = nSelect;
		// Applies the same selection again 50 ms later on the display thread, so it still holds
		// after the events queued while the table was built.
		comboType.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				comboType.select(nTypeSelect);
			}
		});
		// Listener for type changes
		Listener selectListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Selection) {
					int nIndex = comboType.getSelectionIndex();
					int nItems = tableData.getItemCount();
					TableItem itemValue = null;
					// Reverse of the shift used when filling the combo: combo position 3 maps back
					// to type 5, and positions 0 and 1 stay as they are.
					if (bOutOfTheBlueLinkage && nIndex > 1) {
						nIndex += 2;
					}
					// Any old value row is removed and disposed, so a new one built for the chosen
					// type ends up at index 1 again.
					if (nItems > 1) {
						itemValue = tableData.getItem(1);
						if (itemValue != null) {
							tableData.remove(1);
							itemValue.dispose();
						}
					}
					if (szTypes[nIndex][1].equals("1")) {
						// "1" - editor must be integrated
						itemValue = rightSide
								.MakeTableItem(
										tableData,
										SWT.NONE,
										new String[] {
												Dashboard.getEnvironment().Lang
														.GetText(
																"Expression value",
																new Object[0]),
												"", "" });
						if (szSetValueTypes[nIndex][2].equals("3")) {
							String[] szFieldList = getFieldList();
							Dashboard.getEnvironment().mainRightSide.addTableCombo(tableData,
									itemValue, 1, SWT.READ_ONLY, szFieldList, 0);
						} else if (szTypes[nIndex][2].equals("2")) {
							rightSide.addHexaNumericTableEditor(tableData, 1,
									1);
						} else if (szTypes[nIndex][2].equals("1")) {
							rightSide.addNumericTableEditor(tableData, 1, 1);
						} else if (szTypes[nIndex][2].equals("4")) {
							rightSide.addExtNumericTableEditor(tableData, 1, 1);
						} else {
							rightSide.addTableEditor(tableData, 1, 1);
						}
						itemValue.setText(1, "");
					}
					tableData.pack(true);
					tableData.layout(true);
					// resize EXPANDITEM_DATA
					BOSExpandItem expItemData = (BOSExpandItem) rightSide
							.getExpandItem(dialog, "EXPANDITEM_DATA");
					if (expItemData != null) {
						expItemData.setHeight(expItemData.getControl()
								.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
						int nItemCount = tableData.getItemCount();
						int nItemHeight = tableData.getItemHeight();
						// If the rows need more space than the computed size, the item grows by
						// one row height plus 5 pixels.
						if (nItemCount * nItemHeight > expItemData.getControl()
								.computeSize(SWT.DEFAULT, SWT.DEFAULT).y) {
							expItemData.setHeight(expItemData.getControl()
									.computeSize(SWT.DEFAULT, SWT.DEFAULT).y
									+ nItemHeight + 5);
						}
					}
				}
			}
		};
		comboType.addListener(SWT.Selection, selectListener);
		// Listener for save test
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					Dashboard.WriteTrace("fillDataTable_SetValue: saveTestListener (Mofify)");
					String szType = itemType.getText(1);
					int nType = -1;
					// The type is found by its displayed label, so labels in col 0 must be unique.
					for (int i = 0; i < szSetValueTypes.length; i++) {
						if (szSetValueTypes[i][0].equals(szType)) {
							nType = i;
							break;
						}
					}
					if (nType != -1) {
						String szParm = "";
						int nItems = tableData.getItemCount();
						TableItem itemValue = null;
						if (nItems > 1) {
							itemValue = tableData.getItem(1);
						}
						if (itemValue != null && !itemValue.isDisposed()) {
							szParm = itemValue.getText(1);
						}
						// A fixed value in col 3 replaces the editor text. Otherwise prefix and
						// suffix are put back, e.g. prefix "P(", value "x", suffix ")" gives
						// "P(x)".
						if (szSetValueTypes[nType][3].length() > 0) {
							szParm = szSetValueTypes[nType][3];
						} else {
							if (szSetValueTypes[nType][4].length() > 0) {
								szParm = szSetValueTypes[nType][4] + szParm;
							}
							if (szSetValueTypes[nType][5].length() > 0) {
								szParm = szParm + szSetValueTypes[nType][5];
							}
						}
						// The rebuilt parameter is stored first, so getSaveNeeded compares the new
						// value.
						Props.setProperty("SettingParm", szParm); 
						Dashboard.WriteTrace(" ->" + szParm + "<-");
						// enable Save button
						boolean bSaveNeeded = getSaveNeeded();
						rightSide.enableControl(rightSide.getControl(dialog,
								"SAVEBUTTON"), bSaveNeeded);
					}
				}
			}
		};
		// Every edit in the table rebuilds the parameter and updates the Save button.
		rightSide.addModifyListeners(tableData, saveTestListener);
		tableData.pack(true);
		tableData.layout(true);
		// final resize EXPANDITEM_DATA
		BOSExpandItem expItemData = (BOSExpandItem) rightSide.getExpandItem(
				dialog, "EXPANDITEM_DATA");
		if (expItemData != null) {
			expItemData.setHeight(expItemData.getControl().computeSize(
					SWT.DEFAULT, SWT.DEFAULT).y);
		}
	}

	// fill EXPANDITEM_DATA with type/value table to parameter for 
	// simple case
	void fillDataTable_SetValueSimple() {
		Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");
		String[][] szTypes = szSetValueTypesSimple;
		// SettingParm must already be set; getProperty returns null for a missing key.
		String szData = Props.getProperty("SettingParm");
		if (szData.length() == 0) {
			szData = "=";
		} else {
			// Only the text before the first ';' is kept, e.g. "F1;x" becomes "F1".
			if (szData.indexOf(";") != -1) {
				szData = szData.substring(0, szData.indexOf(";"));
			}
		}
		// The trimmed value is stored back, so the saved value and the table start from the same
		// text.
		Props.setProperty("SettingParm", szData);
		// "=" selects "Content of current input field"; any other text is treated as a field
		// reference.
		int nGuessIndex = szData.equals("=") ? 0 : 1;
		tableData.removeAll();
		TableItem itemType = rightSide.MakeTableItem(tableData, SWT.NONE,
				new String[] {
						Dashboard.getEnvironment().Lang.GetText(
								"Expression type", new Object[0]), "", "" });
		TableItem itemValue = rightSide.MakeTableItem(tableData, SWT.NONE,
				new String[] {
						Dashboard.getEnvironment().Lang.GetText(
								"Expression value", new Object[0]), "", "" });
		itemType.setFont(1, SWTResourceManager.getFont(szMainFontName,
				currEnv.regularFontSize, SWT.BOLD));
		itemValue.setFont(1, SWTResourceManager.getFont(szMainFontName,
				currEnv.regularFontSize, SWT.BOLD));
		// Only the field reference type needs a value row, shown as a read-only combo of field
		// names.
		if (nGuessIndex == 1) {
			// set nGuessIndex selected in combo
			// integrate display value editor 
			String[] szFieldList = getFieldList();
			Dashboard.getEnvironment().mainRightSide.addTableCombo(tableData, itemValue, 1,
					SWT.READ_ONLY, szFieldList, 0, szData);
			itemValue.setText(1, szData);
		} else {
			// no display value needed; throw away row
			tableData.remove(1);
		}
		tableData.pack(true);
		tableData.layout(true);
		// Combo for type selection
		final CCombo comboType = rightSide.addTableCombo(tableData, itemType,
				1, SWT.READ_ONLY, null, 0, null);
		// Fill CCombo selection
		for (int i = 0; i < szTypes.length; i++) {
			comboType.add(szTypes[i][0]);
		}
		comboType.select(nGuessIndex);
		final int nTypeSelect = nGuessIndex;
		comboType.getDisplay().timerExec(50, new Runnable() {
			public void run() {
				comboType.select(nTypeSelect);
			}
		});
		// Listener for type changes
		Listener selectListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Selection) {
					int nIndex = comboType.getSelectionIndex();
					int nItems = tableData.getItemCount();
					TableItem itemValue = null;
					if (nItems > 1) {
						itemValue = tableData.getItem(1);
						if (itemValue != null) {
							tableData.remove(1);
							itemValue.dispose();
						}
					}
					if (szTypes[nIndex][1].equals("1")) {
						// "1" - editor must be integrated
						itemValue = rightSide
								.MakeTableItem(
										tableData,
										SWT.NONE,
										new String[] {
												Dashboard.getEnvironment().Lang
														.GetText(
																"Expression value",
																new Object[0]),
												"", "" });
						if (szTypes[nIndex][2].equals("3")) {
							String[] szFieldList = getFieldList();
							Dashboard.getEnvironment().mainRightSide
									.addTableCombo(tableData, itemValue, 1,
											SWT.READ_ONLY,
											szFieldList, 0);
						}
						itemValue.setText(1, "");
					}
					tableData.pack(true);
					tableData.layout(true);
					// resize EXPANDITEM_DATA
					BOSExpandItem expItemData = (BOSExpandItem) rightSide
							.getExpandItem(dialog, "EXPANDITEM_DATA");
					if (expItemData != null) {
						expItemData.setHeight(expItemData.getControl()
								.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
					}
				}
			}
		};
		comboType.addListener(SWT.Selection, selectListener);
		// Listener for save test
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					Dashboard.WriteTrace("fillDataTable_SetValueSimple: saveTestListener (Mofify)");
					String szType = itemType.getText(1);
					int nType = -1;
					for (int i = 0; i < szTypes.length; i++) {
						if (szTypes[i][0].equals(szType)) {
							nType = i;
							break;
						}
					}
					if (nType != -1) {
						String szParm = "";
						int nItems = tableData.getItemCount();
						TableItem itemValue = null;
						if (nItems > 1) {
							itemValue = tableData.getItem(1);
						}
						if (itemValue != null && !itemValue.isDisposed()) {
							szParm = itemValue.getText(1);
						}
						// Row 0 stores its fixed "=". Row 1 has no fixed value, prefix or suffix,
						// so the chosen field name is stored unchanged.
						if (szTypes[nType][3].length() > 0) {
							szParm = szTypes[nType][3];
						}
						Props.setProperty("SettingParm", szParm); 
						Dashboard.WriteTrace(" ->" + szParm + "<-");
						// enable Save button
						boolean bSaveNeeded = getSaveNeeded();
						rightSide.enableControl(rightSide.getControl(dialog,
								"SAVEBUTTON"), bSaveNeeded);
					}
				}
			}
		};
		rightSide.addModifyListeners(tableData, saveTestListener);
		tableData.pack(true);
		tableData.layout(true);
		// final resize EXPANDITEM_DATA
		BOSExpandItem expItemData = (BOSExpandItem) rightSide.getExpandItem(
				dialog, "EXPANDITEM_DATA");
		if (expItemData != null) {
			expItemData.setHeight(expItemData.getControl().computeSize(
					SWT.DEFAULT, SWT.DEFAULT).y);
		}
	}

	/**
	 * Guesses from the stored setting, because an empty szParm is never used in place of it.
	 */
	int GuessIndexDataTable_SetValue(String[][] szTypes) {
		return GuessIndexDataTable_SetValue(szTypes, "");
	}

	/**
	 * Returns the index of the first type whose fixed value (col 3) equals the data, or whose
	 * prefix and suffix (cols 4 and 5) enclose it, so the row order in szTypes decides ties. A
	 * non-empty szParm replaces the stored setting.
	 */
	int GuessIndexDataTable_SetValue(String[][] szTypes, String szParm) {
		int nGuess = -1;
		int nLength = szTypes.length;
		String szData = szSettingParm[nSetting - 1];
		int i;
		if (szParm.length() > 0)
			szData = szParm;
		for (i = 0; i < nLength; i++) {
			if (szData.equals(szTypes[i][3])) {
				nGuess = i;
				break;
			}
			// A row with both prefix and suffix empty can match only by its fixed value; otherwise
			// every string would match it.
			if (szTypes[i][4].length() > 0 || szTypes[i][5].length() > 0) {
				if (szData.startsWith(szTypes[i][4])) {
					if (szData.endsWith(szTypes[i][5])) {
						nGuess = i;
						if (szData.startsWith("*TABIND")
								&& szData.startsWith("*TABINDREL"))
							nGuess++;
						break;
					}
				} 
			} 
		} 
		// With no matching type, numbers map to index 1; any other text maps to 0 for an
		// out-of-the-blue linkage and to 3 otherwise.
		if (nGuess == -1) {
			// no type matched: numeric values or plain reference
			boolean bNumeric = true;
			// Numeric means an optional leading '-', then digits with at most one '.'. "-12.5"
			// counts, "1.2.3" and "12a" do not, and a lone "-" also counts. szData must not be
			// empty here.
			i = 0;
			int nDots = 0;
			if (szData.charAt(i) == '-')
				i++;
			for (; i < szData.length(); i++) {
				char c = szData.charAt(i);
				if (c != '.') {
					if (c < '0' || c > '9') {
						bNumeric = false;
						break;
					}
				} else {
					if (nDots != 0) {
						bNumeric = false;
						break;
					}
					nDots++;
				}
			}
			if (bNumeric) {
				nGuess = 1;
				return nGuess;
			}
			boolean bOutOfTheBlueLinkage = nSetting == 1
					&& ThisRepoObject instanceof RepoReplicationLinkage
					&& ((RepoReplicationLinkage) ThisRepoObject).m_szInputFieldName
							.equals("*NOSOURCE*");
			nGuess = bOutOfTheBlueLinkage ? 0 : 3;
		}
		return nGuess;
	}
}
