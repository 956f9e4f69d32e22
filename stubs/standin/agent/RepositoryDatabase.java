/*
 * STAND-IN for the agent's repository and monitor database access: runs the statements that RepoAccess and
 * MonitorAccess send, in the internal format (codepage, length, SQL, parameter block) or as the plain
 * "0050000000" + SQL form, against PostgreSQL through JDBC. A request borrows a connection of the database and gives
 * it back; only a client's open transaction keeps one until it ends, so that open clients do not use up the database.
 * <SCHEMA><CREATOR> becomes the schema of the settings + ".", <PMARKER> the JDBC parameter marker.
 * NOCOMMIT / AUTOCOMMIT / COMMIT / ROLLBACK steer the transaction. Replies are in the block format that
 * MonitorAccess.repositorySql reads (result code, %010d row count, data; 00000002 while more blocks follow), the
 * data in the result format of MonitorAccess.createResultStruct.
 */
package standin.agent;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Properties;

import org.fenrelia.AgentCommunication;

/** Stand-in agent: the repository and the monitor database in PostgreSQL: statements in the internal format as prepared statements, transactions. */
class RepositoryDatabase
{
	// The monitor database codepoints as MonitorAccess sends them
	static final int CP_MONITOR_OPEN = 0x4204;
	static final int CP_MONITOR_CLOSE = 0x4206;
	static final int CP_MONITOR_SQL = 0x4210;

	// Rows per reply block
	static final int BLOCK_ROWS = 1000;

	private static final String NO_ROWS = "000000000000000";	// row count 0, no columns

	// Connections kept idle per database between requests
	static final int IDLE_CONNECTIONS = 4;

	static void register(AgentServer server)
	{
		// CP_REPO_SQL is also the codepoint of the licence statements (codepage "00037")
		server.register(AgentCommunication.CP_REPO_OPEN, req -> open(server, "repository", req));
		server.register(AgentCommunication.CP_REPO_CLOSE, req -> close(server, "repository", req));
		server.register(AgentCommunication.CP_REPO_SQL, req -> sql(server, "repository", req));
		server.register(CP_MONITOR_OPEN, req -> open(server, "monitor", req));
		server.register(CP_MONITOR_CLOSE, req -> close(server, "monitor", req));
		server.register(CP_MONITOR_SQL, req -> sql(server, "monitor", req));
	}

	/** The schema that replaces <SCHEMA><CREATOR> for the repository ("repository") or the monitor database ("monitor"). */
	static String schema(Properties settings, String which)
	{
		return settings.getProperty(which + ".schema");
	}

	/** A new JDBC connection to the repository or the monitor database; creates its schema where it is missing. */
	static Connection connect(Properties settings, String which) throws SQLException
	{
		Connection c = DriverManager.getConnection(settings.getProperty(which + ".url"), settings.getProperty(which + ".user"),
				settings.getProperty(which + ".password"));
		try (Statement st = c.createStatement())
		{
			st.execute("CREATE SCHEMA IF NOT EXISTS \"" + schema(settings, which) + "\"");
		}
		return c;
	}

	/**
	 * A connection for one request: the one of the session's open transaction, else an idle one or a new one. In
	 * NOCOMMIT mode it begins a transaction, which keeps the connection for the session until COMMIT, ROLLBACK or AUTOCOMMIT.
	 */
	private static Connection borrow(AgentServer server, String which, Session session) throws SQLException
	{
		Connection c = (Connection) session.attributes.get(which + ".connection");
		if (c != null)
		{
			return c;
		}
		Deque<Connection> idle = server.idleConnections.computeIfAbsent(which, k -> new ArrayDeque<Connection>());
		synchronized (idle)
		{
			c = idle.poll();
		}
		if (c == null)
		{
			c = connect(server.settings, which);
		}
		if (session.attributes.containsKey(which + ".nocommit"))
		{
			c.setAutoCommit(false);
			session.attributes.put(which + ".connection", c);
			if (session.attributes.put(which + ".onClose", Boolean.TRUE) == null)
			{
				// a transaction still open when the client goes is rolled back with its connection
				session.onClose(() -> {
					Connection open = (Connection) session.attributes.remove(which + ".connection");
					if (open != null)
					{
						open.close();
					}
				});
			}
		}
		return c;
	}

	/** Gives a connection back to the idle ones unless the session's transaction holds it; one too many is closed. */
	private static void giveBack(AgentServer server, String which, Session session, Connection c) throws SQLException
	{
		if (session.attributes.get(which + ".connection") == c || c.isClosed())
		{
			return;
		}
		Deque<Connection> idle = server.idleConnections.get(which);
		synchronized (idle)
		{
			if (idle.size() < IDLE_CONNECTIONS)
			{
				idle.push(c);
				return;
			}
		}
		c.close();
	}

