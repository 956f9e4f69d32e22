package org.fenrelia;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Collects the migration settings and agent connections for a batch run. Failures are recorded in
 * m_szErrorMessages and as a nonzero m_nRc: 32 for a missing regex file, 96 for agent connection,
 * 98 for no repository, 99 for no Db2 subsystems.
 */
public class BatchMigrate {
    Properties				m_MigrateProps				= new Properties();
    ArrayList<String>		m_szErrorMessages			= new ArrayList<>();
    ArrayList<ParameterMatrix>m_ParameterMatrix			= new ArrayList<>();
    ArrayList<ParameterMatrix>m_TraceMatrix				= new ArrayList<>();
    Environment				m_EnvironmentSource			= null;
    Environment				m_EnvironmentTarget			= null;
    Environment				m_EnvironmentDb2			= null;
    Environment				m_EnvironmentOracle			= null;
    Environment				m_EnvironmentMssql			= null;
    Globalization 			m_Lang;
    String					m_szRegexContent			= "";
    Properties			 	m_RegexProps				= new Properties();
    Properties			 	m_IniProps					= new Properties();
    int						m_nRc						= 0;
	
    /**
     * Read ini file for trace options
     */
    private void getTraceProperties(String szConfigFile) throws Exception {
    	for (ParameterMatrix entry : m_TraceMatrix) {
    		String szEyeCatcher1 = String.format("%s", entry.m_szParameterName);
    		String szEyeCatcher2 = String.format("-%s", entry.m_szParameterName);
		   	// The plain parameter name wins over the "-"-prefixed form when both are present in
		   	// the ini file.
		   	if (m_IniProps.size() > 0) {
		   		if (m_IniProps.containsKey(szEyeCatcher1)) {
		   			m_MigrateProps.setProperty(entry.m_szPropertyName, m_IniProps.getProperty(szEyeCatcher1));
		   		} else if (m_IniProps.containsKey(szEyeCatcher2)) {
		   			m_MigrateProps.setProperty(entry.m_szPropertyName, m_IniProps.getProperty(szEyeCatcher2));
		   		}
		   	}
    	}
   	}

    /**
     * Check if help is displayed without further logic
     */
    private void checkForDisplayingHelp(String[] args) {
		String szEyeCatcher1 = "-help";
    	String szEyeCatcher2 = "help",
    		   szEyeCatcher3 = "-?",
    		   szEyeCatcher4 = "?";
    	for (String szParm : args) {
    		String szParameter = szParm.toLowerCase();
    	   	// Matching is by prefix, case-insensitive, so any argument starting with "help",
    	   	// "-help", "?" or "-?" shows the help.
    	   	if (szParameter.startsWith(szEyeCatcher1) || szParameter.startsWith(szEyeCatcher2) || szParameter.startsWith(szEyeCatcher3) || szParameter.startsWith(szEyeCatcher4)) {
	    		System.out.println(m_Lang.GetText("Batch Migration tool"));
	    		System.out.println(m_Lang.GetText("Program parameters:"));
	    		
				// This is the same list object as m_ParameterMatrix, not a copy, so addAll appends
				// the trace entries to m_ParameterMatrix itself. The System.exit below ends the
				// run before anything else reads the list.
				ArrayList<ParameterMatrix> TotalMatrix = m_ParameterMatrix;
				TotalMatrix.addAll(m_TraceMatrix);
				
	    		int nMaxParameterLength = 0;
				  for (ParameterMatrix entry : TotalMatrix) {
					  nMaxParameterLength = Math.max(entry.m_szParameterName.length(), nMaxParameterLength);
				  }
	    		
				  for (ParameterMatrix entry : TotalMatrix) {
					  String szLine = entry.m_szParameterName;
					  while (szLine.length() < nMaxParameterLength) {
						  szLine += " ";
					  }
					  szLine = "-" + szLine;
					  szLine += " : ";
					  szLine += m_Lang.GetText(entry.m_szHelpText);
					  System.out.println(szLine);
					  if (entry.m_szPossibleValues != null) {
						  szLine = "";
						  // Uses <= so continuation lines get one more space than the longest
						  // name, which covers the leading "-" of the name line. Together with the
						  // three extra spaces they line up under the help text. With a longest
						  // name of 8, help text starts at column 12 (1 + 8 + " : "), and 9 + 3
						  // spaces also reach 12.
						  while (szLine.length() <= nMaxParameterLength) {
							  szLine += " ";
						  }
						  szLine += "   " + m_Lang.GetText("Possible values are:") + " ";
						  for (String szPossibleValue : entry.m_szPossibleValues) {
							  szLine += String.format("'%s', ", szPossibleValue);
						  }
						  // Removes the trailing ", " left after the last possible value.
						  szLine = szLine.substring(0, szLine.length()-2);
						  System.out.println(szLine);
					    }
					  // m_szDefaultValue must not be null for any entry. An empty string just
					  // omits the default line.
					  if (entry.m_szDefaultValue.length() > 0) {
						  szLine = "";
						  while (szLine.length() <= nMaxParameterLength) {
							  szLine += " ";
						  }
						  szLine += "   " + m_Lang.GetText("Default is:") + " ";
						  szLine += String.format("'%s'", entry.m_szDefaultValue);
						  System.out.println(szLine);						  
					  }
				  }
	    		// Ends the JVM with code 0, so no other argument is processed once help is
	    		// requested.
	    		System.exit(0);
	    	}
	    }
    }   

