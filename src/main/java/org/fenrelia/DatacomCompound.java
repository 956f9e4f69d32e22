/*
 * Holds one compound entry: level, name, after-name, repeat count, redefines code, m_nDispinTable
 * and length.
 */
package org.fenrelia;

class DatacomCompound
{
	int m_nLevel = 0;
	String m_szName = "";
	String m_szAfterName = "";
	int m_nRepeat = 0;
	char m_cRedefines = ' ';

	int m_nDispinTable = 0;
	int m_nLength = 0;

	public DatacomCompound() {}
}
