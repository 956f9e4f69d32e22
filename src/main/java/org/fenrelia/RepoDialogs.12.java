package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Builds the property dialogs for repository objects inside one shared sub-dialog. Each section
 * edits the object in place and compares it with a clone to decide whether Save is enabled.
 */
public class RepoDialogs implements ClipboardOwner {
	/**
	 * Adds the section for occurrence, index, parent and unique-key settings of an input field
	 * table, keeping the table rows and ThisInputFieldTable in sync.
	 */
	private void createInputFieldTableSectionProperties(Composite dialog, final RepoInputFieldTable ThisInputFieldTable, final RepoInputFieldTable OriginalInputFieldTable) {
		
		Composite compositeProperties = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableProperties = rightSide.MakeTable(compositeProperties, 67600, new String[] { "", "", "" }, 3, "TABLE_PROPERTIES");
		tableProperties.setLinesVisible(true);
		tableProperties.setHeaderVisible(false);
		final TableItem itemMaxOcc = rightSide.MakeTableItem(tableProperties, SWT.NULL, new String[] { currEnv.Lang.GetText("Maximum occurrences"), Integer.toString(ThisInputFieldTable.m_nMaxOccurs), "" });
		final TableItem itemActOcc = rightSide.MakeTableItem(tableProperties, SWT.NULL, new String[] { currEnv.Lang.GetText("Field act. Occurs"), ThisInputFieldTable.m_szActOccursField, "" });
		final TableItem itemTableIndexField = rightSide.MakeTableItem(tableProperties, SWT.NULL, new String[] { currEnv.Lang.GetText("Table index field"), ThisInputFieldTable.m_szTabIndexField, "" });
		final TableItem itemParentTable = rightSide.MakeTableItem(tableProperties, SWT.NULL, new String[] { currEnv.Lang.GetText("Parent table"), ThisInputFieldTable.m_szSubTableOf, "" });
		final TableItem itemUniqueKeys = rightSide.MakeTableItem(tableProperties, SWT.NULL, new String[] { currEnv.Lang.GetText("Unique key fields"), ThisInputFieldTable.m_szUniqueKey, "" });
		itemMaxOcc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemActOcc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemTableIndexField.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemParentTable.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemUniqueKeys.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableProperties, dbColumnSizes3Cols);
		
