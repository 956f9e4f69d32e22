/*
 * STAND-IN for the data-source part of the agent server (see AgentServer): PostgreSQL and MariaDB on this
 * machine for real through their JDBC drivers (MySQL connections go to whatever server the connection
 * names, through the MariaDB driver); every other DBMS answers that this agent has no such system.
 */
package standin.agent;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.fenrelia.AgentCommunication;

/** Stand-in agent: data sources: PostgreSQL and MariaDB metadata, rows and SQL through JDBC; DBMS this machine has not are refused. */
class DataSourceHandlers
{
	// Codepoints that ImportAgentAccess sends directly for DBMS this machine has not (request and the
	// variant with a long password field).
	private static final Object[][] ABSENT =
	{
		{ "ORACLE",   new int[] { 0x230A, 0x230C, 0x2312, 0x2314, 0x12104, 0x12106, 0x12108, 0x1210A, 0x1210C, 0x1210E, 0x12110, 0x12118, 0x1211A } },
		{ "MSSQL",    new int[] { 0x2506, 0x12510, 0x12512, 0x12514, 0x12516 } },
		{ "ODBC",     new int[] { 0x12112, 0x12114, 0x12116 } },
		{ "INFORMIX", new int[] { 0x2622, 0x2624, 0x2626, 0x12622, 0x12624, 0x12626 } },
		{ "EXASOL",   new int[] { 0x13202, 0x13204, 0x13206, 0x1320E, 0x13212, 0x23202, 0x23204, 0x23206, 0x2320E, 0x23212 } },
		{ "TERADATA", new int[] { 0x16000, 0x16002, 0x16004, 0x16006, 0x26000, 0x26002, 0x26004, 0x26006 } },
		{ "JDBC",     new int[] { 0x18010, 0x18012, 0x18014, 0x18016, 0x18018, 0x1801A, 0x1801C } },
		{ "MONGODB",  new int[] { 0x2800, 0x12800 } },
		{ "BIGQUERY", new int[] { 0x18102 } },
		{ "SNOWFLAKE", new int[] { 0x18200, 0x18202, 0x18204, 0x18206 } },
		{ "SPARKICEBERG", new int[] { 0x18400, 0x18402, 0x18404, 0x18406 } },
		{ "REST",     new int[] { 0x22000, 0x22002 } },
		{ "DB2",      new int[] { 0x2400, 0x12400, 0x110D4, 0x110D8, 0x110DE, 0x111B0, 0x111D2, 0x111D6, 0x111D8, 0x111DA, 0x111DE, 0x111E2,
				0x111E6, 0x111E8, 0x111EA, 0x111EC, 0x111F0, 0x210E4, 0x210EC, 0x211B0, 0x211D2, 0x211D6, 0x211D8, 0x211DA, 0x211DE,
				0x211E2, 0x211E6, 0x211E8, 0x211EA, 0x211EC, 0x211F0, 0x310E4, 0x310EC } },
		{ "IDMSSQL",  new int[] { 0x16020, 0x16022, 0x16024, 0x16028 } },
	};

	static void register(AgentServer server)
	{
		for (int cp : new int[] { AgentCommunication.CP_DS_SCHEMATA, AgentCommunication.CP_DS_TABLES, AgentCommunication.CP_DS_COLUMNS,
				AgentCommunication.CP_DS_TABLEDATA, AgentCommunication.CP_DS_SQL, AgentCommunication.CP_DS_CATALOGS,
				AgentCommunication.CP_DS_CONNECT, AgentCommunication.CP_DS_DATABASE, AgentCommunication.CP_DS_PLATFORM,
				AgentCommunication.CP_DS_CHECK, AgentCommunication.CP_DS_DATACAPTURE, AgentCommunication.CP_DS_IDQUOTE })
		{
			server.register(cp, DataSourceHandlers::dataSource);
		}
		for (int cp : new int[] { PG_CREATORS, PG_TABSTRUCT, PG_RUNSQL, PG_VERSION, PG_INDEX, PG_TABLES, PG_PARTITIONS })
		{
			server.register(cp, DataSourceHandlers::postgreSQL);
			server.register(cp + PG_CS, DataSourceHandlers::postgreSQL);
		}
		for (int cp : new int[] { 0x17002, 0x17004, 0x17006, 0x17008, 0x17102, 0x17104, 0x17106, 0x17108 })
		{
			server.register(cp, DataSourceHandlers::mariaDB);
			server.register(cp + MY_LPWD, DataSourceHandlers::mariaDB);
		}
		for (Object[] absent : ABSENT)
		{
			String system = (String) absent[0];
			for (int cp : (int[]) absent[1])
			{
				server.register(cp, req -> noSuchSystem(system));
			}
		}
	}

