/*
 * Goes through the /Import entry point page by page as a user would. Each test starts its own
 * agent, opens the page, sets controls and fires their listeners, presses Next through the pages,
 * and presses Finish. It then reads the stored input tables and fields back from the repository.
 * The data-source tests create a scratch schema or database, named from the agent's schema, on
 * live servers and always drop it in finally; the COBOL test also makes an output target on a
 * second pass through the page.
 */
package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.rap.rwt.testfixture.TestContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * The import wizard of the page /Import as the user goes through its pages: the catalog tables of a PostgreSQL and of a
 * MariaDB data source, and a COBOL copybook on the agent, stored as input tables with their fields.
 */
public class ImportWizardTest
{
	private static final String G = ExportTest.GROUP;
	/**
	 * Connection strings of the data sources, in the form each agent call and data-source row
	 * expects.
	 */
	private static final String PG = "host=127.0.0.1;port=5432;dbname=postgres;user=postgres;";
	private static final String MARIADB = "SERVER=127.0.0.1:3306;UID=root;PWD=;";

	@Rule
	public TestContext context = new TestContext();

	private StandinAgent agent;
	private String szScratch;
	/**
	 * Replaced by every call to open; press and the control lookups use the current page.
	 */
	private Composite page;
	private RightSide wizard;

	@Before
	public void setUp() throws Exception
	{
		// A new agent for each test, so that repository rows and licence state never carry over
		// between tests.
		agent = StandinAgent.start(G, true);
		szScratch = agent.schema + "src";
		agent.openDisplay();
		agent.colourScreens();
	}

	@After
	public void tearDown() throws Exception
	{
		// Licence info is reset before the agent stops, since the tests confirm features
		// themselves.
		agent.env.Agent.resetLicenseInfo();
		agent.stop();
	}

	/** The page /Import with its parameters (name, value pairs). */
	private void open(String... parameters)
	{
		// open must come before press, fields or control lookups; the wizard is the environment's
		// main right side that createContents filled.
		page = agent.openPage(context, parameters);
		new EntryPointImport().createContents(page);
		wizard = Dashboard.getEnvironment().mainRightSide;
	}

	/** The user presses a button of the wizard once its page is complete (the page's timers have run). */
	private void press(String szButton) throws InterruptedException
	{
		// The short sleep and the drained event queue let the page's timers finish before the
		// click.
		Thread.sleep(100);
		while (page.getDisplay().readAndDispatch())
			;
		DashboardStartTest.click(wizard.getControl(page, szButton));
	}

	/** Finish; the notice of the import's end is a blocking message box, which the test fixture cannot open. */
	private void finish()
	{
		assertThrows(UnsupportedOperationException.class, () -> press("BUTTON_FINISH"));
	}

	/** The fields of the stored input table as name, type and length. */
	private String fields(String szType, String szName)
	{
		// The fields are read for the validity range of the table that is valid now.
		RepoInputTable Table = RepoInputTable.get(G, szType, szName, TimeStamp.getNowUTC()).get(0);
		List<String> Fields = new ArrayList<String>();
		for (RepoInputField Field : RepoInputField.get(G, szType, szName, 0, "", Table.m_szValidFrom, Table.m_szValidUntil))
			Fields.add(Field.m_szFieldName + " " + Field.m_nFieldType + " " + Field.m_nFieldLen);
		return Fields.toString();
	}

	/** The import of a data source (/Import?DataSource=...): the user checks the scratch schema in the tree szTree. */
	private void importScratchTablesOf(String szType, String szConnection, String szTree) throws Exception
	{
		assertEquals(0, RepoDataSource.change(null, new RepoDataSource(G, szType, "SRC", Dashboard.ValidFrom, Dashboard.ValidUntil, "",
				agent.env.Agent.AgentName, szConnection), false, true).m_nRc);
		// Opens the page as /Import?DataSource=SRC, for the data source stored just above.
		open("DataSource", "SRC");
		press("BUTTON_NEXT"); // input objects
		Tree tree = (Tree) wizard.getControl(page, szTree);
		Event e = new Event();
		e.detail = SWT.CHECK;
		for (TreeItem item : tree.getItems())
		{
			// Takes the last tree item whose text starts with the scratch name.
			if (item.getText().startsWith(szScratch))
				e.item = item;
		}
		((TreeItem) e.item).setChecked(true);
		tree.notifyListeners(SWT.Selection, e);
		press("BUTTON_NEXT"); // its tables
		press("BUTTON_NEXT"); // the standard CCSIDs
		finish();
	}

	@Test
	public void postgreSQLTableOfADataSourceIsImported() throws Exception
	{
		// captured (REPLICA IDENTITY FULL): the wizard asks nothing about the capture flag
		assertNotNull(agent.env.Agent.sendPostgreSQLSQL(PG, "CREATE SCHEMA " + szScratch + "; CREATE TABLE " + szScratch
				+ ".orders (id integer PRIMARY KEY, label varchar(20)); ALTER TABLE " + szScratch + ".orders REPLICA IDENTITY FULL", 0, null));
		try
		{
			importScratchTablesOf("POSTGRESQL", PG, "TREE_POSTGRESQL_TABLES");
			// The stored name is database.schema.table.
			assertEquals("[id 496 4, label 449 20]", fields("POSTGRESQL", "postgres." + szScratch + ".orders"));
		}
		finally
		{
			agent.env.Agent.sendPostgreSQLSQL(PG, "DROP SCHEMA " + szScratch + " CASCADE", 0, null);
		}
	}

