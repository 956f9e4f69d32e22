package org.fenrelia;

import static org.fenrelia.DashboardStartTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;

import org.eclipse.rap.rwt.testfixture.TestContext;
import org.eclipse.rap.rwt.testfixture.internal.TestRequest;
import org.eclipse.rap.rwt.testfixture.internal.TestResponse;
import org.eclipse.rap.rwt.testfixture.internal.TestServletOutputStream;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

/** The Agents branch of the dashboard tree and the agent menu of the top bar, against the stand-in agent. */
public class AgentItemsTest
{
	@Rule
	public TestContext context = new TestContext();

	private static StandinAgent agent;
	private static Environment env;
	private TreeItem self;

	@BeforeClass
	public static void start() throws Exception
	{
		agent = StandinAgent.start("DEFAULT", true);
		env = agent.env;
	}

	@AfterClass
	public static void stop() throws Exception
	{
		agent.stop();
	}

	@Before
	public void showAgents() throws Exception
	{
		agent.openDisplay();
		agent.colourScreens();
		StandinAgent.confirm("s_MainFeatures", AgentCommunication.FEATURE_BASE_FULL_LIC);
		env.mainLeftSide = new LeftSide(env.mainComposite, SWT.NONE);
		self = expand(env.mainLeftSide.itemAgents, env.Agent.AgentName);
	}

	@After
	public void resetLicence()
	{
		env.Agent.resetLicenseInfo();
	}

	/** Expands an item as the tree does; its child with that text. */
	private static TreeItem expand(TreeItem item, String szChild)
	{
		Event e = new Event();
		e.item = item;
		env.mainLeftSide.tree.notifyListeners(SWT.Expand, e);
		item.setExpanded(true);
		return child(item, szChild);
	}

	private static TreeItem child(TreeItem item, String szText)
	{
		for (TreeItem child : item.getItems())
		{
			if (child.getText().equals(szText))
				return child;
		}
		return null;
	}

	private static String texts(TreeItem item)
	{
		List<String> texts = new ArrayList<String>();
		for (TreeItem child : item.getItems())
			texts.add(child.getText());
		return texts.toString();
	}

	private static void select(TreeItem item)
	{
		env.mainLeftSide.tree.setSelection(item);
		env.mainLeftSide.tree.notifyListeners(SWT.Selection, new Event());
	}

	/** The item of the menu (or its cascades) with that text, null when it has none. */
	private static MenuItem item(Menu menu, String szText)
	{
		for (MenuItem item : menu.getItems())
		{
			if (item.getText().equals(szText))
				return item;
			MenuItem sub = item.getMenu() == null ? null : item(item.getMenu(), szText);
			if (sub != null)
				return sub;
		}
		return null;
	}

	/** The context menu of the tree for item, as it opens. */
	private static Menu menu(TreeItem item)
	{
		env.mainLeftSide.tree.setSelection(item);
		env.mainLeftSide.tree.getMenu().notifyListeners(SWT.Show, new Event());
		return env.mainLeftSide.tree.getMenu();
	}

	/** Chooses an entry of the context menu of the tree for item. */
	private static void choose(TreeItem item, String szText)
	{
		item(menu(item), szText).notifyListeners(SWT.Selection, new Event());
	}

	private static Control control(Composite composite, String szId)
	{
		return env.mainRightSide.getControl(composite, szId);
	}

	private static void inDialog(String szId, Consumer<Composite> user)
	{
		DashboardStartTest.inDialog(env, szId, user);
	}

	/** Gives a new name in the program's name dialog. */
	private static void name(String szName)
	{
		inDialog("NEWNAME", dialog -> {
			((Text) control(dialog, "NEWNAME")).setText(szName);
			click(control(dialog, "OK"));
		});
	}

	private static void clickCell(Table table, int nRow, int nColumn)
	{
		table.setSize(2000, 1000); // the fixture lays out no browser window
		Rectangle cell = table.getItem(nRow).getBounds(nColumn);
		Event e = new Event();
		e.x = cell.x + 1;
		e.y = cell.y + 1;
		table.notifyListeners(SWT.MouseDown, e);
	}

	private static void storeProcess(String szName, String szStartOn)
	{
		Properties props = new Properties();
		props.setProperty("Start_Process_On", szStartOn);
		assertEquals(0, RepoProcessDef.change(null, new RepoProcessDef(env.GroupId, szName, Dashboard.ValidFrom, Dashboard.ValidUntil, props), false, true).m_nRc);
	}