    /**
     * Check if module version is displayed
     */
    private void checkForDisplayingRevisionInfo(String[] args) {
    	String szEyeCatcher1 = "-version";
    	String szEyeCatcher2 = "-v";
    	String szEyeCatcher3= "-revision";
    	String szEyeCatcher4= "-r";
    	for (String szParm : args) {
    		String szParameter = szParm.toLowerCase();
    		// Unlike the help check, these options must match exactly, apart from case.
    		if (szParameter.equals(szEyeCatcher1) || szParameter.equals(szEyeCatcher2) || szParameter.equals(szEyeCatcher3) || szParameter.equals(szEyeCatcher4)) {
    			System.out.println(m_Lang.GetText("Batch Migration tool") + " ");
    			String SubVersionRev = "n/a";
    			try {
    				InputStream m_InStream = Dashboard.class.getResourceAsStream("RevisionInfo.txt");
    				Properties RevInfo = new Properties();
    				if (m_InStream != null) {
    					RevInfo.load(m_InStream);
    					m_InStream.close();
    				}
    				// A missing resource or a missing key leaves "n/f" here, while the catch keeps
    				// the initial "n/a".
    				SubVersionRev = RevInfo.getProperty("SubVersionRev", "n/f");
    			} catch (Exception e) {
    			}
    			System.out.println(m_Lang.GetText("Module version:") + " " + SubVersionRev.substring(5).replace('$', ' ').trim() + " ");
    			System.out.println("Copyright by Acme Corp. ");
    			System.exit(0);
    	    }
    	 }
    }   

    /**
     * Keeps the keystore value up to its first ';' and masks the rest, so "keys.p12;abc" prints as
     * "keys.p12;xxxxx". A value without ';' is returned unchanged. A missing or empty property
     * gives "", which suppresses the trace line.
     */
    String obfuscateKeystore(String szKeystore) {
    	String szKeyStoreInfo = m_MigrateProps.getProperty(szKeystore);
    	if (szKeyStoreInfo != null && szKeyStoreInfo.length() > 0) {
    		int nIndex = szKeyStoreInfo.indexOf(";");
    		if (nIndex != -1) {
    			szKeyStoreInfo = szKeyStoreInfo.substring(0,nIndex) + ";xxxxx";
    		}
    	} else {
    		szKeyStoreInfo = "";
    	}
    	return szKeyStoreInfo;
    }
    
