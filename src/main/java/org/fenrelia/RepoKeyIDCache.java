/*
 * Maps rows of the KeyIDCache repository table to in-memory objects and writes changes back
 * through RepoAccess. get builds a SELECT with optional filters and turns each result row into an
 * instance through the column-matching constructor. change picks insert, update or delete from
 * which of before and after is null, and can wrap that work in a transaction. SQL text uses
 * <PMARKER> placeholders that createInternalSqlFormat fills from a parameter list, so each list
 * must be built in the same order as its markers. getBackupStatements reuses the insert generator
 * to emit a text of statements.
 */
package org.fenrelia;

import java.util.ArrayList;

public class RepoKeyIDCache 
{

    String m_szGroupId;
    String m_szIDCacheName;
    String m_szValidFrom;
    String m_szValidUntil;
    /**
     * Neither init nor the five-string constructor sets this, so it keeps Java's default of 0
     * there; equals does not compare it.
     */
    int	   m_nDataSequence;
	String m_szBinData;
	
	/**
	 * init gives every string field "" so that equals can call .equals on them without a null
	 * check.
	 */
	public RepoKeyIDCache()
	{
		init();
	}
	
	/**
	 * m_nDataSequence is not a parameter here and stays 0.
	 */
	public RepoKeyIDCache(
		String szGroupId, 
		String szIDCacheName, 
		String szValidFrom, 
		String szValidUntil, 
		String szBinData
		)
	{
		m_szGroupId = szGroupId;
		m_szIDCacheName = szIDCacheName;
		m_szValidFrom = szValidFrom;
		m_szValidUntil = szValidUntil;
		m_szBinData = szBinData;
	}

	/**
	 * Copy constructor; a null template yields the same empty state as the default constructor.
	 */
	public RepoKeyIDCache(RepoKeyIDCache Template)
	{
		if(Template != null)
		{
			m_szGroupId = Template.m_szGroupId;
			m_szIDCacheName = Template.m_szIDCacheName;
			m_szValidFrom = Template.m_szValidFrom;
			m_szValidUntil = Template.m_szValidUntil;
			m_nDataSequence = Template.m_nDataSequence;
			m_szBinData = Template.m_szBinData;
		}
		else
			init();
	}

	/**
	 * Fills fields from row nRecord by matching each header name case-insensitively, e.g. header
	 * "ValidFrom" becomes "VALIDFROM" and sets m_szValidFrom. Columns with other names are
	 * skipped, and init runs first so any missing column leaves "" or 0. ResultStruct must be
	 * non-null and nRecord must be a valid row index.
	 */
	public RepoKeyIDCache(RepoResultStruct ResultStruct, int nRecord)
	{
		init();
		int	nColumns = ResultStruct.m_nColumns;

		for(int nColumn = 0; nColumn < nColumns; nColumn++)
		{
			RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
			switch (Header.m_szName.toUpperCase())
			{
			case ("GROUPID"):
				m_szGroupId = ResultStruct.getString(nRecord, nColumn);
				break;
			case ("IDCACHENAME"):
				m_szIDCacheName = ResultStruct.getString(nRecord, nColumn);
				break;
			case ("VALIDFROM"):
				m_szValidFrom = ResultStruct.getString(nRecord, nColumn);
				break;
			case ("VALIDUNTIL"):
				m_szValidUntil = ResultStruct.getString(nRecord, nColumn);
				break;
			case ("BINDATA"):
				m_szBinData = ResultStruct.getString(nRecord, nColumn);
				break;
			case("DATASEQUENCE"):
				m_nDataSequence = ResultStruct.getInt(nRecord, nColumn);
				break;
			}
		}
	}

	
	public void init()
	{
		m_szGroupId = "";
		m_szIDCacheName = "";
		m_szValidFrom = "";
		m_szValidUntil = "";
		m_szBinData = "";
	}

	
	/**
	 * Compares the five string fields only, so two objects that differ only in DataSequence are
	 * equal. This overloads rather than overrides Object.equals(Object), and CompareWith must be
	 * non-null.
	 */
	public boolean equals(RepoKeyIDCache CompareWith)
	{
		if
		(
			m_szGroupId.equals(CompareWith.m_szGroupId) &&
			m_szIDCacheName.equals(CompareWith.m_szIDCacheName) &&
			m_szValidFrom.equals(CompareWith.m_szValidFrom) &&
			m_szValidUntil.equals(CompareWith.m_szValidUntil) &&
			m_szBinData.equals(CompareWith.m_szBinData)
		)
			return true;
		else
			return false;
	}

	/**
	 * Static null-tolerant copy: null in gives null out, otherwise a new object from the copy
	 * constructor.
	 */
	public static RepoKeyIDCache clone(RepoKeyIDCache	ObjectToClone)
	{
		if(ObjectToClone != null)
			return new RepoKeyIDCache(ObjectToClone);
		return null;
	}

	

