/*
 * Pairs an original table object with its migrated counterpart, tagged as input (1) or output (2).
 */
package org.fenrelia;

class MigrationPartner {
	final static int TYPE_INPUT = 1;
	final static int TYPE_OUTPUT = 2;
	int m_nTableType;
	Object m_TableOriginal;
	Object m_TableMigrated;
	
	public MigrationPartner(int nTableType, Object TableOriginal, Object TableMigrated) {
		m_nTableType = nTableType;
		m_TableOriginal = TableOriginal;
		m_TableMigrated = TableMigrated;
	}
}