    /**
     * Show all options and parameters used
     */
    private void printOptions() {
    	String szKeyStoreSource = obfuscateKeystore("KeyStoreSource");
		String szKeyStoreTarget = obfuscateKeystore("KeyStoreTarget");
		String szKeyStoreDb2 = obfuscateKeystore("Db2KeyStore");
		String szKeyStoreOracle = obfuscateKeystore("OracleKeyStore");
		String szKeyStoreMssql = obfuscateKeystore("MssqlKeyStore");
		String szKeyStoreInformix = obfuscateKeystore("InformixKeyStore");

		String szRevision = "n/a";
    	try {
    		InputStream m_InStream = Dashboard.class.getResourceAsStream("RevisionInfo.txt");
    		Properties RevInfo = new Properties();
    		if (m_InStream != null) {
    			RevInfo.load(m_InStream);
    			m_InStream.close();
    		}
    		szRevision = RevInfo.getProperty("SubVersionRev", "n/a");
    		// Drops the first five characters, blanks every '$' and trims, so "$Rev: 1234 $"
    		// becomes "1234". If the resource or key is missing, substring throws on "n/a", and
    		// the catch leaves szRevision as "n/a".
    		szRevision = szRevision.substring(5).replace('$', ' ').trim();
    	} catch (Exception e) {
    	}
		
		writeTrace(7, "");
		writeTrace(7, "Revision: " + szRevision);
		writeTrace(5, "");
		writeTrace(5, "Using parameters: ");
		// These getProperty calls dereference the result directly, so BatchMigrateConfiguration,
		// the Db2/Oracle/Mssql/Informix source keys and both group keys must be set, possibly
		// empty, before this runs. SourceType and the later keys are guarded or defaulted.
		if (m_MigrateProps.getProperty("BatchMigrateConfiguration").length() > 0) {
			writeTrace(5, "Configuration file: ....................... '%s'", m_MigrateProps.getProperty("BatchMigrateConfiguration"));
		}
		writeTrace(5, "Source agent: ............................. '%s'", m_MigrateProps.getProperty("RepositorySource"));
		if (szKeyStoreSource.length() > 0) {
			writeTrace(5, "Source keystore: .......................... '%s'", szKeyStoreSource);
		}
		writeTrace(5, "Target agent: ............................. '%s'", m_MigrateProps.getProperty("RepositoryTarget"));
		if (szKeyStoreTarget.length() > 0) {
			writeTrace(5, "Target keystore: .......................... '%s'", szKeyStoreTarget);
		}
    	if (m_MigrateProps.getProperty("Db2Source").length() > 0) {
			writeTrace(5, "DB2 agent: ................................ '%s'", m_MigrateProps.getProperty("Db2Source"));
    	}
		if (szKeyStoreDb2.length() > 0) {
			writeTrace(5, "DB2 keystore: ............................... '%s'", szKeyStoreDb2);
		}
    	if (m_MigrateProps.getProperty("OracleSource").length() > 0) {
			writeTrace(5, "Oracle agent: ............................. '%s'", m_MigrateProps.getProperty("OracleSource"));
    	}
		if (szKeyStoreOracle.length() > 0) {
			writeTrace(5, "Oracle keystore: ............................ '%s'", szKeyStoreOracle);
		}
    	if (m_MigrateProps.getProperty("MssqlSource").length() > 0) {
			writeTrace(5, "MSSQL Server agent: ....................... '%s'", m_MigrateProps.getProperty("MssqlSource"));
    	}
		if (szKeyStoreMssql.length() > 0) {
			writeTrace(5, "MSSQL Server keystore: ...................... '%s'", szKeyStoreMssql);
		}
    	if (m_MigrateProps.getProperty("InformixSource").length() > 0) {
			writeTrace(5, "Informix agent: ........................... '%s'", m_MigrateProps.getProperty("InformixSource"));
    	}
		if (szKeyStoreInformix.length() > 0) {
			writeTrace(5, "Informix keystore: .......................... '%s'", szKeyStoreInformix);
		}
    	if (m_MigrateProps.getProperty("GroupSource").length() > 0) {
			writeTrace(5, "Source group: ............................. '%s'", m_MigrateProps.getProperty("GroupSource"));
    	}
    	if (m_MigrateProps.getProperty("GroupTarget").length() > 0) {
			writeTrace(5, "Target group: ............................. '%s'", m_MigrateProps.getProperty("GroupTarget"));
    	}
    	if (m_MigrateProps.getProperty("SourceType") != null && m_MigrateProps.getProperty("SourceType").length() > 0) {
			writeTrace(5, "Source type: .............................. '%s'", m_MigrateProps.getProperty("SourceType"));
    	}
		writeTrace(5, "Regular expression file: .................. '%s'", m_MigrateProps.getProperty("RegexFile"));
		writeTrace(5, "Migrate expired objects: .................. '%s'", m_MigrateProps.getProperty("Expired"));
		writeTrace(5, "Simulate migration: ....................... '%s'", m_MigrateProps.getProperty("Simulate"));
		writeTrace(5, "Migration is one transaction: ............. '%s'", m_MigrateProps.getProperty("OneTransaction"));
		writeTrace(5, "Delete objects before creating: ........... '%s'", m_MigrateProps.getProperty("DeleteObjectsFirst"));
		writeTrace(5, "");
    	if (m_MigrateProps.getProperty("OracleSystem","").length() > 0) {
			writeTrace(5, "Oracle system: ............................ '%s'", m_MigrateProps.getProperty("OracleSystem"));
    	}
    	if (m_MigrateProps.getProperty("MssqlSystem","").length() > 0) {
			writeTrace(5, "MSSQL Server system: ...................... '%s'", m_MigrateProps.getProperty("MssqlSystem"));
    	}
    	if (m_MigrateProps.getProperty("MssqlCsAddon","").length() > 0) {
			writeTrace(5, "MSSQL additional connection string info: .. '%s'", m_MigrateProps.getProperty("MssqlCsAddon"));
    	}
		writeTrace(5, "");
    }  
    
