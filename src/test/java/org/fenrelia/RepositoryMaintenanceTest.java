package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.rap.rwt.testfixture.TestContext;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/** The repository's consistency check and the removal of expired objects, as their dialogs run them. */
public class RepositoryMaintenanceTest
{
	@Rule
	public TestContext context = new TestContext();

	private StandinAgent agent;
	private Environment env;

	@Before
	public void setUp() throws Exception
	{
		agent = StandinAgent.start(ExportTest.GROUP, true);
		env = agent.env;
		agent.openDisplay();
	}

	@After
	public void tearDown() throws Exception
	{
		agent.stop();
	}

	@Test
	public void consistencyCheckFindsALinkageWithoutInputFieldAndDeletesIt()
	{
		String G = ExportTest.GROUP;
		assertEquals(0, RepoReplicationLinkage.change(null, new RepoReplicationLinkage(G, "POSTGRESQL", "orders", "T1", "orders", "gone", "id",
				Dashboard.ValidFrom, Dashboard.ValidFrom, Dashboard.ValidUntil, Dashboard.ValidUntil, "", 0, "", "", "", "", 1, ""), false, true).m_nRc);

		// the user reads the problems, picks the deletion of the linkage wherever it is offered, starts the correction and closes
		List<String> Problems = new ArrayList<String>();
		DashboardStartTest.inDialog(env, "TABLE_RESULT", dialog -> {
			Table result = (Table) env.mainRightSide.getControl(dialog, "TABLE_RESULT");
			for (TableItem item : result.getItems())
				Problems.add(item.getText(0));
			for (Control combo : result.getChildren())
				((CCombo) combo).select(((CCombo) combo).indexOf("Delete replication linkage"));
			((Button) env.mainRightSide.getControl(dialog, "CREATE_BACKUP")).setSelection(false);
			DashboardStartTest.click(env.mainRightSide.getControl(dialog, "SCAN_OR_CORRECT"));
			DashboardStartTest.click(env.mainRightSide.getControl(dialog, "CLOSE"));
		});
		new RepoConsistencyCheck().showRepositoryConsistencyCheck();

		assertTrue(Problems.toString(), Problems.contains("No input field exists for replication linkage " + G + ".POSTGRESQL.orders.gone - " + G + ".T1.orders.id."));
		assertEquals(0, RepoReplicationLinkage.get(G, "", "", "", "", "", "", "", "").size());
	}

	@Test
	public void consistencyCheckReportsAnOverlapOfOutputTargetsAndStillRunsTheOtherChecks()
	{
		String G = ExportTest.GROUP;
		ExportTest.storeTarget("T1", "POSTGRESQL", 0);
		assertEquals(0, RepoOutputTarget.change(null, new RepoOutputTarget(G, "T1", "2020-01-01-00.00.00.000000", Dashboard.ValidUntil, "", "STANDIN", "POSTGRESQL",
				"", 0, "", "", 0, ""), false, true, false).m_nRc);
		assertEquals(0, RepoReplicationLinkage.change(null, new RepoReplicationLinkage(G, "POSTGRESQL", "orders", "T1", "orders", "gone", "id",
				Dashboard.ValidFrom, Dashboard.ValidFrom, Dashboard.ValidUntil, Dashboard.ValidUntil, "", 0, "", "", "", "", 1, ""), false, true).m_nRc);

		// the user reads the problems and closes
		List<String> Problems = new ArrayList<String>();
		DashboardStartTest.inDialog(env, "TABLE_RESULT", dialog -> {
			for (TableItem item : ((Table) env.mainRightSide.getControl(dialog, "TABLE_RESULT")).getItems())
				Problems.add(item.getText(0));
			DashboardStartTest.click(env.mainRightSide.getControl(dialog, "CLOSE"));
		});
		new RepoConsistencyCheck().showRepositoryConsistencyCheck();

		assertTrue(Problems.toString(), Problems.contains("An overlap exists in the validity period of output target " + G + ".T1."));
		assertTrue(Problems.toString(), Problems.contains("No input field exists for replication linkage " + G + ".POSTGRESQL.orders.gone - " + G + ".T1.orders.id."));
	}

	@Test
	public void removalOfExpiredObjectsDeletesAnExpiredInputTableAndKeepsAValidOne()
	{
		String G = ExportTest.GROUP;
		assertEquals(0, RepoInputTable.change(null, new RepoInputTable(G, "POSTGRESQL", "old", Dashboard.ValidFrom, "2020-01-31-23.59.59.999999"), false, true).m_nRc);
		assertEquals(0, RepoInputTable.change(null, new RepoInputTable(G, "POSTGRESQL", "new", Dashboard.ValidFrom, Dashboard.ValidUntil), false, true).m_nRc);

		// the user selects the replication objects (expired until today), starts and closes; the notice at the end is a
		// blocking message box, which the test fixture cannot open
		DashboardStartTest.inDialog(env, "START", dialog -> {
			((Button) env.mainRightSide.getControl(dialog, "SELECTION_REPLOBJECTS")).setSelection(true);
			assertThrows(UnsupportedOperationException.class, () -> DashboardStartTest.click(env.mainRightSide.getControl(dialog, "START")));
			DashboardStartTest.click(env.mainRightSide.getControl(dialog, "CLOSE"));
		});
		new RepoClean().showRepositoryClean();

		assertEquals(0, RepoInputTable.get(G, "POSTGRESQL", "old", "").size());
		assertEquals(1, RepoInputTable.get(G, "POSTGRESQL", "new", "").size());
	}
}
