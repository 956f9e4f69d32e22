package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.rap.rwt.testfixture.TestContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

/**
 * The Repository branch of the dashboard tree, the /MetaData page of one table, and the code
 * tables of the dashboard, against the stand-in agent.
 */
public class RepositoryListItemsTest
{
	private static StandinAgent agent;
	private static Environment env;
	private static File workDir;

	@Rule
	public TestContext context = new TestContext();

	@BeforeClass
	public static void setUp() throws Exception
	{
		agent = StandinAgent.start(ExportTest.GROUP, true);
		env = agent.env;
		workDir = agent.workDir;
		storeInputTable("CUSTOMERS", "ID", 496, "NAME", 449);
		ExportTest.storeOutputTable("PGT", "CUSTOMERS", "ID", "", "", "ID", 496, 4, 0);
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		agent.stop();
	}

	@Before
	public void useEnvironment()
	{
		Dashboard.setEnvironment(env);
	}

	static RepoInputTable storeInputTable(String szName, Object... Fields)
	{
		RepoInputTable InputTable = new RepoInputTable(ExportTest.GROUP, "POSTGRESQL", szName, Dashboard.ValidFrom, Dashboard.ValidUntil);
		assertEquals(0, RepoInputTable.change(null, InputTable, false, true).m_nRc);
		for (int i = 0; i < Fields.length; i += 2)
		{
			RepoInputField Field = new RepoInputField();
			Field.m_szGroupId = ExportTest.GROUP;
			Field.m_szSourceType = "POSTGRESQL";
			Field.m_szSourceName = szName;
			Field.m_nFieldSequence = i / 2 + 1;
			Field.m_szFieldName = (String) Fields[i];
			Field.m_nFieldType = (Integer) Fields[i + 1];
			Field.m_szFieldActive = "Y";
			Field.m_szValidFrom = Dashboard.ValidFrom;
			Field.m_szValidUntil = Dashboard.ValidUntil;
			assertEquals(0, RepoInputField.change(null, Field, false, false, true).m_nRc);
		}
		return InputTable;
	}

	/** The MariaDB input table shop.items with its SQL history row, stored as Import stores it. */
	static RepoInputTable storeMariaDbTableWithHistory()
	{
		RepoInputTable InputTable = new RepoInputTable(ExportTest.GROUP, "MARIADB", "shop.items", Dashboard.ValidFrom, Dashboard.ValidUntil);
		assertEquals(0, RepoInputTable.change(null, InputTable, false, true).m_nRc);
		assertEquals(0, RepoInputTableSQLHist.change(null, new RepoInputTableSQLHist(ExportTest.GROUP, "MARIADB", Dashboard.ValidFrom, Dashboard.ValidUntil,
				"mariadb.shop.items", "", "mariadb", "shop", "items", Dashboard.ValidFrom, 0, 0, 0, 0, ""), false, true).m_nRc);
		return InputTable;
	}

