package org.fenrelia;
import java.util.Properties;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Manages process definition items.
 */
public class ProcessDefItems {
	private String currentProcessName;
	private Properties originalProcessDef;
	private Properties workProcessDef;
	private Properties processedParameterProp;

	private boolean isSetupComplete = false;

	private boolean inputAgentFixed = false;
	private boolean inputSourceNameFixed = false;

	/**
	 * This field and currEnv are both read from Dashboard.getEnvironment() when the object is
	 * built. An environment must therefore already exist by then, and a later replacement is not
	 * seen.
	 */
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;

	private AgentItems agentItem = new AgentItems();
	private Environment currEnv = Dashboard.getEnvironment();

	private static final int IDMS_MAX_ACT_JOURNALS = 16;
	
	// Flags for input processing
	public static final int INPUT_FLAGS_DEL_INPUT_RC0 				= 0x00000001;
	public static final int INPUT_FLAGS_MOVE_INPUT_RC0   			= 0x00000002;
	public static final int INPUT_FLAGS_MOVE_INPUT_RCX   			= 0x00000004;
	public static final int INPUT_FLAGS_IGN_DB2_NON_DC				= 0x00000010;
	public static final int INPUT_FLAGS_DATA_TO_CRC					= 0x00000020;
	public static final int INPUT_FLAGS_DATA_SORT					= 0x00000040;
	public static final int INPUT_FLAGS_BC_SKIP_DUP_KEY 			= 0x00000080;
	public static final int INPUT_FLAGS_NRT_WAIT_DB2 				= 0x00000100;
	public static final int INPUT_FLAGS_NRT_CONTINUE_EOF 			= 0x00000200;
	public static final int INPUT_FLAGS_MQ_BROWSE				 	= 0x00000400;
	/**
	 * Uses the same bit as INPUT_FLAGS_IMS_DATASHARING, so testing either constant matches a value
	 * set through the other.
	 */
	public static final int INPUT_FLAGS_DB2_DATASHARING   			= 0x00000800;
	public static final int INPUT_FLAGS_IMS_DATASHARING   			= 0x00000800;	// this is also for IMS
	public static final int INPUT_FLAGS_DB2_I306_CDCONLY  			= 0x00001000;	// this is DB2 only
	public static final int INPUT_FLAGS_DB2_I306_DECOMP		  		= 0x00002000;   // this is DB2 only
	public static final int INPUT_FLAGS_DB2_SYSEVT_LOG		  		= 0x00004000; 	// this is the SYSEVT protocol of DB2 or the sysprint of IMS  	
	public static final int INPUT_FLAGS_RESERVED					= 0x00008000;
	public static final int INPUT_FLAGS_IFX_FRL_OFF				  	= 0x00010000;   // this is INFORMIX only
	public static final int INPUT_FLAGS_DB2_ICOPY_ALL_P			  	= 0x00020000;   // this is DB2 only
	public static final int INPUT_FLAGS_DB2_IGN_CCSID				= 0x00040000;   // this is DB2 only
	public static final int INPUT_FLAGS_DB2LUW_FULL_LOG				= 0x00080000;   // this is DB2 LUW only
	public static final int INPUT_FLAGS_POSTGRESQL_DROP_SLOT 		= 0x00100000;   // this is POSTGRESQL 
	public static final int INPUT_FLAGS_POSTGRESQL_NO_COPY  		= 0x00200000;   // this is POSTGRESQL
	public static final int INPUT_FLAGS_DB2_I306_PRESELECT	  		= 0x00400000;   // this is DB2 only
	public static final int INPUT_FLAGS_DB2_I306_LUW_FILTER  		= 0x00800000;   // this is a DB2 LUW only
	public static final int INPUT_FLAGS_ALLOW_NINC_NAMES     		= 0x01000000;   // this is allow not including schema name of TABLE objects
	public static final int INPUT_FLAGS_SAVE_COMPDICT_DATA   		= 0x02000000;   // this is to include the compression dictionary data in the output

	

