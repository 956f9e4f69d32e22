package org.fenrelia;

import java.util.ArrayList;

/**
 * One row of the repository table InputTables. Each field is written to the column of the same
 * name without its prefix. GroupId, SourceType, SourceName, ValidFrom and ValidUntil serve as the
 * row key in the WHERE clauses.
 */
public class RepoInputTable {

	String	m_szGroupId;
	String	m_szSourceType;
	String	m_szSourceName;
	String	m_szValidFrom;
	String	m_szValidUntil;
	String	m_szDescription;
	String	m_szAgentName;
	String	m_szAliasSourceType;
	String	m_szAliasSourceName;
	String	m_szImporterVersion;
	int	m_nDefaultCCSID;
	int	m_nDblDefaultCCSID;
	String	m_szUniqueKeyFields;
	int	m_nDLIConcatKeyLen;
	int	m_nDLISegmentKeyStart;
	int	m_nDLISegmentKeyLen;
	int	m_nDLISegmentSeq;
	int	m_nDLISegmentLen;
	String	m_szDLISegmentParent;
	String	m_szDLISegmentVariable;
	int	m_nIDMSControlLen;
	String	m_szIDMSAftGetRout;
	String	m_szVSAMType;
	String	m_szVSAMRecordFormat;
	int	m_nVSAMKeyLen;
	int	m_nVSAMKeyPos;
	String	m_szVSAMLogstreamId;
	String	m_szDATACOMElements;
	String	m_szDATACOMKeyName;
	String	m_szDB2TableName;
    String  m_szRecordExitFields;
    String  m_szRecordExitCode;
	String	m_szAdabasPassword;
	String	m_szAdabasCiphercode;
    int 	m_nAdabasLOBFileNumber;
	int		m_nDB2TableVersion;
	String	m_szDLISSA;
	int		m_nAdabasIsnOffset;
    String  m_szProjectName;
    int 	m_nBulkRecordCount;
    String  m_szBRCDate;
    String  m_szInternalUse;

