/*
 * Represents one row of the InputTablesSQLHist repository table and moves it between the
 * repository, JSON messages, an edit dialog and generated SQL text. A row can be built from a
 * query result record, a JSON object, explicit values or another row, and all but the copy and
 * empty constructors end by deriving the numeric DbId, ObId and, for IDMSSQL, the area name from
 * the source name. The static query methods build a SELECT, turn each result record into an object
 * and return a list, or null when the statement or result parsing fails. Writes go through change,
 * which picks update, insert or delete depending on which of before and after are null, and can
 * wrap that in a transaction. createSourceName rebuilds the stored source name from the derived
 * ids, so the name written matches the format that is parsed on reading.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.simple.JSONObject;

/********************************************************************************************************/
/*																										*/
/* The primary key of an input table is:                                                                */
/* 	GroupID	+ SourceType + SourceName + ValidFrom + ValidUntil											*/
/*																										*/
/* There are different sourcename formats, depending on the sourcetype:									*/
/* ORACLE, INFORMIX, MSSQL : Sourcename = DatabaseName.ObId												*/
/* IDMSSQL                 : Sourcename = IdmsAreaName.ObId												*/
/* POSTGRESQL, MYSQL, MARIADB, DB2/iSeries : Sourcename is taken over as it is							*/
/* all others              : Sourcename = DatabaseName.DbId.ObId										*/
/********************************************************************************************************/

public class RepoInputTableSQLHist
{
	public RepoInputTableSQLHist()
	{
		// Starts with empty strings, zero counters and -1 for both derived ids, so no field is
		// null.
		init();
	}

	/**
	 * Takes every column plus the derived ids directly. The derivation at the end overwrites the
	 * passed ids whenever the source name is non-empty and parses for the given source type, so
	 * the passed values survive mainly when the source name is empty or the parse throws.
	 */
	public RepoInputTableSQLHist(String szGroupId, String szSourceType, String szValidFrom, String szValidUntil, String szSourceName, String szDescription,
			String szDatabaseName, String szTCreator, String szTName, String szTableTimestamp, int nLFD_DbSpaceNo, int nLFD_Tabid, int nDbId, int nObId, String szIdmsAreaName)
	{
		m_szGroupId				= szGroupId;
		m_szSourceType			= szSourceType;
		m_szValidFrom			= szValidFrom;
		m_szValidUntil			= szValidUntil;
		m_szSourceName			= szSourceName;
		m_szDescription			= szDescription;
		m_szDatabaseName		= szDatabaseName;
		m_szTCreator			= szTCreator;
		m_szTName				= szTName;
		m_szTableTimestamp		= szTableTimestamp;
		m_nLFD_DbSpaceNo		= nLFD_DbSpaceNo;
		m_nLFD_Tabid			= nLFD_Tabid;
		m_nDbId					= nDbId;
		m_nObId					= nObId;
		m_szIdmsAreaName		= szIdmsAreaName;

		// Must run after source type and source name are assigned, since both steer the parse.
		getDbidObidFromSourcename();
	}

	public RepoInputTableSQLHist(RepoInputTableSQLHist Template)
	{
		// A null template gives the same empty state as the default constructor instead of
		// throwing. Strings are immutable, so sharing references with the template is enough for
		// an independent copy.
		if (Template != null)
		{
			m_szGroupId				= Template.m_szGroupId;
			m_szSourceType			= Template.m_szSourceType;
			m_szValidFrom			= Template.m_szValidFrom;
			m_szValidUntil			= Template.m_szValidUntil;
			m_szSourceName			= Template.m_szSourceName;
			m_szDescription			= Template.m_szDescription;
			m_szDatabaseName		= Template.m_szDatabaseName;
			m_szTCreator			= Template.m_szTCreator;
			m_szTName				= Template.m_szTName;
			m_szTableTimestamp		= Template.m_szTableTimestamp;
			m_nLFD_DbSpaceNo		= Template.m_nLFD_DbSpaceNo;
			m_nLFD_Tabid			= Template.m_nLFD_Tabid;
			m_nDbId					= Template.m_nDbId;
			m_nObId					= Template.m_nObId;
			m_szIdmsAreaName		= Template.m_szIdmsAreaName;
		}
		else
		{
			init();
		}
	}

