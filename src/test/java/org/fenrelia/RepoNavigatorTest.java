package org.fenrelia;

import static org.junit.Assert.assertEquals;

import org.eclipse.rap.rwt.testfixture.TestContext;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.junit.Rule;
import org.junit.Test;

/** The Repository Navigator's search, as the user fills in its conditions and applies the filter. */
public class RepoNavigatorTest
{
	@Rule
	public TestContext context = new TestContext();

	@Test
	public void nameSearchFindsInputTableInGroupWithoutOutputTables() throws Exception
	{
		StandinAgent agent = StandinAgent.start(ExportTest.GROUP, true);
		try
		{
			agent.openDisplay();
			Environment env = agent.env;
			// input tables only: the group has no output table
			for (String szName : new String[] { "customers", "orders" })
				assertEquals(0, RepoInputTable.change(null, new RepoInputTable(ExportTest.GROUP, "POSTGRESQL", szName, Dashboard.ValidFrom, Dashboard.ValidUntil), false, true).m_nRc);

			// the user types part of the name, applies the filter and closes the navigator
			String[] Found = new String[1];
			env.mainDisplay.asyncExec(() -> {
				Composite navigator = env.ActiveDialog;
				env.mainRightSide.setContentForControl(navigator, "TABLEINPUTNAME", "cust");
				env.mainRightSide.fireClickListener(env.mainRightSide.getControl(navigator, "QUERY"));
				Table result = (Table) env.mainRightSide.getControl(navigator, "RESULT");
				Found[0] = result == null ? "no result table" : result.getItemCount() + " " + result.getItem(0).getText(1);
				env.mainRightSide.fireClickListener(env.mainRightSide.getControl(navigator, "CLOSE"));
			});
			new RepoNavigator().showRepositoryNavigator();

			assertEquals("1 customers", Found[0]);
		}
		finally
		{
			agent.stop();
		}
	}
}
