/*
 * Groups the tables to export by output target, then, per target, resolves the database it writes
 * to and its quote characters. It builds each table's statements through createExportDdl, which
 * draws on the field, replication rule and target lookups. doExport then reorders all statements
 * of one target into drops, creates and foreign keys, so the script runs in one pass. The naming
 * helpers share m_szTargetQuoteStart and m_szTargetQuoteEnd, which setTargetQuotes sets per target
 * and doExport clears at the end. Target lookups stay cached in m_OutputTargets for the life of
 * the instance.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Properties;

/**
 * Generates the DDL of repository output tables for the databases of their output targets: drop
 * and create of the table, unique index, primary key, foreign key and user indexes. doExport takes
 * the tables from m_ExportProps and returns one ExportTargetResult per output target; the helpers
 * are also used by the index suggestions of RepoDialogs.
 *
 * Keys of m_ExportProps (read when used, so a caller may fill them after construction):
 * "OutputTables" (list of RepoOutputTable) or "InputTables" (list of RepoInputTable, whose linked
 * output tables are exported), "TimestampOfValidity" (26 characters, else now), "QuoteCharStart"
 * and "QuoteCharEnd" (else those of the target's database when it asks for quoted identifiers),
 * "MaxLineLength" (markers for line breaks, 0 = none), "NoUniqueIndex" (Y = no
 * unique index besides the primary key), "UseCsiClust" and "UseCsiNonclust" (Y = SQL Server
 * columnstore index). Written back: "SqlServerNoColumnStoreIndexTables" and
 * "SqlServerInvalidClusteredColumnStoreIndexTables" (one table per line).
 */
public class Export
{
	/** Marker that BatchExport replaces by its end-of-line characters. */
	static final String LINE_BREAK = "$$$LINE_BREAK$$$";

	/**
	 * SQL Server major versions and release years in the order of the version list of the MSSQL
	 * connection dialog; createExportMsSqlServer takes an index into this list.
	 */
	static final int[] SQLSERVER_MAJOR = { 9, 10, 10, 11, 12, 13, 14, 15 };
	/**
	 * Same positions as SQLSERVER_MAJOR; 2008 appears twice, like major 10, and
	 * getSqlServerVersion keeps the last entry not above the version, so both map to index 2.
	 */
	static final int[] SQLSERVER_YEAR = { 2005, 2008, 2008, 2012, 2014, 2016, 2017, 2019 };
	/**
	 * Indexes into the version arrays, used as thresholds by getColumnStoreIndex; comparing
	 * indexes works because both arrays ascend.
	 */
	static final int SQLSERVER_2012 = 3, SQLSERVER_2014 = 4, SQLSERVER_2017 = 6;

	/**
	 * Target type, connection string marker and the database it stands for: cloud and ODBC targets
	 * reach one of the databases the export writes DDL for.
	 */
	static final String[][] DATABASE_OF_TARGET = {
		{ "AZURE", "MSA=AzureS", "MSSQL" }, { "AZURE", "MSA=AzureP", "POSTGRESQL" },
		{ "AZURE", "MSA=AzureM", "MYSQL" }, { "AZURE", "MSA=AzureN", "MARIADB" },
		{ "GCP", "GCP=S", "MSSQL" }, { "GCP", "GCP=P", "POSTGRESQL" },
		{ "GCP", "GCP=M", "MYSQL" }, { "GCP", "GCP=N", "MARIADB" },
		{ "AWS", "AWS=AuroraP", "POSTGRESQL" }, { "AWS", "AWS=AuroraM", "MYSQL" }, { "AWS", "AWS=AuroraN", "MARIADB" },
		{ "ODBC", "SUBTYPE=MSSQL.20", "MSSQL" }, { "ODBC", "SUBTYPE=PostgreSQL", "POSTGRESQL" } };

	/**
	 * Every getter reads this object at the time of use, and addToProperty writes into it, so the
	 * caller sees the written-back keys.
	 */
	Properties m_ExportProps;
	private final Environment m_Environment;
	private final ExportTrace m_ExportTrace;
	/**
	 * Keyed by group id and target name; a target not found is cached as null too, so each key is
	 * looked up only once per instance.
	 */
	private final HashMap<String, RepoOutputTarget> m_OutputTargets = new HashMap<String, RepoOutputTarget>();
	/** Quote characters of the target being exported when the properties give none; null = none. */
	private String m_szTargetQuoteStart = null, m_szTargetQuoteEnd = null;

	/**
	 * The properties are kept by reference. A batch export writes its steps to the export trace;
	 * without an environment the current one is used.
	 */
	public Export(Properties ExportProps, boolean fBatch, Environment Env)
	{
		m_ExportProps = ExportProps;
		m_Environment = Env;
		m_ExportTrace = new ExportTrace(fBatch);
	}

