package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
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

public class RepoDialogs implements ClipboardOwner {

	private Environment currEnv = Dashboard.getEnvironment();
	final RightSide rightSide = currEnv.mainRightSide;
	final Composite dialog = rightSide.prepareSubDialog("Properties of Repository objects", 3, true, false);
	final String szMainFontName =  currEnv.fontName;
	final Object ThisRepoObject;
	/**
	 * Here 0.25+0.75 = 1.0 for label and value, and the third column holds the 16-pixel edit icon.
	 */
	final double[] dbColumnSizes3Cols	= { 0.25, 0.75, 16};
	

	
	// Input Tables
	/**
	 * Shows the Adabas LF dialog for an Input Table
	 * @return boolean bChanges (the input table is compared with itself, so this is always false)
	 */
	public boolean showInputTableListAdaLFDialog() {
		
		// The object passed in must be a RepoInputTable, or this cast throws ClassCastException.
		RepoInputTable ThisInputTable	= (RepoInputTable) ThisRepoObject;
		
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Enhanced maintenance of the Repository", new Object[] {}), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);
		
		Composite CompositeButtons = new Composite(dialog, SWT.BORDER);
		CompositeButtons.setBackground(currEnv.colorMainBackground);
		CompositeButtons.setBackgroundMode(SWT.INHERIT_FORCE);
		CompositeButtons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 3, 1));
		GridLayout layout = new GridLayout(1, false);
		layout.marginRight = 10;
		layout.marginLeft = 10;
		layout.marginBottom = 0;
		layout.marginTop = 0;
		CompositeButtons.setLayout(layout);
		
		// The three empty headers are the icon columns 0, 1 and 2. Their click handlers below
		// edit, copy and delete the row.
		final Table tableList = rightSide.MakeTable(CompositeButtons, 
				SWT.FULL_SELECTION 
				| 
				SWT.BORDER
				|
				SWT.RADIO , 
				new String[] {"", "", "",		currEnv.Lang.GetText("Source Name",								new Object[] {}), 
													currEnv.Lang.GetText("Valid From", 									new Object[] {}),
													currEnv.Lang.GetText("Valid Until", 								new Object[] {}),
													currEnv.Lang.GetText("Description", 								new Object[] {}),
													currEnv.Lang.GetText("Adabas 'List File' Values",	new Object[] {}) }, 
													3, 
													"TABLE_ADABAS_LF");
		// The order matches the eight headers: three icon columns first, then text columns whose
		// fractions 0.10+0.15+0.15+0.10+0.50 add up to 1.0.
		double[] dbColumnSizes	= { 18, 18, 18, 0.10, 0.15, 0.15, 0.10, 0.50};
		rightSide.sizeTable(tableList, dbColumnSizes);
		tableList.setLinesVisible(true);
		tableList.setHeaderVisible(true);
		
		ArrayList<RepoInputTableAdaLF> AdabasLfs	= RepoInputTableAdaLF.get(ThisInputTable.m_szGroupId, ThisInputTable.m_szSourceName, "", "");
		// A null result leaves the table with no rows. The add handler copies an existing row, so
		// it cannot be used then.
		if (AdabasLfs != null) {
			for (int i=0;i<AdabasLfs.size();i++) {
				RepoInputTableAdaLF	AdabasLf = AdabasLfs.get(i);
				
				TableItem	item					= null;
				// The text order must match the header order: three blanks for the icon columns,
				// then the five values.
				item									= rightSide.MakeTableItem(tableList, SWT.NONE, new String[]{"", "", "", AdabasLf.m_szSourceName, 	AdabasLf.m_szValidFrom, AdabasLf.m_szValidUntil, AdabasLf.m_szDescription, AdabasLf.m_szAdabasLF});
				item.setData(AdabasLf);

				item.setImage(0, RightSide.getImage("edit_16x16.png", 16));
				item.setImage(1, RightSide.getImage("add_16x16.png", 16));
				item.setImage(2, RightSide.getImage("reset_16x16.png", 16));
				rightSide.addTableItemToolTip(dialog, 
																			tableList,
																			item, 
																			0,
																			currEnv.Lang.GetText("Edit...", 									new Object[] {}));
				rightSide.addTableItemToolTip(dialog, 
																			tableList,
																			item, 
																			1,
																			currEnv.Lang.GetText("New from this entry...", 		new Object[] {}));
				rightSide.addTableItemToolTip(dialog, 
																			tableList,
																			item, 
																			2,
																			currEnv.Lang.GetText("Delete",			 							new Object[] {}));
			}
		}

		rightSide.addTableClickEvent(tableList, 0,	new Listener() {
			@Override
			public void handleEvent(Event event) {

				TableItem					item					= (TableItem) event.item;
				if (item == null) return;
				
				RepoInputTableAdaLF	AdabasLf 				= (RepoInputTableAdaLF) item.getData();
				if (AdabasLf == null) return;

				// The row text is refreshed only when the edit dialog reports a change.
				boolean bChanged		= AdabasLf.showDialogEdit(false);
				if (bChanged) item.setText(new String[]{"", "", "", AdabasLf.m_szSourceName, AdabasLf.m_szValidFrom, AdabasLf.m_szValidUntil, AdabasLf.m_szDescription, AdabasLf.m_szAdabasLF});
			}
		});
		rightSide.addTableClickEvent(tableList, 1,	new Listener() {
			@Override
			public void handleEvent(Event event) {

				TableItem					item					= (TableItem) event.item;
				if (item == null) return;
				
				RepoInputTableAdaLF	AdabasLfTemplate 				= (RepoInputTableAdaLF) item.getData();
				if (AdabasLfTemplate == null) return;
				// Working on a clone means a cancelled dialog leaves the template row and its data
				// unchanged. No row is added unless the dialog reports a change.
				RepoInputTableAdaLF AdabasLf 	= AdabasLfTemplate.clone();
				if (AdabasLf == null) return;

				boolean bChanged		= AdabasLf.showDialogEdit(true);
				if (bChanged) {
					// The new row is appended at the end of the table, not next to its template.
					item									= rightSide.MakeTableItem(tableList, SWT.NONE, new String[]{"", "", "", AdabasLf.m_szSourceName, 	AdabasLf.m_szValidFrom, AdabasLf.m_szValidUntil, AdabasLf.m_szDescription, AdabasLf.m_szAdabasLF});
					item.setData(AdabasLf);

					item.setImage(0, RightSide.getImage("edit_16x16.png", 16));
					item.setImage(1, RightSide.getImage("add_16x16.png", 16));
					item.setImage(2, RightSide.getImage("reset_16x16.png", 16));
					rightSide.addTableItemToolTip(dialog, 
																				tableList,
																				item, 
																				0,
																				currEnv.Lang.GetText("Edit...", 									new Object[] {}));
					rightSide.addTableItemToolTip(dialog, 
																				tableList,
																				item, 
																				1,
																				currEnv.Lang.GetText("New from this entry...", 		new Object[] {}));
					rightSide.addTableItemToolTip(dialog, 
																				tableList,
																				item, 
																				2,
																				currEnv.Lang.GetText("Delete",			 							new Object[] {}));
					// The composite is resized after a row is added or removed so the table's new
					// height shows.
					CompositeButtons.setSize(CompositeButtons.computeSize (SWT.DEFAULT, SWT.DEFAULT).x, CompositeButtons.computeSize (SWT.DEFAULT, SWT.DEFAULT).y);
					CompositeButtons.layout(true);
				}
			}
		});
		rightSide.addTableClickEvent(tableList, 2,	new Listener() {
			@Override
			public void handleEvent(Event event) {

				TableItem					item					= (TableItem) event.item;
				if (item == null) return;
				
				RepoInputTableAdaLF	AdabasLf 				= (RepoInputTableAdaLF) item.getData();

				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				String szMsg = currEnv.Lang.GetText("You are about to delete the Adabas LF entry '%s (%s - %s)'. Proceed?", new Object[] { AdabasLf.m_szSourceName, AdabasLf.m_szValidFrom, AdabasLf.m_szValidUntil});
				messageBox.setText(Dashboard.ProductName);
				messageBox.setMessage(szMsg);
				int rc = messageBox.open();
				
				// Proceed?
				if (rc == SWT.YES){
					RepoChangeReturnStruct	RCRS	= RepoInputTableAdaLF.change(AdabasLf, null, false, true);
					if (RCRS.m_nRc == 0) {
						// The row is removed only when the repository change returns 0. On any
						// other code it stays.
						tableList.remove(tableList.indexOf(item));
						
						CompositeButtons.setSize(CompositeButtons.computeSize (SWT.DEFAULT, SWT.DEFAULT).x, CompositeButtons.computeSize (SWT.DEFAULT, SWT.DEFAULT).y);
						CompositeButtons.layout(true);
					}
				}
			}
		});

		createCloseDialogBottom(dialog, ThisInputTable, ThisInputTable, "INPUTTABLE");
		rightSide.showDialog(dialog, true);
		
		// ThisInputTable is compared with itself here. Entry edits, copies and deletions go
		// through each entry's own dialog or RepoInputTableAdaLF.change, not through this object.
		boolean	bChanged = !ThisInputTable.equals(ThisInputTable);
		return bChanged;
	}
	
	public boolean showInputTableAdaLFDialog() {
		
		// The object passed in must be a RepoInputTableAdaLF, or this cast throws
		// ClassCastException.
		RepoInputTableAdaLF ThisInputTableAdaLf						= (RepoInputTableAdaLF) ThisRepoObject;
		// The snapshot is taken before any section is built. The save button and the return value
		// both compare against the state at open.
		RepoInputTableAdaLF OriginalInputTableAdaLf					= ThisInputTableAdaLf.clone();
		
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the Adabas LF values", new Object[] {}), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);
				
		createInputTableAdaLFSectionIdentify(dialog, ThisInputTableAdaLf, OriginalInputTableAdaLf);
		
		createInputTableAdaLFSectionGeneral(dialog, ThisInputTableAdaLf, OriginalInputTableAdaLf);

		createDialogBottom(dialog, ThisInputTableAdaLf, OriginalInputTableAdaLf, "ADABASLF");

		rightSide.showDialog(dialog, true);
		
		boolean	bChanged = !ThisInputTableAdaLf.equals(OriginalInputTableAdaLf);
		return bChanged;
	}
	
	// ---- Input Table AdabasLF Sections
	final Image	editImage = RightSide.getImage("edit_16x16.png", 16);
	/**
	 * The section builders read this field while building, so it must be set before
	 * showInputTableAdaLFDialog is called.
	 */
	boolean bCreateNew = false;

	// Identify
	private void createInputTableAdaLFSectionIdentify(Composite dialog, RepoInputTableAdaLF	ThisInputTableAdaLf, RepoInputTableAdaLF OriginalInputTableAdaLf) {
		Composite	compositeIdentify				= rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		Table			tableIdentify						= rightSide.MakeTable(compositeIdentify, SWT.FULL_SELECTION | SWT.BORDER | SWT.RADIO, new String[] {"", ""}, 3, "TABLE_IDENTIFY");
		tableIdentify.setLinesVisible(true);
		tableIdentify.setHeaderVisible(false);

			TableItem	itemSourceName	= rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[]{currEnv.Lang.GetText("Source Name",	new Object[] {}), ThisInputTableAdaLf.m_szSourceName, ""});
			TableItem	itemValidFrom		= rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[]{currEnv.Lang.GetText("Valid From",	new Object[] {}), ThisInputTableAdaLf.m_szValidFrom, ""});
			TableItem	itemValidUntil	= rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[]{currEnv.Lang.GetText("Valid Until",	new Object[] {}), ThisInputTableAdaLf.m_szValidUntil, ""});
		
		double[] dbColumnSizes	= { 0.25, 0.75};
		rightSide.sizeTable(tableIdentify, dbColumnSizes);
		
		// Identification fields get a table editor and the timestamp chooser only when bCreateNew
		// is set. Otherwise they stay read-only.
		if (bCreateNew) {
			itemSourceName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			itemValidFrom.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			itemValidUntil.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			rightSide.addTableEditor(tableIdentify, 0, 1);
			
			// Validity dates are picked with the timestamp chooser
			Listener TstListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					TableItem item	= (TableItem) event.item;
					if	((item.equals(itemValidFrom)) 
							|| 
							(item.equals(itemValidUntil))) {
						// The timestamp chooser works on a Text, so a throwaway one carries the
						// value in and out. It is disposed at once so it does not stay on
						// rightView.
						Text	workTST	= new Text(currEnv.mainRightSide.rightView, SWT.NONE);
						workTST.setText(item.getText(1));
						currEnv.mainRightSide.chooseTst(workTST, true);
						item.setText(1, workTST.getText());
						workTST.dispose();
						// Setting a TableItem's text fires no Modify event, so one is sent by hand
						// for saveTestListener to copy the chosen timestamp.
						tableIdentify.notifyListeners(SWT.Modify, event);
					}
				}
			};
			rightSide.addTableClickEvent(tableIdentify, 1, TstListener);
		}
		
		rightSide.setExpandItem(compositeIdentify, -1, currEnv.Lang.GetText("Object Identification", new Object[] {}), null, "EXPANDITEM_IDENTIFY", GetExpandItemStatus("ADABASLF", "EXPANDITEM_IDENTIFY"));
		
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					ThisInputTableAdaLf.m_szSourceName	=	itemSourceName.getText(1);
					ThisInputTableAdaLf.m_szValidFrom	=	itemValidFrom.getText(1);
					ThisInputTableAdaLf.m_szValidUntil= itemValidUntil.getText(1);
					
					// The button is looked up by name when the event fires, not when the listener
					// is made. So it can be created later by createDialogBottom. Save stays
					// enabled only while the object differs from the snapshot, so undoing an edit
					// disables it again.
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputTableAdaLf.equals(OriginalInputTableAdaLf));
				}
			}
		};
		rightSide.addModifyListeners(tableIdentify, saveTestListener);
	}
	
	// General
	private void createInputTableAdaLFSectionGeneral(Composite dialog, RepoInputTableAdaLF	ThisInputTableAdaLf, RepoInputTableAdaLF OriginalInputTableAdaLf) {
		Composite	compositeGeneral		= rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		Table			tableGeneral			= rightSide.MakeTable(compositeGeneral, SWT.FULL_SELECTION | SWT.BORDER | SWT.RADIO, new String[] {"", "", ""}, 3, "TABLE_GENERAL");
		tableGeneral.setLinesVisible(true);
		tableGeneral.setHeaderVisible(false);

			TableItem	itemDesc				= rightSide.MakeTableItem(tableGeneral, SWT.NONE, new String[]{currEnv.Lang.GetText("Description",				new Object[] {}), ThisInputTableAdaLf.m_szDescription, ""});
			TableItem	itemAdaLf				= rightSide.MakeTableItem(tableGeneral, SWT.NONE, new String[]{currEnv.Lang.GetText("Adabas LF",					new Object[] {}), ThisInputTableAdaLf.m_szAdabasLF, ""});
			
			itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			itemAdaLf.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

			itemAdaLf.setImage(2, editImage);
			rightSide.addTableItemToolTip(dialog, 
																	tableGeneral,
																			itemAdaLf, 
																			2,
																			currEnv.Lang.GetText("Click here to edit...", new Object[] {}));
		
		rightSide.sizeTable(tableGeneral, dbColumnSizes3Cols);
		
		rightSide.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General", new Object[] {}), null, "EXPANDITEM_GENERAL", GetExpandItemStatus("ADABASLF", "EXPANDITEM_GENERAL"));
		
		rightSide.addTableEditor(tableGeneral, 0, 1);
		rightSide.addTableClickEvent(tableGeneral, 2, new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableItem				item		= (TableItem) event.item;
				
				String szAdaLf = item.getText(1);
				// An empty value does not open the edit dialog. It can only be filled by typing in
				// column 1.
				if (!szAdaLf.isEmpty()) {
					item.setText(1, showEditAdaLfDialog(szAdaLf));
					// Same as in the identify section: a Modify event is sent by hand so the new
					// value reaches the object and the save button.
					tableGeneral.notifyListeners(SWT.Modify, event);
				}
			}
		});
		
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {
					ThisInputTableAdaLf.m_szDescription	=	itemDesc.getText(1);
					ThisInputTableAdaLf.m_szAdabasLF		= itemAdaLf.getText(1);
					
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputTableAdaLf.equals(OriginalInputTableAdaLf));
				}
			}
		};
		rightSide.addModifyListeners(tableGeneral, saveTestListener);
	}
}
