/*
 * Represents one row of the ProcessList repository table and moves it between memory and SQL.
 * Instances are built empty, from explicit values, from another instance, or from one record of a
 * RepoResultStruct whose column headers are matched by name. The static get, getUntil, getFrom and
 * getByProcessPartStart methods build a SELECT, run it through RepoAccess and turn every result
 * record into an instance, returning null on any failure. Writes go through change or
 * genericDelete, which can wrap update, insert or delete in a transaction that commits only when
 * the return code is 0. getBackupStatements reuses the insert builder to emit one escaped
 * statement per line.
 */
package org.fenrelia;

import java.util.ArrayList;

/**
 * Plain data holder with package-visible fields, so the other repository classes in this package
 * read and write the fields directly rather than through accessors.
 */
public class RepoProcessList {
	  
	/**
	 * The thirty fields from here through m_nBUBCUnchangedCount map one-to-one onto ProcessList
	 * columns of the same name; every constructor, init, equals, update and the insert builder
	 * touch exactly this set, so a new column has to be added in each of those places.
	 */
	String m_szAgentName;
	String m_szGroupId;
	String m_szProcessName;
	String m_szStartTime;
	String m_szEndTime;
	String m_szProcessPartStart;
	String m_szLastUpdated;
	String m_szLastProcessTst;
	String m_szProcessPid;
	String m_szProcessTyp;
	String m_szRemoteAgentName;
	String m_szRemoteProcessName;
	String m_szRemoteProcessPid;
	String m_szOPSysReturnCode;
	/**
	 * Held as an int in memory but stored in the table as eight lowercase hex digits: it is read
	 * back with getIntHex and written with String.format("%08x"), so 255 is written as "000000ff"
	 * and -1 as "ffffffff".
	 */
	int  m_nProcessReturnCode;
	String m_szReturnMessage;
	int  m_nProtocolFileFlag;
	int  m_nControlRecsInput;
	int  m_nDataBlocksInput;
	int  m_nDataRecsInput;
	int  m_nControlRecsOutput;
	int  m_nDataBlocksOutput;
	int  m_nDataRecsOutput;
	int  m_nLUWCount;
	int  m_nLUWMaxConcurrent;
	int  m_nLUWUncommittedCount;
	int  m_nBUBCInsertCount;
	int  m_nBUBCDeleteCount;
	int  m_nBUBCUpdateCount;
	int  m_nBUBCUnchangedCount;
	
	/**
	 * These two links and m_nParallelProcessingNumber are not columns: no constructor, query or
	 * write method in this class sets or reads them, and the copy constructor leaves them null and
	 * 0 in the copy.
	 */
	RepoProcessList m_prevProcessPart;
	RepoProcessList m_nextProcessPart;
	int m_nParallelProcessingNumber;
	
	/**
	 * Starts as "" through its initializer in every constructor, including the copy constructor,
	 * which does not carry the value over.
	 */
	String m_szLastActionDescription = "";

	/**
	 * The six values are distinct powers of two (1 through 32), so any combination can be OR-ed
	 * into a single int and tested with a bitwise AND.
	 */
	public static int PROTOCOL_TYPE_TRACE = 1;
	public static int PROTOCOL_TYPE_GOOD = 2;
	public static int PROTOCOL_TYPE_BAD = 4;
	public static int PROTOCOL_TYPE_INFO = 8;
	public static int PROTOCOL_TYPE_DATALOG = 16;
	public static int PROTOCOL_TYPE_S0SAVE = 32;


	/**
	 * Produces a record whose strings are all "" and whose counters are all 0, which keeps the
	 * string comparisons in equals and equalsInKeys from meeting a null field.
	 */
	public RepoProcessList( ) { 

		init();

	}
    
	/**
	 * Stores each argument exactly as passed and does not call init, so a null argument stays null
	 * and will make equals or equalsInKeys throw a NullPointerException when this object is the
	 * receiver.
	 */
	public RepoProcessList( 
		String szAgentName,
		String szGroupId,
		String szProcessName,
		String szStartTime,
		String szEndTime,
		String szProcessPartStart,
		String szLastUpdated,
		String szLastProcessTst,
		String szProcessPid,
		String szProcessTyp,
		String szRemoteAgentName,
		String szRemoteProcessName,
		String szRemoteProcessPid,
		String szOPSysReturnCode,
		int  nProcessReturnCode,
		String szReturnMessage,
		int  nProtocolFileFlag,
		int  nControlRecsInput,
		int  nDataBlocksInput,
		int  nDataRecsInput,
		int  nControlRecsOutput,
		int  nDataBlocksOutput,
		int  nDataRecsOutput,
		int  nLUWCount,
		int  nLUWMaxConcurrent,
		int  nLUWUncommittedCount,
		int  nBUBCInsertCount,
		int  nBUBCDeleteCount,
		int  nBUBCUpdateCount,
		int  nBUBCUnchangedCount
	 ) { 

		m_szAgentName = szAgentName;
		m_szGroupId = szGroupId;
		m_szProcessName = szProcessName;
		m_szStartTime = szStartTime;
		m_szEndTime = szEndTime;
		m_szProcessPartStart = szProcessPartStart;
		m_szLastUpdated = szLastUpdated;
		m_szLastProcessTst = szLastProcessTst;
		m_szProcessPid = szProcessPid;
		m_szProcessTyp = szProcessTyp;
		m_szRemoteAgentName = szRemoteAgentName;
		m_szRemoteProcessName = szRemoteProcessName;
		m_szRemoteProcessPid = szRemoteProcessPid;
		m_szOPSysReturnCode = szOPSysReturnCode;
		m_nProcessReturnCode = nProcessReturnCode;
		m_szReturnMessage = szReturnMessage;
		m_nProtocolFileFlag = nProtocolFileFlag;
		m_nControlRecsInput = nControlRecsInput;
		m_nDataBlocksInput = nDataBlocksInput;
		m_nDataRecsInput = nDataRecsInput;
		m_nControlRecsOutput = nControlRecsOutput;
		m_nDataBlocksOutput = nDataBlocksOutput;
		m_nDataRecsOutput = nDataRecsOutput;
		m_nLUWCount = nLUWCount;
		m_nLUWMaxConcurrent = nLUWMaxConcurrent;
		m_nLUWUncommittedCount = nLUWUncommittedCount;
		m_nBUBCInsertCount = nBUBCInsertCount;
		m_nBUBCDeleteCount = nBUBCDeleteCount;
		m_nBUBCUpdateCount = nBUBCUpdateCount;
		m_nBUBCUnchangedCount = nBUBCUnchangedCount;
	 }

