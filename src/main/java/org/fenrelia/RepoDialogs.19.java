package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class RepoDialogs implements ClipboardOwner
{
	/**
	 * Field initializers run in textual order, so currEnv must stay above rightSide and dialog,
	 * which read it while the instance is constructed.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	final RightSide rightSide = currEnv.mainRightSide;
	/** the dialog this property sheet resides in */
	final Composite dialog = rightSide.prepareSubDialog("Properties of Repository objects", 3, true, false);

	final Object ThisRepoObject;

	/** shows the Input Table SQL Hist table list/editor dialog
	 */
	public boolean showInputTableListSqlHistDialog()
	{
		// ThisRepoObject must be a RepoInputTable here; any other type throws ClassCastException.
		RepoInputTable ThisInputTable = (RepoInputTable) ThisRepoObject;

		rightSide.MakeHeader(dialog, 
				currEnv.Lang.GetText("Enhanced maintenance of the Repository", new Object[] { 
			}) , 0x1000000, 3);
		rightSide.MakeLine(dialog, 3);
		
		final org.eclipse.swt.widgets.Composite inside = new org.eclipse.swt.widgets.Composite(dialog, org.eclipse.swt.SWT.BORDER);
		inside.setBackground(currEnv.colorMainBackground);
        inside.setBackgroundMode(org.eclipse.swt.SWT.INHERIT_FORCE);
		inside.setLayoutData(new GridData(org.eclipse.swt.SWT.FILL, org.eclipse.swt.SWT.TOP, 
				true, true, 3, 1));
		GridLayout layout = new org.eclipse.swt.layout.GridLayout(1, false);
		layout.marginRight = 10;
		layout.marginLeft = 10;
		layout.marginBottom = 0;
		layout.marginTop = 0;
		inside.setLayout(layout);

		// The source type is matched by substring, and DB2/VSE is tested before DB2/MVS in every
		// branch below, so a type containing both gets the VSE layout.
		final boolean bIsDb2Vse = ThisInputTable.m_szSourceType.indexOf("DB2/VSE") != -1;
		final boolean bIsDb2Mvs = ThisInputTable.m_szSourceType.indexOf("DB2/MVS") != -1;
		boolean bIsLinux = System.getProperty("os.name").contains("Linux");

		// The icon columns are two units wider on Linux.
		int nPictureSize = bIsLinux ? 20 : 18;
		
		final Table tableList;

		if (bIsDb2Vse)
		{
			tableList = rightSide.MakeTable(inside, 67600, new String[] { "", "", "", 
					currEnv.Lang.GetText("Source Type",new Object[] {}),
					currEnv.Lang.GetText("Valid From",new Object[] {}),
					currEnv.Lang.GetText("Valid Until",new Object[] {}),
					currEnv.Lang.GetText("Source Name",new Object[] {}),
					currEnv.Lang.GetText("Description",new Object[] {}),
					currEnv.Lang.GetText("Database name",new Object[] {}),
					currEnv.Lang.GetText("Table creator",new Object[] {}),
					currEnv.Lang.GetText("Table name",new Object[] {}),
					currEnv.Lang.GetText("Create Timestamp",new Object[] {}),
					currEnv.Lang.GetText("LFD DataSpace No.",new Object[] {}),
					currEnv.Lang.GetText("LFD Table ID",new Object[] {})},
					3, "TABLE_SQLHISTORY");
			
			// Every branch must keep the header count, this width array, the MakeTableItem rows
			// and the setText arrays the same length: 14 columns for DB2/VSE, 13 for DB2/MVS and
			// 12 otherwise. The first three columns are the edit, add and delete icons, so data
			// starts at column 3.
			rightSide.sizeTable(tableList, new double[] {nPictureSize, nPictureSize, nPictureSize, 
					0.07, 0.11, 0.11, 0.1, 0.07, 0.09, 0.08, 0.08, 0.12, 0.1, 0.08});
		}
		else if (bIsDb2Mvs)
		{
			tableList = rightSide.MakeTable(inside, 67600, new String[] { "", "", "", 
					currEnv.Lang.GetText("Source Type",new Object[] {}),
					currEnv.Lang.GetText("Valid From",new Object[] {}),
					currEnv.Lang.GetText("Valid Until",new Object[] {}),
					currEnv.Lang.GetText("Source Name",new Object[] {}),
					currEnv.Lang.GetText("Description",new Object[] {}),
					currEnv.Lang.GetText("Database name",new Object[] {}),
					currEnv.Lang.GetText("Table creator",new Object[] {}),
					currEnv.Lang.GetText("Table name",new Object[] {}),
					currEnv.Lang.GetText("Create Timestamp",new Object[] {}),
					"PS ID"},
					3, "TABLE_SQLHISTORY");
			
			// Ten data widths (0.10 + 0.13 + 0.13 + 5 × 0.09 + 0.10 + 0.09) sum to 1.00, matching
			// the ten data headers.
			rightSide.sizeTable(tableList, new double[] {nPictureSize, nPictureSize, nPictureSize, 
					0.10, 0.13, 0.13, 0.09, 0.09, 0.09, 0.09, 0.09, 0.10, 0.09});
		}
		else
		{
			tableList = rightSide.MakeTable(inside, 67600, new String[] { "", "", "", 
					currEnv.Lang.GetText("Source Type",new Object[] {}),
					currEnv.Lang.GetText("Valid From",new Object[] {}),
					currEnv.Lang.GetText("Valid Until",new Object[] {}),
					currEnv.Lang.GetText("Source Name",new Object[] {}),
					currEnv.Lang.GetText("Description",new Object[] {}),
					currEnv.Lang.GetText("Database name",new Object[] {}),
					currEnv.Lang.GetText("Table creator",new Object[] {}),
					currEnv.Lang.GetText("Table name",new Object[] {}),
					currEnv.Lang.GetText("Create Timestamp",new Object[] {})},
					3, "TABLE_SQLHISTORY");
			
			// Nine data widths (0.10 + 0.13 + 0.13 + 5 × 0.10 + 0.14) sum to 1.00.
			rightSide.sizeTable(tableList, new double[] {nPictureSize, nPictureSize, nPictureSize, 
					0.10, 0.13, 0.13, 0.10, 0.10, 0.10, 0.10, 0.10, 0.14});
		}

		tableList.setLinesVisible(true);
		tableList.setHeaderVisible(true);

		// Index 0 is the database name, 1 the table creator and 2 the table name. The same parts
		// feed the history lookup and the seed for a new entry.
		String[] szNameComponents = ThisInputTable.splitTableName(); // goes to dbname, tcreator, tname
		ArrayList<RepoInputTableSQLHist> Histories = 
			RepoInputTableSQLHist.get(ThisInputTable.m_szGroupId, ThisInputTable.m_szSourceType, 
					szNameComponents[0], szNameComponents[1], szNameComponents[2]);
		
		// When the lookup returns null, neither rows nor the placeholder are added and the Linux
		// resize is skipped, but the click listeners below are still registered.
		if (Histories != null)
		{
			for (int i = 0; i < Histories.size(); i++)
			{
				RepoInputTableSQLHist History = Histories.get(i);
				TableItem item = null;
				if (bIsDb2Vse)
				{
					item = rightSide.MakeTableItem(tableList, 0, 
						new String[] { "", "", "", 
							History.m_szSourceType, History.m_szValidFrom, 
							History.m_szValidUntil, History.m_szSourceName, History.m_szDescription,
							History.m_szDatabaseName, History.m_szTCreator, History.m_szTName, History.m_szTableTimestamp,
							Integer.toString(History.m_nLFD_DbSpaceNo), Integer.toString(History.m_nLFD_Tabid)
						});
				}
				else if (bIsDb2Mvs)
				{
					item = rightSide.MakeTableItem(tableList, 0, 
							new String[] { "", "", "", 
								History.m_szSourceType, History.m_szValidFrom, 
								History.m_szValidUntil, History.m_szSourceName, History.m_szDescription,
								History.m_szDatabaseName, History.m_szTCreator, History.m_szTName, History.m_szTableTimestamp,
								Integer.toString(History.m_nLFD_DbSpaceNo)
							});
				}
				else
				{
					item = rightSide.MakeTableItem(tableList, 0, 
							new String[] { "", "", "", 
								History.m_szSourceType, History.m_szValidFrom, 
								History.m_szValidUntil, History.m_szSourceName, History.m_szDescription,
								History.m_szDatabaseName, History.m_szTCreator, History.m_szTName, History.m_szTableTimestamp
							});
				}

				// The row keeps its history object, which the column click handlers read back
				// through getData().
				item.setData(History);
				item.setImage(0, rightSide.getImage("edit_16x16.png",16));
				item.setImage(1, rightSide.getImage("add_16x16.png",16));
				item.setImage(2, rightSide.getImage("reset_16x16.png",16));

				rightSide.addTableItemToolTip(dialog, tableList, item, 0, 
						currEnv.Lang.GetText("Edit...",  new Object [] {}));
				rightSide.addTableItemToolTip(dialog, tableList, item, 1, 
						currEnv.Lang.GetText("New from this entry...",  new Object [] {}));
				rightSide.addTableItemToolTip(dialog, tableList, item, 2, 
						currEnv.Lang.GetText("Delete",  new Object [] {}));
			}

			// With no history rows, a placeholder row with only the add icon and no data object is
			// shown. A click on column 1 then builds a fresh entry from the input table, and
			// clicks on columns 0 and 2 do nothing because getData() is null.
			if (Histories.isEmpty())
			{
				TableItem item = rightSide.MakeTableItem(tableList, 0, new String[] { } );
				item.setImage(1, rightSide.getImage("add_16x16.png",16));
				rightSide.addTableItemToolTip(dialog, tableList, item, 1, 
						currEnv.Lang.GetText("New from this entry...",  new Object [] {}));
			}
			
			if (bIsLinux)
			{
				// Deferred with asyncExec so that it runs after the current layout pass; each pass
				// adds 25 to the heights of both the table and its container on Linux.
				currEnv.mainDisplay.asyncExec(	new Runnable()
				{
					public void run() 
					{
						Rectangle rect = tableList.getBounds();
						rect.height += 25;
						tableList.setBounds(rect);

						rect = inside.getBounds();
						rect.height += 25;
						inside.setBounds(rect);
						
						tableList.redraw();
						inside.redraw();
					}
				});
			}
		}

		rightSide.addTableClickEvent(tableList, 0, new Listener()
		{
			public void handleEvent(Event event)
			{
				TableItem item = (TableItem)event.item;
				if (item == null)
					return;
				
				RepoInputTableSQLHist History = ((RepoInputTableSQLHist)item.getData());
				if (History != null)
				{
					// The row text is rewritten in place only when the dialog reports a change,
					// using the same column layout as when the row was built.
					boolean bChanged = History.showDialogEdit(false);
					if (bChanged)
					{
						if (bIsDb2Vse)
						{
							item.setText(new String[] { "", "", "", 
									History.m_szSourceType, History.m_szValidFrom, 
									History.m_szValidUntil, History.m_szSourceName, History.m_szDescription,
									History.m_szDatabaseName, History.m_szTCreator, History.m_szTName, History.m_szTableTimestamp,
									Integer.toString(History.m_nLFD_DbSpaceNo), Integer.toString(History.m_nLFD_Tabid)
								});
						}
						else if (bIsDb2Mvs)
						{
							item.setText(new String[] { "", "", "", 
									History.m_szSourceType, History.m_szValidFrom, 
									History.m_szValidUntil, History.m_szSourceName, History.m_szDescription,
									History.m_szDatabaseName, History.m_szTCreator, History.m_szTName, History.m_szTableTimestamp,
									Integer.toString(History.m_nLFD_DbSpaceNo)
								});
						}
						else
						{
							item.setText(new String[] { "", "", "", 
									History.m_szSourceType, History.m_szValidFrom, 
									History.m_szValidUntil, History.m_szSourceName, History.m_szDescription,
									History.m_szDatabaseName, History.m_szTCreator, History.m_szTName, History.m_szTableTimestamp
								});
						}
					}
				}
			}
		});

		rightSide.addTableClickEvent(tableList, 1, new Listener()
		{
			public void handleEvent(Event event)
			{
				TableItem item = (TableItem)event.item;
				if (item == null)
					return;
				
				RepoInputTableSQLHist HistoryTemplate = ((RepoInputTableSQLHist)item.getData());
				if (HistoryTemplate != null)
				{
					// The copy is edited instead of the template, so cancelling the dialog leaves
					// the clicked row and its data unchanged.
					RepoInputTableSQLHist History = HistoryTemplate.clone();
					if (History != null)
					{
						// The flag is raised only for the duration of the edit dialog and is
						// cleared immediately afterwards.
						Dashboard.fCTRLKeyPressed = true;
						boolean bChanged = History.showDialogEdit(true);
						Dashboard.fCTRLKeyPressed = false;

						if (bChanged == true)
						{
							// The source name is rebuilt from the edited fields before the row
							// text is taken from them.
							History.m_szSourceName = RepoInputTableSQLHist.createSourceName(History);
							if (bIsDb2Vse)
							{
								item = rightSide.MakeTableItem(tableList, 0, 
										new String[] { "", "", "", 
											History.m_szSourceType, History.m_szValidFrom, 
											History.m_szValidUntil, History.m_szSourceName, History.m_szDescription,
											History.m_szDatabaseName, History.m_szTCreator, History.m_szTName, History.m_szTableTimestamp,
											Integer.toString(History.m_nLFD_DbSpaceNo), Integer.toString(History.m_nLFD_Tabid)
										});
							}
							else if (bIsDb2Mvs)
							{
								item = rightSide.MakeTableItem(tableList, 0, 
										new String[] { "", "", "", 
											History.m_szSourceType, History.m_szValidFrom, 
											History.m_szValidUntil, History.m_szSourceName, History.m_szDescription,
											History.m_szDatabaseName, History.m_szTCreator, History.m_szTName, History.m_szTableTimestamp,
											Integer.toString(History.m_nLFD_DbSpaceNo)
										});
							}
							else
							{
								item = rightSide.MakeTableItem(tableList, 0, 
										new String[] { "", "", "", 
											History.m_szSourceType, History.m_szValidFrom, 
											History.m_szValidUntil, History.m_szSourceName, History.m_szDescription,
											History.m_szDatabaseName, History.m_szTCreator, History.m_szTName, History.m_szTableTimestamp
										});
							}
							item.setData(History);
							item.setImage(0, rightSide.getImage("edit_16x16.png",16));
							item.setImage(1, rightSide.getImage("add_16x16.png",16));
							item.setImage(2, rightSide.getImage("reset_16x16.png",16));

							rightSide.addTableItemToolTip(dialog, tableList, item, 0, 
									currEnv.Lang.GetText("Edit...",  new Object [] {}));
							rightSide.addTableItemToolTip(dialog, tableList, item, 1, 
									currEnv.Lang.GetText("New from this entry...",  new Object [] {}));
							rightSide.addTableItemToolTip(dialog, tableList, item, 2, 
									currEnv.Lang.GetText("Delete",  new Object [] {}));
	
							// The container is resized to its preferred size after a row is added
							// or removed, then laid out again.
							inside.setSize(inside.computeSize(-1, -1).x, inside.computeSize(-1, -1).y);
							inside.layout(true);
						}
					}
				}
				else
				{
					// This branch handles the data-less placeholder row. The new entry is seeded
					// from the input table and the name parts split from it.
					RepoInputTableSQLHist HistoryTemplat = new RepoInputTableSQLHist(
							ThisInputTable.m_szGroupId, 
							ThisInputTable.m_szSourceType, 
							ThisInputTable.m_szValidFrom, 
							ThisInputTable.m_szValidUntil, 
							ThisInputTable.m_szSourceName, 
							ThisInputTable.m_szDescription,
							szNameComponents[0],
							szNameComponents[1],
							szNameComponents[2],
							ThisInputTable.m_szValidFrom,
							0,
							0,
							-1,
							-1,
							"");

					Dashboard.fCTRLKeyPressed = true;
					boolean bChanged = HistoryTemplat.showDialogEdit(true);
					Dashboard.fCTRLKeyPressed = false;

					if (bChanged == true)
					{
						HistoryTemplat.m_szSourceName = RepoInputTableSQLHist.createSourceName(HistoryTemplat);
						// The placeholder is removed only after a successful edit, so cancelling
						// keeps it and "new" stays reachable.
						tableList.remove(tableList.indexOf(item));

						if (bIsDb2Vse)
						{
							item = rightSide.MakeTableItem(tableList, 0, 
									new String[] { "", "", "", 
										HistoryTemplat.m_szSourceType, HistoryTemplat.m_szValidFrom, 
										HistoryTemplat.m_szValidUntil, HistoryTemplat.m_szSourceName, HistoryTemplat.m_szDescription,
										HistoryTemplat.m_szDatabaseName, HistoryTemplat.m_szTCreator, HistoryTemplat.m_szTName, HistoryTemplat.m_szTableTimestamp,
										Integer.toString(HistoryTemplat.m_nLFD_DbSpaceNo), Integer.toString(HistoryTemplat.m_nLFD_Tabid)
									});
						}
						else if (bIsDb2Mvs)
						{
							item = rightSide.MakeTableItem(tableList, 0, 
									new String[] { "", "", "", 
										HistoryTemplat.m_szSourceType, HistoryTemplat.m_szValidFrom, 
										HistoryTemplat.m_szValidUntil, HistoryTemplat.m_szSourceName, HistoryTemplat.m_szDescription,
										HistoryTemplat.m_szDatabaseName, HistoryTemplat.m_szTCreator, HistoryTemplat.m_szTName, HistoryTemplat.m_szTableTimestamp,
										Integer.toString(HistoryTemplat.m_nLFD_DbSpaceNo)
									});
						}
						else
						{
							item = rightSide.MakeTableItem(tableList, 0, 
									new String[] { "", "", "", 
										HistoryTemplat.m_szSourceType, HistoryTemplat.m_szValidFrom, 
										HistoryTemplat.m_szValidUntil, HistoryTemplat.m_szSourceName, HistoryTemplat.m_szDescription,
										HistoryTemplat.m_szDatabaseName, HistoryTemplat.m_szTCreator, HistoryTemplat.m_szTName, HistoryTemplat.m_szTableTimestamp
									});
						}
						item.setData(HistoryTemplat);
						item.setImage(0, rightSide.getImage("edit_16x16.png",16));
						item.setImage(1, rightSide.getImage("add_16x16.png",16));
						item.setImage(2, rightSide.getImage("reset_16x16.png",16));

						rightSide.addTableItemToolTip(dialog, tableList, item, 0, 
								currEnv.Lang.GetText("Edit...",  new Object [] {}));
						rightSide.addTableItemToolTip(dialog, tableList, item, 1, 
								currEnv.Lang.GetText("New from this entry...",  new Object [] {}));
						rightSide.addTableItemToolTip(dialog, tableList, item, 2, 
								currEnv.Lang.GetText("Delete",  new Object [] {}));

						inside.setSize(inside.computeSize(-1, -1).x, inside.computeSize(-1, -1).y);
						inside.layout(true);
					}
				}
			}
		});

		rightSide.addTableClickEvent(tableList, 2, new Listener()
		{
			public void handleEvent(Event event)
			{
				TableItem item = (TableItem)event.item;
				if (item == null || item.getText(3) == "")
					return;
				
				RepoInputTableSQLHist History = ((RepoInputTableSQLHist)item.getData());
				if (History == null)
					return;
				
			    MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), org.eclipse.swt.SWT.YES | org.eclipse.swt.SWT.NO | org.eclipse.swt.SWT.ICON_QUESTION);
			    String szMsg = currEnv.Lang.GetText("You are about to delete the history entry '%s.%s (%s - %s)'. Proceed?", 
			    		new Object[] { History.m_szTCreator, History.m_szTName, History.m_szValidFrom, History.m_szValidUntil });
			    messageBox.setText(Dashboard.ProductName);
			    messageBox.setMessage(szMsg);

			    int rc = messageBox.open();
			    if (rc == org.eclipse.swt.SWT.YES)
			    {
			    	// The row is removed only when the repository change returns 0; on any other
			    	// code the table stays as it was.
			    	RepoChangeReturnStruct RCRS = RepoInputTableSQLHist.change(History, null, false, true);
			    	if (RCRS.m_nRc == 0)
			    	{
				    	tableList.remove(tableList.indexOf(item));
				    	// Once the last entry is deleted, the placeholder is re-added so that a
				    	// new entry can still be created.
				    	if (tableList.getItemCount() < 1)
				    	{
				    		item = rightSide.MakeTableItem(tableList, 0, new String[] { } );
				    		item.setImage(1, rightSide.getImage("add_16x16.png",16));
				    		rightSide.addTableItemToolTip(dialog, tableList, item, 1, 
				    				currEnv.Lang.GetText("New from this entry...",  new Object [] {}));
				    	}
	
				    	inside.setSize(inside.computeSize(-1, -1).x, inside.computeSize(-1, -1).y);
				    	inside.layout(true);
			    	}
			    }
			}
		});

		createCloseDialogBottom(dialog, ThisInputTable, ThisInputTable, "INPUTTABLE");

		rightSide.showDialog(dialog, true);

		return !ThisInputTable.equals(ThisInputTable);
	}


	/** create THE SQL HISTORY dialog for the repository
	 * @return true if things have changed
	 */
	public boolean showInputTableSQLHistDialog()
	{
		RepoInputTableSQLHist ThisInputTableSQLHist = (RepoInputTableSQLHist) ThisRepoObject;
		// The untouched copy serves as the baseline for the final comparison and is passed to each
		// section alongside the object being edited.
		RepoInputTableSQLHist OriginalInputTableSQLHist = ThisInputTableSQLHist.clone();
		
		rightSide.MakeHeader(dialog, 
				currEnv.Lang.GetText("Editing the properties of the SQL History",new Object[] {}),
				0x1000000, 3);
		rightSide.MakeLine(dialog, 3);

		//
		// create the dialog parts
		//
		createInputTableSQLHistSectionIdentify(dialog, ThisInputTableSQLHist, OriginalInputTableSQLHist);
		createInputTableSQLHistSectionGeneral(dialog, ThisInputTableSQLHist, OriginalInputTableSQLHist);
		createInputTableSQLHistSectionDatabase(dialog, ThisInputTableSQLHist, OriginalInputTableSQLHist);
		// Only DB2/VSE and DB2/MVS sources get an extra section. VSE is checked first, so a type
		// matching both gets only the VSE section.
		if (ThisInputTableSQLHist.m_szSourceType.indexOf("DB2/VSE") != -1)
		{
			createInputTableSQLHistSectionDb2Vse(dialog, ThisInputTableSQLHist, OriginalInputTableSQLHist);
		}
		else if (ThisInputTableSQLHist.m_szSourceType.indexOf("DB2/MVS") != -1)
		{
			createInputTableSQLHistSectionDb2Mvs(dialog, ThisInputTableSQLHist, OriginalInputTableSQLHist);
		}

		createDialogBottom(dialog, ThisInputTableSQLHist, OriginalInputTableSQLHist, "SQLHISTORY");
		
		rightSide.showDialog(dialog, true, 0, 800);
		
		// Returns true when the edited object no longer equals the copy taken before the dialog
		// was shown.
		return !ThisInputTableSQLHist.equals(OriginalInputTableSQLHist);
	}

}
