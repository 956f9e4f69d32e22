/*
 * Maps rows of the SystemCheckLog table to objects and wraps the table's reads and writes. The get
 * variants and getEntriesSince build a SELECT, run it through RepoAccess.repositorySql, parse the
 * text result with createResultStruct and turn each record into an instance through the result-set
 * constructor. change is the public write entry point: it can open a transaction, calls update,
 * insert or delete depending on which of before and after is null, and ends the transaction
 * according to the resulting code. Rows are identified by CheckId together with EntryTime.
 */
package org.fenrelia;

import java.util.ArrayList;

//-----------------------------------------------------------------------------------------------------
//-----------------------------------------------------------------------------------------------------
//------------------------------------------                 ------------------------------------------
//------------------------------------------    Table-Class  ------------------------------------------ 
//------------------------------------------                 ------------------------------------------
//-----------------------------------------------------------------------------------------------------
//-----------------------------------------------------------------------------------------------------

public class RepoSystemCheckLog {

	// Attributes
	int m_nCheckId;
	/**
	 * EntryTime is held as a string and, together with m_nCheckId, is the key that update and
	 * delete put in their WHERE clauses.
	 */
	String m_szEntryTime;
	String m_szActionsTaken;
	int m_nReturnCode;
	String m_szErrorMessage;

	//-----------------------------------------------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------------------------------------------
	public RepoSystemCheckLog() {
		// Defaults are 0 for the numbers and empty strings for the text fields, so a default-built
		// object has no null strings for equals to call into.
		init();
	}

	// Constructor
	public RepoSystemCheckLog(int nCheckId, String szEntryTime, String szActionsTaken, int nReturnCode, String szErrorMessage) {
		// Stores the arguments as given, with no defaults and no replacement of null strings.
		m_nCheckId = nCheckId;
		m_szEntryTime = szEntryTime;
		m_szActionsTaken = szActionsTaken;
		m_nReturnCode = nReturnCode;
		m_szErrorMessage = szErrorMessage;
	}

	// Copy Constructor
	public RepoSystemCheckLog(RepoSystemCheckLog Template) {
		// A null template gives the same state as the no-argument constructor instead of an
		// exception; the copy holds references to the template's immutable strings.
		if (Template != null) {
			this.m_nCheckId = Template.m_nCheckId;
			this.m_szEntryTime = Template.m_szEntryTime;
			this.m_szActionsTaken = Template.m_szActionsTaken;
			this.m_nReturnCode = Template.m_nReturnCode;
			this.m_szErrorMessage = Template.m_szErrorMessage;
		} else {
			init();
		}
	}

	//-----------------------------------------------------------------------------------------------------
	// Constructor - Create Object from Result Set
	//-----------------------------------------------------------------------------------------------------
	public RepoSystemCheckLog(RepoResultStruct ResultStruct, int nRecord) {
		// Init
		init();

		// Build Object From ResultSet
		int nColumns = ResultStruct.m_nColumns;
		// Starts from the init defaults, so any of the five columns missing from the result keeps
		// 0 or "".
		String szColumnKey;
		String szColumnName;

		for (int nColumn = 0; nColumn < nColumns; nColumn++) {
			RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
			// Column names are upper-cased before matching, so "checkId" and "CHECKID" both fill
			// m_nCheckId; columns with other names match no case and are ignored.
			szColumnKey = szColumnName = Header.m_szName.toUpperCase();

			switch (szColumnKey) {
			case "CHECKID": {
				m_nCheckId = ResultStruct.getInt(nRecord, nColumn);
				break;
			}
			case "ENTRYTIME": {
				m_szEntryTime = ResultStruct.getString(nRecord, nColumn);
				break;
			}
			case "ACTIONSTAKEN": {
				m_szActionsTaken = ResultStruct.getString(nRecord, nColumn);
				break;
			}
			case "RETURNCODE": {
				m_nReturnCode = ResultStruct.getInt(nRecord, nColumn);
				break;
			}
			case "ERRORMESSAGE": {
				m_szErrorMessage = ResultStruct.getString(nRecord, nColumn);
				break;
			}
			}

		}

	}

