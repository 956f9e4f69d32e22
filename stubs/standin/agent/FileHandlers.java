/*
 * STAND-IN for the file part of the agent server (see AgentServer): the agent's folders are local folders
 * below the setting workDir, which is the agent's data directory; below it: work (the working directory),
 * log, CodeTables and Scripts. Paths outside workDir are refused. On start an empty CodeTables folder gets the
 * code table an agent brings (EBCDIC 037), made from the JDK's charset.
 */
package standin.agent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ProcessBuilder.Redirect;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.fenrelia.AgentCommunication;

/** Stand-in agent: the agent's work, log and code-table folders as local folders. */
class FileHandlers
{
	static final String WORK = "work", LOG = "log", CODETABLES = "CodeTables", SCRIPTS = "Scripts";

	private static final int CHUNK = 1 << 20;	// characters of file data per reply message

	// The code tables made on start: CCSID and the JDK's charset
	private static final Object[][] CODE_TABLES = { { 37, "Cp037" } };

	static void register(AgentServer server)
	{
		Properties s = server.settings;
		server.register(AgentCommunication.CP_FILE_LIST, req -> list(resolve(s, new DataSourceHandlers.Fields(req.args).next())));
		server.register(AgentCommunication.CP_FILE_GET, req -> get(s, req));
		server.register(AgentCommunication.CP_FILE_PUT, req -> put(s, req));
		server.register(AgentCommunication.CP_FILE_DELETE, req -> delete(resolve(s, new DataSourceHandlers.Fields(req.args).next())));
		server.register(AgentCommunication.CP_FILE_RENAME, req -> rename(s, req));
		server.register(AgentCommunication.CP_FILE_EXECUTE, req -> execute(s, resolve(s, new DataSourceHandlers.Fields(req.args).next())));
		server.register(AgentCommunication.CP_DIR_CREATE, req -> createDir(resolve(s, new DataSourceHandlers.Fields(req.args).next())));
		server.register(AgentCommunication.CP_DIR_DELETE, req -> deleteDir(s, resolve(s, new DataSourceHandlers.Fields(req.args).next())));
		server.register(AgentCommunication.CP_WORKDIR, req -> Request.ok(folder(s, WORK).getPath()));
		server.register(AgentCommunication.CP_SCRIPT_LIST, req -> scripts(s));
		server.register(AgentCommunication.CP_SCRIPT_GET, req -> data(new File(folder(s, SCRIPTS),
				new File(new DataSourceHandlers.Fields(req.args).next()).getName()), AgentCommunication.MAX_FILE_BYTES));
		server.register(AgentCommunication.CP_MODULE_GET, req -> DataSourceHandlers.noSuchSystem("z/OS"));
	}

	/** The agent's data directory (setting workDir), made when missing. */
	static File root(Properties settings) throws IOException
	{
		File root = new File(settings.getProperty("workDir")).getCanonicalFile();
		root.mkdirs();
		return root;
	}

	/** A folder of the agent below its data directory (WORK, LOG, CODETABLES, SCRIPTS), made when missing. */
	static File folder(Properties settings, String name) throws IOException
	{
		File f = new File(root(settings), name);
		f.mkdirs();
		return f;
	}

