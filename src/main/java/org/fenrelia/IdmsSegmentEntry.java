/*
 * Pairs a segment name with a page group number; the no-argument constructor leaves both unset.
 */
package org.fenrelia;

class IdmsSegmentEntry {
	String m_szName;
	int m_nPageGroup;

	public IdmsSegmentEntry() {
	};
	
	public IdmsSegmentEntry(String szName, int nPageGroup) {
		m_szName = szName;
		m_nPageGroup = nPageGroup;
	};
}