	@Test
	public void informationAndDiagnosisShowWhatTheAgentAnswers()
	{
		Label button = new Label(env.mainComposite, SWT.NONE);
		button.setData("AGENT");
		Menu menu = new MenueBar(button).m_menu;
		List<String> shown = new ArrayList<String>();
		inDialog("CANCEL", dialog -> {
			for (Control c : dialog.getChildren())
				shown.add(c instanceof CLabel ? ((CLabel) c).getText() : "");
			click(control(dialog, "CANCEL"));
		});
		item(menu, "Information").notifyListeners(SWT.Selection, new Event());
		assertTrue(shown.toString(), shown.contains(env.Agent.AgentName));
		assertTrue(shown.toString(), shown.contains(System.getProperty("os.name")));

		String[] diagnosis = new String[3];
		inDialog("MESSAGES", dialog -> {
			diagnosis[0] = ((Text) control(dialog, "MESSAGES")).getText();
			diagnosis[1] = ((Text) control(dialog, "AGENTPARMS")).getText();
			((Text) control(dialog, "FILTER")).setText("listening on");
			diagnosis[2] = ((Text) control(dialog, "MESSAGES")).getText();
			click(control(dialog, "CANCEL"));
		});
		item(menu, "Diagnosis").notifyListeners(SWT.Selection, new Event());
		String szListening = "Listening on 127.0.0.1:" + agent.server.getPort();
		assertTrue(diagnosis[0], diagnosis[0].contains(szListening) && diagnosis[0].contains("\n"));
		assertTrue(diagnosis[1], diagnosis[1].contains("systemId=" + env.Agent.AgentName));
		assertTrue(diagnosis[2], diagnosis[2].endsWith(szListening));
		assertFalse(diagnosis[2], diagnosis[2].contains("\n"));
	}

	@Test
	public void agentAddedByAddressIsDescribedAndDeleted() throws Exception
	{
		String szHost = InetAddress.getLocalHost().getHostName();
		StandinAgent second = StandinAgent.start("DEFAULT", false, "systemId", "SECOND", "host", szHost);
		try
		{
			agent.use();
			select(child(env.mainLeftSide.itemAgents, "New agent..."));
			((Text) control(env.mainRightSide.rightView, "IP")).setText(szHost);
			((Text) control(env.mainRightSide.rightView, "Port")).setText(Integer.toString(second.server.getPort()));
			((Text) control(env.mainRightSide.rightView, "Description")).setText("first");
			click(control(env.mainRightSide.rightView, "SAVEBUTTON"));
			TreeItem added = child(env.mainLeftSide.itemAgents, "SECOND");
			assertNotNull(added);

			select(added);
			assertEquals("first", ((Text) control(env.mainRightSide.rightView, "Description")).getText());
			((Text) control(env.mainRightSide.rightView, "Description")).setText("second agent");
			click(control(env.mainRightSide.rightView, "SAVEBUTTON"));
			assertEquals("second agent", RepoAgent.get(env.GroupId, "SECOND", TimeStamp.getNowUTC()).get(0).m_szDescription);

			storeProcess("ON_SECOND", "SECOND"); // a reference: the program asks what becomes of it
			inDialog("ACTION", dialog -> click(control(dialog, "OK")));
			choose(added, "Delete Agent");
			assertNull(child(env.mainLeftSide.itemAgents, "SECOND"));
			assertEquals(0, RepoAgent.get(env.GroupId, "SECOND", TimeStamp.getNowUTC()).size());
			assertEquals(0, RepoProcessDef.get(env.GroupId, "ON_SECOND", "", TimeStamp.getNowUTC()).size());
		}
		finally
		{
			second.stop();
			agent.use();
		}
	}

	@Test
	public void traceLevelIsSetFromTheAgentMenu()
	{
		assertFalse(item(menu(self), "Deactivate tracing (Level 0)").getEnabled());
		try
		{
			choose(self, "Extended tracing with buffer dumps (Level 3)");
		}
		catch (UnsupportedOperationException e)
		{
			// the information box that names the trace file cannot open in the test fixture
		}
		assertFalse(item(menu(self), "Extended tracing with buffer dumps (Level 3)").getEnabled());
		assertTrue(item(menu(self), "Deactivate tracing (Level 0)").getEnabled());
	}

	@Test
	public void fileManagerListsMakesFoldersEditsDownloadsAndRemoves() throws Exception
	{
		File notes = new File(agent.workDir, "notes.txt");
		Files.write(notes.toPath(), "old".getBytes());
		TreeItem data = expand(self, "Data directory");
		assertNotNull(expand(data, "notes.txt"));

		name("NEWDIR");
		choose(data, "New folder");
		TreeItem newDir = child(data, "NEWDIR");
		assertNotNull(newDir);

		String[] edited = new String[1];
		inDialog("EDITOR", dialog -> {
			edited[0] = ((Text) control(dialog, "EDITOR")).getText();
			((Text) control(dialog, "EDITOR")).setText("new");
			click(control(dialog, "SAVE"));
		});
		choose(child(data, "notes.txt"), "Edit");
		assertEquals("old", edited[0]);
		assertEquals("new", new String(Files.readAllBytes(notes.toPath())));

		choose(child(data, "notes.txt"), "Download data");
		File download = new File(env.RAPSessionFiles.get(env.RAPSessionFiles.size() - 1));
		assertEquals("new", new String(Files.readAllBytes(download.toPath())));
		download.delete();

		Properties dir = (Properties) newDir.getData();
		assertEquals(0, new AgentItems().removeFolder((RepoAgent) dir.get("Agent"), dir.getProperty("Path"))); // after "Remove Folder?"
		assertNull(expand(data, "NEWDIR"));
	}

