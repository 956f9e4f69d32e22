/*
 * STAND-IN for the agent's own state: scripts, active processes and their history, job events,
 * system checks, collectors, connector services, SSL certificate definitions, users, groups, profiles
 * and access rights. Each kind of record is kept in a file below the workDir setting (Config/<kind>.properties),
 * so that what the dashboard writes it reads back. Job events are also written to the repository's
 * Events table, where the dashboard reads them.
 *
 * The stand-in cannot run the agent's script language (nor REXX, nor a connector): a started script
 * is recorded with its parameters as running, with no counters, until it is stopped or cancelled,
 * which moves it to the history; a scheduled job is recorded and never started; a connector service
 * counts the data it gets; a collector keeps its definition and zero counters; a system check is kept
 * and never performed.
 *
 * A started process ($PROC) also gets its row in the repository's ProcessList table, running until it is
 * stopped or cancelled, where the dashboard's process list reads it.
 *
 * Requests and replies use AgentCommunication's wire encoding of Properties (propertiesToText,
 * propertiesArrayToText); the request arguments are named as AgentCommunication sends them. The LDAP
 * settings and the security agent go in the fixed-width fields that InternalSecurity reads and writes.
 */
package standin.agent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fenrelia.AgentCommunication;

class StateHandlers
{
	private static final String ZERO_TST = "0000-00-00-00.00.00.000000";
	/** The end time of a running process in the ProcessList table. */
	private static final String RUNNING_TST = "9999-99-99-99.99.99.999999";
	// The security settings as InternalSecurity asks for them (AgentCommunication has no constants for them)
	private static final int CP_LDAP_GET = 0x1042, CP_LDAP_SET = 0x1044, CP_SECURITY_AGENT_GET = 0x1048, CP_SECURITY_AGENT_SET = 0x104A;
	/** A result code the process list reads as "process not running on the agent (anymore)". */
	private static final String RC_NOT_RUNNING = "0501000A";
	private static final List<String> LEVELS = Arrays.asList("NONE", "READ", "UPDATE", "CONTROL");

	static void register(AgentServer server)
	{
		registerScripts(server);
		registerJobsAndChecks(server);
		registerCollectors(server);
		registerSecurity(server);
		registerSecuritySettings(server);
		registerCertificateDefinitions(server);
	}

