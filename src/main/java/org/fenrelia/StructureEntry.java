/*
 * Holds one entry of a flat, level-numbered record layout, either a group header or a field, and
 * expands repeated entries in place. An entry's children follow it in the list and have a higher
 * m_nLevel, and a group's child span ends at the first later entry whose level is not higher. Each
 * flatten method takes the list and an index, replaces the repeating field or the group's child
 * span with numbered copies, then lowers the group's count. Field entries being copied must have
 * m_Field set, since it is cloned for every copy.
 */
package org.fenrelia;

import java.util.ArrayList;

/**
 * Fields are package-private and are read and written directly by the flatten methods and by
 * callers; there are no accessors.
 */
class StructureEntry {

	public StructureEntry() {
	}


	/**
	 * Sets only name, type, level, redefines and occurs; m_Field and every other field keep their
	 * declared defaults, so callers assign m_Field afterwards, as the flatten methods do.
	 */
	public StructureEntry(String szName, int nType, int nLevel, String szRedefines, int nMaxOccurs) {
		m_szName = szName;
		m_nType = nType;
		m_nLevel = nLevel;
		m_szRedefines = szRedefines;
		m_nMaxOccurs = nMaxOccurs; 
	}

	

	/**
	 * Resets only some fields: m_szDependingOn, m_szRedefinedBy, m_nRedefLevel,
	 * m_szFieldNamePrefix, m_bIdmsIsControlField, m_szDatacomSemanticType, m_bLastFieldInGroup,
	 * m_nHostType and m_szPictureString keep their current values.
	 */
	public void clear() {
		
		m_szName = "";
		m_nType = 0;
		m_nLevel = 0;
		m_nMaxOccurs = 0;
		m_szRedefines = "";
		m_nRedefSequence = 0;
		m_bModifyLinkage = true;
	    m_Field = null;
		m_Linkage = null;
		// A new list is assigned instead of clearing the old one, so any other holder of the
		// previous list keeps its contents.
		m_InSubTableStructures = new ArrayList<ImportSubTableStructure>();
		m_szFieldNameSuffix = "";
	    m_nIdmsOffset = 0;
	    m_nIdmsUncomressedILength = 0;
	    m_nIdmsLength = 0;
	    m_nAdabasPeriodicGroups = 0;
	    m_nAdabasMultipleFields = 0;
	    m_bIsFiller = false;
		m_bRedefSetByGroup = false;
	}

	
	/**
	 * Expands the entry at nIndex by m_nMaxOccurs. A field is replaced by that many copies with
	 * occurs 1, and a group keeps its header while its child span is replaced by that many
	 * suffixed copies. With a count of 0 the field, or the group's children, are removed and
	 * nothing is inserted. Entries of any other type are left unchanged.
	 */
	static void flattenOccurs(ArrayList<StructureEntry> StructureEntries, int nIndex) {

		ArrayList<StructureEntry> NewEntries = new ArrayList<StructureEntry>();

		StructureEntry entry = StructureEntries.get(nIndex);
		if(entry.m_nType == TYPE_FIELD) {
	
	
			for(int nOccur = 1; nOccur <= entry.m_nMaxOccurs; nOccur++) {
	
				// Underscore plus a zero-padded three-digit counter, e.g. occurrence 7 gives _007;
				// counters above 999 simply get wider.
				String szAdd = String.format("_%03d", nOccur);
				// In the field case only m_Field.m_szFieldName gets the suffix; m_szName is the
				// same in every copy.
				StructureEntry newEntry = new StructureEntry(entry.m_szName, entry.m_nType, entry.m_nLevel, entry.m_szRedefines, 1);
				newEntry.m_Field = entry.m_Field.clone();
				newEntry.m_Field.m_szFieldName += szAdd; 
				NewEntries.add(newEntry);
			}
	
			// The original is removed first so the copies can be inserted at its index in order,
			// e.g. a field with occurs 3 at index 4 becomes copies _001 to _003 at indexes 4 to 6.
			StructureEntries.remove(nIndex);
			for(int nRun = 0; nRun <  NewEntries.size(); nRun++) {
	
				StructureEntries.add(nIndex + nRun, NewEntries.get(nRun));
			}
			return;
		}

		if(entry.m_nType == TYPE_GROUP) {
			int nStartIndex = nIndex + 1;
			int nEndIndex = nStartIndex;
			int nLevel = entry.m_nLevel;
			// find the last entry belonging to the group (higher level than the group itself)
			StructureEntry runEntry = nEndIndex < StructureEntries.size() ? StructureEntries.get(nEndIndex) : null;
			while(runEntry != null && runEntry.m_nLevel > nLevel && nEndIndex < StructureEntries.size() - 1) {
				nEndIndex++;
				runEntry = StructureEntries.get(nEndIndex);
			}
			// The loop stops one step early when the children run to the end of the list, so a
			// trailing child pushes nEndIndex past the end, and the decrement below yields the
			// last child either way. Example: levels [1,2,2] from index 0 leave 2 after the loop,
			// 3 here, 2 after the decrement; [1,2,2,1] stops at index 3 and also ends at 2.
			if(runEntry != null && runEntry.m_nLevel > nLevel && nEndIndex == StructureEntries.size() - 1)
				nEndIndex++;
			// With no children (next entry not deeper, or group last in the list) this leaves
			// nStartIndex - 1, so every loop below does nothing.
			nEndIndex--;
			
			// The whole span is copied once per occurrence, so nested groups and their children
			// repeat too, at their original levels and with their own m_nMaxOccurs kept for later
			// flattening.
			for(int nOccur = 1; nOccur <= entry.m_nMaxOccurs; nOccur++) {
	
				String szAdd = String.format("_%03d", nOccur);
	
				for(int nRun = nStartIndex; nRun <= nEndIndex; nRun++) {
					
					runEntry = StructureEntries.get(nRun);
					String szRedefines = runEntry.m_szRedefines;
					// A non-empty redefines target gets the same suffix that sibling names receive
					// in this occurrence.
					if(szRedefines != null && szRedefines.length() != 0)
						szRedefines += szAdd;
					
					if(runEntry.m_nType == TYPE_FIELD) {
						
						StructureEntry newEntry = new StructureEntry(runEntry.m_szName + szAdd, runEntry.m_nType, runEntry.m_nLevel, szRedefines, runEntry.m_nMaxOccurs);
						newEntry.m_Field = runEntry.m_Field.clone();
						newEntry.m_Field.m_szFieldName += szAdd; 
						NewEntries.add(newEntry);
						// Only a field in the span's last position is flagged; if the span ends
						// with a group, no copy is flagged.
						if(nRun == nEndIndex)
							newEntry.m_bLastFieldInGroup = true;
					}
					else
						if(runEntry.m_nType == TYPE_GROUP) {
	
							StructureEntry newEntry = new StructureEntry(runEntry.m_szName + szAdd, runEntry.m_nType, runEntry.m_nLevel, szRedefines, runEntry.m_nMaxOccurs);
							NewEntries.add(newEntry);
						}
					
				}
			}			
				
	
			// Removal runs backwards so that each remove does not shift the indexes still to be
			// removed.
			for(int nRun = nEndIndex; nRun >=  nStartIndex ; nRun--) {
	
				StructureEntries.remove(nRun);
			}
			for(int nRun = 0; nRun <  NewEntries.size(); nRun++) {
	
				StructureEntries.add(nStartIndex + nRun, NewEntries.get(nRun));
			}
	
			// The header stays in the list and now reports one occurrence, since its repetition
			// lives in the copied children.
			entry.m_nMaxOccurs = 1;
			return;
		}
	}

	
	/**
	 * Same expansion as flattenOccurs, driven by m_nAdabasPeriodicGroups, with a counter width
	 * where 0 selects 3 digits. Group-case copies get an empty redefines and m_bLastFieldInGroup
	 * is not set.
	 */
	static void flattenAdabasPeriodicGroups(ArrayList<StructureEntry> StructureEntries, int nIndex, int nCounterDigits) {

		ArrayList<StructureEntry> NewEntries = new ArrayList<StructureEntry>();
		if(nCounterDigits == 0)
			nCounterDigits = 3;
		StructureEntry entry = StructureEntries.get(nIndex);
		if(entry.m_nType == TYPE_FIELD) {
			for(int nCounter = 1; nCounter <= entry.m_nAdabasPeriodicGroups; nCounter++) {
				// The width goes into the format, e.g. 2 digits and counter 5 give _05.
				String szAdd = String.format("_%0" + nCounterDigits + "d", nCounter); 
				StructureEntry newEntry = new StructureEntry(entry.m_szName, entry.m_nType, entry.m_nLevel, entry.m_szRedefines, 1);
				newEntry.m_Field = entry.m_Field.clone();
				// A trailing _C stays last: AMOUNT_C with counter 2 and width 3 becomes
				// AMOUNT_002_C.
				if (newEntry.m_Field.m_szFieldName.endsWith("_C"))
					newEntry.m_Field.m_szFieldName = newEntry.m_Field.m_szFieldName.substring(0, newEntry.m_Field.m_szFieldName.length() - 2) + szAdd + "_C";
				else
					newEntry.m_Field.m_szFieldName += szAdd;
				// The Adabas name gets the unpadded counter, placed before a trailing C only when
				// the name is longer than two characters: XYZC becomes XYZ2C for counter 2, while
				// XC becomes XC2.
				if (newEntry.m_Field.m_szAdabasName.length() > 2 && newEntry.m_Field.m_szAdabasName.endsWith("C"))
					newEntry.m_Field.m_szAdabasName = newEntry.m_Field.m_szAdabasName.substring(0, newEntry.m_Field.m_szAdabasName.length() - 1) + String.format("%d", nCounter) + "C";
				else
					newEntry.m_Field.m_szAdabasName += String.format("%d", nCounter);  
				NewEntries.add(newEntry);
				
			}
	
			StructureEntries.remove(nIndex);
			for(int nRun = 0; nRun <  NewEntries.size(); nRun++) {
	
				StructureEntries.add(nIndex + nRun, NewEntries.get(nRun));
			}
			return;
		}
	
		if(entry.m_nType == TYPE_GROUP) {
			int nStartIndex = nIndex + 1;
			int nEndIndex = nStartIndex;
			int nLevel = entry.m_nLevel;
			StructureEntry runEntry = nEndIndex < StructureEntries.size() ? StructureEntries.get(nEndIndex) : null;
			while(runEntry != null && runEntry.m_nLevel > nLevel && nEndIndex < StructureEntries.size() - 1) {
				nEndIndex++;
				runEntry = StructureEntries.get(nEndIndex);
			}
			if(runEntry != null && runEntry.m_nLevel > nLevel && nEndIndex == StructureEntries.size() - 1)
				nEndIndex++;
			nEndIndex--;
			
			for(int nCounter = 1; nCounter <= entry.m_nAdabasPeriodicGroups; nCounter++) {
	
				String szAdd = String.format("_%0" + nCounterDigits + "d", nCounter);  
				
	
				for(int nRun = nStartIndex; nRun <= nEndIndex; nRun++) {
					
					runEntry = StructureEntries.get(nRun);
					if(runEntry.m_nType == TYPE_FIELD) {
						StructureEntry newEntry = new StructureEntry(runEntry.m_szName + szAdd, runEntry.m_nType, runEntry.m_nLevel, "", runEntry.m_nMaxOccurs);
						// Field copies in the group case carry the multiple-field count, so they
						// can still be expanded by flattenAdabasMultipleFields.
						newEntry.m_nAdabasMultipleFields = runEntry.m_nAdabasMultipleFields;
						newEntry.m_Field = runEntry.m_Field.clone();
						if (newEntry.m_Field.m_szFieldName.endsWith("_C"))
							newEntry.m_Field.m_szFieldName = newEntry.m_Field.m_szFieldName.substring(0, newEntry.m_Field.m_szFieldName.length() - 2) + szAdd + "_C";
						else
							newEntry.m_Field.m_szFieldName += szAdd;
						if (newEntry.m_Field.m_szAdabasName.length() > 2 && newEntry.m_Field.m_szAdabasName.endsWith("C"))
							newEntry.m_Field.m_szAdabasName = newEntry.m_Field.m_szAdabasName.substring(0, newEntry.m_Field.m_szAdabasName.length() - 1) + String.format("%d", nCounter) + "C";
						else
							newEntry.m_Field.m_szAdabasName += String.format("%d", nCounter); 
						NewEntries.add(newEntry);
					}
					else
						if(runEntry.m_nType == TYPE_GROUP) {
	
							StructureEntry newEntry = new StructureEntry(runEntry.m_szName + szAdd, runEntry.m_nType, runEntry.m_nLevel, "", runEntry.m_nMaxOccurs);
							NewEntries.add(newEntry);
						}
					
				}
			}			
				
	
			for(int nRun = nEndIndex; nRun >=  nStartIndex ; nRun--) {
	
				StructureEntries.remove(nRun);
			}
			for(int nRun = 0; nRun <  NewEntries.size(); nRun++) {
	
				StructureEntries.add(nStartIndex + nRun, NewEntries.get(nRun));
			}
	
			// With the count at 0 a later call on this group inserts no copies but still removes
			// its current children.
			entry.m_nAdabasPeriodicGroups = 0;
			return;
		}
	}

	
	/**
	 * Same shape as flattenAdabasPeriodicGroups, driven by m_nAdabasMultipleFields; nCounterDigits
	 * is used as given, without the 0 default, and Adabas names ending in a digit are handled
	 * separately.
	 */
	static void flattenAdabasMultipleFields(ArrayList<StructureEntry> StructureEntries, int nIndex, int nCounterDigits) {

		ArrayList<StructureEntry> NewEntries = new ArrayList<StructureEntry>();

		StructureEntry entry = StructureEntries.get(nIndex);
		if(entry.m_nType == TYPE_FIELD) {
	
	
			for(int nCounter = 1; nCounter <= entry.m_nAdabasMultipleFields; nCounter++) {
	
				String szAdd = String.format("_%0" + nCounterDigits + "d", nCounter); 
				StructureEntry newEntry = new StructureEntry(entry.m_szName, entry.m_nType, entry.m_nLevel, entry.m_szRedefines, 1);
				newEntry.m_Field = entry.m_Field.clone();
				if (newEntry.m_Field.m_szFieldName.endsWith("_C"))
					newEntry.m_Field.m_szFieldName = newEntry.m_Field.m_szFieldName.substring(0, newEntry.m_Field.m_szFieldName.length() - 2) + szAdd + "_C";
				else
					newEntry.m_Field.m_szFieldName += szAdd;
				if (newEntry.m_Field.m_szAdabasName.length() > 2 && newEntry.m_Field.m_szAdabasName.endsWith("C"))
					newEntry.m_Field.m_szAdabasName = newEntry.m_Field.m_szAdabasName.substring(0, newEntry.m_Field.m_szAdabasName.length() - 1) + String.format("%d", nCounter) + "C";
				else if (newEntry.m_Field.m_szAdabasName.length() > 2) {
					char cLastChar = newEntry.m_Field.m_szAdabasName.charAt(newEntry.m_Field.m_szAdabasName.length() - 1);
					// A name already ending in a digit gets the counter in parentheses: XY5 with
					// counter 2 becomes XY5(2), while XYZ becomes XYZ2.
					if (cLastChar >= '0' && cLastChar <= '9')
						newEntry.m_Field.m_szAdabasName += String.format("(%d)", nCounter);
					else
						newEntry.m_Field.m_szAdabasName += String.format("%d", nCounter);  
				}
				else
					newEntry.m_Field.m_szAdabasName += String.format("%d", nCounter);  
				NewEntries.add(newEntry);
				
			}
	
			StructureEntries.remove(nIndex);
			for(int nRun = 0; nRun <  NewEntries.size(); nRun++) {
	
				StructureEntries.add(nIndex + nRun, NewEntries.get(nRun));
			}
			return;
		}
	
		if(entry.m_nType == TYPE_GROUP) {
			int nStartIndex = nIndex + 1;
			int nEndIndex = nStartIndex;
			int nLevel = entry.m_nLevel;
			StructureEntry runEntry = nEndIndex < StructureEntries.size() ? StructureEntries.get(nEndIndex) : null;
			while(runEntry != null && runEntry.m_nLevel > nLevel && nEndIndex < StructureEntries.size() - 1) {
				nEndIndex++;
				runEntry = StructureEntries.get(nEndIndex);
			}
			if(runEntry != null && runEntry.m_nLevel > nLevel && nEndIndex == StructureEntries.size() - 1)
				nEndIndex++;
			nEndIndex--;
			
			for(int nCounter = 1; nCounter <= entry.m_nAdabasMultipleFields; nCounter++) {
	
				String szAdd = String.format("_%0" + nCounterDigits + "d", nCounter);  
				
	
				for(int nRun = nStartIndex; nRun <= nEndIndex; nRun++) {
					
					runEntry = StructureEntries.get(nRun);
					if(runEntry.m_nType == TYPE_FIELD) {
	
						// These copies take the constructor default of 0 for
						// m_nAdabasMultipleFields, so they are not expanded again.
						StructureEntry newEntry = new StructureEntry(runEntry.m_szName + szAdd, runEntry.m_nType, runEntry.m_nLevel, "", runEntry.m_nMaxOccurs);
						newEntry.m_Field = runEntry.m_Field.clone();
						if (newEntry.m_Field.m_szFieldName.endsWith("_C"))
							newEntry.m_Field.m_szFieldName = newEntry.m_Field.m_szFieldName.substring(0, newEntry.m_Field.m_szFieldName.length() - 2) + szAdd + "_C";
						else
							newEntry.m_Field.m_szFieldName += szAdd;
						if (newEntry.m_Field.m_szAdabasName.length() > 2 && newEntry.m_Field.m_szAdabasName.endsWith("C"))
							newEntry.m_Field.m_szAdabasName = newEntry.m_Field.m_szAdabasName.substring(0, newEntry.m_Field.m_szAdabasName.length() - 1) + String.format("%d", nCounter) + "C";
						else if (newEntry.m_Field.m_szAdabasName.length() > 2) {
							char cLastChar = newEntry.m_Field.m_szAdabasName.charAt(newEntry.m_Field.m_szAdabasName.length() - 1);
							if (cLastChar >= '0' && cLastChar <= '9')
								newEntry.m_Field.m_szAdabasName += String.format("(%d)", nCounter);
							else
								newEntry.m_Field.m_szAdabasName += String.format("%d", nCounter);  
						}
						else
							newEntry.m_Field.m_szAdabasName += String.format("%d", nCounter);  
						NewEntries.add(newEntry);
					}
					else
						if(runEntry.m_nType == TYPE_GROUP) {
	
							StructureEntry newEntry = new StructureEntry(runEntry.m_szName + szAdd, runEntry.m_nType, runEntry.m_nLevel, "", runEntry.m_nMaxOccurs);
							NewEntries.add(newEntry);
						}
					
				}
			}			
				
	
			for(int nRun = nEndIndex; nRun >=  nStartIndex ; nRun--) {
	
				StructureEntries.remove(nRun);
			}
			for(int nRun = 0; nRun <  NewEntries.size(); nRun++) {
	
				StructureEntries.add(nStartIndex + nRun, NewEntries.get(nRun));
			}
	
			// Reset to 0, so a later call on this group inserts nothing but still removes its
			// children.
			entry.m_nAdabasMultipleFields = 0;
			return;
		}
	}

	
	/**
	 * Values stored in m_nType; the flatten methods leave entries of any other type unchanged.
	 */
	static final int TYPE_GROUP = 1;
	static final int TYPE_FIELD = 2;
	String m_szName = "";
	int m_nType = 0;			// GROUP = 1, FIELD = 2
	/**
	 * Nesting depth: the entries after a group that have a higher level belong to it.
	 */
	int m_nLevel = 0;
	/**
	 * Repeat count read by flattenOccurs; 0 makes it drop the field or the group's children.
	 */
	int m_nMaxOccurs = 0;
	String m_szDependingOn = "";
	String m_szRedefines = "";
	String m_szRedefinedBy = "";
	int m_nRedefSequence = 0;
	int m_nRedefLevel = 0;
	boolean m_bModifyLinkage = true;
    /**
     * Cloned for each copy by every flatten method, so it must be non-null on any field entry they
     * expand.
     */
    RepoInputField m_Field = null;
	RepoReplicationLinkage m_Linkage = null;
	ArrayList<ImportSubTableStructure> m_InSubTableStructures = new ArrayList<ImportSubTableStructure>();
	String m_szFieldNameSuffix = "";
	String m_szFieldNamePrefix = "";
    int m_nIdmsOffset = 0;
    int m_nIdmsUncomressedILength = 0;
    int m_nIdmsLength = 0;
    boolean m_bIdmsIsControlField = false;
    /**
     * Counts read by the Adabas flatten methods; each flatten method resets its own count to 0 on
     * a group after expanding it.
     */
    int m_nAdabasPeriodicGroups = 0;
    int m_nAdabasMultipleFields = 0;
    boolean m_bIsFiller = false; 
	String m_szDatacomSemanticType = "";
	boolean m_bRedefSetByGroup = false;
	/**
	 * Set by flattenOccurs on the copy of a group's final field in each occurrence.
	 */
	boolean m_bLastFieldInGroup = false;
	int m_nHostType = 48;
	String m_szPictureString = "";

}