	/**
	 * Creates the DDL of all output tables to export. A non-zero m_nRc means the export failed;
	 * a table of a target type without DDL export gets rc 4 and a message in its table result.
	 */
	ExportResultStruct doExport()
	{
		ExportResultStruct ERS = new ExportResultStruct();
		// Insertion order keeps the targets in the order their first table appears, so target
		// results follow the input order.
		LinkedHashMap<String, ArrayList<RepoOutputTable>> TablesPerTarget = new LinkedHashMap<String, ArrayList<RepoOutputTable>>();
		for (RepoOutputTable OutputTable : getOutputTablesToExport())
		{
			TablesPerTarget.computeIfAbsent(OutputTable.m_szOutputTargetName, k -> new ArrayList<RepoOutputTable>()).add(OutputTable);
		}
		// Also reached when neither "OutputTables" nor "InputTables" holds an ArrayList.
		if (TablesPerTarget.isEmpty())
		{
			return exportError(ERS, getText("No output tables found to export."));
		}

		try
		{
			for (ArrayList<RepoOutputTable> OutputTables : TablesPerTarget.values())
			{
				// The first table's group id and target name select the target for the whole
				// group.
				RepoOutputTarget OutputTarget = getOutputTarget(OutputTables.get(0));
				if (OutputTarget == null)
				{
					// Returns at once: target results added for earlier targets stay in ERS beside
					// the error, and the finally block still clears the quotes.
					return exportError(ERS, getText("Output target '%s' not found.", OutputTables.get(0).m_szOutputTargetName));
				}
				ExportTargetResult ETR = new ExportTargetResult();
				ETR.m_OutputTarget = OutputTarget;
				ETR.m_OutputTable = OutputTables.get(0);
				String szDatabase = getDatabaseType(OutputTarget);
				// Must come before any statement is built, because the quote and naming helpers
				// read the fields it sets.
				setTargetQuotes(OutputTarget, szDatabase);
				// Collected across all tables of this target, not per table, so the order holds
				// between tables.
				ArrayList<String> Drops = new ArrayList<String>(), Creates = new ArrayList<String>(), ForeignKeys = new ArrayList<String>();
				for (RepoOutputTable OutputTable : sortParentsFirst(OutputTables))
				{
					m_ExportTrace.traceLine(String.format("Export of output table %s.%s (%s)", OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, szDatabase));
					ExportTableResult ETabR = new ExportTableResult();
					ETabR.m_OutputTable = OutputTable;
					switch (szDatabase)
					{
						case "POSTGRESQL": ETabR.m_szSqlCommands = createExportPostgreSql(ERS, OutputTable); break;
						case "MYSQL": ETabR.m_szSqlCommands = createExportMySql(ERS, OutputTable); break;
						case "MARIADB": ETabR.m_szSqlCommands = createExportMariaDB(ERS, OutputTable); break;
						case "MSSQL": ETabR.m_szSqlCommands = createExportMsSqlServer(ERS, OutputTable, getSqlServerVersion(OutputTarget)); break;
						default:
							// Fails only this table: ERS.m_nRc stays 0, so the target's other
							// tables are still exported.
							ETabR.m_nRc = 4;
							ETabR.m_szMsg = getText("There is no DDL export for output table %s of output target type %s.", OutputTable.m_szOutputTable, OutputTarget.m_szTargetType);
					}
					// An error recorded by any create method stops the whole export; later targets
					// are not processed.
					if (ERS.m_nRc != 0)
					{
						m_ExportTrace.traceLine(ERS.m_szErrMsg);
						return ERS;
					}
					ETR.m_TableResults.add(ETabR);
					// Tables are dropped children first, created parents first, and linked at the end.
					for (String szCommand : ETabR.m_szSqlCommands)
					{
						// Drops go in at index 0, which turns the parents-first table order into
						// children-first; foreign keys are found even after MaxLineLength has
						// split them with line-break markers.
						if (szCommand.startsWith("DROP TABLE"))
							Drops.add(0, szCommand);
						else if (szCommand.replace(LINE_BREAK, " ").contains("FOREIGN KEY"))
							ForeignKeys.add(szCommand);
						else
							Creates.add(szCommand);
					}
				}
				// Example: parent P and child C give DROP C, DROP P, then the create, index and
				// key statements of P and then C, and last C's foreign key.
				ETR.m_szHierarchicalSqlCommands.addAll(Drops);
				ETR.m_szHierarchicalSqlCommands.addAll(Creates);
				ETR.m_szHierarchicalSqlCommands.addAll(ForeignKeys);
				ERS.m_TargetResults.add(ETR);
			}
		}
		finally
		{
			// Clears the target quotes, so helpers called later from outside, such as the index
			// suggestions, fall back to the property quote characters.
			setTargetQuotes(null, "");
		}
		return ERS;
	}

	/**
	 * Without quote characters in the properties, the names of a target that asks for quoted
	 * identifiers (output flag 0x8000) are quoted the way its database does it.
	 */
	private void setTargetQuotes(RepoOutputTarget OutputTarget, String szDatabase)
	{
		// Reset first, so a target without quoting does not inherit the characters of the previous
		// target.
		m_szTargetQuoteStart = m_szTargetQuoteEnd = null;
		// Property quotes take precedence: with QuoteCharStart set the fields stay null and
		// getQuoteStart reads the property instead.
		if (OutputTarget == null || !m_ExportProps.getProperty("QuoteCharStart", "").isEmpty() || (OutputTarget.m_nOutputFlags & 0x8000) == 0)
			return;
		boolean bMySql = szDatabase.equals("MYSQL") || szDatabase.equals("MARIADB");
		// SQL Server gets brackets, MySQL and MariaDB backticks, any other database double quotes;
		// only SQL Server has a different end character.
		m_szTargetQuoteStart = szDatabase.equals("MSSQL") ? "[" : bMySql ? "`" : "\"";
		m_szTargetQuoteEnd = szDatabase.equals("MSSQL") ? "]" : m_szTargetQuoteStart;
	}

	ArrayList<String> createExportPostgreSql(ExportResultStruct ERS, RepoOutputTable OutputTable)
	{
		// -1 means no SQL Server version; it is only read on the MSSQL path.
		return createExportDdl(ERS, OutputTable, "POSTGRESQL", -1);
	}

