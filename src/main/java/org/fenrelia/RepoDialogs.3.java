package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

/*
 * Builds the input table sections for the DL/I, IDMS, VSAM, DATACOM and DB2
 * expand items, and wires up the listeners that save the edited values back
 * into the input table.
 */
public class RepoDialogs implements ClipboardOwner {
	/**
	 * The environment, right side and font name are captured once when the object is built. Later
	 * changes to the environment are not picked up.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	final RightSide rightSide = currEnv.mainRightSide;
	final String szMainFontName = currEnv.fontName;

	/**
	 * Each section's label column gets a quarter of the width and its value column three quarters,
	 * because 0.25 plus 0.75 makes 1.
	 */
	final double[] dbColumnSizes2Cols = {0.25, 0.75};

	private void createInputTableSectionDli(final Composite dialog, final RepoInputTable ThisInputTable, final RepoInputTable OriginalInputTable) {
		final Composite compositeDli = rightSide.prepareExpandBarDialog(dialog, SWT.VERTICAL, 3, "BAR", 3, 400);
		final Table tableDli = rightSide.MakeTable(compositeDli, 67600, new String[] {"", ""}, 3, "TABLE_DLI");
		tableDli.setLinesVisible(true);
		tableDli.setHeaderVisible(false);

		rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] { currEnv.Lang.GetText("Concat key length"), Integer.toString(ThisInputTable.m_nDLIConcatKeyLen), ""} ).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] { currEnv.Lang.GetText("Segment key length"), Integer.toString(ThisInputTable.m_nDLISegmentKeyLen), ""} ).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] { currEnv.Lang.GetText("Segment key start"), Integer.toString(ThisInputTable.m_nDLISegmentKeyStart), ""} ).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] { currEnv.Lang.GetText("Segment sequence"), Integer.toString(ThisInputTable.m_nDLISegmentSeq), ""} ).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] { currEnv.Lang.GetText("Segment length"), Integer.toString(ThisInputTable.m_nDLISegmentLen), ""} ).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] { currEnv.Lang.GetText("Parent"), ThisInputTable.m_szDLISegmentParent, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		final TableItem itemVariableLength = rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] { currEnv.Lang.GetText("Variable length"), "", ""});
		rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] { currEnv.Lang.GetText("SSA"), ThisInputTable.m_szDLISSA, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		// The bold font on the variable-length cell is set before the combo is attached to that
		// cell.
		itemVariableLength.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		// A stored value whose first character is 'N' selects index 1 ("No"). Any other first
		// character selects index 0 ("Yes").
		rightSide.addTableCombo(tableDli, itemVariableLength, 1, SWT.READ_ONLY,
								new String[] { currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")},
								ThisInputTable.m_szDLISegmentVariable.charAt(0)=='N' ? 1 : 0);

		rightSide.sizeTable(tableDli, dbColumnSizes2Cols);

		// Rows 5 and 7 get plain text editors and rows 0 to 4 get numeric ones. Row 6 is left out
		// because the combo already edits it.
		rightSide.addTableEditor(tableDli, new int[] { 5, 7 }, 1);
		rightSide.addNumericTableEditor(tableDli, new int[] { 0, 1, 2, 3, 4 }, 1);

		rightSide.setExpandItem(compositeDli, -1,currEnv.Lang.GetText("IMS and DL/I"), null, "EXPANDITEM_DLI", GetExpandItemStatus("INPUTTABLE", "EXPANDITEM_DLI"));
		final Listener saveTestListener = new Listener() {
			public void handleEvent(final Event event) {
				if (event.type == SWT.Modify) {
					// The getItem indices must match the order the rows were created above. Rows 0
					// to 4 are numeric, 5 is the parent, 6 is the variable-length combo and 7 is
					// the SSA. Inserting or reordering a row means updating these reads and the
					// editor index lists together.
					ThisInputTable.m_nDLIConcatKeyLen     = getIntFromTableItem(tableDli.getItem(0), 1, 0);
					ThisInputTable.m_nDLISegmentKeyLen    = getIntFromTableItem(tableDli.getItem(1), 1, 0);
					ThisInputTable.m_nDLISegmentKeyStart  = getIntFromTableItem(tableDli.getItem(2), 1, 0);
					ThisInputTable.m_nDLISegmentSeq       = getIntFromTableItem(tableDli.getItem(3), 1, 0);
					ThisInputTable.m_nDLISegmentLen       = getIntFromTableItem(tableDli.getItem(4), 1, 0);
					ThisInputTable.m_szDLISegmentParent   = tableDli.getItem(5).getText(1);
					// This stores the combo's displayed text, which is the translated "Yes" or
					// "No". The initial selection only tests whether the stored value starts with
					// 'N'.
					ThisInputTable.m_szDLISegmentVariable = tableDli.getItem(6).getText(1);
					ThisInputTable.m_szDLISSA             = tableDli.getItem(7).getText(1);

					// ThisInputTable is overwritten in place on every edit. OriginalInputTable
					// therefore has to be a separate object, because equals is reflexive and a
					// shared reference would keep Save disabled. Save is enabled only when the
					// values differ from the original and the dialog reports no problems.
					boolean fSaveOk = !ThisInputTable.equals(OriginalInputTable);
					fSaveOk &= !rightSide.dialogHasProblems(dialog);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
			}
		};
		// The listener reads rows by index, so every row and editor is created before it is
		// registered.
		rightSide.addModifyListeners(tableDli, saveTestListener);
	}

	private void createInputTableSectionIdms(final Composite dialog, final RepoInputTable ThisInputTable, final RepoInputTable OriginalInputTable) {
		final Composite compositeIdms = rightSide.prepareExpandBarDialog(dialog, SWT.VERTICAL, 3, "BAR", 3, 400);
		final Table tableIdms = rightSide.MakeTable(compositeIdms, 67600, new String[] {"", ""}, 3, "TABLE_IDMS");
		tableIdms.setLinesVisible(true);
		tableIdms.setHeaderVisible(false);

		rightSide.MakeTableItem(tableIdms, SWT.NONE, new String[] { currEnv.Lang.GetText("Control length"), Integer.toString(ThisInputTable.m_nIDMSControlLen), ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableIdms, SWT.NONE, new String[] { currEnv.Lang.GetText("Decomp. Module"), ThisInputTable.m_szIDMSAftGetRout, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableIdms, dbColumnSizes2Cols);

		rightSide.addTableEditor(tableIdms, new int[] { 0, 1}, 1);

		rightSide.setExpandItem(compositeIdms, -1, "IDMS", null, "EXPANDITEM_IDMS", GetExpandItemStatus("INPUTTABLE", "EXPANDITEM_IDMS"));
		final Listener saveTestListener = new Listener() {
			public void handleEvent(final Event event) {
				if (event.type == SWT.Modify) {
					// Row 0 is the control length and row 1 the decompression module. Both rows
					// use plain text editors, so the length is read back through
					// getIntFromTableItem.
					ThisInputTable.m_nIDMSControlLen = getIntFromTableItem(tableIdms.getItem(0), 1, 0);
					ThisInputTable.m_szIDMSAftGetRout = tableIdms.getItem(1).getText(1);

					boolean fSaveOk = !ThisInputTable.equals(OriginalInputTable);
					fSaveOk &= !rightSide.dialogHasProblems(dialog);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
			}
		};
		rightSide.addModifyListeners(tableIdms, saveTestListener);
	}

	private void createInputTableSectionVsam(final Composite dialog, final RepoInputTable ThisInputTable, final RepoInputTable OriginalInputTable) {
		final Composite compositeVsam = rightSide.prepareExpandBarDialog(dialog, SWT.VERTICAL, 3, "BAR", 3, 400);
		final Table tableVsam = rightSide.MakeTable(compositeVsam, 67600, new String[] {"", ""}, 3, "TABLE_VSAM");
		tableVsam.setLinesVisible(true);
		tableVsam.setHeaderVisible(false);

		final TableItem itemRecordType = rightSide.MakeTableItem(tableVsam, SWT.NONE, new String[] { currEnv.Lang.GetText("Type"), "", ""});
		final TableItem itemRecordFormat = rightSide.MakeTableItem(tableVsam, SWT.NONE, new String[] { currEnv.Lang.GetText("Record format"), "", ""});
		rightSide.MakeTableItem(tableVsam, SWT.NONE, new String[] { currEnv.Lang.GetText("Key length"), Integer.toString(ThisInputTable.m_nVSAMKeyLen), ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableVsam, SWT.NONE, new String[] { currEnv.Lang.GetText("Key position"), Integer.toString(ThisInputTable.m_nVSAMKeyPos), ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		final TableItem itemLogstreamId = rightSide.MakeTableItem(tableVsam, SWT.NONE, new String[] { currEnv.Lang.GetText("Logstream name"), ThisInputTable.m_szVSAMLogstreamId, ""});
		rightSide.sizeTable(tableVsam, dbColumnSizes2Cols);
		itemRecordType.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemRecordFormat.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemLogstreamId.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		// An empty type string maps to '?', which matches none of the letters below, so the combo
		// gets index -1. Any first letter other than K, E, R or V also gives -1.
		final char cType = ThisInputTable.m_szVSAMType.isEmpty() ?
				'?' :
				ThisInputTable.m_szVSAMType.charAt(0);
		rightSide.addTableCombo(tableVsam, itemRecordType, 1, SWT.READ_ONLY,
								new String[] { "KSDS", "ESDS", "RRDS", "VRDS" },
								cType == 'K' ?
										0 :
										cType == 'E' ?
												1 :
												cType == 'R' ?
														2 :
														cType == 'V' ?
																3 :
																-1);
		// 'F' selects index 0. Every other first character selects "V".
		rightSide.addTableCombo(tableVsam, itemRecordFormat, 1, SWT.READ_ONLY, new String[] { "F", "V" }, (ThisInputTable.m_szVSAMRecordFormat.charAt(0) == 'F' ? 0 : 1));
		// Rows 0 and 1 are left out because the combos already edit them.
		rightSide.addTableEditor(tableVsam, new int[] { 2, 3 }, 1);

		rightSide.setExpandItem(compositeVsam, -1, "VSAM", null, "EXPANDITEM_VSAM", GetExpandItemStatus("INPUTTABLE", "EXPANDITEM_VSAM"));

		// The logstream name in row 4 gets its own editor with the dataset-name verify listener.
		// The plain editor above is limited to the key rows 2 and 3.
		rightSide.addTableEditor(tableVsam, new int[] {4}, 1, rightSide.getDatasetNameVerifyListener(false));

		final Listener saveTestListener = new Listener() {
			public void handleEvent(final Event event) {
				if (event.type == SWT.Modify) {
					// Only the first letter of the chosen entry is stored, so "KSDS" is saved as
					// "K". This is the same single character the index lookup above tests. An
					// empty selection is stored as an empty string.
					String szType = tableVsam.getItem(0).getText(1);
					if (szType.length() > 0) {
						szType = szType.substring(0, 1);
					}
					// Row 0 is the type, row 1 the record format, rows 2 and 3 the key length and
					// position, and row 4 the logstream name. This is the same order in which they
					// were created.
					ThisInputTable.m_szVSAMType = szType;
					ThisInputTable.m_szVSAMRecordFormat = tableVsam.getItem(1).getText(1);
					ThisInputTable.m_nVSAMKeyLen = getIntFromTableItem(tableVsam.getItem(2), 1, 0);
					ThisInputTable.m_nVSAMKeyPos = getIntFromTableItem(tableVsam.getItem(3), 1, 0);
					ThisInputTable.m_szVSAMLogstreamId = tableVsam.getItem(4).getText(1);

					boolean fSaveOk = !ThisInputTable.equals(OriginalInputTable);
					fSaveOk &= !rightSide.dialogHasProblems(dialog);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
			}
		};
		rightSide.addModifyListeners(tableVsam, saveTestListener);
	}

	private void createInputTableSectionDatacom(final Composite dialog, final RepoInputTable ThisInputTable, final RepoInputTable OriginalInputTable) {
		final Composite compositeDatacom = rightSide.prepareExpandBarDialog(dialog, SWT.VERTICAL, 3, "BAR", 3, 400);
		final Table tableDatacom = rightSide.MakeTable(compositeDatacom, 67600, new String[] {"", ""}, 3, "TABLE_DATACOM");
		tableDatacom.setLinesVisible(true);
		tableDatacom.setHeaderVisible(false);

		rightSide.MakeTableItem(tableDatacom, SWT.NONE, new String[] { currEnv.Lang.GetText("Elements"), ThisInputTable.m_szDATACOMElements, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableDatacom, dbColumnSizes2Cols);
		// This section has only one row, so the single-index form of addTableEditor is used.
		rightSide.addTableEditor(tableDatacom, 0, 1);

		rightSide.setExpandItem(compositeDatacom, -1, "DATACOM", null, "EXPANDITEM_DATACOM", GetExpandItemStatus("INPUTTABLE", "EXPANDITEM_DATACOM"));
		final Listener saveTestListener = new Listener() {
			public void handleEvent(final Event event) {
				if (event.type == SWT.Modify) {
					ThisInputTable.m_szDATACOMElements = tableDatacom.getItem(0).getText(1);

					boolean fSaveOk = !ThisInputTable.equals(OriginalInputTable);
					fSaveOk &= !rightSide.dialogHasProblems(dialog);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
			}
		};
		rightSide.addModifyListeners(tableDatacom, saveTestListener);
	}

	private void createInputTableSectionDb2(final Composite dialog, final RepoInputTable ThisInputTable, final RepoInputTable OriginalInputTable) {
		final Composite compositeDB2 = rightSide.prepareExpandBarDialog(dialog, SWT.VERTICAL, 3, "BAR", 3, 400);
		final Table tableDB2 = rightSide.MakeTable(compositeDB2, 67600, new String[] {"", ""}, 3, "TABLE_DB2");
		tableDB2.setLinesVisible(true);
		tableDB2.setHeaderVisible(false);

		rightSide.MakeTableItem(tableDB2, SWT.NONE, new String[] { currEnv.Lang.GetText("Table name"), ThisInputTable.m_szDB2TableName, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableDB2, SWT.NONE, new String[] { currEnv.Lang.GetText("Table version number"), Integer.toString(ThisInputTable.m_nDB2TableVersion), ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableDB2, dbColumnSizes2Cols);
		rightSide.addTableEditor(tableDB2, new int[] { 0, 1 }, 1);

		rightSide.setExpandItem(compositeDB2, -1, "DB2", null, "EXPANDITEM_DB2", GetExpandItemStatus("INPUTTABLE", "EXPANDITEM_DB2"));
		final Listener saveTestListener = new Listener() {
			public void handleEvent(final Event event) {
				if (event.type == SWT.Modify) {
					// Row 0 is the table name and row 1 the version number. The version row has a
					// plain text editor, so its number is read back through getIntFromTableItem.
					ThisInputTable.m_szDB2TableName = tableDB2.getItem(0).getText(1);
					ThisInputTable.m_nDB2TableVersion = getIntFromTableItem(tableDB2.getItem(1), 1, 0);

					boolean fSaveOk = !ThisInputTable.equals(OriginalInputTable);
					fSaveOk &= !rightSide.dialogHasProblems(dialog);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
			}
		};
		rightSide.addModifyListeners(tableDB2, saveTestListener);
	}


}
