/*
 * Holds one row of the repository's OutputTables table and moves it between SQL results, JSON
 * objects and parameterized statements run through RepoAccess. The row is keyed by group id,
 * output target name, table name and a ValidFrom/ValidUntil range. Static getters build a WHERE
 * clause, run the query and turn each row into an object through the row constructor, then strip
 * char(1) padding from flag columns. Writes go through change, which can wrap insert, update or
 * delete in a transaction. Update and delete carry key changes or removals over to dependent
 * repository tables, and further helpers renumber m_nMongoDBDepth, convert field types and write
 * backup scripts.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.simple.JSONObject;

/**
 * Every String field is set to "" and every int to 0 by init, which every constructor except a
 * copy from a non-null template runs first. A field that is absent from a result row or JSON
 * object therefore keeps that default rather than null.
 */
public class RepoOutputTable
{
	/**
	 * The first five fields form the composite key: every single-row WHERE clause, both equalsKey
	 * methods, allKeyValuesSet and the cascades in update and delete match on exactly these five.
	 */
	String m_szGroupId;
	String m_szOutputTargetName;
	String m_szOutputTable;
	String m_szValidFrom;
	String m_szValidUntil;
	String m_szDescription;
	String m_szUniqueKeyFields;
	/**
	 * Before every insert or update this value passes through RepoAccess.stringToDefault with "N"
	 * as the default.
	 */
	String m_szSupEmptyRowIns;
	String m_szKeyConstraintTo;
	/**
	 * DeleteCascadeInDB and the other single-character flags (ClearDataPreBulk, IndexDrpPreBulk,
	 * CommitAfterDropDDL, IndexCrtAfterBulk, CommitPreCrtDDL, AdabasUserIsn, DLISegmentVariable,
	 * KafkaSendMsgKey) pass through RepoAccess.stringToChar1 before writes and through
	 * char1ToString after full-row reads, so in memory they hold the unpadded value.
	 */
	String m_szDeleteCascadeInDB;
	String m_szOraNestedTabPar;
	String m_szOraNestedTable;
	String m_szOraNestedTabCnt;
	String m_szOracleType;
	String m_szOracleTableType;
	String	m_szClearDataPreBulk;
	String m_szIndexDrpPreBulk;
	String m_szIndexDrpDDLPreBulk;
	String m_szCommitAfterDropDDL;
	String m_szIndexCrtAfterBulk;
	String m_szIndexCrtDDLAftBulk;
	String m_szCommitPreCrtDDL;
	String m_szUserKeyFields01;
	String m_szUserKeyFields02;
	String m_szUserKeyFields03;
	String m_szUserKeyFields04;
	String m_szUserKeyFields05;
	String m_szInTableSpace;
	/**
	 * The int fields are read with getInt from result rows and from JSON numbers narrowed to int;
	 * init sets them to 0.
	 */
	int m_nAdabasFileNumber;
	String m_szAdabasPassword;
	String m_szAdabasCiphercode;
	String m_szAdabasDescriptor;
	String m_szAdabasUserIsn;
	String m_szDLIDatabaseName;
	String m_szDLISegmentName;
	int m_nDLIConcatKeyLen;
	int m_nDLISegmentKeyLen;
	String m_szDLISSA;
	String m_szDLISegmentVariable;
	int m_nDATACOMDBID;
	String m_szDATACOMFileName;
	String m_szDATACOMKeyName;
	String m_szDATACOMElements;
	String m_szVSAMRecordFormat;
	String m_szVSAMFileName;
	String m_szVSAMCICSFCTName;
	int m_nDefaultCCSID;
	int m_nDblDefaultCCSID;
	String m_szIDMSRecordName;
	String m_szIDMSIndex;
	String m_szIDMSAreas;
	String m_szMongoDBParentTable;
	String m_szMongoDBParentKeys;
	/**
	 * Never taken from the caller on write: insert and update store the current UTC time from
	 * TimeStamp.getNowUTC, and updateLastChange accepts a given value only if it is exactly 26
	 * characters long.
	 */
	String m_szLastChange;
	String m_szKafkaMsgKey;
	String m_szKafkaSendMsgKey;
	/**
	 * Maintained by AdjustMongoLevel and AdjustMongoChildLevel, where a parent at depth 4 or more
	 * does not pass a new depth on to its children.
	 */
	int m_nMongoDBDepth;

	/**
	 * Empty record with all key fields "", so allKeyValuesSet returns false until the key is
	 * filled in.
	 */
	public RepoOutputTable()
	{
		init();
	}

	/**
	 * Sets only the key and leaves the rest at init defaults, which is enough for getAllFromKf,
	 * equalsKey and the key-only statements in delete.
	 */
	public RepoOutputTable(String szGroupId, String szOutputTargetName, String szOutputTable, String szValidFrom, String szValidUntil)
	{
		init();

		m_szGroupId = szGroupId;
		m_szOutputTargetName = szOutputTargetName;
		m_szOutputTable = szOutputTable;
		m_szValidFrom = szValidFrom;
		m_szValidUntil = szValidUntil;
	}

	/**
	 * Copies every field by reference; Strings are immutable, so the copy can be changed field by
	 * field without touching the template, which clone and the cascades in update rely on. Because
	 * references are shared, a clone's key fields still pass update's != key test as unchanged
	 * until a new String is assigned. A null template yields the same state as the default
	 * constructor.
	 */
	public RepoOutputTable(RepoOutputTable Template)
	{
		if ( Template != null )
		{
			m_szGroupId = Template.m_szGroupId;
			m_szOutputTargetName = Template.m_szOutputTargetName;
			m_szOutputTable = Template.m_szOutputTable;
			m_szValidFrom = Template.m_szValidFrom;
			m_szValidUntil = Template.m_szValidUntil;
			m_szDescription = Template.m_szDescription;
			m_szUniqueKeyFields = Template.m_szUniqueKeyFields;
			m_szSupEmptyRowIns = Template.m_szSupEmptyRowIns;
			m_szKeyConstraintTo = Template.m_szKeyConstraintTo;
			m_szDeleteCascadeInDB = Template.m_szDeleteCascadeInDB;
			m_szOraNestedTabPar = Template.m_szOraNestedTabPar;
			m_szOraNestedTable = Template.m_szOraNestedTable;
			m_szOraNestedTabCnt = Template.m_szOraNestedTabCnt;
			m_szOracleType = Template.m_szOracleType;
			m_szOracleTableType = Template.m_szOracleTableType;
			m_szClearDataPreBulk = Template.m_szClearDataPreBulk;
			m_szIndexDrpPreBulk = Template.m_szIndexDrpPreBulk;
			m_szIndexDrpDDLPreBulk = Template.m_szIndexDrpDDLPreBulk;
			m_szCommitAfterDropDDL = Template.m_szCommitAfterDropDDL;
			m_szIndexCrtAfterBulk = Template.m_szIndexCrtAfterBulk;
			m_szIndexCrtDDLAftBulk = Template.m_szIndexCrtDDLAftBulk;
			m_szCommitPreCrtDDL = Template.m_szCommitPreCrtDDL;
			m_szUserKeyFields01 = Template.m_szUserKeyFields01;
			m_szUserKeyFields02 = Template.m_szUserKeyFields02;
			m_szUserKeyFields03 = Template.m_szUserKeyFields03;
			m_szUserKeyFields04 = Template.m_szUserKeyFields04;
			m_szUserKeyFields05 = Template.m_szUserKeyFields05;
			m_szInTableSpace = Template.m_szInTableSpace;
			m_nAdabasFileNumber = Template.m_nAdabasFileNumber;
			m_szAdabasPassword = Template.m_szAdabasPassword;
			m_szAdabasCiphercode = Template.m_szAdabasCiphercode;
			m_szAdabasDescriptor = Template.m_szAdabasDescriptor;
			m_szAdabasUserIsn = Template.m_szAdabasUserIsn;
			m_szDLIDatabaseName = Template.m_szDLIDatabaseName;
			m_szDLISegmentName = Template.m_szDLISegmentName;
			m_nDLIConcatKeyLen = Template.m_nDLIConcatKeyLen;
			m_nDLISegmentKeyLen = Template.m_nDLISegmentKeyLen;
			m_szDLISSA = Template.m_szDLISSA;
			m_szDLISegmentVariable = Template.m_szDLISegmentVariable;
			m_nDATACOMDBID = Template.m_nDATACOMDBID;
			m_szDATACOMFileName = Template.m_szDATACOMFileName;
			m_szDATACOMKeyName = Template.m_szDATACOMKeyName;
			m_szDATACOMElements = Template.m_szDATACOMElements;
			m_szVSAMRecordFormat = Template.m_szVSAMRecordFormat;
			m_szVSAMFileName = Template.m_szVSAMFileName;
			m_szVSAMCICSFCTName = Template.m_szVSAMCICSFCTName;
			m_nDefaultCCSID = Template.m_nDefaultCCSID;
			m_nDblDefaultCCSID = Template.m_nDblDefaultCCSID;
			m_szIDMSRecordName = Template.m_szIDMSRecordName;
			m_szIDMSIndex = Template.m_szIDMSIndex;
			m_szIDMSAreas = Template.m_szIDMSAreas;
			m_szMongoDBParentTable = Template.m_szMongoDBParentTable;
			m_szMongoDBParentKeys = Template.m_szMongoDBParentKeys;
			m_szLastChange = Template.m_szLastChange;
			m_szKafkaMsgKey = Template.m_szKafkaMsgKey;
			m_szKafkaSendMsgKey = Template.m_szKafkaSendMsgKey;
			m_nMongoDBDepth = Template.m_nMongoDBDepth;
		}
		else
		{
			init();
		}
	}

	/**
	 * Fills the fields from record nRecord of a parsed result by matching each column header,
	 * upper-cased, against the column names of OutputTables. Unknown columns are skipped and
	 * absent ones keep their init defaults, which is why objects from the key-only queries have
	 * empty non-key fields. No char(1) padding is removed here; the calling query methods do that
	 * afterwards.
	 */
	public RepoOutputTable(RepoResultStruct ResultStruct, int nRecord)
	{
		// Initialize the object
		this.init();

		int nColumns;
		int nColumn;
		RepoHeaderStruct Header;
		String szColumnName;

		nColumns = ResultStruct.m_nColumns;
		for ( nColumn = 0; nColumn < nColumns; nColumn++ )
		{
			Header = ResultStruct.m_HeaderList.get(nColumn);
			// Upper-casing makes the match independent of the case in which the database reports
			// column names, so a header "groupId" and a header "GROUPID" both reach the GROUPID
			// case.
			szColumnName = Header.m_szName.toUpperCase();
			
			switch (szColumnName)
			{
				case "GROUPID":
					m_szGroupId = ResultStruct.getString(nRecord, nColumn);
					break;
				case "OUTPUTTARGETNAME":
					m_szOutputTargetName = ResultStruct.getString(nRecord, nColumn);
					break;
				case "OUTPUTTABLE":
					m_szOutputTable = ResultStruct.getString(nRecord, nColumn);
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
				case "UNIQUEKEYFIELDS":
					m_szUniqueKeyFields = ResultStruct.getString(nRecord, nColumn);
					break;
				case "SUPEMPTYROWINS":
					m_szSupEmptyRowIns = ResultStruct.getString(nRecord, nColumn);
					break;
				case "KEYCONSTRAINTTO":
					m_szKeyConstraintTo = ResultStruct.getString(nRecord, nColumn);
					break;
				case "DELETECASCADEINDB":
					m_szDeleteCascadeInDB = ResultStruct.getString(nRecord, nColumn);
					break;
				case "ORANESTEDTABPAR":
					m_szOraNestedTabPar = ResultStruct.getString(nRecord, nColumn);
					break;
				case "ORANESTEDTABLE":
					m_szOraNestedTable = ResultStruct.getString(nRecord, nColumn);
					break;
				case "ORANESTEDTABCNT":
					m_szOraNestedTabCnt = ResultStruct.getString(nRecord, nColumn);
					break;
				case "ORACLETYPE":
					m_szOracleType = ResultStruct.getString(nRecord, nColumn);
					break;
				case "ORACLETABLETYPE":
					m_szOracleTableType = ResultStruct.getString(nRecord, nColumn);
					break;
				case "CLEARDATAPREBULK":
					m_szClearDataPreBulk = ResultStruct.getString(nRecord, nColumn);
					break;
				case "INDEXDRPPREBULK":
					m_szIndexDrpPreBulk = ResultStruct.getString(nRecord, nColumn);
					break;
				case "INDEXDRPDDLPREBULK":
					m_szIndexDrpDDLPreBulk = ResultStruct.getString(nRecord, nColumn);
					break;
				case "COMMITAFTERDROPDDL":
					m_szCommitAfterDropDDL = ResultStruct.getString(nRecord, nColumn);
					break;
				case "INDEXCRTAFTERBULK":
					m_szIndexCrtAfterBulk = ResultStruct.getString(nRecord, nColumn);
					break;
				case "INDEXCRTDDLAFTBULK":
					m_szIndexCrtDDLAftBulk = ResultStruct.getString(nRecord, nColumn);
					break;
				case "COMMITPRECRTDDL":
					m_szCommitPreCrtDDL = ResultStruct.getString(nRecord, nColumn);
					break;
				case "USERKEYFIELDS01":
					m_szUserKeyFields01 = ResultStruct.getString(nRecord, nColumn);
					break;
				case "USERKEYFIELDS02":
					m_szUserKeyFields02 = ResultStruct.getString(nRecord, nColumn);
					break;
				case "USERKEYFIELDS03":
					m_szUserKeyFields03 = ResultStruct.getString(nRecord, nColumn);
					break;
				case "USERKEYFIELDS04":
					m_szUserKeyFields04 = ResultStruct.getString(nRecord, nColumn);
					break;
				case "USERKEYFIELDS05":
					m_szUserKeyFields05 = ResultStruct.getString(nRecord, nColumn);
					break;
				case "INTABLESPACE":
					m_szInTableSpace = ResultStruct.getString(nRecord, nColumn);
					break;
				// The int columns use getInt and all others getString; a column added to this
				// switch has to use the accessor matching its field's type.
				case "ADABASFILENUMBER":
					m_nAdabasFileNumber = ResultStruct.getInt(nRecord, nColumn);
					break;
				case "ADABASPASSWORD":
					m_szAdabasPassword = ResultStruct.getString(nRecord, nColumn);
					break;
				case "ADABASCIPHERCODE":
					m_szAdabasCiphercode = ResultStruct.getString(nRecord, nColumn);
					break;
				case "ADABASDESCRIPTOR":
					m_szAdabasDescriptor = ResultStruct.getString(nRecord, nColumn);
					break;
				case "ADABASUSERISN":
					m_szAdabasUserIsn = ResultStruct.getString(nRecord, nColumn);
					break;
				case "DLIDATABASENAME":
					m_szDLIDatabaseName = ResultStruct.getString(nRecord, nColumn);
					break;
				case "DLISEGMENTNAME":
					m_szDLISegmentName = ResultStruct.getString(nRecord, nColumn);
					break;
				case "DLICONCATKEYLEN":
					m_nDLIConcatKeyLen = ResultStruct.getInt(nRecord, nColumn);
					break;
				case "DLISEGMENTKEYLEN":
					m_nDLISegmentKeyLen = ResultStruct.getInt(nRecord, nColumn);
					break;
				case "DLISSA":
					m_szDLISSA = ResultStruct.getString(nRecord, nColumn);
					break;
				case "DLISEGMENTVARIABLE":
					m_szDLISegmentVariable = ResultStruct.getString(nRecord, nColumn);
					break;
				case "DATACOMDBID":
					m_nDATACOMDBID = ResultStruct.getInt(nRecord, nColumn);
					break;
				case "DATACOMFILENAME":
					m_szDATACOMFileName = ResultStruct.getString(nRecord, nColumn);
					break;
				case "DATACOMKEYNAME":
					m_szDATACOMKeyName = ResultStruct.getString(nRecord, nColumn);
					break;
				case "DATACOMELEMENTS":
					m_szDATACOMElements = ResultStruct.getString(nRecord, nColumn);
					break;
				case "VSAMRECORDFORMAT":
					m_szVSAMRecordFormat = ResultStruct.getString(nRecord, nColumn);
					break;
				case "VSAMFILENAME":
					m_szVSAMFileName = ResultStruct.getString(nRecord, nColumn);
					break;
				case "VSAMCICSFCTNAME":
					m_szVSAMCICSFCTName = ResultStruct.getString(nRecord, nColumn);
					break;
				case "DEFAULTCCSID":
					m_nDefaultCCSID = ResultStruct.getInt(nRecord, nColumn);
					break;
				case "DBLDEFAULTCCSID":
					m_nDblDefaultCCSID = ResultStruct.getInt(nRecord, nColumn);
					break;
				case "IDMSRECORDNAME":
					m_szIDMSRecordName = ResultStruct.getString(nRecord, nColumn);
					break;
				case "IDMSINDEX":
					m_szIDMSIndex = ResultStruct.getString(nRecord, nColumn);
					break;
				case "IDMSAREAS":
					m_szIDMSAreas = ResultStruct.getString(nRecord, nColumn);
					break;
				case "MONGODBPARENTTABLE":
					m_szMongoDBParentTable = ResultStruct.getString(nRecord, nColumn);
					break;
				case "MONGODBPARENTKEYS":
					m_szMongoDBParentKeys = ResultStruct.getString(nRecord, nColumn);
					break;
				case "LASTCHANGE":
					m_szLastChange = ResultStruct.getString(nRecord, nColumn);
					break;
				case "KAFKAMSGKEY":
					m_szKafkaMsgKey = ResultStruct.getString(nRecord, nColumn);
					break;
				case "KAFKASENDMSGKEY":
					m_szKafkaSendMsgKey = ResultStruct.getString(nRecord, nColumn);
					break;
				case "MONGODBDEPTH":
					m_nMongoDBDepth = ResultStruct.getInt(nRecord, nColumn);
					break;
			}
		}
	}

