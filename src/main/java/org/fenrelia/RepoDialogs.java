package org.fenrelia;

import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Collection of 'show dialog' methods for several types of repository objects
 */
public class RepoDialogs implements ClipboardOwner {
	/**
	 * Field initialisers run on construction, so creating an instance already prepares the
	 * sub-dialog on the right side, and the previously active dialog is captured before that
	 * happens.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	final RightSide rightSide = currEnv.mainRightSide;
	final Composite dialogSave = currEnv.ActiveDialog;
	final Composite dialog = rightSide.prepareSubDialog("Properties of Repository objects", 3, true, false);
	final String szMainFontName = currEnv.fontName;


	final Object ThisRepoObject;
	final int nDialogHeight = 400;

	final double[] dbColumnSizes2Cols = {.25, .75};
	// for tables with e.g. a label, an entry and a button in the third column
	final double[] dbColumnSizes3Cols = {.25, .75, 16};
	// for tables with e.g. a label, an entry and two buttons in third and fourth column
	final double[] dbColumnSizes4Cols = {.25, .75, 16, 16};

	final Image editImage = RightSide.getImage("edit_16x16.png", 16);

	Properties Props = new Properties();

	boolean bCreateNew = false;

	/**
	 * Static, so all dialogs share one clipboard object.
	 */
	static final ReplicationLinkageClipboardObject clipboardData = new ReplicationLinkageClipboardObject();
	static final ReplicationLinkageClipboardObjectSelection clipboardDataSelection = new ReplicationLinkageClipboardObjectSelection(RepoDialogs.clipboardData);

	static final int ERR_MONGO_MAX_HIERARCHY_LEVEL_REACHED = 1;
	static final int MONGO_MAX_HIERARCHY_LEVEL = 4;

	public RepoDialogs(Object RepoObject) {
		ThisRepoObject = RepoObject;
		bCreateNew = false;
		// button columns need more room outside of Windows
		if (!System.getProperty("os.name").contains("Windows")) {
			dbColumnSizes4Cols[2] += 4.0;
			dbColumnSizes4Cols[3] += 4.0;
		}
	}

	public RepoDialogs(Object RepoObject, boolean bCreateNew) {
		ThisRepoObject = RepoObject;
		this.bCreateNew = bCreateNew;
		// button columns need more room outside of Windows
		if (!System.getProperty("os.name").contains("Windows")) {
			dbColumnSizes4Cols[2] += 4.0;
			dbColumnSizes4Cols[3] += 4.0;
		}
	}

	static RepoDialogs prepareDialog(Object RepoObject) {
		return prepareDialog(RepoObject, false);
	}

	static RepoDialogs prepareDialog(Object RepoObject, boolean bCreateNew) {
		return new RepoDialogs(RepoObject, bCreateNew);
	}


	private void createInputTableSectionIdentify(Composite dialog, RepoInputTable ThisInputTable, RepoInputTable OriginalInputTable) {
		Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, nDialogHeight);

