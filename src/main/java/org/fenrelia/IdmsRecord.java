/*
 * Holds one parsed record definition: its name, id and area, the sets it owns or belongs to, key
 * names with duplicate flags, per-set pointer slots, field texts, file positions and location-mode
 * flags. The constructor sizes every array from the three limits and starts strings empty,
 * counters at zero and two lengths at -1. Two static lookups return the first record in a list
 * whose name equals the given text.
 */
package org.fenrelia;

import java.util.ArrayList;

class IdmsRecord {
	/**
	 * Fixed capacities: the arrays are allocated once at these sizes and never grow, so callers
	 * must keep indexes below 20 sets, 64 keys and 200 fields.
	 */
	static final int MAX_SETS = 20;
	static final int MAX_KEYS = 64;
	static final int MAX_FIELDS = 200;
	
	String m_szName;
	String m_szId;
	String m_szArea;
	
	String[] m_szOwnerSet;
	String[] m_szMemberSet;
	String[] m_szKeyName;
	boolean[] m_bKeyDuplicatesAreNotAllowed;
	String m_szKeySet;

	int[] m_nOwnerDbKey;
	int[] m_nNextDbKey;
	int[] m_nPriorDbKey;
	int[] m_nIndexDbKey;
	String m_szCallName;
	int m_nControlLen;
	String[] m_szFields;

	long m_lStartPosInFile;
	long m_lEndPosInFile;
	
	boolean m_bUsesRedefines;
	
	boolean m_bLocationModeIsCalcUsing;
	boolean m_bLocationModeIsDirect;
	int m_nMinRootLen;

	int m_nRecTypes;
	String m_szRecordAsText;

	public IdmsRecord() {
		m_szName = "";
		m_szId = "";
		m_szArea = "";
		m_szOwnerSet = new String[MAX_SETS];
		m_szMemberSet = new String[MAX_SETS];
		m_szKeyName = new String[MAX_KEYS];
		m_bKeyDuplicatesAreNotAllowed = new boolean[MAX_KEYS];
		m_szKeySet = "";
		m_nOwnerDbKey = new int[MAX_SETS];
		m_nNextDbKey = new int[MAX_SETS];
		m_nPriorDbKey = new int[MAX_SETS];
		m_nIndexDbKey = new int[MAX_SETS];
		m_szCallName = "";
		// Starts at -1 rather than 0, as does m_nMinRootLen, while the other counters start at 0.
		m_nControlLen = -1;
		m_szFields = new String[MAX_FIELDS];
		m_lStartPosInFile = 0;
		m_lEndPosInFile = 0;
		m_bUsesRedefines = false;
		m_bLocationModeIsCalcUsing = false;
		m_bLocationModeIsDirect = false;
		m_nMinRootLen = -1;
		m_nRecTypes = 0;
		m_szRecordAsText = "";
	}

	/**
	 * Compares the owner text with m_szName, not with m_szOwnerSet, so it gives the same result as
	 * getRecordFromName; null or empty input, an empty list or no match gives null.
	 */
	static IdmsRecord getRecordFromSetOwner(String szSetOwner, ArrayList<IdmsRecord> records) {
		if (records == null || records.size() <= 0 || szSetOwner == null || szSetOwner.length() == 0) return null;
		for (IdmsRecord record : records) {
			if(record.m_szName != null && record.m_szName.length() > 0 && record.m_szName.equals(szSetOwner))
				return record;
		}
		return null;
	}

	static IdmsRecord getRecordFromName(String szName, ArrayList<IdmsRecord> records) {
		if (records == null || records.size() <= 0 || szName == null || szName.length() == 0) return null;
		for (IdmsRecord record : records) {
			if(record.m_szName != null && record.m_szName.length() > 0 && record.m_szName.equals(szName))
				return record;
		}
		return null;
	}
}