	// fill itself from result struct
	public RepoInputTableSQLHist(RepoResultStruct ResultStruct, int nRecord)
	{
		RepoHeaderStruct	Header;
		String				szColumnName;

		// Defaults come first, so any column missing from the result keeps an empty string or zero
		// instead of null.
		init();

		int nColumns = ResultStruct.m_nColumns;
		for (int nColumn = 0; nColumn < nColumns; nColumn++)
		{
			Header = ResultStruct.m_HeaderList.get(nColumn);

			// Column names are matched case-insensitively by upper-casing, and columns not listed
			// below are ignored. DbId, ObId and IdmsAreaName have no column here; they are only
			// derived afterwards.
			szColumnName = Header.m_szName.toUpperCase();

			switch (szColumnName)
			{
			case "GROUPID":
				m_szGroupId = ResultStruct.getString(nRecord, nColumn);
				break;

			case "SOURCETYPE":
				m_szSourceType = ResultStruct.getString(nRecord, nColumn);
				break;

			case "VALIDFROM":
				m_szValidFrom = ResultStruct.getString(nRecord, nColumn);
				break;

			case "VALIDUNTIL":
				m_szValidUntil = ResultStruct.getString(nRecord, nColumn);
				break;

			case "SOURCENAME":
				m_szSourceName = ResultStruct.getString(nRecord, nColumn);
				break;

			case "DESCRIPTION":
				m_szDescription = ResultStruct.getString(nRecord, nColumn);
				break;

			case "DATABASENAME":
				m_szDatabaseName = ResultStruct.getString(nRecord, nColumn);
				break;

			case "TCREATOR":
				m_szTCreator = ResultStruct.getString(nRecord, nColumn);
				break;

			case "TNAME":
				m_szTName = ResultStruct.getString(nRecord, nColumn);
				break;

			case "TABLETIMESTAMP":
				m_szTableTimestamp = ResultStruct.getString(nRecord, nColumn);
				break;

			case "LFD_DBSPACENO":
				m_nLFD_DbSpaceNo = ResultStruct.getInt(nRecord, nColumn);
				break;

			case "LFD_TABID":
				m_nLFD_Tabid = ResultStruct.getInt(nRecord, nColumn);
				break;
			}
		}

		// If SOURCENAME was not among the columns, the source name stays empty and both ids stay
		// -1.
		getDbidObidFromSourcename();
	}

	public RepoInputTableSQLHist(JSONObject jobject)
	{
		// An empty prefix has length zero, so keys are matched whole.
		this(jobject, "");				// fill itself from a json message. 
	}

	/**
	 * Keys are matched case-insensitively after cutting off as many leading characters as the
	 * prefix has. The prefix text itself is never compared, so with prefix "it_" both "it_GroupId"
	 * and "xx_GroupId" map to GROUPID.
	 */
	public RepoInputTableSQLHist(JSONObject jobject, String szFirstCharsToIgnore)
	{
		String		szKey;
		Object		oValue;
		String		szKeyName;
		int			nFirstCharsToIgnore;
		int			nValue;

		init();

		if (jobject != null)
		{
			@SuppressWarnings("unchecked")
			Iterator<String> keys = jobject.keySet().iterator();

			// The prefix is only read when a JSON object is given, so a null prefix throws
			// NullPointerException only in that case.
			nFirstCharsToIgnore = szFirstCharsToIgnore.length();

			while (keys.hasNext())
			{
				szKey = keys.next();
				oValue = jobject.get(szKey);
				szKeyName = szKey.toUpperCase();

				if (nFirstCharsToIgnore > 0)
				{
					if (szKeyName.length() > nFirstCharsToIgnore)
					{
						szKeyName = szKeyName.substring(nFirstCharsToIgnore);
					}
					else
					{
						// A key no longer than the prefix becomes empty and matches no case in the
						// switch.
						szKeyName = "";
					}
				}

				// Reset for each key, so a non-numeric value never carries the previous key's
				// number.
				nValue = 0;

				// convert oValue to int
				if (oValue instanceof Long)
				{
					// json-simple parses whole numbers as Long. intValue keeps the low 32 bits, so
					// values beyond the int range wrap, for example 4294967297 becomes 1.
					nValue = ((Long)oValue).intValue();
				}
				else
				{
					if (oValue instanceof Integer)
					{
						nValue = ((Integer)oValue).intValue();
					}
					else
					{
						if (oValue instanceof Short)
						{
							nValue = ((Short)oValue).intValue();
						}
						else
						{
							// all other cases are not handled and the values stay 0
						}
					}
				}

				// Text fields are cast straight to String. A number under a text key throws
				// ClassCastException, and a JSON null stores null in that field.
				switch (szKeyName)
				{
				case "GROUPID":
					m_szGroupId = (String)oValue;
					break;
	
				case "SOURCETYPE":
					m_szSourceType = (String)oValue;
					break;
	
				case "VALIDFROM":
					m_szValidFrom = (String)oValue;
					break;
	
				case "VALIDUNTIL":
					m_szValidUntil = (String)oValue;
					break;
	
				case "SOURCENAME":
					m_szSourceName = (String)oValue;
					break;
	
				case "DESCRIPTION":
					m_szDescription = (String)oValue;
					break;
	
				case "DATABASENAME":
					m_szDatabaseName = (String)oValue;
					break;
	
				case "TCREATOR":
					m_szTCreator = (String)oValue;
					break;
	
				case "TNAME":
					m_szTName = (String)oValue;
					break;
	
				case "TABLETIMESTAMP":
					m_szTableTimestamp = (String)oValue;
					break;
	
				// Number fields take the converted value, so a string or decimal here yields 0.
				case "LFD_DBSPACENO":
					m_nLFD_DbSpaceNo = nValue;
					break;
	
				case "LFD_TABID":
					m_nLFD_Tabid = nValue;
					break;
				}
			}
		}

		// Also runs for a null object, where the empty source name leaves both ids at -1.
		getDbidObidFromSourcename();
	}

	//--------------------------------------------------------------------------------------------------

