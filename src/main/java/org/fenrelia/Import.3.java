package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;

public class Import {
	private Environment currEnv = Dashboard.getEnvironment();
	Properties m_ImportProps = new Properties();

	private void getAgentAndDB2NameFromRdbmsSource(String szRdbmsSource, String szInputSourceType) {
		String szAgent = "", szDB2Name = "", szAgentPlatform = "";
		if ((szRdbmsSource != null) && (szRdbmsSource.length() > 0) &&
			(szInputSourceType != null) && (szInputSourceType.length() > 0)) {
			ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, szInputSourceType, szRdbmsSource, TimeStamp.getNowUTC());
			if ((DataSources != null) && (DataSources.size() > 0)) {
				RepoDataSource DataSource = DataSources.get(0);
				szAgent = DataSource.m_szAgentName;
				String szConnectionString = DataSource.m_szConnectionString;
				// Take the database name after DATABASE= only when no SUBSYS= is present;
				// otherwise use the source name itself. Either way it is cut at the first
				// semicolon, so "DATABASE=ABC;PORT=1" gives "ABC".
				int nIndex = szConnectionString.indexOf("DATABASE=");
				if ((nIndex != -1) && (szConnectionString.indexOf("SUBSYS=") == -1)) {
					szDB2Name = szConnectionString.substring(nIndex + 9);
				} else {
					szDB2Name = szRdbmsSource;
				}
				if (szDB2Name.length() > 0) {
					nIndex = szDB2Name.indexOf(";");
					if (nIndex != -1) szDB2Name = szDB2Name.substring(0, nIndex);
				} 
				DataSources.clear();

				ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, szAgent, TimeStamp.getNowUTC());
				if ((Agents != null) && (Agents.size() == 1)) {
					RepoAgent Agent = Agents.get(0);
					szAgentPlatform = Agent.m_szPlatform;
					Agents.clear();
				}

				// All four keys are rewritten together so they describe the same data source. The
				// platform stays empty unless exactly one agent matched. If no data source is
				// found, the properties are left untouched.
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

	public ImportResultStruct start() {
		ImportResultStruct IRS = new ImportResultStruct();
		ImportDialogs dlgImport = ImportDialogs.prepareDialog(IRS, m_ImportProps);
		dlgImport.showDialog();
		// The dialog reports through IRS. A non-zero code means the import is skipped and the
		// dialog's result is returned as is.
		if (IRS.m_nRc == 0) {
			// Set before doImport so that every per-source import sees the flag.
			m_ImportProps.setProperty("IntelligentTypeChange", "Y");
			IRS = doImport();
			// Export only after a successful import that creates objects containing "I", with the
			// full licence feature and ExportNow set to "Y".
			if (IRS!=null && IRS.m_nRc == 0 &&
				m_ImportProps.getProperty("ObjectsToCreate", "").contains("I") &&
				AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC) &&
				(m_ImportProps.containsKey("ExportNow") &&
				 (m_ImportProps.getProperty("ExportNow").equals("Y")))) {
				doExport(IRS);
				}
		}
		return (IRS);
	}

