package org.fenrelia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;

/**
 * Contains the overall environment that a user will see in a session.
 */
public class Environment {
	// Dashboard this is from
	public Dashboard dashboard = null;

	// Agent connection
	// ----------------

	public AgentCommunication Agent = null;		// communication object
	public Thread checkSocketThread = null;

	public Properties agentInfoProp = null;
	/**
	 * Placeholder text until a real address is set; it also appears in the connection-failed
	 * message.
	 */
	public String szAgentIP = "<agent server>";
	/**
	 * Default agent port, shown next to szAgentIP when connecting fails.
	 */
	public int iAgentPort = 4135;
	public boolean fAgentSSLConnect = false;
	public String szConnectKeyStore = "";
	public String szConnectKeyStorePwd = "";
	public String szConnectProvider = "";
	public int nMinProtoVer = 0;
	public int nMaxProtoVer = 0;
	public boolean fConnectToAgent = true;

	public boolean fShowLogon = false;
	public String szUsername = "";
	public String szPwd = "";
	public String GroupId = "DEFAULT";

	// external browse tool
	public String externalBrowseTool = "";

	// max preview records
	public int MaxPreviewRecords = 50;

	// field page size in the screens
	public int RepoFieldsPageSize = 400; // # of lines in one page

	// Last DB spec entered for connecting to the repository DB
	public String lastRepoDbSpc = "";

	// Path of the file for the last backup of the repository
	public String lastRepoBackupFile = "";
	// Use transaction for backup of repository
	public boolean lastRepoTransactionUse = true;

	// Skip the question about remaining messages when stopping a process
	public boolean fSkipStopMessageQuestion = false;

	// Last import data
	public String lastImportPCFile = "";   // last import definitions of PC files
	public String lastImportPredictFile = "";  // last import definitions of Predict files
	public String lastImportDLIFile = "";  // path of the PSB file
	public String lastImportPSBLib = "";  // application library
	public String lastImportSeqFile = "";  // sequential file for importing sequential file definitions
	/**
	 * Import settings are kept as text: counters like "5", and flags as "true" or "false".
	 */
	public String lastImportMultiFieldCtr = "5";
	public String lastImportPeriodicCtr = "5";
	public String lastImportCreateSubTables = "true";   // Create subtables for multiples (true/false)
	public String lastImportCreateIndexFields = "true"; // Create index fields for subtables (true/false)
	public String lastImportIgnoreNonPredict = "true";  // Ignore fields on import, that are not part of a predict group (true/false)
	public String lastImportCOBOLSegment = "";   // last used import segment for COBOL files
	public String lastImportDLISegment = "";     // last used import segment for DLI files
	public String lastImportOutDataSource = "";  // last used output datasource
	public String lastExportDir = "";   // last Import/Export directory
	public String lastImportAgent = ""; // last used agent on agent-select dialog
	public String lastImportScript = "";  // last executed/dumped script
	public String lastImportJob = "";  // last executed job
	
	// Connector definition history
	public List<String> ConnectorDefHistory = new ArrayList<String>();
	
	// Process definition history
	public List<String> ProcessDefHistory = new ArrayList<String>();
	
	// Job definition history
	public List<String> JobDefHistory = new ArrayList<String>();
	
	// Connection History: input of DB2 connections
	public List<String> ConnectionHistory = new ArrayList<String>();

	// SQL History: input of DB2 sql statements
	public List<String> SQLHistory = new ArrayList<String>();
	
	// SSL certificate definition history
	public List<String> SSLCertDefHistory = new ArrayList<String>();
	
	// SSL certificate history
	public List<String> SSLCertHistory = new ArrayList<String>();
	
	// Last login page
	public List<String> Db2LoginPreferences = new ArrayList<String>();
	
	// Last z/OS and VSAM cluster query parameter
	public String lastZOSDatasetQuery = "";
	public String lastVSAMClustgerQuery = "";

	// Last process history refresh date/time
	public String LastProcessHistoryBuildDate = "";

	// Entered process selection filter for select process dialog.
	public HashSet<String> processListAgentFilter = new HashSet<String>();

	// last values used in 'send by mail' dialogues
	public String lastMailSendTo = "";
	public String lastMailSendFrom = "";
	public String lastMailSendSubject = "";
	public String lastMailSendText = "";
	
	

	// Current heartbeat-time
	public int iHeartbeatInterval = 5;
	public boolean fNoHeartBeatNow = false;

	// helpfile attributes
	// -------------------
	public boolean finHelpDisplay = false;

	public Properties HelpTexts = null;

	public String HelpFilePath;
	public String szLanguage = "english";
	public Globalization Lang = null;		// localized texts