	// Flags for output processing
	// Flag bits for output processing
	public static final int OUTPUT_FLAGS_USE_SQL_PARAMS				= 0x00000001;
	public static final int OUTPUT_FLAGS_LENGTH_FIELD				= 0x00000002;
	public static final int OUTPUT_FLAGS_CRLF						= 0x00000004;
	public static final int OUTPUT_FLAGS_NO_SQL_COMMENTS			= 0x00000008;
	public static final int OUTPUT_FLAGS_TO_LOCAL_CCSID				= 0x00000010;
	public static final int OUTPUT_FLAGS_FREE1						= 0x00000020;
	public static final int OUTPUT_FLAGS_SCHEDULE_PROCCESS			= 0x00000040;  // mode to start a new process on every change via "PROCESS_NAME" field handling
	public static final int OUTPUT_FLAGS_FILE_EVENT					= 0x00000080;  // mode to start an output file on any transaction end detection
	public static final int OUTPUT_FLAGS_NO_TRANSACTIONS			= 0x00000100;  // ignore transaction related code to increase performance in special cases
	public static final int OUTPUT_FLAGS_IGN_SQL_ERRORS				= 0x00000200;  // ignore errors on the complete output DSN. Do not store to errors table. Only with DML and protocol.
	public static final int OUTPUT_FLAGS_LOWVAL2NULL				= 0x00000800;  // convert 0x00 to empty values on DML/LDR commands
	public static final int OUTPUT_FLAGS_FREE2						= 0x00001000;  // UNUSED
	public static final int OUTPUT_FLAGS_ARRAY_DML					= 0x00002000;  
	public static final int OUTPUT_FLAGS_GEN_LOADER_CTL				= 0x00004000;  
	public static final int OUTPUT_USE_IDENTIFIERQUOTES				= 0x00008000;
	public static final int OUTPUT_BIND_DATETIMES_AS_CHAR			= 0x00010000;
	public static final int OUTPUT_SCHEDULE_GENERIC_SCRIPT			= 0x00020000;
	public static final int OUTPUT_FLAGS_1ST_REC_FNAMES				= 0x00080000;  // in generic output the 1st record contains the field names
	public static final int OUTPUT_FLAGS_SQL_TEXT_BLOCK				= 0x00100000;  // in SQL based output write block delimiter since SQL_DML and LDR data will also be used in SQL command
	public static final int OUTPUT_FLAGS_DDL_FORWARD				= 0x00200000;  // output any DDL statements to target editor
	public static final int OUTPUT_FLAGS_REPOCHANGES_OUTPUT			= 0x00400000;  // output any Dashboard changes as SQLs to preferred DB2 platforms
	public static final int OUTPUT_FLAGS_SQL_MULTI_ROW				= 0x00800000;  // output multiple records in a single INSERT command
	public static final int OUTPUT_FLAGS_IGN_SQL_INSERT_DUP			= 0x01000000;  // ignore duplicate key error on an insert to continue the process
	public static final int OUTPUT_FLAGS_SQL_TEXT_BLOCK_MERGE_INSERTS	= 0x02000000;  // merge insert commands with same TABLE + Columns to multi INSERTs
	
