package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Copies repository records from the source environment to the target one, collecting
 * de-duplicated warnings and success and error counts per record type.
 */
public class BatchMigrate
{
	Properties m_MigrateProps = new Properties();
	ArrayList<String> m_szWarnings = new ArrayList<String>();

	// Objects
	Environment m_EnvironmentSource = null;
	Environment m_EnvironmentTarget = null;
	Environment m_EnvironmentMssql = null;

	// Results: 8 - sql histories, 9 - sql partitions
	long[][] m_lResult = new long[30][2];	// [ x * 2 ] -> 0 = success, 1 = errors

	int	m_nRc = 0;

	/**
	 * Migrates the active SQL history of an MSSQL input table under its new name. When an agent is
	 * available, it refreshes OBID and valid-from from the target MSSQL table list. Returns 0 or
	 * the first nonzero lookup or repository code.
	 */
	private int migrateInputTablesSQLHistMssql(RepoInputTable InputTableOld, RepoInputTable InputTableNew) throws Exception
	{
		int nRc = 0;
		// Extract database, creator and table name from source name
		String szSourceName = InputTableOld.m_szSourceName;
		String szOldDatabase = "";
		String szOldCreatorName = "";
		String szOldTableName = "";
		String szNewDatabase = "";
		String szNewCreatorName = "";
		String szNewTableName = "";
		String szTemp = "";
		long nObId = -1;

		// Splits "db.creator.table" at the first two dots, and any further dots stay in the table
		// name: "DB1.OWN.T.X" gives "DB1", "OWN" and "T.X". With fewer than two dots, creator and
		// table stay empty.
		int nPos = szSourceName.indexOf(".");
		if (nPos != -1)
		{
			szOldDatabase = szSourceName.substring(0, nPos);
			szTemp = szSourceName.substring(nPos + 1);
			nPos = szTemp.indexOf(".");
			if (nPos != -1)
			{
				szOldCreatorName = szTemp.substring(0,nPos);
				szOldTableName = szTemp.substring(nPos + 1);
			}
		}

		nPos = InputTableNew.m_szSourceName.indexOf(".");
		if (nPos != -1)
		{
			szNewDatabase = InputTableNew.m_szSourceName.substring(0, nPos);
			szTemp = InputTableNew.m_szSourceName.substring(nPos + 1);
			nPos = szTemp.indexOf(".");
			if (nPos != -1)
			{
				szNewCreatorName = szTemp.substring(0,nPos);
				szNewTableName = szTemp.substring(nPos + 1);
			}
		}
		// Without an agent only warnings are recorded. nRc stays 0 and nObId stays -1, so
		// migration goes on with the OBID copied from the source history.
		if (m_EnvironmentMssql == null || m_EnvironmentMssql.Agent == null)
		{
			String szMsSqlConnection = m_MigrateProps.getProperty("MssqlSource", "");
			if (szMsSqlConnection.isEmpty())
			{
				// MSSQL source tables have been migrated, but no agent with access to a target MSSQL has been specified.
				String szWarning = "MSSQL tables have been migrated, but no agent with access to a target MSSQL for refreshing MSSQL table information (OBID) was specified. This value might be invalid.";
				// The same warning text is stored only once, however many tables are migrated.
				if (!m_szWarnings.contains(szWarning))
					m_szWarnings.add(szWarning);
			}
			else
			{
				String szMsSqlSystem = m_MigrateProps.getProperty("MssqlSystem", "");
				if (szMsSqlSystem.isEmpty())
				{
					// MSSQL source tables have been migrated, but no target MSSQL details have been specified.
					String szWarning = "MSSQL tables have been migrated, but no target MSSQL system for refreshing MSSQL table information (OBID) was specified. This value might be invalid.";
					if (!m_szWarnings.contains(szWarning))
						m_szWarnings.add(szWarning);
				}
			}
		}
		else
		{
			// Retrieve table list for the new creator
			String szMssqlServerName = m_MigrateProps.getProperty("MssqlServerName");
			String szMssqlDatabase = m_MigrateProps.getProperty("MssqlDatabase");
			String szMssqlUid = m_MigrateProps.getProperty("MssqlUid");
			String szMssqlPwd = m_MigrateProps.getProperty("MssqlPwd");
			String szMssqlCsAddon = m_MigrateProps.getProperty("MssqlCsAddon", "");
			Dashboard.setEnvironment(m_EnvironmentMssql);
			// Any extra options in MssqlCsAddon are appended after a semicolon separator.
			String szConnstr = String.format("SERVER=%s;DATABASE=%s;UID=%s;PWD=%s", szMssqlServerName, szMssqlDatabase, szMssqlUid, szMssqlPwd);
			if (!szMssqlCsAddon.isEmpty())
				szConnstr += ";" + szMssqlCsAddon;

			ArrayList<ImportTableStructure> Tables = ImportAgentAccess.Mssql_GetList_Tables(m_EnvironmentMssql.Agent.AgentName, szMssqlServerName, szMssqlDatabase, szMssqlUid, szMssqlPwd, "", "", szConnstr, szNewCreatorName);
			// A missing or empty table list sets 144. This skips every delete and insert below,
			// and 144 is returned to the caller.
			if ((Tables == null) || (Tables.size() == 0))
			{
				nRc = 144;
				writeTrace(6, "Error retrieving MSSQL table list for creator '%s'", szNewCreatorName);
			}
			if (nRc == 0)
			{
				for (ImportTableStructure Table : Tables)
				{
					if ((Table.m_szName != null) && (Table.m_szName.length() > 0))
					{
						// The first table with a matching name wins. Its modify timestamp, when
						// present, replaces the create timestamp as the valid-from of the new
						// input table and history.
						if (szNewTableName.equals(Table.m_szName))
						{
							// Table found -> Remember OB ID
							nObId = Table.m_lObId;				
							// Update table reference time stamp
							InputTableNew.m_szValidFrom = Table.m_szCreateTimestamp;
							if ((Table.m_szModifyTimestamp != null) && (Table.m_szModifyTimestamp.length() != 0))
								InputTableNew.m_szValidFrom = Table.m_szModifyTimestamp;
							break;
						}
					}
				}
				Tables.clear();
			}
		}
		// Migrate active table references separately
		if (nRc == 0)
		{
			boolean bSimulateMigration = optionIsOn("Simulate");
			// OneTransaction turns off transaction handling on each single repository call.
			boolean bTransactionHandling = !optionIsOn("OneTransaction");
			boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
			if ((nRc == 0) && (!bSimulateMigration) && bDeleteObjectsFirst)
			{
				// First delete original table
				Dashboard.setEnvironment(m_EnvironmentTarget);
				RepoChangeReturnStruct RCRS = deleteInputTable(InputTableNew, bTransactionHandling);
				if (RCRS != null)
					nRc = RCRS.m_nRc;
			}
			// Read SQL histories from source database
			Dashboard.setEnvironment(m_EnvironmentSource);
			ArrayList <RepoInputTableSQLHist> SQLHistories = RepoInputTableSQLHist.get(InputTableOld.m_szGroupId, InputTableOld.m_szSourceType, szOldDatabase, szOldCreatorName, szOldTableName);
			// The nRc check also stops here after a failed input table delete, so the history is
			// read but not migrated.
			if ((nRc == 0 ) && (SQLHistories != null) && (SQLHistories.size() > 0))
			{
				// Default -> changeable or active record
				RepoInputTableSQLHist SQLHistory = null;
				for (RepoInputTableSQLHist SQLHistoryRun : SQLHistories) 
				{
					// Only the first history whose valid-until contains "9999-" is migrated. If
					// none matches, nothing is written or counted and 0 is returned.
					if (SQLHistoryRun.m_szValidUntil.indexOf("9999-") != -1)
					{
						SQLHistory = SQLHistoryRun;
						break;
					}
				}
				if (SQLHistory != null)
				{
					String szSQLHistoryBefore = createIdentifier(SQLHistory);
					// Migrate sql history
					RepoInputTableSQLHist SQLHistoryNew = SQLHistory.clone();
					if (SQLHistoryNew != null)
					{
						SQLHistoryNew.m_szGroupId = InputTableNew.m_szGroupId;
						SQLHistoryNew.m_szDatabaseName = szNewDatabase;
						SQLHistoryNew.m_szTCreator = szNewCreatorName;
						SQLHistoryNew.m_szTName = szNewTableName;
						SQLHistoryNew.m_szValidFrom = InputTableNew.m_szValidFrom;
						SQLHistoryNew.m_szTableTimestamp = InputTableNew.m_szValidFrom;

						// Overwrite OBID
						if (nObId != -1)
							SQLHistoryNew.m_nObId = (int)nObId;
						// Rebuilt from the new database and OBID, so it must come after the OBID
						// overwrite. Database "DB1" with OBID 1234 gives "DB1.1234".
						SQLHistoryNew.m_szSourceName = String.format("%s.%d", SQLHistoryNew.m_szDatabaseName, SQLHistoryNew.m_nObId);

						RepoChangeReturnStruct RCRS = null;
						// In simulation nothing is written and nRc stays 0, so the record is
						// counted and traced as migrated while m_nRc is left unchanged.
						if (!bSimulateMigration)
						{
							Dashboard.setEnvironment(m_EnvironmentTarget);

							// With DeleteObjectsFirst the target copy is deleted first. A failed
							// delete skips the insert and is counted as an error.
							if (bDeleteObjectsFirst)
							{
								RCRS = deleteSQLHistory(SQLHistoryNew, bTransactionHandling);
								if (RCRS != null)
									nRc = RCRS.m_nRc;
							}
							if (nRc == 0)
							{
								// Insert SQL history
								RCRS = RepoInputTableSQLHist.change(null, SQLHistoryNew, false, bTransactionHandling);
								if (RCRS != null)
									nRc = RCRS.m_nRc;
							}
							// m_nRc holds the result of the latest write, not a summary over all
							// records.
							m_nRc = nRc;
						}
						String szSQLHistoryAfter = createIdentifier(SQLHistoryNew);
						if (nRc == 0)
						{
							m_lResult[8][0]++;
							writeTrace(1, "Migrated SQL History      %s", szSQLHistoryBefore);
							writeTrace(1, "            ->            %s", szSQLHistoryAfter);
							writeTraceChanged(1, "  Changed Table TS        %s -> %s", SQLHistory.m_szTableTimestamp, SQLHistoryNew.m_szTableTimestamp);
							writeTraceChanged(1, "  Changed Database Name   %s -> %s", SQLHistory.m_szDatabaseName, SQLHistoryNew.m_szDatabaseName);
							writeTraceChanged(1, "  Changed Creator Name    %s -> %s", SQLHistory.m_szTCreator, SQLHistoryNew.m_szTCreator);
							writeTraceChanged(1, "  Changed Table Name      %s -> %s", SQLHistory.m_szTName, SQLHistoryNew.m_szTName);
							writeTraceChanged(1, "  Changed OB ID           %d -> %d", SQLHistory.m_nObId, SQLHistoryNew.m_nObId);
						}
						else
						{
							m_lResult[8][1]++;
							writeTrace(6, "Error (%d) while migrating SQL History %s", nRc, szSQLHistoryBefore);
							writeTrace(6, "                   ->                  %s", szSQLHistoryAfter);
							writeTraceError(6, RCRS);
						}
					}
				}
				SQLHistories.clear();
			}
		}
		return nRc;
	}

