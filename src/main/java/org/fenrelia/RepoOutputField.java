/*
 * Holds one row of the repository's OutputFields table and moves it between SQL result sets, JSON
 * objects, the edit dialog and the database. Reads go through get, getKfOnly and getCount, which
 * build a WHERE clause from whichever key values are given. Writes go through change, which can
 * wrap the work in a transaction and passes it to update, insert or delete. Insert and delete
 * shift the OutputFieldSeq and RedefineSequence numbers of the fields that follow. Update and
 * delete rename or remove the field inside the comma-separated key lists of OutputTables and
 * ReplicationRules. flattenField uses the same change path to replace a repeating group with
 * numbered copies.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.json.simple.JSONObject;

public class RepoOutputField {
	/**
	 * The seven fields from m_szGroupId to m_szValidUntil form the key. The WHERE clauses of
	 * update and delete match on these values, and allKeyValuesSet checks exactly these seven.
	 */
	String  m_szGroupId;
	String  m_szOutputTargetName;
	String  m_szOutputTableName;
	/**
	 * Position of the field within its table version. allKeyValuesSet counts zero as unset, and
	 * adjustFollowingRedefineSequenceNumbers filters on it only when it is above zero.
	 */
	int     m_nOutputFieldSeq;
	String  m_szOutputFieldName;
	String  m_szValidFrom;
	String  m_szValidUntil;

	String  m_szDescription;
	/**
	 * Kept as a plain string in memory. get converts the stored column with char1ToString, and
	 * update and generateInsertSQL convert it back with stringToChar1. When the value changes and
	 * the new one begins with 'N', update treats the field as deactivated.
	 */
	String  m_szFieldActive;
	int     m_nFieldType;
	int     m_nFieldLen;
	int     m_nFieldScale;
	int     m_nFieldCCSID;
	String  m_szUnsignedNumeric;
	/**
	 * A non-empty value here, together with m_nRedefineSequence above zero, makes insert and
	 * delete renumber the RedefineSequence of neighbouring fields. flattenField gives copies new
	 * redefine numbers only when this is set.
	 */
	String  m_szRedefineOfField;
	int     m_nRedefineSequence;
	int     m_nExitFlag;
	int     m_nUserFieldExitNo;
	/**
	 * m_szDefaultValue and m_szNULLTestValue hold the form produced by escapeSequence2CString in
	 * get. string2EscapeSequence is applied again before each write in update and
	 * generateInsertSQL.
	 */
	String  m_szDefaultValue;
	String  m_szNULLTestValue;
	String  m_szAdabasName;
	/**
	 * Names the OutputFieldTables entry whose group holds this field; empty means the field sits
	 * directly in the output table. delete removes entries that no field refers to any more, and
	 * flattenField moves copies to the entry's parent.
	 */
	String  m_szWithInTable;
	String  m_szIDMSControlField;
	int     m_nIDMSOffsetInOwner;
	String  m_szExcludeFromSupTest;

	/**
	 * Every String field starts as "", so equals and the comma-list searches in update and delete
	 * can call String methods without null checks.
	 */
	public RepoOutputField() {
		init();
	}

	/**
	 * Copies every argument as given and does not call init. A null String passed here stays null
	 * and makes equals, and the list searches in update and delete, throw NullPointerException.
	 */
	public RepoOutputField(
		String szGroupId, String szOutputTargetName, String szOutputTableName, int nOutputFieldSeq, String szOutputFieldName, String szValidFrom, String szValidUntil,
		String	szDescription, String szFieldActive, int nFieldType, int nFieldLen, int nFieldScale, int nFieldCCSID, String szUnsignedNumeric,
		String	szRedefineOfField, int nRedefineSequence, int nExitFlag, int nUserFieldExitNo, String szDefaultValue, String szNULLTestValue,
		String	szAdabasName, String szWithInTable, String szIDMSControlField, int nIDMSOffsetInOwner, String szExcludeFromSupTest)
	{
		m_szGroupId           = szGroupId;
		m_szOutputTargetName  = szOutputTargetName;
		m_szOutputTableName   = szOutputTableName;
		m_nOutputFieldSeq     = nOutputFieldSeq;
		m_szOutputFieldName   = szOutputFieldName;
		m_szValidFrom         = szValidFrom;
		m_szValidUntil        = szValidUntil;

		m_szDescription       = szDescription;
		m_szFieldActive       = szFieldActive;
		m_nFieldType          = nFieldType;
		m_nFieldLen           = nFieldLen;
		m_nFieldScale         = nFieldScale;
		m_nFieldCCSID         = nFieldCCSID;
		m_szUnsignedNumeric   = szUnsignedNumeric;
		m_szRedefineOfField   = szRedefineOfField;
		m_nRedefineSequence   = nRedefineSequence;
		m_nExitFlag           = nExitFlag;
		m_nUserFieldExitNo    = nUserFieldExitNo;
		m_szDefaultValue      = szDefaultValue;
		m_szNULLTestValue     = szNULLTestValue;
		m_szAdabasName        = szAdabasName;
		m_szWithInTable       = szWithInTable;
		m_szIDMSControlField  = szIDMSControlField;
		m_nIDMSOffsetInOwner  = nIDMSOffsetInOwner;
		m_szExcludeFromSupTest= szExcludeFromSupTest;
	}

	/**
	 * init runs first, so the non-key attributes get their empty defaults. Only the seven key
	 * values are then set, which is all that delete's WHERE clause needs.
	 */
	public RepoOutputField(
		String szGroupId, String szOutputTargetName, String szOutputTableName, int nOutputFieldSeq, String szOutputFieldName, String szValidFrom, String szValidUntil)
	{
		init();
		m_szGroupId           = szGroupId;
		m_szOutputTargetName  = szOutputTargetName;
		m_szOutputTableName   = szOutputTableName;
		m_nOutputFieldSeq     = nOutputFieldSeq;
		m_szOutputFieldName   = szOutputFieldName;
		m_szValidFrom         = szValidFrom;
		m_szValidUntil        = szValidUntil;
	}

	/**
	 * Copies the 25 fields one by one. String fields share references, which is harmless because
	 * Strings are immutable, so the copy can be changed without affecting Template. A null
	 * Template gives a defaulted object instead of an exception. Both clone methods build on this
	 * constructor.
	 */
	public RepoOutputField(RepoOutputField Template) {
		if (Template != null) {
			m_szGroupId           = Template.m_szGroupId;
			m_szOutputTargetName  = Template.m_szOutputTargetName;
			m_szOutputTableName   = Template.m_szOutputTableName;
			m_nOutputFieldSeq     = Template.m_nOutputFieldSeq;
			m_szOutputFieldName   = Template.m_szOutputFieldName;
			m_szValidFrom         = Template.m_szValidFrom;
			m_szValidUntil        = Template.m_szValidUntil;

			m_szDescription       = Template.m_szDescription;
			m_szFieldActive       = Template.m_szFieldActive;
			m_nFieldType          = Template.m_nFieldType;
			m_nFieldLen           = Template.m_nFieldLen;
			m_nFieldScale         = Template.m_nFieldScale;
			m_nFieldCCSID         = Template.m_nFieldCCSID;
			m_szUnsignedNumeric   = Template.m_szUnsignedNumeric;
			m_szRedefineOfField   = Template.m_szRedefineOfField;
			m_nRedefineSequence   = Template.m_nRedefineSequence;
			m_nExitFlag           = Template.m_nExitFlag;
			m_nUserFieldExitNo    = Template.m_nUserFieldExitNo;
			m_szDefaultValue      = Template.m_szDefaultValue;
			m_szNULLTestValue     = Template.m_szNULLTestValue;
			m_szAdabasName        = Template.m_szAdabasName;
			m_szWithInTable       = Template.m_szWithInTable;
			m_szIDMSControlField  = Template.m_szIDMSControlField;
			m_nIDMSOffsetInOwner  = Template.m_nIDMSOffsetInOwner;
			m_szExcludeFromSupTest= Template.m_szExcludeFromSupTest;
		}
		else {
			init();
		}
	}

	/**
	 * Reads row nRecord of a parsed result. Each header name is upper-cased before matching, so
	 * the query may use any letter case. Unlisted columns are ignored, and fields whose column is
	 * absent keep the init defaults. getKfOnly relies on this because it selects only the seven
	 * key columns.
	 */
	public RepoOutputField(RepoResultStruct ResultStruct, int nRecord) {
		RepoHeaderStruct
			Header;

		init();
		int nColumns = ResultStruct.m_nColumns;
		for (int nColumn=0; nColumn<nColumns; nColumn++) {
			Header = ResultStruct.m_HeaderList.get(nColumn);
			String szColumnName = Header.m_szName.toUpperCase();
			switch (szColumnName) {
				case "GROUPID":
					m_szGroupId = ResultStruct.getString(nRecord, nColumn);
					break;

				case "OUTPUTTARGETNAME":
					m_szOutputTargetName = ResultStruct.getString(nRecord, nColumn);
					break;

				case "OUTPUTTABLENAME":
					m_szOutputTableName = ResultStruct.getString(nRecord, nColumn);
					break;

				case "OUTPUTFIELDSEQ":
					m_nOutputFieldSeq = ResultStruct.getInt(nRecord, nColumn);
					break;

				case "OUTPUTFIELDNAME":
					m_szOutputFieldName = ResultStruct.getString(nRecord, nColumn);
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

				case "FIELDACTIVE":
					m_szFieldActive = ResultStruct.getString(nRecord, nColumn);
					break;

				case "FIELDTYPE":
					m_nFieldType = ResultStruct.getInt(nRecord, nColumn);
					break;

				case "FIELDLEN":
					m_nFieldLen = ResultStruct.getInt(nRecord, nColumn);
					break;

				case "FIELDSCALE":
					m_nFieldScale = ResultStruct.getInt(nRecord, nColumn);
					break;

				case "FIELDCCSID":
					m_nFieldCCSID = ResultStruct.getInt(nRecord, nColumn);
					break;

				case "UNSIGNEDNUMERIC":
					m_szUnsignedNumeric = ResultStruct.getString(nRecord, nColumn);
					break;

				case "REDEFINEOFFIELD":
					m_szRedefineOfField = ResultStruct.getString(nRecord, nColumn);
					break;

				case "REDEFINESEQUENCE":
					m_nRedefineSequence = ResultStruct.getInt(nRecord, nColumn);
					break;

				case "EXITFLAG":
					m_nExitFlag = ResultStruct.getInt(nRecord, nColumn);
					break;

				case "USERFIELDEXITNO":
					m_nUserFieldExitNo = ResultStruct.getInt(nRecord, nColumn);
					break;

				case "DEFAULTVALUE":
					m_szDefaultValue = ResultStruct.getString(nRecord, nColumn);
					break;

				case "NULLTESTVALUE":
					m_szNULLTestValue = ResultStruct.getString(nRecord, nColumn);
					break;

				case "ADABASNAME":
					m_szAdabasName = ResultStruct.getString(nRecord, nColumn);
					break;

				case "WITHINTABLE":
					m_szWithInTable = ResultStruct.getString(nRecord, nColumn);
					break;


				case "IDMSCONTROLFIELD":
					m_szIDMSControlField = ResultStruct.getString(nRecord, nColumn);
					break;

				case "IDMSOFFSETINOWNER":
					m_nIDMSOffsetInOwner = ResultStruct.getInt(nRecord, nColumn);
					break;

				case "EXCLUDEFROMSUPTEST":
					m_szExcludeFromSupTest = ResultStruct.getString(nRecord, nColumn);
					break;
			}
		}
	}

	/**
	 * Same as the two-argument form with an empty prefix, so each key is matched in full after
	 * upper-casing.
	 */
	public RepoOutputField(JSONObject jobject) {
		this(jobject, "");
	}

	/**
	 * Fills the fields from a JSON object, matching keys case-insensitively after cutting
	 * szFirstCharsToIgnore.length() characters off their front. Only the length of the prefix
	 * counts, not its text. With "OF_", the key "of_GroupId" becomes "GROUPID", and so would
	 * "XY_GroupId". szFirstCharsToIgnore must not be null. Unknown keys are skipped, unmatched
	 * fields keep their init defaults, and a null jobject yields a defaulted object.
	 */
	public RepoOutputField(JSONObject jobject, String szFirstCharsToIgnore) {
		int
			nFirstCharsToIgnore, nValue;

		init();
		if (jobject != null) {
			Iterator		keys         = jobject.keySet().iterator();
			Object			oValue;

			nFirstCharsToIgnore = szFirstCharsToIgnore.length();
			while (keys.hasNext()) {
				String szKey = (String)keys.next();
				oValue=jobject.get(szKey);
				szKey = szKey.toUpperCase();
				// The cut happens after upper-casing. A key no longer than the prefix becomes ""
				// and matches no case.
				if (nFirstCharsToIgnore > 0) { if (szKey.length() > nFirstCharsToIgnore) szKey=szKey.substring(nFirstCharsToIgnore); else szKey = "";}

				// Numbers are narrowed to int before the switch. json-simple parses integral JSON
				// numbers as Long, so that branch is the usual one. intValue keeps only the low 32
				// bits, so 4294967297 becomes 1. Any other value type, including Double and JSON
				// null, leaves 0 for the int fields.
				nValue = 0;
				if (oValue instanceof Long)			{ nValue = ((Long)oValue).intValue(); }
				else if (oValue instanceof Integer)	{ nValue =  (Integer)oValue; }
				else if (oValue instanceof Short)	{ nValue = ((Short)oValue).intValue(); }

				switch (szKey) {
					case "GROUPID":
						// String fields are set by cast. A JSON number under a string key throws
						// ClassCastException, while JSON null stores null in the field.
						m_szGroupId = (String)oValue;
						break;
	
					case "OUTPUTTARGETNAME":
						m_szOutputTargetName = (String)oValue;
						break;
	
					case "OUTPUTTABLENAME":
						m_szOutputTableName = (String)oValue;
						break;
	
					case "OUTPUTFIELDSEQ":
						m_nOutputFieldSeq = nValue;
						break;
	
					case "OUTPUTFIELDNAME":
						m_szOutputFieldName = (String)oValue;
						break;
	
					case "VALIDFROM":
						m_szValidFrom = (String)oValue;
						break;
	
					case "VALIDUNTIL":
						m_szValidUntil = (String)oValue;
						break;
	
	
					case "DESCRIPTION":
						m_szDescription = (String)oValue;
						break;
	
					case "FIELDACTIVE":
						m_szFieldActive = (String)oValue;
						break;
	
					case "FIELDTYPE":
						m_nFieldType = nValue;
						break;
	
					case "FIELDLEN":
						m_nFieldLen = nValue;
						break;
	
					case "FIELDSCALE":
						m_nFieldScale = nValue;
						break;
	
					case "FIELDCCSID":
						m_nFieldCCSID = nValue;
						break;
	
					case "UNSIGNEDNUMERIC":
						m_szUnsignedNumeric = (String)oValue;
						break;
	
					case "REDEFINEOFFIELD":
						m_szRedefineOfField = (String)oValue;
						break;
	
					case "REDEFINESEQUENCE":
						m_nRedefineSequence = nValue;
						break;
	
					case "EXITFLAG":
						m_nExitFlag = nValue;
						break;
	
					case "USERFIELDEXITNO":
						m_nUserFieldExitNo = nValue;
						break;
	
					case "DEFAULTVALUE":
						m_szDefaultValue = (String)oValue;
						break;
	
					case "NULLTESTVALUE":
						m_szNULLTestValue = (String)oValue;
						break;
	
					case "ADABASNAME":
						m_szAdabasName = (String)oValue;
						break;
	
					case "WITHINTABLE":
						m_szWithInTable = (String)oValue;
						break;
	
	
					case "IDMSCONTROLFIELD":
						m_szIDMSControlField = (String)oValue;
						break;
	
					case "IDMSOFFSETINOWNER":
						m_nIDMSOffsetInOwner = nValue;
						break;
	
					case "EXCLUDEFROMSUPTEST":
						m_szExcludeFromSupTest = (String)oValue;
						break;
				}
			}
		}
	}
	
	/**
	 * Resets every field to "" or 0. Constructors that fill only some fields call it first so that
	 * no field is left null.
	 */
	public void init() {
		m_szGroupId           = "";
		m_szOutputTargetName  = "";
		m_szOutputTableName   = "";
		m_nOutputFieldSeq     = 0;
		m_szOutputFieldName   = "";
		m_szValidFrom         = "";
		m_szValidUntil        = "";

		m_szDescription       = "";
		m_szFieldActive       = "";
		m_nFieldType          = 0;
		m_nFieldLen           = 0;
		m_nFieldScale         = 0;
		m_nFieldCCSID         = 0;
		m_szUnsignedNumeric   = "";
		m_szRedefineOfField   = "";
		m_nRedefineSequence   = 0;
		m_nExitFlag           = 0;
		m_nUserFieldExitNo    = 0;
		m_szDefaultValue      = "";
		m_szNULLTestValue     = "";
		m_szAdabasName        = "";
		m_szWithInTable       = "";
		m_szIDMSControlField  = "";
		m_nIDMSOffsetInOwner  = 0;
		m_szExcludeFromSupTest= "";
	}

	/**
	 * Overloads Object.equals rather than overriding it. It is chosen only when the argument's
	 * static type is RepoOutputField, so ArrayList.indexOf still compares by identity. It compares
	 * all 25 fields, Strings by content. A null argument, or a null String field on this object,
	 * throws NullPointerException. getNextField, getPreviousField and flattenField use it to find
	 * fields in a list.
	 */
	public boolean equals(RepoOutputField CompareWith) {
		if (m_szGroupId.equals(CompareWith.m_szGroupId) &&
			m_szOutputTargetName.equals(CompareWith.m_szOutputTargetName) &&
			m_szOutputTableName.equals(CompareWith.m_szOutputTableName) &&
			m_nOutputFieldSeq == CompareWith.m_nOutputFieldSeq &&
			m_szOutputFieldName.equals(CompareWith.m_szOutputFieldName) &&
			m_szValidFrom.equals(CompareWith.m_szValidFrom) &&
			m_szValidUntil.equals(CompareWith.m_szValidUntil) &&

			m_szDescription.equals(CompareWith.m_szDescription) &&
			m_szFieldActive.equals(CompareWith.m_szFieldActive) &&
			m_nFieldType == CompareWith.m_nFieldType &&
			m_nFieldLen == CompareWith.m_nFieldLen &&
			m_nFieldScale == CompareWith.m_nFieldScale &&
			m_nFieldCCSID == CompareWith.m_nFieldCCSID &&
			m_szUnsignedNumeric.equals(CompareWith.m_szUnsignedNumeric) &&
			m_szRedefineOfField.equals(CompareWith.m_szRedefineOfField) &&
			m_nRedefineSequence == CompareWith.m_nRedefineSequence &&
			m_nExitFlag == CompareWith.m_nExitFlag &&
			m_nUserFieldExitNo == CompareWith.m_nUserFieldExitNo &&
			m_szDefaultValue.equals(CompareWith.m_szDefaultValue) &&
			m_szNULLTestValue.equals(CompareWith.m_szNULLTestValue) &&
			m_szAdabasName.equals(CompareWith.m_szAdabasName) &&
			m_szWithInTable.equals(CompareWith.m_szWithInTable) &&
			m_szIDMSControlField.equals(CompareWith.m_szIDMSControlField) &&
			m_nIDMSOffsetInOwner == CompareWith.m_nIDMSOffsetInOwner &&
			m_szExcludeFromSupTest.equals(CompareWith.m_szExcludeFromSupTest)) return true;
		return false;
	}

	/**
	 * Compares six of the seven key values and leaves out OutputFieldSeq, so two rows that differ
	 * only in position compare equal. A null argument yields false, but a null field on this
	 * object throws.
	 */
	public boolean equals(String szGroupId, String szOutputTargetName, String szOutputTableName, String szOutputFieldName, String szValidFrom, String szValidUntil) {
		if (m_szGroupId.equals(szGroupId) &&
			m_szOutputTargetName.equals(szOutputTargetName) &&
			m_szOutputTableName.equals(szOutputTableName) &&
			m_szOutputFieldName.equals(szOutputFieldName) &&
			m_szValidFrom.equals(szValidFrom) &&
			m_szValidUntil.equals(szValidUntil)) return true;
		return false;
	}

	/**
	 * Reports whether a row can be addressed exactly: the six key strings must be non-null and
	 * non-empty, and OutputFieldSeq must not be 0. A negative sequence number passes the test.
	 */
	public boolean allKeyValuesSet() {
		if (m_szGroupId          != null && m_szGroupId.length()          > 0 &&
			m_szOutputTargetName != null && m_szOutputTargetName.length() > 0 &&
			m_szOutputTableName  != null && m_szOutputTableName.length()  > 0 &&
			                                m_nOutputFieldSeq                != 0 &&
			m_szOutputFieldName  != null && m_szOutputFieldName.length()  > 0 &&
			m_szValidFrom        != null && m_szValidFrom.length()        > 0 &&
			m_szValidUntil       != null && m_szValidUntil.length()       > 0) return true;
		return false;
	}

	/**
	 * Returns null for null input, otherwise a copy made by the copy constructor.
	 */
	public static RepoOutputField clone(RepoOutputField ObjectToClone) {
		if (ObjectToClone != null) return new RepoOutputField(ObjectToClone);

		return null;
	}

	/**
	 * Overrides Object.clone with a covariant return type. It builds the copy through the copy
	 * constructor instead of super.clone, so Cloneable is not needed and no
	 * CloneNotSupportedException can occur.
	 */
	@Override
	public RepoOutputField clone() {
		return new RepoOutputField(this);
	}

	/**
	 * Overwrites this object's fields in place, so any list or dialog holding this instance sees
	 * the new values. A null source leaves the object unchanged.
	 */
	public void copyValuesFrom(RepoOutputField OriginalOutputField) {
		if (OriginalOutputField != null) {
			m_szGroupId               = OriginalOutputField.m_szGroupId;
			m_szOutputTargetName      = OriginalOutputField.m_szOutputTargetName;
			m_szOutputTableName       = OriginalOutputField.m_szOutputTableName;
			m_nOutputFieldSeq		  = OriginalOutputField.m_nOutputFieldSeq;
			m_szOutputFieldName       = OriginalOutputField.m_szOutputFieldName;
			m_szValidFrom             = OriginalOutputField.m_szValidFrom;
			m_szValidUntil            = OriginalOutputField.m_szValidUntil;

			m_szDescription           = OriginalOutputField.m_szDescription;
			m_szFieldActive           = OriginalOutputField.m_szFieldActive;
			m_nFieldType              = OriginalOutputField.m_nFieldType;
			m_nFieldLen               = OriginalOutputField.m_nFieldLen;
			m_nFieldScale             = OriginalOutputField.m_nFieldScale;
			m_nFieldCCSID             = OriginalOutputField.m_nFieldCCSID;
			m_szUnsignedNumeric       = OriginalOutputField.m_szUnsignedNumeric;
			m_szRedefineOfField       = OriginalOutputField.m_szRedefineOfField;
			m_nRedefineSequence       = OriginalOutputField.m_nRedefineSequence;
			m_nExitFlag               = OriginalOutputField.m_nExitFlag;
			m_nUserFieldExitNo        = OriginalOutputField.m_nUserFieldExitNo;
			m_szDefaultValue          = OriginalOutputField.m_szDefaultValue;
			m_szNULLTestValue         = OriginalOutputField.m_szNULLTestValue;
			m_szAdabasName            = OriginalOutputField.m_szAdabasName;
			m_szWithInTable           = OriginalOutputField.m_szWithInTable;
			m_szIDMSControlField      = OriginalOutputField.m_szIDMSControlField;
			m_nIDMSOffsetInOwner      = OriginalOutputField.m_nIDMSOffsetInOwner;
			m_szExcludeFromSupTest    = OriginalOutputField.m_szExcludeFromSupTest;
		}
	}

	/**
	 * Returns the matching rows as objects, or null when the statement fails or its result cannot
	 * be parsed; no matching rows gives an empty list. Each key argument the helpers accept
	 * narrows the query. delete and flattenField depend on the ORDER BY below for field order.
	 */
	public static ArrayList<RepoOutputField> get(String szGroupId, String szOutputTargetName, String szOutputTableName, int nOutputFieldSeq, String szOutputFieldName, String szValidFrom, String szValidUntil) {
		String
			szQuery = "SELECT * FROM <SCHEMA><CREATOR>OutputFields ",
			szWhere = "WHERE ";
		ReturnStruct
			RS;
		long
			lQueryStart, lQueryEnd, lListEnd;
		RepoResultStruct
			ResultStruct;
		ArrayList<RepoOutputField>
			OutputFields;

		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputTargetName", szOutputTargetName);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputTableName", szOutputTableName);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputFieldSeq", nOutputFieldSeq, 0);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputFieldName", szOutputFieldName);
		// When a ValidUntil is given, both validity bounds must match exactly. Otherwise
		// szValidFrom is used as a point in time: the LE and G helpers keep rows whose ValidFrom
		// is at most that value and whose ValidUntil lies above it.
		if (szValidUntil != null && szValidUntil.length() > 0) {
			szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
		}
		else {
			szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhereG(szWhere, "ValidUntil", szValidFrom);
		}
		// When no condition was added, szWhere still equals its 6-character seed "WHERE ". In that
		// case the clause is left off and the whole table is selected.
		if (szWhere.length() > 6) szQuery += szWhere;
		// The ordinals refer to column positions. With the key columns in the order of getKfOnly's
		// select list, this sorts by group, target and table, then by ValidFrom and ValidUntil,
		// then by OutputFieldSeq and OutputFieldName.
		szQuery += " ORDER BY 1, 2, 3, 6, 7, 4, 5 ";
		Dashboard.WriteTrace("SQL query: " + szQuery);

		// The query time and the list-building time go to the trace only; they do not affect the
		// result.
		lQueryStart = System.currentTimeMillis();
		RS = RepoAccess.repositorySql(szQuery, true); 
		lQueryEnd = System.currentTimeMillis();
		Dashboard.WriteTrace("SQL query: " + Long.toString(lQueryEnd - lQueryStart) + " ms.");

		if (RS != null && RS.bResult == true && RS.lErrCode == 0) {
			ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			if (ResultStruct != null) {
				OutputFields = new ArrayList<RepoOutputField>();

				for (int nRecord=0; nRecord<ResultStruct.m_nRecords; nRecord++) {
					RepoOutputField OutputField = new RepoOutputField(ResultStruct, nRecord);
					// Stored values are converted to their in-memory form: escape sequences in the
					// two value fields are decoded, and the one-character flags become strings.
					// update and generateInsertSQL apply the inverse conversions. Objects written
					// back must therefore hold this form.
					OutputField.m_szDefaultValue = RepoAccess.escapeSequence2CString(OutputField.m_szDefaultValue);
					OutputField.m_szNULLTestValue = RepoAccess.escapeSequence2CString(OutputField.m_szNULLTestValue);
					OutputField.m_szFieldActive = RepoAccess.char1ToString(OutputField.m_szFieldActive);
					OutputField.m_szUnsignedNumeric = RepoAccess.char1ToString(OutputField.m_szUnsignedNumeric);
					OutputField.m_szIDMSControlField = RepoAccess.char1ToString(OutputField.m_szIDMSControlField);
					OutputField.m_szExcludeFromSupTest = RepoAccess.char1ToString(OutputField.m_szExcludeFromSupTest);
					OutputFields.add(OutputField);
				}	
				lListEnd = System.currentTimeMillis();
				Dashboard.WriteTrace("Create list: " + Long.toString(lListEnd - lQueryEnd) + " ms.");

				return OutputFields;
			}	
		}
		return null;
	}

	/**
	 * Filters and sorts like get but selects only the seven key columns. The other fields keep
	 * their init defaults. None of get's conversions are applied because none of the converted
	 * columns are read.
	 */
	public static ArrayList<RepoOutputField> getKfOnly(String szGroupId, String szOutputTargetName, String szOutputTableName, int nOutputFieldSeq, String szOutputFieldName, String szValidFrom, String szValidUntil) {
		String
			szQuery = "SELECT",
			szWhere = "WHERE ";
		ReturnStruct
			RS;
		RepoResultStruct
			ResultStruct;
		ArrayList<RepoOutputField>
			OutputFields;

		szQuery += " GroupId,";
		szQuery +=" OutputTargetName,";
		szQuery +=" OutputTableName,";
		szQuery +=" OutputFieldSeq,";
		szQuery +=" OutputFieldName,";
		szQuery +=" ValidFrom,";
		szQuery +=" ValidUntil";
		szQuery += " FROM <SCHEMA><CREATOR>OutputFields ";
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputTargetName", szOutputTargetName);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputTableName", szOutputTableName);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputFieldSeq", nOutputFieldSeq, 0);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputFieldName", szOutputFieldName);
		if (szValidUntil != null && szValidUntil.length() > 0) {
			szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
		}
		else {
			szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhereG(szWhere, "ValidUntil", szValidFrom);
		}
		if (szWhere.length() > 6) szQuery += szWhere;

		szQuery += " ORDER BY 1, 2, 3, 6, 7, 4, 5 ";

		RS = RepoAccess.repositorySql(szQuery, true); 
		if (RS != null && RS.bResult == true && RS.lErrCode == 0) {
			ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			if (ResultStruct != null) {
				OutputFields = new ArrayList<RepoOutputField>();

				for (int nRecord=0; nRecord<ResultStruct.m_nRecords; nRecord++) {
					RepoOutputField OutputField = new RepoOutputField(ResultStruct, nRecord);
					OutputFields.add(OutputField);
				}	

				return OutputFields;
			}	
		}
		return null;
	}

	/**
	 * Counts matching rows and returns -1 when the statement or its parsing fails. Unlike get,
	 * ValidFrom and ValidUntil are each matched exactly, even when ValidUntil is empty.
	 */
	public static int getCount(String szGroupId, String szOutputTargetName, String szOutputTableName, int nOutputFieldSeq, String szOutputFieldName, String szValidFrom, String szValidUntil) {
		String
			szQuery = "SELECT count(*) FROM <SCHEMA><CREATOR>OutputFields ",
			szWhere = "WHERE ";
		ReturnStruct
			RS;
		RepoResultStruct
			ResultStruct;

		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputTargetName", szOutputTargetName);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputTableName", szOutputTableName);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputFieldSeq", nOutputFieldSeq, 0);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputFieldName", szOutputFieldName);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
		if (szWhere.length() > 6) szQuery += szWhere;

		RS = RepoAccess.repositorySql(szQuery, true); 
		if (RS != null && RS.bResult == true && RS.lErrCode == 0) {
			ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			if (ResultStruct != null) {
				// count(*) yields a single row with a single column, read at position 0,0.
				return  ResultStruct.getInt(0, 0);
			}	
		}
		return -1;
	}

	/**
	 * Single entry point for writes. Unless both objects are null, exactly one of three paths
	 * runs. With both given, the row identified by before is updated to after's values. With only
	 * after, that row is inserted; with only before, that row is deleted. With
	 * bTransactionHandling the work sits between transactionStart and transactionEnd, and
	 * transactionEnd receives true only when the result code is 0.
	 */
	public static RepoChangeReturnStruct change(RepoOutputField before, RepoOutputField after, boolean bAdjustFollowingSequenceNumbers, boolean bCreateUndo, boolean bTransactionHandling) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		ReturnStruct RS;

		// When both objects are null the result is code 257, and no transaction is opened.
		if (before == null && after == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		if (bTransactionHandling) {
			RS = RepoAccess.transactionStart();
			
			// A start failure is reported only when a ReturnStruct came back with bResult false
			// and a non-zero error code. The result is then 768 with the SQL error and message
			// copied in, and no change is attempted.
			if (RS != null &&
				RS.bResult != true &&
				RS.lErrCode != 0) {
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg  = RS.szErrMsg;
				return RCRS;
			}
		}

		if (before != null && after != null) RCRS = update(before, after, bAdjustFollowingSequenceNumbers);
		if (before == null && after != null) RCRS = insert(after, bAdjustFollowingSequenceNumbers);
		if (before != null && after == null) RCRS = delete(before, bAdjustFollowingSequenceNumbers);

		if (bTransactionHandling) {
			// A failing end call replaces the change's result with code 768, even when the change
			// itself returned 0.
			if (RCRS != null && RCRS.m_nRc == 0) RS = RepoAccess.transactionEnd(true);
			else RS = RepoAccess.transactionEnd(false);

			if (RS != null &&
				RS.bResult != true &&
				RS.lErrCode != 0) {
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg  = RS.szErrMsg;
				return RCRS;
			}
		}

		return RCRS;
	}

	/**
	 * Rewrites the stored row that matches before's key with every value of after, so key columns
	 * such as the name or the sequence can change. On success it refreshes the table's last-change
	 * mark. When the name changed or the field was switched to inactive, it carries the change
	 * into linkages, table key lists and replication rules. A failing follow-up statement's result
	 * replaces the main result.
	 */
	private static RepoChangeReturnStruct update(RepoOutputField before, RepoOutputField after, boolean bAdjustFollowingSequenceNumbers) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		String
			szUpdate, szWhere;
		ArrayList<RepoParameterStruct>
			Parameter;
		String
			szEscDescription, szFieldActive, szDefaultValue, szNULLTestValue, szUnsignedNumeric, szIDMSControlField, szExcludeFromSupTest;

		if (before == null || after == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		// All 25 columns are set. Parameter is filled in the same order as the markers: the SET
		// values first, then the WHERE values appended by addWhereAndPara.
		szUpdate = "UPDATE <SCHEMA><CREATOR>OutputFields SET GroupId = <PMARKER>, OutputTargetName = <PMARKER>, OutputTableName = <PMARKER>, OutputFieldSeq = <PMARKER>, OutputFieldName = <PMARKER>, " +
					"ValidFrom = <PMARKER>, ValidUntil = <PMARKER>, Description = <PMARKER>, FieldType = <PMARKER>, FieldLen = <PMARKER>, FieldScale = <PMARKER>, " +
					"ExitFlag = <PMARKER>, UserFieldExitNo = <PMARKER>, DefaultValue = <PMARKER>, NULLTestValue = <PMARKER>, FieldActive = <PMARKER>, " +
					"AdabasName = <PMARKER>, WithInTable = <PMARKER>, FieldCCSID = <PMARKER>, " +
					"UnsignedNumeric = <PMARKER>, IDMSControlField = <PMARKER>, IDMSOffsetInOwner = <PMARKER>, RedefineOfField = <PMARKER>, " +
					"RedefineSequence = <PMARKER>, ExcludeFromSupTest = <PMARKER> ";

		Parameter = new ArrayList<RepoParameterStruct>();

		// The description is escaped and stripped of line breaks. The flag and value fields are
		// converted back to their stored forms, the inverse of what get applies when reading.
		szEscDescription    = RepoAccess.escapeIfNeeded(after.m_szDescription);
		szEscDescription    = RepoAccess.removeNewLines(szEscDescription);	
		szFieldActive       = RepoAccess.stringToChar1(after.m_szFieldActive);
		szDefaultValue      = RepoAccess.string2EscapeSequence(after.m_szDefaultValue);
		szNULLTestValue     = RepoAccess.string2EscapeSequence(after.m_szNULLTestValue);
		szUnsignedNumeric   = RepoAccess.stringToChar1(after.m_szUnsignedNumeric);
		szIDMSControlField  = RepoAccess.stringToChar1(after.m_szIDMSControlField);
		szExcludeFromSupTest= RepoAccess.stringToChar1(after.m_szExcludeFromSupTest);

		RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
		RepoAccess.addPara(Parameter, "OutputTargetName", after.m_szOutputTargetName);
		RepoAccess.addPara(Parameter, "OutputTableName", after.m_szOutputTableName);
		RepoAccess.addPara(Parameter, "OutputFieldSeq", after.m_nOutputFieldSeq);
		RepoAccess.addPara(Parameter, "OutputFieldName", after.m_szOutputFieldName);
		RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);

		RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
		RepoAccess.addPara(Parameter, "FieldType", after.m_nFieldType);
		RepoAccess.addPara(Parameter, "FieldLen", after.m_nFieldLen);
		RepoAccess.addPara(Parameter, "FieldScale", after.m_nFieldScale);
		RepoAccess.addPara(Parameter, "ExitFlag", after.m_nExitFlag);
		RepoAccess.addPara(Parameter, "UserFieldExitNo", after.m_nUserFieldExitNo);
		RepoAccess.addPara(Parameter, "DefaultValue", szDefaultValue, true);
		RepoAccess.addPara(Parameter, "NULLTestValue", szNULLTestValue, true);
		RepoAccess.addPara(Parameter, "FieldActive", szFieldActive);
		RepoAccess.addPara(Parameter, "AdabasName", after.m_szAdabasName);
		RepoAccess.addPara(Parameter, "WithInTable", after.m_szWithInTable);


		RepoAccess.addPara(Parameter, "FieldCCSID", after.m_nFieldCCSID);
		RepoAccess.addPara(Parameter, "UnsignedNumeric", szUnsignedNumeric);
		RepoAccess.addPara(Parameter, "IDMSControlField" , szIDMSControlField);
		RepoAccess.addPara(Parameter, "IDMSOffsetInOwner" , after.m_nIDMSOffsetInOwner);
		RepoAccess.addPara(Parameter, "RedefineOfField", after.m_szRedefineOfField);
		RepoAccess.addPara(Parameter, "RedefineSequence", after.m_nRedefineSequence);
		RepoAccess.addPara(Parameter, "ExcludeFromSupTest" , szExcludeFromSupTest);

		// The row is found by before's key values, so a renamed or moved field is still located
		// under its old key.
		szWhere = "WHERE ";
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTableName", before.m_szOutputTableName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputFieldSeq", before.m_nOutputFieldSeq , 0);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputFieldName", before.m_szOutputFieldName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
		if (szWhere.length() > 6) szUpdate += szWhere;

		szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

		ReturnStruct RS = RepoAccess.repositorySql(szUpdate);
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoOutputField", "Update", szUpdate); 

		// Dependent rows are touched only after the main update succeeded. The last-change mark is
		// refreshed for after's table version.
		if (RCRS.m_nRc == 0) {
			RepoOutputTable.updateLastChange(after.m_szGroupId, after.m_szOutputTargetName, after.m_szOutputTableName, after.m_szValidFrom, after.m_szValidUntil);

			boolean bUpdateReplicationLinkages = false;
			boolean bUpdateReplicationRules    = false;
			boolean bUpdateOutputTables        = false;
			boolean bRemoveFieldFromKeys       = false;

			// A new OutputFieldName must replace the old one wherever the old one appears: in
			// ReplicationLinkage rows and in the comma-separated field lists of OutputTables and
			// ReplicationRules.
			if (before.m_szOutputFieldName.equals(after.m_szOutputFieldName) == false) {
				bUpdateReplicationLinkages = true;
				bUpdateReplicationRules    = true;
				bUpdateOutputTables        = true;
			}
			// Only a switch to a value beginning with 'N' triggers follow-ups, and the field is
			// then taken out of the key lists instead of renamed. charAt(0) requires after's value
			// to be non-empty whenever it differs from before's.
			if (before.m_szFieldActive.equals(after.m_szFieldActive) == false) {
				if (after.m_szFieldActive.charAt(0)  == 'N') {
					bUpdateReplicationRules = true;
					bUpdateOutputTables     = true;
					bRemoveFieldFromKeys    = true;
				}
			}

			if (bUpdateReplicationLinkages ||
				bUpdateReplicationRules    ||
				bUpdateOutputTables) {

				// Linkage rows are matched on before's output key; in that table the validity
				// columns are called OutputValidFrom and OutputValidUntil.
				if (bUpdateReplicationLinkages) {
					szUpdate = "UPDATE <SCHEMA><CREATOR>ReplicationLinkage SET OutputFieldName = <PMARKER> ";
					Parameter = new ArrayList<RepoParameterStruct>();
					RepoAccess.addPara(Parameter, "OutputFieldName", after.m_szOutputFieldName);
					szWhere = "WHERE ";
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTableName", before.m_szOutputTableName);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputFieldName", before.m_szOutputFieldName);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputValidFrom", before.m_szValidFrom);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputValidUntil", before.m_szValidUntil);
					if (szWhere.length() > 6) szUpdate += szWhere;

					szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

					RS = RepoAccess.repositorySql(szUpdate);
					RepoChangeReturnStruct RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoOutputField", "Update", szUpdate); 
					if (RCRS_Sub.m_nRc != 0) RCRS = RCRS_Sub;
				}

				// Runs only while no earlier step failed, and only when exactly one OutputTables
				// row matches before's table version; zero or several matches leave the lists
				// untouched. Inside the block, a failing statement records its result, but the
				// following statements in the block still run.
				if (bUpdateOutputTables &&
					RCRS.m_nRc == 0) {
					ArrayList<RepoOutputTable> OutputTables;

					OutputTables = RepoOutputTable.get(before.m_szGroupId, before.m_szOutputTargetName, before.m_szOutputTableName, before.m_szValidFrom, before.m_szValidUntil);
					if (OutputTables != null) {
						if (OutputTables.size() == 1) {
							RepoOutputTable Table = OutputTables.get(0);

							if (Table.m_szUniqueKeyFields.length() > 0) {
								// Wrapping the list in commas turns a name search into an exact
								// token search. For "A,B,C" and field B, ",A,B,C," contains ",B,",
								// while a field named A would not match inside "AB". Replacing
								// with ",X," gives ",A,X,C,", and trimBoth strips the outer commas
								// to give "A,X,C". For removal the replacement is a single comma,
								// so ",A,C," becomes "A,C".
								String szUniqueKeyFields = "," + Table.m_szUniqueKeyFields + ",";
								String szSearch = "," + before.m_szOutputFieldName + ",";
								if (szUniqueKeyFields.indexOf(szSearch) != -1) {
									String szReplace = "," + after.m_szOutputFieldName + ",";
									if (bRemoveFieldFromKeys) szReplace = ",";
									szUniqueKeyFields = szUniqueKeyFields.replace(szSearch, szReplace);
									szUniqueKeyFields = RepoAccess.trimBoth(szUniqueKeyFields, ",");
									szUpdate = "UPDATE <SCHEMA><CREATOR>OutputTables SET UniqueKeyFields = <PMARKER> ";
									Parameter = new ArrayList<RepoParameterStruct>();
									RepoAccess.addPara(Parameter, "UniqueKeyFields", szUniqueKeyFields, true);
									szWhere = "WHERE ";
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTable", before.m_szOutputTableName);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
									if (szWhere.length() > 6) szUpdate += szWhere;

									szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
									RS = RepoAccess.repositorySql(szUpdate);
									RepoChangeReturnStruct RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoOutputField", "Update", szUpdate); 
									if (RCRS_Sub.m_nRc != 0) RCRS = RCRS_Sub;
								}
							}
							// The five UserKeyFields columns are handled one at a time. Each is
							// updated only when it contains the field, and the loop index selects
							// both the member and the column name.
							if (Table.m_szUserKeyFields01.isEmpty() == false ||
								Table.m_szUserKeyFields02.isEmpty() == false ||
								Table.m_szUserKeyFields03.isEmpty() == false ||
								Table.m_szUserKeyFields04.isEmpty() == false ||
								Table.m_szUserKeyFields05.isEmpty() == false) {
								for (int nUserKeyFields=1; nUserKeyFields<=5; nUserKeyFields++) {
									String szUserKeyFields = "";
									// Indexes 1 to 5 produce UserKeyFields01 to UserKeyFields05.
									// The name goes into the statement text, so it only ever comes
									// from this loop.
									String szFieldName = String.format("UserKeyFields0%d", nUserKeyFields);
									if (nUserKeyFields == 1) szUserKeyFields = Table.m_szUserKeyFields01;
									else if (nUserKeyFields == 2) szUserKeyFields = Table.m_szUserKeyFields02;
									else if (nUserKeyFields == 3) szUserKeyFields = Table.m_szUserKeyFields03;
									else if (nUserKeyFields == 4) szUserKeyFields = Table.m_szUserKeyFields04;
									else if (nUserKeyFields == 5) szUserKeyFields = Table.m_szUserKeyFields05;
									szUserKeyFields = "," + szUserKeyFields + ",";

									String szSearch = "," + before.m_szOutputFieldName + ",";
									if (szUserKeyFields.indexOf(szSearch) != -1) {
										String szReplace = "," + after.m_szOutputFieldName + ",";
										if (bRemoveFieldFromKeys) szReplace = ",";
										szUserKeyFields = szUserKeyFields.replace(szSearch, szReplace);
										szUserKeyFields = RepoAccess.trimBoth(szUserKeyFields, ",");
										szUpdate = "UPDATE <SCHEMA><CREATOR>OutputTables SET " + szFieldName + " = <PMARKER> ";
										Parameter = new ArrayList<RepoParameterStruct>();
										RepoAccess.addPara(Parameter, szFieldName, szUserKeyFields, true);
										szWhere = "WHERE ";
										szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
										szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
										szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTable", before.m_szOutputTableName);
										szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
										szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
										if (szWhere.length() > 6) szUpdate += szWhere;

										szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
										RS = RepoAccess.repositorySql(szUpdate);
										RepoChangeReturnStruct RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoOutputField", "Update", szUpdate); 
										if (RCRS_Sub.m_nRc != 0) RCRS = RCRS_Sub;
									}
								}
							}
							// DLISSA and the list handled after it always receive after's name,
							// even when the field was deactivated. substring removes exactly one
							// comma from each end instead of calling trimBoth.
							if (Table.m_szDLISSA.length() > 0) {
								String szDLISSA = "," + Table.m_szDLISSA + ",";
								String szSearch = "," + before.m_szOutputFieldName + ",";
								if (szDLISSA.indexOf(szSearch) != -1) {
									String szReplace = "," + after.m_szOutputFieldName + ",";
									szDLISSA = szDLISSA.replace(szSearch, szReplace);
									szDLISSA = szDLISSA.substring(1, szDLISSA.length()-1);
									szUpdate = "UPDATE <SCHEMA><CREATOR>OutputTables SET DLISSA = <PMARKER> ";
									Parameter = new ArrayList<RepoParameterStruct>();
									RepoAccess.addPara(Parameter, "DLISSA", szDLISSA, true);
									szWhere = "WHERE ";
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTable", before.m_szOutputTableName);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
									if (szWhere.length() > 6) szUpdate += szWhere;

									szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
									RS = RepoAccess.repositorySql(szUpdate);
									RepoChangeReturnStruct RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoOutputField", "Update", szUpdate); 
									if (RCRS_Sub.m_nRc != 0) RCRS = RCRS_Sub;
								}
							}
							// Same rename as for DLISSA, applied to the second list of the table
							// row.
							if (Table.m_szMongoDBParentKeys.length() > 0) {
								String szMongoDBParentKeys = "," + Table.m_szMongoDBParentKeys + ",";
								String szSearch = "," + before.m_szOutputFieldName + ",";
								if (szMongoDBParentKeys.indexOf(szSearch) != -1) {
									String szReplace = "," + after.m_szOutputFieldName + ",";
									szMongoDBParentKeys = szMongoDBParentKeys.replace(szSearch, szReplace);
									szMongoDBParentKeys = szMongoDBParentKeys.substring(1, szMongoDBParentKeys.length()-1);
									szUpdate = "UPDATE <SCHEMA><CREATOR>OutputTables SET MongoDBParentKeys = <PMARKER> ";
									Parameter = new ArrayList<RepoParameterStruct>();
									RepoAccess.addPara(Parameter, "MongoDBParentKeys", szMongoDBParentKeys, true);
									szWhere = "WHERE ";
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTable", before.m_szOutputTableName);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
									if (szWhere.length() > 6) szUpdate += szWhere;

									szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
									RS = RepoAccess.repositorySql(szUpdate);
									RepoChangeReturnStruct RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoOutputField", "Update", szUpdate); 
									if (RCRS_Sub.m_nRc != 0) RCRS = RCRS_Sub;
								}
							}

						}
						OutputTables.clear();
					}
				}

				if (bUpdateReplicationRules &&
					RCRS.m_nRc == 0) {
					ArrayList<RepoReplicationRule> ReplicationRules;

					// The rule is looked up by group, output target, output table and before's
					// ValidFrom. As with the tables, only a single match is updated.
					ReplicationRules = RepoReplicationRule.get(before.m_szGroupId, "", "", before.m_szOutputTargetName, before.m_szOutputTableName, "", before.m_szValidFrom);
					if (ReplicationRules != null) {
						if (ReplicationRules.size() == 1) {
							RepoReplicationRule Rule = ReplicationRules.get(0);

							if (Rule.m_szAdjunctionKey.length() > 0 ||
								Rule.m_szActiveFlagField.length() > 0 ||
								Rule.m_szDWHTstmpField.length() > 0 ||
								Rule.m_szInitFieldsOnDeact.length() > 0 ||
								Rule.m_szBackUpdKeyFields.length() > 0) {

								String szSearch = "," + before.m_szOutputFieldName + ",";
								String szAdjunctionKey    = "," + Rule.m_szAdjunctionKey    + ",";
								String szActiveFlagField  = "," + Rule.m_szActiveFlagField  + ",";
								String szDWHTstmpField    = "," + Rule.m_szDWHTstmpField    + ",";
								String szInitFieldsOnDeact= "," + Rule.m_szInitFieldsOnDeact+ ",";
								String szBackUpdKeyFields = "," + Rule.m_szBackUpdKeyFields + ",";
								// When any of the five lists names the field, all five are
								// rewritten and written back together. The lists that did not
								// contain it are only trimmed of their outer commas.
								if (szAdjunctionKey.indexOf(szSearch) != -1   ||
									szActiveFlagField.indexOf(szSearch) != -1 ||
									szDWHTstmpField.indexOf(szSearch) != -1   ||
									szInitFieldsOnDeact.indexOf(szSearch) != -1 ||
									szBackUpdKeyFields.indexOf(szSearch) != -1) {
									String szReplace = "," + after.m_szOutputFieldName + ",";
									if (bRemoveFieldFromKeys) szReplace = ",";
									szAdjunctionKey     = szAdjunctionKey.replace(szSearch, szReplace);
									szAdjunctionKey     = RepoAccess.trimBoth(szAdjunctionKey, ",");
									szActiveFlagField   = szActiveFlagField.replace(szSearch, szReplace);
									szActiveFlagField   = RepoAccess.trimBoth(szActiveFlagField, ",");
									szDWHTstmpField     = szDWHTstmpField.replace(szSearch, szReplace);
									szDWHTstmpField     = RepoAccess.trimBoth(szDWHTstmpField, ",");
									szInitFieldsOnDeact = szInitFieldsOnDeact.replace(szSearch, szReplace);
									szInitFieldsOnDeact = RepoAccess.trimBoth(szInitFieldsOnDeact, ",");
									szBackUpdKeyFields  = szBackUpdKeyFields.replace(szSearch, szReplace);
									szBackUpdKeyFields  = RepoAccess.trimBoth(szBackUpdKeyFields, ",");
									szUpdate = "UPDATE <SCHEMA><CREATOR>ReplicationRules SET AdjunctionKey = <PMARKER>, ActiveFlagField = <PMARKER>, DWHTstmpField = <PMARKER>, InitFieldsOnDeact = <PMARKER>, BackUpdKeyFields = <PMARKER> ";
									Parameter = new ArrayList<RepoParameterStruct>();
									RepoAccess.addPara(Parameter, "AdjunctionKey", szAdjunctionKey, true);
									RepoAccess.addPara(Parameter, "ActiveFlagField", szActiveFlagField);
									RepoAccess.addPara(Parameter, "DWHTstmpField", szDWHTstmpField);
									RepoAccess.addPara(Parameter, "InitFieldsOnDeact", szInitFieldsOnDeact, true);
									RepoAccess.addPara(Parameter, "BackUpdKeyFields", szBackUpdKeyFields, true);
									szWhere = "WHERE ";
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTableName", before.m_szOutputTableName);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputValidFrom", before.m_szValidFrom);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputValidUntil", before.m_szValidUntil);
									if (szWhere.length() > 6) szUpdate += szWhere;

									szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
									RS = RepoAccess.repositorySql(szUpdate);
									RepoChangeReturnStruct RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoOutputField", "Update", szUpdate); 
									if (RCRS_Sub.m_nRc != 0) RCRS = RCRS_Sub;
								}
							}

						}
						ReplicationRules.clear();
					}
				}

			}
		}

		return RCRS;
	}

	/**
	 * Delete with the follow-up clean-up enabled; change reaches delete through this overload.
	 */
	private static RepoChangeReturnStruct delete(RepoOutputField before, boolean bAdjustFollowingSequenceNumbers) {
		return delete(before, bAdjustFollowingSequenceNumbers, false);
	}

	/**
	 * Deletes the row matching before's key values. With bAdjustFollowingSequenceNumbers, later
	 * fields then move down one position, and inside a redefine their RedefineSequence moves down
	 * too. Unless bFieldsOnly is set, it also removes the field's linkages and drops its name from
	 * the table and rule key lists. It then deletes field-table entries left without fields. Steps
	 * after a failure are skipped.
	 */
	public static RepoChangeReturnStruct delete(RepoOutputField before, boolean bAdjustFollowingSequenceNumbers, boolean bFieldsOnly) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		String
			szDelete, szWhere;
		ArrayList<RepoParameterStruct>
			Parameter;

		if (before == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		szDelete = "DELETE FROM <SCHEMA><CREATOR>OutputFields ";
		Parameter = new ArrayList<RepoParameterStruct>();
							
		szWhere = "WHERE ";
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTableName", before.m_szOutputTableName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputFieldSeq", before.m_nOutputFieldSeq , 0);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputFieldName", before.m_szOutputFieldName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
		if (szWhere.length() > 6) szDelete += szWhere;

		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

		ReturnStruct RS = RepoAccess.repositorySql(szDelete);
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoOutputField", "Delete", szDelete); 
		if (RCRS.m_nRc == 0) {
			RepoOutputTable.updateLastChange(before.m_szGroupId, before.m_szOutputTargetName, before.m_szOutputTableName, before.m_szValidFrom, before.m_szValidUntil);

			// Renumbering runs only when a row was actually deleted. An affected-record count of 0
			// means no row matched and nothing needs to move.
			if (bAdjustFollowingSequenceNumbers &&
				RCRS.m_lSqlAffectedRecords > 0) {
				// Every field of the table version with a higher OutputFieldSeq moves down by one.
				RepoChangeReturnStruct RCRS_Sub = adjustFollowingSequenceNumbers(before, "-1", ">");
				if (RCRS_Sub.m_nRc != 0) RCRS = RCRS_Sub;

				if (RCRS.m_nRc == 0 &&
					before.m_szRedefineOfField.length() > 0 &&
					before.m_nRedefineSequence > 0) {
					// The order matters: the sequence shift has already run, so the field that
					// followed the deleted one now holds before's OutputFieldSeq, and the filter
					// must use ">=". Example: seq 5 with RedefineSequence 2 is deleted; seq 6 and
					// 7 carry 3 and 4; seq 8 has the same RedefineOfField and RedefineSequence 1.
					// After the shift these sit at 5, 6 and 7. The lookup returns 7, and the
					// update lowers seq 5 and 6 to RedefineSequence 2 and 3.
					int nFieldSequenceFirstOut = getSequenceNumberOfFirstFieldOutsideRedefine(before);
					RCRS_Sub = adjustFollowingRedefineSequenceNumbers(before, "-1", ">=", nFieldSequenceFirstOut);
					if (RCRS_Sub.m_nRc != 0) RCRS = RCRS_Sub;
				}
			}

			if (!bFieldsOnly) {
				if (RCRS.m_nRc == 0) {
					// An object carrying only the output side of the key is passed to
					// RepoReplicationLinkage.change as before with a null after. This is the same
					// shape this class's change uses for a delete.
					RepoReplicationLinkage Linkage = new RepoReplicationLinkage();

					Linkage.m_szGroupId             = before.m_szGroupId;
					Linkage.m_szOutputTargetName    = before.m_szOutputTargetName;
					Linkage.m_szOutputTableName     = before.m_szOutputTableName;
					Linkage.m_szOutputFieldName     = before.m_szOutputFieldName;
					Linkage.m_szOutputValidFrom     = before.m_szValidFrom;
					Linkage.m_szOutputValidUntil    = before.m_szValidUntil;

					RepoChangeReturnStruct RCRS_Sub = RepoReplicationLinkage.change(Linkage, null, false, false);
					if (RCRS_Sub.m_nRc != 0) RCRS = RCRS_Sub;
				}

				if (RCRS.m_nRc == 0) {
					ArrayList<RepoOutputTable> OutputTables;

					// The unique key list and the user key lists are cleaned in two separate
					// blocks, and each block reads the table row afresh.
					OutputTables = RepoOutputTable.get(before.m_szGroupId, before.m_szOutputTargetName, before.m_szOutputTableName, before.m_szValidFrom, before.m_szValidUntil);
					if (OutputTables != null) {
						if (OutputTables.size() == 1) {
							RepoOutputTable Table = OutputTables.get(0);

							if (Table.m_szUniqueKeyFields.length() > 0) {
								String szUniqueKeyFields = "," + Table.m_szUniqueKeyFields + ",";
								String szSearch = "," + before.m_szOutputFieldName + ",";
								if (szUniqueKeyFields.indexOf(szSearch) != -1) {
									// The field's name is always replaced by a single comma,
									// because the row no longer exists.
									String szReplace = ",";
									szUniqueKeyFields = szUniqueKeyFields.replace(szSearch, szReplace);
									szUniqueKeyFields = RepoAccess.trimBoth(szUniqueKeyFields, ",");
									String szUpdate = "UPDATE <SCHEMA><CREATOR>OutputTables SET UniqueKeyFields = <PMARKER> ";
									Parameter = new ArrayList<RepoParameterStruct>();
									RepoAccess.addPara(Parameter, "UniqueKeyFields", szUniqueKeyFields, true);
									szWhere = "WHERE ";
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTable", before.m_szOutputTableName);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
									if (szWhere.length() > 6) szUpdate += szWhere;

									szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
									RS = RepoAccess.repositorySql(szUpdate);
									RepoChangeReturnStruct RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoOutputField", "Delete", szUpdate); 
									if (RCRS_Sub.m_nRc != 0) RCRS = RCRS_Sub;
								}
							}
						}
						OutputTables.clear();
					}
				}

				if (RCRS.m_nRc == 0) {
					ArrayList<RepoOutputTable> OutputTables;

					OutputTables = RepoOutputTable.get(before.m_szGroupId, before.m_szOutputTargetName, before.m_szOutputTableName, before.m_szValidFrom, before.m_szValidUntil);
					if (OutputTables != null) {
						if (OutputTables.size() == 1) {
							RepoOutputTable Table = OutputTables.get(0);

							if (Table.m_szUserKeyFields01.isEmpty() == false ||
								Table.m_szUserKeyFields02.isEmpty() == false ||
								Table.m_szUserKeyFields03.isEmpty() == false ||
								Table.m_szUserKeyFields04.isEmpty() == false ||
								Table.m_szUserKeyFields05.isEmpty() == false) {
								for (int nUserKeyFields=1; nUserKeyFields<=5; nUserKeyFields++) {
									String szUserKeyFields = "";
									String szFieldName = String.format("UserKeyFields0%d", nUserKeyFields);
									if (nUserKeyFields == 1) szUserKeyFields = Table.m_szUserKeyFields01;
									else if (nUserKeyFields == 2) szUserKeyFields = Table.m_szUserKeyFields02;
									else if (nUserKeyFields == 3) szUserKeyFields = Table.m_szUserKeyFields03;
									else if (nUserKeyFields == 4) szUserKeyFields = Table.m_szUserKeyFields04;
									else if (nUserKeyFields == 5) szUserKeyFields = Table.m_szUserKeyFields05;
									szUserKeyFields = "," + szUserKeyFields + ",";
									String szSearch = "," + before.m_szOutputFieldName + ",";
									if (szUserKeyFields.indexOf(szSearch) != -1) {
										String szReplace = ",";
										szUserKeyFields = szUserKeyFields.replace(szSearch, szReplace);
										szUserKeyFields = RepoAccess.trimBoth(szUserKeyFields, ",");
										String szUpdate = "UPDATE <SCHEMA><CREATOR>OutputTables SET " + szFieldName + " = <PMARKER> ";
										Parameter = new ArrayList<RepoParameterStruct>();
										RepoAccess.addPara(Parameter, szFieldName, szUserKeyFields, true);
										szWhere = "WHERE ";
										szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
										szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
										szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTable", before.m_szOutputTableName);
										szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
										szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
										if (szWhere.length() > 6) szUpdate += szWhere;

										szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
										RS = RepoAccess.repositorySql(szUpdate);
										RepoChangeReturnStruct RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoOutputField", "Delete", szUpdate); 
										if (RCRS_Sub.m_nRc != 0) RCRS = RCRS_Sub;
									}
								}
							}
						}
						OutputTables.clear();
					}
				}

				if (RCRS.m_nRc == 0) {
					ArrayList<RepoReplicationRule> ReplicationRules;

					ReplicationRules = RepoReplicationRule.get(before.m_szGroupId, "", "", before.m_szOutputTargetName, before.m_szOutputTableName, "", before.m_szValidFrom);
					if (ReplicationRules != null) {
						if (ReplicationRules.size() == 1) {
							RepoReplicationRule Rule = ReplicationRules.get(0);

							if (Rule.m_szAdjunctionKey.length() > 0 ||
								Rule.m_szActiveFlagField.length() > 0 ||
								Rule.m_szDWHTstmpField.length() > 0 ||
								Rule.m_szInitFieldsOnDeact.length() > 0 ||
								Rule.m_szBackUpdKeyFields.length() > 0) {

								String szSearch = "," + before.m_szOutputFieldName + ",";
								String szAdjunctionKey    = "," + Rule.m_szAdjunctionKey    + ",";
								String szActiveFlagField  = "," + Rule.m_szActiveFlagField  + ",";
								String szDWHTstmpField    = "," + Rule.m_szDWHTstmpField    + ",";
								String szInitFieldsOnDeact= "," + Rule.m_szInitFieldsOnDeact+ ",";
								String szBackUpdKeyFields = "," + Rule.m_szBackUpdKeyFields + ",";
								if (szAdjunctionKey.indexOf(szSearch) != -1   ||
									szActiveFlagField.indexOf(szSearch) != -1 ||
									szDWHTstmpField.indexOf(szSearch) != -1   ||
									szInitFieldsOnDeact.indexOf(szSearch) != -1 ||
									szBackUpdKeyFields.indexOf(szSearch) != -1) {
									// All five rule lists are stripped of the field and written
									// back together, as in update's deactivation path.
									String szReplace = ",";
									szAdjunctionKey     = szAdjunctionKey.replace(szSearch, szReplace);
									szActiveFlagField   = szActiveFlagField.replace(szSearch, szReplace);
									szDWHTstmpField     = szDWHTstmpField.replace(szSearch, szReplace);
									szInitFieldsOnDeact = szInitFieldsOnDeact.replace(szSearch, szReplace);
									szBackUpdKeyFields  = szBackUpdKeyFields.replace(szSearch, szReplace);
									szAdjunctionKey     = RepoAccess.trimBoth(szAdjunctionKey, ",");
									szActiveFlagField   = RepoAccess.trimBoth(szActiveFlagField, ",");
									szDWHTstmpField     = RepoAccess.trimBoth(szDWHTstmpField, ",");
									szInitFieldsOnDeact = RepoAccess.trimBoth(szInitFieldsOnDeact, ",");
									szBackUpdKeyFields  = RepoAccess.trimBoth(szBackUpdKeyFields, ",");

									String szUpdate = "UPDATE <SCHEMA><CREATOR>ReplicationRules SET AdjunctionKey = <PMARKER>, ActiveFlagField = <PMARKER>, DWHTstmpField = <PMARKER>, InitFieldsOnDeact = <PMARKER>, BackUpdKeyFields = <PMARKER> ";
									Parameter = new ArrayList<RepoParameterStruct>();
									RepoAccess.addPara(Parameter, "AdjunctionKey", szAdjunctionKey, true);
									RepoAccess.addPara(Parameter, "ActiveFlagField", szActiveFlagField);
									RepoAccess.addPara(Parameter, "DWHTstmpField", szDWHTstmpField);
									RepoAccess.addPara(Parameter, "InitFieldsOnDeact", szInitFieldsOnDeact, true);
									RepoAccess.addPara(Parameter, "BackUpdKeyFields", szBackUpdKeyFields, true);
									szWhere = "WHERE ";
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTableName", before.m_szOutputTableName);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputValidFrom", before.m_szValidFrom);
									szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputValidUntil", before.m_szValidUntil);
									if (szWhere.length() > 6) szUpdate += szWhere;

									szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
									RS = RepoAccess.repositorySql(szUpdate);
									RepoChangeReturnStruct RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoOutputField", "Delete", szUpdate); 
									if (RCRS_Sub.m_nRc != 0) RCRS = RCRS_Sub;
								}
							}
						}
						ReplicationRules.clear();
					}
				}

				// Field-table clean-up applies only to a field that belonged to a group.
				if (RCRS.m_nRc == 0 &&
					before.m_szWithInTable.length() > 0 &&
					before.m_szWithInTable.length() > 0) {
					ArrayList<RepoOutputField> OutputFields;
					boolean bDeleteOutputFieldTable = true;

					// The remaining fields of the table version are read through get. When
					// ValidUntil is set, both validity bounds must match exactly.
					OutputFields = RepoOutputField.get(before.m_szGroupId, before.m_szOutputTargetName, before.m_szOutputTableName, 0, "", before.m_szValidFrom, before.m_szValidUntil);
					if (OutputFields != null && OutputFields.size() >= 1) {
						for (int nField=0; nField<OutputFields.size(); nField++) {
							RepoOutputField Field = OutputFields.get(nField);
							// The name test also excludes the deleted field itself in case it
							// still appears in the list.
							if (Field != null &&
								Field.m_szWithInTable.equals(before.m_szWithInTable) &&
								!Field.m_szOutputFieldName.equals(before.m_szOutputFieldName)) {
								bDeleteOutputFieldTable = false;
								break;
							}
						}
					}
					// A group that still has a child field table is kept as well, even when no
					// field names it directly.
					if (bDeleteOutputFieldTable) {
						ArrayList<RepoOutputFieldTable> OutputFieldTables;

						OutputFieldTables = RepoOutputFieldTable.get(before.m_szGroupId, before.m_szOutputTargetName, before.m_szOutputTableName, 0, "", before.m_szValidFrom, before.m_szValidUntil);
						if (OutputFieldTables != null && OutputFieldTables.size() > 0) {
							for (RepoOutputFieldTable OutputFieldTable : OutputFieldTables) {
								if (OutputFieldTable.m_szSubTableOf.equals(before.m_szWithInTable)) {
									bDeleteOutputFieldTable = false;
									break;
								}
							}							
							OutputFieldTables.clear();
						}
					}
					// Deletes the group's entry, then follows its SubTableOf chain and deletes
					// each parent left empty. The climb stops at the output table itself, at a
					// parent that a remaining field still names, or at an empty SubTableOf. It
					// also stops when no entry of that name exists, or on the first failed delete.
					if (bDeleteOutputFieldTable) {
						String szWithInTable = before.m_szWithInTable;
						while (szWithInTable.length() > 0) {
							ArrayList<RepoOutputFieldTable> OutputFieldTables;

							OutputFieldTables = RepoOutputFieldTable.get(before.m_szGroupId, before.m_szOutputTargetName, before.m_szOutputTableName, 0, szWithInTable, before.m_szValidFrom, before.m_szValidUntil);
							if (OutputFieldTables != null && OutputFieldTables.size() >= 1) {
								// The copy's SubTableOf is read after the change call to choose
								// the next level.
								RepoOutputFieldTable OutputFieldTable = OutputFieldTables.get(0).clone();

								RepoChangeReturnStruct RCRS_Sub = RepoOutputFieldTable.change(OutputFieldTable, null, false, false);
								if (RCRS_Sub.m_nRc != 0) { RCRS = RCRS_Sub; break;}

								szWithInTable = OutputFieldTable.m_szSubTableOf;
								if (szWithInTable.equals(before.m_szOutputTableName)) szWithInTable = "";
								else {
									if (OutputFields != null && OutputFields.size() >= 1) {
										for (int nField=0; nField<OutputFields.size(); nField++) {
											RepoOutputField Field = OutputFields.get(nField);
											if (Field != null &&
												Field.m_szWithInTable.equals(szWithInTable)) {
												szWithInTable = "";
												break;
											}
										}
									}									
								}
								OutputFieldTables.clear();
							}
							else {
								szWithInTable = "";
							}
						}
					}

					if (OutputFields != null) OutputFields.clear();
				}

			}
		}

		return RCRS;
	}

	/**
	 * Opens a gap, inserts, then fixes the redefine numbers. With bAdjustFollowingSequenceNumbers,
	 * every stored field at or after after's OutputFieldSeq first moves up by one, so the new row
	 * takes that position. A failure there returns before anything is inserted. On success the
	 * table's last-change mark is refreshed.
	 */
	private static RepoChangeReturnStruct insert(RepoOutputField after, boolean bAdjustFollowingSequenceNumbers) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		String
			szInsert;

		if (after == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		if (bAdjustFollowingSequenceNumbers) {
			RepoChangeReturnStruct RCRS_Sub = adjustFollowingSequenceNumbers(after, "+1", ">=");

			if (RCRS_Sub.m_nRc != 0) return RCRS_Sub;
		}

		// Built by generateInsertSQL, the same builder getBackupStatements uses.
		szInsert   = generateInsertSQL(after);
		ReturnStruct RS = RepoAccess.repositorySql(szInsert);
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoOutputField", "Insert", szInsert); 
		if (RCRS.m_nRc == 0) {
			// Inside a redefine, the neighbours' RedefineSequence values at or above the new
			// field's move up by one. This stops before the next field with the same
			// RedefineOfField and a RedefineSequence of at most 1. The new field is excluded by
			// name because it already holds the number it was given.
			if (bAdjustFollowingSequenceNumbers &&
				RCRS.m_lSqlAffectedRecords > 0 &&
				after.m_szRedefineOfField.length() > 0 &&
				after.m_nRedefineSequence > 0) {
				int nFieldSequenceFirstOut = getSequenceNumberOfFirstFieldOutsideRedefine(after);
				RepoChangeReturnStruct RCRS_Sub = adjustFollowingRedefineSequenceNumbers(after, "+1", ">=", nFieldSequenceFirstOut, after.m_szOutputFieldName);

				if (RCRS_Sub.m_nRc != 0) RCRS = RCRS_Sub;
			}
			RepoOutputTable.updateLastChange(after.m_szGroupId, after.m_szOutputTargetName, after.m_szOutputTableName, after.m_szValidFrom, after.m_szValidUntil);
		}

		return RCRS;
	}

	/**
	 * Shifts OutputFieldSeq without excluding any field.
	 */
	private static RepoChangeReturnStruct adjustFollowingSequenceNumbers(RepoOutputField before, String szModifier, String szPosFromActual) {
		return adjustFollowingSequenceNumbers(before, szModifier, szPosFromActual, "");
	}

	/**
	 * Moves the OutputFieldSeq of a range of fields in before's table version by the step in
	 * szModifier. szPosFromActual is the comparison against before's OutputFieldSeq: insert passes
	 * "+1" with ">=", and delete passes "-1" with ">". The field name limits the range only when
	 * szExcludeField names a field to leave out. A modifier that is not a sign followed by at
	 * least one character gives 257 and runs no statement.
	 */
	private static RepoChangeReturnStruct adjustFollowingSequenceNumbers(RepoOutputField before, String szModifier, String szPosFromActual, String szExcludeField) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		String
			szPlusMinus, szStep;
		String
			szUpdate, szWhere;
		ArrayList<RepoParameterStruct>
			Parameter;

		if (before == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		if (szModifier.length() >= 2 && (szModifier.charAt(0) == '-' || szModifier.charAt(0) == '+')) {
			szPlusMinus = szModifier.substring(0,1);
			szStep      = szModifier.substring(1);

			// The step text goes into the statement as it stands, so "-1" yields "SET
			// OutputFieldSeq = OutputFieldSeq - 1". The only callers, insert and delete, pass the
			// constants "+1" and "-1".
			szUpdate = String.format("UPDATE <SCHEMA><CREATOR>OutputFields SET OutputFieldSeq = OutputFieldSeq %s %s ", szPlusMinus, szStep);

			Parameter = new ArrayList<RepoParameterStruct>();
								
			szWhere = "WHERE ";
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTableName", before.m_szOutputTableName);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputFieldSeq", before.m_nOutputFieldSeq , 0, szPosFromActual);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
			if (szExcludeField.length() > 0) szWhere = RepoAccess.addWhereAndParaNE(szWhere, Parameter, "OutputFieldName", szExcludeField);
			if (szWhere.length() > 6) szUpdate += szWhere;

			szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

			ReturnStruct RS = RepoAccess.repositorySql(szUpdate);
			RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoOutputField.adjustFollowingSequenceNumbers", "Insert", szUpdate); 
		}
		else {
			RCRS.m_nRc = 257;
		}

		return RCRS;
	}

	/**
	 * Finds the OutputFieldSeq of the first field, at or after Field's position, that has the same
	 * RedefineOfField and a RedefineSequence of at most 1. Returns 0 when there is none, when
	 * Field is null or when the query fails. Callers treat 0 as no upper bound.
	 */
	private static int getSequenceNumberOfFirstFieldOutsideRedefine(RepoOutputField Field) {
		if (Field == null) return 0;

		String
			szQuery = "SELECT OutputFieldSeq FROM <SCHEMA><CREATOR>OutputFields ",
			szWhere = "WHERE ";
		ReturnStruct
			RS;

		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", Field.m_szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputTargetName", Field.m_szOutputTargetName);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputTableName", Field.m_szOutputTableName);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", Field.m_szValidFrom);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", Field.m_szValidUntil);
		szWhere = RepoAccess.addToWhere(szWhere, "RedefineOfField", Field.m_szRedefineOfField);
		szWhere = RepoAccess.addToWhereGE(szWhere, "OutputFieldSeq", Field.m_nOutputFieldSeq);
		szWhere = RepoAccess.addToWhereLE(szWhere, "RedefineSequence", 1);
		if (szWhere.length() > 6) szQuery += szWhere;

		szQuery += " ORDER BY OutputFieldSeq ";

		int nFieldSequence = 0;
		RS = RepoAccess.repositorySql(szQuery, true); 
		if (RS != null && RS.bResult == true && RS.lErrCode == 0) {
			RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			if (ResultStruct != null &&
				ResultStruct.m_nRecords >= 1) {
				// Only OutputFieldSeq is selected. The ResultStruct constructor reads it, and
				// every other field keeps its default.
				RepoOutputField InputField = new RepoOutputField(ResultStruct, 0);
				nFieldSequence = InputField.m_nOutputFieldSeq;
			}
		}

		return nFieldSequence;
	}

	/**
	 * Same as the five-argument form with no excluded field; used by delete.
	 */
	private static RepoChangeReturnStruct adjustFollowingRedefineSequenceNumbers(RepoOutputField Field, String szModifier, String szPosFromActual, int nFieldSequenceFirstOut) {
		return adjustFollowingRedefineSequenceNumbers(Field, szModifier, szPosFromActual, nFieldSequenceFirstOut, "");
	}

	/**
	 * Moves RedefineSequence by szModifier for fields of Field's table version that meet four
	 * conditions. They share Field's RedefineOfField and have a RedefineSequence at or above
	 * Field's. They lie on the szPosFromActual side of Field's OutputFieldSeq and, when
	 * nFieldSequenceFirstOut is positive, below that position. The literal conditions add nothing
	 * to Parameter, so the parameters still line up with the markers in order.
	 */
	private static RepoChangeReturnStruct adjustFollowingRedefineSequenceNumbers(RepoOutputField Field, String szModifier, String szPosFromActual, int nFieldSequenceFirstOut, String szExcludeField) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		String
			szPlusMinus, szStep;
		String
			szUpdate, szWhere, szAdd;
		ArrayList<RepoParameterStruct>
			Parameter;

		if (Field == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		if (szModifier.length() >= 2 && (szModifier.charAt(0) == '-' || szModifier.charAt(0) == '+')) {
			szPlusMinus = szModifier.substring(0,1);
			szStep      = szModifier.substring(1);

			szUpdate = String.format("UPDATE <SCHEMA><CREATOR>OutputFields SET RedefineSequence = RedefineSequence %s %s ", szPlusMinus, szStep);

			Parameter = new ArrayList<RepoParameterStruct>();
								
			szWhere = "WHERE ";
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", Field.m_szGroupId);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", Field.m_szOutputTargetName);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTableName", Field.m_szOutputTableName);
			if (szExcludeField.length() > 0) szWhere = RepoAccess.addWhereAndParaNE(szWhere, Parameter, "OutputFieldName", szExcludeField);
			// The redefine conditions apply only for a positive RedefineSequence; insert and
			// delete check this before calling.
			if (Field.m_nRedefineSequence > 0) {
				szAdd = String.format("RedefineSequence >= %d ", Field.m_nRedefineSequence);
				// A szWhere longer than its 6-character seed already holds a condition, so "AND "
				// is needed before the next one.
				if (szWhere.length() > 6) szWhere += "AND ";
				szWhere += szAdd;
				// quotes are doubled because the value is put into the statement as a literal
				szAdd = String.format("RedefineOfField = '%s' ", Field.m_szRedefineOfField.replace("'", "''"));
				if (szWhere.length() > 6) szWhere += "AND ";
				szWhere += szAdd;
			}
			if (Field.m_nOutputFieldSeq > 0) {
				szAdd = String.format("OutputFieldSeq %s %d ", szPosFromActual, Field.m_nOutputFieldSeq);
				if (szWhere.length() > 6) szWhere += "AND ";
				szWhere += szAdd;
			}
			// Zero means no later redefine start was found, so the range runs to the end of the
			// table version.
			if (nFieldSequenceFirstOut > 0) {
				szAdd = String.format("OutputFieldSeq < %d ", nFieldSequenceFirstOut);
				if (szWhere.length() > 6) szWhere += "AND ";
				szWhere += szAdd;
			}
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", Field.m_szValidFrom);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", Field.m_szValidUntil);
			if (szWhere.length() > 6) szUpdate += szWhere;

			szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

			ReturnStruct RS = RepoAccess.repositorySql(szUpdate);
			RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoOutputField.adjustFollowingRedefineSequenceNumbers", "Update", szUpdate); 
		}
		else {
			RCRS.m_nRc = 257;
		}

		return RCRS;
	}

	/**
	 * Builds the INSERT for one object covering all 25 columns. The markers and the addPara calls
	 * follow the column-list order, so adding a column means changing all three together. insert
	 * and getBackupStatements both use it, so backups hold the same converted values as real
	 * inserts.
	 */
	private static String generateInsertSQL(RepoOutputField outputField) {
		String
			szInsert, szEscDescription, szFieldActive, szDefaultValue, szNULLTestValue, szUnsignedNumeric, szIDMSControlField, szExcludeFromSupTest;
		ArrayList<RepoParameterStruct>
			Parameter;

		szInsert = "INSERT INTO <SCHEMA><CREATOR>OutputFields (" +
				   "GroupId, OutputTargetName, OutputTableName, OutputFieldSeq, OutputFieldName, ValidFrom, ValidUntil, " +
				   "Description, FieldType, FieldLen, FieldScale, ExitFlag, UserFieldExitNo, DefaultValue, NULLTestValue, FieldActive," +
				   "AdabasName, WithInTable, FieldCCSID, UnsignedNumeric, IDMSControlField, IDMSOffsetInOwner, RedefineOfField, RedefineSequence, ExcludeFromSupTest" +
				   ") values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";

		Parameter = new ArrayList<RepoParameterStruct>();

		szEscDescription    = RepoAccess.escapeIfNeeded(outputField.m_szDescription);
		szEscDescription    = RepoAccess.removeNewLines(szEscDescription);	
		szFieldActive       = RepoAccess.stringToChar1(outputField.m_szFieldActive);
		szDefaultValue      = RepoAccess.string2EscapeSequence(outputField.m_szDefaultValue);
		szNULLTestValue     = RepoAccess.string2EscapeSequence(outputField.m_szNULLTestValue);
		szUnsignedNumeric   = RepoAccess.stringToChar1(outputField.m_szUnsignedNumeric);
		szIDMSControlField  = RepoAccess.stringToChar1(outputField.m_szIDMSControlField);
		szExcludeFromSupTest= RepoAccess.stringToChar1(outputField.m_szExcludeFromSupTest);

		RepoAccess.addPara(Parameter, "GroupId", outputField.m_szGroupId);
		RepoAccess.addPara(Parameter, "OutputTargetName", outputField.m_szOutputTargetName);
		RepoAccess.addPara(Parameter, "OutputTableName", outputField.m_szOutputTableName);
		RepoAccess.addPara(Parameter, "OutputFieldSeq", outputField.m_nOutputFieldSeq);
		RepoAccess.addPara(Parameter, "OutputFieldName", outputField.m_szOutputFieldName);
		RepoAccess.addPara(Parameter, "ValidFrom", outputField.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", outputField.m_szValidUntil);

		RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
		RepoAccess.addPara(Parameter, "FieldType", outputField.m_nFieldType);
		RepoAccess.addPara(Parameter, "FieldLen", outputField.m_nFieldLen);
		RepoAccess.addPara(Parameter, "FieldScale", outputField.m_nFieldScale);
		RepoAccess.addPara(Parameter, "ExitFlag", outputField.m_nExitFlag);
		RepoAccess.addPara(Parameter, "UserFieldExitNo", outputField.m_nUserFieldExitNo);
		RepoAccess.addPara(Parameter, "DefaultValue", szDefaultValue, true);
		RepoAccess.addPara(Parameter, "NULLTestValue", szNULLTestValue, true);
		RepoAccess.addPara(Parameter, "FieldActive", szFieldActive);
		RepoAccess.addPara(Parameter, "AdabasName", outputField.m_szAdabasName);
		RepoAccess.addPara(Parameter, "WithInTable", outputField.m_szWithInTable);
		RepoAccess.addPara(Parameter, "FieldCCSID", outputField.m_nFieldCCSID);
		RepoAccess.addPara(Parameter, "UnsignedNumeric", szUnsignedNumeric);
		RepoAccess.addPara(Parameter, "IDMSControlField", szIDMSControlField);
		RepoAccess.addPara(Parameter, "IDMSOffsetInOwner", outputField.m_nIDMSOffsetInOwner);
		RepoAccess.addPara(Parameter, "RedefineOfField", outputField.m_szRedefineOfField);
		RepoAccess.addPara(Parameter, "RedefineSequence", outputField.m_nRedefineSequence);
		RepoAccess.addPara(Parameter, "ExcludeFromSupTest", szExcludeFromSupTest);

		return RepoAccess.createInternalSqlFormat(szInsert, Parameter);
	}

	/**
	 * Builds a DELETE for backups. The normal form names all seven key values, including
	 * OutputFieldSeq even when it is 0. With bOneStatementForAllTableFields the sequence and name
	 * conditions are dropped, so the statement removes every field of the object's table version.
	 */
	private static String generateDeleteSQL(RepoOutputField outputField, boolean bOneStatementForAllTableFields) {
		String
			szDelete;
		ArrayList<RepoParameterStruct>
			Parameter;

		szDelete = "DELETE FROM <SCHEMA><CREATOR>OutputFields where " +
				   "GroupId = <PMARKER> AND OutputTargetName = <PMARKER> AND OutputTableName = <PMARKER> AND " +
				   "OutputFieldSeq = <PMARKER> AND OutputFieldName = <PMARKER> AND " +
				   "ValidFrom = <PMARKER> AND ValidUntil = <PMARKER>";
		if (bOneStatementForAllTableFields) {
			szDelete = "DELETE FROM <SCHEMA><CREATOR>OutputFields where " +
					   "GroupId = <PMARKER> AND OutputTargetName = <PMARKER> AND OutputTableName = <PMARKER> AND " +
					   "ValidFrom = <PMARKER> AND ValidUntil = <PMARKER>";
		}

		Parameter = new ArrayList<RepoParameterStruct>();

		RepoAccess.addPara(Parameter, "GroupId", outputField.m_szGroupId);
		RepoAccess.addPara(Parameter, "OutputTargetName", outputField.m_szOutputTargetName);
		RepoAccess.addPara(Parameter, "OutputTableName", outputField.m_szOutputTableName);
		// Parameters are skipped exactly where the one-statement form has no markers, so the list
		// and the markers stay aligned.
		if (bOneStatementForAllTableFields == false) {
			RepoAccess.addPara(Parameter, "OutputFieldSeq", outputField.m_nOutputFieldSeq);
			RepoAccess.addPara(Parameter, "OutputFieldName", outputField.m_szOutputFieldName);
		}
		RepoAccess.addPara(Parameter, "ValidFrom", outputField.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", outputField.m_szValidUntil);

		return RepoAccess.createInternalSqlFormat(szDelete, Parameter);
	}

	/**
	 * Returns backup text for the whole list; null or empty input gives "".
	 */
	public static String getBackupStatements(ArrayList<RepoOutputField> outputFieldArray) {
		if (outputFieldArray == null || outputFieldArray.size() == 0) return "";
		return getBackupStatements(outputFieldArray, 0, outputFieldArray.size());
	}

	/**
	 * Concatenates one insert statement per element in the window from start to start+amount. Each
	 * statement is preceded by "*STM:W*" and ends with a newline. The end is capped at the list
	 * size, so an oversized amount is harmless, and a start at or past the size gives "". A
	 * negative start throws IndexOutOfBoundsException. Example: size 10, start 8, amount 5 gives
	 * end 10 and two statements.
	 */
	public static String getBackupStatements(ArrayList<RepoOutputField> outputFieldArray, int start, int amount) {
		String BackupStatements = "";
		int n, end;

		if (outputFieldArray == null || outputFieldArray.size() == 0) return BackupStatements;

		end = Math.min(start + amount, outputFieldArray.size());
		for (n = start; n < end; n++) {
			BackupStatements += "*STM:W*" + generateInsertSQL(outputFieldArray.get(n)) + "\n";
		}

		return BackupStatements;
	}

	/**
	 * Produces one delete per element. With bOneStatementForAllTableFields it produces a single
	 * statement built from the first element, which removes every field of that element's table
	 * version; the other elements add nothing.
	 */
	public static String getBackupDeleteStatements(ArrayList<RepoOutputField> outputFieldArray, boolean bOneStatementForAllTableFields) {
		String BackupStatements = "";
		int n;

		if (outputFieldArray == null || outputFieldArray.size() == 0) return BackupStatements;

		for (n = 0; n < outputFieldArray.size(); n++) {
			BackupStatements += "*STM:W*" + generateDeleteSQL(outputFieldArray.get(n), bOneStatementForAllTableFields) + "\n";
			if (bOneStatementForAllTableFields) break;
		}

		return BackupStatements;
	}

	/**
	 * Replaces the repeating group that holds Field by nMaxOccurs numbered copies one level up. It
	 * then deletes the group's field table entry and the original fields. Returns 257 when Field
	 * is null or not in a subtable, 4 when the table version has no fields, and 0 when no field of
	 * that name exists. A copy that cannot be inserted ends it with that code, and no original
	 * field is deleted. The list from get() is taken as field order, so it must come back sorted
	 * by OutputFieldSeq.
	 */
	static int flattenField(RepoOutputField Field) {
		int
			nRc = 0;

		if (Field == null || Field.m_szWithInTable.length() == 0) {
			return 257;
		}

		// All fields of the table version, ordered by get. The walks below move through this list
		// by position, and the objects keep the sequence numbers they had before any change made
		// here.
		ArrayList<RepoOutputField> allOutputFields = RepoOutputField.get(Field.m_szGroupId, Field.m_szOutputTargetName, Field.m_szOutputTableName, 0, "", Field.m_szValidFrom, Field.m_szValidUntil);
		if(allOutputFields == null || allOutputFields.size() == 0) {
			return 4;
		}

		RepoOutputField SelectedField = null;
		RepoOutputField PreviousField = null;
		RepoOutputField FieldOfSubSubTable = null;
		ArrayList<RepoOutputFieldTable> OutputFieldTables = null;
		int nMaxOccurs = -1;
		int nStartFieldSequenceNumber = -1;
		int nEndFieldSequenceNumber = -1;

		// Uses the first field with the requested name. When none exists nothing is changed and 0
		// is returned.
		for(RepoOutputField currentField : allOutputFields) {
			if(currentField.m_szOutputFieldName.equals(Field.m_szOutputFieldName)) {
				SelectedField = currentField;
				break;
			}
		}

		if(SelectedField == null) {
			return nRc;
		}

		// All field-table entries of the table version, used to recognise a group nested directly
		// inside the selected one.
		OutputFieldTables = RepoOutputFieldTable.get(Field.m_szGroupId, Field.m_szOutputTargetName, Field.m_szOutputTableName, 0, "", Field.m_szValidFrom, Field.m_szValidUntil);

		// determine minimum sequence number
		String szSelectedWithinTable = SelectedField.m_szWithInTable;
		nStartFieldSequenceNumber = SelectedField.m_nOutputFieldSeq;
		// Walks backwards until the first field with an empty WithInTable, or the start of the
		// list. Fields of the same group lower the start position. A field of a group whose parent
		// is the selected group is remembered as nested. Other groups are passed over, so their
		// fields may lie inside the range. The walk continues after a nested hit, so the field
		// remembered is the earliest one found.
		for(PreviousField = SelectedField
			; (PreviousField = getPreviousField(allOutputFields, PreviousField)) != null && PreviousField.m_szWithInTable.length() != 0
			;) {
				if(PreviousField.m_szWithInTable.equals(szSelectedWithinTable)) {
					nStartFieldSequenceNumber = PreviousField.m_nOutputFieldSeq;
				}
				else if(PreviousField.m_szWithInTable.equals(szSelectedWithinTable) == false) {
					for(RepoOutputFieldTable OutputFieldTable : OutputFieldTables) {
						if(OutputFieldTable.m_szTableName.equals(PreviousField.m_szWithInTable)
							&& OutputFieldTable.m_szSubTableOf.equals(szSelectedWithinTable)) {
								FieldOfSubSubTable = PreviousField;
								break;
						}
					}	
				}
			}
		// The forward walk to the group's last field runs only when nothing nested was found
		// before the selected field. It extends the end position by the same rules.
		if(FieldOfSubSubTable == null) {
			// determine maximum sequence number
			nEndFieldSequenceNumber = SelectedField.m_nOutputFieldSeq;
			for(RepoOutputField NextField = SelectedField
				; (NextField = getNextField(allOutputFields, NextField)) != null && NextField.m_szWithInTable.length() != 0
				;) {
					if(NextField.m_szWithInTable.equals(szSelectedWithinTable)) {
						nEndFieldSequenceNumber = NextField.m_nOutputFieldSeq;
					}
					else if(NextField.m_szWithInTable.equals(szSelectedWithinTable) == false) {
						for(RepoOutputFieldTable OutputFieldTable : OutputFieldTables) {
							if(OutputFieldTable.m_szTableName.equals(NextField.m_szWithInTable)
								&& OutputFieldTable.m_szSubTableOf.equals(szSelectedWithinTable)) {
									FieldOfSubSubTable = NextField;
									break;
							}
						}	
					}
				}
		}

		// After the child group is flattened, the second call starts over and reads the fields
		// again, because the inserts and deletes changed the stored sequence numbers. It runs only
		// when the first call returned 0. The code returned is that of the last call made.
		if(FieldOfSubSubTable != null) {
			// if there's a field in a sub-subtable, flatten these fields first
			nRc = flattenField(FieldOfSubSubTable);
			if (nRc == 0) nRc = flattenField(Field);
		}
		else {
			RepoOutputField StartField = null;
			RepoOutputField EndField = null;

			// get original fields to get their attributes
			for(RepoOutputField currentField : allOutputFields) {
				// The start and end fields are looked up in the list by sequence number to get
				// full objects with all their attributes.
				if(currentField.m_nOutputFieldSeq == nStartFieldSequenceNumber) {
					StartField = currentField;
					break;
				}
			}

			for(RepoOutputField currentField : allOutputFields) {
				if(currentField.m_nOutputFieldSeq == nEndFieldSequenceNumber) {
					EndField = currentField;
					break;
				}
			}

			String szSubTableOf = "";
			// Looks up the group's own field-table entry; only an exact single match changes
			// anything. Its MaxOccurs sets the number of copies, and its parent becomes the
			// copies' WithInTable, or "" when the parent is the output table itself. The entry is
			// then deleted. Without a single match, nMaxOccurs stays -1 and the method returns 0
			// with nothing changed.
			OutputFieldTables = RepoOutputFieldTable.get(StartField.m_szGroupId, StartField.m_szOutputTargetName, StartField.m_szOutputTableName,
				0, StartField.m_szWithInTable, StartField.m_szValidFrom, StartField.m_szValidUntil);
			if(OutputFieldTables != null && OutputFieldTables.size() == 1) {
				RepoOutputFieldTable OutputFieldTable = OutputFieldTables.get(0);
				nMaxOccurs = OutputFieldTable.m_nMaxOccurs;
				if(StartField.m_szOutputTableName.equals(OutputFieldTable.m_szSubTableOf)) {
					szSubTableOf = "";
				}
				else {
					szSubTableOf = OutputFieldTable.m_szSubTableOf;
				}
				RepoOutputFieldTable.change(OutputFieldTable, null, false, false);

				OutputFieldTables.clear();
			}

			if(nMaxOccurs != -1) {
				// Insert flattened copies of the original fields
				int
					nStartSequenceNumber, nSequenceNumber, nRedefineSequence;

				// The first copy goes right after the original range, because the loop counts the
				// list positions from StartField to EndField inclusive. Example: originals at 10,
				// 11 and 12 make nSequenceNumber 13, and the RedefineSequence counter advances by
				// the same three.
				nSequenceNumber = nStartSequenceNumber = StartField.m_nOutputFieldSeq;
				nRedefineSequence = StartField.m_nRedefineSequence;
				for(RepoOutputField Actual = StartField; Actual != null; Actual = getNextField(allOutputFields, Actual)) {
					nSequenceNumber++;
					nRedefineSequence++;

					if (Actual.equals(EndField)) break;
				}
				// Each pass makes one numbered copy of every field from StartField to EndField, in
				// list order. MaxOccurs 2 over three fields inserts six rows.
				for(int nLoop=0; nLoop<nMaxOccurs; nLoop++) {
					for(RepoOutputField Actual = StartField; Actual != null; Actual = getNextField(allOutputFields, Actual)) {
						RepoOutputField FlatOutputField = Actual.clone();

						if (FlatOutputField != null) {
							String
								szFieldName, szAdabasName;
							boolean
								bAdabasPrefix = false, bNumberOnly;
							int
								nIndex, nLength;

							szFieldName = FlatOutputField.m_szOutputFieldName;
							szAdabasName = FlatOutputField.m_szAdabasName;
							// If a field name consists a number being an array element and an ascending number is appended,
							// add this new number before the existing one 
							// SELCHARNAM.SELOBJNAM_02 --> SELCHARNAM.SELOBJNAM_003_02
							String szTemp = szFieldName;
							// When the name contains the seven-character prefix searched for here,
							// only the text after it is numbered. Anything before the prefix is
							// dropped, and the prefix is put back in front at the end.
							nIndex = szFieldName.indexOf("ADABAS_");
							if (nIndex != -1) {
								szTemp = szTemp.substring(nIndex + 7);
								bAdabasPrefix = true;
							}
							// Without an underscore, or when the text after the last underscore
							// contains a non-digit, the copy number is appended: "AMOUNT" in the
							// first pass becomes "AMOUNT_001". A name ending in "_" counts as
							// having a digit suffix, because the empty rest holds no non-digit, so
							// "NAME_" becomes "NAME_001_".
							nIndex = szTemp.lastIndexOf('_');
							if(nIndex != -1) {
								char cChar;

								bNumberOnly = true;
								nLength = szTemp.length();
								for (int i=nIndex+1; i<nLength; i++) {
									cChar = szTemp.charAt(i);
									if (cChar < '0' || cChar > '9') {
										bNumberOnly = false;
										break;
									}
								}
								if (bNumberOnly) FlatOutputField.m_szOutputFieldName = String.format("%s_%03d%s", szTemp.substring(0, nIndex), nLoop+1, szTemp.substring(nIndex));
								else FlatOutputField.m_szOutputFieldName = String.format("%s_%03d", szTemp, nLoop+1);
							}
							else FlatOutputField.m_szOutputFieldName = String.format("%s_%03d", szTemp, nLoop+1);
							if (bAdabasPrefix) FlatOutputField.m_szOutputFieldName = "ADABAS_" + FlatOutputField.m_szOutputFieldName;

							// Change Adabas name for array elements ("MU" -> "MU3")
							int nAdabasLength = szAdabasName.length();
							// In m_szAdabasName, names of one or two characters get the pass
							// number appended, so "AB" becomes "AB1" in the first pass. For longer
							// names ending in digits, the scan moves left while digits continue
							// and the position is above 2, so "AB12" becomes "AB1(12)". Longer
							// names ending in anything else but ')' get the number appended, so
							// "ABC" becomes "ABC1".
							if(nAdabasLength > 0) {
								if(nAdabasLength > 2) {
									char cLast = szAdabasName.charAt(nAdabasLength -1);
									if(cLast >= '0' && cLast <= '9') {
										int nPos = nAdabasLength -1;
										while(cLast >= '0' && cLast <= '9' && nPos > 2) {
											nPos--;
											cLast = szAdabasName.charAt(nPos);
										}
										if(nPos >= 2) {
											FlatOutputField.m_szAdabasName = String.format("%s%d(%s)", szAdabasName.substring(0, nPos), nLoop+1, szAdabasName.substring(nPos));
										}
									}
									else if(cLast != ')') {
										// if it ends with ) it is bad and may be a total mess in name so don't touch it
										FlatOutputField.m_szAdabasName = String.format("%s%d", szAdabasName, nLoop+1);
									}
								}
								else {
									FlatOutputField.m_szAdabasName = String.format("%s%d", szAdabasName, nLoop+1);
								}
							}

							// nSequenceNumber is not reset between passes, so each pass's copies
							// follow the previous pass's.
							FlatOutputField.m_nOutputFieldSeq = nSequenceNumber++;

							// Each copy moves one level up, into the parent group or directly into
							// the output table.
							FlatOutputField.m_szWithInTable = szSubTableOf;
							// Only redefining fields take the next redefine number; other copies
							// keep the value cloned from the original.
							if(FlatOutputField.m_szRedefineOfField.length() > 0)
								FlatOutputField.m_nRedefineSequence = nRedefineSequence++;
							// Inserted with sequence adjustment, so every stored field at or after
							// the copy's number first moves up one. Numbering the copies
							// consecutively keeps them in list order. No transaction is opened
							// here; whatever transaction the caller holds covers all of these
							// inserts and deletes. A copy that cannot be inserted ends it here.
							nRc = change(null, FlatOutputField, true, false, false).m_nRc;
							if (nRc != 0) return nRc;
						}

						if (Actual.equals(EndField)) break;
					}
				}

				// Delete original fields
				for(RepoOutputField Actual = EndField; Actual != null; Actual = getPreviousField(allOutputFields, Actual)) {
					// Originals are deleted from last to first, each with sequence adjustment.
					// Deleting the highest first leaves the stored numbers of the remaining
					// originals unchanged, so the values held in these objects still match their
					// rows. Example: originals at 10 to 12, copies at 13 to 18. Deleting 12 moves
					// the copies to 12 to 17, and after 11 and 10 are deleted they sit at 10 to
					// 15.
					change(Actual, null, true, false, false);
					if (Actual.equals(StartField)) break;
				}
			}
		}

		return nRc;
	}

	/**
	 * Returns the element after the first entry that equals Field by value, or null when that
	 * entry is last or nothing matches. indexOf compares by identity, which still finds the
	 * entry's own position because it came from the list. Each call scans from the front, so a
	 * full walk takes quadratic time.
	 */
	private static RepoOutputField getNextField(ArrayList<RepoOutputField> FieldList, RepoOutputField Field) {
		RepoOutputField
			NextField = null;
		int
			nIndex;

		for(RepoOutputField currentField : FieldList) {
			if(currentField.equals(Field)) {
				nIndex = FieldList.indexOf(currentField);
				if(nIndex < FieldList.size()-1) {
					NextField = FieldList.get(nIndex+1);
				}
				break;
			}
		}

		return NextField;
	}

	/**
	 * Returns the element before the first entry equal to Field by value, or null when that entry
	 * is first. When nothing matches, the loop runs to the end and returns the last element, so
	 * callers must pass a member of the list.
	 */
	private static RepoOutputField getPreviousField(ArrayList<RepoOutputField> FieldList, RepoOutputField Field) {
		RepoOutputField
			PreviousField = null;

		for(RepoOutputField currentField : FieldList) {
			if(currentField.equals(Field)) break;
			PreviousField = currentField;
		}

		return PreviousField;
	}

	/**
	 * Clearing the lowest bit maps an odd code to the even code below it, so 449 and 448 are
	 * treated alike; every type check below starts this way. For a negative odd code the remainder
	 * is -1, so the code moves up by one instead.
	 */
	boolean isBinaryType() {
		int n = m_nFieldType - (m_nFieldType % 2);
		if ( n == 908  || n == 912  || n == 960  ||
			 n == 2908 || n == 2912 || n == 2960) return true;

		return false;
	}

	/**
	 * Accepts the listed base codes and the same codes plus 2000.
	 */
	boolean isCharType() {
		int n = m_nFieldType - (m_nFieldType % 2);
		if ( n == 448  || n == 452  || n == 456  || n == 460  || n == 464  || n == 468  || n == 472  ||
			 n == 2448 || n == 2452 || n == 2456 || n == 2460 || n == 2464 || n == 2468 || n == 2472) return true;

		return false;
	}

	/**
	 * 996 and 2000 have no partner code plus 2000 in this list; the other codes appear in both
	 * ranges.
	 */
	boolean isNumType() {
		int n = m_nFieldType - (m_nFieldType % 2);
		if ( n == 480  || n == 484  || n == 496  || n == 996  || n == 500  || n == 492  || n == 2000 ||
			 n == 2480 || n == 2484 || n == 2492 || n == 2496 || n == 2500) return true;

		return false;
	}

	/**
	 * Covers the codes that isDate, isTime and isTimestamp test separately, except 394 and 2394,
	 * which only isTimestamp accepts.
	 */
	boolean isTimeType() {
		int n = m_nFieldType - (m_nFieldType % 2);
		if ( n == 384  || n == 388  || n == 392  ||
			 n == 2384 || n == 2388 || n == 2392 ) return true;

		return false;
	}

	boolean isDate() {
		int n = m_nFieldType - (m_nFieldType % 2);
		if ( n == 384 || n == 2384 ) return true;
		return false;
	}

	boolean isTime() {
		int n = m_nFieldType - (m_nFieldType % 2);
		if ( n == 388 || n == 2388 ) return true;
		return false;
	}

	boolean isTimestamp() {
		int n = m_nFieldType - (m_nFieldType % 2);
		if ( n == 392  || n == 394  ||
			 n == 2392 || n == 2394) return true;
		return false;
	}

	boolean isSmallInteger() {
		int n = m_nFieldType - (m_nFieldType % 2);
		if ( n == 500 || n == 2500 ) return true;
		return false;
	}

	boolean isInteger() {
		int n = m_nFieldType - (m_nFieldType % 2);
		if ( n == 496 || n == 2496 ) return true;
		return false;
	}

	boolean isBigInteger() {
		int n = m_nFieldType - (m_nFieldType % 2);
		if ( n == 492 || n == 2492 ) return true;
		return false;
	}

	/**
	 * Unlike isNumType, this also accepts 2996.
	 */
	boolean fieldTypeNeedsScale() {
		int n = m_nFieldType - (m_nFieldType % 2);
		if ( n == 480  || n == 484  || n == 996  ||
			 n == 2480 || n == 2484 || n == 2996 ||
			 n == 2000)
			return true;

		return false;
	}

	/**
	 * Edits an existing field with no target type and no extra properties.
	 */
	public boolean showDialogEdit() {
		return showDialogEdit("", false, null);
	}

	public boolean showDialogEdit(String szOutputTargetType) {
		return showDialogEdit(szOutputTargetType, false, null);
	}

	/**
	 * Opens the edit dialog on this object and returns whether the dialog reports a change.
	 * OutputTargetType is set before the caller's props are merged, so a value in props overrides
	 * it. After the dialog closes, the JUMP property is copied back into props so the caller can
	 * read it. It is "" when the dialog set none; without props nothing is passed back.
	 */
	public boolean showDialogEdit(String szOutputTargetType, boolean bCreateNew, Properties props) {
		boolean
			bChanged;
		RepoDialogs
			repoDialog;
		String
			szJumpDirection;


		repoDialog = RepoDialogs.prepareDialog(this, bCreateNew);
		repoDialog.Props.setProperty("OutputTargetType", szOutputTargetType);

		if (props != null) repoDialog.Props.putAll(props);
		bChanged=repoDialog.showOutputFieldDialog();
		if (props != null) {
			szJumpDirection = repoDialog.Props.getProperty("JUMP", "");
			props.setProperty("JUMP", szJumpDirection);
		}

		return bChanged;
	}
}
