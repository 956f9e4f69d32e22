package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Connection, agent info, repository SQL and licence through AgentCommunication against the in-process stand-in agent; the parsing helpers. */
public class AgentCommunicationTest
{

	private static StandinAgent standin;
	private static Environment env;
	private static AgentCommunication agent;

	@BeforeClass
	public static void connect() throws Exception
	{
		standin = StandinAgent.start("DEFAULT", false, "systemId", "ACTEST");
		env = standin.env;
		agent = env.Agent;
	}

	@AfterClass
	public static void disconnect() throws Exception
	{
		standin.stop();
	}

	@Test
	public void connectsAndReadsTheAgentInfo()
	{
		assertNotNull(agent.agentSocket);
		assertEquals("ACTEST", agent.AgentName);
		assertTrue(env.agentInfoProp.getProperty("HOST_VERSION").compareTo("7") >= 0);
		assertTrue(env.agentInfoProp.getProperty("STRUCTURE_REPOSITORY").startsWith("POSTGRESQL"));
		assertEquals("ACTEST", agent.getAgentInfo("ACTEST", true).getProperty("SYSTEM_ID"));
		assertTrue(agent.getAgentRepoConnection().contains("SCHEMA=" + standin.schema));
	}

	@Test
	public void repositoryIsFoundOnceItsTablesExist()
	{
		assertEquals("KO", agent.checkAgentRepoExistence());
		ReturnStruct RS = RepoAccess.repositorySql("CREATE TABLE <SCHEMA><CREATOR>SysParms (PKey CHAR(20) NOT NULL, PValue VARCHAR(254))", true);
		assertTrue(RS.szErrMsg, RS.bResult);
		RepoAccess.repositorySql("INSERT INTO <SCHEMA><CREATOR>SysParms (PKey, PValue) VALUES ('VERSION', '7025')", true);

		assertEquals("OK", agent.checkAgentRepoExistence());
		assertEquals("7025", agent.getRepositoryVersion(AgentCommunication.internalUser(), AgentCommunication.internalPwd()));
		assertEquals("7025", env.agentInfoProp.getProperty("REPOSITORY_VERSION"));
		assertFalse(agent.getRepositoryInitString().equals("n/a"));
	}

	@Test
	public void everyLicenceFeatureIsRefused() throws Exception
	{
		RepoAccess.repositorySql("CREATE TABLE <SCHEMA><CREATOR>LICENSES (ACODE VARCHAR(64), FCODE VARCHAR(64))", true);
		RepoAccess.repositorySql("INSERT INTO <SCHEMA><CREATOR>LICENSES (ACODE, FCODE) VALUES ('A1', 'FFFFFFFF')", true);

		assertFalse(agent.collectLicenseInfo(AgentCommunication.internalUser(), AgentCommunication.internalPwd()));
		for (Field f : AgentCommunication.class.getFields())
		{
			if (!f.getName().startsWith("FEATURE_"))
				continue;
			int nFeature = f.getInt(null);
			assertFalse(f.getName(), AgentCommunication.checkFeature(nFeature) || AgentCommunication.checkMainFeature(nFeature)
					|| AgentCommunication.checkCollFeature(nFeature) || AgentCommunication.checkAnyFeature(nFeature)
					|| AgentCommunication.checkAnyMainFeature(nFeature) || AgentCommunication.checkAnyCollFeature(nFeature));
		}
		assertEquals(0, agent.VolumeInfos[0]);
	}

	@Test
	public void errorsComeBackAsResultCodes() throws Exception
	{
		assertTrue(agent.SendReceiveCodepoint(0x5FFE, "", 3).startsWith("00000008"));
		assertTrue(agent.SendReceiveCodepoint(AgentCommunication.CP_AGENT_INFO, "", 3, "OTHER").startsWith("0A00002A"));

		Environment offline = new Environment();
		offline.szAgentIP = "127.0.0.1";
		try (ServerSocket free = new ServerSocket(0))
		{
			offline.iAgentPort = free.getLocalPort();
		}
		AgentCommunication ac = new AgentCommunication(offline);
		ac.connectAgent();
		assertNull(ac.agentSocket);
		assertFalse(offline.szLastMessage.isEmpty());
		assertFalse(ac.lastResult.startsWith("08") || ac.lastResult.startsWith("09"));
		assertTrue(ac.sendCodePoint(AgentCommunication.CP_REPO_SQL, "").startsWith("00000008"));
	}

