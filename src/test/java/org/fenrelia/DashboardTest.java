/*
 * Exercises Dashboard's static state. Settings are written by SaveSettings to the ini file named
 * in IniGivenFile and read back by LoadSettings into a fresh mainEnv. The tests also cover the
 * trace file that the settings name, clearing one kind of connection history,
 * BasicApplication.configure, and the order in which getEnvironment picks an Environment. Every
 * test changes statics, so tearDown closes the trace file and resets the trace name, the ini file
 * and the thread's environment.
 */
package org.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.application.Application;
import org.eclipse.rap.rwt.testfixture.TestContext;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DashboardTest
{
	@Rule
	public TestContext context = new TestContext();
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown()
	{
		Dashboard.CloseTraceFile();
		Dashboard.TraceFileName = "";
		Dashboard.IniGivenFile = null;
		Dashboard.setEnvironment(null);
	}

	@Test
	public void settingsSavedComeBackThroughLoadSettings() throws Exception
	{
		Dashboard.IniGivenFile = new File(tmp.getRoot(), "test.ini").getPath();
		// A new Dashboard followed by LoadSettings starts each step from the file alone. mainEnv
		// is fetched again after every load rather than kept.
		new Dashboard();
		Dashboard.LoadSettings(); // no file yet: the defaults apply
		Environment env = Dashboard.mainEnv;
		// With no file the defaults apply: this address text and port 4135, and SettingsConfigured
		// stays false.
		assertEquals("<agent server>", env.szAgentIP);
		assertEquals(4135, env.iAgentPort);
		assertFalse(Dashboard.SettingsConfigured);

		env.szAgentIP = "agent.example";
		env.iAgentPort = 4711;
		env.fAgentSSLConnect = true;
		env.szPwd = "encrypted";
		env.szLanguage = "german";
		// Each entry starts with its kind (AGENTCONN, MSSQL), which ConnectionHistoryClear uses
		// below to remove entries.
		env.ConnectionHistory.addAll(Arrays.asList("AGENTCONN IP=a;PORT=1;", "MSSQL     x"));
		File trace = new File(tmp.getRoot(), "trace.txt");
		Dashboard.TraceFileName = trace.getPath();
		Dashboard.SaveSettings();
		// The name is cleared after saving, so the trace name in effect after the next load comes
		// from the file only.
		Dashboard.TraceFileName = "";

		new Dashboard();
		Dashboard.LoadSettings();
		env = Dashboard.mainEnv;
		assertEquals("agent.example", env.szAgentIP);
		assertEquals(4711, env.iAgentPort);
		assertTrue(env.fAgentSSLConnect);
		assertEquals("encrypted", env.szPwd);
		assertEquals("german", env.szLanguage);
		// The history comes back in the order it was saved.
		assertEquals(Arrays.asList("AGENTCONN IP=a;PORT=1;", "MSSQL     x"), env.ConnectionHistory);
		assertTrue(Dashboard.SettingsConfigured);

		// the trace goes to the file the settings name
		Dashboard.WriteTrace("hello trace");
		Dashboard.CloseTraceFile();
		assertTrue(new String(Files.readAllBytes(trace.toPath())).contains("hello trace"));

		// clearing one kind of history keeps the others, also in the file
		Dashboard.ConnectionHistoryClear("AGENTCONN");
		new Dashboard();
		Dashboard.LoadSettings();
		assertEquals(Arrays.asList("MSSQL     x"), Dashboard.mainEnv.ConnectionHistory);
	}

	@Test
	public void configureLoadsSettingsAndRegistersEntryPoints()
	{
		// This file does not exist, so configure works from the defaults.
		Dashboard.IniGivenFile = new File(tmp.getRoot(), "missing.ini").getPath();
		List<String> calls = new ArrayList<String>();
		// Application is implemented by a dynamic proxy that records each call as its method name
		// and first argument and returns null.
		Application application = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Application.class },
				(proxy, method, args) -> { calls.add(method.getName() + " " + args[0]); return null; });

		new BasicApplication().configure(application);

		assertEquals("127.0.0.1", Dashboard.mainEnv.szAgentIP); // the default agent address means this machine
		assertTrue(calls.contains("addEntryPoint /RDRS"));
		assertTrue(calls.contains("setOperationMode SWT_COMPATIBILITY"));
	}

	@Test
	public void environmentOfThreadThenSessionThenMain() throws Exception
	{
		Environment main = new Environment();
		Environment session = new Environment();
		Environment thread = new Environment();
		Dashboard.mainEnv = main;
		// The session attribute currEnv wins over mainEnv, and a thread's own environment wins
		// over both. Setting the thread's environment to null falls back to the session's.
		RWT.getUISession().setAttribute("currEnv", session);
		assertSame(session, Dashboard.getEnvironment());
		Dashboard.setEnvironment(thread);
		assertSame(thread, Dashboard.getEnvironment());
		Dashboard.setEnvironment(null);
		assertSame(session, Dashboard.getEnvironment());

		Environment[] seen = new Environment[1];
		Thread other = new Thread(() -> seen[0] = Dashboard.getEnvironment()); // no UI session there
		other.start();
		other.join();
		// A thread without a UI session falls back to mainEnv.
		assertSame(main, seen[0]);
	}
}
