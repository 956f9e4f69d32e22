/*
 * Maps rows of the InputTablesSQLPart repository table to objects and writes changes back through
 * RepoAccess. get builds a filtered SELECT and turns each returned record into an instance with
 * the result-struct constructor. change is the one public write path: it chooses update, insert or
 * delete by which of before and after is null, and can wrap that call in a transaction.
 * getBackupStatements and getBackupDeleteStatements turn a list into INSERT or DELETE text. The
 * <SCHEMA>, <CREATOR> and <PMARKER> tokens stay in the SQL strings and are handed to RepoAccess
 * helpers.
 */
package org.fenrelia;

import java.util.ArrayList;

public class RepoInputTableSQLPart {
	/**
	 * The seven string fields GroupId through TName, plus PartitionID, are the columns that get,
	 * update and delete filter on; the remaining four fields are only written, never matched.
	 */
	String	m_szGroupId;
	String	m_szSourceType;
	String	m_szValidFrom;
	String	m_szValidUntil;
	String	m_szDatabaseName;
	String	m_szTCreator;
	String	m_szTName;
	/**
	 * The int fields default to 0 through init, so a record that lacks these columns leaves them
	 * at 0.
	 */
	int		m_nTableSpaceDBID;
	int		m_nPartitionID;
	String	m_szTableTimestamp;
	int		m_nPartitionSequence;
	String	m_szPartitionName;

	/**
	 * Starts with every String empty rather than null, which equals relies on.
	 */
	public RepoInputTableSQLPart() {
		init();
	}
	
	public RepoInputTableSQLPart(String szGroupId, String szSourceType, String szValidFrom, String szValidUntil, String szDatabaseName, String szTCreator, String szTName, int nTableSpaceDBID, int nPartitionID, String szTableTimestamp, int nPartitionSequence, String szPartitionName) {
		m_szGroupId				= szGroupId;
		m_szSourceType			= szSourceType;
		m_szValidFrom			= szValidFrom;
		m_szValidUntil			= szValidUntil;
		m_szDatabaseName		= szDatabaseName;
		m_szTCreator			= szTCreator;
		m_szTName				= szTName;
		m_nTableSpaceDBID		= nTableSpaceDBID;
		m_nPartitionID			= nPartitionID;
		m_szTableTimestamp		= szTableTimestamp;
		m_nPartitionSequence	= nPartitionSequence;
		m_szPartitionName		= szPartitionName;
	}

	/**
	 * Copies each field; Strings are immutable, so sharing the references is enough. A null
	 * template yields the same empty state as the no-argument constructor.
	 */
	public RepoInputTableSQLPart(RepoInputTableSQLPart Template) {
		if( Template != null ) {
			m_szGroupId				= Template.m_szGroupId;
			m_szSourceType			= Template.m_szSourceType;
			m_szValidFrom			= Template.m_szValidFrom;
			m_szValidUntil			= Template.m_szValidUntil;
			m_szDatabaseName		= Template.m_szDatabaseName;
			m_szTCreator			= Template.m_szTCreator;
			m_szTName				= Template.m_szTName;
			m_nTableSpaceDBID		= Template.m_nTableSpaceDBID;
			m_nPartitionID			= Template.m_nPartitionID;
			m_szTableTimestamp		= Template.m_szTableTimestamp;			
			m_nPartitionSequence	= Template.m_nPartitionSequence;
			m_szPartitionName		= Template.m_szPartitionName;			
		}
		else {
			init();
		}
	}

