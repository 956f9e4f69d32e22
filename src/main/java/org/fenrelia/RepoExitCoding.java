/*
 * Represents one exit coding record from the repository's ExitCoding table, and reads, counts and
 * rewrites such records through RepoAccess. A coding text is stored as consecutive rows of up to
 * 4000 characters, numbered by Sequence. generateInsertSQL splits the text on the way in, and get
 * joins it again on the way out by concatenating rows that share GroupId, CodeName, ValidFrom and
 * ValidUntil. change is the public write entry: it dispatches to insert, delete, or an update made
 * of delete followed by insert, optionally inside a transaction. Each repository method first
 * needs an agent from RepoAccess.getAgent, and returns null or -1 when none is available.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Arrays;

public class RepoExitCoding {
	/**
	 * GroupId, CodeName, ValidFrom and ValidUntil together identify one coding. delete,
	 * equalsInKeys and the merge in get all match on exactly these four, while Description and
	 * Coding are the payload.
	 */
	String                 m_szGroupId;
	String                 m_szCodeName;
	String                 m_szValidFrom;
	String                 m_szValidUntil;
	String                 m_szDescription;
	String                 m_szCoding;

	public RepoExitCoding() {
		init();
	}
	
	/**
	 * Stores the arguments as given, including null. A null field later makes equals, equalsInKeys
	 * or generateInsertSQL throw when they call methods on it.
	 */
	public RepoExitCoding(String szGroupId, String szCodeName, String szValidFrom, String szValidUntil, 
                          String szDescription, String szCoding) {
		m_szGroupId    = szGroupId;
		m_szCodeName   = szCodeName;
		m_szValidFrom  = szValidFrom;
		m_szValidUntil = szValidUntil;
		m_szDescription= szDescription;
		m_szCoding     = szCoding;
	}

	/**
	 * A null template yields an all-empty record instead of throwing.
	 */
	public RepoExitCoding(RepoExitCoding Template) {
		if (Template != null) {
			m_szGroupId     = Template.m_szGroupId;
			m_szCodeName    = Template.m_szCodeName;
			m_szValidFrom   = Template.m_szValidFrom;
			m_szValidUntil  = Template.m_szValidUntil;
			m_szDescription = Template.m_szDescription;
			m_szCoding      = Template.m_szCoding;
		}
		else
			init();	
	}
	
	/**
	 * Fills the fields from row nRecord by matching each column header case-insensitively, since
	 * headers are upper-cased first. Columns with other names, such as Sequence, are ignored.
	 * Fields with no matching column keep the empty string set by init. nRecord is passed
	 * unchecked to getString.
	 */
	public RepoExitCoding(RepoResultStruct ResultStruct, int nRecord) {
		init();

		int nColumn;
		String szColumnName;
		RepoHeaderStruct Header;
		
		int nColumns = ResultStruct.m_nColumns;
		for (nColumn=0; nColumn<nColumns; nColumn++) {
			Header = ResultStruct.m_HeaderList.get(nColumn);
			szColumnName = Header.m_szName.toUpperCase();
			switch (szColumnName) {
				case "GROUPID":
					m_szGroupId = ResultStruct.getString(nRecord, nColumn);
					break;		
				case "CODENAME":
					m_szCodeName = ResultStruct.getString(nRecord, nColumn);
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
				case "CODING":
					m_szCoding = ResultStruct.getString(nRecord, nColumn);
					break;		
			}	
		}		
	}

	/**
	 * Sets every field to the empty string, so records built without data can be compared and
	 * concatenated without null checks.
	 */
	public void init() {
		m_szGroupId     = "";
		m_szCodeName    = "";
		m_szValidFrom   = "";
		m_szValidUntil  = "";
		m_szDescription = "";
		m_szCoding      = "";
	}

	/**
	 * Compares all six fields by value. CompareWith must not be null, because its fields are read
	 * directly.
	 */
	public boolean equals(RepoExitCoding CompareWith){
		if (m_szGroupId.equals(CompareWith.m_szGroupId)       && 
			m_szCodeName.equals(CompareWith.m_szCodeName)     && 
			m_szValidFrom.equals(CompareWith.m_szValidFrom)   &&   
			m_szValidUntil.equals(CompareWith.m_szValidUntil) &&
			m_szDescription.equals(CompareWith.m_szDescription) &&
			m_szCoding.equals(CompareWith.m_szCoding))
			return true;
		else
			return false;
	}

	/**
	 * Matches only the four key fields, so two versions of the same coding with different
	 * Description or Coding text count as equal here.
	 */
	public boolean equalsInKeys(RepoExitCoding CompareWith){
		if (m_szGroupId.equals(CompareWith.m_szGroupId)       && 
			m_szCodeName.equals(CompareWith.m_szCodeName)     && 
			m_szValidFrom.equals(CompareWith.m_szValidFrom)   &&   
			m_szValidUntil.equals(CompareWith.m_szValidUntil))
			return true;
		else
			return false;
	}


	/**
	 * Returns null for null input instead of throwing, unlike the instance clone.
	 */
	public static RepoExitCoding clone(RepoExitCoding ObjectToClone) {
		if (ObjectToClone != null) 
			return (new RepoExitCoding(ObjectToClone));
		else
			return null;
	}

	/**
	 * Produces a new record through the copy constructor. Because the fields are Strings, which
	 * are immutable, sharing their references is enough for an independent copy.
	 */
	@Override
	public RepoExitCoding clone() {
		return (new RepoExitCoding(this));
	}

	/**
	 * Passing null as szValidUntil selects the lookup in which szValidFrom is used for both the
	 * ValidFrom and the ValidUntil bound.
	 */
	static public ArrayList<RepoExitCoding> get(String szGroupId, String szCodeName, String szValidFrom) {
		return get(szGroupId, szCodeName, szValidFrom, null);
	}

	/**
	 * Leaves fGetAllCodings false, so an empty szCodeName returns only the first part of every
	 * coding in the group.
	 */
	static public ArrayList<RepoExitCoding> get(String szGroupId, String szCodeName, String szValidFrom, String szValidUntil) {
		return get(szGroupId, szCodeName, szValidFrom, szValidUntil, false);
	}

	/**
	 * On success returns a list, which may be empty. It returns null when there is no agent, the
	 * SQL fails, or the result cannot be turned into a result struct. szCodeName must not be null,
	 * because its length is read.
	 */
	static public ArrayList<RepoExitCoding> get(String szGroupId, String szCodeName, String szValidFrom, String szValidUntil, boolean fGetAllCodings) {
		AgentCommunication Agent;
		
		Agent = RepoAccess.getAgent();
		if (Agent == null)
			return null;
		
		boolean   bIsExasolRepository = false;
		String    szQuery;
		String    szWhere;
		ReturnStruct RS;

		// Exasol repositories get the Sequence column name in double quotes, both here and in
		// generateInsertSQL; other repository types use it bare.
		if (Agent.getStructRepositoryType().equals("EXASOL"))
			bIsExasolRepository = true;
		
		// An empty name without fGetAllCodings selects list mode: the query is restricted to
		// Sequence 1, so each m_szCoding holds at most the first 4000 characters. Every other case
		// selects full mode, where the parts are merged.
		if (szCodeName.length() == 0 && fGetAllCodings == false) {
			//- first coding part of each exitcoding --------------------------//

			szQuery  = "SELECT * FROM <SCHEMA><CREATOR>ExitCoding ";
			szWhere  = "WHERE ";
			szWhere  = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
			// A given ValidUntil means both dates are matched exactly. Otherwise szValidFrom is
			// handed to the LE helper for ValidFrom and to the G helper for ValidUntil, so it acts
			// as a single date rather than a key value.
			if (szValidUntil != null) {
				szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
				szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
			}
			else {
				szWhere  = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szValidFrom);
				szWhere  = RepoAccess.addToWhereG(szWhere, "ValidUntil", szValidFrom);
			}

			if (bIsExasolRepository == true)
				szWhere  = RepoAccess.addToWhere(szWhere, "\"Sequence\"", 1, 0);
			else
				szWhere  = RepoAccess.addToWhere(szWhere, "Sequence", 1, 0);

			// "WHERE " is six characters long, so a longer string means at least one condition was
			// appended; otherwise the clause is left off entirely.
			if (szWhere.length() > 6) 
				szQuery += szWhere;
				
			szQuery += " ORDER BY 1, 2, 3, 4, 5";
			
			RS = RepoAccess.repositorySql(szQuery, true);
			if (RS != null) {
				if (RS.bResult && RS.lErrCode == 0) {
					RepoResultStruct ResultStruct  = RepoAccess.createResultStruct(RS.szResult);
					if (ResultStruct != null) {
						int nRecord;
						RepoExitCoding ExitCoding;
						
						ArrayList<RepoExitCoding> ExitCodings = new ArrayList<RepoExitCoding>();
						// Builds one record per row with no merging, because the Sequence filter
						// already leaves at most one part per coding.
						for (nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
							ExitCoding = new RepoExitCoding(ResultStruct, nRecord);
							ExitCodings.add(ExitCoding);
						}
						return ExitCodings;
					}
				}	
			}
		}
		else {
			//- complete exitcoding package -----------------------------------//
			RepoExitCoding LastExitCoding;
			// Holds the entry currently being assembled. It is the same object stored in the list,
			// so appending to its coding updates the returned entry.
			LastExitCoding = null;

			szQuery  = "SELECT";
			szQuery += " GroupId,";
			szQuery += " CodeName,";
			if (bIsExasolRepository == true)
				szQuery += " \"Sequence\",";
			else
				szQuery += " Sequence,";

			szQuery += " ValidFrom,";
			szQuery += " ValidUntil,";
			szQuery += " Description,";
			szQuery += " Coding";
			szQuery += " FROM <SCHEMA><CREATOR>ExitCoding ";

			szWhere  = "WHERE ";
			szWhere  = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
			szWhere  = RepoAccess.addToWhere(szWhere, "CodeName", szCodeName);

			if (szValidUntil != null) {
				szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
				szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
			}
			else {
				szWhere  = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szValidFrom);
				szWhere  = RepoAccess.addToWhereG(szWhere, "ValidUntil", szValidFrom);
			}

			if (szWhere.length() > 6) 
				szQuery += szWhere;
			// Orders by GroupId, CodeName, ValidFrom, ValidUntil, then Sequence. The merge below
			// depends on this: all parts of one coding must arrive consecutively and in sequence
			// order, or they would be split into separate entries or joined out of order.
			szQuery += " ORDER BY 1, 2, 4, 5, 3";

			RS = RepoAccess.repositorySql(szQuery, true);
			if (RS != null) {
				if (RS.bResult && RS.lErrCode == 0) {
					RepoResultStruct ResultStruct  = RepoAccess.createResultStruct(RS.szResult);
					if (ResultStruct != null) {
		
						int nRecord;
						RepoExitCoding ExitCoding;
						
						ArrayList<RepoExitCoding> ExitCodings = new ArrayList<RepoExitCoding>();
						for (nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
							ExitCoding = new RepoExitCoding(ResultStruct, nRecord);
							
							// A row whose four key fields equal those of the previous entry is a
							// further part, and its text is appended. For example, rows (Sequence
							// 1, "AB") and (Sequence 2, "CD") under one key give a single entry
							// with coding "ABCD". A differing key starts a new entry. The
							// Description of the first row is kept.
							if (LastExitCoding == null) {
								LastExitCoding = ExitCoding;
								ExitCodings.add(ExitCoding);
							}
							else
								if (LastExitCoding.m_szGroupId  .equals(ExitCoding.m_szGroupId) == true &&
									LastExitCoding.m_szCodeName .equals(ExitCoding.m_szCodeName) == true &&
									LastExitCoding.m_szValidFrom .equals(ExitCoding.m_szValidFrom) == true &&
									LastExitCoding.m_szValidUntil.equals(ExitCoding.m_szValidUntil) == true) {
									LastExitCoding.m_szCoding = LastExitCoding.m_szCoding + ExitCoding.m_szCoding;
								}
								else {
									LastExitCoding = ExitCoding;
									ExitCodings.add(ExitCoding);
								}
						}		
						return ExitCodings;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Uses the same keys-only query, with szValidUntil null so that szValidFrom serves as both
	 * date bounds.
	 */
	static public ArrayList<RepoExitCoding> getKfOnly(String szGroupId, String szCodeName, String szValidFrom) {
		return getKfOnly(szGroupId, szCodeName, szValidFrom, null);
	}

	/**
	 * Returns one record per coding rather than per part, because DISTINCT collapses the Sequence
	 * rows. Description and Coding stay empty, since the constructor finds no columns for them.
	 * Returns null when there is no agent or the query fails.
	 */
	static public ArrayList<RepoExitCoding> getKfOnly(String szGroupId, String szCodeName, String szValidFrom, String szValidUntil) {
		//- key fields only -----------------------------------------------//
		AgentCommunication Agent;
		
		Agent = RepoAccess.getAgent();
		if (Agent == null)
			return null;

		String    szQuery;
		String    szWhere;
		ReturnStruct RS;

		szQuery  = "SELECT DISTINCT";
		szQuery += " GroupId,";
		szQuery += " CodeName,";
		szQuery += " ValidFrom,";
		szQuery += " ValidUntil";
		szQuery += " FROM <SCHEMA><CREATOR>ExitCoding ";

		szWhere  = "WHERE ";
		szWhere  = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere  = RepoAccess.addToWhere(szWhere, "CodeName", szCodeName);

		if (szValidUntil != null) {
			szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
		}
		else {
			szWhere  = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szValidFrom);
			szWhere  = RepoAccess.addToWhereG(szWhere, "ValidUntil", szValidFrom);
		}

		if (szWhere.length() > 6) 
			szQuery += szWhere;
		szQuery += " ORDER BY 1, 2, 3";

		RS = RepoAccess.repositorySql(szQuery, true);
		if (RS != null) {
			if (RS.bResult && RS.lErrCode == 0) {
				RepoResultStruct ResultStruct  = RepoAccess.createResultStruct(RS.szResult);
				if (ResultStruct != null) {
					int nRecord;
					
					ArrayList<RepoExitCoding> ExitCodings = new ArrayList<RepoExitCoding>();
					RepoExitCoding ExitCoding;
						
					for (nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
						ExitCoding = new RepoExitCoding(ResultStruct, nRecord);
						ExitCodings.add(ExitCoding);
					}		
					return ExitCodings;
				}
			}
		}

		return null;
	}

	/**
	 * Counts table rows, so a coding split into three parts counts as three. Returns -1 when there
	 * is no agent or on any failure; otherwise returns the value read from row 0, column 0.
	 */
	static public int getCount(String szGroupId, String szCodeName, String szValidFrom, String szValidUntil) {
		AgentCommunication Agent;
		
		Agent = RepoAccess.getAgent();
		if (Agent == null)
			return -1;
		
		String    szQuery;
		String    szWhere;
		ReturnStruct RS;

		szQuery  = "SELECT count(*) FROM <SCHEMA><CREATOR>ExitCoding ";
		szWhere  = "WHERE ";
		szWhere  = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere  = RepoAccess.addToWhere(szWhere, "CodeName", szCodeName);
		if (szValidUntil != null) {
			szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
		}
		else {
			szWhere  = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szValidFrom);
			szWhere  = RepoAccess.addToWhereG(szWhere, "ValidUntil", szValidFrom);
		}

		if (szWhere.length() > 6) 
			szQuery += szWhere;
				
		RS = RepoAccess.repositorySql(szQuery, true);
		if (RS != null) {
			if (RS.bResult && RS.lErrCode == 0) {
				RepoResultStruct ResultStruct  = RepoAccess.createResultStruct(RS.szResult);
				if (ResultStruct != null) {
					return ResultStruct.getInt(0, 0);
				}
			}	
		}

		return -1;
	}

	/**
	 * Chooses the operation from which arguments are null: both set means update, only after means
	 * insert, only before means delete. Both null returns code 257 at once, without touching the
	 * repository.
	 */
	static public RepoChangeReturnStruct change(RepoExitCoding before, RepoExitCoding after, boolean bCreateUndo,
			boolean bTransactionHandling) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if (before == null && after == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		// A failing start aborts with 768 and the SQL error. A null ReturnStruct, or one that
		// reports failure without an error code, is not treated as a failure.
		if (bTransactionHandling) {
			ReturnStruct RS = RepoAccess.transactionStart();
			if (RS != null && RS.bResult == false && RS.lErrCode != 0) {
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return RCRS;
			}
		}

		if (before != null && after != null)
			RCRS = update(before, after);
		if (before == null && after != null)
			RCRS = insert(after);
		if (before != null && after == null)
			RCRS = delete(before);

		// Passes true to transactionEnd only when the operation returned 0. A failed delete or a
		// failed later insert part therefore ends the transaction with false, along with every
		// statement before it. An error from transactionEnd itself replaces the return code with
		// 768.
		if (bTransactionHandling) {
			ReturnStruct RS = null;
			if (RCRS != null && RCRS.m_nRc == 0) {
				RS = RepoAccess.transactionEnd(true);
			} else {
				RS = RepoAccess.transactionEnd(false);
			}
			if (RS != null && RS.bResult == false && RS.lErrCode != 0) {
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return RCRS;
			}
		}

		return RCRS;
	}
		
	/**
	 * Replaces a coding by deleting all rows under the before keys and then inserting the after
	 * parts; the insert runs only if the delete returned 0. The keys may differ between before and
	 * after, which moves the coding.
	 */
	static private RepoChangeReturnStruct update(RepoExitCoding before, RepoExitCoding after) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if (before == null || after == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		RCRS = delete(before);
		if (RCRS.m_nRc == 0) {
			RCRS = insert(after);
		}

		return RCRS;
	}

	/**
	 * Matches only the four key fields and not Sequence, so one statement removes every part row
	 * of the coding. The values are collected as parameters by addWhereAndPara and then rendered
	 * by createInternalSqlFormat.
	 */
	static private RepoChangeReturnStruct delete(RepoExitCoding before) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if (before == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		String szDelete   = "DELETE FROM <SCHEMA><CREATOR>ExitCoding ";
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();  
		String szWhere    = "WHERE ";
		
		szWhere  = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId"   , before.m_szGroupId);
		szWhere  = RepoAccess.addWhereAndPara(szWhere, Parameter, "CodeName"  , before.m_szCodeName);
		szWhere  = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom" , before.m_szValidFrom);
		szWhere  = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);

		if (szWhere.length() > 6) 
			szDelete += szWhere;

		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

		ReturnStruct RS = RepoAccess.repositorySql(szDelete);
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoExitCoding", "Delete", szDelete);

		return RCRS;
	}

	/**
	 * Runs the part statements in order and stops at the first nonzero result, which it returns.
	 * Parts already written are undone only if change ends the transaction with false. A null from
	 * generateInsertSQL, which occurs when no agent is available, gives ERR_SQL_ERROR.
	 */
	static private RepoChangeReturnStruct insert(RepoExitCoding after) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if (after == null) {
			RCRS.m_nRc = 257;
			return RCRS;
		}
		
		String[] szInsertInternals = generateInsertSQL(after);
		if (szInsertInternals == null) {
			RCRS.m_nRc = RepoChangeReturnStruct.ERR_SQL_ERROR;
			return RCRS;
		}

		for (String szInsertInternal : szInsertInternals) {
			ReturnStruct RS = RepoAccess.repositorySql(szInsertInternal);
			RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoExitCoding", "Insert", szInsertInternal);
			if (RCRS.m_nRc != 0)
				break;
		}

		return RCRS;
	}
	
	/**
	 * Builds one INSERT per part, numbering the parts from Sequence 1. A 9000-character coding
	 * gives parts of 4000, 4000 and 1000 characters with Sequence 1, 2 and 3, while exactly 4000
	 * characters gives one part. Returns null when no agent is available.
	 */
	static private String[] generateInsertSQL(RepoExitCoding exitCoding) {

		String szInsert = "INSERT INTO <SCHEMA><CREATOR>ExitCoding (GroupId, CodeName, Sequence, ValidFrom, ValidUntil, "
		+ "Description, Coding) values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";

		AgentCommunication Agent;	
		Agent = RepoAccess.getAgent();
		if (Agent == null)
			return null;
		
		if (Agent.getStructRepositoryType().equals("EXASOL")) {
			szInsert = "INSERT INTO <SCHEMA><CREATOR>ExitCoding (GroupId, CodeName, \"Sequence\", ValidFrom, ValidUntil, "
					+ "Description, Coding) values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
		}

		int    nSequence = 1;
		String szCoding = exitCoding.m_szCoding, szCodingPart, szEscDescription;
		szEscDescription = RepoAccess.escapeIfNeeded(exitCoding.m_szDescription);

		// the coding is stored in parts of at most 4000 characters, one row per part
		String[] szInsertInternals = new String[0];
		// The do-while runs at least once, so an empty coding still produces one row with an empty
		// Coding and Sequence 1. Every part repeats the same escaped Description.
		do {
			szCodingPart = "";
			if (szCoding.length() > 4000) {
				szCodingPart = szCoding.substring(0, 4000);
				szCoding = szCoding.substring(4000);
			} else {
				szCodingPart = szCoding;
				szCoding = "";
			}

			ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
			RepoAccess.addPara(Parameter, "GroupId", exitCoding.m_szGroupId);
			RepoAccess.addPara(Parameter, "CodeName", exitCoding.m_szCodeName);
			RepoAccess.addPara(Parameter, "\"Sequence\"", nSequence++);
			RepoAccess.addPara(Parameter, "ValidFrom", exitCoding.m_szValidFrom);
			RepoAccess.addPara(Parameter, "ValidUntil", exitCoding.m_szValidUntil);
			RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
			RepoAccess.addPara(Parameter, "Coding", szCodingPart, true);

			// Grows the array by one element per part, because the number of parts is known only
			// when the loop ends.
			szInsertInternals = Arrays.copyOf(szInsertInternals, szInsertInternals.length + 1);
			szInsertInternals[szInsertInternals.length - 1] = RepoAccess.createInternalSqlFormat(szInsert, Parameter);
		} while (szCoding.length() > 0);
		
		return szInsertInternals;
	}

	/**
	 * Renders each coding's INSERT statements as lines prefixed with *STM:W*, one statement per
	 * line; a null or empty list gives an empty string. An agent must be available, because the
	 * result of generateInsertSQL is iterated without a null check.
	 */
	public static String getBackupStatements(ArrayList<RepoExitCoding> exitCodingArray) {
		String BackupStatements = "";
		
		if (exitCodingArray == null || exitCodingArray.size() == 0)
			return BackupStatements;
		
		for (RepoExitCoding exitCoding : exitCodingArray) {
			String[] szInsertInternals = generateInsertSQL(exitCoding);
			for (String szInsertInternal : szInsertInternals) {
				// Backslashes are replaced first so that the backslashes introduced by the \r, \n
				// and \t replacements are not rewritten again. Each line break or tab becomes a
				// two-character sequence, which keeps every statement on one line.
				szInsertInternal = szInsertInternal.replace("\\", "\\backslash");
				szInsertInternal = szInsertInternal.replace("\r", "\\r");
				szInsertInternal = szInsertInternal.replace("\n", "\\n");
				szInsertInternal = szInsertInternal.replace("\t", "\\t");
				BackupStatements += "*STM:W*" + szInsertInternal + "\n";
			}
		}
		return BackupStatements;
	}
}
