package org.fenrelia;

import java.awt.datatransfer.ClipboardOwner;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class RepoDialogs implements ClipboardOwner {
	
	/**
	 * Field initialisers run in textual order, so this must stay above rightSide and
	 * szMainFontName, which read from it when the object is built.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	final RightSide rightSide = currEnv.mainRightSide;
	
	final String szMainFontName = currEnv.fontName;
	
	// Relative widths of the two table columns
	final double[] dbColumnSizes2Cols = {0.25, 0.75};

	//=================================================================================
	private void createReplicationRuleSectionConflictDetection (final Composite dialog, final RepoReplicationRule ThisReplicationRule, final RepoReplicationRule OriginalReplicationRule) {

		final Composite compositeConfDect = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		
		final Table tableConfDect = rightSide.MakeTable(compositeConfDect, 67600, 
													   new String[]{"", ""}, 3, "TABLE_CONFDECT");
											
		tableConfDect.setLinesVisible(true);
		tableConfDect.setHeaderVisible(false);
		
		TableItem itemInsert = rightSide.MakeTableItem(tableConfDect, SWT.NONE, new String[]{currEnv.Lang.GetText("Insert", new Object[0]), "", ""});
		TableItem itemUpdate = rightSide.MakeTableItem(tableConfDect, SWT.NONE, new String[]{currEnv.Lang.GetText("Update", new Object[0]), "", ""});
		TableItem itemDelete = rightSide.MakeTableItem(tableConfDect, SWT.NONE, new String[]{currEnv.Lang.GetText("Delete", new Object[0]), "", ""});
		
		itemInsert.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemUpdate.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemDelete.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		
		rightSide.sizeTable(tableConfDect, dbColumnSizes2Cols);
		
		rightSide.setExpandItem(compositeConfDect, -1, currEnv.Lang.GetText("Conflict Detection", new Object[0]), null, "EXPANDITEM_CONFDECT", GetExpandItemStatus ("REPLICATIONRULE", "EXPANDITEM_CONFDECT"));
		
		// Prepare the combo choice lists
		
		final String[] szOptionsInsert = new String[]{"", 
										currEnv.Lang.GetText("I - Write entry to info file and discard insert", new Object[0]), 
										currEnv.Lang.GetText("E - Write entry to info file and terminate with error", new Object[0]),
										currEnv.Lang.GetText("T - Write entry to info file and turn insert into update", new Object[0])};
		
		final String[] szOptionsUpdate = new String[]{"", 
										currEnv.Lang.GetText("RI - Write entry to info file and discard update (row level)", new Object[0]), 
										currEnv.Lang.GetText("RE - Write entry to info file and terminate with error (row level)", new Object[0]),
										currEnv.Lang.GetText("RT - Write entry to info file and turn update into insert (row level)", new Object[0]),
										currEnv.Lang.GetText("CI - Test field by field, write entry to info file and discard update", new Object[0]),
										currEnv.Lang.GetText("CE - Test field by field, write entry to info file and terminate with error", new Object[0]),
										currEnv.Lang.GetText("CT - Test field by field, write entry to info file and regenerate update", new Object[0]),
										currEnv.Lang.GetText("CD - Test field by field, write entry to info file and discard field update", new Object[0])};						

		final String[] szOptionsDelete = new String[]{"", 
										currEnv.Lang.GetText("I - Write entry to info file and discard delete", new Object[0]), 
										currEnv.Lang.GetText("E - Write entry to info file and terminate with error", new Object[0])};

		// Determine the current settings
		
		int nSelectedInsert = 0;
		int nSelectedUpdate = 0;
		int nSelectedDelete = 0;

		// The stored flag is matched against the start of each option, so this relies on every
		// option text, after translation, beginning with its code. Entry 0 is the blank "no flag"
		// choice and is skipped. If nothing matches, the selection stays at 0.
		if (ThisReplicationRule.m_szInsertConfDtctFlag.length() > 0) {
			for (int i=1; i<szOptionsInsert.length; i++) {
				if (szOptionsInsert[i].startsWith(ThisReplicationRule.m_szInsertConfDtctFlag)) {
					nSelectedInsert = i;
					break;
				}
			}
		}

		if (ThisReplicationRule.m_szUpdateConfDtctFlag.length() > 0) {
			// Matching is by prefix and stops at the first hit, so a shorter flag such as "C"
			// would select "CI" rather than fail.
			for (int i=1; i<szOptionsUpdate.length; i++) {
				if (szOptionsUpdate[i].startsWith(ThisReplicationRule.m_szUpdateConfDtctFlag)) {
					nSelectedUpdate = i;
					break;
				}
			}
		}		

		if (ThisReplicationRule.m_szDeleteConfDtctFlag.length() > 0) {
			for (int i=1; i<szOptionsDelete.length; i++) {
				if (szOptionsDelete[i].startsWith(ThisReplicationRule.m_szDeleteConfDtctFlag)) {
					nSelectedDelete = i;
					break;
				}
			}
		}	
		
		rightSide.addTableCombo(tableConfDect, itemInsert, 1, 8, szOptionsInsert, nSelectedInsert);
		rightSide.addTableCombo(tableConfDect, itemUpdate, 1, 8, szOptionsUpdate, nSelectedUpdate);
		rightSide.addTableCombo(tableConfDect, itemDelete, 1, 8, szOptionsDelete, nSelectedDelete);
		
		// Items 0, 1 and 2 are read by position, so this relies on the rows being created in the
		// order insert, update, delete.
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {					
				if (event.type == SWT.Modify) {
					String szType = tableConfDect.getItem(0).getText(1);
					// Only the code before the first space is stored. For example, "RT - Write
					// entry..." becomes "RT". The blank choice has no space and is stored as an
					// empty flag.
					if (szType.contains(" ")) szType = szType.substring(0, szType.indexOf(" "));
					ThisReplicationRule.m_szInsertConfDtctFlag = szType;
										
					szType = tableConfDect.getItem(1).getText(1);
					if (szType.contains(" ")) szType = szType.substring(0, szType.indexOf(" "));
					ThisReplicationRule.m_szUpdateConfDtctFlag = szType;
					
					szType = tableConfDect.getItem(2).getText(1);
					if (szType.contains(" ")) szType = szType.substring(0, szType.indexOf(" "));
					ThisReplicationRule.m_szDeleteConfDtctFlag = szType;
					
					// Save is enabled only while the edited rule differs from the original, so
					// reverting every choice disables it again.
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisReplicationRule.equals(OriginalReplicationRule));
				}
			}
		};
		
		rightSide.addModifyListeners(tableConfDect, saveTestListener);
	}
	
	//=================================================================================
	private void createReplicationRuleSectionBigData (final Composite dialog, final RepoReplicationRule ThisReplicationRule, final RepoReplicationRule OriginalReplicationRule, final String[] szFieldList) {

		final Composite compositeBigData = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		
		final Table tableBigData = rightSide.MakeTable(compositeBigData, 67600, 
													   new String[]{"", ""}, 3, "TABLE_BIGDATA");
											
		tableBigData.setLinesVisible(true);
		tableBigData.setHeaderVisible(false);
		
		TableItem itemActionField = rightSide.MakeTableItem(tableBigData, SWT.NONE, new String[]{currEnv.Lang.GetText("Action field", new Object[0]), "", ""});

		// Rows are placed at explicit indexes 1 to 3 after the action field at 0. The save
		// listener and the click registrations depend on these positions.
		final TableItem itemInsert = new TableItem(tableBigData, SWT.NONE, 1);
		itemInsert.setText(new String[]{currEnv.Lang.GetText("Insert detection", new Object[0]), ThisReplicationRule.m_szBigDataActionInsert, ""});
		itemInsert.setData(null);
		
		final TableItem itemUpdate = new TableItem(tableBigData, SWT.NONE, 2);
		itemUpdate.setText(new String[]{currEnv.Lang.GetText("Update detection", new Object[0]), ThisReplicationRule.m_szBigDataActionUpdate, ""});
		itemUpdate.setData(null);

		final TableItem itemDelete = new TableItem(tableBigData, SWT.NONE, 3);
		itemDelete.setText(new String[]{currEnv.Lang.GetText("Delete detection", new Object[0]), ThisReplicationRule.m_szBigDataActionDelete, ""});
		itemDelete.setData(null);
		
		itemInsert.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemUpdate.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemDelete.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		
		rightSide.sizeTable(tableBigData, dbColumnSizes2Cols);
		
		rightSide.setExpandItem(compositeBigData, -1, currEnv.Lang.GetText("BigData", new Object[0]), null, "EXPANDITEM_BIGDATA", GetExpandItemStatus ("REPLICATIONRULE", "EXPANDITEM_BIGDATA"));
				
		// Prepare the combo choice list for the field used to check
		final String[] szFieldSelection = new String[szFieldList.length+1];
		szFieldSelection[0] = "";
		int nSelectedActionField = 0;
		
		for (int i=0; i<szFieldList.length; i++) {
			szFieldSelection[i+1] = szFieldList[i];
			if (szFieldList[i].equals(ThisReplicationRule.m_szBigDataActionField)) nSelectedActionField = i+1; 
		}
		
		rightSide.addTableCombo(tableBigData, itemActionField, 1, 8, szFieldSelection, nSelectedActionField);
		
		Listener DetectionListener = new Listener() {
			public void handleEvent(Event event) {
				// Registered only for rows 1 to 3. Row 0 is edited through its combo, so an event
				// for it matches no branch and does nothing.
				TableItem item = (TableItem)event.item;

				if (item.equals(itemInsert)) {
					String szPattern = itemInsert.getText(1);
					CreateRegularExpressionDialog dlg = CreateRegularExpressionDialog.prepareDialog(szPattern);
				
					szPattern = dlg.showDialog();
					itemInsert.setText(1, szPattern);
					// Setting item text raises no event, so Modify is sent to the table by hand.
					// This lets the save listener copy the new pattern into the rule and recheck
					// the Save button.
					tableBigData.notifyListeners(SWT.Modify, null);
				}
				else {
					if (item.equals(itemUpdate)) {
						String szPattern = itemUpdate.getText(1);
						
						CreateRegularExpressionDialog dlg = CreateRegularExpressionDialog.prepareDialog(szPattern);
					
						szPattern = dlg.showDialog();
						itemUpdate.setText(1, szPattern);
						
						tableBigData.notifyListeners(SWT.Modify, null);
					}
					else {
						if (item.equals(itemDelete)) {
							String szPattern = itemDelete.getText(1);
							
							CreateRegularExpressionDialog dlg = CreateRegularExpressionDialog.prepareDialog(szPattern);
						
							szPattern = dlg.showDialog();
							itemDelete.setText(1, szPattern);
							
							tableBigData.notifyListeners(SWT.Modify, null);
						}
					}
				}
			}
		};

	    // Rows 1 to 3 open the regular expression editor on click or Return instead of using a
	    // combo.
	    rightSide.addTableClickEventReturnListener(tableBigData, 1, DetectionListener);
	    rightSide.addTableClickEventReturnListener(tableBigData, 2, DetectionListener);
	    rightSide.addTableClickEventReturnListener(tableBigData, 3, DetectionListener);
		
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {					
				if (event.type == SWT.Modify) {
					// Cells are copied verbatim by row position, including the empty first choice
					// of the field combo.
					ThisReplicationRule.m_szBigDataActionField = tableBigData.getItem(0).getText(1);				
					ThisReplicationRule.m_szBigDataActionInsert = tableBigData.getItem(1).getText(1);
					ThisReplicationRule.m_szBigDataActionUpdate = tableBigData.getItem(2).getText(1);
					ThisReplicationRule.m_szBigDataActionDelete = tableBigData.getItem(3).getText(1);
					
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisReplicationRule.equals(OriginalReplicationRule));
				}
			}
		};
		
		rightSide.addModifyListeners(tableBigData, saveTestListener);
	}


}