	/**
	 * Sets the four identifying values and leaves every other column at the init defaults of "" or
	 * 0.
	 */
	public RepoProcessList( 
		String szAgentName,
		String szGroupId,
		String szProcessName,
		String szStartTime
		 ) { 

		init();
		m_szAgentName = szAgentName;
		m_szGroupId = szGroupId;
		m_szProcessName = szProcessName;
		m_szStartTime = szStartTime;
	
	}

	/**
	 * Copies all thirty column fields from Template; strings are shared references, which is
	 * harmless because Java strings are immutable. A null Template yields the same empty record as
	 * the no-argument constructor.
	 */
	public RepoProcessList( RepoProcessList Template ) { 

		if ( Template != null ) {
			m_szAgentName = Template.m_szAgentName;
			m_szGroupId = Template.m_szGroupId;
			m_szProcessName = Template.m_szProcessName;
			m_szStartTime = Template.m_szStartTime;
			m_szEndTime = Template.m_szEndTime;
			m_szProcessPartStart = Template.m_szProcessPartStart;
			m_szLastUpdated = Template.m_szLastUpdated;
			m_szLastProcessTst = Template.m_szLastProcessTst;
			m_szProcessPid = Template.m_szProcessPid;
			m_szProcessTyp = Template.m_szProcessTyp;
			m_szRemoteAgentName = Template.m_szRemoteAgentName;
			m_szRemoteProcessName = Template.m_szRemoteProcessName;
			m_szRemoteProcessPid = Template.m_szRemoteProcessPid;
			m_szOPSysReturnCode = Template.m_szOPSysReturnCode;
			m_nProcessReturnCode = Template.m_nProcessReturnCode;
			m_szReturnMessage = Template.m_szReturnMessage;
			m_nProtocolFileFlag = Template.m_nProtocolFileFlag;
			m_nControlRecsInput = Template.m_nControlRecsInput;
			m_nDataBlocksInput = Template.m_nDataBlocksInput;
			m_nDataRecsInput = Template.m_nDataRecsInput;
			m_nControlRecsOutput = Template.m_nControlRecsOutput;
			m_nDataBlocksOutput = Template.m_nDataBlocksOutput;
			m_nDataRecsOutput = Template.m_nDataRecsOutput;
			m_nLUWCount = Template.m_nLUWCount;
			m_nLUWMaxConcurrent = Template.m_nLUWMaxConcurrent;
			m_nLUWUncommittedCount = Template.m_nLUWUncommittedCount;
			m_nBUBCInsertCount = Template.m_nBUBCInsertCount;
			m_nBUBCDeleteCount = Template.m_nBUBCDeleteCount;
			m_nBUBCUpdateCount = Template.m_nBUBCUpdateCount;
			m_nBUBCUnchangedCount = Template.m_nBUBCUnchangedCount;
		} else {
			init();
		}	
	}

	/**
	 * Fills the record from row nRecord of a query result. init runs first, so any column absent
	 * from the result keeps its "" or 0 default, and headers that match no case are skipped
	 * silently.
	 */
	public RepoProcessList( RepoResultStruct ResultStruct, int nRecord ) { 

		init();

		int nColumns = ResultStruct.m_nColumns;

		for ( int nColumn=0; nColumn < nColumns; nColumn++ ) {

			RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
			
			// Upper-casing the header makes the match case-insensitive, so "agentName",
			// "AGENTNAME" and "AgentName" all reach the same case label.
			String szColumnName = Header.m_szName.toUpperCase();

			switch(szColumnName) {
				case "AGENTNAME" : m_szAgentName = ResultStruct.getString(nRecord, nColumn); break;
				case "GROUPID" : m_szGroupId = ResultStruct.getString(nRecord, nColumn); break;
				case "PROCESSNAME" : m_szProcessName = ResultStruct.getString(nRecord, nColumn); break;
				case "STARTTIME" : m_szStartTime = ResultStruct.getString(nRecord, nColumn); break;
				case "ENDTIME" : m_szEndTime = ResultStruct.getString(nRecord, nColumn); break;
				case "PROCESSPARTSTART" : m_szProcessPartStart = ResultStruct.getString(nRecord, nColumn); break;
				case "LASTUPDATED" : m_szLastUpdated = ResultStruct.getString(nRecord, nColumn); break;
				case "LASTPROCESSTST" : m_szLastProcessTst = ResultStruct.getString(nRecord, nColumn); break;
				case "PROCESSPID" : m_szProcessPid = ResultStruct.getString(nRecord, nColumn); break;
				case "PROCESSTYP" : m_szProcessTyp = ResultStruct.getString(nRecord, nColumn); break;
				case "REMOTEAGENTNAME" : m_szRemoteAgentName = ResultStruct.getString(nRecord, nColumn); break;
				case "REMOTEPROCESSNAME" : m_szRemoteProcessName = ResultStruct.getString(nRecord, nColumn); break;
				case "REMOTEPROCESSPID" : m_szRemoteProcessPid = ResultStruct.getString(nRecord, nColumn); break;
				case "OPSYSRETURNCODE" : m_szOPSysReturnCode = ResultStruct.getString(nRecord, nColumn); break;
				// The only column read with getIntHex, matching the "%08x" text written by update
				// and generateInsertSQL.
				case "PROCESSRETURNCODE" : m_nProcessReturnCode = ResultStruct.getIntHex(nRecord, nColumn); break;
				case "RETURNMESSAGE" : m_szReturnMessage = ResultStruct.getString(nRecord, nColumn); break;
				case "PROTOCOLFILEFLAG" : m_nProtocolFileFlag = ResultStruct.getInt(nRecord, nColumn); break;
				case "CONTROLRECSINPUT" : m_nControlRecsInput = ResultStruct.getInt(nRecord, nColumn); break;
				case "DATABLOCKSINPUT" :m_nDataBlocksInput = ResultStruct.getInt(nRecord, nColumn); break;
				case "DATARECSINPUT" : m_nDataRecsInput = ResultStruct.getInt(nRecord, nColumn); break;
				case "CONTROLRECSOUTPUT" : m_nControlRecsOutput = ResultStruct.getInt(nRecord, nColumn); break;
				case "DATABLOCKSOUTPUT" : m_nDataBlocksOutput = ResultStruct.getInt(nRecord, nColumn); break;
				case "DATARECSOUTPUT" : m_nDataRecsOutput = ResultStruct.getInt(nRecord, nColumn); break;
				case "LUWCOUNT" : m_nLUWCount = ResultStruct.getInt(nRecord, nColumn); break;
				case "LUWMAXCONCURRENT" : m_nLUWMaxConcurrent = ResultStruct.getInt(nRecord, nColumn); break;
				case "LUWUNCOMMITTEDCOUNT" : m_nLUWUncommittedCount = ResultStruct.getInt(nRecord, nColumn); break;
				case "BUBCINSERTCOUNT" : m_nBUBCInsertCount = ResultStruct.getInt(nRecord, nColumn); break;
				case "BUBCDELETECOUNT" : m_nBUBCDeleteCount = ResultStruct.getInt(nRecord, nColumn); break;
				case "BUBCUPDATECOUNT" : m_nBUBCUpdateCount = ResultStruct.getInt(nRecord, nColumn); break;
				case "BUBCUNCHANGEDCOUNT" : m_nBUBCUnchangedCount = ResultStruct.getInt(nRecord, nColumn); break;
			}
	
		}		
	}

