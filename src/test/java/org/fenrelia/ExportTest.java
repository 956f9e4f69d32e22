/*
 * Stores three output targets with a linked ORDERS and CUSTOMERS table each, plus one table
 * without fields on PGT, in the repository of one StandinAgent. The tests then export that DDL in
 * two ways: through BatchExport's command-line arguments, and through Export.doExport with a
 * Properties object. The produced statements are run against live PostgreSQL and MariaDB servers
 * in a scratch schema or database with a random suffix, which a finally block always drops. Every
 * test depends on setUp having stored the rows, and on useEnvironment pointing Dashboard at the
 * agent's environment before it runs.
 */
package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Export through its callers: BatchExport writes the DDL of output tables into a file per target,
 * the import wizard's export hands the DDL to the creation dialog; the DDL runs on PostgreSQL and
 * MariaDB.
 */
public class ExportTest
{
	/**
	 * The group id under which every repository row of this class is stored; the other test
	 * classes start their agents with it too.
	 */
	static final String GROUP = "LISTTEST";
	/**
	 * Started once in setUp and stopped in tearDown; env is its environment, shared by all tests.
	 */
	private static StandinAgent agent;
	private static Environment env;

	/**
	 * A new folder for each test, removed afterwards, so files written by one BatchExport run
	 * never reach another test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** An output table with its fields (name, type, length, scale). */
	static RepoOutputTable storeOutputTable(String szTarget, String szTable, String szKeys, String szKeyConstraintTo, String szUserKeys, Object... Fields)
	{
		// The table row is stored before its fields, and a return code other than 0 fails the
		// whole class setup through the assertion.
		RepoOutputTable OutputTable = new RepoOutputTable(GROUP, szTarget, szTable, Dashboard.ValidFrom, Dashboard.ValidUntil);
		OutputTable.m_szUniqueKeyFields = szKeys;
		OutputTable.m_szKeyConstraintTo = szKeyConstraintTo;
		OutputTable.m_szUserKeyFields01 = szUserKeys;
		assertEquals(0, RepoOutputTable.change(null, OutputTable, false, true).m_nRc);
		// Fields is read as flat quadruples. A length that is not a multiple of four runs past the
		// array end, and a wrong type in a slot fails the cast with ClassCastException.
		for (int i = 0; i < Fields.length; i += 4)
		{
			RepoOutputField Field = new RepoOutputField();
			Field.m_szGroupId = GROUP;
			Field.m_szOutputTargetName = szTarget;
			Field.m_szOutputTableName = szTable;
			// The sequence is 1-based in argument order: the quadruples at indexes 0, 4, 8 and 12
			// get 1, 2, 3 and 4.
			Field.m_nOutputFieldSeq = i / 4 + 1;
			Field.m_szOutputFieldName = (String) Fields[i];
			Field.m_nFieldType = (Integer) Fields[i + 1];
			Field.m_nFieldLen = (Integer) Fields[i + 2];
			Field.m_nFieldScale = (Integer) Fields[i + 3];
			Field.m_szValidFrom = Dashboard.ValidFrom;
			Field.m_szValidUntil = Dashboard.ValidUntil;
			assertEquals(0, RepoOutputField.change(null, Field, false, false, true).m_nRc);
		}
		return OutputTable;
	}

	static void storeTarget(String szTarget, String szType, int nFlags)
	{
		// Only the name, type and flag bits vary between targets. The assertion stops setup if the
		// store fails.
		assertEquals(0, RepoOutputTarget.change(null, new RepoOutputTarget(GROUP, szTarget, Dashboard.ValidFrom, Dashboard.ValidUntil, "", "STANDIN", szType,
				"", nFlags, "", "", 0, ""), false, true, false).m_nRc);
	}

	@BeforeClass
	public static void setUp() throws Exception
	{
		agent = StandinAgent.start(GROUP, true);
		env = agent.env;
		storeTarget("PGT", "POSTGRESQL", 0);
		storeTarget("MDB", "MARIADB", 0x8000);	// quoted identifiers
		storeTarget("FIL", "FILE", 0);
		for (String szTarget : new String[] { "PGT", "MDB", "FIL" })
		{
			// The composite unique key, the constraint to CUSTOMERS and the user key AMOUNT on
			// ORDERS are what later produce the FOREIGN KEY line and the ORDERSX1 index the tests
			// expect.
			storeOutputTable(szTarget, "ORDERS", "CUST_ID,ORDER_ID", "CUSTOMERS", "AMOUNT", "CUST_ID", 496, 4, 0, "ORDER_ID", 492, 8, 0, "AMOUNT", 485, 9, 2,
					"NOTE", 457, 20000, 0);
			// CUSTOMERS has the single key ID and no constraint or user key, so its DDL carries
			// only a primary key.
			storeOutputTable(szTarget, "CUSTOMERS", "ID", "", "", "ID", 496, 4, 0, "NAME", 449, 40, 0, "CREATED", 392, 26, 0);
		}
		// Stored only on PGT; the first test's anchored pattern leaves it out, and the last test
		// uses it to make an export fail.
		storeOutputTable("PGT", "NOFIELDS", "", "", "");
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		agent.stop();
	}

