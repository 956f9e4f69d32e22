package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.rap.rwt.testfixture.TestContext;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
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

	@Test
	public void importedOutputTableIsListedWithItsInputTable() throws Exception
	{
		StandinAgent agent = StandinAgent.start(ExportTest.GROUP, true);
		File file = File.createTempFile("orders", ".pli");
		try
		{
			agent.openDisplay();
			Environment env = agent.env;
			// a PL/I structure imported as input table with its 1:1 output table and rule, as the import wizard runs it
			ExportTest.storeTarget("PGT", "POSTGRESQL", 0xa001);
			Files.write(file.toPath(), " DCL 1 ORDERS,\n       2 O_ID FIXED BIN(31),\n       2 O_NAME CHAR(10);\n".getBytes());
			Properties props = new Properties();
			for (String[] prop : new String[][] { { "GroupId", ExportTest.GROUP }, { "ObjectsToCreate", "IOR" }, { "InputSourceType", "FILE" },
					{ "Agent_File_Agent", "Local PC" }, { "Agent_File_Filename", file.getPath() }, { "Agent_File_Filetype", "Pli" },
					{ "Agent_File_Pli_Segment", "ORDERS" }, { "Bindto_Agent", env.Agent.AgentName }, { "Bindto_PCFile", "/data/ORDERS.DAT" },
					{ "OutputTarget", "PGT" }, { "OutputObject_Name", "<SEGMENT>" } })
				props.setProperty(prop[0], prop[1]);
			ImportResultStruct IRS = new ImportResultStruct();
			new Import(props, true, env).doImportPli(IRS);
			assertEquals(IRS.m_szErrMsg, 0, IRS.m_nRc);

			// the user filters by input and output name and applies the filter
			List<String> Found = new ArrayList<String>();
			env.mainDisplay.asyncExec(() -> {
				Composite navigator = env.ActiveDialog;
				env.mainRightSide.setContentForControl(navigator, "TABLEINPUTNAME", "ORDERS");
				env.mainRightSide.setContentForControl(navigator, "TABLEOUTPUTNAME", "ORDERS");
				env.mainRightSide.fireClickListener(env.mainRightSide.getControl(navigator, "QUERY"));
				for (Control control : RepoDialogsTest.controls(navigator))
					if (control instanceof Table)
						for (TableItem item : ((Table) control).getItems())
							Found.add(item.getText());
				env.mainRightSide.fireClickListener(env.mainRightSide.getControl(navigator, "CLOSE"));
			});
			new RepoNavigator().showRepositoryNavigator();

			assertTrue(Found.toString(), Found.containsAll(List.of("FILE.ORDERS.DAT", "PGT.ORDERS")));
		}
		finally
		{
			file.delete();
			agent.stop();
		}
	}
}
