/*
 * Holds one row of the InputTablesDLIAKey repository table and moves it between query results,
 * JSON objects, SQL statements and an edit dialog. Instances are built from explicit values,
 * another instance, a record of a result set, or a JSON object, and any field not supplied keeps
 * the empty-or-zero defaults set by init. The first six fields (GroupId, SourceName, AltKeyPSB,
 * AltKeyPCB, ValidFrom, ValidUntil) act as the row key in every WHERE clause. change picks update,
 * insert or delete from which of its two rows is null, and can wrap that in a transaction. The
 * backup helpers render insert or delete statements as text, one per line.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.simple.JSONObject;

public class RepoInputTableDLIAKey {

	/**
	 * GroupId through ValidUntil form the identifying key used by get, update, delete,
	 * generateDeleteSQL and allKeyValuesSet.
	 */
	String m_szGroupId;
	String m_szSourceName;
	String m_szAltKeyPSB;
	/**
	 * Zero counts as unset in allKeyValuesSet; get passes 0 as the extra argument to addToWhere,
	 * while update and delete pass -1.
	 */
	int m_nAltKeyPCB;
	String m_szValidFrom;
	String m_szValidUntil;
	String m_szDescription;
	/**
	 * Kept in memory as a String; get converts it with char1ToString after reading, and update and
	 * generateInsertSQL convert it back with stringToChar1 before writing.
	 */
	String m_szAltKeyUnique;
	int m_nAltKeySegKeyLen;
	int m_nAltKeyConcatLen;
	String m_szAltKeyFields;

	/**
	 * Through init, every String field starts as "" and every int as 0, so later string
	 * comparisons do not meet null fields.
	 */
	public RepoInputTableDLIAKey() {
		init();
	}

	/**
	 * Arguments are stored as given, including nulls; allKeyValuesSet treats a null key field the
	 * same as an empty one.
	 */
	public RepoInputTableDLIAKey(String szGroupId,
								 String szSourceName,
								 String szAltKeyPSB,
								 int nAltKeyPCB,
								 String szValidFrom,
								 String szValidUntil,
								 String szDescription,
								 String szAltKeyUnique,
								 int nAltKeySegKeyLen,
								 int nAltKeyConcatLen,
								 String szAltKeyFields) {
		m_szGroupId = szGroupId;
		m_szSourceName = szSourceName;
		m_szAltKeyPSB = szAltKeyPSB;
		m_nAltKeyPCB = nAltKeyPCB;
		m_szValidFrom = szValidFrom;
		m_szValidUntil = szValidUntil;
		m_szDescription = szDescription;
		m_szAltKeyUnique = szAltKeyUnique;
		m_nAltKeySegKeyLen = nAltKeySegKeyLen;
		m_nAltKeyConcatLen = nAltKeyConcatLen;
		m_szAltKeyFields = szAltKeyFields;
	}


	/**
	 * Copies field references; because the fields are Strings and ints, later assignments on the
	 * copy do not affect the template. A null template gives init defaults instead of failing.
	 */
	public RepoInputTableDLIAKey(RepoInputTableDLIAKey Template) {
		if (Template != null) {
			m_szGroupId = Template.m_szGroupId;
			m_szSourceName = Template.m_szSourceName;
			m_szAltKeyPSB = Template.m_szAltKeyPSB;
			m_nAltKeyPCB = Template.m_nAltKeyPCB;
			m_szValidFrom = Template.m_szValidFrom;
			m_szValidUntil = Template.m_szValidUntil;
			m_szDescription = Template.m_szDescription;
			m_szAltKeyUnique = Template.m_szAltKeyUnique;
			m_nAltKeySegKeyLen = Template.m_nAltKeySegKeyLen;
			m_nAltKeyConcatLen = Template.m_nAltKeyConcatLen;
			m_szAltKeyFields = Template.m_szAltKeyFields;
		} else {
			init();
		}
	}

	/**
	 * Matches each column header to a field by upper-casing its name, so "altKeyPcb" becomes
	 * "ALTKEYPCB" and is read with getInt. Unknown columns are ignored, and fields with no
	 * matching column keep init defaults.
	 */
	public RepoInputTableDLIAKey(RepoResultStruct ResultStruct, int nRecord) {
		init();
		int nColumns = ResultStruct.m_nColumns;
		for (int nColumn = 0; nColumn < nColumns; nColumn++) {
			RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
			String szColumnName = Header.m_szName.toUpperCase();

			switch (szColumnName) {
				case "GROUPID": m_szGroupId = ResultStruct.getString(nRecord, nColumn); break;
				case "SOURCENAME": m_szSourceName = ResultStruct.getString(nRecord, nColumn); break;
				case "ALTKEYPSB": m_szAltKeyPSB = ResultStruct.getString(nRecord, nColumn); break;
				case "ALTKEYPCB": m_nAltKeyPCB = ResultStruct.getInt(nRecord, nColumn); break;
				case "VALIDFROM": m_szValidFrom = ResultStruct.getString(nRecord, nColumn); break;
				case "VALIDUNTIL": m_szValidUntil = ResultStruct.getString(nRecord, nColumn); break;
				case "DESCRIPTION": m_szDescription = ResultStruct.getString(nRecord, nColumn); break;
				case "ALTKEYUNIQUE": m_szAltKeyUnique = ResultStruct.getString(nRecord, nColumn); break;
				case "ALTKEYSEGKEYLEN": m_nAltKeySegKeyLen = ResultStruct.getInt(nRecord, nColumn); break;
				case "ALTKEYCONCATLEN": m_nAltKeyConcatLen = ResultStruct.getInt(nRecord, nColumn); break;
				case "ALTKEYFIELDS": m_szAltKeyFields = ResultStruct.getString(nRecord, nColumn); break;
			}
		}
	}

	/**
	 * Uses an empty prefix, so no characters are stripped from the JSON keys.
	 */
	public RepoInputTableDLIAKey(JSONObject jobject) {
		this(jobject, "");
	}

	/**
	 * Only the length of szFirstCharsToIgnore is used, not its content, and it must not be null.
	 * With prefix "tbl_" (length 4), key "tbl_GroupId" becomes "TBL_GROUPID" and then "GROUPID". A
	 * key no longer than the prefix becomes "" and matches no case. A null jobject leaves all
	 * defaults.
	 */
	public RepoInputTableDLIAKey(JSONObject jobject, String szFirstCharsToIgnore) {
		init();
		if (jobject != null) {
			Set<String> szKeys = jobject.keySet();
			Iterator<String> iter = szKeys.iterator();

			int nFirstCharsToIgnore = szFirstCharsToIgnore.length();

			while (iter.hasNext()) {
				String szKey = iter.next();
				Object oValue = jobject.get(szKey);
				szKey = szKey.toUpperCase();

				if (nFirstCharsToIgnore > 0)  {
					if (szKey.length() > nFirstCharsToIgnore)  {
						szKey = szKey.substring(nFirstCharsToIgnore);
					} else {
						szKey = "";
					}
				}

				// Whole numbers arrive as Long, Integer or Short and are reduced to int;
				// Long.intValue keeps only the low 32 bits. Any other value type leaves nValue at
				// 0, so an int field given a string gets 0. A non-String value under a string key
				// makes the cast throw ClassCastException.
				int nValue = 0;
				if (oValue instanceof Long) {
					nValue = ((Long) oValue).intValue();
				} else if (oValue instanceof Integer) {
					nValue = (int) oValue;
				} else if (oValue instanceof Short) {
					nValue = ((Short) oValue).intValue();
				}
				switch(szKey) {
					case "GROUPID":
						m_szGroupId = (String) oValue;
						break;
					case "SOURCENAME":
						m_szSourceName = (String) oValue;
						break;
					case "ALTKEYPSB":
						m_szAltKeyPSB = (String) oValue;
						break;
					case "ALTKEYPCB":
						m_nAltKeyPCB = nValue;
						break;
					case "VALIDFROM":
						m_szValidFrom = (String) oValue;
						break;
					case "VALIDUNTIL":
						m_szValidUntil = (String) oValue;
						break;
					case "DESCRIPTION":
						m_szDescription = (String) oValue;
						break;
					case "ALTKEYUNIQUE":
						m_szAltKeyUnique = (String) oValue;
						break;
					case "ALTKEYSEGKEYLEN":
						m_nAltKeySegKeyLen = nValue;
						break;
					case "ALTKEYCONCATLEN":
						m_nAltKeyConcatLen = nValue;
						break;
					case "ALTKEYFIELDS":
						m_szAltKeyFields = (String) oValue;
						break;
				}
			}
		}
	}

	/**
	 * Most constructors call this first, so fields that the source does not supply end up "" or 0
	 * rather than null.
	 */
	public void init() {
		m_szGroupId = "";
		m_szSourceName = "";
		m_szAltKeyPSB = "";
		m_nAltKeyPCB = 0;
		m_szValidFrom = "";
		m_szValidUntil = "";
		m_szDescription = "";
		m_szAltKeyUnique = "";
		m_nAltKeySegKeyLen = 0;
		m_nAltKeyConcatLen = 0;
		m_szAltKeyFields = "";
	}


	/**
	 * This overloads equals rather than overriding equals(Object), so collections and other
	 * callers using Object.equals do not reach it. All eleven fields must match, and CompareWith
	 * must be non-null.
	 */
	public boolean equals(RepoInputTableDLIAKey CompareWith) {
		if (m_szGroupId.equals(CompareWith.m_szGroupId) &&
				m_szSourceName.equals(CompareWith.m_szSourceName) &&
				m_szAltKeyPSB.equals(CompareWith.m_szAltKeyPSB) &&
				m_nAltKeyPCB == CompareWith.m_nAltKeyPCB &&
				m_szValidFrom.equals(CompareWith.m_szValidFrom) &&
				m_szValidUntil.equals(CompareWith.m_szValidUntil) &&
				m_szDescription.equals(CompareWith.m_szDescription) &&
				m_szAltKeyUnique.equals(CompareWith.m_szAltKeyUnique) &&
				m_nAltKeySegKeyLen == CompareWith.m_nAltKeySegKeyLen &&
				m_nAltKeyConcatLen == CompareWith.m_nAltKeyConcatLen &&
				m_szAltKeyFields.equals(CompareWith.m_szAltKeyFields)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks only the six key fields; Description, AltKeyUnique, the two lengths and AltKeyFields
	 * may be empty. For example, PCB 0 with every string filled still returns false.
	 */
	public boolean allKeyValuesSet() {
		if ((m_szGroupId == null || m_szGroupId.length() <= 0) ||
				(m_szSourceName == null || m_szSourceName.length() <= 0) ||
				(m_szAltKeyPSB == null || m_szAltKeyPSB.length() <= 0) ||
				(m_nAltKeyPCB == 0) ||
				(m_szValidFrom == null || m_szValidFrom.length() <= 0) ||
				(m_szValidUntil == null || m_szValidUntil.length() <= 0)) {
			return false;
		} else {
			return true;
		}
	}


	/**
	 * Null-tolerant form of the copy constructor: null in, null out.
	 */
	public static RepoInputTableDLIAKey clone(RepoInputTableDLIAKey ObjectToClone) {
		if (ObjectToClone != null) {
			return new RepoInputTableDLIAKey(ObjectToClone);
		} else {
			return null;
		}
	}


	/**
	 * Builds the copy through the copy constructor instead of super.clone, so no
	 * CloneNotSupportedException can arise.
	 */
	@Override
	public RepoInputTableDLIAKey clone() {
		return new RepoInputTableDLIAKey(this);
	}


	/**
	 * Overwrites every field in place; a null source leaves this object unchanged.
	 */
	public void copyValuesFrom(RepoInputTableDLIAKey OriginalInputTableDliAKey) {
		if (OriginalInputTableDliAKey != null) {
			m_szGroupId = OriginalInputTableDliAKey.m_szGroupId;
			m_szSourceName = OriginalInputTableDliAKey.m_szSourceName;
			m_szAltKeyPSB = OriginalInputTableDliAKey.m_szAltKeyPSB;
			m_nAltKeyPCB = OriginalInputTableDliAKey.m_nAltKeyPCB;
			m_szValidFrom = OriginalInputTableDliAKey.m_szValidFrom;
			m_szValidUntil = OriginalInputTableDliAKey.m_szValidUntil;
			m_szDescription = OriginalInputTableDliAKey.m_szDescription;
			m_szAltKeyUnique = OriginalInputTableDliAKey.m_szAltKeyUnique;
			m_nAltKeySegKeyLen = OriginalInputTableDliAKey.m_nAltKeySegKeyLen;
			m_nAltKeyConcatLen = OriginalInputTableDliAKey.m_nAltKeyConcatLen;
			m_szAltKeyFields = OriginalInputTableDliAKey.m_szAltKeyFields;
		}
	}

	/**
	 * Each argument adds a filter through addToWhere, and results are sorted by the first six
	 * result columns by position. The method returns null when the SQL call or result parsing
	 * fails, and an empty list when no row matches.
	 */
	public static ArrayList<RepoInputTableDLIAKey> get(String szGroupId, String szSourceName, String szAltKeyPSB, int nAltKeyPCB, String szValidFrom, String szValidUntil) {
		String szQuery = "SELECT * FROM <SCHEMA><CREATOR>InputTablesDLIAKey ";
		String szWhere = "WHERE ";
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceName", szSourceName);
		szWhere = RepoAccess.addToWhere(szWhere, "AltKeyPSB", szAltKeyPSB);
		szWhere = RepoAccess.addToWhere(szWhere, "AltKeyPCB", nAltKeyPCB, 0);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
		// szWhere starts as "WHERE " with six characters, so a longer string means at least one
		// condition was added; otherwise the query has no WHERE and selects every row.
		if (szWhere.length() > 6) {
			szQuery += szWhere;
		}
		szQuery += " ORDER BY 1, 2, 3, 4, 5, 6 ";

		ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);

		// A list is built only when the call reports success and error code 0.
		if ((RS != null) && (RS.bResult) && (RS.lErrCode == 0)) {
			RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			if (ResultStruct != null) {
				ArrayList<RepoInputTableDLIAKey> InputTablesDLIAKey = new ArrayList<RepoInputTableDLIAKey>();
				for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
					RepoInputTableDLIAKey InputTableDLIAKey = new RepoInputTableDLIAKey(ResultStruct, nRecord);
					// Converts AltKeyUnique from its stored form right after the generic record
					// mapping, which reads it as a plain string.
					InputTableDLIAKey.m_szAltKeyUnique = RepoAccess.char1ToString(InputTableDLIAKey.m_szAltKeyUnique);
					InputTablesDLIAKey.add(InputTableDLIAKey);
				}
				return InputTablesDLIAKey;
			}
		}
		return null;
	}


	/**
	 * Both rows present means update, only after means insert, and only before means delete. Both
	 * null returns 257 before any transaction is opened. With bTransactionHandling, the
	 * transaction is committed only when the chosen operation returned m_nRc 0, and rolled back
	 * otherwise.
	 */
	public static RepoChangeReturnStruct change(RepoInputTableDLIAKey before, RepoInputTableDLIAKey after, boolean bCreateUndo, boolean bTransactionHandling) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		if ((before == null) && (after == null)) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		ReturnStruct RS;

		if (bTransactionHandling) {
			RS = RepoAccess.transactionStart();
			if (RS != null) {
				// Start failure is recognised only when bResult is false and lErrCode is non-zero;
				// the method then returns 768 with the SQL error and runs no statement.
				if (!RS.bResult && (RS.lErrCode != 0)) {
					RCRS.m_nRc = 768;
					RCRS.m_lSqlError = RS.lErrCode;
					RCRS.m_szSqlMsg = RS.szErrMsg;
					return RCRS;
				}
			}
		}

		if ((before != null) && (after != null)) {
			RCRS = update(before, after);
		}

		if ((before == null) && (after != null)) {
			RCRS = insert(after);
		}

		if ((before != null) && (after == null)) {
			RCRS = delete(before);
		}

		if (bTransactionHandling) {
			RS = null;
			if ((RCRS != null) && (RCRS.m_nRc == 0)) {
				RS = RepoAccess.transactionEnd(true);
			} else {
				RS = RepoAccess.transactionEnd(false);
			}
			if (RS != null) {
				// A failure while ending the transaction replaces the operation's own result with
				// 768 and the SQL error details.
				if (!RS.bResult && (RS.lErrCode != 0)) {
					RCRS.m_nRc = 768;
					RCRS.m_lSqlError = RS.lErrCode;
					RCRS.m_szSqlMsg = RS.szErrMsg;
					return RCRS;
				}
			}
		}

		return RCRS;
	}


	/**
	 * SET takes all eleven columns from after, while WHERE uses before's six key columns, so key
	 * columns can be changed. SET parameters are added before WHERE parameters, matching the order
	 * of the placeholders in the final statement.
	 */
	private static RepoChangeReturnStruct update(RepoInputTableDLIAKey before, RepoInputTableDLIAKey after) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		if ((before == null) || (after == null)) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		String szUpdate = "UPDATE <SCHEMA><CREATOR>InputTablesDLIAKey " +
						  "SET GroupId = <PMARKER>, "+
								  "SourceName = <PMARKER>, "+
								  "AltKeyPSB = <PMARKER>, "+
								  "AltKeyPCB = <PMARKER>, "+
								  "ValidFrom = <PMARKER>, "+
								  "ValidUntil = <PMARKER>, "+
								  "Description = <PMARKER>, "+
								  "AltKeyUnique = <PMARKER>, "+
								  "AltKeySegKeyLen = <PMARKER>, "+
								  "AltKeyConcatLen = <PMARKER>, "+
								  "AltKeyFields = <PMARKER> ";

		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		ReturnStruct RS;

		// Description and AltKeyFields are added with the extra true flag, and Description is also
		// passed through escapeIfNeeded. AltKeyUnique is converted back to its stored form.
		String szEscDescription = RepoAccess.escapeIfNeeded(after.m_szDescription);
		String szAltKeyUnique = RepoAccess.stringToChar1(after.m_szAltKeyUnique);

		RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceName", after.m_szSourceName);
		RepoAccess.addPara(Parameter, "AltKeyPSB", after.m_szAltKeyPSB);
		RepoAccess.addPara(Parameter, "AltKeyPCB", after.m_nAltKeyPCB);
		RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);
		RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
		RepoAccess.addPara(Parameter, "AltKeyUnique", szAltKeyUnique);
		RepoAccess.addPara(Parameter, "AltKeySegKeyLen", after.m_nAltKeySegKeyLen);
		RepoAccess.addPara(Parameter, "AltKeyConcatLen", after.m_nAltKeyConcatLen);
		RepoAccess.addPara(Parameter, "AltKeyFields", after.m_szAltKeyFields, true);

		String szWhere = "WHERE ";
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "AltKeyPSB", before.m_szAltKeyPSB);
		// Passes -1 for the PCB condition, where get passes 0 to its filter helper.
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "AltKeyPCB", before.m_nAltKeyPCB, -1);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
		// Uses the same length test as get, so if no key condition was added the UPDATE has no
		// WHERE clause.
		if (szWhere.length() > 6) {
			szUpdate += szWhere;
		}

		// Placeholders are filled from Parameter in list order, so the addPara and addWhereAndPara
		// calls must stay in statement order.
		szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
		RS = RepoAccess.repositorySql(szUpdate);

		RCRS = RepoAccess.evaluateReturnStruct(RS,"RepoInputTableDLIAKey", "Update", szUpdate);
		return RCRS;
	}


	/**
	 * Builds the same key WHERE clause from before as update does; with no condition added the
	 * DELETE has no WHERE.
	 */
	private static RepoChangeReturnStruct delete(RepoInputTableDLIAKey before) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		if ((before == null)) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		String szDelete = "DELETE FROM <SCHEMA><CREATOR>InputTablesDLIAKey ";

		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		ReturnStruct RS;

		String szWhere = "WHERE ";
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "AltKeyPSB", before.m_szAltKeyPSB);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "AltKeyPCB", before.m_nAltKeyPCB, -1);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
		if (szWhere.length() > 6) {
			szDelete += szWhere;
		}

		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);
		RS = RepoAccess.repositorySql(szDelete);

		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputTableDLIAKey", "Delete", szDelete);
		return RCRS;
	}


	/**
	 * Renders the statement with the same generator used by getBackupStatements, so the live
	 * insert and the backup text match.
	 */
	private static RepoChangeReturnStruct insert(RepoInputTableDLIAKey after) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		if (after == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		String szInsert = generateInsertSQL(after);
		ReturnStruct RS = RepoAccess.repositorySql(szInsert);
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputTableDLIAKey", "Insert", szInsert);
		return RCRS;
	}

	/**
	 * The column list, the eleven placeholders and the addPara calls are in the same order; adding
	 * a column means changing all three together.
	 */
	private static String generateInsertSQL(RepoInputTableDLIAKey inputTableDLIAKey) {
		String szInsert = "INSERT INTO <SCHEMA><CREATOR>InputTablesDLIAKey (GroupId, SourceName, AltKeyPSB, AltKeyPCB, ValidFrom,"
				+ " ValidUntil, Description, AltKeyUnique, AltKeySegKeyLen, AltKeyConcatLen, AltKeyFields)"
				+" values (<PMARKER>, <PMARKER>, <PMARKER>, "
				+ "<PMARKER>, <PMARKER>, "
				+ "<PMARKER>, <PMARKER>, "
				+ "<PMARKER>, <PMARKER>, "
				+ "<PMARKER>, <PMARKER>)";

		String szAltKeyUnique = RepoAccess.stringToChar1(inputTableDLIAKey.m_szAltKeyUnique);
		String szEscDescription = RepoAccess.escapeIfNeeded(inputTableDLIAKey.m_szDescription);
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

		RepoAccess.addPara(Parameter, "GroupId", inputTableDLIAKey.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceName", inputTableDLIAKey.m_szSourceName);
		RepoAccess.addPara(Parameter, "AltKeyPSB", inputTableDLIAKey.m_szAltKeyPSB);
		RepoAccess.addPara(Parameter, "AltKeyPCB", inputTableDLIAKey.m_nAltKeyPCB);
		RepoAccess.addPara(Parameter, "ValidFrom", inputTableDLIAKey.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", inputTableDLIAKey.m_szValidUntil);
		RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
		RepoAccess.addPara(Parameter, "AltKeyUnique", szAltKeyUnique);
		RepoAccess.addPara(Parameter, "AltKeySegKeyLen", inputTableDLIAKey.m_nAltKeySegKeyLen);
		RepoAccess.addPara(Parameter, "AltKeyConcatLen", inputTableDLIAKey.m_nAltKeyConcatLen);
		RepoAccess.addPara(Parameter, "AltKeyFields", inputTableDLIAKey.m_szAltKeyFields, true);
		return RepoAccess.createInternalSqlFormat(szInsert, Parameter);
	}

	/**
	 * Every key condition is always written, unlike delete, which builds its WHERE through
	 * addWhereAndPara. With bOneStatementForAll, both the PSB and PCB conditions and their
	 * parameters are dropped, leaving four placeholders and four parameters instead of six.
	 */
	private static String generateDeleteSQL(RepoInputTableDLIAKey inputTableDLIAKey, boolean bOneStatementForAll) {
		String szDelete = "DELETE FROM <SCHEMA><CREATOR>InputTablesDLIAKey where (GroupId = <PMARKER> AND SourceName = <PMARKER> "
				+"AND AltKeyPSB = <PMARKER> AND AltKeyPCB = <PMARKER> AND ValidFrom = <PMARKER> AND ValidUntil = <PMARKER>)";
		// One statement for all rows ignores the PSB/PCB key columns
		if (bOneStatementForAll) {
			szDelete = "DELETE FROM <SCHEMA><CREATOR>InputTablesDLIAKey where GroupId = <PMARKER> AND SourceName = <PMARKER> "
					+"AND ValidFrom = <PMARKER> AND ValidUntil = <PMARKER>";
		}
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		RepoAccess.addPara(Parameter, "GroupId", inputTableDLIAKey.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceName", inputTableDLIAKey.m_szSourceName);
		if (!bOneStatementForAll) {
			RepoAccess.addPara(Parameter, "AltKeyPSB", inputTableDLIAKey.m_szAltKeyPSB);
			RepoAccess.addPara(Parameter, "AltKeyPCB", inputTableDLIAKey.m_nAltKeyPCB);
		}
		RepoAccess.addPara(Parameter, "ValidFrom", inputTableDLIAKey.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", inputTableDLIAKey.m_szValidUntil);
		return RepoAccess.createInternalSqlFormat(szDelete, Parameter);
	}

	/**
	 * Concatenates one "*STM:W*"-prefixed insert per element, each ending in a newline; a null or
	 * empty list yields "".
	 */
	public static String getBackupStatements(ArrayList<RepoInputTableDLIAKey> inputTableDLIAKeyArray) {
		String BackupStatements = "";
		if (inputTableDLIAKeyArray != null) {
			if (inputTableDLIAKeyArray.size() != 0) {
				for (RepoInputTableDLIAKey inputTableDLIAKey : inputTableDLIAKeyArray) {
					BackupStatements += "*STM:W*" + generateInsertSQL(inputTableDLIAKey) + "\n";
				}
			}
		}
		return BackupStatements;
	}

	/**
	 * With bOneStatementForAll, only the first element is rendered before the loop breaks. Its
	 * statement removes every row sharing that element's GroupId, SourceName, ValidFrom and
	 * ValidUntil.
	 */
	public static String getBackupDeleteStatements(ArrayList<RepoInputTableDLIAKey> inputTableDLIAKeyArray, boolean bOneStatementForAll) {
		String BackupStatements = "";
		if (inputTableDLIAKeyArray != null) {
			if (inputTableDLIAKeyArray.size() != 0) {
				for (RepoInputTableDLIAKey inputTableDLIAKey : inputTableDLIAKeyArray) {
					BackupStatements += "*STM:W*" + generateDeleteSQL(inputTableDLIAKey, bOneStatementForAll) + "\n";
					if (bOneStatementForAll) {
						break;
					}
				}
			}
		}
		return BackupStatements;
	}

	public boolean showDialogEdit() {
		return showDialogEdit(false);
	}

	/**
	 * Passes this object and the create-new flag to prepareDialog, and returns whatever the dialog
	 * call reports.
	 */
	public boolean showDialogEdit(boolean bCreateNew) {
		RepoDialogs repoDialog = RepoDialogs.prepareDialog(this, bCreateNew);
		return repoDialog.showInputTableDliAKeyDialog();
	}
}
