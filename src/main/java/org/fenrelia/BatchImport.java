package org.fenrelia;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

public class BatchImport {
	Properties m_ImportProps = new Properties();
	ArrayList<String> m_szErrorMessages = new ArrayList<String>();	// list of error messages
	ImportTrace m_ImportTrace = new ImportTrace(true);
	ArrayList<ParameterMatrix> m_ParameterMatrix = new ArrayList<ParameterMatrix>();
	Environment m_Environment = new Environment();
	Globalization m_Lang;
	String m_szCfgFile = "";
	Properties m_IniProps = new Properties();
	AgentCommunication m_Agent = null;
	boolean m_bVerbose = true;
	ImportResultStruct m_IRS = null;
	
	public static void main (String[] args) throws Exception {
		new BatchImport(args);
	}
	
	/**
	 * Runs a whole import and always ends the JVM: exit code 8 when an exception escapes or any
	 * error message was collected, otherwise 0.
	 */
	public BatchImport(String[] args) throws Exception {
		try {
			this.traceLine("Batch Import started.");

			// Only a default locale language of "de" selects German texts; every other locale gets
			// English.
			m_Lang = new Globalization(
					Locale.getDefault().getLanguage().equals("de") ? "german" : "english");
			initializeParameterMatrix();
			checkForDisplayingHelp(args);
			checkForDisplayingRevisionInfo(args);
			checkForDisplayingNeededParms(args);
			checkForIniFile(args);
			createImportProperties(args);
			checkImportProperties();
			initializeEnvironment();
			connectAgent();
			// Relies on the agent connected just above, so it must stay after connectAgent.
			checkImportPropertiesNeedingAgent();
			testFileExistence();
			// everything done, do the data transfer
			ImportResultStruct IRS = doImport();
			if (m_szErrorMessages.size() > 0) {
				reportErrorMessages();
			} else {
				writeIniFile();	// the INI file is only written when no errors occurred
				displayImportedTables(IRS);
				System.out.println(m_Lang.GetText("Batch Import finished successfully."));
				this.traceLine("Batch Import finished successfully.");
			}
			disconnectAgent();
		} catch (Exception e) {
			// Cleared here as well because System.exit below never reaches the reset after the try
			// block.
			Dashboard.setEnvironment(null);
			e.printStackTrace();
			System.exit(8);
		}
		Dashboard.setEnvironment(null);
		System.exit(m_szErrorMessages.size() > 0 ? 8 : 0);
	}
	
	/**
	 * Quiet instance for callers using startImport; it never exits the process or writes the INI
	 * file.
	 */
	public BatchImport() {
		m_Lang = new Globalization(
				Locale.getDefault().getLanguage().equals("de") ? "german" : "english");
		m_bVerbose = false;
		initializeParameterMatrix();
	}
	
	/**
	 * Exceptions reach the caller instead of ending the JVM; the dashboard environment is cleared
	 * either way.
	 */
	public int startImport(String szConfigfile) throws Exception {
		try
		{
			checkForIniFile(szConfigfile);
			createImportProperties(szConfigfile);
			checkImportProperties();
			initializeEnvironment();
			connectAgent();
			checkImportPropertiesNeedingAgent();
			testFileExistence();
			// everything done, do the data transfer
			ImportResultStruct IRS = doImport();
			if (m_szErrorMessages.size() > 0) {
				reportErrorMessages(true);
			} else {
				displayImportedTables(IRS);
				if (m_bVerbose) System.out.println(m_Lang.GetText("Batch Import finished successfully."));
				this.traceLine("Batch Import finished successfully.");
			}
			disconnectAgent();
		} catch (Exception e) {
			Dashboard.setEnvironment(null);
			throw e;
		}				
		Dashboard.setEnvironment(null);
		return 0;
	}

	
	/**
	 * Takes the parameters directly and skips the INI file check.
	 */
	public int startImport(String[] args) throws Exception {
		try
		{
			createImportProperties(args);
			checkImportProperties();
			initializeEnvironment();
			connectAgent();
			checkImportPropertiesNeedingAgent();
			testFileExistence();
			// everything done, do the data transfer
			ImportResultStruct IRS = doImport();
			if (m_szErrorMessages.size() > 0) {
				reportErrorMessages(true);
			} else {
				displayImportedTables(IRS);
				if (m_bVerbose) System.out.println(m_Lang.GetText("Batch Import finished successfully."));
				this.traceLine("Batch Import finished successfully.");
			}
			disconnectAgent();
		} catch (Exception e) {
			Dashboard.setEnvironment(null);
			throw e;
		}				
		Dashboard.setEnvironment(null);
		return 0;
	}

}
