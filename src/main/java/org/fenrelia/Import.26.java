package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

public class Import
{
	Properties m_ImportProps = new Properties();
	
	/**
	 * Replaces the InputTablesSQLPart rows of one table. It first deletes the old rows in the
	 * validity window, then inserts one row per entry of m_InputTableSQLPart. Returns 0 on success
	 * and -1 at the first failed statement. A failed Exasol delete sets IRS code 302, a failed
	 * insert sets 303.
	 */
	private int writeRepositoryInputTablesSQLPart( ImportResultStruct IRS, RepoInputTable InputTable, ImportTableStructure Table )
	{
		String szInsert;
		RepoChangeReturnStruct RCRS;
		ReturnStruct RS;
		String szDB2Name;
		
		ArrayList <RepoParameterStruct> Parameter;
		RepoInputTableSQLPart SQLPartition;
		
		traceLine( "Writing SQL Partition ..." );

		// Oracle sources use the table's own database name instead of the configured DB2 name, in
		// both the delete and the inserts.
		szDB2Name = getImportPropertyString( "RdbmsSource_DB2Name" );
		if( InputTable.m_szSourceType.equals( "ORACLE" ) )
			szDB2Name = Table.m_szDbName;

		// -------------------------------------------------------------------------
		// 1. Alte Partitionen löschen
		// -------------------------------------------------------------------------
		traceLine( "Deleting old SQL Partition ..." );
		
		// IsExasolRepository must be set in m_ImportProps. getProperty returns null for a missing
		// key, and equals would then throw NullPointerException.
		if( m_ImportProps.getProperty( "IsExasolRepository" ).equals( "Y" ) ) // Exasol
		{
			// Löschen der Zeilen in InputTablesSQLPart
			szInsert = "delete from <SCHEMA><CREATOR>InputTablesSQLPart where GroupId = <PMARKER> AND SourceType = <PMARKER> " +
					   "AND DatabaseName = <PMARKER> AND TCreator = <PMARKER> AND TName = <PMARKER> ";
			
			// Zeitraum als Parameter anhängen
			szInsert += " AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> ";

			// Only rows lying wholly inside the table's validity window are deleted: ValidFrom at
			// or after its start and ValidUntil at or before its end.
			Parameter = new ArrayList <RepoParameterStruct> ();
			// Parameters are added in the order of the <PMARKER> placeholders in the statement.
			// The non-Exasol branch uses another order, so the statement and the parameter list
			// must change together.
			RepoAccess.addPara( Parameter, "GroupId",       InputTable.m_szGroupId );
			RepoAccess.addPara( Parameter, "SourceType",    InputTable.m_szSourceType );
			RepoAccess.addPara( Parameter, "DatabaseName",  szDB2Name );
			RepoAccess.addPara( Parameter, "TCreator",      Table.m_szCreator );
			RepoAccess.addPara( Parameter, "TName",         Table.m_szName );
			RepoAccess.addPara( Parameter, "ValidFrom",     InputTable.m_szValidFrom );
			RepoAccess.addPara( Parameter, "ValidUntil",    InputTable.m_szValidUntil );
			
			szInsert = RepoAccess.createInternalSqlFormat( szInsert, Parameter );
			RS = RepoAccess.repositorySql( szInsert );
			
			RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesSQLPart", "Delete", szInsert );
			if( RCRS.m_nRc != 0 )
			{
				traceLine( "Deleting old SQL Partition failed." );
				
				IRS.m_nRc = 302;
				// The return code is shown in decimal and as eight hex digits, e.g. -1 becomes "-1
				// (0xFFFFFFFF)".
				IRS.m_szErrMsg = String.format( "Error deleting old SQL Partition: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
				
				// SQL details are appended only when there is an SQL error code or a non-empty
				// message.
				if( RCRS.m_lSqlError != 0  ||  RCRS.m_szSqlMsg.length() > 0 )
					IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg );

				traceLine( IRS.m_szErrMsg );
				return( -1 );
			}
		}
		else
		{
			// Löschen der Zeilen in InputTablesSQLPart
			szInsert = "delete from <SCHEMA><CREATOR>InputTablesSQLPart where GroupId = <PMARKER> AND SourceType = <PMARKER> " +
					   "AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> AND DatabaseName = <PMARKER> " +
					   "AND TCreator = <PMARKER> AND TName = <PMARKER> ";
			
			Parameter = new ArrayList <RepoParameterStruct> ();

			RepoAccess.addPara( Parameter, "GroupId",       InputTable.m_szGroupId );
			RepoAccess.addPara( Parameter, "SourceType",    InputTable.m_szSourceType );
			RepoAccess.addPara( Parameter, "ValidFrom",     InputTable.m_szValidFrom );
			RepoAccess.addPara( Parameter, "ValidUntil",    InputTable.m_szValidUntil );
			RepoAccess.addPara( Parameter, "DatabaseName",  szDB2Name );
			RepoAccess.addPara( Parameter, "TCreator",      Table.m_szCreator );
			RepoAccess.addPara( Parameter, "TName",         Table.m_szName );
			
			szInsert = RepoAccess.createInternalSqlFormat( szInsert, Parameter );
			RS = RepoAccess.repositorySql( szInsert );
			
			RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesSQLPart", "Delete", szInsert );
			if( RCRS.m_nRc != 0 )
			{
				traceLine( "Deleting old SQL Partition failed." );
				return( -1 );
			}
		}
		
		traceLine( "Old SQL Partition deleted." );
		
		// -------------------------------------------------------------------------
		// 2. Neue Partitionen schreiben
		// -------------------------------------------------------------------------
		traceLine( "Writing new SQL Partition(s) ..." );
		
		int nPartition;
		// With no partitions the old rows are still deleted, and the method returns 0 without
		// inserting anything.
		int nPartitions = Table.m_InputTableSQLPart.size();
		String szValidFrom;

		for( nPartition = 0; nPartition < nPartitions; nPartition ++ )
		{
			SQLPartition = Table.m_InputTableSQLPart.get( nPartition );

			// ValidFrom der Partition verwenden, wenn es später liegt als das der Tabelle
			szValidFrom = InputTable.m_szValidFrom;
			// ValidFrom values are compared as strings, so the partition's date only wins when
			// both values share one fixed-width, most-significant-first format. A null or empty
			// partition value keeps the table's ValidFrom.
			if( SQLPartition.m_szValidFrom != null  &&  SQLPartition.m_szValidFrom.length() > 0 )
				if( SQLPartition.m_szValidFrom.compareTo( szValidFrom ) > 0 )
					szValidFrom = SQLPartition.m_szValidFrom;
		    
			traceLine( String.format( "Writing new SQL Partition %s (TableSpaceID = %d, ID = %d, sequence = %d).",
					SQLPartition.m_szPartitionName, SQLPartition.m_nTableSpaceDBID,
					SQLPartition.m_nPartitionID, SQLPartition.m_nPartitionSequence ) );
			
			// There are twelve columns, twelve placeholders and twelve parameters below, all in
			// the same order.
			szInsert = "insert into <SCHEMA><CREATOR>InputTablesSQLPart (GroupId, SourceType, ValidFrom, ValidUntil, DatabaseName, TCreator, TName, ";
			szInsert += "TableTimestamp, TableSpaceDBID, PartitionID, PartitionSequence, PartitionName) ";
			szInsert += "values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
			
			Parameter = new ArrayList <RepoParameterStruct> ();
			
			RepoAccess.addPara( Parameter, "GroupId",            InputTable.m_szGroupId );
			RepoAccess.addPara( Parameter, "SourceType",         InputTable.m_szSourceType );
			RepoAccess.addPara( Parameter, "ValidFrom",          szValidFrom );
			RepoAccess.addPara( Parameter, "ValidUntil",         InputTable.m_szValidUntil );
			RepoAccess.addPara( Parameter, "DatabaseName",       szDB2Name );
			RepoAccess.addPara( Parameter, "TCreator",           Table.m_szCreator );
			RepoAccess.addPara( Parameter, "TName",              Table.m_szName );
			// TableTimestamp always carries the table's ValidFrom, even when the row's ValidFrom
			// was raised to the partition's value above.
			RepoAccess.addPara( Parameter, "TableTimestamp",     InputTable.m_szValidFrom );
			RepoAccess.addPara( Parameter, "TableSpaceDBID",     SQLPartition.m_nTableSpaceDBID );
			RepoAccess.addPara( Parameter, "PartitionID",        SQLPartition.m_nPartitionID );
			RepoAccess.addPara( Parameter, "PartitionSequence",  SQLPartition.m_nPartitionSequence );
			RepoAccess.addPara( Parameter, "PartitionName",      SQLPartition.m_szPartitionName );
			
			szInsert = RepoAccess.createInternalSqlFormat( szInsert, Parameter );
			RS = RepoAccess.repositorySql( szInsert );
			
			RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesSQLPart", "Insert", szInsert );
			if( RCRS.m_nRc != 0 )
			{
				traceLine( "Writing new SQL Partition failed." );
				
				IRS.m_nRc = 303;
				IRS.m_szErrMsg = String.format( "Error writing new SQL Partition: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
				
				if( RCRS.m_lSqlError != 0  ||  RCRS.m_szSqlMsg.length() > 0 )
					IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg );

				traceLine( IRS.m_szErrMsg );
				return( -1 );
			}
		}		
		
		traceLine( "New SQL Partition(s) written." );

		return( 0 );
	}
	
