/*
 * Holds one row of the KeyIDManagement repository table in eight fields and moves it between the
 * database and the edit dialog. get builds a filtered SELECT, parses the result with
 * RepoAccess.createResultStruct and turns each record into an object through the result-struct
 * constructor. change is the single write entry: it chooses update, delete or insert by which of
 * before and after is null, optionally inside a transaction. Update and delete locate rows by
 * GroupId, IDCacheName, ValidFrom and ValidUntil. getBackupStatements reuses the same INSERT
 * generator as insert, so backups match live inserts.
 */
package org.fenrelia;

import java.util.ArrayList;

public class RepoKeyIDManagement {

	/**
	 * The first four fields are the ones get filters on and sorts by, and the ones update and
	 * delete put into their WHERE clauses.
	 */
	String m_szGroupId;
	String m_szIDCacheName;
	String m_szValidFrom;
	String m_szValidUntil;
	String m_szDescription;
	int	   m_nIdManagementType;
	String m_szIdManagementParm;
	String m_szFollowUp;
	
	public RepoKeyIDManagement() {
		init();
		
	}
	
	/**
	 * Stores the arguments exactly as given; unlike init it does not replace null with the empty
	 * string, and equals dereferences every string field of this object.
	 */
	public RepoKeyIDManagement(String szGroupId, String szIDCacheName, String szValidFrom, String szValidUntil, String szDescription, int nIdManagementType, String szIdManagementParm, String szFollowUp) {
		
		m_szGroupId = szGroupId;
		m_szIDCacheName = szIDCacheName;
		m_szValidFrom = szValidFrom;
		m_szValidUntil = szValidUntil;
		m_szDescription = szDescription;
		m_nIdManagementType = nIdManagementType;
		m_szIdManagementParm = szIdManagementParm;
		m_szFollowUp = szFollowUp;
	}
	
	/**
	 * Shallow copy; the shared String values are immutable, so the copy and the template can
	 * change independently. A null template yields the same state as the default constructor.
	 */
	public RepoKeyIDManagement(RepoKeyIDManagement Template) {
		if (Template != null) {
			m_szGroupId				= Template.m_szGroupId;
			m_szIDCacheName			= Template.m_szIDCacheName;
			m_szValidFrom			= Template.m_szValidFrom;
			m_szValidUntil			= Template.m_szValidUntil;
			m_szDescription			= Template.m_szDescription;
			m_nIdManagementType		= Template.m_nIdManagementType;
			m_szIdManagementParm	= Template.m_szIdManagementParm;
			m_szFollowUp			= Template.m_szFollowUp;
		} else {
			init();
		}
	}
	
	/**
	 * Starts from init, so a column missing from the result leaves its field empty or 0. Names are
	 * upper-cased before matching, so "GroupId" and "GROUPID" both hit; unknown columns are
	 * ignored, and a repeated name lets the later column win.
	 */
	public RepoKeyIDManagement(RepoResultStruct ResultStruct, int nRecord) {
		init();
		int nColumns;
		RepoHeaderStruct Header;
		String szColumnName;

		nColumns = ResultStruct.m_nColumns;

		for (int nColumn = 0; nColumn < nColumns; nColumn++) {
			Header = ResultStruct.m_HeaderList.get(nColumn);
			szColumnName = Header.m_szName.toUpperCase();
			switch (szColumnName) {
				case "GROUPID":
					m_szGroupId = ResultStruct.getString(nRecord, nColumn);
					break;
				case "IDCACHENAME":
					m_szIDCacheName = ResultStruct.getString(nRecord, nColumn);
					break;
				case "VALIDFROM":
					m_szValidFrom = ResultStruct.getString(nRecord, nColumn);
					break;
				case "VALIDUNTIL":
					m_szValidUntil = ResultStruct.getString(nRecord, nColumn);
					break;
				case "DESCRIPTION":
					m_szDescription = ResultStruct.getString(nRecord, nColumn);
					break;
				case "IDMANAGEMENTTYPE":
					m_nIdManagementType = ResultStruct.getInt(nRecord, nColumn);
					break;
				case "IDMANAGEMENTPARM":
					m_szIdManagementParm = ResultStruct.getString(nRecord, nColumn);
					break;
				case "FOLLOWUP":
					m_szFollowUp = ResultStruct.getString(nRecord, nColumn);
					break;
			}
		}
	}
	
