/*
 * Maps rows of the SystemChecks repository table to objects and writes them back. Rows are read by
 * building a SELECT from filters, turning the result into a RepoResultStruct and building one
 * object per record by column name. change works out from which of its before/after arguments are
 * null whether to update, insert or delete, and can wrap that in a transaction. The INSERT text
 * comes from one builder that both insert and getBackupStatements use, so backups hold the same
 * statements as live inserts. Rows are keyed by GroupId, CheckId and ValidFrom.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Date;

public class RepoSystemCheck
{
	String	m_szGroupId;
	int		m_nCheckId;
	String	m_szValidFrom;
	String	m_szValidUntil;
	String	m_szDescription;
	String	m_szLastCheck;
	String	m_szNextCheck;
	String	m_szLastProblem;
	String	m_szCheckData;

	boolean	m_fIsNewCheck;


	/**
	 * Empty strings in every text field and a CheckId taken from the current time, so a new object
	 * never starts with null strings.
	 */
	public RepoSystemCheck ()
	{
		init ();
	}

	public RepoSystemCheck (String szGroupId, int nCheckId, String szValidFrom, String szValidUntil, String szDescription, String szLastCheck, String szNextCheck, String szLastProblem, String szCheckData)
	{
		m_szGroupId = szGroupId;
		m_nCheckId = nCheckId;
		m_szValidFrom = szValidFrom;
		m_szValidUntil = szValidUntil;
		m_szDescription = szDescription;
		m_szLastCheck = szLastCheck;
		m_szNextCheck = szNextCheck;
		m_szLastProblem = szLastProblem;
		m_szCheckData = szCheckData;
	}

	/**
	 * Copies each field of Template; a null Template gives the same defaults as the no-argument
	 * constructor.
	 */
	public RepoSystemCheck (RepoSystemCheck Template)
	{
		if (Template != null) {
			m_szGroupId = Template.m_szGroupId;
			m_nCheckId = Template.m_nCheckId;
			m_szValidFrom = Template.m_szValidFrom;
			m_szValidUntil = Template.m_szValidUntil;
			m_szDescription = Template.m_szDescription;
			m_szLastCheck = Template.m_szLastCheck;
			m_szNextCheck = Template.m_szNextCheck;
			m_szLastProblem = Template.m_szLastProblem;
			m_szCheckData = Template.m_szCheckData;
		}
		else {
			init ();
		}
	}

	/**
	 * Fills the fields from record nRecord of a query result, matching each column header against
	 * the field names.
	 */
	public RepoSystemCheck (RepoResultStruct ResultStruct, int nRecord)
	{
		RepoHeaderStruct	Header;
		String				szColumnName;

		// Defaults are set first, so a column missing from the result leaves its field as an empty
		// string or a time-based CheckId rather than null.
		init ();

		int nColumns = ResultStruct.m_nColumns;
		for (int nColumn=0; nColumn < nColumns; nColumn++) {
			Header = ResultStruct.m_HeaderList.get (nColumn);
			// Upper-casing makes the match ignore case, so a header of "GroupId" or "GROUPID" both
			// reach the GROUPID case; columns with other names fall through the switch and are
			// ignored.
			szColumnName = Header.m_szName.toUpperCase ();

			switch (szColumnName) {
				case "GROUPID":
					m_szGroupId = ResultStruct.getString (nRecord, nColumn);
					break;
				case "CHECKID":
					m_nCheckId = ResultStruct.getInt (nRecord, nColumn);
					break;
				case "VALIDFROM":
					m_szValidFrom = ResultStruct.getString (nRecord, nColumn);
					break;
				case "VALIDUNTIL":
					m_szValidUntil = ResultStruct.getString (nRecord, nColumn);
					break;
				case "DESCRIPTION":
					m_szDescription = ResultStruct.getString (nRecord, nColumn);
					break;
				case "LASTCHECK":
					m_szLastCheck = ResultStruct.getString (nRecord, nColumn);
					break;
				case "NEXTCHECK":
					m_szNextCheck = ResultStruct.getString (nRecord, nColumn);
					break;
				case "LASTPROBLEM":
					m_szLastProblem = ResultStruct.getString (nRecord, nColumn);
					break;
				case "CHECKDATA":
					m_szCheckData = ResultStruct.getString (nRecord, nColumn);
					break;
			}
		}
	}

	public void init ()
	{
		m_szGroupId			= "";
		m_nCheckId			= newCheckId ();
		m_szValidFrom		= "";
		m_szValidUntil		= "";
		m_szDescription		= "";
		m_szLastCheck		= "";
		m_szNextCheck		= "";
		m_szLastProblem		= "";
		m_szCheckData		= "";
	}


