package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

public class RepoDialogs implements ClipboardOwner {

	private Environment      currEnv = Dashboard.getEnvironment();
	/**
	 * Field initializers run in textual order, so currEnv must stay declared above rightSide and
	 * dialogSave, which read from it.
	 */
	final RightSide rightSide   = currEnv.mainRightSide;
	/**
	 * Captured once when the instance is built. Every removeDialog call from this instance passes
	 * this same value.
	 */
	final Composite dialogSave  = currEnv.ActiveDialog;

	Properties Props = new Properties();

	/**
	 * Read when the bottom row is built and again when a button is clicked. True selects the
	 * create-new flow, and the Previous/Next buttons are never shown.
	 */
	boolean bCreateNew = false;
	
	/**
	 * Builds the button row under an edit dialog. Its listeners decide on close whether to save,
	 * discard or keep editing.
	 */
	private void createDialogBottom(final Composite dialog, final Object ThisTable, final Object OriginalTable, final String szType) {
		rightSide.MakeLine(dialog,3);
		// listener for click on Cancel or Save button
		Listener exitListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.MouseUp:
						boolean bOk = true;
						if(bCreateNew) { // create new
							if(event.widget.getData().equals("BUTTON_CANCEL")) {
								CLabel buttonSave = (CLabel) rightSide.getControl(dialog, "BUTTON_SAVE");
								// no changes made - simply close
								if(!buttonSave.isEnabled()) {
									rightSide.removeDialog(dialog, dialogSave);
									break;
								}
								// ask user if he wants to save object before closing dialog
								MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.MODELESS | SWT.CANCEL | SWT.NO | SWT.YES);
								String szMsg = currEnv.Lang.GetText("Do you want to create the object before exiting?");
								messageBox.setText(Dashboard.ProductName);
								messageBox.setMessage(szMsg);
								int rc = messageBox.open();
								// Cancel keeps the dialog open and returns focus to its shell.
								if(rc==SWT.CANCEL) { // don't close dialog
									dialog.getShell().setFocus();
									return;
								}
								else if(rc==SWT.YES) { // save content
									// If ChangeTable returns false, bOk stays false and the dialog
									// remains open.
									bOk = ChangeTable(ThisTable, OriginalTable, szType);
								}
								else if(rc==SWT.NO) { // reset to original content
									RestoreTableValues(ThisTable, OriginalTable, szType);
								}
							}
							else {
								// Save in create-new mode always calls ChangeTable, whether or not
								// anything was entered.
								bOk = ChangeTable(ThisTable, OriginalTable, szType);
							}
						}
						else { // existing table
							// An existing object with no changes closes on either button without
							// saving, because bOk stays true.
							boolean bChanged = TableChanged(ThisTable, OriginalTable, szType);
							if(bChanged) {
								if(event.widget.getData().equals("BUTTON_CANCEL")) {
									// When the dialog reports problems, Cancel discards the edits
									// without asking, because such content cannot be saved.
									if(rightSide.dialogHasProblems(dialog)) { // if dialog contains mandatory field error or other problems -> reset
										RestoreTableValues(ThisTable, OriginalTable, szType);
									}
									else { // ask user if he wants to save object before closing dialog
										MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.MODELESS | SWT.CANCEL | SWT.NO | SWT.YES);
										String szObject = GetObjectIdentifier(ThisTable, szType);
										String szMsg = currEnv.Lang.GetText("The object %s was changed. Do you want to save it before exiting?", szObject);
										// GetObjectIdentifier returns an empty string for this
										// type, so a message without the %s placeholder is used.
										if(szType.equals("COMPLEXCALCULATION")) {
											szMsg = currEnv.Lang.GetText("The complex calculation was changed. Do you want to save it before exiting?");
										}
										messageBox.setText(Dashboard.ProductName);
										messageBox.setMessage(szMsg);
										int rc = messageBox.open();
										if(rc==SWT.CANCEL) { // don't close dialog
											dialog.getShell().setFocus();
											return;
										}
										else if(rc==SWT.YES) { // save content
											bOk = ChangeTable(ThisTable, OriginalTable, szType);
										}
										else if(rc==SWT.NO) { // reset to original content
											RestoreTableValues(ThisTable, OriginalTable, szType);
										}
									}
								}
								else {
									bOk = ChangeTable(ThisTable, OriginalTable, szType);
								}
							}
						}
						if(bOk) {
							SaveExpandItemStatus(szType);
							rightSide.removeDialog(dialog, dialogSave);
						}
						break;
				}
			}
		};
		
		// listener for click on Prev- or Next-Button
		Listener jumpListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.MouseUp:
						// disable buttons to prevent additional clicks
						CLabel buttonPrev = (CLabel) rightSide.getControl("BUTTON_PREV");
						CLabel buttonNext = (CLabel) rightSide.getControl("BUTTON_NEXT");
						if(buttonPrev!=null && !buttonPrev.isDisposed()) buttonPrev.setEnabled(false);
						if(buttonNext!=null && !buttonNext.isDisposed()) buttonNext.setEnabled(false);
						boolean bOk = true;
						boolean bChanged = TableChanged(ThisTable, OriginalTable, szType);
						if(bChanged) {
							if(event.widget.getData().equals("BUTTON_PREV") || event.widget.getData().equals("BUTTON_NEXT")) {
								if(rightSide.dialogHasProblems(dialog)) { // if dialog contains mandatory field error or other problems -> reset
									RestoreTableValues(ThisTable, OriginalTable, szType);
								}
								else { // ask user if he wants to save object before closing dialog
									MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.MODELESS | SWT.CANCEL | SWT.NO | SWT.YES);
									String szObject = GetObjectIdentifier(ThisTable, szType);
									String szMsg = currEnv.Lang.GetText("The object %s was changed. Do you want to save it before exiting?", szObject);
									messageBox.setText(Dashboard.ProductName);
									messageBox.setMessage(szMsg);
									int rc = messageBox.open();
									if(rc==SWT.CANCEL) { // don't close dialog
										dialog.getShell().setFocus();
										return;
									}
									else if(rc==SWT.YES) { // save content
										bOk = ChangeTable(ThisTable, OriginalTable, szType);
									}
									else if(rc==SWT.NO) { // reset to original content
										RestoreTableValues(ThisTable, OriginalTable, szType);
									}
								}
							}
							else {
								bOk = ChangeTable(ThisTable, OriginalTable, szType);
							}
						}
						if(bOk) {
							// remember jump direction
							if(event.widget.getData().equals("BUTTON_PREV")) Props.setProperty("JUMP", "PREV");
							if(event.widget.getData().equals("BUTTON_NEXT")) Props.setProperty("JUMP", "NEXT");
							SaveExpandItemStatus(szType);
							rightSide.removeDialog(dialog, dialogSave);
						}
					break;
				}
			}
		};
		
		// In Expose the row holds prev/next or a filler, then a right-aligned two-column group
		// with Save before Cancel. Otherwise the order is Cancel, prev/next or filler, Save, with
		// one control per cell.
		if(currEnv.fInExpose) {
			if(!bCreateNew && (szType.equals("INPUTFIELD") || szType.equals("OUTPUTFIELD"))) { // prev- and next-button for input- or output-field table object
				Composite prevNext = rightSide.MakeGroup(dialog,0,new GridLayout(2,false),0);
				GridData data = new GridData(SWT.LEFT,SWT.TOP,false,false);
				prevNext.setLayoutData(data);
				CLabel buttonPrev = rightSide.MakePush(prevNext, currEnv.Lang.GetText("Previous field"), "prev_16x16.png", jumpListener, "BUTTON_PREV");
				CLabel buttonNext = rightSide.MakePush(prevNext, currEnv.Lang.GetText("Next field"), "next_16x16.png", jumpListener, "BUTTON_NEXT");
				// Only the presence of PREVPOSSIBLE or NEXTPOSSIBLE in Props matters, not the
				// value. A missing key hides and disables that button.
				buttonPrev.setEnabled(Props.containsKey("PREVPOSSIBLE"));
				buttonPrev.setVisible(Props.containsKey("PREVPOSSIBLE"));
				buttonNext.setEnabled(Props.containsKey("NEXTPOSSIBLE"));
				buttonNext.setVisible(Props.containsKey("NEXTPOSSIBLE"));
			}
			else rightSide.MakeFiller(dialog);
			// right-aligned group holding Save and Cancel
			Composite buttonSpace = rightSide.MakeGroup(dialog,0,new GridLayout(2,false),0,2);
			GridData data = new GridData(SWT.RIGHT,SWT.TOP,true,true);
			data.horizontalSpan = 2;
			data.horizontalAlignment = SWT.RIGHT;
			buttonSpace.setLayoutData(data);
			rightSide.MakePush(buttonSpace, currEnv.Lang.GetText("Save"), exitListener, "BUTTON_SAVE");
			rightSide.MakePush(buttonSpace, currEnv.Lang.GetText("Cancel"), exitListener, "BUTTON_CANCEL");
		}
		else {
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), exitListener, "BUTTON_CANCEL");
			if(!bCreateNew && (szType.equals("INPUTFIELD") || szType.equals("OUTPUTFIELD"))) { // prev- and next-button for input- or output-field table object
				Composite prevNext = rightSide.MakeGroup(dialog,0,new GridLayout(2,false),4);
				GridData data = new GridData(SWT.CENTER,SWT.TOP,true,false);				
				data.horizontalSpan = 1;
				prevNext.setLayoutData(data);
				CLabel buttonPrev = rightSide.MakePush(prevNext, currEnv.Lang.GetText("Previous field"), "prev_16x16.png", jumpListener, "BUTTON_PREV");
				CLabel buttonNext = rightSide.MakePush(prevNext, currEnv.Lang.GetText("Next field"), "next_16x16.png", jumpListener, "BUTTON_NEXT");
				buttonPrev.setEnabled(Props.containsKey("PREVPOSSIBLE"));
				buttonPrev.setVisible(Props.containsKey("PREVPOSSIBLE"));
				buttonNext.setEnabled(Props.containsKey("NEXTPOSSIBLE"));
				buttonNext.setVisible(Props.containsKey("NEXTPOSSIBLE"));
			}
			else rightSide.MakeFiller(dialog);
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Save"), exitListener, "BUTTON_SAVE");
			// Outside Expose, Save starts disabled. In create-new mode, Cancel reads this enabled
			// state to decide whether to ask before closing.
			rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), false);
		}
	}
	
	/**
	 * Builds a bottom row with a single Close button. It sits in the middle cell outside Expose
	 * and in the last cell inside Expose.
	 */
	private void createCloseDialogBottom(final Composite dialog, final Object ThisTable, final Object OriginalTable, final String szType) {
		rightSide.MakeLine(dialog,3);
		// listener for click on Close button
		Listener exitListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.MouseUp:
						rightSide.removeDialog(dialog, dialogSave);						
						break;
				}
			}
		};
		if(!currEnv.fInExpose) {
			rightSide.MakeFiller(dialog);
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Close"), exitListener, "CLOSEBUTTON");
			rightSide.MakeFiller(dialog);
		}
		else {
			rightSide.MakeFiller(dialog);
			rightSide.MakeFiller(dialog);
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Close"), exitListener, "CLOSEBUTTON");
		}
	}

	private boolean TableChanged(Object ThisTable, Object OriginalTable, String szType) {
		boolean bChanged = false;

		// A missing original means the object is new, so it always counts as changed. A null
		// ThisTable with an existing original, or an unlisted szType, counts as unchanged.
		if(OriginalTable==null) return true;
		if(ThisTable==null || OriginalTable==null) return bChanged;
		// Each case casts both objects to the class for szType. A mismatch between szType and the
		// actual object raises ClassCastException.
		switch(szType) {
			case "INPUTTABLE":
				bChanged = !((RepoInputTable)ThisTable).equals((RepoInputTable)OriginalTable);
				break;
			case "INPUTFIELDTABLE":
				bChanged = !((RepoInputFieldTable)ThisTable).equals((RepoInputFieldTable)OriginalTable);
				break;
			case "INPUTFIELD":
				bChanged = !((RepoInputField)ThisTable).equals((RepoInputField)OriginalTable);
				break;
			case "OUTPUTTABLE":
				bChanged = !((RepoOutputTable)ThisTable).equals((RepoOutputTable)OriginalTable);
				break;
			case "OUTPUTFIELDTABLE":
				bChanged = !((RepoOutputFieldTable)ThisTable).equals((RepoOutputFieldTable)OriginalTable);
				break;
			case "OUTPUTFIELD":
				bChanged = !((RepoOutputField)ThisTable).equals((RepoOutputField)OriginalTable);
				break;
			case "COMPLEXCALCULATION":	
				// compared the same way as a replication linkage
				bChanged = !((RepoReplicationLinkage)ThisTable).equals((RepoReplicationLinkage)OriginalTable);
				break;
			case "SQLHISTORY":
				bChanged = !((RepoInputTableSQLHist)ThisTable).equals((RepoInputTableSQLHist)OriginalTable);
				break;
			case "IDMSPD":
				bChanged = !((RepoInputTableIDMSPD)ThisTable).equals((RepoInputTableIDMSPD)OriginalTable);
				break;
			case "IDMSPDOUTPUT":
				bChanged = !((RepoOutputIDMSPath)ThisTable).equals((RepoOutputIDMSPath)OriginalTable);
				break;
			case "IDMSOD":
				bChanged = !((RepoInputTableIDMSOD)ThisTable).equals((RepoInputTableIDMSOD)OriginalTable);
				break;
			case "ADABASLF":
				bChanged = !((RepoInputTableAdaLF)ThisTable).equals((RepoInputTableAdaLF)OriginalTable);
				break;
			case "DLIAKEY":
				bChanged = !((RepoInputTableDLIAKey)ThisTable).equals((RepoInputTableDLIAKey)OriginalTable);
				break;
			case "KEYIDMANAGEMENT":
				bChanged = !((RepoKeyIDManagement)ThisTable).equals((RepoKeyIDManagement)OriginalTable);
				break;
			case "REPLICATIONRULE":
				bChanged = !((RepoReplicationRule)ThisTable).equals((RepoReplicationRule)OriginalTable);
				break;
			case "REPLICATIONLINKAGE":
				bChanged = !((RepoReplicationLinkage)ThisTable).equals((RepoReplicationLinkage)OriginalTable);
				break;
			default:
				break;
		}			
		return bChanged;
	}
	
	/**
	 * Builds the name shown in the save prompt by joining key fields with dots. For example,
	 * INPUTFIELD with source type A, source name B and field name C gives "A.B.C". IDMSPD with
	 * name X, valid from 1 and valid until 9 gives "X (1 - 9)". Returns an empty string for a null
	 * table, COMPLEXCALCULATION and any unlisted type.
	 */
	private String GetObjectIdentifier(Object ThisTable, String szType) {
		String szObject = "";
		
		if(ThisTable==null) return szObject;
		switch(szType) {
			case "INPUTTABLE":
				szObject = ((RepoInputTable)ThisTable).m_szSourceType + "." + ((RepoInputTable)ThisTable).m_szSourceName;
				break;
			case "INPUTFIELDTABLE":
				szObject = ((RepoInputFieldTable)ThisTable).m_szSourceType + "." + ((RepoInputFieldTable)ThisTable).m_szSourceName + "." + ((RepoInputFieldTable)ThisTable).m_szTableName;
				break;
			case "INPUTFIELD":
				szObject = ((RepoInputField)ThisTable).m_szSourceType + "." + ((RepoInputField)ThisTable).m_szSourceName + "." + ((RepoInputField)ThisTable).m_szFieldName;
				break;
			case "OUTPUTTABLE":
				szObject = ((RepoOutputTable)ThisTable).m_szOutputTargetName + "." + ((RepoOutputTable)ThisTable).m_szOutputTable;
				break;
			case "OUTPUTFIELDTABLE":
				szObject = ((RepoOutputFieldTable)ThisTable).m_szOutputTargetName + "." + ((RepoOutputFieldTable)ThisTable).m_szOutputTableName + "." + ((RepoOutputFieldTable)ThisTable).m_szTableName;
				break;
			case "OUTPUTFIELD":
				szObject = ((RepoOutputField)ThisTable).m_szOutputTargetName + "." + ((RepoOutputField)ThisTable).m_szOutputTableName + "." + ((RepoOutputField)ThisTable).m_szOutputFieldName;
				break;
			case "COMPLEXCALCULATION":	
				break;
			case "SQLHISTORY":
				szObject = ((RepoInputTableSQLHist)ThisTable).m_szSourceType + "." + ((RepoInputTableSQLHist)ThisTable).m_szDatabaseName + "." + ((RepoInputTableSQLHist)ThisTable).m_szTCreator + "." + ((RepoInputTableSQLHist)ThisTable).m_szTName + " (" + ((RepoInputTableSQLHist)ThisTable).m_szTableTimestamp + ")";
				break;
			case "IDMSPD":
				szObject = ((RepoInputTableIDMSPD)ThisTable).m_szSourceName + " (" + ((RepoInputTableIDMSPD)ThisTable).m_szValidFrom + " - " + ((RepoInputTableIDMSPD)ThisTable).m_szValidUntil + ")";
				break;
			case "IDMSOD":
				szObject = ((RepoInputTableIDMSOD)ThisTable).m_szSourceName + " (" + ((RepoInputTableIDMSOD)ThisTable).m_szValidFrom + " - " + ((RepoInputTableIDMSOD)ThisTable).m_szValidUntil + ")";
				break;
			case "ADABASLF":
				szObject = ((RepoInputTableAdaLF)ThisTable).m_szSourceName + " (" + ((RepoInputTableAdaLF)ThisTable).m_szValidFrom + " - " + ((RepoInputTableAdaLF)ThisTable).m_szValidUntil + ")";
				break;
			case "DLIAKEY":
				szObject = ((RepoInputTableDLIAKey)ThisTable).m_szSourceName + " (" + ((RepoInputTableDLIAKey)ThisTable).m_szValidFrom + " - " + ((RepoInputTableDLIAKey)ThisTable).m_szValidUntil + ")";
				break;
			case "KEYIDMANAGEMENT":
				szObject = ((RepoKeyIDManagement)ThisTable).m_szIDCacheName;
				break;
			case "REPLICATIONRULE":
				szObject = ((RepoReplicationRule)ThisTable).m_szInputSourceType + "." + ((RepoReplicationRule)ThisTable).m_szInputSourceName + " - " + ((RepoReplicationRule)ThisTable).m_szOutputTargetName + "." + ((RepoReplicationRule)ThisTable).m_szOutputTableName;
				break;
			case "REPLICATIONLINKAGE":
				szObject = ((RepoReplicationLinkage)ThisTable).m_szInputSourceType + "." + ((RepoReplicationLinkage)ThisTable).m_szInputSourceName + " - " + ((RepoReplicationLinkage)ThisTable).m_szOutputTargetName + "." + ((RepoReplicationLinkage)ThisTable).m_szOutputTableName;
				break;
			default:
				break;
		}			
		return szObject;
	}

}