	// Flags for Destination type
	// Flag bits for destination type (= rules apply or needed)
	public static final int OUTPUT_FTYPE_RAW_DATA			= 0x00000001;
	public static final int OUTPUT_FTYPE_BEFORE_IMAGE		= 0x00000002;
	public static final int OUTPUT_FTYPE_AFTER_IMAGE		= 0x00000004;
	public static final int OUTPUT_FTYPE_SQL_DML			= 0x00000008;  // Value is (ANSI) conform SQL command
	public static final int OUTPUT_FTYPE_SQL_LOADER			= 0x00000010;  // Generic loader data 
	public static final int OUTPUT_FTYPE_FIXED_FORMAT		= 0x00000020;  // Output as fixed format record layout
	public static final int OUTPUT_FTYPE_NUM_BINARY			= 0x00000040;  // Convert numeric data to binary
	public static final int OUTPUT_FTYPE_SEMI_COLON			= 0x00000080;  // Add semi colon to output data
	public static final int OUTPUT_FTYPE_LITTLE_ENDIAN		= 0x00000100;  // Numeric integer values are in little endian format
	public static final int OUTPUT_FTYPE_BIG_ENDIAN		= 0x00000200;  // Numeric integer values are in big endian format
	public static final int OUTPUT_FTYPE_NULL_INDICATOR		= 0x00000400;  // Add null indicator (byte) to data in fixed format
	public static final int OUTPUT_FTYPE_ORACLE_LOADER		= 0x00000800;  // output ORACLE style SQL loader data 
	public static final int OUTPUT_FTYPE_DB2LUW_LOADER		= 0x00001000;	// output DB2 LUW load data
	public static final int OUTPUT_FTYPE_ORACLE_DML			= 0x00002000;	// output Oracle DML style with INSERT RECORD, UPDATE RECORD and DELTE RECORD statements
	public static final int OUTPUT_FTYPE_MSSQL_LOADER		= 0x00004000;	// output MSSQL BCP style
	public static final int OUTPUT_FTYPE_LDR_REP_DRIVEN		= 0x00008000;	// build loader control files (or BCP) driven by repository format definition
	public static final int OUTPUT_FTYPE_MSSQL_DML			= 0x00010000;	// this is a subtype of OUTPUT_FTYPE_LDR_REP_DRIVEN that produces INSERT/UPDATE/DELETE Commands with parameters
	public static final int OUTPUT_FTYPE_ZIP_DATA			= 0x00020000;	// Zip target file
	public static final int OUTPUT_FTYPE_NUMEDIT_MICHAEL	= 0x00040000;
	public static final int OUTPUT_FTYPE_INFORMIX			= 0x00080000;	// informix SQL syntax type
	public static final int OUTPUT_FTYPE_1ST_REC_FNAMES		= 0x00100000;	// In TXT files the 1st record in the file contains the field names
	public static final int OUTPUT_FTYPE_DB2_LOAD_RRF		= 0x00200000;	// sequential file is import ready for DB2 IMPORT/INSERT/INSERT_UPDATE/REPLACE
	

	// Some definitions for the 'PARMMASK_PROCESS_FLAGS flag bits'
	public static final int PROCESS_FLAGS_DATA_CORRECTION			= 0x00000001; // Add Data correction records into the stream
	public static final int PROCESS_FLAGS_DISCARD_NO_OUTPUT_TAB		= 0x00000002; // Discard any record that is dropped in REPO 
	public static final int PROCESS_FLAGS_IGN_NO_START_LUW			= 0x00000004; // Ignore E_IDM_NO_STARTLUW error for a process
	public static final int PROCESS_FLAGS_IGN_NO_IDMS_AREA			= 0x00000008; // Ignore E_IDM_NO_IDMS_AREA error for a process
	public static final int PROCESS_FLAGS_DISCARD_NO_INPUT_REP_TAB	= 0x00000010; // Discard any record that is dropped in REPO 	
	public static final int PROCESS_FLAGS_PRESERVE_TRAILING_BLANKS = 0x00000020; // for input fix posl processes Preserver trailing blanks in CHAR fields 	

	public static final int LUW_PROCESSING_ACTIVE = 0x00000001;
	public static final int LUW_TO_FILE = 0x00000002;		// For IDMS only. Flush log LUWs to output file. Use .#LN name extension. Need recovery NO, Del RC 0 = false, output type RAW.

