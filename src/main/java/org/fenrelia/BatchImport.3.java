package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

public class BatchImport {
	Properties 					m_ImportProps = new Properties();
	ArrayList<String>			m_szErrorMessages = new ArrayList<String>();
	ArrayList<ParameterMatrix>	m_ParameterMatrix = new ArrayList<ParameterMatrix>();
	Environment					m_Environment = new Environment();
	Globalization				m_Lang;
	String						m_szCfgFile = "";
	Properties					m_IniProps = new Properties();

	/**
	 * Builds the agent connection settings from 'RepositoryAgentConnection' in the form
	 * user/pass@host:port, with an optional 'RepositoryAgentKeystore' in the form file;pwd. When a
	 * config file is in use, both entries are written back into m_IniProps.
	 */
	void initializeEnvironment() throws Exception {
		m_Environment.fConnectToAgent = true;
		m_Environment.fShowLogon = false;

		String   m_szRepositoryAgentConnection = m_ImportProps.getProperty("RepositoryAgentConnection");
		
		if (m_szRepositoryAgentConnection != null && m_szRepositoryAgentConnection.length() > 0) {
			String szUser = "", szPwd = "", szHost = "", szPort = "";
			// The user is cut at the first '/', so a user name cannot contain '/'. Without any '/'
			// the user stays empty and the whole string goes on to the password and host parsing.
			int nIndex = m_szRepositoryAgentConnection.indexOf("/");
			boolean bIsIpV6 = false;
			
			if (nIndex != -1) {
				szUser = m_szRepositoryAgentConnection.substring(0, nIndex);
				m_szRepositoryAgentConnection = m_szRepositoryAgentConnection.substring(nIndex + 1);
			}

			// The password is cut at the last '@', so it may itself contain '@' or '/'. For
			// example, "adm/p@ss@host:1234" gives user "adm", password "p@ss" and leaves
			// "host:1234".
			nIndex = m_szRepositoryAgentConnection.lastIndexOf("@");
			
			if (nIndex != -1) {
				szPwd = m_szRepositoryAgentConnection.substring(0, nIndex);
				
				if (AgentCommunication.checkPwd(szPwd, null) != null) {
					m_szErrorMessages.add(AgentCommunication.getPwdError());
					reportErrorMessages(true);
				}
				
				// The password is checked in its raw form and then replaced by its encoded form.
				// Both the environment and the rewritten 'connect' entry receive only the encoded
				// value.
				szPwd = AgentCommunication.encPwd(szPwd, null, null);
				m_szRepositoryAgentConnection = m_szRepositoryAgentConnection.substring(nIndex + 1);
			}

			// A bracketed host is read as IPv6. "[::1]:5000" gives host "::1" and port "5000". A
			// bracketed host without "]:" leaves host and port empty, which the check below
			// rejects. An unbracketed IPv6 address would be split at its first ':'.
			if (m_szRepositoryAgentConnection.startsWith("[")) {
				nIndex = m_szRepositoryAgentConnection.indexOf("]:");
				
				if (nIndex != -1) {
					bIsIpV6 = true;
					szHost = m_szRepositoryAgentConnection.substring(1, nIndex);
					szPort = m_szRepositoryAgentConnection.substring(nIndex + 2);
				}
			} else {
				nIndex = m_szRepositoryAgentConnection.indexOf(":");
				
				if (nIndex != -1) {
					szHost = m_szRepositoryAgentConnection.substring(0, nIndex);
					szPort = m_szRepositoryAgentConnection.substring(nIndex + 1);
				}
			}

			if (szHost.length() == 0 || szPort.length() == 0) {
				m_szErrorMessages.add(m_Lang.GetText("Invalid 'connect' parameter. Supported format is user/pass@host:port"));
				reportErrorMessages(true);
			}

			String szKeyStore = m_ImportProps.getProperty("RepositoryAgentKeystore");
			
			if (szKeyStore != null && szKeyStore.length() > 0) {
				int nPos = szKeyStore.indexOf(";");
				
				if (nPos != -1) {
					m_Environment.szConnectKeyStore = szKeyStore.substring(0, nPos);
					m_Environment.szConnectKeyStorePwd = szKeyStore.substring(nPos + 1);
					
					if (AgentCommunication.checkPwd(m_Environment.szConnectKeyStorePwd, null) != null) {
						m_szErrorMessages.add(AgentCommunication.getPwdError());
						reportErrorMessages(true);
					}
					
					m_Environment.szConnectKeyStorePwd = AgentCommunication.encPwd(m_Environment.szConnectKeyStorePwd, null, null);

					// SSL is switched on only when both the keystore path and the encoded password
					// are non-empty. For example, "ks.jks;" with nothing after the ';' still
					// passes the format check.
					if (m_Environment.szConnectKeyStore.length() > 0 && m_Environment.szConnectKeyStorePwd.length() > 0) {
						m_Environment.fAgentSSLConnect = true;
					}

					// The keystore entry is written back with the encoded password, in the same
					// file;pwd form it was read in.
					if (m_szCfgFile.length() > 0) {
						// Update properties in the config file
						m_IniProps.remove("keystore");
						m_IniProps.setProperty("keystore", String.format("%s;%s", m_Environment.szConnectKeyStore, m_Environment.szConnectKeyStorePwd));
					}
				} else {
					m_szErrorMessages.add(m_Lang.GetText("Invalid 'keystore' parameter. Supported format is keystorefile;keystorepwd"));
					reportErrorMessages(true);
				}
			}

			m_Environment.szUsername	= szUser;
			m_Environment.szPwd			= szPwd;
			m_Environment.szAgentIP		= szHost;
			m_Environment.iAgentPort	= AgentCommunication.parseInt(szPort);
			m_Environment.GroupId		= m_ImportProps.getProperty("GroupId");
			m_Environment.Lang			= m_Lang;

			if (m_szCfgFile.length() > 0) {
				// Update properties in the config file
				m_IniProps.remove("connect");
				
				// The brackets are restored so the rewritten entry parses back to the same host
				// and port.
				if (bIsIpV6) {
					m_IniProps.setProperty("connect",	String.format("%s/%s@[%s]:%s", szUser, szPwd, szHost, szPort));
				} else {
					m_IniProps.setProperty("connect",	String.format("%s/%s@%s:%s", szUser, szPwd, szHost, szPort));
				}
			}
		}
		
		// This runs even when no agent connection was given, so the environment is always
		// published with fConnectToAgent true and fShowLogon false.
		Dashboard.setEnvironment(m_Environment);
	}

