package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.json.simple.JSONObject;

/**
 * Each instance mirrors one row of the InputFields table. GroupId, SourceType, SourceName,
 * FieldSequence, FieldName, ValidFrom and ValidUntil form the key used in every WHERE clause of
 * this class.
 */
public class RepoInputField {
	/**
	 * RepoInputField implements all the methods that all the different Repository
	 * Objects need:
	 * - default constructor,
	 * - constructor with all possible values as param (big and messy)
	 * - comparison (all values or only primary key)
	 * - determine if all key values are set
	 * - search
	 * - count
	 * - create new (insert in DB)
	 * - change (update in DB)
	 * - delete
	 * - return a backup version of the corresponding delete statements
	 */
	String m_szGroupId;
	String m_szSourceType;
	String m_szSourceName;
	int m_nFieldSequence;
	String m_szFieldName;
	String m_szValidFrom;
	String m_szValidUntil;
	String m_szDescription;
	String m_szRedefineOfField;
	int m_nRedefineSequence;
	String m_szFieldActive;
	int m_nFieldType;
	int m_nFieldLen;
	int m_nFieldPrecision;
	int m_nFieldScale;
	int m_nFieldCCSID;
	int m_nExitFlag;
	int m_nUserFieldExitNo;
	int m_nSysFieldExitNo;
	String m_szAdabasName;
	String m_szWithInTable;
	int m_nDBInternalSegCol;
	String m_szDefaultValue;
	String m_szDefaultValueType;
	int m_nDB2LobPsId;
	String m_szSpecialName;
	int m_nBigDataNr1;
	String m_szDB2LobPsIdA;

	/**
	 * Constructor with default values
	 */
	public RepoInputField() {
		init();
	}
	
	/**
	 * Constructor with values of primary key fields as parameters
	 * 
	 * @param szGroupId
	 * @param szSourceType
	 * @param szSourceName
	 * @param nFieldSequence
	 * @param szFieldName
	 * @param szValidFrom
	 * @param szValidUntil
	 */
	public RepoInputField(String szGroupId, String szSourceType, String szSourceName, int nFieldSequence, String szFieldName, String szValidFrom, String szValidUntil) {
		// init() runs first so that all non-key members start from their defaults.
		init();
		m_szGroupId = szGroupId;
		m_szSourceType = szSourceType;
		m_szSourceName = szSourceName;
		m_nFieldSequence = nFieldSequence;
		m_szFieldName = szFieldName;
		m_szValidFrom = szValidFrom;
		m_szValidUntil = szValidUntil;
	}
	
	/**
	 * Constructor with all values as individual parameters
	 *
	 * @param szGroupId
	 * @param szSourceType
	 * @param szSourceName
	 * @param nFieldSequence
	 * @param szFieldName
	 * @param szValidFrom
	 * @param szValidUntil
	 * @param szDescription
	 * @param szRedefineOfField
	 * @param nRedefineSequence
	 * @param szFieldActive
	 * @param nFieldType
	 * @param nFieldLen
	 * @param nFieldPrecision
	 * @param nFieldScale
	 * @param nFieldCCSID
	 * @param nExitFlag
	 * @param nUserFieldExitNo
	 * @param nSysFieldExitNo
	 * @param szAdabasName
	 * @param szWithInTable
	 * @param nDBInternalSegCol
	 * @param szDefaultValue
	 * @param szDefaultValueType
	 * @param nDB2LobPsId
	 * @param szSpecialName
	 * @param nBigDataNr1
	 * @param szDB2LobPsIdA
	 */
	public RepoInputField(String szGroupId, String szSourceType, String szSourceName, int nFieldSequence, String szFieldName, String szValidFrom, String szValidUntil,
						  String szDescription, String szRedefineOfField, int nRedefineSequence, String szFieldActive, int nFieldType,
						  int nFieldLen, int nFieldPrecision, int nFieldScale, int nFieldCCSID, int nExitFlag, int nUserFieldExitNo, int nSysFieldExitNo,
						  String szAdabasName, String szWithInTable, int nDBInternalSegCol, String szDefaultValue, String szDefaultValueType,
						  int nDB2LobPsId, String szSpecialName, int nBigDataNr1, String szDB2LobPsIdA) {

		// This constructor does not call init(), so every string argument is stored as given, null
		// included.
		m_szGroupId = szGroupId;
		m_szSourceType = szSourceType;
		m_szSourceName = szSourceName;
		m_nFieldSequence = nFieldSequence;
		m_szFieldName = szFieldName;
		m_szValidFrom = szValidFrom;
		m_szValidUntil = szValidUntil;
		m_szDescription = szDescription;
		m_szRedefineOfField = szRedefineOfField;
		m_nRedefineSequence = nRedefineSequence;
		m_szFieldActive = szFieldActive;
		m_nFieldType = nFieldType;
		m_nFieldLen = nFieldLen;
		m_nFieldPrecision = nFieldPrecision;
		m_nFieldScale = nFieldScale;
		m_nFieldCCSID = nFieldCCSID;
		m_nExitFlag = nExitFlag;
		m_nUserFieldExitNo = nUserFieldExitNo;
		m_nSysFieldExitNo = nSysFieldExitNo;
		m_szAdabasName = szAdabasName;
		m_szWithInTable = szWithInTable;
		m_nDBInternalSegCol = nDBInternalSegCol;
		m_szDefaultValue = szDefaultValue;
		m_szDefaultValueType = szDefaultValueType;
		m_nDB2LobPsId = nDB2LobPsId;
		m_szSpecialName = szSpecialName;
		m_nBigDataNr1 = nBigDataNr1;
		m_szDB2LobPsIdA = szDB2LobPsIdA;
	}
	
	/**
	 * Constructor with an object of type RepoInputField as parameter.
	 * It will create a copy of the object. It can be used for cloning.
	 * 
	 * @param Template
	 */
	public RepoInputField(RepoInputField Template) {
		// A null template yields a default object. Strings are immutable and only primitives are
		// copied otherwise, so the copy is independent of the template.
		if(Template != null) {
			m_szGroupId = Template.m_szGroupId;
			m_szSourceType = Template.m_szSourceType;
			m_szSourceName = Template.m_szSourceName;
			m_nFieldSequence = Template.m_nFieldSequence;
			m_szFieldName = Template.m_szFieldName;
			m_szValidFrom = Template.m_szValidFrom;
			m_szValidUntil = Template.m_szValidUntil;
			m_szDescription = Template.m_szDescription;
			m_szRedefineOfField = Template.m_szRedefineOfField;
			m_nRedefineSequence = Template.m_nRedefineSequence;
			m_szFieldActive = Template.m_szFieldActive;
			m_nFieldType = Template.m_nFieldType;
			m_nFieldLen = Template.m_nFieldLen;
			m_nFieldPrecision = Template.m_nFieldPrecision;
			m_nFieldScale = Template.m_nFieldScale;
			m_nFieldCCSID = Template.m_nFieldCCSID;
			m_nExitFlag = Template.m_nExitFlag;
			m_nUserFieldExitNo = Template.m_nUserFieldExitNo;
			m_nSysFieldExitNo = Template.m_nSysFieldExitNo;
			m_szAdabasName = Template.m_szAdabasName;
			m_szWithInTable = Template.m_szWithInTable;
			m_nDBInternalSegCol = Template.m_nDBInternalSegCol;
			m_szDefaultValue = Template.m_szDefaultValue;
			m_szDefaultValueType = Template.m_szDefaultValueType;
			m_nDB2LobPsId = Template.m_nDB2LobPsId;
			m_szSpecialName = Template.m_szSpecialName;
			m_nBigDataNr1 = Template.m_nBigDataNr1;
			m_szDB2LobPsIdA = Template.m_szDB2LobPsIdA;
		} else {
			init();
		}
	}
	
	/**
	 * Constructor with a result struct of a Repository Service call
	 * 
	 * @param ResultStruct
	 * @param nRecord
	 */
	public RepoInputField(RepoResultStruct ResultStruct, int nRecord) {
		// nRecord must be below ResultStruct.m_nRecords. Columns the result does not contain keep
		// their init() defaults.
		init();
		int nColumns = ResultStruct.m_nColumns;
		for(int nColumn = 0; nColumn < nColumns; nColumn++) {
			RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
			// Column names are matched case-insensitively, and columns with unknown names are
			// ignored.
			String szColumnName = Header.m_szName.toUpperCase();
			switch(szColumnName) {
				case "GROUPID": m_szGroupId = ResultStruct.getString(nRecord,nColumn); break;
				case "SOURCETYPE": m_szSourceType = ResultStruct.getString(nRecord,nColumn); break;
				case "SOURCENAME": m_szSourceName = ResultStruct.getString(nRecord,nColumn); break;
				case "FIELDSEQUENCE": m_nFieldSequence = ResultStruct.getInt(nRecord,nColumn); break;
				case "FIELDNAME": m_szFieldName = ResultStruct.getString(nRecord,nColumn); break;
				case "VALIDFROM": m_szValidFrom = ResultStruct.getString(nRecord,nColumn); break;
				case "VALIDUNTIL": m_szValidUntil = ResultStruct.getString(nRecord,nColumn); break;
				case "DESCRIPTION": m_szDescription = ResultStruct.getString(nRecord,nColumn); break;
				case "REDEFINEOFFIELD": m_szRedefineOfField = ResultStruct.getString(nRecord,nColumn); break;
				case "REDEFINESEQUENCE": m_nRedefineSequence = ResultStruct.getInt(nRecord,nColumn); break;
				case "FIELDACTIVE": m_szFieldActive = ResultStruct.getString(nRecord,nColumn); break;
				case "FIELDTYPE": m_nFieldType = ResultStruct.getInt(nRecord,nColumn); break;
				case "FIELDLEN": m_nFieldLen = ResultStruct.getInt(nRecord,nColumn); break;
				case "FIELDPRECISION": m_nFieldPrecision = ResultStruct.getInt(nRecord,nColumn); break;
				case "FIELDSCALE": m_nFieldScale = ResultStruct.getInt(nRecord,nColumn); break;
				case "FIELDCCSID": m_nFieldCCSID = ResultStruct.getInt(nRecord,nColumn); break;
				case "EXITFLAG": m_nExitFlag = ResultStruct.getInt(nRecord,nColumn); break;
				case "USERFIELDEXITNO": m_nUserFieldExitNo = ResultStruct.getInt(nRecord,nColumn); break;
				case "SYSFIELDEXITNO": m_nSysFieldExitNo = ResultStruct.getInt(nRecord,nColumn); break;
				case "ADABASNAME": m_szAdabasName = ResultStruct.getString(nRecord,nColumn); break;
				case "WITHINTABLE": m_szWithInTable = ResultStruct.getString(nRecord,nColumn); break;
				case "DBINTERNALSEGCOL": m_nDBInternalSegCol = ResultStruct.getInt(nRecord,nColumn); break;
				case "DEFAULTVALUE": m_szDefaultValue = ResultStruct.getString(nRecord,nColumn); break;
				case "DEFAULTVALUETYPE": m_szDefaultValueType = ResultStruct.getString(nRecord,nColumn); break;
				case "DB2LOBPSID": m_nDB2LobPsId = ResultStruct.getInt(nRecord,nColumn); break;
				case "SPECIALNAME": m_szSpecialName = ResultStruct.getString(nRecord,nColumn); break;
				case "BIGDATANR1": m_nBigDataNr1 = ResultStruct.getInt(nRecord,nColumn); break;
				case "DB2LOBPSIDA": m_szDB2LobPsIdA = ResultStruct.getString(nRecord,nColumn); break;
			}
		}
	}
	
	/**
	 * Constructor with a JSONObject object as parameter
	 * 
	 * @param jobject
	 */
	public RepoInputField(JSONObject jobject) {
		// An empty prefix means keys are used unchanged.
		this(jobject, "");
	}
	
