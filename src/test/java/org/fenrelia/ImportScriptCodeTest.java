package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A tcSCRIPT source file of the agent imported as process definition, the way the job import asks for it. */
public class ImportScriptCodeTest
{
	private static StandinAgent agent;
	private static File scripts;

	@BeforeClass
	public static void setUp() throws Exception
	{
		agent = StandinAgent.start(ExportTest.GROUP, true);
		scripts = new File(agent.workDir, "Scripts");
		scripts.mkdirs();
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		agent.stop();
	}

	@Test
	public void jobImportGetsProcessOfScriptUnderTheNameItLooksFor() throws Exception
	{
		Files.write(new File(scripts, "ORDERS.LOAD.TSF").toPath(), ("/* generated */\r\n  PM_I.Input_Type = 'CONTROL'\r\npm_i.Input_Source_Name = 'O''Brien';\r\n"
				+ "SAY 'start'\r\nCDC_ExitControl:\r\n  RETURN '0, No Error'\r\n\r\n").getBytes());
		Files.write(new File(scripts, "EMPTY.TSF").toPath(), "SAY 'nothing to import'\r\n".getBytes());
		String szAgent = Dashboard.getEnvironment().Agent.AgentName;

		// as ImportJobFile calls it for a script step of a job
		RepoProcessDef ProcessDef = new ImportScriptCode().importScriptFile(1, szAgent, "ORDERS.LOAD.TSF", true);

		assertNotNull(ProcessDef);
		assertEquals("ORDERS LOAD", ProcessDef.m_szProcessName);
		Properties Stored = RepoProcessDef.get(ExportTest.GROUP, "ORDERS LOAD", "", TimeStamp.getNowUTC()).get(0).m_Properties;
		assertEquals("CONTROL", Stored.getProperty("Input_Type"));
		assertEquals("O'Brien", Stored.getProperty("Input_Source_Name"));
		assertEquals(szAgent, Stored.getProperty("Start_Process_On"));
		assertEquals("CDC_ExitControl:\r\n  RETURN '0, No Error'", Stored.getProperty("CDC_ExitControl"));

		// an existing definition is not replaced, and a script without parameters gives none
		assertNull(new ImportScriptCode().importScriptFile(1, szAgent, "ORDERS.LOAD.TSF", true));
		assertNull(new ImportScriptCode().importScriptFile(1, szAgent, "EMPTY.TSF", true));
		assertEquals(1, RepoProcessDef.get(ExportTest.GROUP, "", "", TimeStamp.getNowUTC()).size());
	}
}