	// For processes that can procude NULL change records there is an info message to avoid to overload the log file in case of that.
	public static final int INFO_SUPPRESSED_SQL_DML     = 0x00000001;
	public static final int INFO_NOT_SELECTED_INPUT_OBJ = 0x00000002;
	public static final int INFO_ROWS_AFFECTED_NE_1     = 0x00000004;
	public static final int INFO_BC_DUP_KEY_VALUE		= 0x00000008;
	public static final int INFO_GENERAL_INFO			= 0x00000010;
	public static final int INFO_IDMS_NO_AREA_INFO		= 0x00000020;
	public static final int INFO_NO_START_LUW_INFO		= 0x00000040;
	public static final int INFO_INVALID_DATA_INFO		= 0x00000080;
	public static final int INFO_REPODISCARDED_INFO		= 0x00000100;
	public static final int INFO_CONFLICT_DETECTED_INFO	= 0x00000200;	
	public static final int INFO_MISSING_LOB_INFO		= 0x00000800;
	
	public static final int EXT_INFO_SILENCE_ON_ALL_ZEROES = 0x00000001;
	
	// Flag bits for DDL processing protocol
	public static final int DDL_ACTIVATED 				= 0x00000001;	// Activates the enhanced DDL Processing
	public static final int DDL_PROTOCOL 				= 0x00000002;	// log the DDL Commands to spool folder
	public static final int DDL_FORMAT_TXT				= 0x00000004;	// log the DDL Commands as formatted TXT using tree aligned style
	public static final int DDL_FORMAT_JSON_COMPACT		= 0x00000008;	// log the DDL Commands as formatted JSON using single line
	public static final int DDL_FORMAT_JSON_FORMATTED	= 0x00000010;	// log the DDL Commands as formatted JSON
	public static final int DDL_SYSTABLES_DML			= 0x00000020;	// When processing DDL for DB2 LUW or SQL Server then write corresponding SYSTABLES INSERT/UPDATE/DELETE to catalog to the targets
	public static final int DDL_FORWARD					= 0x00000040;	// Build DML statements to apply on targets
	public static final int DDL_IGNORE_SELECTION		= 0x00000080;	// DDL changes outside of selected objects
	public static final int DDL_NO_REPOCHANGES_INPUT	= 0x00000100;	// ignore incoming changes made by other Dashboard instances
	public static final int DDL_NO_REPOCHANGES_OUTPUT	= 0x00000200;	// don't output changes made in the Dashboard
	

	String[] exitNames;
	String[] exitNames1;
	Image selImage;



	/**
	 * Splits a process name into its parts. A dot "." indicates the folder structure.
	 * Dot is no element of valid process names.
	 * 
	 * @param szName
	 * @return list of Strings
	 */
	public static String[] processDefItemSplitName(String szName)
	{
		// Names without a dot, including the empty string, come back as a one-element array
		// holding the name itself. A null name fails at the length check below.
		String[] szSplits= { szName };
		
		if (szName.length() > 0 && szName.contains("."))
		{
			// split takes a regular expression, so the dot is quoted; an unquoted "." would match
			// every character and leave an empty array. Example: "proj.sub.flow" gives {"proj",
			// "sub", "flow"}. split drops trailing empty parts, so "a." gives {"a"}, while ".a"
			// gives {"", "a"}.
			szSplits = szName.split(Pattern.quote("."));
		}
		return szSplits;
	}
	
