/*
 * Drives the dashboard's left tree and right-side views against a StandinAgent to add, rename,
 * start, stop and delete process definitions, connectors, scheduler jobs and system checks. It
 * also opens the single-item pages (EntryPointProcessDef, EntryPointProcessList), which are chosen
 * by a request parameter. setUp confirms the full and connector licences, registers the agent in
 * the repository under its own name, opens the display and only then builds a LeftSide on the main
 * composite. Tests expand and select tree items by sending SWT events and read results back
 * through the Repo* classes. Deletions go straight through the Repo*.change calls, because the
 * menu asks first in a message box.
 */
package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Properties;

import org.eclipse.rap.rwt.testfixture.TestContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Process definitions, connectors, scheduler jobs and system checks as the dashboard's tree offers them, against the
 * stand-in agent; the full licence (which the stand-in never confirms) is set by the test.
 */
public class DefinitionItemsTest
{
	@Rule
	public TestContext context = new TestContext();

	private StandinAgent agent;
	private Environment env;
	private LeftSide leftSide;

	@Before
	public void setUp() throws Exception
	{
		// The extra pair gives the agent a mail server, which the system check's mail option
		// needs.
		agent = StandinAgent.start("DEFAULT", true, "mailServer", "localhost");
		env = agent.env;
		// Both licences are confirmed before LeftSide is built, so every branch the tests expand
		// is present.
		StandinAgent.confirm("s_MainFeatures", AgentCommunication.FEATURE_BASE_FULL_LIC);
		StandinAgent.confirm("s_CollFeatures", AgentCommunication.FEATURE_BASE_CONNECTOR, AgentCommunication.FEATURE_PDSPS_BULK);
		// the agent as the dashboard knows it
		assertEquals(0, RepoAgent.change(null, new RepoAgent("DEFAULT", env.Agent.AgentName, Dashboard.ValidFrom, Dashboard.ValidUntil, "",
				"127.0.0.1:" + agent.server.getPort(), "Linux", "N", "", "N", "NOUSER", "NOPWD"), false, true).m_nRc);
		agent.openDisplay();
		// Set before LeftSide is constructed, since its branch items are used directly after
		// construction.
		env.fIsFullDashboard = true;
		agent.colourScreens();
		leftSide = env.mainLeftSide = new LeftSide(env.mainComposite, SWT.NONE);
	}

	@After
	public void tearDown() throws Exception
	{
		env.Agent.resetLicenseInfo();
		agent.stop();
	}

	private TreeItem child(TreeItem parent, String szText)
	{
		// Only direct children are searched, by exact text. The failure message lists the
		// children, so a changed label is easy to see.
		for (TreeItem item : parent.getItems())
		{
			if (item.getText().equals(szText))
				return item;
		}
		throw new AssertionError(szText + " not in " + Arrays.toString(parent.getItems()));
	}

	private TreeItem expand(TreeItem item, String szChild)
	{
		Event e = new Event();
		e.item = item;
		// The Expand event fills the item's children, so child is only called after it.
		leftSide.tree.notifyListeners(SWT.Expand, e);
		return child(item, szChild);
	}

	private void select(TreeItem item)
	{
		leftSide.tree.setSelection(item);
		// setSelection sends no event by itself. The Selection event is what makes the right side
		// show the item's view.
		leftSide.tree.notifyListeners(SWT.Selection, new Event());
	}