	@Before
	public void useEnvironment()
	{
		// Runs before each test because other classes replace or clear the static Dashboard
		// environment; GlobalizationTest sets it to null after its test.
		Dashboard.setEnvironment(env);
	}

	@Test
	public void batchExportWritesDdlFileOfTargetThatPostgreSqlRuns() throws Exception
	{
		// BatchExport is handed ddl.sql but writes the file under the target name as prefix, which
		// is why PGT_ddl.sql is read back below.
		File file = new File(tmp.getRoot(), "ddl.sql");
		// The pattern is anchored with ^ and $, so only CUSTOMERS and ORDERS of PGT are exported
		// and NOFIELDS is never tried.
		new BatchExport().startExport(new String[] { "connect=127.0.0.1:" + agent.server.getPort(), "groupid=" + GROUP,
				"outputtable=PGT.^(CUSTOMERS|ORDERS)$", "file=" + file.getPath(), "eolc=LF" });

		List<String> Lines = Files.readAllLines(new File(tmp.getRoot(), "PGT_ddl.sql").toPath());
		// The dependent table ORDERS must be dropped before CUSTOMERS, which it references.
		assertTrue(Lines.toString(), Lines.indexOf("DROP TABLE ORDERS") < Lines.indexOf("DROP TABLE CUSTOMERS"));
		assertTrue(Lines.indexOf("DROP TABLE CUSTOMERS") < Lines.indexOf("CREATE TABLE CUSTOMERS (   ID INTEGER NOT NULL,   NAME VARCHAR(40),   CREATED TIMESTAMP NOT NULL )"));
		// The foreign key comes last, after both CREATE TABLE lines, so the table it points to
		// already exists when it runs.
		assertTrue(Lines.get(Lines.size() - 1), Lines.get(Lines.size() - 1).endsWith("FOREIGN KEY ( CUST_ID ) REFERENCES CUSTOMERS ( ID )"));

		// Created in the file's order the tables are linked, and dropped in its order they go again.
		String szSchema = "exportddl_" + UUID.randomUUID().toString().substring(0, 8);
		// The random eight-character suffix keeps repeated or parallel runs from meeting an
		// earlier schema.
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
				Statement statement = connection.createStatement())
		{
			statement.execute("CREATE SCHEMA " + szSchema);
			try
			{
				// With the search path set, the unqualified table names in the file are created
				// inside the scratch schema.
				statement.execute("SET search_path TO " + szSchema);
				for (String szLine : Lines)
				{
					// Only the creating statements run first: the DROP lines would fail on tables
					// that do not exist yet.
					if (!szLine.startsWith("DROP"))
						statement.execute(szLine);
				}
				// PostgreSQL folds unquoted identifiers to lower case, so the catalog is searched
				// for orders and note.
				PreparedStatement query = connection.prepareStatement("SELECT data_type, character_maximum_length FROM information_schema.columns"
						+ " WHERE table_schema = ? AND table_name = 'orders' AND column_name = 'note'");
				query.setString(1, szSchema);
				ResultSet rs = query.executeQuery();
				assertTrue(rs.next());
				assertEquals("character varying", rs.getString(1));
				assertEquals(20000, rs.getInt(2));
				query = connection.prepareStatement("SELECT count(*) FROM information_schema.table_constraints WHERE table_schema = ?"
						+ " AND constraint_type IN ('PRIMARY KEY', 'FOREIGN KEY')");
				query.setString(1, szSchema);
				rs = query.executeQuery();
				assertTrue(rs.next());
				// Three constraints are expected: the primary keys of CUSTOMERS and ORDERS and the
				// foreign key of ORDERS.
				assertEquals(3, rs.getInt(1));
				for (String szLine : Lines)
				{
					// The drops run in file order, so a wrong order would fail here on the
					// still-referenced CUSTOMERS.
					if (szLine.startsWith("DROP"))
						statement.execute(szLine);
				}
			}
			finally
			{
				// CASCADE removes whatever is left, even when an assertion above has failed.
				statement.execute("DROP SCHEMA " + szSchema + " CASCADE");
			}
		}
	}

	@Test
	public void importExportOfQuotedTargetRunsOnMariaDb() throws Exception
	{
		// as the import wizard calls it
		Properties ExportProps = new Properties();
		// The properties are filled after construction; the test relies on doExport reading this
		// same Properties object.
		Export export = new Export(ExportProps, false, null);
		ExportProps.setProperty("GroupId", GROUP);
		// OutputTables is put as a list of table objects, not as a string, so put is used instead
		// of setProperty.
		ExportProps.put("OutputTables", RepoOutputTable.get(GROUP, "MDB", "", ""));
		ExportProps.setProperty("TimestampOfValidity", TimeStamp.getNowUTC());
		ExportProps.setProperty("ColumnStoreIndex", "NO");
		ExportResultStruct ERS = export.doExport();
		assertEquals(ERS.m_szErrMsg, 0, ERS.m_nRc);
		List<String> Commands = ERS.m_TargetResults.get(0).m_szHierarchicalSqlCommands;
		// Each command ends with a semicolon and a newline; the backquotes come from the 0x8000
		// flag of MDB.
		assertTrue(Commands.toString(), Commands.contains("CREATE INDEX ORDERSX1 ON `ORDERS` ( `AMOUNT` );\n"));

		String szDatabase = "exportddl_" + UUID.randomUUID().toString().substring(0, 8);
		try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
				Statement statement = connection.createStatement())
		{
			statement.execute("CREATE DATABASE " + szDatabase);
			try
			{
				statement.execute("USE " + szDatabase);
				for (String szCommand : Commands)
				{
					// The trailing semicolon and newline are removed, because the JDBC statement
					// is given one command without a terminator.
					if (!szCommand.startsWith("DROP"))
						statement.execute(szCommand.replace(";\n", ""));
				}
				// Only the first referential constraint of the scratch database is checked: it
				// must point at CUSTOMERS.
				PreparedStatement query = connection.prepareStatement("SELECT REFERENCED_TABLE_NAME FROM information_schema.REFERENTIAL_CONSTRAINTS WHERE CONSTRAINT_SCHEMA = ?");
				query.setString(1, szDatabase);
				ResultSet rs = query.executeQuery();
				assertTrue(rs.next());
				assertEquals("CUSTOMERS", rs.getString(1));
				for (String szCommand : Commands)
				{
					if (szCommand.startsWith("DROP"))
						statement.execute(szCommand.replace(";\n", ""));
				}
			}
			finally
			{
				statement.execute("DROP DATABASE " + szDatabase);
			}
		}
	}

	@Test
	public void linesAreLimitedAndTablesWithoutDdlAreReported()
	{
		Properties ExportProps = new Properties();
		ExportProps.setProperty("MaxLineLength", "30");
		// A second Export with its own Properties; MaxLineLength is already set when it is built.
		Export export = new Export(ExportProps, true, env);
		ExportResultStruct ERS = new ExportResultStruct();
		// One table is exported directly, without doExport; every returned command is checked line
		// by line.
		for (String szCommand : export.createExportPostgreSql(ERS, RepoOutputTable.get(GROUP, "PGT", "ORDERS", "").get(0)))
		{
			// LINE_BREAK is quoted so that split treats it as plain text rather than a regular
			// expression; each piece must fit the 30-character limit.
			for (String szLine : szCommand.split(java.util.regex.Pattern.quote(Export.LINE_BREAK)))
				assertTrue(szLine, szLine.length() <= 30);
		}

		// a file target has no DDL: its tables say so
		ExportProps.put("OutputTables", RepoOutputTable.get(GROUP, "FIL", "", ""));
		// The same Export object is reused; only the OutputTables entry has changed since the
		// previous call.
		ERS = export.doExport();
		assertEquals(0, ERS.m_nRc);
		// Each FIL table reports return code 4, while the export as a whole still returns 0.
		assertEquals(Arrays.asList(4, 4), Arrays.asList(ERS.m_TargetResults.get(0).m_TableResults.get(0).m_nRc,
				ERS.m_TargetResults.get(0).m_TableResults.get(1).m_nRc));
		assertTrue(ERS.m_TargetResults.get(0).m_szHierarchicalSqlCommands.isEmpty());

		// a table without fields fails the export
		ExportProps.put("OutputTables", new ArrayList<RepoOutputTable>(RepoOutputTable.get(GROUP, "PGT", "NOFIELDS", "")));
		ERS = export.doExport();
		assertEquals(8, ERS.m_nRc);
		assertTrue(ERS.m_szErrMsg, ERS.m_szErrMsg.contains("NOFIELDS"));
	}
}
