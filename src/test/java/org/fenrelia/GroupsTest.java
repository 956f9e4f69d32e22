/*
 * Tests the group maintenance dialog by queuing the user's steps with asyncExec before the
 * blocking call to maintainGroupIds. The queued runnable runs once the dialog's event loop
 * dispatches, and disposing the dialog returns control to the test, which then checks the
 * repository. setUp stores group G2 with the description "old" so that an edit can be seen; the
 * second test adds G3 through a sub-dialog and deletes it again.
 */
package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.eclipse.rap.rwt.testfixture.TestContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

/** Repository > Group > Maintain...: the group maintenance dialog against the stand-in agent. */
public class GroupsTest
{
	private static StandinAgent agent;
	private static Environment env;

	@Rule
	public TestContext context = new TestContext();

	@BeforeClass
	public static void setUp() throws Exception
	{
		agent = StandinAgent.start(ExportTest.GROUP, true);
		env = agent.env;
		// G2 starts as "old", so the later "edited" can only come from the dialog's Close.
		assertEquals(0, RepoGroup.change(null, new RepoGroup("G2", Dashboard.ValidFrom, Dashboard.ValidUntil, "old"), false, true).m_nRc);
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		agent.stop();
	}

	@Test
	public void closeKeepsAnEditedDescription()
	{
		// the dialog waits in Display.sleep until it is closed
		agent.openDisplay();

		// what the user does in the open dialog: choose G2, edit its description, click Close
		env.mainDisplay.asyncExec(() -> {
			Composite dialog = env.ActiveDialog;
			CCombo groups = (CCombo) env.mainRightSide.getControl(dialog, "GROUPIDS");
			// Selecting from code fires no Selection event in SWT, so the listener is notified by
			// hand to load G2's data into the dialog.
			groups.select(groups.indexOf("G2"));
			groups.notifyListeners(SWT.Selection, new Event());
			((Text) env.mainRightSide.getControl(dialog, "DESC")).setText("edited");
			env.mainRightSide.fireClickListener(env.mainRightSide.getControl(dialog, "CLOSE"));
			// a Close that does nothing would leave the dialog waiting for ever
			if (!dialog.isDisposed())
				dialog.getShell().dispose();
		});
		// Blocks until the dialog's shell is disposed; the queued runnable runs inside its event
		// loop.
		new Groups().maintainGroupIds();

		// Reads the row valid at the current UTC time, which is the one Close stored.
		assertEquals("edited", RepoGroup.get("G2", TimeStamp.getNowUTC()).get(0).m_szDescription);
	}

	/** A click on the image push of the dialog with tooltip szText. */
	private static void push(Composite dialog, String szText)
	{
		// Clicks every child whose tooltip matches; if none matches, nothing happens.
		for (Control push : dialog.getChildren())
			if (szText.equals(push.getToolTipText()))
				env.mainRightSide.fireClickListener(push);
	}

	@Test
	public void addsAGroupAndDeletesIt()
	{
		agent.openDisplay();
		// Filled inside the runnable and read after maintainGroupIds returns; the final local list
		// is what the lambda can reach.
		ArrayList<RepoGroup> added = new ArrayList<RepoGroup>();
		env.mainDisplay.asyncExec(() -> {
			Composite dialog = env.ActiveDialog;
			// Add new group: name and description in its sub-dialog, Save
			DashboardStartTest.inDialog(env, "GROUPID", add -> {
				((Text) env.mainRightSide.getControl(add, "GROUPID")).setText("G3");
				((Text) env.mainRightSide.getControl(add, "DESC")).setText("new");
				env.mainRightSide.fireClickListener(env.mainRightSide.getControl(add, "CLOSE"));
				if (!add.isDisposed())
					add.getShell().dispose();
			});
			push(dialog, "Add new group");
			// Read at once, while the main dialog is still open, to prove that Save stored G3 with
			// its description.
			added.addAll(RepoGroup.get("G3", TimeStamp.getNowUTC()));
			// a definition of G3's own: Delete group lists it, the user keeps the first action (delete all) and clicks OK
			RepoExitCoding.change(null, new RepoExitCoding("G3", "OWN", Dashboard.ValidFrom, Dashboard.ValidUntil, "", "RETURN 0"), false, true);
			// Like the add step, the answer to the reference dialog is set up before Delete group
			// is pushed.
			DashboardStartTest.inDialog(env, "ACTION", refs -> DashboardStartTest.click(env.mainRightSide.getControl(refs, "OK")));
			push(dialog, "Delete group");
			env.mainRightSide.fireClickListener(env.mainRightSide.getControl(dialog, "CLOSE"));
			if (!dialog.isDisposed())
				dialog.getShell().dispose();
		});
		new Groups().maintainGroupIds();

		assertEquals("new", added.get(0).m_szDescription);
		// After the delete, no G3 row is valid at the current time.
		assertTrue(RepoGroup.get("G3", TimeStamp.getNowUTC()).isEmpty());
	}
}
