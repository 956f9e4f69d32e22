package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class RepoDialogs implements ClipboardOwner {
	/**
	 * Field initializers run in declaration order. currEnv must be set before rightSide, and
	 * rightSide before dialog, which is created as soon as the object is constructed.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	final RightSide rightSide = currEnv.mainRightSide;
	final Composite dialog = rightSide.prepareSubDialog("Properties of Repository objects", 3, true, false);

	final String szMainFontName = currEnv.fontName;
	final Object ThisRepoObject;

	// this is used for the tables with two columns
	final double[] dbColumnSizes2Cols = new double[] { 0.25, 0.75 };

	private void createOutputTableIdmsPdSectionGeneral(Composite dialog, RepoOutputIDMSPath ThisOutputTableIdmsPd, RepoOutputIDMSPath OriginalOutputTableIdmsPd) {
		Composite compositeGeneral = rightSide.prepareExpandBarDialog(dialog, 512, 3, "BAR", 3, 400);

		Table tableGeneral = rightSide.MakeTable(compositeGeneral, 67600, new String[]{"", ""}, 3, "TABLE_GENERAL");
		tableGeneral.setLinesVisible(true);
		tableGeneral.setHeaderVisible(false);

		TableItem itemDesc = rightSide.MakeTableItem(tableGeneral, SWT.NONE, 
				new String[] { currEnv.Lang.GetText("Description"), ThisOutputTableIdmsPd.m_szDescription, "" });
		// Only the value column is bold, which sets it apart from the label.
		itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);
		rightSide.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General"), null, "EXPANDITEM_GENERAL", GetExpandItemStatus("IDMSPDOUTPUT", "EXPANDITEM_GENERAL"));
		rightSide.addTableEditor(tableGeneral, 0, 1);

		// take over the edited values and enable the save button if anything differs from the original
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Every Modify copies the current text into the object and then compares it to the
				// original. Undoing an edit therefore disables save again.
				if(event.type == SWT.Modify) {
					// Column 1 holds the value; column 0 is the label.
					ThisOutputTableIdmsPd.m_szDescription = itemDesc.getText(1);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputTableIdmsPd.equals(OriginalOutputTableIdmsPd));
				}
			}
		};
		rightSide.addModifyListeners(tableGeneral, saveTestListener);
	}

	private void createOutputTableIdmsPdSectionPathProperties(Composite dialog, RepoOutputIDMSPath ThisOutputTableIdmsPd, RepoOutputIDMSPath OriginalOutputTableIdmsPd) {
		Composite compositePathProperties = this.rightSide.prepareExpandBarDialog(dialog, 512, 3, "BAR", 3, 400);

		// collect the names of the output fields for the check lists
		ArrayList<RepoOutputField> Fields = RepoOutputField.get(ThisOutputTableIdmsPd.m_szGroupId, ThisOutputTableIdmsPd.m_szOutputTargetName, ThisOutputTableIdmsPd.m_szOutputTableName, 0, "", ThisOutputTableIdmsPd.m_szValidFrom, ThisOutputTableIdmsPd.m_szValidUntil);
		// This stays null when no output field matches, and that skips the check lists below.
		String[] szFieldList = null;
		if(Fields.size() > 0) {
			szFieldList = new String[Fields.size()];
			for(int nField=0; nField<Fields.size(); nField++) {
				RepoOutputField Field = Fields.get(nField);
				szFieldList[nField] = Field.m_szOutputFieldName;
			}
			// The names have been copied into szFieldList, and the list is not used after this.
			Fields.clear();
		}

		Table tablePathProperties = this.rightSide.MakeTable(compositePathProperties, 67600, new String[]{"", ""}, 3, "TABLE_PATH_PROPERTIES");
		tablePathProperties.setLinesVisible(true);
		tablePathProperties.setHeaderVisible(false);

		TableItem itemConnectType = this.rightSide.MakeTableItem(tablePathProperties, SWT.NONE, 
				new String[] { currEnv.Lang.GetText("Connect Type"), ThisOutputTableIdmsPd.m_szPathConnectType, "" });
		TableItem itemPathRecordName = this.rightSide.MakeTableItem(tablePathProperties, SWT.NONE, 
				new String[] { currEnv.Lang.GetText("Path record name"), ThisOutputTableIdmsPd.m_szPathRecordName, "" });
		TableItem itemPathRecordIndex = this.rightSide.MakeTableItem(tablePathProperties, SWT.NONE, 
				new String[] { currEnv.Lang.GetText("Path record index"), ThisOutputTableIdmsPd.m_szPathRecordIndex, "" });
		TableItem itemPathIndexFields = this.rightSide.MakeTableItem(tablePathProperties, SWT.NONE, 
				new String[] { currEnv.Lang.GetText("Index fields"), ThisOutputTableIdmsPd.m_szPathIndexFields, "" });
		TableItem itemSetToNextMember = this.rightSide.MakeTableItem(tablePathProperties, SWT.NONE, 
				new String[] { currEnv.Lang.GetText("Set to next member"), ThisOutputTableIdmsPd.m_szSetToNextMember, "" });
		TableItem itemFieldsToNextMember = this.rightSide.MakeTableItem(tablePathProperties, SWT.NONE, 
				new String[] { currEnv.Lang.GetText("Fields to next member"), ThisOutputTableIdmsPd.m_szFieldsToNextMember, "" });
		itemConnectType.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemPathRecordName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemPathRecordIndex.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemPathIndexFields.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemSetToNextMember.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemFieldsToNextMember.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		this.rightSide.sizeTable(tablePathProperties, dbColumnSizes2Cols);
		this.rightSide.setExpandItem(compositePathProperties, -1, currEnv.Lang.GetText("Path Properties"), null, "EXPANDITEM_PATH_PROPERTIES", GetExpandItemStatus("IDMSPDOUTPUT", "EXPANDITEM_PATH_PROPERTIES"));
		// Rows 3 and 5 (index fields and fields to next member) get no text editor. They get check
		// lists of field names instead, and only when there are fields; otherwise they cannot be
		// edited.
		this.rightSide.addTableEditor(tablePathProperties, new int[] { 0, 1, 2, 4 }, 1);
		if(szFieldList != null) {
			this.rightSide.addTableCheckList(tablePathProperties, 3, 1, 0, szFieldList);
			this.rightSide.addTableCheckList(tablePathProperties, 5, 1, 0, szFieldList);
		}

		// take over the edited values and enable the save button if anything differs from the original
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if(event.type == SWT.Modify) {
					ThisOutputTableIdmsPd.m_szPathConnectType = itemConnectType.getText(1);
					ThisOutputTableIdmsPd.m_szPathRecordName = itemPathRecordName.getText(1);
					ThisOutputTableIdmsPd.m_szPathRecordIndex = itemPathRecordIndex.getText(1);
					ThisOutputTableIdmsPd.m_szPathIndexFields = itemPathIndexFields.getText(1);
					ThisOutputTableIdmsPd.m_szSetToNextMember = itemSetToNextMember.getText(1);
					// All six fields are copied on every Modify, whichever row changed, so the
					// comparison always sees the full current state.
					ThisOutputTableIdmsPd.m_szFieldsToNextMember = itemFieldsToNextMember.getText(1);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputTableIdmsPd.equals(OriginalOutputTableIdmsPd));
				}
			}
		};
		this.rightSide.addModifyListeners(tablePathProperties, saveTestListener);
	}

	public boolean showInputTableListDliAKey() {
		// ThisRepoObject must be a RepoInputTable here, or the cast throws ClassCastException.
		RepoInputTable ThisInputTable = (RepoInputTable)ThisRepoObject;
		
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Enhanced maintenance of the Repository"), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);

		// the table is put into a separate composite
		Composite inside = new Composite(dialog, SWT.BORDER);
		inside.setBackground(currEnv.colorMainBackground);
		inside.setBackgroundMode(SWT.INHERIT_FORCE);
		inside.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 3, 1));
		GridLayout layout = new GridLayout(1, false);
		layout.marginRight = 10;
		layout.marginLeft = 10;
		layout.marginBottom = 0;
		layout.marginTop = 0;
		inside.setLayout(layout);

		// prepare the table
		Table tableList = rightSide.MakeTable(inside, 67600, 
				new String[]{"", "", 
						currEnv.Lang.GetText("Source Name"),
						currEnv.Lang.GetText("PSB name"), 
						currEnv.Lang.GetText("PCB No."), 
						currEnv.Lang.GetText("Valid From"), 
						currEnv.Lang.GetText("Valid Until"), 
						currEnv.Lang.GetText("Description"), 
						currEnv.Lang.GetText("Unique"),
						currEnv.Lang.GetText("Segment key length"),
						currEnv.Lang.GetText("Concat. key length"),
						currEnv.Lang.GetText("Keys field list")}, 3, "TABLE_DLI_AKEY");
		// The first two columns hold only the 16x16 edit and delete icons.
		rightSide.sizeTable(tableList, new double[] { 22d, 18d, 0.10d, 0.08d, 0.04d, 0.14d, 0.14d, 0.07d, 0.05d, 0.08d, 0.11d, 0.24d });
		tableList.setLinesVisible(true);
		tableList.setHeaderVisible(true);

		// pick up all entries and put them into the table
		ArrayList<RepoInputTableDLIAKey> DliAKeys = RepoInputTableDLIAKey.get(ThisInputTable.m_szGroupId, ThisInputTable.m_szSourceName, "", -1, "", "");
		// With a null result the table shows only the add row.
		if(DliAKeys != null) {
			for(int i=0; i<DliAKeys.size(); i++) {
				RepoInputTableDLIAKey DliAKey = DliAKeys.get(i);
				TableItem item = null;
				item = rightSide.MakeTableItem(tableList, SWT.NONE, 
						new String[] { "", "", 
								DliAKey.m_szSourceName, 
								DliAKey.m_szAltKeyPSB,
								Integer.toString(DliAKey.m_nAltKeyPCB),
								DliAKey.m_szValidFrom,
								DliAKey.m_szValidUntil,
								DliAKey.m_szDescription,
								DliAKey.m_szAltKeyUnique,
								Integer.toString(DliAKey.m_nAltKeySegKeyLen),
								Integer.toString(DliAKey.m_nAltKeyConcatLen),
								DliAKey.m_szAltKeyFields });
				// The row keeps the key object itself, so the edit dialog changes it in place and
				// the row text can be rebuilt from it.
				item.setData(DliAKey);
				item.setImage(0, RightSide.getImage("edit_16x16.png", 16));	
				item.setImage(1, RightSide.getImage("reset_16x16.png", 16));	
				rightSide.addTableItemToolTip(dialog, tableList, item, 0, currEnv.Lang.GetText("Edit..."));
				rightSide.addTableItemToolTip(dialog, tableList, item, 1, currEnv.Lang.GetText("Delete"));
			}
		}

		// add the 'add-index-field' button
		TableItem item = rightSide.MakeTableItem(tableList, SWT.NONE, 
				new String[] {"", "", "", "", "", "", "", "", "", "", "", ""});
		item.setData(null);															// the null as data indicates that this is the +-button
		item.setImage(0, RightSide.getImage("add_16x16.png", 16));
		rightSide.addTableItemToolTip(dialog, tableList, item, 0, currEnv.Lang.GetText("Maintain secondary/alternate indexes..."));

		rightSide.addTableClickEvent(tableList, 0, new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				// Clicks that hit no row arrive with a null item.
				if(item == null) {
					return;
				}
				RepoInputTableDLIAKey DliAKey = (RepoInputTableDLIAKey)item.getData();
				
				// If data is not null, this is a normal index entry. Just open the editor. If the data is null, import index entries
				if(DliAKey != null) {
					// The row text is refreshed only when the editor reports a change.
					boolean bChanged = DliAKey.showDialogEdit(false);
					if(bChanged ) {
						item.setText(new String[] { 
								"",
								"", 
								DliAKey.m_szSourceName, 
								DliAKey.m_szAltKeyPSB,
								Integer.toString(DliAKey.m_nAltKeyPCB),
								DliAKey.m_szValidFrom,
								DliAKey.m_szValidUntil,
								DliAKey.m_szDescription,
								DliAKey.m_szAltKeyUnique,
								Integer.toString(DliAKey.m_nAltKeySegKeyLen),
								Integer.toString(DliAKey.m_nAltKeyConcatLen),
								DliAKey.m_szAltKeyFields });
					}
				} else {
					ImportResultStruct IRS = new ImportResultStruct();
					Properties ImportProps = new Properties();
					// The value is the source name followed by " (", so source "SRC1" gives "SRC1
					// (".
					ImportProps.setProperty("SourceToUpdate", String.format("%s (", ThisInputTable.m_szSourceName));
					ImportDliIndexDialogs importDialog = ImportDliIndexDialogs.prepareDialog(IRS, ImportProps);

					// show the dialog
					importDialog.showDialog();

					// if the import was successful, add the imported index entries 
					if(IRS.m_nRc == 0) {
						// A successful import with a null or empty result leaves the table
						// untouched, including the add row.
						if(IRS.m_InputTablesDliAKey != null && IRS.m_InputTablesDliAKey.size() != 0) {
							ArrayList<RepoInputTableDLIAKey> DliAKeys = IRS.m_InputTablesDliAKey;
		
							// This assumes the add row is always the last item. Every path that
							// builds the table appends it last, and it is re-added below once the
							// imported rows are in.
							tableList.remove(tableList.getItemCount() - 1);						// remove the add-button

							for(int i=0; i<DliAKeys.size(); i++) {
								DliAKey = DliAKeys.get(i);
								item = rightSide.MakeTableItem(tableList, SWT.NONE, 
										new String[] { "", "", 
												DliAKey.m_szSourceName, 
												DliAKey.m_szAltKeyPSB,
												Integer.toString(DliAKey.m_nAltKeyPCB),
												DliAKey.m_szValidFrom,
												DliAKey.m_szValidUntil,
												DliAKey.m_szDescription,
												DliAKey.m_szAltKeyUnique,
												Integer.toString(DliAKey.m_nAltKeySegKeyLen),
												Integer.toString(DliAKey.m_nAltKeyConcatLen),
												DliAKey.m_szAltKeyFields });
		
								item.setData(DliAKey);
								item.setImage(0, RightSide.getImage("edit_16x16.png", 16));	
								item.setImage(1, RightSide.getImage("reset_16x16.png", 16));	
								rightSide.addTableItemToolTip(dialog, tableList, item, 0, currEnv.Lang.GetText("Edit..."));
								rightSide.addTableItemToolTip(dialog, tableList, item, 1, currEnv.Lang.GetText("Delete"));
							}

							// add the last item (empty row with plus-sign)
							item = rightSide.MakeTableItem(tableList, SWT.NONE, 
									new String[] { "", "", "", "", "", "", "", "", "", "", "", "" });
							item.setData(null);
							item.setImage(0, RightSide.getImage("add_16x16.png", 16));
							rightSide.addTableItemToolTip(dialog, tableList, item, 0, currEnv.Lang.GetText("Maintain secondary/alternate indexes..."));

							// resize the main table composite, so that the buttons are nicely formatted and reachable...
							inside.setSize(inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
							inside.layout(true);
							// ...and briefly change the dialog size to force a redraw
							final Point ptSize = dialog.getSize();
							// The width grows by 1 pixel after about 10 ms and goes back to the
							// saved size about 10 ms later. ptSize is taken before the first
							// change, so the restore uses the original size.
							dialog.getDisplay().timerExec(10, new Runnable() {
								@Override
								public void run() {
									dialog.setSize(ptSize.x+1, ptSize.y);
									dialog.getDisplay().timerExec(10, new Runnable() {
										@Override
										public void run() {
											dialog.setSize(ptSize.x, ptSize.y);
										}
									});
								}
							});
						}
					}
				}
			}
		});

		rightSide.addTableClickEvent(tableList, 1, new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				if(item == null) {
					return;
				}
				RepoInputTableDLIAKey DliAKey = (RepoInputTableDLIAKey)item.getData();
				// The add row carries null data, so a click in its delete column does nothing.
				if(DliAKey == null) {
					return;
				}
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
				String szMsg = currEnv.Lang.GetText("You are about to delete the DLI alternate key entry '%s (%s - %s)'. Proceed?", DliAKey.m_szSourceName, DliAKey.m_szValidFrom, DliAKey.m_szValidUntil);
				messageBox.setText(Dashboard.ProductName);
				messageBox.setMessage(szMsg);
				int rc = messageBox.open();
				if(rc == SWT.YES) {
					// The row is removed from the table only after the repository change has
					// returned.
					RepoChangeReturnStruct RCRS = RepoInputTableDLIAKey.change(DliAKey, null, false, true);
					if(RCRS.m_nRc == 0) {
						// Look the row up by object at click time, since earlier deletions or
						// imports may have shifted its index. The row is removed only when the
						// repository change returned 0; on any other code the row stays.
						tableList.remove(tableList.indexOf(item));

						// resize the main table composite, so that the buttons are nicely formatted and reachable...
						inside.setSize(inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, inside.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
						inside.layout(true);
						// ...and briefly change the dialog size to force a redraw
						final Point ptSize = dialog.getSize();
						dialog.getDisplay().timerExec(10, new Runnable() {
							@Override
							public void run() {
								dialog.setSize(ptSize.x+1, ptSize.y);
								dialog.getDisplay().timerExec(10, new Runnable() {
									@Override
									public void run() {
										dialog.setSize(ptSize.x, ptSize.y);
									}
								});
							}
						});
					}
				}
			}
		});

		createCloseDialogBottom(dialog, ThisInputTable, ThisInputTable, "INPUTTABLE");

		rightSide.showDialog(dialog, true);
		return !ThisInputTable.equals(ThisInputTable);
	}

	public boolean showInputTableDliAKeyDialog() {
		RepoInputTableDLIAKey ThisInputTableDliAKey = (RepoInputTableDLIAKey)ThisRepoObject;
		// The clone is the baseline. The save button and the return value both depend on the
		// edited object differing from it.
		RepoInputTableDLIAKey OriginalInputTableDliAKey = ThisInputTableDliAKey.clone();

		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the DLI alternate key values"), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);

		createInputTableDliAKeySectionIdentify(dialog, ThisInputTableDliAKey, OriginalInputTableDliAKey);
		createInputTableDliAKeySectionGeneral(dialog, ThisInputTableDliAKey, OriginalInputTableDliAKey);
		createInputTableDliAKeySectionAKeyProperties(dialog, ThisInputTableDliAKey, OriginalInputTableDliAKey);

		createDialogBottom(dialog, ThisInputTableDliAKey, OriginalInputTableDliAKey, "DLIAKEY");

		rightSide.showDialog(dialog, true);
		// This is true only if the edits left the object different from its state on entry.
		return !ThisInputTableDliAKey.equals(OriginalInputTableDliAKey);
	}
}
