/*
 * Runs BatchTool's backup (B), restore (R), partial backup (P) and start (S) actions through
 * startBatch, with a -connect argument for a StandinAgent started fresh for each test. It then
 * checks the files written, the repository or the scripts running. A restore needs a licence, so
 * it is driven through BatchTool's private steps by reflection: createBatchProperties,
 * initializeEnvironment, connectAgent, the licence confirmation, then doBatch. The licence is
 * reset and the agent stopped after each test, and files are written to a TemporaryFolder.
 */
package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * BatchTool's actions as its main runs them, without the exit (startBatch takes the same steps), against the
 * in-process stand-in agent.
 */
public class BatchToolActionsTest
{
	private StandinAgent agent;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception
	{
		agent = StandinAgent.start("DEFAULT", true);
	}

	@After
	public void tearDown() throws Exception
	{
		agent.env.Agent.resetLicenseInfo();
		agent.stop();
	}

	/** The command line: the agent to connect to, then args. */
	private String[] args(String... args)
	{
		// The -connect argument comes first, followed by the test's own arguments in their order.
		String[] all = new String[args.length + 1];
		all[0] = "-connect=127.0.0.1:" + agent.server.getPort();
		System.arraycopy(args, 0, all, 1, args.length);
		return all;
	}

	private void run(String... args) throws Exception
	{
		new BatchTool().startBatch(args(args));
		// Called after the run, so the repository reads that follow go through this agent.
		agent.use();
	}

	private static RepoDataSource storeDataSource(String szName)
	{
		// Only group, type, name and validity are set, which is enough to store the source and for
		// the backup to name it.
		RepoDataSource dataSource = new RepoDataSource();
		dataSource.m_szGroupId = "DEFAULT";
		dataSource.m_szSourceType = "POSTGRESQL";
		dataSource.m_szSourceName = szName;
		dataSource.m_szValidFrom = Dashboard.ValidFrom;
		dataSource.m_szValidUntil = Dashboard.ValidUntil;
		assertEquals(0, RepoDataSource.change(null, dataSource, false, true).m_nRc);
		return dataSource;
	}

	private static Method method(String szName, Class<?>... types) throws Exception
	{
		Method method = BatchTool.class.getDeclaredMethod(szName, types);
		method.setAccessible(true);
		return method;
	}

	@Test
	public void backupThenRestoreUndoesAChange() throws Exception
	{
		RepoDataSource kept = storeDataSource("SRC");
		// newFile has already created the file, which is why the backup is given -overwritefile=Y.
		File backup = tmp.newFile("backup.tcVRCF");

		run("-action=B", "-file=" + backup.getPath(), "-overwritefile=Y");

		List<String> Lines = Files.readAllLines(backup.toPath());
		// The backup begins with this header, holds an INIT type line and ends with the EOF
		// trailer.
		assertEquals("*tcV:RCF001", Lines.get(0));
		assertTrue(Lines.contains("*TYP:INIT"));
		assertEquals("*tcV:EOF", Lines.get(Lines.size() - 1));
		List<String> Sources = new ArrayList<String>();
		for (String szLine : Lines)
		{
			// Each DataSources line carries the source's name in its SOURCENAME parameter.
			if (szLine.contains(">DataSources "))
				Sources.add(RepoBackup.getNamedParameter(szLine, "SOURCENAME"));
		}
		assertEquals("[SRC]", Sources.toString());

		// Passing the old object and null deletes SRC. Storing ADDED then makes the restore both
		// bring SRC back and drop ADDED, as the last assertion checks.
		assertEquals(0, RepoDataSource.change(kept, null, false, true).m_nRc);
		storeDataSource("ADDED");
		String[] restore = args("-action=R", "-file=" + backup.getPath(), "-overwriterepo=Y");
		// BatchTool asks the agent for the licence after connecting; the stand-in confirms none, and without one a restore
		// may only insert licences
		assertEquals("No license in repository.; ", assertThrows(Exception.class, () -> new BatchTool().startBatch(restore)).getMessage());
		// so the same steps, with the full licence confirmed after that question
		BatchTool tool = new BatchTool();
		// The (Object) cast passes the array as one argument instead of spreading it into the
		// varargs.
		method("createBatchProperties", String[].class).invoke(tool, (Object) restore);
		tool.initializeEnvironment();
		method("connectAgent").invoke(tool);
		StandinAgent.confirm("s_MainFeatures", AgentCommunication.FEATURE_BASE_FULL_LIC);
		// doBatch returns true when the action succeeded.
		assertTrue((Boolean) method("doBatch").invoke(tool));

		agent.use();
		List<String> Restored = new ArrayList<String>();
		for (RepoDataSource dataSource : RepoDataSource.get("DEFAULT", "", "", TimeStamp.getNowUTC()))
			Restored.add(dataSource.m_szSourceName);
		assertEquals("[SRC]", Restored.toString());
	}