	/**
	 * Resets the thirty column fields only; the part links, m_nParallelProcessingNumber and
	 * m_szLastActionDescription are left unchanged.
	 */
	public void init( ) { 

		m_szAgentName = "";
		m_szGroupId = "";
		m_szProcessName = "";
		m_szStartTime = "";
		m_szEndTime = "";
		m_szProcessPartStart = "";
		m_szLastUpdated = "";
		m_szLastProcessTst = "";
		m_szProcessPid = "";
		m_szProcessTyp = "";
		m_szRemoteAgentName = "";
		m_szRemoteProcessName = "";
		m_szRemoteProcessPid = "";
		m_szOPSysReturnCode = "";
		m_nProcessReturnCode = 0;
		m_szReturnMessage = "";
		m_nProtocolFileFlag = 0;
		m_nControlRecsInput = 0;
		m_nDataBlocksInput = 0;
		m_nDataRecsInput = 0;
		m_nControlRecsOutput = 0;
		m_nDataBlocksOutput = 0;
		m_nDataRecsOutput = 0;
		m_nLUWCount = 0;
		m_nLUWMaxConcurrent = 0;
		m_nLUWUncommittedCount = 0;
		m_nBUBCInsertCount = 0;
		m_nBUBCDeleteCount = 0;
		m_nBUBCUpdateCount = 0;
		m_nBUBCUnchangedCount = 0;

	}