		final Table tableIdentify = rightSide.MakeTable(compositeIdentify, 67600, new String[] {"", ""}, 3, "TABLE_IDENTIFY");
		tableIdentify.setLinesVisible(true);
		tableIdentify.setHeaderVisible(false);
		rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] {currEnv.Lang.GetText("Source Type", new Object[0]), ThisInputTable.m_szSourceType, ""});
		final TableItem itemSourceName = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] {currEnv.Lang.GetText("Source Name", new Object[0]), ThisInputTable.m_szSourceName, ""});
		final TableItem itemValidFrom = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] {currEnv.Lang.GetText("Valid From", new Object[0]), ThisInputTable.m_szValidFrom, ""});
		final TableItem itemValidUntil = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] {currEnv.Lang.GetText("Valid Until", new Object[0]), ThisInputTable.m_szValidUntil, ""});
		rightSide.sizeTable(tableIdentify, new double[] {.25, .75});

		itemSourceName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemValidFrom.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemValidUntil.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		// In expose mode no editor or date chooser is attached, which leaves the identification
		// rows read-only.
		if (!currEnv.fInExpose) {
			rightSide.addTableEditor(tableIdentify, 1, 1);

			// global mouse click watch for date entries
			Listener TstListener = new Listener() {
                @Override
                public void handleEvent(Event event) {
					TableItem item = (TableItem) event.item;
					if (item.equals(itemValidFrom) || item.equals(itemValidUntil)) {
						// The temporary Text only carries the current value into chooseTst and the
						// chosen value back out.
						Text workTST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
						workTST.setText(item.getText(1));
						currEnv.mainRightSide.chooseTst(workTST, true);
						// The chooser may have closed the dialog, so the row and the text are
						// checked before they are written back.
						if (!item.isDisposed() && !workTST.isDisposed()) {
							item.setText(1, workTST.getText());
							workTST.dispose();
							// This fires the Modify validation below, as though the value had been
							// typed.
							tableIdentify.notifyListeners(SWT.Modify, event);
						}
					}
                }};

				rightSide.addTableClickEvent(tableIdentify, 1, TstListener);
		}

		rightSide.setExpandItem(compositeIdentify, -1, currEnv.Lang.GetText("Object Identification", new Object[0]), null, "EXPANDITEM_IDENTIFY", GetExpandItemStatus("INPUTTABLE", "EXPANDITEM_IDENTIFY"));

		Listener saveTestListener = new Listener () {
            @Override
            public void handleEvent (final Event event) {
				if (event.type == SWT.Modify) {
					// Rows are addressed by position: 0 is source type, then name, valid from and
					// valid until. Reordering the MakeTableItem calls breaks these reads.
					String newName = tableIdentify.getItem(1).getText(1);
					String newFrom = tableIdentify.getItem(2).getText(1);
					String newUntil = tableIdentify.getItem(3).getText(1);
					// The checks run in order and stop at the first failure, so only one problem
					// message shows at a time.
					boolean bHasProblem = newName.trim().isEmpty();
					rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, bHasProblem, currEnv.Lang.GetText("Please give a name.", new Object[0]), tableIdentify.getItem(1));
					if (!bHasProblem) {
						bHasProblem = newFrom.isEmpty();
						rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, bHasProblem, currEnv.Lang.GetText("Please give a valid from value.", new Object[0]), tableIdentify.getItem(2));
					}
					if (!bHasProblem) {
						bHasProblem = newUntil.isEmpty();
						rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, bHasProblem, currEnv.Lang.GetText("Please give a valid until value.", new Object[0]), tableIdentify.getItem(3));
					}
					if (!bHasProblem) {
						// The dates are compared as strings, so lexical order stands for time
						// order, and both need the same fixed-width layout. An equal until and
						// from value is rejected.
						bHasProblem = newUntil.compareTo(newFrom) <= 0;
						rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, bHasProblem, currEnv.Lang.GetText("Please give a valid until value that is greater than the valid from value.", new Object[0]), tableIdentify.getItem(3));
					}
					if (!bHasProblem) {
						if (!newName.isEmpty() && !newFrom.isEmpty()) {
							// The uniqueness lookup uses group, source type, name and valid from,
							// and runs only when name or valid from has changed.
							if (!newName.equals(OriginalInputTable.m_szSourceName) || !newFrom.equals(OriginalInputTable.m_szValidFrom)) {
								ArrayList<RepoInputTable> InputTables = RepoInputTable.get(OriginalInputTable.m_szGroupId, OriginalInputTable.m_szSourceType, newName, newFrom);
								bHasProblem = (InputTables != null && InputTables.size() > 0);
								rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, bHasProblem, currEnv.Lang.GetText("A table with the specified name is already existing.", new Object[0]), tableIdentify.getItem(1));
								// A hit that equals the original is the object being edited, not a
								// clash.
								if (bHasProblem) {
									RepoInputTable InpuTable = InputTables.get(0);
									if (OriginalInputTable.equals(InpuTable)) {
										bHasProblem = false;
									}
								}
								// This is set again so the final verdict replaces the one set
								// before the self-match test.
								rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, bHasProblem, currEnv.Lang.GetText("A table with the specified name is already existing.", new Object[0]), tableIdentify.getItem(1));
							}
						}
					}

					// The edited object only takes values that pass every check.
					if (!bHasProblem) {
						ThisInputTable.m_szSourceName = newName;
						ThisInputTable.m_szValidFrom = newFrom;
						ThisInputTable.m_szValidUntil = newUntil;
					}

					boolean bEnableSaveButton = true;
					// Save stays disabled while there is a problem or nothing differs from the
					// original.
					if (bHasProblem || ThisInputTable.equals(OriginalInputTable)) {
						bEnableSaveButton = false;
					}
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), bEnableSaveButton);
				}
            }};

		rightSide.addModifyListeners(tableIdentify, saveTestListener);

	}


	public boolean showInputTableDialog() {
		RepoInputTable ThisInputTable = (RepoInputTable) ThisRepoObject;
		// The clone is taken before any section can edit the object. It serves as the baseline for
		// the Save button and for the return value.
		RepoInputTable OriginalInputTable = ThisInputTable.clone();

		// get record layout
		ArrayList<RepoInputField> Fields = RepoInputField.get(ThisInputTable.m_szGroupId, ThisInputTable.m_szSourceType, ThisInputTable.m_szSourceName, 0, "", ThisInputTable.m_szValidFrom, ThisInputTable.m_szValidUntil);

		// This stays null when the layout has no fields, and the sections receiving it get null.
		String szFieldList[] = null;
		if (Fields.size() > 0) {
			szFieldList = new String[Fields.size()];
			for (int nField = 0; nField < Fields.size(); nField++) {
				RepoInputField Field = Fields.get(nField);
				szFieldList[nField] = Field.m_szFieldName;
			}
			Fields.clear();
		}

		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the properties of the input table", new Object[0]), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);

		boolean bIsAliasTable = (!ThisInputTable.m_szAliasSourceName.isEmpty() && !ThisInputTable.m_szAliasSourceName.isEmpty());

		createInputTableSectionIdentify(dialog, ThisInputTable, OriginalInputTable);
		// Alias tables show only the identification, alias and bottom sections.
		if (!bIsAliasTable) {
			createInputTableSectionGeneral(dialog, ThisInputTable, OriginalInputTable, szFieldList);
		}

		createInputTableSectionAlias(dialog, ThisInputTable, OriginalInputTable);

		if (!bIsAliasTable) {
			if (ThisInputTable.m_szSourceType.equals("ADABAS")) {
				createInputTableSectionAdabas(dialog, ThisInputTable, OriginalInputTable);
			}
			if (ThisInputTable.m_szSourceType.equals("DLI")) {
				createInputTableSectionDli(dialog, ThisInputTable, OriginalInputTable);
			}
			if (ThisInputTable.m_szSourceType.equals("IDMS")) {
				createInputTableSectionIdms(dialog, ThisInputTable, OriginalInputTable);
			}
			if (ThisInputTable.m_szSourceType.equals("VSAM")) {
				createInputTableSectionVsam(dialog, ThisInputTable, OriginalInputTable);
			}
			if (ThisInputTable.m_szSourceType.equals("DATACOM")) {
				createInputTableSectionDatacom(dialog, ThisInputTable, OriginalInputTable);
			}
			// The prefix match covers every DB2 source type variant.
			if (ThisInputTable.m_szSourceType.startsWith("DB2")) {
				createInputTableSectionDb2(dialog, ThisInputTable, OriginalInputTable);
			}

			createInputTableSectionRecordExit(dialog, ThisInputTable, OriginalInputTable, szFieldList);

			createInputTableSectionStatistic(dialog, ThisInputTable, OriginalInputTable);
		}

		createDialogBottom(dialog, ThisInputTable, OriginalInputTable, "INPUTTABLE");

		// show and process the dialog
		rightSide.showDialog(dialog, true, 0, 600);

		// This returns true when the dialog left the object different from its state on entry.
		return !ThisInputTable.equals(OriginalInputTable);
	}

}
