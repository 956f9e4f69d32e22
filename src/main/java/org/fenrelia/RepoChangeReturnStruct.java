/*
 * Holds the outcome of one repository change: the SQL, an undo statement, the SQL error code,
 * message and affected-row count, and a return code m_nRc taken from the ERR_ constants. m_nRc
 * starts at ERR_NOERR, and StatementExecutor treats any other value as a failed statement.
 */
package org.fenrelia;

class RepoChangeReturnStruct {

	static final int ERR_NOERR = 0;
	/**
	 * The two severity codes use bits 2 and 3, which lie below the specific codes that start at
	 * 0x100.
	 */
	static final int ERR_WARNING = 0x00000004;
	static final int ERR_ERROR = 0x00000008;

	static final int ERR_INVALID_HOST = 0x00000100;
	static final int ERR_INVALID_PARAMETER = 0x00000101;
	static final int ERR_FIELD_LENGTH = 0x00000200;
	static final int ERR_DIFFERENTGROUPID = 0x00000201;
	static final int ERR_TIMESTAMPFORMAT = 0x00000202;
	static final int ERR_EMPTYKEY = 0x00000203;
	static final int ERR_FIELDSEQUENCENULL = 0x00000204;
	static final int ERR_TABLESEQUENCENULL = 0x00000205;
	static final int ERR_IDMSOWNERDATASEQUENCENULL = 0x00000206;
	static final int ERR_ADABASLFSEQUENCENULL = 0x00000207;
	static final int ERR_IDMSPATHDATASEQUENCENULL = 0x00000208;
	static final int ERR_IDMSPATHDATALEVELSEQUENCENULL = 0x00000209;
	static final int ERR_OUTPUTIDMSPATHNUMBERNULL = 0x0000020A;
	static final int ERR_OUTPUTIDMSPATHSEQUENCENULL = 0x0000020B;
	static final int ERR_DELETEFIELDS_CANCELLED = 0x000002A0;
	static final int ERR_SQL_ERROR = 0x00000300;
	static final int ERR_NO_RETURNSTRUCT = 0x00000400;

	String m_szSql;
	int m_nRc = 0;
	String m_szUndoDml = "";

	long m_lSqlError = 0;
	String m_szSqlMsg = "";
	long m_lSqlAffectedRecords = 0;

	public RepoChangeReturnStruct() {

	}
}
