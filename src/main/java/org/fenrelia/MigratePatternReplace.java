/*
 * A pattern and its replacement text, fixed at construction.
 */
package org.fenrelia;

class MigratePatternReplace {
	String m_szPattern;
	String m_szReplace;
	
	public MigratePatternReplace(String szPattern, String szReplace) {
		this.m_szPattern = szPattern;
		this.m_szReplace = szReplace;
	}

}
