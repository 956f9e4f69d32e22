/*
 * STAND-IN for the agent server's own requests (see AgentServer): agent info, the agent network,
 * the repository and monitor connection settings, repository existence, version, init string and
 * lock, licence validation (which never confirms a licence), log, parameters, tracing, clients,
 * autostart entries, process classes and shutdown (SSL certificate configurations: StateHandlers). What the
 * dashboard changes is kept in the settings (and in the settings file when there is one).
 * Requests for another agent of the network are passed on to it over the same framing once it
 * is connected.
 */
package standin.agent;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.fenrelia.AgentCommunication;

/** Stand-in agent: the agent's own requests: agent info, agent network, repository and monitor connection settings, licence, repository lock. */
class CoreHandlers
{
	static final int CP_MONITOR_AGENT_LIST = 0x3202;	// value MonitorAgent sends: the agent names, each ended by NUL
	static final String RC_NOT_CONNECTED = "0A00002A";
	static final String TYPE_POSTGRESQL = "POSTGRESQL";
	private static final int CONNECT_TIMEOUT = 5000;

	/** State of one stand-in that is no setting: the connected agents of the network and the repository lock. */
	private static class State
	{
		final Set<String> connected = ConcurrentHashMap.newKeySet();
		String lockOwner;
		Session lockSession;
	}

	static void register(AgentServer server)
	{
		Properties s = server.settings;
		State state = new State();
		server.router = req -> route(server, state, req);
		server.register(AgentCommunication.CP_AGENT_INFO, req -> Request.ok(AgentCommunication.propertiesToText(agentInfo(s))));
		server.register(AgentCommunication.CP_HEARTBEAT, req -> Request.ok(""));
		server.register(AgentCommunication.CP_GOODBYE, req -> Request.ok(""));
		server.register(AgentCommunication.CP_AGENT_REACHABLE, req -> Request.ok(""));
		server.register(CP_MONITOR_AGENT_LIST, req -> agentList(s));
		server.register(AgentCommunication.CP_CONNECTED_AGENTS, req -> connectedAgents(s, state));
		server.register(AgentCommunication.CP_INTRODUCE_AGENT, req -> defineAgent(server, state, props(req), true));
		server.register(AgentCommunication.CP_CHANGE_AGENT, req -> defineAgent(server, state, props(req), false));
		server.register(AgentCommunication.CP_FORGET_AGENT, req -> forgetAgent(server, state, req.args));
		server.register(AgentCommunication.CP_CHECK_FOR_AGENT, req -> checkForAgent(server, props(req)));
		server.register(AgentCommunication.CP_CONNECT_AGENT, req -> connectAgent(server, state, req.args));
		server.register(AgentCommunication.CP_AGENT_DATABASES, req -> Request.ok(s.getProperty("databases")));
		server.register(AgentCommunication.CP_CERTDEF_NAME, req -> Request.ok(s.getProperty("ssl.certDef")));
		server.register(AgentCommunication.CP_AGENT_LOG, req -> Request.ok(String.join("\n", server.logLines(AgentCommunication.parseInt(req.args)))));
		server.register(AgentCommunication.CP_AGENT_PARMS, req -> parameters(s));
		server.register(AgentCommunication.CP_AGENT_DIR, req -> Request.ok(FileHandlers.folder(s,
				req.args.equals("LOG") ? FileHandlers.LOG : FileHandlers.CODETABLES).getPath()));
		server.register(AgentCommunication.CP_MODULE_INFO, req -> DataSourceHandlers.noSuchSystem("z/OS"));
		server.register(AgentCommunication.CP_UTILITY_REVISION, req -> runCommand(s, req.args));
		server.register(AgentCommunication.CP_AUTOSTART_GET, req -> Request.ok(s.getProperty("autostart", "")));
		server.register(AgentCommunication.CP_AUTOSTART_SET, req -> setting(server, "autostart", req.args, ""));
		server.register(AgentCommunication.CP_PROCESS_CLASSES_GET, req -> processClasses(s));
		server.register(AgentCommunication.CP_PROCESS_CLASSES_SET, req -> setProcessClasses(server, req.args));
		server.register(AgentCommunication.CP_CLIENTS, req -> clients(server));
		server.register(AgentCommunication.CP_DISCONNECT_CLIENT, req -> disconnectClient(server, props(req)));
		server.register(AgentCommunication.CP_SEND_MAIL, req -> DataSourceHandlers.noSuchSystem("mail"));
		server.register(AgentCommunication.CP_SHUTDOWN, req -> shutdown(server));
		server.register(AgentCommunication.CP_TRACE_SET, req -> setting(server, "traceLevel", Integer.toString(AgentCommunication.parseInt(req.args)),
				server.traceFile().getPath()));
		server.register(AgentCommunication.CP_TRACE_GET, req -> Request.ok(s.getProperty("traceLevel")));
		server.register(AgentCommunication.CP_DBMS_EXT_TRACE, req -> setting(server, "dbmsExtensionTracing", req.args, ""));
		server.register(AgentCommunication.CP_REPO_CONNECTION_GET, req -> Request.ok(connection(s, "repository")));
		server.register(AgentCommunication.CP_REPO_CONNECTION_SET, req -> setConnection(server, "repository", props(req).getProperty("CONNECTION", "")));
		server.register(AgentCommunication.CP_MONITOR_CONNECTION_GET, req -> Request.ok(connection(s, "monitor")));
		server.register(AgentCommunication.CP_MONITOR_CONNECTION_SET, req -> setConnection(server, "monitor", props(req).getProperty("CONNECTION", "")));
		server.register(AgentCommunication.CP_CHECK_DB_CONNECTION, req -> checkConnection(props(req)));
		server.register(AgentCommunication.CP_REPO_EXISTENCE, req -> existence(s, "repository", "sysparms"));
		server.register(AgentCommunication.CP_MONITOR_EXISTENCE, req -> existence(s, "monitor", "mon_sysinfo"));
		server.register(AgentCommunication.CP_REPO_VERSION, req -> Request.ok(repositoryVersion(s)));
		server.register(AgentCommunication.CP_REPO_INIT_STRING, req -> initString(s));
		server.register(AgentCommunication.CP_REPO_LOCK, req -> lock(server, state, req));
		server.register(AgentCommunication.CP_REPO_UNLOCK, req -> unlock(server, state));
		server.register(AgentCommunication.CP_LICENSE_CHECK, req -> validateLicenses(s));
	}