    /**
     * Read the regular expression file and store its pattern/replace lists in the migration properties
     */
    private void checkRegexFile() throws Exception {
    	// Cleared on every call so that a repeated check does not keep entries from an earlier
    	// run.
    	m_RegexProps.clear();
    	String szRegexFile = m_MigrateProps.getProperty("RegexFile");
    	if (szRegexFile != null && szRegexFile.length() != 0) {
    		String szContent = "";
    		// Regex content already held in m_szRegexContent takes precedence, and the file is not
    		// read at all.
    		if (m_szRegexContent.length() > 0) {
    			szContent = m_szRegexContent;
    		} else {
    			try {
					szContent = new String(Files.readAllBytes(Paths.get(szRegexFile)));
				} catch (FileNotFoundException e) {
				    writeTrace(6, "Unable to open specified regular expression file '%s'.", szRegexFile);
				    // A missing file sets return code 32 but does not stop processing. The empty
				    // content then stores empty lists under every Regex_ key.
				    m_nRc = 32;
					m_szErrorMessages.add(String.format("Unable to open specified regular expression file '%s'.", szRegexFile));
				} catch (NoSuchFileException e) {
				    writeTrace(6, "Unable to open specified regular expression file '%s'.", szRegexFile);
					m_nRc = 32;
					m_szErrorMessages.add(String.format("Unable to open specified regular expression file '%s'.", szRegexFile));
				} catch (IOException e) {
				}
    		}
    		writeTrace(4, "Content of regular expression file '%s'.", szRegexFile);
			writeTrace(4, "\n%s\n", szContent);
    		
    		// The separator can be overridden by key regexseparator in section common of the regex
    		// content itself. It falls back to the default when that key is absent or empty.
    		String szSeparator = GetPrivateProfileString("common", "regexseparator", szContent);
			if (szSeparator == null || szSeparator.length() == 0) {
				szSeparator = "<-PATTERN:REPLACE->";
			}
			
			ArrayList<MigratePatternReplace> patternReplace;
			
			// Output targets
			patternReplace = getRegexPatternAndReplaceString("outputtargets", "connectionstring", szContent, szSeparator);
			// Stored with put, not setProperty, so getProperty returns null for these list values
			// and readers must use get.
			m_MigrateProps.put("Regex_OutputTargets_ConnectionString", patternReplace);
			patternReplace = getRegexPatternAndReplaceString("outputtargets", "outputtargetname", szContent, szSeparator);
			m_MigrateProps.put("Regex_OutputTargets_OutputTargetName", patternReplace);
    				    		
			// Input tables
			patternReplace = getRegexPatternAndReplaceString("inputtables", "sourcename", szContent, szSeparator);
			m_MigrateProps.put("Regex_InputTables_SourceName", patternReplace);
			patternReplace = getRegexPatternAndReplaceString("inputtables", "db2tablename", szContent, szSeparator);
			m_MigrateProps.put("Regex_InputTables_Db2TableName", patternReplace);
			
			// Input fields
			patternReplace = getRegexPatternAndReplaceString("inputfields", "fieldname", szContent, szSeparator);
			m_MigrateProps.put("Regex_InputFields_FieldName", patternReplace);
			
			// Output tables
			patternReplace = getRegexPatternAndReplaceString("outputtables", "outputtable", szContent, szSeparator);
			m_MigrateProps.put("Regex_OutputTables_OutputTables", patternReplace);
			patternReplace = getRegexPatternAndReplaceString("outputtables", "restrict", szContent, szSeparator);
			m_MigrateProps.put("Regex_OutputTables_OutputTablesRestricted", patternReplace);
			patternReplace = getRegexPatternAndReplaceString("outputtables", "dlidbname", szContent, szSeparator);
			m_MigrateProps.put("Regex_OutputTables_DliDbNames", patternReplace);
			
			// Output fields
			patternReplace = getRegexPatternAndReplaceString("outputfields", "outputfieldname", szContent, szSeparator);
			m_MigrateProps.put("Regex_OutputFields_OutputFieldName", patternReplace);
			
			// Agents
			patternReplace = getRegexPatternAndReplaceString("agents", "agentname", szContent, szSeparator);
			m_MigrateProps.put("Regex_Agents_AgentName", patternReplace);
			patternReplace = getRegexPatternAndReplaceString("agents", "ipaddress", szContent, szSeparator);
			m_MigrateProps.put("Regex_Agents_IpAddress", patternReplace);
			
			// Data sources
			patternReplace = getRegexPatternAndReplaceString("datasources", "connectionstring", szContent, szSeparator);
			m_MigrateProps.put("Regex_DataSources_ConnectionString", patternReplace);
			patternReplace = getRegexPatternAndReplaceString("datasources", "sourcename", szContent, szSeparator);
			m_MigrateProps.put("Regex_DataSources_SourceName", patternReplace);
			
			// Process definitions
			patternReplace = getRegexPatternAndReplaceString("processdefs", "processname", szContent, szSeparator);
			m_MigrateProps.put("Regex_ProcessDefs_ProcessName", patternReplace);
    	}
    }
    