		rightSide.setExpandItem(compositeProperties, -1, currEnv.Lang.GetText("Properties of the field table"), null, "EXPANDITEM_PROPERTIES", GetExpandItemStatus("INPUTFIELDTABLE", "EXPANDITEM_PROPERTIES")); //$NON-NLS-1$
		rightSide.addNumericTableEditor(tableProperties, 0, 1);
		// Row 0 gets a numeric editor, rows 2 to 4 get text editors, and row 1 is edited through
		// the combo added below.
		rightSide.addTableEditor(tableProperties, new int[] { 2, 3, 4 }, 1);
		// At open the icon is hidden when the table names itself as its parent.
		if (ThisInputFieldTable.m_szSourceName.equals(ThisInputFieldTable.m_szSubTableOf))
			itemParentTable.setImage(2, null);
		else
			itemParentTable.setImage(2, editImage);
		rightSide.addTableClickEvent(tableProperties, 2, new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				String szParenttable = item.getText(1);
				// The edit icon acts as the enable flag. Clicking does nothing while the name is
				// empty or the icon is hidden.
				if (!szParenttable.isEmpty() && itemParentTable.getImage(2) != null) {
					ArrayList<RepoInputFieldTable> FieldTables = RepoInputFieldTable.get(ThisInputFieldTable.m_szGroupId, ThisInputFieldTable.m_szSourceType, ThisInputFieldTable.m_szSourceName, 0, szParenttable, ThisInputFieldTable.m_szValidFrom, ThisInputFieldTable.m_szValidUntil);
					// Exactly one match is required. No match or several matches leave the user in
					// this dialog with a message.
					if (FieldTables == null || FieldTables.size() != 1) {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
						String szMsg = currEnv.Lang.GetText("%s is not a valid parent table. Please specify a valid parent table.", szParenttable);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(szMsg);
						messageBox.open();
						// Focus goes back to the table so the name can be corrected at once.
						tableProperties.setFocus();
						return;
					}
					RepoInputFieldTable FieldTable = FieldTables.get(0);
					String szMaxFieldNrForActOccurs = Props.getProperty("MaxFieldNrForActOccurs");
					// The parent's edit dialog gets the same field-number limit that is used for
					// the act. occurs list.
					FieldTable.showDialogEdit(Integer.parseInt(szMaxFieldNrForActOccurs));
				}
			}
		
		});
		
		final CCombo comboActOcc = rightSide.addTableCombo(tableProperties, itemActOcc, 1, SWT.READ_ONLY, null, 0, ThisInputFieldTable.m_szActOccursField);
		// Fills the combo once, on first focus
		Listener comboActOccListener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				// Removing the listener first makes the fill run only once per dialog, so later
				// focus changes keep the loaded list and the user's choice.
				comboActOcc.removeListener(SWT.FocusIn, this);
				// The current text is kept before removeAll so it can be restored after the list
				// is rebuilt.
				String szStore = comboActOcc.getText();
				comboActOcc.removeAll();
				// The empty entry lets the act. occurs field be cleared.
				comboActOcc.add("");
				ArrayList<RepoInputField> Fields = RepoInputField.getKfOnly(ThisInputFieldTable.m_szGroupId, ThisInputFieldTable.m_szSourceType, ThisInputFieldTable.m_szSourceName, 0, "", ThisInputFieldTable.m_szValidFrom, ThisInputFieldTable.m_szValidUntil);
				// With no key fields, the list holds only the empty entry.
				if (Fields.size() > 0) {
					String szMaxFieldNrForActOccurs = Props.getProperty("MaxFieldNrForActOccurs");
					// MaxFieldNrForActOccurs must hold an integer; parseInt throws
					// NumberFormatException when the property is absent or not numeric.
					int nMaxFieldNrForActOccurs = Integer.parseInt(szMaxFieldNrForActOccurs);
					// A limit of 0 means no limit, so every key field is offered.
					if (nMaxFieldNrForActOccurs == 0)
						nMaxFieldNrForActOccurs = Integer.MAX_VALUE;
					int nSelected = -1;
					for (int nField = 0; nField < Fields.size(); ++nField) {
						RepoInputField Field = Fields.get(nField);
						// The comparison is strict. With a limit of 10, a field with sequence 9 is
						// listed and one with sequence 10 is not.
						if (Field.m_nFieldSequence < nMaxFieldNrForActOccurs) {
							comboActOcc.add(Field.m_szFieldName);
							if (Field.m_szFieldName.equals(szStore))
								nSelected = nField;
						}
					}
					Fields.clear();
					if (nSelected != -1)
						comboActOcc.select(nSelected);
				}
				// The stored text is put back even when no list entry matched, so a field name
				// outside the list stays shown.
				comboActOcc.setText(szStore);
			}
			
		};
		comboActOcc.addListener(SWT.FocusIn, comboActOccListener);
		
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					// Row indexes follow the creation order of the items above (0 max occurs, 1
					// act. occurs field, 2 index field, 3 parent, 4 unique keys). Reordering those
					// rows breaks this mapping.
					ThisInputFieldTable.m_nMaxOccurs = getIntFromTableItem(tableProperties.getItem(0), 1, 0);
					ThisInputFieldTable.m_szActOccursField = tableProperties.getItem(1).getText(1);
					ThisInputFieldTable.m_szTabIndexField = tableProperties.getItem(2).getText(1);
					ThisInputFieldTable.m_szSubTableOf = tableProperties.getItem(3).getText(1);
					ThisInputFieldTable.m_szUniqueKey = tableProperties.getItem(4).getText(1);
					// An empty parent also hides the icon, so the click handler cannot open an
					// edit dialog for it.
					if (ThisInputFieldTable.m_szSourceName.equals(ThisInputFieldTable.m_szSubTableOf) || ThisInputFieldTable.m_szSubTableOf.length() == 0)
						itemParentTable.setImage(2, null);
					else
						itemParentTable.setImage(2, editImage);
					// Save stays enabled only while the object differs from the clone taken when
					// the dialog opened. Undoing every edit disables it again.
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputFieldTable.equals(OriginalInputFieldTable));
				}
			}
		};
		rightSide.addModifyListeners(tableProperties, saveTestListener);
	}
	
	public boolean showOutputFieldTableDialog() {
		RepoOutputFieldTable ThisOutputFieldTable = (RepoOutputFieldTable)ThisRepoObject;
		// The clone is taken before any widget exists. Edits go into ThisOutputFieldTable
		// directly, and the clone is the baseline for Save and the return value.
		RepoOutputFieldTable OriginalOutputFieldTable = ThisOutputFieldTable.clone();

		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the properties of the output field table"), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);
		createOutputFieldTableSectionIdentify(dialog, ThisOutputFieldTable, OriginalOutputFieldTable);
		createOutputFieldTableSectionGeneral(dialog, ThisOutputFieldTable, OriginalOutputFieldTable);
		createOutputFieldTableSectionProperties(dialog, ThisOutputFieldTable, OriginalOutputFieldTable);
		createDialogBottom(dialog, ThisOutputFieldTable, OriginalOutputFieldTable, "OUTPUTFIELDTABLE");
		rightSide.showDialog(dialog, true, 0, 600);
		
		// Returns true when the edits left the object different from its state when the dialog
		// opened.
		return !ThisOutputFieldTable.equals(OriginalOutputFieldTable);
	}
	
	/**
	 * This section is read-only: it gets no editor and no modify listener.
	 */
	private void createOutputFieldTableSectionIdentify(Composite dialog, final RepoOutputFieldTable ThisOutputFieldTable, final RepoOutputFieldTable OriginalOutputFieldTable) {
		
		Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableIdentify = rightSide.MakeTable(compositeIdentify, 67600, new String[] { "", "" }, 3, "TABLE_IDENTIFY");
		tableIdentify.setLinesVisible(true);
		tableIdentify.setHeaderVisible(false);

		rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Output target"), ThisOutputFieldTable.m_szOutputTargetName, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Output table"), ThisOutputFieldTable.m_szOutputTableName, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Number of table"), Integer.toString(ThisOutputFieldTable.m_nTableSequence), "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Subtable name"), ThisOutputFieldTable.m_szTableName, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Valid From"), ThisOutputFieldTable.m_szValidFrom, "" });
		rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Valid Until"), ThisOutputFieldTable.m_szValidUntil, "" });
		rightSide.sizeTable(tableIdentify, new double[] { 0.25, 0.75 });
		
		rightSide.setExpandItem(compositeIdentify, -1, currEnv.Lang.GetText("Object Identification"), null, "EXPANDITEM_IDENTIFY", GetExpandItemStatus("OUTPUTFIELDTABLE", "EXPANDITEM_IDENTIFY")); //$NON-NLS-1$
	}
	
	/**
	 * Only the description can be edited here. Row 0, column 1 is copied back into the object on
	 * every modify event.
	 */
	private void createOutputFieldTableSectionGeneral(Composite dialog, final RepoOutputFieldTable ThisOutputFieldTable, final RepoOutputFieldTable OriginalOutputFieldTable) {
		
		Composite compositeGeneral = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableGeneral = rightSide.MakeTable(compositeGeneral, 67600, new String[] { "", "" }, 3, "TABLE_GENERAL");
		tableGeneral.setLinesVisible(true);
		tableGeneral.setHeaderVisible(false);
		TableItem itemDesc = rightSide.MakeTableItem(tableGeneral, SWT.NULL, new String[] { currEnv.Lang.GetText("Description"), ThisOutputFieldTable.m_szDescription, "" });
		itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);
		
		rightSide.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General"), null, "EXPANDITEM_GENERAL", GetExpandItemStatus("OUTPUTFIELDTABLE", "EXPANDITEM_GENERAL")); //$NON-NLS-1$
		rightSide.addTableEditor(tableGeneral, 0, 1);
		
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					ThisOutputFieldTable.m_szDescription = tableGeneral.getItem(0).getText(1);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputFieldTable.equals(OriginalOutputFieldTable));
				}
			}
		};
		rightSide.addModifyListeners(tableGeneral, saveTestListener);
	}
	
	/**
	 * Same layout as the input-table properties, but without the index and unique-key rows, so the
	 * parent table sits on row 2.
	 */
	private void createOutputFieldTableSectionProperties(Composite dialog, final RepoOutputFieldTable ThisOutputFieldTable, final RepoOutputFieldTable OriginalOutputFieldTable) {
		
		Composite compositeProperties = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableProperties = rightSide.MakeTable(compositeProperties, 67600, new String[] { "", "", "" }, 3, "TABLE_PROPERTIES");
		tableProperties.setLinesVisible(true);
		tableProperties.setHeaderVisible(false);
		final TableItem itemMaxOcc = rightSide.MakeTableItem(tableProperties, SWT.NULL, new String[] { currEnv.Lang.GetText("Maximum occurrences"), Integer.toString(ThisOutputFieldTable.m_nMaxOccurs), "" });
		final TableItem itemActOcc = rightSide.MakeTableItem(tableProperties, SWT.NULL, new String[] { currEnv.Lang.GetText("Field act. Occurs"), ThisOutputFieldTable.m_szActOccursField, "" });
		final TableItem itemParentTable = rightSide.MakeTableItem(tableProperties, SWT.NULL, new String[] { currEnv.Lang.GetText("Parent table"), ThisOutputFieldTable.m_szSubTableOf, "" });
		itemMaxOcc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemActOcc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemParentTable.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableProperties, dbColumnSizes3Cols);
		itemParentTable.setImage(2, editImage);
		
		rightSide.setExpandItem(compositeProperties, -1, currEnv.Lang.GetText("Properties of the field table"), null, "EXPANDITEM_PROPERTIES", GetExpandItemStatus("OUTPUTFIELDTABLE", "EXPANDITEM_PROPERTIES")); //$NON-NLS-1$
		rightSide.addNumericTableEditor(tableProperties, 0, 1);
		rightSide.addTableEditor(tableProperties, 2, 1);
		// The icon is shown only for a non-empty parent other than the table itself. This
		// overrides the icon set before the editors were added.
		if (ThisOutputFieldTable.m_szOutputTableName.equals(ThisOutputFieldTable.m_szSubTableOf) || ThisOutputFieldTable.m_szSubTableOf.length() == 0)
			itemParentTable.setImage(2, null);
		else
			itemParentTable.setImage(2, editImage);
		rightSide.addTableClickEvent(tableProperties, 2, new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				String szParenttable = item.getText(1);
				if (!szParenttable.isEmpty() && itemParentTable.getImage(2) != null) {
					ArrayList<RepoOutputFieldTable> FieldTables = RepoOutputFieldTable.get(ThisOutputFieldTable.m_szGroupId, ThisOutputFieldTable.m_szOutputTargetName, ThisOutputFieldTable.m_szOutputTableName, 0, szParenttable, ThisOutputFieldTable.m_szValidFrom, ThisOutputFieldTable.m_szValidUntil);
					if (FieldTables == null || FieldTables.size() != 1) {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
						String szMsg = currEnv.Lang.GetText("%s is not a valid parent table. Please specify a valid parent table.", szParenttable);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(szMsg);
						messageBox.open();
						tableProperties.setFocus();
						return;
					}
					RepoOutputFieldTable FieldTable = FieldTables.get(0);
					String szMaxFieldNrForActOccurs = Props.getProperty("MaxFieldNrForActOccurs");
					FieldTable.showDialogEdit(Integer.parseInt(szMaxFieldNrForActOccurs));
				}
			}
		
		});
		
		final CCombo comboActOcc = rightSide.addTableCombo(tableProperties, itemActOcc, 1, SWT.READ_ONLY, null, 0, ThisOutputFieldTable.m_szActOccursField);
		// Fills the combo once, on first focus
		Listener comboActOccListener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				// Removing the listener first makes the fill run only once per dialog, so later
				// focus changes keep the loaded list and the user's choice.
				comboActOcc.removeListener(SWT.FocusIn, this);
				String szStore = comboActOcc.getText();
				comboActOcc.removeAll();
				comboActOcc.add("");
				ArrayList<RepoOutputField> Fields = RepoOutputField.getKfOnly(ThisOutputFieldTable.m_szGroupId, ThisOutputFieldTable.m_szOutputTargetName, ThisOutputFieldTable.m_szOutputTableName, 0, "", ThisOutputFieldTable.m_szValidFrom, ThisOutputFieldTable.m_szValidUntil);
				if (Fields.size() > 0) {
					String szMaxFieldNrForActOccurs = Props.getProperty("MaxFieldNrForActOccurs");
					// A value of 0 is turned into no limit below. A missing or non-numeric
					// property makes parseInt throw NumberFormatException.
					int nMaxFieldNrForActOccurs = Integer.parseInt(szMaxFieldNrForActOccurs);
					if (nMaxFieldNrForActOccurs == 0)
						nMaxFieldNrForActOccurs = Integer.MAX_VALUE;
					int nSelected = -1;
					for (int nField = 0; nField < Fields.size(); ++nField) {
						RepoOutputField Field = Fields.get(nField);
						if (Field.m_nOutputFieldSeq < nMaxFieldNrForActOccurs) {
							comboActOcc.add(Field.m_szOutputFieldName);
							if (Field.m_szOutputFieldName.equals(szStore))
								nSelected = nField;
						}
					}
					Fields.clear();
					if (nSelected != -1)
						comboActOcc.select(nSelected);
				}
				comboActOcc.setText(szStore);
			}
			
		};
		comboActOcc.addListener(SWT.FocusIn, comboActOccListener);

		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					// Rows 0 to 2 match the creation order of the items above: max occurs, act.
					// occurs field, parent table.
					ThisOutputFieldTable.m_nMaxOccurs = getIntFromTableItem(tableProperties.getItem(0), 1, 0);
					ThisOutputFieldTable.m_szActOccursField = tableProperties.getItem(1).getText(1);
					ThisOutputFieldTable.m_szSubTableOf = tableProperties.getItem(2).getText(1);
					if (ThisOutputFieldTable.m_szOutputTableName.equals(ThisOutputFieldTable.m_szSubTableOf) || ThisOutputFieldTable.m_szSubTableOf.length() == 0)
						itemParentTable.setImage(2, null);
					else
						itemParentTable.setImage(2, editImage);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputFieldTable.equals(OriginalOutputFieldTable));
				}
			}
		};
		rightSide.addModifyListeners(tableProperties, saveTestListener);
	}
	
	public boolean showReplicationLinkageDialog() {
		RepoReplicationLinkage ThisReplicationLinkage = (RepoReplicationLinkage)ThisRepoObject;
		RepoReplicationLinkage OriginalReplicationLinkage = ThisReplicationLinkage.clone();
		
		// The flag is reset before the sections are built, so only changes made during this dialog
		// are counted in the return value.
		Props.setProperty("ChangedOtherReplicationLinks", "N");
		refreshClipboard();
		
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the properties of the replication linkage"), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);
		
		createReplicationLinkageSectionIdentify(dialog, ThisReplicationLinkage, OriginalReplicationLinkage);
		createReplicationLinkageSectionGeneral(dialog, ThisReplicationLinkage, OriginalReplicationLinkage);
		createReplicationLinkageSectionCondition(dialog, ThisReplicationLinkage, OriginalReplicationLinkage);
		createReplicationLinkageSectionProcessing(dialog, ThisReplicationLinkage, OriginalReplicationLinkage);
		
		createDialogBottom(dialog, ThisReplicationLinkage, OriginalReplicationLinkage, "REPLICATIONLINKAGE");
		rightSide.showDialog(dialog, true, 0, 600);
		
		// Other replication links changed through this dialog also count as a change, even when
		// this linkage itself is unchanged.
		return !ThisReplicationLinkage.equals(OriginalReplicationLinkage) || Props.getProperty("ChangedOtherReplicationLinks").equals("Y");
	}
	
	private Environment currEnv = Dashboard.getEnvironment();
	final RightSide rightSide = currEnv.mainRightSide;
	/**
	 * Field initializers run in the order written. currEnv must come before rightSide, and
	 * rightSide before dialog, or construction fails with a NullPointerException.
	 */
	final Composite dialog = rightSide.prepareSubDialog("Properties of Repository objects", 3, true, false);
	final String szMainFontName = currEnv.fontName;
	/**
	 * This is final with no initializer, so every constructor must assign it.
	 */
	final Object ThisRepoObject;
	final double[] dbColumnSizes2Cols = { 0.25, 0.75 };
	final double[] dbColumnSizes3Cols = { 0.25, 0.75, 16 };
	final Image editImage = RightSide.getImage("edit_16x16.png", 16);
	/**
	 * This is per instance, so values set here are seen by every dialog built from this object.
	 */
	Properties Props = new Properties();
	
}
