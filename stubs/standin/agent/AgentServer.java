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

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AgentServer
{
	public static final String DEFAULT_SETTINGS_FILE = "standin-agent.properties";

	/** Settings of the stand-in; keys and defaults in defaults(). */
	public final Properties settings;

	private final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();
	private ServerSocket serverSocket;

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
		return p;
	}

	/** Registers the handler of one codepoint; the reply codepoint is always the request codepoint + 1. */
	public void register(int codepoint, Handler handler)
	{
		handlers.put(codepoint, handler);
	}

	/** Binds to host:port of the settings (port 0 = a free port) and serves in a background thread. */
	public void start() throws IOException
	{
		serverSocket = new ServerSocket(Integer.parseInt(settings.getProperty("port")), 50,
				InetAddress.getByName(settings.getProperty("host")));
		Thread t = new Thread(this::acceptLoop, "standin-agent-accept");
		t.setDaemon(true);
		t.start();
	}

	public int getPort()
	{
		return serverSocket.getLocalPort();
	}

	public void stop() throws IOException
	{
		serverSocket.close();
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
		try (Socket sock = s)
		{
			DataInputStream in = new DataInputStream(sock.getInputStream());
			OutputStream out = sock.getOutputStream();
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
			session.close();
		}
	}

	List<String> dispatch(Request req)
	{
		Handler h = handlers.get(req.codepoint);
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
		if (args.length > 0 || new java.io.File(file).exists())
		{
			try (InputStream is = new FileInputStream(file))
			{
				p.load(is);
			}
		}
		AgentServer server = new AgentServer(p);
		server.start();
		System.out.println("Stand-in agent " + server.settings.getProperty("systemId") + " listening on "
				+ server.settings.getProperty("host") + ":" + server.getPort());
		Thread.currentThread().join();
	}
}