	/**
	 * Migrates the active SQL history of an Informix input table under its new name. The OBID is
	 * never refreshed, so the source value is kept in the history and in its rebuilt source name.
	 */
	private int migrateInputTablesSQLHistInformix(RepoInputTable InputTableOld, RepoInputTable InputTableNew) throws Exception
	{
		int nRc = 0;
		// Extract database, creator and table name from source name
		String szSourceName = InputTableOld.m_szSourceName;
		String szOldDatabase = "";
		String szOldCreatorName = "";
		String szOldTableName = "";
		String szNewDatabase = "";
		String szNewCreatorName = "";
		String szNewTableName = "";
		String szTemp = "";

		int nPos = szSourceName.indexOf(".");
		if (nPos != -1)
		{
			szOldDatabase = szSourceName.substring(0, nPos);
			szTemp = szSourceName.substring(nPos + 1);
			nPos = szTemp.indexOf(".");
			if (nPos != -1)
			{
				szOldCreatorName = szTemp.substring(0,nPos);
				szOldTableName = szTemp.substring(nPos + 1);
			}
		}

		nPos = InputTableNew.m_szSourceName.indexOf(".");
		if (nPos != -1)
		{
			szNewDatabase = InputTableNew.m_szSourceName.substring(0, nPos);
			szTemp = InputTableNew.m_szSourceName.substring(nPos + 1);
			nPos = szTemp.indexOf(".");
			if (nPos != -1)
			{
				szNewCreatorName = szTemp.substring(0,nPos);
				szNewTableName = szTemp.substring(nPos + 1);
			}
		}

		// Informix OBID values are not refreshed
		String szWarning = "Informix tables have been migrated, but Informix table information (OBID) is not refreshed. This value might be invalid.";
		// Added on every call, since there is no refresh path for Informix.
		if (!m_szWarnings.contains(szWarning))
			m_szWarnings.add(szWarning);

		// Migrate active table references separately
		if (nRc == 0)
		{
			boolean bSimulateMigration = optionIsOn("Simulate");
			boolean bTransactionHandling = !optionIsOn("OneTransaction");
			boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
			if ((nRc == 0) && (!bSimulateMigration) && bDeleteObjectsFirst)
			{
				// First delete original table
				Dashboard.setEnvironment(m_EnvironmentTarget);
				RepoChangeReturnStruct RCRS = deleteInputTable(InputTableNew, bTransactionHandling);
				if (RCRS != null)
					nRc = RCRS.m_nRc;
			}
			// Read SQL histories from source database
			Dashboard.setEnvironment(m_EnvironmentSource);
			ArrayList <RepoInputTableSQLHist> SQLHistories = RepoInputTableSQLHist.get(InputTableOld.m_szGroupId, InputTableOld.m_szSourceType, szOldDatabase, szOldCreatorName, szOldTableName);
			if ((nRc == 0 ) && (SQLHistories != null) && (SQLHistories.size() > 0))
			{
				// Default -> changeable or active record
				RepoInputTableSQLHist SQLHistory = null;
				for (RepoInputTableSQLHist SQLHistoryRun : SQLHistories) 
				{
					if (SQLHistoryRun.m_szValidUntil.indexOf("9999-") != -1)
					{
						SQLHistory = SQLHistoryRun;
						break;
					}
				}
				if (SQLHistory != null)
				{
					String szSQLHistoryBefore = createIdentifier(SQLHistory);
					// Migrate sql history
					RepoInputTableSQLHist SQLHistoryNew = SQLHistory.clone();
					if (SQLHistoryNew != null)
					{
						SQLHistoryNew.m_szGroupId = InputTableNew.m_szGroupId;
						SQLHistoryNew.m_szDatabaseName = szNewDatabase;
						SQLHistoryNew.m_szTCreator = szNewCreatorName;
						SQLHistoryNew.m_szTName = szNewTableName;
						SQLHistoryNew.m_szValidFrom = InputTableNew.m_szValidFrom;
						SQLHistoryNew.m_szTableTimestamp = InputTableNew.m_szValidFrom;
						SQLHistoryNew.m_szSourceName = String.format("%s.%d", SQLHistoryNew.m_szDatabaseName, SQLHistoryNew.m_nObId);

						RepoChangeReturnStruct RCRS = null;
						if (!bSimulateMigration)
						{
							Dashboard.setEnvironment(m_EnvironmentTarget);

							if (bDeleteObjectsFirst)
							{
								RCRS = deleteSQLHistory(SQLHistoryNew, bTransactionHandling);
								if (RCRS != null)
									nRc = RCRS.m_nRc;
							}
							if (nRc == 0)
							{
								// Insert SQL history
								RCRS = RepoInputTableSQLHist.change(null, SQLHistoryNew, false, bTransactionHandling);
								if (RCRS != null)
									nRc = RCRS.m_nRc;
							}
							m_nRc = nRc;
						}
						String szSQLHistoryAfter = createIdentifier(SQLHistoryNew);
						if (nRc == 0)
						{
							m_lResult[8][0]++;
							writeTrace(1, "Migrated SQL History      %s", szSQLHistoryBefore);
							writeTrace(1, "            ->            %s", szSQLHistoryAfter);
							writeTraceChanged(1, "  Changed Table TS        %s -> %s", SQLHistory.m_szTableTimestamp, SQLHistoryNew.m_szTableTimestamp);
							writeTraceChanged(1, "  Changed Database Name   %s -> %s", SQLHistory.m_szDatabaseName, SQLHistoryNew.m_szDatabaseName);
							writeTraceChanged(1, "  Changed Creator Name    %s -> %s", SQLHistory.m_szTCreator, SQLHistoryNew.m_szTCreator);
							writeTraceChanged(1, "  Changed Table Name      %s -> %s", SQLHistory.m_szTName, SQLHistoryNew.m_szTName);
							writeTraceChanged(1, "  Changed OB ID           %d -> %d", SQLHistory.m_nObId, SQLHistoryNew.m_nObId);
						}
						else
						{
							m_lResult[8][1]++;
							writeTrace(6, "Error (%d) while migrating SQL History %s", nRc, szSQLHistoryBefore);
							writeTrace(6, "                   ->                  %s", szSQLHistoryAfter);
							writeTraceError(6, RCRS);
						}
					}
				}
				SQLHistories.clear();
			}
		}
		return(nRc);
	}

