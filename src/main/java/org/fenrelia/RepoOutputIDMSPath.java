/*
 * Maps one row of the OutputIDMSPaths repository table to an object and back. Rows come in through
 * a query result (get, via the result-struct constructor) or a JSON object. They go out as
 * parameterised SQL built by RepoAccess. change picks update, insert or delete from which of
 * before and after are null, and can wrap that call in a transaction. The same insert and delete
 * generators also build the "*STM:W*" backup scripts, so the SQL that is run and the SQL that is
 * saved always list the same columns in the same order.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.simple.JSONObject;

// GROUPID | OUTPUTTARGETNAME | OUTPUTTABLENAME | PATHNUMBER | PATHSEQUENCE | VALIDFROM | VALIDUNTIL | DESCRIPTION | PATHCONNECTTYPE | PATHRECORDNAME | PATHRECORDINDEX | PATHINDEXFIELDS | SETTONEXTMEMBER | FIELDSTONEXTMEMBER |
// 1| 2| 3| 4| 5| 6| 7| 8| 9|10|11|12|13|14
//-------------------------------------------------------------------
// GROUPID | OUTPUTTARGETNAME | OUTPUTTABLENAME | PATHNUMBER | PATHSEQUENCE | VALIDFROM | VALIDUNTIL keys
//-------------------------------------------------------------------

public class RepoOutputIDMSPath {

	/**
	 * Key columns from the header's key list: group, target, table, path number, path sequence,
	 * valid-from and valid-until. allKeyValuesSet checks these seven, and update, delete and get
	 * use them as filters. A path number or sequence of 0 counts as unset.
	 */
	String m_szGroupId;
	String m_szOutputTargetName;
	String m_szOutputTableName;
	int    m_nPathNumber;
	int    m_nPathSequence;
	String m_szValidFrom;
	String m_szValidUntil;
	/**
	 * The remaining seven columns are payload only: they are written by insert and update but
	 * never used to select a row.
	 */
	String m_szDescription;
	String m_szPathConnectType;
	String m_szPathRecordName;
	String m_szPathRecordIndex;
	String m_szPathIndexFields;
	String m_szSetToNextMember;
	String m_szFieldsToNextMember;


	public RepoOutputIDMSPath()
	{
		// Sets every string to "" rather than null, so equals and the length checks in
		// allKeyValuesSet work on a default object.
		init();
	}

	public RepoOutputIDMSPath( String szGroupId, String szOutputTargetName, String szOutputTableName, int nPathNumber, int nPathSequence, 
					       String szValidFrom, String szValidUntil, String szDescription, String szPathConnectType, String szPathRecordName, 
					       String szPathRecordIndex, String szPathIndexFields, String szSetToNextMember, String szFieldsToNextMember )
	{
		// References are stored as given, with no null or empty checks, so a caller can store null
		// strings here, unlike init.
		m_szGroupId = szGroupId;
		m_szOutputTargetName = szOutputTargetName;
		m_szOutputTableName = szOutputTableName;
		m_nPathNumber = nPathNumber;
		m_nPathSequence = nPathSequence;
		m_szValidFrom = szValidFrom;
		m_szValidUntil = szValidUntil;
		m_szDescription = szDescription;
		m_szPathConnectType = szPathConnectType;
		m_szPathRecordName = szPathRecordName;
		m_szPathRecordIndex = szPathRecordIndex;
		m_szPathIndexFields = szPathIndexFields;
		m_szSetToNextMember = szSetToNextMember;
		m_szFieldsToNextMember = szFieldsToNextMember;
	}

	public RepoOutputIDMSPath( RepoOutputIDMSPath Template )
	{
		// A null template gives the same empty object as the no-argument constructor instead of
		// failing.
		if ( Template != null )
		{
			m_szGroupId = Template.m_szGroupId;
			m_szOutputTargetName = Template.m_szOutputTargetName;
			m_szOutputTableName = Template.m_szOutputTableName;
			m_nPathNumber = Template.m_nPathNumber;
			m_nPathSequence = Template.m_nPathSequence;
			m_szValidFrom = Template.m_szValidFrom;
			m_szValidUntil = Template.m_szValidUntil;
			m_szDescription = Template.m_szDescription;
			m_szPathConnectType = Template.m_szPathConnectType;
			m_szPathRecordName = Template.m_szPathRecordName;
			m_szPathRecordIndex = Template.m_szPathRecordIndex;
			m_szPathIndexFields = Template.m_szPathIndexFields;
			m_szSetToNextMember = Template.m_szSetToNextMember;
			m_szFieldsToNextMember = Template.m_szFieldsToNextMember;
		}
		else
		{
			init();
		}
	}

	public RepoOutputIDMSPath( RepoResultStruct ResultStruct, int nRecord )
	{
		// Columns missing from the result keep these defaults, so a partial SELECT still gives a
		// usable object.
		init();

		RepoHeaderStruct	Header;

		int nColumns = ResultStruct.m_nColumns;
		for ( int nColumn = 0; nColumn < nColumns; nColumn++ ) {
			Header = ResultStruct.m_HeaderList.get(nColumn);
			
			// Header names are upper-cased before the switch, so "GroupId", "GROUPID" and
			// "groupid" all match. Columns with any other name fall to default and are ignored.
			String szColumnName = Header.m_szName.toUpperCase();	
			switch ( szColumnName ) {
				case "GROUPID":
					m_szGroupId = ResultStruct.getString(nRecord, nColumn);
					break;
				case "OUTPUTTARGETNAME":
					m_szOutputTargetName = ResultStruct.getString(nRecord, nColumn);
					break;
				case "OUTPUTTABLENAME":
					m_szOutputTableName = ResultStruct.getString(nRecord, nColumn);
					break;
				case "PATHNUMBER":
					// Only PATHNUMBER and PATHSEQUENCE are read with getInt. Every other column is
					// read as a string, including the validity columns.
					m_nPathNumber = ResultStruct.getInt(nRecord, nColumn);
					break;
				case "PATHSEQUENCE":
					m_nPathSequence = ResultStruct.getInt(nRecord, nColumn);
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
				case "PATHCONNECTTYPE":
					m_szPathConnectType = ResultStruct.getString(nRecord, nColumn);
					break;
				case "PATHRECORDNAME":
					m_szPathRecordName = ResultStruct.getString(nRecord, nColumn);
					break;
				case "PATHRECORDINDEX":
					m_szPathRecordIndex = ResultStruct.getString(nRecord, nColumn);
					break;
				case "PATHINDEXFIELDS":
					m_szPathIndexFields = ResultStruct.getString(nRecord, nColumn);
					break;
				case "SETTONEXTMEMBER":
					m_szSetToNextMember = ResultStruct.getString(nRecord, nColumn);
					break;
				case "FIELDSTONEXTMEMBER":
					m_szFieldsToNextMember = ResultStruct.getString(nRecord, nColumn);
					break;
				default:
					// do nothing
					break;
			}

		}
	}

	public RepoOutputIDMSPath( JSONObject jobject )
	{
		this( jobject, "" );
	}

	/**
	 * szFirstCharsToIgnore is used only for its length, never its content, so its characters are
	 * not compared with the key. That many leading characters are cut from every key. Example:
	 * prefix "x_" (length 2) turns key "p_PathNumber" into "P_PATHNUMBER" and then "PATHNUMBER".
	 */
	public RepoOutputIDMSPath( JSONObject jobject, String szFirstCharsToIgnore )
	{
		init();
		if ( jobject != null )
		{
			String szKey;
			String szKeyToMatch;
			Object oValue;
			Iterator<String> keys = jobject.keySet().iterator();

			int nFirstCharsToIgnore = szFirstCharsToIgnore.length();

			while( keys.hasNext() ) 
			{
				szKey = keys.next();
				// The value is fetched with the original key, before the key is upper-cased and
				// trimmed below.
				oValue = jobject.get(szKey);
				
				szKey = szKey.toUpperCase();
				if ( nFirstCharsToIgnore > 0 )
				{
					// A key no longer than the prefix becomes "", which matches no case and is
					// skipped.
					if ( szKey.length() > nFirstCharsToIgnore )
					{
						szKey = szKey.substring(nFirstCharsToIgnore);
					}
					else
					{
						szKey = "";
					}
				}

				// Numeric values are reduced to an int up front, whatever the key. json-simple
				// parses integers as Long, and intValue keeps only the low 32 bits, so values
				// outside the int range wrap. A value of any other type leaves nValue at 0.
				int nValue = 0;
				if ( oValue instanceof Long )
				{	
					nValue = ((Long)oValue).intValue();
				}
                else if ( oValue instanceof java.lang.Integer )
				{
					nValue = ((Integer)oValue).intValue();
				}
                else if ( oValue instanceof java.lang.Short )
				{
					nValue = ((Short)oValue).intValue();
				}
                
				szKeyToMatch = szKey;
				// With no default branch, unknown keys are ignored. If two keys become the same
				// after trimming and upper-casing, the one iterated last wins. String fields take
				// the value by direct cast, so a JSON null stores null here instead of "".
				switch ( szKeyToMatch )
				{
					case "GROUPID":
					 m_szGroupId = (String)oValue;
					 break;
					case "OUTPUTTARGETNAME":
					 m_szOutputTargetName = (String)oValue;
					 break;
					case "OUTPUTTABLENAME":
					 m_szOutputTableName = (String)oValue;
					 break;
					case "PATHNUMBER":
					 m_nPathNumber = nValue;
					 break;
					case "PATHSEQUENCE":
					 m_nPathSequence = nValue;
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
					case "PATHCONNECTTYPE":
					 m_szPathConnectType = (String)oValue;
					 break;
					case "PATHRECORDNAME":
					 m_szPathRecordName = (String)oValue;
					 break;
					case "PATHRECORDINDEX":
					 m_szPathRecordIndex = (String)oValue;
					 break;
					case "PATHINDEXFIELDS":
					 m_szPathIndexFields = (String)oValue;
					 break;
					case "SETTONEXTMEMBER":
					 m_szSetToNextMember = (String)oValue;
					 break;
					case "FIELDSTONEXTMEMBER":
					 m_szFieldsToNextMember = (String)oValue;
					 break;
				}
			}
		}
	}

	/**
	 * Public so a caller can reset an existing object. Empty strings and zeros are also the
	 * "unset" values that allKeyValuesSet rejects.
	 */
	public void init()
	{
		m_szGroupId = "";
		m_szOutputTargetName = "";
		m_szOutputTableName = "";
		m_nPathNumber = 0;
		m_nPathSequence = 0;
		m_szValidFrom = "";
		m_szValidUntil = "";
		m_szDescription = "";
		m_szPathConnectType = "";
		m_szPathRecordName = "";
		m_szPathRecordIndex = "";
		m_szPathIndexFields = "";
		m_szSetToNextMember = "";
		m_szFieldsToNextMember = "";
	}

	/**
	 * Compares all fourteen columns, not just the keys, so two rows with the same key but
	 * different descriptions are not equal. Its parameter is RepoOutputIDMSPath, not Object, so
	 * this overloads Object.equals and is picked only when the argument's static type is this
	 * class. It calls equals on this object's strings and reads CompareWith's fields, so
	 * CompareWith must not be null.
	 */
	public boolean equals ( RepoOutputIDMSPath CompareWith )
	{
		if (	m_szGroupId.equals(CompareWith.m_szGroupId ) &&
				m_szOutputTargetName.equals(CompareWith.m_szOutputTargetName) &&
				m_szOutputTableName.equals(CompareWith.m_szOutputTableName) &&
				m_nPathNumber == CompareWith.m_nPathNumber &&
				m_nPathSequence == CompareWith.m_nPathSequence &&
				m_szValidFrom.equals(CompareWith.m_szValidFrom) &&
				m_szValidUntil.equals(CompareWith.m_szValidUntil) &&
				m_szDescription.equals(CompareWith.m_szDescription) &&
				m_szPathConnectType.equals(CompareWith.m_szPathConnectType) &&
				m_szPathRecordName.equals(CompareWith.m_szPathRecordName) &&
				m_szPathRecordIndex.equals(CompareWith.m_szPathRecordIndex) &&
				m_szPathIndexFields.equals(CompareWith.m_szPathIndexFields) &&
				m_szSetToNextMember.equals(CompareWith.m_szSetToNextMember) &&
				m_szFieldsToNextMember.equals(CompareWith.m_szFieldsToNextMember) 
			)
		{
			return true;
		}

		return false;
	}

	public boolean allKeyValuesSet()
	{

		// Only the seven key columns are checked. Example: a row with all strings filled but
		// PathSequence 0 returns false.
		if (	m_szGroupId != null && 
				m_szGroupId.length() > 0 &&
				m_szOutputTargetName != null &&
				m_szOutputTargetName.length() > 0 &&
				m_szOutputTableName != null &&
				m_szOutputTableName.length() > 0 &&
				m_nPathNumber != 0 &&
				m_nPathSequence != 0 &&
				m_szValidFrom != null &&
				m_szValidFrom.length() > 0 &&
				m_szValidUntil != null &&
				m_szValidUntil.length() > 0 
			)
		{
			return true;
		}

		return false;
	}

	public static RepoOutputIDMSPath clone( RepoOutputIDMSPath ObjectToClone )
	{
		
		// Null in gives null out. The instance clone below always returns a new copy.
		if ( ObjectToClone != null)	
		{
			return new RepoOutputIDMSPath(ObjectToClone);
		}

		return null;
	}

	public RepoOutputIDMSPath clone( )
	{
		// Uses the copy constructor. The strings are shared, which is harmless because Java
		// strings are immutable.
		return new RepoOutputIDMSPath( this );
	}

	public static ArrayList<RepoOutputIDMSPath> get( String szGroupId, String szOutputTargetName, String szOutputTableName, int nPathNumber, 
														   int nPathSequence, String szValidFrom, String szValidUntil)
	{

		RepoOutputIDMSPath RepoStruct;
		ArrayList<RepoOutputIDMSPath> OutputIDMSPaths;

		String szQuery = "SELECT * FROM <SCHEMA><CREATOR>OutputIDMSPaths ";
		// Each argument is offered to addToWhere. The 0 passed with the int columns is handed over
		// along with the value.
		String szWhere = "WHERE ";

		szWhere = RepoAccess.addToWhere( szWhere, "GroupId", szGroupId );
		szWhere = RepoAccess.addToWhere( szWhere, "OutputTargetName", szOutputTargetName );
		szWhere = RepoAccess.addToWhere( szWhere, "OutputTableName", szOutputTableName );
		szWhere = RepoAccess.addToWhere( szWhere, "PathNumber", nPathNumber, 0);
		szWhere = RepoAccess.addToWhere( szWhere, "PathSequence", nPathSequence, 0);
		szWhere = RepoAccess.addToWhere( szWhere, "ValidFrom", szValidFrom );
		szWhere = RepoAccess.addToWhere( szWhere, "ValidUntil", szValidUntil );

		// "WHERE " is six characters long, so the clause is added only when addToWhere appended at
		// least one condition. Otherwise the query reads the whole table.
		if ( szWhere.length() > 6 )
		{
		    szQuery += szWhere;
		}

		// Sorts by column position. If the table columns follow the header order (group, target,
		// table, number, sequence, from, until), this sorts by group, target, table, validity
		// period, then path number and sequence.
		szQuery += " ORDER BY 1, 2, 3, 6, 7, 4, 5";

		RepoResultStruct ResultStruct;

		ReturnStruct RS = RepoAccess.repositorySql( szQuery, true );
		// Returns null on any query or parse failure. A successful query with no rows returns an
		// empty list, so callers can tell "failed" from "nothing found".
		if ( RS != null && RS.bResult && RS.lErrCode == 0 ) 
		{
			ResultStruct  = RepoAccess.createResultStruct( RS.szResult );
			if ( ResultStruct != null )
			{
				OutputIDMSPaths = new ArrayList<RepoOutputIDMSPath>();
				for( int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++ )
				{
					RepoStruct = new RepoOutputIDMSPath( ResultStruct, nRecord );
					OutputIDMSPaths.add(RepoStruct);
				}
				return OutputIDMSPaths;
			}
		}
		return null;
	}

	/**
	 * bCreateUndo is accepted but not read in this method.
	 */
	public static RepoChangeReturnStruct change( RepoOutputIDMSPath before, RepoOutputIDMSPath after, boolean bCreateUndo, boolean bTransactionHandling )
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		// With both sides null there is nothing to do: code 257 is returned before any transaction
		// is started.
		if ( before == null && after == null )
		{
			RCRS.m_nRc = 257;
			return RCRS;
		}

		ReturnStruct RS;

		if ( bTransactionHandling )
		{
			RS = RepoAccess.transactionStart();
			// Start counts as failed only when RS exists, bResult is false and the error code is
			// non-zero. A null RS goes on to the change.
			if ( RS != null && !RS.bResult && RS.lErrCode != 0 )
			{
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return RCRS;
			}
		}

		// The three null patterns exclude each other, so exactly one of update, insert or delete
		// runs. The before == null && after == null case was already handled above.
		if ( before != null && after != null ) 
		{
			RCRS = update( before, after );
		}
		
		if ( before == null && after != null ) 
		{
			RCRS = insert( after );
		}
		
		if ( before != null && after == null ) 
		{
			RCRS = delete( before );
		}

		if ( bTransactionHandling )
		{
			RS = null;
			// transactionEnd gets true only when the change returned rc 0, and false for any other
			// result.
			if ( RCRS != null && RCRS.m_nRc == 0 )
			{
				RS = RepoAccess.transactionEnd(true);
			}
			else
			{
				RS = RepoAccess.transactionEnd(false);
			}

			// A failure while ending the transaction replaces the change's own result with 768 and
			// the SQL error, so the earlier rc is lost.
			if ( RS != null && !RS.bResult && RS.lErrCode != 0 )
			{
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
				return RCRS;
			}
		}
		return RCRS;
	}

	private static RepoChangeReturnStruct update( RepoOutputIDMSPath before, RepoOutputIDMSPath after)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if ( before == null || after == null ) 
		{
			RCRS.m_nRc = 257;
			return RCRS;
		}

		ReturnStruct RS;
		// Every column, the key columns included, is set from after, while the WHERE below matches
		// before. This lets one update change a row's key.
		String szUpdate = "UPDATE <SCHEMA><CREATOR>OutputIDMSPaths SET GroupId = <PMARKER>, OutputTargetName = <PMARKER>, OutputTableName = <PMARKER>, PathNumber = <PMARKER>, PathSequence = <PMARKER>, ValidFrom = <PMARKER>, ValidUntil = <PMARKER>, Description = <PMARKER>, PathConnectType = <PMARKER>, PathRecordName = <PMARKER>, PathRecordIndex = <PMARKER>, PathIndexFields = <PMARKER>, SetToNextMember = <PMARKER>, FieldsToNextMember = <PMARKER> ";

		String szWhere = "";
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		// Only Description goes through escapeIfNeeded. Description, PathIndexFields and
		// FieldsToNextMember are also the only columns added with the extra true flag.
		String szEscDescription		=	RepoAccess.escapeIfNeeded( after.m_szDescription	  );

		RepoAccess.addPara( Parameter, "GroupId", after.m_szGroupId );
		RepoAccess.addPara( Parameter, "OutputTargetName", after.m_szOutputTargetName );
		RepoAccess.addPara( Parameter, "OutputTableName", after.m_szOutputTableName );
		RepoAccess.addPara( Parameter, "PathNumber", after.m_nPathNumber );
		RepoAccess.addPara( Parameter, "PathSequence", after.m_nPathSequence );
		RepoAccess.addPara( Parameter, "ValidFrom", after.m_szValidFrom );
		RepoAccess.addPara( Parameter, "ValidUntil", after.m_szValidUntil );
		RepoAccess.addPara( Parameter, "Description", szEscDescription, true );
		RepoAccess.addPara( Parameter, "PathConnectType", after.m_szPathConnectType );
		RepoAccess.addPara( Parameter, "PathRecordName", after.m_szPathRecordName );
		RepoAccess.addPara( Parameter, "PathRecordIndex", after.m_szPathRecordIndex );
		RepoAccess.addPara( Parameter, "PathIndexFields", after.m_szPathIndexFields, true );
		RepoAccess.addPara( Parameter, "SetToNextMember", after.m_szSetToNextMember );
		RepoAccess.addPara( Parameter, "FieldsToNextMember", after.m_szFieldsToNextMember, true );

		// addWhereAndPara appends to the same Parameter list, after the fourteen SET values. The
		// parameter order must match the order of the <PMARKER>s in the final string: SET markers
		// first, then WHERE markers.
		szWhere = "WHERE ";
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "GroupId", before.m_szGroupId );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "OutputTableName", before.m_szOutputTableName );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "PathNumber", before.m_nPathNumber, 0);
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "PathSequence", before.m_nPathSequence, 0);
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "ValidFrom", before.m_szValidFrom );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "ValidUntil", before.m_szValidUntil );

		// As in get, "WHERE " alone (six characters) is left off.
		if ( szWhere.length() > 6 )
		{
		    szUpdate += szWhere;
		}
		szUpdate = RepoAccess.createInternalSqlFormat( szUpdate, Parameter );
 
		RS = RepoAccess.repositorySql( szUpdate );
		RCRS = RepoAccess.evaluateReturnStruct( RS, "RepoOutputIDMSPath", "Update", szUpdate );

		return RCRS;
	}


	private static RepoChangeReturnStruct delete( RepoOutputIDMSPath before )
	{
		// Filters only on before's key columns, the same way update builds its WHERE clause.
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if ( before == null ) 
		{
			RCRS.m_nRc = 257;
			return RCRS;
		}

		ReturnStruct RS;
		
		String szDelete = "DELETE FROM <SCHEMA><CREATOR>OutputIDMSPaths ";
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		String szWhere = "WHERE ";

		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "GroupId", before.m_szGroupId );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "OutputTableName", before.m_szOutputTableName );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "PathNumber", before.m_nPathNumber, 0);
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "PathSequence", before.m_nPathSequence, 0);
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "ValidFrom", before.m_szValidFrom );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "ValidUntil", before.m_szValidUntil );

		if ( szWhere.length() > 6 )
		{
		    szDelete += szWhere;
		}
		szDelete = RepoAccess.createInternalSqlFormat( szDelete, Parameter );

		RS = RepoAccess.repositorySql( szDelete );
		RCRS = RepoAccess.evaluateReturnStruct( RS, "RepoOutputIDMSPath", "Delete", szDelete );

		return RCRS;
	}

	private static RepoChangeReturnStruct insert( RepoOutputIDMSPath after )
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if ( after == null ) 
		{
			RCRS.m_nRc = 257;
			return RCRS;
		}

		ReturnStruct RS;
		
		// Shares generateInsertSQL with getBackupStatements, so a run insert and a backup insert
		// are the same text.
		String szInsert = generateInsertSQL ( after );

		RS = RepoAccess.repositorySql( szInsert );
		RCRS = RepoAccess.evaluateReturnStruct( RS, "RepoOutputIDMSPath", "Insert", szInsert );

		return RCRS;
	}
	
	private static String generateInsertSQL ( RepoOutputIDMSPath outputIDMSPath ) 
	{
		String szInsert = "INSERT INTO <SCHEMA><CREATOR>OutputIDMSPaths (GroupId, OutputTargetName, OutputTableName, PathNumber, PathSequence, ValidFrom, ValidUntil, Description, PathConnectType, PathRecordName, PathRecordIndex, PathIndexFields, SetToNextMember, FieldsToNextMember) values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";

		String szEscDescription		=	RepoAccess.escapeIfNeeded( outputIDMSPath.m_szDescription	  );

		// Fourteen parameters in the same order as the fourteen columns and markers. Adding a
		// column means changing the column list, the marker list and this sequence together.
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

		RepoAccess.addPara( Parameter, "GroupId", outputIDMSPath.m_szGroupId );
		RepoAccess.addPara( Parameter, "OutputTargetName", outputIDMSPath.m_szOutputTargetName );
		RepoAccess.addPara( Parameter, "OutputTableName", outputIDMSPath.m_szOutputTableName );
		RepoAccess.addPara( Parameter, "PathNumber", outputIDMSPath.m_nPathNumber );
		RepoAccess.addPara( Parameter, "PathSequence", outputIDMSPath.m_nPathSequence );
		RepoAccess.addPara( Parameter, "ValidFrom", outputIDMSPath.m_szValidFrom );
		RepoAccess.addPara( Parameter, "ValidUntil", outputIDMSPath.m_szValidUntil );
		RepoAccess.addPara( Parameter, "Description", szEscDescription, true );
		RepoAccess.addPara( Parameter, "PathConnectType", outputIDMSPath.m_szPathConnectType );
		RepoAccess.addPara( Parameter, "PathRecordName", outputIDMSPath.m_szPathRecordName );
		RepoAccess.addPara( Parameter, "PathRecordIndex", outputIDMSPath.m_szPathRecordIndex );
		RepoAccess.addPara( Parameter, "PathIndexFields", outputIDMSPath.m_szPathIndexFields, true );
		RepoAccess.addPara( Parameter, "SetToNextMember", outputIDMSPath.m_szSetToNextMember );
		RepoAccess.addPara( Parameter, "FieldsToNextMember", outputIDMSPath.m_szFieldsToNextMember, true );

		szInsert = RepoAccess.createInternalSqlFormat( szInsert, Parameter );

		return szInsert;
	}


	private static String generateDeleteSQL ( RepoOutputIDMSPath outputIDMSPath, boolean bOneStatementForAll ) 
	{
		String szDelete = "DELETE FROM <SCHEMA><CREATOR>OutputIDMSPaths where GroupId = <PMARKER> AND OutputTargetName = <PMARKER> AND OutputTableName = <PMARKER> AND PathNumber = <PMARKER> AND PathSequence = <PMARKER> AND ValidFrom = <PMARKER> AND ValidUntil = <PMARKER>";
		// With bOneStatementForAll the statement leaves out PathNumber and PathSequence. It then
		// deletes every path of one group, target, table and validity period.
		if ( bOneStatementForAll ) {
			szDelete = "DELETE FROM <SCHEMA><CREATOR>OutputIDMSPaths where GroupId = <PMARKER> AND OutputTargetName = <PMARKER> AND OutputTableName = <PMARKER> AND ValidFrom = <PMARKER> AND ValidUntil = <PMARKER>";
		}

		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

		RepoAccess.addPara( Parameter, "GroupId", outputIDMSPath.m_szGroupId );
		RepoAccess.addPara( Parameter, "OutputTargetName", outputIDMSPath.m_szOutputTargetName );
		RepoAccess.addPara( Parameter, "OutputTableName", outputIDMSPath.m_szOutputTableName );
		// The two number parameters are skipped in the same case, so the parameter count still
		// matches the five markers left in the shorter statement.
		if ( !bOneStatementForAll ) {
			RepoAccess.addPara( Parameter, "PathNumber", outputIDMSPath.m_nPathNumber );
			RepoAccess.addPara( Parameter, "PathSequence", outputIDMSPath.m_nPathSequence );
		}
		RepoAccess.addPara( Parameter, "ValidFrom", outputIDMSPath.m_szValidFrom );
		RepoAccess.addPara( Parameter, "ValidUntil", outputIDMSPath.m_szValidUntil );

		szDelete = RepoAccess.createInternalSqlFormat( szDelete, Parameter );

		return szDelete;
	}

	public static String getBackupStatements ( ArrayList<RepoOutputIDMSPath> outputIDMSPathArray )
	{
		// Null or empty input gives "". Otherwise there is one line per row: the "*STM:W*" prefix,
		// then the insert, then a newline.
		String BackupStatements = "";
		if ( outputIDMSPathArray != null && outputIDMSPathArray.size() != 0 )
		{
			for ( RepoOutputIDMSPath outputIDMSPath : outputIDMSPathArray ) {
				BackupStatements += "*STM:W*" + generateInsertSQL ( outputIDMSPath ) + "\n";
			}
		}
		return BackupStatements;
	}

	public static String getBackupDeleteStatements ( ArrayList<RepoOutputIDMSPath> outputIDMSPathArray, boolean bOneStatementForAll )
	{
		String BackupStatements = "";
		if ( outputIDMSPathArray != null && outputIDMSPathArray.size() != 0 )
		{
			// In one-statement mode only the first element is used, because its shorter delete
			// already covers every path sharing its group, target, table and validity. This
			// assumes the list holds paths of a single such group.
			for ( RepoOutputIDMSPath outputIDMSPath : outputIDMSPathArray ) {
				BackupStatements += "*STM:W*" + generateDeleteSQL ( outputIDMSPath, bOneStatementForAll ) + "\n";
				if ( bOneStatementForAll ) {
					break;
				}
			}
		}
		return BackupStatements;
	}

	public boolean showDialogEdit()
	{
		return showDialogEdit( false );
	}

	public boolean showDialogEdit( boolean bCreateNew )
	{
		RepoDialogs repoDialog;

		// prepareDialog gets this object and the create-new flag. The boolean returned comes from
		// showOutputTableIdmsPdDialog.
		repoDialog = RepoDialogs.prepareDialog(this, bCreateNew);
		return repoDialog.showOutputTableIdmsPdDialog();
	}


}