	/**
	 * Constructor with a JSONObject object as parameter and parameter szFirstCharsToIgnore
	 * which tells which first n Chars to ignore in the JSON fields
	 * 
	 * @param jobject
	 * @param szFirstCharsToIgnore
	 */
	public RepoInputField(JSONObject jobject, String szFirstCharsToIgnore) {
		init();
		if(jobject != null) {
			Iterator<String> keys = jobject.keySet().iterator();
			// Only the length of szFirstCharsToIgnore is used, not its content, and it must not be
			// null. Example: with "IF_", the key "if_GroupId" becomes "GROUPID".
			int nFirstCharsToIgnore = szFirstCharsToIgnore.length();
			/*
			 * Loop through all fields in the JSON Object.
			 * Find properties with corresponding names in this Object and set them.
			 */
			while(keys.hasNext()) {
				String szKey = keys.next();
				Object oValue = jobject.get(szKey);
				szKey = szKey.toUpperCase();
				if(nFirstCharsToIgnore > 0) {
					if(szKey.length() > nFirstCharsToIgnore) {
						szKey = szKey.substring(nFirstCharsToIgnore);
					} else {
						// A key no longer than the prefix becomes empty and matches no member.
						szKey = "";
					}
				}
				// JSON numbers arrive as Long and are cut to int. Non-integer numbers and
				// non-numeric values give 0 for int members.
				int nValue = 0;
				if(oValue instanceof Long) nValue = ((Long)oValue).intValue();
				else if(oValue instanceof Integer) nValue =  ((Integer)oValue).intValue();
				else if(oValue instanceof Short) nValue =  ((Short)oValue).intValue();
				switch(szKey) {
					// String members take the value as it is. A JSON null sets the member to null,
					// and a non-string value throws ClassCastException.
					case "GROUPID": m_szGroupId = (String)oValue; break;
					case "SOURCETYPE": m_szSourceType = (String)oValue; break;
					case "SOURCENAME": m_szSourceName = (String)oValue; break;
					case "FIELDSEQUENCE": m_nFieldSequence = nValue; break;
					case "FIELDNAME": m_szFieldName = (String)oValue; break;
					case "VALIDFROM": m_szValidFrom = (String)oValue; break;
					case "VALIDUNTIL": m_szValidUntil = (String)oValue; break;
					case "DESCRIPTION": m_szDescription = (String)oValue; break;
					case "REDEFINEOFFIELD": m_szRedefineOfField = (String)oValue; break;
					case "REDEFINESEQUENCE": m_nRedefineSequence = nValue; break;
					case "FIELDACTIVE": m_szFieldActive = (String)oValue; break;
					case "FIELDTYPE": m_nFieldType = nValue; break;
					case "FIELDLEN": m_nFieldLen = nValue; break;
					case "FIELDPRECISION": m_nFieldPrecision = nValue; break;
					case "FIELDSCALE": m_nFieldScale = nValue; break;
					case "FIELDCCSID": m_nFieldCCSID = nValue; break;
					case "EXITFLAG": m_nExitFlag = nValue; break;
					case "USERFIELDEXITNO": m_nUserFieldExitNo = nValue; break;
					case "SYSFIELDEXITNO": m_nSysFieldExitNo = nValue; break;
					case "ADABASNAME": m_szAdabasName = (String)oValue; break;
					case "WITHINTABLE": m_szWithInTable = (String)oValue; break;
					case "DBINTERNALSEGCOL": m_nDBInternalSegCol = nValue; break;
					case "DEFAULTVALUE": m_szDefaultValue = (String)oValue; break;
					case "DEFAULTVALUETYPE": m_szDefaultValueType = (String)oValue; break;
					case "DB2LOBPSID": m_nDB2LobPsId = nValue; break;
					case "SPECIALNAME": m_szSpecialName = (String)oValue; break;
					case "BIGDATANR1": m_nBigDataNr1 = nValue; break;
					case "DB2LOBPSIDA": m_szDB2LobPsIdA = (String)oValue; break;
				}
			}
		}
	}

	/**
	 * Init all string values with empty buffer, all integer values with zero
	 */
	public void init() {
		// Strings become empty rather than null, so equals and the key checks can call methods on
		// them.
		m_szGroupId = "";
		m_szSourceType = "";
		m_szSourceName = "";
		m_nFieldSequence = 0;
		m_szFieldName = "";
		m_szValidFrom = "";
		m_szValidUntil = "";
		m_szDescription = "";
		m_szRedefineOfField = "";
		m_nRedefineSequence = 0;
		m_szFieldActive = "";
		m_nFieldType = 0;
		m_nFieldLen = 0;
		m_nFieldPrecision = 0;
		m_nFieldScale = 0;
		m_nFieldCCSID = 0;
		m_nExitFlag = 0;
		m_nUserFieldExitNo = 0;
		m_nSysFieldExitNo = 0;
		m_szAdabasName = "";
		m_szWithInTable = "";
		m_nDBInternalSegCol = 0;
		m_szDefaultValue = "";
		m_szDefaultValueType = "";
		m_nDB2LobPsId = 0;
		m_szSpecialName = "";
		m_nBigDataNr1 = 0;
		m_szDB2LobPsIdA = "";
	}
	