    /**
     * Read private string section and return replace list
     */
    ArrayList<MigratePatternReplace> getRegexPatternAndReplaceString(String szSection, String szKeyContains, String szContent, String szSeparator) {
    	ArrayList<MigratePatternReplace> PatternReplaceList = new ArrayList<>();
		
    	int nIndex;
    	String szKey[] = GetPrivateProfileKeys(szSection, szContent);
    	// A section with no keys yields an empty list, never null.
    	if (szKey != null) {
    		for (int i = 0; i < szKey.length; i ++) {
    			String szKeyword = szKey[i];
    			// Keys are matched by substring, so several keys in one section, such as
    			// "connectionstring1" and "connectionstring2", all add to the same list.
    			if (szKeyword.indexOf(szKeyContains) != -1) {
    				String szValue = GetPrivateProfileString(szSection, szKeyword, szContent);
    				// The value is split at the first occurrence of the separator. With the
    				// default separator, "abc<-PATTERN:REPLACE->xyz" gives pattern "abc" and
    				// replacement "xyz". Values without the separator are skipped.
    				nIndex = szValue.indexOf(szSeparator);
    				if (nIndex != -1) {
    					String szPattern = szValue.substring(0, nIndex);
    					String szReplace = szValue.substring(nIndex + szSeparator.length());
    					MigratePatternReplace PatternReplace = new MigratePatternReplace(szPattern, szReplace);
    					PatternReplaceList.add(PatternReplace);
    				}
    			}
    		}
    	} else {
    		return PatternReplaceList;
    	}
		
		return PatternReplaceList;
    }
    
    /**
     * set up agent communication to source and target
     */
	private void connectAgents() throws Exception {
		if (m_EnvironmentSource != null) {
			connectRepo("Source Repository", m_EnvironmentSource);
		}

		// Every connection step runs only while m_nRc is still 0, so the first failure skips all
		// later connections.
		if (m_nRc == 0 && m_EnvironmentTarget != null) {
			connectRepo("Target Repository", m_EnvironmentTarget);
		}
		
		// Source and target count as the same agent only when name, IP and port all match, and
		// only after both connected without error.
		if (m_nRc == 0 && m_EnvironmentSource != null && m_EnvironmentTarget != null && 
				m_EnvironmentSource.Agent != null &&
				m_EnvironmentTarget.Agent != null &&
				m_EnvironmentSource.Agent.AgentName.equals(m_EnvironmentTarget.Agent.AgentName) &&
				m_EnvironmentSource.szAgentIP.equals(m_EnvironmentTarget.szAgentIP) &&
				m_EnvironmentSource.iAgentPort == m_EnvironmentTarget.iAgentPort) {
			writeTrace(4, "Same agent for Source Repository and Target Repository. Disconnection target agent and using source agent instead.");
			disconnectAgent("Target Repository", m_EnvironmentTarget);
			// From here on, source and target refer to the same Environment, so both share the
			// single source agent connection.
			m_EnvironmentTarget = m_EnvironmentSource;
		} 	
		
		if (m_nRc == 0 && m_EnvironmentDb2 != null) {
			connectDb2("Db2", m_EnvironmentDb2);
		}
	
		if (m_nRc == 0 && m_EnvironmentOracle != null) {
			connectOracle("Oracle", m_EnvironmentOracle);
		}
	
		if (m_nRc == 0 && m_EnvironmentMssql != null) {
			connectMssql("Mssql", m_EnvironmentMssql);
		}
	}

