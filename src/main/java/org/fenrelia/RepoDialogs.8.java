package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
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
 * Builds property sub-dialogs for repository objects in the right-side panel. The field
 * initializers read Dashboard's environment, so it must be set before construction.
 */
public class RepoDialogs implements ClipboardOwner {

	private Environment currEnv = Dashboard.getEnvironment();
	final RightSide rightSide = currEnv.mainRightSide;
	final Composite dialog = rightSide.prepareSubDialog("Properties of Repository objects",
			3, true, false);
	final String szMainFontName = currEnv.fontName;
	/**
	 * This is not initialized here, so each constructor must set it. showInputFieldDialog casts it
	 * to RepoInputField and throws ClassCastException for any other type.
	 */
	final Object ThisRepoObject;
	final double[] dbColumnSizes2Cols = new double[] {0.25, 0.75};
	Properties Props = new Properties ();
	/**
	 * In create mode the name is editable, a type is required, and Adabas sequence editing is
	 * suppressed.
	 */
	boolean bCreateNew = false;

	public boolean showInputFieldDialog() {
		RepoInputField ThisInputField = (RepoInputField) ThisRepoObject;
		// The clone must be taken before any section is built, because every listener writes
		// straight into ThisInputField. The clone is the baseline for the Save button and for the
		// return value.
		RepoInputField OriginalInputField = ThisInputField.clone();
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the properties of the input field"),
				SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);
		createInputFieldSectionIdentify(dialog, ThisInputField, OriginalInputField);
		createInputFieldSectionGeneral(dialog, ThisInputField, OriginalInputField);
		createInputFieldSectionRedefines(dialog, ThisInputField, OriginalInputField);
		createInputFieldSectionProperties(dialog, ThisInputField, OriginalInputField);
		// DB2 is matched by prefix, so every DB2 variant gets that section. The other source types
		// need an exact match.
		if (ThisInputField.m_szSourceType.equals("ADABAS"))
			createInputFieldSectionAdabas(dialog, ThisInputField, OriginalInputField);
		if (ThisInputField.m_szSourceType.equals("ORACLE"))
			createInputFieldSectionOracle(dialog, ThisInputField, OriginalInputField);
		if (ThisInputField.m_szSourceType.startsWith("DB2"))
			createInputFieldSectionDb2(dialog, ThisInputField, OriginalInputField);
		if (ThisInputField.m_szSourceType.equals("MSSQL"))
			createInputFieldSectionMssql(dialog, ThisInputField, OriginalInputField);
		createInputFieldSectionSubtable(dialog, ThisInputField, OriginalInputField);
		createDialogBottom(dialog, ThisInputField, OriginalInputField, "INPUTFIELD");
		rightSide.showDialog(dialog, true, 0, 600);
		// This returns true only if the edits left the field unequal to the clone taken on entry.
		// An edit that is changed back to the old value counts as unchanged.
		return !ThisInputField.equals(OriginalInputField);
	}

	private void createInputFieldSectionIdentify(final Composite dialog, final RepoInputField ThisInputField, final RepoInputField OriginalInputField) {
		// Feldname und (bei Adabas) Feld-Sequenznummer sind eingabebar
		final Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog,SWT.V_SCROLL,3,"BAR",3,400);
		Table tableIdentify = rightSide.MakeTable(compositeIdentify, 67600,new String[]{"",""}, 3, "TABLE_IDENTIFY");
		tableIdentify.setLinesVisible(true);
		tableIdentify.setHeaderVisible(false);
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[]{currEnv.Lang.GetText("Source Type"), ThisInputField.m_szSourceType, ""});
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[]{currEnv.Lang.GetText("Source Name"), ThisInputField.m_szSourceName, ""});
		final TableItem itemSeq = rightSide.MakeTableItem(tableIdentify, SWT.NONE,new String[]{currEnv.Lang.GetText("Field sequence number"), Integer.toString(ThisInputField.m_nFieldSequence), ""});
		final TableItem itemFieldName = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[]{currEnv.Lang.GetText("Field name"), ThisInputField.m_szFieldName, ""});
		rightSide.MakeTableItem(tableIdentify, SWT.NONE,	new String[]{currEnv.Lang.GetText("Valid From"), ThisInputField.m_szValidFrom, ""});
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[]{currEnv.Lang.GetText("Valid Until"), ThisInputField.m_szValidUntil, ""});
		rightSide.sizeTable(tableIdentify, new double[] {0.25, 0.75});
		// The name is editable for new fields, or when the source type allows it and
		// currEnv.fInExpose is false. The listener below uses the same condition, so both must be
		// changed together.
		boolean bInputFieldNamesAreEditable = InputFieldNamesAreEditable(ThisInputField.m_szSourceType) && !currEnv.fInExpose;
		if (bCreateNew || bInputFieldNamesAreEditable) {
			itemFieldName.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
			rightSide.addTableEditor(tableIdentify, 3, 1);
			// An empty name is flagged right away, and the listener re-checks it on every change.
			rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, ThisInputField.m_szFieldName.length() == 0, currEnv.Lang.GetText("Please specify a name for the field."), itemFieldName);
		}
		// The sequence number is shown bold and editable only for existing Adabas fields, never
		// while creating one.
		if (ThisInputField.m_szSourceType.equals("ADABAS") && !bCreateNew) {
			itemSeq.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		}
		rightSide.setExpandItem(compositeIdentify, -1, currEnv.Lang.GetText("Object Identification"), null, "EXPANDITEM_IDENTIFY", GetExpandItemStatus("INPUTFIELD", "EXPANDITEM_IDENTIFY"));
		if (ThisInputField.m_szSourceType.equals("ADABAS") && !bCreateNew)
			rightSide.addNumericTableEditor(tableIdentify, 2, 1);
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					if (ThisInputField.m_szSourceType.equals("ADABAS") && !bCreateNew) {
						// Row indices follow the creation order above: 2 is the sequence row and 3
						// is the field name row. Inserting a row shifts them.
						ThisInputField.m_nFieldSequence = getIntFromTableItem(tableIdentify.getItem (2), 1, 0);
						String szMaxFieldsInTable = Props.getProperty("MaxFieldsInTable");
						// This requires MaxFieldsInTable to hold an integer. A missing or
						// non-numeric value makes parseInt throw NumberFormatException inside the
						// listener.
						int nMaxFieldsInTable = Integer.parseInt(szMaxFieldsInTable);
						// Only the upper bound is enforced. A larger sequence is clamped to the
						// maximum and written back into the cell.
						if ( ThisInputField.m_nFieldSequence > nMaxFieldsInTable ) {
							ThisInputField.m_nFieldSequence = nMaxFieldsInTable;
							itemSeq.setText(1, Integer.toString(ThisInputField.m_nFieldSequence));
						}
					}
					if (bCreateNew || bInputFieldNamesAreEditable) {
						ThisInputField.m_szFieldName = tableIdentify.getItem(3).getText(1);
						rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, ThisInputField.m_szFieldName.length() == 0, currEnv.Lang.GetText("Please specify a name for the field."), tableIdentify.getItem(3));
					}
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputField.equals(OriginalInputField));
				}
			}
		};
		rightSide.addModifyListeners(tableIdentify, saveTestListener);
	} // createInputFieldSectionIdentify

	private void createInputFieldSectionGeneral(final Composite dialog, final RepoInputField ThisInputField, final RepoInputField OriginalInputField) {
		// Description
		final Composite compositeGeneral	= rightSide.prepareExpandBarDialog(dialog,SWT.V_SCROLL,3,"BAR",3,400);
		final Table tableGeneral = rightSide.MakeTable(compositeGeneral,67600,new String[]{"",""}, 3, "TABLE_GENERAL");
		tableGeneral.setLinesVisible(true);
		tableGeneral.setHeaderVisible(false);
		TableItem itemDesc = rightSide.MakeTableItem(tableGeneral, SWT.NONE, new String[]{currEnv.Lang.GetText("Description"), ThisInputField.m_szDescription, ""});
		itemDesc.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);
		rightSide.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General"), null, "EXPANDITEM_GENERAL", GetExpandItemStatus("INPUTFIELD", "EXPANDITEM_GENERAL"));
		rightSide.addTableEditor(tableGeneral, 0, 1);
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					ThisInputField.m_szDescription = tableGeneral.getItem(0).getText(1);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputField.equals(OriginalInputField));
				}
			}
		};
		rightSide.addModifyListeners(tableGeneral, saveTestListener);
	} // createInputFieldSectionGeneral

	private void createInputFieldSectionRedefines(final Composite dialog, final RepoInputField ThisInputField, final RepoInputField OriginalInputField) {
		final Composite compositeRedefines = rightSide.prepareExpandBarDialog(dialog,SWT.V_SCROLL,3,"BAR",3,400);
		final Table tableRedefines = rightSide.MakeTable(compositeRedefines,67600,new String[]{"",""}, 3, "TABLE_REDEFINES");
		tableRedefines.setLinesVisible(true);
		tableRedefines.setHeaderVisible(false);
		final TableItem itemRedefOf = rightSide.MakeTableItem(tableRedefines, SWT.NONE, new String[]{currEnv.Lang.GetText("Redefine of"), ThisInputField.m_szRedefineOfField, ""});
		final TableItem itemRedefSeq = rightSide.MakeTableItem(tableRedefines, SWT.NONE,new String[]{currEnv.Lang.GetText("Redefine seq."), Integer.toString(ThisInputField.m_nRedefineSequence), ""});
		itemRedefOf.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		itemRedefSeq.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableRedefines, this.dbColumnSizes2Cols);
		rightSide.setExpandItem(compositeRedefines, -1, currEnv.Lang.GetText("Redefines"), null, "EXPANDITEM_REDEFINES", GetExpandItemStatus("INPUTFIELD", "EXPANDITEM_REDEFINES"));
		final CCombo comboRedefOf = rightSide.addTableCombo(tableRedefines, itemRedefOf, 1, SWT.READ_ONLY, null, 0, ThisInputField.m_szRedefineOfField);
		rightSide.addNumericTableEditor(tableRedefines, 1, 1);
		// Fill the combo with the preceding fields when it first gets the focus
		Listener comboRedefOfListener	= new Listener() {
			public void handleEvent(Event e) {
				// The listener removes itself, so the list is built only once, on first focus.
				// Sequence changes made after that do not refresh it.
				comboRedefOf.removeListener(SWT.FocusIn, this);
				// removeAll also clears the combo's text, so the current selection is kept here
				// and restored after refilling.
				String szStore = comboRedefOf.getText();
				comboRedefOf.removeAll();
				comboRedefOf.add("");
				ArrayList<RepoInputField> Fields = RepoInputField.getKfOnly(ThisInputField.m_szGroupId,
						ThisInputField.m_szSourceType, ThisInputField.m_szSourceName, 0, "", ThisInputField.m_szValidFrom,
						ThisInputField.m_szValidUntil);
				if (Fields.size() > 0) {
					for (int nField = 0; nField < Fields.size(); nField++) {
						RepoInputField Field = Fields.get(nField);
						// Only fields with a lower sequence number are offered, so a field can
						// redefine only a field that precedes it. The empty entry added above lets
						// the redefine be cleared.
						if (Field.m_nFieldSequence < ThisInputField.m_nFieldSequence) {
							comboRedefOf.add(Field.m_szFieldName);
						}
					}
					Fields.clear();
				}
				comboRedefOf.setText(szStore);
			}
		};
		comboRedefOf.addListener(SWT.FocusIn, comboRedefOfListener);
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					ThisInputField.m_szRedefineOfField = tableRedefines.getItem(0).getText(1);
					// Row 0 holds the redefined field name and row 1 holds its sequence. A
					// non-numeric sequence yields the default 0.
					ThisInputField.m_nRedefineSequence = getIntFromTableItem(tableRedefines.getItem(1), 1, 0);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputField.equals(OriginalInputField));
				}
			}
		};
		rightSide.addModifyListeners(tableRedefines, saveTestListener);
	} // createInputFieldSectionRedefines

	private void createInputFieldSectionProperties(final Composite dialog, final RepoInputField ThisInputField, final RepoInputField OriginalInputField) {
		// Active, Typ, Nullable, Länge, Scale, CCSID, Default, Default-Typ
		final Composite compositeProperties = rightSide.prepareExpandBarDialog(dialog,SWT.V_SCROLL,3,"BAR",3,400);
		final Table tableProperties = rightSide.MakeTable(compositeProperties,67600,new String[]{"",""}, 3, "TABLE_PROPERTIES");
		tableProperties.setLinesVisible(true);
		tableProperties.setHeaderVisible(false);
		final TableItem itemActive = rightSide.MakeTableItem(tableProperties, SWT.NONE, new String[]{currEnv.Lang.GetText("Active"), "", ""});
		final TableItem itemType = rightSide.MakeTableItem(tableProperties, SWT.NONE, new String[]{currEnv.Lang.GetText("Type"), "", ""});
		final TableItem itemNullable = rightSide.MakeTableItem(tableProperties, SWT.NONE, new String[]{currEnv.Lang.GetText("Nullable"), "", ""});
		final TableItem itemLength = rightSide.MakeTableItem(tableProperties, SWT.NONE,new String[]{currEnv.Lang.GetText("Length"), Integer.toString(ThisInputField.m_nFieldLen), ""});
		final TableItem itemScale = rightSide.MakeTableItem(tableProperties, SWT.NONE,new String[]{currEnv.Lang.GetText("Scale"), Integer.toString(ThisInputField.m_nFieldScale), ""});
		final TableItem itemCcsId = rightSide.MakeTableItem(tableProperties, SWT.NONE, new String[]{currEnv.Lang.GetText("CCSID"), Ccsid.getTextFromCcsid(ThisInputField.m_nFieldCCSID), ""});
		TableItem itemDefault = rightSide.MakeTableItem(tableProperties, SWT.NONE, new String[]{currEnv.Lang.GetText("Default"), ThisInputField.m_szDefaultValue, ""});
		TableItem itemDefType = rightSide.MakeTableItem(tableProperties, SWT.NONE, new String[]{currEnv.Lang.GetText("Default type"),"" , ""});
		itemActive.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		itemType.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		itemNullable.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		itemLength.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		itemScale.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		itemCcsId.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		itemDefault.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		itemDefType.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableProperties, this.dbColumnSizes2Cols);
		if (bCreateNew) {
			// A new field starts with a problem mark while its type is still 0.
			rightSide.setControlProblem(tableProperties.getParent(), tableProperties, ThisInputField.m_nFieldType == 0, currEnv.Lang.GetText("Please specify the type of the field."), tableProperties.getItem(1));
		}
		rightSide.setExpandItem(compositeProperties, -1, currEnv.Lang.GetText("Field properties"), null, "EXPANDITEM_PROPERTIES", GetExpandItemStatus("INPUTFIELD", "EXPANDITEM_PROPERTIES"));
		// This needs a non-empty m_szFieldActive, because charAt(0) throws on an empty string.
		// Only a leading 'N' selects "No".
		rightSide.addTableCombo(tableProperties, itemActive, 1, SWT.READ_ONLY, new String[]{currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisInputField.m_szFieldActive.charAt(0) == 'N' ? 1 : 0);
		// Nullability lives in the low bit of m_nFieldType: an odd type is nullable and selects
		// "Yes" (index 0), an even type selects "No" (index 1).
		rightSide.addTableCombo(tableProperties, itemNullable, 1, SWT.READ_ONLY, new String[]{currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisInputField.m_nFieldType % 2 == 0 ? 1 : 0);
		String szAgentName = "";
		// currEnv is read again here and null-checked before the agent name is taken. Without an
		// agent, an empty name is passed.
		currEnv = Dashboard.getEnvironment();
		if (currEnv != null && currEnv.Agent != null)
			szAgentName = currEnv.Agent.AgentName;
		Ccsid.fillCcsids(tableProperties, itemCcsId, 1, ThisInputField.m_nFieldCCSID, szAgentName);
		// The combo gets the even base type with the nullable bit stripped, e.g. 453 becomes 453 -
		// 1 = 452, so both variants map to the same entry.
		fillInputTypes(rightSide, tableProperties, itemType, 1, ThisInputField.m_szSourceType,
				ThisInputField.m_nFieldType - ThisInputField.m_nFieldType % 2, ThisInputField.m_szRedefineOfField);
		fillDefaultTypes(tableProperties, itemDefType, 1, ThisInputField.m_szDefaultValueType);
		// Rows 3 and 4 (length, scale) take numeric editors and row 6 (default) takes a text
		// editor. These indices must match the item order above.
		rightSide.addNumericTableEditor(tableProperties, new int[]{3, 4}, 1);
		rightSide.addTableEditor(tableProperties, 6, 1);
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					// The displayed combo text is stored, so on reopening only its first character
					// decides the selection.
					ThisInputField.m_szFieldActive = tableProperties.getItem(0).getText(1);
					String szFieldType = tableProperties.getItem(1).getText(1);
					if (bCreateNew) {
						rightSide.setControlProblem(tableProperties.getParent(), tableProperties, szFieldType.length() == 0, currEnv.Lang.GetText("Please specify the type of the field."), tableProperties.getItem(1));
					}
					// Only the leading number before the first space is the type code. For
					// example, "452 CHAR" with Nullable "Yes" stores 452 + 1 = 453, while a
					// Nullable text starting with "N" leaves it at 452.
					int nPos = szFieldType.indexOf(" ");
					if ( nPos != -1 ) szFieldType = szFieldType.substring(0, nPos);
					if (szFieldType.length() > 0) {
						ThisInputField.m_nFieldType = Integer.parseInt(szFieldType);
						if (!tableProperties.getItem(2).getText(1).startsWith("N")) {
							ThisInputField.m_nFieldType++;
						}
					}
					ThisInputField.m_nFieldLen = getIntFromTableItem(tableProperties.getItem(3), 1, 0);
					ThisInputField.m_nFieldScale = getIntFromTableItem(tableProperties.getItem(4), 1, 0);
					ThisInputField.m_nFieldCCSID = Ccsid.getCcsidFromText(tableProperties.getItem(5).getText(1));
					// Only values above 65535 are flagged here.
					rightSide.setControlProblem(dialog, tableProperties, ThisInputField.m_nFieldCCSID > 65535,
							currEnv.Lang.GetText("Please specify a CCSID between 1 and 65535"), tableProperties.getItem(5));
					ThisInputField.m_szDefaultValue = tableProperties.getItem(6).getText(1);
					// The order of these checks matters. Time and date grey out the scale without
					// zeroing it, timestamps keep it editable, and any other type that needs no
					// scale has its text forced to "0".
					if ( ThisInputField.isTime() ) {
						itemScale.setForeground(1, currEnv.colorDisabledText);
					} else if ( ThisInputField.isDate() ) {
						itemScale.setForeground(1, currEnv.colorDisabledText);
					} else if ( ThisInputField.isTimestamp() ) {
						itemScale.setForeground(1, null);
					} else if (!ThisInputField.fieldTypeNeedsScale()) {
						itemScale.setForeground(1, currEnv.colorDisabledText);
						itemScale.setText(1, "0");
					} else
						itemScale.setForeground(1, null);
					String szDefaultValueType = tableProperties.getItem(7).getText(1);
					// Only the first character of the chosen default type is stored.
					if (szDefaultValueType.length() > 0)
						szDefaultValueType = szDefaultValueType.substring(0,1);
					ThisInputField.m_szDefaultValueType = szDefaultValueType;
					// Save is enabled only when something changed and no control in the dialog is
					// flagged as a problem.
					boolean fSaveOk = !ThisInputField.equals(OriginalInputField);
					fSaveOk &= !rightSide.dialogHasProblems(dialog);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
			}
		};
		rightSide.addModifyListeners(tableProperties, saveTestListener);
	} // createInputFieldSectionProperties

	private void createInputFieldSectionAdabas(final Composite dialog, final RepoInputField ThisInputField, final RepoInputField OriginalInputField) {
		// Nur Adabas-abhängiger Teil (Adabas name)
		final Composite compositeAdabas = rightSide.prepareExpandBarDialog(dialog,SWT.V_SCROLL,3,"BAR",3,400);
		final Table tableAdabas = rightSide.MakeTable(compositeAdabas,67600,new String[]{"",""}, 3, "TABLE_ADABAS");
		tableAdabas.setLinesVisible(true);
		tableAdabas.setHeaderVisible(false);
		TableItem itemName = rightSide.MakeTableItem(tableAdabas, SWT.NONE, new String[]{currEnv.Lang.GetText("Name"), ThisInputField.m_szAdabasName, ""});
		itemName.setFont(1, SWTResourceManager.getFont(this.szMainFontName, this.currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableAdabas, this.dbColumnSizes2Cols);
		rightSide.setExpandItem(compositeAdabas, -1, "Adabas", null, "EXPANDITEM_ADABAS", GetExpandItemStatus("INPUTFIELD", "EXPANDITEM_ADABAS"));
		rightSide.addTableEditor(tableAdabas, 0, 1);
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					ThisInputField.m_szAdabasName = tableAdabas.getItem(0).getText(1);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputField.equals(OriginalInputField));
				}
			}
		};
		rightSide.addModifyListeners(tableAdabas, saveTestListener);

	} // createInputFieldSectionAdabas

} // RepoDialogs