	/** The download handler as the program's download URL calls it: "filename" and "datafile". */
	private static String download(String szDataFile) throws Exception
	{
		TestRequest request = new TestRequest();
		request.setParameter("filename", "notes.txt");
		request.setParameter("datafile", szDataFile);
		TestResponse response = new TestResponse();
		new DownloadServiceHandler().service(request, response);
		return ((TestServletOutputStream) response.getOutputStream()).getContent().toString();
	}

	@Test
	public void downloadHandlerSendsTheProgramsTemporaryFilesOnly() throws Exception
	{
		Files.write(new File(agent.workDir, "notes.txt").toPath(), "text".getBytes());
		choose(expand(expand(self, "Data directory"), "notes.txt"), "Download data");
		File download = new File(env.RAPSessionFiles.get(env.RAPSessionFiles.size() - 1));
		assertEquals("text", download(download.getAbsolutePath()));
		download.delete();

		// a file outside the temporary folder is none the program hands out (the working directory may lie inside it)
		assertEquals("", download("/etc/passwd"));
	}

	@Test
	public void sslCertificateConfigurationIsMadeAndRenamed()
	{
		TreeItem configurations = expand(self, "SSL certificate configurations");
		name("CERT1");
		select(expand(configurations, "New configuration..."));
		((Text) control(env.mainRightSide.rightView, "SSLCERT")).setText("client.pem");
		click(control(env.mainRightSide.rightView, "SAVEBUTTON"));
		TreeItem cert = expand(expand(self, "SSL certificate configurations"), "CERT1");
		assertNotNull(cert);

		name("CERT2");
		choose(cert, "Rename configuration");
		configurations = expand(self, "SSL certificate configurations");
		select(expand(configurations, "CERT2"));
		assertEquals("[CERT2, New configuration...]", texts(configurations));
		assertEquals("client.pem", ((Text) control(env.mainRightSide.rightView, "SSLCERT")).getText());
	}

	@Test
	public void autostartListKeepsWhatTheAgentStarts()
	{
		storeProcess("NIGHTLY", env.Agent.AgentName);
		TreeItem autostart = expand(self, "Automatic start of components");
		select(autostart);
		Table table = (Table) control(env.mainRightSide.rightView, "AUTO");
		assertEquals("NIGHTLY", table.getItem(0).getText(3));
		assertNull(table.getItem(0).getImage(1));
		clickCell(table, 0, 0);
		click(control(env.mainRightSide.rightView, "SAVEBUTTON"));

		select(autostart);
		table = (Table) control(env.mainRightSide.rightView, "AUTO");
		assertNotNull(table.getItem(0).getImage(1));
	}

	@Test
	public void profileWithoutPrefixIsEdited()
	{
		assertTrue(env.Agent.UAcreateProfile("SYSTEM", "NONE", ""));
		inDialog("REVOKED", dialog -> {
			((Button) control(dialog, "REVOKED")).setSelection(true);
			click(control(dialog, "OK"));
		});
		new InternalSecurity().SecurityProfileDialog("SYSTEM", "");
		assertEquals("Y", env.Agent.UAgetProfileInfo("SYSTEM", "")[0].getProperty("PROFILEREVOKED"));
	}

	@Test
	public void connectedClientsAreShownAndCanBeDisconnected() throws Exception
	{
		Environment other = new Environment();
		other.szAgentIP = "127.0.0.1";
		other.iAgentPort = agent.server.getPort();
		other.Lang = env.Lang;
		AgentCommunication otherAgent = new AgentCommunication(other);
		otherAgent.connectAgent();
		select(expand(self, "Connected clients"));
		Table table = (Table) control(env.mainRightSide.rightView, "Clients");
		assertEquals(2, table.getItemCount());
		int nOther = table.getItem(0).getImage(5) == null ? 1 : 0;
		assertEquals("127.0.0.1:" + otherAgent.agentSocket.getLocalPort(), table.getItem(nOther).getText(1));
		assertNull(table.getItem(1 - nOther).getImage(5)); // the own connection cannot be disconnected

		clickCell(table, nOther, 5);
		assertEquals(1, table.getItemCount());
		otherAgent.agentSocket.setSoTimeout(5000);
		assertEquals(-1, otherAgent.agentSocket.getInputStream().read()); // the agent closed it
	}
}
