/*
 * Creates data sources and output targets through their page forms, runs each job of the left-side
 * tree's context menu on them, and checks the repository after every step. One StandinAgent serves
 * the whole class, so objects stored by one test remain for the next. The group G2 and an agent
 * row for the running agent are stored once in setUp. A dialog is answered by queuing answer
 * before the menu call, because the job opens its dialog inside that call. Licence features added
 * with confirm are cleared after each test.
 */
package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.eclipse.rap.rwt.testfixture.TestContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

/**
 * Data sources and output targets: the /DataSource and /OutputTarget pages' form for a new one, and the jobs of the
 * tree's context menu (save as, rename, copy to group, validity, delete), against the stand-in agent.
 */
public class SourceTargetItemsTest
{
	/**
	 * Shared with ExportTest, so helpers from there store into the same group.
	 */
	static final String GROUP = ExportTest.GROUP;
	/**
	 * Static, because one agent and one repository serve all tests of the class.
	 */
	private static StandinAgent agent;
	private static Environment env;

	@Rule
	public TestContext context = new TestContext();

	@BeforeClass
	public static void setUp() throws Exception
	{
		agent = StandinAgent.start(GROUP, true);
		env = agent.env;
		// G2 is the group that the copy-to-group jobs below copy into.
		assertEquals(0, RepoGroup.change(null, new RepoGroup("G2", Dashboard.ValidFrom, Dashboard.ValidUntil, ""), false, true).m_nRc);
		// Registers the running agent under its own name and with the port it listens on, so the
		// forms can offer it.
		assertEquals(0, RepoAgent.change(null, new RepoAgent("DEFAULT", env.Agent.AgentName, Dashboard.ValidFrom, Dashboard.ValidUntil, "",
				"127.0.0.1:" + env.iAgentPort, "LUW", "false", "", "Y", "", ""), false, true).m_nRc);
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		agent.stop();
	}

	@Before
	public void openDisplay()
	{
		// A new display and right side for every test, since the TestContext rule gives each test
		// a new context.
		agent.openDisplay();
	}

	@After
	public void dropFeatures()
	{
		// Drops the features that confirm added, so no licence carries over into the next test.
		env.Agent.resetLicenseInfo();
	}

	/**
	 * Answers the next dialog that has the push szPush: sets the controls (id, value pairs), then pushes it; closes the
	 * dialog after 5 s without that push, so that the test fails instead of waiting for ever.
	 */
	static void answer(String szPush, String... Values)
	{
		Environment env = Dashboard.getEnvironment();
		// Runs on the UI thread once it processes events, which happens while the job's dialog is
		// open.
		env.mainDisplay.asyncExec(new Runnable()
		{
			// 500 tries 10 ms apart make the 5 s limit: 500 × 10 ms = 5000 ms.
			int nTries = 500;

			public void run()
			{
				// Looked up again on each try, in whichever dialog is active at that moment.
				Control push = env.mainRightSide.getControl(env.ActiveDialog, szPush);
				// The counter is decremented before the test, so the 500th try without the push
				// falls through to disposing the dialog.
				if (push == null && --nTries > 0)
					env.mainDisplay.timerExec(10, this);
				else if (push == null && env.ActiveDialog != null)
					env.ActiveDialog.getShell().dispose();
				else if (push != null)
				{
					// Values are id, value pairs. An odd count throws
					// ArrayIndexOutOfBoundsException on the last id.
					for (int i = 0; i < Values.length; i += 2)
						env.mainRightSide.setContentForControl(env.ActiveDialog, Values[i], Values[i + 1]);
					// Calls the push's click listener directly; no mouse event is posted.
					env.mainRightSide.fireClickListener(push);
				}
			}
		});
	}

	/** Selects item and picks the entry of the tree's context menu whose data or text is szAction. */
	static void menu(LeftSide leftSide, TreeItem item, String szAction)
	{
		leftSide.tree.setSelection(item);
		// The Show event is sent, as opening the menu would send it, after the selection is set,
		// so the entries reflect the selected item.
		leftSide.tree.getMenu().notifyListeners(SWT.Show, new Event());
		for (MenuItem entry : leftSide.tree.getMenu().getItems())
		{
			// An entry with a submenu is searched through its sub-items, otherwise the entry
			// itself. That is how a group name such as G2 is found inside a submenu.
			for (MenuItem sub : entry.getMenu() != null ? entry.getMenu().getItems() : new MenuItem[] { entry })
			{
				if (szAction.equals(sub.getData()) || szAction.equals(sub.getText()))
				{
					sub.notifyListeners(SWT.Selection, new Event());
					return;
				}
			}
		}
		// No matching entry fails the test and names the item.
		throw new AssertionError(szAction + " not in the menu of " + item.getText());
	}