	/**
	 * Compares all thirty column fields, strings by value and ints with ==, but not the part links
	 * or the last-action text. The parameter type is RepoProcessList, so this overloads rather
	 * than overrides Object.equals(Object), and collections such as ArrayList.contains keep using
	 * the inherited method. CompareWith must not be null.
	 */
	public boolean equals( RepoProcessList CompareWith ) {

		// The conditions run left to right and stop at the first mismatch; a null string on this
		// side throws, while a null on CompareWith's side simply compares unequal.
		if ( (	m_szAgentName.equals(CompareWith.m_szAgentName) &&
			m_szGroupId.equals(CompareWith.m_szGroupId) &&
			m_szProcessName.equals(CompareWith.m_szProcessName) &&
			m_szStartTime.equals(CompareWith.m_szStartTime) &&
			m_szEndTime.equals(CompareWith.m_szEndTime) &&
			m_szProcessPartStart.equals(CompareWith.m_szProcessPartStart) &&
			m_szLastUpdated.equals(CompareWith.m_szLastUpdated) &&
			m_szLastProcessTst.equals(CompareWith.m_szLastProcessTst) &&
			m_szProcessPid.equals(CompareWith.m_szProcessPid) &&
			m_szProcessTyp.equals(CompareWith.m_szProcessTyp) &&
			m_szRemoteAgentName.equals(CompareWith.m_szRemoteAgentName) &&
			m_szRemoteProcessName.equals(CompareWith.m_szRemoteProcessName) &&
			m_szRemoteProcessPid.equals(CompareWith.m_szRemoteProcessPid) &&
			m_szOPSysReturnCode.equals(CompareWith.m_szOPSysReturnCode) &&
			m_nProcessReturnCode == CompareWith.m_nProcessReturnCode &&
			m_szReturnMessage.equals(CompareWith.m_szReturnMessage) &&
			m_nProtocolFileFlag == CompareWith.m_nProtocolFileFlag &&
			m_nControlRecsInput == CompareWith.m_nControlRecsInput &&
			m_nDataBlocksInput == CompareWith.m_nDataBlocksInput &&
			m_nDataRecsInput == CompareWith.m_nDataRecsInput &&
			m_nControlRecsOutput == CompareWith.m_nControlRecsOutput &&
			m_nDataBlocksOutput == CompareWith.m_nDataBlocksOutput &&
			m_nDataRecsOutput == CompareWith.m_nDataRecsOutput &&
			m_nLUWCount == CompareWith.m_nLUWCount &&
			m_nLUWMaxConcurrent == CompareWith.m_nLUWMaxConcurrent &&
			m_nLUWUncommittedCount == CompareWith.m_nLUWUncommittedCount &&
			m_nBUBCInsertCount == CompareWith.m_nBUBCInsertCount &&
			m_nBUBCDeleteCount == CompareWith.m_nBUBCDeleteCount &&
			m_nBUBCUpdateCount == CompareWith.m_nBUBCUpdateCount &&
			m_nBUBCUnchangedCount == CompareWith.m_nBUBCUnchangedCount ) ) { 
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Treats AgentName, GroupId, ProcessName, StartTime and ProcessPid as the identity of a row.
	 * This set differs from the AgentName, GroupId, ProcessName, StartTime and EndTime columns
	 * that update and delete put in their WHERE clause.
	 */
	public boolean equalsInKeys( RepoProcessList CompareWith ) {
		if ( (	m_szAgentName.equals(CompareWith.m_szAgentName) &&
			m_szGroupId.equals(CompareWith.m_szGroupId) &&
			m_szProcessName.equals(CompareWith.m_szProcessName) &&
			m_szStartTime.equals(CompareWith.m_szStartTime) &&
			m_szProcessPid.equals(CompareWith.m_szProcessPid) ) ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Null-tolerant variant: returns null for a null argument instead of throwing, otherwise the
	 * same field copy as the instance clone.
	 */
	public static RepoProcessList clone( RepoProcessList ObjectToClone ) {
		if ( ObjectToClone != null ) {
			return new RepoProcessList( ObjectToClone );
		} else {
			return null;
		}
	}

	/**
	 * Builds a new object through the copy constructor instead of calling super.clone, so the
	 * class does not need to implement Cloneable; the return type narrows Object to
	 * RepoProcessList.
	 */
	@Override
	public RepoProcessList clone() {
		return new RepoProcessList( this );
	}

	/**
	 * Reads rows filtered by equality on any of the five given columns. It returns null if the SQL
	 * call or result parsing fails and an empty list when the query succeeds but matches nothing,
	 * so callers must check for both.
	 */
	public static ArrayList<RepoProcessList> get(
		String szAgentName,
		String szGroupId,
		String szProcessName,
		String szStartTime,
		String szEndTime
	) {

		// The table name carries the <SCHEMA><CREATOR> prefix used by every statement in this
		// class, so all of them address the same table.
		String szQuery = "SELECT * FROM <SCHEMA><CREATOR>ProcessList ";
		String szWhere = "WHERE ";

		szWhere = RepoAccess.addToWhere( szWhere, "AgentName", szAgentName );
		szWhere = RepoAccess.addToWhere( szWhere, "GroupId", szGroupId );
		szWhere = RepoAccess.addToWhere( szWhere, "ProcessName", szProcessName );
		szWhere = RepoAccess.addToWhere( szWhere, "StartTime", szStartTime );
		szWhere = RepoAccess.addToWhere( szWhere, "EndTime", szEndTime );


		// "WHERE " is six characters long, so the clause is attached only if at least one
		// addToWhere call appended a condition; otherwise the query selects the whole table.
		if ( szWhere.length() > 6 ) {
			szQuery = szQuery + szWhere;
		}

		// Newest EndTime first, then earlier ProcessPartStart and StartTime first within the same
		// EndTime.
		szQuery = szQuery + " ORDER BY EndTime DESC, ProcessPartStart ASC, StartTime ASC";
		Dashboard.WriteTrace("SQL query: " + szQuery);

		// l1, l2 and l3 bracket the SQL call and the list build, so the two trace lines report
		// query time (l2 - l1) and conversion time (l3 - l2) separately.
		long l1 = System.currentTimeMillis();
		ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
		long l2 = System.currentTimeMillis();
		Dashboard.WriteTrace("SQL query: " + Long.toString(l2-l1) + " ms.");

		// A missing result, a false result flag and a non-zero error code are all reported the
		// same way, as null, so the caller cannot tell them apart.
		if ( RS == null ||  RS.bResult == false ||  RS.lErrCode != 0 ) {
			return null;
		}

		RepoResultStruct ResultStruct = RepoAccess.createResultStruct( RS.szResult );
		if ( ResultStruct == null ) {
			return null;
		}

		ArrayList<RepoProcessList> ProcessLists = new ArrayList<RepoProcessList>();

		// Each record becomes an independent instance through the result-struct constructor, so
		// the list order is the ORDER BY order above.
		for ( int nRecord=0; nRecord<ResultStruct.m_nRecords;nRecord++) {
			RepoProcessList ProcessList = new RepoProcessList( ResultStruct, nRecord );
			ProcessLists.add(ProcessList);
			
		}

		long l3 = System.currentTimeMillis();
		Dashboard.WriteTrace("Create list: " + Long.toString(l3-l2) + " ms.");

		return ProcessLists;

	}


	/**
	 * Same flow as get, filtered on GroupId plus an EndTime condition built by addToWhereL with
	 * szTime, and sorted the same way as get.
	 */
	public static ArrayList<RepoProcessList> getUntil(
		String szGroupId,
		String szTime
	) {

		String szQuery = "SELECT * FROM <SCHEMA><CREATOR>ProcessList ";
		String szWhere = "WHERE ";

		szWhere = RepoAccess.addToWhere( szWhere, "GroupId", szGroupId );
		szWhere = RepoAccess.addToWhereL( szWhere, "EndTime", szTime );

		if ( szWhere.length() > 6 ) {
			szQuery = szQuery + szWhere;
		}

		szQuery = szQuery + " ORDER BY EndTime DESC, ProcessPartStart ASC, StartTime ASC";
		Dashboard.WriteTrace("SQL query: " + szQuery);

		long l1 = System.currentTimeMillis();
		ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
		long l2 = System.currentTimeMillis();
		Dashboard.WriteTrace("SQL query: " + Long.toString(l2-l1) + " ms.");

		if ( RS == null ||  RS.bResult == false ||  RS.lErrCode != 0 ) {
			return null;
		}

		RepoResultStruct ResultStruct = RepoAccess.createResultStruct( RS.szResult );
		if ( ResultStruct == null ) {
			return null;
		}

		ArrayList<RepoProcessList> ProcessLists = new ArrayList<RepoProcessList>();

		for ( int nRecord=0; nRecord<ResultStruct.m_nRecords;nRecord++) {
			RepoProcessList ProcessList = new RepoProcessList( ResultStruct, nRecord );
			ProcessLists.add(ProcessList);
			
		}

		long l3 = System.currentTimeMillis();
		Dashboard.WriteTrace("Create list: " + Long.toString(l3-l2) + " ms.");

		return ProcessLists;

	}


	/**
	 * Same flow as getUntil, but the EndTime condition comes from addToWhereG.
	 */
	public static ArrayList<RepoProcessList> getFrom(
		String szGroupId,
		String szTime
	) {

		String szQuery = "SELECT * FROM <SCHEMA><CREATOR>ProcessList ";
		String szWhere = "WHERE ";

		szWhere = RepoAccess.addToWhere( szWhere, "GroupId", szGroupId );
		szWhere = RepoAccess.addToWhereG( szWhere, "EndTime", szTime );

		if ( szWhere.length() > 6 ) {
			szQuery = szQuery + szWhere;
		}

		// Sort order is the exact reverse of the other queries: oldest EndTime first, with later
		// ProcessPartStart and StartTime first within a tie.
		szQuery = szQuery + " ORDER BY EndTime ASC, ProcessPartStart DESC, StartTime DESC";
		Dashboard.WriteTrace("SQL query: " + szQuery);

		long l1 = System.currentTimeMillis();
		ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
		long l2 = System.currentTimeMillis();
		Dashboard.WriteTrace("SQL query: " + Long.toString(l2-l1) + " ms.");

		if ( RS == null ||  RS.bResult == false ||  RS.lErrCode != 0 ) {
			return null;
		}

		RepoResultStruct ResultStruct = RepoAccess.createResultStruct( RS.szResult );
		if ( ResultStruct == null ) {
			return null;
		}

		ArrayList<RepoProcessList> ProcessLists = new ArrayList<RepoProcessList>();

		for ( int nRecord=0; nRecord<ResultStruct.m_nRecords;nRecord++) {
			RepoProcessList ProcessList = new RepoProcessList( ResultStruct, nRecord );
			ProcessLists.add(ProcessList);
			
		}

		long l3 = System.currentTimeMillis();
		Dashboard.WriteTrace("Create list: " + Long.toString(l3-l2) + " ms.");

		return ProcessLists;

	}

	/**
	 * Same flow as get, but matches szStartTime against the ProcessPartStart column rather than
	 * StartTime, which selects every row recorded under one part start.
	 */
	public static ArrayList<RepoProcessList> getByProcessPartStart(
		String szGroupId,
		String szStartTime
	) {

		String szQuery = "SELECT * FROM <SCHEMA><CREATOR>ProcessList ";
		String szWhere = "WHERE ";

		szWhere = RepoAccess.addToWhere( szWhere, "GroupId", szGroupId );
		szWhere = RepoAccess.addToWhere( szWhere, "ProcessPartStart", szStartTime );

		if ( szWhere.length() > 6 ) {
			szQuery = szQuery + szWhere;
		}

		szQuery = szQuery + " ORDER BY EndTime DESC, ProcessPartStart ASC, StartTime ASC";
		Dashboard.WriteTrace("SQL query: " + szQuery);

		long l1 = System.currentTimeMillis();
		ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
		long l2 = System.currentTimeMillis();
		Dashboard.WriteTrace("SQL query: " + Long.toString(l2-l1) + " ms.");

		if ( RS == null ||  RS.bResult == false ||  RS.lErrCode != 0 ) {
			return null;
		}

		RepoResultStruct ResultStruct = RepoAccess.createResultStruct( RS.szResult );
		if ( ResultStruct == null ) {
			return null;
		}

		ArrayList<RepoProcessList> ProcessLists = new ArrayList<RepoProcessList>();

		for ( int nRecord=0; nRecord<ResultStruct.m_nRecords;nRecord++) {
			RepoProcessList ProcessList = new RepoProcessList( ResultStruct, nRecord );
			ProcessLists.add(ProcessList);
			
		}

		long l3 = System.currentTimeMillis();
		Dashboard.WriteTrace("Create list: " + Long.toString(l3-l2) + " ms.");

		return ProcessLists;

	}


	/**
	 * Chooses the write from which arguments are null: both present means update, only after means
	 * insert, only before means delete. bCreateUndo is accepted but not read here.
	 */
	public static RepoChangeReturnStruct change(RepoProcessList before, RepoProcessList after, boolean bCreateUndo, boolean bTransactionHandling  ) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
			
		// Both null is rejected before any transaction opens, so no commit or rollback is needed
		// for this case.
		if ( before == null && after == null ) {//Nothing to do.
			RCRS.m_nRc = 257;
			return RCRS;
		}
			
		// When bTransactionHandling is false, the statement runs inside whatever transaction the
		// caller already has open, and this method neither commits nor rolls back.
		if ( bTransactionHandling == true  ) {
			ReturnStruct RS = RepoAccess.transactionStart();
			// Treated as a failure only when the result flag is false and the error code is
			// non-zero together; a null RS, or a false flag with error code 0, lets the method
			// continue.
			if ( RS != null && (RS.bResult == false &&  RS.lErrCode != 0) ) {
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return RCRS;
			}
		}


		// The three conditions are mutually exclusive and, with the both-null case gone, exactly
		// one applies, so RCRS is always replaced by the helper's result.
		if ( before != null && after != null ) { //Update
			RCRS = update(before, after);
		}
		if ( before == null && after != null) { //Insert
			RCRS = insert( after );
		}
		if ( before != null && after == null) { //Delete
			RCRS = delete( before );
		}

		if ( bTransactionHandling == true  ) {
			ReturnStruct RS = null;
	    		// Only return code 0 commits. Any other code, including 257 from a helper, rolls
	    		// back, so no partial write survives inside a managed transaction.
	    		if ( RCRS != null && RCRS.m_nRc == 0 ) {	    		//Commit if return code is 0
	    			RS = RepoAccess.transactionEnd( true  );
	    		} else {												// Rollback if not
	    			RS = RepoAccess.transactionEnd( false );
	    		}
			// A failed commit or rollback overwrites m_nRc with 768 and fills in the SQL error,
			// but keeps any other fields the helper already set on RCRS.
			if ( RS != null && (RS.bResult == false &&  RS.lErrCode != 0) ) {
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return RCRS;
			}
		}

		return RCRS;
	}


	/**
	 * Removes every ProcessList row of a group, optionally limited to an EndTime window.
	 * bCreateUndo is accepted but not read here, and transactions are handled the same way as in
	 * change.
	 */
	public static RepoChangeReturnStruct genericDelete(String szGroupId, String dateFrom, String dateTo,boolean bCreateUndo, boolean bTransactionHandling ) {

		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		if ( bTransactionHandling == true  ) {
			ReturnStruct RS = RepoAccess.transactionStart();
			if ( RS != null && (RS.bResult == false &&  RS.lErrCode != 0) ) {
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return RCRS;
			}
		}

		String szDelete = "DELETE FROM <SCHEMA><CREATOR>ProcessList ";
		String szWhere = "WHERE ";

		szWhere = RepoAccess.addToWhere( szWhere, "GroupId", szGroupId );
		// The window applies only when both bounds are non-empty. If either is null or empty, no
		// EndTime condition is added at all, so the delete covers every EndTime and does not fall
		// back to a one-sided range.
		if ( dateFrom != null && !dateFrom.isEmpty() && dateTo != null && !dateTo.isEmpty()  ) {
			// With dateFrom and dateTo supplied, rows with EndTime equal to either bound also fall
			// inside the window that the GE and LE conditions build.
			szWhere = RepoAccess.addToWhereGE( szWhere, "EndTime", dateFrom );
			szWhere = RepoAccess.addToWhereLE( szWhere, "EndTime", dateTo );
		}
			
		szDelete += szWhere;
		// The parameter list is empty because this statement has no <PMARKER> placeholders; it is
		// passed only to satisfy createInternalSqlFormat.
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		szDelete = RepoAccess.createInternalSqlFormat( szDelete, Parameter );
			
		ReturnStruct RSdel = RepoAccess.repositorySql(szDelete);
		RCRS = RepoAccess.evaluateReturnStruct( RSdel, "RepoProcessList", "Delete", szDelete );
			
		if ( bTransactionHandling == true  ) {
			ReturnStruct RS = null;
	    		if ( RCRS != null && RCRS.m_nRc == 0 ) {	    		//Commit if return code is 0
	    			RS = RepoAccess.transactionEnd( true  );
	    		} else {												// Rollback if not
	    			RS = RepoAccess.transactionEnd( false );
	    		}
			if ( RS != null && (RS.bResult == false &&  RS.lErrCode != 0) ) {
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return RCRS;
			}
		}

		return RCRS;
	}
	

	/**
	 * Rewrites all thirty columns with the values in after, locating the row by the values in
	 * before, so key columns such as StartTime or EndTime can change in the same statement.
	 * Returns 257 if either argument is null.
	 */
	private static RepoChangeReturnStruct update(RepoProcessList before, RepoProcessList after ) {

		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		if ( before==null || after == null ) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		// The SET list holds thirty <PMARKER> placeholders, and the addPara calls below follow the
		// same column order; the two lists need to stay aligned whenever a column is added.
		String szUpdate = "UPDATE <SCHEMA><CREATOR>ProcessList SET AgentName = <PMARKER>, GroupId = <PMARKER>, ProcessName = <PMARKER>, StartTime = <PMARKER>, EndTime = <PMARKER>, ProcessPartStart = <PMARKER>, LastUpdated = <PMARKER>, LastProcessTst = <PMARKER>, ProcessPid = <PMARKER>, ProcessTyp = <PMARKER>, RemoteAgentName = <PMARKER>, RemoteProcessName = <PMARKER>, RemoteProcessPid = <PMARKER>, OPSysReturnCode = <PMARKER>, ProcessReturnCode = <PMARKER>, ReturnMessage = <PMARKER>, ProtocolFileFlag = <PMARKER>, ControlRecsInput = <PMARKER>, DataBlocksInput = <PMARKER>, DataRecsInput = <PMARKER>, ControlRecsOutput = <PMARKER>, DataBlocksOutput = <PMARKER>, DataRecsOutput = <PMARKER>, LUWCount = <PMARKER>, LUWMaxConcurrent = <PMARKER>, LUWUncommittedCount = <PMARKER>, BUBCInsertCount = <PMARKER>, BUBCDeleteCount = <PMARKER>, BUBCUpdateCount = <PMARKER>, BUBCUnchangedCount = <PMARKER> ";

		
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

		RepoAccess.addPara( Parameter, "AgentName", after.m_szAgentName );
		RepoAccess.addPara( Parameter, "GroupId", after.m_szGroupId );
		RepoAccess.addPara( Parameter, "ProcessName", after.m_szProcessName );
		RepoAccess.addPara( Parameter, "StartTime", after.m_szStartTime );
		RepoAccess.addPara( Parameter, "EndTime", after.m_szEndTime );
		RepoAccess.addPara( Parameter, "ProcessPartStart", after.m_szProcessPartStart );
		RepoAccess.addPara( Parameter, "LastUpdated", after.m_szLastUpdated );
		RepoAccess.addPara( Parameter, "LastProcessTst", after.m_szLastProcessTst );
		RepoAccess.addPara( Parameter, "ProcessPid", after.m_szProcessPid );
		RepoAccess.addPara( Parameter, "ProcessTyp", after.m_szProcessTyp );
		RepoAccess.addPara( Parameter, "RemoteAgentName", after.m_szRemoteAgentName );
		RepoAccess.addPara( Parameter, "RemoteProcessName", after.m_szRemoteProcessName );
		RepoAccess.addPara( Parameter, "RemoteProcessPid", after.m_szRemoteProcessPid );
		RepoAccess.addPara( Parameter, "OPSysReturnCode", after.m_szOPSysReturnCode );
		// Written as zero-padded lowercase hex so that getIntHex in the result-struct constructor
		// reads back the same int, for example 4096 becomes "00001000".
		RepoAccess.addPara( Parameter, "ProcessReturnCode", String.format("%08x",after.m_nProcessReturnCode) );
		// ReturnMessage is the only column passed to addPara with the extra true argument, here
		// and in generateInsertSQL alike.
		RepoAccess.addPara( Parameter, "ReturnMessage", after.m_szReturnMessage, true );
		RepoAccess.addPara( Parameter, "ProtocolFileFlag", after.m_nProtocolFileFlag );
		RepoAccess.addPara( Parameter, "ControlRecsInput", after.m_nControlRecsInput );
		RepoAccess.addPara( Parameter, "DataBlocksInput", after.m_nDataBlocksInput );
		RepoAccess.addPara( Parameter, "DataRecsInput", after.m_nDataRecsInput );
		RepoAccess.addPara( Parameter, "ControlRecsOutput", after.m_nControlRecsOutput );
		RepoAccess.addPara( Parameter, "DataBlocksOutput", after.m_nDataBlocksOutput );
		RepoAccess.addPara( Parameter, "DataRecsOutput", after.m_nDataRecsOutput );
		RepoAccess.addPara( Parameter, "LUWCount", after.m_nLUWCount );
		RepoAccess.addPara( Parameter, "LUWMaxConcurrent", after.m_nLUWMaxConcurrent );
		RepoAccess.addPara( Parameter, "LUWUncommittedCount", after.m_nLUWUncommittedCount );
		RepoAccess.addPara( Parameter, "BUBCInsertCount", after.m_nBUBCInsertCount );
		RepoAccess.addPara( Parameter, "BUBCDeleteCount", after.m_nBUBCDeleteCount );
		RepoAccess.addPara( Parameter, "BUBCUpdateCount", after.m_nBUBCUpdateCount );
		RepoAccess.addPara( Parameter, "BUBCUnchangedCount", after.m_nBUBCUnchangedCount );

		String szWhere = "WHERE ";

		// Matching uses before's stored values, including EndTime, so an instance whose EndTime
		// was changed in memory no longer finds its row unless the old copy is passed as before.
		szWhere = RepoAccess.addToWhere( szWhere, "AgentName", before.m_szAgentName );
		szWhere = RepoAccess.addToWhere( szWhere, "GroupId", before.m_szGroupId );
		szWhere = RepoAccess.addToWhere( szWhere, "ProcessName", before.m_szProcessName );
		szWhere = RepoAccess.addToWhere( szWhere, "StartTime", before.m_szStartTime );
		szWhere = RepoAccess.addToWhere( szWhere, "EndTime", before.m_szEndTime );
		if ( szWhere.length() > 6 ) {
			szUpdate = szUpdate + szWhere;
		}
			
		szUpdate = RepoAccess.createInternalSqlFormat( szUpdate, Parameter );
		
		ReturnStruct RS = RepoAccess.repositorySql(szUpdate);

		RCRS = RepoAccess.evaluateReturnStruct( RS, "RepoProcessList", "Update", szUpdate );

		return RCRS;
	}

	/**
	 * Deletes the row matched by before's AgentName, GroupId, ProcessName, StartTime and EndTime,
	 * and returns 257 if before is null.
	 */
	private static RepoChangeReturnStruct delete(RepoProcessList before) {

		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		if ( before == null ) {
			RCRS.m_nRc = 257;
			return RCRS;
		}


		String szDelete = "DELETE FROM <SCHEMA><CREATOR>ProcessList ";
		// Stays empty because the WHERE values are written into the text by addToWhere and no
		// <PMARKER> is used.
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		String szWhere = "WHERE ";

		szWhere = RepoAccess.addToWhere( szWhere, "AgentName", before.m_szAgentName );
		szWhere = RepoAccess.addToWhere( szWhere, "GroupId", before.m_szGroupId );
		szWhere = RepoAccess.addToWhere( szWhere, "ProcessName", before.m_szProcessName );
		szWhere = RepoAccess.addToWhere( szWhere, "StartTime", before.m_szStartTime );
		szWhere = RepoAccess.addToWhere( szWhere, "EndTime", before.m_szEndTime );
			
		if ( szWhere.length() > 6 ) {
			szDelete = szDelete + szWhere;
		}
			
		szDelete = RepoAccess.createInternalSqlFormat( szDelete, Parameter );
			
		ReturnStruct RS = RepoAccess.repositorySql(szDelete);
		RCRS = RepoAccess.evaluateReturnStruct( RS, "RepoProcessList", "Delete", szDelete );
			
		return RCRS;
	}

	/**
	 * Inserts all thirty columns from after, using the same statement builder as
	 * getBackupStatements, so the backup text and the live insert cannot drift apart.
	 */
	private static RepoChangeReturnStruct insert(RepoProcessList after) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if ( after == null ) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		String szInsert = generateInsertSQL(after);

		ReturnStruct RS = RepoAccess.repositorySql(szInsert);

		RCRS = RepoAccess.evaluateReturnStruct( RS, "RepoProcessList", "Insert", szInsert );
		
		return RCRS;
	}

	/**
	 * Builds the full INSERT text with every parameter already merged in through
	 * createInternalSqlFormat, so the result can be run directly or saved for later.
	 */
	private static String generateInsertSQL(RepoProcessList processList) {
		// The column list and the thirty <PMARKER> placeholders follow the same order as the
		// addPara calls below, which is also the order update uses.
		String szInsert = "INSERT INTO <SCHEMA><CREATOR>ProcessList (AgentName, GroupId, ProcessName, StartTime, EndTime, ProcessPartStart, LastUpdated, LastProcessTst, ProcessPid, ProcessTyp, RemoteAgentName, RemoteProcessName, RemoteProcessPid, OPSysReturnCode, ProcessReturnCode, ReturnMessage, ProtocolFileFlag, ControlRecsInput, DataBlocksInput, DataRecsInput, ControlRecsOutput, DataBlocksOutput, DataRecsOutput, LUWCount, LUWMaxConcurrent, LUWUncommittedCount, BUBCInsertCount, BUBCDeleteCount, BUBCUpdateCount, BUBCUnchangedCount ) values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
		
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

		RepoAccess.addPara( Parameter, "AgentName", processList.m_szAgentName );
		RepoAccess.addPara( Parameter, "GroupId", processList.m_szGroupId );
		RepoAccess.addPara( Parameter, "ProcessName", processList.m_szProcessName );
		RepoAccess.addPara( Parameter, "StartTime", processList.m_szStartTime );
		RepoAccess.addPara( Parameter, "EndTime", processList.m_szEndTime );
		RepoAccess.addPara( Parameter, "ProcessPartStart", processList.m_szProcessPartStart );
		RepoAccess.addPara( Parameter, "LastUpdated", processList.m_szLastUpdated );
		RepoAccess.addPara( Parameter, "LastProcessTst", processList.m_szLastProcessTst );
		RepoAccess.addPara( Parameter, "ProcessPid", processList.m_szProcessPid );
		RepoAccess.addPara( Parameter, "ProcessTyp", processList.m_szProcessTyp );
		RepoAccess.addPara( Parameter, "RemoteAgentName", processList.m_szRemoteAgentName );
		RepoAccess.addPara( Parameter, "RemoteProcessName", processList.m_szRemoteProcessName );
		RepoAccess.addPara( Parameter, "RemoteProcessPid", processList.m_szRemoteProcessPid );
		RepoAccess.addPara( Parameter, "OPSysReturnCode", processList.m_szOPSysReturnCode );
		RepoAccess.addPara( Parameter, "ProcessReturnCode", String.format("%08x",processList.m_nProcessReturnCode) );
		RepoAccess.addPara( Parameter, "ReturnMessage", processList.m_szReturnMessage, true );
		RepoAccess.addPara( Parameter, "ProtocolFileFlag", processList.m_nProtocolFileFlag );
		RepoAccess.addPara( Parameter, "ControlRecsInput", processList.m_nControlRecsInput );
		RepoAccess.addPara( Parameter, "DataBlocksInput", processList.m_nDataBlocksInput );
		RepoAccess.addPara( Parameter, "DataRecsInput", processList.m_nDataRecsInput );
		RepoAccess.addPara( Parameter, "ControlRecsOutput", processList.m_nControlRecsOutput );
		RepoAccess.addPara( Parameter, "DataBlocksOutput", processList.m_nDataBlocksOutput );
		RepoAccess.addPara( Parameter, "DataRecsOutput", processList.m_nDataRecsOutput );
		RepoAccess.addPara( Parameter, "LUWCount", processList.m_nLUWCount );
		RepoAccess.addPara( Parameter, "LUWMaxConcurrent", processList.m_nLUWMaxConcurrent );
		RepoAccess.addPara( Parameter, "LUWUncommittedCount", processList.m_nLUWUncommittedCount );
		RepoAccess.addPara( Parameter, "BUBCInsertCount", processList.m_nBUBCInsertCount );
		RepoAccess.addPara( Parameter, "BUBCDeleteCount", processList.m_nBUBCDeleteCount );
		RepoAccess.addPara( Parameter, "BUBCUpdateCount", processList.m_nBUBCUpdateCount );
		RepoAccess.addPara( Parameter, "BUBCUnchangedCount", processList.m_nBUBCUnchangedCount );

		return RepoAccess.createInternalSqlFormat( szInsert, Parameter );
	}
	
	/**
	 * Returns "" for a null or empty list; otherwise one line per record, each holding a marker
	 * and a complete insert statement.
	 */
	public static String getBackupStatements(ArrayList<RepoProcessList> processListArray) {
		String BackupStatements = "";
		if(processListArray == null || processListArray.size() == 0) {
			return BackupStatements;
		}
		for(RepoProcessList processList: processListArray) {
			String szInsertInternal = generateInsertSQL(processList);
			// Backslashes are escaped first; if this ran after the control-character replacements,
			// the backslashes they add would be escaped again, turning "\n" into "\backslashn".
			szInsertInternal = szInsertInternal.replace("\\", "\\backslash");
			szInsertInternal = szInsertInternal.replace("\r", "\\r");
			// Escaping CR, LF and TAB keeps each statement on one physical line, so a
			// ReturnMessage holding "a", LF, "b" is emitted as the characters a\nb and the
			// trailing "\n" added below is the only line break per record.
			szInsertInternal = szInsertInternal.replace("\n", "\\n");
			szInsertInternal = szInsertInternal.replace("\t", "\\t");

			// Each line starts with the "*STM:W*" marker and ends with a newline, so the result
			// can be split line by line, one statement per line.
			BackupStatements = BackupStatements + "*STM:W*" + szInsertInternal + "\n";
		}
		return BackupStatements;
	}

}
