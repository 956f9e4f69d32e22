/*
 * Holds one row of the DataSources repository table as eight strings and moves such rows between
 * Java objects and the database through RepoAccess. Reads go through get, which builds a filtered
 * SELECT, runs it, and turns each result record into an object with the result-struct constructor.
 * Writes go through change, which picks update, insert or delete from which of before and after is
 * null, and can wrap that call in a transaction. generateInsertSQL is shared by insert and
 * getBackupStatements, so live inserts and backup lines use the same INSERT text.
 */
package org.fenrelia;

import java.util.ArrayList;

public class RepoDataSource {
	//**************************************
	//*	data								*
	//**************************************
	String		m_szGroupId;
	/**
	 * The fields are package-visible and are compared with String.equals. The no-argument
	 * constructor and init() set all of them to "", but the eight-argument constructor, the copy
	 * paths and init(FROM) store whatever they are given. A null stored this way makes equals and
	 * equalsInKeys throw when they reach that field.
	 */
	String		m_szSourceType;
	String		m_szSourceName;
	String		m_szValidFrom;
	String		m_szValidUntil;
	String		m_szDescription;
	String		m_szAgentName;
	String		m_szConnectionString;
	
	//**************************************
	//*	construction						*
	//**************************************
	public RepoDataSource() {
		// Starts every field as "" rather than null, so the comparison methods can call equals on
		// them.
		init();
	}
	//**************************************
	public RepoDataSource	(String		szGroupId,
							 String		szSourceType,
							 String		szSourceName,
							 String		szValidFrom,
							 String		szValidUntil,
							 String		szDescription,
							 String		szAgentName,
							 String		szConnectionString) {
		// References are stored as passed, with no null or format checks.
		m_szGroupId 			= szGroupId;
		m_szSourceType			= szSourceType;
		m_szSourceName 			= szSourceName;
		m_szValidFrom			= szValidFrom;
		m_szValidUntil			= szValidUntil;
		m_szDescription			= szDescription;
		m_szAgentName			= szAgentName;
		m_szConnectionString	= szConnectionString;
	}
	//**************************************
	public RepoDataSource	(RepoDataSource	Template) {
		// A null template yields an all-empty object instead of an exception.
		if (Template != null) {
			m_szGroupId 			= Template.m_szGroupId;
			m_szSourceType			= Template.m_szSourceType;
			m_szSourceName 			= Template.m_szSourceName;
			m_szValidFrom			= Template.m_szValidFrom;
			m_szValidUntil			= Template.m_szValidUntil;
			m_szDescription			= Template.m_szDescription;
			m_szAgentName			= Template.m_szAgentName;
			m_szConnectionString	= Template.m_szConnectionString;
		} else {
			init();
		}
	}
	//**************************************
	public RepoDataSource	(RepoResultStruct	ResultStruct,
							 int				nRecord) {
		RepoHeaderStruct	Header;
		int					nColumns;
		String				szColumnName;
		int					nColumn;
		String				szColumnKey;
		
		// Cleared first so that any column missing from the result leaves its field as "" rather
		// than null.
		init();
		nColumns = ResultStruct.m_nColumns;
		for (nColumn = 0; nColumn < nColumns; nColumn++) {
			Header			= ResultStruct.m_HeaderList.get(nColumn);
			// The header name is upper-cased, so "GroupId", "groupid" and "GROUPID" all hit the
			// same case. Columns not listed fall through the switch and are ignored.
			szColumnName	= Header.m_szName.toUpperCase();
			szColumnKey		= szColumnName;
			switch(szColumnKey) {
				case "GROUPID":				m_szGroupId				= ResultStruct.getString(nRecord, nColumn);	break;
				case "SOURCETYPE":			m_szSourceType			= ResultStruct.getString(nRecord, nColumn);	break;
				case "SOURCENAME":			m_szSourceName			= ResultStruct.getString(nRecord, nColumn);	break;
				case "VALIDFROM":			m_szValidFrom			= ResultStruct.getString(nRecord, nColumn);	break;
				case "VALIDUNTIL":			m_szValidUntil			= ResultStruct.getString(nRecord, nColumn);	break;
				case "DESCRIPTION":			m_szDescription			= ResultStruct.getString(nRecord, nColumn);	break;
				case "AGENTNAME":			m_szAgentName			= ResultStruct.getString(nRecord, nColumn);	break;
				case "CONNECTIONSTRING":	m_szConnectionString	= ResultStruct.getString(nRecord, nColumn);	break;
			}
		}
	}
	//**************************************
	public void init() {
		m_szGroupId 			= "";
		m_szSourceType 			= "";
		m_szSourceName 			= "";
		m_szValidFrom 			= "";
		m_szValidUntil 			= "";
		m_szDescription 		= "";
		m_szAgentName			= "";
		m_szConnectionString 	= "";
	}
	//**************************************
	public void init(RepoDataSource FROM) {
		// Copies references from FROM; a null FROM throws a NullPointerException on this first
		// access.
		m_szGroupId 			= FROM.m_szGroupId;
		m_szSourceType 			= FROM.m_szSourceType;
		m_szSourceName 			= FROM.m_szSourceName;
		m_szValidFrom 			= FROM.m_szValidFrom;
		m_szValidUntil 			= FROM.m_szValidUntil;
		m_szDescription 		= FROM.m_szDescription;
		m_szAgentName 			= FROM.m_szAgentName;
		m_szConnectionString 	= FROM.m_szConnectionString;
	}
	//**************************************
	public boolean equals(RepoDataSource	CompareWith) {
		// This overloads rather than overrides Object.equals, so collections and other code
		// calling equals(Object) do not use this field-by-field check. Here all eight fields must
		// match.
		if (		m_szGroupId.equals		(CompareWith.m_szGroupId)
				&&	m_szSourceType.equals	(CompareWith.m_szSourceType)
				&&	m_szSourceName.equals	(CompareWith.m_szSourceName)
				&&	m_szValidFrom.equals	(CompareWith.m_szValidFrom)
				&&	m_szValidUntil.equals	(CompareWith.m_szValidUntil)
				&&	m_szDescription.equals	(CompareWith.m_szDescription)
				&&	m_szAgentName.equals	(CompareWith.m_szAgentName)
				&&	m_szConnectionString.equals(CompareWith.m_szConnectionString)
		) {
			return true;
		}
		return false;
	}
	//**************************************
	public boolean equalsInKeys(RepoDataSource	CompareWith) {
		// Matches on GroupId, SourceName, ValidFrom and ValidUntil only. SourceType, Description,
		// AgentName and ConnectionString may differ.
		if (		m_szGroupId.equals		(CompareWith.m_szGroupId)
				&&	m_szSourceName.equals	(CompareWith.m_szSourceName)
				&&	m_szValidFrom.equals	(CompareWith.m_szValidFrom)
				&&	m_szValidUntil.equals	(CompareWith.m_szValidUntil)
		) {
			return true;
		}
		return false;
	}
	//**************************************
	//*	cloning								*
	//**************************************
	public static RepoDataSource clone(RepoDataSource	ObjectToClone) {
		// Null in gives null out. The instance clone below has no such check because this is never
		// null there.
		if (ObjectToClone != null) {
			return new RepoDataSource(ObjectToClone);
		}
		return null;
	}
	//**************************************
	@Override
	public RepoDataSource clone() {
		// Copying the references is enough, since the fields are immutable Strings.
		return new RepoDataSource(this);
	}
	//**************************************
	//*	get									*
	//**************************************
	public static ArrayList<RepoDataSource> get(	String szGroupId,
													String szSourceType,
													String szSourceName,
													String szValidFrom) {
		// Passing null as ValidUntil selects the point-in-time lookup in the six-argument get. The
		// null AgentName adds no agent filter.
		return get(szGroupId, szSourceType, szSourceName, szValidFrom, null, null);
	}
	//**************************************
	public static ArrayList<RepoDataSource> get(	String szGroupId,
													String szSourceType,
													String szSourceName,
													String szValidFrom,
													String szValidUntil) {
		// A null AgentName leaves the agent column out of the WHERE clause.
		return get(szGroupId, szSourceType, szSourceName, szValidFrom, szValidUntil, null);
	}
	//**************************************
	public static ArrayList<RepoDataSource> get(	String szGroupId,
													String szSourceType,
													String szSourceName,
													String szValidFrom,
													String szValidUntil,
													String szAgentName) {
		ReturnStruct						RS;
		String								szQuery;
		RepoResultStruct					ResultStruct;
		String								szWhere;
		int									nRecord;
		RepoDataSource						DataSource;
		ArrayList<RepoDataSource>			DataSources;

		szQuery		= "SELECT * FROM <SCHEMA><CREATOR>DataSources ";
		szWhere		= "WHERE ";

		szWhere		= RepoAccess.addToWhere(szWhere, "GroupId", 		szGroupId);
		szWhere		= RepoAccess.addToWhere(szWhere, "SourceType", 		szSourceType);
		szWhere		= RepoAccess.addToWhere(szWhere, "SourceName", 		szSourceName);
		// With an end date, both ValidFrom and ValidUntil must match the given values exactly,
		// which selects one stored validity period.
		if (szValidUntil != null) {
			szWhere		= RepoAccess.addToWhere(szWhere, "ValidFrom", 		szValidFrom);
			szWhere		= RepoAccess.addToWhere(szWhere, "ValidUntil", 		szValidUntil);
		} else {
			// no end date given: select the entry valid at szValidFrom
			szWhere		= RepoAccess.addToWhereLE(szWhere, "ValidFrom",  szValidFrom);
			// This is paired with the ValidFrom bound above, so both edges of the period are
			// tested against the single date szValidFrom.
			szWhere		= RepoAccess.addToWhereG(szWhere, "ValidUntil",  szValidFrom);
		}
		if (szAgentName != null)
			szWhere		= RepoAccess.addToWhere(szWhere, "AgentName", szAgentName);
		
		// "WHERE " is 6 characters, so a longer string means at least one condition was added.
		// With none, the SELECT runs unfiltered rather than ending in a bare WHERE.
		if (szWhere.length() > 6) {
			szQuery		+= szWhere;
		}
		// Sorts by column positions of SELECT *, not by names, so the order follows the table's
		// column layout.
		szQuery	+= " ORDER BY 1, 3, 4, 5";
		
		RS	= RepoAccess.repositorySql(szQuery, true);
		// Any failed call returns null. This is different from an empty list, which means the
		// query ran and found no rows.
		if (		(RS == null)
				||	(RS.bResult == false)
				||	(RS.lErrCode != 0)
		) {
			return null;
		}
		ResultStruct	= RepoAccess.createResultStruct(RS.szResult);
		if (ResultStruct == null) {
			return null;
		}
		// nothing found for a "$" group: fall back to the DEFAULT group
		if (		(ResultStruct.m_nRecords == 0)
				&& (!szSourceName.isEmpty()) 
				&& (szGroupId.startsWith("$"))) {
			// The retry uses "DEFAULT", which does not start with "$", so the recursion goes at
			// most one level deep. Any other empty result falls through and returns an empty list.
			return get("DEFAULT", szSourceType, szSourceName, szValidFrom, szValidUntil, szAgentName);
		}
		
		DataSources	= new ArrayList<RepoDataSource>();
		// Each record becomes its own object through the result-struct constructor, in the order
		// of the ORDER BY above.
		for (nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
			DataSource	= new RepoDataSource(ResultStruct, nRecord);
			DataSources.add(DataSource);
		}
		return DataSources;
	}
	//**************************************
	//*	change								*
	//**************************************
	public static RepoChangeReturnStruct change(	RepoDataSource	before,
													RepoDataSource	after,
													boolean			bCreateUndo,
													boolean			bTransactionHandling) {
		RepoChangeReturnStruct	RCRS;
		ReturnStruct			RS;
		
		RCRS	= new RepoChangeReturnStruct();
		if (		(before == null)
				&&	(after == null)) {
			// Nothing to change: code 257 is returned before any transaction is started.
			RCRS.m_nRc	= 257;
			return RCRS;
		}
		if (bTransactionHandling) {
			RS	= RepoAccess.transactionStart();
			// A start failure is detected only when RS is non-null, bResult is false and lErrCode
			// is non-zero at the same time. It is then reported as code 768 with the SQL error
			// number and message.
			if (		(RS != null)
					&&	(RS.bResult == false)
					&&	(RS.lErrCode != 0)) {
				RCRS.m_nRc		= 768;
				RCRS.m_lSqlError= RS.lErrCode;
				RCRS.m_szSqlMsg	= RS.szErrMsg;
				return RCRS;
			}
		}
		// The both-null case has already returned, so exactly one of these three branches runs.
		// before and after gives update, after alone gives insert, and before alone gives delete.
		if (		(before != null)
				&&	(after != null)) {
			RCRS	= update(before, after);
		}
		if (		(before == null)
				&&	(after != null)) {
			RCRS	= insert(after);
		}
		if (		(before != null)
				&&	(after == null)) {
			RCRS	= delete(before);
		}
		if (bTransactionHandling) {
			RS	= null;
			// transactionEnd gets true only when the change returned code 0. Any other code, or a
			// null result, passes false.
			if (		(RCRS != null)
					&&	(RCRS.m_nRc == 0)) {
				RS	= RepoAccess.transactionEnd(true);
			} else {
				RS	= RepoAccess.transactionEnd(false);
			}
			if (		(RS != null)
					&&	(RS.bResult == false)
					&&	(RS.lErrCode != 0)) {
				// A failure while ending the transaction replaces the change's own result with
				// code 768.
				RCRS.m_nRc		= 768;
				RCRS.m_lSqlError= RS.lErrCode;
				RCRS.m_szSqlMsg	= RS.szErrMsg;
				return RCRS;
			}
		}
		return RCRS;
	}
	//**************************************
	//*	update								*
	//**************************************
	private static RepoChangeReturnStruct update(	RepoDataSource	before,
			RepoDataSource	after) {
		RepoChangeReturnStruct		RCRS;
		ReturnStruct				RS;
		String						szEscDescription;
		String						szWhere;
		String						szUpdate;
		ArrayList<RepoParameterStruct>		Parameter;

		RCRS	= new RepoChangeReturnStruct();
		if (		(before == null)
				||	(after == null)) {
			RCRS.m_nRc	= 257;
			return RCRS;
		}
		
		// SET writes all eight columns from after, while the WHERE built below finds the row by
		// the five fields of before. The SET markers come first in the text, and their parameters
		// are added first to the same list to keep that order.
		szUpdate = "UPDATE <SCHEMA><CREATOR>DataSources SET GroupId = <PMARKER>, SourceType = <PMARKER>, SourceName = <PMARKER>, ValidFrom = <PMARKER>, ValidUntil = <PMARKER>, Description = <PMARKER>, AgentName = <PMARKER> ,ConnectionString = <PMARKER> ";
		Parameter = new ArrayList<RepoParameterStruct>();
		// Only Description is passed through escapeIfNeeded. Description and ConnectionString are
		// the two parameters added with the extra true argument.
		szEscDescription = RepoAccess.escapeIfNeeded(after.m_szDescription);

		RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceType", after.m_szSourceType);
		RepoAccess.addPara(Parameter, "SourceName", after.m_szSourceName);
		RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);
		RepoAccess.addPara(Parameter, "Description",szEscDescription, true);
		RepoAccess.addPara(Parameter, "AgentName", after.m_szAgentName);
		RepoAccess.addPara(Parameter, "ConnectionString", after.m_szConnectionString, true);
		szWhere	= "WHERE ";
		// Each call appends a condition and its parameter to the shared list after the eight SET
		// parameters. This matches the marker order of SET followed by WHERE.
		szWhere	= RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere	= RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceType", before.m_szSourceType);
		szWhere	= RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
		szWhere	= RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		szWhere	= RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
		// The same 6-character check as in get: with no conditions the statement would carry no
		// WHERE clause.
		if (szWhere.length() > 6) {
			szUpdate	= szUpdate + szWhere;
		}
		// The statement text and the ordered parameter list are merged into one string before
		// execution.
		szUpdate	= RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

