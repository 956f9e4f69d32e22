package org.fenrelia;

/**
 * Holds one element's name with its m_nDispinTable value and length.
 */
class DatacomElement
{
	String m_szName = "";

	int m_nDispinTable = 0;
	int m_nLength = 0;

	public DatacomElement() {}
}