	public void init() {
		
		m_szGroupId = "";
		m_szIDCacheName = "";
		m_szValidFrom = "";
		m_szValidUntil = "";
		m_szDescription = "";
		m_nIdManagementType = 0;
		m_szIdManagementParm = "";
		m_szFollowUp = "";
	}
	
	/**
	 * Overloads rather than overrides Object.equals, so it is only chosen when the argument's
	 * static type is RepoKeyIDManagement. Collection lookups such as ArrayList.contains still use
	 * Object.equals. A null argument throws NullPointerException on the first field access.
	 */
	public boolean equals(RepoKeyIDManagement CompareWith) {
		
		if (m_szGroupId.equals(CompareWith.m_szGroupId)						&&
			m_szIDCacheName.equals(CompareWith.m_szIDCacheName)				&&
			m_szValidFrom.equals(CompareWith.m_szValidFrom)					&&
			m_szValidUntil.equals(CompareWith.m_szValidUntil)				&&
			m_szDescription.equals(CompareWith.m_szDescription)				&&
			m_nIdManagementType == CompareWith.m_nIdManagementType			&&
			m_szIdManagementParm.equals(CompareWith.m_szIdManagementParm)	&&
			m_szFollowUp.equals(CompareWith.m_szFollowUp)					) {
			return true;
		} else {
			return false;
		}
	}	
	
	/**
	 * Unlike the copy constructor, which turns null into a default object, this returns null for a
	 * null argument.
	 */
	public static RepoKeyIDManagement clone(RepoKeyIDManagement ObjectToClone) {
		if (ObjectToClone != null) {
			return new RepoKeyIDManagement(ObjectToClone);
		}
		return null;
	}
	
	@Override
	public RepoKeyIDManagement clone() {
		return new RepoKeyIDManagement(this);
	}
	
	/**
	 * Overwrites this object in place, so references others hold to it see the new values; a null
	 * source leaves every field unchanged.
	 */
	public void copyValuesFrom(RepoKeyIDManagement OriginalKeyIDManagement) {
		if (OriginalKeyIDManagement != null) {
			m_szGroupId = OriginalKeyIDManagement.m_szGroupId;
			m_szIDCacheName = OriginalKeyIDManagement.m_szIDCacheName;
			m_szValidFrom = OriginalKeyIDManagement.m_szValidFrom;
			m_szValidUntil = OriginalKeyIDManagement.m_szValidUntil;
			m_szDescription = OriginalKeyIDManagement.m_szDescription;
			m_nIdManagementType = OriginalKeyIDManagement.m_nIdManagementType;
			m_szIdManagementParm = OriginalKeyIDManagement.m_szIdManagementParm;
			m_szFollowUp = OriginalKeyIDManagement.m_szFollowUp;
		}
	}
	
	public static ArrayList<RepoKeyIDManagement> get(String szGroupId, String szIDCacheName, String szValidFrom, String szValidUntil) {
		
		String szQuery = "SELECT * FROM <SCHEMA><CREATOR>KeyIDManagement ";
		String szWhere = "WHERE ";
		ReturnStruct RS;
		
		
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "IDCacheName", szIDCacheName);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
		
		// "WHERE " is exactly 6 characters, so a longer string means addToWhere appended at least
		// one condition. If every filter was skipped, the length stays 6 and the bare keyword is
		// not appended.
		if (szWhere.length() > 6) {
			szQuery += szWhere;
		}
		
		// The ordinal positions refer to the table's column order under SELECT *, not to the field
		// order of this class.
		szQuery += " ORDER BY 1, 2, 3, 4 ";

		RS = RepoAccess.repositorySql(szQuery, true);