	/** The item's context menu entry as the tree shows it. */
	private void menu(TreeItem item, String szAction)
	{
		leftSide.tree.setSelection(item);
		// The menu's entries are made for the selected item when the menu is shown, so they are
		// only looked up after the Show event.
		leftSide.tree.getMenu().notifyListeners(SWT.Show, new Event());
		for (MenuItem menuItem : leftSide.tree.getMenu().getItems())
		{
			// An entry matches by its data or by its ACTION data.
			if (szAction.equals(menuItem.getData()) || szAction.equals(menuItem.getData("ACTION")))
			{
				menuItem.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError(szAction + " not in the menu of " + item.getText());
	}

	private void click(String szId)
	{
		// Runs the click listener that the right side holds for the control with this id.
		env.mainRightSide.fireClickListener(env.mainRightSide.getControl(szId));
	}

	@Test
	public void processDefinitionIsAddedRenamedStartedAndDeleted()
	{
		TreeItem controls = expand(leftSide.itemProcessDefs, "Control processes");
		// Selecting "New process..." opens an empty definition view, and saving it with a name
		// stores it.
		select(child(controls, "New process..."));
		((Text) env.mainRightSide.getControl("NAME")).setText("P1");
		click("SAVEBUTTON");
		// Lookups pass the current UTC time, so they count what is valid now.
		assertEquals(1, RepoProcessDef.get("DEFAULT", "P1", "", TimeStamp.getNowUTC()).size());
		TreeItem item = child(controls, "P1");

		// the new name goes into the name dialog as the user would type it
		env.mainDisplay.asyncExec(() -> {
			((Text) env.mainRightSide.getControl(env.ActiveDialog, "NEWNAME")).setText("P2");
			env.mainRightSide.fireClickListener(env.mainRightSide.getControl(env.ActiveDialog, "OK"));
		});
		menu(item, "RENAME");
		// After the rename, nothing named P1 is valid now and one P2 is.
		assertEquals(0, RepoProcessDef.get("DEFAULT", "P1", "", TimeStamp.getNowUTC()).size());
		assertEquals(1, RepoProcessDef.get("DEFAULT", "P2", "", TimeStamp.getNowUTC()).size());
		item = child(controls, "P2");

		select(item);
		// the notice of the start is a blocking message box, which the test fixture cannot open
		assertThrows(UnsupportedOperationException.class, () -> click("STARTBUTTON"));
		// The start reached the agent before the message box failed. The agent's active list holds
		// P2 with the parameters the view built, including $RUNTIMECLASS=A.
		Properties[] active = env.Agent.getActiveScriptList(env.Agent.AgentName);
		assertEquals("P2", active[0].getProperty("SCRIPT-NAME"));
		assertEquals("PROCESS=\"P2\" GROUP=\"DEFAULT\" $RUNTIMECLASS=A", active[0].getProperty("PARMS"));

		// what the menu's Delete runs after its question, a message box (it refuses before while the process runs; the
		// stop is the process list's, below)
		RepoProcessDef ProcessDef = RepoProcessDef.get("DEFAULT", "P2", "", TimeStamp.getNowUTC()).get(0);
		// change(old, null, ...) deletes the stored row.
		assertEquals(0, RepoProcessDef.change(ProcessDef, null, false, true).m_nRc);
		assertEquals(0, RepoProcessDef.get("DEFAULT", "P2", "", TimeStamp.getNowUTC()).size());
	}

	@Test
	public void startedProcessIsStoppedFromTheProcessList()
	{
		String szAgent = env.Agent.AgentName;
		// The first 8 characters of an agent reply are its result code, and all zeros is what the
		// tests expect from a start.
		assertEquals("00000000", env.Agent.startScript("$PROC", "PROCESS=\"P1\" GROUP=\"DEFAULT\"", szAgent).substring(0, 8));
		// The process list labels a running process with " (active)".
		TreeItem process = expand(leftSide.itemProcessList, "P1 (active)");
		// Set so that STOP runs without asking first.
		env.fSkipStopMessageQuestion = true;

		menu(process, "STOP");

		// After the stop the agent knows no process id for P1, and the list row has an end time
		// and the return code 00000004.
		assertNull(env.Agent.getProcessId("P1", szAgent));
		RepoProcessList row = RepoProcessList.get(szAgent, "DEFAULT", "P1", "", "").get(0);
		assertFalse(row.m_szEndTime.startsWith("9"));
		assertEquals("00000004", row.m_szOPSysReturnCode);
	}

	@Test
	public void processListAndItsPageShowAProcessItsStopOnThePageAndItsRunsBefore()
	{
		String szParms = "PROCESS=\"P1\" GROUP=\"DEFAULT\"";
		assertEquals("00000000", env.Agent.startScript("$PROC", szParms, env.Agent.AgentName).substring(0, 8));
		select(expand(leftSide.itemProcessList, "P1 (active)"));
		Table state = (Table) env.mainRightSide.getControl("STATE");
		// getTableItem finds a row by its label, and column 1 holds the value.
		assertEquals("running", env.mainRightSide.getTableItem(state, "State of process part").getText(1));

		// its page, where the user stops it giving the reason
		Composite page = agent.openPage(context, "Name", "P1");
		new EntryPointProcessList().createContents(page);
		// The page's entry point sets up an environment of its own, so its right side is taken
		// from getEnvironment rather than env.
		RightSide pageSide = Dashboard.getEnvironment().mainRightSide;
		// Queued before STOP is clicked. Once the reason dialog appears, it types the reason and
		// confirms.
		DashboardStartTest.inDialog(Dashboard.getEnvironment(), "TEXT", dialog -> {
			((Text) pageSide.getControl(dialog, "TEXT")).setText("maintenance");
			DashboardStartTest.click(pageSide.getControl(dialog, "OK"));
		});
		DashboardStartTest.click(pageSide.getControl(page, "STOP"));

		// started again, the page lists both runs; the ended one, clicked, shows how it ended
		agent.use();
		// The second start of P1 gives the page two runs to list.
		assertEquals("00000000", env.Agent.startScript("$PROC", szParms, env.Agent.AgentName).substring(0, 8));
		page = agent.openPage(context, "Name", "P1");
		new EntryPointProcessList().createContents(page);
		Control[] runs = page.getChildren();
		assertEquals("Process list", ((CLabel) runs[0]).getText());
		// The title label and one control for each of the two runs of P1.
		assertEquals(3, runs.length);
		// A MouseUp on the last listed run, the stopped one, replaces the page's children with
		// that run's details.
		runs[2].notifyListeners(SWT.MouseUp, new Event());
		assertEquals("Information about the process P1", ((CLabel) page.getChildren()[0]).getText());
		state = (Table) Dashboard.getEnvironment().mainRightSide.getControl(page, "STATE");
		assertEquals("terminated", Dashboard.getEnvironment().mainRightSide.getTableItem(state, "State of process part").getText(1));
		// The message keeps the reason typed into the stop dialog.
		assertEquals("Stopped: maintenance", Dashboard.getEnvironment().mainRightSide.getTableItem(state, "Message").getText(1));
	}

	@Test
	public void processDefPageShowsAKnownDefinitionAndSaysWhenItIsUnknown() throws Exception
	{
		Properties Props = new Properties();
		Props.setProperty("Input_Type", "CONTROL");
		Props.setProperty("Function", "CONTROL");
		// P1 is stored directly through the repository, as a control process.
		assertEquals(0, RepoProcessDef.change(null, new RepoProcessDef("DEFAULT", "P1", Dashboard.ValidFrom, Dashboard.ValidUntil, Props), false, true).m_nRc);

		Composite page = agent.openPage(context, "Name", "P1");
		new EntryPointProcessDef().createContents(page);
		assertEquals("Properties of process P1", ((CLabel) page.getChildren()[0]).getText());
		assertNotNull(Dashboard.getEnvironment().mainRightSide.getControl(page, "MAIN"));

		page = agent.openPage(context, "Name", "P9");
		new EntryPointProcessDef().createContents(page);
		// An unknown name gives a page whose title says so instead of a properties view.
		assertEquals("Process P9 does not exist", ((CLabel) page.getChildren()[0]).getText());

		// a bulk definition; on the page (no "New agent..." entry) the last agent of each agent combo is stored
		storeWorkerAndBulkDefinition();
		// one at a time, each in a page of its own: a new processing agent also moves an apply agent that still shows the old one
		for (String[] Combo : new String[][] { { "AGENTAPPLY", "Process_Apply_On" }, { "AGENTPROCESS", "Process_Staging_On" },
				{ "AGENTINPUTFILE", "Process_Input_On" } })
		{
			page = agent.openPage(context, "Name", "P2");
			new EntryPointProcessDef().createContents(page);
			RightSide pageSide = Dashboard.getEnvironment().mainRightSide;
			CCombo combo = (CCombo) pageSide.getControl(page, Combo[0]);
			// The last entry is WORKER. The Selection event makes the page take it over before
			// SAVEBUTTON stores it.
			combo.select(combo.getItemCount() - 1);
			combo.notifyListeners(SWT.Selection, new Event());
			DashboardStartTest.click(pageSide.getControl(page, "SAVEBUTTON"));
			// The combo id is the assertion message, so a failure names the combo that did not
			// store WORKER.
			assertEquals(Combo[0], "WORKER", RepoProcessDef.get("DEFAULT", "P2", "", TimeStamp.getNowUTC()).get(0).m_Properties.getProperty(Combo[1]));
		}

		// a PostgreSQL active-log definition: its "New data source..." opens the dialog on the page, which has no tree
		Props.setProperty("Function", "CDC");
		Props.setProperty("Input_Type", "CDC_NRT");
		Props.setProperty("Input_Source_Type", "POSTGRESQL");
		// P3 reuses Props with the changed function, input type and source type.
		assertEquals(0, RepoProcessDef.change(null, new RepoProcessDef("DEFAULT", "P3", Dashboard.ValidFrom, Dashboard.ValidUntil, Props), false, true).m_nRc);
		page = agent.openPage(context, "Name", "P3");
		new EntryPointProcessDef().createContents(page);
		RightSide pageSide = Dashboard.getEnvironment().mainRightSide;
		CCombo sources = (CCombo) pageSide.getControl(page, "NRTDATASOURCE");
		sources.select(sources.getItemCount() - 1);
		// Queued before the Selection event. It cancels the data source dialog once it is open.
		DashboardStartTest.inDialog(Dashboard.getEnvironment(), "CANCEL", dialog -> DashboardStartTest.click(pageSide.getControl(dialog, "CANCEL")));
		sources.notifyListeners(SWT.Selection, new Event());
		// After the cancel, the combo is left with no selection.
		assertEquals(-1, sources.getSelectionIndex());
	}

	/** A second agent WORKER (the last in each agent combo) and a bulk definition P2 without agents. */
	private void storeWorkerAndBulkDefinition()
	{
		// WORKER uses the same address and port as this agent, so it reaches the same
		// StandinAgent.
		assertEquals(0, RepoAgent.change(null, new RepoAgent("DEFAULT", "WORKER", Dashboard.ValidFrom, Dashboard.ValidUntil, "",
				"127.0.0.1:" + agent.server.getPort(), "Linux", "N", "", "N", "NOUSER", "NOPWD"), false, true).m_nRc);
		Properties Props = new Properties();
		Props.setProperty("Function", "CDC");
		Props.setProperty("Input_Type", "BULK_TRANSFER");
		Props.setProperty("Input_Source_Type", "FILE");
		Props.setProperty("Output_Stage", "3");
		Props.setProperty("Output_Type", "TARGET");
		// P2 is stored without any Process_*_On property, so each value read later comes from a
		// save.
		assertEquals(0, RepoProcessDef.change(null, new RepoProcessDef("DEFAULT", "P2", Dashboard.ValidFrom, Dashboard.ValidUntil, Props), false, true).m_nRc);
	}

	@Test
	public void processDefPageStoresTwoSavesInOneView()
	{
		storeWorkerAndBulkDefinition();

		// two changes in one view, each saved: the second is compared with what the first stored
		Composite page = agent.openPage(context, "Name", "P2");
		new EntryPointProcessDef().createContents(page);
		RightSide pageSide = Dashboard.getEnvironment().mainRightSide;
		for (String[] Combo : new String[][] { { "AGENTAPPLY", "Process_Apply_On" }, { "AGENTINPUTFILE", "Process_Input_On" } })
		{
			CCombo combo = (CCombo) pageSide.getControl(page, Combo[0]);
			combo.select(combo.getItemCount() - 1);
			combo.notifyListeners(SWT.Selection, new Event());
			// Each save is followed by a further change in the same view, so the second save must
			// not undo the first.
			DashboardStartTest.click(pageSide.getControl(page, "SAVEBUTTON"));
		}
		// After the two saves, both agent properties read WORKER.
		Properties Stored = RepoProcessDef.get("DEFAULT", "P2", "", TimeStamp.getNowUTC()).get(0).m_Properties;
		assertEquals("WORKER", Stored.getProperty("Process_Apply_On"));
		assertEquals("WORKER", Stored.getProperty("Process_Input_On"));
	}

	@Test(timeout = 30000)
	public void recordLengthOfAProcessDefinitionsSourceCountsEveryOccurrenceOfANestedTable()
	{
		// the record length that the process definition shows: a field of 4 bytes in table INNER (3 times) within OUTER (2 times)
		agent.use();
		assertEquals(0, RepoInputTable.change(null, new RepoInputTable("DEFAULT", "FILE", "REC", Dashboard.ValidFrom, Dashboard.ValidUntil), false, true).m_nRc);
		// OUTER occurs 2 times within record REC.
		assertEquals(0, RepoInputFieldTable.change(null, new RepoInputFieldTable("DEFAULT", "FILE", "REC", 1, "OUTER", Dashboard.ValidFrom, Dashboard.ValidUntil,
				"", 2, "", "", "REC", ""), false, true).m_nRc);
		// INNER occurs 3 times within OUTER.
		assertEquals(0, RepoInputFieldTable.change(null, new RepoInputFieldTable("DEFAULT", "FILE", "REC", 2, "INNER", Dashboard.ValidFrom, Dashboard.ValidUntil,
				"", 3, "", "", "OUTER", ""), false, true).m_nRc);
		RepoInputField Field = new RepoInputField("DEFAULT", "FILE", "REC", 1, "F", Dashboard.ValidFrom, Dashboard.ValidUntil);
		Field.m_nFieldLen = 4;
		// Field F, 4 bytes long, lies within INNER.
		Field.m_szWithInTable = "INNER";
		assertEquals(0, RepoInputField.change(null, Field, false, false, true).m_nRc);

		// The length 24 is 4 bytes × 3 occurrences of INNER × 2 occurrences of OUTER. Counting
		// each table once would give only 4.
		assertEquals(24, RepoInputTable.get("DEFAULT", "FILE", "REC", "").get(0).getRecordLength());
	}

	/** Makes connector szName of type FILE on /data/in.dat in the "New connector..." view and pushes Save. */
	private void saveNewFileConnector(String szName)
	{
		select(expand(leftSide.itemConnectors, "New connector..."));
		((Text) env.mainRightSide.getControl("NAME")).setText(szName);
		// Index 0 is the FILE type, as the stored parameters show. The Selection event lets the
		// view react to the type before NEWFILE is filled.
		CCombo type = (CCombo) env.mainRightSide.getControl("FTYPE");
		type.select(0);
		type.notifyListeners(SWT.Selection, new Event());
		((Text) env.mainRightSide.getControl("NEWFILE")).setText("/data/in.dat");
		click("SAVEBUTTON");
	}

	@Test
	public void connectorIsAddedAndDeleted()
	{
		saveNewFileConnector("C1");

		RepoConnector Connector = RepoConnector.get("DEFAULT", "C1", TimeStamp.getNowUTC()).get(0);
		// The connector is stored as call parameters, from which FTYPE and INPUT_SOURCE_NAME are
		// read back.
		assertEquals("FILE", AgentCommunication.getValueParm(Connector.m_szCallParms, "FTYPE"));
		assertEquals("/data/in.dat", AgentCommunication.getValueParm(Connector.m_szCallParms, "INPUT_SOURCE_NAME"));
		// child fails if the tree does not list C1.
		child(leftSide.itemConnectors, "C1");

		// what the menu's Delete runs after its question (a message box)
		assertEquals(0, RepoConnector.change(Connector, null, false, true).m_nRc);
		assertEquals(0, RepoConnector.get("DEFAULT", "C1", TimeStamp.getNowUTC()).size());
	}

	@Test
	public void connectorViewSavesToItsOwnConnectorAfterSaveAs()
	{
		saveNewFileConnector("C1");
		TreeItem item = child(leftSide.itemConnectors, "C1");
		select(item);

		// Save as C2 from the menu; the view of C1 stays open and saves a changed description
		env.mainDisplay.asyncExec(() -> {
			((Text) env.mainRightSide.getControl(env.ActiveDialog, "NEWNAME")).setText("C2");
			env.mainRightSide.fireClickListener(env.mainRightSide.getControl(env.ActiveDialog, "OK"));
		});
		menu(item, "SAVEAS");
		assertEquals(1, RepoConnector.get("DEFAULT", "C2", TimeStamp.getNowUTC()).size());
		((Text) env.mainRightSide.getControl("DESC")).setText("changed");
		click("SAVEBUTTON");

		assertEquals("changed", RepoConnector.get("DEFAULT", "C1", TimeStamp.getNowUTC()).get(0).m_szDescription);
		assertEquals("", RepoConnector.get("DEFAULT", "C2", TimeStamp.getNowUTC()).get(0).m_szDescription);
	}

	@Test
	public void jobIsAddedAndDeleted()
	{
		select(expand(leftSide.itemScheduler, "New job..."));
		((Text) env.mainRightSide.getControl("NAME")).setText("J1");
		click("SAVEBUTTON");

		// A new job gets this agent's name as its start agent.
		RepoJob Job = RepoJob.get("DEFAULT", "J1", TimeStamp.getNowUTC(), true).get(0);
		assertEquals(env.Agent.AgentName, Job.m_jcJobStart.m_szStartAgent);
		child(leftSide.itemScheduler, "J1");

		// what the menu's Delete runs after its question (a message box)
		JobItems.removeEvents(Job);
		assertEquals(0, RepoJob.change(Job, null, false, true).m_nRc);
		assertEquals(0, RepoJob.get("DEFAULT", "J1", TimeStamp.getNowUTC()).size());
	}

	@Test
	public void systemCheckIsAddedAndDeleted()
	{
		TreeItem item = expand(leftSide.itemSystemChecks, "New check entry...");
		select(item);
		CCombo type = (CCombo) env.mainRightSide.getControl("CTYPE");
		// Index 0 is the repository check. Its check data holds TYPE and CHECKINGAGENT separated
		// by semicolons.
		type.select(0);
		type.notifyListeners(SWT.Selection, new Event());
		click("SAVEBUTTON");

		RepoSystemCheck Check = RepoSystemCheck.get("DEFAULT", TimeStamp.getNowUTC()).get(0);
		assertEquals("REPOSITORY", AgentCommunication.getValueParm(Check.m_szCheckData, "TYPE", ";"));
		assertEquals(env.Agent.AgentName, AgentCommunication.getValueParm(Check.m_szCheckData, "CHECKINGAGENT", ";"));
		// After the save, the tree item shows the check's name instead of "New check entry...".
		assertEquals("Repository connectivity", item.getText());

		// the checking agent has a mail server: "Send a Mail:" opens the mail text with its default subject
		Button mail = (Button) env.mainRightSide.getControl("REPORTWITHMAIL_CHECK");
		// The option is enabled because the checking agent has a mail server.
		assertTrue(mail.isEnabled());
		String szSubject = env.Lang.GetText("DEFAULT_CHECK_MAIL_SUBJECT");
		// Queued before the box is ticked. Ticking opens the mail text, which shows the default
		// subject, gets a sender and a recipient, and is saved.
		DashboardStartTest.inDialog(env, "MAILTEXT", dialog -> {
			assertEquals(szSubject, ((Text) env.mainRightSide.getControl(dialog, "SUBJECT")).getText());
			((Text) env.mainRightSide.getControl(dialog, "SENDER")).setText("checks@localhost");
			((Text) env.mainRightSide.getControl(dialog, "RECIPIENT")).setText("admin@localhost");
			env.mainRightSide.fireClickListener(env.mainRightSide.getControl(dialog, "SAVE"));
		});
		mail.setSelection(true);
		mail.notifyListeners(SWT.Selection, new Event());
		click("SAVEBUTTON");
		Check = RepoSystemCheck.get("DEFAULT", TimeStamp.getNowUTC()).get(0);
		// REPORTWITHMAIL holds all mail settings as one value whose parts are separated by #.
		String szMail = AgentCommunication.getValueParm(Check.m_szCheckData, "REPORTWITHMAIL", ";");
		assertEquals("admin@localhost", AgentCommunication.getValueParm(szMail, "RECIPIENT", "#"));
		assertEquals(szSubject, AgentCommunication.getValueParm(szMail, "SUBJECT", "#"));

		// what the menu's Delete runs after its question (a message box)
		assertEquals(0, RepoSystemCheck.change(Check, null, false, true).m_nRc);
		assertEquals(0, RepoSystemCheck.get("DEFAULT", TimeStamp.getNowUTC()).size());
	}

	@Test
	public void systemCheckLogShowsTheFirstEntryOnRefresh()
	{
		select(expand(leftSide.itemSystemChecks, "New check entry..."));
		CCombo type = (CCombo) env.mainRightSide.getControl("CTYPE");
		type.select(0);
		type.notifyListeners(SWT.Selection, new Event());
		click("SAVEBUTTON");
		Table entries = (Table) env.mainRightSide.getControl("ENTRIES");
		// A new check has no log entries yet.
		assertEquals(0, entries.getItemCount());

		// the agent logs a problem of the check, then the view is refreshed
		RepoSystemCheck Check = RepoSystemCheck.get("DEFAULT", TimeStamp.getNowUTC()).get(0);
		assertEquals(0, RepoSystemCheckLog.change(null, new RepoSystemCheckLog(Check.m_nCheckId, TimeStamp.getNowUTC(), "", 8, "Repository not reachable"),
				false, true).m_nRc);
		// Refresh sent to the right view reloads the log into the existing table, so the same
		// Table object now has the row.
		env.mainRightSide.sendNotifyToDialog(env.mainRightSide.rightView, "Refresh");
		assertEquals(1, entries.getItemCount());
		// Column 2 of an entry holds its message text.
		assertEquals("Repository not reachable", entries.getItem(0).getText(2));
	}

	@Test
	public void todOfATimestampTakesItsMilliseconds()
	{
		// as a Db2 process takes the start point that the timestamp chooser gives
		assertEquals("7D91048BCA3E8000", TimeStamp.getTODFromTimeStamp("1970-01-01-00.00.00.001000"));
	}
}
