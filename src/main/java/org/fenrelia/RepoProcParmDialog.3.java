package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class RepoProcParmDialog {

	/**
	 * Field initialisers run top to bottom, so currEnv must stay first: rightSide, dialog and
	 * szMainFontName all read from it.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	final RightSide rightSide = currEnv.mainRightSide;;
	final Composite dialog = rightSide.prepareSubDialog("Replication Processing Parameter", 3, true, false);
	final String szMainFontName = currEnv.fontName;

	// Number of the setting whose parameter is edited (1-based index into szSettingParm).
	final int nSetting;

	final Image editImage = RightSide.getImage("edit_16x16.png", 16);
	/**
	 * Static, so the flag is shared by every instance; it silences the modify listener while the
	 * code combo is being refilled.
	 */
	static boolean bIgnoreModifiy = false;

	Properties Props = new Properties();
	/**
	 * One parameter per setting; nSetting picks the entry, so nSetting must be 1 to 4.
	 */
	String[] szSettingParm = new String[4];

	// definition of the table "Data" for the processing exit "Call REXX program"
	void fillDataTable_CallREXX() {

		Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");

		// Must not be null: Properties rejects null values, and length() is called on it further
		// down.
		String szREXXCode = szSettingParm[nSetting - 1];
		Props.setProperty("REXXCode", szREXXCode);

		tableData.removeAll();
		final TableItem itemCode = rightSide.MakeTableItem(tableData, SWT.NONE,
				new String[] { Dashboard.getEnvironment().Lang.GetText("Code", new Object[] {}), "", "" });

		itemCode.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemCode.setImage(2, editImage);

		rightSide.addTableClickEvent(tableData, 2, new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				String szCodeName = item.getText(1);
				if (!szCodeName.isEmpty()) {
					if (szCodeName.equals("Inline-Code...")) {
						Props.setProperty("REXXCode", REXXEditor.editExitCode(Props.getProperty("REXXCode"), null));
					} else {
						REXXEditor.editExit(szCodeName);
					}
				}
			}
		});

		String szCodeName = "";
		if (szREXXCode.length() > 0) {
			// A leading "->" marks a reference to a named exit code, e.g. "->MYEXIT" shows
			// "MYEXIT". Any other non-empty text is the inline code itself.
			if (szREXXCode.startsWith("->")) {
				szCodeName = szREXXCode.substring(2);
			} else {
				szCodeName = "Inline-Code...";
			}
			itemCode.setImage(2, editImage);
		} else {
			itemCode.setImage(2, null);
		}

		final CCombo comboCode = rightSide.addTableCombo(tableData, itemCode, 1, SWT.READ_ONLY, null, 0, szCodeName);
		// fills the combo with the available codes when it gets the focus
		final Listener comboCodeListener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				// The listener removes itself, so the list is loaded from the repository only on
				// the first focus. It is registered again after a new code is created, so the next
				// focus reloads the list.
				comboCode.removeListener(SWT.FocusIn, this);

				String szStore = comboCode.getText();
				// removeAll and setText fire modify events; the flag keeps the selection listener
				// from treating them as a user choice.
				bIgnoreModifiy = true;
				comboCode.removeAll();
				ArrayList<RepoExitCoding> ExitCodings = RepoExitCoding.get(Dashboard.getEnvironment().GroupId, "", "");
				if (ExitCodings != null && ExitCodings.size() != 0) {
					for (RepoExitCoding ExitCoding : ExitCodings) {
						comboCode.add(ExitCoding.m_szCodeName);
					}
				}
				comboCode.add(Dashboard.getEnvironment().Lang.GetText("New Code...", new Object[] {}));
				comboCode.add("Inline-Code...");
				// The blank entry at index 0 lets the user choose no code; new names are inserted
				// at index 1, right after it.
				comboCode.add("", 0);
				// removeAll cleared the text, so the previous selection is put back.
				comboCode.setText(szStore);
				bIgnoreModifiy = false;
			}
		};
		comboCode.addListener(SWT.FocusIn, comboCodeListener);

		rightSide.addModifyListeners(tableData, new Listener() {
			@Override
			public void handleEvent(Event e) {
				if (e.widget.equals(tableData)) {
					if (bIgnoreModifiy) {
						return;
					}
					TableItem item = (TableItem) e.item;
					if (item == itemCode) {
						String szSelected = itemCode.getText(1);
						// The entry was added as translated text, so it must be compared with the
						// same translation.
						if (szSelected.equals(Dashboard.getEnvironment().Lang.GetText("New Code...", new Object[] {}))) {
							String newName = Dashboard.getEnvironment().mainRightSide.chooseNewName(
									Dashboard.getEnvironment().Lang.GetText("Please enter the name for the new code", new Object[] {}),
									new Listener() {
										@Override
										public void handleEvent(Event event) {
											String newName = ((Text) event.widget).getText();
											for (String texts : comboCode.getItems()) {
												if (texts.equals(newName)) {
													rightSide.setControlProblem((Composite) event.data, (Control) event.widget, Dashboard
															.getEnvironment().Lang.GetText("This name already exists.", new Object[] {}));
													return;
												}
											}
											rightSide.resetControlProblem((Composite) event.data, (Control) event.widget);
										}
									});
							// If the name dialog is cancelled or left empty, the combo goes back
							// to the choice stored in REXXCode.
							if (newName == null || newName.isEmpty()) {
								String szREXXCode = Props.getProperty("REXXCode");
								if (szREXXCode.length() > 0) {
									String szCodeName = "";
									if (szREXXCode.startsWith("->")) {
										szCodeName = szREXXCode.substring(2);
									} else {
										szCodeName = "Inline-Code...";
									}
									comboCode.setText(szCodeName);
									comboCode.select(comboCode.indexOf(szCodeName));
									itemCode.setImage(2, editImage);
								} else {
									itemCode.setImage(2, null);
								}
								return;
							}

							comboCode.add(newName, 1);
							comboCode.setText(newName);
							REXXEditor.editExit(newName);
							itemCode.setImage(2, editImage);
							comboCode.addListener(SWT.FocusIn, comboCodeListener);
						} else if (szSelected.equals("Inline-Code...")) {
							Props.setProperty("REXXCode", REXXEditor.editExitCode(Props.getProperty("REXXCode"), null));
							itemCode.setImage(2, editImage);
						} else if (szSelected.length() > 0) {
							itemCode.setImage(2, editImage);
						} else if (szSelected.length() == 0) {
							itemCode.setImage(2, null);
						}
					}
				}
			}
		});

		final Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {

				if (event.type == SWT.Modify) {
					Dashboard.WriteTrace("fillDataTable_CallREXX: saveTestListener (Mofify)");
					String szParm = "";
					szParm = comboCode.getText();
					// Inline code is stored as the code text itself. A named code is stored as
					// "->" plus its name.
					if (szParm.equals("Inline-Code...")) {
						szParm = Props.getProperty("REXXCode");
					} else {
						szParm = "->" + szParm;
					}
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

		BOSExpandItem expItemData = ((BOSExpandItem) rightSide.getExpandItem(dialog, "EXPANDITEM_DATA"));
		if (expItemData != null) {
			expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		}
	}

	// definition of the table "Data" for the processing exits that fill an additional field
	void fillDataTable_FieldsFromSqlLookup() {
		// The SQL lookup exit uses the same two-field layout as the REXX field exit.
		fillDataTable_FieldsFromREXX();
	}

	void fillDataTable_FieldsFromREXX() {
		Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");

		// Expected format is the quoted field name, ';', then the number, e.g. "\"CITY\";3" gives
		// CITY and 3. Without a ';' both fields stay empty.
		String szData = Props.getProperty("SettingParm");
		String szFieldname = "", szNumber = "";
		int nPos = findPosInString(szData, ';');
		if (nPos != -1) {
			szFieldname = szData.substring(0, nPos);
			szFieldname = trimLeft(szFieldname, "\"");
			szFieldname = trimRight(szFieldname, "\"");
			szNumber = szData.substring(nPos + 1);
		}

		tableData.removeAll();
		final TableItem itemName = rightSide.MakeTableItem(tableData, SWT.NONE, new String[] {
				Dashboard.getEnvironment().Lang.GetText("Field name of definition", new Object[] {}), szFieldname, "" });
		final TableItem itemNumber = rightSide.MakeTableItem(tableData, SWT.NONE, new String[] {
				Dashboard.getEnvironment().Lang.GetText("Number of the additional field", new Object[] {}), szNumber, "" });

		itemName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemNumber.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		rightSide.addTableEditor(tableData, 0, 1);
		rightSide.addNumericTableEditor(tableData, 1, 1);

		final Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {

				if (event.type == SWT.Modify) {
					Dashboard.WriteTrace("fillDataTable_FieldsFromREXX: saveTestListener (Mofify)");
					String szParm = "";
					szParm = "\"" + itemName.getText(1) + "\";";
					szParm += itemNumber.getText(1);
					Props.setProperty("SettingParm", szParm);
					Dashboard.WriteTrace(" ->" + szParm + "<-");
					boolean bSaveNeeded = getSaveNeeded();
					// Saving stays disabled until both the field name and the number are filled
					// in.
					if (itemName.getText(1).length() == 0 || itemNumber.getText(1).length() == 0) {
						bSaveNeeded = false;
					}
					rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
				}

			}
		};

		rightSide.addModifyListeners(tableData, saveTestListener);

		tableData.pack(true);
		tableData.layout(true);

		BOSExpandItem expItemData = ((BOSExpandItem) rightSide.getExpandItem(dialog, "EXPANDITEM_DATA"));
		if (expItemData != null) {
			expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		}

		// Fires one modify event so SettingParm is rebuilt from the initial values and the save
		// button state is set.
		if (!tableData.isDisposed()) {
			tableData.notifyListeners(SWT.Modify, null);
		}
	}

	// definition of the table "Data" for the processing exit "Exit Library"
	void fillDataTable_ExitLibrary() {

		Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");

		// Reads the stored parameter directly, not the SettingParm property.
		String szData = szSettingParm[nSetting - 1];
		String szLib = "";
		String szFunc = "";
		int nPos = findPosInString(szData, ';');
		if (nPos != -1) {
			szLib = szData.substring(0, nPos);
			szLib = trimLeft(szLib, "\"");
			szLib = trimRight(szLib, "\"");
			szFunc = szData.substring(nPos + 1);
			szFunc = trimLeft(szFunc, "\"");
			szFunc = trimRight(szFunc, "\"");
		}

		tableData.removeAll();
		final TableItem itemLib = rightSide.MakeTableItem(tableData, SWT.NONE,
				new String[] { Dashboard.getEnvironment().Lang.GetText("Library", new Object[] {}), szLib, "" });
		final TableItem itemFunc = rightSide.MakeTableItem(tableData, SWT.NONE,
				new String[] { Dashboard.getEnvironment().Lang.GetText("Function", new Object[] {}), szFunc, "" });

		itemLib.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemFunc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemFunc.setImage(2, RightSide.getImage("eye_20x20.png", 16));

		rightSide.addTableEditor(tableData, new int[] { 0, 1 }, 1);
		final CCombo comboFunc = rightSide.addTableCombo(tableData, itemFunc, 1, SWT.READ_ONLY, null, 0, null);
		comboFunc.setText(szFunc);

		rightSide.addTableItemToolTip(dialog, tableData, itemFunc, 2,
				Dashboard.getEnvironment().Lang.GetText("Obtain the functions of the library", new Object[] {}));

		rightSide.addTableClickEvent(tableData, 2, new Listener() {
			@Override
			public void handleEvent(Event event) {
				String szLibrary = itemLib.getText(1);
				if (!szLibrary.isEmpty()) {
					ReturnStruct RS = describeProcessingExit(szLibrary);
					if (RS.bResult == true) {
						String szFunc = itemFunc.getText(1);
						comboFunc.removeAll();

						String szResult = RS.szResult;
						// The result is a ';'-separated list of "name = description" entries. The
						// current function is replaced by the entry that starts with its name,
						// e.g. "f2" becomes "f2 = y" in "f1 = x;f2 = y".
						for (int nPos = findPosInString(szResult, ';'); nPos != -1; nPos = findPosInString(szResult, ';')) {
							String szFunction = szResult.substring(0, nPos);
							szResult = szResult.substring(nPos + 1);
							comboFunc.add(szFunction);
							if (szFunction.startsWith(szFunc + " = ")) {
								szFunc = szFunction;
							}
						}
						// it's possible that ">szResult<" contains one function without
						// trailing ";".
						if (szResult.length() > 0) {
							comboFunc.add(szResult);
							if (szResult.startsWith(szFunc + " = ")) {
								szFunc = szResult;
							}
						}

						itemFunc.setText(1, szFunc);
						comboFunc.setText(szFunc);

					} else {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
						String szMsg = RS.szErrMsg;
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(szMsg);
						messageBox.open();
						// Focus goes back to the table after the message box is closed.
						tableData.setFocus();
					}
				}
			}
		});

		final Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {

				if (event.type == SWT.Modify) {
					Dashboard.WriteTrace("fillDataTable_ExitLibrary: saveTestListener (Mofify)");
					String szParm = "";
					// Only the library is quoted; the function is stored without quotes.
					String szLib = "\"" + itemLib.getText(1) + "\"";
					String szFunc = itemFunc.getText(1);
					// Removes the " = description" part so only the function name is saved, e.g.
					// "f2 = y" becomes "f2".
					int nPos = szFunc.indexOf(" = ");
					if (nPos != -1) {
						szFunc = szFunc.substring(0, nPos);
					}
					szParm = szLib + ";" + szFunc;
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

		BOSExpandItem expItemData = ((BOSExpandItem) rightSide.getExpandItem(dialog, "EXPANDITEM_DATA"));
		if (expItemData != null) {
			expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		}

		// As in the field exits, one modify event sets up SettingParm and the save button from the
		// loaded values.
		if (!tableData.isDisposed()) {
			tableData.notifyListeners(SWT.Modify, null);
		}
	}

}
