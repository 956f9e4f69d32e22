/*
 * Holds one row of the repository's InputTables table, keyed by group, source type, source name
 * and a ValidFrom/ValidUntil pair, along with the per-source-type settings stored in that row.
 * Records are built from query rows, JSON objects, copies or explicit values. The static readers
 * build SELECT text with RepoAccess helpers, run it through repositorySql and turn each result row
 * into a record. change sends writes to insert, update or delete inside an optional transaction,
 * and update and delete carry key changes or removals into dependent tables. connectWith proposes
 * field linkages to an output table, and createDb2UnloadTable copies a table under an _UNLOAD
 * name.
 */
package org.fenrelia;
import org.json.simple.JSONObject;
import java.util.Iterator;
import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Most constructors start from init, so text fields begin as empty strings and the equals methods
 * can call equals on them without null checks. The all-arguments constructor and the copy
 * constructor skip init and keep whatever values they are given.
 */
public class RepoInputTable {
	/**
	 * Gives an all-default record: empty strings and zero numbers, except an IDMS control length
	 * of -1 and a record format of "F".
	 */
	public RepoInputTable() {
		init();
	}
	
	/**
	 * Sets only the five key columns on top of init's defaults. A key-only record like this is
	 * enough for getAllFromKf, equalsKey, delete and getNumberOfFields, which read nothing but the
	 * key.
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
	 * Assigns every field directly without calling init, so a null argument stays null. Pass empty
	 * strings instead of null when the record will later go through equals or equalsKey, which
	 * call equals on each of its own text fields.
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
	 * Copies each field by reference. String is immutable, so the copy shares no state that can be
	 * changed through the template. A null template gives the init defaults instead of throwing.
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
	 * Fills fields from row nRecord of a parsed query result by matching each column header
	 * against the switch labels. Column order and subset do not matter: columns that were not
	 * selected keep the init defaults, and unknown headers are ignored. For example, a row from
	 * getKfOnly yields DefaultCCSID 0 and VSAMRecordFormat "F" from init.
	 */
	public RepoInputTable(RepoResultStruct ResultStruct, int nRecord) {
		init();
		int nColumns = ResultStruct.m_nColumns;
		for (int nColumn=0; nColumn<nColumns; nColumn++) {
			RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
			// Upper-casing makes the match independent of the header's case, so "GroupId" and
			// "GROUPID" both reach the first label.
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
				// Numeric columns are read with getInt and text columns with getString, each at
				// the same row and column index.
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
	 * Delegates with an empty prefix, so each key is matched whole after upper-casing.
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
	/**
	 * Matched with equals against exact literals such as "IDMS", "DLI", "ADABAS" and "DB2/MVS",
	 * and with indexOf against the SQL family names. The stored spelling and case decide whether
	 * the type-specific steps in update, delete, getRecordLength and createDb2UnloadTable run.
	 */
	String m_szSourceType;
    /**
     * For the SQL source types this holds a dotted name that update, delete and splitTableName
     * split into database, creator and table. The other types treat it as a single name.
     */
    String m_szSourceName;
    /**
     * Part of the five-column key together with group, type and name. The ValidFrom/ValidUntil
     * pair also defines the range that get, getKfOnly, getAliases and getCount test against a
     * single time point.
     */
    String m_szValidFrom;
    String m_szValidUntil;
    /**
     * change replaces control characters in this text with blanks before writing, and
     * generateInsertSQL also passes it through removeNewLines.
     */
    String m_szDescription;
    String m_szAgentName;
    /**
     * When both alias columns are set, they name another input table of the same group.
     * connectWith reads fields from that table, getAliases searches these columns, and update and
     * delete carry key changes and removal to rows whose alias points at the changed table.
     */
    String m_szAliasSourceType;
    String m_szAliasSourceName;
    String m_szImporterVersion;
    int m_nDefaultCCSID;
    int m_nDblDefaultCCSID;
    /**
     * Comma-separated list of field names. createDb2UnloadTable drops entries that do not name one
     * of the copied fields.
     */
    String m_szUniqueKeyFields;
    int m_nDLIConcatKeyLen;
    int m_nDLISegmentKeyStart;
    int m_nDLISegmentKeyLen;
    int m_nDLISegmentSeq;
    int m_nDLISegmentLen;
    String m_szDLISegmentParent;
    /**
     * Written through stringToChar1, and read back through char1ToString in get, getKfOnly,
     * getAliases and getAllFromKf.
     */
    String m_szDLISegmentVariable;
    /**
     * init sets this to -1, while every other number defaults to 0.
     */
    int m_nIDMSControlLen;
    String m_szIDMSAftGetRout;
    String m_szVSAMType;
    /**
     * init sets "F", and the readers put "F" in place of an empty stored value, so a record
     * obtained from them never holds an empty format.
     */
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
    int m_nAdabasLOBFileNumber;
    /**
     * updateDb2TableVersion also uses this column as an expected-value check in its WHERE clause.
     */
    int m_nDB2TableVersion;
    String m_szDLISSA;
    int m_nAdabasIsnOffset;
    String m_szProjectName;
    int m_nBulkRecordCount;
    String m_szBRCDate;
    String m_szInternalUse;

	
	/**
	 * Reads each key of the JSON object, upper-cases it, drops the first
	 * szFirstCharsToIgnore.length() characters and assigns the value to the field whose column
	 * name is left. Only the prefix length matters, not its content: with prefix "IT_" the key
	 * "it_SourceName" becomes "SOURCENAME", and so would "XY_SourceName". A null object leaves the
	 * init defaults, and szFirstCharsToIgnore must not be null because its length is taken
	 * unconditionally.
	 */
	public RepoInputTable(JSONObject jobject, String szFirstCharsToIgnore) {
		init();
		
		if (jobject != null) {
			// json-simple's JSONObject is a HashMap, so keys come in no defined order. If two keys
			// reduce to the same name, for example "SourceName" and "SOURCENAME", which value ends
			// up in the field cannot be predicted.
			Iterator<String> keys = jobject.keySet().iterator();
			
			int nFirstCharsToIgnore = szFirstCharsToIgnore.length();
			while(keys.hasNext()) {
				
			    String szKey = keys.next();
			    // The value is fetched with the key exactly as stored, before the key is
			    // upper-cased and shortened for matching.
			    Object oValue = jobject.get(szKey);
			    szKey = szKey.toUpperCase();
			    // strip the leading prefix from the key; a key no longer than the prefix matches nothing
			    if (nFirstCharsToIgnore > 0) {
					// Example with a prefix length of 3: the key "ABC" becomes "" and matches no
					// label, while "ABCX" becomes "X".
					if (szKey.length() > nFirstCharsToIgnore)
				        szKey = szKey.substring(nFirstCharsToIgnore);
					else
						szKey = "";
				}
				// Whole-number JSON values are narrowed to int before the switch, and
				// json-simple's parser returns Long for integers. intValue keeps only the low 32
				// bits, so 4294967297 becomes 1. Any other value, including a Double or a numeric
				// string, leaves nValue at 0, and a numeric field receives 0.
				int nValue = 0;
				if (oValue instanceof Long)    nValue = ((Long)oValue).intValue();
				else if (oValue instanceof Integer) nValue = ((Integer)oValue).intValue();
				else if (oValue instanceof Short) nValue = ((Short)oValue).intValue();
			    				
			    // Text labels cast the raw value to String, so a number under a text key throws
			    // ClassCastException and ends construction, while a JSON null stores null in that
			    // field. Numeric labels take nValue, so a string under a numeric key becomes 0
			    // without error.
			    switch (szKey)
			    {
			       case "GROUPID":
			    	   m_szGroupId = (String)oValue;
			    	   break;
			       
			       case "VALIDFROM":
			    	   m_szValidFrom = (String)oValue;
			    	   break;
			    	   
			       case "VALIDUNTIL":
			    	   m_szValidUntil = (String)oValue;
			    	   break;
			    	   
			       case "SOURCETYPE":
			    	   m_szSourceType = (String)oValue;
			    	   break;
			    	   
			       case "SOURCENAME":
			       {
			    	   m_szSourceName = (String)oValue;
			    	   break;
			       }
			       
			       case "DESCRIPTION":
			       {
			    	   m_szDescription = (String)oValue;
			    	   break;
			       }

			       case "AGENTNAME":
			       {
			    	   m_szAgentName = (String)oValue;
			    	   break;
			       }

			       case "ALIASSOURCETYPE":
			       {
			    	   m_szAliasSourceType = (String)oValue;
			    	   break;
			       }

			       case "ALIASSOURCENAME":
			       {
			    	   m_szAliasSourceName = (String)oValue;
			    	   break;
			       }

			       case "IMPORTERVERSION":
			       {
			    	   m_szImporterVersion = (String)oValue;
			    	   break;
			       }
			       				   
			       case "DEFAULTCCSID":
			    	   m_nDefaultCCSID = nValue;
			    	   break;
	
			       case "DBLDEFAULTCCSID":
						m_nDblDefaultCCSID = nValue;
						break;
	    	   
			       case "UNIQUEKEYFIELDS":
			    	   m_szUniqueKeyFields = (String)oValue;
			    	   break;
				
			       case "DLICONCATKEYLEN":
			    	   m_nDLIConcatKeyLen = nValue;
			    	   break;
			    	   
			       case "DLISEGMENTKEYSTART":
			    	   m_nDLISegmentKeyStart = nValue;
			    	   break;
			    	   
			       case "DLISEGMENTKEYLEN":
			    	   m_nDLISegmentKeyLen = nValue;
			    	   break;
			    	   
			       case "DLISEGMENTSEQ":
			    	   m_nDLISegmentSeq = nValue;
			    	   break;
				
			       case "DLISEGMENTLEN":
			    	   m_nDLISegmentLen = nValue;
			    	   break;	
			    	   
			       case "DLISEGMENTPARENT":
			    	   m_szDLISegmentParent = (String)oValue;
			    	   break;
	    	   
			       case "DLISEGMENTVARIABLE":
			    	   m_szDLISegmentVariable = (String)oValue;
			    	   break;
			    	   
			       case "IDMSCONTROLLEN":
			    	   m_nIDMSControlLen = nValue;
			    	   break;
			    	   
			       case "IDMSAFTGETROUT":
			    	   m_szIDMSAftGetRout = (String)oValue;
			    	   break;
			    	   
			       case "VSAMTYPE":
			    	   m_szVSAMType = (String)oValue;
			    	   break;			
						
			       case "VSAMRECORDFORMAT":
			    	   m_szVSAMRecordFormat = (String)oValue;
			    	   break;			
							
			       case "VSAMKEYLEN":
			    	   m_nVSAMKeyLen = nValue;
			    	   break;			
							
			       case "VSAMKEYPOS":
			    	   m_nVSAMKeyPos = nValue;
			    	   break;		
							
			       case "VSAMLOGSTREAMID":
			    	   m_szVSAMLogstreamId = (String)oValue;
			    	   break;			
							
			       case "DATACOMELEMENTS":
			    	   m_szDATACOMElements = (String)oValue;
			    	   break;			
							
			       case "DATACOMKEYNAME":
			    	   m_szDATACOMKeyName = (String)oValue;
			    	   break;						
							
			       case "DB2TABLENAME":
			    	   m_szDB2TableName = (String)oValue;
			    	   break;		
							
			       case "RECORDEXITFIELDS":
			    	   m_szRecordExitFields = (String)oValue;
			    	   break;		
							
			       case "RECORDEXITCODE":
			    	   m_szRecordExitCode = (String)oValue;
			    	   break;		
							
			       case "ADABASPASSWORD":
			    	   m_szAdabasPassword = (String)oValue;
			    	   break;		
							
			       case "ADABASCIPHERCODE":
			    	   m_szAdabasCiphercode = (String)oValue;
			    	   break;		
			    	   
			       case "ADABASLOBFILENUMBER":
			    	   m_nAdabasLOBFileNumber  = nValue;
			    	   break;			
			    	   
			       case "DB2TABLEVERSION":
			    	   m_nDB2TableVersion  = nValue;
			    	   break;			
						
			       case "DLISSA":
			    	   m_szDLISSA = (String)oValue;
			    	   break;			
						
			       case "ADABASISNOFFSET":
			    	   m_nAdabasIsnOffset  = nValue;
			    	   break;			
			    	   
			       case "PROJECTNAME":
			    	   m_szProjectName = (String)oValue;
			    	   break;			
						
			       case "BULKRECORDCOUNT":
			    	   m_nBulkRecordCount  = nValue;
			    	   break;			
			    	   
			       case "BRCDATE":
			    	   m_szBRCDate = (String)oValue;
				    	break;			
				    	   
			       case "INTERNALUSE":
			    	   m_szInternalUse = (String)oValue;
				    	break;			
					}
			}
		}		
	}

	/**
	 * Resets every field to its default; the constructors call it before overwriting selected
	 * fields. The only non-empty, non-zero defaults are m_nIDMSControlLen -1 and
	 * m_szVSAMRecordFormat "F". Because init is public, calling it on a loaded record also clears
	 * the key.
	 */
	public void init() {
     	    m_szGroupId = "";
    		m_szSourceType = "";
    		m_szSourceName = "";
    		m_szValidFrom = "";
    		m_szValidUntil = "";
    		m_szSourceType = "";
    		m_szSourceName = "";
    		m_szDescription = "";
    		m_szAgentName = "";
    		m_szAliasSourceType = "";
    		m_szAliasSourceName = "";
    		m_szImporterVersion = "";
    		m_nDefaultCCSID = 0;
    		m_nDblDefaultCCSID = 0;
    		m_szUniqueKeyFields = "";
    		m_nDLIConcatKeyLen = 0;
    		m_nDLISegmentKeyStart = 0;
    		m_nDLISegmentKeyLen = 0;
    		m_nDLISegmentSeq = 0;
    		m_nDLISegmentLen = 0;
    		m_szDLISegmentParent = "";
    		m_szDLISegmentVariable = "";
    		// The column and JSON constructors keep this -1 unless the row or object supplies
    		// IDMSControlLen.
    		m_nIDMSControlLen = -1;
    		m_szIDMSAftGetRout = "";
    		m_szVSAMType = "";
    		// get, getAliases and getAllFromKf put the same "F" in place of an empty stored value,
    		// so the default and the read-back value agree.
    		m_szVSAMRecordFormat = "F";
    		m_nVSAMKeyLen = 0;
    		m_nVSAMKeyPos = 0;
    		m_szVSAMLogstreamId = "";
    		m_szDATACOMElements = "";
    		m_szDATACOMKeyName = "";
    		m_szDB2TableName = "";
    		m_szRecordExitFields = "";
    		m_szRecordExitCode = "";
    		m_szAdabasPassword = "";
    		m_szAdabasCiphercode = "";
    		m_nAdabasLOBFileNumber = 0;
    		m_nDB2TableVersion = 0;
    		m_szDLISSA = "";
    		m_nAdabasIsnOffset = 0;
    		m_szProjectName = "";
    		m_nBulkRecordCount = 0;
    		m_szBRCDate = "";
    		m_szInternalUse = "";
		}

	/**
	 * Compares all 42 fields, text with String.equals and numbers with ==. A null text field on
	 * this record throws NullPointerException, a null on CompareWith's side only makes that
	 * comparison false, and a null CompareWith throws. The match is exact and case-sensitive, so
	 * two descriptions that differ only by a control character compare unequal.
	 */
	public boolean equals(RepoInputTable CompareWith) {
		if (m_szGroupId.equals(CompareWith.m_szGroupId) && 
			m_szValidFrom.equals(CompareWith.m_szValidFrom) &&
			m_szValidUntil.equals(CompareWith.m_szValidUntil) &&
			m_szSourceType.equals(CompareWith.m_szSourceType) &&
			m_szSourceName.equals(CompareWith.m_szSourceName) && 			
			m_szDescription.equals(CompareWith.m_szDescription) &&
			m_szAgentName.equals(CompareWith.m_szAgentName) &&
			m_szAliasSourceType.equals(CompareWith.m_szAliasSourceType) &&
			m_szAliasSourceName.equals(CompareWith.m_szAliasSourceName) &&
			m_szImporterVersion.equals(CompareWith.m_szImporterVersion) &&
			m_nDefaultCCSID == CompareWith.m_nDefaultCCSID &&
			m_nDblDefaultCCSID == CompareWith.m_nDblDefaultCCSID &&
			m_szUniqueKeyFields.equals(CompareWith.m_szUniqueKeyFields) &&
			m_nDLIConcatKeyLen == CompareWith.m_nDLIConcatKeyLen &&
			m_nDLISegmentKeyStart == CompareWith.m_nDLISegmentKeyStart &&
			m_nDLISegmentKeyLen == CompareWith.m_nDLISegmentKeyLen &&
			m_nDLISegmentSeq == CompareWith.m_nDLISegmentSeq &&
			m_nDLISegmentLen == CompareWith.m_nDLISegmentLen && 
			m_szDLISegmentParent.equals(CompareWith.m_szDLISegmentParent) &&
			m_szDLISegmentVariable.equals(CompareWith.m_szDLISegmentVariable) &&
			m_nIDMSControlLen == CompareWith.m_nIDMSControlLen &&
			m_szIDMSAftGetRout.equals(CompareWith.m_szIDMSAftGetRout) &&
			m_szVSAMType.equals(CompareWith.m_szVSAMType) &&
			m_szVSAMRecordFormat.equals(CompareWith.m_szVSAMRecordFormat) &&
			m_nVSAMKeyLen == CompareWith.m_nVSAMKeyLen &&
			m_nVSAMKeyPos == CompareWith.m_nVSAMKeyPos &&
			m_szVSAMLogstreamId.equals(CompareWith.m_szVSAMLogstreamId) &&
			m_szDATACOMElements.equals(CompareWith.m_szDATACOMElements) &&
			m_szDATACOMKeyName.equals(CompareWith.m_szDATACOMKeyName) &&
			m_szDB2TableName.equals(CompareWith.m_szDB2TableName) &&
			m_szRecordExitFields.equals(CompareWith.m_szRecordExitFields) &&
			m_szRecordExitCode.equals(CompareWith.m_szRecordExitCode) &&
			m_szAdabasPassword.equals(CompareWith.m_szAdabasPassword) &&
			m_szAdabasCiphercode.equals(CompareWith.m_szAdabasCiphercode) &&
			m_nAdabasLOBFileNumber == CompareWith.m_nAdabasLOBFileNumber &&
			m_nDB2TableVersion == CompareWith.m_nDB2TableVersion &&
			m_szDLISSA.equals(CompareWith.m_szDLISSA) &&
			m_nAdabasIsnOffset == CompareWith.m_nAdabasIsnOffset &&
			m_szProjectName.equals(CompareWith.m_szProjectName) &&
			m_nBulkRecordCount == CompareWith.m_nBulkRecordCount &&
			m_szBRCDate.equals(CompareWith.m_szBRCDate) &&
			m_szInternalUse.equals(CompareWith.m_szInternalUse)
		){
			return true;
		}
		else
			return false;
	}

	/**
	 * Compares only the five key columns, the same five that the update, delete and getAllFromKf
	 * WHERE clauses use to address a single row. The same null rules apply as in equals.
	 */
	public boolean equalsKey(RepoInputTable CompareWith) {
		if (m_szGroupId.equals(CompareWith.m_szGroupId) && 
			m_szSourceType.equals(CompareWith.m_szSourceType) &&
			m_szSourceName.equals(CompareWith.m_szSourceName) && 			
			m_szValidFrom.equals(CompareWith.m_szValidFrom) &&
			m_szValidUntil.equals(CompareWith.m_szValidUntil)) {
			return true;
		}
		else
			return false;
	}

	/**
	 * Same five-column test against loose strings. A null argument gives false rather than an
	 * exception, because this record's field is the one calling equals.
	 */
	public boolean equalsKey(String szGroupId, String szSourceType, String szSourceName, String szValidFrom, String szValidUntil) {
		if (m_szGroupId.equals(szGroupId) && 
			m_szSourceType.equals(szSourceType) &&
			m_szSourceName.equals(szSourceName) && 			
			m_szValidFrom.equals(szValidFrom) &&
			m_szValidUntil.equals(szValidUntil)) {
			return true;
		}
		else
			return false;
	}

	/**
	 * Unlike the equals methods it tolerates null fields and returns false for them. A record
	 * passes only when all five key strings are non-null and non-empty; a JSON object with an
	 * explicit null for a key column, for example, fails here.
	 */
	public boolean allKeyValuesSet() {
		if (m_szGroupId != null && m_szGroupId.length() > 0 &&
			m_szSourceType != null && m_szSourceType.length() > 0 &&
			m_szSourceName != null && m_szSourceName.length() > 0 &&
			m_szValidFrom != null && m_szValidFrom.length() > 0 &&
			m_szValidUntil != null && m_szValidUntil.length() > 0) {
			return true;
		}
		else
			return false;
	}

	/**
	 * Null in, null out; any other argument is copied through the copy constructor.
	 */
	public static RepoInputTable clone(RepoInputTable ObjectToClone)
	{
		if (ObjectToClone != null)
			return new RepoInputTable(ObjectToClone);
		else 
			return null;
	}

	/**
	 * Overrides Object.clone without calling super.clone, so the class needs no Cloneable marker
	 * and CloneNotSupportedException cannot arise. The result is a field-by-field copy.
	 */
	@Override
	public RepoInputTable clone()
	{
		return new RepoInputTable(this);
	}

	/**
	 * Overwrites this record in place with every field of the argument, so other holders of this
	 * reference see the new values. A null argument leaves the record unchanged. The field list
	 * mirrors the copy constructor and has to be kept in step with it.
	 */
	public void copyValuesFrom(RepoInputTable OriginalInputTable) {
		if (OriginalInputTable != null) {
			m_szGroupId = OriginalInputTable.m_szGroupId;
			m_szSourceType = OriginalInputTable.m_szSourceType;
			m_szSourceName = OriginalInputTable.m_szSourceName;
			m_szValidFrom = OriginalInputTable.m_szValidFrom;
			m_szValidUntil = OriginalInputTable.m_szValidUntil;
			m_szDescription = OriginalInputTable.m_szDescription;
			m_szAgentName = OriginalInputTable.m_szAgentName;
			m_szAliasSourceType = OriginalInputTable.m_szAliasSourceType;
			m_szAliasSourceName = OriginalInputTable.m_szAliasSourceName;
			m_szImporterVersion = OriginalInputTable.m_szImporterVersion;
			m_nDefaultCCSID = OriginalInputTable.m_nDefaultCCSID;
			m_nDblDefaultCCSID = OriginalInputTable.m_nDblDefaultCCSID;
			m_szUniqueKeyFields = OriginalInputTable.m_szUniqueKeyFields;
			m_nDLIConcatKeyLen = OriginalInputTable.m_nDLIConcatKeyLen;
			m_nDLISegmentKeyStart = OriginalInputTable.m_nDLISegmentKeyStart;
			m_nDLISegmentKeyLen = OriginalInputTable.m_nDLISegmentKeyLen;
			m_nDLISegmentSeq = OriginalInputTable.m_nDLISegmentSeq;
			m_nDLISegmentLen = OriginalInputTable.m_nDLISegmentLen;
			m_szDLISegmentParent = OriginalInputTable.m_szDLISegmentParent;
			m_szDLISegmentVariable = OriginalInputTable.m_szDLISegmentVariable;
			m_nIDMSControlLen = OriginalInputTable.m_nIDMSControlLen;
			m_szIDMSAftGetRout = OriginalInputTable.m_szIDMSAftGetRout;
			m_szVSAMType = OriginalInputTable.m_szVSAMType;
			m_szVSAMRecordFormat = OriginalInputTable.m_szVSAMRecordFormat;
			m_nVSAMKeyLen = OriginalInputTable.m_nVSAMKeyLen;
			m_nVSAMKeyPos = OriginalInputTable.m_nVSAMKeyPos;
			m_szVSAMLogstreamId = OriginalInputTable.m_szVSAMLogstreamId;
			m_szDATACOMElements = OriginalInputTable.m_szDATACOMElements;
			m_szDATACOMKeyName = OriginalInputTable.m_szDATACOMKeyName;
			m_szDB2TableName = OriginalInputTable.m_szDB2TableName;
			m_szRecordExitFields = OriginalInputTable.m_szRecordExitFields;
			m_szRecordExitCode = OriginalInputTable.m_szRecordExitCode;
			m_szAdabasPassword = OriginalInputTable.m_szAdabasPassword;
			m_szAdabasCiphercode = OriginalInputTable.m_szAdabasCiphercode;
			m_nAdabasLOBFileNumber = OriginalInputTable.m_nAdabasLOBFileNumber;
			m_nDB2TableVersion = OriginalInputTable.m_nDB2TableVersion;
			m_szDLISSA = OriginalInputTable.m_szDLISSA;
			m_nAdabasIsnOffset = OriginalInputTable.m_nAdabasIsnOffset;
			m_szProjectName = OriginalInputTable.m_szProjectName;
			m_nBulkRecordCount = OriginalInputTable.m_nBulkRecordCount;
			m_szBRCDate = OriginalInputTable.m_szBRCDate;
			m_szInternalUse = OriginalInputTable.m_szInternalUse;
		}
	}

	/**
	 * Point-in-time lookup: the null ValidUntil makes the five-argument version treat szInputValid
	 * as a single time point and match rows whose validity range covers it.
	 */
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

	/**
	 * Reads the InputTables rows matching the given key parts and returns one record per row,
	 * sorted by the first five columns. It returns null when the SQL call or the result parsing
	 * fails and an empty list when nothing matches. Every key value, empty or not, is handed to
	 * RepoAccess.addToWhere, which decides whether it becomes a condition.
	 */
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
		// The <SCHEMA><CREATOR> markers are left in the query text; nothing in this class replaces
		// them.
		String szQuery = "SELECT * FROM <SCHEMA><CREATOR>InputTables ";
		String szWhere = "WHERE ";
		
		// The keys
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceType", szInputSourceType);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceName", szInputSourceName);
		
		// With a non-empty ValidUntil both validity columns are matched exactly, which selects one
		// specific version. Otherwise szInputValidFrom is handed to addToWhereLE for ValidFrom and
		// to addToWhereG for ValidUntil, so a single time point is tested against both ends of
		// each row's range.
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
		
	
		// "WHERE " is six characters long, so a longer string means at least one condition was
		// appended. With no condition the clause is left out and the query covers the whole table.
		if (szWhere.length() > 6)
			szQuery += szWhere;
		
		// Sorts by the first five result columns. With SELECT * those are whichever columns the
		// table defines first; getKfOnly lists the key columns first explicitly.
		szQuery += " ORDER BY 1, 2, 3, 4, 5 ";
		
		// The elapsed milliseconds for the SQL call and for list building are written to the
		// Dashboard trace. The timing does not affect the result.
		long l1 = System.currentTimeMillis();
		ReturnStruct RS = RepoAccess.repositorySql
		(
			szQuery
		,	true
		);
		long l2 = System.currentTimeMillis();
		Dashboard.WriteTrace("SQL query: " + Long.toString(l2 - l1) + " ms.");
	
		// Any one of three failure signals (no ReturnStruct, bResult false, or a non-zero
		// lErrCode) makes the method return null. Callers have to tell null (failure) apart from
		// an empty list (no rows).
		if ((RS == null) || (!RS.bResult) || (RS.lErrCode != 0))
			return null;
		
		// The result arrives as one string in RS.szResult and is parsed into headers and rows
		// here; a null parse result also counts as failure.
		RepoResultStruct RRS = RepoAccess.createResultStruct(RS.szResult);
		
		if (RRS == null)
			return null;
		
		ArrayList<RepoInputTable> RITs = new ArrayList<>();
		
		for (int nRecord = 0; nRecord < RRS.m_nRecords; nRecord += 1)
		{
			// With SELECT * every column known to the column-name constructor is filled.
			RepoInputTable RIT = new RepoInputTable(RRS, nRecord);
			
			// char1ToString here is the reading counterpart of the stringToChar1 that update and
			// generateInsertSQL apply when writing.
			RIT.m_szDLISegmentVariable = RepoAccess.char1ToString(RIT.m_szDLISegmentVariable);
			// An empty stored format becomes "F", matching init, so this reader never returns a
			// record with an empty VSAMRecordFormat.
			RIT.m_szVSAMRecordFormat = (RIT.m_szVSAMRecordFormat.isEmpty() ? "F" : RIT.m_szVSAMRecordFormat);
			
			RITs.add(RIT);
		}
		
		long l3 = System.currentTimeMillis();
		Dashboard.WriteTrace("Create list: " + Long.toString(l3 - l2) + " ms.");
		
		return RITs;
	}

