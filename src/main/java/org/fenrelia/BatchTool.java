package org.fenrelia;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

public class BatchTool
{
	Properties m_BatchProps = new Properties();
	ArrayList<String> m_szErrorMessages = new ArrayList<String>();
	ExportTrace m_BatchTrace = new ExportTrace(true);
	ArrayList<ParameterMatrix> m_ParameterMatrix = new ArrayList<>();

	Environment m_Environment = new Environment();
	Globalization m_Lang;
	
	// Fields for a possible ini file
	String m_szCfgFile = "";
	Properties m_IniProps = new Properties();
	
	// Connection to the agent
	AgentCommunication m_Agent = null;

	boolean m_bVerbose = true;
	
	
	///////////////////////////////////////////////////////////////////////////
	// Main method to start batch from command line
	//
	public static void main(String[] args) throws Exception { new BatchTool(args); }
	//
	///////////////////////////////////////////////////////////////////////////
	
	
	///////////////////////////////////////////////////////////////////////////
	// Constructor (started from main method to use from command line)
	//
	public BatchTool(String[] args) throws Exception {
		
		// !!!
		// !!! Attention:
		// !!! If something is changed here, do not forget to check the other constructor below or
		// !!! the methods startBatch, too!
		// !!!
		
		try {
			
			// Initialize batch tool trace
			m_BatchTrace.TRACE_NAME = "db_batchtool_trace.txt";
			// The trace file is placed in the user's home directory under the name set above.
			m_BatchTrace.TRACE_FILE = m_BatchTrace.getFile(m_BatchTrace.USER_HOME);

			// Trace program start
			traceLine("Batch tool started.");

			// Initialize globalization
			m_Lang = new Globalization(Locale.getDefault().getLanguage().equals("de") ? "german" : "english");
			
			// Initialize Parameter Matrix for batch properties
			initializeParameterMatrix();
			
			// Check if help has to be displayed
			checkForDisplayingHelp(args);
			
			// Check if revision info has to be displayed
			checkForDisplayingRevisionInfo(args);

			// Check if any parms are missing and must be displayed
			checkForDisplayingNeededParms(args);
			
			// Check if parameters are defined by (a) file(s)
			checkForIniFile(args);
			
			// Create batch properties from parameters
			createBatchProperties(args);
			// Check batch properties
			checkBatchProperties();
			
			// Initialize environment
			initializeEnvironment();
			
			// Connect agent
			connectAgent();
			
			// Do action
			doBatch();
						
			// All batch processing is done
			if (m_szErrorMessages.size() > 0)
				reportErrorMessages();
			else {
				
				// Write ini file
				writeIniFile();
				
				// Show finish message
				System.out.println();
				// The ini file is written and success is reported only when no error message was
				// collected.
				System.out.println(m_Lang.GetText ("Batch tool finished successfully."));
				traceLine("Batch tool finished successfully.");
			}
			
			// Disconnect agent
			disconnectAgent();
			
		} catch (Exception e) {
			// The global Dashboard environment is cleared before exiting with code 8, as on the
			// normal path.
			Dashboard.setEnvironment(null);
			e.printStackTrace();
			System.exit(8);
			
		}
		
		Dashboard.setEnvironment(null);
		// Exit code 8 when any error message was collected, otherwise 0.
		System.exit(m_szErrorMessages.size() > 0 ? 8 : 0);
	}
	//
	// Constructor
	///////////////////////////////////////////////////////////////////////////
	
	
	///////////////////////////////////////////////////////////////////////////
	// Constructor to start BatchTool via startBatch method from a Java class.
	//
	public BatchTool() {
		// Initialize batch tool trace
		m_BatchTrace.TRACE_NAME = "db_batchtool_trace.txt";
		m_BatchTrace.TRACE_FILE = m_BatchTrace.getFile(m_BatchTrace.USER_HOME);
		
		// Initialize globalization
		m_Lang = new Globalization(Locale.getDefault().getLanguage().equals("de") ? "german" : "english");
		
		// Initialize Parameter Matrix for batch properties
		initializeParameterMatrix();
		
		// Do not display info messages if batch tool is used as JAR
		m_bVerbose = false;
	}
	//
	// Constructor used for startBatch
	///////////////////////////////////////////////////////////////////////////

	
	///////////////////////////////////////////////////////////////////////////
	// Method to start BatchTool from a Java class (config file version)
	//
	public int startBatch(String szConfigfile) throws Exception
	{
		// !!!
		// !!! Attention:
		// !!! If something is changed here, do not forget to check the other constructor above or
		// !!! the following startBatch method below, too!
		// !!!
		
		try {
			
			// Check if parameters are defined by (a) file(s)
			checkForIniFile(szConfigfile);
			
			// Create batch properties from parameters
			createBatchProperties(szConfigfile);
			// Check batch properties
			checkBatchProperties();
						
			// Initialize environment
			initializeEnvironment();
						
			// Connect agent
			connectAgent();
			
			// Do action
			doBatch();
			
			// All batch processing is done				
			if (m_szErrorMessages.size() > 0)
				reportErrorMessages(true);
			else {

				// Show finish message
				if (m_bVerbose)
					System.out.println(m_Lang.GetText ("Batch tool finished successfully."));
				traceLine("Batch tool finished successfully.");
			}
				
			// Disconnect agent
			disconnectAgent();
				
		} catch (Exception e) {
			// The Dashboard environment is cleared before rethrowing, so the global setting never
			// outlives this run.
			Dashboard.setEnvironment(null);
			throw e;
		}
		
		Dashboard.setEnvironment(null);
		return 0;
	}
	//
	// Start Batch from Java  (config file version)
	///////////////////////////////////////////////////////////////////////////