    /**
     * connect the agent for the given type and report its host version
     */
	private void connectAgent(String szType, Environment environment) throws Exception {
		AgentCommunication Agent;

		writeTrace(4, "Connecting to agent for " + szType + ".");

		Agent = new AgentCommunication(environment);
		if (Agent != null) {
			environment.Agent = Agent;
			environment.szLastMessage = "";
			Agent.connectAgent();
			// A connection counts as failed only when neither the plain nor the SSL socket is
			// open.
			if ((Agent.agentSocket == null || Agent.agentSocket.isClosed()) && (Agent.agentSSLSocket == null || Agent.agentSSLSocket.isClosed())) {
	            writeTrace(6, "Error connecting to agent. Message received:");
	            writeTrace(6, environment.szLastMessage);
	            m_szErrorMessages.add(m_Lang.GetText("Error connecting to agent. Message received:"));
	            m_szErrorMessages.add(environment.szLastMessage);
				reportErrorMessages(false);
				m_nRc = 96;
			}
			// m_nRc is the global return code, so an error from an earlier step also suppresses
			// this success trace.
			if (m_nRc == 0) {
				String version = environment.agentInfoProp.getProperty("HOST_VERSION", "n/a");	
				String revision = environment.agentInfoProp.getProperty("SVN-REVISION", "");	
				revision = revision.replace("$",  "");
				
				writeTrace(7, "Connection successful to %s agent '%s'", szType, Agent.AgentName);
				writeTrace(7, "  Host version:  %s", version);				
				writeTrace(7, "  Host revision: %s", revision);				
			}
		}
	}

    /**
     * check if repository is connected 
     */
	private void connectRepo(String szType, Environment environment) throws Exception {
    	connectAgent(szType, environment);

		if (m_nRc == 0) {
			// check if a repository is in use
			environment.Agent.getAgentRepoConnection();
			String szRepositoryInfo = environment.agentInfoProp.getProperty("STRUCTURE_REPOSITORY");
			// An agent reporting no structure repository sets return code 98.
			if (szRepositoryInfo == null || szRepositoryInfo.length() == 0) {
				m_nRc = 98;
			} else {
				Dashboard.setEnvironment(environment);

			    ArrayList<RepoSysParm> Parms = RepoSysParm.get("VERSION");
			    // The repository version is traced only when exactly one VERSION row comes back.
			    // None or several rows are skipped without error.
			    if (Parms == null || Parms.size() != 1) {
			    	// can be ignored
				} else {
					RepoSysParm ParmVersion = Parms.get(0);
					writeTrace(7, "  Repo version:  %s", ParmVersion.m_szPValue);
				}  
			}
		}
	}

	/**
     * check if db2 is connected 
     */
	private void connectDb2(String szType,  Environment environment) throws Exception {
		connectAgent(szType, environment);
		if (m_nRc == 0) {
			// For a Db2 agent that is not a host agent, the subsystem lookup is skipped and m_nRc
			// stays 0.
			if (!isDb2HostAgent( environment)) {
				writeTrace(4, "The Db2 agent is not a z/OS agent, Db2 table information (DBID, OBID, ...) is not refreshed.");
			} else {
				String szSubSystems[] = environment.Agent.getAgentDB2Subsystems(environment.Agent.AgentName, true);
				// An empty subsystem list sets return code 99, and Db2Subsystems is then not
				// stored.
				if (szSubSystems.length == 0) {
					m_nRc = 99;
					writeTrace(6, "Unable to reach DB2 from agent."); 
				} else {
					// Stored as a String[] with put, so getProperty returns null for this key and
					// readers must use get.
					m_MigrateProps.put("Db2Subsystems", szSubSystems);
				}
			}
		}
	}
}