	public ImportResultStruct start(Composite showView) {
		ImportResultStruct IRS = new ImportResultStruct();

		Properties propRequest = null;

		// With request-management properties present, no dialog is shown and no import runs here.
		// Only the error texts from IRS are copied into the request properties.
		if (m_ImportProps.containsKey("RequestManagement_Properties")) {
			propRequest = (Properties) m_ImportProps.get("RequestManagement_Properties");

			if (propRequest != null && IRS != null) {
				// update request properties
				if (IRS.m_nRc != 0) {
					propRequest.setProperty("Import_Error", IRS.m_szErrMsg);
				}

				if (IRS.m_ERS != null && IRS.m_ERS.m_nRc != 0) {
					propRequest.setProperty("Export_Error", IRS.m_ERS.m_szErrMsg);
				}
				m_ImportProps.put("RequestManagement_Properties", propRequest);
			}
		} else {
			// standard process
			ImportDialogs dlgImport = ImportDialogs.prepareDialog(showView, IRS, m_ImportProps);
			// The import runs only when the dialog finishes. start() returns the struct handed to
			// the dialog, not the result produced inside this callback.
			dlgImport.addFinishCallback(new Runnable() {
				@Override
				public void run() {
					ImportResultStruct IRS = doImport();
					if (IRS!=null && IRS.m_nRc == 0 &&
						m_ImportProps.getProperty("ObjectsToCreate", "").contains("I") &&
						AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC) &&
						(m_ImportProps.containsKey("ExportNow") &&
						 (m_ImportProps.getProperty("ExportNow").equals("Y")))) {
						doExport(IRS);
						}
				}
			});
		}
		return (IRS);
	}

	public ImportResultStruct doImport() {
		MessageBox messageBox;
		ImportResultStruct IRS = new ImportResultStruct();

		traceLine(String.format("Starting import (%s) ...", TimeStamp.getNowUTC()));
		traceLine("CCSIDs: " );
		traceLine("Input  SBCS: " + (m_ImportProps.getProperty("StandardCcsid_Input_SBCS") !=null?m_ImportProps.getProperty("StandardCcsid_Input_SBCS"):"not specified"));
		traceLine("input  DBCS: " + (m_ImportProps.getProperty("StandardCcsid_Input_DBCS") !=null?m_ImportProps.getProperty("StandardCcsid_Input_DBCS"):"not specified"));
		traceLine("Output SBCS: " + (m_ImportProps.getProperty("StandardCcsid_Output_SBCS")!=null?m_ImportProps.getProperty("StandardCcsid_Output_SBCS"):"not specified"));
		traceLine("Output DBCS: " + (m_ImportProps.getProperty("StandardCcsid_Output_DBCS")!=null?m_ImportProps.getProperty("StandardCcsid_Output_DBCS"):"not specified"));

		String szInputSourceType = m_ImportProps.getProperty("InputSourceType");
		// InputSourceType must be set and at least three characters long, because the switch keys
		// on its first three letters only. FILE, DLI and VSAM match no case here and are handled
		// in the default branch.
		switch (szInputSourceType.substring(0, 3)) {
		case "DB2":
			doImportDb2(IRS);
			break;

		case "ORA":
			doImportOracle(IRS);
			break;

		case "MSS":
			doImportMssql(IRS);
			break;

		case "INF":
			doImportInformix(IRS);
			break;

		case "EXA":
			doImportExasol(IRS);
			break;

		case "TER":
			doImportTeradata(IRS);
			break;

		case "MYS":
			doImportMySql(IRS);
			break;

		case "MAR":
			doImportMariaDB(IRS);
			break;

		case "ODB":
			doImportOdbc(IRS);
			break;

		case "POS":
			doImportPostgreSql(IRS);
			break;

		case "IDM":
			// Only the exact type IDMSSQL takes the SQL path; every other IDM-prefixed type uses
			// the plain IDMS import.
			if (szInputSourceType.equals("IDMSSQL")) {
				doImportIdmsSql(IRS);
			} else {
				doImportIdms(IRS);
			}
			break;
			
		case "ADA":
			doImportAdabas(IRS);
			break;
			
		case "DAT":
			doImportDatacom(IRS);
			break;

		default:
			if (szInputSourceType.equals("FILE") ||
				szInputSourceType.equals("DLI")  ||
				szInputSourceType.equals("VSAM")) {

				String szFileType = m_ImportProps.getProperty("Agent_File_Filetype");
				if ((szFileType == null) || (szFileType.length() == 0)) {
					// A file-based source needs Agent_File_Filetype to choose the parser.
					IRS.m_nRc = 1001;
					IRS.m_szErrMsg = "Unknown input file type.";
				} else if (szFileType.equals("Cobol")) {
					doImportCobol(IRS);
				} else if (szFileType.equals("BIGDATA_JSON")) {
					doImportBigdataJson(IRS);
				} else if (szFileType.equals("BIGDATA_AVRO")) {
					doImportBigdataAvro(IRS);
				} else if (szFileType.equals("MONGODB")) {
					doImportMongoDb(IRS);
				} else if (szFileType.equals("Pli")) {
					doImportPli(IRS);
				} else if (szFileType.equals("Assembler")) {
					doImportAssembler(IRS);
				} else if (szFileType.equals("Rpg")) {
					doImportRpg(IRS);
				} else if (szFileType.equals("Idms")) {
					doImportIdms(IRS);
				} else if (szFileType.equals("Smf")) {
					doImportSmf(IRS);
				} else if (szFileType.equals("Db2Unload")) {
					doImportDb2Unload(IRS);
				} else if (szFileType.equals("AdabasReport")) {
						doImportAdabasReport(IRS);
				} else if (szFileType.equals("DatacomReport")) {
						doImportDatacomReport(IRS);
				} else if (szFileType.equals("Db2Report")) {
							doImportDb2Report(IRS);
				}
			} else {
				// Reached for any prefix not listed above that is not FILE, DLI or VSAM.
				IRS.m_nRc = 1000;
				IRS.m_szErrMsg = String.format("Unknown input source type '%s'.", szInputSourceType);
			}
			break;
		}

		// Journal preparation runs only after a successful import with ImportTurnToJournal set to
		// "Y".
		if ((IRS.m_nRc == 0) &&
			(m_ImportProps.getProperty("ImportTurnToJournal", "").equals("Y"))) {
			PrepareForJournalReplication(IRS);
		}
		
		// inform user
		messageBox = new MessageBox(Dashboard.getActiveShell(), ((IRS.m_nRc<=10)?SWT.ICON_INFORMATION:SWT.ICON_WARNING)|SWT.OK);
		messageBox.setText(Dashboard.ProductName);
		if (IRS.m_nRc == 0) {
			traceLine("Import finished successfully.");
			messageBox.setMessage(getLanguage().GetText("Import finished successfully."));

			if (m_ImportProps.containsKey("Db2TableAlreadyExists") &&
				(m_ImportProps.getProperty("Db2TableAlreadyExists").equals("Y"))) {
				String szMsg = getLanguage().GetText("The table to import did not differ in CREATE/ALTER timestamp from an already imported table and was not imported again.");
				szMsg += "\n" + getLanguage().GetText("Compression dictionary or LOB PSID data for the table might have been updated.");
				messageBox.setMessage(szMsg);
				// Blanking ExportNow here stops the export in start(), which checks ExportNow only
				// after doImport returns.
				m_ImportProps.setProperty("ExportNow", ""); // blank -> no export
			} else if (m_ImportProps.containsKey("TableAlreadyExists") &&
				(m_ImportProps.getProperty("TableAlreadyExists").equals("Y"))) {
					String szMsg = getLanguage().GetText("The table to import did not differ in CREATE/ALTER timestamp from an already imported table and was not imported again.");
					messageBox.setMessage(szMsg);
					m_ImportProps.setProperty("ExportNow", ""); // blank -> no export
			} else if (m_ImportProps.containsKey("TableAlreadyExistsInFuture") &&
				(m_ImportProps.getProperty("TableAlreadyExistsInFuture").equals("Y"))) {
					String szMsg = getLanguage().GetText("The table to import is older than an already imported table and was not imported again.");
					if (getImportPropertyString("DB2Import_ImportCompDict").equals("Y")) {
					szMsg += "\n" + getLanguage().GetText("Compression dictionary for the table might have been updated.");
					}
					messageBox.setMessage(szMsg);
					m_ImportProps.setProperty("ExportNow", ""); // blank -> no export
			}
			
			if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC) &&
				(m_ImportProps.containsKey("ExportNow") &&
					(m_ImportProps.getProperty("ExportNow").equals("Y"))) &&
				IRS.m_OutputTables!=null && IRS.m_OutputTables.size() > 0) {
				// When an export follows and there are output tables, no box is shown here.
				messageBox = null;
			}
		} else if (IRS.m_nRc == 10) {
			traceLine("Import was canceled by user.");
			messageBox.setMessage(getLanguage().GetText("Import was canceled by user."));
		} else if (IRS.m_nRc == 1) {
			// Code 1 expects the collected Adabas data to be stored under
			// HostAdabas_CollectedData.
			AdabasCollectedData colData = (AdabasCollectedData)m_ImportProps.get("HostAdabas_CollectedData");
			String szMessage = getLanguage().GetText("No changes could be found for the Adabas table '%s, %s'. The reimport will be terminated.", colData.m_szAdabasObjectDbNr, colData.m_szAdabasObjectFileNr);
			traceLine(String.format("No changes could be found for the Adabas table '%s, %s'. The reimport will be terminated.", colData.m_szAdabasObjectDbNr, colData.m_szAdabasObjectFileNr));
			messageBox.setMessage(szMessage);
		} else if (IRS.m_nRc == 400) {
			traceLine("Import failed!");
			traceLine(String.format("RC: %d", IRS.m_nRc));
			traceLine(String.format("Message: %s", IRS.m_szErrMsg));
			
			String szMsg = getLanguage().GetText("Import failed!");
			szMsg += "\r\n" + String.format("RC: %d", IRS.m_nRc);
			szMsg += "\r\n" + String.format("Message:\n%s", IRS.m_szErrMsg);
			messageBox.setMessage(szMsg);
		} else if (IRS.m_nRc == 53) {
			String szMessage = getLanguage().GetText("A timeout occurred waiting for the locked repository to be unlocked." +
					" Please unlock the repository and import again.");
			traceLine("Import failed!");
			traceLine(String.format("RC: %d", IRS.m_nRc));
			traceLine(String.format("Message: %s", szMessage));

			String szMsg = getLanguage().GetText("Import failed!");
			szMsg += "\r\n" + String.format("RC: %d", IRS.m_nRc);
			szMsg += "\r\n" + String.format("Message:\n%s", szMessage);
			messageBox.setMessage(szMsg);
		} else {
			traceLine("Import failed!");
			traceLine(String.format("RC: %d", IRS.m_nRc));
			traceLine(String.format("Message: '%s'", IRS.m_szErrMsg));
			
			String szMsg = getLanguage().GetText("Import failed!");
			szMsg += "\r\n" + String.format("RC: %d", IRS.m_nRc);
			szMsg += "\r\n" + String.format("Message: '%s'", IRS.m_szErrMsg);
			messageBox.setMessage(szMsg);
		}
		
		// show InfoBox
		if (messageBox != null)
			messageBox.open();
		
		return (IRS);
	}

	static boolean benefitsFromJournalReplication(RepoOutputTarget target)
	{
		if (target == null) {
			return (false);
		}
		
		return (benefitsFromJournalReplication(target.m_szTargetType, target.m_szConnectionString));
	}
	
	/**
	 * Null arguments are treated as empty strings. The GCP check is case-sensitive, while the JDBC
	 * subtype check ignores case.
	 */
	static boolean benefitsFromJournalReplication(String szOutputTargetType, String szConnectionString) {
		if (szOutputTargetType == null) {
			szOutputTargetType = "";
		}
		
		if (szConnectionString == null) {
			szConnectionString = "";
		}
		
		if (szOutputTargetType.equals("SNOWFLAKE") ||
			szOutputTargetType.equals("SPARKICEBERG")) {
			return (true);
		}
		
		if (szOutputTargetType.equals("GCP") && (szConnectionString.indexOf("GCP=Q") != -1)) {
			return (true);
		}
		
		if (szOutputTargetType.equals("JDBC") &&
			szConnectionString.toUpperCase().indexOf("SUBTYPE=VERTICA") != -1) {
			return (true);
		}
		
		return (false);
	}

	/**
	 * Only the first target returned is checked. If no target matches, the result is false.
	 */
	static boolean benefitsFromJournalReplication(String szGroupId, String szOutputTargetName, String szValidFrom) {
		ArrayList<RepoOutputTarget> OutputTarget = RepoOutputTarget.get(szGroupId, szOutputTargetName, szValidFrom);
		if (OutputTarget != null && OutputTarget.size() != 0) {
			boolean bBenefits = benefitsFromJournalReplication(OutputTarget.get(0));
			OutputTarget.clear();
			return (bBenefits);
		}
		
		return (false);
	}
}