	@Test
	public void mariaDBTableOfADataSourceIsImported() throws Exception
	{
		assertNotNull(agent.env.Agent.sendMariaDBSQL(MARIADB, "CREATE DATABASE " + szScratch, 0, null));
		try
		{
			assertNotNull(agent.env.Agent.sendMariaDBSQL(MARIADB, "CREATE TABLE " + szScratch + ".orders (id int PRIMARY KEY, label varchar(20))", 0, null));
			importScratchTablesOf("MARIADB", MARIADB, "TREE_MARIADB_TABLES");
			// MariaDB types are stored with the offset 6000
			assertEquals("[id 6496 4, label 6449 20]", fields("MARIADB", szScratch + ".orders"));
		}
		finally
		{
			agent.env.Agent.sendMariaDBSQL(MARIADB, "DROP DATABASE " + szScratch, 0, null);
		}
	}

	@Test
	public void cobolCopybookOnTheAgentIsImported() throws Exception
	{
		// the agent as the dashboard knows it, with the copybook in its folder
		assertEquals(0, RepoAgent.change(null, new RepoAgent(G, agent.env.Agent.AgentName, Dashboard.ValidFrom, Dashboard.ValidUntil, "",
				"127.0.0.1:" + agent.server.getPort(), "Linux", "N", "", "N", "NOUSER", "NOPWD"), false, true).m_nRc);
		Files.write(new File(agent.workDir, "ORDERS.cpy").toPath(), ("       01  ORDER-REC.\r\n           05  ORDER-ID      PIC 9(6).\r\n"
				+ "           05  ORDER-NAME    PIC X(20).\r\n           05  AMOUNT        PIC S9(7)V99 COMP-3.\r\n").getBytes());
		open();
		// a file as source is licensed (sequential files): confirmed here, as the page's licence check (which drops it) has run
		StandinAgent.confirm("s_Features", AgentCommunication.FEATURE_PSPDS_INPUT);
		press("BUTTON_NEXT"); // input objects

		((Button) wizard.getControl(page, "CHECK_IMPORT_SOURCE_DATASOURCE")).setSelection(false);
		Button file = (Button) wizard.getControl(page, "CHECK_IMPORT_SOURCE_FILE");
		file.setSelection(true);
		file.notifyListeners(SWT.Selection, new Event());
		CCombo agents = (CCombo) wizard.getControl(page, "COMBO_IMPORT_SOURCE_AGENTS");
		agents.select(agents.indexOf(agent.env.Agent.AgentName));
		agents.notifyListeners(SWT.Selection, new Event());
		((Text) wizard.getControl(page, "EDIT_IMPORT_SOURCE_FILE")).setText("ORDERS.cpy");
		press("BUTTON_NEXT"); // the file
		press("BUTTON_NEXT"); // the agent of the data
		((Text) wizard.getControl(page, "EDIT_BINDTO_PC_FILE")).setText("/data/orders.dat");
		press("BUTTON_NEXT"); // the data file
		press("BUTTON_NEXT"); // no key
		press("BUTTON_NEXT"); // fields not nullable
		press("BUTTON_NEXT"); // the standard CCSIDs
		finish();

		// Hyphens become underscores, and AMOUNT S9(7)V99 gets length 9, which is 7 + 2 digits.
		assertEquals("[ORDER_ID 2000 6, ORDER_NAME 2452 20, AMOUNT 2484 9]", fields("FILE", "orders.dat"));

		// output objects: a target made with "New output target..." on the page, which has no tree, is selected there
		open();
		((Button) wizard.getControl(page, "RADIO_CREATE_INPUT")).setSelection(false);
		Button output = (Button) wizard.getControl(page, "RADIO_CREATE_OUTPUT");
		output.setSelection(true);
		output.notifyListeners(SWT.Selection, new Event());
		press("BUTTON_NEXT"); // the output target
		// The licence check of the output-target page has run by now, so the PostgreSQL feature is
		// confirmed here.
		StandinAgent.confirm("s_Features", AgentCommunication.FEATURE_POSTGRESQL_UPDATE);
		// The answers for the new target dialog are prepared before the button opens it;
		// SAVEBUTTON is pressed after NAME, AGENT, TYPE and DSN are filled.
		SourceTargetItemsTest.answer("SAVEBUTTON", "NAME", "NEWOT", "AGENT", agent.env.Agent.AgentName, "TYPE", "Connection to PostgreSQL", "DSN",
				"host=127.0.0.1;port=5432;dbname=postgres;");
		DashboardStartTest.click(wizard.getControl(page, "BUTTON_OUTPUTTARGET_NEWOUTPUTTARGET"));
		// The new target is selected in the combo and stored once in the repository.
		assertEquals("NEWOT", ((CCombo) wizard.getControl(page, "COMBO_OUTPUTTARGET")).getText());
		assertEquals(1, RepoOutputTarget.get(G, "NEWOT", TimeStamp.getNowUTC()).size());
	}
}