	private static Properties props(Request req)
	{
		return AgentCommunication.textToProperties(req.args);
	}

	/** Sets one setting, keeps it and answers the given payload. */
	private static List<String> setting(AgentServer server, String key, String value, String payload) throws IOException
	{
		server.settings.setProperty(key, value);
		server.saveSettings();
		return Request.ok(payload);
	}

	// ---- agent info

	static Properties agentInfo(Properties s) throws IOException
	{
		Properties p = new Properties();
		p.setProperty("SYSTEM_ID", s.getProperty("systemId"));
		p.setProperty("HOST_VERSION", s.getProperty("hostVersion"));
		p.setProperty("NEWAGENT", "N");
		p.setProperty("SVN-REVISION", "0");
		p.setProperty("tcSCRIPT_REVISION", s.getProperty("tcScriptRevision"));
		String opsys = s.getProperty("hostOpsys").isEmpty() ? System.getProperty("os.name") : s.getProperty("hostOpsys");
		p.setProperty("HOST_OPSYS", opsys);
		p.setProperty("PLATFORM", opsys);
		p.setProperty("HOST_LANGUAGE", "english");
		p.setProperty("CCSID", "1208");
		p.setProperty("SECURITY", "N");
		p.setProperty("LONGPWD", "N");
		p.setProperty("MAILSERVER", s.getProperty("mailServer"));
		p.setProperty("STRUCTURE_REPOSITORY", connection(s, "repository"));
		p.setProperty("CONF_DIRECTORY", FileHandlers.root(s).getPath());
		p.setProperty("LOCAL_TIMESTAMP", new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS000").format(new Date()));
		p.setProperty("JOBID", Long.toString(ProcessHandle.current().pid()));
		p.setProperty("JOBNAME", "standin-agent");
		p.setProperty("CPU-ID,MODEL / WORKSTATION-NAME", InetAddress.getLocalHost().getHostName());
		try
		{
			p.setProperty("REPOSITORY_VERSION", repositoryVersion(s));
		}
		catch (SQLException e)
		{
			// no repository yet: no version
		}
		return p;
	}

	// ---- the agent network: agent.<NAME>.ip/.port/.user/.password/.ssl/.certDef in the settings

	private static final String[] AGENT_KEYS = { "ip", "port", "user", "password", "ssl", "certDef" };

	static Set<String> agentNames(Properties s)
	{
		Set<String> names = new TreeSet<String>();
		for (String key : s.stringPropertyNames())
		{
			if (key.startsWith("agent.") && key.endsWith(".ip"))
			{
				names.add(key.substring(6, key.length() - 3));
			}
		}
		return names;
	}

	private static String agentSetting(Properties s, String name, String key)
	{
		return s.getProperty("agent." + name + "." + key, "");
	}

	private static List<String> agentList(Properties s)
	{
		StringBuilder sb = new StringBuilder(s.getProperty("systemId")).append('\0');
		for (String name : agentNames(s))
		{
			sb.append(name).append('\0');
		}
		return Request.ok(sb.toString());
	}

	private static List<String> connectedAgents(Properties s, State state)
	{
		List<Properties> list = new ArrayList<Properties>();
		for (String name : agentNames(s))
		{
			Properties p = new Properties();
			p.setProperty("NAME", name);
			p.setProperty("CONNECTED", state.connected.contains(name) ? "Y" : "N");
			p.setProperty("IP_ADR_PORT", agentSetting(s, name, "ip") + ":" + agentSetting(s, name, "port"));
			p.setProperty("USER-ID", agentSetting(s, name, "user"));
			p.setProperty("SYS-ID", name);
			list.add(p);
		}
		return Request.ok(AgentCommunication.propertiesArrayToText(list.toArray(new Properties[0])));
	}

	/** Introduces an agent (or changes a known one) and tries to connect to it. */
	private static List<String> defineAgent(AgentServer server, State state, Properties p, boolean fNew) throws IOException
	{
		Properties s = server.settings;
		String name = p.getProperty("NAME", "");
		if (name.isEmpty())
		{
			return Request.error(Request.RC_ERROR, "No agent name given");
		}
		if (!fNew && name.equalsIgnoreCase(s.getProperty("systemId")))
		{
			// the agent itself: its address is its own setting, nothing to reconnect
			server.log("Agent " + name + " changed");
			return Request.ok("");
		}
		if (!fNew && !agentNames(s).contains(name))
		{
			return Request.error(Request.RC_ERROR, "Agent " + name + " is not known to this agent");
		}
		String ip = p.getProperty("IP", "").trim();
		String port = p.getProperty("PORT", "").trim();
		if (port.isEmpty())
		{
			port = AgentCommunication.getIpPort(ip);
			ip = AgentCommunication.getIpAddress(ip);
		}
		String[] values = { ip, port, p.getProperty("USERID", ""), p.getProperty("PASSWORD", ""), p.getProperty("SSL", "N"), p.getProperty("CERTDEF", "") };
		for (int i = 0; i < AGENT_KEYS.length; i++)
		{
			s.setProperty("agent." + name + "." + AGENT_KEYS[i], values[i]);
		}
		server.saveSettings();
		server.log("Agent " + name + " at " + ip + ":" + port + (fNew ? " introduced" : " changed"));
		state.connected.remove(name);
		connectAgent(server, state, name);
		return Request.ok("");
	}

	private static List<String> forgetAgent(AgentServer server, State state, String name) throws IOException
	{
		for (String key : AGENT_KEYS)
		{
			server.settings.remove("agent." + name + "." + key);
		}
		state.connected.remove(name);
		server.saveSettings();
		server.log("Agent " + name + " forgotten");
		return Request.ok("");
	}

	/** Connects to a known agent: reaches it and reads its info. */
	private static List<String> connectAgent(AgentServer server, State state, String name)
	{
		Properties s = server.settings;
		if (!agentNames(s).contains(name))
		{
			return Request.error(RC_NOT_CONNECTED, "Agent " + name + " is not known to this agent");
		}
		try
		{
			probe(server, agentSetting(s, name, "ip"), agentSetting(s, name, "port"), agentSetting(s, name, "ssl").equals("Y"), agentSetting(s, name, "certDef"));
			state.connected.add(name);
			return Request.ok("");
		}
		catch (Exception e)
		{
			state.connected.remove(name);
			return Request.error(RC_NOT_CONNECTED, "Agent " + name + " is not reachable: " + e.getMessage());
		}
	}

	/** Tries to reach an agent at IP:PORT: ERROR ("" = reached), RC, VERSION, SYSID, PLATFORM. */
	private static List<String> checkForAgent(AgentServer server, Properties p)
	{
		Properties result = new Properties();
		try
		{
			Properties info = probe(server, p.getProperty("IP", ""), p.getProperty("PORT", ""), p.getProperty("SSL", "N").equals("Y"), p.getProperty("CERTDEF", ""));
			result.setProperty("ERROR", "");
			result.setProperty("RC", Request.RC_OK);
			result.setProperty("VERSION", Integer.toString(AgentCommunication.parseInt(info.getProperty("HOST_VERSION"))));
			result.setProperty("SYSID", info.getProperty("SYSTEM_ID", ""));
			result.setProperty("PLATFORM", info.getProperty("HOST_OPSYS", ""));
		}
		catch (Exception e)
		{
			result.setProperty("ERROR", String.valueOf(e.getMessage()));
			result.setProperty("RC", Request.RC_ERROR);
		}
		return Request.ok(AgentCommunication.propertiesToText(result));
	}

	/** Reaches the agent at ip:port and returns its agent info. */
	private static Properties probe(AgentServer server, String ip, String port, boolean ssl, String certDef) throws Exception
	{
		try (Socket sock = open(server, ip, port, ssl, certDef))
		{
			List<String> replies = call(sock, AgentCommunication.CP_AGENT_INFO, "", "", "", "");
			String reply = replies.get(replies.size() - 1);
			if (!reply.startsWith(Request.RC_OK))
			{
				throw new IOException(reply);
			}
			return AgentCommunication.textToProperties(reply.substring(8));
		}
	}

	/** A connection to another agent; with SSL trusting the key store of this agent's certificate configuration certDef. */
	private static Socket open(AgentServer server, String ip, String port, boolean ssl, String certDef) throws Exception
	{
		Socket sock;
		if (ssl)
		{
			SSLContext ctx = SSLContext.getInstance("TLS");
			List<String> reply = server.dispatch(new Request(AgentCommunication.CP_SSLCERT_GET, "", "", "", certDef, new Session("local")));
			Properties def = reply.get(0).startsWith(Request.RC_OK) ? AgentCommunication.textToProperties(reply.get(0).substring(8)) : new Properties();
			String keyStore = def.getProperty("KeyStore", "");
			if (keyStore.isEmpty())
			{
				ctx.init(null, null, null);
			}
			else
			{
				KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
				try (InputStream in = new FileInputStream(keyStore))
				{
					ks.load(in, AgentCommunication.decPwd(def.getProperty("KeyStorePwd", "")).toCharArray());
				}
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(ks);
				ctx.init(null, tmf.getTrustManagers(), null);
			}
			sock = ctx.getSocketFactory().createSocket();
		}
		else
		{
			sock = new Socket();
		}
		sock.connect(new InetSocketAddress(ip, Integer.parseInt(port.trim())), CONNECT_TIMEOUT);
		return sock;
	}

	/** One request to another agent over the framing of AgentCommunication; its replies up to the last one. */
	private static List<String> call(Socket sock, int codepoint, String agentName, String user, String pwd, String args) throws IOException
	{
		StringBuilder sb = new StringBuilder(String.format("%08X", codepoint));
		for (String field : new String[] { agentName, user, pwd, args })
		{
			sb.append(String.format("%08d", field.length())).append(field);
		}
		AgentServer.writeMessage(sock.getOutputStream(), sb.toString());
		sock.getOutputStream().flush();
		DataInputStream in = new DataInputStream(sock.getInputStream());
		List<String> replies = new ArrayList<String>();
		String reply;
		do
		{
			reply = AgentServer.readMessage(in);
			if (reply == null)
			{
				throw new IOException("The agent closed the connection");
			}
			replies.add(reply);
		}
		while (reply.startsWith(Request.RC_MORE));
		return replies;
	}

	/** Passes a request for another agent on to it, over one connection per client and agent. */
	private static List<String> route(AgentServer server, State state, Request req)
	{
		Properties s = server.settings;
		String name = null;
		for (String known : agentNames(s))
		{
			if (known.equalsIgnoreCase(req.agentName))
			{
				name = known;
			}
		}
		if (name == null || !state.connected.contains(name))
		{
			return Request.error(RC_NOT_CONNECTED, "Agent " + req.agentName + " is not connected to this agent");
		}
		String key = "route:" + name;
		try
		{
			Socket sock = (Socket) req.session.attributes.get(key);
			if (sock == null || sock.isClosed())
			{
				sock = open(server, agentSetting(s, name, "ip"), agentSetting(s, name, "port"), agentSetting(s, name, "ssl").equals("Y"),
						agentSetting(s, name, "certDef"));
				req.session.attributes.put(key, sock);
				req.session.onClose(sock);
			}
			return call(sock, req.codepoint, "", agentSetting(s, name, "user"), agentSetting(s, name, "password"), req.args);
		}
		catch (Exception e)
		{
			req.session.attributes.remove(key);
			state.connected.remove(name);
			return Request.error(RC_NOT_CONNECTED, "Agent " + name + " is not reachable: " + e.getMessage());
		}
	}

	// ---- diagnostics, process classes, clients

	/** The settings as parameter lines, passwords not shown. */
	private static List<String> parameters(Properties s)
	{
		List<String> lines = new ArrayList<String>();
		for (String key : new TreeSet<String>(s.stringPropertyNames()))
		{
			boolean secret = key.toLowerCase().contains("password") || key.endsWith("Pwd");
			lines.add(key + "=" + (secret && !s.getProperty(key).isEmpty() ? "********" : s.getProperty(key)));
		}
		return Request.ok(String.join("\n", lines));
	}

	/** Runs a command line in the agent's working folder and answers what it printed (30 seconds at most). */
	private static List<String> runCommand(Properties s, String commandLine) throws Exception
	{
		Process process;
		try
		{
			process = new ProcessBuilder(commandLine.trim().split("\\s+")).directory(FileHandlers.folder(s, FileHandlers.WORK))
					.redirectErrorStream(true).start();
		}
		catch (IOException e)
		{
			return Request.error(Request.RC_ERROR, "The command could not be started: " + e.getMessage());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Thread reader = new Thread(() -> {
			try (InputStream in = process.getInputStream())
			{
				in.transferTo(out);
			}
			catch (IOException e)
			{
				// the process ended
			}
		});
		reader.start();
		if (!process.waitFor(30, TimeUnit.SECONDS))
		{
			process.destroyForcibly();
		}
		reader.join(1000);
		return Request.ok(out.toString());
	}

	private static List<String> processClasses(Properties s)
	{
		List<Properties> list = new ArrayList<Properties>();
		for (String name : s.getProperty("processClasses").split(","))
		{
			if (name.trim().isEmpty())
			{
				continue;
			}
			Properties p = new Properties();
			p.setProperty("Class", name.trim());
			p.setProperty("MaxTasks", s.getProperty("processClass." + name.trim() + ".maxTasks", "0"));
			p.setProperty("ActiveTasks", "0");		// the stand-in runs no processes
			p.setProperty("MaxTaskReached", "0");
			list.add(p);
		}
		return Request.ok(AgentCommunication.propertiesArrayToText(list.toArray(new Properties[0])));
	}

	private static List<String> setProcessClasses(AgentServer server, String args) throws IOException
	{
		Set<String> names = new TreeSet<String>();
		for (String name : server.settings.getProperty("processClasses").split(","))
		{
			if (!name.trim().isEmpty())
			{
				names.add(name.trim());
			}
		}
		for (Properties p : AgentCommunication.textToPropertiesArray(args))
		{
			String name = p.getProperty("Class", "").trim();
			if (!name.isEmpty())
			{
				names.add(name);
				server.settings.setProperty("processClass." + name + ".maxTasks", Integer.toString(AgentCommunication.parseInt(p.getProperty("MaxTasks"))));
			}
		}
		server.settings.setProperty("processClasses", String.join(",", names));
		server.saveSettings();
		return Request.ok("");
	}

	private static List<String> clients(AgentServer server)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<Properties> list = new ArrayList<Properties>();
		for (AgentServer.Client c : server.clients.values())
		{
			Properties p = new Properties();
			p.setProperty("UserName", c.user);
			p.setProperty("IPAddress", c.socket.getInetAddress().getHostAddress() + ":" + c.socket.getPort());
			p.setProperty("WorkstationName", c.socket.getInetAddress().getHostName());
			p.setProperty("SessionStartTimestamp", format.format(c.started));
			p.setProperty("LastActiveTimestamp", format.format(c.lastActive));
			list.add(p);
		}
		return Request.ok(AgentCommunication.propertiesArrayToText(list.toArray(new Properties[0])));
	}

	private static List<String> disconnectClient(AgentServer server, Properties p) throws IOException
	{
		for (AgentServer.Client c : server.clients.values())
		{
			String address = c.socket.getInetAddress().getHostAddress() + ":" + c.socket.getPort();
			if (c.user.equals(p.getProperty("UserName", "")) && address.equals(p.getProperty("IPAddress", "")))
			{
				server.log("Client " + address + " disconnected by request");
				c.socket.close();
			}
		}
		return Request.ok("");
	}

	/** Stops the stand-in once the reply is on its way. */
	private static List<String> shutdown(AgentServer server)
	{
		server.log("Shutdown requested");
		Thread t = new Thread(() -> {
			try
			{
				Thread.sleep(200);
				server.stop();
			}
			catch (Exception e)
			{
				// stopping anyway
			}
		});
		t.start();
		return Request.ok("");
	}

	// ---- repository and monitor database: <which>.url/.user/.password/.schema in the settings

	/** The connection of the repository or monitor database as the dashboard shows it: type (10) + host=;port=;dbname=;user=;password=;SCHEMA=. */
	static String connection(Properties s, String which)
	{
		String url = s.getProperty(which + ".url");
		String prefix = "jdbc:postgresql://";
		if (!url.startsWith(prefix))
		{
			return "";
		}
		String rest = url.substring(prefix.length());
		int slash = rest.indexOf('/');
		String hostPort = slash < 0 ? rest : rest.substring(0, slash);
		String db = slash < 0 ? "" : rest.substring(slash + 1).replaceAll("\\?.*", "");
		String conn = AgentCommunication.setValueParm("", "host", hostPort.replaceAll(":\\d+$", ""), ";");
		conn = AgentCommunication.setValueParm(conn, "port", hostPort.matches(".*:\\d+$") ? hostPort.replaceAll(".*:", "") : "5432", ";");
		conn = AgentCommunication.setValueParm(conn, "dbname", db, ";");
		conn = AgentCommunication.setValueParm(conn, "user", s.getProperty(which + ".user"), ";");
		conn = AgentCommunication.setValueParm(conn, "password", AgentCommunication.encPwd(s.getProperty(which + ".password"), null, null), ";");
		conn = AgentCommunication.setValueParm(conn, "SCHEMA", RepositoryDatabase.schema(s, which), ";");
		return TYPE_POSTGRESQL + conn;
	}

	/** The JDBC settings {url, user, password} of a PostgreSQL connection string; null for another type. */
	private static String[] jdbc(String type, String conn)
	{
		if (!type.equals(TYPE_POSTGRESQL))
		{
			return null;
		}
		String url = "jdbc:postgresql://" + AgentCommunication.getValueParm(conn, "host", ";", "127.0.0.1") + ":"
				+ AgentCommunication.getValueParm(conn, "port", ";", "5432") + "/" + AgentCommunication.getValueParm(conn, "dbname", ";");
		return new String[] { url, AgentCommunication.getValueParm(conn, "user", ";"), AgentCommunication.decPwd(AgentCommunication.getValueParm(conn, "password", ";")) };
	}

	private static List<String> setConnection(AgentServer server, String which, String connection) throws IOException
	{
		String type = (connection.length() > 10 ? connection.substring(0, 10) : connection).trim();
		String conn = connection.length() > 10 ? connection.substring(10) : "";
		String[] jdbc = jdbc(type, conn);
		if (jdbc == null)
		{
			return DataSourceHandlers.noSuchSystem(type.isEmpty() ? "(no type)" : type);
		}
		server.settings.setProperty(which + ".url", jdbc[0]);
		server.settings.setProperty(which + ".user", jdbc[1]);
		server.settings.setProperty(which + ".password", AgentCommunication.encPwd(jdbc[2], null, null));
		String schema = AgentCommunication.getValueParm(conn, "SCHEMA", ";");
		if (!schema.isEmpty())
		{
			server.settings.setProperty(which + ".schema", schema.toLowerCase());
		}
		server.saveSettings();
		RepositoryDatabase.closeIdle(server, which);
		server.log("The " + which + " connection is now " + jdbc[0] + " schema " + RepositoryDatabase.schema(server.settings, which));
		return Request.ok("");
	}

	private static List<String> checkConnection(Properties p)
	{
		String[] jdbc = jdbc(p.getProperty("TYPE", "").trim(), p.getProperty("CONNECTION", ""));
		if (jdbc == null)
		{
			return DataSourceHandlers.noSuchSystem(p.getProperty("TYPE", ""));
		}
		try (Connection c = DriverManager.getConnection(jdbc[0], jdbc[1], jdbc[2]))
		{
			return Request.ok("");
		}
		catch (SQLException e)
		{
			return Request.error(Request.RC_ERROR, e.getMessage());
		}
	}

	/** OK, KO when the table is missing in the schema, NOTCONN when the database cannot be reached (after ':' the reason). */
	private static List<String> existence(Properties s, String which, String table)
	{
		try (Connection c = RepositoryDatabase.connect(s, which);
				PreparedStatement ps = c.prepareStatement("SELECT 1 FROM information_schema.tables WHERE table_schema = ? AND lower(table_name) = ?"))
		{
			ps.setString(1, RepositoryDatabase.schema(s, which));
			ps.setString(2, table);
			try (ResultSet rs = ps.executeQuery())
			{
				return Request.ok(rs.next() ? "OK" : "KO:The " + which + " has no table " + table);
			}
		}
		catch (SQLException e)
		{
			return Request.ok("NOTCONN:" + e.getMessage());
		}
	}

	/** SysParms row VERSION of the repository. */
	static String repositoryVersion(Properties s) throws SQLException
	{
		try (Connection c = RepositoryDatabase.connect(s, "repository");
				PreparedStatement ps = c.prepareStatement("SELECT PValue FROM " + RepositoryDatabase.schema(s, "repository") + ".SysParms WHERE PKey = ?"))
		{
			ps.setString(1, "VERSION");
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next() ? rs.getString(1).trim() : "0";
			}
		}
	}

