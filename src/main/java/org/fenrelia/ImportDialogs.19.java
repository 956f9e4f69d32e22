package org.fenrelia;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ImportDialogs {

	private Environment			currEnv		   	= Dashboard.getEnvironment();
	private RightSide			rightSide		= currEnv.mainRightSide;

	private Composite			m_compItemBar;

	/**
	 * Three quarters of the window height, e.g. 800 gives 600.
	 */
	private int					m_nContentHeight	= (currEnv.WindowHeight* 3) / 4;
	Properties					m_ImportProps;

	private Composite			dialog;
	final Listener				stepBackListener;
	ArrayList<BOSExpandItem>	m_ExpItemList		= new ArrayList<BOSExpandItem>();

	/**
	 * Only entries of type 2 are offered; DBKEY and filler entries, found by flag, entry name or
	 * field name, are left out.
	 */
	private boolean isSelectableOwnerResolveField(StructureEntry entry) {
		if (entry.m_nType != 2) return false;
		if (entry.m_szName.equals("DBKEY")) return false;
		if (entry.m_bIsFiller || entry.m_szName.equals("FILLER")) return false;
		if ((entry.m_Field != null)&&("FILLER".equals(entry.m_Field.m_szFieldName))) return false;
		return true;
	}

	// returns the set name of the top level branch (below the root) that holds the given item
	private String getOwnerResolveBranchSetName(Tree tree, TreeItem item) {
		// Walks up until the parent is the root; the item found is the top-level branch whose set
		// name is returned.
		if ((tree == null)||(item == null)||(tree.getItemCount() == 0))	return null;
		TreeItem root = tree.getItem(0);
		TreeItem current = item;
		TreeItem parent = current.getParentItem();
		while ((parent != null)&&(parent != root)) {
			current = parent;
			parent = current.getParentItem();
		}
		IdmsAddedKeyStruct branchKey = (IdmsAddedKeyStruct)current.getData();
		if ((branchKey == null)||(branchKey.m_LocalSet == null)) return null;
		return branchKey.m_LocalSet.m_szSetName;
	}

	/**
	 * A missing set counts as an empty set name, so two keys without a set match when branch and
	 * key name are equal.
	 */
	private boolean isOwnerResolveKeyAlreadySelected(List listOwnerResolve,IdmsAddedKeyStruct key) {
		if ((listOwnerResolve == null)||(key == null)) return false;
		String szKeySet = (key.m_LocalSet != null) ? key.m_LocalSet.m_szSetName : "";
		int nItems = listOwnerResolve.getItemCount();
		for (int i = 0;i < nItems;i++) {
			IdmsAddedKeyStruct existing = (IdmsAddedKeyStruct)listOwnerResolve.getData(listOwnerResolve.getItem(i));
			if (existing == null) continue;
			if ((existing.m_nBranch != key.m_nBranch)||(!Objects.equals(existing.m_szKey,key.m_szKey))) continue;
			String szExistingSet = (existing.m_LocalSet != null) ? existing.m_LocalSet.m_szSetName : "";
			if (Objects.equals(szExistingSet, szKeySet)) return true;
		}
		return false;
	}

	/**
	 * Two passes: the restrictive pass first gives the lowest numbers to the leaves on the first
	 * path down each branch, then the full pass numbers every leaf still at zero in depth-first
	 * order. Example: branch A holds f1, X(x1), Y(y1) and branch B holds g1; the first pass gives
	 * f1=1, x1=2, g1=3, the second gives y1=4.
	 */
	private void IdmsSetLeaveNumbersFromRoot(TreeItem tItemRoot) {
		if (tItemRoot == null) return;
		TreeItem [] childs = tItemRoot.getItems();
		int nNr = 1;
		for (TreeItem child: childs) nNr = IdmsSetLeaveNumbersRestrictive(child, nNr);
		for (TreeItem child: childs) nNr = IdmsSetLeaveNumbers(child, nNr);
	}

	// numbers the leaves of each level, but descends only into the first subtree per level
	private int IdmsSetLeaveNumbersRestrictive(TreeItem tItemParent, int nNr) {
		if (tItemParent == null) return nNr;
		TreeItem [] childs = tItemParent.getItems();
		boolean bSubTreeDone = false;
		for (TreeItem child: childs) {
			if (child.getItemCount() > 0) {
				if (!bSubTreeDone) {
					nNr = IdmsSetLeaveNumbersRestrictive(child, nNr);
					bSubTreeDone = true;
				}
			} else {
				IdmsAddedKeyStruct key = (IdmsAddedKeyStruct)child.getData();
				if ((key != null)&&(key.m_nNr == 0)) key.m_nNr = nNr++;
			}
		}
		return nNr;
	}

	private int IdmsSetLeaveNumbers(TreeItem tItemParent, int nNr) {
		if (tItemParent == null) return nNr;
		TreeItem [] childs = tItemParent.getItems();
		for (TreeItem child: childs) {
			if (child.getItemCount() > 0) {
				nNr = IdmsSetLeaveNumbers(child, nNr);
			} else {
				IdmsAddedKeyStruct key = (IdmsAddedKeyStruct)child.getData();
				if ((key != null)&&(key.m_nNr == 0)) key.m_nNr = nNr++;
			}
		}
		return nNr;
	}

	private void showPage_Agent_File_IdmsOwnerResolve() {

		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar,SWT.V_SCROLL,3,"BAR",3,m_nContentHeight);

		Composite desc      = rightSide.MakeGroup(composite,SWT.NONE,new GridLayout(1,true),4);
		rightSide.MakeLabel(desc,currEnv.Lang.GetText("Please select the Owner fields to create unique key information for the import of the IDMS record.",new Object[] {}),SWT.LEFT,SWT.NONE);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);

		Composite ctrl = rightSide.MakeGroup(composite,SWT.NONE,new GridLayout(1,false),4);
		data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);

		rightSide.MakeLabel(ctrl,currEnv.Lang.GetText("Key selection",new Object[] {}),SWT.LEFT,SWT.NONE);
		final Tree treeOwnerResolve = rightSide.MakeTree(ctrl,SWT.NONE,"TREE_IDMS_OWNERRESOLVE",1,200);
		List listOwnerResolve = rightSide.MakeListBox(ctrl,null,SWT.V_SCROLL,"LIST_IDMS_OWNERRESOLVE",1);
		GridData dataList = new GridData(SWT.FILL, SWT.TOP, true, false);
		dataList.heightHint = 75;
		dataList.horizontalSpan = 1;
		listOwnerResolve.setLayoutData(dataList);

		CLabel labelOwnerResolveBudget = rightSide.MakeLabel(ctrl,"",SWT.LEFT,SWT.NONE,"LABEL_IDMS_OWNERRESOLVE_BUDGET");
		GridData dataBudget = new GridData(SWT.FILL, SWT.TOP, true, false);
		dataBudget.horizontalSpan = 1;
		labelOwnerResolveBudget.setLayoutData(dataBudget);

		// The collected IDMS data is expected under this key; the whole page is built from it.
		IdmsCollectedData colData = (IdmsCollectedData)m_ImportProps.get("Agent_File_Idms_CollectedData");
		ArrayList<IdmsRecord> records = colData.m_Records;
		String szRecord = colData.m_szRecord;
		// The pointer-mode indicator is added without attached data, so removal, duplicate checks
		// and ordering all skip it, and it stays the first entry.
		String szNavPointerIndicator = null;
		if (colData.m_bNavPointersOnly) {
			szNavPointerIndicator = currEnv.Lang.GetText("Navigation pointers only",new Object[] {});
			listOwnerResolve.add(szNavPointerIndicator);
		} else if (colData.m_bNavPointers) {
			szNavPointerIndicator = currEnv.Lang.GetText("Navigation pointers + data",new Object[] {});
			listOwnerResolve.add(szNavPointerIndicator);
		}

		IdmsRecord importRecord = null;
		for (IdmsRecord record: records) {
			if (record.m_szName.equals(szRecord)) {
				importRecord = record;
				break;
			}
		}
		if (importRecord != null) {
			Image imageUnique  = RightSide.getImage("index_16x16.png",16);
			Image imagePrimary = RightSide.getImage("keyfield_16x16.png",16);
			Image imageTable   = RightSide.getImage("table_16x16.png",16);
			Image imageField   = RightSide.getImage("field_16x16.png",16);
			Image imageRecord  = RightSide.getImage("codetables_16x16.png",16);

			TreeItem tItemRoot = new TreeItem(treeOwnerResolve,SWT.NONE);
			tItemRoot.setText(importRecord.m_szName);
			tItemRoot.setData(importRecord);
			tItemRoot.setImage(imageRecord);

			int i;
			boolean bAnyParent = false;
			// The member set arrays end at the first null or empty name.
			for (i = 0;((importRecord.m_szMemberSet[i] != null)&&(importRecord.m_szMemberSet[i].length() > 0));i++) {
				if (importRecord.m_nOwnerDbKey[i] != 0) {
					bAnyParent = true;
				}
				if (importRecord.m_nNextDbKey[i] != 0) {
					bAnyParent = true;
					// A NEXT pointer without an OWNER pointer gets -1, so the loop below, which
					// tests for non-zero, also builds an owner branch for it. This changes the
					// record held in the collected data.
					if (importRecord.m_nOwnerDbKey[i] == 0) importRecord.m_nOwnerDbKey[i] = -1;
				}
			}
			if (bAnyParent) { // either OWNER or NEXT exists
				ArrayList<IdmsKeyEntry> keys = colData.m_Keys;
				for (i = 0;((importRecord.m_szMemberSet[i] != null)&&(importRecord.m_szMemberSet[i].length() > 0));i++) {
					if (importRecord.m_nOwnerDbKey[i] != 0) {
						IdmsKeyEntry set = IdmsKeyEntry.getSetFromRecordMember(importRecord.m_szMemberSet[i],keys);
						// If the set or its owner record cannot be found, that member set gets no
						// branch.
						if (set != null) {
							IdmsRecord record = IdmsRecord.getRecordFromSetOwner(set.m_szOwnerName,records);
							if (record != null) {
								String szRecordName = String.format("%s (Set: %s)",record.m_szName,set.m_szSetName);
								TreeItem tItemOwner = new TreeItem(tItemRoot,SWT.NONE);
								tItemOwner.setText(szRecordName);
								IdmsAddedKeyStruct addedKey = new IdmsAddedKeyStruct();
								addedKey.m_Record           = record;
								addedKey.m_LocalRecord      = record;
								addedKey.m_LocalSet         = set;
								addedKey.m_nLevel           = 0;
								// The branch index is the member set position and is part of the
								// duplicate check.
								addedKey.m_nBranch          = i;
								tItemOwner.setData(addedKey);
								tItemOwner.setImage(imageTable);

								ImportPcFile IPCF = new ImportPcFile(m_ImportProps);
								// The fields are read from the static g_StructureEntries right
								// after the call; on a non-zero return code or an empty list the
								// branch keeps no fields but still gets cascading records.
								int nRc = ImportPcFileIdms.getFieldsFromRecord(record, IPCF);
								if ((nRc == 0)&&(ImportPcFileIdms.g_StructureEntries != null)&&(ImportPcFileIdms.g_StructureEntries.size() != 0)) {
									for (StructureEntry entry: ImportPcFileIdms.g_StructureEntries) {
										if (!isSelectableOwnerResolveField(entry)) continue;
										TreeItem tItemField = new TreeItem(tItemOwner,SWT.NONE);
										tItemField.setText(entry.m_szName);
										tItemField.setImage(imageField);
										if (record.m_szKeySet.length() > 0) {
											IdmsKeyEntry ViaSet = IdmsKeyEntry.getSetFromName(record.m_szKeySet,keys);
											if ((ViaSet != null)&&(ViaSet.m_szOwnerName.equals("SYSTEM"))) {
												for (int nKey = 0;((ViaSet.m_szKeyName[nKey] != null)&&(ViaSet.m_szKeyName[nKey].length() > 0));nKey++) {
													String szKeyName = ViaSet.m_szKeyName[nKey];
													// Hyphens become underscores so that key names match
													// the structure entry names.
													szKeyName = szKeyName.replace('-','_');
													if (szKeyName.equals(entry.m_szName)) {
														tItemField.setImage(imageUnique);
														break;
													}
												}
											}
										}
										// The primary key icon is set after the unique index icon
										// and so overrides it when a field is both.
										if ((record.m_szKeyName[0] != null)&&(record.m_szKeyName[0].length() > 0)) {
											for (int nKey = 0;((record.m_szKeyName[nKey] != null)&&(record.m_szKeyName[nKey].length() > 0));nKey++) {
												String szKeyName = record.m_szKeyName[nKey];
												szKeyName = szKeyName.replace('-','_');
												if (szKeyName.equals(entry.m_szName)) {
													tItemField.setImage(imagePrimary);
													break;
												}
											}
										}
										addedKey = new IdmsAddedKeyStruct();
										addedKey.m_szKey             = entry.m_szName;
										addedKey.m_Record            = record;
										addedKey.m_LocalRecord       = record;
										addedKey.m_LocalSet          = set;
										addedKey.m_nLevel            = 0;
										addedKey.m_nBranch           = i;
										addedKey.m_ImportStructureEntry = entry;
										tItemField.setData(addedKey);
									}
								}

								// Seeds the history with the owner record at level 1, e.g.
								// "$##$EMP_L1$##$" for record EMP.
								String szRecursiveHistory = String.format("$##$%s_L1$##$",record.m_szName);
								IdmsInsertCascadingRecords(record, record, IPCF, tItemOwner, 1, i, szRecursiveHistory, records, keys);
							}
						}
					}
				}
			} else { // no parent at all - we add fields from this record directly

				ImportPcFile IPCF = new ImportPcFile(m_ImportProps);
				int nRc = ImportPcFileIdms.getFieldsFromRecord(importRecord, IPCF);
				if ((nRc == 0)&&(ImportPcFileIdms.g_StructureEntries != null)&&(ImportPcFileIdms.g_StructureEntries.size() != 0)) {
					for (StructureEntry entry: ImportPcFileIdms.g_StructureEntries) {
						if (!isSelectableOwnerResolveField(entry)) continue;
						TreeItem tItemField = new TreeItem(tItemRoot,SWT.NONE);
						tItemField.setText(entry.m_szName);
						tItemField.setImage(imageField);
						if ((importRecord.m_szKeyName[0] != null)&&(importRecord.m_szKeyName[0].length() > 0)) {
							for (int nKey = 0;((importRecord.m_szKeyName[nKey] != null)&&(importRecord.m_szKeyName[nKey].length() > 0));nKey++) {
								String szKeyName = importRecord.m_szKeyName[nKey];
								szKeyName = szKeyName.replace('-','_');
								if (szKeyName.equals(entry.m_szName)) {
									tItemField.setImage(imagePrimary);
									break;
								}
							}
						}
						IdmsAddedKeyStruct addedKey = new IdmsAddedKeyStruct();
						addedKey.m_szKey             = entry.m_szName;
						addedKey.m_Record            = importRecord;
						addedKey.m_LocalRecord       = importRecord;
						addedKey.m_LocalSet          = null;
						addedKey.m_nLevel            = 0;
						addedKey.m_nBranch           = i;
						addedKey.m_ImportStructureEntry = entry;
						tItemField.setData(addedKey);
					}
				}
			}
			// Numbering runs once the tree is complete, including cascaded records, so every leaf
			// has a number before the double-click handler sorts by it.
			IdmsSetLeaveNumbersFromRoot(tItemRoot);
			tItemRoot.setExpanded(true);
		}

		BOSExpandItem item = rightSide.setExpandItem(composite,-1,currEnv.Lang.GetText("Resolve IDMS OWNER relationships",new Object[] {}),null,"EXPANDITEM_AGENT_FILE_IDMS_OWNERRESOLVE",true);
		m_ExpItemList.add(item);

		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step",new Object[] {}), "BACK_EXPANDITEM_AGENT_FILE_IDMS_OWNERRESOLVE");

		Listener changeListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					// Only modify and selection events trigger the page check.
					if ((event.type == SWT.Modify)||(event.type == SWT.Selection)) {
						checkObjects_Agent_File_IdmsOwnerResolve();
					}
				}
			};
		rightSide.addModifyListeners(ctrl, changeListener);

		MouseListener doubleClickListenerForList = new MouseListener() {
			public void mouseDoubleClick(MouseEvent event) {
				List list = (List)event.widget;
				if (list != null) {
					int nSelected = list.getSelectionIndex();
					if (nSelected != -1) {
						String szItem = list.getItem(nSelected);
					    // Only entries with attached data are removed, so the pointer-mode
					    // indicator survives a double-click.
					    if (list.getData(szItem) != null) {
					    	list.remove(nSelected);
					    }
					    updateOwnerResolveBudget();
					}
				}
			}
			public void mouseDown(MouseEvent event) {
				// no implementation because it is not needed
			}
			public void mouseUp(MouseEvent event) {
				// no implementation because it is not needed
			}
		};
		listOwnerResolve.addMouseListener(doubleClickListenerForList);

		Listener mouseTrackListenerForList = new Listener() {
				@Override
				public void handleEvent(Event event) {
					List list = (List)event.widget;
					if (list != null) {
						list.setToolTipText("");
						int itemTop = 0;
						for (int i = 0;i < list.getItemCount();i++) {
							// Derives the hovered row from the y position and item height, offset
							// by the top index; the tooltip is cleared first, so rows without data
							// show none.
							if ((event.y >= itemTop)&&(event.y <= (itemTop+list.getItemHeight()))) {
								if ((i+list.getTopIndex()) >= list.getItemCount()) break;
								String szSelected = list.getItem(i+list.getTopIndex());
								IdmsAddedKeyStruct key = (IdmsAddedKeyStruct)list.getData(szSelected);
								if (key != null) {
									String szSetName = (key.m_LocalSet != null) ? key.m_LocalSet.m_szSetName : "";
									String szText = String.format("Record: %s, Set: %s",key.m_LocalRecord.m_szName,szSetName);
									list.setToolTipText(szText);
								}
								break;
							}
							itemTop += list.getItemHeight();
						}

					}
				}
			};
		listOwnerResolve.addListener(SWT.MouseHover, mouseTrackListenerForList);

		KeyListener keyListenerForList = new KeyListener() {

				public void keyPressed(KeyEvent event) {
				}

				public void keyReleased(KeyEvent event) {
					List list = (List)event.widget;
					int nKeyCode = event.keyCode;

					if ((list != null)&&(nKeyCode == SWT.DEL)) {
						int nSelected = list.getSelectionIndex();
						if (nSelected != -1) {
							String szItem = list.getItem(nSelected);
						    if (list.getData(szItem) != null) {
						    	list.remove(nSelected);
								// Keeps a selection after deletion so repeated Delete presses go
								// on removing entries.
								if(nSelected<list.getItemCount()) list.select(nSelected);   // if the deleted item was not the last one then select the next one
								else if(nSelected!=0) list.select(nSelected-1);               // if the deleted item was the last one and not the only one then select the previous one
						    	updateOwnerResolveBudget();
						    }
						}
					}
				}
			};
		listOwnerResolve.addKeyListener(keyListenerForList);

		MouseListener doubleClickListenerForTree = new MouseListener() {

			public void mouseDoubleClick(MouseEvent event) {
				Tree tree = (Tree)event.widget;
				if (tree != null) {
					TreeItem [] itemsSelected = tree.getSelection();
					if ((itemsSelected != null)&&(itemsSelected.length == 1)) {
						TreeItem itemSelected = itemsSelected[0];
						// Only leaves can be added to the list; items with children are ignored.
						if ((itemSelected != null)&&(itemSelected.getItemCount() == 0)) {
							String szDoubleClicked = itemSelected.getText();
							IdmsAddedKeyStruct key = (IdmsAddedKeyStruct)itemSelected.getData();
							TreeItem root = tree.getItem(0);
							TreeItem [] items = root.getItems();
							// Collapses the top-level branches that belong to other records,
							// keeping the chosen one open.
							for (TreeItem item : items) {
								IdmsAddedKeyStruct keyTemp = (IdmsAddedKeyStruct)item.getData();
								if ((keyTemp != null)&&(keyTemp.m_Record != key.m_Record)) {
									item.setExpanded(false);
								}
							}
							// Builds the list text, e.g. "NAME (Set: S2) via S1" when the leaf
							// sits in a top-level branch reached through a different set S1.
							String szKeySetName = (key.m_LocalSet != null) ? key.m_LocalSet.m_szSetName : null;
							if ((szKeySetName != null)&&(szKeySetName.length() > 0)) {
								szDoubleClicked += String.format(" (Set: %s)",szKeySetName);
								String szBranchSetName = getOwnerResolveBranchSetName(tree,itemSelected);
								if ((szBranchSetName != null)&&(szBranchSetName.length() > 0)&&(!szBranchSetName.equals(szKeySetName))) {
									szDoubleClicked += String.format(" via %s",szBranchSetName);
								}
							}
							// Duplicates are detected by branch, key name and set, not by the
							// displayed text.
							if (isOwnerResolveKeyAlreadySelected(listOwnerResolve,key)) return;
							int nEntries = listOwnerResolve.getItemCount();
							int nNr = key.m_nNr;
							int nEntryPos = 0;

							// Inserts before the first entry with a higher leaf number, so the
							// list stays ordered by tree position; equal numbers go after existing
							// ones. Entries without data are skipped, so the indicator keeps
							// position 0.
							for (nEntryPos = 0;nEntryPos < nEntries;nEntryPos++) {
								IdmsAddedKeyStruct keyTemp = (IdmsAddedKeyStruct)listOwnerResolve.getData(listOwnerResolve.getItem(nEntryPos));
								if ((keyTemp != null)&&(keyTemp.m_nNr > nNr)) break;
							}
							listOwnerResolve.add(szDoubleClicked,nEntryPos);
							// The displayed text doubles as the data key, which is why the
							// duplicate check runs before anything is added.
							listOwnerResolve.setData(szDoubleClicked, key);
							listOwnerResolve.setSelection(nEntryPos);
							listOwnerResolve.showSelection();
							updateOwnerResolveBudget();
						}
					}
				}
			}
			public void mouseDown(MouseEvent event) {
				// no implementation because it is not needed
			}
			public void mouseUp(MouseEvent event) {
				// no implementation because it is not needed
			}
		};
		treeOwnerResolve.addMouseListener(doubleClickListenerForTree);

		updateOwnerResolveBudget();
		// Earlier values are restored after the budget label exists; the check runs 50 ms later on
		// the UI thread, after this method has returned.
		getValues_Agent_File_IdmsOwnerResolve();
		dialog.getDisplay().timerExec(50, new Runnable() {
			@Override
			public void run() {
				checkObjects_Agent_File_IdmsOwnerResolve();
			}
		});
	}

}
