/*
 * Drives the dashboard's agent tree through one PostgreSQL data source from start to end. A schema
 * of its own with a two-row table is made over JDBC. The test then registers the database as a
 * source, browses to the table, runs SQL against it and imports its metadata, checking each step
 * in the repository or in the right side's controls. The StandinAgent started once for the class
 * supplies the Environment that every helper shares. expand and select fire the SWT events the
 * tree's listeners react to, shown finds what the right side then displays, and the features
 * confirmed in a test are reset after it.
 */
package org.fenrelia;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.UUID;

import org.eclipse.rap.rwt.testfixture.TestContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

/** The Databases branch of an agent in the dashboard tree, against the stand-in agent and a PostgreSQL schema of the test. */
public class AgentDatabasesTest
{
	/**
	 * Started once for the class; its env is what the helpers and the test read and change.
	 */
	private static StandinAgent agent;
	private static Environment env;

	@Rule
	public TestContext context = new TestContext();

	@BeforeClass
	public static void setUp() throws Exception
	{
		// Started for ExportTest.GROUP, which is also the group every repository lookup below
		// queries.
		agent = StandinAgent.start(ExportTest.GROUP, true);
		env = agent.env;
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		agent.stop();
	}

	@After
	public void dropFeatures()
	{
		// Runs after every test, so features confirmed in one test do not carry into the next.
		env.Agent.resetLicenseInfo();
	}

	/** Expands item as a click on its arrow does and gives its child szChild. */
	private static TreeItem expand(TreeItem item, String szChild)
	{
		// The Expand event carries the item, and the tree's listener fills that item's children,
		// so the child can only be looked up after the event.
		Event e = new Event();
		e.item = item;
		env.mainLeftSide.tree.notifyListeners(SWT.Expand, e);
		return SourceTargetItemsTest.item(item, szChild);
	}

	/** Selects item as a click on it does. */
	private static void select(TreeItem item)
	{
		// The Selection event carries no item, so the tree's selection has to be set first for the
		// listener to see what was chosen.
		env.mainLeftSide.tree.setSelection(item);
		env.mainLeftSide.tree.notifyListeners(SWT.Selection, new Event());
	}

	/** The first control of this class on the right side (with this tool tip, if given). */
	private static Control shown(Class<?> type, String szToolTip)
	{
		// Only the direct children of rightView are searched, and the first match by type wins.
		// The tool tip, when given, must match exactly. A missing control throws AssertionError,
		// so the test fails with the type and tool tip named.
		for (Control control : env.mainRightSide.rightView.getChildren())
		{
			if (type.isInstance(control) && (szToolTip == null || szToolTip.equals(control.getToolTipText())))
				return control;
		}
		throw new AssertionError(type.getSimpleName() + " " + szToolTip + " not shown");
	}

