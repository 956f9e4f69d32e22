package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Class for batch migration
 */
public class BatchMigrate 
{
	// properties of migration
	Properties m_MigrateProps = new Properties();

	// items for remembering warnings while migrating and printing them after success.
	ArrayList<String> m_szWarnings = new ArrayList<String>();
	
	// environments for migration: source and target
	Environment m_EnvironmentSource = null;
	Environment m_EnvironmentTarget = null;
	/**
	 * This is only used to read OBIDs and create timestamps of the target Oracle tables. If it or
	 * its agent is null, only warnings are collected.
	 */
	Environment m_EnvironmentOracle = null;
	
	// statistics of migration and return code for main.
	// where 0 = number successful, 1 = number failed
	long [][] m_lResult = new long [30][2];
	/**
	 * This code is shared by all migration calls. In migrateInputTableAlias, a nonzero value skips
	 * the alias pattern loop and the change block, so the alias is then neither changed nor
	 * counted.
	 */
	int m_nRc = 0;
	
	/**
	 * Migration of an input table alias
	 * 
	 * @param InputTable
	 * @throws Exception
	 */
	private void migrateInputTableAlias(RepoInputTable InputTable) throws Exception
	{
		
		// Get target groupId 
		String szGroupIdTarget = m_MigrateProps.getProperty("GroupTarget", "");
		
		// Get now for check if an alias is still valid.
		String szNow = m_MigrateProps.getProperty("TimestampNow");
		
		// Print source identifier
		String szInputTableBefore = createIdentifier(InputTable);
		
		// skip input table alias if it has expired and option "Expired" wasn't set
		if ((InputTable.m_szValidUntil.compareTo(szNow) < 0) && optionIsOn("Expired") == false)
		{
			// print info about skipping migration
			writeTrace(1, "Found expired Input Table Alias %s", szInputTableBefore);
			// ValidUntil and TimestampNow are compared as strings, so both must share one
			// fixed-width, zero-padded format. If TimestampNow is not set, compareTo(null) throws
			// a NullPointerException.
			writeTrace(1, "   ->  No migration");
		}
		else
		{
			// print info about migrating now.
			writeTrace(5, "");
			writeTrace(5, "");
			writeTrace(5, "Migrating Input Table %s", szInputTableBefore);
			
			// create a clone of source input table alias. 
			RepoInputTable InputTableNew = InputTable.clone();
			
			// The original names are kept so the loops below can detect whether a pattern changed
			// anything.
			String szSourceNameBefore = InputTable.m_szSourceName;
			String szAliasSourceNameBefore = InputTable.m_szAliasSourceName;
			
			// get pattern list
			ArrayList <MigratePatternReplace> PatternReplaceList = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_InputTables_SourceName");
			
			// check if something in list has to be replaced (non empty)
			if (PatternReplaceList != null)
			{
				// do loop for pattern list
				for (MigratePatternReplace PatternReplace : PatternReplaceList)
				{
					// try: most of the things you do yield some errors.
					try
					{
						// Replace pattern (regular expression) for target and 
						// remember if regular expression matched.
						boolean [] bRegExDidHit = new boolean[1];
						// Each pattern is applied to the original source name, never to the result
						// of an earlier pattern. So at most one pattern takes effect. If none
						// matches, the result of the last pattern is kept.
						InputTableNew.m_szSourceName = replaceRegEx(InputTable.m_szSourceName, 
								PatternReplace.m_szPattern, PatternReplace.m_szReplace,
								bRegExDidHit);
						
						// if regular expression matched or any change was made
						// just break out of loop for source names.
						if (bRegExDidHit[0] || szSourceNameBefore.equals(InputTableNew.m_szSourceName) == false)
						{
							break;
						}
					}
					// if exception appeared print information.
					catch(Exception e)
					{
						// The loop goes on with the remaining patterns. The 40 skips the
						// alias-name loop below and the whole change and result block, so the
						// alias is counted neither as migrated nor as failed.
						m_nRc = 40;
						writeTrace(6,"Exception while replacing using regular expression: %s", e.toString());
						writeTrace(6,"Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
					}
				}
			}
			
			// check if still ok until here: 
			// don't do the job, if trouble with exceptions for regular expressions
			if (m_nRc == 0 && PatternReplaceList != null)
			{
				// do loop again. this time for the alias input table source names of given input table.
				// find out, if any change can be made.
				for (MigratePatternReplace PatternReplace : PatternReplaceList)
				{
					// try: most of the things you do yield some errors.
					try
					{
						// Replace pattern (regular expression) for alias input table source name
						InputTableNew.m_szAliasSourceName = InputTable.m_szAliasSourceName.replaceAll(PatternReplace.m_szPattern, PatternReplace.m_szReplace);
						
						// stop regular expression for loop alias input table source names.
						// when name has been changed, because regular expression hit
						if (szAliasSourceNameBefore.equals(InputTableNew.m_szAliasSourceName) == false) break;
					}
					// if exception appeared print information.
					catch(Exception e)
					{
						// This has the same effect as in the source-name loop: the remaining
						// patterns are still tried, but the change block is skipped.
						m_nRc = 40;
						writeTrace(6,"Exception while replacing using regular expression: %s", e.toString());
						writeTrace(6,"Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
					}
				}
			}
			
			// check if still ok until here: 
			// don't do the job, if trouble with exceptions for regular expressions
			if (m_nRc == 0)
			{
				// if input table is empty -> don't migrate and give information.
				// that means: we just skip all input table alias lines 
				// for input tables which aren't migrated
				if (InputTableNew.m_szAliasSourceName.length() == 0)
				{
					// print information and return
					writeTrace(1, "This Alias points to Input Table %s that is not wanted " +							
							   "to be migrated because of regular expression for input table source name.\n", szAliasSourceNameBefore);
					writeTrace(1, "   ->  No migration\n");
					// Returns before m_lResult is touched, so aliases skipped this way are counted
					// neither as success nor as failure.
					return;
				}
				
				// new target groupId has to be set ?
				if (szGroupIdTarget.length() > 0)
				{
					// An empty GroupTarget keeps the group of the source alias.
					InputTableNew.m_szGroupId = szGroupIdTarget;
				}
				
				// Print target identifier
				String szInputTableAfter = createIdentifier(InputTableNew);
				
				// return structure of delete and change functions
				RepoChangeReturnStruct RCRS = null;

				// if no error before, try to change input table. 
				// do not break from method here, because errors have 
				// to be printed and number of errors has to be incremented.
				if (m_nRc == 0)
				{
					// read some properties for migration
					boolean bSimulateMigration = optionIsOn("Simulate");
					// This is the inverse of OneTransaction: true asks each delete and change to
					// handle its own transaction.
					boolean bTransactionHandling = optionIsOn("OneTransaction") == false;
					boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
					
					// In simulation nothing is written and m_nRc stays 0. The alias is still
					// counted and printed as migrated.
					if (bSimulateMigration == false)
					{
						// environment: set environment for change				
						Dashboard.setEnvironment(m_EnvironmentTarget);			
				
						// if selected, delete input tables first, then change again
						if (bDeleteObjectsFirst == true)
						{
							RCRS = deleteInputTable(InputTableNew, bTransactionHandling);
							// A null return leaves m_nRc unchanged, so the change below still
							// runs.
							if (RCRS != null)
							{
								m_nRc = RCRS.m_nRc;
							}
						}
						
						// if delete was ok, change input table finally.
						if (m_nRc == 0)
						{
							RCRS = RepoInputTable.change(null, InputTableNew, false, bTransactionHandling);
							if (RCRS != null)
							{
								m_nRc = RCRS.m_nRc;
							}
						}
					}
				}
				
				// result printer
				if (m_nRc == 0)
				{
					// change was ok: print result
					m_lResult[1][0]++;
					writeTrace(1,"");
					writeTrace(1,"Migrated Input Table Alias   %s", szInputTableBefore);
					writeTrace(1,"              ->             %s", szInputTableAfter);
					writeTraceChanged(1,"  Changed Source Name        %s -> %s", InputTable.m_szSourceName, InputTableNew.m_szSourceName);
					writeTraceChanged(1,"  Changed Alias Source Name  %s -> %s", InputTable.m_szAliasSourceName, InputTableNew.m_szAliasSourceName);
				}
				else
				{
					// error printer
					m_lResult[1][1]++;
					// RCRS is the result of the delete or the change that failed.
					writeTrace(6,"Error (%d) while migrating Input Table Alias %s", m_nRc, szInputTableBefore);
					writeTrace(6,"                      ->                     %s", szInputTableAfter);
					
					// write error information created by change function
					writeTraceError(6, RCRS);
				}
			}
		}
	}
	
	/**
	 * Migration of the SQL history of one DB2 table.
	 * 
	 * @param InputTableOld
	 * @param InputTableNew
	 * @throws Exception
	 */
	private int migrateInputTablesSQLHistDB2(RepoInputTable InputTableOld,
			RepoInputTable InputTableNew, String szOldDatabase, 
			String szOldCreatorName, String szOldTableName, int nDBID, int nOBID, 
			int nLFDDBSPACE, int nLFDTABID) throws Exception
	{
		// prepare result
		int nRc = 0;
		
		// read some properties for migration
		boolean bSimulateMigration = optionIsOn("Simulate");
		boolean bTransactionHandling = optionIsOn("OneTransaction") == false;
		boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
				
		// environment: set environment back to source				
		Dashboard.setEnvironment(m_EnvironmentSource);			
		
		// get sql history of migrated DB2 table
		ArrayList <RepoInputTableSQLHist> SQLHistories = RepoInputTableSQLHist.get(
					InputTableOld.m_szGroupId, InputTableOld.m_szSourceType, szOldDatabase, szOldCreatorName, szOldTableName);
		
		// check results
		if (SQLHistories != null && SQLHistories.size() > 0)
		{
			// get current sql history:  ValidUntil ... 9999
			RepoInputTableSQLHist SQLHistory = null;
			
			// do loop for sql histories of old name
			for (RepoInputTableSQLHist SQLHistoryRun : SQLHistories)
			{
				// The current entry is the first whose ValidUntil contains "9999-". Older entries
				// are left untouched.
				if (SQLHistoryRun.m_szValidUntil.indexOf("9999-") != -1)
				{
					SQLHistory = SQLHistoryRun;
					break;
				}
			}
			
			// if current SQL History for previous name found -> change it.
			if (SQLHistory != null)
			{
				// clone for sql history values
				String szSQLHistoryBefore = createIdentifier(SQLHistory);
				RepoInputTableSQLHist SQLHistoryNew = SQLHistory.clone();
				
				// migrate of most values
				if (SQLHistoryNew != null)
				{
					// The table timestamp is deliberately set to the new ValidFrom, not kept from
					// the old history.
					SQLHistoryNew.m_szGroupId = InputTableNew.m_szGroupId;
					SQLHistoryNew.m_szValidFrom = InputTableNew.m_szValidFrom;
					SQLHistoryNew.m_szTableTimestamp = InputTableNew.m_szValidFrom;
					
					// put DBID, OBID and LFD numbers to sql history
					if (nDBID != -1) SQLHistoryNew.m_nDbId = nDBID;
					// -1 means "not known": the value cloned from the old history is kept.
					if (nOBID != -1) SQLHistoryNew.m_nObId = nOBID;
					if (nLFDDBSPACE != -1) SQLHistoryNew.m_nLFD_DbSpaceNo = nLFDDBSPACE;
					if (nLFDTABID != -1) SQLHistoryNew.m_nLFD_Tabid = nLFDTABID;
					
					
					// analyze Source name: "Database.Creator.Name" against string "Database.OBID.OBID"
					String szTemp = "";
					// The new name is split at its first two dots, and the rest goes into the
					// table name. For example, "DB1.CR.T.X" gives database DB1, creator CR and
					// name T.X. If a dot is missing, the cloned values stay.
					int nPos = InputTableNew.m_szSourceName.indexOf(".");
					if (nPos != -1)
					{
						SQLHistoryNew.m_szDatabaseName = InputTableNew.m_szSourceName.substring(0, nPos);
						szTemp = InputTableNew.m_szSourceName.substring(nPos + 1);
						nPos = szTemp.indexOf(".");
						if (nPos != -1)
						{
							SQLHistoryNew.m_szTCreator = szTemp.substring(0, nPos);
							SQLHistoryNew.m_szTName = szTemp.substring(nPos + 1);
						}
					}
					
					// set source name with DBID and OBID of sql history
					if (!SQLHistoryNew.m_szSourceType.equals("DB2/iSeries"))
					{
						// For example, database DB1, DBID 12 and OBID 345 give "DB1.00012.00345".
						// DB2/iSeries entries keep their cloned source name.
						SQLHistoryNew.m_szSourceName = String.format("%s.%05d.%05d", SQLHistoryNew.m_szDatabaseName ,
									SQLHistoryNew.m_nDbId, SQLHistoryNew.m_nObId);
					}
				
					RepoChangeReturnStruct RCRS = null;

					// In simulation nRc stays 0 and m_nRc is not touched, so the history is
					// counted as migrated.
					if (bSimulateMigration == false)
					{
						// environment: set environment for changes				
						Dashboard.setEnvironment(m_EnvironmentTarget);			
			
						// if selected, delete sql histories first, then change again
						if (bDeleteObjectsFirst == true)
						{
							RCRS = deleteSQLHistory(SQLHistoryNew, bTransactionHandling);
							// A null return leaves nRc at 0 and the change still runs.
							if (RCRS != null) nRc = RCRS.m_nRc;
						}
						
						// if delete was ok, change sql history finally.
						if (nRc == 0)
						{
							RCRS = RepoInputTableSQLHist.change(null, SQLHistoryNew, false, bTransactionHandling);
							if (RCRS != null) nRc = RCRS.m_nRc;
						}
						
						// remember last return code
						m_nRc = nRc;
					}
					
					// SQL History printer
					String szSQLHistoryAfter = createIdentifier(SQLHistoryNew);
					// The success check uses the local code, so a simulated run is reported as
					// success.
					if (nRc == 0)
					{
						m_lResult[8][0]++;
						writeTrace(1,"Migrated SQL History      %s", szSQLHistoryBefore);
						writeTrace(1,"            ->            %s", szSQLHistoryAfter);
						writeTraceChanged(1,"  Changed Table TS        %s -> %s", SQLHistory.m_szTableTimestamp, SQLHistoryNew.m_szTableTimestamp);
						writeTraceChanged(1,"  Changed Database Name   %s -> %s", SQLHistory.m_szDatabaseName, SQLHistoryNew.m_szDatabaseName);
						writeTraceChanged(1,"  Changed Creator Name    %s -> %s", SQLHistory.m_szTCreator, SQLHistoryNew.m_szTCreator);
						writeTraceChanged(1,"  Changed Table Name      %s -> %s", SQLHistory.m_szTName, SQLHistoryNew.m_szTName);
						writeTraceChanged(1,"  Changed DB ID           %d -> %d", SQLHistory.m_nDbId, SQLHistoryNew.m_nDbId);
						writeTraceChanged(1,"  Changed OB ID           %d -> %d", SQLHistory.m_nObId, SQLHistoryNew.m_nObId);
						writeTraceChanged(1,"  Changed LFD DB Space No %d -> %d", SQLHistory.m_nLFD_DbSpaceNo, SQLHistoryNew.m_nLFD_DbSpaceNo);
						writeTraceChanged(1,"  Changed LFD TABID       %d -> %d", SQLHistory.m_nLFD_Tabid, SQLHistoryNew.m_nLFD_Tabid);
					}
					else
					{
						m_lResult[8][1]++;
						writeTrace(6,"Error (%d) while migrating SQL History %s", nRc, szSQLHistoryBefore);
						writeTrace(6,"                   ->                  %s", szSQLHistoryAfter);
						writeTraceError(6, RCRS);
					}
				}
			}
			// The list is only read here, so clearing it has no effect on the result.
			SQLHistories.clear();
			
		}
		// Returns 0 also when no history exists or none is current.
		return nRc;
	}
	
	/**
	 * Migration of the SQL history of one Oracle table.
	 * 
	 * @param InputTableOld
	 * @param InputTableNew
	 * @throws Exception
	 */
	private int migrateInputTablesSQLHistOracle(RepoInputTable InputTableOld, RepoInputTable InputTableNew) throws Exception
	{
		// prepare result in first place
		int nRc = 0;
		
		// analyze source names and prepare variables for sql history
		String szSourceName = InputTableOld.m_szSourceName;
		String szOldDatabase = "";
		String szOldCreatorName = "";
		String szOldTableName = "";
		String szNewCreatorName = "";
		String szNewTableName = "";
		String szTemp = "";
		int nPos = 0;
		// -1 marks "no OBID found". It is checked before the OBID is copied into the history.
		long nObId = -1;

		// Only the old name gives the database used to look up the existing SQL history. The new
		// name gives the creator and table for the Oracle lookup.
		nPos = szSourceName.indexOf(".");
		if (nPos != -1)
		{
			szOldDatabase = szSourceName.substring(0, nPos);
			szTemp = szSourceName.substring(nPos + 1);
			nPos = szTemp.indexOf(".");
			if (nPos != -1)
			{
				szOldCreatorName = szTemp.substring(0, nPos);
				szOldTableName = szTemp.substring(nPos + 1);
			}
		}
		
		nPos = InputTableNew.m_szSourceName.indexOf(".");
		if (nPos != -1)
		{
			szTemp = InputTableNew.m_szSourceName.substring(nPos + 1);
			nPos = szTemp.indexOf(".");
			if (nPos != -1)
			{
				szNewCreatorName = szTemp.substring(0, nPos);
				szNewTableName = szTemp.substring(nPos + 1);
			}
		}
		
		// first: agent with access to target Oracle is available
		if (m_EnvironmentOracle != null && m_EnvironmentOracle.Agent != null)
		{
			// get needed values for getting obid from oracle system
			String szOracleNetService = m_MigrateProps.getProperty("OracleNetServiceName");
			String szOracleUid = m_MigrateProps.getProperty("OracleUid");
			String szOraclePwd = m_MigrateProps.getProperty("OraclePwd");
			
			// environment: set environment to oracle					
			Dashboard.setEnvironment(m_EnvironmentOracle);			
		
			// Get Oracle tables from new creator
			ArrayList <ImportTableStructure> Tables = null;
			Tables = ImportAgentAccess.Oracle_GetList_Tables_Easy(m_EnvironmentOracle.Agent.AgentName, 
					szOracleNetService, szOracleUid, szOraclePwd, szNewCreatorName);
								
			// loop over Oracle tables in target creator and remember found table.
			// from where obid can be taken
			ImportTableStructure TableToCheck = null;
			// A null or empty table list for the new creator is an error (128) and stops the SQL
			// history migration.
			if (Tables != null && Tables.size() != 0)
			{
				// loop over list
				for(ImportTableStructure Table : Tables)
				{	
					// compare table names
					if (Table.m_szName != null && Table.m_szName.length() > 0)
					{
						// got table -> get obid and break out of loop
						if (szNewTableName.equals(Table.m_szName))
						{
							// Table names are matched exactly and case-sensitively. Without a
							// match nObId stays -1, and the cloned OBID is kept below.
							nObId = Table.m_lObId;
							TableToCheck = Table;
							break;
						}
					}
				}
				
				// clean table list.
				Tables.clear();
			}
			// if no table list could get -> stop further migration 
			else
			{
				nRc = 128;
				writeTrace(6,"Error retrieving Oracle table list for creator '%s'", szNewCreatorName);
			}
			
			// try to get full table structure for table to check to set correct create timestamp
			if (nRc == 0 && TableToCheck != null)
			{
				// get full table structure
				nRc = ImportAgentAccess.Oracle_GetList_TableStructure_Easy(m_EnvironmentOracle.Agent.AgentName, 
						szOracleNetService, szOracleUid, szOraclePwd,
						TableToCheck);
			
				// check return code and take create timestamp of table as new valid from
				if (nRc == 0)
				{
					// This replaces ValidFrom on the caller's InputTableNew object. It must happen
					// before the SQL history copies ValidFrom into ValidFrom and TableTimestamp.
					InputTableNew.m_szValidFrom = TableToCheck.m_szCreateTimestamp;
				}
				else
				{
					// Any nonzero code from the structure lookup is reported as 129.
					nRc = 129;
					writeTrace(6,"Error retrieving Oracle table structure for table '%s.%s'",
							TableToCheck.m_szCreator, TableToCheck.m_szName);
				}
				
			}
		}
		
		// second: no agent for target Oracle available
		else
		{
			// give a warning, if no oracle has been specified for target
			String szOracleConnection = m_MigrateProps.getProperty("OracleSource", "");
			// Without an agent nRc stays 0, so the SQL history is still migrated, but with the
			// OBID taken over from the source.
			if(szOracleConnection.isEmpty())
			{
				String szWarning = "Oracle tables have been migrated, but no agent with " +
						"access to a target Oracle for refreshing Oracle table " +
						"information (OBID) was specified. This value might be invalid.";
				// Each warning text is stored only once, however many tables trigger it.
				if (m_szWarnings.contains(szWarning) == false)
					m_szWarnings.add(szWarning);
			}
			else
			{
				String szOracleSystem = m_MigrateProps.getProperty("OracleSystem", "");
				if (szOracleSystem.isEmpty())
				{
					String szWarning = "Oracle tables have been migrated, but no target Oracle " +
							"system for refreshing Oracle table information (OBID) was specified. " +
							"This value might be invalid.";
					if (m_szWarnings.contains(szWarning) == false)
						m_szWarnings.add(szWarning);
				}
			}
		}
		
		// do migration of sql history entries if ok until now.
		if (nRc == 0)
		{
			// read some properties for migration
			boolean bSimulateMigration = optionIsOn("Simulate");
			boolean bTransactionHandling = optionIsOn("OneTransaction") == false;
			boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
			
			// delete input tables first (not in simulation mode)
			if (nRc == 0 && bSimulateMigration == false)
			{
				// if selected, delete input tables first, then change again
				if (bDeleteObjectsFirst == true)
				{
					// environment: set environment for change				
					Dashboard.setEnvironment(m_EnvironmentTarget);			

					// delete input table
					RepoChangeReturnStruct RCRSDelete = deleteInputTable(InputTableNew, bTransactionHandling);
					// A failed delete leaves nRc nonzero and skips the SQL history migration
					// entirely.
					if (RCRSDelete != null)
					{
						nRc = RCRSDelete.m_nRc;
					}
				}
			}
			
			// environment: set environment back to source				
			Dashboard.setEnvironment(m_EnvironmentSource);			
		
			// get sql history of migrated Oracle table
			ArrayList <RepoInputTableSQLHist> SQLHistories = RepoInputTableSQLHist.get(
						InputTableOld.m_szGroupId, InputTableOld.m_szSourceType, szOldDatabase, szOldCreatorName, szOldTableName);
			
			// migrate sql history if found
			if (SQLHistories != null && SQLHistories.size() > 0)
			{
				// get current sql history:  ValidUntil ... 9999
				RepoInputTableSQLHist SQLHistory = null;
				
				// do loop for sql histories of old name
				for (RepoInputTableSQLHist SQLHistoryRun : SQLHistories)
				{
					if (SQLHistoryRun.m_szValidUntil.indexOf("9999-") != -1)
					{
						SQLHistory = SQLHistoryRun;
						break;
					}
				}
				
				// if current SQL History for previous name found -> change it.
				if (SQLHistory != null)
				{
					// clone for sql history values
					String szSQLHistoryBefore = createIdentifier(SQLHistory);
					RepoInputTableSQLHist SQLHistoryNew = SQLHistory.clone();
					
					// migrate of most values
					if (SQLHistoryNew != null)
					{
						SQLHistoryNew.m_szGroupId = InputTableNew.m_szGroupId;
						SQLHistoryNew.m_szValidFrom = InputTableNew.m_szValidFrom;
						SQLHistoryNew.m_szTableTimestamp = InputTableNew.m_szValidFrom;
						
						// put OBID number to sql history if value is not "not found" value
						if (nObId != -1) SQLHistoryNew.m_nObId = (int) nObId;
						
						// analyze Source name: "Database.Creator.Name" against string "Database.OBID"
						nPos = InputTableNew.m_szSourceName.indexOf(".");
						if (nPos != -1)
						{
							// The database part comes from the new source name and feeds the
							// "%s.%d" source name below. For example, database ORA and OBID 74521
							// give ORA.74521, with no zero-padding as in DB2.
							SQLHistoryNew.m_szDatabaseName = InputTableNew.m_szSourceName.substring(0, nPos);
							szTemp = InputTableNew.m_szSourceName.substring(nPos + 1);
							nPos = szTemp.indexOf(".");
							if (nPos != -1)
							{
								SQLHistoryNew.m_szTCreator = szTemp.substring(0, nPos);
								SQLHistoryNew.m_szTName = szTemp.substring(nPos + 1);
							}
						}
						
						// set source name of sql history based on obid
						SQLHistoryNew.m_szSourceName = String.format("%s.%d", SQLHistoryNew.m_szDatabaseName, 
								SQLHistoryNew.m_nObId);
						
						RepoChangeReturnStruct RCRS = null;

						// The same simulation rule applies as for DB2: no write, no change to
						// m_nRc, counted as migrated.
						if (bSimulateMigration == false)
						{
							// environment: set environment for changes				
							Dashboard.setEnvironment(m_EnvironmentTarget);			
				
							// if selected, delete sql histories first, then change again
							if (bDeleteObjectsFirst == true)
							{
								RCRS = deleteSQLHistory(SQLHistoryNew, bTransactionHandling);
								if (RCRS != null) nRc = RCRS.m_nRc;
							}
							
							// if delete was ok, change sql history finally.
							if (nRc == 0)
							{
								RCRS = RepoInputTableSQLHist.change(null, SQLHistoryNew, false, bTransactionHandling);
								if (RCRS != null) nRc = RCRS.m_nRc;
							}
							
							// remember last return code
							m_nRc = nRc;
						}
						
						// SQL History printer
						String szSQLHistoryAfter = createIdentifier(SQLHistoryNew);
						// The counters are shared with the DB2 path in row 8.
						if (nRc == 0)
						{
							m_lResult[8][0]++;
							writeTrace(1,"Migrated SQL History      %s", szSQLHistoryBefore);
							writeTrace(1,"            ->            %s", szSQLHistoryAfter);
							writeTraceChanged(1,"  Changed Table TS        %s -> %s", SQLHistory.m_szTableTimestamp, SQLHistoryNew.m_szTableTimestamp);
							writeTraceChanged(1,"  Changed Database Name   %s -> %s", SQLHistory.m_szDatabaseName, SQLHistoryNew.m_szDatabaseName);
							writeTraceChanged(1,"  Changed Creator Name    %s -> %s", SQLHistory.m_szTCreator, SQLHistoryNew.m_szTCreator);
							writeTraceChanged(1,"  Changed Table Name      %s -> %s", SQLHistory.m_szTName, SQLHistoryNew.m_szTName);
							writeTraceChanged(1,"  Changed OB ID           %d -> %d", SQLHistory.m_nObId, SQLHistoryNew.m_nObId);
						}
						else
						{
							m_lResult[8][1]++;
							writeTrace(6,"Error (%d) while migrating SQL History %s", nRc, szSQLHistoryBefore);
							writeTrace(6,"                   ->                  %s", szSQLHistoryAfter);
							writeTraceError(6, RCRS);
						}
					}
				}
				SQLHistories.clear();
				
			}
		}
		// Returns 128 or 129 for lookup errors, otherwise the delete or change code, or 0.
		return nRc;
	}
}