	private static void registerScripts(AgentServer server)
	{
		on(server, AgentCommunication.CP_SCRIPT_START, (st, q) -> {
			TreeMap<String, Properties> active = st.load("active");
			String szPid = Long.toString(st.next("pid", 1));
			String szStart = now(true);
			String szName = scriptName(q.getProperty("SCRIPT"), q.getProperty("PARMS"));
			active.put(szPid, rec("SCRIPT-NAME", szName, "SCRIPT-PID", szPid,
					"SCRIPT", q.getProperty("SCRIPT"), "PARMS", q.getProperty("PARMS"), "ENTRY-TYPE", "R", "AGENT", st.agent,
					"TIMESTAMP-OF-START", szStart, "TIMESTAMP-OF-FOLLOWING-STATISTICS", szStart, "LAST_PROCESS_TST", ZERO_TST,
					"DATA_RECS_INPUT", "0", "DATA_RECS_OUTPUT", "0", "TRACE", "",
					"ACTION-DESCRIPTION", "Recorded by the stand-in agent, which cannot run scripts"));
			st.save("active", active);
			if (q.getProperty("SCRIPT").equalsIgnoreCase("$PROC"))
				processList(server, "INSERT INTO <SCHEMA>ProcessList (AgentName, GroupId, ProcessName, StartTime, EndTime, ProcessPartStart, LastUpdated, "
						+ "LastProcessTst, ProcessPid, ProcessTyp, RemoteAgentName, RemoteProcessName, RemoteProcessPid, OPSysReturnCode, ProcessReturnCode, "
						+ "ReturnMessage, ProtocolFileFlag, ControlRecsInput, DataBlocksInput, DataRecsInput, ControlRecsOutput, DataBlocksOutput, "
						+ "DataRecsOutput, LUWCount, LUWMaxConcurrent, LUWUncommittedCount, BUBCInsertCount, BUBCDeleteCount, BUBCUpdateCount, "
						+ "BUBCUnchangedCount) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)",
						st.agent, parm(q.getProperty("PARMS"), "GROUP"), szName, szStart, RUNNING_TST, "", szStart, ZERO_TST, szPid, "D", "", "", "",
						"", Request.RC_OK, "");
			return Request.ok(szPid);
		});
		on(server, AgentCommunication.CP_SCRIPT_ACTIVE_LIST, (st, q) -> okRecords(gotten(st.load("active").values())));
		// History entries are gotten when the script ends (UTC, ENTRY-GOTTEN = END-TIME), in that order;
		// the list gives those gotten at or after its starting point, the clearing drops those up to it.
		on(server, AgentCommunication.CP_SCRIPT_HISTORY_LIST, (st, q) -> {
			List<Properties> list = new ArrayList<Properties>();
			for (Properties p : st.load("history").values())
			{
				if (p.getProperty("ENTRY-GOTTEN").compareTo(q.getProperty("START")) >= 0)
					list.add(p);
			}
			return okRecords(list);
		});
		on(server, AgentCommunication.CP_SCRIPT_CLEAR_HISTORY, (st, q) -> {
			TreeMap<String, Properties> history = st.load("history");
			history.values().removeIf(p -> p.getProperty("ENTRY-GOTTEN").compareTo(q.getProperty("TST")) <= 0);
			st.save("history", history);
			return Request.ok("");
		});
		on(server, AgentCommunication.CP_SCRIPT_DATA, (st, q) -> answerRunning(st, q, p -> Request.ok(text(gotten(p)))));
		on(server, AgentCommunication.CP_PROCESS_REFRESH, (st, q) -> answerRunning(st, q, p -> Request.ok(text(gotten(p)))));
		on(server, AgentCommunication.CP_SCRIPT_STOP, (st, q) -> end(server, st, q, "00000004", "Stopped: " + q.getProperty("DESCRIPTION")));
		on(server, AgentCommunication.CP_SCRIPT_CANCEL, (st, q) -> end(server, st, q, "AB000000", "Cancelled"));
		// A recorded script processes nothing: no live counters, phase times, object statistics or
		// buffers, and it writes no protocol files.
		for (int nCodepoint : new int[] { AgentCommunication.CP_PROCESS_INFLIGHT_DATA, AgentCommunication.CP_PROCESS_PERFORMANCE_DATA,
				AgentCommunication.CP_PROCESS_OBJECT_STATISTICS, AgentCommunication.CP_PROCESS_FLUSH_METADATA, AgentCommunication.CP_PROCESS_FLUSH_FILES })
		{
			on(server, nCodepoint, (st, q) -> answerRunning(st, q, p -> Request.ok("")));
		}
		on(server, AgentCommunication.CP_PROCESS_PROTOCOL_FILES, (st, q) -> Request.ok(""));
		on(server, AgentCommunication.CP_PROCESS_GET_TRACE, (st, q) -> answerRunning(st, q, p -> Request.ok(p.getProperty("TRACE"))));
		on(server, AgentCommunication.CP_PROCESS_SET_TRACE, (st, q) -> {
			TreeMap<String, Properties> active = st.load("active");
			Properties p = running(active, q);
			if (p == null)
				return notRunning(q);
			p.setProperty("TRACE", q.getProperty("TRACE"));
			st.save("active", active);
			return Request.ok("");
		});
		on(server, AgentCommunication.CP_REXX_SYNTAX, (st, q) -> Request.error(AgentCommunication.RC_NO_SUCH_SYSTEM, "This agent has no such system: REXX"));
	}