	@Test
	public void restoreOfAGroupBackupKeepsTheOtherGroups() throws Exception
	{
		storeDataSource("SRC");
		// a group id of four characters or fewer
		assertEquals(0, RepoGroup.change(null, new RepoGroup("G1", Dashboard.ValidFrom, Dashboard.ValidUntil, ""), false, true).m_nRc);
		// G1 gets a source of its own, with an empty agent and connection.
		assertEquals(0, RepoDataSource.change(null, new RepoDataSource("G1", "POSTGRESQL", "G1SRC", Dashboard.ValidFrom, Dashboard.ValidUntil, "", "", ""), false, true).m_nRc);
		File backup = tmp.newFile("group.tcVRCF");
		// The backup holds group G1 only.
		run("-action=B", "-file=" + backup.getPath(), "-overwritefile=Y", "-groupid=G1");

		BatchTool tool = new BatchTool();
		method("createBatchProperties", String[].class).invoke(tool, (Object) args("-action=R", "-file=" + backup.getPath(), "-overwriterepo=Y", "-groupid=G1"));
		tool.initializeEnvironment();
		method("connectAgent").invoke(tool);
		StandinAgent.confirm("s_MainFeatures", AgentCommunication.FEATURE_BASE_FULL_LIC);
		assertTrue((Boolean) method("doBatch").invoke(tool));

		agent.use();
		// One source in each group: the group restore replaced G1 and left DEFAULT's SRC in place.
		assertEquals(1, RepoDataSource.get("DEFAULT", "", "", TimeStamp.getNowUTC()).size());
		assertEquals(1, RepoDataSource.get("G1", "", "", TimeStamp.getNowUTC()).size());
	}

	@Test
	public void partialBackupHoldsTheMatchingInputTableWithItsLinkedOutputObjects() throws Exception
	{
		RepositoryListItemsTest.storeInputTable("CUSTOMERS", "ID", 496);
		RepositoryListItemsTest.storeInputTable("ORDERS", "ID", 496);
		ExportTest.storeTarget("PGT", "POSTGRESQL", 0);
		ExportTest.storeOutputTable("PGT", "CUSTOMERS", "ID", "", "", "ID", 496, 4, 0);
		// Only the CUSTOMERS tables are linked, field 0 to field 0, while ORDERS stays unlinked.
		assertEquals(0, RepoReplicationLinkage.change(null, RepoReplicationLinkage.doLink(RepoInputField.get(ExportTest.GROUP, "POSTGRESQL", "CUSTOMERS", 0, "", "", "").get(0),
				RepoOutputField.get(ExportTest.GROUP, "PGT", "CUSTOMERS", 0, "", "", "").get(0)), false, true).m_nRc);
		File backup = new File(tmp.getRoot(), "partial.tcVRCF");

		// The pattern names group, source type and table, with the dots escaped and anchors on
		// both ends, so only the CUSTOMERS input table matches.
		run("-action=P", "-file=" + backup.getPath(), "-tablepattern=^LISTTEST\\.POSTGRESQL\\.CUSTOMERS$");

		// the input table of the pattern with its field and the output objects it is linked to, not the other input table
		List<String> Lines = Files.readAllLines(backup.toPath());
		List<String> Inserts = new ArrayList<String>();
		for (String szLine : Lines)
		{
			// No line may mention ORDERS, the input table that does not match.
			assertFalse(szLine, szLine.contains("ORDERS"));
			if (szLine.contains("INSERT INTO <"))
				Inserts.add(szLine.replaceAll(".*?>(\\w+) .*", "$1"));
		}
		// The object types in the order the backup writes them: input objects first, then the
		// linked output objects and the linkage.
		assertEquals("[InputTables, InputFields, OutputTables, OutputFields, OutputTargets, ReplicationLinkage]", Inserts.toString());
		assertEquals("*tcV:EOF", Lines.get(Lines.size() - 1));
	}

	@Test
	public void startedProcessRunsOnItsStartAgentWithItsParameters() throws Exception
	{
		String szAgent = agent.env.Agent.AgentName;
		Properties Props = new Properties();
		Props.setProperty("Start_Process_On", szAgent);
		Props.setProperty("Process_Staging_On", szAgent);
		assertEquals(0, RepoProcessDef.change(null, new RepoProcessDef("DEFAULT", "P1", Dashboard.ValidFrom, Dashboard.ValidUntil, Props), false, true).m_nRc);

		run("-action=S", "-processname=P1", "-processparm=TRACE=1");

		// The scripts the agent reports as active for this agent name.
		Properties[] active = agent.env.Agent.getActiveScriptList(szAgent);
		assertEquals(1, active.length);
		assertEquals("P1", active[0].getProperty("SCRIPT-NAME"));
		// PROCESS and GROUP come quoted first, then the -processparm value as given, then
		// $RUNTIMECLASS=A.
		assertEquals("PROCESS=\"P1\" GROUP=\"DEFAULT\" TRACE=1 $RUNTIMECLASS=A", active[0].getProperty("PARMS"));
	}
}
