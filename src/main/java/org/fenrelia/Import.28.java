package org.fenrelia;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

// ************************************************************************
// ************************************************************************
// **
// ** Import
// **
// ************************************************************************
// ************************************************************************
// ************************************************************************
// ************************************************************************

public class Import
{
    /**
     * Holds both String settings and objects stored with put, such as RepoInputTable and
     * AdabasCollectedData. getProperty returns null for the object entries, so those are read with
     * get and a cast.
     */
    Properties m_ImportProps = new Properties();
    

	
    //**********************************************************************
	//**********************************************************************
	//**
	//** write data for DLI alternate key into repository
	//**
	//**********************************************************************
	//**********************************************************************

	private int writeRepositoryInputTablesDLIAKey( ImportResultStruct IRS,
																								 RepoInputTable InputTable,
																								 ImportTableStructure Table )
	{
		traceLine( "Writing DLI Alternate Keys ..." );

		if( m_ImportProps.containsKey( "ReImport_InputTableToTerminate" ) )
		{
			RepoInputTable InputTableToTerminate = (RepoInputTable) (m_ImportProps.get( "ReImport_InputTableToTerminate" ));
			if( InputTableToTerminate != null )
			{
				traceLine( "Terminating DLI Alternate Key ..." );

				// Only the row whose ValidFrom and ValidUntil match the entry being terminated
				// exactly is changed. Its ValidUntil is set from DecreaseByMicro applied to that
				// entry's ValidFrom.
				String szUpdate =
						"UPDATE <SCHEMA><CREATOR>InputTablesDLIAKey SET ValidUntil = <PMARKER> WHERE "
						+ "GroupId = <PMARKER> "
						+ "AND SourceName = <PMARKER> "
						+ "AND <PMARKER> = ValidFrom AND <PMARKER> = ValidUntil";

				ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

				// The value here must come first because the first <PMARKER> belongs to SET. The
				// rest follow the WHERE order, with the old ValidUntil added again last.
				String szNewValidUntil = DecreaseByMicro( InputTableToTerminate.m_szValidFrom );
				RepoAccess.addPara( Parameter, "ValidUntil", szNewValidUntil );
				RepoAccess.addPara( Parameter, "GroupId", InputTableToTerminate.m_szGroupId );
				RepoAccess.addPara( Parameter, "SourceName", InputTableToTerminate.m_szSourceName );
				RepoAccess.addPara( Parameter, "ValidFrom", InputTableToTerminate.m_szValidFrom );
				RepoAccess.addPara( Parameter, "ValidUntil", InputTableToTerminate.m_szValidUntil );

				szUpdate = RepoAccess.createInternalSqlFormat( szUpdate, Parameter );

				ReturnStruct RS = RepoAccess.repositorySql( szUpdate );

				RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesDLIAKey", "Update", szUpdate );
				if( RCRS.m_nRc != 0 )
				{
					traceLine( "Terminating old DLI Alternate Keys failed." );

					IRS.m_nRc = 310;
					IRS.m_szErrMsg = String.format( "Error terminating old DLI Alternate Keys: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
					// SQL details are appended only when there is an SQL code or a non-empty
					// message. m_szSqlMsg must therefore not be null. A return code of 5 reads "5
					// (0x00000005)".
					if( RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0 )
						IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg );
					traceLine( IRS.m_szErrMsg );

					return -1;
				}
			}
		}

		// Removes every row for this group and source whose period lies inside the new table's
		// period, so the inserts below cannot duplicate them. If an earlier step already ran, this
		// method does not undo it when a later one fails.
		traceLine( "Deleting old DLI Alternate Keys ..." );

		// getProperty returns null when IsExasolRepository is unset, so this throws unless the
		// property was set beforehand. Both branches delete the same rows.
		if( m_ImportProps.getProperty("IsExasolRepository").equals( "Y" ) )
		{
			String szDelete =
					"delete from <SCHEMA><CREATOR>InputTablesDLIAKey where "
					+ "GroupId = <PMARKER> "
					+ "AND SourceName = <PMARKER> ";

			szDelete += " AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> ";

			ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

			RepoAccess.addPara( Parameter, "GroupId", InputTable.m_szGroupId );
			RepoAccess.addPara( Parameter, "SourceName", InputTable.m_szSourceName );
			RepoAccess.addPara( Parameter, "ValidFrom", InputTable.m_szValidFrom );
			RepoAccess.addPara( Parameter, "ValidUntil", InputTable.m_szValidUntil );

			szDelete = RepoAccess.createInternalSqlFormat( szDelete, Parameter );

	    ReturnStruct RS = RepoAccess.repositorySql( szDelete );
			RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesDLIAKey", "Delete", szDelete );
			if( RCRS.m_nRc != 0 )
			{
				traceLine( "Deleting old DLI Alternate Keys failed." );

		  	IRS.m_nRc = 309;
				IRS.m_szErrMsg = String.format( "Error deleting old DLI Alternate Keys: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
		  	if( RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0 )
		  		IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'." , RCRS.m_lSqlError, RCRS.m_szSqlMsg );
		  	traceLine( IRS.m_szErrMsg );

				return -1;
			}
		}

		else
		{
			String szDelete =
					"delete from <SCHEMA><CREATOR>InputTablesDLIAKey where "
					+ "GroupId = <PMARKER> "
					+ "AND SourceName = <PMARKER> "
					+ "AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> ";

			ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

			RepoAccess.addPara( Parameter, "GroupId", InputTable.m_szGroupId );
			RepoAccess.addPara( Parameter, "SourceName", InputTable.m_szSourceName );
			RepoAccess.addPara( Parameter, "ValidFrom", InputTable.m_szValidFrom );
			RepoAccess.addPara( Parameter, "ValidUntil", InputTable.m_szValidUntil );
		  
			szDelete = RepoAccess.createInternalSqlFormat( szDelete, Parameter );

			ReturnStruct RS = RepoAccess.repositorySql( szDelete );
			RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesDLIAKey", "Delete", szDelete );
			if( RCRS.m_nRc != 0 )
			{
				traceLine( "Deleting old DLI Alternate Keys failed." );

	    	IRS.m_nRc = 309;

				IRS.m_szErrMsg = String.format( "Error deleting old DLI Alternate Keys: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
	    	if( RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0 )
	    		IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'." , RCRS.m_lSqlError, RCRS.m_szSqlMsg );
	    	traceLine( IRS.m_szErrMsg );

				return -1;
			}
		}

		traceLine( "Old DLI Alternate Keys deleted." );

		// Now store new informations

		Iterator iterator = Table.m_ObjectStructure.m_InputTableDliAKeys.iterator();
		while( iterator.hasNext() )
		{
			RepoInputTableDLIAKey DliAKey = (RepoInputTableDLIAKey) iterator.next();
			// Changes the keys inside the caller's Table in place, stamping each with the input
			// table's group, source and validity period.
			DliAKey.m_szGroupId = InputTable.m_szGroupId;
			DliAKey.m_szSourceName = InputTable.m_szSourceName;

			DliAKey.m_szValidFrom = InputTable.m_szValidFrom;
			DliAKey.m_szValidUntil = InputTable.m_szValidUntil;

		  traceLine( "Writing new DLI Alternate Keys ..." );
			RepoChangeReturnStruct RCRS = RepoInputTableDLIAKey.change( null, DliAKey, false, false );
			if( RCRS.m_nRc != 0 )
			{
		  	IRS.m_nRc = 260;
				IRS.m_szErrMsg = String.format( "Error writing DLI Alternate Key: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
		  	if( RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0 )
		  		IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg );
		  	traceLine( IRS.m_szErrMsg );

				return -1;
			}
		}

		traceLine( "DLI Alternate Keys written." );

		return 0;
	}

	//**********************************************************************
	//**********************************************************************
	//**
	//** write Adabas LF information into repository
	//**
	//**********************************************************************
	//**********************************************************************

	private int writeRepositoryInputTablesAdaLf( ImportResultStruct IRS,
																							 RepoInputTable InputTable,
																							 ImportTableStructure Table )
	{
		traceLine( "Writing Adabas LF information ..." );

		if( m_ImportProps.containsKey( "ReImport_InputTableToTerminate" ) )
		{
			RepoInputTable InputTableToTerminate = (RepoInputTable) (m_ImportProps.get( "ReImport_InputTableToTerminate" ));
			if( InputTableToTerminate != null )
			{
				traceLine( "Terminating Adabas LF information ..." );

				String szUpdate =
						"UPDATE <SCHEMA><CREATOR>InputTablesAdaLF SET ValidUntil = <PMARKER> WHERE "
						+ "GroupId = <PMARKER> "
						+ "AND SourceName = <PMARKER> "
						+ "AND <PMARKER> = ValidFrom AND <PMARKER> = ValidUntil";

				ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

				String szNewValidUntil = DecreaseByMicro( InputTableToTerminate.m_szValidFrom );
				RepoAccess.addPara( Parameter, "ValidUntil", szNewValidUntil );
				RepoAccess.addPara( Parameter, "GroupId", InputTableToTerminate.m_szGroupId );
				RepoAccess.addPara( Parameter, "SourceName", InputTableToTerminate.m_szSourceName );
				RepoAccess.addPara( Parameter, "ValidFrom", InputTableToTerminate.m_szValidFrom );
				RepoAccess.addPara( Parameter, "ValidUntil", InputTableToTerminate.m_szValidUntil );

				szUpdate = RepoAccess.createInternalSqlFormat( szUpdate, Parameter );

				ReturnStruct RS = RepoAccess.repositorySql( szUpdate );
				RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesAdaLF", "Update", szUpdate );
				if( RCRS.m_nRc != 0 )
				{
					traceLine( "Terminating old Adabas LF information failed." );

					IRS.m_nRc = 322;
					IRS.m_szErrMsg = String.format( "Error terminating old Adabas LF information: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
					if( RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0 )
						IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg );
					traceLine( IRS.m_szErrMsg );

					return -1;
				}
			}
		}

		traceLine( "Deleting old Adabas LF information ..." );

		if( m_ImportProps.getProperty("IsExasolRepository").equals( "Y" ) )
		{
			String szDelete =
					"delete from <SCHEMA><CREATOR>InputTablesAdaLF where "
					+ "GroupId = <PMARKER> "
					+ "AND SourceName = <PMARKER> ";

			szDelete += " AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> ";

			ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

			RepoAccess.addPara( Parameter, "GroupId", InputTable.m_szGroupId );
			RepoAccess.addPara( Parameter, "SourceName", InputTable.m_szSourceName );
			RepoAccess.addPara( Parameter, "ValidFrom", InputTable.m_szValidFrom );
			RepoAccess.addPara( Parameter, "ValidUntil", InputTable.m_szValidUntil );

			szDelete = RepoAccess.createInternalSqlFormat( szDelete, Parameter );

	    ReturnStruct RS = RepoAccess.repositorySql( szDelete );
			RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesAdaLF", "Delete", szDelete );
			if( RCRS.m_nRc != 0 )
			{
				traceLine( "Deleting old Adabas LF information failed." );

		  	IRS.m_nRc = 323;
				IRS.m_szErrMsg = String.format( "Error deleting old Adabas LF information: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
		  	if( RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0 )
		  		IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'." , RCRS.m_lSqlError, RCRS.m_szSqlMsg );
		  	traceLine( IRS.m_szErrMsg );

				return -1;
			}
		}

		else
		{
			String szDelete =
					"delete from <SCHEMA><CREATOR>InputTablesAdaLF where "
					+ "GroupId = <PMARKER> "
					+ "AND SourceName = <PMARKER> "
					+ "AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> ";

			ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

			RepoAccess.addPara( Parameter, "GroupId", InputTable.m_szGroupId );
			RepoAccess.addPara( Parameter, "SourceName", InputTable.m_szSourceName );
			RepoAccess.addPara( Parameter, "ValidFrom", InputTable.m_szValidFrom );
			RepoAccess.addPara( Parameter, "ValidUntil", InputTable.m_szValidUntil );
		  
			szDelete = RepoAccess.createInternalSqlFormat( szDelete, Parameter );

			ReturnStruct RS = RepoAccess.repositorySql( szDelete );
			RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesAdaLF", "Delete", szDelete );
			if( RCRS.m_nRc != 0 )
			{
				traceLine( "Deleting old Adabas LF information failed." );

	    	IRS.m_nRc = 323;

				IRS.m_szErrMsg = String.format( "Error deleting old Adabas LF information: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
	    	if( RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0 )
	    		IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'." , RCRS.m_lSqlError, RCRS.m_szSqlMsg );
	    	traceLine( IRS.m_szErrMsg );

				return -1;
			}
		}

		traceLine( "Old Adabas LF information deleted." );

		// Now store new informations

		if( m_ImportProps.containsKey( "HostAdabas_CollectedData" ) )
		{
			AdabasCollectedData colData = (AdabasCollectedData) (m_ImportProps.get( "HostAdabas_CollectedData" ));

			// m_szSecondaryInfo must not be null, otherwise replace throws.
			String szAdabasLF = colData.m_szSecondaryInfo;

			// Each step is a single non-repeating pass, so "A\r\nB\nC" becomes "A\n\nB\nC", then
			// "A\nB\nC", then "A;B;C". A blank CRLF line also survives: "A\r\n\r\nB" ends as
			// "A;;B".
			szAdabasLF = szAdabasLF.replace( "\r\n", "\n\n" );
			szAdabasLF = szAdabasLF.replace( "\n\n", "\n" );
			szAdabasLF = szAdabasLF.replace( "\n", ";" );

			RepoInputTableAdaLF InputTableAdaLF = new RepoInputTableAdaLF();
			InputTableAdaLF.m_szGroupId = InputTable.m_szGroupId;
			InputTableAdaLF.m_szSourceName = InputTable.m_szSourceName;
			InputTableAdaLF.m_szValidFrom = InputTable.m_szValidFrom;
			InputTableAdaLF.m_szValidUntil = InputTable.m_szValidUntil;
			InputTableAdaLF.m_szAdabasLF = szAdabasLF;

			traceLine( "Writing Adabas LF information ..." );
			RepoChangeReturnStruct RCRS = RepoInputTableAdaLF.change( null, InputTableAdaLF, false, false );
			if( RCRS.m_nRc != 0 )
			{
		  	IRS.m_nRc = 324;
				IRS.m_szErrMsg = String.format( "Error writing Adabas LF information: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
		  	if( RCRS.m_lSqlError != 0L || RCRS.m_szSqlMsg.length() > 0 )
		  		IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg );
		  	traceLine( IRS.m_szErrMsg );

				return -1;
			}

			traceLine( "Adabas LF information written." );
		}

		return 0;
	}

	//**********************************************************************
	//**********************************************************************
	//**
	//** build text from owner type
	//**
	//**********************************************************************
	//**********************************************************************

	private static String buildIdmsOwnerTypeText( int nOwnerType )
	{
		String szOwnerType = "";

		if( (nOwnerType & 1) == 1 )
			szOwnerType += "MANDATORY ";

		if( (nOwnerType & 2) == 2 )
			szOwnerType += "OPTIONAL ";

		return szOwnerType;
	}

}
