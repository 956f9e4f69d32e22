package org.fenrelia;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public class BatchMigrate {
	Properties m_MigrateProps = new Properties();								// gather all the input information and use it as main property list
	ArrayList<String>m_szErrorMessages = new ArrayList<String>();				// all the program error texts
	MigrateTrace m_Trace = null;												// all the output logging to the outside
	ArrayList<ParameterMatrix> m_ParameterMatrix = new ArrayList<ParameterMatrix>();	// the matrix of all possible parameters and their features
	ArrayList<ParameterMatrix> m_TraceMatrix = new ArrayList<ParameterMatrix>();		// the matrix of all possible parameters related to logging and their features
	ArrayList<ParameterMatrix> m_SecretMatrix = new ArrayList<ParameterMatrix>();		// the matrix of all possible parameters hidden to the normal user
	Environment m_EnvironmentSource = null;				// the source system environment
	Environment m_EnvironmentTarget = null;				// the target system environment
	Environment m_EnvironmentDb2 = null; 				// the Db2 system environment
	Environment m_EnvironmentOracle = null; 			// the Oracle system environment
	Environment m_EnvironmentMssql = null; 				// the MS SQL system environment
	Globalization m_Lang;								// the language mechanism for messages
    String m_szCfgFile = "";							// if there is a configuration file to be used
    Properties m_IniProps = new Properties();			// properties from the configuration file
    boolean m_bVerbose = true;							// shall we talk to the user, default is verbose
    int m_nRc = 0;										// the return code to be set for System.exit

	void initializeSecretMatrix() {
		// the matrix is convenient as by this only value occurrences must be managed,
		// which means that here in method initializeSecretMatrix easy changes can be made.
		
		// s parameter name(case sensitive)
		// s corresponding programstring(version independent,normally as field name for classes)
		// b is mandatory parameter
		// s default value
		// s[] null or list of possible values
		// s help text
		
		m_SecretMatrix.add(new ParameterMatrix("db2subsystem","Db2Subsystem",false,"",null,"Subsystem of the Db2 to use"));
		// Every secret entry is optional with an empty default and no value list. Names are
		// lowercase so the lowercased command-line arguments can match them.
		m_SecretMatrix.add(new ParameterMatrix("informixsubsystem","InformixSubsystem",false,"",null,"Ignored, Informix table information (OBID) is not refreshed"));
		m_SecretMatrix.add(new ParameterMatrix("typesource","SourceType",false,"",null,"Input source type to migrate"));
		m_SecretMatrix.add(new ParameterMatrix("incrementupdatemode","ExcludeExistingInputTables",false,"",null,"Do not overwrite already existing input tables"));
	}
	
	void initializeEnvironments() throws Exception{
		String szRepositoryAgentConnection, szGroupId, szKeyStore;

		// Source system agent
		szKeyStore = m_MigrateProps.getProperty("KeyStoreSource");
		szRepositoryAgentConnection = m_MigrateProps.getProperty("RepositorySource");
		szGroupId = m_MigrateProps.getProperty("GroupSource");
		m_EnvironmentSource = initializeEnvironment("Source Repository Agent",szRepositoryAgentConnection,szGroupId,szKeyStore);
		// initializeEnvironment reports its own errors and sets m_nRc, so each agent stops the
		// chain at the first failure. The last agent is not checked here, so the caller has to
		// test m_nRc.
		if(m_nRc != 0)return;

		// Target system agent
		szKeyStore = m_MigrateProps.getProperty("KeyStoreTarget");
		szRepositoryAgentConnection = m_MigrateProps.getProperty("RepositoryTarget");
		szGroupId = m_MigrateProps.getProperty("GroupTarget");
		m_EnvironmentTarget = initializeEnvironment("Target Repository Agent",szRepositoryAgentConnection,szGroupId,szKeyStore);
		if(m_nRc != 0)return;
				
		// Db2 system agent
		szKeyStore = m_MigrateProps.getProperty("Db2KeyStore");	
		szRepositoryAgentConnection = m_MigrateProps.getProperty("Db2Source");
		// Db2, Oracle and MS SQL agents carry no group id.
		m_EnvironmentDb2 = initializeEnvironment("Db2 Agent",szRepositoryAgentConnection,"",szKeyStore);
		if(m_nRc != 0)return;
				
		// Oracle system agent
		szKeyStore = m_MigrateProps.getProperty("OracleKeyStore");	
		szRepositoryAgentConnection = m_MigrateProps.getProperty("OracleSource");
		m_EnvironmentOracle =  initializeEnvironment("Oracle Agent",szRepositoryAgentConnection,"",szKeyStore);
		if(m_nRc != 0)return;
				
		// MS SQL system agent
		szKeyStore = m_MigrateProps.getProperty("MssqlKeyStore");	
		szRepositoryAgentConnection = m_MigrateProps.getProperty("MssqlSource");
		m_EnvironmentMssql = initializeEnvironment("MS SQL Agent",szRepositoryAgentConnection,"",szKeyStore);
	}

	Environment initializeEnvironment(String szType, String szAgentConnectionInfo, String szGroupId) throws Exception{
		// Passing an empty keystore means SSL comes only from a "-SSL" suffix.
		return initializeEnvironment(szType,szAgentConnectionInfo,szGroupId,"");
	}

	/**
	 * Input format is user/pass@host:port, optionally ending in -SSL. For example
	 * "admin/se@cret@db1:5000-SSL" gives user "admin", password "se@cret", host "db1", port 5000
	 * and SSL on. Error codes are 65 for a bad keystore and 64 for a bad password or format. Each
	 * error is reported, then null is returned.
	 */
	Environment initializeEnvironment(String szType, String szAgentConnectionInfo, String szGroupId, String szKeyStore) throws Exception{
		Environment environment = null;
		
		// A null or empty connection string is not an error. It returns null with m_nRc untouched,
		// which is what keeps the Db2, Oracle and MS SQL agents optional.
		if(szAgentConnectionInfo != null && szAgentConnectionInfo.length() > 0){
			// some system to be connected
			environment = new Environment();
			if(environment != null){
				// copy in all the required values
				environment.fConnectToAgent = true;
				environment.fShowLogon = false;
				
				String szUser,szPwd,szHost,szPort;
				szUser = "";
				szPwd  = "";
				szHost = "";
				szPort = "";

				// is it SSL or plain text
				boolean bIsSSL;
				int nIndex;
				bIsSSL = false;
				// The suffix is stripped when the first "-SSL" sits at the very end, e.g.
				// "u/p@h:1-SSL" (length 11, index 7). The suffix has to go before the host and
				// port are split, or it would end up in the port.
				nIndex = szAgentConnectionInfo.indexOf("-SSL");
				if(nIndex == szAgentConnectionInfo.length() -4){
					bIsSSL = true;
					szAgentConnectionInfo = szAgentConnectionInfo.substring(0,szAgentConnectionInfo.length() - 4);
				}
				
				// do we have a keystore (SSL)
				if(szKeyStore != null && szKeyStore.length() > 0){
					int nPos;
					// Splits at the first ';', so the keystore path cannot hold ';' but the
					// password can.
					nPos = szKeyStore.indexOf(";");
					if(nPos == -1){
						// invalid keystore
						m_szErrorMessages.add(m_Lang.GetText("Invalid keystore parameter for '%s'. Supported format is keystorefile;keystorepwd", new Object[] {szType} ));
						reportErrorMessages(false);
						m_nRc = 65;
						return null;
					}
					environment.szConnectKeyStore = szKeyStore.substring(0, nPos);
					environment.szConnectKeyStorePwd = szKeyStore.substring(nPos + 1);
					// Both parts must be non-empty for SSL to be switched on, even without a
					// "-SSL" suffix. The fields are stored either way.
					if(environment.szConnectKeyStore.length() > 0 && environment.szConnectKeyStorePwd.length() > 0){
						// looks good, let us promote to use SSL connection
						bIsSSL  = true;
					}
				}
					
				// get into the URL string information
				nIndex = szAgentConnectionInfo.indexOf("/");
				if(nIndex != -1){
					szUser = szAgentConnectionInfo.substring(0, nIndex);
					szAgentConnectionInfo = szAgentConnectionInfo.substring(nIndex + 1);
				}
				
				// Splits at the last '@', so the password may contain '@' but the host may not.
				nIndex = szAgentConnectionInfo.lastIndexOf("@");
				if(nIndex != -1){
					szPwd = szAgentConnectionInfo.substring(0, nIndex);
					// The check runs on the plain-text password, before it is encoded below.
					if(AgentCommunication.checkPwd(szPwd,null) != null){
						// invalid password
						m_szErrorMessages.add(AgentCommunication.getPwdError());
						reportErrorMessages(false);
						m_nRc = 64;
						return null;
					}
					szPwd = AgentCommunication.encPwd(szPwd,null,null);
					szAgentConnectionInfo = szAgentConnectionInfo.substring(nIndex + 1);
				}
				
				// see if we can use IPV6 format in the host name
				if(szAgentConnectionInfo.startsWith("[")){
					// an IPV6 version came in
					nIndex = szAgentConnectionInfo.indexOf("]:");
					if(nIndex != -1){
						szHost = szAgentConnectionInfo.substring(1,nIndex);
						szPort = szAgentConnectionInfo.substring(nIndex + 2);
					}
				
				} else {
					// could be an alias for IPV4
					nIndex = szAgentConnectionInfo.indexOf(":");
					if(nIndex != -1){
						szHost = szAgentConnectionInfo.substring(0,nIndex);
						szPort = szAgentConnectionInfo.substring(nIndex + 1);
					}
				}
				
				// check the information
				if(szHost.length() == 0 || szPort.length() == 0 || szUser.length() == 0 || szPwd.length() == 0){
					m_szErrorMessages.add(m_Lang.GetText("Invalid connection parameter for '%s'. Supported format is user/pass@host:port", new Object[] {szType} ));
					reportErrorMessages(false);
					m_nRc = 64;
					return null;
				}
				
				environment.szUsername = szUser;
				environment.szPwd = szPwd;
				environment.szAgentIP = szHost;
				environment.iAgentPort = AgentCommunication.parseInt(szPort);
				environment.fAgentSSLConnect = bIsSSL;
				environment.GroupId = szGroupId;
				environment.Lang = m_Lang;
			}
		}
		return environment;
	}
	
	private void createTrace(String args[]) throws Exception {
		// This clears everything gathered so far, so it has to run before the migrate properties
		// are read. m_IniProps should already be loaded, because it is read as the first source.
		m_MigrateProps.clear();
		if (args == null || args.length == 0) {
			// Missing parameter
			m_szErrorMessages.add("Missing parameters.");
			reportErrorMessages(true); // Exit the program
		} else {
			// Getting all possible input parameter in place to work with
			getTraceProperties(args);
			m_Trace = new MigrateTrace(m_MigrateProps);
			writeTrace(1, "Starting good log");
			writeTrace(2,"Starting bad log");
			writeTrace(4,"Starting trace");
		}
	}
	
	private void createTrace(String szConfigFile) throws Exception {
		m_MigrateProps.clear();
		getTraceProperties(szConfigFile);
		m_Trace = new MigrateTrace(m_MigrateProps);
		writeTrace(1, "Starting good log");
		writeTrace(2,"Starting bad log");
		writeTrace(4,"Starting trace");
	}
	
	private void checkForIniFile(String args[]) throws Exception {
		String szParm, szParameter, szEyeCatcher1, szEyeCatcher2, szValue;
		int nValuePos;
		
		szEyeCatcher1 = "-cfg=";
		szEyeCatcher2 = "cfg=";
		
		for (String arg:args){
			szParm = arg;
			szParameter = szParm.toLowerCase();
			// The match ignores case, but the value is taken from the original argument. Only the
			// first cfg argument counts, because of the break below. A bare "cfg=" with no value
			// is skipped, yet it still ends the search.
			if (szParameter.startsWith(szEyeCatcher1) || szParameter.startsWith(szEyeCatcher2)) {
				// Found the configuration file name. get it.
				nValuePos = szParm.indexOf("=");
				if (nValuePos != -1 && nValuePos < szParm.length() - 1) {
					nValuePos++;
					// A leading quote is skipped before trimming, and a trailing quote is removed
					// after it. For example -cfg="my file.ini" gives my file.ini.
					if (szParm.charAt(nValuePos) == '"')
						nValuePos++;
					szValue = szParm.substring(nValuePos).trim();
					if (szValue.endsWith("\""))
						szValue = szValue.substring(0, szValue.length() - 1);
					// Remember the configuration file name
					m_szCfgFile = szValue;
					m_IniProps.clear();
					InputStream InStream = null;
					try {
						// A missing or unreadable file leaves m_IniProps empty, so parameters then
						// come from the command line and defaults alone. The String overload below
						// reports a missing file instead.
						InStream = new FileInputStream(m_szCfgFile);
						m_IniProps.load(InStream);
						InStream.close();
						if (m_bVerbose)
							System.out.println(m_Lang.GetText("Using configuration file '%s'.", new Object[] {m_szCfgFile}  ));
					} catch (FileNotFoundException e) {
						// a missing configuration file is ignored
					} catch (Exception e) {
						// an unreadable configuration file is ignored
					}
				}
				break;
			}
		}
	}
	
	private void checkForIniFile(String szConfigFile) throws Exception {
		
		if (szConfigFile != null && szConfigFile.length() > 0) {
			// Remember the configuration file name
			m_szCfgFile = szConfigFile;
			m_IniProps.clear();
			InputStream InStream = null;
			try {
				InStream = new FileInputStream(m_szCfgFile);
				m_IniProps.load(InStream);
				InStream.close();
				if (m_bVerbose){
					System.out.println(m_Lang.GetText("Using configuration file '%s'.", new Object[] {m_szCfgFile} ));
				}	
			} catch (FileNotFoundException e) {
				// Unlike the argument form, a missing file named directly is reported.
				writeTrace(7, "Configuration file '%s' not found.",m_szCfgFile);
				m_szErrorMessages.add(String.format("Configuration file '%s' not found.", m_szCfgFile));
				reportErrorMessages(true);
			} catch (Exception e) {
				// an unreadable configuration file is ignored
			}
		}
	}
	
	private void createMigrateProperties(String args[]) throws Exception {
		if (args == null || args.length == 0) {
			// Missing parameter
			m_szErrorMessages.add("Missing parameters.");
			reportErrorMessages(true); // Exit the program
		} else {
			// Getting all possible input parameter in place to work with
			getMigrateProperties(args);
			getSecretProperties(args);
		}
	}
	
	private void createMigrateProperties(String szConfigFile) throws Exception {
		getMigrateProperties(szConfigFile);
		getSecretProperties(szConfigFile);
	}
		
	private void checkMigrateProperties() throws Exception {
		writeTrace(7, "Checking program parameters.");
		// The matrix pass adds defaults, so this only trips when the matrix gives no entries.
		if (m_MigrateProps.size() == 0) {
			// Missing parameter
			m_szErrorMessages.add(m_Lang.GetText("Missing parameters.", new Object[] {} ));
			reportErrorMessages(true); // Exit the program			
		}
		String szRepositorySource = m_MigrateProps.getProperty("RepositorySource");
		String szRepositoryTarget = m_MigrateProps.getProperty("RepositoryTarget");
		if (szRepositorySource == null || szRepositorySource.length() == 0) {
			// We need the source Repository information
			m_szErrorMessages.add(m_Lang.GetText("No source repository has been specified. This information is needed.", new Object[] {} ));
			reportErrorMessages(true); // Exit the program
		}
		if (szRepositoryTarget == null || szRepositoryTarget.length() == 0) {
			// We need the target Repository information
			m_szErrorMessages.add(m_Lang.GetText("No target repository has been specified. This information is needed.", new Object[] {} ));
			reportErrorMessages(true); // Exit the program
		}
	}

	/**
	 * The order of sources decides precedence: config file first, then the command line overrides
	 * it, then the default fills any gap. A required entry that is still missing is reported.
	 */
	private void getMigrateProperties(String args[]) throws Exception {
		String szEyeCatcher1,szEyeCatcher2,szValue,szPossibleValue,szParm,szPossibleValues, szParameter;
		boolean bValueIsPossible;
		int nValuePos;
		
		// Going through the possible commands and setting it with default values
		for(ParameterMatrix entry:m_ParameterMatrix){
			szEyeCatcher1 = String.format("%s",entry.m_szParameterName);
			szEyeCatcher2 = String.format("-%s",entry.m_szParameterName);
			
			// First use the configuration file as information source
			if (m_IniProps.size() > 0) {
				// Config keys are matched with exact case. The plain name wins over the "-name"
				// form.
				if(m_IniProps.containsKey(szEyeCatcher1)) {
					m_MigrateProps.setProperty(entry.m_szPropertyName, m_IniProps.getProperty(szEyeCatcher1));
				} else if(m_IniProps.containsKey(szEyeCatcher2)) {
					m_MigrateProps.setProperty(entry.m_szPropertyName, m_IniProps.getProperty(szEyeCatcher2));
				}
			}
	
			// Appending '=' keeps one name from matching a longer name that starts with it.
			szEyeCatcher1 += "=";
			szEyeCatcher2 += "=";
			
			// Going through the real command line parameters
			for(String arg:args){
				szParm = arg;
				szParameter = szParm.toLowerCase();
				// The argument is lowercased, so it matches without regard to case as long as
				// m_szParameterName is lowercase. The first matching argument wins, and later
				// duplicates are ignored.
				if(szParameter.startsWith(szEyeCatcher1) || szParameter.startsWith(szEyeCatcher2)){
					nValuePos = szParm.indexOf("=");
					// "name=" with no value changes nothing, so the config or default value stays.
					if(nValuePos != -1 && nValuePos < szParm.length() - 1){
						nValuePos++;
						if(szParm.charAt(nValuePos) == '"')nValuePos++;
						szValue = szParm.substring(nValuePos).trim();
						if(szValue.endsWith("\""))
							szValue = szValue.substring(0, szValue.length() -1);
						
						m_MigrateProps.remove(entry.m_szPropertyName);
						m_MigrateProps.setProperty(entry.m_szPropertyName, szValue);
					}
					break;
				}
			}
			
			if(m_MigrateProps.containsKey(entry.m_szPropertyName) == false){
				// Initialize with a proper value
				if(entry.m_bRequired){
					// Mandatory parameter
					String szMsg = String.format("Missing parameter '%s'.", entry.m_szParameterName);
					reportErrorMessages(szMsg, true); // Exit the program
				} else {
					// Initialize with the default parameter value
					m_MigrateProps.setProperty(entry.m_szPropertyName, entry.m_szDefaultValue);
				}
			}

			// Check the possible values, if such exists
			if(entry.m_szPossibleValues != null){
				szValue = m_MigrateProps.getProperty(entry.m_szPropertyName);
				// An empty value skips the check. The comparison with the allowed values is
				// case-sensitive.
				if(szValue != null && szValue.length() > 0){
					// Check if the value is a possible value
					bValueIsPossible = false;
					for(String szCheckValue:entry.m_szPossibleValues){
						  if (szCheckValue.equals(szValue)) {
							  bValueIsPossible = true;
							  break;
						  }
					}
					if(bValueIsPossible == false){
						// Invalid value for the parameter specified.
						szPossibleValues = "";
						for(String possibleValues:entry.m_szPossibleValues){
							szPossibleValue = possibleValues;
							szPossibleValues += String.format("'%s', ", szPossibleValue);
						}
						// Drops the trailing ", ". For example {"A","B"} gives "'A', 'B'".
						szPossibleValues = szPossibleValues.substring(0, szPossibleValues.length() -2);
						String szMsg = String.format("Invalid value '%s' for parameter '%s'. Possible values are: %s.", szValue, entry.m_szParameterName, szPossibleValues);
						reportErrorMessages(szMsg, true); // Exit the program
					}
				}
			}
		}
	}

	/**
	 * Secret parameters get no default and no required or allowed-value check. When not given they
	 * stay absent from m_MigrateProps.
	 */
	private void getSecretProperties(String args[]) throws Exception {
		String szEyeCatcher1,szEyeCatcher2,szValue,szParm, szParameter;
		int nValuePos;
		
		// Going through the possible commands
		for(ParameterMatrix entry:m_SecretMatrix){
			szEyeCatcher1 = String.format("%s",entry.m_szParameterName);
			szEyeCatcher2 = String.format("-%s",entry.m_szParameterName);
			
			// First use the configuration file as information source
			if (m_IniProps.size() > 0) {
				if(m_IniProps.containsKey(szEyeCatcher1)) {
					m_MigrateProps.setProperty(entry.m_szPropertyName, m_IniProps.getProperty(szEyeCatcher1));
				} else if(m_IniProps.containsKey(szEyeCatcher2)) {
					m_MigrateProps.setProperty(entry.m_szPropertyName, m_IniProps.getProperty(szEyeCatcher2));
				}
			}
	
			szEyeCatcher1 += "=";
			szEyeCatcher2 += "=";
			
			// Going through the real command line parameters
			for(String arg:args){
				szParm = arg;
				szParameter = szParm.toLowerCase();
				if(szParameter.startsWith(szEyeCatcher1) || szParameter.startsWith(szEyeCatcher2)){
					nValuePos = szParm.indexOf("=");
					if(nValuePos != -1 && nValuePos < szParm.length() - 1){
						nValuePos++;
						if(szParm.charAt(nValuePos) == '"')nValuePos++;
						szValue = szParm.substring(nValuePos).trim();
						if(szValue.endsWith("\""))
							szValue = szValue.substring(0, szValue.length() -1);
						
						m_MigrateProps.remove(entry.m_szPropertyName);
						m_MigrateProps.setProperty(entry.m_szPropertyName, szValue);
					}
					break;
				}
			}
		}
	}

	/**
	 * Same precedence as the other lookups, without defaults. Only trace-related names are read
	 * here, before MigrateTrace is built from them.
	 */
	private void getTraceProperties(String args[]) throws Exception {
		String szEyeCatcher1,szEyeCatcher2,szValue,szParm, szParameter;
		int nValuePos;
		for(ParameterMatrix entry:m_TraceMatrix){
			szEyeCatcher1 = String.format("%s",entry.m_szParameterName);
			szEyeCatcher2 = String.format("-%s",entry.m_szParameterName);
			
			// First use the configuration file as information source
			if (m_IniProps.size() > 0) {
				if(m_IniProps.containsKey(szEyeCatcher1)) {
					m_MigrateProps.setProperty(entry.m_szPropertyName, m_IniProps.getProperty(szEyeCatcher1));
				} else if(m_IniProps.containsKey(szEyeCatcher2)) {
					m_MigrateProps.setProperty(entry.m_szPropertyName, m_IniProps.getProperty(szEyeCatcher2));
				}
			}				

			szEyeCatcher1 += "=";
			szEyeCatcher2 += "=";
			
			// Going through the real command line parameters
			for(String arg:args){
				szParm = arg;
				szParameter = szParm.toLowerCase();
				if(szParameter.startsWith(szEyeCatcher1) || szParameter.startsWith(szEyeCatcher2)){
					nValuePos = szParm.indexOf("=");
					if(nValuePos != -1 && nValuePos < szParm.length() - 1){
						nValuePos++;
						if(szParm.charAt(nValuePos) == '"')nValuePos++;
						szValue = szParm.substring(nValuePos).trim();
						if(szValue.endsWith("\""))
							szValue = szValue.substring(0, szValue.length() -1);
						
						m_MigrateProps.remove(entry.m_szPropertyName);
						m_MigrateProps.setProperty(entry.m_szPropertyName, szValue);
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Used when a configuration file replaces the command line, so only config keys, defaults and
	 * the allowed-value check apply.
	 */
	private void getMigrateProperties(String szConfigFile) throws Exception {
		String szEyeCatcher1,szEyeCatcher2,szValue,szPossibleValue,szPossibleValues;
		boolean bValueIsPossible;

		// Going through the possible commands and setting it with default values
		for(ParameterMatrix entry:m_ParameterMatrix){
			szEyeCatcher1 = String.format("%s",entry.m_szParameterName);
			szEyeCatcher2 = String.format("-%s",entry.m_szParameterName);
			
			// First use the configuration file as information source
			if (m_IniProps.size() > 0) {
				if(m_IniProps.containsKey(szEyeCatcher1)) {
					m_MigrateProps.setProperty(entry.m_szPropertyName, m_IniProps.getProperty(szEyeCatcher1));
				} else if(m_IniProps.containsKey(szEyeCatcher2)) {
					m_MigrateProps.setProperty(entry.m_szPropertyName, m_IniProps.getProperty(szEyeCatcher2));
				}
			}
	
			if(m_MigrateProps.containsKey(entry.m_szPropertyName) == false){
				// Initialize with a proper value
				if(entry.m_bRequired){
					// Mandatory parameter
					String szMsg = String.format("Missing parameter '%s'.", entry.m_szParameterName);
					reportErrorMessages(szMsg, true); // Exit the program
				} else {
					// Initialize with the default parameter value
					m_MigrateProps.setProperty(entry.m_szPropertyName, entry.m_szDefaultValue);
				}
			}

			// Check the possible values, if such exists
			if(entry.m_szPossibleValues != null){
				szValue = m_MigrateProps.getProperty(entry.m_szPropertyName);
				if(szValue != null && szValue.length() > 0){
					// Check if the value is a possible value
					bValueIsPossible = false;
					for(String szCheckValue:entry.m_szPossibleValues){
						  if (szCheckValue.equals(szValue)) {
							  bValueIsPossible = true;
							  break;
						  }
					}
					if(bValueIsPossible == false){
						// Invalid value for the parameter specified.
						szPossibleValues = "";
						for(String possibleValues:entry.m_szPossibleValues){
							szPossibleValue = possibleValues;
							szPossibleValues += String.format("'%s', ", szPossibleValue);
						}
						szPossibleValues = szPossibleValues.substring(0, szPossibleValues.length() -2);
						String szMsg = String.format("Invalid value '%s' for parameter '%s'. Possible values are: %s.", szValue, entry.m_szParameterName, szPossibleValues);
						reportErrorMessages(szMsg, true); // Exit the program
					}
				}
			}
		}
	}

	private void getSecretProperties(String szConfigFile) throws Exception {
		String szEyeCatcher1,szEyeCatcher2;
		
		// Going through the possible commands
		for(ParameterMatrix entry:m_SecretMatrix){
			szEyeCatcher1 = String.format("%s",entry.m_szParameterName);
			szEyeCatcher2 = String.format("-%s",entry.m_szParameterName);
			
			// First use the configuration file as information source
			if (m_IniProps.size() > 0) {
				// get automatically the entries from the configuration file that are known as parameter entries
				if(m_IniProps.containsKey(szEyeCatcher1)) {
					// parameters without leading minus sign
					m_MigrateProps.setProperty(entry.m_szPropertyName, m_IniProps.getProperty(szEyeCatcher1));
					// This continue gives the plain name priority over "-name", the same as the
					// else-if in the other lookups.
					continue;
				} 
				if(m_IniProps.containsKey(szEyeCatcher2)) {
					m_MigrateProps.setProperty(entry.m_szPropertyName, m_IniProps.getProperty(szEyeCatcher2));
				} 
			}
		}
	}
}
