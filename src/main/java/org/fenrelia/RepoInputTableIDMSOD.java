/*
 * Holds one row of the InputTablesIDMSOD repository table and moves it between repository SQL,
 * query result records, JSON objects and edit dialogs. get builds a WHERE clause from the key
 * columns, runs the query through RepoAccess and maps each result record through the
 * RepoResultStruct constructor. change picks insert, update or delete by which of its two rows is
 * null, and can wrap that in a transaction. The backup methods turn rows into "*STM:W*"-prefixed
 * INSERT or DELETE lines. The two correctIdmsOwnerKeySqlLookups overloads load the group's rows
 * valid now, rewrite renamed record or field references inside OwnerKeySQL and NextKeySQL, and
 * write each changed row back through change.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.json.simple.JSONObject;

public class RepoInputTableIDMSOD
{
	/**
	 * GroupId, SourceName, OwnerPathSeq, ValidFrom and ValidUntil are the key: update and delete
	 * match rows on them, and allKeyValuesSet checks them.
	 */
	String m_szGroupId;
	String m_szSourceName;
	int m_nOwnerPathSeq;
	String m_szValidFrom;
	String m_szValidUntil;
	/**
	 * Written through RepoAccess.escapeIfNeeded in both insert and update.
	 */
	String m_szDescription;
	int m_nOwnerDBKeyPos;
	int m_nNextDBKeyPosition;
	String m_szOwnerType;
	int m_nLevelCount;
	/**
	 * Together with m_szNextKeySQL, holds SQL text with bracketed references such as
	 * "[record].[field]" or "[db].[record].[field]", which correctIdmsOwnerKeySqlLookups rewrites
	 * after a rename.
	 */
	String m_szOwnerKeySQL;
	String m_szNextKeySQL;

	//###################################################
	//################### CONSTRUCTORS ##################
	//###################################################
	public RepoInputTableIDMSOD()
	{
		// Empty strings and zeros instead of nulls, so equals can call String.equals on every
		// string field.
		init();
	}

	public RepoInputTableIDMSOD(String szGroupId, String szSourceName, int nOwnerPathSeq, String szValidFrom, String szValidUntil, 
			String szDescription, int nOwnerDBKeyPos, int nNextDBKeyPosition, String szOwnerType, int nLevelCount, String szOwnerKeySQL, 
			String szNextKeySQL)
	{

		// Values are stored as given, and init is not called, so a null argument stays null in the
		// field.
		m_szGroupId = szGroupId;
		m_szSourceName = szSourceName;
		m_nOwnerPathSeq = nOwnerPathSeq;
		m_szValidFrom = szValidFrom;
		m_szValidUntil = szValidUntil;
		m_szDescription = szDescription;
		m_nOwnerDBKeyPos = nOwnerDBKeyPos;
		m_nNextDBKeyPosition = nNextDBKeyPosition;
		m_szOwnerType = szOwnerType;
		m_nLevelCount = nLevelCount;
		m_szOwnerKeySQL = szOwnerKeySQL;
		m_szNextKeySQL = szNextKeySQL;
	}

	public RepoInputTableIDMSOD(RepoInputTableIDMSOD Template)
	{
		// A null template gives the same defaults as the no-argument constructor. String fields
		// are shared, which is harmless because String is immutable.
		if(Template != null)
        {
    		m_szGroupId = Template.m_szGroupId;
    		m_szSourceName = Template.m_szSourceName;
    		m_nOwnerPathSeq = Template.m_nOwnerPathSeq;
    		m_szValidFrom = Template.m_szValidFrom;
    		m_szValidUntil = Template.m_szValidUntil;
    		m_szDescription = Template.m_szDescription;
    		m_nOwnerDBKeyPos = Template.m_nOwnerDBKeyPos;
    		m_nNextDBKeyPosition = Template.m_nNextDBKeyPosition;
    		m_szOwnerType = Template.m_szOwnerType;
    		m_nLevelCount = Template.m_nLevelCount;
    		m_szOwnerKeySQL = Template.m_szOwnerKeySQL;
    		m_szNextKeySQL = Template.m_szNextKeySQL;
        }
		else
		{
			init();
		}
	}

	public RepoInputTableIDMSOD(RepoResultStruct ResultStruct, int nRecord)
	{
		// Runs first so that any column missing from the result keeps its default instead of
		// staying null.
		init();

		// ResultStruct must not be null, and nRecord must be a valid record index for getString
		// and getInt. Columns with other names fall through the switch and are ignored.
		int nColumns = ResultStruct.m_nColumns;
		for(int nColumn = 0; nColumn < nColumns; nColumn++)
		{
			RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
			// Upper-casing makes the match independent of the header's case: "GroupId", "groupid"
			// and "GROUPID" all reach the same case.
			String szColumnName = Header.m_szName.toUpperCase();
			switch(szColumnName)
			{
				case "GROUPID":
					m_szGroupId = ResultStruct.getString(nRecord, nColumn);
					break;
				case "SOURCENAME":
					m_szSourceName = ResultStruct.getString(nRecord, nColumn);
					break;
				case "OWNERPATHSEQ":
					m_nOwnerPathSeq = ResultStruct.getInt(nRecord, nColumn);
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
				case "OWNERDBKEYPOS":
					m_nOwnerDBKeyPos = ResultStruct.getInt(nRecord, nColumn);
					break;
				case "NEXTDBKEYPOSITION":
					m_nNextDBKeyPosition = ResultStruct.getInt(nRecord, nColumn);
					break;
				case "OWNERTYPE":
					m_szOwnerType = ResultStruct.getString(nRecord, nColumn);
					break;
				case "LEVELCOUNT":
					m_nLevelCount = ResultStruct.getInt(nRecord, nColumn);
					break;
				case "OWNERKEYSQL":
					m_szOwnerKeySQL = ResultStruct.getString(nRecord, nColumn);
					break;
				case "NEXTKEYSQL":
					m_szNextKeySQL = ResultStruct.getString(nRecord, nColumn);
					break;
			}
		}
	}

	public RepoInputTableIDMSOD(JSONObject jobject)
	{
		// No prefix is stripped, so each JSON key must match a column name directly
		// (case-insensitively).
		this(jobject, "");
	}

	public RepoInputTableIDMSOD(JSONObject jobject, String szFirstCharsToIgnore)
	{
		// Keys that are absent or do not match keep these defaults.
		init();

		if(jobject != null)
		{
			Iterator<String> keys = jobject.keySet().iterator();
			// Only the prefix's length matters; its characters are never compared.
			// szFirstCharsToIgnore must not be null. Example: prefix "x_" (length 2) turns key
			// "x_GroupId" into "X_GROUPID" and then "GROUPID".
			int nFirstCharsToIgnore = szFirstCharsToIgnore.length();

			while(keys.hasNext())
			{
				String szKey = keys.next();
				Object oValue = jobject.get(szKey);
				szKey = szKey.toUpperCase();

				//remove the first chars from the field name
				if(nFirstCharsToIgnore > 0)
				{
					// A key no longer than the prefix becomes "", which matches no case and is
					// skipped.
					if( szKey.length() > nFirstCharsToIgnore)
					{
						szKey = szKey.substring(nFirstCharsToIgnore);
					}
					else
					{
						szKey = "";
					}
				}

				//do not flood the CASE with variables - we need them several times. So we store them beforehand. 
				int nValue = 0;
				// json-simple parses whole numbers as Long. intValue keeps only the low 32 bits,
				// so a value outside the int range wraps. Any other type, including Double, String
				// or JSON null, leaves nValue at 0.
				if(oValue instanceof Long)
				{
					nValue = ((Long) oValue).intValue();
				}
				else if (oValue instanceof Integer)
				{
					nValue = (Integer) oValue;
				}
				else if (oValue instanceof Short)
				{
					nValue = ((Short) oValue).intValue();
				}

				switch(szKey)
				{
					case "GROUPID":
						// String fields are cast directly. A non-string JSON value for such a key
						// throws ClassCastException, and a JSON null stores null in the field.
						m_szGroupId = (String) oValue;
						break;
					case "SOURCENAME":
						m_szSourceName = (String) oValue;
						break;
					case "OWNERPATHSEQ":
						m_nOwnerPathSeq = nValue;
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
					case "OWNERDBKEYPOS":
						m_nOwnerDBKeyPos = nValue;
						break;
					case "NEXTDBKEYPOSITION":
						m_nNextDBKeyPosition = nValue;
						break;
					case "OWNERTYPE":
						m_szOwnerType = (String) oValue;
						break;
					case "LEVELCOUNT":
						m_nLevelCount = nValue;
						break;
					case "OWNERKEYSQL":
						m_szOwnerKeySQL = (String) oValue;
						break;
					case "NEXTKEYSQL":
						m_szNextKeySQL = (String) oValue;
						break;
				}

			}
		}
	}

	/**
	 * Public, so an existing instance can be reset to the same defaults the constructors use.
	 */
	public void init()
	{
		m_szGroupId = "";
		m_szSourceName = "";
		m_nOwnerPathSeq = 0;
		m_szValidFrom = "";
		m_szValidUntil = "";
		m_szDescription = "";
		m_nOwnerDBKeyPos = 0;
		m_nNextDBKeyPosition = 0;
		m_szOwnerType = "";
		m_nLevelCount = 0;
		m_szOwnerKeySQL = "";
		m_szNextKeySQL = "";
	}

	//###################################################
	//################## COMPARE #######################
	//##################################################
	public boolean equals(RepoInputTableIDMSOD CompareWith)
	{
		// Overloads rather than overrides Object.equals(Object), so collections that call
		// equals(Object) never reach this method. CompareWith must not be null. Every field
		// counts, including Description and the two SQL texts, not just the key.
		if(m_szGroupId.equals(CompareWith.m_szGroupId) &&
				m_szSourceName.equals(CompareWith.m_szSourceName) &&
				m_nOwnerPathSeq == CompareWith.m_nOwnerPathSeq &&
				m_szValidFrom.equals(CompareWith.m_szValidFrom) &&
				m_szValidUntil.equals(CompareWith.m_szValidUntil) &&
				m_szDescription.equals(CompareWith.m_szDescription) &&
				m_nOwnerDBKeyPos == CompareWith.m_nOwnerDBKeyPos &&
				m_nNextDBKeyPosition == CompareWith.m_nNextDBKeyPosition &&
				m_szOwnerType.equals(CompareWith.m_szOwnerType) &&
				m_nLevelCount == CompareWith.m_nLevelCount &&
				m_szOwnerKeySQL.equals(CompareWith.m_szOwnerKeySQL) &&
				m_szNextKeySQL.equals(CompareWith.m_szNextKeySQL))
			return true;
		else
			return false;
	}

	//###################################################
	//###################### HELPERS ####################
	//##################################################
	public boolean allKeyValuesSet()
	{
		// OwnerPathSeq 0 counts as unset here, matching the 0 passed with OwnerPathSeq to the
		// WHERE builders in get, update and delete.
		if( m_szGroupId != null &&
				m_szGroupId.length() > 0 &&
				m_szSourceName != null &&
				m_szSourceName.length() > 0 &&
				m_nOwnerPathSeq != 0 &&
				m_szValidFrom != null &&
				m_szValidFrom.length() > 0 &&
				m_szValidUntil != null &&
				m_szValidUntil.length() > 0)
		{	
			return true;
		}
		return false;
	}

	//###################################################
	//###################### Clone ######################
	//##################################################
	public static RepoInputTableIDMSOD clone(RepoInputTableIDMSOD ObjectToClone)
	{
		// Unlike the copy constructor, which gives defaults for null, this returns null for null
		// input.
		if (ObjectToClone != null)
		{
			return new RepoInputTableIDMSOD(ObjectToClone);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Builds a copy through the copy constructor instead of calling super.clone, so the class does
	 * not need to implement Cloneable.
	 */
	@Override
	public RepoInputTableIDMSOD clone()
	{		
		return new RepoInputTableIDMSOD(this);
	}

	public void copyValuesFrom(RepoInputTableIDMSOD OriginalInputTableIdmsOd)
	{
		// A null source leaves this instance unchanged; no defaults are applied.
		if(OriginalInputTableIdmsOd != null)
		{
			m_szGroupId = OriginalInputTableIdmsOd.m_szGroupId;
			m_szSourceName = OriginalInputTableIdmsOd.m_szSourceName;
			m_nOwnerPathSeq = OriginalInputTableIdmsOd.m_nOwnerPathSeq;
			m_szValidFrom = OriginalInputTableIdmsOd.m_szValidFrom;
			m_szValidUntil = OriginalInputTableIdmsOd.m_szValidUntil;
			m_szDescription = OriginalInputTableIdmsOd.m_szDescription;
			m_nOwnerDBKeyPos = OriginalInputTableIdmsOd.m_nOwnerDBKeyPos;
			m_nNextDBKeyPosition = OriginalInputTableIdmsOd.m_nNextDBKeyPosition;
			m_szOwnerType = OriginalInputTableIdmsOd.m_szOwnerType;
			m_nLevelCount = OriginalInputTableIdmsOd.m_nLevelCount;
			m_szOwnerKeySQL = OriginalInputTableIdmsOd.m_szOwnerKeySQL;
			m_szNextKeySQL = OriginalInputTableIdmsOd.m_szNextKeySQL;
		}
	}


	//###################################################
	//###################### GET ########################
	//##################################################

	public static ArrayList<RepoInputTableIDMSOD> get(String szGroupId, String szSourceName, int nOwnerPathSeq, String szValidFrom, String szValidUntil)
	{
		// The <SCHEMA><CREATOR> placeholder in the table name is left in the text handed to
		// RepoAccess.
		String szQuery = "SELECT * FROM <SCHEMA><CREATOR>InputTablesIDMSOD ";
		String szWhere = "WHERE ";

		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceName", szSourceName);
		szWhere = RepoAccess.addToWhere(szWhere, "OwnerPathSeq", nOwnerPathSeq, 0);

		//if we have no "ValidUntil", use the "ValidFrom" date as search value
		if (szValidUntil != null && szValidUntil.length() > 0)
		{
			// When ValidUntil is given, both dates are matched as stored, so only rows with
			// exactly that period are returned.
			szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
		}
		else
		{
			//records valid at the given date: ValidFrom <= date and ValidUntil > date
			szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhereG(szWhere, "ValidUntil", szValidFrom);
		}

		// "WHERE " is 6 characters, so the clause is appended only when at least one condition was
		// added to it.
		if (szWhere.length() > 6)
			szQuery += szWhere;
		
		// These are column positions in the SELECT * result, not names, so the ordering depends on
		// the table's column order.
		szQuery += " ORDER BY 1, 2, 4, 5, 3 ";

		ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);

		// The method returns null when the SQL fails or the result cannot be parsed, but returns
		// an empty list when the query succeeds with no rows. Callers must tell the two apart.
		if (RS != null && RS.bResult == true && RS.lErrCode == 0)
		{
			RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			if (ResultStruct != null)
			{
				ArrayList<RepoInputTableIDMSOD> InputTablesIDMSOD = new ArrayList<RepoInputTableIDMSOD>(); 
				for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
				{
					RepoInputTableIDMSOD InputTableIDMSOD = new RepoInputTableIDMSOD(ResultStruct, nRecord);
					InputTablesIDMSOD.add(InputTableIDMSOD);
				}
				return InputTablesIDMSOD;
			}
		}
		return null;
	}

	//###################################################
	//###################### Change #####################
	//##################################################
	public static RepoChangeReturnStruct change(RepoInputTableIDMSOD before, RepoInputTableIDMSOD after, boolean bCreateUndo, boolean bTransactionHandling)
	{
		// Result code 0 means success. The code 257 is used here and in update, insert and delete
		// for missing rows, and 768 for a failed transaction start or end.
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		if(before == null && after == null)
		{
			RCRS.m_nRc = 257;
			return RCRS;
		}

		if(bTransactionHandling)
		{
			ReturnStruct RS = RepoAccess.transactionStart();
			// The transaction start counts as failed only when RS is non-null, bResult is false
			// and lErrCode is non-zero. In that case the method returns before any row is changed.
			if (RS != null && !RS.bResult && RS.lErrCode != 0)
			{
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return RCRS;
			}
		}

		// Exactly one of the next three branches runs, because the case where both rows are null
		// has already returned.
		if(before != null && after != null)
		{
			RCRS = update(before, after);
		}

		if(before == null && after != null)
		{
			RCRS = insert(after);
		}

		if(before != null && after == null)
		{
			RCRS = delete(before);
		}

		if(bTransactionHandling)
		{
			ReturnStruct RS = null;
			// transactionEnd(true) is called only when the change returned 0. A null RCRS or a
			// non-zero code leads to transactionEnd(false).
			if(RCRS != null && RCRS.m_nRc == 0)
			{
				RS = RepoAccess.transactionEnd(true);
			}
			else
			{
				RS = RepoAccess.transactionEnd(false);
			}
			// A failure to end the transaction overwrites the change's own result with 768, so a
			// successful statement can still be reported as failed.
			if (RS != null && !RS.bResult && RS.lErrCode != 0)
			{
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return RCRS;
			}
		}
		return RCRS;
	}

	/**
	 * SET takes every column from after, and WHERE matches before's key, so key columns such as
	 * ValidUntil can themselves be changed.
	 */
	private static RepoChangeReturnStruct update(RepoInputTableIDMSOD before, RepoInputTableIDMSOD after)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if (before != null && after != null)
		{
			String szUpdate = "UPDATE <SCHEMA><CREATOR>InputTablesIDMSOD SET " +
					"GroupId = <PMARKER>, " +
					"SourceName = <PMARKER>, " +
					"OwnerPathSeq = <PMARKER>, " +
					"ValidFrom = <PMARKER>, " +
					"ValidUntil = <PMARKER>, " +
					"Description = <PMARKER>, " +
					"OwnerDBKeyPos = <PMARKER>, " +
					"NextDBKeyPosition = <PMARKER>, " +
					"OwnerType = <PMARKER>, " +
					"LevelCount = <PMARKER>, " +
					"OwnerKeySQL = <PMARKER>, " +
					"NextKeySQL = <PMARKER> ";

			// SET parameters are added first, in the order of the <PMARKER> entries above.
			// addWhereAndPara then appends the WHERE parameters after them, matching where their
			// markers land in the final statement.
			ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
			String szEscDescription = RepoAccess.escapeIfNeeded(after.m_szDescription);
			RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
			RepoAccess.addPara(Parameter, "SourceName", after.m_szSourceName);
			RepoAccess.addPara(Parameter, "OwnerPathSeq", after.m_nOwnerPathSeq);
			RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
			RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);
			RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
			RepoAccess.addPara(Parameter, "OwnerDBKeyPos", after.m_nOwnerDBKeyPos);
			RepoAccess.addPara(Parameter, "NextDBKeyPosition", after.m_nNextDBKeyPosition);
			RepoAccess.addPara(Parameter, "OwnerType", after.m_szOwnerType);
			RepoAccess.addPara(Parameter, "LevelCount", after.m_nLevelCount);
			RepoAccess.addPara(Parameter, "OwnerKeySQL", after.m_szOwnerKeySQL, true);
			RepoAccess.addPara(Parameter, "NextKeySQL", after.m_szNextKeySQL, true);

			String szWhere = "WHERE ";
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
			// The trailing 0 is the same value that get passes with OwnerPathSeq.
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OwnerPathSeq", before.m_nOwnerPathSeq, 0);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
			if (szWhere.length() > 6)
				szUpdate += szWhere;

			// Merges the statement and the parameter list into the text handed to repositorySql.
			szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

			ReturnStruct RS = RepoAccess.repositorySql(szUpdate);
			RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputTableIDMSOD", "Update", szUpdate);
			return RCRS;
		}
		else
		{
			RCRS.m_nRc = 257;
			return RCRS;
		}
	}

	/**
	 * Matches the target row on before's five key columns only; the other fields of before play no
	 * part.
	 */
	private static RepoChangeReturnStruct delete(RepoInputTableIDMSOD before)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if (before == null)
		{
			RCRS.m_nRc = 257;
			return RCRS;
		}

		String szDelete = "DELETE FROM <SCHEMA><CREATOR>InputTablesIDMSOD ";

		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

		String szWhere = "WHERE ";
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OwnerPathSeq", before.m_nOwnerPathSeq, 0);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);

		if (szWhere.length() > 6)
			szDelete += szWhere;

		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

		ReturnStruct RS = RepoAccess.repositorySql(szDelete);
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputTableIDMSOD", "Delete", szDelete);
		return RCRS;
	}

	private static RepoChangeReturnStruct insert(RepoInputTableIDMSOD after)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if (after == null)
		{
			RCRS.m_nRc = 257;
			return RCRS;
		}

		// Uses the same generator as getBackupStatements, so a live insert and a backup line for
		// the same row produce the same statement.
		String szInsert = generateInsertSQL(after);

		ReturnStruct RS = RepoAccess.repositorySql(szInsert);
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputTableIDMSOD", "Insert", szInsert);
		return RCRS;

	}

	/**
	 * Only builds the text; nothing is executed here. The twelve column names, twelve markers and
	 * twelve addPara calls are in the same order, so adding a column means changing all three.
	 */
	private static String generateInsertSQL(RepoInputTableIDMSOD inputTableIDMSOD)
	{
		String szInsert = "INSERT INTO <SCHEMA><CREATOR>InputTablesIDMSOD (" +
				"GroupId, SourceName, OwnerPathSeq, ValidFrom, ValidUntil, Description, " +
				"OwnerDBKeyPos, NextDBKeyPosition, OwnerType, LevelCount, OwnerKeySQL, NextKeySQL" +
				") values " +
				"(<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";

		String szEscDescription = RepoAccess.escapeIfNeeded(inputTableIDMSOD.m_szDescription);

		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		RepoAccess.addPara(Parameter, "GroupId", inputTableIDMSOD.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceName", inputTableIDMSOD.m_szSourceName);
		RepoAccess.addPara(Parameter, "OwnerPathSeq", inputTableIDMSOD.m_nOwnerPathSeq);
		RepoAccess.addPara(Parameter, "ValidFrom", inputTableIDMSOD.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", inputTableIDMSOD.m_szValidUntil);
		RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
		RepoAccess.addPara(Parameter, "OwnerDBKeyPos", inputTableIDMSOD.m_nOwnerDBKeyPos);
		RepoAccess.addPara(Parameter, "NextDBKeyPosition", inputTableIDMSOD.m_nNextDBKeyPosition);
		RepoAccess.addPara(Parameter, "OwnerType", inputTableIDMSOD.m_szOwnerType);
		RepoAccess.addPara(Parameter, "LevelCount", inputTableIDMSOD.m_nLevelCount);
		RepoAccess.addPara(Parameter, "OwnerKeySQL", inputTableIDMSOD.m_szOwnerKeySQL, true);
		RepoAccess.addPara(Parameter, "NextKeySQL", inputTableIDMSOD.m_szNextKeySQL, true);

		return RepoAccess.createInternalSqlFormat(szInsert, Parameter);
	}

	private static String generateDeleteSQL(RepoInputTableIDMSOD inputTableIDMSOD, boolean bOneStatementForAll)
	{
		// By default, deletes the single row matching all five key columns.
		String szDelete = "DELETE FROM <SCHEMA><CREATOR>InputTablesIDMSOD where " +
				"GroupId = <PMARKER> AND SourceName = <PMARKER> AND OwnerPathSeq = <PMARKER> " + 
				"AND ValidFrom = <PMARKER> AND ValidUntil = <PMARKER>";
		if(bOneStatementForAll)
		{
			// The shared form drops OwnerPathSeq, so one statement deletes every row with the same
			// GroupId, SourceName, ValidFrom and ValidUntil.
			szDelete = "DELETE FROM <SCHEMA><CREATOR>InputTablesIDMSOD where " +
					"GroupId = <PMARKER> AND SourceName = <PMARKER> " + 
					"AND ValidFrom = <PMARKER> AND ValidUntil = <PMARKER>";
		}
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		RepoAccess.addPara(Parameter, "GroupId", inputTableIDMSOD.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceName", inputTableIDMSOD.m_szSourceName);
		// OwnerPathSeq is left out of the parameters exactly when its marker is left out of the
		// text, keeping four markers matched with four parameters, or five with five.
		if(bOneStatementForAll == false)
		{
			RepoAccess.addPara(Parameter, "OwnerPathSeq", inputTableIDMSOD.m_nOwnerPathSeq);
		}
		RepoAccess.addPara(Parameter, "ValidFrom", inputTableIDMSOD.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", inputTableIDMSOD.m_szValidUntil);

		return RepoAccess.createInternalSqlFormat(szDelete, Parameter);
	}

	//###################################################
	//################## BACKUP #########################
	//##################################################
	public static String getBackupStatements(ArrayList<RepoInputTableIDMSOD> inputTableIDMSODArray)
	{
		// A null or empty list gives "". Otherwise there is one line per row, for example two rows
		// give two "*STM:W*INSERT ..." lines, each ending in "\n".
		String BackupStatements = "";
		if (inputTableIDMSODArray != null && inputTableIDMSODArray.size() != 0)
		{
			for (RepoInputTableIDMSOD inputTableIDMSOD : inputTableIDMSODArray)
			{
				BackupStatements += "*STM:W*" + generateInsertSQL(inputTableIDMSOD) + "\n";
			}
			return BackupStatements;
		}
		else
			return BackupStatements;
	}

	public static String getBackupDeleteStatements(ArrayList<RepoInputTableIDMSOD> inputTableIDMSODArray, boolean bOneStatementForAll)
	{
		String BackupStatements = "";
		if (inputTableIDMSODArray != null && inputTableIDMSODArray.size() != 0)
		{
			for (RepoInputTableIDMSOD inputTableIDMSOD : inputTableIDMSODArray)
			{
				BackupStatements += "*STM:W*" + generateDeleteSQL(inputTableIDMSOD, bOneStatementForAll) + "\n";
				// In the shared form, only the first row produces a line. Rows in the list whose
				// group, source or dates differ from the first row's get no delete statement.
				if(bOneStatementForAll)
					break;
			}
			return BackupStatements;
		}
		else
			return BackupStatements;
	}
	
	/**
	 * Replaces each "[record]" in szSql with the new name. szPartsAfter must have at least two
	 * elements: [0] is the database part, which may be empty, and [1] is the record name. Null or
	 * empty SQL comes back unchanged.
	 */
	private static String replaceBareRecordReference(String szSql, String szRecordName,
            String[] szPartsAfter)
	{
	if ((szSql == null) || szSql.isEmpty())
	    {
	        return szSql;
	    }
	    String szSearch = String.format("[%s]", szRecordName);
	    String szBareReplace = String.format("[%s]", szPartsAfter[1]);
	    // When the new name has no database part, qualified and bare occurrences get the same
	    // "[name]" replacement.
	    String szQualReplace = szPartsAfter[0].isEmpty() ? szBareReplace : String.format("[%s].[%s]", szPartsAfter[0], szPartsAfter[1]);
	
	    StringBuilder sb = new StringBuilder();
	    int nFrom = 0;
	    while (true)
	    {
	        int nPos = szSql.indexOf(szSearch, nFrom);
	        if (nPos == -1)
	        {
	            sb.append(szSql.substring(nFrom));
	            break;
	        }
	        // Copies the text between the previous match and this one unchanged.
	        sb.append(szSql, nFrom, nPos);
	        // a reference preceded by "]." is already qualified and only gets the bare name
	        boolean bAlreadyQualified = (nPos >= 2) && (szSql.charAt(nPos - 1) == '.') && (szSql.charAt(nPos - 2) == ']');
	        // Example with record "R" and szPartsAfter {"D","S"}: "[R].[F]" becomes "[D].[S].[F]",
	        // while "[X].[R].[F]" becomes "[X].[S].[F]", so the existing prefix is kept and not
	        // doubled.
	        sb.append(bAlreadyQualified ? szBareReplace : szQualReplace);
	        // Scanning resumes after the match, so a replacement that itself contains "[record]"
	        // is never replaced again.
	        nFrom = nPos + szSearch.length();
	    }
	    return sb.toString();
	}


	/**
	 * Rewrites references to a renamed record in the owner and next key SQL. Both name arguments
	 * must be non-null, since isEmpty is called on them. If nothing is written, the freshly
	 * created RepoChangeReturnStruct is returned.
	 */
	public static RepoChangeReturnStruct correctIdmsOwnerKeySqlLookups(RepoInputTable InputTable, String szOutputTableNameBefore, String szOutputTableNameAfter)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if (InputTable == null || szOutputTableNameBefore.isEmpty() || szOutputTableNameAfter.isEmpty())
	    {
	        return RCRS;
	    }
	    String szNow = TimeStamp.getNowUTC();
	    // The empty ValidUntil makes get select rows valid at the current UTC time stamp. The
	    // empty source name and 0 path sequence are the same values get passes for its unfiltered
	    // case.
	    ArrayList<RepoInputTableIDMSOD> InputTableIDMSODs = RepoInputTableIDMSOD.get(InputTable.m_szGroupId, "", 0, szNow, "");
	
	    if (InputTableIDMSODs != null && !InputTableIDMSODs.isEmpty())
	    {
	        String[] szSplitInputTable = InputTable.splitTableName();
	        String szInputSegment = szSplitInputTable[0];
	
	        for (RepoInputTableIDMSOD InputTableIDMSOD : InputTableIDMSODs)
	        {
	            // The character class splits on a literal dot, since a bare "." would be a regex
	            // wildcard.
	            String[] szODParts = InputTableIDMSOD.m_szSourceName.split("[.]");
	            // A row is skipped if its source name has three parts and the input table has no
	            // segment or a different first segment, if it has two parts and the input table
	            // has a segment, or if both SQL texts are empty. Example: with segment "A",
	            // "A.X.Y" is kept, while "B.X.Y" and "X.Y" are skipped. Names with other part
	            // counts pass the part checks.
	            if (((szODParts.length == 3) && (!szInputSegment.isEmpty() && !szODParts[0].equals(szInputSegment))) || ((szODParts.length == 3) && (szInputSegment.isEmpty())) || ((szODParts.length == 2) && (!szInputSegment.isEmpty())) || (InputTableIDMSOD.m_szOwnerKeySQL.isEmpty() && InputTableIDMSOD.m_szNextKeySQL.isEmpty()))
	            {
	                continue;
	            }
	
	            String[] szPartsBefore = RepoOutputTable.splitTableName(szOutputTableNameBefore);
	            String[] szPartsAfter = RepoOutputTable.splitTableName(szOutputTableNameAfter);
	            String szOwnerKeySQL = InputTableIDMSOD.m_szOwnerKeySQL;
	            String szNextKeySQL = InputTableIDMSOD.m_szNextKeySQL;
	            String szNewOwnerKeySQL = szOwnerKeySQL;
	            String szNewNextKeySQL = szNextKeySQL;
	            // An empty first part means the old record name was bare. The helper then also
	            // rewrites occurrences that already carry a database prefix.
	            if (szPartsBefore[0].isEmpty())
	            {
	                // BARE record reference "[record]."
	                szNewOwnerKeySQL = replaceBareRecordReference(szOwnerKeySQL, szPartsBefore[1], szPartsAfter);
	                szNewNextKeySQL = replaceBareRecordReference(szNextKeySQL, szPartsBefore[1], szPartsAfter);
	            }
	            else
	            {
	                // QUALIFIED record reference "[db].[record]."
	                String szSearchFor = String.format("[%s].[%s]", szPartsBefore[0], szPartsBefore[1]);
	                String szReplaceWith = szPartsAfter[0].isEmpty() ? String.format("[%s]", szPartsAfter[1]) : String.format("[%s].[%s]", szPartsAfter[0], szPartsAfter[1]);
	                szNewOwnerKeySQL = szOwnerKeySQL.replace(szSearchFor, szReplaceWith);
	                szNewNextKeySQL = szNextKeySQL.replace(szSearchFor, szReplaceWith);
	            }
	            // Rows whose SQL text did not change are not written.
	            if (szNewOwnerKeySQL.equals(szOwnerKeySQL) && szNewNextKeySQL.equals(szNextKeySQL))
	            {
	                continue;
	            }
	
	            // The untouched original serves as before, so update matches the row by its stored
	            // key. The false flags mean no transaction is started or ended here.
	            RepoInputTableIDMSOD changedInputTableIDMSOD = InputTableIDMSOD.clone();
	            changedInputTableIDMSOD.m_szOwnerKeySQL = szNewOwnerKeySQL;
	            changedInputTableIDMSOD.m_szNextKeySQL = szNewNextKeySQL;
	            RCRS = RepoInputTableIDMSOD.change(InputTableIDMSOD, changedInputTableIDMSOD, false, false);
	            // The loop stops at the first failed change. Rows updated earlier in the loop are
	            // not revisited.
	            if (RCRS.m_nRc != 0)
	            {
	                // show an error message and return the RCRS
	                MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
	                // The localized text gets the input table's source name in place of %s.
	                String szMsg = Dashboard.getEnvironment().Lang.GetText("An error occurred while updating the owner key SQL lookup for input table '%s'. Please check the owner key SQL lookup(s) for this table.", new Object[]{InputTable.m_szSourceName});
	                messageBox.setText(Dashboard.ProductName);
	                messageBox.setMessage(szMsg);
	                messageBox.open();
	                return RCRS;
	            }
	
	        }
	    }
	
	    // Holds the result of the last change made, or the fresh struct if no row needed a change.
	    return RCRS;
	}


	/**
	 * Rewrites references to a renamed field of an output table in the owner and next key SQL. All
	 * three name arguments must be non-null. Rows are selected and filtered the same way as in the
	 * record-rename overload.
	 */
	public static RepoChangeReturnStruct correctIdmsOwnerKeySqlLookups(RepoInputTable InputTable, String szOutputTableName, String szOutputFieldNameBefore, String szOutputFieldNameAfter)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if (InputTable == null || szOutputTableName.isEmpty() || szOutputFieldNameBefore.isEmpty() || szOutputFieldNameAfter.isEmpty())
	    {
	        return RCRS;
	    }
	    String szNow = TimeStamp.getNowUTC();
	    ArrayList<RepoInputTableIDMSOD> InputTableIDMSODs = RepoInputTableIDMSOD.get(InputTable.m_szGroupId, "", 0, szNow, "");
	
	    if (InputTableIDMSODs != null && !InputTableIDMSODs.isEmpty())
	    {
	        String[] szSplitInputTable = InputTable.splitTableName();
	        String szInputSegment = szSplitInputTable[0];
	
	        for (RepoInputTableIDMSOD InputTableIDMSOD : InputTableIDMSODs)
	        {
	            String[] szODParts = InputTableIDMSOD.m_szSourceName.split("[.]");
	            if (((szODParts.length == 3) && (!szInputSegment.isEmpty() && !szODParts[0].equals(szInputSegment))) || ((szODParts.length == 3) && (szInputSegment.isEmpty())) || ((szODParts.length == 2) && (!szInputSegment.isEmpty())) || (InputTableIDMSOD.m_szOwnerKeySQL.isEmpty() && InputTableIDMSOD.m_szNextKeySQL.isEmpty()))
	            {
	                continue;
	            }
	
	            String szSearchFor = "";
	            String[] szTableParts = RepoOutputTable.splitTableName(szOutputTableName);
	            // An unqualified table gives "[table].[field]". Example: table "T" with field "A"
	            // searches for "[T].[A]". This substring also matches inside "[X].[T].[A]".
	            if (szTableParts[0].isEmpty())
	            {
	                szSearchFor = String.format("[%s].[%s]", szTableParts[1], szOutputFieldNameBefore);
	            }
	            else
	            {
	                szSearchFor = String.format("[%s].[%s].[%s]", szTableParts[0], szTableParts[1], szOutputFieldNameBefore);
	            }
	
	            String szOwnerKeySQL = InputTableIDMSOD.m_szOwnerKeySQL;
	            String szNextKeySQL = InputTableIDMSOD.m_szNextKeySQL;
	            boolean bMustUpdate = false;
	            // The two positions decide both whether the row is written at all and which of the
	            // two SQL texts gets rewritten.
	            int nPos1 = szOwnerKeySQL.indexOf(szSearchFor);
	
	            if (nPos1 != -1)
	            {
	                bMustUpdate = true;
	            }
	
	            int nPos2 = szNextKeySQL.indexOf(szSearchFor);
	
	            if (nPos2 != -1)
	            {
	                bMustUpdate = true;
	            }
	
	            if (!bMustUpdate)
	            {
	                continue;
	            }
	
	            String szReplaceWith = "";
	            if (szTableParts[0].isEmpty())
	            {
	                szReplaceWith = String.format("[%s].[%s]", szTableParts[1], szOutputFieldNameAfter);
	            }
	            else
	            {
	                szReplaceWith = String.format("[%s].[%s].[%s]", szTableParts[0], szTableParts[1], szOutputFieldNameAfter);
	            }
	
	            if (nPos1 != -1)
	            {
	                // String.replace rewrites every occurrence, not just the one found by indexOf.
	                szOwnerKeySQL = szOwnerKeySQL.replace(szSearchFor, szReplaceWith);
	            }
	
	            if (nPos2 != -1)
	            {
	                szNextKeySQL = szNextKeySQL.replace(szSearchFor, szReplaceWith);
	            }
	
	            // As in the record overload, the original row is the before-image, and no
	            // transaction is opened here.
	            RepoInputTableIDMSOD changedInputTableIDMSOD = InputTableIDMSOD.clone();
	            changedInputTableIDMSOD.m_szOwnerKeySQL = szOwnerKeySQL;
	            changedInputTableIDMSOD.m_szNextKeySQL = szNextKeySQL;
	            RCRS = RepoInputTableIDMSOD.change(InputTableIDMSOD, changedInputTableIDMSOD, false, false);
	            if (RCRS.m_nRc != 0)
	            {
	                // show an error message and return the RCRS
	                MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
	                String szMsg = Dashboard.getEnvironment().Lang.GetText("An error occurred while updating the owner key SQL lookup for input table '%s'. Please check the owner key SQL lookup(s) for this table.", new Object[]{InputTable.m_szSourceName});
	                messageBox.setText(Dashboard.ProductName);
	                messageBox.setMessage(szMsg);
	                messageBox.open();
	                return RCRS;
	            }
	
	        }
	    }
	
	    return RCRS;
	}
	//###################################################
	//################## DIALOG #########################
	//##################################################
	public boolean showDialogEdit()
	{
		// Opens the dialog for editing an existing row rather than creating a new one.
		return showDialogEdit(false);
	}

	public boolean showDialogEdit(boolean bCreateNew)
	{
		// The dialog is prepared with this instance and the create flag. The method returns
		// whatever showInputTableIdmsOdDialog returns.
		RepoDialogs repoDialog = RepoDialogs.prepareDialog(this, bCreateNew);
		return repoDialog.showInputTableIdmsOdDialog();
	}
}
