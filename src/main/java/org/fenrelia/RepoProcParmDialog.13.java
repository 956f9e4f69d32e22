package org.fenrelia;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Dialogs on the main right side for editing processing expressions and complex calculations; each
 * returns the resulting text.
 */
public class RepoProcParmDialog {

	/**
	 * szMainFontName reads currEnv, so currEnv must stay declared above it; fields are initialized
	 * in textual order.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	final String szMainFontName = currEnv.fontName;

	final Object ThisRepoObject;

	final int nSetting;

	/**
	 * Relative widths of the two table columns; they add up to 1.
	 */
	final double[] dbColumnSizes2Cols = {0.25, 0.75};

	/*----------------------------------------------------------------------------------------*/
	/* showParameterDialog method								 								  */
	/*----------------------------------------------------------------------------------------*/

	/**
	 * Expression dialog
	 * @param szParm expression to edit
	 * @param bInsertEmptyEntry offer an empty type entry first
	 * @return the resulting expression
	 */
	public String showParameterDialog(String szParm, boolean bInsertEmptyEntry) {
		final RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
		// dialogSave is handed to removeDialog when either button closes this dialog.
		final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog("Expression definition", 3, true, false);

		// Anonymous listeners can only capture effectively final locals, so the edited and
		// original values live in this object; the method returns Parameter once showDialog
		// returns.
		final Properties Props = new Properties();
		Props.setProperty("Parameter", szParm);
		Props.setProperty("Original", szParm);

		rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText(
				"Use this dialog to specify processing expressions.", new Object[0]), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);

