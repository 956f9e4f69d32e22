package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class RepoProcParmDialog {
	private Environment currEnv = Dashboard.getEnvironment();
	final RightSide rightSide = currEnv.mainRightSide;
	final Composite dialog = rightSide.prepareSubDialog("Replication Processing Parameter", 3, true, false);
	final String szMainFontName = currEnv.fontName;
	final Object ThisRepoObject;
	final int nSetting;
	final Image editImage = RightSide.getImage("edit_16x16.png", 16);
	Properties Props = new Properties();
	String[] szSettingParm = new String[4];

	void fillDataTable_DateTime_LocalToUtc() {
		final Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");
		// nSetting is 1-based, so it must be 1 to 4 to index the four-slot szSettingParm array.
		String szData = szSettingParm[nSetting - 1];
		String szSource = "";
		String szOrigin = "";
		String szSelect = "";
		// The stored parameter has the form source;"origin". Without a ';' the whole string is the
		// source and the origin defaults to "S".
		int nIndex = findPosInString(szData, ';');
		if (nIndex != -1) {
			szSource = szData.substring(0, nIndex);
			szOrigin = szData.substring(nIndex + 1);
		}
		else {
			szSource = szData;
			szOrigin = "\"S\"";
		}
		// Only one leading and one trailing quote are stripped, so "S" becomes S and ""S"" becomes
		// "S".
		if (szOrigin.indexOf("\"") == 0)
			szOrigin = szOrigin.substring(1);
		// The length check matters: on an empty string lastIndexOf gives -1, which equals
		// length()-1, and substring(0, -1) would throw.
		if (szOrigin.length() > 0 && szOrigin.lastIndexOf("\"") == szOrigin.length()-1)
			szOrigin = szOrigin.substring(0, szOrigin.length()-1);
		if (szOrigin.equals("S"))
			szSelect = Dashboard.getEnvironment().Lang.GetText("Difference at source location", new Object[0]);
		else if (szOrigin.equals("T"))
			szSelect = Dashboard.getEnvironment().Lang.GetText("Difference at processing location", new Object[0]);
		// Setting 1 of a linkage whose input field is *NOSOURCE* has no source field, so an empty
		// source defaults to the quoted literal "a" rather than "=".
		final boolean bOutOfTheBlueLinkage =
			(nSetting == 1 && ThisRepoObject instanceof RepoReplicationLinkage &&
			((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*"));
		if (szSource.length() == 0)
			szSource = (bOutOfTheBlueLinkage ? "\"a\"" : "=");
		tableData.removeAll();
		final TableItem itemSource = rightSide.MakeTableItem(tableData, 0, new String[]{ Dashboard.getEnvironment().Lang.GetText("Source", new Object[0]), szSource, "" });
		itemSource.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		final TableItem itemOrigin = rightSide.MakeTableItem(tableData, 0, new String[]{ Dashboard.getEnvironment().Lang.GetText("Origin", new Object[0]), "", "" });
		itemOrigin.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.addTableClickEvent(tableData, 1, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				Dashboard.WriteTrace(item.getText(0) + " pressed");
				// Only the source row opens a dialog from column 1; the origin row is edited
				// through the combo.
				if (item == itemSource) {
					item.setText(1, showParameterDialog(item.getText(1)));
					// Firing Modify reruns the save test, so Props and the save button follow the
					// edit. The table may be disposed by the time the dialog returns.
					if (! tableData.isDisposed())
						tableData.notifyListeners(SWT.Modify, null);
				}
			}
		});
		String[] szOrigins = {
			Dashboard.getEnvironment().Lang.GetText("Difference at source location", new Object[0]),
			Dashboard.getEnvironment().Lang.GetText("Difference at processing location", new Object[0])
		};
		final CCombo combo = Dashboard.getEnvironment().mainRightSide.
			addTableCombo(tableData, itemOrigin, 1, SWT.READ_ONLY, szOrigins, 0, szSelect);
		Listener saveTestListener = new Listener() {
		    public void handleEvent(final Event event) {
		    	if (event.type == SWT.Modify) {
				    Dashboard.WriteTrace("fillDataTable_DateTime_LocalToUtc: saveTestListener (Mofify)");
					String szSource = itemSource.getText(1);
					String szOrigin = combo.getText();
					// The combo text is compared with the translated label, so any other text,
					// including an empty one, is stored as "T".
					if (szOrigin.equals(Dashboard.getEnvironment().Lang.GetText("Difference at source location", new Object[0])))
						szOrigin = "S";
					else
						szOrigin = "T";
					// For example, source = with the source-location origin is stored as =;"S".
					String szParm = szSource;
					szParm += ";\"" + szOrigin + "\"";
				    Props.setProperty("SettingParm", szParm);
				    Dashboard.WriteTrace(" ->" + szParm + "<-");
				    boolean bSaveNeeded = getSaveNeeded();
				    rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
		    	}
		    }
		};
		rightSide.addModifyListeners(tableData, saveTestListener);
		tableData.pack(true);
		tableData.layout(true);
		BOSExpandItem expItemData = (BOSExpandItem) rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
		if (expItemData != null)
			expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		// Runs the save test once more after 50 ms, once the current event handling has finished.
		// The disposed check covers a dialog closed during the delay.
		combo.getDisplay().timerExec(50, new Runnable() {
		 	public void run() {
		 		if (! tableData.isDisposed()) tableData.notifyListeners(SWT.Modify, null);
		 	}
		});
	}

	void fillDataTable_StorageFunctions_VariableName() {
		final Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");
		String szData = szSettingParm[nSetting - 1];
		String szName = szData;
		if (szName.indexOf("\"") == 0)
			szName = szName.substring(1);
		if (szName.length() > 0 && szName.lastIndexOf("\"") == szName.length()-1)
			szName = szName.substring(0, szName.length()-1);
		tableData.removeAll();
		final TableItem itemName = rightSide.MakeTableItem(tableData, 0, new String[]{ Dashboard.getEnvironment().Lang.GetText("Symbolic variable name", new Object[0]), szName, "" });
		itemName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		rightSide.addTableEditor(tableData, 0, 1);
		Listener saveTestListener = new Listener() {
		    public void handleEvent(final Event event) {
		    	if (event.type == SWT.Modify) {
				    Dashboard.WriteTrace("fillDataTable_StorageFunctions_VariableName: saveTestListener (Mofify)");
					// The name is stored re-quoted, so MYVAR is stored as "MYVAR".
					String szParm = "\"" + itemName.getText(1) + "\"";
				    Props.setProperty("SettingParm", szParm);
				    Dashboard.WriteTrace(" ->" + szParm + "<-");
					boolean bSaveNeeded = getSaveNeeded();
				    rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
		    	}
		    }
		};
		rightSide.addModifyListeners(tableData, saveTestListener);
		tableData.pack(true);
		tableData.layout(true);
		BOSExpandItem expItemData = (BOSExpandItem) rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
		if (expItemData != null)
			expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		// Runs the save test at once, so Props holds the quoted name before any edit.
		if (! tableData.isDisposed()) tableData.notifyListeners(SWT.Modify, null);
	}

	void fillDataTable_KeyIdManagement(int nAdditionalDataDialogIndex) {
		final int nAdditionalDataDialogIndexFinal = nAdditionalDataDialogIndex;
		final Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");
		String szData = szSettingParm[nSetting - 1];
		String szKeyId = "";
		String szFields = "";
		// The stored parameter has the form "keyid";fields, and the field list may be absent.
		int nIndex = findPosInString(szData, ';');
		if (nIndex != -1) {
			szKeyId = szData.substring(0, nIndex);
			szFields = szData.substring(nIndex + 1);
		}
		else {
			szKeyId = szData;
			szFields = "";
		}
		if (szKeyId.indexOf("\"") == 0)
			szKeyId = szKeyId.substring(1);
		if (szKeyId.length() > 0 && szKeyId.lastIndexOf("\"") == szKeyId.length()-1)
			szKeyId = szKeyId.substring(0, szKeyId.length()-1);
		tableData.removeAll();
		final TableItem itemKeyId = rightSide.MakeTableItem(tableData, 0,
				new String[]{ Dashboard.getEnvironment().Lang.GetText("ID-Management name", new Object[0]), szKeyId, "" });
		final TableItem itemFields = rightSide.MakeTableItem(tableData, 0,
				new String[]{ Dashboard.getEnvironment().Lang.GetText("Field list", new Object[0]), szFields, "" });
		itemKeyId.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemFields.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
		itemKeyId.setImage(2, editImage);
		rightSide.addTableItemToolTip(dialog, tableData, itemKeyId, 2, Dashboard.getEnvironment().Lang.GetText("Edit ID-Management entry", new Object[0]));
		String szHayStack = "";
		String[] szKeyIdManagementList = null;
		RepoReplicationLinkage ThisLinkage = (RepoReplicationLinkage) ThisRepoObject;
		ArrayList<RepoKeyIDManagement> KeyIdManagements = RepoKeyIDManagement.get(ThisLinkage.m_szGroupId, "", "", "");
		if (KeyIdManagements != null) {
			int nCount = 0;
			// The first pass counts distinct cache names. Each name is wrapped in ';' so that A is
			// not found inside ;AB;. For example, A,B,A gives ;A;;B; and a count of 2.
			for (int i = 0; i < KeyIdManagements.size(); i ++) {
				RepoKeyIDManagement KeyIdManagement = KeyIdManagements.get(i);
				String szNeedle = ";" + KeyIdManagement.m_szIDCacheName + ";";
				if (szHayStack.indexOf(szNeedle) == -1) {
					nCount ++;
					szHayStack += szNeedle;
				}
			}
			// One extra slot at the end is kept for the "New entry..." choice, so A,B,A yields a
			// length-3 array.
			szKeyIdManagementList = new String[nCount + 1];
			szHayStack = "";
			nCount = 0;
			// The second pass refills the same distinct names in first-seen order, which is why
			// the haystack is reset.
			for (int i = 0; i < KeyIdManagements.size(); i ++) {
				RepoKeyIDManagement KeyIdManagement = KeyIdManagements.get(i);
				String szNeedle = ";" + KeyIdManagement.m_szIDCacheName + ";";
				if (szHayStack.indexOf(szNeedle) == -1) {
					szKeyIdManagementList[nCount++] = KeyIdManagement.m_szIDCacheName;
					szHayStack += szNeedle;
				}
			}
		}
		else {
			// With no list the combo offers only an empty entry and "New entry...".
			szKeyIdManagementList = new String[2];
			szKeyIdManagementList[0] = "";
		}
		szKeyIdManagementList[szKeyIdManagementList.length - 1] = 
			Dashboard.getEnvironment().Lang.GetText("New entry...", new Object[0]);
		final CCombo comboKeyIdManagement = rightSide.addTableCombo(tableData, itemKeyId,
			1, SWT.READ_ONLY, szKeyIdManagementList, 0, szKeyId);
		// The combo carries the loaded entities so the edit handler can find the selected one by
		// name.
		comboKeyIdManagement.setData(KeyIdManagements);
		rightSide.addTableClickEvent(tableData, 1, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				Dashboard.WriteTrace(item.getText(0) + " pressed");
				if (item == itemFields) {
					String[] szFieldList = null;
					// Index 30 and 31 offer the linkage field list, and 30 also puts =INPUTKEYS=
					// first. Index 32 offers the output fields. Any other index leaves the list
					// null.
					if (nAdditionalDataDialogIndexFinal == 30 || nAdditionalDataDialogIndexFinal == 31) {
						szFieldList = getFieldList();
						if (nAdditionalDataDialogIndexFinal == 30) {
							String[] szTemp = new String[szFieldList.length + 1];
							szTemp[0] = "=INPUTKEYS=";
							int i;
							for (i = 0; i < szFieldList.length; i ++) {
								szTemp[i + 1] = szFieldList[i];
							}
							szFieldList = szTemp;
						}
					}
					else if (nAdditionalDataDialogIndexFinal == 32) {
						szFieldList = getOutputFieldList();
					}
					item.setText(1, showFieldSelectionDialog(szFieldList, item.getText(1)));
					if (! tableData.isDisposed())
						tableData.notifyListeners(SWT.Modify, null);
				}
			}
		});
		rightSide.addTableClickEvent(tableData, 2, new Listener() {
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				Dashboard.WriteTrace(item.getText(0) + " pressed");
				if (item == itemKeyId) {
					String szKeyId = comboKeyIdManagement.getText();
					// "New entry..." creates an entity for the current environment group whose
					// validity spans the full timestamp range. The list is then reloaded from the
					// repository and the combo is refilled.
					if (szKeyId.equals(Dashboard.getEnvironment().Lang.GetText("New entry...", new Object[0]))) {
						RepoKeyIDManagement KeyIdManagement = new RepoKeyIDManagement();
						KeyIdManagement.m_szGroupId = Dashboard.getEnvironment().GroupId;
						KeyIdManagement.m_szValidFrom = "0000-00-00-00.00.00.000000";
						KeyIdManagement.m_szValidUntil = "9999-99-99-99.99.99.999999";
						KeyIdManagement.showDialogEdit(true);
						String szHayStack = "";
						String[] szKeyIdManagementList = null;
						RepoReplicationLinkage ThisLinkage = (RepoReplicationLinkage) ThisRepoObject;
						ArrayList<RepoKeyIDManagement> KeyIdManagements = RepoKeyIDManagement.get(ThisLinkage.m_szGroupId, "", "", "");
						if (KeyIdManagements != null) {
							int nCount = 0;
							for (int i = 0; i < KeyIdManagements.size(); i ++) {
								KeyIdManagement = KeyIdManagements.get(i);
								String szNeedle = ";" + KeyIdManagement.m_szIDCacheName + ";";
								if (szHayStack.indexOf(szNeedle) == -1) {
									nCount ++;
									szHayStack += szNeedle;
								}
							}
							szKeyIdManagementList = new String[nCount + 1];
							szHayStack = "";
							nCount = 0;
							for (int i = 0; i < KeyIdManagements.size(); i ++) {
								KeyIdManagement = KeyIdManagements.get(i);
								String szNeedle = ";" + KeyIdManagement.m_szIDCacheName + ";";
								if (szHayStack.indexOf(szNeedle) == -1) {
									szKeyIdManagementList[nCount++] = KeyIdManagement.m_szIDCacheName;
									szHayStack += szNeedle;
								}
							}
						}
						else {
							szKeyIdManagementList = new String[2];
							szKeyIdManagementList[0] = "";
						}
						szKeyIdManagementList[szKeyIdManagementList.length - 1] = 
							Dashboard.getEnvironment().Lang.GetText("New entry...", new Object[0]);
						int nSelect = 0;
						comboKeyIdManagement.removeAll();
						for (int i = 0; i < szKeyIdManagementList.length; i ++) {
							comboKeyIdManagement.add(szKeyIdManagementList[i]);
							if (szKeyIdManagementList[i].equals(KeyIdManagement.m_szIDCacheName))
								nSelect = i;
						}
						comboKeyIdManagement.select(nSelect);
						comboKeyIdManagement.setData(KeyIdManagements);
					}
					else {
						// Otherwise the first entity whose cache name equals the combo text is
						// opened for editing.
						ArrayList<?> KeyIdManagements = (ArrayList<?>) comboKeyIdManagement.getData(); 
						for (int i = 0; i < KeyIdManagements.size(); i ++) {
							RepoKeyIDManagement KeyIdManagement = (RepoKeyIDManagement) KeyIdManagements.get(i);
							String szKeyIdManagement = KeyIdManagement.m_szIDCacheName;
							if (szKeyIdManagement.equals(szKeyId)) {
								KeyIdManagement.showDialogEdit();
								break;
							}
						}
					}
					if (! tableData.isDisposed())
						tableData.notifyListeners(SWT.Modify, null);
				}
			}
		});
		Listener saveTestListener = new Listener() {
		    public void handleEvent(final Event event) {
		    	if (event.type == SWT.Modify) {
				    Dashboard.WriteTrace("fillDataTable_KeyIdManagement: saveTestListener (Mofify)");
					String szKeyId = itemKeyId.getText(1);
					// Text from " (" onward is cut, so "CACHE1 (x)" is stored as "CACHE1".
					int nIndex = szKeyId.indexOf(" (");
					if (nIndex != -1)
						szKeyId = szKeyId.substring(0, nIndex);
					String szParm = "\"" + szKeyId + "\"";
					// The field list is appended only when it is non-empty, so no fields gives
					// just "KEY" in quotes.
					if (itemFields.getText(1).length() > 0)
						szParm += ";" + itemFields.getText(1);
				    Props.setProperty("SettingParm", szParm);
				    Dashboard.WriteTrace(" ->" + szParm + "<-");
					boolean bSaveNeeded = getSaveNeeded();
					if (szKeyId.length() == 0 ||
						szKeyId.equals(Dashboard.getEnvironment().Lang.GetText("New entry...", new Object[0]))) {
						// This is a RepoKeyIDManagement entity that hasn't been entered yet
						bSaveNeeded = false;
					}
				    rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
		    	}
		    }
		};
		rightSide.addModifyListeners(tableData, saveTestListener);
		tableData.pack(true);
		tableData.layout(true);
		BOSExpandItem expItemData = (BOSExpandItem) rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
		if (expItemData != null)
			expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		// Like the other delayed run, this fires the save test after 50 ms if the table still
		// exists.
		comboKeyIdManagement.getDisplay().timerExec(50, new Runnable() {
		 	public void run() {
		 		if (! tableData.isDisposed()) tableData.notifyListeners(SWT.Modify, null);
		 	}
		});
	}

}