		// Returns null on any failure: a null result, an error code, or an unparsable result. A
		// successful query with no rows returns an empty list, so callers can tell the two apart.
		if (RS != null) {
			if (RS.bResult && RS.lErrCode == 0) {
				RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
				if (ResultStruct != null) {
					ArrayList<RepoKeyIDManagement> KeyIDManagements = new ArrayList<RepoKeyIDManagement>();
					for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
						RepoKeyIDManagement KeyIDManagement = new RepoKeyIDManagement(ResultStruct, nRecord);
						KeyIDManagements.add(KeyIDManagement);
					}
					return KeyIDManagements;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns 257 when both arguments are null. Otherwise the null pattern picks the operation:
	 * both set means update, only before means delete, only after means insert.
	 */
	public static RepoChangeReturnStruct change(RepoKeyIDManagement before, RepoKeyIDManagement after, boolean bCreateUndo, boolean bTransactionHandling) {
		
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		ReturnStruct RS;
	
		if (before == null && after == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}
		
		if (bTransactionHandling) {
			RS = RepoAccess.transactionStart();
			if (RS != null) {
				// A start failure counts only when bResult is false and lErrCode is nonzero. It is
				// reported as 768 together with the SQL error code and message, and the data
				// operation is then never attempted.
				if (!RS.bResult  && RS.lErrCode != 0) { 
					RCRS.m_nRc = 768;
					RCRS.m_lSqlError = RS.lErrCode;
					RCRS.m_szSqlMsg = RS.szErrMsg;
					return RCRS;
				}		
			}
		}
		if (before != null && after != null) { RCRS = update(before, after); }
		if (before != null && after == null) {	RCRS = delete(before); }
		if (before == null && after != null) { RCRS = insert(after); }
		
		if (bTransactionHandling) {
			RS = null;
			// transactionEnd is called with true only when the operation returned 0. Any nonzero
			// code, including an error from evaluateReturnStruct, passes false.
			if (RCRS != null && RCRS.m_nRc == 0) {
				RS = RepoAccess.transactionEnd(true);
			} else {
				RS = RepoAccess.transactionEnd(false);
			}
			if (RS != null) {
				// A failure to end the transaction overwrites the operation's own return code and
				// SQL fields with 768 and the end error.
				if (!RS.bResult  && RS.lErrCode != 0) { 
					RCRS.m_nRc = 768;
					RCRS.m_lSqlError = RS.lErrCode;
					RCRS.m_szSqlMsg = RS.szErrMsg;
					return RCRS;
				}		
			}
		}
		return RCRS;
	}
		
	/**
	 * The SET values come from after and the WHERE values from before, so the four locating fields
	 * themselves can be changed. The SET parameters are added before the WHERE ones, matching the
	 * left-to-right order of the <PMARKER> markers; reordering these calls would bind values to
	 * the wrong columns.
	 */
	private static RepoChangeReturnStruct update(RepoKeyIDManagement before, RepoKeyIDManagement after) {

		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		ReturnStruct RS;
		
		if (before == null || after == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}
		
		String szUpdate = "UPDATE <SCHEMA><CREATOR>KeyIDManagement SET GroupId = <PMARKER>, IDCacheName = <PMARKER>, ValidFrom = <PMARKER>, ValidUntil = <PMARKER>, Description = <PMARKER>, IdManagementType = <PMARKER>, IdManagementParm = <PMARKER>, FollowUp = <PMARKER> ";

		ArrayList<RepoParameterStruct> Parameter = new ArrayList<>();
		// Only Description passes through escapeIfNeeded before being added as a parameter.
		String szEscDescription = RepoAccess.escapeIfNeeded(after.m_szDescription);
		
		RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
		RepoAccess.addPara(Parameter, "IDCacheName", after.m_szIDCacheName);
		RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);
		RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
		RepoAccess.addPara(Parameter, "IdManagementType", after.m_nIdManagementType);
		RepoAccess.addPara(Parameter, "IdManagementParm", after.m_szIdManagementParm, true);
		RepoAccess.addPara(Parameter, "FollowUp", after.m_szFollowUp, true);
		
		String szWhere = "WHERE ";
		
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "IDCacheName", before.m_szIDCacheName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
		
		// If none of the before-values produced a condition, no WHERE clause is appended and the
		// UPDATE applies to every row of the table.
		if (szWhere.length() > 6) {
			szUpdate += szWhere;
		}
		
		// Merges the parameter list into the marker positions to form the final statement text.
		// That text is both executed and handed to evaluateReturnStruct.
		szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

		RS = RepoAccess.repositorySql(szUpdate);

		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoKeyIDManagement", "Update", szUpdate);
			
		return RCRS;
	}
	
	private static RepoChangeReturnStruct delete(RepoKeyIDManagement before) {
		
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		ReturnStruct RS;
		
		if (before == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}
		
		String szDelete = "DELETE FROM <SCHEMA><CREATOR>KeyIDManagement ";
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<>();

		String szWhere = "WHERE ";

		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "IDCacheName", before.m_szIDCacheName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);

		// Same 6-character test as in get: without any condition the DELETE carries no WHERE
		// clause and affects the whole table.
		if (szWhere.length() > 6) {
			szDelete += szWhere;
		}

		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

		RS = RepoAccess.repositorySql(szDelete);

		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoKeyIDManagement", "Delete", szDelete);
		
		return RCRS;
	}
	
