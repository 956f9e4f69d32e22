/*
 * Names one index column and its position in the key sequence.
 */
package org.fenrelia;

class ImportDb2IndexFieldStructure {
	String m_szName;
	int m_nKeySequence;

	public ImportDb2IndexFieldStructure(String szName, int nKeySequence) {
		m_szName = szName;
		m_nKeySequence = nKeySequence;
	}
}
