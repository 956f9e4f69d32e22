package org.fenrelia;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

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
	 * exit status in the command-line run.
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

		// This constructor ends the JVM with m_nRc as its status, so main never returns normally.
		// Callers that must keep the JVM running use the no-argument constructor together with
		// startMigrate.
		System.exit(m_nRc);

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

}