	/** The control with this Id below composite, or null. */
	private static Control find(Composite composite, String szId)
	{
		for (Control control : composite.getChildren())
		{
			if (szId.equals(control.getData()))
				return control;
			Control found = control instanceof Composite ? find((Composite) control, szId) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static TreeItem expand(LeftSide leftSide, TreeItem item, String szChild)
	{
		Event e = new Event();
		e.item = item;
		leftSide.tree.notifyListeners(SWT.Expand, e);
		for (TreeItem child : item.getItems())
		{
			if (child.getText().equals(szChild))
				return child;
		}
		throw new AssertionError(szChild + " not in " + Arrays.toString(item.getItems()));
	}

	@Test
	public void metaDataPageShowsTheInputTableOfItsParameter()
	{
		Composite parent = agent.openPage(context, "InputTable", "CUSTOMERS", "DisplayLinkedTables", "yes");

		new EntryPointMetaData().createContents(parent);

		assertNotNull(find(parent, "TABLE_LINKED"));
		Table fields = (Table) find(parent, "TABLE_FIELDS");
		assertEquals(2, fields.getItemCount());
		assertEquals("NAME", fields.getItem(1).getText(1));
		// the page's dialogs (New agent..., the timestamp chooser) carry their result in a Text on rightView
		new Text(Dashboard.getEnvironment().mainRightSide.rightView, SWT.NONE).dispose();
		assertFalse(new RepositoryListItems().repositoryNGShowOutputTable(parent, "NOSUCHTABLE", false));
	}

	@Test
	public void repositoryBranchListsTablesAndShowsTheSelectedOne()
	{
		Shell shell = new Shell(new Display());
		shell.setSize(1200, 800);
		env.mainDisplay = shell.getDisplay();
		env.mainShell = shell;
		env.mainComposite = new Composite(shell, SWT.NONE);
		env.mainComposite.setLayout(new GridLayout(2, false));
		env.fRAP = true;
		env.fontName = "Arial";
		env.mainRightSide = new RightSide(env.mainComposite, SWT.NONE, 1);
		// The test fixture keeps no image data, so RightSide cannot colour the tree icons: they go
		// into its cache as they are.
		for (String szImage : new String[] { "flag_left16x16.png", "property_16x16.png", "upload_16x16.png", "download_16x16.png", "table_16x16.png" })
			env.imageMap.put(szImage + "+16+false", SWTResourceManager.getImage(Dashboard.class, "img/" + szImage));
		LeftSide leftSide = new LeftSide(env.mainComposite, SWT.NONE);
		env.mainLeftSide = leftSide;

		TreeItem inputTables = expand(leftSide, leftSide.itemRepository, "Input tables");
		TreeItem postgreSql = expand(leftSide, inputTables, "POSTGRESQL [1]");
		TreeItem customers = expand(leftSide, postgreSql, "CUSTOMERS");
		TreeItem outputTable = expand(leftSide, expand(leftSide, leftSide.itemRepository.getItem(1), "PGT [1]"), "CUSTOMERS");

		// an import adds its table, in name order
		ImportResultStruct IRS = new ImportResultStruct();
		IRS.m_InputTables.add(storeInputTable("ACCOUNTS", "NR", 496));
		RepositoryListItems.updateRepositoryTree(IRS);
		assertEquals("POSTGRESQL [2]", postgreSql.getText());
		assertEquals("ACCOUNTS", postgreSql.getItem(0).getText());

		leftSide.tree.setSelection(customers);
		leftSide.tree.notifyListeners(SWT.Selection, new Event());
		assertEquals("Input table CUSTOMERS", ((CLabel) env.mainRightSide.rightView.getChildren()[0]).getText());
		assertEquals(2, ((Table) find(env.mainRightSide.rightView, "TABLE_FIELDS")).getItemCount());

		RepositoryListItems items = new RepositoryListItems();
		assertTrue(items.CheckTreeItemSelection(new TreeItem[] { customers, outputTable }));
		assertFalse(items.CheckTreeItemSelection(new TreeItem[] { customers, postgreSql.getItem(0), outputTable }));
		assertFalse(items.CheckTreeItemSelection(new TreeItem[] { customers, postgreSql }));

		// "SQL history..." is offered for a table with history rows, also where Import stores
		// them under another source name (MariaDB: mariadb.shop.items)
		IRS.m_InputTables.add(storeMariaDbTableWithHistory());
		RepositoryListItems.updateRepositoryTree(IRS);
		for (String[] szPath : new String[][] { { "MARIADB [1]", "shop.items" }, { "POSTGRESQL [2]", "CUSTOMERS" } })
		{
			TreeItem table = expand(leftSide, expand(leftSide, inputTables, szPath[0]), szPath[1]);
			leftSide.tree.setSelection(table);
			Menu menu = new Menu(shell);
			items.handleContextMenuNG(table, menu);
			assertEquals(table.getText().equals("shop.items"), Arrays.stream(menu.getItems()).anyMatch(menuItem -> menuItem.getText().equals("SQL history...")));
		}
	}

	@Test
	public void flatteningKeepsTheTableFieldsWhenACopyCannotBeStored()
	{
		// field A in table OUTER (2 times), within it table INNER (2 times) of a field whose name, with the occurrence
		// suffix, no longer fits the 128 characters of the repository; flattening A flattens INNER first
		String szName = "L".repeat(126);
		storeInputTable("ORDERS", "ID", 496);
		ExportTest.storeOutputTable("FLAT", "ORDERS", "", "", "", "ID", 496, 4, 0);
		RepoInputField InputField = null;
		RepoOutputField OutputField = null;
		for (int i = 0; i < 2; i++)
		{
			String szTable = i == 0 ? "OUTER" : "INNER", szSubTableOf = i == 0 ? "ORDERS" : "OUTER", szField = i == 0 ? "A" : szName;
			RepoInputField Field = new RepoInputField(ExportTest.GROUP, "POSTGRESQL", "ORDERS", i + 2, szField, Dashboard.ValidFrom, Dashboard.ValidUntil);
			Field.m_szWithInTable = szTable;
			assertEquals(0, RepoInputField.change(null, Field, false, false, true).m_nRc);
			assertEquals(0, RepoInputFieldTable.change(null, new RepoInputFieldTable(ExportTest.GROUP, "POSTGRESQL", "ORDERS", i + 1, szTable,
					Dashboard.ValidFrom, Dashboard.ValidUntil, "", 2, "", "", szSubTableOf, ""), false, true).m_nRc);
			RepoOutputField Output = new RepoOutputField(ExportTest.GROUP, "FLAT", "ORDERS", i + 2, szField, Dashboard.ValidFrom, Dashboard.ValidUntil);
			Output.m_szWithInTable = szTable;
			assertEquals(0, RepoOutputField.change(null, Output, false, false, true).m_nRc);
			assertEquals(0, RepoOutputFieldTable.change(null, new RepoOutputFieldTable(ExportTest.GROUP, "FLAT", "ORDERS", i + 1, szTable,
					Dashboard.ValidFrom, Dashboard.ValidUntil, "", 2, "", szSubTableOf), false, true).m_nRc);
			if (i == 0)
			{
				InputField = Field;
				OutputField = Output;
			}
		}

		assertTrue(RepoInputField.flattenField(InputField) != 0);
		assertEquals(Arrays.asList("ID", "A", szName), RepoInputField.get(ExportTest.GROUP, "POSTGRESQL", "ORDERS", 0, "", Dashboard.ValidFrom,
				Dashboard.ValidUntil).stream().map(Field -> Field.m_szFieldName).toList());
		assertTrue(RepoOutputField.flattenField(OutputField) != 0);
		assertEquals(Arrays.asList("ID", "A", szName), RepoOutputField.get(ExportTest.GROUP, "FLAT", "ORDERS", 0, "", Dashboard.ValidFrom,
				Dashboard.ValidUntil).stream().map(Field -> Field.m_szOutputFieldName).toList());
	}

	@Test
	public void migrationWritesTheSubTablesOfEachOutputTable() throws Exception
	{
		agent.openDisplay();
		agent.colourScreens();
		ArrayList<RepoOutputTable> OutputTables = new ArrayList<RepoOutputTable>();
		for (String szTable : new String[] { "ORDERS", "INVOICES" })
		{
			OutputTables.add(ExportTest.storeOutputTable("MIG", szTable, "", "", ""));
			RepoOutputField Field = new RepoOutputField(ExportTest.GROUP, "MIG", szTable, 1, "ITEM", Dashboard.ValidFrom, Dashboard.ValidUntil);
			Field.m_szWithInTable = "LINES";
			assertEquals(0, RepoOutputField.change(null, Field, false, false, true).m_nRc);
			assertEquals(0, RepoOutputFieldTable.change(null, new RepoOutputFieldTable(ExportTest.GROUP, "MIG", szTable, 1, "LINES",
					Dashboard.ValidFrom, Dashboard.ValidUntil, "", 10, "", ""), false, true).m_nRc);
		}
		MigrateDialog dlgMigrate = new MigrateDialog(null, OutputTables, null);
		for (MigrationPartner Partner : dlgMigrate.m_MigrationPartner)
			((RepoOutputTable) Partner.m_TableMigrated).m_szGroupId = "MIGRATED";
		ImportResultStruct IRS = new ImportResultStruct();
		dlgMigrate.WriteOutputFields(IRS, "MIGRATED", dlgMigrate.m_MigrationPartner);
		assertEquals(0, IRS.m_nRc);
		for (String szTable : new String[] { "ORDERS", "INVOICES" })
			assertEquals(szTable, 1, RepoOutputFieldTable.get("MIGRATED", "MIG", szTable, 0, "LINES", "", "").size());
	}

	@Test
	public void fieldDialogWalksToTheNeighbouringFieldsOfTheList() throws Exception
	{
		agent.openDisplay();
		agent.colourScreens();
		new RepositoryListItems().repositoryNGShowInputTable(env.mainRightSide.rightView, "CUSTOMERS", false);
		Table fields = (Table) find(env.mainRightSide.rightView, "TABLE_FIELDS");

		// each dialog: its field, that its Description cell opens a text cell editor (the one before has closed with
		// its dialog) and which of Previous field / Next field it shows; Next, then Previous, then Cancel
		final ArrayList<String> Seen = new ArrayList<String>();
		env.mainDisplay.asyncExec(new Runnable()
		{
			public void run()
			{
				Composite dialog = env.ActiveDialog;
				Table identify = (Table) env.mainRightSide.getControl(dialog, "TABLE_IDENTIFY");
				Table general = (Table) env.mainRightSide.getControl(dialog, "TABLE_GENERAL");
				general.setSize(2000, 1000); // the fixture lays out no browser window
				env.mainRightSide.startTableEditor(general, general.getItem(0), 1);
				Control prev = env.mainRightSide.getControl(dialog, "BUTTON_PREV"), next = env.mainRightSide.getControl(dialog, "BUTTON_NEXT");
				Seen.add(identify.getItem(3).getText(1) + (general.getChildren()[0] instanceof Text ? " editor" : "") + (prev != null && prev.getVisible() ? " prev" : "") + (next != null && next.getVisible() ? " next" : ""));
				Control push = Seen.size() > 2 ? null : next != null && next.getVisible() ? next : prev != null && prev.getVisible() ? prev : null;
				env.mainRightSide.fireClickListener(push != null ? push : env.mainRightSide.getControl(dialog, "BUTTON_CANCEL"));
				if (push != null)
					env.mainDisplay.asyncExec(this);
			}
		});
		fields.setSelection(0);
		fields.notifyListeners(SWT.MouseDoubleClick, new Event());

		assertEquals(Arrays.asList("ID editor next", "NAME editor prev", "ID editor next"), Seen);
	}

	/**
	 * Copy structure...: destination Output, target szTarget, new name szNewName, Copy; the result is a blocking
	 * message box, which the test fixture cannot open
	 */
	private static void copyStructureToOutputTarget(RepoInputTable InputTable, String szTarget, String szNewName)
	{
		env.mainDisplay.asyncExec(() -> {
			Composite dialog = env.ActiveDialog;
			((Button) env.mainRightSide.getControl(dialog, "RADIO_INPUT")).setSelection(false);
			((Button) env.mainRightSide.getControl(dialog, "RADIO_OUTPUT")).setSelection(true);
			CCombo targets = (CCombo) env.mainRightSide.getControl(dialog, "COMBO_OUTPUT");
			targets.select(targets.indexOf(szTarget));
			((Text) env.mainRightSide.getControl(dialog, "EDIT_NEWNAME")).setText(szNewName);
			assertThrows(UnsupportedOperationException.class, () -> DashboardStartTest.click(env.mainRightSide.getControl(dialog, "COPYBUTTON")));
			if (!dialog.isDisposed())
				dialog.getShell().dispose();
		});
		CopyStructureDialog.prepareDialog(InputTable, null).showDialog();
	}

	@Test
	public void copyStructureOfAnAliasTableToAnOutputTargetTakesTheAliasFields()
	{
		agent.openDisplay();
		ExportTest.storeTarget("COPYT", "POSTGRESQL", 0);
		// a FILE table that takes its fields from CUSTOMERS
		RepoInputTable InputTable = new RepoInputTable(ExportTest.GROUP, "FILE", "CUSTFILE", Dashboard.ValidFrom, Dashboard.ValidUntil);
		InputTable.m_szAliasSourceType = "POSTGRESQL";
		InputTable.m_szAliasSourceName = "CUSTOMERS";
		assertEquals(0, RepoInputTable.change(null, InputTable, false, true).m_nRc);

		copyStructureToOutputTarget(InputTable, "COPYT", "CUSTCOPY");

		assertEquals(2, RepoOutputField.get(ExportTest.GROUP, "COPYT", "CUSTCOPY", 0, "", "", "").size());
	}

	@Test
	public void copyStructureOfAnOracleTableToAnOutputTargetKeepsAllDigitsOfItsNumbers()
	{
		agent.openDisplay();
		ExportTest.storeTarget("COPYO", "POSTGRESQL", 0);
		RepoInputTable InputTable = new RepoInputTable(ExportTest.GROUP, "ORACLE", "SHOP.ITEMS", Dashboard.ValidFrom, Dashboard.ValidUntil);
		assertEquals(0, RepoInputTable.change(null, InputTable, false, true).m_nRc);
		String[] szNames = { "QTY", "CODE" };
		int[] nPrecisions = { 5, 10 };	// NUMBER(5) holds 99999, NUMBER(10) 9999999999
		for (int i = 0; i < szNames.length; i++)
		{
			RepoInputField Field = new RepoInputField();
			Field.m_szGroupId = ExportTest.GROUP;
			Field.m_szSourceType = "ORACLE";
			Field.m_szSourceName = "SHOP.ITEMS";
			Field.m_nFieldSequence = i + 1;
			Field.m_szFieldName = szNames[i];
			Field.m_nFieldType = RepoConvert.ORA_NUMBER_002;
			Field.m_nFieldLen = Field.m_nFieldPrecision = nPrecisions[i];
			Field.m_szFieldActive = "Y";
			Field.m_szValidFrom = Dashboard.ValidFrom;
			Field.m_szValidUntil = Dashboard.ValidUntil;
			assertEquals(0, RepoInputField.change(null, Field, false, false, true).m_nRc);
		}

		copyStructureToOutputTarget(InputTable, "COPYO", "ITEMS");

		ArrayList<RepoOutputField> Fields = RepoOutputField.get(ExportTest.GROUP, "COPYO", "ITEMS", 0, "", "", "");
		ArrayList<String> Types = new ArrayList<String>();
		for (RepoOutputField Field : Fields)
			Types.add(Field.m_szOutputFieldName + " " + Field.m_nFieldType + "(" + Field.m_nFieldLen + "," + Field.m_nFieldScale + ")");
		assertEquals(Arrays.asList("QTY 496(4,0)", "CODE 484(10,0)"), Types);
	}

	@Test
	public void codeTablesAreTheBuiltInOnesAndTheUserDefinedOnesOfTheAgent() throws Exception
	{
		File codeTables = new File(workDir, "CodeTables");
		codeTables.mkdirs();
		ByteBuffer header = ByteBuffer.allocate(0x50);
		header.put(Arrays.copyOf("My code page".getBytes(), 20)).putInt(12345);
		Files.write(new File(codeTables, "TCS12345.CODETAB").toPath(), header.array());
		Files.write(new File(codeTables, "TCS01208.CODETAB").toPath(), new byte[0x50]);

		RepositoryListItems.buildCodeTables();

		ArrayList<CodeTableStruct> CodeTables = Dashboard.CodeTables;
		assertEquals(Ccsid.m_szCcsIds.length + 1, CodeTables.size());
		assertEquals("-1", CodeTables.get(1).m_szNumber);
		CodeTableStruct userDefined = CodeTables.get(CodeTables.size() - 1);
		assertTrue(userDefined.m_bUserDefined);
		assertEquals("12345 - My code page", Ccsid.getTextFromCcsid(12345));
	}
}