	/** The item below parent whose text is szText. */
	static TreeItem item(TreeItem parent, String szText)
	{
		for (TreeItem child : parent.getItems())
		{
			// The first child with exactly this text wins.
			if (child.getText().equals(szText))
				return child;
		}
		throw new AssertionError(szText + " not below " + parent.getText());
	}

	/**
	 * The /DataSource page's form for Action=new, filled from the database's address given to the page (127.0.0.1, szPort,
	 * szDatabase): pushes its Add and returns the source stored.
	 */
	private RepoDataSource storedByThePage(String szName, String szType, String szPort, String szDatabase) throws Exception
	{
		// The source form colours its images, which needs what colourScreens adds to openDisplay.
		agent.colourScreens();
		// The startup parameters, as the browser would pass them to the page.
		Composite page = agent.openPage(context, "Action", "new", "Name", szName, "Type", szType, "DatabaseHost", "127.0.0.1", "DatabasePort", szPort,
				"DatabaseName", szDatabase);
		new EntryPointDataSource().createContents(page);
		RightSide form = Dashboard.getEnvironment().mainRightSide;
		form.fireClickListener(form.getControl(page, "SAVEBUTTON"));
		// The agent's environment is made current again before the repository is read, in case the
		// page installed its own.
		agent.use();
		// get(0) fails the test if the page stored no source valid now.
		return RepoDataSource.get(GROUP, szType, szName, TimeStamp.getNowUTC()).get(0);
	}

	@Test
	public void dataSourceMadeByThePageIsSavedAsRenamedCopiedLimitedAndDeleted() throws Exception
	{
		RepoDataSource stored = storedByThePage("SRC", "POSTGRESQL", "5432", "postgres");
		assertEquals(env.Agent.AgentName, stored.m_szAgentName);
		// The string is built from host, port and database in that order, each written as
		// key=value;.
		assertEquals("host=127.0.0.1;port=5432;dbname=postgres;", stored.m_szConnectionString);

		// The licence the tree's jobs check; dropFeatures clears it after the test.
		StandinAgent.confirm("s_MainFeatures", AgentCommunication.FEATURE_BASE_FULL_LIC);
		// A new left side set on env, so the menu jobs work on this tree.
		LeftSide leftSide = env.mainLeftSide = new LeftSide(env.mainComposite, SWT.NONE);
		TreeItem sources = leftSide.itemDataSources;
		Event e = new Event();
		e.item = sources;
		// An Expand event on the data-sources node fills its children, which item() then searches.
		leftSide.tree.notifyListeners(SWT.Expand, e);
		Properties P1 = new Properties();
		P1.setProperty("Input_Source_Name", "SRC2");
		// P1 names SRC2 as its input before SRC2 exists; the rename below has to carry it along.
		assertEquals(0, RepoProcessDef.change(null, new RepoProcessDef(GROUP, "P1", Dashboard.ValidFrom, Dashboard.ValidUntil, P1), false, true).m_nRc);

		// Queued before the menu call, because the job's dialog opens inside that call.
		answer("OK", "NEWNAME", "SRC2");
		menu(leftSide, item(sources, "SRC"), "SAVEAS");
		assertEquals("SRC2", RepoDataSource.get(GROUP, "POSTGRESQL", "SRC2", TimeStamp.getNowUTC()).get(0).m_szSourceName);
		// Save as copies, so the original SRC remains.
		assertEquals(1, RepoDataSource.get(GROUP, "POSTGRESQL", "SRC", TimeStamp.getNowUTC()).size());

		// a rename takes the process definitions that read the source along
		answer("OK", "NEWNAME", "SRC3");
		menu(leftSide, item(sources, "SRC2"), "RENAME");
		// An empty type matches every type, so no SRC2 of any type may remain.
		assertEquals(0, RepoDataSource.get(GROUP, "", "SRC2", TimeStamp.getNowUTC()).size());
		assertEquals(1, RepoDataSource.get(GROUP, "POSTGRESQL", "SRC3", TimeStamp.getNowUTC()).size());
		assertEquals("SRC3", RepoProcessDef.get(GROUP, "P1", "Input_Source_Name", TimeStamp.getNowUTC()).get(0).m_Properties.getProperty("Input_Source_Name"));

		try
		{
			// The job ends with a message box, which throws UnsupportedOperationException here
			// after the copy is stored.
			menu(leftSide, item(sources, "SRC3"), "G2");
		}
		catch (UnsupportedOperationException expected)
		{
			// the closing message box: the test fixture opens none
		}
		assertEquals(stored.m_szConnectionString, RepoDataSource.get("G2", "POSTGRESQL", "SRC3", TimeStamp.getNowUTC()).get(0).m_szConnectionString);

		// valid until 2030, the rest of the time split off into a definition of its own
		answer("OK", "UNTIL", "2030-01-01-00.00.00.000000", "SPLIT", "true");
		menu(leftSide, item(sources, "SRC"), "VALIDITY");
		assertEquals("2030-01-01-00.00.00.000000", RepoDataSource.get(GROUP, "POSTGRESQL", "SRC", TimeStamp.getNowUTC()).get(0).m_szValidUntil);
		// Read at a time after UNTIL, the split-off definition starts one microsecond after the
		// first one ends.
		assertEquals("2030-01-01-00.00.00.000001", RepoDataSource.get(GROUP, "POSTGRESQL", "SRC", "2031-01-01-00.00.00.000000").get(0).m_szValidFrom);

		// deleting a referenced source deletes what refers to it
		answer("OK");
		menu(leftSide, item(sources, "SRC3"), "DELETE");
		assertEquals(0, RepoDataSource.get(GROUP, "", "SRC3", TimeStamp.getNowUTC()).size());
		// P1 refers to SRC3 since the rename, so deleting SRC3 removes it too.
		assertEquals(0, RepoProcessDef.get(GROUP, "P1", "", TimeStamp.getNowUTC()).size());
	}