	/**
	 * Same as the two-argument form with no key prefix removed.
	 */
	public RepoOutputTable(JSONObject jobject)
	{
		this(jobject, "");
	}

	/**
	 * Fills fields from a JSON object whose keys name the columns in any case, optionally after
	 * dropping a prefix from each key. The prefix is only counted, never compared: its length is
	 * taken and that many leading characters are cut from every key, whatever they are. A null
	 * object leaves the init defaults; szFirstCharsToIgnore must be non-null.
	 */
	public RepoOutputTable(JSONObject jobject, String szFirstCharsToIgnore)
	{
		String szKey;
		Object oValue;
		String szCompare;
		int nValue = 0;
		int nFirstCharsToIgnore = 0;

		// Initialize the object
		this.init();

		if ( jobject != null )
		{
			Iterator< String > keys = jobject.keySet().iterator();
			// Example: with szFirstCharsToIgnore "OT_" (length 3) the key "ot_GroupId" becomes
			// "OT_GROUPID" and then "GROUPID"; a key of 3 characters or fewer becomes "" and
			// matches no case.
			nFirstCharsToIgnore = szFirstCharsToIgnore.length();

			while ( keys.hasNext() )
			{
				szKey = keys.next();
				oValue = jobject.get(szKey);
				// The value is fetched with the original key before upper-casing, because
				// JSONObject lookups are case-sensitive.
				szKey = szKey.toUpperCase();

				if ( nFirstCharsToIgnore > 0 )
				{
					if ( szKey.length() > nFirstCharsToIgnore )
					{
						szKey = szKey.substring(nFirstCharsToIgnore);
					}
					else
					{
						szKey = "";
					}
				}

				// nValue is reset for each key, so a non-numeric value under an int column stores
				// 0. Long comes first because JSON integers parsed by json-simple arrive as Long,
				// and intValue narrows: a Long of 4294967297 becomes 1.
				nValue = 0;
				if ( oValue instanceof Long )
					nValue = ((Long) oValue).intValue();
				else if ( oValue instanceof Integer )
					nValue = ((Integer) oValue).intValue();
				else if ( oValue instanceof Short )
					nValue = ((Short) oValue).intValue();

				szCompare = szKey;
				switch (szCompare)
				{
					case "GROUPID":
						// String columns are cast directly, so a JSON number or boolean under such
						// a key throws ClassCastException, while a JSON null stores null in the
						// field.
						m_szGroupId = (String) oValue;
						break;
					case "OUTPUTTARGETNAME":
						m_szOutputTargetName = (String) oValue;
						break;
					case "OUTPUTTABLE":
						m_szOutputTable = (String) oValue;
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
					case "UNIQUEKEYFIELDS":
						m_szUniqueKeyFields = (String) oValue;
						break;
					case "SUPEMPTYROWINS":
						m_szSupEmptyRowIns = (String) oValue;
						break;
					case "KEYCONSTRAINTTO":
						m_szKeyConstraintTo = (String) oValue;
						break;
					case "DELETECASCADEINDB":
						m_szDeleteCascadeInDB = (String) oValue;
						break;
					case "ORANESTEDTABPAR":
						m_szOraNestedTabPar = (String) oValue;
						break;
					case "ORANESTEDTABLE":
						m_szOraNestedTable = (String) oValue;
						break;
					case "ORANESTEDTABCNT":
						m_szOraNestedTabCnt = (String) oValue;
						break;
					case "ORACLETYPE":
						m_szOracleType = (String) oValue;
						break;
					case "ORACLETABLETYPE":
						m_szOracleTableType = (String) oValue;
						break;
					case "CLEARDATAPREBULK":
						m_szClearDataPreBulk = (String) oValue;
						break;
					case "INDEXDRPPREBULK":
						m_szIndexDrpPreBulk = (String) oValue;
						break;
					case "INDEXDRPDDLPREBULK":
						m_szIndexDrpDDLPreBulk = (String) oValue;
						break;
					case "COMMITAFTERDROPDDL":
						m_szCommitAfterDropDDL = (String) oValue;
						break;
					case "INDEXCRTAFTERBULK":
						m_szIndexCrtAfterBulk = (String) oValue;
						break;
					case "INDEXCRTDDLAFTBULK":
						m_szIndexCrtDDLAftBulk = (String) oValue;
						break;
					case "COMMITPRECRTDDL":
						m_szCommitPreCrtDDL = (String) oValue;
						break;
					case "USERKEYFIELDS01":
						m_szUserKeyFields01 = (String) oValue;
						break;
					case "USERKEYFIELDS02":
						m_szUserKeyFields02 = (String) oValue;
						break;
					case "USERKEYFIELDS03":
						m_szUserKeyFields03 = (String) oValue;
						break;
					case "USERKEYFIELDS04":
						m_szUserKeyFields04 = (String) oValue;
						break;
					case "USERKEYFIELDS05":
						m_szUserKeyFields05 = (String) oValue;
						break;
					case "INTABLESPACE":
						m_szInTableSpace = (String) oValue;
						break;
					case "ADABASFILENUMBER":
						m_nAdabasFileNumber = nValue;
						break;
					case "ADABASPASSWORD":
						m_szAdabasPassword = (String) oValue;
						break;
					case "ADABASCIPHERCODE":
						m_szAdabasCiphercode = (String) oValue;
						break;
					case "ADABASDESCRIPTOR":
						m_szAdabasDescriptor = (String) oValue;
						break;
					case "ADABASUSERISN":
						m_szAdabasUserIsn = (String) oValue;
						break;
					case "DLIDATABASENAME":
						m_szDLIDatabaseName = (String) oValue;
						break;
					case "DLISEGMENTNAME":
						m_szDLISegmentName = (String) oValue;
						break;
					case "DLICONCATKEYLEN":
						m_nDLIConcatKeyLen = nValue;
						break;
					case "DLISEGMENTKEYLEN":
						m_nDLISegmentKeyLen = nValue;
						break;
					case "DLISSA":
						m_szDLISSA = (String) oValue;
						break;
					case "DLISEGMENTVARIABLE":
						m_szDLISegmentVariable = (String) oValue;
						break;
					case "DATACOMDBID":
						m_nDATACOMDBID = nValue;
						break;
					case "DATACOMFILENAME":
						m_szDATACOMFileName = (String) oValue;
						break;
					case "DATACOMKEYNAME":
						m_szDATACOMKeyName = (String) oValue;
						break;
					case "DATACOMELEMENTS":
						m_szDATACOMElements = (String) oValue;
						break;
					case "VSAMRECORDFORMAT":
						m_szVSAMRecordFormat = (String) oValue;
						break;
					case "VSAMFILENAME":
						m_szVSAMFileName = (String) oValue;
						break;
					case "VSAMCICSFCTNAME":
						m_szVSAMCICSFCTName = (String) oValue;
						break;
					case "DEFAULTCCSID":
						m_nDefaultCCSID = nValue;
						break;
					case "DBLDEFAULTCCSID":
						m_nDblDefaultCCSID = nValue;
						break;
					case "IDMSRECORDNAME":
						m_szIDMSRecordName = (String) oValue;
						break;
					case "IDMSINDEX":
						m_szIDMSIndex = (String) oValue;
						break;
					case "IDMSAREAS":
						m_szIDMSAreas = (String) oValue;
						break;
					case "MONGODBPARENTTABLE":
						m_szMongoDBParentTable = (String) oValue;
						break;
					case "MONGODBPARENTKEYS":
						m_szMongoDBParentKeys = (String) oValue;
						break;
					case "LASTCHANGE":
						m_szLastChange = (String) oValue;
						break;
					case "KAFKAMSGKEY":
						m_szKafkaMsgKey = (String) oValue;
						break;
					case "KAFKASENDMSGKEY":
						m_szKafkaSendMsgKey = (String) oValue;
						break;
					case "MONGODBDEPTH":
						m_nMongoDBDepth = nValue;
						break;
				}
			}
		}
	}

	/**
	 * Resets every field to "" or 0; the constructors call it first so their later assignments
	 * only need to cover the columns that are present.
	 */
	public void init()
	{
		m_szGroupId = "";
		m_szOutputTargetName = "";
		m_szOutputTable = "";
		m_szValidFrom = "";
		m_szValidUntil = "";
		m_szDescription = "";
		m_szUniqueKeyFields = "";
		m_szSupEmptyRowIns = "";
		m_szKeyConstraintTo = "";
		m_szDeleteCascadeInDB = "";
		m_szOraNestedTabPar = "";
		m_szOraNestedTable = "";
		m_szOraNestedTabCnt = "";
		m_szOracleType = "";
		m_szOracleTableType = "";
		m_szClearDataPreBulk = "";
		m_szIndexDrpPreBulk = "";
		m_szIndexDrpDDLPreBulk = "";
		m_szCommitAfterDropDDL = "";
		m_szIndexCrtAfterBulk = "";
		m_szIndexCrtDDLAftBulk = "";
		m_szCommitPreCrtDDL = "";
		m_szUserKeyFields01 = "";
		m_szUserKeyFields02 = "";
		m_szUserKeyFields03 = "";
		m_szUserKeyFields04 = "";
		m_szUserKeyFields05 = "";
		m_szInTableSpace = "";
		m_nAdabasFileNumber = 0;
		m_szAdabasPassword = "";
		m_szAdabasCiphercode = "";
		m_szAdabasDescriptor = "";
		m_szAdabasUserIsn = "";
		m_szDLIDatabaseName = "";
		m_szDLISegmentName = "";
		m_nDLIConcatKeyLen = 0;
		m_nDLISegmentKeyLen = 0;
		m_szDLISSA = "";
		m_szDLISegmentVariable = "";
		m_nDATACOMDBID = 0;
		m_szDATACOMFileName = "";
		m_szDATACOMKeyName = "";
		m_szDATACOMElements = "";
		m_szVSAMRecordFormat = "";
		m_szVSAMFileName = "";
		m_szVSAMCICSFCTName = "";
		m_nDefaultCCSID = 0;
		m_nDblDefaultCCSID = 0;
		m_szIDMSRecordName = "";
		m_szIDMSIndex = "";
		m_szIDMSAreas = "";
		m_szMongoDBParentTable = "";
		m_szMongoDBParentKeys = "";
		m_szLastChange = "";
		m_szKafkaMsgKey = "";
		m_szKafkaSendMsgKey = "";
		m_nMongoDBDepth = 0;
	}

	/**
	 * Compares all 57 fields, Strings with equals and ints with ==. The parameter is a
	 * RepoOutputTable, so this overloads Object.equals rather than overriding it, and calls made
	 * through an Object-typed reference, such as those from collections, reach Object.equals
	 * instead. The argument and this object's String fields must be non-null.
	 */
	public boolean equals(RepoOutputTable CompareWith)
	{
		if (m_szGroupId.equals(CompareWith.m_szGroupId) && m_szOutputTargetName.equals(CompareWith.m_szOutputTargetName) && m_szOutputTable.equals(CompareWith.m_szOutputTable) && m_szValidFrom.equals(CompareWith.m_szValidFrom) && m_szValidUntil.equals(CompareWith.m_szValidUntil) && m_szDescription.equals(CompareWith.m_szDescription) && m_szUniqueKeyFields.equals(CompareWith.m_szUniqueKeyFields) && m_szSupEmptyRowIns.equals(CompareWith.m_szSupEmptyRowIns) && m_szKeyConstraintTo.equals(CompareWith.m_szKeyConstraintTo) && m_szDeleteCascadeInDB.equals(CompareWith.m_szDeleteCascadeInDB) && m_szOraNestedTabPar.equals(CompareWith.m_szOraNestedTabPar) && m_szOraNestedTable.equals(CompareWith.m_szOraNestedTable) && m_szOraNestedTabCnt.equals(CompareWith.m_szOraNestedTabCnt) && m_szOracleType.equals(CompareWith.m_szOracleType) && m_szOracleTableType.equals(CompareWith.m_szOracleTableType) && m_szClearDataPreBulk.equals(CompareWith.m_szClearDataPreBulk) && m_szIndexDrpPreBulk.equals(CompareWith.m_szIndexDrpPreBulk) && m_szIndexDrpDDLPreBulk.equals(CompareWith.m_szIndexDrpDDLPreBulk) && m_szCommitAfterDropDDL.equals(CompareWith.m_szCommitAfterDropDDL) && m_szIndexCrtAfterBulk.equals(CompareWith.m_szIndexCrtAfterBulk) && m_szIndexCrtDDLAftBulk.equals(CompareWith.m_szIndexCrtDDLAftBulk) && m_szCommitPreCrtDDL.equals(CompareWith.m_szCommitPreCrtDDL) && m_szUserKeyFields01.equals(CompareWith.m_szUserKeyFields01) && m_szUserKeyFields02.equals(CompareWith.m_szUserKeyFields02) && m_szUserKeyFields03.equals(CompareWith.m_szUserKeyFields03) && m_szUserKeyFields04.equals(CompareWith.m_szUserKeyFields04) && m_szUserKeyFields05.equals(CompareWith.m_szUserKeyFields05) && m_szInTableSpace.equals(CompareWith.m_szInTableSpace) && m_nAdabasFileNumber == CompareWith.m_nAdabasFileNumber && m_szAdabasPassword.equals(CompareWith.m_szAdabasPassword) && m_szAdabasCiphercode.equals(CompareWith.m_szAdabasCiphercode) && m_szAdabasDescriptor.equals(CompareWith.m_szAdabasDescriptor) && m_szAdabasUserIsn.equals(CompareWith.m_szAdabasUserIsn) && m_szDLIDatabaseName.equals(CompareWith.m_szDLIDatabaseName) && m_szDLISegmentName.equals(CompareWith.m_szDLISegmentName) && m_nDLIConcatKeyLen == CompareWith.m_nDLIConcatKeyLen && m_nDLISegmentKeyLen == CompareWith.m_nDLISegmentKeyLen && m_szDLISSA.equals(CompareWith.m_szDLISSA) && m_szDLISegmentVariable.equals(CompareWith.m_szDLISegmentVariable) && m_nDATACOMDBID == CompareWith.m_nDATACOMDBID && m_szDATACOMFileName.equals(CompareWith.m_szDATACOMFileName) && m_szDATACOMKeyName.equals(CompareWith.m_szDATACOMKeyName) && m_szDATACOMElements.equals(CompareWith.m_szDATACOMElements) && m_szVSAMRecordFormat.equals(CompareWith.m_szVSAMRecordFormat) && m_szVSAMFileName.equals(CompareWith.m_szVSAMFileName) && m_szVSAMCICSFCTName.equals(CompareWith.m_szVSAMCICSFCTName) && m_nDefaultCCSID == CompareWith.m_nDefaultCCSID && m_nDblDefaultCCSID == CompareWith.m_nDblDefaultCCSID && m_szIDMSRecordName.equals(CompareWith.m_szIDMSRecordName) && m_szIDMSIndex.equals(CompareWith.m_szIDMSIndex) && m_szIDMSAreas.equals(CompareWith.m_szIDMSAreas) && m_szMongoDBParentTable.equals(CompareWith.m_szMongoDBParentTable) && m_szMongoDBParentKeys.equals(CompareWith.m_szMongoDBParentKeys) && m_szLastChange.equals(CompareWith.m_szLastChange) && m_szKafkaMsgKey.equals(CompareWith.m_szKafkaMsgKey) && m_szKafkaSendMsgKey.equals(CompareWith.m_szKafkaSendMsgKey) && m_nMongoDBDepth == CompareWith.m_nMongoDBDepth )
			return true;

		return false;
	}
	
	/**
	 * Compares only the five key fields; the validity ranges must match exactly, not just overlap.
	 */
	public boolean equalsKey(RepoOutputTable CompareWith)
	{
		if ( m_szGroupId.equals(CompareWith.m_szGroupId)
			 && m_szOutputTargetName.equals(CompareWith.m_szOutputTargetName)
			 && m_szOutputTable.equals(CompareWith.m_szOutputTable)
			 && m_szValidFrom.equals(CompareWith.m_szValidFrom)
			 && m_szValidUntil.equals(CompareWith.m_szValidUntil) )
		{
			return true;
		}

		return false;
	}
	
	/**
	 * Same key comparison against separate values; a null argument compares unequal, because
	 * equals is called on this object's field.
	 */
	public boolean equalsKey(String szGroupId, String szOutputTargetName, String szOutputTable, String szValidFrom, String szValidUntil)
	{
		if ( m_szGroupId.equals(szGroupId)
			 && m_szOutputTargetName.equals(szOutputTargetName)
			 && m_szOutputTable.equals(szOutputTable)
			 && m_szValidFrom.equals(szValidFrom)
			 && m_szValidUntil.equals(szValidUntil) )
		{
			return true;
		}

		return false;
	}
	
	/**
	 * Null-safe test that all five key fields are non-empty, for example before a record is
	 * written or used in a key lookup.
	 */
	public boolean allKeyValuesSet()
	{
		if ( m_szGroupId != null && m_szGroupId.length() > 0
			 && m_szOutputTargetName != null && m_szOutputTargetName.length() > 0
			 && m_szOutputTable != null && m_szOutputTable.length() > 0
			 && m_szValidFrom != null && m_szValidFrom.length() > 0
			 && m_szValidUntil != null && m_szValidUntil.length() > 0 )
		{
			return true;
		}

		return false;
	}

