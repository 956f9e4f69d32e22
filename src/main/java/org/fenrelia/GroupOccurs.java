/*
 * Holds a group's name, level and maximum occurrence count, plus a flag for its input field table
 * and a parent field link; clear resets all of them.
 */
package org.fenrelia;

class GroupOccurs {

	public GroupOccurs(String szName, int nLevel, int nMaxOccurs) {
		super();
		m_szName = szName;
		m_nLevel = nLevel;
		m_nMaxOccurs = nMaxOccurs;
		m_bInputFieldTableCreated = false;
		m_ParentTabInd = null;
	}
	public void clear() { m_szName = ""; m_nLevel = 0; m_nMaxOccurs = 0; m_bInputFieldTableCreated = false; m_ParentTabInd = null; }

	String m_szName = "";
	int m_nLevel = 0, m_nMaxOccurs = 0;

	boolean m_bInputFieldTableCreated = false;

	RepoOutputField m_ParentTabInd = null;

}