	/**
	 * Writes the code tables of CODE_TABLES as TCSnnnnn.CODETAB when the code-table folder has none, single-byte tables in
	 * the layout that CCSIDCodePageMaintenance reads and writes (big-endian): a 128-byte header (description 20, CCSID,
	 * conversion class 1 = SBCS, character set 'E'/'A', min and max character length, space, ideographic space,
	 * substitution and second substitution character each as a length and 4 bytes, state machine rows, user defined flag,
	 * offsets of the Unicode-to-character table, the character-to-Unicode table and the SBCS shortcut), one state machine row
	 * (its initial state and one state per byte: 0x00 translate, 0x80 unassigned), the character-to-Unicode table (per byte
	 * a flag, the Unicode and a subtable offset), the Unicode-to-character table (256 subtable offsets by the high byte of
	 * the Unicode, each subtable a row count and rows of low byte, length and 4 character bytes lowest first) and the
	 * SBCS shortcut (the Unicode of each byte in 2 bytes).
	 */
	static void provideCodeTables(Properties settings) throws IOException
	{
		File dir = folder(settings, CODETABLES);
		if (dir.list((d, name) -> name.startsWith("TCS") && name.endsWith(".CODETAB")).length > 0)
		{
			return;
		}
		byte[] bytes = new byte[256];
		for (int i = 0; i < 256; i++)
		{
			bytes[i] = (byte) i;
		}
		for (Object[] table : CODE_TABLES)
		{
			Charset charset = Charset.forName((String) table[1]);
			char[] unicode = new String(bytes, charset).toCharArray();
			Map<Integer, Integer> toChar = new TreeMap<Integer, Integer>();		// Unicode -> byte as the charset encodes it
			for (int i = 0; i < 256; i++)
			{
				if (unicode[i] != '\uFFFD')
				{
					toChar.put((int) unicode[i], String.valueOf(unicode[i]).getBytes(charset)[0] & 0xFF);
				}
			}
			Map<Integer, List<Integer>> subTables = new TreeMap<Integer, List<Integer>>();
			for (int u : toChar.keySet())
			{
				subTables.computeIfAbsent(u >> 8, k -> new ArrayList<Integer>()).add(u);
			}
			int offsetChar2Uni = 128 + 257;
			int offsetUni2Char = offsetChar2Uni + 256 * 9;
			int offsetShortcut = offsetUni2Char + 1024 + 2 * subTables.size() + 6 * toChar.size();
			ByteBuffer b = ByteBuffer.allocate(offsetShortcut + 512);
			byte space = " ".getBytes(charset)[0];
			int sub = new String(unicode).indexOf('\u001A');
			byte subChar = sub >= 0 ? (byte) sub : charset.newEncoder().replacement()[0];
			b.put(charset.name().getBytes(StandardCharsets.US_ASCII), 0, Math.min(20, charset.name().length())).position(20);
			b.putInt((Integer) table[0]).put((byte) 1).put((byte) (space == 0x40 ? 'E' : 'A')).putShort((short) 1).putShort((short) 1);
			b.putShort((short) 1).put(new byte[] { space, 0, 0, 0 }).putShort((short) 0).put(new byte[4]);
			b.putShort((short) 1).put(new byte[] { subChar, 0, 0, 0 }).putShort((short) 0).put(new byte[4]);
			b.put((byte) 1).put((byte) 0).putInt(offsetUni2Char).putInt(offsetChar2Uni).putInt(offsetShortcut);
			b.position(128).put((byte) 1);				// the initial state row
			for (int i = 0; i < 256; i++)
			{
				b.put((byte) (unicode[i] == '\uFFFD' ? 0x80 : 0x00));
			}
			for (int i = 0; i < 256; i++)
			{
				b.put((byte) (unicode[i] == '\uFFFD' ? 0x00 : 0x01)).putInt(unicode[i]).putInt(0);
			}
			int subTable = offsetUni2Char + 1024;
			for (Map.Entry<Integer, List<Integer>> e : subTables.entrySet())
			{
				b.putInt(offsetUni2Char + 4 * e.getKey(), subTable);
				b.position(subTable).putShort((short) e.getValue().size());
				for (int u : e.getValue())
				{
					b.put((byte) u).put((byte) 1).put(new byte[] { (byte) (int) toChar.get(u), 0, 0, 0 });
				}
				subTable = b.position();
			}
			b.position(offsetShortcut);
			for (int i = 0; i < 256; i++)
			{
				b.putShort((short) unicode[i]);
			}
			Files.write(new File(dir, String.format("TCS%05d.CODETAB", table[0])).toPath(), b.array());
		}
	}

	/** A path of the agent as a local file: relative ones in the data directory; none outside it. */
	static File resolve(Properties settings, String path) throws IOException
	{
		File root = root(settings);
		File f = new File(path);
		f = (f.isAbsolute() ? f : new File(root, path)).getCanonicalFile();
		if (!f.toPath().startsWith(root.toPath()))
		{
			throw new IOException("The path " + path + " is outside the folders of this agent (" + root + ")");
		}
		return f;
	}