	@Test
	public void keyValueListsFollowTheCallersRules()
	{
		String cs = "host=db;PWD=a;SSLKEYPWD=b;URL=\"x;y\";SCHEMA=rdrs";
		assertEquals("a", AgentCommunication.getValueParm(cs, "pwd", ";"));
		assertEquals("b", AgentCommunication.getValueParm(cs, "SSLKEYPWD", ";"));
		assertEquals("x;y", AgentCommunication.getValueParm(cs, "URL", ";"));
		assertEquals("\"x", AgentCommunication.getValueParmNoQuote(cs, "URL", ";", ""));
		assertEquals("rdrs", AgentCommunication.getValueParm(cs, "Schema", ";"));
		assertEquals("5432", AgentCommunication.getValueParm(cs, "port", ";", "5432"));
		assertEquals("", AgentCommunication.getValueParm(cs, "port", ";"));
		assertEquals("10", AgentCommunication.getValueParm(" CALLS TRACE_SEG_SIZE=10 ", "TRACE_SEG_SIZE", " ;"));

		assertEquals("host=db;PWD=c;SSLKEYPWD=b;", AgentCommunication.setValueParm("host=db;PWD=a;SSLKEYPWD=b;", "PWD", "c", ";"));
		assertEquals("host=db;port=1;", AgentCommunication.setValueParm("host=db", "port", 1, ";"));
		assertEquals("host=db;", AgentCommunication.setValueParm("host=db;Schema=x;", "SCHEMA", "", ";"));
		String parms = AgentCommunication.setValueParm("", "INPUT_SOURCE_NAME", "/u/my file.dat");
		assertEquals("INPUT_SOURCE_NAME=\"/u/my file.dat\" ", parms);
		assertEquals("/u/my file.dat", AgentCommunication.getValueParm(parms, "INPUT_SOURCE_NAME"));
		assertEquals(0x00800000, AgentCommunication.getNumber("INPUT_FLAGS=\"8388608\" ", "INPUT_FLAGS"));

		assertEquals(10, AgentCommunication.parseInt("10m"));
		assertEquals(2, AgentCommunication.parseInt("2)"));
		assertEquals(-5, AgentCommunication.parseInt(" -5 "));
		assertEquals(0, AgentCommunication.parseInt(null));
		assertEquals(0, AgentCommunication.parseLong("n/a"));
	}

	@Test
	public void passwordsAreStoredEncodedAndCheckedForTheirField()
	{
		String enc = AgentCommunication.encPwd("geheim;1", null, null);
		assertTrue(AgentCommunication.isEncryptedPwd(enc));
		assertFalse(enc.contains(";"));
		assertEquals("geheim;1", AgentCommunication.decPwd(enc));
		assertEquals(enc, AgentCommunication.encPwd("geheim;1", enc, "ACTEST"));
		assertEquals("plain", AgentCommunication.decPwd("plain"));

		assertEquals("geheim;1", AgentCommunication.pwdForField(enc, false, 128));
		assertNull(AgentCommunication.pwdForField("x".repeat(129), false, 128));
		assertNull(AgentCommunication.pwdForField("\u20ac", true, 128));
		assertFalse(AgentCommunication.getPwdError().isEmpty());
		String key = "-----BEGIN PRIVATE KEY-----\nMIIE\n-----END PRIVATE KEY-----\n";
		assertEquals(key, AgentCommunication.decDecryptPrivateKeyFromConnectionString(
				AgentCommunication.EncryptPrivateKeyForConnectionString(key, 90, null, null)));
	}
}