		RS	= RepoAccess.repositorySql(szUpdate);
		// The raw result is turned into a RepoChangeReturnStruct, labelled with the class and
		// operation, for change to inspect through m_nRc.
		RCRS	= RepoAccess.evaluateReturnStruct(RS, "RepoDataSource", "Update", szUpdate);
		return RCRS;
	}
	
	//**************************************
	//*	delete								*
	//**************************************
	private static RepoChangeReturnStruct delete(	RepoDataSource	before) {
		RepoChangeReturnStruct		RCRS;
		ReturnStruct				RS;
		String						szWhere;
		String						szDelete;
		ArrayList<RepoParameterStruct>		Parameter;

		RCRS	= new RepoChangeReturnStruct();
		if (before == null) {
			RCRS.m_nRc	= 257;
			return RCRS;
		}
		
		szDelete	= "DELETE FROM <SCHEMA><CREATOR>DataSources ";
		
		Parameter = new ArrayList<RepoParameterStruct>();
		szWhere	= "WHERE ";
		// The row is matched on the same five fields that update uses in its WHERE clause.
		szWhere	= RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere	= RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceType", before.m_szSourceType);
		szWhere	= RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
		szWhere	= RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		szWhere	= RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
		
		if (szWhere.length() > 6) {
			szDelete	+= szWhere;
		}
		szDelete	= RepoAccess.createInternalSqlFormat(szDelete, Parameter);
		
		RS	= RepoAccess.repositorySql(szDelete);
		RCRS	= RepoAccess.evaluateReturnStruct(RS, "RepoDataSource", "Delete", szDelete);
		return RCRS;
	}
	//**************************************
	//*	insert								*
	//**************************************
	private static RepoChangeReturnStruct insert(	RepoDataSource	after) {
		RepoChangeReturnStruct	RCRS;
		ReturnStruct			RS;
		String					szInsert;

		RCRS	= new RepoChangeReturnStruct();
		if (after == null) {
			RCRS.m_nRc	= 257;
			return RCRS;
		}
		
		// Uses the same generator as getBackupStatements, so an insert and its backup line produce
		// identical SQL.
		szInsert = generateInsertSQL(after);
		
		RS	= RepoAccess.repositorySql(szInsert);
		RCRS	= RepoAccess.evaluateReturnStruct(RS, "RepoDataSource", "Insert", szInsert);
		return RCRS;
	}
	
	//**************************************
	//*	generateInsertSQL				    *
	//**************************************
	private static String generateInsertSQL(RepoDataSource	dataSource) {
		String szInsert;
		ArrayList<RepoParameterStruct> Parameter;
		String szEscDescription;

		// Eight markers are filled by eight parameters added in column order. Adding, removing or
		// reordering a column means changing both the text and the addPara calls.
		szInsert = "INSERT INTO <SCHEMA><CREATOR>DataSources (GroupId, SourceType, SourceName, ValidFrom, ValidUntil, Description, AgentName, ConnectionString) values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
		Parameter = new ArrayList<RepoParameterStruct>();
		szEscDescription = RepoAccess.escapeIfNeeded(dataSource.m_szDescription);

		RepoAccess.addPara(Parameter, "GroupId", dataSource.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceType", dataSource.m_szSourceType);
		RepoAccess.addPara(Parameter, "SourceName", dataSource.m_szSourceName);
		RepoAccess.addPara(Parameter, "ValidFrom", dataSource.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", dataSource.m_szValidUntil);
		RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
		RepoAccess.addPara(Parameter, "AgentName", dataSource.m_szAgentName);
		RepoAccess.addPara(Parameter, "ConnectionString", dataSource.m_szConnectionString, true);
		szInsert	= RepoAccess.createInternalSqlFormat(szInsert, Parameter);
		
		return szInsert;
	}

	//**************************************
	//*	getBackupStatements				    *
	//**************************************

	/*
	 * Returns one "*STM:W*" insert statement per data source, with
	 * backslashes, CR, LF and tabs escaped.
	 */
	public static String getBackupStatements(ArrayList<RepoDataSource> dataSourceArray) {
		String BackupStatements = "";
		// A null or empty list gives "" rather than null.
		if (dataSourceArray == null || dataSourceArray.size() == 0) {
			return BackupStatements;
		}
		String szInsertInternal = "";
		for (RepoDataSource dataSource : dataSourceArray) {
			szInsertInternal = generateInsertSQL(dataSource);

			// Backslashes must be replaced first. Otherwise the backslash produced for a CR, for
			// example "\r", would itself be rewritten into "\backslashr".
			szInsertInternal = szInsertInternal.replace("\\", "\\backslash");
			szInsertInternal = szInsertInternal.replace("\r", "\\r");
			szInsertInternal = szInsertInternal.replace("\n", "\\n");
			szInsertInternal = szInsertInternal.replace("\t", "\\t");
			// Because line breaks inside the statement were escaped above, each output line holds
			// exactly one prefixed statement.
			BackupStatements += "*STM:W*" + szInsertInternal + "\n";
		}
		return BackupStatements;
	}
}
