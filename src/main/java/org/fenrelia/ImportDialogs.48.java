package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

public class ImportDialogs {
	/**
	 * The environment is fetched once when the object is created; every method uses this
	 * reference.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
		
	/**
	 * Must be set before any private method runs; a null value throws on first use.
	 */
	Properties m_DialogProps;
	Properties m_ImportProps;

	/**
	 * Returns true only when the target type, and for some types a connection-string marker, maps
	 * to a feature that checkAnyFeature reports. Unknown types, cloud targets without a recognised
	 * marker, and missing features give false. Target, its type and, for the marker checks, its
	 * connection string must be non-null.
	 */
	public static boolean bIsTargetAnImportCandidate(RepoOutputTarget Target) {
		boolean fIsCandidate = false;
		// DB2 is matched by prefix, DRDA below only by exact name.
		if (Target.m_szTargetType.startsWith("DB2")) {
			// Uppercasing lets markers match in any case, e.g. "serverClass=m" still counts as
			// host DB2.
			String szConnectionString = Target.m_szConnectionString.toUpperCase();
			// Neither SERVERCLASS=M nor SERVERCLASS=V means DB2 LUW; either one means host DB2.
			if (szConnectionString.indexOf("SERVERCLASS=M") == -1 &&
			    szConnectionString.indexOf("SERVERCLASS=V") == -1) {  // DB2 LUW
			    	if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_DB2_LUW)) {
			    		fIsCandidate = true;
			    	}
			} else {  // Host DB2
				if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_DB2_HOST)) {
					fIsCandidate = true;
				}
			}
		} else if (Target.m_szTargetType.equals("DRDA")) {
			String szConnectionString = Target.m_szConnectionString.toUpperCase();
			if (szConnectionString.indexOf("SERVERCLASS=M") == -1 &&
			    szConnectionString.indexOf("SERVERCLASS=V") == -1) {  // DB2 LUW
			    	if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_DB2_LUW)) {
			    		fIsCandidate = true;
			    	}
			} else {  // Host DB2
				if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_DB2_HOST)) {
					fIsCandidate = true;
				}
			}
		} else if (Target.m_szTargetType.startsWith("ADABAS")) {
			String szConnectionString = Target.m_szConnectionString.toUpperCase();
			// Any SVC= parameter marks the mainframe agent; without it the LUW add-on feature is
			// checked.
			if (szConnectionString.indexOf("SVC=") != -1) {  // Adabas Mainframe Agent
		    	if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_ADABAS)) {
		    		fIsCandidate = true;
		    	}
			} else {  // Adabas LUW Add-On
		    	if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_ADALUW)) {
		    		fIsCandidate = true;
		    	}
			}
		} else if (Target.m_szTargetType.startsWith("AWS")) {
			String szConnectionString = Target.m_szConnectionString.toUpperCase();
			// Only the first matching marker counts, so a string holding several is classified by
			// the earliest branch.
			if (szConnectionString.indexOf("AWS=AURORAP") != -1) { // Aurora PostgreSQL
				if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_POSTGRESQL)) {
					fIsCandidate = true;
				}
			} else if (szConnectionString.indexOf("AWS=AURORAM") != -1) { // Aurora MySQL
				if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MYSQL)) {
					fIsCandidate = true;
				}
			} else if (szConnectionString.indexOf("AWS=AURORAN") != -1) { // Aurora MariaDB
				if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MARIADB)) {
					fIsCandidate = true;
				} 
			} else if (szConnectionString.indexOf("AWS=REDSHIFT") != -1) { // RedShift
				// The single RedShift feature code is passed wrapped in a local one-element array.
				int[] FEATURE_AWS_REDSHIFT_UPDATE = {AgentCommunication.FEATURE_AWS_REDSHIFT_UPDATE};
				if (AgentCommunication.checkAnyFeature(FEATURE_AWS_REDSHIFT_UPDATE)) {
					fIsCandidate = true;
				}

			}
		} else if (Target.m_szTargetType.startsWith("AZURE")) {
			String szConnectionString = Target.m_szConnectionString.toUpperCase();
			if (szConnectionString.indexOf("MSA=AZUREP") != -1) { // Azure PostgreSQL
				if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_POSTGRESQL)) {
					fIsCandidate = true;
				}
			} else if (szConnectionString.indexOf("MSA=AZUREM") != -1) { // Azure MySQL
				if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MYSQL)) {
					fIsCandidate = true;
				}
			} else if (szConnectionString.indexOf("MSA=AZUREN") != -1) { // Azure MariaDB
				if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MARIADB)) {
					fIsCandidate = true;
				} 
			} else if (szConnectionString.indexOf("MSA=AZURES") != -1) { // Azure SQLServer
				if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MSSQL)) {
					fIsCandidate = true;
				} 
			}
		} else if (Target.m_szTargetType.startsWith("GCP")) {
			String szConnectionString = Target.m_szConnectionString.toUpperCase();
			if (szConnectionString.indexOf("GCP=P") != -1) { // GCP PostgreSQL
				if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_POSTGRESQL)) {
					fIsCandidate = true;
				}
			} else if (szConnectionString.indexOf("GCP=M") != -1) { // GCP MySQL
				if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MYSQL)) {
					fIsCandidate = true;
				}
			} else if (szConnectionString.indexOf("GCP=N") != -1) { // GCP MariaDB
				if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MARIADB)) {
					fIsCandidate = true;
				} 
			} else if (szConnectionString.indexOf("GCP=S") != -1) { // GCP SQLServer
				if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MSSQL)) {
					fIsCandidate = true;
				} 
			}
		} else if (Target.m_szTargetType.equals("DATACOM")) {
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_DATACOM)) {
				fIsCandidate = true;
			} 
		} else if (Target.m_szTargetType.equals("IDMS")) {
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_IDMS)) {
				fIsCandidate = true;
			} 
		} else if (Target.m_szTargetType.equals("VSAM")) {
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_VSAM)) {
				fIsCandidate = true;
			} 
		} else if (Target.m_szTargetType.equals("DLI")) {
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_DLI)) {
				fIsCandidate = true;
			} 
		} else if (Target.m_szTargetType.equals("ORACLE")) {
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_ORACLE)) {
				fIsCandidate = true;
			} 
		} else if (Target.m_szTargetType.equals("ODBC")) {
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_ODBC)) {
				fIsCandidate = true;
			} 
		} else if (Target.m_szTargetType.equals("MSSQL")) {
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MSSQL)) {
				fIsCandidate = true;
			} 
		} else if (Target.m_szTargetType.equals("INFORMIX")) {
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_INFORMIX)) {
				fIsCandidate = true;
			} 
		} else if (Target.m_szTargetType.equals("EXASOL")) {
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_EXASOL)) {
				fIsCandidate = true;
			} 
		} else if (Target.m_szTargetType.equals("POSTGRESQL")) {
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_POSTGRESQL)) {
				fIsCandidate = true;
			} 
		} else if (Target.m_szTargetType.equals("TERADATA")) {
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_TERADATA)) {
				fIsCandidate = true;
			} 
		} else if (Target.m_szTargetType.equals("MYSQL")) {
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MYSQL)) {
				fIsCandidate = true;
			} 
		} else if (Target.m_szTargetType.equals("MARIADB")) {
			if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MARIADB)) {
				fIsCandidate = true;
			} 
		}

		return fIsCandidate;
	}

	/**
	 * Resolves the selected name to an agent and Adabas SVC/DBNR. With an input source type set it
	 * searches data sources of that type; without one the name is treated as an output target.
	 */
	private void getAgentAndAdabasInfoFromDataSource() {
	    String szAgent = "";
		String szSvc = "0";
		String szDbNr = "";
		String szConnectionString = "";
		String szDataSource = getPropertyValue("Import_SelectSource_DataSource");

		if (szDataSource != null && szDataSource.length() > 0) {
			String szInputSourceType = m_DialogProps.getProperty("Import_InputSourceType_InputSourceType");
			if (szInputSourceType != null && szInputSourceType.length() > 0) { // Get Input Source
				String szInputSourceTypeInternal = getInputSourceTypeInternal(szInputSourceType);
				if (szInputSourceTypeInternal != null && szInputSourceTypeInternal.length() > 0) { // Get Input Source
					// Both kinds of Adabas input are looked up under "ADABAS", so an ADABASLUW
					// selection finds the same repository entries.
					if (szInputSourceTypeInternal.equals("ADABASLUW")) {
						szInputSourceTypeInternal = "ADABAS";
					}
					ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, szInputSourceTypeInternal, szDataSource, TimeStamp.getNowUTC());
					if (DataSources != null && DataSources.size() > 0) {
						// Only the first match is used; further entries with the same name are
						// ignored.
						RepoDataSource DataSource = DataSources.get(0);
						szAgent = DataSource.m_szAgentName;
						szConnectionString = DataSource.m_szConnectionString;
						DataSources.clear();
					}
				}
			} else { // Get Output Target
				ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, szDataSource, TimeStamp.getNowUTC());
				if (OutputTargets != null && OutputTargets.size() > 0) {
					RepoOutputTarget OutputTarget = OutputTargets.get(0);
					szAgent = OutputTarget.m_szAgentName;
					szConnectionString = OutputTarget.m_szConnectionString;
					OutputTargets.clear();
				}
			}
			// Agent and connection string must both be non-empty; otherwise m_ImportProps is left
			// unchanged, including any DataSource_Agent from an earlier selection.
			if (szAgent.length() > 0 && szConnectionString.length() > 0) {
				m_ImportProps.remove("DataSource_Agent");
				m_ImportProps.setProperty("DataSource_Agent", szAgent);

				// Possibly Adabas Source
				szSvc = AgentCommunication.getValueParm(szConnectionString, "SVC", ";");
				szDbNr = AgentCommunication.getValueParm(szConnectionString, "DBNR", ";");

				// The existing object is reused, so only SVC, DBNR and the host flag are
				// overwritten here and its other collected fields survive.
				AdabasCollectedData colData = (AdabasCollectedData)m_ImportProps.get("HostAdabas_CollectedData");
				if (colData == null) {
					colData = new AdabasCollectedData();
					m_ImportProps.put("HostAdabas_CollectedData", colData);
				} 

				colData.m_szSvc = szSvc;
				colData.m_szAdabasObjectDbNr = szDbNr;

				Properties AgentInfo = currEnv.Agent.getAgentInfo(szAgent, false);
				if (AgentInfo != null) {
					// Host import only when HOST_OPSYS starts with lowercase "z"; a missing value
					// defaults to "?" and counts as not host. Without agent info the flag keeps
					// its previous value.
					colData.m_bHostAdabasImport = AgentInfo.getProperty("HOST_OPSYS", "?").startsWith("z");
				}
			} 
		}
	}

	/**
	 * Resolves the selected name to an agent and prepares Datacom collected data; nothing changes
	 * when no agent is found.
	 */
	private void getAgentAndDatacomInfoFromDataSource() {
	    String szAgent = "";
		String szDataSource = getPropertyValue("Import_SelectSource_DataSource");

		if (szDataSource != null && szDataSource.length() > 0) {
			String szInputSourceType = m_DialogProps.getProperty("Import_InputSourceType_InputSourceType");
			if (szInputSourceType != null && szInputSourceType.length() > 0) { // Get Input Source
				String szInputSourceTypeInternal = getInputSourceTypeInternal(szInputSourceType);
				if (szInputSourceTypeInternal != null && szInputSourceTypeInternal.length() > 0) { // Get Input Source
					// The lookup type is always "DATACOM" whatever was selected; the selected type
					// only has to resolve to a non-empty internal name.
					ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "DATACOM", szDataSource, TimeStamp.getNowUTC());
					if (DataSources != null && DataSources.size() > 0) {
						RepoDataSource DataSource = DataSources.get(0);
						szAgent = DataSource.m_szAgentName;
						DataSources.clear();
					}
				}
			} else { // Get Output Target
				ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, szDataSource, TimeStamp.getNowUTC());
				if (OutputTargets != null && OutputTargets.size() > 0) {
					RepoOutputTarget OutputTarget = OutputTargets.get(0);
					szAgent = OutputTarget.m_szAgentName;
					OutputTargets.clear();
				}
			}
			if (szAgent.length() > 0) { 
				m_ImportProps.remove("DataSource_Agent");
				m_ImportProps.setProperty("DataSource_Agent", szAgent);
				DatacomCollectedData colData = (DatacomCollectedData)m_ImportProps.get("HostDatacom_CollectedData");
				// An existing object is kept only when m_bIsDatacomReport is set; otherwise it is
				// replaced by a fresh one, so any other Datacom state collected earlier is
				// dropped.
				if (colData == null || !colData.m_bIsDatacomReport) {
					colData = new DatacomCollectedData();
					if (m_ImportProps.containsKey("HostDatacom_CollectedData"))
						m_ImportProps.remove("HostDatacom_CollectedData");
					m_ImportProps.put("HostDatacom_CollectedData", colData);
				}
				// The URT name is refreshed on every call, even on a kept object; without a
				// TVSDCDUR setting the literal "TVSDCDUR" is used.
				colData.m_szUrt = currEnv.Settings.getProperty("TVSDCDUR", "TVSDCDUR");
			} 
		}
	}

	/**
	 * Resolves the selected name to an agent and resets IDMS collected data; nothing changes when
	 * no agent is found.
	 */
	private void getAgentAndIDMSInfoFromDataSource() {
	    String szAgent = "";
		String szDataSource = getPropertyValue("Import_SelectSource_DataSource");

		if (szDataSource != null && szDataSource.length() > 0) {
			String szInputSourceType = m_DialogProps.getProperty("Import_InputSourceType_InputSourceType");
			if (szInputSourceType != null && szInputSourceType.length() > 0) { // Get Input Source
				String szInputSourceTypeInternal = getInputSourceTypeInternal(szInputSourceType);
				if (szInputSourceTypeInternal != null && szInputSourceTypeInternal.length() > 0) { // Get Input Source
					// The lookup type is always "IDMS" whatever was selected; the selected type
					// only has to resolve to a non-empty internal name.
					ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "IDMS", szDataSource, TimeStamp.getNowUTC());
					if (DataSources != null && DataSources.size() > 0) {
						RepoDataSource DataSource = DataSources.get(0);
						szAgent = DataSource.m_szAgentName;
						DataSources.clear();
					}
				}
			} else { // Get Output Target
				ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, szDataSource, TimeStamp.getNowUTC());
				if (OutputTargets != null && OutputTargets.size() > 0) {
					RepoOutputTarget OutputTarget = OutputTargets.get(0);
					szAgent = OutputTarget.m_szAgentName;
					OutputTargets.clear();
				}
			}
			if (szAgent.length() > 0) { 
				m_ImportProps.remove("DataSource_Agent");
				m_ImportProps.setProperty("DataSource_Agent", szAgent);
				// A new object replaces any earlier one on every call that resolves an agent, so
				// IDMS data collected before is discarded.
				IdmsCollectedData colData = new IdmsCollectedData();
				if (m_ImportProps.containsKey("Agent_File_Idms_CollectedData"))
					m_ImportProps.remove("Agent_File_Idms_CollectedData");
				m_ImportProps.put("Agent_File_Idms_CollectedData", colData);
			} 
		}
	}

	/**
	 * Reads the output-target selection but fills the same RdbmsSource_ keys as
	 * getAgentFromRdbmsSource, so the two overwrite each other.
	 */
	private void getAgentFromOutputTarget() {
	    String szAgent = "";
	    String szAgentPlatform = "";
		String szTarget = getPropertyValue("Import_OutputTarget_OutputTarget");

		if (szTarget != null && szTarget.length() > 0) { 
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, szTarget, TimeStamp.getNowUTC());
			if (OutputTargets != null && OutputTargets.size() > 0) {
				RepoOutputTarget OutputTarget = OutputTargets.get(0);
				szAgent = OutputTarget.m_szAgentName;
				OutputTargets.clear();
			}
			if (szAgent.length() > 0) {
				ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, szAgent, TimeStamp.getNowUTC());
				// The platform is taken only when exactly one agent matches; zero or several leave
				// it empty, and the empty string is still stored.
				if (Agents != null && Agents.size() == 1) {
					RepoAgent Agent = Agents.get(0);
					szAgentPlatform = Agent.m_szPlatform;
					Agents.clear();
				}
				// Agent and platform are always written as a pair, so no platform from an earlier
				// agent is left beside a new agent name.
				m_ImportProps.remove("RdbmsSource_Agent");
				m_ImportProps.remove("RdbmsSource_AgentPlatform");
				m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
				m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
			}
		}
	}
	
	/**
	 * Same lookup as the other methods, storing only agent and platform; an empty selection or
	 * unresolved agent leaves earlier values in place.
	 */
	private void getAgentFromRdbmsSource() {
	    String szAgent = "";
	    String szAgentPlatform = "";
		String szRdbmsSource = getPropertyValue("Import_SelectSource_DataSource");

		if (szRdbmsSource != null && szRdbmsSource.length() > 0) { 
			String szInputSourceType = m_DialogProps.getProperty("Import_InputSourceType_InputSourceType");
			if (szInputSourceType != null && szInputSourceType.length() > 0) { // Get Input Source
				String szInputSourceTypeInternal = getInputSourceTypeInternal(szInputSourceType);
				if (szInputSourceTypeInternal != null && szInputSourceTypeInternal.length() > 0) { // Get Input Source
					ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, szInputSourceTypeInternal, szRdbmsSource, TimeStamp.getNowUTC());
					if (DataSources != null && DataSources.size() > 0) {
						RepoDataSource DataSource = DataSources.get(0);
						szAgent = DataSource.m_szAgentName;
						DataSources.clear();
					}
				}
			} else { // Get Output Target
				ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, szRdbmsSource, TimeStamp.getNowUTC());
				if (OutputTargets != null && OutputTargets.size() > 0) {
					RepoOutputTarget OutputTarget = OutputTargets.get(0);
					szAgent = OutputTarget.m_szAgentName;
					OutputTargets.clear();
				}
			}
			if (szAgent.length() > 0) {
				ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, szAgent, TimeStamp.getNowUTC());
				if (Agents != null && Agents.size() == 1) {
					RepoAgent Agent = Agents.get(0);
					szAgentPlatform = Agent.m_szPlatform;
					Agents.clear();
				}
				m_ImportProps.remove("RdbmsSource_Agent");
				m_ImportProps.remove("RdbmsSource_AgentPlatform");
				m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
				m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
			} 
		}
	}
	
	/**
	 * Like getAgentFromRdbmsSource but also stores the connection string and its DATABASE value.
	 */
	private void getAgentAndDB2NameFromRdbmsSource() {
	    String szAgent = "";
	    String szDB2Name = "";
	    String szAgentPlatform = "";
	    String szConnectionString = "";
		String szRdbmsSource = getPropertyValue("Import_SelectSource_DataSource");

		if (szRdbmsSource != null && szRdbmsSource.length() > 0) { 
			String szInputSourceType = m_DialogProps.getProperty("Import_InputSourceType_InputSourceType");
			if (szInputSourceType != null && szInputSourceType.length() > 0) { // Get Input Source
				String szInputSourceTypeInternal = getInputSourceTypeInternal(szInputSourceType);
				if (szInputSourceTypeInternal != null && szInputSourceTypeInternal.length() > 0) { // Get Input Source
					ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, szInputSourceTypeInternal, szRdbmsSource, TimeStamp.getNowUTC());
					if (DataSources != null && DataSources.size() > 0) {
						RepoDataSource DataSource = DataSources.get(0);
						szAgent = DataSource.m_szAgentName;
						szConnectionString = DataSource.m_szConnectionString;
						DataSources.clear();
					}
				}
			} else { // Get Output Target
				ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, szRdbmsSource, TimeStamp.getNowUTC());
				if (OutputTargets != null && OutputTargets.size() > 0) {
					RepoOutputTarget OutputTarget = OutputTargets.get(0);
					szAgent = OutputTarget.m_szAgentName;
					szConnectionString = OutputTarget.m_szConnectionString;
					OutputTargets.clear();
				}
			}
			// A connection string is required as well, since the DB2 name is read from its
			// DATABASE parameter.
			if (szAgent.length() > 0  && szConnectionString.length() > 0) {
				szDB2Name = AgentCommunication.getValueParm(szConnectionString, "DATABASE", ";");
				ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, szAgent, TimeStamp.getNowUTC());
				if (Agents != null && Agents.size() == 1) {
					RepoAgent Agent = Agents.get(0);
					szAgentPlatform = Agent.m_szPlatform;
					Agents.clear();
				}
				// All four keys are replaced together so none survives from a previously selected
				// source.
				m_ImportProps.remove("RdbmsSource_Agent");
				m_ImportProps.remove("RdbmsSource_AgentPlatform");
				m_ImportProps.remove("RdbmsSource_DB2ConnectionString");
				m_ImportProps.remove("RdbmsSource_DB2Name");
				m_ImportProps.setProperty("RdbmsSource_Agent", szAgent);
				m_ImportProps.setProperty("RdbmsSource_AgentPlatform", szAgentPlatform);
				m_ImportProps.setProperty("RdbmsSource_DB2ConnectionString", szConnectionString);
				m_ImportProps.setProperty("RdbmsSource_DB2Name", szDB2Name);
			}
		}
	}
}
