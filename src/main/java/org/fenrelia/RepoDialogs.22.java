package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

// Implements ClipboardOwner for clipboard (Copy & Paste) functions
public class RepoDialogs implements ClipboardOwner {

	// Instance of the current environment
	private Environment currEnv = Dashboard.getEnvironment();

	// Handle to major SWT Elements
	final RightSide rightSide = currEnv.mainRightSide;
	/**
	 * Field initializers run in the order written, so currEnv must stay above rightSide and
	 * rightSide above dialog. Building an instance therefore already prepares the sub dialog
	 * before any show method runs.
	 */
	final Composite dialog = rightSide.prepareSubDialog("Properties of Repository objects", 3, true, false);

	// Name of the main font used
	final String szMainFontName = currEnv.fontName;

	// Pointer to the object under investigation
	final Object ThisRepoObject;

	// Initialize double array for 2-column tables
	// (column headers are hidden for these tables)
	final double[] dbColumnSizes2Cols = {0.25, 0.75};

	// Boolean variable for reflecting if we create a new instance for saving
	boolean bCreateNew = false;


	/**
	 * Lists all IDMS owner key entries of the current input table. Each row can be edited, copied
	 * into a new entry or deleted.
	 */
	public boolean showInputTableListIdmsODDialog() {
		ArrayList<RepoInputTableIDMSOD> InputTableIDMSODS;

		// Cast generic object to an Input Table Object
		final RepoInputTable ThisInputTable = (RepoInputTable) ThisRepoObject;

		// Headline
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Enhanced maintenance of the Repository"), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);

		// Inner composite holding the table
		Composite inside = new Composite(dialog, SWT.BORDER);
		inside.setBackground(currEnv.colorMainBackground);
		inside.setBackgroundMode(SWT.INHERIT_FORCE);
		// Spans all 3 columns of the dialog grid and takes any spare space.
		inside.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 3, 1));

		GridLayout layout = new GridLayout(1, false);
		layout.marginRight = 10;
		layout.marginLeft = 10;
		layout.marginBottom = 0;
		layout.marginTop = 0;
		inside.setLayout(layout);

		// The first three columns hold the edit, new and delete icons. Their indices 0, 1 and 2
		// are the columns the click handlers below listen on. The text arrays in MakeTableItem and
		// setText must follow this same column order.
		final Table tableList = rightSide.MakeTable(inside, 67600, new String[]{
				"", "", "", currEnv.Lang.GetText("Source Name"), currEnv.Lang.GetText("Sequence"),
				currEnv.Lang.GetText("Valid From"), currEnv.Lang.GetText("Valid Until"), currEnv.Lang.GetText("Description"), 
				currEnv.Lang.GetText("Owner DB key position"), currEnv.Lang.GetText("Next DB key position"), currEnv.Lang.GetText("Type"),
				currEnv.Lang.GetText("Level count"), currEnv.Lang.GetText("Key-SQL"), currEnv.Lang.GetText("Next-Key-SQL")}, 3, "TABLE_IDMS_OD");

		// Optimize the column sizes
		rightSide.sizeTable(tableList, new double[]{18, 18, 18, 0.1, 0.07, 0.12, 0.12, 0.06, 0.05, 0.1, 0.08, 0.1, 0.1, 0.1});
 
		// Finally activate the lines and header visibility
		tableList.setLinesVisible(true);
		tableList.setHeaderVisible(true);

		// Add each IDMS Owner Key entry to the table
		// ==========================================
		InputTableIDMSODS = RepoInputTableIDMSOD.get(ThisInputTable.m_szGroupId, 
				ThisInputTable.m_szSourceName, -1, "", "");
		// With a null result no rows are added and the Linux resize is not scheduled. The click
		// handlers are still registered.
		if (InputTableIDMSODS != null) {
			for (int i=0; i < InputTableIDMSODS.size(); i++) {
				RepoInputTableIDMSOD IdmsOd = InputTableIDMSODS.get(i);

				TableItem item = null;
				item = rightSide.MakeTableItem(tableList, 0, new String[] {
						"", "", "", IdmsOd.m_szSourceName, Integer.toString(IdmsOd.m_nOwnerPathSeq),
						IdmsOd.m_szValidFrom, IdmsOd.m_szValidUntil, IdmsOd.m_szDescription,
						Integer.toString(IdmsOd.m_nOwnerDBKeyPos),
						Integer.toString(IdmsOd.m_nNextDBKeyPosition), IdmsOd.m_szOwnerType,
						Integer.toString(IdmsOd.m_nLevelCount), IdmsOd.m_szOwnerKeySQL, IdmsOd.m_szNextKeySQL
				});

				// The row keeps its repository object. The click handlers read it back and ignore
				// rows without one.
				item.setData(IdmsOd);
				item.setImage(0, RightSide.getImage("edit_16x16.png", 16));
				item.setImage(1, RightSide.getImage("add_16x16.png", 16));
				item.setImage(2, RightSide.getImage("reset_16x16.png", 16));

				// Add tool-tips
				rightSide.addTableItemToolTip(dialog, tableList, item, 0, currEnv.Lang.GetText("Edit..."));
				rightSide.addTableItemToolTip(dialog, tableList, item, 1, currEnv.Lang.GetText("New from this entry..."));
				rightSide.addTableItemToolTip(dialog, tableList, item, 2, currEnv.Lang.GetText("Delete"));
			}

			// Adjust size of panel to activate scrollbar around inside composite
			// (only done under Linux)
			if (System.getProperty("os.name").contains("Linux")) {
				// Deferred with asyncExec so it runs on the UI thread after the current layout.
				// Table and inner composite each grow by 20 pixels, once.
				currEnv.mainDisplay.asyncExec(new Runnable() {
					public void run() {
						Rectangle rect = tableList.getBounds();
						rect.height = rect.height + 20;
						tableList.setBounds(rect);

						rect = inside.getBounds();
						rect.height = rect.height + 20;
						inside.setBounds(rect);

						tableList.redraw();
						inside.redraw();
					}
				});							
			}
		}

		// Edit this entry
		// ===============
		rightSide.addTableClickEvent(tableList, 0, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				// A click outside any row delivers no item.
				if (item == null) return;

				RepoInputTableIDMSOD IdmsOd = (RepoInputTableIDMSOD) item.getData();
				if (IdmsOd != null) {
					boolean bChanged = IdmsOd.showDialogEdit(false);

					// If something has changed, then update the table line details
					if (bChanged) {
						// Column texts are refreshed only when the edit dialog reports a change.
						// The three leading empty strings keep the icon columns free of text.
						item.setText(new String[] {
								"", "", "", IdmsOd.m_szSourceName, Integer.toString(IdmsOd.m_nOwnerPathSeq),
								IdmsOd.m_szValidFrom, IdmsOd.m_szValidUntil, IdmsOd.m_szDescription,
								Integer.toString(IdmsOd.m_nOwnerDBKeyPos),
								Integer.toString(IdmsOd.m_nNextDBKeyPosition), IdmsOd.m_szOwnerType,
								Integer.toString(IdmsOd.m_nLevelCount), IdmsOd.m_szOwnerKeySQL, IdmsOd.m_szNextKeySQL
						});
					}
				}
			}
		});

		// Create a new record from this entry
		// ===================================
		rightSide.addTableClickEvent(tableList, 1, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				if (item == null) return;

				RepoInputTableIDMSOD IdmsOdTemplate = (RepoInputTableIDMSOD) item.getData();
				if (IdmsOdTemplate != null) {
					// Clone the template object
					RepoInputTableIDMSOD IdmsOd = IdmsOdTemplate.clone();

					// Edit the clone as a new entry
					if (IdmsOd != null) {
						boolean bChanged = IdmsOd.showDialogEdit(true);

						// If something has changed, then add a new table line
						if (bChanged) {
							item = rightSide.MakeTableItem(tableList, 0, new String[] {
									"", "", "", IdmsOd.m_szSourceName, Integer.toString(IdmsOd.m_nOwnerPathSeq),
									IdmsOd.m_szValidFrom, IdmsOd.m_szValidUntil, IdmsOd.m_szDescription,
									Integer.toString(IdmsOd.m_nOwnerDBKeyPos),
									Integer.toString(IdmsOd.m_nNextDBKeyPosition), IdmsOd.m_szOwnerType,
									Integer.toString(IdmsOd.m_nLevelCount), IdmsOd.m_szOwnerKeySQL, IdmsOd.m_szNextKeySQL
							});

							item.setData(IdmsOd);
							item.setImage(0, RightSide.getImage("edit_16x16.png", 16));
							item.setImage(1, RightSide.getImage("add_16x16.png", 16));
							item.setImage(2, RightSide.getImage("reset_16x16.png", 16));
							rightSide.addTableItemToolTip(dialog, tableList, item, 0, currEnv.Lang.GetText("Edit..."));
							rightSide.addTableItemToolTip(dialog, tableList, item, 1, currEnv.Lang.GetText("New from this entry..."));
							rightSide.addTableItemToolTip(dialog, tableList, item, 2, currEnv.Lang.GetText("Delete"));

							// The inner composite is resized to its preferred size so the added
							// row becomes visible, then laid out again.
							inside.setSize(inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
							inside.layout(true);
						}
					}
				}
			}
		});

		// Delete this Entry from the List
		// ===============================
		rightSide.addTableClickEvent(tableList, 2, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				if (item == null) return;

				RepoInputTableIDMSOD IdmsOd = (RepoInputTableIDMSOD) item.getData();
				final MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				String szMsg = currEnv.Lang.GetText("You are about to delete the IDMS Owner Key entry '%s (%s - %s)'. Proceed?",
						new Object[] {
								IdmsOd.m_szSourceName,
								IdmsOd.m_szValidFrom,
								IdmsOd.m_szValidUntil});
				messageBox.setText(Dashboard.ProductName);
				messageBox.setMessage(szMsg);

				int rc = messageBox.open();
				if (rc == SWT.YES) {
					// The row is removed only when the change call returns 0. On any other code
					// the entry stays in the list.
					RepoChangeReturnStruct RCRS = RepoInputTableIDMSOD.change(IdmsOd, null, false, true);
					if (RCRS.m_nRc == 0) {
						// Removal goes by the item's current index, since earlier deletions shift
						// positions.
						tableList.remove(tableList.indexOf(item));
						inside.setSize(inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
						inside.layout(true);
					}
				}
			}
		});

		// Create the close button bar
		// ===========================
		createCloseDialogBottom(dialog, ThisInputTable, ThisInputTable, "INPUTTABLE");

		// Show the dialog
		// ===============
		rightSide.showDialog(dialog, true);

		// No changes are reported back to the caller
		return !(ThisInputTable.equals(ThisInputTable));
	}



	/**
	 * Editor for a single IDMS owner key entry, built from three sections that share one snapshot
	 * for change detection.
	 */
	public boolean showInputTableIdmsOdDialog() {
		// Cast generic object to an IDMSOD Table Object
		final RepoInputTableIDMSOD ThisInputTableIdmsOd = (RepoInputTableIDMSOD) ThisRepoObject;
		// The snapshot is taken before any section is built. Every section's listener writes into
		// ThisInputTableIdmsOd and compares it against this copy.
		final RepoInputTableIDMSOD OriginalInputTableIdmsOd = ThisInputTableIdmsOd.clone();

		// Headline
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the IDMS Owner Key values"), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);

		// IDENTIFY Section
		// ================
		createInputTableIdmsOdSectionIdentify(dialog, ThisInputTableIdmsOd, OriginalInputTableIdmsOd);

		// GENERAL Section
		// ===============
		createInputTableIdmsOdSectionGeneral(dialog, ThisInputTableIdmsOd, OriginalInputTableIdmsOd);

		// RELATIONSHIP Section
		// ====================
		createInputTableIdmsOdSectionRelationship(dialog, ThisInputTableIdmsOd, OriginalInputTableIdmsOd);

		// Create the standard Save/Cancel button bar
		// ========================================
		createDialogBottom(dialog, ThisInputTableIdmsOd, OriginalInputTableIdmsOd, "IDMSOD");

		// Show Dialog and wait for events
		// ===============================
		rightSide.showDialog(dialog, true);

		// True when the edited object no longer equals the snapshot taken on entry.
		return !(ThisInputTableIdmsOd.equals(OriginalInputTableIdmsOd));
	}


	/**
	 * Row order is source name, sequence, valid from, valid until. The editor row indices and the
	 * date checks depend on it.
	 */
	private void createInputTableIdmsOdSectionIdentify(final Composite dialog, final RepoInputTableIDMSOD ThisInputTableIdmsOd,
			final RepoInputTableIDMSOD OriginalInputTableIdmsOd) {
		// Get a composite frame.
		// Pack table/ExpandBar around a composite to get rid of background color on tables
		Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);

		final Table tableIdentify = rightSide.MakeTable(compositeIdentify, 67600, new String[]{
				"", ""}, 3, "TABLE_IDENTIFY");
		// Turn on the lines, hide the header
		tableIdentify.setLinesVisible(true);
		tableIdentify.setHeaderVisible(false);

		final TableItem itemSourceName = rightSide.MakeTableItem(tableIdentify, 0, new String[]{
				currEnv.Lang.GetText("Source Name"), ThisInputTableIdmsOd.m_szSourceName, ""});
		final TableItem itemSequence = rightSide.MakeTableItem(tableIdentify, 0, new String[]{
				currEnv.Lang.GetText("Sequence"), Integer.toString(ThisInputTableIdmsOd.m_nOwnerPathSeq), ""});
		final TableItem itemValidFrom = rightSide.MakeTableItem(tableIdentify, 0, new String[]{
				currEnv.Lang.GetText("Valid From"), ThisInputTableIdmsOd.m_szValidFrom, ""});
		final TableItem itemValidUntil = rightSide.MakeTableItem(tableIdentify, 0, new String[]{
				currEnv.Lang.GetText("Valid Until"), ThisInputTableIdmsOd.m_szValidUntil, ""});

		rightSide.sizeTable(tableIdentify, dbColumnSizes2Cols);

		// for new objects, allow editing of all object identification fields,
		// otherwise only of the sequence number
		if (bCreateNew) {
			itemSourceName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			itemSequence.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			itemValidFrom.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			itemValidUntil.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

			// Row 0 (source name) gets a text editor and row 1 (sequence) a numeric one, both in
			// column 1.
			rightSide.addTableEditor(tableIdentify, 0, 1);
			rightSide.addNumericTableEditor(tableIdentify, 1, 1);

			// Valid From and Valid Until (rows 2 and 3) are changed through the date popup instead
			// of a text editor. Setting the item text does not raise Modify by itself, so the
			// event is fired by hand to let saveTestListener copy the new dates into the object.
			Listener TstListener = new Listener() {
				public void handleEvent(Event event) {
					TableItem item = (TableItem) event.item;

					// check whether valid from or valid to has been selected
					if (item.equals(itemValidFrom) || item.equals(itemValidUntil)) {
						// Edit using a TST popup, the result is stored directly in the entry
						Text workTST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
						// The temporary Text only carries the current value into chooseTst and the
						// result back out. It is disposed right after.
						workTST.setText(item.getText(1));

						// Show a popup to change the Date
						currEnv.mainRightSide.chooseTst(workTST, true);

						// Set the new value in the grid
						item.setText(1, workTST.getText());

						// Remove the temporary text workbox
						workTST.dispose();

						// Notify the listener that something has changed
						tableIdentify.notifyListeners(SWT.Modify, event);
					}
				}
			};
			rightSide.addTableClickEvent(tableIdentify, 1, TstListener);						
		}

		else {
			// Only the sequence is editable here. Bold marks exactly the editable value cells,
			// matching the branch above.
			itemSequence.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			rightSide.addNumericTableEditor(tableIdentify, 1, 1);						

		}

		// Add this section to the main dialog
		rightSide.setExpandItem(compositeIdentify, -1, currEnv.Lang.GetText("Object Identification"), 
				null, "EXPANDITEM_IDENTIFY", GetExpandItemStatus("IDMSOD", "EXPANDITEM_IDENTIFY"));

		// Add a Listener for Save/Cancel testing
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					// The last argument differs by field: 0 here, and -1 for the owner key
					// position below.
					ThisInputTableIdmsOd.m_nOwnerPathSeq = getIntFromTableItem(itemSequence, 1,0);
					// Source name and validity dates are copied back only when creating a new
					// entry, so for an existing entry they stay as loaded. The sequence is always
					// copied. bCreateNew is read when the event fires, not when the section is
					// built.
					if (bCreateNew) {
						ThisInputTableIdmsOd.m_szSourceName = itemSourceName.getText(1);
						ThisInputTableIdmsOd.m_szValidFrom = itemValidFrom.getText(1);
						ThisInputTableIdmsOd.m_szValidUntil = itemValidUntil.getText(1);
					}
					// Save is enabled only while the object differs from the snapshot. Editing a
					// value back to its original disables Save again.
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"),
							!ThisInputTableIdmsOd.equals(OriginalInputTableIdmsOd));
				}
			}
		};

		rightSide.addModifyListeners(tableIdentify, saveTestListener);						
	}


	private void createInputTableIdmsOdSectionGeneral(final Composite dialog, final RepoInputTableIDMSOD ThisInputTableIdmsOd,
			final RepoInputTableIDMSOD OriginalInputTableIdmsOd) {
		// Get a composite frame.
		// Pack table/ExpandBar around a composite to get rid of background color on tables
		Composite compositeGeneral = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);

		final Table tableGeneral = rightSide.MakeTable(compositeGeneral, 67600, new String[]{
				"", ""}, 3, "TABLE_GENERAL");
		// Turn on the lines, hide the header
		tableGeneral.setLinesVisible(true);
		tableGeneral.setHeaderVisible(false);

		final TableItem itemDesc = rightSide.MakeTableItem(tableGeneral, 0, new String[]{
				currEnv.Lang.GetText("Description"), ThisInputTableIdmsOd.m_szDescription, ""});
		// Description is the only value in this section, and it is edited as free text in row 0.
		itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);
		rightSide.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General"), 
				null, "EXPANDITEM_GENERAL", GetExpandItemStatus("IDMSOD", "EXPANDITEM_GENERAL"));

		rightSide.addTableEditor(tableGeneral, 0, 1);

		// Add a Listener for Save/Cancel testing
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					ThisInputTableIdmsOd.m_szDescription = itemDesc.getText(1);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"),
							!ThisInputTableIdmsOd.equals(OriginalInputTableIdmsOd));
				}
			}
		};

		rightSide.addModifyListeners(tableGeneral, saveTestListener);						
	}			


	private void createInputTableIdmsOdSectionRelationship(final Composite dialog, final RepoInputTableIDMSOD ThisInputTableIdmsOd,
			final RepoInputTableIDMSOD OriginalInputTableIdmsOd) {
		// Get a composite frame.
		// Pack table/ExpandBar around a composite to get rid of background color on tables
		Composite compositeRelationship = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);

		final Table tableRelationship = rightSide.MakeTable(compositeRelationship, 67600, new String[]{
				"", ""}, 3, "TABLE_RELATIONSHIP");
		// Turn on the lines, hide the header
		tableRelationship.setLinesVisible(true);
		tableRelationship.setHeaderVisible(false);

		// This row holds the owner DB key position.
		final TableItem itemKeyPos = rightSide.MakeTableItem(tableRelationship, 0, new String[]{
				currEnv.Lang.GetText("Key"), Integer.toString(ThisInputTableIdmsOd.m_nOwnerDBKeyPos), ""});
		final TableItem itemNextKeyPos = rightSide.MakeTableItem(tableRelationship, 0, new String[]{
				currEnv.Lang.GetText("Next DB key position"), Integer.toString(ThisInputTableIdmsOd.m_nNextDBKeyPosition), ""});
		final TableItem itemType = rightSide.MakeTableItem(tableRelationship, 0, new String[]{
				currEnv.Lang.GetText("Type"), "", ""});
		final TableItem itemLevelCount = rightSide.MakeTableItem(tableRelationship, 0, new String[]{
				currEnv.Lang.GetText("Level Count"), Integer.toString(ThisInputTableIdmsOd.m_nLevelCount), ""});
		final TableItem itemKeySql = rightSide.MakeTableItem(tableRelationship, 0, new String[]{
				currEnv.Lang.GetText("Key-SQL"), ThisInputTableIdmsOd.m_szOwnerKeySQL, ""});
		final TableItem itemNextKeySql = rightSide.MakeTableItem(tableRelationship, 0, new String[]{
				currEnv.Lang.GetText("Next-Key-SQL"), ThisInputTableIdmsOd.m_szNextKeySQL, ""});

		itemKeyPos.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemNextKeyPos.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemType.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemLevelCount.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemKeySql.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemNextKeySql.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		rightSide.sizeTable(tableRelationship, dbColumnSizes2Cols);
		rightSide.setExpandItem(compositeRelationship, -1, currEnv.Lang.GetText("Properties of the OWNER-MEMBER relationship"), 
				null, "EXPANDITEM_RELATIONSHIP", GetExpandItemStatus("IDMSOD", "EXPANDITEM_RELATIONSHIP"));

		// Row indices follow the MakeTableItem order above. Rows 4 and 5 (the two SQL texts) get
		// free text editors, and rows 0, 1 and 3 (key position, next key position, level count)
		// get numeric editors. Row 2 (type) is left to the combo.
		rightSide.addTableEditor(tableRelationship, new int[] {4, 5}, 1);						
		rightSide.addNumericTableEditor(tableRelationship, new int[] {0, 1, 3}, 1);

		// Any owner type other than exactly "MANDATORY" preselects OPTIONAL (index 1).
		// m_szOwnerType must not be null, because equals is called on it.
		CCombo comboType = rightSide.addTableCombo(tableRelationship, itemType, 1, 
				SWT.READ_ONLY, new String[] {"MANDATORY", "OPTIONAL"}, ThisInputTableIdmsOd.m_szOwnerType.equals("MANDATORY") ? 0 : 1);

		// Add a Listener for Save/Cancel testing
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					// Retrieve updated values from the table
					ThisInputTableIdmsOd.m_nOwnerDBKeyPos = getIntFromTableItem(itemKeyPos, 1, -1);
					ThisInputTableIdmsOd.m_nNextDBKeyPosition = getIntFromTableItem(itemNextKeyPos, 1, 0);
					ThisInputTableIdmsOd.m_nLevelCount = getIntFromTableItem(itemLevelCount, 1, 0);
					ThisInputTableIdmsOd.m_szOwnerKeySQL = itemKeySql.getText(1);
					ThisInputTableIdmsOd.m_szNextKeySQL = itemNextKeySql.getText(1);
					// The type is read back from the combo on every Modify event. An owner type
					// that was neither MANDATORY nor OPTIONAL becomes OPTIONAL as soon as any
					// field in this section changes.
					ThisInputTableIdmsOd.m_szOwnerType = comboType.getText();
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"),
							!ThisInputTableIdmsOd.equals(OriginalInputTableIdmsOd));
				}
			}
		};

		rightSide.addModifyListeners(tableRelationship, saveTestListener);						
	}			


}
