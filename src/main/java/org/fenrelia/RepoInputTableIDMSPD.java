/*
 * Holds one row of the repository table InputTablesIDMSPD and moves it between query results,
 * JSON, edit dialogs and SQL. Constructors fill the fourteen fields from explicit values, another
 * instance, a result row or a JSON object; the result-row and JSON forms start from init's empty
 * values. Static helpers measure the owner field list against FIELDS_MAX_LEN and build the message
 * shown when it is too long. get runs a SELECT filtered by key values, change picks update, insert
 * or delete from which of its before and after rows is null, optionally inside a transaction, and
 * the insert and delete texts can also be written out as backup statements.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.simple.JSONObject;

public class RepoInputTableIDMSPD {

	/**
	 * GroupId, SourceName, OwnerPathSeq, LevelSequence, ValidFrom and ValidUntil form the key: get
	 * filters by them, update and delete locate rows by the before row's values of them, and
	 * allKeyValuesSet requires all six.
	 */
	String		m_szGroupId;
	String		m_szSourceName;
	int				m_nOwnerPathSeq;
	int				m_nLevelSequence;
	String		m_szValidFrom;
	String		m_szValidUntil;
	String		m_szDescription;
	String		m_szRecordName;
	String		m_szAreaName;
	int				m_nRecordID;
	String		m_szSetName;
	String		m_szSetAreaName;
	/**
	 * Owner field list; validateFields measures its length against FIELDS_MAX_LEN.
	 */
	String		m_szFields;
	String		m_szUpdateQuerySQL;

	// maximum number of characters the repository can store for the owner field list
	public static final int FIELDS_MAX_LEN = 250;

	// number of characters of an (offset,length) tuple
	public static int tupleCost( int nOffset, int nLength )
	{
		// Width depends on digit counts: (12,4) gives "(12,4)", 6 characters, while (100,8) gives
		// "(100,8)", 7.
		String szTuple = String.format( "(%d,%d)", nOffset, nLength ) ;
		return ( szTuple.length() ) ;
	}


	// number of characters the NEXT/PRIOR/OWNER pointer markers add to the field list;
	// a position of 0 or less means that the marker is not used
	public static int markerCost( int nNextPos, int nPriorPos,
								  int nOwnerPos )
	{
		// Each marker's offset is (position - 1) * 4 with length 4, so only the digits of the
		// offset change its cost. Example: next 3, prior 0, owner 1 give "NEXT(8,4)" (9) plus
		// "OWNER(0,4)" (10), 19 in total.
		int nLen = 0 ;
		
		if(nNextPos>0)
		{
			nLen = nLen +
				String.format( "NEXT(%d,%d)",
					(nNextPos -1)*4, 4 ).length() ;
		}
		if(nPriorPos>0)
		{
			nLen = nLen +
				String.format( "PRIOR(%d,%d)",
					(nPriorPos -1)*4, 4 ).length() ;
		}
		if(nOwnerPos>0)
		{
			nLen = nLen +
				String.format( "OWNER(%d,%d)",
					(nOwnerPos -1)*4, 4 ).length() ;
		}

		return( nLen ) ;
	}


	// returns the number of characters by which the owner field list exceeds
	// FIELDS_MAX_LEN, or 0 if it fits (or is null)
	public static int fieldsOverflow( String szFields )
	{
		if( szFields == null ) { return( 0 ) ; }
		// Example: 262 characters give 12, exactly 250 give 0; the negative difference for a
		// shorter list is clamped to 0.
		int nOver = szFields.length() - FIELDS_MAX_LEN ;
		return( ( nOver > 0 ? nOver : 0 ) ) ;
	}


	// checks whether the owner field list fits into the repository column.
	// In:
	//   szFields       The owner field list
	//   szRecordName   The owner record's name
	//   nOwnerPathSeq  The owner path sequence
	//   nLevelSequence The owner level sequence
	// Result:
	//   null           The list is OK.
	//   message text   The owner field list is too long.
	public static String validateFields( String szFields,
										 String szRecordName,
										 int nOwnerPathSeq,
										 int nLevelSequence )
	{
		// Passes a marker length of 0, so the message never mentions the navigation pointers.
		return( validateFields( szFields, szRecordName,
								nOwnerPathSeq, nLevelSequence, 0 ) ) ;
	}
										 
	/**
	 * Same check, but a positive nMarkerLen adds a sentence naming how many of the characters the
	 * pointer markers need and offers switching them off as an alternative.
	 */
	public static String validateFields( String szFields,
										 String szRecordName,
										 int nOwnerPathSeq,
										 int nLevelSequence,
									     int nMarkerLen )
	{
		int		nOver ;

		nOver = fieldsOverflow( szFields ) ;
		// A null list also ends here, since fieldsOverflow returns 0 for it, so szFields is
		// non-null below.
		if( nOver == 0 ) { return( null ) ; }

		String szRecord = (szRecordName == null ? "" : szRecordName.trim()) ;
		String szMsg ;
		szMsg = String.format(
			"Too many owner fields are selected for IDMS record '%s' (owner path %d, level %d). "
			+ "The field list needs %d characters, but the repository can store a maximum of %d.",
			szRecord, nOwnerPathSeq, nLevelSequence, szFields.length(), FIELDS_MAX_LEN ) ;
		if( nMarkerLen > 0 )
		{
			szMsg += String.format(
				" %d of those characters are needed for the NEXT/PRIOR/OWNER navigation pointers.",
				nMarkerLen ) ;
		}
		// Example: a 253-character list gives nOver 3 and "at least 3 characters shorter"; exactly
		// 251 characters give the singular "character".
		szMsg += String.format(
			" Please deselect owner fields of this record until the field list is at least %d %s shorter",
			nOver, ((nOver == 1) ? "character" : "characters") ) ;
		if( nMarkerLen > 0 ) { szMsg += ", or switch the navigation pointers off" ; }
		szMsg += ", and repeat the import." ;
		return( szMsg ) ;
	}


	/**
	 * All text fields start as empty strings and numbers as 0, so the String.equals calls in
	 * equals can run on a fresh instance.
	 */
	public RepoInputTableIDMSPD()
	{
		init();
	}

	public RepoInputTableIDMSPD( String szGroupId, String szSourceName, 
									int nOwnerPathSeq, int nLevelSequence, 
									String szValidFrom, String szValidUntil, 
									String szDescription, String szRecordName, 
									String szAreaName, int nRecordID, 
									String szSetName, String szSetAreaName, 
									String szFields, String szUpdateQuerySQL )
	{
		m_szGroupId = szGroupId;
		m_szSourceName = szSourceName;
		m_nOwnerPathSeq = nOwnerPathSeq;
		m_nLevelSequence = nLevelSequence;
		m_szValidFrom = szValidFrom;
		m_szValidUntil = szValidUntil;
		m_szDescription = szDescription;
		m_szRecordName = szRecordName;
		m_szAreaName = szAreaName;
		m_nRecordID = nRecordID;
		m_szSetName = szSetName;
		m_szSetAreaName = szSetAreaName;
		m_szFields = szFields;
		m_szUpdateQuerySQL = szUpdateQuerySQL;
	}

	/**
	 * Copies every field from Template, sharing its String references; a null Template yields the
	 * same state as the default constructor.
	 */
	public RepoInputTableIDMSPD( RepoInputTableIDMSPD Template )
	{
		if( Template != null) {
			m_szGroupId = Template.m_szGroupId;
			m_szSourceName = Template.m_szSourceName;
			m_nOwnerPathSeq = Template.m_nOwnerPathSeq;
			m_nLevelSequence = Template.m_nLevelSequence;
			m_szValidFrom = Template.m_szValidFrom;
			m_szValidUntil = Template.m_szValidUntil;
			m_szDescription = Template.m_szDescription;
			m_szRecordName = Template.m_szRecordName;
			m_szAreaName = Template.m_szAreaName;
			m_nRecordID = Template.m_nRecordID;
			m_szSetName = Template.m_szSetName;
			m_szSetAreaName = Template.m_szSetAreaName;
			m_szFields = Template.m_szFields;
			m_szUpdateQuerySQL = Template.m_szUpdateQuerySQL;
		}
		else {
			init();
		}
	}
	
	/**
	 * Reads row nRecord of a query result by column header name, compared in upper case, so header
	 * case does not matter. Columns with other names are skipped, and fields whose column is
	 * absent keep the init values. The continue statements continue the column loop, not the
	 * switch.
	 */
	public RepoInputTableIDMSPD( RepoResultStruct ResultStruct, int nRecord )
	{
		int					nColumn;
		int					nColumns=0;
		RepoHeaderStruct	Header=null;
		
		init();
		nColumns = ResultStruct.m_nColumns;
		
		for( nColumn=0;nColumn<nColumns;nColumn++ ) 
		{
			Header = ResultStruct.m_HeaderList.get(nColumn);
			String szKey = Header.m_szName.toUpperCase();
			
			switch( szKey ) {
				case "GROUPID":
					m_szGroupId = ResultStruct.getString( nRecord, nColumn );
					continue;
				case "SOURCENAME":
					m_szSourceName = ResultStruct.getString( nRecord, nColumn );
					continue;
				case "OWNERPATHSEQ":
					m_nOwnerPathSeq = ResultStruct.getInt( nRecord, nColumn );
					continue;
				case "LEVELSEQUENCE":
					m_nLevelSequence = ResultStruct.getInt( nRecord, nColumn );
					continue;
				case "VALIDFROM":
					m_szValidFrom = ResultStruct.getString( nRecord, nColumn );
					continue;
				case "VALIDUNTIL":
					m_szValidUntil = ResultStruct.getString( nRecord, nColumn );
					continue;
				case "DESCRIPTION":
					m_szDescription = ResultStruct.getString( nRecord, nColumn );
					continue;
				case "RECORDNAME":
					m_szRecordName = ResultStruct.getString( nRecord, nColumn );
					continue;
				case "AREANAME":
					m_szAreaName = ResultStruct.getString( nRecord, nColumn );
					continue;
				case "RECORDID":
					m_nRecordID = ResultStruct.getInt( nRecord, nColumn );
					continue;
				case "SETNAME":
					m_szSetName = ResultStruct.getString( nRecord, nColumn );
					continue;
				case "SETAREANAME":
					m_szSetAreaName = ResultStruct.getString( nRecord, nColumn );
					continue;
				case "FIELDS":
					m_szFields = ResultStruct.getString( nRecord, nColumn );
					continue;
				case "UPDATEQUERYSQL":
					m_szUpdateQuerySQL = ResultStruct.getString( nRecord, nColumn );
					continue;
			}
		}
	}
	
	public RepoInputTableIDMSPD( JSONObject jobject )
	{
		this( jobject, "" );
	}

	/**
	 * Keys name the columns in any case, optionally behind a prefix: only the length of
	 * szFirstCharsToIgnore is used, and that many leading characters are cut from each key.
	 * Example: with "IP_" the key "ip_GroupId" becomes "GROUPID".
	 */
	public RepoInputTableIDMSPD( JSONObject jobject, String szFirstCharsToIgnore )
	{
		init();
		// A null object leaves the init values.
		if( jobject == null )
		{
			return;
		}
		
		Iterator<String> keys = jobject.keySet().iterator();
		int nFirstCharsToIgnore = szFirstCharsToIgnore.length();

		while( keys.hasNext() )
		{ 
			String szKey = keys.next();
			Object oValue = jobject.get( szKey );
			szKey = szKey.toUpperCase();
			if( nFirstCharsToIgnore > 0 ) {
				// A key no longer than the prefix becomes "", which matches no case and is
				// ignored.
				if( szKey.length() > nFirstCharsToIgnore ) {
					szKey = szKey.substring( nFirstCharsToIgnore );
				}
				else {
					szKey = "";
				}
			}
			// Numbers are reduced to int: json-simple parses integers as Long, and intValue keeps
			// only the low 32 bits, so a value above Integer.MAX_VALUE wraps. Any non-numeric
			// value leaves nValue at 0, which the numeric cases then store.
			int nValue = 0;
			if( oValue instanceof Long ) {
				nValue = ((Long)oValue).intValue();
			}
			else {
				if( oValue instanceof Integer ) {
					nValue = (Integer)oValue;
				}
				else {
					if( oValue instanceof Short ) {
						nValue = ((Short)oValue).intValue();
					}
				}
			}
			
			// Text cases cast the raw value, so those keys must hold strings; a JSON null stores
			// null rather than the empty init value.
			switch( szKey ) {
				case "GROUPID":
					m_szGroupId = (String)oValue;
					continue;
				case "SOURCENAME":
					m_szSourceName =(String)oValue;
					continue;
				case "OWNERPATHSEQ":
					m_nOwnerPathSeq = nValue;
					continue;
				case "LEVELSEQUENCE":
					m_nLevelSequence = nValue;
					continue;
				case "VALIDFROM":
					m_szValidFrom = (String)oValue;
					continue;
				case "VALIDUNTIL":
					m_szValidUntil = (String)oValue;
					continue;
				case "DESCRIPTION":
					m_szDescription = (String)oValue;
					continue;
				case "RECORDNAME":
					m_szRecordName = (String)oValue;
					continue;
				case "AREANAME":
					m_szAreaName = (String)oValue;
					continue;
				case "RECORDID":
					m_nRecordID = nValue;
					continue;
				case "SETNAME":
					m_szSetName = (String)oValue;
					continue;
				case "SETAREANAME":
					m_szSetAreaName = (String)oValue;
					continue;
				case "FIELDS":
					m_szFields = (String)oValue;
					continue;
				case "UPDATEQUERYSQL":
					m_szUpdateQuerySQL = (String)oValue;
					continue;
			}
		}
	}
	
	/**
	 * Resets every field to the empty state; the default, null-template, result-row and JSON
	 * constructors start here.
	 */
	public void init()
	 {
		m_szGroupId = "";
		m_szSourceName = "";
		m_nOwnerPathSeq = 0;
		m_nLevelSequence = 0;
		m_szValidFrom = "";
		m_szValidUntil = "";
		m_szDescription = "";
		m_szRecordName = "";
		m_szAreaName = "";
		m_nRecordID = 0;
		m_szSetName = "";
		m_szSetAreaName = "";
		m_szFields = "";
		m_szUpdateQuerySQL = "";
	}
	
	/**
	 * Compares all fourteen fields, text by String.equals and numbers by ==; this instance's text
	 * fields must be non-null, and CompareWith must not be null. The parameter type is this class,
	 * not Object, so this method is chosen only when the argument's static type is
	 * RepoInputTableIDMSPD.
	 */
	public boolean equals(RepoInputTableIDMSPD CompareWith)
	{
		if( ( m_szGroupId.equals(CompareWith.m_szGroupId) )
			&&
			( m_szSourceName.equals(CompareWith.m_szSourceName) )
			&&
			( m_nOwnerPathSeq == CompareWith.m_nOwnerPathSeq)
			&&
			( m_nLevelSequence == CompareWith.m_nLevelSequence)
			&&
			( m_szValidFrom.equals(CompareWith.m_szValidFrom) )
			&&
			( m_szValidUntil.equals(CompareWith.m_szValidUntil) )
			&&
			( m_szDescription.equals(CompareWith.m_szDescription) )
			&&
			( m_szRecordName.equals(CompareWith.m_szRecordName) )
			&&
			( m_szAreaName.equals(CompareWith.m_szAreaName) )
			&&
			( m_nRecordID == CompareWith.m_nRecordID)
			&&
			( m_szSetName.equals(CompareWith.m_szSetName) )
			&&
			( m_szSetAreaName.equals(CompareWith.m_szSetAreaName) )
			&&
			( m_szFields.equals(CompareWith.m_szFields) )
			&&
			( m_szUpdateQuerySQL.equals(CompareWith.m_szUpdateQuerySQL) )
		)
		{
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * True only when the six key fields are set: text non-null and non-empty, numbers non-zero. A
	 * freshly initialised instance therefore fails; description, record, set and field values are
	 * not checked.
	 */
	public boolean allKeyValuesSet()
	{
		if( ( m_szGroupId != null ) && (m_szGroupId.length() > 0 ) &&
			( m_szSourceName != null ) && (m_szSourceName.length() > 0 ) &&
			(  m_nOwnerPathSeq != 0 ) &&
			(  m_nLevelSequence != 0 ) &&
			( m_szValidFrom != null ) && (m_szValidFrom.length() > 0 ) &&
			( m_szValidUntil != null ) && (m_szValidUntil.length() > 0 ) 
		) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Returns null for null input, otherwise a new instance made by the copy constructor.
	 */
	static public RepoInputTableIDMSPD clone( RepoInputTableIDMSPD ObjectToClone )
	{
		if( ObjectToClone != null) {
			return new RepoInputTableIDMSPD( ObjectToClone );
		}
		
		return null;
	}

	/**
	 * Public covariant override that builds the copy with the copy constructor instead of
	 * Object.clone.
	 */
	@Override
	public RepoInputTableIDMSPD clone( )
	{
		return( new RepoInputTableIDMSPD( this ) );
	}
	
	/**
	 * Same field-by-field copy as the copy constructor, but into an existing instance; a null
	 * source leaves this instance unchanged.
	 */
	public void copyValuesFrom( RepoInputTableIDMSPD OriginalInputTableIdmsPd )
	{
		if( OriginalInputTableIdmsPd != null ) {
			m_szGroupId = OriginalInputTableIdmsPd.m_szGroupId;
			m_szSourceName = OriginalInputTableIdmsPd.m_szSourceName;
			m_nOwnerPathSeq = OriginalInputTableIdmsPd.m_nOwnerPathSeq;
			m_nLevelSequence = OriginalInputTableIdmsPd.m_nLevelSequence;
			m_szValidFrom = OriginalInputTableIdmsPd.m_szValidFrom;
			m_szValidUntil = OriginalInputTableIdmsPd.m_szValidUntil;
			m_szDescription = OriginalInputTableIdmsPd.m_szDescription;
			m_szRecordName = OriginalInputTableIdmsPd.m_szRecordName;
			m_szAreaName = OriginalInputTableIdmsPd.m_szAreaName;
			m_nRecordID = OriginalInputTableIdmsPd.m_nRecordID;
			m_szSetName = OriginalInputTableIdmsPd.m_szSetName;
			m_szSetAreaName = OriginalInputTableIdmsPd.m_szSetAreaName;
			m_szFields = OriginalInputTableIdmsPd.m_szFields;
			m_szUpdateQuerySQL = OriginalInputTableIdmsPd.m_szUpdateQuerySQL;
		}
	}
	
	/**
	 * Lists rows matching the given key values. Returns null when the SQL call fails, reports an
	 * error code, or its result text cannot be turned into a result struct; an empty list means no
	 * row matched.
	 */
	public static ArrayList<RepoInputTableIDMSPD> get( String szGroupId, String szSourceName, 
														int nOwnerPathSeq, int nLevelSequence, 
														String szValidFrom, String szValidUntil )
	{
		String szWhere;
		String szQuery = "SELECT * FROM <SCHEMA><CREATOR>InputTablesIDMSPD ";
		
		szWhere = "WHERE ";
		szWhere = RepoAccess.addToWhere( szWhere, "GroupId", szGroupId );
		szWhere = RepoAccess.addToWhere( szWhere, "SourceName", szSourceName );
		szWhere = RepoAccess.addToWhere( szWhere, "OwnerPathSeq", nOwnerPathSeq, 0 );
		szWhere = RepoAccess.addToWhere( szWhere, "LevelSequence", nLevelSequence, 0 );
		szWhere = RepoAccess.addToWhere( szWhere, "ValidFrom", szValidFrom );
		szWhere = RepoAccess.addToWhere( szWhere, "ValidUntil", szValidUntil );
		// "WHERE " is 6 characters, so the clause is appended only when at least one condition was
		// added to it.
		if( szWhere.length() > 6 ) {
			szQuery += szWhere;
		}
		// Orders by column positions of SELECT *, so the sort keys follow the table's column
		// order.
		szQuery +=  " ORDER BY 1, 2, 5, 6, 3, 4 ";
		ReturnStruct RS = RepoAccess.repositorySql( szQuery, true );
		if( ( RS == null ) || !RS.bResult ||
			( RS.lErrCode != 0 )
		) {
			return null;
		}
		
		RepoResultStruct ResultStruct = RepoAccess.createResultStruct( RS.szResult );
		
		if( ResultStruct == null ) {
			return null;
		}
		
		ArrayList<RepoInputTableIDMSPD> InputTablesIDMSPD = new ArrayList<RepoInputTableIDMSPD>();
		
		for( int nRecord=0; nRecord < ResultStruct.m_nRecords; nRecord++ ) {
			RepoInputTableIDMSPD InputTableIDMSPD = new RepoInputTableIDMSPD( ResultStruct, nRecord ) ;
			InputTablesIDMSPD.add( InputTableIDMSPD );
		}
		
		return InputTablesIDMSPD;
	}
	
	/**
	 * Both rows set updates, only after inserts, only before deletes, and neither returns rc 257.
	 * With bTransactionHandling the operation runs between RepoAccess.transactionStart and
	 * transactionEnd, and a transaction error returns rc 768 with the SQL error code and message.
	 */
	public static RepoChangeReturnStruct change( RepoInputTableIDMSPD before, RepoInputTableIDMSPD after,
												 boolean bCreateUndo, boolean bTransactionHandling )
	{
		ReturnStruct RS;
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		
		if( ( before == null ) && ( after == null ) ) {
			RCRS.m_nRc = 257;
			return RCRS;
		}
		
		if( bTransactionHandling ) {
			RS = RepoAccess.transactionStart();
			if( RS != null ) {
				// Start counts as failed only when bResult is false and an error code is set; a
				// null return, or a false result with code 0, lets the operation proceed.
				if( !RS.bResult && ( RS.lErrCode != 0 ) ) {
					RCRS.m_nRc = 768;
					RCRS.m_lSqlError = RS.lErrCode;
					RCRS.m_szSqlMsg = RS.szErrMsg;
					return RCRS;
				}
			}
		}
		
		if( (before != null ) && (after != null ) ) {
			RCRS = RepoInputTableIDMSPD.update( before, after );
		}
		
		if( (before == null ) && (after != null ) ) {
			RCRS = RepoInputTableIDMSPD.insert( after );
		}
		
		if( (before != null ) && (after == null ) ) {
			RCRS = RepoInputTableIDMSPD.delete( before );
		}
		
		if( bTransactionHandling ) {
			// transactionEnd receives true only when the operation's rc is 0, false otherwise.
			if( ( RCRS != null ) && ( RCRS.m_nRc == 0 ) ) {
				RS = RepoAccess.transactionEnd( true );
			}
			else {
				RS = RepoAccess.transactionEnd( false );
			}
			if( RS != null ) {
				// A failure here replaces the operation's rc with 768, even if the operation
				// itself succeeded.
				if( !RS.bResult && ( RS.lErrCode != 0 ) ) {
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
	 * All fourteen columns, keys included, are set from after while the row is located by before's
	 * key values, so a key change is written to the same row.
	 */
	private static RepoChangeReturnStruct update( RepoInputTableIDMSPD before, RepoInputTableIDMSPD after )
	{
		ReturnStruct RS;
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		if( (before == null ) || (after == null ) ) {
			RCRS.m_nRc = 257;
			return RCRS;
		}
		
		String szUpdate = "UPDATE <SCHEMA><CREATOR>InputTablesIDMSPD "
											+"SET GroupId = <PMARKER>, "
											+"SourceName = <PMARKER>, "
											+"OwnerPathSeq = <PMARKER>, "
											+"LevelSequence = <PMARKER>, "
											+"ValidFrom = <PMARKER>, "
											+"ValidUntil = <PMARKER>, "
											+"Description = <PMARKER>, "
											+"SetAreaName = <PMARKER>, "
											+"SetName = <PMARKER>, "
											+"AreaName = <PMARKER>, "
											+"RecordName = <PMARKER>, "
											+"RecordID  = <PMARKER>, "
											+"Fields = <PMARKER>, "
											+"UpdateQuerySQL = <PMARKER> "
											;
		// Parameter order must follow the marker order: the fourteen SET values first, then the
		// WHERE values appended by addWhereAndPara.
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		String szWhere;
		// Description goes through escapeIfNeeded before binding; it and UpdateQuerySQL are the
		// only parameters passed with the extra true flag, as in generateInsertSQL.
		String szEscDescription = RepoAccess.escapeIfNeeded( after.m_szDescription );

		RepoAccess.addPara( Parameter, "GroupId", after.m_szGroupId );
		RepoAccess.addPara( Parameter, "SourceName", after.m_szSourceName );
		RepoAccess.addPara( Parameter, "OwnerPathSeq", after.m_nOwnerPathSeq );
		RepoAccess.addPara( Parameter, "LevelSequence", after.m_nLevelSequence );
		RepoAccess.addPara( Parameter, "ValidFrom", after.m_szValidFrom );
		RepoAccess.addPara( Parameter, "ValidUntil", after.m_szValidUntil );
		RepoAccess.addPara( Parameter, "Description", szEscDescription, true );
		RepoAccess.addPara( Parameter, "SetAreaName", after.m_szSetAreaName );
		RepoAccess.addPara( Parameter, "SetName", after.m_szSetName );
		RepoAccess.addPara( Parameter, "AreaName", after.m_szAreaName );
		RepoAccess.addPara( Parameter, "RecordName", after.m_szRecordName );
		RepoAccess.addPara( Parameter, "RecordID", after.m_nRecordID );
		RepoAccess.addPara( Parameter, "Fields", after.m_szFields );
		RepoAccess.addPara( Parameter, "UpdateQuerySQL", after.m_szUpdateQuerySQL, true );
		
		szWhere = "WHERE ";
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "GroupId", before.m_szGroupId );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "SourceName", before.m_szSourceName );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "OwnerPathSeq", before.m_nOwnerPathSeq, 0 );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "LevelSequence", before.m_nLevelSequence, 0 );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "ValidFrom", before.m_szValidFrom );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "ValidUntil", before.m_szValidUntil );
		
		if( szWhere.length() > 6 ) {
			szUpdate += szWhere;
		}			
		// createInternalSqlFormat merges the <PMARKER> template with the collected parameters; the
		// resulting text is also handed to evaluateReturnStruct with the class and action names.
		szUpdate = RepoAccess.createInternalSqlFormat( szUpdate, Parameter );
		RS = RepoAccess.repositorySql( szUpdate );
		
		RCRS = RepoAccess.evaluateReturnStruct( RS, "RepoInputTableIDMSPD", "Update", szUpdate );

		return RCRS;
	}

	/**
	 * Deletes the rows matching before's key values, built with the same WHERE steps as update.
	 */
	private static RepoChangeReturnStruct delete( RepoInputTableIDMSPD before )
	{
		ReturnStruct RS;
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		if( before == null ) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		String szDelete = "DELETE FROM <SCHEMA><CREATOR>InputTablesIDMSPD ";
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		String szWhere;

		szWhere = "WHERE ";
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "GroupId", before.m_szGroupId );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "SourceName", before.m_szSourceName );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "OwnerPathSeq", before.m_nOwnerPathSeq, 0 );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "LevelSequence", before.m_nLevelSequence, 0 );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "ValidFrom", before.m_szValidFrom );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "ValidUntil", before.m_szValidUntil );

		if( szWhere.length() > 6 ) {
			szDelete += szWhere;
		}
		szDelete = RepoAccess.createInternalSqlFormat( szDelete, Parameter );
		RS = RepoAccess.repositorySql( szDelete );

		RCRS = RepoAccess.evaluateReturnStruct( RS, "RepoInputTableIDMSPD", "Delete", szDelete );

		return RCRS;
	}

	/**
	 * Sends the statement from generateInsertSQL, the same text getBackupStatements writes.
	 */
	private static RepoChangeReturnStruct insert( RepoInputTableIDMSPD after )
	{
		ReturnStruct RS;
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

		if( after == null ) {
			RCRS.m_nRc = 257;
			return RCRS;
		}

		String szInsert = generateInsertSQL( after );

		RS = RepoAccess.repositorySql( szInsert );

		RCRS = RepoAccess.evaluateReturnStruct( RS, "RepoInputTableIDMSPD", "Insert", szInsert );

		return RCRS;
	}

	/**
	 * Column list and addPara calls share one order, with SetAreaName, SetName, AreaName and
	 * RecordName after Description, which differs from the field order; the fourteen markers bind
	 * in this order.
	 */
	private static String generateInsertSQL( RepoInputTableIDMSPD inputTableIDMSPD )
	{
		String szInsert = "INSERT INTO <SCHEMA><CREATOR>InputTablesIDMSPD "
			+"(GroupId, SourceName, OwnerPathSeq, LevelSequence, ValidFrom, "
			+"ValidUntil, Description, SetAreaName, SetName, AreaName, RecordName, "
			+"RecordID, Fields, UpdateQuerySQL) values "
			+"(<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, "
			+"<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, "
			+"<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";

		String szEscDescription = RepoAccess.escapeIfNeeded( inputTableIDMSPD.m_szDescription );

		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

		RepoAccess.addPara( Parameter, "GroupId", inputTableIDMSPD.m_szGroupId );
		RepoAccess.addPara( Parameter, "SourceName", inputTableIDMSPD.m_szSourceName );
		RepoAccess.addPara( Parameter, "OwnerPathSeq", inputTableIDMSPD.m_nOwnerPathSeq );
		RepoAccess.addPara( Parameter, "LevelSequence", inputTableIDMSPD.m_nLevelSequence );
		RepoAccess.addPara( Parameter, "ValidFrom", inputTableIDMSPD.m_szValidFrom );
		RepoAccess.addPara( Parameter, "ValidUntil", inputTableIDMSPD.m_szValidUntil );
		RepoAccess.addPara( Parameter, "Description", szEscDescription, true );
		RepoAccess.addPara( Parameter, "SetAreaName", inputTableIDMSPD.m_szSetAreaName );
		RepoAccess.addPara( Parameter, "SetName", inputTableIDMSPD.m_szSetName );
		RepoAccess.addPara( Parameter, "AreaName", inputTableIDMSPD.m_szAreaName );
		RepoAccess.addPara( Parameter, "RecordName", inputTableIDMSPD.m_szRecordName );
		RepoAccess.addPara( Parameter, "RecordID", inputTableIDMSPD.m_nRecordID );
		RepoAccess.addPara( Parameter, "Fields", inputTableIDMSPD.m_szFields );
		RepoAccess.addPara( Parameter, "UpdateQuerySQL", inputTableIDMSPD.m_szUpdateQuerySQL, true );

		return RepoAccess.createInternalSqlFormat( szInsert, Parameter );
	}

	/**
	 * Deletes by the full key by default; with bOneStatementForAll the statement drops
	 * OwnerPathSeq and LevelSequence and matches every owner path and level for that group, source
	 * and validity range. The two integer parameters are skipped in that mode, keeping four
	 * parameters for four markers.
	 */
	private static String generateDeleteSQL( RepoInputTableIDMSPD inputTableIDMSPD, boolean bOneStatementForAll )
	{
		String szDelete = "DELETE FROM <SCHEMA><CREATOR>InputTablesIDMSPD "
			+"where GroupId = <PMARKER> AND SourceName = <PMARKER> "
			+"AND OwnerPathSeq = <PMARKER> AND LevelSequence = <PMARKER> "
			+"AND ValidFrom = <PMARKER> AND ValidUntil = <PMARKER>";
		
		if( bOneStatementForAll ) {
			szDelete = "DELETE FROM <SCHEMA><CREATOR>InputTablesIDMSPD "
					+"where GroupId = <PMARKER> AND SourceName = <PMARKER> "
					+"AND ValidFrom = <PMARKER> AND ValidUntil = <PMARKER>";
				
		}

		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

		RepoAccess.addPara( Parameter, "GroupId", inputTableIDMSPD.m_szGroupId );
		RepoAccess.addPara( Parameter, "SourceName", inputTableIDMSPD.m_szSourceName );
		if( !bOneStatementForAll ) {
			RepoAccess.addPara( Parameter, "OwnerPathSeq", inputTableIDMSPD.m_nOwnerPathSeq );
			RepoAccess.addPara( Parameter, "LevelSequence", inputTableIDMSPD.m_nLevelSequence );
		}
		RepoAccess.addPara( Parameter, "ValidFrom", inputTableIDMSPD.m_szValidFrom );
		RepoAccess.addPara( Parameter, "ValidUntil", inputTableIDMSPD.m_szValidUntil );

		return RepoAccess.createInternalSqlFormat( szDelete, Parameter );
	}

	public static String getBackupStatements( ArrayList<RepoInputTableIDMSPD> inputTableIDMSPDArray )
	{
		String BackupStatements = "";
		// A null or empty list gives an empty string.
		if( ( inputTableIDMSPDArray == null ) || ( inputTableIDMSPDArray.size() == 0 ) ) {
			return BackupStatements;
		}
		
		for( RepoInputTableIDMSPD inputTableIDMSPD : inputTableIDMSPDArray ) {
			// Each statement is prefixed with "*STM:W*" and ends with a newline.
			BackupStatements += "*STM:W*" + generateInsertSQL( inputTableIDMSPD ) + "\n";
		}

		return BackupStatements;
	}

	public static String getBackupDeleteStatements( ArrayList<RepoInputTableIDMSPD> inputTableIDMSPDArray, boolean bOneStatementForAll )
	{
		String BackupStatements = "";
		if( ( inputTableIDMSPDArray == null ) || ( inputTableIDMSPDArray.size() == 0 ) ) {
			return BackupStatements;
		}
		
		for( RepoInputTableIDMSPD inputTableIDMSPD : inputTableIDMSPDArray ) {
			BackupStatements += "*STM:W*" + generateDeleteSQL( inputTableIDMSPD, bOneStatementForAll ) + "\n";
			// With one statement for all, only the first element is used: its group, source and
			// validity values decide which rows the statement covers.
			if( bOneStatementForAll ) 
				break;
		}

		return BackupStatements;
	}

	public boolean showDialogEdit()
	{
		// Opens the dialog for an existing entry, with bCreateNew false.
		return( showDialogEdit( false ) ) ;
	}
	
	public boolean showDialogEdit( boolean bCreateNew )
	{
		// The dialog is prepared with this instance, and its result is returned unchanged.
		RepoDialogs repoDialog = RepoDialogs.prepareDialog( this, bCreateNew ) ;
		return repoDialog.showInputTableIdmsPdDialog() ;
	}
}
