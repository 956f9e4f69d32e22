/*
 * Starts the /RDRS entry point against a StandinAgent whose environment serves as
 * Dashboard.mainEnv. It checks which top-level tree branches appear as licence features are
 * confirmed, and that preferences changed in the settings dialog reach both the session's
 * Environment and the RWT setting store. setUp opens the agent's display before any dashboard is
 * built. tearDown resets the licence, disconnects the session's own agent connection and clears
 * mainEnv, so the next test starts without this agent. The helpers click and inDialog drive
 * widgets by sending events, and DefinitionItemsTest reuses them.
 */
package org.fenrelia;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.internal.service.UISessionImpl;
import org.eclipse.rap.rwt.service.SettingStore;
import org.eclipse.rap.rwt.testfixture.TestContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/** The start of /RDRS through its entry point: the tree as the licence allows it, and the preferences a session keeps. */
public class DashboardStartTest
{
	@Rule
	public TestContext context = new TestContext();

	private StandinAgent agent;
	private Environment session;

	@Before
	public void setUp() throws Exception
	{
		agent = StandinAgent.start("DEFAULT", true);
		agent.openDisplay();
		agent.colourScreens();
		Dashboard.mainEnv = agent.env; // the settings: this agent
	}

	@After
	public void tearDown() throws Exception
	{
		// Features that a test confirms are reset here, so the next test starts again from an
		// unconfirmed licence, as the first tree assertion expects.
		agent.env.Agent.resetLicenseInfo();
		// session is only set once startDashboard has run, and its Agent may be null, so both are
		// checked before disconnecting.
		if (session != null && session.Agent != null)
			session.Agent.disconnectAgent(true);
		Dashboard.mainEnv = null;
		agent.stop();
	}

	/** A click of the left button on a push. */
	static void click(Control push)
	{
		// Button 1 is the left button. Only MouseDown is sent, so a control that reacts to MouseUp
		// needs its own event (see the SETTINGS push below).
		Event e = new Event();
		e.button = 1;
		push.notifyListeners(SWT.MouseDown, e);
	}

	/** What the user does in the dialog with control szId, once the waiting program shows it (within 30 seconds). */
	static void inDialog(Environment env, String szId, Consumer<Composite> user)
	{
		// The deadline is fixed once. Each run that does not find the dialog queues the same
		// Runnable on the display again, so the user's action happens only after the code under
		// test has opened the dialog, even if opening it blocks the caller.
		long lGiveUp = System.currentTimeMillis() + 30000;
		env.mainDisplay.asyncExec(new Runnable()
		{
			public void run()
			{
				Composite dialog = env.ActiveDialog;
				// A dialog counts only when it is the environment's active one, is not disposed
				// and holds a control with id szId. Past the deadline the AssertionError is thrown
				// inside the display's event loop.
				if (dialog != null && !dialog.isDisposed() && env.mainRightSide.getControl(dialog, szId) != null)
					user.accept(dialog);
				else if (System.currentTimeMillis() < lGiveUp)
					env.mainDisplay.asyncExec(this);
				else
					throw new AssertionError("No dialog shows " + szId);
			}
		});
	}

	/** Opens /RDRS; its environment. */
	private Environment startDashboard()
	{
		// The entry point sets up the session's Environment, which getEnvironment then returns.
		// The field keeps it for the assertions and for tearDown.
		new EntryPointDashboard().createContents(new Composite(agent.env.mainShell, SWT.NONE));
		return session = Dashboard.getEnvironment();
	}

	private List<String> branches()
	{
		List<String> texts = new ArrayList<String>();
		for (TreeItem item : session.mainLeftSide.tree.getItems())
			texts.add(item.getText());
		return texts;
	}

	/** The tree made again, as after a switch of the group. */
	private void rebuildTree()
	{
		Event e = new Event();
		// A Modify event on the main composite with the data "NewRepository" is what rebuilds the
		// left side's tree.
		e.data = "NewRepository";
		session.mainComposite.notifyListeners(SWT.Modify, e);
	}

	@Test
	public void treeShowsTheBranchesOfTheConfirmedLicence() throws Exception
	{
		startDashboard();
		// With no feature confirmed, only the Repository branch is shown.
		assertEquals("[Repository]", branches().toString());

		StandinAgent.confirm("s_CollFeatures", AgentCommunication.FEATURE_BASE_CONNECTOR);
		rebuildTree();
		assertEquals("[Connectors, Repository, Process List]", branches().toString());

		// Confirming the full licence on top of the connector feature yields all nine branches, in
		// this order.
		StandinAgent.confirm("s_MainFeatures", AgentCommunication.FEATURE_BASE_FULL_LIC);
		rebuildTree();
		assertEquals("[Agents, Data sources, Output targets, Repository, Process Definitions, Connectors, Scheduler, Process List, System Monitoring]",
				branches().toString());
	}

	@Test
	public void preferencesChangedAreKeptForTheSession() throws Exception
	{
		SettingStore store = RWT.getSettingStore();
		store.setAttribute("MaxPreviewRecords", "80"); // kept by an earlier session
		startDashboard();
		String[] shownRows = new String[1];
		// Queued before the settings push is fired. Once the dialog with ROWS is open, it records
		// the value shown, changes three settings and closes the dialog.
		inDialog(session, "ROWS", dialog -> {
			Text rows = (Text) session.mainRightSide.getControl(dialog, "ROWS");
			shownRows[0] = rows.getText();
			rows.setText("123");
			((Text) session.mainRightSide.getControl(dialog, "PAGESIZE")).setText("77");
			((CCombo) session.mainRightSide.getControl(dialog, "LANG")).select(0);
			click(session.mainRightSide.getControl(dialog, "CLOSE"));
		});
		Event e = new Event();
		e.button = 1;
		// The settings push reacts to MouseUp, which click does not send.
		session.mainRightSide.getControl(session.topBar, "SETTINGS").notifyListeners(SWT.MouseUp, e);

		// The dialog showed the 80 that an earlier session left in the store, so the store is read
		// when the session starts.
		assertEquals("80", shownRows[0]);
		assertEquals(123, session.MaxPreviewRecords);
		assertEquals(77, session.RepoFieldsPageSize);
		assertEquals("german", session.szLanguage);
		// The language is already in the store before the session ends.
		assertEquals("german", store.getAttribute("Language"));
		((UISessionImpl) RWT.getUISession()).valueUnbound(null); // the session ends as its HTTP session does
		// The changed row count is in the store once the session has ended.
		assertEquals("123", store.getAttribute("MaxPreviewRecords"));
	}
}