	/**
	 * Oracle variant that writes one row per entry of m_InputTableSQLPartOracle, keyed by
	 * partition name and its own ValidFrom rather than by table. All deletes run before any
	 * insert. The first failing statement stops the method with -1 and IRS code 302 or 303.
	 */
	private int writeRepositoryInputTablesSQLPartOracle( ImportResultStruct IRS, RepoInputTable InputTable, ImportTableStructure Table )
	{
		String szInsert;
		RepoChangeReturnStruct RCRS;
		ReturnStruct RS;
		String szTCreator = "Oracle DB";
		
		ArrayList <RepoParameterStruct> Parameter;
		RepoInputTableSQLPart SQLPartition;
		
		String szValidFrom;
		String szPartitionName;

		traceLine( "Writing Special Oracle Partition ..." );

		// -------------------------------------------------------------------------
		// 1. Alte Partitionen löschen
		// -------------------------------------------------------------------------
		traceLine( "Deleting old Special Oracle Partition ..." );
		
		int nPartition;
		int nPartitions = Table.m_InputTableSQLPartOracle.size();

		// Each delete is narrowed to one partition name and that partition's ValidFrom. With an
		// empty list neither loop runs and the method returns 0.
		for( nPartition = 0; nPartition < nPartitions; nPartition ++ )
		{
			SQLPartition = Table.m_InputTableSQLPartOracle.get( nPartition );
			szValidFrom = SQLPartition.m_szValidFrom;
			szPartitionName = SQLPartition.m_szPartitionName;
			
			if( m_ImportProps.getProperty( "IsExasolRepository" ).equals( "Y" ) ) // Exasol
			{
				// Löschen der Zeilen in InputTablesSQLPart
				szInsert = "delete from <SCHEMA><CREATOR>InputTablesSQLPart where GroupId = <PMARKER> AND SourceType = <PMARKER> " +
						   "AND DatabaseName = <PMARKER> AND TCreator = <PMARKER> AND TName = <PMARKER> ";
				
				// Zeitraum als Parameter anhängen
				szInsert += " AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> ";

				Parameter = new ArrayList <RepoParameterStruct> ();
				RepoAccess.addPara( Parameter, "GroupId",       InputTable.m_szGroupId );
				RepoAccess.addPara( Parameter, "SourceType",    InputTable.m_szSourceType );
				RepoAccess.addPara( Parameter, "DatabaseName",  Table.m_szDbName );
				RepoAccess.addPara( Parameter, "TCreator",      szTCreator );
				RepoAccess.addPara( Parameter, "TName",         szPartitionName );
				RepoAccess.addPara( Parameter, "ValidFrom",     szValidFrom );
				RepoAccess.addPara( Parameter, "ValidUntil",    InputTable.m_szValidUntil );
				
				szInsert = RepoAccess.createInternalSqlFormat( szInsert, Parameter );
				RS = RepoAccess.repositorySql( szInsert );
				
				RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesSQLPart", "Delete", szInsert );
				if( RCRS.m_nRc != 0 )
				{
					traceLine( "Deleting old Special Oracle Partition failed." );
					
					IRS.m_nRc = 302;
					IRS.m_szErrMsg = String.format( "Error deleting old SQL Partition: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
					
					if( RCRS.m_lSqlError != 0  ||  RCRS.m_szSqlMsg.length() > 0 )
						IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg );

					traceLine( IRS.m_szErrMsg );
					return( -1 );
				}
			}
			else
			{
				// Löschen der Zeilen in InputTablesSQLPart
				szInsert = "delete from <SCHEMA><CREATOR>InputTablesSQLPart where GroupId = <PMARKER> AND SourceType = <PMARKER> " +
						   "AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> AND DatabaseName = <PMARKER> " +
						   "AND TCreator = <PMARKER> AND TName = <PMARKER> ";
				
				Parameter = new ArrayList <RepoParameterStruct> ();

				RepoAccess.addPara( Parameter, "GroupId",       InputTable.m_szGroupId );
				RepoAccess.addPara( Parameter, "SourceType",    InputTable.m_szSourceType );
				RepoAccess.addPara( Parameter, "ValidFrom",     szValidFrom );
				RepoAccess.addPara( Parameter, "ValidUntil",    InputTable.m_szValidUntil );
				RepoAccess.addPara( Parameter, "DatabaseName",  Table.m_szDbName );
				RepoAccess.addPara( Parameter, "TCreator",      szTCreator );
				RepoAccess.addPara( Parameter, "TName",         szPartitionName );
				
				szInsert = RepoAccess.createInternalSqlFormat( szInsert, Parameter );
				RS = RepoAccess.repositorySql( szInsert );
				
				RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesSQLPart", "Delete", szInsert );
				if( RCRS.m_nRc != 0 )
				{
					traceLine( "Deleting old Special Oracle Partition failed." );

					IRS.m_nRc = 302;
					IRS.m_szErrMsg = String.format( "Error deleting old SQL Partition: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
					
					if( RCRS.m_lSqlError != 0  ||  RCRS.m_szSqlMsg.length() > 0 )
						IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg );

					traceLine( IRS.m_szErrMsg );
					return( -1 );
				}
			}
		}
			
		traceLine( "Old Special Oracle Partition deleted." );
		
		// -------------------------------------------------------------------------
		// 2. Neue Partitionen schreiben
		// -------------------------------------------------------------------------
		traceLine( "Writing new Special Oracle Partition(s) ..." );

		// Inserts start only after every old partition row has been deleted. The loop stops at the
		// first failed insert, so later partitions are not written.
		for( nPartition = 0; nPartition < nPartitions; nPartition ++ )
		{
			SQLPartition = Table.m_InputTableSQLPartOracle.get( nPartition );
			szValidFrom = SQLPartition.m_szValidFrom;
			szPartitionName = SQLPartition.m_szPartitionName;
			
			traceLine( String.format( "Writing new SQL Partition %s (ID = %d).",
					SQLPartition.m_szPartitionName, SQLPartition.m_nPartitionID ) );
			
			szInsert = "insert into <SCHEMA><CREATOR>InputTablesSQLPart (GroupId, SourceType, ValidFrom, ValidUntil, DatabaseName, TCreator, TName, ";
			szInsert += "TableTimestamp, TableSpaceDBID, PartitionID, PartitionSequence, PartitionName) ";
			szInsert += "values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
			
			Parameter = new ArrayList <RepoParameterStruct> ();
			
			RepoAccess.addPara( Parameter, "GroupId",            InputTable.m_szGroupId );
			RepoAccess.addPara( Parameter, "SourceType",         InputTable.m_szSourceType );
			RepoAccess.addPara( Parameter, "ValidFrom",          szValidFrom );
			RepoAccess.addPara( Parameter, "ValidUntil",         InputTable.m_szValidUntil );
			RepoAccess.addPara( Parameter, "DatabaseName",       Table.m_szDbName );
			RepoAccess.addPara( Parameter, "TCreator",           szTCreator );
			RepoAccess.addPara( Parameter, "TName",              szPartitionName );
			// Unlike the general partition writer, TableTimestamp here is the partition's own
			// ValidFrom.
			RepoAccess.addPara( Parameter, "TableTimestamp",     szValidFrom );
			RepoAccess.addPara( Parameter, "TableSpaceDBID",     SQLPartition.m_nTableSpaceDBID );
			RepoAccess.addPara( Parameter, "PartitionID",        SQLPartition.m_nPartitionID );
			RepoAccess.addPara( Parameter, "PartitionSequence",  SQLPartition.m_nPartitionSequence );
			// The partition name is already stored in TName, with TCreator "Oracle DB", so
			// PartitionName is written empty.
			RepoAccess.addPara( Parameter, "PartitionName",      "" );
			
			szInsert = RepoAccess.createInternalSqlFormat( szInsert, Parameter );
			RS = RepoAccess.repositorySql( szInsert );
			
			RCRS = RepoAccess.evaluateReturnStruct( RS, "InputTablesSQLPart", "Insert", szInsert );
			if( RCRS.m_nRc != 0 )
			{
				traceLine( "Writing new Special Oracle Partition failed." );
				
				IRS.m_nRc = 303;
				IRS.m_szErrMsg = String.format( "Error writing new SQL Partition: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc );
				
				if( RCRS.m_lSqlError != 0  ||  RCRS.m_szSqlMsg.length() > 0 )
					IRS.m_szErrMsg += String.format( " SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg );

				traceLine( IRS.m_szErrMsg );
				return( -1 );
			}
		}		
		
		traceLine( "New Special Oracle Partition(s) written." );

		return( 0 );
	}
}