	public void init()
	{
		// Empty strings let equals and the source-name parse call methods without null checks. The
		// -1 in the id fields is the marker that createSourceName uses to fall back to the stored
		// source name.
		m_szGroupId				= "";
		m_szSourceType			= "";
		m_szValidFrom			= "";
		m_szValidUntil			= "";
		m_szSourceName			= "";
		m_szDescription			= "";
		m_szDatabaseName		= "";
		m_szTCreator			= "";
		m_szTName				= "";
		m_szTableTimestamp		= "";
		m_nLFD_DbSpaceNo		= 0;
		m_nLFD_Tabid			= 0;
		m_nDbId					= -1;
		m_nObId					= -1;
		m_szIdmsAreaName		= "";
	}

	/**
	 * Compares every field, not only the five key columns, so two versions of the same key with
	 * different descriptions are unequal. This overloads rather than overrides Object.equals, so
	 * code calling equals(Object) still compares identity. A null argument, or a null string field
	 * on this side, throws NullPointerException.
	 */
	public boolean equals(RepoInputTableSQLHist CompareWith)
	{
		if (m_szGroupId.equals(CompareWith.m_szGroupId) &&
			m_szSourceType.equals(CompareWith.m_szSourceType) &&
			m_szValidFrom.equals(CompareWith.m_szValidFrom) &&
			m_szValidUntil.equals(CompareWith.m_szValidUntil) &&
			m_szSourceName.equals(CompareWith.m_szSourceName) &&
			m_szDescription.equals(CompareWith.m_szDescription) &&
			m_szDatabaseName.equals(CompareWith.m_szDatabaseName) &&
			m_szTCreator.equals(CompareWith.m_szTCreator) &&
			m_szTName.equals(CompareWith.m_szTName) &&
			m_szTableTimestamp.equals(CompareWith.m_szTableTimestamp) &&
			m_nLFD_DbSpaceNo == CompareWith.m_nLFD_DbSpaceNo &&
			m_nLFD_Tabid == CompareWith.m_nLFD_Tabid &&
			m_nDbId == CompareWith.m_nDbId &&
			m_nObId == CompareWith.m_nObId &&
			m_szIdmsAreaName.equals(CompareWith.m_szIdmsAreaName))
		{
			return true;
		}
		return false;
	}

	public boolean allKeyValuesSet()
	{
		// Checks the five primary-key columns from the class header, and counts null and empty
		// alike as unset. Description and the table identity columns are not required.
		if (m_szGroupId != null && m_szGroupId.length() > 0 &&
				m_szSourceType != null && m_szSourceType.length() > 0 &&
				m_szSourceName != null && m_szSourceName.length() > 0 &&
				m_szValidFrom != null && m_szValidFrom.length() > 0 &&
				m_szValidUntil != null && m_szValidUntil.length() > 0)
		{
			return true;
		}

		return false;
	}

	/**
	 * Null-tolerant wrapper around the copy constructor. It returns null for null input, where the
	 * copy constructor would give an empty object.
	 */
	public static RepoInputTableSQLHist clone(RepoInputTableSQLHist ObjectToClone)
	{
		if (ObjectToClone != null)
		{
			return new RepoInputTableSQLHist(ObjectToClone);
		}
		return null;
	}
	
	@Override
	public RepoInputTableSQLHist clone()
	{
		// Builds the copy through the copy constructor rather than Object.clone, so no Cloneable
		// support is needed.
		return new RepoInputTableSQLHist(this);
	}

	public void copyValuesFrom(RepoInputTableSQLHist OriginalInputTableSqlHist)
	{
		// A null source leaves this object unchanged, unlike the copy constructor, which resets to
		// defaults.
		if (OriginalInputTableSqlHist != null)
		{
			m_szGroupId = OriginalInputTableSqlHist.m_szGroupId;
			m_szSourceType = OriginalInputTableSqlHist.m_szSourceType;
			m_szValidFrom = OriginalInputTableSqlHist.m_szValidFrom;
			m_szValidUntil = OriginalInputTableSqlHist.m_szValidUntil;
			m_szSourceName = OriginalInputTableSqlHist.m_szSourceName;
			m_szDescription = OriginalInputTableSqlHist.m_szDescription;
			m_szDatabaseName = OriginalInputTableSqlHist.m_szDatabaseName;
			m_szTCreator = OriginalInputTableSqlHist.m_szTCreator;
			m_szTName = OriginalInputTableSqlHist.m_szTName;
			m_szTableTimestamp = OriginalInputTableSqlHist.m_szTableTimestamp;
			m_nLFD_DbSpaceNo = OriginalInputTableSqlHist.m_nLFD_DbSpaceNo;

			m_nLFD_Tabid = OriginalInputTableSqlHist.m_nLFD_Tabid;
			m_nDbId = OriginalInputTableSqlHist.m_nDbId;
			m_nObId = OriginalInputTableSqlHist.m_nObId;
			m_szIdmsAreaName = OriginalInputTableSqlHist.m_szIdmsAreaName;
		}
	}

	//--------------------------------------------------------------------------------------------------