	/**
	 * Same point-in-time shortcut as the four-argument get, for the lighter key-only reader.
	 */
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

	/**
	 * Same filtering, ordering and failure rules as get, but only the five key columns plus the
	 * alias pair and UniqueKeyFields are selected, so every other field keeps its init default.
	 * Call getAllFromKf on a result when the remaining columns are needed.
	 */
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
			
			// DLISegmentVariable is not selected here, so this conversion only ever sees init's
			// empty default. VSAMRecordFormat needs no substitution because init already set "F".
			RIT.m_szDLISegmentVariable = RepoAccess.char1ToString(RIT.m_szDLISegmentVariable);
			
			RITs.add(RIT);
		}
		
		long l3 = System.currentTimeMillis();
		Dashboard.WriteTrace("Create list: " + Long.toString(l3 - l2) + " ms.");
		
		return RITs;
	}

	/**
	 * Lists the key and alias columns of rows whose ValidUntil passes the addToWhereLE test
	 * against szTimeStamp. No GroupId condition is added, so the search spans all groups. Failures
	 * return null, as in get.
	 */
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
			// Neither DLISegmentVariable nor VSAMRecordFormat is selected, so both keep their init
			// defaults and need no conversion.
			RepoInputTable RIT = new RepoInputTable(RRS, nRecord);
			
			RITs.add(RIT);
		}
		
		long l3 = System.currentTimeMillis();
		Dashboard.WriteTrace("Create list: " + Long.toString(l3 - l2) + " ms.");
		
		return RITs;
	}

	/**
	 * Loads every non-key column of the row addressed by this record's five key fields and copies
	 * the values into this object, leaving the key strings untouched. It does nothing when the
	 * query fails or does not return exactly one row, and the caller cannot tell that case from a
	 * refresh. The alias pair and UniqueKeyFields are reloaded as well, replacing what getKfOnly
	 * put there.
	 */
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

		// All five key fields are handed to addToWhere; the length check drops the clause only if
		// none of them produced a condition.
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
		
		// Exactly one row is required. Zero rows, or several rows, leave this object as it was.
		if ((RRS == null) || (RRS.m_nRecords != 1))
			return;
		
		// A temporary record parsed from the row receives the same conversions as in get. Only its
		// non-key fields are copied over, so this object's key keeps its current values.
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

