package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.rap.rwt.testfixture.TestContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/** Pages and dialogs of the right side stay within reach of a 1280 x 657 browser window. */
public class RightSideLayoutTest
{
	@Rule
	public TestContext context = new TestContext();

	@After
	public void tearDown()
	{
		Dashboard.setEnvironment(null);
	}

	@Test
	public void tallPagesScrollAndDialogsKeepTheirSize()
	{
		Environment env = new Environment();
		Dashboard.setEnvironment(env);
		Shell shell = new Shell(new Display(), SWT.NO_TRIM);
		shell.setSize(1280, 657);
		shell.setLayout(new FillLayout());
		env.mainDisplay = shell.getDisplay();
		env.mainShell = shell;
		env.mainComposite = new Composite(shell, SWT.NONE);
		env.mainComposite.setLayout(new GridLayout());
		env.fRAP = true;

		// a page built without scroll style, as the connector pages are, taller than the window
		RightSide page = new RightSide(env.mainComposite, SWT.NONE, 1);
		for (int i = 0; i < 40; i++)
			page.MakeLabel("Line " + i);
		shell.layout(true, true);
		assertNotNull(page.scrollView.getVerticalBar());
		assertTrue(page.scrollView.getMinHeight() > page.scrollView.getClientArea().height);

		// RAP enlarges every shell by 1000 pixels and restores it once the browser has measured
		// new texts; the dialog keeps the size it was given
		Composite dialog = page.prepareSubDialog(1);
		page.MakeLabel(dialog, "Define timestamp");
		page.showDialog(dialog);
		Shell dialogShell = dialog.getShell();
		Point size = dialogShell.getSize();
		dialogShell.setSize(size.x + 1000, size.y + 1000);
		dialogShell.setSize(size);
		assertEquals(size, dialogShell.getSize());
	}
}