	private static List<String> notFound(File f)
	{
		return Request.error(AgentCommunication.RC_FILE_NOT_FOUND, "No such file: " + f);
	}

	private static List<String> list(File dir) throws IOException
	{
		String[] names = dir.list();
		if (names == null)
		{
			return Request.error(Request.RC_ERROR, "No such directory: " + dir);
		}
		Arrays.sort(names);
		List<String> entries = new ArrayList<String>();
		entries.add(File.separator + dir.getPath());
		for (String name : names)
		{
			File f = new File(dir, name);
			entries.add((f.isDirectory() ? "D" : f.canExecute() ? "X" : "F") + name);
		}
		return Request.ok(DataSourceHandlers.column("ENTRY", entries));
	}

	/** At most max bytes of a file in Base64, in replies of CHUNK characters. */
	private static List<String> data(File f, int max) throws IOException
	{
		if (!f.isFile())
		{
			return notFound(f);
		}
		byte[] bytes;
		try (InputStream in = Files.newInputStream(f.toPath()))
		{
			bytes = in.readNBytes(max);
		}
		String text = Base64.getEncoder().encodeToString(bytes);
		List<String> replies = new ArrayList<String>();
		int i = 0;
		for (; text.length() - i > CHUNK; i += CHUNK)
		{
			replies.add(Request.RC_MORE + text.substring(i, i + CHUNK));
		}
		replies.add(Request.RC_OK + text.substring(i));
		return replies;
	}

	private static List<String> get(Properties s, Request req) throws IOException
	{
		DataSourceHandlers.Fields f = new DataSourceHandlers.Fields(req.args);
		File file = resolve(s, f.next());
		return data(file, Integer.parseInt(f.next()));
	}

	private static List<String> put(Properties s, Request req) throws IOException
	{
		DataSourceHandlers.Fields f = new DataSourceHandlers.Fields(req.args);
		File file = resolve(s, f.next());
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), Base64.getDecoder().decode(f.rest()));
		return Request.ok("");
	}

	private static List<String> delete(File f) throws IOException
	{
		if (!f.isFile())
		{
			return notFound(f);
		}
		Files.delete(f.toPath());
		return Request.ok("");
	}

	private static List<String> rename(Properties s, Request req) throws IOException
	{
		DataSourceHandlers.Fields f = new DataSourceHandlers.Fields(req.args);
		File from = resolve(s, f.next());
		File to = resolve(s, f.next());
		if (!from.exists())
		{
			return notFound(from);
		}
		Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return Request.ok("");
	}

	/** Starts the file in its folder; what it writes goes to <name>.log in the log folder. */
	private static List<String> execute(Properties s, File f) throws IOException
	{
		if (!f.isFile())
		{
			return notFound(f);
		}
		new ProcessBuilder(f.getPath()).directory(f.getParentFile()).redirectErrorStream(true)
				.redirectOutput(Redirect.appendTo(new File(folder(s, LOG), f.getName() + ".log"))).start();
		return Request.ok("");
	}

	private static List<String> createDir(File dir)
	{
		if (!dir.mkdirs() && !dir.isDirectory())
		{
			return Request.error(Request.RC_ERROR, "Cannot create the directory " + dir);
		}
		return Request.ok("");
	}

	/** Removes a directory with all it holds; never the data directory itself. */
	private static List<String> deleteDir(Properties s, File dir) throws IOException
	{
		if (!dir.isDirectory() || dir.equals(root(s)))
		{
			return Request.error(Request.RC_ERROR, "Cannot remove the directory " + dir);
		}
		try (Stream<Path> paths = Files.walk(dir.toPath()))
		{
			for (Path p : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator)
			{
				Files.delete(p);
			}
		}
		return Request.ok("");
	}

	private static List<String> scripts(Properties s) throws IOException
	{
		List<String> names = new ArrayList<String>();
		for (File f : folder(s, SCRIPTS).listFiles())
		{
			if (f.isFile())
			{
				names.add(f.getName());
			}
		}
		names.sort(null);
		return Request.ok(DataSourceHandlers.column("NAME", names));
	}
}