	public void getDbidObidFromSourcename()
	{
		// An empty source name leaves all derived fields as they are. The id text is everything
		// after the first dot; with no dot, indexOf gives -1, so the whole name is used.
		if (m_szSourceName.length() > 0)
		{
			try
			{
				int nIndex;

				String szDbidObId = m_szSourceName.substring(m_szSourceName.indexOf(".") + 1);		// 94010.04432

				// Source type comparisons are exact and case-sensitive, so "oracle" falls through
				// to the generic DatabaseName.DbId.ObId branch.
				if (m_szSourceType.equals("ORACLE"))
				{
					m_nDbId = -1;
					// For source name "PROD.00042" the id text is "00042" and ObId becomes 42. A
					// non-numeric tail throws and is swallowed below, leaving ObId unchanged while
					// DbId is already -1.
					m_nObId = Integer.parseInt(szDbidObId);
				}
				else
				{
					if (m_szSourceType.equals("INFORMIX"))
					{
						m_nDbId = -1;
						m_nObId = Integer.parseInt(szDbidObId);
					}
					else
					{
						if (m_szSourceType.equals("MSSQL"))
						{
							m_nDbId = -1;
							m_nObId = Integer.parseInt(szDbidObId);
						}
						else
						{
							if (m_szSourceType.equals("IDMSSQL"))
							{
								m_nDbId = -1;
								m_nObId = Integer.parseInt(szDbidObId);
								// The area name is the text before the first dot, so "AREA1.00042"
								// gives ObId 42 and area "AREA1". It is set only after the ObId
								// parse succeeds, and if the parse or substring throws, the
								// previous area name stays.
								m_szIdmsAreaName = m_szSourceName.substring(0, m_szSourceName.indexOf("."));
							}
							else
							{
								if (m_szSourceType.equals("POSTGRESQL") ||
									m_szSourceType.equals("MYSQL") ||
									m_szSourceType.equals("MARIADB") ||
									m_szSourceType.equals("DB2/iSeries"))
								{
									m_nDbId = -1;
									// These source names carry no numeric ids, so both are marked
									// -1. That later makes createSourceName reuse the stored name
									// as is.
									m_nObId = -1;
								}
								else
								{
									// searching for the dot and set nDbId and nObid if dot is found,
									// otherwise take the fixed positions
									nIndex = szDbidObId.indexOf(".");
									// Example: "PROD.00010.00432" leaves id text "00010.00432",
									// which gives DbId 10 and ObId 432.
									if (nIndex != -1)
									{
										m_nDbId = Integer.parseInt(szDbidObId.substring(0, nIndex));
										m_nObId = Integer.parseInt(szDbidObId.substring(nIndex + 1));
									}
									else
									{
										// Without a second dot, the first five characters are the
										// DbId and everything from index 6 on is the ObId, which
										// skips one character at index 5. Id text shorter than six
										// characters throws, leaving at least ObId unchanged.
										m_nDbId = Integer.parseInt(szDbidObId.substring(0, 5));
										m_nObId = Integer.parseInt(szDbidObId.substring(6));
									}
								}
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				// just catch all exceptions.
			}
		}
	}

	//--------------------------------------------------------------------------------------------------
	// Methods to retrieve data

	public static ArrayList<RepoInputTableSQLHist> getByKey(String szGroupId, String szSourceType, String szSourceName, String szValidFrom, String szValidUntil)
	{
		String			szQuery;
		String			szWhere;
		ReturnStruct	RS;
		RepoResultStruct ResultStruct;
		ArrayList<RepoInputTableSQLHist> InputTablesSqlHist;
		RepoInputTableSQLHist	InputTableSqlHist;

		szQuery = "SELECT * FROM <SCHEMA><CREATOR>InputTablesSQLHist ";

		szWhere = "WHERE ";

		// Matches the primary-key columns by equality. The caller's source name is used as given,
		// not rebuilt with createSourceName.
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceType", szSourceType);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceName", szSourceName);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);

		// The prefix "WHERE " is six characters, so a longer string means at least one condition
		// was appended. Otherwise the clause is dropped and the whole table is read.
		if (szWhere.length() > 6)							// only if a condition was added
		{
			szQuery = szQuery + szWhere;
		}

		// ordering
		szQuery = szQuery + " ORDER BY 1, 2, 3, 4, 5";

		// The ordering above uses column positions of SELECT *, so it follows the first five
		// columns in the table's own column order.
		RS = RepoAccess.repositorySql(szQuery, true);
		if (RS != null)
		{
			// Only a true result with error code 0 is parsed. Any failure, or a result that cannot
			// be turned into a result struct, returns null, while no matching rows gives an empty
			// list.
			if (RS.bResult == true && RS.lErrCode == 0)
			{
				ResultStruct = RepoAccess.createResultStruct(RS.szResult);
				if (ResultStruct != null)
				{
					InputTablesSqlHist = new ArrayList<RepoInputTableSQLHist>();

					for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
					{
						InputTableSqlHist = new RepoInputTableSQLHist(ResultStruct, nRecord);
						InputTableSqlHist.getDbidObidFromSourcename();
						InputTablesSqlHist.add(InputTableSqlHist);
					}

					return InputTablesSqlHist;
				}
			}
		}
		return null;
	}
	
	/**
	 * Finds rows by table identity (group, source type, database, creator and table name) instead
	 * of by source name. It returns every validity period stored for that table, in the same
	 * positional order as getByKey.
	 */
	public static ArrayList<RepoInputTableSQLHist> get(String szGroupId, String szSourceType, String szDatabaseName, String szTCreator, String szTName)
	{
		String			szQuery;
		String			szWhere;
		ReturnStruct	RS;
		RepoResultStruct ResultStruct;
		ArrayList<RepoInputTableSQLHist> InputTablesSqlHist;
		RepoInputTableSQLHist	InputTableSqlHist;

		szQuery = "SELECT * FROM <SCHEMA><CREATOR>InputTablesSQLHist ";

		szWhere = "WHERE ";

		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceType", szSourceType);
		szWhere = RepoAccess.addToWhere(szWhere, "DatabaseName", szDatabaseName);
		szWhere = RepoAccess.addToWhere(szWhere, "TCreator", szTCreator);
		szWhere = RepoAccess.addToWhere(szWhere, "TName", szTName);

		if (szWhere.length() > 6)							// only if a condition was added
		{
			szQuery = szQuery + szWhere;
		}

		// ordering
		szQuery = szQuery + " ORDER BY 1, 2, 3, 4, 5";

		RS = RepoAccess.repositorySql(szQuery, true);
		if (RS != null)
		{
			if (RS.bResult == true && RS.lErrCode == 0)
			{
				ResultStruct = RepoAccess.createResultStruct(RS.szResult);
				if (ResultStruct != null)
				{
					InputTablesSqlHist = new ArrayList<RepoInputTableSQLHist>();

					for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
					{
						InputTableSqlHist = new RepoInputTableSQLHist(ResultStruct, nRecord);
						InputTableSqlHist.getDbidObidFromSourcename();
						InputTablesSqlHist.add(InputTableSqlHist);
					}

					return InputTablesSqlHist;
				}
			}
		}
		return null;
	}

	/**
	 * Like the five-argument get, but ValidFrom goes through addToWhereGE and ValidUntil through
	 * addToWhereLE. This is the window shape that generateDeleteSQL spells out as ValidFrom >= and
	 * ValidUntil <=.
	 */
	public static ArrayList<RepoInputTableSQLHist> get(String szGroupId, String szSourceType, String szValidFrom, String szValidUntil, String szDatabaseName, String szTCreator, String szTName)
	{
		String			szQuery;
		String			szWhere;
		ReturnStruct	RS;
		RepoResultStruct ResultStruct;
		ArrayList<RepoInputTableSQLHist> InputTablesSqlHist;
		RepoInputTableSQLHist	InputTableSqlHist;

		szQuery = "SELECT * FROM <SCHEMA><CREATOR>InputTablesSQLHist ";

		szWhere = "WHERE ";

		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "SourceType", szSourceType);
		szWhere = RepoAccess.addToWhereGE(szWhere, "ValidFrom", szValidFrom);
		szWhere = RepoAccess.addToWhereLE(szWhere, "ValidUntil", szValidUntil);
		szWhere = RepoAccess.addToWhere(szWhere, "DatabaseName", szDatabaseName);
		szWhere = RepoAccess.addToWhere(szWhere, "TCreator", szTCreator);
		szWhere = RepoAccess.addToWhere(szWhere, "TName", szTName);

		if (szWhere.length() > 6)							// only if a condition was added
		{
			szQuery = szQuery + szWhere;
		}

		// ordering
		szQuery = szQuery + " ORDER BY GroupId, SourceType, SourceName, ValidFrom";

		// Sorted by column names here, so the periods of each source name come out in ValidFrom
		// order.
		RS = RepoAccess.repositorySql(szQuery, true);
		if (RS != null)
		{
			if (RS.bResult == true && RS.lErrCode == 0)
			{
				ResultStruct = RepoAccess.createResultStruct(RS.szResult);
				if (ResultStruct != null)
				{
					InputTablesSqlHist = new ArrayList<RepoInputTableSQLHist>();

					for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
					{
						InputTableSqlHist = new RepoInputTableSQLHist(ResultStruct, nRecord);
						InputTableSqlHist.getDbidObidFromSourcename();
						InputTablesSqlHist.add(InputTableSqlHist);
					}

					return InputTablesSqlHist;
				}
			}
		}
		return null;
	}

	//--------------------------------------------------------------------------------------------------
	// Methods to change data

	public static RepoChangeReturnStruct change(RepoInputTableSQLHist before, RepoInputTableSQLHist after, boolean bCreateUndo, boolean bTransactionHandling)
	{
		RepoChangeReturnStruct RCRS;
		ReturnStruct			RS;

		// before is the stored row to find and after holds the values to write. Both set means
		// update, only after means insert, and only before means delete.
		RCRS = new RepoChangeReturnStruct();

		// both null is not allowed
		if (before == null && after == null)
		{
			// Return code 257 is set before any transaction is started.
			RCRS.m_nRc = 257;
			return RCRS;
		}

		if (bTransactionHandling == true)
		{
			// start transaction
			RS = RepoAccess.transactionStart();
			if (RS != null)
			{
				// Only a false result together with a non-zero error code aborts. A null return
				// from transactionStart lets the change go ahead.
				if (RS.bResult == false && RS.lErrCode != 0)
				{
					RCRS.m_nRc = 768;
					RCRS.m_lSqlError = RS.lErrCode;
					RCRS.m_szSqlMsg = RS.szErrMsg;

					return RCRS;
				}
			}
		}

		// is it an update
		if (before != null && after != null)
		{
			// Exactly one of the three branches below runs, because the both-null case has already
			// returned.
			RCRS = update(before, after);
		}

		// or an insert
		if (before == null && after != null)
		{
			RCRS = insert(after);
		}

		// or a delete
		if (before != null && after == null)
		{
			RCRS = delete(before);
		}

		if (bTransactionHandling == true)
		{
			RS = null;
			// Passes true to transactionEnd only when the operation returned code 0, and false for
			// any other code or a null result.
			if (RCRS != null && RCRS.m_nRc == 0)
			{
				RS = RepoAccess.transactionEnd(true);
			}
			else
			{
				RS = RepoAccess.transactionEnd(false);
			}

			if (RS != null)
			{
				if (RS.bResult == false && RS.lErrCode != 0)
				{
					// A failure while ending the transaction overwrites the operation's own result
					// with code 768 and the SQL error, even when the operation itself succeeded.
					RCRS.m_nRc = 768;
					RCRS.m_lSqlError = RS.lErrCode;
					RCRS.m_szSqlMsg = RS.szErrMsg;

					return RCRS;
				}
			}
		}
		return RCRS;
	}

	private static RepoChangeReturnStruct update(RepoInputTableSQLHist before, RepoInputTableSQLHist after)
	{
		RepoChangeReturnStruct RCRS;
		String				szUpdate;
		String				szWhere;
		String				szEscDescription;
		ReturnStruct		RS;
		ArrayList<RepoParameterStruct>Parameter;

		if (before == null || after == null)
		{
			RCRS = new RepoChangeReturnStruct();

			RCRS.m_nRc = 257;

			return RCRS;
		}

		// Both source names are rebuilt from each object's ids rather than read from
		// m_szSourceName. Changing the ids on after therefore changes the stored source name, and
		// before must carry ids matching the stored row to be found.
		String szSourceNameBefore = createSourceName(before);
		String szSourceNameAfter = createSourceName(after);

		szUpdate =	"UPDATE <SCHEMA><CREATOR>InputTablesSQLHist " +
			"SET GroupId = <PMARKER>, SourceType = <PMARKER>, ValidFrom = <PMARKER>, ValidUntil = <PMARKER>, " +
			"SourceName = <PMARKER>, Description = <PMARKER>, DatabaseName = <PMARKER>, TCreator = <PMARKER>, " +
			"TName = <PMARKER>, TableTimestamp = <PMARKER>, LFD_DbSpaceNo = <PMARKER>, LFD_Tabid = <PMARKER> ";

		// All markers are the same <PMARKER> text, so parameters are matched to them by position.
		// The twelve SET values must be added in the column order of the SET list, and the where
		// values follow them.
		Parameter = new ArrayList<RepoParameterStruct>();

		// Description can contain invalid characters
		szEscDescription = RepoAccess.escapeIfNeeded(after.m_szDescription);

		RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceType", after.m_szSourceType);
		RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);
		RepoAccess.addPara(Parameter, "SourceName", szSourceNameAfter);
		// The extra true argument is passed only for Description, the one value run through
		// escapeIfNeeded.
		RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
		RepoAccess.addPara(Parameter, "DatabaseName", after.m_szDatabaseName);
		RepoAccess.addPara(Parameter, "TCreator", after.m_szTCreator);
		RepoAccess.addPara(Parameter, "TName", after.m_szTName);
		RepoAccess.addPara(Parameter, "TableTimestamp", after.m_szTableTimestamp);
		RepoAccess.addPara(Parameter, "LFD_DbSpaceNo", after.m_nLFD_DbSpaceNo);
		RepoAccess.addPara(Parameter, "LFD_Tabid", after.m_nLFD_Tabid);

		// where clause
		szWhere = "WHERE ";

		// The where clause uses the five primary-key columns of before, so an update can change
		// the key itself.
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceType", before.m_szSourceType);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", szSourceNameBefore);

