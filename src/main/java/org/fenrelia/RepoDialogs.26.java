package org.fenrelia;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class RepoDialogs implements ClipboardOwner {

	/**
	 * Field initializers run top to bottom, and rightSide, dialog and szMainFontName all read
	 * currEnv, so this line must stay first.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	final RightSide rightSide = currEnv.mainRightSide;
	/**
	 * Built while the object is constructed, so each instance owns exactly one sub-dialog, which
	 * every section uses as its parent.
	 */
	final Composite dialog = rightSide.prepareSubDialog("Properties of Repository objects", 3, true, false);
	final String szMainFontName = currEnv.fontName;
	final Object ThisRepoObject;
	/**
	 * Label column gets 25% of the table width, value column 75%.
	 */
	final double [] dbColumnSizes2Cols = new double[] { 0.25, 0.75};
	boolean bCreateNew = false;

	/**
	 * Static, so every RepoDialogs instance writes into and posts the same clipboard object; a
	 * copy made in one dialog is what the next dialog reads.
	 */
	final static ReplicationLinkageClipboardObject clipboardData = new ReplicationLinkageClipboardObject();
	final static ReplicationLinkageClipboardObjectSelection clipboardDataSelection = new ReplicationLinkageClipboardObjectSelection(clipboardData);

	private void createInputTableDliAKeySectionIdentify(Composite dialog, final RepoInputTableDLIAKey ThisInputTableDliAKey, final RepoInputTableDLIAKey OriginalInputTableDliAKey) {
		// Out: Table
		Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableIdentify = rightSide.MakeTable(compositeIdentify, 67600, new String[] { "", ""}, 3, "TABLE_IDENTIFY");
		tableIdentify.setLinesVisible(true);
		tableIdentify.setHeaderVisible(false);
		// Line: Source Name
		final TableItem itemSourceName = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String [] { currEnv.Lang.GetText("Source Name"),  ThisInputTableDliAKey.m_szSourceName, ""});
		// Line: PSB name
		final TableItem itemPsbName = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String [] { currEnv.Lang.GetText("Sequence"), ThisInputTableDliAKey.m_szAltKeyPSB, ""});
		// Line: PCB Nr
		final TableItem itemPcbNr = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String [] { currEnv.Lang.GetText("Level Sequence"), Integer.toString(ThisInputTableDliAKey.m_nAltKeyPCB), ""});
		// Line: Start
		final TableItem itemValidFrom = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String [] { currEnv.Lang.GetText("Valid From"), ThisInputTableDliAKey.m_szValidFrom, "" });
		// Line: Stop
		final TableItem itemValidUntil = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String [] { currEnv.Lang.GetText("Valid Until"), ThisInputTableDliAKey.m_szValidUntil, ""});
		rightSide.sizeTable(tableIdentify, dbColumnSizes2Cols);
		// A new object gets bold, editable identifying rows and date choosers. An existing one
		// gets bold PSB and PCB rows only.
		if(bCreateNew) {
			// bold font
			itemSourceName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			itemPsbName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			itemPcbNr.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			itemValidFrom.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			itemValidUntil.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			// editors
			rightSide.addTableEditor(tableIdentify, new int[] { 1, 2}, 1);
			rightSide.addNumericTableEditor(tableIdentify, 3, 1);
			// Date choosers
			Listener TstListener = new Listener() {
				public void handleEvent(Event event) {
					TableItem item = (TableItem)event.item;
					if((item.equals(itemValidFrom)) || (item.equals(itemValidUntil))) {
						// chooseTst works on a Text, so a throwaway one carries the value in and
						// out. It is read straight after the call and disposed once the value is
						// copied back.
						Text workTST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
						workTST.setText(item.getText(1));
						currEnv.mainRightSide.chooseTst(workTST, true);
						item.setText(1, workTST.getText());
						workTST.dispose();
						// Setting a TableItem's text by code sends no Modify event, so it is fired
						// here to make saveTestListener store the new date and recheck Save.
						tableIdentify.notifyListeners(SWT.Modify, event);
					}
				}
			};
			rightSide.addTableClickEvent(tableIdentify, 1, TstListener);
		} else {
			itemPsbName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			itemPcbNr.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			// editors
			rightSide.addTableEditor(tableIdentify, 2, 1);
			rightSide.addNumericTableEditor(tableIdentify, 3, 1);
		}
		// Expand
		rightSide.setExpandItem(compositeIdentify, SWT.DEFAULT, currEnv.Lang.GetText("Object Identification"), null, "EXPANDITEM_IDENTIFY", GetExpandItemStatus("DLIAKEY", "EXPANDITEM_IDENTIFY"));
		// listener
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if(event.type == SWT.Modify) {
					ThisInputTableDliAKey.m_szAltKeyPSB = itemPsbName.getText(1); 
					ThisInputTableDliAKey.m_nAltKeyPCB = getIntFromTableItem(itemPcbNr, 1, 0);
					// When an existing key is edited, only the PSB and PCB values are written
					// back; source name and validity stay as loaded.
					if(bCreateNew) {
						ThisInputTableDliAKey.m_szSourceName = itemSourceName.getText(1); 
						ThisInputTableDliAKey.m_szValidFrom = itemValidFrom.getText(1); 
						ThisInputTableDliAKey.m_szValidUntil = itemValidUntil.getText(1); 
					}
					// Save is enabled only while the edited object differs from the snapshot, so
					// undoing a change disables it again.
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputTableDliAKey.equals(OriginalInputTableDliAKey));
				}
			}
		};
		rightSide.addModifyListeners(tableIdentify, saveTestListener);
	}

	private void createInputTableDliAKeySectionGeneral(Composite dialog, final RepoInputTableDLIAKey ThisInputTableDliAKey, final RepoInputTableDLIAKey OriginalInputTableDliAKey) {
		// Out: Table
		Composite compositeGeneral = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableGeneral = rightSide.MakeTable(compositeGeneral, 67600, new String[] { "", ""}, 3, "TABLE_GENERAL");
		tableGeneral.setLinesVisible(true);
		tableGeneral.setHeaderVisible(false);
		// Desc.
		final TableItem itemDesc = rightSide.MakeTableItem(tableGeneral, SWT.NONE, new String [] { currEnv.Lang.GetText("Description"), ThisInputTableDliAKey.m_szDescription, ""});
		// sizes
		itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);
		// Expand
		rightSide.setExpandItem(compositeGeneral, SWT.DEFAULT, currEnv.Lang.GetText("General"), null, "EXPANDITEM_GENERAL", GetExpandItemStatus("DLIAKEY", "EXPANDITEM_GENERAL"));
		// editors
		rightSide.addTableEditor(tableGeneral, 0, 1);
		// listener
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if(event.type == SWT.Modify) {
					ThisInputTableDliAKey.m_szDescription = itemDesc.getText(1);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputTableDliAKey.equals(OriginalInputTableDliAKey));
				}
			}
		};
		rightSide.addModifyListeners(tableGeneral, saveTestListener);
	}

	private void createInputTableDliAKeySectionAKeyProperties(Composite dialog, final RepoInputTableDLIAKey ThisInputTableDliAKey, final RepoInputTableDLIAKey OriginalInputTableDliAKey) {
		// Out: Table
		Composite compositeAKeyProperties = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableAKeyProperties = rightSide.MakeTable(compositeAKeyProperties, 67600, new String[] { "", ""}, 3, "TABLE_AKEY_PROPERTIES");
		tableAKeyProperties.setLinesVisible(true);
		tableAKeyProperties.setHeaderVisible(false);
		// Line: Unique
		final TableItem itemUnique = rightSide.MakeTableItem(tableAKeyProperties, SWT.NONE, new String [] { currEnv.Lang.GetText("Unique"), ThisInputTableDliAKey.m_szAltKeyUnique, ""});
		// Line: Segment Key Length
		final TableItem itemSegLength = rightSide.MakeTableItem(tableAKeyProperties, SWT.NONE, new String [] { currEnv.Lang.GetText("Seg. length"),  Integer.toString(ThisInputTableDliAKey.m_nAltKeySegKeyLen), "" });
		// Line: concatenated key length
		final TableItem itemConcatLength = rightSide.MakeTableItem(tableAKeyProperties, SWT.NONE, new String [] { currEnv.Lang.GetText("Concat. length"),  Integer.toString(ThisInputTableDliAKey.m_nAltKeyConcatLen), ""});
		// Line: Fields list
		final TableItem itemFieldList = rightSide.MakeTableItem(tableAKeyProperties, SWT.NONE, new String [] { currEnv.Lang.GetText("List of fields"), ThisInputTableDliAKey.m_szAltKeyFields, ""});
		// bold font and sizes
		itemUnique.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemSegLength.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemConcatLength.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemFieldList.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.sizeTable(tableAKeyProperties, dbColumnSizes2Cols);
		// Expand
		rightSide.setExpandItem(compositeAKeyProperties, SWT.DEFAULT, currEnv.Lang.GetText("Properties of the alternate key"), null, "EXPANDITEM_AKEY_PROPERTIES", GetExpandItemStatus("DLIAKEY", "EXPANDITEM_AKEY_PROPERTIES"));
		// editors
		rightSide.addTableEditor(tableAKeyProperties, 3, 1);
		// Rows 1 and 2 (segment and concatenated length) accept numbers only; row 3, the field
		// list, gets a plain text editor above.
		rightSide.addNumericTableEditor(tableAKeyProperties, new int[] { 1, 2}, 1);
		// Starts on index 1 ("No") when the stored value begins with 'N', otherwise on index 0
		// ("Yes").
		final CCombo comboUnique = rightSide.addTableCombo(tableAKeyProperties, itemUnique, 1, SWT.READ_ONLY, new String [] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ((ThisInputTableDliAKey.m_szAltKeyUnique.charAt(0)=='N') ? 1 : 0));
		// listener
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if(event.type == SWT.Modify) {
					// Stores the combo's visible label exactly as GetText returned it for Yes or
					// No.
					ThisInputTableDliAKey.m_szAltKeyUnique = comboUnique.getText();
					ThisInputTableDliAKey.m_nAltKeySegKeyLen = getIntFromTableItem(itemSegLength, 1, 0);
					ThisInputTableDliAKey.m_nAltKeyConcatLen = getIntFromTableItem(itemConcatLength, 1, 0);
					ThisInputTableDliAKey.m_szAltKeyFields = itemFieldList.getText(1);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputTableDliAKey.equals(OriginalInputTableDliAKey));
				}
			}
		};
		rightSide.addModifyListeners(tableAKeyProperties, saveTestListener);
	}

	/**
	 * Reads the source slot (0) and the target slot (1) from the system clipboard into the shared
	 * static data, then re-posts it with this instance as owner. A slot that is not present is
	 * skipped, so whatever the shared object already holds for it stays.
	 */
	void refreshClipboard() {
		RepoReplicationLinkage ReplicationLinkage = new RepoReplicationLinkage();
		// Source
		if(canCopyFromClipboard(0)) {
			copyFromClipboard(ReplicationLinkage, 0);
			copyToClipboard(ReplicationLinkage, 0);
		}
		// Target
		if(canCopyFromClipboard(1)) {
			copyFromClipboard(ReplicationLinkage, 1);
			copyToClipboard(ReplicationLinkage, 1);
		}
		Clipboard clipboard;
		try {
			clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			// Re-posting makes this instance the clipboard owner again after the shared data was
			// refreshed.
			clipboard.setContents(clipboardDataSelection, this);
		} catch (Exception ex) {
			System.out.println(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Stores the linkage part chosen by nEditingType (0 source, 1 target) in the shared object,
	 * then posts it with this instance as owner.
	 */
	void copyToClipboard(RepoReplicationLinkage ThisReplicationLinkage, int nEditingType) {
		Clipboard clipboard;
		try {
			clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboardData.setItems(ThisReplicationLinkage, nEditingType);
			clipboard.setContents(clipboardDataSelection, this);
		} catch (Exception ex) {
			System.out.println(ex);
			ex.printStackTrace();
		}
	}

	void copyFromClipboard(RepoReplicationLinkage ThisReplicationLinkage, int nEditingType) {
		Transferable clipboardContent = null;
		DataFlavor RepoDataFlavor = null;
		boolean hasTransferableText = false;
		try {
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboardContent = clipboard.getContents(null);
			// DataFlavor equality compares MIME type and representation class, not this
			// human-readable name, so the flavor built here matches the one the posted selection
			// offers.
			RepoDataFlavor = new DataFlavor(ReplicationLinkageClipboardObject.class, "ReplicationLinkageClipboardObject Flavor");
			hasTransferableText = (clipboardContent != null) && (clipboardContent.isDataFlavorSupported(RepoDataFlavor)) ;
		} catch (Exception ex) {
			System.out.println(ex);
			ex.printStackTrace();
			// If the clipboard cannot be read, the linkage passed in is left untouched.
			return;
			}
		if( hasTransferableText && (clipboardContent != null) ) {
            try {
                    ReplicationLinkageClipboardObject obj = (ReplicationLinkageClipboardObject) clipboardContent.getTransferData(RepoDataFlavor);
                    obj.getItems(ThisReplicationLinkage, nEditingType);
            } catch (UnsupportedFlavorException | IOException ex) {
                    System.out.println(ex);
                    ex.printStackTrace();
            }
		}
	}

	boolean canCopyFromClipboard(int nEditingType) {
		Transferable clipboardContent = null;
		DataFlavor RepoDataFlavor = null;
		boolean hasTransferableText = false;
		// RAP with no clipboard capability
		if(currEnv.fRAP && !currEnv.fRAPCanClipboard) return false;
		// Normal case
		try {
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboardContent = clipboard.getContents(null);
			RepoDataFlavor = new DataFlavor(ReplicationLinkageClipboardObject.class, "ReplicationLinkageClipboardObject Flavor");
			hasTransferableText = (clipboardContent != null) && (clipboardContent.isDataFlavorSupported(RepoDataFlavor)) ;
		} catch (Exception ex) {
			System.out.println(ex);
			ex.printStackTrace();
		}
		if( hasTransferableText && (clipboardContent != null) ) {
            try {
                    ReplicationLinkageClipboardObject obj = (ReplicationLinkageClipboardObject) clipboardContent.getTransferData(RepoDataFlavor);
                    hasTransferableText = obj.getItemsAvailable(nEditingType);
            } catch (UnsupportedFlavorException | IOException ex) {
                    System.out.println(ex);
                    ex.printStackTrace();
                    // Any transfer failure counts as nothing to paste, so callers never try
                    // copyFromClipboard after it.
                    hasTransferableText = false;
            }
		}
		return(hasTransferableText);
	}

	public boolean showKeyIDManagementDialog() {
		RepoKeyIDManagement ThisKeyIDManagement = (RepoKeyIDManagement)ThisRepoObject;
		// The snapshot is taken before any section exists. Every section compares against it, and
		// the return value compares against it too.
		RepoKeyIDManagement OriginalKeyIDManagement = (RepoKeyIDManagement)ThisKeyIDManagement.clone();
		// Out
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the properties of the Key ID-Management"), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);
		// Sections
		createKeyIDManagementSectionIdentify(dialog, ThisKeyIDManagement, OriginalKeyIDManagement, bCreateNew);
		createKeyIDManagementSectionGeneral(dialog, ThisKeyIDManagement, OriginalKeyIDManagement);
		createKeyIDManagementSectionManagement(dialog, ThisKeyIDManagement, OriginalKeyIDManagement);
		// Finishing
		createDialogBottom(dialog, ThisKeyIDManagement, OriginalKeyIDManagement, "KEYIDMANAGEMENT");
		// Draw
		rightSide.showDialog(dialog, true, 0,600);
		// True only if the edited object differs from the snapshot once showDialog has returned.
		return(!ThisKeyIDManagement.equals(OriginalKeyIDManagement));
	}

	private void createKeyIDManagementSectionIdentify(Composite dialog, final RepoKeyIDManagement ThisKeyIDManagement, final RepoKeyIDManagement OriginalKeyIDManagement, boolean bCreateNew) {
		// Out: Table
		Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
		final Table tableIdentify = rightSide.MakeTable(compositeIdentify, 67600, new String[] { "", ""}, 3, "TABLE_IDENTIFY");
		tableIdentify.setLinesVisible(true);
		tableIdentify.setHeaderVisible(false);
		// Line: Name
		final TableItem itemName = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String [] { currEnv.Lang.GetText("ID-Management name"),  ThisKeyIDManagement.m_szIDCacheName, ""});
		// Line: Start
		final TableItem itemValidFrom = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String [] { currEnv.Lang.GetText("Valid From"), ThisKeyIDManagement.m_szValidFrom, "" });
		// Line: Stop
		final TableItem itemValidUntil = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String [] { currEnv.Lang.GetText("Valid Until"), ThisKeyIDManagement.m_szValidUntil, ""});
		// Same 25/75 split as dbColumnSizes2Cols.
		rightSide.sizeTable(tableIdentify, new double[] { 0.25, 0.75});
		// Validity rows are always bold because the date chooser below is attached whether or not
		// the object is new.
		itemValidFrom.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemValidUntil.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		// Create Editors
		if(bCreateNew) {
			// bold font
			itemName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
			// editors
			rightSide.addTableEditor(tableIdentify, 0, 1);
		}
		// Expand
		rightSide.setExpandItem(compositeIdentify, SWT.DEFAULT, currEnv.Lang.GetText("Object Identification"), null, "EXPANDITEM_IDENTIFY", GetExpandItemStatus("KEYIDMANAGEMENT", "EXPANDITEM_IDENTIFY"));
		// listener
		Listener TstListener = new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				if((item.equals(itemValidFrom)) || (item.equals(itemValidUntil))) {
					Text workTST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
					workTST.setText(item.getText(1));
					currEnv.mainRightSide.chooseTst(workTST, true);
					item.setText(1, workTST.getText());
					workTST.dispose();
					// Setting a TableItem's text by code sends no Modify event, so it is fired
					// here to make saveTestListener store the new date and recheck Save.
					tableIdentify.notifyListeners(SWT.Modify, event);
				}
			}
		};
		rightSide.addTableClickEvent(tableIdentify, 1, TstListener);
		// listener
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				if(event.type == SWT.Modify) {
					// Rows are read by index (0 name, 1 valid from, 2 valid until), so the order
					// in which the items are created above must not change.
					String newName = tableIdentify.getItem(0).getText(1);
					// A name is required only when creating; an empty value marks row 0 as a
					// problem.
					if(bCreateNew)
						rightSide.setControlProblem( tableIdentify.getParent(), 
								tableIdentify, 
								newName.isEmpty(), 
								currEnv.Lang.GetText("Please give a name."),
								tableIdentify.getItem(0));
					ThisKeyIDManagement.m_szIDCacheName = newName;
					ThisKeyIDManagement.m_szValidFrom = tableIdentify.getItem(1).getText(1);
					ThisKeyIDManagement.m_szValidUntil = tableIdentify.getItem(2).getText(1);
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisKeyIDManagement.equals(OriginalKeyIDManagement));
				}
			}
		};
		rightSide.addModifyListeners(tableIdentify, saveTestListener);
		// Initial check
        dialog.getDisplay().timerExec(50, new Runnable() {
            public void run() {
            		tableIdentify.notifyListeners(SWT.Modify, null);
            }
        });
	}

}