	ArrayList<String> createExportMySql(ExportResultStruct ERS, RepoOutputTable OutputTable)
	{
		return createExportDdl(ERS, OutputTable, "MYSQL", -1);
	}

	ArrayList<String> createExportMariaDB(ExportResultStruct ERS, RepoOutputTable OutputTable)
	{
		return createExportDdl(ERS, OutputTable, "MARIADB", -1);
	}

	/**
	 * nSqlServerVersion is the index of the server's version in SQLSERVER_MAJOR; it decides whether
	 * a requested columnstore index can be created (nonclustered from SQL Server 2012, clustered
	 * from 2014).
	 */
	ArrayList<String> createExportMsSqlServer(ExportResultStruct ERS, RepoOutputTable OutputTable, int nSqlServerVersion)
	{
		return createExportDdl(ERS, OutputTable, "MSSQL", nSqlServerVersion);
	}

	/**
	 * Truncates the front so the result fits nMaxLen (-1 = no limit): ("ORDERS", "_fk", 7) gives
	 * "ORDE_fk".
	 */
	String getCombinedTableName(String szTableName, String szAppend, int nMaxLen)
	{
		// The table part is cut and the suffix kept whole; a suffix longer than nMaxLen gives a
		// negative end index and substring throws StringIndexOutOfBoundsException.
		if (nMaxLen != -1 && szTableName.length() + szAppend.length() > nMaxLen)
			return szTableName.substring(0, nMaxLen - szAppend.length()) + szAppend;
		return szTableName + szAppend;
	}

	/** Quotes each dot-separated part of a table name: "S.T" gives "\"S\".\"T\"". */
	String putTableNameInQuotes(String szTableName)
	{
		// Without quote characters names pass through unchanged; with them, parts that are already
		// quoted are left as they are by quote.
		if (getQuoteStart().isEmpty())
			return szTableName;
		ArrayList<String> Parts = new ArrayList<String>();
		for (String szPart : szTableName.split("\\."))
			Parts.add(quote(szPart));
		return String.join(".", Parts);
	}

	/** Quotes each name of a comma-separated list: "A, B" gives "\"A\",\"B\"". */
	String putFieldListInQuotes(String szFieldList)
	{
		if (getQuoteStart().isEmpty())
			return szFieldList;
		ArrayList<String> Fields = new ArrayList<String>();
		// Each name is trimmed, so spaces after commas vanish and the result is joined without
		// spaces.
		for (String szField : szFieldList.split(","))
			Fields.add(quote(szField.trim()));
		return String.join(",", Fields);
	}

	/**
	 * Empty key fields mean no index and give an empty string; otherwise the name is the table
	 * name without creator plus the suffix, cut to 30 characters and quoted.
	 */
	String dropUserIndexTeradata(String szKeyFields, String szTableName, String szSuffix)
	{
		if (szKeyFields.isEmpty())
			return "";
		return "DROP INDEX " + putTableNameInQuotes(getCombinedTableName(getIndexBase(szTableName), szSuffix, 30)) + " ON "
				+ putTableNameInQuotes(szTableName) + ";\n";
	}

	/** nUnique != 0 creates a unique secondary index. */
	String createUserIndexTeradata(String szKeyFields, String szTableName, String szSuffix, int nUnique)
	{
		if (szKeyFields.isEmpty())
			return "";
		return "CREATE " + (nUnique != 0 ? "UNIQUE " : "") + "INDEX " + putTableNameInQuotes(getCombinedTableName(getIndexBase(szTableName), szSuffix, 30))
				+ " ( " + putFieldListInQuotes(szKeyFields) + " ) ON " + putTableNameInQuotes(szTableName) + ";\n";
	}

	/** szTableName may already be quoted; the index name is built from its unquoted name. */
	String dropUserIndexMySql(String szKeyFields, String szTableName, String szSuffix)
	{
		if (szKeyFields.isEmpty())
			return "";
		// Unlike the Teradata form, neither name is quoted here, and the index name is cut to 64
		// characters.
		return "DROP INDEX " + getCombinedTableName(getIndexBase(szTableName), szSuffix, 64) + " ON " + szTableName + ";\n";
	}

	String dropUserIndexMariaDB(String szKeyFields, String szTableName, String szSuffix)
	{
		return dropUserIndexMySql(szKeyFields, szTableName, szSuffix);
	}

	String createUserIndexSimple(String szKeyFields, String szTableName, String szSuffix)
	{
		// No UNIQUE keyword and a 128-character name limit; empty key fields give an empty string
		// through createIndex.
		return createIndex("", szKeyFields, szTableName, szSuffix, 128);
	}

