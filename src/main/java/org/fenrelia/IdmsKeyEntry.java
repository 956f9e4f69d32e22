/*
 * Describes one set by owner and member names and areas, db-key links, duplicate and membership
 * options and up to 64 key names with directions, with two lookups by set name.
 */
package org.fenrelia;

import java.util.ArrayList;

class IdmsKeyEntry
{
	final static int MAX_KEYS=64;
	String m_szSetName="";
	String m_szOwnerName="";
	String m_szOwnerArea="";
	String m_szMemberName="";
	String m_szMemberArea="";
	int m_nOwnerDbKey=0;
	int m_nOwnerNextDbKey=0;
    int m_nMemberNextDbKey=0;
	int m_nOwnerPriorDbKey=0;
    int m_nMemberPriorDbKey=0;
	boolean m_bDuplicatesAreNotAllowed=false;
	boolean m_bDuplicatesAreLast=false;
	/**
	 * Both arrays have MAX_KEYS slots and start with every slot null.
	 */
	String[] m_szKeyName=new String[MAX_KEYS];   
	String[] m_szKeyDir=new String[MAX_KEYS];
	boolean m_bOptional=false;
	boolean m_bManual=false;
	boolean m_bMandatory=false;
	boolean m_bAutomatic=false;

	public IdmsKeyEntry() {
	}
	
	/**
	 * Returns the first entry whose set name is non-empty and equals szMember. A null or empty
	 * list or argument gives null, as does no match.
	 */
	static IdmsKeyEntry getSetFromRecordMember(String szMember, ArrayList<IdmsKeyEntry> keys) {
		if (keys == null || keys.size() <= 0) return(null);
		if (szMember == null || szMember.length() == 0) return(null);

		// search IDMS entry 
		for (IdmsKeyEntry k : keys) {
			if (k.m_szSetName!=null && k.m_szSetName.length()>0 && k.m_szSetName.equals(szMember)) {
				return(k);
			}
		}
		return(null);
	}
	/**
	 * Same match rule on the set name as getSetFromRecordMember, with the same null results.
	 */
	static IdmsKeyEntry getSetFromName(String szName, ArrayList<IdmsKeyEntry> keys) {
		if (keys == null || keys.size() <= 0) return(null);
		if (szName == null || szName.length() == 0) return(null);

		// search IDMS entry 
		for (IdmsKeyEntry k : keys) {
			if (k.m_szSetName!=null && k.m_szSetName.length()>0 && k.m_szSetName.equals(szName)) {
				return(k);
			}
		}
		return(null);
	}
}
