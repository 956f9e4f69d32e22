/*
 * STAND-IN for the agent server, which is a separate product that commands other machines and cannot be
 * had here. It lets the program's own code run: it speaks the framing written at the top of
 * org.fenrelia.AgentCommunication, answers with AgentCommunication's own codepoint constants, keeps the
 * repository and the monitor database in PostgreSQL (JDBC) and does the real work where this machine
 * can. Systems this machine has not get one result code with a message that this agent has no such
 * system. It never confirms a licence.
 *
 * Start: java standin.agent.AgentServer [settings file]   (default: standin-agent.properties in the
 * working directory; without a file the defaults below apply).
 */
package standin.agent;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.fenrelia.AgentCommunication;

public class AgentServer
{
	public static final String DEFAULT_SETTINGS_FILE = "standin-agent.properties";

	/** Settings of the stand-in; keys and defaults in defaults(). */
	public final Properties settings;

	/** The settings file the stand-in was started with; settings it changes at run time are kept there (null = none). */
	public File settingsFile;

	/** The client connections and what the agent knows of them. */
	final Map<Session, Client> clients = new ConcurrentHashMap<Session, Client>();

	/** Answers the requests for other agents of the network (set by CoreHandlers). */
	Handler router;

	/** Idle connections to the repository and the monitor database, by "repository" and "monitor" (RepositoryDatabase). */
	final Map<String, Deque<Connection>> idleConnections = new ConcurrentHashMap<String, Deque<Connection>>();

	private final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();
	private final List<String> log = new ArrayList<String>();
	private ServerSocket serverSocket;
	private Thread acceptThread;

	/** A client connection: its socket, the user of its last request, when it started and was last active. */
	static class Client
	{
		final Socket socket;
		final Date started = new Date();
		volatile Date lastActive = started;
		volatile String user = "";

		Client(Socket socket)
		{
			this.socket = socket;
		}
	}

	public AgentServer(Properties settings)
	{
		this.settings = defaults();
		this.settings.putAll(settings);
		CoreHandlers.register(this);
		RepositoryDatabase.register(this);
		DataSourceHandlers.register(this);
		FileHandlers.register(this);
		StateHandlers.register(this);
		MainframeHandlers.register(this);
	}

	public static Properties defaults()
	{
		Properties p = new Properties();
		p.setProperty("host", "127.0.0.1");
		p.setProperty("port", "4135");						// the port the dashboard uses by default
		p.setProperty("systemId", "STANDIN");
		p.setProperty("workDir", "agent-work");				// work, log and code-table folders live below it
		p.setProperty("repository.url", "jdbc:postgresql://127.0.0.1:5432/postgres");
		p.setProperty("repository.user", "postgres");
		p.setProperty("repository.password", "");
		p.setProperty("repository.schema", "rdrs");
		p.setProperty("monitor.url", "jdbc:postgresql://127.0.0.1:5432/postgres");
		p.setProperty("monitor.user", "postgres");
		p.setProperty("monitor.password", "");
		p.setProperty("monitor.schema", "rdrsmon");
		p.setProperty("hostVersion", "7.0");				// agent version the dashboard requires (7 or more)
		p.setProperty("tcScriptRevision", "n/a");			// no script processor behind the stand-in
		p.setProperty("databases", "PK");					// capability letters: PostgreSQL, MariaDB
		p.setProperty("ssl", "N");							// Y: listen with SSL, key from ssl.keyStore / ssl.keyStorePassword
		p.setProperty("ssl.keyStore", "");
		p.setProperty("ssl.keyStorePassword", "");
		p.setProperty("ssl.certDef", "");					// name of the SSL certificate configuration it listens with
		p.setProperty("traceLevel", "0");
		p.setProperty("processClasses", "A");
		p.setProperty("mailServer", "");					// reported as the agent's mail server; the stand-in sends no mail
		p.setProperty("hostOpsys", "");						// reported as HOST_OPSYS and PLATFORM (for example z/OS); empty: os.name
		return p;
	}

	/** Registers the handler of one codepoint; the reply codepoint is always the request codepoint + 1. */
	public void register(int codepoint, Handler handler)
	{
		handlers.put(codepoint, handler);
	}

