/*
 * Holds the program-wide state and the services every part uses: mainEnv as the template
 * environment, lookup of the caller's environment, trace output, reading and writing the settings
 * file, and the splash that runs the startup steps. The calls must come in order. A Dashboard()
 * constructor creates mainEnv, LoadSettings fills it and may open the trace file, and SaveSettings
 * writes only after LoadSettings has chosen the file. splashAndConnect swaps mainEnv for the
 * calling session's environment under a lock while the startup steps run, then restores it.
 */
package org.fenrelia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Global state of the program: the template environment mainEnv with the settings of the ini file,
 * the environment of the current thread or UI session, the trace file and the splash connect.
 */
public class Dashboard
{
	// ---- global state ----
	public static Environment mainEnv;					// template environment, filled by LoadSettings()
	/**
	 * When set, every trace line and stack trace is also echoed to standard output.
	 */
	public static boolean fDebug;						// environment variable _DEBUG=Yes
	/**
	 * Set only by OpenTraceFile once the writer is open, and cleared by CloseTraceFile; WriteTrace
	 * writes to the file only while it is true.
	 */
	public static boolean fTracing;						// trace file is open
	public static boolean fStartupAborted;				// stops the startup steps of the splash
	/**
	 * False when the settings file cannot be read, and also when AgentIP is empty or still the
	 * placeholder "<agent server>".
	 */
	public static boolean SettingsConfigured;			// usable settings (an agent address) were loaded
	public static boolean fRepoUsable = true;			// the RAP start never sets it, so it starts usable
	public static boolean fCTRLKeyPressed;
	public static boolean showHelperPopups;
	public static boolean forceRestart;					// restart after a language change
	public static String IniGivenFile;					// environment variable _DASHBOARD_INI
	public static String ProductName = "Example Dashboard";
	public static String ProductShort = "Dashboard";	// prefix of backup file names
	public static String SubVersionId = "n/a";
	public static String SubVersionRev = "n/a";
	/**
	 * LoadSettings reads it and SaveSettings writes it back unexpanded, so the token survives a
	 * save; an absent key makes it empty.
	 */
	public static String TraceFileName = "";			// may contain the token <timestamp>
	public static String NonPropFont = "Courier New";	// font with fixed character width
	public static String lastCheckAgentForRepository = "";
	public static final String ValidFrom = "0000-00-00-00.00.00.000000";	// default validity of repository rows
	public static final String ValidUntil = "9999-99-99-99.99.99.999999";
	public static int requiredRepoVersion = 7025;		// last step that RepoUpdate knows (7024 -> 7025)
	public static int requiredAgentRevisionNEW = 0;		// no minimum agent revision is known: 0 checks nothing
	public static int requiredtcSCRIPTRevision = ImportAgentAccess.REVISION_FOR_NEW_POSTGRESQL_CP;	// the codepoints the client sends need it
	public static int MaxProcessNameLength = 48;
	public static Properties BrandingSettings = new Properties();
	public static ArrayList<CodeTableStruct> CodeTables = new ArrayList<CodeTableStruct>();

	// ---- settings file: the keys are named here only ----
	private static final String DEFAULT_INI_FILE 		= "Dashboard.ini";
	/**
	 * These are java.util.Properties keys; renaming one makes existing files lose that setting,
	 * because LoadSettings then keeps the current value.
	 */
	private static final String KEY_AGENT_IP 			= "AgentIP";
	private static final String KEY_AGENT_PORT 			= "AgentPort";
	private static final String KEY_AGENT_SSL 			= "AgentSSLConnect";
	private static final String KEY_KEYSTORE 			= "KeyStore";
	private static final String KEY_KEYSTORE_PWD 		= "KeyStorePwd";		// kept encrypted, as in the environment
	private static final String KEY_PROVIDER 			= "Provider";
	private static final String KEY_MIN_PROTO 			= "MinProtoVer";
	private static final String KEY_MAX_PROTO 			= "MaxProtoVer";
	private static final String KEY_CONNECT_TO_AGENT 	= "ConnectToAgent";
	private static final String KEY_GROUP 				= "GroupId";
	private static final String KEY_SHOW_LOGON 			= "ShowLogon";
	private static final String KEY_USER 				= "Username";
	private static final String KEY_PWD 				= "Pwd";				// kept encrypted, as in the environment
	private static final String KEY_LANGUAGE 			= "Language";
	private static final String KEY_HEARTBEAT 			= "HeartbeatInterval";
	private static final String KEY_PREVIEW_ROWS 		= "MaxPreviewRecords";
	private static final String KEY_PAGE_SIZE 			= "RepoFieldsPageSize";
	private static final String KEY_BROWSE_TOOL 		= "ExternalBrowseTool";
	private static final String KEY_TRACE_FILE 			= "TraceFileName";
	private static final String KEY_AGENT_FILTER 		= "ProcessListAgentFilter";
	/**
	 * A format pattern for numbered keys, so entry 1 is ConnectionHistory_01. LoadSettings counts
	 * up from 1 and stops at the first missing number, so a gap drops all later entries.
	 */
	private static final String KEY_CONN_HISTORY 		= "ConnectionHistory_%02d";