	@Test
	public void outputTargetMadeByThePageIsSavedAsRenamedCopiedLimitedAndDeleted() throws Exception
	{
		// the /OutputTarget page's form for Action=new with its default options (quoted identifiers), below its licence
		// check (the stand-in agent confirms none, so the page itself offers no licensed type of target)
		StandinAgent.confirm("s_MainFeatures", AgentCommunication.FEATURE_BASE_FULL_LIC);
		// A second feature, for the PostgreSQL target type, on top of the base licence.
		StandinAgent.confirm("s_Features", AgentCommunication.FEATURE_POSTGRESQL_UPDATE);
		agent.openPage(context, "Type", "POSTGRESQL", "Agent", env.Agent.AgentName, "DatabaseHost", "127.0.0.1", "DatabasePort", "5432", "DatabaseName", "postgres");
		// Reads the startup parameters set just above into the Type, Agent and Connect properties
		// that newOutputTargetView takes.
		Properties ConnectionData = EntryPointDataSource.prepareConnectionData(true);
		RightSide form = env.mainRightSide;
		new OutputTargetItems().newOutputTargetView(form, form.rightView, "TGT", ConnectionData.getProperty("Type"), ConnectionData.getProperty("Agent"),
				ConnectionData.getProperty("Connect"), 0x8000);
		form.fireClickListener(form.getControl(form.rightView, "SAVEBUTTON"));
		// Only name and time identify a target, unlike a source, which also needs its type.
		RepoOutputTarget stored = RepoOutputTarget.get(GROUP, "TGT", TimeStamp.getNowUTC()).get(0);
		assertEquals("POSTGRESQL", stored.m_szTargetType);
		assertEquals(env.Agent.AgentName, stored.m_szAgentName);
		// Unlike a source's string, the target's also ends with registerasreplayer=N.
		assertEquals("host=127.0.0.1;port=5432;dbname=postgres;registerasreplayer=N;", stored.m_szConnectionString);
		assertEquals(0xa001, stored.m_nOutputFlags);

		// The tree is built after the target is stored, so its expansion lists TGT.
		LeftSide leftSide = env.mainLeftSide = new LeftSide(env.mainComposite, SWT.NONE);
		TreeItem targets = leftSide.itemOutputTargets;
		Event e = new Event();
		e.item = targets;
		leftSide.tree.notifyListeners(SWT.Expand, e);

		answer("OK", "NEWNAME", "TGT2");
		menu(leftSide, item(targets, "TGT"), "SAVEAS");
		assertEquals(1, RepoOutputTarget.get(GROUP, "TGT2", TimeStamp.getNowUTC()).size());
		assertEquals(1, RepoOutputTarget.get(GROUP, "TGT", TimeStamp.getNowUTC()).size());

		// a rename takes the target's tables along
		ExportTest.storeOutputTable("TGT2", "ORDERS", "", "", "", "ID", 496, 4, 0);
		answer("OK", "NEWNAME", "TGT3");
		menu(leftSide, item(targets, "TGT2"), "RENAME");
		assertEquals(0, RepoOutputTarget.get(GROUP, "TGT2", TimeStamp.getNowUTC()).size());
		assertEquals(1, RepoOutputTable.get(GROUP, "TGT3", "ORDERS", "").size());

		try
		{
			menu(leftSide, item(targets, "TGT3"), "G2");
		}
		catch (UnsupportedOperationException expected)
		{
			// the closing message box: the test fixture opens none
		}
		// The copy in G2 carries the original connection string.
		assertEquals(stored.m_szConnectionString, RepoOutputTarget.get("G2", "TGT3", TimeStamp.getNowUTC()).get(0).m_szConnectionString);

		answer("OK", "UNTIL", "2030-01-01-00.00.00.000000", "SPLIT", "true");
		menu(leftSide, item(targets, "TGT"), "VALIDITY");
		assertEquals("2030-01-01-00.00.00.000000", RepoOutputTarget.get(GROUP, "TGT", TimeStamp.getNowUTC()).get(0).m_szValidUntil);
		// As with sources, the split-off definition begins one microsecond after UNTIL.
		assertEquals("2030-01-01-00.00.00.000001", RepoOutputTarget.get(GROUP, "TGT", "2031-01-01-00.00.00.000000").get(0).m_szValidFrom);

		// deleting a referenced target deletes its tables
		answer("OK");
		menu(leftSide, item(targets, "TGT3"), "DELETE");
		assertEquals(0, RepoOutputTarget.get(GROUP, "TGT3", TimeStamp.getNowUTC()).size());
		// Empty filters select every table of TGT3, so 0 means the delete took them along.
		assertEquals(0, RepoOutputTable.get(GROUP, "TGT3", "", "").size());
	}