	/**
	 * Compare all attributes, returns only true if ALL attributes are equal (also
	 * none key values)!
	 * 
	 * @param CompareWith Object to comare "this" with
	 * @return true if all attributes are equal or false otherwise
	 */
	public boolean equals(RepoInputField CompareWith) {
		// This is an overload, not an override of equals(Object), so collections still compare by
		// identity. Strings are compared case-sensitively, and CompareWith must not be null.
		if(m_szGroupId.equals(CompareWith.m_szGroupId) &&
		   m_szSourceType.equals(CompareWith.m_szSourceType) &&
		   m_szSourceName.equals(CompareWith.m_szSourceName) &&
		   m_nFieldSequence == CompareWith.m_nFieldSequence &&
		   m_szFieldName.equals(CompareWith.m_szFieldName) &&
		   m_szValidFrom.equals(CompareWith.m_szValidFrom) &&
		   m_szValidUntil.equals(CompareWith.m_szValidUntil) &&
		   m_szDescription.equals(CompareWith.m_szDescription) &&
		   m_szRedefineOfField.equals(CompareWith.m_szRedefineOfField) &&
		   m_nRedefineSequence == CompareWith.m_nRedefineSequence &&
		   m_szFieldActive.equals(CompareWith.m_szFieldActive) &&
		   m_nFieldType == CompareWith.m_nFieldType &&
		   m_nFieldLen == CompareWith.m_nFieldLen &&
		   m_nFieldPrecision == CompareWith.m_nFieldPrecision &&
		   m_nFieldScale == CompareWith.m_nFieldScale &&
		   m_nFieldCCSID == CompareWith.m_nFieldCCSID &&
		   m_nExitFlag == CompareWith.m_nExitFlag &&
		   m_nUserFieldExitNo == CompareWith.m_nUserFieldExitNo &&
		   m_nSysFieldExitNo == CompareWith.m_nSysFieldExitNo &&
		   m_szAdabasName.equals(CompareWith.m_szAdabasName) &&
		   m_szWithInTable.equals(CompareWith.m_szWithInTable) &&
		   m_nDBInternalSegCol == CompareWith.m_nDBInternalSegCol &&
		   m_szDefaultValue.equals(CompareWith.m_szDefaultValue) &&
		   m_szDefaultValueType.equals(CompareWith.m_szDefaultValueType) &&
		   m_nDB2LobPsId == CompareWith.m_nDB2LobPsId &&
		   m_szSpecialName.equals(CompareWith.m_szSpecialName) &&
		   m_nBigDataNr1 == CompareWith.m_nBigDataNr1 &&
		   m_szDB2LobPsIdA.equals(CompareWith.m_szDB2LobPsIdA)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Compare only all primary key attributes, returns only true if ALL PRIMARY KEY
	 * attributes are equal!
	 * 
	 * @param szGroupId
	 * @param szSourceType
	 * @param szSourceName
	 * @param szFieldName
	 * @param szValidFrom
	 * @param szValidUntil
	 * @return true if all primary key attributes are equal or false otherwise
	 */
	public boolean equals(String szGroupId, String szSourceType, String szSourceName, String szFieldName,String szValidFrom, String szValidUntil) {
		// FieldSequence is not part of this comparison.
		if(m_szGroupId.equals(szGroupId) &&
				   m_szSourceType.equals(szSourceType) &&
				   m_szSourceName.equals(szSourceName) &&
				   m_szFieldName.equals(szFieldName) &&
				   m_szValidFrom.equals(szValidFrom) &&
				   m_szValidUntil.equals(szValidUntil)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Checks that all attributes of the primary key are set 
	 * 
	 * @return true if all key values are set, false if one of the key values is not set
	 */
	public boolean allKeyValuesSet() {
		// A FieldSequence of 0 counts as not set.
		if (m_szGroupId != null && m_szGroupId.length() > 0 &&
			m_szSourceType != null && m_szSourceType.length() > 0 &&
			m_szSourceName != null && m_szSourceName.length() > 0 &&	
			m_szFieldName != null && m_szFieldName.length() > 0 &&
			m_nFieldSequence != 0 &&	
			m_szValidFrom != null && m_szValidFrom.length() > 0 &&
			m_szValidUntil != null && m_szValidUntil.length() > 0) {
			return true;
		} else {
			return false;
		}		
	}
	
	/**
	 * Static method to clone an instance of RepoInputField. If the input 
	 * object has a null value, the return value will also be null
	 * 
	 * @param ObjectToClone
	 * @return a clone of the passed object or null, if the passed object was null
	 */
	public static RepoInputField clone (RepoInputField ObjectToClone) {
		// Unlike the copy constructor, which returns a default object for a null template, this
		// returns null for null input.
		if(ObjectToClone != null) {
			return new RepoInputField(ObjectToClone); 
		} else {
			return null;
		}
	}

	/**
	 * Returns a clone of the input field (this)	
	 * 
	 * @return clone of the object "this"
	 */
	@Override
	public RepoInputField clone() {
		return new RepoInputField(this);
	}

	/**
	 * Copies all values from the original into the current object 
	 * 
	 * @param OriginalInputField
	 */
	public void copyValuesFrom(RepoInputField OriginalInputField) {
		// A null original leaves this object unchanged.
		if(OriginalInputField != null) {
			m_szGroupId = OriginalInputField.m_szGroupId;
			m_szSourceType = OriginalInputField.m_szSourceType;
			m_szSourceName = OriginalInputField.m_szSourceName;
			m_nFieldSequence = OriginalInputField.m_nFieldSequence;
			m_szFieldName = OriginalInputField.m_szFieldName;
			m_szValidFrom = OriginalInputField.m_szValidFrom;
			m_szValidUntil = OriginalInputField.m_szValidUntil;
			m_szDescription = OriginalInputField.m_szDescription;
			m_szRedefineOfField = OriginalInputField.m_szRedefineOfField;
			m_nRedefineSequence = OriginalInputField.m_nRedefineSequence;
			m_szFieldActive = OriginalInputField.m_szFieldActive;
			m_nFieldType = OriginalInputField.m_nFieldType;
			m_nFieldLen = OriginalInputField.m_nFieldLen;
			m_nFieldPrecision = OriginalInputField.m_nFieldPrecision;
			m_nFieldScale = OriginalInputField.m_nFieldScale;
			m_nFieldCCSID = OriginalInputField.m_nFieldCCSID;
			m_nExitFlag = OriginalInputField.m_nExitFlag;
			m_nUserFieldExitNo = OriginalInputField.m_nUserFieldExitNo;
			m_nSysFieldExitNo = OriginalInputField.m_nSysFieldExitNo;
			m_szAdabasName = OriginalInputField.m_szAdabasName;
			m_szWithInTable = OriginalInputField.m_szWithInTable;
			m_nDBInternalSegCol = OriginalInputField.m_nDBInternalSegCol;
			m_szDefaultValue = OriginalInputField.m_szDefaultValue;
			m_szDefaultValueType = OriginalInputField.m_szDefaultValueType;
			m_nDB2LobPsId = OriginalInputField.m_nDB2LobPsId;
			m_szSpecialName = OriginalInputField.m_szSpecialName;
			m_nBigDataNr1 = OriginalInputField.m_nBigDataNr1;
			m_szDB2LobPsIdA = OriginalInputField.m_szDB2LobPsIdA;
		}
	}

	/**
	 * Returns an array of input fields from the DB
	 * 
	 * @param szGroupId
	 * @param szSourceType
	 * @param szSourceName
	 * @param nFieldSequence
	 * @param szFieldName
	 * @param szValidFrom
	 * @param szValidUntil
	 * @return list of objects from type RepoInputField
	 */
	public static ArrayList<RepoInputField> get(String szGroupId, String szSourceType, String szSourceName, int nFieldSequence, String szFieldName, String szValidFrom, String szValidUntil) {
		// Each criterion is only a filter. What an empty or zero argument adds to the WHERE clause
		// depends on RepoAccess.
		String szQuery = "SELECT * FROM <SCHEMA><CREATOR>InputFields ";
		String szWhere = "WHERE ";
		/*
		 * Build WHERE clause
		 */
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceType", szSourceType);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceName", szSourceName);
		szWhere = RepoAccess.addToWhere(szWhere, "FieldSequence", nFieldSequence, 0);
		szWhere = RepoAccess.addToWhere(szWhere, "FieldName", szFieldName);
		if(szValidUntil != null && szValidUntil.length() > 0) {
			// If ValidUntil is set, we take ValidFrom and ValidUntil as criteria
			szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
		} else {
			// If ValidUntil is not set, we search for all rows valid for the ValidFrom date
			szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szValidFrom);
			// Both bounds are compared against szValidFrom, so the rows returned are those whose
			// validity range contains that single value.
			szWhere = RepoAccess.addToWhereG(szWhere, "ValidUntil", szValidFrom);			
		}
		// When no criterion was added, the query runs without a WHERE clause over the whole table.
		if(szWhere.length() > "WHERE ".length()) {
			szQuery += szWhere;
		}
		// With SELECT * the positions follow the table's column order. flattenField relies on the
		// result coming back in FieldSequence order within one source and validity.
		szQuery += " ORDER BY 1, 2, 3, 6, 7, 4, 5 ";	// Sort by primary key columns
		Dashboard.WriteTrace("SQL query: " + szQuery);
		long l1 = System.currentTimeMillis();
		ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
		long l2 = System.currentTimeMillis();
		Dashboard.WriteTrace("SQL query: " + Long.toString(l2 - l1) + " ms.");
		// Returns null on an SQL or parse failure and an empty list when there are no rows, so
		// callers have to tell the two apart.
		if (RS != null && RS.bResult && RS.lErrCode == 0L) {
			/*
			 * Create a result struct out of the returned result
			 */
			RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			if(ResultStruct != null) {
				ArrayList<RepoInputField> InputFields = new ArrayList<RepoInputField>();
				/*
				 * Add all rows to the list
				 */
				for(int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
					RepoInputField inputField = new RepoInputField(ResultStruct, nRecord);
					/*
					 * The default value is stored as escape sequence, convert it back
					 */
					inputField.m_szDefaultValue = RepoAccess.escapeSequence2CString(inputField.m_szDefaultValue);
					/*
					 * The char(1) value is converted to a String value
					 * ("stringToChar1" is its opposite).
					 */
					inputField.m_szFieldActive = RepoAccess.char1ToString(inputField.m_szFieldActive);
					// Objects from get() carry the decoded forms. update() and generateInsertSQL()
					// apply the inverse conversions when writing.
					InputFields.add(inputField);
				}
				long l3 = System.currentTimeMillis();
				Dashboard.WriteTrace("Create list: " + Long.toString(l3 - l2) + " ms.");
				return InputFields;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Get *ONLY* the primary key values of the input fields from the DB for the corresponding criteria 
	 * 
	 * @param szGroupId
	 * @param szSourceType
	 * @param szSourceName
	 * @param nFieldSequence
	 * @param szFieldName
	 * @param szValidFrom
	 * @param szValidUntil
	 * @return list of objects from type RepoInputField with only primary key values set!
	 */
	public static ArrayList<RepoInputField> getKfOnly(String szGroupId, String szSourceType, String szSourceName, int nFieldSequence, String szFieldName, String szValidFrom, String szValidUntil) {
		String szQuery = "SELECT";
		szQuery += " GroupId,";
		szQuery += " SourceType,";
		szQuery += " SourceName,";
		szQuery += " FieldSequence,";
		szQuery += " FieldName,";
		szQuery += " ValidFrom,";
		szQuery += " ValidUntil";
		szQuery += " FROM <SCHEMA><CREATOR>InputFields ";
		String szWhere = "WHERE ";
		/*
		 * Build WHERE clause
		 */
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceType", szSourceType);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceName", szSourceName);
		szWhere = RepoAccess.addToWhere(szWhere, "FieldSequence", nFieldSequence, 0);
		szWhere = RepoAccess.addToWhere(szWhere, "FieldName", szFieldName);
		if(szValidUntil != null && szValidUntil.length() > 0) {
			// If ValidUntil is set, we take ValidFrom and ValidUntil as criteria
			szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
		} else {
			// If ValidUntil is not set, we search for all rows valid for the ValidFrom date
			szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhereG(szWhere, "ValidUntil", szValidFrom);			
		}
		if(szWhere.length() > "WHERE ".length()) {
			szQuery += szWhere;
		}
		// Here the positions are GroupId, SourceType, SourceName, ValidFrom, ValidUntil,
		// FieldSequence and FieldName.
		szQuery += " ORDER BY 1, 2, 3, 6, 7, 4, 5 ";	// Sort by primary key columns
		ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
		if (RS != null && RS.bResult && RS.lErrCode == 0L) {
			/*
			 * Create a result struct out of the returned result
			 */
			RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			if(ResultStruct != null) {
				ArrayList<RepoInputField> InputFields = new ArrayList<RepoInputField>();
				/*
				 * Add all rows to the list
				 */
				for(int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
					// No decoding happens here. Only the key columns are selected, so every other
					// member keeps its init() default.
					RepoInputField inputField = new RepoInputField(ResultStruct, nRecord);
					InputFields.add(inputField);
				}
				return InputFields;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Returns number of rows in the DB table for the corresponding criteria  
	 * 
	 * @param szGroupId
	 * @param szSourceType
	 * @param szSourceName
	 * @param nFieldSequence
	 * @param szFieldName
	 * @param szValidFrom
	 * @param szValidUntil
	 * @return number of rows in the DB table for corresponding criteria, -1 on error
	 */
	public static int getCount(String szGroupId, String szSourceType, String szSourceName, int nFieldSequence, String szFieldName, String szValidFrom, String szValidUntil) {
		String szQuery = "SELECT count(*) FROM <SCHEMA><CREATOR>InputFields ";
		String szWhere = "WHERE ";
		/*
		 * Build WHERE clause
		 */
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceType", szSourceType);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceName", szSourceName);
		szWhere = RepoAccess.addToWhere(szWhere, "FieldSequence", nFieldSequence, 0);
		szWhere = RepoAccess.addToWhere(szWhere, "FieldName", szFieldName);
		// Unlike get(), ValidFrom and ValidUntil are matched as plain criteria with no date-range
		// logic.
		szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
		if(szWhere.length() > "WHERE ".length()) {
			szQuery += szWhere;
		}
		ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
		if (RS != null && RS.bResult && RS.lErrCode == 0L) {
			/*
			 * Create a result struct out of the returned result
			 */			
			RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			// Returns -1 on an SQL or parse failure, so -1 is not a row count.
			if(ResultStruct != null) {
				/*
				 * The count is in the first row and first column
				 */
				return ResultStruct.getInt(0, 0);
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}
	
	/**
	 * Change = Modify or Create a table row in the database.
	 * Cases Insert and Delete are covered also.
	 * 
	 * @param before Reflects the old DB Table row content. If null it will be interpreted as an insert use case.
	 * @param after Reflects the after update values, if it is null, it will be interpreted as a delete use case
	 * @param bAdjustFollowingSequenceNumbers If set to true, all following field sequence numbers will be adjusted depending on the use case
	 * @param bCreateUndo Currently not used
	 * @param bTransactionHandling If true an own transaction will be started and ended
	 * @return Return struct containing RC and if no success the contained ERROR data 
	 */
	public static RepoChangeReturnStruct change(RepoInputField before, RepoInputField after, boolean bAdjustFollowingSequenceNumbers, boolean bCreateUndo, boolean bTransactionHandling) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		// With neither object given there is no use case, so 257 is returned before any
		// transaction starts.
		if(before == null && after == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}
		/*
		 * Start transaction if needed
		 */
		if(bTransactionHandling) {
			ReturnStruct RS = RepoAccess.transactionStart();
			// A start only counts as failed when a result came back with bResult false and a
			// nonzero error code. A null result lets the change go ahead.
			if((RS != null) && (!RS.bResult) && (RS.lErrCode != 0L)) {
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return RCRS;
			}
		}
		/*
		 * All control characters in the description are replaced by spaces
		 */
		if(after != null && after.m_szDescription != null && after.m_szDescription.length() > 0) {
			// Every character below 32 (tab, CR, LF and the like) becomes a space in the caller's
			// own after object. replace() swaps all copies of a character at once, so "a\tb\tc"
			// becomes "a b c".
			for(int i = 0; i < after.m_szDescription.length();i++) {
				if(after.m_szDescription.charAt(i) < 32) {
					after.m_szDescription = after.m_szDescription.replace(after.m_szDescription.charAt(i), ' ');
				}
			}
		}
		/*
		 * IF "before != null" and "after != null" => UPDATE
		 */
		if(before != null && after != null) {
			// With both-null ruled out above, exactly one of the three branches runs.
			RCRS = update(before, after, bAdjustFollowingSequenceNumbers);
		}
		/*
		 * IF "before == null" and "after != null" => INSERT
		 */
		if(before == null && after != null) {
			RCRS = insert(after, bAdjustFollowingSequenceNumbers);
		}
		/*
		 * IF "before != null" and "after == null" => DELETE
		 */
		if(before != null && after == null) {
			RCRS = delete(before, bAdjustFollowingSequenceNumbers);
		}
		/*
		 * End transaction if it was started here.
		 * If there was no error, the transaction will be commited, otherwise it will
		 * be rolled back.
		 */
		if(bTransactionHandling) {
			ReturnStruct RS = null;
			// A commit happens only when the change returned 0. Everything else, including a null
			// struct, is rolled back.
			if (RCRS != null && RCRS.m_nRc == 0) {
				RS = RepoAccess.transactionEnd(true);
			} else {
				RS = RepoAccess.transactionEnd(false);
			}
			// A failed commit or rollback replaces the return code with 768, even when the change
			// itself succeeded.
			if((RS != null) && (!RS.bResult) && (RS.lErrCode != 0L)) {
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return RCRS;
			}			
		}
		return RCRS;
	}

	/**
	 * Internal method to do the actual update of the DB table row 
	 * 
	 * @param before Reflects the old DB Table row content
	 * @param after Reflects the after update values
	 * @param bAdjustFollowingSequenceNumbers If set to true, all following field sequence numbers will be adjusted depending on the use case
	 * @return Return struct containing RC and if no success the contained ERROR data
	 */
	private static RepoChangeReturnStruct update(RepoInputField before, RepoInputField after, boolean bAdjustFollowingSequenceNumbers) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if(before == null || after == null) {
			RCRS.m_nRc = 257; 
			return RCRS;
		}
		/*
		 * For ADABAS fields with a changed field sequence number, we don't do 
		 * an UPDATE. Instead we delete the "before" version of the field and 
		 * insert the new one, adjusting the sequence numbers of the other fields.
		 */
		if((before.m_szSourceType.equals("ADABAS"))&&(before.m_nFieldSequence != after.m_nFieldSequence)) {
			// Moving an ADABAS field is done as a delete followed by an insert. Example: moving
			// field 3 to 7 among 1..10 first shifts 4..10 down to 3..9. The insert then shifts
			// 7..9 up to 8..10 and places the field at 7. The delete passes bFieldsOnly, so
			// linkages, unique keys and sub tables stay in place for the field that comes back.
			// The insert runs only if the delete succeeded.
			RCRS = delete(before, true, true);
			if(RCRS.m_nRc == 0) {
				RCRS = insert(after, true);
			}
		} else {		
			/*
			 * What follows is the normal UPDATE logic:
			 * 
			 * Build the SQL Statement with a prepared statement format,
			 * we don't use plain text, but pass the parameters as parameter.
			 */
			String szUpdate = "UPDATE <SCHEMA><CREATOR>InputFields SET "
					+ "GroupId = <PMARKER>, "
					+ "SourceType = <PMARKER>, "
					+ "SourceName = <PMARKER>, "
					+ "FieldSequence = <PMARKER>, "
					+ "FieldName = <PMARKER>, "
					+ "ValidFrom = <PMARKER>, "
					+ "ValidUntil = <PMARKER>, "
					+ "Description = <PMARKER>, "
					+ "RedefineOfField = <PMARKER>, "
					+ "RedefineSequence = <PMARKER>, "
					+ "FieldActive = <PMARKER>, "
					+ "FieldType = <PMARKER>, "
					+ "FieldLen = <PMARKER>, "
					+ "FieldPrecision = <PMARKER>, "
					+ "FieldScale = <PMARKER>, "
					+ "FieldCCSID = <PMARKER>, "
					+ "ExitFlag = <PMARKER>, "
					+ "UserFieldExitNo = <PMARKER>, "
					+ "SysFieldExitNo = <PMARKER>, "
					+ "AdabasName = <PMARKER>, "
					+ "WithInTable = <PMARKER>, "
					+ "DBInternalSegCol = <PMARKER>, "
					+ "DefaultValue = <PMARKER>, "
					+ "DefaultValueType = <PMARKER>, "
					+ "DB2LOBPSID = <PMARKER>, "
					+ "SpecialName = <PMARKER>, "
					+ "BigDataNr1 = <PMARKER>, "
					+ "DB2LOBPSIDA = <PMARKER> ";
			/*
			 * Each parameter has to have a value.
			 */
			ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
			// Parameters are bound by position, so the addPara calls below must follow the column
			// order of the SET list. Description and default value are written in their stored
			// forms, which get() turns back.
			String szEscDescription = RepoAccess.escapeIfNeeded(after.m_szDescription);
			szEscDescription = RepoAccess.removeNewLines(szEscDescription);
			String szFieldActive = RepoAccess.stringToChar1(after.m_szFieldActive);
			String szDefaultValue = RepoAccess.string2EscapeSequence(after.m_szDefaultValue);
			/*
			 * Add parameters
			 */
			RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
			RepoAccess.addPara(Parameter, "SourceType", after.m_szSourceType);
			RepoAccess.addPara(Parameter, "SourceName", after.m_szSourceName);
			RepoAccess.addPara(Parameter, "FieldSequence", after.m_nFieldSequence);
			RepoAccess.addPara(Parameter, "FieldName", after.m_szFieldName);
			RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
			RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);
			RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
			RepoAccess.addPara(Parameter, "RedefineOfField", after.m_szRedefineOfField);
			RepoAccess.addPara(Parameter, "RedefineSequence", after.m_nRedefineSequence);
			RepoAccess.addPara(Parameter, "FieldActive", szFieldActive);
			RepoAccess.addPara(Parameter, "FieldType", after.m_nFieldType);
			RepoAccess.addPara(Parameter, "FieldLen", after.m_nFieldLen);
			RepoAccess.addPara(Parameter, "FieldPrecision", after.m_nFieldPrecision);
			RepoAccess.addPara(Parameter, "FieldScale", after.m_nFieldScale);
			RepoAccess.addPara(Parameter, "FieldCCSID", after.m_nFieldCCSID);
			RepoAccess.addPara(Parameter, "ExitFlag", after.m_nExitFlag);
			RepoAccess.addPara(Parameter, "UserFieldExitNo", after.m_nUserFieldExitNo);
			RepoAccess.addPara(Parameter, "SysFieldExitNo", after.m_nSysFieldExitNo);
			RepoAccess.addPara(Parameter, "AdabasName", after.m_szAdabasName);
			RepoAccess.addPara(Parameter, "WithInTable", after.m_szWithInTable);
			RepoAccess.addPara(Parameter, "DBInternalSegCol", after.m_nDBInternalSegCol);
			RepoAccess.addPara(Parameter, "DefaultValue", szDefaultValue, true);
			RepoAccess.addPara(Parameter, "DefaultValueType", after.m_szDefaultValueType);
			RepoAccess.addPara(Parameter, "DB2LOBPSID", after.m_nDB2LobPsId);
			RepoAccess.addPara(Parameter, "SpecialName", after.m_szSpecialName);
			RepoAccess.addPara(Parameter, "BigDataNr1", after.m_nBigDataNr1);
			RepoAccess.addPara(Parameter, "DB2LOBPSIDA", after.m_szDB2LobPsIdA);
			/*
			 * Add WHERE clause again with parameters (primary key values of the
			 * "before" update input struct are relevant)
			 */
			String szWhere = "WHERE ";
			// The WHERE clause takes before's key, so the key columns themselves may change in the
			// SET part. These parameters are added after the SET values, matching the order of the
			// markers.
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceType", before.m_szSourceType);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "FieldSequence", before.m_nFieldSequence, 0);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "FieldName", before.m_szFieldName);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
			if(szWhere.length() > "WHERE ".length()) {
				szUpdate += szWhere;
			}
			/*
			 * Create a composite string out of the SQL statement (szUpdate) and
			 * the parameters
			 */
			szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
			ReturnStruct RS = RepoAccess.repositorySql(szUpdate);
			/*
			 * We do evaluate the returned result struct into a RepoChangeReturnStruct
			 */
			RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputField", "Update", szUpdate);
			if(RCRS.m_nRc == 0) {
				/*
				 * If the SQL call was successful, we may have to do more:
				 * Consider special cases which possibly needed to be treated...
				 */
				boolean bUpdateReplicationLinkages = false;
				boolean bUpdateInputTables = false;
				boolean bRemoveFieldFromKeys = false;
				// A renamed field has to be renamed in the replication linkage too. If it belongs
				// to the unique key, it has to be renamed there as well.
				if(!before.m_szFieldName.equals(after.m_szFieldName)) {
					/*
					 * If field name changes we have to change the unique key 
					 * fields of the input table and also the field 
					 * name in the replication linkage
					 */
					bUpdateReplicationLinkages = true;
					bUpdateInputTables = true;
				}
				if(!before.m_szFieldActive.equals(after.m_szFieldActive)) {
					/*
					 * If field has been disactivated, we update the input table also
					 */
					if(after.m_szFieldActive.charAt(0) == 'N') {
						bUpdateInputTables = true;
						/*
						 * Also remove the field from the unique key of the input table
						 */
						bRemoveFieldFromKeys = true;
					}
				}
				/*
				 * Update replication linkages and/or unique key fields if needed
				 */
				if(bUpdateReplicationLinkages || bUpdateInputTables) {
					/*
					 * Update replication linkages (name of field changed)
					 */
					if(bUpdateReplicationLinkages) {
						szUpdate = "UPDATE <SCHEMA><CREATOR>ReplicationLinkage SET "
								+ "InputFieldName = <PMARKER> ";
						Parameter = new ArrayList<RepoParameterStruct>();
						RepoAccess.addPara(Parameter, "InputFieldName", after.m_szFieldName);
						szWhere = "WHERE ";
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "InputSourceType", before.m_szSourceType);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "InputSourceName", before.m_szSourceName);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "InputFieldName", before.m_szFieldName);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "InputValidFrom", before.m_szValidFrom);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "InputValidUntil", before.m_szValidUntil);
						if(szWhere.length() > "WHERE ".length()) {
							szUpdate += szWhere;
						}
						szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
						RS = RepoAccess.repositorySql(szUpdate);
						RepoChangeReturnStruct RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoInputField", "Update", szUpdate);
						// A failing sub-step replaces the return code of the main UPDATE. The
						// input-table step below runs only if everything so far succeeded.
						if(RCRS_Sub.m_nRc != 0) {
							RCRS = RCRS_Sub;
						}
					}
					/*
					 * Update input table unique keys (name of field changed 
					 * or field was disactivated) 
					 */
					if(bUpdateInputTables && RCRS.m_nRc == 0) {
						// The unique key is changed only when exactly one input table row matches.
						ArrayList<RepoInputTable> InputTables = RepoInputTable.get(before.m_szGroupId, before.m_szSourceType, before.m_szSourceName, before.m_szValidFrom, before.m_szValidUntil);
						if(InputTables != null) {
							if(InputTables.size() == 1) {
								RepoInputTable Table = InputTables.get(0);
								if(Table.m_szUniqueKeyFields.length() > 0) {
									/*
									 * Check if the field has been part of the unique key of the
									 * input table and if yes, update/remove the key definition
									 */
									String szUniqueKeyFields = "," + Table.m_szUniqueKeyFields + ",";
									// Example for a rename of B to X in "A,B,C": ",A,B,C," becomes
									// ",A,X,C,", then "A,X,C" after trimming.
									String szSearch = "," + before.m_szFieldName + ",";
									if(szUniqueKeyFields.indexOf(szSearch) != -1) {
										/*
										 * Field was part of unique key
										 */
										String szReplace = "," + after.m_szFieldName + ",";
										/*
										 * If field gets disactivated, we also remove it from the key
										 */
										if(bRemoveFieldFromKeys) {
											// When a field is renamed and deactivated at once,
											// removal wins over the rename.
											szReplace = ",";
										}
										szUniqueKeyFields = szUniqueKeyFields.replace(szSearch, szReplace);
										szUniqueKeyFields =  RepoAccess.trimBoth(szUniqueKeyFields, ",");
										/*
										 * Update the input table definition in the repository
										 */
										szUpdate = "UPDATE <SCHEMA><CREATOR>InputTables SET "
												+ "UniqueKeyFields = <PMARKER> ";
										Parameter = new ArrayList<RepoParameterStruct>();
										RepoAccess.addPara(Parameter, "UniqueKeyFields", szUniqueKeyFields, true);
										szWhere = "WHERE ";
										szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
										szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceType", before.m_szSourceType);
										szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
										szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
										szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
										if(szWhere.length() > "WHERE ".length()) {
											szUpdate += szWhere;
										}
										szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
										RS = RepoAccess.repositorySql(szUpdate);
										RepoChangeReturnStruct RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoInputField", "Update", szUpdate);
										if(RCRS_Sub.m_nRc != 0) {
											RCRS = RCRS_Sub;
										}
									}
								}
							}
							InputTables.clear();
						}
					}
				}
			}			
		}
		return RCRS;
	}
	