	/**
	 * Builds one instance from record nRecord of a query result. Header names are upper-cased
	 * before the switch, so "TName" and "TNAME" both match. Columns the switch does not know are
	 * skipped. Fields whose column is absent keep the defaults from init.
	 */
	public RepoInputTableSQLPart(RepoResultStruct ResultStruct, int nRecord) {
		// Must run first so any column missing from the result still holds a non-null default.
		init();
		
		final int nColumns = ResultStruct.m_nColumns;
		for( int nColumn = 0; nColumn < nColumns; nColumn++ ) {
			RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
			String	szColumnName	= Header.m_szName.toUpperCase();

			String	szKey			= szColumnName;
			switch( szKey ) {
			case	"GROUPID":					m_szGroupId					= ResultStruct.getString(nRecord, nColumn);
												break;
			case	"SOURCETYPE":				m_szSourceType				= ResultStruct.getString(nRecord, nColumn);
												break;
			case	"VALIDFROM":				m_szValidFrom				= ResultStruct.getString(nRecord, nColumn);
												break;
			case	"VALIDUNTIL":				m_szValidUntil				= ResultStruct.getString(nRecord, nColumn);
												break;
			case	"DATABASENAME":				m_szDatabaseName			= ResultStruct.getString(nRecord, nColumn);
												break;
			case	"TCREATOR":					m_szTCreator				= ResultStruct.getString(nRecord, nColumn);
												break;
			case	"TNAME":					m_szTName					= ResultStruct.getString(nRecord, nColumn);
												break;
			case	"TABLESPACEDBID":			m_nTableSpaceDBID			= ResultStruct.getInt(nRecord, nColumn);
												break;				
			case	"PARTITIONID":				m_nPartitionID				= ResultStruct.getInt(nRecord, nColumn);
												break;
			case	"TABLETIMESTAMP":			m_szTableTimestamp			= ResultStruct.getString(nRecord, nColumn);
												break;
			case	"PARTITIONSEQUENCE":		m_nPartitionSequence		= ResultStruct.getInt(nRecord, nColumn);
												break;
			case	"PARTITIONNAME":			m_szPartitionName			= ResultStruct.getString(nRecord, nColumn);
												break;
			}
		}
	}

	/**
	 * Resets every field to "" or 0; constructors call it, and callers may use it to reuse an
	 * instance.
	 */
	public void init() {
		m_szGroupId				= "";
		m_szSourceType			= "";
		m_szValidFrom			= "";
		m_szValidUntil			= "";
		m_szDatabaseName		= "";
		m_szTCreator			= "";
		m_szTName				= "";
		m_nTableSpaceDBID		= 0;
		m_nPartitionID			= 0;
		m_szTableTimestamp		= "";
		m_nPartitionSequence	= 0;
		m_szPartitionName		= "";
	}
	
	/**
	 * Overloads rather than overrides Object.equals, so collections that call equals(Object) do
	 * not use this field-by-field check. CompareWith and this object's String fields must be
	 * non-null, which every constructor here guarantees unless null values come from the caller or
	 * the result struct.
	 */
	public boolean equals(RepoInputTableSQLPart CompareWith) {
		if( m_szGroupId.equals(CompareWith.m_szGroupId) &&
		    m_szSourceType.equals(CompareWith.m_szSourceType) &&
		    m_szValidFrom.equals(CompareWith.m_szValidFrom) &&
		    m_szValidUntil.equals(CompareWith.m_szValidUntil) &&
		    m_szDatabaseName.equals(CompareWith.m_szDatabaseName) &&
		    m_szTCreator.equals(CompareWith.m_szTCreator) &&
		    m_szTName.equals(CompareWith.m_szTName) &&
		    m_nTableSpaceDBID	== CompareWith.m_nTableSpaceDBID &&
		    m_nPartitionID	== CompareWith.m_nPartitionID &&
		    m_szTableTimestamp.equals(CompareWith.m_szTableTimestamp) &&
		    m_nPartitionSequence	== CompareWith.m_nPartitionSequence &&
		    m_szPartitionName.equals(CompareWith.m_szPartitionName)
		   ) {
			return true;
		}
		return false;
	}

	/**
	 * Null-tolerant counterpart of clone(): a null argument gives null instead of a copy.
	 */
	public static RepoInputTableSQLPart clone(RepoInputTableSQLPart ObjectToClone) {
		if( ObjectToClone != null ) {
			return new RepoInputTableSQLPart(ObjectToClone);
		}
		return null;
	}

	@Override
	public RepoInputTableSQLPart clone() {
		return new RepoInputTableSQLPart(this);
	}
		