	/** Binds to host:port of the settings (port 0 = a free port), with SSL when set, and serves in a background thread. */
	public void start() throws Exception
	{
		int port = Integer.parseInt(settings.getProperty("port"));
		InetAddress host = InetAddress.getByName(settings.getProperty("host"));
		if (settings.getProperty("ssl").equals("Y"))
		{
			char[] pwd = AgentCommunication.decPwd(settings.getProperty("ssl.keyStorePassword")).toCharArray();
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			try (InputStream in = new FileInputStream(settings.getProperty("ssl.keyStore")))
			{
				ks.load(in, pwd);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pwd);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			serverSocket = ctx.getServerSocketFactory().createServerSocket(port, 50, host);
		}
		else
		{
			serverSocket = new ServerSocket(port, 50, host);
		}
		log("Listening on " + host.getHostAddress() + ":" + serverSocket.getLocalPort());
		FileHandlers.provideCodeTables(settings);
		acceptThread = new Thread(this::acceptLoop, "standin-agent-accept");
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	public int getPort()
	{
		return serverSocket.getLocalPort();
	}

	public void stop() throws IOException
	{
		serverSocket.close();
		for (Client c : clients.values())
		{
			c.socket.close();
		}
		RepositoryDatabase.closeIdle(this, "repository");
		RepositoryDatabase.closeIdle(this, "monitor");
	}

	/** Writes the settings to the settings file, when the stand-in has one. */
	synchronized void saveSettings() throws IOException
	{
		if (settingsFile == null)
		{
			return;
		}
		try (OutputStream out = new FileOutputStream(settingsFile))
		{
			settings.store(out, "Stand-in agent " + settings.getProperty("systemId"));
		}
	}

	/** A line of the agent's log (kept for getAgentLog, the last 10000 lines). */
	void log(String line)
	{
		synchronized (log)
		{
			log.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ").format(new Date()) + line);
			if (log.size() > 10000)
			{
				log.remove(0);
			}
		}
	}

	/** The last maxLines lines of the log. */
	List<String> logLines(int maxLines)
	{
		synchronized (log)
		{
			return new ArrayList<String>(log.subList(Math.max(0, log.size() - maxLines), log.size()));
		}
	}

	private void acceptLoop()
	{
		while (!serverSocket.isClosed())
		{
			try
			{
				Socket s = serverSocket.accept();
				Thread t = new Thread(() -> serve(s), "standin-agent-" + s.getRemoteSocketAddress());
				t.setDaemon(true);
				t.start();
			}
			catch (IOException e)
			{
				// closed by stop()
			}
		}
	}

	/** Answers the requests of one client connection until it closes. */
	void serve(Socket s)
	{
		Session session = new Session(s.getInetAddress().getHostAddress());
		clients.put(session, new Client(s));
		log("Client " + session.clientAddress + " connected");
		try (Socket sock = s)
		{
			DataInputStream in = new DataInputStream(sock.getInputStream());
			OutputStream out = new BufferedOutputStream(sock.getOutputStream());
			String msg;
			while ((msg = readMessage(in)) != null)
			{
				int[] pos = { 8 };
				int codepoint = Integer.parseInt(msg.substring(0, 8), 16);
				Request req = new Request(codepoint, field(msg, pos), field(msg, pos), field(msg, pos), field(msg, pos), session);
				for (String reply : dispatch(req))
				{
					writeMessage(out, reply);
				}
				out.flush();
			}
		}
		catch (IOException e)
		{
			// client gone
		}
		finally
		{
			clients.remove(session);
			session.close();
			log("Client " + session.clientAddress + " disconnected");
		}
	}

	List<String> dispatch(Request req)
	{
		Client client = clients.get(req.session);
		if (client != null)
		{
			client.lastActive = new Date();
			client.user = req.user;
		}
		trace(req);
		boolean local = req.agentName.isEmpty() || req.agentName.equalsIgnoreCase(settings.getProperty("systemId"));
		Handler h = local ? handlers.get(req.codepoint) : router;
		if (h == null)
		{
			return Request.error(Request.RC_ERROR, String.format("Request 0x%X is unknown to this agent", req.codepoint));
		}
		try
		{
			return h.handle(req);
		}
		catch (Exception e)
		{
			return Request.error(Request.RC_ERROR, String.valueOf(e.getMessage()));
		}
	}

	/** With a trace level above 0 each request goes to trace.txt in the log folder (level 2 and more: with its arguments). */
	private void trace(Request req)
	{
		int level = Integer.parseInt(settings.getProperty("traceLevel"));
		if (level <= 0)
		{
			return;
		}
		try (PrintWriter w = new PrintWriter(new FileWriter(traceFile(), true)))
		{
			w.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ").format(new Date()) + String.format("0x%X", req.codepoint) + " agent="
					+ req.agentName + " user=" + req.user + " client=" + req.session.clientAddress + (level >= 2 ? " args=" + req.args : ""));
		}
		catch (IOException e)
		{
			log("Trace not written: " + e);
		}
	}

	File traceFile() throws IOException
	{
		return new File(FileHandlers.folder(settings, FileHandlers.LOG), "trace.txt");
	}

	/** A field of a request: 8 decimal digits giving its length in characters, then its text. */
	private static String field(String msg, int[] pos)
	{
		int len = Integer.parseInt(msg.substring(pos[0], pos[0] + 8));
		String f = msg.substring(pos[0] + 8, pos[0] + 8 + len);
		pos[0] += 8 + len;
		return f;
	}

	/** A message: 8 decimal digits giving the byte count of the UTF-8 text that follows; null at end of stream. */
	static String readMessage(DataInputStream in) throws IOException
	{
		byte[] head = new byte[8];
		int n = in.read(head, 0, 1);
		if (n < 0)
		{
			return null;
		}
		in.readFully(head, 1, 7);
		byte[] body = new byte[Integer.parseInt(new String(head, StandardCharsets.US_ASCII))];
		in.readFully(body);
		return new String(body, StandardCharsets.UTF_8);
	}

	static void writeMessage(OutputStream out, String text) throws IOException
	{
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		out.write(String.format("%08d", body.length).getBytes(StandardCharsets.US_ASCII));
		out.write(body);
	}

	public static void main(String[] args) throws Exception
	{
		Properties p = new Properties();
		String file = args.length > 0 ? args[0] : DEFAULT_SETTINGS_FILE;
		if (args.length > 0 || new File(file).exists())
		{
			try (InputStream is = new FileInputStream(file))
			{
				p.load(is);
			}
		}
		AgentServer server = new AgentServer(p);
		if (new File(file).exists())
		{
			server.settingsFile = new File(file);
		}
		server.start();
		System.out.println("Stand-in agent " + server.settings.getProperty("systemId") + " listening on "
				+ server.settings.getProperty("host") + ":" + server.getPort());
		// the process ends once the stand-in stops (shutdown request)
		server.acceptThread.join();
	}
}