	///////////////////////////////////////////////////////////////////////////
	// Method to start BatchTool from a Java class (command line version)
	//
	public int startBatch(String [] args) throws Exception
	{
		// !!!
		// !!! Attention:
		// !!! If something is changed here, do not forget to check the other constructor above or
		// !!! the following startBatch method above, too!
		// !!!
		
		try {
			
			// Create batch properties from parameters
			createBatchProperties(args);
			// Check batch properties
			checkBatchProperties();
						
			// Initialize environment
			initializeEnvironment();
						
			// Connect agent
			connectAgent();
			
			// Do action
			doBatch();
			
			// All batch processing is done				
			if (m_szErrorMessages.size() > 0)
				reportErrorMessages(true);
			else {

				// Show finish message
				if (m_bVerbose)
					System.out.println(m_Lang.GetText ("Batch tool finished successfully."));
				traceLine("Batch tool finished successfully.");
			}
				
			// Disconnect agent
			disconnectAgent();
				
		} catch (Exception e) {
			Dashboard.setEnvironment(null);
			throw e;
		}
		
		Dashboard.setEnvironment(null);
		return 0;
	}
	//
	// Start Batch from Java (command line version)
	///////////////////////////////////////////////////////////////////////////

	
	///////////////////////////////////////////////////////////////////////////
	// Initialize Parameter Matrix for batch properties
	//
	void initializeParameterMatrix()
	{
		// ATTENTION !!!
		// If any parameter is changed here, check the methods
		// checkForDisplayingNeededParms and getBatchProperties, too.
		
		m_ParameterMatrix.add(new ParameterMatrix("cfg", "BatchToolConfiguration", false, "", null, "Configuration file for batch tool (fully qualified path and name)"));
		// Because connect is required, its empty default is never applied. The required check only
		// tests presence, though, so an empty value from an ini file still gets through.
		m_ParameterMatrix.add(new ParameterMatrix("connect", "RepositoryAgentConnection", true, "", null, "Connection information to access the repository agent (user/pass@host:port)" ));
		m_ParameterMatrix.add(new ParameterMatrix("keystore", "RepositoryAgentKeystore", false, "", null, "SSL keystore for the repository agent (keystorefile;keystorepwd)" ));
		
		// Being required, the default "B" is never filled in by getBatchProperties. Allowed values
		// are compared case-sensitively, so "b" is rejected.
		m_ParameterMatrix.add(new ParameterMatrix("action", "BatchAction", true, "B", new String[] { "B", "R", "P", "I", "S"}, "Action to be performed ('B'ackup, 'R'estore, 'P'artial backup, 'I'nitialize, 'S'tart process)" ));
		// "$ALL$" is replaced by "DEFAULT" in checkBatchProperties when the action is 'S'.
		m_ParameterMatrix.add(new ParameterMatrix("groupid", "GroupId", false, "$ALL$", null,  "Repository group used for creating and restoring a full backup file or for starting a process"));
		m_ParameterMatrix.add(new ParameterMatrix("componentstorestore", "ComponentsToRestore", false, "ADOEPJHMLR", null, "Components to be restored from full backup file"));
		m_ParameterMatrix.add(new ParameterMatrix("file", "BackupFile", false, "", null, "Directory and name of the backup file" ));
		m_ParameterMatrix.add(new ParameterMatrix("overwritefile", "OverwriteFile", false, "N", new String[] { "Y", "N" }, "Overwriting already existing backup file"));
		m_ParameterMatrix.add(new ParameterMatrix("overwriterepo", "OverwriteRepo", false, "N", new String[] { "Y", "N" }, "Overwriting the existing repository"));
		m_ParameterMatrix.add(new ParameterMatrix("transactions", "UseTransactions", false, "N", new String[] { "Y", "N" }, "Use transactions when restoring the repository"));		
		m_ParameterMatrix.add(new ParameterMatrix("tablepattern", "InputTablePattern", false, "", null, "Pattern for input table names to backup (will use GROUP.TYPE.NAME for testing the regex)" ));
		m_ParameterMatrix.add(new ParameterMatrix("repoinitdb2info", "RepositoryInitDb2Info", false, "", null, "DBNAME/TABLESPACE information for Db2 repository initialization" ));
		m_ParameterMatrix.add(new ParameterMatrix("processname", "ProcessName", false, "", null, "Name of the process to start" ));

		m_ParameterMatrix.add(new ParameterMatrix("processparm", "ProcessParameter", false, "", null, "Additional parameter for the process to start" ));
	}
	//
	// Initialize Parameter Matrix for batch properties
	///////////////////////////////////////////////////////////////////////////
	
	
	///////////////////////////////////////////////////////////////////////////
	// Set Agent and display information needed for agent connection using empty Environment instance
	//
	void initializeEnvironment() throws Exception {
		
		// Consider agent communication
		m_Environment.fConnectToAgent = true;
		
		// No dashboard dialog
		m_Environment.fShowLogon = false;
		
		// Connection to Agent
		String m_szRepositoryAgentConnection = m_BatchProps.getProperty("RepositoryAgentConnection");
		// This is reached when the value is empty, for example an empty 'connect' entry in an ini
		// file. The environment is then published without agent address or credentials.
		if (m_szRepositoryAgentConnection == null || m_szRepositoryAgentConnection.length() == 0) {
			Dashboard.setEnvironment(m_Environment);
			return;
		}
				
		String szUser = "";
		String szPwd = "";
		String szHost = "";
		String szPort = "";
		
		// Parse connection string: user/pass@host:port
		int nIndex = m_szRepositoryAgentConnection.indexOf("/");
		boolean bIsIpV6 = false;
		if (nIndex != -1) {
			szUser = m_szRepositoryAgentConnection.substring(0, nIndex);
			m_szRepositoryAgentConnection = m_szRepositoryAgentConnection.substring(nIndex + 1);
		}
		// The last '@' is used so the password may contain '@'. Example: "u/p@ss@host:5000" gives
		// user "u", password "p@ss" and the rest "host:5000".
		nIndex = m_szRepositoryAgentConnection.lastIndexOf("@");
		if (nIndex != -1) {
			// Check and encrypt the password
			szPwd = m_szRepositoryAgentConnection.substring(0, nIndex);
			// A non-null result from checkPwd means the password was rejected; its error text is
			// reported.
			if (AgentCommunication.checkPwd(szPwd, null) != null) {
				m_szErrorMessages.add(AgentCommunication.getPwdError ());
				reportErrorMessages(true);
			}
			// From here on szPwd holds only the encrypted form. This is what goes into the
			// Environment and into the rewritten ini file.
			szPwd = AgentCommunication.encPwd(szPwd, null, null);
		
			m_szRepositoryAgentConnection = m_szRepositoryAgentConnection.substring(nIndex + 1);
		}	
		// A bracketed host needs "]:" to split. Example: "[::1]:5000" gives host "::1" and port
		// "5000". Without "]:" the host stays empty and the format error below is raised.
		if (m_szRepositoryAgentConnection.startsWith("[")) {		// IPv6
			nIndex = m_szRepositoryAgentConnection.indexOf("]:");
			if (nIndex != -1) { 
				bIsIpV6 = true;
				szHost = m_szRepositoryAgentConnection.substring(1, nIndex);
				szPort = m_szRepositoryAgentConnection.substring(nIndex + 2);
			} 
		} else {	// IPv4
			// The first ':' splits host and port, so an IPv6 address must be bracketed. Otherwise
			// its first colon would be taken as the separator.
			nIndex = m_szRepositoryAgentConnection.indexOf(":");
			if (nIndex != -1) {
				szHost = m_szRepositoryAgentConnection.substring(0, nIndex);
				szPort = m_szRepositoryAgentConnection.substring(nIndex + 1);
			}
		}
		// Both host and port are required. A string without ':' or '@' parts ends here.
		if (szHost.length() == 0 || szPort.length() == 0) {
			m_szErrorMessages.add(m_Lang.GetText("Invalid 'connect' parameter. Supported format is user/pass@host:port"));
			reportErrorMessages(true);
		} 
		
		// Keystore for the repository agent
		String szKeyStore = m_BatchProps.getProperty("RepositoryAgentKeystore");
		if (szKeyStore != null && szKeyStore.length() > 0) {
			
			// Parse keystore string: keystorefile;keystorepwd
			int nPos = szKeyStore.indexOf(";");
			if (nPos != -1) {
				m_Environment.szConnectKeyStore = szKeyStore.substring(0,  nPos);
				m_Environment.szConnectKeyStorePwd = szKeyStore.substring(nPos + 1);
				
				// Check and encrypt the keystore password
				if (AgentCommunication.checkPwd(m_Environment.szConnectKeyStorePwd, null) != null) {
					m_szErrorMessages.add(AgentCommunication.getPwdError ());
					reportErrorMessages(true);
				}
				m_Environment.szConnectKeyStorePwd = AgentCommunication.encPwd(m_Environment.szConnectKeyStorePwd, null, null);
				
				// SSL is switched on only when both the keystore file and the encrypted password
				// are non-empty.
				if (m_Environment.szConnectKeyStore.length() > 0 && m_Environment.szConnectKeyStorePwd.length() > 0)
					m_Environment.fAgentSSLConnect = true;
				
				// The ini copy is updated only when a config file is in use, so the file later
				// keeps the encrypted keystore password.
				if (m_szCfgFile.length() > 0) {
					m_IniProps.remove("keystore");
					m_IniProps.setProperty("keystore", String.format("%s;%s", m_Environment.szConnectKeyStore, m_Environment.szConnectKeyStorePwd));
				}
			} else {
				m_szErrorMessages.add(m_Lang.GetText("Invalid 'keystore' parameter. Supported format is keystorefile;keystorepwd"));
				reportErrorMessages(true);
			}
		}
		
		// Fill information
		m_Environment.szUsername = szUser;
		m_Environment.szPwd = szPwd;		// encrypted
		m_Environment.szAgentIP = szHost;
		// Example: port "5000" becomes 5000.
		m_Environment.iAgentPort = AgentCommunication.parseInt(szPort);
		m_Environment.GroupId = m_BatchProps.getProperty("GroupId");
		m_Environment.Lang = m_Lang;
		
		// The saved connect string holds the encrypted password. Brackets are restored for IPv6 so
		// the string parses the same way next time.
		if (m_szCfgFile.length() > 0) {
			m_IniProps.remove("connect");
			if (bIsIpV6)
				m_IniProps.setProperty("connect", String.format("%s/%s@[%s]:%s", szUser, szPwd, szHost, szPort));
			else
				m_IniProps.setProperty("connect", String.format("%s/%s@%s:%s", szUser, szPwd, szHost, szPort));
		}
		
		Dashboard.setEnvironment(m_Environment);
	}
	//
	// Set Agent and display information needed for agent connection using empty Environment instance
	///////////////////////////////////////////////////////////////////////////
	
	
	///////////////////////////////////////////////////////////////////////////
	// Create batch properties from parameters
	//
	private void createBatchProperties(String[] args) throws Exception {

		// Analyzing program parameters
		traceLine("Analyzing program parameters.");
		
		// Initialize batch properties => values will be filled by getBatchProperties(args);
		m_BatchProps.clear();
		
		// Handle parameters
		if (args == null || args.length == 0) {
			// Empty or missing args are reported before parsing starts.
			m_szErrorMessages.add(m_Lang.GetText("Missing parameters."));
			reportErrorMessages(true);
		}
		getBatchProperties(args);
	}
	//
	private void createBatchProperties(String szConfigFile) throws Exception {

		// Analyzing program parameters
		traceLine("Analyzing program parameters.");
		
		// Initialize batch properties => values will be filled by getBatchProperties(szConfigFile);
		m_BatchProps.clear();
		
		// Handle configuration file
		getBatchProperties(szConfigFile);
	}
	//
	// Create batch properties from parameters
	///////////////////////////////////////////////////////////////////////////
	
	
	///////////////////////////////////////////////////////////////////////////
	// Check batch properties
	//
	private void checkBatchProperties() throws Exception 
	{
		// Checking program parameters
		traceLine("Checking program parameters.");
		
		// No parameters
		if (m_BatchProps.size() == 0) {
			m_szErrorMessages.add(m_Lang.GetText("Missing parameters."));
			reportErrorMessages(true);
		}
		
		// Check other parameters depending
		String szAction = m_BatchProps.getProperty("BatchAction");
		if (szAction.equals("B") || szAction.equals("P")) {
			String szBackupFile = m_BatchProps.getProperty("BackupFile");
			if (szBackupFile == null || szBackupFile.length() == 0) {
				m_szErrorMessages.add(m_Lang.GetText("No backup file was specified."));
				m_szErrorMessages.add(m_Environment.szLastMessage);
				reportErrorMessages(true);
			}			
		}
		if (szAction.equals("P")) {
			String szInputTablePattern = m_BatchProps.getProperty("InputTablePattern");
			if (szInputTablePattern == null || szInputTablePattern.length() == 0) {
				m_szErrorMessages.add(m_Lang.GetText("No input table pattern for the partitial backup was specified."));
				m_szErrorMessages.add(m_Environment.szLastMessage);
				reportErrorMessages(true);
			}			
		}
		if (szAction.equals("S")) {
			String szGroupId = m_BatchProps.getProperty("GroupId");
			String szProcessName = m_BatchProps.getProperty("ProcessName");
			if (szProcessName == null || szProcessName.length() == 0) {
				m_szErrorMessages.add(m_Lang.GetText("The name of the process to start was not specified."));
				m_szErrorMessages.add(m_Environment.szLastMessage);
				reportErrorMessages(true);
			}
			// "$ALL$" is the default group, but a single group is needed to start a process. It is
			// mapped to "DEFAULT" before the empty check below.
			if (szGroupId != null && szGroupId.equals("$ALL$")) {
				szGroupId = "DEFAULT";
				m_BatchProps.setProperty("GroupId", szGroupId);
			}
			if (szGroupId == null || szGroupId.length() == 0) {
				m_szErrorMessages.add(m_Lang.GetText("The group of the process to start was not specified."));
				m_szErrorMessages.add(m_Environment.szLastMessage);
				reportErrorMessages(true);
			}			
		}
	}
	//
	// Check batch properties
	///////////////////////////////////////////////////////////////////////////

	
	///////////////////////////////////////////////////////////////////////////
	// Get batch properties
	//
	private void getBatchProperties(String[] args) throws Exception
	{
		
		// Matrix order sets processing order. For each entry the ini value is taken first, then a
		// command line value overrides it, then defaults and allowed values are applied.
		for (ParameterMatrix entry : m_ParameterMatrix) {
			// Check command parameter without or with leading -
			String szEyeCatcher1 = String.format("%s", entry.m_szParameterName);
			String szEyeCatcher2 = String.format("-%s", entry.m_szParameterName);
			
			// First take value from ini file if (a) general properties file(s) is/are used
			if (m_IniProps.size() > 0) {
				// An ini key may be written with or without a leading '-'. If both are present,
				// the form without '-' wins.
				if (m_IniProps.containsKey(szEyeCatcher1))
					m_BatchProps.setProperty(entry.m_szPropertyName, m_IniProps.getProperty(szEyeCatcher1));
				else if (m_IniProps.containsKey(szEyeCatcher2))
					m_BatchProps.setProperty(entry.m_szPropertyName, m_IniProps.getProperty(szEyeCatcher2));
			}
			
			// Check for parameter in command parms (will overwrite value from ini files => means values on command line have highest priority)
			szEyeCatcher1 = String.format("%s=", szEyeCatcher1);
			szEyeCatcher2 = String.format("%s=", szEyeCatcher2);
			for (String szParm : args) {
				// szEyeCatcher was found for the start of this parameter
				String szParameter = szParm.toLowerCase();
				if (szParameter.startsWith(szEyeCatcher1) || szParameter.startsWith(szEyeCatcher2)) {
					int nValuePos = szParm.indexOf("=");
					// An argument with nothing after '=' sets no value, but the loop still breaks.
					// The first matching argument wins, and any ini value stays.
					if (nValuePos != -1 && nValuePos < szParm.length() - 1) {
						nValuePos++;
						// A value is available
						
						// Check if value is in quotation marks
						if (szParm.charAt(nValuePos) == '"') 
							nValuePos++;
						// One leading quote is skipped before trimming and one trailing quote is
						// removed after it. Example: file="C:\a b.bak" gives C:\a b.bak.
						String szValue = szParm.substring(nValuePos).trim();

						// Remove possible quotation mark again
						if (szValue.endsWith("\""))
							szValue = szValue.substring(0, szValue.length() - 1);
							
						m_BatchProps.remove(entry.m_szPropertyName);
						m_BatchProps.setProperty(entry.m_szPropertyName, szValue);
						
						// If we are using ini files, the value is updated there too (so it can be written to the new ini file later)
						m_IniProps.remove(entry.m_szParameterName);
						m_IniProps.setProperty(entry.m_szParameterName, szValue);
					}
					break;
				}

			}
			
			// Handle non existing parameters
			if (!m_BatchProps.containsKey(entry.m_szPropertyName)) { 
				// check if missing parameter is required or optional and has to get a default
				if (entry.m_bRequired) {
					String szMsg = m_Lang.GetText("Missing parameter '%s'.", entry.m_szParameterName);
					reportErrorMessages(szMsg, true);
				} else {
					m_BatchProps.setProperty(entry.m_szPropertyName, entry.m_szDefaultValue);
				}
			}
			
			// Check for possible values 
			if (entry.m_szPossibleValues != null) {
				
				String szValue = m_BatchProps.getProperty(entry.m_szPropertyName);
				// An empty value skips the allowed-values check.
				if (szValue != null && szValue.length() > 0) {
				
					boolean bValueIsPossible = false;
					for (String szPossibleValue : entry.m_szPossibleValues) {
						if (szPossibleValue.equals(szValue)) {
							bValueIsPossible = true;
							break;
						}
					}
				
					if (!bValueIsPossible) {
						String szPossibleValues = "";
						for (String szPossibleValue : entry.m_szPossibleValues)
							szPossibleValues += String.format("'%s', ", szPossibleValue);
						// Drops the trailing ", " of the last item. Example: 'Y', 'N', becomes
						// 'Y', 'N'.
						szPossibleValues = szPossibleValues.substring(0, szPossibleValues.length() - 2);
						
						String szMsg = m_Lang.GetText("Invalid value '%s' for parameter '%s'. Possible values are: %s.", szValue, entry.m_szParameterName, szPossibleValues);
						reportErrorMessages(szMsg, true);
					}
				}
			}
		}		
	}
	//
	// Get batch properties
	///////////////////////////////////////////////////////////////////////////
	
	
}
