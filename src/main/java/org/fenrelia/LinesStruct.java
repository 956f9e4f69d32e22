/*
 * Holds the current line and the remaining text, both starting empty.
 */
package org.fenrelia;

class LinesStruct {
	String m_szActualLine;
	String m_szRestWithoutActualLine;
	
	public LinesStruct() {
		m_szActualLine = "";
		m_szRestWithoutActualLine = "";
	}
}