/**
 * Finds rows that name the given source in their alias columns (AliasSourceType and
 * AliasSourceName instead of SourceType and SourceName). Validity handling, ordering, conversions
 * and the null-on-failure rule are the same as in get.
 */
public static ArrayList<RepoInputTable> getAliases(String szGroupId, String szInputSourceType, String szInputSourceName, String szInputValidFrom, String szInputValidUntil)
{
	// Query data base.
	String szQuery = "SELECT * FROM <SCHEMA><CREATOR>InputTables ";
	String szWhere = "WHERE ";
	szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
	szWhere = RepoAccess.addToWhere(szWhere, "AliasSourceType", szInputSourceType);
	szWhere = RepoAccess.addToWhere(szWhere, "AliasSourceName", szInputSourceName);
	if (szInputValidUntil != null && szInputValidUntil.length() > 0)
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
	{
		szQuery += szWhere;
	}
	szQuery += " ORDER BY 1, 2, 3, 4, 5 ";
	ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
	if (RS != null && RS.bResult && RS.lErrCode == 0L)
	{
		RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);

		if (ResultStruct != null)
		{
			ArrayList<RepoInputTable> InputTables = new ArrayList<RepoInputTable>();
			for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
			{
				RepoInputTable InputTable = new RepoInputTable(ResultStruct, nRecord);
				InputTable.m_szDLISegmentVariable = RepoAccess.char1ToString(InputTable.m_szDLISegmentVariable);
				InputTable.m_szVSAMRecordFormat = InputTable.m_szVSAMRecordFormat.isEmpty() ? "F" : InputTable.m_szVSAMRecordFormat;

				InputTables.add(InputTable);
			}
			return InputTables;
		}
	}
	return null;
}

/**
 * Returns the distinct source types present in InputTables, sorted, with the group condition
 * handed to addToWhere; null on failure.
 */
public static ArrayList<String> getUsedSourceTypes(String szGroupId)
{
	String szQuery = "SELECT DISTINCT SourceType FROM <SCHEMA><CREATOR>InputTables ";
	String szWhere = "WHERE ";
	szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
	if (szWhere.length() > 6)
	{
		szQuery += szWhere;
	}
	szQuery += " ORDER BY 1 ";
	ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
	if (RS != null && RS.bResult && RS.lErrCode == 0L)
	{
		RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
		if (ResultStruct != null)
		{
			ArrayList<String> SourceTypes = new ArrayList<String>();
			for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
			{
				// Column 0 is the only column this query selects.
				String szSourceType = ResultStruct.getString(nRecord, 0);
				SourceTypes.add(szSourceType);
			}
			return SourceTypes;
		}
	}
	return null;
}

/**
 * Delegates with an empty source type, which is handed to addToWhere like any other value.
 */
public static ArrayList<String> getUsedSourceTypesAndCounters(String szGroupId)
{
	return getUsedSourceTypesAndCounters(szGroupId, "");
}

/**
 * Returns one label per source type in sorted type order, built as the type, a blank and the row
 * count in brackets. Example: a group holding three rows of type X yields "X [3]". Returns null on
 * failure.
 */
public static ArrayList<String> getUsedSourceTypesAndCounters(String szGroupId, String szInputSourceType)
{
	String szQuery = "SELECT SourceType , count(*) FROM <SCHEMA><CREATOR>InputTables ";
	String szWhere = "WHERE ";
	szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
	szWhere = RepoAccess.addToWhere(szWhere, "SourceType", szInputSourceType);
	if (szWhere.length() > 6)
	{
		szQuery += szWhere;
	}
	szQuery += " GROUP BY SourceType ORDER BY 1";
	ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
	if (RS != null && RS.bResult && RS.lErrCode == 0L)
	{
		RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
		if (ResultStruct != null)
		{
			ArrayList<String> SourceTypes = new ArrayList<String>();
			for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
			{
				String szSourceType = ResultStruct.getString(nRecord, 0) + " [" + ResultStruct.getInt(nRecord, 1) + "]";
				SourceTypes.add(szSourceType);
			}
			return SourceTypes;
		}
	}
	return null;
}

/**
 * Counts matching InputTables rows, with the same validity branch as get. Returns -1 on failure,
 * which callers must keep apart from a genuine count of 0.
 */
public static int getCount(String szGroupId, String szInputSourceType, String szInputSourceName, String szInputValidFrom, String szInputValidUntil)
{
	// Query data base.
	String szQuery = "SELECT count(*) FROM <SCHEMA><CREATOR>InputTables ";
	String szWhere = "WHERE ";
	szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
	szWhere = RepoAccess.addToWhere(szWhere, "SourceType", szInputSourceType);
	szWhere = RepoAccess.addToWhere(szWhere, "SourceName", szInputSourceName);
	if (szInputValidUntil != null && szInputValidUntil.length() > 0)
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
	{
		szQuery += szWhere;
	}
	long l1 = System.currentTimeMillis();
	ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
	long l2 = System.currentTimeMillis();
	Dashboard.WriteTrace("SQL query: " + Long.toString(l2 - l1) + " ms.");
	if (RS != null && RS.bResult && RS.lErrCode == 0L)
	{
		RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);

		if (ResultStruct != null)
		{
			// The single aggregate value sits at row 0, column 0.
			return ResultStruct.getInt(0, 0);
		}
	}
	return -1;
}

/**
 * Finds the input tables connected to an output table. It reads the table-level linkages for the
 * output table's group, target, table and ValidFrom, then looks up each linkage's input table.
 * Lookups that fail or return nothing are skipped, so the result can be shorter than the linkage
 * list, and it contains an input table twice when two linkages name it. Returns null only when the
 * linkage read fails.
 */
public static ArrayList<RepoInputTable> getLinked(RepoOutputTable OutputTable)
{
	ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage.getTableConnectionsOnly(
			OutputTable.m_szGroupId, 
			"", 
			"", 
			OutputTable.m_szOutputTargetName, 
			OutputTable.m_szOutputTable, 
			"", 
			OutputTable.m_szValidFrom);
	if (Linkages != null)
	{
		ArrayList<RepoInputTable> InputTables = new ArrayList<RepoInputTable>();
		for (int i = 0; i < Linkages.size(); i++)
		{
			RepoReplicationLinkage Linkage = Linkages.get(i);

			// Passing the linkage's input ValidUntil picks get's exact-version branch whenever
			// that value is non-empty; an empty one makes get use InputValidFrom as a time point.
			ArrayList<RepoInputTable> InputTable = RepoInputTable.get(
					Linkage.m_szGroupId, 
					Linkage.m_szInputSourceType,
					Linkage.m_szInputSourceName, 
					Linkage.m_szInputValidFrom, 
					Linkage.m_szInputValidUntil);
			if (InputTable != null && InputTable.size() > 0)
			{
				// Only the first record of each lookup is taken.
				InputTables.add(InputTable.get(0));
			}
		}
		return InputTables;
	}
	return null;
}

/**
 * Delegates to RepoOutputTable.getLinked with this record.
 */
public ArrayList<RepoOutputTable> getLinked()
{
	return RepoOutputTable.getLinked(this);
}

/**
 * Counts the InputFields rows under this table's exact five-column key. Unlike getCount it returns
 * 0 rather than -1 on failure, so an error looks the same as a table with no fields.
 */
public static int getNumberOfFields(RepoInputTable InputTable)
{
	String szQuery = "SELECT COUNT(*) FROM <SCHEMA><CREATOR>InputFields ";
	String szWhere = "WHERE ";
	szWhere = RepoAccess.addToWhere(szWhere, "GroupId",    InputTable.m_szGroupId);
	szWhere = RepoAccess.addToWhere(szWhere, "SourceType", InputTable.m_szSourceType);
	szWhere = RepoAccess.addToWhere(szWhere, "SourceName", InputTable.m_szSourceName);
	szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom",  InputTable.m_szValidFrom);
	szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", InputTable.m_szValidUntil);
	if (szWhere.length() > 6)
	{
		szQuery += szWhere;
	}
	ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
	if (RS != null && RS.bResult && RS.lErrCode == 0L)
	{
		RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
		if (ResultStruct != null)
		{
			return ResultStruct.getInt(0, 0);
		}
	}
	return 0;
}

/**
 * Delegates to the static overload with this record.
 */
public int getRecordLength()
{
	return RepoInputTable.getRecordLength(this);
}

/**
 * Sums the byte lengths of the table's fields to get a record length. Fields with a positive
 * m_nRedefineSequence are skipped, as is one named field per source type. Each remaining field's
 * length is adjusted by its type code and multiplied by the product of the occurs counts of the
 * field tables that enclose it.
 */
public static int getRecordLength(RepoInputTable InputTable)
{
	int nLength = 0;

	ArrayList<RepoInputField> InputFields = RepoInputField.get(
			InputTable.m_szGroupId, InputTable.m_szSourceType, 
			InputTable.m_szSourceName, 0, "", 
			InputTable.m_szValidFrom, InputTable.m_szValidUntil);
	// No fields and a failed read both give a length of 0.
	if (InputFields == null || InputFields.size() == 0) return nLength;

	// Loop over fields.
	ArrayList<RepoInputFieldTable> InputFieldTables = null;

	// The factor and table name carry over from one field to the next, so consecutive fields in
	// the same field table reuse the factor found for the first of them without searching again.
	int    nCurrentFieldTableFactor = 1;
	String szLastFieldTableName = "";
	for (RepoInputField InputField : InputFields)
	{
		// Only fields with an m_nRedefineSequence of 0 or less contribute to the length.
		if (InputField.m_nRedefineSequence > 0) continue;
		// One field per source type is left out: DBKEY for "IDMS", names starting with KFA_ for
		// "DLI", and ISN for "ADABAS". The tests are exact and case-sensitive.
		if (InputTable.m_szSourceType.equals("IDMS") && InputField.m_szFieldName.equals("DBKEY")) continue;
		if (InputTable.m_szSourceType.equals("DLI") && InputField.m_szFieldName.startsWith("KFA_")) continue;
		if (InputTable.m_szSourceType.equals("ADABAS") && InputField.m_szFieldName.equals("ISN")) continue;

		// The switch masks the type code with 0xFFFE, which clears its lowest bit, so an odd code
		// takes the same branch as the even code below it. For example, 405 and 404 both add 2.
		int nFieldLen = InputField.m_nFieldLen;

		// Adjust the length for some field types.
		switch (InputField.m_nFieldType & 0xFFFE)
		{
		case 404:
		case 408:
		case 960:
		case 964:
		{
			// For type codes 404, 408, 960 and 964, 2 bytes are added to the stored length, so a
			// length of 100 counts as 102.
			nFieldLen += 2;
			break;
		}
		case 448:
		case 456:
		case 904:
		case 908:
		case 988:
		{
			// Codes 448, 456, 904, 908 and 988 also add 2. They are kept as a separate group but
			// have the same effect as the previous one.
			nFieldLen += 2;
			break;
		}
		case 484:
		case 1484:
		case 2484:
		{
			// The length is recomputed rather than adjusted: the stored length is halved with
			// integer division and 1 is added, so 7 gives 4 and 8 gives 5.
			nFieldLen = InputField.m_nFieldLen / 2 + 1;
			break;
		}
		default:
		{
			// Other data types: just use length attribute.
			break;
		}
		}

		// A non-empty m_szWithInTable places the field inside a field table, and its length is
		// scaled by that table's factor. An empty one resets the factor to 1 and forgets the last
		// table name.
		if (!InputField.m_szWithInTable.isEmpty())
		{
			// Tables.
			if (!szLastFieldTableName.equals(InputField.m_szWithInTable))
			{
				// Get field table information.
				if (InputFieldTables == null)
				{
					// The field-table list is read at most once per call, on the first field that
					// sits inside a table, so a record without field tables never queries
					// InputFieldTables.
					InputFieldTables = RepoInputFieldTable.get(
							InputTable.m_szGroupId, InputTable.m_szSourceType, 
							InputTable.m_szSourceName, 0, "", 
							InputTable.m_szValidFrom, InputTable.m_szValidUntil);
				}
				// If the list is null or empty, the name and factor are left as they were, so this
				// field is counted with the factor of an earlier field, or 1 if there was none.
				if (InputFieldTables != null && InputFieldTables.size() > 0)
				{
					nCurrentFieldTableFactor = 1;
					szLastFieldTableName = InputField.m_szWithInTable;
					String szSearchTableName = szLastFieldTableName;

					// Walks up the nesting: each matching table multiplies the factor by its
					// m_nMaxOccurs and moves the search to its parent in m_szSubTableOf. The walk
					// stops when the parent is empty or equals the source name. Setting i to -1
					// makes the loop restart at index 0, because a parent can appear anywhere in
					// the list. Example: table B (max 3) inside table A (max 10), whose parent is
					// the source, gives a factor of 30. A name with no match ends the walk with
					// the factor built so far.
					for (int i = 0; i < InputFieldTables.size(); i++)
					{
						RepoInputFieldTable InputFieldTable = InputFieldTables.get(i);
						if (InputFieldTable.m_szTableName.equals(szSearchTableName))
						{
							nCurrentFieldTableFactor *= InputFieldTable.m_nMaxOccurs;
							szSearchTableName = InputFieldTable.m_szSubTableOf;
							if (InputFieldTable.m_szSubTableOf.isEmpty() 
									|| InputFieldTable.m_szSubTableOf.equals(InputTable.m_szSourceName))
							{
								break;
							}
							i = -1;
						}
					}
				}
			}
		}
		else
		{
			// No tables.
			nCurrentFieldTableFactor = 1;
			szLastFieldTableName = "";
		}

		// Add to total length.
		nLength += nFieldLen * nCurrentFieldTableFactor;
	}
	// Example: a plain field of length 4 plus a field of length 2 inside a table with factor 30
	// gives 4 + 60 = 64.
	return nLength;
}

/**
 * Delegates to the static overload with this record.
 */
public int getNumberOfFields()
{
	return RepoInputTable.getNumberOfFields(this);
}

/**
 * Single entry point for writes. With both records set it updates the row addressed by before's
 * key; with only after it inserts; with only before it deletes. Both null returns code 257 without
 * touching the database. When bTransactionHandling is true the work runs in its own transaction,
 * committed on code 0 and rolled back otherwise. Pass false when the caller already holds a
 * transaction, as createDb2UnloadTable does.
 */
