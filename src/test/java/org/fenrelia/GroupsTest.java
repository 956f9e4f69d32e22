package org.fenrelia;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.util.UUID;

import org.eclipse.rap.rwt.internal.lifecycle.LifeCycleFactory;
import org.eclipse.rap.rwt.internal.service.ContextProvider;
import org.eclipse.rap.rwt.testfixture.TestContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

import standin.agent.AgentServer;

/** Repository > Group > Maintain...: the group maintenance dialog against the stand-in agent. */
public class GroupsTest
{
	private static final String SCHEMA = "groupstest_" + UUID.randomUUID().toString().substring(0, 8);

	private static AgentServer server;
	private static Environment env;

	@Rule
	public TestContext context = new TestContext();

	@BeforeClass
	public static void setUp() throws Exception
	{
		server = ExportTest.startRepository(SCHEMA, Files.createTempDirectory("groupstest").toFile());
		env = Dashboard.getEnvironment();
		assertEquals(0, RepoGroup.change(null, new RepoGroup("G2", Dashboard.ValidFrom, Dashboard.ValidUntil, "old"), false, true).m_nRc);
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		Dashboard.setEnvironment(env);
		ExportTest.stopRepository(server, SCHEMA);
	}

	@Test
	public void closeKeepsAnEditedDescription()
	{
		Dashboard.setEnvironment(env);
		// the dialog waits in Display.sleep until it is closed
		LifeCycleFactory lifeCycles = ContextProvider.getApplicationContext().getLifeCycleFactory();
		lifeCycles.deactivate();
		lifeCycles.configure(RepoBackupInitTest.SleepingLifeCycle.class);
		lifeCycles.activate();
		env.fRAP = true;
		env.mainDisplay = new Display();
		env.mainShell = new Shell(env.mainDisplay);
		env.mainComposite = env.mainShell;
		env.mainRightSide = new RightSide(env.mainShell, SWT.NONE, 1);
		// the test fixture keeps no image data, which RightSide.getImage colours: the pushes' icons come from the cache
		for (String szIcon : new String[] { "add_entry_20x20.png+20+false", "del_entry_20x20.png+20+false", "del_entry_20x20.png+20+true", "empty.png+20+false" })
			env.imageMap.put(szIcon, new Image(env.mainDisplay, 20, 20));

		// what the user does in the open dialog: choose G2, edit its description, click Close
		env.mainDisplay.asyncExec(() -> {
			Composite dialog = env.ActiveDialog;
			CCombo groups = (CCombo) env.mainRightSide.getControl(dialog, "GROUPIDS");
			groups.select(groups.indexOf("G2"));
			groups.notifyListeners(SWT.Selection, new Event());
			((Text) env.mainRightSide.getControl(dialog, "DESC")).setText("edited");
			env.mainRightSide.fireClickListener(env.mainRightSide.getControl(dialog, "CLOSE"));
			// a Close that does nothing would leave the dialog waiting for ever
			if (!dialog.isDisposed())
				dialog.getShell().dispose();
		});
		new Groups().maintainGroupIds();

		assertEquals("edited", RepoGroup.get("G2", TimeStamp.getNowUTC()).get(0).m_szDescription);
	}
}
