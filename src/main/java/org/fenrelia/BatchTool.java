/*
 * Runs repository maintenance jobs in batch, either from the command line or from another Java
 * class. Parameters come from arguments, an optional properties file, or both; they are checked
 * against the m_ParameterMatrix table, stored in m_BatchProps, and used to fill a shared
 * Environment. That Environment is then handed to Dashboard and to an AgentCommunication
 * connection. doBatch then runs one of five actions: full backup, restore, partial backup,
 * repository initialization or process start. Failures are collected in m_szErrorMessages, and
 * reportErrorMessages(true) turns them into an exception that unwinds to the entry point. Backups
 * are line-tagged Cp1252 text files, and restore and initialization replay such files one
 * statement at a time.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;

/**
 * All run state lives in instance fields. Each constructor prepares the trace, the language and
 * the parameter table once, and an entry method then fills and consumes the rest in a fixed order.
 */
public class BatchTool
{
	/**
	 * Keyed by the long property names, the second ParameterMatrix argument such as "BatchAction",
	 * not by command-line names. After getBatchProperties returns, every table entry has a key
	 * here, holding its default if nothing else was given, so the do* methods can read these keys
	 * without null checks.
	 */
	Properties m_BatchProps = new Properties();
	/**
	 * Localized messages collected during a run. A non-empty list after doBatch counts as failure.
	 * reportErrorMessages prints and traces the list, then empties it.
	 */
	ArrayList<String> m_szErrorMessages = new ArrayList<String>();
	/**
	 * Trace writer for the whole run. Its name and file are set in both constructors before any
	 * traceLine call.
	 */
	ExportTrace m_BatchTrace = new ExportTrace(true);
	/**
	 * Ordered parameter table. Its order fixes the order in which getBatchProperties resolves,
	 * defaults and validates entries, and the order of the help listing.
	 */
	ArrayList<ParameterMatrix> m_ParameterMatrix = new ArrayList<>();

	/**
	 * Shared with Dashboard through setEnvironment and with AgentCommunication through its
	 * constructor. Its szLastMessage field is how agent calls report errors back to this class.
	 */
	Environment m_Environment = new Environment();
	/**
	 * Assigned in both constructors before anything calls GetText, so every message lookup depends
	 * on it.
	 */
	Globalization m_Lang;
	
	// Fields for a possible ini file
	String m_szCfgFile = "";
	/**
	 * Keyed by the short parameter names (for example "connect"), with or without a leading "-".
	 * It is loaded from the configuration file, overwritten with command-line values and the
	 * encrypted connect and keystore strings, and written back by writeIniFile.
	 */
	Properties m_IniProps = new Properties();
	
	// Connection to the agent
	AgentCommunication m_Agent = null;

	/**
	 * True for command-line runs and set false by the no-argument constructor. It only controls
	 * console output; tracing happens either way.
	 */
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
		
		int nExitCode = 0;
		// The order of steps matters. m_Lang must exist before the help checks because they call
		// GetText. checkForIniFile must run before createBatchProperties because
		// getBatchProperties reads m_IniProps first and then lets arguments override it.
		// initializeEnvironment must run before connectAgent because the agent is built from
		// m_Environment.
		try {
			
			// Initialize batch tool trace
			m_BatchTrace.TRACE_NAME = "db_batchtool_trace.txt";
			// The trace file is resolved in the user's home directory. It has to be set before the
			// traceLine call just below.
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
			if (m_szErrorMessages.size() > 0) {
				// Exit code 8 marks errors that doBatch collected without throwing. Errors thrown
				// through reportErrorMessages(true) reach the catch below, which also exits with
				// 8.
				nExitCode = 8;
				// The no-exit variant prints, traces and clears the messages, so the agent is
				// still disconnected. The ini file is written only in the success branch, so a
				// failed run leaves it untouched.
				reportErrorMessages();
			}
			else {
				
				// Write ini file
				writeIniFile();
				
				// Show finish message
				System.out.println();
				System.out.println(m_Lang.GetText ("Batch tool finished successfully."));
				traceLine("Batch tool finished successfully.");
			}
			
			// Disconnect agent
			disconnectAgent();
			
		} catch (Exception e) {
			// Dashboard's environment is reset before the process ends so it does not keep
			// pointing at this run's Environment. The printed exception carries the collected
			// messages joined with "; ".
			Dashboard.setEnvironment(null);
			e.printStackTrace();
			System.exit(8);
			
		}
		
