/*
 * Serves a browser entry point that shows one data-source form, either to create a new data source
 * or to edit an existing one, and turns URL startup parameters into a prefilled connection
 * definition. createContents builds an Environment and retries the agent connection until a plain
 * or SSL socket exists. It then reads the Action and Name parameters and renders one of three
 * views inside a scrolling container. prepareConnectionData reads Type, Agent, Connect and
 * database parameters, picks a repository agent when none was given, and merges type-specific keys
 * into the Connect string; isAgentConnected backs that agent choice.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.application.AbstractEntryPoint;
import org.eclipse.rap.rwt.client.service.StartupParameters;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

/**
 * The class has no fields, so all per-session state lives in the Environment that createContents
 * builds.
 */
public class EntryPointDataSource extends AbstractEntryPoint {

	/**
	 * Runs once per entry into this page. The order is fixed: connect the agent, query repository
	 * and license data, and only then build widgets, because the views below rely on a live agent.
	 */
	protected void createContents(Composite parent) {
		Dashboard.WriteTrace("EntryPointDataSource");
		
		// A fresh Environment is made for this parent composite. The two flags set next turn off
		// the logon screen and mark the session as running in this embedded mode.
		Environment currEnv = BasicApplication.prepareNewEnvironment(parent, 1);		
		currEnv.fShowLogon = false;
		currEnv.fInExpose = true;
		
		// One AgentCommunication object is created before the loop and reused by every retry, so
		// connectAgent is called repeatedly on the same instance.
		currEnv.Agent = new AgentCommunication(currEnv);
				
		// The only exit from this loop is the break below, taken once either socket is non-null.
		// Each failure shows an error box with just a Retry button and then tries again, so the
		// page cannot go on without a connection.
		while (true) {			
			currEnv.Agent.connectAgent();
			if (currEnv.Agent != null && (currEnv.Agent.agentSocket != null || currEnv.Agent.agentSSLSocket != null)) break;

			MessageBox messageBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.RETRY);			
			messageBox.setText(Dashboard.ProductName);

			String szMessage = Dashboard.mainEnv.Lang.GetText("Connection failed", currEnv.szAgentIP, currEnv.iAgentPort);
			// Any text left in szLastMessage by the failed attempt is appended under a heading, so
			// the user sees the agent-side reason as well as the address and port.
			if (currEnv.szLastMessage != null && !currEnv.szLastMessage.isEmpty())
				szMessage += "\n\n\n"+Dashboard.mainEnv.Lang.GetText("Error message received:")+"\n\n"+currEnv.szLastMessage;
			messageBox.setMessage(szMessage);

			messageBox.open();
		}
		
		// Set after the connection succeeds, so the connect loop above does not see this value.
		currEnv.Agent.fIsLocalHost = false;
		
		// Both calls use the internal credentials from AgentCommunication rather than a logged-on
		// user, because the logon screen is switched off for this entry point.
		currEnv.Agent.getRepositoryVersion(AgentCommunication.internalUser(), AgentCommunication.internalPwd());
		currEnv.Agent.collectLicenseInfo(AgentCommunication.internalUser(), AgentCommunication.internalPwd());

		// Action selects create versus edit, compared ignoring case against "new". Name is the
		// data source to show or the name to prefill.
		String Action = BasicApplication.getParameterValue("Action");
		String DataSourceName = BasicApplication.getParameterValue("Name");
						
		// The RightSide must exist before MakeCanvas is called on it below, and the
		// new-data-source view later receives the same instance.
		currEnv.mainRightSide = new RightSide();
		
		// The scroller expands to fill both directions, and its minimum height is kept in step
		// with the content by the resize listener further down.
		ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
	    scrolledComposite.setExpandVertical(true);
	    scrolledComposite.setExpandHorizontal(true);
	    scrolledComposite.setLayout(new FillLayout());
	    
		// Centres the 700-pixel-wide column with a 20-pixel indent on the top and left. widthHint
		// matches the width passed to MakeCanvas.
		GridData gd = new GridData(SWT.CENTER, SWT.NONE, true, true);
		gd.widthHint = 700;
		gd.verticalIndent = 20;
		gd.horizontalIndent = 20;
		scrolledComposite.setLayoutData(gd);

		// The content canvas uses a three-column grid; the headers made below span all three
		// columns.
		Composite container = currEnv.mainRightSide.MakeCanvas(scrolledComposite, 0, new GridLayout(3, false), 700);
	    scrolledComposite.setContent(container);
	 
