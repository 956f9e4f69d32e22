/*
 * Writes tcSCRIPT files into the Scripts folder of the agent's work directory and imports them
 * with importScriptFile. The first test runs without a dialog, as a job step does, and checks the
 * parameters stored from the script. The second runs through the name dialog, whose user steps are
 * queued with asyncExec before the blocking call. That second test switches Dashboard to a new
 * environment in group NAMEDIALOG and restores the saved one at its end.
 */
package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.rap.rwt.testfixture.TestContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

/** A tcSCRIPT source file of the agent imported as process definition, the way the job import asks for it. */
public class ImportScriptCodeTest
{
	private static StandinAgent agent;
	private static File scripts;

	@Rule
	public TestContext context = new TestContext();

	@BeforeClass
	public static void setUp() throws Exception
	{
		agent = StandinAgent.start(ExportTest.GROUP, true);
		// Created once, next to the agent's work files, for the scripts of both tests.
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
		// CRLF lines with a comment, PM_I and pm_i prefixes in mixed case, a doubled quote, a SAY
		// and an exit label followed by a blank line.
		Files.write(new File(scripts, "ORDERS.LOAD.TSF").toPath(), ("/* generated */\r\n  PM_I.Input_Type = 'CONTROL'\r\npm_i.Input_Source_Name = 'O''Brien';\r\n"
				+ "SAY 'start'\r\nCDC_ExitControl:\r\n  RETURN '0, No Error'\r\n\r\n").getBytes());
		Files.write(new File(scripts, "EMPTY.TSF").toPath(), "SAY 'nothing to import'\r\n".getBytes());
		String szAgent = Dashboard.getEnvironment().Agent.AgentName;

		// as ImportJobFile calls it for a script step of a job
		RepoProcessDef ProcessDef = new ImportScriptCode().importScriptFile(1, szAgent, "ORDERS.LOAD.TSF", true);

		assertNotNull(ProcessDef);
		// The extension is dropped and the remaining dot becomes a space: ORDERS.LOAD.TSF gives
		// "ORDERS LOAD".
		assertEquals("ORDERS LOAD", ProcessDef.m_szProcessName);
		Properties Stored = RepoProcessDef.get(ExportTest.GROUP, "ORDERS LOAD", "", TimeStamp.getNowUTC()).get(0).m_Properties;
		assertEquals("CONTROL", Stored.getProperty("Input_Type"));
		// The doubled single quote is stored as one quote.
		assertEquals("O'Brien", Stored.getProperty("Input_Source_Name"));
		assertEquals(szAgent, Stored.getProperty("Start_Process_On"));
		// The label is kept with the lines up to the blank line and the CRLF inside them; the
		// trailing empty lines are not kept.
		assertEquals("CDC_ExitControl:\r\n  RETURN '0, No Error'", Stored.getProperty("CDC_ExitControl"));

		// an existing definition is not replaced, and a script without parameters gives none
		assertNull(new ImportScriptCode().importScriptFile(1, szAgent, "ORDERS.LOAD.TSF", true));
		assertNull(new ImportScriptCode().importScriptFile(1, szAgent, "EMPTY.TSF", true));
		// Only one process definition is valid in the group, so neither of the later calls stored
		// anything.
		assertEquals(1, RepoProcessDef.get(ExportTest.GROUP, "", "", TimeStamp.getNowUTC()).size());
	}

	@Test
	public void nameDialogSavesUnderTheProposedNameAndRefusesAnExistingOne() throws Exception
	{
		Files.write(new File(scripts, "CUSTOMERS.TSF").toPath(), "PM_I.Input_Type = 'CONTROL'\r\n".getBytes());
		// a session of its own, in a group of its own
		Environment Saved = Dashboard.getEnvironment();
		Environment env = new Environment();
		Dashboard.setEnvironment(env);
		env.Lang = Saved.Lang;
		env.Agent = Saved.Agent;
		env.GroupId = "NAMEDIALOG";
		env.fRAP = true;
		env.mainDisplay = new Display();
		env.mainShell = new Shell(env.mainDisplay);
		env.mainComposite = env.mainShell;
		env.mainRightSide = new RightSide(env.mainShell, SWT.NONE, 1);
		// the test fixture keeps no image data, which RightSide.getImage scales: the dialog's filler comes from the cache
		env.imageMap.put("empty.png+20+false", new Image(env.mainDisplay, 20, 20));
		// Arrays, because the lambda may only use effectively final locals; n is a per-round copy
		// of i.
		boolean[] fSaveEnabled = new boolean[2];
		RepoProcessDef[] Imported = new RepoProcessDef[2];
		for (int i = 0; i < 2; i++)
		{
			// the user presses Save in the name dialog when it can be pressed, else Cancel
			final int n = i;
			// Queued before the blocking import, so it runs while the name dialog is open and
			// decides Save or Cancel by the state of OK.
			env.mainDisplay.asyncExec(() -> {
				fSaveEnabled[n] = env.mainRightSide.getControl(env.ActiveDialog, "OK").isEnabled();
				env.mainRightSide.fireClickListener(env.mainRightSide.getControl(env.ActiveDialog, fSaveEnabled[n] ? "OK" : "CANCEL"));
			});
			// The fourth argument is false here, where the first test passed true; with false the
			// name dialog is shown.
			Imported[i] = new ImportScriptCode().importScriptFile(ImportScriptCode.SOURCE_AGENT_SCRIPT, env.Agent.AgentName, "CUSTOMERS.TSF", false);
		}

		assertTrue(fSaveEnabled[0]);
		assertEquals("CUSTOMERS", Imported[0].m_szProcessName);
		assertEquals("CONTROL", RepoProcessDef.get("NAMEDIALOG", "CUSTOMERS", "", TimeStamp.getNowUTC()).get(0).m_Properties.getProperty("Input_Type"));
		// now the name exists
		assertFalse(fSaveEnabled[1]);
		assertNull(Imported[1]);
		// Restores the saved environment so that later tests run in the agent's group again.
		Dashboard.setEnvironment(Saved);
	}
}