	/**
	 * Per-thread override set by setEnvironment; getEnvironment checks it before the UI session.
	 */
	private static final ThreadLocal<Environment> threadEnv = new ThreadLocal<Environment>();
	/**
	 * The lock is held for the whole of splashAndConnect, so a second session's splash waits until
	 * the first has restored mainEnv.
	 */
	private static final ReentrantLock splashLock = new ReentrantLock();	// one session at a time stands in for mainEnv
	/**
	 * Stays null until LoadSettings runs; SaveSettings returns early while it is null.
	 */
	private static File m_IniFile = null;				// the file LoadSettings read; SaveSettings writes it
	/**
	 * OpenTraceFile opens it with autoflush, so each println reaches the file at once; it is null
	 * whenever tracing is off.
	 */
	private static PrintWriter m_TraceWriter = null;

	/**
	 * Sets up the global state for a new start of the program, before LoadSettings().
	 */
	public Dashboard()
	{
		// Replaces any earlier mainEnv, so the new one holds only Environment's defaults until
		// LoadSettings fills it.
		mainEnv = new Environment();
	}

	/**
	 * Binds a session's environment to its own Dashboard; builds no user interface.
	 */
	public Dashboard(Environment env)
	{
		// Only the back reference is set; mainEnv and the other global state are left untouched.
		env.dashboard = this;
	}

	/**
	 * The environment of the caller: the one set for this thread, else the one of the current UI
	 * session ("currEnv"), else mainEnv. May be null.
	 */
	public static Environment getEnvironment()
	{
		// The thread override wins even inside a UI session, so code running for another
		// environment sees the one set through setEnvironment.
		Environment env = threadEnv.get();
		if (env != null) return env;
		try
		{
			// A session that never stored "currEnv" yields null here and falls through to mainEnv.
			env = (Environment) RWT.getUISession().getAttribute("currEnv");
		}
		catch (Exception e)
		{
			// no UI session on this thread
		}
		// mainEnv is itself null before any Dashboard() or LoadSettings, which is why the result
		// may be null.
		return env != null ? env : mainEnv;
	}

	/**
	 * Sets the environment of the current thread; null clears it.
	 */
	public static void setEnvironment(Environment env)
	{
		if (env == null) threadEnv.remove();
		else threadEnv.set(env);
	}

	/**
	 * Prefers the focused shell of the calling thread's display. On a thread without a display
	 * Display.getCurrent() is null, so the caller's environment's main shell is returned instead,
	 * and that may also be null.
	 */
	public static Shell getActiveShell()
	{
		Display display = Display.getCurrent();
		Shell shell = (display != null) ? display.getActiveShell() : null;
		if (shell == null)
		{
			Environment env = getEnvironment();
			if (env != null) shell = env.mainShell;
		}
		return shell;
	}

	// ---- trace ----

	public static synchronized void WriteTrace(String text)
	{
		// Returns before the time stamp is formatted, so trace calls cost little while both
		// outputs are off.
		if (!fTracing && !fDebug) return;
		// Each line starts with the local time to the millisecond and one space.
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + text;
		if (fTracing && m_TraceWriter != null) m_TraceWriter.println(line);
		if (fDebug) System.out.println(line);
	}

	/**
	 * Uses the same class lock as WriteTrace, so a stack trace in the file is not interleaved with
	 * other trace lines.
	 */
	public static synchronized void traceStack(Throwable t)
	{
		WriteTrace(t.toString());
		if (fTracing && m_TraceWriter != null) t.printStackTrace(m_TraceWriter);
		if (fDebug) t.printStackTrace();
	}