	/** Identity of the repository: the PostgreSQL object ids of its database and schema. */
	private static List<String> initString(Properties s) throws SQLException
	{
		try (Connection c = RepositoryDatabase.connect(s, "repository");
				PreparedStatement ps = c.prepareStatement(
						"SELECT d.oid, n.oid FROM pg_database d, pg_namespace n WHERE d.datname = current_database() AND n.nspname = ?"))
		{
			ps.setString(1, RepositoryDatabase.schema(s, "repository"));
			try (ResultSet rs = ps.executeQuery())
			{
				if (!rs.next())
				{
					return Request.error(Request.RC_ERROR, "The repository schema does not exist");
				}
				return Request.ok(TYPE_POSTGRESQL + ":" + rs.getLong(1) + "." + rs.getLong(2));
			}
		}
	}

	/** Locks the repository for the owner text of the request; SysParms LOCK holds the owner while it is locked. */
	private static List<String> lock(AgentServer server, State state, Request req)
	{
		synchronized (state)
		{
			if (state.lockOwner != null && state.lockSession != req.session)
			{
				return Request.error(Request.RC_ERROR, "The repository is locked by " + state.lockOwner + " (client " + state.lockSession.clientAddress + ")");
			}
			state.lockOwner = req.args;
			state.lockSession = req.session;
			lockParameter(server, req.args);
			req.session.onClose(() -> {
				synchronized (state)
				{
					if (state.lockSession == req.session)
					{
						state.lockOwner = null;
						state.lockSession = null;
						lockParameter(server, ready());
					}
				}
			});
			return Request.ok("");
		}
	}

