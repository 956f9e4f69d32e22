package org.fenrelia;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.Iterator;
import java.io.BufferedReader;
import java.io.StringReader;

public class BatchMigrate {

	/**
	 * The log types are bit flags that callers OR together, as traceResults does, to write one
	 * line to several logs at once. New types must be distinct powers of two.
	 */
	static final int LOG_TYPE_GOOD = 1;
	static final int LOG_TYPE_BAD = 2;
	static final int LOG_TYPE_TRACE = 4;

	static final int ERR_NO_ERR = 0;

	/**
	 * The error codes end up as the process exit status through System.exit. Most shells keep only
	 * the low 8 bits of that status, so codes should stay below 0x100; the highest here is 0x00A1,
	 * which is 161.
	 */
	static final int ERR_REGEX_FILE_NOT_FOUND = 0x0020;
	static final int ERR_REGEX_REPLACE_EXCEPTION = 0x0028;

	static final int ERR_INVALID_CONNECTION_STRING_FORMAT = 0x0040;
	static final int ERR_INVALID_KEYSTORE_STRING_FORMAT = 0x0041;
	static final int ERR_OUTPUTTABLE_EXISTING = 0x0050;

	static final int ERR_AGENT_CONNECT_ERROR = 0x0060;
	static final int ERR_AGENT_SYSINFO_UNAVAILABLE = 0x0061;
	static final int ERR_AGENT_REPOSITORY_UNAVAILABLE = 0x0062;
	static final int ERR_AGENT_DB2_UNAVAILABLE = 0x0063;
	static final int ERR_AGENT_ORACLE_UNAVAILABLE = 0x0064;
	static final int ERR_AGENT_MSSQL_UNAVAILABLE = 0x0065;
	static final int ERR_AGENT_NAME_NOT_AVAILABLE_IN_TARGET = 0x0067;
	static final int ERR_AGENT_NOT_CONNECTABLE = 0x0068;
	static final int ERR_DB2_RETRIEVE_TABLELIST = 0x0070;
	static final int ERR_DB2_RETRIEVE_STRUCTURE = 0x0071;
	static final int ERR_AGENT_DB2_NO_SUBSYSTEM = 0x0072;
	static final int ERR_AGENT_DB2_INVALID_SUBSYSTEM = 0x0073;

	static final int ERR_ORACLE_RETRIEVE_TABLELIST = 0x0080;
	static final int ERR_ORACLE_RETRIEVE_STRUCTURE = 0x0081;
	static final int ERR_AGENT_ORACLE_NO_NETSERVICE = 0x0082;
	static final int ERR_MSSQL_RETRIEVE_TABLELIST = 0x0090;
	static final int ERR_AGENT_MSSQL_NO_SERVER = 0x0091;
	static final int ERR_AGENT_MSSQL_NO_DATABASE = 0x0092;
	static final int ERR_INFORMIX_RETRIEVE_TABLELIST = 0x00A0;
	static final int ERR_AGENT_INFORMIX_NO_SUBSYSTEM = 0x00A1;
	static final int TYPE_OUTPUTTARGETS = 0;
	static final int TYPE_INPUTTABLES = 1;
	static final int TYPE_INPUTFIELDTABLES = 2;
	static final int TYPE_INPUTTABLESADALF = 3;
	static final int TYPE_INPUTTABLESDLIAKEY = 4;
	static final int TYPE_INPUTTABLESIDMSOD = 5;
	static final int TYPE_INPUTTABLESIDMSPD = 6;
	static final int TYPE_INPUTTABLESIDMSS23 = 7;
	static final int TYPE_SQLHIST = 8;
	static final int TYPE_SQLPART = 9;
	static final int TYPE_DB2MVSCOMPDICT = 10;
	static final int TYPE_INPUTFIELDS = 11;
	static final int TYPE_OUTPUTTABLES = 12;
	static final int TYPE_OUTPUTFIELDTABLES = 13;
	static final int TYPE_OUTPUTIDMSPATHS = 14;
	static final int TYPE_OUTPUTFIELDS = 15;
	static final int TYPE_REPLRULE = 16;
	static final int TYPE_REPLLINK = 17;
	static final int TYPE_EXITCODING = 18;

	static final int TYPE_AGENT = 19;
	static final int TYPE_CONNECTOR = 20;
	static final int TYPE_DATASOURCE = 21;
	static final int TYPE_EVENT = 22;
	static final int TYPE_GROUP = 23;
	static final int TYPE_JOB = 24;
	static final int TYPE_KEYIDCACHE = 25;
	static final int TYPE_KEYIDMANAGEMENT = 26;
	static final int TYPE_PROCESSDEF = 27;
	static final int TYPE_SYSTEMCHECK = 28;

	static final int TYPE_PROCESSLIST = 29;

	/**
	 * TYPE_MAX sizes the first dimension of m_lResult, so every TYPE_ constant must stay below it.
	 * A new type needs TYPE_MAX raised as well, or indexing its counters throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static final int TYPE_MAX = 30;

	static final int SUBTYPE_MIGRATED = 0;
	static final int SUBTYPE_FAILED = 1;

	/**
	 * SUBTYPE_MAX sizes the second dimension of m_lResult and must stay above every SUBTYPE_
	 * constant.
	 */
	static final int SUBTYPE_MAX = 2;

	static final String DEFAULT_REGEX_SEPARATOR = "<-PATTERN:REPLACE->";

	Properties m_MigrateProps = new Properties();
	ArrayList<String> m_szErrorMessages = new ArrayList<String>();
	ArrayList<String> m_szWarnings = new ArrayList<String>();
	ArrayList<String> m_szErrors = new ArrayList<String>();
	MigrateTrace m_Trace = null;
	ArrayList<ParameterMatrix> m_ParameterMatrix = new ArrayList<ParameterMatrix>();
	ArrayList<ParameterMatrix> m_TraceMatrix = new ArrayList<ParameterMatrix>();
	ArrayList<ParameterMatrix> m_SecretMatrix = new ArrayList<ParameterMatrix>();
	Environment m_EnvironmentSource = null;
	Environment m_EnvironmentTarget = null;
	Environment m_EnvironmentDb2 = null;
	Environment m_EnvironmentOracle = null;
	Environment m_EnvironmentMssql = null;
	Globalization m_Lang;
	String m_szRegexContent = "";
	String m_szRegexFile = "";
	Properties m_RegexProps = new Properties();
	String m_szCfgFile = "";
	Properties m_IniProps = new Properties();

	boolean m_bVerbose = true;

	/** Migrated and failed objects */
	long[][] m_lResult = new long[TYPE_MAX][SUBTYPE_MAX];

	/**
	 * Once a step sets a non-zero code, the later guarded steps are skipped. The value becomes the
	 * exit status in the command-line run, 8 when it does not fit in the status's 8 bits.
	 */
	int m_nRc = 0;

	String m_szDeletedInputTables = "";
	String m_szDeletedOutputTables = "";

	String m_szDeletedInputTableSQLHist = "";
	String m_szDeletedInputTableSQLPart = "";

	/**
	 * Runs a batch migration with the given command line arguments.
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {

		new BatchMigrate(args);

	}

	/**
	 * Runs the complete migration from the command line and exits the JVM with
	 * the return code.
	 * 
	 * @param args
	 * @throws Exception
	 */
	public BatchMigrate(String[] args) throws Exception {

		// initialize language frame
		m_Lang = new Globalization(
				(Locale.getDefault().getLanguage().equals("de") ? "german"
						: "english"));

		// initialize parameter
		initializeTraceMatrix();
		// The matrices hold the option names, defaults and help texts. They are filled before any
		// argument is looked at, including the help check.
		initializeParameterMatrix();
		initializeSecretMatrix();

		// check for displaying help message
		checkForDisplayingHelp(args);

		// check for displaying revision info
		checkForDisplayingRevisionInfo(args);

		// read complete set of parameters from an ini-file
		checkForIniFile(args);

		// check for trace file and open it
		createTrace(args);

		// create properties to be applied in job
		createMigrateProperties(args);

		// output options
		printOptions();

		// check if mandatory properties are set and in proper format
		checkMigrateProperties();

		// Initialize agents to be used
		initializeEnvironments();

		// Connect source and target repository
		if (m_nRc == ERR_NO_ERR) {
			// Connecting, checking the regex file and migrating each run only while no earlier
			// step has set a return code, so a bad parameter stops the run before any agent is
			// contacted.
			connectAgents();
		}

		// Check regex-file and check for parsable content
		if (m_nRc == ERR_NO_ERR) {
			checkRegexFile();
		}

		// migrate objects
		if (m_nRc == ERR_NO_ERR) {
			doMigrate();
		}

		// trace statistics
		traceResults();

		// The command-line run uses the overload without an argument, while both startMigrate
		// variants pass true.
		if (m_szErrorMessages.size() > 0) {
			reportErrorMessages();
		}

		// release contexts and exit
		if (m_nRc == ERR_NO_ERR) {
			// The console text goes through the language frame, while the trace gets the fixed
			// English text.
			System.out.println(m_Lang.GetText("Batch Migration finished successfully.",
					new Object[] {}));
			writeTrace(LOG_TYPE_GOOD, "Batch Migration finished successfully.");
		} else {
			// The return code prints in decimal while the constants are written in hex. For
			// example, ERR_AGENT_CONNECT_ERROR (0x0060) shows up as 96.
			System.out.println(m_Lang.GetText("Batch migration finished with RC", new Object[] {}) + " "
					+ Integer.toString(m_nRc));
			// getErrorMessage returns a text that is then translated for the console; the trace in
			// traceResults receives it untranslated.
			String szMessage = getErrorMessage(m_nRc);
			System.out.println(m_Lang.GetText("Got error message:", new Object[] {}) + " "
					+ m_Lang.GetText(szMessage, new Object[] {}));
		}

		disconnectAgents();
		closeTrace();

		// The static Dashboard environment is cleared before the JVM exits.
		Dashboard.setEnvironment(null);

		// This constructor ends the JVM with m_nRc as its status, or 8 for a code the shell's 8 bits
		// cannot hold (a repository code such as 0x300), so main never returns normally.
		// Callers that must keep the JVM running use the no-argument constructor together with
		// startMigrate.
		System.exit(m_nRc >= 0 && m_nRc < 0x100 ? m_nRc : 8);

	}

	/**
	 * Creates a non-verbose instance to be started with startMigrate.
	 */
	public BatchMigrate() {

		// initialize language frame
		m_Lang = new Globalization(
				(Locale.getDefault().getLanguage().equals("de") ? "german"
						: "english"));

		// Non-verbose runs print nothing to the console from startMigrate. The trace and log files
		// are still written.
		m_bVerbose = false;

		// initialize parameter
		initializeTraceMatrix();
		initializeParameterMatrix();
		initializeSecretMatrix();
	}

	/**
	 * Runs the migration with the parameters of a configuration file.
	 * 
	 * @param szConfigFile
	 * @return 0
	 * @throws Exception
	 */
	public int startMigrate(String szConfigFile) throws Exception {

		// Unlike the command-line constructor, this run does not check for help or revision
		// options. The outcome is left in m_nRc, and the method returns 0 whenever it returns
		// normally.
		try {

			// read complete set of parameters from an ini-file
			checkForIniFile(szConfigFile);

			// check for trace file and open it
			createTrace(szConfigFile);

			// create properties to be applied in job
			createMigrateProperties(szConfigFile);

			// check if mandatory properties are set and in proper format
			checkMigrateProperties();

			// Initialize agents to be used
			initializeEnvironments();

			// Connect source and target repository
			if (m_nRc == ERR_NO_ERR) {
				connectAgents();
			}

			// Check regex-file and check for parsable content
			if (m_nRc == ERR_NO_ERR) {
				checkRegexFile();
			}

			// migrate objects
			if (m_nRc == ERR_NO_ERR) {
				doMigrate();
			}

			// trace statistics
			traceResults();

			if (m_szErrorMessages.size() > 0) {
				reportErrorMessages(true);
			}

			// release contexts and exit
			if (m_nRc == ERR_NO_ERR) {

				if (m_bVerbose) {
					System.out.println(m_Lang.GetText("Batch Migration finished successfully.",
							new Object[] {}));
				}

				writeTrace(LOG_TYPE_GOOD, "Batch Migration finished successfully.");

			} else {

				if (m_bVerbose) {

					System.out.println(m_Lang.GetText("Batch migration finished with RC", new Object[] {}) + " "
							+ Integer.toString(m_nRc));
					String szMessage = getErrorMessage(m_nRc);
					System.out.println(m_Lang.GetText("Got error message:", new Object[] {}) + " "
							+ m_Lang.GetText(szMessage, new Object[] {}));
				}

			}

			disconnectAgents();
			closeTrace();

		} catch (Exception e) {

			// The static Dashboard environment is cleared on the exception path as well as after a
			// normal run. The exception is then rethrown unchanged.
			Dashboard.setEnvironment(null);

			throw (e);
		}

		// Clearing the static Dashboard environment keeps a later run in the same JVM from seeing
		// this run's environment.
		Dashboard.setEnvironment(null);

		return 0;
	}

	/**
	 * Runs the migration with the parameters of the given arguments.
	 * 
	 * @param args
	 * @return 0
	 * @throws Exception
	 */
	public int startMigrate(String[] args) throws Exception {

		// Here the parameters come only from the arguments, because no configuration file is read
		// before the properties are created.
		try {

			// check for trace file and open it
			createTrace(args);

			// create properties to be applied in job
			createMigrateProperties(args);

			// check if mandatory properties are set and in proper format
			checkMigrateProperties();

			// Initialize agents to be used
			initializeEnvironments();

			// Connect source and target repository
			if (m_nRc == ERR_NO_ERR) {
				connectAgents();
			}

			// Check regex-file and check for parsable content
			if (m_nRc == ERR_NO_ERR) {
				checkRegexFile();
			}

			// migrate objects
			if (m_nRc == ERR_NO_ERR) {
				doMigrate();
			}

			// trace statistics
			traceResults();

			if (m_szErrorMessages.size() > 0) {
				reportErrorMessages(true);
			}

			// release contexts and exit
			if (m_nRc == ERR_NO_ERR) {
				if (m_bVerbose) {
					System.out.println(m_Lang.GetText("Batch Migration finished successfully.",
							new Object[] {}));
				}
				writeTrace(LOG_TYPE_GOOD, "Batch Migration finished successfully.");
			} else {
				if (m_bVerbose) {
					System.out.println(m_Lang.GetText("Batch migration finished with RC", new Object[] {}) + " "
							+ Integer.toString(m_nRc));
					String szMessage = getErrorMessage(m_nRc);
					System.out.println(m_Lang.GetText("Got error message:", new Object[] {}) + " "
							+ m_Lang.GetText(szMessage, new Object[] {}));
				}
			}

			disconnectAgents();
			closeTrace();

		} catch (Exception e) {

			Dashboard.setEnvironment(null);

			throw (e);
		}

		Dashboard.setEnvironment(null);

		return 0;
	}

	/**
	 * Writes the return code or the migration statistics to all logs.
	 */
	void traceResults() {

		// A failed run writes only the return code and its message, so no statistics table is
		// produced.
		if (m_nRc != ERR_NO_ERR) {
			// As on the console, %d prints the code in decimal, so 0x0073 appears as 115.
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "Migrate finished with RC %d", m_nRc);
			String szMessage = getErrorMessage(m_nRc);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "Got error message: %s", szMessage);
		} else {
			// The statistics and the collected warnings are written only when the return code is
			// zero. Every line goes to the good log, the bad log and the trace.
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "");
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "Migration statistics:");
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "");
			// The header columns are laid out for the row format below. Each counter column is "
			// %10d " between the bars, which makes it 12 characters wide to match " Migrated   ".
			// Changing the width in one place misaligns the table.
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "Repository table             | Migrated   | Failed     ");
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "-----------------------------+------------+------------");
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "OutputTargets                | %10d | %10d",
					m_lResult[TYPE_OUTPUTTARGETS][SUBTYPE_MIGRATED], m_lResult[TYPE_OUTPUTTARGETS][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "InputTables                  | %10d | %10d",
					m_lResult[TYPE_INPUTTABLES][SUBTYPE_MIGRATED], m_lResult[TYPE_INPUTTABLES][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "InputFieldTables             | %10d | %10d",
					m_lResult[TYPE_INPUTFIELDTABLES][SUBTYPE_MIGRATED],
					m_lResult[TYPE_INPUTFIELDTABLES][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "InputTablesAdaLF             | %10d | %10d",
					m_lResult[TYPE_INPUTTABLESADALF][SUBTYPE_MIGRATED],
					m_lResult[TYPE_INPUTTABLESADALF][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "InputTablesDLIAKey           | %10d | %10d",
					m_lResult[TYPE_INPUTTABLESDLIAKEY][SUBTYPE_MIGRATED],
					m_lResult[TYPE_INPUTTABLESDLIAKEY][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "InputTablesIDMSOD            | %10d | %10d",
					m_lResult[TYPE_INPUTTABLESIDMSOD][SUBTYPE_MIGRATED],
					m_lResult[TYPE_INPUTTABLESIDMSOD][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "InputTablesIDMSPD            | %10d | %10d",
					m_lResult[TYPE_INPUTTABLESIDMSPD][SUBTYPE_MIGRATED],
					m_lResult[TYPE_INPUTTABLESIDMSPD][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "InputTablesIDMSS23           | %10d | %10d",
					m_lResult[TYPE_INPUTTABLESIDMSS23][SUBTYPE_MIGRATED],
					m_lResult[TYPE_INPUTTABLESIDMSS23][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "InputTablesSQLHist           | %10d | %10d", m_lResult[TYPE_SQLHIST][SUBTYPE_MIGRATED],
					m_lResult[TYPE_SQLHIST][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "InputTablesSQLPart           | %10d | %10d", m_lResult[TYPE_SQLPART][SUBTYPE_MIGRATED],
					m_lResult[TYPE_SQLPART][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "InputFields                  | %10d | %10d", m_lResult[TYPE_INPUTFIELDS][SUBTYPE_MIGRATED],
					m_lResult[TYPE_INPUTFIELDS][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "OutputTables                 | %10d | %10d",
					m_lResult[TYPE_OUTPUTTABLES][SUBTYPE_MIGRATED], m_lResult[TYPE_OUTPUTTABLES][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "OutputFieldTables            | %10d | %10d",
					m_lResult[TYPE_OUTPUTFIELDTABLES][SUBTYPE_MIGRATED],
					m_lResult[TYPE_OUTPUTFIELDTABLES][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "OutputIDMSPaths              | %10d | %10d",
					m_lResult[TYPE_OUTPUTIDMSPATHS][SUBTYPE_MIGRATED],
					m_lResult[TYPE_OUTPUTIDMSPATHS][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "OutputFields                 | %10d | %10d",
					m_lResult[TYPE_OUTPUTFIELDS][SUBTYPE_MIGRATED], m_lResult[TYPE_OUTPUTFIELDS][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "ReplicationRules             | %10d | %10d",
					m_lResult[TYPE_REPLRULE][SUBTYPE_MIGRATED], m_lResult[TYPE_REPLRULE][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "ReplicationLinkage           | %10d | %10d",
					m_lResult[TYPE_REPLLINK][SUBTYPE_MIGRATED], m_lResult[TYPE_REPLLINK][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "ExitCoding                   | %10d | %10d",
					m_lResult[TYPE_EXITCODING][SUBTYPE_MIGRATED], m_lResult[TYPE_EXITCODING][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "Agents                       | %10d | %10d", m_lResult[TYPE_AGENT][SUBTYPE_MIGRATED],
					m_lResult[TYPE_AGENT][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "DataSources                  | %10d | %10d",
					m_lResult[TYPE_DATASOURCE][SUBTYPE_MIGRATED], m_lResult[TYPE_DATASOURCE][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "ProcessDefs                  | %10d | %10d",
					m_lResult[TYPE_PROCESSDEF][SUBTYPE_MIGRATED], m_lResult[TYPE_PROCESSDEF][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "Groups                       | %10d | %10d", m_lResult[TYPE_GROUP][SUBTYPE_MIGRATED],
					m_lResult[TYPE_GROUP][SUBTYPE_FAILED]);

			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "Connectors                   | %10d | %10d",
					m_lResult[TYPE_CONNECTOR][SUBTYPE_MIGRATED], m_lResult[TYPE_CONNECTOR][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "Events                       | %10d | %10d", m_lResult[TYPE_EVENT][SUBTYPE_MIGRATED],
					m_lResult[TYPE_EVENT][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "Jobs                         | %10d | %10d", m_lResult[TYPE_JOB][SUBTYPE_MIGRATED],
					m_lResult[TYPE_JOB][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "KeyIDCache                   | %10d | %10d",
					m_lResult[TYPE_KEYIDCACHE][SUBTYPE_MIGRATED], m_lResult[TYPE_KEYIDCACHE][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "KeyIDManagement              | %10d | %10d",
					m_lResult[TYPE_KEYIDMANAGEMENT][SUBTYPE_MIGRATED],
					m_lResult[TYPE_KEYIDMANAGEMENT][SUBTYPE_FAILED]);
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "SystemChecks                 | %10d | %10d",
					m_lResult[TYPE_SYSTEMCHECK][SUBTYPE_MIGRATED], m_lResult[TYPE_SYSTEMCHECK][SUBTYPE_FAILED]);

			// Any migrated InputTablesIDMSS23 record triggers this extra warning, however many
			// there are.
			if (m_lResult[TYPE_INPUTTABLESIDMSS23][SUBTYPE_MIGRATED] > 0) {
				writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "");
				writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "WARNING!");
				writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE,
						"Migrated records of repository table InputTablesIDMSS23. These records might no longer be valid in a new environment!");
			}

			// The warnings gathered during the migration are listed only here, after the
			// statistics table.
			if (m_szWarnings.size() > 0) {
				writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "");
				writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "WARNING!");
				for (String szWarning : m_szWarnings) {
					writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, szWarning);
				}
			}

			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "");
			writeTrace(LOG_TYPE_GOOD | LOG_TYPE_BAD | LOG_TYPE_TRACE, "Migrate finished with RC %d", m_nRc);
		}

	}

	/**
	 * Provides the ParameterMatrix for the migration parameters: option,
	 * property, mandatory flag, default value, allowed values and help text.
	 */
	void initializeParameterMatrix() {

		// connection strings (must be user friendly and simple)
		m_ParameterMatrix.add(new ParameterMatrix("cfg", "BatchMigrateConfiguration", false, "", null,
				"Configuration file for migration (fully qualified path and name)"));

		// Only the source and target repositories are marked mandatory, and both use the form
		// user/pass@host:port.
		m_ParameterMatrix.add(new ParameterMatrix("reposource", "RepositorySource", true, "", null,
				"Agent with access to source repository, syntax is user/pass@host:port"));

		// The keystore parameters separate the file and its password with a semicolon.
		m_ParameterMatrix.add(new ParameterMatrix("keystoresource", "KeyStoreSource", false, "", null,
				"SSL keystore of agent with access to source repository, syntax is keystorefile;keystorepwd"));

		m_ParameterMatrix.add(new ParameterMatrix("repotarget", "RepositoryTarget", true, "", null,
				"Agent with access to target repository, syntax is user/pass@host:port"));

		m_ParameterMatrix.add(new ParameterMatrix("keystoretarget", "KeyStoreTarget", false, "", null,
				"SSL keystore of agent with access to target repository, syntax is keystorefile;keystorepwd"));

		m_ParameterMatrix.add(new ParameterMatrix("groupsource", "GroupSource", false, "", null,
				"Group Id of objects to migrate [Default is all groups]"));

		m_ParameterMatrix.add(new ParameterMatrix("grouptarget", "GroupTarget", false, "", null,
				"New group Id for migrated objects [Default is no change]"));

		// optional parameters for an agent refreshing object
		// informations of Db2 (OBID and DBID)
		m_ParameterMatrix.add(new ParameterMatrix("db2source", "Db2Source", false, "", null,
				"z/OS agent with access to the Db2 to use to refresh Db2 table information (DBID, OBID, ...), syntax is user/pass@host:port"));

		m_ParameterMatrix.add(new ParameterMatrix("db2keystore", "Db2KeyStore", false, "", null,
				"SSL keystore of agent with access to the Db2 to use to refresh Db2 table information (DBID, OBID, ...), syntax is keystorefile;keystorepwd"));

		// optional parameters for an agent refreshing object
		// informations of Oracle (OBID)
		m_ParameterMatrix.add(new ParameterMatrix("oraclesource", "OracleSource", false, "", null,
				"Agent with access to the Oracle to use to refresh Oracle table information (OBID), syntax is user/pass@host:port"));

		m_ParameterMatrix.add(new ParameterMatrix("oraclekeystore", "OracleKeyStore", false, "", null,
				"SSL keystore of agent with access to the Oracle to use to refresh Oracle table information (OBID), syntax is keystorefile;keystorepwd"));

		// The Oracle access string puts the net service before the credentials, in the form
		// netservice@user/pass. The MSSQL string follows the same pattern with host:database in
		// front.
		m_ParameterMatrix.add(new ParameterMatrix("oraclesystem", "OracleSystem", false, "", null,
				"Access for the Oracle to use, syntax is netservice@user/pass"));

		// optional parameters for an agent refreshing object
		// informations of MSSQL Server (OBID)
		m_ParameterMatrix.add(new ParameterMatrix("mssqlsource", "MssqlSource", false, "", null,
				"Agent with access to the MSSQL server to use to refresh MSSQL server table information (OBID), syntax is user/pass@host:port"));

		m_ParameterMatrix.add(new ParameterMatrix("mssqlkeystore", "MssqlKeyStore", false, "", null,
				"SSL keystore of agent with access to the MSSQL server to use to refresh MSSQL server table information (OBID), syntax is keystorefile;keystorepwd"));

		m_ParameterMatrix.add(new ParameterMatrix("mssqlsystem", "MssqlSystem", false, "", null,
				"Access for the MSSQL server to use, syntax is host:database@user/pass"));
		m_ParameterMatrix.add(new ParameterMatrix("mssqlcsaddon", "MssqlCsAddon", false, "", null,
				"Additional MSSQL connection string information"));

		// Informix parameters are accepted but ignored
		m_ParameterMatrix.add(new ParameterMatrix("informixsource", "InformixSource", false, "", null,
				"Ignored, Informix table information (OBID) is not refreshed"));

		m_ParameterMatrix.add(new ParameterMatrix("informixkeystore", "InformixKeyStore", false, "", null,
				"Ignored, Informix table information (OBID) is not refreshed"));

		m_ParameterMatrix.add(new ParameterMatrix("regexfile", "RegexFile", false, "", null,
				"Path and name of file with the regular expressions to modify object properties"));

		// flags modifiying the migration
		m_ParameterMatrix.add(
				new ParameterMatrix("expired", "Expired", false, "N", new String[] { "Y", "N" }, "Migrate also expired objects"));

		m_ParameterMatrix.add(
				new ParameterMatrix("simulate", "Simulate", false, "N", new String[] { "Y", "N" }, "Only simulate the migration"));

		// This is the only flag that defaults to Y, so the whole migration runs as one transaction
		// unless it is switched off.
		m_ParameterMatrix.add(new ParameterMatrix("onetransaction", "OneTransaction", false, "Y", new String[] { "Y", "N" },
				"Handle the whole migration as one transaction"));

		// The option name and the property name differ here, being forcerenewall and
		// DeleteObjectsFirst.
		m_ParameterMatrix.add(new ParameterMatrix("forcerenewall", "DeleteObjectsFirst", false, "N", new String[] { "Y", "N" },
				"Delete objects before creating"));

		m_ParameterMatrix.add(
				new ParameterMatrix("excludeexistingoutputtargets", "ExcludeExistingTargets", false, "N", new String[] { "Y", "N" },
						"Do not migrate already existing output targets"));

		m_ParameterMatrix.add(new ParameterMatrix("excludeexistingexitcodings", "ExcludeExistingExits", false, "N",
				new String[] { "Y", "N" }, "Do not migrate already existing exit codings"));

		// optional flags to migrate further repository tables
		m_ParameterMatrix.add(
				new ParameterMatrix("migrateevents", "MigrateEvents", false, "N", new String[] { "Y", "N" }, "Do migrate repository table 'Events'"));

		m_ParameterMatrix
				.add(new ParameterMatrix("migratejobs", "MigrateJobs", false, "N", new String[] { "Y", "N" }, "Do migrate repository table 'Jobs'"));

		// The option migratesystemchecks maps to the shorter property name MigrateSC.
		m_ParameterMatrix.add(new ParameterMatrix("migratesystemchecks", "MigrateSC", false, "N", new String[] { "Y", "N" },
				"Do migrate repository table 'SystemChecks'"));

		m_ParameterMatrix.add(
				new ParameterMatrix("migrateconnectors", "MigrateConnectors", false, "N", new String[] { "Y", "N" }, "Do migrate repository table 'Connectors'"));

		m_ParameterMatrix.add(
				new ParameterMatrix("migratekeyidcache", "MigrateKeyIDCache", false, "N", new String[] { "Y", "N" }, "Do migrate repository table 'KeyIDCache'"));

		m_ParameterMatrix.add(new ParameterMatrix("migratekeyidmanagement", "MigrateKeyIDManagement", false, "N",
				new String[] { "Y", "N" }, "Do migrate repository table 'KeyIdManagement'"));

	}

	/**
	 * Provides the ParameterMatrix for the log and trace file parameters.
	 */
	void initializeTraceMatrix() {

		// trace files
		m_TraceMatrix.add(new ParameterMatrix("goodlog", "FileGoodLog", false, "", null,
				"Path and name of file to note successful migrations"));

		// All three log files are optional and have an empty default.
		m_TraceMatrix.add(new ParameterMatrix("badlog", "FileBadLog", false, "", null,
				"Path and name of file to note migrations with problems"));

		m_TraceMatrix.add(new ParameterMatrix("trace", "FileTrace", false, "", null,
				"Path and name of file to note tracing information"));
	}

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
				if(nIndex != -1 && nIndex == szAgentConnectionInfo.length() -4){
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
    			System.out.println(m_Lang.GetText("Module version:") + " " + (SubVersionRev.length() > 5 ? SubVersionRev.substring(5) : SubVersionRev).replace('$', ' ').trim() + " ");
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
     * The agent connection "user/password@host:port" of the property, its password shown as xxxxx
     */
    String obfuscateAgent(String szAgent) {
    	return m_MigrateProps.getProperty(szAgent).replaceFirst("^([^/]*/)?.*@", "$1xxxxx@");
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
		writeTrace(5, "Source agent: ............................. '%s'", obfuscateAgent("RepositorySource"));
		if (szKeyStoreSource.length() > 0) {
			writeTrace(5, "Source keystore: .......................... '%s'", szKeyStoreSource);
		}
		writeTrace(5, "Target agent: ............................. '%s'", obfuscateAgent("RepositoryTarget"));
		if (szKeyStoreTarget.length() > 0) {
			writeTrace(5, "Target keystore: .......................... '%s'", szKeyStoreTarget);
		}
    	if (m_MigrateProps.getProperty("Db2Source").length() > 0) {
			writeTrace(5, "DB2 agent: ................................ '%s'", obfuscateAgent("Db2Source"));
    	}
		if (szKeyStoreDb2.length() > 0) {
			writeTrace(5, "DB2 keystore: ............................... '%s'", szKeyStoreDb2);
		}
    	if (m_MigrateProps.getProperty("OracleSource").length() > 0) {
			writeTrace(5, "Oracle agent: ............................. '%s'", obfuscateAgent("OracleSource"));
    	}
		if (szKeyStoreOracle.length() > 0) {
			writeTrace(5, "Oracle keystore: ............................ '%s'", szKeyStoreOracle);
		}
    	if (m_MigrateProps.getProperty("MssqlSource").length() > 0) {
			writeTrace(5, "MSSQL Server agent: ....................... '%s'", obfuscateAgent("MssqlSource"));
    	}
		if (szKeyStoreMssql.length() > 0) {
			writeTrace(5, "MSSQL Server keystore: ...................... '%s'", szKeyStoreMssql);
		}
    	if (m_MigrateProps.getProperty("InformixSource").length() > 0) {
			writeTrace(5, "Informix agent: ........................... '%s'", obfuscateAgent("InformixSource"));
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
			writeTrace(5, "Oracle system: ............................ '%s'", m_MigrateProps.getProperty("OracleSystem").replaceFirst("^([^@]*@)?([^/]*/).*", "$1$2xxxxx"));
    	}
    	if (m_MigrateProps.getProperty("MssqlSystem","").length() > 0) {
			writeTrace(5, "MSSQL Server system: ...................... '%s'", m_MigrateProps.getProperty("MssqlSystem").replaceFirst("^([^@]*@)?([^/]*/).*", "$1$2xxxxx"));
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
				    // A missing or unreadable file sets return code 32, so no migration runs. The
				    // empty content then stores empty lists under every Regex_ key.
				    m_nRc = 32;
					m_szErrorMessages.add(String.format("Unable to open specified regular expression file '%s'.", szRegexFile));
				} catch (NoSuchFileException e) {
				    writeTrace(6, "Unable to open specified regular expression file '%s'.", szRegexFile);
					m_nRc = 32;
					m_szErrorMessages.add(String.format("Unable to open specified regular expression file '%s'.", szRegexFile));
				} catch (IOException e) {
				    writeTrace(6, "Unable to open specified regular expression file '%s'.", szRegexFile);
					m_nRc = 32;
					m_szErrorMessages.add(String.format("Unable to open specified regular expression file '%s'.", szRegexFile));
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

    /**************************************************************************
    *  Connect to Oracle Database
    ***************************************************************************
    */
    private void connectOracle(String szType, Environment environment) throws Exception {
        // Reads OracleSystem as [netservice@]uid[/password], so "svc@usr/pw" gives service "svc",
        // uid "usr" and password "pw". Without "@" the service stays empty, and without "/" the
        // password stays empty. The parts are stored back into m_MigrateProps.
        connectAgent(szType, environment);
        if (m_nRc == 0) {
            String szOracleSystem = m_MigrateProps.getProperty("OracleSystem");

            String szOracleNetService = "";
            String szOracleUid = "";
            String szOraclePwd = "";
            int nPos = -1;
            nPos = szOracleSystem.indexOf("@");
            if (nPos != -1) {
                szOracleNetService = szOracleSystem.substring(0, nPos);
                szOracleSystem = szOracleSystem.substring(nPos + 1);
            }
            // Only the first "/" after the service splits uid from password, so the password may
            // itself contain "/".
            nPos = szOracleSystem.indexOf("/");
            if (nPos != -1) {
                szOracleUid = szOracleSystem.substring(0, nPos);
                szOraclePwd = szOracleSystem.substring(nPos + 1);
            } else {
                szOracleUid = szOracleSystem;
                szOraclePwd = "";
            }

            m_MigrateProps.setProperty("OracleNetServiceName", szOracleNetService);
            m_MigrateProps.setProperty("OracleUid", szOracleUid);
            m_MigrateProps.setProperty("OraclePwd", szOraclePwd);

            String szDbInfo = environment.Agent.getAgentOracleConnection(szOracleNetService,
                    szOracleUid, szOraclePwd, environment.Agent.AgentName);
            // An empty answer from the agent is taken to mean Oracle is not reachable.
            if (szDbInfo.length() == 0) {
                m_nRc = 100;
                writeTrace(6, "Unable to reach Oracle from agent.");
            }
        }
    }

     /**************************************************************************
    *  Connect to MSSQL Database
    ***************************************************************************
    */
    private void connectMssql(String szType, Environment environment) throws Exception {
        // Reads MssqlSystem as [server:][database@]uid[/password]. For example, "srv:db@usr/pw"
        // gives the connection string "SERVER=srv;DATABASE=db;UID=usr;PWD=pw". MssqlCsAddon is
        // appended after a ";" when it is set, and a missing property yields all-empty parts.
        connectAgent(szType, environment);
        if (m_nRc == 0) {
            String szMssqlSystem = m_MigrateProps.getProperty("MssqlSystem", "");
            String szMssqlServer = "";
            String szMssqlDatabase = "";
            String szMssqlUid = "";
            String szMssqlPwd = "";
            String szMssqlCsAddon = m_MigrateProps.getProperty("MssqlCsAddon", "");

            int nPos = -1;
            // The first ":" anywhere in the value is taken as the server separator, so the parts
            // must be stripped in this order: ":" first, then "@", then "/".
            nPos = szMssqlSystem.indexOf(":");

            if (nPos != -1) {
                szMssqlServer = szMssqlSystem.substring(0, nPos);
                szMssqlSystem = szMssqlSystem.substring(nPos + 1);
            }

            nPos = szMssqlSystem.indexOf("@");
            if (nPos != -1) {
                szMssqlDatabase = szMssqlSystem.substring(0, nPos);
                szMssqlSystem = szMssqlSystem.substring(nPos + 1);
            }

            nPos = szMssqlSystem.indexOf("/");
            if (nPos != -1) {
                szMssqlUid = szMssqlSystem.substring(0, nPos);
                szMssqlPwd = szMssqlSystem.substring(nPos + 1);
            } else {
                szMssqlUid = szMssqlSystem;
                szMssqlPwd = "";
            }

            m_MigrateProps.setProperty("MssqlServerName", szMssqlServer);
            m_MigrateProps.setProperty("MssqlDatabase", szMssqlDatabase);
            m_MigrateProps.setProperty("MssqlUid", szMssqlUid);
            m_MigrateProps.setProperty("MssqlPwd", szMssqlPwd);

            String szConnstr = "SERVER=" + szMssqlServer + ";DATABASE=" + szMssqlDatabase
                    + ";UID=" + szMssqlUid + ";PWD=" + szMssqlPwd;
            if (!szMssqlCsAddon.isEmpty()) {
                szConnstr = szConnstr + ";" + szMssqlCsAddon;
            }

            String szServerVersion = environment.Agent.getAgentMSSQLServerVersion(szConnstr,
                    environment.Agent.AgentName);
            // An empty version string means the server was not reachable. The agent's last
            // message, if any, is added to the error list.
            if (szServerVersion.length() == 0) {
                m_nRc = 101;
                writeTrace(6, "Unable to reach MsSql from agent.");
                if (!environment.szLastMessage.isEmpty()) {
                    m_szErrorMessages.add(environment.szLastMessage);
                    writeTrace(6, environment.szLastMessage);
                }
            }
        }
    }

    	/**************************************************************************
    *  Disconnect from agents
    ***************************************************************************
    */
    private void disconnectAgents() throws Exception {
        if (m_EnvironmentSource != null) {
            disconnectAgent("Source Repository", m_EnvironmentSource);
        }
        // The target is skipped when it equals the source, so the same environment is not
        // disconnected twice.
        if ((m_EnvironmentTarget != null) && (!m_EnvironmentTarget.equals(m_EnvironmentSource))) {
            disconnectAgent("Target Repository", m_EnvironmentTarget);
        }
        if (m_EnvironmentDb2 != null) {
            disconnectAgent("Db2", m_EnvironmentDb2);
        }
        if (m_EnvironmentOracle != null) {
            disconnectAgent("Oracle", m_EnvironmentOracle);
        }
        if (m_EnvironmentMssql != null) {
            disconnectAgent("Mssql", m_EnvironmentMssql);
        }
    }

    /* ****************************************************************************
    *  Disconnect from agent
     ***************************************************************************
    */
    
    private void disconnectAgent(String szType, Environment environment) throws Exception {
        // Only environments with an open agent socket are disconnected.
        if ((environment.Agent != null) && (environment.Agent.agentSocket != null)) {
            writeTrace(4,
                    "Disconnecting from agent for " + szType + ".");
            // Cleared first, so any message present afterwards comes from this disconnect.
            environment.szLastMessage = "";
            environment.Agent.disconnectAgent(true);
            if (environment.szLastMessage.length() > 0) {
                writeTrace(6, "Error disconnecting from agent. Message received:");
                writeTrace(6, environment.szLastMessage);

                m_szErrorMessages.add(m_Lang.GetText("Error disconnecting from agent. Message received:"));
                m_szErrorMessages.add(environment.szLastMessage);

                reportErrorMessages(true);
            }
            writeTrace(4, "OK.");
        }
    }

    /* ****************************************************************************
    *  Do migration
     ***************************************************************************
    */
    
    private void doMigrate() throws Exception {
        int nRc = 0;

        // Get Time
        String szTimestamp = m_MigrateProps.getProperty("TimestampNow");
        // A stored timestamp is kept only if it has exactly 26 characters. Otherwise the current
        // UTC time is taken and stored, so all later steps use the same value.
        if ((szTimestamp == null) || (szTimestamp.length() != 26)) {
            szTimestamp = TimeStamp.getNowUTC();
            m_MigrateProps.setProperty("TimestampNow", szTimestamp);
        }

        boolean bSimulateMigration = optionIsOn("Simulate");
        boolean bOneTransaction = optionIsOn("OneTransaction");

        if (bSimulateMigration) {
            writeTrace(
                    7, "");
            writeTrace(7,
                    "**********************************************************************************");
            writeTrace(7,
                    "Migration in simulation mode: No changes will be applied "
                    + "to the target repository!");
            writeTrace(7,
                    "**********************************************************************************");
            writeTrace(7, "");
        }

        // One transaction spans the whole run only when OneTransaction is on and Simulate is off.
        // In simulation mode no transaction is opened or ended.
        if ((bOneTransaction == true) && (bSimulateMigration == false)) {
            // Transaction starten !
            Dashboard.setEnvironment(m_EnvironmentTarget);
            ReturnStruct RS = RepoAccess.transactionStart();
            // A start failure counts only when a result exists, bResult is false and lErrCode is
            // nonzero. In that case nothing is migrated and the run ends with the SQL error code.
            if ((RS != null) && (RS.bResult == false) && (RS.lErrCode != 0)) {
                writeTrace(6, "Error starting transaction.");
                m_szErrorMessages.add(m_Lang.GetText("Error starting transaction."));
                m_szErrorMessages.add(RS.szErrMsg);
                reportErrorMessages(false);
                m_nRc = RepoChangeReturnStruct.ERR_SQL_ERROR;
                return;
            }
            writeTrace(7, "");
            writeTrace(7,
                    "*******************");
            writeTrace(7,
                    "Transaction started");
            writeTrace(7,
                    "*******************");
            writeTrace(7, "");
        }

        // Prepare agents
        if (m_nRc == 0) {
            // Steps run in this order, each only while m_nRc is still 0, and input objects go
            // before output objects.
            migrateAgentsPrepare();
        }

        // Migrate InputObjects
        if (m_nRc == 0) {
            migrateInputObjects();
        }

        // Migrate OutputObjects
        if (m_nRc == 0) {
            migrateOutputObjects();
        }

        // Migrate Dashboard-Objects
        if (m_nRc == 0) {
            migrateDashboardObjects();
        }

        // Agents aufräumen
        if (m_nRc == 0) {
            migrateAgentsFinish();
        }

        // RollBack what's not yet written after an error
        nRc = m_nRc;

        if ((bOneTransaction == true) && (bSimulateMigration == false)) {
            // Ende Transaction !
            Dashboard.setEnvironment(m_EnvironmentTarget);
            // Commits only when every step left m_nRc at 0, and otherwise rolls back everything
            // written since the transaction started. The target is set on Dashboard again because
            // migrateInputObjects switches it to the source.
            ReturnStruct RS = RepoAccess.transactionEnd((nRc == 0));
            if ((RS != null) && (RS.bResult == false) && (RS.lErrCode != 0)) {
                writeTrace(6, "Error ending transaction.");
                m_szErrorMessages.add(m_Lang.GetText("Error ending transaction."));
                m_szErrorMessages.add(RS.szErrMsg);
                reportErrorMessages(false);
                // A failed commit ends the run with the SQL error code; a failed rollback keeps
                // the code of the step that failed.
                if (nRc == 0) m_nRc = RepoChangeReturnStruct.ERR_SQL_ERROR;
                return;
            }
            if (nRc == 0) {
                writeTrace(
                        7,
                        "*********************");
                writeTrace(7,
                        "Commit of Transaction");
                writeTrace(7,
                        "*********************");
            } else {
                writeTrace(
                        7,
                        "***********************");
                writeTrace(7,
                        "Rollback of Transaction");
                writeTrace(7,
                        "***********************");
            }
            writeTrace(
                    7, "\n");
        }

        // Ggf. Systemchecks hinzufügen
        ArrayList<RepoSystemCheck> SystemChecks = (ArrayList<RepoSystemCheck>) m_MigrateProps.get("SystemChecksToAdd");
        // System checks are added after the transaction has ended, and even when a step failed.
        // Only checks whose decoded CHECKINGAGENT is non-empty are registered with the target
        // agent.
        if (SystemChecks != null) {
            Properties props = null;
            String szCheckingAgent = "";
            for (RepoSystemCheck SystemCheck : SystemChecks) {
                props = SystemCheckItems.decodeSystemCheck(SystemCheck);
                szCheckingAgent = props.getProperty("CHECKINGAGENT", "");
                if (szCheckingAgent.length() > 0) {
                    m_EnvironmentTarget.Agent.addSystemCheck(szCheckingAgent, SystemCheck.m_nCheckId, true);
                }
            }
        }
    }

    /* ****************************************************************************
    *  Migrate InputTables (done before Output)
     ***************************************************************************
    */

    private void migrateInputObjects() throws Exception {
        // Objects to read from source
        String szGroupId = m_MigrateProps.getProperty("GroupSource", "");
        // Reads the input tables of GroupSource and SourceType from the source repository. Each
        // table is renamed through the regex list and migrated as an original or an alias,
        // depending on m_szAliasSourceName.
        String szSourceType = m_MigrateProps.getProperty("SourceType", "");

        Dashboard.setEnvironment(m_EnvironmentSource);
        ArrayList<RepoInputTable> InputTables = RepoInputTable.get(szGroupId, szSourceType, "", "", "");
        if ((InputTables != null) && (InputTables.size() > 0)) {
            writeTrace(
                    7, "");
            writeTrace(7,
                    "***********************");
            writeTrace(7,
                    "Migrating Input Objects");
            writeTrace(7,
                    "***********************");
            writeTrace(
                    7, "");
            // Vorbereitungen
            ArrayList<MigratePatternReplace> PatternReplaceList = (ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_InputTables_SourceName");
            ArrayList<String> UsedGroupsList = new ArrayList<String>();
            // Verknüpfte OutputTables
            ArrayList<RepoOutputTable> LinkedOutputTableList = new ArrayList<RepoOutputTable>();
            // These lists are stored by reference in m_MigrateProps, so entries added to them
            // during the loop are visible to later steps through these keys.
            m_MigrateProps.put("Migrate_Input_LinkedOutputTableList", LinkedOutputTableList);
            // Renamed und Non-Renamed-Tables
            ArrayList<ObjectRename> TablesRenamed = new ArrayList<ObjectRename>();
            m_MigrateProps.put("InputTables_Renamed", TablesRenamed);
            ArrayList<ObjectRename> TablesNotRenamed = new ArrayList<ObjectRename>();
            m_MigrateProps.put("InputTables_NotRenamed", TablesNotRenamed);

            // Loop über alle Source-Tables
            String szSourceNameOld = "";
            String szSourceNameNew = "";
            boolean bRegExDidHit[] = null;
            for (RepoInputTable InputTable : InputTables) {
                szSourceNameOld = InputTable.m_szSourceName;
                szSourceNameNew = "";
                // Regular Expression anwenden ?
                if ((PatternReplaceList != null) && (PatternReplaceList.size() > 0)) {
                    // Patterns der Reihe nach prüfen, bis eines greift
                    for (MigratePatternReplace PatternReplace : PatternReplaceList) {
                        try {
                            // A fresh one-element array per pattern serves as an out parameter, so
                            // a hit flag from the previous pattern cannot carry over.
                            bRegExDidHit = new boolean[1];
                            szSourceNameNew = replaceRegEx(szSourceNameOld,
                                    PatternReplace.m_szPattern, PatternReplace.m_szReplace,
                                    bRegExDidHit);

                            // Gab es einen Hit ODER ist der Name verändert ? Dann keine weiteren Pattern prüfen.
                            if (bRegExDidHit[0] == true) {
                                // Patterns are tried in list order. The first one that hits or
                                // changes the name ends the search, and later patterns are not
                                // applied.
                                break;
                            }
                            if (szSourceNameOld.equals(szSourceNameNew) == false) {
                                break;
                            }
                        } catch (Exception e) {
                            // A failing pattern stops the whole input migration with return code
                            // 40.
                            m_nRc = 40;
                            writeTrace(6,
                                    "Exception while replacing using regular expression: %s",
                                    e.toString());
                            writeTrace(6,
                                    "Pattern: %s, Replace: %s",
                                    PatternReplace.m_szPattern, PatternReplace.m_szReplace);
                            // Exception ===> abbrechen
                            break;
                        }
                    }
                } else {
                    // Without patterns, the name is kept unchanged.
                    szSourceNameNew = szSourceNameOld;
                }

                if (m_nRc == 0) {
                    // An empty new name means the table is skipped: it is not migrated, and its
                    // group does not count for ExitCoding.
                    if (szSourceNameNew.length() > 0) {
                        // Nicht die Source-Name, sondern der AliasSource-Name bestimmt, ob eine 
                        // Kopie ein Orig oder ein Alias ist
                        if (InputTable.m_szAliasSourceName.length() > 0) {
                            // Alias ===> in folgender Methode

                            migrateInputTableAlias(InputTable);
                        } else {
                            // Orig ==> Table "kopieren"
                            migrateInputTable(InputTable);
                        }
                        // Verwendete Group der InputTable merken
                        if (m_nRc == 0) {
                            // UsedGroupsList holds each group id once, in the order first seen,
                            // and only for tables migrated without error.
                            boolean bGroupAlreadyFound = false;
                            for (String szGroup : UsedGroupsList) {
                                if (InputTable.m_szGroupId.equals(szGroup)) {
                                    bGroupAlreadyFound = true;
                                    break;
                                }
                            }
                            // Neue Group ==> anhängen
                            if (bGroupAlreadyFound == false) {
                                UsedGroupsList.add(InputTable.m_szGroupId);
                            }
                        }
                    }

                    // The first failing table ends the loop, and the remaining tables are not
                    // processed.
                    if (m_nRc != 0) {
                        break;
                    }
                }
            }

            // Abschließend: ExitCoding migrieren, Listen löschen
            if (m_nRc == 0) {
                // Exit-Coding
                if (UsedGroupsList.size() > 0) {
                    writeTrace(
                            7, "");
                    writeTrace(7,
                            "********************");
                    writeTrace(7,
                            "Migrating ExitCoding");
                    writeTrace(7,
                            "********************");
                    writeTrace(
                            7, "");
                    // ExitCoding is migrated only after all tables succeeded, and only for the
                    // groups actually used.
                    migrateExitCoding(UsedGroupsList);
                    UsedGroupsList.clear();
                }
            }

            // Listen löschen
            InputTables.clear();

        } else {
            writeTrace(
                    7, "");
            writeTrace(7,
                    "**********************************");
            writeTrace(7,
                    "No InputTables found in repository");
            writeTrace(7,
                    "**********************************");
            writeTrace(
                    7, "");
        }
    }

	private void migrateInputTable(RepoInputTable InputTable) throws Exception {
		RepoChangeReturnStruct RCRS = null;
		int nPos;

		String szGroupIdTarget = m_MigrateProps.getProperty("GroupTarget", "");
		String szNow = m_MigrateProps.getProperty("TimestampNow");
		String szInputTableBefore = createIdentifier(InputTable);

		// The timestamps are compared as strings, so this relies on both values having the same
		// fixed-width format.
		if (InputTable.m_szValidUntil.compareTo(szNow) < 0) {
			if (!optionIsOn("Expired")) {
				writeTrace(1, "Found expired Input Table %s", szInputTableBefore);
				writeTrace(1, "   ->  No migration");
				return;
			}
		}

		writeTrace(5, "");
		writeTrace(5, "");
		writeTrace(5, "Migrating Input Table %s", szInputTableBefore);

		// The clone takes all changes, so InputTable keeps the source values for rename detection
		// and the trace at 465.
		RepoInputTable InputTableNew = InputTable.clone();

		// These lists live in m_MigrateProps and grow across calls, collecting renames for every
		// migrated table.
		ArrayList<ObjectRename> AgentsRenamed = (ArrayList<ObjectRename>)m_MigrateProps.get("Agents_Renamed");
		ArrayList<ObjectRename> TablesRenamed = (ArrayList<ObjectRename>)m_MigrateProps.get("InputTables_Renamed");
		ArrayList<ObjectRename> TablesNotRenamed = (ArrayList<ObjectRename>)m_MigrateProps.get("InputTables_NotRenamed");
		ArrayList<AgentsListForUsage> AgentsList = (ArrayList<AgentsListForUsage>)m_MigrateProps.get("Agents_List");

		ArrayList<MigratePatternReplace> PatternReplaceList = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_InputTables_SourceName");
		if (PatternReplaceList != null) {
			for(MigratePatternReplace PatternReplace : PatternReplaceList) {
				try {
					boolean[] bRegExDidHit = new boolean[1];
					InputTableNew.m_szSourceName = replaceRegEx(InputTable.m_szSourceName, PatternReplace.m_szPattern, PatternReplace.m_szReplace, bRegExDidHit);
					// The first pattern that matches ends the loop, even if it leaves the name
					// unchanged. A pattern that throws sets m_nRc to 40 and the next pattern is
					// tried.
					if (bRegExDidHit[0] && !InputTable.m_szSourceName.equals(InputTableNew.m_szSourceName)) {					
						ObjectRename TableRenamed = new ObjectRename(InputTable.m_szSourceName, InputTableNew.m_szSourceName, InputTableNew);
						TablesRenamed.add(TableRenamed);   				
						break;
					}
					if (bRegExDidHit[0]) {
						break;
					}
				} catch(Exception e) {
					m_nRc = 40;
					writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
					writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
				} 
			}
		}
		// Also reached when a pattern matched but produced the same name.
		if (InputTable.m_szSourceName.equals(InputTableNew.m_szSourceName)) {
			ObjectRename TableNotRenamed = new ObjectRename(InputTable.m_szSourceName, InputTableNew.m_szSourceName, InputTableNew);
			TablesNotRenamed.add(TableNotRenamed);
		}

		// An empty GroupTarget keeps the source group id.
		if (szGroupIdTarget.length() > 0) {
			InputTableNew.m_szGroupId = szGroupIdTarget;
		}



		/* *****************************************************************
		 * 
		 * Handle Agent renaming  
		 * 
		 ***************************************************************** 
		 */
		boolean bAgentRenamed = false;
		if (AgentsRenamed != null && AgentsRenamed.size() > 0) {
			for(ObjectRename AgentRenamed : AgentsRenamed) {
				if (InputTableNew.m_szAgentName.equals(AgentRenamed.m_szObjectNameOld)) {
					InputTableNew.m_szAgentName = AgentRenamed.m_szObjectNameNew;
					markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew, "InputTables");
					bAgentRenamed = true;
					break;
				}
			}
		}
		// The agent is marked as used under its final name, renamed or not.
		if (bAgentRenamed == false) {
			markAgentAsUsed(AgentsList, InputTableNew.m_szAgentName, "InputTables");
		}



		/* *****************************************************************
		 * 
		 * Migrate Input Table  
		 * 
		 ***************************************************************** 
		 */
		RCRS = null;
		boolean bSimulateMigration = optionIsOn("Simulate");
		// With OneTransaction, the single calls do no transaction handling of their own.
		boolean bTransactionHandling = !optionIsOn("OneTransaction");
		boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
		boolean bExcludeExistingInputTables = optionIsOn("ExcludeExistingInputTables");
		boolean bIgnoreInputTable = false;
		String szStoreInputTableValidFrom = "";
		// The valid-from of an existing DB2/MVS table found below holds for this table only.
		m_MigrateProps.remove("Db2MvsExistingInputTableValidFrom");
		
		/* *****************************************************************
		 * 
		 * check if the migrating table already exists in the target   
		 * 
		 ***************************************************************** 
		 */
		if (bExcludeExistingInputTables) {
			// Existence is checked with the new group and source name but the source's validity
			// dates.
			Dashboard.setEnvironment(m_EnvironmentTarget);
			ArrayList<RepoInputTable> Existing = RepoInputTable.get(InputTableNew.m_szGroupId, InputTable.m_szSourceType, InputTableNew.m_szSourceName, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
			if (Existing != null && !Existing.isEmpty()) {
				bIgnoreInputTable = true;
				writeTrace(5, "Found existing Input Table %s", szInputTableBefore);
				writeTrace(5, "   ->  No migration (parameter -incrementupdatemode=Y)\n");
			}
			else {
				// DB2/MVS tables are matched on their table version instead of their validity
				// dates.
				if (InputTable.m_szSourceType.equalsIgnoreCase("DB2/MVS")) {
					// For DB2/MVS, match existing tables on the DB2 table version instead of the validity dates
					Existing = RepoInputTable.get(InputTableNew.m_szGroupId, InputTable.m_szSourceType, InputTableNew.m_szSourceName, null, null);
					if (Existing != null && !Existing.isEmpty()) {
						for(RepoInputTable Exist : Existing) {
							if(Exist.m_nDB2TableVersion == InputTable.m_nDB2TableVersion) {					
								bIgnoreInputTable = true;
								// For DB2/MVS the existing row's valid-from is borrowed so the
								// change check at 413 compares against that row. The clone's own
								// value is kept in szStoreInputTableValidFrom and put back at 415.
								m_MigrateProps.put("Db2MvsExistingInputTableValidFrom", Exist.m_szValidFrom);
								szStoreInputTableValidFrom = InputTableNew.m_szValidFrom;
								InputTableNew.m_szValidFrom = Exist.m_szValidFrom;
								writeTrace(5, "Found existing Input Table %s", szInputTableBefore);
								writeTrace(5, "   ->  No migration (parameter -incrementupdatemode=Y)\n");
								break;
							}
						}
					}
				}
			}
		}

		ArrayList<ObjectRename> FieldRenamedList = new ArrayList<ObjectRename>();
		if (!bIgnoreInputTable) {

			/* *****************************************************************
			 * 
			 * FOR DB2 Only: Migrate Table Info  
			 * 
			 ***************************************************************** 
			 */
			if (InputTable.m_szSourceType.indexOf("DB2") == 0)  {
				
				String szOldDatabase = "";
				String szOldCreatorName = "";
				String szOldTableName = "";
				String szNewDatabase = "";
				String szNewCreatorName = "";
				String szNewTableName = "";
				String szTemp = "";
				long nDBID = -1;
				long nOBID = -1;
				int nLFDTABID = -1;
				int nLFDDBSPACE = -1;
				
				// The source name splits as DATABASE.CREATOR.TABLE, e.g. "DB1.CR.TAB" gives DB1,
				// CR and TAB. Any dots after the second stay in the table name. With no dot, all
				// three parts stay empty.
				nPos = InputTable.m_szSourceName.indexOf(".");
				int nRc = 0;

				if (nPos != -1) {
					szOldDatabase = InputTable.m_szSourceName.substring(0, nPos);
					szTemp = InputTable.m_szSourceName.substring(nPos + 1);
					nPos = szTemp.indexOf(".");
					if (nPos != -1) {
						szOldCreatorName = szTemp.substring(0, nPos);
						szOldTableName = szTemp.substring(nPos + 1);
					}
				}
				
				
				/* *****************************************************************
				 * 
				 * Check if Db2 Table Name for Input Table in target has to be renamed
				 * 
				 ***************************************************************** 
				 */
				String szDB2TableName;
				ArrayList<MigratePatternReplace> PatternReplaceDb2TableNameList = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_InputTables_Db2TableName");
				if (PatternReplaceDb2TableNameList != null) {
					for(MigratePatternReplace PatternReplace : PatternReplaceDb2TableNameList) {				
						// Only a change that differs by more than letter case is applied. A result
						// that differs only in case falls through to the next pattern.
						szDB2TableName = InputTableNew.m_szDB2TableName.replaceAll(PatternReplace.m_szPattern, PatternReplace.m_szReplace);
						if(!szDB2TableName.equalsIgnoreCase(InputTableNew.m_szDB2TableName)) {
							InputTableNew.m_szDB2TableName = szDB2TableName;
							break;
						}
					}
				}

				
				/* *****************************************************************
				 * 
				 * Check if Db2 information has to be refreshed 
				 * 
				 ***************************************************************** 
				 */
				if (m_EnvironmentDb2 == null || m_EnvironmentDb2.Agent == null || !isDb2HostAgent(m_EnvironmentDb2)) {	
					String szDb2Connection = m_MigrateProps.getProperty("Db2Source", "");
					if (szDb2Connection.isEmpty()) {
						String szWarning = "Db2 tables have been migrated, but no agent with access to a target Db2 for refreshing Db2 table information (DBID, OBID, ...) was specified. These values might be invalid.";
						if(!m_szWarnings.contains(szWarning)) m_szWarnings.add(szWarning);
					} else {
						String szWarning = "Db2 tables have been migrated, but the agent specified for refreshing Db2 table information (DBID, OBID, ...) is not a z/OS agent. These values might be invalid.";
						if(!m_szWarnings.contains(szWarning)) m_szWarnings.add(szWarning);
					}
				} else {
					String szWantedSubSystem = "";
					
					// This switches the environment that Dashboard works on. Every write to the
					// target must set m_EnvironmentTarget again first, as at 306, 345 and 455.
					Dashboard.setEnvironment(m_EnvironmentDb2);

					szNewDatabase = "";
					nPos = InputTableNew.m_szSourceName.indexOf(".");
					// If the new source name has no dot, szWantedSubSystem stays empty. The lookup
					// is then skipped while nRc stays 0, so migration continues with DBID and OBID
					// at -1.
					if (nPos != -1) {
						szNewDatabase = InputTableNew.m_szSourceName.substring(0, nPos);
						szTemp = InputTableNew.m_szSourceName.substring(nPos + 1);
						nPos = szTemp.indexOf(".");
						if (nPos != -1) {
							szNewCreatorName = szTemp.substring(0, nPos);
							szNewTableName = szTemp.substring(nPos + 1);
						}
						
						szWantedSubSystem = szNewDatabase;
	
						nRc = checkDb2Subsystem(szWantedSubSystem);
						// A result of 115 means the subsystem taken from the first part of the
						// source name was rejected, so the Db2Subsystem property is tried instead.
						// If that also gives 115, the name is restored but nRc stays 115, so the
						// lookup, delete and history steps are skipped and m_nRc becomes 115.
						if(nRc == 115) {
							String szDb2SubSystem =  m_MigrateProps.getProperty("Db2Subsystem");
							if(szDb2SubSystem != null && szDb2SubSystem.length() != 0) {
								writeTrace(7, "Trying to use DB2 subsystem %s.", szDb2SubSystem);
								szWantedSubSystem = szDb2SubSystem;
								nRc = checkDb2Subsystem(szWantedSubSystem);
								if(nRc == 115) szWantedSubSystem = szNewDatabase;
							}
						}
					}
					
					/* *****************************************************************
					 * 
					 * Get Db2 table information
					 * 
					 ***************************************************************** */
					if (nRc == 0 && szWantedSubSystem.length() != 0) {
						Properties AgentInfo = m_EnvironmentDb2.Agent.getAgentInfo(m_EnvironmentDb2.Agent.AgentName, true);
						String Platform = AgentInfo.getProperty("HOST_OPSYS", "?");

						ArrayList<ImportTableStructure> Tables = ImportAgentAccess.DB2_GetList_Tables_Easy(m_EnvironmentDb2.Agent.AgentName, szWantedSubSystem, szNewCreatorName);
						ImportTableStructure TableToCheck = null;
						// An empty list gives 112. If the table is simply not found, nRc stays 0
						// and DBID and OBID stay -1.
						if (Tables == null || Tables.size() == 0) {
							nRc = 112;
							writeTrace(6, "Error retrieving DB2 table list for creator '%s'", szNewCreatorName);
						} else {
							for(ImportTableStructure Table : Tables) {
								if (Table.m_szName != null && Table.m_szName.length() > 0) {
									if (szNewTableName.equals(Table.m_szName)) {
										nDBID = Table.m_lDbId;
										nOBID = Table.m_lObId;
										TableToCheck = Table;										
										break;
									}
								}
							}
							Tables.clear();
						}
						
						if (nRc == 0 && TableToCheck != null) {
							nRc = ImportAgentAccess.DB2_GetList_TableStructure_Easy(m_EnvironmentDb2.Agent.AgentName, szWantedSubSystem, TableToCheck);
						    if (nRc == 0) {
						    	// Valid-from becomes the Db2 creation timestamp of the target
						    	// table.
						    	InputTableNew.m_szValidFrom = TableToCheck.m_szCreateTimestamp;
						    	// The table version and LFD values are taken only from a z/OS
						    	// agent. On other platforms only valid-from is refreshed.
						    	if (Platform.startsWith("z/OS")) {
						    		InputTableNew.m_nDB2TableVersion = TableToCheck.m_nMVS_TableVersion;
						    		nLFDTABID = TableToCheck.m_nVSE_LFDTabid;
						    		nLFDDBSPACE = TableToCheck.m_nVSE_LFDTBSpace;

						    		// When the LFD table id is non-zero its value moves into the
						    		// dbspace slot and the table id becomes 0, so at most one of
						    		// the two is passed on as non-zero.
						    		if (nLFDTABID != 0) {
						    			nLFDDBSPACE = nLFDTABID;
						    			nLFDTABID = 0;
						    		}
						    	}
						    	
						    } else {
						    	nRc = 113;
						    	writeTrace(6, "Error retrieving DB2 table structure for table '%s.%s' using subsystem '%s'", TableToCheck.m_szCreator, TableToCheck.m_szName, szNewDatabase);
						    }						    
						}	
					}
				}
					/* *****************************************************************
					 * 
					 * Delete existing table from target
					 * 
					 ***************************************************************** */
					if (nRc == 0 && !bSimulateMigration && bDeleteObjectsFirst) {
						Dashboard.setEnvironment(m_EnvironmentTarget);
						
						RCRS = deleteInputTable(InputTableNew, bTransactionHandling);
						if (RCRS != null) nRc = RCRS.m_nRc;
					}

				/* *****************************************************************
				 * 
				 * Migrate Db2 table info to target server 
				 * 
				 ***************************************************************** */			    		
			    if (nRc == 0) {
			    	nRc = migrateInputTablesSQLHistDB2(InputTable, InputTableNew, szOldDatabase, szOldCreatorName, szOldTableName, (int)nDBID, (int)nOBID, nLFDDBSPACE, nLFDTABID);
			    	if(nRc == 0) {
			    		nRc = migrateInputTablesSQLPart(InputTable, InputTableNew, szOldDatabase, szOldCreatorName, szOldTableName);
			    	}					
				}

				m_nRc = nRc;	
			}

			else if (InputTable.m_szSourceType.indexOf("ORACLE") != -1) {
				m_nRc = migrateInputTablesSQLHistOracle(InputTable, InputTableNew);
			}
			else if (InputTable.m_szSourceType.indexOf("POSTGRESQL") != -1) {
				m_nRc = migrateInputTablesSQLHistPostgresql(InputTable, InputTableNew);
			}
			else if (InputTable.m_szSourceType.indexOf("MYSQL") != -1) {
				m_nRc = migrateInputTablesSQLHistMysql(InputTable, InputTableNew);
			}
			else if (InputTable.m_szSourceType.indexOf("MARIADB") != -1) {
				m_nRc = migrateInputTablesSQLHistMariaDb(InputTable, InputTableNew);
			}
			else if (InputTable.m_szSourceType.indexOf("MSSQL") != -1) {
				m_nRc = migrateInputTablesSQLHistMssql(InputTable, InputTableNew);
			}
			else if (InputTable.m_szSourceType.indexOf("INFORMIX") != -1) {
				m_nRc = migrateInputTablesSQLHistInformix(InputTable, InputTableNew);
			} else if (m_nRc == 0 && !bSimulateMigration && bDeleteObjectsFirst) {
				Dashboard.setEnvironment(m_EnvironmentTarget);
				
				RCRS = deleteInputTable(InputTableNew, bTransactionHandling);
				if (RCRS != null) m_nRc = RCRS.m_nRc;
			}

			/* *****************************************************************
			 * 
			 * Migrate Input Fields
			 * 
			 ***************************************************************** 
			 */
			if (m_nRc == 0) {
				migrateInputFields(InputTable, InputTableNew, FieldRenamedList);
			}

			/* *****************************************************************
			 * 
			 * Migrate Input Table Unique Key Fields
			 * 
			 ***************************************************************** 
			 */
			if (m_nRc == 0 && FieldRenamedList.size() > 0) {
				String cRenamedFieldsList;
				// Both ends get a comma so only whole names match. Example: keys "A,AB" with A
				// renamed to X gives ",A,AB," then ",X,AB,", and the final substring strips the
				// outer commas to "X,AB".
				String szKeys = ("," + InputTableNew.m_szUniqueKeyFields + ",");
				for(ObjectRename FieldRenamed : FieldRenamedList) {
					cRenamedFieldsList = "," + FieldRenamed.m_szObjectNameOld + ",";
					if (szKeys.indexOf(cRenamedFieldsList) != -1) {
						szKeys = szKeys.replace(cRenamedFieldsList, "," + FieldRenamed.m_szObjectNameNew + ",");
					}
				}
				InputTableNew.m_szUniqueKeyFields = szKeys.substring(1, szKeys.length() - 1);
			}

			/* *****************************************************************
			 * 
			 * Migrate source type specific Input Table objects (DLI, ADABAS, IDMS)
			 * 
			 ***************************************************************** 
			 */
			if (m_nRc == 0 && InputTable.m_szSourceType.equals("DLI")) {
				migrateInputTablesDLIAKey(InputTable, InputTableNew, FieldRenamedList);
			}

			if (m_nRc == 0 && InputTable.m_szSourceType.equals("ADABAS")) {
				migrateInputTablesAdaLF(InputTable, InputTableNew);
			}

			if (m_nRc == 0 && InputTable.m_szSourceType.equals("IDMS")) {
				migrateInputTablesIDMSOD(InputTable, InputTableNew, FieldRenamedList);
				if (m_nRc == 0) migrateInputTablesIDMSPD(InputTable, InputTableNew, FieldRenamedList);
				if (m_nRc == 0) migrateInputTablesIDMSS23(InputTable, InputTableNew);
			}

			/* *****************************************************************
			 * 
			 * Migrate Input Field Tables
			 * 
			 ***************************************************************** 
			 */
			if (m_nRc == 0) {
				migrateInputFieldTables(InputTable, InputTableNew, FieldRenamedList);
			}
		}
		else {
			// An existing table is not rewritten. Only fields and field tables missing in the
			// target are added.
			ArrayList<RepoInputField> InputFieldsMissingInTarget = new ArrayList<RepoInputField>();
			ArrayList<RepoInputFieldTable> InputFieldTablesMissingInTarget = new ArrayList<RepoInputFieldTable>();
			
			checkForInputTableChanges(InputTable, InputTableNew, InputFieldsMissingInTarget, InputFieldTablesMissingInTarget, FieldRenamedList) ;
			
			// The original valid-from is restored after the comparison.
			if(!szStoreInputTableValidFrom.isEmpty()) InputTableNew.m_szValidFrom = szStoreInputTableValidFrom;
			
			if(InputFieldsMissingInTarget.size() > 0) {
				addMissingInputFieldsToTarget(InputTable, InputTableNew, InputFieldsMissingInTarget);			
			}
			if(InputFieldTablesMissingInTarget.size() > 0) {
				addMissingInputFieldTablesToTarget(InputTable, InputTableNew, InputFieldTablesMissingInTarget);				
			}
			deleteReplicationObjectsFromOutputSide(InputTable, InputTableNew);
		}

		/* *****************************************************************
		 * 
		 * Migrate Replication Linkages
		 * 
		 ***************************************************************** 
		 */
		if (m_nRc == 0) {
			// Linkages and rules run for both new and existing tables.
			migrateReplicationLinkages(InputTable, InputTableNew, FieldRenamedList);
		}

		/* *****************************************************************
		 * 
		 * Migrate Replication Rules
		 * 
		 ***************************************************************** 
		 */
		if (m_nRc == 0) {
			migrateReplicationRules(InputTable, InputTableNew, FieldRenamedList);
		}

		/* *****************************************************************
		 * 
		 * change Target 
		 * 
		 ***************************************************************** 
		 */	
		if (!bIgnoreInputTable) {	
			String szInputTableAfter = createIdentifier(InputTableNew);
			// In simulation nothing is written, but the table is still counted and traced as
			// migrated.
			if (m_nRc == 0 && !bSimulateMigration) {
				Dashboard.setEnvironment(m_EnvironmentTarget);
				RCRS = RepoInputTable.change(null, InputTableNew, false, bTransactionHandling);
				if (RCRS != null) m_nRc = RCRS.m_nRc;
			}

			if (m_nRc == 0) {
				m_lResult[1][0]++;
				writeTrace(1, "");
				writeTrace(1, "Migrated Input Table         %s", szInputTableBefore);					
				writeTrace(1, "              ->             %s", szInputTableAfter);	
				writeTraceChanged(1, "  Changed Source Name        %s -> %s", InputTable.m_szSourceName, InputTableNew.m_szSourceName);	
				writeTraceChanged(1, "  Changed DB2 Table Name     %s -> %s", InputTable.m_szDB2TableName, InputTableNew.m_szDB2TableName);	
				writeTraceChanged(1, "  Changed DB2 Table Version  %d -> %d", InputTable.m_nDB2TableVersion, InputTableNew.m_nDB2TableVersion);	
				writeTraceChanged(1, "  Changed Unique Key Fields  %s -> %s", InputTable.m_szUniqueKeyFields, InputTableNew.m_szUniqueKeyFields);	
				writeTraceChanged(1, "  Changed Agent Name         %s -> %s", InputTable.m_szAgentName, InputTableNew.m_szAgentName);	
			}
			else {
				m_lResult[1][1]++;
				writeTrace(6, "Error (%d) while migrating Input Table %s", m_nRc, szInputTableBefore);
				writeTrace(6, "                   ->                  %s", szInputTableAfter);
				writeTraceError(6, RCRS);			
			}
		}

	}

	/**
	 * Migration of an input table alias
	 * 
	 * @param InputTable
	 * @throws Exception
	 */
	private void migrateInputTableAlias(RepoInputTable InputTable) throws Exception
	{
		
		// Get target groupId 
		String szGroupIdTarget = m_MigrateProps.getProperty("GroupTarget", "");
		
		// Get now for check if an alias is still valid.
		String szNow = m_MigrateProps.getProperty("TimestampNow");
		
		// Print source identifier
		String szInputTableBefore = createIdentifier(InputTable);
		
		// skip input table alias if it has expired and option "Expired" wasn't set
		if ((InputTable.m_szValidUntil.compareTo(szNow) < 0) && optionIsOn("Expired") == false)
		{
			// print info about skipping migration
			writeTrace(1, "Found expired Input Table Alias %s", szInputTableBefore);
			// ValidUntil and TimestampNow are compared as strings, so both must share one
			// fixed-width, zero-padded format. If TimestampNow is not set, compareTo(null) throws
			// a NullPointerException.
			writeTrace(1, "   ->  No migration");
		}
		else
		{
			// print info about migrating now.
			writeTrace(5, "");
			writeTrace(5, "");
			writeTrace(5, "Migrating Input Table %s", szInputTableBefore);
			
			// create a clone of source input table alias. 
			RepoInputTable InputTableNew = InputTable.clone();
			
			// The original names are kept so the loops below can detect whether a pattern changed
			// anything.
			String szSourceNameBefore = InputTable.m_szSourceName;
			String szAliasSourceNameBefore = InputTable.m_szAliasSourceName;
			
			// get pattern list
			ArrayList <MigratePatternReplace> PatternReplaceList = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_InputTables_SourceName");
			
			// check if something in list has to be replaced (non empty)
			if (PatternReplaceList != null)
			{
				// do loop for pattern list
				for (MigratePatternReplace PatternReplace : PatternReplaceList)
				{
					// try: most of the things you do yield some errors.
					try
					{
						// Replace pattern (regular expression) for target and 
						// remember if regular expression matched.
						boolean [] bRegExDidHit = new boolean[1];
						// Each pattern is applied to the original source name, never to the result
						// of an earlier pattern. So at most one pattern takes effect. If none
						// matches, the result of the last pattern is kept.
						InputTableNew.m_szSourceName = replaceRegEx(InputTable.m_szSourceName, 
								PatternReplace.m_szPattern, PatternReplace.m_szReplace,
								bRegExDidHit);
						
						// if regular expression matched or any change was made
						// just break out of loop for source names.
						if (bRegExDidHit[0] || szSourceNameBefore.equals(InputTableNew.m_szSourceName) == false)
						{
							break;
						}
					}
					// if exception appeared print information.
					catch(Exception e)
					{
						// The loop goes on with the remaining patterns. The 40 skips the
						// alias-name loop below and the whole change and result block, so the
						// alias is counted neither as migrated nor as failed.
						m_nRc = 40;
						writeTrace(6,"Exception while replacing using regular expression: %s", e.toString());
						writeTrace(6,"Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
					}
				}
			}
			
			// check if still ok until here: 
			// don't do the job, if trouble with exceptions for regular expressions
			if (m_nRc == 0 && PatternReplaceList != null)
			{
				// do loop again. this time for the alias input table source names of given input table.
				// find out, if any change can be made.
				for (MigratePatternReplace PatternReplace : PatternReplaceList)
				{
					// try: most of the things you do yield some errors.
					try
					{
						// Replace pattern (regular expression) for alias input table source name
						InputTableNew.m_szAliasSourceName = InputTable.m_szAliasSourceName.replaceAll(PatternReplace.m_szPattern, PatternReplace.m_szReplace);
						
						// stop regular expression for loop alias input table source names.
						// when name has been changed, because regular expression hit
						if (szAliasSourceNameBefore.equals(InputTableNew.m_szAliasSourceName) == false) break;
					}
					// if exception appeared print information.
					catch(Exception e)
					{
						// This has the same effect as in the source-name loop: the remaining
						// patterns are still tried, but the change block is skipped.
						m_nRc = 40;
						writeTrace(6,"Exception while replacing using regular expression: %s", e.toString());
						writeTrace(6,"Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
					}
				}
			}
			
			// check if still ok until here: 
			// don't do the job, if trouble with exceptions for regular expressions
			if (m_nRc == 0)
			{
				// if input table is empty -> don't migrate and give information.
				// that means: we just skip all input table alias lines 
				// for input tables which aren't migrated
				if (InputTableNew.m_szAliasSourceName.length() == 0)
				{
					// print information and return
					writeTrace(1, "This Alias points to Input Table %s that is not wanted " +							
							   "to be migrated because of regular expression for input table source name.\n", szAliasSourceNameBefore);
					writeTrace(1, "   ->  No migration\n");
					// Returns before m_lResult is touched, so aliases skipped this way are counted
					// neither as success nor as failure.
					return;
				}
				
				// new target groupId has to be set ?
				if (szGroupIdTarget.length() > 0)
				{
					// An empty GroupTarget keeps the group of the source alias.
					InputTableNew.m_szGroupId = szGroupIdTarget;
				}
				
				// Print target identifier
				String szInputTableAfter = createIdentifier(InputTableNew);
				
				// return structure of delete and change functions
				RepoChangeReturnStruct RCRS = null;

				// if no error before, try to change input table. 
				// do not break from method here, because errors have 
				// to be printed and number of errors has to be incremented.
				if (m_nRc == 0)
				{
					// read some properties for migration
					boolean bSimulateMigration = optionIsOn("Simulate");
					// This is the inverse of OneTransaction: true asks each delete and change to
					// handle its own transaction.
					boolean bTransactionHandling = optionIsOn("OneTransaction") == false;
					boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
					
					// In simulation nothing is written and m_nRc stays 0. The alias is still
					// counted and printed as migrated.
					if (bSimulateMigration == false)
					{
						// environment: set environment for change				
						Dashboard.setEnvironment(m_EnvironmentTarget);			
				
						// if selected, delete input tables first, then change again
						if (bDeleteObjectsFirst == true)
						{
							RCRS = deleteInputTable(InputTableNew, bTransactionHandling);
							// A null return leaves m_nRc unchanged, so the change below still
							// runs.
							if (RCRS != null)
							{
								m_nRc = RCRS.m_nRc;
							}
						}
						
						// if delete was ok, change input table finally.
						if (m_nRc == 0)
						{
							RCRS = RepoInputTable.change(null, InputTableNew, false, bTransactionHandling);
							if (RCRS != null)
							{
								m_nRc = RCRS.m_nRc;
							}
						}
					}
				}
				
				// result printer
				if (m_nRc == 0)
				{
					// change was ok: print result
					m_lResult[1][0]++;
					writeTrace(1,"");
					writeTrace(1,"Migrated Input Table Alias   %s", szInputTableBefore);
					writeTrace(1,"              ->             %s", szInputTableAfter);
					writeTraceChanged(1,"  Changed Source Name        %s -> %s", InputTable.m_szSourceName, InputTableNew.m_szSourceName);
					writeTraceChanged(1,"  Changed Alias Source Name  %s -> %s", InputTable.m_szAliasSourceName, InputTableNew.m_szAliasSourceName);
				}
				else
				{
					// error printer
					m_lResult[1][1]++;
					// RCRS is the result of the delete or the change that failed.
					writeTrace(6,"Error (%d) while migrating Input Table Alias %s", m_nRc, szInputTableBefore);
					writeTrace(6,"                      ->                     %s", szInputTableAfter);
					
					// write error information created by change function
					writeTraceError(6, RCRS);
				}
			}
		}
	}

	/**
	 * Migration of the SQL history of one DB2 table.
	 * 
	 * @param InputTableOld
	 * @param InputTableNew
	 * @throws Exception
	 */
	private int migrateInputTablesSQLHistDB2(RepoInputTable InputTableOld,
			RepoInputTable InputTableNew, String szOldDatabase, 
			String szOldCreatorName, String szOldTableName, int nDBID, int nOBID, 
			int nLFDDBSPACE, int nLFDTABID) throws Exception
	{
		// prepare result
		int nRc = 0;
		
		// read some properties for migration
		boolean bSimulateMigration = optionIsOn("Simulate");
		boolean bTransactionHandling = optionIsOn("OneTransaction") == false;
		boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
				
		// environment: set environment back to source				
		Dashboard.setEnvironment(m_EnvironmentSource);			
		
		// get sql history of migrated DB2 table
		ArrayList <RepoInputTableSQLHist> SQLHistories = RepoInputTableSQLHist.get(
					InputTableOld.m_szGroupId, InputTableOld.m_szSourceType, szOldDatabase, szOldCreatorName, szOldTableName);
		
		// check results
		if (SQLHistories != null && SQLHistories.size() > 0)
		{
			// get current sql history:  ValidUntil ... 9999
			RepoInputTableSQLHist SQLHistory = null;
			
			// do loop for sql histories of old name
			for (RepoInputTableSQLHist SQLHistoryRun : SQLHistories)
			{
				// The current entry is the first whose ValidUntil contains "9999-". Older entries
				// are left untouched.
				if (SQLHistoryRun.m_szValidUntil.indexOf("9999-") != -1)
				{
					SQLHistory = SQLHistoryRun;
					break;
				}
			}
			
			// if current SQL History for previous name found -> change it.
			if (SQLHistory != null)
			{
				// clone for sql history values
				String szSQLHistoryBefore = createIdentifier(SQLHistory);
				RepoInputTableSQLHist SQLHistoryNew = SQLHistory.clone();
				
				// migrate of most values
				if (SQLHistoryNew != null)
				{
					// The table timestamp is deliberately set to the new ValidFrom, not kept from
					// the old history.
					SQLHistoryNew.m_szGroupId = InputTableNew.m_szGroupId;
					SQLHistoryNew.m_szValidFrom = InputTableNew.m_szValidFrom;
					SQLHistoryNew.m_szTableTimestamp = InputTableNew.m_szValidFrom;
					
					// put DBID, OBID and LFD numbers to sql history
					if (nDBID != -1) SQLHistoryNew.m_nDbId = nDBID;
					// -1 means "not known": the value cloned from the old history is kept.
					if (nOBID != -1) SQLHistoryNew.m_nObId = nOBID;
					if (nLFDDBSPACE != -1) SQLHistoryNew.m_nLFD_DbSpaceNo = nLFDDBSPACE;
					if (nLFDTABID != -1) SQLHistoryNew.m_nLFD_Tabid = nLFDTABID;
					
					
					// analyze Source name: "Database.Creator.Name" against string "Database.OBID.OBID"
					String szTemp = "";
					// The new name is split at its first two dots, and the rest goes into the
					// table name. For example, "DB1.CR.T.X" gives database DB1, creator CR and
					// name T.X. If a dot is missing, the cloned values stay.
					int nPos = InputTableNew.m_szSourceName.indexOf(".");
					if (nPos != -1)
					{
						SQLHistoryNew.m_szDatabaseName = InputTableNew.m_szSourceName.substring(0, nPos);
						szTemp = InputTableNew.m_szSourceName.substring(nPos + 1);
						nPos = szTemp.indexOf(".");
						if (nPos != -1)
						{
							SQLHistoryNew.m_szTCreator = szTemp.substring(0, nPos);
							SQLHistoryNew.m_szTName = szTemp.substring(nPos + 1);
						}
					}
					
					// set source name with DBID and OBID of sql history
					if (!SQLHistoryNew.m_szSourceType.equals("DB2/iSeries"))
					{
						// For example, database DB1, DBID 12 and OBID 345 give "DB1.00012.00345".
						// DB2/iSeries entries keep their cloned source name.
						SQLHistoryNew.m_szSourceName = String.format("%s.%05d.%05d", SQLHistoryNew.m_szDatabaseName ,
									SQLHistoryNew.m_nDbId, SQLHistoryNew.m_nObId);
					}
				
					RepoChangeReturnStruct RCRS = null;

					// In simulation nRc stays 0 and m_nRc is not touched, so the history is
					// counted as migrated.
					if (bSimulateMigration == false)
					{
						// environment: set environment for changes				
						Dashboard.setEnvironment(m_EnvironmentTarget);			
			
						// if selected, delete sql histories first, then change again
						if (bDeleteObjectsFirst == true)
						{
							RCRS = deleteSQLHistory(SQLHistoryNew, bTransactionHandling);
							// A null return leaves nRc at 0 and the change still runs.
							if (RCRS != null) nRc = RCRS.m_nRc;
						}
						
						// if delete was ok, change sql history finally.
						if (nRc == 0)
						{
							RCRS = RepoInputTableSQLHist.change(null, SQLHistoryNew, false, bTransactionHandling);
							if (RCRS != null) nRc = RCRS.m_nRc;
						}
						
						// remember last return code
						m_nRc = nRc;
					}
					
					// SQL History printer
					String szSQLHistoryAfter = createIdentifier(SQLHistoryNew);
					// The success check uses the local code, so a simulated run is reported as
					// success.
					if (nRc == 0)
					{
						m_lResult[8][0]++;
						writeTrace(1,"Migrated SQL History      %s", szSQLHistoryBefore);
						writeTrace(1,"            ->            %s", szSQLHistoryAfter);
						writeTraceChanged(1,"  Changed Table TS        %s -> %s", SQLHistory.m_szTableTimestamp, SQLHistoryNew.m_szTableTimestamp);
						writeTraceChanged(1,"  Changed Database Name   %s -> %s", SQLHistory.m_szDatabaseName, SQLHistoryNew.m_szDatabaseName);
						writeTraceChanged(1,"  Changed Creator Name    %s -> %s", SQLHistory.m_szTCreator, SQLHistoryNew.m_szTCreator);
						writeTraceChanged(1,"  Changed Table Name      %s -> %s", SQLHistory.m_szTName, SQLHistoryNew.m_szTName);
						writeTraceChanged(1,"  Changed DB ID           %d -> %d", SQLHistory.m_nDbId, SQLHistoryNew.m_nDbId);
						writeTraceChanged(1,"  Changed OB ID           %d -> %d", SQLHistory.m_nObId, SQLHistoryNew.m_nObId);
						writeTraceChanged(1,"  Changed LFD DB Space No %d -> %d", SQLHistory.m_nLFD_DbSpaceNo, SQLHistoryNew.m_nLFD_DbSpaceNo);
						writeTraceChanged(1,"  Changed LFD TABID       %d -> %d", SQLHistory.m_nLFD_Tabid, SQLHistoryNew.m_nLFD_Tabid);
					}
					else
					{
						m_lResult[8][1]++;
						writeTrace(6,"Error (%d) while migrating SQL History %s", nRc, szSQLHistoryBefore);
						writeTrace(6,"                   ->                  %s", szSQLHistoryAfter);
						writeTraceError(6, RCRS);
					}
				}
			}
			// The list is only read here, so clearing it has no effect on the result.
			SQLHistories.clear();
			
		}
		// Returns 0 also when no history exists or none is current.
		return nRc;
	}

	/**
	 * Migration of the SQL history of one Oracle table.
	 * 
	 * @param InputTableOld
	 * @param InputTableNew
	 * @throws Exception
	 */
	private int migrateInputTablesSQLHistOracle(RepoInputTable InputTableOld, RepoInputTable InputTableNew) throws Exception
	{
		// prepare result in first place
		int nRc = 0;
		
		// analyze source names and prepare variables for sql history
		String szSourceName = InputTableOld.m_szSourceName;
		String szOldDatabase = "";
		String szOldCreatorName = "";
		String szOldTableName = "";
		String szNewCreatorName = "";
		String szNewTableName = "";
		String szTemp = "";
		int nPos = 0;
		// -1 marks "no OBID found". It is checked before the OBID is copied into the history.
		long nObId = -1;

		// Only the old name gives the database used to look up the existing SQL history. The new
		// name gives the creator and table for the Oracle lookup.
		nPos = szSourceName.indexOf(".");
		if (nPos != -1)
		{
			szOldDatabase = szSourceName.substring(0, nPos);
			szTemp = szSourceName.substring(nPos + 1);
			nPos = szTemp.indexOf(".");
			if (nPos != -1)
			{
				szOldCreatorName = szTemp.substring(0, nPos);
				szOldTableName = szTemp.substring(nPos + 1);
			}
		}
		
		nPos = InputTableNew.m_szSourceName.indexOf(".");
		if (nPos != -1)
		{
			szTemp = InputTableNew.m_szSourceName.substring(nPos + 1);
			nPos = szTemp.indexOf(".");
			if (nPos != -1)
			{
				szNewCreatorName = szTemp.substring(0, nPos);
				szNewTableName = szTemp.substring(nPos + 1);
			}
		}
		
		// first: agent with access to target Oracle is available
		if (m_EnvironmentOracle != null && m_EnvironmentOracle.Agent != null)
		{
			// get needed values for getting obid from oracle system
			String szOracleNetService = m_MigrateProps.getProperty("OracleNetServiceName");
			String szOracleUid = m_MigrateProps.getProperty("OracleUid");
			String szOraclePwd = m_MigrateProps.getProperty("OraclePwd");
			
			// environment: set environment to oracle					
			Dashboard.setEnvironment(m_EnvironmentOracle);			
		
			// Get Oracle tables from new creator
			ArrayList <ImportTableStructure> Tables = null;
			Tables = ImportAgentAccess.Oracle_GetList_Tables_Easy(m_EnvironmentOracle.Agent.AgentName, 
					szOracleNetService, szOracleUid, szOraclePwd, szNewCreatorName);
								
			// loop over Oracle tables in target creator and remember found table.
			// from where obid can be taken
			ImportTableStructure TableToCheck = null;
			// A null or empty table list for the new creator is an error (128) and stops the SQL
			// history migration.
			if (Tables != null && Tables.size() != 0)
			{
				// loop over list
				for(ImportTableStructure Table : Tables)
				{	
					// compare table names
					if (Table.m_szName != null && Table.m_szName.length() > 0)
					{
						// got table -> get obid and break out of loop
						if (szNewTableName.equals(Table.m_szName))
						{
							// Table names are matched exactly and case-sensitively. Without a
							// match nObId stays -1, and the cloned OBID is kept below.
							nObId = Table.m_lObId;
							TableToCheck = Table;
							break;
						}
					}
				}
				
				// clean table list.
				Tables.clear();
			}
			// if no table list could get -> stop further migration 
			else
			{
				nRc = 128;
				writeTrace(6,"Error retrieving Oracle table list for creator '%s'", szNewCreatorName);
			}
			
			// try to get full table structure for table to check to set correct create timestamp
			if (nRc == 0 && TableToCheck != null)
			{
				// get full table structure
				nRc = ImportAgentAccess.Oracle_GetList_TableStructure_Easy(m_EnvironmentOracle.Agent.AgentName, 
						szOracleNetService, szOracleUid, szOraclePwd,
						TableToCheck);
			
				// check return code and take create timestamp of table as new valid from
				if (nRc == 0)
				{
					// This replaces ValidFrom on the caller's InputTableNew object. It must happen
					// before the SQL history copies ValidFrom into ValidFrom and TableTimestamp.
					InputTableNew.m_szValidFrom = TableToCheck.m_szCreateTimestamp;
				}
				else
				{
					// Any nonzero code from the structure lookup is reported as 129.
					nRc = 129;
					writeTrace(6,"Error retrieving Oracle table structure for table '%s.%s'",
							TableToCheck.m_szCreator, TableToCheck.m_szName);
				}
				
			}
		}
		
		// second: no agent for target Oracle available
		else
		{
			// give a warning, if no oracle has been specified for target
			String szOracleConnection = m_MigrateProps.getProperty("OracleSource", "");
			// Without an agent nRc stays 0, so the SQL history is still migrated, but with the
			// OBID taken over from the source.
			if(szOracleConnection.isEmpty())
			{
				String szWarning = "Oracle tables have been migrated, but no agent with " +
						"access to a target Oracle for refreshing Oracle table " +
						"information (OBID) was specified. This value might be invalid.";
				// Each warning text is stored only once, however many tables trigger it.
				if (m_szWarnings.contains(szWarning) == false)
					m_szWarnings.add(szWarning);
			}
			else
			{
				String szOracleSystem = m_MigrateProps.getProperty("OracleSystem", "");
				if (szOracleSystem.isEmpty())
				{
					String szWarning = "Oracle tables have been migrated, but no target Oracle " +
							"system for refreshing Oracle table information (OBID) was specified. " +
							"This value might be invalid.";
					if (m_szWarnings.contains(szWarning) == false)
						m_szWarnings.add(szWarning);
				}
			}
		}
		
		// do migration of sql history entries if ok until now.
		if (nRc == 0)
		{
			// read some properties for migration
			boolean bSimulateMigration = optionIsOn("Simulate");
			boolean bTransactionHandling = optionIsOn("OneTransaction") == false;
			boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
			
			// delete input tables first (not in simulation mode)
			if (nRc == 0 && bSimulateMigration == false)
			{
				// if selected, delete input tables first, then change again
				if (bDeleteObjectsFirst == true)
				{
					// environment: set environment for change				
					Dashboard.setEnvironment(m_EnvironmentTarget);			

					// delete input table
					RepoChangeReturnStruct RCRSDelete = deleteInputTable(InputTableNew, bTransactionHandling);
					// A failed delete leaves nRc nonzero and skips the SQL history migration
					// entirely.
					if (RCRSDelete != null)
					{
						nRc = RCRSDelete.m_nRc;
					}
				}
			}
			
			// environment: set environment back to source				
			Dashboard.setEnvironment(m_EnvironmentSource);			
		
			// get sql history of migrated Oracle table
			ArrayList <RepoInputTableSQLHist> SQLHistories = RepoInputTableSQLHist.get(
						InputTableOld.m_szGroupId, InputTableOld.m_szSourceType, szOldDatabase, szOldCreatorName, szOldTableName);
			
			// migrate sql history if found
			if (SQLHistories != null && SQLHistories.size() > 0)
			{
				// get current sql history:  ValidUntil ... 9999
				RepoInputTableSQLHist SQLHistory = null;
				
				// do loop for sql histories of old name
				for (RepoInputTableSQLHist SQLHistoryRun : SQLHistories)
				{
					if (SQLHistoryRun.m_szValidUntil.indexOf("9999-") != -1)
					{
						SQLHistory = SQLHistoryRun;
						break;
					}
				}
				
				// if current SQL History for previous name found -> change it.
				if (SQLHistory != null)
				{
					// clone for sql history values
					String szSQLHistoryBefore = createIdentifier(SQLHistory);
					RepoInputTableSQLHist SQLHistoryNew = SQLHistory.clone();
					
					// migrate of most values
					if (SQLHistoryNew != null)
					{
						SQLHistoryNew.m_szGroupId = InputTableNew.m_szGroupId;
						SQLHistoryNew.m_szValidFrom = InputTableNew.m_szValidFrom;
						SQLHistoryNew.m_szTableTimestamp = InputTableNew.m_szValidFrom;
						
						// put OBID number to sql history if value is not "not found" value
						if (nObId != -1) SQLHistoryNew.m_nObId = (int) nObId;
						
						// analyze Source name: "Database.Creator.Name" against string "Database.OBID"
						nPos = InputTableNew.m_szSourceName.indexOf(".");
						if (nPos != -1)
						{
							// The database part comes from the new source name and feeds the
							// "%s.%d" source name below. For example, database ORA and OBID 74521
							// give ORA.74521, with no zero-padding as in DB2.
							SQLHistoryNew.m_szDatabaseName = InputTableNew.m_szSourceName.substring(0, nPos);
							szTemp = InputTableNew.m_szSourceName.substring(nPos + 1);
							nPos = szTemp.indexOf(".");
							if (nPos != -1)
							{
								SQLHistoryNew.m_szTCreator = szTemp.substring(0, nPos);
								SQLHistoryNew.m_szTName = szTemp.substring(nPos + 1);
							}
						}
						
						// set source name of sql history based on obid
						SQLHistoryNew.m_szSourceName = String.format("%s.%d", SQLHistoryNew.m_szDatabaseName, 
								SQLHistoryNew.m_nObId);
						
						RepoChangeReturnStruct RCRS = null;

						// The same simulation rule applies as for DB2: no write, no change to
						// m_nRc, counted as migrated.
						if (bSimulateMigration == false)
						{
							// environment: set environment for changes				
							Dashboard.setEnvironment(m_EnvironmentTarget);			
				
							// if selected, delete sql histories first, then change again
							if (bDeleteObjectsFirst == true)
							{
								RCRS = deleteSQLHistory(SQLHistoryNew, bTransactionHandling);
								if (RCRS != null) nRc = RCRS.m_nRc;
							}
							
							// if delete was ok, change sql history finally.
							if (nRc == 0)
							{
								RCRS = RepoInputTableSQLHist.change(null, SQLHistoryNew, false, bTransactionHandling);
								if (RCRS != null) nRc = RCRS.m_nRc;
							}
							
							// remember last return code
							m_nRc = nRc;
						}
						
						// SQL History printer
						String szSQLHistoryAfter = createIdentifier(SQLHistoryNew);
						// The counters are shared with the DB2 path in row 8.
						if (nRc == 0)
						{
							m_lResult[8][0]++;
							writeTrace(1,"Migrated SQL History      %s", szSQLHistoryBefore);
							writeTrace(1,"            ->            %s", szSQLHistoryAfter);
							writeTraceChanged(1,"  Changed Table TS        %s -> %s", SQLHistory.m_szTableTimestamp, SQLHistoryNew.m_szTableTimestamp);
							writeTraceChanged(1,"  Changed Database Name   %s -> %s", SQLHistory.m_szDatabaseName, SQLHistoryNew.m_szDatabaseName);
							writeTraceChanged(1,"  Changed Creator Name    %s -> %s", SQLHistory.m_szTCreator, SQLHistoryNew.m_szTCreator);
							writeTraceChanged(1,"  Changed Table Name      %s -> %s", SQLHistory.m_szTName, SQLHistoryNew.m_szTName);
							writeTraceChanged(1,"  Changed OB ID           %d -> %d", SQLHistory.m_nObId, SQLHistoryNew.m_nObId);
						}
						else
						{
							m_lResult[8][1]++;
							writeTrace(6,"Error (%d) while migrating SQL History %s", nRc, szSQLHistoryBefore);
							writeTrace(6,"                   ->                  %s", szSQLHistoryAfter);
							writeTraceError(6, RCRS);
						}
					}
				}
				SQLHistories.clear();
				
			}
		}
		// Returns 128 or 129 for lookup errors, otherwise the delete or change code, or 0.
		return nRc;
	}

    // ---------------------------------------------------------------------------------
    // migrateInputTablesSQLHistPostgresql
    // ---------------------------------------------------------------------------------
    private int migrateInputTablesSQLHistPostgresql(RepoInputTable InputTableOld, RepoInputTable InputTableNew) throws Exception
    {
            // Copies the open SQL history entry of a PostgreSQL input table from source to target,
            // renamed to the new input table. Returns 0, or the first non-zero repository code.
            int nRc = 0;
            String szSourceName = InputTableOld.m_szSourceName;
            String szOldDatabase = "";
            String szOldCreatorName = "";
            String szOldTableName = "";
            String szTemp = "";

            // Expects "database.creator.table", so "sales.dbo.orders" gives "sales", "dbo" and
            // "orders". Any further dots stay in the table name, so "a.b.c.d" gives table "c.d".
            // With one dot, creator and table stay empty; with no dot, all three stay empty, and
            // the lookup below runs with those empty values.
            int nPos = szSourceName.indexOf(".");
            if(nPos != -1)
            {
                szOldDatabase = szSourceName.substring(0, nPos);
                szTemp = szSourceName.substring(nPos+1);
                nPos = szTemp.indexOf(".");
                if(nPos != -1)
                {
                    szOldCreatorName = szTemp.substring(0, nPos);
                    szOldTableName = szTemp.substring(nPos+1);
                }
            }

            if(nRc == 0)
            {
                boolean bSimulateMigration = optionIsOn("Simulate");
                // Passed to every repository change; it is false when OneTransaction is on.
                boolean bTransactionHandling = !optionIsOn("OneTransaction");
                boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
                
                // Delete the new InputTable (if DeleteObjectsFirst is on)...
                if(nRc == 0 && !bSimulateMigration && bDeleteObjectsFirst)
                {
                    // The new input table is removed from the target before the source is read, so
                    // a failure here stops the copy below.
                    Dashboard.setEnvironment(m_EnvironmentTarget);
                    RepoChangeReturnStruct RCRS = this.deleteInputTable(InputTableNew, bTransactionHandling);
                    if(RCRS != null)
                        nRc = RCRS.m_nRc;                    
                }

                // Read the old InputTableSQLHist entries...
                Dashboard.setEnvironment(m_EnvironmentSource);
                // The source is set again before this read, since the delete above may have left
                // the target active.
                ArrayList<RepoInputTableSQLHist> SQLHistories = RepoInputTableSQLHist.get(InputTableOld.m_szGroupId, InputTableOld.m_szSourceType,
                                                                                          szOldDatabase, szOldCreatorName, szOldTableName);

                // If deleting the new input table failed, nRc is non-zero here. The histories are
                // still read, but none is copied and that code is returned.
                if(nRc == 0 && SQLHistories != null && SQLHistories.size() > 0)
                {
                    // Copy the actual InputTableSQLHist entry for the *New* InputTable...
                    RepoInputTableSQLHist SQLHistory = null;
                    for(RepoInputTableSQLHist SQLHistoryRun : SQLHistories)
                    {
                        // Only the first entry whose valid-until contains "9999-" is copied. It is
                        // taken as the currently open entry, so closed, older entries of the same
                        // table are not migrated. If none matches, nothing is written, counted or
                        // traced.
                        if(SQLHistoryRun.m_szValidUntil.indexOf("9999-") != -1)     // This is the *actual* InputTableSQLHist entry
                        {
                            SQLHistory = SQLHistoryRun;
                            break;
                        }
                    }

                    if(SQLHistory != null)
                    {
                        // Taken before the clone is modified, so the trace shows the old identity
                        // next to the new one.
                        String szSQLHistoryBefore = this.createIdentifier(SQLHistory);

                        RepoInputTableSQLHist SQLHistoryNew = SQLHistory.clone();
                        if(SQLHistoryNew != null)
                        {
                            // Modify the new InputTableSQLHist entry...
                            SQLHistoryNew.m_szGroupId = InputTableNew.m_szGroupId;
                            SQLHistoryNew.m_szValidFrom = InputTableNew.m_szValidFrom;
                            // The table timestamp follows the new input table's valid-from, so the
                            // copied entry starts with the new input table version.
                            SQLHistoryNew.m_szTableTimestamp = InputTableNew.m_szValidFrom;

                            // Splits the new source name as "database.creator.table". Where the
                            // new name has fewer dots, the fields not reassigned here keep the
                            // values cloned from the old entry. For example, a new name "sales"
                            // with no dot leaves database, creator and table unchanged.
                            nPos = InputTableNew.m_szSourceName.indexOf(".");
                            if(nPos != -1)
                            {
                                SQLHistoryNew.m_szDatabaseName = InputTableNew.m_szSourceName.substring(0, nPos);
                                szTemp = InputTableNew.m_szSourceName.substring(nPos+1);
                                nPos = szTemp.indexOf(".");
                                if(nPos != -1)
                                {
                                    SQLHistoryNew.m_szTCreator = szTemp.substring(0, nPos);
                                    SQLHistoryNew.m_szTName = szTemp.substring(nPos+1);
                                }
                            }

                            // Rebuilt from the parts so the source name matches the database,
                            // creator and table fields, including any that kept their old values.
                            SQLHistoryNew.m_szSourceName = String.format("%s.%s.%s", SQLHistoryNew.m_szDatabaseName, SQLHistoryNew.m_szTCreator, SQLHistoryNew.m_szTName);

                            RepoChangeReturnStruct RCRS = null;

                            // In simulation nothing is written and nRc stays 0, so the entry is
                            // still counted and traced as migrated.
                            if(!bSimulateMigration)
                            {
                                Dashboard.setEnvironment(m_EnvironmentTarget);

                                // Delete the new InputTableSQLHist entry (if DeleteObjectsFirst is on)...
                                if(bDeleteObjectsFirst)
                                {
                                    // Removing any existing target entry first lets a rerun
                                    // recreate it. A failed delete leaves nRc non-zero, which
                                    // skips the create and counts the entry as an error.
                                    RCRS = this.deleteSQLHistory(SQLHistoryNew, bTransactionHandling);
                                    if(RCRS != null)
                                        nRc = RCRS.m_nRc;
                                }

                                if(nRc == 0)
                                {
                                    // Create the new InputTableSQLHist entry...
                                    RCRS = RepoInputTableSQLHist.change(null, SQLHistoryNew, false, bTransactionHandling);
                                    if(RCRS != null)
                                        nRc = RCRS.m_nRc;
                                }

                                // Only set when writes were attempted; simulation leaves the last
                                // stored code as it was.
                                m_nRc = nRc;
                            }

                            String szSQLHistoryAfter = this.createIdentifier(SQLHistoryNew);

                            if(nRc == 0)
                            {
                                m_lResult[8][0]++;

                                writeTrace(1, "Migrated SQL History      %s", szSQLHistoryBefore);
                                writeTrace(1, "            ->            %s", szSQLHistoryAfter);
                                writeTraceChanged(1, "  Changed Table TS        %s -> %s", SQLHistory.m_szTableTimestamp, SQLHistoryNew.m_szTableTimestamp);
                                writeTraceChanged(1, "  Changed Database Name   %s -> %s", SQLHistory.m_szDatabaseName, SQLHistoryNew.m_szDatabaseName);
                                writeTraceChanged(1, "  Changed Creator Name    %s -> %s", SQLHistory.m_szTCreator, SQLHistoryNew.m_szTCreator);
                                writeTraceChanged(1, "  Changed Table Name      %s -> %s", SQLHistory.m_szTName, SQLHistoryNew.m_szTName);
                            }
                            else
                            {
                                m_lResult[8][1]++;

                                writeTrace(6,  "Error (%d) while migrating SQL History %s", nRc, szSQLHistoryBefore);
                                writeTrace(6,  "                   ->                  %s", szSQLHistoryAfter);
                                // RCRS here is whichever call failed last: the delete or the
                                // create.
                                writeTraceError(6, RCRS);
                            }
                        }
                    }

                    // The list is only used within this call and is emptied once the open entry
                    // has been handled.
                    SQLHistories.clear();
                }
            }
            
            return nRc;
    }

    // ---------------------------------------------------------------------------------
    // migrateInputTablesSQLHistMysql
    // ---------------------------------------------------------------------------------
    private int migrateInputTablesSQLHistMysql(RepoInputTable InputTableOld, RepoInputTable InputTableNew) throws Exception
    {
            // Copies the open SQL history entry of a MySQL input table from source to target,
            // renamed to the new input table. Returns 0, or the first non-zero repository code.
            int nRc = 0;
            String szSourceName = InputTableOld.m_szSourceName;
            String szOldCreatorName = "";
            String szOldTableName = "";

            // Expects "creator.table", because the database part is fixed to "mysql" in the
            // lookup. For example, "dbo.orders" gives "dbo" and "orders"; with no dot both stay
            // empty.
            int nPos = szSourceName.indexOf(".");
            if(nPos != -1)
            {
                szOldCreatorName = szSourceName.substring(0, nPos);
                szOldTableName = szSourceName.substring(nPos+1);
            }

            if(nRc == 0)
            {
                boolean bSimulateMigration = optionIsOn("Simulate");
                boolean bTransactionHandling = !optionIsOn("OneTransaction");
                boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
                
                // Delete the new InputTable (if DeleteObjectsFirst is on)...
                if(nRc == 0 && !bSimulateMigration && bDeleteObjectsFirst)
                {
                    Dashboard.setEnvironment(m_EnvironmentTarget);
                    RepoChangeReturnStruct RCRS = this.deleteInputTable(InputTableNew, bTransactionHandling);
                    if(RCRS != null)
                        nRc = RCRS.m_nRc;                    
                }

                // Read the old InputTableSQLHist entries...
                Dashboard.setEnvironment(m_EnvironmentSource);
                ArrayList<RepoInputTableSQLHist> SQLHistories = RepoInputTableSQLHist.get(InputTableOld.m_szGroupId, InputTableOld.m_szSourceType, "mysql",
                                                                                          szOldCreatorName, szOldTableName);

                if(nRc == 0 && SQLHistories != null && SQLHistories.size() > 0)
                {
                    // Copy the actual InputTableSQLHist entry for the *New* InputTable...
                    RepoInputTableSQLHist SQLHistory = null;
                    for(RepoInputTableSQLHist SQLHistoryRun : SQLHistories)
                    {
                        // Only the first open entry ("9999-" in valid-until) is copied; older
                        // entries of the table are left behind.
                        if(SQLHistoryRun.m_szValidUntil.indexOf("9999-") != -1)     // This is the *actual* InputTableSQLHist entry
                        {
                            SQLHistory = SQLHistoryRun;
                            break;
                        }
                    }

                    if(SQLHistory != null)
                    {
                        String szSQLHistoryBefore = this.createIdentifier(SQLHistory);

                        RepoInputTableSQLHist SQLHistoryNew = SQLHistory.clone();
                        if(SQLHistoryNew != null)
                        {
                            // Modify the new InputTableSQLHist entry...
                            SQLHistoryNew.m_szGroupId = InputTableNew.m_szGroupId;
                            SQLHistoryNew.m_szValidFrom = InputTableNew.m_szValidFrom;
                            SQLHistoryNew.m_szTableTimestamp = InputTableNew.m_szValidFrom;

                            // Without a dot in the new source name, creator and table keep the
                            // values cloned from the old entry.
                            nPos = InputTableNew.m_szSourceName.indexOf(".");
                            if(nPos != -1)
                            {
                                SQLHistoryNew.m_szTCreator = InputTableNew.m_szSourceName.substring(0, nPos);
                                SQLHistoryNew.m_szTName = InputTableNew.m_szSourceName.substring(nPos+1);
                            }

                            // The source name always carries the fixed "mysql." prefix ahead of
                            // creator and table.
                            SQLHistoryNew.m_szSourceName = String.format("mysql.%s.%s", SQLHistoryNew.m_szTCreator, SQLHistoryNew.m_szTName);

                            RepoChangeReturnStruct RCRS = null;

                            if(!bSimulateMigration)
                            {
                                Dashboard.setEnvironment(m_EnvironmentTarget);

                                // Delete the new InputTableSQLHist entry (if DeleteObjectsFirst is on)...
                                if(bDeleteObjectsFirst)
                                {
                                    RCRS = this.deleteSQLHistory(SQLHistoryNew, bTransactionHandling);
                                    if(RCRS != null)
                                        nRc = RCRS.m_nRc;
                                }

                                if(nRc == 0)
                                {
                                    // Create the new InputTableSQLHist entry...
                                    RCRS = RepoInputTableSQLHist.change(null, SQLHistoryNew, false, bTransactionHandling);
                                    if(RCRS != null)
                                        nRc = RCRS.m_nRc;
                                }

                                m_nRc = nRc;
                            }

                            String szSQLHistoryAfter = this.createIdentifier(SQLHistoryNew);

                            if(nRc == 0)
                            {
                                m_lResult[8][0]++;

                                writeTrace(1, "Migrated SQL History      %s", szSQLHistoryBefore);
                                writeTrace(1, "            ->            %s", szSQLHistoryAfter);
                                writeTraceChanged(1, "  Changed Table TS        %s -> %s", SQLHistory.m_szTableTimestamp, SQLHistoryNew.m_szTableTimestamp);
                                writeTraceChanged(1, "  Changed Creator Name    %s -> %s", SQLHistory.m_szTCreator, SQLHistoryNew.m_szTCreator);
                                writeTraceChanged(1, "  Changed Table Name      %s -> %s", SQLHistory.m_szTName, SQLHistoryNew.m_szTName);
                             }
                            else
                            {
                                m_lResult[8][1]++;

                                writeTrace(6,  "Error (%d) while migrating SQL History %s", nRc, szSQLHistoryBefore);
                                writeTrace(6,  "                   ->                  %s", szSQLHistoryAfter);
                                writeTraceError(6, RCRS);
                            }
                        }
                    }

                    SQLHistories.clear();
                }
            }
            
            return nRc;
    }

    // ---------------------------------------------------------------------------------
    // migrateInputTablesSQLHistMariaDb
    // ---------------------------------------------------------------------------------
    private int migrateInputTablesSQLHistMariaDb(RepoInputTable InputTableOld, RepoInputTable InputTableNew) throws Exception
    {
            // Copies the open SQL history entry of a MariaDB input table, stored under the "mariadb"
            // name, from source to target. Returns 0, or the first non-zero repository code.
            int nRc = 0;
            String szSourceName = InputTableOld.m_szSourceName;
            String szOldCreatorName = "";
            String szOldTableName = "";

            // Same split as the MySQL variant: "creator.table", with both parts empty when there
            // is no dot.
            int nPos = szSourceName.indexOf(".");
            if(nPos != -1)
            {
                szOldCreatorName = szSourceName.substring(0, nPos);
                szOldTableName = szSourceName.substring(nPos+1);
            }

            if(nRc == 0)
            {
                boolean bSimulateMigration = optionIsOn("Simulate");
                boolean bTransactionHandling = !optionIsOn("OneTransaction");
                boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
                
                // Delete the new InputTable (if DeleteObjectsFirst is on)...
                if(nRc == 0 && !bSimulateMigration && bDeleteObjectsFirst)
                {
                    Dashboard.setEnvironment(m_EnvironmentTarget);
                    RepoChangeReturnStruct RCRS = this.deleteInputTable(InputTableNew, bTransactionHandling);
                    if(RCRS != null)
                        nRc = RCRS.m_nRc;                    
                }
                
                // Read the old InputTableSQLHist entries...
                Dashboard.setEnvironment(m_EnvironmentSource);
                // MariaDB history entries are looked up under the "mariadb" database name, and are
                // written back with the "mariadb." prefix below.
                ArrayList<RepoInputTableSQLHist> SQLHistories = RepoInputTableSQLHist.get(InputTableOld.m_szGroupId, InputTableOld.m_szSourceType, "mariadb", szOldCreatorName, szOldTableName);

                if(nRc == 0 && SQLHistories != null && SQLHistories.size() > 0)
                {
                    // Copy the actual InputTableSQLHist entry for the *New* InputTable...
                    RepoInputTableSQLHist SQLHistory = null;
                    for(RepoInputTableSQLHist SQLHistoryRun : SQLHistories)
                    {
                        // Only the first open entry ("9999-" in valid-until) is copied; older
                        // entries of the table are left behind.
                        if(SQLHistoryRun.m_szValidUntil.indexOf("9999-") != -1)     // This is the *actual* InputTableSQLHist entry
                        {
                            SQLHistory = SQLHistoryRun;
                            break;
                        }
                    }

                    if(SQLHistory != null)
                    {
                        String szSQLHistoryBefore = this.createIdentifier(SQLHistory);

                        RepoInputTableSQLHist SQLHistoryNew = SQLHistory.clone();
                        if(SQLHistoryNew != null)
                        {
                            // Modify the new InputTableSQLHist entry...
                            SQLHistoryNew.m_szGroupId = InputTableNew.m_szGroupId;
                            SQLHistoryNew.m_szValidFrom = InputTableNew.m_szValidFrom;
                            SQLHistoryNew.m_szTableTimestamp = InputTableNew.m_szValidFrom;

                            nPos = InputTableNew.m_szSourceName.indexOf(".");
                            if(nPos != -1)
                            {
                                SQLHistoryNew.m_szTCreator = InputTableNew.m_szSourceName.substring(0, nPos);
                                SQLHistoryNew.m_szTName = InputTableNew.m_szSourceName.substring(nPos+1);
                            }

                            SQLHistoryNew.m_szSourceName = String.format("mariadb.%s.%s", SQLHistoryNew.m_szTCreator, SQLHistoryNew.m_szTName);

                            RepoChangeReturnStruct RCRS = null;

                            if(!bSimulateMigration)
                            {
                                Dashboard.setEnvironment(m_EnvironmentTarget);

                                // Delete the new InputTableSQLHist entry (if DeleteObjectsFirst is on)...
                                if(bDeleteObjectsFirst)
                                {
                                    RCRS = this.deleteSQLHistory(SQLHistoryNew, bTransactionHandling);
                                    if(RCRS != null)
                                        nRc = RCRS.m_nRc;
                                }

                                if(nRc == 0)
                                {
                                    // Create the new InputTableSQLHist entry...
                                    RCRS = RepoInputTableSQLHist.change(null, SQLHistoryNew, false, bTransactionHandling);
                                    if(RCRS != null)
                                        nRc = RCRS.m_nRc;
                                }

                                m_nRc = nRc;
                            }

                            String szSQLHistoryAfter = this.createIdentifier(SQLHistoryNew);

                            if(nRc == 0)
                            {
                                m_lResult[8][0]++;

                                writeTrace(1, "Migrated SQL History      %s", szSQLHistoryBefore);
                                writeTrace(1, "            ->            %s", szSQLHistoryAfter);
                                writeTraceChanged(1, "  Changed Table TS        %s -> %s", SQLHistory.m_szTableTimestamp, SQLHistoryNew.m_szTableTimestamp);
                                writeTraceChanged(1, "  Changed Creator Name    %s -> %s", SQLHistory.m_szTCreator, SQLHistoryNew.m_szTCreator);
                                writeTraceChanged(1, "  Changed Table Name      %s -> %s", SQLHistory.m_szTName, SQLHistoryNew.m_szTName);
                             }
                            else
                            {
                                m_lResult[8][1]++;

                                writeTrace(6,  "Error (%d) while migrating SQL History %s", nRc, szSQLHistoryBefore);
                                writeTrace(6,  "                   ->                  %s", szSQLHistoryAfter);
                                writeTraceError(6, RCRS);
                            }
                        }
                    }

                    SQLHistories.clear();
                }
            }
            
            return nRc;
    }

	/**
	 * Migrates the active SQL history of an MSSQL input table under its new name. When an agent is
	 * available, it refreshes OBID and valid-from from the target MSSQL table list. Returns 0 or
	 * the first nonzero lookup or repository code.
	 */
	private int migrateInputTablesSQLHistMssql(RepoInputTable InputTableOld, RepoInputTable InputTableNew) throws Exception
	{
		int nRc = 0;
		// Extract database, creator and table name from source name
		String szSourceName = InputTableOld.m_szSourceName;
		String szOldDatabase = "";
		String szOldCreatorName = "";
		String szOldTableName = "";
		String szNewDatabase = "";
		String szNewCreatorName = "";
		String szNewTableName = "";
		String szTemp = "";
		long nObId = -1;

		// Splits "db.creator.table" at the first two dots, and any further dots stay in the table
		// name: "DB1.OWN.T.X" gives "DB1", "OWN" and "T.X". With fewer than two dots, creator and
		// table stay empty.
		int nPos = szSourceName.indexOf(".");
		if (nPos != -1)
		{
			szOldDatabase = szSourceName.substring(0, nPos);
			szTemp = szSourceName.substring(nPos + 1);
			nPos = szTemp.indexOf(".");
			if (nPos != -1)
			{
				szOldCreatorName = szTemp.substring(0,nPos);
				szOldTableName = szTemp.substring(nPos + 1);
			}
		}

		nPos = InputTableNew.m_szSourceName.indexOf(".");
		if (nPos != -1)
		{
			szNewDatabase = InputTableNew.m_szSourceName.substring(0, nPos);
			szTemp = InputTableNew.m_szSourceName.substring(nPos + 1);
			nPos = szTemp.indexOf(".");
			if (nPos != -1)
			{
				szNewCreatorName = szTemp.substring(0,nPos);
				szNewTableName = szTemp.substring(nPos + 1);
			}
		}
		// Without an agent only warnings are recorded. nRc stays 0 and nObId stays -1, so
		// migration goes on with the OBID copied from the source history.
		if (m_EnvironmentMssql == null || m_EnvironmentMssql.Agent == null)
		{
			String szMsSqlConnection = m_MigrateProps.getProperty("MssqlSource", "");
			if (szMsSqlConnection.isEmpty())
			{
				// MSSQL source tables have been migrated, but no agent with access to a target MSSQL has been specified.
				String szWarning = "MSSQL tables have been migrated, but no agent with access to a target MSSQL for refreshing MSSQL table information (OBID) was specified. This value might be invalid.";
				// The same warning text is stored only once, however many tables are migrated.
				if (!m_szWarnings.contains(szWarning))
					m_szWarnings.add(szWarning);
			}
			else
			{
				String szMsSqlSystem = m_MigrateProps.getProperty("MssqlSystem", "");
				if (szMsSqlSystem.isEmpty())
				{
					// MSSQL source tables have been migrated, but no target MSSQL details have been specified.
					String szWarning = "MSSQL tables have been migrated, but no target MSSQL system for refreshing MSSQL table information (OBID) was specified. This value might be invalid.";
					if (!m_szWarnings.contains(szWarning))
						m_szWarnings.add(szWarning);
				}
			}
		}
		else
		{
			// Retrieve table list for the new creator
			String szMssqlServerName = m_MigrateProps.getProperty("MssqlServerName");
			String szMssqlDatabase = m_MigrateProps.getProperty("MssqlDatabase");
			String szMssqlUid = m_MigrateProps.getProperty("MssqlUid");
			String szMssqlPwd = m_MigrateProps.getProperty("MssqlPwd");
			String szMssqlCsAddon = m_MigrateProps.getProperty("MssqlCsAddon", "");
			Dashboard.setEnvironment(m_EnvironmentMssql);
			// Any extra options in MssqlCsAddon are appended after a semicolon separator.
			String szConnstr = String.format("SERVER=%s;DATABASE=%s;UID=%s;PWD=%s", szMssqlServerName, szMssqlDatabase, szMssqlUid, szMssqlPwd);
			if (!szMssqlCsAddon.isEmpty())
				szConnstr += ";" + szMssqlCsAddon;

			ArrayList<ImportTableStructure> Tables = ImportAgentAccess.Mssql_GetList_Tables(m_EnvironmentMssql.Agent.AgentName, szMssqlServerName, szMssqlDatabase, szMssqlUid, szMssqlPwd, "", "", szConnstr, szNewCreatorName);
			// A missing or empty table list sets 144. This skips every delete and insert below,
			// and 144 is returned to the caller.
			if ((Tables == null) || (Tables.size() == 0))
			{
				nRc = 144;
				writeTrace(6, "Error retrieving MSSQL table list for creator '%s'", szNewCreatorName);
			}
			if (nRc == 0)
			{
				for (ImportTableStructure Table : Tables)
				{
					if ((Table.m_szName != null) && (Table.m_szName.length() > 0))
					{
						// The first table with a matching name wins. Its modify timestamp, when
						// present, replaces the create timestamp as the valid-from of the new
						// input table and history.
						if (szNewTableName.equals(Table.m_szName))
						{
							// Table found -> Remember OB ID
							nObId = Table.m_lObId;				
							// Update table reference time stamp
							InputTableNew.m_szValidFrom = Table.m_szCreateTimestamp;
							if ((Table.m_szModifyTimestamp != null) && (Table.m_szModifyTimestamp.length() != 0))
								InputTableNew.m_szValidFrom = Table.m_szModifyTimestamp;
							break;
						}
					}
				}
				Tables.clear();
			}
		}
		// Migrate active table references separately
		if (nRc == 0)
		{
			boolean bSimulateMigration = optionIsOn("Simulate");
			// OneTransaction turns off transaction handling on each single repository call.
			boolean bTransactionHandling = !optionIsOn("OneTransaction");
			boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
			if ((nRc == 0) && (!bSimulateMigration) && bDeleteObjectsFirst)
			{
				// First delete original table
				Dashboard.setEnvironment(m_EnvironmentTarget);
				RepoChangeReturnStruct RCRS = deleteInputTable(InputTableNew, bTransactionHandling);
				if (RCRS != null)
					nRc = RCRS.m_nRc;
			}
			// Read SQL histories from source database
			Dashboard.setEnvironment(m_EnvironmentSource);
			ArrayList <RepoInputTableSQLHist> SQLHistories = RepoInputTableSQLHist.get(InputTableOld.m_szGroupId, InputTableOld.m_szSourceType, szOldDatabase, szOldCreatorName, szOldTableName);
			// The nRc check also stops here after a failed input table delete, so the history is
			// read but not migrated.
			if ((nRc == 0 ) && (SQLHistories != null) && (SQLHistories.size() > 0))
			{
				// Default -> changeable or active record
				RepoInputTableSQLHist SQLHistory = null;
				for (RepoInputTableSQLHist SQLHistoryRun : SQLHistories) 
				{
					// Only the first history whose valid-until contains "9999-" is migrated. If
					// none matches, nothing is written or counted and 0 is returned.
					if (SQLHistoryRun.m_szValidUntil.indexOf("9999-") != -1)
					{
						SQLHistory = SQLHistoryRun;
						break;
					}
				}
				if (SQLHistory != null)
				{
					String szSQLHistoryBefore = createIdentifier(SQLHistory);
					// Migrate sql history
					RepoInputTableSQLHist SQLHistoryNew = SQLHistory.clone();
					if (SQLHistoryNew != null)
					{
						SQLHistoryNew.m_szGroupId = InputTableNew.m_szGroupId;
						SQLHistoryNew.m_szDatabaseName = szNewDatabase;
						SQLHistoryNew.m_szTCreator = szNewCreatorName;
						SQLHistoryNew.m_szTName = szNewTableName;
						SQLHistoryNew.m_szValidFrom = InputTableNew.m_szValidFrom;
						SQLHistoryNew.m_szTableTimestamp = InputTableNew.m_szValidFrom;

						// Overwrite OBID
						if (nObId != -1)
							SQLHistoryNew.m_nObId = (int)nObId;
						// Rebuilt from the new database and OBID, so it must come after the OBID
						// overwrite. Database "DB1" with OBID 1234 gives "DB1.1234".
						SQLHistoryNew.m_szSourceName = String.format("%s.%d", SQLHistoryNew.m_szDatabaseName, SQLHistoryNew.m_nObId);

						RepoChangeReturnStruct RCRS = null;
						// In simulation nothing is written and nRc stays 0, so the record is
						// counted and traced as migrated while m_nRc is left unchanged.
						if (!bSimulateMigration)
						{
							Dashboard.setEnvironment(m_EnvironmentTarget);

							// With DeleteObjectsFirst the target copy is deleted first. A failed
							// delete skips the insert and is counted as an error.
							if (bDeleteObjectsFirst)
							{
								RCRS = deleteSQLHistory(SQLHistoryNew, bTransactionHandling);
								if (RCRS != null)
									nRc = RCRS.m_nRc;
							}
							if (nRc == 0)
							{
								// Insert SQL history
								RCRS = RepoInputTableSQLHist.change(null, SQLHistoryNew, false, bTransactionHandling);
								if (RCRS != null)
									nRc = RCRS.m_nRc;
							}
							// m_nRc holds the result of the latest write, not a summary over all
							// records.
							m_nRc = nRc;
						}
						String szSQLHistoryAfter = createIdentifier(SQLHistoryNew);
						if (nRc == 0)
						{
							m_lResult[8][0]++;
							writeTrace(1, "Migrated SQL History      %s", szSQLHistoryBefore);
							writeTrace(1, "            ->            %s", szSQLHistoryAfter);
							writeTraceChanged(1, "  Changed Table TS        %s -> %s", SQLHistory.m_szTableTimestamp, SQLHistoryNew.m_szTableTimestamp);
							writeTraceChanged(1, "  Changed Database Name   %s -> %s", SQLHistory.m_szDatabaseName, SQLHistoryNew.m_szDatabaseName);
							writeTraceChanged(1, "  Changed Creator Name    %s -> %s", SQLHistory.m_szTCreator, SQLHistoryNew.m_szTCreator);
							writeTraceChanged(1, "  Changed Table Name      %s -> %s", SQLHistory.m_szTName, SQLHistoryNew.m_szTName);
							writeTraceChanged(1, "  Changed OB ID           %d -> %d", SQLHistory.m_nObId, SQLHistoryNew.m_nObId);
						}
						else
						{
							m_lResult[8][1]++;
							writeTrace(6, "Error (%d) while migrating SQL History %s", nRc, szSQLHistoryBefore);
							writeTrace(6, "                   ->                  %s", szSQLHistoryAfter);
							writeTraceError(6, RCRS);
						}
					}
				}
				SQLHistories.clear();
			}
		}
		return nRc;
	}

	/**
	 * Migrates the active SQL history of an Informix input table under its new name. The OBID is
	 * never refreshed, so the source value is kept in the history and in its rebuilt source name.
	 */
	private int migrateInputTablesSQLHistInformix(RepoInputTable InputTableOld, RepoInputTable InputTableNew) throws Exception
	{
		int nRc = 0;
		// Extract database, creator and table name from source name
		String szSourceName = InputTableOld.m_szSourceName;
		String szOldDatabase = "";
		String szOldCreatorName = "";
		String szOldTableName = "";
		String szNewDatabase = "";
		String szNewCreatorName = "";
		String szNewTableName = "";
		String szTemp = "";

		int nPos = szSourceName.indexOf(".");
		if (nPos != -1)
		{
			szOldDatabase = szSourceName.substring(0, nPos);
			szTemp = szSourceName.substring(nPos + 1);
			nPos = szTemp.indexOf(".");
			if (nPos != -1)
			{
				szOldCreatorName = szTemp.substring(0,nPos);
				szOldTableName = szTemp.substring(nPos + 1);
			}
		}

		nPos = InputTableNew.m_szSourceName.indexOf(".");
		if (nPos != -1)
		{
			szNewDatabase = InputTableNew.m_szSourceName.substring(0, nPos);
			szTemp = InputTableNew.m_szSourceName.substring(nPos + 1);
			nPos = szTemp.indexOf(".");
			if (nPos != -1)
			{
				szNewCreatorName = szTemp.substring(0,nPos);
				szNewTableName = szTemp.substring(nPos + 1);
			}
		}

		// Informix OBID values are not refreshed
		String szWarning = "Informix tables have been migrated, but Informix table information (OBID) is not refreshed. This value might be invalid.";
		// Added on every call, since there is no refresh path for Informix.
		if (!m_szWarnings.contains(szWarning))
			m_szWarnings.add(szWarning);

		// Migrate active table references separately
		if (nRc == 0)
		{
			boolean bSimulateMigration = optionIsOn("Simulate");
			boolean bTransactionHandling = !optionIsOn("OneTransaction");
			boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
			if ((nRc == 0) && (!bSimulateMigration) && bDeleteObjectsFirst)
			{
				// First delete original table
				Dashboard.setEnvironment(m_EnvironmentTarget);
				RepoChangeReturnStruct RCRS = deleteInputTable(InputTableNew, bTransactionHandling);
				if (RCRS != null)
					nRc = RCRS.m_nRc;
			}
			// Read SQL histories from source database
			Dashboard.setEnvironment(m_EnvironmentSource);
			ArrayList <RepoInputTableSQLHist> SQLHistories = RepoInputTableSQLHist.get(InputTableOld.m_szGroupId, InputTableOld.m_szSourceType, szOldDatabase, szOldCreatorName, szOldTableName);
			if ((nRc == 0 ) && (SQLHistories != null) && (SQLHistories.size() > 0))
			{
				// Default -> changeable or active record
				RepoInputTableSQLHist SQLHistory = null;
				for (RepoInputTableSQLHist SQLHistoryRun : SQLHistories) 
				{
					if (SQLHistoryRun.m_szValidUntil.indexOf("9999-") != -1)
					{
						SQLHistory = SQLHistoryRun;
						break;
					}
				}
				if (SQLHistory != null)
				{
					String szSQLHistoryBefore = createIdentifier(SQLHistory);
					// Migrate sql history
					RepoInputTableSQLHist SQLHistoryNew = SQLHistory.clone();
					if (SQLHistoryNew != null)
					{
						SQLHistoryNew.m_szGroupId = InputTableNew.m_szGroupId;
						SQLHistoryNew.m_szDatabaseName = szNewDatabase;
						SQLHistoryNew.m_szTCreator = szNewCreatorName;
						SQLHistoryNew.m_szTName = szNewTableName;
						SQLHistoryNew.m_szValidFrom = InputTableNew.m_szValidFrom;
						SQLHistoryNew.m_szTableTimestamp = InputTableNew.m_szValidFrom;
						SQLHistoryNew.m_szSourceName = String.format("%s.%d", SQLHistoryNew.m_szDatabaseName, SQLHistoryNew.m_nObId);

						RepoChangeReturnStruct RCRS = null;
						if (!bSimulateMigration)
						{
							Dashboard.setEnvironment(m_EnvironmentTarget);

							if (bDeleteObjectsFirst)
							{
								RCRS = deleteSQLHistory(SQLHistoryNew, bTransactionHandling);
								if (RCRS != null)
									nRc = RCRS.m_nRc;
							}
							if (nRc == 0)
							{
								// Insert SQL history
								RCRS = RepoInputTableSQLHist.change(null, SQLHistoryNew, false, bTransactionHandling);
								if (RCRS != null)
									nRc = RCRS.m_nRc;
							}
							m_nRc = nRc;
						}
						String szSQLHistoryAfter = createIdentifier(SQLHistoryNew);
						if (nRc == 0)
						{
							m_lResult[8][0]++;
							writeTrace(1, "Migrated SQL History      %s", szSQLHistoryBefore);
							writeTrace(1, "            ->            %s", szSQLHistoryAfter);
							writeTraceChanged(1, "  Changed Table TS        %s -> %s", SQLHistory.m_szTableTimestamp, SQLHistoryNew.m_szTableTimestamp);
							writeTraceChanged(1, "  Changed Database Name   %s -> %s", SQLHistory.m_szDatabaseName, SQLHistoryNew.m_szDatabaseName);
							writeTraceChanged(1, "  Changed Creator Name    %s -> %s", SQLHistory.m_szTCreator, SQLHistoryNew.m_szTCreator);
							writeTraceChanged(1, "  Changed Table Name      %s -> %s", SQLHistory.m_szTName, SQLHistoryNew.m_szTName);
							writeTraceChanged(1, "  Changed OB ID           %d -> %d", SQLHistory.m_nObId, SQLHistoryNew.m_nObId);
						}
						else
						{
							m_lResult[8][1]++;
							writeTrace(6, "Error (%d) while migrating SQL History %s", nRc, szSQLHistoryBefore);
							writeTrace(6, "                   ->                  %s", szSQLHistoryAfter);
							writeTraceError(6, RCRS);
						}
					}
				}
				SQLHistories.clear();
			}
		}
		return(nRc);
	}

	/**
	 * Migrates one SQL partition of the old input table, selected within its validity range, to
	 * the new table's group, valid-from and name. Returns 0 or the repository code of a failed
	 * delete or insert.
	 */
	private int migrateInputTablesSQLPart(RepoInputTable InputTableOld, RepoInputTable InputTableNew, String szOldDatabase, String szOldCreatorName, String szOldTableName) throws Exception
	{
		int nRc = 0;
		boolean bSimulateMigration = optionIsOn("Simulate");
		boolean bTransactionHandling = !optionIsOn("OneTransaction");
		boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");

		Dashboard.setEnvironment(m_EnvironmentSource);
		ArrayList <RepoInputTableSQLPart> SQLPartitions = RepoInputTableSQLPart.get(InputTableOld.m_szGroupId, InputTableOld.m_szSourceType, InputTableOld.m_szValidFrom, InputTableOld.m_szValidUntil, szOldDatabase, szOldCreatorName, szOldTableName, -1);
		if ((SQLPartitions != null) && (SQLPartitions.size() > 0))
		{
			writeTrace(1, "");
			String szSQLPartitionBefore;
			RepoChangeReturnStruct RCRS = null;

			// Migrate active data partition
			RepoInputTableSQLPart SQLPartition = SQLPartitions.get(0);
			// Only the first partition returned is migrated, and the rest are not copied.
			if (SQLPartition != null)
			{
				szSQLPartitionBefore = createIdentifier(SQLPartition);
				RepoInputTableSQLPart SQLPartitionNew = SQLPartition.clone();
				if (SQLPartitionNew != null)
				{
					SQLPartitionNew.m_szGroupId = InputTableNew.m_szGroupId;
					SQLPartitionNew.m_szValidFrom = InputTableNew.m_szValidFrom;
					SQLPartitionNew.m_szTableTimestamp = InputTableNew.m_szValidFrom;
					String szTemp = "";
					int nPos = InputTableNew.m_szSourceName.indexOf(".");
					// If the new source name has fewer than two dots, the clone keeps the old
					// database, creator or table name.
					if (nPos != -1)
					{
						SQLPartitionNew.m_szDatabaseName = InputTableNew.m_szSourceName.substring(0, nPos);
						szTemp = InputTableNew.m_szSourceName.substring(nPos + 1);
						nPos = szTemp.indexOf(".");
						if (nPos != -1)
						{
							SQLPartitionNew.m_szTCreator = szTemp.substring(0,nPos);
							SQLPartitionNew.m_szTName = szTemp.substring(nPos + 1);
						}
					}
					if (!bSimulateMigration)
					{
						Dashboard.setEnvironment(m_EnvironmentTarget);
						if (bDeleteObjectsFirst)
						{
							RCRS = deleteSQLPartition(SQLPartitionNew, bTransactionHandling);
							if (RCRS != null)
								nRc = RCRS.m_nRc;
						}
						if (nRc == 0)
						{
							// Insert data partition
							RCRS = RepoInputTableSQLPart.change(null, SQLPartitionNew, false, bTransactionHandling);
							if (RCRS != null)
								nRc = RCRS.m_nRc;
						}
						m_nRc = nRc;
					}
					String szSQLPartitionAfter = createIdentifier(SQLPartitionNew);
					if (nRc == 0)
					{
						m_lResult[9][0]++;
						writeTrace(1, "Migrated SQL Partition    %s", szSQLPartitionBefore);
						writeTrace(1, "            ->            %s", szSQLPartitionAfter);
						writeTraceChanged(1, "  Changed Table TS        %s -> %s", SQLPartition.m_szTableTimestamp, SQLPartitionNew.m_szTableTimestamp);
						writeTraceChanged(1, "  Changed Database Name   %s -> %s", SQLPartition.m_szDatabaseName, SQLPartitionNew.m_szDatabaseName);
						writeTraceChanged(1, "  Changed Creator Name    %s -> %s", SQLPartition.m_szTCreator, SQLPartitionNew.m_szTCreator);
						writeTraceChanged(1, "  Changed Table Name      %s -> %s", SQLPartition.m_szTName, SQLPartitionNew.m_szTName);
					}
					else
					{
						m_lResult[9][1]++;
						writeTrace(6, "Error (%d) while migrating SQL Partition %s", nRc, szSQLPartitionBefore);
						writeTrace(6, "                    ->                   %s", szSQLPartitionAfter);
						writeTraceError(6, RCRS);
					}
				}
			}
			SQLPartitions.clear();
		}
		return(nRc);
	}

	/**
	 * Fills FieldRenamedList with every field whose name changed, which the DLI alternate key and
	 * IDMS OD/PD methods use to rewrite references, so this method has to run first for the same
	 * table.
	 */
	private void migrateInputFields(RepoInputTable InputTableOld, RepoInputTable InputTableNew, ArrayList<ObjectRename> FieldRenamedList) throws Exception {
		int nRc = 0;

		boolean		bSimulateMigration	= optionIsOn("Simulate");
		// With OneTransaction set, each change call is told not to handle its own transaction.
		boolean		bTransactionHandling= !optionIsOn("OneTransaction");

		// Read all Input Fields of the old Input Table
		Dashboard.setEnvironment(m_EnvironmentSource);
		// Reads happen while the source environment is active; the loop below switches to the
		// target before each write, so every method selects the source again before reading.
		ArrayList<RepoInputField> InputFields = RepoInputField.get(
												InputTableOld.m_szGroupId,
												InputTableOld.m_szSourceType,
												InputTableOld.m_szSourceName,
												0,
												"",
												InputTableOld.m_szValidFrom,
												InputTableOld.m_szValidUntil);
		if (InputFields == null || InputFields.size() == 0) {
			writeTrace(4, "");
			writeTrace(4, "No InputFields found in repository");
		} else {
			writeTrace(1, "");
			String szInputFieldBefore = "";
			String szInputFieldAfter = "";
			// Example: pattern "^CUST_" with replacement "C_" turns CUST_NO into C_NO; a pattern
			// that leaves the name unchanged falls through to the next one.
			ArrayList<MigratePatternReplace> PatternReplaceList = (ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_InputFields_FieldName");

			// nRc is 0 at the start of every pass, because any non-zero code ends the loop below.
			for (RepoInputField InputField : InputFields) {
				szInputFieldBefore = createIdentifier(InputField);

				// A null clone skips the object without counting it as success or error.
				RepoInputField InputFieldNew = InputField.clone();
				if (InputFieldNew != null) {
					
					// Only group, source name and valid-from are re-keyed; valid-until and all
					// other values stay as cloned from the old record.
					InputFieldNew.m_szGroupId		= InputTableNew.m_szGroupId;
					InputFieldNew.m_szSourceName	= InputTableNew.m_szSourceName;
					InputFieldNew.m_szValidFrom		= InputTableNew.m_szValidFrom;
					if (PatternReplaceList != null) {
						// the first pattern that changes the field name wins
						for (MigratePatternReplace PatternReplace : PatternReplaceList) {
							try {
								String szFieldName = InputFieldNew.m_szFieldName.replaceAll(PatternReplace.m_szPattern, PatternReplace.m_szReplace);
								if (!szFieldName.equals(InputFieldNew.m_szFieldName)) {
									InputFieldNew.m_szFieldName = szFieldName;
									break;
								}
							} catch (Exception e) {
								// A bad pattern or replacement marks the field as failed: the
								// remaining patterns are still tried, but the field is not written
								// and the loop stops below.
								nRc = 40;	// error
								writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
								writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
							}
						}

					}

					RepoChangeReturnStruct RCRS = null; // return code of the change process
					if ( nRc == 0 ) {
						// In simulation nothing is written and nRc stays 0, so objects are counted
						// and traced as migrated and renames are still recorded for the dependent
						// objects.
						if (!bSimulateMigration) {
							Dashboard.setEnvironment(m_EnvironmentTarget);
							RCRS = RepoInputField.change(null, InputFieldNew, false, false, bTransactionHandling);
							// A null result leaves nRc at 0 and counts as success.
							if (RCRS != null)
								nRc = RCRS.m_nRc;
						}
					}
					szInputFieldAfter = createIdentifier(InputFieldNew);
					
					if (nRc == 0) {	// Success
						m_lResult[11][0]++;
						writeTrace(1, "Migrated Input Field    %s", szInputFieldBefore);
						writeTrace(1, "           ->           %s", szInputFieldAfter);
						writeTraceChanged(1, "  Changed Source Name   %s -> %s", InputField.m_szSourceName, InputFieldNew.m_szSourceName);
						writeTraceChanged(1, "  Changed Field Name    %s -> %s", InputField.m_szFieldName, InputFieldNew.m_szFieldName);
						// Only successful fields are recorded; after a failure the later fields
						// are neither written nor listed.
						if (!InputField.m_szFieldName.equals(InputFieldNew.m_szFieldName)) {
							ObjectRename FieldRenamed = new ObjectRename(InputField.m_szFieldName, InputFieldNew.m_szFieldName);
							FieldRenamedList.add(FieldRenamed);
						}
					
					} else {	// Error
						m_lResult[11][1]++;
						writeTrace(6, "Error (%d) while migrating Input Field %s", nRc, szInputFieldBefore);
						writeTrace(6, "                   ->                  %s", szInputFieldAfter);
						writeTraceError(6, RCRS);
						// stop in case of an error
						break;
					}
				}
			}
		}
		m_nRc = nRc;
	}

	/**
	 * Alternate key fields are a comma-separated list; entries may carry a suffix in parentheses.
	 */
	private void migrateInputTablesDLIAKey(RepoInputTable InputTableOld, RepoInputTable InputTableNew, ArrayList<ObjectRename> FieldRenamedList) throws Exception {
		int nRc = 0;

		boolean		bSimulateMigration	= optionIsOn("Simulate");
		boolean		bTransactionHandling= !optionIsOn("OneTransaction");

		// Read all DLI alternate keys of the old Input Table
		Dashboard.setEnvironment(m_EnvironmentSource);
		ArrayList<RepoInputTableDLIAKey> DLIAKeys = RepoInputTableDLIAKey.get(
												InputTableOld.m_szGroupId,
												InputTableOld.m_szSourceName,
												"",
												0,
												InputTableOld.m_szValidFrom,
												InputTableOld.m_szValidUntil);
		if (DLIAKeys == null || DLIAKeys.size() == 0) {
			writeTrace(4, "");
			writeTrace(4, "No InputTablesDILAKey found in repository");
		} else {
			writeTrace(1, "");
			String szDLIAKeyBefore = "";
			String szDLIAKeyAfter = "";
			for (RepoInputTableDLIAKey DLIAKey : DLIAKeys) {
				szDLIAKeyBefore = createIdentifier(DLIAKey);

				RepoInputTableDLIAKey DLIAKeyNew = DLIAKey.clone();
				if (DLIAKeyNew != null) {
					
					DLIAKeyNew.m_szGroupId		= InputTableNew.m_szGroupId;
					DLIAKeyNew.m_szSourceName	= InputTableNew.m_szSourceName;
					DLIAKeyNew.m_szValidFrom		= InputTableNew.m_szValidFrom;
					if (FieldRenamedList != null && FieldRenamedList.size() != 0) {
						// Surrounding commas let the first and last entries match like the middle
						// ones, and matching "name," or "name(" keeps a rename from touching
						// longer names that merely start with the old name.
						String szKeys = "," + DLIAKeyNew.m_szAltKeyFields + ",";
						// Renames are applied one after another to the already changed string, so
						// a new name produced here can be matched again by a later entry. Example:
						// "A,B(3),C" with B renamed to BX gives ",A,BX(3),C,".
						for (ObjectRename renamed : FieldRenamedList) {
							String szFieldOld1 = "," + renamed.m_szObjectNameOld + ",";
							String szFieldOld2 = "," + renamed.m_szObjectNameOld + "(";
							if (szKeys.indexOf(szFieldOld1) != -1)
								szKeys = szKeys.replace(szFieldOld1, "," + renamed.m_szObjectNameNew + ",");
							if (szKeys.indexOf(szFieldOld2) != -1)
								szKeys = szKeys.replace(szFieldOld2, "," + renamed.m_szObjectNameNew + "(");
						}
						// Strips the two commas added above, e.g. ",A,BX(3),C," becomes
						// "A,BX(3),C".
						DLIAKeyNew.m_szAltKeyFields = szKeys.substring(1, szKeys.length() - 1);
					}
					
					RepoChangeReturnStruct RCRS = null; // return code of the change process
					if (!bSimulateMigration) {
						Dashboard.setEnvironment(m_EnvironmentTarget);
						RCRS = RepoInputTableDLIAKey.change(null, DLIAKeyNew, false, bTransactionHandling);
						if (RCRS != null)
							nRc = RCRS.m_nRc;
					}
					szDLIAKeyAfter = createIdentifier(DLIAKeyNew);
					
					if (nRc == 0) {	// Success
						m_lResult[4][0]++;
						writeTrace(1, "Migrated DLI AKey              %s", szDLIAKeyBefore);
						writeTrace(1, "              ->               %s", szDLIAKeyAfter);
						writeTraceChanged(1, "  Changed Source Name          %s -> %s", DLIAKey.m_szSourceName, DLIAKeyNew.m_szSourceName);
						writeTraceChanged(1, "  Changed Alternate Key Fields %s -> %s", DLIAKey.m_szAltKeyFields, DLIAKeyNew.m_szAltKeyFields);
					} else {	// Error
						m_lResult[4][1]++;
						writeTrace(6, "Error (%d) while migrating Input Field %s", nRc, szDLIAKeyBefore);
						writeTrace(6, "                   ->                  %s", szDLIAKeyAfter);
						writeTraceError(6, RCRS);
						// stop in case of an error
						break;
					}
				}
			}
		}
		m_nRc = nRc;
	}

	/**
	 * No field references are rewritten here, so no rename list is taken.
	 */
	private void migrateInputTablesAdaLF(RepoInputTable InputTableOld, RepoInputTable InputTableNew) throws Exception {
		int nRc = 0;

		boolean		bSimulateMigration	= optionIsOn("Simulate");
		boolean		bTransactionHandling= !optionIsOn("OneTransaction");

		Dashboard.setEnvironment(m_EnvironmentSource);
		ArrayList<RepoInputTableAdaLF> AdabasLFs = RepoInputTableAdaLF.get(
												InputTableOld.m_szGroupId,
												InputTableOld.m_szSourceName,
												InputTableOld.m_szValidFrom,
												InputTableOld.m_szValidUntil);
		if (AdabasLFs == null || AdabasLFs.size() == 0) {
			writeTrace(4, "");
			writeTrace(4, "No InputTablesAdaLF found in repository");
		} else {
			writeTrace(1, "");
			String szAdabasLFBefore = "";
			String szAdabasLFAfter = "";
			for (RepoInputTableAdaLF AdabasLF : AdabasLFs) {
				szAdabasLFBefore = createIdentifier(AdabasLF);

				RepoInputTableAdaLF AdabasLFNew = AdabasLF.clone();
				if (AdabasLFNew != null) {
					
					AdabasLFNew.m_szGroupId		= InputTableNew.m_szGroupId;
					AdabasLFNew.m_szSourceName	= InputTableNew.m_szSourceName;
					AdabasLFNew.m_szValidFrom	= InputTableNew.m_szValidFrom;
					
					RepoChangeReturnStruct RCRS = null; // return code of the change process
					if (!bSimulateMigration) {
						Dashboard.setEnvironment(m_EnvironmentTarget);
						RCRS = RepoInputTableAdaLF.change(null, AdabasLFNew, false, bTransactionHandling);
						if (RCRS != null)
							nRc = RCRS.m_nRc;
					}
					szAdabasLFAfter = createIdentifier(AdabasLFNew);
					
					if (nRc == 0) {	// Success
						m_lResult[3][0]++;
						writeTrace(1, "Migrated Adabas LF             %s", szAdabasLFBefore);
						writeTrace(1, "              ->               %s", szAdabasLFAfter);
						writeTraceChanged(1, "  Changed Source Name          %s -> %s", AdabasLF.m_szSourceName, AdabasLFNew.m_szSourceName);
					} else {	// Error
						m_lResult[3][1]++;
						writeTrace(6, "Error (%d) while migrating Adabas LF %s", nRc, szAdabasLFBefore);
						writeTrace(6, "                  ->                 %s", szAdabasLFAfter);
						writeTraceError(6, RCRS);
						// stop in case of an error
						break;
					}
				}
			}
		}
		m_nRc = nRc;
	}

	/**
	 * Field references inside the owner and next key SQL are written as [name] and are rewritten
	 * from the rename list.
	 */
	private void migrateInputTablesIDMSOD(RepoInputTable InputTableOld, RepoInputTable InputTableNew, ArrayList<ObjectRename> FieldRenamedList) throws Exception {
		int nRc = 0;

		boolean		bSimulateMigration	= optionIsOn("Simulate");
		boolean		bTransactionHandling= !optionIsOn("OneTransaction");

		Dashboard.setEnvironment(m_EnvironmentSource);
		ArrayList<RepoInputTableIDMSOD> IDMSODs = RepoInputTableIDMSOD.get(
												InputTableOld.m_szGroupId,
												InputTableOld.m_szSourceName,
												0,
												InputTableOld.m_szValidFrom,
												InputTableOld.m_szValidUntil);
		if (IDMSODs == null || IDMSODs.size() == 0) {
			writeTrace(4, "");
			writeTrace(4, "No InputTablesIDMSOD found in repository");
		} else {
			writeTrace(1, "");
			String szIDMSODBefore = "";
			String szIDMSODAfter = "";
			for (RepoInputTableIDMSOD IDMSOD : IDMSODs) {
				szIDMSODBefore = createIdentifier(IDMSOD);

				RepoInputTableIDMSOD IDMSODNew = IDMSOD.clone();
				if (IDMSODNew != null) {
					
					IDMSODNew.m_szGroupId		= InputTableNew.m_szGroupId;
					IDMSODNew.m_szSourceName	= InputTableNew.m_szSourceName;
					IDMSODNew.m_szValidFrom		= InputTableNew.m_szValidFrom;
					if (FieldRenamedList != null && FieldRenamedList.size() != 0) {
						// Starts from the old record's SQL, which the clone carries too; without
						// renames the clone's SQL stays as is.
						String szOwnerKeySql = IDMSOD.m_szOwnerKeySQL;
						String szNextKeySql = IDMSOD.m_szNextKeySQL;
						for (ObjectRename renamed : FieldRenamedList) {
							// The brackets make only whole references match. Example: "[CUST_NO] =
							// 1" with CUST_NO renamed to C_NO gives "[C_NO] = 1".
							String szFieldOld = "[" + renamed.m_szObjectNameOld + "]";
							if (szOwnerKeySql.indexOf(szFieldOld) != -1)
								szOwnerKeySql = szOwnerKeySql.replace(szFieldOld, "[" + renamed.m_szObjectNameNew + "]");
							if (szNextKeySql.indexOf(szFieldOld) != -1)
								szNextKeySql = szNextKeySql.replace(szFieldOld, "[" + renamed.m_szObjectNameNew + "]");
						}
						IDMSODNew.m_szOwnerKeySQL= szOwnerKeySql;
						IDMSODNew.m_szNextKeySQL= szNextKeySql;
					}
					
					RepoChangeReturnStruct RCRS = null; // return code of the change process
					if (!bSimulateMigration) {
						Dashboard.setEnvironment(m_EnvironmentTarget);
						RCRS = RepoInputTableIDMSOD.change(null, IDMSODNew, false, bTransactionHandling);
						if (RCRS != null)
							nRc = RCRS.m_nRc;
					}
					szIDMSODAfter = createIdentifier(IDMSODNew);
					
					if (nRc == 0) {	// Success
						m_lResult[5][0]++;
						writeTrace(1, "Migrated IDMS OD         %s", szIDMSODBefore);
						writeTrace(1, "           ->            %s", szIDMSODAfter);
						writeTraceChanged(1, "  Changed Source Name    %s -> %s", IDMSOD.m_szSourceName, IDMSODNew.m_szSourceName);
						writeTraceChanged(1, "  Changed Owner Key Sql  %s -> %s", IDMSOD.m_szOwnerKeySQL, IDMSODNew.m_szOwnerKeySQL);
						writeTraceChanged(1, "  Changed Next Key Sql   %s -> %s", IDMSOD.m_szNextKeySQL, IDMSODNew.m_szNextKeySQL);
					} else {	// Error
						m_lResult[5][1]++;
						writeTrace(6, "Error (%d) while migrating IDMS OD %s", nRc, szIDMSODBefore);
						writeTrace(6, "                 ->                %s", szIDMSODAfter);
						writeTraceError(6, RCRS);
						// stop in case of an error
						break;
					}
				}
			}
		}
		m_nRc = nRc;
	}

	/**
	 * Field references inside the update query SQL are written as [name] and are rewritten like
	 * the IDMS OD key SQL.
	 */
	private void migrateInputTablesIDMSPD(RepoInputTable InputTableOld, RepoInputTable InputTableNew, ArrayList<ObjectRename> FieldRenamedList) throws Exception {
		int nRc = 0;

		boolean		bSimulateMigration	= optionIsOn("Simulate");
		boolean		bTransactionHandling= !optionIsOn("OneTransaction");

		Dashboard.setEnvironment(m_EnvironmentSource);
		ArrayList<RepoInputTableIDMSPD> IDMSPDs = RepoInputTableIDMSPD.get(
												InputTableOld.m_szGroupId,
												InputTableOld.m_szSourceName,
												0,
												0,
												InputTableOld.m_szValidFrom,
												InputTableOld.m_szValidUntil);
		if (IDMSPDs == null || IDMSPDs.size() == 0) {
			writeTrace(4, "");
			writeTrace(4, "No InputTablesIDMSPD found in repository");
		} else {
			writeTrace(1, "");
			String szIDMSPDBefore = "";
			String szIDMSPDAfter = "";
			for (RepoInputTableIDMSPD IDMSPD : IDMSPDs) {
				szIDMSPDBefore = createIdentifier(IDMSPD);

				RepoInputTableIDMSPD IDMSPDNew = IDMSPD.clone();
				if (IDMSPDNew != null) {
					
					IDMSPDNew.m_szGroupId		= InputTableNew.m_szGroupId;
					IDMSPDNew.m_szSourceName	= InputTableNew.m_szSourceName;
					IDMSPDNew.m_szValidFrom		= InputTableNew.m_szValidFrom;
					if (FieldRenamedList != null && FieldRenamedList.size() != 0) {
						String szUpdateQuerySql = IDMSPDNew.m_szUpdateQuerySQL;
						for (ObjectRename renamed : FieldRenamedList) {
							String szFieldOld = "[" + renamed.m_szObjectNameOld + "]";
							if (szUpdateQuerySql.indexOf(szFieldOld) != -1)
								szUpdateQuerySql = szUpdateQuerySql.replace(szFieldOld, "[" + renamed.m_szObjectNameNew + "]");
						}
						IDMSPDNew.m_szUpdateQuerySQL= szUpdateQuerySql;
					}
					
					RepoChangeReturnStruct RCRS = null; // return code of the change process
					if (!bSimulateMigration) {
						Dashboard.setEnvironment(m_EnvironmentTarget);
						RCRS = RepoInputTableIDMSPD.change(null, IDMSPDNew, false, bTransactionHandling);
						if (RCRS != null)
							nRc = RCRS.m_nRc;
					}
					szIDMSPDAfter = createIdentifier(IDMSPDNew);
					
					if (nRc == 0) {	// Success
						m_lResult[6][0]++;
						writeTrace(1, "Migrated IDMS PD            %s", szIDMSPDBefore);
						writeTrace(1, "             ->             %s", szIDMSPDAfter);
						writeTraceChanged(1, "  Changed Source Name       %s -> %s", IDMSPD.m_szSourceName, IDMSPDNew.m_szSourceName);
						writeTraceChanged(1, "  Changed Update Query Sql  %s -> %s", IDMSPD.m_szUpdateQuerySQL, IDMSPDNew.m_szUpdateQuerySQL);
					} else {	// Error
						m_lResult[6][1]++;
						writeTrace(6, "Error (%d) while migrating IDMS PD %s", nRc, szIDMSPDBefore);
						writeTrace(6, "                 ->                %s", szIDMSPDAfter);
						writeTraceError(6, RCRS);
						// stop in case of an error
						break;
					}
				}
			}
		}
		m_nRc = nRc;
	}

	/**
	 * No field references are rewritten here, so no rename list is taken.
	 */
	private void migrateInputTablesIDMSS23(RepoInputTable InputTableOld, RepoInputTable InputTableNew) throws Exception {
		int nRc = 0;

		boolean		bSimulateMigration	= optionIsOn("Simulate");
		boolean		bTransactionHandling= !optionIsOn("OneTransaction");

		Dashboard.setEnvironment(m_EnvironmentSource);
		ArrayList<RepoInputTableIDMSS23> IDMSS23s = RepoInputTableIDMSS23.get(
												InputTableOld.m_szGroupId,
												InputTableOld.m_szSourceName,
												InputTableOld.m_szValidFrom,
												InputTableOld.m_szValidUntil,
												"");
		if (IDMSS23s == null || IDMSS23s.size() == 0) {
			writeTrace(4, "");
			writeTrace(4, "No InputTablesIDMSS23 found in repository");
		} else {
			writeTrace(1, "");
			String szIDMSS23Before = "";
			String szIDMSS23After = "";
			for (RepoInputTableIDMSS23 IDMSS23 : IDMSS23s) {
				szIDMSS23Before = createIdentifier(IDMSS23);

				RepoInputTableIDMSS23 IDMSS23New = IDMSS23.clone();
				if (IDMSS23New != null) {
					
					IDMSS23New.m_szGroupId		= InputTableNew.m_szGroupId;
					IDMSS23New.m_szSourceName	= InputTableNew.m_szSourceName;
					IDMSS23New.m_szValidFrom		= InputTableNew.m_szValidFrom;
										
					RepoChangeReturnStruct RCRS = null; // return code of the change process
					if (!bSimulateMigration) {
						Dashboard.setEnvironment(m_EnvironmentTarget);
						RCRS = RepoInputTableIDMSS23.change(null, IDMSS23New, false, bTransactionHandling);
						if (RCRS != null)
							nRc = RCRS.m_nRc;
					}
					szIDMSS23After = createIdentifier(IDMSS23New);
					
					if (nRc == 0) {	// Success
						m_lResult[7][0]++;
						writeTrace(1, "Migrated IDMS S23      %s", szIDMSS23Before);
						writeTrace(1, "           ->          %s", szIDMSS23After);
						writeTraceChanged(1, "  Changed Source Name  %s -> %s", IDMSS23.m_szSourceName, IDMSS23New.m_szSourceName);
					} else {	// Error
						m_lResult[7][1]++;
						writeTrace(6, "Error (%d) while migrating IDMS S23 %s", nRc, szIDMSS23Before);
						writeTrace(6, "                 ->                 %s", szIDMSS23After);
						writeTraceError(6, RCRS);
						// stop in case of an error
						break;
					}
				}
			}
		}
		m_nRc = nRc;
	}

	/**
	 * Copies every input field table of the old input table onto the new input table. Group id,
	 * source name and valid from come from the new table, SubTableOf is rewritten by pattern, and
	 * field references are renamed. Processing stops at the first table that fails.
	 */
	private void migrateInputFieldTables(RepoInputTable InputTableOld, 
	                                     RepoInputTable InputTableNew, 
	                                     ArrayList<ObjectRename> FieldRenamedList) 
                            throws Exception {
	    int nRc = 0;
	    boolean bSimulateMigration = optionIsOn("Simulate");
	    // Without "OneTransaction", each change() call does its own transaction handling.
	    boolean bTransactionHandling = !optionIsOn("OneTransaction");
	    Dashboard.setEnvironment(m_EnvironmentSource);
	    
        ArrayList<RepoInputFieldTable> InputFieldTables 
            = RepoInputFieldTable.get(InputTableOld.m_szGroupId, 
                                      InputTableOld.m_szSourceType, 
                                      InputTableOld.m_szSourceName, 
                                      0, "", 
                                      InputTableOld.m_szValidFrom, 
                                      InputTableOld.m_szValidUntil);
        if (InputFieldTables == null || InputFieldTables.size() == 0) {
            writeTrace (4, "");
            writeTrace (4, "No InputFieldTables found in repository");
        } else {
            writeTrace (1, "");
            
            String szInputFieldTableBefore = "";
            String szInputFieldTableAfter = "";
            
            // The source name patterns of input tables are also applied to SubTableOf, which
            // refers to another input table by name.
            ArrayList<MigratePatternReplace> PatternReplaceList = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_InputTables_SourceName");
            
            for (RepoInputFieldTable InputFieldTable : InputFieldTables) {
                szInputFieldTableBefore = createIdentifier(InputFieldTable);
                
                RepoInputFieldTable InputFieldTableNew = InputFieldTable.clone();
                if (InputFieldTableNew != null) {
                    // Use the group id, source name, and valid from from the "new" input table
                    InputFieldTableNew.m_szGroupId       = InputTableNew.m_szGroupId;
                    InputFieldTableNew.m_szSourceName    = InputTableNew.m_szSourceName;
                    InputFieldTableNew.m_szValidFrom     = InputTableNew.m_szValidFrom;
                    
                    // Only the first pattern that applies is used. Later patterns never see its
                    // result.
                    if (PatternReplaceList != null) {
                        for (MigratePatternReplace PatternReplace : PatternReplaceList) {
                            try {
                                boolean[] bRegExDidHit = new boolean[1];
                                String szSubTableOf = replaceRegEx( InputFieldTableNew.m_szSubTableOf, 
                                                                    PatternReplace.m_szPattern, PatternReplace.m_szReplace,
                                                                    bRegExDidHit );
                                // A pattern applies if it matched or changed the value, and only
                                // if the result is non-empty. A match that produces an empty
                                // string is ignored and the next pattern is tried.
                                if ((bRegExDidHit[0] || !szSubTableOf.equals(InputFieldTableNew.m_szSubTableOf)) 
                                && szSubTableOf.length() > 0) {
                                    InputFieldTableNew.m_szSubTableOf = szSubTableOf;
                                    break;
                                }
                            } catch (Exception e) {
                                // Remaining patterns are still tried, but this table is then
                                // counted as an error and the loop stops.
                                nRc = 40;
                                writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
                                writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
                            }
                        }
                    }
                    
                    RepoChangeReturnStruct RCRS = null;
                    
                    if (nRc == 0) {
                        // If the input fields were renamed, change the act occurs field, the tab index field and the unique key field names 
                        if (FieldRenamedList != null && FieldRenamedList.size() != 0) {
                            String szActOccursField = InputFieldTableNew.m_szActOccursField;
                            String szTabIndexField  = InputFieldTableNew.m_szTabIndexField;
                            // Commas are added at both ends so that only whole names in the
                            // comma-separated key match. Example: "A,AB" becomes ",A,AB,".
                            // Renaming A to X gives ",X,AB,", and AB is left alone.
                            String szUniqueKey      = new StringBuilder(",").append(InputFieldTableNew.m_szUniqueKey).append(",").toString();
                            
                            // Renames are applied in list order to the already renamed value. With
                            // A->B followed by B->C, a field A ends up as C.
                            for (ObjectRename renamed : FieldRenamedList) {
                                if (szActOccursField.equals(renamed.m_szObjectNameOld)) {
                                    szActOccursField = renamed.m_szObjectNameNew;
                                }
                                // The tab index field is the field name plus "_TAB_IND". Example:
                                // "CNT_TAB_IND" with CNT renamed to NUM becomes "NUM_TAB_IND".
                                if (szTabIndexField.equals(new StringBuilder(String.valueOf(renamed.m_szObjectNameOld)).append("_TAB_IND").toString())) {
                                    szTabIndexField = new StringBuilder(String.valueOf(renamed.m_szObjectNameNew)).append("_TAB_IND").toString();
                                }
                                String szFieldOld = new StringBuilder(",").append(renamed.m_szObjectNameOld).append(",").toString();
                                if (szUniqueKey.indexOf(szFieldOld) != -1) {
                                    szUniqueKey = szUniqueKey.replace(szFieldOld, new StringBuilder(",").append(renamed.m_szObjectNameNew).append(",").toString());
                                }
                            }
                            
                            InputFieldTableNew.m_szActOccursField = szActOccursField;
                            InputFieldTableNew.m_szTabIndexField  = szTabIndexField;
                            // Removes the commas added above.
                            InputFieldTableNew.m_szUniqueKey      = szUniqueKey.substring(1, szUniqueKey.length() - 1);
                        }
                        
                        // In simulation nothing is written, but the table is still counted and
                        // traced as migrated.
                        if (!bSimulateMigration) {
                            Dashboard.setEnvironment(m_EnvironmentTarget);
                            // Passes no old object, only the new one. The delete method below
                            // passes the old object with no new one.
                            RCRS = RepoInputFieldTable.change(null, InputFieldTableNew, false, bTransactionHandling);
                            if (RCRS != null)  nRc = RCRS.m_nRc;
                        }
                    }
                    
                    szInputFieldTableAfter = createIdentifier(InputFieldTableNew);
                    
                    // Row 2 of m_lResult counts input field tables.
                    if (nRc == 0) {
                        m_lResult[2][0] += 1;
                        
                        writeTrace (1, "Migrated Input Field Table  %s", szInputFieldTableBefore);
                        writeTrace (1, "             ->             %s", szInputFieldTableAfter);
                        
                        writeTraceChanged (1, "  Changed Source Name       %s -> %s", InputFieldTable.m_szSourceName, InputFieldTableNew.m_szSourceName);
                        writeTraceChanged (1, "  Changed Act Occurs Field  %s -> %s", InputFieldTable.m_szActOccursField, InputFieldTableNew.m_szActOccursField);
                        writeTraceChanged (1, "  Changed Unique Key        %s -> %s", InputFieldTable.m_szUniqueKey, InputFieldTableNew.m_szUniqueKey);
                        writeTraceChanged (1, "  Changed Tab Index Field   %s -> %s", InputFieldTable.m_szTabIndexField, InputFieldTableNew.m_szTabIndexField);
                        writeTraceChanged (1, "  Changed SubTableOf        %s -> %s", InputFieldTable.m_szSubTableOf, InputFieldTableNew.m_szSubTableOf);
                    } else {
                        m_lResult[2][1] += 1;
                        writeTrace (6, "Error (%d) while migrating Input Field Table %s", nRc, szInputFieldTableBefore);
                        writeTrace (6, "                      ->                     %s", szInputFieldTableAfter);
                        // RCRS is still null here when the error came from a regular expression
                        // rather than from change().
                        writeTraceError (6, RCRS);
                        
                        // The first failure ends the loop, so the remaining input field tables are
                        // not migrated.
                        break;
                    }
                }
            }
        }
        
        m_nRc = nRc;
	} // migrateInputFieldTables(RepoInputTable InputTableOld, RepoInputTable InputTableNew, ArrayList<ObjectRename> FieldRenamedList)

    /**
     * Copies the replication linkages of the old input table onto the new input table. Output
     * tables are first filtered by the restriction patterns, then the input field, output target,
     * output table and output field names are renamed. Processing stops at the first linkage that
     * fails.
     */
    private void migrateReplicationLinkages(RepoInputTable InputTableOld, 
                                            RepoInputTable InputTableNew, 
                                            ArrayList<ObjectRename> FieldRenamedList) 
                                    throws Exception {
        int nRc = 0;
        boolean bSimulateMigration = optionIsOn("Simulate");
        boolean bTransactionHandling = !optionIsOn("OneTransaction");
        Dashboard.setEnvironment(m_EnvironmentSource);
        
        // Linkages are selected by valid from only. Valid until is left empty here.
        ArrayList<RepoReplicationLinkage> ReplicationLinkages 
            = RepoReplicationLinkage.get(InputTableOld.m_szGroupId, 
                                         InputTableOld.m_szSourceType, 
                                         InputTableOld.m_szSourceName, 
                                         "", "", "", "", 
                                         InputTableOld.m_szValidFrom, 
                                         "");
        if (ReplicationLinkages == null || ReplicationLinkages.size() == 0) {
            writeTrace (4, "");
            writeTrace (4, "No ReplicationLinkages found in repository");
        } else {
            writeTrace (1, "");
            
            String szReplLinkBefore = "";
            String szReplLinkAfter = "";
            
            ArrayList<RepoOutputTable> LinkedOutputTableList = (ArrayList<RepoOutputTable>)m_MigrateProps.get("Migrate_Input_LinkedOutputTableList");
            
            ArrayList<MigratePatternReplace> PatternReplaceListOutputTargetNames = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_OutputTargets_OutputTargetName");
            ArrayList<MigratePatternReplace> PatternReplaceListOutputTables = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_OutputTables_OutputTables");
            ArrayList<MigratePatternReplace> PatternReplaceListOutputFields = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_OutputFields_OutputFieldName");
            
            ArrayList<MigratePatternReplace> PatternReplaceListRestricted = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_OutputTables_OutputTablesRestricted");
            
            for (RepoReplicationLinkage ReplicationLinkage : ReplicationLinkages) {
                szReplLinkBefore = createIdentifier(ReplicationLinkage);

                boolean bExcludeOutputTable = false;
                // When restriction patterns exist, a linkage is kept only if "target.table" is
                // selected by one of them. With no patterns, every linkage is kept.
                if (PatternReplaceListRestricted != null && PatternReplaceListRestricted.size() > 0) {
                    boolean bOutputTableWanted = false;
                    for (MigratePatternReplace PatternReplace : PatternReplaceListRestricted) {
                        try {
                            boolean[] bRegExDidHit = new boolean[1];
                            String szOutputTableOld = new StringBuilder(String.valueOf(ReplicationLinkage.m_szOutputTargetName)).append(".").append(ReplicationLinkage.m_szOutputTableName).toString();
                            String szOutputTableNew = replaceRegEx( szOutputTableOld, 
                                                                    PatternReplace.m_szPattern, PatternReplace.m_szReplace,
                                                                    bRegExDidHit );
                            // Selecting requires both a match and an unchanged result. A pattern
                            // that matches and rewrites the name does not select the table.
                            if (bRegExDidHit[0] && szOutputTableOld.equals(szOutputTableNew) ) {
                                bOutputTableWanted = true;
                                break;
                            }
                        } catch (Exception e) {
                            // Only the field is set, not nRc, so migration goes on and the linkage
                            // stays excluded unless another pattern selects it. The field is
                            // reassigned from nRc when the method ends.
                            m_nRc = 40;
                            writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
                            writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
                        }
                    }
                    if (!bOutputTableWanted)  bExcludeOutputTable = true;
                }
                if (bExcludeOutputTable)  continue;

                // The output table is recorded before simulation and error checks, so it is listed
                // even when the linkage is not written or fails.
                addToOutputTableList(ReplicationLinkage, LinkedOutputTableList);
                
                RepoReplicationLinkage ReplicationLinkageNew = ReplicationLinkage.clone();
                if (ReplicationLinkageNew != null) {
                    // Use the group id, source name, and valid from from the "new" input table
                    ReplicationLinkageNew.m_szGroupId         = InputTableNew.m_szGroupId;
                    ReplicationLinkageNew.m_szInputSourceName = InputTableNew.m_szSourceName;
                    // A configured valid from of the existing input table takes precedence
                    ReplicationLinkageNew.m_szInputValidFrom = InputTableNew.m_szValidFrom;
                    // A non-empty configured value overrides the valid from taken from the new
                    // input table.
                    String szValidFrom = (String)m_MigrateProps.get("Db2MvsExistingInputTableValidFrom");
                    if (szValidFrom != null && !szValidFrom.isEmpty())  ReplicationLinkageNew.m_szInputValidFrom = szValidFrom;
                    
                    // If the input fields were renamed, change the field name
                    if (FieldRenamedList != null && FieldRenamedList.size() != 0) {
                        String szInputFieldName = ReplicationLinkageNew.m_szInputFieldName;
                        String szSuffix = "";
                        // Tab index references have the form "*TABIND=<field>_TAB_IND*". Only
                        // <field> is renamed. Example: "*TABIND=CNT_TAB_IND*" gives CNT, 8 being
                        // the length of "*TABIND=". With CNT renamed to NUM it becomes
                        // "*TABIND=NUM_TAB_IND*". If "_TAB_IND*" is missing, nEnd is -1 and
                        // substring throws StringIndexOutOfBoundsException out of this method.
                        if (szInputFieldName.indexOf("*TABIND=") == 0) {
                            int nEnd = szInputFieldName.indexOf("_TAB_IND*");
                            szSuffix = szInputFieldName.substring(nEnd);
                            szInputFieldName = szInputFieldName.substring(8, nEnd);
                        }
                        for (ObjectRename renamed : FieldRenamedList) {
                            if (szInputFieldName.equals(renamed.m_szObjectNameOld)) {
                                szInputFieldName = renamed.m_szObjectNameNew;
                            }
                        }
                        if (szSuffix.length() > 0)  szInputFieldName = new StringBuilder("*TABIND=").append(szInputFieldName).append(szSuffix).toString();
                        
                        ReplicationLinkageNew.m_szInputFieldName = szInputFieldName;
                    }
                    
                    // If an output target was renamed, use the new name for the new repository entry
                    if (nRc == 0 && PatternReplaceListOutputTargetNames != null) {
                        for (MigratePatternReplace PatternReplace : PatternReplaceListOutputTargetNames) {
                            try {
                                // Patterns with an empty replacement are skipped, so they can
                                // never blank out the target name. The first pattern that changes
                                // the name wins.
                                if (!PatternReplace.m_szReplace.isEmpty()) {
                                    String szOutputTargetName = ReplicationLinkageNew.m_szOutputTargetName.replaceAll(PatternReplace.m_szPattern, PatternReplace.m_szReplace);
                                    if (!szOutputTargetName.equals(ReplicationLinkageNew.m_szOutputTargetName)) {
                                        ReplicationLinkageNew.m_szOutputTargetName = szOutputTargetName;
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                nRc = 40;
                                writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
                                writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
                            }
                        }
                    }
                    // If an output table was renamed, use the new name for the new repository entry
                    if (nRc == 0 && PatternReplaceListOutputTables != null) {
                        for (MigratePatternReplace PatternReplace : PatternReplaceListOutputTables) {
                            try {
                                String szOutputTableName = ReplicationLinkageNew.m_szOutputTableName.replaceAll(PatternReplace.m_szPattern, PatternReplace.m_szReplace);
                                if (!szOutputTableName.equals(ReplicationLinkageNew.m_szOutputTableName)) {
                                    // A pattern that would produce an empty name still ends the
                                    // search, and the name stays as it was.
                                    if (!szOutputTableName.isEmpty()) {
                                        ReplicationLinkageNew.m_szOutputTableName = szOutputTableName;
                                    }
                                    break;
                                }
                            } catch (Exception e) {
                                nRc = 40;
                                writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
                                writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
                            }
                        }
                    }
                    // If an output field was renamed, use the new name for the new repository entry
                    if (nRc == 0 && PatternReplaceListOutputFields != null) {
                        for (MigratePatternReplace PatternReplace : PatternReplaceListOutputFields) {
                            try {
                                String szOutputFieldName = ReplicationLinkageNew.m_szOutputFieldName.replaceAll(PatternReplace.m_szPattern, PatternReplace.m_szReplace);
                                if (!szOutputFieldName.equals(ReplicationLinkageNew.m_szOutputFieldName)) {
                                    if (!szOutputFieldName.isEmpty()) {
                                        ReplicationLinkageNew.m_szOutputFieldName = szOutputFieldName;
                                    }
                                    break;
                                }
                            } catch (Exception e) {
                                nRc = 40;
                                writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
                                writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
                            }
                        }
                    }
                    
                    RepoChangeReturnStruct RCRS = null;
                    
                    // A regex failure in any rename stage skips the later stages and the write,
                    // and is counted below as an error.
                    if (nRc == 0 && !bSimulateMigration) {
                        Dashboard.setEnvironment(m_EnvironmentTarget);
                        RCRS = RepoReplicationLinkage.change(null, ReplicationLinkageNew, false, bTransactionHandling);
                        if (RCRS != null)  nRc = RCRS.m_nRc;
                    }
                    
                    szReplLinkAfter = createIdentifier(ReplicationLinkageNew);
                    
                    if (nRc == 0) {
                        // Row 17 of m_lResult counts replication linkages.
                        m_lResult[17][0] += 1;
                        
                        writeTrace (1, "Migrated Replication Linkage  %s", szReplLinkBefore);
                        writeTrace (1, "              ->              %s", szReplLinkAfter);
                        
                        writeTraceChanged (1, "  Changed  Input Source Name  %s -> %s", ReplicationLinkage.m_szInputSourceName, ReplicationLinkageNew.m_szInputSourceName);
                        writeTraceChanged (1, "  Changed  Input  Field Name  %s -> %s", ReplicationLinkage.m_szInputFieldName, ReplicationLinkageNew.m_szInputFieldName);
                        writeTraceChanged (1, "  Changed Output Target Name  %s -> %s", ReplicationLinkage.m_szOutputTargetName, ReplicationLinkageNew.m_szOutputTargetName);
                        writeTraceChanged (1, "  Changed Output  Table Name  %s -> %s", ReplicationLinkage.m_szOutputTableName, ReplicationLinkageNew.m_szOutputTableName);
                        writeTraceChanged (1, "  Changed Output  Field Name  %s -> %s", ReplicationLinkage.m_szOutputFieldName, ReplicationLinkageNew.m_szOutputFieldName);
                    } else {
                        m_lResult[17][1] += 1;
                        writeTrace (6, "Error (%d) while migrating Replication Linkage %s", nRc, szReplLinkBefore);
                        writeTrace (6, "                       ->                      %s", szReplLinkAfter);
                        writeTraceError (6, RCRS);
                        // The first failure ends the loop over linkages.
                        break;
                    }
                }
            }
        }
        
        m_nRc = nRc;
    } // migrateReplicationLinkages(RepoInputTable InputTableOld, RepoInputTable InputTableNew, ArrayList<ObjectRename> FieldRenamedList) 

    /**
     * For every output table linked to the old input table that passes the restriction patterns,
     * deletes the replication linkages and rules that point from that output table back to the new
     * input table.
     */
    private void deleteReplicationObjectsFromOutputSide(RepoInputTable InputTableOld, RepoInputTable InputTableNew) {
        int nRc = 0;
        boolean bSimulateMigration = optionIsOn("Simulate");
        boolean bTransactionHandling = !optionIsOn("OneTransaction");
        
        // Output target and output table of each linked output table are matched against these patterns
        // to restrict which output tables are handled
        ArrayList<MigratePatternReplace> PatternReplaceListRestricted = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_OutputTables_OutputTablesRestricted");
        
        Dashboard.setEnvironment(m_EnvironmentSource);
        ArrayList<RepoOutputTable> LinkedOutputTables 
          = RepoOutputTable.getLinked(InputTableOld);
        for (RepoOutputTable OutputTable : LinkedOutputTables) {
        
            boolean bExcludeOutputTable = false;
            if (PatternReplaceListRestricted != null && PatternReplaceListRestricted.size() > 0) {
                boolean bOutputTableWanted = false;
                
                for (MigratePatternReplace PatternReplace : PatternReplaceListRestricted) {
                    try {
                        boolean[] bRegExDidHit = new boolean[1];
                        String szOutputTableOld = new StringBuilder(String.valueOf(OutputTable.m_szOutputTargetName)).append(".").append(OutputTable.m_szOutputTable).toString();
                        String szOutputTableNew = replaceRegEx( szOutputTableOld, 
                                                                PatternReplace.m_szPattern, PatternReplace.m_szReplace,
                                                                bRegExDidHit );
                        if (bRegExDidHit[0] && szOutputTableOld.equals(szOutputTableNew) ) {
                            bOutputTableWanted = true;
                            break;
                        }
                    } catch (Exception e) {
                        m_nRc = 40;
                        writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
                        writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
                    }
                }
                
                if (!bOutputTableWanted)  bExcludeOutputTable = true;
            }
            if (bExcludeOutputTable)  continue;
            
            ArrayList<RepoReplicationLinkage> ReplicationLinkages
              = RepoReplicationLinkage.get(InputTableNew.m_szGroupId, "", "", OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, "", "", "", OutputTable.m_szValidFrom);
            if (ReplicationLinkages != null && ReplicationLinkages.size() != 0) {
                String szReplLinkBefore = ""; 
                for (RepoReplicationLinkage ReplicationLinkage : ReplicationLinkages) {
                    // Only entries whose input source type, name and valid from equal the new
                    // input table are deleted.
                    if (ReplicationLinkage.m_szInputSourceType.equals(InputTableNew.m_szSourceType) && 
                        ReplicationLinkage.m_szInputSourceName.equals(InputTableNew.m_szSourceName) && 
                        ReplicationLinkage.m_szInputValidFrom.equals(InputTableNew.m_szValidFrom)) {
                        
                        szReplLinkBefore = createIdentifier(ReplicationLinkage);
                        
                        if (!bSimulateMigration) {
                            RepoChangeReturnStruct RCRS = null;
                            Dashboard.setEnvironment(m_EnvironmentTarget);
                            ReplicationLinkage.m_szGroupId = InputTableNew.m_szGroupId;
                            // Passing the old object with no new object deletes it, as the trace
                            // below reports.
                            RCRS = RepoReplicationLinkage.change(ReplicationLinkage, null, false, bTransactionHandling);
                            if (RCRS != null)  nRc = RCRS.m_nRc;
                            if (nRc == 0) {
                                writeTrace (4, "Replication linkage deleted from output side: %s", szReplLinkBefore);
                            } else {
                                // Ends only the linkage loop. Rules of this output table and later
                                // output tables are still processed.
                                break;
                            }
                        }
                    }
                } // for
            } 
            
            ArrayList<RepoReplicationRule> ReplicationRules
              = RepoReplicationRule.get(InputTableNew.m_szGroupId, "", "", OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, "", OutputTable.m_szValidFrom);
            if (ReplicationRules != null && ReplicationRules.size() != 0) {
                String szReplRuleBefore = ""; 
                for (RepoReplicationRule ReplicationRule : ReplicationRules) {
                    if (ReplicationRule.m_szInputSourceType.equals(InputTableNew.m_szSourceType) && 
                        ReplicationRule.m_szInputSourceName.equals(InputTableNew.m_szSourceName) && 
                        ReplicationRule.m_szInputValidFrom.equals(InputTableNew.m_szValidFrom)) {
                        
                        szReplRuleBefore = createIdentifier(ReplicationRule);
                        
                        if (!bSimulateMigration) {
                            RepoChangeReturnStruct RCRS = null;
                            Dashboard.setEnvironment(m_EnvironmentTarget);
                            ReplicationRule.m_szGroupId = InputTableNew.m_szGroupId;
                            RCRS = RepoReplicationRule.change(ReplicationRule, null, false, bTransactionHandling);
                            // nRc is overwritten by every delete, so a later success resets it to
                            // 0.
                            if (RCRS != null)  nRc = RCRS.m_nRc;
                            if (nRc == 0) {
                                writeTrace (4, "Replication rule deleted from output side: %s", szReplRuleBefore);
                            } else {
                                break;
                            }
                        }
                    }
                } // for
            } 
        }

        // Unlike the other methods, this one has no counters. In simulation it only builds the
        // identifiers and writes no trace.
        m_nRc = nRc;
    } // deleteReplicationObjectsFromOutputSide(RepoInputTable InputTableOld, RepoInputTable InputTableNew) 

	private void migrateReplicationRules(
			  RepoInputTable InputTableOld,
			  RepoInputTable InputTableNew,
			  ArrayList<ObjectRename> FieldRenamedList
			) throws Exception  
	{
		int nRc                                           = 0;
		boolean bSimulateMigration                        = optionIsOn("Simulate");
		// Each change runs in its own transaction unless the OneTransaction option is on.
		boolean bTransactionHandling                      = !(optionIsOn("OneTransaction"));
		// read old Replication Rules
		Dashboard.setEnvironment(m_EnvironmentSource); 
		ArrayList<RepoReplicationRule> ReplicationRules   
			= RepoReplicationRule.get(
					InputTableOld.m_szGroupId,
					InputTableOld.m_szSourceType,
					InputTableOld.m_szSourceName,
					"",
					"",
					InputTableOld.m_szValidFrom,
					"" 
			);
		ArrayList<MigratePatternReplace> PatternReplaceListRestricted  
			= (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_OutputTables_OutputTablesRestricted");	
		if (ReplicationRules != null && ReplicationRules.size() != 0) {
			writeTrace(1,"");
			String szReplRuleBefore                       = "";
			String szReplRuleAfter                        = "";
			ArrayList<MigratePatternReplace> PatternReplaceListOutputTables  
				= (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_OutputTables_OutputTables");
			ArrayList<MigratePatternReplace> PatternReplaceListOutputTargetNames  
				= (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_OutputTargets_OutputTargetName");
	  	for (RepoReplicationRule ReplicationRule : ReplicationRules) {
		  	boolean bExcludeOutputTable                 = false;
		  	if (PatternReplaceListRestricted != null && PatternReplaceListRestricted.size() > 0) {
		  		boolean bOutputTableWanted                    = false;
		  		for (MigratePatternReplace PatternReplace : PatternReplaceListRestricted) {
		  			try {
		  				boolean[] bRegExDidHit                      = new boolean[1];
					  	String szOutputTableOld                     = 
					  			ReplicationRule.m_szOutputTargetName
					  	  + "." 
					  		+	ReplicationRule.m_szOutputTableName;
				  		String szOutputTableNew                   
				  		  = replaceRegEx(szOutputTableOld, PatternReplace.m_szPattern, PatternReplace.m_szReplace, bRegExDidHit);
					  	// A table counts as wanted only if a restricted pattern matches and the
					  	// replacement leaves "target.table" unchanged. A match that would rename
					  	// it does not qualify, and the first qualifying pattern ends the search.
					  	if (   bRegExDidHit[0]
					  	    && (szOutputTableOld.equals(szOutputTableNew))
					  	   ) 
					  	{
					  		bOutputTableWanted              = true;
					  		break;
					  	}
				  	} catch (Exception e) {
		  		  	m_nRc         = 40;
		  		  	writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
		  		  	writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
		  			}
		  		} // end all wanted patterns
	  		  if (!(bOutputTableWanted)) {
	  			  bExcludeOutputTable           = true;
	  		  }
		  	} // end if there is a restricted list

		  	if (bExcludeOutputTable) 
		  		continue; // next replication rule
		  	szReplRuleBefore                       = createIdentifier(ReplicationRule);
		  	// The copy is changed, so the source rule stays intact for the before/after trace
		  	// lines.
		  	RepoReplicationRule ReplicationRuleNew = ReplicationRule.clone();
		  	if (ReplicationRuleNew != null) {
		  		// Replace identifiers with those from target input table
		  		ReplicationRuleNew.m_szGroupId       = InputTableNew.m_szGroupId;
		  		ReplicationRuleNew.m_szInputSourceName = InputTableNew.m_szSourceName;
		  		// take input table valid from date as valid from date for replication rule
		  		ReplicationRuleNew.m_szInputValidFrom = InputTableNew.m_szValidFrom;
		  		// Now replace output table according to configuration
		  	  if (PatternReplaceListOutputTables != null) {
		  	  	// Only the first pattern that actually changes the table name is applied, so the
		  	  	// order of the configured list decides the result.
		  	  	for (MigratePatternReplace PatternReplace : PatternReplaceListOutputTables) {
		  	  	  try {
	  	  	  		String szOutputTableName 
		  	  	  	  = ReplicationRuleNew.m_szOutputTableName.replaceAll(
			  	  	  		PatternReplace.m_szPattern, 
			  	  	  		PatternReplace.m_szReplace
			  	  	  	) ;
		  	  	  	if (!(szOutputTableName.equals(ReplicationRuleNew.m_szOutputTableName))) {
		  	  	  		ReplicationRuleNew.m_szOutputTableName = szOutputTableName;
		  	  	  		break;
		  	  	  	}
		  	  	  } catch (Exception e) {
		  	  	  	nRc                     = 40;
			  		  	writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
			  		  	writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
		  	  	  }
		  	  	}
		  	  	
		  	  } // end if OutputTable regular expressions configured
		  	  
		  	  // Output target names are rewritten only if the table-name step raised no exception.
		  	  // Once nRc is 40, nothing is written and the rule is counted as failed.
		  	  if (nRc == 0) {
			  		// Now replace Output Target Name according to configuration
			  	  if (PatternReplaceListOutputTargetNames != null) {
			  	  	for (MigratePatternReplace PatternReplace : PatternReplaceListOutputTargetNames) {
			  	  	  try {
			  	  	  	// Patterns with an empty replacement are skipped here, so this step can
			  	  	  	// never remove a target name by replacing it with nothing.
			  	  	  	if (!(PatternReplace.m_szReplace.isEmpty())) {
				  	  	  	String szOutputTargetName 
			  	  	  	  = ReplicationRuleNew.m_szOutputTargetName.replaceAll(
				  	  	  		PatternReplace.m_szPattern, 
				  	  	  		PatternReplace.m_szReplace
				  	  	  	) ;
			  	  	  	if (!(szOutputTargetName.equals(ReplicationRuleNew.m_szOutputTargetName))) {
			  	  	  		ReplicationRuleNew.m_szOutputTargetName = szOutputTargetName;
			  	  	  		break;
			  	  	  	}
				  	  	} // end if replacement string not empty
			  	  	  } catch (Exception e) {
			  	  	  	nRc                     = 40;
				  		  	writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
				  		  	writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
			  	  	  }
			  	  	}
			  	  	
			  	  } // end if OutputTarget name regular expressions configured
		  	  }
			  	RepoChangeReturnStruct RCRS           = null;
			  	// In simulate mode nothing is written to the target, yet the rule is still counted
			  	// and traced as migrated.
			  	if (nRc == 0 && !(bSimulateMigration)) {
		  			Dashboard.setEnvironment(m_EnvironmentTarget);
		  			RCRS 															= RepoReplicationRule.change(null, ReplicationRuleNew, false, bTransactionHandling);
		  			// A null return struct leaves nRc at 0 and counts as success.
		  			if (RCRS != null)
		  				nRc                               = RCRS.m_nRc;
			  	}
		  		szReplRuleAfter = createIdentifier(ReplicationRuleNew);
		  		if (nRc == 0) {
		  			m_lResult[16][0]++;
		  			writeTrace(1, "Migrated Replication Rule     %s", szReplRuleBefore);
		  			writeTrace(1, "              ->              %s", szReplRuleAfter);
		  			// Write out changed values
		  			writeTraceChanged(1, "  Changed  Input Source Name  %s -> %s", ReplicationRule.m_szInputSourceName, ReplicationRuleNew.m_szInputSourceName);
		  			writeTraceChanged(1, "  Changed Output Target Name  %s -> %s", ReplicationRule.m_szOutputTargetName, ReplicationRuleNew.m_szOutputTargetName);
		  			writeTraceChanged(1, "  Changed Output  Table Name  %s -> %s", ReplicationRule.m_szOutputTableName, ReplicationRuleNew.m_szOutputTableName);
		  		} else { // nRc!= 0
		  			m_lResult[16][1]++;
		  		  writeTrace(6, "Error (%d) while migrating Replication Rule %s", nRc, szReplRuleBefore);
		  		  writeTrace(6, "                     ->                     %s", szReplRuleAfter);
		  		  writeTraceError(6,RCRS);
		  		  
		  			// The first failing rule stops the loop, so the remaining replication rules of
		  			// this input table are not migrated.
		  			break;
		  		}
		  	}
			}
		} else {
			writeTrace(4, "");
			writeTrace(4, "No ReplicationRules found in repository");
		} 
		// The result of this method is handed back to the caller through m_nRc.
		m_nRc                                 = nRc;
	} // end method migrateReplicationRules

	private void migrateExitCoding(ArrayList<String> UsedGroupsList) throws Exception 	{
		int nRc                                           = 0;
		boolean bSimulateMigration                        = optionIsOn("Simulate");
		boolean bTransactionHandling                      = !(optionIsOn("OneTransaction"));
		boolean bDeleteObjectsFirst                       = optionIsOn("DeleteObjectsFirst");
		boolean bExcludeExistingExits                     = optionIsOn("ExcludeExistingExits");
		// if groupTarget is set we will group all exit codings into that group
		String szGroupIdTarget                            = m_MigrateProps.getProperty("GroupTarget", "");
	  String szExitCodingBefore                         = "";
	  String szExitCodingAfter                          = "";
		for (String szGroupId : UsedGroupsList) {
			Dashboard.setEnvironment(m_EnvironmentSource);
	  	// First read all ExitCodings in the group
	    ArrayList<RepoExitCoding> ExitCodings 
	    	= RepoExitCoding.get(
	    		szGroupId,
	    		"", // code name
	    		"", // valid from
	    		""  // valid until
	    );
	    if (ExitCodings != null && ExitCodings.size() > 0) {
	  	  for (RepoExitCoding ExitCoding : ExitCodings) {
	  	  	szExitCodingBefore                     = createIdentifier(ExitCoding);
	  	  	// The previous exit coding may have switched to the target environment, so the source
	  	  	// has to be set again before reading.
	  	  	Dashboard.setEnvironment(m_EnvironmentSource);
	  	  	// Now read old Exit Coding
			    ArrayList<RepoExitCoding> ExitCodingsWithCode 
			    	= RepoExitCoding.get(
			    		ExitCoding.m_szGroupId,
			    		ExitCoding.m_szCodeName,
			    		"", // valid from
			    		""  // valid until
			    	);
			    // Only the first entry returned for this group and code name is migrated.
			    if (ExitCodingsWithCode != null && ExitCodingsWithCode.size() > 0) {
			      RepoExitCoding ExitCodingWithCode 
			      	= ExitCodingsWithCode.get(0);
			      if (szGroupIdTarget.length() > 0) {
			      	// The group is replaced before the existence check and the after-identifier,
			      	// so both refer to the group the coding will land in.
			      	ExitCodingWithCode.m_szGroupId    = szGroupIdTarget;
			      }
			      szExitCodingAfter                    = createIdentifier(ExitCodingWithCode);
			    	boolean bExclude                  = false;
           	// The lookup uses group, code name and both validity dates. Only a match on all of
           	// them excludes the coding.
           	if (bExcludeExistingExits) {
           	  Dashboard.setEnvironment(m_EnvironmentTarget);
			  		  // Check if same exit coding already exists in target environment
        	    ArrayList<RepoExitCoding> ExistingExitCoding = RepoExitCoding.get(
      	  		ExitCodingWithCode.m_szGroupId,
      	  		ExitCodingWithCode.m_szCodeName,
      	  		ExitCodingWithCode.m_szValidFrom,
      	  		ExitCodingWithCode.m_szValidUntil);        	  
        	  if (ExistingExitCoding != null && ExistingExitCoding.size() != 0)  
        	  	bExclude                                = true;   
				    }        		
			      if (!(bExclude)) {
				      RepoChangeReturnStruct RCRS           = null;
				      if (nRc == 0) {
				  		  if (!(bSimulateMigration)) {
				  		  	Dashboard.setEnvironment(m_EnvironmentTarget);
				  		  	if (bDeleteObjectsFirst) {
				  		  		// With the object as first argument and null as second, this call
				  		  		// is used for the delete-first step. The insert below runs only if
				  		  		// it returned 0.
				  		  		RCRS = RepoExitCoding.change(ExitCodingWithCode, null, false, bTransactionHandling);
				  		  		if (RCRS != null)
				  		  			nRc                               = RCRS.m_nRc;
				  		  	}
				  		  	if (nRc == 0) {
					  		  	RCRS = RepoExitCoding.change(null, ExitCodingWithCode, false, bTransactionHandling);
					  		  	if (RCRS != null)
            	       nRc                               = RCRS.m_nRc;
					  		  } // end if last RC was okay
				  		  }
			         	// m_nRc is updated after every write attempt, not only at the end of the
			         	// method.
			         	m_nRc                                 = nRc;
	            }
				      if (nRc == 0) {
				      	m_lResult[18][0]++;
				        writeTrace(1, "Migrated Exit Coding %s", szExitCodingBefore);
				        writeTrace(1, "          ->         %s", szExitCodingAfter);
			    	  } else {
				    	  m_lResult[18][1]++;
				        writeTrace(6, "Error (%d) while migrating Exit Coding %s", nRc, szExitCodingBefore);
				        writeTrace(6, "                   ->                  %s", szExitCodingAfter);	    	
				        writeTraceError(6,RCRS);
			          // This leaves only the current group's loop. The outer loop continues with
			          // the next group.
			          break; // from ExitCoding for each
				      }
			    } else {
			    	writeTrace(5, "Found existing exit coding %s\n", szExitCodingAfter);
		        writeTrace(5, "   ->  No migration (parameter -excludeexistingexitcodings=Y)\n");		    	
			    } 
		       } // end if could read this specific ExitCoding from source environment
	  	  } // end for all ExitCodings of group
	  	} else { // No ExitCoding found for this group
        writeTrace(7, "");
        writeTrace(7, "No ExitCoding found in repository for group %s", szGroupId);
        writeTrace(7, "");
	  	}
		}	
		m_nRc                                                 = nRc;
	} // end method migrateExitCoding

	private void migrateOutputObjects() throws Exception
  {
			// First read all linked OutputTables
		  ArrayList<RepoOutputTable> LinkedOutputTableList 
				= (ArrayList<RepoOutputTable>)m_MigrateProps.get("Migrate_Input_LinkedOutputTableList");
		  if (LinkedOutputTableList != null && LinkedOutputTableList.size() != 0) {
	        writeTrace(7, "");
	        writeTrace(7, "************************");
	        writeTrace(7, "Migrating Output Objects");
	        writeTrace(7, "************************");
	        writeTrace(7, "");
		  		ArrayList<RepoOutputTarget> UsedOutputTargetList  
			  	= new ArrayList<RepoOutputTarget>();
		  		boolean bExcludeExistingInputTables = optionIsOn("ExcludeExistingInputTables");
		  	for (RepoOutputTable OutputTable : LinkedOutputTableList) {
		    	boolean bExcludeOutputTable         = false;
		  	  ArrayList<MigratePatternReplace> PatternReplaceListRestricted  
		  	  	= (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_OutputTables_OutputTablesRestricted");	
		    	if (PatternReplaceListRestricted != null && PatternReplaceListRestricted.size() > 0) {
		    		boolean bOutputTableWanted                    = false;
		    		for (MigratePatternReplace PatternReplace : PatternReplaceListRestricted) {
		    			try {
		    				boolean[] bRegExDidHit                      = new boolean[1];
		  		  	String szOutputTableOld                     = 
		  		  			OutputTable.m_szOutputTargetName
		  		  	  + "." 
		  		  		+	OutputTable.m_szOutputTable;
		  	  		String szOutputTableNew                   
		  	  		  = replaceRegEx(szOutputTableOld, PatternReplace.m_szPattern, PatternReplace.m_szReplace, bRegExDidHit);
			  		  	if (   bRegExDidHit[0]
			  		  	    && (szOutputTableOld.equals(szOutputTableNew))
			  		  	   ) 
			  		  	{
		  		  		  bOutputTableWanted                    = true;
		  		  		  break;
		  		  	  }
		  		  } catch (Exception e) {
	          	m_nRc         = 40;
	          	writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
	          	writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
	        	  }
	        	} // end all wanted patterns
	          if (!(bOutputTableWanted)) {
	      	  	bExcludeOutputTable           = true;
	      	  }
		    	} // end if there is a restricted list

		    	if (bExcludeOutputTable) 
			  		continue; // next output table
			  	// Stop if the OutputTable already exists in the target group with a different validity period
			  	if (bExcludeExistingInputTables) {
				  	String szGroupIdTarget                            = m_MigrateProps.getProperty("GroupTarget", "");
			      Dashboard.setEnvironment(m_EnvironmentTarget);
				    ArrayList<RepoOutputTable> OutputTableExist
				    	= RepoOutputTable.get(
				    		szGroupIdTarget,
				    		OutputTable.m_szOutputTargetName,
				    		OutputTable.m_szOutputTable,
				    		"" // valid from
				    );
				    if (OutputTableExist != null && OutputTableExist.size() > 0) {
			    	  boolean bExactlyFoundInRepo                = false;
				      RepoOutputTable AlreadyExistingTable	= null;
				    	for (RepoOutputTable Exist : OutputTableExist) {
			        	AlreadyExistingTable                  = Exist;
			        	// An entry with the same valid-from date is accepted. Otherwise the last
			        	// entry returned is reported as the conflicting one.
			        	if (Exist.m_szValidFrom.equals(OutputTable.m_szValidFrom)) {
			        		// same validity period already in repo
			        		bExactlyFoundInRepo                 = true;
			        		break;
			        	}
				    	}
			    	  // A conflict ends the whole method with m_nRc 80. No further tables are
			    	  // processed and no output targets are migrated.
			    	  if (   false == bExactlyFoundInRepo
			    	  	  && AlreadyExistingTable != null) {
						  	m_nRc                                 = 80;
	
						  	writeTrace(6, 
						  			"OutputTable already existing in target repository with different valid from TS");
					  		writeTrace(6, 
				  			"OutputTable to migrate:        %s.%s (%s)", OutputTable.m_szOutputTargetName,
				  			OutputTable.m_szOutputTable, OutputTable.m_szValidFrom);
					  		writeTrace(6, 
				  			"OutputTable already in target: %s.%s (%s)", AlreadyExistingTable.m_szOutputTargetName,
				  			AlreadyExistingTable.m_szOutputTable, AlreadyExistingTable.m_szValidFrom);	
					  		return;
					    }
			  	  }
			    }

			  Dashboard.setEnvironment(m_EnvironmentSource); 
			  // Now read only the correct validity period
		    ArrayList<RepoOutputTable> OutputTableComplete 
		    	= RepoOutputTable.get(
		    			OutputTable.m_szGroupId, 
		    			OutputTable.m_szOutputTargetName, 
		    			OutputTable.m_szOutputTable, 
		    			OutputTable.m_szValidFrom
		    );
		    // Only an exact single hit for this validity period is migrated. With zero or several
		    // hits the table is skipped without a trace.
		    if (    OutputTableComplete != null
		    		 && OutputTableComplete.size() == 1) {
					  migrateOutputTable(OutputTableComplete.get(0));
					  // Only targets of tables whose migration left m_nRc at 0 are collected for
					  // the target step.
					  if (m_nRc == 0) {
					  	// Write output target to list for subsequent migration if migration of 
					  	// output table was successful
					  	addToOutputTargetList(OutputTableComplete.get(0), UsedOutputTargetList);
					  }
					  OutputTableComplete.clear();
		    	} // end if OutputTable could be found
		    // The first table that leaves m_nRc non-zero stops the loop over linked output tables.
		    if (m_nRc != 0) {
		    	break;
		    }
		  } // end for all Linked Output Tables
		  // Output targets are written only after all tables succeeded, so no target is migrated
		  // for a run that failed.
		  if (    m_nRc == 0
		       && UsedOutputTargetList != null && UsedOutputTargetList.size() != 0) {
		  	// All OutputTables are written. Now write all OutputTargets of these tables
			  migrateOutputTargets(UsedOutputTargetList);
			  UsedOutputTargetList.clear();
		  }
		} else 	{
			writeTrace(4, "No linked OutputTables found in repository");
		}
  } // end method migrateOutputObjects 

	/**
	 * Renames the table, migrates its children (fields first), then writes the table itself. The
	 * source object is left unchanged so the trace can show before and after values.
	 */
	private void migrateOutputTable (RepoOutputTable OutputTable) throws Exception
	{
		boolean bSimulateMigration	= optionIsOn("Simulate");
		// Each change runs in its own transaction unless OneTransaction is set.
		boolean bTransactionHandling= !optionIsOn("OneTransaction");
		boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
		// An empty value keeps each object's existing group id.
		String	szGroupIdTarget		= m_MigrateProps.getProperty("GroupTarget", "");
		
		if (OutputTable != null)
		{
			String szOutputTableBefore = createIdentifier (OutputTable);
			writeTrace (5, "");
			writeTrace (5, "");
			writeTrace (5, "Migrating Output Table %s", szOutputTableBefore);
			
			// All patching happens on the clone, so OutputTable still holds the source names for
			// the child lookups and the trace.
			RepoOutputTable OutputTableNew = OutputTable.clone();
			
			// -------------------------------------------------------------------------------------------------------
			// Patch OutputTable: Names:

			// First replace OutputTargetName
			@SuppressWarnings("unchecked")
			ArrayList<MigratePatternReplace> PatternReplaceListTargetNames	=
					(ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_OutputTargets_OutputTargetName");
			if (PatternReplaceListTargetNames != null)
			{
				// Only the first pattern that actually changes the name is applied. Order in the
				// list decides precedence.
				for (MigratePatternReplace PatternReplace : PatternReplaceListTargetNames)
				{
					try
					{
						// A pattern with an empty replacement is skipped entirely for target
						// names.
						if (!(PatternReplace.m_szReplace.isEmpty()))
						{
							
							String szOutputTargetName = OutputTableNew.m_szOutputTargetName.
									replaceAll (PatternReplace.m_szPattern, PatternReplace.m_szReplace);
							if (!szOutputTargetName.equals (OutputTableNew.m_szOutputTargetName))
							{
								OutputTableNew.m_szOutputTargetName = szOutputTargetName;
								break;
							}
						}
					}
					catch (Exception e)
					{
						// The loop goes on after a bad pattern, but the nonzero m_nRc keeps
						// children and the table from being written.
						m_nRc = 40;
						
						writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
						writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
					}
				}
			}


			// Then replace output table names and key constraint names
			@SuppressWarnings("unchecked")
			ArrayList<MigratePatternReplace> PatternReplaceList	=
					(ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_OutputTables_OutputTables");

			if (PatternReplaceList != null)
			{
				for (MigratePatternReplace PatternReplace : PatternReplaceList)
				{
					try
					{
						String szOutputTable = OutputTableNew.m_szOutputTable.
								replaceAll (PatternReplace.m_szPattern, PatternReplace.m_szReplace);
						// A pattern that changes the name still ends the search even when its
						// result is empty. The name is then left as it was, so an empty result can
						// block later patterns.
						if (!szOutputTable.equals (OutputTableNew.m_szOutputTable))
						{
							if (!szOutputTable.isEmpty())
								OutputTableNew.m_szOutputTable = szOutputTable;
							break;
						}
						
					}
					catch (Exception e)
					{
						m_nRc = 40;
						
						writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
						writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
					}
				}

				// Key constraint names go through the same table-name patterns, so they follow the
				// table renames.
				for (MigratePatternReplace PatternReplace : PatternReplaceList)
				{
					try
					{
						String szKeyConstraintTo = OutputTableNew.m_szKeyConstraintTo.
								replaceAll (PatternReplace.m_szPattern, PatternReplace.m_szReplace);
						if (!szKeyConstraintTo.equals (OutputTableNew.m_szKeyConstraintTo))
						{
							if (!szKeyConstraintTo.isEmpty())
							{
								OutputTableNew.m_szKeyConstraintTo = szKeyConstraintTo;
							}
							break;
						}
						
					}
					catch (Exception e)
					{
						m_nRc = 40;
						
						writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
						writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
					}
				}
			}
			
			// -------------------------------------------------------------------------------------------------------
			// Patch DLI DB names:
			//
			if (OutputTableNew.m_szDLIDatabaseName.length() > 0)
			{
				@SuppressWarnings("unchecked")
				ArrayList<MigratePatternReplace> PatternReplaceListDli	=
						(ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_OutputTables_DliDbNames");

				if (PatternReplaceListDli != null)
				{
					for (MigratePatternReplace PatternReplace : PatternReplaceListDli)
					{
						try
						{
							String szDLIDatabaseName = OutputTableNew.m_szDLIDatabaseName.
									replaceAll (PatternReplace.m_szPattern, PatternReplace.m_szReplace);
							if (!szDLIDatabaseName.equals (OutputTableNew.m_szDLIDatabaseName))
							{
								OutputTableNew.m_szDLIDatabaseName = szDLIDatabaseName;
								break;
							}
						}
						catch (Exception e)
						{
							m_nRc = 40;
							
							writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
							writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
						}
					}
				}
			}
			
			// -------------------------------------------------------------------------------------------------------
			// Target group:
			//
			if (szGroupIdTarget.length() > 0)
				OutputTableNew.m_szGroupId = szGroupIdTarget;
			
			RepoChangeReturnStruct RCRS = null;
			// Delete objects at target
			// ===================
			if (!bSimulateMigration && bDeleteObjectsFirst)
			{
				Dashboard.setEnvironment (m_EnvironmentTarget);
				RCRS = deleteOutputTable (OutputTableNew, bTransactionHandling);
				
				if (RCRS != null)
					m_nRc = RCRS.m_nRc;
			}
			
			// Migrate child objects
			// 1. - Output fields first, the renamed fields are needed by the following objects
			// ===================
			ArrayList<ObjectRename> FieldRenamedList = new ArrayList<ObjectRename>();
			// Fields have to go first because they fill FieldRenamedList, which the key list, IDMS
			// paths and field tables below depend on.
			if (m_nRc == 0)
				migrateOutputFields (OutputTable, OutputTableNew, FieldRenamedList);

			if (m_nRc == 0 && FieldRenamedList.size() > 0)
			{
				// Correct names of renamed fields in the unique key fields of the table
				String szKeys = "," + OutputTableNew.m_szUniqueKeyFields + ",";
				
				// Check all renamed fields for occurrences of the renamed object in the key
				for (ObjectRename renamed : FieldRenamedList)
				{
					String szFieldNameOld = "," + renamed.m_szObjectNameOld + ",";
					
					if (szKeys.indexOf(szFieldNameOld) != -1)
						szKeys = szKeys.replace(szFieldNameOld, "," + renamed.m_szObjectNameNew + ",");
				}
				
				// Removes the wrapping commas added above.
				OutputTableNew.m_szUniqueKeyFields = szKeys.substring(1, szKeys.length() - 1);
			}
			
			// 2. - IDMS paths and field tables
			//
			Dashboard.setEnvironment (m_EnvironmentSource);
			
			// The type is looked up with the source names, because the renamed target may not
			// exist yet.
			String szTargetType = RepoOutputTarget.getTypeFromName (OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom);
			
			if (m_nRc == 0 && szTargetType.equals("IDMS"))
				migrateOutputIDMSPaths (OutputTable, OutputTableNew, FieldRenamedList);
			
			if (m_nRc == 0)
				migrateOutputFieldTables (OutputTable, OutputTableNew, FieldRenamedList);
			
			// 3. - Replication Linkages
			// ===================
			if (m_nRc == 0)
				migrateReplicationLinkages (OutputTable, OutputTableNew, FieldRenamedList);
			
			// Write back OutputTable with migrated child objects 
			// ==================
			String szOutputTableAfter = createIdentifier (OutputTableNew);

			// The table is written last, and only when every child step has succeeded.
			if (m_nRc == 0 && !bSimulateMigration)
			{
				Dashboard.setEnvironment (m_EnvironmentTarget);
				RCRS = RepoOutputTable.change (null, OutputTableNew, false, bTransactionHandling);
				
				if (RCRS != null)
					m_nRc = RCRS.m_nRc;
			}
			
			// Trace result
			if (m_nRc == 0)
			{
				// In simulate mode nothing is written, but the table is still counted and traced
				// as migrated.
				m_lResult[12][0]++;

				writeTrace (1, "");
				writeTrace (1, "Migrated Output Table         %s", szOutputTableBefore);
				writeTrace (1, "              ->              %s", szOutputTableAfter);

				writeTraceChanged (1, "  Changed Target Name         %s -> %s", OutputTable.m_szOutputTargetName, OutputTableNew.m_szOutputTargetName);
				writeTraceChanged (1, "  Changed  Table Name         %s -> %s", OutputTable.m_szOutputTable, OutputTableNew.m_szOutputTable);
				writeTraceChanged (1, "  Changed DLI DB Name         %s -> %s", OutputTable.m_szDLIDatabaseName, OutputTableNew.m_szDLIDatabaseName);
				writeTraceChanged (1, "  Changed Unique Key Fields   %s -> %s", OutputTable.m_szUniqueKeyFields, OutputTableNew.m_szUniqueKeyFields);
				writeTraceChanged (1, "  Changed Key Constraint To   %s -> %s", OutputTable.m_szKeyConstraintTo, OutputTableNew.m_szKeyConstraintTo);
			}
			else
			{
				m_lResult[12][1]++;
				
				writeTrace (6, "Error (%d) while migrating Output Table %s", m_nRc, szOutputTableBefore);
				writeTrace (6, "                   ->                   %s", szOutputTableAfter);
				writeTraceError (6, RCRS);
			}
		}
	}

	/**
	 * Writes each field under the new table's group, target and table name, and records every name
	 * change in FieldRenamedList. Stops at the first field that fails and leaves that result in
	 * m_nRc.
	 */
	private void migrateOutputFields (RepoOutputTable OutputTableOld, RepoOutputTable OutputTableNew, ArrayList<ObjectRename> FieldRenamedList) throws Exception
	{
		int	nRc = 0;
		
		boolean bSimulateMigration	= optionIsOn("Simulate");
		boolean bTransactionHandling= !optionIsOn("OneTransaction");
		
		// Get OutputFields -------------------------------------------------------------------------------------------------------------------------------------------
		Dashboard.setEnvironment (m_EnvironmentSource);
		
		// Fields are read with the old table's keys and validity range, because the renamed table
		// may not exist in the source.
		ArrayList<RepoOutputField> OutputFields = RepoOutputField.get
		(
			OutputTableOld.m_szGroupId, OutputTableOld.m_szOutputTargetName, OutputTableOld.m_szOutputTable, 0, "",
			OutputTableOld.m_szValidFrom,
			OutputTableOld.m_szValidUntil
		);

		if (OutputFields == null || OutputFields.size() == 0)
		{
			writeTrace (4, "");
			writeTrace (4, "No OutputFields found in repository");
		}
		else
		{
			writeTrace (1, "");
			
			String szOutputFieldBefore = "";
			String szOutputFieldAfter  = "";
			// Read all patterns once before iterating over the fields
			@SuppressWarnings("unchecked")
			ArrayList<MigratePatternReplace> PatternReplaceList =
					(ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_OutputFields_OutputFieldName");

			// Iterate over all fields
			// ------------------------------------------------------------------------------------------------------------------------------------------------------------
			for (RepoOutputField OutputField : OutputFields)
			{
				// Patch OutputField: 
				// ==================
				szOutputFieldBefore = createIdentifier (OutputField);

				// The clone keeps OutputField intact for the trace and for the rename comparison.
				RepoOutputField OutputFieldNew = OutputField.clone();
				
				if (OutputFieldNew != null)
				{
					// Set new values
					OutputFieldNew.m_szGroupId			= OutputTableNew.m_szGroupId;
					OutputFieldNew.m_szOutputTableName	= OutputTableNew.m_szOutputTable;
					OutputFieldNew.m_szOutputTargetName	= OutputTableNew.m_szOutputTargetName;
					
					if (PatternReplaceList != null)
					{
						// First changing pattern wins. An empty result ends the search and leaves
						// the name unchanged.
						for (MigratePatternReplace PatternReplace : PatternReplaceList)
						{
							try
							{
								String szOutputFieldName = OutputFieldNew.m_szOutputFieldName.
										replaceAll (PatternReplace.m_szPattern, PatternReplace.m_szReplace);
								if (!szOutputFieldName.equals (OutputFieldNew.m_szOutputFieldName))
								{
									if (!szOutputFieldName.isEmpty())
										OutputFieldNew.m_szOutputFieldName = szOutputFieldName;
									break;
								}
							}
							catch (Exception e)
							{
								// A bad pattern blocks the write of this field and, through the
								// break below, all later fields.
								nRc = 40;
								
								writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
								writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
							}
						}
					}
					
					RepoChangeReturnStruct RCRS = null;

					// Write back patched OutputField:
					// ==============================
					if (nRc == 0 && !bSimulateMigration)
					{
						Dashboard.setEnvironment (m_EnvironmentTarget);
						RCRS = RepoOutputField.change (null, OutputFieldNew, false, false, bTransactionHandling);
						
						if (RCRS != null)
							nRc = RCRS.m_nRc;
					}

					szOutputFieldAfter = createIdentifier (OutputFieldNew);
					
					// Trace result
					if (nRc == 0)
					{
						m_lResult[15][0]++;

						writeTrace (1, "Migrated Output Field  %s", szOutputFieldBefore);
						writeTrace (1, "           ->          %s", szOutputFieldAfter);

						writeTraceChanged (1,
											"  Changed Target Name  %s -> %s",
											OutputField.m_szOutputTargetName, OutputFieldNew.m_szOutputTargetName);
						writeTraceChanged (1,
											"  Changed  Table Name  %s -> %s",
											OutputField.m_szOutputTableName, OutputFieldNew.m_szOutputTableName);
						writeTraceChanged (1,
											"  Changed  Field Name  %s -> %s",
											OutputField.m_szOutputFieldName, OutputFieldNew.m_szOutputFieldName);
						
						// Only successfully written (or simulated) fields whose name really
						// changed are recorded. Failed fields never get into the list.
						if (!OutputField.m_szOutputFieldName.equals(OutputFieldNew.m_szOutputFieldName))
						{
							ObjectRename FieldRenamed = new ObjectRename (OutputField.m_szOutputFieldName, OutputFieldNew.m_szOutputFieldName);
							FieldRenamedList.add (FieldRenamed);
						}
					}
					else
					{
						m_lResult[15][1]++;
						
						writeTrace (6, "Error (%d) while migrating Output Field %s", nRc, szOutputFieldBefore);
						writeTrace (6, "                   ->                   %s", szOutputFieldAfter);
						writeTraceError (6, RCRS);

						// The remaining fields are not migrated once one fails.
						break;
					}
				}
			}
		}

		m_nRc = nRc;
	}

	/**
	 * Copies IDMS paths under the new table names and rewrites renamed fields in the path index
	 * list and the next-member list. No name patterns are applied to the paths themselves.
	 */
	private void migrateOutputIDMSPaths (RepoOutputTable OutputTableOld, RepoOutputTable OutputTableNew, ArrayList<ObjectRename> FieldRenamedList) throws Exception
	{
		int	nRc = 0;
		
		boolean bSimulateMigration	= optionIsOn("Simulate");
		boolean bTransactionHandling= !optionIsOn("OneTransaction");
		
		// Get OutputIDMSPaths -------------------------------------------------------------------------------------------------------------------------------------------
		Dashboard.setEnvironment (m_EnvironmentSource);
		
		ArrayList<RepoOutputIDMSPath> IDMSPaths = RepoOutputIDMSPath.get
		(
			OutputTableOld.m_szGroupId, OutputTableOld.m_szOutputTargetName, OutputTableOld.m_szOutputTable, 0, 0,
			OutputTableOld.m_szValidFrom,
			OutputTableOld.m_szValidUntil
		);

		if (IDMSPaths == null || IDMSPaths.size() == 0)
		{
			writeTrace (4, "");
			writeTrace (4, "No OutputIDMSPaths found in repository");
		}
		else
		{
			writeTrace (1, "");
			
			String szIDMSPathBefore = "";
			String szIDMSPathAfter  = "";
			// Iterate over all IDMSPaths
			// ------------------------------------------------------------------------------------------------------------------------------------------------------------
			for (RepoOutputIDMSPath IDMSPath : IDMSPaths)
			{
				// Patch OutputIDMSPath: 
				// ====================
				szIDMSPathBefore = createIdentifier (IDMSPath);

				RepoOutputIDMSPath IDMSPathNew = IDMSPath.clone();
				
				if (IDMSPathNew != null)
				{
					// Set new values
					IDMSPathNew.m_szGroupId				= OutputTableNew.m_szGroupId;
					IDMSPathNew.m_szOutputTargetName	= OutputTableNew.m_szOutputTargetName;
					IDMSPathNew.m_szOutputTableName		= OutputTableNew.m_szOutputTable;
					
					// Do the necessary changes on fields lists, replace field names
					if (FieldRenamedList != null && FieldRenamedList.size() != 0)
					{
						// Same comma wrapping as the unique key list, so that only whole field
						// names are replaced.
						String szPathIndexFields	= "," + IDMSPathNew.m_szPathIndexFields + ",";
						String szFieldsToNextMember	= "," + IDMSPathNew.m_szFieldsToNextMember + ",";
						
						// Check all renamed fields for occurrences of the renamed object in the fields
						for (ObjectRename renamed : FieldRenamedList)
						{
							String szFieldOld = "," + renamed.m_szObjectNameOld + ",";
							
							if (szPathIndexFields.indexOf (szFieldOld) != -1)
								szPathIndexFields = szPathIndexFields.replace (szFieldOld, "," + renamed.m_szObjectNameNew + ",");
							if (szFieldsToNextMember.indexOf (szFieldOld) != -1)
								szFieldsToNextMember = szFieldsToNextMember.replace (szFieldOld, "," + renamed.m_szObjectNameNew + ",");
						}
						
						// Strip the wrapping commas again.
						IDMSPathNew.m_szPathIndexFields		= szPathIndexFields.substring (1, szPathIndexFields.length() - 1);
						IDMSPathNew.m_szFieldsToNextMember	= szFieldsToNextMember.substring (1, szFieldsToNextMember.length() - 1);
					}
					
					RepoChangeReturnStruct RCRS = null;

					// Write back patched OutputIDMSPath:
					// ================================
					if (!bSimulateMigration)
					{
						Dashboard.setEnvironment (m_EnvironmentTarget);
						RCRS = RepoOutputIDMSPath.change (null, IDMSPathNew, false, bTransactionHandling);
						
						if (RCRS != null)
							nRc = RCRS.m_nRc;
					}

					szIDMSPathAfter = createIdentifier (IDMSPathNew);
				
					// Trace result
					if (nRc == 0)
					{
						m_lResult[14][0]++;

						writeTrace (1, "Migrated IDMS Path              %s", szIDMSPathBefore);
						writeTrace (1, "               ->               %s", szIDMSPathAfter);

						writeTraceChanged (1,
											"  Changed Target Name           %s -> %s",
											IDMSPath.m_szOutputTargetName, IDMSPathNew.m_szOutputTargetName);
						writeTraceChanged (1,
											"  Changed  Table Name           %s -> %s",
											IDMSPath.m_szOutputTableName, IDMSPathNew.m_szOutputTableName);
						writeTraceChanged (1,
											"  Changed Path Index Fields     %s -> %s",
											IDMSPath.m_szPathIndexFields, IDMSPathNew.m_szPathIndexFields);
						writeTraceChanged (1,
											"  Changed Fields To Next Member %s -> %s",
											IDMSPath.m_szFieldsToNextMember, IDMSPathNew.m_szFieldsToNextMember);
					}
					else
					{
						m_lResult[14][1]++;

						writeTrace (6, "Error (%d) while migrating IDMS Path %s", nRc, szIDMSPathBefore);
						writeTrace (6, "                  ->                 %s", szIDMSPathAfter);
						writeTraceError (6, RCRS);

						// Stops at the first path that fails to write.
						break;
					}
				}
			}
		}
		
		m_nRc = nRc;
	}

	/**
	 * Copies field tables under the new table names, updating the act occurs field and the parent
	 * table reference. Stops at the first one that fails.
	 */
	private void migrateOutputFieldTables (RepoOutputTable OutputTableOld, RepoOutputTable OutputTableNew, ArrayList<ObjectRename> FieldRenamedList) throws Exception
	{
		int	nRc = 0;
		
		boolean bSimulateMigration	= optionIsOn("Simulate");
		boolean bTransactionHandling= !optionIsOn("OneTransaction");
		
		// Get OutputFieldTables --------------------------------------------------------------------------------------------------------------------------------------
		Dashboard.setEnvironment (m_EnvironmentSource);
		
		ArrayList<RepoOutputFieldTable> OutputFieldTables = RepoOutputFieldTable.get
		(
			OutputTableOld.m_szGroupId, OutputTableOld.m_szOutputTargetName, OutputTableOld.m_szOutputTable, 0, "",
			OutputTableOld.m_szValidFrom,
			OutputTableOld.m_szValidUntil
		);

		if (OutputFieldTables == null || OutputFieldTables.size() == 0)
		{
			writeTrace (4, "");
			writeTrace (4, "No OutputFieldTables found in repository");
		}
		else
		{
			writeTrace (1, "");
			
			String szOutputFieldTableBefore = "";
			String szOutputFieldTableAfter  = "";
			// Iterate over all field tables
			// ------------------------------------------------------------------------------------------------------------------------------------------------------------
			for (RepoOutputFieldTable OutputFieldTable : OutputFieldTables)
			{
				// Patch OutputFieldTable: 
				// ======================
				szOutputFieldTableBefore = createIdentifier (OutputFieldTable);

				RepoOutputFieldTable OutputFieldTableNew = OutputFieldTable.clone();
				
				if (OutputFieldTableNew != null)
				{
					// Set new values
					OutputFieldTableNew.m_szGroupId			= OutputTableNew.m_szGroupId;
					OutputFieldTableNew.m_szOutputTableName	= OutputTableNew.m_szOutputTable;
					OutputFieldTableNew.m_szOutputTargetName= OutputTableNew.m_szOutputTargetName;

					RepoChangeReturnStruct RCRS = null;
					if (nRc == 0)
					{
						// Replace the act occurs field if it was renamed
						if (FieldRenamedList != null && FieldRenamedList.size() != 0)
						{
							// The act occurs field holds a single name, so it is compared exactly
							// rather than searched in a list.
							String szActOccursField = OutputFieldTableNew.m_szActOccursField;

							for (ObjectRename renamed : FieldRenamedList)
							{
								if (szActOccursField.equals (renamed.m_szObjectNameOld))
									szActOccursField = renamed.m_szObjectNameNew;
							}
							
							OutputFieldTableNew.m_szActOccursField = szActOccursField;
						}
						
						// Replace the name of the parent table
						@SuppressWarnings("unchecked")
						ArrayList<MigratePatternReplace> PatternReplaceList =
									(ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_OutputTables_OutputTables");
						if (PatternReplaceList != null)
						{
							for (MigratePatternReplace PatternReplace : PatternReplaceList)
							{
								try
								{
									String szSubTableOf = OutputFieldTableNew.m_szSubTableOf.
																replaceAll (PatternReplace.m_szPattern, PatternReplace.m_szReplace);
									// First changing pattern wins, and its result is stored even
									// when it is empty.
									if (!szSubTableOf.equals (OutputFieldTableNew.m_szSubTableOf))
									{
										OutputFieldTableNew.m_szSubTableOf = szSubTableOf;
										break;
									}
								}
								catch (Exception e)
								{
									m_nRc = 40;
									
									writeTrace (6, "Exception while replacing using regular expression: %s", e.toString());
									writeTrace (6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
								}
							}
						}
						
						// Write back patched OutputFieldTable:
						// =================================
						if (!bSimulateMigration)
						{
							Dashboard.setEnvironment (m_EnvironmentTarget);
							RCRS = RepoOutputFieldTable.change (null, OutputFieldTableNew, false, bTransactionHandling);
							
							if (RCRS != null)
								nRc = RCRS.m_nRc;
						}
					}

					// Trace result
					szOutputFieldTableAfter = createIdentifier (OutputFieldTableNew);
					
					if (nRc == 0)
					{
						m_lResult[13][0]++;
						
						writeTrace (1, "Migrated Output Field Table  %s", szOutputFieldTableBefore);
						writeTrace (1, "             ->              %s", szOutputFieldTableAfter);

						writeTraceChanged (1,
											"  Changed Target Name        %s -> %s",
											OutputFieldTable.m_szOutputTargetName, OutputFieldTableNew.m_szOutputTargetName);
						writeTraceChanged (1,
											"  Changed  Table Name        %s -> %s",
											OutputFieldTable.m_szOutputTableName, OutputFieldTableNew.m_szOutputTableName);
						writeTraceChanged (1,
											"  Changed Act Occurs Field   %s -> %s",
											OutputFieldTable.m_szActOccursField, OutputFieldTableNew.m_szActOccursField);
						writeTraceChanged (1,
											"  Changed Sub Table Of       %s -> %s",
											OutputFieldTable.m_szSubTableOf, OutputFieldTableNew.m_szSubTableOf);
					}
					else
					{
						m_lResult[13][1]++;

						writeTrace (6, "Error (%d) while migrating Output Field Table %s", nRc, szOutputFieldTableBefore);
						writeTrace (6, "                      ->                      %s", szOutputFieldTableAfter);
						writeTraceError (6, RCRS);

						// The remaining field tables are skipped once one fails.
						break;
					}
				}
			}
		}

		m_nRc = nRc;
	}

	/**
	 * Copies each replication linkage of the old output table onto the new output table, renaming
	 * output fields along the way. Processing stops at the first failed change.
	 */
	private void migrateReplicationLinkages(RepoOutputTable OutputTableOld, RepoOutputTable OutputTableNew, ArrayList<ObjectRename> FieldRenamedList) throws Exception {
		int nRc=0;
		boolean bSimulateMigration = optionIsOn("Simulate");
		boolean bTransactionHandling = !optionIsOn("OneTransaction");

		Dashboard.setEnvironment(m_EnvironmentSource);
		ArrayList<RepoReplicationLinkage> ReplicationLinkages = RepoReplicationLinkage.get(OutputTableOld.m_szGroupId, 
				"DEFAULT", "DEFAULT", OutputTableOld.m_szOutputTargetName, OutputTableOld.m_szOutputTable,
				"*NOSOURCE*", "", "", OutputTableOld.m_szValidFrom); 
		if ( ReplicationLinkages==null || ReplicationLinkages.size()==0) {
			writeTrace(4,"");
			writeTrace(4,"No ReplicationLinkages (unhandled by input processing) found in repository");
		} else {
			writeTrace(1,"");
			String szReplLinkBefore="", szReplLinkAfter="";
			for(RepoReplicationLinkage ReplicationLinkage: ReplicationLinkages) {
				szReplLinkBefore = createIdentifier(ReplicationLinkage);
				RepoReplicationLinkage ReplicationLinkageNew = ReplicationLinkage.clone();
				if ( ReplicationLinkageNew!=null ) {
					ReplicationLinkageNew.m_szGroupId = OutputTableNew.m_szGroupId;
					ReplicationLinkageNew.m_szOutputTableName = OutputTableNew.m_szOutputTable;
					ReplicationLinkageNew.m_szOutputTargetName = OutputTableNew.m_szOutputTargetName;		
					if ( FieldRenamedList!=null && FieldRenamedList.size()!=0 ) {
						String szOutputFieldName = ReplicationLinkageNew.m_szOutputFieldName;
						// Renames are applied in list order and chain. With A->B followed by B->C,
						// field A ends up as C.
						for(ObjectRename renamed: FieldRenamedList) {
							if ( szOutputFieldName.equals(renamed.m_szObjectNameOld) ) {
								szOutputFieldName = renamed.m_szObjectNameNew;
							}
						}
						ReplicationLinkageNew.m_szOutputFieldName = szOutputFieldName;
					}
					RepoChangeReturnStruct RCRS = null;
					// In simulation no change is written and nRc stays 0, so every linkage is
					// counted and traced as migrated.
					if ( nRc==0 && !bSimulateMigration ) {
						Dashboard.setEnvironment(m_EnvironmentTarget);						
						RCRS = RepoReplicationLinkage.change(null, ReplicationLinkageNew, false, bTransactionHandling); 
						if ( RCRS!=null ) {
							nRc = RCRS.m_nRc;
						}
					}
					szReplLinkAfter = createIdentifier(ReplicationLinkageNew);

					if ( nRc==0 ) {
						m_lResult[17][0]++;
						writeTrace(1,"Migrated Replication Linkage  %s",szReplLinkBefore);
						writeTrace(1,"              ->              %s",szReplLinkAfter);
						writeTraceChanged(1, "  Changed Output Target Name  %s -> %s", 
								ReplicationLinkage.m_szOutputTargetName, ReplicationLinkageNew.m_szOutputTargetName); 
						writeTraceChanged(1, "  Changed Output  Table Name  %s -> %s",
								ReplicationLinkage.m_szOutputTableName, ReplicationLinkageNew.m_szOutputTableName); 
						writeTraceChanged(1, "  Changed Output  Field Name  %s -> %s",
								ReplicationLinkage.m_szOutputFieldName, ReplicationLinkageNew.m_szOutputFieldName); 
					} else {
						m_lResult[17][1]++;
						writeTrace(6,"Error (%d) while migrating Replication Linkage %s",
								nRc,szReplLinkBefore);
						writeTrace(6,"                       ->                      %s",
								szReplLinkAfter);
						writeTraceError(6, RCRS);
						// The first error aborts the remaining linkages.
						break;
					}
				}
			}
		}
		// This overwrites m_nRc with this method's result, including 0 when every linkage
		// succeeded.
		m_nRc = nRc;
	}

	/**
	 * For each used output target, reads its first source entry and skips it if expired. Then it
	 * maps the agent name, applies the regex lists and the group override. It inserts the target
	 * into the target repository unless a matching one already exists there.
	 */
	private void migrateOutputTargets(ArrayList<RepoOutputTarget> UsedOutputTargetList) throws Exception {
		int nRc=0;
		boolean bSimulateMigration = optionIsOn("Simulate");
		boolean bTransactionHandling = !optionIsOn("OneTransaction");
		boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
		boolean bExcludeExistingTargets = true;
		String szGroupIdTarget = m_MigrateProps.getProperty("GroupTarget","");
		String szNow = m_MigrateProps.getProperty("TimestampNow");
		
		String szOutputTargetBefore="", szOutputTargetAfter="";
		if ( UsedOutputTargetList!=null && UsedOutputTargetList.size()>0 ) {
			@SuppressWarnings("unchecked")
			ArrayList<MigratePatternReplace> PatternReplaceListConnectionString = (ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_OutputTargets_ConnectionString");
			@SuppressWarnings("unchecked")
			ArrayList<MigratePatternReplace> PatternReplaceListTargetNames = (ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_OutputTargets_OutputTargetName");

			@SuppressWarnings("unchecked")
			ArrayList<ObjectRename> AgentsRenamed = (ArrayList<ObjectRename>)m_MigrateProps.get("Agents_Renamed");
			@SuppressWarnings("unchecked")
			ArrayList<AgentsListForUsage> AgentsList = (ArrayList<AgentsListForUsage>)m_MigrateProps.get("Agents_List");

			writeTrace(5,"\n");
			for(RepoOutputTarget UsedOutputTarget: UsedOutputTargetList) {
				Dashboard.setEnvironment(m_EnvironmentSource);
				ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(
						UsedOutputTarget.m_szGroupId, UsedOutputTarget.m_szOutputTargetName, "", "");
				if ( OutputTargets!=null && OutputTargets.size()!=0 ) {
					RepoOutputTarget OutputTarget = OutputTargets.get(0);
					szOutputTargetBefore = createIdentifier(OutputTarget);
					// Timestamps are compared as strings, so ValidUntil and TimestampNow must
					// share one sortable format.
					if ( OutputTarget.m_szValidUntil.compareTo(szNow)<0 && !optionIsOn("Expired") ) {
						continue;
					}
					String szConnectionStringBefore = OutputTarget.m_szConnectionString;
					String szOutputTargetNameBefore = OutputTarget.m_szOutputTargetName;
					String szAgentNameBefore = OutputTarget.m_szAgentName;
					boolean bAgentRenamed = false;
					if ( AgentsRenamed!=null && AgentsRenamed.size()>0 ) {
						// The first matching rename wins. The agent is marked as used under its
						// new name.
						for(ObjectRename AgentRenamed: AgentsRenamed) {
							if ( OutputTarget.m_szAgentName.equals(AgentRenamed.m_szObjectNameOld) ) {
								OutputTarget.m_szAgentName = AgentRenamed.m_szObjectNameNew;
								markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew,"OutputTargets");
								bAgentRenamed = true;
								break;
							}
						}
					} 
					if ( !bAgentRenamed ) {
						markAgentAsUsed(AgentsList, OutputTarget.m_szAgentName,"OutputTargets");						
					}
					if ( PatternReplaceListConnectionString!=null ) {
						// Every connection-string pattern runs on the result of the previous one.
						// A bad pattern sets nRc to 40, and the loop is left further down, before
						// anything is written.
						for(MigratePatternReplace PatternReplace: PatternReplaceListConnectionString) {
							try {
								OutputTarget.m_szConnectionString = OutputTarget.m_szConnectionString.replaceAll(
										PatternReplace.m_szPattern,PatternReplace.m_szReplace);
							}
							catch(Exception e) {
								nRc = 40;
								writeTrace(6,"Exception while replacing using regular expression: %s",
										e.toString());
								writeTrace(6,"Pattern: %s, Replace: %s",
										PatternReplace.m_szPattern,PatternReplace.m_szReplace);
							}
						}
					}				
					if ( PatternReplaceListTargetNames!=null ) {
						// The first pattern that produces a different, non-empty name wins. A
						// pattern that empties the name is ignored and the next pattern is tried.
						for(MigratePatternReplace PatternReplace: PatternReplaceListTargetNames) {
							try {
								String szOutputTargetName = OutputTarget.m_szOutputTargetName.replaceAll(
										PatternReplace.m_szPattern,PatternReplace.m_szReplace);
								if ( !szOutputTargetName.equals(OutputTarget.m_szOutputTargetName) && !szOutputTargetName.isEmpty() ) {
									OutputTarget.m_szOutputTargetName = szOutputTargetName;
									break;
								} else if ( szOutputTargetName.isEmpty() ) {
									writeTrace(6,"Using a regular expression replaced outputtarget name '%s' to ''. This is not allowed, target name will keep the same.",
											OutputTarget.m_szOutputTargetName);
									writeTrace(6,"Pattern: %s, Replace: %s",
											PatternReplace.m_szPattern,PatternReplace.m_szReplace);									
								}
							}
							catch(Exception e) {
								m_nRc = 40;
								writeTrace(6,"Exception while replacing using regular expression: %s",
										e.toString());
								writeTrace(6,"Pattern: %s, Replace: %s",
										PatternReplace.m_szPattern,PatternReplace.m_szReplace);
							}
						}
					}				
					// An empty GroupTarget keeps the source group.
					if ( szGroupIdTarget.length()>0) {
						OutputTarget.m_szGroupId = szGroupIdTarget;
					}
					szOutputTargetAfter = createIdentifier(OutputTarget);
					if ( nRc!=0 )
						break;
					
					// Always true, so the target repository is always checked first.
					boolean bExclude = false;
					if ( bExcludeExistingTargets ) {						
						Dashboard.setEnvironment(m_EnvironmentTarget);
						// The lookup uses the already renamed group and name together with the
						// unchanged validity range.
						ArrayList<RepoOutputTarget> ExistingOutputTarget = RepoOutputTarget.get(OutputTarget.m_szGroupId, 
								OutputTarget.m_szOutputTargetName,OutputTarget.m_szValidFrom, OutputTarget.m_szValidUntil);
						if ( ExistingOutputTarget!=null && ExistingOutputTarget.size()!=0 ) {
							bExclude = true;
						}
					}
					if ( !bExclude ) {
						RepoChangeReturnStruct RCRS=null;
						if ( nRc==0 && !bSimulateMigration) {
							Dashboard.setEnvironment(m_EnvironmentTarget);
							// With DeleteObjectsFirst, the target is first removed (old object, no
							// new one) and then inserted (no old object, new one). The insert only
							// runs if the delete returned 0.
							if ( bDeleteObjectsFirst ) {
								RCRS = RepoOutputTarget.change(OutputTarget, null, false, bTransactionHandling, false); 
								if ( RCRS!=null ) {
									nRc = RCRS.m_nRc;
								}								
							}
							if ( nRc == 0 ) {
								RCRS = RepoOutputTarget.change(null, OutputTarget, false, bTransactionHandling, false); 
								if ( RCRS!=null ) {
									nRc = RCRS.m_nRc;
								}
							}
							// m_nRc is only updated when changes are actually written.
							m_nRc = nRc;	
						}
						if ( nRc==0 ) {
							m_lResult[0][0]++;
							writeTrace(1,"Migrated Output Target %s",szOutputTargetBefore);
							writeTrace(1,"           ->          %s",szOutputTargetAfter);
							writeTraceChanged(1, "  Changed Target Name        %s -> %s", 
									szOutputTargetNameBefore, OutputTarget.m_szOutputTargetName); 
							writeTraceChanged(1, "  Changed Connection String  %s -> %s",
									szConnectionStringBefore, OutputTarget.m_szConnectionString); 
							writeTraceChanged(1, "  Changed Agent Name         %s -> %s",
									szAgentNameBefore, OutputTarget.m_szAgentName); 
						} else { // at first error we will abort
							m_lResult[0][1]++;
							writeTrace(6,"Error (%d) while migrating Output Target %s",
									nRc,szOutputTargetBefore);
							writeTrace(6,"                    ->                   %s",
									szOutputTargetAfter);
							writeTraceError(6, RCRS);
							break;
						}
					} else {
						writeTrace(5,"Found existing output target %s", szOutputTargetAfter);
						writeTrace(5, "   ->  No migration\n");
					}
				}
			}
		} else {
			writeTrace(4,"No OutputTargets found in repository");
		}
	}

	/**
	 * The stages run in this order, and each runs only while m_nRc is still 0. The first failure
	 * skips every later stage.
	 */
	private void migrateDashboardObjects() throws Exception {
		writeTrace(7,"");
		writeTrace(7,"***************************");
		writeTrace(7,"Migrating Dashboard Objects");
		writeTrace(7,"***************************");
		writeTrace(7,"");
		
		if ( m_nRc==0) migrateDatasources();	
		if ( m_nRc==0) migrateGroups();
		if ( m_nRc==0) migrateProcessDef();

		if ( m_nRc==0) migrateConnectors();
		if ( m_nRc==0) migrateEvents();
		if ( m_nRc==0) migrateJobs();
		
		if ( m_nRc==0) migrateKeyidCache();
		if ( m_nRc==0) migrateKeyidManagement();

		if ( m_nRc==0) migrateSystemChecks();
	}

	/**
	 * Decides for each source agent whether it already exists in the target, is renamed, or must
	 * be created. The results go into Agents_Renamed and Agents_List, which are read later when
	 * output targets are migrated.
	 */
	private void migrateAgentsPrepare() throws Exception {
		int nRc=0;
		boolean bSimulateMigration = optionIsOn("Simulate");
		boolean bTransactionHandling = !optionIsOn("OneTransaction");
		boolean bDeleteObjectsFirst = optionIsOn("DeleteObjectsFirst");
		
		writeTrace(4,"****************");
		writeTrace(4,"Migrating Agents");
		writeTrace(4,"****************");

		// Get all agents before any change
		Dashboard.setEnvironment(m_EnvironmentSource);			
		// Both agent lists are read before any change, so later lookups see the original
		// repository contents.
		ArrayList<RepoAgent> AgentsSource = RepoAgent.get("", "","");
		Dashboard.setEnvironment(m_EnvironmentTarget);	
		ArrayList<RepoAgent> AgentsTarget = RepoAgent.get("", "","");

		Dashboard.setEnvironment(m_EnvironmentSource);
		ArrayList<ObjectRename> AgentsRenamed = new ArrayList<ObjectRename>();
		// The lists are registered before the loop, so later steps find them even when no agents
		// exist.
		m_MigrateProps.put("Agents_Renamed", AgentsRenamed);
		ArrayList<AgentsListForUsage> AgentsList = new ArrayList<AgentsListForUsage>();
		m_MigrateProps.put("Agents_List", AgentsList);
		String szAgentNameBefore, szAgentNameAfter;
		if ( AgentsSource!=null && AgentsSource.size()>0 ) {
			for(RepoAgent AgentSource: AgentsSource) {
				szAgentNameBefore = AgentSource.m_szAgentName; szAgentNameAfter = "";
				RepoAgent AgentNew = RepoAgent.clone(AgentSource);
				AgentsListForUsage AgentForUsage = new AgentsListForUsage(AgentSource,AgentNew);
				AgentsList.add(AgentForUsage);
				@SuppressWarnings("unchecked")
				ArrayList<MigratePatternReplace> PatternReplaceListNames = (ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_Agents_AgentName");
				if ( PatternReplaceListNames!=null ) {
					for(MigratePatternReplace PatternReplaceName: PatternReplaceListNames) {
						try {
							// Each pattern runs on the original name, without chaining. The first
							// pattern that yields a different, non-empty name ends the loop.
							szAgentNameAfter = AgentSource.m_szAgentName.replaceAll(PatternReplaceName.m_szPattern,PatternReplaceName.m_szReplace);
						}
						catch(Exception e) {
							m_nRc = 40;
							writeTrace(6,"Exception while replacing using regular expression: %s",
									e.toString());
							writeTrace(6,"Pattern: %s, Replace: %s",
									PatternReplaceName.m_szPattern,PatternReplaceName.m_szReplace);
						}
						if ( szAgentNameAfter.length()>0 && !szAgentNameAfter.equals(szAgentNameBefore) ) {
							// rename as wanted
							writeTrace(4,"Renaming wanted: '%s' -> '%s'",szAgentNameBefore,szAgentNameAfter);
							boolean bFound = false;
							for(RepoAgent AgentTarget: AgentsTarget) {
								if ( AgentTarget.m_szAgentName.equals(szAgentNameAfter) ) {
									bFound = true;
									break;
								}
							}
							if ( !bFound ) {
								m_nRc = 103;
								writeTrace(6,"A regular expression was used to change an agent name, but agent '%s' is not available in the target repository.",szAgentNameAfter);
								writeTrace(6,"Pattern: %s, Replace: %s",
										PatternReplaceName.m_szPattern,PatternReplaceName.m_szReplace);
								writeTrace(6,"Agent name before replacement: '%s', Agent name after replacement: '%s'",
										szAgentNameBefore, szAgentNameAfter);
								// Aborts with m_nRc 103 and leaves both lists only partly filled.
								return;
							} else {
								writeTrace(4,"Agent '%s' found in target repository",szAgentNameAfter);
								// remember it, needed for migrating later on
								ObjectRename agentRenamed = new ObjectRename(szAgentNameBefore, szAgentNameAfter);
								AgentsRenamed.add(agentRenamed);
								// A null AgentNew means no new agent is created, because the
								// existing target agent is reused.
								AgentNew = null;
								AgentForUsage.bAlreadyInTarget = true;
								AgentForUsage.AgentAfter.m_szAgentName = szAgentNameAfter;
								break;
							}
						}
					}
				}
				// only if no agent rename was defined
				if ( szAgentNameAfter.length()==0 || (szAgentNameAfter.length()>0 && szAgentNameAfter.equals(szAgentNameBefore)) ) {
					boolean bFound = false;
					for(RepoAgent AgentTarget: AgentsTarget) {
						if ( AgentTarget.m_szAgentName.equals(szAgentNameBefore) ) {
							bFound = true;
							break;
						}
					}
					if ( bFound ) {
						writeTrace(4,"Agent '%s' found in target repository",szAgentNameBefore);
						AgentNew = null;
						AgentForUsage.bAlreadyInTarget = true;
					} else {
						@SuppressWarnings("unchecked")
						ArrayList<MigratePatternReplace> PatternReplaceList = (ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_Agents_IpAddress");
						if ( PatternReplaceList!=null ) {
							boolean bAddressReplaced = false;
							for(MigratePatternReplace PatternReplace: PatternReplaceList) {
								String szReplaceIp = "";
								String szTrustStore = "";
								// Replace format "prefix@host-SSL:store" gives szReplaceIp "host"
								// and szTrustStore "store". Without "@", the whole replace string
								// is used and no trust store is set.
								int nPos = PatternReplace.m_szReplace.indexOf("@");
								if ( nPos!=-1 ) {
									szReplaceIp = PatternReplace.m_szReplace.substring(nPos+1);
									nPos = szReplaceIp.indexOf("-SSL:");
									if ( nPos!=-1 ) {
										szTrustStore = szReplaceIp.substring(nPos+5);
										szReplaceIp = szReplaceIp.substring(0,nPos);
									}
								} else {
									szReplaceIp = PatternReplace.m_szReplace;
								}
								try {									
									// If the regex throws, the cloned address stays unchanged, so
									// this pattern counts as not matching and the next one is
									// tried, although m_nRc is already 40.
									AgentNew.m_szIPAddress = AgentSource.m_szIPAddress.replaceAll(PatternReplace.m_szPattern,szReplaceIp);
								}
								catch(Exception e) {
									m_nRc = 40;
									writeTrace(6,"Exception while replacing using regular expression: %s",
											e.toString());
									writeTrace(6,"Pattern: %s, Replace: %s",
											PatternReplace.m_szPattern,PatternReplace.m_szReplace);
								}
								// The first pattern that changes the address ends the pattern
								// loop, whether or not a connection follows.
								if ( !AgentSource.m_szIPAddress.equals(AgentNew.m_szIPAddress)) {
									// address was replaced
									writeTrace(4,"Change of ipaddress wanted '%s' -> '%s'",PatternReplace.m_szPattern,PatternReplace.m_szReplace);
									bAddressReplaced = true;

									// try connecting
									Environment envTemp = initializeEnvironment("temporary agent", PatternReplace.m_szReplace, "",szTrustStore);
									if ( envTemp!=null ) {
										if ( envTemp.szUsername.length()>0 ) {
											AgentNew.m_szUserid = envTemp.szUsername;
										}
										if ( envTemp.szPwd.length()>0 ) {
											AgentNew.m_szPassword = envTemp.szPwd;
										}
										connectAgent("temporary info", envTemp);
										nRc = m_nRc;
										// The name reported by the connected agent replaces the
										// source name. The rename is recorded even when that agent
										// is missing in the target; AgentNew is then kept so that
										// it gets created.
										if ( nRc==0 && envTemp.Agent!=null && envTemp.Agent.AgentName!=null && envTemp.Agent.AgentName.length()>0 ) {
											AgentNew.m_szAgentName = envTemp.Agent.AgentName;
											AgentNew.m_szPlatform = envTemp.agentInfoProp.getProperty("HOST_OPSYS");
											AgentNew.m_szSSLConnect = envTemp.fAgentSSLConnect?"Y":"N";
											AgentNew.m_szSSLConnect = RepoAccess.char1ToString(AgentNew.m_szSSLConnect);
											disconnectAgent("temporary info", envTemp);
											bFound = false;
											for(RepoAgent AgentTarget: AgentsTarget) {
												if ( AgentTarget.m_szAgentName.equals(AgentNew.m_szAgentName) ) {
													bFound = true;
													break;
												}
											}
											// remember it, needed for migrating later on
											ObjectRename agentRenamed = new ObjectRename(AgentSource.m_szAgentName, AgentNew.m_szAgentName);
											AgentsRenamed.add(agentRenamed);
											
											if ( bFound ) {
												writeTrace(4,"Agent '%s' found in target repository",AgentNew.m_szAgentName);
												AgentForUsage.AgentAfter.m_szAgentName = AgentNew.m_szAgentName;
												AgentNew = null;
												AgentForUsage.bAlreadyInTarget = true;
											}
											break;
										} else {
											writeTrace(4,"Unable to connect to agent via '%s'",
													AgentNew.m_szIPAddress);
											// Aborts with m_nRc 104 when the changed address
											// cannot be connected.
											m_nRc = 104;
											writeTrace(6,"A regular expression was used to change an agent ip address, but connecting to agent is not possible.");
											writeTrace(6,"Pattern: %s, Replace: %s",
													PatternReplace.m_szPattern,PatternReplace.m_szReplace);
											return;
										}
									}
									break;
								}
							}
						}
					}
				}
			}
			AgentsSource.clear();
		} else {
			writeTrace(4,"No Agents found in repository");
		}
	}

// ---------------------------------------------------------------------
// Sub routine to migrate the changed Agents to target environment.
// ---------------------------------------------------------------------
private void migrateAgentsFinish()
      throws Exception
{
   int nRc = 0;
   boolean bSimulateMigration  = optionIsOn("Simulate");
   // With OneTransaction on, false is passed to every change call.
   boolean bTransactionHandling = ! optionIsOn("OneTransaction");
   writeTrace(4, "****************");
   writeTrace(4, "Migrating Agents");
   writeTrace(4, "     Finish     ");
   writeTrace(4, "****************");
   // Retrieve changed Agents from properties
   @SuppressWarnings("unchecked")
   ArrayList<AgentsListForUsage> AgentsList = (ArrayList<AgentsListForUsage>) m_MigrateProps.get("Agents_List");
   if (AgentsList == null || AgentsList.size() <= 0) return;
   // --------------------------------------------------------------------
   // Process the Agents.
   // --------------------------------------------------------------------
   for (AgentsListForUsage AgentForUsage : AgentsList)
   {

      // Entries without both a before and an after object are skipped without trace.
      if (AgentForUsage.AgentBefore == null || AgentForUsage.AgentAfter == null) continue;

      RepoAgent AgentSource = AgentForUsage.AgentBefore;
      RepoAgent AgentNew    = AgentForUsage.AgentAfter;

      String szAgentBeforeId = createIdentifier(AgentSource);
      String szAgentAfterId  = createIdentifier(AgentNew);

      // --------------------------------------------------------------------
      // If Agent exists in target environment and was used in migration report the same
      // --------------------------------------------------------------------
      if (AgentForUsage.bAlreadyInTarget && AgentForUsage.bUsedInMigration)
      {
         writeTrace(4, "Migrated Agent        %s", szAgentBeforeId);
         writeTrace(4, "          ->          %s", szAgentAfterId);
         writeTrace(4, "  Has already been in target repository");
      }
      else
      // --------------------------------------------------------------------
      // It isn't in the target environment and was used in migration so create it
      // --------------------------------------------------------------------
      if (AgentForUsage.bUsedInMigration)
      {
         RepoChangeReturnStruct RCRS = null;
         // In simulate mode nothing is written, but success counters and traces still run.
         if (nRc == 0 && ! bSimulateMigration)
         {
            Dashboard.setEnvironment(m_EnvironmentTarget);
            if (nRc == 0)
            {
               // The null first argument with the object second is the create call; the
               // delete-first calls in the other routines pass the object first and null second.
               RCRS = RepoAgent.change(null, AgentNew, false, bTransactionHandling);
               // A null result leaves nRc at 0, so it counts as success.
               if (RCRS != null) nRc = RCRS.m_nRc;
            }
            m_nRc = nRc;
         }
         if (nRc == 0)
         {
            m_lResult[19][0]++;
            writeTrace(1, "Migrated Agent        %s", szAgentBeforeId);
            writeTrace(1, "          ->          %s", szAgentAfterId);
            writeTraceChanged(1, "  Changed Name        %s -> %s", AgentSource.m_szAgentName, AgentNew.m_szAgentName);
            writeTraceChanged(1, "  Changed IP address  %s -> %s", AgentSource.m_szIPAddress, AgentNew.m_szIPAddress);
            writeTraceChanged(1, "  Changed Platform    %s -> %s", AgentSource.m_szPlatform, AgentNew.m_szPlatform);
            writeTraceChanged(1, "  Changed SSL         %s -> %s", AgentSource.m_szSSLConnect, AgentNew.m_szSSLConnect);
            writeTraceChanged(1, "  Changed User        %s -> %s", AgentSource.m_szUserid, AgentNew.m_szUserid);
            // The password itself is never traced, only whether it differs. The source password
            // must not be null.
            if (! AgentSource.m_szPassword.equals(AgentNew.m_szPassword)) writeTrace(1, "  Changed Password");
         }
         else
         {
            m_lResult[19][1]++;
            writeTrace(6, "Error (%d) while migrating Agent %s", nRc, szAgentBeforeId);
            writeTrace(6, "                ->               %s", szAgentAfterId);
            writeTraceError(6, RCRS);
            // The first failure ends the routine; later agents are neither created nor counted.
            return;
         }
      }
   }
}

// ---------------------------------------------------------------------
// Sub routine for migration of the Connectors table.
// ---------------------------------------------------------------------
private void migrateConnectors()
      throws Exception
{
   int nRc = 0;
   // Retrieve properties
   String szGroupId          = m_MigrateProps.getProperty("GroupSource",            "");
   String szGroupIdTarget    = m_MigrateProps.getProperty("GroupTarget",            "");
   boolean bSimulateMigration  = optionIsOn("Simulate");
   boolean bTransactionHandling = ! optionIsOn("OneTransaction");
   boolean bDeleteObjectsFirst  = optionIsOn("DeleteObjectsFirst");
   boolean bDoMigrate          = optionIsOn("MigrateConnectors");
   if (! bDoMigrate)
   {
      writeTrace(5, "Repository table 'Connectors' not migrated (parameter -migrateconnectors=Y not specified).\n");
      return;
   }
   // --------------------------------------------------------------------
   // Retrieve Connectors from the source environment.
   // --------------------------------------------------------------------
   Dashboard.setEnvironment(m_EnvironmentSource);
   ArrayList<RepoConnector> Connectors = RepoConnector.get(szGroupId, "", "");
   if (Connectors == null || Connectors.size() <= 0)
   {
      writeTrace(4, "No Connectors found in repository");
      return;
   }
   // --------------------------------------------------------------------
   // Process the Connectors.
   // --------------------------------------------------------------------
   for (RepoConnector Connector : Connectors)
   {
      // Taken before the group rewrite so the trace shows old -> new.
      String szConnectorBefore = createIdentifier(Connector);
      // Rewrite Connectors group (if changed)
      if (szGroupIdTarget.length() > 0) Connector.m_szGroupId = szGroupIdTarget;
      // --------------------------------------------------------------------
      // Save the changed Connector to the target environment repository.
      // --------------------------------------------------------------------
      RepoChangeReturnStruct RCRS = null;
      if (nRc == 0 && ! bSimulateMigration)
      {
         Dashboard.setEnvironment(m_EnvironmentTarget);
         if (bDeleteObjectsFirst)
         {
            // The delete uses the connector after its group was rewritten, so it targets the
            // object in the target group.
            RCRS = RepoConnector.change(Connector, null, false, bTransactionHandling);
            if (RCRS != null) nRc = RCRS.m_nRc;
         }
         // When the delete fails, the create is skipped and the failure is reported.
         if (nRc == 0)
         {
            RCRS = RepoConnector.change(null, Connector, false, bTransactionHandling);
            if (RCRS != null) nRc = RCRS.m_nRc;
         }
         m_nRc = nRc;
      }
      String szConnectorAfter = createIdentifier(Connector);
      if (nRc == 0)
      {
         m_lResult[20][0]++;
         writeTrace(1, "Migrated Connector  %s", szConnectorBefore);
         writeTrace(1, "         ->         %s", szConnectorAfter);
      }
      else
      {
         m_lResult[20][1]++;
         writeTrace(6, "Error (%d) while migrating Connector %s", nRc, szConnectorBefore);
         writeTrace(6, "                  ->                 %s", szConnectorAfter);
         writeTraceError(6, RCRS);
         // The first failure stops the loop; remaining connectors are neither written nor counted.
         break;
      }
   }
   Connectors.clear();
}

// ---------------------------------------------------------------------
// Sub routine for migration of the Datasources table.
// ---------------------------------------------------------------------
private void migrateDatasources()
   throws Exception
{
   int nRc = 0;
   // Retrieve properties
   String szGroupId          = m_MigrateProps.getProperty("GroupSource",            "");
   String szGroupIdTarget    = m_MigrateProps.getProperty("GroupTarget",            "");
   String szSourceType       = m_MigrateProps.getProperty("SourceType",             "");
   boolean bSimulateMigration  = optionIsOn("Simulate");
   boolean bTransactionHandling = ! optionIsOn("OneTransaction");
   boolean bDeleteObjectsFirst  = optionIsOn("DeleteObjectsFirst");
   // --------------------------------------------------------------------
   // Check if input tabels have been migrated
   // --------------------------------------------------------------------
   if (m_lResult[1][0] == 0)
   {
      writeTrace(5, "No input tables have been migrated");
      writeTrace(5, "   ->  No migration of Datasources\n");
      return;
   }
   // --------------------------------------------------------------------
   // Retrieve Datasources from the source environment.
   // --------------------------------------------------------------------
   Dashboard.setEnvironment(m_EnvironmentSource);
   ArrayList<RepoDataSource> Datasources = RepoDataSource.get(szGroupId, szSourceType, "", "");
   // The DEFAULT group is tried only when the query returned an empty list (not null) and the
   // source group starts with "$".
   if (Datasources != null && Datasources.size() == 0 && szGroupId.startsWith("$"))
   {
      // Fall back to the DEFAULT group
      Datasources = RepoDataSource.get("DEFAULT", szSourceType, "", "");
   }
   if (Datasources == null || Datasources.size() <= 0)
   {
      writeTrace(4, "No Datasources found in repository");
      return;
   }
   // --------------------------------------------------------------------
   // Read list of renamed Agents.
   // --------------------------------------------------------------------
   @SuppressWarnings("unchecked")
   ArrayList<ObjectRename> AgentsRenamed = (ArrayList<ObjectRename>) m_MigrateProps.get("Agents_Renamed");
   // --------------------------------------------------------------------
   // Read list of Agents to record their usage.
   // --------------------------------------------------------------------
   @SuppressWarnings("unchecked")
   ArrayList<AgentsListForUsage> AgentsList = (ArrayList<AgentsListForUsage>) m_MigrateProps.get("Agents_List");
   // --------------------------------------------------------------------
   // Process the Datasources.
   // --------------------------------------------------------------------
   for (RepoDataSource Datasource : Datasources)
   {
      String szDatasourceBefore = createIdentifier(Datasource);
      String szAgentNameBefore = Datasource.m_szAgentName;
      // Rewrite Datasource group (if changed)
      if (szGroupIdTarget.length() > 0) Datasource.m_szGroupId = szGroupIdTarget;
      // Use any user supplied pattern replace
      @SuppressWarnings("unchecked")
      ArrayList<MigratePatternReplace> PatternReplaceListCs = (ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_DataSources_ConnectionString");
      // Both pattern lists are read again for every datasource, and either may be null.
      @SuppressWarnings("unchecked")
      ArrayList<MigratePatternReplace> PatternReplaceListSn = (ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_DataSources_SourceName");
      // Pattern replace on the connection string of the datasource
      String szConnectionStringBefore = Datasource.m_szConnectionString;
      if (PatternReplaceListCs != null)
      {
         for (MigratePatternReplace PatternReplace : PatternReplaceListCs)
         {
            try
            {
               // Every pattern applies in turn to the result of the previous one, so "a"->"b"
               // followed by "b"->"c" turns "a" into "c".
               Datasource.m_szConnectionString = Datasource.m_szConnectionString.replaceAll(PatternReplace.m_szPattern, PatternReplace.m_szReplace);
            }
            catch (Exception e)
            {
               // Only the overall return code is set; the local nRc stays 0, so this datasource
               // still migrates with the replacements made before the failing pattern.
               m_nRc = 40;
               writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
               writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
               break;
            }
         }
      }
      // Pattern replace on the name of the datasource
      String szSourceNameBefore = Datasource.m_szSourceName;
      if (PatternReplaceListSn != null)
      {
         for (MigratePatternReplace PatternReplace : PatternReplaceListSn)
         {
            try
            {
               // One-element array used as an output parameter of replaceRegEx.
               boolean[] bRegExDidHit = new boolean[1];
               Datasource.m_szSourceName = replaceRegEx(Datasource.m_szSourceName, PatternReplace.m_szPattern, PatternReplace.m_szReplace, bRegExDidHit);
               // Stop on first match
               if (bRegExDidHit[0] || ! Datasource.m_szSourceName.equals(szSourceNameBefore)) break;
            }
            catch (Exception e)
            {
               m_nRc = 40;
               writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
               writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
               break;
            }
         }
      }
      String szDatasourceAfter = createIdentifier(Datasource);
      // --------------------------------------------------------------------
      // Determine if it's in the target environment.
      // --------------------------------------------------------------------
      boolean bExclude = Datasource.m_szSourceName.isEmpty();
      if (! bExclude)
      {
         Dashboard.setEnvironment(m_EnvironmentTarget);
         // The lookup uses the rewritten group and the renamed source name, so it finds what the
         // write would create.
         ArrayList<RepoDataSource> ExistingDataSources = RepoDataSource.get(Datasource.m_szGroupId, Datasource.m_szSourceType, Datasource.m_szSourceName, Datasource.m_szValidFrom);
         if (ExistingDataSources != null && ExistingDataSources.size() != 0)
         {
            writeTrace(4, "Datasource '%s' found in target repository", szDatasourceAfter);
            bExclude = true;
         }
      }
      else
      {
         writeTrace(4, "Datasource '%s' is not wanted to be migrated because of a regular expression for datasource name.", szSourceNameBefore);
         writeTrace(4, "   ->  No migration\n");
      }
      // --------------------------------------------------------------------
      // If it's in the target environment repository don't do anything
      // --------------------------------------------------------------------
      if (bExclude)
      {
         // Datasources excluded because of an empty name were already traced above and must not be
         // traced twice.
         if (! Datasource.m_szSourceName.isEmpty())
         {
            writeTrace(5, "Found existing data source %s", szDatasourceAfter);
            writeTrace(5, "   ->  No migration\n");
         }
         continue;
      }
      // --------------------------------------------------------------------
      // Save the changed Datasource to the target environment repository.
      // --------------------------------------------------------------------
      RepoChangeReturnStruct RCRS = null;
      if (nRc == 0 && ! bExclude)
      {
         // Rewrite Agent Name (if changed)
         boolean bAgentRenamed = false;
         // Only the first entry whose old name matches is applied. The rename happens in simulate
         // mode as well, so the trace shows the new agent name.
         if (AgentsRenamed != null && AgentsRenamed.size() > 0)
         {
            for (ObjectRename AgentRenamed : AgentsRenamed)
            {
               // The agent name of the datasource must not be null.
               if (Datasource.m_szAgentName.equals(AgentRenamed.m_szObjectNameOld))
               {
                  Datasource.m_szAgentName = AgentRenamed.m_szObjectNameNew;
                  // Usage is recorded in the same Agents_List that migrateAgentsFinish reads, so
                  // agents are only created there for datasources migrated before it runs.
                  markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew, "DataSources");
                  bAgentRenamed = true;
                  break;
               }
            }
         }
         if (! bAgentRenamed)
         {
            // No agent renaming so mark agent as used
            markAgentAsUsed(AgentsList, Datasource.m_szAgentName, "DataSources");
         }
         if (! bSimulateMigration)
         {
            // --------------------------------------------------------------------
            // Save the changed Datasource to target environment.
            // --------------------------------------------------------------------
            Dashboard.setEnvironment(m_EnvironmentTarget);
            if (bDeleteObjectsFirst)
            {
               RCRS = RepoDataSource.change(Datasource, null, false, bTransactionHandling);
               if (RCRS != null) nRc = RCRS.m_nRc;
            }
            if (nRc == 0)
            {
               RCRS = RepoDataSource.change(null, Datasource, false, bTransactionHandling);
               if (RCRS != null) nRc = RCRS.m_nRc;
            }
            m_nRc = nRc;
         }
      }
      if (nRc == 0)
      {
         m_lResult[21][0]++;
         writeTrace(1, "Migrated Datasource         %s", szDatasourceBefore);
         writeTrace(1, "             ->             %s", szDatasourceAfter);
         writeTraceChanged(1, "  Changed Agent Name        %s -> %s", szAgentNameBefore, Datasource.m_szAgentName);
         writeTraceChanged(1, "  Changed Source Name       %s -> %s", szSourceNameBefore, Datasource.m_szSourceName);
         writeTraceChanged(1, "  Changed Connection String %s -> %s", szConnectionStringBefore, Datasource.m_szConnectionString);
      }
      else
      {
         m_lResult[21][1]++;
         writeTrace(6, "Error (%d) while migrating Datasource %s", nRc, szDatasourceBefore);
         writeTrace(6, "                  ->                  %s", szDatasourceAfter);
         writeTraceError(6, RCRS);
         // The first failing datasource stops the loop; the rest are not migrated.
         break;
      }
   }
   Datasources.clear();
}

// ---------------------------------------------------------------------
// Sub routine for migration of the Events table.
// ---------------------------------------------------------------------
private void migrateEvents()
      throws Exception
{
   int nRc = 0;
   // Retrieve properties
   String szGroupId          = m_MigrateProps.getProperty("GroupSource",            "");
   String szGroupIdTarget    = m_MigrateProps.getProperty("GroupTarget",            "");
   boolean bSimulateMigration  = optionIsOn("Simulate");
   boolean bTransactionHandling = ! optionIsOn("OneTransaction");
   boolean bDeleteObjectsFirst  = optionIsOn("DeleteObjectsFirst");
   boolean bDoMigrate          = optionIsOn("MigrateEvents");
   if (! bDoMigrate)
   {
      writeTrace(5, "Repository table 'Events' not migrated (parameter -migrateevents=Y not specified).\n");
      return;
   }
   // --------------------------------------------------------------------
   // Retrieve Events from the source environment.
   // --------------------------------------------------------------------
   Dashboard.setEnvironment(m_EnvironmentSource);
   ArrayList<RepoEvent> Events = RepoEvent.get(szGroupId, "", "", "");
   if (Events == null || Events.size() <= 0)
   {
      writeTrace(4, "No Events found in repository");
      return;
   }
   // --------------------------------------------------------------------
   // Process the Events.
   // --------------------------------------------------------------------
   for (RepoEvent Event : Events)
   {
      String szEventBefore = createIdentifier(Event);
      // Rewrite Events group (if changed)
      if (szGroupIdTarget.length() > 0) Event.m_szGroupId = szGroupIdTarget;
      // --------------------------------------------------------------------
      // Save the changed Event to the target environment repository.
      // --------------------------------------------------------------------
      RepoChangeReturnStruct RCRS = null;
      if (nRc == 0 && ! bSimulateMigration)
      {
         Dashboard.setEnvironment(m_EnvironmentTarget);
         if (bDeleteObjectsFirst)
         {
            // Delete uses the regrouped event, so it removes the copy in the target group.
            RCRS = RepoEvent.change(Event, null, false, bTransactionHandling);
            if (RCRS != null) nRc = RCRS.m_nRc;
         }
         if (nRc == 0)
         {
            RCRS = RepoEvent.change(null, Event, false, bTransactionHandling);
            if (RCRS != null) nRc = RCRS.m_nRc;
         }
         m_nRc = nRc;
      }
      String szEventAfter = createIdentifier(Event);
      if (nRc == 0)
      {
         m_lResult[22][0]++;
         writeTrace(1, "Migrated Event  %s", szEventBefore);
         writeTrace(1, "       ->       %s", szEventAfter);
      }
      else
      {
         m_lResult[22][1]++;
         writeTrace(6, "Error (%d) while migrating Event %s", nRc, szEventBefore);
         writeTrace(6, "                ->               %s", szEventAfter);
         writeTraceError(6, RCRS);
         // The first failing event stops the loop; the rest are not migrated.
         break;
      }
   }
   Events.clear();
}

// ---------------------------------------------------------------------
// Sub routine for migration of the Groups table.
// ---------------------------------------------------------------------
private void migrateGroups()
      throws Exception
{
   int nRc = 0;
   // Retrieve properties
   String szGroupId          = m_MigrateProps.getProperty("GroupSource",            "");
   String szGroupIdTarget    = m_MigrateProps.getProperty("GroupTarget",            "");
   boolean bSimulateMigration  = optionIsOn("Simulate");
   boolean bTransactionHandling = ! optionIsOn("OneTransaction");
   boolean bDeleteObjectsFirst  = optionIsOn("DeleteObjectsFirst");
   // --------------------------------------------------------------------
   // Retrieve Groups from the source environment.
   // --------------------------------------------------------------------
   Dashboard.setEnvironment(m_EnvironmentSource);
   ArrayList<RepoGroup> Groups = RepoGroup.get(szGroupId, "");
   if (Groups == null || Groups.size() <= 0)
   {
      writeTrace(4, "No Groups found in repository");
      return;
   }
   // --------------------------------------------------------------------
   // Process the Groups.
   // --------------------------------------------------------------------
   for (RepoGroup Group : Groups)
   {
      String szGroupBefore = createIdentifier(Group);
      // Rewrite Groups group (if changed)
      if (szGroupIdTarget.length() > 0) Group.m_szGroupId = szGroupIdTarget;
      // Taken before the lookup, so both identifiers stay usable after Group is set to null.
      String szGroupAfter = createIdentifier(Group);
      // --------------------------------------------------------------------
      // Determine if it's in the target environment.
      // --------------------------------------------------------------------
      Dashboard.setEnvironment(m_EnvironmentTarget);
      // The lookup uses the rewritten group id, so a target group of that id blocks the write.
      ArrayList<RepoGroup> ExistingGroups = RepoGroup.get(Group.m_szGroupId, "");
      if (ExistingGroups != null && ExistingGroups.size() != 0)
      {
         writeTrace(4, "Group '%s' found in target repository", Group.m_szGroupId);
         // Null marks the group as already present: nothing is written and the result is traced
         // without counting.
         Group = null;
         ExistingGroups.clear();
      }
      // --------------------------------------------------------------------
      // Save the changed Group to the target environment repository.
      // --------------------------------------------------------------------
      RepoChangeReturnStruct RCRS = null;
      if (nRc == 0 && ! bSimulateMigration && Group != null)
      {
         Dashboard.setEnvironment(m_EnvironmentTarget);
         // Delete first is only reached for groups the target lookup did not find.
         if (bDeleteObjectsFirst)
         {
            RCRS = RepoGroup.change(Group, null, false, bTransactionHandling, true);
            if (RCRS != null) nRc = RCRS.m_nRc;
         }
         if (nRc == 0)
         {
            RCRS = RepoGroup.change(null, Group, false, bTransactionHandling);
            if (RCRS != null) nRc = RCRS.m_nRc;
         }
         m_nRc = nRc;
      }
      if (nRc == 0)
      {
         // A group already in the target counts as neither success nor failure.
         if (Group != null)
         {
            m_lResult[23][0]++;
            writeTrace(1, "Migrated Group  %s", szGroupBefore);
            writeTrace(1, "       ->       %s", szGroupAfter);
         }
         else
         {
            writeTrace(1, "Migrated Group  %s", szGroupBefore);
            writeTrace(1, "       ->       %s", szGroupAfter);
            writeTrace(1, "  Has already been in target repository");
         }
      }
      else
      {
         m_lResult[23][1]++;
         writeTrace(6, "Error (%d) while migrating Group %s", nRc, szGroupBefore);
         writeTrace(6, "                ->               %s", szGroupAfter);
         writeTraceError(6, RCRS);
         // The first failing group stops the loop; the rest are not migrated.
         break;
      }
   }
   Groups.clear();
}

	//////////////////////////////////////////////////////////////////////////////////////////////////////
		
   private void migrateJobs() throws Exception {
		int                 nRc                           = 0;
		RepoChangeReturnStruct RCRS                       = null;
		String              szGroupId                     = m_MigrateProps.getProperty("GroupSource", "");
		String              szGroupIdTarget               = m_MigrateProps.getProperty("GroupTarget", "");
		boolean             bSimulateMigration             = optionIsOn("Simulate");
		// Each change call runs its own transaction unless OneTransaction is set.
		boolean             bTransactionHandling          = !optionIsOn("OneTransaction");
		boolean 			bDeleteObjectsFirst 	      = optionIsOn("DeleteObjectsFirst");
		boolean             bDoMigrate                    = optionIsOn("MigrateJobs");

		if(bDoMigrate == false){
			writeTrace(5, "Repository table 'Jobs' not migrated (parameter -migratejobs=Y not specified).\n");
			return;
		}
		
		// Dashboard holds a single current environment, so the read must happen before the loop
		// switches it to the target.
		Dashboard.setEnvironment(m_EnvironmentSource);
		ArrayList<RepoJob> Jobs = RepoJob.get(szGroupId, "", "", null, true);		
		
		// A null or empty result leaves the counters untouched.
		if((Jobs == null) || (Jobs.size() <= 0)){
			writeTrace(4, "No Jobs found in repository");
			return;
		}		
		
		// These lists are stored with put, not as strings, so they must be read with get;
		// getProperty would return null for them.
		ArrayList<ObjectRename> AgentsRenamed = (ArrayList<ObjectRename>) m_MigrateProps.get("Agents_Renamed");
	    ArrayList<ObjectRename> ProcessDefsRenamed = (ArrayList<ObjectRename>) m_MigrateProps.get("ProcessDefs_Renamed");
	    ArrayList<AgentsListForUsage> AgentsList = (ArrayList<AgentsListForUsage>) m_MigrateProps.get("Agents_List");
	    ArrayList<ObjectRename> ProcessDefsRenamedUsed = new ArrayList<ObjectRename>();    	    
		
 	    for (RepoJob Job : Jobs) {					// Iterate over all jobs in the source repository
			String szJobBefore = createIdentifier(Job);
			// Cleared per job so the trace lists only the renames applied to this job.
			ProcessDefsRenamedUsed.clear();
			
			// 1) Set Group to Target system:
			if (szGroupIdTarget.length() > 0)
				Job.m_szGroupId = szGroupIdTarget;
			
			// 2) Rename start agent:
			String szStartAgent = Job.m_jcJobStart.m_szStartAgent;
			boolean bAgentRenamed = false;
			if (AgentsRenamed != null && AgentsRenamed.size() > 0){
				for (ObjectRename AgentRenamed : AgentsRenamed){
					// There is no break, and each rename compares the value already updated. With
					// renames A->B and B->C, a start agent A ends as C, and both B and C are
					// marked used.
					if(Job.m_jcJobStart.m_szStartAgent.equals(AgentRenamed.m_szObjectNameOld)){
						Job.m_jcJobStart.m_szStartAgent = AgentRenamed.m_szObjectNameNew;
						markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew, "Jobs");
						bAgentRenamed = true;
					}
				}
			}
			// An agent that is not renamed is still recorded as used by Jobs.
			if(bAgentRenamed == false )
				markAgentAsUsed(AgentsList, Job.m_jcJobStart.m_szStartAgent, "Jobs");
			
			// 3) Rename process steps:
			if (ProcessDefsRenamed != null && ProcessDefsRenamed.size() > 0){
				ArrayList<RepoJob.RepoJobStep> StepsAsClasses = Job.m_jcStepsAsClasses;
	    	    for (RepoJob.RepoJobStep StepAsClass : StepsAsClasses) {
	    	    	if(StepAsClass instanceof RepoJob.RepoProcess){
	    	    		String szName = StepAsClass.m_szName;
					    for (ObjectRename ProcessDefRenamed : ProcessDefsRenamed){
					    	if(szName.equals(ProcessDefRenamed.m_szObjectNameOld)){
					    		StepAsClass.m_szName = ProcessDefRenamed.m_szObjectNameNew;
					    		if(ProcessDefsRenamedUsed.contains(ProcessDefRenamed) == false)
					    			ProcessDefsRenamedUsed.add(ProcessDefRenamed);
					    		break;				// first matching rename wins
					    	}
					    }
	    	    	} else if(StepAsClass instanceof RepoJob.RepoCheckPoint){
	    	    		String szName = StepAsClass.m_szName + ",";					// trailing comma so that the last name matches " <name>,"
					    for (ObjectRename ProcessDefRenamed : ProcessDefsRenamed){
					    	String szSearchfor = " " + ProcessDefRenamed.m_szObjectNameOld + ",";
					    	if(szName.indexOf(szSearchfor) != -1){
					    		while(szName.indexOf(szSearchfor) != -1)
					    			szName = szName.replace(szSearchfor, " " + ProcessDefRenamed.m_szObjectNameNew + ",");
					    		if(ProcessDefsRenamedUsed.contains(ProcessDefRenamed) == false)
					    			ProcessDefsRenamedUsed.add(ProcessDefRenamed);
					    	}
					    }
					    // Removes the helper comma added above. Only names with a space before
					    // them and a comma after them are replaced. Example: "S, P1, P2" becomes
					    // "S, P1, P2,"; renaming P2->Q gives "S, P1, Q," and then "S, P1, Q".
					    StepAsClass.m_szName = szName.substring(0, szName.length()-1);
	    	    	}
	    	    }
			}

			// 4) Simulate or migrate changes:
			if((nRc == 0) && (bSimulateMigration == false)){
				Dashboard.setEnvironment(m_EnvironmentTarget);
				if(bDeleteObjectsFirst == true){
					// Deletes using the already changed object, so the target row is found by the
					// new group and names, not the source ones.
					RCRS = RepoJob.change(Job, null, false, bTransactionHandling);
					// A null result leaves nRc unchanged and counts as success.
					if(RCRS != null)
			       		nRc = RCRS.m_nRc;
				}		       							
				if(nRc == 0){
					RCRS = RepoJob.change(null, Job, false, bTransactionHandling);
					if(RCRS != null)
			       		nRc = RCRS.m_nRc;
				}
				// m_nRc is overwritten with each object's result, not accumulated.
				m_nRc = nRc;
			}	
	    	
			// 5) Trace results:			
			String szJobAfter = createIdentifier(Job);
			if(nRc == 0){
				m_lResult[24][0] += 1;
				writeTrace(1, "Migrated Job              %s", szJobBefore);				
				writeTrace(1, "            ->            %s", szJobAfter);
				writeTraceChanged(1, "  Changed Start Agent     %s -> %s", szStartAgent, Job.m_jcJobStart.m_szStartAgent);
		    	
				for (ObjectRename ProcessDefRenamedUsed : ProcessDefsRenamedUsed){
					writeTraceChanged(1, "  Changed used ProcessDef %s -> %s", ProcessDefRenamedUsed.m_szObjectNameOld, ProcessDefRenamedUsed.m_szObjectNameNew);
		    	}
			} else {
				m_lResult[24][1] += 1;
				writeTrace(6, "Error (%d) while migrating Job %s", nRc, szJobBefore);
				writeTrace(6, "               ->              %s", szJobAfter);
				// nRc is only set from a non-null RCRS, so RCRS is the failing result here.
				writeTraceError(6, RCRS);
				// The remaining objects are neither written nor counted.
				break;                  					// migration results an error
			}
			
		} // for Jobs(i)

 	    Jobs.clear();
	}

   /**
    * Migrates the KeyIDCache table. Same steps as Jobs, but with only the group changed.
    */
   private void migrateKeyidCache() throws Exception {
		int                 nRc                           = 0;
		RepoChangeReturnStruct RCRS                       = null;
		String              szGroupId                     = m_MigrateProps.getProperty("GroupSource", "");
		String              szGroupIdTarget               = m_MigrateProps.getProperty("GroupTarget", "");
		boolean             bSimulateMigration             = optionIsOn("Simulate");
		boolean             bTransactionHandling          = !optionIsOn("OneTransaction");
		boolean 			bDeleteObjectsFirst 	      = optionIsOn("DeleteObjectsFirst");
		boolean             bDoMigrate                    = optionIsOn("MigrateKeyIDCache");

		if(bDoMigrate == false){
			writeTrace(5, "Repository table 'KeyIDCache' not migrated (parameter -migratekeyidcache=Y not specified).\n");
			return;
		}
		
		Dashboard.setEnvironment(m_EnvironmentSource);
		ArrayList<RepoKeyIDCache> KeyIDCaches = RepoKeyIDCache.get(szGroupId, "", "", "");		
		
		if((KeyIDCaches == null) || (KeyIDCaches.size() <= 0)){
			writeTrace(4, "No KeyIDCaches found in repository");
			return;
		}		

 	    for (RepoKeyIDCache KeyIDCache : KeyIDCaches) {					// Iterate over all KeyID caches in the source repository
 	    	String szKeyIDCacheBefore = createIdentifier(KeyIDCache);
			
			// 1) Set Group to Target system:
			if (szGroupIdTarget.length() > 0)
				KeyIDCache.m_szGroupId = szGroupIdTarget;
    	    
			// 2) Simulate or migrate changes:
			if((nRc == 0) && (bSimulateMigration == false)){
				Dashboard.setEnvironment(m_EnvironmentTarget);
				if(bDeleteObjectsFirst == true){
					RCRS = RepoKeyIDCache.change(KeyIDCache, null, false, bTransactionHandling);
					if(RCRS != null)
			       		nRc = RCRS.m_nRc;
				}		       							
				if(nRc == 0){
					RCRS = RepoKeyIDCache.change(null, KeyIDCache, false, bTransactionHandling);
					if(RCRS != null)
			       		nRc = RCRS.m_nRc;
				}
				m_nRc = nRc;
			}	
	    	
			// 3) Trace results:	
			String szKeyIDCacheAfter = createIdentifier(KeyIDCache);
			if(nRc == 0){
				m_lResult[25][0] += 1;
				writeTrace(1, "Migrated KeyID Cache  %s", szKeyIDCacheBefore);				
				writeTrace(1, "          ->          %s", szKeyIDCacheAfter);
			} else {
				m_lResult[25][1] += 1;
				writeTrace(6, "Error (%d) while migrating KeyID Cache %s", nRc, szKeyIDCacheBefore);
				writeTrace(6, "                   ->                  %s", szKeyIDCacheAfter);
				writeTraceError(6, RCRS);
				break;                  					// migration results an error
			}
			
		}

 	    KeyIDCaches.clear();
	}

   /**
    * Migrates the KeyIDManagement table. Same steps as Jobs, but with only the group changed.
    */
   private void migrateKeyidManagement() throws Exception {
		int                 nRc                           = 0;
		RepoChangeReturnStruct RCRS                       = null;
		String              szGroupId                     = m_MigrateProps.getProperty("GroupSource", "");
		String              szGroupIdTarget               = m_MigrateProps.getProperty("GroupTarget", "");
		boolean             bSimulateMigration             = optionIsOn("Simulate");
		boolean             bTransactionHandling          = !optionIsOn("OneTransaction");
		boolean 			bDeleteObjectsFirst 	      = optionIsOn("DeleteObjectsFirst");
		boolean             bDoMigrate                    = optionIsOn("MigrateKeyIDManagement");

		if(bDoMigrate == false){
			writeTrace(5, "Repository table 'KeyIDManagement' not migrated (parameter -migratekeyidmanagement=Y not specified).\n");
			return;
		}
		
		Dashboard.setEnvironment(m_EnvironmentSource);
		ArrayList<RepoKeyIDManagement> KeyIDManagements = RepoKeyIDManagement.get(szGroupId, "", "", "");		
		
		if((KeyIDManagements == null) || (KeyIDManagements.size() <= 0)){
			writeTrace(4, "No KeyIDManagements found in repository");
			return;
		}		

 	    for (RepoKeyIDManagement KeyIDManagement : KeyIDManagements) {					// Iterate over all KeyID managements in the source repository
 	    	String szKeyIDManagementBefore = createIdentifier(KeyIDManagement);
			
			// 1) Set Group to Target system:
			if (szGroupIdTarget.length() > 0)
				KeyIDManagement.m_szGroupId = szGroupIdTarget;
    	    
			// 2) Simulate or migrate changes:
			if((nRc == 0) && (bSimulateMigration == false)){
				Dashboard.setEnvironment(m_EnvironmentTarget);
				if(bDeleteObjectsFirst == true){
					RCRS = RepoKeyIDManagement.change(KeyIDManagement, null, false, bTransactionHandling);
					if(RCRS != null)
			       		nRc = RCRS.m_nRc;
				}		       							
				if(nRc == 0){
					RCRS = RepoKeyIDManagement.change(null, KeyIDManagement, false, bTransactionHandling);
					if(RCRS != null)
			       		nRc = RCRS.m_nRc;
				}
				m_nRc = nRc;
			}	
	    	
			// 3) Trace results:	
			String szKeyIDManagementAfter = createIdentifier(KeyIDManagement);
			if(nRc == 0){
				m_lResult[26][0] += 1;
				writeTrace(1, "Migrated KeyID Management  %s", szKeyIDManagementBefore);				
				writeTrace(1, "             ->            %s", szKeyIDManagementAfter);
			} else {
				m_lResult[26][1] += 1;
				writeTrace(6, "Error (%d) while migrating KeyID Management %s", nRc, szKeyIDManagementBefore);
				writeTrace(6, "                     ->                     %s", szKeyIDManagementAfter);
				writeTraceError(6, RCRS);
				break;                  					// migration results an error
			}
			
		}

 	    KeyIDManagements.clear();
	}

   /**
    * Migrates the SystemChecks table. Agent names and the TARGETTOCHECK value inside m_szCheckData
    * are rewritten before writing.
    */
   private void migrateSystemChecks() throws Exception {
 	   int							nRc								= 0;
 	   RepoChangeReturnStruct RCRS         				= null;
 	   String                                  szGroupId                        = m_MigrateProps.getProperty("GroupSource", "");
 	   String                                    szGroupIdTarget                  = m_MigrateProps.getProperty("GroupTarget", "");
 	   String                                    szSystemCheckBefore     				= null;
 	   String                                    szSystemCheckAfter      				= null;
 	   boolean                               bSimulateMigration                   = optionIsOn("Simulate");
 	   boolean                               bTransactionHandling             = !optionIsOn("OneTransaction");
 	   boolean                               bDeleteObjectsFirst              = optionIsOn("DeleteObjectsFirst");
 	   boolean                               bDoMigrate                       = optionIsOn("MigrateSC");

 	   if(bDoMigrate == false){
 	  	 writeTrace(5, "Repository table 'SystemChecks' not migrated (parameter -migratesystemchecks=Y not specified).\n");
 	  	 return;
 		}
 	  
 		Dashboard.setEnvironment(m_EnvironmentSource);
 		ArrayList<RepoSystemCheck> SystemChecks = RepoSystemCheck.get(szGroupId, "");        
 		
 		if((SystemChecks == null) || (SystemChecks.size() <= 0)){
 	  	 writeTrace(4, "No SystemChecks found in repository");
 	  	 return;
 		}       
 		
 		for (RepoSystemCheck SystemCheck : SystemChecks) {                                        
 	  	 // Captured before the group is changed.
 	  	 szSystemCheckBefore = createIdentifier(SystemCheck);
 	  	                                                                                         
 	  	 // 1) Set Group to Target system:
 	  	 if (szGroupIdTarget.length() > 0)
 	  		 SystemCheck.m_szGroupId = szGroupIdTarget;                                                                      
 	  	 
 			String szCheckData = SystemCheck.m_szCheckData;
 			String szCheckDataNew = szCheckData;
 			// 2) Rename REPORTTOAGENT, CHECKINGAGENT or AGENTTOCHECK:
  		ArrayList<ObjectRename> AgentsRenamed = (ArrayList<ObjectRename>) m_MigrateProps.get("Agents_Renamed");
  	    ArrayList<AgentsListForUsage> AgentsList = (ArrayList<AgentsListForUsage>) m_MigrateProps.get("Agents_List");
 			// The results are used with length() and isEmpty(), so a missing key must come back as
 			// an empty string.
 			String szCheckingAgent = AgentCommunication.getValueParm(szCheckData, "CHECKINGAGENT", ";");
 			String szAgentToCheck = AgentCommunication.getValueParm(szCheckData, "AGENTTOCHECK", ";");
 			String szAgentToReport = AgentCommunication.getValueParm(szCheckData, "REPORTTOAGENT", ";");
 			boolean bChangedCheckingAgent = false;
 			boolean bChangedAgentToCheck = false;
 			boolean bChangedAgentToReport = false;
 			
    		// Agents are renamed or marked used only when at least one agent key is present.
    		if(szCheckingAgent.length() > 0 || szAgentToCheck.length() > 0 || szAgentToReport.length() > 0){
          		if (AgentsRenamed != null && AgentsRenamed.size() > 0){
          			for (ObjectRename AgentRenamed : AgentsRenamed){
          				if(!szCheckingAgent.isEmpty() && AgentRenamed.m_szObjectNameOld.equals(szCheckingAgent)){
          					// Replaces every occurrence of the key=value text in the check data,
          					// not just one.
          					szCheckDataNew = szCheckDataNew.replace("CHECKINGAGENT="+AgentRenamed.m_szObjectNameOld, "CHECKINGAGENT="+AgentRenamed.m_szObjectNameNew); 
          					markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew, "SystemChecks");
          					bChangedCheckingAgent = true;
      					}
          				if(!szAgentToCheck.isEmpty() && AgentRenamed.m_szObjectNameOld.equals(szAgentToCheck)){
          					szCheckDataNew = szCheckDataNew.replace("AGENTTOCHECK="+AgentRenamed.m_szObjectNameOld, "AGENTTOCHECK="+AgentRenamed.m_szObjectNameNew); 
          					markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew, "SystemChecks");
          					bChangedAgentToCheck = true;
      					}
          				if(!szAgentToReport.isEmpty() && AgentRenamed.m_szObjectNameOld.equals(szAgentToReport)){
          					szCheckDataNew = szCheckDataNew.replace("REPORTTOAGENT="+AgentRenamed.m_szObjectNameOld, "REPORTTOAGENT="+AgentRenamed.m_szObjectNameNew); 
          					markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew, "SystemChecks");
          					bChangedAgentToReport = true;
      					}
          			}
          		}
          		// Agents that were not renamed are still recorded as used by SystemChecks.
          		if(!szCheckingAgent.isEmpty() && bChangedCheckingAgent == false)
        			markAgentAsUsed(AgentsList, szCheckingAgent, "SystemChecks");
        		if(!szAgentToCheck.isEmpty() && bChangedAgentToCheck == false)
        			markAgentAsUsed(AgentsList, szAgentToCheck, "SystemChecks");
        		if(!szAgentToReport.isEmpty() && bChangedAgentToReport == false)
        			markAgentAsUsed(AgentsList, szAgentToReport, "SystemChecks");
      		}
 			
 			// 3) Rename TARGETTOCHECK
  	    ArrayList<MigratePatternReplace> PatternReplaceListTargetNames = (ArrayList<MigratePatternReplace>) m_MigrateProps.get("Regex_OutputTargets_OutputTargetName");
  	    // The first pattern that changes the target name wins. Patterns with an empty replacement
  	    // are skipped.
  	    if (PatternReplaceListTargetNames != null){
			String szTargetToCheck = AgentCommunication.getValueParm(szCheckData, "TARGETTOCHECK", ";");
    		if(szTargetToCheck.length() > 0){
	    	    for (MigratePatternReplace PatternReplace : PatternReplaceListTargetNames){
	    	    	try{
		    	    	if(!PatternReplace.m_szReplace.isEmpty()){
		    	    		// The pattern is a Java regular expression, so "$n" in the replacement
		    	    		// refers to a capture group.
		    	    		String szTargetToCheckNew = szTargetToCheck.replaceAll(PatternReplace.m_szPattern, PatternReplace.m_szReplace);
		    	    		if(!szTargetToCheckNew.equals(szTargetToCheck)){
		    	    			// Searches with the unrenamed target name. Agent renames cannot
		    	    			// touch this key, so the text is still present.
		    	    			szCheckDataNew = szCheckDataNew.replace("TARGETTOCHECK=" + szTargetToCheck, "TARGETTOCHECK=" + szTargetToCheckNew); 
		    	    			break; 				// end this for loop
		    	    		}
		    	    	}
	    	    	}
	    	    	catch (Exception e) {
	    	    		// An invalid pattern only sets m_nRc and moves on to the next pattern. The
	    	    		// local nRc is untouched, so the object is still written. Outside
	    	    		// simulation, the 40 is replaced at step 4.
	    	    		m_nRc = 40;
	    	    		writeTrace(6, "Exception while replacing using regular expression: %s",e.toString());
	    	    		writeTrace(6, "Pattern: %s, Replace: %s",PatternReplace.m_szPattern, PatternReplace.m_szReplace);
	    	    	}
	      		}
    		}
  	    }
 			
 			// update member m_szCheckData in SystemCheck
 			if(szCheckDataNew.equals(szCheckData) == false)
 				SystemCheck.m_szCheckData = szCheckDataNew;
  	
 		    // 4) Simulate or migrate changes:
       if((nRc == 0) && (bSimulateMigration == false)){
        	  Dashboard.setEnvironment(m_EnvironmentTarget);
             if(bDeleteObjectsFirst == true){
          	   RCRS = RepoSystemCheck.change(SystemCheck, null, false, bTransactionHandling);
            	   if(RCRS != null)
            		   nRc = RCRS.m_nRc;
        	   }                                                 
        	   if(nRc == 0){
        	     	RCRS = RepoSystemCheck.change(null, SystemCheck, false, bTransactionHandling);
            		if(RCRS != null)
            	   		nRc = RCRS.m_nRc;
        	  	}
        	  	
        	  	m_nRc = nRc;
        }         

 		    // 5) Trace results:   
 		    szSystemCheckAfter = createIdentifier(SystemCheck);
       if(nRc == 0){
    	      m_lResult[28][0] += 1;
    	      writeTrace(1, "Migrated SystemCheck  %s", szSystemCheckBefore);               
    	      writeTrace(1, "          ->          %s", szSystemCheckAfter);
    	      writeTraceChanged(1, "  Changed CheckData  %s -> %s", szCheckData, szCheckDataNew);
        } else {
     	      m_lResult[28][1] += 1;
     	      writeTrace(6, "Error (%d) while migrating SystemCheck  %s", nRc, szSystemCheckBefore);
     	      writeTrace(6, "                   ->                   %s", szSystemCheckAfter);
     	      writeTraceError(6, RCRS);
     	      break;                                           // migration results an error
        }
        // Stores the same list whose elements were changed in place, so readers see the target
        // group and the new check data. The put runs only after an object succeeds; if the first
        // object fails, nothing is stored.
        m_MigrateProps.put("SystemChecksToAdd", SystemChecks);
 		
 		}                      

 	  
 		return;
	}

	/**
	 * Copies process definitions from the source to the target repository. It applies the group
	 * and name rules and rewrites agent, input table, source name and output target references
	 * that earlier steps renamed.
	 */
	private void migrateProcessDef() throws Exception {
		int nRc = 0;
		
		// Retrieve process definitions from source repository
		String szGroupId	         = m_MigrateProps.getProperty("GroupSource", "");
		String szGroupIdTarget	     = m_MigrateProps.getProperty("GroupTarget", "");

		boolean bSimulateMigration   = optionIsOn("Simulate");
		// OneTransaction turns per-object transaction handling off.
		boolean bTransactionHandling = !optionIsOn("OneTransaction");
		boolean bDeleteObjectsFirst  = optionIsOn("DeleteObjectsFirst");
		
		// Delete already existing process definitions in target repository first
		boolean bRemoveExistingProcessDef = optionIsOn("ExcludeExistingInputTables");
		
		// For each source item we have to check if it should be migrated or not (depending on specified filter for name)
		boolean bMigrateProcessDef = true;
				
		// Get Process definitions
		Dashboard.setEnvironment(m_EnvironmentSource);
		// Read from the source environment; later calls switch environments as needed.
		ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(szGroupId, "", "", "");
		if (ProcessDefs != null && ProcessDefs.size() > 0) {	
			// Remember renamed process definitions for dependent data
			ArrayList<ObjectRename> ProcessDefsRenamed = new ArrayList<ObjectRename>();
			// Stored before the loop so the list exists even when no def is renamed; dependent
			// steps read it under this key.
			m_MigrateProps.put("ProcessDefs_Renamed", ProcessDefsRenamed);
			// These lists come from earlier migration steps and may be null; each use below checks
			// for null, except AgentsList.
			ArrayList<ObjectRename> AgentsRenamed  = (ArrayList<ObjectRename>)m_MigrateProps.get("Agents_Renamed");
			ArrayList<ObjectRename> TablesRenamed  = (ArrayList<ObjectRename>)m_MigrateProps.get("InputTables_Renamed");
			ArrayList<ObjectRename> TablesNotRenamed = (ArrayList<ObjectRename>)m_MigrateProps.get("InputTables_NotRenamed");
			ArrayList<AgentsListForUsage> AgentsList = (ArrayList<AgentsListForUsage>)m_MigrateProps.get("Agents_List");
	        for (RepoProcessDef ProcessDef: ProcessDefs) {
	        	// Taken before the group and name change, for traces that refer to the source def.
	        	String szProcessDefBefore = createIdentifier(ProcessDef);
	        	bMigrateProcessDef = true;
	        	// Set new Group if needed
				if (szGroupIdTarget.length() > 0) {
		        	// An empty GroupTarget keeps the source group.
		        	ProcessDef.m_szGroupId = szGroupIdTarget;
				}
				
				// Apply renaming of process
	        	String szProcessName = ProcessDef.m_szProcessName;
				ArrayList<MigratePatternReplace> PatternReplaceList  = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_ProcessDefs_ProcessName");
				if (PatternReplaceList != null) {
					for (MigratePatternReplace PatternReplace: PatternReplaceList) {
						// A one-element array so replaceRegEx can report a hit back to the caller.
						boolean [] bRegExDidHit = new boolean[1];
						
						// Find replaces
						try {
							// Each rule works on the name as already changed by earlier rules. The
							// first rule that changes it records the rename and stops; a rule that
							// hits without changing the name also stops the search.
							ProcessDef.m_szProcessName = replaceRegEx(ProcessDef.m_szProcessName, PatternReplace.m_szPattern, PatternReplace.m_szReplace, bRegExDidHit);
						} catch (Exception e) {
							m_nRc = 40;
							writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
							writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
						}
						// An empty name excludes the def only while m_nRc is still 0. Once a regex
						// failure has set it to 40, it stays set until the next write result
						// replaces it.
						if (m_nRc == 0 && ProcessDef.m_szProcessName.length() == 0) {
							bMigrateProcessDef = false;
							break;
						}
						
						// For renaming Process definition add to special list
						if (!szProcessName.equals(ProcessDef.m_szProcessName)) {
							ObjectRename ProcessDefRenamed = new ObjectRename(szProcessName, ProcessDef.m_szProcessName);
							ProcessDefsRenamed.add(ProcessDefRenamed);
							break;
						}
						
						// No need to check other regex if one hit
						if (bRegExDidHit[0] == true) {
							break;
						}
					}
				}
	        	if (bMigrateProcessDef == false) {
	    			writeTrace(4, "\nProcess definition '%s' is not wanted to be migrated because of a regular expression for process definition name.", szProcessDefBefore);
	    			writeTrace(4, "   ->  No migration\n");
	    			continue;					// Next Process definition
	        	}
	        	
	    		// Delete items in target repository which will be added by this migration
	    		if (bRemoveExistingProcessDef) {
					// The repository calls act on the environment set globally through Dashboard,
					// so the target must be set before the lookup and the source restored after
					// it.
					Dashboard.setEnvironment(m_EnvironmentTarget);
					// Looks up entries under the target group and the new name, i.e. where this
					// def is about to be written.
					ArrayList<RepoProcessDef> ExistingProcessDefs = RepoProcessDef.get(szGroupIdTarget, ProcessDef.m_szProcessName, "", "");
					if (ExistingProcessDefs != null && ExistingProcessDefs.size() > 0) {
						writeTrace(4, "\nDeleting already existing entries of process definition '%s' from target repository (parameter -incrementupdatemode=Y).", ProcessDef.m_szProcessName);
						for (RepoProcessDef procToDelete: ExistingProcessDefs) {
		        			// Delete existing process definition from target
							if (bSimulateMigration == false) {
								RepoProcessDef.change(procToDelete, null, false, bTransactionHandling);
							}
							// Traced in simulation too, although nothing is deleted then.
							writeTrace(4, "\n  Deleted process definition '%s'.", createIdentifier(procToDelete));	
						}
					}
					Dashboard.setEnvironment(m_EnvironmentSource);
	    		}
	    		
	    		// Process definition occurs on Agents (these may have changed during process)
	    		String szProcess_Apply_On     = ProcessDef.m_Properties.getProperty("Process_Apply_On", "");
	    		String szProcess_Input_On     = ProcessDef.m_Properties.getProperty("Process_Input_On", "");
	    		String szProcess_Staging_On   = ProcessDef.m_Properties.getProperty("Process_Staging_On", "");
	    		String szStart_Process_On     = ProcessDef.m_Properties.getProperty("Start_Process_On", "");
	    		String szTrace_Output         = ProcessDef.m_Properties.getProperty("Trace_Output", "");
				boolean bChangedAgentProcess_Apply_On = false;			
				boolean bChangedAgentProcess_Input_On = false;			
				boolean bChangedAgentProcess_Staging_On = false;			
				boolean bChangedAgentStart_Process_On = false;			
				boolean bChangedAgentTrace_Output = false;			
				if (AgentsRenamed != null && AgentsRenamed.size() > 0) {
					for (ObjectRename AgentRenamed: AgentsRenamed) {
						// Agent which was renamed occurs in process definition? -> change this also
						if (szProcess_Apply_On.equals(AgentRenamed.m_szObjectNameOld)) {
							ProcessDef.m_Properties.setProperty("Process_Apply_On", AgentRenamed.m_szObjectNameNew);
				    		// A renamed Agent needs to be added to Agent list (for later)
				    		markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew, "ProcessDefs");
		
		    		        bChangedAgentProcess_Apply_On = true;
						}
						// Agent which was renamed occurs in process definition? -> change this also
						if (szProcess_Input_On.equals(AgentRenamed.m_szObjectNameOld)) {
							ProcessDef.m_Properties.setProperty("Process_Input_On", AgentRenamed.m_szObjectNameNew);
				    		// A renamed Agent needs to be added to Agent list (for later)
				    		markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew, "ProcessDefs");
		
			    		    bChangedAgentProcess_Input_On = true;
						}
						// Agent which was renamed occurs in process definition? -> change this also
						if (szProcess_Staging_On.equals(AgentRenamed.m_szObjectNameOld)) {
							ProcessDef.m_Properties.setProperty("Process_Staging_On", AgentRenamed.m_szObjectNameNew);
				    		// A renamed Agent needs to be added to Agent list (for later)
				    		markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew, "ProcessDefs");
		
		    		        bChangedAgentProcess_Staging_On = true;
						}
						// Agent which was renamed occurs in process definition? -> change this also
						if (szStart_Process_On.equals(AgentRenamed.m_szObjectNameOld)) {
							ProcessDef.m_Properties.setProperty("Start_Process_On", AgentRenamed.m_szObjectNameNew);
				    		// A renamed Agent needs to be added to Agent list (for later)
				    		markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew, "ProcessDefs");
		
			    		    bChangedAgentStart_Process_On = true;
						}
						// Agent which was renamed occurs in process definition? -> change this also
						if (szTrace_Output.contains("REMOTEAGENT=" + AgentRenamed.m_szObjectNameOld + ";")) {
							String szTrace_OutputNew = szTrace_Output.replace("REMOTEAGENT=" + AgentRenamed.m_szObjectNameOld + ";",
																					 "REMOTEAGENT=" + AgentRenamed.m_szObjectNameNew + ";");
							ProcessDef.m_Properties.setProperty("Trace_Output", szTrace_OutputNew);
				    		// A renamed Agent needs to be added to Agent list (for later)
				    		markAgentAsUsed(AgentsList, AgentRenamed.m_szObjectNameNew, "ProcessDefs");
		
		    		        bChangedAgentTrace_Output = true;
						}
					}
				}
	    		// A Agent for process definition needs to be added to Agent list (for later)
				if (szProcess_Apply_On.isEmpty() == false && bChangedAgentProcess_Apply_On == false) {
		    		markAgentAsUsed(AgentsList, szProcess_Apply_On, "ProcessDefs");
				}
				if (szProcess_Input_On.isEmpty() == false && bChangedAgentProcess_Input_On == false) {
		    		markAgentAsUsed(AgentsList, szProcess_Input_On, "ProcessDefs");
				}
				if (szProcess_Staging_On.isEmpty() == false && bChangedAgentProcess_Staging_On == false) {
		    		markAgentAsUsed(AgentsList, szProcess_Staging_On, "ProcessDefs");
				}
				if (szStart_Process_On.isEmpty() == false && bChangedAgentStart_Process_On == false) {
		    		markAgentAsUsed(AgentsList, szStart_Process_On, "ProcessDefs");
				}
				if (szTrace_Output.isEmpty() == false && bChangedAgentTrace_Output == false) {
					// Pulls the REMOTEAGENT value out of the ';'-separated trace string before
					// marking it.
					String szAgent = AgentCommunication.getValueParm(szTrace_Output, "REMOTEAGENT", ";");
		    		markAgentAsUsed(AgentsList, szAgent, "ProcessDefs");
				}
				// Identifier of the process definition after the changes
				String szProcessDefAfter = createIdentifier(ProcessDef);
				
				// Input Source table (values of InputSource -> table's database and creator)
	    		String szInput_Source_Type = ProcessDef.m_Properties.getProperty("Input_Source_Type", "");
				String szInput_Source_Query_Tables = ProcessDef.m_Properties.getProperty("Input_Source_Query_Table", "");	// Might be multiple, separated by a ";"
				String szInput_Source_Query_Table         = "";
				String szInput_Source_Query_Table_Changed = "";
				// For DRDA the table type takes the place of the source type, since that is what
				// the input tables' m_szSourceType is compared with.
				if (szInput_Source_Type.equals("DRDA")) {		// IBM DB2?
		    		szInput_Source_Type = ProcessDef.m_Properties.getProperty("Table_Type", "");		// Use table type as source type
				}
				// split(";") on an empty string still yields one empty element, so the isEmpty
				// check is what keeps a def with no query tables from getting an empty property
				// written back.
				String [] szInput_Source_Query_Table_List = szInput_Source_Query_Tables.split(";");
		        if (szInput_Source_Query_Tables.isEmpty() == false && szInput_Source_Query_Table_List.length > 0) {
		        	for (int i=0; i<szInput_Source_Query_Table_List.length; i++) {
		        		szInput_Source_Query_Table = szInput_Source_Query_Table_List[i];

						// Set new name if needed
	        			boolean bTableNameChanged = false;
		        		if (szInput_Source_Query_Table.endsWith(".*")) {
		        			// Change source names (e.g. <SOURCENAME>.<CREATOR>.*)
		        			String szWork = szInput_Source_Query_Table.substring(0, szInput_Source_Query_Table.length() - 2);
		        			String szDbAndCreator = "";
		        			boolean bSameDbAndCreator = true;
							if (TablesRenamed != null) {
								for (ObjectRename TableRenamed: TablesRenamed) {
									RepoInputTable InputTableRenamed = (RepoInputTable)TableRenamed.m_ObjectData;
									if (InputTableRenamed.m_szSourceType.equals(szInput_Source_Type)) {
										String szDbAndCreatorOld = "";
										String szDbAndCreatorNew = "";
		        						// a) Find old db and creator in pattern								        						
										int nIndex = TableRenamed.m_szObjectNameOld.lastIndexOf(".");
				        				if (nIndex != -1) {
				        					szDbAndCreatorOld = TableRenamed.m_szObjectNameOld.substring(0, nIndex);	// <SOURCENAME>.<CREATOR>
				        				}
		        						
		        						// b) Find new db and creator in changed InputTable data
										nIndex = TableRenamed.m_szObjectNameNew.lastIndexOf(".");
				        				if (nIndex != -1) {
				        					szDbAndCreatorNew = TableRenamed.m_szObjectNameNew.substring(0, nIndex);	// <SOURCENAME>.<CREATOR>
				        				}
		        						
		        						// c) See if this all is true
					        			if (szWork.equals(szDbAndCreatorOld)) {
					        				if (szDbAndCreator.length() == 0) {
					        					szDbAndCreator = szDbAndCreatorNew;
					        				} else {
					        					// More than one renamed table matched (all must have the same new DB and creator)
					        					if (szDbAndCreatorNew.equals(szDbAndCreator) == false) {
					        						bSameDbAndCreator = false;
					        						break;
					        					}
					        				}
					        			}
		    						}
								}
							}
							// Unrenamed tables also take part, so a wildcard covering both renamed
							// and unrenamed tables is rewritten only when every match has the same
							// new prefix. The break above leaves only the renamed-table loop; this
							// loop still runs.
							if (TablesNotRenamed != null) {
								for (ObjectRename TableNotRenamed: TablesNotRenamed) {
									RepoInputTable InputTableNotRenamed = (RepoInputTable)TableNotRenamed.m_ObjectData;
									if (InputTableNotRenamed.m_szSourceType.equals(szInput_Source_Type)) {
										String szDbAndCreatorOld = "";
										String szDbAndCreatorNew = "";
		        						// a) Find old db and creator in pattern								        						
										int nIndex = TableNotRenamed.m_szObjectNameOld.lastIndexOf(".");
				        				if (nIndex != -1) {
				        					szDbAndCreatorOld = TableNotRenamed.m_szObjectNameOld.substring(0, nIndex);	// <SOURCENAME>.<CREATOR>
				        				}
		        						
		        						// b) Find new db and creator in changed InputTable data
										nIndex = TableNotRenamed.m_szObjectNameNew.lastIndexOf(".");
				        				if (nIndex != -1) {
				        					szDbAndCreatorNew = TableNotRenamed.m_szObjectNameNew.substring(0, nIndex);	// <SOURCENAME>.<CREATOR>
				        				}
		        						
		        						// c) See if this all is true
					        			if (szWork.equals(szDbAndCreatorOld)) {
					        				if (szDbAndCreator.length() == 0) {
					        					szDbAndCreator = szDbAndCreatorNew;
					        				} else {
					        					// More than one unrenamed table matched (all must have the same new DB and creator)
					        					if (szDbAndCreatorNew.equals(szDbAndCreator) == false) {
					        						bSameDbAndCreator = false;
					        						break;
					        					}
					        				}
					        			}
		    						}
								}
							}
							if (bSameDbAndCreator == true) {
	    						if (szInput_Source_Query_Table_Changed.length() > 0) {
		    						szInput_Source_Query_Table_Changed += ";";
	    						}
	    						szInput_Source_Query_Table_Changed += szDbAndCreator + ".*";
	        					bTableNameChanged = true;
							} else {
    							// Might also match different Databases
								String szWarning = String.format("Input tables have been renamed. Please check if the table selection '%s' for Process Definition '%s' is still valid.", szInput_Source_Query_Table, szProcessDefAfter);
    							m_szWarnings.add(szWarning);
							}		        			
		        		} else {
		        			// Global change to table name (system independend)
							if (TablesRenamed != null) {
								for (ObjectRename TableRenamed: TablesRenamed) {
									RepoInputTable InputTableRenamed = (RepoInputTable)TableRenamed.m_ObjectData;
									if (InputTableRenamed.m_szSourceType.equals(szInput_Source_Type)) {
		        						// Only if name is equal
		        						if (szInput_Source_Query_Table.equals(TableRenamed.m_szObjectNameOld)) {
		        							// Change works
				    						if (szInput_Source_Query_Table_Changed.length() > 0) {
					    						szInput_Source_Query_Table_Changed += ";";
				    						}
				    						szInput_Source_Query_Table_Changed += TableRenamed.m_szObjectNameNew;
		        							bTableNameChanged = true;
		        							break;
		        						}
		    						}
								}
							}
		        		}
		        		// Keep unrenamed table
		    			if (bTableNameChanged == false) {
					   	    // Remember item in name list (changed and unchanged items)
		    				if (szInput_Source_Query_Table_Changed.length() > 0) {
		    					szInput_Source_Query_Table_Changed += ";";
		    				}
		    				szInput_Source_Query_Table_Changed += szInput_Source_Query_Table;
		    			}
		        	}
					// Change Input_Source_Query_Table
					ProcessDef.m_Properties.setProperty("Input_Source_Query_Table", szInput_Source_Query_Table_Changed);
		        }

				// Input Source Table filters (values of Input Source Table -> where clause: <TABLENAME>=<condition>)
				String szInput_Source_Where_Clauses = ProcessDef.m_Properties.getProperty("Input_Source_Where_Clause", "");
				String szInput_Source_Where_Clauses_Changed = "";
				String szInput_Source_Where_Clause  = "";
				String szInput_Source_Where_Clause_Changed  = "";
				// As with the query tables, splitting an empty string gives one empty element, so
				// only the isEmpty check skips defs without where clauses.
				String [] szInput_Source_Where_Clause_List = szInput_Source_Where_Clauses.split(";");
		        if (szInput_Source_Where_Clauses.isEmpty() == false && szInput_Source_Where_Clause_List.length > 0) {
		        	for (int i=0; i<szInput_Source_Where_Clause_List.length; i++) {
		        		szInput_Source_Where_Clause = szInput_Source_Where_Clause_List[i];
		        		szInput_Source_Where_Clause_Changed = szInput_Source_Where_Clause;
		        		
        				// Rename if there is a table condition on the renamed table
						if (TablesRenamed != null) {
							for (ObjectRename TableRenamed: TablesRenamed) {
								RepoInputTable InputTableRenamed = (RepoInputTable)TableRenamed.m_ObjectData;
								if (InputTableRenamed.m_szSourceType.equals(szInput_Source_Type)) {
		    						// The clause must start with "<old name>=". replace() then
		    						// rewrites every occurrence in that clause, e.g.
		    						// "SRC.CRE.T1=COL>5" becomes "SRC2.CRE2.T1=COL>5". The first
		    						// matching rename wins.
		    						if (szInput_Source_Where_Clause.indexOf(TableRenamed.m_szObjectNameOld + "=") == 0) {
		    							// Change works
		    							szInput_Source_Where_Clause_Changed = szInput_Source_Where_Clause_Changed.replace(TableRenamed.m_szObjectNameOld + "=", TableRenamed.m_szObjectNameNew + "=");
		    							break;
		    						}
		    					}
							}
						}
		        		
						// Input Table filters (values of Input Source Tables)
		    			// Remember item in name list (changed and unchanged items)
	    				if (szInput_Source_Where_Clauses_Changed.length() > 0) {
	    					szInput_Source_Where_Clauses_Changed += ";";
	    				}
	    				szInput_Source_Where_Clauses_Changed += szInput_Source_Where_Clause_Changed;
		        	}
					// Change table source
					ProcessDef.m_Properties.setProperty("Input_Source_Where_Clause", szInput_Source_Where_Clauses_Changed);
		        }
				
				// Change Input Source Name (if wanted and available)
		    	String szInput_Source_Name = ProcessDef.m_Properties.getProperty("Input_Source_Name", "");
				// The first rule that changes the source name wins; each rule is applied to the
				// original name.
				if (szInput_Source_Name.length() > 0) {
					// Apply to SourceNames (which hit for pattern)
					ArrayList<MigratePatternReplace> PatternReplaceListSn = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_DataSources_SourceName");
					if (PatternReplaceListSn != null) {
						for (MigratePatternReplace PatternReplace: PatternReplaceListSn) {
							String szInput_Source_Name_New = "";
							try {
								szInput_Source_Name_New = szInput_Source_Name.replaceAll(PatternReplace.m_szPattern, PatternReplace.m_szReplace);
							} catch (Exception e) {
								m_nRc = 40;
		    					writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
								writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
							}
							if (szInput_Source_Name.equals(szInput_Source_Name_New) == false) {
								// Replace SourceName and stop regular expression test
								ProcessDef.m_Properties.setProperty("Input_Source_Name", szInput_Source_Name_New);
								break;
							}
						}
					}
				}
				
				// Change output targets selection (OutputTarget1,OutputTarget2,...)
				ArrayList<MigratePatternReplace> PatternReplaceListOtn  = (ArrayList<MigratePatternReplace>)m_MigrateProps.get("Regex_OutputTargets_OutputTargetName");
		        String szOutput_Target_Selection = ProcessDef.m_Properties.getProperty("Output_Target_Selection", "");				
				String szOutput_Target_Deselection = ProcessDef.m_Properties.getProperty("Output_Target_Deselection", "");
				// Selection and deselection are rewritten only when output-target rules exist.
				// Each entry takes the first rule that changes it.
				if (PatternReplaceListOtn != null) {
					// Selection
			        if (szOutput_Target_Selection.length() > 0) {
						String [] szOutput_Target_Selection_List = szOutput_Target_Selection.split(",");
						if (szOutput_Target_Selection_List.length > 0) {
							String [] szOutput_Target_Selection_List_New = new String[szOutput_Target_Selection_List.length];
				        	for (int i=0; i<szOutput_Target_Selection_List.length; i++) {
				        		String szOutput_Target = szOutput_Target_Selection_List[i];
				        		szOutput_Target_Selection_List_New[i] = szOutput_Target;
				        		// Apply to OutputTargets (which hit for pattern)
								for (MigratePatternReplace PatternReplace: PatternReplaceListOtn) {
									String szOutput_Target_New = "";
									try {
										if (PatternReplace.m_szReplace.isEmpty() == false) {
											szOutput_Target_New = szOutput_Target.replaceAll(PatternReplace.m_szPattern, PatternReplace.m_szReplace);
										}
									} catch (Exception e) {
										m_nRc = 40;
				    					writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
										writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
									}
									if (szOutput_Target.equals(szOutput_Target_New) == false) {
										// Replace OutputTarget and stop regular expression test
										szOutput_Target_Selection_List_New[i] = szOutput_Target_New;
										break;
									}
								}
				        	}
				        	// Prepare replace string
				        	String szOutput_Target_Selection_New = "";
				        	for (int i=0; i<szOutput_Target_Selection_List_New.length; i++) {
		    					if (szOutput_Target_Selection_New.length() > 0) {
		    						szOutput_Target_Selection_New += ",";
		        				}
		    					szOutput_Target_Selection_New += szOutput_Target_Selection_List_New[i];
				        	}
				        	// The property is rewritten only when the joined list actually
				        	// differs.
				        	if (szOutput_Target_Selection_New.equals(szOutput_Target_Selection) == false) {
						        ProcessDef.m_Properties.setProperty("Output_Target_Selection", szOutput_Target_Selection_New);
				        	}
						}
			        }
					// Deselection
			        if (szOutput_Target_Deselection.length() > 0) {
						String [] szOutput_Target_Deselection_List = szOutput_Target_Deselection.split(",");
						if (szOutput_Target_Deselection_List.length > 0) {
							String [] szOutput_Target_Deselection_List_New = new String[szOutput_Target_Deselection_List.length];
				        	for (int i=0; i<szOutput_Target_Deselection_List.length; i++) {
				        		String szOutput_Target = szOutput_Target_Deselection_List[i];
				        		szOutput_Target_Deselection_List_New[i] = szOutput_Target;
				        		// Apply to OutputTargets (which hit for pattern)
								for (MigratePatternReplace PatternReplace: PatternReplaceListOtn) {
									String szOutput_Target_New = "";
									try {
										szOutput_Target_New = szOutput_Target.replaceAll(PatternReplace.m_szPattern, PatternReplace.m_szReplace);
									} catch (Exception e) {
										m_nRc = 40;
				    					writeTrace(6, "Exception while replacing using regular expression: %s", e.toString());
										writeTrace(6, "Pattern: %s, Replace: %s", PatternReplace.m_szPattern, PatternReplace.m_szReplace);
									}
									if (szOutput_Target.equals(szOutput_Target_New) == false) {
										// Replace OutputTarget and stop regular expression test
										szOutput_Target_Deselection_List_New[i] = szOutput_Target_New;
										break;
									}
								}
				        	}
				        	// Prepare replace string
				        	String szOutput_Target_Deselection_New = "";
				        	for (int i=0; i<szOutput_Target_Deselection_List_New.length; i++) {
				        		if (szOutput_Target_Deselection_New.length() > 0) {
				        			szOutput_Target_Deselection_New += ",";
								}
				        		szOutput_Target_Deselection_New += szOutput_Target_Deselection_List_New[i];
				        	}
				        	// The property is rewritten only when the joined list actually
				        	// differs.
				        	if (szOutput_Target_Deselection_New.equals(szOutput_Target_Deselection) == false) {
						        ProcessDef.m_Properties.setProperty("Output_Target_Deselection", szOutput_Target_Deselection_New);
				        	}
						}
			        }
				}
				
				RepoChangeReturnStruct RCRS = null;
				// Write changed object to target repository
				if (nRc == 0 && bSimulateMigration == false) {
					// The environment is left on the target after the write, and the next def
					// continues from there.
					Dashboard.setEnvironment(m_EnvironmentTarget);
					// Only call if wished
					if (bDeleteObjectsFirst) {
						// With DeleteObjectsFirst the def is deleted from the target before it is
						// written again. If the delete returns non-zero, the write is skipped. A
						// null return counts as success.
						RCRS = RepoProcessDef.change(ProcessDef, null, false, bTransactionHandling);
						if (RCRS != null) {
							nRc = RCRS.m_nRc;
						}
					}
					if (nRc == 0) {
						RCRS = RepoProcessDef.change(null, ProcessDef, false, bTransactionHandling);
						if (RCRS != null) {
							nRc = RCRS.m_nRc;
						}
					}
					// m_nRc takes the write result, replacing any earlier value, including a 40
					// from a regex failure.
					m_nRc = nRc;
				}
				// In simulation nothing is written and nRc stays 0, so the def is counted and
				// traced as migrated.
				if (nRc == 0) {
					// Row 27 of m_lResult holds this step's counts: column 0 for migrated defs,
					// column 1 for failed ones.
					m_lResult[27][0]++;
					writeTrace(1, "Migrated Process Def                            %s", szProcessDefBefore);
					writeTrace(1, "                      ->                        %s", szProcessDefAfter);
					writeTraceChanged(1, "  Changed Process Name                          %s -> %s", szProcessName, ProcessDef.m_szProcessName);
					writeTraceChanged(1, "  Changed parameter 'Process_Apply_On'          %s -> %s", szProcess_Apply_On, ProcessDef.m_Properties.getProperty("Process_Apply_On", ""));
					writeTraceChanged(1, "  Changed parameter 'Process_Input_On'          %s -> %s", szProcess_Input_On, ProcessDef.m_Properties.getProperty("Process_Input_On", ""));
					writeTraceChanged(1, "  Changed parameter 'Process_Staging_On'        %s -> %s", szProcess_Staging_On, ProcessDef.m_Properties.getProperty("Process_Staging_On", ""));
					writeTraceChanged(1, "  Changed parameter 'Start_Process_On'          %s -> %s", szStart_Process_On, ProcessDef.m_Properties.getProperty("Start_Process_On", ""));
					writeTraceChanged(1, "  Changed parameter 'Trace_Output'              %s -> %s", szTrace_Output, ProcessDef.m_Properties.getProperty("Trace_Output", ""));
					writeTraceChanged(1, "  Changed parameter 'Input_Source_Query_Table'  %s -> %s", szInput_Source_Query_Tables, ProcessDef.m_Properties.getProperty("Input_Source_Query_Table", ""));
					writeTraceChanged(1, "  Changed parameter 'Input_Source_Name'         %s -> %s", szInput_Source_Name, ProcessDef.m_Properties.getProperty("Input_Source_Name", ""));
					writeTraceChanged(1, "  Changed parameter 'Input_Source_Where_Clause' %s -> %s", szInput_Source_Where_Clauses, ProcessDef.m_Properties.getProperty("Input_Source_Where_Clause", ""));
					writeTraceChanged(1, "  Changed parameter 'Output_Target_Selection'   %s -> %s", szOutput_Target_Selection, ProcessDef.m_Properties.getProperty("Output_Target_Selection", ""));
					writeTraceChanged(1, "  Changed parameter 'Output_Target_Deselection' %s -> %s", szOutput_Target_Deselection, ProcessDef.m_Properties.getProperty("Output_Target_Deselection", ""));
		    	} else {
		    		m_lResult[27][1]++;
		    		writeTrace(6, "Error (%d) while migrating Process Def %s", nRc, szProcessDefBefore);
					writeTrace(6, "                  ->                   %s", szProcessDefAfter);
					writeTraceError(6, RCRS);
	    			// The first failed write stops all remaining process definitions; the list is
	    			// still cleared below.
	    			break;			// Break in case of an error
		    	}
	        }
	        // The list is not used after the loop.
	        ProcessDefs.clear();    // Save memory space
		} else {
			writeTrace(4, "No ProcessDefs found in repository");
		}
    }

	/**
	 * Adds an output table built from the linkage unless an entry with the same group, output
	 * target name, table name, valid-from and valid-until is already listed. This way each table
	 * appears once, however many linkages point at it. Entries already in the list must have
	 * non-null key fields, since equals is called on them.
	 */
	private void addToOutputTableList (RepoReplicationLinkage	ReplicationLinkage,
			ArrayList<RepoOutputTable> LinkedOutputTableList) throws Exception {
		RepoOutputTable	OutputTable			= null;

		boolean			bAlreadyInList		= false;

		for (RepoOutputTable OutputTableFromList : LinkedOutputTableList) {
			if (OutputTableFromList.m_szGroupId.equals(ReplicationLinkage.m_szGroupId) 	&&
					OutputTableFromList.m_szOutputTargetName.equals(ReplicationLinkage.m_szOutputTargetName) &&
					OutputTableFromList.m_szOutputTable.equals(ReplicationLinkage.m_szOutputTableName) &&
					OutputTableFromList.m_szValidFrom.equals(ReplicationLinkage.m_szOutputValidFrom) &&
					OutputTableFromList.m_szValidUntil.equals(ReplicationLinkage.m_szOutputValidUntil)) {
				bAlreadyInList = true;
				break;
			}
		}

		if (bAlreadyInList == false) {
			OutputTable = new RepoOutputTable(
					ReplicationLinkage.m_szGroupId,			// String	szGroupId
					ReplicationLinkage.m_szOutputTargetName,// String	szOutputTargetName,
					ReplicationLinkage.m_szOutputTableName,	// String	szOutputTableName,
					ReplicationLinkage.m_szOutputValidFrom, // String	szValidFrom,
					ReplicationLinkage.m_szOutputValidUntil);
			if (OutputTable != null) {
				LinkedOutputTableList.add(OutputTable);
			}
		}
	}

	/**
	 * Adds an output target for the table's group and target name unless that pair is already
	 * listed. Validity is not part of the key. The new target carries only those two fields; the
	 * rest keep the RepoOutputTarget defaults.
	 */
	private void addToOutputTargetList (RepoOutputTable				OutputTable,
			ArrayList<RepoOutputTarget> UsedOutputTargetList) throws Exception {
		RepoOutputTarget	OutputTarget		= null;

		boolean				bAlreadyInList		= false;

		for (RepoOutputTarget OutputTargetFromList : UsedOutputTargetList) {
			if (OutputTargetFromList.m_szGroupId.equals(OutputTable.m_szGroupId) 	&&
					OutputTargetFromList.m_szOutputTargetName.equals(OutputTable.m_szOutputTargetName)) {
				bAlreadyInList = true;
				break;
			}
		}

		if (bAlreadyInList == false) {
			OutputTarget = new RepoOutputTarget();
			if (OutputTarget != null) {
				OutputTarget.m_szGroupId 			= OutputTable.m_szGroupId;
				OutputTarget.m_szOutputTargetName	= OutputTable.m_szOutputTargetName;

				UsedOutputTargetList.add(OutputTarget);
			}
		}
	}

	/**
	 * Compares the fields and field tables of one input table between the source and target
	 * environments, and appends what the target lacks to the given lists. Every read is preceded
	 * by its own Dashboard.setEnvironment call, because the active environment is shared state. On
	 * return, either the source or the target environment may be left active, depending on which
	 * branches ran. Source entries must have non-null names, since equals is called on them.
	 */
	private void checkForInputTableChanges (RepoInputTable		InputTableSource,
			RepoInputTable		InputTableTarget,
			ArrayList<RepoInputField> 			InputFieldsMissingInTarget,
			ArrayList<RepoInputFieldTable>		InputFieldTablesMissingInTarget,
			ArrayList<ObjectRename>				FieldRenamedList) {
		String							szWarning				= null;
		ArrayList<RepoInputField> 		InputFieldsSource		= null;
		ArrayList<RepoInputField> 		InputFieldsTarget		= null;
		ArrayList<RepoInputFieldTable>	InputFieldTablesSource	= null;
		ArrayList<RepoInputFieldTable>	InputFieldTablesTarget	= null;
		boolean							bFound					= false;

		//
		// Handle Field Changes
		//============================================================================
		Dashboard.setEnvironment(m_EnvironmentSource);
		InputFieldsSource = RepoInputField.get (InputTableSource.m_szGroupId, 			// String	szGroupId,
				InputTableSource.m_szSourceType,		// String	szSourceType,
				InputTableSource.m_szSourceName,		// String	szSourceName,
				0,					   // integer	nFieldSequenceInTable,
				"",					   // String  szFieldFilter,
				InputTableSource.m_szValidFrom,			// String 	szValidFrom,
				InputTableSource.m_szValidUntil);		// String 	szValidUntil)
		//
		if (InputFieldsSource == null || InputFieldsSource.size() == 0) {
			// There are no fields
		}
		else {
			// The target is read only when the source has fields.
			Dashboard.setEnvironment(m_EnvironmentTarget);
			InputFieldsTarget = RepoInputField.get (InputTableTarget.m_szGroupId, 			// String	szGroupId,
					InputTableTarget.m_szSourceType,		// String	szSourceType,
					InputTableTarget.m_szSourceName,		// String	szSourceName,
					0,					   // integer	nFieldSequenceInTable,
					"",					   // String  szFieldFilter,
					InputTableTarget.m_szValidFrom,			// String 	szValidFrom,
					InputTableTarget.m_szValidUntil);		// String 	szValidUntil)

			// A target with no fields is skipped, so nothing is collected for it even though every
			// source field is absent there.
			if (InputFieldsTarget == null || InputFieldsTarget.size() == 0) {
				//
				// For the target group there are no fields -> ignore one
				//
			}
			else {
				// Only the counts are compared. Equal counts end the check even when the field
				// names differ between the groups.
				if (InputFieldsSource.size() == InputFieldsTarget.size()) {
					// Everything ok - no changes needed
				}
				else {
					//
					// if there are more fields in source than in target group:
					// collect the fields missing in the target group
					//
					writeTrace(7, "The input table '%s.%s' differs in number of fields. Within group '%s': %d fields, within group '%s': %d fields",
							InputTableTarget.m_szSourceType, 										// szSourceType
							InputTableTarget.m_szSourceName,										// szSourceName
							InputTableSource.m_szGroupId, 											// szGroupIdOld
							InputFieldsSource.size(), 												// nFieldsSourceCounter
							InputTableTarget.m_szGroupId, 											// szGroupIdTarget
							InputFieldsTarget.size());												// nFieldsTargetCounter

					// Fields are matched by name only; sequence and validity are not compared.
					// Nothing is collected when the target has more fields than the source.
					if (InputFieldsSource.size() > InputFieldsTarget.size()) {
						for (RepoInputField InputFieldSource : InputFieldsSource) {
							// Reset for each source field; without it, one match would mark all
							// later fields as found.
							bFound = false;
							for (RepoInputField InputFieldTarget : InputFieldsTarget) {
								if (InputFieldSource.m_szFieldName.equals(InputFieldTarget.m_szFieldName)) {
									bFound = true;
									break;
								}
							}
							if (bFound == false) {
								szWarning = String.format("The input table '%s.%s' differed in number of fields. Within source group '%s': %d fields, within target group '%s': %d fields; Missing fields have been restored.",
										InputTableTarget.m_szSourceType, 										// szSourceType
										InputTableTarget.m_szSourceName,										// szSourceName
										InputTableSource.m_szGroupId, 											// szGroupIdOld
										InputFieldsSource.size(), 												// nFieldsSourceCounter
										InputTableTarget.m_szGroupId, 											// szGroupIdTarget
										InputFieldsTarget.size());												// nFieldsTargetCounter
								// Every missing field of one table yields the same warning text,
								// because the text holds only the table name and the two counts.
								// The contains check therefore keeps a single entry per table. For
								// example, 12 source fields and 10 target fields with two missing
								// give one warning, not two.
								if (!m_szWarnings.contains(szWarning)) {
									m_szWarnings.add(szWarning);
								}

								writeTrace(7, "The input field '%s' (sequence number %d) is missing in target group '%s'",
										InputFieldSource.m_szFieldName,
										InputFieldSource.m_nFieldSequence,
										InputTableTarget.m_szGroupId);

								// The source object itself is collected, not a copy.
								// addMissingInputFieldsToTarget later rewrites its group id and
								// valid-from in place.
								InputFieldsMissingInTarget.add(InputFieldSource);
							}
						}
					}
				}
			}
		}

		//
		// Handle FieldTable Changes
		//============================================================================
		Dashboard.setEnvironment(m_EnvironmentSource);
		InputFieldTablesSource = RepoInputFieldTable.get (InputTableSource.m_szGroupId, 			// String	szGroupId,
				InputTableSource.m_szSourceType,		// String	szSourceType,
				InputTableSource.m_szSourceName,		// String	szSourceName,
				0,					   					// integer	nTableSequence,
				"",					   					// String  szTableFilter,
				InputTableSource.m_szValidFrom,			// String 	szValidFrom,
				InputTableSource.m_szValidUntil);		// String 	szValidUntil)
		//
		if (InputFieldTablesSource == null || InputFieldTablesSource.size() == 0) {
			// There are no field tables
		}
		else {
			Dashboard.setEnvironment(m_EnvironmentTarget);
			InputFieldTablesTarget = RepoInputFieldTable.get (InputTableTarget.m_szGroupId, 			// String	szGroupId,
					InputTableTarget.m_szSourceType,		// String	szSourceType,
					InputTableTarget.m_szSourceName,		// String	szSourceName,
					0,					   					// integer	nTableSequence,
					"",					   					// String  szTableFilter,
					InputTableTarget.m_szValidFrom,			// String 	szValidFrom,
					InputTableTarget.m_szValidUntil);		// String 	szValidUntil)

			// Unlike the field check, an empty target list is not skipped here. With zero target
			// field tables the counts differ, so every source field table is collected as missing.
			if (InputFieldTablesTarget == null) {
				// No field tables could be read for the target group
			}
			else {
				if (InputFieldTablesSource.size() == InputFieldTablesTarget.size()) {
					// Everything ok - no changes needed
				}
				else {
					//
					// if there are more field tables in source than in target group:
					// collect the field tables missing in the target group
					//
					writeTrace(7, "The input table '%s.%s' differs in number of field tabless. Within group '%s': %d field tables, within group '%s': %d field tables",
							InputTableTarget.m_szSourceType, 										// szSourceType
							InputTableTarget.m_szSourceName,										// szSourceName
							InputTableSource.m_szGroupId, 											// szGroupIdOld
							InputFieldTablesSource.size(), 											// nFieldsSourceCounter
							InputTableTarget.m_szGroupId, 											// szGroupIdTarget
							InputFieldTablesTarget.size());											// nFieldsTargetCounter

					// Field tables are matched by table name only, and only when the source has
					// more entries than the target.
					if (InputFieldTablesSource.size() > InputFieldTablesTarget.size()) {
						for (RepoInputFieldTable InputFieldTableSource : InputFieldTablesSource) {
							bFound = false;
							for (RepoInputFieldTable InputFieldTableTarget : InputFieldTablesTarget) {
								if (InputFieldTableSource.m_szTableName.equals(InputFieldTableTarget.m_szTableName)) {
									bFound = true;
									break;
								}
							}
							if (bFound == false) {
								szWarning = String.format("The input table '%s.%s' differed in number of field tables. Within source group '%s': %d field tables, within target group '%s': %d field tables; Missing field tables have been restored.",
										InputTableTarget.m_szSourceType, 										// szSourceType
										InputTableTarget.m_szSourceName,										// szSourceName
										InputTableSource.m_szGroupId, 											// szGroupIdOld
										InputFieldTablesSource.size(), 											// nFieldsSourceCounter
										InputTableTarget.m_szGroupId, 											// szGroupIdTarget
										InputFieldTablesTarget.size());											// nFieldsTargetCounter
								if (!m_szWarnings.contains(szWarning)) {
									m_szWarnings.add(szWarning);
								}

								writeTrace(7, "The input field table '%s' is missing in target group '%s'",
										InputFieldTableSource.m_szTableName,
										InputTableTarget.m_szGroupId);

								// As with fields, the source object is collected and is later
								// changed in place by addMissingInputFieldTablesToTarget.
								InputFieldTablesMissingInTarget.add(InputFieldTableSource);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Inserts the collected fields into the target group. Each field is moved to the target group,
	 * and its valid-from is replaced by the "Db2MvsExistingInputTableValidFrom" property when that
	 * property is set and non-empty. Under "Simulate" only the trace is written. "OneTransaction"
	 * turns off per-change transaction handling.
	 */
	private void addMissingInputFieldsToTarget(RepoInputTable		InputTableOld,
			RepoInputTable		InputTableTarget,
			ArrayList<RepoInputField> InputFieldsMissingInTarget) {
		int     					nRc	 			= 0;
		boolean						bSimulateMigration 		= false;
		boolean						bTransactionHandling	= false;
		String						szValidFrom			    = null;
		RepoChangeReturnStruct 		RCRS 		= null;
		
		bSimulateMigration     = optionIsOn("Simulate");
		bTransactionHandling   = !optionIsOn("OneTransaction");
		// Properties.get returns the raw value. The property must hold a String or be absent;
		// otherwise the cast throws ClassCastException.
		szValidFrom = (String) m_MigrateProps.get("Db2MvsExistingInputTableValidFrom");
		
		for (RepoInputField InputField : InputFieldsMissingInTarget) {
			// Rewritten in place, so the caller's source object now carries the target group id.
			InputField.m_szGroupId = InputTableTarget.m_szGroupId;

			if (szValidFrom != null && !szValidFrom.isEmpty()) {
				InputField.m_szValidFrom = szValidFrom;
			}
			
			writeTrace(7, "Inserting input field '%s' (sequence number %d) into table '%s.%s.%s'", 
					InputField.m_szFieldName,
					InputField.m_nFieldSequence,
					InputField.m_szGroupId,  
					InputField.m_szSourceType, 
					InputField.m_szSourceName); 

			if (bSimulateMigration == false) {
				Dashboard.setEnvironment(m_EnvironmentTarget);
				RCRS = RepoInputField.change (null,
						InputField,				 // InputField
						true, 				    	 // bCompleteReplace
						false,
						bTransactionHandling);
				if (RCRS != null) {
					nRc = RCRS.m_nRc;
				}
			}
		}
		// m_nRc gets the return code of the last change that returned a result. It becomes 0 when
		// the list is empty, when simulating, or when every change returned null.
		m_nRc = nRc;
	}

	/**
	 * Same steps as addMissingInputFieldsToTarget, applied to field tables, including the group
	 * and valid-from rewrite and the "Simulate" and "OneTransaction" options.
	 */
	private void addMissingInputFieldTablesToTarget(RepoInputTable			InputTableOld,
			RepoInputTable			InputTableTarget,
			ArrayList<RepoInputFieldTable> InputFieldTablesMissingInTarget) {
		int     					nRc	 			= 0;
		boolean						bSimulateMigration 		= false;
		boolean						bTransactionHandling	= false;
		String						szValidFrom			    = null;
		RepoChangeReturnStruct 		RCRS 		= null;
		
		bSimulateMigration     = optionIsOn("Simulate");
		bTransactionHandling   = !optionIsOn("OneTransaction");
		szValidFrom = (String) m_MigrateProps.get("Db2MvsExistingInputTableValidFrom");
		
		
		for (RepoInputFieldTable InputFieldTable : InputFieldTablesMissingInTarget) {
			InputFieldTable.m_szGroupId = InputTableTarget.m_szGroupId;

			if (szValidFrom != null && !szValidFrom.isEmpty()) {
				InputFieldTable.m_szValidFrom = szValidFrom;
			}
			
			writeTrace(7, "Inserting input field table '%s' into table '%s.%s.%s'", 
					InputFieldTable.m_szTableName,
					InputFieldTable.m_szGroupId,   
					InputFieldTable.m_szSourceType,  
					InputFieldTable.m_szSourceName); 	

			if (bSimulateMigration == false) {
				Dashboard.setEnvironment(m_EnvironmentTarget);
				RCRS = RepoInputFieldTable.change (null,
						InputFieldTable,			// InputFieldTable
						false,
						bTransactionHandling);
				if (RCRS != null) {
					nRc = RCRS.m_nRc;
				}
			}
		}
		// Same rule as for fields: only the last return code is kept, and it is 0 when nothing was
		// changed.
		m_nRc = nRc;
	}

	/**
	 * Returns 0 when the wanted subsystem is among the configured "Db2Subsystems", otherwise 115.
	 * Entries are trimmed before the case-sensitive comparison, but the wanted name is not, so "
	 * DB2A" never matches.
	 */
	private int checkDb2Subsystem(String szSubSystemWanted)  throws Exception {
		int     		nRc 				= 115;
		String			szDb2SubSystems[]   = null;
		String			szSubSystem			= null;

		// The property must be stored as a String[]. If it is absent, the length check throws
		// NullPointerException; if it holds another type, the cast throws ClassCastException.
		szDb2SubSystems = (String[]) m_MigrateProps.get("Db2Subsystems");
		// An empty list returns 115 without writing the trace.
		if (szDb2SubSystems.length == 0) {
			return nRc;
		}

		// check subsystem of Connector
		for (int i = 0; i < szDb2SubSystems.length; i++) {

			szSubSystem = szDb2SubSystems[i];

			szSubSystem = szSubSystem.trim();

			if (szSubSystem.equals(szSubSystemWanted)) {
				nRc = 0;
				break;
			}
		}

		if (nRc != 0) {
			writeTrace(7, "The DB2 subsystem %s is not available within the specified DB2.", szSubSystemWanted);
		}

		return nRc;
	}

	//***********************************************************************************************
	// Checks whether the agent of the environment runs on a z/ host operating system
	//***********************************************************************************************
	private boolean isDb2HostAgent(Environment environment) {
		boolean		bIsHost	= false;
		Properties	AgentInfo	= null;

		// The agent is looked up by the environment's own agent name.
		AgentInfo = environment.Agent.getAgentInfo(environment.Agent.AgentName, true);
		if (AgentInfo != null) {
			// The "?" default keeps startsWith from failing when HOST_OPSYS is missing; the agent
			// then counts as not a host. A null agent info also gives false. The prefix test is
			// case-sensitive.
			if (AgentInfo.getProperty("HOST_OPSYS", "?").startsWith("z/")) {
				bIsHost = true;
			}
		}

		return bIsHost;
	}

	//=================================================================================================================
	// Identifier strings of repository objects for messages
	//=================================================================================================================

	/**
	 * Returns the Identifier as String which is build out of the RepoInputTable.
	 */
	private String createIdentifier(RepoInputTable InputTable) {
		// A null object yields the literal "null", and null fields inside a non-null object are
		// printed as "null" by String.format. For example, group "G", type "T", name "N", from "A"
		// and until "B" give "G.T.N (A - B)".
		String szIdentifier = "null";
		if (InputTable != null) {
			szIdentifier = String.format("%s.%s.%s (%s - %s)",
					InputTable.m_szGroupId,
					InputTable.m_szSourceType,
					InputTable.m_szSourceName,
					InputTable.m_szValidFrom,
					InputTable.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoInputField.
	 */
	private String createIdentifier(RepoInputField InputField) {
		String szIdentifier = "null";
		if (InputField != null) {
			szIdentifier = String.format("%s.%s.%s.%s (%s - %s)",
					InputField.m_szGroupId,
					InputField.m_szSourceType,
					InputField.m_szSourceName,
					InputField.m_szFieldName,
					InputField.m_szValidFrom,
					InputField.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoInputTableSQLHist.
	 */
	private String createIdentifier(RepoInputTableSQLHist InputTablesSQLHist) {
		String szIdentifier = "null";
		if (InputTablesSQLHist != null) {
			szIdentifier = String.format("%s.%s.%s (%s - %s)",
					InputTablesSQLHist.m_szGroupId,
					InputTablesSQLHist.m_szSourceType,
					InputTablesSQLHist.m_szSourceName,
					InputTablesSQLHist.m_szValidFrom,
					InputTablesSQLHist.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoInputTableSQLPart.
	 */
	private String createIdentifier(RepoInputTableSQLPart InputTablesSQLPart) {
		String szIdentifier = "null";
		if (InputTablesSQLPart != null) {
			szIdentifier = String.format("%s.%s.%s.%s.%s (%s - %s)",
					InputTablesSQLPart.m_szGroupId,
					InputTablesSQLPart.m_szSourceType,
					InputTablesSQLPart.m_szDatabaseName,
					InputTablesSQLPart.m_szTCreator,
					InputTablesSQLPart.m_szTName,
					InputTablesSQLPart.m_szValidFrom,
					InputTablesSQLPart.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoInputTableDLIAKey.
	 */
	private String createIdentifier(RepoInputTableDLIAKey InputTableDLIAKey) {
		String szIdentifier = "null";
		if (InputTableDLIAKey != null) {
			szIdentifier = String.format("%s.%s [%s, %d] (%s - %s)",
					InputTableDLIAKey.m_szGroupId,
					InputTableDLIAKey.m_szSourceName,
					InputTableDLIAKey.m_szAltKeyPSB,
					InputTableDLIAKey.m_nAltKeyPCB,
					InputTableDLIAKey.m_szValidFrom,
					InputTableDLIAKey.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoInputTableAdaLF.
	 */
	private String createIdentifier(RepoInputTableAdaLF InputTableAdaLF) {
		String szIdentifier = "null";
		if (InputTableAdaLF != null) {
			szIdentifier = String.format("%s.%s (%s - %s)",
					InputTableAdaLF.m_szGroupId,
					InputTableAdaLF.m_szSourceName,
					InputTableAdaLF.m_szValidFrom,
					InputTableAdaLF.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoInputTableIDMSOD.
	 */
	private String createIdentifier(RepoInputTableIDMSOD InputTableIDMSOD) {
		String szIdentifier = "null";
		if (InputTableIDMSOD != null) {
			szIdentifier = String.format("%s.%s [%d] (%s - %s)",
					InputTableIDMSOD.m_szGroupId,
					InputTableIDMSOD.m_szSourceName,
					InputTableIDMSOD.m_nOwnerPathSeq,
					InputTableIDMSOD.m_szValidFrom,
					InputTableIDMSOD.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoInputTableIDMSPD.
	 */
	private String createIdentifier(RepoInputTableIDMSPD InputTableIDMSPD) {
		String szIdentifier = "null";
		if (InputTableIDMSPD != null) {
			szIdentifier = String.format("%s.%s [%d, %d] (%s - %s)",
					InputTableIDMSPD.m_szGroupId,
					InputTableIDMSPD.m_szSourceName,
					InputTableIDMSPD.m_nOwnerPathSeq,
					InputTableIDMSPD.m_nLevelSequence,
					InputTableIDMSPD.m_szValidFrom,
					InputTableIDMSPD.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoInputTableIDMSS23.
	 */
	private String createIdentifier(RepoInputTableIDMSS23 InputTableIDMSS23) {
		String szIdentifier = "null";
		if (InputTableIDMSS23 != null) {
			szIdentifier = String.format("%s.%s (%s - %s)",
					InputTableIDMSS23.m_szGroupId,
					InputTableIDMSS23.m_szSourceName,
					InputTableIDMSS23.m_szValidFrom,
					InputTableIDMSS23.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoInputFieldTable.
	 */
	private String createIdentifier(RepoInputFieldTable InputFieldTable) {
		String szIdentifier = "null";
		if (InputFieldTable != null) {
			szIdentifier = String.format("%s.%s.%s [%d, %s] (%s - %s)",
					InputFieldTable.m_szGroupId,
					InputFieldTable.m_szSourceType,
					InputFieldTable.m_szSourceName,
					InputFieldTable.m_nTableSequence,
					InputFieldTable.m_szTableName,
					InputFieldTable.m_szValidFrom,
					InputFieldTable.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoOutputFieldTable.
	 */
	private String createIdentifier(RepoOutputFieldTable OutputFieldTable) {
		String szIdentifier = "null";
		if (OutputFieldTable != null) {
			szIdentifier = String.format("%s.%s.%s [%d, %s] (%s - %s)",
					OutputFieldTable.m_szGroupId,
					OutputFieldTable.m_szOutputTargetName,
					OutputFieldTable.m_szOutputTableName,
					OutputFieldTable.m_nTableSequence,
					OutputFieldTable.m_szTableName,
					OutputFieldTable.m_szValidFrom,
					OutputFieldTable.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoReplicationLinkage.
	 */
	private String createIdentifier(RepoReplicationLinkage ReplicationLinkage) {
		String szIdentifier = "null";
		if (ReplicationLinkage != null) {
			// The group id is printed on both sides because a linkage has a single group for its
			// input and output ends.
			szIdentifier = String.format("%s.%s.%s.%s (%s - %s) - %s.%s.%s.%s (%s - %s)",
					ReplicationLinkage.m_szGroupId,
					ReplicationLinkage.m_szInputSourceType,
					ReplicationLinkage.m_szInputSourceName,
					ReplicationLinkage.m_szInputFieldName,
					ReplicationLinkage.m_szInputValidFrom,
					ReplicationLinkage.m_szInputValidUntil,
					ReplicationLinkage.m_szGroupId,
					ReplicationLinkage.m_szOutputTargetName,
					ReplicationLinkage.m_szOutputTableName,
					ReplicationLinkage.m_szOutputFieldName,
					ReplicationLinkage.m_szOutputValidFrom,
					ReplicationLinkage.m_szOutputValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoReplicationRule.
	 */
	private String createIdentifier(RepoReplicationRule ReplicationRule) {
		String szIdentifier = "null";
		if (ReplicationRule != null) {
			szIdentifier = String.format("%s.%s.%s (%s - %s) - %s.%s.%s (%s - %s)",
					ReplicationRule.m_szGroupId,
					ReplicationRule.m_szInputSourceType,
					ReplicationRule.m_szInputSourceName,
					ReplicationRule.m_szInputValidFrom,
					ReplicationRule.m_szInputValidUntil,
					ReplicationRule.m_szGroupId,
					ReplicationRule.m_szOutputTargetName,
					ReplicationRule.m_szOutputTableName,
					ReplicationRule.m_szOutputValidFrom,
					ReplicationRule.m_szOutputValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoExitCoding.
	 */
	private String createIdentifier(RepoExitCoding ExitCoding) {
		String szIdentifier = "null";
		if (ExitCoding != null) {
			szIdentifier = String.format("%s.%s (%s - %s)",
					ExitCoding.m_szGroupId,
					ExitCoding.m_szCodeName,
					ExitCoding.m_szValidFrom,
					ExitCoding.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoOutputTarget.
	 */
	private String createIdentifier(RepoOutputTarget OutputTarget) {
		String szIdentifier = "null";
		if (OutputTarget != null) {
			szIdentifier = String.format("%s.%s (%s - %s)",
					OutputTarget.m_szGroupId,
					OutputTarget.m_szOutputTargetName,
					OutputTarget.m_szValidFrom,
					OutputTarget.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoOutputTable.
	 */
	private String createIdentifier(RepoOutputTable OutputTable) {
		String szIdentifier = "null";
		if (OutputTable != null) {
			szIdentifier = String.format("%s.%s.%s (%s - %s)",
					OutputTable.m_szGroupId,
					OutputTable.m_szOutputTargetName,
					OutputTable.m_szOutputTable,
					OutputTable.m_szValidFrom,
					OutputTable.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoOutputField.
	 */
	private String createIdentifier(RepoOutputField OutputField) {
		String szIdentifier = "null";
		if (OutputField != null) {
			szIdentifier = String.format("%s.%s.%s.%s (%s - %s)",
					OutputField.m_szGroupId,
					OutputField.m_szOutputTargetName,
					OutputField.m_szOutputTableName,
					OutputField.m_szOutputFieldName,
					OutputField.m_szValidFrom,
					OutputField.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoOutputIDMSPath.
	 */
	private String createIdentifier(RepoOutputIDMSPath OutputIDMSPath) {
		String szIdentifier = "null";
		if (OutputIDMSPath != null) {
			szIdentifier = String.format("%s.%s.%s [%d, %d] (%s - %s)",
					OutputIDMSPath.m_szGroupId,
					OutputIDMSPath.m_szOutputTargetName,
					OutputIDMSPath.m_szOutputTableName,
					OutputIDMSPath.m_nPathNumber,
					OutputIDMSPath.m_nPathSequence,
					OutputIDMSPath.m_szValidFrom,
					OutputIDMSPath.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoAgent.
	 */
	private String createIdentifier(RepoAgent Agent) {
		String szIdentifier = "null";
		if (Agent != null) {
			szIdentifier = String.format("%s.%s (%s - %s)",
					Agent.m_szGroupId,
					Agent.m_szAgentName,
					Agent.m_szValidFrom,
					Agent.m_szValidUntil);
		}

		return szIdentifier;
	}

	/**
	 * Returns the Identifier as String which is build out of the RepoConnector.
	 */
	private String createIdentifier(RepoConnector Connector) {
		String szIdentifier = "null";
		if (Connector != null) {
			szIdentifier = String.format("%s.%s (%s - %s)",
					Connector.m_szGroupId,
					Connector.m_szConnectorName,
					Connector.m_szValidFrom,
					Connector.m_szValidUntil);
		}

		return szIdentifier;
	}

	//
	// METHODS
	//

	
	/**************************************************************************\
	|** FUNC: String CreateIdentifier (RepoDataSource DataSource)
	\**************************************************************************/
	private String createIdentifier(RepoDataSource DataSource)
	{
		// The text "null" stands in for a missing object so that trace and error lines always
		// carry an identifier. Null fields also print as "null" through String.format.
		String szIdentifier = "null";
		if (DataSource != null)
		{
			// The result looks like "G.T.N (from - until)", with group, source type and source
			// name, followed by the validity range.
			szIdentifier = String.format("%s.%s.%s (%s - %s)", DataSource.m_szGroupId, DataSource.m_szSourceType
														, DataSource.m_szSourceName, DataSource.m_szValidFrom
														, DataSource.m_szValidUntil);
		}
		return szIdentifier;
	}

	/**************************************************************************\
	|** FUNC: String CreateIdentifier (RepoEvent Event)
	\**************************************************************************/
	private String createIdentifier(RepoEvent Event)
	{
		String szIdentifier = "null";
		if (Event != null)
		{
			szIdentifier = String.format("%s.%s.%s.%s", Event.m_szGroupId, Event.m_szAgentName
													  , Event.m_szJobName, Event.m_szUniqueId);
		}
		return szIdentifier;
	}

	/**************************************************************************\
	|** FUNC: String CreateIdentifier (RepoGroup Group)
	\**************************************************************************/
	private String createIdentifier(RepoGroup Group)
	{
		String szIdentifier = "null";
		if (Group != null)
		{
			szIdentifier = String.format("%s (%s - %s)", Group.m_szGroupId, Group.m_szValidFrom, Group.m_szValidUntil);
		}
		return szIdentifier;
	}

	/**************************************************************************\
	|** FUNC: String CreateIdentifier (RepoJob Job)
	\**************************************************************************/
	private String createIdentifier(RepoJob Job)
	{
		String szIdentifier = "null";
		if (Job != null)
		{
			szIdentifier = String.format("%s.%s (%s - %s)", Job.m_szGroupId, Job.m_szJobName
														  , Job.m_szValidFrom, Job.m_szValidUntil);
		}
		return szIdentifier;
	}

	/**************************************************************************\
	|** FUNC: String CreateIdentifier (RepoKeyIDCache KeyIDCache)
	\**************************************************************************/
	private String createIdentifier(RepoKeyIDCache KeyIDCache)
	{
		String szIdentifier = "null";
		if (KeyIDCache != null)
		{
			// %d requires m_nDataSequence to be an integer type. For example, "G.C [3] (from -
			// until)".
			szIdentifier = String.format("%s.%s [%d] (%s - %s)", KeyIDCache.m_szGroupId, KeyIDCache.m_szIDCacheName
															   , KeyIDCache.m_nDataSequence
															   , KeyIDCache.m_szValidFrom, KeyIDCache.m_szValidUntil);
		}
		return szIdentifier;
	}

	/**************************************************************************\
	|** FUNC: String CreateIdentifier (RepoKeyIDManagement KeyIDManagement)
	\**************************************************************************/
	private String createIdentifier(RepoKeyIDManagement KeyIDManagement)
	{
		String szIdentifier = "null";
		if (KeyIDManagement != null)
		{
			szIdentifier = String.format("%s.%s (%s - %s)", KeyIDManagement.m_szGroupId, KeyIDManagement.m_szIDCacheName
															 , KeyIDManagement.m_szValidFrom, KeyIDManagement.m_szValidUntil);
		}
		return szIdentifier;
	}

	/**************************************************************************\
	|** FUNC: String CreateIdentifier (RepoProcessDef ProcessDef)
	\**************************************************************************/
	private String createIdentifier(RepoProcessDef ProcessDef)
	{
		String szIdentifier = "null";
		if (ProcessDef != null)
		{
			szIdentifier = String.format("%s.%s (%s - %s)", ProcessDef.m_szGroupId, ProcessDef.m_szProcessName
															 , ProcessDef.m_szValidFrom, ProcessDef.m_szValidUntil);
		}
		return szIdentifier;
	}

	/**************************************************************************\
	|** FUNC: String CreateIdentifier (RepoSystemCheck SystemCheck)
	\**************************************************************************/
	private String createIdentifier(RepoSystemCheck SystemCheck)
	{
		String szIdentifier = "null";
		if (SystemCheck != null)
		{
			// %d requires m_nCheckId to be an integer type.
			szIdentifier = String.format("%s.%d (%s - %s)", SystemCheck.m_szGroupId, SystemCheck.m_nCheckId
														  , SystemCheck.m_szValidFrom, SystemCheck.m_szValidUntil);
		}
		return szIdentifier;
	}

	/**************************************************************************\
	|** FUNC: boolean OptionIsOn (String szPropertyName)
	\**************************************************************************/
	private boolean optionIsOn(String szPropertyName)
	{
		String szOption = m_MigrateProps.getProperty(szPropertyName);
		// option set?
		if (szOption != null)
		{
			// Only exactly "Y" or "y" switches an option on. "yes", " Y" and an absent property
			// all count as off.
			if (szOption.equals("Y") || szOption.equals("y"))
				return true;
		}
		
		return false;
	}

	/**************************************************************************\
	|** FUNC: void ReportErrorMessages ()
	\**************************************************************************/
	private void reportErrorMessages() throws Exception
	{
		reportErrorMessages(false);
	}

	/**************************************************************************\
	|** FUNC: void ReportErrorMessages (boolean bExit)
	\**************************************************************************/
	private void reportErrorMessages(boolean bExit) throws Exception
	{
		// nothing to report
		if (m_szErrorMessages.size() == 0)
			return;
		
		String szExceptionMessage = "";
		
		// Display it on console
		if (m_bVerbose)
		{
			// m_Lang must be set whenever m_bVerbose is true and there are messages to report.
			System.out.println(m_Lang.GetText("Error during migration:"));
			System.out.println("");
		}

		for (String szErrorMessage : m_szErrorMessages)
		{
			if (m_bVerbose)
			{
				System.out.println(szErrorMessage);
				System.out.println("");
			}

			writeTrace(6, szErrorMessage);
			
			// The exception text joins all messages with "; ". For example, "A" and "B" give "A;
			// B; ".
			szExceptionMessage += szErrorMessage + "; ";
		}

		// collect over all errors
		m_szErrors.addAll(m_szErrorMessages);
		
		// reset error report array for next time usage
		m_szErrorMessages.clear();
		
		// create exception if requested
		if (bExit)
		{
			// The trace is closed before throwing so that the error lines just written are kept.
			closeTrace();
			throw new Exception(szExceptionMessage);
		}
	}

	/**************************************************************************\
	|** FUNC: void ReportErrorMessages (String szMessage, boolean bExit)
	*
	*		To handle output of a list of error messages the usage of an
	*		array is the best. But that forces us to have one more command
	*		in each function to handle an occurring error. Therefore we allow
	*		the report process to be triggered using a single command with one
	*		error message.
	\**************************************************************************/
	private void reportErrorMessages(String szMessage, boolean bExit) throws Exception
	{
		// The message is added to any messages that are already pending, and all of them are
		// reported together.
		m_szErrorMessages.add(szMessage);
		reportErrorMessages(bExit);
	}

	/**************************************************************************\
	|** FUNC: String[] GetPrivateProfileKeys (String szSection, String szContent)
	|**
	|** returns the keys of the given section
	\**************************************************************************/
	private String[] GetPrivateProfileKeys(String szSection, String szContent)
	{
		BufferedReader input = null;
		String[] szKeyList = null;
		String szLine = null;
		ArrayList<String> szKeys = new ArrayList<String>();

		if (szContent == null || szContent.length() == 0
			|| szSection == null || szSection.length() == 0)
			return new String[0];

		try
		{
			input = new BufferedReader(new StringReader(szContent));
			if (input == null)
				return new String[0];
			
			szSection = String.format("[%s]", szSection);
			
			// find section
			szLine = input.readLine();
			while (szLine != null)
			{
				// The section header may appear anywhere in the line, and only the first matching
				// section is read. Its keys end at the next line that begins with '[' after
				// trimming, or at the end of the content.
				if (szLine.indexOf(szSection) != -1)
				{
					// stand in next line
					szLine = input.readLine();
					while (szLine != null
						&& !szLine.trim().startsWith("["))
					{
						String szKey = "";
						int nPos = szLine.indexOf("=");
						if (nPos != -1)
						{
							// The key is the text before the first '=', not trimmed. Lines without
							// '=' and keys starting with ';' are skipped. For example, "[S]",
							// "A=1", ";B=2", "C", "[T]" gives {"A"}.
							szKey = szLine.substring(0,nPos);
							
							// add key to list
							// But don't add keys that commented out.
							if (!szKey.startsWith(";"))
								szKeys.add(szKey);
						}

						// read next line
						szLine = input.readLine();
					}
					
					// done reading data
					break;
				}

				// read next line
				szLine = input.readLine();
			}
			
			// close reader
			input.close();
		}
		catch(Exception e)
		{
		}
		
		// Any exception during reading is swallowed, so the keys collected up to that point are
		// returned.
		szKeyList = szKeys.toArray(new String[szKeys.size()]);
		return szKeyList;
	}

	/**************************************************************************\
	|** FUNC: String GetPrivateProfileString (String szSection, String szKey, String szContent)
	*
	*		returns value as string field
	\**************************************************************************/
	private String GetPrivateProfileString(String szSection, String szKey
   										 , String szContent)
	{
		BufferedReader input = null;
		String szLine = null;
		String szValue = "";
		
		if (szContent == null || szContent.length() == 0
			|| szSection == null || szSection.length() == 0
			|| szKey == null || szKey.length() == 0)
			return szValue;

		try
		{
			// Appending '=' makes "ID" match only as a key and not as a prefix such as "IDX". The
			// match can still start anywhere in the line, so "OLDID=5" also yields "5".
			szKey = szKey + "=";
			input = new BufferedReader(new StringReader(szContent));
			if (input == null)
				return szValue;
			
			szSection = String.format("[%s]", szSection);
			
			// find section and key and get value
			szLine = input.readLine();
			while (szLine != null)
			{
				if (szLine.indexOf(szSection) != -1)
				{
					// stand in next line
					szLine = input.readLine();
					while (szLine != null
						&& !szLine.trim().startsWith("["))
					{
						int nPos = szLine.indexOf(szKey);
						if (nPos != -1)
						{
							// The value is everything after "key=", untrimmed, taken from the
							// first matching line in the section. Missing sections, missing keys
							// and read errors all give "".
							szValue = szLine.substring(nPos + szKey.length());
							break;
						}

						// read next line
						szLine = input.readLine();
					}
					
					// done reading data
					break;
				}

				// read next line
				szLine = input.readLine();
			}

			// close reader
			input.close();
		}
		catch(Exception e)
		{
		}
		
		return szValue;
	}

	/**************************************************************************\
	|** FUNC: void WriteTrace (int nType, String szTrace)
	\**************************************************************************/
	void writeTrace(int nType, String szTrace)
	{
		// Without a trace object, tracing does nothing.
		if (m_Trace != null)
			m_Trace.writeTrace(nType, szTrace);
	}

	/**************************************************************************\
	|** FUNC: void WriteTrace (int nType, String szFormat, Object... args)
	\**************************************************************************/
	void writeTrace(int nType, String szFormat, Object... args)
	{
		// write trace
		if (m_Trace != null)
		{
			try
			{
				// A format error never reaches the caller. Instead, the exception, the format
				// string and the arguments are written to the trace.
				String szTrace = String.format(szFormat, args);
				m_Trace.writeTrace(nType, szTrace);
			}
			catch(Exception e)
			{
				m_Trace.writeTrace(nType, "Caught exception formatting trace string: " + e.toString());
				m_Trace.writeTrace(nType, "Format string: " + szFormat);
				m_Trace.writeTrace(nType, "Arguments:     " + args.toString());
			}
		}
	}

	/**************************************************************************\
	|** FUNC: void WriteTraceChanged (int nType, String szChangeText, String szBefore, String szAfter)
	*
	*		writes optional old and new values if a change was recognized
	\**************************************************************************/
	void writeTraceChanged(int nType, String szChangeText, String szBefore, String szAfter)
	{
		// szBefore must not be null. szChangeText is a format that takes the old value and then
		// the new value, and it is written only when they differ.
		if (!szBefore.equals(szAfter))
		{
			writeTrace(nType, szChangeText, szBefore, szAfter);
		}
	}

	/**************************************************************************\
	|** FUNC: void WriteTraceChanged (int nType, String szChangeText, int nBefore, int nAfter)
	*
	*		writes optional old and new values if a change was recognized
	\**************************************************************************/
	void writeTraceChanged(int nType, String szChangeText, int nBefore, int nAfter)
	{
		if (m_Trace != null && nBefore != nAfter)
		{
			// szChangeText must take two integer arguments, for example "%d -> %d".
			String szTrace = String.format(szChangeText, nBefore, nAfter);
			m_Trace.writeTrace(nType, szTrace);
		}
	}

	/**************************************************************************\
	|** FUNC: void WriteTraceError (int nType, RepoChangeReturnStruct RCRS)
	\**************************************************************************/
	void writeTraceError(int nType, RepoChangeReturnStruct RCRS)
	{
		if (RCRS != null)
		{
			// Only the parts that are set are traced, so an empty struct writes nothing.
			if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
			{
				writeTrace(nType, "  Error message: %s", RCRS.m_szSqlMsg);
			}

			if (RCRS.m_szSql != null && RCRS.m_szSql.length() > 0)
			{
				writeTrace(nType, "  Used SQL command: %s", RCRS.m_szSql);
			}
		}
	}

	/**************************************************************************\
	|** FUNC: void closeTrace (void)
	\**************************************************************************/
	void closeTrace()
	{
		if (m_Trace != null)
			m_Trace.closeTrace();
	}

	/**************************************************************************\
	|** FUNC: String GetErrorMessage (int nErrorCode)
	\**************************************************************************/
	String getErrorMessage(int nErrorCode)
	{
		String szErrorMessage = "";
		
		// An unknown code returns "", so callers get no text rather than an exception.
		switch(nErrorCode)
		{
			case 32:
				szErrorMessage = "Unable to open specified regular expression file.";
				break;
				
			case 40:
				szErrorMessage = "Exception while replacing using regular expression.";
				break;

			case 64:
				szErrorMessage = "The connection string has invalid format. Valid format is user/pwd@address:port";
				break;
				
			case 65:
				szErrorMessage = "The keystore string has invalid format. Valid format is keystorefile;keystorepwd";
				break;

			case 80:
				szErrorMessage = "OutputTable already existing in target repository with different valid from TS";
				break;
				
			case 96:
				szErrorMessage = "Connecting to the specified agent failed.";
				break;
				
			case 97:
				szErrorMessage = "Retrieving system information from the specified agent failed.";
				break;
				
			case 98:
				szErrorMessage = "The specified agent does not have a repository.";
				break;
				
			case 99:
				szErrorMessage = "The specified DB2 agent can not connect to DB2.";
				break;
				
			case 100:
				szErrorMessage = "The specified Oracle agent can not connect to Oracle.";
				break;
				
			case 101:
				szErrorMessage = "The specified MSSQL agent can not connect to MSSQL.";
				break;
				
			case 103:
				szErrorMessage = "A regular expression was used to change an agent name, but there is no such agent available in the target repository.";
				break;
				
			case 104:
				szErrorMessage = "A regular expression was used to change an agent ip address, but connecting to agent is not possible.";
				break;

			case 112:
				szErrorMessage = "Failed to retrieve a DB2 table list.";
				break;
				
			case 113:
				szErrorMessage = "Failed to retrieve a DB2 table structure.";
				break;
				
			case 114:
				szErrorMessage = "No DB2 subsystem specified.";
				break;
				
			case 115:
				szErrorMessage = "The used DB2 subsystem is not available within the specified DB2.";
				break;

			case 128:
				szErrorMessage = "Failed to retrieve an Oracle table list.";
				break;
				
			case 129:
				szErrorMessage = "Failed to retrieve an Oracle table structure.";
				break;
				
			case 130:
				szErrorMessage = "No Oracle netservice specified.";
				break;
				
			case 144:
				szErrorMessage = "Failed to retrieve a MSSQL Server table list.";
				break;
				
			case 145:
				szErrorMessage = "No MSSQL Server specified.";
				break;
				
			case 146:
				szErrorMessage = "No MSSQL Server database name specified.";
				break;

			case 160:
				szErrorMessage = "Failed to retrieve an Informix table list.";
				break;
				
			case 161:
				szErrorMessage = "No Informix subsystem specified.";
				break;
				
			case 768:
				szErrorMessage = "Error executing a SQL statement.";
				break;

			default:
				break;
		}
		
		return szErrorMessage;
	}

	/**************************************************************************\
	|** FUNC: boolean AlreadyDeleted (RepoInputTable InputTable)
	*
	*		These "alreadyDeleted" functions prevent deleting the same table /
	*		table history more than once when it is listed repeatedly in a
	*		migration file.
	\**************************************************************************/
	boolean alreadyDeleted(RepoInputTable InputTable)
	{
		// The identifier is wrapped in "###" so that one name is not found inside a longer one.
		// For example, "###G.T.A###" is not a substring of "###G.T.AB###". This call checks and
		// records at once, so a second call for the same table returns true.
		String szIdentifier = String.format("###%s.%s.%s###"
										  , InputTable.m_szGroupId, InputTable.m_szSourceType
										  , InputTable.m_szSourceName);

		if (m_szDeletedInputTables.indexOf(szIdentifier) != -1)
			return true;
		else
			m_szDeletedInputTables += szIdentifier;
		
		return false;
	}

	/**************************************************************************\
	|** FUNC: boolean AlreadyDeleted (RepoOutputTable OutputTable)
	\**************************************************************************/
	boolean alreadyDeleted(RepoOutputTable OutputTable)
	{
		String szIdentifier = String.format("###%s.%s.%s###"
										  , OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName
										  , OutputTable.m_szOutputTable);

		if (m_szDeletedOutputTables.indexOf(szIdentifier) != -1)
			return true;
		else
			m_szDeletedOutputTables += szIdentifier;
		
		return false;
	}

	/**************************************************************************\
	|** FUNC: boolean AlreadyDeleted (RepoInputTableSQLHist InputTableSQLHist)
	\**************************************************************************/
	boolean alreadyDeleted(RepoInputTableSQLHist InputTableSQLHist)
	{
		String szIdentifier = String.format("###%s.%s.%s###"
										  , InputTableSQLHist.m_szGroupId, InputTableSQLHist.m_szSourceType
										  , InputTableSQLHist.m_szSourceName);

		if (m_szDeletedInputTableSQLHist.indexOf(szIdentifier) != -1)
			return true;
		else
			m_szDeletedInputTableSQLHist += szIdentifier;
		
		return false;
	}

	/**************************************************************************\
	|** FUNC: boolean AlreadyDeleted (RepoInputTableSQLPart InputTableSQLPart)
	\**************************************************************************/
	boolean alreadyDeleted(RepoInputTableSQLPart InputTableSQLPart)
	{
		String szIdentifier = String.format("###%s.%s.%s.%s.%s###"
										  , InputTableSQLPart.m_szGroupId, InputTableSQLPart.m_szSourceType
										  , InputTableSQLPart.m_szDatabaseName, InputTableSQLPart.m_szTCreator
										  , InputTableSQLPart.m_szTName);

		// SQL partition identifiers are recorded in the same text block as SQL history
		// identifiers. Their five-part form ends at a different place, so it cannot equal a
		// three-part history identifier.
		if (m_szDeletedInputTableSQLHist.indexOf(szIdentifier) != -1)
			return true;
		else
			m_szDeletedInputTableSQLHist += szIdentifier;
		
		return false;
	}

	/**************************************************************************\
	|** FUNC: RepoChangeReturnStruct DeleteInputTable (RepoInputTable InputTable, boolean bTransactionHandling)
	*
	*		Clears the valid timestamps before the change so that all existing
	*		versions of this entry are handled.
	\**************************************************************************/
	RepoChangeReturnStruct deleteInputTable(RepoInputTable InputTable, boolean bTransactionHandling)
	{
		// If this table was already deleted, the freshly constructed struct is returned unchanged
		// and no repository call is made.
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		
		// did we already delete this object?
		if (!alreadyDeleted(InputTable))
		{
			// store and clear valid timestamps to use default defined values
			String szValidFrom  = InputTable.m_szValidFrom;
			String szValidUntil = InputTable.m_szValidUntil;
			// The caller's object is changed only for the duration of the change call. Its
			// timestamps are put back right after change returns.
			InputTable.m_szValidFrom  = "";
			InputTable.m_szValidUntil = "";
			
			RCRS = RepoInputTable.change(InputTable, null, false, bTransactionHandling);
			
			// restore valid timestamps
			InputTable.m_szValidFrom  = szValidFrom;
			InputTable.m_szValidUntil = szValidUntil;
		}
		
		return RCRS;
	}

	/**************************************************************************\
	|** FUNC: RepoChangeReturnStruct DeleteOutputTable (RepoOutputTable OutputTable, boolean bTransactionHandling)
	\**************************************************************************/
	RepoChangeReturnStruct deleteOutputTable(RepoOutputTable OutputTable, boolean bTransactionHandling)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		
		// did we already delete this object?
		if (!alreadyDeleted(OutputTable))
		{
			// store and clear valid timestamps to use default defined values
			String szValidFrom  = OutputTable.m_szValidFrom;
			String szValidUntil = OutputTable.m_szValidUntil;
			OutputTable.m_szValidFrom  = "";
			OutputTable.m_szValidUntil = "";

			RCRS = RepoOutputTable.change(OutputTable, null, false, bTransactionHandling, true);

			// restore valid timestamps
			OutputTable.m_szValidFrom  = szValidFrom;
			OutputTable.m_szValidUntil = szValidUntil;
		}
		
		return RCRS;
	}

	/**************************************************************************\
	|** FUNC: RepoChangeReturnStruct DeleteSQLHistory (RepoInputTableSQLHist InputTableSQLHist, boolean bTransactionHandling)
	\**************************************************************************/
	RepoChangeReturnStruct deleteSQLHistory(RepoInputTableSQLHist InputTableSQLHist, boolean bTransactionHandling)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		
		// did we already delete this object?
		if (!alreadyDeleted(InputTableSQLHist))
		{
			// store and clear valid timestamps to use default defined values
			String szValidFrom  = InputTableSQLHist.m_szValidFrom;
			String szValidUntil = InputTableSQLHist.m_szValidUntil;
			InputTableSQLHist.m_szValidFrom  = "";
			InputTableSQLHist.m_szValidUntil = "";
			
			RCRS = RepoInputTableSQLHist.change(InputTableSQLHist, null, false, bTransactionHandling);
			
			// restore valid timestamps
			InputTableSQLHist.m_szValidFrom  = szValidFrom;
			InputTableSQLHist.m_szValidUntil = szValidUntil;
		}
		return RCRS;
	}

	/**************************************************************************\
	|** FUNC: RepoChangeReturnStruct DeleteSQLPartition (RepoInputTableSQLPart InputTableSQLPart, boolean bTransactionHandling)
	\**************************************************************************/
	RepoChangeReturnStruct deleteSQLPartition(RepoInputTableSQLPart InputTableSQLPart, boolean bTransactionHandling)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		
		// did we already delete this object?
		if (!alreadyDeleted(InputTableSQLPart))
		{
			// store and clear valid timestamps to use default defined values
			String szValidFrom  = InputTableSQLPart.m_szValidFrom;
			String szValidUntil = InputTableSQLPart.m_szValidUntil;
			InputTableSQLPart.m_szValidFrom  = "";
			InputTableSQLPart.m_szValidUntil = "";
	
			RCRS = RepoInputTableSQLPart.change(InputTableSQLPart, null, false, bTransactionHandling);
			
			// restore valid timestamps
			InputTableSQLPart.m_szValidFrom  = szValidFrom;
			InputTableSQLPart.m_szValidUntil = szValidUntil;
		}
		
		return RCRS;
	}

	/**************************************************************************\
	|** FUNC: String ReplaceRegEx (String szNameOld, String szPattern, String szReplace, boolean[] bRegExDidHit)
	\**************************************************************************/
	String replaceRegEx(String szNameOld, String szPattern, String szReplace, boolean[] bRegExDidHit) throws Exception
	{
	 	// Default value to not detect any hit
		bRegExDidHit[0] = false;
		
		// we use a hit indicator check to detect changes
		String szNameNew = "";
		try
		{
			// The pattern is first run with a fixed marker as the replacement, so that a match can
			// be detected even when szReplace would leave the name unchanged. The marker holds no
			// '$' or '\', so replaceAll inserts it literally. A name that already contains the
			// marker text also counts as a hit.
			szNameNew = szNameOld.replaceAll(szPattern, "4711_TEST_FOR_HIT_0815");
			if (szNameNew.indexOf("4711_TEST_FOR_HIT_0815") != -1)
			{
				bRegExDidHit[0] = true;
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		
		// now we can make the replacement defined by the REGEX expression
		szNameNew = "";
		try
		{
			// szReplace follows Matcher replacement rules. "$1" inserts group 1, and a literal '$'
			// or '\' must be escaped.
			szNameNew = szNameOld.replaceAll(szPattern, szReplace);
		}
		catch(Exception e)
		{
			throw e;
		}
		
		return szNameNew;
	}

	/**************************************************************************\
	|** FUNC: void markAgentAsUsed (ArrayList<AgentsListForUsage> AgentsList, String szNewAgentName, String szUsedInTable)
	*
	*		We use this function to mark the used agent, which uses the 
	*		repository table szUsedInTable. Trace function will only trace the 
	*		marking of an agent the first time it becomes used.
	\**************************************************************************/
	void markAgentAsUsed(ArrayList<AgentsListForUsage> AgentsList, String szNewAgentName, String szUsedInTable)
	{
		// The helper returns true only on the first marking of this agent, which limits the trace
		// to one line per agent.
		boolean bFirstTimeMarked = AgentsListForUsage.markAgentAsUsed(AgentsList, szNewAgentName);
		if (bFirstTimeMarked)
		{
			writeTrace(4, "Agent '%s' used by repository table '%s'"
													, szNewAgentName, szUsedInTable);
		}
	}
}
