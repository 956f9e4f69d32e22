package org.fenrelia;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class AgentItems {
	/**
	 * The environment is read once when the object is created.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	ArrayList<RepoAgent> Agents;

	private void agentShowTableData(TreeItem itemAgent) {
		Properties TableInfo = (Properties) itemAgent.getData();
		RepoAgent Agent = (RepoAgent)TableInfo.get("Agent");
		String Database = TableInfo.getProperty("Database");

		String TableName = "";
		String Cells[][] = null;

		// The dialog is built before the fetch, so the handler only has to open it.
		MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
		messagebox.setText(Dashboard.ProductName);
		messagebox.setMessage(currEnv.Lang.GetText("Preparing the result requires too much memory for the JAVA VM"));

		currEnv.mainShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
		try {
			// A null Database throws NullPointerException here; an unknown name leaves Cells null,
			// so nothing is shown.
			switch (Database) {
				case "ODBC":
					TableName = itemAgent.getText();
					Cells = currEnv.Agent.getAgentODBCTableData(TableInfo.getProperty("ODBCDSN"), TableName, currEnv.MaxPreviewRecords, Agent.m_szAgentName);
					break;
				case "JDBC":
					// Without a catalog, schema "S" and table "T" give "S.T"; with catalog "C"
					// they give "C.S.T".
					TableName = TableInfo.getProperty("Catalog", "").isEmpty()
						? TableInfo.getProperty("Schema")+"."+TableInfo.getProperty("Table")
						: TableInfo.getProperty("Catalog")+"."+TableInfo.getProperty("Schema")+"."+TableInfo.getProperty("Table");
					Cells = currEnv.Agent.getAgentJDBCTableData(TableInfo.getProperty("JDBCDSN"), TableName, currEnv.MaxPreviewRecords, Agent.m_szAgentName, TableInfo.getProperty("IdentifierQuote", "\""));
					break;
				case "DB2":
					TableName = TableInfo.getProperty("Creator")+"."+TableInfo.getProperty("Table");
					// A platform starting with 'z' must be at least three characters long for the
					// second test.
					if (Agent.m_szPlatform.charAt(0) == 'z' && Agent.m_szPlatform.charAt(2) == 'V') {
						// DB2 on z/VSE
						Cells = currEnv.Agent.getAgentDB2VSETableData(TableInfo.getProperty("SourceName"), TableInfo.getProperty("Creator"), TableInfo.getProperty("Table"), currEnv.MaxPreviewRecords, Agent.m_szAgentName, TableInfo.getProperty("Username"), TableInfo.getProperty("Pwd"));
					} else {
						// DB2 on other platforms
						Cells = currEnv.Agent.getAgentDB2TableData(TableInfo.getProperty("ConnectionString"), TableInfo.getProperty("Creator"), TableInfo.getProperty("Table"), currEnv.MaxPreviewRecords, Agent.m_szAgentName, TableInfo.getProperty("Username"), TableInfo.getProperty("Pwd"));
					}
					break;
				case "ORACLE":
					TableName = TableInfo.getProperty("Creator")+"."+TableInfo.getProperty("Table");
					Cells = currEnv.Agent.getAgentOracleTableData(TableInfo.getProperty("ConnectionString"), TableInfo.getProperty("Creator"), TableInfo.getProperty("Table"), currEnv.MaxPreviewRecords, Agent.m_szAgentName);
					break;
				case "MYSQL":
					TableName = TableInfo.getProperty("Schema")+"."+TableInfo.getProperty("Table");
					Cells = currEnv.Agent.getAgentMySQLTableData(TableInfo.getProperty("ConnectionString"), TableInfo.getProperty("Schema"), TableInfo.getProperty("Table"), currEnv.MaxPreviewRecords, Agent.m_szAgentName);
					break;
				case "MARIADB":
					TableName = TableInfo.getProperty("Schema")+"."+TableInfo.getProperty("Table");
					Cells = currEnv.Agent.getAgentMariaDBTableData(TableInfo.getProperty("ConnectionString"), TableInfo.getProperty("Schema"), TableInfo.getProperty("Table"), currEnv.MaxPreviewRecords, Agent.m_szAgentName);
					break;
				case "MSSQL":
					TableName = TableInfo.getProperty("Schema")+"."+TableInfo.getProperty("Table");
					Cells = currEnv.Agent.getAgentMSSQLTableData(TableInfo.getProperty("ConnectionString"), TableInfo.getProperty("Schema"), TableInfo.getProperty("Table"), currEnv.MaxPreviewRecords, Agent.m_szAgentName);
					break;
				case "IDMSSQL":
					TableName = TableInfo.getProperty("Schema")+"."+TableInfo.getProperty("Table");
					Cells = currEnv.Agent.getAgentIdmsSqlTableData(TableInfo.getProperty("ConnectionString"), TableInfo.getProperty("Schema"), TableInfo.getProperty("Table"), currEnv.MaxPreviewRecords, Agent.m_szAgentName, TableInfo.getProperty("Username", ""), TableInfo.getProperty("Pwd", ""));
					break;
				case "INFORMIX":
					TableName = TableInfo.getProperty("Owner")+"."+TableInfo.getProperty("Table");
					Cells = currEnv.Agent.getAgentInformixTableData(TableInfo.getProperty("ConnectionString"), TableInfo.getProperty("Owner"), TableInfo.getProperty("Table"), currEnv.MaxPreviewRecords, Agent.m_szAgentName);
					break;
				case "EXASOL":
					TableName = TableInfo.getProperty("Schema")+"."+TableInfo.getProperty("Table");
					Cells = currEnv.Agent.getAgentExasolTableData(TableInfo.getProperty("ConnectionString"), TableInfo.getProperty("Schema"), TableInfo.getProperty("Table"), currEnv.MaxPreviewRecords, Agent.m_szAgentName);
					break;
				case "POSTGRESQL":
					TableName = TableInfo.getProperty("Schema")+"."+TableInfo.getProperty("Table");
					Cells = currEnv.Agent.getAgentPostgreSQLTableData(TableInfo.getProperty("ConnectionString"), TableInfo.getProperty("Schema"), TableInfo.getProperty("Table"), currEnv.MaxPreviewRecords, Agent.m_szAgentName);
					break;
				case "TERADATA":
					TableName = TableInfo.getProperty("Schema")+"."+TableInfo.getProperty("Table");
					Cells = currEnv.Agent.getAgentTeraDataTableData(TableInfo.getProperty("ConnectionString"), TableInfo.getProperty("Schema"), TableInfo.getProperty("Table"), currEnv.MaxPreviewRecords, Agent.m_szAgentName);
					break;
			}
		} catch (OutOfMemoryError e) {
			currEnv.mainShell.setCursor(null);
			messagebox.open();
			return;
		}
		currEnv.mainShell.setCursor(null);

		// Row 0 holds the column names; a null result, no rows or no columns leave the current
		// page unchanged.
		if (Cells != null && Cells.length > 0 && Cells[0].length > 0) {
			RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.NONE, 1);
			// The header is the source name joined to the table name, for example "SRC.S.T".
			rightSide.MakeHeader(TableInfo.getProperty("SourceName")+"."+TableName);
			Table table = rightSide.MakeTable(SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL, Cells[0]);
			table.setLinesVisible (true);

			// The first row holds the column names
			if (Cells.length == 1) {
				// With only the header row, one empty row of the same width is added so the
				// columns still show.
				rightSide.MakeTableItem(table, 0, new String[Cells[0].length]);
			} else {
				for (int i = 1; i < Cells.length; i++) {
					rightSide.MakeTableItem(table, 0, Cells[i]);
				}
			}
			rightSide.sizeTable(table, 800);

			// Replace the current page
			currEnv.mainRightSide = new RightSide(rightSide, itemAgent);
			currEnv.mainRightSide.setHelpKey();
		}
	}

	public boolean checkAgentNetworkFor(String AgentName) {
		ArrayList<RepoAgent> repoAgents = RepoAgent.get(currEnv.GroupId, AgentName, TimeStamp.getNowUTC(), true);
		// Check for communication errors
		if(repoAgents==null) { return false; }

		// An agent that is already registered needs no network check.
		if (repoAgents.size() > 0) return true;

		String szAgentAddress = currEnv.szAgentIP;
		try {
			// The loopback name is replaced only when the connection is local; if lookup fails the
			// address stays as entered.
			if (currEnv.Agent.fIsLocalHost && (szAgentAddress.equalsIgnoreCase("localhost") || szAgentAddress.equalsIgnoreCase("127.0.0.1"))) {
				szAgentAddress = InetAddress.getLocalHost().getHostAddress();
			}
		} catch (UnknownHostException e) {}

		// The agent is one of the connectors
		if (AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_BASE_CONNECTOR)) {
			String IPwPort = szAgentAddress.trim()+":"+currEnv.iAgentPort;
			RepoAgent Agent = new RepoAgent(currEnv.GroupId, AgentName, Dashboard.ValidFrom, Dashboard.ValidUntil, "", IPwPort, currEnv.agentInfoProp.getProperty("HOST_OPSYS"), "N", "", "Y", "", "");
			RepoAgent.change(null, Agent, false, true);
			return true;
		}

		String CertDefName = "";
		if (currEnv.fAgentSSLConnect) {
			CertDefName = currEnv.Agent.getCertDefName();
		}
		// "NOUSER" and "NOPWD" stand for an empty user and password.
		if (addNewAgent(szAgentAddress, ""+currEnv.iAgentPort, currEnv.szUsername.equals("NOUSER") ? "" : currEnv.szUsername, currEnv.szPwd.equals("NOPWD") ? "" : currEnv.szPwd, "", currEnv.fAgentSSLConnect ? "true" : "false", CertDefName).charAt(0) == '0') {
			return true;
		}
		return false;
	}

	/** Returns "0" followed by the new agent's name on success, "-1" otherwise.
	*/
	private String addNewAgent(String IP, String Port, String Username, String Password, String Description, String SSL, String CertDef) {
		String IPwPort = IP.trim();
		try {
			if (IPwPort.equalsIgnoreCase("localhost") || IPwPort.equalsIgnoreCase("127.0.0.1")) {
				IPwPort = InetAddress.getLocalHost().getHostAddress();
			}
		} catch (UnknownHostException e) {}
		IPwPort += (IP.contains(":") ? ".." : ":");
		IPwPort = IPwPort+Port;

		// Any value other than "false", ignoring case, turns SSL on.
		if (SSL.equalsIgnoreCase("false")) {
			SSL = "N";
		} else {
			SSL = "Y";
		}

		Properties AgentCoreInfo = currEnv.Agent.checkForAgent(IP, Port, SSL, CertDef);

		if (AgentCoreInfo == null || !AgentCoreInfo.getProperty("ERROR","").isEmpty()) {
			MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
			messagebox.setText(Dashboard.ProductName);
			String szText = currEnv.Lang.GetText("An Error occurred trying to connect to the new manager. Please ensure that the entered Data is correct and the manager you want to add is activated");
			if (AgentCoreInfo != null) {
				szText += "\n\n"+AgentCoreInfo.getProperty("RC", "")+" "+AgentCoreInfo.getProperty("ERROR", "");
			}

			messagebox.setMessage(szText);
			messagebox.open();
			return "-1";
		}

		// A missing VERSION counts as 0, so it is rejected too.
		if (AgentCommunication.parseInt(AgentCoreInfo.getProperty("VERSION", "0")) < 7) {
			MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
			messagebox.setText(Dashboard.ProductName);
			messagebox.setMessage(currEnv.Lang.GetText("Bad agent version"));
			messagebox.open();
			return "-1";
		}

		// A missing SYSID gives "(none)"; "A/B/C" keeps everything after the first slash, giving
		// "B/C".
		String hisSysid = AgentCoreInfo.getProperty("SYSID", "(none)");
		if (hisSysid.contains("/")) {
			hisSysid = hisSysid.substring(hisSysid.indexOf("/")+1);
		}

		ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, "", "", "");
		// Check for communication errors
		if(Agents==null) { return "-1"; }

		RepoAgent LocalAgent = null;
		// A name already in the network stops the whole add, even after the local agent was found.
		for (int i = 0; i < Agents.size(); i++) {
			if (Agents.get(i).m_szAgentName.equals(hisSysid)) {
				MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
				messagebox.setText(Dashboard.ProductName);
				messagebox.setMessage(currEnv.Lang.GetText("The agent %s is already part of the agent network.", hisSysid));
				messagebox.open();
				return "-1";
			} else if (Agents.get(i).m_szAgentName.equals(currEnv.Agent.AgentName)) {
				LocalAgent = Agents.get(i);
			}
		}

		// Store the new agent definition
		RepoAgent Agent = new RepoAgent(currEnv.GroupId, hisSysid, Dashboard.ValidFrom, Dashboard.ValidUntil, Description, IPwPort, AgentCoreInfo.getProperty("PLATFORM"), SSL, CertDef, "Y", Username, Password);
		// The record is stored before the introduction so the agent exists in the repository; if
		// the introduction fails, the record is removed again.
		if (RepoAgent.change(null, Agent, false, true).m_nRc == 0) {
			// The reply must have at least eight characters or substring throws; only "00000000"
			// counts as success.
			String rc = currEnv.Agent.introduceAgent(IP, Port, Username, Agent.m_szPassword == null ? "" : Agent.m_szPassword, hisSysid, SSL, CertDef).substring(0, 8);
			if (!rc.startsWith("00000000")) {
				RepoAgent.change(Agent, null, false, true);
				return "-1";
			} else {
				// Introduce the local agent to the new agent
				if (LocalAgent != null) {
					// The result of this reverse introduction is ignored; the new agent stays
					// registered either way.
					currEnv.Agent.introduceAgent(LocalAgent.m_szIPAddress, "", LocalAgent.m_szUserid, LocalAgent.m_szPassword, LocalAgent.m_szAgentName, RepoAccess.stringToChar1(LocalAgent.m_szSSLConnect), LocalAgent.m_szCertDef, hisSysid);
				}
			}

			// Refresh the Dashboard
			if (currEnv.mainLeftSide != null && currEnv.mainLeftSide.itemAgents != null && currEnv.mainLeftSide.itemAgents.getExpanded()) {
				buildAgentItems(currEnv.mainLeftSide.itemAgents);
			}
			checkConnectedAgentRepositories();
			// The leading "0" marks success; checkAgentNetworkFor tests only the first character.
			return "0"+hisSysid;
		}
		return "-1";
	}

	/** Returns an empty string on success, otherwise an error text.
	*/
	public static String addNewAgent(String IP, String Port, String Username, String Password, String Description, String SSL, String CertDef, AgentCommunication currAgent, Environment env, StringBuilder AgentNameRetrieved) {
		String IPwPort = IP.trim();
		try {
			if (IPwPort.equalsIgnoreCase("localhost") || IPwPort.equalsIgnoreCase("127.0.0.1")) {
				IPwPort = InetAddress.getLocalHost().getHostAddress();
			}
		} catch (UnknownHostException e) {}
		IPwPort += (IP.contains(":") ? ".." : ":");
		IPwPort = IPwPort+Port;

		Properties AgentCoreInfo = currAgent.checkForAgentRESTApi(currAgent.AgentName, IP, Port, SSL, CertDef);

		// No reply from the agent
		if (AgentCoreInfo == null) {
			String text = "Error: Agent crashed";
			return text;
		}

		String Error = AgentCoreInfo.getProperty("ERROR");
		if (!Error.equals("")) {
			String text = env.Lang.GetText("An Error occurred trying to connect to the new agent. Please ensure that the entered data is correct and the agent you want to add is activated");
			text += "\n"+env.Lang.GetText("Error message received:");
			text += "\n"+Error;
			return text;
		}

		if (AgentCommunication.parseInt(AgentCoreInfo.getProperty("VERSION", "0")) < 7) {
			String text = AgentCoreInfo.getProperty("VERSION", "0") + env.Lang.GetText("Error: Bad agent version");
			return text;
		}

		String hisSysid = AgentCoreInfo.getProperty("SYSID", "(none)");
		if (hisSysid.contains("/")) {
			hisSysid = hisSysid.substring(hisSysid.indexOf("/")+1);
		}
		// The name is appended before the remaining checks, so the caller gets it even when a
		// later step fails.
		AgentNameRetrieved.append(hisSysid);

		// This looks up group "DEFAULT", not the environment's group, and the new record is stored
		// in that group too.
		ArrayList<RepoAgent> Agents = RepoAgent.get("DEFAULT", "", "", "");
		// Check for communication errors
		if(Agents==null) {
			return "Error retrieving agents";
		}

		RepoAgent LocalAgent = null;
		for (int i = 0; i < Agents.size(); i++) {
			if (Agents.get(i).m_szAgentName.equals(hisSysid)) {
				String text = env.Lang.GetText("The agent %s is already part of the agent network.", hisSysid);
				return text;
			} else if (Agents.get(i).m_szAgentName.equals(currAgent.AgentName)) {
				LocalAgent = Agents.get(i);
			}
		}

		// The password is checked against the new agent's name before anything is stored; a
		// non-null result is the error text.
		String pwdProblem = AgentCommunication.checkPwd(Password, hisSysid);
		if (pwdProblem != null) {
			return pwdProblem;
		}

		// Store the new agent definition
		RepoAgent Agent = new RepoAgent("DEFAULT", hisSysid, Dashboard.ValidFrom, Dashboard.ValidUntil, Description, IPwPort, AgentCoreInfo.getProperty("PLATFORM"), SSL, CertDef, "Y", Username, Password);
		if (RepoAgent.change(null, Agent, false, true).m_nRc == 0) {
			// The reply must have at least eight characters or substring throws; only "00000000"
			// counts as success.
			String rc = currAgent.introduceAgent(IP, Port, Username, Agent.m_szPassword == null ? "" : Agent.m_szPassword, hisSysid, SSL, CertDef).substring(0, 8);
			if (!rc.startsWith("00000000")) {
				RepoAgent.change(Agent, null, false, true);
				return "Error introducing the new agent to the agent network";
			} else {
				// Introduce the local agent to the new agent
				if (LocalAgent != null) {
					currAgent.introduceAgent(LocalAgent.m_szIPAddress, "", LocalAgent.m_szUserid, LocalAgent.m_szPassword, LocalAgent.m_szAgentName, RepoAccess.stringToChar1(LocalAgent.m_szSSLConnect), LocalAgent.m_szCertDef, hisSysid);
				}
			}
			return "";
		}
		return "Unknown error";
	}

}
