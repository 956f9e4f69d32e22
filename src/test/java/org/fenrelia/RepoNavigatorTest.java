package org.fenrelia;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.util.UUID;

import org.eclipse.rap.rwt.internal.lifecycle.LifeCycleFactory;
import org.eclipse.rap.rwt.internal.service.ContextProvider;
import org.eclipse.rap.rwt.testfixture.TestContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Rule;
import org.junit.Test;

import standin.agent.AgentServer;

/** The Repository Navigator's search, as the user fills in its conditions and applies the filter. */
public class RepoNavigatorTest
{
	@Rule
	public TestContext context = new TestContext();

	@Test
	public void nameSearchFindsInputTableInGroupWithoutOutputTables() throws Exception
	{
		String szSchema = "navtest_" + UUID.randomUUID().toString().substring(0, 8);
		AgentServer server = ExportTest.startRepository(szSchema, Files.createTempDirectory("navtest").toFile());
		try
		{
			LifeCycleFactory lifeCycles = ContextProvider.getApplicationContext().getLifeCycleFactory();
			lifeCycles.deactivate();
			lifeCycles.configure(RepoBackupInitTest.SleepingLifeCycle.class);
			lifeCycles.activate();
			Environment env = Dashboard.getEnvironment();
			env.fRAP = true;
			env.fontName = "Arial";
			env.mainDisplay = new Display();
			env.mainShell = new Shell(env.mainDisplay);
			env.mainShell.setSize(1200, 800);
			env.mainComposite = env.mainShell;
			env.mainRightSide = new RightSide(env.mainShell, SWT.NONE, 1);
			// the test fixture keeps no image data, which RightSide.getImage scales: the fillers come from the cache
			env.imageMap.put("empty.png+20+false", new Image(env.mainDisplay, 20, 20));
			// input tables only: the group has no output table
			for (String szName : new String[] { "customers", "orders" })
				assertEquals(0, RepoInputTable.change(null, new RepoInputTable(ExportTest.GROUP, "POSTGRESQL", szName, Dashboard.ValidFrom, Dashboard.ValidUntil), false, true).m_nRc);

			// the user types part of the name, applies the filter and closes the navigator
			String[] Found = new String[1];
			env.mainDisplay.asyncExec(() -> {
				Composite navigator = env.ActiveDialog;
				env.mainRightSide.setContentForControl(navigator, "TABLEINPUTNAME", "cust");
				Event click = new Event();
				click.button = 1;
				env.mainRightSide.getControl(navigator, "QUERY").notifyListeners(SWT.MouseDown, click);
				Table result = (Table) env.mainRightSide.getControl(navigator, "RESULT");
				Found[0] = result == null ? "no result table" : result.getItemCount() + " " + result.getItem(0).getText(1);
				env.mainRightSide.getControl(navigator, "CLOSE").notifyListeners(SWT.MouseDown, click);
			});
			new RepoNavigator().showRepositoryNavigator();

			assertEquals("1 customers", Found[0]);
		}
		finally
		{
			ExportTest.stopRepository(server, szSchema);
		}
	}
}
