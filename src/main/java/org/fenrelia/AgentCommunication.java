/*
 * Carries every request of the client to an agent over one plain or TLS socket per environment,
 * frames it as a length-prefixed UTF-8 message and joins the reply chunks into one result string.
 * connectAgent opens the socket, reads the agent info and may start a heartbeat thread. Every
 * later request goes through exchange, which holds m_Lock so a request and all its replies stay
 * together. The typed requests pass through coreRequest or dsExchange, which turn a reply other
 * than 00000000 into null and an optional message box. lastResult is overwritten by nearly every
 * request and is how callers learn why one failed, so it must be read right after the call that
 * set it. Licence features live in static sets shared by all instances, while the connection state
 * and the volume limits belong to each instance.
 */
package org.fenrelia;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import java.util.function.Function;

/**
 * Client of the agent server: every page and batch program reaches the repository, the data
 * sources and the files of the agent network through one object of this class per environment.
 *
 * Wire framing (the stand-in agent in stubs/standin/agent follows it):
 * - Each message is 8 decimal digits giving the byte count of the UTF-8 text that follows, then
 *   the text.
 * - A request is the codepoint as 8 upper-case hex digits, then four fields, each 8 decimal digits
 *   giving the field's length in characters (String.length()) and then its text: the agent name
 *   (empty = the agent connected to), the user, the password, and the argument string exactly as
 *   the caller built it.
 * - A reply is the 8-character result code and its payload. While the code is 00000002 more
 *   replies follow for the same request; the last one carries another code (00000000 = OK,
 *   00000008 + text = error, RC_NO_SUCH_SYSTEM + text = the agent has no such system).
 * - The reply codepoint is the request codepoint + 1; callers pass it to receiveResult, it is not
 *   sent on the wire.
 * The payloads of the requests of this class are Properties in the text form of Properties.store
 * (propertiesToText) and lists of them separated by form feeds (propertiesArrayToText).
 *
 * Passwords kept in settings, connection strings and the repository are in an encoded form
 * (encPwd/decPwd): Base64 of the UTF-8 text behind the marker {enc}. This is an encoding, not
 * encryption; it only keeps passwords out of plain sight.
 */
public class AgentCommunication
{
	// ===== result codes and codepoints =====

	/** The agent has no such system (a mainframe system or a DBMS this machine has not). */
	public static final String RC_NO_SUCH_SYSTEM = "00000010";

	/** Repository SQL (RepoAccess): open, close, one statement in the internal format. */
	public static final int CP_REPO_OPEN = 0x4104, CP_REPO_CLOSE = 0x4106, CP_REPO_SQL = 0x4110;

	/**
	 * Asked once by connectAgent, with an empty argument, right after the socket opens; its reply
	 * fills Environment.agentInfoProp and AgentName. getAgentInfo asks it again for any agent of
	 * the network and caches the reply by SYSTEM_ID.
	 */
	public static final int CP_AGENT_INFO = 0x5000;				// Properties of the agent
	/**
	 * Sent only by the heartbeat thread, with an empty agent name and an empty argument; any reply
	 * code other than 00000000 makes that thread close the sockets.
	 */
	public static final int CP_HEARTBEAT = 0x5002;
	public static final int CP_CONNECTED_AGENTS = 0x5004;			// Properties[]: NAME, CONNECTED, IP_ADR_PORT, USER-ID, SYS-ID
	public static final int CP_INTRODUCE_AGENT = 0x5006;			// Properties: NAME, IP, PORT, USERID, PASSWORD, SSL, CERTDEF
	public static final int CP_FORGET_AGENT = 0x5008;				// agent name
	public static final int CP_CHANGE_AGENT = 0x500A;				// as CP_INTRODUCE_AGENT
	public static final int CP_CHECK_FOR_AGENT = 0x500C;			// Properties: IP, PORT, SSL, CERTDEF -> ERROR, RC, VERSION, SYSID, PLATFORM
	/**
	 * Used by both connectAgent(String) and connectAgentToAgent: the agent to reach goes in the
	 * argument, and the agent that should reach it goes in the agent-name field of the request.
	 */
	public static final int CP_CONNECT_AGENT = 0x500E;				// agent name
	public static final int CP_AGENT_DATABASES = 0x5010;			// capability letters
	public static final int CP_SSLCERT_LIST = 0x5012;
	public static final int CP_SSLCERT_GET = 0x5014;				// name -> Properties
	public static final int CP_SSLCERT_WRITE = 0x5016;			// Properties with NAME
	public static final int CP_SSLCERT_DELETE = 0x5018;			// name
	public static final int CP_CERTDEF_NAME = 0x501A;				// name of the configuration the agent listens with
	/**
	 * getAgentLog formats the line count as ten zero-padded digits, so 500 goes out as 0000000500;
	 * payloadLines splits the reply into lines at each line feed.
	 */
	public static final int CP_AGENT_LOG = 0x501C;				// %010d lines -> lines
	public static final int CP_AGENT_PARMS = 0x501E;				// "F" fixed or "V" variable -> lines
	public static final int CP_AGENT_DIR = 0x5020;				// "LOG" or "CODETABLES" -> path
	public static final int CP_MODULE_INFO = 0x5022;				// Properties[]: Name, Description, Release, Loadlib, Size
	public static final int CP_UTILITY_REVISION = 0x5024;			// command line -> its output
	public static final int CP_AUTOSTART_GET = 0x5026;
	public static final int CP_AUTOSTART_SET = 0x5028;
	public static final int CP_PROCESS_CLASSES_GET = 0x502A;		// Properties[]: Class, MaxTasks, ActiveTasks, MaxTaskReached
	public static final int CP_PROCESS_CLASSES_SET = 0x502C;
	public static final int CP_CLIENTS = 0x502E;					// Properties[]: UserName, IPAddress, WorkstationName, SessionStartTimestamp, LastActiveTimestamp
	public static final int CP_DISCONNECT_CLIENT = 0x5030;		// Properties: UserName, IPAddress
	public static final int CP_SEND_MAIL = 0x5032;				// Properties: TO, FROM, SUBJECT, TEXT
	public static final int CP_SHUTDOWN = 0x5034;
	public static final int CP_TRACE_SET = 0x5036;				// level -> trace file name
	public static final int CP_TRACE_GET = 0x5038;				// -> level
	public static final int CP_DBMS_EXT_TRACE = 0x503A;			// N, Y or F
	/**
	 * Sent only by disconnectAgent(true) and only while a socket is open; its reply is read but
	 * not checked before the sockets close.
	 */
	public static final int CP_GOODBYE = 0x503C;
	public static final int CP_AGENT_REACHABLE = 0x5040;			// value the callers show (AgentItems)
	/**
	 * The payload holds the DBMS type in its first 10 characters, blank padded, and the connection
	 * string in the rest; getStructRepositoryType trims those 10 characters.
	 */
	public static final int CP_REPO_CONNECTION_GET = 0x5060;		// type(10) + connection string
	public static final int CP_REPO_CONNECTION_SET = 0x5062;		// Properties: CONNECTION, LOCALONLY
	public static final int CP_MONITOR_CONNECTION_GET = 0x5064;
	public static final int CP_MONITOR_CONNECTION_SET = 0x5066;
	public static final int CP_CHECK_DB_CONNECTION = 0x5068;		// Properties: TYPE, CONNECTION
	/**
	 * dbExistence splits the payload at the first ':'; the part before it is the status, and the
	 * rest becomes the text of lastResult.
	 */
	public static final int CP_REPO_EXISTENCE = 0x506A;			// OK, KO, NOTCONN or INVTYPE, then ':' and a text
	public static final int CP_MONITOR_EXISTENCE = 0x506C;
	public static final int CP_REPO_VERSION = 0x506E;
	public static final int CP_REPO_INIT_STRING = 0x5070;
	public static final int CP_REPO_LOCK = 0x5072;				// owner
	public static final int CP_REPO_UNLOCK = 0x5074;
	/**
	 * collectLicenseInfo reads MAIN, COLL and FEATURES as lists of feature numbers separated by
	 * blanks or commas, and VOLUME and VOLUME_HOST as numbers separated by '/'.
	 */
	public static final int CP_LICENSE_CHECK = 0x5076;			// -> Properties: ROWS, MAIN, COLL, FEATURES, VOLUME, VOLUME_HOST

	// Result codes of the exchanges with the agent.
	private static final String RC_OK = "00000000";
	/**
	 * Marks a reply chunk that has more chunks after it; exchange keeps reading until a chunk
	 * carries another code, then puts that last code in front of all the joined payloads.
	 */
	private static final String RC_MORE = "00000002";
	/**
	 * Also used for errors made on this side (not connected, connection lost, reply too short), so
	 * a 00000008 does not prove that the agent answered.
	 */
	private static final String RC_ERROR = "00000008";
	/**
	 * Made only on this side, when pwdForField refuses a password before anything is sent; the
	 * text after it is getPwdError().
	 */
	private static final String RC_PWD = "0000000C";
	/**
	 * Milliseconds that Socket.connect waits for the TCP connection, for plain and SSL sockets
	 * alike; no read timeout is set anywhere in this class.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	/**
	 * The index is the protocol version number as Environment.nMinProtoVer and nMaxProtoVer give
	 * it; entry 0 is empty so that 1 means SSLv3 and 5 means TLSv1.3. createSSLSocket enables only
	 * the supported protocols whose index lies in the chosen range.
	 */
	private static final String[] SSL_PROTOCOLS = { "", "SSLv3", "TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3" };

	// ===== fields =====

	public String lastResult;				// result code and text of the last exchange
	/**
	 * Set from SYSTEM_ID of the agent info after each successful connectAgent(); isAesAgent uses
	 * it to find the agent connected to when it is given an empty name.
	 */
	public String AgentName;				// name (SYSTEM_ID) of the agent connected to
	/**
	 * After connectAgent at most one of agentSocket and agentSSLSocket is non-null, and
	 * isConnected checks the SSL one first. connectionLost and a failed heartbeat close the
	 * sockets but keep these references; connectAgent and disconnectAgent set them to null.
	 */
	public java.net.Socket agentSocket;		// plain connection, or
	public javax.net.ssl.SSLSocket agentSSLSocket;	// SSL connection to the agent
	/**
	 * True only when the remote address of the socket is a loopback address, so an agent on this
	 * machine reached through its network address counts as remote.
	 */
	public boolean fIsLocalHost;			// the agent runs on this machine
	/**
	 * collectLicenseInfo fills these from the '/'-separated VOLUME value in this order, and
	 * resetLicenseInfo sets them to zero; a position the agent does not send stays 0.
	 */
	public int[] VolumeInfos = new int[4];	// licensed input tables, input fields, output tables, output fields (0 = not limited)
	/**
	 * Filled the same way from VOLUME_HOST. Unlike the feature sets, these arrays belong to this
	 * instance, so each environment keeps its own limits.
	 */
	public int[] InputTableVolumeInfosPerHostSourceType = new int[7];	// ADABAS, DATACOM, DB2/MVS, IDMS, DLI, VSAM, FILE

	/**
	 * Supplies the address, port, SSL settings, login and heartbeat interval read at each connect
	 * and request. It receives agentInfoProp, szLastMessage and the heartbeat thread.
	 */
	private final Environment m_Env;
	/**
	 * Guards the socket streams: an exchange holds it from writing the request to reading the last
	 * reply chunk, so the replies of two threads cannot interleave. Java monitors are reentrant,
	 * so doSynchronized can wrap sendCodePoint and receiveResult, which take it again.
	 */
	private final Object m_Lock = new Object();
	/**
	 * connectAgent is the only method that sets the two streams, and closeSockets sets them to
	 * null. A null m_Out makes isConnected false, and a null m_In makes readReply fail at once.
	 */
	private DataInputStream m_In;
	/**
	 * The stream is buffered, so sendRequest must flush after each request; without that flush the
	 * agent would wait for bytes that never leave.
	 */
	private OutputStream m_Out;
	/**
	 * Holds agent info by SYSTEM_ID, or by the asked name when the reply has no SYSTEM_ID. Only
	 * getAgentInfo(String, boolean) fills it and isAesAgent reads it; an entry is replaced only by
	 * a later getAgentInfo for that agent. Its own monitor guards it, not m_Lock.
	 */
	private final Map<String, Properties> m_AgentInfos = new HashMap<String, Properties>();

	public AgentCommunication(Environment e)
	{
		// Nothing is opened here; until connectAgent succeeds every request returns 00000008 with
		// "Not connected to an agent".
		m_Env = e;
	}

	public Environment getEnvironment()
	{
		return m_Env;
	}

	// ===== 1 Connection, agent info, agent network =====

	/** Connects to Environment.szAgentIP/iAgentPort (plain or SSL) and reads the agent info into agentInfoProp. */
	public void connectAgent()
	{
		// Any earlier connection is closed first, so calling connectAgent again reconnects without
		// leaving the old socket open; the references are cleared because closeSockets keeps them.
		closeSockets();
		agentSocket = null;
		agentSSLSocket = null;
		Socket sock;
		try
		{
			// createSSLSocket connects, restricts the protocols and finishes the handshake, so any
			// TLS failure lands in the catch below just like a refused TCP connection.
			if (m_Env.fAgentSSLConnect)
			{
				agentSSLSocket = createSSLSocket(m_Env.szAgentIP, m_Env.iAgentPort);
				sock = agentSSLSocket;
			}
			else
			{
				// The socket is created unconnected so that connect can wait at most
				// CONNECT_TIMEOUT instead of the system default.
				agentSocket = new Socket();
				agentSocket.connect(new InetSocketAddress(m_Env.szAgentIP, m_Env.iAgentPort), CONNECT_TIMEOUT);
				sock = agentSocket;
			}
			// The streams are taken from whichever socket was opened; all later requests use these
			// streams, never the socket directly.
			m_In = new DataInputStream(sock.getInputStream());
			m_Out = new BufferedOutputStream(sock.getOutputStream());
			fIsLocalHost = sock.getInetAddress().isLoopbackAddress();
		}
		catch (Exception ex)
		{
			// Any failure (name lookup, timeout, TLS, keystore) leaves no socket, puts
			// ex.toString() into szLastMessage and behind 00000008 into lastResult, and starts no
			// heartbeat.
			closeSockets();
			agentSocket = null;
			agentSSLSocket = null;
			m_Env.szLastMessage = ex.toString();
			lastResult = RC_ERROR + m_Env.szLastMessage;
			return;
		}
		// This is the first request of every connection: without valid agent info the connection
		// is dropped again, so a connected state always comes with agentInfoProp and AgentName
		// set.
		String szReply = SendReceiveCodepoint(CP_AGENT_INFO, "", 3);
		if (!szReply.startsWith(RC_OK))
		{
			// With false no CP_GOODBYE goes to an agent that has just refused or failed the info
			// request; disconnectAgent also stops the heartbeat thread of an earlier connection.
			disconnectAgent(false);
			// Every reply built in this class starts with a full 8-character code, so substring(8)
			// gives the agent's text, which may be empty.
			m_Env.szLastMessage = szReply.substring(8);
			lastResult = szReply;
			return;
		}
		// A malformed info text gives the keys read so far, and a missing SYSTEM_ID leaves
		// AgentName empty rather than null.
		m_Env.agentInfoProp = textToProperties(szReply.substring(8));
		AgentName = m_Env.agentInfoProp.getProperty("SYSTEM_ID", "");
		lastResult = RC_OK;
		// The heartbeat is tied to the connection: any old thread is interrupted and a new one
		// started. With an interval of 0 no heartbeat runs at all.
		if (m_Env.iHeartbeatInterval > 0)
		{
			if (m_Env.checkSocketThread != null)
				m_Env.checkSocketThread.interrupt();
			m_Env.checkSocketThread = getHeartBeatThread();
			m_Env.checkSocketThread.start();
		}
	}

	/** Asks the agent connected to to connect to agent hisName of its network. */
	public void connectAgent(String hisName)
	{
		// The name goes in the argument and the agent-name field stays empty, so the agent
		// connected to makes the connection; errors are not shown.
		coreRequest(CP_CONNECT_AGENT, hisName, "", true);
	}

	/** Asks the agent connected to to connect to agent p0 (p1: the agent that should connect, null = the own one). */
	public void connectAgentToAgent(String p0, String p1)
	{
		// p1 goes in the agent-name field, so the request is routed to p1, which then connects to
		// p0; a null or empty p1 is sent as an empty field and means the agent connected to.
		coreRequest(CP_CONNECT_AGENT, p0, p1, true);
	}

	/** Closes the connection; with p0 the agent is told first that this client goes. */
	public void disconnectAgent(boolean p0)
	{
		// The goodbye is tried only while the socket looks open; its result is ignored and the
		// sockets are closed either way.
		if (p0 && isConnected())
		{
			SendReceiveCodepoint(CP_GOODBYE, "", 3);
		}
		closeSockets();
		agentSocket = null;
		agentSSLSocket = null;
		// The thread is read once into a local so that the check and the interrupt act on the same
		// object; when the heartbeat thread itself runs this, it does not set its own interrupt
		// flag.
		Thread heartBeat = m_Env.checkSocketThread;
		if (heartBeat != null && heartBeat != Thread.currentThread())
		{
			heartBeat.interrupt();
		}
		// Cleared even when the current thread is the heartbeat, so the next connectAgent starts a
		// new one.
		m_Env.checkSocketThread = null;
	}

	/** Runs r while no other exchange can take place, so that a sendCodePoint and its receiveResult belong together. */
	public void doSynchronized(Runnable p0)
	{
		// p0 runs on the caller's thread while m_Lock is held; the heartbeat and every other
		// exchange wait until p0 returns.
		synchronized (m_Lock)
		{
			p0.run();
		}
	}