	private static RepoChangeReturnStruct insert(RepoKeyIDManagement after) {
		
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		ReturnStruct RS;
		
		if (after == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}
		
		String szInsert = generateInsertSQL(after);

		RS = RepoAccess.repositorySql(szInsert);

		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoKeyIDManagement", "Insert", szInsert);
		
		return RCRS;
	}
	
	/**
	 * Shared by insert and getBackupStatements. The eight parameters are added in the order of the
	 * column list, so each marker pairs with its column, and Description is escaped exactly as in
	 * update.
	 */
	private static String generateInsertSQL(RepoKeyIDManagement keyIDManagement) {
		String szInsert = "INSERT INTO <SCHEMA><CREATOR>KeyIDManagement (GroupId, IDCacheName, ValidFrom, ValidUntil, Description, IdManagementType, IdManagementParm, FollowUp) values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<>();

		String szEscDescription = RepoAccess.escapeIfNeeded(keyIDManagement.m_szDescription);

		RepoAccess.addPara(Parameter, "GroupId", keyIDManagement.m_szGroupId);
		RepoAccess.addPara(Parameter, "IDCacheName", keyIDManagement.m_szIDCacheName);
		RepoAccess.addPara(Parameter, "ValidFrom", keyIDManagement.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", keyIDManagement.m_szValidUntil);
		RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
		RepoAccess.addPara(Parameter, "IdManagementType", keyIDManagement.m_nIdManagementType);
		RepoAccess.addPara(Parameter, "IdManagementParm", keyIDManagement.m_szIdManagementParm, true);
		RepoAccess.addPara(Parameter, "FollowUp", keyIDManagement.m_szFollowUp, true);

		return RepoAccess.createInternalSqlFormat(szInsert, Parameter);
	}

	/*******************************************************************************

		The method getBackupStatements generates for the content of an array list of
		RepoKeyIDManagement insert statements, each line prefixed with "*STM:W*".

		PARAMETERS:		ArrayList<RepoKeyIDManagement> keyIDManagementArray		an array list of RepoKeyIDManagement objects which shall be backuped

		RETURN CODE:	a string of lines of insert statements as described above

	*******************************************************************************/
	public static String getBackupStatements(ArrayList<RepoKeyIDManagement> keyIDManagementArray) {

		// A null or empty list returns the empty string. Otherwise each object yields one line,
		// "*STM:W*" followed by its INSERT statement and a newline; with two objects the result is
		// two such lines.
		String BackupStatements = "";

		if (keyIDManagementArray != null && keyIDManagementArray.size() != 0) {
			for (RepoKeyIDManagement keyIDManagement : keyIDManagementArray) {
				BackupStatements += "*STM:W*" + generateInsertSQL(keyIDManagement) + "\n";
			}
			return BackupStatements;
		} else {
			return BackupStatements;
		}
	}

	/**
	 * Opens the dialog with bCreateNew set to false.
	 */
	public boolean showDialogEdit() {

		return showDialogEdit(false);
	}

	public boolean showDialogEdit(boolean bCreateNew) {

		// The dialog is prepared on this object itself, not on a copy. The boolean returned by
		// showKeyIDManagementDialog is passed straight back to the caller.
		RepoDialogs repoDialog = RepoDialogs.prepareDialog(this, bCreateNew);
		return repoDialog.showKeyIDManagementDialog();
	}
}
