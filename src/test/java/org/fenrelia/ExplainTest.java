/*
 * Starts a process on an agent name that the StandinAgent does not know. It checks the error text
 * that ImportAgentAccess.buildAgentError builds from the reply's result code and the full reply.
 * It then opens the /Explain page for that code and checks the HTML given to its Browser. The
 * agent call needs no display, so the display is opened only afterwards, and finally stops the
 * agent even on failure.
 */
package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.rap.rwt.testfixture.TestContext;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.internal.widgets.IBrowserAdapter;
import org.eclipse.swt.widgets.Composite;
import org.junit.Rule;
import org.junit.Test;

/** An agent error's text as the error box shows it, and the explanation page of its code (/Explain?Message=...). */
public class ExplainTest
{
	@Rule
	public TestContext context = new TestContext();

	@Test
	public void agentErrorTextAndTheExplanationPageOfItsCode() throws Exception
	{
		StandinAgent agent = StandinAgent.start("DEFAULT", false);
		try
		{
			// a process started on an agent that this agent does not know, as the process definition's start sends it
			String szReply = agent.env.Agent.startScript("$PROC", "PROCESS=\"P1\" GROUP=\"DEFAULT\"", "FAR");
			// The text joins a fixed lead that names the code, the code's explanation and the
			// agent's message, separated by blank lines.
			assertEquals("Error 0x0A00002A occurred during communication to the Agent. The request can not be completed.\n\n"
					+ "The agent named in the request is not known to this agent or cannot be reached from it.\n\n"
					+ "Message: Agent FAR is not connected to this agent", ImportAgentAccess.buildAgentError(szReply.substring(0, 8), szReply));

			agent.openDisplay();
			agent.colourScreens();
			// The page gets the 8-character result code as its Message parameter.
			Composite page = agent.openPage(context, "Message", szReply.substring(0, 8));
			new EntryPointExplain().createContents(page);
			// the HTML the browser is given
			String szHtml = ((Browser) page.getChildren()[0]).getAdapter(IBrowserAdapter.class).getText();
			// The page title and heading show the code without its 0x prefix.
			assertTrue(szHtml, szHtml.startsWith("<html><head><title>" + Dashboard.ProductName + " Result code 0A00002A</title>"));
			assertTrue(szHtml, szHtml.contains("<h2>Result code 0A00002A</h2><p><b>Meaning:</b> The request was to be passed on to another agent"));
		}
		finally
		{
			agent.stop();
		}
	}
}