	//-----------------------------------------------------------------------------------------------------
	// Init
	//-----------------------------------------------------------------------------------------------------
	public void init() {
		// Also called by the result-set constructor before filling, and by the copy constructor
		// for a null template.
		m_nCheckId = 0;
		m_szEntryTime = "";
		m_szActionsTaken = "";
		m_nReturnCode = 0;
		m_szErrorMessage = "";

	}

	//-----------------------------------------------------------------------------------------------------
	// Equals
	//-----------------------------------------------------------------------------------------------------
	public boolean equals(RepoSystemCheckLog CompareWith) {
		// This is an overload taking this type, not an override of Object.equals, so collections
		// that call equals(Object) do not use it; all five fields must match, strings by content.
		if (m_nCheckId == CompareWith.m_nCheckId && m_szEntryTime.equals(CompareWith.m_szEntryTime)
				&& m_szActionsTaken.equals(CompareWith.m_szActionsTaken) && m_nReturnCode == CompareWith.m_nReturnCode
				&& m_szErrorMessage.equals(CompareWith.m_szErrorMessage)) {
			return true;
		}

		return false;
	}

	//-----------------------------------------------------------------------------------------------------
	// Clone
	//-----------------------------------------------------------------------------------------------------
	public static RepoSystemCheckLog clone(RepoSystemCheckLog ObjectToClone) {
		// Null in gives null out; otherwise the copy is made field by field through the copy
		// constructor.
		if (ObjectToClone != null) {
			return new RepoSystemCheckLog(ObjectToClone);
		}
		return null;
	}

	/**
	 * Overrides Object.clone without calling super.clone, so no Cloneable check applies; the copy
	 * comes from the copy constructor.
	 */
	@Override
	public RepoSystemCheckLog clone() {
		return new RepoSystemCheckLog(this);
	}

	//-----------------------------------------------------------------------------------------------------
	// Get
	//-----------------------------------------------------------------------------------------------------

	public static ArrayList<RepoSystemCheckLog> get(int nCheckId) {
		// Passing null as the entry time leaves EntryTime out of the WHERE clause, so all entries
		// for the check id are selected.
		return get(nCheckId, null);
	}

	/**
	 * Selects log rows by check id and, when szEntryTime is not null, also by entry time, ordered
	 * by CheckId then EntryTime.
	 */
	public static ArrayList<RepoSystemCheckLog> get(int nCheckId, String szEntryTime) {

		// Build SQL-Statement
		String szQuery = "SELECT * FROM <SCHEMA><CREATOR>SystemCheckLog ";
		String szWhere = "WHERE ";

		szWhere = RepoAccess.addToWhere(szWhere, "CheckId", nCheckId, 0);

		if (szEntryTime != null) {
			szWhere = RepoAccess.addToWhere(szWhere, "EntryTime", szEntryTime);
		}

		// "WHERE " is six characters long, so the clause is appended only when at least one
		// condition was added; otherwise the query covers the whole table.
		if (szWhere.length() > 6) {
			szQuery += szWhere;
		}

		szQuery += " ORDER BY CheckId, EntryTime";

		// Issue SQL-Statement
		ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);

		// Evaluate Return-Structure
		if (RS != null && RS.bResult && RS.lErrCode == 0) {
			// Convert ResultSet
			RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);

