package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import java.util.Properties;

public class RepoDialogs implements
		ClipboardOwner {

	// **************************************************************************
	// SuggestDropIndexOdbc
	//
	// Builds the DROP statements for the foreign key, the primary key, the
	// unique index and the user indexes of an ODBC output table.
	//
	// **************************************************************************
	private static String SuggestDropIndexOdbc(RepoOutputTable OutputTable, String szConnectionString) {

		// All parts start empty so that a skipped part adds nothing to the returned script.
		String				szIndexes = "", szAlterFk = "", szAlter = "", szUserIndex = "";

		String				szOutputTableName, szOutputIndexName;
		boolean				bSqlServer = isSqlServer(szConnectionString);
		boolean				bPostgreSQL = isPostgreSql(szConnectionString);
		// Combined names are limited to 128 characters for SQL Server and 64 for all other ODBC
		// targets.
		int					nMaxLen = bSqlServer ? 128 : 64;
		Export				export;

		// Only "MSSQL" or "" is passed here, so every non-SQL Server ODBC target, PostgreSQL
		// included, falls into the double-quote branch when quoting is requested.
		export = createExportInstance(OutputTable, bSqlServer ? "MSSQL" : "");

		szOutputTableName = export.getCombinedTableName(OutputTable.m_szOutputTable, "", nMaxLen);

		if (OutputTable.m_szUniqueKeyFields.length() > 0) {
			szOutputIndexName = export.getCombinedTableName(OutputTable.m_szOutputTable, "X", nMaxLen);
			// For PostgreSQL no DROP INDEX for X is emitted; only the primary key constraint is
			// dropped.
			if (!bPostgreSQL) {
				szIndexes  = "DROP INDEX ";
				szIndexes += szOutputIndexName;
				szIndexes += ";\n";
			}
			String szTableNamePrimaryKeys;
			szTableNamePrimaryKeys = export.getCombinedTableName(OutputTable.m_szOutputTable, "_PK", nMaxLen);
			szAlter  = "ALTER TABLE ";
			szAlter += szOutputTableName;
			szAlter += " DROP CONSTRAINT ";
			szAlter += szTableNamePrimaryKeys;
			szAlter += ";\n";
		}
		// The foreign key drop does not depend on unique key fields here, unlike the MySQL script,
		// where it is only built inside the unique key branch.
		String[] szForeignKeyData = export.getForeignKeyData(OutputTable);
//	drop the foreign key constraint only if the table has foreign key data
	if(szForeignKeyData[0] != null && szForeignKeyData[0].length() != 0) {
		String szConstraintName;
		// Only the foreign key name gets dots replaced, e.g. "S.T" becomes "S_T" before "_FK" is
		// added; the table, primary key and X index names keep the dot.
		szConstraintName = OutputTable.m_szOutputTable.replace('.', '_');
		szConstraintName = export.getCombinedTableName(szConstraintName, "_FK", nMaxLen);
		szAlterFk  = "ALTER TABLE ";
		szAlterFk += szOutputTableName;
		szAlterFk += " DROP CONSTRAINT ";
		szAlterFk += szConstraintName;
		szAlterFk += ";\n";
	}

		// User key slots 01 to 05 map to index suffixes X1 to X5; an empty slot adds no statement.
		szUserIndex += SuggestDropIndexOdbcUserKey(OutputTable.m_szUserKeyFields01, export.getCombinedTableName(OutputTable.m_szOutputTable, "X1", nMaxLen));
		szUserIndex += SuggestDropIndexOdbcUserKey(OutputTable.m_szUserKeyFields02, export.getCombinedTableName(OutputTable.m_szOutputTable, "X2", nMaxLen));
		szUserIndex += SuggestDropIndexOdbcUserKey(OutputTable.m_szUserKeyFields03, export.getCombinedTableName(OutputTable.m_szOutputTable, "X3", nMaxLen));
		szUserIndex += SuggestDropIndexOdbcUserKey(OutputTable.m_szUserKeyFields04, export.getCombinedTableName(OutputTable.m_szOutputTable, "X4", nMaxLen));
		szUserIndex += SuggestDropIndexOdbcUserKey(OutputTable.m_szUserKeyFields05, export.getCombinedTableName(OutputTable.m_szOutputTable, "X5", nMaxLen));
		// The script drops the foreign key first, then the primary key constraint, then index X,
		// then the user indexes; keep this order when adding statements.
		return szAlterFk + szAlter + szIndexes + szUserIndex;
	} // SuggestDropIndexOdbc


	// **************************************************************************
	// createExportInstance
	// **************************************************************************
	private static Export createExportInstance(RepoOutputTable OutputTable, String szTargetType) {
		Export						export = null;

		Properties	ExportProps;
		ArrayList<RepoOutputTarget>		OutputTargets;
		RepoOutputTarget			outputTarget;

		ExportProps = new Properties();
		ExportProps.setProperty("GroupId", Dashboard.getEnvironment().GroupId);
		ExportProps.setProperty("TimestampOfValidity", TimeStamp.getNowUTC());
		ExportProps.setProperty("ColumnStoreIndex", "NO");


		// Only the first output target returned is used; with none, no quote characters are set
		// and names stay unquoted.
		OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, TimeStamp.getNowUTC());
		if (OutputTargets != null && OutputTargets.size() > 0) {
			outputTarget = OutputTargets.get(0);
			// the output target requests quoted identifiers
			if ((outputTarget.m_nOutputFlags & 0x8000) != 0) {
				if (szTargetType.equals("MSSQL")) {
					ExportProps.setProperty("QuoteCharStart", "[");
					ExportProps.setProperty("QuoteCharEnd", "]");
				}
				else if (szTargetType.equals("MYSQL")) {
					ExportProps.setProperty("QuoteCharStart", "`");
					ExportProps.setProperty("QuoteCharEnd", "`");
				}
				else if (szTargetType.equals("MariaDB")) {
					ExportProps.setProperty("QuoteCharStart", "`");
					ExportProps.setProperty("QuoteCharEnd", "`");
				}
				else {
					ExportProps.setProperty("QuoteCharStart", "\"");
					ExportProps.setProperty("QuoteCharEnd", "\"");
				}
			}
		}
		export = new Export(ExportProps, false, null);

		return export;
	} //  createExportInstance

	
	// **************************************************************************
	// isSqlServer
	// **************************************************************************
	private static boolean isSqlServer(String szConnectionString) {
		boolean				bSqlServer = false;
		String				szOdbcSubType;
		int					nIndex;

		// An empty string gives false; null throws. The value after the first "SUBTYPE=" up to the
		// next ';' is compared case-sensitively, e.g. "DSN=a;SUBTYPE=MSSQL.2019;UID=b" yields
		// "MSSQL.2019", which starts with "MSSQL.20".
		if (szConnectionString.length() != 0) {
			nIndex = szConnectionString.indexOf("SUBTYPE=");
			if (nIndex != -1) {
				szOdbcSubType = "";
				szOdbcSubType = szConnectionString.substring(nIndex+8);
				nIndex = szOdbcSubType.indexOf(";");
				if (nIndex != -1)
					szOdbcSubType = szOdbcSubType.substring(0, nIndex);
				bSqlServer = szOdbcSubType.startsWith("MSSQL.20");
			}
		}
		return bSqlServer;
	} // isSqlServer
	
	// **************************************************************************
	// isPostgreSql
	// **************************************************************************
	private static boolean isPostgreSql(String szConnectionString) {
		boolean				bPostgreSQL = false;
		String				szOdbcSubType;
		int					nIndex;

		// Same parsing as isSqlServer; the subtype must start with "PostgreSQL" in exactly that
		// case.
		if (szConnectionString.length() != 0) {
			nIndex = szConnectionString.indexOf("SUBTYPE=");
			if (nIndex != -1) {
				szOdbcSubType = "";
				szOdbcSubType = szConnectionString.substring(nIndex+8);
				nIndex = szOdbcSubType.indexOf(";");
				if (nIndex != -1)
					szOdbcSubType = szOdbcSubType.substring(0, nIndex);
				bPostgreSQL = szOdbcSubType.startsWith("PostgreSQL");
			}
		}
		return bPostgreSQL;
	} // isPostgreSql


	// **************************************************************************
	// SuggestDropIndexOdbcUserKey
	// **************************************************************************
	private static String SuggestDropIndexOdbcUserKey(String szUserKeyField, String szOutputIndexName)
    {
		String				        szUserIndex = "";

	// An empty key field yields an empty string; null throws.
	if (szUserKeyField.length() > 0) {
		szUserIndex = "DROP INDEX ";
			szUserIndex += szOutputIndexName;
			szUserIndex += ";\n";
		}
		return szUserIndex;
	} // SuggestDropIndexOdbcUserKey


	// **************************************************************************
	// SuggestDropIndexOracle
	//
	// Builds the DROP statements for the primary key constraint (unless the
	// table uses a nested table) and the user indexes of an Oracle output table.
	//
	// **************************************************************************
	private static String SuggestDropIndexOracle(RepoOutputTable OutputTable) {

		String				szAlter = "";
		String				szUserIndex = "";
		String				szOutputTableName;

		// The Oracle script uses the table name as stored, without quoting.
		szOutputTableName = OutputTable.m_szOutputTable;

		// The primary key drop depends only on the nested table being empty, not on unique key
		// fields being set.
		if (OutputTable.m_szOraNestedTable.length() == 0) {
			szAlter  =                                         "ALTER TABLE ";
			szAlter += szOutputTableName;
			szAlter += " DROP CONSTRAINT ";
			String szConstraintName;
			szConstraintName = szOutputTableName;
			szConstraintName = szConstraintName.replace('.', '_');
			// LimitName gets 30 - 3 = 27 so that the three characters of "pk_" fit within a
			// 30-character name.
			szConstraintName = LimitName(szConstraintName, 30 - 3);
			szAlter += "pk_";
			szAlter += szConstraintName;
			szAlter += ";\n";
		}

		szUserIndex += SuggestDropIndexDb2UserKey(OutputTable.m_szUserKeyFields01, szOutputTableName, "X1");
		szUserIndex += SuggestDropIndexDb2UserKey(OutputTable.m_szUserKeyFields02, szOutputTableName, "X2");
		szUserIndex += SuggestDropIndexDb2UserKey(OutputTable.m_szUserKeyFields03, szOutputTableName, "X3");
		szUserIndex += SuggestDropIndexDb2UserKey(OutputTable.m_szUserKeyFields04, szOutputTableName, "X4");
		szUserIndex += SuggestDropIndexDb2UserKey(OutputTable.m_szUserKeyFields05, szOutputTableName, "X5");
		return szAlter + szUserIndex;
	} // SuggestDropIndexOracle


	// **************************************************************************
	// SuggestDropIndexTeraData
	//
	// Builds the DROP statements for the primary key constraint, the foreign
	// key constraint and the user indexes of a TeraData output table.
	//
	// **************************************************************************
	private static String SuggestDropIndexTeraData(RepoOutputTable OutputTable)
    {
		String				        szAlter = "";
		String				        szUserIndex = "";
		String				        szConstraintName, szOutputTableName;
		Properties					ExportProps = new Properties();
		ArrayList<RepoOutputTarget>	OutputTargets;
		RepoOutputTarget			outputTarget;
	    Export	    				export;

		OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, TimeStamp.getNowUTC());
		if (OutputTargets != null && OutputTargets.size() > 0) {
			outputTarget = OutputTargets.get(0);
			// the output target requests quoted identifiers
			if ((outputTarget.m_nOutputFlags & 0x8000) != 0) {
				ExportProps.setProperty("QuoteCharStart", "\"");
				ExportProps.setProperty("QuoteCharEnd", "\"");
			}
		}
		export = new Export(ExportProps, false, null);
		ExportProps.setProperty("GroupId", Dashboard.getEnvironment().GroupId);
		ExportProps.setProperty("TimestampOfValidity", TimeStamp.getNowUTC());
		ExportProps.setProperty("ColumnStoreIndex", "NO");

		// Quoting here depends only on the output target flag and always uses double quotes.
		szOutputTableName = export.putTableNameInQuotes(OutputTable.m_szOutputTable);

		if (OutputTable.m_szUniqueKeyFields.length() > 0) {

			szConstraintName = OutputTable.m_szOutputTable;
			szConstraintName = szConstraintName.replace('.', '_');
			szConstraintName = "pk_" + LimitName(szConstraintName, 30 - 3);
			szConstraintName = export.putTableNameInQuotes(szConstraintName);
			szAlter  =                                         "ALTER TABLE ";
			szAlter += szOutputTableName;
			szAlter += " DROP CONSTRAINT ";
			szAlter += szConstraintName;
			szAlter += ";\n";

			if (OutputTable.m_szUniqueKeyFields.length() > 0) {
				RepoOutputTable             ConstraintTo = null;
				ArrayList<RepoOutputTable>	ConstraintsTo = RepoOutputTable.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szKeyConstraintTo, "");
				if (ConstraintsTo != null && ConstraintsTo.size() > 0) {
					ConstraintTo = ConstraintsTo.get(0);
					if (ConstraintsTo.size() > 1) {
						// With several versions of the referenced table, the first one whose
						// valid-from lies within this table's valid-from and valid-until (both
						// ends inclusive) is taken; otherwise the first in the list stays. The
						// compare is on strings, so both timestamps must share one fixed format.
						for (RepoOutputTable Run : ConstraintsTo) {
							// take the first referenced table whose validity starts within this table's validity
							if (Run.m_szValidFrom.compareTo(OutputTable.m_szValidFrom) >= 0 && Run.m_szValidFrom.compareTo(OutputTable.m_szValidUntil) <= 0) {
								ConstraintTo = Run;
								break;
							}
						}
					}
				}
				if (ConstraintTo != null) {
					boolean					bIsJournalReplication = false;
					ArrayList<RepoReplicationRule>	RulesSub = RepoReplicationRule.get(OutputTable.m_szGroupId, "", "", OutputTable.m_szOutputTargetName, OutputTable.m_szKeyConstraintTo, "", OutputTable.m_szValidFrom);
					// Only the first replication rule is looked at. Type "J" counts as journal
					// replication; "W" with a timestamp field and every other type do not. A
					// journal replication suppresses the foreign key drop.
					if (RulesSub != null && RulesSub.size() > 0) {
						RepoReplicationRule         RuleSub = RulesSub.get(0);
						if (RuleSub.m_szReplicationType.equals("W") && RuleSub.m_szDWHTstmpField.length() > 0) {
							// watermark replication with a timestamp field is not a journal replication
						}
						else if (RuleSub.m_szReplicationType.equals("J")) {
							bIsJournalReplication = true;
						}
					}
					if (!bIsJournalReplication) {
						String szKeys;
						String szListTableKeys[];
						String szListConstraintKeys[];
						int nTableKeys = 0;
						int nConstraintKeys = 0;
						int nKeys = 0;
						szKeys = OutputTable.m_szUniqueKeyFields;
						szListTableKeys = szKeys.split(",");
						nTableKeys = szListTableKeys.length;
						szKeys = ConstraintTo.m_szUniqueKeyFields;
						szListConstraintKeys = szKeys.split(",");
						nConstraintKeys = szListConstraintKeys.length;

						nKeys = Math.min(nTableKeys, nConstraintKeys);
						if (nKeys > 0) {

							szConstraintName = OutputTable.m_szOutputTable;
							szConstraintName = szConstraintName.replace('.', '_');
							szConstraintName = "fk_" + LimitName(szConstraintName, 30 - 3);
							szConstraintName = export.putTableNameInQuotes(szConstraintName);
							// Unlike the ODBC and MySQL scripts, the foreign key drop here comes
							// after the primary key drop.
							szAlter += String.format("ALTER TABLE %s DROP CONSTRAINT %s;\n", szOutputTableName, szConstraintName);
						}
					}
				}
			}
		}

		// User index drops get the unquoted table name, while the ALTER statements above use the
		// quoted one.
		szUserIndex += export.dropUserIndexTeradata(OutputTable.m_szUserKeyFields01, OutputTable.m_szOutputTable, "X1");
		szUserIndex += export.dropUserIndexTeradata(OutputTable.m_szUserKeyFields02, OutputTable.m_szOutputTable, "X2");
		szUserIndex += export.dropUserIndexTeradata(OutputTable.m_szUserKeyFields03, OutputTable.m_szOutputTable, "X3");
		szUserIndex += export.dropUserIndexTeradata(OutputTable.m_szUserKeyFields04, OutputTable.m_szOutputTable, "X4");
		szUserIndex += export.dropUserIndexTeradata(OutputTable.m_szUserKeyFields05, OutputTable.m_szOutputTable, "X5");
		return szAlter + szUserIndex;
	} // SuggestDropIndexTeraData

	// **************************************************************************
	// SuggestDropIndexMySql
	//
	// Builds the DROP statements for the foreign key, the primary key, the
	// unique index X and the user indexes of a MySQL output table.
	//
	// **************************************************************************
	private static String SuggestDropIndexMySql(RepoOutputTable OutputTable)
    {
		String				        szAlterPk = "", szAlterFk = "", szDropIndex = "", szUserIndex = "";
		String				        szOutputIndexName, szOutputTableName, szTableNamePrimaryKeys, szNameWithoutCreator;
		Export	    				export;
		int							nDot;


		export = createExportInstance(OutputTable, "MYSQL");

		// index and key names are built without the creator prefix
		szNameWithoutCreator = OutputTable.m_szOutputTable;
		nDot = szNameWithoutCreator.indexOf(".");
		if (nDot != -1) {
			szNameWithoutCreator = szNameWithoutCreator.substring(nDot + 1);
		}
		szOutputTableName = export.putTableNameInQuotes(OutputTable.m_szOutputTable);

		if (OutputTable.m_szUniqueKeyFields.length() > 0) {

			// index and key names are limited to 64 characters
			szOutputIndexName = szNameWithoutCreator.replace('.', '_');
			szOutputIndexName = export.getCombinedTableName(szOutputIndexName, "X", 64);
			szDropIndex  = "DROP INDEX ";
			szDropIndex += szOutputIndexName;
			szDropIndex += " ON ";
			szDropIndex += szOutputTableName;
			szDropIndex += ";\n";

			szTableNamePrimaryKeys = szNameWithoutCreator.replace('.', '_');
			szTableNamePrimaryKeys = export.getCombinedTableName(szTableNamePrimaryKeys, "_PK", 64);
			szAlterPk  =                                              "ALTER TABLE ";
			szAlterPk += szOutputTableName;
			// MySQL drops the primary key without a constraint name.
			szAlterPk += " DROP PRIMARY KEY ";
			szAlterPk += ";\n";
			String[] szForeignKeyData = export.getForeignKeyData(OutputTable);
//	drop the foreign key only if the table has foreign key data
	if(szForeignKeyData[0] != null && szForeignKeyData[0].length() != 0) {
		String szTableNameForeignKeys;
		szTableNameForeignKeys = szNameWithoutCreator.replace('.', '_');
		szTableNameForeignKeys = export.getCombinedTableName(szTableNameForeignKeys, "_FK", 64);
		szAlterFk  =                                              "ALTER TABLE ";
		szAlterFk += szOutputTableName;
		szAlterFk += " DROP FOREIGN KEY ";
		szAlterFk += szTableNameForeignKeys;
		szAlterFk += ";\n";
	}
		}

		// MySQL user index drops get the quoted table name.
		szUserIndex += export.dropUserIndexMySql(OutputTable.m_szUserKeyFields01, szOutputTableName, "X1");
		szUserIndex += export.dropUserIndexMySql(OutputTable.m_szUserKeyFields02, szOutputTableName, "X2");
		szUserIndex += export.dropUserIndexMySql(OutputTable.m_szUserKeyFields03, szOutputTableName, "X3");
		szUserIndex += export.dropUserIndexMySql(OutputTable.m_szUserKeyFields04, szOutputTableName, "X4");
		szUserIndex += export.dropUserIndexMySql(OutputTable.m_szUserKeyFields05, szOutputTableName, "X5");
		// Same order as the ODBC script: foreign key, primary key, index X, user indexes.
		return szAlterFk + szAlterPk + szDropIndex + szUserIndex;
	} // SuggestDropIndexMySql


} // class RepoDialogs
