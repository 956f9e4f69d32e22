package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.rap.rwt.internal.application.ApplicationContextImpl;
import org.eclipse.rap.rwt.internal.lifecycle.LifeCycleFactory;
import org.eclipse.rap.rwt.internal.lifecycle.SimpleLifeCycle;
import org.eclipse.rap.rwt.internal.service.ContextProvider;
import org.eclipse.rap.rwt.testfixture.TestContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import standin.agent.AgentServer;

/**
 * The repository scripts for PostgreSQL, run through RepoBackup as the repository maintenance runs them, against the
 * in-process stand-in agent and a schema of its own.
 */
public class RepoBackupInitTest
{
	@Rule
	public TestContext context = new TestContext();

	/** Display.sleep as the program has it in SWT_COMPATIBILITY mode: the restore waits for its statement thread with it. */
	public static class SleepingLifeCycle extends SimpleLifeCycle
	{
		public SleepingLifeCycle(ApplicationContextImpl context)
		{
			super(context);
		}

		@Override
		public void sleep()
		{
			try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}

	private AgentServer server;
	private Environment env;
	private final String szSchema = "repoinit" + Long.toHexString(System.nanoTime());

	@Before
	public void setUp() throws Exception
	{
		Properties props = new Properties();
		props.setProperty("port", "0");
		props.setProperty("repository.schema", szSchema);
		server = new AgentServer(props);
		server.start();

		LifeCycleFactory lifeCycles = ContextProvider.getApplicationContext().getLifeCycleFactory();
		lifeCycles.deactivate();
		lifeCycles.configure(SleepingLifeCycle.class);
		lifeCycles.activate();

		// the session environment as an entry point has it after connecting to the agent
		env = new Environment();
		Dashboard.setEnvironment(env);
		env.fRAP = true;
		env.Lang = new Globalization("english");
		env.mainDisplay = new Display();
		env.mainShell = new Shell(env.mainDisplay);
		env.mainShell.setSize(1200, 800);
		env.mainComposite = env.mainShell;
		env.szAgentIP = "127.0.0.1";
		env.iAgentPort = server.getPort();
		env.Agent = new AgentCommunication(env);
		env.Agent.connectAgent();
		env.mainRightSide = new RightSide(env.mainShell, SWT.NONE, 1);
		// the test fixture keeps no image data, which RightSide.getImage colours: the result tree's icons come from the cache
		for (String szIcon : new String[] { "error_16x16.png", "successfull_16x16.png", "warning_16x16.png" })
			env.imageMap.put(szIcon + "+" + env.treeIconSize + "+false", new Image(env.mainDisplay, 16, 16));
	}

	@After
	public void tearDown() throws Exception
	{
		env.Agent.disconnectAgent(true);
		server.stop();
		Dashboard.setEnvironment(null);
		Properties settings = AgentServer.defaults();
		try (Connection c = DriverManager.getConnection(settings.getProperty("repository.url"),
				settings.getProperty("repository.user"), settings.getProperty("repository.password"));
				Statement st = c.createStatement())
		{
			st.execute("DROP SCHEMA IF EXISTS " + szSchema + " CASCADE");
		}
	}

	/** Runs one of the bundled scripts of the agent's repository type as the maintenance dialog does. */
	private boolean runScript(String szFileType)
	{
		String szScript = RepoBackup.getRepoSampleFile(env.agentInfoProp.getProperty("STRUCTURE_REPOSITORY"), "", szFileType);
		assertTrue(RepoBackup.lastRepoSampleFileResource, szScript.contains("*tcV:EOF"));
		return RepoBackup.doRestore(null, szScript, true);
	}

	@Test
	public void initCreatesRepositoryAtRequiredVersionWithDefaultGroup()
	{
		assertEquals("KO", env.Agent.checkAgentRepoExistence());
		assertTrue(runScript("INIT"));

		assertEquals("OK", env.Agent.checkAgentRepoExistence());
		env.Agent.getRepositoryVersion();
		assertEquals(Dashboard.requiredRepoVersion, AgentCommunication.parseInt(env.agentInfoProp.getProperty("REPOSITORY_VERSION")));
		ArrayList<RepoGroup> groups = RepoGroup.get("", TimeStamp.getNowUTC());
		assertEquals(1, groups.size());
		assertEquals("DEFAULT", groups.get(0).m_szGroupId);
	}

	@Test
	public void cleanGroupKeepsOtherGroupsAndCleanAllKeepsVersion()
	{
		assertTrue(runScript("INIT"));
		assertEquals(0, RepoGroup.change(null, new RepoGroup("G2", Dashboard.ValidFrom, Dashboard.ValidUntil, ""), false, true).m_nRc);
		for (String szGroup : new String[] { "DEFAULT", "G2" })
		{
			RepoDataSource dataSource = new RepoDataSource();
			dataSource.m_szGroupId = szGroup;
			dataSource.m_szSourceType = "POSTGRESQL";
			dataSource.m_szSourceName = "SRC";
			dataSource.m_szValidFrom = Dashboard.ValidFrom;
			dataSource.m_szValidUntil = Dashboard.ValidUntil;
			assertEquals(0, RepoDataSource.change(null, dataSource, false, true).m_nRc);
		}

		// the current group's data only; the group stays
		env.GroupId = "G2";
		assertTrue(runScript("CLEANGROUP"));
		assertEquals(0, RepoDataSource.get("G2", "", "", TimeStamp.getNowUTC()).size());
		assertEquals(1, RepoDataSource.get("DEFAULT", "", "", TimeStamp.getNowUTC()).size());
		assertEquals(2, RepoGroup.get("", TimeStamp.getNowUTC()).size());

		// all groups; the version stays
		assertTrue(runScript("CLEAN"));
		assertEquals(0, RepoDataSource.get("", "", "", TimeStamp.getNowUTC()).size());
		assertEquals(0, RepoGroup.get("", TimeStamp.getNowUTC()).size());
		env.Agent.getRepositoryVersion();
		assertEquals(Dashboard.requiredRepoVersion, AgentCommunication.parseInt(env.agentInfoProp.getProperty("REPOSITORY_VERSION")));
	}
}