	/**
	 * The foreign key of an output table to the table named in its KeyConstraintTo: [0] the
	 * referenced table (empty when there is no foreign key), [1] the quoted key columns, [2] the
	 * constraint name, [3] the quoted referenced table with its key columns. Keys are paired by
	 * position up to the shorter key list; a referenced table replicated as journal gets no key.
	 */
	String[] getForeignKeyData(RepoOutputTable OutputTable)
	{
		String[] szResult = { "", "", "", "" };
		// Without a referenced table or an own unique key there is nothing to pair, so all four
		// entries stay empty.
		if (OutputTable.m_szKeyConstraintTo.isEmpty() || OutputTable.m_szUniqueKeyFields.isEmpty())
			return szResult;
		ArrayList<RepoOutputTable> Parents = RepoOutputTable.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szKeyConstraintTo, "");
		if (Parents == null || Parents.isEmpty())
			return szResult;
		// The version starting within this table's validity, else the first one.
		RepoOutputTable Parent = Parents.get(0);
		for (RepoOutputTable Run : Parents)
		{
			// The timestamps are compared as strings; a parent version starting before this
			// table's ValidFrom never matches, and then the first version is kept.
			if (Run.m_szValidFrom.compareTo(OutputTable.m_szValidFrom) >= 0 && Run.m_szValidFrom.compareTo(OutputTable.m_szValidUntil) <= 0)
			{
				Parent = Run;
				break;
			}
		}
		// Rules of the referenced table at this table's ValidFrom; only the first rule's type is
		// checked.
		ArrayList<RepoReplicationRule> Rules = RepoReplicationRule.get(OutputTable.m_szGroupId, "", "", OutputTable.m_szOutputTargetName,
				OutputTable.m_szKeyConstraintTo, "", OutputTable.m_szValidFrom);
		if (Parent.m_szUniqueKeyFields.isEmpty() || (Rules != null && !Rules.isEmpty() && Rules.get(0).m_szReplicationType.equals("J")))
			return szResult;
		String[] szKeys = OutputTable.m_szUniqueKeyFields.split(","), szParentKeys = Parent.m_szUniqueKeyFields.split(",");
		// Example: own keys A,B,C and parent keys X,Y give A,B referencing X,Y; the extra key C is
		// left out.
		int nKeys = Math.min(szKeys.length, szParentKeys.length);
		szResult[0] = Parent.m_szOutputTable;
		szResult[1] = putFieldListInQuotes(String.join(",", Arrays.copyOf(szKeys, nKeys)));
		// On SQL Server "S.ORDERS" gives "S_ORDERS_FK"; on MySQL and MariaDB the creator is
		// dropped, giving "ORDERS_FK".
		szResult[2] = getCombinedTableName(getConstraintBase(OutputTable), "_FK", getMaxNameLength(OutputTable));
		szResult[3] = putTableNameInQuotes(Parent.m_szOutputTable) + " ( " + putFieldListInQuotes(String.join(",", Arrays.copyOf(szParentKeys, nKeys))) + " )";
		return szResult;
	}

	/**
	 * The statements for one table: drop, create, unique index (not for PostgreSQL, where the
	 * primary key is the unique index), primary key, foreign key, user indexes X1 to X5 and, for SQL
	 * Server, a requested columnstore index. Each statement ends with ";\n". Errors go into ERS and
	 * leave the list empty.
	 */
	private ArrayList<String> createExportDdl(ExportResultStruct ERS, RepoOutputTable OutputTable, String szDatabase, int nSqlServerVersion)
	{
		ArrayList<String> Commands = new ArrayList<String>();
		// Only fields valid within the table's validity range; a null result counts as a read
		// failure.
		ArrayList<RepoOutputField> Fields = RepoOutputField.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, 0, "",
				OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
		if (Fields == null)
		{
			exportError(ERS, getText("The fields of output table %s could not be read.", OutputTable.m_szOutputTable));
			return Commands;
		}
		// Fields whose active flag starts with N get no column.
		Fields.removeIf(Field -> Field.m_szFieldActive.startsWith("N"));
		if (Fields.isEmpty())
		{
			exportError(ERS, getText("Output table %s has no fields.", OutputTable.m_szOutputTable));
			return Commands;
		}

		boolean bMsSql = szDatabase.equals("MSSQL");
		// Limit for index and constraint names: 128 characters on SQL Server, 64 elsewhere.
		int nMaxLen = bMsSql ? 128 : 64;
		String szTable = putTableNameInQuotes(OutputTable.m_szOutputTable);
		String szIndexBase = getIndexBase(OutputTable.m_szOutputTable);
		StringBuilder sbCreate = new StringBuilder("CREATE TABLE ").append(szTable).append(" (\n");
		ArrayList<String> Columns = new ArrayList<String>();
		boolean bXml = false, bLob = false;
		for (RepoOutputField Field : Fields)
		{
			String szType = getColumnType(Field, szDatabase);
			if (szType == null)
			{
				exportError(ERS, getText("Field %s of output table %s has type %d, which has no column type in %s.", Field.m_szOutputFieldName,
						OutputTable.m_szOutputTable, Field.m_nFieldType, szDatabase));
				// Nothing has been added yet; the error in ERS makes doExport return before it
				// reads any statement.
				return new ArrayList<String>();
			}
			// Record whether any column restricts a clustered columnstore index.
			bXml |= szType.equals("XML");
			bLob |= szType.endsWith("(MAX)");
			String szColumn = putFieldListInQuotes(Field.m_szOutputFieldName);
			Columns.add(szColumn);
			// Odd types are nullable, so type 448 gets NOT NULL and 449 does not; every column
			// after the first starts with a comma on a new line.
			sbCreate.append(Columns.size() > 1 ? ",\n  " : "  ").append(szColumn).append(' ').append(szType).append(Field.m_nFieldType % 2 == 1 ? "" : " NOT NULL");
		}
		Commands.add("DROP TABLE " + szTable + ";\n");
		Commands.add(sbCreate.append("\n);\n").toString());

		// A clustered columnstore index needs a nonclustered primary key beside it.
		String szColumnStore = bMsSql ? getColumnStoreIndex(OutputTable, nSqlServerVersion, bXml, bLob, szTable, szIndexBase, Columns) : "";
		String szKeys = getUniqueKeys(OutputTable);
		if (!szKeys.isEmpty())
		{
			String szQuotedKeys = putFieldListInQuotes(szKeys);
			// NoUniqueIndex only suppresses the separate unique index; the primary key is still
			// added.
			if (!szDatabase.equals("POSTGRESQL") && !m_ExportProps.getProperty("NoUniqueIndex", "N").equals("Y"))
				Commands.add(createIndex("UNIQUE ", szKeys, OutputTable.m_szOutputTable, "X", nMaxLen));
			// A clustered columnstore index takes the clustered slot, so the key becomes
			// NONCLUSTERED; checking the built statement means this only happens when that index
			// is really created.
			Commands.add("ALTER TABLE " + szTable + " ADD CONSTRAINT " + getCombinedTableName(getConstraintBase(OutputTable), "_PK", nMaxLen) + " PRIMARY KEY"
					+ (szColumnStore.startsWith("CREATE CLUSTERED") ? " NONCLUSTERED" : "") + " ( " + szQuotedKeys + " );\n");
			// Only tables with a key reach this, so a table without one gets no foreign key.
			String[] szForeignKey = getForeignKeyData(OutputTable);
			if (!szForeignKey[0].isEmpty())
				Commands.add("ALTER TABLE " + szTable + " ADD CONSTRAINT " + szForeignKey[2] + " FOREIGN KEY ( " + szForeignKey[1] + " ) REFERENCES " + szForeignKey[3] + ";\n");
		}
		String[] szUserKeys = { OutputTable.m_szUserKeyFields01, OutputTable.m_szUserKeyFields02, OutputTable.m_szUserKeyFields03,
				OutputTable.m_szUserKeyFields04, OutputTable.m_szUserKeyFields05 };
		for (int i = 0; i < szUserKeys.length; i++)
		{
			// Empty slots are skipped, yet the suffix keeps the slot number: a table with only the
			// third slot filled gets index X3.
			if (!szUserKeys[i].isEmpty())
				Commands.add(createIndex("", szUserKeys[i], OutputTable.m_szOutputTable, "X" + (i + 1), nMaxLen));
		}
		if (!szColumnStore.isEmpty())
			Commands.add(szColumnStore);
		// Applied per statement, so each statement keeps its own line breaks.
		return limitLineLength(Commands);
	}

	/**
	 * The columnstore index SQL Server gets when UseCsiClust or UseCsiNonclust is "Y", or "" when
	 * none is wanted or it cannot be created (an unknown version counts as too old); such tables
	 * are listed in the export properties. Before SQL Server 2017 a clustered one allows no LOB
	 * columns, and never XML columns.
	 */
	private String getColumnStoreIndex(RepoOutputTable OutputTable, int nSqlServerVersion, boolean bXml, boolean bLob, String szTable, String szIndexBase,
			ArrayList<String> Columns)
	{
		// With both flags Y the clustered index is chosen.
		boolean bClustered = m_ExportProps.getProperty("UseCsiClust", "N").equals("Y");
		if (!bClustered && !m_ExportProps.getProperty("UseCsiNonclust", "N").equals("Y"))
			return "";
		// Entries are "target.table" plus a newline, so the written-back property lists one table
		// per line.
		String szEntry = OutputTable.m_szOutputTargetName + "." + OutputTable.m_szOutputTable + "\n";
		// Example: index 3 allows a nonclustered index but not a clustered one, which needs index
		// 4; -1 fails both.
		if (nSqlServerVersion < (bClustered ? SQLSERVER_2014 : SQLSERVER_2012))
		{
			addToProperty("SqlServerNoColumnStoreIndexTables", szEntry);
			return "";
		}
		// XML columns always block a clustered index, LOB columns (the (MAX) types) only below
		// index 6.
		if (bClustered && (bXml || (bLob && nSqlServerVersion < SQLSERVER_2017)))
		{
			addToProperty("SqlServerInvalidClusteredColumnStoreIndexTables", szEntry);
			return "";
		}
		if (bClustered)
			return "CREATE CLUSTERED COLUMNSTORE INDEX " + getCombinedTableName(szIndexBase, "CCI", 128) + " ON " + szTable + ";\n";
		// The nonclustered index lists every column of the table in column order.
		return "CREATE NONCLUSTERED COLUMNSTORE INDEX " + getCombinedTableName(szIndexBase, "CSI", 128) + " ON " + szTable + " ( "
				+ String.join(",", Columns) + " );\n";
	}

	/**
	 * The column type of an output field: its internal type (odd = nullable variant of the even
	 * one) with length and scale, for PostgreSQL, SQL Server or MySQL/MariaDB; null for a type
	 * without a column type.
	 */
	private static String getColumnType(RepoOutputField Field, String szDatabase)
	{
		int nLen = Field.m_nFieldLen;
		// Subtracting the remainder folds each odd type onto the even one below it, so 449 and 448
		// both reach case 448.
		switch (Field.m_nFieldType - Field.m_nFieldType % 2)
		{
			case 384: return "DATE";
			case 388: return "TIME";
			case 392: return pick(szDatabase, "TIMESTAMP", "DATETIME2(6)", "DATETIME(6)");
			case 394: return pick(szDatabase, "TIMESTAMP WITH TIME ZONE", "DATETIMEOFFSET", "DATETIME(6)");
			case 404:
			case 960: return pick(szDatabase, "BYTEA", "VARBINARY(MAX)", "LONGBLOB");
			case 408:
			case 964: return pick(szDatabase, "TEXT", "VARCHAR(MAX)", "LONGTEXT");
			case 412:
			case 968: return pick(szDatabase, "TEXT", "NVARCHAR(MAX)", "LONGTEXT");
			case 988: return pick(szDatabase, "XML", "XML", "LONGTEXT");
			case 448:
			case 456:
			case 460:
			// sized falls back to the unlimited type for length 0 or above the database limit: on
			// SQL Server length 9000 gives VARCHAR(MAX), which also sets bLob.
			case 476: return pick(szDatabase, sized("VARCHAR", nLen, 10485760, "TEXT"), sized("VARCHAR", nLen, 8000, "VARCHAR(MAX)"), sized("VARCHAR", nLen, 16383, "LONGTEXT"));
			case 464:
			case 472: return pick(szDatabase, sized("VARCHAR", nLen, 10485760, "TEXT"), sized("NVARCHAR", nLen, 4000, "NVARCHAR(MAX)"), sized("VARCHAR", nLen, 16383, "LONGTEXT"));
			// On MySQL and MariaDB CHAR is used up to 255, then VARCHAR up to 16383, then
			// LONGTEXT: length 300 gives VARCHAR(300).
			case 452: return pick(szDatabase, sized("CHAR", nLen, 10485760, "TEXT"), sized("CHAR", nLen, 8000, "VARCHAR(MAX)"), sized("CHAR", nLen, 255, sized("VARCHAR", nLen, 16383, "LONGTEXT")));
			case 468: return pick(szDatabase, sized("CHAR", nLen, 10485760, "TEXT"), sized("NCHAR", nLen, 4000, "NVARCHAR(MAX)"), sized("CHAR", nLen, 255, sized("VARCHAR", nLen, 16383, "LONGTEXT")));
			// Length 4 gives single precision, any other length double.
			case 480: return nLen == 4 ? pick(szDatabase, "REAL", "REAL", "FLOAT") : pick(szDatabase, "DOUBLE PRECISION", "FLOAT", "DOUBLE");
			case 484:
			case 488:
			// Length 10 and scale 2 give DECIMAL(10,2); a length of 0 or less leaves out precision
			// and scale.
			case 504: return nLen > 0 ? String.format("DECIMAL(%d,%d)", nLen, Field.m_nFieldScale) : "DECIMAL";
			case 492: return "BIGINT";
			case 496: return "INTEGER";
			case 500: return "SMALLINT";
			case 908: return pick(szDatabase, "BYTEA", sized("VARBINARY", nLen, 8000, "VARBINARY(MAX)"), sized("VARBINARY", nLen, 65535, "LONGBLOB"));
			case 912: return pick(szDatabase, "BYTEA", sized("BINARY", nLen, 8000, "VARBINARY(MAX)"), sized("BINARY", nLen, 255, sized("VARBINARY", nLen, 65535, "LONGBLOB")));
			case 996: return pick(szDatabase, "NUMERIC", "FLOAT", "DOUBLE");
			// A null result makes createExportDdl record an error for the field.
			default: return null;
		}
	}

	private static String pick(String szDatabase, String szPostgreSql, String szMsSql, String szMySql)
	{
		// Any database other than PostgreSQL and SQL Server gets the MySQL column, which MariaDB
		// shares.
		return szDatabase.equals("POSTGRESQL") ? szPostgreSql : szDatabase.equals("MSSQL") ? szMsSql : szMySql;
	}

	/** "NAME(n)" for 0 < n <= nMax, else szOther. */
	private static String sized(String szName, int n, int nMax, String szOther)
	{
		// sized("VARCHAR", 0, 8000, "VARCHAR(MAX)") gives "VARCHAR(MAX)", and a length of 100
		// gives "VARCHAR(100)".
		return n > 0 && n <= nMax ? szName + "(" + n + ")" : szOther;
	}

	private String createIndex(String szUnique, String szKeyFields, String szTableName, String szSuffix, int nMaxLen)
	{
		if (szKeyFields.isEmpty())
			return "";
		// The index name comes unquoted from getIndexBase; the table and field names are quoted.
		return "CREATE " + szUnique + "INDEX " + getCombinedTableName(getIndexBase(szTableName), szSuffix, nMaxLen) + " ON " + putTableNameInQuotes(szTableName)
				+ " ( " + putFieldListInQuotes(szKeyFields) + " );\n";
	}

	/**
	 * The unique key of a table; with exactly one replication rule of type W its DWH timestamp
	 * field belongs to the key as well.
	 */
	private String getUniqueKeys(RepoOutputTable OutputTable)
	{
		String szKeys = OutputTable.m_szUniqueKeyFields;
		ArrayList<RepoReplicationRule> Rules = RepoReplicationRule.get(OutputTable.m_szGroupId, "", "", OutputTable.m_szOutputTargetName,
				OutputTable.m_szOutputTable, "", OutputTable.m_szValidFrom);
		// With no rule or several rules, the stored key is used as it is.
		if (Rules != null && Rules.size() == 1 && Rules.get(0).m_szReplicationType.equals("W"))
		{
			for (String szKey : Rules.get(0).m_szDWHTstmpField.split(","))
			{
				// Fields already in the key are not added twice: key ID and timestamp field TS
				// give ID,TS, and an empty key gives TS.
				if (!szKey.isEmpty() && !Arrays.asList(szKeys.split(",")).contains(szKey))
					szKeys += (szKeys.isEmpty() ? "" : ",") + szKey;
			}
		}
		return szKeys;
	}

	/**
	 * Index names are built from the table name without quotes and creator, constraint names from
	 * the whole table name (MySQL and MariaDB: without creator); dots become underscores.
	 */
	private String getIndexBase(String szTableName)
	{
		String szName = szTableName;
		// Quotes are removed first, so a quoted table name still gives an unquoted index name.
		for (String szQuote : new String[] { getQuoteStart(), getQuoteEnd() })
		{
			if (!szQuote.isEmpty())
				szName = szName.replace(szQuote, "");
		}
		// Everything up to the first dot goes and later dots become underscores: S.T gives T,
		// S.T.U gives T_U, and a name without a dot stays whole, since indexOf gives -1.
		return szName.substring(szName.indexOf('.') + 1).replace('.', '_');
	}

	private String getConstraintBase(RepoOutputTable OutputTable)
	{
		// Uses the table's own target through the cache, not the target whose quotes are currently
		// set.
		String szDatabase = getDatabaseType(getOutputTarget(OutputTable));
		if (szDatabase.equals("MYSQL") || szDatabase.equals("MARIADB"))
			return getIndexBase(OutputTable.m_szOutputTable);
		return OutputTable.m_szOutputTable.replace('.', '_');
	}

	private int getMaxNameLength(RepoOutputTable OutputTable)
	{
		return getDatabaseType(getOutputTarget(OutputTable)).equals("MSSQL") ? 128 : 64;
	}

	/** With MaxLineLength > 0 the words of each statement are packed into lines of at most that length. */
	private ArrayList<String> limitLineLength(ArrayList<String> Commands)
	{
		int nMaxLineLength;
		try
		{
			// A missing or non-numeric value means no limit.
			nMaxLineLength = Integer.parseInt(m_ExportProps.getProperty("MaxLineLength", "0").trim());
		}
		catch (NumberFormatException e)
		{
			nMaxLineLength = 0;
		}
		if (nMaxLineLength <= 0)
			return Commands;
		ArrayList<String> Limited = new ArrayList<String>();
		for (String szCommand : Commands)
		{
			StringBuilder sbCommand = new StringBuilder(), sbLine = new StringBuilder();
			// Splitting on any whitespace drops the existing newlines and indentation once a limit
			// is set; a word longer than the limit gets a line of its own.
			for (String szWord : szCommand.trim().split("\\s+"))
			{
				// Example: with limit 20, "ALTER TABLE T ADD" is 17 long, and adding " CONSTRAINT"
				// would make 28, so the line breaks before CONSTRAINT.
				if (sbLine.length() > 0 && sbLine.length() + 1 + szWord.length() > nMaxLineLength)
				{
					sbCommand.append(sbLine).append(LINE_BREAK);
					sbLine.setLength(0);
				}
				sbLine.append(sbLine.length() > 0 ? " " : "").append(szWord);
			}
			// The last line gets no marker, and the statement's trailing newline is gone.
			Limited.add(sbCommand.append(sbLine).toString());
		}
		return Limited;
	}

	/** The output tables of "OutputTables", else those linked to the tables of "InputTables". */
	private ArrayList<RepoOutputTable> getOutputTablesToExport()
	{
		ArrayList<RepoOutputTable> OutputTables = new ArrayList<RepoOutputTable>();
		Object List = m_ExportProps.get("OutputTables");
		// OutputTables wins whenever it is an ArrayList, even an empty one, and InputTables is
		// then not read; elements of another type throw ClassCastException.
		if (List instanceof ArrayList)
		{
			for (Object Table : (ArrayList<?>) List)
				addOutputTable(OutputTables, (RepoOutputTable) Table);
			return OutputTables;
		}
		List = m_ExportProps.get("InputTables");
		if (List instanceof ArrayList)
		{
			for (Object Table : (ArrayList<?>) List)
			{
				// Input tables whose lookup returns null add nothing.
				ArrayList<RepoOutputTable> Linked = RepoOutputTable.getLinked((RepoInputTable) Table);
				if (Linked != null)
				{
					for (RepoOutputTable OutputTable : Linked)
						addOutputTable(OutputTables, OutputTable);
				}
			}
		}
		return OutputTables;
	}

	private static void addOutputTable(ArrayList<RepoOutputTable> OutputTables, RepoOutputTable OutputTable)
	{
		for (RepoOutputTable Known : OutputTables)
		{
			// A table with the same key as one already listed is dropped, so the first occurrence
			// keeps its place.
			if (Known.equalsKey(OutputTable))
				return;
		}
		OutputTables.add(OutputTable);
	}

	/** A table referenced by another one's KeyConstraintTo comes before it. */
	private static ArrayList<RepoOutputTable> sortParentsFirst(ArrayList<RepoOutputTable> OutputTables)
	{
		// Rest starts as a copy, so the caller's list is left unchanged.
		ArrayList<RepoOutputTable> Sorted = new ArrayList<RepoOutputTable>(), Rest = new ArrayList<RepoOutputTable>(OutputTables);
		while (!Rest.isEmpty())
		{
			int nBefore = Rest.size();
			// Loops over a snapshot because tables leave Rest during the pass; once removed, a
			// table no longer counts as pending for the tables after it.
			for (RepoOutputTable OutputTable : new ArrayList<RepoOutputTable>(Rest))
			{
				boolean bParentPending = false;
				for (RepoOutputTable Other : Rest)
					bParentPending |= Other != OutputTable && Other.m_szOutputTable.equals(OutputTable.m_szKeyConstraintTo);
				if (!bParentPending)
				{
					Sorted.add(OutputTable);
					Rest.remove(OutputTable);
				}
			}
			// Tables referencing each other keep their order.
			if (Rest.size() == nBefore)
			{
				// A full pass freed nothing, so a cycle remains; appending the rest ends the loop.
				Sorted.addAll(Rest);
				Rest.clear();
			}
		}
		return Sorted;
	}

	/** The output target of a table valid at the export timestamp, or null. */
	private RepoOutputTarget getOutputTarget(RepoOutputTable OutputTable)
	{
		String szKey = OutputTable.m_szGroupId + "." + OutputTable.m_szOutputTargetName;
		if (!m_OutputTargets.containsKey(szKey))
		{
			// A timestamp that is not exactly 26 characters long is replaced by the current UTC
			// time.
			String szTimestamp = m_ExportProps.getProperty("TimestampOfValidity", "");
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName,
					szTimestamp.length() == 26 ? szTimestamp : TimeStamp.getNowUTC());
			// With several targets the first one is used; a missing target is cached as null.
			m_OutputTargets.put(szKey, OutputTargets == null || OutputTargets.isEmpty() ? null : OutputTargets.get(0));
		}
		return m_OutputTargets.get(szKey);
	}

	/** The database a target writes to: its type, or for cloud and ODBC targets the one its connection names. */
	private static String getDatabaseType(RepoOutputTarget OutputTarget)
	{
		// Without a target the type is empty, which matches neither MySQL nor MSSQL in the naming
		// helpers.
		if (OutputTarget == null)
			return "";
		for (String[] szMapping : DATABASE_OF_TARGET)
		{
			// The first matching row wins, and the marker may appear anywhere in the connection
			// string: type AWS with AWS=AuroraP gives POSTGRESQL, while an unmatched cloud target
			// keeps its own type and gets no DDL.
			if (OutputTarget.m_szTargetType.equals(szMapping[0]) && OutputTarget.m_szConnectionString.contains(szMapping[1]))
				return szMapping[2];
		}
		return OutputTarget.m_szTargetType;
	}

	/**
	 * The index in SQLSERVER_MAJOR of the target's SQL Server, from VERSION ("11.0.0 (SQL Server
	 * 2012)") or an ODBC SUBTYPE ("MSSQL.2012") of its connection; -1 when unknown.
	 */
	private static int getSqlServerVersion(RepoOutputTarget OutputTarget)
	{
		// The appended semicolon puts the ";" delimiter after the last parameter too.
		String szConnection = OutputTarget.m_szConnectionString + ";";
		String szVersion = AgentCommunication.getValueParm(szConnection, "VERSION", ";");
		int[] nKnown = SQLSERVER_MAJOR;
		if (szVersion.isEmpty())
		{
			// Without VERSION, the year of SUBTYPE is compared with SQLSERVER_YEAR instead.
			szVersion = AgentCommunication.getValueParm(szConnection, "SUBTYPE", ";").replace("MSSQL.", "");
			nKnown = SQLSERVER_YEAR;
		}
		int nVersion, nIndex = -1;
		try
		{
			// Everything from the first non-digit on is cut: "11.0.0 (SQL Server 2012)" gives 11
			// and "2012" stays 2012; an empty or non-numeric start gives -1.
			nVersion = Integer.parseInt(szVersion.replaceAll("[^0-9].*", ""));
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
		// Keeps the last entry not above the version: major 11 gives 3, 15 or higher gives 7, and
		// 8 gives -1.
		for (int i = 0; i < nKnown.length; i++)
		{
			if (nKnown[i] <= nVersion)
				nIndex = i;
		}
		return nIndex;
	}

	private String getQuoteStart()
	{
		// Target quotes set by setTargetQuotes take precedence; otherwise the property is used, or
		// an empty string when it is missing.
		return m_szTargetQuoteStart != null ? m_szTargetQuoteStart : m_ExportProps.getProperty("QuoteCharStart", "");
	}

	private String getQuoteEnd()
	{
		return m_szTargetQuoteEnd != null ? m_szTargetQuoteEnd : m_ExportProps.getProperty("QuoteCharEnd", "");
	}

	/** A name in the quote characters, unless it already is; without an end character the start one closes. */
	private String quote(String szName)
	{
		String szStart = getQuoteStart(), szEnd = getQuoteEnd();
		// A missing end character reuses the start one, so QuoteCharStart alone gives symmetric
		// quotes.
		if (szEnd.isEmpty())
			szEnd = szStart;
		// A name already wrapped is left alone; the length check keeps a lone quote character from
		// counting as wrapped.
		if (szName.startsWith(szStart) && szName.endsWith(szEnd) && szName.length() > 1)
			return szName;
		return szStart + szName + szEnd;
	}

	private void addToProperty(String szKey, String szEntry)
	{
		// Appends rather than replaces, so the entries of all tables collect in one string.
		m_ExportProps.setProperty(szKey, m_ExportProps.getProperty(szKey, "") + szEntry);
	}

	private ExportResultStruct exportError(ExportResultStruct ERS, String szMessage)
	{
		// rc 8 marks the export as failed, and the message replaces any earlier one.
		ERS.m_nRc = 8;
		ERS.m_szErrMsg = szMessage;
		return ERS;
	}

	private String getText(String szKey, Object... args)
	{
		// Falls back to the dashboard environment; without language support the key itself is the
		// format string, so messages keep the key's wording.
		Environment Env = m_Environment != null ? m_Environment : Dashboard.getEnvironment();
		if (Env == null || Env.Lang == null)
			return String.format(szKey, args);
		return Env.Lang.GetText(szKey, args);
	}
}