	/**
	 * Method to delete the table row in the database table InputFields:
	 * DELETE from <SCHEMA>.InputFields where ...
	 * 
	 * @param before struct reflect  primary key (and static values) of the DB row to be deleted
	 * @param bAdjustFollowingSequenceNumbers flag if field sequence numbers following the deleted one have to be adjusted
	 * @return RepoChangeReturnStruct with information over the success of the delete procedure or error occured with data
	 */
	private static RepoChangeReturnStruct delete(RepoInputField before, boolean bAdjustFollowingSequenceNumbers) {
		/*
		 * bFieldsOnly is set to false, all depending linkages in the ReplicationLinkage
		 * table have to be also deleted!
		 */
		return delete(before, bAdjustFollowingSequenceNumbers, false);
	}
	
	/**
	 * Method to delete the table row in the database table InputFields:
	 * DELETE from <SCHEMA>.InputFields where ...
	 * 
	 * @param before struct reflect  primary key (and static values) of the DB row to be deleted
	 * @param bAdjustFollowingSequenceNumbers flag if field sequence numbers following the deleted one have to be adjusted
	 * @param bFieldsOnly flag if only the InputFields table has to be changed (skip linkages, unique keys and sub tables)
	 * @return RepoChangeReturnStruct with information over the success of the delete procedure or error occured with data
	 */
	public static RepoChangeReturnStruct delete(RepoInputField before, boolean bAdjustFollowingSequenceNumbers, boolean bFieldsOnly) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if(before == null) {
			RCRS.m_nRc = 257; 
			return RCRS;
		}
		String szDelete = "DELETE FROM <SCHEMA><CREATOR>InputFields ";
		/*
		 * Each parameter has to have a value.
		 */
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		/*
		 * Add where conditions
		 */
		String szWhere = "WHERE ";
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceType", before.m_szSourceType);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "FieldSequence", before.m_nFieldSequence, 0);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "FieldName", before.m_szFieldName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
		if(szWhere.length() > "WHERE ".length()) {
			szDelete += szWhere;
		}
		/*
		 * Create a composite string out of the SQL statement (szDelete) and
		 * the parameters
		 */
		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);
		ReturnStruct RS = RepoAccess.repositorySql(szDelete);
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputField", "Delete", szDelete);
		// Numbers are shifted only when the DELETE actually removed a row, so deleting a row that
		// does not exist leaves the numbering untouched. Example: deleting 5 from 1..8 moves 6..8
		// to 5..7 with "-1" and ">".
		if(RCRS.m_nRc == 0) {
			/*
			 * No error occured...
			 * Adjust following sequence numbers if needed
			 */
			if((bAdjustFollowingSequenceNumbers) && RCRS.m_lSqlAffectedRecords > 0) {
				/*
				 * Adjust following sequence numbers => decrement by one (-1)
				 */
				RepoChangeReturnStruct RCRS_Sub = adjustFollowingSequenceNumbers(before, "-1", ">");
				// The redefine update runs after the sequence shift. The following redefine fields
				// therefore already sit at numbers >= the deleted field's number, which is why
				// ">=" is passed there. The first-out number is also looked up after the shift.
				if(RCRS_Sub.m_nRc != 0) {
					RCRS = RCRS_Sub;
				}
				/*
				 * Adjust redefine sequence numbers if needed
				 */
				if((RCRS.m_nRc == 0) && (before.m_szRedefineOfField.length() > 0) && (before.m_nRedefineSequence > 0)) {
					/*
					 * Find the sequence number of the first field outside
					 * the redefine range. This will be needed for end
					 * criteria of the SQL update statement.
					 * If there will be no more redefine fields, nFieldSequenceFirstOut
					 * will be zero which is treated correctly in the called Function
					 * "adjustFollowingRedefineSequenceNumbers".
					 */
					int nFieldSequenceFirstOut = getSequenceNumberOfFirstFieldOutsideRedefine(before);
					/*
					 * Adjust redefine sequence numbers => 
					 * decrement by one (-1)
					 */
					RCRS_Sub = adjustFollowingRedefineSequenceNumbers(before, "-1", ">=", nFieldSequenceFirstOut);
					if(RCRS_Sub.m_nRc != 0) {
						RCRS = RCRS_Sub;
					}
				}
			}
			// bFieldsOnly is true only for the ADABAS move in update(). That path stops here so
			// the dependent rows survive for the field that is inserted again.
			if(!bFieldsOnly) {
				/*
				 * Delete replication linkage if needed
				 */
				if(RCRS.m_nRc == 0) {
					RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
					Linkage.m_szGroupId = before.m_szGroupId;
					Linkage.m_szInputSourceType = before.m_szSourceType;
					Linkage.m_szInputSourceName = before.m_szSourceName; 
					Linkage.m_szInputFieldName = before.m_szFieldName;
					Linkage.m_szInputValidFrom = before.m_szValidFrom;
					Linkage.m_szInputValidUntil = before.m_szValidUntil;
					RepoChangeReturnStruct RCRS_Sub = RepoReplicationLinkage.change(Linkage, null, false, false);
					if(RCRS_Sub.m_nRc != 0) {
						RCRS = RCRS_Sub;
					}
				}
				if(RCRS.m_nRc == 0) {
					/*
					 * Check if the field was part of the unique key of the
					 * input table and if yes, remove it from the key definition
					 */
					ArrayList<RepoInputTable> InputTables = RepoInputTable.get(before.m_szGroupId, before.m_szSourceType, before.m_szSourceName, before.m_szValidFrom, before.m_szValidUntil);
					if(InputTables != null) {
						if(InputTables.size() == 1) {
							RepoInputTable Table = InputTables.get(0);
							if(Table.m_szUniqueKeyFields.length() > 0) {
								// The key list and the name are both wrapped in commas so only
								// whole names match; "B" does not match inside "BB". Example:
								// "A,B,C" with B deleted becomes ",A,,C,", then ",A,C," after the
								// replace, and "A,C" after trimming.
								String szUniqueKeyFields = "," + Table.m_szUniqueKeyFields + ",";
								String szSearch = "," + before.m_szFieldName + ",";
								if(szUniqueKeyFields.indexOf(szSearch) != -1) {
									/*
									 * Field was part of unique key
									 */
									szUniqueKeyFields = szUniqueKeyFields.replace(szSearch, ",");
									szUniqueKeyFields =  RepoAccess.trimBoth(szUniqueKeyFields, ",");
									/*
									 * Update the input table definition in the repository
									 */
									String szUpdate = "UPDATE <SCHEMA><CREATOR>InputTables SET "
											+ "UniqueKeyFields = <PMARKER> ";
									Parameter = new ArrayList<RepoParameterStruct>();
									RepoAccess.addPara(Parameter, "UniqueKeyFields", szUniqueKeyFields, true);
									szWhere = "WHERE ";
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceType", before.m_szSourceType);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
									if(szWhere.length() > "WHERE ".length()) {
										szUpdate += szWhere;
									}
									szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
									RS = RepoAccess.repositorySql(szUpdate);
									RepoChangeReturnStruct RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoInputField", "Update", szUpdate);
									if(RCRS_Sub.m_nRc != 0) {
										RCRS = RCRS_Sub;
									}
								}
							}
						}
						InputTables.clear();
					}
				}
				/*
				 * Delete sub tables if there are no more fields in them
				 */
				if((RCRS.m_nRc == 0)&&(before.m_szWithInTable.length() > 0)) {
					/*
					 * If field is removed, it has to be removed from the fields points to
					 * table list. If there are no other fields, the table itself has to be
					 * removed also. This has to happen also for cascades of tables.
					 */
					if((before.m_szWithInTable.length() > 0)) {
						/*
						 * Check if table can be deleted. This is the case if no 
						 * other input table field points to the table and if it
						 * is not a sub table itself pointed to by another table.
						 */
						boolean bDeleteInputFieldTable = true;
						// Read after the DELETE, so the deleted row is no longer in the list. The
						// list is reused by the parent loop below to see which tables still hold
						// fields.
						ArrayList<RepoInputField> InputFields = RepoInputField.get(before.m_szGroupId, before.m_szSourceType, before.m_szSourceName, 0, "", before.m_szValidFrom, before.m_szValidUntil);
						if(InputFields!= null && InputFields.size() >= 1) {
							for(int nField = 0; nField < InputFields.size(); nField++) {
								RepoInputField Field = InputFields.get(nField);
								if(Field != null) {
									if(Field.m_szWithInTable.equals(before.m_szWithInTable)) {
										if(!Field.m_szFieldName.equals(before.m_szFieldName)) {
											bDeleteInputFieldTable = false;
											break;
										}
									}
								}
							}
						}
						if(bDeleteInputFieldTable) {
							/*
							 * If the fields point to this table are all deleted, we 
							 * check if the table is used as sub table from another table.
							 */
							ArrayList<RepoInputFieldTable> InputFieldTables = RepoInputFieldTable.get(before.m_szGroupId, before.m_szSourceType, before.m_szSourceName, 0, "", before.m_szValidFrom, before.m_szValidUntil);
							// A table that is still the parent of another table is kept, even when
							// no field points to it.
							if(InputFieldTables != null && InputFieldTables.size() > 0 ) {
								Iterator<RepoInputFieldTable> iterator = InputFieldTables.iterator();
								while(iterator.hasNext()) {
									RepoInputFieldTable InputFieldTable = iterator.next();
									if(InputFieldTable.m_szSubTableOf.equals(before.m_szWithInTable)) {
										bDeleteInputFieldTable = false;
										break;
									}
								}
								InputFieldTables.clear();
							}
						}
						if(bDeleteInputFieldTable) {
							/*
							 * Loop to clean all parents if this was the last sub table in this parent table
							 */
							String szWithInTable = before.m_szWithInTable;
							// Climbs the table chain. Each pass deletes the current table row and
							// moves to its parent. The loop stops at an error, at a table that is
							// not found, at the source itself, or at a parent that still has
							// fields.
							while(szWithInTable.length() > 0) {
								ArrayList<RepoInputFieldTable> InputFieldTables = RepoInputFieldTable.get(before.m_szGroupId, before.m_szSourceType, before.m_szSourceName, 0, szWithInTable, before.m_szValidFrom, before.m_szValidUntil);
								if(InputFieldTables != null && InputFieldTables.size() >= 1) {
									RepoInputFieldTable InputFieldTable = InputFieldTables.get(0).clone();
									RepoChangeReturnStruct RCRS_Sub = RepoInputFieldTable.change(InputFieldTable, null, false, false);
									if(RCRS_Sub.m_nRc != 0) {
										RCRS = RCRS_Sub;
										break;
									} else {
										szWithInTable = InputFieldTable.m_szSubTableOf;
										// A parent equal to the source name is the input table
										// itself, so there is nothing further to delete.
										if(szWithInTable.equals(before.m_szSourceName)) {
											/*
											 * Was input table before, finished if yes
											 */
											szWithInTable = "";
										} else {
											/*
											 * If other fields still point to the parent table, 
											 * we stop here, otherwise we continue with the parent.
											 */
											if(InputFields!= null && InputFields.size() >= 1) {
												// The check uses the field list read at the start of
												// the cleanup, so the fields counted are those left
												// after the DELETE.
												for(int nField = 0; nField < InputFields.size(); nField++) {
													RepoInputField Field = InputFields.get(nField);
													if(Field != null) {
														if(Field.m_szWithInTable.equals(szWithInTable)) {
															szWithInTable = "";
															break;
														}
													}
												}
											}
										}
										InputFieldTables.clear();
									}
								} else {
									/*
									 * Was not found, we stop the cleanup-loop
									 */
									szWithInTable = "";
								}
							}
						}
						if(InputFields != null) {
							InputFields.clear();
						}
					}
				}
			}
		}
		return RCRS;
	}

	/**
	 * Method to insert a new row in the database table InputFields:
	 * INSERT into <SCHEMA>.InputFields ...
	 * 
	 * @param after struct reflect all new values of the DB row to be inserted
	 * @param bAdjustFollowingSequenceNumbers flag if field sequence numbers following the inserted one have to be adjusted
	 * @return RepoChangeReturnStruct with information over the success of the insert procedure or error occurred with data 
	 */
	private static RepoChangeReturnStruct insert(RepoInputField after, boolean bAdjustFollowingSequenceNumbers) {
		// Existing fields are shifted before the row is written. "+1" with ">=" moves the field at
		// the new position and everything after it up by one, which frees that number. Example:
		// inserting at 5 into 1..8 turns 5..8 into 6..9, and the new row gets 5. If the shift
		// fails, nothing is inserted.
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if(after == null) {
			RCRS.m_nRc = 257;
			return RCRS; 
		}
		/*
		 * Adjust following sequence numbers (in db table) if needed
		 */
		if(bAdjustFollowingSequenceNumbers) {
			/*
			 * Adjust following sequence numbers => increment by one (+1)
			 */
			RepoChangeReturnStruct RCRS_Sub = adjustFollowingSequenceNumbers(after, "+1", ">=");
			if(RCRS_Sub.m_nRc != 0) {
				RCRS = RCRS_Sub;
			}	
		}
		if(RCRS.m_nRc == 0) {
			String szInsert = generateInsertSQL(after);
			// Execute the insert
			ReturnStruct RS = RepoAccess.repositorySql(szInsert);
			RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputField", "Insert", szInsert);
			// The redefine numbers are raised only when the INSERT wrote a row. The new row is
			// excluded by name, so it keeps the RedefineSequence it was given.
			if(RCRS.m_nRc == 0) {
				/*
				 * No error occured...
				 * Adjust following sequence numbers if needed
				 */
				if(bAdjustFollowingSequenceNumbers && RCRS.m_lSqlAffectedRecords > 0) {
					/*
					 * Adjust redefine sequence numbers if needed
					 */
					if((after.m_szRedefineOfField.length() > 0) && (after.m_nRedefineSequence > 0)) {
						/*
						 * Find the sequence number of the first field outside
						 * the redefine range. This will be needed for end
						 * criteria of the SQL update statement.
						 * If there will be no more redefine fields, nFieldSequenceFirstOut
						 * will be zero which is treated correctly in the called Function
						 * "adjustFollowingRedefineSequenceNumbers".
						 */
						int nFieldSequenceFirstOut = getSequenceNumberOfFirstFieldOutsideRedefine(after);
						/*
						 * Adjust redefine sequence numbers => 
						 * increment by one (+1)
						 * EXCLUDE the field we have just inserted
						 */
						RepoChangeReturnStruct RCRS_Sub = adjustFollowingRedefineSequenceNumbers(after, "+1", ">=", nFieldSequenceFirstOut, after.m_szFieldName);
						if(RCRS_Sub.m_nRc != 0) {
							RCRS = RCRS_Sub;
						}
					}
				}
			}
		}
		return RCRS;
	}

	/**
	 * Create a parameterized INSERT SQL statement string for all columns of this table.
	 * 
	 * @param inputField Input Field object to to be send to repository for an insert DB table row operation
	 * @return String with parameterized insert statement
	 */
	private static String generateInsertSQL(RepoInputField inputField) {
		// Parameters are bound by position, so the addPara calls must follow the column list
		// exactly. There are 28 columns and 28 markers.
		String szInsert = "INSERT INTO <SCHEMA><CREATOR>InputFields "
				+ "(GroupId, SourceType, SourceName, FieldSequence, FieldName, ValidFrom, ValidUntil, Description, RedefineOfField, "
				+ "RedefineSequence, FieldActive, FieldType, FieldLen, FieldPrecision, FieldScale, FieldCCSID, ExitFlag, UserFieldExitNo, "
				+ "SysFieldExitNo, AdabasName, WithInTable, DBInternalSegCol, DefaultValue, DefaultValueType, DB2LOBPSID, SpecialName, "
				+ "BigDataNr1, DB2LOBPSIDA) values "
				+ "(<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, "
				+ "<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, "
				+ "<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, "
				+ "<PMARKER>)";
		/*
		 * Each parameter has to have a value.
		 */
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		// Description and default value go in their stored forms, which get() turns back when
		// reading.
		String szEscDescription = RepoAccess.escapeIfNeeded(inputField.m_szDescription);
		szEscDescription = RepoAccess.removeNewLines(szEscDescription);
		String szFieldActive = RepoAccess.stringToChar1(inputField.m_szFieldActive);
		String szDefaultValue = RepoAccess.string2EscapeSequence(inputField.m_szDefaultValue);
		/*
		 * Add parameters
		 */
		RepoAccess.addPara(Parameter, "GroupId", inputField.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceType", inputField.m_szSourceType);
		RepoAccess.addPara(Parameter, "SourceName", inputField.m_szSourceName);
		RepoAccess.addPara(Parameter, "FieldSequence", inputField.m_nFieldSequence);
		RepoAccess.addPara(Parameter, "FieldName", inputField.m_szFieldName);
		RepoAccess.addPara(Parameter, "ValidFrom", inputField.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", inputField.m_szValidUntil);
		RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
		RepoAccess.addPara(Parameter, "RedefineOfField", inputField.m_szRedefineOfField);
		RepoAccess.addPara(Parameter, "RedefineSequence", inputField.m_nRedefineSequence);
		RepoAccess.addPara(Parameter, "FieldActive", szFieldActive);
		RepoAccess.addPara(Parameter, "FieldType", inputField.m_nFieldType);
		RepoAccess.addPara(Parameter, "FieldLen", inputField.m_nFieldLen);
		RepoAccess.addPara(Parameter, "FieldPrecision", inputField.m_nFieldPrecision);
		RepoAccess.addPara(Parameter, "FieldScale", inputField.m_nFieldScale);
		RepoAccess.addPara(Parameter, "FieldCCSID", inputField.m_nFieldCCSID);
		RepoAccess.addPara(Parameter, "ExitFlag", inputField.m_nExitFlag);
		RepoAccess.addPara(Parameter, "UserFieldExitNo", inputField.m_nUserFieldExitNo);
		RepoAccess.addPara(Parameter, "SysFieldExitNo", inputField.m_nSysFieldExitNo);
		RepoAccess.addPara(Parameter, "AdabasName", inputField.m_szAdabasName);
		RepoAccess.addPara(Parameter, "WithInTable", inputField.m_szWithInTable);
		RepoAccess.addPara(Parameter, "DBInternalSegCol", inputField.m_nDBInternalSegCol);
		RepoAccess.addPara(Parameter, "DefaultValue", szDefaultValue, true);
		RepoAccess.addPara(Parameter, "DefaultValueType", inputField.m_szDefaultValueType);
		RepoAccess.addPara(Parameter, "DB2LOBPSID", inputField.m_nDB2LobPsId);
		RepoAccess.addPara(Parameter, "SpecialName", inputField.m_szSpecialName);
		RepoAccess.addPara(Parameter, "BigDataNr1", inputField.m_nBigDataNr1);
		RepoAccess.addPara(Parameter, "DB2LOBPSIDA", inputField.m_szDB2LobPsIdA);
		/*
		 * Create a composite string out of the SQL statement (szInsert) and
		 * the parameters
		 */
		return RepoAccess.createInternalSqlFormat(szInsert, Parameter);
	}	

	/**
	 * Create a parameterized DELETE SQL statement string for the input field.
	 * If bOneStatementForAllTableFields is set, the statement deletes all 
	 * fields of the table (FieldSequence and FieldName are not used).
	 * 
	 * @param inputField Input Field object to be deleted
	 * @param bOneStatementForAllTableFields true to create one statement for all fields of the table
	 * @return String with parameterized delete statement
	 */
	private static String generateDeleteSQL(RepoInputField inputField, boolean bOneStatementForAllTableFields) {
		/*
		 * Create a parameterized DELETE statement 
		 */
		String szDelete = "DELETE FROM <SCHEMA><CREATOR>InputFields "
				+ "where "
				+ "GroupId = <PMARKER> "
				+ "AND SourceType = <PMARKER> "
				+ "AND SourceName = <PMARKER> "
				+ "AND FieldSequence = <PMARKER> "
				+ "AND FieldName = <PMARKER> "
				+ "AND ValidFrom = <PMARKER> "
				+ "AND ValidUntil = <PMARKER>";
		// The table-wide form drops FieldSequence and FieldName from both the statement and the
		// parameters.
		if(bOneStatementForAllTableFields) {
		  szDelete = "DELETE FROM <SCHEMA><CREATOR>InputFields "
					+ "where "
					+ "GroupId = <PMARKER> "
					+ "AND SourceType = <PMARKER> "
					+ "AND SourceName = <PMARKER> "
					+ "AND ValidFrom = <PMARKER> "
					+ "AND ValidUntil = <PMARKER>";			
		}
		/*
		 * Each parameter has to have a value.
		 */
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		/*
		 * Add parameters
		 */
		RepoAccess.addPara(Parameter, "GroupId", inputField.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceType", inputField.m_szSourceType);
		RepoAccess.addPara(Parameter, "SourceName", inputField.m_szSourceName);
		// The parameter order has to follow the markers of whichever statement was chosen.
		if(!bOneStatementForAllTableFields) {
			RepoAccess.addPara(Parameter, "FieldSequence", inputField.m_nFieldSequence);
			RepoAccess.addPara(Parameter, "FieldName", inputField.m_szFieldName);
		}
		RepoAccess.addPara(Parameter, "ValidFrom", inputField.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", inputField.m_szValidUntil);
		return RepoAccess.createInternalSqlFormat(szDelete, Parameter);
	}

	/**
	 * Function to create a backup statement string of corresponding delete statements
	 * for the InputFields table.
	 * 
	 * Each statement is prefixed by *STM:W* and followed by a \n.
	 *                                                                                 
	 * @return String with delete statements
	 */
	public static String getBackupDeleteStatements(ArrayList<RepoInputField> inputFieldArray, boolean bOneStatementForAllTableFields) {
		// A null or empty list yields an empty string.
		String BackupStatements = "";
		if(inputFieldArray != null) {
			if(inputFieldArray.size() != 0) { 
				for(int n = 0; n < inputFieldArray.size(); n++) {
					BackupStatements += "*STM:W*" + generateDeleteSQL(inputFieldArray.get(n), bOneStatementForAllTableFields) + "\n";
					// With the table-wide form, one statement covers all fields, so only the first
					// element is used.
					if(bOneStatementForAllTableFields) break;
				}
			}
		}
		return BackupStatements;
	}

	/**
	 * Function to create a backup statement string of corresponding restore statements
	 * for the InputFields table.
	 * 
	 * Each statement is prefixed by *STM:W* and followed by a \n.
	 * 
	 * @return String with restore statements
	 */
	public static String getBackupStatements(ArrayList<RepoInputField> inputFieldArray) {
		// A null or empty list yields an empty string.
		if(inputFieldArray != null) {
			if(inputFieldArray.size() != 0) { 
				return getBackupStatements(inputFieldArray, 0, inputFieldArray.size());
			} else {
				return "";
			}
		} else {
			return "";
		}
	}
	
	/**
	 * Function to create a backup statement string of corresponding recreate statements
	 * for the InputFields table.
	 * 
	 * Each statement is prefixed by *STM:W* and followed by a \n.
	 * 
	 * @return String with recreate statements
	 */
	public static String getBackupStatements(ArrayList<RepoInputField> inputFieldArray, int start, int amount) {
		String BackupStatements = "";
		if(inputFieldArray != null) {
			if(inputFieldArray.size() != 0) {
				// The end is clamped to the list size. Example: size 10, start 8 and amount 5 emit
				// rows 8 and 9. A start at or past the size emits nothing.
				int end = Math.min(start+amount, inputFieldArray.size());
				for(int n = start; n < end; n++) {
					BackupStatements += "*STM:W*" + generateInsertSQL(inputFieldArray.get(n)) + "\n";
				}
			}
		}
		return BackupStatements;
	}

	/**
	 * Internal function to update the sequence numbers of the input fields of a 
	 * table, used when inserting or deleting a field. The sequence changes directly
	 * in the database table.
	 * 
	 * @param before Reference/base field in the database table InputFields
	 * @param szModifier Modifier string like "+1" to increment by one in an update or "-1"
	 * @param szPosFromActual String ">" or comparable for the WHERE clauses
	 * @return Return set containing all necessary information for errors or warnings
	 */
	private static RepoChangeReturnStruct adjustFollowingSequenceNumbers(RepoInputField before, String szModifier, String szPosFromActual) {
		return adjustFollowingSequenceNumbers(before, szModifier, szPosFromActual, "");
	}
	
	/**
	 * Internal function to update the sequence numbers of the input fields of a 
	 * table, used when inserting or deleting a field. The sequence changes directly
	 * in the database table.
	 * 
	 * @param before Reference/base field in the database table InputFields
	 * @param szModifier Modifier string like "+1" to increment by one in an update or "-1"
	 * @param szPosFromActual String ">" or comparable for the WHERE clauses
	 * @param szExcludeField Field name of a field to be excluded from update (ignored)
	 * @return Return set containing all necessary information for errors or warnings
	 */
	private static RepoChangeReturnStruct adjustFollowingSequenceNumbers(RepoInputField before, String szModifier, String szPosFromActual, String szExcludeField) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if(before == null) {
			RCRS.m_nRc = 257; 
			return RCRS;
		}
		// The modifier must be a sign followed by the step, such as "+1" or "-1". Both parts are
		// written into the statement text, which gives "FieldSequence = FieldSequence + 1", so the
		// step must be a number. Any other modifier returns 257 without running SQL.
		if((szModifier.length() >= 2)&&((szModifier.charAt(0) == '-')||(szModifier.charAt(0) == '+'))) {
			String szPlusMinus = szModifier.substring(0,1);
			String szStep = szModifier.substring(1);
			/*
			 * Build the SQL Statement
			 */
			String szUpdate = String.format("UPDATE <SCHEMA><CREATOR>InputFields SET FieldSequence = FieldSequence %s %s ", szPlusMinus, szStep);
			/*
			 * Add the parameters
			 */
			ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
			String szWhere = "WHERE ";
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceType", before.m_szSourceType);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
			// szPosFromActual is the comparison applied to before's FieldSequence. Deletes pass
			// ">" because the field itself is gone. Inserts pass ">=" because the shift runs
			// before the new row exists.
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "FieldSequence", before.m_nFieldSequence, 0, szPosFromActual);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
			if(szExcludeField.length() > 0) {
				szWhere = RepoAccess.addWhereAndParaNE(szWhere, Parameter, "FieldName", szExcludeField);
			}
			if(szWhere.length() > "WHERE ".length()) {
				szUpdate += szWhere;
			}
			/*
			 * Create a composite string out of the SQL statement (szUpdate) and
			 * the parameters
			 */
			szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
			ReturnStruct RS = RepoAccess.repositorySql(szUpdate);
			RCRS = RepoAccess.evaluateReturnStruct(RS, RepoInputField.class.getSimpleName() + ".adjustFollowingSequenceNumbers", "Update", szUpdate);
		} else {
			RCRS.m_nRc = 257; 
		}
		return RCRS;
	}
	
	/**
	 * Method to get the sequence number of the first field _outside_ of the
	 * redefine range:
	 * The SQL will contain for example:
	 *   ...
	 *   AND (FieldSequence >= 50)
	 *   AND (RedefineSequence <= 1)
	 * 
	 * @param Field The first relevant input field
	 * @return The sequence number of the first field outside the redefine range or 0 if not found
	 */
	private static int getSequenceNumberOfFirstFieldOutsideRedefine(RepoInputField Field) {
		// Returns the lowest FieldSequence at or after the given field, in the same source and
		// validity and with the same RedefineOfField, whose RedefineSequence is at most 1. Returns
		// 0 when there is none or when the query fails, and callers read 0 as "no upper bound".
		if(Field == null) {
			return 0;
		}
		String szQuery = "SELECT FieldSequence FROM <SCHEMA><CREATOR>InputFields ";
		String szWhere = "WHERE ";
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", Field.m_szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceType", Field.m_szSourceType);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceName", Field.m_szSourceName);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", Field.m_szValidFrom);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", Field.m_szValidUntil);
		szWhere = RepoAccess.addToWhere(szWhere, "RedefineOfField", Field.m_szRedefineOfField);
		szWhere = RepoAccess.addToWhereGE(szWhere, "FieldSequence", Field.m_nFieldSequence);
		szWhere = RepoAccess.addToWhereLE(szWhere, "RedefineSequence", 1);
		if(szWhere.length() > "WHERE ".length()) {
			szQuery += szWhere;
		}
		szQuery += " ORDER BY FieldSequence ";
		ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
		int nFieldSequence = 0;
		if (RS != null && RS.bResult && RS.lErrCode == 0L) {
			RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			if(ResultStruct != null) {
				if(ResultStruct.m_nRecords >= 1) {
					// We are interested only in the first record!
					RepoInputField InputField = new RepoInputField(ResultStruct, 0);
					nFieldSequence = InputField.m_nFieldSequence;
				}
			}
		}
		return nFieldSequence; 
	}

	/**
	 * Internal function to update the redefine sequence numbers of the 
	 * InputFields table up to the first field outside the redefine range.
	 * Used when changing the redefine sequence number of a field by 
	 * deleting it or inserting a new field into a redefine area.
	 * The sequence changes directly in the database table.
	 * 
	 * @param Field Reference/base field in the database table InputFields
	 * @param szModifier Modifier string like "+1" to increment by one in an update or "-1"
	 * @param szPosFromActual String ">" or comparable for the WHERE clauses
	 * @param nFieldSequenceFirstOut Sequence number of the first field outside the redefine (0 if none).
	 * @return Return set containing all necessary information for errors or warnings
	 */
	private static RepoChangeReturnStruct adjustFollowingRedefineSequenceNumbers(RepoInputField Field, String szModifier, String szPosFromActual, int nFieldSequenceFirstOut) {
		return adjustFollowingRedefineSequenceNumbers(Field, szModifier, szPosFromActual, nFieldSequenceFirstOut, "");
	}
	
	/**
	 * Internal function to update the redefine sequence numbers of the 
	 * InputFields table up to the first field outside the redefine range.
	 * Used when changing the redefine sequence number of a field by 
	 * deleting it or inserting a new field into a redefine area.
	 * The sequence changes directly in the database table.
	 * 
	 * @param Field Reference/base field in the database table InputFields
	 * @param szModifier Modifier string like "+1" to increment by one in an update or "-1"
	 * @param szPosFromActual String ">" or comparable for the WHERE clauses
	 * @param nFieldSequenceFirstOut Sequence number of the first field outside the redefine (0 if none).
	 * @param szExcludeField Field name of a field to be excluded from update (ignored)
	 * @return Return set containing all necessary information for errors or warnings
	 */
	private static RepoChangeReturnStruct adjustFollowingRedefineSequenceNumbers(RepoInputField Field, String szModifier, String szPosFromActual, int nFieldSequenceFirstOut, String szExcludeField) {
		// This builds a mix of bound parameters and inline literals. Only addWhereAndPara adds
		// parameters, so the parameter list stays in marker order. Example: a field at 20 with
		// RedefineSequence 3, first-out 25, "-1" and ">=" adds "RedefineSequence >= 3 AND
		// RedefineOfField = 'X' AND FieldSequence >= 20 AND FieldSequence < 25".
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if(Field == null) {
			RCRS.m_nRc = 257; 
			return RCRS;
		}
		if((szModifier.length() >= 2)&&((szModifier.charAt(0) == '-')||(szModifier.charAt(0) == '+'))) {
			String szPlusMinus = szModifier.substring(0,1);
			String szStep = szModifier.substring(1);
			/*
			 * Build the SQL Statement
			 */
			String szUpdate = String.format("UPDATE <SCHEMA><CREATOR>InputFields SET RedefineSequence = RedefineSequence %s %s ", szPlusMinus, szStep);
			/*
			 * Add the parameters
			 */
			ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
			String szWhere = "WHERE ";
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", Field.m_szGroupId);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceType", Field.m_szSourceType);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", Field.m_szSourceName);
			if(szExcludeField.length() > 0) {
				szWhere = RepoAccess.addWhereAndParaNE(szWhere, Parameter, "FieldName", szExcludeField);
			}
			// With RedefineSequence 0, neither the redefine bound nor the RedefineOfField filter
			// is added.
			if(Field.m_nRedefineSequence > 0) {
				/*
				 * Reference field contains a value for RedefineSequence, so we also test for 
				 * redefine sequence >= the actual and the same redefined field as the actual
				 */
				String szAdd = String.format("RedefineSequence >= %d ", Field.m_nRedefineSequence);
				if(szWhere.length() > "WHERE ".length()) {
					szWhere += "AND ";
				}
				szWhere += szAdd;
				// Quotes in the field name are doubled for the SQL literal
				szAdd = String.format("RedefineOfField = '%s' ", Field.m_szRedefineOfField.replace("'", "''"));
				if(szWhere.length() > "WHERE ".length()) {
					szWhere += "AND ";
				}
				szWhere += szAdd;
			}
			// With FieldSequence 0 there is no lower bound, and with first-out 0 there is no upper
			// bound, so the update can reach every row of the source that the other filters let
			// through.
			if(Field.m_nFieldSequence > 0) {
				String szAdd = String.format("FieldSequence %s %d ", szPosFromActual, Field.m_nFieldSequence);
				if(szWhere.length() > "WHERE ".length()) {
					szWhere += "AND ";
				}
				szWhere += szAdd;
			}
			if(nFieldSequenceFirstOut > 0) {
				String szAdd = String.format("FieldSequence < %d ", nFieldSequenceFirstOut);
				if(szWhere.length() > "WHERE ".length()) {
					szWhere += "AND ";
				}
				szWhere += szAdd;
			}
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", Field.m_szValidFrom);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", Field.m_szValidUntil);
			if(szWhere.length() > "WHERE ".length()) {
				szUpdate += szWhere;
			}
			/*
			 * Create a composite string out of the SQL statement (szUpdate) and
			 * the parameters
			 */
			szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
			ReturnStruct RS = RepoAccess.repositorySql(szUpdate);
			RCRS = RepoAccess.evaluateReturnStruct(RS, RepoInputField.class.getSimpleName() + ".adjustFollowingRedefineSequenceNumbers", "Update", szUpdate);
		} else {
			RCRS.m_nRc = 257; 
		}
		return RCRS;
	}

	/**
	 * Turns the table that Field belongs to into plain fields. Each field of the table's range is
	 * copied once per occurrence (MaxOccurs), and then the table row and the original fields are
	 * deleted. Returns 257 when Field is null or lies in no table, and 4 when the source has no
	 * fields. Returns 0 when the field name is not found, in which case nothing is changed.
	 * Otherwise the result is the return code of the recursive calls, that of the first copy that
	 * could not be inserted, in which case no original field is deleted, or 0.
	 */
	static int flattenField(RepoInputField Field) {
		int nRc = 0;
		
		if ((Field == null) || (Field.m_szWithInTable.length() == 0))
			return 257;
		
		// This is a single snapshot of all fields of the same source and validity, in primary-key
		// order and so in FieldSequence order. getPreviousField and getNextField walk this list.
		// It is not re-read after the database changes made further down.
		ArrayList<RepoInputField> allInputFields = get(Field.m_szGroupId,
				Field.m_szSourceType, Field.m_szSourceName, 0, "",
				Field.m_szValidFrom, Field.m_szValidUntil);

		if ((allInputFields == null) || (allInputFields.size() == 0)) {
			return 4;
		}
		
		RepoInputField SelectedField = null;
		RepoInputField PreviousField = null;
		RepoInputField FieldOfSubSubTable = null;
		ArrayList<RepoInputFieldTable> InputFieldTables = null;
		int nMaxOccurs = -1;
		int nStartFieldSequenceNumber = -1;
		int nEndFieldSequenceNumber = -1;
		// Check that the field exists in the list of all input fields
		Iterator<RepoInputField> it = allInputFields.iterator();
		while (it.hasNext()) {
			RepoInputField currentField = it.next();
			if (currentField.m_szFieldName.equals(Field.m_szFieldName)) {
				// The match is by FieldName only, and the matching list entry becomes SelectedField.
				// Its stored FieldSequence and WithInTable therefore drive the scans below.
				SelectedField = currentField;
				break;
			}
		}
		if (SelectedField == null)
			return nRc;
		
		InputFieldTables = RepoInputFieldTable.get(Field.m_szGroupId,
				Field.m_szSourceType, Field.m_szSourceName, 0, "",
				Field.m_szValidFrom, Field.m_szValidUntil);

		String szSelectedWithinTable = SelectedField.m_szWithInTable;

		// Check if there are fields in the same table or in a table of this table

		// Check preceding fields
		nStartFieldSequenceNumber = SelectedField.m_nFieldSequence;
		PreviousField = SelectedField;
		// Walks backward from the selected field and stops at the first field that lies in no
		// table. Fields of the same table move the range start back. A field of a table whose
		// parent is the selected table is recorded instead. Because the loop goes on, the earliest
		// such field is the one kept. Fields of any other table are passed over.
		while ((PreviousField = getPreviousField(allInputFields, PreviousField)) != null) {
			if (PreviousField.m_szWithInTable.length() == 0)
				break;
			if (PreviousField.m_szWithInTable.equals(szSelectedWithinTable)) {
				nStartFieldSequenceNumber = PreviousField.m_nFieldSequence;
			} else if (!PreviousField.m_szWithInTable.equals(szSelectedWithinTable)) {
				Iterator<RepoInputFieldTable> itTables = InputFieldTables.iterator();
				while (itTables.hasNext()) {
					RepoInputFieldTable InputFieldTable = itTables.next();
					if (InputFieldTable.m_szTableName
							.equals(PreviousField.m_szWithInTable) &&
							InputFieldTable.m_szSubTableOf.equals(szSelectedWithinTable)) {
						FieldOfSubSubTable = PreviousField;
						break;
					}
				}
			}
		}

		// Following fields are scanned only when the backward scan found no field of a nested
		// table. A hit in either direction is enough to trigger the recursion below.
		if (FieldOfSubSubTable == null) {
			nEndFieldSequenceNumber = SelectedField.m_nFieldSequence;
			// Check following fields
			RepoInputField NextField = SelectedField;
			while ((NextField = getNextField(allInputFields, NextField)) != null) {
				if (NextField.m_szWithInTable.length() == 0)
					break;
				if (NextField.m_szWithInTable.equals(szSelectedWithinTable)) {
					nEndFieldSequenceNumber = NextField.m_nFieldSequence;
				} else {
					if (!NextField.m_szWithInTable.equals(szSelectedWithinTable)) {
						Iterator<RepoInputFieldTable> itTables = InputFieldTables.iterator();
						while (itTables.hasNext()) {
							RepoInputFieldTable InputFieldTable = itTables.next();
							if (InputFieldTable.m_szTableName
									.equals(NextField.m_szWithInTable) &&
									InputFieldTable.m_szSubTableOf.equals(szSelectedWithinTable)) {
								FieldOfSubSubTable = NextField;
								break;
							}
						}
					}
				}
			}
		}
		
		// The nested table is flattened first, then the selected field again. The second call
		// re-reads all fields, because the first one changed sequence numbers and table membership
		// in the database. The second call runs only when the first returned 0, and the return
		// code of the last call made is passed back.
		if (FieldOfSubSubTable != null) {
			// Flatten subtable field of sub-sub table first
			nRc = flattenField(FieldOfSubSubTable);
			// Flatten the selected field again
			if (nRc == 0)
				nRc = flattenField(Field);
			return nRc; // Flatten method is recursive		
		}			

		// Start and end fields are looked up by sequence number in the snapshot. The range is
		// every list entry from StartField through EndField.
		RepoInputField StartField = null;
		RepoInputField EndField = null;
		it = allInputFields.iterator();
		while (it.hasNext()) {
			RepoInputField currentField = it.next();
			if (currentField.m_nFieldSequence == nStartFieldSequenceNumber) {
				StartField = currentField;
				break;
			}
		}
		it = allInputFields.iterator();
		while (it.hasNext()) {
			RepoInputField currentField = it.next();
			if (currentField.m_nFieldSequence == nEndFieldSequenceNumber) {
				EndField = currentField;
				break;
			}
		}
		
		// Get MaxOccurs and WithinTable of StartField
		String szSubTableOf = "";
		// This reads the table definition of StartField's table. Flattening goes on only when
		// exactly one row is found, because nMaxOccurs stays -1 otherwise. That table row is
		// deleted before any field is touched.
		InputFieldTables = RepoInputFieldTable.get(StartField.m_szGroupId,
				StartField.m_szSourceType, StartField.m_szSourceName, 0, StartField.m_szWithInTable,
				StartField.m_szValidFrom, StartField.m_szValidUntil);
		if ((InputFieldTables != null) && (InputFieldTables.size() == 1)) {
			RepoInputFieldTable InputFieldTable = InputFieldTables.get(0);
			nMaxOccurs = InputFieldTable.m_nMaxOccurs;
			// A table whose parent is the source itself is a top-level table, so the copies get an
			// empty WithInTable. Otherwise the copies move into the parent table.
			if (StartField.m_szSourceName.equals(InputFieldTable.m_szSubTableOf)) {
				szSubTableOf = "";
			} else {
				szSubTableOf = InputFieldTable.m_szSubTableOf;
			}
		
			// Delete subtable first
			RepoInputFieldTable.change(InputFieldTable, null, false, false);
			InputFieldTables.clear();
		}

		if (nMaxOccurs != -1) {
			RepoInputField Actual;
			int nStartSequenceNumber = StartField.m_nFieldSequence;
			int nSequenceNumber = nStartSequenceNumber;
			int nRedefineSequence = StartField.m_nRedefineSequence;
			
			// Count the fields from start to end field, the flat fields are 
			// inserted behind them
			Actual = StartField;
			// This counting pass leaves nSequenceNumber one past EndField, where the first copy
			// goes. Example: StartField at 10 and EndField at 12 with three entries give 13. The
			// redefine counter advances in step, starting from StartField's RedefineSequence.
			while (Actual != null) {
				nSequenceNumber++;
				nRedefineSequence++;
				if (Actual.equals(EndField))
					break;
				Actual = getNextField(allInputFields, Actual);
			}
			
			int nLoop = 0;
			// One full copy of the range is made per occurrence, and the occurrence number nLoop +
			// 1 goes into the copied names.
			for (nLoop = 0; nLoop < nMaxOccurs; nLoop++) {
				Actual = StartField;
				while (Actual != null) {
					// Clone input field
					RepoInputField FlatInputField = Actual.clone();
					if (FlatInputField != null) {
						String szFieldName = FlatInputField.m_szFieldName;
						String szAdabasName = FlatInputField.m_szAdabasName;
						boolean bAdabasPrefix = false;
						String szTemp = szFieldName;
						// Copied names get a three-digit occurrence suffix. For the second
						// occurrence: "AMOUNT" becomes "AMOUNT_002". "LINE_7" becomes
						// "LINE_002_7", so a numeric tail stays last. "ADABAS_AMOUNT" becomes
						// "ADABAS_AMOUNT_002", because the marker is cut off before the suffix is
						// added and put back in front. From occurrence 1000 on, the suffix has
						// four digits.
						int nIndex = szFieldName.indexOf("ADABAS_");
						if (nIndex != -1) {
							szTemp = szTemp.substring(nIndex + 7);
							bAdabasPrefix = true;
						}
						nIndex = szTemp.lastIndexOf('_');
						if (nIndex != -1) {
							boolean bNumberOnly = true;
							int nLength = szTemp.length();
							for (int i = nIndex + 1; i < nLength; i++) {
								char cChar = szTemp.charAt(i);
								if (cChar < '0' || cChar > '9') {
									bNumberOnly = false;
									break;
								}						
							}
							if (bNumberOnly) {
								// Insert suffix _000 before the existing number suffix
								FlatInputField.m_szFieldName = 
									String.format("%s_%03d%s", szTemp.substring(0, nIndex), nLoop + 1, szTemp.substring(nIndex));
							} else {
								// Add final suffix _000
								FlatInputField.m_szFieldName = String.format("%s_%03d", szTemp, nLoop + 1);
							}
						} else {
							// Add final suffix _000
							FlatInputField.m_szFieldName = String.format("%s_%03d", szTemp, nLoop + 1);
						}
						if (bAdabasPrefix) {
							FlatInputField.m_szFieldName = "ADABAS_" + FlatInputField.m_szFieldName;
						}
						
						// Modify ADABAS name
						int nAdabasLength = szAdabasName.length();
						// The ADABAS name gets the occurrence number. For occurrence 1: "A"
						// becomes "A1", "ABC" becomes "ABC1", and "AB12" becomes "AB1(12)", where
						// the number goes after the first two characters and the old tail goes
						// into parentheses. Names ending in ")" and empty names are left
						// unchanged.
						if (nAdabasLength > 0) {
							char cLast;
							if (nAdabasLength > 2) {
								cLast = szAdabasName.charAt(nAdabasLength - 1);
								if (cLast >= '0' && cLast <= '9') {
									int nPos = nAdabasLength - 1;
									while (cLast >= '0' && cLast <= '9' && nPos > 2) {
										nPos--;
										cLast = szAdabasName.charAt(nPos);
									}
									if (nPos >= 2) {
										// Insert number after AA
										FlatInputField.m_szAdabasName = 
										   String.format("%s%d(%s)", szAdabasName.substring(0, nPos), nLoop + 1, szAdabasName.substring(nPos));
									}
								} else if (cLast != ')') {
									// AA1, AA2, ... AA999
									FlatInputField.m_szAdabasName = String.format("%s%d", szAdabasName, nLoop + 1);
								}
							} else {
								FlatInputField.m_szAdabasName = String.format("%s%d", szAdabasName, nLoop + 1);
							}
						}
						
						// Each copy takes the next number. The insert below shifts every field at
						// or after that number up by one, so the originals between start and end
						// keep their numbers. Example: two occurrences over fields 10..12 insert
						// copies at 13..15 and 16..18.
						FlatInputField.m_nFieldSequence = nSequenceNumber++;
						FlatInputField.m_szWithInTable = szSubTableOf;
						// Only fields that redefine another field get a new RedefineSequence,
						// which continues from the counter. All other fields keep their own value.
						if (FlatInputField.m_szRedefineOfField.length() > 0)
							FlatInputField.m_nRedefineSequence = nRedefineSequence++;
						
						// The last argument is false, so no transaction is started here. The whole
						// flattening runs inside whatever transaction the caller holds. A copy that
						// cannot be inserted ends it with its code, before any original is deleted.
						nRc = change(null, FlatInputField, true, false, false).m_nRc;
						if (nRc != 0)
							return nRc;
					}
					if (Actual.equals(EndField))
						break;
					Actual = getNextField(allInputFields, Actual);
				}
			}
			
			// Delete the original table fields from end to start
			Actual = EndField;
			// The originals are deleted from EndField back to StartField. Each delete shifts only
			// higher numbers down by one, so the numbers still held in the snapshot for the lower
			// originals stay correct. Deleting StartField first would leave every later original
			// one number too high.
			while (Actual != null) {
				// Going through change() runs the full delete, so replication linkages and
				// unique-key entries of each original field are removed as well.
				change(Actual, null, true, false, false);
				if (Actual.equals(StartField))
					break;
				Actual = getPreviousField(allInputFields, Actual);
			}
		}
		
		return nRc;
	}

	/**
	 * A list entry matches when all its values are equal, using the overload below, so the first
	 * entry with identical values counts. indexOf then finds that same entry by identity, since
	 * equals(Object) is not overridden. Returns null when the match is the last entry or when
	 * nothing matches.
	 */
	private static RepoInputField getNextField(ArrayList<RepoInputField> FieldList, RepoInputField Field) {
		RepoInputField NextField = null;
		Iterator<RepoInputField> it = FieldList.iterator();
		while (it.hasNext()) {
			RepoInputField currentField = it.next(); 
			if (currentField.equals(Field)) {
				int nIndex = FieldList.indexOf(currentField);
				if (nIndex < FieldList.size() - 1) {
					NextField = FieldList.get(nIndex + 1);
				}
				break;
			} 
		}
		return NextField;
	}

	/**
	 * Returns the entry just before the first entry whose values are all equal to Field, or null
	 * when that entry is the first in the list. When no entry matches, the last entry of the list
	 * is returned.
	 */
	private static RepoInputField getPreviousField(ArrayList<RepoInputField> FieldList, RepoInputField Field) {
		RepoInputField PreviousField = null;
		Iterator<RepoInputField> it = FieldList.iterator();
		while (it.hasNext()) {
			RepoInputField currentField = it.next(); 
			if (currentField.equals(Field)) {
				break;
			}
			PreviousField = currentField;
		}
		return PreviousField;
	}

	/**
	 * Helper method to get the type of the string value of the field. For binary
	 * fields we have to do some precautions. So we need the information either 
	 * binary, character or numeric or other.  
	 * 
	 * @return true if it is a binary (hex) DB string field type or false for other 
     *         field types (numeric or character or ...) 
	 */
	boolean isBinaryType() {
		// The low bit is dropped, so an odd code counts as its even neighbour: 909 is checked as
		// 908, and 908 stays 908. The same rounding is used by every type check below.
		int n = m_nFieldType - (m_nFieldType % 2); // 908 => 908
		if( n != 2908 &&
			n != 2912 &&
			n != 2960 &&
			n != 1960 &&
			n != 1908 &&
			n != 1912 &&
			n != 3046 &&
			n != 3048 &&
			n != 4346 &&
			n != 4330 &&
			n != 908 &&
			n != 912 &&
			n != 6912 &&
		    n != 6908 &&
		    n != 10908 &&
			n != 10100 &&
			n != 10090)
			return false;
		return true;
	}
	
	/**
	 * Helper method to get the type of the string value of the field. We need the 
	 * information either char, numeric or other type.  
	 * 
	 * @return true if the type is any char type of the DB or false 
	 *         if it is any other kind of type (numeric or any time) 
	 */
	boolean isCharType() {
		// The rounding is the same as in isBinaryType, so only even codes are listed.
		int n = m_nFieldType - (m_nFieldType % 2); // 448 => 448
		if( n != 2010 &&
			n != 2448 &&
			n != 2452 &&
			n != 2456 &&
			n != 2468 &&
			n != 2472 &&
			n != 1448 &&
		    n != 1452 &&
		    n != 1456 &&
			n != 1460 &&
			n != 1464 &&
			n != 1468 &&
			n != 1472 &&
			n != 3002 &&
			n != 3192 &&
			n != 3224 &&
			n != 3224 &&
			n != 4068 &&
			n != 4070 &&
			n != 4072 &&
			n != 4198 &&
			n != 4334 &&
			n != 4350 &&
			n != 4462 &&
			n != 4478 &&
			n != 4482 &&
			n != 448 &&
			n != 452 &&
			n != 456 &&
			n != 460 &&
			n != 464 &&
			n != 468 &&
			n != 472 &&
			n != 408 &&
			n != 5000 &&
			n != 5024 &&
			n != 5026 &&
			n != 5030 &&
			n != 5032 &&
			n != 5086 &&
			n != 6448 &&
			n != 6452 &&
			n != 6408 &&
			n != 10448 &&
			n != 10916 &&
			n != 10914)
			return false;
		return true;
	}

	/**
	 * Helper method to get the type family of the field. We need the information 
	 * if it is a numeric field or another information  
	 * 
	 * @return true if the type is a numeric type of the DB or false 
	 *         if it is any other kind of type (like any char or any time) 
	 */
	boolean isNumType() {
		// The rounding is the same as in isBinaryType, so only even codes are listed.
		int n = m_nFieldType - (m_nFieldType % 2); // 480 => 480
		if( n != 2000 &&
		    n != 2002 &&
		    n != 2480 &&
		    n != 2484 &&
		    n != 2496 &&
		    n != 2500 &&
		    n != 1480 &&			
		    n != 1484 &&
		    n != 1488 &&
		    n != 1492 &&
		    n != 1496 &&
		    n != 1500 &&
		    n != 1996 &&
		    n != 480 &&
		    n != 4096 &&
		    n != 4104 &&
		    n != 4112 &&
		    n != 4118 &&
		    n != 4120 &&
		    n != 4124 &&
		    n != 4212 &&
		    n != 4216 &&
		    n != 4244 &&
		    n != 4254 &&
		    n != 484 &&
		    n != 496 &&
		    n != 996 &&
		    n != 492 &&
		    n != 500 &&
		    n != 3004 &&
		    n != 3016 &&
		    n != 3042 &&
		    n != 3044 &&
		    n != 3200 &&
		    n != 3202 &&
		    n != 5002 &&
		    n != 5004 &&
		    n != 5006 &&
		    n != 5008 &&
		    n != 5010 &&
		    n != 5034 &&
		    n != 6480 &&
		    n != 6484 &&
		    n != 6492 &&
		    n != 6496 &&
		    n != 6498 &&
		    n != 6500 &&
		    n != 6502 &&
			n != 10482 &&
			n != 10484 &&
			n != 10492 &&
			n != 10496)
			return false;
		return true;
	}
	
	/**
	 * Helper method to get the type family of the field. We need the information 
	 * if it is a time type field (date, time, timestamp) or another information  
	 * 
	 * @return true if the type is a time type of the DB (date, time, timestamp) or false 
	 *         if it is any other kind of type (like any char or any numeric) 
	 */
	boolean isTimeType() {
		// The rounding is the same as in isBinaryType, so only even codes are listed.
		int n = m_nFieldType - (m_nFieldType % 2); // 392 => 392
		if( n != 1384 &&
				n != 1388 &&
				n != 1392 &&
				n != 2384 &&
				n != 2388 &&
				n != 2392 &&
				n != 3024 &&
				n != 3360 &&
				n != 3362 &&
				n != 3462 &&
				n != 3364 &&
				n != 3366 &&
				n != 4116 &&
				n != 4122 &&
				n != 4084 &&
				n != 4378 &&
				n != 4080 &&
				n != 4082 &&
				n != 4086 &&
				n != 384 &&
				n != 388 &&
				n != 392 &&
				n != 5014 &&
				n != 5020 &&
				n != 5028 &&
				n != 6384 &&
				n != 6388 &&
				n != 6392 &&
				n != 6396 &&
				n != 6400 &&
				n != 10392 &&
				n != 10394)
			return false;
		return true;
	}
	
	/**
	 * Helper method to get the type of the time field. The type date is needed 
	 * for the translation of the DB date in a portable format. So we need the 
	 * information if it is a date or not  
	 * 
	 * @return true if the type is date or false if it is any other kind of time type 
	 *         (also if it is any other type, not time type)  
	 */
	boolean isDate() {
		int n = m_nFieldType - (m_nFieldType % 2); // 384 => 384
		if( n != 1384 &&
	        n != 2384 &&
	        n != 3024 &&
	        n != 4080 &&
	        n != 384 &&
	        n != 5014 &&
			n != 6384 &&
			n != 10392)
			return false;
		return true;
	}
	
	/**
	 * Helper method to get the type of the time field. The type time is needed 
	 * for the translation of the DB time in a portable format. So we need the 
	 * information if it is a time or not  
	 * 
	 * @return true if the type is time or false if it is any other kind of time type 
	 *         (also if it is any other type, not time type)  
	 */
	boolean isTime() {
		int n = m_nFieldType - (m_nFieldType % 2); // 388 => 388
		if( n != 1388 &&
	        n != 2388 &&
	        n != 4082 &&
	        n != 388 &&
			n != 6388 &&
			n != 10392)
			return false;
		return true;
	}

	/**
	 * Helper method to get the type of the time field. The type timestamp is needed 
	 * for the translation of the DB timestamp in a portable format. So we need the 
	 * information if it is a timestamp or not  
	 * 
	 * @return true if the type is timestamp or false if it is any other kind of time type 
	 *         (also if it is any other type, not time type)  
	 */
	boolean isTimestamp() {
		int n = m_nFieldType - (m_nFieldType % 2); // 392 => 392
		if( n != 1392 &&
			n != 1394 && 
	        n != 2392 &&
	        n != 3360 &&
	        n != 3362 &&
	        n != 3462 &&
	        n != 3364 &&
	        n != 3366 &&
	        n != 4116 &&
	        n != 4122 &&
	        n != 4084 &&
	        n != 4378 &&
	        n != 4086 &&
	        n != 392 &&
	        n != 394 &&
	        n != 5020 &&
	        n != 5028 &&
	        n != 6392 &&
	        n != 10394)
			return false;
		return true;
	}
	
	/**
	 * Helper method to get the information if the field needs a length and scale parameter.  
	 * 
	 * @return true if the type is a numeric type of the DB (and needs a scale parameter) or false 
	 *         if it is any other kind of type (like any char or any time) 
	 */
	boolean fieldTypeNeedsScale() {
		// The rounding is the same as in isBinaryType, so only even codes are listed.
		int n = m_nFieldType - (m_nFieldType % 2); // 480 => 480
		if( n != 2000 &&
		    n != 2002 &&
		    n != 2480 &&
		    n != 2484 &&
		    n != 2492 &&
		    n != 2496 &&
		    n != 2500 &&
		    n != 1480 &&			
		    n != 1484 &&
		    n != 1488 &&
		    n != 480 &&
		    n != 488 &&			
		    n != 4118 &&
		    n != 4120 &&
		    n != 4124 &&
		    n != 4212 &&
		    n != 4216 &&
		    n != 4244 &&
		    n != 484 &&
		    n != 996 &&
		    n != 3004 &&
		    n != 3042 &&
		    n != 3044 &&
			n != 3200 &&
		    n != 3202 &&
		    n != 5006 &&
		    n != 5008 &&
		    n != 5010 &&
		    n != 5016 &&
		    n != 6480 &&
			n != 6484)
			return false;
		return true;
	}

	/**
	 * Show the corresponding dialog to enter/modify a certain InputField object
	 * 
	 * @return true if the field has changed, false otherwise (changes cancelled)
	 */
	public boolean showDialogEdit() {
		return showDialogEdit(0, false, null);
	}
	
	/**
	 * Show the corresponding dialog to enter/modify a certain InputField object
	 * 
	 * @param nMaxFieldsInTable Passed to the dialog as property "MaxFieldsInTable", can be 0 if unknown
	 * @return true if the field has changed, false otherwise (changes cancelled)
	 */
	public boolean showDialogEdit(int nMaxFieldsInTable) {
		return showDialogEdit(nMaxFieldsInTable, false, null);
	}
	
	/**
	 * Show the corresponding dialog to enter/modify a certain InputField object
	 * 
	 * @param nMaxFieldsInTable Passed to the dialog as property "MaxFieldsInTable", can be 0 if unknown
	 * @param bCreateNew True, if a new object shall be created, false if it is another use case (like modify or show)   
	 * @param props A set of properties to exchange data with the dialog; the "JUMP" property is returned
	 * @return true if the field has changed, false otherwise (changes cancelled)
	 */
	public boolean showDialogEdit(int nMaxFieldsInTable, boolean bCreateNew, Properties props) {
		// Opens the dialog for this object. It returns whether the user changed the field.
		RepoDialogs repoDialog = RepoDialogs.prepareDialog(this, bCreateNew);
		repoDialog.Props.setProperty("MaxFieldsInTable", Integer.toString(nMaxFieldsInTable));
		if(props != null) {
			// The caller's properties are copied in after MaxFieldsInTable, so a MaxFieldsInTable
			// entry in props overrides the argument.
			repoDialog.Props.putAll(props);
		}
		boolean bChanged = repoDialog.showInputFieldDialog();
		if(props != null) {
			// JUMP is written back into the caller's props, and it is empty when the dialog set
			// none.
			String szJumpDirection = repoDialog.Props.getProperty("JUMP","");
			props.setProperty("JUMP", szJumpDirection);
		}
		return bChanged;
	}	
}