//-----------------------------------------------------------------------------------------------------------------------
// Is used to determine a new checkid that doesn't exceed the 31bit length (Integer): seconds elapsed since a fixed
// reference timestamp.
//-----------------------------------------------------------------------------------------------------------------------
	public static int newCheckId ()
	{
		// The result is the current time in whole seconds minus a fixed constant, cut to an int by
		// intValue; with the constant subtracted the count stays well inside the positive int
		// range.
		Date	now;

		now = new Date ();
		Long longTime = now.getTime () / 1000L - 1690869938L;
		return longTime.intValue ();
	}

	/**
	 * Compares all nine fields. This overloads rather than overrides Object.equals, so collections
	 * that call equals(Object) do not use it. CompareWith and the string fields on this side must
	 * be non-null, since equals is called on them directly.
	 */
	public boolean equals (RepoSystemCheck CompareWith)
	{
		if (	m_szGroupId			.equals (CompareWith.m_szGroupId)		&&
				m_nCheckId			==		 CompareWith.m_nCheckId			&&
				m_szValidFrom		.equals (CompareWith.m_szValidFrom)		&&
				m_szValidUntil		.equals (CompareWith.m_szValidUntil)	&&
				m_szDescription		.equals (CompareWith.m_szDescription)	&&
				m_szLastCheck		.equals (CompareWith.m_szLastCheck)		&&
				m_szNextCheck		.equals (CompareWith.m_szNextCheck)		&&
				m_szLastProblem		.equals (CompareWith.m_szLastProblem) 	&&
				m_szCheckData		.equals (CompareWith.m_szCheckData)
		)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Compares only GroupId, CheckId and ValidFrom, the same three columns that update and delete
	 * put in their WHERE clauses.
	 */
	public boolean equalsInKeys (RepoSystemCheck CompareWith)
	{
		if (	m_szGroupId			.equals (CompareWith.m_szGroupId)	&&
				m_nCheckId			==		 CompareWith.m_nCheckId		&&
				m_szValidFrom		.equals (CompareWith.m_szValidFrom)
		)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Unlike the instance clone, a null argument returns null instead of a default object.
	 */
	public static RepoSystemCheck clone (RepoSystemCheck ObjectToClone)
	{
		if (ObjectToClone != null) {
			return new RepoSystemCheck (ObjectToClone);
		}
		else {
			return null;
		}
	}

	@Override
	public RepoSystemCheck clone ()
	{
		return new RepoSystemCheck (this);
	}

	/**
	 * Passes 0 as CheckId and null as ValidUntil, so the query takes the second form of the
	 * ValidFrom/ValidUntil filter below.
	 */
	public static ArrayList<RepoSystemCheck> get (String szGroupId, String szValidFrom)
	{
		return get (szGroupId, 0, szValidFrom, null);
	}

	public static ArrayList<RepoSystemCheck> get (String szGroupId, int nCheckId, String szValidFrom)
	{
		return get (szGroupId, nCheckId, szValidFrom, null);
	}

	public static ArrayList<RepoSystemCheck> get (String szGroupId, int nCheckId, String szValidFrom, String szValidUntil)
	{
		// The <SCHEMA>, <CREATOR> and <PMARKER> placeholders are left as written here and handed
		// on to RepoAccess.
		String			szQuery = "SELECT * FROM <SCHEMA><CREATOR>SystemChecks ";
		String			szWhere = "WHERE ";
		ReturnStruct	RS = null;

		szWhere = RepoAccess.addToWhere (szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere (szWhere, "CheckId", nCheckId, 0);
		// With a ValidUntil given, ValidFrom and ValidUntil are filtered on their own values.
		// Without one, both columns are compared against szValidFrom through addToWhereLE and
		// addToWhereG.
		if (szValidUntil != null) {
			szWhere = RepoAccess.addToWhere (szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhere (szWhere, "ValidUntil", szValidUntil);
		}
		else {
			szWhere = RepoAccess.addToWhereLE (szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhereG  (szWhere, "ValidUntil", szValidFrom);
		}

		// "WHERE " is six characters long, so the clause is appended only if some condition was
		// added to it; otherwise all rows are selected.
		if (szWhere.length () > 6) {
			szQuery = szQuery + szWhere;
		}
		szQuery += (" ORDER BY GroupId, CheckId, ValidFrom");
		RS = RepoAccess.repositorySql (szQuery, true);

		// A null return means the query or the parsing of its result failed; a query that matches
		// nothing gives an empty list instead.
		if (RS != null && RS.bResult == true && RS.lErrCode == 0) {
			RepoResultStruct ResultStruct = RepoAccess.createResultStruct (RS.szResult);

			if (ResultStruct != null) {
				// Alle gefundenen Datensätze
				ArrayList<RepoSystemCheck> Checks = new ArrayList<> ();

				for (int nRecord=0 ; nRecord < ResultStruct.m_nRecords ; nRecord++) {
					// Ein Datensatz
					RepoSystemCheck Group = new RepoSystemCheck (ResultStruct, nRecord);
					Checks.add (Group);
				}
				return Checks;
			}
		}
		return null;
	}

	public static RepoChangeReturnStruct change (RepoSystemCheck before, RepoSystemCheck after, boolean bCreateUndo, boolean bTransactionHandling)
	{
		return (change (before, after, bCreateUndo, bTransactionHandling, false));
	}

	public static RepoChangeReturnStruct change (RepoSystemCheck before, RepoSystemCheck after, boolean bCreateUndo, boolean bTransactionHandling, boolean bDontDeleteDependencies)
	{
		RepoChangeReturnStruct	RCRS = new RepoChangeReturnStruct ();
		ReturnStruct			RS;

		// 257 is the code for missing input here and in update, delete and insert.
		if (before == null && after == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		if (bTransactionHandling) {
			RS = RepoAccess.transactionStart ();
			// A failed start must have both bResult false and a non-zero lErrCode; a null RS lets
			// the change go ahead.
			if (RS != null && RS.bResult == false && RS.lErrCode != 0) {
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg  = RS.szErrMsg;
				return RCRS;
			}
		}

		// The three conditions do not overlap: both objects means update, only after means insert,
		// only before means delete.
		if (before != null && after != null) {
			RCRS = update (before, after);
		}
		if (before == null && after != null) {
			RCRS = insert (after);
		}
		if (before != null && after == null) {
			RCRS = delete (before, bDontDeleteDependencies);
		}

		if (bTransactionHandling) {
			// transactionEnd gets true only when the change returned 0 and false otherwise. If
			// ending the transaction fails, 768 and its SQL error replace the change's own result.
			if (RCRS != null && RCRS.m_nRc == 0) {
				RS = RepoAccess.transactionEnd (true);
			}
			else {
				RS = RepoAccess.transactionEnd (false);	
			}
			if (RS != null && RS.bResult == false && RS.lErrCode != 0) {
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg  = RS.szErrMsg;
				return RCRS;
			}
		}

		return RCRS;
	}

	private static RepoChangeReturnStruct update (RepoSystemCheck before, RepoSystemCheck after)
	{
		ReturnStruct	RS;
		RepoChangeReturnStruct	RCRS = new RepoChangeReturnStruct ();

		if (before == null || after == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		// SET takes the new values from after and WHERE finds the row by the key in before, so an
		// update can change the key columns.
		String					szUpdate = "UPDATE <SCHEMA><CREATOR>SystemChecks SET GroupId = <PMARKER>, CheckId = <PMARKER>, ValidFrom = <PMARKER>, ValidUntil = <PMARKER>, Description = <PMARKER>, LastCheck = <PMARKER>, NextCheck = <PMARKER>, LastProblem = <PMARKER>, CheckData = <PMARKER> ";
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<> ();
		String					szEscDescription = RepoAccess.escapeIfNeeded (after.m_szDescription);
		String					szEscCheckData = RepoAccess.escapeIfNeeded (after.m_szCheckData);

		RepoAccess.addPara (Parameter, "GroupId",		after.m_szGroupId);
		RepoAccess.addPara (Parameter, "CheckId",		after.m_nCheckId);
		RepoAccess.addPara (Parameter, "ValidFrom",		after.m_szValidFrom);
		RepoAccess.addPara (Parameter, "ValidUntil",	after.m_szValidUntil);
		RepoAccess.addPara (Parameter, "Description",	szEscDescription, true);
		RepoAccess.addPara (Parameter, "LastCheck",		after.m_szLastCheck);
		RepoAccess.addPara (Parameter, "NextCheck",		after.m_szNextCheck);
		RepoAccess.addPara (Parameter, "LastProblem",	after.m_szLastProblem);
		RepoAccess.addPara (Parameter, "CheckData",		szEscCheckData, true);

		String szWhere = "WHERE ";
		// addWhereAndPara appends to the same Parameter list, after the nine SET values, which
		// keeps the values in the same order as the markers.
		szWhere = RepoAccess.addWhereAndPara (szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addWhereAndPara (szWhere, Parameter, "CheckId", before.m_nCheckId);
		szWhere = RepoAccess.addWhereAndPara (szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		if (szWhere.length () > 6) {
			szUpdate = szUpdate + szWhere;
		}
		// Description and CheckData go through escapeIfNeeded and are passed with true, unlike the
		// other text columns.
		szUpdate = RepoAccess.createInternalSqlFormat (szUpdate, Parameter);

		RS = RepoAccess.repositorySql (szUpdate);

		RCRS = RepoAccess.evaluateReturnStruct (RS, "RepoSystemCheck", "Update", szUpdate);
		return RCRS;
	}

	/**
	 * Passes false for bDontDeleteDependencies.
	 */
	private static RepoChangeReturnStruct delete (RepoSystemCheck before)
	{
		return delete (before, false);
	}

	private static RepoChangeReturnStruct delete (RepoSystemCheck before, boolean bDontDeleteDependencies)
	{
		ReturnStruct	RS;
		RepoChangeReturnStruct	RCRS = new RepoChangeReturnStruct ();

		if (before == null) {
			RCRS.m_nRc = 257;
			return RCRS;
			}

		// The row to delete is found by GroupId, CheckId and ValidFrom alone; the other fields of
		// before are not compared.
		String					szDelete = "DELETE FROM <SCHEMA><CREATOR>SystemChecks ";
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<> ();
		String szWhere = "WHERE ";
		szWhere = RepoAccess.addWhereAndPara (szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addWhereAndPara (szWhere, Parameter, "CheckId", before.m_nCheckId);
		szWhere = RepoAccess.addWhereAndPara (szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		if (szWhere.length () > 6) {
			szDelete = szDelete + szWhere;
		}
		szDelete = RepoAccess.createInternalSqlFormat (szDelete, Parameter);

		RS = RepoAccess.repositorySql (szDelete);
		RCRS = RepoAccess.evaluateReturnStruct (RS, "RepoSystemCheck", "Delete", szDelete);
		return RCRS;
	}

	private static RepoChangeReturnStruct insert (RepoSystemCheck after)
	{
		String		szInsert;
		ReturnStruct			RS;
		RepoChangeReturnStruct	RCRS = new RepoChangeReturnStruct ();

		if (after == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		szInsert = generateInsertSQL (after);

		RS = RepoAccess.repositorySql (szInsert);
		RCRS = RepoAccess.evaluateReturnStruct (RS, "RepoSystemCheck", "Insert", szInsert);
		return RCRS;
	}

	/**
	 * Builds the complete INSERT with all nine columns taken from Group, in the same order as the
	 * column list.
	 */
	private static String generateInsertSQL (RepoSystemCheck Group)
	{
		String					szInsert = "INSERT INTO <SCHEMA><CREATOR>SystemChecks (GroupId, CheckId, ValidFrom, ValidUntil, Description, LastCheck, NextCheck, LastProblem, CheckData) values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<> ();
		String					szEscDescription = RepoAccess.escapeIfNeeded (Group.m_szDescription);
		String					szEscCheckData = RepoAccess.escapeIfNeeded (Group.m_szCheckData);

		RepoAccess.addPara (Parameter, "GroupId",		Group.m_szGroupId);
		RepoAccess.addPara (Parameter, "CheckId",		Group.m_nCheckId);
		RepoAccess.addPara (Parameter, "ValidFrom",		Group.m_szValidFrom);
		RepoAccess.addPara (Parameter, "ValidUntil",	Group.m_szValidUntil);
		RepoAccess.addPara (Parameter, "Description",	szEscDescription, true);
		RepoAccess.addPara (Parameter, "LastCheck",		Group.m_szLastCheck);
		RepoAccess.addPara (Parameter, "NextCheck",		Group.m_szNextCheck);
		RepoAccess.addPara (Parameter, "LastProblem",	Group.m_szLastProblem);
		RepoAccess.addPara (Parameter, "CheckData",		szEscCheckData, true);

		return RepoAccess.createInternalSqlFormat (szInsert, Parameter);
	}

	/**
	 * Returns one line per check, each made of "*STM:W*" and its INSERT; a null or empty list
	 * gives an empty string.
	 */
	public static String getBackupStatements (ArrayList<RepoSystemCheck> checkArray)
	{
		String BackupStatements = "";

		if (checkArray != null && checkArray.size () != 0) { 
			for (RepoSystemCheck check : checkArray) {

				String					szInsertInternal = generateInsertSQL (check);

				// Backslashes are replaced first, so the backslashes added for CR, LF and tab on
				// the next lines are not changed again. For example a description "a\b" followed
				// by a line break becomes the text a\backslashb\n on a single line, with no real
				// line break.
				szInsertInternal = szInsertInternal.replace("\\", "\\backslash");
				szInsertInternal = szInsertInternal.replace("\r", "\\r");
				szInsertInternal = szInsertInternal.replace("\n", "\\n");
				szInsertInternal = szInsertInternal.replace("\t", "\\t");
				// The trailing newline ends each statement, which is why real line breaks inside a
				// statement were turned into text above.
				BackupStatements += "*STM:W*" + szInsertInternal + "\n";
			}
		}
		return BackupStatements;
	}
}
