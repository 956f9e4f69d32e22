/*
 * Describes one column change for a table between two versions: the table and field names, a
 * default value, and one column type per database in m_szFieldType, indexed by the REPO_UPDATE_DB_
 * constants 0 to 8.
 */
package org.fenrelia;

class RepoUpdateTableStructure {

	// Database-Types
	final static int REPO_UPDATE_DB_DB2 = 0;
	final static int REPO_UPDATE_DB_DRDA = 1;
	final static int REPO_UPDATE_DB_MSSQL = 2;
	final static int REPO_UPDATE_DB_OCI = 3;
	final static int REPO_UPDATE_DB_ODBC = 4;
	final static int REPO_UPDATE_DB_INFORMIX = 5;
	final static int REPO_UPDATE_DB_EXASOL = 6;
	final static int REPO_UPDATE_DB_MYSQL = 7;
	final static int REPO_UPDATE_DB_POSTGRE = 8;
	/**
	 * Not a database: it is the number of database types and the length of m_szFieldType.
	 */
	final static int REPO_UPDATE_DB_MAXIMUM = 9;

	int m_nFromVersion;
	int m_nToVersion;
	String m_szTableName;
	String m_szFieldName;
	String[] m_szFieldType = new String[REPO_UPDATE_DB_MAXIMUM];
	String m_szDefaultValue;

	public RepoUpdateTableStructure(int nFromVersion, int nToVersion, String szTableName, String szFieldName, String[] szFieldType, String szDefaultValue) {
		m_nFromVersion = nFromVersion;
		m_nToVersion = nToVersion;
		m_szTableName = szTableName;
		m_szFieldName = szFieldName;
		m_szDefaultValue = szDefaultValue;

		// Copies at most REPO_UPDATE_DB_MAXIMUM entries and cuts longer arrays; three entries fill
		// DB2, DRDA and MSSQL and leave indices 3 to 8 null.
		int nMax = REPO_UPDATE_DB_MAXIMUM;

		if (szFieldType.length < REPO_UPDATE_DB_MAXIMUM) {
			nMax = szFieldType.length;
		}

		for (int i = 0; i < nMax; i++) {
			m_szFieldType[i] = szFieldType[i];
		}
	}

}