	/**
	 * A new, not yet started thread that sends a heartbeat every Environment.iHeartbeatInterval
	 * seconds (none while fNoHeartBeatNow); a failed heartbeat closes the connection and leaves its
	 * reason in szLastMessage. It ends when interrupted, disconnected or the interval is 0.
	 */
	public Thread getHeartBeatThread()
	{
		// The loop condition reads iHeartbeatInterval again on every round, so setting it to 0
		// ends the thread after its current sleep.
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				while (m_Env.iHeartbeatInterval > 0 && !Thread.currentThread().isInterrupted())
				{
					try
					{
						// The thread sleeps first, so the first heartbeat goes out one full
						// interval after the connect; an interval of 30 sleeps 30000 ms.
						Thread.sleep(m_Env.iHeartbeatInterval * 1000L);
					}
					catch (InterruptedException e)
					{
						return;
					}
					// A connection closed elsewhere (disconnect, lost connection) ends the thread
					// when it next wakes up, instead of letting it send on a dead socket.
					if (!isConnected())
						return;
					if (m_Env.fNoHeartBeatNow)
						continue;
					// exchange is called instead of SendReceiveCodepoint, so a heartbeat never
					// overwrites the lastResult another thread is about to read. It still takes
					// m_Lock and waits behind any exchange that is running.
					String szReply = exchange(CP_HEARTBEAT, "", "", m_Env.szUsername, m_Env.szPwd);
					if (!szReply.startsWith(RC_OK))
					{
						m_Env.szLastMessage = szReply.substring(8);
						Dashboard.WriteTrace("Heartbeat failed: " + szReply);
						// Only the sockets are closed and the references stay, so isConnected
						// turns false through the closed socket and later requests get "Not
						// connected to an agent".
						closeSockets();
						return;
					}
				}
			}
		}, "Heartbeat " + m_Env.szAgentIP + ":" + m_Env.iAgentPort);
		// A daemon thread does not keep the program alive once its other threads have ended.
		t.setDaemon(true);
		return t;
	}

	/** Agent info of the agent connected to, also kept in Environment.agentInfoProp. */
	public Properties getAgentInfo()
	{
		// An empty agent name means the agent connected to. Errors are shown because p1 is false,
		// and a failed request keeps the previous agentInfoProp.
		Properties p = getAgentInfo("", false);
		if (p != null)
		{
			m_Env.agentInfoProp = p;
		}
		return p;
	}

	public Properties getAgentInfo(String agentName)
	{
		return getAgentInfo(agentName, false);
	}

	/** Agent info of agent agentName; null when it cannot be had (shown unless p1). */
	public Properties getAgentInfo(String agentName, boolean p1)
	{
		// The argument stays empty and the agent name goes in the routing field, so the asked
		// agent answers about itself.
		String szPayload = coreRequest(CP_AGENT_INFO, "", agentName, p1);
		if (szPayload == null)
			return null;
		Properties p = textToProperties(szPayload);
		synchronized (m_AgentInfos)
		{
			// The entry goes under the SYSTEM_ID the agent reports, so asking with '' for the
			// agent connected to also fills its entry under its real name.
			m_AgentInfos.put(p.getProperty("SYSTEM_ID", agentName), p);
		}
		return p;
	}

	public Properties[] getConnectedAgents()
	{
		return getConnectedAgents("");
	}

	/** The agents the given agent knows (never null). */
	public Properties[] getConnectedAgents(String agentName)
	{
		// Always silent; a failure gives an empty array and leaves the code in lastResult.
		String szPayload = coreRequest(CP_CONNECTED_AGENTS, "", agentName, true);
		return szPayload == null ? new Properties[0] : textToPropertiesArray(szPayload);
	}

	/** Introduces agent hisSysid at ip:port to the agent connected to; result code and text. */
	public String introduceAgent(String ip, String port, String userid, String password, String hisSysid, String ssl, String certDef)
	{
		// Sends to the agent connected to: hisSysid becomes the name of the agent introduced, and
		// the routing name is empty.
		return introduceAgent(ip, port, userid, password, hisSysid, ssl, certDef, "");
	}

	/** Introduces agent agentName at ipAddress[:p1] to agent hisSysid; result code and text. */
	public String introduceAgent(String ipAddress, String p1, String userid, String password, String agentName, String p5, String certDef,
			String hisSysid)
	{
		// The Properties go as the argument and hisSysid as the routing name, so the introduction
		// is made at that agent. agentDefinitionRequest shows any error itself and returns the
		// whole reply.
		return agentDefinitionRequest(CP_INTRODUCE_AGENT, ipAddress, p1, userid, password, agentName, p5, certDef, hisSysid);
	}

	/** Changes the address, user, password or SSL of agent agentName in the network; result code and text. */
	public String changeAgent(String ip, String port, String userid, String password, String agentName, String ssl, String certdef)
	{
		// Same Properties as for an introduction, always sent to the agent connected to; errors
		// are shown.
		return agentDefinitionRequest(CP_CHANGE_AGENT, ip, port, userid, password, agentName, ssl, certdef, "");
	}

	public String forgetAgent(String agentName)
	{
		return forgetAgent(agentName, false);
	}

	/** Removes agent oldAgentName from the network of the agent connected to (errors shown unless p1); result code and text. */
	public String forgetAgent(String oldAgentName, boolean p1)
	{
		// The name is the argument and the request goes to the agent connected to. The whole reply
		// is returned, so callers test its first 8 characters.
		String szReply = SendReceiveCodepoint(CP_FORGET_AGENT, oldAgentName, 3);
		if (!szReply.startsWith(RC_OK) && !p1)
			showAgentError(szReply.substring(0, 8), szReply);
		return szReply;
	}

	/** Asks the agent connected to to reach an agent at ip:port; null when there is no answer at all. */
	public Properties checkForAgent(String ip, String port, String ssl, String certDef)
	{
		return checkForAgent("", ip, port, ssl, certDef);
	}

	/** Asks agent fromAgent to reach an agent at ip:port: ERROR ("" = reached), RC, VERSION, SYSID, PLATFORM. */
	public Properties checkForAgent(String fromAgent, String ip, String port, String ssl, String certDef)
	{
		// SSL is turned into Y or N by isYesFlag, and a null certificate definition is sent as '',
		// so the agent always gets all four keys.
		Properties args = new Properties();
		args.setProperty("IP", ip);
		args.setProperty("PORT", port);
		args.setProperty("SSL", isYesFlag(ssl) ? "Y" : "N");
		args.setProperty("CERTDEF", certDef == null ? "" : certDef);
		// Sent silently: a failure is not shown but turned below into a reply-like Properties, so
		// the caller can show RC and ERROR in its own dialog.
		String szPayload = coreRequest(CP_CHECK_FOR_AGENT, propertiesToText(args), fromAgent, true);
		if (szPayload != null)
			return textToProperties(szPayload);
		// For example, lastResult "00000008Connection refused" gives RC 00000008 and ERROR
		// "Connection refused"; a bare 8-character code also becomes the ERROR text.
		if (lastResult == null || lastResult.length() < 8)
			return null;
		Properties p = new Properties();
		p.setProperty("RC", lastResult.substring(0, 8));
		p.setProperty("ERROR", lastResult.length() > 8 ? lastResult.substring(8) : lastResult);
		return p;
	}

	/** The same check as checkForAgent, asked by agent agentName for the REST API. */
	public Properties checkForAgentRESTApi(String agentName, String ip, String port, String ssl, String certDef)
	{
		return checkForAgent(agentName, ip, port, ssl, certDef);
	}

	/** Whether agent agentName takes passwords in the long (256) fields of the _LPWD codepoints. */
	public boolean isAesAgent(String agentName)
	{
		// A null or empty name means the agent connected to, looked up by the AgentName of the
		// last connect.
		String szName = (agentName == null || agentName.isEmpty()) ? AgentName : agentName;
		Properties p;
		synchronized (m_AgentInfos)
		{
			p = m_AgentInfos.get(szName);
		}
		if (p == null)
			p = getAgentInfo(szName, true);
		return p != null && p.getProperty("LONGPWD", "N").equals("Y");
	}

	public String getAgentDatabases()
	{
		return getAgentDatabases("", false);
	}

	public String getAgentDatabases(String agentName)
	{
		return getAgentDatabases(agentName, false);
	}

	/** Letters of the database systems the agent can reach; "" when it cannot be asked (shown unless p1). */
	public String getAgentDatabases(String agentName, boolean p1)
	{
		String szPayload = coreRequest(CP_AGENT_DATABASES, "", agentName, p1);
		return szPayload == null ? "" : szPayload;
	}

	/** Names of the database systems behind the letters of getAgentDatabases, comma separated. */
	public static String getHumanReadableDatabaseDescription(String dbs, String platform)
	{
		// The platform only decides the name for letter A: a platform starting with lower-case 'z'
		// counts as host, and a null platform does not.
		boolean fHost = platform != null && platform.startsWith("z");
		StringBuilder sb = new StringBuilder();
		// Each letter is looked up on its own, so "AOP" on a z platform gives "Adabas, Oracle,
		// PostgreSQL"; unknown letters are skipped and a repeated letter is listed twice.
		for (char c : (dbs == null ? "" : dbs).toCharArray())
		{
			String szName;
			switch (c)
			{
				case 'A': szName = fHost ? "Adabas" : "Adabas LUW"; break;
				case 'B': szName = "ODBC"; break;
				case 'C': szName = "CICS/VSAM"; break;
				case 'D': szName = "DB2 LUW"; break;
				case 'E': szName = "Exasol"; break;
				case 'F': szName = "DB2 for z/OS (CAF)"; break;
				case 'I': szName = "DB2 client"; break;
				case 'K': szName = "MariaDB"; break;
				case 'L': szName = "IMS/DLI"; break;
				case 'M': szName = "MS SQL Server"; break;
				case 'O': szName = "Oracle"; break;
				case 'P': szName = "PostgreSQL"; break;
				case 'Q': szName = "JDBC"; break;
				case 'R': szName = "DB2 for z/OS (RRSAF)"; break;
				case 'S': szName = "IDMS"; break;
				case 'T': szName = "Datacom"; break;
				case 'U': szName = "IDMS SQL"; break;
				case 'V': szName = "VSAM"; break;
				case 'X': szName = "Informix"; break;
				case 'Y': szName = "MySQL"; break;
				case 'Z': szName = "Teradata"; break;
				default: continue;
			}
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(szName);
		}
		return sb.toString();
	}

	public String[] getSSLCertDefListFromAgent(String testAgentName)
	{
		return getSSLCertDefListFromAgent(testAgentName, false);
	}

	/** Names of the SSL certificate configurations of an agent; empty when it cannot be asked (shown unless p1). */
	public String[] getSSLCertDefListFromAgent(String agentName, boolean p1)
	{
		// The reply is split into lines at each line feed; a failed request or an empty payload
		// gives an empty array.
		return payloadLines(coreRequest(CP_SSLCERT_LIST, "", agentName, p1));
	}

	/** One SSL certificate configuration; null when it cannot be had. */
	public Properties getSSLCertFromAgent(String agentName, String certDefName)
	{
		// Errors are always shown here; the returned keys are whatever the agent stored for that
		// configuration.
		String szPayload = coreRequest(CP_SSLCERT_GET, certDefName, agentName, false);
		return szPayload == null ? null : textToProperties(szPayload);
	}

	public boolean writeSSLCertToAgent(String agentName, String certDefName, Properties certDef)
	{
		// The caller's certDef is copied first so it does not get the NAME key, and NAME overrides
		// any NAME already in it.
		Properties p = new Properties();
		p.putAll(certDef);
		p.setProperty("NAME", certDefName);
		return coreRequest(CP_SSLCERT_WRITE, propertiesToText(p), agentName, false) != null;
	}

	public boolean deleteSSLCertFromAgent(String agentName, String certDefName)
	{
		// True only when the agent answered 00000000; any error is shown.
		return coreRequest(CP_SSLCERT_DELETE, certDefName, agentName, false) != null;
	}

	/** Name of the SSL certificate configuration the agent connected to listens with ("" = none). */
	public String getCertDefName()
	{
		// Silent, so an agent with no configuration and a failed request both give ''.
		String szPayload = coreRequest(CP_CERTDEF_NAME, "", "", true);
		return szPayload == null ? "" : szPayload;
	}

	/** The last maxLines lines of the agent's log. */
	public String[] getAgentLog(int maxLines, String agentName)
	{
		// %010d pads the count to ten characters: 200 is sent as 0000000200, and a negative count
		// keeps its sign within the ten characters.
		return payloadLines(coreRequest(CP_AGENT_LOG, String.format("%010d", maxLines), agentName, false));
	}

	public String[] getFixedAgentParms(String agentName)
	{
		// The letter F or V alone selects which parameter list the agent returns, one parameter
		// per array entry.
		return payloadLines(coreRequest(CP_AGENT_PARMS, "F", agentName, false));
	}

	public String[] getVariableAgentParms(String agentName)
	{
		return payloadLines(coreRequest(CP_AGENT_PARMS, "V", agentName, false));
	}

	/** Code-table folder of an agent; "n/a" when it has none or cannot be asked. */
	public String getAgentCodetablesDir(String toAgent)
	{
		// 'n/a' stands for both a failed request and an empty answer, so callers cannot tell the
		// two apart.
		String szPayload = coreRequest(CP_AGENT_DIR, "CODETABLES", toAgent, true);
		return (szPayload == null || szPayload.isEmpty()) ? "n/a" : szPayload;
	}

	/** Log folder of an agent; "" when it cannot be asked (shown unless p1). */
	public String getAgentLogDir(String agentName, boolean p1)
	{
		String szPayload = coreRequest(CP_AGENT_DIR, "LOG", agentName, p1);
		return szPayload == null ? "" : szPayload;
	}

	/** Load modules of a z/OS agent; null when they cannot be had. */
	public ArrayList<AgentCommunication.ModuleInformation> getHostModuleInformation(String agentName)
	{
		// Errors are shown; each record becomes one ModuleInformation, and a missing key becomes
		// ''.
		String szPayload = coreRequest(CP_MODULE_INFO, "", agentName, false);
		if (szPayload == null)
			return null;
		ArrayList<ModuleInformation> list = new ArrayList<ModuleInformation>();
		for (Properties p : textToPropertiesArray(szPayload))
		{
			ModuleInformation m = new ModuleInformation();
			m.Name = p.getProperty("Name", "");
			m.Description = p.getProperty("Description", "");
			m.Release = p.getProperty("Release", "");
			m.Loadlib = p.getProperty("Loadlib", "");
			m.Size = p.getProperty("Size", "");
			list.add(m);
		}
		return list;
	}

	/** tcSCRIPT revision of an agent as its agent info tells it ("n/a" when unknown). */
	public String gettcSCRIPTRevision(String agentName)
	{
		// The revision comes from the agent info, which is asked for silently and so also
		// refreshes the m_AgentInfos entry.
		Properties p = getAgentInfo(agentName, true);
		return p == null ? "n/a" : p.getProperty("tcSCRIPT_REVISION", "n/a");
	}

	/** tcSCRIPT revision number of an agent, -1 when it is unknown. */
	public int gettcSCRIPTRevisionNumber(String agentName)
	{
		String szRevision = gettcSCRIPTRevision(agentName).trim();
		// Only the leading digits count: "12.3" gives 12, while "n/a" or an empty revision gives
		// -1.
		return (szRevision.isEmpty() || !Character.isDigit(szRevision.charAt(0))) ? -1 : parseInt(szRevision);
	}

	/** Output of a command line the agent runs (a utility printing its revision). */
	public String getUtilityRevision(String commandLine, String agentName)
	{
		String szPayload = coreRequest(CP_UTILITY_REVISION, commandLine, agentName, true);
		// On failure the agent's text (lastResult without its code) is returned instead of null,
		// so callers always get a string to show.
		return szPayload == null ? lastResult.substring(8) : szPayload;
	}

	/** Components the agent starts by itself (Type, Process/Script/CollName, KeepAlive, ...). */
	public Properties[] getAutostartInfo(String agentName)
	{
		String szPayload = coreRequest(CP_AUTOSTART_GET, "", agentName, false);
		return szPayload == null ? new Properties[0] : textToPropertiesArray(szPayload);
	}

	public void setAutostartInfo(Properties[] newAutoStartInfo, String agentName)
	{
		// The array goes out as Properties texts separated by form feeds; an empty array sends an
		// empty argument. Errors are shown.
		coreRequest(CP_AUTOSTART_SET, propertiesArrayToText(newAutoStartInfo), agentName, false);
	}

	/** Runtime process classes of an agent with their limits and counters (empty when they cannot be had). */
	public ArrayList<AgentCommunication.ProcessClassInformation> getProcessClassInformation(String agentName)
	{
		ArrayList<ProcessClassInformation> list = new ArrayList<ProcessClassInformation>();
		String szPayload = coreRequest(CP_PROCESS_CLASSES_GET, "", agentName, false);
		if (szPayload != null)
		{
			for (Properties p : textToPropertiesArray(szPayload))
			{
				ProcessClassInformation c = new ProcessClassInformation();
				c.Class = p.getProperty("Class", "");
				// parseInt turns a missing or non-numeric counter into 0.
				c.MaxTasks = parseInt(p.getProperty("MaxTasks"));
				c.ActiveTasks = parseInt(p.getProperty("ActiveTasks"));
				c.MaxTaskReached = parseInt(p.getProperty("MaxTaskReached"));
				list.add(c);
			}
		}
		return list;
	}

	/** Stores the maximum number of tasks of each class on agent p2 (errors shown when p0). */
	public boolean setProcessClassInformation(boolean p0, ArrayList<AgentCommunication.ProcessClassInformation> p1, String p2)
	{
		// Only Class and MaxTasks are sent; ActiveTasks and MaxTaskReached are counters the agent
		// reports and are left out.
		Properties[] classes = new Properties[p1.size()];
		for (int i = 0; i < classes.length; i++)
		{
			classes[i] = new Properties();
			classes[i].setProperty("Class", p1.get(i).Class);
			classes[i].setProperty("MaxTasks", Integer.toString(p1.get(i).MaxTasks));
		}
		// p0 true means errors are shown, so it is passed inverted as fSilent.
		return coreRequest(CP_PROCESS_CLASSES_SET, propertiesArrayToText(classes), p2, !p0) != null;
	}

	/** The dashboard clients connected to an agent. */
	public ArrayList<AgentCommunication.ConnectedClientsInformation> getConnectedClientsInformation(String agentName)
	{
		ArrayList<ConnectedClientsInformation> list = new ArrayList<ConnectedClientsInformation>();
		String szPayload = coreRequest(CP_CLIENTS, "", agentName, false);
		if (szPayload != null)
		{
			for (Properties p : textToPropertiesArray(szPayload))
			{
				ConnectedClientsInformation c = new ConnectedClientsInformation();
				c.UserName = p.getProperty("UserName", "");
				c.IPAddress = p.getProperty("IPAddress", "");
				c.WorkstationName = p.getProperty("WorkstationName", "");
				c.SessionStartTimestamp = p.getProperty("SessionStartTimestamp", "");
				c.LastActiveTimestamp = p.getProperty("LastActiveTimestamp", "");
				list.add(c);
			}
		}
		return list;
	}

	public void disconnectClient(String userName, String ipAddress, String agentName)
	{
		Properties p = new Properties();
		p.setProperty("UserName", userName);
		p.setProperty("IPAddress", ipAddress);
		coreRequest(CP_DISCONNECT_CLIENT, propertiesToText(p), agentName, false);
	}

	/** Sends a mail through the mail server of an agent; true when it was sent. */
	public boolean sendMailWithAgent(String agentName, String to, String from, String subject, String text)
	{
		// All four keys are always set, and Properties.setProperty throws NullPointerException for
		// a null value, so callers must pass non-null texts.
		Properties p = new Properties();
		p.setProperty("TO", to);
		p.setProperty("FROM", from);
		p.setProperty("SUBJECT", subject);
		p.setProperty("TEXT", text);
		return coreRequest(CP_SEND_MAIL, propertiesToText(p), agentName, false) != null;
	}

	public void shutdownAgent(String agentName)
	{
		coreRequest(CP_SHUTDOWN, "", agentName, false);
	}

	/** Sets the trace level of an agent; the name of its trace file, "" when it cannot be set (shown unless p2). */
	public String setTracingOnAgent(String agentName, String p1, boolean p2)
	{
		// fSilent is !p2, so the error is shown when p2 is true and suppressed when p2 is false.
		String szPayload = coreRequest(CP_TRACE_SET, p1, agentName, !p2);
		return szPayload == null ? "" : szPayload;
	}

	/** Trace level of an agent, -1 when it cannot be asked (shown unless p1). */
	public int getTracingOnAgent(String agentName, boolean p1)
	{
		String szPayload = coreRequest(CP_TRACE_GET, "", agentName, p1);
		// A payload without leading digits gives 0, not -1; -1 stands only for a failed request.
		return szPayload == null ? -1 : parseInt(szPayload);
	}

	/** Tracing of the agent's DBMS extension: 'N' none, 'Y' yes, 'F' full. */
	public void setDBMSExtensionTracing(String agentName, char p1)
	{
		// The single character is the whole argument and is sent exactly as given.
		coreRequest(CP_DBMS_EXT_TRACE, String.valueOf(p1), agentName, false);
	}

	/** Whether the text is an IPv6 address (possibly followed by "..port"): it holds at least two colons. */
	public static boolean isIpV6Address(String ip)
	{
		// "host:5000" has one colon, so its first and last index are equal and it is no IPv6
		// address; a text without any colon gives -1 for both; "fe80::1" has two colons and counts
		// as IPv6.
		return ip != null && ip.indexOf(':') != ip.lastIndexOf(':');
	}

	/** Whether the text can be an agent address: an IPv4 or IPv6 address or a host name. */
	public static boolean CheckIpAddress(String ip)
	{
		if (ip == null)
			return false;
		String szIp = ip.trim();
		if (szIp.isEmpty())
			return false;
		// IPv6 text is checked only for allowed characters, not for its structure.
		if (isIpV6Address(szIp))
			return szIp.matches("[0-9A-Fa-f:.%a-zA-Z]+");
		if (szIp.matches("[0-9.]+"))
		{
			String[] parts = szIp.split("\\.", -1);
			if (parts.length != 4)
				return false;
			for (String szPart : parts)
			{
				if (szPart.isEmpty() || szPart.length() > 3 || Integer.parseInt(szPart) > 255)
					return false;
			}
			return true;
		}
		// A host name is dot-separated labels of letters and digits with hyphens only inside a
		// label: "agent-1.corp" passes, but "-agent", "agent_1" and "host:5000" fail, so a port
		// must be removed first.
		return szIp.matches("[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*");
	}

	/** The address part of "address:port" (IPv6: "address..port"). */
	public static String getIpAddress(String ipAddress)
	{
		// "host:5000" gives "host" and "fe80::1..5000" gives "fe80::1"; a text without a separator
		// is returned whole.
		int pos = ipAddressPortSeparator(ipAddress);
		return pos < 0 ? ipAddress : ipAddress.substring(0, pos);
	}

	/** The port part of "address:port" (IPv6: "address..port"), "" when there is none. */
	public static String getIpPort(String ipAddress)
	{
		int pos = ipAddressPortSeparator(ipAddress);
		if (pos < 0)
			return "";
		// The separator is skipped by its width, two characters for '..' and one for ':'. An IPv6
		// text without '..' has no port and gives ''.
		return ipAddress.substring(pos + (ipAddress.startsWith("..", pos) ? 2 : 1));
	}

	private static int ipAddressPortSeparator(String ipAddress)
	{
		if (ipAddress == null)
			return -1;
		// IPv6 addresses use '..' before the port because their colons belong to the address.
		return isIpV6Address(ipAddress) ? ipAddress.indexOf("..") : ipAddress.indexOf(':');
	}

	/** The numeric address of a host name, "n/a" when it cannot be resolved. */
	public static String getHostAddress(String sourceHost)
	{
		try
		{
			// The name is trimmed before the lookup; any failure, including a null host, gives
			// 'n/a'.
			return InetAddress.getByName(sourceHost.trim()).getHostAddress();
		}
		catch (Exception e)
		{
			return "n/a";
		}
	}

	/** Names of the security providers that offer SSL/TLS. */
	public static String[] getAvailableProviders()
	{
		List<String> names = new ArrayList<String>();
		for (Provider p : Security.getProviders())
		{
			// Only providers with a TLS SSLContext are listed, which are the names createSSLSocket
			// can pass to SSLContext.getInstance.
			if (p.getService("SSLContext", "TLS") != null)
				names.add(p.getName());
		}
		return names.toArray(new String[0]);
	}

	// ===== 2 Low-level protocol =====

	public String SendReceiveCodepoint(int codePoint, String args, int three)
	{
		return SendReceiveCodepoint(codePoint, args, three, "");
	}

	public String SendReceiveCodepoint(int codePoint, String args, int three, String agentName)
	{
		// The request carries the environment's user and password as its credentials.
		return SendReceiveCodepoint(codePoint, args, three, agentName, m_Env.szUsername, m_Env.szPwd);
	}

	/**
	 * One whole exchange: sends the request and reads its replies; the payloads of replies with
	 * code 00000002 and of the last reply are joined behind the code of the last reply. Also kept
	 * in lastResult.
	 */
	public String SendReceiveCodepoint(int codePoint, String args, int three, String agentName, String username, String password)
	{
		// lastResult is written by the calling thread after exchange returns and outside m_Lock,
		// so when threads share this object it holds whichever exchange finished last.
		lastResult = exchange(codePoint, args, agentName, username, password);
		return lastResult;
	}

	/**
	 * Sends prefix + password field + suffix with codePoint, or with codePointLongPwd and the
	 * doubled field width when the agent takes long passwords; "0000000C" + getPwdError() when
	 * the password does not fit.
	 */
	public String SendReceiveCodepointPwd(int codePoint, int codePointLongPwd, String agentName, int three, String prefix, String pwd,
			int pwdWidth, String suffix)
	{
		// Whether the agent takes long fields decides the codepoint, the field width, and whether
		// the password goes in its stored form or plain.
		boolean fAes = isAesAgent(agentName);
		String szField = pwdForField(pwd, fAes, pwdWidth);
		if (szField == null)
		{
			lastResult = RC_PWD + getPwdError();
			return lastResult;
		}
		int nWidth = fAes ? 2 * pwdWidth : pwdWidth;
		// The field is left-aligned and padded with blanks to its width: with width 8, a plain
		// "secret" becomes "secret" plus two blanks between prefix and suffix.
		return SendReceiveCodepoint(fAes ? codePointLongPwd : codePoint, prefix + String.format("%-" + nWidth + "s", szField) + suffix, three,
				agentName);
	}

	/** Sends a request to the agent connected to; the literal "00000000" when it is sent, else a result code and text. */
	public String sendCodePoint(int codePoint, String data)
	{
		// Returns the RC_OK constant once the request has left. The reply must be read with
		// receiveResult, and a caller that needs both under one lock wraps them in doSynchronized.
		synchronized (m_Lock)
		{
			return sendRequest(codePoint, "", m_Env.szUsername, m_Env.szPwd, data);
		}
	}

	/** Reads one reply (result code and payload) to the request sent last; while it has code 00000002 more follow. */
	public String receiveResult(int replyCodePoint)
	{
		synchronized (m_Lock)
		{
			// Reads exactly one chunk and, unlike exchange, does not loop over 00000002; the
			// caller calls again while the code is 00000002.
			lastResult = readReply();
			return lastResult;
		}
	}

	/** Sends a request whose argument carries binary data: args as an 8-digit length field, then the data in Base64. */
	public String sendByteCodePointInContainer(String agentName, int sendCodePoint, String finalArgs, byte[] finalPData)
	{
		synchronized (m_Lock)
		{
			// For example, args "ABC" and the bytes {1, 2, 3} give "00000003ABCAQID"; the length
			// counts the characters of finalArgs.
			return sendRequest(sendCodePoint, agentName, m_Env.szUsername, m_Env.szPwd,
					String.format("%08d", finalArgs.length()) + finalArgs + Base64.getEncoder().encodeToString(finalPData));
		}
	}

	/**
	 * Reads the reply to sendByteCodePointInContainer: the container the agent sent in Base64. Any
	 * other result code becomes a container of its own as the callers read it: the code as 4-byte
	 * integer at offset 4 and the agent's text from offset 20 in EBCDIC.
	 */
	public byte[] receiveByteResultFromContainer(int replyCodePoint)
	{
		String szReply = receiveResult(replyCodePoint);
		if (szReply.startsWith(RC_OK))
		{
			try
			{
				// Only a 00000000 reply carries a Base64 container; a payload that is not valid
				// Base64 is turned into an error container below.
				return Base64.getDecoder().decode(szReply.substring(8));
			}
			catch (IllegalArgumentException e)
			{
				szReply = RC_ERROR + "The agent sent no valid container: " + e.getMessage();
			}
		}
		// The error text is encoded in code page 500, so callers read it the same way they read
		// EBCDIC text from the agent.
		byte[] text = szReply.substring(8).getBytes(EBCDIC_CHARSET);
		byte[] data = new byte[20 + text.length];
		// The code is read as hexadecimal: "00000008" gives 8, "0000000C" gives 12 and "00000010"
		// gives 16. Bytes 4 to 7 take it big-endian, and bytes 0 to 3 and 8 to 19 stay zero.
		int nRc = (int) Long.parseLong(szReply.substring(0, 8), 16);
		for (int i = 0; i < 4; i++)
			data[4 + i] = (byte) (nRc >>> (24 - 8 * i));
		System.arraycopy(text, 0, data, 20, text.length);
		return data;
	}

	/** The big-endian 4-byte integer at offset. */
	public static int get_int4(byte[] data, int offset)
	{
		// Each byte is masked with 0xFF so that sign extension cannot spill into the higher bytes:
		// {0, 0, 1, 0xFF} gives 511.
		return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16) | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
	}

	/** value as upper-case hex digits, zero padded to digits places. */
	public static String toHexString(int value, int digits)
	{
		// Integer.toHexString gives no leading zeros, so they are added here: (0x4104, 8) gives
		// "00004104". A longer value is not cut.
		String szHex = Integer.toHexString(value).toUpperCase();
		while (szHex.length() < digits)
			szHex = "0" + szHex;
		return szHex;
	}

	/** Tells the user about an agent error: the code, its message text and the agent's text. */
	public void showAgentError(String rc, String cpReturn)
	{
		// With no reply text the code itself serves as the text; the trace line is written before
		// the message is shown.
		String szReply = cpReturn == null ? rc : cpReturn;
		Dashboard.WriteTrace("Agent error " + rc + ": " + szReply);
		Environment env = Dashboard.getEnvironment();
		// With a language loaded, ImportAgentAccess builds the localized text; otherwise a fixed
		// English message is used, with the agent's text after the first 8 characters when there
		// is any.
		String szText = (env != null && env.Lang != null) ? ImportAgentAccess.buildAgentError(rc, szReply)
				: "Error 0x" + rc + " occurred during communication to the Agent." + (szReply.length() > 8 ? "\n\n" + szReply.substring(8) : "");
		showMessage(szText, SWT.ICON_ERROR);
	}

	// ===== 3 Repository & monitor DB (SQL through the agent) =====

	/** Repository connection of the agent connected to ("" = none), also kept in agentInfoProp STRUCTURE_REPOSITORY. */
	public String getAgentRepoConnection()
	{
		// Silent: a failure gives '' here.
		String szPayload = coreRequest(CP_REPO_CONNECTION_GET, "", "", true);
		if (szPayload == null)
			return "";
		// The value is copied into the agent info, so code reading STRUCTURE_REPOSITORY sees the
		// current connection.
		if (m_Env.agentInfoProp != null)
			m_Env.agentInfoProp.setProperty("STRUCTURE_REPOSITORY", szPayload);
		// The result is interned, so equal connection strings come back as the same String object.
		return szPayload.intern();
	}

	public String getAgentRepoConnection(String agent, boolean p1)
	{
		return getAgentRepoConnection(agent, p1, null);
	}

	/** Repository connection of an agent: type (10) + connection string; null when it cannot be asked (shown unless p1). */
	public String getAgentRepoConnection(String agentName, boolean p1, Properties props)
	{
		// Unlike the form without arguments, this returns null on failure and stores into the
		// caller's props instead of Environment.agentInfoProp.
		String szPayload = coreRequest(CP_REPO_CONNECTION_GET, "", agentName, p1);
		if (szPayload == null)
			return null;
		if (props != null)
			props.setProperty("STRUCTURE_REPOSITORY", szPayload);
		return szPayload.intern();
	}

	/** Sets the repository connection of the agent connected to (fLocalOnly: not for the agents using it as manager). */
	public boolean setAgentRepoConnection(String repo, boolean fLocalOnly)
	{
		return setAgentRepoConnection("", repo, fLocalOnly);
	}

	public boolean setAgentRepoConnection(String agentName, String p1, boolean p2)
	{
		Properties p = new Properties();
		p.setProperty("CONNECTION", p1);
		// LOCALONLY is sent as Y or N; errors are shown.
		p.setProperty("LOCALONLY", p2 ? "Y" : "N");
		return coreRequest(CP_REPO_CONNECTION_SET, propertiesToText(p), agentName, false) != null;
	}

	public String getAgentMonitorDBConnection()
	{
		return getAgentMonitorDBConnection("");
	}

	/** Monitor database connection of an agent: type (10) + connection string; "" when none. */
	public String getAgentMonitorDBConnection(String agent)
	{
		String szPayload = coreRequest(CP_MONITOR_CONNECTION_GET, "", agent, true);
		return szPayload == null ? "" : szPayload;
	}

	public boolean setAgentMonitorDBConnection(String connString, String p1)
	{
		Properties p = new Properties();
		p.setProperty("CONNECTION", connString);
		// Only CONNECTION is sent, and p1 is the routing agent name; errors are shown.
		return coreRequest(CP_MONITOR_CONNECTION_SET, propertiesToText(p), p1, false) != null;
	}

	/** Whether the agent connected to reaches a database of that type with the connection string (the error is shown). */
	public boolean checkAgentDatabaseConnection(String type, String connString)
	{
		Properties p = new Properties();
		p.setProperty("TYPE", type);
		p.setProperty("CONNECTION", connString);
		// Errors are shown, so a false result has already been explained to the user.
		return coreRequest(CP_CHECK_DB_CONNECTION, propertiesToText(p), "", false) != null;
	}

	/** The connection string with its password in the form the agent (p1, null = the one connected to) takes. */
	public String connStringToAes(String connString, String p1)
	{
		// An agent without long password fields gets the connection string unchanged.
		if (!isAesAgent(p1))
			return connString;
		String szResult = connString;
		// findParm ignores case, so "password" also finds PASSWORD= or Password=. Each value is
		// decoded and encoded again, and an existing stored form that stands for the same password
		// is kept.
		for (String szKey : new String[] { "PWD", "password" })
		{
			String szPwd = getValueParm(szResult, szKey, ";");
			if (!szPwd.isEmpty())
				szResult = setValueParm(szResult, szKey, encPwd(decPwd(szPwd), szPwd, p1), ";");
		}
		return szResult;
	}

	/** "OK", "KO" (tables missing), "NOTCONN", "INVTYPE..." (text in lastResult) or "DEAD" (agent gone). */
	public String checkAgentRepoExistence()
	{
		return dbExistence(CP_REPO_EXISTENCE);
	}

	public boolean checkAgentMonitorDBExistence()
	{
		return dbExistence(CP_MONITOR_EXISTENCE).equals("OK");
	}

	private String dbExistence(int codePoint)
	{
		// Uses the environment login and the agent connected to.
		String szReply = SendReceiveCodepoint(codePoint, "", 3);
		if (!szReply.startsWith(RC_OK))
		{
			// Any failure code gives NOTCONN while the socket is still open; a lost connection has
			// already closed it, which gives DEAD.
			return isConnected() ? "NOTCONN" : "DEAD";
		}
		String szPayload = szReply.substring(8);
		// "KO:REPO tables missing" gives the status KO and sets lastResult to "00000008REPO tables
		// missing"; "OK" without a colon leaves lastResult at the OK reply.
		int pos = szPayload.indexOf(':');
		String szStatus = pos < 0 ? szPayload : szPayload.substring(0, pos);
		if (pos >= 0)
			lastResult = RC_ERROR + szPayload.substring(pos + 1);
		return szStatus;
	}

	public String getRepositoryVersion()
	{
		return getRepositoryVersion(m_Env.szUsername, m_Env.szPwd);
	}

	/** Repository version (also agentInfoProp REPOSITORY_VERSION); "0" when it cannot be read (code in lastResult). */
	public String getRepositoryVersion(String p0, String p1)
	{
		// p0 and p1 are the user and password for this one request; on failure lastResult keeps
		// the reply.
		String szReply = SendReceiveCodepoint(CP_REPO_VERSION, "", 3, "", p0, p1);
		if (!szReply.startsWith(RC_OK))
			return "0";
		// Surrounding blanks are trimmed before the version is returned and stored.
		String szVersion = szReply.substring(8).trim();
		if (m_Env.agentInfoProp != null)
			m_Env.agentInfoProp.setProperty("REPOSITORY_VERSION", szVersion);
		return szVersion;
	}

	public String getRepositoryInitString()
	{
		return getRepositoryInitString("", m_Env.szUsername, m_Env.szPwd);
	}

	public String getRepositoryInitString(String agentName)
	{
		return getRepositoryInitString(agentName, m_Env.szUsername, m_Env.szPwd);
	}

	public String getRepositoryInitString(String p0, String p1)
	{
		return getRepositoryInitString("", p0, p1);
	}

	/** Identity of the repository an agent uses, to find agents sharing one; "n/a" when it cannot be read (code in lastResult). */
	public String getRepositoryInitString(String hisName, String p1, String p2)
	{
		String szReply = SendReceiveCodepoint(CP_REPO_INIT_STRING, "", 3, hisName, p1, p2);
		return szReply.startsWith(RC_OK) ? szReply.substring(8) : "n/a";
	}

	/** Locks the repository for owner p0; "00000000" or the code and text of the refusal. */
	public String lockRepository(String p0)
	{
		// The whole reply is returned; a 00000000 prefix means the lock was granted.
		return SendReceiveCodepoint(CP_REPO_LOCK, p0, 3);
	}

	public String unlockRepository()
	{
		return SendReceiveCodepoint(CP_REPO_UNLOCK, "", 3);
	}

	/** DBMS type of the repository (the first 10 characters of its connection, trimmed). */
	public String getStructRepositoryType()
	{
		String szConn = getAgentRepoConnection();
		// "ORACLE    DSN=orcl" gives "ORACLE"; a connection string of 10 characters or fewer is
		// trimmed whole.
		return (szConn.length() > 10 ? szConn.substring(0, 10) : szConn).trim();
	}

	/** The code's own convention for "no user": the agent's own credentials serve. */
	public static String internalUser()
	{
		// sendRequest turns this value into an empty user field, the same as null.
		return "NOUSER";
	}

	/** The code's own convention for "no password". */
	public static String internalPwd()
	{
		// sendRequest turns this value into an empty password field, the same as null.
		return "NOPWD";
	}

	// ===== 10 Licence / features =====
	//
	// A FEATURE_ value is group * 100 + kind; the kinds are COMPARE 1, BULK 2, DBMS 3, LOG 4,
	// UPDATE 5, INPUT 6, SQL 7. Values below 100 name a kind in every group (NRT: the log kinds).
	// The features stand only as the agent confirmed them in collectLicenseInfo.

	private static final Set<Integer> s_MainFeatures = new HashSet<Integer>();
	/**
	 * collectLicenseInfo fills each set from one key of the CP_LICENSE_CHECK reply: MAIN into
	 * s_MainFeatures, COLL into s_CollFeatures, FEATURES into s_Features. The sets are static, so
	 * all instances share the state of the last check.
	 */
	private static final Set<Integer> s_CollFeatures = new HashSet<Integer>();
	/**
	 * All three sets are guarded by the monitor of this one.
	 */
	private static final Set<Integer> s_Features = new HashSet<Integer>();

	/**
	 * With 1604 (Oracle LOG) confirmed, checkAnyFeature(FEATURE_NRT) and
	 * checkAnyFeature(FEATURE_LOG) are both true, while checkFeature(FEATURE_LOG) is false.
	 */
	public static final int FEATURE_COMPARE = 1, FEATURE_BULK = 2, FEATURE_POOL_DBMS = 3, FEATURE_LOG = 4, FEATURE_NRT = 8;
	/**
	 * The group is the hundreds digit and the kind the rest: FEATURE_ADABAS_LOG is 1 * 100 + 4.
	 */
	public static final int FEATURE_ADABAS = 100, FEATURE_ADABAS_COMPARE = 101, FEATURE_ADABAS_BULK = 102, FEATURE_ADABAS_DBMS = 103,
			FEATURE_ADABAS_LOG = 104, FEATURE_ADABAS_UPDATE = 105, FEATURE_ADABAS_INPUT = 106;
	public static final int FEATURE_ADALUW = 200, FEATURE_ADALUW_COMPARE = 201, FEATURE_ADALUW_BULK = 202, FEATURE_ADALUW_DBMS = 203,
			FEATURE_ADALUW_LOG = 204, FEATURE_ADALUW_UPDATE = 205, FEATURE_ADALUW_INPUT = 206;
	public static final int FEATURE_DATACOM = 300, FEATURE_DATACOM_COMPARE = 301, FEATURE_DATACOM_BULK = 302, FEATURE_DATACOM_DBMS = 303,
			FEATURE_DATACOM_LOG = 304, FEATURE_DATACOM_UPDATE = 305, FEATURE_DATACOM_INPUT = 306;
	public static final int FEATURE_DB2_HOST = 400, FEATURE_DB2_COMPARE = 401, FEATURE_DB2_BULK = 402, FEATURE_DB2_DBMS = 403,
			FEATURE_DB2_LOG = 404, FEATURE_DB2_HOST_UPDATE = 405, FEATURE_DB2_INPUT = 406;
	public static final int FEATURE_DB2_LUW = 500, FEATURE_DB2LUW_COMPARE = 501, FEATURE_DB2LUW_BULK = 502, FEATURE_DB2LUW_DBMS = 503,
			FEATURE_DB2LUW_LOG = 504, FEATURE_DB2_LUW_UPDATE = 505, FEATURE_DB2LUW_INPUT = 506;
	public static final int FEATURE_DLI = 600, FEATURE_DLI_COMPARE = 601, FEATURE_DLI_BULK = 602, FEATURE_DLI_DBMS = 603,
			FEATURE_DLI_LOG = 604, FEATURE_DLI_UPDATE = 605, FEATURE_DLI_INPUT = 606;
	public static final int FEATURE_EXASOL = 700, FEATURE_EXASOL_COMPARE = 701, FEATURE_EXASOL_BULK = 702, FEATURE_EXASOL_DBMS = 703,
			FEATURE_EXASOL_LOG = 704, FEATURE_EXASOL_UPDATE = 705, FEATURE_EXASOL_INPUT = 706;
	public static final int FEATURE_IDMS = 800, FEATURE_IDMS_COMPARE = 801, FEATURE_IDMS_BULK = 802, FEATURE_IDMS_DBMS = 803,
			FEATURE_IDMS_LOG = 804, FEATURE_IDMS_UPDATE = 805, FEATURE_IDMS_INPUT = 806, FEATURE_IDMS_SQL = 807;
	public static final int FEATURE_INFORMIX = 900, FEATURE_INFORMIX_COMPARE = 901, FEATURE_INFORMIX_BULK = 902, FEATURE_INFORMIX_DBMS = 903,
			FEATURE_INFORMIX_LOG = 904, FEATURE_INFORMIX_UPDATE = 905, FEATURE_INFORMIX_INPUT = 906;
	/**
	 * iSeries, MongoDB and PDS/PS have no group constant here, yet the checkAny methods still
	 * accept 1000, 1200 or 1700 as a group, since they only test value % 100 == 0.
	 */
	public static final int FEATURE_ISERIES_COMPARE = 1001, FEATURE_ISERIES_BULK = 1002, FEATURE_ISERIES_DBMS = 1003, FEATURE_ISERIES_LOG = 1004,
			FEATURE_ISERIES_UPDATE = 1005, FEATURE_ISERIES_INPUT = 1006;
	public static final int FEATURE_MARIADB = 1100, FEATURE_MARIADB_COMPARE = 1101, FEATURE_MARIADB_BULK = 1102, FEATURE_MARIADB_LOG = 1104,
			FEATURE_MARIADB_UPDATE = 1105, FEATURE_MARIADB_INPUT = 1106;
	public static final int FEATURE_MONGODB_BULK = 1202, FEATURE_MONGODB_DBMS = 1203, FEATURE_MONGODB_UPDATE = 1205, FEATURE_MONGODB_INPUT = 1206;
	public static final int FEATURE_MSSQL = 1300, FEATURE_MSSQL_COMPARE = 1301, FEATURE_MSSQL_BULK = 1302, FEATURE_MSSQL_DBMS = 1303,
			FEATURE_MSSQL_LOG = 1304, FEATURE_MSSQL_UPDATE = 1305, FEATURE_MSSQL_INPUT = 1306;
	public static final int FEATURE_MYSQL = 1400, FEATURE_MYSQL_COMPARE = 1401, FEATURE_MYSQL_BULK = 1402, FEATURE_MYSQL_DBMS = 1403,
			FEATURE_MYSQL_LOG = 1404, FEATURE_MYSQL_UPDATE = 1405, FEATURE_MYSQL_INPUT = 1406;
	public static final int FEATURE_ODBC = 1500, FEATURE_ODBC_COMPARE = 1501, FEATURE_ODBC_BULK = 1502, FEATURE_ODBC_DBMS = 1503,
			FEATURE_ODBC_LOG = 1504, FEATURE_ODBC_UPDATE = 1505, FEATURE_ODBC_INPUT = 1506;
	public static final int FEATURE_ORACLE = 1600, FEATURE_ORACLE_COMPARE = 1601, FEATURE_ORACLE_BULK = 1602, FEATURE_ORACLE_DBMS = 1603,
			FEATURE_ORACLE_LOG = 1604, FEATURE_ORACLE_UPDATE = 1605, FEATURE_ORACLE_INPUT = 1606;
	public static final int FEATURE_PDSPS_COMPARE = 1701, FEATURE_PDSPS_BULK = 1702, FEATURE_PDSPS_LOG = 1704, FEATURE_PSPDS_INPUT = 1706;
	public static final int FEATURE_POSTGRESQL = 1800, FEATURE_POSTGRESQL_COMPARE = 1801, FEATURE_POSTGRESQL_BULK = 1802,
			FEATURE_POSTGRESQL_DBMS = 1803, FEATURE_POSTGRESQL_LOG = 1804, FEATURE_POSTGRESQL_UPDATE = 1805, FEATURE_POSTGRESQL_INPUT = 1806;
	public static final int FEATURE_TERADATA = 1900, FEATURE_TERADATA_COMPARE = 1901, FEATURE_TERADATA_BULK = 1902, FEATURE_TERADATA_UPDATE = 1905,
			FEATURE_TERADATA_INPUT = 1906;
	public static final int FEATURE_VSAM = 2000, FEATURE_VSAM_COMPARE = 2001, FEATURE_VSAM_BULK = 2002, FEATURE_VSAM_DBMS = 2003,
			FEATURE_VSAM_LOG = 2004, FEATURE_VSAM_UPDATE = 2005, FEATURE_VSAM_INPUT = 2006;
	/**
	 * Each big-data target has a group of its own (21xx to 29xx) and only the kinds listed.
	 */
	public static final int FEATURE_BIGDATA_AVRO_DBMS = 2103, FEATURE_BIGDATA_AVRO_UPDATE = 2105, FEATURE_BIGDATA_AZURE_REST_UPDATE = 2205,
			FEATURE_BIGDATA_CSV_UPDATE = 2305, FEATURE_BIGDATA_FILE_UPDATE = 2405, FEATURE_BIGDATA_GCP_CLOUD_UPDATE = 2505,
			FEATURE_BIGDATA_HDFS_UPDATE = 2605, FEATURE_BIGDATA_JSON_DBMS = 2703, FEATURE_BIGDATA_JSON_UPDATE = 2705,
			FEATURE_BIGDATA_KAFKA_DBMS = 2803, FEATURE_BIGDATA_KAFKA_UPDATE = 2805, FEATURE_BIGDATA_KINESIS_UPDATE = 2905,
			FEATURE_BIGDATA_PROTOCOL = 3000;
	public static final int FEATURE_AWS_REDSHIFT_UPDATE = 3105, FEATURE_ELASTICSEARCH_UPDATE = 3205, FEATURE_FILE_UPDATE = 3305,
			FEATURE_GCP_BIGQUERY_UPDATE = 3405, FEATURE_GCP_CLOUD_SPANNER_UPDATE = 3505, FEATURE_HDFS_UPDATE = 3605, FEATURE_ICEBERG_UPDATE = 3705,
			FEATURE_JDBC_UPDATE = 3805, FEATURE_SNOWFLAKE_UPDATE = 3905, FEATURE_XML_FILE_UPDATE = 4005;
	/**
	 * The base and product features sit in groups 90 to 96 with kind 0; they are found only by an
	 * exact match or by a group check such as checkAnyFeature(9000).
	 */
	public static final int FEATURE_BASE_FULL_LIC = 9000, FEATURE_BASE_CONNECTOR = 9100, FEATURE_BASE_MVS = 9200, FEATURE_BASE_WIN = 9300,
			FEATURE_BASE_UNIX = 9400, FEATURE_REST_API = 9500, FEATURE_OUTPUT_APPLY = 9600;

	/**
	 * Asks the agent to validate the LICENSES rows of the repository and keeps what it confirms:
	 * the features and the volume limits. True when the agent confirmed a licence.
	 */
	public boolean collectLicenseInfo()
	{
		return collectLicenseInfo(m_Env.szUsername, m_Env.szPwd);
	}

	public boolean collectLicenseInfo(String p0, String p1)
	{
		// The state is cleared first, so a failed check leaves no features and all volume limits
		// at 0, never the state of an earlier repository.
		resetLicenseInfo();
		// Goes to the agent connected to with the given login; the reply payload is Properties
		// text.
		String szReply = SendReceiveCodepoint(CP_LICENSE_CHECK, "", 3, "", p0, p1);
		if (!szReply.startsWith(RC_OK))
			return false;
		Properties p = textToProperties(szReply.substring(8));
		// All three sets change under one lock, so a reader in hasFeature sees either none or all
		// of the three lists added.
		synchronized (s_Features)
		{
			addFeatures(s_MainFeatures, p.getProperty("MAIN", ""));
			addFeatures(s_CollFeatures, p.getProperty("COLL", ""));
			addFeatures(s_Features, p.getProperty("FEATURES", ""));
		}
		// VOLUME "100/0/50/0" gives VolumeInfos {100, 0, 50, 0}; extra parts are ignored, and
		// missing ones stay 0 from the reset.
		String[] volumes = p.getProperty("VOLUME", "").split("/");
		for (int i = 0; i < VolumeInfos.length && i < volumes.length; i++)
			VolumeInfos[i] = parseInt(volumes[i]);
		String[] hostVolumes = p.getProperty("VOLUME_HOST", "").split("/");
		for (int i = 0; i < InputTableVolumeInfosPerHostSourceType.length && i < hostVolumes.length; i++)
			InputTableVolumeInfosPerHostSourceType[i] = parseInt(hostVolumes[i]);
		// True as soon as any of the three lists named a feature.
		return !(s_MainFeatures.isEmpty() && s_CollFeatures.isEmpty() && s_Features.isEmpty());
	}

	/** Drops the licence state (after the repository was removed). */
	public void resetLicenseInfo()
	{
		synchronized (s_Features)
		{
			s_MainFeatures.clear();
			s_CollFeatures.clear();
			s_Features.clear();
		}
		// The volume arrays belong to this instance while the feature sets are shared, so a reset
		// clears the features for every instance but the limits only for this one.
		Arrays.fill(VolumeInfos, 0);
		Arrays.fill(InputTableVolumeInfosPerHostSourceType, 0);
	}

	public static boolean checkMainFeature(int feature)
	{
		return hasFeature(s_MainFeatures, false, feature);
	}

	public static boolean checkCollFeature(int feature)
	{
		return hasFeature(s_CollFeatures, false, feature);
	}

	/**
	 * Exact match only: checkFeature(1600) is false when only 1604 is confirmed.
	 */
	public static boolean checkFeature(int feature)
	{
		return hasFeature(s_Features, false, feature);
	}

	/** Whether a confirmed feature belongs to one of the given features or groups. */
	public static boolean checkAnyFeature(int... p0)
	{
		// Any one of the given values is enough, each compared as a kind, a group or an exact
		// value (see hasFeature).
		return hasFeature(s_Features, true, p0);
	}

	public static boolean checkAnyMainFeature(int feature)
	{
		return hasFeature(s_MainFeatures, true, feature);
	}

	public static boolean checkAnyCollFeature(int feature)
	{
		return hasFeature(s_CollFeatures, true, feature);
	}

	private static boolean hasFeature(Set<Integer> confirmed, boolean fAny, int... features)
	{
		// The same monitor as the writers in collectLicenseInfo and resetLicenseInfo.
		synchronized (s_Features)
		{
			for (int nFeature : features)
			{
				for (int nConfirmed : confirmed)
				{
					if (nConfirmed == nFeature)
						return true;
					// A kind value (below 100) matches every confirmed feature of that kind: with
					// 1604 confirmed, 4 (LOG) and 8 (NRT) both match, but 2 (BULK) does not.
					if (fAny && nFeature < 100 && (nConfirmed % 100 == nFeature || (nFeature == FEATURE_NRT && nConfirmed % 100 == FEATURE_LOG)))
						return true;
					// A group value (a multiple of 100) matches every confirmed feature of that
					// group: with 1604 confirmed, 1600 matches because 1604 / 100 is 16, while
					// 1400 does not.
					if (fAny && nFeature % 100 == 0 && nConfirmed / 100 == nFeature / 100)
						return true;
				}
			}
		}
		return false;
	}

	private static void addFeatures(Set<Integer> set, String szList)
	{
		// Blanks and commas both separate, so " 101, 1604 9000" gives 101, 1604 and 9000; an empty
		// list yields one empty token, which is skipped.
		for (String szFeature : szList.trim().split("[ ,]+"))
		{
			if (!szFeature.isEmpty())
				set.add(parseInt(szFeature));
		}
	}

	// ===== 11 Passwords & keys =====

	private static final String ENC_MARKER = "{enc}";
	/**
	 * Prefix of the compressed private-key form; the text after it is Base64url without padding.
	 */
	private static final String KEY_MARKER = "{key}";
	/**
	 * The maximum length of a plain password; in long fields the stored form may then take up to 2
	 * * width characters.
	 */
	private static final int MAX_PWD_LENGTH = 128;
	/**
	 * Shared by all threads and instances. Only checkPwd and pwdForField set it, when they refuse
	 * a password, and nothing clears it, so it has meaning only right after such a refusal.
	 */
	private static String s_szPwdError = "";

	/** Installs the password input check (at most 128 characters, none above U+00FF) on a text. */
	public static void addPwdVerifier(org.eclipse.swt.widgets.Text textPwd)
	{
		// The listener is attached for SWT.Verify, which fires before typed or pasted text is
		// applied to the field.
		textPwd.addListener(SWT.Verify, new PasswordVerifyListener(textPwd));
	}

	/**
	 * The stored form of a password: oldEncPwd when it already stands for plainPwd, plainPwd
	 * when it is stored form already, else the encoding of plainPwd ("" for none). The encoding is
	 * the same for every agent.
	 */
	public static String encPwd(String plainPwd, String oldEncPwd, String agentName)
	{
		// Null or empty gives '', so an empty password is stored as nothing rather than as a
		// marker.
		if (plainPwd == null || plainPwd.isEmpty())
			return "";
		// A password already in stored form is returned as it is, so encoding it twice does not
		// wrap it again.
		if (isEncryptedPwd(plainPwd))
			return plainPwd;
		// An unchanged password keeps exactly its old stored text.
		if (oldEncPwd != null && isEncryptedPwd(oldEncPwd) && decPwd(oldEncPwd).equals(plainPwd))
			return oldEncPwd;
		// Uses the URL-safe alphabet without padding: "ab" (bytes 61 62) gives "{enc}YWI".
		// agentName does not change the result.
		return ENC_MARKER + Base64.getUrlEncoder().withoutPadding().encodeToString(plainPwd.getBytes(StandardCharsets.UTF_8));
	}

	/** The plain password of a stored form; a text that is no stored form is returned as it is. */
	public static String decPwd(String encPwd)
	{
		if (!isEncryptedPwd(encPwd))
			return encPwd == null ? "" : encPwd;
		// Decoded with the same URL-safe alphabet that encPwd uses; isEncryptedPwd has already
		// checked that this text decodes.
		return new String(Base64.getUrlDecoder().decode(encPwd.substring(ENC_MARKER.length())), StandardCharsets.UTF_8);
	}

	/** Whether the text is a password in its stored form. */
	public static boolean isEncryptedPwd(String pwdEnc)
	{
		if (pwdEnc == null || !pwdEnc.startsWith(ENC_MARKER))
			return false;
		try
		{
			// A text that starts with the marker but does not decode counts as a plain password,
			// so decPwd passes it through unchanged.
			Base64.getUrlDecoder().decode(pwdEnc.substring(ENC_MARKER.length()));
			return true;
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
	}

	/** Adabas passwords and cipher codes are kept in the same stored form as every other password. */
	public static String encPwdDes(String text)
	{
		return encPwd(text, null, null);
	}

	/**
	 * The password field of a request: for agents with long password fields the stored form (at
	 * most 2 * width characters), for the others the plain password (at most width characters);
	 * null when it does not fit (the reason in getPwdError()).
	 */
	public static String pwdForField(String pwd, boolean aesAgent, int width)
	{
		// Takes either form: a stored form is decoded, and a plain text passes through.
		String szPlain = decPwd(pwd);
		if (checkPwd(szPlain, null) != null)
			return null;
		// Agents with long fields get the stored form, reusing pwd when it already encodes this
		// password; other agents get the plain password.
		String szField = aesAgent ? encPwd(szPlain, pwd, null) : szPlain;
		int nWidth = aesAgent ? 2 * width : width;
		// With width 8 a plain agent takes up to 8 characters, while a long-field agent takes a
		// stored form of up to 16, so "ab" as "{enc}YWI" (8 characters) fits.
		if (szField.length() > nWidth)
		{
			s_szPwdError = localText("The password is too long for this agent (%d characters at most).", aesAgent ? MAX_PWD_LENGTH : width);
			return null;
		}
		return szField;
	}

	/** null when the plain password can be used, else the reason (also kept for getPwdError()). */
	public static String checkPwd(String pwd, String sysid)
	{
		String szProblem = null;
		if (pwd != null)
		{
			// Both checks run on the plain password, and the first problem found is the one kept.
			if (pwd.length() > MAX_PWD_LENGTH)
				szProblem = localText("A password can have at most 128 characters.");
			for (int i = 0; i < pwd.length() && szProblem == null; i++)
			{
				// Any character above U+00FF, such as the euro sign (U+20AC), is refused; every
				// Latin-1 character passes.
				if (pwd.charAt(i) > '\u00ff')
					szProblem = localText("The input contains characters that are not supported in passwords.");
			}
		}
		// A null password passes, and only a problem that was found overwrites s_szPwdError.
		if (szProblem != null)
			s_szPwdError = szProblem;
		return szProblem;
	}

	/** Why the last password could not be used. */
	public static String getPwdError()
	{
		return s_szPwdError;
	}

	public static void showPwdError()
	{
		showMessage(getPwdError(), SWT.ICON_ERROR);
	}

	/**
	 * A private key in the form kept in a connection string: compressed with level p1 / 10 (the
	 * callers try 70, 80 and 90 and keep the shortest) and Base64 encoded; oldEncPrivateKey when it
	 * already stands for the key.
	 */
	public static String EncryptPrivateKeyForConnectionString(String privateKey, int p1, String oldEncPrivateKey, String agentName)
	{
		if (privateKey == null || privateKey.isEmpty())
			return "";
		// An unchanged key keeps its old text even when it was compressed at another level, so
		// saving the connection string again does not change it.
		if (oldEncPrivateKey != null && oldEncPrivateKey.startsWith(KEY_MARKER)
				&& decDecryptPrivateKeyFromConnectionString(oldEncPrivateKey).equals(privateKey))
			return oldEncPrivateKey;
		// p1 / 10 is clamped to the Deflater range 0..9: 70 gives 7, 90 gives 9, 100 also gives 9,
		// and any negative value gives 0.
		Deflater deflater = new Deflater(Math.max(0, Math.min(9, p1 / 10)));
		deflater.setInput(privateKey.getBytes(StandardCharsets.UTF_8));
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Each deflate call fills up to 4096 bytes of the buffer, and the loop ends once finish()
		// has been honoured and all output has been taken.
		while (!deflater.finished())
			out.write(buffer, 0, deflater.deflate(buffer));
		// end() frees the native zlib memory that the Deflater holds.
		deflater.end();
		return KEY_MARKER + Base64.getUrlEncoder().withoutPadding().encodeToString(out.toByteArray());
	}

	/** The private key of its connection-string form; any other text is returned as it is. */
	public static String decDecryptPrivateKeyFromConnectionString(String csPrivateKey)
	{
		if (csPrivateKey == null || !csPrivateKey.startsWith(KEY_MARKER))
			return csPrivateKey == null ? "" : csPrivateKey;
		Inflater inflater = new Inflater();
		try
		{
			inflater.setInput(Base64.getUrlDecoder().decode(csPrivateKey.substring(KEY_MARKER.length())));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			while (!inflater.finished())
			{
				int n = inflater.inflate(buffer);
				// On truncated data, no output while more input is needed means the stream cannot
				// finish, so the text inflated so far is returned.
				if (n == 0 && inflater.needsInput())
					break;
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException | DataFormatException e)
		{
			// When the text is not valid Base64 or not valid deflate data, it is given back
			// unchanged, just as a text without the marker is.
			return csPrivateKey;
		}
		finally
		{
			// Runs on every path and frees the native memory.
			inflater.end();
		}
	}

	// ===== 12 Misc static utilities =====

	/** The leading integer of a text (blanks around it allowed, anything after its digits ignored); 0 when there is none. */
	public static int parseInt(String s)
	{
		// "  42 rows" gives 42 and "-7x" gives -7, while "abc", '' and null give 0.
		return (int) parseLong(s);
	}

	public static long parseLong(String s)
	{
		if (s == null)
			return 0;
		String szText = s.trim();
		// One leading sign is allowed, and the digits after it are taken up to the first
		// non-digit.
		int nEnd = (szText.startsWith("-") || szText.startsWith("+")) ? 1 : 0;
		while (nEnd < szText.length() && Character.isDigit(szText.charAt(nEnd)))
			nEnd++;
		try
		{
			// A sign alone ("-"), no digits at all, or a value beyond the long range leaves a text
			// that Long.parseLong rejects, which gives 0.
			return Long.parseLong(szText.substring(0, nEnd));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** Value of key in a blank-separated list KEY="value" ...; "" when it is missing. */
	public static String getValueParm(String list, String key)
	{
		// For a blank-separated list, getValueParm("A=1 B='x y'", "b") gives x y.
		return getValueParm(list, key, " ", "");
	}

	public static String getValueParm(String list, String key, String closeDelim)
	{
		return getValueParm(list, key, closeDelim, "");
	}

	/**
	 * Value of key (any case) in a list of KEY=value entries, each ended by one of the characters
	 * of closeDelim (or the end of the list); a value in single or double quotes may hold
	 * delimiters and comes without its quotes. dflt when the key is missing.
	 */
	public static String getValueParm(String list, String key, String closeDelim, String dflt)
	{
		int[] entry = findParm(list, key, closeDelim, true);
		if (entry == null)
			return dflt;
		// The range comes from findParm, and the quotes are stripped only when the same quote
		// character opens and closes the value.
		String szValue = list.substring(entry[0], entry[1]);
		if (szValue.length() >= 2 && (szValue.charAt(0) == '"' || szValue.charAt(0) == '\'') && szValue.endsWith(szValue.substring(0, 1)))
			szValue = szValue.substring(1, szValue.length() - 1);
		return szValue;
	}

	/** Value of key as it stands, quotes included, up to the next delimiter; dflt when the key is missing. */
	public static String getValueParmNoQuote(String list, String key, String closeDelim, String dflt)
	{
		int[] entry = findParm(list, key, closeDelim, false);
		// The quotes stay: for KEY='a b' with a blank delimiter this gives 'a, because without
		// fQuotes the blank inside the quotes ends the value.
		return entry == null ? dflt : list.substring(entry[0], entry[1]);
	}

	/** Numeric value of key in a blank-separated list; 0 when it is missing or no number. */
	public static int getNumber(String list, String key)
	{
		// A missing key gives '', which parseInt turns into 0.
		return parseInt(getValueParm(list, key));
	}

	/** Sets key to "value" (in double quotes) in a blank-separated list; an empty value removes the key. */
	public static String setValueParm(String list, String key, String value)
	{
		// setValueParm("A=\"1\" ", "B", "x y") gives A="1" B="x y" followed by a blank.
		return setValueParm(list, key, (value == null || value.isEmpty()) ? "" : "\"" + value + "\"", " ");
	}

	public static String setValueParm(String list, String key, int value, String closeDelim)
	{
		return setValueParm(list, key, Integer.toString(value), closeDelim);
	}

	/**
	 * Sets key to value in a list of KEY=value entries ended by the first character of closeDelim:
	 * an existing entry (key in any case) gets the new value, else the entry is appended; an empty
	 * value removes the entry.
	 */
	public static String setValueParm(String list, String key, String value, String closeDelim)
	{
		String szList = list == null ? "" : list;
		int[] entry = findParm(szList, key, closeDelim, true);
		if (value == null || value.isEmpty())
		{
			if (entry == null)
				return szList;
			// The delimiter after the entry is removed with it: removing A from "A=1;B=2;" leaves
			// "B=2;".
			int nEnd = entry[3] < szList.length() ? entry[3] + 1 : entry[3];
			return szList.substring(0, entry[2]) + szList.substring(nEnd);
		}
		if (entry != null)
			return szList.substring(0, entry[0]) + value + szList.substring(entry[1]);
		char cDelim = closeDelim.charAt(0);
		// A delimiter is added first when the list does not end with one: appending B=2 to "A=1"
		// with ';' gives "A=1;B=2;".
		if (!szList.isEmpty() && closeDelim.indexOf(szList.charAt(szList.length() - 1)) < 0)
			szList += cDelim;
		return szList + key + "=" + value + cDelim;
	}

	/**
	 * Finds the entry of key in list: {value start, value end, entry start, entry end} (the entry
	 * end is the delimiter after it or the end of the list), null when it is missing. With
	 * fQuotes a value in quotes runs to its closing quote.
	 */
	private static int[] findParm(String list, String key, String delims, boolean fQuotes)
	{
		if (list == null || key == null)
			return null;
		int n = list.length();
		int i = 0;
		while (i < n)
		{
			// Runs of delimiters between entries are skipped.
			if (delims.indexOf(list.charAt(i)) >= 0)
			{
				i++;
				continue;
			}
			int nStart = i;
			int nEq = -1;
			// The key scan stops at the first '=' or at a delimiter; an entry without '=' is
			// skipped whole.
			while (i < n && delims.indexOf(list.charAt(i)) < 0 && nEq < 0)
			{
				if (list.charAt(i) == '=')
					nEq = i;
				i++;
			}
			int nValueEnd = i;
			if (nEq >= 0)
			{
				char c = i < n ? list.charAt(i) : ' ';
				// A quote right after '=' makes the value run to its closing quote, even across
				// delimiters; without a closing quote it takes the rest of the list.
				if (fQuotes && i < n && (c == '"' || c == '\'') && i == nEq + 1)
				{
					int nClose = list.indexOf(c, i + 1);
					i = nClose < 0 ? n : nClose + 1;
				}
				// Characters after the closing quote, up to the next delimiter, still belong to
				// the value.
				while (i < n && delims.indexOf(list.charAt(i)) < 0)
					i++;
				nValueEnd = i;
				// Keys are compared trimmed and ignoring case, and the first matching entry wins.
				// In "DSN=x;PWD='a;b';UID=u" with ';', the key pwd gives {10, 15, 6, 15}, from
				// which getValueParm returns a;b.
				if (list.substring(nStart, nEq).trim().equalsIgnoreCase(key))
					return new int[] { nEq + 1, nValueEnd, nStart, nValueEnd };
			}
			// Moves past the rest of an entry that did not match, such as one without '='.
			while (i < n && delims.indexOf(list.charAt(i)) < 0)
				i++;
		}
		return null;
	}

	// ===== wire encoding of Properties (also used by the stand-in agent) =====

	/** Properties in the text form of Properties.store. */
	public static String propertiesToText(Properties p)
	{
		StringWriter w = new StringWriter();
		try
		{
			// store always writes a leading date comment line; textToProperties skips comment
			// lines, so that line never becomes a key.
			p.store(w, null);
		}
		catch (IOException e)
		{
			// a StringWriter does not fail
		}
		return w.toString();
	}

	public static Properties textToProperties(String text)
	{
		Properties p = new Properties();
		try
		{
			p.load(new StringReader(text));
		}
		catch (IOException | IllegalArgumentException e)
		{
			// a malformed text gives the keys read so far
		}
		return p;
	}

	/** A list of Properties: their texts separated by form feeds (which Properties.store escapes inside). */
	public static String propertiesArrayToText(Properties[] list)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.length; i++)
		{
			// A form feed goes only between texts, never after the last one: two Properties give
			// text1, a form feed, then text2.
			if (i > 0)
				sb.append('\f');
			sb.append(propertiesToText(list[i]));
		}
		return sb.toString();
	}

	public static Properties[] textToPropertiesArray(String text)
	{
		// An empty text means no records, and any other text gives at least one. split with -1
		// keeps empty parts, so a trailing form feed yields a last, empty Properties.
		if (text.isEmpty())
			return new Properties[0];
		String[] parts = text.split("\f", -1);
		Properties[] list = new Properties[parts.length];
		for (int i = 0; i < parts.length; i++)
			list[i] = textToProperties(parts[i]);
		return list;
	}

	// ===== internals =====

	private boolean isConnected()
	{
		// The SSL socket is checked first; a socket closed by connectionLost or by the heartbeat
		// counts as not connected.
		Socket s = agentSSLSocket != null ? agentSSLSocket : agentSocket;
		return s != null && !s.isClosed() && m_Out != null;
	}

	private void closeSockets()
	{
		// Both sockets are closed, whichever one was in use. The fields keep their references, so
		// callers that want them gone set them to null.
		for (Socket s : new Socket[] { agentSocket, agentSSLSocket })
		{
			if (s != null)
			{
				try
				{
					s.close();
				}
				catch (IOException e)
				{
					// closing anyway
				}
			}
		}
		// Clearing the streams is what makes isConnected false and keeps readReply from blocking
		// on a closed socket.
		m_In = null;
		m_Out = null;
	}

	/** One whole exchange as SendReceiveCodepoint makes it, without touching lastResult. */
	private String exchange(int codePoint, String args, String agentName, String username, String password)
	{
		// The lock covers the write and every reply chunk of one request.
		synchronized (m_Lock)
		{
			String szReply = sendRequest(codePoint, agentName, username, password, args);
			// The test compares references: sendRequest returns the RC_OK constant itself once the
			// request has left. Any other string is an error and is returned at once, without
			// reading.
			if (szReply != RC_OK)
				return szReply;
			StringBuilder sb = new StringBuilder();
			do
			{
				// Chunks "00000002abc", "00000002de" and "00000000f" give "00000000abcdef". A
				// failed read returns 00000008 and a text, which ends the loop with 00000008 in
				// front of the payload read so far.
				szReply = readReply();
				sb.append(szReply, 8, szReply.length());
			}
			while (szReply.startsWith(RC_MORE));
			return szReply.substring(0, 8) + sb;
		}
	}

	/** Writes one request; the literal "00000000" when it is sent, else a result code and text. */
	private String sendRequest(int codePoint, String agentName, String user, String pwd, String args)
	{
		if (!isConnected())
			return RC_ERROR + "Not connected to an agent";
		// The codepoint goes as 8 upper-case hex digits: 0x5000 becomes 00005000.
		StringBuilder sb = new StringBuilder(String.format("%08X", codePoint));
		// The fields always come in this order: agent name, user, password, argument. The
		// internalUser and internalPwd values become empty fields.
		for (String szField : new String[] { agentName, wireCredential(user, "NOUSER"), wireCredential(pwd, "NOPWD"), args })
		{
			String szText = szField == null ? "" : szField;
			// Field lengths count Java chars, while the message header below counts UTF-8 bytes:
			// the argument "ä" is sent with field length 1 but adds 2 to the header.
			sb.append(String.format("%08d", szText.length())).append(szText);
		}
		try
		{
			byte[] body = sb.toString().getBytes(StandardCharsets.UTF_8);
			// For agent '', user "u", no password and an empty argument, the body is 8 + 8 + 9 + 8
			// + 8 = 41 bytes, sent behind the header 00000041.
			m_Out.write(String.format("%08d", body.length).getBytes(StandardCharsets.US_ASCII));
			m_Out.write(body);
			// The buffered stream holds the request until this flush.
			m_Out.flush();
			return RC_OK;
		}
		catch (IOException e)
		{
			// A write failure closes the sockets, and the error text also goes to szLastMessage.
			return connectionLost(e);
		}
	}

	/** Reads one reply message: result code and payload. */
	private String readReply()
	{
		if (m_In == null)
			return RC_ERROR + "Not connected to an agent";
		try
		{
			byte[] head = new byte[8];
			m_In.readFully(head);
			// The header is 8 ASCII digits; readFully blocks until the whole body has arrived or
			// the stream has ended.
			byte[] body = new byte[Integer.parseInt(new String(head, StandardCharsets.US_ASCII))];
			m_In.readFully(body);
			String szReply = new String(body, StandardCharsets.UTF_8);
			// A body shorter than 8 characters has no result code, so it is replaced by an error;
			// the connection stays open in that case.
			return szReply.length() >= 8 ? szReply : RC_ERROR + "Reply too short: " + szReply;
		}
		catch (IOException | NumberFormatException e)
		{
			// A header that is not a number is handled like a broken stream: the position in the
			// stream is lost, so the connection is closed.
			return connectionLost(e);
		}
	}

	private String connectionLost(Exception e)
	{
		// After this isConnected is false, so every later request fails at once until connectAgent
		// runs again.
		closeSockets();
		m_Env.szLastMessage = "Connection to the agent lost: " + e;
		return RC_ERROR + m_Env.szLastMessage;
	}

	private static String wireCredential(String value, String none)
	{
		// Null, or the marker value for no user or no password, becomes an empty field.
		return (value == null || value.equals(none)) ? "" : value;
	}

	/** One request of this class: the payload of the reply, null on any other code (shown unless fSilent; code in lastResult). */
	private String coreRequest(int codePoint, String args, String agentName, boolean fSilent)
	{
		// No explicit login is given, so sendAs uses the environment's user and password.
		return dsExchange(codePoint, args, agentName, null, null, fSilent);
	}

	private String agentDefinitionRequest(int codePoint, String ip, String port, String userid, String password, String agentName,
			String ssl, String certDef, String toAgent)
	{
		Properties p = new Properties();
		// Null arguments become '' because setProperty refuses null values.
		p.setProperty("IP", ip == null ? "" : ip);
		p.setProperty("PORT", port == null ? "" : port);
		p.setProperty("USERID", userid == null ? "" : userid);
		p.setProperty("PASSWORD", password == null ? "" : password);
		p.setProperty("NAME", agentName == null ? "" : agentName);
		p.setProperty("SSL", isYesFlag(ssl) ? "Y" : "N");
		p.setProperty("CERTDEF", certDef == null ? "" : certDef);
		// toAgent routes the request, and '' means the agent connected to.
		String szReply = SendReceiveCodepoint(codePoint, propertiesToText(p), 3, toAgent);
		// Errors are always shown here, and the caller gets the whole reply as well.
		if (!szReply.startsWith(RC_OK))
			showAgentError(szReply.substring(0, 8), szReply);
		return szReply;
	}

	private static boolean isYesFlag(String value)
	{
		// The compare ignores case: "Y", "yes" and "TRUE" mean yes, while null and anything else,
		// such as "N" or "1", mean no.
		return value != null && (value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes"));
	}

	private static String[] payloadLines(String szPayload)
	{
		if (szPayload == null || szPayload.isEmpty())
			return new String[0];
		// split with -1 keeps empty lines, including a last empty one after a trailing line feed.
		return szPayload.split("\n", -1);
	}

	private SSLSocket createSSLSocket(String host, int port) throws Exception
	{
		// With an empty provider name the most preferred provider that offers TLS is used;
		// otherwise the named provider must exist, or getInstance throws into the catch of
		// connectAgent.
		SSLContext ctx = m_Env.szConnectProvider.isEmpty() ? SSLContext.getInstance("TLS") : SSLContext.getInstance("TLS", m_Env.szConnectProvider);
		if (m_Env.szConnectKeyStore.isEmpty())
		{
			// Without a keystore the JVM's default key and trust managers are used.
			ctx.init(null, null, null);
		}
		else
		{
			// The keystore password may be in stored form, and the same password opens both the
			// store and its private keys.
			char[] pwd = decPwd(m_Env.szConnectKeyStorePwd).toCharArray();
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			try (InputStream in = new FileInputStream(m_Env.szConnectKeyStore))
			{
				ks.load(in, pwd);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pwd);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// The same keystore serves as the trust store, so it must hold the agent's certificate
			// or its issuer.
			tmf.init(ks);
			ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		}
		SSLSocket s = (SSLSocket) ctx.getSocketFactory().createSocket();
		try
		{
			// The TCP connect with timeout comes first; the protocols are then chosen on the
			// connected socket and must be set before the handshake.
			s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			// The defaults are 1 (SSLv3) to 5 (TLSv1.3). With min 4 and max 5, TLSv1.2 and TLSv1.3
			// are enabled when the JVM supports them; protocols not in SSL_PROTOCOLS, such as
			// SSLv2Hello, are never enabled.
			int nMin = m_Env.nMinProtoVer > 0 ? m_Env.nMinProtoVer : 1;
			int nMax = m_Env.nMaxProtoVer > 0 ? m_Env.nMaxProtoVer : SSL_PROTOCOLS.length - 1;
			List<String> protocols = new ArrayList<String>();
			for (String szProtocol : s.getSupportedProtocols())
			{
				int nIndex = Arrays.asList(SSL_PROTOCOLS).indexOf(szProtocol);
				if (nIndex >= nMin && nIndex <= nMax)
					protocols.add(szProtocol);
			}
			s.setEnabledProtocols(protocols.toArray(new String[0]));
			// The handshake runs here, so certificate and protocol problems show up in
			// connectAgent rather than at the first request.
			s.startHandshake();
			return s;
		}
		catch (Exception e)
		{
			// The socket is closed before the exception goes on, so a failed handshake leaves no
			// open connection behind.
			s.close();
			throw e;
		}
	}

	private static String localText(String key, Object... args)
	{
		Environment env = Dashboard.getEnvironment();
		// Without a language, the key is the English text and serves as the format, so "%d
		// characters at most" with 8 gives "8 characters at most".
		return (env != null && env.Lang != null) ? env.Lang.GetText(key, args) : String.format(key, args);
	}

	/** A message box on the UI thread; elsewhere (batch programs, background threads) standard error. */
	private static void showMessage(String szText, int nIcon)
	{
		// Display.getCurrent is non-null only on an SWT UI thread, so calls from any other thread
		// print to standard error instead of touching widgets.
		Shell shell = Display.getCurrent() != null ? Dashboard.getActiveShell() : null;
		if (shell == null)
		{
			System.err.println(szText);
			return;
		}
		MessageBox box = new MessageBox(shell, nIcon | SWT.OK);
		box.setText(Dashboard.ProductName);
		box.setMessage(szText);
		box.open();
	}

	// ===== nested classes =====

	public static class ModuleInformation
	{
		public String Name;
		public String Description;
		public String Release;
		public String Loadlib;
		/**
		 * Size is kept as the agent's text, not as a number.
		 */
		public String Size;
	}

	public static class ProcessClassInformation
	{
		public String Class;
		/**
		 * MaxTasks is the only field that setProcessClassInformation sends back to the agent.
		 */
		public int MaxTasks;
		public int ActiveTasks;
		public int MaxTaskReached;
	}

	public static class ConnectedClientsInformation
	{
		public String UserName;
		public String IPAddress;
		public String WorkstationName;
		public String SessionStartTimestamp;
		public String LastActiveTimestamp;
	}

	// ===== 4 Data-source metadata & SQL per DBMS =====
	//
	// A data-source request names the DBMS in its first field ("POSTGRESQL", "MARIADB", "MYSQL", "ORACLE",
	// "MSSQL", "DB2", "EXASOL", "INFORMIX", "TERADATA", "ODBC", "JDBC", "IDMSSQL", "KAFKA"), then the
	// connection string as argsForAgent prepared it, then the fields of the request. Each field is 5 decimal
	// digits giving its length and its text; an SQL statement and file data close the argument string
	// without a length. List and table replies are tables: 5 digits column count, 10 digits row count,
	// then the column names and the rows cell by cell, each cell 8 decimal digits of length and its text
	// (SQL NULL is sent as an empty cell). A statement without a result set answers 0 columns and the
	// number of rows it changed. An agent without the DBMS answers RC_NO_SUCH_SYSTEM.

	public static final int CP_DS_SCHEMATA    = 0x6000;	// schemata, creators or owners: NAME, NUMBEROFTABLES (DB2: CREATOR, NumberOfTables)

	public static final int CP_DS_TABLES      = 0x6002;	// tables of a schema: NAME, TYP, ... as the DBMS has them

	public static final int CP_DS_COLUMNS     = 0x6004;	// columns of a table

	public static final int CP_DS_TABLEDATA   = 0x6006;	// first rows of a table

	/**
	 * The statement goes as the unlengthed tail, after the field with the maximum row count.
	 */
	public static final int CP_DS_SQL         = 0x6008;	// run one SQL statement

	public static final int CP_DS_CATALOGS    = 0x600A;	// JDBC catalogs, ODBC data source names

	/**
	 * Used by the server-version and connection-test methods; the payload is the version text.
	 */
	public static final int CP_DS_CONNECT     = 0x600C;	// connect and answer the server version

	public static final int CP_DS_DATABASE    = 0x600E;	// name of the database connected to

	public static final int CP_DS_PLATFORM    = 0x6010;	// DB2 server platform

	public static final int CP_DS_CHECK       = 0x6012;	// check a connection string

	public static final int CP_DS_DATACAPTURE = 0x6014;	// DB2 ALTER TABLE ... DATA CAPTURE

	public static final int CP_DS_IDQUOTE     = 0x6016;	// JDBC identifier quote string

	// ===== 5 Files on the agent =====
	//
	// Paths are the agent's own; a relative path names a file in the agent's data directory. File data
	// travels in Base64. A directory list is a one-column table: its first row is the agent's path
	// separator and the full path of the listed directory, every other row a type letter (D directory,
	// F file, X executable file) and a name.

	public static final int CP_FILE_LIST      = 0x6100;

	public static final int CP_FILE_GET       = 0x6102;	// path, maximum number of bytes (0 = up to MAX_FILE_BYTES)

	public static final int CP_FILE_PUT       = 0x6104;	// path, then the data

	public static final int CP_FILE_DELETE    = 0x6106;

	public static final int CP_FILE_RENAME    = 0x6108;	// old path, new path; RC_FILE_NOT_FOUND when the old one is missing

	public static final int CP_FILE_EXECUTE   = 0x610A;

	public static final int CP_DIR_CREATE     = 0x610C;

	public static final int CP_DIR_DELETE     = 0x610E;

	public static final int CP_WORKDIR        = 0x6110;	// the agent's working directory

	public static final int CP_SCRIPT_LIST    = 0x6112;	// names of the files in the agent's script folder

	public static final int CP_SCRIPT_GET     = 0x6114;	// one file of the script folder

	public static final int CP_MODULE_GET     = 0x6116;	// member of a load library: library, member

	/**
	 * renameFileOnAgent never shows this code, even when errors are to be shown.
	 */
	public static final String RC_FILE_NOT_FOUND = "22010002";

	/**
	 * That is 52428800 bytes; getAgentFile sends it as the limit when the caller passes 0 or less.
	 */
	public static final int MAX_FILE_BYTES = 50 * 1024 * 1024;	// callers take a file of exactly 50 MB as cut off

	/** Argument string of a data-source or file request: each field as 5 digits of length and its text. */
	private static String dsFields(String... values)
	{
		StringBuilder sb = new StringBuilder();
		for (String szValue : values)
		{
			if (szValue == null)
				szValue = "";
			// dsFields("DB2", "x") gives "00003DB200001x", and null is sent as the empty field
			// 00000.
			sb.append(String.format("%05d", szValue.length())).append(szValue);
		}
		return sb.toString();
	}

	/**
	 * Sends one request and returns the payload of its reply, or null when the agent answered another
	 * code than 00000000 (shown unless fSilent; lastResult keeps code and text).
	 */
	private String dsExchange(int codePoint, String szArgs, String agentName, String username, String pwd, boolean fSilent)
	{
		// Every data-source, file, process and mainframe request passes through here, so each one
		// sets lastResult.
		return dsPayload(sendAs(codePoint, agentName, username, pwd, szArgs), fSilent);
	}

	/** Sends a request (the login of the environment unless username or pwd is given); the reply as SendReceiveCodepoint gives it. */
	private String sendAs(int codePoint, String agentName, String username, String pwd, String args)
	{
		String szAgent = agentName == null ? "" : agentName;
		// When both are null the environment login is used; otherwise both given values are used,
		// and a null one is sent as an empty field.
		if (username == null && pwd == null)
			return SendReceiveCodepoint(codePoint, args, 3, szAgent);
		return SendReceiveCodepoint(codePoint, args, 3, szAgent, username, pwd);
	}

	/** The payload of a reply with code 00000000; else null, the error shown unless fSilent (lastResult keeps code and text). */
	private String dsPayload(String szReply, boolean fSilent)
	{
		// Set on success and failure alike, so callers can read the code after any request.
		lastResult = szReply;
		if (szReply != null && szReply.startsWith("00000000"))
			return szReply.substring(8);
		// A reply shorter than 8 characters is shown with the code 00000008.
		if (!fSilent)
			showAgentError(szReply == null || szReply.length() < 8 ? "00000008" : szReply.substring(0, 8), szReply);
		return null;
	}

	/**
	 * A data-source request: DBMS, connection string (password prepared by argsForAgent), the fields
	 * more, then szTail (an SQL statement) without a length.
	 */
	private String dsRequest(int codePoint, String system, String connString, String agentName, String username, String pwd,
			boolean fSilent, String szTail, String... more)
	{
		// A null connection string is sent as ''. argsForAgent returns null only when it refuses a
		// password, and then nothing is sent.
		String szConn = argsForAgent(connString == null ? "" : connString, agentName);
		if (szConn == null)
			return dsPayload("0000000C" + getPwdError(), fSilent);
		String[] all = new String[more.length + 2];
		all[0] = system;
		all[1] = szConn;
		System.arraycopy(more, 0, all, 2, more.length);
		// For MSSQL, connection "DSN=a", field "100" and tail "SELECT 1", the argument is
		// "00005MSSQL00005DSN=a00003100SELECT 1".
		return dsExchange(codePoint, dsFields(all) + szTail, agentName, username, pwd, fSilent);
	}

	/** Table reply to BOSTableData: Cells[0] the column names, then the rows; 0 columns = a count of changed rows. */
	private static BOSTableData dsParseTable(String szPayload)
	{
		// The header is 5 digits of column count and 10 of row count. "00002", "0000000001", then
		// cells ID, NAME, 7, x, each with an 8-digit length, give Cells {{ID, NAME}, {7, x}}.
		int nCols = Integer.parseInt(szPayload.substring(0, 5));
		int nRows = Integer.parseInt(szPayload.substring(5, 15));
		// With 0 columns there are no cells at all, and nRows then carries the number of changed
		// rows.
		String[][] Cells = new String[nCols == 0 ? 0 : nRows + 1][nCols];
		int pos = 15;
		for (int r = 0; r < Cells.length; r++)
		{
			for (int c = 0; c < nCols; c++)
			{
				// Cell lengths count the chars of the decoded payload; the position moves past the
				// 8 digits plus the cell text.
				int nLen = Integer.parseInt(szPayload.substring(pos, pos + 8));
				Cells[r][c] = szPayload.substring(pos + 8, pos + 8 + nLen);
				pos += 8 + nLen;
			}
		}
		return new BOSTableData(Cells, nRows, nCols);
	}

	/** Rows of a table reply as Properties, keyed by the column names; none when the request failed. */
	private static Properties[] dsProperties(String szPayload)
	{
		if (szPayload == null)
			return new Properties[0];
		String[][] Cells = dsParseTable(szPayload).Cells;
		// Row 0 holds the column names and is not a record, so a reply with 0 columns gives no
		// rows.
		Properties[] rows = new Properties[Math.max(0, Cells.length - 1)];
		for (int r = 0; r < rows.length; r++)
		{
			rows[r] = new Properties();
			for (int c = 0; c < Cells[0].length; c++)
				rows[r].setProperty(Cells[0][c], Cells[r + 1][c]);
		}
		return rows;
	}

	/** First column of the rows of a table reply; null when the request failed. */
	private static String[] dsFirstColumn(String szPayload)
	{
		if (szPayload == null)
			return null;
		String[][] Cells = dsParseTable(szPayload).Cells;
		// Row 0, the column names, is skipped here as well.
		String[] values = new String[Math.max(0, Cells.length - 1)];
		for (int r = 0; r < values.length; r++)
			values[r] = Cells[r + 1][0];
		return values;
	}

	private static String[] dsOrEmpty(String[] values)
	{
		return values == null ? new String[0] : values;
	}

	private Properties[] dsList(int codePoint, String system, String connString, String agentName, boolean fSilent, String... more)
	{
		// No explicit login and no tail; the extra fields follow the connection string in their
		// given order.
		return dsProperties(dsRequest(codePoint, system, connString, agentName, null, null, fSilent, "", more));
	}

	private String[][] dsTableData(String system, String connString, String schema, String table, int maxRows, String agentName,
			String username, String pwd)
	{
		// The fields after the connection string are the schema, the table and the row limit as
		// decimal text.
		String szPayload = dsRequest(CP_DS_TABLEDATA, system, connString, agentName, username, pwd, false, "", schema, table,
				Integer.toString(maxRows));
		return szPayload == null ? null : dsParseTable(szPayload).Cells;
	}

	private BOSTableData dsSql(String system, String connString, String sql, int maxRows, String agentName, String username,
			String pwd, boolean fSilent)
	{
		// The row limit is the last field, and the statement is the unlengthed tail after it.
		String szPayload = dsRequest(CP_DS_SQL, system, connString, agentName, username, pwd, fSilent, sql, Integer.toString(maxRows));
		return szPayload == null ? null : dsParseTable(szPayload);
	}

	/**
	 * The connection string as the agent takes it: a password (PWD or PASSWORD) travels in its stored
	 * form (encPwd); a plain one is put in that form first. Null when a password cannot be used
	 * (getPwdError() tells why).
	 */
	public String argsForAgent(String connstr, String agentName)
	{
		String szConn = connstr;
		// Both keys are found in any case; each password present is checked and sent in its stored
		// form.
		for (String szKey : new String[] { "PWD", "PASSWORD" })
		{
			String szValue = getValueParm(szConn, szKey, ";", "");
			if (!szValue.isEmpty())
			{
				String szPlain = decPwd(szValue);
				// A password longer than 128 characters, or one with a character above U+00FF,
				// stops the whole request.
				if (checkPwd(szPlain, null) != null)
					return null;
				// "DSN=x;PWD=ab" becomes "DSN=x;PWD={enc}YWI", and a value already in stored form
				// is kept as it is.
				szConn = setValueParm(szConn, szKey, encPwd(szPlain, szValue, agentName), ";");
			}
		}
		return szConn;
	}

	// --- PostgreSQL
	public String[] getAgentPostgreSQLSchemata(String connectionString, String agentName)
	{
		// Only the first column of the schema table is kept; on an error the message is shown and
		// the array is empty.
		return dsOrEmpty(dsFirstColumn(dsRequest(CP_DS_SCHEMATA, "POSTGRESQL", connectionString, agentName, null, null, false, "")));
	}

	public Properties[] getAgentPostgreSQLTablesForSchema(String connectionString, String schema, String agentName)
	{
		return dsList(CP_DS_TABLES, "POSTGRESQL", connectionString, agentName, false, schema);
	}

	public Properties[] getAgentPostgreSQLColumns(String connectionString, String schema, String table, String agentName)
	{
		return dsList(CP_DS_COLUMNS, "POSTGRESQL", connectionString, agentName, false, schema, table);
	}

	public String[][] getAgentPostgreSQLTableData(String connectionString, String schema, String table, int maxPreviewRecords, String agentName)
	{
		return dsTableData("POSTGRESQL", connectionString, schema, table, maxPreviewRecords, agentName, null, null);
	}

	public BOSTableData sendPostgreSQLSQL(String connectionString, String sql, int maxPreviewRecords, String agentName)
	{
		return dsSql("POSTGRESQL", connectionString, sql, maxPreviewRecords, agentName, null, null, false);
	}

	/** p4: no error message; p5 has no meaning the callers show and is not sent. */
	public BOSTableData sendPostgreSQLSQL(String connectionString, String sql, int maxPreviewRecords, String agentName, boolean p4, boolean p5)
	{
		return dsSql("POSTGRESQL", connectionString, sql, maxPreviewRecords, agentName, null, null, p4);
	}

	// --- MariaDB
	public Properties[] getAgentMariaDBSchemata(String connectionString, String agentName)
	{
		return dsList(CP_DS_SCHEMATA, "MARIADB", connectionString, agentName, false);
	}

	public Properties[] getAgentMariaDBTablesForSchema(String connectionString, String schema, String agentName)
	{
		return dsList(CP_DS_TABLES, "MARIADB", connectionString, agentName, false, schema);
	}

	public Properties[] getAgentMariaDBColumns(String connectionString, String schema, String table, String agentName)
	{
		return dsList(CP_DS_COLUMNS, "MARIADB", connectionString, agentName, false, schema, table);
	}

	public String[][] getAgentMariaDBTableData(String connectionString, String schema, String table, int maxPreviewRecords, String agentName)
	{
		return dsTableData("MARIADB", connectionString, schema, table, maxPreviewRecords, agentName, null, null);
	}

	public BOSTableData sendMariaDBSQL(String connectionString, String sql_Stmt, int maxPreviewRecords, String agentName)
	{
		return dsSql("MARIADB", connectionString, sql_Stmt, maxPreviewRecords, agentName, null, null, false);
	}

	public BOSTableData sendMariaDBSQL(String connectionString, String sql, int maxPreviewRecords, String agentName, boolean p4, boolean p5)
	{
		return dsSql("MARIADB", connectionString, sql, maxPreviewRecords, agentName, null, null, p4);
	}

	// --- MySQL
	public Properties[] getAgentMySQLSchemata(String connectionString, String agentName)
	{
		return dsList(CP_DS_SCHEMATA, "MYSQL", connectionString, agentName, false);
	}

	public Properties[] getAgentMySQLTablesForSchema(String connectionString, String schema, String agentName)
	{
		return dsList(CP_DS_TABLES, "MYSQL", connectionString, agentName, false, schema);
	}

	public Properties[] getAgentMySQLColumns(String connectionString, String schema, String table, String agentName)
	{
		return dsList(CP_DS_COLUMNS, "MYSQL", connectionString, agentName, false, schema, table);
	}

	public String[][] getAgentMySQLTableData(String connectionString, String schema, String table, int maxPreviewRecords, String agentName)
	{
		return dsTableData("MYSQL", connectionString, schema, table, maxPreviewRecords, agentName, null, null);
	}

	public BOSTableData sendMySQLSQL(String connString, String sql_Stmt, int maxPreviewRecords, String agentName)
	{
		return dsSql("MYSQL", connString, sql_Stmt, maxPreviewRecords, agentName, null, null, false);
	}

	public BOSTableData sendMySQLSQL(String connectionString, String sql, int maxPreviewRecords, String agentName, boolean p4, boolean p5)
	{
		return dsSql("MYSQL", connectionString, sql, maxPreviewRecords, agentName, null, null, p4);
	}

	// --- Oracle
	public String[] getAgentOracleCreators(String connectionString, String agentName)
	{
		// Oracle lists its owners under CP_DS_SCHEMATA, and only their names are kept.
		return dsOrEmpty(dsFirstColumn(dsRequest(CP_DS_SCHEMATA, "ORACLE", connectionString, agentName, null, null, false, "")));
	}

	public Properties[] getAgentOracleTablesForCreator(String connectionString, String creator, String agentName)
	{
		return dsList(CP_DS_TABLES, "ORACLE", connectionString, agentName, false, creator);
	}

	public Properties[] getAgentOracleColumns(String connectionString, String creator, String table, String agentName)
	{
		return dsList(CP_DS_COLUMNS, "ORACLE", connectionString, agentName, false, creator, table);
	}

	public String[][] getAgentOracleTableData(String connectionString, String creator, String table, int maxPreviewRecords, String agentName)
	{
		return dsTableData("ORACLE", connectionString, creator, table, maxPreviewRecords, agentName, null, null);
	}

	public BOSTableData sendOracleSQL(String connStrig, String sql_Stmt, int maxPreviewRecords, String agentName)
	{
		return dsSql("ORACLE", connStrig, sql_Stmt, maxPreviewRecords, agentName, null, null, false);
	}

	/** p4: no error message. */
	public BOSTableData sendOracleSQL(String connectionString, String p1, int p2, String agentName, boolean p4)
	{
		return dsSql("ORACLE", connectionString, p1, p2, agentName, null, null, p4);
	}

	public BOSTableData sendOracleSQL(String connectionString, String sql, int maxPreviewRecords, String agentName, boolean p4, boolean p5)
	{
		return dsSql("ORACLE", connectionString, sql, maxPreviewRecords, agentName, null, null, p4);
	}

	/** Connects to an Oracle net service; the server version, "" when it cannot be reached. */
	public String getAgentOracleConnection(String oracleNetService, String oracleUid, String oraclePwd, String agentName)
	{
		// The three values are joined into one connection string, and argsForAgent then prepares
		// its password.
		String szConn = String.format("DSN=%s;UID=%s;PWD=%s", oracleNetService, oracleUid, oraclePwd);
		String szPayload = dsRequest(CP_DS_CONNECT, "ORACLE", szConn, agentName, null, null, false, "");
		return szPayload == null ? "" : szPayload;
	}

	// --- Microsoft SQL Server
	public Properties[] getAgentMSSQLSchemata(String connectionString, String agentName)
	{
		return dsList(CP_DS_SCHEMATA, "MSSQL", connectionString, agentName, false);
	}

	public Properties[] getAgentMSSQLTablesForSchema(String connectionString, String schema, String agentName)
	{
		return dsList(CP_DS_TABLES, "MSSQL", connectionString, agentName, false, schema);
	}

	public Properties[] getAgentMSSQLColumns(String connectionString, String schema, String table, String agentName)
	{
		return dsList(CP_DS_COLUMNS, "MSSQL", connectionString, agentName, false, schema, table);
	}

	public String[][] getAgentMSSQLTableData(String connectionString, String schema, String table, int maxPreviewRecords, String agentName)
	{
		return dsTableData("MSSQL", connectionString, schema, table, maxPreviewRecords, agentName, null, null);
	}

	public BOSTableData sendMSSQLSQL(String connectionString, String sql, int maxPreviewRecords, String agentName)
	{
		return dsSql("MSSQL", connectionString, sql, maxPreviewRecords, agentName, null, null, false);
	}

	/** p4: no error message. */
	public BOSTableData sendMSSQLSQL(String connectionString, String sql, int p2, String agentName, boolean p4)
	{
		return dsSql("MSSQL", connectionString, sql, p2, agentName, null, null, p4);
	}

	public BOSTableData sendMSSQLSQL(String connectionString, String sql, int maxPreviewRecords, String agentName, boolean p4, boolean p5)
	{
		return dsSql("MSSQL", connectionString, sql, maxPreviewRecords, agentName, null, null, p4);
	}

	/** The server version, "" when the server cannot be reached (Environment.szLastMessage then tells why). */
	public String getAgentMSSQLServerVersion(String connstr, String agentName)
	{
		String szPayload = dsRequest(CP_DS_CONNECT, "MSSQL", connstr, agentName, null, null, false, "");
		if (szPayload == null)
		{
			// The agent's text without its code, or the bare code when there is no text.
			getEnvironment().szLastMessage = lastResult.length() > 8 ? lastResult.substring(8) : lastResult;
			return "";
		}
		return szPayload;
	}

	// --- DB2 (LUW and through DB2 Connect)
	public Properties[] getAgentDB2Creators(String connectionString, String agentName, String username, String pwd)
	{
		// The DB2 methods pass their own user and password as the login of the request; null for
		// both means the environment login.
		return dsProperties(dsRequest(CP_DS_SCHEMATA, "DB2", connectionString, agentName, username, pwd, false, ""));
	}

	public Properties[] getAgentDB2Tables(String connectionString, String creator, String agentName, String username, String pwd)
	{
		return dsProperties(dsRequest(CP_DS_TABLES, "DB2", connectionString, agentName, username, pwd, false, "", creator));
	}

	public Properties[] getAgentDB2Columns(String connectionString, String creator, String table, String agentName, String username, String pwd)
	{
		return dsProperties(dsRequest(CP_DS_COLUMNS, "DB2", connectionString, agentName, username, pwd, false, "", creator, table));
	}

	public String[][] getAgentDB2TableData(String connectionString, String creator, String table, int maxPreviewRecords, String agentName, String username, String pwd)
	{
		return dsTableData("DB2", connectionString, creator, table, maxPreviewRecords, agentName, username, pwd);
	}

	public BOSTableData sendDB2SQL(String connectionString, String sql_Stmt, int maxPreviewRecords, String agentName)
	{
		return dsSql("DB2", connectionString, sql_Stmt, maxPreviewRecords, agentName, null, null, false);
	}

	/** p4/p5: user and password of the login; p6: no error message; p7 has no meaning the callers show. */
	public BOSTableData sendDB2SQL(String connectionString, String sql, int maxPreviewRecords, String agentName, String p4, String p5, boolean p6, boolean p7)
	{
		return dsSql("DB2", connectionString, sql, maxPreviewRecords, agentName, p4, p5, p6);
	}

	/** DB2 server class of the connection ("M" = z/OS), "ERROR" when the agent cannot tell. */
	public String getDB2Platform(String connectionString, String agent)
	{
		// Silent; "ERROR" stands for every kind of failure.
		String szPayload = dsRequest(CP_DS_PLATFORM, "DB2", connectionString, agent, null, null, true, "");
		return szPayload == null ? "ERROR" : szPayload;
	}

	/** Whether the agent accepts dsn as a DB2 connection string. */
	public boolean checkDB2ConnectionString(String p0, String dsn)
	{
		// Silent; all that counts is whether the reply was 00000000.
		return dsRequest(CP_DS_CHECK, "DB2", dsn, p0, null, null, true, "") != null;
	}

	/** Result code and, when connected, the DB2 version; the caller shows the error. */
	public String testDB2Connection(String newValue, String agentName)
	{
		// Silent; the result is read from lastResult, so callers show the error themselves.
		dsRequest(CP_DS_CONNECT, "DB2", newValue, agentName, null, null, true, "");
		return lastResult;
	}

	/** Turns DATA CAPTURE CHANGES on (p2 "Y") or off for table p0; result code and text. */
	public String alterDB2DatacaptureFlag(String p0, String connectionString, String p2, String agentName)
	{
		// p0 and p2 go as fields after the connection string; errors are shown and the reply is
		// returned as well.
		dsRequest(CP_DS_DATACAPTURE, "DB2", connectionString, agentName, null, null, false, "", p0, p2);
		return lastResult;
	}

	/** DB2 SQL type code (nullable codes are one higher) to its name. */
	public String DB2TypeToTypeName(int type)
	{
		// The lowest bit marks a nullable column and is masked off: 449 and 448 both give VARCHAR,
		// and 497 gives INTEGER. An unknown code comes back as the number passed, nullable bit
		// included.
		switch (type & ~1)
		{
			case 384: return "DATE";
			case 388: return "TIME";
			case 392: return "TIMESTAMP";
			case 404: return "BLOB";
			case 408: return "CLOB";
			case 412: return "DBCLOB";
			case 448: return "VARCHAR";
			case 452: return "CHAR";
			case 456: return "LONG VARCHAR";
			case 464: return "VARGRAPHIC";
			case 468: return "GRAPHIC";
			case 472: return "LONG VARGRAPHIC";
			case 480: return "FLOAT";
			case 484: return "DECIMAL";
			case 488: return "NUMERIC";
			case 492: return "BIGINT";
			case 496: return "INTEGER";
			case 500: return "SMALLINT";
			case 904: return "ROWID";
			case 908: return "VARBINARY";
			case 912: return "BINARY";
			case 988: return "XML";
			case 996: return "DECFLOAT";
			default:  return Integer.toString(type);
		}
	}

	// --- IDMS SQL
	public String[] getAgentIdmsSqlSchemas(String connectionString, String agentName)
	{
		return dsOrEmpty(dsFirstColumn(dsRequest(CP_DS_SCHEMATA, "IDMSSQL", connectionString, agentName, null, null, false, "")));
	}

	public Properties[] getAgentIdmsSqlTables(String connectionString, String schema, String agentName)
	{
		return dsList(CP_DS_TABLES, "IDMSSQL", connectionString, agentName, false, schema);
	}

	public Properties[] getAgentIdmsSqlColumns(String connectionString, String schema, String table, String agentName)
	{
		return dsList(CP_DS_COLUMNS, "IDMSSQL", connectionString, agentName, false, schema, table);
	}

	public String[][] getAgentIdmsSqlTableData(String connectionString, String schema, String table, int maxPreviewRecords, String agentName, String username, String pwd)
	{
		return dsTableData("IDMSSQL", connectionString, schema, table, maxPreviewRecords, agentName, username, pwd);
	}

	public BOSTableData sendIdmsSqlSQL(String connectionString, String sql_Stmt, int maxPreviewRecords, String agentName)
	{
		return dsSql("IDMSSQL", connectionString, sql_Stmt, maxPreviewRecords, agentName, null, null, false);
	}

	/** p4/p5: user and password of the login; p6: no error message; p7 has no meaning the callers show. */
	public BOSTableData sendIdmsSqlSQL(String connectionString, String sql, int maxPreviewRecords, String agentName, String p4, String p5, boolean p6, boolean p7)
	{
		return dsSql("IDMSSQL", connectionString, sql, maxPreviewRecords, agentName, p4, p5, p6);
	}

	/** IDMS SQL describes its columns with the SQL type codes of DB2. */
	public String getIdmsSqlTypeName(int p0)
	{
		return DB2TypeToTypeName(p0);
	}

	// --- Informix
	public String[] getAgentInformixOwners(String connectionString, String agentName)
	{
		return dsOrEmpty(dsFirstColumn(dsRequest(CP_DS_SCHEMATA, "INFORMIX", connectionString, agentName, null, null, false, "")));
	}

	public Properties[] getAgentInformixTables(String connectionString, String owner, String agentName)
	{
		return dsList(CP_DS_TABLES, "INFORMIX", connectionString, agentName, false, owner);
	}

	/** Informix names the columns of a table by its table id (TABID of the table list). */
	public Properties[] getAgentInformixColumns(String connectionString, String tableId, String agentName)
	{
		// The schema field is sent empty, and the table id goes in the table field.
		return dsList(CP_DS_COLUMNS, "INFORMIX", connectionString, agentName, false, "", tableId);
	}

	public String[][] getAgentInformixTableData(String connectionString, String owner, String table, int maxPreviewRecords, String agentName)
	{
		return dsTableData("INFORMIX", connectionString, owner, table, maxPreviewRecords, agentName, null, null);
	}

	public BOSTableData sendInformixSQL(String connStrig, String sql_Stmt, int maxPreviewRecords, String agentName)
	{
		return dsSql("INFORMIX", connStrig, sql_Stmt, maxPreviewRecords, agentName, null, null, false);
	}

	public BOSTableData sendInformixSQL(String connectionString, String sql, int maxPreviewRecords, String agentName, boolean p4, boolean p5)
	{
		return dsSql("INFORMIX", connectionString, sql, maxPreviewRecords, agentName, null, null, p4);
	}

	/** Informix column type (syscolumns.coltype; 256 added = NOT NULL) to its name. */
	public String getInformixTypeName(int p0)
	{
		// Only the low 8 bits select the type: 262 (256 + 6) gives SERIAL and 269 gives VARCHAR.
		// An unknown code comes back as the full number.
		switch (p0 & 0xFF)
		{
			case 0:  return "CHAR";
			case 1:  return "SMALLINT";
			case 2:  return "INTEGER";
			case 3:  return "FLOAT";
			case 4:  return "SMALLFLOAT";
			case 5:  return "DECIMAL";
			case 6:  return "SERIAL";
			case 7:  return "DATE";
			case 8:  return "MONEY";
			case 10: return "DATETIME";
			case 11: return "BYTE";
			case 12: return "TEXT";
			case 13: return "VARCHAR";
			case 14: return "INTERVAL";
			case 15: return "NCHAR";
			case 16: return "NVARCHAR";
			case 17: return "INT8";
			case 18: return "SERIAL8";
			case 19: return "SET";
			case 20: return "MULTISET";
			case 21: return "LIST";
			case 22: return "ROW";
			case 40: return "LVARCHAR";
			case 41: return "BLOB/CLOB";
			case 43: return "LVARCHAR";
			case 45: return "BOOLEAN";
			case 52: return "BIGINT";
			case 53: return "BIGSERIAL";
			default: return Integer.toString(p0);
		}
	}

	// --- Exasol
	public Properties[] getAgentExasolSchemata(String connectionString, String agentName)
	{
		return dsList(CP_DS_SCHEMATA, "EXASOL", connectionString, agentName, false);
	}

	public Properties[] getAgentExasolTables(String connectionString, String schema, String agentName)
	{
		return dsList(CP_DS_TABLES, "EXASOL", connectionString, agentName, false, schema);
	}

	public Properties[] getAgentExasolColumns(String connectionString, String schema, String table, String agentName)
	{
		return dsList(CP_DS_COLUMNS, "EXASOL", connectionString, agentName, false, schema, table);
	}

	public String[][] getAgentExasolTableData(String connectionString, String schema, String table, int maxPreviewRecords, String agentName)
	{
		return dsTableData("EXASOL", connectionString, schema, table, maxPreviewRecords, agentName, null, null);
	}

	public BOSTableData sendExasolSQL(String connectionString, String sql_Stmt, int maxPreviewRecords, String agentName)
	{
		return dsSql("EXASOL", connectionString, sql_Stmt, maxPreviewRecords, agentName, null, null, false);
	}

	public BOSTableData sendExasolSQL(String connectionString, String sql, int maxPreviewRecords, String agentName, boolean p4, boolean p5)
	{
		return dsSql("EXASOL", connectionString, sql, maxPreviewRecords, agentName, null, null, p4);
	}

	/** Name of the Exasol database, null when the agent cannot tell. */
	public String getExasolDatabase(String connectionString, String agentName)
	{
		// Silent; null covers every failure.
		return dsRequest(CP_DS_DATABASE, "EXASOL", connectionString, agentName, null, null, true, "");
	}

	/** Connection test through the agent connected to: the server version, null (error shown) when it fails. */
	public String testExasolConnection(String connString)
	{
		// A null agent name is sent as '', so the agent connected to tests the connection; errors
		// are shown and null is returned.
		return dsRequest(CP_DS_CONNECT, "EXASOL", connString, null, null, null, false, "");
	}

	// --- Teradata
	public String[] getAgentTeraDataSchemata(String connectionString, String agentName)
	{
		return dsOrEmpty(dsFirstColumn(dsRequest(CP_DS_SCHEMATA, "TERADATA", connectionString, agentName, null, null, false, "")));
	}

	public Properties[] getAgentTeraDataTablesForSchema(String connectionString, String schema, String agentName)
	{
		return dsList(CP_DS_TABLES, "TERADATA", connectionString, agentName, false, schema);
	}

	public Properties[] getAgentTeraDataColumns(String connectionString, String schema, String table, String agentName)
	{
		return dsList(CP_DS_COLUMNS, "TERADATA", connectionString, agentName, false, schema, table);
	}

	public String[][] getAgentTeraDataTableData(String connectionString, String schema, String table, int maxPreviewRecords, String agentName)
	{
		return dsTableData("TERADATA", connectionString, schema, table, maxPreviewRecords, agentName, null, null);
	}

	public BOSTableData sendTeraDataSQL(String connectionString, String sql_Stmt, int maxPreviewRecords, String agentName)
	{
		return dsSql("TERADATA", connectionString, sql_Stmt, maxPreviewRecords, agentName, null, null, false);
	}

	public BOSTableData sendTeraDataSQL(String connectionString, String sql, int maxPreviewRecords, String agentName, boolean p4, boolean p5)
	{
		return dsSql("TERADATA", connectionString, sql, maxPreviewRecords, agentName, null, null, p4);
	}

	// --- ODBC
	/** Data source names of the agent, each as "dsn;description". */
	public String[] getAgentODBCDSNs(String agentName)
	{
		// The connection string is empty, and the agent lists its own data sources.
		return dsOrEmpty(dsFirstColumn(dsRequest(CP_DS_CATALOGS, "ODBC", "", agentName, null, null, false, "")));
	}

	/** p4: no error message. */
	public Properties[] getAgentODBCTables(String dsn, String userId, String password, String agentName, boolean p4)
	{
		// DSN, UID and PWD are joined into one connection string, and the schema field is sent
		// empty.
		return dsList(CP_DS_TABLES, "ODBC", String.format("DSN=%s;UID=%s;PWD=%s", dsn, userId, password), agentName, p4, "");
	}

	public Properties[] getAgentODBCColumns(String odbcdsn, String creator, String table, String agentName)
	{
		return dsList(CP_DS_COLUMNS, "ODBC", odbcdsn, agentName, false, creator, table);
	}

	public String[][] getAgentODBCTableData(String odbcdsn, String tableName, int maxPreviewRecords, String agentName)
	{
		return dsTableData("ODBC", odbcdsn, "", tableName, maxPreviewRecords, agentName, null, null);
	}

	public BOSTableData sendODBCSQL(String connectionString, String sql_Stmt, int maxPreviewRecords, String agentName)
	{
		return dsSql("ODBC", connectionString, sql_Stmt, maxPreviewRecords, agentName, null, null, false);
	}

	public BOSTableData sendODBCSQL(String connectionString, String sql, int maxPreviewRecords, String agentName, boolean p4, boolean p5)
	{
		return dsSql("ODBC", connectionString, sql, maxPreviewRecords, agentName, null, null, p4);
	}

	// --- JDBC
	/** p2: no error message. */
	public Properties[] getAgentJDBCCatalogs(String cs, String agentName, boolean p2)
	{
		return dsList(CP_DS_CATALOGS, "JDBC", cs, agentName, p2);
	}

	/** The quote string of identifiers, null when the agent cannot tell; p2: no error message. */
	public String getAgentJDBCIdentifierQuote(String cs, String agentName, boolean p2)
	{
		return dsRequest(CP_DS_IDQUOTE, "JDBC", cs, agentName, null, null, p2, "");
	}

	/** p3: no error message. */
	public Properties[] getAgentJDBCSchemas(String cs, String catalog, String agentName, boolean p3)
	{
		return dsList(CP_DS_SCHEMATA, "JDBC", cs, agentName, p3, catalog);
	}

	/** p4: no error message. */
	public Properties[] getAgentJDBCTables(String connectionString, String catalog, String schema, String agentName, boolean p4)
	{
		// The field order after the connection string is schema, then catalog.
		return dsList(CP_DS_TABLES, "JDBC", connectionString, agentName, p4, schema, catalog);
	}

	/** p5: no error message. */
	public Properties[] getAgentJDBCColumns(String jdbcdsn, String catalog, String schema, String table, String agentName, boolean p5)
	{
		// The field order is schema, table, catalog.
		return dsList(CP_DS_COLUMNS, "JDBC", jdbcdsn, agentName, p5, schema, table, catalog);
	}

	/** tableName is qualified and quoted by the agent with identifierQuote. */
	public String[][] getAgentJDBCTableData(String jdbcdsn, String tableName, int maxPreviewRecords, String agentName, String identifierQuote)
	{
		// The schema field is empty, followed by the table name, the row limit and, as a fourth
		// field, the quote string.
		String szPayload = dsRequest(CP_DS_TABLEDATA, "JDBC", jdbcdsn, agentName, null, null, false, "", "", tableName,
				Integer.toString(maxPreviewRecords), identifierQuote);
		return szPayload == null ? null : dsParseTable(szPayload).Cells;
	}

	public BOSTableData sendJDBCSQL(String connectionString, String sql_Stmt, int maxPreviewRecords, String agentName)
	{
		return dsSql("JDBC", connectionString, sql_Stmt, maxPreviewRecords, agentName, null, null, false);
	}

	public BOSTableData sendJDBCSQL(String connectionString, String sql, int maxPreviewRecords, String agentName, boolean p4, boolean p5)
	{
		return dsSql("JDBC", connectionString, sql, maxPreviewRecords, agentName, null, null, p4);
	}

	// --- Kafka
	/** Connection test of a Kafka cluster through the agent connected to: result code and text (error shown). */
	public String testKafkaConnection(String testConn)
	{
		// Any error is shown, and lastResult holds the code and the agent's text for the caller.
		dsRequest(CP_DS_CONNECT, "KAFKA", testConn, null, null, null, false, "");
		return lastResult;
	}

	// ===== 5 Files on the agent =====

	private String fileRequest(int codePoint, String agentName, boolean fSilent, String... values)
	{
		// File requests carry only 5-digit fields and no connection string.
		return dsExchange(codePoint, dsFields(values), agentName, null, null, fSilent);
	}

	private static byte[] fileData(String szPayload)
	{
		// Null passes through; otherwise the payload is the Base64 of the file bytes.
		return szPayload == null ? null : Base64.getDecoder().decode(szPayload);
	}

	/** Directory list of the agent connected to (see CP_FILE_LIST); "" = the agent's data directory. */
	public String[] getDirectoryListFromAgent(String path)
	{
		return getDirectoryListFromAgent(path, null, false);
	}

	public String[] getDirectoryListFromAgent(String stageFile_Directory_Processing, String agentName)
	{
		return getDirectoryListFromAgent(stageFile_Directory_Processing, agentName, false);
	}

	/** p2: no error message. Entry 0 is the separator and the listed path; empty when the list failed. */
	public String[] getDirectoryListFromAgent(String agentLogDir, String agentName, boolean p2)
	{
		// dsFirstColumn drops the row of column names, so entry 0 is the first data row: the
		// separator and the listed path.
		return dsOrEmpty(dsFirstColumn(fileRequest(CP_FILE_LIST, agentName, p2, agentLogDir)));
	}

	/** The agent's working directory; "n/a" when it cannot tell. p1: no error message. */
	public String getAgentWorkDir(String processAgentName, boolean p1)
	{
		String szPayload = fileRequest(CP_WORKDIR, processAgentName, p1);
		return szPayload == null ? "n/a" : szPayload;
	}

	public String getAgentWorkDir(String agentName)
	{
		return getAgentWorkDir(agentName, false);
	}

	/** Up to MAX_FILE_BYTES of a file; null when it cannot be read. */
	public byte[] getAgentFile(String fileName, String agentName)
	{
		return getAgentFile(fileName, 0, agentName, false);
	}

	/** p2: no error message. */
	public byte[] getAgentFile(String filename, String skeletonAgent, boolean p2)
	{
		return getAgentFile(filename, 0, skeletonAgent, p2);
	}

	/** The first oneMB bytes of a file (0 = up to MAX_FILE_BYTES). */
	public byte[] getAgentFile(String fileName, int oneMB, String agentName)
	{
		return getAgentFile(fileName, oneMB, agentName, false);
	}

	/** p1: most bytes to read (0 = up to MAX_FILE_BYTES); agentName null = the agent connected to; p3: no error message. */
	public byte[] getAgentFile(String oldFeedbackfile, int p1, String agentName, boolean p3)
	{
		// p1 = 1048576 asks for at most 1 MB; 0 or a negative value sends 52428800.
		return fileData(fileRequest(CP_FILE_GET, agentName, p3, oldFeedbackfile, Integer.toString(p1 > 0 ? p1 : MAX_FILE_BYTES)));
	}

	/** Text of a file; null when it cannot be read. */
	public String getFileFromAgent(String pcFile, String agent, String agentPlatform)
	{
		byte[] data = getAgentFile(pcFile, agent);
		// The bytes are decoded with the JVM's default charset.
		return data == null ? null : new String(data);
	}

	/** Text of a restart file; "n/a" when there is none. */
	public String getRestartFileContents(String agentName, String restartFile)
	{
		byte[] data = getAgentFile(restartFile, 0, agentName, true);
		// Silent, so a missing file gives 'n/a' without a message.
		return data == null ? "n/a" : new String(data);
	}

	/** Writes data to a file of the agent; 0 = done, else the result code as a number. */
	public int sendAgentFile(String newFeedbackfile, byte[] data, String agentName)
	{
		// The path goes as a 5-digit field and the data as the unlengthed Base64 tail.
		String szPayload = dsExchange(CP_FILE_PUT, dsFields(newFeedbackfile) + Base64.getEncoder().encodeToString(data), agentName, null, null, false);
		// The code is read as hexadecimal: "22010002" gives 570490882. The result is 0 only for
		// 00000000.
		return szPayload != null ? 0 : (int) Long.parseLong(lastResult.substring(0, 8), 16);
	}

	public void deleteAgentFile(String file, String agentName)
	{
		fileRequest(CP_FILE_DELETE, agentName, false, file);
	}

	public void removeFileFromAgent(String applyAgentName, String restartFileName)
	{
		removeFileFromAgent(applyAgentName, restartFileName, false);
	}

	/** p2: no error message. */
	public void removeFileFromAgent(String applyAgentName, String restartFileName, boolean p2)
	{
		fileRequest(CP_FILE_DELETE, applyAgentName, p2, restartFileName);
	}

	/**
	 * Renames a file of the agent; the result code: 00000000 done, RC_FILE_NOT_FOUND (which callers accept)
	 * when there was no such file. p3: no error message.
	 */
	public String renameFileOnAgent(String agentName, String oldRestartFile, String newRestartFile, boolean p3)
	{
		// Always sent silently; whether to show a message is decided below, from the code in
		// lastResult.
		fileRequest(CP_FILE_RENAME, agentName, true, oldRestartFile, newRestartFile);
		String szRc = lastResult.substring(0, 8);
		// A missing old file is not treated as an error, so only other failure codes are shown,
		// and only when p3 is false.
		if (!p3 && !szRc.equals("00000000") && !szRc.equals(RC_FILE_NOT_FOUND))
			showAgentError(szRc, lastResult);
		return szRc;
	}

	public void createDir(String foldername, String agentName)
	{
		fileRequest(CP_DIR_CREATE, agentName, false, foldername);
	}

	/** Removes a directory and all it holds. */
	public void deleteDir(String dir, String agentName)
	{
		fileRequest(CP_DIR_DELETE, agentName, false, dir);
	}

	/** Starts an executable file on the agent. */
	public void executeAgentFile(String path, String agentName)
	{
		fileRequest(CP_FILE_EXECUTE, agentName, false, path);
	}

	/** Names of the files in the script folder of agent p0; null when the agent cannot be asked. p1: no error message. */
	public String[] listAgentScriptFiles(String p0, boolean p1)
	{
		// Unlike getDirectoryListFromAgent, this returns null on failure rather than an empty
		// array.
		return dsFirstColumn(fileRequest(CP_SCRIPT_LIST, p0, p1));
	}

	/** Text of a file of the agent's script folder; null when it cannot be read. */
	public String getAgentScriptFile(String agentName, String jobName)
	{
		byte[] data = fileData(fileRequest(CP_SCRIPT_GET, agentName, false, jobName));
		return data == null ? null : new String(data);
	}

	/** A member of a load library (DBD/PSB library) as its bytes; null when it cannot be read. p3: no error message. */
	public byte[] getAgentModule(String dbdLib, String member, String agentName, boolean p3)
	{
		return fileData(fileRequest(CP_MODULE_GET, agentName, p3, dbdLib, member));
	}

	// ===== 6 Scripts, processes, jobs, system checks, monitoring =====
	//
	// The requests of sections 6 to 8 carry their arguments as Properties (stateArgs); replies carry
	// one Properties, a list of them, or a list of names as Properties with NAME (propertiesToText,
	// propertiesArrayToText).

	public static final int CP_SCRIPT_START = 0x7000;

	public static final int CP_SCRIPT_ACTIVE_LIST = 0x7002;

	public static final int CP_SCRIPT_HISTORY_LIST = 0x7004;

	public static final int CP_SCRIPT_CLEAR_HISTORY = 0x7006;

	public static final int CP_SCRIPT_DATA = 0x7008;

	public static final int CP_SCRIPT_STOP = 0x700A;

	public static final int CP_SCRIPT_CANCEL = 0x700C;

	public static final int CP_PROCESS_REFRESH = 0x700E;

	public static final int CP_PROCESS_INFLIGHT_DATA = 0x7010;

	public static final int CP_PROCESS_PERFORMANCE_DATA = 0x7012;

	public static final int CP_PROCESS_OBJECT_STATISTICS = 0x7014;

	public static final int CP_PROCESS_PROTOCOL_FILES = 0x7016;

	public static final int CP_PROCESS_GET_TRACE = 0x7018;

	public static final int CP_PROCESS_SET_TRACE = 0x701A;

	public static final int CP_PROCESS_FLUSH_METADATA = 0x701C;

	public static final int CP_PROCESS_FLUSH_FILES = 0x701E;

	public static final int CP_JOB_SCHEDULE = 0x7020;

	public static final int CP_JOB_UNSCHEDULE = 0x7022;

	public static final int CP_JOB_DELETE_EVENT = 0x7024;

	public static final int CP_SYSTEM_CHECK_ADD = 0x7030;

	public static final int CP_SYSTEM_CHECK_UPDATE = 0x7032;

	public static final int CP_SYSTEM_CHECK_DELETE = 0x7034;

	public static final int CP_REXX_SYNTAX = 0x7038;

	/** Result (code and text) of the last refreshActiveProcessData. */
	public String lastActiveProcessDataResult;

	/** Starts a script on the agent connected to; returns the result code and the agent's text. */
	public String startScript(String szScript, String szParms)
	{
		// The arguments are the Properties SCRIPT and PARMS; the whole reply comes back, and its
		// first 8 characters are the code.
		return SendReceiveCodepoint(CP_SCRIPT_START, stateArgs("SCRIPT", szScript, "PARMS", szParms), 3);
	}

	/** Starts a script ("$PROC", "$CONN", "$JOB", ...) with its parameters; returns the result code and the agent's text. */
	public String startScript(String szScript, String parms, String agentName)
	{
		return SendReceiveCodepoint(CP_SCRIPT_START, stateArgs("SCRIPT", szScript, "PARMS", parms), 3, agentName);
	}

	/** The pid of the process (or of one of its parts "name:part") running on the agent, null when it is not running. */
	public String getProcessId(String processName, String inputAgentName)
	{
		// Silent; the first record whose name equals the process name, or starts with that name
		// plus ':', decides, so LOAD matches LOAD:2.
		for (Properties script : getActiveScriptList(inputAgentName, true))
		{
			String szName = script.getProperty("SCRIPT-NAME", "");
			if (szName.equals(processName) || szName.startsWith(processName + ":"))
				return script.getProperty("SCRIPT-PID");
		}
		return null;
	}

	/** Tells the checking agent about a system check of the repository (fSilent: no error message). */
	public void addSystemCheck(String checkingAgent, int checkId, boolean fSilent)
	{
		// The check id goes as decimal text under CHECKID.
		coreRequest(CP_SYSTEM_CHECK_ADD, stateArgs("CHECKID", Integer.toString(checkId)), checkingAgent, fSilent);
	}

	/** Gives the checking agent the changed data of a system check (fSilent: no error message). */
	public void updateSystemCheck(String checkingAgent, int checkId, String checkData, boolean fSilent)
	{
		coreRequest(CP_SYSTEM_CHECK_UPDATE, stateArgs("CHECKID", Integer.toString(checkId), "CHECKDATA", checkData), checkingAgent, fSilent);
	}

	/** Removes a system check from the checking agent (fSilent: no error message). */
	public void deleteSystemCheck(String checkingAgent, int checkId, boolean fSilent)
	{
		coreRequest(CP_SYSTEM_CHECK_DELETE, stateArgs("CHECKID", Integer.toString(checkId)), checkingAgent, fSilent);
	}

	public Properties[] getActiveScriptList(String agentName)
	{
		return getActiveScriptList(agentName, false);
	}

	/** The scripts running on the agent (SCRIPT-NAME, SCRIPT-PID, ...); empty on an error, which lastResult tells. */
	public Properties[] getActiveScriptList(String agentName, boolean fSilent)
	{
		return stateRecords(coreRequest(CP_SCRIPT_ACTIVE_LIST, "", agentName, fSilent));
	}

	public Properties[] getScriptHistoryList(String startTime, String agentName)
	{
		return getScriptHistoryList(startTime, agentName, false);
	}

	/** The finished scripts (ENTRY-TYPE H, SCRIPT-NAME, SCRIPT-PID, TIMESTAMP-OF-START, END-TIME, OPSYS-RETURNCODE, ...) gotten at or after startTime ("" = all); empty on an error, which lastResult tells. */
	public Properties[] getScriptHistoryList(String startTime, String agentName, boolean fSilent)
	{
		// A START of '' asks for the whole history.
		return stateRecords(coreRequest(CP_SCRIPT_HISTORY_LIST, stateArgs("START", startTime), agentName, fSilent));
	}

	/** Removes the history entries gotten up to lastKnownTst. */
	public void clearScriptHistoryList(String lastKnownTst, String agentName)
	{
		coreRequest(CP_SCRIPT_CLEAR_HISTORY, stateArgs("TST", lastKnownTst), agentName, false);
	}

	/** The data of a running script; null when it is not running (anymore). */
	public Properties getActiveScriptData(String name, String pid, String agentName)
	{
		// Silent, so a script that has ended gives null without a message.
		return stateProps(coreRequest(CP_SCRIPT_DATA, stateArgs("NAME", name, "PID", pid), agentName, true));
	}

	/** Stops a running script; returns the result code. */
	public String stopActiveScript(String name, String pid, String agentName)
	{
		return stopActiveScript(name, pid, "", agentName);
	}

	/** Stops a running process, giving the reason; returns the result code ("00000000" = stopped). */
	public String stopActiveScript(String processName, String processPid, String description, String agentName)
	{
		// Only the first 8 characters of the reply, the code, are returned.
		return SendReceiveCodepoint(CP_SCRIPT_STOP, stateArgs("NAME", processName, "PID", processPid, "DESCRIPTION", description), 3, agentName).substring(0, 8);
	}

	/** Cancels a running script at once. */
	public void cancelActiveScript(String name, String pid, String agentName)
	{
		coreRequest(CP_SCRIPT_CANCEL, stateArgs("NAME", name, "PID", pid), agentName, false);
	}

	/** Refreshes the counters of a running script into prop (SCRIPT-NAME, SCRIPT-PID) and returns prop. */
	public Properties refreshActiveProcessData(Properties prop, String agentName)
	{
		// New values overwrite existing keys, and keys missing from the new data keep their old
		// values; prop is returned even when the refresh failed.
		Properties newProp = refreshActiveProcessData(prop.getProperty("SCRIPT-NAME"), prop.getProperty("SCRIPT-PID"), agentName);
		if (newProp != null)
			prop.putAll(newProp);
		return prop;
	}

	/** The current counters of a running process; null when it is not running, lastResult and lastActiveProcessDataResult tell why. */
	public Properties refreshActiveProcessData(String processName, String processPid, String agentName)
	{
		String szData = coreRequest(CP_PROCESS_REFRESH, stateArgs("NAME", processName, "PID", processPid), agentName, true);
		// Copied at once, because any later request overwrites lastResult.
		lastActiveProcessDataResult = lastResult;
		return stateProps(szData);
	}

	/** The live counters of a running process for the in-flight view; null when there are none. */
	public Properties getInflightMonitoringProcessingData(String processName, String pid, String agentName)
	{
		return stateProps(coreRequest(CP_PROCESS_INFLIGHT_DATA, stateArgs("NAME", processName, "PID", pid), agentName, true));
	}

	/** The time a running process spent per phase; null on an error. */
	public Properties getInflightPerformanceData(String processName, String processPid, String agentName)
	{
		return stateProps(coreRequest(CP_PROCESS_PERFORMANCE_DATA, stateArgs("NAME", processName, "PID", processPid), agentName, false));
	}

	/** The per-object counters of a running process (TIMESTAMP, TYPE, NAME, COUNT1..3); null on an error. */
	public Properties[] getProcessObjectStatistics(String processName, String processPid, String agentName)
	{
		String szData = coreRequest(CP_PROCESS_OBJECT_STATISTICS, stateArgs("NAME", processName, "PID", processPid), agentName, false);
		// Null on failure, not an empty array.
		return szData == null ? null : stateRecords(szData);
	}

	/** The protocol files a process wrote (GOODLOG, BADLOG, INFOLOG, TRACEFILE, DATALOG, S0SAVEFILE); null on an error. */
	public Properties getProcessProtocolFiles(String processName, String pid, String startTime, String agentName)
	{
		return stateProps(coreRequest(CP_PROCESS_PROTOCOL_FILES, stateArgs("NAME", processName, "PID", pid, "START", startTime), agentName, true));
	}

	/** The trace settings of a running process; null on an error. */
	public String getProcessTraceString(String processName, String processPid, String agentName)
	{
		return coreRequest(CP_PROCESS_GET_TRACE, stateArgs("NAME", processName, "PID", processPid), agentName, false);
	}

	public void setProcessTraceString(String processName, String processPid, String agentName, String szTracing)
	{
		coreRequest(CP_PROCESS_SET_TRACE, stateArgs("NAME", processName, "PID", processPid, "TRACE", szTracing), agentName, false);
	}

	public void flushMetaDataCache(String processName, String processPid, String agentName)
	{
		coreRequest(CP_PROCESS_FLUSH_METADATA, stateArgs("NAME", processName, "PID", processPid), agentName, false);
	}

	public void flushFileBuffers(String processName, String processPid, String agentName)
	{
		coreRequest(CP_PROCESS_FLUSH_FILES, stateArgs("NAME", processName, "PID", processPid), agentName, false);
	}

	/** Schedules a script as a job event on the start agent; returns the result code and the new event's unique id. */
	public String scheduleJob(String szScript, String startDate, String repeating, String parameters, String startAgent)
	{
		return SendReceiveCodepoint(CP_JOB_SCHEDULE, stateArgs("SCRIPT", szScript, "STARTDATE", startDate, "REPEATING", repeating, "PARMS", parameters), 3, startAgent);
	}

	/** Takes the next run of a job event off the schedule; returns the result code and the agent's text. */
	public String unscheduleJobEvent(String uniqueId, String agentName)
	{
		return SendReceiveCodepoint(CP_JOB_UNSCHEDULE, stateArgs("ID", uniqueId), 3, agentName);
	}

	/** Deletes a job event; returns the result code and the agent's text. */
	public String deleteJobEvent(String uniqueId, String agentName)
	{
		return SendReceiveCodepoint(CP_JOB_DELETE_EVENT, stateArgs("ID", uniqueId), 3, agentName);
	}

	/** Checks REXX code on the agent connected to: "" when it is fine, else the errors (or why it could not be checked). */
	public String checkREXXSyntax(String szCode)
	{
		String szReply = SendReceiveCodepoint(CP_REXX_SYNTAX, stateArgs("CODE", szCode), 3);
		// "00000000" alone gives '' (no errors), and "00000008" followed by error lines gives
		// those lines; a bare failure code such as "00000008" with no text is returned as it is.
		if (szReply.startsWith("00000000") || szReply.length() > 8)
			return szReply.substring(8);
		return szReply;
	}

	// ===== 7 Collectors & connector services =====

	public static final int CP_COLLECTOR_LIST = 0x7040;

	public static final int CP_COLLECTOR_DEFINITION = 0x7042;

	public static final int CP_COLLECTOR_ADD_DEFINITION = 0x7044;

	public static final int CP_COLLECTOR_CHANGE_DEFINITION = 0x7046;

	public static final int CP_COLLECTOR_DELETE_DEFINITION = 0x7048;

	public static final int CP_COLLECTOR_ALLOCATED_INFO = 0x704A;

	public static final int CP_COLLECTOR_ALLOCATE = 0x704C;

	public static final int CP_COLLECTOR_FREE = 0x704E;

	public static final int CP_COLLECTOR_CHANGE = 0x7050;

	public static final int CP_CONNECTOR_SERVICE_START = 0x7060;

	public static final int CP_CONNECTOR_SERVICE_ADD_DATA = 0x7062;

	public static final int CP_CONNECTOR_SERVICE_QUERY = 0x7064;

	public static final int CP_CONNECTOR_SERVICE_STOP = 0x7066;

	/** The names of the collectors defined on the agent; null on an error. */
	public String[] getDefinedCollectors(String agentName)
	{
		String szData = coreRequest(CP_COLLECTOR_LIST, "", agentName, false);
		return szData == null ? null : stateNames(szData);
	}

	/** A collector definition (Type, SelectionCriteria, EmitterType, EmitterFile); null on an error. */
	public Properties getCollectorDefinitionInfo(String agentName, String collectorName)
	{
		return stateProps(coreRequest(CP_COLLECTOR_DEFINITION, stateArgs("COLLECTOR", collectorName), agentName, false));
	}

	public boolean addCollectorDefinition(String agentName, String collectorName, Properties collDef)
	{
		return coreRequest(CP_COLLECTOR_ADD_DEFINITION, stateArgs(collDef, "COLLECTOR", collectorName), agentName, false) != null;
	}

	public boolean changeCollectorDefinition(String agentName, String collectorName, Properties collDef)
	{
		return coreRequest(CP_COLLECTOR_CHANGE_DEFINITION, stateArgs(collDef, "COLLECTOR", collectorName), agentName, false) != null;
	}

	public boolean deleteCollectorDefinition(String agentName, String collectorName)
	{
		return coreRequest(CP_COLLECTOR_DELETE_DEFINITION, stateArgs("COLLECTOR", collectorName), agentName, false) != null;
	}

	/** The active (allocated) collector (Name, CollectedRecordCount, EmmitedRecordCount, ProcessedBytesSoFar); null when it is not active. */
	public Properties getAllocatedCollectorInfo(String agentName, String collectorName)
	{
		String szData = coreRequest(CP_COLLECTOR_ALLOCATED_INFO, stateArgs("COLLECTOR", collectorName), agentName, true);
		// An empty payload also means that no collector is active.
		return szData == null || szData.isEmpty() ? null : stateProps(szData);
	}

	public boolean allocateCollector(String agentName, String collectorName)
	{
		return coreRequest(CP_COLLECTOR_ALLOCATE, stateArgs("COLLECTOR", collectorName), agentName, false) != null;
	}

	public boolean freeCollector(String agentName, String collectorName)
	{
		return coreRequest(CP_COLLECTOR_FREE, stateArgs("COLLECTOR", collectorName), agentName, false) != null;
	}

	/** Changes the active collector to actColl; fResetCounters sets its counters to 0. */
	public boolean changeCollector(String agentName, String collectorName, Properties actColl, boolean fResetCounters)
	{
		// The keys of actColl come first, and COLLECTOR and RESETCOUNTERS then override any keys
		// of the same name.
		return coreRequest(CP_COLLECTOR_CHANGE, stateArgs(actColl, "COLLECTOR", collectorName, "RESETCOUNTERS", fResetCounters ? "Y" : "N"), agentName, false) != null;
	}

	/** Starts a connector service with its call parameters and the first data; returns the result code and the service handle. */
	public String startConnectorService(String callParms, byte[] fileData)
	{
		// The data goes Base64-encoded inside the Properties text, and the reply's text after its
		// code is the service handle.
		return SendReceiveCodepoint(CP_CONNECTOR_SERVICE_START, stateArgs("CALLPARMS", callParms, "DATA", Base64.getEncoder().encodeToString(fileData)), 3);
	}

	/** Hands more data to a connector service ("handle" or "handle DATASLOT=n"); returns the result code and the agent's text. */
	public String AddDataToConnectorService(String connectorServiceHandle, byte[] fileData1)
	{
		return SendReceiveCodepoint(CP_CONNECTOR_SERVICE_ADD_DATA, stateArgs("HANDLE", connectorServiceHandle, "DATA", Base64.getEncoder().encodeToString(fileData1)), 3);
	}

	public String queryConnectorService(String connectorServiceHandle)
	{
		return SendReceiveCodepoint(CP_CONNECTOR_SERVICE_QUERY, stateArgs("HANDLE", connectorServiceHandle), 3);
	}

	public String stopConnectorService(String connectorServiceHandle)
	{
		return SendReceiveCodepoint(CP_CONNECTOR_SERVICE_STOP, stateArgs("HANDLE", connectorServiceHandle), 3);
	}

	// ===== 8 User administration (agent-internal security) =====

	public static final int CP_UA_USERS = 0x7080;

	public static final int CP_UA_GROUPS = 0x7082;

	public static final int CP_UA_PROFILES = 0x7084;

	public static final int CP_UA_USER_INFO = 0x7086;

	public static final int CP_UA_GROUP_INFO = 0x7088;

	public static final int CP_UA_PROFILE_INFO = 0x708A;

	public static final int CP_UA_CREATE_USER = 0x708C;

	public static final int CP_UA_EDIT_USER = 0x708E;

	public static final int CP_UA_DELETE_USER = 0x7090;

	public static final int CP_UA_CREATE_GROUP = 0x7092;

	public static final int CP_UA_EDIT_GROUP = 0x7094;

	public static final int CP_UA_DELETE_GROUP = 0x7096;

	public static final int CP_UA_CREATE_PROFILE = 0x7098;

	public static final int CP_UA_EDIT_PROFILE = 0x709A;

	public static final int CP_UA_DELETE_PROFILE = 0x709C;

	public static final int CP_UA_ADD_USER_TO_GROUP = 0x709E;

	public static final int CP_UA_REMOVE_USER_FROM_GROUP = 0x70A0;

	public static final int CP_UA_ADD_ACCESS = 0x70A2;

	public static final int CP_UA_REMOVE_ACCESS = 0x70A4;

	public static final int CP_UA_CHECK_ACCESS = 0x70A6;

	/** The users of the agent's security (NAME); null on an error. */
	public Properties[] UAgetUsers(String agent)
	{
		String szData = coreRequest(CP_UA_USERS, "", agent, false);
		return szData == null ? null : stateRecords(szData);
	}

	/** The groups of the agent's security (NAME); null on an error. */
	public Properties[] UAgetGroups(String agent)
	{
		String szData = coreRequest(CP_UA_GROUPS, "", agent, false);
		return szData == null ? null : stateRecords(szData);
	}

	/** The profile names of the agent's security; null on an error. */
	public String[] UAgetProfiles(String agent)
	{
		String szData = coreRequest(CP_UA_PROFILES, "", agent, false);
		return szData == null ? null : stateNames(szData);
	}

	/** Row 0: the user (USERID, PWDEXPIREPERIOD, USERREVOKED, UPDATETIMESTAMP, NUMBEROFGROUPS); then one row per group (CONNECTEDGROUPS), then one per profile (PROFILENAME, ACCESSTOPROFILE). */
	public Properties[] UAgetUserInfo(String username, String agent)
	{
		String szData = coreRequest(CP_UA_USER_INFO, stateArgs("USER", username), agent, false);
		return szData == null ? null : stateRecords(szData);
	}

	/** Row 0: the group (GROUP, REVOKED, UPDATETIMESTAMP, NUMBEROFUSERS); then one row per user (CONNECTEDUSERS), then one per profile (PROFILENAME, ACCESSTOPROFILE). */
	public Properties[] UAgetGroupInfo(String name, String agent)
	{
		String szData = coreRequest(CP_UA_GROUP_INFO, stateArgs("GROUP", name), agent, false);
		return szData == null ? null : stateRecords(szData);
	}

	/** Row 0: the profile (PROFILENAME, UNIVERSAL, PROFILEREVOKED, UPDATETIMESTAMP); then one row per access (USERGROUPNAME, USERGROUP, USERGROUPACCESS). */
	public Properties[] UAgetProfileInfo(String profile, String agent)
	{
		String szData = coreRequest(CP_UA_PROFILE_INFO, stateArgs("PROFILE", profile), agent, false);
		return szData == null ? null : stateRecords(szData);
	}

	/** Creates a user with its (encoded) password and the days after which the password expires. */
	public boolean UAcreateUser(String username, String pwd, int nExpireDays, String agent)
	{
		// The day count goes as decimal text, and the password is sent exactly as given.
		return coreRequest(CP_UA_CREATE_USER, stateArgs("USER", username, "PWD", pwd, "DAYS", Integer.toString(nExpireDays)), agent, false) != null;
	}

	/** Changes a user; an empty pwd keeps the password; the flags are "Y" or "N". */
	public void UAeditUser(String username, String pwd, String days, String szPwdExpired, String szRevoked, String updatetimestamp, String szDeletePwdHistory, String agent)
	{
		coreRequest(CP_UA_EDIT_USER, stateArgs("USER", username, "PWD", pwd, "DAYS", days, "PWDEXPIRED", szPwdExpired, "REVOKED", szRevoked, "UPDATETIMESTAMP", updatetimestamp, "DELPWDHISTORY", szDeletePwdHistory), agent, false);
	}

	public boolean UAdeleteUser(String username, String agent)
	{
		return coreRequest(CP_UA_DELETE_USER, stateArgs("USER", username), agent, false) != null;
	}

	public boolean UAcreateGroup(String groupname, String agent)
	{
		return coreRequest(CP_UA_CREATE_GROUP, stateArgs("GROUP", groupname), agent, false) != null;
	}

	public void UAeditGroup(String group, String szRevoked, String updatetimestamp, String agent)
	{
		coreRequest(CP_UA_EDIT_GROUP, stateArgs("GROUP", group, "REVOKED", szRevoked, "UPDATETIMESTAMP", updatetimestamp), agent, false);
	}

	public boolean UAdeleteGroup(String groupname, String agent)
	{
		return coreRequest(CP_UA_DELETE_GROUP, stateArgs("GROUP", groupname), agent, false) != null;
	}

	/** Creates a profile with its universal access (NONE, READ, UPDATE, CONTROL). */
	public boolean UAcreateProfile(String profile, String szUniversal, String agent)
	{
		return coreRequest(CP_UA_CREATE_PROFILE, stateArgs("PROFILE", profile, "UNIVERSAL", szUniversal), agent, false) != null;
	}

	public void UAeditProfile(String profile, String szUniversal, String szRevoked, String updatetimestamp, String agent)
	{
		coreRequest(CP_UA_EDIT_PROFILE, stateArgs("PROFILE", profile, "UNIVERSAL", szUniversal, "REVOKED", szRevoked, "UPDATETIMESTAMP", updatetimestamp), agent, false);
	}

	public boolean UAdeleteProfile(String profile, String agent)
	{
		return coreRequest(CP_UA_DELETE_PROFILE, stateArgs("PROFILE", profile), agent, false) != null;
	}

	public boolean UAaddUserToGroup(String user, String group, String agentName)
	{
		return coreRequest(CP_UA_ADD_USER_TO_GROUP, stateArgs("USER", user, "GROUP", group), agentName, false) != null;
	}

	public boolean UAremoveUserFromGroup(String user, String connectedGroup, String agent)
	{
		return coreRequest(CP_UA_REMOVE_USER_FROM_GROUP, stateArgs("USER", user, "GROUP", connectedGroup), agent, false) != null;
	}

	/** Grants (or changes) the access of a user or group to a profile. */
	public boolean UAaddAccess(String profile, boolean isGroup, String groupname, String access, String agent)
	{
		// TYPE is G for a group and U for a user.
		return coreRequest(CP_UA_ADD_ACCESS, stateArgs("PROFILE", profile, "TYPE", isGroup ? "G" : "U", "NAME", groupname, "ACCESS", access), agent, false) != null;
	}

	public boolean UAremoveAccess(String profileName, boolean isGroup, String user, String agent)
	{
		return coreRequest(CP_UA_REMOVE_ACCESS, stateArgs("PROFILE", profileName, "TYPE", isGroup ? "G" : "U", "NAME", user), agent, false) != null;
	}

	/** Asks whether the user holds at least the given access to the profile; returns the result code ("00000000" = granted). */
	public String checkAccessRight(String agent, String user, String pwd, String profile, String access)
	{
		// The user's password is sent inside the arguments, and only the code of the reply is
		// returned.
		return SendReceiveCodepoint(CP_UA_CHECK_ACCESS, stateArgs("USER", user, "PWD", pwd, "PROFILE", profile, "ACCESS", access), 3, agent).substring(0, 8);
	}

	// ----- requests and replies of sections 6-8 -----

	/** The arguments of a request: the keys and values given, added to a copy of prop (null = none); null values as empty. */
	private static String stateArgs(Properties prop, String... keysAndValues)
	{
		Properties args = new Properties();
		if (prop != null)
			args.putAll(prop);
		// Keys and values alternate: a trailing key without a value is ignored, and a null value
		// becomes ''. Later pairs override earlier ones and any key copied from prop.
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
			args.setProperty(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
		return propertiesToText(args);
	}

	private static String stateArgs(String... keysAndValues)
	{
		return stateArgs(null, keysAndValues);
	}

	/** The record as Properties; null for null. */
	private static Properties stateProps(String szRecord)
	{
		return szRecord == null ? null : textToProperties(szRecord);
	}

	/** The records; empty for null. */
	private static Properties[] stateRecords(String szData)
	{
		return szData == null ? new Properties[0] : textToPropertiesArray(szData);
	}

	/** The NAMEs of a list of records. */
	private static String[] stateNames(String szData)
	{
		Properties[] records = textToPropertiesArray(szData);
		String[] names = new String[records.length];
		for (int i = 0; i < names.length; i++)
			names[i] = records[i].getProperty("NAME");
		return names;
	}

	// ===== 9 Mainframe: VSE, z/OS, CICS/VSAM, IMS/DLI, IDMS, Datacom, Adabas, DB2 z/OS & VSE, EBCDIC =====
	//
	// A mainframe request carries its arguments as Properties (propertiesToText) with the keys named at
	// its codepoint below. A list comes back as a list of Properties (textToPropertiesArray), one record
	// per entry, with the keys named after the arrow; a single value comes back as the plain payload.
	// A table (DB2 for VSE) is a list whose first record holds the column names under the keys 1..n and
	// each further record a row under the same keys; a statement without a result set answers one record
	// with ROWS = the number of rows it changed.
	// An agent without the system answers RC_NO_SUCH_SYSTEM, but for the two lists whose callers tell the
	// user themselves that the agent is not prepared for the system: RC_IDMS_NOT_PREPARED for the IDMS
	// central versions and RC_IMS_NOT_PREPARED for the IMS subsystems.

	// z/VSE
	public static final int CP_VSE_LIBRARIES      = 0x8000;	// -> Name, SubLibCount

	public static final int CP_VSE_SUBLIBRARIES   = 0x8002;	// LIBRARY -> Name, MemberCount

	public static final int CP_VSE_MEMBERS        = 0x8004;	// SUBLIBRARY -> Name

	public static final int CP_VSE_VOLUMES        = 0x8006;	// -> Name, Type

	public static final int CP_VSE_VTOC           = 0x8008;	// VOLUME -> Name, RECFM, RecordLen, BlockSize, FirstExtentVolSer

	public static final int CP_VSE_FREE_EXTENTS   = 0x800A;	// VOLUME -> StartTrack, NumberOfTracks (Volume)

	public static final int CP_VSE_VSAM           = 0x800C;	// CATALOG (empty = master catalog) -> FILENAME, FILETYPE (UCAT = a catalog), KEYPOS, KEYLEN, ...

	public static final int CP_VSE_TAPES          = 0x800E;	// -> CUU

	public static final int CP_VSE_POWER          = 0x8010;	// QUEUE (RDR, LST, PUN) -> Queue, JobName, JobNr, JobClass, NodeId, FromUser, ToUser

	public static final int CP_VSE_PARTITIONS     = 0x8012;	// -> PARTITION

	// z/OS
	public static final int CP_ZOS_DATASETS       = 0x8020;	// PREFIX -> DSNAME

	public static final int CP_ZOS_MEMBERS        = 0x8022;	// DSNAME -> MEMBER

	public static final int CP_ZOS_VSAM_CLUSTERS  = 0x8024;	// PREFIX -> DSNAME, ...

	public static final int CP_ZOS_VSAM_INFO      = 0x8026;	// DSNAME -> cluster info (see getVSAMClusterFileInfoFromAgent)

	// CICS
	public static final int CP_CICS_SUBSYSTEMS    = 0x8030;	// -> APPLID

	public static final int CP_CICS_VSAM_FILES    = 0x8032;	// APPLID -> FILENAME, FILETYPE (K, E, R), DSNNAME, RECORDFORMAT, KEYPOS, KEYLEN, ...

	public static final int CP_CICS_CHECK         = 0x8034;	// HOST, PORT, TRAN, UID, PWD -> CICS applid (8)

	// IMS/DLI
	public static final int CP_IMS_SUBSYSTEMS     = 0x8040;	// -> IMSID

	public static final int CP_DLI_ANALYZE        = 0x8042;	// DSNAME, MEMBER -> records of a DLI module (see getAnalyzeDLIModule)

	// IDMS
	public static final int CP_IDMS_CVS           = 0x8050;	// -> CV

	public static final int CP_IDMS_SUBSCHEMAS    = 0x8052;	// CV -> SUBSCHEMA

	public static final int CP_IDMS_RECORDS       = 0x8054;	// CV, SUBSCHEMA -> Name, ...

	// Datacom
	public static final int CP_DATACOM_URTS       = 0x8060;	// -> URT

	public static final int CP_DATACOM_URT_ADD    = 0x8062;	// URT

	public static final int CP_DATACOM_TABLES     = 0x8064;	// URT -> DBid, ShortName, TableName, TableStatus, TableVersion

	public static final int CP_DATACOM_DICTIONARY = 0x8066;	// URT -> as CP_DATACOM_TABLES, the tables of the data dictionary

	public static final int CP_DATACOM_FIELDS     = 0x8068;	// TableName, TableStatus, TableVersion -> FieldName, FieldType, Length, Precision, Decimals, ...

	public static final int CP_DATACOM_KEYS       = 0x806A;	// TableName, TableStatus, TableVersion -> Name, Fields (names separated by commas)

	// Adabas
	public static final int CP_ADABAS_SVCS        = 0x8070;	// -> SVC

	public static final int CP_ADABAS_PREDICT     = 0x8072;	// SVC, DBNR, FILENR, PASSWORD -> 42-character records: name (32), database/file number (10)

	// DB2 for z/OS and for VSE
	public static final int CP_DB2_SUBSYSTEMS     = 0x8080;	// -> SUBSYSTEM

	public static final int CP_DB2_RELEASE        = 0x8082;	// SUBSYSTEM -> release

	public static final int CP_DB2_SUBSYSTEM      = 0x8084;	// CONNECTION -> subsystem

	public static final int CP_DRDA_BIND          = 0x8086;	// CONNECTION (HOST, PORT, DATABASE, PLAN, PACKAGE, UID, PWD)

	public static final int CP_DB2VSE_SQL         = 0x8090;	// CONNECTION, MAXROWS, SQL -> table

	public static final int CP_DB2VSE_TABLEDATA   = 0x8092;	// DATABASE, CREATOR, TABLE, MAXROWS -> table

	public static final String RC_IDMS_NOT_PREPARED = "00000138";	// the agent is not prepared to access IDMS

	public static final String RC_IMS_NOT_PREPARED = "00020000";	// the agent is not prepared to access IMS (callers test the prefix 00020)

	private static final String RC_NOT_A_PSB = "00000114";			// the analysed DLI module is not a PSB (callers tell the user)

	/**
	 * The URT that getAgentDatacomDictonary(String) uses when no URT is given.
	 */
	private static final String DATACOM_DICTIONARY_URT = "TVSDCDUR";

	/**
	 * EBCDIC as the agent sends it: code page 500, the one the client names for its own statements
	 * ("00500"). A String "in EBCDIC" holds one character per EBCDIC byte (U+0000..U+00FF).
	 */
	private static final Charset EBCDIC_CHARSET = Charset.forName("IBM500");

	// --- z/VSE: librarian, volumes, VSAM catalogs, tapes, POWER queues, partitions

	public ArrayList<AgentCommunication.VSE_Library> getVSELibraryListFromAgent(String agent)
	{
		// Each record becomes one object through its Properties constructor; a failed request
		// gives an empty list after the message.
		return mfObjects(mfRequest(CP_VSE_LIBRARIES, agent, false), VSE_Library::new);
	}

	public ArrayList<AgentCommunication.VSE_SubLibrary> getVSESubLibraryListFromAgent(String name, String agent)
	{
		return mfObjects(mfRequest(CP_VSE_SUBLIBRARIES, agent, false, "LIBRARY", name), VSE_SubLibrary::new);
	}

	public ArrayList<AgentCommunication.VSE_LibMember> getVSELibraryMemberListFromAgent(String name, String agent)
	{
		return mfObjects(mfRequest(CP_VSE_MEMBERS, agent, false, "SUBLIBRARY", name), VSE_LibMember::new);
	}

	public ArrayList<AgentCommunication.VSE_Volume> getVSEVolumeListFromAgent(String agentName)
	{
		return getVSEVolumeListFromAgent(agentName, false);
	}

	/** p1: no error message. */
	public ArrayList<AgentCommunication.VSE_Volume> getVSEVolumeListFromAgent(String bindToAgent, boolean p1)
	{
		return mfObjects(mfRequest(CP_VSE_VOLUMES, bindToAgent, p1), VSE_Volume::new);
	}

	public ArrayList<AgentCommunication.VSE_VTOC_Entry> getVSEVolumeVTOCFromAgent(String p0, String agentName)
	{
		return getVSEVolumeVTOCFromAgent(p0, agentName, false);
	}

	/** p2: no error message. */
	public ArrayList<AgentCommunication.VSE_VTOC_Entry> getVSEVolumeVTOCFromAgent(String volume, String bindToAgent, boolean p2)
	{
		return mfObjects(mfRequest(CP_VSE_VTOC, bindToAgent, p2, "VOLUME", volume), VSE_VTOC_Entry::new);
	}

	/** Free extents of a volume. */
	public ArrayList<AgentCommunication.VSE_Extent> getVSEVolumeExtentsFromAgent(String agentName, String name)
	{
		// The volume asked for serves as the default when a record has no Volume key.
		return mfObjects(mfRequest(CP_VSE_FREE_EXTENTS, agentName, false, "VOLUME", name), p -> new VSE_Extent(p, name));
	}

	/** VSAM files and user catalogs of a catalog (" " or "" = the master catalog). */
	public ArrayList<AgentCommunication.VSE_VSAM_Entry> getVSEVSAMListFromAgent(String catalog, String bindToAgent)
	{
		return mfObjects(mfVseVsam(catalog, bindToAgent), VSE_VSAM_Entry::new);
	}

	/** The same list as getVSEVSAMListFromAgent, as the records the agent sent (FILENAME, FILETYPE, ...). */
	public Properties[] getAgentVSAMCatalog(String catalog, String agentName)
	{
		return stateRecords(mfVseVsam(catalog, agentName));
	}

	private String mfVseVsam(String catalog, String agentName)
	{
		// Trimmed, so " " and '' both name the master catalog; null becomes '' as well.
		return mfRequest(CP_VSE_VSAM, agentName, false, "CATALOG", catalog == null ? "" : catalog.trim());
	}

	public ArrayList<AgentCommunication.VSE_Tape_CUU> getVSECUUListFromAgent(String agentName)
	{
		return mfObjects(mfRequest(CP_VSE_TAPES, agentName, false), VSE_Tape_CUU::new);
	}

	/** Entries of a POWER queue (RDR, LST or PUN). */
	public ArrayList<AgentCommunication.POWER_Entry> getPOWERListFromAgent(String p0, String agentName)
	{
		return mfObjects(mfRequest(CP_VSE_POWER, agentName, false, "QUEUE", p0), POWER_Entry::new);
	}

	public String[] getAgentPartitions(String agentName)
	{
		// The PARTITION value of each record; a record without it gives ''.
		return mfColumn(mfRequest(CP_VSE_PARTITIONS, agentName, false), "PARTITION");
	}

	// --- z/OS: datasets, members, VSAM clusters

	public String[] getZOSDatasetListFromAgent(String nameToSearch, String agentName)
	{
		return getZOSDatasetListFromAgent(nameToSearch, agentName, false);
	}

	/** Names of the datasets that start with flq; p2: no error message. */
	public String[] getZOSDatasetListFromAgent(String flq, String agent, boolean p2)
	{
		return mfColumn(mfRequest(CP_ZOS_DATASETS, agent, p2, "PREFIX", flq), "DSNAME");
	}

	public String[] getZOSMemberListFromAgent(String agent, String dsnName)
	{
		return mfColumn(mfRequest(CP_ZOS_MEMBERS, agent, false, "DSNAME", dsnName), "MEMBER");
	}

	/** Names of the VSAM clusters that start with flq. */
	public String[] getVSAMClusterListFromAgent(String agent, String flq)
	{
		return mfColumn(mfRequest(CP_ZOS_VSAM_CLUSTERS, agent, false, "PREFIX", flq), "DSNAME");
	}

	/** The VSAM clusters that start with flq, as the records the agent sent (DSNAME, ...). */
	public Properties[] getAgentVSAMFiles(String flq, String agentName)
	{
		return stateRecords(mfRequest(CP_ZOS_VSAM_CLUSTERS, agentName, false, "PREFIX", flq));
	}

	/**
	 * Cluster info of a VSAM file: character 0 the type (K, E, R; ' ' = not found, N = no VSAM file),
	 * 11-15 the key start and 16-20 the key length as digits, from 21 on the logstream id; "" when the
	 * agent cannot tell.
	 */
	public String getVSAMClusterFileInfoFromAgent(String agent, String dsnName)
	{
		String szPayload = mfRequest(CP_ZOS_VSAM_INFO, agent, false, "DSNAME", dsnName);
		return szPayload == null ? "" : szPayload;
	}

	// --- CICS

	public String[] getAgentCICSSubsystems(String agentName)
	{
		return mfColumn(mfRequest(CP_CICS_SUBSYSTEMS, agentName, false), "APPLID");
	}

	public Properties[] getAgentCICSVSAMFiles(String subsystem, String bindToAgent)
	{
		return stateRecords(mfRequest(CP_CICS_VSAM_FILES, bindToAgent, false, "APPLID", subsystem));
	}

	/** Tests the connection to a CICS VSAM server: result code and text, after 00000000 the CICS applid; the caller shows it. */
	public String checkVSAMServer(String agentName, String ipAddress, int port, String transaction, String userid, String pwd)
	{
		// Uses the environment login. The CICS user and password go as UID and PWD inside the
		// arguments, and argsForAgent does not prepare that password.
		return sendAs(CP_CICS_CHECK, agentName, null, null,
				stateArgs("HOST", ipAddress, "PORT", Integer.toString(port), "TRAN", transaction, "UID", userid, "PWD", pwd));
	}

	// --- IMS/DLI

	/** IMS subsystem ids; empty with lastResult RC_IMS_NOT_PREPARED when the agent is not prepared for IMS (callers tell the user). */
	public String[] getAgentIMSSubSystems(String agentName)
	{
		// The request is silent, and the error is then shown unless its code starts with the 5
		// characters 00020, which covers every 00020xxx code.
		String szPayload = mfRequest(CP_IMS_SUBSYSTEMS, agentName, true);
		mfShowErrorUnless(szPayload, RC_IMS_NOT_PREPARED.substring(0, 5));
		return mfColumn(szPayload, "IMSID");
	}

	/**
	 * Analysis of a DBD or PSB load module; null when it cannot be had (RC_NOT_A_PSB in lastResult:
	 * the module is no PSB, which the callers tell the user). The agent sends one record per element:
	 * TYPE S a segment (NAME, PARENT = parent segment, empty for the root, RULES, VARIABLE Y/N),
	 * X a secondary index (NAME = its source segment, UNIQUE Y/N), F a field of the segment or index
	 * before it (NAME, LENGTH, STARTPOS), P a PCB of a PSB (NAME = the DBD, ALTKEY = alternate route
	 * key), C a sensitive segment of the PCB before it (NAME).
	 */
	public AgentCommunication.DLI_Module getAnalyzeDLIModule(String agentName, String dsnName, String member)
	{
		String szPayload = mfRequest(CP_DLI_ANALYZE, agentName, true, "DSNAME", dsnName, "MEMBER", member);
		// Every failure except RC_NOT_A_PSB is shown.
		mfShowErrorUnless(szPayload, RC_NOT_A_PSB);
		if (szPayload == null)
			return null;
		DLI_Module module = new DLI_Module();
		Map<String, DLI_Module.DLI_Segment> segments = new HashMap<String, DLI_Module.DLI_Segment>();
		ArrayList<DLI_Module.DLI_Field> fields = null;
		DLI_Module.DLI_PSB psb = null;
		// Records are read in order. The last S or X decides where an F goes, and the last P where
		// a C goes; an F before any S or X, or a C before any P, is dropped, and unknown TYPE
		// values are ignored.
		for (Properties p : textToPropertiesArray(szPayload))
		{
			String szName = p.getProperty("NAME", "");
			switch (p.getProperty("TYPE", ""))
			{
				case "S":
					DLI_Module.DLI_Segment segment = new DLI_Module.DLI_Segment();
					segment.SegmentName = szName;
					String szRules = p.getProperty("RULES", "");
					segment.cRulesType = szRules.isEmpty() ? '\0' : szRules.charAt(0);
					segment.fVariableSegment = p.getProperty("VARIABLE", "N").equals("Y");
					// A segment whose PARENT names no segment sent earlier becomes Root and
					// replaces any earlier root, so the parents must come before their children.
					DLI_Module.DLI_Segment parent = segments.get(p.getProperty("PARENT", ""));
					if (parent == null)
						module.Root = segment;
					else
						parent.Childs.add(segment);
					// Segments are keyed by name, so a later segment with the same name takes over
					// the key.
					segments.put(szName, segment);
					fields = segment.Fields;
					break;
				case "X":
					DLI_Module.DLI_Index index = new DLI_Module.DLI_Index();
					index.SourceSegment = szName;
					index.fIsUnique = p.getProperty("UNIQUE", "N").equals("Y");
					module.Indices.add(index);
					fields = index.Fields;
					break;
				case "F":
					DLI_Module.DLI_Field field = new DLI_Module.DLI_Field();
					field.FieldName = szName;
					field.Length = parseInt(p.getProperty("LENGTH"));
					field.StartPos = parseInt(p.getProperty("STARTPOS"));
					if (fields != null)
						fields.add(field);
					break;
				case "P":
					psb = new DLI_Module.DLI_PSB();
					psb.DBDName = szName;
					psb.AlternateRouteKey = p.getProperty("ALTKEY", "");
					module.PSBs.add(psb);
					break;
				case "C":
					DLI_Module.DLI_PSB.DLI_PSB_Child child = new DLI_Module.DLI_PSB.DLI_PSB_Child();
					child.SegmentName = szName;
					if (psb != null)
						psb.Segments.add(child);
					break;
			}
		}
		return module;
	}

	// --- IDMS

	/** Central versions; empty with lastResult RC_IDMS_NOT_PREPARED when the agent is not prepared for IDMS (callers tell the user). */
	public String[] getAgentIDMSCVs(String agentName)
	{
		String szPayload = mfRequest(CP_IDMS_CVS, agentName, true);
		// The full 8-character code is used as the prefix, so only exactly 00000138 is left
		// unshown.
		mfShowErrorUnless(szPayload, RC_IDMS_NOT_PREPARED);
		return mfColumn(szPayload, "CV");
	}

	public String[] getAgentIDMSSubSchemas(String agentName, String cv)
	{
		return mfColumn(mfRequest(CP_IDMS_SUBSCHEMAS, agentName, false, "CV", cv), "SUBSCHEMA");
	}

	public Properties[] getAgentIDMSRecords(String agentName, String cv, String subSchema)
	{
		return stateRecords(mfRequest(CP_IDMS_RECORDS, agentName, false, "CV", cv, "SUBSCHEMA", subSchema));
	}

	// --- Datacom

	public String[] getAgentDATACOMURTs(String agentName)
	{
		return mfColumn(mfRequest(CP_DATACOM_URTS, agentName, false), "URT");
	}

	/** Adds a URT (a member name) to the URTs the agent offers. */
	public void setAgentDATACOMURT(String agentName, String newURTName)
	{
		mfRequest(CP_DATACOM_URT_ADD, agentName, false, "URT", newURTName);
	}

	public Properties[] getAgentDatacomTables(String urt, String agentName)
	{
		return getAgentDatacomTables(urt, agentName, false);
	}

	/** Tables of a URT; p2: no error message. */
	public Properties[] getAgentDatacomTables(String urt, String agentName, boolean p2)
	{
		return stateRecords(mfRequest(CP_DATACOM_TABLES, agentName, p2, "URT", urt));
	}

	/** Tables of the data dictionary, read through its own URT. */
	public Properties[] getAgentDatacomDictonary(String agentName)
	{
		return getAgentDatacomDictonary(agentName, DATACOM_DICTIONARY_URT);
	}

	/** Tables of the data dictionary, read through the URT. */
	public Properties[] getAgentDatacomDictonary(String agent, String urt)
	{
		return stateRecords(mfRequest(CP_DATACOM_DICTIONARY, agent, false, "URT", urt));
	}

	public Properties[] getAgentDatacomFields(String tableName, String tableStatus, String tableVersion, String agent)
	{
		return stateRecords(mfRequest(CP_DATACOM_FIELDS, agent, false, "TableName", tableName, "TableStatus", tableStatus,
				"TableVersion", tableVersion));
	}

	/** Keys of a table: Name and Fields, the field names of the key in order as String[] (read with get). */
	public ArrayList<Properties> getAgentDatacomKeys(String tableName, String tableStatus, String tableVersion, String agent)
	{
		String szPayload = mfRequest(CP_DATACOM_KEYS, agent, false, "TableName", tableName, "TableStatus", tableStatus,
				"TableVersion", tableVersion);
		return mfObjects(szPayload, p ->
		{
			String szFields = p.getProperty("Fields", "");
			// put is used instead of setProperty because the value is a String[], and getProperty
			// returns null for non-String values. "A,B" gives {A, B}, and '' gives an empty array.
			p.put("Fields", szFields.isEmpty() ? new String[0] : szFields.split(","));
			return p;
		});
	}

	/** Label of a Datacom field type with its length, precision and decimals, e.g. "CHAR(8)" or "DECIMAL(7,2)". */
	public String DatacomTypeToName(String fieldType, int length, int p2, int p3)
	{
		// The names follow the input types the import gives the Datacom types (ImportHostDatacom).
		switch (fieldType == null ? "" : fieldType)
		{
			case "C":
				return "CHAR(" + length + ")";
			case "V":
				return "VARCHAR(" + (length - 2) + ")";		// the length counts the 2-byte length prefix
			case "D":
				// Packed decimal: without a precision it has 2 * length - 1 digits, so length 4
				// with 2 decimals gives DECIMAL(7,2).
				return "DECIMAL(" + (p2 > 0 ? p2 : 2 * length - 1) + "," + p3 + ")";
			case "N":
				// Zoned decimal has one digit per byte, so length 5 without a precision gives
				// NUMERIC(5,0).
				return "NUMERIC(" + (p2 > 0 ? p2 : length) + "," + p3 + ")";
			case "2":
				return "SMALLINT";
			case "4":
				return "INTEGER";
			case "8":
				return "BIGINT";
			case "B":
				// A binary field of length 2 or 4 is shown as an integer type, and any other
				// length as BINARY(n).
				return length == 2 ? "SMALLINT" : length == 4 ? "INTEGER" : "BINARY(" + length + ")";
			case "G":
				return "BINARY(" + length + ")";
			case "W":
				return "VARBINARY(" + length + ")";
			case "H":
			case "Z":
				return "ASCII CHAR(" + length + ")";
			case "Y":
			case "K":
				return "GRAPHIC(" + length + ")";
			case "S":
			case "L":
			case "E":
				return "FLOAT(" + length + ")";
			default:
				// An unknown type keeps its letter: X with length 3 gives X(3).
				return fieldType + "(" + length + ")";
		}
	}

	// --- Adabas

	public String[] getAgentADABASSVCs(String agentName)
	{
		return mfColumn(mfRequest(CP_ADABAS_SVCS, agentName, false), "SVC");
	}

	/** Files of a PREDICT dictionary: 42-character records, the name (32) and the database/file number (10); null when they cannot be had. */
	public String getAgentADABASPREDICTTables(String agent, int p1, int p2, int p3, String predictPassword)
	{
		// The numbers go as decimal text: p1 is the SVC, p2 the database number and p3 the file
		// number.
		return mfRequest(CP_ADABAS_PREDICT, agent, false, "SVC", Integer.toString(p1), "DBNR", Integer.toString(p2), "FILENR",
				Integer.toString(p3), "PASSWORD", predictPassword);
	}

	// --- DB2 for z/OS and for VSE

	public String[] getAgentDB2Subsystems(String agentName)
	{
		return getAgentDB2Subsystems(agentName, false);
	}

	/** p1: no error message. */
	public String[] getAgentDB2Subsystems(String agentName, boolean p1)
	{
		return mfColumn(mfRequest(CP_DB2_SUBSYSTEMS, agentName, p1), "SUBSYSTEM");
	}

	/** Release of a DB2 subsystem ("8...", "9...", ...); "n/a" when it cannot be had; p2: no error message. */
	public String getAgentDB2Release(String inputAgentName, String subSys, boolean p2)
	{
		String szPayload = mfRequest(CP_DB2_RELEASE, inputAgentName, p2, "SUBSYSTEM", subSys);
		return szPayload == null ? "n/a" : szPayload;
	}

	/** DB2 subsystem of a connection; "ERROR" when the agent cannot tell. */
	public String getDB2SubSystem(String connectionString, String agentName)
	{
		// Silent; the connection string goes under CONNECTION.
		String szPayload = dsPayload(mfSendConnection(CP_DB2_SUBSYSTEM, connectionString, agentName, null, null), true);
		return szPayload == null ? "ERROR" : szPayload;
	}

	/** Binds the DRDA plan and package of a connection on the agent connected to: result code and text; the caller shows it. */
	public String BindDRDAPlan(String newValue)
	{
		// The reply comes back unchecked and is not shown.
		return mfSendConnection(CP_DRDA_BIND, newValue, "", null, null);
	}

	public BOSTableData sendDB2VSESQL(String sourceConnectionString, String sql_Stmt, int maxPreviewRecords, String agentName)
	{
		return sendDB2VSESQL(sourceConnectionString, sql_Stmt, maxPreviewRecords, agentName, null, null, false);
	}

	/** Runs one SQL statement; null when it fails. p4/p5: user and password of the login; p6 has no meaning the callers show. */
	public BOSTableData sendDB2VSESQL(String sourceConnectionString, String sql, int maxPreviewRecords, String agentName, String p4, String p5, boolean p6)
	{
		// MAXROWS and SQL follow CONNECTION in the Properties; errors are shown.
		String szPayload = dsPayload(mfSendConnection(CP_DB2VSE_SQL, sourceConnectionString, agentName, p4, p5, "MAXROWS",
				Integer.toString(maxPreviewRecords), "SQL", sql), false);
		return szPayload == null ? null : mfTable(szPayload);
	}

	/** First rows of a table, row 0 the column names; null when they cannot be had. */
	public String[][] getAgentDB2VSETableData(String sourceName, String creator, String table, int maxPreviewRecords, String agentName, String username, String pwd)
	{
		// There is no connection string here, since DATABASE names the database, so no password is
		// prepared.
		String szPayload = dsExchange(CP_DB2VSE_TABLEDATA, stateArgs("DATABASE", sourceName, "CREATOR", creator,
				"TABLE", table, "MAXROWS", Integer.toString(maxPreviewRecords)), agentName, username, pwd, false);
		return szPayload == null ? null : mfTable(szPayload).Cells;
	}

	// --- EBCDIC (client side)

	/** The p2 characters from p1 of a text in EBCDIC, translated. */
	public String TranslateFromEBCDIC(String result, int p1, int p2)
	{
		// The text holds one char per EBCDIC byte, and ISO-8859-1 turns it back into exactly those
		// bytes: U+00C1 becomes byte 0xC1, which code page 500 reads as A.
		return new String(result.substring(p1, p1 + p2).getBytes(StandardCharsets.ISO_8859_1), EBCDIC_CHARSET);
	}

	public String TranslateBytesFromEBCDIC(byte[] data)
	{
		return new String(data, EBCDIC_CHARSET);
	}

	/** The p2 bytes from pos, translated from EBCDIC. */
	public String TranslateByteArrayFromEBCDICToString(byte[] bData, int pos, int p2)
	{
		return new String(bData, pos, p2, EBCDIC_CHARSET);
	}

	/** The text in EBCDIC: one character per EBCDIC byte. */
	public static String TranslateToEBCDIC(String processNameWork)
	{
		// The reverse direction: A becomes byte 0xC1 and then the char U+00C1.
		return new String(processNameWork.getBytes(EBCDIC_CHARSET), StandardCharsets.ISO_8859_1);
	}

	// --- requests and replies of this section

	/** Sends a request with a connection string (CONNECTION, its password prepared by argsForAgent) and the other arguments. */
	private String mfSendConnection(int codePoint, String connString, String agentName, String username, String pwd, String... keyValues)
	{
		// When a password is refused nothing is sent, and the code 0000000C with the reason is
		// returned like an agent reply.
		String szConn = argsForAgent(connString == null ? "" : connString, agentName);
		if (szConn == null)
		{
			lastResult = "0000000C" + getPwdError();
			return lastResult;
		}
		String[] all = new String[keyValues.length + 2];
		all[0] = "CONNECTION";
		all[1] = szConn;
		System.arraycopy(keyValues, 0, all, 2, keyValues.length);
		// CONNECTION comes first, then the pairs given.
		return sendAs(codePoint, agentName, username, pwd, stateArgs(all));
	}

	/** Sends a request; the payload of its reply, or null when the agent answered another code than 00000000. */
	private String mfRequest(int codePoint, String agentName, boolean fSilent, String... keyValues)
	{
		// The pairs become Properties text; with no pairs the argument is an empty Properties text
		// holding only its date comment.
		return dsExchange(codePoint, stateArgs(keyValues), agentName, null, null, fSilent);
	}

	/** Shows the error of a failed silent request unless its code starts with rcPrefix, which the callers tell the user about themselves. */
	private void mfShowErrorUnless(String szPayload, String rcPrefix)
	{
		// lastResult holds the code of the failed request; a code with the given prefix is left
		// for the caller to explain.
		if (szPayload == null && !lastResult.startsWith(rcPrefix))
			showAgentError(lastResult.substring(0, 8), lastResult);
	}

	/** One key of each record of a list reply. */
	private static String[] mfColumn(String szPayload, String key)
	{
		Properties[] records = stateRecords(szPayload);
		String[] values = new String[records.length];
		for (int i = 0; i < records.length; i++)
			values[i] = records[i].getProperty(key, "");
		return values;
	}

	private static <T> ArrayList<T> mfObjects(String szPayload, Function<Properties, T> make)
	{
		ArrayList<T> list = new ArrayList<T>();
		// A null payload gives an empty list.
		for (Properties p : stateRecords(szPayload))
			list.add(make.apply(p));
		return list;
	}

	/** A table reply: Cells[0] the column names, then the rows; 0 columns and the changed rows for a statement without a result set. */
	private static BOSTableData mfTable(String szPayload)
	{
		Properties[] records = stateRecords(szPayload);
		// No records, or a first record with ROWS, means a statement without a result set:
		// {ROWS=3} gives 0 columns and 3 changed rows.
		if (records.length == 0 || records[0].containsKey("ROWS"))
			return new BOSTableData(new String[0][0], records.length == 0 ? 0 : parseInt(records[0].getProperty("ROWS")), 0);
		int nCols = 0;
		// Columns are counted from key 1 upward until a number is missing, so the keys 1, 2 and 4
		// give two columns.
		while (records[0].containsKey(Integer.toString(nCols + 1)))
			nCols++;
		String[][] Cells = new String[records.length][nCols];
		for (int r = 0; r < records.length; r++)
		{
			for (int c = 0; c < nCols; c++)
				Cells[r][c] = records[r].getProperty(Integer.toString(c + 1), "");
		}
		// The row count leaves out the record of column names.
		return new BOSTableData(Cells, records.length - 1, nCols);
	}

	// --- nested classes of this section (made from the records of the agent's lists; no toString of
	// their own: callers tell the kinds apart by the class name in toString)

	public static class VSE_Library
	{
		public String Name;
		public int SubLibCount;

		VSE_Library(Properties p)
		{
			Name = p.getProperty("Name", "");
			// A missing or non-numeric count becomes 0.
			SubLibCount = parseInt(p.getProperty("SubLibCount"));
		}
	}

	public static class VSE_SubLibrary
	{
		public String Name;
		public int MemberCount;

		VSE_SubLibrary(Properties p)
		{
			Name = p.getProperty("Name", "");
			MemberCount = parseInt(p.getProperty("MemberCount"));
		}
	}

	public static class VSE_LibMember
	{
		public String Name;

		VSE_LibMember(Properties p)
		{
			Name = p.getProperty("Name", "");
		}
	}

	public static class VSE_Volume
	{
		public String Name;
		public String Type;

		VSE_Volume(Properties p)
		{
			Name = p.getProperty("Name", "");
			Type = p.getProperty("Type", "");
		}
	}

	public static class VSE_VTOC_Entry
	{
		public String Name;
		public String RECFM;
		public String RecordLen;
		public String BlockSize;
		public String FirstExtentVolSer;

		VSE_VTOC_Entry(Properties p)
		{
			Name = p.getProperty("Name", "");
			RECFM = p.getProperty("RECFM", "");
			RecordLen = p.getProperty("RecordLen", "");
			BlockSize = p.getProperty("BlockSize", "");
			FirstExtentVolSer = p.getProperty("FirstExtentVolSer", "");
		}
	}

	public static class VSE_Extent
	{
		public String Volume;
		public int StartTrack;
		public int NumberOfTracks;

		VSE_Extent(Properties p, String volume)
		{
			Volume = p.getProperty("Volume", volume);
			StartTrack = parseInt(p.getProperty("StartTrack"));
			NumberOfTracks = parseInt(p.getProperty("NumberOfTracks"));
		}
	}

	public static class VSE_VSAM_Entry
	{
		public String FileName;
		public String FileType;		// KSDS, ESDS, ..., UCAT for a user catalog
		public int KeyPos;
		public int KeyLen;

		VSE_VSAM_Entry(Properties p)
		{
			FileName = p.getProperty("FILENAME", "");
			FileType = p.getProperty("FILETYPE", "");
			KeyPos = parseInt(p.getProperty("KEYPOS"));
			KeyLen = parseInt(p.getProperty("KEYLEN"));
		}
	}

	public static class VSE_Tape_CUU
	{
		public String CUU;

		VSE_Tape_CUU(Properties p)
		{
			CUU = p.getProperty("CUU", "");
		}
	}

	public static class POWER_Entry
	{
		public String Queue;
		public String JobName;
		public String JobNr;
		public String JobClass;
		public String NodeId;
		public String FromUser;
		public String ToUser;

		POWER_Entry(Properties p)
		{
			Queue = p.getProperty("Queue", "");
			JobName = p.getProperty("JobName", "");
			JobNr = p.getProperty("JobNr", "");
			JobClass = p.getProperty("JobClass", "");
			NodeId = p.getProperty("NodeId", "");
			FromUser = p.getProperty("FromUser", "");
			ToUser = p.getProperty("ToUser", "");
		}
	}

	/** A DBD (Root and its segment tree, Indices of an index DBD) or a PSB (PSBs, one per PCB). */
	public static class DLI_Module
	{
		/**
		 * Null for a PSB, or when no segment record came.
		 */
		public AgentCommunication.DLI_Module.DLI_Segment Root;
		public ArrayList<AgentCommunication.DLI_Module.DLI_PSB> PSBs = new ArrayList<DLI_PSB>();
		public ArrayList<AgentCommunication.DLI_Module.DLI_Index> Indices = new ArrayList<DLI_Index>();

		public static class DLI_Segment
		{
			public String SegmentName;
			public char cRulesType;			// '\0' = none
			public boolean fVariableSegment;
			public ArrayList<AgentCommunication.DLI_Module.DLI_Segment> Childs = new ArrayList<DLI_Segment>();
			public ArrayList<AgentCommunication.DLI_Module.DLI_Field> Fields = new ArrayList<DLI_Field>();
		}

		public static class DLI_Field
		{
			public String FieldName;
			public int Length;
			public int StartPos;
		}

		public static class DLI_Index
		{
			public String SourceSegment;
			public boolean fIsUnique;
			public ArrayList<AgentCommunication.DLI_Module.DLI_Field> Fields = new ArrayList<DLI_Field>();
		}

		public static class DLI_PSB
		{
			public String DBDName;
			public String AlternateRouteKey;
			public ArrayList<AgentCommunication.DLI_Module.DLI_PSB.DLI_PSB_Child> Segments = new ArrayList<DLI_PSB_Child>();

			public static class DLI_PSB_Child
			{
				public String SegmentName;
			}
		}
	}
}
