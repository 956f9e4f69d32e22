package org.fenrelia;

import java.util.ArrayList;

public class RepoInputTable
{
	// Key fields
	String m_szGroupId;
	String m_szSourceType;
	String m_szSourceName;
	String m_szValidFrom;
	String m_szValidUntil;
	String m_szDescription;
	String m_szAgentName;
	String m_szAliasSourceType;
	String m_szAliasSourceName;
	String m_szImporterVersion;
	int    m_nDefaultCCSID;
	int    m_nDblDefaultCCSID;
	String m_szUniqueKeyFields;
	int    m_nDLIConcatKeyLen;
	int    m_nDLISegmentKeyStart;
	int    m_nDLISegmentKeyLen;
	int    m_nDLISegmentSeq;
	int    m_nDLISegmentLen;
	String m_szDLISegmentParent;
	String m_szDLISegmentVariable;
	int    m_nIDMSControlLen;
	String m_szIDMSAftGetRout;
	String m_szVSAMType;
	String m_szVSAMRecordFormat;
	int    m_nVSAMKeyLen;
	int    m_nVSAMKeyPos;
	String m_szVSAMLogstreamId;
	String m_szDATACOMElements;
	String m_szDATACOMKeyName;
	String m_szDB2TableName;
	String m_szRecordExitFields;
	String m_szRecordExitCode;
	String m_szAdabasPassword;
	String m_szAdabasCiphercode;
	int    m_nAdabasLOBFileNumber;
	int    m_nDB2TableVersion;
	String m_szDLISSA;
	int    m_nAdabasIsnOffset;
	String m_szProjectName;
	int    m_nBulkRecordCount;
	String m_szBRCDate;
	String m_szInternalUse;
	
	public
	static
	ArrayList<RepoInputTable> get(
		String szGroupId
	,	String szInputSourceType
	,	String szInputSourceName
	,	String szInputValid
	)
	{
		return get
		(
			szGroupId
		,	szInputSourceType
		,	szInputSourceName
		,	szInputValid
		,	null
		);
	}
	
	public
	static
	ArrayList<RepoInputTable> get(
		String szGroupId
	,	String szInputSourceType
	,	String szInputSourceName
	,	String szInputValidFrom
	,	String szInputValidUntil
	)
	{
		String szQuery = "SELECT * FROM <SCHEMA><CREATOR>InputTables ";
		String szWhere = "WHERE ";
		
		// The keys
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceType", szInputSourceType);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceName", szInputSourceName);
		
