package org.fenrelia;
import java.util.Iterator;
import org.json.simple.JSONObject;

/**
 * Holds one input table entry, identified by group id, source type, source name and validity
 * range. Adding a field means updating the field list, the key switch in the constructor, init,
 * equals and copyValuesFrom together.
 */
public class RepoInputTable {
	String  m_szGroupId;
	String  m_szSourceType;
	String  m_szSourceName;
	String  m_szValidFrom;
	String  m_szValidUntil;
	String  m_szDescription;
	String  m_szAgentName;
	String  m_szAliasSourceType;
	String  m_szAliasSourceName;
	String  m_szImporterVersion;
	int     m_nDefaultCCSID;
	int     m_nDblDefaultCCSID;
	String  m_szUniqueKeyFields;
	int     m_nDLIConcatKeyLen;
	int     m_nDLISegmentKeyStart;
	int     m_nDLISegmentKeyLen;
	int     m_nDLISegmentSeq;
	int     m_nDLISegmentLen;
	String  m_szDLISegmentParent;
	String  m_szDLISegmentVariable;
	int     m_nIDMSControlLen;
	String  m_szIDMSAftGetRout;
	String  m_szVSAMType;
	String  m_szVSAMRecordFormat;
	int     m_nVSAMKeyLen;
	int     m_nVSAMKeyPos;
	String  m_szVSAMLogstreamId;
	String  m_szDATACOMElements;
	String  m_szDATACOMKeyName;
	String  m_szDB2TableName;
	String  m_szRecordExitFields;
	String  m_szRecordExitCode;
	String  m_szAdabasPassword;
	String  m_szAdabasCiphercode;
	int     m_nAdabasLOBFileNumber;
	int     m_nDB2TableVersion;
	String  m_szDLISSA;
	int     m_nAdabasIsnOffset;
	String  m_szProjectName;
	int     m_nBulkRecordCount;
	String  m_szBRCDate;
	String  m_szInternalUse;

	/**
	 * Fills the fields from a JSON object whose keys may carry a fixed-length prefix. Any key that
	 * is absent keeps the default set by init. A null object yields an all-default entry.
	 * szFirstCharsToIgnore must not be null, since only its length is used.
	 */
	public RepoInputTable(JSONObject jobject, String szFirstCharsToIgnore) {
		// Defaults must be set before parsing, because the switch below only assigns the keys it
		// finds.
		init();
		
		if (jobject != null) {
			Iterator<String> keys = jobject.keySet().iterator();
			
			int nFirstCharsToIgnore = szFirstCharsToIgnore.length();
			while(keys.hasNext()) {
				
			    String szKey = keys.next();
			    Object oValue = jobject.get(szKey);
			    // Keys are upper-cased before the prefix is cut, so matching ignores case. The
			    // prefix is removed by length alone, not by its content. For example, with a
			    // 3-character prefix, "it_GroupId" becomes "IT_GROUPID" and then "GROUPID".
			    szKey = szKey.toUpperCase();
			    // strip the leading prefix from the key; a key no longer than the prefix matches nothing
			    if (nFirstCharsToIgnore > 0) {
					if (szKey.length() > nFirstCharsToIgnore)
				        szKey = szKey.substring(nFirstCharsToIgnore);
					else
						szKey = "";
				}
				// json-simple parses integers as Long, and intValue keeps only the low 32 bits, so
				// values outside the int range wrap. Any other value, such as a decimal, a string
				// or a JSON null, leaves nValue at 0.
				int nValue = 0;
				if (oValue instanceof Long)    nValue = ((Long)oValue).intValue();
				else if (oValue instanceof Integer) nValue = ((Integer)oValue).intValue();
				else if (oValue instanceof Short) nValue = ((Short)oValue).intValue();
			    				
			    // Unknown keys are skipped. String fields are cast directly, so a non-string value
			    // throws ClassCastException and a JSON null stores null. If two raw keys reduce to
			    // the same name, the one iterated last wins, and JSONObject iteration order
			    // follows HashMap, so it is unspecified.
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
	 * Resets every field to its default. Strings become empty and numbers become 0, except
	 * m_nIDMSControlLen, which becomes -1, and m_szVSAMRecordFormat, which becomes "F". These two
	 * defaults take part in equals like any other value.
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
    		m_nIDMSControlLen = -1;
    		m_szIDMSAftGetRout = "";
    		m_szVSAMType = "";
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
	 * Compares every field, with strings compared case-sensitively. This overloads rather than
	 * overrides Object.equals, so collections and any caller holding an Object reference still get
	 * identity comparison. A null argument, or a null string field on this side, throws
	 * NullPointerException.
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
	 * Compares only the five identifying fields, the same ones checked by allKeyValuesSet. The
	 * other attributes may differ. A null argument throws NullPointerException.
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
	 * Matches the same five identifying fields against loose values. A null parameter simply fails
	 * the match, but a null field on this side throws.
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
	 * A field counts as set only when it is non-null and non-empty. This is the only method here
	 * that tolerates null fields.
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
	 * Returns null for a null input instead of throwing.
	 */
	public static RepoInputTable clone(RepoInputTable ObjectToClone)
	{
		if (ObjectToClone != null)
			return new RepoInputTable(ObjectToClone);
		else 
			return null;
	}
	
	/**
	 * Does not call super.clone, so the class needs no Cloneable and no CloneNotSupportedException
	 * handling.
	 */
	@Override
	public RepoInputTable clone()
	{
		return new RepoInputTable(this);
	}
	
	/**
	 * Copies every field, with strings shared by reference. A null source leaves this object
	 * unchanged.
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

}