	/**
	 * Migrates one SQL partition of the old input table, selected within its validity range, to
	 * the new table's group, valid-from and name. Returns 0 or the repository code of a failed
	 * delete or insert.
	 */
	private int migrateInputTablesSQLPart(RepoInputTable InputTableOld, RepoInputTable InputTableNew, String szOldDatabase, String szOldCreatorName, String szOldTableName) throws Exception
	{
		int nRc = 0;
		boolean bSimulateMigration = optionIsOn("Simulate");
		boolean bTransactionHandling = !optionIsOn("OneTransaction");
		boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");

		Dashboard.setEnvironment(m_EnvironmentSource);
		ArrayList <RepoInputTableSQLPart> SQLPartitions = RepoInputTableSQLPart.get(InputTableOld.m_szGroupId, InputTableOld.m_szSourceType, InputTableOld.m_szValidFrom, InputTableOld.m_szValidUntil, szOldDatabase, szOldCreatorName, szOldTableName, -1);
		if ((SQLPartitions != null) && (SQLPartitions.size() > 0))
		{
			writeTrace(1, "");
			String szSQLPartitionBefore;
			RepoChangeReturnStruct RCRS = null;

			// Migrate active data partition
			RepoInputTableSQLPart SQLPartition = SQLPartitions.get(0);
			// Only the first partition returned is migrated, and the rest are not copied.
			if (SQLPartition != null)
			{
				szSQLPartitionBefore = createIdentifier(SQLPartition);
				RepoInputTableSQLPart SQLPartitionNew = SQLPartition.clone();
				if (SQLPartitionNew != null)
				{
					SQLPartitionNew.m_szGroupId = InputTableNew.m_szGroupId;
					SQLPartitionNew.m_szValidFrom = InputTableNew.m_szValidFrom;
					SQLPartitionNew.m_szTableTimestamp = InputTableNew.m_szValidFrom;
					String szTemp = "";
					int nPos = InputTableNew.m_szSourceName.indexOf(".");
					// If the new source name has fewer than two dots, the clone keeps the old
					// database, creator or table name.
					if (nPos != -1)
					{
						SQLPartitionNew.m_szDatabaseName = InputTableNew.m_szSourceName.substring(0, nPos);
						szTemp = InputTableNew.m_szSourceName.substring(nPos + 1);
						nPos = szTemp.indexOf(".");
						if (nPos != -1)
						{
							SQLPartitionNew.m_szTCreator = szTemp.substring(0,nPos);
							SQLPartitionNew.m_szTName = szTemp.substring(nPos + 1);
						}
					}
					if (!bSimulateMigration)
					{
						Dashboard.setEnvironment(m_EnvironmentTarget);
						if (bDeleteObjectsFirst)
						{
							RCRS = deleteSQLPartition(SQLPartitionNew, bTransactionHandling);
							if (RCRS != null)
								nRc = RCRS.m_nRc;
						}
						if (nRc == 0)
						{
							// Insert data partition
							RCRS = RepoInputTableSQLPart.change(null, SQLPartitionNew, false, bTransactionHandling);
							if (RCRS != null)
								nRc = RCRS.m_nRc;
						}
						m_nRc = nRc;
					}
					String szSQLPartitionAfter = createIdentifier(SQLPartitionNew);
					if (nRc == 0)
					{
						m_lResult[9][0]++;
						writeTrace(1, "Migrated SQL Partition    %s", szSQLPartitionBefore);
						writeTrace(1, "            ->            %s", szSQLPartitionAfter);
						writeTraceChanged(1, "  Changed Table TS        %s -> %s", SQLPartition.m_szTableTimestamp, SQLPartitionNew.m_szTableTimestamp);
						writeTraceChanged(1, "  Changed Database Name   %s -> %s", SQLPartition.m_szDatabaseName, SQLPartitionNew.m_szDatabaseName);
						writeTraceChanged(1, "  Changed Creator Name    %s -> %s", SQLPartition.m_szTCreator, SQLPartitionNew.m_szTCreator);
						writeTraceChanged(1, "  Changed Table Name      %s -> %s", SQLPartition.m_szTName, SQLPartitionNew.m_szTName);
					}
					else
					{
						m_lResult[9][1]++;
						writeTrace(6, "Error (%d) while migrating SQL Partition %s", nRc, szSQLPartitionBefore);
						writeTrace(6, "                    ->                   %s", szSQLPartitionAfter);
						writeTraceError(6, RCRS);
					}
				}
			}
			SQLPartitions.clear();
		}
		return(nRc);
	}

}
