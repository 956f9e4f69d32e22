package org.fenrelia;

/**
 * Holds table details read from a DB2 report: database and table names, altered timestamp, three
 * CCSIDs, table version and DBID, OBID and PSID identifiers.
 */
class Db2ReportCollectedData
{
	// collected from report
	String m_szDatabase = "";
	String m_szTableName = "";
	String m_szAlteredTS = "";
	int m_nSBCS_CCSID = 0;
	int m_nDBCS_CCSID = 0;
	int m_nMIXED_CCSID = 0;
	int m_nTableVersion = 0;
	int m_nDbId = 0;
	int m_nObId = 0;
	int m_nPsId = 0;

	public Db2ReportCollectedData() {}
}