	@Test
	public void postgreSqlDatabaseIsRegisteredBrowsedQueriedAndImported() throws Exception
	{
		// Eight characters of a random UUID give each run a schema of its own, and the DROP in
		// finally removes only that schema.
		String szSchema = "agentdb_" + UUID.randomUUID().toString().substring(0, 8);
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
				Statement statement = connection.createStatement())
		{
			// Created before the inner try, so its finally drops only a schema that exists.
			statement.execute("CREATE SCHEMA " + szSchema);
			try
			{
				statement.execute("CREATE TABLE " + szSchema + ".orders (id integer PRIMARY KEY, note varchar(30))");
				statement.execute("ALTER TABLE " + szSchema + ".orders REPLICA IDENTITY FULL");	// captured: the import asks nothing
				// One prepared statement is reused for both rows, (1, "first") and (2, "second");
				// id 2 is the row the assertions below expect as "second".
				PreparedStatement insert = connection.prepareStatement("INSERT INTO " + szSchema + ".orders VALUES (?, ?)");
				for (Object[] Row : new Object[][] { { 1, "first" }, { 2, "second" } })
				{
					insert.setInt(1, (Integer) Row[0]);
					insert.setString(2, (String) Row[1]);
					insert.execute();
				}

				agent.openDisplay();
				agent.colourScreens();
				// the Agents branch and its PostgreSQL databases are licensed: confirmed here as a licence check would
				StandinAgent.confirm("s_MainFeatures", AgentCommunication.FEATURE_BASE_FULL_LIC, AgentCommunication.FEATURE_POSTGRESQL);
				// A new LeftSide is built only after the features are confirmed, so the tree it
				// builds has the Agents branch and its PostgreSQL databases.
				env.mainLeftSide = new LeftSide(env.mainComposite, SWT.NONE);
				// Three expansions in turn: the agent's own item, then Databases, then PostgreSQL.
				TreeItem postgreSql = expand(expand(expand(env.mainLeftSide.itemAgents, env.Agent.AgentName), "Databases"), "PostgreSQL");

				// registered as a data source of the agent
				SourceTargetItemsTest.answer("SAVEBUTTON", "NAME", "PGDB", "DSN", "host=127.0.0.1;port=5432;dbname=postgres;user=postgres;");
				// The answers are given before this selection, because selecting the item opens
				// the form that takes them.
				select(expand(postgreSql, "New PostgreSQL connection"));
				// Checks that the data source named PGDB was stored for this agent.
				assertEquals(env.Agent.AgentName, RepoDataSource.get(ExportTest.GROUP, "POSTGRESQL", "PGDB", TimeStamp.getNowUTC()).get(0).m_szAgentName);
				// The tree shows the new database with " (Source)" after its name.
				TreeItem database = SourceTargetItemsTest.item(postgreSql, "PGDB (Source)");
				TreeItem orders = expand(expand(database, szSchema), "orders");

				// its rows shown
				select(orders);
				Table rows = (Table) shown(Table.class, null);
				// Row 1 is id 2 in insertion order, and column 1 is note, so it reads "second".
				assertEquals(2, rows.getItemCount());
				assertEquals("second", rows.getItem(1).getText(1));

				// SQL run against it
				select(database);
				((Text) env.mainRightSide.getControl("SQL")).setText("SELECT note FROM " + szSchema + ".orders ORDER BY id DESC");
				// The Run button is found by its tool tip in the current language, as env.Lang
				// gives it.
				env.mainRightSide.fireClickListener(shown(CLabel.class, env.Lang.GetText("Run SQL Statement")));
				Table result = (Table) env.mainRightSide.getControl("SQLTABLE");
				// ORDER BY id DESC puts id 2 first, and note is the only column selected, so row
				// 0, column 0 is "second".
				assertEquals(2, result.getItemCount());
				assertEquals("second", result.getItem(0).getText(0));

				// its metadata imported through the import wizard: Next through its pages, then Finish (Cancel after 5 s)
				env.mainDisplay.asyncExec(new Runnable()
				{
					// 500 polls with the 10 ms timer below give about 5 s before Cancel is
					// clicked.
					int nTries = 500;

					public void run()
					{
						Control finish = env.mainRightSide.getControl(env.ActiveDialog, "BUTTON_FINISH");
						// Until the wizard is open, finish is null and the runnable only
						// reschedules itself. Once Finish is enabled it is clicked; after 500
						// polls without that, Cancel is clicked instead.
						if (finish != null && (finish.isEnabled() || --nTries == 0))
							env.mainRightSide.fireClickListener(finish.isEnabled() ? finish : env.mainRightSide.getControl(env.ActiveDialog, "BUTTON_CANCEL"));
						else
						{
							if (finish != null)
								env.mainRightSide.fireClickListener(env.mainRightSide.getControl(env.ActiveDialog, "BUTTON_NEXT"));
							// Rescheduling this same object keeps nTries counting down across the
							// polls.
							env.mainDisplay.timerExec(10, this);
						}
					}
				});
				// The runnable is already queued, so it runs from the display's queue once the
				// wizard's dialog is open and processes events.
				try
				{
					SourceTargetItemsTest.menu(env.mainLeftSide, orders, "DOIMPORT");
				}
				catch (UnsupportedOperationException expected)
				{
					// the closing message box: the test fixture opens none
				}
				// The imported table is named database.schema.table.
				RepoInputTable imported = RepoInputTable.get(ExportTest.GROUP, "POSTGRESQL", "postgres." + szSchema + ".orders", TimeStamp.getNowUTC()).get(0);
				// Field number 2 is the table's second column, note.
				assertEquals("note", RepoInputField.get(ExportTest.GROUP, "POSTGRESQL", imported.m_szSourceName, 2, "", imported.m_szValidFrom,
						imported.m_szValidUntil).get(0).m_szFieldName);
			}
			finally
			{
				// CASCADE drops the table together with the schema. This runs in finally, so it
				// also runs when an assertion fails.
				statement.execute("DROP SCHEMA " + szSchema + " CASCADE");
			}
		}
	}
}
