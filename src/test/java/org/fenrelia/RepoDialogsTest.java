package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.rap.rwt.internal.service.ContextProvider;
import org.eclipse.rap.rwt.internal.service.ServiceContext;
import org.eclipse.rap.rwt.internal.service.UISessionImpl;
import org.eclipse.rap.rwt.service.UISession;
import org.eclipse.rap.rwt.testfixture.TestContext;
import org.eclipse.rap.rwt.testfixture.internal.TestHttpSession;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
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
}
