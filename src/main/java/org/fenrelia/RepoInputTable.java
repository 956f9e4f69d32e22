package org.fenrelia;
import org.json.simple.JSONObject;

/**
 * One row of a repository input table, with one field per column. It can be built from explicit
 * values, copied from another instance, read from one record of a RepoResultStruct, or read from a
 * JSONObject.
 */
public class RepoInputTable {
	public RepoInputTable() {
		init();
	}
	
	/**
	 * Sets only the five identifying columns. Every other field keeps whatever init() left in it.
	 */
	public RepoInputTable(String szGroupId, String szSourceType, String szSourceName, String szValidFrom, String szValidUntil) {
		init();
		m_szGroupId = szGroupId;
		m_szSourceType = szSourceType;
		m_szSourceName = szSourceName;
		m_szValidFrom = szValidFrom;
		m_szValidUntil = szValidUntil;
	}

	/**
	 * Takes every column positionally and does not call init(), so each field gets exactly the
	 * argument passed. Several int and String arguments sit next to each other, and a swap between
	 * same-typed neighbours still compiles. Check the order against this list, not against the
	 * field declarations below, which are ordered differently.
	 */
	public RepoInputTable(	String szGroupId, String szSourceType, String szSourceName, String szValidFrom, String szValidUntil,
							String szDescription, String szAgentName, String szAliasSourceType, String szAliasSourceName,
							String szImporterVersion, int nDefaultCCSID, int nDblDefaultCCSID, String szUniqueKeyFields,
							int nDLIConcatKeyLen, int nDLISegmentKeyStart, int nDLISegmentKeyLen, int nDLISegmentSeq,
							int nDLISegmentLen, String szDLISegmentParent, String szDLISegmentVariable, int nIDMSControlLen,
                            String szIDMSAftGetRout, String szVSAMType, String szVSAMRecordFormat, int nVSAMKeyLen,
							int nVSAMKeyPos, String szVSAMLogstreamId,	String szDATACOMElements, String szDATACOMKeyName,
							String szDB2TableName, String szRecordExitFields, String szRecordExitCode,
							String szAdabasPassword, String szAdabasCiphercode, int nDB2TableVersion, String szDLISSA,
							int nAdabasIsnOffset, String szProjectName, int nBulkRecordCount, String szBRCDate,
                            int nAdabasLOBFileNumber, String szInternalUse) {
		m_szGroupId = szGroupId;
		m_szSourceType = szSourceType;
		m_szSourceName = szSourceName;
		m_szValidFrom = szValidFrom;
		m_szValidUntil = szValidUntil;
		m_szDescription = szDescription;
		m_szAgentName = szAgentName;
		m_szAliasSourceType = szAliasSourceType;
		m_szAliasSourceName = szAliasSourceName;
		m_szImporterVersion = szImporterVersion;
		m_nDefaultCCSID = nDefaultCCSID;
		m_nDblDefaultCCSID = nDblDefaultCCSID;
		m_szUniqueKeyFields = szUniqueKeyFields;
		m_nDLIConcatKeyLen = nDLIConcatKeyLen;
		m_nDLISegmentKeyStart = nDLISegmentKeyStart;
		m_nDLISegmentKeyLen = nDLISegmentKeyLen;
		m_nDLISegmentSeq = nDLISegmentSeq;
		m_nDLISegmentLen = nDLISegmentLen;
		m_szDLISegmentParent = szDLISegmentParent;
		m_szDLISegmentVariable = szDLISegmentVariable;
		m_nIDMSControlLen = nIDMSControlLen;
		m_szIDMSAftGetRout = szIDMSAftGetRout;
		m_szVSAMType = szVSAMType;
		m_szVSAMRecordFormat = szVSAMRecordFormat;
		m_nVSAMKeyLen = nVSAMKeyLen;
		m_nVSAMKeyPos = nVSAMKeyPos;
		m_szVSAMLogstreamId = szVSAMLogstreamId;
		m_szDATACOMElements = szDATACOMElements;
		m_szDATACOMKeyName = szDATACOMKeyName;
		m_szDB2TableName = szDB2TableName;
		m_szRecordExitFields = szRecordExitFields;
		m_szRecordExitCode = szRecordExitCode;
		m_szAdabasPassword = szAdabasPassword;
		m_szAdabasCiphercode = szAdabasCiphercode;
		m_nDB2TableVersion = nDB2TableVersion;
		m_szDLISSA = szDLISSA;
		m_nAdabasIsnOffset = nAdabasIsnOffset;
		m_szProjectName = szProjectName;
		m_nBulkRecordCount = nBulkRecordCount;
		m_szBRCDate = szBRCDate;
		m_nAdabasLOBFileNumber = nAdabasLOBFileNumber;
		m_szInternalUse = szInternalUse;
	}
	