	/** Ends the session's open transaction with commit or rollback and gives its connection back. */
	private static void end(AgentServer server, String which, Session session, boolean fCommit) throws SQLException
	{
		Connection c = (Connection) session.attributes.remove(which + ".connection");
		if (c == null)
		{
			return;
		}
		try
		{
			if (fCommit)
			{
				c.commit();
			}
			else
			{
				c.rollback();
			}
			c.setAutoCommit(true);
		}
		catch (SQLException e)
		{
			c.close();
			throw e;
		}
		giveBack(server, which, session, c);
	}

	/** Closes the idle connections of the database (when the stand-in stops or the database changes). */
	static void closeIdle(AgentServer server, String which)
	{
		Deque<Connection> idle = server.idleConnections.get(which);
		if (idle == null)
		{
			return;
		}
		synchronized (idle)
		{
			for (Connection c : idle)
			{
				try
				{
					c.close();
				}
				catch (SQLException e)
				{
					// closed anyway
				}
			}
			idle.clear();
		}
	}

	/** Tries the database with a connection. */
	private static List<String> open(AgentServer server, String which, Request req) throws SQLException
	{
		giveBack(server, which, req.session, borrow(server, which, req.session));
		return Request.ok("");
	}

	/** Rolls back an open transaction and leaves NOCOMMIT mode. */
	private static List<String> close(AgentServer server, String which, Request req) throws SQLException
	{
		req.session.attributes.remove(which + ".nocommit");
		end(server, which, req.session, false);
		return Request.ok("");
	}

	/** One statement, a transaction keyword, or an error reply with the database's message. */
	private static List<String> sql(AgentServer server, String which, Request req) throws SQLException
	{
		InternalStatement stmt = InternalStatement.decode(req.args);
		String keyword = stmt.sql.trim().toUpperCase();
		if (keyword.endsWith(";"))
		{
			keyword = keyword.substring(0, keyword.length() - 1).trim();
		}
		switch (keyword)
		{
			case "NOCOMMIT":
				req.session.attributes.put(which + ".nocommit", Boolean.TRUE);
				return Request.ok(NO_ROWS);
			case "AUTOCOMMIT":
				req.session.attributes.remove(which + ".nocommit");
				end(server, which, req.session, true);			// commits a running transaction
				return Request.ok(NO_ROWS);
			case "COMMIT":
				end(server, which, req.session, true);
				return Request.ok(NO_ROWS);
			case "ROLLBACK":
				end(server, which, req.session, false);
				return Request.ok(NO_ROWS);
			default:
				break;
		}

		Connection c = borrow(server, which, req.session);
		String text = stmt.sql.replace("<SCHEMA><CREATOR>", schema(server.settings, which) + ".").replace("<PMARKER>", "?");
		// Inside a transaction a failing statement is undone alone, the transaction goes on (as the agent does)
		Savepoint sp = c.getAutoCommit() ? null : c.setSavepoint();
		try (PreparedStatement ps = c.prepareStatement(text))
		{
			stmt.bind(ps);
			List<String> replies = ps.execute() ? resultBlocks(ps.getResultSet()) : Request.ok(String.format("%010d00000", ps.getUpdateCount()));
			if (sp != null)
			{
				c.releaseSavepoint(sp);
			}
			return replies;
		}
		catch (SQLException e)
		{
			if (sp != null)
			{
				c.rollback(sp);
			}
			return Request.error(Request.RC_ERROR, e.getMessage());
		}
		finally
		{
			giveBack(server, which, req.session, c);
		}
	}

	/**
	 * The rows in blocks of BLOCK_ROWS: the first block holds the column count and the headers (128-character name,
	 * 3-digit type, 5-digit length) before its cells, each cell is 'Y' (NULL) or 'N' + value, a variable type's value
	 * with a 5-digit length before it, a fixed type's value exactly as long as its header says.
	 */
	private static List<String> resultBlocks(ResultSet rs) throws SQLException
	{
		ResultSetMetaData md = rs.getMetaData();
		int n = md.getColumnCount();
		int[] type = new int[n];
		int[] length = new int[n];
		StringBuilder data = new StringBuilder(String.format("%05d", n));
		for (int i = 0; i < n; i++)
		{
			int nullable = (md.isNullable(i + 1) == ResultSetMetaData.columnNoNulls) ? 0 : 1;
			switch (md.getColumnType(i + 1))
			{
				case Types.CHAR:
				case Types.NCHAR:
					length[i] = md.getPrecision(i + 1);
					// a CHAR without a usable length goes as variable text
					type[i] = (length[i] > 0 && length[i] <= 32767) ? 452 + nullable : 448 + nullable;
					break;
				case Types.TINYINT:
				case Types.SMALLINT:
				case Types.INTEGER:
					type[i] = 496 + nullable;
					length[i] = 11;
					break;
				case Types.BIGINT:
					type[i] = 492 + nullable;
					length[i] = 20;
					break;
				case Types.BINARY:
				case Types.VARBINARY:
				case Types.LONGVARBINARY:
				case Types.BLOB:
					type[i] = 472 + nullable;
					break;
				default:
					type[i] = 448 + nullable;
					break;
			}
			String name = md.getColumnLabel(i + 1);
			data.append(String.format("%-128.128s%03d%05d", name, type[i], length[i]));
		}

		List<String> replies = new ArrayList<String>();
		int rows = 0;
		while (rs.next())
		{
			for (int i = 0; i < n; i++)
			{
				String value = (type[i] >= 472 && type[i] <= 473) ? hex(rs.getBytes(i + 1)) : rs.getString(i + 1);
				if (value == null)
				{
					data.append('Y');
				}
				else if (type[i] >= 452 && type[i] <= 453)
				{
					data.append('N').append(String.format("%-" + length[i] + "." + length[i] + "s", value));
				}
				else if (type[i] >= 492 && type[i] <= 497)
				{
					data.append('N').append(String.format("%" + length[i] + "s", value));
				}
				else
				{
					data.append('N').append(String.format("%05d", value.length())).append(value);
				}
			}
			if (++rows == BLOCK_ROWS)
			{
				replies.add(Request.RC_MORE + String.format("%010d", rows) + data);
				data.setLength(0);
				rows = 0;
			}
		}
		replies.add(Request.RC_OK + String.format("%010d", rows) + data);
		return replies;
	}

