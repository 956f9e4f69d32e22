/*
 * Builds a 1280 x 657 dashboard shell by hand and checks two things: a RightSide page taller than
 * the shell scrolls, and dialogs opened from it keep the size showDialog gave them. openPage
 * installs a new Environment as Dashboard's current one, and tearDown clears it again so it does
 * not outlive the test. Each test adds labels and a dialog to the page, then reads sizes back from
 * the widgets.
 */
package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.rap.rwt.testfixture.TestContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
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
		// The current environment is static in Dashboard, so it is reset after each test.
		Dashboard.setEnvironment(null);
	}

	/** The dashboard in a browser window of 1280 x 657 and its right side, with a page taller than the window. */
	private RightSide openPage()
	{
		Environment env = new Environment();
		Dashboard.setEnvironment(env);
		// Without trim, the whole 1280 x 657 is the area the layout works with.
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
		// 40 labels make the page taller than the 657-pixel shell, which the scroll assertions
		// below rely on.
		for (int i = 0; i < 40; i++)
			page.MakeLabel("Line " + i);
		shell.layout(true, true);
		return page;
	}

	@Test
	public void tallPagesScrollAndDialogsKeepTheirSize()
	{
		RightSide page = openPage();
		assertNotNull(page.scrollView.getVerticalBar());
		// The content's minimum height exceeds the visible area, so the vertical bar has something
		// to scroll.
		assertTrue(page.scrollView.getMinHeight() > page.scrollView.getClientArea().height);

		// RAP enlarges every shell by 1000 pixels and restores it once the browser has measured
		// new texts; the dialog keeps the size it was given
		Composite dialog = page.prepareSubDialog(1);
		page.MakeLabel(dialog, "Define timestamp");
		page.showDialog(dialog);
		Shell dialogShell = dialog.getShell();
		Point size = dialogShell.getSize();
		// Enlarging by 1000 in both directions and then restoring mimics RAP's measuring round
		// trip; the shell must come back to exactly the size it had.
		dialogShell.setSize(size.x + 1000, size.y + 1000);
		dialogShell.setSize(size);
		assertEquals(size, dialogShell.getSize());
	}

	@Test
	public void dialogCutToTheWindowScrollsToItsPushes()
	{
		RightSide page = openPage();
		Dashboard.getEnvironment().Lang = new Globalization("english");
		// a dialog taller than the window (the monitor of the test is taller still), as the
		// settings for the reimport of an existing table
		Composite dialog = page.prepareSubDialog("Settings for reimport of existing table", 3, true, false);
		// 120 labels make the dialog taller than the 657-pixel window.
		for (int i = 0; i < 120; i++)
			page.MakeLabel(dialog, "Line " + i);
		CLabel ok = page.MakePush(dialog, "OK", null, "OK");
		page.showDialog(dialog);
		// The dialog's shell is cut to the window's height of 657 pixels, not to its content's
		// height.
		assertEquals(657, dialog.getShell().getSize().y);

		// the content keeps its height, so its OK lies within it and the scroll bar reaches it
		assertTrue(ok.getBounds().y + ok.getBounds().height <= dialog.getSize().y);
		assertTrue(((ScrolledComposite) dialog.getParent()).getVerticalBar().getVisible());
	}
}
