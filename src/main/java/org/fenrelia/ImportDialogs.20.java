package org.fenrelia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ImportDialogs {

	/**
	 * Field initializers run in declaration order, so currEnv must stay above rightSide, which
	 * reads it.
	 */
	private Environment			currEnv = Dashboard.getEnvironment();
	private RightSide			rightSide = currEnv.mainRightSide;

	private Composite			m_compItemBar;
	
	Properties m_ImportProps;

	static class OwnerResolveBudget {
		int m_nUsed = 0;
		int m_nLimit = 250;
		String m_szRecordName = "";
		String m_szSetName = "";
		int m_nLevel = 0;
		boolean m_bEmpty = true;
		ArrayList<String> m_Breakdown = new ArrayList<>();
		boolean fits() { return m_nUsed <= m_nLimit; }
	}

	/**
	 * Debug mode only: logs each selected (field, set) with the branches it was
	 * selected in and warns about any duplicate (field, set, branch) selection.
	 */
	private void verifyOwnerResolveSelection(ArrayList<IdmsAddedKeyStruct> m_AddedKeys) {
		if (!Dashboard.fDebug || m_AddedKeys == null)
			return;
		HashSet<String> seen = new HashSet<>();
		HashMap<String, TreeSet<Integer>> branchesByField = new HashMap<>();
		for (IdmsAddedKeyStruct key : m_AddedKeys) {
			if (key == null)
				continue;
			// A key without a set is grouped under an empty set name.
			String szSet = key.m_LocalSet != null ? key.m_LocalSet.m_szSetName : "";
			// Identity of (field, set, branch).
			String szIdentity = key.m_szKey + "|" + szSet + "|B" + key.m_nBranch;
			if (!seen.add(szIdentity))
				System.out.println("RDRS-2762 GUARD WARNING: duplicate owner-resolve selection (field, set, branch): " + szIdentity);

			// Record branches per (field, set) for the summary.
			String szFieldSet = key.m_szKey + "|" + szSet;
			TreeSet<Integer> branches = branchesByField.get(szFieldSet);
			if (branches == null) {
				branches = new TreeSet<>();
				branchesByField.put(szFieldSet, branches);
			}
			// TreeSet keeps the logged branch numbers sorted and without duplicates.
			branches.add(key.m_nBranch);
		}
		for (Map.Entry<String, TreeSet<Integer>> e : branchesByField.entrySet())
			System.out.println("RDRS-2762 GUARD: " + e.getKey() + " selected in branch(es) " + e.getValue());
	}

	private void IdmsInsertCascadingRecords(
			IdmsRecord				startRecord,
			IdmsRecord				actualRecord,
			ImportPcFile			IPCF,
			TreeItem				tItemRoot,
			int						nLevel,
			int						nBranch,
			String					szRecursiveHistory,
			ArrayList<IdmsRecord>	m_Records,
			ArrayList<IdmsKeyEntry>	m_Keys) {
		int						nI;
		int						nRc;
		IdmsRecord				record = null;
		IdmsKeyEntry			set = null;
		TreeItem				tItemOwner = null;
		TreeItem				tItemField = null;
		IdmsAddedKeyStruct		addedKey = null;
		Image					imageField;
		Image					imageTable;
		Image					imagePrimary;
		Image					imageUnique;
		String					szRecordName;
		String					szSearch;
		String					szAdd;

		imageField = RightSide.getImage("field_16x16.png", 16);
		imageTable = RightSide.getImage("table_16x16.png", 16);
		imagePrimary = RightSide.getImage("keyfield_16x16.png", 16);
		imageUnique = RightSide.getImage("index_16x16.png", 16);
		
		nI = 0;
		// Walks the parallel per-set arrays (member set, owner and next db keys) until the first
		// null or empty set name. A full array without such an entry would run past its end.
		while (actualRecord.m_szMemberSet[nI] != null &&
		       actualRecord.m_szMemberSet[nI].length() != 0) {
			if (actualRecord.m_nOwnerDbKey[nI] == 0 && 
				actualRecord.m_nNextDbKey [nI] == 0) {
				// no relations included
				nI++;
				continue;
			}
						
			// This changes the shared record, so a later pass over the same record no longer sees
			// both keys as 0 and does not skip this set.
			if (actualRecord.m_nOwnerDbKey[nI] == 0 &&
			    actualRecord.m_nNextDbKey [nI] != 0) {
				// next pointer without owner pointer --> mark the owner pointer with -1
				actualRecord.m_nOwnerDbKey[nI] = -1;
			}

			// get actual processed set
			set = IdmsKeyEntry.getSetFromRecordMember(actualRecord.m_szMemberSet[nI], m_Keys);
			if (set == null) {
				nI++;
				continue;
			}

			// get owner record
			record = IdmsRecord.getRecordFromSetOwner(set.m_szOwnerName, m_Records);
			if (record == null) {
				nI++;
				continue;
			}

			// skip owners already visited on the previous level (prevents endless recursion)
			szSearch = String.format("$##$%s_L%d$##$", record.m_szName, nLevel - 1);
			if (szRecursiveHistory.indexOf(szSearch) != -1) {
				nI++;
				continue;
			}
			
			szRecordName = String.format("%s (Set: %s)", record.m_szName, set.m_szSetName);
			
			// add owner record as first child
			tItemOwner = new TreeItem(tItemRoot, SWT.NONE, 0);
			tItemOwner.setText(szRecordName);

			// create added record; if we will add the record, we will change m_bUsed to TRUE
			addedKey = new IdmsAddedKeyStruct();
			addedKey.m_Record = startRecord;
			addedKey.m_LocalRecord = record;
			addedKey.m_LocalSet = set;
			addedKey.m_nLevel = nLevel;
			addedKey.m_nBranch = nBranch;
			// add record to the tree node
			tItemOwner.setData(addedKey);

			tItemOwner.setImage(imageTable);

			// get all fields
			nRc = ImportPcFileIdms.getFieldsFromRecord(record, IPCF);
			if (nRc == 0 && ImportPcFileIdms.g_StructureEntries != null &&
			    ImportPcFileIdms.g_StructureEntries.size() != 0) {
				// loop over all structure entries and add them to our tree item
				for (StructureEntry entry : ImportPcFileIdms.g_StructureEntries) {
					if (!isSelectableOwnerResolveField(entry)) {
						continue;
					}
					tItemField = new TreeItem(tItemOwner, SWT.NONE);
					tItemField.setText(entry.m_szName);
					tItemField.setImage(imageField);
					// is this field a key field? --> set key image
					if (record.m_szKeySet.length() > 0) {
						IdmsKeyEntry ViaSet = IdmsKeyEntry.getSetFromName(record.m_szKeySet, m_Keys);
						if (ViaSet != null && ViaSet.m_szOwnerName.equals("SYSTEM")) {
							for (int nKey = 0; ViaSet.m_szKeyName[nKey] != null && ViaSet.m_szKeyName[nKey].length() > 0; ++nKey) {
								String szKeyName = ViaSet.m_szKeyName[nKey];
								szKeyName = szKeyName.replace('-', '_');
								if (szKeyName.equals(entry.m_szName)) {
									tItemField.setImage(imageUnique);
									break;
								}
							}
						}
					}
					// Runs after the unique check, so a field that is both a unique and a primary
					// key ends up with the primary image.
					if (record.m_szKeyName[0] != null && record.m_szKeyName[0].length() > 0) {
						for (int nKey = 0; record.m_szKeyName[nKey] != null && record.m_szKeyName[nKey].length() > 0; ++nKey) {
							String szKeyName = record.m_szKeyName[nKey];
							// Key names use '-' while field names use '_', so convert before
							// comparing.
							szKeyName = szKeyName.replace('-', '_');
							if (szKeyName.equals(entry.m_szName)) {
								tItemField.setImage(imagePrimary);
								break;
							}
						}
					}

					// create added record; if we will add the field, we will change m_bUsed to TRUE
					addedKey = new IdmsAddedKeyStruct();
					addedKey.m_szKey = entry.m_szName;
					addedKey.m_Record = startRecord;
					addedKey.m_LocalRecord = record;
					addedKey.m_LocalSet = set;
					addedKey.m_nLevel = nLevel;
					addedKey.m_nBranch = nBranch;
					addedKey.m_ImportStructureEntry = entry;
					// add record to the tree node
					tItemField.setData(addedKey);
				}
			}
			// szRecursiveHistory is local, so the extension reaches this record's subtree and the
			// later sets of this loop, but not the caller.
			szAdd = String.format("%s_L%d$##$", record.m_szName, nLevel);
			if (szRecursiveHistory.indexOf("$##$" + szAdd) == -1)
				szRecursiveHistory += szAdd;
			this.IdmsInsertCascadingRecords(startRecord, record, IPCF, tItemOwner, nLevel+1, nBranch, szRecursiveHistory, m_Records, m_Keys);

			nI++;
		}
		
		return;
	}

	private void checkObjects_Agent_File_IdmsOwnerResolve ()
	{
		updateOwnerResolveBudget();
	}

	private boolean checkObjects_Agent_File_IdmsOwnerResolve_AllOk ()
	{
		IdmsCollectedData		colData = (IdmsCollectedData) m_ImportProps.get("Agent_File_Idms_CollectedData");
		IdmsAddedKeyStruct		addedKey;
		IdmsAddedKeyStruct		nextKey;
		int						nKey;
		int						i;
		int						nKeys;
		int						nItems;

		// nobody means no owner --> all okay
		colData.m_AddedKeys = null;

		List list = (List) rightSide.getControl(m_compItemBar, "LIST_IDMS_OWNERRESOLVE");
		if ( list != null ) {
			ArrayList<IdmsAddedKeyStruct> addedKeys = new ArrayList<IdmsAddedKeyStruct>();
			
			// given added records
			nItems = list.getItemCount();
			for ( i = 0; i < nItems; i++ ) {
				addedKey = (IdmsAddedKeyStruct) list.getData(list.getItem(i));
				if ( addedKey == null ) continue;

				// Only list entries are marked used. Parent entries inserted below stay unused.
				addedKey.m_bUsed = true;
				addedKeys.add(addedKey);
			}

			// fill the gaps between the selected keys with their parent records
			if ( !addedKeys.isEmpty() ) {
				//
				// every time parent records are inserted, the check restarts at the
				// beginning of the list.
				//
				nextKey = null;
				for ( nKey = 0, nKeys=addedKeys.size(); nKey < nKeys; nKey++ ) {
					addedKey = addedKeys.get(nKey);
					// The last element has no successor, so nextKey is reset to null for it.
					if ( nKey + 1 < nKeys ) {
						nextKey = addedKeys.get(nKey+1);
					} else {
						nextKey = null;
					}

					if ( nextKey == null &&							// no next key
				         addedKey.m_nLevel > 0 ) {					// but level > 0
						// insert tree records for this item
						if ( this.IdmsInsertSubLevel(addedKeys, nKey) ) {
							// -1 so the loop increment restarts at 0. nKeys is reread because the
							// insert grew the list.
							nKey = -1;
							nKeys=addedKeys.size();
							continue;
						}
					} else
					if ( nextKey != null && addedKey.m_nLevel > 0 ) {
						if ( addedKey.m_nLevel <= nextKey.m_nLevel ) {
							// the next key has the same level or a deeper level than
							// the actual one --> if this is not the same record in the same
							// branch, insert tree items for this record.
							if ( !addedKey.m_LocalRecord.m_szName.equals(nextKey.m_LocalRecord.m_szName) ||
								    addedKey.m_nBranch != nextKey.m_nBranch ) {
								// insert tree records for this item
								if ( this.IdmsInsertSubLevel(addedKeys, nKey) ) {
									nKey = -1;
									nKeys=addedKeys.size();
									continue;
								}
							}
						} else {
							// more than one level between both keys --> insert tree records
							if ( addedKey.m_nLevel > nextKey.m_nLevel + 1 ) {
								// insert tree records for this item
								if ( this.IdmsInsertSubLevel(addedKeys, nKey) ) {
									nKey = -1;
									nKeys=addedKeys.size();
									continue;
								}
							} else {
								// one level up, but in another branch --> insert tree records
								if ( addedKey.m_nLevel == nextKey.m_nLevel + 1 &&
								     addedKey.m_nBranch != nextKey.m_nBranch ) {
									if ( this.IdmsInsertSubLevel(addedKeys, nKey) ) {
										nKey = -1;
										nKeys=addedKeys.size();
										continue;
									}
								}
							}
						}
					}
				}
			}

			// evaluate how much storage the selected fields need; abort if the
			// selection exceeds the repository limit
			IdmsRecord recForBudget = getOwnerResolveImportRecord(colData);
			// fits() accepts exactly the limit. With 262 used and a limit of 250, the message asks
			// to deselect 12 characters.
			OwnerResolveBudget budget = computeOwnerResolveBudget(addedKeys, recForBudget, colData);
			if (!budget.fits()) {
				MessageBox m = new MessageBox(
						Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
				String szMessagePart1 = currEnv.Lang.GetText("The selected owner fields need %1$d characters, but the repository can store a maximum of %2$d characters (record %3$s, set %4$s, level %5$d). Please deselect at least %6$d characters.", 
						new Object[] { Integer.valueOf(budget.m_nUsed), Integer.valueOf(budget.m_nLimit), budget.m_szRecordName, budget.m_szSetName, Integer.valueOf(budget.m_nLevel), Integer.valueOf(budget.m_nUsed - budget.m_nLimit)});
				m.setMessage(szMessagePart1);
				m.setText(Dashboard.ProductName);
				m.open();
				return false;
			}

			
			// Only a selection that passed the budget check is published.
			colData.m_AddedKeys = addedKeys;
			
			verifyOwnerResolveSelection(colData.m_AddedKeys);
			
			
			// all okay
			return true;
			
		} else {
			// Without the list control there is nothing to resolve, which counts as success.
			colData.m_AddedKeys = null;
			return true;
		}

	}
	private boolean IdmsInsertSubLevel (
			ArrayList<IdmsAddedKeyStruct>	m_AddedKeys,
			int						nActualPosInArray)
	{
		boolean					bReturn = false;
		TreeItem 				item;
		TreeItem 				itemParent;
		TreeItem 				itemParent2;
		IdmsAddedKeyStruct		addedKeyParent;
		IdmsAddedKeyStruct		addedKeyNew;
		Tree					tree;
		TreeItem				tItemRoot;

		// go back in tree up to its root and insert an unused copy of each
		// grandparent's (and further ancestors') data after the nActualPosInArray location item

		// get root of tree
		tree = (Tree) rightSide.getControl(m_compItemBar, "TREE_IDMS_OWNERRESOLVE");
		// The first top-level item is the root. The walk below stops there and does not clone it.
		tItemRoot = tree.getItem(0);

		// get the item from item data
		item = this.IdmsFindTreeItemFromItemData(tItemRoot, m_AddedKeys.get(nActualPosInArray));
		// Entries not found as tree leaves (e.g. clones made here earlier) insert nothing and
		// return false.
		if ( item == null ) return bReturn;

		itemParent = item.getParentItem();
		if ( itemParent == null ) return bReturn;
		// Starts at the grandparent: a field's parent is its own owner record, and the ancestors
		// above it are the records cloned here.
		itemParent2 = itemParent.getParentItem();
		while ( itemParent2 != tItemRoot ) {
			if ( itemParent2 != null ) {
				addedKeyParent = (IdmsAddedKeyStruct) itemParent2.getData();
				if ( addedKeyParent != null ) {
					// clone
					addedKeyNew = addedKeyParent.clone();
					// not used at the beginning
					addedKeyNew.m_bUsed = false;
					// add element
					m_AddedKeys.add(++nActualPosInArray, addedKeyNew);

					// next parents
					itemParent2 = itemParent2.getParentItem();
					continue;
				}
				// An ancestor without data ends the walk as if the root were reached.
				itemParent2 = tItemRoot;
			}
		}
		bReturn = true;
		return bReturn;
	}

	private TreeItem IdmsFindTreeItemFromItemData (
			TreeItem				startItem,
			IdmsAddedKeyStruct			keyToFind)
	{
		TreeItem				returnItem = null;
		int						nChild;
		TreeItem				childItems[];
		TreeItem				childItem;
		IdmsAddedKeyStruct			key;

		// items with children are searched recursively; only leaf items are compared
		if ( startItem.getItemCount() > 0 ) {
			childItems = startItem.getItems();
			for ( nChild = 0; nChild < childItems.length; nChild++ ) {
				childItem = childItems[nChild];
				
				returnItem = this.IdmsFindTreeItemFromItemData(childItem, keyToFind);
				if ( returnItem != null ) return returnItem;
			}
			return returnItem;
		}

		key = (IdmsAddedKeyStruct) startItem.getData();
		// Compared by reference, so a clone never matches its tree item.
		if ( key == keyToFind ) {
			returnItem = startItem;
		}
		
		return returnItem;
	}


	private void getValues_Agent_File_IdmsOwnerResolve ()
	{
	}

	private void saveValues_Agent_File_IdmsOwnerResolve ()
	{
	}

	private void setEnabled_Agent_File_IdmsOwnerResolve (
			boolean					bEnabled)
	{
		Tree			treeOwnerResolve;
		List			listOwnerResolve;

		// Both controls are looked up by name and may be absent, hence the null checks.
		treeOwnerResolve = (Tree) rightSide.getControl(m_compItemBar, "TREE_IDMS_OWNERRESOLVE");
		if ( treeOwnerResolve != null ) {
			rightSide.enableControl(treeOwnerResolve, bEnabled);
		}
		
		listOwnerResolve = (List) rightSide.getControl(m_compItemBar, "LIST_IDMS_OWNERRESOLVE");
		if ( listOwnerResolve != null ) {
			rightSide.enableControl(listOwnerResolve, bEnabled);
		}
	}


}