	private static String hex(byte[] bytes)
	{
		if (bytes == null)
		{
			return null;
		}
		StringBuilder s = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
		{
			s.append(String.format("%02X", b & 0xFF));
		}
		return s.toString();
	}

	/** A statement as RepoAccess.createInternalSqlFormat writes it: SQL text and its typed parameter values. */
	static class InternalStatement
	{
		String sql;
		final List<Integer> types = new ArrayList<Integer>();
		final List<String> values = new ArrayList<String>();		// null = NULL

		/**
		 * "ccccc" codepage, %05d SQL length, SQL, then (if anything follows) %05d parameter count, per parameter %03d
		 * type + %05d length, then per parameter 'Y' or 'N' + value. Length 00000 means all the rest is SQL, without
		 * parameters; text that does not start with 10 digits is taken as plain SQL.
		 */
		static InternalStatement decode(String args)
		{
			InternalStatement s = new InternalStatement();
			if (!args.matches("(?s)\\d{10}.*"))
			{
				s.sql = args;
				return s;
			}
			int len = Integer.parseInt(args.substring(5, 10));
			if (len == 0)
			{
				s.sql = args.substring(10);
				return s;
			}
			s.sql = args.substring(10, 10 + len);
			String rest = args.substring(10 + len);
			if (rest.isEmpty())
			{
				return s;
			}
			int count = Integer.parseInt(rest.substring(0, 5));
			int[] lengths = new int[count];
			int pos = 5;
			for (int i = 0; i < count; i++, pos += 8)
			{
				s.types.add(Integer.parseInt(rest.substring(pos, pos + 3)));
				lengths[i] = Integer.parseInt(rest.substring(pos + 3, pos + 8));
			}
			for (int i = 0; i < count; i++)
			{
				if (rest.charAt(pos++) == 'Y')
				{
					s.values.add(null);
					continue;
				}
				int valueLength = lengths[i];
				if (isVariableType(s.types.get(i)))
				{
					valueLength = Integer.parseInt(rest.substring(pos, pos + 5));
					pos += 5;
				}
				s.values.add(rest.substring(pos, pos + valueLength));
				pos += valueLength;
			}
			return s;
		}

		static boolean isVariableType(int type)
		{
			return type == 448 || type == 449 || type == 456 || type == 457 || type == 464 || type == 465 || type == 472 || type == 473;
		}

		/** Binds the values by their types; text goes untyped, so that the database takes the type of its column. */
		void bind(PreparedStatement ps) throws SQLException
		{
			for (int i = 0; i < values.size(); i++)
			{
				int type = types.get(i) & ~1;
				String value = values.get(i);
				if (type == 496 || type == 500 || type == 492)
				{
					if (value == null)
					{
						ps.setNull(i + 1, Types.BIGINT);
					}
					else
					{
						ps.setLong(i + 1, Long.parseLong(value.trim()));
					}
				}
				else if (type == 472)
				{
					if (value == null)
					{
						ps.setNull(i + 1, Types.BINARY);
					}
					else
					{
						ps.setBytes(i + 1, unhex(value));
					}
				}
				else if (value == null)
				{
					ps.setNull(i + 1, Types.OTHER);
				}
				else
				{
					ps.setObject(i + 1, value, Types.OTHER);
				}
			}
		}

		private static byte[] unhex(String hex)
		{
			byte[] b = new byte[hex.length() / 2];
			for (int i = 0; i < b.length; i++)
			{
				b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return b;
		}
	}
}
