package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.rap.rwt.internal.application.ApplicationContextImpl;
import org.eclipse.rap.rwt.internal.lifecycle.LifeCycle;
import org.eclipse.rap.rwt.internal.service.ContextProvider;
import org.eclipse.rap.rwt.internal.service.ServiceContext;
import org.eclipse.rap.rwt.internal.service.UISessionImpl;
import org.eclipse.rap.rwt.service.UISession;
import org.eclipse.rap.rwt.testfixture.TestContext;
import org.eclipse.rap.rwt.testfixture.internal.TestHttpSession;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

/** The property dialog of repository objects (RepoDialogs) against the stand-in agent. */
public class RepoDialogsTest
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
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		agent.stop();
	}

	@Test
	public void inputFieldPropertyEditedInTheDialogIsStored() throws Exception
	{
		agent.openDisplay();
		agent.colourScreens();
		RepositoryListItemsTest.storeInputTable("CUSTOMERS", "ID", 496, "NAME", 449);
		RepoInputField Field = RepoInputField.get(ExportTest.GROUP, "POSTGRESQL", "CUSTOMERS", 2, "", Dashboard.ValidFrom, Dashboard.ValidUntil).get(0);

		// the length typed into the field's properties, then Save
		env.mainDisplay.asyncExec(() -> {
			Composite dialog = env.ActiveDialog;
			Table properties = (Table) env.mainRightSide.getControl(dialog, "TABLE_PROPERTIES");
			properties.getItem(3).setText(1, "60");
			properties.notifyListeners(SWT.Modify, new Event());
			env.mainRightSide.fireClickListener(env.mainRightSide.getControl(dialog, "BUTTON_SAVE"));
			env.mainDisplay.timerExec(5000, () -> {	// a Save that does not close fails the test instead of waiting for ever
				if (!dialog.isDisposed())
					dialog.getShell().dispose();
			});
		});
		assertTrue(Field.showDialogEdit());

		assertEquals(60, RepoInputField.get(ExportTest.GROUP, "POSTGRESQL", "CUSTOMERS", 2, "", Dashboard.ValidFrom, Dashboard.ValidUntil).get(0).m_nFieldLen);
	}

	@Test
	public void linkageConditionCopiedByAnotherUserDoesNotReplaceOwnCopy() throws Exception
	{
		agent.openDisplay();
		RepoDialogs dialogs = RepoDialogs.prepareDialog(null);
		RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
		Linkage.m_szConvertCondParm1 = "OWN";
		dialogs.copyToClipboard(Linkage, 0);
		// a second user copies a condition in his own UI session
		ServiceContext service = ContextProvider.getContext();
		UISession own = service.getUISession();
		service.setUISession(new UISessionImpl(service.getApplicationContext(), new TestHttpSession()));
		Linkage.m_szConvertCondParm1 = "OTHER";
		dialogs.copyToClipboard(Linkage, 0);
		service.setUISession(own);

		RepoReplicationLinkage Pasted = new RepoReplicationLinkage();
		dialogs.copyFromClipboard(Pasted, 0);
		assertEquals("OWN", Pasted.m_szConvertCondParm1);
	}

	@Test
	public void tableWithoutFieldsOpensItsKeyAndDdlDialogs() throws Exception
	{
		agent.openDisplay();
		agent.colourScreens();
		ExportTest.storeTarget("NOF", "CONFLUENT_CLOUD", 0);
		ExportTest.storeOutputTable("NOF", "NEWTABLE", "", "", "");
		RepoOutputTable OutputTable = RepoOutputTable.get(ExportTest.GROUP, "NOF", "NEWTABLE", Dashboard.ValidFrom, Dashboard.ValidUntil).get(0);

		// the Unique key fields row (General), the Drop DDL edit icon (Bulk behavior), then the Message key row with its
		// "According to output table" ticked again: each opens its dialog, which lists no field, and Cancel closes it
		ArrayList<String> Seen = new ArrayList<String>();
		Consumer<Composite> listFields = dialog -> Seen.add(Arrays.stream(tree(dialog).getItems()).map(item -> item.getText()).toList().toString());
		env.mainDisplay.asyncExec(() -> {
			Composite dialog = env.ActiveDialog;
			cancelDialogOfCell("TABLE_GENERAL", 4, 1, listFields, null);
			cancelDialogOfCell("TABLE_BULKBEHAVIOR", 2, 2, listFields, null);
			cancelDialogOfCell("TABLE_MESSAGING", 0, 1, keyDialog -> {
				Button check = (Button) env.mainRightSide.getControl(keyDialog, "CHECK_ACC_TO_OUT");
				for (boolean bTicked : new boolean[] { false, true })
				{
					check.setSelection(bTicked);
					check.notifyListeners(SWT.Selection, new Event());
				}
				listFields.accept(keyDialog);
			}, null);
			dialog.getShell().dispose();
		});
		OutputTable.showDialogEdit();

		assertEquals(Arrays.asList("[]", "[]", "[]"), Seen);
	}

	@Test
	public void ruleOfABigDataSourceWithoutFieldsShowsItsBigDataSection() throws Exception
	{
		agent.openDisplay();
		agent.colourScreens();
		assertEquals(0, RepoInputTable.change(null, new RepoInputTable(ExportTest.GROUP, "BIGDATA_JSON", "EVENTS", Dashboard.ValidFrom, Dashboard.ValidUntil), false, true).m_nRc);
		assertEquals(0, RepoReplicationRule.change(null, new RepoReplicationRule(ExportTest.GROUP, "BIGDATA_JSON", "EVENTS", "BIG", "EVENTS", Dashboard.ValidFrom,
				Dashboard.ValidUntil, Dashboard.ValidFrom, Dashboard.ValidUntil), false, true).m_nRc);
		RepoReplicationRule Rule = RepoReplicationRule.get(ExportTest.GROUP, "BIGDATA_JSON", "EVENTS", "BIG", "EVENTS", Dashboard.ValidFrom, Dashboard.ValidFrom).get(0);

		// the action field offers only the empty choice
		ArrayList<String> Choices = new ArrayList<String>();
		env.mainDisplay.asyncExec(() -> {
			Composite dialog = env.ActiveDialog;
			for (Control control : ((Table) env.mainRightSide.getControl(dialog, "TABLE_BIGDATA")).getChildren())
				Choices.addAll(Arrays.asList(((CCombo) control).getItems()));
			dialog.getShell().dispose();
		});
		Rule.showDialogEdit();

		assertEquals(Arrays.asList(""), Choices);
	}

	@Test
	public void cancelOnAPageAsksBeforeItDropsTheChangedKeysAndDdl() throws Exception
	{
		agent.openDisplay(MessageBoxLifeCycle.class);
		agent.colourScreens();
		ExportTest.storeTarget("PAGE", "POSTGRESQL", 0);
		ExportTest.storeOutputTable("PAGE", "CUSTOMERS", "ID", "", "", "ID", 496, 4, 0, "NAME", 449, 40, 0);
		RepoOutputTable OutputTable = RepoOutputTable.get(ExportTest.GROUP, "PAGE", "CUSTOMERS", Dashboard.ValidFrom, Dashboard.ValidUntil).get(0);
		env.fInExpose = true;	// as the /MetaData, /OutputTarget and /DataSource pages have it

		// NAME made a key, then Cancel, answered No; a drop DDL typed, then Cancel, answered No
		ArrayList<String> Seen = new ArrayList<String>();
		env.mainDisplay.asyncExec(() -> {
			Composite dialog = env.ActiveDialog;
			Seen.add(cancelDialogOfCell("TABLE_GENERAL", 4, 1, keys -> {
				Event check = new Event();
				check.item = tree(keys).getItem(1);
				check.detail = SWT.CHECK;
				tree(keys).getItem(1).setChecked(true);
				tree(keys).notifyListeners(SWT.Selection, check);
			}, "No"));
			Seen.add(((Table) env.mainRightSide.getControl(dialog, "TABLE_GENERAL")).getItem(4).getText(1));
			Seen.add(cancelDialogOfCell("TABLE_BULKBEHAVIOR", 2, 2, ddl -> ((Text) env.mainRightSide.getControl(ddl, "SQL")).setText("DROP INDEX CUSTOMERS_NAME"), "No"));
			Seen.add(((Table) env.mainRightSide.getControl(dialog, "TABLE_BULKBEHAVIOR")).getItem(2).getText(1));
			dialog.getShell().dispose();
		});
		try
		{
			OutputTable.showDialogEdit();
		}
		finally
		{
			env.fInExpose = false;
		}

		assertEquals(Arrays.asList("The key information was changed. Do you want to save it before exiting?", "ID",
				"The SQL statement was changed. Do you want to save it before exiting?", ""), Seen);
	}

	/**
	 * The life cycle of StandinAgent.openDisplay, but not a SimpleLifeCycle: RAP then opens a MessageBox as in
	 * SWT_COMPATIBILITY mode, with its own event loop, instead of throwing.
	 */
	public static class MessageBoxLifeCycle extends LifeCycle
	{
		private final LifeCycle sleeping;

		public MessageBoxLifeCycle(ApplicationContextImpl context)
		{
			super(context);
			sleeping = new StandinAgent.SleepingLifeCycle(context);
		}

		public void execute() throws IOException
		{
			sleeping.execute();
		}

		public void requestThreadExec(Runnable runnable)
		{
			sleeping.requestThreadExec(runnable);
		}

		public void sleep()
		{
			sleeping.sleep();
		}
	}

	/** The controls below composite, depth first. */
	static List<Control> controls(Composite composite)
	{
		ArrayList<Control> Controls = new ArrayList<Control>();
		for (Control control : composite.getChildren())
		{
			Controls.add(control);
			if (control instanceof Composite)
				Controls.addAll(controls((Composite) control));
		}
		return Controls;
	}

	/** The tree of a key or DDL dialog. */
	private static Tree tree(Composite dialog)
	{
		return (Tree) controls(dialog).stream().filter(control -> control instanceof Tree).findFirst().get();
	}

	/**
	 * Clicks the cell (nRow, nColumn) of the table szTable of the open dialog. In the dialog that opens, once its own
	 * start-up timer has run, edit runs, then its Cancel is clicked and a question that it asks is answered szAnswer
	 * (null: none expected). Returns the question, or "not asked".
	 */
	private static String cancelDialogOfCell(String szTable, int nRow, int nColumn, Consumer<Composite> edit, String szAnswer)
	{
		Table table = (Table) env.mainRightSide.getControl(env.ActiveDialog, szTable);
		table.setSize(2000, 1000); // the fixture lays out no browser window
		String[] szQuestion = { "not asked" };
		Runnable answer = () -> {
			for (Shell shell : env.mainDisplay.getShells())
			{
				List<Control> Controls = controls(shell);
				for (Control control : Controls)
				{
					if (control instanceof Button && ((Button) control).getText().equals(szAnswer))
					{
						szQuestion[0] = Controls.stream().filter(label -> label instanceof Label).map(label -> ((Label) label).getText())
								.filter(szText -> !szText.isEmpty()).findFirst().orElse("");
						control.notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
			}
		};
		env.mainDisplay.asyncExec(() -> env.mainDisplay.timerExec(50, () -> {
			Composite dialog = env.ActiveDialog;
			edit.accept(dialog);
			if (szAnswer != null)
				env.mainDisplay.asyncExec(answer);
			env.mainRightSide.fireClickListener(env.mainRightSide.getControl(dialog, env.fInExpose ? "CANCELBUTTON" : "BUTTON_CANCEL"));
		}));
		env.mainRightSide.startTableEditor(table, table.getItem(nRow), nColumn);
		return szQuestion[0];
	}
}
