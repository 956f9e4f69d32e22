package org.fenrelia;
import java.util.ArrayList;

/**
 * The methods shown build backup scripts as plain strings. For each repository entity the delete
 * statements come first and its backup statements follow.
 */
public class BatchTool
{
	
	/**
	 * Returns the backup script for one input table and everything tied to it by group, source
	 * type, source name and validity range. Returns an empty string for a null table.
	 */
	private String backupInputTable(RepoInputTable InputTable)
		throws Exception
	{
		if (InputTable == null)
		{
			return "";
		}
		
		String szBackupData;
		ArrayList<RepoInputTable> InputTables;
		ArrayList<RepoInputTable> InputTableAliases;
		ArrayList<RepoInputField> InputFields;
		ArrayList<RepoInputTableIDMSOD> InputTableIDMSODs;
		ArrayList<RepoInputTableIDMSPD> InputTableIDMSPDs;
		ArrayList<RepoInputTableIDMSS23> InputTableIDMSS23s;
		ArrayList<RepoInputTableAdaLF> InputTableAdaLFs;
		ArrayList<RepoInputTableDLIAKey> InputTableDLIAKeys;
		ArrayList<RepoInputTableSQLHist> InputTableSQLHists;
		ArrayList<RepoInputTableSQLPart> InputTableSQLParts;
		ArrayList<RepoDB2MVSCompDict> DB2MVSCompDicts;
		ArrayList<RepoDB2XMLString> DB2XMLStrings;
		ArrayList<RepoInputFieldTable> InputFieldTables;
		String szDatabaseName;
		String szTableCreator;
		String szTableName;
		
		// ##### table info
		szBackupData = "";
		InputTables = new ArrayList<RepoInputTable>();
		InputTables.add(InputTable);
		// Assignment rather than append is intended here, because the string is still empty at
		// this point.
		szBackupData = RepoInputTable.getBackupDeleteStatements(InputTables);
		szBackupData += RepoInputTable.getBackupStatements(InputTables);
		InputTableAliases = RepoInputTable.getAliases(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
		szBackupData += RepoInputTable.getBackupDeleteStatements(InputTableAliases);
		szBackupData += RepoInputTable.getBackupStatements(InputTableAliases);
		InputTableAliases.clear();
		
		// ##### table fields
		InputFields = RepoInputField.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, 0, "", InputTable.m_szValidFrom, InputTable.m_szValidUntil);
		szBackupData += RepoInputField.getBackupDeleteStatements(InputFields, true);
		szBackupData += RepoInputField.getBackupStatements(InputFields);
		InputFields.clear();

		// ##### table specific infos
		InputTableIDMSODs = RepoInputTableIDMSOD.get(InputTable.m_szGroupId, InputTable.m_szSourceName, 0, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
		szBackupData += RepoInputTableIDMSOD.getBackupDeleteStatements(InputTableIDMSODs, true);
		szBackupData += RepoInputTableIDMSOD.getBackupStatements(InputTableIDMSODs);
		InputTableIDMSODs.clear();

		InputTableIDMSPDs = RepoInputTableIDMSPD.get(InputTable.m_szGroupId, InputTable.m_szSourceName, 0, 0, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
		szBackupData += RepoInputTableIDMSPD.getBackupDeleteStatements(InputTableIDMSPDs, true);
		szBackupData += RepoInputTableIDMSPD.getBackupStatements(InputTableIDMSPDs);
		InputTableIDMSPDs.clear();

		InputTableIDMSS23s = RepoInputTableIDMSS23.get(InputTable.m_szGroupId, InputTable.m_szSourceName, InputTable.m_szValidFrom, InputTable.m_szValidUntil, "");
		szBackupData += RepoInputTableIDMSS23.getBackupDeleteStatements(InputTableIDMSS23s, true);
		szBackupData += RepoInputTableIDMSS23.getBackupStatements(InputTableIDMSS23s);
		InputTableIDMSS23s.clear();

		InputTableAdaLFs = RepoInputTableAdaLF.get(InputTable.m_szGroupId, InputTable.m_szSourceName, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
		szBackupData += RepoInputTableAdaLF.getBackupDeleteStatements(InputTableAdaLFs);
		szBackupData += RepoInputTableAdaLF.getBackupStatements(InputTableAdaLFs);
		InputTableAdaLFs.clear();
		
		InputTableDLIAKeys = RepoInputTableDLIAKey.get(InputTable.m_szGroupId, InputTable.m_szSourceName, "", 0, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
		szBackupData += RepoInputTableDLIAKey.getBackupDeleteStatements(InputTableDLIAKeys, true);
		szBackupData += RepoInputTableDLIAKey.getBackupStatements(InputTableDLIAKeys);
		InputTableDLIAKeys.clear();
		// m_szSourceType must be non-null, or these equals calls throw. Matching is exact and
		// case-sensitive, so "mysql" would skip the SQL history backup.
		if (
			(InputTable.m_szSourceType.equals("DB2/MVS"))
			|| (InputTable.m_szSourceType.equals("DB2/VSE"))
			|| (InputTable.m_szSourceType.equals("DB2/UDB"))
			|| (InputTable.m_szSourceType.equals("MSSQL"))
			|| (InputTable.m_szSourceType.equals("MYSQL"))
			|| (InputTable.m_szSourceType.equals("MARIADB"))
			|| (InputTable.m_szSourceType.equals("POSTGRESQL"))
			|| (InputTable.m_szSourceType.equals("DB2/LUW"))
			|| (InputTable.m_szSourceType.equals("DB2/iSeries"))
			|| (InputTable.m_szSourceType.equals("ORACLE"))
			|| (InputTable.m_szSourceType.equals("IDMSSQL"))
		)
		{
			szDatabaseName = "";
			szTableCreator = "";
			szTableName = InputTable.m_szSourceName;
			// Splits m_szSourceName at the last two dots, so "DB1.OWNER.TAB" gives database "DB1",
			// creator "OWNER", table "TAB". "OWNER.TAB" leaves the database empty, and a name with
			// no dot leaves both database and creator empty. Extra leading dots stay in the
			// database part: "A.B.C.T" gives database "A.B".
			int nPos = szTableName.lastIndexOf('.');
			if (nPos != -1)
			{
				szTableCreator = szTableName.substring(0, nPos);
				szTableName = szTableName.substring(nPos+1);
				nPos = szTableCreator.lastIndexOf('.');
				if (nPos != -1)
				{
					szDatabaseName = szTableCreator.substring(0, nPos);
					szTableCreator = szTableCreator.substring(nPos+1);
				}
				else if (InputTable.m_szSourceType.equals("MYSQL"))
				{
					szDatabaseName = "mysql";
				}
				else if (InputTable.m_szSourceType.equals("MARIADB"))
				{
					szDatabaseName = "mariadb";
				}
			}
			// SQL history is looked up by name parts only, without the table's validity range,
			// unlike the other lookups.
			InputTableSQLHists = RepoInputTableSQLHist.get(InputTable.m_szGroupId, InputTable.m_szSourceType, szDatabaseName, szTableCreator, szTableName);
			szBackupData += RepoInputTableSQLHist.getBackupDeleteStatements(InputTableSQLHists);
			szBackupData += RepoInputTableSQLHist.getBackupStatements(InputTableSQLHists);
			InputTableSQLHists.clear();
		}
		// SQL partition data is backed up only for DB2/UDB and DB2/LUW. It repeats the same name
		// split as above but without the MySQL/MariaDB database default.
		if (
			(InputTable.m_szSourceType.equals("DB2/UDB"))
			|| (InputTable.m_szSourceType.equals("DB2/LUW"))
		)
		{
			szDatabaseName = "";
			szTableCreator = "";
			szTableName = InputTable.m_szSourceName;
			int nPos = szTableName.lastIndexOf('.');
			if (nPos != -1)
			{
				szTableCreator = szTableName.substring(0, nPos);
				szTableName = szTableName.substring(nPos+1);
				nPos = szTableCreator.lastIndexOf('.');
				if (nPos != -1)
				{
					szDatabaseName = szTableCreator.substring(0, nPos);
					szTableCreator = szTableCreator.substring(nPos+1);
				}
			}
			InputTableSQLParts = RepoInputTableSQLPart.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szValidFrom, InputTable.m_szValidUntil, szDatabaseName, szTableCreator, szTableName, -1);
			szBackupData += RepoInputTableSQLPart.getBackupDeleteStatements(InputTableSQLParts);
			szBackupData += RepoInputTableSQLPart.getBackupStatements(InputTableSQLParts);
			InputTableSQLParts.clear();
		}
		if (InputTable.m_szSourceType.equals("DB2/MVS"))
		{
			szDatabaseName = "";
			szTableCreator = "";
			szTableName = InputTable.m_szSourceName;
			int nPos = szTableName.lastIndexOf('.');
			if (nPos != -1)
			{
				szTableCreator = szTableName.substring(0, nPos);
				szTableName = szTableName.substring(nPos+1);
				nPos = szTableCreator.lastIndexOf('.');
				if (nPos != -1)
				{
					szDatabaseName = szTableCreator.substring(0, nPos);
					szTableCreator = szTableCreator.substring(nPos+1);
				}
			}
			// Compression dictionaries and XML strings are selected by database name alone. A
			// two-part or one-part DB2/MVS name therefore queries with an empty database name.
			DB2MVSCompDicts = RepoDB2MVSCompDict.get(szDatabaseName, 0, 0, -1, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
			szBackupData += RepoDB2MVSCompDict.getBackupDeleteStatements(DB2MVSCompDicts);
			szBackupData += RepoDB2MVSCompDict.getBackupStatements(DB2MVSCompDicts);
			DB2MVSCompDicts.clear();
			DB2XMLStrings = RepoDB2XMLString.get(szDatabaseName, "", InputTable.m_szValidFrom, InputTable.m_szValidUntil);
			szBackupData += RepoDB2XMLString.getBackupDeleteStatements(DB2XMLStrings);
			szBackupData += RepoDB2XMLString.getBackupStatements(DB2XMLStrings);
			DB2XMLStrings.clear();
		}			
			
		// ##### field tables
		InputFieldTables = RepoInputFieldTable.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, 0, "", InputTable.m_szValidFrom, InputTable.m_szValidUntil);
		szBackupData += RepoInputFieldTable.getBackupDeleteStatements(InputFieldTables, true);
		szBackupData += RepoInputFieldTable.getBackupStatements(InputFieldTables);
		InputFieldTables.clear();

		return szBackupData;
	}
	
	/**
	 * Returns the backup script for one output table, its fields, field tables and IDMS paths. The
	 * output target is included only when bOutputTargetBackupNeeded is set, and a null table
	 * yields an empty string.
	 */
	private String backupOutputTable(RepoOutputTable OutputTable, boolean bOutputTargetBackupNeeded)
		throws Exception
	{
		if (OutputTable == null)
		{
			return "";
		}

		String szBackupData;
		ArrayList<RepoOutputTable> OutputTables;
		ArrayList<RepoOutputField> OutputFields;
		ArrayList<RepoOutputFieldTable> OutputFieldTables;

		// ##### table info  
		szBackupData = "";
		OutputTables = new ArrayList<RepoOutputTable>();
		OutputTables.add(OutputTable);
		szBackupData = RepoOutputTable.getBackupDeleteStatements(OutputTables);
		szBackupData += RepoOutputTable.getBackupStatements(OutputTables);
		
		// ##### table fields
		OutputFields = RepoOutputField.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, 0, "", OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
		szBackupData += RepoOutputField.getBackupDeleteStatements(OutputFields, true);
		szBackupData += RepoOutputField.getBackupStatements(OutputFields);
		OutputFields.clear();
		
		// ##### field tables
		OutputFieldTables = RepoOutputFieldTable.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, 0, "", OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
		szBackupData += RepoOutputFieldTable.getBackupDeleteStatements(OutputFieldTables, true);
		szBackupData += RepoOutputFieldTable.getBackupStatements(OutputFieldTables);
		OutputFieldTables.clear();

		// ##### table specific infos
		ArrayList<RepoOutputIDMSPath> OutputIDMSPaths = RepoOutputIDMSPath.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, 0, 0, OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
		szBackupData += RepoOutputIDMSPath.getBackupDeleteStatements(OutputIDMSPaths, true);
		szBackupData += RepoOutputIDMSPath.getBackupStatements(OutputIDMSPaths);
		OutputIDMSPaths.clear();

		// #####  output target
		if (bOutputTargetBackupNeeded == true)
		{
			// The output target gets insert statements only, with no delete statements. It is
			// looked up from the table's valid-from with a null upper bound.
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom, null);
			szBackupData += RepoOutputTarget.getBackupStatements(OutputTargets);
			OutputTargets.clear();
		}

		return szBackupData;
	}
	
	/**
	 * Both tables are needed because linkages and rules are keyed by the input side and the output
	 * side together. If either table is null, an empty string is returned.
	 */
	private String backupReplicationLinkages(RepoInputTable InputTable, RepoOutputTable OutputTable)
		throws Exception
	{
		if ((InputTable == null) || (OutputTable == null))
		{
			return "";
		}

		ArrayList<RepoReplicationLinkage> ReplicationLinkages;
		ArrayList<RepoReplicationLinkage> ReplicationLinkagesDefault;
		ArrayList<RepoReplicationRule> ReplicationRules;
		ArrayList<RepoKeyIDManagement> KeyIDManagements;
		String szBackupData;
			
		// ##### replication linkages & replication rules
		szBackupData = "";
		
		ReplicationLinkages = RepoReplicationLinkage.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, "", "", InputTable.m_szValidFrom, OutputTable.m_szValidFrom);
		// Linkages stored under the "DEFAULT" source type and name apply to this output table too.
		// They are merged into one list so a single delete-then-insert pass covers both. This
		// lookup uses the output table's group and passes null where the input table's valid-from
		// goes.
		ReplicationLinkagesDefault = RepoReplicationLinkage.get(OutputTable.m_szGroupId, "DEFAULT", "DEFAULT", OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, "", "", null, OutputTable.m_szValidFrom);
		ReplicationLinkages.addAll(ReplicationLinkagesDefault);
		szBackupData += RepoReplicationLinkage.getBackupDeleteStatements(ReplicationLinkages);
		szBackupData += RepoReplicationLinkage.getBackupStatements(ReplicationLinkages);
		ReplicationLinkages.clear();
		
		ReplicationRules = RepoReplicationRule.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, InputTable.m_szValidFrom, OutputTable.m_szValidFrom);
		szBackupData += RepoReplicationRule.getBackupDeleteStatements(ReplicationRules);
		szBackupData += RepoReplicationRule.getBackupStatements(ReplicationRules);
		ReplicationRules.clear();
		
		// ##### key ID management
		KeyIDManagements = RepoKeyIDManagement.get(InputTable.m_szGroupId, "", "", "");
		szBackupData += RepoKeyIDManagement.getBackupStatements(KeyIDManagements);
		KeyIDManagements.clear();
		
		return szBackupData;
	}
	
}