		final Composite compositeData = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 100);
		final Table tableData = rightSide.MakeTable(compositeData, 67600, new String[] {"", ""}, 3, "TABLE_DATA");
		rightSide.sizeTable(tableData, dbColumnSizes2Cols);

		final TableItem itemType = rightSide.MakeTableItem(tableData, SWT.NONE, new String[] {Dashboard.getEnvironment().Lang.GetText("Type", new Object[0]), "", ""});
		final TableItem itemValue = rightSide.MakeTableItem(tableData, SWT.NONE, new String[] {Dashboard.getEnvironment().Lang.GetText("Value", new Object[0]), "", ""});

		itemType.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemValue.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		tableData.setLinesVisible(true);
		tableData.setHeaderVisible(false);

		final BOSExpandItem expItemData = rightSide.setExpandItem(compositeData, -1, Dashboard.getEnvironment().Lang.GetText("Expression", new Object[0]), null, "EXPANDITEM_DATA", true);

		rightSide.MakeLine(dialog, 3);

		Listener exitListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					String szParm = Props.getProperty("Parameter");
					String szOrig = Props.getProperty("Original");
					boolean bChanged = ! szParm.equals(szOrig);
					if (bChanged && event.widget.getData().equals("CANCELBUTTON")) {
						// something was changed and we are about to exit with cancelation
						// make sure this is the expectable behaviour
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
						String szMsg = Dashboard.getEnvironment().Lang.GetText("The expression was changed. Do you want to save it before exiting?", new Object[0]);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(szMsg);
						int rc = messageBox.open();
						// CANCEL keeps the dialog open and stores nothing.
						if (rc == SWT.CANCEL) {
							dialog.getShell().setFocus();
							return;
						}
						if (rc == SWT.NO) {
							// The caller then receives the unchanged value; YES keeps the edit and
							// closes just as Save does.
							Props.setProperty("Parameter", szOrig);	// go back to original
						}
					}
					rightSide.removeDialog(dialog, dialogSave);
				}
			}
		};
		rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Cancel", new Object[0]), exitListener, "CANCELBUTTON");
		rightSide.MakeFiller(dialog);
		rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Save", new Object[0]), exitListener, "SAVEBUTTON");
		// Save stays disabled until the composed value differs from Original.
		rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), false);

		// True only for setting 1 on a RepoReplicationLinkage whose input field is "*NOSOURCE*";
		// rows 2 and 3 are then left out of the type combo.
		boolean bOutOfTheBlueLinkage = nSetting == 1 && (ThisRepoObject instanceof RepoReplicationLinkage && ((RepoReplicationLinkage) ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*"));

		int nGuessIndex = GuessIndexDataTable_SetValue(szSetValueTypes, szParm);

		if (! bInsertEmptyEntry) {
			if (szSetValueTypes[nGuessIndex][1].equals("1")) {
				// For user-input types the stored value carries the row's prefix (column 4) and
				// suffix (column 5); only the inner part is edited, and saveTestListener adds them
				// back. Example: with prefix "P(" and suffix ")", "P(abc)" is edited as "abc".
				if (szParm.startsWith(szSetValueTypes[nGuessIndex][4])) {
					szParm = szParm.substring(szSetValueTypes[nGuessIndex][4].length());
				}
				if (szParm.endsWith(szSetValueTypes[nGuessIndex][5])) {
					szParm = szParm.substring(0, szParm.length() - szSetValueTypes[nGuessIndex][5].length());
				}
			}
			if (szSetValueTypes[nGuessIndex][1].equals("1")) {				/* user input */
				if (szSetValueTypes[nGuessIndex][2].equals("3")) {
					// field list
					String[] szFieldList = getFieldList();
					// A value not found in the field list falls back to the first field.
					int nSelect = 0;
					for (int i = 0; i < szFieldList.length; i++) {
						if (szParm.equals(szFieldList[i])) {
							nSelect = i;
							break;
						}
					}
					Dashboard.getEnvironment().mainRightSide.addTableCombo(tableData, itemValue, 1, SWT.READ_ONLY, szFieldList, nSelect);
				} /* end combo box */
				else {
					if (szSetValueTypes[nGuessIndex][2].equals("2")) {
						rightSide.addHexaNumericTableEditor(tableData, 1, 1);
					} else if (szSetValueTypes[nGuessIndex][2].equals("1")) {
						rightSide.addNumericTableEditor(tableData, 1, 1);
					} else if (szSetValueTypes[nGuessIndex][2].equals("4")) {
						rightSide.addExtNumericTableEditor(tableData, 1, 1);
					} else {
						rightSide.addTableEditor(tableData, 1, 1);
					}
					itemValue.setText(1, szParm);
				}
				// end text field
			}
			else {
				// Types without user input have no Value row.
				tableData.remove(1);
			}
		} else {
			// do not show the Value cell when next field should be empty
			tableData.remove(1);
		}

		tableData.pack(true);
		tableData.layout(true);

		final CCombo comboType = rightSide.addTableCombo(tableData, itemType, 1, SWT.READ_ONLY, null, 0, null);

		if (bInsertEmptyEntry) comboType.add("");

		// Combo order must match the row order of szSetValueTypes, because the listeners turn the
		// selection index back into a row index.
		for (int i=0; i < szSetValueTypes.length; i++) {
			// entries 2 and 3 are hidden for linkages without source
			if ((! bOutOfTheBlueLinkage) ||
					(! (((i == 2) || (i == 3))))) comboType.add(szSetValueTypes[i][0]);
		}

		int nFinalSelect;
		if (bInsertEmptyEntry) {
			comboType.select(0);
			nFinalSelect = 0;
		} else {
			int nSelect = nGuessIndex;
			// Rows 2 and 3 are not in the combo for a linkage without source, so every later row
			// sits two places earlier; row 5 is shown at index 3.
			if (bOutOfTheBlueLinkage &&
					(nSelect > 3)
				)	{
				nSelect -= 2;
			}
			comboType.select(nSelect);
			nFinalSelect = nSelect;
		}

		// Selects the same entry again 50 ms later through the display's event loop; the dispose
		// check covers the dialog having closed before the timer fires.
		comboType.getDisplay().timerExec(50, new Runnable() {
			@Override
			public void run() {
				if (comboType != null && ! comboType.isDisposed()) comboType.select(nFinalSelect);
			}
		});

		Listener selectListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Selection) {
					int nIndex = comboType.getSelectionIndex();
					// Map the combo index back to a row of szSetValueTypes: drop the leading empty
					// entry, then step over the two hidden rows. Example with both flags set:
					// combo index 3 becomes 2, then row 4.
					if (bInsertEmptyEntry) nIndex--;
					if (bOutOfTheBlueLinkage)
						if (nIndex > 1)
							nIndex += 2;
					String szParm = "";
					int nItems = tableData.getItemCount();
					TableItem itemValue = null;
					if (nItems > 1) {
						itemValue = tableData.getItem(1);
						if (itemValue != null) {
							szParm = itemValue.getText(1);
							// The Value row is rebuilt on every type change. The old text is
							// passed on only to a field-list combo; text editors start empty.
							tableData.remove(1);
							itemValue.dispose();
						}
					}
					// With the empty entry selected no Value row is added.
					if (! ((nIndex == -1) && bInsertEmptyEntry))
						if (szSetValueTypes[nIndex][1].equals("1")) {				/* user input */
							itemValue = rightSide.MakeTableItem(tableData, SWT.NONE, new String[] {Dashboard.getEnvironment().Lang.GetText("Value", new Object[0]), "", ""});
							if (szSetValueTypes[nIndex][2].equals("3")) {
								// field list
								String[] szFieldList = getFieldList();
								Dashboard.getEnvironment().mainRightSide.addTableCombo(tableData, itemValue, 1, SWT.READ_ONLY, szFieldList, 0, szParm);
							} /* end combo box */
							else {
								if (szSetValueTypes[nIndex][2].equals("2")) {
									rightSide.addHexaNumericTableEditor(tableData, 1, 1);
								} else if (szSetValueTypes[nIndex][2].equals("1")) {
									rightSide.addNumericTableEditor(tableData, 1, 1);
								} else if (szSetValueTypes[nIndex][2].equals("4")) {
									rightSide.addExtNumericTableEditor(tableData, 1, 1);
								} else {
									rightSide.addTableEditor(tableData, 1, 1);
								}
								itemValue.setText(1, "");
							}
							// end text field
						}
						// else skip empty field
					tableData.pack(true);
					tableData.layout(true);
					expItemData.setHeight(expItemData.getControl().computeSize(-1, -1).y);
					BOSExpandItem expItemData1 = (BOSExpandItem) rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
					if (expItemData1 != null) {
						expItemData1.setHeight(expItemData1.getControl().computeSize(-1, -1).y);
						int nItemCount = tableData.getItemCount();
						int nItemHeight = tableData.getItemHeight();
						// When the rows need more height than was computed, one row height plus 5
						// pixels is added.
						if ((nItemCount * nItemHeight) > expItemData1.getControl().computeSize(-1, -1).y) {
							expItemData1.setHeight(expItemData1.getControl().computeSize(-1, -1).y + nItemHeight + 5);
						}
					}
					// Fires Modify so saveTestListener recomputes Parameter and the Save state for
					// the new type.
					if (! tableData.isDisposed()) tableData.notifyListeners(SWT.Modify, null);
				}
			}
		};

		comboType.addListener(SWT.Selection, selectListener);

		tableData.pack(true);
		tableData.layout(true);

		expItemData.setHeight(expItemData.getControl().computeSize(-1, -1).y);

		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Modify:
					int nType = comboType.getSelectionIndex();
					// Same index mapping as in selectListener; both must follow the order in which
					// entries are added to comboType. A negative result means the empty entry is
					// selected, and Parameter and the Save button are then left as they are.
					if (bInsertEmptyEntry) nType--;
					if (bOutOfTheBlueLinkage && (nType > 1))
								nType = nType + 2;
					if (nType >= 0) {
						String szParm = "";
						int nItems = tableData.getItemCount();
						TableItem itemValue = null;
						if (nItems > 1) {
							itemValue = tableData.getItem(1);
						}
						if (itemValue != null && ! itemValue.isDisposed()) szParm = itemValue.getText(1);
						// A fixed value in column 3 replaces whatever was typed; otherwise the
						// input is wrapped in prefix and suffix again, so the result can be
						// compared with Original.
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
						String szOrig = Props.getProperty("Original");
						if (szOrig.equals(szParm)) {
							rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), false);
						} else {
							rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), true);
						}
						Props.setProperty("Parameter", szParm);
					}
				}
			}
		};

		rightSide.addModifyListeners(dialog, saveTestListener);
		rightSide.showDialog(dialog, true);

		return Props.getProperty("Parameter");
	}

	/*----------------------------------------------------------------------------------------*/
	/* showComplexCalculationDialog method								 								  */
	/*----------------------------------------------------------------------------------------*/
	private String showComplexCalculationDialog(final String[] szFieldList, String szCompCalc) {
		// Editor for combinations of expressions and operators; returns the edited text, or
		// szCompCalc when nothing changed or the change is discarded on cancel.
		final RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
		final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(2, true, false);

		// Holds the current result for the listeners, since captured locals must be effectively
		// final.
		final Properties props = new Properties();
		props.setProperty("CompCalc", szCompCalc);

		rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText(
				"Editor for complex calculations", new Object[0]), 2);
		rightSide.MakeLine(dialog, 2);
		Composite desc = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, Dashboard.getEnvironment().Lang.GetText(
				"Use this dialog to specify expression", new Object[0]), SWT.LEFT, SWT.NONE);
		rightSide.MakeLabel(desc, Dashboard.getEnvironment().Lang.GetText("combinations for complex calculations.", new Object[0]), SWT.LEFT,
				SWT.NONE);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 2;
		desc.setLayoutData(data);

		rightSide.MakeLine(dialog, 2);
		Composite top = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 200);
		data = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		data.horizontalSpan = 2;
		top.setLayoutData(data);
		Composite mid = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(7, false), 300);
		data = new GridData(SWT.CENTER, 132, true, false);
		data.horizontalSpan = 2;
		mid.setLayoutData(data);
		final Text editor = rightSide.MakeLargeEdit(top, SWT.V_SCROLL | SWT.WRAP | SWT.BORDER, "", "COMPCALC", 1);
		data = new GridData(SWT.FILL, SWT.TOP, true, true);
		data.heightHint = 317;
		data.widthHint = 400;
		editor.setLayoutData(data);
		// Division is stored as '/' but shown and typed as ':'; saveTestListener turns every ':'
		// back into '/', so a literal ':' in the text is saved as '/' as well.
		editor.setText(szCompCalc.replace('/', ':'));

		// Insert content
		Listener doPressed = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown: {
					Widget wid = event.widget;
					String szTextToAdd = (String) wid.getData();
					// Operator buttons carry two-character text that is inserted as is; longer
					// data ("Expression") opens the parameter dialog instead, and a non-empty
					// result gets a ';' terminator.
					if (szTextToAdd.length() > 2) {
						// expression needs a parameter, call parameter dialog
						szTextToAdd = showParameterDialog("");
						if (szTextToAdd.length() > 0) szTextToAdd = szTextToAdd + ";";
					}

					Point ptSelection = editor.getSelection();
					if ((ptSelection.x >= 0) && (ptSelection.y >= 0)) {
						String szText = editor.getText();
						// Replaces the selected range x..y; with no selection x equals y and the
						// text goes in at the cursor. Example: "a+b" with selection (1,2) and "-;"
						// gives "a-;b".
						String szNewText = szText.substring(0, ptSelection.x) + szTextToAdd;
						szNewText = szNewText + szText.substring(ptSelection.y);
						editor.setText(szNewText);
						editor.setFocus();
					}
				}
			}
		}
		};
		rightSide.MakeLabel(mid, Dashboard.getEnvironment().Lang.GetText("Insert at cursor position:", new Object[0]), SWT.LEFT, 0);
		final CLabel buttonExpression = rightSide.MakePush(mid, Dashboard.getEnvironment().Lang.GetText("Expression...", new Object[0]), doPressed, null);
		final CLabel buttonAdd = rightSide.MakePush(mid, Dashboard.getEnvironment().Lang.GetText("Addition", new Object[0]), "add_16x16.png", 16, 0, doPressed, null);
		final CLabel buttonSub = rightSide.MakePush(mid, Dashboard.getEnvironment().Lang.GetText("Subtraction", new Object[0]), "sub_16x16.png", 16, 0, doPressed, null);
		final CLabel buttonMult = rightSide.MakePush(mid, Dashboard.getEnvironment().Lang.GetText("Multiplication", new Object[0]), "mult_16x16.png", 16, 0, doPressed, null);
		final CLabel buttonDiv = rightSide.MakePush(mid, Dashboard.getEnvironment().Lang.GetText("Division", new Object[0]), "div_16x16.png", 16, 0, doPressed, null);
		final CLabel buttonMod = rightSide.MakePush(mid, Dashboard.getEnvironment().Lang.GetText("Remainder", new Object[0]), "remainder_16x16.png", 16, 0, doPressed, null);
		// set the data to content for most buttons
		buttonExpression.setData("Expression");
		buttonAdd.setData("+;");
		buttonSub.setData("-;");
		buttonMult.setData("*;");
		buttonDiv.setData(":;");		// ':' is stored as '/' when the text is saved
		buttonMod.setData("%;");

		editor.setFocus();

		Listener queryListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					if (event.widget.getData().equals("CANCELBUTTON")) {
						String szNewCompCalc = props.getProperty("CompCalc");
						if (! szCompCalc.equals(szNewCompCalc)) {
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
							String szMsg = Dashboard.getEnvironment().Lang.GetText("The complex calculation was changed. Do you want to save it before exiting?", new Object[0]);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							int rc = messageBox.open();
							if (rc == SWT.CANCEL) {
								editor.setFocus();
								return;
							}
							if (rc == SWT.NO) {
								// The caller then receives szCompCalc unchanged.
								props.setProperty("CompCalc", szCompCalc);	// go back to original
							}
						}
					}
					rightSide.removeDialog(dialog, dialogSave);
				}
			}
		};
		rightSide.MakeLine(dialog, 2);
		Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);
		rightSide.MakePush(end, Dashboard.getEnvironment().Lang.GetText("Cancel", new Object[0]), queryListener, "CANCELBUTTON");
		rightSide.MakeFiller(end);
		rightSide.MakeFiller(end);
		rightSide.MakePush(end, Dashboard.getEnvironment().Lang.GetText("Save", new Object[0]), queryListener, "SAVEBUTTON");
		data = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		data.horizontalSpan = 2;
		end.setLayoutData(data);

		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Modify:
					String szResult = editor.getText();
					szResult = szResult.replace(':', '/');
					props.setProperty("CompCalc", szResult);
					if (szCompCalc.equals(szResult)) {
						rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), false);
					} else {
						rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), true);
					}
					break;
				}
			}
		};

		rightSide.addModifyListeners(dialog, saveTestListener);
		rightSide.showDialog(dialog, true);

		return props.getProperty("CompCalc");

	}

}