    /**
     * Writes after over the row keyed by before. When a key field changed, it carries the new keys
     * into the dependent tables. Returns the main update's result, or the first failing sub-step's
     * result.
     */
    private static RepoChangeReturnStruct update(RepoInputTable before, RepoInputTable after) {

        RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if ((before == null) || (after == null)) {
			// Either argument null: nothing is written and rc 257 is returned.
			RCRS.m_nRc = 257;
			return RCRS;
		}
        
        // Every column is rewritten from after, key columns included. The row is found by the key
        // values of before, so a key change re-keys the row.
        String szUpdate = "UPDATE <SCHEMA><CREATOR>InputTables SET "
                + "GroupId = <PMARKER>, "
                + "SourceType = <PMARKER>, "
                + "SourceName = <PMARKER>, "
                + "ValidFrom = <PMARKER>, "
                + "ValidUntil = <PMARKER>, "
                + "Description = <PMARKER>, "
                + "AgentName = <PMARKER>, "
                + "AliasSourceType = <PMARKER>, "
                + "AliasSourceName = <PMARKER>, "
                + "ImporterVersion = <PMARKER>, "
                + "DefaultCCSID = <PMARKER>, "
                + "DblDefaultCCSID = <PMARKER>, "
                + "UniqueKeyFields = <PMARKER>, "
                + "DLIConcatKeyLen = <PMARKER>, "
                + "DLISegmentKeyStart = <PMARKER>, "
                + "DLISegmentKeyLen = <PMARKER>, "
                + "DLISegmentSeq = <PMARKER>, "
                + "DLISegmentLen = <PMARKER>, "
                + "DLISegmentParent = <PMARKER>, "
                + "IDMSControlLen = <PMARKER>, "
                + "IDMSAftGetRout = <PMARKER>, "
                + "VSAMType = <PMARKER>, "
                + "VSAMRecordFormat = <PMARKER>, "
                + "VSAMKeyLen = <PMARKER>, "
                + "VSAMKeyPos = <PMARKER>, "
                + "VSAMLogstreamId = <PMARKER>, "
				+ "DATACOMElements = <PMARKER>, "
				+ "DATACOMKeyName = <PMARKER>, "
                + "DB2TableName = <PMARKER>, "
				+ "RecordExitFields = <PMARKER>, "
				+ "RecordExitCode = <PMARKER>, "
				+ "DLISegmentVariable = <PMARKER>, "
				+ "AdabasPassword = <PMARKER>, "
				+ "AdabasCiphercode = <PMARKER>, "
				+ "DB2TableVersion = <PMARKER>, "
                + "DLISSA = <PMARKER>, "
				+ "AdabasIsnOffset = <PMARKER>, "
                + "ProjectName = <PMARKER>, "
                + "BulkRecordCount = <PMARKER>, "
                + "BRCDate = <PMARKER>, "
				+ "AdabasLOBFileNumber = <PMARKER>, "
                + "InternalUse = <PMARKER> "
                ;

        // Holds the SET values followed by the WHERE values. The addPara calls below follow the
        // column order of the SET clause; keep both in step when adding a column.
        ArrayList<RepoParameterStruct>   Parameter = new ArrayList<RepoParameterStruct>();
        
        // Description is bound in escaped form, not as the raw field.
        String szEscDescription = RepoAccess.escapeIfNeeded(after.m_szDescription);

		// DLISegmentVariable is bound after conversion by stringToChar1, not as the raw field.
		String szDLISegmentVariable = RepoAccess.stringToChar1(after.m_szDLISegmentVariable);

        RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
        RepoAccess.addPara(Parameter, "SourceType", after.m_szSourceType);
        RepoAccess.addPara(Parameter, "SourceName", after.m_szSourceName);
        RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
        RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);
        RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
        RepoAccess.addPara(Parameter, "AgentName", after.m_szAgentName);
        RepoAccess.addPara(Parameter, "AliasSourceType", after.m_szAliasSourceType);
        RepoAccess.addPara(Parameter, "AliasSourceName", after.m_szAliasSourceName);
        RepoAccess.addPara(Parameter, "ImporterVersion", after.m_szImporterVersion);
        RepoAccess.addPara(Parameter, "DefaultCCSID", after.m_nDefaultCCSID);
        RepoAccess.addPara(Parameter, "DblDefaultCCSID", after.m_nDblDefaultCCSID);
        RepoAccess.addPara(Parameter, "UniqueKeyFields", after.m_szUniqueKeyFields, true);
        RepoAccess.addPara(Parameter, "DLIConcatKeyLen", after.m_nDLIConcatKeyLen);
        RepoAccess.addPara(Parameter, "DLISegmentKeyStart", after.m_nDLISegmentKeyStart);
        RepoAccess.addPara(Parameter, "DLISegmentKeyLen", after.m_nDLISegmentKeyLen);
        RepoAccess.addPara(Parameter, "DLISegmentSeq", after.m_nDLISegmentSeq);
        RepoAccess.addPara(Parameter, "DLISegmentLen", after.m_nDLISegmentLen);
        RepoAccess.addPara(Parameter, "DLISegmentParent", after.m_szDLISegmentParent);
        RepoAccess.addPara(Parameter, "IDMSControlLen", after.m_nIDMSControlLen);
        RepoAccess.addPara(Parameter, "IDMSAftGetRout", after.m_szIDMSAftGetRout);
        RepoAccess.addPara(Parameter, "VSAMType", after.m_szVSAMType);
        RepoAccess.addPara(Parameter, "VSAMRecordFormat", after.m_szVSAMRecordFormat);
        RepoAccess.addPara(Parameter, "VSAMKeyLen", after.m_nVSAMKeyLen);
        RepoAccess.addPara(Parameter, "VSAMKeyPos", after.m_nVSAMKeyPos);
        RepoAccess.addPara(Parameter, "VSAMLogstreamId", after.m_szVSAMLogstreamId);
		RepoAccess.addPara(Parameter, "DATACOMElements", after.m_szDATACOMElements, true);
		RepoAccess.addPara(Parameter, "DATACOMKeyName", after.m_szDATACOMKeyName, true);
        RepoAccess.addPara(Parameter, "DB2TableName", after.m_szDB2TableName);
        RepoAccess.addPara(Parameter, "RecordExitFields", after.m_szRecordExitFields, true);
        RepoAccess.addPara(Parameter, "RecordExitCode", after.m_szRecordExitCode, true);
		RepoAccess.addPara(Parameter, "DLISegmentVariable", szDLISegmentVariable);
		RepoAccess.addPara(Parameter, "AdabasPassword", after.m_szAdabasPassword);
		RepoAccess.addPara(Parameter, "AdabasCiphercode", after.m_szAdabasCiphercode);
		RepoAccess.addPara(Parameter, "DB2TableVersion", after.m_nDB2TableVersion);
		RepoAccess.addPara(Parameter, "DLISSA", after.m_szDLISSA, true);
		RepoAccess.addPara(Parameter, "AdabasIsnOffset", after.m_nAdabasIsnOffset);
        RepoAccess.addPara(Parameter, "ProjectName", after.m_szProjectName);
        RepoAccess.addPara(Parameter, "BulkRecordCount", after.m_nBulkRecordCount);
        RepoAccess.addPara(Parameter, "BRCDate", after.m_szBRCDate);
		RepoAccess.addPara(Parameter, "AdabasLOBFileNumber", after.m_nAdabasLOBFileNumber);
        RepoAccess.addPara(Parameter, "InternalUse", after.m_szInternalUse);