	/**
	 * Null-tolerant wrapper that returns null for null and otherwise a field-by-field copy made by
	 * the copy constructor.
	 */
	static public RepoOutputTable clone(RepoOutputTable ObjectToClone)
	{
		if ( ObjectToClone != null )
		{
			return new RepoOutputTable(ObjectToClone);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Builds the copy through the copy constructor rather than super.clone, so the class needs no
	 * Cloneable and no CloneNotSupportedException can arise.
	 */
	@Override
	public RepoOutputTable clone()
	{
		return new RepoOutputTable(this);
	}

	/**
	 * Overwrites every field of this object, key included, with the source's references. A null
	 * source leaves this object unchanged, whereas the copy constructor falls back to init.
	 */
	public void copyValuesFrom(RepoOutputTable OriginalOutputTable)
	{
		if ( OriginalOutputTable != null )
		{
			m_szGroupId = OriginalOutputTable.m_szGroupId;
			m_szOutputTargetName = OriginalOutputTable.m_szOutputTargetName;
			m_szOutputTable = OriginalOutputTable.m_szOutputTable;
			m_szValidFrom = OriginalOutputTable.m_szValidFrom;
			m_szValidUntil = OriginalOutputTable.m_szValidUntil;
			m_szDescription = OriginalOutputTable.m_szDescription;
			m_szUniqueKeyFields = OriginalOutputTable.m_szUniqueKeyFields;
			m_szSupEmptyRowIns = OriginalOutputTable.m_szSupEmptyRowIns;
			m_szKeyConstraintTo = OriginalOutputTable.m_szKeyConstraintTo;
			m_szDeleteCascadeInDB = OriginalOutputTable.m_szDeleteCascadeInDB;
			m_szOraNestedTabPar = OriginalOutputTable.m_szOraNestedTabPar;
			m_szOraNestedTable = OriginalOutputTable.m_szOraNestedTable;
			m_szOraNestedTabCnt = OriginalOutputTable.m_szOraNestedTabCnt;
			m_szOracleType = OriginalOutputTable.m_szOracleType;
			m_szOracleTableType = OriginalOutputTable.m_szOracleTableType;
			m_szClearDataPreBulk = OriginalOutputTable.m_szClearDataPreBulk;
			m_szIndexDrpPreBulk = OriginalOutputTable.m_szIndexDrpPreBulk;
			m_szIndexDrpDDLPreBulk = OriginalOutputTable.m_szIndexDrpDDLPreBulk;
			m_szCommitAfterDropDDL = OriginalOutputTable.m_szCommitAfterDropDDL;
			m_szIndexCrtAfterBulk = OriginalOutputTable.m_szIndexCrtAfterBulk;
			m_szIndexCrtDDLAftBulk = OriginalOutputTable.m_szIndexCrtDDLAftBulk;
			m_szCommitPreCrtDDL = OriginalOutputTable.m_szCommitPreCrtDDL;
			m_szUserKeyFields01 = OriginalOutputTable.m_szUserKeyFields01;
			m_szUserKeyFields02 = OriginalOutputTable.m_szUserKeyFields02;
			m_szUserKeyFields03 = OriginalOutputTable.m_szUserKeyFields03;
			m_szUserKeyFields04 = OriginalOutputTable.m_szUserKeyFields04;
			m_szUserKeyFields05 = OriginalOutputTable.m_szUserKeyFields05;
			m_szInTableSpace = OriginalOutputTable.m_szInTableSpace;
			m_nAdabasFileNumber = OriginalOutputTable.m_nAdabasFileNumber;
			m_szAdabasPassword = OriginalOutputTable.m_szAdabasPassword;
			m_szAdabasCiphercode = OriginalOutputTable.m_szAdabasCiphercode;
			m_szAdabasDescriptor = OriginalOutputTable.m_szAdabasDescriptor;
			m_szAdabasUserIsn = OriginalOutputTable.m_szAdabasUserIsn;
			m_szDLIDatabaseName = OriginalOutputTable.m_szDLIDatabaseName;
			m_szDLISegmentName = OriginalOutputTable.m_szDLISegmentName;
			m_nDLIConcatKeyLen = OriginalOutputTable.m_nDLIConcatKeyLen;
			m_nDLISegmentKeyLen = OriginalOutputTable.m_nDLISegmentKeyLen;
			m_szDLISSA = OriginalOutputTable.m_szDLISSA;
			m_szDLISegmentVariable = OriginalOutputTable.m_szDLISegmentVariable;
			m_nDATACOMDBID = OriginalOutputTable.m_nDATACOMDBID;
			m_szDATACOMFileName = OriginalOutputTable.m_szDATACOMFileName;
			m_szDATACOMKeyName = OriginalOutputTable.m_szDATACOMKeyName;
			m_szDATACOMElements = OriginalOutputTable.m_szDATACOMElements;
			m_szVSAMRecordFormat = OriginalOutputTable.m_szVSAMRecordFormat;
			m_szVSAMFileName = OriginalOutputTable.m_szVSAMFileName;
			m_szVSAMCICSFCTName = OriginalOutputTable.m_szVSAMCICSFCTName;
			m_nDefaultCCSID = OriginalOutputTable.m_nDefaultCCSID;
			m_nDblDefaultCCSID = OriginalOutputTable.m_nDblDefaultCCSID;
			m_szIDMSRecordName = OriginalOutputTable.m_szIDMSRecordName;
			m_szIDMSIndex = OriginalOutputTable.m_szIDMSIndex;
			m_szIDMSAreas = OriginalOutputTable.m_szIDMSAreas;
			m_szMongoDBParentTable = OriginalOutputTable.m_szMongoDBParentTable;
			m_szMongoDBParentKeys = OriginalOutputTable.m_szMongoDBParentKeys;
			m_szLastChange = OriginalOutputTable.m_szLastChange;
			m_szKafkaMsgKey = OriginalOutputTable.m_szKafkaMsgKey;
			m_szKafkaSendMsgKey = OriginalOutputTable.m_szKafkaSendMsgKey;
			m_nMongoDBDepth = OriginalOutputTable.m_nMongoDBDepth;
		}
	}

	/**
	 * Point-in-time lookup: null as ValidUntil selects the range branch of the five-argument get,
	 * so szValid is treated as a moment inside the validity range.
	 */
	static public ArrayList<RepoOutputTable> get(String szGroupId, String szOutputTargetName, String szOutputTable, String szValid)
	{
		return get(szGroupId, szOutputTargetName, szOutputTable, szValid, null);
	}

	/**
	 * Returns the matching rows ordered by the first five result columns, or null when the SQL
	 * fails or its result cannot be parsed; an empty list means no match. The validity filter has
	 * two modes, chosen by whether szValidUntil is empty.
	 */
	static public ArrayList<RepoOutputTable> get(String szGroupId, String szOutputTargetName, String szOutputTable, String szValidFrom, String szValidUntil)
	{
		ArrayList<RepoOutputTable> OutputTables;
		RepoOutputTable OutputTable;
		RepoResultStruct ResultStruct;
		ReturnStruct RS;
		String szQuery;
		String szWhere;
		int nRecord;
		long queryStart;
		long queryEnd;
		long listEnd;

		szQuery = "SELECT * FROM <SCHEMA><CREATOR>OutputTables ";

		szWhere = "WHERE ";
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputTargetName", szOutputTargetName);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputTable", szOutputTable);
		// With a non-empty ValidUntil both bounds must match exactly. Otherwise szValidFrom is a
		// point and a row qualifies when ValidFrom <= point < ValidUntil; for example, point "M"
		// matches a row valid "A" to "Z" but not one valid "A" to "M", because the upper bound is
		// exclusive.
		if ( szValidUntil != null && szValidUntil.length() > 0 )
		{
			szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
		}
		else
		{
			szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhereG(szWhere, "ValidUntil", szValidFrom);
		}

		// The clause is attached only when the helpers appended something after the six characters
		// of "WHERE "; if nothing was appended the query runs without a filter.
		if ( szWhere.length() > 6 )
			szQuery = szQuery + szWhere;

		szQuery = szQuery + " ORDER BY 1, 2, 3, 4, 5 ";
		
		queryStart = System.currentTimeMillis();
		
		// Every SELECT in this class passes true as the second argument, while the write
		// statements use the one-argument form.
		RS = RepoAccess.repositorySql(szQuery, true);

		queryEnd = System.currentTimeMillis();
		// The query time and, further down, the list-building time go to the dashboard trace in
		// milliseconds.
		Dashboard.WriteTrace("SQL query: " + Long.toString(queryEnd - queryStart) + " ms.");
		
		// A null return, a false result flag or a non-zero error code all lead to null; the same
		// three checks recur in every query method here.
		if (RS != null && RS.bResult ==  true && RS.lErrCode == 0)
		{
			ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			if ( ResultStruct != null )
			{
				// The capacity is preset to the record count, so the list never has to grow while
				// rows are added.
				OutputTables = new ArrayList<RepoOutputTable>(ResultStruct.m_nRecords);

				for ( nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++ )
				{
					OutputTable = new RepoOutputTable(ResultStruct, nRecord);

					// Remove char(1) padding
					OutputTable.m_szDeleteCascadeInDB = RepoAccess.char1ToString(OutputTable.m_szDeleteCascadeInDB);
					OutputTable.m_szClearDataPreBulk = RepoAccess.char1ToString(OutputTable.m_szClearDataPreBulk);
					OutputTable.m_szIndexDrpPreBulk = RepoAccess.char1ToString(OutputTable.m_szIndexDrpPreBulk);
					OutputTable.m_szCommitAfterDropDDL = RepoAccess.char1ToString(OutputTable.m_szCommitAfterDropDDL);
					OutputTable.m_szIndexCrtAfterBulk = RepoAccess.char1ToString(OutputTable.m_szIndexCrtAfterBulk);
					OutputTable.m_szCommitPreCrtDDL = RepoAccess.char1ToString(OutputTable.m_szCommitPreCrtDDL);
					OutputTable.m_szAdabasUserIsn = RepoAccess.char1ToString(OutputTable.m_szAdabasUserIsn);
					OutputTable.m_szDLISegmentVariable = RepoAccess.char1ToString(OutputTable.m_szDLISegmentVariable);
					OutputTable.m_szKafkaSendMsgKey = RepoAccess.char1ToString(OutputTable.m_szKafkaSendMsgKey);

					OutputTables.add(OutputTable);
				}
				listEnd = System.currentTimeMillis();
				Dashboard.WriteTrace("Create list: " + Long.toString(listEnd - queryEnd) + " ms.");
				return OutputTables;
			}
		}

		return null;
	}
	
	/**
	 * Key-only counterpart of the four-argument get, with the same point-in-time filter.
	 */
	static public ArrayList<RepoOutputTable> getKfOnly(String szGroupId, String szOutputTargetName, String szOutputTable, String szValid)
	{
		return getKfOnly(szGroupId, szOutputTargetName, szOutputTable, szValid, null);
	}
	
	/**
	 * Selects the five key columns plus UniqueKeyFields, so every other field of the returned
	 * objects keeps its init default; getAllFromKf on an element loads the rest. The filtering,
	 * the ordering and the null-on-failure contract are the same as in get.
	 */
	static public ArrayList<RepoOutputTable> getKfOnly(String szGroupId, String szOutputTargetName, String szOutputTable, String szValidFrom, String szValidUntil)
	{
		ArrayList<RepoOutputTable> OutputTables;
		RepoOutputTable OutputTable;
		RepoResultStruct ResultStruct;
		ReturnStruct RS;
		String szQuery;
		String szWhere;
		int nRecord;
		long queryStart;
		long queryEnd;
		long listEnd;

		szQuery = "SELECT";
		szQuery = szQuery + " GroupId,";
		szQuery = szQuery + " OutputTargetName,";
		szQuery = szQuery + " OutputTable,";
		szQuery = szQuery + " ValidFrom,";
		szQuery = szQuery + " ValidUntil,";
		szQuery = szQuery + " UniqueKeyFields";
		szQuery = szQuery + " FROM <SCHEMA><CREATOR>OutputTables ";

		szWhere = "WHERE ";
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputTargetName", szOutputTargetName);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputTable", szOutputTable);
		if ( szValidUntil != null && szValidUntil.length() > 0 )
		{
			szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
		}
		else
		{
			szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhereG(szWhere, "ValidUntil", szValidFrom);
		}

		if ( szWhere.length() > 6 )
			szQuery = szQuery + szWhere;

		szQuery = szQuery + " ORDER BY 1, 2, 3, 4, 5 ";
		
		queryStart = System.currentTimeMillis();
		
		RS = RepoAccess.repositorySql(szQuery, true);

		queryEnd = System.currentTimeMillis();
		Dashboard.WriteTrace("SQL query: " + Long.toString(queryEnd - queryStart) + " ms.");
		
		if (RS != null && RS.bResult ==  true && RS.lErrCode == 0)
		{
			ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			if ( ResultStruct != null )
			{
				OutputTables = new ArrayList<RepoOutputTable>(ResultStruct.m_nRecords);

				for ( nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++ )
				{
					OutputTable = new RepoOutputTable(ResultStruct, nRecord);

					// Remove char(1) padding
					OutputTable.m_szDLISegmentVariable = RepoAccess.char1ToString(OutputTable.m_szDLISegmentVariable);

					OutputTables.add(OutputTable);
				}
				listEnd = System.currentTimeMillis();
				Dashboard.WriteTrace("Create list: " + Long.toString(listEnd - queryEnd) + " ms.");
				return OutputTables;
			}
		}

		return null;
	}

	/**
	 * Lists the key columns of the tables in the target's group and target name whose validity
	 * overlaps the target's: ValidFrom <= target ValidUntil and ValidUntil >= target ValidFrom,
	 * both inclusive. For example, a target valid "C" to "F" picks up tables valid "A" to "C" and
	 * "F" to "Z", but not one valid "G" to "Z".
	 */
	static public ArrayList<RepoOutputTable> getKfOnly(RepoOutputTarget target)
	{
		ArrayList<RepoOutputTable> OutputTables;
		RepoOutputTable OutputTable;
		RepoResultStruct ResultStruct;
		ReturnStruct RS;
		String szQuery;
		String szWhere;
		int nRecord;
		long queryStart;
		long queryEnd;
		long listEnd;

		szQuery = "SELECT";
		szQuery = szQuery + " GroupId,";
		szQuery = szQuery + " OutputTargetName,";
		szQuery = szQuery + " OutputTable,";
		szQuery = szQuery + " ValidFrom,";
		szQuery = szQuery + " ValidUntil";
		szQuery = szQuery + " FROM <SCHEMA><CREATOR>OutputTables ";

		szWhere = "WHERE ";
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", target.m_szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputTargetName", target.m_szOutputTargetName);
		szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", target.m_szValidUntil);
		szWhere = RepoAccess.addToWhereGE(szWhere, "ValidUntil", target.m_szValidFrom);

		if ( szWhere.length() > 6 )
			szQuery = szQuery + szWhere;

		// Only the name columns are ordered, so several validity periods of one table come back in
		// whatever order the database returns them.
		szQuery = szQuery + " ORDER BY GroupId, OutputTargetName, OutputTable ";
		
		queryStart = System.currentTimeMillis();
		
		RS = RepoAccess.repositorySql(szQuery, true);

		queryEnd = System.currentTimeMillis();
		Dashboard.WriteTrace("SQL query: " + Long.toString(queryEnd - queryStart) + " ms.");
		
		if (RS != null && RS.bResult ==  true && RS.lErrCode == 0)
		{
			ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			if ( ResultStruct != null )
			{
				OutputTables = new ArrayList<RepoOutputTable>(ResultStruct.m_nRecords);

				for ( nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++ )
				{
					OutputTable = new RepoOutputTable(ResultStruct, nRecord);

					// Remove char(1) padding
					OutputTable.m_szDLISegmentVariable = RepoAccess.char1ToString(OutputTable.m_szDLISegmentVariable);

					OutputTables.add(OutputTable);
				}
				listEnd = System.currentTimeMillis();
				Dashboard.WriteTrace("Create list: " + Long.toString(listEnd - queryEnd) + " ms.");
				return OutputTables;
			}
		}