	/**
	 * Returns the matching rows, or null when the query fails or the result cannot be parsed; a
	 * query that succeeds with no rows gives an empty list. Each argument is handed to
	 * RepoAccess.addToWhere with its column name.
	 */
	public static ArrayList<RepoInputTableSQLPart> get(
			String szGroupId
		,	String	szSourceType
		,	String szValidFrom
		,	String szValidUntil
		,	String szDatabaseName
		,	String szTCreator
		,	String szTName
		,	int nPartitionID
		) {
		String	szQuery;
		szQuery = "SELECT * FROM <SCHEMA><CREATOR>InputTablesSQLPart ";

		String	szWhere;
		szWhere = "WHERE ";
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceType", szSourceType);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
		szWhere = RepoAccess.addToWhere(szWhere, "DatabaseName", szDatabaseName);
		szWhere = RepoAccess.addToWhere(szWhere, "TCreator", szTCreator);
		szWhere = RepoAccess.addToWhere(szWhere, "TName", szTName);
		// PartitionID is the only int filter, and -1 is passed to the helper as an extra argument.
		szWhere = RepoAccess.addToWhere(szWhere, "PartitionID", nPartitionID, -1);
		// only append the WHERE clause if a condition was added after "WHERE "
		if( szWhere.length() > 6 ) {
			szQuery = szQuery + szWhere;
		}
		// ORDER BY uses column positions of SELECT *, so the sort depends on the table's column
		// order, not on names. Positions 10 and 8 come after 1 to 6 in the sort.
		szQuery = szQuery + " ORDER BY 1, 2, 3, 4, 5, 6, 10, 8 ";

		// The query must both report bResult and return error code 0 before the result text is
		// parsed.
		ReturnStruct	RS = RepoAccess.repositorySql(szQuery, true);

		if( RS != null && RS.bResult && RS.lErrCode == 0 ) {
			RepoResultStruct ResultStruct =  RepoAccess.createResultStruct(RS.szResult);
			if( ResultStruct != null ) {
				ArrayList<RepoInputTableSQLPart> InputTablesSqlPart = new ArrayList<>();
				
				// One object per record, in the order the query returned them.
				for( int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++ ) {
					RepoInputTableSQLPart InputTableSqlPart = new RepoInputTableSQLPart(ResultStruct, nRecord);
					InputTablesSqlPart.add(InputTableSqlPart);
				}
				return InputTablesSqlPart;
			}
		}
		
		return null;
	}
	
	/**
	 * before null and after set inserts, both set updates, before set and after null deletes; both
	 * null returns code 257 at once. When bTransactionHandling is true, the call ends the
	 * transaction itself, passing true only when the chosen operation returned m_nRc 0.
	 */
	static public RepoChangeReturnStruct change(RepoInputTableSQLPart before, RepoInputTableSQLPart after, boolean bCreateUndo, boolean bTransactionHandling) {
		RepoChangeReturnStruct		RCRS	= new RepoChangeReturnStruct();
		
		if( before == null && after == null) {
			RCRS.m_nRc	= 257;
			return RCRS;
		}
		
		if( bTransactionHandling ) {
			ReturnStruct	RS	= RepoAccess.transactionStart();
			// Start is treated as failed only when RS is non-null, bResult is false and the error
			// code is non-zero; a null RS lets the change go ahead.
			if( RS != null && !RS.bResult && RS.lErrCode != 0L) {
				RCRS.m_nRc			= 768;
				RCRS.m_lSqlError	= RS.lErrCode;
				RCRS.m_szSqlMsg		= RS.szErrMsg;
				return RCRS;
			}
		}

		// The early both-null return means exactly one of these three branches runs.
		if( before != null && after != null ) {
			RCRS = RepoInputTableSQLPart.update(before, after);
		}

		if( before == null && after != null ) {
			RCRS = RepoInputTableSQLPart.insert(after);
		}

		if( before != null && after == null ) {
			RCRS = RepoInputTableSQLPart.delete(before);
		}
		
		if( bTransactionHandling ) {
			ReturnStruct	RS		= null;
			if( RCRS != null && RCRS.m_nRc == 0 ) {
				RS	= RepoAccess.transactionEnd(true);
			}
			else {
				RS	= RepoAccess.transactionEnd(false);
			}
			
			// A failure while ending the transaction replaces the operation's result with code 768
			// and the SQL error and message from the transaction call.
			if( RS != null && !RS.bResult && RS.lErrCode != 0L) {
				RCRS.m_nRc			= 768;
				RCRS.m_lSqlError	= RS.lErrCode;
				RCRS.m_szSqlMsg		= RS.szErrMsg;
				return RCRS;
			}
		}
		return RCRS;
	}
	