	/**
	 * Copies field by field. The fields are Strings and ints only, so the copy shares no mutable
	 * state with Template. A null Template yields the same state as the no-argument constructor.
	 */
	public RepoInputTable(RepoInputTable Template) {
		if (Template != null) {
			m_szGroupId = Template.m_szGroupId;
			m_szSourceType = Template.m_szSourceType;
			m_szSourceName = Template.m_szSourceName;
			m_szValidFrom = Template.m_szValidFrom;
			m_szValidUntil = Template.m_szValidUntil;
			m_szDescription = Template.m_szDescription;
			m_szAgentName = Template.m_szAgentName;
			m_szAliasSourceType = Template.m_szAliasSourceType;
			m_szAliasSourceName = Template.m_szAliasSourceName;
			m_szImporterVersion = Template.m_szImporterVersion;
			m_nDefaultCCSID = Template.m_nDefaultCCSID;
			m_nDblDefaultCCSID = Template.m_nDblDefaultCCSID;
			m_szUniqueKeyFields = Template.m_szUniqueKeyFields;
			m_nDLIConcatKeyLen = Template.m_nDLIConcatKeyLen;
			m_nDLISegmentKeyStart = Template.m_nDLISegmentKeyStart;
			m_nDLISegmentKeyLen = Template.m_nDLISegmentKeyLen;
			m_nDLISegmentSeq = Template.m_nDLISegmentSeq;
			m_nDLISegmentLen = Template.m_nDLISegmentLen;
			m_szDLISegmentParent = Template.m_szDLISegmentParent;
			m_szDLISegmentVariable = Template.m_szDLISegmentVariable;
			m_nIDMSControlLen = Template.m_nIDMSControlLen;
			m_szIDMSAftGetRout = Template.m_szIDMSAftGetRout;
			m_szVSAMType = Template.m_szVSAMType;
			m_szVSAMRecordFormat = Template.m_szVSAMRecordFormat;
			m_nVSAMKeyLen = Template.m_nVSAMKeyLen;
			m_nVSAMKeyPos = Template.m_nVSAMKeyPos;
			m_szVSAMLogstreamId = Template.m_szVSAMLogstreamId;
			m_szDATACOMElements = Template.m_szDATACOMElements;
			m_szDATACOMKeyName = Template.m_szDATACOMKeyName;
			m_szDB2TableName = Template.m_szDB2TableName;
			m_szRecordExitFields = Template.m_szRecordExitFields;
			m_szRecordExitCode = Template.m_szRecordExitCode;
			m_szAdabasPassword = Template.m_szAdabasPassword;
			m_szAdabasCiphercode = Template.m_szAdabasCiphercode;
			m_nDB2TableVersion = Template.m_nDB2TableVersion;
			m_szDLISSA = Template.m_szDLISSA;
			m_nAdabasIsnOffset = Template.m_nAdabasIsnOffset;
			m_szProjectName = Template.m_szProjectName;
			m_nBulkRecordCount = Template.m_nBulkRecordCount;
			m_szBRCDate = Template.m_szBRCDate;
			m_nAdabasLOBFileNumber = Template.m_nAdabasLOBFileNumber;
			m_szInternalUse = Template.m_szInternalUse;
		}
		else {
			init();
		}
	}

