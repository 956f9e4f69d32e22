package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Builds the expandable sections of the output field dialog: redefines, field properties and defaults.
 */
public class RepoDialogs implements ClipboardOwner {
	
	private Environment currEnv = Dashboard.getEnvironment();
	final RightSide rightSide = currEnv.mainRightSide;
	final String szMainFontName = currEnv.fontName;
	
	// Settings for the 2-column tables
	final double[] dbColumnSizes2Cols = {0.25, 0.75};
	// Settings for the 3-column table (Defaults)
	final double[] dbColumnSizes3Cols = {0.25, 0.75, 16};

	final Image editImage =  RightSide.getImage("edit_16x16.png", 16);

	/**
	 * When true, the field type is required and its absence is reported as a problem.
	 */
	boolean bCreateNew = false; // Whether we edit or add

	private void createOutputFieldSectionRedefines(final Composite dialog, final RepoOutputField ThisOutputField, final RepoOutputField OriginalOutputField) {
		Composite compositeRedefines = rightSide.prepareExpandBarDialog(dialog, 512, 3, "BAR", 3, 400);

		final Table tableRedefines = rightSide.MakeTable(compositeRedefines, 67600, new String[]{"", ""}, 3, "TABLE_REDEFINES");
		tableRedefines.setLinesVisible(true);
		tableRedefines.setHeaderVisible(false);
		final TableItem itemRedefOf = rightSide.MakeTableItem(tableRedefines, 0, new String[]{currEnv.Lang.GetText("Redefine of"), ThisOutputField.m_szRedefineOfField, ""});
		final TableItem itemRedefSeq = rightSide.MakeTableItem(tableRedefines, 0, new String[]{currEnv.Lang.GetText("Redefine seq."), Integer.toString(ThisOutputField.m_nRedefineSequence), ""});
		itemRedefOf.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD)); // Make Column 1 font bold
		itemRedefSeq.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableRedefines, dbColumnSizes2Cols);
		rightSide.setExpandItem(compositeRedefines, -1, currEnv.Lang.GetText("Redefines"), null, "EXPANDITEM_REDEFINES", GetExpandItemStatus("OUTPUTFIELD", "EXPANDITEM_REDEFINES")); 

		final CCombo comboRedefOf = rightSide.addTableCombo(tableRedefines, itemRedefOf, 1, SWT.READ_ONLY, null, 0, ThisOutputField.m_szRedefineOfField);
		// Row 1 (Redefine seq.) accepts numbers only.
		rightSide.addNumericTableEditor(tableRedefines, 1, 1);
		
		// Populate listbox with all fields before editing is hit
		Listener comboRedefOfListener = new Listener() {
			public void handleEvent(Event e) {
				// Remove this listener
				comboRedefOf.removeListener(SWT.FocusIn, this);
				// removeAll clears the combo text, so the current value is saved here and restored
				// after the list is rebuilt.
				String szStore = comboRedefOf.getText();

				comboRedefOf.removeAll();
				// The empty entry lets the user clear the redefine.
				comboRedefOf.add("");
				ArrayList<RepoOutputField> Fields = RepoOutputField.getKfOnly(ThisOutputField.m_szGroupId,
						 									 				  ThisOutputField.m_szOutputTargetName,
						 									 				  ThisOutputField.m_szOutputTableName, 0, "",
						 									 				  ThisOutputField.m_szValidFrom,
						 									 				  ThisOutputField.m_szValidUntil);

				if (Fields.size() > 0) {
					for (int nField=0; nField<Fields.size(); nField++) {
						RepoOutputField Field = Fields.get(nField);
						// Only fields defined before this one can be used as redefine
						if (Field.m_nOutputFieldSeq < ThisOutputField.m_nOutputFieldSeq) {
							comboRedefOf.add(Field.m_szOutputFieldName);
						}
					}
					Fields.clear();
				}
				comboRedefOf.setText(szStore);
			}
		};
		comboRedefOf.addListener(SWT.FocusIn, comboRedefOfListener);
		
		// Save data and enable buttons as needed
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				// Handle tableEditor events
				if (event.type == SWT.Modify) {
					ThisOutputField.m_szRedefineOfField = tableRedefines.getItem(0).getText(1);
					ThisOutputField.m_nRedefineSequence = getIntFromTableItem(tableRedefines.getItem(1), 1, 0);
					// Save is enabled only while the edited field differs from the original.
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputField.equals(OriginalOutputField));
				}
			}
		};
		
		rightSide.addModifyListeners(tableRedefines, saveTestListener);
	}

	private void createOutputFieldSectionProperties(final Composite dialog, final RepoOutputField ThisOutputField, final RepoOutputField OriginalOutputField) {
		Composite compositeProperties = rightSide.prepareExpandBarDialog(dialog, 512, 3, "BAR", 3, 400);

		final Table tableProperties = rightSide.MakeTable(compositeProperties, 67600, new String[]{"", ""}, 3, "TABLE_PROPERTIES");
		tableProperties.setLinesVisible(true);
		tableProperties.setHeaderVisible(false);
		final TableItem itemActive = rightSide.MakeTableItem(tableProperties, 0, new String[]{currEnv.Lang.GetText("Active"), "", ""});
		final TableItem itemType = rightSide.MakeTableItem(tableProperties, 0, new String[]{currEnv.Lang.GetText("Type"), "", ""});
		final TableItem itemNullable = rightSide.MakeTableItem(tableProperties, 0, new String[]{currEnv.Lang.GetText("Nullable"), "", ""});
		final TableItem itemLength = rightSide.MakeTableItem(tableProperties, 0, new String[]{currEnv.Lang.GetText("Length"), Integer.toString(ThisOutputField.m_nFieldLen), ""});
		final TableItem itemScale = rightSide.MakeTableItem(tableProperties, 0, new String[]{currEnv.Lang.GetText("Scale"), Integer.toString(ThisOutputField.m_nFieldScale), ""});
		final TableItem itemCcsId = rightSide.MakeTableItem(tableProperties, 0, new String[]{currEnv.Lang.GetText("CCSID"), Ccsid.getTextFromCcsid(ThisOutputField.m_nFieldCCSID), ""});
		final TableItem itemUnsigned = rightSide.MakeTableItem(tableProperties, 0, new String[]{currEnv.Lang.GetText("Unsigned"), "", ""});
		itemActive.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemType.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemNullable.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemLength.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemScale.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemCcsId.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemUnsigned.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableProperties, dbColumnSizes2Cols);
		// Only a new field is flagged as missing its type, here while type is 0 and in the handler
		// while the type text is empty.
		if (bCreateNew)
			rightSide.setControlProblem(tableProperties.getParent(), tableProperties, ThisOutputField.m_nFieldType == 0,
										currEnv.Lang.GetText("Please specify the type of the field."), itemType);
		rightSide.setExpandItem(compositeProperties, -1, currEnv.Lang.GetText("Field properties"), null, "EXPANDITEM_PROPERTIES", GetExpandItemStatus("OUTPUTFIELD", "EXPANDITEM_PROPERTIES")); 

		// m_szFieldActive must be non-empty, because charAt(0) throws on an empty string. Any
		// first character other than 'N' selects "Yes".
		rightSide.addTableCombo(tableProperties, itemActive, 1, SWT.READ_ONLY, new String[] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisOutputField.m_szFieldActive.charAt(0)=='N'?1:0);

		// The nullable flag is held in the type's parity: an odd type is nullable. An even type
		// preselects "No" (index 1).
		rightSide.addTableCombo(tableProperties, itemNullable, 1, SWT.READ_ONLY, new String[] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisOutputField.m_nFieldType%2==0?1:0);

		rightSide.addTableCombo(tableProperties, itemUnsigned, 1, SWT.READ_ONLY, new String[] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisOutputField.m_szUnsignedNumeric.charAt(0)=='N'?1:0);

		String szAgentName = "";
		currEnv = Dashboard.getEnvironment();
    	if (currEnv!=null && currEnv.Agent != null)
    		szAgentName = currEnv.Agent.AgentName;
		Ccsid.fillCcsids(tableProperties, itemCcsId, 1, ThisOutputField.m_nFieldCCSID, szAgentName);

		// Populate table combo
		fillOutputTypes(tableProperties, itemType, 1, ThisOutputField.m_szOutputTargetName, ThisOutputField.m_nFieldType - ThisOutputField.m_nFieldType%2);

		// Rows 3 and 4 (Length and Scale) accept numbers only.
		rightSide.addNumericTableEditor(tableProperties, new int[] {3, 4}, 1);

		// Save data and enable buttons as needed
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {

				// Handle tableEditor events
				if (event.type == SWT.Modify) {
					ThisOutputField.m_szFieldActive = tableProperties.getItem(0).getText(1);
					String szFieldType = tableProperties.getItem(1).getText(1);
					if (bCreateNew)
						rightSide.setControlProblem(tableProperties.getParent(), tableProperties, szFieldType.length()==0,
													currEnv.Lang.GetText("Please specify the type of the field."), tableProperties.getItem(1));
					
					// Only the leading token before the first space is the numeric type. For
					// example, "12 XYZ" gives 12, and when Nullable is set the stored type becomes
					// 13. Any Nullable text not starting with "N" counts as nullable.
					int nPos = szFieldType.indexOf(" ");
					if (nPos != -1)
						szFieldType = szFieldType.substring(0, nPos);
					
					if (szFieldType.length() > 0) {
						ThisOutputField.m_nFieldType = Integer.parseInt(szFieldType);
						if (!tableProperties.getItem(2).getText(1).startsWith("N")) // Nullable ?
							ThisOutputField.m_nFieldType++;
					}

					// based on type, set fixed length and scale and grey out the scale
					if (ThisOutputField.isTime()) {
						itemScale.setForeground(1, currEnv.colorDisabledText);
						itemLength.setText(1, "8");
						itemScale.setText(1, "0");
					} else if (ThisOutputField.isDate()) {
						itemScale.setForeground(1, currEnv.colorDisabledText);
						itemLength.setText(1, "10");
						itemScale.setText(1, "0");
					} else if (ThisOutputField.isTimestamp()) {
						itemScale.setForeground(1, null);  // NULL means default color
					} else if (ThisOutputField.isSmallInteger()) {
						itemScale.setForeground(1, currEnv.colorDisabledText);
						itemLength.setText(1, "2");
						itemScale.setText(1, "0");
					} else if (ThisOutputField.isInteger()) {
						itemScale.setForeground(1, currEnv.colorDisabledText);
						itemLength.setText(1, "4");
						itemScale.setText(1, "0");
					} else if (ThisOutputField.isBigInteger()) {
						itemScale.setForeground(1, currEnv.colorDisabledText);
						itemLength.setText(1, "8");
						itemScale.setText(1, "0");
					} else if (!ThisOutputField.fieldTypeNeedsScale()) {
						itemScale.setForeground(1, currEnv.colorDisabledText);
						itemScale.setText(1, "0");
					} else {
						itemScale.setForeground(1, null);  // NULL means default color
					}
					ThisOutputField.m_nFieldLen = getIntFromTableItem(tableProperties.getItem(3), 1, 0);
					ThisOutputField.m_nFieldScale = getIntFromTableItem(tableProperties.getItem(4), 1, 0);
					ThisOutputField.m_nFieldCCSID = Ccsid.getCcsidFromText(tableProperties.getItem(5).getText(1));
					// A CCSID above 65535 marks a problem on the table, and dialogHasProblems then
					// keeps Save disabled.
					rightSide.setControlProblem(dialog, tableProperties, ThisOutputField.m_nFieldCCSID > 65535,
												currEnv.Lang.GetText("Please specify a CCSID between 1 and 65535"), tableProperties.getItem(5));
					ThisOutputField.m_szUnsignedNumeric = tableProperties.getItem(6).getText(1);

					boolean fSaveOk = !ThisOutputField.equals(OriginalOutputField);
					// In this section Save needs both a change and no outstanding problems on the
					// dialog.
					fSaveOk &= !rightSide.dialogHasProblems(dialog);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
			}
		};
		
		rightSide.addModifyListeners(tableProperties, saveTestListener);
	}
	
	private void createOutputFieldSectionDefaults(final Composite dialog, final RepoOutputField ThisOutputField, final RepoOutputField OriginalOutputField) {
		Composite compositeDefaults = rightSide.prepareExpandBarDialog(dialog, 512, 3, "BAR", 3, 400);

		final RepoReplicationLinkage tempLinkage = new RepoReplicationLinkage(); // only used for complex calculations
		// Initialize tempLinkage from a stored complex calculation
		if (ThisOutputField.m_szDefaultValue.startsWith("=CCALC=")) {
			// A stored complex calculation has the form "=CCALC=<type>;<parms>", and the search
			// starts at 7, the length of "=CCALC=". For example, "=CCALC=3;A,B" gives type 3 and
			// parms "A,B". Without a ';' the linkage keeps its defaults. A non-numeric type throws
			// NumberFormatException.
			int nIndex = ThisOutputField.m_szDefaultValue.indexOf(";", 7);
			if (nIndex != -1) {
				String szConvertProcType =  ThisOutputField.m_szDefaultValue.substring(7, nIndex);
				tempLinkage.m_nConvertProcType = Integer.parseInt(szConvertProcType);
				tempLinkage.m_szConvertProcParms = ThisOutputField.m_szDefaultValue.substring(nIndex+1);
			}
		}
		
		final Table tableDefaults = rightSide.MakeTable(compositeDefaults, 67600, new String[]{"", "", ""}, 3, "TABLE_DEFAULTS");
		tableDefaults.setLinesVisible(true);
		tableDefaults.setHeaderVisible(false);
		final TableItem itemDefaultValue = rightSide.MakeTableItem(tableDefaults, 0, new String[]{currEnv.Lang.GetText("Default"), ThisOutputField.m_szDefaultValue, ""});
		final TableItem itemNullValue = rightSide.MakeTableItem(tableDefaults, 0, new String[]{currEnv.Lang.GetText("NULL value"), ThisOutputField.m_szNULLTestValue, ""});
		itemDefaultValue.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemNullValue.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableDefaults, dbColumnSizes3Cols);
		rightSide.setExpandItem(compositeDefaults, -1, currEnv.Lang.GetText("Defaults"), null, "EXPANDITEM_DEFAULTS", GetExpandItemStatus("OUTPUTFIELD", "EXPANDITEM_DEFAULTS"));

		rightSide.addTableEditor(tableDefaults, 1, 1);
		
		final String[] szDefaultValues = new String[]{"",
				   currEnv.Lang.GetText("Timestamp of processing (Local Time)"),
				   currEnv.Lang.GetText("Timestamp of processing (UTC)"),
				   currEnv.Lang.GetText("Timestamp of source-change (Local Time)"),
				   currEnv.Lang.GetText("Timestamp of source-change (UTC)"),
				   currEnv.Lang.GetText("Concatenation of source type and -name"),
				   currEnv.Lang.GetText("Type of operation"),
				   currEnv.Lang.GetText("Adabas Communication Token"),
				   currEnv.Lang.GetText("Timestamp of transaction-COMMIT (UTC)"),
				   currEnv.Lang.GetText("Timestamp of transaction-COMMIT (Local Time)"),
				   currEnv.Lang.GetText("Complex calculation")};
		
		final String[] szShortCuts = new String[]{"", 
				  "=PROCESS_TST_LOCAL=",
				  "=PROCESS_TST_UTC=",
				  "=SOURCE_TST_LOCAL=",
				  "=SOURCE_TST_UTC=",
				  "=ORIGIN=",
				  "=OPERATION=",
				  "=ADABAS_CID=",
				  "=LUWTIME_UTC=",
				  "=LUWTIME_LOCAL=",
				  "=CCALC="};

		int nSelected = -1;
		// The search starts at 1 because every string starts with the empty shortcut at index 0.
		// The match is by prefix, so "=CCALC=3;x" selects "Complex calculation". If nothing
		// matches, nSelected stays -1 and the raw default text goes into the combo.
		for (int i=1; i<szShortCuts.length; i++) {
			if (ThisOutputField.m_szDefaultValue.startsWith(szShortCuts[i])) {
				nSelected = i;
				break;
			}
		}
		CCombo comboDefault = rightSide.addTableCombo(tableDefaults, itemDefaultValue, 1, 0, szDefaultValues, nSelected);
		if (nSelected == -1)
			comboDefault.setText(ThisOutputField.m_szDefaultValue);

		itemDefaultValue.setImage(2, editImage);
		rightSide.addTableClickEvent(tableDefaults, 2, new Listener() {
			public void handleEvent(Event event) {
				// Edit icon clicked: open the complex calculation dialog
				TableItem item = (TableItem)event.item;
				// Column 2 only shows the edit icon while "Complex calculation" is selected, so
				// clicks without the icon do nothing.
				if (item == itemDefaultValue && itemDefaultValue.getImage(2) != null) {
					boolean bChanged = showComplexCalculationDialog(tempLinkage);
					if (bChanged) {
						// This writes back in the same "=CCALC=<type>;<parms>" form that is parsed
						// when the section is built.
						ThisOutputField.m_szDefaultValue = String.format("=CCALC=%d;%s", tempLinkage.m_nConvertProcType, tempLinkage.m_szConvertProcParms);
						rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputField.equals(OriginalOutputField));
					}
				}
			}
		});
		
		// Save data and enable buttons as needed
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {

				// Handle tableEditor events
				if (event.type == SWT.Modify) {
					ThisOutputField.m_szNULLTestValue = tableDefaults.getItem(1).getText(1);
					String szDefaultValue = tableDefaults.getItem(0).getText(1);

					// The selection is compared against the translated label, so the icon follows
					// the current language text.
					if (szDefaultValue.equals(currEnv.Lang.GetText("Complex calculation"))) {
						itemDefaultValue.setImage(2, editImage);
					} else {
						itemDefaultValue.setImage(2, null);
					}

					// i is declared outside the loop because its final value is read afterwards.
					// It stops at the matching label, or ends at szDefaultValues.length when the
					// text matches no label.
					int i = 0;
					for (i = 0; i < szDefaultValues.length; i++) {
						if (szDefaultValue.equals(szDefaultValues[i])) {
							ThisOutputField.m_szDefaultValue = szShortCuts[i];
							break;
						}
					}
					// Choosing the last label ("Complex calculation") replaces the bare "=CCALC="
					// shortcut with the full serialized linkage. When no label matches, the typed
					// text is kept verbatim as the default.
					if (i == szDefaultValues.length-1) {
						// Complex Calculation
						ThisOutputField.m_szDefaultValue = String.format("=CCALC=%d;%s", tempLinkage.m_nConvertProcType, tempLinkage.m_szConvertProcParms);
					} else if (i == szDefaultValues.length) {
						// manually entered value
						ThisOutputField.m_szDefaultValue = szDefaultValue;
					}

					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputField.equals(OriginalOutputField));
				}
			}
		};
		
		rightSide.addModifyListeners(tableDefaults, saveTestListener);

		// Show the edit icon only for complex calculations
		currEnv.mainDisplay.asyncExec(new Runnable() {
			public void run() {
				if (!tableDefaults.isDisposed()) {
					String szDefaultValue = tableDefaults.getItem(0).getText(1);

					if (szDefaultValue.equals(currEnv.Lang.GetText("Complex calculation"))) {
						itemDefaultValue.setImage(2, editImage);
					} else {
						itemDefaultValue.setImage(2, null);
					}
				}
			}});
	}

}