		return null;
	}
	
	/**
	 * Returns the key columns of every table whose ValidUntil is at or before szTimeStamp, across
	 * all groups and targets, since no other condition is added.
	 */
	static public ArrayList<RepoOutputTable> getExpiredKfOnly(String szTimeStamp)
	{
		ArrayList<RepoOutputTable> OutputTables;
		RepoOutputTable OutputTable;
		RepoResultStruct ResultStruct;
		ReturnStruct RS;
		String szQuery;
		String szWhere;
		int nRecord;
		long queryStart;
		long queryEnd;
		long listEnd;

		szQuery = "SELECT";
		szQuery = szQuery + " GroupId,";
		szQuery = szQuery + " OutputTargetName,";
		szQuery = szQuery + " OutputTable,";
		szQuery = szQuery + " ValidFrom,";
		szQuery = szQuery + " ValidUntil";
		szQuery = szQuery + " FROM <SCHEMA><CREATOR>OutputTables ";

		szWhere = "WHERE ";
		// The comparison is done by the database on the stored strings, so szTimeStamp must be in
		// the same format as the ValidUntil column; a row whose ValidUntil equals it counts as
		// expired.
		szWhere = RepoAccess.addToWhereLE(szWhere, "ValidUntil", szTimeStamp);

		if ( szWhere.length() > 6 )
			szQuery = szQuery + szWhere;

		szQuery = szQuery + " ORDER BY 1, 2, 3, 4, 5 ";
		
		queryStart = System.currentTimeMillis();
		
		RS = RepoAccess.repositorySql(szQuery, true);

		queryEnd = System.currentTimeMillis();
		Dashboard.WriteTrace("SQL query: " + Long.toString(queryEnd - queryStart) + " ms.");
		
		if (RS != null && RS.bResult ==  true && RS.lErrCode == 0)
		{
			ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			if ( ResultStruct != null )
			{
				OutputTables = new ArrayList<RepoOutputTable>(ResultStruct.m_nRecords);

				for ( nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++ )
				{
					OutputTable = new RepoOutputTable(ResultStruct, nRecord);

					// Remove char(1) padding
					OutputTable.m_szDLISegmentVariable = RepoAccess.char1ToString(OutputTable.m_szDLISegmentVariable);

					OutputTables.add(OutputTable);
				}
				listEnd = System.currentTimeMillis();
				Dashboard.WriteTrace("Create list: " + Long.toString(listEnd - queryEnd) + " ms.");
				return OutputTables;
			}
		}

		return null;
	}

	/**
	 * Full-row version of the target-based getKfOnly, with the same inclusive overlap filter and
	 * name ordering; flag columns are unpadded as in get.
	 */
	static public ArrayList<RepoOutputTable> get(RepoOutputTarget target)
	{
		ArrayList<RepoOutputTable> OutputTables;
		RepoOutputTable OutputTable;
		RepoResultStruct ResultStruct;
		ReturnStruct RS;
		String szQuery;
		String szWhere;
		int nRecord;
		long queryStart;
		long queryEnd;
		long listEnd;

		szQuery = "SELECT * FROM <SCHEMA><CREATOR>OutputTables ";

		szWhere = "WHERE ";
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", target.m_szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputTargetName", target.m_szOutputTargetName);
		szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", target.m_szValidUntil);
		szWhere = RepoAccess.addToWhereGE(szWhere, "ValidUntil", target.m_szValidFrom);

		if ( szWhere.length() > 6 )
			szQuery = szQuery + szWhere;

		szQuery = szQuery + " ORDER BY GroupId, OutputTargetName, OutputTable ";
		
		queryStart = System.currentTimeMillis();
		
		RS = RepoAccess.repositorySql(szQuery, true);

		queryEnd = System.currentTimeMillis();
		Dashboard.WriteTrace("SQL query: " + Long.toString(queryEnd - queryStart) + " ms.");
		
		if (RS != null && RS.bResult ==  true && RS.lErrCode == 0)
		{
			ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			if ( ResultStruct != null )
			{
				OutputTables = new ArrayList<RepoOutputTable>(ResultStruct.m_nRecords);

				for ( nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++ )
				{
					OutputTable = new RepoOutputTable(ResultStruct, nRecord);

					// Remove char(1) padding
					OutputTable.m_szDeleteCascadeInDB = RepoAccess.char1ToString(OutputTable.m_szDeleteCascadeInDB);
					OutputTable.m_szClearDataPreBulk = RepoAccess.char1ToString(OutputTable.m_szClearDataPreBulk);
					OutputTable.m_szIndexDrpPreBulk = RepoAccess.char1ToString(OutputTable.m_szIndexDrpPreBulk);
					OutputTable.m_szCommitAfterDropDDL = RepoAccess.char1ToString(OutputTable.m_szCommitAfterDropDDL);
					OutputTable.m_szIndexCrtAfterBulk = RepoAccess.char1ToString(OutputTable.m_szIndexCrtAfterBulk);
					OutputTable.m_szCommitPreCrtDDL = RepoAccess.char1ToString(OutputTable.m_szCommitPreCrtDDL);
					OutputTable.m_szAdabasUserIsn = RepoAccess.char1ToString(OutputTable.m_szAdabasUserIsn);
					OutputTable.m_szDLISegmentVariable = RepoAccess.char1ToString(OutputTable.m_szDLISegmentVariable);
					OutputTable.m_szKafkaSendMsgKey = RepoAccess.char1ToString(OutputTable.m_szKafkaSendMsgKey);

					OutputTables.add(OutputTable);
				}
				listEnd = System.currentTimeMillis();
				Dashboard.WriteTrace("Create list: " + Long.toString(listEnd - queryEnd) + " ms.");
				return OutputTables;
			}
		}

		return null;
	}

	// Get rest of the information from repository except the key fields
	public void getAllFromKf()
	{
		// The five key fields must already be set. They are not selected, so the temporary row
		// object keeps "" for them and only the non-key fields are copied onto this object. The
		// copy happens only when exactly one row matches; zero rows, several rows or a failed
		// query leave this object as it was, and no error is reported.
		RepoResultStruct ResultStruct;
		ReturnStruct RS;
		RepoOutputTable Template;
		String szQuery;
		String szWhere;
		
		szQuery = "SELECT";
		szQuery = szQuery + " Description,";
		szQuery = szQuery + " UniqueKeyFields,";
		szQuery = szQuery + " SupEmptyRowIns,";
		szQuery = szQuery + " KeyConstraintTo,";
		szQuery = szQuery + " DeleteCascadeInDB,";
		szQuery = szQuery + " OraNestedTabPar,";
		szQuery = szQuery + " OraNestedTable,";
		szQuery = szQuery + " OraNestedTabCnt,";
		szQuery = szQuery + " OracleType,";
		szQuery = szQuery + " OracleTableType,";
		szQuery = szQuery + " ClearDataPreBulk,";
		szQuery = szQuery + " IndexDrpPreBulk,";
		szQuery = szQuery + " IndexDrpDDLPreBulk,";
		szQuery = szQuery + " CommitAfterDropDDL,";
		szQuery = szQuery + " IndexCrtAfterBulk,";
		szQuery = szQuery + " IndexCrtDDLAftBulk,";
		szQuery = szQuery + " CommitPreCrtDDL,";
		szQuery = szQuery + " UserKeyFields01,";
		szQuery = szQuery + " UserKeyFields02,";
		szQuery = szQuery + " UserKeyFields03,";
		szQuery = szQuery + " UserKeyFields04,";
		szQuery = szQuery + " UserKeyFields05,";
		szQuery = szQuery + " InTableSpace,";
		szQuery = szQuery + " AdabasFileNumber,";
		szQuery = szQuery + " AdabasPassword,";
		szQuery = szQuery + " AdabasCiphercode,";
		szQuery = szQuery + " AdabasDescriptor,";
		szQuery = szQuery + " AdabasUserIsn,";
		szQuery = szQuery + " DLIDatabaseName,";
		szQuery = szQuery + " DLISegmentName,";
		szQuery = szQuery + " DLIConcatKeyLen,";
		szQuery = szQuery + " DLISegmentKeyLen,";
		szQuery = szQuery + " DLISSA,";
		szQuery = szQuery + " DLISegmentVariable,";
		szQuery = szQuery + " DATACOMDBID,";
		szQuery = szQuery + " DATACOMFileName,";
		szQuery = szQuery + " DATACOMKeyName,";
		szQuery = szQuery + " DATACOMElements,";
		szQuery = szQuery + " VSAMRecordFormat,";
		szQuery = szQuery + " VSAMFileName,";
		szQuery = szQuery + " VSAMCICSFCTName,";
		szQuery = szQuery + " DefaultCCSID,";
		szQuery = szQuery + " DblDefaultCCSID,";
		szQuery = szQuery + " IDMSRecordName,";
		szQuery = szQuery + " IDMSIndex,";
		szQuery = szQuery + " IDMSAreas,";
		szQuery = szQuery + " MongoDBParentTable,";
		szQuery = szQuery + " MongoDBParentKeys,";
		szQuery = szQuery + " LastChange,";
		szQuery = szQuery + " KafkaMsgKey,";
		szQuery = szQuery + " KafkaSendMsgKey,";
		szQuery = szQuery + " MongoDBDepth";
		szQuery = szQuery + " FROM <SCHEMA><CREATOR>OutputTables ";

		szWhere = "WHERE ";
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", m_szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputTargetName", m_szOutputTargetName);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputTable", m_szOutputTable);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", m_szValidFrom);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", m_szValidUntil);

		if ( szWhere.length() > 6 )
			szQuery = szQuery + szWhere;

		RS = RepoAccess.repositorySql(szQuery, true);
		if (RS != null && RS.bResult ==  true && RS.lErrCode == 0)
		{
			ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			if ( ResultStruct != null &&  ResultStruct.m_nRecords == 1 )
			{
				// Row 0 becomes a temporary object, so the same column mapping and flag unpadding
				// as the list queries can be applied before the values are copied.
				Template = new RepoOutputTable(ResultStruct, 0);

				// Remove char(1) padding
				Template.m_szDeleteCascadeInDB = RepoAccess.char1ToString(Template.m_szDeleteCascadeInDB);
				Template.m_szClearDataPreBulk = RepoAccess.char1ToString(Template.m_szClearDataPreBulk);
				Template.m_szIndexDrpPreBulk = RepoAccess.char1ToString(Template.m_szIndexDrpPreBulk);
				Template.m_szCommitAfterDropDDL = RepoAccess.char1ToString(Template.m_szCommitAfterDropDDL);
				Template.m_szIndexCrtAfterBulk = RepoAccess.char1ToString(Template.m_szIndexCrtAfterBulk);
				Template.m_szCommitPreCrtDDL = RepoAccess.char1ToString(Template.m_szCommitPreCrtDDL);
				Template.m_szAdabasUserIsn = RepoAccess.char1ToString(Template.m_szAdabasUserIsn);
				Template.m_szDLISegmentVariable = RepoAccess.char1ToString(Template.m_szDLISegmentVariable);
				Template.m_szKafkaSendMsgKey = RepoAccess.char1ToString(Template.m_szKafkaSendMsgKey);

				m_szDescription = Template.m_szDescription;
				m_szUniqueKeyFields = Template.m_szUniqueKeyFields;
				m_szSupEmptyRowIns = Template.m_szSupEmptyRowIns;
				m_szKeyConstraintTo = Template.m_szKeyConstraintTo;
				m_szDeleteCascadeInDB = Template.m_szDeleteCascadeInDB;
				m_szOraNestedTabPar = Template.m_szOraNestedTabPar;
				m_szOraNestedTable = Template.m_szOraNestedTable;
				m_szOraNestedTabCnt = Template.m_szOraNestedTabCnt;
				m_szOracleType = Template.m_szOracleType;
				m_szOracleTableType = Template.m_szOracleTableType;
				m_szClearDataPreBulk = Template.m_szClearDataPreBulk;
				m_szIndexDrpPreBulk = Template.m_szIndexDrpPreBulk;
				m_szIndexDrpDDLPreBulk = Template.m_szIndexDrpDDLPreBulk;
				m_szCommitAfterDropDDL = Template.m_szCommitAfterDropDDL;
				m_szIndexCrtAfterBulk = Template.m_szIndexCrtAfterBulk;
				m_szIndexCrtDDLAftBulk = Template.m_szIndexCrtDDLAftBulk;
				m_szCommitPreCrtDDL = Template.m_szCommitPreCrtDDL;
				m_szUserKeyFields01 = Template.m_szUserKeyFields01;
				m_szUserKeyFields02 = Template.m_szUserKeyFields02;
				m_szUserKeyFields03 = Template.m_szUserKeyFields03;
				m_szUserKeyFields04 = Template.m_szUserKeyFields04;
				m_szUserKeyFields05 = Template.m_szUserKeyFields05;
				m_szInTableSpace = Template.m_szInTableSpace;
				m_nAdabasFileNumber = Template.m_nAdabasFileNumber;
				m_szAdabasPassword = Template.m_szAdabasPassword;
				m_szAdabasCiphercode = Template.m_szAdabasCiphercode;
				m_szAdabasDescriptor = Template.m_szAdabasDescriptor;
				m_szAdabasUserIsn = Template.m_szAdabasUserIsn;
				m_szDLIDatabaseName = Template.m_szDLIDatabaseName;
				m_szDLISegmentName = Template.m_szDLISegmentName;
				m_nDLIConcatKeyLen = Template.m_nDLIConcatKeyLen;
				m_nDLISegmentKeyLen = Template.m_nDLISegmentKeyLen;
				m_szDLISSA = Template.m_szDLISSA;
				m_szDLISegmentVariable = Template.m_szDLISegmentVariable;
				m_nDATACOMDBID = Template.m_nDATACOMDBID;
				m_szDATACOMFileName = Template.m_szDATACOMFileName;
				m_szDATACOMKeyName = Template.m_szDATACOMKeyName;
				m_szDATACOMElements = Template.m_szDATACOMElements;
				m_szVSAMRecordFormat = Template.m_szVSAMRecordFormat;
				m_szVSAMFileName = Template.m_szVSAMFileName;
				m_szVSAMCICSFCTName = Template.m_szVSAMCICSFCTName;
				m_nDefaultCCSID = Template.m_nDefaultCCSID;
				m_nDblDefaultCCSID = Template.m_nDblDefaultCCSID;
				m_szIDMSRecordName = Template.m_szIDMSRecordName;
				m_szIDMSIndex = Template.m_szIDMSIndex;
				m_szIDMSAreas = Template.m_szIDMSAreas;
				m_szMongoDBParentTable = Template.m_szMongoDBParentTable;
				m_szMongoDBParentKeys = Template.m_szMongoDBParentKeys;
				m_szLastChange = Template.m_szLastChange;
				m_szKafkaMsgKey = Template.m_szKafkaMsgKey;
				m_szKafkaSendMsgKey = Template.m_szKafkaSendMsgKey;
				m_nMongoDBDepth = Template.m_nMongoDBDepth;
			}
		}
	}

	/**
	 * Finds the output tables an input table feeds: replication linkages are looked up by group,
	 * source type and name and the input's ValidFrom, and each linkage's output key is resolved
	 * with an exact-range get. A linkage whose output row is not found adds nothing, and only the
	 * first row of each lookup is kept. Returns null when the linkage lookup fails, otherwise a
	 * possibly empty list.
	 */
	static public ArrayList<RepoOutputTable> getLinked(RepoInputTable InputTable)
	{
		ArrayList<RepoReplicationLinkage> Linkages;
		ArrayList<RepoOutputTable> OutputTables;
		ArrayList<RepoOutputTable> OutputTable;
		int i;
		String szSourceType;
		String szSourceName;
		RepoReplicationLinkage Linkage;
		
		szSourceType = InputTable.m_szSourceType;
		szSourceName = InputTable.m_szSourceName;
		
		// A non-empty alias type or name takes precedence over the real one for the linkage
		// lookup; the two are checked separately, so an alias name can be combined with the real
		// source type.
		if ( InputTable.m_szAliasSourceType != null && InputTable.m_szAliasSourceType.length() > 0 )
			szSourceType = InputTable.m_szAliasSourceType;
		
		if ( InputTable.m_szAliasSourceName != null && InputTable.m_szAliasSourceName.length() > 0 )
			szSourceName = InputTable.m_szAliasSourceName;
		
		Linkages = RepoReplicationLinkage.getTableConnectionsOnly(InputTable.m_szGroupId, szSourceType, szSourceName, "", "", InputTable.m_szValidFrom, "");
		
		if ( Linkages != null )
		{
			OutputTables = new ArrayList<RepoOutputTable>();
			
			for ( i = 0; i < Linkages.size(); i++ )
			{
				Linkage = Linkages.get(i);
				
				// A non-empty OutputValidUntil from the linkage selects get's exact-match branch,
				// so only the row with that exact key can be returned.
				OutputTable = RepoOutputTable.get(Linkage.m_szGroupId, Linkage.m_szOutputTargetName, Linkage.m_szOutputTableName, Linkage.m_szOutputValidFrom, Linkage.m_szOutputValidUntil);
				
				if ( OutputTable != null && OutputTable.size() > 0 )
					OutputTables.add(OutputTable.get(0));
			}
			
			return OutputTables;
		}
		
		return null;
	}
	
	/**
	 * Reverse direction: the input tables linked to this output table, as computed by
	 * RepoInputTable.getLinked.
	 */
	public ArrayList<RepoInputTable> getLinked()
	{
		return RepoInputTable.getLinked(this);
	}

	/**
	 * All targets of the group, because an empty target name is passed as the filter.
	 */
	static public ArrayList<String> getUsedTargetsAndCounters(String szGroupId)
	{
		return getUsedTargetsAndCounters(szGroupId, "");
	}

	/**
	 * Returns one string per output target name with its row count, ordered by name, or null on
	 * failure. Each validity period of a table is a separate row and is counted separately.
	 */
	static public ArrayList<String> getUsedTargetsAndCounters(String szGroupId, String szOutputTargetName)
	{
		ArrayList<String> SourceTypes;
		RepoResultStruct ResultStruct;
		ReturnStruct RS;
		String szSourceType;
		String szQuery;
		String szWhere;
		int nRecord;

		szQuery = "SELECT OutputTargetName , count(*) FROM <SCHEMA><CREATOR>OutputTables ";

		szWhere = "WHERE ";
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputTargetName", szOutputTargetName);
		
		if ( szWhere.length() > 6 )
			szQuery = szQuery + szWhere;

		szQuery = szQuery + " GROUP BY OutputTargetName ORDER BY 1";

		RS = RepoAccess.repositorySql(szQuery, true);
		if (RS != null && RS.bResult ==  true && RS.lErrCode == 0)
		{
			ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			if ( ResultStruct != null )
			{
				SourceTypes = new ArrayList<String>();

				for ( nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++ )
				{
					// Example: a target "TGT" with three rows in the group yields the string "TGT
					// [3]".
					szSourceType = ResultStruct.getString(nRecord, 0) + " [" + ResultStruct.getInt(nRecord, 1) + "]";

					SourceTypes.add(szSourceType);
				}

				return SourceTypes;
			}
		}

		return null;
	}

	/**
	 * Counts rows with the same key and validity filter as get and returns -1 when the query or
	 * its parse fails, so callers can tell a failure from a count of zero.
	 */
	static public int getCount(String szGroupId, String szOutputTargetName, String szOutputTable, String szValidFrom, String szValidUntil)
	{
		RepoResultStruct ResultStruct;
		ReturnStruct RS;
		String szQuery;
		String szWhere;
		long queryStart;
		long queryEnd;

		szQuery = "SELECT count(*) FROM <SCHEMA><CREATOR>OutputTables ";

		szWhere = "WHERE ";
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputTargetName", szOutputTargetName);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputTable", szOutputTable);
		if ( szValidUntil != null && szValidUntil.length() > 0 )
		{
			szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
		}
		else
		{
			szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szValidFrom);
			szWhere = RepoAccess.addToWhereG(szWhere, "ValidUntil", szValidFrom);
		}
		
		if ( szWhere.length() > 6 )
			szQuery = szQuery + szWhere;

		queryStart = System.currentTimeMillis();
		
		RS = RepoAccess.repositorySql(szQuery, true);

		queryEnd = System.currentTimeMillis();
		Dashboard.WriteTrace("SQL query: " + Long.toString(queryEnd - queryStart) + " ms.");
		
		if (RS != null && RS.bResult ==  true && RS.lErrCode == 0)
		{
			ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			// count(*) yields a single row with a single column, read at position (0, 0).
			if ( ResultStruct != null )
				return ResultStruct.getInt(0, 0);
		}

		return -1;
	}
	
	/**
	 * Counts the OutputFields rows under the table's exact key, where the table name column is
	 * OutputTableName. It also returns 0 on failure, so a failed query looks like a table without
	 * fields.
	 */
	static public int getNumberOfFields(RepoOutputTable OutputTable)
	{
		RepoResultStruct ResultStruct;
		ReturnStruct RS;
		String szQuery;
		String szWhere;
		int nFields;
		
		szQuery = "SELECT COUNT(*) FROM <SCHEMA><CREATOR>OutputFields ";
		
		szWhere = "WHERE ";
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", OutputTable.m_szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputTargetName", OutputTable.m_szOutputTargetName);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputTableName", OutputTable.m_szOutputTable);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", OutputTable.m_szValidFrom);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", OutputTable.m_szValidUntil);
		
		if ( szWhere.length() > 6 )
			szQuery = szQuery + szWhere;
		
		RS = RepoAccess.repositorySql(szQuery, true);
		if ( RS != null && RS.bResult ==  true && RS.lErrCode == 0 )
		{
			ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			if ( ResultStruct != null )
			{
				nFields = ResultStruct.getInt(0, 0);
				return nFields;
			}
		}
		
		return 0;
	}
	
	public int getNumberOfFields()
	{
		return RepoOutputTable.getNumberOfFields(this);
	}

	/**
	 * Same as the five-argument form, with replication objects deleted along with a removed table.
	 */
	static public RepoChangeReturnStruct change(RepoOutputTable before, RepoOutputTable after, boolean bCreateUndo, boolean bTransactionHandling)
	{
		return change(before, after, bCreateUndo, bTransactionHandling, false);
	}

	/**
	 * Single entry point for writes: before and after both set means update, only after set means
	 * insert, only before set means delete, and both null returns code 257. bTransactionHandling
	 * wraps the operation in a repository transaction; the nested changes inside update pass false
	 * so that they run inside the caller's transaction. bDontDeleteReplObj is only passed on to
	 * delete.
	 */
	static public RepoChangeReturnStruct change(RepoOutputTable before, RepoOutputTable after, boolean bCreateUndo, boolean bTransactionHandling, boolean bDontDeleteReplObj)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		ReturnStruct RS;

		if ( before == null && after == null )
		{
			RCRS.m_nRc = 257;
			return RCRS;
		}

		// Start transaction
		if ( bTransactionHandling == true )
		{
			// A failed start stops before any write and is reported as 768 with the SQL error. The
			// test needs both a false result and a non-zero error code, and a null return lets the
			// operation go ahead.
			RS = RepoAccess.transactionStart();
			if ( RS != null && RS.bResult != true && RS.lErrCode != 0 )
			{
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return RCRS;
			}
		}

		// Call required function
		if ( before != null && after != null )
		{
			// The three conditions exclude one another, so exactly one of update, insert and
			// delete runs and its result replaces RCRS.
			RCRS = RepoOutputTable.update(before, after);
		}

		if ( before == null && after != null )
		{
			RCRS = RepoOutputTable.insert(after);
		}

		if ( before != null && after == null )
		{
			RCRS = RepoOutputTable.delete(before, bDontDeleteReplObj);
		}

		// End transaction
		if ( bTransactionHandling == true )
		{
			// The transaction is ended with true only when the operation returned 0; any failure,
			// including one deep in update's cascade, ends it with false, and that covers every
			// statement issued since the start.
			RS = null;

			// Everything went fine?
			if ( RCRS != null && RCRS.m_nRc == 0 )
			{
				RS = RepoAccess.transactionEnd(true);
			}
			else
			{
				RS = RepoAccess.transactionEnd(false);
			}

			// A failing end call replaces the operation's own return code with 768 and the end
			// call's SQL error.
			if ( RS != null && RS.bResult != true && RS.lErrCode != 0 )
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
	 * Rewrites all columns of the row found by before's key with after's values, and if the key
	 * changed carries the new key over to dependent repository tables in a fixed order. Each later
	 * step runs only while the accumulated return code is still 0, and a failing step's result
	 * becomes the method's result. No transaction is started or ended here; change does that.
	 */
	static private RepoChangeReturnStruct update(RepoOutputTable before, RepoOutputTable after)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		ReturnStruct RS;
		RepoChangeReturnStruct RCRS_Sub;
		RepoChangeReturnStruct RCRS_Field;
		RepoOutputField ChangedOutputField;
		ArrayList<RepoParameterStruct> Parameter;
		ArrayList<RepoOutputField> OutputFields;
		ArrayList<RepoOutputTable> OutputTables;
		RepoOutputTable SubTable;
		RepoOutputTable SubTableNew;
		String szDescription;
		String szSupEmptyRowIns;
		String szDeleteCascadeInDB;
		String szClearDataPreBulk;
		String szIndexDrpPreBulk;
		String szCommitAfterDropDDL;
		String szIndexCrtAfterBulk;
		String szCommitPreCrtDDL;
		String szAdabasUserIsn;
		String szDLISegmentVariable;
		String szLastChange;
		String szKafkaSendMsgKey;
		String szUpdate;
		String szWhere;
		int nSize;
		int i;
		int nTypeUpdateNeeded;

		if ( before != null && after != null )
		{
			// Create SQL statement
			szUpdate = "UPDATE <SCHEMA><CREATOR>OutputTables SET GroupId = <PMARKER>, OutputTargetName = <PMARKER>, OutputTable = <PMARKER>, ValidFrom = <PMARKER>, ValidUntil = <PMARKER>, Description = <PMARKER>, UniqueKeyFields = <PMARKER>, SupEmptyRowIns = <PMARKER>, KeyConstraintTo = <PMARKER>, DeleteCascadeInDB = <PMARKER>, OraNestedTabPar = <PMARKER>, OraNestedTable = <PMARKER>, OraNestedTabCnt = <PMARKER>, OracleType = <PMARKER>, OracleTableType = <PMARKER>, ClearDataPreBulk = <PMARKER>, IndexDrpPreBulk = <PMARKER>, IndexDrpDDLPreBulk = <PMARKER>, CommitAfterDropDDL = <PMARKER>, IndexCrtAfterBulk = <PMARKER>, IndexCrtDDLAftBulk = <PMARKER>, CommitPreCrtDDL = <PMARKER>, UserKeyFields01 = <PMARKER>, UserKeyFields02 = <PMARKER>, UserKeyFields03 = <PMARKER>, UserKeyFields04 = <PMARKER>, UserKeyFields05 = <PMARKER>, InTableSpace = <PMARKER>, AdabasFileNumber = <PMARKER>, AdabasPassword = <PMARKER>, AdabasCiphercode = <PMARKER>, AdabasDescriptor = <PMARKER>, AdabasUserIsn = <PMARKER>, DLIDatabaseName = <PMARKER>, DLISegmentName = <PMARKER>, DLIConcatKeyLen = <PMARKER>, DLISegmentKeyLen = <PMARKER>, DLISSA = <PMARKER>, DLISegmentVariable = <PMARKER>, DATACOMDBID = <PMARKER>, DATACOMFileName = <PMARKER>, DATACOMKeyName = <PMARKER>, DATACOMElements = <PMARKER>, VSAMRecordFormat = <PMARKER>, VSAMFileName = <PMARKER>, VSAMCICSFCTName = <PMARKER>, DefaultCCSID = <PMARKER>, DblDefaultCCSID = <PMARKER>, IDMSRecordName = <PMARKER>, IDMSIndex = <PMARKER>, IDMSAreas = <PMARKER>, MongoDBParentTable = <PMARKER>, MongoDBParentKeys = <PMARKER>, LastChange = <PMARKER>, KafkaMsgKey = <PMARKER>, KafkaSendMsgKey = <PMARKER>, MongoDBDepth = <PMARKER> ";

			// Parameters are appended in the order of the <PMARKER> placeholders: first the SET
			// list, then the WHERE values added by addWhereAndPara.
			Parameter = new ArrayList<RepoParameterStruct>();

			// Description is passed through escapeIfNeeded before it is bound.
			szDescription = RepoAccess.escapeIfNeeded(after.m_szDescription);
			szSupEmptyRowIns = RepoAccess.stringToDefault(after.m_szSupEmptyRowIns, "N");
			szDeleteCascadeInDB = RepoAccess.stringToChar1(after.m_szDeleteCascadeInDB);
			szClearDataPreBulk = RepoAccess.stringToChar1(after.m_szClearDataPreBulk);
			szIndexDrpPreBulk = RepoAccess.stringToChar1(after.m_szIndexDrpPreBulk);
			szCommitAfterDropDDL = RepoAccess.stringToChar1(after.m_szCommitAfterDropDDL);
			szIndexCrtAfterBulk = RepoAccess.stringToChar1(after.m_szIndexCrtAfterBulk);
			szCommitPreCrtDDL = RepoAccess.stringToChar1(after.m_szCommitPreCrtDDL);
			szDLISegmentVariable = RepoAccess.stringToChar1(after.m_szDLISegmentVariable);
			szAdabasUserIsn = RepoAccess.stringToChar1(after.m_szAdabasUserIsn);
			// LastChange is always the current UTC time; after.m_szLastChange is not used.
			szLastChange = TimeStamp.getNowUTC();
			szKafkaSendMsgKey = RepoAccess.stringToChar1(after.m_szKafkaSendMsgKey);

			RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
			RepoAccess.addPara(Parameter, "OutputTargetName", after.m_szOutputTargetName);
			RepoAccess.addPara(Parameter, "OutputTable", after.m_szOutputTable);
			RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
			RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);
			RepoAccess.addPara(Parameter, "Description", szDescription, true);
			RepoAccess.addPara(Parameter, "UniqueKeyFields", after.m_szUniqueKeyFields, true);
			RepoAccess.addPara(Parameter, "SupEmptyRowIns", szSupEmptyRowIns);
			RepoAccess.addPara(Parameter, "KeyConstraintTo", after.m_szKeyConstraintTo);
			RepoAccess.addPara(Parameter, "DeleteCascadeInDB", szDeleteCascadeInDB);
			RepoAccess.addPara(Parameter, "OraNestedTabPar", after.m_szOraNestedTabPar);
			RepoAccess.addPara(Parameter, "OraNestedTable", after.m_szOraNestedTable);
			RepoAccess.addPara(Parameter, "OraNestedTabCnt", after.m_szOraNestedTabCnt);
			RepoAccess.addPara(Parameter, "OracleType", after.m_szOracleType);
			RepoAccess.addPara(Parameter, "OracleTableType", after.m_szOracleTableType);
			RepoAccess.addPara(Parameter, "ClearDataPreBulk", szClearDataPreBulk);
			RepoAccess.addPara(Parameter, "IndexDrpPreBulk", szIndexDrpPreBulk);
			RepoAccess.addPara(Parameter, "IndexDrpDDLPreBulk", after.m_szIndexDrpDDLPreBulk, true);
			RepoAccess.addPara(Parameter, "CommitAfterDropDDL", szCommitAfterDropDDL);
			RepoAccess.addPara(Parameter, "IndexCrtAfterBulk", szIndexCrtAfterBulk);
			RepoAccess.addPara(Parameter, "IndexCrtDDLAftBulk", after.m_szIndexCrtDDLAftBulk, true);
			RepoAccess.addPara(Parameter, "CommitPreCrtDDL", szCommitPreCrtDDL);
			RepoAccess.addPara(Parameter, "UserKeyFields01", after.m_szUserKeyFields01, true);
			RepoAccess.addPara(Parameter, "UserKeyFields02", after.m_szUserKeyFields02, true);
			RepoAccess.addPara(Parameter, "UserKeyFields03", after.m_szUserKeyFields03, true);
			RepoAccess.addPara(Parameter, "UserKeyFields04", after.m_szUserKeyFields04, true);
			RepoAccess.addPara(Parameter, "UserKeyFields05", after.m_szUserKeyFields05, true);
			RepoAccess.addPara(Parameter, "InTableSpace", after.m_szInTableSpace);
			RepoAccess.addPara(Parameter, "AdabasFileNumber", after.m_nAdabasFileNumber);
			RepoAccess.addPara(Parameter, "AdabasPassword", after.m_szAdabasPassword);
			RepoAccess.addPara(Parameter, "AdabasCiphercode", after.m_szAdabasCiphercode);
			RepoAccess.addPara(Parameter, "AdabasDescriptor", after.m_szAdabasDescriptor);
			RepoAccess.addPara(Parameter, "AdabasUserIsn", szAdabasUserIsn);
			RepoAccess.addPara(Parameter, "DLIDatabaseName", after.m_szDLIDatabaseName);
			RepoAccess.addPara(Parameter, "DLISegmentName", after.m_szDLISegmentName);
			RepoAccess.addPara(Parameter, "DLIConcatKeyLen", after.m_nDLIConcatKeyLen);
			RepoAccess.addPara(Parameter, "DLISegmentKeyLen", after.m_nDLISegmentKeyLen);
			RepoAccess.addPara(Parameter, "DLISSA", after.m_szDLISSA, true);
			RepoAccess.addPara(Parameter, "DLISegmentVariable", szDLISegmentVariable);
			RepoAccess.addPara(Parameter, "DATACOMDBID", after.m_nDATACOMDBID);
			RepoAccess.addPara(Parameter, "DATACOMFileName", after.m_szDATACOMFileName);
			RepoAccess.addPara(Parameter, "DATACOMKeyName", after.m_szDATACOMKeyName);
			RepoAccess.addPara(Parameter, "DATACOMElements", after.m_szDATACOMElements);
			RepoAccess.addPara(Parameter, "VSAMRecordFormat", after.m_szVSAMRecordFormat);
			RepoAccess.addPara(Parameter, "VSAMFileName", after.m_szVSAMFileName);
			RepoAccess.addPara(Parameter, "VSAMCICSFCTName", after.m_szVSAMCICSFCTName);
			RepoAccess.addPara(Parameter, "DefaultCCSID", after.m_nDefaultCCSID);
			RepoAccess.addPara(Parameter, "DblDefaultCCSID", after.m_nDblDefaultCCSID);
			RepoAccess.addPara(Parameter, "IDMSRecordName", after.m_szIDMSRecordName);
			RepoAccess.addPara(Parameter, "IDMSIndex", after.m_szIDMSIndex);
			RepoAccess.addPara(Parameter, "IDMSAreas", after.m_szIDMSAreas);
			RepoAccess.addPara(Parameter, "MongoDBParentTable", after.m_szMongoDBParentTable);
			RepoAccess.addPara(Parameter, "MongoDBParentKeys", after.m_szMongoDBParentKeys);
			RepoAccess.addPara(Parameter, "LastChange", szLastChange);
			RepoAccess.addPara(Parameter, "KafkaMsgKey", after.m_szKafkaMsgKey);
			RepoAccess.addPara(Parameter, "KafkaSendMsgKey", szKafkaSendMsgKey);
			RepoAccess.addPara(Parameter, "MongoDBDepth", after.m_nMongoDBDepth);

			szWhere = "WHERE ";
			// The WHERE clause uses before's key, so the SET list can change the key columns
			// themselves.
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTable", before.m_szOutputTable);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
			szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
			if ( szWhere.length() > 6 )
				szUpdate = szUpdate + szWhere;

			szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

			RS = RepoAccess.repositorySql(szUpdate);

			// The cascade below runs only if this result is 0 and before and after hold a
			// different String object in any key field, tested with !=. A clone shares its key
			// references with the original, so a key field that was never reassigned does not
			// trigger the cascade.
			RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoOutputTable", "Update", szUpdate);
			
			// Update output table values in other repository entries if primary keys changed
			if ( RCRS.m_nRc == 0 && ( before.m_szGroupId != after.m_szGroupId
									  || before.m_szOutputTargetName != after.m_szOutputTargetName
									  || before.m_szOutputTable != after.m_szOutputTable
									  || before.m_szValidFrom != after.m_szValidFrom
									  || before.m_szValidUntil != after.m_szValidUntil ) )
			{
				//
				// RepoOutputField : Update outputtablename in OutputField
				// -------------------------------------------------------
				//
				szUpdate = "UPDATE <SCHEMA><CREATOR>OutputFields SET GroupId = <PMARKER>, OutputTargetName = <PMARKER>, OutputTableName = <PMARKER>, ValidFrom = <PMARKER>, ValidUntil = <PMARKER> ";

				// First dependent step, which runs whenever the cascade is entered: the output
				// fields move to the new key. It has to come before the type conversion below,
				// which reads the fields under after's key.
				Parameter = new ArrayList<RepoParameterStruct>();

				RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
				RepoAccess.addPara(Parameter, "OutputTargetName", after.m_szOutputTargetName);
				RepoAccess.addPara(Parameter, "OutputTableName", after.m_szOutputTable);
				RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
				RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);

				szWhere = "WHERE ";
				szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
				szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
				szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTableName", before.m_szOutputTable);
				szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
				szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
				if ( szWhere.length() > 6 )
					szUpdate = szUpdate + szWhere;

				szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

				RS = RepoAccess.repositorySql(szUpdate);
				
				RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoOutputField", "Update", szUpdate);
				if ( RCRS_Sub.m_nRc != 0 )
					RCRS = RCRS_Sub;
				
				// Update output field types if db system has changed
				if ( RCRS.m_nRc == 0 && ! before.m_szOutputTargetName.equals(after.m_szOutputTargetName) )
				{
					// Only when the target name changed: typeUpdateNeeded compares the kinds of
					// the old and new target at their ValidFrom. Any non-zero result loads the
					// fields, but changeOutputFieldType returns a changed field only for result 2,
					// so result 1 changes no field.
					nTypeUpdateNeeded = typeUpdateNeeded(before.m_szGroupId, before.m_szOutputTargetName, before.m_szValidFrom, after.m_szGroupId, after.m_szOutputTargetName, after.m_szValidFrom);
					if ( nTypeUpdateNeeded > 0 )
					{
						OutputFields = RepoOutputField.get(after.m_szGroupId, after.m_szOutputTargetName, after.m_szOutputTable, 0, "", after.m_szValidFrom, after.m_szValidUntil);
						if ( OutputFields != null && OutputFields.size() > 0 )
						{
							for ( RepoOutputField OutputField : OutputFields )
							{
								ChangedOutputField = changeOutputFieldType(OutputField, nTypeUpdateNeeded);
								if ( ChangedOutputField != null )
								{
									// Each field is changed without its own transaction; a failing
									// field sets the result, but the loop still converts the
									// remaining fields.
									RCRS_Field = RepoOutputField.change(OutputField, ChangedOutputField, false, false, false);
									if ( RCRS_Field.m_nRc != 0 )
										RCRS = RCRS_Field;
								}
							}
						}
					}				
				}
				
				//
				// ReplicationLinkage : Update outputtablename in ReplicationLinkage
				// -----------------------------------------------------------------
				//
				if ( RCRS.m_nRc == 0 )
				{
					// Linkages and rules hold the output key in OutputValidFrom and
					// OutputValidUntil rather than in ValidFrom and ValidUntil.
					szUpdate = "UPDATE <SCHEMA><CREATOR>ReplicationLinkage SET GroupId = <PMARKER>, OutputTargetName = <PMARKER>, OutputTableName = <PMARKER>, OutputValidFrom = <PMARKER>, OutputValidUntil = <PMARKER> ";
	
					Parameter = new ArrayList<RepoParameterStruct>();
	
					RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
					RepoAccess.addPara(Parameter, "OutputTargetName", after.m_szOutputTargetName);
					RepoAccess.addPara(Parameter, "OutputTableName", after.m_szOutputTable);
					RepoAccess.addPara(Parameter, "OutputValidFrom", after.m_szValidFrom);
					RepoAccess.addPara(Parameter, "OutputValidUntil", after.m_szValidUntil);
	
					szWhere = "WHERE ";
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTableName", before.m_szOutputTable);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputValidFrom", before.m_szValidFrom);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputValidUntil", before.m_szValidUntil);
					if ( szWhere.length() > 6 )
						szUpdate = szUpdate + szWhere;
	
					szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
	
					RS = RepoAccess.repositorySql(szUpdate);
	
					RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoReplicationLinkage", "Update", szUpdate);
					if ( RCRS_Sub.m_nRc != 0 )
						RCRS = RCRS_Sub;
				}
				
				//
				// ReplicationRules : Update outputtablename in ReplicationRules
				// -------------------------------------------------------------
				//
				if ( RCRS.m_nRc == 0 )
				{
					// The same key rewrite for replication rules, skipped if any earlier step
					// failed.
					szUpdate = "UPDATE <SCHEMA><CREATOR>ReplicationRules SET GroupId = <PMARKER>, OutputTargetName = <PMARKER>, OutputTableName = <PMARKER>, OutputValidFrom = <PMARKER>, OutputValidUntil = <PMARKER> ";
	
					Parameter = new ArrayList<RepoParameterStruct>();
	
					RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
					RepoAccess.addPara(Parameter, "OutputTargetName", after.m_szOutputTargetName);
					RepoAccess.addPara(Parameter, "OutputTableName", after.m_szOutputTable);
					RepoAccess.addPara(Parameter, "OutputValidFrom", after.m_szValidFrom);
					RepoAccess.addPara(Parameter, "OutputValidUntil", after.m_szValidUntil);
	
					szWhere = "WHERE ";
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTableName", before.m_szOutputTable);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputValidFrom", before.m_szValidFrom);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputValidUntil", before.m_szValidUntil);
					if ( szWhere.length() > 6 )
						szUpdate = szUpdate + szWhere;
	
					szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
	
					RS = RepoAccess.repositorySql(szUpdate);
	
					RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoReplicationRule", "Update", szUpdate);
					if ( RCRS_Sub.m_nRc != 0 )
						RCRS = RCRS_Sub;
				}
				
				//
				// OutputTables : Update outputtablename in keyconstraintto ( if only the name has changed )
				// ------------------------------------------------------------------------------------------------
				//
				if ( RCRS.m_nRc == 0 && before.m_szGroupId.equals(after.m_szGroupId)
					 && ( ! before.m_szOutputTable.equals(after.m_szOutputTable)
						  || ! before.m_szOutputTargetName.equals(after.m_szOutputTargetName) ) )
				{
					// Only when the group stayed and the table or target name changed. The tables
					// of before's group and target are read, and any whose KeyConstraintTo, or
					// else whose OraNestedTabPar, names the old table and whose validity overlaps
					// is rewritten through change. That also moves it to after's target name, and
					// its changed key can start its own cascade.
					OutputTables = RepoOutputTable.get(before.m_szGroupId, before.m_szOutputTargetName, "", "", "");
					if ( OutputTables != null )
					{
						nSize = OutputTables.size();
						
						for ( i = 0; i < nSize; i++ )
						{
							SubTable = OutputTables.get(i);
							
							if ( SubTable.m_szKeyConstraintTo.equals(before.m_szOutputTable) )
							{
								// Overlap test on string-compared bounds: the sub table's range
								// contains before's start, contains before's end, or lies inside
								// before's range. With before valid "C" to "E", "A" to "D" matches
								// the first test, "D" to "F" the second and "C" to "D" the third,
								// while "F" to "G" matches none.
								if ( ( SubTable.m_szValidFrom.compareTo(before.m_szValidFrom) <= 0 && SubTable.m_szValidUntil.compareTo(before.m_szValidFrom) >= 0 )
									 || ( SubTable.m_szValidFrom.compareTo(before.m_szValidUntil) <= 0 && SubTable.m_szValidUntil.compareTo(before.m_szValidUntil) >= 0 )
									 || ( SubTable.m_szValidFrom.compareTo(before.m_szValidFrom) >= 0 && SubTable.m_szValidUntil.compareTo(before.m_szValidUntil) <= 0 ) )
								{
									// The clone keeps every other field, so the nested UPDATE
									// rewrites the row with its own values except for the
									// reference column and the target name.
									SubTableNew = SubTable.clone();
									SubTableNew.m_szKeyConstraintTo = after.m_szOutputTable;
									SubTableNew.m_szOutputTargetName = after.m_szOutputTargetName;
									
									RCRS_Sub = RepoOutputTable.change(SubTable, SubTableNew, false, false);
									if ( RCRS_Sub.m_nRc != 0 )
										RCRS = RCRS_Sub;
								}
							}
							else if ( SubTable.m_szOraNestedTabPar.equals(before.m_szOutputTable) )
							{
								if ( ( SubTable.m_szValidFrom.compareTo(before.m_szValidFrom) <= 0 && SubTable.m_szValidUntil.compareTo(before.m_szValidFrom) >= 0 )
									 || ( SubTable.m_szValidFrom.compareTo(before.m_szValidUntil) <= 0 && SubTable.m_szValidUntil.compareTo(before.m_szValidUntil) >= 0 )
									 || ( SubTable.m_szValidFrom.compareTo(before.m_szValidFrom) >= 0 && SubTable.m_szValidUntil.compareTo(before.m_szValidUntil) <= 0 ) )
								{
									SubTableNew = SubTable.clone();
									SubTableNew.m_szOraNestedTabPar = after.m_szOutputTable;
									SubTableNew.m_szOutputTargetName = after.m_szOutputTargetName;
									
									RCRS_Sub = RepoOutputTable.change(SubTable, SubTableNew, false, false);
									if ( RCRS_Sub.m_nRc != 0 )
										RCRS = RCRS_Sub;
								}
							}
							
							// The scan stops at the first failing nested change.
							if ( RCRS.m_nRc != 0 )
								break;
						}
					}
				}
				
				//
				// OutputFieldTables : Update outputtablename in RepoOutputFieldTable
				// ------------------------------------------------------------------
				//
				if ( RCRS.m_nRc == 0 )
				{
					// The output field tables move to the new key, again only while no earlier
					// step has failed.
					szUpdate = "UPDATE <SCHEMA><CREATOR>OutputFieldTables SET GroupId = <PMARKER>, OutputTargetName = <PMARKER>, OutputTableName = <PMARKER>, ValidFrom = <PMARKER>, ValidUntil = <PMARKER> ";
	
					Parameter = new ArrayList<RepoParameterStruct>();
	
					RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
					RepoAccess.addPara(Parameter, "OutputTargetName", after.m_szOutputTargetName);
					RepoAccess.addPara(Parameter, "OutputTableName", after.m_szOutputTable);
					RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
					RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);
	
					szWhere = "WHERE ";
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTableName", before.m_szOutputTable);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
					if ( szWhere.length() > 6 )
						szUpdate = szUpdate + szWhere;
	
					szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
	
					RS = RepoAccess.repositorySql(szUpdate);
	
					RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoOutputFieldTable", "Update", szUpdate);
					if ( RCRS_Sub.m_nRc != 0 )
						RCRS = RCRS_Sub;
					
					// When the table name changed, SubTableOf entries that named the old table are
					// renamed. The WHERE clause uses after's key, because the statement just above
					// already moved these rows to it.
					if ( RCRS.m_nRc == 0 && ! before.m_szOutputTable.equals(after.m_szOutputTable) )
					{
						szUpdate = "UPDATE <SCHEMA><CREATOR>OutputFieldTables SET SubTableOf = <PMARKER> ";
						
						Parameter = new ArrayList<RepoParameterStruct>();
						
						RepoAccess.addPara(Parameter, "SubTableOf", after.m_szOutputTable);
						
						szWhere = "WHERE ";
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", after.m_szGroupId);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", after.m_szOutputTargetName);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTableName", after.m_szOutputTable);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", after.m_szValidFrom);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", after.m_szValidUntil);
						szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SubTableOf", before.m_szOutputTable);
						if ( szWhere.length() > 6 )
							szUpdate = szUpdate + szWhere;
						
						szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
						
						RS = RepoAccess.repositorySql(szUpdate);
						
						RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoOutputFieldTable", "Update", szUpdate);
						if ( RCRS_Sub.m_nRc != 0 )
							RCRS = RCRS_Sub;
					}
				}
				
				//
				// OutputIDMSPath : Update outputtablename in RepoOutputIDMSPath
				// -------------------------------------------------------------
				//
				if ( RCRS.m_nRc == 0 )
				{
					// Last step: the IDMS paths of the table move to the new key.
					szUpdate = "UPDATE <SCHEMA><CREATOR>OutputIDMSPaths SET GroupId = <PMARKER>, OutputTargetName = <PMARKER>, OutputTableName = <PMARKER>, ValidFrom = <PMARKER>, ValidUntil = <PMARKER> ";
	
					Parameter = new ArrayList<RepoParameterStruct>();
	
					RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
					RepoAccess.addPara(Parameter, "OutputTargetName", after.m_szOutputTargetName);
					RepoAccess.addPara(Parameter, "OutputTableName", after.m_szOutputTable);
					RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
					RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);
	
					szWhere = "WHERE ";
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTableName", before.m_szOutputTable);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
					if ( szWhere.length() > 6 )
						szUpdate = szUpdate + szWhere;
	
					szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
	
					RS = RepoAccess.repositorySql(szUpdate);
	
					RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "RepoOutputIDMSPath", "Update", szUpdate);
					if ( RCRS_Sub.m_nRc != 0 )
						RCRS = RCRS_Sub;
				}
			}

			// Returns the main UPDATE's result unless a cascade step failed, in which case it
			// returns that step's result.
			return RCRS;
		}

		// Wrong function entry parameters
		RCRS.m_nRc = 257;
		return RCRS;
	}

	/**
	 * Deletes the table together with its replication objects.
	 */
	static private RepoChangeReturnStruct delete(RepoOutputTable before)
	{
		return delete(before, false);
	}
	
	/**
	 * Removes the row with before's exact key, then its dependents: output fields, replication
	 * linkages, replication rules, output field tables and IDMS paths, and finally clears
	 * KeyConstraintTo in tables that pointed at it. Each step runs only while the return code is
	 * still 0. With bDontDeleteReplObj set, the linkages, the rules and the KeyConstraintTo reset
	 * are left alone.
	 */
	static private RepoChangeReturnStruct delete(RepoOutputTable before, boolean bDontDeleteReplObj)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		
		RepoChangeReturnStruct RCRS_Sub;
		RepoResultStruct ResultStruct;
		ReturnStruct RS;
		RepoOutputField OutputField;
		RepoOutputFieldTable OutputFieldTable;
		RepoOutputIDMSPath OutputIDMSPath;
		RepoReplicationRule Rule;
		RepoReplicationLinkage Linkage;
		ArrayList<RepoParameterStruct> Parameter;
		String szDelete;
		String szWhere;
		String szUpdate;

		if ( before == null )
		{
			RCRS.m_nRc = 257;
			return RCRS;
		}

		// Create SQL statement
		szDelete = "DELETE FROM <SCHEMA><CREATOR>OutputTables ";

		// Only the key is bound, so the other fields of before may be empty, as in a record built
		// with the key-only constructor.
		Parameter = new ArrayList<RepoParameterStruct>();

		szWhere = "WHERE ";
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTable", before.m_szOutputTable);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
		if ( szWhere.length() > 6 )
			szDelete = szDelete + szWhere;

		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

		// Run SQL statement
		RS = RepoAccess.repositorySql(szDelete);
		if (RS != null && RS.bResult ==  true && RS.lErrCode == 0)
		{
			ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			// m_nRecords of the result is stored as the affected-row count, and the statement is
			// written to the protocol before any dependent is removed.
			if ( ResultStruct != null && ResultStruct.m_nRecords >= 0)
			{
				RCRS.m_nRc = 0;
				RCRS.m_lSqlAffectedRecords = ResultStruct.m_nRecords;

				if ( RepoAccess.getVerbose() )
				{
					Dashboard.WriteTrace("Delete successful!");
					Dashboard.WriteTrace("Rows affected: " + RCRS.m_lSqlAffectedRecords);
				}

				// Write SQL statement, which was run, into log file!
				RepoAccess.writeProtocol(szDelete);

				// RCRS.m_nRc was just set to 0, so the output fields are always deleted after a
				// successful row delete.
				if ( RCRS.m_nRc == 0 )
				{
					OutputField = new RepoOutputField();
					OutputField.m_szGroupId = before.m_szGroupId;
					OutputField.m_szOutputTargetName = before.m_szOutputTargetName;
					OutputField.m_szOutputTableName = before.m_szOutputTable;
					OutputField.m_szValidFrom = before.m_szValidFrom;
					OutputField.m_szValidUntil = before.m_szValidUntil;
					
					RCRS_Sub = RepoOutputField.delete(OutputField, false, true);
					if ( RCRS_Sub.m_nRc != 0 )
						RCRS = RCRS_Sub;
				}
				
				if ( RCRS.m_nRc == 0 && bDontDeleteReplObj == false )
				{
					// Linkages, rules, field tables and IDMS paths are removed by passing a
					// template that carries only the output key as before, and null as after, to
					// each class's change.
					Linkage = new RepoReplicationLinkage();
					Linkage.m_szGroupId = before.m_szGroupId;
					Linkage.m_szOutputTargetName = before.m_szOutputTargetName;
					Linkage.m_szOutputTableName = before.m_szOutputTable;
					Linkage.m_szOutputValidFrom = before.m_szValidFrom;
					Linkage.m_szOutputValidUntil = before.m_szValidUntil;
					
					RCRS_Sub = RepoReplicationLinkage.change(Linkage, null, false, false);
					if ( RCRS_Sub.m_nRc != 0 )
						RCRS = RCRS_Sub;
				}
				
				if ( RCRS.m_nRc == 0 && bDontDeleteReplObj == false )
				{
					Rule = new RepoReplicationRule();
					Rule.m_szGroupId = before.m_szGroupId;
					Rule.m_szOutputTargetName = before.m_szOutputTargetName;
					Rule.m_szOutputTableName = before.m_szOutputTable;
					Rule.m_szOutputValidFrom = before.m_szValidFrom;
					Rule.m_szOutputValidUntil = before.m_szValidUntil;
					
					RCRS_Sub = RepoReplicationRule.change(Rule, null, false, false);
					if ( RCRS_Sub.m_nRc != 0 )
						RCRS = RCRS_Sub;
				}
				
				if ( RCRS.m_nRc == 0 )
				{
					OutputFieldTable = new RepoOutputFieldTable();
					OutputFieldTable.m_szGroupId = before.m_szGroupId;
					OutputFieldTable.m_szOutputTargetName = before.m_szOutputTargetName;
					OutputFieldTable.m_szOutputTableName = before.m_szOutputTable;
					OutputFieldTable.m_szValidFrom = before.m_szValidFrom;
					OutputFieldTable.m_szValidUntil = before.m_szValidUntil;
					
					RCRS_Sub = RepoOutputFieldTable.change(OutputFieldTable, null, false, false);
					if ( RCRS_Sub.m_nRc != 0 )
						RCRS = RCRS_Sub;
				}
				
				if ( RCRS.m_nRc == 0 )
				{
					OutputIDMSPath = new RepoOutputIDMSPath();
					OutputIDMSPath.m_szGroupId = before.m_szGroupId;
					OutputIDMSPath.m_szOutputTargetName = before.m_szOutputTargetName;
					OutputIDMSPath.m_szOutputTableName = before.m_szOutputTable;
					OutputIDMSPath.m_szValidFrom = before.m_szValidFrom;
					OutputIDMSPath.m_szValidUntil = before.m_szValidUntil;
					
					RCRS_Sub = RepoOutputIDMSPath.change(OutputIDMSPath, null, false, false);
					if ( RCRS_Sub.m_nRc != 0 )
						RCRS = RCRS_Sub;
				}
				
				if ( RCRS.m_nRc == 0 && bDontDeleteReplObj == false )
				{
					// Tables in the same group and target whose KeyConstraintTo named the deleted
					// table have it reset to "", across all validity ranges, since no validity
					// condition is added.
					szUpdate = "UPDATE <SCHEMA><CREATOR>OutputTables SET KeyConstraintTo = <PMARKER> ";
					
					Parameter = new ArrayList<RepoParameterStruct>();
					
					RepoAccess.addPara(Parameter, "KeyConstraintTo", "");
					
					szWhere = "WHERE ";
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
					szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "KeyConstraintTo", before.m_szOutputTable);
					if ( szWhere.length() > 6 )
						szUpdate = szUpdate + szWhere;

					szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

					RS = RepoAccess.repositorySql(szUpdate);
					// If this statement fails with a non-null return, the result is 768 with its
					// SQL error, although the row and its dependents have already been deleted.
					if ( RS != null && RS.bResult ==  true && RS.lErrCode == 0 )
					{
						ResultStruct = RepoAccess.createResultStruct(RS.szResult);
						if ( ResultStruct != null && ResultStruct.m_nRecords >= 0 )
						{
							RCRS.m_nRc = 0;

							// Write SQL statement, which was run, into log file!
							RepoAccess.writeProtocol(szUpdate);
						}
					}
					else if ( RS != null )
					{
						RCRS.m_nRc = 768;
						RCRS.m_lSqlError = RS.lErrCode;
						RCRS.m_szSqlMsg = RS.szErrMsg;
					}
				}
			}
		}
		else if ( RS != null  )
		{
			// The row delete itself failed, so the result is 768 with the SQL error and no
			// dependent is touched.
			RCRS.m_nRc = 768;
			RCRS.m_lSqlError = RS.lErrCode;
			RCRS.m_szSqlMsg = RS.szErrMsg;

			if ( RepoAccess.getVerbose() )
			{
				Dashboard.WriteTrace("Delete failed!");
				Dashboard.WriteTrace("Error code: " + RS.lErrCode);
				Dashboard.WriteTrace("Error text: " + RS.szErrMsg);
			}
		}

		return RCRS;
	}

	/**
	 * Inserts after as a new row with all columns; any SQL error is returned through the return
	 * code from evaluateReturnStruct. A null argument returns 257.
	 */
	static private RepoChangeReturnStruct insert(RepoOutputTable after)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		ReturnStruct RS;
		String szInsert;

		if ( after == null )
		{
			RCRS.m_nRc = 257;
			return RCRS;
		}

		// create SQL statement
		szInsert = generateInsertSQL(after);

		// run SQL statement
		RS = RepoAccess.repositorySql(szInsert);

		// Evaluate result and write it to protocol if successfull
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoOutputTable", "Insert", szInsert);

		return RCRS;
	}

	/**
	 * Builds the INSERT with one <PMARKER> per column and binds the values in column order through
	 * createInternalSqlFormat; insert runs this text and getBackupStatements writes it out. Adding
	 * a column means extending the column list, the marker list and the addPara calls together,
	 * each at the same position.
	 */
	private static String generateInsertSQL(RepoOutputTable outputTable)
	{
		String szInsert;
		ArrayList<RepoParameterStruct> Parameter;

		String szDescription;
		String szSupEmptyRowIns;
		String szDeleteCascadeInDB;
		String szClearDataPreBulk;
		String szIndexDrpPreBulk;
		String szCommitAfterDropDDL;
		String szIndexCrtAfterBulk;
		String szCommitPreCrtDDL;
		String szDLISegmentVariable;
		String szAdabasUserIsn;
		String szLastChange;
		String szKafkaSendMsgKey;

		szInsert = "INSERT INTO <SCHEMA><CREATOR>OutputTables (GroupId, OutputTargetName, OutputTable, ValidFrom, ValidUntil, Description,  UniqueKeyFields, SupEmptyRowIns, KeyConstraintTo, DeleteCascadeInDB, OraNestedTabPar, OraNestedTable, OraNestedTabCnt, OracleType, OracleTableType,ClearDataPreBulk, IndexDrpPreBulk, IndexDrpDDLPreBulk, CommitAfterDropDDL, IndexCrtAfterBulk, IndexCrtDDLAftBulk, CommitPreCrtDDL, UserKeyFields01, UserKeyFields02, UserKeyFields03, UserKeyFields04, UserKeyFields05, InTableSpace, AdabasFileNumber, AdabasPassword, AdabasCiphercode, AdabasDescriptor, AdabasUserIsn, DLIDatabaseName, DLISegmentName, DLIConcatKeyLen, DLISegmentKeyLen, DLISSA, DLISegmentVariable, DATACOMDBID, DATACOMFileName, DATACOMKeyName, DATACOMElements, VSAMRecordFormat, VSAMFileName, VSAMCICSFCTName, DefaultCCSID, DblDefaultCCSID, IDMSRecordName, IDMSIndex, IDMSAreas, MongoDBParentTable, MongoDBParentKeys, LastChange, KafkaMsgKey, KafkaSendMsgKey, MongoDBDepth) values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>) ";
		Parameter = new ArrayList<RepoParameterStruct>();

		// Description is escaped and then has its newlines removed before it is bound.
		szDescription = RepoAccess.escapeIfNeeded(outputTable.m_szDescription);
		szDescription = RepoAccess.removeNewLines(szDescription);

		// Set default values
		szSupEmptyRowIns = RepoAccess.stringToDefault(outputTable.m_szSupEmptyRowIns, "N");
		// Each flag goes through stringToChar1, and SupEmptyRowIns above defaults to "N".
		szDeleteCascadeInDB = RepoAccess.stringToChar1(outputTable.m_szDeleteCascadeInDB);
		szClearDataPreBulk = RepoAccess.stringToChar1(outputTable.m_szClearDataPreBulk);
		szIndexDrpPreBulk = RepoAccess.stringToChar1(outputTable.m_szIndexDrpPreBulk);
		szCommitAfterDropDDL = RepoAccess.stringToChar1(outputTable.m_szCommitAfterDropDDL);
		szIndexCrtAfterBulk = RepoAccess.stringToChar1(outputTable.m_szIndexCrtAfterBulk);
		szCommitPreCrtDDL = RepoAccess.stringToChar1(outputTable.m_szCommitPreCrtDDL);
		szDLISegmentVariable = RepoAccess.stringToChar1(outputTable.m_szDLISegmentVariable);
		szAdabasUserIsn = RepoAccess.stringToChar1(outputTable.m_szAdabasUserIsn);
		// LastChange is stamped with the current UTC time here, so a backup script records when it
		// was generated rather than the stored LastChange.
		szLastChange = TimeStamp.getNowUTC();
		szKafkaSendMsgKey = RepoAccess.stringToChar1(outputTable.m_szKafkaSendMsgKey);

		RepoAccess.addPara(Parameter, "GroupId", outputTable.m_szGroupId);
		RepoAccess.addPara(Parameter, "OutputTargetName", outputTable.m_szOutputTargetName);
		RepoAccess.addPara(Parameter, "OutputTable", outputTable.m_szOutputTable);
		RepoAccess.addPara(Parameter, "ValidFrom", outputTable.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", outputTable.m_szValidUntil);
		RepoAccess.addPara(Parameter, "Description", szDescription, true);
		RepoAccess.addPara(Parameter, "UniqueKeyFields", outputTable.m_szUniqueKeyFields, true);
		RepoAccess.addPara(Parameter, "SupEmptyRowIns", szSupEmptyRowIns);
		RepoAccess.addPara(Parameter, "KeyConstraintTo", outputTable.m_szKeyConstraintTo);
		RepoAccess.addPara(Parameter, "DeleteCascadeInDB", szDeleteCascadeInDB);
		RepoAccess.addPara(Parameter, "OraNestedTabPar", outputTable.m_szOraNestedTabPar);
		RepoAccess.addPara(Parameter, "OraNestedTable", outputTable.m_szOraNestedTable);
		RepoAccess.addPara(Parameter, "OraNestedTabCnt", outputTable.m_szOraNestedTabCnt);
		RepoAccess.addPara(Parameter, "OracleType", outputTable.m_szOracleType);
		RepoAccess.addPara(Parameter, "OracleTableType", outputTable.m_szOracleTableType);
		RepoAccess.addPara(Parameter, "ClearDataPreBulk", szClearDataPreBulk);
		RepoAccess.addPara(Parameter, "IndexDrpPreBulk", szIndexDrpPreBulk);
		RepoAccess.addPara(Parameter, "IndexDrpDDLPreBulk", outputTable.m_szIndexDrpDDLPreBulk, true);
		RepoAccess.addPara(Parameter, "CommitAfterDropDDL", szCommitAfterDropDDL);
		RepoAccess.addPara(Parameter, "IndexCrtAfterBulk", szIndexCrtAfterBulk);
		RepoAccess.addPara(Parameter, "IndexCrtDDLAftBulk", outputTable.m_szIndexCrtDDLAftBulk, true);
		RepoAccess.addPara(Parameter, "CommitPreCrtDDL", szCommitPreCrtDDL);
		RepoAccess.addPara(Parameter, "UserKeyFields01", outputTable.m_szUserKeyFields01, true);
		RepoAccess.addPara(Parameter, "UserKeyFields02", outputTable.m_szUserKeyFields02, true);
		RepoAccess.addPara(Parameter, "UserKeyFields03", outputTable.m_szUserKeyFields03, true);
		RepoAccess.addPara(Parameter, "UserKeyFields04", outputTable.m_szUserKeyFields04, true);
		RepoAccess.addPara(Parameter, "UserKeyFields05", outputTable.m_szUserKeyFields05, true);
		RepoAccess.addPara(Parameter, "InTableSpace", outputTable.m_szInTableSpace);
		RepoAccess.addPara(Parameter, "AdabasFileNumber", outputTable.m_nAdabasFileNumber);
		RepoAccess.addPara(Parameter, "AdabasPassword", outputTable.m_szAdabasPassword);
		RepoAccess.addPara(Parameter, "AdabasCiphercode", outputTable.m_szAdabasCiphercode);
		RepoAccess.addPara(Parameter, "AdabasDescriptor", outputTable.m_szAdabasDescriptor);
		RepoAccess.addPara(Parameter, "AdabasUserIsn", szAdabasUserIsn);
		RepoAccess.addPara(Parameter, "DLIDatabaseName", outputTable.m_szDLIDatabaseName);
		RepoAccess.addPara(Parameter, "DLISegmentName", outputTable.m_szDLISegmentName);
		RepoAccess.addPara(Parameter, "DLIConcatKeyLen", outputTable.m_nDLIConcatKeyLen);
		RepoAccess.addPara(Parameter, "DLISegmentKeyLen", outputTable.m_nDLISegmentKeyLen);
		RepoAccess.addPara(Parameter, "DLISSA", outputTable.m_szDLISSA, true);
		RepoAccess.addPara(Parameter, "DLISegmentVariable", szDLISegmentVariable);
		RepoAccess.addPara(Parameter, "DATACOMDBID", outputTable.m_nDATACOMDBID);
		RepoAccess.addPara(Parameter, "DATACOMFileName", outputTable.m_szDATACOMFileName);
		RepoAccess.addPara(Parameter, "DATACOMKeyName", outputTable.m_szDATACOMKeyName);
		RepoAccess.addPara(Parameter, "DATACOMElements", outputTable.m_szDATACOMElements);
		RepoAccess.addPara(Parameter, "VSAMRecordFormat", outputTable.m_szVSAMRecordFormat);
		RepoAccess.addPara(Parameter, "VSAMFileName", outputTable.m_szVSAMFileName);
		RepoAccess.addPara(Parameter, "VSAMCICSFCTName", outputTable.m_szVSAMCICSFCTName);
		RepoAccess.addPara(Parameter, "DefaultCCSID", outputTable.m_nDefaultCCSID);
		RepoAccess.addPara(Parameter, "DblDefaultCCSID", outputTable.m_nDblDefaultCCSID);
		RepoAccess.addPara(Parameter, "IDMSRecordName", outputTable.m_szIDMSRecordName);
		RepoAccess.addPara(Parameter, "IDMSIndex", outputTable.m_szIDMSIndex);
		RepoAccess.addPara(Parameter, "IDMSAreas", outputTable.m_szIDMSAreas);
		RepoAccess.addPara(Parameter, "MongoDBParentTable", outputTable.m_szMongoDBParentTable);
		RepoAccess.addPara(Parameter, "MongoDBParentKeys", outputTable.m_szMongoDBParentKeys);
		RepoAccess.addPara(Parameter, "LastChange", szLastChange);
		RepoAccess.addPara(Parameter, "KafkaMsgKey", outputTable.m_szKafkaMsgKey);
		RepoAccess.addPara(Parameter, "KafkaSendMsgKey", szKafkaSendMsgKey);
		RepoAccess.addPara(Parameter, "MongoDBDepth", outputTable.m_nMongoDBDepth);
		return RepoAccess.createInternalSqlFormat(szInsert, Parameter);
	}

	/**
	 * Fixed-text DELETE on the exact key, used by getBackupDeleteStatements; unlike delete, it
	 * removes no dependents.
	 */
	private static String generateDeleteSQL(RepoOutputTable outputTable)
	{
		String szDelete;
		ArrayList<RepoParameterStruct> Parameter;

		szDelete = "DELETE FROM <SCHEMA><CREATOR>OutputTables where GroupId = <PMARKER> AND OutputTargetName = <PMARKER> AND OutputTable = <PMARKER> AND ValidFrom = <PMARKER> AND ValidUntil = <PMARKER>";
		Parameter = new ArrayList<RepoParameterStruct>();

		RepoAccess.addPara(Parameter, "GroupId", outputTable.m_szGroupId);
		RepoAccess.addPara(Parameter, "OutputTargetName", outputTable.m_szOutputTargetName);
		RepoAccess.addPara(Parameter, "OutputTable", outputTable.m_szOutputTable);
		RepoAccess.addPara(Parameter, "ValidFrom", outputTable.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", outputTable.m_szValidUntil);

		return RepoAccess.createInternalSqlFormat(szDelete, Parameter);
	}

	/**
	 * Produces a script with one line per table, each made of "*STM:W*" followed by the INSERT
	 * text; a null or empty list gives "".
	 */
	public static String getBackupStatements(ArrayList<RepoOutputTable> outputTableArray)
	{
		String BackupStatements = "";
		String szInsertInternal;

		if (outputTableArray == null || outputTableArray.size() == 0)
		{
			return BackupStatements;
		}

		for (RepoOutputTable outputTable : outputTableArray)
		{
			szInsertInternal = generateInsertSQL(outputTable);

			// Backslashes are replaced first, so the backslashes added for \r, \n and \t are not
			// rewritten again. For example, a tab becomes the two characters backslash and t, and
			// an existing backslash becomes the text \backslash.
			szInsertInternal = szInsertInternal.replace("\\", "\\backslash");
			szInsertInternal = szInsertInternal.replace("\r", "\\r");
			szInsertInternal = szInsertInternal.replace("\n", "\\n");
			szInsertInternal = szInsertInternal.replace("\t", "\\t");

			// Each statement ends with a newline, which is why line breaks inside the statement
			// are escaped above.
			BackupStatements += "*STM:W*" + szInsertInternal + "\n";
		}

		return BackupStatements;
	}

	/**
	 * Delete script counterpart: one "*STM:W*" line per table with its key-only DELETE; a null or
	 * empty list gives "".
	 */
	public static String getBackupDeleteStatements(ArrayList<RepoOutputTable> outputTableArray)
	{
		String BackupStatements = "";

		if (outputTableArray == null || outputTableArray.size() == 0)
		{
			return BackupStatements;
		}

		for (RepoOutputTable outputTable : outputTableArray)
		{
			BackupStatements += "*STM:W*" + generateDeleteSQL(outputTable) + "\n";
		}

		return BackupStatements;
	}

	public String[] splitTableName()
	{
		return splitTableName(m_szOutputTable);
	}

	/**
	 * Splits at the first dot into qualifier and name: "SCHEMA.TAB" gives {"SCHEMA", "TAB"},
	 * "A.B.C" gives {"A", "B.C"}, and a name without a dot gives {"", name}. The argument must be
	 * non-null.
	 */
	public static String[] splitTableName(String szTableName)
	{
		int nIndex;
		String[] szComponents = new String[]{"", ""};

		nIndex = szTableName.indexOf(".");
		if (nIndex != -1)
		{
			szComponents[0] = szTableName.substring(0, nIndex);
			szComponents[1] = szTableName.substring(nIndex + 1);
		}
		else
		{
			szComponents[0] = "";
			szComponents[1] = szTableName;
		}

		return szComponents;
	}

	/**
	 * Updates only the two index DDL columns and LastChange of the row with the exact key; the
	 * drop and create flags and all other columns stay as stored, and no dependent table is
	 * touched.
	 */
	static public RepoChangeReturnStruct updateIndexDdl(String szGroupId, String szOutputTargetName, String szOutputTableName, String szOutputValidFrom, String szOutputValidUntil, String szIndexDrpDDLPreBulk, String szIndexCrtDDLAftBulk)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		ReturnStruct RS;
		ArrayList<RepoParameterStruct> Parameter;
		String szUpdate;
		String szWhere;
		String szLastChange;

		// Create SQL statement
		szUpdate = "UPDATE <SCHEMA><CREATOR>OutputTables SET IndexDrpDDLPreBulk = <PMARKER>, IndexCrtDDLAftBulk = <PMARKER>, LastChange = <PMARKER> ";

		szLastChange = TimeStamp.getNowUTC();
		Parameter = new ArrayList<RepoParameterStruct>();

		RepoAccess.addPara(Parameter, "IndexDrpDDLPreBulk", szIndexDrpDDLPreBulk, true);
		RepoAccess.addPara(Parameter, "IndexCrtDDLAftBulk", szIndexCrtDDLAftBulk, true);
		RepoAccess.addPara(Parameter, "LastChange", szLastChange);

		szWhere = "WHERE ";
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", szGroupId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", szOutputTargetName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTable", szOutputTableName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", szOutputValidFrom);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", szOutputValidUntil);
		if (szWhere.length() > 6)
			szUpdate = szUpdate + szWhere;

		szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

		RS = RepoAccess.repositorySql(szUpdate);

		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoOutputTable", "Update", szUpdate);

		return RCRS;
	}

	/**
	 * Stamps the current UTC time, since "" fails the length check in the six-argument form.
	 */
	static RepoChangeReturnStruct updateLastChange(String szGroupId, String szOutputTargetName, String szOutputTable, String szValidFrom, String szValidUntil)
	{
		return updateLastChange(szGroupId, szOutputTargetName, szOutputTable, szValidFrom, szValidUntil, "");
	}

	/**
	 * Sets LastChange of the row with the exact key to szLastChange, or to the current UTC time
	 * when that value is null or not exactly 26 characters long; a 25-character value is replaced
	 * rather than stored.
	 */
	static RepoChangeReturnStruct updateLastChange(String szGroupId, String szOutputTargetName, String szOutputTable, String szValidFrom, String szValidUntil, String szLastChange)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		ReturnStruct RS;
		ArrayList<RepoParameterStruct> Parameter;
		String szUpdate;
		String szWhere;

		if (szLastChange == null || szLastChange.length() != 26)
		{
			szLastChange = TimeStamp.getNowUTC();
		}

		// Create SQL statement
		szUpdate = "UPDATE <SCHEMA><CREATOR>OutputTables SET LastChange = <PMARKER> ";

		Parameter = new ArrayList<RepoParameterStruct>();

		RepoAccess.addPara(Parameter, "LastChange", szLastChange);

		szWhere = "WHERE ";
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", szGroupId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", szOutputTargetName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTable", szOutputTable);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", szValidFrom);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", szValidUntil);
		if (szWhere.length() > 6)
			szUpdate = szUpdate + szWhere;

		szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

		RS = RepoAccess.repositorySql(szUpdate);

		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoOutputTable", "Update", szUpdate);

		return RCRS;
	}
	

	/**
	 * Full rows of the tables whose OraNestedTabPar equals the given name, within one group and
	 * target and with exactly the given ValidFrom and ValidUntil; returns null on failure.
	 */
	static public ArrayList< RepoOutputTable > getOracleSubTables(String szGroupId, String szOutputTargetName, String szOraNestedTabPar, String szValidFrom, String szValidUntil)
	{
		ArrayList<RepoOutputTable> OutputTables;
		RepoOutputTable OutputTable;
		RepoResultStruct ResultStruct;
		ReturnStruct RS;
		String szQuery;
		String szWhere;
		int nRecord;

		szQuery = "SELECT * FROM <SCHEMA><CREATOR>OutputTables ";

		szWhere = "WHERE ";
		szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
		szWhere = RepoAccess.addToWhere(szWhere, "OutputTargetName", szOutputTargetName);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
		szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
		szWhere = RepoAccess.addToWhere(szWhere, "OraNestedTabPar", szOraNestedTabPar);

		if ( szWhere.length() > 6 )
			szQuery = szQuery + szWhere;

		szQuery = szQuery + " ORDER BY 1, 2, 3, 4, 5 ";
		
		RS = RepoAccess.repositorySql(szQuery, true);
		if (RS != null && RS.bResult ==  true && RS.lErrCode == 0)
		{
			ResultStruct = RepoAccess.createResultStruct(RS.szResult);
			if ( ResultStruct != null )
			{
				OutputTables = new ArrayList<RepoOutputTable>(ResultStruct.m_nRecords);

				for ( nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++ )
				{
					OutputTable = new RepoOutputTable(ResultStruct, nRecord);

					// Remove char(1) padding
					OutputTable.m_szDeleteCascadeInDB = RepoAccess.char1ToString(OutputTable.m_szDeleteCascadeInDB);
					OutputTable.m_szClearDataPreBulk = RepoAccess.char1ToString(OutputTable.m_szClearDataPreBulk);
					OutputTable.m_szIndexDrpPreBulk = RepoAccess.char1ToString(OutputTable.m_szIndexDrpPreBulk);
					OutputTable.m_szCommitAfterDropDDL = RepoAccess.char1ToString(OutputTable.m_szCommitAfterDropDDL);
					OutputTable.m_szIndexCrtAfterBulk = RepoAccess.char1ToString(OutputTable.m_szIndexCrtAfterBulk);
					OutputTable.m_szCommitPreCrtDDL = RepoAccess.char1ToString(OutputTable.m_szCommitPreCrtDDL);
					OutputTable.m_szAdabasUserIsn = RepoAccess.char1ToString(OutputTable.m_szAdabasUserIsn);
					OutputTable.m_szDLISegmentVariable = RepoAccess.char1ToString(OutputTable.m_szDLISegmentVariable);

					OutputTables.add(OutputTable);
				}
				return OutputTables;
			}
		}

		return null;
	}

	/**
	 * Recomputes m_nMongoDBDepth after Table's parent changed. The tables of its group and target
	 * are fetched with an empty validity value, and their copy of Table gets the new parent name.
	 * Table takes its parent's depth plus one when that is requested, and its descendants are
	 * renumbered. Changed descendants are recorded as before/after pairs for the caller to write,
	 * while Table is changed only in memory. Returns 1 when the depth limit stops the walk,
	 * otherwise the child walk's result.
	 */
	static public int AdjustMongoLevel(RepoOutputTable Table, boolean bSearchForParentLevel, ArrayList<RepoOutputTable> TablesBefore, ArrayList<RepoOutputTable> TablesAfter)
	{
		ArrayList<RepoOutputTable> Tables;
		int nReturn = 0;

		Tables = get(Table.m_szGroupId, Table.m_szOutputTargetName,"", "");

		if ( Tables != null )
		{
			for ( RepoOutputTable run : Tables )
			{
				// Updating the fetched copy of Table lets the child walk follow the new parent
				// link even though it has not been saved yet.
				if ( run.m_szOutputTable.equals(Table.m_szOutputTable) )
				{
					// Change Mongo parent table name in table list, to make recursive adjusting easier
					run.m_szMongoDBParentTable = Table.m_szMongoDBParentTable;
					break;
				}
			}

			boolean bContinueWithChilds = true;

			if ( bSearchForParentLevel )
			{
				parentSearch:
				for( RepoOutputTable run : Tables )
				{
					if ( run.m_szOutputTable.equals(Table.m_szMongoDBParentTable) )
					{
						// A parent below depth 4 gives Table that depth plus one, so a parent at 2
						// makes Table 3. A parent at 4 or more leaves Table's depth as it is,
						// returns 1 and skips the children. If no parent is found, Table keeps its
						// depth and its children are still walked.
						if ( run.m_nMongoDBDepth < 4 )
						{
							Table.m_nMongoDBDepth = run.m_nMongoDBDepth + 1;
						}
						else
						{
							bContinueWithChilds = false;
							nReturn = 1;
						}

						break parentSearch;
					}
				}
			}

			if ( bContinueWithChilds )
			{
				nReturn = AdjustMongoChildLevel(Tables, Table, TablesBefore, TablesAfter);
			}
		}

		// The fetched list is only a working copy and is emptied before returning; the caller
		// keeps only the clones in TablesBefore and TablesAfter.
		if ( Tables != null )
			Tables.clear();

		return nReturn;
	}

	/**
	 * Depth-first walk over Tables: each table naming ParentTable in m_szMongoDBParentTable is
	 * cloned into TablesBefore and TablesAfter, given ParentTable's depth plus one, and then
	 * walked in turn. If ParentTable is at depth 4 or more, a child is still recorded, with an
	 * unchanged after clone, but is not renumbered or walked, and 1 is returned. The return value
	 * is that of the last child handled.
	 */
	static public int AdjustMongoChildLevel(ArrayList<RepoOutputTable> Tables, RepoOutputTable ParentTable, ArrayList<RepoOutputTable> TablesBefore, ArrayList<RepoOutputTable> TablesAfter)
	{
		RepoOutputTable OutputTableBefore;
		RepoOutputTable OutputTableAfter;
		int nReturn = 0;
		boolean bContinueWithChilds;

		bContinueWithChilds = true;

		for ( RepoOutputTable run : Tables )
		{
			if ( run.m_szMongoDBParentTable.equals(ParentTable.m_szOutputTable) )
			{
				OutputTableBefore = run.clone();
				OutputTableAfter = run.clone();

				TablesBefore.add(OutputTableBefore);
				TablesAfter.add(OutputTableAfter);

				if ( ParentTable.m_nMongoDBDepth < 4 )
				{
					// The working-list entry is updated as well as the after clone, so the
					// recursive call below uses the new depth as the parent depth. For example, a
					// parent at 3 gives children at 4, whose own children are then recorded
					// unchanged.
					run.m_nMongoDBDepth = ParentTable.m_nMongoDBDepth + 1;
					OutputTableAfter.m_nMongoDBDepth = ParentTable.m_nMongoDBDepth + 1;
				}
				else
				{
					bContinueWithChilds = false;
					nReturn = 1;
				}

				if ( bContinueWithChilds )
				{
					nReturn = AdjustMongoChildLevel(Tables, run, TablesBefore, TablesAfter);
				}
			}
		}

		return nReturn;
	}
	
	/**
	 * Returns 1 when the target changes from a type that isRDBSTarget accepts to one it rejects, 2
	 * for the opposite change, and 0 when the kind stays the same or any of the six arguments is
	 * null or empty. Each type is looked up by group, target name and ValidFrom.
	 */
	static public int typeUpdateNeeded(String szGroupBefore, String szOutputTargetNameBefore, String szValidFromBefore,
									   String szGroupAfter, String szOutputTargetNameAfter, String szValidFromAfter)
	{
		String szTypeAfter;
		String szTypeBefore;
		boolean isMFAfter;
		boolean isMFBefore;
		int nTypeUpdateNeeded = 0;
		
		if (   szGroupBefore != null && szGroupAfter != null
			&& ! szGroupBefore.isEmpty() && ! szGroupAfter.isEmpty()
			&& szOutputTargetNameBefore != null && szOutputTargetNameAfter != null
			&& ! szOutputTargetNameBefore.isEmpty() && ! szOutputTargetNameAfter.isEmpty()
			&& szValidFromBefore != null && szValidFromAfter != null
			&& ! szValidFromBefore.isEmpty() && ! szValidFromAfter.isEmpty() )
		{
			szTypeBefore = RepoOutputTarget.getTypeFromName(szGroupBefore, szOutputTargetNameBefore, szValidFromBefore);
			szTypeAfter = RepoOutputTarget.getTypeFromName(szGroupAfter, szOutputTargetNameAfter, szValidFromAfter);
			isMFBefore = ! RepoOutputTarget.isRDBSTarget("", szTypeBefore, "", "");
			isMFAfter = ! RepoOutputTarget.isRDBSTarget("", szTypeAfter, "", "");
			
			if ( ! isMFBefore && isMFAfter )
				nTypeUpdateNeeded = 1;
			else if ( isMFBefore && ! isMFAfter )
				nTypeUpdateNeeded = 2;
		}
		
		return nTypeUpdateNeeded;
	}
	
	/**
	 * Returns a converted clone only for update type 2 and null otherwise, which update treats as
	 * nothing to change. The lowest bit of the field type is split off, the even base is mapped,
	 * and the bit is added back. For example, 2385 has base 2384, which maps to 384, giving 385;
	 * 2001 gives 485, and an unlisted base such as 452 comes back unchanged.
	 */
	static public RepoOutputField changeOutputFieldType(RepoOutputField OutputField, int nUpdateType)
	{
		RepoOutputField OutputFieldChanged = null;
		int nType;
		
		if ( OutputField != null && nUpdateType != 0 && nUpdateType == 2 )
		{
			OutputFieldChanged = OutputField.clone();
			
			// Subtracting the remainder clears the lowest bit for non-negative types, so 2011 - 1
			// = 2010.
			nType = OutputField.m_nFieldType - OutputField.m_nFieldType % 2;
			
			switch (nType)
			{
				case 2000:
				case 2002:
					nType = 484;
					break;
				case 2010:
					nType = 456;
					break;
				case 2384:
				case 2388:
				case 2392:
				case 2394:
				case 2448:
				case 2452:
				case 2456:
				case 2464:
				case 2468:
				case 2472:
				case 2480:
				case 2484:
				case 2492:
				case 2496:
				case 2500:
				case 2908:
				case 2912:
				case 2960:
				case 2964:
				case 2968:
					// Each base in this group is 2000 above its result, so 2908 becomes 908.
					nType = nType - 2000;
					break;
			}
			
			OutputFieldChanged.m_nFieldType = nType + OutputField.m_nFieldType % 2;
		}
		
		return OutputFieldChanged;
	}
	
	/**
	 * Guesses the letter case of the table's output field names: "U" when every name equals its
	 * upper-case form, "L" when every name equals its lower-case form, and "A" when the names are
	 * mixed or there are none. Names without letters pass both tests, so a table made only of such
	 * names gives "U".
	 */
	public static String guessLetterCase(RepoOutputTable OutputTable)
	{
		ArrayList< RepoOutputField > Fields;
		String szGuessCase = "A";
		boolean bAllUpperCase;
		boolean bAllLowerCase;
		
		// The key-only field fetch is enough, because only the field names are examined.
		Fields = RepoOutputField.getKfOnly(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, 0, "", OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
		
		if ( Fields != null && Fields.size() > 0 )
		{
			bAllUpperCase = true;
			bAllLowerCase = true;
			
			for ( RepoOutputField Field : Fields )
			{
				if ( Field.m_szOutputFieldName.equals(Field.m_szOutputFieldName.toUpperCase()) == false )
					bAllUpperCase = false;
				if ( Field.m_szOutputFieldName.equals(Field.m_szOutputFieldName.toLowerCase()) == false )
					bAllLowerCase = false;
				
				// The scan stops once both tests have failed. For example, "id" followed by "Name"
				// stops at "Name" with the result "A".
				if ( bAllUpperCase == false && bAllLowerCase == false )
					break;
			}
			
			if ( bAllUpperCase )
			{
				szGuessCase = "U";
			}
			else if ( bAllLowerCase )
			{
				szGuessCase = "L";
			}
		}
		
		return szGuessCase;
	}
	
	/**
	 * Opens the output table dialog prepared for this object and returns the dialog's boolean
	 * result.
	 */
	public boolean showDialogEdit()
	{
		RepoDialogs repoDialog = RepoDialogs.prepareDialog(this);
		return repoDialog.showOutputTableDialog();
	}
	
	/**
	 * Opens the IDMS list dialog prepared for this object and returns its boolean result.
	 */
	public boolean showDialogListIdmsPD()
	{
		RepoDialogs repoDialog = RepoDialogs.prepareDialog(this);
		return repoDialog.showOutputTableListIdmsPDDialog();
	}
}