	    container.addListener(SWT.Resize, new Listener() {
	        public void handleEvent(Event e) {
	          // On every resize the scroller's minimum height becomes the content's preferred
	          // height plus 10 pixels. When the window is shorter than that, the vertical
	          // scrollbar appears instead of the form being squeezed.
	          scrolledComposite.setMinHeight(container.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y + 10);
	        }
	    });

		// Three cases: with no name and no "new" action there is nothing to show, so only an error
		// header is drawn; "new" is accepted with or without a name; any other action with a name
		// opens the existing data source.
		if (DataSourceName.isEmpty() && !Action.equalsIgnoreCase("new"))
			currEnv.mainRightSide.MakeHeader(container, currEnv.Lang.GetText("Data source name not given"), 3);
		else if (Action.equalsIgnoreCase("new")) {
			// rightView is pointed at the container only in the create path, before
			// newDataSourceView builds into it.
			currEnv.mainRightSide.rightView = container;
			// false means the output-target-only handling in prepareConnectionData is skipped: no
			// registerasreplayer key for POSTGRESQL, and no changes at all for JDBC.
			Properties ConnectionData = prepareConnectionData(false);
			
			// The given script is handed to the action listener setup. For a new data source the
			// message reports type DATASOURCE_ADD to the parent window; the edit branch sends
			// DATASOURCE_EDIT instead.
			BasicApplication.setupActionListener(currEnv, "window.parent.postMessage( { message: 'Added', type: 'DATASOURCE_ADD' } , \"=origin=\");");
			// Type, Agent and Connect come from the derived connection data, so an agent chosen by
			// prepareConnectionData appears prefilled. The empty string is passed as the last
			// argument.
			new DataSourceItems().newDataSourceView(currEnv.mainRightSide, container, null, DataSourceName, ConnectionData.getProperty("Type", ""), ConnectionData.getProperty("Agent", ""), ConnectionData.getProperty("Connect", ""), "");
		} else {
			BasicApplication.setupActionListener(currEnv, "window.parent.postMessage( { message: 'Edited', type: 'DATASOURCE_EDIT' } , \"=origin=\");");
			String szMessage = "Data Source %s does not exist";
			// showDataSource reports false when the name is not found, and then the message is
			// shown with the name as argument for its %s placeholder.
			if (!new DataSourceItems().showDataSource(container, DataSourceName))
				currEnv.mainRightSide.MakeHeader(container, currEnv.Lang.GetText(szMessage, DataSourceName), 3);
		}
		