	/**
	 * Writes all twelve fields from after into the rows whose match columns equal before's values.
	 * TableTimestamp, TableSpaceDBID, PartitionSequence and PartitionName are not in the WHERE, so
	 * rows that differ only there are all updated.
	 */
	private static RepoChangeReturnStruct update(RepoInputTableSQLPart before, RepoInputTableSQLPart after) {
		RepoChangeReturnStruct		RCRS	= new RepoChangeReturnStruct();
		
		if( before == null || after == null ) {
			RCRS.m_nRc	= 257;
			return RCRS;
		}

		String						szUpdate;	
		szUpdate = "UPDATE <SCHEMA><CREATOR>InputTablesSQLPart SET GroupId = <PMARKER>, SourceType = <PMARKER>, ValidFrom = <PMARKER>, ValidUntil = <PMARKER>, DatabaseName = <PMARKER>, TCreator = <PMARKER>, TName = <PMARKER>, PartitionID = <PMARKER>, TableTimestamp = <PMARKER>, TableSpaceDBID = <PMARKER>, PartitionSequence = <PMARKER>, PartitionName = <PMARKER> ";
		
		ArrayList<RepoParameterStruct>	Parameter	= new ArrayList<>();
		// The SET values are added first and the WHERE helpers then append theirs to the same
		// list, matching the left-to-right order of the <PMARKER> placeholders. PartitionID is
		// added before TableTimestamp and TableSpaceDBID to follow the SET list, not the field
		// order.
		RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceType", after.m_szSourceType);
		RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);
		RepoAccess.addPara(Parameter, "DatabaseName", after.m_szDatabaseName);
		RepoAccess.addPara(Parameter, "TCreator", after.m_szTCreator);
		RepoAccess.addPara(Parameter, "TName", after.m_szTName);
		RepoAccess.addPara(Parameter, "PartitionID", after.m_nPartitionID);
		RepoAccess.addPara(Parameter, "TableTimestamp", after.m_szTableTimestamp);
		RepoAccess.addPara(Parameter, "TableSpaceDBID", after.m_nTableSpaceDBID);
		RepoAccess.addPara(Parameter, "PartitionSequence", after.m_nPartitionSequence);
		RepoAccess.addPara(Parameter, "PartitionName", after.m_szPartitionName);

