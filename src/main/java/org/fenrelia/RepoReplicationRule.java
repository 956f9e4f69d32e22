/*
 * Represents one row of the ReplicationRules repository table as a plain set of string fields and
 * moves it between the repository, result sets, JSON objects and an edit dialog. Every constructor
 * that reads external data calls init first, so columns or keys that are absent keep their
 * defaults. The static get and getKfOnly methods build a filtered SELECT, run it through
 * RepoAccess and turn each returned row into a rule. The change method picks the private update,
 * insert or delete method from which of its two arguments is null, optionally wrapped in a
 * transaction. After a successful write it may ask RepoOutputTable.updateIndexDdl to rebuild index
 * DDL for the output table.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.simple.JSONObject;

/********************************************************************
|*	Information about the replication rule
|*******************************************************************/
public class RepoReplicationRule
{
	/**
	 * First of the seven columns that update, delete and generateDeleteSQL match in their WHERE
	 * clause. The others are the source type and name, output target and table names, and the two
	 * ValidFrom values; allKeyValuesSet checks the same seven.
	 */
	String m_szGroupId;
	String m_szInputSourceType;
	String m_szInputSourceName;
	String m_szOutputTargetName;
	String m_szOutputTableName;
	/**
	 * Part of the key; get and getKfOnly compare the caller's input date against this column and
	 * against InputValidUntil.
	 */
	String m_szInputValidFrom;
	String m_szOutputValidFrom;
	/**
	 * Not part of the key, so an update may change it while the row is still found through
	 * InputValidFrom.
	 */
	String m_szInputValidUntil;
	String m_szOutputValidUntil;
	String m_szDescription;
	/**
	 * init sets this to a single space rather than an empty string, and equals trims it, so " "
	 * and "" compare equal. The value "W" decides whether insert and update rebuild index DDL on
	 * the output table.
	 */
	String m_szReplicationType;
	String m_szAdjunctionKey;
	/**
	 * Defaults to "N"; it is stored through RepoAccess.stringToChar1 on write and turned back with
	 * char1ToString when get reads it.
	 */
	String m_szSuppressOnBulk;
	String m_szActiveFlagField;
	/**
	 * When a rule of type "W" changes this field, update rebuilds the output table's index DDL.
	 */
	String m_szDWHTstmpField;
	String m_szInitFieldsOnDeact;
	String m_szControlExit;
	String m_szBackUpdTestField;
	String m_szBackUpdTestValue;
	String m_szBackUpdKeyFields;
	/**
	 * Defaults to "N" and goes through the same one-character conversion as m_szSuppressOnBulk.
	 * equals compares only its first character, so it must be non-empty on both objects.
	 */
	String m_szFullUpdate;
	String m_szInsertConfDtctFlag;
	String m_szUpdateConfDtctFlag;
	String m_szDeleteConfDtctFlag;
	/**
	 * Together with the three following fields it is copied, compared and written like any other
	 * column; no method here reads its content.
	 */
	String m_szBigDataActionField;
	String m_szBigDataActionInsert;
	String m_szBigDataActionUpdate;
	String m_szBigDataActionDelete;