	/**
	 * Builds the copy with the copy constructor rather than super.clone.
	 */
	@Override
	public	RepoKeyIDCache	clone()
	{
		RepoKeyIDCache KeyIDCache = new RepoKeyIDCache(this);
		return KeyIDCache;
	}

    public static ArrayList<RepoKeyIDCache>	get(
					String szGroupId, 
					String szIDCacheName, 
					String szValidFrom, 
					String szValidUntil	
					)
    {
		// The selected columns are all of the table's columns, and the ORDER BY below refers to
		// them by position.
		String	szQuery = "SELECT * FROM <SCHEMA><CREATOR>KeyIDCache ";
		String	szWhere = "WHERE ";

		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "IDCacheName", szIDCacheName);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
		
		// "WHERE " is exactly 6 characters, so a longer string means at least one filter was
		// appended. With no filters the clause is dropped and every row is returned.
		if (szWhere.length() > 6)
			szQuery += szWhere;
		
		szQuery += " ORDER BY 1, 2, 3, 4, 5 ";


		ReturnStruct  RS = RepoAccess.repositorySql(szQuery, true);

		// Rows are parsed only when the call returned a struct, reported success and gave error
		// code 0. Otherwise null is returned, as it is when the result text cannot be parsed. A
		// query with no matching rows gives an empty list, not null.
		if ((RS != null) && (RS.bResult) && (RS.lErrCode == 0))
		{
			RepoResultStruct  ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			if (ResultStruct == null)
				return null;

			ArrayList<RepoKeyIDCache>	KeyIDCaches = new ArrayList<RepoKeyIDCache>();

			for(int nRecord=0; nRecord < ResultStruct.m_nRecords; nRecord++)
			{
				RepoKeyIDCache KeyIDCache = new RepoKeyIDCache(ResultStruct, nRecord);
				KeyIDCaches.add(KeyIDCache);
			}

			return KeyIDCaches;
		}
		return null;
	}

	/**
	* Change a RepoKeyIDCache entity
	* When before is null, an insert is performed
	* When after is null, a delete is performed
	* When before and after are filled, an update with before as where clause is performed
	* When bTransactionHandling is set, the method starts the transaction and commits or rolls it back,
	* otherwise commit or rollback has to be done by the caller
	*
	* @param before [in] RepoKeyIDCache - Entity before change
	* @param after [in] RepoKeyIDCache - Entity after change
	* @param bCreateUndo [in] boolean - not evaluated
	* @param bTransactionHandling [in] boolean
	*           true = this method takes care of transaction handling
	*           false = the caller takes care of transaction handling
	* 
	* @return RepoChangeReturnStruct - used to return success or error information
	*/
    public static RepoChangeReturnStruct change(RepoKeyIDCache before, RepoKeyIDCache after, boolean bCreateUndo,
    											boolean bTransactionHandling)
    {
		RepoChangeReturnStruct	RCRS = new RepoChangeReturnStruct();
		
    	// With neither entity there is nothing to do, so this returns at once without opening a
    	// transaction.
    	if(before == null && after == null)
		{
    		RCRS.m_nRc = 257;
			return RCRS;
		}
 
    	if(bTransactionHandling == true)
		{
			// Only a non-null result that is both unsuccessful and carries a non-zero error code
			// aborts; a null result lets the change go ahead.
			ReturnStruct  RS = RepoAccess.transactionStart();
			if (RS != null && RS.bResult != true && RS.lErrCode != 0)
			{
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return RCRS;
			}
		}


		// The null checks are mutually exclusive, and the both-null case has already returned, so
		// exactly one of these three calls runs.
		if(before != null && after != null)
			RCRS = update(before, after);
		if(before == null && after != null)
			RCRS = insert(after);
		if(before != null && after == null)
			RCRS = delete(before);
		
    	if(bTransactionHandling == true)
		{
			ReturnStruct  RS = null;

			// Commits only when the chosen operation returned code 0, otherwise rolls back. A
			// failing commit or rollback then overwrites the operation's result with 768 and the
			// SQL error details.
			if(RCRS != null && RCRS.m_nRc == 0)
				RS = RepoAccess.transactionEnd(true);
			else
				RS = RepoAccess.transactionEnd(false);

			if (RS != null && RS.bResult != true && RS.lErrCode != 0)
			{
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return RCRS;
			}
		}
		
		return RCRS;
	}

	
	/**
	 * SET values come from after and WHERE values from before, which lets key columns themselves
	 * change. Parameters are appended SET first, then WHERE, matching the order of the markers in
	 * the final text.
	 */
	private static RepoChangeReturnStruct update(RepoKeyIDCache before, RepoKeyIDCache after)
	{
		RepoChangeReturnStruct	RCRS = new RepoChangeReturnStruct();

    	if(before == null || after == null)
		{
			RCRS.m_nRc = 257;
			return RCRS;
		}

		//
		// Update the row
		//
		String	szUpdate = "UPDATE <SCHEMA><CREATOR>KeyIDCache SET GroupId = <PMARKER>, IDCacheName = <PMARKER>, " +
			"ValidFrom = <PMARKER>, ValidUntil = <PMARKER>, DataSequence = <PMARKER>, BinData = <PMARKER> ";

		ArrayList<RepoParameterStruct>	Parameter  = new ArrayList<RepoParameterStruct>();

		RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
		RepoAccess.addPara(Parameter, "IDCacheName", after.m_szIDCacheName);
		RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);
		RepoAccess.addPara(Parameter, "DataSequence", after.m_nDataSequence);
		// The extra true argument is passed only for BinData, here and in generateInsertSQL.
		RepoAccess.addPara(Parameter, "BinData", after.m_szBinData, true);
		
		String szWhere = "WHERE ";

		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "IDCacheName", before.m_szIDCacheName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
		// Unlike the string columns, DataSequence is passed with an extra 0 argument.
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "DataSequence", before.m_nDataSequence, 0);

		// If addWhereAndPara appended no condition, the statement is sent without any WHERE
		// clause.
		if ( szWhere.length() > 6)
			szUpdate += szWhere;
		
		szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
		
		ReturnStruct  RS = RepoAccess.repositorySql(szUpdate);
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoKeyIDCache", "Update", szUpdate);
			
		return RCRS;
	}

	
	/**
	 * The row is found with the same five before values and the same WHERE construction as update.
	 */
	private static RepoChangeReturnStruct delete(RepoKeyIDCache before)
	{
		RepoChangeReturnStruct	RCRS = new RepoChangeReturnStruct();

    	if(before == null)
		{
			RCRS.m_nRc = 257;
			return RCRS;
		}

		//
		// Delete the record
		//
		String szDelete = "DELETE FROM <SCHEMA><CREATOR>KeyIDCache ";

		ArrayList<RepoParameterStruct>	Parameter  = new ArrayList<RepoParameterStruct>();
		
		String	szWhere = "WHERE ";

		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "IDCacheName", before.m_szIDCacheName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "DataSequence", before.m_nDataSequence, 0);

		// As in update, a WHERE clause that stays at its 6-character start is left off the DELETE.
		if ( szWhere.length() > 6)
			szDelete += szWhere;
		
		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

		ReturnStruct  RS = RepoAccess.repositorySql(szDelete);
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoKeyIDCache", "Delete", szDelete);
			
		return RCRS;
	}

	
	private static RepoChangeReturnStruct insert(RepoKeyIDCache after)
	{
		RepoChangeReturnStruct	RCRS = new RepoChangeReturnStruct();

    	if(after == null)
		{
			RCRS.m_nRc = 257;
			return RCRS;
		}

		// The statement text comes from generateInsertSQL, the same text that getBackupStatements
		// writes.
		String szInsert = generateInsertSQL(after);

		ReturnStruct  RS = RepoAccess.repositorySql(szInsert);
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoKeyIDCache", "Insert", szInsert);
			
		return RCRS;
	}

	/**
	 * Parameters are added in the same order as the column list, since the markers are filled by
	 * position. keyIDCache must be non-null.
	 */
	private static String generateInsertSQL(RepoKeyIDCache keyIDCache)
	{
		String szInsert = "INSERT INTO <SCHEMA><CREATOR>KeyIDCache (GroupId, IDCacheName, ValidFrom, ValidUntil, DataSequence, BinData) " +
			"values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";

		ArrayList<RepoParameterStruct>	Parameter  = new ArrayList<RepoParameterStruct>();
		RepoAccess.addPara(Parameter, "GroupId", keyIDCache.m_szGroupId);
		RepoAccess.addPara(Parameter, "IDCacheName", keyIDCache.m_szIDCacheName);
		RepoAccess.addPara(Parameter, "ValidFrom", keyIDCache.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", keyIDCache.m_szValidUntil);
		RepoAccess.addPara(Parameter, "DataSequence", keyIDCache.m_nDataSequence);
		RepoAccess.addPara(Parameter, "BinData", keyIDCache.m_szBinData, true);

		return RepoAccess.createInternalSqlFormat(szInsert, Parameter);
	}

	/**
	 * Each entity gives one line made of the fixed "*STM:W*" prefix, its complete INSERT text and
	 * a newline. A null or empty list gives "".
	 */
	public static String getBackupStatements(ArrayList<RepoKeyIDCache>	keyIDCacheArray)
	{
		String	BackupStatements = "";

		if(keyIDCacheArray == null || keyIDCacheArray.size() == 0)
			return BackupStatements;

		for(RepoKeyIDCache keyIDCache : keyIDCacheArray)
		{
			BackupStatements += "*STM:W*" + generateInsertSQL(keyIDCache) + "\n";
		}

		return BackupStatements;
	}
	
};
