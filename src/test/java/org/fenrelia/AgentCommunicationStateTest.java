package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Scripts, jobs, system checks, collectors and user administration through AgentCommunication against the in-process stand-in agent. */
public class AgentCommunicationStateTest
{

	private static StandinAgent standin;
	private static AgentCommunication agent;
	private static String szAgent;

	@BeforeClass
	public static void connect() throws Exception
	{
		standin = StandinAgent.start("DEFAULT", false);
		agent = standin.env.Agent;
		szAgent = agent.AgentName;
	}

	@AfterClass
	public static void disconnect() throws Exception
	{
		standin.stop();
	}

	@Test
	public void userCreatedThroughUserAdministrationIsListedAndReadBack()
	{
		assertTrue(agent.UAcreateUser("ALICE", "secret", 30, szAgent));
		assertTrue(agent.UAcreateGroup("ADMIN", szAgent));
		assertTrue(agent.UAcreateProfile("AGENT.*", "NONE", szAgent));
		assertTrue(agent.UAaddUserToGroup("ALICE", "ADMIN", szAgent));
		assertTrue(agent.UAaddAccess("AGENT.*", true, "ADMIN", "UPDATE", szAgent));

		assertEquals("ALICE", agent.UAgetUsers(szAgent)[0].getProperty("NAME"));
		Properties[] info = agent.UAgetUserInfo("ALICE", szAgent);
		assertEquals("ALICE", info[0].getProperty("USERID"));
		assertEquals("30", info[0].getProperty("PWDEXPIREPERIOD"));
		assertEquals("1", info[0].getProperty("NUMBEROFGROUPS"));
		assertEquals("ADMIN", info[1].getProperty("CONNECTEDGROUPS"));
		Properties[] profile = agent.UAgetProfileInfo("AGENT.*", szAgent);
		assertEquals("ADMIN", profile[1].getProperty("USERGROUPNAME"));
		assertEquals("GROUP", profile[1].getProperty("USERGROUP"));
		assertEquals("UPDATE", profile[1].getProperty("USERGROUPACCESS"));
	}

	@Test
	public void accessRightComesFromActiveGroupsAndGoesWithTheUser()
	{
		agent.UAcreateUser("BOB", "secret", 0, szAgent);
		agent.UAcreateGroup("READERS", szAgent);
		agent.UAcreateProfile("QUERY.PGTABLE.*", "NONE", szAgent);
		agent.UAaddUserToGroup("BOB", "READERS", szAgent);
		agent.UAaddAccess("QUERY.PGTABLE.*", true, "READERS", "READ", szAgent);

		assertEquals("00000000", agent.checkAccessRight(szAgent, "BOB", "", "QUERY.PGTABLE.*", "READ"));
		assertFalse(agent.checkAccessRight(szAgent, "BOB", "", "QUERY.PGTABLE.*", "UPDATE").equals("00000000"));
		agent.UAeditGroup("READERS", "Y", "", szAgent);
		assertFalse(agent.checkAccessRight(szAgent, "BOB", "", "QUERY.PGTABLE.*", "READ").equals("00000000"));

		assertTrue(agent.UAdeleteUser("BOB", szAgent));
		assertEquals("0", agent.UAgetGroupInfo("READERS", szAgent)[0].getProperty("NUMBEROFUSERS"));
	}

	@Test
	public void startedScriptShowsAsActiveAndAfterItsStopInTheHistory()
	{
		String szReply = agent.startScript("$PROC", "PROCESS=\"P1\" GROUP=\"G1\" TRACE=\"0\"", szAgent);
		assertEquals("00000000", szReply.substring(0, 8));
		String szPid = szReply.substring(8);
		assertEquals(szPid, agent.getProcessId("P1", szAgent));
		assertEquals("P1", agent.getActiveScriptList(szAgent)[0].getProperty("SCRIPT-NAME"));

		assertEquals("00000000", agent.stopActiveScript("P1", szPid, "test over", szAgent));
		assertNull(agent.getActiveScriptData("P1", szPid, szAgent));
		assertNull(agent.getProcessId("P1", szAgent));
		Properties history = agent.getScriptHistoryList("", szAgent)[0];
		assertEquals(szPid, history.getProperty("SCRIPT-PID"));
		assertEquals("00000004", history.getProperty("OPSYS-RETURNCODE"));
		assertEquals("0501000A", agent.stopActiveScript("P1", szPid, "again", szAgent));
	}