	/**
	 * Rejects a null or empty argument list. Unknown parameter names are checked before any values
	 * are filled in.
	 */
	private void createImportProperties(String[] args) throws Exception {
		traceLine("Analyzing program parameters." );
		
		m_ImportProps.clear();
		
		if (args == null || args.length == 0) {
			m_szErrorMessages.add(m_Lang.GetText("Missing parameters."));
			reportErrorMessages(true);
		}
		
		// first we check for any invalid parameters
		checkForUnknownImportProperties(args);
		
		// then we fill in available parameters
		getImportProperties(args);
	}
	
	/**
	 * Same steps as the argument variant, but it reads from the config file and has no empty-input
	 * check of its own.
	 */
	private void createImportProperties(String szConfigFile) throws Exception {
		traceLine("Analyzing program parameters." );
		
		m_ImportProps.clear();
		
		// first we check for any invalid parameters
		checkForUnknownImportProperties(szConfigFile);
		
		// then we fill in available parameters
		getImportProperties(szConfigFile);
	}
	
	/**
	 * Validates the combined import properties. An empty set is reported first, and each rule
	 * reports its own message.
	 */
	private void checkImportProperties() throws Exception {
		traceLine("Checking program parameters." );

		if (m_ImportProps.size() == 0) {
			m_szErrorMessages.add(m_Lang.GetText("Missing parameters."));
			reportErrorMessages(true);
		}
		
		// DLI secondary index creation
		String szDliSecondaryAgent = m_ImportProps.getProperty("Dli_Secondary_Agent");
		if (szDliSecondaryAgent != null && szDliSecondaryAgent.length() > 0 ) {
			String[] szNeededProperties = new String[] { "Dli_Secondary_Psb" };
			for (int i = 0; i < szNeededProperties.length; i++) {
				String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
				if (szPropertyValue == null || szPropertyValue.length() == 0) {
					m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for creating secondary DLI index.", ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix, szNeededProperties[i])));
					reportErrorMessages(true);
				}
			}
			// Creating a secondary DLI index clears ObjectsToCreate, so the output and input
			// checks below are skipped for it.
			m_ImportProps.setProperty("ObjectsToCreate", "");
			m_ImportProps.setProperty("InputSourceType", "2NDDLIINDEX");
		}

		// Secondary LINK table creation
		String szLinkAction = m_ImportProps.getProperty("Link_Action");

		if (szLinkAction != null && szLinkAction.length() != 0) {
			String[] szNeededProperties = new String[] { "Link_InputTable", "Link_OutputTable"};
			for (int i = 0; i < szNeededProperties.length; i++) {
				String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
				if (szPropertyValue == null || szPropertyValue.length() == 0) {
					m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for linking tables.", ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix, szNeededProperties[i])));
					reportErrorMessages(true);
				}
			}
			// This block runs after the DLI block, so when both are given, CREATELINKS replaces
			// 2NDDLIINDEX as the input source type.
			m_ImportProps.setProperty("ObjectsToCreate", "");
			m_ImportProps.setProperty("InputSourceType", "CREATELINKS");
		}
		
		// check needed properties for creating output objects
		String szObjectToCreate = m_ImportProps.getProperty("ObjectsToCreate");
		if (szObjectToCreate.contains("O")) {
			String[] szNeededProperties = new String[] { "OutputTarget" };

			for (int i = 0; i < szNeededProperties.length; i++) {
				String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
				if (szPropertyValue == null || szPropertyValue.length() == 0) {
					m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for creating output objects.", ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix, szNeededProperties[i])));
					reportErrorMessages(true);
				}
			}
		}

		// check needed properties for creating input tables
		if (!szObjectToCreate.equals("O") && szObjectToCreate.contains("I")) {
			// only here we have to check the input source properties
			String szDataSource = m_ImportProps.getProperty("DataSource");
			String szAgentFile	= m_ImportProps.getProperty("Agent_File_Filename");

			// Exactly one of data source and agent file must be set. None is rejected here, and
			// both are rejected just below.
			if ((szDataSource == null || szDataSource.length() == 0) && (szAgentFile == null || szAgentFile.length() == 0)) {
				m_szErrorMessages.add(m_Lang.GetText("No data source and no agent file is specified. At least one of these specifications is needed."));
				reportErrorMessages(true);
			}
			
			if (szDataSource != null && szDataSource.length() > 0 && szAgentFile != null && szAgentFile.length() > 0) {
				m_szErrorMessages.add(m_Lang.GetText("A data source and an agent file are specified. This is an invalid combination."));
				reportErrorMessages(true);
			}

			// In case of binding we check if binding information are specified at all
			String szBindToAgent = m_ImportProps.getProperty("Bindto_Agent");

			// Together with the next block, this requires exactly one of the nine binding
			// properties once a binding agent is set. This block rejects having none of them.
			if (szBindToAgent != null && szBindToAgent.length() > 0) {
				String szBindToFile      = m_ImportProps.getProperty("Bindto_PCFile");
				String szBindToZosDli	= m_ImportProps.getProperty("Bindto_Zos_Dli_SegmentInfo");
				String szBindToZosVsam   = m_ImportProps.getProperty("Bindto_Zos_Vsam_Filename");
				String szBindToZosPdsps  = m_ImportProps.getProperty("Bindto_Zos_Pdsps_Filename");
				String szBindToZosCicsFct= m_ImportProps.getProperty("Bindto_Zos_CicsFct_Temp");
				String szBindToVseVsam   = m_ImportProps.getProperty("Bindto_Vse_Vsam_Temp");
				String szBindToVseSeqFile= m_ImportProps.getProperty("Bindto_Vse_SeqFile_Temp");
				String szBindToVseDli	 = m_ImportProps.getProperty("Bindto_Vse_Dli_SegmentInfo");
				String szBindToVseCicsFct= m_ImportProps.getProperty("Bindto_Vse_CicsFct_Temp");

				if ((szBindToFile == null			|| szBindToFile.length() == 0) &&
					(szBindToZosDli == null		|| szBindToZosDli.length() == 0) &&
					(szBindToZosVsam == null		|| szBindToZosVsam.length() == 0) &&
					(szBindToZosPdsps == null	|| szBindToZosPdsps.length() == 0) &&
					(szBindToZosCicsFct == null	|| szBindToZosCicsFct.length() == 0) &&
					(szBindToVseVsam == null		|| szBindToVseVsam.length() == 0) &&
					(szBindToVseSeqFile == null	|| szBindToVseSeqFile.length()==0)&&
					(szBindToVseDli == null		|| szBindToVseDli.length() == 0) &&
					(szBindToVseCicsFct == null	|| szBindToVseCicsFct.length() == 0))
				{
					m_szErrorMessages.add(m_Lang.GetText("An agent for binding was specified, but no further binding information are available."));
					reportErrorMessages(true);
				}
			}
			
			// In case of binding we check here that only one binding information is specified
			if (szBindToAgent != null && szBindToAgent.length() > 0) {
				// This block rejects having more than one binding property.
				int nBindInformation = 0;

				String szBindToFile		 = m_ImportProps.getProperty("Bindto_PCFile");
				String szBindToZosDli	 = m_ImportProps.getProperty("Bindto_Zos_Dli_SegmentInfo");
				String szBindToZosVsam   = m_ImportProps.getProperty("Bindto_Zos_Vsam_Filename");
				String szBindToZosPdsps  = m_ImportProps.getProperty("Bindto_Zos_Pdsps_Filename");
				String szBindToZosCicsFct= m_ImportProps.getProperty("Bindto_Zos_CicsFct_Temp");
				String szBindToVseVsam   = m_ImportProps.getProperty("Bindto_Vse_Vsam_Temp");
				String szBindToVseSeqFile= m_ImportProps.getProperty("Bindto_Vse_SeqFile_Temp");
				String szBindToVseDli	 = m_ImportProps.getProperty("Bindto_Vse_Dli_SegmentInfo");
				String szBindToVseCicsFct= m_ImportProps.getProperty("Bindto_Vse_CicsFct_Temp");

				if (szBindToFile != null && szBindToFile.length() > 0)			nBindInformation++;
				if (szBindToZosDli != null && szBindToZosDli.length() > 0)	nBindInformation++;
				if (szBindToZosVsam != null && szBindToZosVsam.length() > 0)	nBindInformation++;
				if (szBindToZosPdsps != null && szBindToZosPdsps.length() > 0)	nBindInformation++;
				if (szBindToZosCicsFct != null && szBindToZosCicsFct.length() > 0)	nBindInformation++;
				if (szBindToVseVsam != null && szBindToVseVsam.length() > 0)		nBindInformation++;
				if (szBindToVseSeqFile != null && szBindToVseSeqFile.length() > 0)nBindInformation++;
				if (szBindToVseDli != null && szBindToVseDli.length() > 0)	nBindInformation++;
				if (szBindToVseCicsFct != null && szBindToVseCicsFct.length() > 0)nBindInformation++;
				
				if (nBindInformation > 1) {
					m_szErrorMessages.add(m_Lang.GetText("An agent for binding was specified, but there are multiple binding information available."));
					reportErrorMessages(true);
				}
			}
		}

		String szExtendObjects = m_ImportProps.getProperty("OutputObject_Extend");
		// The match is exact, so "OIR" or "IO" is rejected even though the same letters are
		// present.
		if (szExtendObjects != null  && szExtendObjects.equals("Y") && !szObjectToCreate.equals("IOR")) {
			m_szErrorMessages.add(m_Lang.GetText("Extending objects can only be used when all repository objects are to be created (parameter -objects=IOR)."));
			reportErrorMessages(true);
		}

		String szReimportInput = m_ImportProps.getProperty("ReImport_ReplaceOrTerminateInputTable");
		if (szReimportInput.equals("R") && szExtendObjects.equals("Y")) {
			m_szErrorMessages.add(m_Lang.GetText("Option 'Extend existing objects' is not possible in combination with option 'Replace existing input tables' (parameter -handleexistingintable=R)."));
			reportErrorMessages(true);
		}

		String szReimportForce = m_ImportProps.getProperty("ReImport_Force");
		// Forcing a reimport is allowed only when existing input tables are replaced.
		if (szReimportForce.equals("Y") && !szReimportInput.equals("R")) {
			m_szErrorMessages.add(m_Lang.GetText("Option 'Force Reimport' (parameter -forcereimport=Y) is only possible in combination with option 'Replace existing input tables' (parameter -handleexistingintable=R)."));
			reportErrorMessages(true);
		}
		
		// Both override timestamps are checked only when given. An absent or empty value is
		// accepted.
		String szOverrideValidfromInput = m_ImportProps.getProperty("Override_Validfrom_Input");
		if (szOverrideValidfromInput != null && szOverrideValidfromInput.length() > 0) {
			if (!TimeStamp.testTimestamp(szOverrideValidfromInput)) {
				m_szErrorMessages.add(m_Lang.GetText("The format of the timestamp '%s' is invalid (YYYY-MM-DD-hh.mm.ss.ffffff).", szOverrideValidfromInput));
				reportErrorMessages(true);
			}
		}
	
		String szOverrideValidfromOutput = m_ImportProps.getProperty("Override_Validfrom_Output");
		if (szOverrideValidfromOutput != null && szOverrideValidfromOutput.length() > 0) {
			if (!TimeStamp.testTimestamp(szOverrideValidfromOutput)) {
				m_szErrorMessages.add(m_Lang.GetText("The format of the timestamp '%s' is invalid (YYYY-MM-DD-hh.mm.ss.ffffff).", szOverrideValidfromOutput));
				reportErrorMessages(true);
			}
		}
	}
}