	/**
	 * Fills fields from record nRecord of the result set. Columns are matched by upper-cased
	 * header name, so header case does not matter. A header with no matching case is ignored, and
	 * a field whose column is absent keeps its init() value. If two headers map to the same field,
	 * the later column wins. ResultStruct must not be null, and its header list must hold at least
	 * m_nColumns entries.
	 */
	public RepoInputTable(RepoResultStruct ResultStruct, int nRecord) {
		init();
		// The loop bound comes from m_nColumns rather than from the header list's size, so the two
		// must agree.
		int nColumns = ResultStruct.m_nColumns;
		for (int nColumn=0; nColumn<nColumns; nColumn++) {
			RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
			// The upper-casing is why every case label below is all capitals. A new column needs
			// its label in capitals too, or it will never match.
			String szColumnName = Header.m_szName.toUpperCase();
			switch (szColumnName) {
			case "GROUPID":
				m_szGroupId = ResultStruct.getString(nRecord, nColumn);
				break;
			case "SOURCETYPE":
				m_szSourceType = ResultStruct.getString(nRecord, nColumn);
				break;
			case "SOURCENAME":
				m_szSourceName = ResultStruct.getString(nRecord, nColumn);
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
			case "AGENTNAME":
				m_szAgentName = ResultStruct.getString(nRecord, nColumn);
				break;
			case "ALIASSOURCETYPE":
				m_szAliasSourceType = ResultStruct.getString(nRecord, nColumn);
				break;
			case "ALIASSOURCENAME":
				m_szAliasSourceName = ResultStruct.getString(nRecord, nColumn);
				break;
			case "IMPORTERVERSION":
				m_szImporterVersion = ResultStruct.getString(nRecord, nColumn);
				break;
			case "DEFAULTCCSID":
				// Numeric columns go through getInt and text columns through getString. A new
				// column must use the getter that matches its field's type.
				m_nDefaultCCSID = ResultStruct.getInt(nRecord, nColumn);
				break;
			case "DBLDEFAULTCCSID":
				m_nDblDefaultCCSID = ResultStruct.getInt(nRecord, nColumn);
				break;
			case "UNIQUEKEYFIELDS":
				m_szUniqueKeyFields = ResultStruct.getString(nRecord, nColumn);
				break;
			case "DLICONCATKEYLEN":
				m_nDLIConcatKeyLen = ResultStruct.getInt(nRecord, nColumn);
				break;
			case "DLISEGMENTKEYSTART":
				m_nDLISegmentKeyStart = ResultStruct.getInt(nRecord, nColumn);
				break;
			case "DLISEGMENTKEYLEN":
				m_nDLISegmentKeyLen = ResultStruct.getInt(nRecord, nColumn);
				break;
			case "DLISEGMENTSEQ":
				m_nDLISegmentSeq = ResultStruct.getInt(nRecord, nColumn);
				break;
			case "DLISEGMENTLEN":
				m_nDLISegmentLen = ResultStruct.getInt(nRecord, nColumn);
				break;
			case "DLISEGMENTPARENT":
				m_szDLISegmentParent = ResultStruct.getString(nRecord, nColumn);
				break;
			case "DLISEGMENTVARIABLE":
				m_szDLISegmentVariable = ResultStruct.getString(nRecord, nColumn);
				break;
			case "IDMSCONTROLLEN":
				m_nIDMSControlLen = ResultStruct.getInt(nRecord, nColumn);
				break;
			case "IDMSAFTGETROUT":
				m_szIDMSAftGetRout = ResultStruct.getString(nRecord, nColumn);
				break;
			case "VSAMTYPE":
				m_szVSAMType = ResultStruct.getString(nRecord, nColumn);
				break;
			case "VSAMRECORDFORMAT":
				m_szVSAMRecordFormat = ResultStruct.getString(nRecord, nColumn);
				break;
			case "VSAMKEYLEN":
				m_nVSAMKeyLen = ResultStruct.getInt(nRecord, nColumn);
				break;
			case "VSAMKEYPOS":
				m_nVSAMKeyPos = ResultStruct.getInt(nRecord, nColumn);
				break;
			case "VSAMLOGSTREAMID":
				m_szVSAMLogstreamId = ResultStruct.getString(nRecord, nColumn);
				break;
			case "DATACOMELEMENTS":
				m_szDATACOMElements = ResultStruct.getString(nRecord, nColumn);
				break;
			case "DATACOMKEYNAME":
				m_szDATACOMKeyName = ResultStruct.getString(nRecord, nColumn);
				break;
			case "DB2TABLENAME":
				m_szDB2TableName = ResultStruct.getString(nRecord, nColumn);
				break;
			case "RECORDEXITFIELDS":
				m_szRecordExitFields = ResultStruct.getString(nRecord, nColumn);
				break;
			case "RECORDEXITCODE":
				m_szRecordExitCode = ResultStruct.getString(nRecord, nColumn);
				break;
			case "ADABASPASSWORD":
				m_szAdabasPassword = ResultStruct.getString(nRecord, nColumn);
				break;
			case "ADABASCIPHERCODE":
				m_szAdabasCiphercode = ResultStruct.getString(nRecord, nColumn);
				break;
			case "DB2TABLEVERSION":
				m_nDB2TableVersion = ResultStruct.getInt(nRecord, nColumn);
				break;
			case "DLISSA":
				m_szDLISSA = ResultStruct.getString(nRecord, nColumn);
				break;
			case "ADABASISNOFFSET":
				m_nAdabasIsnOffset = ResultStruct.getInt(nRecord, nColumn);
				break;
			case "PROJECTNAME":
				m_szProjectName = ResultStruct.getString(nRecord, nColumn);
				break;
			case "BULKRECORDCOUNT":
				m_nBulkRecordCount = ResultStruct.getInt(nRecord, nColumn);
				break;
			case "BRCDATE":
				m_szBRCDate = ResultStruct.getString(nRecord, nColumn);
				break;
			case "ADABASLOBFILENUMBER":
				m_nAdabasLOBFileNumber = ResultStruct.getInt(nRecord, nColumn);
				break;
			case "INTERNALUSE":
				m_szInternalUse = ResultStruct.getString(nRecord, nColumn);
				break;
			}
		}
	}