		BasicApplication.checkBackgroundImageSize();
	}
	
	/**
	 * Returns a Properties object with keys Type, Agent and Connect. Agent keeps the caller's
	 * value when one was given; otherwise it is chosen from repository agents. Connect starts from
	 * the given value and gets type-specific keys merged in through setValueParm with ";" as
	 * separator.
	 */
	public static Properties prepareConnectionData(boolean fForOutputTarget) {
		Environment currEnv = Dashboard.getEnvironment();
		
		// The startup parameters are read from the current RWT client once and reused for every
		// lookup below.
		StartupParameters parms = RWT.getClient().getService(StartupParameters.class);
		String Type = BasicApplication.getParameterValue(parms, "Type");

		Properties ConnectionData = new Properties();		
		ConnectionData.setProperty("Type", Type);
		ConnectionData.setProperty("Agent", BasicApplication.getParameterValue(parms, "Agent"));
		ConnectionData.setProperty("Connect", BasicApplication.getParameterValue(parms, "Connect"));
		
		String DatabaseName = BasicApplication.getParameterValue(parms, "DatabaseName");
		// Without a DatabaseName there is nothing to derive, so the three values are returned
		// exactly as given. BIGDATA is the exception, because its Brokers and Topic parameters can
		// fill Connect without a database name.
		if (DatabaseName.isEmpty() && !Type.equalsIgnoreCase("BIGDATA")) return ConnectionData;
		
		String DatabaseSubType = BasicApplication.getParameterValue(parms, "DatabaseSubType");
		String DatabaseHost = BasicApplication.getParameterValue(parms, "DatabaseHost");
		String DatabasePort = BasicApplication.getParameterValue(parms, "DatabasePort");
		
		// Repository agents for DEFAULT are loaded once. A null result is replaced by an empty
		// list so the loops below run zero times instead of failing.
		ArrayList<RepoAgent> repoAgents = RepoAgent.get("DEFAULT", "", null, null, true);
		if (repoAgents == null) repoAgents = new ArrayList<RepoAgent>();

		// These five start as freshly constructed placeholders. Throughout the method an empty
		// m_szAgentName is treated as "none chosen", so a type that falls back to a placeholder
		// sets Agent to that empty name.
		RepoAgent AgentWithAddress = new RepoAgent();		
		RepoAgent ConnectedZOSAgent = new RepoAgent();
		RepoAgent AnyZOSAgent = new RepoAgent();

		RepoAgent ConnectedLUWAgent = new RepoAgent();
		RepoAgent AnyLUWAgent = new RepoAgent();
		
		// Agents are classified only when DatabaseHost is given. With no host, all five candidates
		// remain placeholders, and agent choice below yields their empty names.
		if (!DatabaseHost.isEmpty()) {
			String szDatabaseHost = AgentCommunication.getHostAddress(DatabaseHost);
			
			for (RepoAgent Agent : repoAgents) {
				if (!DatabaseHost.isEmpty()) {
					// The agent's stored address is split into host and port, and the same
					// getHostAddress helper is applied to both sides, so the database host and the
					// agent host are compared in the same form.
					String szHostAddress = AgentCommunication.getHostAddress(AgentCommunication.getIpAddress(Agent.m_szIPAddress));
					int iHostPort = AgentCommunication.parseInt(AgentCommunication.getIpPort(Agent.m_szIPAddress));
					// A host match is enough when DatabasePort is empty; otherwise the ports must
					// also match as integers. If several agents match, the last one in the list
					// wins.
					if (szDatabaseHost.equalsIgnoreCase(szHostAddress) && (DatabasePort.isEmpty() || iHostPort == AgentCommunication.parseInt(DatabasePort))) AgentWithAddress = Agent;
				}
				
				// Platforms starting with "z" count as z/OS, and every other platform counts as
				// LUW. The Any* candidate ends as the last agent of its kind, while the Connected*
				// candidate is the first one that isAgentConnected accepts.
				if (Agent.m_szPlatform.startsWith("z")) {
					AnyZOSAgent = Agent;
					if (ConnectedZOSAgent.m_szAgentName.isEmpty() && isAgentConnected(currEnv, Agent.m_szAgentName)) ConnectedZOSAgent = Agent;
				} else {
					AnyLUWAgent = Agent;
					if (ConnectedLUWAgent.m_szAgentName.isEmpty() && isAgentConnected(currEnv, Agent.m_szAgentName)) ConnectedLUWAgent = Agent;
				}
			}
					
			// When no agent of a kind is connected, the last seen agent of that kind is used
			// instead. Example: z agents A (offline) and B (offline) give ConnectedZOSAgent = B.
			if (ConnectedZOSAgent.m_szAgentName.isEmpty()) ConnectedZOSAgent = AnyZOSAgent;
			if (ConnectedLUWAgent.m_szAgentName.isEmpty()) ConnectedLUWAgent = AnyLUWAgent;
		}
		
		String connectionString = ConnectionData.getProperty("Connect", "");
		
		String givenAgent = ConnectionData.getProperty("Agent", "");
		
		// Type is matched exactly as written in the case labels. Any other value, including a
		// differently cased one, reaches default and leaves Connect unchanged.
		switch (Type) {
		case "ADABAS":
			if (givenAgent.isEmpty()) {			
				// With no subtype given, an address-matched agent on a z platform implies the z/OS
				// variant, which then steers agent choice away from the LUW fallback.
				if (DatabaseSubType.isEmpty() && !AgentWithAddress.m_szAgentName.isEmpty() && AgentWithAddress.m_szPlatform.startsWith("z")) DatabaseSubType = "ADABAS z/OS";
				
				// Priority order: the address-matched agent, then the connected LUW agent if the
				// subtype mentions LUW, otherwise the connected z/OS agent.
				if (!AgentWithAddress.m_szAgentName.isEmpty()) ConnectionData.setProperty("Agent", AgentWithAddress.m_szAgentName);
				else if (DatabaseSubType.contains("LUW")) ConnectionData.setProperty("Agent", ConnectedLUWAgent.m_szAgentName);					
				else if (givenAgent.isEmpty()) ConnectionData.setProperty("Agent", ConnectedZOSAgent.m_szAgentName);
			}
			
			// DBNR is set from DatabaseName whether or not an agent was given.
			connectionString = AgentCommunication.setValueParm(connectionString, "DBNR", DatabaseName, ";");
			break;
			
		case "IDMS":
			connectionString = AgentCommunication.setValueParm(connectionString, "DBNAME", DatabaseName, ";");
			// Typical fallback pattern for mainframe types: use the agent whose address matched
			// the database host, else the connected (or last seen) z/OS agent.
			if (givenAgent.isEmpty()) ConnectionData.setProperty("Agent", (!AgentWithAddress.m_szAgentName.isEmpty() ? AgentWithAddress.m_szAgentName : ConnectedZOSAgent.m_szAgentName));
			break;

		case "DB2":
			// Same subtype inference as ADABAS: an address-matched z-platform agent with no
			// subtype given makes this a DB2 z/OS request.
			if (DatabaseSubType.isEmpty() && !AgentWithAddress.m_szAgentName.isEmpty() && AgentWithAddress.m_szPlatform.startsWith("z")) DatabaseSubType = "DB2 z/OS";

			// Either spelling, "z/OS" or "zOS", selects the z/OS branch.
			if (DatabaseSubType.contains("z/OS") || DatabaseSubType.contains("zOS")) {			
				connectionString = AgentCommunication.setValueParm(connectionString, "SERVERCLASS", "M", ";");
				connectionString = AgentCommunication.setValueParm(connectionString, "DATABASE", DatabaseName, ";");
				
				// A four-character name, for example "DSN1", is handled as a subsystem name: the
				// SERVERCLASS value just set to "M" is overwritten with an empty value, and the
				// agent is looked up by subsystem. Longer or shorter names, for example
				// "SAMPLEDB", take the else branch.
				if (DatabaseName.length() == 4) {
					connectionString = AgentCommunication.setValueParm(connectionString, "SERVERCLASS", "", ";"); 
					if (givenAgent.isEmpty()) {
						ConnectionData.setProperty("Agent", AgentWithAddress.m_szAgentName); 
						if (AgentWithAddress.m_szAgentName.isEmpty()) {
							boolean fFound = false;			
							// Only runs when no agent matched the host. Each repository agent
							// whose platform starts with "z/OS" and whose database string contains
							// "F" or "R" has its DB2 subsystems listed, and a case-insensitive
							// match on DatabaseName selects that agent.
							for (RepoAgent Agent : repoAgents) {
								if (Agent.m_szPlatform.startsWith("z/OS")) {
									String dbs = currEnv.Agent.getAgentDatabases(Agent.m_szAgentName, true);
									if (dbs.contains("F") || dbs.contains("R")) {
										String[] DBnames = currEnv.Agent.getAgentDB2Subsystems(Agent.m_szAgentName, true);
										for (String dbname : DBnames) {
											if (DatabaseName.equalsIgnoreCase(dbname)) {
												ConnectionData.setProperty("Agent", Agent.m_szAgentName); 
												fFound = true;
												break;
											}
										}
									}									
								}
								// Runs after each agent is examined: until a subsystem match is
								// found, Agent is reset to the connected z/OS agent, so that
								// fallback holds if no agent matches.
								if (!fFound) ConnectionData.setProperty("Agent", ConnectedZOSAgent.m_szAgentName);
							}
						}
					}		
				} else {
					// Agent starts as the connected LUW agent. If that is empty, the first
					// repository agent with an "LUW" platform whose database string contains "I"
					// is used instead.
					if (givenAgent.isEmpty()) {
						ConnectionData.setProperty("Agent", ConnectedLUWAgent.m_szAgentName);
						if (ConnectedLUWAgent.m_szAgentName.isEmpty()) {
							for (RepoAgent Agent : repoAgents) {
								if (Agent.m_szPlatform.startsWith("LUW")) {
									String dbs = currEnv.Agent.getAgentDatabases(Agent.m_szAgentName, true);
									if (dbs.contains("I")) {
										ConnectionData.setProperty("Agent", Agent.m_szAgentName); 
										break;
									}
								}
							}
						}
					}		
				}
			} else if (DatabaseSubType.contains("VSE")) {			
				connectionString = AgentCommunication.setValueParm(connectionString, "DATABASE", DatabaseName, ";");
				if (givenAgent.isEmpty()) ConnectionData.setProperty("Agent", AgentWithAddress.m_szAgentName); 
			} else if (DatabaseSubType.contains("LUW")) {			
				connectionString = AgentCommunication.setValueParm(connectionString, "SERVERCLASS", "L", ";");
				connectionString = AgentCommunication.setValueParm(connectionString, "HOST", DatabaseName, ";");
				connectionString = AgentCommunication.setValueParm(connectionString, "DATABASE", DatabaseName, ";");
				if (givenAgent.isEmpty()) ConnectionData.setProperty("Agent", ConnectedLUWAgent.m_szAgentName); 
			} else if (DatabaseSubType.contains("iSeries")) {
				connectionString = AgentCommunication.setValueParm(connectionString, "SERVERCLASS", "I", ";"); 
				connectionString = AgentCommunication.setValueParm(connectionString, "HOST", DatabaseName, ";");
				connectionString = AgentCommunication.setValueParm(connectionString, "DATABASE", DatabaseName, ";");
				if (givenAgent.isEmpty()) ConnectionData.setProperty("Agent", ConnectedLUWAgent.m_szAgentName); 
			}
			break;
			
		case "DATACOM":
		case "DLI":
			// DATACOM and DLI change only the agent; Connect is kept as given.
			if (givenAgent.isEmpty()) ConnectionData.setProperty("Agent", (!AgentWithAddress.m_szAgentName.isEmpty() ? AgentWithAddress.m_szAgentName : ConnectedZOSAgent.m_szAgentName));
			break;
			
		case "ORACLE":
			if (!DatabasePort.isEmpty()) DatabasePort = ":" + DatabasePort;
			// Builds the DSN from host, optional port and name. Example: host "dbhost", port
			// "1521", name "ORCL" gives "//dbhost:1521/ORCL"; with no port it gives
			// "//dbhost/ORCL".
			connectionString = AgentCommunication.setValueParm(connectionString, "DSN", "//" + DatabaseHost + DatabasePort + "/" + DatabaseName, ";");
			// From here on, most types fall back to the connected LUW agent when no agent matched
			// the database host.
			if (givenAgent.isEmpty()) ConnectionData.setProperty("Agent", (!AgentWithAddress.m_szAgentName.isEmpty() ? AgentWithAddress.m_szAgentName : ConnectedLUWAgent.m_szAgentName));
			break;
			
		case "SNOWFLAKE":
			// The DatabaseHost parameter is stored as the JDBC URL value here, not as a host name.
			connectionString = AgentCommunication.setValueParm(connectionString, "SnowflakeJDBCURL", DatabaseHost, ";");
			connectionString = AgentCommunication.setValueParm(connectionString, "DatabaseName", DatabaseName, ";");
			if (givenAgent.isEmpty()) ConnectionData.setProperty("Agent", (!AgentWithAddress.m_szAgentName.isEmpty() ? AgentWithAddress.m_szAgentName : ConnectedLUWAgent.m_szAgentName));
			break;
			
		case "SPARKICEBERG":
			connectionString = AgentCommunication.setValueParm(connectionString, "Database", DatabaseName, ";");
			if (givenAgent.isEmpty()) ConnectionData.setProperty("Agent", (!AgentWithAddress.m_szAgentName.isEmpty() ? AgentWithAddress.m_szAgentName : ConnectedLUWAgent.m_szAgentName));
			break;
			
		case "MYSQL":
			// Example: host "db1" with port "3306" gives SERVER=db1:3306; with an empty port it
			// gives just SERVER=db1.
			if (DatabasePort.isEmpty()) connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost, ";");
			else connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost + ":" + DatabasePort, ";");
			if (givenAgent.isEmpty()) ConnectionData.setProperty("Agent", (!AgentWithAddress.m_szAgentName.isEmpty() ? AgentWithAddress.m_szAgentName : ConnectedLUWAgent.m_szAgentName));
			break;
			
		case "MARIADB":
			if (DatabasePort.isEmpty()) connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost, ";");
			else connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost + ":" + DatabasePort, ";");
			if (givenAgent.isEmpty()) ConnectionData.setProperty("Agent", (!AgentWithAddress.m_szAgentName.isEmpty() ? AgentWithAddress.m_szAgentName : ConnectedLUWAgent.m_szAgentName));
			break;
			
		case "MSSQL":
			// MSSQL joins host and port with a comma rather than a colon. Example: "db1" and
			// "1433" give SERVER=db1,1433.
			if (DatabasePort.isEmpty()) connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost, ";");
			else connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost + "," + DatabasePort, ";");
			connectionString = AgentCommunication.setValueParm(connectionString, "DATABASE", DatabaseName, ";");
			if (givenAgent.isEmpty()) ConnectionData.setProperty("Agent", (!AgentWithAddress.m_szAgentName.isEmpty() ? AgentWithAddress.m_szAgentName : ConnectedLUWAgent.m_szAgentName));
			break;
			
		case "POSTGRESQL":
			connectionString = AgentCommunication.setValueParm(connectionString, "host", DatabaseHost, ";");
			// The port is written even when empty; what setValueParm does with an empty value
			// depends on that method.
			connectionString = AgentCommunication.setValueParm(connectionString, "port", DatabasePort, ";");
			connectionString = AgentCommunication.setValueParm(connectionString, "dbname", DatabaseName, ";");
			if (givenAgent.isEmpty()) ConnectionData.setProperty("Agent", (!AgentWithAddress.m_szAgentName.isEmpty() ? AgentWithAddress.m_szAgentName : ConnectedLUWAgent.m_szAgentName));
			// Only for output targets: registerasreplayer is copied from the startup parameters,
			// defaulting to "N" when absent.
			if (fForOutputTarget) connectionString = AgentCommunication.setValueParm(connectionString, "registerasreplayer", BasicApplication.getParameterValue(parms, "registerasreplayer", "N"), ";");
			break;
			
		case "INFORMIX":
			connectionString = AgentCommunication.setValueParm(connectionString, "HOST", DatabaseHost, ";");
			connectionString = AgentCommunication.setValueParm(connectionString, "PORT", DatabasePort, ";");
			connectionString = AgentCommunication.setValueParm(connectionString, "DATABASE", DatabaseName, ";");
			if (givenAgent.isEmpty()) ConnectionData.setProperty("Agent", (!AgentWithAddress.m_szAgentName.isEmpty() ? AgentWithAddress.m_szAgentName : ConnectedLUWAgent.m_szAgentName));
			break;
			
		case "EXASOL":
			// EXASOL sets only SERVER and PORT; DatabaseName is not written to Connect.
			connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost, ";");
			connectionString = AgentCommunication.setValueParm(connectionString, "PORT", DatabasePort, ";");
			if (givenAgent.isEmpty()) ConnectionData.setProperty("Agent", (!AgentWithAddress.m_szAgentName.isEmpty() ? AgentWithAddress.m_szAgentName : ConnectedLUWAgent.m_szAgentName));
			break;
			
		case "MONGODB":
			connectionString = AgentCommunication.setValueParm(connectionString, "HOST", DatabaseHost, ";");
			// HOST is always written. SERVER is added only when a port exists, combining the two
			// as host:port, for example "mhost:27017".
			if (!DatabasePort.isEmpty()) connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost + ":" + DatabasePort, ";");
			connectionString = AgentCommunication.setValueParm(connectionString, "LDB", DatabaseName, ";");
			if (givenAgent.isEmpty()) ConnectionData.setProperty("Agent", (!AgentWithAddress.m_szAgentName.isEmpty() ? AgentWithAddress.m_szAgentName : ConnectedLUWAgent.m_szAgentName));
			break;
			
		case "ELASTICSEARCH":
			// The url value is host or host:port, used as given with no scheme added.
			if (DatabasePort.isEmpty()) connectionString = AgentCommunication.setValueParm(connectionString, "url", DatabaseHost, ";");
			else connectionString = AgentCommunication.setValueParm(connectionString, "url", DatabaseHost + ":" + DatabasePort, ";");
			if (givenAgent.isEmpty()) ConnectionData.setProperty("Agent", (!AgentWithAddress.m_szAgentName.isEmpty() ? AgentWithAddress.m_szAgentName : ConnectedLUWAgent.m_szAgentName));
			break;
			
		case "BIGDATA":
			String Brokers = BasicApplication.getParameterValue(parms, "Brokers");
			String Topic = BasicApplication.getParameterValue(parms, "Topic");
			
			// The Kafka keys are written only when Brokers or Topic is given, and then all four
			// are written together, including whichever of the two is empty.
			if (!Brokers.isEmpty() || !Topic.isEmpty()) {
				connectionString = AgentCommunication.setValueParm(connectionString, "Layer", "Kafka", ";");
				connectionString = AgentCommunication.setValueParm(connectionString, "Protocol", "JSON", ";");
				connectionString = AgentCommunication.setValueParm(connectionString, "Brokers", Brokers, ";");
				connectionString = AgentCommunication.setValueParm(connectionString, "Topic", Topic, ";");
			}

			if (givenAgent.isEmpty()) ConnectionData.setProperty("Agent", (!AgentWithAddress.m_szAgentName.isEmpty() ? AgentWithAddress.m_szAgentName : ConnectedLUWAgent.m_szAgentName));
			break;
			
		case "AZURE":
			// Known subtypes are matched ignoring case and mapped to a fixed MSA code, with their
			// own host and database keys. Any other subtype is stored under MSA as given.
			if (DatabaseSubType.equalsIgnoreCase("POSTGRESQL")) {
				connectionString = AgentCommunication.setValueParm(connectionString, "MSA", "AzureP", ";");
				connectionString = AgentCommunication.setValueParm(connectionString, "host", DatabaseHost, ";");
				connectionString = AgentCommunication.setValueParm(connectionString, "port", DatabasePort, ";");
				connectionString = AgentCommunication.setValueParm(connectionString, "dbname", DatabaseName, ";");
			} else if (DatabaseSubType.equalsIgnoreCase("MYSQL")) {
				connectionString = AgentCommunication.setValueParm(connectionString, "MSA", "AzureM", ";");
				if (DatabasePort.isEmpty()) connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost, ";");
				else connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost + ":" + DatabasePort, ";");
			} else if (DatabaseSubType.equalsIgnoreCase("MARIADB")) {
				connectionString = AgentCommunication.setValueParm(connectionString, "MSA", "AzureN", ";");
				if (DatabasePort.isEmpty()) connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost, ";");
				else connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost + ":" + DatabasePort, ";");
			} else if (DatabaseSubType.equalsIgnoreCase("MSSQL")) {
				connectionString = AgentCommunication.setValueParm(connectionString, "MSA", "AzureS", ";");
				if (DatabasePort.isEmpty()) connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost, ";");
				else connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost + "," + DatabasePort, ";");
				connectionString = AgentCommunication.setValueParm(connectionString, "DATABASE", DatabaseName, ";");
			} else if (DatabaseSubType.equalsIgnoreCase("Event Hub")) {
				connectionString = AgentCommunication.setValueParm(connectionString, "MSA", "AzureE", ";");
			} else if (DatabaseSubType.equalsIgnoreCase("Blob Storage")) {
				connectionString = AgentCommunication.setValueParm(connectionString, "MSA", "AzureR", ";");
			} else connectionString = AgentCommunication.setValueParm(connectionString, "MSA", DatabaseSubType, ";");
			if (givenAgent.isEmpty()) ConnectionData.setProperty("Agent", (!AgentWithAddress.m_szAgentName.isEmpty() ? AgentWithAddress.m_szAgentName : ConnectedLUWAgent.m_szAgentName));
			break;			
			
		case "AWS":
			// Same shape as AZURE, but the code goes under the AWS key. REDSHIFT uses Server, Port
			// and Database spelled in mixed case.
			if (DatabaseSubType.equalsIgnoreCase("POSTGRESQL")) {
				connectionString = AgentCommunication.setValueParm(connectionString, "AWS", "AuroraP", ";");
				connectionString = AgentCommunication.setValueParm(connectionString, "host", DatabaseHost, ";");
				connectionString = AgentCommunication.setValueParm(connectionString, "port", DatabasePort, ";");
				connectionString = AgentCommunication.setValueParm(connectionString, "dbname", DatabaseName, ";");
			} else if (DatabaseSubType.equalsIgnoreCase("MYSQL")) {
				connectionString = AgentCommunication.setValueParm(connectionString, "AWS", "AuroraM", ";");
				if (DatabasePort.isEmpty()) connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost, ";");
				else connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost + ":" + DatabasePort, ";");
			} else if (DatabaseSubType.equalsIgnoreCase("MARIADB")) {
				connectionString = AgentCommunication.setValueParm(connectionString, "AWS", "AuroraN", ";");
				if (DatabasePort.isEmpty()) connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost, ";");
				else connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost + ":" + DatabasePort, ";");
			} else if (DatabaseSubType.equalsIgnoreCase("REDSHIFT")) {
				connectionString = AgentCommunication.setValueParm(connectionString, "AWS", "Redshift", ";");
				connectionString = AgentCommunication.setValueParm(connectionString, "Server", DatabaseHost, ";");
				connectionString = AgentCommunication.setValueParm(connectionString, "Port", DatabasePort, ";");
				connectionString = AgentCommunication.setValueParm(connectionString, "Database", DatabaseName, ";");
			} else connectionString = AgentCommunication.setValueParm(connectionString, "AWS", DatabaseSubType, ";");
			if (givenAgent.isEmpty()) ConnectionData.setProperty("Agent", (!AgentWithAddress.m_szAgentName.isEmpty() ? AgentWithAddress.m_szAgentName : ConnectedLUWAgent.m_szAgentName));
			break;
			
		case "GCP":
			// Same shape again under the GCP key, with one-letter codes. Subtypes outside the list
			// are stored raw, so their spelling must match exactly what the agent expects.
			if (DatabaseSubType.equalsIgnoreCase("POSTGRESQL")) {
				connectionString = AgentCommunication.setValueParm(connectionString, "GCP", "P", ";");
				connectionString = AgentCommunication.setValueParm(connectionString, "host", DatabaseHost, ";");
				connectionString = AgentCommunication.setValueParm(connectionString, "port", DatabasePort, ";");
				connectionString = AgentCommunication.setValueParm(connectionString, "dbname", DatabaseName, ";");
			} else if (DatabaseSubType.equalsIgnoreCase("MYSQL")) {
				connectionString = AgentCommunication.setValueParm(connectionString, "GCP", "M", ";");
				if (DatabasePort.isEmpty()) connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost, ";");
				else connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost + ":" + DatabasePort, ";");
			} else if (DatabaseSubType.equalsIgnoreCase("MARIADB")) {
				connectionString = AgentCommunication.setValueParm(connectionString, "GCP", "N", ";");
				if (DatabasePort.isEmpty()) connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost, ";");
				else connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost + ":" + DatabasePort, ";");
			} else if (DatabaseSubType.equalsIgnoreCase("MSSQL")) {
				connectionString = AgentCommunication.setValueParm(connectionString, "GCP", "S", ";");
				if (DatabasePort.isEmpty()) connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost, ";");
				else connectionString = AgentCommunication.setValueParm(connectionString, "SERVER", DatabaseHost + "," + DatabasePort, ";");
				connectionString = AgentCommunication.setValueParm(connectionString, "DATABASE", DatabaseName, ";");
			} else if (DatabaseSubType.equalsIgnoreCase("Clound Storage")) {
				connectionString = AgentCommunication.setValueParm(connectionString, "GCP", "B", ";");
			} else if (DatabaseSubType.equalsIgnoreCase("Clound Spanner")) {
				connectionString = AgentCommunication.setValueParm(connectionString, "GCP", "C", ";");
			} else if (DatabaseSubType.equalsIgnoreCase("BigQuery")) {
				connectionString = AgentCommunication.setValueParm(connectionString, "GCP", "Q", ";");
			} else connectionString = AgentCommunication.setValueParm(connectionString, "GCP", DatabaseSubType, ";");
			if (givenAgent.isEmpty()) ConnectionData.setProperty("Agent", (!AgentWithAddress.m_szAgentName.isEmpty() ? AgentWithAddress.m_szAgentName : ConnectedLUWAgent.m_szAgentName));
			break;
			
		case "JDBC":
			// JDBC is changed only for output targets. For an unknown subtype the placeholder
			// driver and class text are kept.
			if (fForOutputTarget) {
				String szDriver = "jdbc:xxx:";
				String szClass = "com.xxx.jdbc.Driver";
				if (DatabaseSubType.equals("VERTICA")) {
					szDriver = "jdbc:vertica:";
					szClass = "com.vertica.jdbc.Driver";
				}	
				szDriver += "//" + DatabaseHost + ":" + DatabasePort + "/" + DatabaseName;
				connectionString = AgentCommunication.setValueParm(connectionString, "DRIVER", szDriver, ";");
				connectionString = AgentCommunication.setValueParm(connectionString, "CLASS", szClass, ";");
				connectionString = AgentCommunication.setValueParm(connectionString, "SUBTYPE", DatabaseSubType, ";");
				if (givenAgent.isEmpty()) ConnectionData.setProperty("Agent", (!AgentWithAddress.m_szAgentName.isEmpty() ? AgentWithAddress.m_szAgentName : ConnectedLUWAgent.m_szAgentName));
			}						
			break;
			
		default:
			break;
		}
		
		// Written back for every type. In the default case this is the unchanged input string.
		ConnectionData.setProperty("Connect", connectionString);
		
		return ConnectionData;
	}
	
	/**
	 * Returns true when the name equals the agent this session is connected to, or when a
	 * connected-agents entry has NAME equal to it and CONNECTED equal to "Y". Both comparisons are
	 * case-sensitive.
	 */
	private static boolean isAgentConnected(Environment currEnv, String Agent) {
		if (Agent.equals(currEnv.Agent.AgentName)) return true;
		
		// A missing NAME reads as empty and a missing CONNECTED reads as "N", so an incomplete
		// entry never counts as connected.
		for (Properties knownAgent : currEnv.Agent.getConnectedAgents())
			if (knownAgent.getProperty("NAME", "").equals(Agent) && knownAgent.getProperty("CONNECTED", "N").equals("Y")) return true;
		
		return false;
	}
}
