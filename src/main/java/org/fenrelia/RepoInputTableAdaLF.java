/*
 * Represents one record of the InputTablesAdaLF repository table and moves it between query
 * results, JSON, SQL statements and an edit dialog. Each record is keyed by GroupId, SourceName,
 * ValidFrom and ValidUntil, and carries a description and a text value that can be longer than one
 * row holds. get() reads the rows, sorts them and joins the rows that share a key into one object
 * by concatenating their text. change() writes a record back by deleting every row with its key
 * and inserting the text again in 4000-character chunks numbered by Sequence, optionally inside a
 * transaction. The backup methods emit the same delete and insert statements as marked lines.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import org.json.simple.JSONObject;

public class RepoInputTableAdaLF {
	/**
	 * GroupId, SourceName, ValidFrom and ValidUntil together form the key: delete matches on them,
	 * get merges rows that share them, and allKeyValuesSet checks them.
	 */
	String m_szGroupId;
	String m_szSourceName;
	String m_szValidFrom;
	String m_szValidUntil;
	String m_szDescription;
	/**
	 * Holds the whole text, joined from all of its stored chunks; generateInsertSQL splits it
	 * again when writing.
	 */
	String m_szAdabasLF;

	/**
	 * Starts with empty strings rather than null, so equals and the key comparisons in get can
	 * call equals on every field.
	 */
	public RepoInputTableAdaLF()
	{
		init();
	}
	
	/**
	 * Stores each argument as given, so a null is kept and is not replaced by "" as init would do.
	 */
	public RepoInputTableAdaLF(
			String szGroupId,
			String szSourceName,
			String szValidFrom,
			String szValidUntil,
			String szDescription,
			String szAdabasLF)
	{
		m_szGroupId = szGroupId;
		m_szSourceName = szSourceName;
		m_szValidFrom = szValidFrom;
		m_szValidUntil = szValidUntil;
		m_szDescription = szDescription;
		m_szAdabasLF = szAdabasLF;
	}
	
	/**
	 * A null template gives the same empty-string record as the default constructor.
	 */
	public RepoInputTableAdaLF(RepoInputTableAdaLF Template)
	{
		if (Template != null)
		{
			m_szGroupId = Template.m_szGroupId;
			m_szSourceName = Template.m_szSourceName;
			m_szValidFrom = Template.m_szValidFrom;
			m_szValidUntil = Template.m_szValidUntil;
			m_szDescription = Template.m_szDescription;
			m_szAdabasLF = Template.m_szAdabasLF;
		}
		else
		{
			this.init();
		}
	}

	/**
	 * Starts from init(), so any column missing from the result leaves its field as "". Headers
	 * are upper-cased before matching, which makes the match case-insensitive. Columns not listed
	 * here, such as Sequence, are ignored.
	 */
	public RepoInputTableAdaLF(RepoResultStruct ResultStruct, int nRecord)
	{
		this.init();
		int nColumns = ResultStruct.m_nColumns;
		
		for (int nColumn=0; nColumn < nColumns; nColumn++)
		{
			RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
			String szColumnName = Header.m_szName.toUpperCase();
			switch(szColumnName)
			{
			case "GROUPID":
				m_szGroupId = ResultStruct.getString(nRecord, nColumn);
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
			case "ADABASLF":
				m_szAdabasLF= ResultStruct.getString(nRecord, nColumn);
				break;
			}
		}
	}
	
	public RepoInputTableAdaLF(JSONObject jobject)
	{
		// Passes an empty prefix, so keys are only upper-cased and nothing is cut.
		this(jobject, "");
	}
	
	/**
	 * Only the length of szFirstCharsToIgnore is used, and its characters are never compared, so
	 * it must be non-null. Example: with prefix "p_", the key "p_GroupId" becomes "P_GROUPID" and
	 * then "GROUPID". A key no longer than the prefix becomes "" and matches no case. Values are
	 * cast to String, so a non-string value throws ClassCastException.
	 */
	public RepoInputTableAdaLF(JSONObject jobject, String szFirstCharsToIgnore)
	{
		this.init();
	
		if (jobject != null)
		{
			Set<?> keys = jobject.keySet();
			Iterator<?> it = keys.iterator();
			int nFirstCharsToIgnore = szFirstCharsToIgnore.length();
			
			while (it.hasNext())
			{
				String szKey = (String) it.next();
				Object oValue = jobject.get(szKey);
				szKey = szKey.toUpperCase();
				if (nFirstCharsToIgnore > 0)
				{
					if (szKey.length() > nFirstCharsToIgnore)
					{
						szKey = szKey.substring(nFirstCharsToIgnore);
					}
					else
						szKey = "";
				}
				String szKeyName = szKey;
				
				switch(szKeyName)
				{
					case "GROUPID":
						m_szGroupId = (String) oValue;
						break;
					case "SOURCENAME":
						m_szSourceName = (String) oValue;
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
					case "ADABASLF":
						m_szAdabasLF= (String) oValue;
						break;
				}
			}
		}
	}
	
	
	public void init()
	{
		m_szGroupId = "";
		m_szSourceName = "";
		m_szValidFrom = "";
		m_szValidUntil = "";
		m_szDescription = "";
		m_szAdabasLF = "";
	}
	
	/**
	 * Compares all six fields, including description and text, with String.equals. CompareWith and
	 * this object's fields must be non-null.
	 */
	public boolean equals(RepoInputTableAdaLF CompareWith)
	{
		if (m_szGroupId.equals(CompareWith.m_szGroupId) &&
				m_szSourceName.equals(CompareWith.m_szSourceName) &&
				m_szValidFrom.equals(CompareWith.m_szValidFrom) &&
				m_szValidUntil.equals(CompareWith.m_szValidUntil) &&
				m_szDescription.equals(CompareWith.m_szDescription) &&
				m_szAdabasLF.equals(CompareWith.m_szAdabasLF))
			return true;
		else
			return false;
	}
	
	/**
	 * Description and text are not checked. A record with all four key fields non-empty counts as
	 * complete even if its text is "".
	 */
	public boolean allKeyValuesSet()
	{
		if ((m_szGroupId != null)&&(m_szGroupId.length() > 0) &&
			(m_szSourceName != null)&&(m_szSourceName.length() > 0) &&
			(m_szValidFrom != null)&&(m_szValidFrom.length() > 0) &&
			(m_szValidUntil != null)&&(m_szValidUntil.length() > 0))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns null for null input. Otherwise it returns a new object built by the copy
	 * constructor.
	 */
	static public RepoInputTableAdaLF clone(RepoInputTableAdaLF ObjectToClone)
	{
		RepoInputTableAdaLF ClonedObject = null;
		if (ObjectToClone != null)
			ClonedObject = new RepoInputTableAdaLF(ObjectToClone);
		return ClonedObject;
	}
	
	public RepoInputTableAdaLF clone()
	{
		RepoInputTableAdaLF ClonedObject = new RepoInputTableAdaLF(this);
		return ClonedObject;
	}
	
	/**
	 * A null source leaves this object unchanged, unlike the copy constructor, which resets to
	 * empty strings.
	 */
	public void copyValuesFrom(RepoInputTableAdaLF OriginalInputTableAdaLF)
	{
		if (OriginalInputTableAdaLF != null)
		{
			m_szGroupId = OriginalInputTableAdaLF.m_szGroupId;;
			m_szSourceName = OriginalInputTableAdaLF.m_szSourceName;
			m_szValidFrom = OriginalInputTableAdaLF.m_szValidFrom;
			m_szValidUntil = OriginalInputTableAdaLF.m_szValidUntil;
			m_szDescription = OriginalInputTableAdaLF.m_szDescription;
			m_szAdabasLF = OriginalInputTableAdaLF.m_szAdabasLF;
		}
	}
	
	/**
	 * Passing null for ValidUntil selects the range branch of the four-argument get. That branch
	 * tests szValidFrom against both validity columns instead of matching the dates exactly.
	 */
	static public ArrayList<RepoInputTableAdaLF> get(String szGroupId, String szSourceName, String szValidFrom)
	{
		return get(szGroupId, szSourceName, szValidFrom, null);
	}
	
	static public ArrayList<RepoInputTableAdaLF> get(String szGroupId, String szSourceName, String szValidFrom, String szValidUntil)
	{
		String szQuery = "SELECT * FROM <SCHEMA><CREATOR>InputTablesAdaLF ";
		String szWhere = "WHERE ";
		ArrayList<RepoInputTableAdaLF> InputTablesAdaLF;
		

		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceName", szSourceName);
		// With ValidUntil given, both dates are matched through addToWhere. Without it, the LE and
		// G helpers compare the single date against ValidFrom and ValidUntil.
		if (szValidUntil != null)
		{
			szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
		}
		else
		{
			szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhereG(szWhere, "ValidUntil", szValidFrom);
		}
		
		// "WHERE " is six characters long, so the clause is appended only when at least one helper
		// added a condition.
		if (szWhere.length() > 6)
			szQuery += szWhere;
		// Sorts by column position. The merge loop below relies on rows with the same key being
		// adjacent and arriving in chunk order.
		szQuery += " ORDER BY 1, 2, 4, 5, 3";
		
		ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
		// Any failure of the query or of parsing its result returns null. A successful query with
		// no rows returns an empty list.
		if ((RS != null) && (RS.bResult == true) && (RS.lErrCode == 0))
		{
			RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			
			if (ResultStruct != null)
			{
				InputTablesAdaLF = new ArrayList<RepoInputTableAdaLF>();
				
				// Only the most recently added record is compared, so a key that reappears after a
				// different key starts a new entry. Example: three rows with the same key and
				// texts "A", "B", "C" yield one object with the text "ABC".
				RepoInputTableAdaLF LastInputTableAdaLF = null;
				for (int nRecord=0; nRecord < ResultStruct.m_nRecords; nRecord++)
				{
					RepoInputTableAdaLF InputTableAdaLF = new RepoInputTableAdaLF(ResultStruct, nRecord);
					
					if (LastInputTableAdaLF == null)
					{
						LastInputTableAdaLF = InputTableAdaLF;
						InputTablesAdaLF.add(InputTableAdaLF);
					}
					else
					{
						if ((LastInputTableAdaLF.m_szGroupId.equals(InputTableAdaLF.m_szGroupId)) &&
							(LastInputTableAdaLF.m_szSourceName.equals(InputTableAdaLF.m_szSourceName)) &&
							(LastInputTableAdaLF.m_szValidFrom.equals(InputTableAdaLF.m_szValidFrom)) &&
							(LastInputTableAdaLF.m_szValidUntil.equals(InputTableAdaLF.m_szValidUntil)))
						{
							// InputTablesAdaLF gelesen in Sequence Reihenfolge (Order by)
							String m_szAdabasLF = LastInputTableAdaLF.m_szAdabasLF;
							LastInputTableAdaLF.m_szAdabasLF = m_szAdabasLF + InputTableAdaLF.m_szAdabasLF;
						}
						else
						{
							LastInputTableAdaLF = InputTableAdaLF;
							InputTablesAdaLF.add(InputTableAdaLF);
						}
					}
				}
				
				return InputTablesAdaLF;
			}
		}
		return null;
	}
	
	/**
	 * The null pattern of before and after picks the operation: both present means update, only
	 * after means insert, and only before means delete. If both are null, it returns 257 before
	 * any transaction is started.
	 */
	static public RepoChangeReturnStruct change(RepoInputTableAdaLF before, RepoInputTableAdaLF after, boolean bCreateUndo, boolean bTransactionHandling)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if ((before == null) && (after == null))
		{
			RCRS.m_nRc = 257;
			return RCRS;
		}
		
		// A start failure is recognized only when bResult is false and lErrCode is non-zero. It
		// then returns 768 with the SQL error, and no change is attempted.
		if (bTransactionHandling)
		{
			ReturnStruct RS = RepoAccess.transactionStart();
			if ((RS != null) && (RS.bResult == false) && (RS.lErrCode != 0))
			{
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return RCRS;				
			}
		}

		if ((before != null) && (after != null))
			RCRS = update(before, after);
		
		if ((before == null) && (after != null))
			RCRS = insert(after);
		
			
		if ((before != null) && (after == null))
			RCRS = delete(before);
		
		// transactionEnd receives true only when the change returned 0. A failure to end the
		// transaction overrides the change's result with 768.
		if (bTransactionHandling)
		{
			ReturnStruct RS = null;
			if ((RCRS != null) && (RCRS.m_nRc == 0))
				RS = RepoAccess.transactionEnd(true);
			else
				RS = RepoAccess.transactionEnd(false);
			if ((RS != null) && (RS.bResult == false) && (RS.lErrCode != 0))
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
	 * Replaces a record by deleting its old key and inserting the new values, so the key itself
	 * can change. If the insert fails, the delete has already run and is undone only by the
	 * surrounding transaction, if there is one.
	 */
	private static RepoChangeReturnStruct update(RepoInputTableAdaLF before, RepoInputTableAdaLF after)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if ((before == null) || (after == null))
		{
			RCRS.m_nRc = 257;
			return RCRS;
		}

		RCRS = delete(before);
		if (RCRS.m_nRc != 0)
			return RCRS;
		RCRS = insert(after);
		return RCRS;
	}

	/**
	 * Matches only the four key fields, so it removes every chunk row of the record at once.
	 */
	private static RepoChangeReturnStruct delete(RepoInputTableAdaLF before)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if (before == null)
		{
			RCRS.m_nRc = 257;
			return RCRS;
		}
		
		String szDelete = "DELETE FROM <SCHEMA><CREATOR>InputTablesAdaLF ";
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		
		String szWhere = "WHERE ";
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
		
		if (szWhere.length() > 6)
			szDelete += szWhere;
		
		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter); 
		
		final ReturnStruct RS = RepoAccess.repositorySql(szDelete);
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputTableAdaLF", "Delete", szDelete);
		return RCRS;
	}

	/**
	 * Runs the chunk statements in Sequence order and stops at the first non-zero result. Chunks
	 * inserted before that stay unless a transaction is ended with false.
	 */
	private static RepoChangeReturnStruct insert(RepoInputTableAdaLF after)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if (after == null)
		{
			RCRS.m_nRc = 257;
			return RCRS;
		}
		
		String[] szInsertInternals = generateInsertSQL(after);
		for (String szInsertInternal:szInsertInternals)
		{
			final ReturnStruct RS = RepoAccess.repositorySql(szInsertInternal);
			RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputTableAdaLF", "Insert", szInsertInternal);
			if (RCRS.m_nRc != 0)
				break;
		}
		return RCRS;
	}
	
	private static String[] generateInsertSQL(RepoInputTableAdaLF inputTableAdaLF)
	{
		String szInsert = 	"INSERT INTO <SCHEMA><CREATOR>InputTablesAdaLF (" +
		 		"GroupId, " +
		 		"SourceName, " +
		 		"Sequence, " +
		 		"ValidFrom, " +
		 		"ValidUntil, " +
		 		"Description, " +
		 		"AdabasLF" +
				") " + 
				"values (" +
		 		"<PMARKER>, " +
		 		"<PMARKER>, " +
		 		"<PMARKER>, " +
		 		"<PMARKER>, " +
		 		"<PMARKER>, " +
		 		"<PMARKER>, " +
		 		"<PMARKER>" +
		 		")";

		// Exasol reserviertes Wort als Spaltenname
		String RepositoryType = RepoAccess.getAgent().getStructRepositoryType();
		// In the EXASOL branch, the Sequence column name is written in double quotes. Every other
		// statement element is the same as in the default text.
		if (RepositoryType.equals("EXASOL"))
		{
			szInsert = 	"INSERT INTO <SCHEMA><CREATOR>InputTablesAdaLF (" +
					 		"GroupId, " +
					 		"SourceName, " +
					 		"\"Sequence\", " +
					 		"ValidFrom, " +
					 		"ValidUntil, " +
					 		"Description, " +
					 		"AdabasLF" +
							") " + 
							"values (" +
					 		"<PMARKER>, " +
					 		"<PMARKER>, " +
					 		"<PMARKER>, " +
					 		"<PMARKER>, " +
					 		"<PMARKER>, " +
					 		"<PMARKER>, " +
					 		"<PMARKER>" +
					 		")";
		}
		
		// Chunks are numbered from 1 upward, and get's ordering joins them back in that order.
		int nSequence = 1;
		// im Repository speichern wir Blöcke zu 4000 Zeichen
		String szAdabasLF = inputTableAdaLF.m_szAdabasLF;
		// The description is escaped once and repeated in every chunk row.
		String szEscDescription = RepoAccess.escapeIfNeeded(inputTableAdaLF.m_szDescription);
		
		String[] szInsertInternals = new String[0];

		// The do-while always produces at least one statement, so an empty text still yields one
		// row with "". Example: 9000 characters give chunks of 4000, 4000 and 1000 with Sequence
		// 1, 2 and 3. Exactly 4000 characters give a single row, because the test is strictly
		// greater.
		do
		{
			String szAdabasLfPart = "";
			if (szAdabasLF.length() > 4000)
			{
				szAdabasLfPart = szAdabasLF.substring(0, 4000);
				szAdabasLF = szAdabasLF.substring(4000);
			}
			else
			{
				szAdabasLfPart = szAdabasLF;
				szAdabasLF = "";
			}
			
			ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
			RepoAccess.addPara(Parameter, "GroupId", inputTableAdaLF.m_szGroupId);
			RepoAccess.addPara(Parameter, "SourceName", inputTableAdaLF.m_szSourceName);
			RepoAccess.addPara(Parameter, "\"Sequence\"", nSequence++);
			RepoAccess.addPara(Parameter, "ValidFrom", inputTableAdaLF.m_szValidFrom);
			RepoAccess.addPara(Parameter, "ValidUntil", inputTableAdaLF.m_szValidUntil);
			RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
			RepoAccess.addPara(Parameter, "AdabasLF", szAdabasLfPart, true);

			
			// The array grows by one element per chunk, so its final length equals the number of
			// chunks.
			szInsertInternals = Arrays.copyOf(szInsertInternals, szInsertInternals.length + 1);
			szInsertInternals[szInsertInternals.length - 1] = RepoAccess.createInternalSqlFormat(szInsert, Parameter); 
		} while (szAdabasLF.length() > 0);
		
		return szInsertInternals;
	}
	
	/**
	 * Uses the same four key columns as delete, with fixed statement text, and removes all chunk
	 * rows of the record.
	 */
	private static String generateDeleteSQL(RepoInputTableAdaLF inputTableAdaLF)
	{
		String szDelete = "DELETE FROM <SCHEMA><CREATOR>InputTablesAdaLF where GroupId = <PMARKER> AND SourceName = <PMARKER> AND ValidFrom = <PMARKER> AND ValidUntil = <PMARKER>";
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		
		RepoAccess.addPara(Parameter, "GroupId", inputTableAdaLF.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceName", inputTableAdaLF.m_szSourceName);
		RepoAccess.addPara(Parameter, "ValidFrom", inputTableAdaLF.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", inputTableAdaLF.m_szValidUntil);
		
		return RepoAccess.createInternalSqlFormat(szDelete, Parameter);
	}
	
	/**
	 * Each chunk statement of each record becomes one line prefixed with "*STM:W*". A null or
	 * empty list returns "".
	 */
	public static String getBackupStatements(ArrayList<RepoInputTableAdaLF> inputTableAdaLFArray)
	{
		String BackupStatements = "";
		
		if (inputTableAdaLFArray != null)
		{
			if (inputTableAdaLFArray.size() != 0)
			{
				for (RepoInputTableAdaLF inputTableAdaLF:inputTableAdaLFArray)
				{
					final String[] szInsertInternals = generateInsertSQL(inputTableAdaLF);
					for (String szInsertInternal:szInsertInternals)
					{
						BackupStatements += "*STM:W*" + szInsertInternal + "\n";
					}
				}
			}
		}
		
		return BackupStatements;
	}
	
	/**
	 * Emits one delete line per record, since each statement covers all of that record's chunks. A
	 * null or empty list returns "".
	 */
	public static String getBackupDeleteStatements(ArrayList<RepoInputTableAdaLF> inputTableAdaLFArray)
	{
		String BackupStatements = "";

		if (inputTableAdaLFArray != null)
		{
			if (inputTableAdaLFArray.size() != 0)
			{
				for (RepoInputTableAdaLF inputTableAdaLF:inputTableAdaLFArray)
				{
					BackupStatements += "*STM:W*" + RepoInputTableAdaLF.generateDeleteSQL(inputTableAdaLF) + "\n";
				}
			}
		}
		
		return BackupStatements;
	}
	
	public boolean showDialogEdit()
	{
		return showDialogEdit(false);
	}
	
	/**
	 * Hands this object and the create flag to RepoDialogs and returns the dialog's boolean
	 * result.
	 */
	public boolean showDialogEdit(boolean bCreateNew)
	{
		RepoDialogs repoDialog = RepoDialogs.prepareDialog(this, bCreateNew);
		return repoDialog.showInputTableAdaLFDialog();
	}
}
