/*
 * Holds one row of the DB2XMLStrings repository table (database name, string id, validity range,
 * binary payload) and moves rows between that table and Java objects. The static get and getCount
 * methods build a WHERE clause with RepoAccess helpers, run it through repositorySql and parse the
 * reply into a RepoResultStruct. The row constructor then maps that struct's columns into fields.
 * getBackupStatements and getBackupDeleteStatements work the other way, turning a list of objects
 * into lines of parameterized INSERT or DELETE statements, while emptyTable deletes every row.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Arrays;

public class RepoDB2XMLString {
	
	String m_szDatabaseName;
	String m_szStringid;
	String m_szValidFrom;
	String m_szValidUntil;
	/**
	 * init sets this to an empty array rather than null, so Arrays.equals in equals and the
	 * BinData backup parameter get a real array.
	 */
	byte[] m_bBinData;

	public RepoDB2XMLString() {
		init();
	}

	public RepoDB2XMLString(String szDatabaseName, String szStringid, String szValidFrom, String szValidUntil, byte[] bBinData) {
		m_szDatabaseName = szDatabaseName;
		m_szStringid = szStringid;
		m_szValidFrom = szValidFrom;
		m_szValidUntil = szValidUntil;
		m_bBinData = bBinData;
	}

	/**
	 * Field values are shared with Template, so the byte array is the same array object, not a
	 * copy. A null Template yields the init defaults.
	 */
	public RepoDB2XMLString(RepoDB2XMLString Template) {
		if (Template!=null) {
			m_szDatabaseName = Template.m_szDatabaseName;
			m_szStringid = Template.m_szStringid;
			m_szValidFrom = Template.m_szValidFrom;
			m_szValidUntil = Template.m_szValidUntil;
			m_bBinData = Template.m_bBinData;
		} else {
			init();
		}
	}

	/**
	 * Columns are matched by upper-cased header name, so "ValidFrom" and "VALIDFROM" both fill
	 * m_szValidFrom. Unknown columns are ignored, and absent ones keep the empty values set by
	 * init.
	 */
	public RepoDB2XMLString(RepoResultStruct ResultStruct, int nRecord) {
		init();
		String szColumnName;
		int nColumn, nColumns = ResultStruct.m_nColumns;
		RepoHeaderStruct Header;
		for (nColumn=0; nColumn<nColumns; nColumn++) {
			Header = ResultStruct.m_HeaderList.get(nColumn);
			szColumnName = Header.m_szName.toUpperCase();
			switch (szColumnName) {
			case "DATABASENAME":
				m_szDatabaseName = ResultStruct.getString(nRecord, nColumn);
				break;
			case "STRINGID":
				m_szStringid = ResultStruct.getString(nRecord, nColumn);
				break;
			case "VALIDFROM":
				m_szValidFrom = ResultStruct.getString(nRecord, nColumn);
				break;
			case "VALIDUNTIL":
				m_szValidUntil = ResultStruct.getString(nRecord, nColumn);
				break;
			case "BINDATA":
				m_bBinData = ResultStruct.getBinary(nRecord, nColumn);
				break;
			}
		}
	}


	public void init() {
		m_szDatabaseName = "";
		m_szStringid = "";
		m_szValidFrom = "";
		m_szValidUntil = "";
		m_bBinData = new byte[0];
	}
	
    /**
     * This overloads equals rather than overriding equals(Object), so collections that call
     * equals(Object) do not use it. A null CompareWith throws NullPointerException.
     */
    public boolean equals( RepoDB2XMLString CompareWith ) {
    	if (   m_szDatabaseName.equals(CompareWith.m_szDatabaseName)
    		&& m_szStringid.equals(CompareWith.m_szStringid)
    		&& m_szValidFrom.equals(CompareWith.m_szValidFrom)
    		&& m_szValidUntil.equals(CompareWith.m_szValidUntil)
    		&& Arrays.equals(m_bBinData, CompareWith.m_bBinData)
    	) {
    		return true;
    	}
    	return false;
    }

    /**
     * Unlike the instance clone, this accepts null and returns null for it.
     */
    public static RepoDB2XMLString clone( RepoDB2XMLString ObjectToClone ) {
    	if (ObjectToClone!=null) {
    		return new RepoDB2XMLString( ObjectToClone );
    	}
    	return null;
    }

    @Override
	public RepoDB2XMLString clone() {
		return new RepoDB2XMLString( this );
	}

	public static ArrayList<RepoDB2XMLString> get(String szDatabaseName, String szStringid, String szValidFrom) {
		// A null end date switches get to selecting the entries valid at szValidFrom instead of
		// matching an exact range.
		return get(szDatabaseName, szStringid, szValidFrom, null);
	}
	
	public static ArrayList<RepoDB2XMLString> get(String szDatabaseName, String szStringid, String szValidFrom, String szValidUntil) {
		String szQuery, szWhere;
		ReturnStruct RS;
		RepoResultStruct ResultStruct;
		RepoDB2XMLString DB2XMLString;
		szQuery = "SELECT * FROM <SCHEMA><CREATOR>DB2XMLStrings ";
		szWhere = "WHERE ";
		szWhere = RepoAccess.addToWhere(szWhere, "DatabaseName", szDatabaseName);
		szWhere = RepoAccess.addToWhere(szWhere, "Stringid", szStringid);
		if (szValidUntil!=null) {
			szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
		} else {
			// no end date given: select the entries valid at szValidFrom
			szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhereG(szWhere, "ValidUntil", szValidFrom);
		}
		// "WHERE " has six characters, so a length of more than six means a helper appended a
		// condition. If none was added, the bare keyword is left off the query.
		if (szWhere.length()>6) {
			szQuery += szWhere;
		}
		szQuery += " ORDER BY 1, 2, 3";
		// The method returns null on any failure: a null reply, a false bResult, a nonzero error
		// code or an unparsable result. When no row matches, it returns an empty list instead.
		RS = RepoAccess.repositorySql( szQuery, true );
		if (   RS!=null
			&& RS.bResult
			&& RS.lErrCode==0) {
			ResultStruct = RepoAccess.createResultStruct( RS.szResult );
			if (ResultStruct!=null) {
				ArrayList<RepoDB2XMLString> DB2XMLStrings = new ArrayList<RepoDB2XMLString>();
				for (int nRecord=0; nRecord<ResultStruct.m_nRecords; nRecord++) {
					DB2XMLString = new RepoDB2XMLString(ResultStruct, nRecord);
					DB2XMLStrings.add(DB2XMLString);
				}
				return DB2XMLStrings;
			}
		}
		return null;
	}
	
	public static int getCount(String szDatabaseName, String szStringid, String szValidFrom, String szValidUntil) {
		String szQuery, szWhere;
		ReturnStruct RS;
		RepoResultStruct ResultStruct;
		szQuery = "SELECT COUNT(*) FROM <SCHEMA><CREATOR>DB2XMLStrings ";
		szWhere = "WHERE ";
		szWhere = RepoAccess.addToWhere(szWhere, "DatabaseName", szDatabaseName);
		szWhere = RepoAccess.addToWhere(szWhere, "Stringid", szStringid);
		// Unlike get, all four values are matched directly, with no validity-date test.
		szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
		if (szWhere.length()>6) {
			szQuery += szWhere;
		}
		RS = RepoAccess.repositorySql( szQuery, true );
		if (   RS!=null
			&& RS.bResult
			&& RS.lErrCode==0) {
			ResultStruct = RepoAccess.createResultStruct( RS.szResult );
			if (ResultStruct!=null) {
				// The single COUNT(*) value sits in row 0, column 0. A result of -1 tells callers
				// that the query failed rather than that there were zero rows.
				return ResultStruct.getInt(0, 0);
			}
		}
		return -1;
	}
	
	public static boolean emptyTable() {
		String szDelete;
		ReturnStruct RS;
		// With no WHERE clause, this statement removes every row of the table. The method returns
		// true only when the call reports success with error code 0.
		szDelete = "DELETE FROM <SCHEMA><CREATOR>DB2XMLStrings ";
		RS = RepoAccess.repositorySql( szDelete, true );
		if (   RS!=null
			&& RS.bResult
			&& RS.lErrCode==0) {
			return true;
		}
		return false;
	}
	
	public static String getBackupStatements( ArrayList<RepoDB2XMLString> DB2XMLStringArray ) {
		String szInsert, BackupStatements = "";
		ArrayList<RepoParameterStruct> Parameter;
		if (DB2XMLStringArray!=null && DB2XMLStringArray.size()!=0) {
			// A single template serves every object. Each object gets a fresh parameter list
			// filled in the same order as the five markers.
			szInsert = "INSERT INTO <SCHEMA><CREATOR>DB2XMLStrings ("
					 + "DatabaseName, Stringid, ValidFrom, ValidUntil, BinData"
					 + ") values ( <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
			for (RepoDB2XMLString DB2XMLString : DB2XMLStringArray) {
				Parameter = new ArrayList<RepoParameterStruct>();
				RepoAccess.addPara(Parameter, "DatabaseName", DB2XMLString.m_szDatabaseName);
				RepoAccess.addPara(Parameter, "Stringid", DB2XMLString.m_szStringid);
				RepoAccess.addPara(Parameter, "ValidFrom", DB2XMLString.m_szValidFrom);
				RepoAccess.addPara(Parameter, "ValidUntil", DB2XMLString.m_szValidUntil);
				RepoAccess.addPara(Parameter, "BinData", DB2XMLString.m_bBinData, true );
				// Each statement is prefixed with "*STM:W*" and ends with a newline, giving one
				// statement per line. A null or empty list produces "".
				BackupStatements += "*STM:W*" + RepoAccess.createInternalSqlFormat( szInsert, Parameter ) + "\n";
			}
		}
		return BackupStatements;
	}
	
	public static String getBackupDeleteStatements( ArrayList<RepoDB2XMLString> DB2XMLStringArray ) {
		String szDelete, BackupStatements = "";
		ArrayList<RepoParameterStruct> Parameter;
		if (DB2XMLStringArray!=null && DB2XMLStringArray.size()!=0) {
			// Rows are keyed by the four text columns only, so BinData plays no part in which row
			// a statement deletes.
			szDelete = "DELETE FROM <SCHEMA><CREATOR>DB2XMLStrings "
					 + "where DatabaseName = <PMARKER> AND Stringid = <PMARKER> AND ValidFrom = <PMARKER> AND ValidUntil = <PMARKER>";
			for (RepoDB2XMLString DB2XMLString : DB2XMLStringArray) {
				Parameter = new ArrayList<RepoParameterStruct>();
				RepoAccess.addPara(Parameter, "DatabaseName", DB2XMLString.m_szDatabaseName);
				RepoAccess.addPara(Parameter, "Stringid", DB2XMLString.m_szStringid);
				RepoAccess.addPara(Parameter, "ValidFrom", DB2XMLString.m_szValidFrom);
				RepoAccess.addPara(Parameter, "ValidUntil", DB2XMLString.m_szValidUntil);
				BackupStatements += "*STM:W*" + RepoAccess.createInternalSqlFormat( szDelete, Parameter ) + "\n";
			}
		}
		return BackupStatements;
	}
	
}