public static RepoChangeReturnStruct change(RepoInputTable before, RepoInputTable after, boolean bCreateUndo, boolean bTransactionHandling)
{
	RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

	if (before == null && after == null)
	{
		RCRS.m_nRc = 257;
		return RCRS;
	}

	// Start the transaction.
	if (bTransactionHandling)
	{
		// A failed start is reported only when RS is non-null, bResult is false and lErrCode is
		// non-zero. In that case the method returns code 768 with the SQL error and message before
		// any data is changed.
		ReturnStruct RS = RepoAccess.transactionStart();
		if (RS != null && !RS.bResult && RS.lErrCode != 0L)
		{
			RCRS.m_nRc = 768;
			RCRS.m_lSqlError = RS.lErrCode;
			RCRS.m_szSqlMsg  = RS.szErrMsg;
			return RCRS;
		}
	}

	// Replace control characters in the description by blanks.
	if (after != null && after.m_szDescription != null && after.m_szDescription.length() > 0)
	{
		// Each character below 32 becomes a blank. replace swaps every occurrence of that
		// character at once, so later positions already hold blanks by the time the loop reaches
		// them. The length does not change, so the index stays valid. The caller's after object is
		// edited in place and keeps the cleaned description.
		for (int i = 0; i < after.m_szDescription.length(); i++)
		{
			if (after.m_szDescription.charAt(i) < 32)
			{
				after.m_szDescription = after.m_szDescription.replace(after.m_szDescription.charAt(i), ' ');
			}
		}
	}

	// Update before, insert after, delete before.
	if (before != null && after != null) RCRS = update(before, after);
	// Together with the previous condition, the three cases exclude each other, and after the
	// both-null check exactly one of them runs. RCRS is replaced by that call's result.
	if (before == null && after != null) RCRS = insert(after);
	if (before != null && after == null) RCRS = delete(before);

	// End transaction.
	if (bTransactionHandling)
	{
		ReturnStruct RS = null;
		// Commit happens only on code 0. Any non-zero code, even one from a dependent table, rolls
		// back everything, including the InputTables row itself.
		if (RCRS != null && RCRS.m_nRc == 0)
		{
			RS = RepoAccess.transactionEnd(true);
		}
		else
		{
			RS = RepoAccess.transactionEnd(false);
		}
		// A failed commit or rollback overwrites the operation's code with 768 and the SQL error,
		// so the caller sees the transaction failure rather than the earlier result.
		if (RS != null && !RS.bResult && RS.lErrCode != 0L)
		{
			RCRS.m_nRc = 768;
			RCRS.m_lSqlError = RS.lErrCode;
			RCRS.m_szSqlMsg  = RS.szErrMsg;
			return RCRS;
		}
	}
	return RCRS;
}

    /**
     * Rewrites every column of the row addressed by before's key with after's values, so after
     * must be fully populated; a key-only after would write init's empty defaults over the stored
     * settings. When this succeeds, the block below moves the new key into the dependent tables.
     * Each step runs only while the code is still 0, and the first failing step's code is
     * returned.
     */
    private static RepoChangeReturnStruct update(RepoInputTable before, RepoInputTable after) {

        RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if ((before == null) || (after == null)) {
			RCRS.m_nRc = 257;
			return RCRS;
		}
        
        // The SET markers and the addPara calls below are in the same order, and the WHERE
        // parameters follow them. Keep the two aligned when adding a column.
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

        ArrayList<RepoParameterStruct>   Parameter = new ArrayList<RepoParameterStruct>();
        
        // Only the description goes through escapeIfNeeded, and no removeNewLines step follows
        // here, unlike in generateInsertSQL. When change is the caller, control characters have
        // already been blanked.
        String szEscDescription = RepoAccess.escapeIfNeeded(after.m_szDescription);

		// The in-memory value is converted with stringToChar1 for storage; the readers reverse it
		// with char1ToString.
		String szDLISegmentVariable = RepoAccess.stringToChar1(after.m_szDLISegmentVariable);

        RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
        RepoAccess.addPara(Parameter, "SourceType", after.m_szSourceType);
        RepoAccess.addPara(Parameter, "SourceName", after.m_szSourceName);
        RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
        RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);
        // The extra true argument is passed only for Description, UniqueKeyFields, the two DATACOM
        // columns, the two record-exit columns and DLISSA; what it changes is decided inside
        // addPara.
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
        // The WHERE uses before's key while the SET writes after's key, so this one statement can
        // move the row to a new key.
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceType", before.m_szSourceType);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
        if (szWhere.length() > 6)
            szUpdate += szWhere;

        szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

        ReturnStruct RS = RepoAccess.repositorySql(szUpdate);
        // evaluateReturnStruct turns the SQL outcome into the change code, and the dependent-table
        // steps below run only when that code is 0.
        RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputTable", "Update", szUpdate);

		// Key fields differ: carry the new GroupId, SourceName, ValidFrom and ValidUntil
		// over to the dependent tables
		if (RCRS.m_nRc == 0) {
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
				// Alias rows are found by before's group, validity and type/name in their alias
				// columns. They receive after's group, validity and name in AliasSourceName, while
				// their AliasSourceType keeps its old value.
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
				RepoChangeReturnStruct RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoInputTable", "Update", szUpdate);
				// A failing sub-step replaces RCRS, and every later block checks RCRS first, so
				// the code of the first error is what reaches the caller.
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
					// Field rows receive the new group, name and validity. Their SourceType is
					// matched from before and is not in the SET.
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
					szUpdate  = "UPDATE <SCHEMA><CREATOR>ReplicationLinkage SET "
								+ "InputSourceName = <PMARKER>, "
								+ "InputValidFrom = <PMARKER>, "
								+ "InputValidUntil = <PMARKER> "
								;
					// Only InputSourceName and the input validity pair are set. GroupId and
					// InputSourceType serve only as match conditions from before.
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
					szUpdate  = "UPDATE <SCHEMA><CREATOR>ReplicationRules SET "
								+ "GroupId = <PMARKER>, "
								+ "InputSourceType = <PMARKER>, "
								+ "InputSourceName = <PMARKER>, "
								+ "InputValidFrom = <PMARKER>, "
								+ "InputValidUntil = <PMARKER> "
								;
					// Unlike the linkage step, this SET also writes GroupId and InputSourceType
					// from after.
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
					szUpdate  = "UPDATE <SCHEMA><CREATOR>InputFieldTables SET "
								+ "GroupId = <PMARKER>, "
								+ "SourceName = <PMARKER>, "
								+ "ValidFrom = <PMARKER>, "
								+ "ValidUntil = <PMARKER> "
								;
					// Field tables receive the new group, name and validity, matched by before's
					// full key.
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
						// This runs after the field tables have moved, so its WHERE uses after's
						// key to find them. It rewrites only those whose parent reference is the
						// old source name. Example: a field table with SubTableOf "OLD" under a
						// source renamed from "OLD" to "NEW" gets "NEW", while a table nested
						// under another field table is left alone.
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
			
				// The three side tables for "IDMS" have no SourceType column in these statements.
				// The branch is chosen by after's type, and each WHERE uses before's group, name
				// and validity.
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
						// Same key move as the previous block, applied to the second side table;
						// it too runs only while the code is 0.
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
						// Same key move for the third side table.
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

				// Same key move for the "DLI" side table, skipped when an earlier step has already
				// failed.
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

				// Same key move for the "ADABAS" side table, under the same code check.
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

					String szDBNameBefore = "";
					String szTCreatorBefore = "";
					String szTNameBefore = "";
					String szDBNameAfter = "";
					String szTCreatorAfter = "";
					String szTNameAfter = "";

					// split "database.creator.table" from the right
					String szTemp = before.m_szSourceName;
					// Worked example: "DB.CR.TAB" gives table TAB, creator CR and database DB;
					// "CR.TAB" gives creator CR and an empty database; "TAB" alone ends up as
					// creator TAB with an empty table name. Extra parts stay in the database, so
					// "A.B.CR.TAB" gives database "A.B".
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

					// The after name is split the same way, so both sides use the same
					// database/creator/table parts.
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
					// Choosing the history entry: a single entry is taken as is. With several, the
					// first whose validity pair equals before's wins; if none matches exactly, the
					// last one inspected remains. If the chosen entry still differs, a second scan
					// takes the first entry with the same ValidUntil and uses its ValidFrom in the
					// WHERE. Example: entries [T0,T5) and [T1,T3) with before [T2,T3) lead to
					// [T1,T3), and the update matches ValidFrom T1.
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

						// The SQLHist SourceName is rebuilt for both sides according to the type
						// family. The last branch formats the database name with zero-padded ids:
						// database "DB", DbId 7 and ObId 42 give "DB.00007.00042". The
						// ORACLE/INFORMIX/MSSQL form gives "DB.42".
						if (HistoryEntry != null) {
							if (before.m_szSourceType.indexOf("IDMSSQL") != -1) {
								// For IDMSSQL the name comes from the entry's area name and ObId,
								// so the before and after names are identical, and the database
								// name is taken from the entry instead of the split source name.
								szSourceNameAfter = String.format("%s.%05d", HistoryEntry.m_szIdmsAreaName, HistoryEntry.m_nObId);
								szSourceNameBefore = String.format("%s.%05d", HistoryEntry.m_szIdmsAreaName, HistoryEntry.m_nObId);
								szDBNameBefore = HistoryEntry.m_szDatabaseName;
								szDBNameAfter = szDBNameBefore;
							}
							else if (before.m_szSourceType.indexOf("ORACLE") != -1 || 
								before.m_szSourceType.indexOf("INFORMIX") != -1 || 
								before.m_szSourceType.indexOf("MSSQL") != -1) {
								szSourceNameAfter = String.format("%s.%d", szDBNameAfter, HistoryEntry.m_nObId);
								szSourceNameBefore = String.format("%s.%d", szDBNameBefore, HistoryEntry.m_nObId);
							}
							else if (before.m_szSourceType.indexOf("POSTGRESQL") != -1 || 
								before.m_szSourceType.indexOf("MYSQL") != -1 ||
								before.m_szSourceType.indexOf("MARIADB") != -1 ||
								before.m_szSourceType.indexOf("DB2/iSeries") != -1) {
								// Types containing "DB2/iSeries" take this three-part form, while
								// every other "DB2/" type falls through to the last branch.
								szSourceNameAfter = String.format("%s.%s.%s", szDBNameAfter, szTCreatorAfter, szTNameAfter);
								szSourceNameBefore = String.format("%s.%s.%s", szDBNameBefore, szTCreatorBefore, szTNameBefore);
							}
							else {
								szSourceNameAfter = String.format("%s.%05d.%05d", szDBNameAfter, HistoryEntry.m_nDbId, HistoryEntry.m_nObId);
								szSourceNameBefore = String.format("%s.%05d.%05d", szDBNameBefore, HistoryEntry.m_nDbId, HistoryEntry.m_nObId);
							}
						}

						// The history row is matched by before's group and type, the possibly
						// substituted ValidFrom, before's ValidUntil and the rebuilt before-name.
						// It receives after's group, type and validity, the split after-parts and
						// the rebuilt after-name.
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
						// The eight SET parameters follow the marker order above, and the five
						// WHERE parameters are added after them.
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

					// For "ORACLE" the ValidFrom column is neither set nor matched, so those rows
					// are found by group, split name parts and ValidUntil alone. The marker, the
					// SET parameter and the WHERE condition are all added under the same test,
					// which keeps markers and parameters paired.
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

  //-------------------------------------------------------------------
  private static RepoChangeReturnStruct delete(RepoInputTable before)
  {
    // Deletes the row addressed by before's key. Then, each step only while the code is still 0,
    // it deletes alias rows pointing at it, its fields, linkages, rules and field tables, and the
    // side tables for its source type. Only before's five key fields are read, so a key-only
    // record is enough. No transaction is started here; the one opened by change, if any, covers
    // every step.
    RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
    if (before==null)
    {
      RCRS.m_nRc = 257;
      return RCRS;
    }
      
    String szDelete= "DELETE FROM <SCHEMA><CREATOR>InputTables ";
    ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
    String szWhere= "WHERE ";
    szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"GroupId"        ,before.m_szGroupId);         // Group-Id
    szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"SourceType"     ,before.m_szSourceType);      // Source type
    szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"SourceName"     ,before.m_szSourceName);      // Source name
    szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"ValidFrom"      ,before.m_szValidFrom);       // Valid from
    szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"ValidUntil"     ,before.m_szValidUntil);      // Valid until
    if (szWhere.length()>6)
    {
      szDelete= szDelete + szWhere;
    }
    szDelete = RepoAccess.createInternalSqlFormat(szDelete,Parameter);
    ReturnStruct RS = RepoAccess.repositorySql(szDelete);
    RCRS = RepoAccess.evaluateReturnStruct(RS,"RepoInputTable","Delete",szDelete);
    
    // Einträge, die als Alias auf diese Quelle verweisen
    if (RCRS.m_nRc==0)
    {
      // Only the alias rows' InputTables entries are removed here, matched by group, before's
      // validity pair and the alias columns.
      szDelete= "DELETE FROM <SCHEMA><CREATOR>InputTables ";
      Parameter = new ArrayList<RepoParameterStruct>();
      szWhere= "WHERE ";
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"GroupId"          ,before.m_szGroupId);         // Group-Id
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"ValidFrom"        ,before.m_szValidFrom);       // Valid from
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"ValidUntil"       ,before.m_szValidUntil);      // Valid until
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"AliasSourceType"  ,before.m_szSourceType);      // Source type
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"AliasSourceName"  ,before.m_szSourceName);      // Source name
      if (szWhere.length()>6)
      {
        szDelete= szDelete + szWhere;
      }
      szDelete = RepoAccess.createInternalSqlFormat(szDelete,Parameter);
      RS = RepoAccess.repositorySql(szDelete);
      RepoChangeReturnStruct RCRS_Sub = RepoAccess.evaluateReturnStruct(RS,"RepoInputTable","Delete",szDelete);
      if (RCRS_Sub.m_nRc!=0)
      {
        RCRS = RCRS_Sub;
      }
    }
    if (RCRS.m_nRc==0)
    {
      // Each dependent class receives a template that carries only this table's key, and the
      // deletion goes through that class's own delete or change method.
      RepoInputField InputField = new RepoInputField();
      InputField.m_szGroupId        = before.m_szGroupId;           // Group-Id
      InputField.m_szSourceType     = before.m_szSourceType;        // Source type
      InputField.m_szSourceName     = before.m_szSourceName;        // Source name
      InputField.m_szValidFrom      = before.m_szValidFrom;         // Valid from
      InputField.m_szValidUntil     = before.m_szValidUntil;        // Valid until
      RepoChangeReturnStruct RCRS_Sub = RepoInputField.delete(InputField,false,true);
      if (RCRS_Sub.m_nRc!=0)
      {
        RCRS = RCRS_Sub;
      }
    }
    if (RCRS.m_nRc==0)
    {
      // Linkage and rule templates carry the key in their Input-prefixed columns.
      RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
      Linkage.m_szGroupId                  = before.m_szGroupId;
      Linkage.m_szInputSourceType          = before.m_szSourceType;
      Linkage.m_szInputSourceName          = before.m_szSourceName;
      Linkage.m_szInputValidFrom           = before.m_szValidFrom;
      Linkage.m_szInputValidUntil          = before.m_szValidUntil;
      RepoChangeReturnStruct RCRS_Sub = RepoReplicationLinkage.change(Linkage,null,false,false);
      if (RCRS_Sub.m_nRc!=0)
      {
        RCRS = RCRS_Sub;
      }
    }
    if (RCRS.m_nRc==0)
    {
      RepoReplicationRule Rule = new RepoReplicationRule();
      Rule.m_szGroupId                  = before.m_szGroupId;
      Rule.m_szInputSourceType          = before.m_szSourceType;
      Rule.m_szInputSourceName          = before.m_szSourceName;
      Rule.m_szInputValidFrom           = before.m_szValidFrom;
      Rule.m_szInputValidUntil          = before.m_szValidUntil;
      RepoChangeReturnStruct RCRS_Sub = RepoReplicationRule.change(Rule,null,false,false);
      if (RCRS_Sub.m_nRc!=0)
      {
        RCRS = RCRS_Sub;
      }
    }
    //feldbezogene Tabellen----------------------------------------------
    if (RCRS.m_nRc==0)
    {
      RepoInputFieldTable InputFieldTable = new RepoInputFieldTable();
      InputFieldTable.m_szGroupId            = before.m_szGroupId;            // Group-Id
      InputFieldTable.m_szSourceType         = before.m_szSourceType;         // Source type
      InputFieldTable.m_szSourceName         = before.m_szSourceName;         // Source name
      InputFieldTable.m_szValidFrom          = before.m_szValidFrom;          // Valid from
      InputFieldTable.m_szValidUntil         = before.m_szValidUntil;         // Valid until
      RepoChangeReturnStruct RCRS_Sub = RepoInputFieldTable.change(InputFieldTable,null,false,false);
      if (RCRS_Sub.m_nRc!=0)
      {
        RCRS = RCRS_Sub;
      }
    }
    // The "DLI" and "ADABAS" side tables are handled the same way, each behind its own type test
    // and code check.
    if (RCRS.m_nRc==0 && before.m_szSourceType.equals("DLI"))
    {
      RepoInputTableDLIAKey InputTableDLIAKey = new RepoInputTableDLIAKey();
      InputTableDLIAKey.m_szGroupId       = before.m_szGroupId;                       // Group-Id
      InputTableDLIAKey.m_szSourceName    = before.m_szSourceName;
      InputTableDLIAKey.m_szValidFrom     = before.m_szValidFrom;                     // Valid from
      InputTableDLIAKey.m_szValidUntil    = before.m_szValidUntil;                    // Valid until
      // m_nAltKeyPCB is set to -1 in this template; every other field keeps its constructor
      // default.
      InputTableDLIAKey.m_nAltKeyPCB      = -1;
      RepoChangeReturnStruct RCRS_Sub = RepoInputTableDLIAKey.change(InputTableDLIAKey,null,false,false);
      if (RCRS_Sub.m_nRc!=0)
      {
        RCRS = RCRS_Sub;
      }
    }
    if (RCRS.m_nRc==0 && before.m_szSourceType.equals("ADABAS"))
    {
      RepoInputTableAdaLF InputTableAdaLF = new RepoInputTableAdaLF();
      InputTableAdaLF.m_szGroupId              = before.m_szGroupId;              // Group-Id
      InputTableAdaLF.m_szSourceName           = before.m_szSourceName;
      InputTableAdaLF.m_szValidFrom            = before.m_szValidFrom;            // Valid from
      InputTableAdaLF.m_szValidUntil           = before.m_szValidUntil;           // Valid until
      RepoChangeReturnStruct RCRS_Sub = RepoInputTableAdaLF.change(InputTableAdaLF,null,false,false);
      if (RCRS_Sub.m_nRc!=0)
      {
        RCRS = RCRS_Sub;
      }
    }
    // Here the type test wraps the code checks, but each of the three IDMS deletions still runs
    // only while the code is 0.
    if (before.m_szSourceType.equals("IDMS"))
    {
      if (RCRS.m_nRc==0)
      {
        RepoInputTableIDMSOD InputTableIDMSOD = new RepoInputTableIDMSOD();
        InputTableIDMSOD.m_szGroupId             = before.m_szGroupId;             // Group-Id
        InputTableIDMSOD.m_szSourceName          = before.m_szSourceName;
        InputTableIDMSOD.m_szValidFrom           = before.m_szValidFrom;           // Valid from
        InputTableIDMSOD.m_szValidUntil          = before.m_szValidUntil;          // Valid until
        RepoChangeReturnStruct RCRS_Sub = RepoInputTableIDMSOD.change(InputTableIDMSOD,null,false,false);
        if (RCRS_Sub.m_nRc!=0)
        {
          RCRS = RCRS_Sub;
        }
      }
      if (RCRS.m_nRc==0)
      {
        RepoInputTableIDMSPD InputTableIDMSPD = new RepoInputTableIDMSPD();
        InputTableIDMSPD.m_szGroupId             = before.m_szGroupId;              // Group-Id
        InputTableIDMSPD.m_szSourceName          = before.m_szSourceName;
        InputTableIDMSPD.m_szValidFrom           = before.m_szValidFrom;            // Valid from
        InputTableIDMSPD.m_szValidUntil          = before.m_szValidUntil;           // Valid until
        RepoChangeReturnStruct RCRS_Sub = RepoInputTableIDMSPD.change(InputTableIDMSPD,null,false,false);
        if (RCRS_Sub.m_nRc!=0)
        {
          RCRS = RCRS_Sub;
        }
      }
      if (RCRS.m_nRc==0)
      {
        RepoInputTableIDMSS23 InputTableIDMSS23 = new RepoInputTableIDMSS23();
        InputTableIDMSS23.m_szGroupId             = before.m_szGroupId;            // Group-Id
        InputTableIDMSS23.m_szSourceName          = before.m_szSourceName;
        InputTableIDMSS23.m_szValidFrom           = before.m_szValidFrom;          // Valid from
        InputTableIDMSS23.m_szValidUntil          = before.m_szValidUntil;         // Valid until
        RepoChangeReturnStruct RCRS_Sub = RepoInputTableIDMSS23.change(InputTableIDMSS23,null,false,false);
        if (RCRS_Sub.m_nRc!=0)
        {
          RCRS = RCRS_Sub;
        }
      }
    }
    // The history rows are selected by range: ValidFrom is passed to the GE helper and ValidUntil
    // to the LE helper, both with before's values, instead of the equality helper used elsewhere.
    if (RCRS.m_nRc==0 && (before.m_szSourceType.indexOf("DB2/")!=-1 || before.m_szSourceType.indexOf("ORACLE")!=-1
                          || before.m_szSourceType.indexOf("MSSQL")!=-1 || before.m_szSourceType.indexOf("INFORMIX")!=-1
                          || before.m_szSourceType.indexOf("POSTGRESQL")!=-1
                          || before.m_szSourceType.indexOf("MYSQL")!=-1 || before.m_szSourceType.indexOf("MARIADB")!=-1 
                          ))
    {  //Für ggf. DB2-SQLHist
      String szDatabasenameBefore = "";
      String szTCreatorBefore     = "";
      String szTNameBefore        = "";
      String szTemp = before.m_szSourceName;
      int nIndex = szTemp.lastIndexOf(".");
      if (nIndex != -1)
      {
        szTNameBefore = szTemp.substring(nIndex+1);
        szTemp        = szTemp.substring(0,nIndex);
      }
      nIndex = szTemp.lastIndexOf(".");
      if (nIndex != -1)
      {
        szTCreatorBefore = szTemp.substring(nIndex+1);
        szDatabasenameBefore = szTemp.substring(0,nIndex);
      }
      else
      {
       szTCreatorBefore = szTemp;
        // Here the fixed database names are used only when the source name has at most one dot; a
        // name that carries its own database part keeps it.
        if (before.m_szSourceType.indexOf("MYSQL")!=-1) 
        {
          szDatabasenameBefore = "mysql";
        }
        if (before.m_szSourceType.indexOf("MARIADB")!=-1) 
        {
          szDatabasenameBefore = "mariadb";
        }
      }
        
      szDelete= "DELETE FROM <SCHEMA><CREATOR>InputTablesSQLHist ";
      Parameter = new ArrayList<RepoParameterStruct>();
      szWhere= "WHERE ";
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"GroupId"        ,before.m_szGroupId);     // Group-Id
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"SourceType"     ,before.m_szSourceType);  // Source type
      szWhere = RepoAccess.addWhereAndParaGE(szWhere,Parameter,"ValidFrom"      ,before.m_szValidFrom);   // Valid from
      szWhere = RepoAccess.addWhereAndParaLE(szWhere,Parameter,"ValidUntil"     ,before.m_szValidUntil);  // Valid until
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"DatabaseName"   ,szDatabasenameBefore);   // Datenbank im Source-Namen
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"TCreator"       ,szTCreatorBefore);  
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"TName"          ,szTNameBefore);  
      if (szWhere.length()>6)
      {
        szDelete= szDelete + szWhere;
      }
      szDelete = RepoAccess.createInternalSqlFormat(szDelete,Parameter);
      RS = RepoAccess.repositorySql(szDelete);
      RepoChangeReturnStruct RCRS_Sub = RepoAccess.evaluateReturnStruct(RS,"RepoInputTablesSQLHist","Delete",szDelete);
      if (RCRS_Sub.m_nRc!=0)
      {
        RCRS = RCRS_Sub;
      }
    }
    // Same right-to-left split as in update, for the SQLPart rows.
    if (RCRS.m_nRc==0 && (before.m_szSourceType.indexOf("DB2/LUW")!=-1 || before.m_szSourceType.indexOf("ORACLE")!=-1))
    {  //Für ggf. DB2LUW-, ORACLE-InputTablesSQLPart
      String szDBNameBefore   = "";
      String szTCreatorBefore = "";
      String szTNameBefore    = "";
      String szTemp = before.m_szSourceName;
      int nIndex = szTemp.lastIndexOf(".");
      if (nIndex != -1)
      {
        szTNameBefore = szTemp.substring(nIndex+1);
        szTemp        = szTemp.substring(0,nIndex);
      }
      nIndex = szTemp.lastIndexOf(".");
      if (nIndex != -1)
      {
        szTCreatorBefore = szTemp.substring(nIndex+1);
        szDBNameBefore = szTemp.substring(0,nIndex);
      }
      else
      {
       szTCreatorBefore = szTemp;
      }
      szDelete= "DELETE FROM <SCHEMA><CREATOR>InputTablesSQLPart ";
      Parameter = new ArrayList<RepoParameterStruct>();
      szWhere= "WHERE ";
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"GroupId"        ,before.m_szGroupId);     // Group-Id
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"SourceType"     ,before.m_szSourceType);  // Source type
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"DatabaseName"   ,szDBNameBefore);         // Datenbank-Name
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"TCreator"       ,szTCreatorBefore);  
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"TName"          ,szTNameBefore);  
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"ValidUntil"     ,before.m_szValidUntil);  // Valid until
      // ValidFrom is part of the match only for "DB2/LUW", mirroring the ORACLE exception in
      // update.
      if (before.m_szSourceType.indexOf("DB2/LUW")!=-1)
      {
        szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"ValidFrom"        ,before.m_szValidFrom);   // Valid from
      }
      if (szWhere.length()>6)
      {
        szDelete= szDelete + szWhere;
      }
      szDelete = RepoAccess.createInternalSqlFormat(szDelete,Parameter);
      RS = RepoAccess.repositorySql(szDelete);
      RepoChangeReturnStruct RCRS_Sub = RepoAccess.evaluateReturnStruct(RS,"RepoInputTablesSQLPart","Delete",szDelete);
      if (RCRS_Sub.m_nRc!=0)
      {
        RCRS = RCRS_Sub;
      }
    }
    return RCRS;
  }

  //-------------------------------------------------------------------
  private static RepoChangeReturnStruct insert(RepoInputTable after)
  {
    // Inserts after as a new row with the text from generateInsertSQL. No dependent rows are
    // created, and any SQL failure, such as an existing key, comes back only as the code
    // evaluateReturnStruct derives from it.
    RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
    if (after == null)
    {
      RCRS.m_nRc = 257;
      return RCRS;
    }

    String szInsert = generateInsertSQL(after);
    ReturnStruct RS = RepoAccess.repositorySql(szInsert);
    RCRS = RepoAccess.evaluateReturnStruct(RS,"RepoInputTable","Insert",szInsert);
    return RCRS;
  }

  //-------------------------------------------------------------------
  public static RepoChangeReturnStruct updateDb2TableVersion(RepoInputTable InputTable,int nOldVersion)
  {
    // Sets DB2TableVersion to this record's value only where the stored version still equals
    // nOldVersion, on top of the exact key match. Example: record version 5 with nOldVersion 4
    // updates a row stored at 4 but not one already stored at 5. No transaction is opened here.
    RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
    if (InputTable == null)
    {
      RCRS.m_nRc = 257;
      return RCRS;
    }
    String szUpdate="UPDATE <SCHEMA><CREATOR>InputTables SET DB2TableVersion = <PMARKER> ";
    ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();  // Parameters in SQL-Satement
    RepoAccess.addPara (Parameter,"DB2TableVersion"   ,InputTable.m_nDB2TableVersion);
    String szWhere = "WHERE ";
    szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"GroupId"          ,InputTable.m_szGroupId);          // Group-Id
    szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"SourceType"       ,InputTable.m_szSourceType);       // Source type
    szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"SourceName"       ,InputTable.m_szSourceName);       // Source name
    szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"ValidFrom"        ,InputTable.m_szValidFrom);        // Valid from
    szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"ValidUntil"       ,InputTable.m_szValidUntil);       // Valid until
    szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"DB2TableVersion"  ,nOldVersion);                      // DB2 Table version
    if (szWhere.length()>6)
    {
      szUpdate= szUpdate + szWhere;
    }
    szUpdate = RepoAccess.createInternalSqlFormat(szUpdate,Parameter); // Create SQL-Update Statement
    ReturnStruct RS = RepoAccess.repositorySql(szUpdate);
    RCRS = RepoAccess.evaluateReturnStruct(RS,"RepoInputTable","Update",szUpdate);
    return RCRS;
  }

  /**
   * Builds the complete INSERT text for one record. insert executes it, and getBackupStatements
   * collects it for backups. The description is escaped and stripped of newlines, and
   * DLISegmentVariable is converted with stringToChar1.
   */
  private static String generateInsertSQL(RepoInputTable inputTable) {

    // Column names, markers and the addPara calls below run in the same order and number 42 each;
    // keep all three aligned when adding a column.
    String szInsert = "INSERT INTO <SCHEMA><CREATOR>InputTables ("
        + "GroupId, SourceType, SourceName, ValidFrom, ValidUntil, Description, AgentName, "
        + "AliasSourceType, AliasSourceName, ImporterVersion, DefaultCCSID, DblDefaultCCSID, UniqueKeyFields, "
        + "DLIConcatKeyLen, "
        + "DLISegmentKeyStart, DLISegmentKeyLen, DLISegmentSeq, DLISegmentLen, "
        + "DLISegmentParent, IDMSControlLen, IDMSAftGetRout, VSAMType, VSAMRecordFormat, VSAMKeyLen, "
        + "VSAMKeyPos, VSAMLogstreamId, DATACOMElements, DATACOMKeyName, DB2TableName, RecordExitFields,"
        + " RecordExitCode, "
        + "DLISegmentVariable, AdabasPassword, AdabasCiphercode, DB2TableVersion, DLISSA, AdabasIsnOffset, "
        + "ProjectName, BulkRecordCount, BRCDate, AdabasLOBFileNumber, InternalUse) "
        + "values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, "
        + "<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, "
        + "<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, "
        + "<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, "
        + "<PMARKER>, <PMARKER>, <PMARKER>) ";

    ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

    String szEscDescription = RepoAccess.escapeIfNeeded(inputTable.m_szDescription);
    // Newlines are removed only on this insert path; update writes the escaped description without
    // this step.
    szEscDescription = RepoAccess.removeNewLines(szEscDescription);
    String szDLISegmentVariable = RepoAccess.stringToChar1(inputTable.m_szDLISegmentVariable);

    RepoAccess.addPara(Parameter, "GroupId", inputTable.m_szGroupId);
    RepoAccess.addPara(Parameter, "SourceType", inputTable.m_szSourceType);
    RepoAccess.addPara(Parameter, "SourceName", inputTable.m_szSourceName);
    RepoAccess.addPara(Parameter, "ValidFrom", inputTable.m_szValidFrom);
    RepoAccess.addPara(Parameter, "ValidUntil", inputTable.m_szValidUntil);
    RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
    RepoAccess.addPara(Parameter, "AgentName", inputTable.m_szAgentName);
    RepoAccess.addPara(Parameter, "AliasSourceType", inputTable.m_szAliasSourceType);
    RepoAccess.addPara(Parameter, "AliasSourceName", inputTable.m_szAliasSourceName);
    RepoAccess.addPara(Parameter, "ImporterVersion", inputTable.m_szImporterVersion);
    RepoAccess.addPara(Parameter, "DefaultCCSID", inputTable.m_nDefaultCCSID);
    RepoAccess.addPara(Parameter, "DblDefaultCCSID", inputTable.m_nDblDefaultCCSID);
    RepoAccess.addPara(Parameter, "UniqueKeyFields", inputTable.m_szUniqueKeyFields, true);
    RepoAccess.addPara(Parameter, "DLIConcatKeyLen", inputTable.m_nDLIConcatKeyLen);
    RepoAccess.addPara(Parameter, "DLISegmentKeyStart", inputTable.m_nDLISegmentKeyStart);
    RepoAccess.addPara(Parameter, "DLISegmentKeyLen", inputTable.m_nDLISegmentKeyLen);
    RepoAccess.addPara(Parameter, "DLISegmentSeq", inputTable.m_nDLISegmentSeq);
    RepoAccess.addPara(Parameter, "DLISegmentLen", inputTable.m_nDLISegmentLen);
    RepoAccess.addPara(Parameter, "DLISegmentParent", inputTable.m_szDLISegmentParent);
    RepoAccess.addPara(Parameter, "IDMSControlLen", inputTable.m_nIDMSControlLen);
    RepoAccess.addPara(Parameter, "IDMSAftGetRout", inputTable.m_szIDMSAftGetRout);
    RepoAccess.addPara(Parameter, "VSAMType", inputTable.m_szVSAMType);
    RepoAccess.addPara(Parameter, "VSAMRecordFormat", inputTable.m_szVSAMRecordFormat);
    RepoAccess.addPara(Parameter, "VSAMKeyLen", inputTable.m_nVSAMKeyLen);
    RepoAccess.addPara(Parameter, "VSAMKeyPos", inputTable.m_nVSAMKeyPos);
    RepoAccess.addPara(Parameter, "VSAMLogstreamId", inputTable.m_szVSAMLogstreamId);
    RepoAccess.addPara(Parameter, "DATACOMElements", inputTable.m_szDATACOMElements, true);
    RepoAccess.addPara(Parameter, "DATACOMKeyName", inputTable.m_szDATACOMKeyName, true);
    RepoAccess.addPara(Parameter, "DB2TableName", inputTable.m_szDB2TableName);
    RepoAccess.addPara(Parameter, "RecordExitFields", inputTable.m_szRecordExitFields, true);
    RepoAccess.addPara(Parameter, "RecordExitCode", inputTable.m_szRecordExitCode, true);
    RepoAccess.addPara(Parameter, "DLISegmentVariable", szDLISegmentVariable);

    RepoAccess.addPara(Parameter, "AdabasPassword", inputTable.m_szAdabasPassword);
    RepoAccess.addPara(Parameter, "AdabasCiphercode", inputTable.m_szAdabasCiphercode);

    RepoAccess.addPara(Parameter, "DB2TableVersion", inputTable.m_nDB2TableVersion);
    RepoAccess.addPara(Parameter, "DLISSA", inputTable.m_szDLISSA, true);

    RepoAccess.addPara(Parameter, "AdabasIsnOffset", inputTable.m_nAdabasIsnOffset);
    RepoAccess.addPara(Parameter, "ProjectName", inputTable.m_szProjectName);
    RepoAccess.addPara(Parameter, "BulkRecordCount", inputTable.m_nBulkRecordCount);
    RepoAccess.addPara(Parameter, "BRCDate", inputTable.m_szBRCDate);
    RepoAccess.addPara(Parameter, "AdabasLOBFileNumber", inputTable.m_nAdabasLOBFileNumber);
    RepoAccess.addPara(Parameter, "InternalUse", inputTable.m_szInternalUse);

    return RepoAccess.createInternalSqlFormat(szInsert, Parameter);
  }

  /**
   * Builds a DELETE for the one InputTables row with this key, with the WHERE written out
   * literally instead of through addWhereAndPara. Being private, it is used only by
   * getBackupDeleteStatements, and it removes no dependent rows.
   */
  private static String generateDeleteSQL(RepoInputTable inputTable) {

    String szDelete = "DELETE FROM <SCHEMA><CREATOR>InputTables "
        + "where GroupId = <PMARKER> AND SourceType = <PMARKER> AND SourceName = <PMARKER> AND ValidFrom = <PMARKER> AND ValidUntil = <PMARKER>";

    ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
    RepoAccess.addPara(Parameter, "GroupId", inputTable.m_szGroupId);
    RepoAccess.addPara(Parameter, "SourceType", inputTable.m_szSourceType);
    RepoAccess.addPara(Parameter, "SourceName", inputTable.m_szSourceName);
    RepoAccess.addPara(Parameter, "ValidFrom", inputTable.m_szValidFrom);
    RepoAccess.addPara(Parameter, "ValidUntil", inputTable.m_szValidUntil);

    return RepoAccess.createInternalSqlFormat(szDelete, Parameter);
  }

  /**
   * Joins one INSERT per record, each prefixed by "*STM:W*" and ended with a newline, so two
   * records give two lines. Null or empty input gives an empty string.
   */
  public static String getBackupStatements(ArrayList<RepoInputTable> inputTableArray) {
    String BackupStatements = "";

    if (inputTableArray == null || inputTableArray.size() == 0)
      return BackupStatements;

    for (RepoInputTable inputTable : inputTableArray) {
      BackupStatements += "*STM:W*" + generateInsertSQL(inputTable) + "\n";
    }

    return BackupStatements;
  }

  /**
   * Same format as getBackupStatements, with one key-only DELETE per record.
   */
  public static String getBackupDeleteStatements(ArrayList<RepoInputTable> inputTableArray) {
    String BackupStatements = "";

    if (inputTableArray == null || inputTableArray.size() == 0)
      return BackupStatements;

    for (RepoInputTable inputTable : inputTableArray) {
      BackupStatements += "*STM:W*" + generateDeleteSQL(inputTable) + "\n";
    }

    return BackupStatements;
  }

  // Splits the source name into up to three dot-separated parts; with only two parts
  // they go to the second and third slots.
  public String[] splitTableName() {
    // Worked examples: "DB.CR.TAB" gives [DB, CR, TAB], "CR.TAB" gives ["", CR, TAB], and "TAB"
    // gives ["", "", TAB]. The split runs from the left, so "A.B.C.D" gives [A, B, "C.D"], while
    // update and delete split from the right.
    String szComponents[] = { "", "", "" };
    String szTemp = m_szSourceName;
    int nIndex = 0;

    nIndex = szTemp.indexOf(".");
    if (nIndex != -1) {
      szComponents[0] = szTemp.substring(0, nIndex);
      szTemp = szTemp.substring(nIndex + 1);
    }
    else {
      szComponents[2] = szTemp;
      return szComponents;
    }

    nIndex = szTemp.indexOf(".");
    if (nIndex != -1) {
      szComponents[1] = szTemp.substring(0, nIndex);
      szComponents[2] = szTemp.substring(nIndex + 1);
    }
    else {
      // With exactly two parts, the first moves from the database slot to the creator slot and the
      // database slot is cleared.
      szComponents[2] = szTemp;
      szComponents[1] = szComponents[0];
      szComponents[0] = "";
    }
    return szComponents;
  }

	/**
	 * Proposes field linkages between this input table, or the table it aliases, and an output
	 * table, then asks the user in an SWT dialog whether to store them. A null output table
	 * returns code 0x0101. A confirmed commit returns 0 or the code of the first failing linkage;
	 * declining returns the struct untouched; no proposals returns 1 after an information box. It
	 * opens SWT MessageBoxes, so it has to run on the SWT UI thread.
	 */
	RepoChangeReturnStruct connectWith(RepoOutputTable OutputTable) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if (OutputTable == null) {
			RCRS.m_nRc = 0x0101;
			return(RCRS);
		}
		
		RepoInputTable InputTable = this;
		
		// When both alias columns are set, the aliased table is looked up at this record's
		// ValidFrom. Only a single match replaces it; zero or several matches leave the fields
		// taken from this table itself.
		if (InputTable.m_szAliasSourceName.length() > 0 && InputTable.m_szAliasSourceType.length() > 0) {
			ArrayList<RepoInputTable> InputTables = get(InputTable.m_szGroupId, InputTable.m_szAliasSourceType, InputTable.m_szAliasSourceName, InputTable.m_szValidFrom);
			if (InputTables != null && InputTables.size() == 1) {
				InputTable = InputTables.get(0);
			}
		}

		ArrayList<RepoInputField>  InputFields = RepoInputField.get(InputTable.m_szGroupId, 
				InputTable.m_szSourceType, InputTable.m_szSourceName, 0, "",
				InputTable.m_szValidFrom, InputTable.m_szValidUntil);

		ArrayList<RepoOutputField> OutputFields = RepoOutputField.get(OutputTable.m_szGroupId,
				OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, 0, "", 
				OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
		
		
		// The starting sizes are kept for the percentages in the confirmation message, because
		// both lists shrink during matching.
		int nOrigInputFields = InputFields.size();
		int nOrigOutputFields = OutputFields.size();
		int nInputFields = InputFields.size();
		int nOutputFields = OutputFields.size();
		int nInputField = 0;
		int nOutputField = 0;
		
		if (InputFields != null && InputFields.size() > 0 &&
			OutputFields != null && OutputFields.size() > 0) {

			// get all existing linkages for these specific tables and delete these fields
			// from all ArrayLists. So, we have the fields left over, which do not have a linkage yet.
			ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage.get(InputTable.m_szGroupId,
					InputTable.m_szSourceType,  InputTable.m_szSourceName, 
					OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable,
					"", "", InputTable.m_szValidFrom, OutputTable.m_szValidFrom);
			// Fields already linked between these two tables, matched by name, leave both lists.
			// The while loops do not advance the index after a removal, because the next element
			// has shifted into that slot.
			if (Linkages != null && Linkages.size() > 0) {
				for (int nLinkage=0; nLinkage<Linkages.size(); nLinkage++) {
					RepoReplicationLinkage Linkage = Linkages.get(nLinkage);
					nInputFields = InputFields.size();
					nInputField = 0;
					while (nInputField < nInputFields) {
						RepoInputField InputField = InputFields.get(nInputField);
						if (InputField.m_szFieldName.equals(Linkage.m_szInputFieldName)) {
							InputFields.remove(nInputField);
							nInputFields--;
							continue;
						}
						nInputField++;
					}
					nOutputFields = OutputFields.size();
					nOutputField = 0;
					while (nOutputField < nOutputFields) {
						RepoOutputField OutputField = OutputFields.get(nOutputField);
						if (OutputField.m_szOutputFieldName.equals(Linkage.m_szOutputFieldName)) {
							OutputFields.remove(nOutputField);
							nOutputFields--;
							continue;
						}
						nOutputField++;
					}
				}
				Linkages.clear();
			}


			// remove all output fields which are linked without a source field
			Linkages = RepoReplicationLinkage.get(InputTable.m_szGroupId,
					"",  "", 
					OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable,
					"", "", "", 
					OutputTable.m_szValidFrom);
			// Output fields linked with an input field name containing "*NOSOURCE*" are removed as
			// well; this query passes empty input type and name, so such linkages are not tied to
			// this input table.
			if (Linkages != null && Linkages.size() > 0) {
				for (int nLinkage=0; nLinkage<Linkages.size(); nLinkage++) {
					RepoReplicationLinkage Linkage = Linkages.get(nLinkage);
					nOutputFields = OutputFields.size();
					nOutputField = 0;
					while (nOutputField < nOutputFields) {
						RepoOutputField OutputField = OutputFields.get(nOutputField);
						if (OutputField.m_szOutputFieldName.equals(Linkage.m_szOutputFieldName) &&
							Linkage.m_szInputFieldName.contains("*NOSOURCE*")) {
							OutputFields.remove(nOutputField);
							nOutputFields--;
							continue;
						}
						nOutputField++;
					}
				}
				Linkages.clear();
			}
			
			
			// remove all FILLER and _TAB_IND fields from the input fields
			nInputFields = InputFields.size();
			// _TAB_IND is matched as a case-sensitive suffix, while FILLER is matched as a whole
			// name ignoring case.
			nInputField = 0;
			while (nInputField < nInputFields) {
				RepoInputField InputField = InputFields.get(nInputField);
				if (InputField.m_szFieldName.endsWith("_TAB_IND")) {
					InputFields.remove(nInputField);
					nInputFields--;
					continue;
				}
				nInputField++;
			}
			nInputFields = InputFields.size();
			nInputField = 0;
			while (nInputField < nInputFields) {
				RepoInputField InputField = InputFields.get(nInputField);
				if (InputField.m_szFieldName.equalsIgnoreCase("FILLER")) {
					InputFields.remove(nInputField);
					nInputFields--;
					continue;
				}
				nInputField++;
			}
			
			
			// Loop 1 over the input fields: link fields with the same name and a compatible field type,
			// save the linkages and remove both fields from their arrays.
			ArrayList<RepoReplicationLinkage> newLinkages = new ArrayList<RepoReplicationLinkage>();
			nInputFields = InputFields.size();
			nOutputFields = OutputFields.size();
			nInputField = 0;
			nOutputField = 0;
			// Greedy pairing: each input field takes the first remaining output field that
			// qualifies, both are removed, and nInputField stays put so the shifted next input
			// field is tried. An input field without a partner is stepped over. Names compare
			// ignoring case, so CUST_ID pairs with cust_id when isFieldTypeCompatible agrees.
			while (nInputField < nInputFields) {
				boolean bLinkageFound = false;
				RepoInputField InputField = InputFields.get(nInputField);
				nOutputField = 0;
				while (nOutputField < nOutputFields) {
					RepoOutputField OutputField = OutputFields.get(nOutputField);
					if (InputField.m_szFieldName.equalsIgnoreCase(OutputField.m_szOutputFieldName) &&
						isFieldTypeCompatible(InputField, OutputField)) {
						
						bLinkageFound = true;
						
						// we have a linkage of the same field name here! So, save it and remove the fields
						// from the respective arrays
						RepoReplicationLinkage newLinkage = new RepoReplicationLinkage(
								InputField.m_szGroupId, 
								InputField.m_szSourceType, InputField.m_szSourceName, 
								OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName,
								InputField.m_szFieldName, OutputField.m_szOutputFieldName,  
								InputField.m_szValidFrom,OutputField.m_szValidFrom);
						newLinkage.m_szInputValidUntil = InputField.m_szValidUntil;
						newLinkage.m_szOutputValidUntil = OutputField.m_szValidUntil;
						// Every proposal gets the convert-condition scope "R". The ValidUntil pair
						// is copied from the fields because the constructor takes only the
						// ValidFrom pair.
						newLinkage.m_szConvertCondScope="R";
						newLinkages.add(newLinkage);
						
						// remove this field from the respective arrays
						InputFields.remove(nInputField);
						nInputFields--;
						OutputFields.remove(nOutputField);
						nOutputFields--;
						break;
					}
					nOutputField++;
				}
				if (!bLinkageFound) {
					nInputField++;
				}
			}

			
			
			// Loop 2 over the remaining fields to check if the input field name is contained in the output field name
			// or vice versa, with a compatible field type.
			if (nInputFields > 0 && nOutputFields > 0) {
				nInputField = 0;
				nOutputField = 0;
				while (nInputField < nInputFields) {
					boolean bLinkageFound = false;
					RepoInputField InputField = InputFields.get(nInputField);
					nOutputField = 0;
					while (nOutputField < nOutputFields) {
						RepoOutputField OutputField = OutputFields.get(nOutputField);
						String szIn = InputField.m_szFieldName.toUpperCase();
						String szOut = OutputField.m_szOutputFieldName.toUpperCase();
						// Either name may contain the other, so input CUSTOMER_ID pairs with
						// output ID. A short output name can therefore claim the first compatible
						// input whose name contains it, and list order decides.
						if ((szIn.indexOf(szOut) != -1 || szOut.indexOf(szIn) != -1) &&
							isFieldTypeCompatible(InputField, OutputField)) {
							
							bLinkageFound = true;
							
							// we have a linkage of matching field names here! So, save it and remove the fields
							// from the respective arrays
							RepoReplicationLinkage newLinkage = new RepoReplicationLinkage(
									InputField.m_szGroupId, 
									InputField.m_szSourceType, InputField.m_szSourceName, 
									OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName,
									InputField.m_szFieldName, OutputField.m_szOutputFieldName,  
									InputField.m_szValidFrom, OutputField.m_szValidFrom);
							newLinkage.m_szInputValidUntil = InputField.m_szValidUntil;
							newLinkage.m_szOutputValidUntil = OutputField.m_szValidUntil;
							newLinkage.m_szConvertCondScope="R";
							newLinkages.add(newLinkage);
							
							// remove this field from the respective arrays
							InputFields.remove(nInputField);
							nInputFields--;
							OutputFields.remove(nOutputField);
							nOutputFields--;
							break;
						}
						nOutputField++;
					}
					if (!bLinkageFound) {
						nInputField++;
					}
				}
			}
			
			
			// Loop 3 over the remaining fields: ignore the name, just take the first compatible field type.
			if (nInputFields > 0 && nOutputFields > 0) {
				nInputField = 0;
				nOutputField = 0;
				// Names no longer count, so the remaining fields pair up by position: the first
				// input takes the first compatible output, and so on.
				while (nInputField < nInputFields) {
					boolean bLinkageFound = false;
					RepoInputField InputField = InputFields.get(nInputField);
					nOutputField = 0;
					while (nOutputField < nOutputFields) {
						RepoOutputField OutputField = OutputFields.get(nOutputField);
						if (isFieldTypeCompatible(InputField, OutputField)) {
							
							bLinkageFound = true;

							// we have a linkage of the matching field type here! So, save it and remove the fields
							// from the respective arrays
							RepoReplicationLinkage newLinkage = new RepoReplicationLinkage(
									InputField.m_szGroupId, 
									InputField.m_szSourceType, InputField.m_szSourceName, 
									OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName,
									InputField.m_szFieldName, OutputField.m_szOutputFieldName,  
									InputField.m_szValidFrom, OutputField.m_szValidFrom);
							newLinkage.m_szInputValidUntil = InputField.m_szValidUntil;
							newLinkage.m_szOutputValidUntil = OutputField.m_szValidUntil;
							newLinkage.m_szConvertCondScope="R";
							newLinkages.add(newLinkage);
							
							// remove this field from the respective arrays
							InputFields.remove(nInputField);
							nInputFields--;
							OutputFields.remove(nOutputField);
							nOutputFields--;
							break;
						}
						nOutputField++;
					}
					if (!bLinkageFound) {
						nInputField++;
					}
				}
			}


			
			
			// check some predefined data type pairs where the source or the target is DATACOM
			if (nInputFields > 0 && nOutputFields > 0) {
				// Reached only when fields remain on both sides after the type-only pass, that is,
				// pairs that isFieldTypeCompatible rejects. The passes below accept a fixed set of
				// type-code pairs instead.
				String szOutputTargetType = "";
				
				// The target type comes from the first output-target row for this group, target
				// and ValidFrom. An unreadable target leaves it empty, which counts as
				// non-"DATACOM".
				ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(
						OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom);
				if (OutputTargets != null && OutputTargets.size() > 0) {
					szOutputTargetType = OutputTargets.get(0).m_szTargetType;
					OutputTargets.clear();
				}
				
				nInputField = 0;
				nOutputField = 0;
				if (InputTable.m_szSourceType.equals("DATACOM") && 
						!szOutputTargetType.equals("DATACOM")) {
					// DATACOM source to non-DATACOM target: same field name and a predefined type pair
					while (nInputField < nInputFields) {
						boolean bLinkageFound = false;
						RepoInputField InputField = InputFields.get(nInputField);
						nOutputField = 0;
						while (nOutputField < nOutputFields) {
							RepoOutputField OutputField = OutputFields.get(nOutputField);
							if (InputField.m_szFieldName.equalsIgnoreCase(OutputField.m_szOutputFieldName)) {
								// Subtracting m_nFieldType % 2 clears the low bit, so 2497 becomes
								// 2496. Accepted pairs: input 2496 with output 384, and input 2468
								// or 2912 with output 388 at input length 3 or output 392 at input
								// length 10.
								int nTypeIn = InputField.m_nFieldType - (InputField.m_nFieldType % 2);
								int nTypeOut = OutputField.m_nFieldType - (OutputField.m_nFieldType % 2);
								
								if ((nTypeIn  == 2496 && nTypeOut  == 384) ||
									((nTypeIn  == 2468 || nTypeIn == 2912)&& nTypeOut  == 388 && InputField.m_nFieldLen == 3) ||
									((nTypeIn  == 2468 || nTypeIn == 2912)&& nTypeOut  == 392 && InputField.m_nFieldLen == 10)) {
									
									bLinkageFound = true;

									// we have a linkage of the matching field type here! So, save it and remove the fields
									// from the respective arrays
									RepoReplicationLinkage newLinkage = new RepoReplicationLinkage(
											InputField.m_szGroupId, 
											InputField.m_szSourceType, InputField.m_szSourceName, 
											OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName,
											InputField.m_szFieldName, OutputField.m_szOutputFieldName,  
											InputField.m_szValidFrom, OutputField.m_szValidFrom);
									newLinkage.m_szInputValidUntil = InputField.m_szValidUntil;
									newLinkage.m_szOutputValidUntil = OutputField.m_szValidUntil;
									newLinkage.m_szConvertCondScope="R";
									newLinkages.add(newLinkage);
									
									// remove this field from the respective arrays
									InputFields.remove(nInputField);
									nInputFields--;
									OutputFields.remove(nOutputField);
									nOutputFields--;
									break;
								}
							}
							nOutputField++;
						}
						if (!bLinkageFound) {
							nInputField++;
						}
					}
				} else if (!InputTable.m_szSourceType.equals("DATACOM") && 
							szOutputTargetType.equals("DATACOM")) {
					// non-DATACOM source to DATACOM target: same field name and a predefined type pair
					while (nInputField < nInputFields) {
						boolean bLinkageFound = false;
						RepoInputField InputField = InputFields.get(nInputField);
						nOutputField = 0;
						while (nOutputField < nOutputFields) {
							RepoOutputField OutputField = OutputFields.get(nOutputField);
							if (InputField.m_szFieldName.equalsIgnoreCase(OutputField.m_szOutputFieldName)) {
								// The input code is also reduced modulo 1000, so an input code of
								// 1384 or 2384 compares as 384; the output code is not reduced.
								int nTypeIn = (InputField.m_nFieldType - (InputField.m_nFieldType % 2)) % 1000;
								int nTypeOut = OutputField.m_nFieldType - (OutputField.m_nFieldType % 2);
								
								if ((nTypeOut  == 2496 && nTypeIn  == 384) ||
									((nTypeOut  == 2468 || nTypeOut == 2912)&& OutputField.m_nFieldLen == 3 && nTypeIn  == 388 ) ||
									((nTypeOut  == 2468 || nTypeOut == 2912)&& OutputField.m_nFieldLen == 10 && nTypeIn  == 392) ) {
									
									bLinkageFound = true;

									// we have a linkage of the matching field type here! So, save it and remove the fields
									// from the respective arrays
									RepoReplicationLinkage newLinkage = new RepoReplicationLinkage(
											InputField.m_szGroupId, 
											InputField.m_szSourceType, InputField.m_szSourceName, 
											OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName,
											InputField.m_szFieldName, OutputField.m_szOutputFieldName,  
											InputField.m_szValidFrom, OutputField.m_szValidFrom);
									newLinkage.m_szInputValidUntil = InputField.m_szValidUntil;
									newLinkage.m_szOutputValidUntil = OutputField.m_szValidUntil;
									newLinkage.m_szConvertCondScope="R";
									newLinkages.add(newLinkage);
									
									// remove this field from the respective arrays
									InputFields.remove(nInputField);
									nInputFields--;
									OutputFields.remove(nOutputField);
									nOutputFields--;
									break;
								}
							}
							nOutputField++;
						}
						if (!bLinkageFound) {
							nInputField++;
						}
					}
				} else if (InputTable.m_szSourceType.equals("DATACOM") && 
						szOutputTargetType.equals("DATACOM")) {
					// DATACOM source to DATACOM target: same field name and a predefined type pair in either direction
					while (nInputField < nInputFields) {
						boolean bLinkageFound = false;
						RepoInputField InputField = InputFields.get(nInputField);
						nOutputField = 0;
						while (nOutputField < nOutputFields) {
							RepoOutputField OutputField = OutputFields.get(nOutputField);
							if (InputField.m_szFieldName.equalsIgnoreCase(OutputField.m_szOutputFieldName)) {
								// Both directions are accepted: either side may carry 2496, 2468
								// or 2912, and the other side must carry 2384, 2388 or 2392, with
								// the same length rules applied to the 2468/2912 side.
								int nTypeIn = InputField.m_nFieldType - (InputField.m_nFieldType % 2);
								int nTypeOut = OutputField.m_nFieldType - (OutputField.m_nFieldType % 2);
								
								if ((nTypeIn  == 2496 && nTypeOut  == 2384) ||
									((nTypeIn  == 2468 || nTypeIn == 2912) && InputField.m_nFieldLen == 3 && nTypeOut  == 2388 ) ||
									((nTypeIn  == 2468 || nTypeIn == 2912) && InputField.m_nFieldLen == 10 && nTypeOut  == 2392) ||
									
									(nTypeOut  == 2496 && nTypeIn  == 2384) ||
									((nTypeOut  == 2468 || nTypeOut == 2912)&& OutputField.m_nFieldLen == 3 && nTypeIn  == 2388 ) ||
									((nTypeOut  == 2468 || nTypeOut == 2912) && OutputField.m_nFieldLen == 10 && nTypeIn  == 2392) ) {
									
									bLinkageFound = true;

									// we have a linkage of the matching field type here! So, save it and remove the fields
									// from the respective arrays
									RepoReplicationLinkage newLinkage = new RepoReplicationLinkage(
											InputField.m_szGroupId, 
											InputField.m_szSourceType, InputField.m_szSourceName, 
											OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName,
											InputField.m_szFieldName, OutputField.m_szOutputFieldName,  
											InputField.m_szValidFrom, OutputField.m_szValidFrom);
									newLinkage.m_szInputValidUntil = InputField.m_szValidUntil;
									newLinkage.m_szOutputValidUntil = OutputField.m_szValidUntil;
									newLinkage.m_szConvertCondScope="R";
									newLinkages.add(newLinkage);
									
									// remove this field from the respective arrays
									InputFields.remove(nInputField);
									nInputFields--;
									OutputFields.remove(nOutputField);
									nOutputFields--;
									break;
								}
							}
							nOutputField++;
						}
						if (!bLinkageFound) {
							nInputField++;
						}
					}
				}

				
				
				// finally check if datacom and any input field contains the output field or vice versa

				if (nInputFields > 0 && nOutputFields > 0) {
					// The same three type-pair passes run again with loop 2's substring name test,
					// for fields whose names differ but contain one another.
					nInputField = 0;
					nOutputField = 0;
					if (InputTable.m_szSourceType.equals("DATACOM") && 
							!szOutputTargetType.equals("DATACOM")) {
						// DATACOM source to non-DATACOM target: contained field name and a predefined type pair
						while (nInputField < nInputFields) {
							boolean bLinkageFound = false;
							RepoInputField InputField = InputFields.get(nInputField);
							nOutputField = 0;
							while (nOutputField < nOutputFields) {
								RepoOutputField OutputField = OutputFields.get(nOutputField);
								String szIn = InputField.m_szFieldName.toUpperCase();
								String szOut = OutputField.m_szOutputFieldName.toUpperCase();
								if (szIn.indexOf(szOut) != -1 || szOut.indexOf(szIn) != -1) {
									int nTypeIn = InputField.m_nFieldType - (InputField.m_nFieldType % 2);
									int nTypeOut = OutputField.m_nFieldType - (OutputField.m_nFieldType % 2);
									
									if ((nTypeIn  == 2496 && nTypeOut  == 384) ||
										((nTypeIn  == 2468 || nTypeIn == 2912)&& nTypeOut  == 388 && InputField.m_nFieldLen == 3) ||
										((nTypeIn  == 2468 || nTypeIn == 2912)&& nTypeOut  == 392 && InputField.m_nFieldLen == 10)) {
										
										bLinkageFound = true;

										// we have a linkage of the matching field type here! So, save it and remove the fields
										// from the respective arrays
										RepoReplicationLinkage newLinkage = new RepoReplicationLinkage(
												InputField.m_szGroupId, 
												InputField.m_szSourceType, InputField.m_szSourceName, 
												OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName,
												InputField.m_szFieldName, OutputField.m_szOutputFieldName,  
												InputField.m_szValidFrom, OutputField.m_szValidFrom);
										newLinkage.m_szInputValidUntil = InputField.m_szValidUntil;
										newLinkage.m_szOutputValidUntil = OutputField.m_szValidUntil;
										newLinkage.m_szConvertCondScope="R";
										newLinkages.add(newLinkage);
										
										// remove this field from the respective arrays
										InputFields.remove(nInputField);
										nInputFields--;
										OutputFields.remove(nOutputField);
										nOutputFields--;
										break;
									}
								}
								nOutputField++;
							}
							if (!bLinkageFound) {
								nInputField++;
							}
						}
					} else if (!InputTable.m_szSourceType.equals("DATACOM") && 
								szOutputTargetType.equals("DATACOM")) {
						// non-DATACOM source to DATACOM target: contained field name and a predefined type pair
						while (nInputField < nInputFields) {
							boolean bLinkageFound = false;
							RepoInputField InputField = InputFields.get(nInputField);
							nOutputField = 0;
							while (nOutputField < nOutputFields) {
								RepoOutputField OutputField = OutputFields.get(nOutputField);
								String szIn = InputField.m_szFieldName.toUpperCase();
								String szOut = OutputField.m_szOutputFieldName.toUpperCase();
								if (szIn.indexOf(szOut) != -1 || szOut.indexOf(szIn) != -1) {
									int nTypeIn = (InputField.m_nFieldType - (InputField.m_nFieldType % 2)) % 1000;
									int nTypeOut = OutputField.m_nFieldType - (OutputField.m_nFieldType % 2);
									
									if ((nTypeOut  == 2496 && nTypeIn  == 384) ||
										((nTypeOut  == 2468 || nTypeOut == 2912)&& OutputField.m_nFieldLen == 3 && nTypeIn  == 388 ) ||
										((nTypeOut  == 2468 || nTypeOut == 2912)&& OutputField.m_nFieldLen == 10 && nTypeIn  == 392) ) {
										
										bLinkageFound = true;

										// we have a linkage of the matching field type here! So, save it and remove the fields
										// from the respective arrays
										RepoReplicationLinkage newLinkage = new RepoReplicationLinkage(
												InputField.m_szGroupId, 
												InputField.m_szSourceType, InputField.m_szSourceName, 
												OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName,
												InputField.m_szFieldName, OutputField.m_szOutputFieldName,  
												InputField.m_szValidFrom, OutputField.m_szValidFrom);
										newLinkage.m_szInputValidUntil = InputField.m_szValidUntil;
										newLinkage.m_szOutputValidUntil = OutputField.m_szValidUntil;
										newLinkage.m_szConvertCondScope="R";
										newLinkages.add(newLinkage);
										
										// remove this field from the respective arrays
										InputFields.remove(nInputField);
										nInputFields--;
										OutputFields.remove(nOutputField);
										nOutputFields--;
										break;
									}
								}
								nOutputField++;
							}
							if (!bLinkageFound) {
								nInputField++;
							}
						}
					} else if (InputTable.m_szSourceType.equals("DATACOM") && 
							szOutputTargetType.equals("DATACOM")) {
						// DATACOM source to DATACOM target: contained field name and a predefined type pair in either direction
						while (nInputField < nInputFields) {
							boolean bLinkageFound = false;
							RepoInputField InputField = InputFields.get(nInputField);
							nOutputField = 0;
							while (nOutputField < nOutputFields) {
								RepoOutputField OutputField = OutputFields.get(nOutputField);
								String szIn = InputField.m_szFieldName.toUpperCase();
								String szOut = OutputField.m_szOutputFieldName.toUpperCase();
								if (szIn.indexOf(szOut) != -1 || szOut.indexOf(szIn) != -1) {
									int nTypeIn = InputField.m_nFieldType - (InputField.m_nFieldType % 2);
									int nTypeOut = OutputField.m_nFieldType - (OutputField.m_nFieldType % 2);
									
									if ((nTypeIn  == 2496 && nTypeOut  == 2384) ||
										((nTypeIn  == 2468 || nTypeIn == 2912) && InputField.m_nFieldLen == 3 && nTypeOut  == 2388 ) ||
										((nTypeIn  == 2468 || nTypeIn == 2912) && InputField.m_nFieldLen == 10 && nTypeOut  == 2392) ||
										
										(nTypeOut  == 2496 && nTypeIn  == 2384) ||
										((nTypeOut  == 2468 || nTypeOut == 2912) && OutputField.m_nFieldLen == 3 && nTypeIn  == 2388 ) ||
										((nTypeOut  == 2468 || nTypeOut == 2912) && OutputField.m_nFieldLen == 10 && nTypeIn  == 2392) ) {
										
										bLinkageFound = true;

										// we have a linkage of the matching field type here! So, save it and remove the fields
										// from the respective arrays
										RepoReplicationLinkage newLinkage = new RepoReplicationLinkage(
												InputField.m_szGroupId, 
												InputField.m_szSourceType, InputField.m_szSourceName, 
												OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName,
												InputField.m_szFieldName, OutputField.m_szOutputFieldName,  
												InputField.m_szValidFrom, OutputField.m_szValidFrom);
										newLinkage.m_szInputValidUntil = InputField.m_szValidUntil;
										newLinkage.m_szOutputValidUntil = OutputField.m_szValidUntil;
										newLinkage.m_szConvertCondScope="R";
										newLinkages.add(newLinkage);
										
										// remove this field from the respective arrays
										InputFields.remove(nInputField);
										nInputFields--;
										OutputFields.remove(nOutputField);
										nOutputFields--;
										break;
									}
								}
								nOutputField++;
							}
							if (!bLinkageFound) {
								nInputField++;
							}
						}
					}
				}
			}
			
			
			// The percentages divide the number of proposals by the starting field counts and
			// truncate. Three links with 8 input fields show 37, and with 4 output fields show 75.
			if (newLinkages.size() > 0) {
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION );
				String szMsg = Dashboard.getEnvironment().Lang.GetText(
                    "In the table '%s' %d%% of the fields, in table '%s' %d%% of the fields were connected automatically. Do you want to commit the changes?",
                    new Object[] {
                    	InputTable.m_szSourceName,
                    	(int)((float)newLinkages.size() / (float)nOrigInputFields * 100.0), 
                    	OutputTable.m_szOutputTable,
                    	(int)((float)newLinkages.size() / (float)nOrigOutputFields * 100.0) 
                    });
				messageBox.setText(Dashboard.ProductName);
				messageBox.setMessage(szMsg);
				int rc = messageBox.open();
				if (rc == SWT.YES) {
					// The first failing linkage rolls back every insert and returns its code;
					// otherwise all proposals are committed together.
					RepoAccess.transactionStart();
					for (int nLinkage=0; nLinkage<newLinkages.size(); nLinkage++) {
						RCRS = RepoReplicationLinkage.change(null, newLinkages.get(nLinkage), false, false);
						if (RCRS.m_nRc != 0) {
							RepoAccess.transactionEnd(false);
							return(RCRS);
						}
					}
					RepoAccess.transactionEnd(true);
				} else {
					// Declining stores nothing and returns the struct as it was created at the
					// start.
					return(RCRS);
				}
			} else {
				// notify the user that we could not connect anything in these two tables
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION  );
				String szMsg = Dashboard.getEnvironment().Lang.GetText(
                    "No links between the two tables '%s' and '%s' can be made automatically.",
                    new Object[] {
                    	InputTable.m_szSourceName,
                    	OutputTable.m_szOutputTable                    
                    });
				messageBox.setText(Dashboard.ProductName);
				messageBox.setMessage(szMsg);
				messageBox.open();
				// Code 1 tells the caller that nothing was linked; the user has already been
				// informed by the box.
				RCRS.m_nRc = 1;
				return(RCRS);
			}
		}
			
		// Also reached without any dialog when either field list is empty.
		return(RCRS);	
	}	

	/**
	 * Two fields count as compatible when all four category tests (binary, character, numeric,
	 * time) agree, so a field outside every category matches only another such field. Field
	 * lengths play no part.
	 */
	static boolean isFieldTypeCompatible(RepoInputField InputField, RepoOutputField OutputField) {
		boolean bIsCompatible = ((InputField.isBinaryType() == OutputField.isBinaryType()) &&
				(InputField.isCharType() == OutputField.isCharType()) &&
				(InputField.isNumType() == OutputField.isNumType()) &&
				(InputField.isTimeType() == OutputField.isTimeType()));
		return bIsCompatible;
	}

	/**
	 * Copies a "DB2/MVS" input table to <source>_UNLOAD with its fields, after the user confirms
	 * the field selection in a dialog. Returns the new record, or null with the details in
	 * RCRStruct: 8 if the unload table already exists at this ValidFrom, -2 on cancel, 768 on a
	 * transaction error, otherwise the insert result. A null table or any other source type
	 * returns null without touching RCRStruct.
	 */
	static RepoInputTable createDb2UnloadTable(RepoInputTable InputTable,
			RepoChangeReturnStruct RCRStruct) {
		RepoInputTable UnloadInputTable = null;
		if ((InputTable == null) || (InputTable.m_szSourceType.equals("DB2/MVS") == false)) {
			return null;
		}

		String szNewName = InputTable.m_szSourceName + "_UNLOAD";
		ArrayList<RepoInputTable> InputTables = RepoInputTable.get(InputTable.m_szGroupId,
				InputTable.m_szSourceType,
				szNewName,
				InputTable.m_szValidFrom);
		if ((InputTables != null) && (InputTables.size() > 0)) {
			RCRStruct.m_nRc = 8;
			RCRStruct.m_szSqlMsg = Dashboard.getEnvironment().Lang.GetText("Unload table for '%s' already exists!",
					new Object[] { InputTable.m_szSourceName });
			return null;
		}

		// Loads the non-key columns into the caller's InputTable, changing that object, so the
		// clone carries them into the new row.
		InputTable.getAllFromKf();
		UnloadInputTable = InputTable.clone();
		UnloadInputTable.m_szSourceName = szNewName;
		ArrayList<RepoInputField> InputFields = RepoInputField.get(InputTable.m_szGroupId,
				InputTable.m_szSourceType,
				InputTable.m_szSourceName,
				0,
				"",
				InputTable.m_szValidFrom,
				InputTable.m_szValidUntil);
		ArrayList<RepoInputField> InputFieldsNormalType = new ArrayList<RepoInputField>();
		ArrayList<RepoInputField> InputFieldsLobType = new ArrayList<RepoInputField>();
		ArrayList<RepoInputField> InputFieldsAll = new ArrayList<RepoInputField>();
		int nNormalSequence = 1;
		int nLobSequence = 1;
		for (RepoInputField InputField : InputFields) {
			// The listed codes go to the second list, and sequence numbers restart at 1 in each
			// list until the shift below. Example: fields N1, L1, N2 get 1, 1, 2 here, and L1 then
			// becomes 3.
			int nType = InputField.m_nFieldType - (InputField.m_nFieldType % 2);
			// LOB field types are placed after all other fields
			if ((nType == 1404) || (nType == 1408)
					|| (nType == 1412)
					|| (nType == 1960) || (nType == 1964)
					|| (nType == 1968)) {
				InputFieldsLobType.add(InputField);
				InputField.m_nFieldSequence = nLobSequence++;
			} else {
				InputFieldsNormalType.add(InputField);
				InputField.m_nFieldSequence = nNormalSequence++;
			}
		}
		// shift sequence of LOB fields
		for (RepoInputField InputField : InputFieldsLobType) {
			InputField.m_nFieldSequence += InputFieldsNormalType.size();
		}
		// combine field lists
		InputFieldsAll.addAll(InputFieldsNormalType);
		InputFieldsAll.addAll(InputFieldsLobType);

		// After OK, sequences are renumbered 1..n over whatever InputFieldsAll holds, and each
		// field is pointed at the unload table's name. These same objects are inserted later.
		String szResult = RepoDialogs.showUnloadFieldSelectionDialog(InputFieldsAll, InputFieldsNormalType.size());
		if ((szResult != null) && (szResult.equals("OK"))) {
			// Ok-Button pressed
			int nCount = 1;
			for (RepoInputField InputField : InputFieldsAll) {
				InputField.m_nFieldSequence = nCount++;
				// point to the new unload table
				InputField.m_szSourceName = UnloadInputTable.m_szSourceName;
			}
		} else {
			// Cancel-Button pressed
			UnloadInputTable = null;
			RCRStruct.m_nRc = -2;
			return UnloadInputTable;
		}
		// validate unique key fields
		if (UnloadInputTable.m_szUniqueKeyFields.length() > 0) {
			String[] KeyFields = UnloadInputTable.m_szUniqueKeyFields.split(",");
			if ((KeyFields != null) && (KeyFields.length > 0)) {
				for (int nKey = 0; nKey < KeyFields.length; nKey++) {
					String szKey = KeyFields[nKey].trim(); // delete blanks on start and end
					boolean bFound = false;
					for (RepoInputField InputField : InputFieldsAll) {
						if (szKey.equals(InputField.m_szFieldName)) {
							bFound = true;
							break;
						}
					}
					if (bFound == false) {
						// field is currently not in list, so delete it from list (whole entries only)
						StringBuilder sbKeys = new StringBuilder();
						for (String szEntry : UnloadInputTable.m_szUniqueKeyFields.split(",")) {
							if (!szEntry.trim().equals(szKey)) {
								if (sbKeys.length() > 0) {
									sbKeys.append(",");
								}
								sbKeys.append(szEntry);
							}
						}
						UnloadInputTable.m_szUniqueKeyFields = sbKeys.toString();
					}
				}
				// delete comma at beginning and at end of field list
				if (UnloadInputTable.m_szUniqueKeyFields.startsWith(",")) {
					UnloadInputTable.m_szUniqueKeyFields = UnloadInputTable.m_szUniqueKeyFields.substring(1); // delete first comma
				}
				if (UnloadInputTable.m_szUniqueKeyFields.endsWith(",")) {
					UnloadInputTable.m_szUniqueKeyFields = UnloadInputTable.m_szUniqueKeyFields.substring(0, // delete last comma
							UnloadInputTable.m_szUniqueKeyFields.length() - 1);
				}
			}
		}

		// save the fields and tables to database
		ReturnStruct RS = RepoAccess.transactionStart();
		// The transaction is opened directly here, and change and RepoInputField.change run with
		// handling off, so the table row and all field rows commit or roll back as one unit.
		if ((RS != null) && (RS.bResult == false) && (RS.lErrCode != 0)) {
			RCRStruct.m_nRc = 768;
			RCRStruct.m_lSqlError = RS.lErrCode;
			RCRStruct.m_szSqlMsg = RS.szErrMsg;
			return null;
		}
		RepoChangeReturnStruct RCRS = RepoInputTable.change(null, UnloadInputTable, false, false);
		if ((RCRS != null) && (RCRS.m_nRc == 0)) {
			for (RepoInputField InputField : InputFieldsAll) {
				// The loop stops at the first failing field insert, and the rollback below then
				// also removes the table row.
				RCRS = RepoInputField.change(null, InputField, false, false, false);
				if ((RCRS != null) && (RCRS.m_nRc != 0)) {
					break;
				}
			}
		}
		if ((RCRS != null) && (RCRS.m_nRc == 0)) {
			RS = RepoAccess.transactionEnd(true); // commit
		} else {
			RS = RepoAccess.transactionEnd(false); // rollback
			UnloadInputTable = null;
		}
		// A commit or rollback failure overrides the code with 768. The result is then copied into
		// the caller's RCRStruct, which is the only way the status reaches the caller.
		if ((RS != null) && (RS.bResult == false) && (RS.lErrCode != 0)) {
			RCRS.m_nRc = 768;
			RCRS.m_lSqlError = RS.lErrCode;
			RCRS.m_szSqlMsg = RS.szErrMsg;
		}
		RCRStruct.m_nRc = RCRS.m_nRc;
		RCRStruct.m_lSqlError = RCRS.m_lSqlError;
		RCRStruct.m_szSqlMsg = RCRS.m_szSqlMsg;
		return UnloadInputTable;
	}

	/**
	 * Opens the edit dialog for this record through RepoDialogs and returns the dialog's boolean
	 * result.
	 */
	public boolean showDialogEdit() {
		RepoDialogs repoDialog = RepoDialogs.prepareDialog(this);
		return repoDialog.showInputTableDialog();
	}

	/**
	 * Same pattern, opening the SQL history list dialog for this record.
	 */
	public boolean showDialogListSqlHist() {
		RepoDialogs repoDialog = RepoDialogs.prepareDialog(this);
		return repoDialog.showInputTableListSqlHistDialog();
	}

	/**
	 * Same pattern, opening the AdaLF list dialog for this record.
	 */
	public boolean showDialogListAdaLF() {
		RepoDialogs repoDialog = RepoDialogs.prepareDialog(this);
		return repoDialog.showInputTableListAdaLFDialog();
	}

	/**
	 * Same pattern, opening the IdmsOD list dialog for this record.
	 */
	public boolean showDialogListIdmsOD() {
		RepoDialogs repoDialog = RepoDialogs.prepareDialog(this);
		return repoDialog.showInputTableListIdmsODDialog();
	}

	/**
	 * Same pattern, opening the IdmsPD list dialog for this record.
	 */
	public boolean showDialogListIdmsPD() {
		RepoDialogs repoDialog = RepoDialogs.prepareDialog(this);
		return repoDialog.showInputTableListIdmsPDDialog();
	}

	/**
	 * Same pattern, opening the DliAKey list dialog for this record.
	 */
	public boolean showDialogListDliAKey() {
		RepoDialogs repoDialog = RepoDialogs.prepareDialog(this);
		return repoDialog.showInputTableListDliAKey();
	}
}