		// Reached only after a normal run. System.exit ends the JVM inside the constructor, so
		// main's new BatchTool never returns to its caller.
		Dashboard.setEnvironment(null);
		System.exit(nExitCode);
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
		// Same trace and language setup as the command-line constructor, but it writes no start
		// trace line and performs no help, version or parameter-listing checks.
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
				// Unlike the command-line constructor, this path never calls writeIniFile, so the
				// configuration file is read but not rewritten. Collected errors do not change the
				// return value: reportErrorMessages(true) throws instead.
				traceLine("Batch tool finished successfully.");
			}
				
			// Disconnect agent
			disconnectAgent();
				
		} catch (Exception e) {
			// Any exception, including the one built from collected error messages, resets
			// Dashboard's environment and is rethrown to the calling class unchanged.
			Dashboard.setEnvironment(null);
			throw e;
		}
		
		Dashboard.setEnvironment(null);
		// Returned only when no error message was collected. Every failure reaches the caller as
		// an exception instead.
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
				// This variant never calls checkForIniFile. m_IniProps therefore keeps whatever an
				// earlier call on this instance loaded (empty for a fresh instance), and the
				// arguments are the main source.
				traceLine("Batch tool finished successfully.");
			}
				
			// Disconnect agent
			disconnectAgent();
				
		} catch (Exception e) {
			// Same exception handling as the configuration-file variant: reset the environment,
			// then rethrow.
			Dashboard.setEnvironment(null);
			throw e;
		}
		
		Dashboard.setEnvironment(null);
		// Returns 0 only on success; collected errors surface as the exception thrown by
		// reportErrorMessages(true).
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
		// Arguments are short name, property name, required flag, default, allowed values and help
		// text. "connect" is required, so getBatchProperties throws if neither the arguments nor
		// the ini file supply it.
		m_ParameterMatrix.add(new ParameterMatrix("connect", "RepositoryAgentConnection", true, "", null, "Connection information to access the repository agent (user/pass@host:port)" ));
		// initializeEnvironment splits the value at its first ";", so the keystore password part
		// may itself contain ";".
		m_ParameterMatrix.add(new ParameterMatrix("keystore", "RepositoryAgentKeystore", false, "", null, "SSL keystore for the repository agent (keystorefile;keystorepwd)" ));
		
		// Because this entry is required, a missing action is reported as an error rather than
		// replaced. The default "B" is only shown in the help text. The allowed values are
		// compared case-sensitively, so "b" is rejected.
		m_ParameterMatrix.add(new ParameterMatrix("action", "BatchAction", true, "B", new String[] { "B", "R", "P", "I", "S"}, "Action to be performed ('B'ackup, 'R'estore, 'P'artial backup, 'I'nitialize, 'S'tart process)" ));
		// "$ALL$" is the sentinel for "no group restriction" in backup and restore.
		// checkBatchProperties replaces it with "DEFAULT" for the process-start action.
		m_ParameterMatrix.add(new ParameterMatrix("groupid", "GroupId", false, "$ALL$", null,  "Repository group used for creating and restoring a full backup file or for starting a process"));
		// Each letter enables one statement family during an INIT restore: A agents, D data
		// sources, O output targets, E exit codings, P process definitions, C connectors, J jobs,
		// H process list, M system checks, L system check log, R request management. The default
		// string has no C, so connector statements are skipped unless C is given.
		m_ParameterMatrix.add(new ParameterMatrix("componentstorestore", "ComponentsToRestore", false, "ADOEPJHMLR", null, "Components to be restored from full backup file"));
		// Required in practice for actions B and P, which checkBatchProperties enforces; the table
		// itself marks it optional.
		m_ParameterMatrix.add(new ParameterMatrix("file", "BackupFile", false, "", null, "Directory and name of the backup file" ));
		// Y/N values are matched exactly against the allowed list, so lowercase "y" fails
		// validation.
		m_ParameterMatrix.add(new ParameterMatrix("overwritefile", "OverwriteFile", false, "N", new String[] { "Y", "N" }, "Overwriting already existing backup file"));
		m_ParameterMatrix.add(new ParameterMatrix("overwriterepo", "OverwriteRepo", false, "N", new String[] { "Y", "N" }, "Overwriting the existing repository"));
		m_ParameterMatrix.add(new ParameterMatrix("transactions", "UseTransactions", false, "N", new String[] { "Y", "N" }, "Use transactions when restoring the repository"));		
		// Used as a Java regular expression with Matcher.find, so it matches anywhere in
		// "GROUP.TYPE.NAME" unless it is anchored. For example, "EMP" selects both "G1.VSAM.EMP"
		// and "G1.VSAM.EMPHIST".
		m_ParameterMatrix.add(new ParameterMatrix("tablepattern", "InputTablePattern", false, "", null, "Pattern for input table names to backup (will use GROUP.TYPE.NAME for testing the regex)" ));
		// This text replaces whichever of the DBNAME/TABLESPACE placeholders doInitialize finds in
		// the initialization script.
		m_ParameterMatrix.add(new ParameterMatrix("repoinitdb2info", "RepositoryInitDb2Info", false, "", null, "DBNAME/TABLESPACE information for Db2 repository initialization" ));
		m_ParameterMatrix.add(new ParameterMatrix("processname", "ProcessName", false, "", null, "Name of the process to start" ));

		// Prepended to the parameters that ProcessDefItems prepares; the combined string is
		// appended to the start command in doStartProcess.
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
		// Without a connection string, the environment is published with only the flags set above,
		// and the user, password, host and port fields are left as they were.
		if (m_szRepositoryAgentConnection == null || m_szRepositoryAgentConnection.length() == 0) {
			Dashboard.setEnvironment(m_Environment);
			return;
		}
				
		// These stay empty if the matching separator is absent. An empty host or port is then
		// caught by the check after parsing.
		String szUser = "";
		String szPwd = "";
		String szHost = "";
		String szPort = "";
		
		// Parse connection string: user/pass@host:port
		int nIndex = m_szRepositoryAgentConnection.indexOf("/");
		// Records whether the host was bracketed, so the connect string saved to the ini file can
		// be rebuilt with the brackets.
		boolean bIsIpV6 = false;
		// The user is the text before the first "/". For example, "usr/pw@host:5000" gives user
		// "usr", and the remainder becomes "pw@host:5000".
		if (nIndex != -1) {
			szUser = m_szRepositoryAgentConnection.substring(0, nIndex);
			m_szRepositoryAgentConnection = m_szRepositoryAgentConnection.substring(nIndex + 1);
		}
		// The last "@" is used, so the password may contain "@". For example, "p@ss@host:1" gives
		// password "p@ss" and remainder "host:1".
		nIndex = m_szRepositoryAgentConnection.lastIndexOf("@");
		if (nIndex != -1) {
			// Check and encrypt the password
			szPwd = m_szRepositoryAgentConnection.substring(0, nIndex);
			// A non-null result from checkPwd means the password was rejected.
			// reportErrorMessages(true) then throws, so encPwd below is never reached with a
			// rejected password.
			if (AgentCommunication.checkPwd(szPwd, null) != null) {
				m_szErrorMessages.add(AgentCommunication.getPwdError ());
				reportErrorMessages(true);
			}
			// From here on only the encrypted form is kept; it goes into the Environment and into
			// the saved ini entry.
			szPwd = AgentCommunication.encPwd(szPwd, null, null);
		
			m_szRepositoryAgentConnection = m_szRepositoryAgentConnection.substring(nIndex + 1);
		}	
		// Bracketed form: "[::1]:5000" gives host "::1" and port "5000", split at the "]:" pair.
		// Without a "]:" both stay empty and the check below fails.
		if (m_szRepositoryAgentConnection.startsWith("[")) {		// IPv6
			nIndex = m_szRepositoryAgentConnection.indexOf("]:");
			if (nIndex != -1) { 
				bIsIpV6 = true;
				szHost = m_szRepositoryAgentConnection.substring(1, nIndex);
				szPort = m_szRepositoryAgentConnection.substring(nIndex + 2);
			} 
		} else {	// IPv4
			// Split at the first colon. For example, "host:5000" gives host "host" and port
			// "5000".
			nIndex = m_szRepositoryAgentConnection.indexOf(":");
			if (nIndex != -1) {
				szHost = m_szRepositoryAgentConnection.substring(0, nIndex);
				szPort = m_szRepositoryAgentConnection.substring(nIndex + 1);
			}
		}
		// Throws through reportErrorMessages(true), so nothing after this line runs for a
		// malformed connect string.
		if (szHost.length() == 0 || szPort.length() == 0) {
			m_szErrorMessages.add(m_Lang.GetText("Invalid 'connect' parameter. Supported format is user/pass@host:port"));
			reportErrorMessages(true);
		} 
		
		// Keystore for the repository agent
		String szKeyStore = m_BatchProps.getProperty("RepositoryAgentKeystore");
		// The keystore is optional. Without it, fAgentSSLConnect is not set here and the
		// connection settings come only from the connect string.
		if (szKeyStore != null && szKeyStore.length() > 0) {
			
			// Parse keystore string: keystorefile;keystorepwd
			int nPos = szKeyStore.indexOf(";");
			// A value without ";" is rejected below rather than treated as a file name with no
			// password.
			if (nPos != -1) {
				m_Environment.szConnectKeyStore = szKeyStore.substring(0,  nPos);
				m_Environment.szConnectKeyStorePwd = szKeyStore.substring(nPos + 1);
				
				// Check and encrypt the keystore password
				if (AgentCommunication.checkPwd(m_Environment.szConnectKeyStorePwd, null) != null) {
					m_szErrorMessages.add(AgentCommunication.getPwdError ());
					reportErrorMessages(true);
				}
				m_Environment.szConnectKeyStorePwd = AgentCommunication.encPwd(m_Environment.szConnectKeyStorePwd, null, null);
				
				// SSL is switched on only when both the file name and the encrypted password are
				// non-empty.
				if (m_Environment.szConnectKeyStore.length() > 0 && m_Environment.szConnectKeyStorePwd.length() > 0)
					m_Environment.fAgentSSLConnect = true;
				
				// Only when a configuration file is in use is the keystore entry rewritten with
				// the encrypted password, so writeIniFile later stores that form.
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
		// The port is converted through AgentCommunication.parseInt, so a non-numeric port is
		// handled by that helper, not here.
		m_Environment.szPwd = szPwd;		// encrypted
		m_Environment.szAgentIP = szHost;
		m_Environment.iAgentPort = AgentCommunication.parseInt(szPort);
		// For action S this is already "DEFAULT" if the user left the group at "$ALL$", because
		// checkBatchProperties runs first.
		m_Environment.GroupId = m_BatchProps.getProperty("GroupId");
		m_Environment.Lang = m_Lang;
		
		// The connect entry is rebuilt from the parsed parts with the encrypted password,
		// restoring the brackets for IPv6 hosts. For example, "u/enc@[::1]:5000".
		if (m_szCfgFile.length() > 0) {
			m_IniProps.remove("connect");
			if (bIsIpV6)
				m_IniProps.setProperty("connect", String.format("%s/%s@[%s]:%s", szUser, szPwd, szHost, szPort));
			else
				m_IniProps.setProperty("connect", String.format("%s/%s@%s:%s", szUser, szPwd, szHost, szPort));
		}
		
		// Publishing the environment lets Dashboard-based code, including the Repo* classes, reach
		// the settings and the agent set up later.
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
			// A call without arguments throws here, before getBatchProperties could report the
			// first missing required parameter.
			m_szErrorMessages.add(m_Lang.GetText("Missing parameters."));
			reportErrorMessages(true);
		}
		// When an ini file was loaded, its values are merged first inside getBatchProperties and
		// the arguments then override them.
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
			// Throws when no property was resolved. getBatchProperties normally fills every table
			// entry, so this mainly guards against an empty table.
			m_szErrorMessages.add(m_Lang.GetText("Missing parameters."));
			reportErrorMessages(true);
		}
		
		// Check other parameters depending
		String szAction = m_BatchProps.getProperty("BatchAction");
		// BatchAction is present because its table entry is required. Both full (B) and partial
		// (P) backups need a target file name.
		if (szAction.equals("B") || szAction.equals("P")) {
			String szBackupFile = m_BatchProps.getProperty("BackupFile");
			if (szBackupFile == null || szBackupFile.length() == 0) {
				m_szErrorMessages.add(m_Lang.GetText("No backup file was specified."));
				// The current szLastMessage is added as a second entry, whatever it holds at this
				// point.
				m_szErrorMessages.add(m_Environment.szLastMessage);
				reportErrorMessages(true);
			}			
		}
		// The partial backup cannot select tables without a pattern, so an empty pattern stops the
		// run.
		if (szAction.equals("P")) {
			String szInputTablePattern = m_BatchProps.getProperty("InputTablePattern");
			if (szInputTablePattern == null || szInputTablePattern.length() == 0) {
				m_szErrorMessages.add(m_Lang.GetText("No input table pattern for the partitial backup was specified."));
				m_szErrorMessages.add(m_Environment.szLastMessage);
				reportErrorMessages(true);
			}			
		}
		// Process start needs both a name and a group. The group check comes after the "$ALL$"
		// substitution so that the default value passes.
		if (szAction.equals("S")) {
			String szGroupId = m_BatchProps.getProperty("GroupId");
			String szProcessName = m_BatchProps.getProperty("ProcessName");
			if (szProcessName == null || szProcessName.length() == 0) {
				m_szErrorMessages.add(m_Lang.GetText("The name of the process to start was not specified."));
				m_szErrorMessages.add(m_Environment.szLastMessage);
				reportErrorMessages(true);
			}
			// "$ALL$" has no meaning for a single process, so the table default is turned into
			// "DEFAULT" and stored back for initializeEnvironment and doStartProcess.
			if (szGroupId != null && szGroupId.equals("$ALL$")) {
				szGroupId = "DEFAULT";
				m_BatchProps.setProperty("GroupId", szGroupId);
			}
			// Still reachable when the ini file or an argument set the group to an empty string.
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
		
		// Each table entry goes through four steps in turn: take the ini value, let a matching
		// argument override it, fill in the default or stop on a missing required entry, then
		// check the allowed values. Because a missing required entry throws immediately, later
		// entries are not resolved.
		for (ParameterMatrix entry : m_ParameterMatrix) {
			// Check command parameter without or with leading -
			String szEyeCatcher1 = String.format("%s", entry.m_szParameterName);
			// Ini keys are matched exactly and case-sensitively in either form, "name" or "-name".
			// The unprefixed form wins when both are present.
			String szEyeCatcher2 = String.format("-%s", entry.m_szParameterName);
			
			// First take value from ini file if (a) general properties file(s) is/are used
			if (m_IniProps.size() > 0) {
				// The lookup is skipped entirely when no ini file was loaded or it was empty.
				if (m_IniProps.containsKey(szEyeCatcher1))
					m_BatchProps.setProperty(entry.m_szPropertyName, m_IniProps.getProperty(szEyeCatcher1));
				else if (m_IniProps.containsKey(szEyeCatcher2))
					m_BatchProps.setProperty(entry.m_szPropertyName, m_IniProps.getProperty(szEyeCatcher2));
			}
			
			// Check for parameter in command parms (will overwrite value from ini files => means values on command line have highest priority)
			szEyeCatcher1 = String.format("%s=", szEyeCatcher1);
			// The "=" is appended so that one name cannot match a longer one sharing its prefix.
			// For example, "file=" does not match "filex=...".
			szEyeCatcher2 = String.format("%s=", szEyeCatcher2);
			// Arguments are compared in lower case but the value is taken from the original text,
			// so its case is kept. For example, -Action="R" passes the prefix test, the opening
			// quote is skipped, the trimmed value is R" and the trailing quote is cut, leaving
			// "R".
			for (String szParm : args) {
				// szEyeCatcher was found for the start of this parameter
				String szParameter = szParm.toLowerCase();
				if (szParameter.startsWith(szEyeCatcher1) || szParameter.startsWith(szEyeCatcher2)) {
					int nValuePos = szParm.indexOf("=");
					// An argument ending right after "=" sets nothing. The loop still stops at it,
					// so the ini value or the default stays in force.
					if (nValuePos != -1 && nValuePos < szParm.length() - 1) {
						nValuePos++;
						// A value is available
						
						// Check if value is in quotation marks
						if (szParm.charAt(nValuePos) == '"') 
							nValuePos++;
						// Trimming happens after the opening quote is skipped, so spaces just
						// inside the quotes are removed as well.
						String szValue = szParm.substring(nValuePos).trim();

						// Remove possible quotation mark again
						if (szValue.endsWith("\""))
							szValue = szValue.substring(0, szValue.length() - 1);
							
						// The argument value replaces any ini value, which gives the command line
						// the highest priority.
						m_BatchProps.remove(entry.m_szPropertyName);
						m_BatchProps.setProperty(entry.m_szPropertyName, szValue);
						
						// If we are using ini files, the value is updated there too (so it can be written to the new ini file later)
						m_IniProps.remove(entry.m_szParameterName);
						m_IniProps.setProperty(entry.m_szParameterName, szValue);
					}
					// Only the first matching argument is used; later repetitions of the same
					// parameter are ignored.
					break;
				}

			}
			
			// Handle non existing parameters
			if (!m_BatchProps.containsKey(entry.m_szPropertyName)) { 
				// check if missing parameter is required or optional and has to get a default
				if (entry.m_bRequired) {
					// Thrown at once through reportErrorMessages, so at most one missing-parameter
					// message is reported per run.
					String szMsg = m_Lang.GetText("Missing parameter '%s'.", entry.m_szParameterName);
					reportErrorMessages(szMsg, true);
				} else {
					// Optional entries get their default, possibly "", which keeps a key present
					// for every entry.
					m_BatchProps.setProperty(entry.m_szPropertyName, entry.m_szDefaultValue);
				}
			}
			
			// Check for possible values 
			if (entry.m_szPossibleValues != null) {
				
				String szValue = m_BatchProps.getProperty(entry.m_szPropertyName);
				// An empty value skips the allowed-values check, so for example "overwritefile="
				// in an ini file passes unchecked.
				if (szValue != null && szValue.length() > 0) {
				
					boolean bValueIsPossible = false;
					for (String szPossibleValue : entry.m_szPossibleValues) {
						if (szPossibleValue.equals(szValue)) {
							bValueIsPossible = true;
							break;
						}
					}
				
					if (!bValueIsPossible) {
						// Builds the list of allowed values for the message. For {"Y","N"} the
						// loop yields "'Y', 'N', " and the cut below removes the final ", ",
						// leaving "'Y', 'N'".
						String szPossibleValues = "";
						for (String szPossibleValue : entry.m_szPossibleValues)
							szPossibleValues += String.format("'%s', ", szPossibleValue);
						// Safe to cut two characters here because this branch only runs for
						// entries that list at least one allowed value.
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
	
	
	// FUNCTIONS 
	
	//---------------------------------------------------------------------
	private void getBatchProperties(String szConfigFiles) throws Exception 
	{
		// Same per-entry sequence as the argument version, but m_IniProps is the only source. A
		// missing required entry or a disallowed value throws at the first offending entry.
		for (ParameterMatrix entry : m_ParameterMatrix) 
		{
			// possible parameters in ini file have two forms 
			String szEyeCatcher1 = String.format("%s", entry.m_szParameterName);
			String szEyeCatcher2 = String.format("-%s", entry.m_szParameterName);

			// If the configuration file could not be loaded, the map is empty and every entry
			// falls back to its default or to the missing-parameter error.
			if (m_IniProps.size() > 0) 
			{
				if (m_IniProps.containsKey(szEyeCatcher1)) 
				{
					m_BatchProps.setProperty(entry.m_szPropertyName,m_IniProps.getProperty(szEyeCatcher1));
				} 
				else 
				{
					if (m_IniProps.containsKey(szEyeCatcher2)) 
					{
						m_BatchProps.setProperty(entry.m_szPropertyName,m_IniProps.getProperty(szEyeCatcher2));
					}
				}
			}
			
			// if property is not defined and needed, 
			// emit error message and stop
			// example: "Missing parameter '%s'."
			if (m_BatchProps.containsKey((entry.m_szPropertyName)) == false) 
			{
				// Required entries must come from the file itself; for example, a file without
				// "connect" stops here.
				if (entry.m_bRequired) 
				{
					String szMsg = m_Lang.GetText("Missing parameter '%s'.", new Object[] {entry.m_szParameterName});
					reportErrorMessages(szMsg,true);
				}
				else
				{
				  // otherwise use the default value
				  m_BatchProps.setProperty(entry.m_szPropertyName, entry.m_szDefaultValue); 	
				}
			}
			
			// if there are restricted values for a parameter, check correctness  
			if (entry.m_szPossibleValues != null) 
			{
				String szValue = m_BatchProps.getProperty(entry.m_szPropertyName);
				if ((szValue != null) && (szValue.length() > 0)) 
				{
					boolean bValueIsPossible = false;
					for (String szPossibleValue : entry.m_szPossibleValues) 
					{
						if (szPossibleValue.equals(szValue)) 
						{
							bValueIsPossible = true;
							break;
						}
					}
					
					// Same message building as the argument version: the quoted values are joined
					// and the trailing ", " is removed.
					if (bValueIsPossible == false) 
					{
						String szPossibleValues = "";
						// example: "Possible values are: 'A', 'B', 'C'."
						for (String szPossibleValue : entry.m_szPossibleValues) 
						{
							szPossibleValues = szPossibleValues
									+ String.format("'%s', ",szPossibleValue);
						}
						szPossibleValues = szPossibleValues.substring(0,
								szPossibleValues.length() - 2);
						String szMsg = m_Lang.GetText("Invalid value '%s' for parameter '%s'. Possible values are: %s.", new Object[] {szValue, entry.m_szParameterName, szPossibleValues});
						reportErrorMessages(szMsg,true);
					}
				}
			}
		}
	}

    /**
     * Prints the parameter table and ends the process with exit code 0 if any argument starts with
     * "-help", "help", "-?" or "?". Because the test is on the prefix, an argument such as
     * "helpfile=x" also triggers it.
     */
    private void checkForDisplayingHelp(String[] args) 
    {
    	// example: "-help"
        String szEyeCatcher1 = "-help";
        // example: "help"
        String szEyeCatcher2 = "help";
        // example: "-?"
        String szEyeCatcher3 = "-?";
        // example: "?"
        String szEyeCatcher4 = "?";
        
        // Runs before any parameter processing, so help is shown even when the other arguments are
        // invalid.
        for ( String szParm : args )
        {
          String szParameter = szParm.toLowerCase(); 
          if ( szParameter.startsWith(szEyeCatcher1) || 
        	   szParameter.startsWith(szEyeCatcher2) || 
        	   szParameter.startsWith(szEyeCatcher3) || 
        	   szParameter.startsWith(szEyeCatcher4) ) 
          {
            // example: "Batch tool"
            System.out.println( m_Lang.GetText("Batch tool", new Object[0]) );
            // example: "Program parameters:"
            System.out.println( m_Lang.GetText("Program parameters:", new Object[0]) );
            
            // The longest short name sets the column width. "componentstorestore" has 19
            // characters, so every name is padded to 19.
            int nMaxParameterLength = 0; 
            for (ParameterMatrix entry : m_ParameterMatrix) 
            {
              nMaxParameterLength = Math.max(entry.m_szParameterName.length(), nMaxParameterLength);  
            }
            
            for (ParameterMatrix entry : m_ParameterMatrix) 
            {
              // The name is padded first and the "-" is added afterwards, so the separator column
              // starts at width + 1. For example, "-cfg" followed by 16 spaces and then " : ".
              String szLine = entry.m_szParameterName; 
              while ( szLine.length() < nMaxParameterLength ) 
              {
                szLine += " ";	
              }
              szLine = "-" + szLine;
              szLine += " : ";
              szLine += m_Lang.GetText(entry.m_szHelpText, new Object[0]);
              System.out.println( szLine );
              
              if (entry.m_szPossibleValues != null) 
              {
                szLine = "";
                // "<=" makes continuation lines one space wider than the name, matching the width
                // of the "-"+name column; three more spaces follow before the label.
                while (szLine.length() <= nMaxParameterLength ) 
                {
                  szLine += " ";	
                }
                // example "   Possible values are:"
                szLine += "   " + m_Lang.GetText("Possible values are:", new Object[0]) + " ";
                
                for (String szPossibleValue : entry.m_szPossibleValues)
                {
                  szLine = szLine
                      + String.format("'%s', ",szPossibleValue);
                }
                szLine = szLine.substring(0,
  								szLine.length() - 2);
                System.out.println( szLine );
              }
              // Entries with an empty default, such as "file", get no "Default is:" line.
              if ( entry.m_szDefaultValue.length() > 0 )
              {
                szLine = "";
                while (szLine.length() <= nMaxParameterLength ) 
                {
                  szLine += " ";	
                }
                // example: "   Default is:"
                szLine += "   " + m_Lang.GetText("Default is:", new Object[0]) + " ";
                szLine += String.format("'%s'",entry.m_szDefaultValue);
                System.out.println( szLine );
              }
            }
            // Ends the JVM, including when the class was started from the command-line
            // constructor. No batch action runs after help.
            System.exit(0);
          }
        }
     }

    /**
     * Prints the module revision and ends the process with exit code 0.
     */
    private void checkForDisplayingRevisionInfo(String[] args) 
    {
    	// example: "-version"
        String szEyeCatcher1 = "-version";
        // example: "-v"
        String szEyeCatcher2 = "-v";
        // example: "-revision"
        String szEyeCatcher3 = "-revision";
        // example: "-r"
        String szEyeCatcher4 = "-r";
        
        for ( String szParm : args )
        {
          String szParameter = szParm.toLowerCase(); 
          // "-version" and "-revision" match as prefixes, but "-v" and "-r" must match exactly,
          // because a "-r" prefix would also catch arguments such as "-repoinitdb2info=...".
          if ( szParameter.startsWith(szEyeCatcher1) || 
        	   szParameter.equals(szEyeCatcher2) || 
        	   szParameter.startsWith(szEyeCatcher3) || 
        	   szParameter.equals(szEyeCatcher4) ) 
          {
            System.out.println( m_Lang.GetText("Batch tool", new Object[0]) + " ");

            String SubVersionRev = "n/a";
        	try 
        	{
              // The resource is looked up relative to Dashboard's package. If it is missing, the
              // empty Properties object makes the lookup below return "n/f".
              InputStream m_InStream = Dashboard.class.getResourceAsStream(
                "RevisionInfo.txt");
              Properties RevInfo = new Properties();
              if (m_InStream != null)
              {
                RevInfo.load(m_InStream);
                m_InStream.close();
              }
              // "n/a" stays only if loading threw; a missing key or a missing resource gives
              // "n/f".
              SubVersionRev = RevInfo.getProperty("SubVersionRev", "n/f"); 
            }
        	catch (Exception e) 
            {
        	  /* ignore */
            }

            // strip the leading keyword only if the revision text is long enough
            String szRevText = ( SubVersionRev.length() > 5 ) ? SubVersionRev.substring(5) : SubVersionRev;
            // For a value longer than five characters the first five are dropped, then every "$"
            // becomes a space and the ends are trimmed. For example, "$Rev: 123 $" becomes " 123
            // $", then " 123  ", then "123".
            System.out.println( m_Lang.GetText("Module version:", new Object[0]) + " " + szRevText.replace('$',' ').trim() + " "); 
        	   
            System.out.println( "Copyright by Sample Vendor Corp. " );
            // Like the help check, this ends the JVM before any parameter is processed.
            System.exit(0);
          }
        }
    }

    /**
     * Prints which parameters each action needs if any argument starts with "-param" or "param".
     * The list is fixed text, not derived from m_ParameterMatrix, and the process ends with exit
     * code 0.
     */
    private void checkForDisplayingNeededParms(String[] args) 
    {
    	// example: "-param"
        String szEyeCatcher1 = "-param";
        // example: "param"
        String szEyeCatcher2 = "param";
        
        for ( String szParm : args )
        {
          // Lower-casing makes "-PARAM" and "Param" match too.
          String szParameter = szParm.toLowerCase(); 
          // -param for help 
          if ( szParameter.startsWith(szEyeCatcher1) || szParameter.startsWith(szEyeCatcher2) ) 
          {
            System.out.println( m_Lang.GetText("Batch tool", new Object[0]) );
            System.out.println( m_Lang.GetText("Help for finding needed parameters:", new Object[0]) );
            System.out.println("");
     
            System.out.println( m_Lang.GetText("Mandatory parameter:", new Object[0]) );
            System.out.println( " connect, action" );
            System.out.println();
            System.out.println( m_Lang.GetText(" If using a SSL connection:", new Object[0]) );
            System.out.println( "  keystore");
            System.out.println( m_Lang.GetText(" If creating a repository backup:", new Object[0]) );
            System.out.println( "  file");
            System.out.println( m_Lang.GetText(" If creating a partial backup:", new Object[0]) );
            System.out.println( "  file, tablepattern");
            System.out.println( m_Lang.GetText(" If restoring a backup file:", new Object[0]) );
            System.out.println( "  file");
            System.out.println( m_Lang.GetText(" If initializing a Db2 repository:", new Object[0]) );
            System.out.println( "  repoinitdb2info");
            System.out.println( m_Lang.GetText(" If starting a process:", new Object[0]) );
            System.out.println( "  processname");
            System.out.println( m_Lang.GetText("Optional parameter:", new Object[0]) );
            System.out.println( " overwritefile, overwriterepo, transactions, groupid, componentstorestore, processparm" );
            // Ends the run the same way as the help output.
            System.exit(0);
          }
        }
     }

    /**
     * Loads the configuration file named by the first "cfg=" or "-cfg=" argument into m_IniProps
     * and remembers its path in m_szCfgFile.
     */
    private void checkForIniFile(String[] args) 
    {
    	// example: "-cfg="
        String szEyeCatcher1 = "-cfg=";
        // example: "cfg="
        String szEyeCatcher2 = "cfg=";
        
        // Uses the same quote handling as getBatchProperties. For example, cfg="C:\x.ini" yields
        // C:\x.ini.
        for ( String szParm : args )
        {
          String szParameter = szParm.toLowerCase(); 
          if ( szParameter.startsWith(szEyeCatcher1) || 
        	   szParameter.startsWith(szEyeCatcher2) ) 
          {
            // If nothing follows "=", no file is set, and the break below still ends the search.
            int nValuePos = szParm.indexOf("=");
            if ( ( nValuePos != -1 ) && ( nValuePos < szParm.length() - 1 ) ) 
            {
              nValuePos += 1; 
              if ( szParm.charAt(nValuePos) == '"' ) nValuePos += 1;
              String szValue = szParm.substring( nValuePos ).trim();
              if ( szValue.endsWith("\"") ) 
              {
                szValue = szValue.substring(0, szValue.length()-1);
              }
              // The path is kept even if the file does not exist, so writeIniFile can create it
              // after a successful run.
              m_szCfgFile = szValue; 
              // Cleared before loading so that only this file's entries take part in
              // getBatchProperties.
              m_IniProps.clear();
              InputStream InStream = null;
              try 
              {
                // A missing file is not an error on this path: only a notice is printed, and
                // m_IniProps stays empty. Other load failures are swallowed by the generic catch.
                InStream = new FileInputStream(m_szCfgFile);
                m_IniProps.load(InStream);
                
    	        InStream.close();
                // example: "Using configuration file '%s'."
                System.out.println(  m_Lang.GetText("Using configuration file '%s'.", new Object[] {m_szCfgFile}) );
              }
              catch (FileNotFoundException e1)
              {
            	// example: "Configuration file '%s' not found. File will be created after successful batch run."
            	System.out.println( m_Lang.GetText("Configuration file '%s' not found. File will be created after successful batch run.", new Object[] {m_szCfgFile}));
              }
              catch (Exception e) 
              {
                /* ignore */
              }
            }
            // Only the first cfg argument is considered, even if it had no usable value.
            break; 
          }
        }
     }

    /**
     * Configuration-file variant used by startBatch(String). Unlike the argument variant, a
     * missing file is a fatal error. A null or empty name leaves m_szCfgFile and m_IniProps
     * unchanged.
     */
    private void checkForIniFile(String szConfigFile) throws Exception 
    {
      // Without a name, getBatchProperties later sees whatever m_IniProps already holds.
      if ( ( szConfigFile != null ) && ( szConfigFile.length() > 0 ) ) 
        {
          m_szCfgFile = szConfigFile; 
          m_IniProps.clear();
          InputStream InStream = null;
          try 
          {
            // Other exceptions during loading are swallowed, so a partly unreadable file continues
            // with whatever entries were loaded.
            InStream = new FileInputStream(m_szCfgFile);
            m_IniProps.load(InStream);
            
            InStream.close();
            if ( m_bVerbose ) 
            {
              // example: "Using configuration file '%s'."
              System.out.println( m_Lang.GetText("Using configuration file '%s'.", new Object[] {m_szCfgFile}) );
            }
          }
  	      catch (FileNotFoundException e1)
  	      {
  	        // example: "Configuration file '%s' not found."
  	        traceLine(String.format("Configuration file '%s' not found.",m_szCfgFile ) );
	        // The message is not localized, unlike most others. reportErrorMessages(true) then
	        // throws to startBatch.
	        m_szErrorMessages.add(String.format("Configuration file '%s' not found.",m_szCfgFile) );
          reportErrorMessages(true);
        }
        catch (Exception e) 
        {
          /* ignore */
        }
      }
    }

    /**
     * Saves the effective parameters back to the configuration file after a successful
     * command-line run. Command-line values and the encrypted connect and keystore strings replace
     * the earlier entries.
     */
    private void writeIniFile()
    {
      // Nothing is written when no cfg parameter was given or when nothing was collected.
      if ( ( m_szCfgFile.length() > 0 ) && ( m_IniProps != null ) && ( m_IniProps.size() > 0 ) )
      {
        // example: "Writing program parameters to configuration file '%s'."
        traceLine( String.format("Writing program parameters to configuration file '%s'.",m_szCfgFile) );
        System.out.println( m_Lang.GetText("Writing program parameters to configuration file '%s'.", new Object[] {m_szCfgFile} ) );
        // The "cfg" entry gets into m_IniProps when the cfg argument is resolved like any other
        // parameter. It is removed so the saved file does not name itself.
        m_IniProps.remove("cfg");
        OutputStream OutStream = null;
        try 
        {
          OutStream = new FileOutputStream( m_szCfgFile );
          // Properties.store replaces the whole file and writes its own date comment line. Key
          // order is not preserved.
          m_IniProps.store(OutStream, null);
          OutStream.close();
        }
        catch (IOException e) 
        {
          // example: "Error writing program parameters to configuration file: \n%s"
          traceLine( String.format("Error writing program parameters to configuration file: \n%s",e.toString()) );
          // A write failure is only reported; it does not change the exit code, because the
          // success message has already been decided.
          System.out.println( m_Lang.GetText("Error writing program parameters to configuration file: \n%s", new Object[] {e.toString()}) );
        } 
      }
    }

	/**
	 * Creates the agent connection from m_Environment, which initializeEnvironment must have
	 * filled. A connection failure throws; on success, license information is collected for the
	 * action that follows.
	 */
	private void connectAgent() throws Exception 
	{
		traceLine( "Connecting to agent." ); 
		
		m_Agent = new AgentCommunication(m_Environment);
		if (m_Agent != null) 
		{
			// Linked into the shared environment before connecting, so code reading the
			// Environment finds this agent.
			m_Environment.Agent = m_Agent;
		    // clear old message
		    m_Environment.szLastMessage = "";

			m_Agent.connectAgent();
			
			// AgentCommunication reports failure by setting szLastMessage; any text here counts as
			// a connection error.
			if (m_Environment.szLastMessage.length() > 0) 
			{
				traceLine( "Error connecting to agent. Message received:" ); 
				traceLine( m_Environment.szLastMessage );
				// example: "Error connecting to agent. Message received:"
				m_szErrorMessages.add( m_Lang.GetText("Error connecting to agent. Message received:", new Object[0]) );
				m_szErrorMessages.add( m_Environment.szLastMessage );
				reportErrorMessages(true);
			} 
			else 
			{
				// With no message but neither a plain nor an SSL socket, the connection is still
				// treated as failed, and " n/a " stands in for the missing reason.
				if ((m_Agent.agentSocket == null) && (m_Agent.agentSSLSocket == null)) 
				{
					traceLine( "Error connecting to agent. Message received: (none) " ); 
  			        // example: "Error connecting to agent. Message received:"
                    m_szErrorMessages.add( m_Lang.GetText("Error connecting to agent. Message received:", new Object[0]) );
					m_szErrorMessages.add( " n/a " );
					reportErrorMessages(true);
				}
			}
			
	  	    // collect license information for checking 
		    m_Agent.collectLicenseInfo();
		    
			traceLine( "OK." );
		}
	}

	/**
	 * Closes the agent connection if one was made. A reported error throws, so in the command-line
	 * constructor a run that otherwise succeeded still ends with exit code 8.
	 */
	private void disconnectAgent() throws Exception 
	{
		traceLine( "Disconnecting from agent." ); 

		if (m_Agent != null) 
		{
            // clear old message
		    m_Environment.szLastMessage = "";
			// szLastMessage was cleared just before, so only messages produced by this call are
			// checked.
			m_Agent.disconnectAgent(true);
			
			if (m_Environment.szLastMessage.length() > 0) 
			{
				traceLine( "Error disconnecting from agent. Message received:" );
				traceLine( m_Environment.szLastMessage );
                // example: "Error disconnecting from agent. Message received:"
				m_szErrorMessages.add( m_Lang.GetText("Error disconnecting from agent. Message received:", new Object[0]) );
				m_szErrorMessages.add( m_Environment.szLastMessage );
				reportErrorMessages(true);
			}
			traceLine( "OK." );
		}
	}

    /**
     * Traces the module revision and dispatches on the validated BatchAction. Callers ignore the
     * boolean result; failures are signalled through m_szErrorMessages.
     */
    private boolean doBatch() throws Exception 
    {
        // determine action to be performed 
        String szBatchAction = m_BatchProps.getProperty("BatchAction");
        
        // Here "n/a" is the fallback both for a missing key and for a load failure, unlike the
        // version display, which uses "n/f" for a missing key.
        String szRevision = "n/a";
        try 
        {
          InputStream m_InStream = Dashboard.class.getResourceAsStream(
            "RevisionInfo.txt");
          Properties RevInfo = new Properties();
          if (m_InStream != null)
          {
            RevInfo.load(m_InStream);
            m_InStream.close();
          }
          // The revision resource is read again rather than shared with
          // checkForDisplayingRevisionInfo, which only runs on the help path.
          szRevision = RevInfo.getProperty("SubVersionRev", "n/a");
        }
        catch (Exception e) 
        {
          /* ignore */
        }
         
        // and start trace 
        traceLine("Batch tool revision: " + szRevision);
        
        boolean bSuccess = false;
        if (szBatchAction.equals("B") ) 
        {
          bSuccess = doBackup();	
        } 
        else 
        if (szBatchAction.equals("R")) 
        {
          bSuccess = doRestore();	
        } 
        else 
        if (szBatchAction.equals("P")) 
        {
          bSuccess = doPartialBackup();	
        }   
        else 
        if (szBatchAction.equals("I")) 
        {
          bSuccess = doInitialize();	
        }   
        else 
        if (szBatchAction.equals("S")) 
        {
            bSuccess = doStartProcess();	
        }   
        // The action methods return false after adding an error message, so the caller's message
        // check, not this value, decides the outcome.
        return bSuccess;	
    }

  //----------------------------------------------------------------------------------------------------

  private boolean doBackup() throws Exception
  {
    // Writes a full or group-limited backup. It writes a header, appends one block of statements
    // per repository object type in a fixed order, and ends with the EOF trailer that doRestore
    // requires. Each block is written as soon as it is built, and any write failure returns false
    // with a message already added.
    String szBackupFile = m_BatchProps.getProperty("BackupFile");
    String szOverwrite  = m_BatchProps.getProperty("OverwriteFile");
    String szGroupId    = m_BatchProps.getProperty("GroupId");

    if( m_bVerbose )
    {
      System.out.println();
      System.out.println( m_Lang.GetText("Creating repository backup file: %s",new Object[]{szBackupFile}));
      System.out.println( m_Lang.GetText("Overwriting existing file:       %s",new Object[]{szOverwrite.equals("Y")?m_Lang.GetText("Yes",new Object[]{}):m_Lang.GetText("No",new Object[]{}) }));
      if( szGroupId.equals("$ALL$") == false )
        System.out.println( m_Lang.GetText("Restricting on group:            %s",new Object[]{szGroupId }));
      System.out.println();
    }
    traceLine(String.format("Creating repository backup file: %s",szBackupFile));
    traceLine(String.format("Overwriting existing file:       %s",
              szOverwrite.equals("Y")?m_Lang.GetText("Yes",new Object[]{}):m_Lang.GetText("No",new Object[]{}) ));
    if( szGroupId.equals("$ALL$") == false )
      traceLine(String.format("Restricting on group:            %s",szGroupId ));

    // The overwrite check comes before any repository query, so an existing file is rejected
    // without touching the repository.
    if( Files.exists(Paths.get(szBackupFile)) && szOverwrite.equals("N") )
    {
      m_szErrorMessages.add( m_Lang.GetText("The backup file '%s' already exists and the overwrite option is not activated.",
                                            new Object[]{szBackupFile}) );
      return(false);
    }

    // The group must exist. It is searched for in the full group list, and an unknown group adds a
    // message and stops the backup.
    if( szGroupId.equals("$ALL$") == false )
    {
      ArrayList<RepoGroup> Groups = RepoGroup.get("","");
      boolean bFound = false;
      if( Groups != null && Groups.size() > 0 )
      {
        for( RepoGroup Group : Groups )
        {
          if( szGroupId.equals(Group.m_szGroupId) )
          {
            bFound = true;
            break;
          }
        }
      }
      if( bFound == false )
      {
        m_szErrorMessages.add( m_Lang.GetText("The specified repository group '%s' does not exist.",
                                              new Object[]{szGroupId}) );
        return(false);
      }
    }

    String     szRepoVersion = m_Agent.getRepositoryVersion();
    String     szStructureRepository = m_Agent.getAgentRepoConnection();
    // The version tag "RCF001" is the only one doRestore accepts; any other value makes the
    // restore fail.
    String     szBackupData = "*tcV:RCF001\n";
               // doRestore drops the leading "V" and compares the number with its own repository
               // version. For example, "*TRG:V12" is refused by a repository at version 11.
               szBackupData += "*TRG:V"+szRepoVersion+"\n";
               szBackupData += "*SRC:"+szStructureRepository+"\n";
               // INIT makes doRestore require overwriterepo=Y and clear the tables before the
               // first statement runs.
               szBackupData += "*TYP:INIT"+"\n";
    // A *GRP line limits the restore-side clearing to this group. A full backup writes none, so
    // its restore clears every table.
    if( szGroupId.equals("$ALL$") == false )
    {
               szBackupData += "*GRP:"+szGroupId+"\n";
               szBackupData += "*REM:Group data backup date "+TimeStamp.getNow()+"\n";
    }
    else
    {
      // From here on, an empty string means no group filter. It is passed to every get call below
      // and enables the dictionary section at 1392.
      szGroupId            = "";
      szBackupData += "*REM:Full backup date "+TimeStamp.getNow()+"\n";
    }

    ArrayList<RepoSysParm> SysParms = RepoSysParm.get("");
    if( SysParms != null && SysParms.size() > 0 )
    {
      for( RepoSysParm SysParm : SysParms )
      {
               // "%-20s" pads the key to 20 columns. For example, key "INITIALIZED" becomes
               // "*SYS:INITIALIZED         =<value>".
               szBackupData += String.format("*SYS:%-20s=%s\n",SysParm.m_szPKey,SysParm.m_szPValue);
      }
      SysParms.clear();
    }

    // Only the header write creates or truncates the file. Every later write goes through the
    // two-argument overload, which appends.
    OpenOption[] newOptions = new OpenOption[] { StandardOpenOption.WRITE,
                                                 StandardOpenOption.CREATE,
                                                 StandardOpenOption.TRUNCATE_EXISTING }; // new file option
    // The same Path object is reused for every append.
    Path file = Paths.get(szBackupFile);
    if( !writeBackupDataTofile(file,szBackupData,newOptions) ) return(false);

    // In verbose mode the label is printed first and then either the count with "%6d" or "     0",
    // giving aligned columns.
    if( m_bVerbose ) System.out.print("Groups                             ");
    ArrayList<RepoGroup> Groups = RepoGroup.get(szGroupId, "", "");
    if( Groups != null && Groups.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", Groups.size() ) );
      szBackupData = RepoGroup.getBackupStatements(Groups);
      // An empty statement string is not written (see writeBackupDataTofile), so an object type
      // that yields no statements adds nothing to the file.
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      Groups.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("Agents                             ");
    // Agents are always read from group "DEFAULT", whatever the group filter.
    ArrayList<RepoAgent> Agents = RepoAgent.get("DEFAULT", "", "", "");
    if( Agents != null && Agents.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", Agents.size() ) );
      traceLine("Agents                             "+String.format("%6d\n", Agents.size()));
      szBackupData = RepoAgent.getBackupStatements(Agents);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      Agents.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("DataSources                        ");
    ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "", "", "", "", "");
    if( DataSources != null && DataSources.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", DataSources.size() ) );
      traceLine("DataSources                        "+String.format("%6d\n", DataSources.size()));
      szBackupData = RepoDataSource.getBackupStatements(DataSources);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      DataSources.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("OutputTargets                      ");
    ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, "", "");
    if( OutputTargets != null && OutputTargets.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", OutputTargets.size() ) );
      traceLine("OutputTargets                      "+String.format("%6d\n", OutputTargets.size()));
      szBackupData = RepoOutputTarget.getBackupStatements(OutputTargets);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      OutputTargets.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("Connectors                         ");
    ArrayList<RepoConnector> Connectors = RepoConnector.get(szGroupId, "", "", "");
    if( Connectors != null && Connectors.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", Connectors.size() ) );
      traceLine("Connectors                         "+String.format("%6d\n", Connectors.size()));
      szBackupData = RepoConnector.getBackupStatements(Connectors);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      Connectors.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("ProcessDefs                        ");
    ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(szGroupId, "", "", "", "");
    if( ProcessDefs != null && ProcessDefs.size() != 0 )
    {
      int nProcessDefs = 0;
      for( RepoProcessDef ProcessDef : ProcessDefs )
      {
        // The printed count adds up the sizes of each definition's property set, so it counts
        // properties rather than definitions.
        nProcessDefs += ProcessDef.m_Properties.size();
      }
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", nProcessDefs ) );
      traceLine("ProcessDefs                        "+String.format("%6d\n", nProcessDefs));
      szBackupData = RepoProcessDef.getBackupStatements(ProcessDefs);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      ProcessDefs.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("Jobs                               ");
    ArrayList<RepoJob> Jobs = RepoJob.get(szGroupId, "", "", "");
    if( Jobs != null && Jobs.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", Jobs.size() ) );
      traceLine("Jobs                               "+String.format("%6d\n", Jobs.size()));
      szBackupData = RepoJob.getBackupStatements(Jobs);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      Jobs.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("ProcessLists                       ");
    // Unlike the other calls, this one takes the group as its second argument.
    ArrayList<RepoProcessList> ProcessLists = RepoProcessList.get("", szGroupId, "", "","");
    if( ProcessLists != null && ProcessLists.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", ProcessLists.size() ) );
      traceLine("ProcessLists                       "+String.format("%6d\n", ProcessLists.size()));
      szBackupData = RepoProcessList.getBackupStatements(ProcessLists);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      ProcessLists.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("SystemChecks                       ");
    // The numeric 0 and the empty strings are passed as filters whose meaning is defined in
    // RepoSystemCheck.
    ArrayList<RepoSystemCheck> SystemChecks = RepoSystemCheck.get(szGroupId, 0, "", "");
    if( SystemChecks != null && SystemChecks.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", SystemChecks.size() ) );
      traceLine("SystemChecks                       "+String.format("%6d\n", SystemChecks.size()));
      szBackupData = RepoSystemCheck.getBackupStatements(SystemChecks);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      SystemChecks.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("SystemCheckLog                     ");
    ArrayList<RepoSystemCheckLog> SystemCheckLogs = RepoSystemCheckLog.get(szGroupId);
    if( SystemCheckLogs != null && SystemCheckLogs.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", SystemCheckLogs.size() ) );
      traceLine("SystemChecks                       "+String.format("%6d\n", SystemCheckLogs.size()));
      szBackupData = RepoSystemCheckLog.getBackupStatements(SystemCheckLogs);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      SystemCheckLogs.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("RequestManagement                  ");
    // Request management entries are read without a group filter, so a group backup also contains
    // all of them.
    ArrayList<RepoRequestManagement> RequestManagements = RepoRequestManagement.get("");
    if( RequestManagements != null && RequestManagements.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", RequestManagements.size() ) );
      traceLine("RequestManagement                  "+String.format("%6d\n", RequestManagements.size()));
      szBackupData = RepoRequestManagement.getBackupStatements(RequestManagements);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      RequestManagements.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("InputTables                        ");
    ArrayList<RepoInputTable> InputTables = RepoInputTable.get(szGroupId, "", "", "");
    if( InputTables != null && InputTables.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", InputTables.size() ) );
      traceLine("InputTables                        "+String.format("%6d\n", InputTables.size()));
      szBackupData = RepoInputTable.getBackupStatements(InputTables);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      InputTables.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("InputTableAdaLFs                   ");
    ArrayList<RepoInputTableAdaLF> InputTableAdaLFs = RepoInputTableAdaLF.get(szGroupId, "", "", "");
    if( InputTableAdaLFs != null && InputTableAdaLFs.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", InputTableAdaLFs.size() ) );
      traceLine("InputTableAdaLFs                   "+String.format("%6d\n", InputTableAdaLFs.size()));
      szBackupData = RepoInputTableAdaLF.getBackupStatements(InputTableAdaLFs);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      InputTableAdaLFs.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("InputTableDLIAKeys                 ");
    ArrayList<RepoInputTableDLIAKey> InputTableDLIAKeys = RepoInputTableDLIAKey.get(szGroupId, "", "", 0, "", "");
    if( InputTableDLIAKeys != null && InputTableDLIAKeys.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", InputTableDLIAKeys.size() ) );
      traceLine("InputTableDLIAKeys                 "+String.format("%6d\n", InputTableDLIAKeys.size()));
      szBackupData = RepoInputTableDLIAKey.getBackupStatements(InputTableDLIAKeys);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      InputTableDLIAKeys.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("InputTableIDMSODs                  ");
    ArrayList<RepoInputTableIDMSOD> InputTableIDMSODs = RepoInputTableIDMSOD.get(szGroupId, "", 0, "", "");
    if( InputTableIDMSODs != null && InputTableIDMSODs.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", InputTableIDMSODs.size() ) );
      traceLine("InputTableIDMSODs                  "+String.format("%6d\n", InputTableIDMSODs.size()));
      szBackupData = RepoInputTableIDMSOD.getBackupStatements(InputTableIDMSODs);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      InputTableIDMSODs.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("InputTableIDMSPDs                  ");
    ArrayList<RepoInputTableIDMSPD> InputTableIDMSPDs = RepoInputTableIDMSPD.get(szGroupId, "", 0, 0, "", "");
    if( InputTableIDMSPDs != null && InputTableIDMSPDs.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", InputTableIDMSPDs.size() ) );
      traceLine("InputTableIDMSPDs                  "+String.format("%6d\n", InputTableIDMSPDs.size()));
      szBackupData = RepoInputTableIDMSPD.getBackupStatements(InputTableIDMSPDs);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      InputTableIDMSPDs.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("InputTableIDMSS23s                 ");
    ArrayList<RepoInputTableIDMSS23> InputTableIDMSS23s = RepoInputTableIDMSS23.get(szGroupId, "", "", "", "");
    if( InputTableIDMSS23s != null && InputTableIDMSS23s.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", InputTableIDMSS23s.size() ) );
      traceLine("InputTableIDMSS23s                 "+String.format("%6d\n", InputTableIDMSS23s.size()));
      szBackupData = RepoInputTableIDMSS23.getBackupStatements(InputTableIDMSS23s);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      InputTableIDMSS23s.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("InputTableSQLHists                 ");
    ArrayList<RepoInputTableSQLHist> InputTableSQLHists = RepoInputTableSQLHist.get(szGroupId, "", "", "", "");
    if( InputTableSQLHists != null && InputTableSQLHists.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", InputTableSQLHists.size() ) );
      traceLine("InputTableSQLHists                 "+String.format("%6d\n", InputTableSQLHists.size()));
      szBackupData = RepoInputTableSQLHist.getBackupStatements(InputTableSQLHists);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      InputTableSQLHists.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("InputTableSQLParts                 ");
    ArrayList<RepoInputTableSQLPart> InputTableSQLParts = RepoInputTableSQLPart.get(szGroupId, "", "", "", "", "", "", -1);
    if( InputTableSQLParts != null && InputTableSQLParts.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", InputTableSQLParts.size() ) );
      traceLine("InputTableSQLParts                 "+String.format("%6d\n", InputTableSQLParts.size()));
      szBackupData = RepoInputTableSQLPart.getBackupStatements(InputTableSQLParts);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      InputTableSQLParts.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    // Db2 compression dictionaries and XML strings are not group-specific, so they are backed up
    // only when no group filter is active.
    if( szGroupId.length() == 0 )
    {
      if( m_bVerbose ) System.out.print("DB2MVSCompDicts                    ");
      ArrayList<RepoDB2MVSCompDict> DB2MVSCompDicts = RepoDB2MVSCompDict.get("", 0, 0, -1, "", "");
      if( DB2MVSCompDicts != null && DB2MVSCompDicts.size() != 0 )
      {
        if( m_bVerbose ) System.out.print( String.format( "%6d\n", DB2MVSCompDicts.size() ) );
        traceLine("DB2MVSCompDicts                    "+String.format("%6d\n", DB2MVSCompDicts.size()));
        szBackupData = RepoDB2MVSCompDict.getBackupStatements(DB2MVSCompDicts);
        if( !writeBackupDataTofile(file,szBackupData) ) return(false);

        DB2MVSCompDicts.clear();
      } else if( m_bVerbose ) System.out.println("     0");

      if( m_bVerbose ) System.out.print("DB2XMLStrings                      ");
      ArrayList<RepoDB2XMLString> DB2XMLStrings = RepoDB2XMLString.get("", "", "", "");
      if( DB2XMLStrings != null && DB2XMLStrings.size() != 0 )
      {
        if( m_bVerbose ) System.out.print( String.format( "%6d\n", DB2XMLStrings.size() ) );
        traceLine("DB2XMLString                       "+String.format("%6d\n", DB2XMLStrings.size()));
        szBackupData = RepoDB2XMLString.getBackupStatements(DB2XMLStrings);
        if( !writeBackupDataTofile(file,szBackupData) ) return(false);

        DB2XMLStrings.clear();
      } else if( m_bVerbose ) System.out.println("     0");
    }

    if( m_bVerbose ) System.out.print("InputFields                        ");
    ArrayList<RepoInputField> InputFields = RepoInputField.get(szGroupId, "", "", 0, "", "", "");
    if( InputFields != null && InputFields.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", InputFields.size() ) );
      traceLine("InputFields                        "+String.format("%6d\n", InputFields.size()));

      // Export in batches
      for( int nBatchStart,nInputFields=InputFields.size(),nBatchSize=100,i=0;
           i<nInputFields;
           i += nBatchSize )
      {
        // Input fields are written in slices of 100. For example, 250 fields lead to three calls
        // starting at 0, 100 and 200, each appended to the file in turn.
        nBatchStart = i;

        szBackupData = RepoInputField.getBackupStatements(InputFields,nBatchStart,nBatchSize);
        if( !writeBackupDataTofile(file,szBackupData) ) return(false);
      }

      InputFields.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("InputFieldTables                   ");
    ArrayList<RepoInputFieldTable> InputFieldTables = RepoInputFieldTable.get(szGroupId, "", "", 0, "", "", "");
    if( InputFieldTables != null && InputFieldTables.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", InputFieldTables.size() ) );
      traceLine("InputFieldTables                   "+String.format("%6d\n", InputFieldTables.size()));
      szBackupData = RepoInputFieldTable.getBackupStatements(InputFieldTables);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      InputFieldTables.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("OutputTables                       ");
    ArrayList<RepoOutputTable> OutputTables = RepoOutputTable.get(szGroupId, "", "", "");
    if( OutputTables != null && OutputTables.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", OutputTables.size() ) );
      traceLine("OutputTables                       "+String.format("%6d\n", OutputTables.size()));
      szBackupData = RepoOutputTable.getBackupStatements(OutputTables);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      OutputTables.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("OutputIDMSPaths                    ");
    ArrayList<RepoOutputIDMSPath> OutputIDMSPaths = RepoOutputIDMSPath.get(szGroupId, "", "", 0, 0, "", "");
    if( OutputIDMSPaths != null && OutputIDMSPaths.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", OutputIDMSPaths.size() ) );
      traceLine("OutputIDMSPaths                    "+String.format("%6d\n", OutputIDMSPaths.size()));
      szBackupData = RepoOutputIDMSPath.getBackupStatements(OutputIDMSPaths);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      OutputIDMSPaths.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("OutputFields                       ");
    ArrayList<RepoOutputField> OutputFields = RepoOutputField.get(szGroupId, "", "", 0, "", "", "");
    if( OutputFields != null && OutputFields.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", OutputFields.size() ) );
      traceLine("OutputFields                       "+String.format("%6d\n", OutputFields.size()));

      // Export in batches
      for( int nBatchStart,nOutputFields=OutputFields.size(),nBatchSize=100,i=0;
           i<nOutputFields;
           i += nBatchSize )
      {
        nBatchStart = i;

        szBackupData = RepoOutputField.getBackupStatements(OutputFields,nBatchStart,nBatchSize);
        if( !writeBackupDataTofile(file,szBackupData) ) return(false);
      }

      OutputFields.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("OutputFieldTables                  ");
    ArrayList<RepoOutputFieldTable> OutputFieldTables = RepoOutputFieldTable.get(szGroupId, "", "", 0, "", "", "");
    if( OutputFieldTables != null && OutputFieldTables.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", OutputFieldTables.size() ) );
      traceLine("OutputFieldTables                  "+String.format("%6d\n", OutputFieldTables.size()));
      szBackupData = RepoOutputFieldTable.getBackupStatements(OutputFieldTables);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      OutputFieldTables.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("ReplicationLinkages                ");
    ArrayList<RepoReplicationLinkage> ReplicationLinkages = RepoReplicationLinkage.get(szGroupId, "", "", "", "", "", "", "", "");
    if( ReplicationLinkages != null && ReplicationLinkages.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", ReplicationLinkages.size() ) );
      traceLine("ReplicationLinkages                "+String.format("%6d\n", ReplicationLinkages.size()));

      // Export in batches
      for( int nBatchStart,nReplicationLinkages=ReplicationLinkages.size(),nBatchSize=50,i=0;
           i<nReplicationLinkages;
           i += nBatchSize )
      {
        // Replication linkages use slices of 50 instead of 100.
        nBatchStart = i;

        szBackupData = RepoReplicationLinkage.getBackupStatements(ReplicationLinkages,nBatchStart,nBatchSize);
        if( !writeBackupDataTofile(file,szBackupData) ) return(false);
      }

      ReplicationLinkages.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("ReplicationRules                   ");
    ArrayList<RepoReplicationRule> ReplicationRules = RepoReplicationRule.get(szGroupId, "", "", "", "", "", "");
    if( ReplicationRules != null && ReplicationRules.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", ReplicationRules.size() ) );
      traceLine("ReplicationRules                   "+String.format("%6d\n", ReplicationRules.size()));
      szBackupData = RepoReplicationRule.getBackupStatements(ReplicationRules);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      ReplicationRules.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("ExitCodings                        ");
    // The final true is a flag defined by RepoExitCoding.get.
    ArrayList<RepoExitCoding> ExitCodings = RepoExitCoding.get(szGroupId, "", "", "", true);
    if( ExitCodings != null && ExitCodings.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", ExitCodings.size() ) );
      traceLine("ExitCodings                        "+String.format("%6d\n", ExitCodings.size()));
      szBackupData = RepoExitCoding.getBackupStatements(ExitCodings);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);
      
      ExitCodings.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("KeyIDManagements                   ");
    ArrayList<RepoKeyIDManagement> KeyIDManagements = RepoKeyIDManagement.get(szGroupId, "", "", "");
    if( KeyIDManagements != null && KeyIDManagements.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", KeyIDManagements.size() ) );
      traceLine("KeyIDManagements                   "+String.format("%6d\n", KeyIDManagements.size()));
      szBackupData = RepoKeyIDManagement.getBackupStatements(KeyIDManagements);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);
      
      KeyIDManagements.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("KeyIDCaches                        ");
    ArrayList<RepoKeyIDCache> KeyIDCaches = RepoKeyIDCache.get(szGroupId, "", "", "");
    if( KeyIDCaches != null && KeyIDCaches.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", KeyIDCaches.size() ) );
      traceLine("KeyIDCaches                        "+String.format("%6d\n", KeyIDCaches.size()));
      szBackupData = RepoKeyIDCache.getBackupStatements(KeyIDCaches);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);
      
      KeyIDCaches.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    // Written only when every block above was appended, so a backup that stops early lacks the
    // trailer and doRestore rejects it.
    szBackupData = "*tcV:EOF\n";
    if( !writeBackupDataTofile(file,szBackupData) ) return(false);
    
    if( m_bVerbose )
    {
      System.out.println();
      System.out.println( m_Lang.GetText("Repository backup created.",new Object[]{}));
      System.out.println( m_Lang.GetText("Backup file: %s",new Object[]{szBackupFile}));
    }

    return(true);
  }

    // Writing partial backup file
    private boolean doPartialBackup() throws Exception {

        // Read parameters and check overwrite option
        String szBackupFile = m_BatchProps.getProperty("BackupFile");
        // Writes a partial backup of every input table whose "GROUP.TYPE.NAME" matches the
        // pattern, together with its linked output tables, targets, linkages and rules. The header
        // type is UPDATE, so doRestore adds to the repository without clearing it.
        String szOverwrite = m_BatchProps.getProperty("OverwriteFile");
        String szPattern = m_BatchProps.getProperty("InputTablePattern");
        // Unlike doBackup, the overwrite check runs before the parameters are printed.
        if (Files.exists(Paths.get(szBackupFile)) && szOverwrite.equals("N")) {
            m_szErrorMessages.add(m_Lang.GetText("The backup file '%s' already exists and the overwrite option is not activated.", szBackupFile));
            return(false);
        }
        
        // Show the parameters
        if (m_bVerbose) {
            System.out.println();
            System.out.println(m_Lang.GetText("Creating partial backup file: %s", szBackupFile));
            System.out.println(m_Lang.GetText("Overwriting existing file:    %s", (szOverwrite.equals("Y") ? m_Lang.GetText("Yes") : m_Lang.GetText("No"))));
            System.out.println(m_Lang.GetText("Input table pattern:          %s", szPattern));
        }
        traceLine(String.format("Creating partial backup file: %s", szBackupFile));
        traceLine(String.format("Overwriting existing file:    %s", (szOverwrite.equals("Y") ? m_Lang.GetText("Yes") : m_Lang.GetText("No"))));
        traceLine(String.format("Input table pattern:          %s", szPattern));
        
        // Backup header
        String szRepoVersion = m_Agent.getRepositoryVersion();
        String szStructureRepository = m_Agent.getAgentRepoConnection();
        String szBackupData = "*tcV:" + "RCF001\n";
        szBackupData += "*TRG:V" + szRepoVersion + "\n";
        szBackupData += "*SRC:" + szStructureRepository + "\n";
        // UPDATE rather than INIT, and no *GRP line, so a restore of this file runs no clear
        // statements and needs no overwriterepo=Y.
        szBackupData += "*TYP:" + "UPDATE\n";
        szBackupData += "*REM:" + "Partial backup date " + TimeStamp.getNow() + "\n";

        // Backup system parameters
        ArrayList<RepoSysParm> SysParms = RepoSysParm.get("");
        if ((SysParms != null) && (SysParms.size() > 0)) {
            for (RepoSysParm SysParm : SysParms) {
                szBackupData += String.format("*SYS:%-20s=%s\n", SysParm.m_szPKey, SysParm.m_szPValue);
            }
            SysParms.clear();
        }
        
        // Create backup file
        OpenOption[] newOptions = { StandardOpenOption.WRITE, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING };
        Path file = Paths.get(szBackupFile);
        if (writeBackupDataTofile(file, szBackupData, newOptions) == false)
            return(false);
        
        // Backup input table and connected output targets/tables
        ArrayList<RepoInputTable> BackupList = new ArrayList<RepoInputTable>();
        // Tables from all groups are tested; the pattern alone decides the selection.
        ArrayList<RepoInputTable> InputTables = RepoInputTable.get("", "", "", "");
        if ((InputTables != null) && (InputTables.size() > 0)) {
            for (RepoInputTable InputTable : InputTables) {
                String szTableName = String.format("%s.%s.%s", InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName);
                // Compiled once per table. An invalid regular expression throws
                // PatternSyntaxException out of this method.
                Pattern p = Pattern.compile(szPattern);
                Matcher m = p.matcher(szTableName);
                if (m.find()) {
                    BackupList.add(InputTable);
                }
            }
            InputTables.clear();
        }
        // When no table matches, only the header is in the file and no EOF line is appended.
        if ((BackupList != null) && (BackupList.size() > 0)) {
            Properties UsedInputTables = new Properties();
            Properties UsedTargets = new Properties();
            // Each selected table adds its own block, followed by one block per linked output
            // table.
            for (RepoInputTable InputTable : BackupList) {

                // Resolve an alias to the input table it refers to
                if (InputTable.m_szAliasSourceName.length() > 0) {
                    // An alias is replaced by the table it refers to (the first one found), so the
                    // backup holds the real definition; backupInputTable adds the aliases
                    // themselves.
                    ArrayList<RepoInputTable> InputTableFromAlias = RepoInputTable.get(InputTable.m_szGroupId, InputTable.m_szAliasSourceType, InputTable.m_szAliasSourceName, InputTable.m_szValidFrom);
                    if ((InputTableFromAlias != null) && (InputTableFromAlias.size() > 0)) {
                        InputTable = InputTableFromAlias.get(0);
                    }
                }
                
                // Backup input table
                String szTableName = String.format("%s.%s.%s (%s)", InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, InputTable.m_szValidFrom);
                if (UsedInputTables.containsKey(szTableName)) {
                    continue;
                }
                UsedInputTables.setProperty(szTableName, "1");
                if (m_bVerbose) {
                    System.out.println();
                    System.out.println(m_Lang.GetText("Creating partial backup for input table %s", szTableName));
                }
                traceLine(String.format("Creating partial backup for input table %s", szTableName));
                szBackupData = backupInputTable(InputTable);
                if (writeBackupDataTofile(file, szBackupData) == false) {
                    return(false);
                }
                
                // Backup connected output targets/tables
                ArrayList<RepoOutputTable> ConnectedOutputTables = InputTable.getLinked();
                // Output tables are taken from the input table's links. An input table without
                // links contributes only its own block.
                if ((ConnectedOutputTables != null) && (ConnectedOutputTables.size() > 0)) {
                    for (RepoOutputTable OutputTable : ConnectedOutputTables) {
                        boolean bOutputTargetBackupNeeded = true;
                        // The key is group, target name and validity start concatenated without
                        // separators. The first table of a target writes the target definition;
                        // later tables of the same target leave it out.
                        if (UsedTargets.containsKey(OutputTable.m_szGroupId + OutputTable.m_szOutputTargetName + OutputTable.m_szValidFrom)) {
                            bOutputTargetBackupNeeded = false;
                        } else {
                            UsedTargets.setProperty(OutputTable.m_szGroupId + OutputTable.m_szOutputTargetName + OutputTable.m_szValidFrom, "1");
                        }
                        String szOutputTableName = String.format("%s.%s.%s", 
                                                                 OutputTable.m_szGroupId, 
                                                                 OutputTable.m_szOutputTargetName,
                                                                 OutputTable.m_szOutputTable);
                        if (m_bVerbose) {
                            System.out.println("  " + m_Lang.GetText("Creating partial backup for connected output table %s", szOutputTableName));
                        }
                        traceLine(String.format("Creating partial backup for connected output table %s", szOutputTableName));
                        // Output tables are not deduplicated, so an output table linked to several
                        // selected input tables is written once per link.
                        szBackupData = backupOutputTable(OutputTable, bOutputTargetBackupNeeded);
                        if (writeBackupDataTofile(file, szBackupData) == false) {
                            return(false);
                        }
                        
                        // Backup replication linkages
                        szBackupData = backupReplicationLinkages(InputTable, OutputTable);
                        if (writeBackupDataTofile(file, szBackupData) == false) {
                            return(false);
                        }
                    }
                }
            }
            
            // Add EOF entry
            szBackupData = "*tcV:" + "EOF\n";
            // The trailer is appended after the last pair. doRestore needs it before it executes
            // any statement.
            if (writeBackupDataTofile(file, szBackupData) == false) {
                return(false);
            }
        }
        if (m_bVerbose) {
            System.out.println();
            System.out.println(m_Lang.GetText("Partial backup created."));
            System.out.println(m_Lang.GetText("Backup file: %s", szBackupFile));
        }
        traceLine(String.format("Partial backup created."));
        
        return(true);
    }

	/**
	 * Builds the statement block for one input table. Each section emits delete statements before
	 * insert statements so that a restore replaces existing rows. A null table yields "", which
	 * writeBackupDataTofile skips.
	 */
	private String backupInputTable(RepoInputTable InputTable)
		throws Exception
	{
		// A null table gives an empty block, so the caller's write is skipped without an error.
		if (InputTable == null)
		{
			return "";
		}
		
		String szBackupData;
		ArrayList<RepoInputTable> InputTables;
		ArrayList<RepoInputTable> InputTableAliases;
		ArrayList<RepoInputField> InputFields;
		ArrayList<RepoInputTableIDMSOD> InputTableIDMSODs;
		ArrayList<RepoInputTableIDMSPD> InputTableIDMSPDs;
		ArrayList<RepoInputTableIDMSS23> InputTableIDMSS23s;
		ArrayList<RepoInputTableAdaLF> InputTableAdaLFs;
		ArrayList<RepoInputTableDLIAKey> InputTableDLIAKeys;
		ArrayList<RepoInputTableSQLHist> InputTableSQLHists;
		ArrayList<RepoInputTableSQLPart> InputTableSQLParts;
		ArrayList<RepoDB2MVSCompDict> DB2MVSCompDicts;
		ArrayList<RepoDB2XMLString> DB2XMLStrings;
		ArrayList<RepoInputFieldTable> InputFieldTables;
		String szDatabaseName;
		String szTableCreator;
		String szTableName;
		
		// ##### table info
		szBackupData = "";
		InputTables = new ArrayList<RepoInputTable>();
		InputTables.add(InputTable);
		// Deletes come first so that, in an UPDATE restore, the rows inserted next replace rather
		// than duplicate existing ones.
		szBackupData = RepoInputTable.getBackupDeleteStatements(InputTables);
		szBackupData += RepoInputTable.getBackupStatements(InputTables);
		// The aliases pointing at this table over the same validity range are added with their own
		// delete and insert statements.
		InputTableAliases = RepoInputTable.getAliases(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
		szBackupData += RepoInputTable.getBackupDeleteStatements(InputTableAliases);
		szBackupData += RepoInputTable.getBackupStatements(InputTableAliases);
		InputTableAliases.clear();
		
		// ##### table fields
		InputFields = RepoInputField.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, 0, "", InputTable.m_szValidFrom, InputTable.m_szValidUntil);
		// The boolean passed with the delete statements is interpreted by RepoInputField; the
		// other sections pass it the same way.
		szBackupData += RepoInputField.getBackupDeleteStatements(InputFields, true);
		szBackupData += RepoInputField.getBackupStatements(InputFields);
		InputFields.clear();

		// ##### table specific infos
		InputTableIDMSODs = RepoInputTableIDMSOD.get(InputTable.m_szGroupId, InputTable.m_szSourceName, 0, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
		szBackupData += RepoInputTableIDMSOD.getBackupDeleteStatements(InputTableIDMSODs, true);
		szBackupData += RepoInputTableIDMSOD.getBackupStatements(InputTableIDMSODs);
		InputTableIDMSODs.clear();

		InputTableIDMSPDs = RepoInputTableIDMSPD.get(InputTable.m_szGroupId, InputTable.m_szSourceName, 0, 0, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
		szBackupData += RepoInputTableIDMSPD.getBackupDeleteStatements(InputTableIDMSPDs, true);
		szBackupData += RepoInputTableIDMSPD.getBackupStatements(InputTableIDMSPDs);
		InputTableIDMSPDs.clear();

		InputTableIDMSS23s = RepoInputTableIDMSS23.get(InputTable.m_szGroupId, InputTable.m_szSourceName, InputTable.m_szValidFrom, InputTable.m_szValidUntil, "");
		szBackupData += RepoInputTableIDMSS23.getBackupDeleteStatements(InputTableIDMSS23s, true);
		szBackupData += RepoInputTableIDMSS23.getBackupStatements(InputTableIDMSS23s);
		InputTableIDMSS23s.clear();

		InputTableAdaLFs = RepoInputTableAdaLF.get(InputTable.m_szGroupId, InputTable.m_szSourceName, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
		szBackupData += RepoInputTableAdaLF.getBackupDeleteStatements(InputTableAdaLFs);
		szBackupData += RepoInputTableAdaLF.getBackupStatements(InputTableAdaLFs);
		InputTableAdaLFs.clear();
		
		InputTableDLIAKeys = RepoInputTableDLIAKey.get(InputTable.m_szGroupId, InputTable.m_szSourceName, "", 0, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
		szBackupData += RepoInputTableDLIAKey.getBackupDeleteStatements(InputTableDLIAKeys, true);
		szBackupData += RepoInputTableDLIAKey.getBackupStatements(InputTableDLIAKeys);
		InputTableDLIAKeys.clear();
		// For these SQL source types the history rows are looked up by database, creator and
		// table, so the source name is split at its dots.
		if (
			(InputTable.m_szSourceType.equals("DB2/MVS"))
			|| (InputTable.m_szSourceType.equals("DB2/VSE"))
			|| (InputTable.m_szSourceType.equals("DB2/UDB"))
			|| (InputTable.m_szSourceType.equals("MSSQL"))
			|| (InputTable.m_szSourceType.equals("MYSQL"))
			|| (InputTable.m_szSourceType.equals("MARIADB"))
			|| (InputTable.m_szSourceType.equals("POSTGRESQL"))
			|| (InputTable.m_szSourceType.equals("DB2/LUW"))
			|| (InputTable.m_szSourceType.equals("DB2/iSeries"))
			|| (InputTable.m_szSourceType.equals("ORACLE"))
			|| (InputTable.m_szSourceType.equals("IDMSSQL"))
		)
		{
			szDatabaseName = "";
			szTableCreator = "";
			szTableName = InputTable.m_szSourceName;
			// The name is split from the right. "DB.CR.TB" gives database "DB", creator "CR",
			// table "TB". "CR.TB" gives an empty database, and "A.B.C.D" gives database "A.B",
			// creator "C", table "D".
			int nPos = szTableName.lastIndexOf('.');
			if (nPos != -1)
			{
				szTableCreator = szTableName.substring(0, nPos);
				szTableName = szTableName.substring(nPos+1);
				nPos = szTableCreator.lastIndexOf('.');
				if (nPos != -1)
				{
					szDatabaseName = szTableCreator.substring(0, nPos);
					szTableCreator = szTableCreator.substring(nPos+1);
				}
				else if (InputTable.m_szSourceType.equals("MYSQL"))
				{
					// For MYSQL and MARIADB, a two-part name gets a fixed database name instead of
					// an empty one.
					szDatabaseName = "mysql";
				}
				else if (InputTable.m_szSourceType.equals("MARIADB"))
				{
					szDatabaseName = "mariadb";
				}
			}
			InputTableSQLHists = RepoInputTableSQLHist.get(InputTable.m_szGroupId, InputTable.m_szSourceType, szDatabaseName, szTableCreator, szTableName);
			szBackupData += RepoInputTableSQLHist.getBackupDeleteStatements(InputTableSQLHists);
			szBackupData += RepoInputTableSQLHist.getBackupStatements(InputTableSQLHists);
			InputTableSQLHists.clear();
		}
		// Partition rows exist only for these two Db2 source types, and they are filtered by
		// validity as well as by name.
		if (
			(InputTable.m_szSourceType.equals("DB2/UDB"))
			|| (InputTable.m_szSourceType.equals("DB2/LUW"))
		)
		{
			szDatabaseName = "";
			szTableCreator = "";
			szTableName = InputTable.m_szSourceName;
			int nPos = szTableName.lastIndexOf('.');
			if (nPos != -1)
			{
				szTableCreator = szTableName.substring(0, nPos);
				szTableName = szTableName.substring(nPos+1);
				nPos = szTableCreator.lastIndexOf('.');
				if (nPos != -1)
				{
					szDatabaseName = szTableCreator.substring(0, nPos);
					szTableCreator = szTableCreator.substring(nPos+1);
				}
			}
			InputTableSQLParts = RepoInputTableSQLPart.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szValidFrom, InputTable.m_szValidUntil, szDatabaseName, szTableCreator, szTableName, -1);
			szBackupData += RepoInputTableSQLPart.getBackupDeleteStatements(InputTableSQLParts);
			szBackupData += RepoInputTableSQLPart.getBackupStatements(InputTableSQLParts);
			InputTableSQLParts.clear();
		}
		// For DB2/MVS only the database part of the name is used, because dictionaries and XML
		// strings are looked up by database.
		if (InputTable.m_szSourceType.equals("DB2/MVS"))
		{
			szDatabaseName = "";
			szTableCreator = "";
			szTableName = InputTable.m_szSourceName;
			int nPos = szTableName.lastIndexOf('.');
			if (nPos != -1)
			{
				szTableCreator = szTableName.substring(0, nPos);
				szTableName = szTableName.substring(nPos+1);
				nPos = szTableCreator.lastIndexOf('.');
				if (nPos != -1)
				{
					szDatabaseName = szTableCreator.substring(0, nPos);
					szTableCreator = szTableCreator.substring(nPos+1);
				}
			}
			DB2MVSCompDicts = RepoDB2MVSCompDict.get(szDatabaseName, 0, 0, -1, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
			szBackupData += RepoDB2MVSCompDict.getBackupDeleteStatements(DB2MVSCompDicts);
			szBackupData += RepoDB2MVSCompDict.getBackupStatements(DB2MVSCompDicts);
			DB2MVSCompDicts.clear();
			DB2XMLStrings = RepoDB2XMLString.get(szDatabaseName, "", InputTable.m_szValidFrom, InputTable.m_szValidUntil);
			szBackupData += RepoDB2XMLString.getBackupDeleteStatements(DB2XMLStrings);
			szBackupData += RepoDB2XMLString.getBackupStatements(DB2XMLStrings);
			DB2XMLStrings.clear();
		}			
			
		// ##### field tables
		InputFieldTables = RepoInputFieldTable.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, 0, "", InputTable.m_szValidFrom, InputTable.m_szValidUntil);
		// Field tables come last in the block, after the fields they belong to.
		szBackupData += RepoInputFieldTable.getBackupDeleteStatements(InputFieldTables, true);
		szBackupData += RepoInputFieldTable.getBackupStatements(InputFieldTables);
		InputFieldTables.clear();

		return szBackupData;
	}

	/**
	 * Builds the statement block for one output table: its definition, fields, field tables and
	 * IDMS paths, each as delete plus insert statements. The output target is appended only when
	 * the caller asks for it.
	 */
	private String backupOutputTable(RepoOutputTable OutputTable, boolean bOutputTargetBackupNeeded)
		throws Exception
	{
		if (OutputTable == null)
		{
			return "";
		}

		String szBackupData;
		ArrayList<RepoOutputTable> OutputTables;
		ArrayList<RepoOutputField> OutputFields;
		ArrayList<RepoOutputFieldTable> OutputFieldTables;

		// ##### table info  
		szBackupData = "";
		OutputTables = new ArrayList<RepoOutputTable>();
		OutputTables.add(OutputTable);
		szBackupData = RepoOutputTable.getBackupDeleteStatements(OutputTables);
		szBackupData += RepoOutputTable.getBackupStatements(OutputTables);
		
		// ##### table fields
		OutputFields = RepoOutputField.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, 0, "", OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
		szBackupData += RepoOutputField.getBackupDeleteStatements(OutputFields, true);
		szBackupData += RepoOutputField.getBackupStatements(OutputFields);
		OutputFields.clear();
		
		// ##### field tables
		OutputFieldTables = RepoOutputFieldTable.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, 0, "", OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
		szBackupData += RepoOutputFieldTable.getBackupDeleteStatements(OutputFieldTables, true);
		szBackupData += RepoOutputFieldTable.getBackupStatements(OutputFieldTables);
		OutputFieldTables.clear();

		// ##### table specific infos
		ArrayList<RepoOutputIDMSPath> OutputIDMSPaths = RepoOutputIDMSPath.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, 0, 0, OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
		szBackupData += RepoOutputIDMSPath.getBackupDeleteStatements(OutputIDMSPaths, true);
		szBackupData += RepoOutputIDMSPath.getBackupStatements(OutputIDMSPaths);
		OutputIDMSPaths.clear();

		// #####  output target
		if (bOutputTargetBackupNeeded == true)
		{
			// The target definition is added only for its first table within a partial backup. It
			// has no delete statements, only inserts.
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom, null);
			// The null last argument is passed through to RepoOutputTarget.get as the validity
			// filter.
			szBackupData += RepoOutputTarget.getBackupStatements(OutputTargets);
			OutputTargets.clear();
		}

		return szBackupData;
	}

	/**
	 * Collects the replication linkages, rules and key ID management entries for one input/output
	 * pair. Either argument being null yields "".
	 */
	private String backupReplicationLinkages(RepoInputTable InputTable, RepoOutputTable OutputTable)
		throws Exception
	{
		if ((InputTable == null) || (OutputTable == null))
		{
			return "";
		}

		ArrayList<RepoReplicationLinkage> ReplicationLinkages;
		ArrayList<RepoReplicationLinkage> ReplicationLinkagesDefault;
		ArrayList<RepoReplicationRule> ReplicationRules;
		ArrayList<RepoKeyIDManagement> KeyIDManagements;
		String szBackupData;
			
		// ##### replication linkages & replication rules
		szBackupData = "";
		
		// Linkages for this exact pair, matched on both tables' validity starts.
		ReplicationLinkages = RepoReplicationLinkage.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, "", "", InputTable.m_szValidFrom, OutputTable.m_szValidFrom);
		// Linkages whose source is "DEFAULT"/"DEFAULT" for the same output table are included as
		// well; their input validity filter is null.
		ReplicationLinkagesDefault = RepoReplicationLinkage.get(OutputTable.m_szGroupId, "DEFAULT", "DEFAULT", OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, "", "", null, OutputTable.m_szValidFrom);
		// Both lists are merged into the first, so one set of delete and insert statements covers
		// them.
		ReplicationLinkages.addAll(ReplicationLinkagesDefault);
		szBackupData += RepoReplicationLinkage.getBackupDeleteStatements(ReplicationLinkages);
		szBackupData += RepoReplicationLinkage.getBackupStatements(ReplicationLinkages);
		ReplicationLinkages.clear();
		
		ReplicationRules = RepoReplicationRule.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, InputTable.m_szValidFrom, OutputTable.m_szValidFrom);
		szBackupData += RepoReplicationRule.getBackupDeleteStatements(ReplicationRules);
		szBackupData += RepoReplicationRule.getBackupStatements(ReplicationRules);
		ReplicationRules.clear();
		
		// ##### key ID management
		KeyIDManagements = RepoKeyIDManagement.get(InputTable.m_szGroupId, "", "", "");
		// Key ID entries for the whole input group are appended without delete statements. Because
		// this runs for every pair, the same entries can appear several times in one file.
		szBackupData += RepoKeyIDManagement.getBackupStatements(KeyIDManagements);
		KeyIDManagements.clear();
		
		return szBackupData;
	}

	/**
	 * Replays a backup file into the repository. It reads the file up to three times: optionally
	 * to collect output table names for the volume license or to check a license-only file, then
	 * to count statements, tally licensed objects and find the EOF trailer, and finally to execute
	 * the statements. The repository is opened, checked against the volume license, optionally
	 * wrapped in a transaction and, for INIT files, cleared, all at the first statement that is
	 * actually executed.
	 */
	private boolean doRestore() throws Exception {
		String szBackupFile = m_BatchProps.getProperty("BackupFile");
		String szUseTransactions = m_BatchProps.getProperty("UseTransactions");
		String szOverwrite = m_BatchProps.getProperty("OverwriteRepo");
		String szGroupId = m_BatchProps.getProperty("GroupId");
		String szComponentsToRestore = m_BatchProps.getProperty("ComponentsToRestore");

		if(this.m_bVerbose)
		{
			System.out.println();
			System.out.println(this.m_Lang.GetText("Restoring repository backup file:                %s", szBackupFile));
			System.out.println(this.m_Lang.GetText("Using transactions:                              %s", szUseTransactions.equals("Y") ? this.m_Lang.GetText("Yes") : this.m_Lang.GetText("No")));
			System.out.println(this.m_Lang.GetText("Overwriting existing repository:                 %s", szOverwrite.equals("Y") ? this.m_Lang.GetText("Yes") : this.m_Lang.GetText("No")));
			System.out.println(this.m_Lang.GetText("GroupId to be restored from full backup file:    %s", szGroupId.equals("$ALL$") ? this.m_Lang.GetText("All") : szGroupId));
			System.out.println(this.m_Lang.GetText("Components to be restored from full backup file: %s", szComponentsToRestore));
			System.out.println();
		}
		traceLine(String.format("Restoring repository backup file:                %s", szBackupFile));
		traceLine(String.format("Using transactions:                              %s", szUseTransactions.equals("Y") ? this.m_Lang.GetText("Yes") : this.m_Lang.GetText("No")));
		traceLine(String.format("Overwriting existing repository:                 %s", szOverwrite.equals("Y") ? this.m_Lang.GetText("Yes") : this.m_Lang.GetText("No")));
		traceLine(String.format("GroupId to be restored from full backup file:    %s", szGroupId.equals("$ALL$") ? this.m_Lang.GetText("All") : szGroupId));
		traceLine(String.format("Components to be restored from full backup file: %s", szComponentsToRestore));

		// The agent connected by connectAgent and reached through RepoAccess. Its license arrays
		// drive every volume check below.
		AgentCommunication Agent = RepoAccess.getAgent();
		// Volume indices: 0 = input tables, 1 = input fields, 2 = output tables, 3 = output fields
		boolean bHaveVolumeLicense = Agent.VolumeInfos[0] > 0 ||
								 	 Agent.VolumeInfos[1] > 0 ||
								 	 Agent.VolumeInfos[2] > 0 ||
								 	 Agent.VolumeInfos[3] > 0;
		int[] nVolumeCountersOld = new int[Agent.VolumeInfos.length];
		int[] nVolumeCountersAdd = new int[Agent.VolumeInfos.length];
		// Starts at 1 rather than 0, so the "not complete" check below fails whenever no EOF line
		// was seen, even if the file had no statements or no file name was given.
		int nNumberOfStatements=1;
		// Collects "agent;checkId" pairs from inserted system checks; they are registered with the
		// agent after the commit.
		ArrayList<String> szSystemChecks = new ArrayList<String>();
		ReturnStruct RS;
		// Host source type indices: 0 = ADABAS, 1 = DATACOM, 2 = DB2/MVS, 3 = IDMS, 4 = DLI, 5 = VSAM, 6 = FILE
		boolean bHaveInputTableVolumeInfosPerHostSourceType = Agent.InputTableVolumeInfosPerHostSourceType[0]>0
																|| Agent.InputTableVolumeInfosPerHostSourceType[1]>0
																|| Agent.InputTableVolumeInfosPerHostSourceType[2]>0 
																|| Agent.InputTableVolumeInfosPerHostSourceType[3]>0 
																|| Agent.InputTableVolumeInfosPerHostSourceType[4]>0 
																|| Agent.InputTableVolumeInfosPerHostSourceType[5]>0
																|| Agent.InputTableVolumeInfosPerHostSourceType[6]>0;
		// "Old" counters hold the current repository state and "Add" counters the rows in the
		// file; their sums are compared with the licensed limits.
		int[] nInputTableVolumeCountersPerHostSourceTypeOld = new int[Agent.InputTableVolumeInfosPerHostSourceType.length];
		int[] nInputTableVolumeCountersPerHostSourceTypeAdd = new int[Agent.InputTableVolumeInfosPerHostSourceType.length];
		FileInputStream fis=null;
		BufferedReader bufferedReader=null;
		String szBackupLine="";
		// Set by a "*TYP:INIT" line during execution and controls both statement filtering and
		// table clearing.
		boolean bInitRepo = false;
		String szBackupGroup = "";
		// Stays true until the first statement passes the filters, so a file whose statements are
		// all filtered out never opens the repository.
		boolean bFirstCommand = true;
		boolean bGotEOF=false;
		boolean bIsLicenseInsert=false;
		if(szBackupFile != null && !szBackupFile.isEmpty())
		{
			try {
				// The validity columns are compared as strings, which orders them correctly only
				// because both sides use the same fixed timestamp layout as TimeStamp.getNowUTC.
				String szNow = TimeStamp.getNowUTC();
				String szName;
				ArrayList<String> countedOutputSubTables = new ArrayList<String>();
	
				// First pass, only with a volume license: collect "GROUP.TARGET.TABLE" for every
				// output table insert without KEYCONSTRAINTTO. Output field inserts are later
				// counted only for these tables.
				if(bHaveVolumeLicense)
				{
					// License volume info in the repository
					fis = new FileInputStream(szBackupFile);
					bufferedReader = new BufferedReader(new InputStreamReader(fis, "Cp1252"));
					while(true)
					{
						szBackupLine=bufferedReader.readLine();
						// Every read loop stops at the first empty line as well as at the end of
						// the file.
						if(szBackupLine == null || szBackupLine.isEmpty()) break;
						if(szBackupLine.startsWith("*STM:"))
						{
							if(szBackupLine.toUpperCase().contains("INSERT INTO <")
							&& szBackupLine.toUpperCase().contains(">OUTPUTTABLES "))
							{
								// Only output tables without a key constraint count towards the
								// licence, matching the query on existing rows further down.
								String szKeyConstraint = RepoBackup.getNamedParameter(szBackupLine, "KEYCONSTRAINTTO");
								if(szKeyConstraint==null||szKeyConstraint.isEmpty())
								{
									// Names are built from trimmed values. For example, group
									// "G1", target "T1", table "OT" give "G1.T1.OT".
									szName  = RepoBackup.getNamedParameter(szBackupLine, "GROUPID").trim();
									szName += ".";
									szName += RepoBackup.getNamedParameter(szBackupLine, "OUTPUTTARGETNAME").trim();
									szName += ".";
									szName += RepoBackup.getNamedParameter(szBackupLine, "OUTPUTTABLE").trim();
									if(!countedOutputSubTables.contains(szName))
									{
										countedOutputSubTables.add(szName);
									}
								}
							}
						}
					}
					bufferedReader.close(); bufferedReader=null;
					fis.close(); fis=null;
				}
				else
				{
					// Without a full license and without the connector feature, the file is
					// accepted only if every INSERT targets the Licenses table, so a license can
					// be loaded into an unlicensed repository.
					if(!AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC) &&
					   !AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_BASE_CONNECTOR))
					{
						// No license in the repository: the backup may only insert licenses
						bIsLicenseInsert = true;
						fis = new FileInputStream(szBackupFile);
						bufferedReader = new BufferedReader(new InputStreamReader(fis, "Cp1252"));
						while(true)
						{
							szBackupLine=bufferedReader.readLine();
							if(szBackupLine == null || szBackupLine.isEmpty()) break;
							if(szBackupLine.startsWith("*STM:"))
							{
								if(szBackupLine.toUpperCase().contains("INSERT INTO <") &&
								  !szBackupLine.toUpperCase().contains(">LICENSES "))
								{
									// One non-license insert is enough; the scan stops and the
									// restore is refused below.
									bIsLicenseInsert = false;
									break;
								}
							}
						}
						bufferedReader.close(); bufferedReader=null;
						fis.close(); fis=null;
						
						// Throws through reportErrorMessages(true) and the IOException catch does
						// not apply, so the exception leaves doRestore.
						if(!bIsLicenseInsert)
						{
							traceLine("No license in repository!");
							this.m_szErrorMessages.add(this.m_Lang.GetText("No license in repository."));
							this.reportErrorMessages(true);
						}
					}
				}
				
				// Second pass: counts statements, tallies licensed objects and looks for the EOF
				// trailer before anything is executed.
				fis = new FileInputStream(szBackupFile);
				bufferedReader = new BufferedReader(new InputStreamReader(fis, "Cp1252"));
				
				while(true)
				{
					szBackupLine=bufferedReader.readLine();
					if(szBackupLine == null || szBackupLine.isEmpty()) break;
					if(szBackupLine.startsWith("*STM:"))
					{
						// Counted for every statement line, even when volume counting is skipped
						// just below.
						nNumberOfStatements++;
						if(!bHaveVolumeLicense)
						{
							continue;
						}
						if(szBackupLine.toUpperCase().contains("INSERT INTO <"))
						{
							if(szBackupLine.toUpperCase().contains(">INPUTTABLES "))
							{
								// Inserts with an ALIASSOURCETYPE describe aliases and are not
								// counted as input tables.
								String szDCVariant = RepoBackup.getNamedParameter(szBackupLine, "ALIASSOURCETYPE");
								if(szDCVariant==null||szDCVariant.isEmpty())
								{
									String szValidFrom = RepoBackup.getNamedParameter(szBackupLine, "VALIDFROM");
									String szValidUntil = RepoBackup.getNamedParameter(szBackupLine, "VALIDUNTIL");
									// Only rows valid at this moment count, i.e. validFrom <= now
									// <= validUntil. A row missing either bound is not counted.
									if(szValidFrom != null && szValidUntil != null && szValidFrom.compareTo(szNow) <= 0 && szNow.compareTo(szValidUntil) <= 0)
									{
										nVolumeCountersAdd[0]++;
										if(bHaveInputTableVolumeInfosPerHostSourceType)
										{
											// Source types outside the seven listed ones count
											// towards the total but towards no per-type limit.
											switch(RepoBackup.getNamedParameter(szBackupLine, "SOURCETYPE"))
											{
												case "ADABAS": nInputTableVolumeCountersPerHostSourceTypeAdd[0]++; break;
												case "DATACOM": nInputTableVolumeCountersPerHostSourceTypeAdd[1]++; break;
												case "DB2/MVS": nInputTableVolumeCountersPerHostSourceTypeAdd[2]++; break;
												case "IDMS": nInputTableVolumeCountersPerHostSourceTypeAdd[3]++; break;
												case "DLI": nInputTableVolumeCountersPerHostSourceTypeAdd[4]++; break;
												case "VSAM": nInputTableVolumeCountersPerHostSourceTypeAdd[5]++; break;
												case "FILE": nInputTableVolumeCountersPerHostSourceTypeAdd[6]++; break;
											}
										}
									}
								}
							}
							else if(szBackupLine.toUpperCase().contains(">INPUTFIELDS "))
							{
								String szValidFrom = RepoBackup.getNamedParameter(szBackupLine, "VALIDFROM");
								String szValidUntil = RepoBackup.getNamedParameter(szBackupLine, "VALIDUNTIL");
								if(szValidFrom != null && szValidUntil != null && szValidFrom.compareTo(szNow) <= 0 && szNow.compareTo(szValidUntil) <= 0)
								{
									nVolumeCountersAdd[1]++;
								}
							}
							else if(szBackupLine.toUpperCase().contains(">OUTPUTTABLES "))
							{
								String szKeyConstraint = RepoBackup.getNamedParameter(szBackupLine, "KEYCONSTRAINTTO");
								if(szKeyConstraint==null||szKeyConstraint.isEmpty())
								{
									String szValidFrom = RepoBackup.getNamedParameter(szBackupLine, "VALIDFROM");
									String szValidUntil = RepoBackup.getNamedParameter(szBackupLine, "VALIDUNTIL");
									if(szValidFrom != null && szValidUntil != null && szValidFrom.compareTo(szNow) <= 0 && szNow.compareTo(szValidUntil) <= 0)
									{
										nVolumeCountersAdd[2]++;
									}
								}
							}
							else if(szBackupLine.toUpperCase().contains(">OUTPUTFIELDS "))
							{
								String szValidFrom = RepoBackup.getNamedParameter(szBackupLine, "VALIDFROM");
								String szValidUntil = RepoBackup.getNamedParameter(szBackupLine, "VALIDUNTIL");
								if(szValidFrom != null && szValidUntil != null && szValidFrom.compareTo(szNow) <= 0 && szNow.compareTo(szValidUntil) <= 0)
								{
									szName  = RepoBackup.getNamedParameter(szBackupLine, "GROUPID").trim();
									szName += ".";
									szName += RepoBackup.getNamedParameter(szBackupLine, "OUTPUTTARGETNAME").trim();
									szName += ".";
									szName += RepoBackup.getNamedParameter(szBackupLine, "OUTPUTTABLENAME").trim();
									// Fields count only for output tables collected in the first
									// pass. Fields of constrained tables, or of tables not in the
									// file, are ignored.
									if(countedOutputSubTables.contains(szName))
									{
										nVolumeCountersAdd[3]++;
									}
								}
							}
						}
					}
					else if(szBackupLine.startsWith("*tcV:EOF")||szBackupLine.equals("*tcV:EOF"))
					{
						bGotEOF=true;
					}
				}
				// The second pass's reader is closed before the third opening below, so at most
				// one reader is open at a time.
				if(bufferedReader != null)
				{
					bufferedReader.close(); bufferedReader=null;
				}
				if(fis != null)
				{
					fis.close(); fis=null;
				}
	
				// The volume check is kept only when the file actually adds licensed objects. A
				// file with none skips both the queries on existing rows and the limit test.
				if(bHaveVolumeLicense)
				{
					boolean bIncomingVolumeObjects = nVolumeCountersAdd[0] > 0 ||
													 nVolumeCountersAdd[1] > 0 ||
													 nVolumeCountersAdd[2] > 0 ||
													 nVolumeCountersAdd[3] > 0;
					bHaveVolumeLicense &= bIncomingVolumeObjects;
				}

				// Third opening, positioned at the first line for the execution loop.
				fis = new FileInputStream(szBackupFile);
				bufferedReader = new BufferedReader(new InputStreamReader(fis, "Cp1252"));
			} catch (IOException e) {
				// Read errors in any of the scans end the restore before the repository is opened.
				this.m_szErrorMessages.add(this.m_Lang.GetText("IO-Error when reading the file %s: %s", szBackupFile, e.getMessage()));
				return false;
			}
		}
		// A file without the EOF trailer is rejected before any statement runs, so a truncated
		// backup changes nothing.
		if(nNumberOfStatements>0 && !bGotEOF)
		{
			this.m_szErrorMessages.add(this.m_Lang.GetText("The backup data is not complete, the file can not be processed."));
			return false;
		}
		// Counts executed statements only, for the progress display, unlike nNumberOfStatements.
		int nStmtCount = 0;
		while(true)
		{
			if(bufferedReader != null)
			{
				try {
					szBackupLine=bufferedReader.readLine();
					// An empty line also ends the loop, so statements after a blank line are never
					// executed.
					if(szBackupLine == null || szBackupLine.isEmpty()) break;
				} catch (IOException e) {
					this.m_szErrorMessages.add(this.m_Lang.GetText("IO-Error when reading the file %s: %s", szBackupFile, e.getMessage()));
					try {
						bufferedReader.close(); bufferedReader=null;
						fis.close(); fis=null;
					} catch (IOException e1) {}
					return false;
				}
			}
			// The first five characters are the tag, such as "*STM:", and the rest is its payload.
			// Lines of four characters or fewer are skipped.
			if(szBackupLine.length() > 4)
			{
				// Unknown tags, such as "*SRC:", "*REM:" and "*SYS:", fall through the switch and
				// are ignored.
				String command = szBackupLine.substring(0,5);
				szBackupLine = szBackupLine.substring(5);
				switch (command) {
				case "*TRG:":
					// A parse result of 0 for the local version disables the check. For example, a
					// file tagged "V12" is refused only when the local version is between 1 and
					// 11.
					int nHave = AgentCommunication.parseInt(Agent.getRepositoryVersion());
					int nShould = AgentCommunication.parseInt(szBackupLine.substring(1));
					// Newer or equal local versions are accepted; only a backup from a newer
					// repository is refused.
					if(nHave > 0 && nHave < nShould)
					{
						this.m_szErrorMessages.add(this.m_Lang.GetText("The backup file was created with repository version %d, the local version is %d. The file can not be processed.",nShould,nHave));
						try {
							bufferedReader.close(); bufferedReader=null;
							fis.close(); fis=null;
						} catch (IOException e1) {}
						return false;
					}
					break;
				case "*GRP:":
					// Any non-empty group name is taken, so an INIT restore clears only that
					// group.
					if(szBackupLine.length() > 0)
					{
						// The group is remembered for the clearing step and must match the groupid
						// parameter unless that is "$ALL$".
						szBackupGroup = szBackupLine;
						if(szGroupId.equals("$ALL$") || szGroupId.equals(szBackupGroup))
						{
							// ok
						}
						else
						{
							this.m_szErrorMessages.add(this.m_Lang.GetText("The backup file contains data for group '%s' only but the parameter -groupid was set to '%s'.", szBackupGroup, szGroupId));
							try {
								bufferedReader.close(); bufferedReader=null;
								fis.close(); fis=null;
							} catch (IOException e1) {}
							return false;
						}
					}
					break;
				case "*STM:":
					// Filtering applies only to INIT files. The *TYP line precedes the statements
					// in backups written by doBackup, so the flag is already set when they arrive.
					if(bInitRepo)
					{
						if(!szGroupId.equals("$ALL$"))
						{
							// The "*STM:" tag is put back because getNamedParameter is used here
							// on the full line form. Statements without a GROUPID value are not
							// filtered by group.
							String szGroup = RepoBackup.getNamedParameter("*STM:" + szBackupLine, "GROUPID");
							if(szGroup != null)
							{
								if(!szGroupId.equals(szGroup.trim())) break;
							}
						}
						// Matched in upper case against the table name that follows ">" and a
						// space. The letters come from the componentstorestore parameter.
						String szBackupLineUC = szBackupLine.toUpperCase();
						if((szBackupLineUC.contains(">AGENTS ") && !szComponentsToRestore.contains("A"))
								||
							(szBackupLineUC.contains(">DATASOURCES ") && !szComponentsToRestore.contains("D"))
									||
							(szBackupLineUC.contains(">OUTPUTTARGETS ") && !szComponentsToRestore.contains("O"))
									||
							(szBackupLineUC.contains(">PROCESSDEFS ") && !szComponentsToRestore.contains("P"))
									||
							(szBackupLineUC.contains(">CONNECTORS ") && !szComponentsToRestore.contains("C"))
									||
							(szBackupLineUC.contains(">JOBS ") && !szComponentsToRestore.contains("J"))
									||
							(szBackupLineUC.contains(">PROCESSLIST ") && !szComponentsToRestore.contains("H"))
									||
							(szBackupLineUC.contains(">SYSTEMCHECKS ") && !szComponentsToRestore.contains("M"))
									||
							(szBackupLineUC.contains(">SYSTEMCHECKLOG ") && !szComponentsToRestore.contains("L"))
									||
							(szBackupLineUC.contains(">REQUESTMANAGEMENT ") && !szComponentsToRestore.contains("R")))
							break;
						// Exit codings are skipped without E except $PROLOG, $EPILOG and
						// $EPILOG_CONNECTOR, which are always restored.
						if(szBackupLineUC.contains(">EXITCODING ") && !szComponentsToRestore.contains("E"))
						{
							String CodeName = RepoBackup.getNamedParameter("*STM:" + szBackupLine, "CODENAME");
							if(!(CodeName.equals("$PROLOG") || CodeName.equals("$EPILOG") || CodeName.equals("$EPILOG_CONNECTOR")))
								break;
						}
					}
					// Only statements that passed every filter reach this point and are numbered.
					nStmtCount++;
					// Setup is delayed until the first executed statement. Opening, the license
					// check, starting the transaction and clearing therefore happen only if
					// something will actually be written.
					if(bFirstCommand)
					{
						RepoAccess.enableProtocol(false);
						// Actually starts the connection
						RS = RepoAccess.repositoryOpen();
						// A null result is accepted without a check, as are results whose error
						// code is 0.
						if(RS != null)
						{
							if(RS.bResult == false && RS.lErrCode != 0)
							{
								this.m_szErrorMessages.add(this.m_Lang.GetText("Failed to open the repository."));
								try {
									bufferedReader.close(); bufferedReader=null;
									fis.close(); fis=null;
								} catch (IOException e1) {}
								return false;
							}
						}
						// bHaveVolumeLicense is true here only if the file adds licensed objects,
						// as reduced after the second pass.
						if(bHaveVolumeLicense)
						{
							// For INIT files the existing counts stay 0, because those rows are
							// about to be cleared.
							if(!bInitRepo)
							{
								String szNow = TimeStamp.getNowUTC();
								String szSQL;
								String szName;
								ArrayList<String> countedOutputSubTables = new ArrayList<String>();
								RepoResultStruct ResultStruct;
	
								if(Agent.VolumeInfos[0] > 0)
								{
									
									// Get existing records
									szSQL = String.format("SELECT SourceType, AliasSourceType from <SCHEMA><CREATOR>InputTables WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'",szNow,szNow);
									// Existing input tables are counted only when currently valid
									// and not aliases; aliases have a non-empty AliasSourceType in
									// column 1.
									RS = RepoAccess.repositorySql(szSQL,true,true);
									if(RS != null)
									{
										if(RS.bResult && RS.lErrCode == 0)
										{
											ResultStruct = RepoAccess.createResultStruct(RS.szResult);
											if(ResultStruct != null)
											{
												for(int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
												{
													// Column 1 is AliasSourceType; an empty value marks
													// a real table, which is counted per source type
													// from column 0.
													if(ResultStruct.getString(nRecord, 1).isEmpty())
													{
														nVolumeCountersOld[0]++;
														if(bHaveInputTableVolumeInfosPerHostSourceType)
														{
															switch(ResultStruct.getString(nRecord, 0))
															{
																case "ADABAS": nInputTableVolumeCountersPerHostSourceTypeOld[0]++; break;
																case "DATACOM": nInputTableVolumeCountersPerHostSourceTypeOld[1]++; break;
																case "DB2/MVS": nInputTableVolumeCountersPerHostSourceTypeOld[2]++; break;
																case "IDMS": nInputTableVolumeCountersPerHostSourceTypeOld[3]++; break;
																case "DLI": nInputTableVolumeCountersPerHostSourceTypeOld[4]++; break;
																case "VSAM": nInputTableVolumeCountersPerHostSourceTypeOld[5]++; break;
																case "FILE": nInputTableVolumeCountersPerHostSourceTypeOld[6]++; break;
															}
														}
													}
												}
											}
										}
									}
								}
								
								if(Agent.VolumeInfos[1] > 0)
								{
									// Get existing records
									szSQL = String.format("SELECT count(*) from <SCHEMA><CREATOR>InputFields WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'",szNow,szNow);
									RS = RepoAccess.repositorySql(szSQL,true,true);
									if(RS != null)
									{
										if(RS.bResult && RS.lErrCode == 0)
										{
											ResultStruct = RepoAccess.createResultStruct(RS.szResult);
											if(ResultStruct != null)
											{
												// A single count(*) cell holds the number of
												// currently valid input fields.
												nVolumeCountersOld[1] = ResultStruct.getInt(0, 0);
											}
										}
									}
								}
								
								if(Agent.VolumeInfos[2] > 0
								|| Agent.VolumeInfos[3] > 0)
								{
									// Get existing records
									szSQL = String.format("SELECT KeyConstraintTo, Groupid, OutputTargetName, OutputTable from <SCHEMA><CREATOR>OutputTables WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'",szNow,szNow);
									RS = RepoAccess.repositorySql(szSQL,true,true);
									if(RS != null)
									{
										if(RS.bResult && RS.lErrCode == 0)
										{
											ResultStruct = RepoAccess.createResultStruct(RS.szResult);
											if(ResultStruct != null)
											{
												for(int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
												{
													// Output tables with an empty KeyConstraintTo are
													// counted, and their names are kept so that only
													// their fields are counted below.
													if(ResultStruct.getString(nRecord, 0).isEmpty())
													{
														nVolumeCountersOld[2]++;
														szName  = ResultStruct.getString(nRecord, 1).trim();
														szName += ".";
														szName += ResultStruct.getString(nRecord, 2).trim();
														szName += ".";
														szName += ResultStruct.getString(nRecord, 3).trim();
														if(!countedOutputSubTables.contains(szName))
														{
															countedOutputSubTables.add(szName);
														}
													}
												}
											}
										}
									}
								}
								if(Agent.VolumeInfos[3] > 0)
								{
									// Get existing records
									szSQL = String.format("SELECT Groupid, OutputTargetName, OutputTableName, count(*) from <SCHEMA><CREATOR>OutputFields WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'",szNow,szNow);
									// Field counts are grouped per output table so they can be
									// added only for the tables counted above.
									szSQL += " GROUP BY Groupid, OutputTargetName, OutputTableName";
									RS = RepoAccess.repositorySql(szSQL,true,true);
									if(RS != null)
									{
										if(RS.bResult && RS.lErrCode == 0)
										{
											ResultStruct = RepoAccess.createResultStruct(RS.szResult);
											if(ResultStruct != null)
											{
												for(int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
												{
													szName  = ResultStruct.getString(nRecord, 0).trim();
													szName += ".";
													szName += ResultStruct.getString(nRecord, 1).trim();
													szName += ".";
													szName += ResultStruct.getString(nRecord, 2).trim();
													if(countedOutputSubTables.contains(szName))
													{
														// Column 3 holds the grouped field count for one
														// table.
														nVolumeCountersOld[3] += ResultStruct.getInt(nRecord, 3);
													}
												}
											}
										}
									}
								}
							}
							
							// Each limit is checked as existing plus incoming against the allowed
							// number, and only when that number is positive. All violations are
							// gathered into one message before the restore is refused.
							boolean bLincenseViolated=false;
							int newNumber,allowedNumber;
							String message = this.m_Lang.GetText("The result of this restore would violate the current volume license:") + "\n\n";
							newNumber = nVolumeCountersOld[0]
									  + nVolumeCountersAdd[0];
							allowedNumber = Agent.VolumeInfos[0];
							// Example: allowed 100, existing 90, incoming 15 gives 105 > 100,
							// which counts as a violation.
							if(allowedNumber > 0 && newNumber > allowedNumber)
							{
								message += this.m_Lang.GetText("Maximum number of input tables:") + "\n"
								         + "   " + this.m_Lang.GetText("Allowed number %d, possible result %d", Agent.VolumeInfos[0],newNumber) + "\n";
								bLincenseViolated = true;								
							}
							else if(bHaveInputTableVolumeInfosPerHostSourceType)
							{
								// The per-type limits are checked only when the total input table
								// limit holds, because of the else-if above.
								newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[0]
										  + nInputTableVolumeCountersPerHostSourceTypeAdd[0];
								allowedNumber = Agent.InputTableVolumeInfosPerHostSourceType[0];
								if(allowedNumber > 0 && newNumber > allowedNumber)
								{
									message += this.m_Lang.GetText("Maximum number of input tables of type %s:","ADABAS") + "\n"
									         + "   " + this.m_Lang.GetText("Allowed number %d, possible result %d",allowedNumber,newNumber) + "\n";
									bLincenseViolated = true;								
								}
					
								newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[1]
										  + nInputTableVolumeCountersPerHostSourceTypeAdd[1];
								allowedNumber = Agent.InputTableVolumeInfosPerHostSourceType[1];
								if(allowedNumber > 0 && newNumber > allowedNumber)
								{
									message += this.m_Lang.GetText("Maximum number of input tables of type %s:","DATACOM") + "\n"
									         + "   " + this.m_Lang.GetText("Allowed number %d, possible result %d",allowedNumber,newNumber) + "\n";
									bLincenseViolated = true;								
								}
					
								newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[2]
										  + nInputTableVolumeCountersPerHostSourceTypeAdd[2];
								allowedNumber = Agent.InputTableVolumeInfosPerHostSourceType[2];
								if(allowedNumber > 0 && newNumber > allowedNumber)
								{
									message += this.m_Lang.GetText("Maximum number of input tables of type %s:","Db2 z/OS") + "\n"
									         + "   " + this.m_Lang.GetText("Allowed number %d, possible result %d",allowedNumber,newNumber) + "\n";
									bLincenseViolated = true;								
								}
					
								newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[3]
										  + nInputTableVolumeCountersPerHostSourceTypeAdd[3];
								allowedNumber = Agent.InputTableVolumeInfosPerHostSourceType[3];
								if(allowedNumber > 0 && newNumber > allowedNumber)
								{
									message += this.m_Lang.GetText("Maximum number of input tables of type %s:","IDMS") + "\n"
									         + "   " + this.m_Lang.GetText("Allowed number %d, possible result %d",allowedNumber,newNumber) + "\n";
									bLincenseViolated = true;								
								}
					
								newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[4]
										  + nInputTableVolumeCountersPerHostSourceTypeAdd[4];
								allowedNumber = Agent.InputTableVolumeInfosPerHostSourceType[4];
								if(allowedNumber > 0 && newNumber > allowedNumber)
								{
									message += this.m_Lang.GetText("Maximum number of input tables of type %s:","IMS") + "\n"
									         + "   " + this.m_Lang.GetText("Allowed number %d, possible result %d",allowedNumber,newNumber) + "\n";
									bLincenseViolated = true;								
								}
					
								newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[5]
										  + nInputTableVolumeCountersPerHostSourceTypeAdd[5];
								allowedNumber = Agent.InputTableVolumeInfosPerHostSourceType[5];
								if(allowedNumber > 0 && newNumber > allowedNumber)
								{
									message += this.m_Lang.GetText("Maximum number of input tables of type %s:","VSAM") + "\n"
									         + "   " + this.m_Lang.GetText("Allowed number %d, possible result %d",allowedNumber,newNumber) + "\n";
									bLincenseViolated = true;								
								}
					
								newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[6]
										  + nInputTableVolumeCountersPerHostSourceTypeAdd[6];
								allowedNumber = Agent.InputTableVolumeInfosPerHostSourceType[6];
								if(allowedNumber > 0 && newNumber > allowedNumber)
								{
									message += this.m_Lang.GetText("Maximum number of input tables of type %s:","Seq. File") + "\n"
									         + "   " + this.m_Lang.GetText("Allowed number %d, possible result %d",allowedNumber,newNumber) + "\n";
									bLincenseViolated = true;								
								}
							}
							newNumber = nVolumeCountersOld[1]
									  + nVolumeCountersAdd[1];
							allowedNumber = Agent.VolumeInfos[1];
							if(allowedNumber > 0 && newNumber > allowedNumber)
							{
								message += this.m_Lang.GetText("Maximum number of input fields:") + "\n"
								         + "   " + this.m_Lang.GetText("Allowed number %d, possible result %d",allowedNumber,newNumber) + "\n";
								bLincenseViolated = true;								
							}
							newNumber = nVolumeCountersOld[2]
									  + nVolumeCountersAdd[2];
							allowedNumber = Agent.VolumeInfos[2];
							if(allowedNumber > 0 && newNumber > allowedNumber)
							{
								message += this.m_Lang.GetText("Maximum number of output tables:") + "\n"
								         + "   " + this.m_Lang.GetText("Allowed number %d, possible result %d",allowedNumber,newNumber) + "\n";
								bLincenseViolated = true;								
							}
							newNumber = nVolumeCountersOld[3]
									  + nVolumeCountersAdd[3];
							allowedNumber = Agent.VolumeInfos[3];
							if(allowedNumber > 0 && newNumber > allowedNumber)
							{
								message += this.m_Lang.GetText("Maximum number of output fields:") + "\n"
								         + "   " + this.m_Lang.GetText("Allowed number %d, possible result %d",allowedNumber,newNumber) + "\n";
								bLincenseViolated = true;								
							}

							// Refused before any transaction is started or table cleared, so a
							// violating file leaves the repository unchanged.
							if(bLincenseViolated)
							{
								traceLine(message);
								this.m_szErrorMessages.add(message);
								try {
									bufferedReader.close(); bufferedReader=null;
									fis.close(); fis=null;
								} catch (IOException e1) {}
								return false;
							}
						}
						// The transaction starts after the license check and before the clearing,
						// so with transactions the clearing is rolled back together with any
						// failed statement.
						if(szUseTransactions.equals("Y"))
						{
							RS = RepoAccess.transactionStart();
							if(RS != null)
							{
								if(RS.bResult == false && RS.lErrCode != 0)
								{
									traceLine("Failed to start the transaction.");
									this.m_szErrorMessages.add(this.m_Lang.GetText("Failed to start the transaction."));
									try {
										bufferedReader.close(); bufferedReader=null;
										fis.close(); fis=null;
									} catch (IOException e1) {}
									return false;
								}
							}
						}
						bFirstCommand = false;
						// INIT file for a single group: only that group's rows are deleted, table
						// by table.
						if(bInitRepo && !szBackupGroup.isEmpty())
						{
							// The first character of each template is the error behaviour ("E"
							// means abort). All three templates start with "E", and the first two
							// characters are removed before execution.
							String szDelete = "E*0050000000DELETE FROM <SCHEMA><CREATOR>%s WHERE GroupId = '%s'";
							// SystemCheckLog rows have no group column and are selected through
							// their checks. The table list puts SystemCheckLog before
							// SystemChecks, so the subquery still finds the checks.
							String szDeleteSystemCheckLog = "E*0050000000DELETE FROM <SCHEMA><CREATOR>SystemCheckLog WHERE CheckId IN (SELECT CheckId FROM <SCHEMA><CREATOR>SystemChecks WHERE GroupId = '%s')";
							String szDeleteRequestManagement = "E*0050000000DELETE FROM <SCHEMA><CREATOR>RequestManagement" ;
							String[] szTables = new String[] { "Groups","DataSources","OutputTargets","Connectors","ProcessDefs","Jobs","ProcessList","InputTables","InputTablesAdaLF","InputTablesDLIAKey","InputTablesIDMSOD","InputTablesIDMSPD","InputTablesIDMSS23","InputTablesSQLHist","InputTablesSQLPart","InputFields","InputFieldTables","OutputTables","OutputIDMSPaths","OutputFields","OutputFieldTables","ReplicationLinkage","ReplicationRules","ExitCoding","KeyIDManagement","KeyIDCache","SystemCheckLog","SystemChecks","RequestManagement" };
	
							for(int i=0;i<szTables.length;++i)
							{
								// Single quotes are doubled for the SQL literal. For example,
								// group A'B becomes 'A''B'.
								String szGroupLiteral = szBackupGroup.replace("'", "''");
								String szStatement = String.format(szDelete, szTables[i], szGroupLiteral);
								// Two tables override the generic template: SystemCheckLog uses
								// the subquery, and RequestManagement is cleared completely, with
								// no group condition.
								if (szTables[i].equals("SystemCheckLog"))
									szStatement = String.format(szDeleteSystemCheckLog, szGroupLiteral);
								if (szTables[i].equals("RequestManagement"))
									szStatement = szDeleteRequestManagement;
								// With "E" a failed statement aborts the restore (and rolls back
								// when transactions are used); any other first character only
								// produces a warning.
								String szErrorBehaviour = szStatement.substring(0,1);
								szStatement = szStatement.substring(2);
								// The leading "\r" returns to the start of the console line, so
								// each progress line overwrites the previous one.
								String szMsg = String.format("\rCLEAR  %s", szStatement);
								if(this.m_bVerbose) System.out.print(szMsg);
								RS = RepoAccess.repositorySql(szStatement, true, false);
								// The label passed as the operation is "Insert" only if the
								// statement text contains "INSERT INTO <"; otherwise it is
								// "DELETE".
								RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "Restore", szStatement.contains("INSERT INTO <") ? "Insert" : "DELETE", szStatement);
								if(RCRS.m_nRc != 0)
								{
									if(szErrorBehaviour.equals("E"))
									{
										traceLine(String.format("Executing the statement '%s' failed: %s", szStatement, RCRS.m_szSqlMsg));
										this.m_szErrorMessages.add(this.m_Lang.GetText("Executing the statement '%s' failed: %s", szStatement, RCRS.m_szSqlMsg));
										if(szUseTransactions.equals("Y"))
										{
											RS = RepoAccess.transactionEnd(false);
											if(RS != null)
											{
												if(RS.bResult == false && RS.lErrCode != 0)
												{
													traceLine("Failed to end the transaction (rollback).");
													this.m_szErrorMessages.add(this.m_Lang.GetText("Failed to end the transaction (rollback)."));
												}
											}
										}
										try {
											bufferedReader.close(); bufferedReader=null;
											fis.close(); fis=null;
										} catch (IOException e1) {}
										return false;
									}
									else
									{
										traceLine(String.format("Warning while executing the statement '%s': %s", szStatement, RCRS.m_szSqlMsg));
										if(this.m_bVerbose) System.out.println(this.m_Lang.GetText("Warning while executing the statement '%s': %s", szStatement, RCRS.m_szSqlMsg));
									}
								}
							}
						}
						else if(bInitRepo)
						{
							// INIT file for all groups: every table in the list below is emptied,
							// including Agents and the Db2 dictionary tables that the group
							// variant leaves alone.
							String szDelete = "E*0050000000DELETE FROM <SCHEMA><CREATOR>%s";
							// Are we on a mainframe repository?
							String szConnection = Agent.getAgentRepoConnection();
							// DRDA connections with SERVERCLASS L, U or B use TRUNCATE ...
							// IMMEDIATE instead of DELETE, following the comment above.
							if(szConnection.startsWith("DRDA")
							&& (szConnection.contains("SERVERCLASS=L")||szConnection.contains("SERVERCLASS=U")||szConnection.contains("SERVERCLASS=B")))
							{
								// The server classes L, U and B are taken to mean a mainframe repository
								szDelete = "E*0050000000TRUNCATE TABLE <SCHEMA><CREATOR>%s IMMEDIATE";
							}
							else
							{
								// ORACLE and EXASOL connections use a plain TRUNCATE; all other
								// connections keep the DELETE template.
								if(szConnection.startsWith("ORACLE") || szConnection.startsWith("EXASOL")) szDelete = "E*0050000000TRUNCATE TABLE <SCHEMA><CREATOR>%s";
							}
							// Same error handling as the group variant: with "E", a failure rolls
							// back and returns false.
							String[] szTables = new String[] { "Groups","Agents","DataSources","OutputTargets","Connectors","ProcessDefs","Jobs","ProcessList","InputTables","InputTablesAdaLF","InputTablesDLIAKey","InputTablesIDMSOD","InputTablesIDMSPD","InputTablesIDMSS23","InputTablesSQLHist","InputTablesSQLPart","DB2MVSCompDict","DB2XMLStrings","InputFields","InputFieldTables","OutputTables","OutputIDMSPaths","OutputFields","OutputFieldTables","ReplicationLinkage","ReplicationRules","ExitCoding","KeyIDManagement","KeyIDCache","SystemChecks","SystemCheckLog","RequestManagement"  };
	
							for(int i=0;i<szTables.length;++i)
							{
								String szStatement = String.format(szDelete, szTables[i]);
								String szErrorBehaviour = szStatement.substring(0,1);
								szStatement = szStatement.substring(2);
								String szMsg = String.format("\rINIT   %s", szStatement);
								if(this.m_bVerbose) System.out.print(szMsg);
								RS = RepoAccess.repositorySql(szStatement, true, false);
								RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "Restore", szStatement.contains("INSERT INTO <") ? "Insert" : "DELETE", szStatement);
								if(RCRS.m_nRc != 0)
								{
									if(szErrorBehaviour.equals("E"))
									{
										traceLine(String.format("Executing the statement '%s' failed: %s", szStatement, RCRS.m_szSqlMsg));
										this.m_szErrorMessages.add(this.m_Lang.GetText("Executing the statement '%s' failed: %s", szStatement, RCRS.m_szSqlMsg));
										if(szUseTransactions.equals("Y"))
										{
											RS = RepoAccess.transactionEnd(false);
											if(RS != null)
											{
												if(RS.bResult == false && RS.lErrCode != 0)
												{
													traceLine("Failed to end the transaction (rollback).");
													this.m_szErrorMessages.add(this.m_Lang.GetText("Failed to end the transaction (rollback)."));
												}
											}
										}
										try {
											bufferedReader.close(); bufferedReader=null;
											fis.close(); fis=null;
										} catch (IOException e1) {}
										return false;
									}
									else
									{
										traceLine(String.format("Warning while executing the statement '%s': %s", szStatement, RCRS.m_szSqlMsg));
										if(this.m_bVerbose) System.out.println(this.m_Lang.GetText("Warning while executing the statement '%s': %s", szStatement, RCRS.m_szSqlMsg));
									}
								}
							}
						}
					}
					// Escape sequences in the file are turned back into control characters.
					// "\\backslash" is replaced last, so the backslash it produces cannot be read
					// as part of a \r, \n or \t sequence.
					szBackupLine = szBackupLine.replace("\\r", "\r");
					szBackupLine = szBackupLine.replace("\\n", "\n");
					szBackupLine = szBackupLine.replace("\\t", "\t");
					// Restores literal backslashes from their escaped form in the backup line.
					szBackupLine = szBackupLine.replace("\\backslash", "\\");
					// Same layout as the clear templates: the first character selects abort or
					// warn, and the first two characters are removed before the statement is sent.
					String szErrorBehaviour = szBackupLine.substring(0,1);
					szBackupLine = szBackupLine.substring(2);
					String szBackupLineShort = szBackupLine;
					// Errors show up to 200 characters of the statement; the progress line shows
					// up to 65.
					if(szBackupLineShort.length() > 200) szBackupLineShort = szBackupLineShort.substring(0,200) + " ...";
					String szBackupLineVeryShort = szBackupLineShort;
					if(szBackupLineVeryShort.length() > 65) szBackupLineVeryShort = szBackupLineVeryShort.substring(0,65) + " ...";
					String szMsg = String.format("\r%06d %s", nStmtCount, szBackupLineVeryShort);
					if(this.m_bVerbose) System.out.print(szMsg);
					RS = RepoAccess.repositorySql(szBackupLine, true, false);
					RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "Restore", szBackupLine.contains("INSERT INTO <") ? "Insert" : "DELETE", szBackupLine);
					// Inserted system checks that name a CHECKINGAGENT are remembered and
					// registered with the agent once the restore has finished.
					if(szBackupLine.contains("INSERT INTO <") && szBackupLine.contains(">SystemChecks"))
					{
						// Seven spaces are prepended, the length of the five-character tag plus
						// the two characters removed above, so the text has the same length as the
						// full "*STM:" line.
						String szCheckData = RepoBackup.getNamedParameter("       " + szBackupLine, "CHECKDATA");
						if(szCheckData != null)
						{
							String szCheckingAgent = AgentCommunication.getValueParm(szCheckData, "CHECKINGAGENT", ";");
							if(szCheckingAgent.length() > 0)
							{
								String szCheckId = RepoBackup.getNamedParameter("       " + szBackupLine, "CHECKID");
								// Stored as "agent;id" and split again on ";" after the commit.
								if(szCheckId != null && szCheckId.length() > 0) szSystemChecks.add(String.format("%s;%s", szCheckingAgent, szCheckId));
							}
						}
					}
					// Failure handling mirrors the clear steps: with "E" the run ends and is
					// rolled back when transactions are used; otherwise only a warning is traced
					// and printed.
					if(RCRS.m_nRc != 0)
					{
						if(szErrorBehaviour.equals("E"))
						{
							traceLine(String.format("Executing the statement '%s' failed: %s", szBackupLine, RCRS.m_szSqlMsg));
							this.m_szErrorMessages.add(this.m_Lang.GetText("Executing the statement '%s' failed: %s", szBackupLineShort, RCRS.m_szSqlMsg));
							if(szUseTransactions.equals("Y"))
							{
								RS = RepoAccess.transactionEnd(false);
								if(RS != null)
								{
									if(RS.bResult == false && RS.lErrCode != 0)
									{
										traceLine("Failed to end the transaction (rollback).");
										this.m_szErrorMessages.add(this.m_Lang.GetText("Failed to end the transaction (rollback)."));
									}
								}
							}
							try {
								bufferedReader.close(); bufferedReader=null;
								fis.close(); fis=null;
							} catch (IOException e1) {}
							return false;
						}
						else
						{
							traceLine(String.format("Warning while executing the statement '%s': %s", szBackupLine, RCRS.m_szSqlMsg));
							if(this.m_bVerbose) System.out.println(this.m_Lang.GetText("Warning while executing the statement '%s': %s", szBackupLineShort, RCRS.m_szSqlMsg));
						}
					}
					break;
				case "*TYP:":
					// INIT files replace repository content, so they need overwriterepo=Y;
					// otherwise the restore ends before any statement runs.
					if(szBackupLine.startsWith("INIT"))
					{
						if(szOverwrite.equals("N"))
						{
							this.m_szErrorMessages.add(this.m_Lang.GetText("The backup file would overwrite any existing repository, but the overwrite option is not activated."));
							try {
								bufferedReader.close(); bufferedReader=null;
								fis.close(); fis=null;
							} catch (IOException e1) {}
							return false;
						}
						else bInitRepo=true;
					}
					break;
				case "*tcV:":
					// Emptying the line makes the check after the switch end the loop. Lines after
					// the trailer are never executed.
					if(szBackupLine.startsWith("EOF"))
					{
						// End of the backup data: stops the loop
						szBackupLine = "";
					}
					else
					{
						// Any version tag other than "RCF001" rejects the file, even after earlier
						// lines were processed.
						if(!szBackupLine.startsWith("RCF001"))
						{
							this.m_szErrorMessages.add(this.m_Lang.GetText("The file version of the repository backup file is invalid."));
							try {
								bufferedReader.close(); bufferedReader=null;
								fis.close(); fis=null;
							} catch (IOException e1) {}
							return false;
						}
					}
					break;
				}
			}
			// Loop end. Besides the EOF trailer, a line consisting only of a five-character tag
			// leaves an empty payload and also ends processing.
			if(szBackupLine.isEmpty()) break;
		}
		try {
			bufferedReader.close(); bufferedReader=null;
			fis.close(); fis=null;
		} catch (IOException e1) {}
		if(this.m_bVerbose) System.out.println("");
	
		// After a license-only restore the license is read again. If it now grants the connector
		// feature without the full license, the connected agent is registered in group "DEFAULT"
		// unless a current record exists.
		if(bIsLicenseInsert)
		{
			Agent.collectLicenseInfo();
			if(!AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC) &&
			    AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_BASE_CONNECTOR))
			{
				// Looked up by the agent's own name, valid now; the final true is a flag defined
				// by RepoAgent.get.
				ArrayList<RepoAgent> repoAgents = RepoAgent.get("DEFAULT", Agent.AgentName, TimeStamp.getNowUTC(), true);
				if(repoAgents != null)
				{
					if(repoAgents.size() == 0)
					{
						// Insert the agent record into the agents table
						String IPwPort = this.m_Environment.szAgentIP.trim() + ":" + this.m_Environment.iAgentPort;
						RepoAgent repoAgent = new RepoAgent("DEFAULT",Agent.AgentName,Dashboard.ValidFrom,Dashboard.ValidUntil,"",IPwPort,Agent.getAgentInfo(Agent.AgentName).getProperty("PLATFORM"),"N","","N","NOUSER","NOPWD");
						RepoAgent.change(null,repoAgent,false,true);

					}
				}
			}
		}
		
		// The restore cannot reach this point without the EOF trailer (see the check after the
		// second pass), so the transaction is committed here.
		if(szUseTransactions.equals("Y"))
		{
			// Passing bGotEOF selects commit when true and rollback when false.
			RS = RepoAccess.transactionEnd(bGotEOF);
			if(RS != null)
			{
				if(RS.bResult == false && RS.lErrCode != 0)
				{
					if(bGotEOF)
					{
						traceLine("Failed to end the transaction (commit).");
						this.m_szErrorMessages.add(this.m_Lang.GetText("Failed to end the transaction (commit)."));
					}
					else
					{
						traceLine("Failed to end the transaction (rollback).");
						this.m_szErrorMessages.add(this.m_Lang.GetText("Failed to end the transaction (rollback)."));
					}
					return false;
				}
			}
		}

		// Registered only after the transaction has ended, so the checks exist in the repository
		// when the agent is told about them.
		if(szSystemChecks.size() > 0)
		{
			AgentCommunication agent = RepoAccess.getAgent();
			if(agent != null)
			{
				for (String szSystemCheck : szSystemChecks)
				{
					// Entries whose agent or id part is empty are skipped.
					String[] szSystemCheckParts = szSystemCheck.split(";");
					if(szSystemCheckParts.length == 2 && !szSystemCheckParts[0].isEmpty() && !szSystemCheckParts[1].isEmpty())
					{
						String szCheckingAgent = szSystemCheckParts[0];
						int nCheckId = AgentCommunication.parseInt(szSystemCheckParts[1]);
						agent.addSystemCheck(szCheckingAgent, nCheckId, true);
					}
				}
			}
		}

		return true;
	}

    // Initialize the repository
    private boolean doInitialize() throws Exception
    {
        // Creates the repository structure by replaying the initialization script chosen from the
        // agent's repository connection. The script uses the same tag layout as a backup: "*TYP:"
        // must be NEW, "*tcV:" must be RCF001 or EOF, and "*STM:" lines are executed. The
        // repository is marked as initialized afterwards.
        String szInitLine;
        String szMsg;
        ReturnStruct RS;
        RepoChangeReturnStruct RCRS;

        String szUseTransactions = m_BatchProps.getProperty("UseTransactions");
        String szDb2Info = m_BatchProps.getProperty("RepositoryInitDb2Info");

        // Initializing the Repository
        if ( m_bVerbose )
        {
            System.out.println();
            System.out.println( m_Lang.GetText("Initializing repository", new Object[]{}) );
            System.out.println( m_Lang.GetText("Using transactions:                              %s", szUseTransactions.equals("Y") ? m_Lang.GetText("Yes") : m_Lang.GetText("No")) );
            if ( szDb2Info != null && szDb2Info.length() > 0 )
            {
                System.out.println( m_Lang.GetText("Using DBNAME/TABLESPACE information:             %s", szDb2Info) );
            }
            System.out.println();
        }

        traceLine( String.format( "Initializing repository") );
        traceLine( String.format( "Using transactions:                              %s", szUseTransactions.equals("Y") ? m_Lang.GetText("Yes") : m_Lang.GetText("No")) );
        if ( szDb2Info != null && szDb2Info.length() > 0 )
        {
            traceLine( String.format( "Using DBNAME/TABLESPACE information:             %s", szDb2Info) );
        }

        AgentCommunication Agent = RepoAccess.getAgent();

        BufferedReader bufferedReader = null;

        szInitLine = "";
        boolean bFirstCommand = true;
        boolean bGotEOF = false;

        String fileData = "";

        String szSubType = "";
        String szRepoDbSpc = "";

        // The agent's STRUCTURE_REPOSITORY setting names the repository connection, and its prefix
        // selects the script family.
        Properties props  = Agent.getAgentInfo(Agent.AgentName);
        String szRepoType = props.getProperty("STRUCTURE_REPOSITORY");

        // Without a repoinitdb2info value, the placeholder substitute stays empty; that is
        // rejected later only for Db2 connections.
        if ( ! ( ( szDb2Info == null ) || szDb2Info.isEmpty() ) )
        {
            szRepoDbSpc = szDb2Info;
        }

        // For a "MANAGER" connection, the text from position 10 up to the first ";" is taken as an
        // agent name, and that agent's repository connection is used instead.
        if ( szRepoType.startsWith("MANAGER") )        // obtain from Manager if configured there
        {
            // Everything after the first ";" is dropped from the agent name.
            String szAgent = szRepoType.substring(10);
            if ( szAgent.contains(";") )
            {
                szAgent = szAgent.substring(0,szAgent.indexOf(";"));
            }
            szRepoType = Agent.getAgentRepoConnection(szAgent, false);
        }
        if ( szRepoType.length() > 0 )
        {
            // Determine the subtype from the repository connection string
            String Db2ServerClass = AgentCommunication.getValueParm(szRepoType, "SERVERCLASS", ";");
            String OdbcSubType    = AgentCommunication.getValueParm(szRepoType, "SUBTYPE", ";");
            // A SERVERCLASS value takes precedence over SUBTYPE when both are present.
            if ( ! ( ( Db2ServerClass == null ) || Db2ServerClass.isEmpty() ) )
            {
                // It is a DRDA/DB2 repository connection
                if ( Db2ServerClass.toUpperCase().equals("M") )
                {
                    szSubType = "DB2 MVS";
                }
                else
                {
                    if ( Db2ServerClass.toUpperCase().equals("V") )
                    {
                        szSubType = "DB2 VSE";
                    }
                    else
                    {
                        if ( Db2ServerClass.toUpperCase().equals("U") || Db2ServerClass.toUpperCase().equals("L") )
                        {
                            szSubType = "LUW";
                        }
                    }
                }
            }
            else
            {
                if ( ! ( ( OdbcSubType == null ) || OdbcSubType.isEmpty() ) )
                {
                    // It is an ODBC repository connection
                    szSubType = OdbcSubType;
                }
            }

            // Db2 connections need repoinitdb2info for the placeholders and a SERVERCLASS key;
            // both are checked before any statement runs.
            if ( szRepoType.startsWith("DRDA") || szRepoType.startsWith("DB2") )
            {
                // Support both DB2 and DRDA
                if ( szRepoDbSpc.length() == 0 )
                {
                    // Missing DBNAME/TABLESPACE information for Db2 repository initialization. See parameter 'repoinitdb2info'.
                    szMsg = m_Lang.GetText("Missing DBNAME/TABLESPACE information for Db2 repository initialization. See parameter 'repoinitdb2info'.");
                    m_szErrorMessages.add(szMsg);
                    return false;
                }
                if ( Db2ServerClass == null || Db2ServerClass.length() == 0 )
                {
                    // Missing SERVERCLASS= information in Db2 repository connection string.
                    szMsg = m_Lang.GetText("Missing SERVERCLASS= information in Db2 repository connection string.");
                    m_szErrorMessages.add(szMsg);
                    return false;
                }
            }
            else
            {
                // Other connection types need no extra checks here beyond an ODBC SUBTYPE.
                if ( szRepoType.startsWith("ODBC") )
                {
                    if ( OdbcSubType == null || OdbcSubType.length() == 0 )
                    {
                        // Missing SUBTYPE= information in ODBC repository connection string.
                        szMsg = m_Lang.GetText("Missing SUBTYPE= information in ODBC repository connection string.");
                        m_szErrorMessages.add(szMsg);
                        return false;
                    }
                }
            }

            // Extraction of the corresponding initialization file
            fileData = RepoBackup.getRepoSampleFile(szRepoType, szSubType, "INIT");
            if ( fileData != null && ! fileData.isEmpty() )
            {
                // If we need to replace the tablespace or dbname, substitute it in all commands
                if ( fileData.contains("<DBNAME.TABLESPACE>") )
                { // Substitute DBNAME and TABLESPACE
                    fileData = fileData.replace( "<DBNAME.TABLESPACE>", szRepoDbSpc );
                }
                else
                {
                    if ( fileData.contains("<DBNAME>") )
                    { // Substitute DBNAME
                        fileData = fileData.replace( "<DBNAME>", szRepoDbSpc );
                    }
                    else
                    {
                        if ( fileData.contains("<TABLESPACE>") )
                        { // Substitute TABLESPACE
                            fileData = fileData.replace( "<TABLESPACE>", szRepoDbSpc );
                        }
                    }
                }

                // Read the initialization file
                bufferedReader = new BufferedReader(new StringReader(fileData));
                // The script is read line by line from memory, so the only IO errors handled come
                // from the reader itself.
                if ( bufferedReader != null )
                {
                    int nStmtCount = 0;
                    while(true)
                    {
                        try
                        {
                            // Get complete statement or section line
                            szInitLine = bufferedReader.readLine();
                            // As in restore, an empty line ends the script.
                            if ( szInitLine == null || szInitLine.isEmpty() )
                            {
                                break;
                            }
                        }
                        catch(IOException e)
                        {
                            // IO-Error when reading the initialization file: %s
                            szMsg = m_Lang.GetText("IO-Error when reading the initialization file: %s", e.getMessage());
                            m_szErrorMessages.add(szMsg);
                            try
                            {
                                bufferedReader.close();
                            }
                            catch (IOException e1)
                            {
                            }
                            break;
                        }

                        // Lines are split into a five-character tag and a payload, and unknown
                        // tags are ignored.
                        if ( szInitLine.length() > 4 )
                        {
                            String command = szInitLine.substring(0,5);
                            szInitLine = szInitLine.substring(5);

                            switch(command)
                            {
                            case "*TYP:": // Type of the initialization file
                                {
                                    // Only scripts of type NEW are accepted; any other type stops
                                    // before or between statements.
                                    if ( ! szInitLine.startsWith("NEW") )
                                    {
                                        // The type of the initialization file is invalid.
                                        szMsg = m_Lang.GetText("The type of the initialization file is invalid.");
                                        m_szErrorMessages.add(szMsg);
                                        try
                                        {
                                            bufferedReader.close();
                                        }
                                        catch (IOException e)
                                        {
                                        }
                                        return false;
                                    }
                                }
                                break;
                            case "*tcV:": // File version of the initialization file
                                {
                                    // The EOF line ends the loop and allows the commit below.
                                    if ( szInitLine.startsWith("EOF") )
                                    {
                                        szInitLine = "";
                                        bGotEOF = true;
                                        break;
                                    }
                                    if ( ! ( szInitLine.startsWith("RCF001") ) )
                                    {
                                        // The file version of the initialization file is invalid.
                                        szMsg = m_Lang.GetText("The file version of the initialization file is invalid.");
                                        m_szErrorMessages.add(szMsg);
                                        try
                                        {
                                            bufferedReader.close();
                                        }
                                        catch (IOException e)
                                        {
                                        }
                                        return false;
                                    }
                                }
                                break;
                            case "*STM:": // Statement to be executed
                                {
                                    ++nStmtCount;
                                    // The repository is opened, and the transaction started, only
                                    // when the first statement is reached.
                                    if ( bFirstCommand )
                                    {
                                        RepoAccess.enableProtocol(false);
                                        RS = RepoAccess.repositoryOpen();
                                        if ( RS != null && ! RS.bResult && RS.lErrCode != 0 )
                                        {
                                            // Failed to open the repository.
                                            szMsg = m_Lang.GetText("Failed to open the repository.");
                                            m_szErrorMessages.add(szMsg);
                                            try
                                            {
                                                bufferedReader.close();
                                            }
                                            catch (IOException e)
                                            {
                                            }
                                            return false;
                                        }
                                        if ( szUseTransactions.equals("Y") )
                                        {
                                            RS = RepoAccess.transactionStart();
                                            if ( RS != null && ! RS.bResult && RS.lErrCode != 0 )
                                            {
                                                // Failed to start the transaction.
                                                szMsg = m_Lang.GetText("Failed to start the transaction.");
                                                traceLine("Failed to start the transaction.");
                                                m_szErrorMessages.add(szMsg);
                                                try
                                                {
                                                    bufferedReader.close();
                                                }
                                                catch (IOException e)
                                                {
                                                }
                                                return false;
                                            }
                                        }
                                        // Set only after both setup steps succeeded, so each runs
                                        // once per script.
                                        bFirstCommand = false;
                                    }

                                    // Replace special characters and skip tag
                                    szInitLine = szInitLine.replace("\\r","\r");
                                    szInitLine = szInitLine.replace("\\n","\n");
                                    szInitLine = szInitLine.replace("\\t","\t");
                                    szInitLine = szInitLine.replace("\\backslash","\\");
                                    // The first character selects abort ("E") or warning, and the
                                    // first two characters are removed before execution.
                                    String szErrorBehaviour = szInitLine.substring(0,1);
                                    szInitLine = szInitLine.substring(2);

                                    String szInitLineShort = szInitLine;
                                    if ( szInitLineShort.length() > 200 )
                                    {
                                        szInitLineShort = szInitLineShort.substring(0,200) + " ...";
                                    }
                                    String szInitLineVeryShort = szInitLineShort;
                                    if ( szInitLineVeryShort.length() > 65 )
                                    {
                                        szInitLineVeryShort = szInitLineVeryShort.substring(0,65) + " ...";
                                    }

                                    String szMsg2 = String.format("\r%06d %s", nStmtCount, szInitLineVeryShort);
                                    if ( m_bVerbose )
                                    {
                                        System.out.print(szMsg2);
                                    }

                                    RS = RepoAccess.repositorySql( szInitLine, true, false );

                                    // The operation label is "ALTER" for statements containing
                                    // "ALTER TABLE <", otherwise "CREATE".
                                    RCRS = RepoAccess.evaluateReturnStruct( RS, "Initialize", szInitLine.contains("ALTER TABLE <") ? "ALTER" : "CREATE", szInitLine );
                                    if ( RCRS.m_nRc != 0 )
                                    { // Unexpected SQL return code
                                        // With "E" the script is abandoned and rolled back when
                                        // transactions are used; otherwise the failure is only
                                        // traced and, in verbose mode, printed.
                                        if ( szErrorBehaviour.equals("E") )
                                        { // Executing statement failed
                                            traceLine( String.format( "Executing the statement '%s' failed: %s", szInitLine, RCRS.m_szSqlMsg ) );
                                            // Executing the statement '%s' failed: %s
                                            szMsg = m_Lang.GetText("Executing the statement '%s' failed: %s", szInitLineShort, RCRS.m_szSqlMsg);
                                            m_szErrorMessages.add(szMsg);
                                            if ( szUseTransactions.equals("Y") )
                                            {
                                                RS = RepoAccess.transactionEnd(false); // Rollback due to error
                                                if ( RS != null && ! RS.bResult && RS.lErrCode != 0 )
                                                {
                                                    // Failed to end the transaction (rollback).
                                                    szMsg = m_Lang.GetText("Failed to end the transaction (rollback).");
                                                    m_szErrorMessages.add(szMsg);
                                                    traceLine("Failed to end the transaction (rollback).");
                                                }
                                            }
                                            try
                                            {
                                                bufferedReader.close();
                                            }
                                            catch (IOException e)
                                            {
                                            }
                                            return false;
                                        }

                                        // Reached only for non-"E" statements; execution continues
                                        // with the next line.
                                        traceLine( String.format( "Warning while executing the statement '%s': %s", szInitLine, RCRS.m_szSqlMsg ) );
                                        if ( m_bVerbose )
                                        {
                                            // Warning while executing the statement '%s': %s
                                            System.out.println( m_Lang.GetText("Warning while executing the statement '%s': %s", szInitLineShort, RCRS.m_szSqlMsg) );
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        if ( szInitLine.isEmpty() )
                        {
                            break;
                        }
                    }
                    try
                    {
                        bufferedReader.close();
                    }
                    catch (IOException e)
                    {
                    }
                }

                if ( m_bVerbose )
                {
                    System.out.println( "" );
                }

                // Write 'initialized' to SYS_PARM table
                RepoSysParm.change( null, new RepoSysParm( "INITIALIZED", TimeStamp.getNowUTC() ), false, true );

                // The INITIALIZED entry above is written before the transaction ends, so with
                // transactions it is committed or rolled back together with the script.
                if ( szUseTransactions.equals("Y") )
                {
                    RS = RepoAccess.transactionEnd(bGotEOF); // Commit only if end of file was found
                    if ( RS != null && ! RS.bResult && RS.lErrCode != 0 )
                    {
                        if ( bGotEOF )
                        {
                            // Failed to end the transaction (commit).
                            szMsg = m_Lang.GetText("Failed to end the transaction (commit).");
                            m_szErrorMessages.add(szMsg);
                            traceLine("Failed to end the transaction (commit).");
                        }
                        else
                        {
                            // Failed to end the transaction (rollback).
                            szMsg = m_Lang.GetText("Failed to end the transaction (rollback).");
                            m_szErrorMessages.add(szMsg);
                            traceLine("Failed to end the transaction (rollback).");
                        }
                        return false;
                    }
                }
                return true;
            }
            else
            { // No initialization file found for '%s', '%s'
                // Reached when the repository connection is known but no script matches its type
                // and subtype.
                szMsg = m_Lang.GetText("No initialization file found for '%s', '%s'", szRepoType, szSubType);
                m_szErrorMessages.add(szMsg);
                return false;
            }
        }
        else
        { // Missing repository definition for agent '%s'.
            // An empty STRUCTURE_REPOSITORY setting means there is nothing to initialize.
            szMsg = m_Lang.GetText("Missing repository definition for agent '%s'.", Agent.AgentName);
            m_szErrorMessages.add(szMsg);
            return false;
        }
    }

    // Write backup data to file
    private boolean writeBackupDataTofile( Path file, String backupData )
    {
        // Append variant used for every write after the header; it requires the file to exist.
        return writeBackupDataTofile( file, backupData, StandardOpenOption.APPEND );
    }

    // Write backup data to file
    private boolean writeBackupDataTofile( Path file, String backupData, OpenOption... options )
    {
        String szMsg;
        // Empty data is skipped without touching the file, so object types without statements cost
        // no write.
        if (backupData.isEmpty())
            return true;
        try
        {
            // Encoded as Cp1252, the same charset doRestore uses to read the file back.
            Files.write( file, backupData.getBytes("Cp1252"), options );
        }
        catch (IOException e)
        { // IO-Error when writing the file %s: %s
            // Only the file name, not the full path, appears in the message.
            szMsg = m_Lang.GetText("IO-Error when writing the file %s: %s", file.getFileName(), e.getMessage());
            m_szErrorMessages.add(szMsg);
            return false;
        }
        return true;
    }

    // Start a defined process on its start agent
    private boolean doStartProcess() throws Exception
    {
        // Starts the named process through the agent's "$PROC" script on the process's configured
        // start agent. It refuses if the process is already running and concurrent runs are not
        // allowed.
        String szMsg;

        // Already turned from "$ALL$" into "DEFAULT" by checkBatchProperties when the default was
        // left in place.
        String szGroupId = m_BatchProps.getProperty("GroupId");
        String szProcessName = m_BatchProps.getProperty("ProcessName");
        String szProcessParms = m_BatchProps.getProperty("ProcessParameter");

        if ( m_bVerbose )
        {
            System.out.println();
            System.out.println( m_Lang.GetText("Starting process", new Object[]{}) );
            System.out.println( m_Lang.GetText("Process group:        %s", szGroupId) );
            System.out.println( m_Lang.GetText("Process name:         %s", szProcessName) );
            if ( szProcessParms != null && szProcessParms.length() > 0 )
            {
                System.out.println( m_Lang.GetText("Process parameter:    %s", szProcessParms) );
            }
            System.out.println();
        }

        traceLine( String.format( "Starting process") );
        traceLine( String.format( "Process group:        %s", szGroupId) );
        traceLine( String.format( "Process name:         %s", szProcessName) );
        if ( szProcessParms != null && szProcessParms.length() > 0 )
        {
            traceLine( String.format( "Process parameter:    %s", szProcessParms) );
        }

        AgentCommunication Agent = RepoAccess.getAgent();

        String szNow = TimeStamp.getNowUTC();
        // Only definitions valid now are found; the first one returned is used.
        ArrayList<RepoProcessDef> processes = RepoProcessDef.get( szGroupId, szProcessName, "", szNow );
        if ( processes != null && processes.size() != 0 )
        { // Process exists
            String szStartAgentName;
            boolean bIsRunning, bAllowConcurrent;

            RepoProcessDef processToStart = processes.get(0);

            // Check if it is running (that means if it can be started or not)
            String szInputAgentName = processToStart.m_Properties.getProperty("Process_Input_On","");
            String szProcessAgentName = processToStart.m_Properties.getProperty("Process_Staging_On","");
            String szApplyAgentName = processToStart.m_Properties.getProperty("Process_Apply_On","");
            // Whether the process is running is decided from its input, staging and apply agents,
            // taken from the definition's properties; missing ones are passed as "".
            bIsRunning = ProcessDefItems.isProcessRunning( Agent, szProcessName,
                                                           szInputAgentName, szProcessAgentName,
                                                           szApplyAgentName );
            // Concurrent starts are allowed only when AllowConcurrent is exactly "1"; a missing
            // property counts as "0".
            bAllowConcurrent = processToStart.m_Properties.getProperty("AllowConcurrent","0").equals("1");
            if ( bIsRunning && ! bAllowConcurrent )
            { // group %s / process %s is already running.
                szMsg = m_Lang.GetText( "The specified process '%s' in group '%s' is already running.",
                                       szProcessName, szGroupId );
                m_szErrorMessages.add(szMsg);
                return false;
            }
            else
            { // OK, can be started
                // Get start agent
                szStartAgentName = processToStart.m_Properties.getProperty("Start_Process_On");
                // Without Start_Process_On the process cannot be started, and a message is added
                // instead.
                if ( ! ( ( szStartAgentName == null ) || szStartAgentName.isEmpty() ) )
                {
                    // Prepare for start via the $proc script
                    szProcessParms += ProcessDefItems.prepareProcessStartParameter(processToStart);
                    // The command reads PROCESS="name" GROUP="group", then the user parameters
                    // followed directly by the prepared ones. For example, PROCESS="P1" GROUP="G1"
                    // X=1 followed by the prepared text.
                    String CPReturn = Agent.startScript("$PROC", new StringBuilder("PROCESS=\"").append(szProcessName).append("\" GROUP=\"").append(szGroupId).append("\" ").append(szProcessParms).toString(), szStartAgentName);
                    // The first eight characters of the reply are the return code; only "00000000"
                    // means success.
                    String rc = CPReturn.substring(0, 8);
                    if ( ! rc.equals("00000000") )
                    {
                        // Any other code is turned into text through Globalization.GetMessage and
                        // shown alongside the hexadecimal code.
                        String szMessage = Globalization.GetMessage(rc);
                        // Starting the specified process %s in group %s failed with RC=0x%s (%s).
                        szMsg = m_Lang.GetText( "Starting the specified process '%s' in group '%s' failed with RC=0x%s (%s).",
                                                szProcessName, szGroupId, rc, szMessage);
                        m_szErrorMessages.add(szMsg);
                        return false;
                    }
                    else
                    { // The specified process %s in group %s has been started successfully on agent %s.
                        if ( m_bVerbose )
                        {
                            System.out.println();
                            System.out.println( m_Lang.GetText( "The specified process '%s' in group '%s' has been successfully started on agent '%s'.",
                                                 szProcessName, szGroupId, szStartAgentName) );
                        }
                        traceLine( String.format( "The specified process '%s' in group '%s' has been successfully started on agent '%s'.",
                                                  szProcessName, szGroupId, szStartAgentName ) );
                        return true;
                    }
                }
                else
                { // The defined process %s in group %s does not contain a start agent.
                    szMsg = m_Lang.GetText( "The definition of the specified process '%s' in group '%s' does not contain a start agent.",
                                            szProcessName, szGroupId);
                    m_szErrorMessages.add(szMsg);
                    return false;
                }
            }
        }
        else
        { // The specified process does not exist
            szMsg = m_Lang.GetText( "The specified process '%s' in group '%s' does not exist.", szProcessName, szGroupId);
            m_szErrorMessages.add(szMsg);
            return false;
        }
    }

    // Report error messages
    private void reportErrorMessages() throws Exception
    {
        // Report-only variant. The command-line constructor uses it after doBatch so the agent can
        // still be disconnected afterwards.
        reportErrorMessages(false);
    }

    // Report error messages
    private void reportErrorMessages(boolean bExit) throws Exception
    {
        // With no messages nothing is printed and nothing is thrown, even when bExit is true.
        if ( m_szErrorMessages.size() == 0 )
        {
            return;
        }
        String szExceptionMessage = "";

        // Console output depends on m_bVerbose, but every message is traced either way.
        if ( m_bVerbose )
        {
            System.out.println("");
            System.out.println( m_Lang.GetText("Error during batch run:", new Object[]{}) + "\n" );
        }

        for ( Iterator<String> iter = m_szErrorMessages.iterator(); iter.hasNext(); )
        {
            String szErrorMessage = iter.next();
            if ( m_bVerbose )
            {
                System.out.println( szErrorMessage );
                System.out.println( "" );
            }
            traceLine( szErrorMessage );
            // The exception text joins all messages, each followed by "; ". For example, "A" and
            // "B" give "A; B; ".
            szExceptionMessage += szErrorMessage + "; ";
        }
        // Cleared before any throw, so the caller's later size check sees no leftover messages.
        m_szErrorMessages.clear();
        if ( bExit )
        {
            // The exception unwinds to the entry point: the command-line constructor exits with
            // code 8, and startBatch rethrows it to its caller.
            throw new Exception( szExceptionMessage );
        }
    }

    // Report error message
    private void reportErrorMessages(String szMessage, boolean bExit) throws Exception
    {
        // Adds one message and reports all collected messages together, so earlier entries are
        // printed with it.
        m_szErrorMessages.add( szMessage ); // Add message to be reported
        reportErrorMessages( bExit );
    }

    // Trace data, if tracing is active
    void traceLine( String szTrace )
    {
        // Every trace line goes to the file set up in the constructors.
        if ( m_BatchTrace != null )
        {
            m_BatchTrace.traceLine( szTrace );
        }
    }
}