		// The clause is attached only when something was appended to the six-character prefix.
		if (szWhere.length() > 6)							// only if a condition was added
		{
			szUpdate = szUpdate + szWhere;
		}

		szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

		RS = RepoAccess.repositorySql(szUpdate);

		// Turns the raw result into the change result, passing the class name, operation name and
		// statement text along.
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputTableSQLHist", "Update", szUpdate);

		return RCRS;
	}

	private static RepoChangeReturnStruct delete(RepoInputTableSQLHist before)
	{
		RepoChangeReturnStruct RCRS;
		String				szDelete;
		String				szWhere;
		String				szSourceName;
		ReturnStruct		RS;
		ArrayList<RepoParameterStruct>Parameter;

		RCRS = new RepoChangeReturnStruct();

		if (before == null)
		{
			RCRS.m_nRc = 257;

			return RCRS;
		}

		szDelete =	"DELETE FROM <SCHEMA><CREATOR>InputTablesSQLHist ";

		// Rebuilt from before's ids, the same way insert and update store it. A before object
		// whose ids differ from the stored row therefore does not match that row's source name.
		szSourceName = createSourceName(before);

		Parameter = new ArrayList<RepoParameterStruct>();

		// where clause
		szWhere = "WHERE ";

		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceType", before.m_szSourceType);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", szSourceName);

		if (szWhere.length() > 6)							// only if a condition was added
		{
			szDelete = szDelete + szWhere;
		}

		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

		RS = RepoAccess.repositorySql(szDelete);

		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputTableSQLHist", "Delete", szDelete);

		return RCRS;
	}

	private static RepoChangeReturnStruct insert(RepoInputTableSQLHist after)
	{
		RepoChangeReturnStruct RCRS;
		String				szInsert;
		ReturnStruct		RS;

		RCRS = new RepoChangeReturnStruct();

		if (after == null)
		{
			RCRS.m_nRc = 257;

			return RCRS;
		}

		// Uses the same statement builder as getBackupStatements, so a live insert and a backup
		// line for the same row are identical.
		szInsert = generateInsertSQL(after);

		RS = RepoAccess.repositorySql(szInsert);

		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputTableSQLHist", "Insert", szInsert);

		return RCRS;
	}

	//--------------------------------------------------------------------------------------------------
	// Static methods used to generate SQL INSERT and DELETE.

	private static String generateInsertSQL(RepoInputTableSQLHist inputTableSQLHist)
	{
		// Twelve markers for twelve columns, and the addPara calls below must keep the column
		// order because markers are matched by position. DbId, ObId and IdmsAreaName are not
		// columns; they reach the table only through the rebuilt source name.
		String				szInsert = "INSERT INTO <SCHEMA><CREATOR>InputTablesSQLHist " +
				"(GroupId, SourceType, ValidFrom, ValidUntil, SourceName, Description, DatabaseName, TCreator, " +
				"TName, TableTimestamp, LFD_DbSpaceNo, LFD_Tabid) " +
				"values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, " +
				"<PMARKER>, <PMARKER>, <PMARKER>)";
		String				szSourceName;
		String				szEscDescription;

		ArrayList<RepoParameterStruct>Parameter;

		szSourceName = createSourceName(inputTableSQLHist);

		// Description can contain invalid characters
		szEscDescription = RepoAccess.escapeIfNeeded(inputTableSQLHist.m_szDescription);

		Parameter = new ArrayList<RepoParameterStruct>();

		RepoAccess.addPara(Parameter, "GroupId", inputTableSQLHist.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceType", inputTableSQLHist.m_szSourceType);
		RepoAccess.addPara(Parameter, "ValidFrom", inputTableSQLHist.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", inputTableSQLHist.m_szValidUntil);
		RepoAccess.addPara(Parameter, "SourceName", szSourceName);
		RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
		RepoAccess.addPara(Parameter, "DatabaseName", inputTableSQLHist.m_szDatabaseName);
		RepoAccess.addPara(Parameter, "TCreator", inputTableSQLHist.m_szTCreator);
		RepoAccess.addPara(Parameter, "TName", inputTableSQLHist.m_szTName);
		RepoAccess.addPara(Parameter, "TableTimestamp", inputTableSQLHist.m_szTableTimestamp);
		RepoAccess.addPara(Parameter, "LFD_DbSpaceNo", inputTableSQLHist.m_nLFD_DbSpaceNo);
		RepoAccess.addPara(Parameter, "LFD_Tabid", inputTableSQLHist.m_nLFD_Tabid);

		szInsert = RepoAccess.createInternalSqlFormat(szInsert, Parameter);

		return szInsert;
	}

	/**
	 * Unlike delete, this targets a table identity and a validity window rather than one key. It
	 * removes every row for that group, source type, database, creator and table name whose period
	 * lies between ValidFrom and ValidUntil.
	 */
	private static String generateDeleteSQL(RepoInputTableSQLHist inputTableSQLHist)
	{
		String				szDelete;

		// delete all entries of this table within the validity range
		szDelete = "DELETE FROM <SCHEMA><CREATOR>InputTablesSQLHist " +
				"where GroupId = <PMARKER> AND SourceType = <PMARKER> AND ValidFrom >= <PMARKER> AND " +
				"ValidUntil <= <PMARKER> AND DatabaseName = <PMARKER> AND TCreator = <PMARKER> AND TName = <PMARKER>";

		ArrayList<RepoParameterStruct>Parameter;
		Parameter = new ArrayList<RepoParameterStruct>();

		// Seven parameters in the order of the seven markers above; SourceName is not part of this
		// condition.
		RepoAccess.addPara(Parameter, "GroupId", inputTableSQLHist.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceType", inputTableSQLHist.m_szSourceType);
		RepoAccess.addPara(Parameter, "ValidFrom", inputTableSQLHist.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", inputTableSQLHist.m_szValidUntil);
		RepoAccess.addPara(Parameter, "DatabaseName", inputTableSQLHist.m_szDatabaseName);
		RepoAccess.addPara(Parameter, "TCreator", inputTableSQLHist.m_szTCreator);
		RepoAccess.addPara(Parameter, "TName", inputTableSQLHist.m_szTName);

		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

		return szDelete;
	}

	/**
	 * Concatenates one insert statement per row, each prefixed with the "*STM:W*" marker and ended
	 * by a newline, so two rows give two lines. A null or empty list yields an empty string.
	 */
	public static String getBackupStatements(ArrayList<RepoInputTableSQLHist> inputTableSQLHistArray)
	{
		String BackupStatements = "";
		if (inputTableSQLHistArray != null && inputTableSQLHistArray.size() != 0)
		{
			for (RepoInputTableSQLHist inputTableSQLHist : inputTableSQLHistArray)
			{
				BackupStatements += "*STM:W*" + generateInsertSQL(inputTableSQLHist)+"\n";
			}
			return BackupStatements;
		}
		else
		{
			return BackupStatements;
		}
	}

	/**
	 * Same layout as getBackupStatements, but each row contributes its range delete from
	 * generateDeleteSQL. Rows that share a table identity and window therefore produce identical
	 * lines.
	 */
	public static String getBackupDeleteStatements(ArrayList<RepoInputTableSQLHist> inputTableSQLHistArray)
	{
		String BackupStatements = "";
		if (inputTableSQLHistArray != null && inputTableSQLHistArray.size() != 0)
		{
			for (RepoInputTableSQLHist inputTableSQLHist : inputTableSQLHistArray)
			{
				BackupStatements += "*STM:W*" + generateDeleteSQL(inputTableSQLHist)+"\n";
			}
			return BackupStatements;
		}
		else
		{
			return BackupStatements;
		}
	}

	//--------------------------------------------------------------------------------------------------
	// Static methods used to create SourceName

	public static  String createSourceName(RepoInputTableSQLHist inputTableSQLHist)
	{
		// Reverses getDbidObidFromSourcename by rebuilding the stored name from the database or
		// area name and the derived ids. The argument and its source type must be non-null.
		String szSourceName = "";
		if (inputTableSQLHist.m_szSourceType.equals("ORACLE"))
		{
			// ORACLE pads ObId to five digits: database "PROD" with ObId 42 gives "PROD.00042",
			// which parses back to 42.
			szSourceName = String.format("%s.%05d", inputTableSQLHist.m_szDatabaseName, inputTableSQLHist.m_nObId);
		}
		else
		{
			if (inputTableSQLHist.m_szSourceType.equals("INFORMIX"))
			{
				// INFORMIX and MSSQL use the plain number, so ObId 42 gives "PROD.42".
				szSourceName = String.format("%s.%d", inputTableSQLHist.m_szDatabaseName, inputTableSQLHist.m_nObId);
			}
			else
			{
				if (inputTableSQLHist.m_szSourceType.equals("MSSQL"))
				{
					szSourceName = String.format("%s.%d", inputTableSQLHist.m_szDatabaseName, inputTableSQLHist.m_nObId);
				}
				else
				{
					if (inputTableSQLHist.m_szSourceType.equals("IDMSSQL"))
					{
						// IDMSSQL uses the area name instead of the database name, padded like
						// ORACLE, giving "AREA1.00042".
						szSourceName = String.format("%s.%05d", inputTableSQLHist.m_szIdmsAreaName, inputTableSQLHist.m_nObId);
					}
					else
					{
						if (inputTableSQLHist.m_szSourceType.equals("POSTGRESQL") ||
							inputTableSQLHist.m_szSourceType.equals("MYSQL") ||
							inputTableSQLHist.m_szSourceType.equals("MARIADB") ||
							inputTableSQLHist.m_szSourceType.equals("DB2/iSeries"))
						{
							szSourceName = inputTableSQLHist.m_szSourceName;	// we can just take over the sourcename.
						}
						else
						{
							String szDbId;
							String szObId;

							// The generic form joins DatabaseName, DbId and ObId with dots, each
							// id passed to MakeInt2String with width 5. This is the shape that the
							// dotted branch of getDbidObidFromSourcename splits again.
							szDbId = RepoAccess.MakeInt2String(inputTableSQLHist.m_nDbId, 5);
							szObId = RepoAccess.MakeInt2String(inputTableSQLHist.m_nObId, 5);

							szSourceName = String.format("%s.%s.%s", inputTableSQLHist.m_szDatabaseName, szDbId, szObId);
						}
					}
				}
			}
		}

		// if we have an invalid obid, always take sourcename
		if (inputTableSQLHist.m_nObId == -1)
		{
			// ObId -1 means the ids were never derived or are not used for this source type. The
			// stored name then replaces the formatted one, which for ORACLE would otherwise read
			// "PROD.-0001".
			szSourceName = inputTableSQLHist.m_szSourceName;
		}

		return szSourceName;
	}

	//--------------------------------------------------------------------------------------------------
	// all about showing and changing data

	// create and show the dialog
	public boolean showDialogEdit()
	{
		// The no-argument form passes false, so the dialog is prepared for the existing row rather
		// than a new one.
		return showDialogEdit(false);
	}
	public boolean showDialogEdit(boolean bCreateNew)
	{
		RepoDialogs repoDialog;

		// Returns whatever showInputTableSQLHistDialog reports for the dialog prepared with this
		// object.
		repoDialog = RepoDialogs.prepareDialog(this, bCreateNew);
		return repoDialog.showInputTableSQLHistDialog();
	}

	//--------------------------------------------------------------------------------------------------
	// table fields

	String		m_szGroupId;
	/**
	 * The fields are package-private, so classes in this package can set them directly. After
	 * changing SourceName or SourceType, call getDbidObidFromSourcename to keep the derived ids in
	 * step.
	 */
	String		m_szSourceType;
	String		m_szValidFrom;
	String		m_szValidUntil;
	String		m_szSourceName;
	String		m_szDescription;
	String		m_szDatabaseName;
	String		m_szTCreator;
	String		m_szTName;
	String		m_szTableTimestamp;
	int			m_nLFD_DbSpaceNo;
	int			m_nLFD_Tabid;

	// derived from the sourcename
	int			m_nDbId;
	/**
	 * -1 marks an ObId that was not derived, and createSourceName then falls back to
	 * m_szSourceName.
	 */
	int			m_nObId;

	// derived from the sourcename
	String		m_szIdmsAreaName;
}