	/**
	 * Fill the left side tree with the process names
	 * 
	 * @param processDefItem
	 * @param treeItem
	 * @param ProcessDef
	 * @param bShowDefinition
	 */
	void fillLeftSideTree(
			TreeItem processDefItem,
			TreeItem treeItem,
			RepoProcessDef ProcessDef,
			boolean bShowDefinition) {
		// Fall back to the parent of the given process item
		if (treeItem == null && processDefItem != null) {
			// Without an explicit parent, the new entry goes beside processDefItem, under its
			// parent. A top-level item has no parent, and the method then returns without adding
			// anything.
			treeItem = processDefItem.getParentItem();
		}
		if (treeItem == null) {
			return;
		}
		// Advances i to the first child whose text sorts after the process name, ignoring case, so
		// the new entry keeps the list alphabetical. For dotted names the full name, dots
		// included, is compared against the child texts.
		int i = 0;
		int j = treeItem.getItemCount();
		while (i < j) {
			String thisText = treeItem.getItem(i).getText();
			// Stopping at the last child means the loop always reaches the insertion code once
			// there is at least one child.
			if ((thisText.compareToIgnoreCase(ProcessDef.m_szProcessName) <= 0) && (i != j-1)) {
				i++;
				continue;
			}
			// Process folders
			if (ProcessDef.m_szProcessName.contains("."))
			{
				String[] szSplit = processDefItemSplitName(ProcessDef.m_szProcessName);
				if (szSplit.length > 1)
				{
					// Walks down one level per folder part, reusing an existing folder or creating
					// it. Every part except the last is a folder name.
					TreeItem treeItemRoot = treeItem;
					for (int nSplit = 0; nSplit < szSplit.length -1 ; nSplit++)
					{
						String szFolder = szSplit[nSplit];
						boolean bFound = false;
						TreeItem[] itemChilds= treeItemRoot.getItems();
						for (int nChild = 0; nChild < itemChilds.length; nChild++)
						{
							TreeItem itemChild = itemChilds[nChild];
							// A child counts as a folder only when both its text and its "FOLDER"
							// data equal the part, so a process entry that shows the same label is
							// never taken for a folder.
							if (itemChild.getText().equals(szFolder) && itemChild.getData("FOLDER") != null && itemChild.getData("FOLDER").equals(szFolder))
							{
								bFound = true;
								treeItemRoot = itemChild;
								break;
							}
						}
						if (!bFound)
						{
							TreeItem newItem;
							// Only the top-level folder goes in at the sorted index i. Deeper
							// folders are appended at the end of their parent.
							if (nSplit == 0)
							{
								newItem = new TreeItem(treeItemRoot, SWT.NONE, i);
							}
							else
							{
								newItem = new TreeItem(treeItemRoot, SWT.NONE);
							}
							newItem.setText(szFolder);
							// Later lookups match folders on this "FOLDER" data, so every new
							// folder must carry it.
							newItem.setData("FOLDER", szFolder);
							currEnv.mainRightSide.setImageToTreeItem(newItem, "folder_16x16.png", currEnv.treeIconSize);
							treeItemRoot = newItem;
						}
					}
					// The leaf shows only the last part of the name. Its "PROCESS" data holds the
					// whole definition, including the full dotted name.
					treeItem = new TreeItem(treeItemRoot, SWT.NONE);
					treeItem.setText(szSplit[szSplit.length - 1]);
					treeItem.setData("PROCESS", ProcessDef);
					currEnv.mainRightSide.setImageToTreeItem(treeItem, "flow_16x16.png", currEnv.treeIconSize);
					if (bShowDefinition) {
						showProcessDefinitionInMain(treeItem, false);
						currEnv.mainLeftSide.tree.setSelection(treeItem);
					}
					// Returns here instead of reaching the break below. Either way, each call adds
					// at most one process entry.
					return;
				}
			}
			else
			{
				// Names without a dot are inserted directly at the sorted index among the existing
				// children.
				treeItem = new TreeItem(treeItem, SWT.NONE, i);
				treeItem.setText(ProcessDef.m_szProcessName);
				treeItem.setData("PROCESS", ProcessDef);
				currEnv.mainRightSide.setImageToTreeItem(treeItem, "flow_16x16.png", currEnv.treeIconSize);
				if (bShowDefinition) {
					showProcessDefinitionInMain(treeItem, false);
					currEnv.mainLeftSide.tree.setSelection(treeItem);
				}
			}
			break;
		}
	}
}
