package org.fenrelia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Properties;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.agent.AgentServer;

/** Data sources and files through AgentCommunication against the in-process stand-in agent. */
public class AgentCommunicationDataSourceTest
{
	private static final String PG = "host=127.0.0.1;port=5432;dbname=postgres;user=postgres;";
	private static final String MARIADB = "SERVER=127.0.0.1:3306;UID=root;PWD=;";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final String name = "ac2test_" + Long.toHexString(new Random().nextLong() & 0xFFFFFFFFL);
	private AgentServer server;
	private AgentCommunication agent;

	@Before
	public void connect() throws Exception
	{
		Properties settings = new Properties();
		settings.setProperty("port", "0");
		settings.setProperty("workDir", folder.getRoot().getPath());
		server = new AgentServer(settings);
		server.start();
		Environment env = new Environment();
		env.szAgentIP = "127.0.0.1";
		env.iAgentPort = server.getPort();
		agent = new AgentCommunication(env);
		agent.connectAgent();
		assertNotNull(env.szLastMessage, agent.agentSocket);
	}

	@After
	public void disconnect() throws Exception
	{
		agent.disconnectAgent(true);
		server.stop();
	}

	@Test
	public void postgreSQLTableColumnsComeBack()
	{
		assertNotNull(agent.sendPostgreSQLSQL(PG, "CREATE SCHEMA " + name + "; CREATE TABLE " + name + ".t (id integer PRIMARY KEY, label varchar(20))", 0, null));
		try
		{
			Properties[] columns = agent.getAgentPostgreSQLColumns(PG, name, "t", null);
			assertEquals(2, columns.length);
			assertEquals("id", columns[0].getProperty("Colname"));
			assertEquals("1", columns[0].getProperty("Key"));
			assertEquals("character varying(20)", columns[1].getProperty("PGTypename"));
			assertEquals("0", columns[1].getProperty("Key"));
		}
		finally
		{
			agent.sendPostgreSQLSQL(PG, "DROP SCHEMA " + name + " CASCADE", 0, null);
		}
	}

	@Test
	public void mariaDBQueryReturnsRows()
	{
		assertNotNull(agent.sendMariaDBSQL(MARIADB, "CREATE DATABASE " + name, 0, null));
		try
		{
			agent.sendMariaDBSQL(MARIADB, "CREATE TABLE " + name + ".t (id int)", 0, null);
			BOSTableData changed = agent.sendMariaDBSQL(MARIADB, "INSERT INTO " + name + ".t VALUES (1), (2), (3)", 0, null);
			assertEquals(0, changed.ColumnCount);
			assertEquals(3, changed.RowCount);
			BOSTableData rows = agent.sendMariaDBSQL(MARIADB, "SELECT id FROM " + name + ".t ORDER BY id", 2, null);
			assertArrayEquals(new String[] { "id" }, rows.Cells[0]);
			assertEquals(2, rows.RowCount);
			assertEquals("2", rows.Cells[2][0]);
		}
		finally
		{
			agent.sendMariaDBSQL(MARIADB, "DROP DATABASE " + name, 0, null);
		}
	}

	@Test
	public void fileSentComesBackAndIsListed()
	{
		String dir = agent.getAgentWorkDir(null);
		byte[] data = new byte[3 << 20];	// more than one reply message
		new Random(1).nextBytes(data);
		assertEquals(0, agent.sendAgentFile(dir + "/x.bin", data, null));
		assertArrayEquals(data, agent.getAgentFile(dir + "/x.bin", null));
		String[] entries = agent.getDirectoryListFromAgent(dir, null);
		assertEquals("/" + dir, entries[0]);
		assertTrue(Arrays.asList(entries).contains("Fx.bin"));

		assertEquals("00000000", agent.renameFileOnAgent(null, dir + "/x.bin", dir + "/y.bin", true));
		assertEquals(AgentCommunication.RC_FILE_NOT_FOUND, agent.renameFileOnAgent(null, dir + "/x.bin", dir + "/y.bin", true));
	}
}