	private static void registerJobsAndChecks(AgentServer server)
	{
		// Job events are kept as schedules and as rows of the repository's Events table.
		on(server, AgentCommunication.CP_JOB_SCHEDULE, (st, q) -> {
			String szId = String.format("%016X", st.next("event", System.currentTimeMillis() * 1000));
			String szParms = q.getProperty("PARMS");
			String szStart = q.getProperty("STARTDATE");
			events(server, "INSERT INTO <SCHEMA>events (GroupId, AgentName, JobName, UniqueId, FirstStart, NextStart, LastStart, LastEnd, LastRC, "
					+ "Restart, StarterAgent, StarterName, StarterPID, Parms) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					parm(szParms, "GROUP"), st.agent, parm(szParms, "JOB"), szId, szStart, szStart, ZERO_TST, ZERO_TST, "0", "", "", "", "", szParms);
			TreeMap<String, Properties> schedules = st.load("schedules");
			schedules.put(szId, q);
			st.save("schedules", schedules);
			return Request.ok(szId);
		});
		on(server, AgentCommunication.CP_JOB_UNSCHEDULE, (st, q) -> {
			String szId = q.getProperty("ID");
			TreeMap<String, Properties> schedules = st.load("schedules");
			if (schedules.remove(szId) == null)
				return error("Job event " + szId + " is not scheduled on this agent");
			st.save("schedules", schedules);
			events(server, "UPDATE <SCHEMA>events SET NextStart = ? WHERE UniqueId = ?", ZERO_TST, szId);
			return Request.ok("");
		});
		on(server, AgentCommunication.CP_JOB_DELETE_EVENT, (st, q) -> {
			String szId = q.getProperty("ID");
			TreeMap<String, Properties> schedules = st.load("schedules");
			if (schedules.remove(szId) != null)
				st.save("schedules", schedules);
			if (events(server, "DELETE FROM <SCHEMA>events WHERE UniqueId = ?", szId) == 0)
				return error("There is no job event " + szId);
			return Request.ok("");
		});

		// System checks: the checking agent keeps the checks it is told about.
		on(server, AgentCommunication.CP_SYSTEM_CHECK_ADD, (st, q) -> {
			TreeMap<String, Properties> checks = st.load("systemchecks");
			checks.putIfAbsent(q.getProperty("CHECKID"), rec("CHECKDATA", ""));
			st.save("systemchecks", checks);
			return Request.ok("");
		});
		// An update of a check it was never told about (added in another session) is taken as its definition.
		on(server, AgentCommunication.CP_SYSTEM_CHECK_UPDATE, (st, q) -> {
			TreeMap<String, Properties> checks = st.load("systemchecks");
			checks.put(q.getProperty("CHECKID"), rec("CHECKDATA", q.getProperty("CHECKDATA")));
			st.save("systemchecks", checks);
			return Request.ok("");
		});
		on(server, AgentCommunication.CP_SYSTEM_CHECK_DELETE, (st, q) -> change(st, "systemchecks", q.getProperty("CHECKID"), true,
				checks -> checks.remove(q.getProperty("CHECKID"))));
	}

	private static void registerCollectors(AgentServer server)
	{
		on(server, AgentCommunication.CP_COLLECTOR_LIST, (st, q) -> okRecords(names(st.load("collectors").keySet())));
		on(server, AgentCommunication.CP_COLLECTOR_DEFINITION, (st, q) -> {
			Properties def = st.load("collectors").get(q.getProperty("COLLECTOR"));
			return def == null ? error("There is no collector " + q.getProperty("COLLECTOR")) : Request.ok(text(def));
		});
		on(server, AgentCommunication.CP_COLLECTOR_ADD_DEFINITION, (st, q) -> change(st, "collectors", q.getProperty("COLLECTOR"), false,
				defs -> defs.put(q.getProperty("COLLECTOR"), without(q, "COLLECTOR"))));
		on(server, AgentCommunication.CP_COLLECTOR_CHANGE_DEFINITION, (st, q) -> change(st, "collectors", q.getProperty("COLLECTOR"), true,
				defs -> defs.put(q.getProperty("COLLECTOR"), without(q, "COLLECTOR"))));
		on(server, AgentCommunication.CP_COLLECTOR_DELETE_DEFINITION, (st, q) -> change(st, "collectors", q.getProperty("COLLECTOR"), true,
				defs -> defs.remove(q.getProperty("COLLECTOR"))));
		on(server, AgentCommunication.CP_COLLECTOR_ALLOCATED_INFO, (st, q) -> {
			Properties info = st.load("allocated").get(q.getProperty("COLLECTOR"));
			return Request.ok(info == null ? "" : text(info));
		});
		on(server, AgentCommunication.CP_COLLECTOR_ALLOCATE, (st, q) -> {
			String szName = q.getProperty("COLLECTOR");
			Properties def = st.load("collectors").get(szName);
			if (def == null)
				return error("There is no collector " + szName);
			return change(st, "allocated", szName, false, allocated -> {
				Properties info = rec("Name", szName, "CollectedRecordCount", "0", "EmmitedRecordCount", "0", "ProcessedBytesSoFar", "0");
				info.putAll(def);
				allocated.put(szName, info);
			});
		});
		on(server, AgentCommunication.CP_COLLECTOR_FREE, (st, q) -> {
			TreeMap<String, Properties> allocated = st.load("allocated");
			allocated.remove(q.getProperty("COLLECTOR"));
			st.save("allocated", allocated);
			return Request.ok("");
		});
		on(server, AgentCommunication.CP_COLLECTOR_CHANGE, (st, q) -> change(st, "allocated", q.getProperty("COLLECTOR"), true, allocated -> {
			Properties info = allocated.get(q.getProperty("COLLECTOR"));
			info.putAll(without(q, "COLLECTOR", "RESETCOUNTERS"));
			info.setProperty("Name", q.getProperty("COLLECTOR"));
			if (q.getProperty("RESETCOUNTERS").equals("Y"))
				info.putAll(rec("CollectedRecordCount", "0", "EmmitedRecordCount", "0", "ProcessedBytesSoFar", "0"));
		}));

		// Connector services count the data they get per data slot.
		on(server, AgentCommunication.CP_CONNECTOR_SERVICE_START, (st, q) -> {
			String szHandle = "CS" + st.next("service", 1);
			byte[] data = Base64.getDecoder().decode(q.getProperty("DATA"));
			String szDataLen = parm(q.getProperty("CALLPARMS"), "DATALEN");
			// The first part may be padded: DATALEN tells the real length of the data.
			long nLen = szDataLen.isEmpty() ? data.length : Math.min(data.length, Long.parseLong(szDataLen));
			TreeMap<String, Properties> services = st.load("connectorservices");
			services.put(szHandle, rec("PARMS", q.getProperty("CALLPARMS"), "DATALEN", szDataLen, "DATASLOT0", Long.toString(nLen)));
			st.save("connectorservices", services);
			return Request.ok(szHandle);
		});
		on(server, AgentCommunication.CP_CONNECTOR_SERVICE_ADD_DATA, (st, q) -> {
			String szHandle = q.getProperty("HANDLE").trim().split("\\s+")[0];
			String szSlot = parm(q.getProperty("HANDLE"), "DATASLOT");
			String szKey = "DATASLOT" + (szSlot.isEmpty() ? "0" : szSlot);
			int nLen = Base64.getDecoder().decode(q.getProperty("DATA")).length;
			return change(st, "connectorservices", szHandle, true, services -> {
				Properties service = services.get(szHandle);
				service.setProperty(szKey, Long.toString(Long.parseLong(service.getProperty(szKey, "0")) + nLen));
			});
		});
		on(server, AgentCommunication.CP_CONNECTOR_SERVICE_QUERY, (st, q) -> {
			String szHandle = q.getProperty("HANDLE");
			Properties service = st.load("connectorservices").get(szHandle);
			return service == null ? error("There is no connector service " + szHandle) : Request.ok(received(szHandle, service));
		});
		on(server, AgentCommunication.CP_CONNECTOR_SERVICE_STOP, (st, q) -> {
			String szHandle = q.getProperty("HANDLE");
			TreeMap<String, Properties> services = st.load("connectorservices");
			Properties service = services.remove(szHandle);
			if (service == null)
				return error("There is no connector service " + szHandle);
			st.save("connectorservices", services);
			return Request.ok(received(szHandle, service) + "; stopped");
		});
	}

	private static void registerSecurity(AgentServer server)
	{
		on(server, AgentCommunication.CP_UA_USERS, (st, q) -> okRecords(names(st.load("users").keySet())));
		on(server, AgentCommunication.CP_UA_GROUPS, (st, q) -> okRecords(names(st.load("groups").keySet())));
		on(server, AgentCommunication.CP_UA_PROFILES, (st, q) -> okRecords(names(st.load("profiles").keySet())));
		on(server, AgentCommunication.CP_UA_USER_INFO, (st, q) -> {
			String szUser = q.getProperty("USER");
			Properties user = st.load("users").get(szUser);
			if (user == null)
				return error("There is no user " + szUser);
			List<Properties> rows = new ArrayList<Properties>();
			rows.add(rec("USERID", szUser, "PWDEXPIREPERIOD", user.getProperty("PWDEXPIREPERIOD"), "PWDEXPIRED", user.getProperty("PWDEXPIRED"),
					"USERREVOKED", user.getProperty("USERREVOKED"), "UPDATETIMESTAMP", user.getProperty("UPDATETIMESTAMP")));
			for (Properties m : st.load("members").values())
			{
				if (m.getProperty("USER").equals(szUser))
					rows.add(rec("CONNECTEDGROUPS", m.getProperty("GROUP")));
			}
			rows.get(0).setProperty("NUMBEROFGROUPS", Integer.toString(rows.size() - 1));
			return okRecords(withAccess(st, rows, "U", szUser));
		});
		on(server, AgentCommunication.CP_UA_GROUP_INFO, (st, q) -> {
			String szGroup = q.getProperty("GROUP");
			Properties group = st.load("groups").get(szGroup);
			if (group == null)
				return error("There is no group " + szGroup);
			List<Properties> rows = new ArrayList<Properties>();
			rows.add(group);
			for (Properties m : st.load("members").values())
			{
				if (m.getProperty("GROUP").equals(szGroup))
					rows.add(rec("CONNECTEDUSERS", m.getProperty("USER")));
			}
			group.setProperty("NUMBEROFUSERS", Integer.toString(rows.size() - 1));
			return okRecords(withAccess(st, rows, "G", szGroup));
		});
		on(server, AgentCommunication.CP_UA_PROFILE_INFO, (st, q) -> {
			String szProfile = q.getProperty("PROFILE");
			Properties profile = st.load("profiles").get(szProfile);
			if (profile == null)
				return error("There is no profile " + szProfile);
			List<Properties> rows = new ArrayList<Properties>();
			rows.add(profile);
			for (Properties a : st.load("access").values())
			{
				if (a.getProperty("PROFILE").equals(szProfile))
					rows.add(rec("USERGROUPNAME", a.getProperty("NAME"), "USERGROUP", a.getProperty("TYPE").equals("G") ? "GROUP" : "USER",
							"USERGROUPACCESS", a.getProperty("ACCESS")));
			}
			return okRecords(rows);
		});

		on(server, AgentCommunication.CP_UA_CREATE_USER, (st, q) -> change(st, "users", q.getProperty("USER"), false, users -> users.put(q.getProperty("USER"),
				rec("PWD", q.getProperty("PWD"), "PWDEXPIREPERIOD", q.getProperty("DAYS"), "PWDEXPIRED", "N", "USERREVOKED", "N", "UPDATETIMESTAMP", now(true)))));
		on(server, AgentCommunication.CP_UA_EDIT_USER, (st, q) -> change(st, "users", q.getProperty("USER"), true, users -> {
			Properties user = users.get(q.getProperty("USER"));
			// An empty password keeps the one there is.
			if (!q.getProperty("PWD").isEmpty())
				user.setProperty("PWD", q.getProperty("PWD"));
			user.putAll(rec("PWDEXPIREPERIOD", q.getProperty("DAYS"), "PWDEXPIRED", q.getProperty("PWDEXPIRED"), "USERREVOKED", q.getProperty("REVOKED"),
					"UPDATETIMESTAMP", now(true)));
		}));
		on(server, AgentCommunication.CP_UA_DELETE_USER, (st, q) -> remove(st, "users", q.getProperty("USER"), "USER", "U"));
		on(server, AgentCommunication.CP_UA_CREATE_GROUP, (st, q) -> change(st, "groups", q.getProperty("GROUP"), false,
				groups -> groups.put(q.getProperty("GROUP"), rec("GROUP", q.getProperty("GROUP"), "REVOKED", "N", "UPDATETIMESTAMP", now(true)))));
		on(server, AgentCommunication.CP_UA_EDIT_GROUP, (st, q) -> change(st, "groups", q.getProperty("GROUP"), true,
				groups -> groups.get(q.getProperty("GROUP")).putAll(rec("REVOKED", q.getProperty("REVOKED"), "UPDATETIMESTAMP", now(true)))));
		on(server, AgentCommunication.CP_UA_DELETE_GROUP, (st, q) -> remove(st, "groups", q.getProperty("GROUP"), "GROUP", "G"));
		on(server, AgentCommunication.CP_UA_CREATE_PROFILE, (st, q) -> change(st, "profiles", q.getProperty("PROFILE"), false,
				profiles -> profiles.put(q.getProperty("PROFILE"), rec("PROFILENAME", q.getProperty("PROFILE"), "UNIVERSAL", q.getProperty("UNIVERSAL"),
						"PROFILEREVOKED", "N", "UPDATETIMESTAMP", now(true)))));
		on(server, AgentCommunication.CP_UA_EDIT_PROFILE, (st, q) -> change(st, "profiles", q.getProperty("PROFILE"), true,
				profiles -> profiles.get(q.getProperty("PROFILE")).putAll(rec("UNIVERSAL", q.getProperty("UNIVERSAL"), "PROFILEREVOKED", q.getProperty("REVOKED"),
						"UPDATETIMESTAMP", now(true)))));
		on(server, AgentCommunication.CP_UA_DELETE_PROFILE, (st, q) -> remove(st, "profiles", q.getProperty("PROFILE"), "PROFILE", null));

		on(server, AgentCommunication.CP_UA_ADD_USER_TO_GROUP, (st, q) -> {
			String szUser = q.getProperty("USER");
			String szGroup = q.getProperty("GROUP");
			if (!st.load("users").containsKey(szUser) || !st.load("groups").containsKey(szGroup))
				return error("There is no user " + szUser + " or no group " + szGroup);
			return change(st, "members", szGroup + "\t" + szUser, false, members -> members.put(szGroup + "\t" + szUser, rec("GROUP", szGroup, "USER", szUser)));
		});
		on(server, AgentCommunication.CP_UA_REMOVE_USER_FROM_GROUP, (st, q) -> change(st, "members", q.getProperty("GROUP") + "\t" + q.getProperty("USER"), true,
				members -> members.remove(q.getProperty("GROUP") + "\t" + q.getProperty("USER"))));
		// Adding an access that is there changes its level.
		on(server, AgentCommunication.CP_UA_ADD_ACCESS, (st, q) -> {
			String szProfile = q.getProperty("PROFILE");
			String szType = q.getProperty("TYPE");
			String szName = q.getProperty("NAME");
			if (!st.load("profiles").containsKey(szProfile) || !st.load(szType.equals("G") ? "groups" : "users").containsKey(szName)
					|| !LEVELS.contains(q.getProperty("ACCESS")))
				return error("There is no profile " + szProfile + ", no " + (szType.equals("G") ? "group " : "user ") + szName + " or no access " + q.getProperty("ACCESS"));
			TreeMap<String, Properties> access = st.load("access");
			access.put(szProfile + "\t" + szType + "\t" + szName, without(q));
			st.save("access", access);
			return Request.ok("");
		});
		on(server, AgentCommunication.CP_UA_REMOVE_ACCESS, (st, q) -> {
			String szKey = q.getProperty("PROFILE") + "\t" + q.getProperty("TYPE") + "\t" + q.getProperty("NAME");
			return change(st, "access", szKey, true, access -> access.remove(szKey));
		});
		// Granted when the user is not revoked and the highest of the profile's universal access, the
		// user's own and that of each active group he is in reaches the access asked for.
		on(server, AgentCommunication.CP_UA_CHECK_ACCESS, (st, q) -> {
			String szUser = q.getProperty("USER");
			String szProfile = q.getProperty("PROFILE");
			Properties user = st.load("users").get(szUser);
			Properties profile = st.load("profiles").get(szProfile);
			if (user == null || profile == null)
				return error("There is no user " + szUser + " or no profile " + szProfile);
			int nLevel = LEVELS.indexOf(profile.getProperty("UNIVERSAL"));
			TreeMap<String, Properties> groups = st.load("groups");
			TreeMap<String, Properties> access = st.load("access");
			List<String> holders = new ArrayList<String>();
			holders.add("U\t" + szUser);
			for (Properties m : st.load("members").values())
			{
				if (m.getProperty("USER").equals(szUser) && groups.get(m.getProperty("GROUP")).getProperty("REVOKED").equals("N"))
					holders.add("G\t" + m.getProperty("GROUP"));
			}
			for (String szHolder : holders)
			{
				Properties a = access.get(szProfile + "\t" + szHolder);
				if (a != null)
					nLevel = Math.max(nLevel, LEVELS.indexOf(a.getProperty("ACCESS")));
			}
			int nAsked = LEVELS.indexOf(q.getProperty("ACCESS"));
			if (user.getProperty("USERREVOKED").equals("N") && nAsked > 0 && nLevel >= nAsked)
				return Request.ok("");
			return error("User " + szUser + " has no " + q.getProperty("ACCESS") + " access to profile " + szProfile);
		});
	}

	/**
	 * LDAP settings: user 64, password 64, server:port 80 and base DN 250 characters, then the filter (its length in 5
	 * digits before it; the request has 00000 there). The security agent: 80 characters.
	 */
	private static void registerSecuritySettings(AgentServer server)
	{
		on(server, CP_LDAP_GET, (st, q) -> {
			Properties ldap = st.load("security").getOrDefault("LDAP", new Properties());
			String szFilter = ldap.getProperty("FILTER", "");
			return Request.ok(String.format("%-64s%-64s%-80s%-250s%05d%s", ldap.getProperty("USERNAME", ""), ldap.getProperty("PASSWORD", ""),
					ldap.getProperty("SERVERPORT", ""), ldap.getProperty("BASEDN", ""), szFilter.length(), szFilter));
		});
		on(server, CP_LDAP_SET, (st, q) -> {
			TreeMap<String, Properties> security = st.load("security");
			security.put("LDAP", rec("USERNAME", fixed(st.args, 0, 64), "PASSWORD", fixed(st.args, 64, 128), "SERVERPORT", fixed(st.args, 128, 208),
					"BASEDN", fixed(st.args, 208, 458), "FILTER", fixed(st.args, 463, st.args.length())));
			st.save("security", security);
			return Request.ok("");
		});
		on(server, CP_SECURITY_AGENT_GET, (st, q) -> Request.ok(String.format("%-80s",
				st.load("security").getOrDefault("AGENT", new Properties()).getProperty("NAME", ""))));
		on(server, CP_SECURITY_AGENT_SET, (st, q) -> {
			TreeMap<String, Properties> security = st.load("security");
			security.put("AGENT", rec("NAME", fixed(st.args, 0, 80)));
			st.save("security", security);
			return Request.ok("");
		});
	}

	/** SSL certificate definitions: the list is one name a line; get and delete name the definition, write sends it with its NAME. */
	private static void registerCertificateDefinitions(AgentServer server)
	{
		on(server, AgentCommunication.CP_SSLCERT_LIST, (st, q) -> Request.ok(String.join("\n", st.load("certdefs").keySet())));
		on(server, AgentCommunication.CP_SSLCERT_GET, (st, q) -> {
			Properties def = st.load("certdefs").get(st.args);
			return def == null ? error("There is no SSL certificate definition " + st.args) : Request.ok(text(def));
		});
		on(server, AgentCommunication.CP_SSLCERT_WRITE, (st, q) -> {
			TreeMap<String, Properties> defs = st.load("certdefs");
			defs.put(q.getProperty("NAME"), q);
			st.save("certdefs", defs);
			return Request.ok("");
		});
		on(server, AgentCommunication.CP_SSLCERT_DELETE, (st, q) -> change(st, "certdefs", st.args, true, defs -> defs.remove(st.args)));
	}

	// ----- handler frame -----

	private interface Action
	{
		List<String> run(State st, Properties q) throws Exception;
	}

	private interface Edit
	{
		void apply(TreeMap<String, Properties> records) throws Exception;
	}

	private interface Answer
	{
		List<String> of(Properties running) throws Exception;
	}

	/** Registers an action on the request's arguments; one request at a time reads and changes the state. */
	private static void on(AgentServer server, int nCodepoint, Action action)
	{
		server.register(nCodepoint, req -> {
			synchronized (StateHandlers.class)
			{
				return action.run(new State(server, req), AgentCommunication.textToProperties(req.args));
			}
		});
	}

	/** Applies an edit to the records of one kind when the key exists (fMustExist) or does not; else an error. */
	private static List<String> change(State st, String szKind, String szKey, boolean fMustExist, Edit edit) throws Exception
	{
		TreeMap<String, Properties> records = st.load(szKind);
		if (records.containsKey(szKey) != fMustExist)
			return error(szKind + ": " + szKey.replace('\t', ' ') + (fMustExist ? " does not exist" : " exists already"));
		edit.apply(records);
		st.save(szKind, records);
		return Request.ok("");
	}

	/** The records of the agent: one file per kind in workDir/Config (a folder the dashboard's file manager protects), each key mapped to a record's text. */
	private static class State
	{
		final String agent;
		final String args;
		final File dir;

		State(AgentServer server, Request req)
		{
			agent = server.settings.getProperty("systemId");
			args = req.args;
			dir = new File(server.settings.getProperty("workDir"), "Config");
		}

		TreeMap<String, Properties> load(String szKind) throws IOException
		{
			TreeMap<String, Properties> records = new TreeMap<String, Properties>();
			File file = new File(dir, szKind + ".properties");
			if (file.exists())
			{
				Properties p = new Properties();
				try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))
				{
					p.load(r);
				}
				for (String szKey : p.stringPropertyNames())
					records.put(szKey, AgentCommunication.textToProperties(p.getProperty(szKey)));
			}
			return records;
		}

