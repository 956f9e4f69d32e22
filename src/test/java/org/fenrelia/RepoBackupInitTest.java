package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.eclipse.rap.rwt.testfixture.TestContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * The repository scripts for PostgreSQL, run through RepoBackup as the repository maintenance runs them, against the
 * in-process stand-in agent and a schema of its own.
 */
public class RepoBackupInitTest
{
	@Rule
	public TestContext context = new TestContext();

	private StandinAgent agent;
	private Environment env;

	@Before
	public void setUp() throws Exception
	{
		agent = StandinAgent.start("DEFAULT", false);
		env = agent.env;
		agent.openDisplay();
	}

	@After
	public void tearDown() throws Exception
	{
		agent.stop();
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

	@Test
	public void restoreOverPresentContentsKeepsEachRowOnceAndBringsBackADeletedOne() throws Exception
	{
		assertTrue(runScript("INIT"));
		RepoDataSource[] dataSources = new RepoDataSource[2];
		for (int i = 0; i < 2; i++)
		{
			dataSources[i] = new RepoDataSource("DEFAULT", "POSTGRESQL", "SRC" + i, Dashboard.ValidFrom, Dashboard.ValidUntil, "backed up", "", "");
			assertEquals(0, RepoDataSource.change(null, dataSources[i], false, true).m_nRc);
		}
		// a copybook's two FILLER fields differ only in their sequence
		String[] szFields = { "ID", "FILLER", "FILLER" };
		for (int i = 0; i < szFields.length; i++)
			assertEquals(0, RepoInputField.change(null, new RepoInputField("DEFAULT", "FILE", "REC", i + 1, szFields[i], Dashboard.ValidFrom,
					Dashboard.ValidUntil), false, false, true).m_nRc);

		// a full backup to a file, as outside RAP; its progress dialog paints in the branding's colours
		agent.colourScreens();
		Path file = Files.createTempFile("repo", ".tcVRCF");
		env.fRAP = false;
		assertTrue(RepoBackup.doFullBackup(file.toString(), true));
		env.fRAP = true;
		String szBackup = new String(Files.readAllBytes(file), "UTF-8");
		Files.delete(file);

		// one row deleted, one changed
		assertEquals(0, RepoDataSource.change(dataSources[0], null, false, true).m_nRc);
		RepoDataSource changed = new RepoDataSource(dataSources[1]);
		changed.m_szDescription = "changed";
		assertEquals(0, RepoDataSource.change(dataSources[1], changed, false, true).m_nRc);

		// the question at *TYP:INIT is a blocking message box, which the test fixture cannot open; without it the
		// restore goes on as after its answer "No: restore over the present contents"
		assertTrue(szBackup.contains("*TYP:INIT\n"));
		RepoBackup.doRestore(null, szBackup.replace("*TYP:INIT\n", ""), true);

		ArrayList<RepoDataSource> restored = RepoDataSource.get("DEFAULT", "", "", "", "", "");
		assertEquals(2, restored.size());
		assertEquals("SRC0", restored.get(0).m_szSourceName.trim());
		assertEquals("backed up", restored.get(0).m_szDescription);
		assertEquals("changed", restored.get(1).m_szDescription);
		assertEquals(3, RepoInputField.get("DEFAULT", "FILE", "REC", 0, "", "", "").size());
		assertEquals(1, RepoGroup.get("", TimeStamp.getNowUTC()).size());
	}

	/** The monitor tables as the agent has them, the entry data number of type szNumberType. */
	private void createMonitorTables(String szNumberType)
	{
		assertTrue(MonitorAccess.repositorySql("CREATE TABLE <SCHEMA><CREATOR>mon_data (script_name VARCHAR(128), script_pid INTEGER, "
				+ "manager_name VARCHAR(128), entry_tstmp CHAR(26), entry_sequence INTEGER, entry_key INTEGER, entry_utc CHAR(26), "
				+ "entry_data_sequence INTEGER, entry_data_number " + szNumberType + ", entry_data_tstmp CHAR(26), entry_data_txt TEXT)", true).bResult);
		assertTrue(MonitorAccess.repositorySql("CREATE TABLE <SCHEMA><CREATOR>mon_sysinfo (pkey VARCHAR(128), pvalue TEXT)", true).bResult);
	}

	/** A full backup of the monitor database, read back as text. */
	private String backupMonitorDb() throws Exception
	{
		agent.colourScreens();
		Path file = Files.createTempFile("monitor", ".tcVRCF");
		env.fRAP = false;
		assertTrue(RepoBackup.doFullBackupMonitorDb(file.toString(), true));
		env.fRAP = true;
		String szBackup = new String(Files.readAllBytes(file), "UTF-8");
		Files.delete(file);
		return szBackup;
	}

	@Test
	public void monitorDatabaseBackupKeepsALargeEntryNumber() throws Exception
	{
		createMonitorTables("BIGINT");
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		RepoAccess.addPara(Parameter, "script_name", "P1");
		RepoAccess.addPara(Parameter, "entry_data_number", "5000000000");
		assertTrue(MonitorAccess.repositorySql(RepoAccess.createInternalSqlFormat("INSERT INTO <SCHEMA><CREATOR>mon_data (script_name, "
				+ "entry_data_number) values (<PMARKER>, <PMARKER>)", Parameter), true, false).bResult);
		String szBackup = backupMonitorDb();

		assertTrue(MonitorAccess.repositorySql("DELETE FROM <SCHEMA><CREATOR>mon_data", true).bResult);
		RepoBackup.doRestoreMonitorDb(null, szBackup.replace("*TYP:INIT\n", ""), true);
		assertEquals(5000000000L, RepoMonData.get("P1", 0, "").get(0).m_lEntryDataNumber);
	}

	@Test
	public void monitorDatabaseBackupRunsToItsEnd() throws Exception
	{
		// a backup still running after 20 seconds the user cancels; the monitor tables as the agent has them
		long lCancelAt = System.currentTimeMillis() + 20000;
		env.mainDisplay.asyncExec(new Runnable()
		{
			public void run()
			{
				if (System.currentTimeMillis() < lCancelAt)
					env.mainDisplay.asyncExec(this);
				else if (env.ActiveDialog != null && env.mainRightSide.getControl(env.ActiveDialog, "CANCEL") != null)
					DashboardStartTest.click(env.mainRightSide.getControl(env.ActiveDialog, "CANCEL"));
			}
		});
		createMonitorTables("INTEGER");
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
		RepoAccess.addPara(Parameter, "pkey", "HOST");
		RepoAccess.addPara(Parameter, "pvalue", "monitored", true);
		assertTrue(MonitorAccess.repositorySql(RepoAccess.createInternalSqlFormat("INSERT INTO <SCHEMA><CREATOR>mon_sysinfo (pkey, pvalue) "
				+ "values (<PMARKER>, <PMARKER>)", Parameter), true, false).bResult);
		String szBackup = backupMonitorDb();
		assertTrue(szBackup, szBackup.contains("monitored") && szBackup.endsWith("*tcV:EOF\n"));
	}
}
