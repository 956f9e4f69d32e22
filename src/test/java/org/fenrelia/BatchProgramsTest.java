package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.agent.AgentServer;
import standin.agent.Handler;
import standin.agent.Request;

/**
 * The batch programs BatchImport and BatchMigrate as their main runs them (without its exit, but for BatchMigrate's
 * exit status, run in a JVM of its own), against stand-in agents.
 */
public class BatchProgramsTest
{
	private static final String GROUP = ExportTest.GROUP;
	private static StandinAgent agent;

	@BeforeClass
	public static void setUp() throws Exception
	{
		agent = StandinAgent.start(GROUP, true);
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		agent.stop();
	}

	/** Runs BatchImport's private step szName on tool. */
	private static Object step(BatchImport tool, String szName, Object... args) throws Exception
	{
		Method method = BatchImport.class.getDeclaredMethod(szName, args.length == 0 ? new Class<?>[0] : new Class<?>[] { String[].class });
		method.setAccessible(true);
		return method.invoke(tool, args);
	}

	@Test
	public void batchImportStoresTheTablesOfTheDataSourceWithTheirLinks() throws Exception
	{
		agent.use();
		String szSchema = "batchimp_" + UUID.randomUUID().toString().substring(0, 8);
		assertEquals(0, RepoDataSource.change(null, new RepoDataSource("IMPORTS", "POSTGRESQL", "PGSRC", Dashboard.ValidFrom, Dashboard.ValidUntil, "",
				agent.env.Agent.AgentName, "host=127.0.0.1;port=5432;dbname=postgres;user=postgres;"), false, true).m_nRc);
		assertEquals(0, RepoOutputTarget.change(null, new RepoOutputTarget("IMPORTS", "PGT", Dashboard.ValidFrom, Dashboard.ValidUntil, "",
				agent.env.Agent.AgentName, "POSTGRESQL", "host=127.0.0.1;port=5432;dbname=postgres;", 0xa001, "", "", 0, ""), false, true, false).m_nRc);
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
				Statement statement = connection.createStatement())
		{
			statement.execute("CREATE SCHEMA " + szSchema);
			try
			{
				statement.execute("CREATE TABLE " + szSchema + ".orders (id integer PRIMARY KEY, note varchar(30))");
				String[] args = { "connect=127.0.0.1:" + agent.server.getPort(), "groupid=IMPORTS", "datasource=PGSRC", "rdbmstcreator=^" + szSchema + "$",
						"rdbmstname=^orders$", "objects=IOR", "outputtarget=PGT", "outputname=ORDERS" };
				// BatchImport asks the agent for the licence after connecting; the stand-in confirms none
				Exception refused = assertThrows(Exception.class, () -> new BatchImport().startImport(args));
				assertTrue(refused.getMessage(), refused.getMessage().startsWith("No license in repository"));
				// so the same steps, connected as connectAgent connects, with the full licence confirmed instead of that question
				BatchImport tool = new BatchImport();
				step(tool, "createImportProperties", (Object) args);
				step(tool, "checkImportProperties");
				tool.initializeEnvironment();
				tool.m_Agent = tool.m_Environment.Agent = new AgentCommunication(tool.m_Environment);
				tool.m_Agent.connectAgent();
				StandinAgent.confirm("s_MainFeatures", AgentCommunication.FEATURE_BASE_FULL_LIC);
				step(tool, "checkImportPropertiesNeedingAgent");
				step(tool, "doImport");
			}
			finally
			{
				statement.execute("DROP SCHEMA " + szSchema + " CASCADE");
				agent.env.Agent.resetLicenseInfo();
			}
		}
		agent.use();
		String szTable = "postgres." + szSchema + ".orders";
		assertEquals(szTable, RepoInputTable.get("IMPORTS", "", "", TimeStamp.getNowUTC()).get(0).m_szSourceName);
		assertEquals(2, RepoInputField.get("IMPORTS", "POSTGRESQL", szTable, 0, "", "", "").size());
		assertEquals(2, RepoReplicationLinkage.get("IMPORTS", "POSTGRESQL", szTable, "PGT", "ORDERS", "", "", TimeStamp.getNowUTC(), TimeStamp.getNowUTC()).size());
	}

	/** Output target szTarget on this machine's PostgreSQL, with table szTable whose ID the input table's ID feeds. */
	private static void storeLinkedOutputTable(String szTarget, String szTable)
	{
		assertEquals(0, RepoOutputTarget.change(null, new RepoOutputTarget(GROUP, szTarget, Dashboard.ValidFrom, Dashboard.ValidUntil, "",
				agent.env.Agent.AgentName, "POSTGRESQL", "host=127.0.0.1;port=5432;dbname=postgres;", 0xa001, "", "", 0, ""), false, true, false).m_nRc);
		ExportTest.storeOutputTable(szTarget, szTable, "ID", "", "", "ID", 496, 4, 0);
		assertEquals(0, RepoReplicationLinkage.change(null, new RepoReplicationLinkage(GROUP, "POSTGRESQL", szTable, szTarget, szTable, "ID", "ID",
				Dashboard.ValidFrom, Dashboard.ValidFrom, Dashboard.ValidUntil, Dashboard.ValidUntil, "", 0, "", "", "", "", 0, ""), false, true).m_nRc);
	}

	@Test
	public void batchMigrateCopiesTheGroupsObjectsToTheOtherRepositoryUnlessSimulated() throws Exception
	{
		agent.use();
		RepositoryListItemsTest.storeInputTable("CUSTOMERS", "ID", 496, "NAME", 449);
		RepositoryListItemsTest.storeMariaDbTableWithHistory();
		storeLinkedOutputTable("PGT", "CUSTOMERS");
		StandinAgent target = StandinAgent.start(GROUP, true);
		try
		{
			String[] args = { "reposource=tester/secret@127.0.0.1:" + agent.server.getPort(), "repotarget=tester/secret@127.0.0.1:" + target.server.getPort(),
					"groupsource=" + GROUP, "grouptarget=" + GROUP, "simulate=Y" };
			new BatchMigrate().startMigrate(args);
			target.use();
			assertEquals(0, RepoInputTable.get(GROUP, "POSTGRESQL", "CUSTOMERS", TimeStamp.getNowUTC()).size());

			args[4] = "simulate=N";
			new BatchMigrate().startMigrate(args);
			target.use();
			assertEquals(1, RepoInputTable.get(GROUP, "POSTGRESQL", "CUSTOMERS", TimeStamp.getNowUTC()).size());
			assertEquals("NAME", RepoInputField.get(GROUP, "POSTGRESQL", "CUSTOMERS", 2, "", Dashboard.ValidFrom, Dashboard.ValidUntil).get(0).m_szFieldName);
			assertEquals(1, RepoOutputTable.get(GROUP, "PGT", "CUSTOMERS", "").size());
			assertEquals("POSTGRESQL", RepoOutputTarget.get(GROUP, "PGT", TimeStamp.getNowUTC()).get(0).m_szTargetType);
			assertEquals(1, RepoReplicationLinkage.get(GROUP, "POSTGRESQL", "CUSTOMERS", "PGT", "CUSTOMERS", "ID", "ID", TimeStamp.getNowUTC(),
					TimeStamp.getNowUTC()).size());
			assertEquals("mariadb.shop.items", RepoInputTableSQLHist.get(GROUP, "MARIADB", "mariadb", "shop", "items").get(0).m_szSourceName);
		}
		finally
		{
			target.stop();
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void batchMigrateFailsWhenTheTargetRefusesToStartOrCommitItsTransaction() throws Exception
	{
		StandinAgent target = StandinAgent.start(GROUP, true);
		try
		{
			// the target's repository answers the transaction start, then the commit (AUTOCOMMIT) with an error, other
			// statements as before
			Field field = AgentServer.class.getDeclaredField("handlers");
			field.setAccessible(true);
			Handler sql = ((Map<Integer, Handler>) field.get(target.server)).get(AgentCommunication.CP_REPO_SQL);
			for (String szRefused : new String[] { "NOCOMMIT", "AUTOCOMMIT" })
			{
				target.server.register(AgentCommunication.CP_REPO_SQL, req -> req.args.endsWith(szRefused) ? Request.error(Request.RC_ERROR, "refused")
						: sql.handle(req));
				BatchMigrate tool = new BatchMigrate();
				tool.startMigrate(new String[] { "reposource=tester/secret@127.0.0.1:" + agent.server.getPort(),
						"repotarget=tester/secret@127.0.0.1:" + target.server.getPort(), "groupsource=" + GROUP });
				assertEquals(szRefused, RepoChangeReturnStruct.ERR_SQL_ERROR, tool.m_nRc);
			}
		}
		finally
		{
			target.stop();
		}
	}

	@Test
	public void batchMigrateInIncrementalModeSkipsOnlyTheInputTablesThatTheTargetHas() throws Exception
	{
		agent.use();
		RepositoryListItemsTest.storeInputTable("INVOICES", "ID", 496);
		int nTables = RepoInputTable.get(GROUP, "", "", "", "").size();
		StandinAgent target = StandinAgent.start(GROUP, true);
		try
		{
			new BatchMigrate().startMigrate(new String[] { "reposource=tester/secret@127.0.0.1:" + agent.server.getPort(),
					"repotarget=tester/secret@127.0.0.1:" + target.server.getPort(), "groupsource=" + GROUP, "incrementupdatemode=Y" });
			target.use();
			assertEquals(nTables, RepoInputTable.get(GROUP, "", "", "", "").size());
		}
		finally
		{
			target.stop();
		}
	}

	@Test
	public void batchMigrateInIncrementalModeStopsAtAnOutputTableThatTheTargetHasWithOtherValidity() throws Exception
	{
		agent.use();
		RepositoryListItemsTest.storeInputTable("PAYMENTS", "ID", 496);
		storeLinkedOutputTable("PGP", "PAYMENTS");
		StandinAgent target = StandinAgent.start(GROUP, true);
		try
		{
			assertEquals(0, RepoOutputTable.change(null, new RepoOutputTable(GROUP, "PGP", "PAYMENTS", "2020-01-01-00.00.00.000000", Dashboard.ValidUntil),
					false, true).m_nRc);
			BatchMigrate tool = new BatchMigrate();
			tool.startMigrate(new String[] { "reposource=tester/secret@127.0.0.1:" + agent.server.getPort(),
					"repotarget=tester/secret@127.0.0.1:" + target.server.getPort(), "groupsource=" + GROUP, "grouptarget=" + GROUP, "incrementupdatemode=Y" });
			assertEquals(80, tool.m_nRc);
			target.use();
			assertEquals(1, RepoOutputTable.get(GROUP, "PGP", "PAYMENTS", "").size());
		}
		finally
		{
			target.stop();
		}
	}

	@Test
	public void batchMigrateInIncrementalModeKeepsTheValidFromOfTheTablesAfterAnExistingDb2MvsTable() throws Exception
	{
		// a source of its own: a DB2/MVS table that a target lacks would take the Db2 path in the other tests' runs
		StandinAgent source = StandinAgent.start(GROUP, true), target = StandinAgent.start(GROUP, true);
		try
		{
			// DB2/MVS sorts before POSTGRESQL, so the linked table CUSTOMERS comes after the DB2/MVS table
			source.use();
			RepoInputTable Db2Table = new RepoInputTable(GROUP, "DB2/MVS", "DB1.CR.ACCOUNTS", Dashboard.ValidFrom, Dashboard.ValidUntil);
			assertEquals(0, RepoInputTable.change(null, Db2Table, false, true).m_nRc);
			RepositoryListItemsTest.storeInputTable("CUSTOMERS", "ID", 496);
			storeLinkedOutputTable("PGT", "CUSTOMERS");
			// the target has the DB2/MVS table with the same table version but another valid-from
			target.use();
			Db2Table.m_szValidFrom = "2020-01-01-00.00.00.000000";
			assertEquals(0, RepoInputTable.change(null, Db2Table, false, true).m_nRc);
			BatchMigrate tool = new BatchMigrate();
			tool.startMigrate(new String[] { "reposource=tester/secret@127.0.0.1:" + source.server.getPort(),
					"repotarget=tester/secret@127.0.0.1:" + target.server.getPort(), "groupsource=" + GROUP, "incrementupdatemode=Y" });
			assertEquals(0, tool.m_nRc);
			target.use();
			assertEquals(Dashboard.ValidFrom,
					RepoReplicationLinkage.get(GROUP, "POSTGRESQL", "CUSTOMERS", "PGT", "CUSTOMERS", "", "", "", "").get(0).m_szInputValidFrom);
		}
		finally
		{
			target.stop();
			source.stop();
		}
	}

	@Test
	public void batchMigrateStopsWithRc32AtARegexFileThatCannotBeRead() throws Exception
	{
		StandinAgent target = StandinAgent.start(GROUP, true);
		// a folder exists but cannot be read as a file (chmod 000 stops no reading by root)
		Path folder = Files.createTempDirectory("regex");
		try
		{
			BatchMigrate tool = new BatchMigrate();
			Exception refused = assertThrows(Exception.class, () -> tool.startMigrate(new String[] { "reposource=tester/secret@127.0.0.1:"
					+ agent.server.getPort(), "repotarget=tester/secret@127.0.0.1:" + target.server.getPort(), "groupsource=" + GROUP, "regexfile=" + folder }));
			assertTrue(refused.getMessage(), refused.getMessage().contains("Unable to open specified regular expression file '" + folder + "'."));
			assertEquals(32, tool.m_nRc);
		}
		finally
		{
			target.stop();
			Files.delete(folder);
		}
	}

	@Test
	public void batchMigrateWritesTheAgentsWithoutTheirPasswordsToTraceAndGoodLog() throws Exception
	{
		StandinAgent target = StandinAgent.start(GROUP, true);
		Path trace = Files.createTempFile("migrate", ".trace"), good = Files.createTempFile("migrate", ".good");
		try
		{
			// main in a JVM of its own, as the options are written only by the command-line run
			Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
					System.getProperty("java.class.path"), BatchMigrate.class.getName(), "-reposource=tester/secret@127.0.0.1:" + agent.server.getPort(),
					"-repotarget=tester/secret@127.0.0.1:" + target.server.getPort(), "-groupsource=" + GROUP, "-simulate=Y", "-trace=" + trace,
					"-goodlog=" + good).redirectErrorStream(true).start();
			String szOutput = new String(process.getInputStream().readAllBytes());
			assertEquals(szOutput, 0, process.waitFor());
			for (Path log : new Path[] { trace, good })
			{
				String szLog = Files.readString(log);
				assertTrue(szLog, szLog.contains("'tester/xxxxx@127.0.0.1:" + target.server.getPort() + "'") && !szLog.contains("secret"));
			}
		}
		finally
		{
			target.stop();
			Files.delete(trace);
			Files.delete(good);
		}
	}

	@Test
	public void batchMigrateExitsNonZeroWhenTheSameMigrationIsRefusedTheSecondTime() throws Exception
	{
		agent.use();
		RepositoryListItemsTest.storeInputTable("ORDERS", "ID", 496);
		StandinAgent target = StandinAgent.start(GROUP, true);
		try
		{
			// main in a JVM of its own, so its exit status is the one a shell sees
			ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
					System.getProperty("java.class.path"), BatchMigrate.class.getName(), "-reposource=tester/secret@127.0.0.1:" + agent.server.getPort(),
					"-repotarget=tester/secret@127.0.0.1:" + target.server.getPort(), "-groupsource=" + GROUP, "-grouptarget=" + GROUP).redirectErrorStream(true);
			// the second run, without -forcerenewall, is refused by the target with RC 0x300
			for (boolean fFirst : new boolean[] { true, false })
			{
				Process process = builder.start();
				String szOutput = new String(process.getInputStream().readAllBytes());
				assertEquals(szOutput, fFirst, process.waitFor() == 0);
			}
			// a 3-character connection value gets the program's own message and RC 64
			builder.command().set(5, "-repotarget=bad");
			Process process = builder.start();
			String szOutput = new String(process.getInputStream().readAllBytes());
			assertTrue(szOutput, szOutput.contains("Invalid connection parameter for 'Target Repository Agent'") && process.waitFor() == 64);
		}
		finally
		{
			target.stop();
		}
	}
}