	public int iLastLicenseType = 0;
	public Properties Settings = new Properties();
	public boolean fRAP = false;
	public boolean fInExpose = false;
	public boolean fIsFullDashboard = false;
	/**
	 * szServerPort and the three session flags below have no initializer, so they start as null
	 * and false.
	 */
	public String szServerPort;

	public boolean fIsHttpsSession; // true if https is used for communication between browser and server
	public boolean fIsLocalhostSession;
	public boolean fRAPCanClipboard;
	public List<String> RAPSessionFiles = new ArrayList<String>(); // created repo output files on server
	public Listener ActionListener;
	public String dataToSend;

	// temporary info fields list
	public List<String> OutputFieldsAdded = null;
	/**
	 * Like OutputFieldsAdded, this starts as null rather than an empty list; the key-change count
	 * starts at 0.
	 */
	public List<String> OutputFieldsDeleted = null;
	public int OutputFieldsKeyChangedCount = 0;

	// temporary info replications list
	public List<String> ReplicationsAdded = null;
	/**
	 * Both replication lists also start as null.
	 */
	public List<String> ReplicationsDeleted = null;

	// Main controls and fonts
	// -----------------------

	public Display mainDisplay = null;
	public boolean fKeyboardFilterSet = false;
	public Shell mainShell = null;
	public MenueBar Menu_Top;
	public Composite ActiveDialog;
	public Shell ActiveDialogShell = null;
	public Composite mainComposite = null;	// base composite for overall screen
	public Image backgroundImage = null;
	public boolean fGoingOutOfBusiness;

	public SashForm sashForm;
	public LeftSide mainLeftSide;			// left side of the main window
	public RightSide mainRightSide;			// right side of the main window
	public Canvas topBar;					// bar at top
	public CLabel statusBar;				// status bar at the bottom

	public String szLastStatus;

	public String KeyListenersSet = "gms";
	public boolean WindowIsMax = false;
	public int WindowLeft = -1;
	public int WindowTop = -1;
	/**
	 * Default window size before any stored size is applied.
	 */
	public int WindowWidth = 1200;
	public int WindowHeight = 700;
	public int sepPos = 200;					// separator position between left side and right side
	public boolean sepPosMoving = false;		// flag, that moving is in progress

	public int treeIconSize = 16;
	public boolean fInNavigator = false;
	public boolean fInConsistencyCheck = false;
	public boolean fInRequestManagement = false;
	

	public Shell fading;
	public ToolTip ProblemToolTip;

	// colors
	// ------

	public boolean darkTheme = false;
	
	/**
	 * Colors have no initializer and stay null until assigned.
	 */
	public Color colorMainBackground;	// main window background
	public Color colorEnabledText;		// important text
	public Color colorDisabledText;		// text in disabled field
	public Color colorBoxText;
	public Color colorLines;
	public Color colorBorder;			// border of main boxes
	public Color colorEnabledButton;	// actual button background color
	public Color colorDisabledButton;	// disabled button background color
	public boolean ButtonTextUpperCase;	// upper case for button text?

	public Color colorGradientLeft;
	public Color colorGradientRight;
	public Color colorJobCheckpoints;	// checkpoint color

	public Color colorJobStepTop;
	public Color colorJobStepBottom;
	public Color colorJobStepBorder;
	
	// icon colors
	public int[] IconColors;
	
	public Color IconColor;
	
	// fonts
	// -----

	public String fontName;					// font name of font to be used in app
	public int regularFontSize = 10;		// normal font size
	public int headerFontSize = 14;			// font size for headers

	// colors, images, fonts cache for each instance
	public Map<RGB, Color> colorMap = new HashMap<RGB, Color>();	// colors allocated
	/**
	 * Per-session caches: one Image per key string, one Font per key, one bold variant per base
	 * Font, and one Cursor per integer id. Colors above are keyed by RGB, so equal values share
	 * one Color.
	 */
	public Map<String, Image> imageMap = new HashMap<String, Image>();
	public Map<String, Font> fontMap = new HashMap<String, Font>();
	public Map<Font, Font> fontToBoldFontMap = new HashMap<Font, Font>();
	public Map<Integer, Cursor> idToCursorMap = new HashMap<Integer, Cursor>();

	/**
	 * Starts empty; the entry points show it in the connection-failed box only when it is
	 * non-empty.
	 */
	public String szLastMessage = "";		// Latest error message received

	// Postgres options enabled/disabled
	public boolean postgresNodesEnabled = false;

	/**
	 * The trace uses the default toString (class name and hash code), which tells the environments
	 * of different sessions apart.
	 */
	public Environment() {
		Dashboard.WriteTrace("new Environment " + this);
	}
}