	/**
	 * Delegates to the two-argument JSON constructor, passing an empty String as the second
	 * argument.
	 */
	public RepoInputTable(JSONObject jobject) {
		this(jobject, "");
	}
	
    /**
     * Package-private fields with no accessors, so other classes in org.fenrelia read and write them
     * directly. Adding a field means updating the full constructor, the copy constructor and the
     * column switch together, or the new value is silently dropped by whichever path was missed.
     */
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
    int m_nDefaultCCSID;
    int m_nDblDefaultCCSID;
    String m_szUniqueKeyFields;
    int m_nDLIConcatKeyLen;
    int m_nDLISegmentKeyStart;
    int m_nDLISegmentKeyLen;
    int m_nDLISegmentSeq;
    int m_nDLISegmentLen;
    String m_szDLISegmentParent;
    String m_szDLISegmentVariable;
    int m_nIDMSControlLen;
    String m_szIDMSAftGetRout;
    String m_szVSAMType;
    String m_szVSAMRecordFormat;
    int m_nVSAMKeyLen;
    int m_nVSAMKeyPos;
    String m_szVSAMLogstreamId;
    String m_szDATACOMElements;
    String m_szDATACOMKeyName;
    String m_szDB2TableName;
    String m_szRecordExitFields;
    String m_szRecordExitCode;
    String m_szAdabasPassword;
    String m_szAdabasCiphercode;
    /**
     * Declared out of step with the constructor parameter order. Positional construction follows
     * the parameter list above, not this declaration order.
     */
    int m_nAdabasLOBFileNumber;
    int m_nDB2TableVersion;
    String m_szDLISSA;
    int m_nAdabasIsnOffset;
    String m_szProjectName;
    int m_nBulkRecordCount;
    String m_szBRCDate;
    String m_szInternalUse;

	
}