	@Test
	public void mongoDbSourceMadeByThePageIsStored() throws Exception
	{
		// the page's type MONGODB, as prepareConnectionData and the MongoDB process definitions name it, is preselected
		RepoDataSource stored = storedByThePage("M1", "MONGODB", "27017", "db1");
		// For MongoDB the string holds HOST, SERVER as host:port, and LDB for the database.
		assertEquals("HOST=127.0.0.1;SERVER=127.0.0.1:27017;LDB=db1;", stored.m_szConnectionString);
	}

	@Test
	public void db2SourceOnAZosAgentStartsWithDirectAccessAndIsStored() throws Exception
	{
		// the form for a new Db2 data source on a z/OS agent starts with "Direct DB2 access" checked, so a subsystem name is
		// taken as it is (the stand-in agent knows no DRDA string)
		assertEquals(0, RepoAgent.change(null, new RepoAgent("DEFAULT", "ZOS", Dashboard.ValidFrom, Dashboard.ValidUntil, "",
				"127.0.0.1:" + env.iAgentPort, "z/OS", "false", "", "Y", "", ""), false, true).m_nRc);
		StandinAgent.confirm("s_MainFeatures", AgentCommunication.FEATURE_BASE_FULL_LIC);
		RightSide form = env.mainRightSide;
		// Opens the form straight into the right view, without a page start.
		new DataSourceItems().newDataSourceView(form, form.rightView, null, "ZSRC", "DB2", "ZOS", "", "");
		Button direct = (Button) form.getControl(form.rightView, "SPECIALCHECK");
		// The direct-access box must be both shown and checked from the start.
		assertTrue(direct.getVisible() && direct.getSelection());
		// A subsystem-style value, which direct access takes as it is.
		form.setContentForControl(form.rightView, "DSN", "DATABASE=DSN1;");
		// Save must already be enabled with only the DSN entered.
		assertTrue(form.getControl(form.rightView, "SAVEBUTTON").getEnabled());
		form.fireClickListener(form.getControl(form.rightView, "SAVEBUTTON"));
		assertEquals("ZOS", RepoDataSource.get(GROUP, "DB2", "ZSRC", TimeStamp.getNowUTC()).get(0).m_szAgentName);
	}
}
