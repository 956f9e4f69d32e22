package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class RepoDialogs implements ClipboardOwner {
	// Declaration section
	private Environment currEnv = Dashboard.getEnvironment();
	/**
	 * Field initializers run in textual order, so currEnv must stay declared before this line.
	 */
	final RightSide rightSide = currEnv.mainRightSide; // Define the right side control

	/*--------------------------------------------------------------------------------------------*/
	/* Following definitions are used for several dialogs */
	/*--------------------------------------------------------------------------------------------*/
	final String szMainFontName = currEnv.fontName;

	final double[] dbColumnSizes2Cols = { 0.25, 0.75 };
	/**
	 * The last two columns hold the 16x16 move arrows set on the calculation rows.
	 */
	final double[] dbColumnSizes4Cols = { 0.25, 0.75, 16, 16 };

	// Following Properties database is used to exchange information between the
	// Listeners and the main section of the functions
	Properties Props = new Properties();

	// Subroutine room
	/********************************************************************************************************/
	/**
	 * This subroutine create the condition section for the table replication
	 * linkage dialog
	 *
	 * @param dialog                    - The Composite of the dialog SWT Editor
	 * @param ThisReplicationLinkage    - The REPLICATIONLINKAGE which is called by the dialog
	 * @param OriginalReplicationLinkage - The original REPLICATIONLINKAGE which is called by the
	 *                                   dialog
	 */
	private void createReplicationLinkageSectionCondition(Composite dialog, RepoReplicationLinkage ThisReplicationLinkage,
			RepoReplicationLinkage OriginalReplicationLinkage) {

		// Checked by the save listener. "N" suppresses writing widget contents back into the
		// linkage.
		Props.setProperty("EnableModifyListener", "Y"); // Enable changed listener

		// ============ Condition ===============
		Composite compositeCondition = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);

		// ------------ Condition - Table - 1. Row - Title -------------------
		Table tableCondition = rightSide.MakeTable(compositeCondition, SWT.BORDER | SWT.FULL_SELECTION | SWT.NO_SCROLL,
				new String[] { "", "" }, 3, "TABLE_CONDITION");
		tableCondition.setLinesVisible(true);
		tableCondition.setHeaderVisible(false);

		TableItem itemSelection = rightSide.MakeTableItem(tableCondition, 0,
				new String[] { currEnv.Lang.GetText("Selection"), "", "" });
		itemSelection.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableCondition, dbColumnSizes2Cols);

		// ------------ Param1 - Table - 2.Row - Title -------------------
		Table tableParm1 = rightSide.MakeTable(compositeCondition, SWT.BORDER | SWT.FULL_SELECTION | SWT.NO_SCROLL,
				new String[] { "", "", "", "" }, 3, "TABLE_PARM1");
		tableParm1.setLinesVisible(true);
		tableParm1.setHeaderVisible(false);
		// The listeners fetch Parm1 as row 0 and Parm2 as row 1 of this table, so the row order
		// must stay.
		TableItem itemParm1 = rightSide.MakeTableItem(tableParm1, 0,
				new String[] { currEnv.Lang.GetText("Parameter 1"), "", "" });
		TableItem itemParm2 = rightSide.MakeTableItem(tableParm1, 0, new String[] {
				currEnv.Lang.GetText("Parameter 2"), ThisReplicationLinkage.m_szConvertCondParm2, "" });
		TableItem itemScope = rightSide.MakeTableItem(tableParm1, 0,
				new String[] { currEnv.Lang.GetText("Scope"), "", "" });
		itemParm1.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemParm2.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemScope.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableParm1, dbColumnSizes2Cols);

		String szSetting = currEnv.Lang.GetText("Setting");
		// ------------ Parm3 - Table - Title -------------------
		Table tableParm3 = rightSide.MakeTable(compositeCondition, SWT.BORDER | SWT.FULL_SELECTION | SWT.NO_SCROLL,
				new String[] { "", "", "", "" }, 3, "TABLE_PARM3");
		tableParm3.setLinesVisible(true);
		tableParm3.setHeaderVisible(false);
		rightSide.MakeTableItem(tableParm3, 0, new String[] { currEnv.Lang.GetText("Calculation"), "", "", "" });
		TableItem itemParm3_1 = rightSide.MakeTableItem(tableParm3, 0,
				new String[] { "1. " + szSetting, "", "", "" });
		TableItem itemParm3_2 = rightSide.MakeTableItem(tableParm3, 0,
				new String[] { "2. " + szSetting, "", "", "" });
		TableItem itemParm3_3 = rightSide.MakeTableItem(tableParm3, 0,
				new String[] { "3. " + szSetting, "", "", "" });
		TableItem itemParm3_4 = rightSide.MakeTableItem(tableParm3, 0,
				new String[] { "4. " + szSetting, "", "", "" });
		rightSide.sizeTable(tableParm3, dbColumnSizes4Cols);
		// Rows 2 to 4 get an up arrow and rows 1 to 3 a down arrow, because the first row cannot
		// move up and the last row cannot move down.
		itemParm3_2.setImage(2, RightSide.getImage("arrow_up_16x16.png"));
		itemParm3_3.setImage(2, RightSide.getImage("arrow_up_16x16.png"));
		itemParm3_4.setImage(2, RightSide.getImage("arrow_up_16x16.png"));
		itemParm3_1.setImage(3, RightSide.getImage("arrow_down_16x16.png"));
		itemParm3_2.setImage(3, RightSide.getImage("arrow_down_16x16.png"));
		itemParm3_3.setImage(3, RightSide.getImage("arrow_down_16x16.png"));
		rightSide.addTableItemToolTip(dialog, tableParm3, itemParm3_2, 2, currEnv.Lang.GetText("Moves this entry one position up."));
		rightSide.addTableItemToolTip(dialog, tableParm3, itemParm3_3, 2, currEnv.Lang.GetText("Moves this entry one position up."));
		rightSide.addTableItemToolTip(dialog, tableParm3, itemParm3_4, 2, currEnv.Lang.GetText("Moves this entry one position up."));

		rightSide.addTableItemToolTip(dialog, tableParm3, itemParm3_1, 3, currEnv.Lang.GetText("Moves this entry one position down."));
		rightSide.addTableItemToolTip(dialog, tableParm3, itemParm3_2, 3, currEnv.Lang.GetText("Moves this entry one position down."));
		rightSide.addTableItemToolTip(dialog, tableParm3, itemParm3_3, 3, currEnv.Lang.GetText("Moves this entry one position down."));

		BOSExpandItem expItem = rightSide.setExpandItem(compositeCondition, SWT.DEFAULT, currEnv.Lang.GetText("Condition"), null,
				"EXPANDITEM_CONDITION", GetExpandItemStatus("REPLICATIONLINKAGE", "EXPANDITEM_CONDITION"));

		int nListEntries = 0;
		boolean bConvertCondType11Needed = false;
		// Assigned exactly once on every branch below so it can stay final and be captured by the
		// listeners. It is true only when the output field lies within a table that is itself a
		// sub-table of another table.
		final boolean bExtendedConvertCondType11Needed;
		ArrayList<RepoOutputField> OutputFields;

		OutputFields = RepoOutputField.get(OriginalReplicationLinkage.m_szGroupId,
				OriginalReplicationLinkage.m_szOutputTargetName, OriginalReplicationLinkage.m_szOutputTableName, 0,
				OriginalReplicationLinkage.m_szOutputFieldName, OriginalReplicationLinkage.m_szOutputValidFrom,
				OriginalReplicationLinkage.m_szOutputValidUntil);
		if (OutputFields != null && OutputFields.size() > 0) {
			RepoOutputField OutputField = OutputFields.get(0);
			if (OutputField != null) {
				// A field that lies within a table makes condition type 11 available.
				if (OutputField.m_szWithInTable.length() != 0) {
					bConvertCondType11Needed = true;
					ArrayList<RepoOutputFieldTable> OutputFieldTables;
					OutputFieldTables = RepoOutputFieldTable.get(OutputField.m_szGroupId,
							OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName, 0,
							OutputField.m_szWithInTable, OutputField.m_szValidFrom, OutputField.m_szValidUntil);
					if (OutputFieldTables != null && OutputFieldTables.size() > 0) {
						RepoOutputFieldTable OutputFieldTable = OutputFieldTables.get(0);
						// Equal names mean the table is not a sub-table of another table.
						if (OutputFieldTable.m_szSubTableOf.equals(OutputFieldTable.m_szOutputTableName)) {
							bExtendedConvertCondType11Needed = false;
						} else {
							bExtendedConvertCondType11Needed = true;
						}
						OutputFieldTables.clear();
					} else {
						bExtendedConvertCondType11Needed = false;
					}
				} else {
					bExtendedConvertCondType11Needed = false;
				}
			} else {
				bExtendedConvertCondType11Needed = false;
			}
			OutputFields.clear();
		} else {
			bExtendedConvertCondType11Needed = false;
		}

		// Entries 0 to 10 plus 99 give 12 slots, and type 11 adds a 13th. For 0 to 10 the combo
		// index equals the stored type, and type 11 sits at index 11 only when it is listed.
		String[] szSelectionList = new String[(bConvertCondType11Needed) ? 13 : 12];
		szSelectionList[nListEntries++] = "0 - " + currEnv.Lang.GetText("No Checking");
		szSelectionList[nListEntries++] = "1 - " + currEnv.Lang.GetText("Parm1 = Parm2");
		szSelectionList[nListEntries++] = "2 - " + currEnv.Lang.GetText("Parm1 <> Parm2");
		szSelectionList[nListEntries++] = "3 - " + currEnv.Lang.GetText("Parm1 > Parm2");
		szSelectionList[nListEntries++] = "4 - " + currEnv.Lang.GetText("Parm1 < Parm2");
		szSelectionList[nListEntries++] = "5 - " + currEnv.Lang.GetText("Parm1 >= Parm2");
		szSelectionList[nListEntries++] = "6 - " + currEnv.Lang.GetText("Parm1 <= Parm2");
		szSelectionList[nListEntries++] = "7 - " + currEnv.Lang.GetText("Regular expression fits...");
		szSelectionList[nListEntries++] = "8 - " + currEnv.Lang.GetText("Regular expression does not fit...");
		szSelectionList[nListEntries++] = "9 - " + currEnv.Lang.GetText("Field content of Parm1 is available");
		szSelectionList[nListEntries++] = "10 - " + currEnv.Lang.GetText("Field content of Parm1 is unavailable");
		if (bConvertCondType11Needed) {
			szSelectionList[nListEntries++] = "11 - " + currEnv.Lang.GetText("Parm1 is field of current index");
		}

		szSelectionList[nListEntries++] = "99 - " + currEnv.Lang.GetText("Parm2 = Record type");
		final int fnListEntries = nListEntries;

		// Set values to table
		int nIndex = ThisReplicationLinkage.m_nConvertCondType;
		// Type 99 is always the last entry, so it maps to index 12 when type 11 is listed and to
		// 11 when it is not.
		if (nIndex == 99) {
			nIndex = nListEntries - 1;
		}
		final CCombo comboSelection = rightSide.addTableCombo(tableCondition, itemSelection, 1, SWT.READ_ONLY, szSelectionList,
				nIndex);
		// Isolate value for combo field
		String szParamter1 = ThisReplicationLinkage.m_szConvertCondParm1;
		if (szParamter1.equals("<CALC>")) {
			szParamter1 = currEnv.Lang.GetText("Result of calculation");
		} else if (szParamter1.equals("=")) {
			szParamter1 = currEnv.Lang.GetText("Current field");
		}
		// Stored so the listeners always find the current combo, even after it has been replaced.
		final CCombo comboParm1 = rightSide.addTableCombo(tableParm1, itemParm1, 1, SWT.READ_ONLY, null, 0, szParamter1);
		Props.put("comboParm1", comboParm1);

		// Add Event Listener Parm1
		final Listener Parm1Listener = new Listener() { // Listener to jump into the dialog in case on Parm1

			@Override
			public void handleEvent(Event event) {
				final TableItem item = (TableItem) event.item;
				final TableItem itemParm1 = tableParm1.getItem(0);

				if (item.equals(itemParm1)) {
					// Allow only INDEX calls
					int nIndex = ThisReplicationLinkage.m_nConvertCondType;
					// The field selection dialog is only offered for condition type 11. For other
					// types a click on Parm1 does nothing here.
					if (nIndex != 11) {
						return;
					}

					String[] szFieldList = (String[]) Props.get("FieldList");

					// The field list is built once and cached in Props under "FieldList", then
					// reused on later clicks.
					if (szFieldList == null) {
						final ArrayList<String> szFields = new ArrayList<>();

						final ArrayList<RepoInputField> Fields = RepoInputField.getKfOnly(ThisReplicationLinkage.m_szGroupId,
								ThisReplicationLinkage.m_szInputSourceType, ThisReplicationLinkage.m_szInputSourceName,
								0, "", ThisReplicationLinkage.m_szInputValidFrom,
								ThisReplicationLinkage.m_szInputValidUntil);
						if (Fields.size() > 0) {
							// Collects key fields up to and including the current input field,
							// then stops.
							for (int nField = 0; nField < Fields.size(); nField++) {
								RepoInputField Field = Fields.get(nField);
								szFields.add(Field.m_szFieldName);
								if (Field.m_szFieldName.equals(ThisReplicationLinkage.m_szInputFieldName)) {
									break;
								}
							}
							Fields.clear();
						}
						szFieldList = szFields.toArray(new String[szFields.size()]);
						Props.put("FieldList", szFieldList);
					}

					final String szIndexFieldsOld = itemParm1.getText(1);
					final String szIndexFieldsNew = showFieldSelectionDialog(szFieldList, szIndexFieldsOld); // Call the dialog
					// Fires Modify so the save listener copies the new Parm1 text into the
					// linkage.
					itemParm1.setText(1, szIndexFieldsNew);

					// Notify changed
					tableParm1.notifyListeners(SWT.Modify, null);
				}
			}
		};

		// Add Event Listener Parm2
		final Listener Parm2Listener = new Listener() { // Listener to jump into the dialog in case of REGEX

			@Override
			public void handleEvent(Event event) {
				final TableItem item = (TableItem) event.item;
				final TableItem itemParm2 = tableParm1.getItem(1);

				if (item.equals(itemParm2)) {
					String szPattern = itemParm2.getText(1);
					final CreateRegularExpressionDialog dlg = CreateRegularExpressionDialog.prepareDialog(szPattern);

					szPattern = dlg.showDialog(); // Call the dialog

					itemParm2.setText(1, szPattern);
					// Notify changed
					tableParm1.notifyListeners(SWT.Modify, null);
				}
			}
		};

		// Add Event Listener Button List Listener
		final Listener comboParm1Listener = new Listener() {

			@Override
			public void handleEvent(Event e) {
				// Read through Props rather than the captured variable because the combo may have
				// been replaced by a newer one.
				final CCombo comboParm1 = (CCombo) Props.get("comboParm1");
				if (comboParm1 == null || comboParm1.isDisposed()) {
					return;
				}

				// Stop the listener
				comboParm1.removeListener(SWT.FocusIn, this);

				// The listener is removed before this point, so the list is filled on the first
				// focus only. The text is saved because removeAll clears it and is restored at the
				// end.
				final String szStore = comboParm1.getText();

				comboParm1.removeAll();

				comboParm1.add("");
				comboParm1.add(currEnv.Lang.GetText("Result of calculation"));
				comboParm1.add(currEnv.Lang.GetText("Current field"));

				final ArrayList<RepoInputField> Fields = RepoInputField.getKfOnly(ThisReplicationLinkage.m_szGroupId,
						ThisReplicationLinkage.m_szInputSourceType, ThisReplicationLinkage.m_szInputSourceName, 0, "",
						ThisReplicationLinkage.m_szInputValidFrom, ThisReplicationLinkage.m_szInputValidUntil);
				int nSelected;
				if (Fields.size() > 0) {
					nSelected = -1;
					for (int nField = 0; nField < Fields.size(); nField++) {
						RepoInputField Field = Fields.get(nField);
						comboParm1.add(Field.m_szFieldName);
						if (Field.m_szFieldName.equals(ThisReplicationLinkage.m_szConvertCondParm1)) {
							// Three fixed entries come before the fields (empty, "Result of
							// calculation", "Current field"), so the field at loop position 2 is
							// at combo index 5.
							nSelected = nField + 3;
						}
						if (Field.m_szFieldName.equals(ThisReplicationLinkage.m_szInputFieldName)) {
							break;
						}
					}

					Fields.clear();

					if (nSelected == -1) {
						if (ThisReplicationLinkage.m_szConvertCondParm1 != null
								&& ThisReplicationLinkage.m_szConvertCondParm1.equals("<CALC>")) {
							nSelected = 1;
						} else if (ThisReplicationLinkage.m_szConvertCondParm1 != null
								&& ThisReplicationLinkage.m_szConvertCondParm1.equals("=")) {
							nSelected = 2;
						} else {
							nSelected = 0;
						}
					}
					// Selection only happens when key fields exist. An unmatched Parm1 falls back
					// to the calculation entry, the current field entry, or the empty entry.
					comboParm1.select(nSelected);
				}

				// Restore the text
				comboParm1.setText(szStore);
			}
		};

		comboParm1.addListener(SWT.FocusIn, comboParm1Listener);

		final Listener comboParm1SelectionListener = new Listener() {

			@Override
			public void handleEvent(Event e) {
				// The shell resize is done only on non-Windows systems. It widens the shell by 5
				// pixels after 50 ms and restores the old size 50 ms later so the table repaints.
				if (System.getProperty("os.name").contains("Windows")) {
					return;
				}

				if (tableParm1 == null || tableParm1.isDisposed()) {
					return;
				}

				tableParm1.getDisplay().timerExec(50, new Runnable() {
					@Override
					public void run() { // Worst bug on Linux, enlarge the shell then set back to old size, table will not
										// be displayed correct
						if (tableParm1.isDisposed()) {
							return;
						}
						// The size is taken before widening so that the second step can restore
						// the original width.
						final Point pt = tableParm1.getShell().getSize();
						tableParm1.getShell().setSize(pt.x + 5, pt.y);

						if (tableParm1 == null || tableParm1.isDisposed()) {
							return;
						}

						tableParm1.getDisplay().timerExec(50, new Runnable() {
							@Override
							public void run() {
								if (tableParm1.isDisposed()) {
									return;
								}

								tableParm1.getShell().setSize(pt.x, pt.y);
							}
						});
					}
				});
			}
		};

		comboParm1.addListener(SWT.Selection, comboParm1SelectionListener);

		// Add Event Listener Selection
		Listener comboSelectionListener = new Listener() {

			@Override
			public void handleEvent(Event e) {
				Listener oldListener;

				// Change Parm2
				final TableItem itemParm2 = tableParm1.getItem(1);
				// The Parm2 row is disposed and recreated at index 1 so the previous editor or
				// click listener no longer applies. Any stored click listener is removed first so
				// only one is active.
				itemParm2.dispose();

				oldListener = (Listener) Props.get("Parm2Listener");
				if (oldListener != null) {
					tableParm1.removeListener(SWT.MouseDown, oldListener);
					Props.remove("Parm2Listener");
				}

				// Recreate ParmItem
				final TableItem itemParm2New = new TableItem(tableParm1, SWT.NONE, 1);
				itemParm2New.setText(new String[] { currEnv.Lang.GetText("Parameter 2"),
						ThisReplicationLinkage.m_szConvertCondParm2, "" });
				itemParm2New.setData(null);

				// Check to open the editor or listener
				int nIndex = ThisReplicationLinkage.m_nConvertCondType;
				if (nIndex == 99) {
					nIndex = fnListEntries - 1;
				}

				// Types 7 and 8 (regular expressions) open the regular expression dialog on click.
				// All other types get an inline text editor.
				if (nIndex == 7 || nIndex == 8) {
					Listener listener = rightSide.addTableClickEventReturnListener(tableParm1, 1, Parm2Listener);
					Props.put("Parm2Listener", listener);
				} else {
					rightSide.addTableEditor(tableParm1, 1, 1);
				}

				// Change Parm1
				oldListener = (Listener) Props.get("Parm1Listener");
				if (oldListener != null) {
					tableParm1.removeListener(SWT.MouseDown, oldListener);
					Props.remove("Parm1Listener");
				}

				// Parm1 is rebuilt only when the extended type 11 case is possible. The shown text
				// is kept from the combo if it exists, otherwise from the row.
				if (bExtendedConvertCondType11Needed) {
					String szContentOld = "";

					final TableItem itemParm1 = tableParm1.getItem(0);
					CCombo comboParm1 = (CCombo) Props.get("comboParm1");
					if (comboParm1 == null || comboParm1.isDisposed()) {
						szContentOld = itemParm1.getText(1);
					} else {
						szContentOld = comboParm1.getText();
						comboParm1.dispose();
					}
					itemParm1.dispose();
					// Listeners look up the combo through Props, so the key must not point at a
					// disposed combo.
					Props.remove("comboParm1");

					TableItem itemParm1New = new TableItem(tableParm1, SWT.NONE, 0);
					itemParm1New.setText(new String[] { currEnv.Lang.GetText("Parameter 1"), szContentOld, "" });
					itemParm1New.setData(null);

					// For type 11, Parm1 becomes a plain row that opens the field selection
					// dialog. Otherwise a combo is built again and gets the lazy fill listener.
					if (nIndex == 11) {
						Listener listener = rightSide.addTableClickEventReturnListener(tableParm1, 1, Parm1Listener);
						Props.put("Parm1Listener", listener);
					} else {
						String szParamter1 = ThisReplicationLinkage.m_szConvertCondParm1;
						if (szParamter1.equals("<CALC>")) {
							szParamter1 = currEnv.Lang.GetText("Result of calculation");
						} else if (szParamter1.equals("=")) {
							szParamter1 = currEnv.Lang.GetText("Current field");
						}
						comboParm1 = rightSide.addTableCombo(tableParm1, itemParm1New, 1, SWT.READ_ONLY, null, 0, szParamter1);
						Props.put("comboParm1", comboParm1);
						comboParm1.addListener(SWT.FocusIn, comboParm1Listener);
					}
					tableParm1.layout();
				}

				// Worst bug on Linux, enlarge the shell then set back to old size, table will not be
				// correct displayed
				if (!System.getProperty("os.name").contains("Windows")) {
					if (tableParm1 == null || tableParm1.isDisposed()) {
						return;
					}

					tableParm1.getDisplay().timerExec(50, new Runnable() {
						@Override
						public void run() {

							if (tableParm1.isDisposed()) {
								return;
							}
							final Point pt = tableParm1.getShell().getSize();
							tableParm1.getShell().setSize(pt.x + 5, pt.y);

							if (tableParm1 == null || tableParm1.isDisposed()) {
								return;
							}
							tableParm1.getDisplay().timerExec(50, new Runnable() {
								@Override
								public void run() {
									if (tableParm1.isDisposed()) {
										return;
									}
									tableParm1.getShell().setSize(pt.x, pt.y);
								}
							});
						}
					});
				}
			}
		};
		comboSelection.addListener(SWT.Selection, comboSelectionListener);

		// Initial setup of Parm2, matching what the selection listener does on each change.
		if (nIndex == 7 || nIndex == 8) {
			Listener listener = rightSide.addTableClickEventReturnListener(tableParm1, 1, Parm2Listener);
			Props.put("Parm2Listener", listener);
		} else {
			rightSide.addTableEditor(tableParm1, 1, 1);
		}

		// Check if Combo Box is needed
		if (bExtendedConvertCondType11Needed && nIndex == 11) {
			// With the extended type 11 case already stored, the Parm1 combo is replaced by a
			// plain row that opens the field selection dialog on click.
			itemParm1.dispose();
			Props.remove("comboParm1");
			TableItem itemParm1New = new TableItem(tableParm1, SWT.NONE, 0);
			itemParm1New.setText(
					new String[] { currEnv.Lang.GetText("Parameter 1"), ThisReplicationLinkage.m_szConvertCondParm1, "" });
			itemParm1New.setData(null);
			Listener listener = rightSide.addTableClickEventReturnListener(tableParm1, 1, Parm1Listener);
			Props.put("Parm1Listener", listener);
		}

		// Scope List
		String[] szScopeList = new String[5];
		szScopeList[0] = "C - " + currEnv.Lang.GetText("Control field");
		szScopeList[1] = "F - " + currEnv.Lang.GetText("field related");
		szScopeList[2] = "R - " + currEnv.Lang.GetText("record related");
		szScopeList[3] = "S - " + currEnv.Lang.GetText("record related (sequence)");
		szScopeList[4] = "T - " + currEnv.Lang.GetText("type of record related");

		// Scope index 2 ("R") is the default. Both an empty scope and an unknown letter show as
		// "R".
		nIndex = 2;
		if (ThisReplicationLinkage.m_szConvertCondScope.length() > 0) {
			if (ThisReplicationLinkage.m_szConvertCondScope.charAt(0) == 'C') {
				nIndex = 0;
			} else if (ThisReplicationLinkage.m_szConvertCondScope.charAt(0) == 'F') {
				nIndex = 1;
			} else if (ThisReplicationLinkage.m_szConvertCondScope.charAt(0) == 'S') {
				nIndex = 3;
			} else if (ThisReplicationLinkage.m_szConvertCondScope.charAt(0) == 'T') {
				nIndex = 4;
			}
		}
		final CCombo comboScope = rightSide.addTableCombo(tableParm1, itemScope, 1, SWT.READ_ONLY, szScopeList, nIndex);

		// ======= 3 ======= 3 ======= 3 ======= Parm3 - Listener 3 ======= 3
		// ======= 3 ======= 3 ======= 3 ===

		// Listener for click on Parm3
		final Listener SettingsListener = new Listener() {

			@Override
			public void handleEvent(Event event) {
				final TableItem item = (TableItem) event.item;

				if (item.equals(itemParm3_1) || item.equals(itemParm3_2) || item.equals(itemParm3_3)
						|| item.equals(itemParm3_4)) {
					// Maps the clicked row to setting number 1 to 4.
					int nSetting = (item.equals(itemParm3_1)) ? 1
							: (item.equals(itemParm3_2)) ? 2 : (item.equals(itemParm3_3)) ? 3 : 4;

					final RepoProcParmDialog dlg = RepoProcParmDialog.prepareDialog(ThisReplicationLinkage, 0, nSetting);
					boolean bChanged = dlg.showDialog();

					String[] szParm3Contents;
					if (bChanged) {
						szParm3Contents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 0);
						// Only non-null entries overwrite a row, so rows without content keep
						// their text. At least four entries are read.
						if (szParm3Contents != null) {
							if (szParm3Contents[0] != null) {
								itemParm3_1.setText(1, szParm3Contents[0]);
							}
							if (szParm3Contents[1] != null) {
								itemParm3_2.setText(1, szParm3Contents[1]);
							}
							if (szParm3Contents[2] != null) {
								itemParm3_3.setText(1, szParm3Contents[2]);
							}
							if (szParm3Contents[3] != null) {
								itemParm3_4.setText(1, szParm3Contents[3]);
							}
						}
						// Notify changed
						tableParm3.notifyListeners(SWT.Modify, event);
					}
				}
			}
		};
		rightSide.addTableClickEvent(tableParm3, 1, SettingsListener);

		final Listener MoveUpListener = new Listener() { // Listener to move the selected parameter up

			@Override
			public void handleEvent(Event event) {
				final TableItem item = (TableItem) event.item;

				if (item.equals(itemParm3_2) || item.equals(itemParm3_3) || item.equals(itemParm3_4)) {
					final int nSetting = (item.equals(itemParm3_2)) ? 2 : (item.equals(itemParm3_3)) ? 3 : 4;

					final RepoProcParmDialog dlg = RepoProcParmDialog.prepareDialog(ThisReplicationLinkage, 0, nSetting);

					// Swaps the setting with the one above it, so row 3 swaps settings 2 and 3.
					// Row 1 has no up arrow and is ignored.
					dlg.switchContent(nSetting - 1, nSetting);

					String[] szParm3Contents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 0);
					if (szParm3Contents != null) {
						if (szParm3Contents[0] != null) {
							itemParm3_1.setText(1, szParm3Contents[0]);
						}
						if (szParm3Contents[1] != null) {
							itemParm3_2.setText(1, szParm3Contents[1]);
						}
						if (szParm3Contents[2] != null) {
							itemParm3_3.setText(1, szParm3Contents[2]);
						}
						if (szParm3Contents[3] != null) {
							itemParm3_4.setText(1, szParm3Contents[3]);
						}
					}
					// Notify changed
					tableParm3.notifyListeners(SWT.Modify, event);
				}
			}
		};
		rightSide.addTableClickEvent(tableParm3, 2, MoveUpListener);

		final Listener MoveDownListener = new Listener() { // Listener to move the selected parameter down

			@Override
			public void handleEvent(Event event) {
				final TableItem item = (TableItem) event.item;

				if (item.equals(itemParm3_1) || item.equals(itemParm3_2) || item.equals(itemParm3_3)) {
					final int nSetting = (item.equals(itemParm3_1)) ? 1 : (item.equals(itemParm3_2)) ? 2 : 3;
					final RepoProcParmDialog dlg = RepoProcParmDialog.prepareDialog(ThisReplicationLinkage, 0, nSetting);
					// Swaps the setting with the one below it, so row 2 swaps settings 2 and 3.
					// Row 4 has no down arrow and is ignored.
					dlg.switchContent(nSetting, nSetting + 1);
					final String[] szParm3Contents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 0);
					if (szParm3Contents != null) {
						if (szParm3Contents[0] != null) {
							itemParm3_1.setText(1, szParm3Contents[0]);
						}
						if (szParm3Contents[1] != null) {
							itemParm3_2.setText(1, szParm3Contents[1]);
						}
						if (szParm3Contents[2] != null) {
							itemParm3_3.setText(1, szParm3Contents[2]);
						}
						if (szParm3Contents[3] != null) {
							itemParm3_4.setText(1, szParm3Contents[3]);
						}
					}
					// Notify changed
					tableParm3.notifyListeners(SWT.Modify, event);
				}
			}
		};
		rightSide.addTableClickEvent(tableParm3, 3, MoveDownListener);

		final String[] szParm3Contents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 0);
		if (szParm3Contents != null) {
			if (szParm3Contents[0] != null) {
				itemParm3_1.setText(1, szParm3Contents[0]);
			}
			if (szParm3Contents[1] != null) {
				itemParm3_2.setText(1, szParm3Contents[1]);
			}
			if (szParm3Contents[2] != null) {
				itemParm3_3.setText(1, szParm3Contents[2]);
			}
			if (szParm3Contents[3] != null) {
				itemParm3_4.setText(1, szParm3Contents[3]);
			}
		}

		final Listener ClipboardListener = new Listener() {

			@Override
			public void handleEvent(Event event) {

				// The button is identified by its tooltip. These strings must match the texts
				// passed to addButton further below, or the click does nothing.
				final CLabel button = (CLabel) event.widget;
				final String szTooltip = button.getToolTipText();

				// Cut
				if (szTooltip.equals(currEnv.Lang.GetText("Cuts the content of this section to the clipboard."))) {
					final CCombo comboParm1 = (CCombo) Props.get("comboParm1");
					final CLabel buttonPaste = (CLabel) Props.get("PasteButtonCond");
					copyToClipboard(ThisReplicationLinkage, 0); // Copy the content

					// Delete contents
					comboSelection.select(0);
					if (comboParm1 != null && !comboParm1.isDisposed()) {
						comboParm1.select(0);
					}
					comboScope.select(0);
					final TableItem itemParm2 = tableParm1.getItem(1);
					itemParm2.setText(1, "");

					if (canCopyFromClipboard(0)) {
						buttonPaste.setEnabled(true);
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png"));
					} else {
						buttonPaste.setEnabled(false);
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));
					}
				} // Copy
				else if (szTooltip.equals(currEnv.Lang.GetText("Copies the content of this section to the clipboard."))) {
					final CLabel buttonPaste = (CLabel) Props.get("PasteButtonCond");
					copyToClipboard(ThisReplicationLinkage, 0);
					if (canCopyFromClipboard(0)) {
						buttonPaste.setEnabled(true);
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png"));
					} else {
						buttonPaste.setEnabled(false);
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));
					}
				} // Paste
				else if (szTooltip.equals(currEnv.Lang.GetText("Pastes the content of the clipboard to this section."))) {
					copyFromClipboard(ThisReplicationLinkage, 0);

					Props.setProperty("EnableModifyListener", "N"); // Disable changed listener

					String szParamter1;
					int nIndex = 2;
					if (ThisReplicationLinkage.m_szConvertCondScope.length() > 0) {
						if (ThisReplicationLinkage.m_szConvertCondScope.charAt(0) == 'C') {
							nIndex = 0;
						} else if (ThisReplicationLinkage.m_szConvertCondScope.charAt(0) == 'F') {
							nIndex = 1;
						} else if (ThisReplicationLinkage.m_szConvertCondScope.charAt(0) == 'S') {
							nIndex = 3;
						} else if (ThisReplicationLinkage.m_szConvertCondScope.charAt(0) == 'T') {
							nIndex = 4;
						}
					}
					comboScope.setText(ThisReplicationLinkage.m_szConvertCondScope);
					comboScope.select(nIndex);

					nIndex = ThisReplicationLinkage.m_nConvertCondType;
					if (nIndex == 99) { // Record type is the last entry
						// The last combo entry is used here, which is the same index the type 99
						// mapping above gives.
						nIndex = comboSelection.getItemCount() - 1;
					}
					comboSelection.select(nIndex);

					final TableItem itemParm1 = tableParm1.getItem(0);
					CCombo comboParm1 = (CCombo) Props.get("comboParm1");
					if (comboParm1 != null && !comboParm1.isDisposed()) {
						comboParm1.dispose();
					}
					itemParm1.dispose();
					Props.remove("comboParm1");

					// Isolate value for combo field
					szParamter1 = ThisReplicationLinkage.m_szConvertCondParm1;
					if (szParamter1.equals("<CALC>")) {
						szParamter1 = currEnv.Lang.GetText("Result of calculation");
					} else if (szParamter1.equals("=")) {
						szParamter1 = currEnv.Lang.GetText("Current field");
					}

					final TableItem itemParm1New = new TableItem(tableParm1, SWT.NONE, 0);
					itemParm1New.setText(new String[] { currEnv.Lang.GetText("Parameter 1"), szParamter1, "" });
					itemParm1New.setData(null);

					// Check if Combo Box is needed
					if (bExtendedConvertCondType11Needed && nIndex == 11) {
						Listener listener = rightSide.addTableClickEventReturnListener(tableParm1, 1, Parm1Listener);
						Props.put("Parm1Listener", listener);
					} else {
						comboParm1 = rightSide.addTableCombo(tableParm1, itemParm1New, 1, SWT.READ_ONLY, null, 0, szParamter1);
						Props.put("comboParm1", comboParm1);
						comboParm1.addListener(SWT.FocusIn, comboParm1Listener);
					}
					tableParm1.layout();

					final TableItem itemParm2 = tableParm1.getItem(1);
					itemParm2.setText(1, ThisReplicationLinkage.m_szConvertCondParm2);

					// Show the content of Par3
					final String[] szParm3Contents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 0);
					if (szParm3Contents != null) {
						if (szParm3Contents[0] != null) {
							itemParm3_1.setText(1, szParm3Contents[0]);
						}
						if (szParm3Contents[1] != null) {
							itemParm3_2.setText(1, szParm3Contents[1]);
						}
						if (szParm3Contents[2] != null) {
							itemParm3_3.setText(1, szParm3Contents[2]);
						}
						if (szParm3Contents[3] != null) {
							itemParm3_4.setText(1, szParm3Contents[3]);
						}
					}
					Props.setProperty("EnableModifyListener", "Y"); // Re-enable changed listener
					tableParm1.notifyListeners(SWT.Modify, null);
				} // Reset
				else if (szTooltip.equals(currEnv.Lang.GetText("Resets all entries in the current section to their default values."))) {
					comboSelection.select(0);
					CCombo comboParm1 = (CCombo) Props.get("comboParm1");
					if (comboParm1 != null && !comboParm1.isDisposed()) {
						comboParm1.select(0);
					}
					comboScope.select(0);
					final TableItem itemParm2 = tableParm1.getItem(1);
					itemParm2.setText(1, "");
				} // Copy to following linkages
				else if (szTooltip
						.equals(currEnv.Lang.GetText("Fills following fields using the content of the current section."))) {

					final Listener contextMenuListener = new Listener() {
						@Override
						public void handleEvent(Event e) {
							final MenuItem item = (MenuItem) e.widget;

							if (item != null) {
								final String szData = (String) item.getData();
								RepoReplicationLinkage ChangedLinkage;

								// Copies the condition to every other linkage of the same input
								// field, across all targets. The flag tells the caller to refresh
								// the details of the other fields.
								if (szData.equals("$ALL$")) {
									ArrayList<RepoReplicationLinkage> Linkages;
									Linkages = RepoReplicationLinkage.get(ThisReplicationLinkage.m_szGroupId,
											ThisReplicationLinkage.m_szInputSourceType,
											ThisReplicationLinkage.m_szInputSourceName, "", "",
											ThisReplicationLinkage.m_szInputFieldName, "",
											ThisReplicationLinkage.m_szInputValidFrom, "");
									if (Linkages != null) {
										for (int nLinkages = 0; nLinkages < Linkages.size(); nLinkages++) {
											RepoReplicationLinkage Linkage = Linkages.get(nLinkages);
											// The current linkage itself is skipped.
											if (!Linkage.equals(ThisReplicationLinkage)) {
												ChangedLinkage = Linkage.clone();
												// Copy the new data
												ChangedLinkage.m_nConvertCondType = ThisReplicationLinkage.m_nConvertCondType;
												ChangedLinkage.m_szConvertCondParm1 = ThisReplicationLinkage.m_szConvertCondParm1;
												ChangedLinkage.m_szConvertCondParm2 = ThisReplicationLinkage.m_szConvertCondParm2;
												ChangedLinkage.m_szConvertCondParm3 = ThisReplicationLinkage.m_szConvertCondParm3;
												ChangedLinkage.m_szConvertCondScope = ThisReplicationLinkage.m_szConvertCondScope;
												changeRepoReplicationLinkage(Linkage, ChangedLinkage, false, true);
												Props.setProperty("ChangedOtherReplicationLinks", "Y"); // Set flag to
																										// update
																										// the details
																										// of all
																										// fields
											}
										}
										Linkages.clear();
									}
								} else if (szData.startsWith("COPY_TO_")) {
									// Strips the 8-character prefix "COPY_TO_" to get the field
									// name.
									String szField = szData.substring(8);
									ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage.get(
											ThisReplicationLinkage.m_szGroupId, ThisReplicationLinkage.m_szInputSourceType,
											ThisReplicationLinkage.m_szInputSourceName,
											ThisReplicationLinkage.m_szOutputTargetName,
											ThisReplicationLinkage.m_szOutputTableName, szField, "",
											ThisReplicationLinkage.m_szInputValidFrom,
											ThisReplicationLinkage.m_szOutputValidFrom);
									if (Linkages != null && Linkages.size() > 0) {
										RepoReplicationLinkage Linkage = Linkages.get(0);
										ChangedLinkage = Linkage.clone();
										// Copy the new data
										ChangedLinkage.m_nConvertCondType = ThisReplicationLinkage.m_nConvertCondType;
										ChangedLinkage.m_szConvertCondParm1 = ThisReplicationLinkage.m_szConvertCondParm1;
										ChangedLinkage.m_szConvertCondParm2 = ThisReplicationLinkage.m_szConvertCondParm2;
										ChangedLinkage.m_szConvertCondParm3 = ThisReplicationLinkage.m_szConvertCondParm3;
										ChangedLinkage.m_szConvertCondScope = ThisReplicationLinkage.m_szConvertCondScope;
										changeRepoReplicationLinkage(Linkage, ChangedLinkage, false, true);
										Linkages.clear();
										Props.setProperty("ChangedOtherReplicationLinks", "Y"); // Set flag to
																								// update the
																								// details of all
																								// fields
									}
								} else if (szData.startsWith("FILL_UPTO_")) {
									// Strips the 10-character prefix "FILL_UPTO_" to get the field
									// name.
									String szField = szData.substring(10);
									ArrayList<RepoInputField> InputFields = (ArrayList<RepoInputField>) item
											.getData("InputFields");
									if (InputFields != null) {
										int nStartPos = 0;
										int nEndPos = 0;
										for (RepoInputField InputField : InputFields) {
											if (InputField.m_szFieldName.equals(ThisReplicationLinkage.m_szInputFieldName)) {
												nStartPos = InputField.m_nFieldSequence;
											}
											if (InputField.m_szFieldName.equals(szField)) {
												nEndPos = InputField.m_nFieldSequence;
											}
										}
										// A start sequence of 0 counts as "current field not
										// found". The end field must come after the current field,
										// or nothing is changed.
										if (nStartPos != 0 && nEndPos > nStartPos) {
											ArrayList<RepoReplicationLinkage> AllLinkages = null;
											// More than 20 fields in the range are read with one
											// query for all linkages. Fewer are read one query per
											// field. For example, start 5 and end 30 gives 25, so
											// one query is used.
											if ((nEndPos - nStartPos) > 20) { // Many fields: read all linkages at once
												AllLinkages = RepoReplicationLinkage.get(ThisReplicationLinkage.m_szGroupId,
														ThisReplicationLinkage.m_szInputSourceType,
														ThisReplicationLinkage.m_szInputSourceName,
														ThisReplicationLinkage.m_szOutputTargetName,
														ThisReplicationLinkage.m_szOutputTableName, "", "",
														ThisReplicationLinkage.m_szInputValidFrom,
														ThisReplicationLinkage.m_szOutputValidFrom);
											}

											for (RepoInputField InputField : InputFields) {
												// Assumes the list is ordered by field sequence.
												// Fields strictly after the current one up to and
												// including the chosen end field are changed.
												if (InputField.m_nFieldSequence > nEndPos) {
													break;
												}
												if (InputField.m_nFieldSequence > nStartPos) {
													// Get Linkage
													RepoReplicationLinkage Linkage = null;
													if (AllLinkages != null) {
														for (RepoReplicationLinkage run : AllLinkages) {
															if (run.m_szInputFieldName.equals(InputField.m_szFieldName)) {
																Linkage = run;
																break;
															}
														}
													} else {
														ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage
																.get(ThisReplicationLinkage.m_szGroupId,
																		ThisReplicationLinkage.m_szInputSourceType,
																		ThisReplicationLinkage.m_szInputSourceName,
																		ThisReplicationLinkage.m_szOutputTargetName,
																		ThisReplicationLinkage.m_szOutputTableName,
																		InputField.m_szFieldName, "",
																		ThisReplicationLinkage.m_szInputValidFrom,
																		ThisReplicationLinkage.m_szOutputValidFrom);
														if (Linkages != null && Linkages.size() > 0) {
															Linkage = Linkages.get(0).clone();
														}
														Linkages.clear();
													}
													if (Linkage != null) {
														ChangedLinkage = Linkage.clone();
														// Copy the new data
														ChangedLinkage.m_nConvertCondType = ThisReplicationLinkage.m_nConvertCondType;
														ChangedLinkage.m_szConvertCondParm1 = ThisReplicationLinkage.m_szConvertCondParm1;
														ChangedLinkage.m_szConvertCondParm2 = ThisReplicationLinkage.m_szConvertCondParm2;
														ChangedLinkage.m_szConvertCondParm3 = ThisReplicationLinkage.m_szConvertCondParm3;
														ChangedLinkage.m_szConvertCondScope = ThisReplicationLinkage.m_szConvertCondScope;
														changeRepoReplicationLinkage(Linkage, ChangedLinkage, false, true);
														Props.setProperty("ChangedOtherReplicationLinks", "Y"); // Set flag to
																												// update the
																												// details of
																												// all fields
													}

												}
											}

											if (AllLinkages != null) {
												AllLinkages.clear();
											}
										}
									}

								}
							}

						}
					};

					// A new context menu is built on every click of this button and opened right
					// away.
					final Menu menuTable = new Menu(tableParm1);
					tableParm1.setMenu(menuTable);

					String szText = currEnv.Lang.GetText("All linkages of input field ") + ThisReplicationLinkage.m_szInputFieldName;
					MenuItem miTest = new MenuItem(menuTable, SWT.NONE);
					miTest.setText(szText);
					miTest.setData("$ALL$");
					miTest.addListener(SWT.Selection, contextMenuListener);

					// Separator
					miTest = new MenuItem(menuTable, SWT.SEPARATOR);

					String[] szFieldList = null;
					int nCount = 0;
					ArrayList<RepoInputField> Fields = RepoInputField.get(ThisReplicationLinkage.m_szGroupId,
							ThisReplicationLinkage.m_szInputSourceType, ThisReplicationLinkage.m_szInputSourceName, 0, "",
							ThisReplicationLinkage.m_szInputValidFrom, ThisReplicationLinkage.m_szInputValidUntil);
					if (Fields != null) {
						boolean bUse = false;
						// Sized for all fields, but only the first nCount entries are filled.
						// These are the fields after the current input field.
						szFieldList = new String[Fields.size()];
						for (int nField = 0; nField < Fields.size(); nField++) {
							final RepoInputField Field = Fields.get(nField);
							if (bUse) {
								szFieldList[nCount++] = Field.m_szFieldName;
							}
							if (Field.m_szFieldName.equals(ThisReplicationLinkage.m_szInputFieldName)) {
								bUse = true;
							}
						}
					}

					if (szFieldList != null) {
						miTest = new MenuItem(menuTable, SWT.CASCADE);
						Menu menuCopyTo = new Menu(menuTable);
						miTest.setMenu(menuCopyTo);
						miTest.setText(currEnv.Lang.GetText("Copy to..."));
						for (int i = 0; i < nCount; i++) {
							miTest = new MenuItem(menuCopyTo, SWT.NONE);
							miTest.setText(szFieldList[i]);
							miTest.setData("COPY_TO_" + szFieldList[i]);

							miTest.addListener(SWT.Selection, contextMenuListener);
						}

						miTest = new MenuItem(menuTable, SWT.CASCADE);
						Menu menuFillUpto = new Menu(menuTable);
						miTest.setMenu(menuFillUpto);
						miTest.setText(currEnv.Lang.GetText("Fill up to..."));
						for (int i = 0; i < nCount; i++) {
							miTest = new MenuItem(menuFillUpto, SWT.NONE);
							miTest.setText(szFieldList[i]);
							miTest.setData("FILL_UPTO_" + szFieldList[i]);
							// Each fill item carries the full field list so the menu listener can
							// look up field sequences.
							miTest.setData("InputFields", Fields);

							miTest.addListener(SWT.Selection, contextMenuListener);
						}
					}

					// Provide some additional features, check if the current field is a REDEFINES field
					if (Fields != null && Fields.size() > 0) {
						RepoReplicationLinkage ActualLinkage = ThisReplicationLinkage;
						if (ActualLinkage != null) {
							String szLastFieldOfRedefine = "";
							for (int nFieldIndex = 0; nFieldIndex < Fields.size(); nFieldIndex++) {
								RepoInputField InputField = Fields.get(nFieldIndex);
								if (InputField.m_szFieldName.equals(ActualLinkage.m_szInputFieldName)) {
									if (InputField.m_szRedefineOfField.length() > 0) {
										szLastFieldOfRedefine = "";
										String szRedefineOfField = InputField.m_szRedefineOfField;
										int nRedefineSequence = InputField.m_nRedefineSequence;
										// Goto the end of current redefinition
										for (++nFieldIndex; nFieldIndex < Fields.size(); nFieldIndex++) {
											InputField = Fields.get(nFieldIndex);
											// A field of the same redefinition whose sequence is
											// not higher than the current one starts the next
											// alternative, so the walk stops there. The last
											// non-FILLER field seen before that is the fill
											// target.
											if (szRedefineOfField.equals(InputField.m_szRedefineOfField)
													&& nRedefineSequence >= InputField.m_nRedefineSequence) {
												break;
											}
											if (szRedefineOfField.equals(InputField.m_szRedefineOfField)
													&& !InputField.m_szFieldName.equals("FILLER")) {
												szLastFieldOfRedefine = InputField.m_szFieldName;
											}
										}
										if (szLastFieldOfRedefine.length() > 0) {
											// Add a menu entry for it
											szText = currEnv.Lang.GetText("Fill up to end of this redefinition") + " ("
													+ szLastFieldOfRedefine + ")";
											miTest = new MenuItem(menuTable, SWT.NONE);
											miTest.setText(szText);
											miTest.setData("FILL_UPTO_" + szLastFieldOfRedefine);
											miTest.setData("InputFields", Fields);
											miTest.addListener(SWT.Selection, contextMenuListener);
										}
									}
									break;
								}
							}
						}
					}
					menuTable.setVisible(true);

				}
			}
		};

		expItem.addButton(RightSide.getImage("copy_to_following_linkages_16x16.png"), ClipboardListener,
				currEnv.Lang.GetText("Fills following fields using the content of the current section."));
		expItem.addButton(RightSide.getImage("reset_16x16.png"), ClipboardListener,
				currEnv.Lang.GetText("Resets all entries in the current section to their default values."));
		final CLabel buttonPaste = expItem.addButton(RightSide.getImage("paste_from_clipboard_16x16.png"),
				ClipboardListener, currEnv.Lang.GetText("Pastes the content of the clipboard to this section."));
		final CLabel buttonCopy = expItem.addButton(RightSide.getImage("copy_to_clipboard_16x16.png"),
				ClipboardListener, currEnv.Lang.GetText("Copies the content of this section to the clipboard."));
		final CLabel buttonCut = expItem.addButton(RightSide.getImage("cut_to_clipboard_16x16.png"),
				ClipboardListener, currEnv.Lang.GetText("Cuts the content of this section to the clipboard."));

		// The clipboard listener refreshes the enabled state of this button after cut and copy.
		Props.put("PasteButtonCond", buttonPaste);

		// Under RAP without clipboard support, all three clipboard buttons stay disabled.
		if (currEnv.fRAP && !currEnv.fRAPCanClipboard) {
			buttonPaste.setEnabled(false);
			buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));
			buttonCopy.setEnabled(false);
			buttonCopy.setImage(RightSide.getImage("copy_to_clipboard_16x16.png", true));
			buttonCut.setEnabled(false);
			buttonCut.setImage(RightSide.getImage("cut_to_clipboard_16x16.png", true));
		} else {
			if (canCopyFromClipboard(0)) {
				buttonPaste.setEnabled(true);
				buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png"));
			} else {
				buttonPaste.setEnabled(false);
				buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));
			}
		}

		// ------ Save Listener ------
		final Listener saveTestListener = new Listener() {

			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					// Props must already hold "EnableModifyListener" (set at the top of this
					// method), or this check throws on a null property.
					if (Props.getProperty("EnableModifyListener").equals("N")) {
						return;
					}

					String szSelection = tableCondition.getItem(0).getText(1);
					if (szSelection == null) {
						return;
					}

					// The type is the number before " - ", so "99 - ..." gives 99. Text that does
					// not parse leaves the previous type in place.
					int nPos = szSelection.indexOf(" - ");
					if (nPos != -1) {
						szSelection = szSelection.substring(0, nPos);
						try { // Convert string to number
							ThisReplicationLinkage.m_nConvertCondType = Integer.parseInt(szSelection);
						} catch (NumberFormatException e) {
						}
					}

					rightSide.showControl(tableParm1, ThisReplicationLinkage.m_nConvertCondType != 0);
					if (ThisReplicationLinkage.m_nConvertCondType != 0) {
						String szParameter1 = "";

						final CCombo comboParm1 = (CCombo) Props.get("comboParm1");
						if (comboParm1 == null || comboParm1.isDisposed()) {
							szParameter1 = tableParm1.getItem(0).getText(1);
						} else {
							szParameter1 = comboParm1.getText();
						}
						// Converts the display texts back to the stored tokens "<CALC>" and "=",
						// the reverse of the mapping used when the combo is filled.
						if (szParameter1.equals(currEnv.Lang.GetText("Result of calculation"))) {
							szParameter1 = "<CALC>";
						} else if (szParameter1.equals(currEnv.Lang.GetText("Current field"))) {
							szParameter1 = "=";
						}

						ThisReplicationLinkage.m_szConvertCondParm1 = szParameter1;
						ThisReplicationLinkage.m_szConvertCondParm2 = tableParm1.getItem(1).getText(1);
						String szScope = comboScope.getText();
						// Only the leading letter of the scope entry is stored, such as "C" from
						// "C - ...".
						if (szScope.length() > 1) {
							ThisReplicationLinkage.m_szConvertCondScope = szScope.substring(0, 1);
						}
						// The calculation settings are shown only when Parm1 is the result of a
						// calculation.
						rightSide.showControl(tableParm3,
								ThisReplicationLinkage.m_nConvertCondType != 0 && szParameter1.equals("<CALC>"));
					} else {
						// Type 0 (no checking) clears all parameters and resets the scope to "R".
						ThisReplicationLinkage.m_szConvertCondParm1 = "";
						ThisReplicationLinkage.m_szConvertCondParm2 = "";
						ThisReplicationLinkage.m_szConvertCondParm3 = "";
						ThisReplicationLinkage.m_szConvertCondScope = "R";
						rightSide.showControl(tableParm3, false);
					}
					// Save is enabled only while the linkage differs from the original.
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"),
							!ThisReplicationLinkage.equals(OriginalReplicationLinkage));
					// Tables were shown or hidden, so the expand item is resized to its new
					// content height.
					expItem.setHeight(expItem.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y);
				}
			}
		};

		rightSide.addModifyListeners(tableCondition, saveTestListener);
		rightSide.addModifyListeners(tableParm1, saveTestListener);
		rightSide.addModifyListeners(tableParm3, saveTestListener);

		tableCondition.layout(true);
		tableCondition.redraw();
		// Fires one Modify after 50 ms so the initial visibility and Save state are set once the
		// layout is done.
		dialog.getDisplay().timerExec(50, new Runnable() {
			@Override
			public void run() { // Trigger the save listener once after a short delay
				Event event = new Event();
				tableCondition.notifyListeners(SWT.Modify, event);
			}
		});
	}
}
