package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.agent.AgentServer;

/** Mainframe requests against the in-process stand-in agent, and the EBCDIC translation host data is read with. */
public class AgentCommunicationMainframeTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mainframeRequestsAnswerNoSuchSystem() throws Exception
	{
		Properties settings = new Properties();
		settings.setProperty("port", "0");
		settings.setProperty("workDir", folder.getRoot().getPath());
		AgentServer server = new AgentServer(settings);
		server.start();
		Environment env = new Environment();
		env.szAgentIP = "127.0.0.1";
		env.iAgentPort = server.getPort();
		AgentCommunication agent = new AgentCommunication(env);
		try
		{
			agent.connectAgent();
			// an empty list with this code makes the IDMS dialogs say that the agent is not prepared for IDMS
			assertEquals(0, agent.getAgentIDMSCVs("").length);
			assertTrue(agent.lastResult, agent.lastResult.startsWith(AgentCommunication.RC_IDMS_NOT_PREPARED));
			// every other mainframe list comes back empty, the stand-in's answer in lastResult
			assertEquals(0, agent.getAgentDatacomTables("URT1", "", true).length);
			assertEquals(AgentCommunication.RC_NO_SUCH_SYSTEM + "This agent has no such system: Datacom", agent.lastResult);
		}
		finally
		{
			agent.disconnectAgent(true);
			server.stop();
		}
	}

	@Test
	public void ebcdicTranslationKeepsHostText()
	{
		AgentCommunication agent = new AgentCommunication(new Environment());
		// a DBD load module starts with its load point as EBCDIC hex text; names are padded with EBCDIC blanks
		byte[] dbd = { (byte) 0xF0, (byte) 0xF0, (byte) 0xF0, (byte) 0xF1, (byte) 0xC1, (byte) 0xF2, (byte) 0xC2, (byte) 0xF0,
				(byte) 0xD7, (byte) 0xC1, (byte) 0xD9, (byte) 0xE3, 0x40, 0x40, 0x40, 0x40 };
		assertEquals(0x1A2B0, Integer.parseInt(agent.TranslateByteArrayFromEBCDICToString(dbd, 0, 8), 16));
		assertEquals("PART    ", agent.TranslateByteArrayFromEBCDICToString(dbd, 8, 8));
		// text in EBCDIC (one character per byte) comes back as it was, with the characters code pages differ in
		String text = "SELECT a[1] FROM t WHERE b <> 'x!' | c ^ 2";
		String ebcdic = AgentCommunication.TranslateToEBCDIC(text);
		assertEquals('\u00E2', ebcdic.charAt(0));
		assertEquals(text, agent.TranslateFromEBCDIC(ebcdic, 0, ebcdic.length()));
		assertEquals("FROM", agent.TranslateFromEBCDIC(ebcdic, 12, 4));
		assertEquals(text, agent.TranslateBytesFromEBCDIC(ebcdic.getBytes(StandardCharsets.ISO_8859_1)));
	}
}