	private static boolean bEvents;

	/** The repository's Events table, made once for the tests that need it. */
	private static void createEvents()
	{
		if (bEvents)
			return;
		ReturnStruct RS = RepoAccess.repositorySql("CREATE TABLE <SCHEMA><CREATOR>Events (GroupId VARCHAR(50), AgentName VARCHAR(64), "
				+ "JobName VARCHAR(64), UniqueId VARCHAR(32), FirstStart VARCHAR(26), NextStart VARCHAR(26), LastStart VARCHAR(26), "
				+ "LastEnd VARCHAR(26), LastRC VARCHAR(8), Restart VARCHAR(8), StarterAgent VARCHAR(64), StarterName VARCHAR(64), "
				+ "StarterPID VARCHAR(16), Parms VARCHAR(4000))", true);
		assertTrue(RS.szErrMsg, RS.bResult);
		bEvents = true;
	}

	@Test
	public void scheduledJobIsReadBackAsEventUntilDeleted()
	{
		createEvents();

		String szReply = agent.scheduleJob("$JOB", "2030-01-01-00.00.00.000000", "N", "JOB=\"J1\" GROUP=\"G1\"", szAgent);
		assertEquals("00000000", szReply.substring(0, 8));
		String szId = szReply.substring(8);
		ArrayList<RepoEvent> events = RepoEvent.get("G1", szAgent, "J1", szId);
		assertEquals(1, events.size());
		assertEquals("2030-01-01-00.00.00.000000", events.get(0).m_szNextStart);

		assertEquals("00000000", agent.unscheduleJobEvent(szId, szAgent).substring(0, 8));
		assertEquals("0000-00-00-00.00.00.000000", RepoEvent.get("G1", szAgent, "J1", szId).get(0).m_szNextStart);
		assertEquals("00000000", agent.deleteJobEvent(szId, szAgent).substring(0, 8));
		assertEquals(0, RepoEvent.get("G1", szAgent, "J1", szId).size());
		assertFalse(agent.deleteJobEvent(szId, szAgent).startsWith("00000000"));
	}

	@Test
	public void eventReadBackAndRenamedKeepsItsRestart()
	{
		createEvents();
		String szTime = "2030-01-01-00.00.00.000000";
		RepoEvent event = new RepoEvent("G1", szAgent, "J2", "E2", szTime, szTime, szTime, szTime, "0", "Y", "", "", "", "JOB=\"J2\"");
		assertEquals(0, RepoEvent.change(null, event, false, true).m_nRc);
		RepoEvent read = RepoEvent.get("G1", szAgent, "J2", "E2").get(0);
		assertEquals("Y", read.m_szRestart);

		// as the job's rename moves its events
		RepoEvent renamed = read.clone();
		renamed.m_szJobName = "J3";
		assertEquals(0, RepoEvent.change(read, renamed, false, true).m_nRc);
		assertTrue(RepoEvent.get("G1", szAgent, "J3", "E2").get(0).equals(renamed));
	}

	@Test
	public void collectorIsDefinedActivatedAndFreed()
	{
		Properties def = new Properties();
		def.setProperty("Type", "VSMB");
		def.setProperty("EmitterFile", "LOG.STREAM");
		assertTrue(agent.addCollectorDefinition(szAgent, "C1", def));
		assertEquals("C1", agent.getDefinedCollectors(szAgent)[0]);
		assertNull(agent.getAllocatedCollectorInfo(szAgent, "C1"));

		assertTrue(agent.allocateCollector(szAgent, "C1"));
		Properties info = agent.getAllocatedCollectorInfo(szAgent, "C1");
		assertNotNull(info);
		assertEquals("C1", info.getProperty("Name"));
		assertEquals("LOG.STREAM", info.getProperty("EmitterFile"));
		assertTrue(agent.freeCollector(szAgent, "C1"));
		assertNull(agent.getAllocatedCollectorInfo(szAgent, "C1"));
	}
}