	/**
	 * Creates an empty rule: every field gets the default that init assigns.
	 */
	public RepoReplicationRule()
	{
		init();
	}
	/****************************************************************
	|*	constructor, which sets all values from the parameter
	|***************************************************************/
	public RepoReplicationRule( String szGroupId,
	                            String szInputSourceType,
	                            String szInputSourceName,
	                            String szOutputTargetName,
	                            String szOutputTableName,
	                            String szInputValidFrom,
	                            String szOutputValidFrom,
	                            String szInputValidUntil,
	                            String szOutputValidUntil,
	                            String szDescription,
	                            String szReplicationType,
	                            String szAdjunctionKey,
	                            String szSuppressOnBulk,
	                            String szActiveFlagField,
	                            String szDWHTstmpField,
	                            String szInitFieldsOnDeact,
	                            String szControlExit,
	                            String szBackUpdTestField,
	                            String szBackUpdTestValue,
	                            String szBackUpdKeyFields,
	                            String szFullUpdate,
	                            String szInsertConfDtctFlag,
	                            String szUpdateConfDtctFlag,
	                            String szDeleteConfDtctFlag,
	                            String szBigDataActionField,
	                            String szBigDataActionInsert,
	                            String szBigDataActionUpdate,
	                            String szBigDataActionDelete )
	{
		// All 28 values are stored exactly as given, without calling init, so a null argument
		// stays null instead of becoming the default. equals calls methods on every field and
		// would fail on such a null.
		m_szGroupId             = szGroupId;
	    m_szInputSourceType     = szInputSourceType;
	    m_szInputSourceName     = szInputSourceName;
	    m_szOutputTargetName    = szOutputTargetName;
	    m_szOutputTableName     = szOutputTableName;
	    m_szInputValidFrom      = szInputValidFrom;
	    m_szOutputValidFrom     = szOutputValidFrom;
	    m_szInputValidUntil     = szInputValidUntil;
	    m_szOutputValidUntil    = szOutputValidUntil;
		m_szDescription         = szDescription;
	    m_szReplicationType     = szReplicationType;
	    m_szAdjunctionKey       = szAdjunctionKey;
		m_szSuppressOnBulk      = szSuppressOnBulk;
		m_szActiveFlagField     = szActiveFlagField;
		m_szDWHTstmpField       = szDWHTstmpField;
		m_szInitFieldsOnDeact   = szInitFieldsOnDeact;
		m_szControlExit         = szControlExit;
		m_szBackUpdTestField    = szBackUpdTestField;
		m_szBackUpdTestValue    = szBackUpdTestValue;
		m_szBackUpdKeyFields    = szBackUpdKeyFields;
		m_szFullUpdate          = szFullUpdate;
		m_szInsertConfDtctFlag  = szInsertConfDtctFlag;
		m_szUpdateConfDtctFlag  = szUpdateConfDtctFlag;
		m_szDeleteConfDtctFlag  = szDeleteConfDtctFlag;
		m_szBigDataActionField  = szBigDataActionField;
		m_szBigDataActionInsert = szBigDataActionInsert;
		m_szBigDataActionUpdate = szBigDataActionUpdate;
		m_szBigDataActionDelete = szBigDataActionDelete;
	}
	/****************************************************************
	|*	constructor, which sets the key and validity values from the
	|*	parameter, all other values are initialised
	|***************************************************************/
	public RepoReplicationRule( String szGroupId,
                                String szInputSourceType,
                                String szInputSourceName,
                                String szOutputTargetName,
                                String szOutputTableName,
                                String szInputValidFrom,
								String szInputValidUntil,
                                String szOutputValidFrom,
								String szOutputValidUntil )
	{
		// Runs init first so the 19 fields not passed here get their defaults. Note that the
		// parameter order here is InputValidFrom, InputValidUntil, OutputValidFrom,
		// OutputValidUntil, which differs from the full constructor (input from, output from,
		// input until, output until).
		init();
		m_szGroupId                = szGroupId;
    	m_szInputSourceType        = szInputSourceType;
    	m_szInputSourceName        = szInputSourceName;
    	m_szOutputTargetName       = szOutputTargetName;
    	m_szOutputTableName        = szOutputTableName;
    	m_szInputValidFrom         = szInputValidFrom;
    	m_szInputValidUntil        = szInputValidUntil;
    	m_szOutputValidFrom        = szOutputValidFrom;
    	m_szOutputValidUntil       = szOutputValidUntil;
	}
	/****************************************************************
 	|*	copy constructor
 	|***************************************************************/
 	public RepoReplicationRule( RepoReplicationRule Template )
 	{
 		// A null template gives a rule with init defaults instead of throwing. Otherwise the
 		// String references are shared, which is enough because Java strings are immutable.
 		if( Template != null )
 		{
 			m_szGroupId             = Template.m_szGroupId;
 			m_szInputSourceType     = Template.m_szInputSourceType;
 			m_szInputSourceName     = Template.m_szInputSourceName;
 			m_szOutputTargetName    = Template.m_szOutputTargetName;
 			m_szOutputTableName     = Template.m_szOutputTableName;
 			m_szInputValidFrom      = Template.m_szInputValidFrom;
 			m_szOutputValidFrom     = Template.m_szOutputValidFrom;
 			m_szInputValidUntil     = Template.m_szInputValidUntil;
 			m_szOutputValidUntil    = Template.m_szOutputValidUntil;
 			m_szDescription         = Template.m_szDescription;
 			m_szReplicationType     = Template.m_szReplicationType;
 			m_szAdjunctionKey       = Template.m_szAdjunctionKey;
 			m_szSuppressOnBulk      = Template.m_szSuppressOnBulk;
 			m_szActiveFlagField     = Template.m_szActiveFlagField;
 			m_szDWHTstmpField       = Template.m_szDWHTstmpField;
 			m_szInitFieldsOnDeact   = Template.m_szInitFieldsOnDeact;
 			m_szControlExit         = Template.m_szControlExit;
 			m_szBackUpdTestField    = Template.m_szBackUpdTestField;
 			m_szBackUpdTestValue    = Template.m_szBackUpdTestValue;
 			m_szBackUpdKeyFields    = Template.m_szBackUpdKeyFields;
 			m_szFullUpdate          = Template.m_szFullUpdate;
 			m_szInsertConfDtctFlag  = Template.m_szInsertConfDtctFlag;
 			m_szUpdateConfDtctFlag  = Template.m_szUpdateConfDtctFlag;
 			m_szDeleteConfDtctFlag  = Template.m_szDeleteConfDtctFlag;
 			m_szBigDataActionField  = Template.m_szBigDataActionField;
 			m_szBigDataActionInsert = Template.m_szBigDataActionInsert;
 			m_szBigDataActionUpdate = Template.m_szBigDataActionUpdate;
 			m_szBigDataActionDelete = Template.m_szBigDataActionDelete;
 		}
 		else init();
 	}
	/********************************************************************
	|*	constructor with the possibility to fill the values from a result
	|*******************************************************************/
	public RepoReplicationRule( RepoResultStruct ResultStruct, int nRecord )
	{
		// Defaults come first, so any column missing from the result keeps its init value.
		// getKfOnly depends on this, because it selects only nine columns.
		init();
		// Walks every column of the result; m_HeaderList is indexed by the same column number that
		// getString takes.
		int nColumns = ResultStruct.m_nColumns;
		for( int nColumn = 0; nColumn < nColumns; nColumn++ )
		{
			RepoHeaderStruct Header = ResultStruct.m_HeaderList.get( nColumn );
			// Column names are matched after upper-casing, so "GroupId", "GROUPID" and "groupid"
			// all fill m_szGroupId. A column whose name matches no case is ignored.
			switch( Header.m_szName.toUpperCase() )
			{
				case "GROUPID":              m_szGroupId     = ResultStruct.getString( nRecord, nColumn ); break;
				case "INPUTSOURCETYPE":      m_szInputSourceType    = ResultStruct.getString( nRecord, nColumn ); break;
				case "INPUTSOURCENAME":      m_szInputSourceName    = ResultStruct.getString( nRecord, nColumn ); break;
				case "OUTPUTTARGETNAME":     m_szOutputTargetName    = ResultStruct.getString( nRecord, nColumn ); break;
				case "OUTPUTTABLENAME" :     m_szOutputTableName    = ResultStruct.getString( nRecord, nColumn ); break;
				case "INPUTVALIDFROM":       m_szInputValidFrom    = ResultStruct.getString( nRecord, nColumn ); break;
	      		case "OUTPUTVALIDFROM":      m_szOutputValidFrom    = ResultStruct.getString( nRecord, nColumn ); break;
	      		case "INPUTVALIDUNTIL":      m_szInputValidUntil    = ResultStruct.getString( nRecord, nColumn ); break;
	      		case "OUTPUTVALIDUNTIL":     m_szOutputValidUntil    = ResultStruct.getString( nRecord, nColumn ); break;
				case "DESCRIPTION":          m_szDescription             = ResultStruct.getString( nRecord, nColumn ); break;
				case "REPLICATIONTYPE":      m_szReplicationType         = ResultStruct.getString( nRecord, nColumn ); break;
				case "ADJUNCTIONKEY":        m_szAdjunctionKey           = ResultStruct.getString( nRecord, nColumn ); break;
				case "SUPPRESSONBULK":       m_szSuppressOnBulk          = ResultStruct.getString( nRecord, nColumn ); break;
				case "ACTIVEFLAGFIELD":      m_szActiveFlagField         = ResultStruct.getString( nRecord, nColumn ); break;
				case "DWHTSTMPFIELD":        m_szDWHTstmpField           = ResultStruct.getString( nRecord, nColumn ); break;
				case "INITFIELDSONDEACT":    m_szInitFieldsOnDeact       = ResultStruct.getString( nRecord, nColumn ); break;
				case "CONTROLEXIT":          m_szControlExit             = ResultStruct.getString( nRecord, nColumn ); break;
				case "BACKUPDTESTFIELD":     m_szBackUpdTestField        = ResultStruct.getString( nRecord, nColumn ); break;
				case "BACKUPDTESTVALUE":     m_szBackUpdTestValue        = ResultStruct.getString( nRecord, nColumn ); break;
				case "BACKUPDKEYFIELDS":     m_szBackUpdKeyFields        = ResultStruct.getString( nRecord, nColumn ); break;
				case "FULLUPDATE":           m_szFullUpdate              = ResultStruct.getString( nRecord, nColumn ); break;
				case "INSERTCONFDTCTFLAG":   m_szInsertConfDtctFlag      = ResultStruct.getString( nRecord, nColumn ); break;
				case "UPDATECONFDTCTFLAG":   m_szUpdateConfDtctFlag      = ResultStruct.getString( nRecord, nColumn ); break;
				case "DELETECONFDTCTFLAG":   m_szDeleteConfDtctFlag      = ResultStruct.getString( nRecord, nColumn ); break;
				case "BIGDATAACTIONFIELD":   m_szBigDataActionField      = ResultStruct.getString( nRecord, nColumn ); break;
				case "BIGDATAACTIONINSERT":  m_szBigDataActionInsert     = ResultStruct.getString( nRecord, nColumn ); break;
				case "BIGDATAACTIONUPDATE":  m_szBigDataActionUpdate     = ResultStruct.getString( nRecord, nColumn ); break;
				case "BIGDATAACTIONDELETE":  m_szBigDataActionDelete     = ResultStruct.getString( nRecord, nColumn ); break;
			}
		}
	}
	/********************************************************************
	|* Constructor with a json object
	|*******************************************************************/
	public RepoReplicationRule( JSONObject jobject )
	{
		// An empty prefix has length 0, so the two-argument constructor uses each key whole.
		this( jobject, "" );
	}
	/********************************************************************
	|* Constructor with a json object
	|* (With this constructor also a prepended name for the keys can be
	|* specified)
	|*******************************************************************/
	public RepoReplicationRule( JSONObject jobject, String szFirstCharsToIgnore )
	{
		// Defaults are set before the null check, so a null JSON object yields a default rule and
		// keys that are not present keep their defaults.
		init();
		if( jobject != null )
		{
			// Iterates every key of the object. Keys that match no column after prefix removal
			// fall through the switch unused.
			Iterator<String> iterator = jobject.keySet().iterator();
			// Only the prefix's length is used; its characters are never compared with the key.
			// For example, with prefix "RR_" (length 3) the key "rr_GroupId" becomes "RR_GROUPID"
			// and then "GROUPID", while "xxGroupId" becomes "ROUPID" and is ignored.
			int nFirstCharsToIgnore = szFirstCharsToIgnore.length();
			while( iterator.hasNext() )
			{
				String szKey = iterator.next();
				// The value is fetched with the original key before the key is upper-cased and
				// trimmed, because JSON lookup is case-sensitive.
				Object oValue = jobject.get( szKey );
				szKey = szKey.toUpperCase();
				if( nFirstCharsToIgnore > 0 )
				{
					// A key no longer than the prefix becomes "" and matches no case; for example,
					// with a 3-character prefix the key "ABC" is dropped.
					if( szKey.length() > nFirstCharsToIgnore )
						szKey = szKey.substring( nFirstCharsToIgnore );
					else szKey = "";
				}
				// Each value is cast to String, so a JSON number or boolean under a known key
				// throws ClassCastException, and a JSON null sets the field to null.
				switch( szKey )
				{
					case "GROUPID":              m_szGroupId = (String)oValue; break;
					case "INPUTSOURCETYPE":      m_szInputSourceType = (String)oValue; break;
					case "INPUTSOURCENAME":      m_szInputSourceName = (String)oValue; break;
					case "OUTPUTTARGETNAME":     m_szOutputTargetName = (String)oValue; break;
					case "OUTPUTTABLENAME" :     m_szOutputTableName = (String)oValue; break;
					case "INPUTVALIDFROM":       m_szInputValidFrom = (String)oValue; break;
					case "INPUTVALIDUNTIL":      m_szInputValidUntil = (String)oValue; break;
		      		case "OUTPUTVALIDFROM":      m_szOutputValidFrom = (String)oValue; break;
		      		case "OUTPUTVALIDUNTIL":     m_szOutputValidUntil = (String)oValue; break;
					case "DESCRIPTION":          m_szDescription = (String)oValue; break;
					case "REPLICATIONTYPE":      m_szReplicationType = (String)oValue; break;
					case "ADJUNCTIONKEY":        m_szAdjunctionKey = (String)oValue; break;
					case "SUPPRESSONBULK":       m_szSuppressOnBulk = (String)oValue; break;
					case "ACTIVEFLAGFIELD":      m_szActiveFlagField = (String)oValue; break;
					case "DWHTSTMPFIELD":        m_szDWHTstmpField = (String)oValue; break;
					case "INITFIELDSONDEACT":    m_szInitFieldsOnDeact = (String)oValue; break;
					case "CONTROLEXIT":          m_szControlExit = (String)oValue; break;
					case "BACKUPDTESTFIELD":     m_szBackUpdTestField = (String)oValue; break;
					case "BACKUPDTESTVALUE":     m_szBackUpdTestValue = (String)oValue; break;
					case "BACKUPDKEYFIELDS":     m_szBackUpdKeyFields = (String)oValue; break;
					case "FULLUPDATE":           m_szFullUpdate = (String)oValue; break;
					case "INSERTCONFDTCTFLAG":   m_szInsertConfDtctFlag = (String)oValue; break;
					case "UPDATECONFDTCTFLAG":   m_szUpdateConfDtctFlag = (String)oValue; break;
					case "DELETECONFDTCTFLAG":   m_szDeleteConfDtctFlag = (String)oValue; break;
					case "BIGDATAACTIONFIELD":   m_szBigDataActionField = (String)oValue; break;
					case "BIGDATAACTIONINSERT":  m_szBigDataActionInsert = (String)oValue; break;
					case "BIGDATAACTIONUPDATE":  m_szBigDataActionUpdate = (String)oValue; break;
					case "BIGDATAACTIONDELETE":  m_szBigDataActionDelete = (String)oValue; break;
				}
			}
		}
	}
	/********************************************************************
	|*	Initialisation
	|*******************************************************************/
	public void init()
	{
		// Defaults are empty strings, except ReplicationType (a single space) and SuppressOnBulk
		// and FullUpdate ("N"). Every reading constructor depends on these defaults for fields
		// that its source leaves out.
		m_szGroupId = "";
		m_szInputSourceType = "";
		m_szInputSourceName = "";
		m_szOutputTargetName = "";
		m_szOutputTableName = "";
		m_szInputValidFrom = "";
		m_szOutputValidFrom = "";
		m_szInputValidUntil = "";
		m_szOutputValidUntil = "";
		m_szDescription = "";
		m_szReplicationType = " ";
		m_szAdjunctionKey = "";
		m_szSuppressOnBulk = "N";
		m_szActiveFlagField = "";
		m_szDWHTstmpField = "";
		m_szInitFieldsOnDeact = "";
		m_szControlExit = "";
		m_szBackUpdTestField = "";
		m_szBackUpdTestValue = "";
		m_szBackUpdKeyFields = "";
		m_szFullUpdate = "N";
		m_szInsertConfDtctFlag = "";
		m_szUpdateConfDtctFlag = "";
		m_szDeleteConfDtctFlag = "";
		m_szBigDataActionField = "";
		m_szBigDataActionInsert = "";
		m_szBigDataActionUpdate = "";
		m_szBigDataActionDelete = "";
	}
	/********************************************************************
	|*	equals
	|* True if the object is equal
	|*******************************************************************/
	public boolean equals( RepoReplicationRule CompareWith )
	{
		// Overloads rather than overrides Object.equals, because the parameter type is
		// RepoReplicationRule. Collections that call equals(Object) therefore still use identity.
		// Each of the 28 fields must match. ReplicationType is compared trimmed, so " " equals "".
		// FullUpdate is compared by its first character only, so "Y" equals "YES". A null argument
		// or a null field throws NullPointerException.
		if( m_szGroupId.equals(CompareWith.m_szGroupId)                   	&&
			m_szInputSourceType.equals(CompareWith.m_szInputSourceType)		&&
			m_szInputSourceName.equals(CompareWith.m_szInputSourceName)		&&
			m_szOutputTargetName.equals(CompareWith.m_szOutputTargetName) 	&&
			m_szOutputTableName.equals(CompareWith.m_szOutputTableName)    	&&
			m_szInputValidFrom.equals(CompareWith.m_szInputValidFrom)      	&&
	        m_szInputValidUntil.equals(CompareWith.m_szInputValidUntil)    	&&
	        m_szOutputValidFrom.equals(CompareWith.m_szOutputValidFrom)   	&&
	        m_szOutputValidUntil.equals(CompareWith.m_szOutputValidUntil)	&&
	        m_szDescription.equals(CompareWith.m_szDescription)  			&&
			m_szReplicationType.trim().equals(CompareWith.m_szReplicationType.trim())	&&
			m_szAdjunctionKey.equals(CompareWith.m_szAdjunctionKey)  		&&
			m_szSuppressOnBulk.equals(CompareWith.m_szSuppressOnBulk)   	&&
			m_szActiveFlagField.equals(CompareWith.m_szActiveFlagField)  	&&
			m_szDWHTstmpField.equals(CompareWith.m_szDWHTstmpField)          &&
			m_szInitFieldsOnDeact.equals(CompareWith.m_szInitFieldsOnDeact)  &&
			m_szControlExit.equals(CompareWith.m_szControlExit)    			&&
			m_szBackUpdTestField.equals(CompareWith.m_szBackUpdTestField)    &&
			m_szBackUpdTestValue.equals(CompareWith.m_szBackUpdTestValue)          &&
			m_szBackUpdKeyFields.equals(CompareWith.m_szBackUpdKeyFields)          &&
			m_szFullUpdate.charAt(0) == CompareWith.m_szFullUpdate.charAt(0)      &&
			m_szInsertConfDtctFlag.equals( CompareWith.m_szInsertConfDtctFlag ) &&
			m_szUpdateConfDtctFlag.equals( CompareWith.m_szUpdateConfDtctFlag ) &&
			m_szDeleteConfDtctFlag.equals( CompareWith.m_szDeleteConfDtctFlag ) &&
			m_szBigDataActionField.equals(CompareWith.m_szBigDataActionField)	&&
			m_szBigDataActionInsert.equals(CompareWith.m_szBigDataActionInsert)	&&
			m_szBigDataActionUpdate.equals(CompareWith.m_szBigDataActionUpdate)	&&
			m_szBigDataActionDelete.equals(CompareWith.m_szBigDataActionDelete) )
			return true;
		// Reached as soon as any one of the 28 comparisons differs.
		return false;
	}
	/********************************************************************
	|*	check if all key values have a non empty value
	|*******************************************************************/
	public boolean allKeyValuesSet()
	{
		// Requires the seven key columns to be non-null and non-empty. The two ValidUntil columns
		// and every descriptive field may be empty. A rule built by the no-argument constructor
		// returns false, because init leaves all seven empty.
		if(	m_szGroupId          != null && m_szGroupId.length()          > 0 &&
			m_szInputSourceType  != null && m_szInputSourceType.length()  > 0 &&
			m_szInputSourceName  != null && m_szInputSourceName.length()  > 0 &&
			m_szOutputTargetName != null && m_szOutputTargetName.length() > 0 &&
			m_szOutputTableName  != null && m_szOutputTableName.length()  > 0 &&
			m_szInputValidFrom   != null && m_szInputValidFrom.length()   > 0 &&
			m_szOutputValidFrom  != null && m_szOutputValidFrom.length()  > 0 )
			return true;
		// False if any key field is null or "", for example a rule read from JSON that has no
		// OutputValidFrom key.
		return false;
	}
	/****************************************************************
	|*	create a new object and clone all infos
	|*	if nothing to clone, return null
	|***************************************************************/
	public static RepoReplicationRule clone( RepoReplicationRule ObjectToClone )
	{
		// Unlike the copy constructor, which turns null into a default rule, this returns null for
		// a null input.
		if( ObjectToClone != null ) return new RepoReplicationRule( ObjectToClone );
		else return null;
	}
	/********************************************************************
	|* Cloning of the object
	|*******************************************************************/
	@Override
	public RepoReplicationRule clone( )
	{
		// Builds the copy through the copy constructor instead of super.clone, so no
		// CloneNotSupportedException can arise and the result is already typed as
		// RepoReplicationRule.
		return new RepoReplicationRule( this );
	}
	/********************************************************************
	|* Copy all values from another object
	|*******************************************************************/
	public void copyValuesFrom( RepoReplicationRule OriginalReplicationRule )
	{
		// With a null source the target is left unchanged, whereas the copy constructor would
		// reset it to defaults.
		if( OriginalReplicationRule != null )
		{
			this.m_szGroupId             = OriginalReplicationRule.m_szGroupId;
    		this.m_szInputSourceType     = OriginalReplicationRule.m_szInputSourceType;
    		this.m_szInputSourceName     = OriginalReplicationRule.m_szInputSourceName;
    		this.m_szOutputTargetName    = OriginalReplicationRule.m_szOutputTargetName;
    		this.m_szOutputTableName     = OriginalReplicationRule.m_szOutputTableName;
    		this.m_szInputValidFrom      = OriginalReplicationRule.m_szInputValidFrom;
    		this.m_szOutputValidFrom     = OriginalReplicationRule.m_szOutputValidFrom;
    		this.m_szInputValidUntil     = OriginalReplicationRule.m_szInputValidUntil;
    		this.m_szOutputValidUntil    = OriginalReplicationRule.m_szOutputValidUntil;
    		this.m_szDescription         = OriginalReplicationRule.m_szDescription;
    		this.m_szReplicationType     = OriginalReplicationRule.m_szReplicationType;
    		this.m_szAdjunctionKey       = OriginalReplicationRule.m_szAdjunctionKey;
    		this.m_szSuppressOnBulk      = OriginalReplicationRule.m_szSuppressOnBulk;
    		this.m_szActiveFlagField     = OriginalReplicationRule.m_szActiveFlagField;
    		this.m_szDWHTstmpField       = OriginalReplicationRule.m_szDWHTstmpField;
    		this.m_szInitFieldsOnDeact   = OriginalReplicationRule.m_szInitFieldsOnDeact;
    		this.m_szControlExit         = OriginalReplicationRule.m_szControlExit;
    		this.m_szBackUpdTestField    = OriginalReplicationRule.m_szBackUpdTestField;
    		this.m_szBackUpdTestValue    = OriginalReplicationRule.m_szBackUpdTestValue;
    		this.m_szBackUpdKeyFields    = OriginalReplicationRule.m_szBackUpdKeyFields;
    		this.m_szFullUpdate          = OriginalReplicationRule.m_szFullUpdate;
    		this.m_szInsertConfDtctFlag  = OriginalReplicationRule.m_szInsertConfDtctFlag;
    		this.m_szUpdateConfDtctFlag  = OriginalReplicationRule.m_szUpdateConfDtctFlag;
    		this.m_szDeleteConfDtctFlag  = OriginalReplicationRule.m_szDeleteConfDtctFlag;
    		this.m_szBigDataActionField  = OriginalReplicationRule.m_szBigDataActionField;
    		this.m_szBigDataActionInsert = OriginalReplicationRule.m_szBigDataActionInsert;
    		this.m_szBigDataActionUpdate = OriginalReplicationRule.m_szBigDataActionUpdate;
    		this.m_szBigDataActionDelete = OriginalReplicationRule.m_szBigDataActionDelete;
		}
	}
	/********************************************************************
	|*	select the rules between an input and an output table
	|*******************************************************************/
	public static ArrayList<RepoReplicationRule> get( RepoInputTable  tableInput,
		                                              RepoOutputTable tableOutput )
	{
		// Rules link an input and an output table only within one group. Mismatched groups return
		// null, the same value that signals a failed query.
		if( !tableInput.m_szGroupId.equals( tableOutput.m_szGroupId ) ) return null;
		// The input table's ValidFrom and the output table's ValidFrom serve as the points in time
		// that the rule's validity ranges are tested against.
		return get( tableInput.m_szGroupId,
                    tableInput.m_szSourceType,
                    tableInput.m_szSourceName,
                    tableOutput.m_szOutputTargetName,
                    tableOutput.m_szOutputTable,
                    tableInput.m_szValidFrom,
                    tableOutput.m_szValidFrom );
	}
	/****************************************************************
	|* select objects from repository
	|* (Null as a parameter means take all)
	|***************************************************************/
	public static ArrayList<RepoReplicationRule> get( String szGroupId,
                                                      String szInputSourceType,
                                                      String szInputSourceName,
                                                      String szOutputTargetName,
                                                      String szOutputTableName,
                                                      String szInputValidFrom,
                                                      String szOutputValidFrom )
	{
		ReturnStruct   RS;
		RepoResultStruct ResultStruct;
		// SELECT * means the ORDER BY positions below refer to the table's own column order.
		String szQuery = "SELECT * FROM <SCHEMA><CREATOR>ReplicationRules ";
		String szWhere = "WHERE ";
		szWhere = RepoAccess.addToWhere( szWhere, "GroupId",          szGroupId );
		szWhere = RepoAccess.addToWhere( szWhere, "InputSourceType",  szInputSourceType );
		szWhere = RepoAccess.addToWhere( szWhere, "InputSourceName",  szInputSourceName );
		szWhere = RepoAccess.addToWhere( szWhere, "OutputTargetName", szOutputTargetName );
		szWhere = RepoAccess.addToWhere( szWhere, "OutputTableName",  szOutputTableName );
		// The same input date is passed both for InputValidFrom and for InputValidUntil, so a
		// single point in time is compared against both ends of the rule's input validity.
		szWhere = RepoAccess.addToWhereLE( szWhere, "InputValidFrom",   szInputValidFrom );
		szWhere = RepoAccess.addToWhereG ( szWhere, "InputValidUntil",  szInputValidFrom );
		// The output side is filtered the same way, with the output date against OutputValidFrom
		// and OutputValidUntil.
		szWhere = RepoAccess.addToWhereLE( szWhere, "OutputValidFrom",  szOutputValidFrom );
		szWhere = RepoAccess.addToWhereG ( szWhere, "OutputValidUntil", szOutputValidFrom );
		// "WHERE " is 6 characters long. Only when at least one helper appended a condition is the
		// clause added; otherwise the query reads the whole table.
		if( szWhere.length() > 6 ) szQuery += szWhere;
		szQuery += " ORDER BY 1, 2, 3, 4, 5, 6, 8 ";
		RS = RepoAccess.repositorySql( szQuery, true );
		// A failed or erroneous query returns null, while a successful query with no rows returns
		// an empty list, so callers can tell "no rules" from "error".
		if( RS!=null && RS.bResult && RS.lErrCode==0 )
		{
			ResultStruct = RepoAccess.createResultStruct( RS.szResult );
			if( ResultStruct != null )
			{
				// build the list
				ArrayList<RepoReplicationRule> Rules = new ArrayList<>();
				// Each record becomes a rule through the result-set constructor, which matches
				// columns by name.
				for( int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++ )
				{
					RepoReplicationRule Rule = new RepoReplicationRule( ResultStruct, nRecord );
					// The two flag columns are stored as single characters by update and insert
					// (stringToChar1); char1ToString undoes that so the fields hold their
					// in-memory form again.
					Rule.m_szFullUpdate     = RepoAccess.char1ToString( Rule.m_szFullUpdate );
					Rule.m_szSuppressOnBulk = RepoAccess.char1ToString( Rule.m_szSuppressOnBulk );
					Rules.add( Rule );
				}
				return Rules;
			}
		}
		return null;
	}
	/********************************************************************
	|*	select objects from repository
	|*	(Return only the Key fields)
	|*******************************************************************/
	public static ArrayList<RepoReplicationRule> getKfOnly( String szGroupId,
                                                            String szInputSourceType,
                                                            String szInputSourceName,
                                                            String szOutputTargetName,
                                                            String szOutputTableName,
                                                            String szInputValidFrom,
                                                            String szOutputValidFrom )
	{
		ReturnStruct   RS;
		RepoResultStruct ResultStruct;
		// Only the nine key and validity columns are selected; every other field of the returned
		// rules keeps its init default.
		String szQuery = "SELECT";
		szQuery += " GroupId,";
		szQuery += " InputSourceType,";
		szQuery += " InputSourceName,";
		szQuery += " OutputTargetName,";
		szQuery += " OutputTableName,";
		szQuery += " InputValidFrom,";
		szQuery += " InputValidUntil,";
		szQuery += " OutputValidFrom,";
		szQuery += " OutputValidUntil";
		szQuery += " FROM <SCHEMA><CREATOR>ReplicationRules ";
		String szWhere = "WHERE ";
		szWhere = RepoAccess.addToWhere( szWhere, "GroupId",          szGroupId );
		szWhere = RepoAccess.addToWhere( szWhere, "InputSourceType",  szInputSourceType );
		szWhere = RepoAccess.addToWhere( szWhere, "InputSourceName",  szInputSourceName );
		szWhere = RepoAccess.addToWhere( szWhere, "OutputTargetName", szOutputTargetName );
		szWhere = RepoAccess.addToWhere( szWhere, "OutputTableName",  szOutputTableName );
		szWhere = RepoAccess.addToWhereLE( szWhere, "InputValidFrom",   szInputValidFrom );
		szWhere = RepoAccess.addToWhereG ( szWhere, "InputValidUntil",  szInputValidFrom );
		szWhere = RepoAccess.addToWhereLE( szWhere, "OutputValidFrom",  szOutputValidFrom );
		szWhere = RepoAccess.addToWhereG ( szWhere, "OutputValidUntil", szOutputValidFrom );
		// Same WHERE assembly and 6-character test as in get.
		if( szWhere.length() > 6 ) szQuery += szWhere;
		// Here the positions are explicit: 1 to 6 are GroupId through InputValidFrom, and 8 is
		// OutputValidFrom, skipping InputValidUntil at position 7.
		szQuery += " ORDER BY 1, 2, 3, 4, 5, 6, 8 ";
		RS = RepoAccess.repositorySql( szQuery, true );
		if( RS!=null && RS.bResult && RS.lErrCode==0 )
		{
			ResultStruct = RepoAccess.createResultStruct( RS.szResult );
			if( ResultStruct != null )
			{
				// build the list
				ArrayList<RepoReplicationRule> Rules = new ArrayList<>();
				for( int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++ )
				{
					// FullUpdate and SuppressOnBulk are not selected, so no char1ToString step is
					// needed; they stay "N".
					RepoReplicationRule Rule = new RepoReplicationRule( ResultStruct, nRecord );
					Rules.add( Rule );
				}
				return Rules;
			}
		}
		return null;
	}
	/********************************************************************
	|*	insert, update or delete an object
	|*******************************************************************/
	public static RepoChangeReturnStruct change( RepoReplicationRule before,
	                                             RepoReplicationRule after,
	                                             boolean bCreateUndo,
	                                             boolean bTransactionHandling )
	{
		// The before/after pair selects the operation: both set means update, only after means
		// insert, only before means delete. bCreateUndo is not read here.
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if( before == null && after == null )
		{
			// 257 is the code every method here returns when it has no rule to work on.
			RCRS.m_nRc = 257;
			return RCRS;
		}
		if( bTransactionHandling )
		{
			// ==> start a transaction
			ReturnStruct RS = RepoAccess.transactionStart();
			// Aborts with code 768 only when the start reports both a false result and a non-zero
			// error code. A null RS, or a false result with code 0, lets the change go ahead.
			if( RS!=null && !RS.bResult && RS.lErrCode!=0 )
			{
				RCRS.m_nRc       = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg  = RS.szErrMsg;
				return RCRS;
			}
		}
		// At most one of these three conditions can hold, because the both-null case has already
		// returned.
		if( before!=null && after!=null ) RCRS = update( before, after );
		if( before==null && after!=null ) RCRS = insert( after );
		if( before!=null && after==null ) RCRS = delete( before );
		if( bTransactionHandling )
		{
			// ==> end the transaction
			ReturnStruct RS = null;
			// The change is ended with true only when the change returned code 0; any other code,
			// or a null result, ends it with false.
			if( RCRS != null && RCRS.m_nRc == 0 ) RS = RepoAccess.transactionEnd( true );
			else RS = RepoAccess.transactionEnd( false );
			// A failure to end the transaction replaces the change's own code with 768, while the
			// SQL error and message come from transactionEnd.
			if( RS!=null && !RS.bResult && RS.lErrCode!=0 )
			{
				RCRS.m_nRc       = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg  = RS.szErrMsg;
				return RCRS;
			}
		}
		return RCRS;
	}
	/********************************************************************
	|*	update an object
	|*******************************************************************/
	private static RepoChangeReturnStruct update( RepoReplicationRule before,
		                                          RepoReplicationRule after )
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		// Repeats the null checks of change because this method can be reached only from there.
		if( before != null && after != null )
		{
			ReturnStruct RS;
			String szUpdate = "UPDATE <SCHEMA><CREATOR>ReplicationRules ";
			szUpdate += "SET ";
			// The key columns are in the SET list as well, so an update can move a rule to a new
			// key; the WHERE clause below still finds the row by the before values.
			szUpdate += "GroupId = <PMARKER>, ";
			szUpdate += "InputSourceType = <PMARKER>, ";
			szUpdate += "InputSourceName = <PMARKER>, ";
			szUpdate += "OutputTargetName = <PMARKER>, ";
			szUpdate += "OutputTableName = <PMARKER>, ";
			szUpdate += "InputValidFrom = <PMARKER>, ";
			szUpdate += "InputValidUntil = <PMARKER>, ";
			szUpdate += "OutputValidFrom = <PMARKER>, ";
			szUpdate += "OutputValidUntil = <PMARKER>, ";
			szUpdate += "Description = <PMARKER>, ";
			szUpdate += "ReplicationType = <PMARKER>, ";
			szUpdate += "AdjunctionKey = <PMARKER>, ";
			szUpdate += "SuppressOnBulk = <PMARKER>, ";
			szUpdate += "ActiveFlagField = <PMARKER>, ";
			szUpdate += "DWHTstmpField = <PMARKER>, ";
		    szUpdate += "InitFieldsOnDeact = <PMARKER>, ";
			szUpdate += "ControlExit = <PMARKER>, ";
			szUpdate += "BackUpdTestField = <PMARKER>, ";
			szUpdate += "BackUpdTestValue = <PMARKER>, ";
			szUpdate += "BackUpdKeyFields = <PMARKER>, ";
			szUpdate += "FullUpdate = <PMARKER>, ";
			szUpdate += "InsertConfDtctFlag = <PMARKER>, ";
			szUpdate += "UpdateConfDtctFlag = <PMARKER>, ";
			szUpdate += "DeleteConfDtctFlag = <PMARKER>, ";
			szUpdate += "BigDataActionField = <PMARKER>, ";
			szUpdate += "BigDataActionInsert = <PMARKER>, ";
			szUpdate += "BigDataActionUpdate = <PMARKER>, ";
			szUpdate += "BigDataActionDelete = <PMARKER> ";
			// Parameters must be added in the same order as the markers appear in the final
			// statement: the 28 SET values first, then the WHERE values that addWhereAndPara
			// appends.
			ArrayList<RepoParameterStruct> Parameter = new ArrayList<>();
			// Description is escaped, and the two Y/N flags are reduced with stringToChar1,
			// exactly as generateInsertSQL does, so updated and inserted rows are stored in the
			// same form.
			String szEscDescription = RepoAccess.escapeIfNeeded( after.m_szDescription );
			String szSuppressOnBulk = RepoAccess.stringToChar1( after.m_szSuppressOnBulk ); 
			String szFullUpdate = RepoAccess.stringToChar1( after.m_szFullUpdate );
			RepoAccess.addPara( Parameter, "GroupId",          after.m_szGroupId );
			RepoAccess.addPara( Parameter, "InputSourceType",  after.m_szInputSourceType );
			RepoAccess.addPara( Parameter, "InputSourceName",  after.m_szInputSourceName );
			RepoAccess.addPara( Parameter, "OutputTargetName", after.m_szOutputTargetName );
			RepoAccess.addPara( Parameter, "OutputTableName",  after.m_szOutputTableName );
			RepoAccess.addPara( Parameter, "InputValidFrom",   after.m_szInputValidFrom );
			RepoAccess.addPara( Parameter, "InputValidUntil",  after.m_szInputValidUntil );
			RepoAccess.addPara( Parameter, "OutputValidFrom",  after.m_szOutputValidFrom );
			RepoAccess.addPara( Parameter, "OutputValidUntil", after.m_szOutputValidUntil );
			RepoAccess.addPara( Parameter, "Description",      szEscDescription, true );
			RepoAccess.addPara( Parameter, "ReplicationType",  after.m_szReplicationType );
			RepoAccess.addPara( Parameter, "AdjunctionKey",    after.m_szAdjunctionKey, true );
			RepoAccess.addPara( Parameter, "SuppressOnBulk",   szSuppressOnBulk );
			RepoAccess.addPara( Parameter, "ActiveFlagField",  after.m_szActiveFlagField );
			RepoAccess.addPara( Parameter, "DWHTstmpField",    after.m_szDWHTstmpField );
			RepoAccess.addPara( Parameter, "InitFieldsOnDeact",after.m_szInitFieldsOnDeact, true );
			RepoAccess.addPara( Parameter, "ControlExit",      after.m_szControlExit, true );
			RepoAccess.addPara( Parameter, "BackUpdTestField", after.m_szBackUpdTestField );
			RepoAccess.addPara( Parameter, "BackUpdTestValue", after.m_szBackUpdTestValue );
			RepoAccess.addPara( Parameter, "BackUpdKeyFields", after.m_szBackUpdKeyFields, true );
			RepoAccess.addPara( Parameter, "FullUpdate",       szFullUpdate );
			RepoAccess.addPara( Parameter, "InsertConfDtctFlag", after.m_szInsertConfDtctFlag );
			RepoAccess.addPara( Parameter, "UpdateConfDtctFlag", after.m_szUpdateConfDtctFlag );
			RepoAccess.addPara( Parameter, "DeleteConfDtctFlag", after.m_szDeleteConfDtctFlag );
			RepoAccess.addPara( Parameter, "BigDataActionField",  after.m_szBigDataActionField );
			RepoAccess.addPara( Parameter, "BigDataActionInsert", after.m_szBigDataActionInsert );
			RepoAccess.addPara( Parameter, "BigDataActionUpdate", after.m_szBigDataActionUpdate );
			RepoAccess.addPara( Parameter, "BigDataActionDelete", after.m_szBigDataActionDelete );
		    // where
			String szWhere = "WHERE ";
			szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "GroupId",          before.m_szGroupId );
			szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "InputSourceType",  before.m_szInputSourceType );
			szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "InputSourceName",  before.m_szInputSourceName );
			szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName );
			szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "OutputTableName",  before.m_szOutputTableName );
			szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "InputValidFrom",   before.m_szInputValidFrom );
			szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "OutputValidFrom",  before.m_szOutputValidFrom );
			// The same 6-character test as in get. If no condition were added, the UPDATE would
			// have no WHERE clause.
			if( szWhere.length() > 6 ) szUpdate += szWhere;
			// create the SQL statement
			szUpdate = RepoAccess.createInternalSqlFormat( szUpdate, Parameter );
			// execute the statement
			RS = RepoAccess.repositorySql( szUpdate );
			// evaluate the result of the statement
			RCRS = RepoAccess.evaluateReturnStruct( RS, "RepoReplicationRule", "Update", szUpdate );
			// Index DDL is only touched once the row update itself has succeeded.
			if( RCRS.m_nRc == 0 )
			{
				boolean bCreateIndex = false;
				// Three cases call for new index DDL: the type becomes "W", it stops being "W", or
				// it stays "W" while DWHTstmpField changes (for example "TS_A" to "TS_B"). These
				// comparisons are exact, without trimming.
				if( (!before.m_szReplicationType.equals("W") && after.m_szReplicationType.equals("W")) ||
					( before.m_szReplicationType.equals("W") && !after.m_szReplicationType.equals("W")) ||
					( before.m_szReplicationType.equals("W") && after.m_szReplicationType.equals("W") && !before.m_szDWHTstmpField.equals(after.m_szDWHTstmpField)) )
				{
					// the type "W" or its timestamp field was changed ==> the index statements should also be prepared
					bCreateIndex = true;
				}
				if( bCreateIndex )
				{
					// create the ddl of an index on the output table
					RepoChangeReturnStruct RCRS_Sub = RepoOutputTable.updateIndexDdl( before.m_szGroupId,
						                                                              before.m_szOutputTargetName,
						                                                              before.m_szOutputTableName,
						                                                              before.m_szOutputValidFrom,
						                                                              before.m_szOutputValidUntil,
						                                                              "", "" );
					// A failing DDL rebuild replaces the successful update result, so the caller
					// sees the error and, with transaction handling on, change ends the
					// transaction with false.
					if( RCRS_Sub.m_nRc != 0 ) RCRS = RCRS_Sub;
				}
			}
		}
		else RCRS.m_nRc = 257;
		return RCRS;
	}
	/********************************************************************
	|*	delete an object
	|*******************************************************************/
	private static RepoChangeReturnStruct delete( RepoReplicationRule before )
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		// Guard for direct calls; change only calls delete with a non-null rule.
		if( before == null )
		{
			RCRS.m_nRc = 257;
			return RCRS;
		}
		ReturnStruct RS;
		String szDelete = "DELETE FROM <SCHEMA><CREATOR>ReplicationRules ";
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<>();
		// Same seven-column key match as update, built with addWhereAndPara so each value becomes
		// a parameter.
		String szWhere = "WHERE ";
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "GroupId",          before.m_szGroupId );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "InputSourceType",  before.m_szInputSourceType );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "InputSourceName",  before.m_szInputSourceName );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "OutputTableName",  before.m_szOutputTableName );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "InputValidFrom",   before.m_szInputValidFrom );
		szWhere = RepoAccess.addWhereAndPara( szWhere, Parameter, "OutputValidFrom",  before.m_szOutputValidFrom );
		// With no condition added, the DELETE would have no WHERE clause.
		if( szWhere.length() > 6 ) szDelete += szWhere;
		// create the SQL statement
		szDelete = RepoAccess.createInternalSqlFormat( szDelete, Parameter );
		// execute the statement
		RS = RepoAccess.repositorySql( szDelete );
		// evaluate the result of the statement
		RCRS = RepoAccess.evaluateReturnStruct( RS, "RepoReplicationRule", "Delete", szDelete );
		// Unlike insert and update, the index DDL is rebuilt after every successful delete,
		// whatever the deleted rule's replication type.
		if( RCRS.m_nRc == 0 )
		{
			// create the ddl of an index on the output table
			RepoChangeReturnStruct RCRS_Sub = RepoOutputTable.updateIndexDdl( before.m_szGroupId,
				                                                               before.m_szOutputTargetName,
				                                                               before.m_szOutputTableName,
				                                                               before.m_szOutputValidFrom,
				                                                               before.m_szOutputValidUntil,
				                                                               "", "" );
			if( RCRS_Sub.m_nRc != 0 ) RCRS = RCRS_Sub;
		}
		return RCRS;
	}
	/********************************************************************
	|*	insert an object
	|*******************************************************************/
	private static RepoChangeReturnStruct insert( RepoReplicationRule after )
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if( after == null )
		{
			RCRS.m_nRc = 257;
			return RCRS;
		}
		ReturnStruct RS;
		// Shares the statement text with getBackupStatements, so a backup replays exactly what a
		// live insert writes.
		String szInsert = generateInsertSQL(after);
		// execute the statement
		RS = RepoAccess.repositorySql( szInsert );
		// evaluate the result of the statement
		RCRS = RepoAccess.evaluateReturnStruct( RS, "RepoReplicationRule", "Insert", szInsert );
		if( RCRS.m_nRc == 0 )
		{
			// Only a new rule of type "W" affects the output table's index DDL; the check is
			// exact, so " W" would not match.
			if( after.m_szReplicationType.equals("W") )
			{
				// create the ddl of an index on the output table
				RepoChangeReturnStruct RCRS_Sub = RepoOutputTable.updateIndexDdl( after.m_szGroupId,
					after.m_szOutputTargetName, after.m_szOutputTableName,
					after.m_szOutputValidFrom, after.m_szOutputValidUntil,
					"", "" );
				// As in update, a DDL failure overrides the insert's success code.
				if( RCRS_Sub.m_nRc != 0 ) RCRS = RCRS_Sub;
			}
		}
		return RCRS;
	}

	private static String generateInsertSQL(RepoReplicationRule replicationRule){
		// Lists 28 columns and 28 markers (five groups of five plus three). Adding a column means
		// adding a name here, a marker and an addPara call, all in the same position.
		String szInsert = "INSERT INTO <SCHEMA><CREATOR>ReplicationRules (" +
				"GroupId, InputSourceType, InputSourceName, OutputTargetName, OutputTableName, InputValidFrom, " +
				"InputValidUntil," +
				"OutputValidFrom, OutputValidUntil, Description, ReplicationType, AdjunctionKey, " +
				"SuppressOnBulk, ActiveFlagField, DWHTstmpField, InitFieldsOnDeact, ControlExit, " +
				"BackUpdTestField, BackUpdTestValue, BackUpdKeyFields, " +
				"FullUpdate, " +
				"InsertConfDtctFlag, UpdateConfDtctFlag, DeleteConfDtctFlag, BigDataActionField, " +
				"BigDataActionInsert, BigDataActionUpdate, BigDataActionDelete" +
				") values (" +
				"<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, " +
				"<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, " +
				"<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, " +
				"<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, " +
				"<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, " +
				"<PMARKER>, <PMARKER>, <PMARKER>" +
				")";

		// The order of the addPara calls must follow the column list above, because markers are
		// filled by position.
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<>();
		String szEscDescription    = RepoAccess.escapeIfNeeded( replicationRule.m_szDescription );
		// Stored in its one-character form, matching the conversion in update and the reverse step
		// in get.
		String szSuppressOnBulk = RepoAccess.stringToChar1( replicationRule.m_szSuppressOnBulk );
		String szFullUpdate = RepoAccess.stringToChar1( replicationRule.m_szFullUpdate );
		RepoAccess.addPara( Parameter, "GroupId",          replicationRule.m_szGroupId );
		RepoAccess.addPara( Parameter, "InputSourceType",  replicationRule.m_szInputSourceType );
		RepoAccess.addPara( Parameter, "InputSourceName",  replicationRule.m_szInputSourceName );
		RepoAccess.addPara( Parameter, "OutputTargetName", replicationRule.m_szOutputTargetName );
		RepoAccess.addPara( Parameter, "OutputTableName",  replicationRule.m_szOutputTableName );
		RepoAccess.addPara( Parameter, "InputValidFrom",   replicationRule.m_szInputValidFrom );
		RepoAccess.addPara( Parameter, "InputValidUntil",  replicationRule.m_szInputValidUntil );
		RepoAccess.addPara( Parameter, "OutputValidFrom",  replicationRule.m_szOutputValidFrom );
		RepoAccess.addPara( Parameter, "OutputValidUntil", replicationRule.m_szOutputValidUntil );
		RepoAccess.addPara( Parameter, "Description",      szEscDescription, true );
		RepoAccess.addPara( Parameter, "ReplicationType",  replicationRule.m_szReplicationType );
		RepoAccess.addPara( Parameter, "AdjunctionKey",    replicationRule.m_szAdjunctionKey, true );
		RepoAccess.addPara( Parameter, "SuppressOnBulk",   szSuppressOnBulk );
		RepoAccess.addPara( Parameter, "ActiveFlagField",  replicationRule.m_szActiveFlagField );
		RepoAccess.addPara( Parameter, "DWHTstmpField",    replicationRule.m_szDWHTstmpField );
		RepoAccess.addPara( Parameter, "InitFieldsOnDeact",replicationRule.m_szInitFieldsOnDeact, true );
		RepoAccess.addPara( Parameter, "ControlExit",      replicationRule.m_szControlExit, true );
		RepoAccess.addPara( Parameter, "BackUpdTestField", replicationRule.m_szBackUpdTestField );
		RepoAccess.addPara( Parameter, "BackUpdTestValue", replicationRule.m_szBackUpdTestValue );
		RepoAccess.addPara( Parameter, "BackUpdKeyFields", replicationRule.m_szBackUpdKeyFields, true );
		RepoAccess.addPara( Parameter, "FullUpdate",       szFullUpdate);
		RepoAccess.addPara( Parameter, "InsertConfDtctFlag", replicationRule.m_szInsertConfDtctFlag );
		RepoAccess.addPara( Parameter, "UpdateConfDtctFlag", replicationRule.m_szUpdateConfDtctFlag );
		RepoAccess.addPara( Parameter, "DeleteConfDtctFlag", replicationRule.m_szDeleteConfDtctFlag );
		RepoAccess.addPara( Parameter, "BigDataActionField",  replicationRule.m_szBigDataActionField );
		RepoAccess.addPara( Parameter, "BigDataActionInsert", replicationRule.m_szBigDataActionInsert );
		RepoAccess.addPara( Parameter, "BigDataActionUpdate", replicationRule.m_szBigDataActionUpdate );
		RepoAccess.addPara( Parameter, "BigDataActionDelete", replicationRule.m_szBigDataActionDelete );
		// create the SQL statement
		return RepoAccess.createInternalSqlFormat( szInsert, Parameter );
	}

	private static String generateDeleteSQL(RepoReplicationRule replicationRule){
		// Fixed text with seven ANDed markers for the key columns; unlike delete, it does not
		// depend on how addWhereAndPara assembles the clause.
		String szDelete = "DELETE FROM <SCHEMA><CREATOR>ReplicationRules where " +
				"GroupId = <PMARKER> AND InputSourceType = <PMARKER> AND InputSourceName = <PMARKER> AND " +
				"OutputTargetName = <PMARKER> AND OutputTableName = <PMARKER> AND InputValidFrom = <PMARKER> AND " +
				"OutputValidFrom = <PMARKER>";
		// Parameters follow the marker order: group, source type, source name, target, table,
		// InputValidFrom, OutputValidFrom.
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<>();
		RepoAccess.addPara( Parameter, "GroupId",          replicationRule.m_szGroupId );
		RepoAccess.addPara( Parameter, "InputSourceType",  replicationRule.m_szInputSourceType );
		RepoAccess.addPara( Parameter, "InputSourceName",  replicationRule.m_szInputSourceName );
		RepoAccess.addPara( Parameter, "OutputTargetName", replicationRule.m_szOutputTargetName );
		RepoAccess.addPara( Parameter, "OutputTableName",  replicationRule.m_szOutputTableName );
		RepoAccess.addPara( Parameter, "InputValidFrom",   replicationRule.m_szInputValidFrom );
		RepoAccess.addPara( Parameter, "OutputValidFrom",  replicationRule.m_szOutputValidFrom );
		// create the SQL statement
		return RepoAccess.createInternalSqlFormat( szDelete, Parameter );
	}

	/**
	 * Produces a text of insert statements that can re-create the given rules.
	 */
	public static String getBackupStatements(ArrayList<RepoReplicationRule> replicationRuleArray){
		// A null or empty list yields "", never null.
		String BackupStatements = "";
		if(replicationRuleArray != null && replicationRuleArray.size() != 0){
			for (RepoReplicationRule replicationRule : replicationRuleArray) {
				// Each statement is prefixed with the literal "*STM:W*" and ends with a newline,
				// so two rules give two lines.
				BackupStatements += ("*STM:W*" + generateInsertSQL(replicationRule) + "\n");
			}
			return BackupStatements;
		}
		return BackupStatements;
	}

	/**
	 * Mirror of getBackupStatements that produces statements removing the given rules by their
	 * seven key columns.
	 */
	public static String getBackupDeleteStatements(ArrayList<RepoReplicationRule> replicationRuleArray){
		String BackupStatements = "";
		if(replicationRuleArray != null && replicationRuleArray.size() != 0){
			for (RepoReplicationRule replicationRule : replicationRuleArray) {
				// Same "*STM:W*" prefix and one statement per line, so both backup texts share one
				// line format.
				BackupStatements += ("*STM:W*" + generateDeleteSQL(replicationRule) + "\n");
			}
			return BackupStatements;
		}
		return BackupStatements;
	}

	/********************************************************************
	|*	Open a dialog for editing
	|******************************************************************/
	public boolean showDialogEdit( )
	{
		// Opens the dialog for an existing rule, not a new one.
		return showDialogEdit( false );
	}
	/********************************************************************
	|*	Open a dialog for editing
	|******************************************************************/
	public boolean showDialogEdit( boolean bCreateNew )
	{
		// Hands this object and the flag to RepoDialogs; the method returns whatever
		// showReplicationRuleDialog returns.
		RepoDialogs repoDialog = RepoDialogs.prepareDialog( this, bCreateNew );
		return repoDialog.showReplicationRuleDialog();
	}
}