	static List<String> noSuchSystem(String system)
	{
		return Request.error(AgentCommunication.RC_NO_SUCH_SYSTEM, "This agent has no such system: " + system);
	}

	/** The fields of a request as AgentCommunication builds them: each 5 digits of length and its text. */
	static class Fields
	{
		private final String args;
		private int pos;

		Fields(String args)
		{
			this.args = args;
		}

		String next()
		{
			int len = Integer.parseInt(args.substring(pos, pos + 5));
			String value = args.substring(pos + 5, pos + 5 + len);
			pos += 5 + len;
			return value;
		}

		/** What follows the fields (an SQL statement, file data). */
		String rest()
		{
			return args.substring(pos);
		}
	}

	/** A table reply: 5 digits columns, 10 digits rows, then names and cells, each 8 digits of length and its text. */
	static String table(List<String[]> rows, int count)
	{
		int cols = rows.isEmpty() ? 0 : rows.get(0).length;
		StringBuilder sb = new StringBuilder(String.format("%05d%010d", cols, count));
		for (String[] row : rows)
		{
			for (String cell : row)
			{
				String c = cell == null ? "" : cell;
				sb.append(String.format("%08d", c.length())).append(c);
			}
		}
		return sb.toString();
	}

	/** A table of one column: its name and the values. */
	static String column(String name, List<String> values)
	{
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] { name });
		for (String v : values)
		{
			rows.add(new String[] { v });
		}
		return table(rows, values.size());
	}

	/** Value of key in a "KEY=value;KEY=value" connection string, the key in any case; "" when absent. */
	static String connValue(String conn, String key)
	{
		return AgentCommunication.getValueParm(conn, key, ";").trim();
	}

	/** A password as the client sent it: encoded as AgentCommunication stores it, or plain. */
	static String plainPwd(String pwd)
	{
		String p = pwd.trim();
		return (!p.isEmpty() && AgentCommunication.isEncryptedPwd(p)) ? AgentCommunication.decPwd(p) : p;
	}

	static boolean isPostgreSQL(String system)
	{
		return system.equals("POSTGRESQL");
	}

	/** PostgreSQL from a connection string with host, port, dbname, user and password. */
	static Connection connectPostgreSQL(String conn) throws SQLException
	{
		String host = connValue(conn, "host");
		String port = connValue(conn, "port");
		String user = connValue(conn, "user");
		String db = connValue(conn, "dbname");
		return connectPostgreSQL(host, port, db, user, plainPwd(connValue(conn, "password")));
	}

	static Connection connectPostgreSQL(String host, String port, String db, String user, String pwd) throws SQLException
	{
		if (user.isEmpty())
		{
			user = System.getProperty("user.name");
		}
		String url = "jdbc:postgresql://" + (host.isEmpty() ? "localhost" : host) + ":" + (port.isEmpty() ? "5432" : port) + "/"
				+ (db.isEmpty() ? user : db);
		return DriverManager.getConnection(url, user, pwd);
	}

	/** MariaDB (and MySQL) from SERVER=host[:port], UID and PWD. */
	static Connection connectMariaDB(String server, String user, String pwd) throws SQLException
	{
		String s = server.isEmpty() ? "localhost" : server;
		return DriverManager.getConnection("jdbc:mariadb://" + (s.contains(":") ? s : s + ":3306") + "/", user, pwd);
	}

	static Connection connect(String system, String conn) throws SQLException
	{
		return isPostgreSQL(system) ? connectPostgreSQL(conn)
				: connectMariaDB(connValue(conn, "SERVER"), connValue(conn, "UID"), plainPwd(connValue(conn, "PWD")));
	}

	/** The requests of AgentCommunication's section 4: DBMS, connection string, then the fields of the request. */
	static List<String> dataSource(Request req) throws Exception
	{
		Fields f = new Fields(req.args);
		String system = f.next();
		String conn = f.next();
		if (!isPostgreSQL(system) && !system.equals("MARIADB") && !system.equals("MYSQL"))
		{
			return noSuchSystem(system);
		}
		boolean pg = isPostgreSQL(system);
		try (Connection c = connect(system, conn))
		{
			int cp = req.codepoint;
			if (cp == AgentCommunication.CP_DS_SCHEMATA)
			{
				return Request.ok(query(c, pg
						? "SELECT n.nspname AS \"NAME\", count(c.oid) AS \"NUMBEROFTABLES\" FROM pg_namespace n"
								+ " LEFT JOIN pg_class c ON c.relnamespace = n.oid AND c.relkind IN ('r', 'v', 'm', 'p')"
								+ " WHERE n.nspname NOT LIKE 'pg\\_toast%' AND n.nspname NOT LIKE 'pg\\_temp%' GROUP BY n.nspname ORDER BY 1"
						: "SELECT s.schema_name AS NAME, (SELECT count(*) FROM information_schema.tables t WHERE t.table_schema = s.schema_name)"
								+ " AS NUMBEROFTABLES FROM information_schema.schemata s ORDER BY 1", 0));
			}
			if (cp == AgentCommunication.CP_DS_TABLES)
			{
				return Request.ok(query(c, pg
						? "SELECT c.relname AS \"NAME\", CASE c.relkind WHEN 'v' THEN 'V' WHEN 'm' THEN 'V' WHEN 'p' THEN 'P' ELSE 'T' END AS \"TYP\","
								+ " CASE c.relreplident WHEN 'f' THEN 'F' ELSE 'N' END AS \"REPLID\", c.oid::text AS \"OBID\","
								+ " current_database() AS \"DBNAME\" FROM pg_class c JOIN pg_namespace n ON n.oid = c.relnamespace"
								+ " WHERE n.nspname = ? AND c.relkind IN ('r', 'v', 'm', 'p') ORDER BY 1"
						: "SELECT table_name AS NAME, CASE WHEN table_type LIKE '%VIEW' THEN 'V' ELSE 'T' END AS TYP,"
								+ " coalesce(version, '') AS TABLEVERSION, coalesce(create_time, '') AS CREATEDATE,"
								+ " coalesce(update_time, '') AS MODIFYDATE FROM information_schema.tables WHERE table_schema = ? ORDER BY 1",
						0, f.next()));
			}
			if (cp == AgentCommunication.CP_DS_COLUMNS)
			{
				return Request.ok(query(c, pg
						? "SELECT a.attname AS \"Colname\", format_type(a.atttypid, a.atttypmod) AS \"PGTypename\","
								+ " coalesce((SELECT k.n FROM unnest(i.indkey::int2[]) WITH ORDINALITY AS k(att, n) WHERE k.att = a.attnum), 0)::text AS \"Key\""
								+ " FROM pg_attribute a"
								+ " JOIN pg_class c ON c.oid = a.attrelid JOIN pg_namespace n ON n.oid = c.relnamespace"
								+ " LEFT JOIN pg_index i ON i.indrelid = c.oid AND i.indisprimary"
								+ " WHERE n.nspname = ? AND c.relname = ? AND a.attnum > 0 AND NOT a.attisdropped ORDER BY a.attnum"
						: "SELECT c.column_name AS Colname, c.column_type AS DataTypeName, lpad(coalesce(k.ordinal_position, 0), 5, '0') AS KeyPosition"
								+ " FROM information_schema.columns c LEFT JOIN information_schema.key_column_usage k"
								+ " ON k.table_schema = c.table_schema AND k.table_name = c.table_name AND k.column_name = c.column_name"
								+ " AND k.constraint_name = 'PRIMARY' WHERE c.table_schema = ? AND c.table_name = ? ORDER BY c.ordinal_position",
						0, f.next(), f.next()));
			}
			if (cp == AgentCommunication.CP_DS_TABLEDATA)
			{
				String q = pg ? "\"" : "`";
				String schema = f.next().replace(q, q + q);
				String tab = f.next().replace(q, q + q);
				int max = Integer.parseInt(f.next());
				return Request.ok(query(c, "SELECT * FROM " + q + schema + q + "." + q + tab + q, max));
			}
			if (cp == AgentCommunication.CP_DS_SQL)
			{
				int max = Integer.parseInt(f.next());
				return Request.ok(run(c, f.rest(), max));
			}
			if (cp == AgentCommunication.CP_DS_CONNECT)
			{
				return Request.ok(single(c, pg ? "SELECT version()" : "SELECT @@version"));
			}
			if (cp == AgentCommunication.CP_DS_DATABASE)
			{
				return Request.ok(single(c, pg ? "SELECT current_database()" : "SELECT coalesce(database(), '')"));
			}
			return Request.error(Request.RC_ERROR, String.format("Request 0x%X does not apply to %s", cp, system));
		}
	}

	/** Runs a query with its parameters; the table reply of at most max rows (0 = all). */
	static String query(Connection c, String sql, int max, String... params) throws SQLException
	{
		try (PreparedStatement ps = c.prepareStatement(sql))
		{
			for (int i = 0; i < params.length; i++)
			{
				ps.setString(i + 1, params[i]);
			}
			if (max > 0)
			{
				ps.setMaxRows(max);
			}
			try (ResultSet rs = ps.executeQuery())
			{
				return rows(rs);
			}
		}
	}

	/** Runs any statement: a result set as table, else 0 columns and the number of rows changed. */
	static String run(Connection c, String sql, int max) throws SQLException
	{
		try (Statement st = c.createStatement())
		{
			if (max > 0)
			{
				st.setMaxRows(max);
			}
			if (st.execute(sql))
			{
				try (ResultSet rs = st.getResultSet())
				{
					return rows(rs);
				}
			}
			return table(Collections.<String[]>emptyList(), Math.max(0, st.getUpdateCount()));
		}
	}

	static String single(Connection c, String sql) throws SQLException
	{
		try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql))
		{
			return rs.next() ? rs.getString(1) : "";
		}
	}

	private static String rows(ResultSet rs) throws SQLException
	{
		ResultSetMetaData md = rs.getMetaData();
		int cols = md.getColumnCount();
		List<String[]> rows = new ArrayList<String[]>();
		String[] names = new String[cols];
		for (int i = 0; i < cols; i++)
		{
			names[i] = md.getColumnLabel(i + 1);
		}
		rows.add(names);
		rows.addAll(cells(rs));
		return table(rows, rows.size() - 1);
	}

	/** The rows of a result set, each as its cells' text. */
	private static List<String[]> cells(ResultSet rs) throws SQLException
	{
		List<String[]> rows = new ArrayList<String[]>();
		int cols = rs.getMetaData().getColumnCount();
		while (rs.next())
		{
			String[] row = new String[cols];
			for (int i = 0; i < cols; i++)
			{
				row[i] = rs.getString(i + 1);
			}
			rows.add(row);
		}
		return rows;
	}

	// ----- Codepoints that ImportAgentAccess sends directly for PostgreSQL, MySQL and MariaDB, in its layouts

	// PostgreSQL: the 0x2700 family carries host, port, database, user and password in fixed fields,
	// the same codepoint + PG_CS the connection string.
	private static final int PG_CREATORS = 0x2700, PG_TABSTRUCT = 0x2704, PG_RUNSQL = 0x2706, PG_VERSION = 0x2708,
			PG_INDEX = 0x270A, PG_TABLES = 0x270C, PG_PARTITIONS = 0x270E, PG_CS = 0x10;
	// MySQL 0x170xx, MariaDB 0x171xx; the same codepoint + MY_LPWD (0x270xx, 0x271xx) has a 256 wide password field.
	private static final int MY_LPWD = 0x10000;

	/** A fixed-width field of a request, without its NUL or blank padding. */
	private static String fixed(String a, int pos, int width)
	{
		return pos >= a.length() ? "" : a.substring(pos, Math.min(pos + width, a.length())).replace("\0", "").trim();
	}

	/** s cut or padded with c to width characters. */
	private static String pad(String s, int width, char c)
	{
		String v = s == null ? "" : s;
		if (v.length() >= width)
		{
			return v.substring(0, width);
		}
		StringBuilder sb = new StringBuilder(v);
		while (sb.length() < width)
		{
			sb.append(c);
		}
		return sb.toString();
	}

	/** The rows of a query with its parameters. */
	private static List<String[]> list(Connection c, String sql, String... params) throws SQLException
	{
		try (PreparedStatement ps = c.prepareStatement(sql))
		{
			for (int i = 0; i < params.length; i++)
			{
				ps.setString(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery())
			{
				return cells(rs);
			}
		}
	}

	private static int num(String s)
	{
		return (s == null || s.isEmpty()) ? 0 : (int) Math.min(Long.parseLong(s), Integer.MAX_VALUE);
	}

	/**
	 * SQL type code (as DB2 numbers them; nullable adds 1), length and scale of a column from its type name
	 * in information_schema. With lobs, long texts and binaries are CLOB/BLOB, else long VARCHAR/VARBINARY.
	 */
	private static int[] sqlType(String dataType, int charLen, int prec, int scale, boolean lobs)
	{
		String t = dataType.toLowerCase();
		if (t.equals("smallint") || t.equals("tinyint") || t.equals("year") || t.equals("boolean"))
			return new int[] { 500, 2, 0 };
		if (t.equals("integer") || t.equals("int") || t.equals("mediumint"))
			return new int[] { 496, 4, 0 };
		if (t.equals("bigint"))
			return new int[] { 492, 8, 0 };
		if (t.equals("numeric") || t.equals("decimal"))
			return prec == 0 ? new int[] { 996, 34, 0 } : new int[] { 484, prec, scale };
		if (t.equals("real") || t.equals("float"))
			return new int[] { 480, 4, 0 };
		if (t.startsWith("double"))
			return new int[] { 480, 8, 0 };
		if (t.equals("character") || t.equals("char"))
			return new int[] { 452, charLen, 0 };
		if (t.equals("binary"))
			return new int[] { 912, charLen, 0 };
		if (t.equals("bit"))
			return new int[] { 912, (prec + 7) / 8, 0 };
		if (t.equals("varbinary"))
			return new int[] { 908, charLen, 0 };
		if (t.equals("bytea") || t.endsWith("blob"))
			return lobs ? new int[] { 404, charLen, 0 } : new int[] { 908, 32672, 0 };
		if (t.endsWith("text") || t.equals("json"))
			return lobs ? new int[] { 408, charLen, 0 } : new int[] { 448, 32672, 0 };
		if (t.equals("date"))
			return new int[] { 384, 10, 0 };
		if (t.startsWith("time") && !t.startsWith("timestamp"))
			return new int[] { 388, 8, 0 };
		if (t.startsWith("timestamp") || t.equals("datetime"))
			return t.contains("with time zone") ? new int[] { 394, 32, 0 } : new int[] { 392, 26, 0 };
		return new int[] { 448, charLen > 0 ? Math.min(charLen, 32672) : 32672, 0 };
	}

	/** PostgreSQL in the layouts of ImportAgentAccess; replies in its fixed-width records. */
	static List<String> postgreSQL(Request req) throws Exception
	{
		String a = req.args;
		boolean cs = (req.codepoint & PG_CS) != 0;
		int op = req.codepoint & ~PG_CS;
		int pos;	// the creator field; an SQL statement's row limit follows 128 characters later
		Connection con;
		if (cs)
		{
			int len = Integer.parseInt(a.substring(3, 8));
			con = connectPostgreSQL(a.substring(8, 8 + len));
			pos = 8 + len + 128;
		}
		else
		{
			con = connectPostgreSQL(fixed(a, 3, 140), fixed(a, 207, 10), fixed(a, 217, 64), fixed(a, 281, 64), plainPwd(fixed(a, 345, 64)));
			pos = 537;
		}
		String creator = fixed(a, pos, 64);
		String table = fixed(a, pos + 64, 64);
		StringBuilder sb = new StringBuilder();
		try (Connection c = con)
		{
			switch (op)
			{
				case PG_CREATORS:
					sb.append("001");
					for (String[] r : list(c, "SELECT nspname FROM pg_namespace WHERE nspname NOT LIKE 'pg\\_toast%' AND nspname NOT LIKE 'pg\\_temp%' ORDER BY 1"))
					{
						sb.append(pad(r[0], 64, ' '));
					}
					break;
				case PG_TABLES:
					sb.append("001");
					for (String[] r : list(c, "SELECT c.relname, CASE c.relkind WHEN 'v' THEN 'V' WHEN 'm' THEN 'V' WHEN 'p' THEN 'P' ELSE 'T' END,"
							+ " CASE c.relreplident WHEN 'f' THEN 'F' ELSE 'N' END FROM pg_class c JOIN pg_namespace n ON n.oid = c.relnamespace"
							+ " WHERE n.nspname = ? AND c.relkind IN ('r', 'v', 'm', 'p') ORDER BY 1", creator))
					{
						sb.append(pad(r[0], 64, ' ')).append(r[1]).append(r[2]).append(pad("", 100, ' '));
					}
					break;
				case PG_PARTITIONS:
					sb.append("001");
					for (String[] r : list(c, "SELECT c.relname, CASE c.relkind WHEN 'p' THEN 'P' ELSE 'T' END FROM pg_inherits h"
							+ " JOIN pg_class c ON c.oid = h.inhrelid JOIN pg_class p ON p.oid = h.inhparent"
							+ " JOIN pg_namespace n ON n.oid = p.relnamespace WHERE n.nspname = ? AND p.relname = ? ORDER BY 1", creator, table))
					{
						sb.append(pad(r[0], 64, ' ')).append(r[1]);
					}
					break;
				case PG_TABSTRUCT:
					sb.append("002");
					for (String[] r : list(c, "SELECT ordinal_position, column_name, data_type, character_maximum_length, numeric_precision,"
							+ " numeric_scale, is_nullable FROM information_schema.columns WHERE table_schema = ? AND table_name = ?"
							+ " ORDER BY ordinal_position", creator, table))
					{
						int[] t = sqlType(r[2], num(r[3]), num(r[4]), num(r[5]), false);
						boolean decimal = t[0] == 484 || t[0] == 996;
						sb.append(String.format("%05d%s%s%s%05d%05d%05d%05d%05d%05d", num(r[0]), pad(r[1], 64, ' '), "N", pad("", 32, ' '), 0,
								t[0] + (r[6].equals("YES") ? 1 : 0), t[1], decimal ? t[1] : 0, t[2], 0));
					}
					break;
				case PG_INDEX:
					sb.append("001");
					for (String[] r : list(c, "SELECT a.attnum, ic.relname, a.attname, CASE WHEN i.indisunique THEN 'Y' ELSE 'N' END, i.indkey::text"
							+ " FROM pg_index i JOIN pg_class ic ON ic.oid = i.indexrelid JOIN pg_class tc ON tc.oid = i.indrelid"
							+ " JOIN pg_namespace n ON n.oid = tc.relnamespace JOIN pg_attribute a ON a.attrelid = tc.oid AND a.attnum = ANY(i.indkey)"
							+ " WHERE n.nspname = ? AND tc.relname = ? ORDER BY ic.relname, a.attnum", creator, table))
					{
						sb.append(String.format("%05d", num(r[0]))).append(pad(r[1], 64, ' ')).append(pad(r[2], 64, ' ')).append(r[3])
								.append(pad(r[4], 250, '\0'));
					}
					break;
				case PG_VERSION:
					String[] v = list(c, "SELECT current_setting('server_version_num'), current_setting('server_encoding'),"
							+ " (SELECT datctype FROM pg_database WHERE datname = current_database())").get(0);
					int n = num(v[0]);
					sb.append(String.format("%05d%05d%05d", n / 10000, (n / 100) % 100, n % 100)).append(pad(v[1], 64, ' ')).append(pad(v[2], 64, ' '));
					break;
				default:	// PG_RUNSQL: row limit, "1208", NUL, 32 NULs, the statement and a closing NUL
					String sql = a.substring(Math.min(a.length(), pos + 128 + 42));
					run(c, sql.endsWith("\0") ? sql.substring(0, sql.length() - 1) : sql, num(fixed(a, pos + 128, 5)));
					break;
			}
		}
		return Request.ok(sb.toString());
	}

	/** MySQL and MariaDB in the layouts of ImportAgentAccess: server, user, password, region, certificate, then the fields. */
	static List<String> mariaDB(Request req) throws Exception
	{
		String a = req.args;
		int pwdWidth = (req.codepoint & 0xF0000) == 0x10000 ? 80 : 256;
		int pos = 140 + 80 + pwdWidth + 80 + 260;
		String creator = fixed(a, pos, 64);
		String table = fixed(a, pos + 64, 64);
		StringBuilder sb = new StringBuilder();
		try (Connection c = connectMariaDB(fixed(a, 0, 140), fixed(a, 140, 80), plainPwd(fixed(a, 220, pwdWidth))))
		{
			switch (req.codepoint & 0xFF)
			{
				case 0x02:	// creators: name, number of tables
					for (String[] r : list(c, "SELECT s.schema_name, (SELECT count(*) FROM information_schema.tables t WHERE t.table_schema = s.schema_name)"
							+ " FROM information_schema.schemata s ORDER BY 1"))
					{
						sb.append(pad(r[0], 64, ' ')).append(String.format("%05d", num(r[1])));
					}
					break;
				case 0x04:	// tables: name, type, 5 unused, created, modified (NULs when never), as repository timestamps (UTC)
					for (String[] r : list(c, "SELECT table_name, CASE WHEN table_type LIKE '%VIEW' THEN 'V' ELSE 'T' END, "
							+ "DATE_FORMAT(CONVERT_TZ(create_time, @@session.time_zone, '+00:00'), '%Y-%m-%d-%H.%i.%s.%f'), "
							+ "DATE_FORMAT(CONVERT_TZ(update_time, @@session.time_zone, '+00:00'), '%Y-%m-%d-%H.%i.%s.%f')"
							+ " FROM information_schema.tables WHERE table_schema = ? ORDER BY 1", creator))
					{
						sb.append(pad(r[0], 64, ' ')).append(r[1]).append(pad("", 5, ' ')).append(pad(r[2], 26, ' '))
								.append(r[3] == null ? pad("", 26, '\0') : pad(r[3], 26, ' '));
					}
					break;
				case 0x06:	// columns: see MariaDB_GetList_TableStructure
					for (String[] r : list(c, "SELECT c.ordinal_position, c.column_name, c.data_type, c.character_maximum_length, c.numeric_precision,"
							+ " c.numeric_scale, c.is_nullable, c.character_set_name, coalesce(k.ordinal_position, 0), c.column_default"
							+ " FROM information_schema.columns c LEFT JOIN information_schema.key_column_usage k ON k.table_schema = c.table_schema"
							+ " AND k.table_name = c.table_name AND k.column_name = c.column_name AND k.constraint_name = 'PRIMARY'"
							+ " WHERE c.table_schema = ? AND c.table_name = ? ORDER BY c.ordinal_position", creator, table))
					{
						int[] t = sqlType(r[2], num(r[3]), num(r[4]), num(r[5]), true);
						boolean lob = t[0] == 404 || t[0] == 408;	// length split: low 16 bits in size, the rest in decimals
						String cs = r[7] == null ? "" : r[7].toLowerCase();
						int ccsid = cs.startsWith("utf8") ? 1208 : cs.equals("latin1") ? 1252 : cs.equals("ascii") ? 367 : 0;
						String def = (r[9] == null || r[9].equals("NULL")) ? "" : r[9];	// MariaDB shows "no default" as NULL
						sb.append(String.format("%05d%s%s%s%05d%05d%05d%05d%05d%05d", num(r[0]), pad(r[1], 64, ' '), r[6].equals("YES") ? "Y" : "N",
								pad("", 12, ' '), t[0], lob ? t[1] & 0xFFFF : t[1], lob ? t[1] >>> 16 : t[2], ccsid, num(r[8]), def.length())).append(def);
					}
					break;
				default:	// 0x08 run SQL: row limit, "01200", the statement
					run(c, a.substring(Math.min(a.length(), pos + 10)), num(fixed(a, pos, 5)));
					break;
			}
		}
		return Request.ok(sb.toString());
	}
}