		String	szWhere = "WHERE ";
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceType", before.m_szSourceType);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "DatabaseName", before.m_szDatabaseName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "TCreator", before.m_szTCreator);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "TName", before.m_szTName);		
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "PartitionID", before.m_nPartitionID, -1);

		// "WHERE " is six characters, so a longer string means at least one condition was added;
		// otherwise the statement is sent with no WHERE.
		if( szWhere.length() > 6 ) {
			szUpdate = szUpdate + szWhere;
		}
		
		szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
		ReturnStruct	RS	= RepoAccess.repositorySql(szUpdate);
		
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputTableSQLPart", "Update", szUpdate);
		
		return RCRS;
	}
	
	/**
	 * Uses the same match columns and the same six-character WHERE check as update, so it removes
	 * every row that shares before's key values.
	 */
	private static RepoChangeReturnStruct delete(RepoInputTableSQLPart before) {
		RepoChangeReturnStruct		RCRS	= new RepoChangeReturnStruct();
		if( before == null ) {
			RCRS.m_nRc	= 257;
			return RCRS;
		}
		
		String						szDelete;
		szDelete = "DELETE FROM <SCHEMA><CREATOR>InputTablesSQLPart ";

		ArrayList<RepoParameterStruct>	Parameter	= new ArrayList<RepoParameterStruct>();
		String	szWhere = "WHERE ";
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceType", before.m_szSourceType);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "DatabaseName", before.m_szDatabaseName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "TCreator", before.m_szTCreator);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "TName", before.m_szTName);		
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "PartitionID", before.m_nPartitionID, -1);

		if( szWhere.length() > 6 ) {
			szDelete = szDelete + szWhere;
		}
				
		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);
		ReturnStruct	RS	= RepoAccess.repositorySql(szDelete);

		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputTableSQLPart", "Delete", szDelete);
		
		return RCRS;
	}

	/**
	 * Inserts the row built by generateInsertSQL, the same text that getBackupStatements writes
	 * out.
	 */
	private static RepoChangeReturnStruct insert(RepoInputTableSQLPart after) {
		RepoChangeReturnStruct	RCRS	= new RepoChangeReturnStruct();
		if( after == null ) {
			RCRS.m_nRc	= 257;
			return RCRS;
		}
		
		String	szInsert = generateInsertSQL(after);
		ReturnStruct	RS	= RepoAccess.repositorySql(szInsert);
		
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputTableSQLPart", "Insert", szInsert);
		
		return RCRS;
	}

	/**
	 * Builds the full INSERT with all twelve columns. Parameters are added in column-list order,
	 * with PartitionID before TableTimestamp and TableSpaceDBID, not in the field order.
	 */
	private static String generateInsertSQL(RepoInputTableSQLPart inputTableSQLPart) {
		String						szInsert;
		szInsert = "INSERT INTO <SCHEMA><CREATOR>InputTablesSQLPart (GroupId, SourceType, ValidFrom, ValidUntil, DatabaseName, TCreator, TName, PartitionID, TableTimestamp, TableSpaceDBID, PartitionSequence, PartitionName) values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>,<PMARKER>, <PMARKER>)";

		ArrayList<RepoParameterStruct>	Parameter	= new ArrayList<RepoParameterStruct>();
		RepoAccess.addPara(Parameter, "GroupId", inputTableSQLPart.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceType", inputTableSQLPart.m_szSourceType);
		RepoAccess.addPara(Parameter, "ValidFrom", inputTableSQLPart.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", inputTableSQLPart.m_szValidUntil);
		RepoAccess.addPara(Parameter, "DatabaseName", inputTableSQLPart.m_szDatabaseName);
		RepoAccess.addPara(Parameter, "TCreator", inputTableSQLPart.m_szTCreator);
		RepoAccess.addPara(Parameter, "TName", inputTableSQLPart.m_szTName);
		RepoAccess.addPara(Parameter, "PartitionID", inputTableSQLPart.m_nPartitionID);
		RepoAccess.addPara(Parameter, "TableTimestamp", inputTableSQLPart.m_szTableTimestamp);
		RepoAccess.addPara(Parameter, "TableSpaceDBID", inputTableSQLPart.m_nTableSpaceDBID);
		RepoAccess.addPara(Parameter, "PartitionSequence", inputTableSQLPart.m_nPartitionSequence);
		RepoAccess.addPara(Parameter, "PartitionName", inputTableSQLPart.m_szPartitionName);
		return RepoAccess.createInternalSqlFormat(szInsert, Parameter);
	}
	
	/**
	 * Unlike delete, this matches ValidFrom with >= and ValidUntil with <=, so it covers every row
	 * for the same group, source, database and table whose validity lies within this object's
	 * range. PartitionID is not part of the condition.
	 */
	private static String generateDeleteSQL(RepoInputTableSQLPart inputTableSQLPart) {
		String						szDelete;
		szDelete = "DELETE FROM <SCHEMA><CREATOR>InputTablesSQLPart where GroupId = <PMARKER> AND SourceType = <PMARKER> AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> AND DatabaseName = <PMARKER> AND TCreator = <PMARKER> AND TName = <PMARKER>";

		ArrayList<RepoParameterStruct>	Parameter	= new ArrayList<RepoParameterStruct>();
		RepoAccess.addPara(Parameter, "GroupId", inputTableSQLPart.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceType", inputTableSQLPart.m_szSourceType);
		RepoAccess.addPara(Parameter, "ValidFrom", inputTableSQLPart.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", inputTableSQLPart.m_szValidUntil);
		RepoAccess.addPara(Parameter, "DatabaseName", inputTableSQLPart.m_szDatabaseName);
		RepoAccess.addPara(Parameter, "TCreator", inputTableSQLPart.m_szTCreator);
		RepoAccess.addPara(Parameter, "TName", inputTableSQLPart.m_szTName);
		return RepoAccess.createInternalSqlFormat(szDelete, Parameter);
	}

	/**
	 * Returns one INSERT per element, each prefixed with "*STM:W*" and ended with a newline; a
	 * null or empty list gives "". Two elements give "*STM:W*INSERT ...\n*STM:W*INSERT ...\n".
	 */
	public static String getBackupStatements(ArrayList<RepoInputTableSQLPart> inputTableSQLPartArray) {
		String						BackupStatements = "";
		if( inputTableSQLPartArray != null && inputTableSQLPartArray.size() != 0 ) {			
			for( RepoInputTableSQLPart inputTableSQLPart: inputTableSQLPartArray ) {
				BackupStatements += "*STM:W*";
				BackupStatements += RepoInputTableSQLPart.generateInsertSQL(inputTableSQLPart) + "\n";
			}
			return BackupStatements;
		}

		return BackupStatements;
	}

	/**
	 * Same layout as getBackupStatements, but each line holds the range-based DELETE from
	 * generateDeleteSQL for that element.
	 */
	public static String getBackupDeleteStatements(ArrayList<RepoInputTableSQLPart> inputTableSQLPartArray) {
		String BackupStatements = "";
		if( inputTableSQLPartArray != null && inputTableSQLPartArray.size() != 0 ) {			
			for( RepoInputTableSQLPart inputTableSQLPart: inputTableSQLPartArray ) {
				BackupStatements += "*STM:W*";
				BackupStatements += RepoInputTableSQLPart.generateDeleteSQL(inputTableSQLPart) + "\n";
			}
			return BackupStatements;
		}
		
		return BackupStatements;
	}
}