			if (ResultStruct != null) {
				// Create List of Groups
				ArrayList<RepoSystemCheckLog> Checks = new ArrayList<RepoSystemCheckLog>();

				RepoSystemCheckLog Group;
				int nRecord;
				for (nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
					Group = new RepoSystemCheckLog(ResultStruct, nRecord);
					Checks.add(Group);
				}

				return Checks;
			}

		}

		// Null means the statement failed, returned an error code or could not be parsed, while a
		// result with zero records gives an empty list; callers must tell the two apart.
		return null;
	}

	/**
	 * Selects every log entry whose check belongs to group szGroupId through a subquery on
	 * SystemChecks; unlike the other getters the result has no ORDER BY.
	 */
	public static ArrayList<RepoSystemCheckLog> get(String szGroupId) {
		if (szGroupId != null && !szGroupId.isEmpty()) {
			// Build SQL-Statement
			String szQuery = "SELECT * FROM <SCHEMA><CREATOR>SystemCheckLog WHERE CheckId IN (SELECT CheckId FROM <SCHEMA><CREATOR>SystemChecks ";
			String szWhere = "WHERE ";

			szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);

			if (szWhere.length() > 6) {
				szQuery += szWhere;
			}

			// Closes the parenthesis opened by the IN subquery, and is appended even when no WHERE
			// was added.
			szQuery += " )";

			// Issue SQL-Statement
			ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);

			// Evaluate Return-Structure
			if (RS != null && RS.bResult && RS.lErrCode == 0) {
				// Convert ResultSet
				RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);

				if (ResultStruct != null) {
					// Create List of Groups
					ArrayList<RepoSystemCheckLog> Checks = new ArrayList<RepoSystemCheckLog>();

					RepoSystemCheckLog Group;
					int nRecord;
					for (nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
						Group = new RepoSystemCheckLog(ResultStruct, nRecord);
						Checks.add(Group);
					}

					return Checks;
				}

			}

			return null;

		} else {
			// A null or empty group id falls back to get with check id 0 and an empty, non-null
			// entry time, so an EntryTime condition is still passed to addToWhere.
			return get(0, "");
		}

	}

	/**
	 * Works like get(int, String), but uses addToWhereGE for EntryTime and calls it
	 * unconditionally, so szEntryTime is passed even when null.
	 */
	public static ArrayList<RepoSystemCheckLog> getEntriesSince(int nCheckId, String szEntryTime) {

		// Build SQL-Statement
		String szQuery = "SELECT * FROM <SCHEMA><CREATOR>SystemCheckLog ";
		String szWhere = "WHERE ";

		szWhere = RepoAccess.addToWhere(szWhere, "CheckId", nCheckId, 0);
		szWhere = RepoAccess.addToWhereGE(szWhere, "EntryTime", szEntryTime);

		if (szWhere.length() > 6) {
			szQuery += szWhere;
		}

		szQuery += " ORDER BY CheckId, EntryTime";

		// Issue SQL-Statement
		ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);

		// Evaluate Return-Structure
		if (RS != null && RS.bResult && RS.lErrCode == 0) {
			// Convert ResultSet
			RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);

			if (ResultStruct != null) {
				// Create List of Groups
				ArrayList<RepoSystemCheckLog> Checks = new ArrayList<RepoSystemCheckLog>();

				RepoSystemCheckLog Group;
				int nRecord;
				for (nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
					Group = new RepoSystemCheckLog(ResultStruct, nRecord);
					Checks.add(Group);
				}

				return Checks;
			}

		}

		return null;
	}

	//-----------------------------------------------------------------------------------------------------
	// Change
	//-----------------------------------------------------------------------------------------------------
	public static RepoChangeReturnStruct change(RepoSystemCheckLog before, RepoSystemCheckLog after, boolean bCreateUndo, boolean bTransactionHandling) {
		// Delegates with bDontDeleteDependencies set to false.
		return change(before, after, bCreateUndo, bTransactionHandling, false);
	}

	/**
	 * Both before and after set means update the row keyed by before to after's values, only after
	 * means insert, only before means delete; both null returns 257 without touching the database.
	 */
	public static RepoChangeReturnStruct change(RepoSystemCheckLog before, RepoSystemCheckLog after, boolean bCreateUndo, boolean bTransactionHandling,
			boolean bDontDeleteDependencies) {

		// Init
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		// Check if called correctly
		if (before == null && after == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		// Transaction Handling
		ReturnStruct RS = null;

		if (bTransactionHandling) {
			RS = RepoAccess.transactionStart();
			// A start counts as failed only when the struct is non-null, bResult is false and
			// lErrCode is nonzero; it is reported as 768 with the SQL code and message copied.
			if (RS != null && !RS.bResult && RS.lErrCode != 0) {
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return (RCRS);
			}
		}

		// Update, Insert or delete
		if (before != null && after != null) {
			RCRS = update(before, after);
		}

		if (before == null && after != null) {
			RCRS = insert(after);
		}

		if (before != null && after == null) {
			RCRS = delete(before, bDontDeleteDependencies);
		}

		if (bTransactionHandling) {
			RS = null;

			// transactionEnd gets true only for a non-null result with code 0; any other outcome,
			// including a nonzero code from update, insert or delete, ends it with false.
			if ((RCRS != null) && (RCRS.m_nRc == 0)) {
				RS = RepoAccess.transactionEnd(true);

			} else {
				RS = RepoAccess.transactionEnd(false);
			}

			// A failed transaction end replaces the operation's code with 768, so a change that
			// succeeded but could not be ended is reported as an error.
			if (RS != null && !RS.bResult && RS.lErrCode != 0) {
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return (RCRS);
			}
		}

		return RCRS;

	}

	/**
	 * Rewrites all five columns from after on the row matched by before's CheckId and EntryTime,
	 * so the key itself can change; for example before (5, "t1") and after (5, "t2") moves that
	 * entry to time "t2".
	 */
	private static RepoChangeReturnStruct update(RepoSystemCheckLog before, RepoSystemCheckLog after) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		if (before != null && after != null) {
			// Build Update-Statement
			String szUpdate;

			szUpdate = "UPDATE <SCHEMA><CREATOR>SystemCheckLog SET ";

			// The five SET parameters are added in marker order, and the WHERE parameters are
			// appended to the same list afterwards, matching the order in which their markers
			// appear in the statement.
			szUpdate += "CheckId = <PMARKER>, ";
			szUpdate += "EntryTime = <PMARKER>, ";
			szUpdate += "ActionsTaken = <PMARKER>, ";
			szUpdate += "ReturnCode = <PMARKER>, ";
			szUpdate += "ErrorMessage = <PMARKER> ";


			// Build Parameter For SQL-Statement
			ArrayList<RepoParameterStruct> Parameter = new ArrayList<>();
			// Only ErrorMessage goes through escapeIfNeeded and gets the extra true flag; the
			// other text columns are passed unchanged.
			String szEscErrorMessage = RepoAccess.escapeIfNeeded(after.m_szErrorMessage);

			// Add Update Parameter
			RepoAccess.addPara(Parameter, "CheckId", after.m_nCheckId);
			RepoAccess.addPara(Parameter, "EntryTime", after.m_szEntryTime);
			RepoAccess.addPara(Parameter, "ActionsTaken", after.m_szActionsTaken);
			RepoAccess.addPara(Parameter, "ReturnCode", after.m_nReturnCode);
			RepoAccess.addPara(Parameter, "ErrorMessage", szEscErrorMessage, true);

			// Build Where clause
			String szWhere = "WHERE ";

			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "CheckId", before.m_nCheckId);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "EntryTime", before.m_szEntryTime);

			if (szWhere.length() > 6) {
				// Add clause to Main-SQL-Statement
				szUpdate += szWhere;
			}

			// The statement is completed with the parameter list before it runs, and the completed
			// text is also handed to evaluateReturnStruct.
			szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

			// Issue SQL-Statement
			ReturnStruct RS = RepoAccess.repositorySql(szUpdate);

			// Evaluate Return-Structure
			RCRS = RepoAccess.evaluateReturnStruct(RS, "ReposSystemCheckLog", "Update", szUpdate);
		} else {
			RCRS.m_nRc = 257;
		}

		return RCRS;
	}

	private static RepoChangeReturnStruct delete(RepoSystemCheckLog before) {
		return (delete(before, false));
	}

	/**
	 * Removes the row matched by before's CheckId and EntryTime, and no other field of before is
	 * used; a null before returns 257.
	 */
	private static RepoChangeReturnStruct delete(RepoSystemCheckLog before, boolean bDontDeleteDependencies) {
		// Init
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		if (before == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		// Build Delete-Statement
		String szDelete;

		szDelete = "DELETE FROM <SCHEMA><CREATOR>SystemCheckLog ";

		// Build Where Clause
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<>();
		String szWhere = "WHERE ";

		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "CheckId", before.m_nCheckId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "EntryTime", before.m_szEntryTime);

		if (szWhere.length() > 6) {
			// Add where-Clause to main-SQL-statement
			szDelete += szWhere;
		}

		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

		// Issue SQL-Statement
		ReturnStruct RS = RepoAccess.repositorySql(szDelete);

		// Evaluate Return-Structure
		RCRS = RepoAccess.evaluateReturnStruct(RS, "ReposSystemCheckLog", "Delete", szDelete);

		return RCRS;
	}

	/**
	 * Bulk delete for one check that uses the LE variant on EntryTime, where getEntriesSince uses
	 * GE; it runs outside the transaction handling of change.
	 */
	public static RepoChangeReturnStruct deleteAllUntil(int nCheckId, String szEntryTime) {
		// Init
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		// Check id 0 or a null or empty time returns 257 before any SQL is built, so (0, "x")
		// deletes nothing.
		if ((nCheckId == 0) || (szEntryTime == null) || (szEntryTime.isEmpty())) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		// Build Delete-Statement
		String szDelete;

		szDelete = "DELETE FROM <SCHEMA><CREATOR>SystemCheckLog ";

		// Build Where Clause
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<>();
		String szWhere = "WHERE ";

		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "CheckId", nCheckId);
		szWhere = RepoAccess.addWhereAndParaLE(szWhere, Parameter, "EntryTime", szEntryTime);

		if (szWhere.length() > 6) {
			// Add where-Clause to main-SQL-statement
			szDelete += szWhere;
		}

		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

		// Issue SQL-Statement
		ReturnStruct RS = RepoAccess.repositorySql(szDelete);

		// Evaluate Return-Structure
		RCRS = RepoAccess.evaluateReturnStruct(RS, "ReposSystemCheckLog", "deleteAllUntil", szDelete);

		return RCRS;

	}

	/**
	 * A null after returns 257; otherwise the statement text comes from generateInsertSQL, which
	 * getBackupStatements shares.
	 */
	private static RepoChangeReturnStruct insert(RepoSystemCheckLog after) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		if (after != null) {
			// Build Insert-Statement
			String szInsert;

			szInsert = generateInsertSQL(after);

			// Issue SQL-Statement
			ReturnStruct RS = RepoAccess.repositorySql(szInsert);

			// Evaluate Return-Structure
			RCRS = RepoAccess.evaluateReturnStruct(RS, "ReposSystemCheckLog", "Insert", szInsert);
		} else {
			RCRS.m_nRc = 257;
		}

		return RCRS;
	}

	/**
	 * Produces a complete INSERT with all five values, the error message escaped as in update; it
	 * runs nothing itself.
	 */
	private static String generateInsertSQL(RepoSystemCheckLog Group) {
		// Build Insert-Statement
		String szInsert;

		szInsert = "INSERT INTO <SCHEMA><CREATOR>SystemCheckLog (CheckId, EntryTime, ActionsTaken, ReturnCode, ErrorMessage) values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";

		// Build Parameter For SQL-Statement
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<>();
		String szEscErrorMessage = RepoAccess.escapeIfNeeded(Group.m_szErrorMessage);

		// Add Parameters
		RepoAccess.addPara(Parameter, "CheckId", Group.m_nCheckId);
		RepoAccess.addPara(Parameter, "EntryTime", Group.m_szEntryTime);
		RepoAccess.addPara(Parameter, "ActionsTaken", Group.m_szActionsTaken);
		RepoAccess.addPara(Parameter, "ReturnCode", Group.m_nReturnCode);
		RepoAccess.addPara(Parameter, "ErrorMessage", szEscErrorMessage, true);

		szInsert = RepoAccess.createInternalSqlFormat(szInsert, Parameter);

		return szInsert;
	}
	
	/**
	 * Builds one line per entry: the insert statement prefixed with "*STM:W*" and ending in a
	 * newline. A null or empty list gives "", and two entries give two such lines in list order.
	 */
	public static String getBackupStatements(ArrayList<RepoSystemCheckLog> checkArray)
	{
		String BackupStatements = "";
		
		if (checkArray != null && checkArray.size() != 0)
		{
			for (RepoSystemCheckLog check : checkArray) 
			{
				BackupStatements += "*STM:W*" + generateInsertSQL(check) + "\n";
			}
			
			return BackupStatements;
		}
		
		return BackupStatements;
	}

}