        // WHERE clause
        String   szWhere = "WHERE ";
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceType", before.m_szSourceType);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
        // "WHERE " is six characters, so a longer string means addWhereAndPara added at least one
        // condition.
        if (szWhere.length() > 6)
            szUpdate += szWhere;

        szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

        ReturnStruct RS = RepoAccess.repositorySql(szUpdate);
        // A result code of 0 means success; the whole cascade below depends on it.
        RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputTable", "Update", szUpdate);

		// Key fields differ: carry the new GroupId, SourceName, ValidFrom and ValidUntil
		// over to the dependent tables
		if (RCRS.m_nRc == 0) {
			// The cascade runs only when one of these four key fields is not the same in before
			// and after. SourceType is not compared, so a change of type alone updates only the
			// main row.
			if ((before.m_szSourceName != after.m_szSourceName) || 
				(before.m_szGroupId != after.m_szGroupId) || 
				(before.m_szValidFrom != after.m_szValidFrom) || 
				(before.m_szValidUntil != after.m_szValidUntil)) {
				// Update InputTables -------------------------------------------------------------------------
				szUpdate  = "UPDATE <SCHEMA><CREATOR>InputTables SET "
						  + "GroupId = <PMARKER>, "
						  + "AliasSourceName = <PMARKER>, "
						  + "ValidFrom = <PMARKER>, "
						  + "ValidUntil = <PMARKER> "
						  ;
				// This second InputTables update targets the rows that use this table as their
				// alias. They are matched on the old AliasSourceType and AliasSourceName and
				// receive the new SourceName as AliasSourceName. AliasSourceType is not set, so
				// those rows keep the old type.
				Parameter = new ArrayList<RepoParameterStruct>();
				RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
				RepoAccess.addPara(Parameter, "AliasSourceName", after.m_szSourceName);
				RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
				RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);

				// WHERE clause
				szWhere = "WHERE ";
				szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
				szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "AliasSourceType", before.m_szSourceType);
				szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "AliasSourceName", before.m_szSourceName);
				szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
				szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
				if (szWhere.length() > 6)
					szUpdate += szWhere;

				szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
				// ---------------------------------------------------------------------------------------------
				RS = RepoAccess.repositorySql(szUpdate);
				// From here on, a failing statement's result replaces RCRS, and every later step
				// checks RCRS.m_nRc first, so the first failure skips all remaining updates.
				// Statements already run are not rolled back in this method.
				RepoChangeReturnStruct RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoInputTable", "Update", szUpdate);
				if (RCRS_Sub.m_nRc != 0)
					RCRS = RCRS_Sub;

				// Update InputFields -------------------------------------------------------------------------
				if (RCRS.m_nRc == 0) {
					szUpdate  = "UPDATE <SCHEMA><CREATOR>InputFields SET "
								+ "GroupId = <PMARKER>, "
								+ "SourceName = <PMARKER>, "
								+ "ValidFrom = <PMARKER>, "
								+ "ValidUntil = <PMARKER> "
								;
					Parameter = new ArrayList<RepoParameterStruct>();
					RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
					RepoAccess.addPara(Parameter, "SourceName", after.m_szSourceName);
					RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
					RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);

					// WHERE clause
					szWhere = "WHERE ";
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceType", before.m_szSourceType);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
					if (szWhere.length() > 6)
						szUpdate += szWhere;

					szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
					// ---------------------------------------------------------------------------------------------
					RS = RepoAccess.repositorySql(szUpdate);
					RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoInputField", "Update", szUpdate);
					if (RCRS_Sub.m_nRc != 0)
						RCRS = RCRS_Sub;
				}

				// Update ReplicationLinkage ------------------------------------------------------------------
				if (RCRS.m_nRc == 0) {
					// GroupId and InputSourceType are only matched here, not set. ReplicationRules
					// below sets both.
					szUpdate  = "UPDATE <SCHEMA><CREATOR>ReplicationLinkage SET "
								+ "InputSourceName = <PMARKER>, "
								+ "InputValidFrom = <PMARKER>, "
								+ "InputValidUntil = <PMARKER> "
								;
					Parameter = new ArrayList<RepoParameterStruct>();
					RepoAccess.addPara(Parameter, "InputSourceName", after.m_szSourceName);
					RepoAccess.addPara(Parameter, "InputValidFrom", after.m_szValidFrom);
					RepoAccess.addPara(Parameter, "InputValidUntil", after.m_szValidUntil);

					// WHERE clause
					szWhere = "WHERE ";
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "InputSourceType", before.m_szSourceType);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "InputSourceName", before.m_szSourceName);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "InputValidFrom", before.m_szValidFrom);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "InputValidUntil", before.m_szValidUntil);
					if (szWhere.length() > 6)
						szUpdate += szWhere;

					szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
					// ---------------------------------------------------------------------------------------------
					RS = RepoAccess.repositorySql(szUpdate);
					RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoReplicationLinkage", "Update", szUpdate);
					if (RCRS_Sub.m_nRc != 0)
						RCRS = RCRS_Sub;
				}

				// Update ReplicationRules --------------------------------------------------------------------
				if (RCRS.m_nRc == 0) {
					// Unlike ReplicationLinkage, this step also carries over GroupId and the new
					// SourceType.
					szUpdate  = "UPDATE <SCHEMA><CREATOR>ReplicationRules SET "
								+ "GroupId = <PMARKER>, "
								+ "InputSourceType = <PMARKER>, "
								+ "InputSourceName = <PMARKER>, "
								+ "InputValidFrom = <PMARKER>, "
								+ "InputValidUntil = <PMARKER> "
								;
					Parameter = new ArrayList<RepoParameterStruct>();
					RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
					RepoAccess.addPara(Parameter, "InputSourceType", after.m_szSourceType);
					RepoAccess.addPara(Parameter, "InputSourceName", after.m_szSourceName);
					RepoAccess.addPara(Parameter, "InputValidFrom", after.m_szValidFrom);
					RepoAccess.addPara(Parameter, "InputValidUntil", after.m_szValidUntil);

					// WHERE clause
					szWhere = "WHERE ";
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "InputSourceType", before.m_szSourceType);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "InputSourceName", before.m_szSourceName);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "InputValidFrom", before.m_szValidFrom);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "InputValidUntil", before.m_szValidUntil);
					if (szWhere.length() > 6)
						szUpdate += szWhere;

					szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
					// ---------------------------------------------------------------------------------------------
					RS = RepoAccess.repositorySql(szUpdate);
					RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoReplicationRule", "Update", szUpdate);
					if (RCRS_Sub.m_nRc != 0)
						RCRS = RCRS_Sub;
				}

				// Update InputFieldTables --------------------------------------------------------------------
				if (RCRS.m_nRc == 0) {
					// The InputFieldTables rows get the new keys before the SubTableOf step below;
					// that step relies on this order.
					szUpdate  = "UPDATE <SCHEMA><CREATOR>InputFieldTables SET "
								+ "GroupId = <PMARKER>, "
								+ "SourceName = <PMARKER>, "
								+ "ValidFrom = <PMARKER>, "
								+ "ValidUntil = <PMARKER> "
								;
					Parameter = new ArrayList<RepoParameterStruct>();
					RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
					RepoAccess.addPara(Parameter, "SourceName", after.m_szSourceName);
					RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
					RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);

					// WHERE clause
					szWhere = "WHERE ";
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceType", before.m_szSourceType);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
					if (szWhere.length() > 6)
						szUpdate += szWhere;

					szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
					// ---------------------------------------------------------------------------------------------
					RS = RepoAccess.repositorySql(szUpdate);
					RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoInputFieldTable", "Update", szUpdate);
					if (RCRS_Sub.m_nRc != 0)
						RCRS = RCRS_Sub;
					
					// source name changed: update the SubTableOf references
					if ((! before.m_szSourceName.equals(after.m_szSourceName)) &&
						(RCRS.m_nRc == 0)) {
						// Update InputFieldTables --------------------------------------------------------------------
						szUpdate  = "UPDATE <SCHEMA><CREATOR>InputFieldTables SET "
									+ "SubTableOf = <PMARKER> "
									;
						// This runs after InputFieldTables has been moved to the new keys, so the
						// WHERE clause matches the key values of after. Only rows whose SubTableOf
						// still holds the old SourceName are renamed, and only when the name
						// changed by value.
						Parameter = new ArrayList<RepoParameterStruct>();
						RepoAccess.addPara(Parameter, "SubTableOf", after.m_szSourceName);

						// WHERE clause
						szWhere = "WHERE ";
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", after.m_szGroupId);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceType", after.m_szSourceType);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", after.m_szSourceName);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", after.m_szValidFrom);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", after.m_szValidUntil);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SubTableOf", before.m_szSourceName);
						if (szWhere.length() > 6)
							szUpdate += szWhere;

						szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
						// ---------------------------------------------------------------------------------------------
						RS = RepoAccess.repositorySql(szUpdate);
						RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoInputFieldTable", "Update", szUpdate);
						if (RCRS_Sub.m_nRc != 0)
							RCRS = RCRS_Sub;
					}
				}
			
				// Exact comparison with the new type, so "IDMSSQL" does not match here; it is
				// handled in the SQL history block. The IDMS tables are matched without
				// SourceType.
				if (after.m_szSourceType.equals("IDMS")) {
					// Update InputTablesIDMSOD -------------------------------------------------------------------------
					if (RCRS.m_nRc == 0) {
						szUpdate  = "UPDATE <SCHEMA><CREATOR>InputTablesIDMSOD SET "
									+ "GroupId = <PMARKER>, "
									+ "SourceName = <PMARKER>, "
									+ "ValidFrom = <PMARKER>, "
									+ "ValidUntil = <PMARKER> "
									;
						Parameter = new ArrayList<RepoParameterStruct>();
						RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
						RepoAccess.addPara(Parameter, "SourceName", after.m_szSourceName);
						RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
						RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);

						// WHERE clause
						szWhere = "WHERE ";
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
						if (szWhere.length() > 6)
							szUpdate += szWhere;

						szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
						// ---------------------------------------------------------------------------------------------
						RS = RepoAccess.repositorySql(szUpdate);
						RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoInputTableIDMSOD", "Update", szUpdate);
						if (RCRS_Sub.m_nRc != 0)
							RCRS = RCRS_Sub;
					}

					// Update InputTablesIDMSPD -------------------------------------------------------------------------
					if (RCRS.m_nRc == 0) {
						szUpdate  = "UPDATE <SCHEMA><CREATOR>InputTablesIDMSPD SET "
									+ "GroupId = <PMARKER>, "
									+ "SourceName = <PMARKER>, "
									+ "ValidFrom = <PMARKER>, "
									+ "ValidUntil = <PMARKER> "
									;
						Parameter = new ArrayList<RepoParameterStruct>();
						RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
						RepoAccess.addPara(Parameter, "SourceName", after.m_szSourceName);
						RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
						RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);

						// WHERE clause
						szWhere = "WHERE ";
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
						if (szWhere.length() > 6)
							szUpdate += szWhere;

						szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
						// ---------------------------------------------------------------------------------------------
						RS = RepoAccess.repositorySql(szUpdate);
						RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoInputTableIDMSPD", "Update", szUpdate);
						if (RCRS_Sub.m_nRc != 0)
							RCRS = RCRS_Sub;
					}

					// Update InputTablesIDMSS23 -------------------------------------------------------------------------
					if (RCRS.m_nRc == 0) {
						szUpdate  = "UPDATE <SCHEMA><CREATOR>InputTablesIDMSS23 SET "
									+ "GroupId = <PMARKER>, "
									+ "SourceName = <PMARKER>, "
									+ "ValidFrom = <PMARKER>, "
									+ "ValidUntil = <PMARKER> "
									;
						Parameter = new ArrayList<RepoParameterStruct>();
						RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
						RepoAccess.addPara(Parameter, "SourceName", after.m_szSourceName);
						RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
						RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);

						// WHERE clause
						szWhere = "WHERE ";
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
						if (szWhere.length() > 6)
							szUpdate += szWhere;

						szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
						// ---------------------------------------------------------------------------------------------
						RS = RepoAccess.repositorySql(szUpdate);
						RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoInputTableIDMSS23", "Update", szUpdate);
						if (RCRS_Sub.m_nRc != 0)
							RCRS = RCRS_Sub;
					}
				}			

				// DLI sub-table rows are selected only on an exact type match of after, and
				// SourceType is not part of the WHERE clause.
				if ((RCRS.m_nRc == 0) && 
					(after.m_szSourceType.equals("DLI"))) {
					// Update InputTablesDLIAKey -------------------------------------------------------------------------
					szUpdate  = "UPDATE <SCHEMA><CREATOR>InputTablesDLIAKey SET "
								+ "GroupId = <PMARKER>, "
								+ "SourceName = <PMARKER>, "
								+ "ValidFrom = <PMARKER>, "
								+ "ValidUntil = <PMARKER> "
								;
					Parameter = new ArrayList<RepoParameterStruct>();
					RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
					RepoAccess.addPara(Parameter, "SourceName", after.m_szSourceName);
					RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
					RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);

					// WHERE clause
					szWhere = "WHERE ";
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
					if (szWhere.length() > 6)
						szUpdate += szWhere;

					szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
					// ---------------------------------------------------------------------------------------------
					RS = RepoAccess.repositorySql(szUpdate);
					RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoInputTableDLIAKey", "Update", szUpdate);
					if (RCRS_Sub.m_nRc != 0)
						RCRS = RCRS_Sub;
				}

				// ADABAS sub-table rows are selected only on an exact type match of after, and
				// SourceType is not part of the WHERE clause.
				if ((RCRS.m_nRc == 0) && 
					(after.m_szSourceType.equals("ADABAS"))) {
					// Update InputTablesAdaLF -------------------------------------------------------------------------
					szUpdate  = "UPDATE <SCHEMA><CREATOR>InputTablesAdaLF SET "
								+ "GroupId = <PMARKER>, "
								+ "SourceName = <PMARKER>, "
								+ "ValidFrom = <PMARKER>, "
								+ "ValidUntil = <PMARKER> "
								;
					Parameter = new ArrayList<RepoParameterStruct>();
					RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
					RepoAccess.addPara(Parameter, "SourceName", after.m_szSourceName);
					RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
					RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);

					// WHERE clause
					szWhere = "WHERE ";
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
					if (szWhere.length() > 6)
						szUpdate += szWhere;

					szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
					// ---------------------------------------------------------------------------------------------
					RS = RepoAccess.repositorySql(szUpdate);
					RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoInputTableAdaLF", "Update", szUpdate);
					if (RCRS_Sub.m_nRc != 0)
						RCRS = RCRS_Sub;
				}

				// Relational source types: update the matching entry in InputTablesSQLHist.
				// The SourceName there is built from the history entry:
				//  - IDMSSQL: area name and ObId
				//  - ORACLE, INFORMIX, MSSQL: database name and ObId
				//  - POSTGRESQL, MYSQL, MARIADB, DB2/iSeries: database name, creator and table name
				//  - other DB2 types: database name, DbId and ObId
				if (RCRS.m_nRc == 0 && 
					(before.m_szSourceType.indexOf("DB2/") != -1 || 
					before.m_szSourceType.indexOf("ORACLE") != -1 ||
					before.m_szSourceType.indexOf("MSSQL") != -1 ||
					before.m_szSourceType.indexOf("IDMSSQL") != -1 || 
					before.m_szSourceType.indexOf("INFORMIX") != -1 || 
					before.m_szSourceType.indexOf("POSTGRESQL") != -1 || 
					before.m_szSourceType.indexOf("MYSQL") != -1 ||
					before.m_szSourceType.indexOf("MARIADB") != -1)) {

					// Type tests in this block use indexOf on the old type, so any type containing
					// one of these strings qualifies. DB2/LUW and ORACLE also pass through the
					// InputTablesSQLPart block below.
					String szDBNameBefore = "";
					String szTCreatorBefore = "";
					String szTNameBefore = "";
					String szDBNameAfter = "";
					String szTCreatorAfter = "";
					String szTNameAfter = "";

					// split "database.creator.table" from the right
					String szTemp = before.m_szSourceName;
					// Splits from the right, so the last part is always the table. "DB.CRE.TAB"
					// gives DB, CRE and TAB, while "A.B.CRE.TAB" gives database "A.B". "CRE.TAB"
					// leaves the database empty. A name without a dot becomes the creator and
					// leaves the table empty.
					int nIndex = szTemp.lastIndexOf(".");
					if (nIndex != -1) {
						szTNameBefore = szTemp.substring(nIndex + 1);
						szTemp = szTemp.substring(0, nIndex);
					}
					nIndex = szTemp.lastIndexOf(".");
					if (nIndex != -1) {
						szTCreatorBefore = szTemp.substring(nIndex + 1);
						szDBNameBefore = szTemp.substring(0, nIndex);
					} else {
						szTCreatorBefore = szTemp;
					}

					// Same split for the new name. Only these new parts reach the SET clauses
					// below.
					szTemp = after.m_szSourceName;
					nIndex = szTemp.lastIndexOf(".");
					if (nIndex != -1) {
						szTNameAfter = szTemp.substring(nIndex + 1);
						szTemp = szTemp.substring(0, nIndex);
					}
					nIndex = szTemp.lastIndexOf(".");
					if (nIndex != -1) {
						szTCreatorAfter = szTemp.substring(nIndex + 1);
						szDBNameAfter = szTemp.substring(0, nIndex);
					} else {
						szTCreatorAfter = szTemp;
					}

					// MySQL and MariaDB use a fixed database name
					if (before.m_szSourceType.indexOf("MYSQL") != -1) {
						// MYSQL is tested before MARIADB. The fixed name overrides whatever
						// database part the split produced, for both the old and the new name.
						szDBNameBefore = "mysql";
						szDBNameAfter = "mysql";
					}
					else if (before.m_szSourceType.indexOf("MARIADB") != -1) {
						szDBNameBefore = "mariadb";
						szDBNameAfter = "mariadb";
					}

					String szSourceNameAfter = "";
					String szSourceNameBefore = "";
					// may be replaced by the ValidFrom of a matching history entry
					String szValidFrom = before.m_szValidFrom;
					// Update History tables
					ArrayList<RepoInputTableSQLHist> HistoryEntries = RepoInputTableSQLHist.get(before.m_szGroupId, before.m_szSourceType, 
							szDBNameBefore, szTCreatorBefore, szTNameBefore);
					// With one entry, that entry is used as is. With several, the first entry
					// whose ValidFrom and ValidUntil both equal the old values wins; if none does,
					// the loop ends on the last entry.
					if (HistoryEntries != null && HistoryEntries.size() >= 1) {
						RepoInputTableSQLHist HistoryEntry = HistoryEntries.get(0);
						if (HistoryEntries.size() > 1) {
							for (int i=0; i<HistoryEntries.size(); i++) {
								HistoryEntry = HistoryEntries.get(i);
								if (HistoryEntry.m_szValidFrom.equals(before.m_szValidFrom) && HistoryEntry.m_szValidUntil.equals(before.m_szValidUntil)) {
									break;
								}
							}
						}

						// Without an exact match, the first entry with the same ValidUntil is
						// taken and its ValidFrom replaces the old one in the WHERE clause below.
						// If even that fails, the last entry is kept and the old ValidFrom stays.
						if (!HistoryEntry.m_szValidFrom.equals(before.m_szValidFrom) || !HistoryEntry.m_szValidUntil.equals(before.m_szValidUntil)) {
							// no exact match: take the entry with the same ValidUntil
							for (int i=0; i<HistoryEntries.size(); i++) {
								HistoryEntry = HistoryEntries.get(i);
								if (HistoryEntry.m_szValidUntil.equals(before.m_szValidUntil)) {
									szValidFrom = HistoryEntry.m_szValidFrom;
									break;
								}
							}
						}

						// With a null entry, both source names stay empty and the update below
						// still runs with them.
						if (HistoryEntry != null) {
							// IDMSSQL must be tested before the MSSQL branch, because "IDMSSQL"
							// also contains "MSSQL" and indexOf would send it down the
							// database-name path. Both names come from the history entry, so old
							// and new are identical; e.g. area "AREA1" and ObId 42 give
							// "AREA1.00042".
							if (before.m_szSourceType.indexOf("IDMSSQL") != -1) {
								szSourceNameAfter = String.format("%s.%05d", HistoryEntry.m_szIdmsAreaName, HistoryEntry.m_nObId);
								szSourceNameBefore = String.format("%s.%05d", HistoryEntry.m_szIdmsAreaName, HistoryEntry.m_nObId);
								szDBNameBefore = HistoryEntry.m_szDatabaseName;
								szDBNameAfter = szDBNameBefore;
							}
							else if (before.m_szSourceType.indexOf("ORACLE") != -1 || 
								before.m_szSourceType.indexOf("INFORMIX") != -1 || 
								before.m_szSourceType.indexOf("MSSQL") != -1) {
								// Old and new names differ only in the database part; e.g.
								// database DB and ObId 42 give "DB.42".
								szSourceNameAfter = String.format("%s.%d", szDBNameAfter, HistoryEntry.m_nObId);
								szSourceNameBefore = String.format("%s.%d", szDBNameBefore, HistoryEntry.m_nObId);
							}
							else if (before.m_szSourceType.indexOf("POSTGRESQL") != -1 || 
								before.m_szSourceType.indexOf("MYSQL") != -1 ||
								before.m_szSourceType.indexOf("MARIADB") != -1 ||
								before.m_szSourceType.indexOf("DB2/iSeries") != -1) {
								// Built from the split parts alone, e.g. "mysql.CRE.TAB"; the
								// history entry does not enter the name here.
								szSourceNameAfter = String.format("%s.%s.%s", szDBNameAfter, szTCreatorAfter, szTNameAfter);
								szSourceNameBefore = String.format("%s.%s.%s", szDBNameBefore, szTCreatorBefore, szTNameBefore);
							}
							else {
								// The remaining types are the DB2 ones not listed above. They use
								// DbId and ObId padded to five digits; e.g. database DB, DbId 7
								// and ObId 42 give "DB.00007.00042".
								szSourceNameAfter = String.format("%s.%05d.%05d", szDBNameAfter, HistoryEntry.m_nDbId, HistoryEntry.m_nObId);
								szSourceNameBefore = String.format("%s.%05d.%05d", szDBNameBefore, HistoryEntry.m_nDbId, HistoryEntry.m_nObId);
							}
						}

						// The history row is found by the old ValidFrom, unless the selection
						// above replaced it, and by the computed old source name. It receives the
						// new keys, the new split parts and the new source name.
						szUpdate  = "UPDATE <SCHEMA><CREATOR>InputTablesSQLHist SET "
									+ "GroupId = <PMARKER>, "
									+ "SourceType = <PMARKER>, "
									+ "ValidFrom = <PMARKER>, "
									+ "ValidUntil = <PMARKER>, "
									+ "DatabaseName = <PMARKER>, "
									+ "TCreator = <PMARKER>, "
									+ "TName = <PMARKER>, "
									+ "SourceName = <PMARKER> "
									;
						Parameter = new ArrayList<RepoParameterStruct>();
						RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
						RepoAccess.addPara(Parameter, "SourceType", after.m_szSourceType);
						RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
						RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);
						RepoAccess.addPara(Parameter, "DatabaseName", szDBNameAfter);
						RepoAccess.addPara(Parameter, "TCreator", szTCreatorAfter);
						RepoAccess.addPara(Parameter, "TName", szTNameAfter);
						RepoAccess.addPara(Parameter, "SourceName", szSourceNameAfter);

						// WHERE clause
						szWhere = "WHERE ";
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceType", before.m_szSourceType);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", szValidFrom);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", szSourceNameBefore);
						if (szWhere.length() > 6)
							szUpdate += szWhere;

						szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
						// ---------------------------------------------------------------------------------------------
						RS = RepoAccess.repositorySql(szUpdate);
						RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoInputTableSQLHist", "Update", szUpdate);
						if (RCRS_Sub.m_nRc != 0)
							RCRS = RCRS_Sub;
					}
					
					if (HistoryEntries != null)
						HistoryEntries.clear();
				}			

				// DB2/LUW and ORACLE: update the entry in InputTablesSQLPart
				if (RCRS.m_nRc == 0 && 
					(before.m_szSourceType.indexOf("DB2/LUW") != -1 || before.m_szSourceType.indexOf("ORACLE") != -1)) {

					String szDBNameBefore = "";
					String szTCreatorBefore = "";
					String szTNameBefore = "";
					String szDBNameAfter = "";
					String szTCreatorAfter = "";
					String szTNameAfter = "";

					// split "database.creator.table" from the right
					String szTemp = before.m_szSourceName;
					int nIndex = szTemp.lastIndexOf(".");
					if (nIndex != -1) {
						szTNameBefore = szTemp.substring(nIndex + 1);
						szTemp = szTemp.substring(0, nIndex);
					}
					nIndex = szTemp.lastIndexOf(".");
					if (nIndex != -1) {
						szTCreatorBefore = szTemp.substring(nIndex + 1);
						szDBNameBefore = szTemp.substring(0, nIndex);
					} else {
						szTCreatorBefore = szTemp;
					}

					szTemp = after.m_szSourceName;
					nIndex = szTemp.lastIndexOf(".");
					if (nIndex != -1) {
						szTNameAfter = szTemp.substring(nIndex + 1);
						szTemp = szTemp.substring(0, nIndex);
					}
					nIndex = szTemp.lastIndexOf(".");
					if (nIndex != -1) {
						szTCreatorAfter = szTemp.substring(nIndex + 1);
						szDBNameAfter = szTemp.substring(0, nIndex);
					} else {
						szTCreatorAfter = szTemp;
					}

					// Update History tables
					szUpdate  = "UPDATE <SCHEMA><CREATOR>InputTablesSQLPart SET "
								+ "GroupId = <PMARKER>, "
								+ "DatabaseName = <PMARKER>, "
								+ "TCreator = <PMARKER>, "
								+ "TName = <PMARKER>, "
								+ "ValidUntil = <PMARKER> "
								;

					// Oracle rows are neither matched nor updated on ValidFrom. For other types
					// the extra SET column follows ValidUntil, and its value is added in the same
					// position, ahead of the WHERE values.
					boolean         bIsOracle = before.m_szSourceType.indexOf("ORACLE") != -1;
					if (! bIsOracle)
						szUpdate += ", ValidFrom = <PMARKER> ";

					Parameter = new ArrayList<RepoParameterStruct>();
					RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
					RepoAccess.addPara(Parameter, "DatabaseName", szDBNameAfter);
					RepoAccess.addPara(Parameter, "TCreator", szTCreatorAfter);
					RepoAccess.addPara(Parameter, "TName", szTNameAfter);
					RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);
					if (! bIsOracle)
						RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);

					// WHERE clause
					szWhere = "WHERE ";
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "DatabaseName", szDBNameBefore);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "TCreator", szTCreatorBefore);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "TName", szTNameBefore);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
					if (! bIsOracle)
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
					if (szWhere.length() > 6)
						szUpdate += szWhere;

					szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
					// ---------------------------------------------------------------------------------------------
					RS = RepoAccess.repositorySql(szUpdate);
					RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoInputTableSQLPart", "Update", szUpdate);
					if (RCRS_Sub.m_nRc != 0)
						RCRS = RCRS_Sub;
				}
			}
		}
        
        return RCRS;
    }

}
