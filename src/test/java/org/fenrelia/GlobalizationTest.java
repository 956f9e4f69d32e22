/*
 * Sets a German environment to check a message text, the explain id taken from a result message,
 * and the German explanation page. It then switches the same environment to English for an
 * explanation page and a text with a parameter. tearDown clears the static Dashboard environment
 * so that no later test sees it.
 */
package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.rap.rwt.testfixture.TestContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

public class GlobalizationTest
{
	@Rule
	public TestContext context = new TestContext();

	@After
	public void tearDown()
	{
		Dashboard.setEnvironment(null);
	}

	@Test
	public void messageTextAndExplanationOfAResultCode()
	{
		Environment env = new Environment();
		env.szLanguage = "german";
		// The environment needs its text colour and icon colours before a RightSide is built; the
		// Display comes from the RAP test context.
		env.colorEnabledText = new Display().getSystemColor(SWT.COLOR_BLACK);
		env.IconColors = new int[] { 0, 0, 255 };
		Dashboard.setEnvironment(env);
		RightSide rightSide = new RightSide();

		assertEquals("Der Agent hat keinen Zugang zu dieser Art von System oder Datenbank.", Globalization.GetMessage("00000010"));
		// The id is the eight-character code at the front of the message; the text after it is
		// ignored.
		String szId = RightSide.GetExplainId(env, "00000010This agent has no such system: KAFKA");
		assertEquals("00000010", szId);
		assertTrue(rightSide.getExplainFile(szId + ".html").contains("<h2>R&uuml;ckgabecode 00000010</h2>"));

		// Only the language field changes; the same RightSide then serves the English files.
		env.szLanguage = "english";
		assertTrue(rightSide.getExplainFile("WebUI.html").contains("set to a message number"));
		assertEquals("All entries of group G1 will be deleted from the repository. Continue?", new Globalization("english").GetText("CLEARGROUP", "G1"));
	}
}
