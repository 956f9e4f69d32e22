/*
 * Stores a group's name and the name it redefines with every hyphen turned into an underscore,
 * plus its level, a sequence starting at 1 and a subtable-created flag.
 */
package org.fenrelia;

class GroupRedef {

	public GroupRedef(String szName, int nLevel, String szRedefines) {
		super();
		m_szName = szName.replace('-', '_');
		m_nLevel = nLevel;
		m_szRedefines = szRedefines.replace('-', '_');
		m_nRedefSeq = 1;
		m_bOutputSubTableCreated = false;
	}
	public void clear() { m_szName = ""; m_nLevel = 0; m_szRedefines = ""; m_nRedefSeq = 1; m_bOutputSubTableCreated = false; }

	String m_szName = "", m_szRedefines = "";
	int m_nLevel = 0, m_nRedefSeq = 1;

	boolean m_bOutputSubTableCreated = false;

}
