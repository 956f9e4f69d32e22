package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class RepoDialogs implements ClipboardOwner {
	
	/**
	 * Field initializers run in declaration order. currEnv must come first, because rightSide,
	 * dialog and szMainFontName all read from it.
	 */
	private Environment		currEnv	= Dashboard.getEnvironment();
	final RightSide			rightSide			= currEnv.mainRightSide;
	/**
	 * Every instance prepares its sub-dialog as soon as it is constructed, before any show method
	 * runs.
	 */
	final Composite			dialog				= rightSide.prepareSubDialog("Properties of Repository objects", 3, true,
			false);
	final String			szMainFontName		= currEnv.fontName;
	/**
	 * Blank final field: every constructor must assign it. The show methods cast it to the type
	 * they edit.
	 */
	final Object			ThisRepoObject;
	
	// Variables for Table setup
	final double[]			dbColumnSizes2Cols	= new double[] { .25, .75 };
	/**
	 * Unlike the two fractions, the third entry matches the 16-pixel edit icon shown in column 2.
	 */
	final double[]			dbColumnSizes3Cols	= new double[] { .25, .75, 16.0 };
	final Image editImage		= RightSide.getImage("edit_16x16.png", 16);
	
	/*
	 * createOutputFieldSectionSubtable() {...} -
	 * -------------------------------------------------------
	 */
	private void createOutputFieldSectionSubtable(Composite dialog, final RepoOutputField ThisOutputField,
			final RepoOutputField OriginalOutputField) {
		
		// Section key passed to GetExpandItemStatus. All output-field sections use the same one.
		final String SECTIONNAME = "OUTPUTFIELD";
		// The "Expand Bar"
		Composite compositeSubtable = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 100 * 4);
		
		/*
		 * The "Subtable" control: |"Attribute"|"Value"|
		 */
		
		final Table tableSubtable = rightSide.MakeTable(compositeSubtable,
				67600, new String[] { "", "", "" }, 3,
				"TABLE_" + "SUBTABLE");
		
		tableSubtable.setLinesVisible(true);
		tableSubtable.setHeaderVisible(false);
		
		final TableItem itemSubtable = rightSide.MakeTableItem(tableSubtable, 0,
				new String[] { currEnv.Lang.GetText("Name"), ThisOutputField.m_szWithInTable, "" });
		// Column 1 is the value column, shown in bold.
		itemSubtable.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		
		rightSide.sizeTable(tableSubtable, dbColumnSizes3Cols);
		itemSubtable.setImage(2, editImage);
		// The expand state is looked up by section name and item key. Both IDMS variants use
		// "EXPANDITEM_IDMS" under "OUTPUTFIELD", so they share one state.
		rightSide.setExpandItem(compositeSubtable, -1, currEnv.Lang.GetText("Subtable"), null,
				"EXPANDITEM_" + "SUBTABLE", GetExpandItemStatus(SECTIONNAME,
						"EXPANDITEM_" + "SUBTABLE"));
		
		
		// Only row 0, column 1 is editable. The listener below reads that cell back.
		rightSide.addTableEditor(tableSubtable, 0, 1);
		// The icon set after sizing is cleared again when no subtable name exists, so column 2
		// only offers the click when it can do something.
		if (ThisOutputField.m_szWithInTable.length() == 0)
			itemSubtable.setImage(2, null);
		else {
			itemSubtable.setImage(2, editImage);
		}
		rightSide.addTableClickEvent(tableSubtable, 2, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				
				TableItem item = (TableItem) event.item;
				String szSubtable = item.getText(1);
				
				// An empty name opens nothing, which is why the edit icon is hidden when the name
				// is empty.
				if (!szSubtable.isEmpty()) {
					// Get the equivalent Output Field Table
					ArrayList<RepoOutputFieldTable> FieldTables = RepoOutputFieldTable.get(ThisOutputField.m_szGroupId, ThisOutputField.m_szOutputTargetName, ThisOutputField.m_szOutputTableName,
																							0, szSubtable, ThisOutputField.m_szValidFrom, ThisOutputField.m_szValidUntil);
					// Opening the subtable needs exactly one matching table. A null result, no
					// match or several matches all show the same message and return focus to the
					// table.
					if (FieldTables == null || FieldTables.size() != 1) {
						// Perhaps no match found - or ambiguous identification
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
						String szMsg = currEnv.Lang.GetText("Subtable %s does not exist. Please specify an existing subtable.", new Object[] { szSubtable });
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(szMsg);
						messageBox.open();
						// Returns focus to the table after the message so the name can be
						// corrected.
						tableSubtable.setFocus();
					}	else {
						// Index 0 is the single entry guaranteed by the size check above.
						RepoOutputFieldTable FieldTable = FieldTables.get(0);
						FieldTable.showDialogEdit(ThisOutputField.m_nOutputFieldSeq);
					}
				}		// if (!szSubtable.isEmpty())
				
			}
		});
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				if (event.type == SWT.Modify) {
					// Copies the edited cell back into the model before comparing, so the Save
					// test below sees the new value.
					ThisOutputField.m_szWithInTable = tableSubtable.getItem(0).getText(1);
					if (ThisOutputField.m_szWithInTable.length() == 0)
						itemSubtable.setImage(2, null);
					else
						itemSubtable.setImage(2, editImage);
					
					// Enable button SAVE when a real change has occurred
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputField.equals(OriginalOutputField));
				}

			}
		};
		// Registers the Save test for changes made in this table.
		rightSide.addModifyListeners(tableSubtable, saveTestListener);
	}
	
	/*
	 * createOutputFieldSectionAdabas() {...} -
	 * -------------------------------------------------------
	 */
	private void createOutputFieldSectionAdabas(Composite dialog, final RepoOutputField ThisOutputField,
			final RepoOutputField OriginalOutputField) {
		
		// Same section key as the other output-field sections.
		final String SECTIONNAME = "OUTPUTFIELD";
		// The "Expand Bar"
		Composite compositeAdabas = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 100 * 4);
		
		/*
		 * The "Adabas" control: |"Attribute"|"Value"|
		 */
		final Table tableAdabas = rightSide.MakeTable(compositeAdabas, 67600, new String[] { "", "" }, 3,
				"TABLE_" + "ADABAS");
		
		tableAdabas.setLinesVisible(true);
		tableAdabas.setHeaderVisible(false);
		
		final TableItem itemName = rightSide.MakeTableItem(tableAdabas, 0,
				new String[] { currEnv.Lang.GetText("Name"), ThisOutputField.m_szAdabasName, "" });
		itemName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableAdabas, dbColumnSizes2Cols);
		rightSide.setExpandItem(compositeAdabas, -1, "Adabas", null, "EXPANDITEM_" + "ADABAS",
				GetExpandItemStatus(SECTIONNAME, "EXPANDITEM_" + "ADABAS"));
		
		// Row 0, column 1 is the only edited cell. The listener reads the Adabas name from it.
		rightSide.addTableEditor(tableAdabas, 0, 1);
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				if (event.type == SWT.Modify) {
					ThisOutputField.m_szAdabasName = tableAdabas.getItem(0).getText(1);
					
					// Enable button SAVE when a real change has occurred
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputField.equals(OriginalOutputField));
				}
			}
		};
		rightSide.addModifyListeners(tableAdabas, saveTestListener);
	}
	
	/*
	 * createOutputFieldSectionToIdms() {...} -
	 * -------------------------------------------------------
	 */
	private void createOutputFieldSectionToIdms(Composite dialog, final RepoOutputField ThisOutputField,
			final RepoOutputField OriginalOutputField) {
		
		final String SECTIONNAME = "OUTPUTFIELD";
		// The "Expand Bar"
		Composite compositeIdms = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 100 * 4);
		
		/*
		 * The "IDMS" control: |"Attribute"|"Value"| with Control Field (Yes / No)
		 * and Offset in Owner
		 */
		final Table tableIdms = rightSide.MakeTable(compositeIdms, 67600, new String[] { "", "" }, 3,
				"TABLE_" + "IDMS");
		tableIdms.setLinesVisible(true);
		tableIdms.setHeaderVisible(false);
		
		TableItem itemControlField = rightSide.MakeTableItem(tableIdms, 0,
				new String[] { currEnv.Lang.GetText("Control Field"), "", "" });
		TableItem itemOffsetInOwner = rightSide.MakeTableItem(tableIdms, 0, new String[] {
				currEnv.Lang.GetText("Offset in Owner"), Integer.toString(ThisOutputField.m_nIDMSOffsetInOwner), "" });
		
		//Set bold font
		itemControlField.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemOffsetInOwner.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		
		rightSide.sizeTable(tableIdms, dbColumnSizes2Cols);
		rightSide.setExpandItem(compositeIdms, -1, "IDMS", null, "EXPANDITEM_" + "IDMS",
				GetExpandItemStatus(SECTIONNAME, "EXPANDITEM_" + "IDMS"));
		
		rightSide.addTableCombo(tableIdms, itemControlField, 1, SWT.READ_ONLY,
				new String[] { currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No") },
				ThisOutputField.m_szIDMSControlField.charAt(0) == 'N' ? 1 : 0);
		// The numeric editor sits on row 1, column 1, the offset row created second.
		rightSide.addNumericTableEditor(tableIdms, 1, 1);
		
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				if (event.type == SWT.Modify) {
					// Rows are read back by index: row 0 holds the control-field combo and row 1
					// the numeric offset editor attached to row 1, column 1.
					ThisOutputField.m_szIDMSControlField = tableIdms.getItem(0).getText(1);
					ThisOutputField.m_nIDMSOffsetInOwner = getIntFromTableItem(tableIdms.getItem(1), 1, 0);
					
					// Enable button SAVE when a real change has occurred
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputField.equals(OriginalOutputField));
				}
			}
		};
		rightSide.addModifyListeners(tableIdms, saveTestListener);
	}
	
	/*
	 * createOutputFieldSectionFromIdms() {...} -
	 * -------------------------------------------------------
	 */
	private void createOutputFieldSectionFromIdms(Composite dialog, final RepoOutputField ThisOutputField,
			final RepoOutputField OriginalOutputField) {
		
		final String SECTIONNAME = "OUTPUTFIELD";
		// The "Expand Bar"
		Composite compositeIdms = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 100 * 4);
		
		/*
		 * The "IDMS" control: |"Attribute"|"Value"| with Control Field (Yes / No)
		 */
		final Table tableIdms = rightSide.MakeTable(compositeIdms, 67600, new String[] { "", "" }, 3,
				"TABLE_" + "IDMS");
		
		tableIdms.setLinesVisible(true);
		tableIdms.setHeaderVisible(false);
		
		TableItem itemControlField = rightSide.MakeTableItem(tableIdms, 0,
				new String[] { currEnv.Lang.GetText("Control Field"), "", "" });
		
		//Set bold font
		itemControlField.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		
		rightSide.sizeTable(tableIdms, dbColumnSizes2Cols);
		// Same key as the "to IDMS" section, so both share one stored expand state.
		rightSide.setExpandItem(compositeIdms, -1, "IDMS", null, "EXPANDITEM_" + "IDMS",
				GetExpandItemStatus(SECTIONNAME, "EXPANDITEM_" + "IDMS"));
		
		rightSide.addTableCombo(tableIdms, itemControlField, 1, SWT.READ_ONLY,
				new String[] { currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No") },
				ThisOutputField.m_szIDMSControlField.charAt(0) == 'N' ? 1 : 0);
		
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				if (event.type == SWT.Modify) {
					ThisOutputField.m_szIDMSControlField = tableIdms.getItem(0).getText(1);
					
					// Enable button SAVE when a real change has occurred
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputField.equals(OriginalOutputField));
				}
			}
		};
		rightSide.addModifyListeners(tableIdms, saveTestListener);
	}

	/*
	 * showInputFieldTableDialog() {...} -
	 * --------------------------------------------------------------------------
	 * - modal dialog to expert edit the Input Field Table object
	 * --------------------------------------------------------------------------
	 */
	public boolean showInputFieldTableDialog() {
		// The cast fails with ClassCastException if ThisRepoObject is not an input field table.
		RepoInputFieldTable ThisInputFieldTable = (RepoInputFieldTable) ThisRepoObject;
		// The clone is taken before any section is built, so every listener compares against the
		// state at the moment the dialog opened.
		RepoInputFieldTable OriginalInputFieldTable = ThisInputFieldTable.clone();
		
		/*
		 * The dialog header -------------------------------------------------	 */
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the properties of the input field table"), SWT.CENTER, 3);
		
		// A little blank or gray separation line
		rightSide.MakeLine(dialog, 3);
		
		/*
		 * The "Expand Bar" - containing the object's attributes lists
		 * ------- */
		// list of identification attributes
		createInputFieldTableSectionIdentify(dialog, ThisInputFieldTable, OriginalInputFieldTable);
		
		// list of general attributes
		createInputFieldTableSectionGeneral(dialog, ThisInputFieldTable, OriginalInputFieldTable);
		
		// list of further properties
		createInputFieldTableSectionProperties(dialog, ThisInputFieldTable, OriginalInputFieldTable);
		
		// A little blank or gray separation line / buttons
		createDialogBottom(dialog, ThisInputFieldTable, OriginalInputFieldTable, "INPUTFIELDTABLE");
		
		// Modal: this call returns only after the dialog is closed.
		rightSide.showDialog(dialog, true, 0, 600);	// Modal means: Wait for user to press OK
		
		// Listeners write straight into ThisInputFieldTable, so this reports whether anything
		// differs from the clone taken on entry.
		return !ThisInputFieldTable.equals(OriginalInputFieldTable);
	}
	
	/*
	 * createInputFieldTableSectionIdentify() {...} -
	 * -------------------------------------------------------
	 * - create the identification section for an input field table
	 * --------------------------------------------------------------------------
	 */
	private void createInputFieldTableSectionIdentify(Composite dialog, final RepoInputFieldTable ThisInputFieldTable,
			final RepoInputFieldTable OriginalInputFieldTable) {
		
		// The "Expand Bar"
		Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		/*
		 * The "Identification" control: |"Attribute"|"Value"|
		 */
		final Table tableIdentify = rightSide.MakeTable(compositeIdentify, 67600, new String[] { "", "" }, 3,
				"TABLE_IDENTIFY");
		tableIdentify.setLinesVisible(true);
		tableIdentify.setHeaderVisible(false);
		
		// Identification rows get no editor and no listener, so these values are shown but cannot
		// be changed here.
		rightSide.MakeTableItem(tableIdentify, 0, new String[] { currEnv.Lang.GetText("Source Type"), ThisInputFieldTable.m_szSourceType, "" });
		rightSide.MakeTableItem(tableIdentify, 0, new String[] { currEnv.Lang.GetText("Source Name"), ThisInputFieldTable.m_szSourceName, "" });
		rightSide.MakeTableItem(tableIdentify, 0, new String[] { currEnv.Lang.GetText("Number of table"),
				Integer.toString(ThisInputFieldTable.m_nTableSequence), "" });
		rightSide.MakeTableItem(tableIdentify, 0, new String[] { currEnv.Lang.GetText("Subtable name"), ThisInputFieldTable.m_szTableName, "" });
		rightSide.MakeTableItem(tableIdentify, 0, new String[] { currEnv.Lang.GetText("Valid From"), ThisInputFieldTable.m_szValidFrom, "" });
		rightSide.MakeTableItem(tableIdentify, 0, new String[] { currEnv.Lang.GetText("Valid Until"), ThisInputFieldTable.m_szValidUntil, "" });
		
		// Same proportions as dbColumnSizes2Cols.
		rightSide.sizeTable(tableIdentify, new double[] { 0.25, 0.75 });
		rightSide.setExpandItem(compositeIdentify, -1, currEnv.Lang.GetText("Object Identification"), null,
				"EXPANDITEM_" + "IDENTIFY", GetExpandItemStatus("INPUTFIELDTABLE", "EXPANDITEM_IDENTIFY"));
		
	}
	
	/*
	 * createInputFieldTableSectionGeneral() {...} -
	 * -------------------------------------------------------
	 * - create the general section for an input field table
	 * --------------------------------------------------------------------------
	 */
	private void createInputFieldTableSectionGeneral(Composite dialog, final RepoInputFieldTable ThisInputFieldTable,
			final RepoInputFieldTable OriginalInputFieldTable) {
		final String SECTIONNAME = "INPUTFIELDTABLE";
		// The "Expand Bar"
		Composite compositeGeneral = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		
		/*
		 * The "General" control: |"Attribute"|"Value"| with the description
		 */
		
		final Table tableGeneral = rightSide.MakeTable(compositeGeneral, 67600, new String[] { "", "" }, 3,
				"TABLE_" + "GENERAL");
		tableGeneral.setLinesVisible(true);
		tableGeneral.setHeaderVisible(false);
		
		final TableItem itemDesc = rightSide.MakeTableItem(tableGeneral, 0, new String[] { currEnv.Lang.GetText("Description"), ThisInputFieldTable.m_szDescription, "" });
		itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		
		rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);
		rightSide.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General"), null, "EXPANDITEM_" + "GENERAL",
				GetExpandItemStatus(SECTIONNAME, "EXPANDITEM_" + "GENERAL"));
		
		// Only the description cell is editable, and the listener reads it back from row 0, column
		// 1.
		rightSide.addTableEditor(tableGeneral, 0, 1);
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(final Event event) {
				if (event.type == SWT.Modify) {
					ThisInputFieldTable.m_szDescription = tableGeneral.getItem(0).getText(1);
					
					// Enable button SAVE when a real change has occurred
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputFieldTable.equals(OriginalInputFieldTable));
				}
			}
		};
		rightSide.addModifyListeners(tableGeneral, saveTestListener);
	}
	
}
