package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Builds the expandable sections of the output table dialog. Each section edits one
 * RepoOutputTable directly and compares it with an untouched original to decide whether Save is
 * enabled.
 */
public class RepoDialogs implements ClipboardOwner
{
	/**
	 * Java runs field initializers in the order they are written, so this must stay above
	 * rightSide and szMainFontName, which read from it.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	final RightSide rightSide = currEnv.mainRightSide;
	final String szMainFontName = currEnv.fontName;
	/**
	 * Width shares of the label and value columns: a quarter and three quarters.
	 */
	final double[] dbColumnSizes2Cols = {0.25, 0.75};
	
	// Datacom
	private void createOutputTableSectionDatacom(Composite dialog, RepoOutputTable ThisOutputTable, RepoOutputTable OriginalOutputTable)
	{
		// Every section is built on the same kind of scrolling expand bar, so sections stack in
		// the order they are created.
		Composite compositeDatacom = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		Table tableDatacom = rightSide.MakeTable(compositeDatacom, 67600, new String [] {"", ""}, 3, "TABLE_DATACOM");
		tableDatacom.setLinesVisible (true);
		tableDatacom.setHeaderVisible(false);
		
		rightSide.MakeTableItem(tableDatacom, 0, new String [] {currEnv.Lang.GetText("DBID"), Integer.toString(ThisOutputTable.m_nDATACOMDBID), ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableDatacom, 0, new String [] {currEnv.Lang.GetText("Filename"), ThisOutputTable.m_szDATACOMFileName, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableDatacom, 0, new String [] {currEnv.Lang.GetText("Keyname"), ThisOutputTable.m_szDATACOMKeyName, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableDatacom, 0, new String [] {currEnv.Lang.GetText("Elements"), ThisOutputTable.m_szDATACOMElements, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		rightSide.sizeTable(tableDatacom, dbColumnSizes2Cols);
		// Rows 1 to 3 edit as text. Row 0, the DBID, gets the numeric editor instead.
		rightSide.addTableEditor(tableDatacom, new int[] {1, 2, 3}, 1);
		rightSide.addNumericTableEditor(tableDatacom, 0, 1);
		
		// The open or closed state of each section is restored from what is stored under
		// "OUTPUTTABLE".
		rightSide.setExpandItem(compositeDatacom, -1, "DATACOM", null, "EXPANDITEM_DATACOM", GetExpandItemStatus("OUTPUTTABLE", "EXPANDITEM_DATACOM"));
		
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {					

				switch (event.type) {
				case SWT.Modify: {
					// Rows are read back by position, so this order must match the order in which
					// the items were created above. The same holds for every save listener in this
					// class.
					ThisOutputTable.m_nDATACOMDBID = getIntFromTableItem(tableDatacom.getItem(0), 1, 0);
					ThisOutputTable.m_szDATACOMFileName = tableDatacom.getItem(1).getText(1);
					ThisOutputTable.m_szDATACOMKeyName = tableDatacom.getItem(2).getText(1);
					ThisOutputTable.m_szDATACOMElements = tableDatacom.getItem(3).getText(1);

					// ThisOutputTable is updated in place on every change. Save is enabled only
					// while it differs from the original and the dialog reports no problems.
					boolean fSaveOk = !(ThisOutputTable.equals(OriginalOutputTable));
					// The problem check always runs, even when nothing has changed.
					fSaveOk &= !rightSide.dialogHasProblems(dialog);
					
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
				}
			}
		};

		rightSide.addModifyListeners(tableDatacom, saveTestListener);
	}

	// Vsam
	private void createOutputTableSectionVsam(Composite dialog, RepoOutputTable ThisOutputTable, RepoOutputTable OriginalOutputTable)
	{
		Composite compositeVsam = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		Table tableVsam = rightSide.MakeTable(compositeVsam, 67600, new String [] {"", ""}, 3, "TABLE_VSAM");
		tableVsam.setLinesVisible (true);
		tableVsam.setHeaderVisible(false);
		
		TableItem itemRecordFormat = rightSide.MakeTableItem(tableVsam, 0, new String [] {currEnv.Lang.GetText("Record format"), "", ""});
		rightSide.MakeTableItem(tableVsam, 0, new String [] {currEnv.Lang.GetText("VSAM file name"), ThisOutputTable.m_szVSAMFileName, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.MakeTableItem(tableVsam, 0, new String [] {currEnv.Lang.GetText("FCT name"), ThisOutputTable.m_szVSAMCICSFCTName, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		
		rightSide.sizeTable(tableVsam, dbColumnSizes2Cols);
		itemRecordFormat.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		// Empty format selects nothing (-1). A format starting with 'F' selects "F" (0), and
		// anything else selects "V" (1). For example, "FB" gives 0 and "VB" gives 1.
		rightSide.addTableCombo(tableVsam, itemRecordFormat, 1, SWT.READ_ONLY, new String [] {"F", "V"}, ThisOutputTable.m_szVSAMRecordFormat.length() == 0 ? -1 : (ThisOutputTable.m_szVSAMRecordFormat.charAt(0) == 'F' ? 0:1));
		// Row 0 is left to the read-only combo, so the record format can only be "F" or "V".
		rightSide.addTableEditor(tableVsam, new int[] {1, 2}, 1);
		
		rightSide.setExpandItem(compositeVsam, -1, "VSAM", null, "EXPANDITEM_VSAM", GetExpandItemStatus("OUTPUTTABLE", "EXPANDITEM_VSAM"));
		
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {					

				switch (event.type) {
				case SWT.Modify: {
					ThisOutputTable.m_szVSAMRecordFormat = tableVsam.getItem(0).getText(1);
					ThisOutputTable.m_szVSAMFileName = tableVsam.getItem(1).getText(1);
					ThisOutputTable.m_szVSAMCICSFCTName = tableVsam.getItem(2).getText(1);
					
					boolean fSaveOk = !(ThisOutputTable.equals(OriginalOutputTable));
					fSaveOk &= !rightSide.dialogHasProblems(dialog);
					
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
				}
			}
		};
			
		rightSide.addModifyListeners(tableVsam, saveTestListener);
	}

	// Idms
	private void createOutputTableSectionIdms(Composite dialog, RepoOutputTable ThisOutputTable, RepoOutputTable OriginalOutputTable)
	{
		Composite compositeIdms = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		Table tableIdms = rightSide.MakeTable(compositeIdms, 67600, new String [] {"", ""}, 3, "TABLE_IDMS");
		tableIdms.setLinesVisible (true);
		tableIdms.setHeaderVisible(false);
		
		rightSide.MakeTableItem(tableIdms, 0, new String [] {currEnv.Lang.GetText("Record"), ThisOutputTable.m_szIDMSRecordName, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		TableItem itemIdmsIndex = rightSide.MakeTableItem(tableIdms, 0, new String [] {currEnv.Lang.GetText("Index"), ThisOutputTable.m_szIDMSIndex, ""});
		rightSide.MakeTableItem(tableIdms, 0, new String [] {currEnv.Lang.GetText("Areas"), ThisOutputTable.m_szIDMSAreas, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		
		rightSide.sizeTable(tableIdms, dbColumnSizes2Cols);
		itemIdmsIndex.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		// The initial index 0 is passed together with the current index text.
		rightSide.addTableCombo(tableIdms, itemIdmsIndex, 1, SWT.NONE, new String [] {"<VIA>", "<DBKEY>", "<CALC>", "<DIRECT=...>"}, 0, ThisOutputTable.m_szIDMSIndex);
		// Rows 0 and 2 get text editors. Row 1 is served by the combo, which is created without
		// SWT.READ_ONLY so it also accepts typed values beyond the four listed.
		rightSide.addTableEditor(tableIdms, new int[] {0, 2}, 1);

		rightSide.setExpandItem(compositeIdms, -1, "IDMS", null, "EXPANDITEM_IDMS", GetExpandItemStatus("OUTPUTTABLE", "EXPANDITEM_IDMS"));
		
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {					

				switch (event.type) {
				case SWT.Modify: {
					ThisOutputTable.m_szIDMSRecordName = tableIdms.getItem(0).getText(1);
					ThisOutputTable.m_szIDMSIndex = tableIdms.getItem(1).getText(1);
					ThisOutputTable.m_szIDMSAreas = tableIdms.getItem(2).getText(1);
					
					boolean fSaveOk = !(ThisOutputTable.equals(OriginalOutputTable));
					fSaveOk &= !rightSide.dialogHasProblems(dialog);

					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
				}
			}
		};
		
		rightSide.addModifyListeners(tableIdms, saveTestListener);
	}

	// Mongo DB
	private void createOutputTableSectionMongoDb(Composite dialog, RepoOutputTable ThisOutputTable, RepoOutputTable OriginalOutputTable)
	{
		Composite compositeMongoDb = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		Table tableMongoDb = rightSide.MakeTable(compositeMongoDb, 67600, new String [] {"", ""}, 3, "TABLE_MONGODB");
		tableMongoDb.setLinesVisible (true);
		tableMongoDb.setHeaderVisible(false);
		
		TableItem itemParentDoc = rightSide.MakeTableItem(tableMongoDb, 0, new String [] {currEnv.Lang.GetText("Parent Document"), ThisOutputTable.m_szMongoDBParentTable, ""});
		
		rightSide.sizeTable(tableMongoDb, dbColumnSizes2Cols);
		itemParentDoc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

		// Candidate parents are the tables of the same output target as the one being edited.
		ArrayList<RepoOutputTable> Tables = RepoOutputTable.getKfOnly(currEnv.GroupId, ThisOutputTable.m_szOutputTargetName, "", "");
		String szTables[] = null;
		int nSelect = 0;
		
		// When the lookup returns null or an empty list, szTables stays null and nSelect stays 0
		// for the combo below.
		if (Tables != null)
			if (Tables.size() > 0)
			{
				int nCount = 0;
				
				// First pass only counts the other tables, so the array can be sized exactly
				// before it is filled.
				for (int i = 0; i < Tables.size(); i++)
				{
					RepoOutputTable Table = Tables.get(i);
					String szTable = Table.m_szOutputTable;
	
					// The table being edited is left out by name, so it can never be chosen as its
					// own parent.
					if (!szTable.equals(ThisOutputTable.m_szOutputTable))
						nCount++;
				}
				
				// First entry is empty, so no parent document can be chosen
				szTables = new String[nCount + 1];
				
				nCount = 0;
				
				szTables[nCount++] = "";
				
				// Second pass fills the array after the leading empty entry. For example, with
				// tables A, B and C, where this is B and its parent is C, the result is {"", "A",
				// "C"} and nSelect is 2.
				for (int i = 0; i < Tables.size(); i++)
				{
					RepoOutputTable Table = Tables.get(i);
					String szTable = Table.m_szOutputTable;
	
					if (!szTable.equals(ThisOutputTable.m_szOutputTable))
					{
						// If the stored parent is not among the other tables, nSelect stays 0, the
						// empty entry. If a name occurs twice, the later position wins.
						if (szTable.equals(ThisOutputTable.m_szMongoDBParentTable))
							nSelect = nCount;
						
						szTables[nCount++] = szTable;
					}
				}
			}
		
		rightSide.addTableCombo(tableMongoDb, itemParentDoc, 1, SWT.READ_ONLY, szTables, nSelect, ThisOutputTable.m_szMongoDBParentTable);
		rightSide.setExpandItem(compositeMongoDb, -1, "Mongo DB", null, "EXPANDITEM_MONGODB", GetExpandItemStatus("OUTPUTTABLE", "EXPANDITEM_MONGODB"));
		
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {					

				switch (event.type) {
				case SWT.Modify: {
					// Only row 0 exists in this table, and it holds the selected parent, which is
					// empty when none is chosen.
					ThisOutputTable.m_szMongoDBParentTable = tableMongoDb.getItem(0).getText(1);
					
					boolean fSaveOk = !(ThisOutputTable.equals(OriginalOutputTable));
					fSaveOk &= !rightSide.dialogHasProblems(dialog);

					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
				}
			}
		};
			
		rightSide.addModifyListeners(tableMongoDb, saveTestListener);
	}

	// Messaging
	private void createOutputTableSectionMessaging(Composite dialog, final RepoOutputTable ThisOutputTable, RepoOutputTable OriginalOutputTable, final String[] szFieldList)
	{
		Composite compositeMessaging = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableMessaging = rightSide.MakeTable(compositeMessaging, 67600, new String [] {"", ""}, 3, "TABLE_MESSAGING");
		tableMessaging.setLinesVisible (true);
		tableMessaging.setHeaderVisible(false);
		
		final TableItem itemMsgKey = rightSide.MakeTableItem(tableMessaging, 0, new String [] {currEnv.Lang.GetText("Message key"), ThisOutputTable.m_szKafkaMsgKey, ""});
		final TableItem itemSendMsgKey = rightSide.MakeTableItem(tableMessaging, 0, new String [] {currEnv.Lang.GetText("Send the message key"), ThisOutputTable.m_szKafkaSendMsgKey, ""});
		
		rightSide.sizeTable(tableMessaging, dbColumnSizes2Cols);
		itemMsgKey.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemSendMsgKey.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		
		// Stored text starting with 'N' selects "No" (1). Any other text selects "Yes" (0).
		final CCombo comboSendMsgKey = rightSide.addTableCombo(tableMessaging, itemSendMsgKey, 1, SWT.READ_ONLY, new String [] { currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisOutputTable.m_szKafkaSendMsgKey.charAt(0) == 'N' ? 1 : 0);
		rightSide.addTableClickEvent(tableMessaging, 1, new Listener() {
			public void handleEvent(Event event) {					
				final TableItem item = (TableItem)event.item;
				
				if (item == itemMsgKey)
				{
					String szKeys = item.getText(1);

					szKeys = showKeySelectionDialog(szFieldList, szKeys, true, ThisOutputTable.m_szUniqueKeyFields);
					
					item.setText(1, szKeys);
					
					// The unique key as message key is always sent
					if (szKeys.equals(ThisOutputTable.m_szUniqueKeyFields))
					{
						// The combo and the cell text are both set, because the save check reads
						// the cell text, not the combo.
						comboSendMsgKey.select(0);
						itemSendMsgKey.setText(1, currEnv.Lang.GetText("Yes"));
					}
					
					// Setting the cell text in code fires no Modify event, so the save check is
					// run here explicitly.
					tableMessaging.notifyListeners(SWT.Modify, null);
				}
			}
		});
		
		rightSide.setExpandItem(compositeMessaging, -1, "Messaging", null, "EXPANDITEM_MESSAGING", GetExpandItemStatus("OUTPUTTABLE", "EXPANDITEM_MESSAGING"));
		
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {					

				switch (event.type) {
				case SWT.Modify: {
					// Stores the cell text as shown, which is the translated "Yes" or "No".
					ThisOutputTable.m_szKafkaMsgKey = tableMessaging.getItem(0).getText(1);
					ThisOutputTable.m_szKafkaSendMsgKey = tableMessaging.getItem(1).getText(1);
					
					boolean fSaveOk = !(ThisOutputTable.equals(OriginalOutputTable));
					fSaveOk &= !rightSide.dialogHasProblems(dialog);

					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
				}
			}
		};
		
		rightSide.addModifyListeners(tableMessaging, saveTestListener);
	}

	// Additional keys
	private void createOutputTableSectionAdditionalKeys(Composite dialog, RepoOutputTable ThisOutputTable, RepoOutputTable OriginalOutputTable, final String[] szFieldList)
	{
		Composite compositeAdditionalKeys = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableAdditionalKeys = rightSide.MakeTable(compositeAdditionalKeys, 67600, new String [] {"", "", ""}, 3, "TABLE_ADDITIONALKEYS");
		tableAdditionalKeys.setLinesVisible (true);
		tableAdditionalKeys.setHeaderVisible(false);
		
		final TableItem itemAdditionalKeys1 = rightSide.MakeTableItem(tableAdditionalKeys, 0, new String [] {currEnv.Lang.GetText("1st add. entry"), ThisOutputTable.m_szUserKeyFields01, ""});
		final TableItem itemAdditionalKeys2 = rightSide.MakeTableItem(tableAdditionalKeys, 0, new String [] {currEnv.Lang.GetText("2nd add. entry"), ThisOutputTable.m_szUserKeyFields02, ""});
		final TableItem itemAdditionalKeys3 = rightSide.MakeTableItem(tableAdditionalKeys, 0, new String [] {currEnv.Lang.GetText("3rd add. entry"), ThisOutputTable.m_szUserKeyFields03, ""});
		final TableItem itemAdditionalKeys4 = rightSide.MakeTableItem(tableAdditionalKeys, 0, new String [] {currEnv.Lang.GetText("4th add. entry"), ThisOutputTable.m_szUserKeyFields04, ""});
		final TableItem itemAdditionalKeys5 = rightSide.MakeTableItem(tableAdditionalKeys, 0, new String [] {currEnv.Lang.GetText("5th add. entry"), ThisOutputTable.m_szUserKeyFields05, ""});

		rightSide.sizeTable(tableAdditionalKeys, dbColumnSizes2Cols);
		itemAdditionalKeys1.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemAdditionalKeys2.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemAdditionalKeys3.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemAdditionalKeys4.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemAdditionalKeys5.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		
		// Without a field list, no click handler is attached, and the five key cells cannot be
		// changed from this section.
		if (szFieldList != null)
			rightSide.addTableClickEvent(tableAdditionalKeys, 1, new Listener() {
				public void handleEvent(Event event) {					
					final TableItem item = (TableItem)event.item;
					
					// Only the five key rows open the selection dialog. Clicks elsewhere are
					// ignored.
					if (item == itemAdditionalKeys1 || item == itemAdditionalKeys2 || item == itemAdditionalKeys3
							|| item == itemAdditionalKeys4 || item == itemAdditionalKeys5)
					{
						String szKeys = item.getText(1);
		
						szKeys = showKeySelectionDialog(szFieldList, szKeys);
						
						item.setText(1, szKeys);
							
						tableAdditionalKeys.notifyListeners(SWT.Modify, null);
					}
				}
			});
		
		rightSide.setExpandItem(compositeAdditionalKeys, -1, currEnv.Lang.GetText("Additional keys"), null, "EXPANDITEM_ADDITIONALKEYS", GetExpandItemStatus("OUTPUTTABLE", "EXPANDITEM_ADDITIONALKEYS"));
		
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {					

				switch (event.type) {
				case SWT.Modify: {
					ThisOutputTable.m_szUserKeyFields01 = tableAdditionalKeys.getItem(0).getText(1);
					ThisOutputTable.m_szUserKeyFields02 = tableAdditionalKeys.getItem(1).getText(1);
					ThisOutputTable.m_szUserKeyFields03 = tableAdditionalKeys.getItem(2).getText(1);
					ThisOutputTable.m_szUserKeyFields04 = tableAdditionalKeys.getItem(3).getText(1);
					ThisOutputTable.m_szUserKeyFields05 = tableAdditionalKeys.getItem(4).getText(1);
					
					boolean fSaveOk = !(ThisOutputTable.equals(OriginalOutputTable));
					fSaveOk &= !rightSide.dialogHasProblems(dialog);

					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
				}
				}
			}
		};
			
		rightSide.addModifyListeners(tableAdditionalKeys, saveTestListener);
	}	
}
