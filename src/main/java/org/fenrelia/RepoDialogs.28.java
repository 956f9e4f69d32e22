package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class RepoDialogs implements ClipboardOwner {
	/** Reference to the current environment aka Environment */
	private Environment currEnv = Dashboard.getEnvironment();
	/** Reference to our main right side */
	final RightSide rightSide = currEnv.mainRightSide;
	/** Widths of 4 colums of table items */
	final double[] dbColumnSizes4Cols = {0.25, 0.75, 16, 16};
	
	/** Modifiable properties for our dialogs */
	Properties Props = new Properties();

	/**
	 * Builds the "Processing" section with its four settings, the move up/down arrows
	 * and the reset and clipboard buttons.
	 * @param dialog
	 * @param ThisReplicationLinkage
	 * @param OriginalReplicationLinkage
	 */
	private void createComplexCalculationSectionProcessing(Composite dialog, final RepoReplicationLinkage ThisReplicationLinkage, final RepoReplicationLinkage OriginalReplicationLinkage) {
		// The flag starts at "Y" so that modify events count from the start.
		Props.setProperty("EnableModifyListener", "Y");
		Composite compositeProcessing = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableProcessing = rightSide.MakeTable(compositeProcessing, 67600, 
				new String[] {"","","",""}, 3, "TABLE_PROCESSING");
		tableProcessing.setLinesVisible(true);
		tableProcessing.setHeaderVisible(false);
		
		final String szSetting = currEnv.Lang.GetText("Setting");
		final TableItem itemProc_1 = rightSide.MakeTableItem(tableProcessing, 0,
				new String[] {"1. "+szSetting, "", "", ""});
		final TableItem itemProc_2 = rightSide.MakeTableItem(tableProcessing, 0,
				new String[] {"2. "+szSetting, "", "", ""});
		final TableItem itemProc_3 = rightSide.MakeTableItem(tableProcessing, 0,
				new String[] {"3. "+szSetting, "", "", ""});
		final TableItem itemProc_4 = rightSide.MakeTableItem(tableProcessing, 0,
				new String[] {"4. "+szSetting, "", "", ""});
		rightSide.sizeTable(tableProcessing, dbColumnSizes4Cols);
		// Put the arrows
		itemProc_2.setImage(2, RightSide.getImage("arrow_up_16x16.png"));
		itemProc_3.setImage(2, RightSide.getImage("arrow_up_16x16.png"));
		itemProc_4.setImage(2, RightSide.getImage("arrow_up_16x16.png"));
		itemProc_1.setImage(3, RightSide.getImage("arrow_down_16x16.png"));
		itemProc_2.setImage(3, RightSide.getImage("arrow_down_16x16.png"));
		itemProc_3.setImage(3, RightSide.getImage("arrow_down_16x16.png"));
		// Add tooltips
		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_2, 2,
				currEnv.Lang.GetText("Moves this entry one position up."));
		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_3, 2,
				currEnv.Lang.GetText("Moves this entry one position up."));
		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_4, 2,
				currEnv.Lang.GetText("Moves this entry one position up."));
		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_1, 3,
				currEnv.Lang.GetText("Moves this entry one position down."));
		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_2, 3,
				currEnv.Lang.GetText("Moves this entry one position down."));
		rightSide.addTableItemToolTip(dialog, tableProcessing, itemProc_3, 3,
				currEnv.Lang.GetText("Moves this entry one position down."));
		
		final BOSExpandItem expItem = rightSide.setExpandItem(compositeProcessing, -1,
				currEnv.Lang.GetText("Processing"), 
				null, "EXPANDITEM_PROCESSING", true);

		// Add the click events of the columns
		// Column tableProcessing_col_1 contains the contents of each setting
		Listener SettingsListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				if (item.equals(itemProc_1) || 
					item.equals(itemProc_2) || 
					item.equals(itemProc_3) || 
					item.equals(itemProc_4)) {
					// Maps the clicked row to its setting number 1 to 4; the row order in the
					// table is the setting order.
					int nSetting = (item.equals(itemProc_1)) ? 1 : (item.equals(itemProc_2)) ? 2 : (item.equals(itemProc_3)) ? 3 : 4;
					// Section number 1 is used by every call in this method and must stay the same
					// across prepareDialog, getContentTexts and the clipboard helpers.
					RepoProcParmDialog dlg = RepoProcParmDialog.prepareDialog(ThisReplicationLinkage, 1, nSetting);
					boolean bChanged = dlg.showDialog();
					if (bChanged) {
						// Changed, so put the new contents into the table
						String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
						if (szProcessingContents != null) {
							// A null entry leaves that row's previous text in place.
							if (szProcessingContents[0] != null)
								itemProc_1.setText(1, szProcessingContents[0]);
							if (szProcessingContents[1] != null)
								itemProc_2.setText(1, szProcessingContents[1]);
							if (szProcessingContents[2] != null)
								itemProc_3.setText(1, szProcessingContents[2]);
							if (szProcessingContents[3] != null)
								itemProc_4.setText(1, szProcessingContents[3]);
						}
						// Run through ModifyListener - to reflect possible modifications
						tableProcessing.notifyListeners(SWT.Modify, event);
					}
				}
			}
		};
		rightSide.addTableClickEvent(tableProcessing, 1, SettingsListener);
		/*
		 * Procedure for MoveUp and MoveDown
		 * 1. Open RepoProcParmDialog
		 * 2. Switch the settings with the assistance of the RepoProcParmDialog object
		 * 3. Read in the contents of the table
		 * 4. Run through modification listener - to reflect possible modifications
		 */		
		Listener MoveUpListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				if (item.equals(itemProc_2) || 
					item.equals(itemProc_3) || 
					item.equals(itemProc_4)) {
					// Row 1 shows no up arrow, so only rows 2 to 4 act; clicking row 3 swaps
					// settings 2 and 3.
					int nSetting = (item.equals(itemProc_2)) ? 2 : (item.equals(itemProc_3)) ? 3 : 4;
					RepoProcParmDialog dlg = RepoProcParmDialog.prepareDialog(ThisReplicationLinkage, 1, nSetting);
					// Switch from setting nSetting to nSetting-1
					dlg.switchContent(nSetting-1, nSetting);
					// Int this case we should be pretty sure, that at least one setting has changed -> so read directly
					String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
					if (szProcessingContents != null) {
						if (szProcessingContents[0] != null)
							itemProc_1.setText(1, szProcessingContents[0]);
						if (szProcessingContents[1] != null)
							itemProc_2.setText(1, szProcessingContents[1]);
						if (szProcessingContents[2] != null)
							itemProc_3.setText(1, szProcessingContents[2]);
						if (szProcessingContents[3] != null)
							itemProc_4.setText(1, szProcessingContents[3]);
					}
					// Run through ModifyListener - to reflect possible modifications
					tableProcessing.notifyListeners(SWT.Modify, event);
				}
			}
		};
		// Column 2 holds the up arrows and column 3 the down arrows, matching the image columns
		// set above.
		rightSide.addTableClickEvent(tableProcessing, 2, MoveUpListener);
		Listener MoveDownListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				if (item.equals(itemProc_1) || 
					item.equals(itemProc_2) || 
					item.equals(itemProc_3)) {
					// Row 4 shows no down arrow, so only rows 1 to 3 act; clicking row 2 swaps
					// settings 2 and 3.
					int nSetting = (item.equals(itemProc_1)) ? 1 : (item.equals(itemProc_2)) ? 2 : 3;
					RepoProcParmDialog dlg = RepoProcParmDialog.prepareDialog(ThisReplicationLinkage, 1, nSetting);
					// Switch from setting nSetting to nSetting+1
					dlg.switchContent(nSetting, nSetting+1);
					// Int this case we should be pretty sure, that at least one setting has changed -> so read directly
					String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
					if (szProcessingContents != null) {
						if (szProcessingContents[0] != null)
							itemProc_1.setText(1, szProcessingContents[0]);
						if (szProcessingContents[1] != null)
							itemProc_2.setText(1, szProcessingContents[1]);
						if (szProcessingContents[2] != null)
							itemProc_3.setText(1, szProcessingContents[2]);
						if (szProcessingContents[3] != null)
							itemProc_4.setText(1, szProcessingContents[3]);
					}
					// Run through ModifyListener - to reflect possible modifications
					tableProcessing.notifyListeners(SWT.Modify, event);
				}
			}
		};
		rightSide.addTableClickEvent(tableProcessing, 3, MoveDownListener);

		// Now fill in the initial values
		String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
		if (szProcessingContents != null) {
			if (szProcessingContents[0] != null)
				itemProc_1.setText(1, szProcessingContents[0]);
			if (szProcessingContents[1] != null)
				itemProc_2.setText(1, szProcessingContents[1]);
			if (szProcessingContents[2] != null)
				itemProc_3.setText(1, szProcessingContents[2]);
			if (szProcessingContents[3] != null)
				itemProc_4.setText(1, szProcessingContents[3]);
		}
				
		// Listener for the Reset and copy buttons
		Listener ClipboardListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				CLabel button = (CLabel) event.widget;
				String szTooltip = button.getToolTipText();
				
				// All four buttons share this listener and are told apart by their tooltip text,
				// so each text here must match the one passed to addButton below exactly,
				// including translation.
				if (szTooltip.equals(currEnv.Lang.GetText("Cuts the content of this section to the clipboard."))) {
					Props.setProperty("EnableModifyListener", "N");
					// The paste button is stored under this key after the buttons are built; the
					// lookup happens only at click time, so it is always set by then.
					CLabel buttonPaste = (CLabel) Props.get("PasteButtonProc");
					// First of all copy the contents to the clipboard
					copyToClipboard(ThisReplicationLinkage, 1);
					// Set to default -> 1
					ThisReplicationLinkage.m_nConvertProcType = 1;
					ThisReplicationLinkage.m_szConvertProcParms = "";
					// And set the table contents to the initial values
					String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
					if (szProcessingContents != null) {
						if (szProcessingContents[0] != null)
							itemProc_1.setText(1, szProcessingContents[0]);
						if (szProcessingContents[1] != null)
							itemProc_2.setText(1, szProcessingContents[1]);
						if (szProcessingContents[2] != null)
							itemProc_3.setText(1, szProcessingContents[2]);
						if (szProcessingContents[3] != null)
							itemProc_4.setText(1, szProcessingContents[3]);
					}
					// Enable pasting if the clipboard holds suitable content
					if (canCopyFromClipboard(1)) {
						buttonPaste.setEnabled(true);
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png"));
					} else {
						buttonPaste.setEnabled(false);
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));
					}
					// Enable further modifications
					Props.setProperty("EnableModifyListener", "Y");
					// Run through modify listener
					tableProcessing.notifyListeners(SWT.Modify, null);
				} else if (szTooltip.equals(currEnv.Lang.GetText("Copies the content of this section to the clipboard."))) {
					CLabel buttonPaste = (CLabel) Props.get("PasteButtonProc");
					// Copy, then update the buttonPaste
					copyToClipboard(ThisReplicationLinkage, 1);
					if (canCopyFromClipboard(1)) {
						buttonPaste.setEnabled(true);
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png"));
					} else {
						buttonPaste.setEnabled(false);
						buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));
					}
				} else if (szTooltip.equals(currEnv.Lang.GetText("Pastes the content of the clipboard to this section."))) {
					// The linkage is filled from the clipboard first; the texts below are read
					// back from it.
					copyFromClipboard(ThisReplicationLinkage, 1);
					Props.setProperty("EnableModifyListener", "N");
					// And set the table contents
					String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
					if (szProcessingContents != null) {
						if (szProcessingContents[0] != null)
							itemProc_1.setText(1, szProcessingContents[0]);
						if (szProcessingContents[1] != null)
							itemProc_2.setText(1, szProcessingContents[1]);
						if (szProcessingContents[2] != null)
							itemProc_3.setText(1, szProcessingContents[2]);
						if (szProcessingContents[3] != null)
							itemProc_4.setText(1, szProcessingContents[3]);
					}
					// Enable further modifications
					Props.setProperty("EnableModifyListener", "Y");
					// Run through modify listener
					tableProcessing.notifyListeners(SWT.Modify, null);
				} else if (szTooltip.equals(currEnv.Lang.GetText("Resets all entries in the current section to their default values."))) {
					ThisReplicationLinkage.m_nConvertProcType = 1;
					ThisReplicationLinkage.m_szConvertProcParms = "";
					Props.setProperty("EnableModifyListener", "N");
					// Set the texts
					String[] szProcessingContents = RepoProcParmDialog.getContentTexts(ThisReplicationLinkage, 1);
					if (szProcessingContents != null) {
						if (szProcessingContents[0] != null)
							itemProc_1.setText(1, szProcessingContents[0]);
						if (szProcessingContents[1] != null)
							itemProc_2.setText(1, szProcessingContents[1]);
						if (szProcessingContents[2] != null)
							itemProc_3.setText(1, szProcessingContents[2]);
						if (szProcessingContents[3] != null)
							itemProc_4.setText(1, szProcessingContents[3]);
						// Enable further modifications
						Props.setProperty("EnableModifyListener", "Y");
						// Run through modify listener
						tableProcessing.notifyListeners(SWT.Modify, null);
					}
				}
			}
		};
		expItem.addButton(RightSide.getImage("reset_16x16.png"), ClipboardListener,
				currEnv.Lang.GetText("Resets all entries in the current section to their default values."));
		CLabel buttonPaste = expItem.addButton(RightSide.getImage("paste_from_clipboard_16x16.png"), ClipboardListener,
				currEnv.Lang.GetText("Pastes the content of the clipboard to this section."));
		expItem.addButton(RightSide.getImage("copy_to_clipboard_16x16.png"), ClipboardListener,
				currEnv.Lang.GetText("Copies the content of this section to the clipboard."));
		expItem.addButton(RightSide.getImage("cut_to_clipboard_16x16.png"), ClipboardListener,
				currEnv.Lang.GetText("Cuts the content of this section to the clipboard."));
		// Remember buttonPaste for modifying purposes
		Props.put("PasteButtonProc", buttonPaste);
		// The paste button starts enabled only if the clipboard already holds content this section
		// can take; the disabled state uses the greyed image.
		if (canCopyFromClipboard(1)) {
			buttonPaste.setEnabled(true);
			buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png"));
		} else {
			buttonPaste.setEnabled(false);
			buttonPaste.setImage(RightSide.getImage("paste_from_clipboard_16x16.png", true));
		}
		
		// Enable buttons on modify
		Listener saveTestListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.Modify) {					
					// While the flag is "N" every modify event is ignored, so the Save button and
					// section height stay as they are; the cut, paste and reset branches set it to
					// "N" while they rewrite the linkage and texts and back to "Y" before
					// notifying.
					if (Props.getProperty("EnableModifyListener").equals("N")) {
						// Do nothing
						return;
					}
					// Save is enabled only while the edited linkage differs from the original by
					// equals, so undoing a change by hand disables it again.
					rightSide.enableControl(
							rightSide.getControl(dialog, "BUTTON_SAVE"), 
							!ThisReplicationLinkage.equals(OriginalReplicationLinkage));
					
					// The setting texts can change length, so the expand item is resized to the
					// table's new preferred height.
					expItem.setHeight(expItem.getControl().computeSize(-1, -1).y);
				}
			}
		};
		rightSide.addModifyListeners(tableProcessing, saveTestListener);

		tableProcessing.layout(true);
		tableProcessing.redraw();		
	}	
	
}