		void save(String szKind, Map<String, Properties> records) throws IOException
		{
			dir.mkdirs();
			Properties p = new Properties();
			for (Map.Entry<String, Properties> e : records.entrySet())
				p.setProperty(e.getKey(), text(e.getValue()));
			try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, szKind + ".properties")), StandardCharsets.UTF_8))
			{
				p.store(w, null);
			}
		}

		/** The next number of a counter, at least nFloor. */
		long next(String szCounter, long nFloor) throws IOException
		{
			TreeMap<String, Properties> counters = load("counters");
			Properties last = counters.get(szCounter);
			long n = Math.max(nFloor, last == null ? 0 : Long.parseLong(last.getProperty("LAST")) + 1);
			counters.put(szCounter, rec("LAST", Long.toString(n)));
			save("counters", counters);
			return n;
		}
	}

	// ----- scripts -----

	/** The name a started script shows: the process of $PROC, the connector of $CONN, else the script itself. */
	private static String scriptName(String szScript, String szParms)
	{
		String szName = parm(szParms, szScript.equalsIgnoreCase("$PROC") ? "PROCESS" : szScript.equalsIgnoreCase("$CONN") ? "CONNECTOR" : "");
		return szName.isEmpty() ? szScript : szName;
	}

	/** The running script of the request's NAME and PID, or null. */
	private static Properties running(TreeMap<String, Properties> active, Properties q)
	{
		Properties p = active.get(q.getProperty("PID"));
		return p != null && p.getProperty("SCRIPT-NAME").equals(q.getProperty("NAME")) ? p : null;
	}

	private static List<String> answerRunning(State st, Properties q, Answer answer) throws Exception
	{
		Properties p = running(st.load("active"), q);
		return p == null ? notRunning(q) : answer.of(p);
	}

	private static List<String> notRunning(Properties q)
	{
		return Request.error(RC_NOT_RUNNING, "Process " + q.getProperty("NAME") + " (" + q.getProperty("PID") + ") is not running on this agent");
	}

	/**
	 * Moves a running script to the history with the operating system's return code and the last activity; a
	 * process's ProcessList row ends with them.
	 */
	private static List<String> end(AgentServer server, State st, Properties q, String szOpsysRc, String szActivity) throws Exception
	{
		TreeMap<String, Properties> active = st.load("active");
		Properties p = running(active, q);
		if (p == null)
			return notRunning(q);
		active.remove(q.getProperty("PID"));
		String szEnd = now(true);
		p.putAll(rec("ENTRY-TYPE", "H", "END-TIME", szEnd, "ENTRY-GOTTEN", szEnd, "OPSYS-RETURNCODE", szOpsysRc, "SCRIPT-RETURNCODE", "0",
				"RETURN-MESSAGE", "", "ACTION-DESCRIPTION", szActivity));
		TreeMap<String, Properties> history = st.load("history");
		history.put(szEnd + " " + q.getProperty("PID"), p);
		st.save("history", history);
		st.save("active", active);
		if (p.getProperty("SCRIPT").equalsIgnoreCase("$PROC"))
			processList(server, "UPDATE <SCHEMA>ProcessList SET EndTime = ?, LastUpdated = ?, OPSysReturnCode = ?, ProcessReturnCode = ?, ReturnMessage = ?"
					+ " WHERE AgentName = ? AND ProcessName = ? AND StartTime = ?", szEnd, szEnd, szOpsysRc, Request.RC_OK, szActivity, st.agent,
					p.getProperty("SCRIPT-NAME"), p.getProperty("TIMESTAMP-OF-START"));
		return Request.ok("");
	}

	/** A running script's record as it is gotten now (local time, as the dashboard measures the duration up to it). */
	private static Properties gotten(Properties p)
	{
		p.setProperty("ENTRY-GOTTEN", now(false));
		return p;
	}

	private static Collection<Properties> gotten(Collection<Properties> records)
	{
		for (Properties p : records)
			gotten(p);
		return records;
	}

	/** Inserts, changes or deletes rows of a table of the repository (Events, ProcessList); returns the row count. */
	private static int events(AgentServer server, String szSql, String... values) throws SQLException
	{
		try (Connection c = RepositoryDatabase.connect(server.settings, "repository");
				PreparedStatement ps = c.prepareStatement(szSql.replace("<SCHEMA>", RepositoryDatabase.schema(server.settings, "repository") + ".")))
		{
			for (int i = 0; i < values.length; i++)
				ps.setString(i + 1, values[i]);
			return ps.executeUpdate();
		}
	}

	/** Writes a process's row of the repository's ProcessList table; a repository without the table (not initialised) keeps none. */
	private static void processList(AgentServer server, String szSql, String... values)
	{
		try
		{
			events(server, szSql, values);
		}
		catch (SQLException e)
		{
			server.log("ProcessList not written: " + e.getMessage());
		}
	}

	private static String received(String szHandle, Properties service)
	{
		StringBuilder sb = new StringBuilder("Connector service " + szHandle + " received");
		for (String szKey : new TreeSet<String>(service.stringPropertyNames()))
		{
			if (szKey.startsWith("DATASLOT"))
				sb.append(' ').append(service.getProperty(szKey)).append(" bytes in data slot ").append(szKey.substring(8)).append(';');
		}
		return sb.append(" DATALEN=").append(service.getProperty("DATALEN")).toString();
	}

	// ----- users, groups, profiles -----

	private static List<Properties> names(Collection<String> names)
	{
		List<Properties> list = new ArrayList<Properties>();
		for (String szName : names)
			list.add(rec("NAME", szName));
		return list;
	}

	/** Adds a row per profile the user (U) or group (G) has access to. */
	private static List<Properties> withAccess(State st, List<Properties> rows, String szType, String szName) throws IOException
	{
		for (Properties a : st.load("access").values())
		{
			if (a.getProperty("TYPE").equals(szType) && a.getProperty("NAME").equals(szName))
				rows.add(rec("PROFILENAME", a.getProperty("PROFILE"), "ACCESSTOPROFILE", a.getProperty("ACCESS")));
		}
		return rows;
	}

	/**
	 * Deletes a user, group or profile with the memberships that name it (by szMemberKey USER or
	 * GROUP) and its access rights (those of type szType, or all those on a profile when szType is null).
	 */
	private static List<String> remove(State st, String szKind, String szName, String szMemberKey, String szType) throws Exception
	{
		List<String> reply = change(st, szKind, szName, true, records -> records.remove(szName));
		TreeMap<String, Properties> members = st.load("members");
		members.values().removeIf(m -> szName.equals(m.getProperty(szMemberKey)));
		st.save("members", members);
		TreeMap<String, Properties> access = st.load("access");
		access.values().removeIf(a -> szType == null ? a.getProperty("PROFILE").equals(szName) : a.getProperty("TYPE").equals(szType) && a.getProperty("NAME").equals(szName));
		st.save("access", access);
		return reply;
	}

	// ----- replies and values -----

	private static List<String> error(String szText)
	{
		return Request.error(Request.RC_ERROR, szText);
	}

	private static String text(Properties p)
	{
		return AgentCommunication.propertiesToText(p);
	}

	private static List<String> okRecords(Collection<Properties> records)
	{
		return Request.ok(AgentCommunication.propertiesArrayToText(records.toArray(new Properties[0])));
	}

	private static Properties rec(String... keysAndValues)
	{
		Properties p = new Properties();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
			p.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		return p;
	}

	/** A copy of the request's arguments without the given keys. */
	private static Properties without(Properties q, String... keys)
	{
		Properties p = new Properties();
		p.putAll(q);
		for (String szKey : keys)
			p.remove(szKey);
		return p;
	}

	/** Characters nFrom to nTo of a fixed-width request without their blank padding; "" past its end. */
	private static String fixed(String szArgs, int nFrom, int nTo)
	{
		return szArgs.substring(Math.min(nFrom, szArgs.length()), Math.min(nTo, szArgs.length())).trim();
	}

	/** KEY="value" or KEY=value in a parameter list; "" when it is missing. */
	private static String parm(String szParms, String szKey)
	{
		Matcher m = Pattern.compile("(?:^|\\s)" + Pattern.quote(szKey) + "=(?:\"([^\"]*)\"|(\\S*))").matcher(szParms);
		return !m.find() ? "" : m.group(1) != null ? m.group(1) : m.group(2);
	}

	/** Now as yyyy-MM-dd-HH.mm.ss.ffffff, in UTC or in local time. */
	private static String now(boolean fUtc)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS000");
		if (fUtc)
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date());
	}
}