	/**
	 * Opens TraceFileName for appending, with <timestamp> replaced by the local time; sets fTracing.
	 * Returns the name of the file.
	 */
	public static synchronized String OpenTraceFile()
	{
		// Closing first means a reopen never keeps the previous writer, and fTracing stays false
		// if the new file fails to open.
		CloseTraceFile();
		// Without a name, tracing stays off.
		if (TraceFileName == null || TraceFileName.isEmpty()) return "";
		// Every occurrence of <timestamp> gets the opening time to the second, so each start can
		// have its own file; a name without the token is appended to across starts.
		String szFileName = TraceFileName.replace("<timestamp>", new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss").format(new Date()));
		try
		{
			// Append mode keeps earlier content, and the encoding is fixed to UTF-8 whatever the
			// platform default.
			m_TraceWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(szFileName, true), StandardCharsets.UTF_8), true);
			fTracing = true;
		}
		catch (IOException e)
		{
			// The error goes to the console because the trace itself is what failed; the name is
			// still returned.
			System.out.println("Cannot open trace file " + szFileName + ": " + e.getMessage());
		}
		return szFileName;
	}

	public static synchronized void CloseTraceFile()
	{
		fTracing = false;
		if (m_TraceWriter != null) m_TraceWriter.close();
		m_TraceWriter = null;
	}

	// ---- settings ----

	/**
	 * Reads the settings file (IniGivenFile, else Dashboard.ini in the working directory) into
	 * mainEnv; without the file the defaults of Environment apply. Opens the trace file it names.
	 */
	public static synchronized void LoadSettings()
	{
		// Lets LoadSettings run before any Dashboard() was constructed.
		if (mainEnv == null) mainEnv = new Environment();
		// A relative name resolves against the working directory. The File is kept even when
		// reading fails, so a later SaveSettings writes the current values to it.
		m_IniFile = new File(IniGivenFile != null && !IniGivenFile.isEmpty() ? IniGivenFile : DEFAULT_INI_FILE);
		Properties ini = new Properties();
		try (InputStream in = new FileInputStream(m_IniFile))
		{
			ini.load(in);
		}
		catch (IOException e)
		{
			// On failure mainEnv keeps its values and no trace file opens; the message reaches
			// only an already open trace or the console in debug mode.
			WriteTrace("No settings read from " + m_IniFile.getAbsolutePath() + ": " + e.getMessage());
			SettingsConfigured = false;
			return;
		}

		Environment env = mainEnv;
		// Each key uses the current mainEnv value as its default, so a missing key keeps the
		// Environment default or the value from an earlier load.
		env.szAgentIP				= ini.getProperty(KEY_AGENT_IP, env.szAgentIP);
		// Non-numeric values such as "80a" also fall back to the current value.
		env.iAgentPort				= getInt(ini, KEY_AGENT_PORT, env.iAgentPort);
		env.fAgentSSLConnect		= getBool(ini, KEY_AGENT_SSL, env.fAgentSSLConnect);
		env.szConnectKeyStore		= ini.getProperty(KEY_KEYSTORE, env.szConnectKeyStore);
		env.szConnectKeyStorePwd	= ini.getProperty(KEY_KEYSTORE_PWD, env.szConnectKeyStorePwd);
		env.szConnectProvider		= ini.getProperty(KEY_PROVIDER, env.szConnectProvider);
		env.nMinProtoVer			= getInt(ini, KEY_MIN_PROTO, env.nMinProtoVer);
		env.nMaxProtoVer			= getInt(ini, KEY_MAX_PROTO, env.nMaxProtoVer);
		env.fConnectToAgent			= getBool(ini, KEY_CONNECT_TO_AGENT, env.fConnectToAgent);
		env.GroupId					= ini.getProperty(KEY_GROUP, env.GroupId);
		env.fShowLogon				= getBool(ini, KEY_SHOW_LOGON, env.fShowLogon);
		env.szUsername				= ini.getProperty(KEY_USER, env.szUsername);
		env.szPwd					= ini.getProperty(KEY_PWD, env.szPwd);
		env.szLanguage				= ini.getProperty(KEY_LANGUAGE, env.szLanguage);
		env.iHeartbeatInterval		= getInt(ini, KEY_HEARTBEAT, env.iHeartbeatInterval);
		env.MaxPreviewRecords		= getInt(ini, KEY_PREVIEW_ROWS, env.MaxPreviewRecords);
		env.RepoFieldsPageSize		= getInt(ini, KEY_PAGE_SIZE, env.RepoFieldsPageSize);
		env.externalBrowseTool		= ini.getProperty(KEY_BROWSE_TOOL, env.externalBrowseTool);

		// A comma-separated list in which pieces are trimmed and empty ones dropped, so "a, ,b,"
		// gives [a, b]. The list is cleared first, so an absent key leaves it empty instead of
		// keeping older entries.
		env.processListAgentFilter.clear();
		for (String agent : ini.getProperty(KEY_AGENT_FILTER, "").split(","))
		{
			if (!agent.trim().isEmpty()) env.processListAgentFilter.add(agent.trim());
		}
		// Also cleared first, so the history never mixes entries from two loads.
		env.ConnectionHistory.clear();
		for (int i = 1; ini.containsKey(String.format(KEY_CONN_HISTORY, i)); i++)
			env.ConnectionHistory.add(ini.getProperty(String.format(KEY_CONN_HISTORY, i)));

		// Tested after the merge, so an address that came from Environment's default also counts
		// as configured.
		SettingsConfigured = !env.szAgentIP.isEmpty() && !env.szAgentIP.equals("<agent server>");

		// Not defaulted to the current name: a file without the key empties TraceFileName, yet a
		// trace file that is already open stays open.
		TraceFileName = ini.getProperty(KEY_TRACE_FILE, "");
		if (!TraceFileName.isEmpty()) OpenTraceFile();
	}

	/**
	 * Writes mainEnv's settings back to the file LoadSettings read. A UI session's environment
	 * (fRAP) keeps its values in the RAP setting store instead (BasicApplication.SaveUserSettings).
	 */
	public static synchronized void SaveSettings()
	{
		// before LoadSettings the defaults would overwrite the file
		if (m_IniFile == null || mainEnv == null || mainEnv.fRAP) return;

		// Every key is written, defaults included, and the file is replaced whole, so keys not
		// named here and hand-written comments are lost.
		Environment env = mainEnv;
		Properties ini = new Properties();
		ini.setProperty(KEY_AGENT_IP, env.szAgentIP);
		ini.setProperty(KEY_AGENT_PORT, Integer.toString(env.iAgentPort));
		ini.setProperty(KEY_AGENT_SSL, Boolean.toString(env.fAgentSSLConnect));
		ini.setProperty(KEY_KEYSTORE, env.szConnectKeyStore);
		ini.setProperty(KEY_KEYSTORE_PWD, env.szConnectKeyStorePwd);
		ini.setProperty(KEY_PROVIDER, env.szConnectProvider);
		ini.setProperty(KEY_MIN_PROTO, Integer.toString(env.nMinProtoVer));
		ini.setProperty(KEY_MAX_PROTO, Integer.toString(env.nMaxProtoVer));
		ini.setProperty(KEY_CONNECT_TO_AGENT, Boolean.toString(env.fConnectToAgent));
		ini.setProperty(KEY_GROUP, env.GroupId);
		ini.setProperty(KEY_SHOW_LOGON, Boolean.toString(env.fShowLogon));
		ini.setProperty(KEY_USER, env.szUsername);
		ini.setProperty(KEY_PWD, env.szPwd);
		ini.setProperty(KEY_LANGUAGE, env.szLanguage);
		ini.setProperty(KEY_HEARTBEAT, Integer.toString(env.iHeartbeatInterval));
		ini.setProperty(KEY_PREVIEW_ROWS, Integer.toString(env.MaxPreviewRecords));
		ini.setProperty(KEY_PAGE_SIZE, Integer.toString(env.RepoFieldsPageSize));
		ini.setProperty(KEY_BROWSE_TOOL, env.externalBrowseTool);
		ini.setProperty(KEY_TRACE_FILE, TraceFileName);
		ini.setProperty(KEY_AGENT_FILTER, String.join(",", env.processListAgentFilter));
		// Entries are written as ConnectionHistory_01, _02 and so on without gaps, which is the
		// form LoadSettings reads back; removed entries leave no stale key because the file is
		// rewritten.
		for (int i = 0; i < env.ConnectionHistory.size(); i++)
			ini.setProperty(String.format(KEY_CONN_HISTORY, i + 1), env.ConnectionHistory.get(i));

		try (OutputStream out = new FileOutputStream(m_IniFile))
		{
			ini.store(out, ProductName + " settings");
		}
		catch (IOException e)
		{
			WriteTrace("Settings not saved to " + m_IniFile.getAbsolutePath() + ": " + e.getMessage());
		}
	}

	/**
	 * An absent key gives "", which fails parseInt like a bad number, so both return nDefault.
	 * Surrounding spaces are allowed, so " 8080 " gives 8080.
	 */
	private static int getInt(Properties ini, String key, int nDefault)
	{
		try
		{
			return Integer.parseInt(ini.getProperty(key, "").trim());
		}
		catch (NumberFormatException e)
		{
			return nDefault;
		}
	}

	/**
	 * Once the key exists, only the exact lower-case "true" counts as true; "TRUE", "yes" or "1"
	 * give false, not the default.
	 */
	private static boolean getBool(Properties ini, String key, boolean fDefault)
	{
		String value = ini.getProperty(key);
		return value == null ? fDefault : value.equals("true");
	}

	/**
	 * Removes the connection history entries of one kind (their prefix, e.g. "AGENTCONN").
	 */
	public static void ConnectionHistoryClear(String prefix)
	{
		// The removal applies to the caller's environment, but SaveSettings writes mainEnv; the
		// two match only when getEnvironment fell back to mainEnv. startsWith also removes entries
		// of any longer prefix.
		Environment env = getEnvironment();
		env.ConnectionHistory.removeIf(entry -> entry.startsWith(prefix));
		SaveSettings();
	}

	public static void setStatusBar(String text)
	{
		// szLastStatus is updated even when there is no usable status bar, so the last text is
		// always stored.
		Environment env = getEnvironment();
		if (env == null) return;
		env.szLastStatus = text;
		if (env.statusBar != null && !env.statusBar.isDisposed()) env.statusBar.setText(text);
	}

	/**
	 * Developer machines get extra controls; no machine of this installation is one.
	 */
	public static boolean IsInternalBOSComputer()
	{
		return false;
	}

	/**
	 * Shows the splash with a status label and runs the startup steps (SplashStartupSteps) on the UI
	 * thread until they dispose the splash; then the main window rebuilds.
	 */
	public static void splashAndConnect(boolean fDoExpliciteConnect)
	{
		// Must run on the UI thread of currEnv's display, because it opens a shell and runs that
		// display's event loop.
		final Environment currEnv = getEnvironment();
		final Display display = currEnv.mainDisplay;
		Shell splash = null;
		splashLock.lock();
		final Environment saveMainEnv = mainEnv;

		// The startup steps work on mainEnv. A UI session's own environment has the display and
		// gets the connection, so it stands in for mainEnv while the splash runs.
		mainEnv = currEnv;
		try
		{
			fStartupAborted = false;

			// An array so that SplashStartupSteps shares the same slot as this method.
			Image[] image = new Image[1];
			image[0] = SWTResourceManager.getImage(Dashboard.class, currEnv.darkTheme ? "img/splasher_dark.png" : "img/splasher.png");
			splash = new Shell(display, SWT.NO_TRIM | SWT.ON_TOP | SWT.APPLICATION_MODAL);
			splash.setBackgroundImage(image[0]);
			// INHERIT_FORCE lets the label show the splash background image instead of its own
			// background.
			splash.setBackgroundMode(SWT.INHERIT_FORCE);
			splash.setLayout(new FormLayout());

			Label actionLabel = new Label(splash, SWT.NONE);
			FormData data = new FormData();
			// The label spans the width inside 10-pixel margins and sits 10 pixels above the
			// bottom edge.
			data.left = new FormAttachment(0, 10);
			data.right = new FormAttachment(100, -10);
			data.bottom = new FormAttachment(100, -10);
			actionLabel.setLayoutData(data);

			// The splash is centred over the main shell, or over the whole display without one. A
			// 500x300 splash over a 1280x800 shell at (0,0) lands at (390,250). A missing image
			// falls back to 500x300.
			Rectangle size = (image[0] != null) ? image[0].getBounds() : new Rectangle(0, 0, 500, 300);
			Rectangle area = (currEnv.mainShell != null && !currEnv.mainShell.isDisposed()) ? currEnv.mainShell.getBounds() : display.getBounds();
			splash.setBounds(area.x + (area.width - size.width) / 2, area.y + (area.height - size.height) / 2, size.width, size.height);
			splash.open();

			// asyncExec queues the steps so they start inside the loop below, after the splash is
			// open. The loop ends only once the splash is disposed, so the steps must dispose it
			// for this method to return.
			display.asyncExec(new SplashStartupSteps(fDoExpliciteConnect, splash, image, actionLabel));
			while (!splash.isDisposed())
			{
				if (!display.readAndDispatch()) display.sleep();
			}
		}
		finally
		{
			// Runs on exceptions too, so mainEnv is always restored and the lock always released.
			if (splash != null && !splash.isDisposed()) splash.dispose();
			mainEnv = saveMainEnv;
			splashLock.unlock();
		}

		// rebuild the main window for the new connection (or the lack of one)
		if (currEnv.mainComposite != null && !currEnv.mainComposite.isDisposed())
		{
			// Connected means an Agent with either a plain or an SSL socket. The main composite's
			// Modify listeners receive "NewRepository" or "SocketClosed" in ev.data.
			boolean fConnected = currEnv.Agent != null && (currEnv.Agent.agentSocket != null || currEnv.Agent.agentSSLSocket != null);
			Event ev = new Event();
			ev.data = fConnected ? "NewRepository" : "SocketClosed";
			currEnv.mainComposite.notifyListeners(SWT.Modify, ev);
		}
	}
}