	private static List<String> unlock(AgentServer server, State state)
	{
		synchronized (state)
		{
			state.lockOwner = null;
			state.lockSession = null;
			lockParameter(server, ready());
			return Request.ok("");
		}
	}

	/** The LOCK value of an unlocked repository: READY: and the time in the repository's form (UTC). */
	private static String ready()
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS000");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return "READY:" + format.format(new Date());
	}

	/** Writes SysParms LOCK, where the dashboard reads the lock; a repository without SysParms (not initialised yet) keeps none. */
	private static void lockParameter(AgentServer server, String value)
	{
		Properties s = server.settings;
		try (Connection c = RepositoryDatabase.connect(s, "repository");
				PreparedStatement ps = c.prepareStatement("INSERT INTO " + RepositoryDatabase.schema(s, "repository")
						+ ".SysParms (PKey, PValue) VALUES (?, ?) ON CONFLICT (PKey) DO UPDATE SET PValue = EXCLUDED.PValue"))
		{
			ps.setString(1, "LOCK");
			ps.setString(2, value);
			ps.executeUpdate();
		}
		catch (SQLException e)
		{
			server.log("Repository lock not written to SysParms: " + e.getMessage());
		}
	}

	/** Validates the LICENSES rows of the repository: this stand-in confirms none of them, so no feature and no volume is granted. */
	private static List<String> validateLicenses(Properties s)
	{
		int rows = 0;
		try (Connection c = RepositoryDatabase.connect(s, "repository");
				PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM " + RepositoryDatabase.schema(s, "repository") + ".LICENSES");
				ResultSet rs = ps.executeQuery())
		{
			rs.next();
			rows = rs.getInt(1);
		}
		catch (SQLException e)
		{
			// no repository or no LICENSES table: no rows
		}
		Properties p = new Properties();
		p.setProperty("ROWS", Integer.toString(rows));
		p.setProperty("MAIN", "");
		p.setProperty("COLL", "");
		p.setProperty("FEATURES", "");
		p.setProperty("MESSAGE", "This stand-in agent confirms no licence");
		return Request.ok(AgentCommunication.propertiesToText(p));
	}
}