		if
		(
			(szInputValidUntil != null)
		&&	(szInputValidUntil.length() > 0)
		)
		{
			szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szInputValidFrom);
			szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szInputValidUntil);
		}
		else
		{
			szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szInputValidFrom);
			szWhere = RepoAccess.addToWhereG(szWhere, "ValidUntil", szInputValidFrom);
		}
		
	
		if (szWhere.length() > 6)
			szQuery += szWhere;
		
		szQuery += " ORDER BY 1, 2, 3, 4, 5 ";
		
		long l1 = System.currentTimeMillis();
		ReturnStruct RS = RepoAccess.repositorySql
		(
			szQuery
		,	true
		);
		long l2 = System.currentTimeMillis();
		Dashboard.WriteTrace("SQL query: " + Long.toString(l2 - l1) + " ms.");
	
		if ((RS == null) || (!RS.bResult) || (RS.lErrCode != 0))
			return null;
		
		RepoResultStruct RRS = RepoAccess.createResultStruct(RS.szResult);
		
		if (RRS == null)
			return null;
		
		ArrayList<RepoInputTable> RITs = new ArrayList<>();
		
		for (int nRecord = 0; nRecord < RRS.m_nRecords; nRecord += 1)
		{
			RepoInputTable RIT = new RepoInputTable(RRS, nRecord);
			
			RIT.m_szDLISegmentVariable = RepoAccess.char1ToString(RIT.m_szDLISegmentVariable);
			RIT.m_szVSAMRecordFormat = (RIT.m_szVSAMRecordFormat.isEmpty() ? "F" : RIT.m_szVSAMRecordFormat);
			
			RITs.add(RIT);
		}
		
		long l3 = System.currentTimeMillis();
		Dashboard.WriteTrace("Create list: " + Long.toString(l3 - l2) + " ms.");
		
		return RITs;
	}
	
	public
	static
	ArrayList<RepoInputTable> getKfOnly(
		String szGroupId
	,	String szInputSourceType
	,	String szInputSourceName
	,	String szInputValid
	)
	{
		return getKfOnly
		(
			szGroupId
		,	szInputSourceType
		,	szInputSourceName
		,	szInputValid
		,	null
		);
	}
	
	public
	static
	ArrayList<RepoInputTable> getKfOnly(
		String szGroupId
	,	String szInputSourceType
	,	String szInputSourceName
	,	String szInputValidFrom
	,	String szInputValidUntil
	)
	{
		String szQuery = "SELECT";
		
		// Key fields
		szQuery += " GroupId,";
		szQuery += " SourceType,";
		szQuery += " SourceName,";
		szQuery += " ValidFrom,";
		szQuery += " ValidUntil,";
		szQuery += " AliasSourceType,";
		szQuery += " AliasSourceName,";
		szQuery += " UniqueKeyFields";
		
		szQuery += " FROM <SCHEMA><CREATOR>InputTables ";
		
		String szWhere = "WHERE ";
		
		// The keys
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceType", szInputSourceType);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceName", szInputSourceName);
		
		if
		(
			(szInputValidUntil != null)
		&&	(szInputValidUntil.length() > 0)
		)
		{
			szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szInputValidFrom);
			szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szInputValidUntil);
		}
		else
		{
			szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szInputValidFrom);
			szWhere = RepoAccess.addToWhereG(szWhere, "ValidUntil", szInputValidFrom);
		}
		
	
		if (szWhere.length() > 6)
			szQuery += szWhere;
		
		szQuery += " ORDER BY 1, 2, 3, 4, 5 ";
		
		long l1 = System.currentTimeMillis();
		ReturnStruct RS = RepoAccess.repositorySql
		(
			szQuery
		,	true
		);
		long l2 = System.currentTimeMillis();
		Dashboard.WriteTrace("SQL query: " + Long.toString(l2 - l1) + " ms.");
	
		if ((RS == null) || (!RS.bResult) || (RS.lErrCode != 0))
			return null;
		
		RepoResultStruct RRS = RepoAccess.createResultStruct(RS.szResult);
		
		if (RRS == null)
			return null;
		
		ArrayList<RepoInputTable> RITs = new ArrayList<>();
		
		for (int nRecord = 0; nRecord < RRS.m_nRecords; nRecord += 1)
		{
			RepoInputTable RIT = new RepoInputTable(RRS, nRecord);
			
			RIT.m_szDLISegmentVariable = RepoAccess.char1ToString(RIT.m_szDLISegmentVariable);
			
			RITs.add(RIT);
		}
		
		long l3 = System.currentTimeMillis();
		Dashboard.WriteTrace("Create list: " + Long.toString(l3 - l2) + " ms.");
		
		return RITs;
	}
	
	public
	static
	ArrayList<RepoInputTable> getExpiredKfOnly(
		String szTimeStamp
	)
	{
		String szQuery = "SELECT";
		
		// Key fields
		szQuery += " GroupId,";
		szQuery += " SourceType,";
		szQuery += " SourceName,";
		szQuery += " ValidFrom,";
		szQuery += " ValidUntil,";
		szQuery += " AliasSourceType,";
		szQuery += " AliasSourceName";
		
		szQuery += " FROM <SCHEMA><CREATOR>InputTables ";
		
		String szWhere = "WHERE ";
		
		// The keys
		szWhere = RepoAccess.addToWhereLE(szWhere, "ValidUntil", szTimeStamp);
	
		if (szWhere.length() > 6)
			szQuery += szWhere;
		
		szQuery += " ORDER BY 1, 2, 3, 4, 5 ";
		
		long l1 = System.currentTimeMillis();
		ReturnStruct RS = RepoAccess.repositorySql
		(
			szQuery
		,	true
		);
		long l2 = System.currentTimeMillis();
		Dashboard.WriteTrace("SQL query: " + Long.toString(l2 - l1) + " ms.");
	
		if ((RS == null) || (!RS.bResult) || (RS.lErrCode != 0))
			return null;
		
		RepoResultStruct RRS = RepoAccess.createResultStruct(RS.szResult);
		
		if (RRS == null)
			return null;
		
		ArrayList<RepoInputTable> RITs = new ArrayList<>();
		
		for (int nRecord = 0; nRecord < RRS.m_nRecords; nRecord += 1)
		{
			RepoInputTable RIT = new RepoInputTable(RRS, nRecord);
			
			RITs.add(RIT);
		}
		
		long l3 = System.currentTimeMillis();
		Dashboard.WriteTrace("Create list: " + Long.toString(l3 - l2) + " ms.");
		
		return RITs;
	}
	
	public
	void getAllFromKf()
	{
		String szQuery = "SELECT";

		// Non Key fields
		szQuery += " Description,";
		szQuery += " AgentName,";
		szQuery += " AliasSourceType,";
		szQuery += " AliasSourceName,";
		szQuery += " ImporterVersion,";
		szQuery += " DefaultCCSID,";
		szQuery += " DblDefaultCCSID,";
		szQuery += " UniqueKeyFields,";
		szQuery += " DLIConcatKeyLen,";
		szQuery += " DLISegmentKeyLen,";
		szQuery += " DLISegmentSeq,";
		szQuery += " DLISegmentLen,";
		szQuery += " DLISegmentParent,";
		szQuery += " IDMSControlLen,";
		szQuery += " IDMSAftGetRout,";
		szQuery += " VSAMType,";
		szQuery += " VSAMRecordFormat,";
		szQuery += " VSAMKeyLen,";
		szQuery += " VSAMKeyPos,";
		szQuery += " VSAMLogstreamId,";
		szQuery += " DATACOMElements,";
		szQuery += " DATACOMKeyName,";
		szQuery += " DB2TableName,";
		szQuery += " RecordExitFields,";
		szQuery += " RecordExitCode,";
		szQuery += " DLISegmentVariable,";
		szQuery += " AdabasPassword,";
		szQuery += " AdabasCiphercode,";
		szQuery += " DB2TableVersion,";
		szQuery += " DLISSA,";
		szQuery += " AdabasIsnOffset,";
		szQuery += " ProjectName,";
		szQuery += " BulkRecordCount,";
		szQuery += " BRCDate,";
		szQuery += " DLISegmentKeyStart,";
		szQuery += " AdabasLOBFileNumber,";
		szQuery += " InternalUse";
			
		szQuery += " FROM <SCHEMA><CREATOR>InputTables ";

		String szWhere = "WHERE ";
		
		// The keys
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", m_szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceType", m_szSourceType);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceName", m_szSourceName);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", m_szValidFrom);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", m_szValidUntil);

		if (szWhere.length() > 6)
			szQuery += szWhere;
		
		ReturnStruct RS = RepoAccess.repositorySql
		(
			szQuery
		,	true
		);
	
		if ((RS == null) || (!RS.bResult) || (RS.lErrCode != 0))
			return;
		
		RepoResultStruct RRS = RepoAccess.createResultStruct(RS.szResult);
		
		if ((RRS == null) || (RRS.m_nRecords != 1))
			return;
		
		RepoInputTable RIT = new RepoInputTable(RRS, 0);
		
		RIT.m_szDLISegmentVariable = RepoAccess.char1ToString(RIT.m_szDLISegmentVariable);
		RIT.m_szVSAMRecordFormat = (RIT.m_szVSAMRecordFormat.isEmpty() ? "F" : RIT.m_szVSAMRecordFormat);
		
		m_szDescription = RIT.m_szDescription;
		m_szAgentName = RIT.m_szAgentName;
		m_szAliasSourceType = RIT.m_szAliasSourceType;
		m_szAliasSourceName = RIT.m_szAliasSourceName;
		m_szImporterVersion = RIT.m_szImporterVersion;
		m_nDefaultCCSID = RIT.m_nDefaultCCSID;
		m_nDblDefaultCCSID = RIT.m_nDblDefaultCCSID;
		m_szUniqueKeyFields = RIT.m_szUniqueKeyFields;
		m_nDLIConcatKeyLen = RIT.m_nDLIConcatKeyLen;
		m_nDLISegmentKeyStart = RIT.m_nDLISegmentKeyStart;
		m_nDLISegmentKeyLen = RIT.m_nDLISegmentKeyLen;
		m_nDLISegmentSeq = RIT.m_nDLISegmentSeq;
		m_nDLISegmentLen = RIT.m_nDLISegmentLen;
		m_szDLISegmentParent = RIT.m_szDLISegmentParent;
		m_szDLISegmentVariable = RIT.m_szDLISegmentVariable;
		m_nIDMSControlLen = RIT.m_nIDMSControlLen;
		m_szIDMSAftGetRout = RIT.m_szIDMSAftGetRout;
		m_szVSAMType = RIT.m_szVSAMType;
		m_szVSAMRecordFormat = RIT.m_szVSAMRecordFormat;
		m_nVSAMKeyLen = RIT.m_nVSAMKeyLen;
		m_nVSAMKeyPos = RIT.m_nVSAMKeyPos;
		m_szVSAMLogstreamId = RIT.m_szVSAMLogstreamId;
		m_szDATACOMElements = RIT.m_szDATACOMElements;
		m_szDATACOMKeyName = RIT.m_szDATACOMKeyName;
		m_szDB2TableName = RIT.m_szDB2TableName;
		m_szRecordExitFields = RIT.m_szRecordExitFields;
		m_szRecordExitCode = RIT.m_szRecordExitCode;
		m_szAdabasPassword = RIT.m_szAdabasPassword;
		m_szAdabasCiphercode = RIT.m_szAdabasCiphercode;
		m_nAdabasLOBFileNumber = RIT.m_nAdabasLOBFileNumber;
		m_nDB2TableVersion = RIT.m_nDB2TableVersion;
		m_szDLISSA = RIT.m_szDLISSA;
		m_nAdabasIsnOffset = RIT.m_nAdabasIsnOffset;
		m_szProjectName = RIT.m_szProjectName;
		m_nBulkRecordCount = RIT.m_nBulkRecordCount;
		m_szBRCDate = RIT.m_szBRCDate;
		m_szInternalUse = RIT.m_szInternalUse;
	}
}
