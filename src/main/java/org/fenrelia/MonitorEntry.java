/*
 * Defines the numeric keys of monitor rows and rebuilds monitor entries from the mon_data
 * repository table. Each get overload builds a SELECT string from filters for script name,
 * optional agent, process id, keys and a start timestamp, doubles quotes in text values through
 * quoteSql, and sends it to MonitorAccess.repositorySql. The raw result is parsed into a
 * RepoResultStruct. Its rows, sorted by entry timestamp and data sequence, are folded into one
 * MonitorEntry per distinct entry_tstmp, each holding a list of MonitorData items. Rows whose
 * entry_data_sequence is not 1 are continuation rows and only extend the text of the item opened
 * before them.
 */
package org.fenrelia;

import java.util.ArrayList;

/**
 * Holds one monitor entry: the script name, process id, agent name and timestamp shared by a group
 * of rows, plus that group's MonitorData items in row order. Key constants are grouped in numbered
 * blocks of thousands. Each block's START and END constants equal its first and last key, so
 * passing them as nKeyFrom and nKeyUntil to the range get selects the whole block, because that
 * range test is inclusive on both ends.
 */
class MonitorEntry {
	/**
	 * Block I, 1000 to 1998: repository lookup and update counts, struct compile, hit and drop
	 * counts, file counters and the script run message number.
	 */
	public static final int		KEY_CLASSS_I_START	             				    = 1000 ;
	public static final int		KEY_1000_NUMBER_REPO_LOOKUPS		 			    = 1000 ;
	public static final int		KEY_1001_NUMBER_REPO_UPDATES		 			    = 1001 ;
	public static final int		KEY_1002_NUMBER_STRUCT_COMPILES	     			    = 1002 ;
	public static final int		KEY_1003_NUMBER_STRUCT_HITS			 			    = 1003 ;
	public static final int		KEY_1004_NUMBER_STRUCT_DROPS		 			    = 1004 ;
	public static final int     KEY_1900_NUMBER_FILES_OPENED_INPUT	 			    = 1900 ;
	public static final int     KEY_1901_NUMBER_FILES_CURR_OPEN_INPUT               = 1901 ;
	public static final int		KEY_1902_NUMBER_FILES_OPENED_OUTPUT  			    = 1902 ;
	public static final int		KEY_1903_NUMBER_FILES_CURR_OPEN_OUTPUT 		    = 1903 ;
	public static final int		KEY_1904_NUMBER_FILES_DELETED     	 			    = 1904 ;
	public static final int		KEY_1905_NUMBER_FILES_MOVED     	 			    = 1905 ;
	public static final int		KEY_1998_SCRIPT_RUN_MSG_NUMBER		 			    = 1998 ;
	public static final int		KEY_CLASSS_I_END					 			    = 1998 ;
	
	/**
	 * Block II, 2000 to 2901: input and output record and block counts, affected-record counts,
	 * LUW figures, batch-compare results, info and log file entry counts, and memory figures.
	 */
	public static final int		KEY_CLASSS_II_START		    						= 2000 ;
	public static final int		KEY_2000_NUMBER_INPUT_CONTROL_RECORDS	 			= 2000 ;
	public static final int		KEY_2001_NUMBER_INPUT_DATA_BLOCKS		 			= 2001 ;
	public static final int		KEY_2002_NUMBER_INPUT_DATA_RECORDS		 			= 2002 ;

	public static final int     KEY_2020_NUMBER_OUTPUT_CONTROL_RECORDS   			= 2020 ;
	public static final int     KEY_2021_NUMBER_OUTPUT_DATA_BLOCKS	     			= 2021 ;
	public static final int     KEY_2022_NUMBER_OUTPUT_DATA_RECORDS	     			= 2022 ;

	public static final int		KEY_2023_NUMBER_AFFECTED_RECORDS_INSERT 			= 2023 ;
	public static final int		KEY_2024_NUMBER_AFFECTED_RECORDS_UPDATES 			= 2024 ;
	public static final int		KEY_2025_NUMBER_AFFECTED_RECORDS_DELETES 			= 2025 ;
	public static final int		KEY_2026_NUMBER_AFFECTED_RECORDS_DELETE_ALL 		= 2026 ;

	public static final int		KEY_2030_TOTAL_NUMBER_LUWS 					 		= 2030 ;
	public static final int		KEY_2031_NUMBER_MAX_CONCURRENT_LUWS 		 		= 2031 ;
	public static final int		KEY_2032_NUMBER_CURR_UNCOMMITTED_LUWS 		 		= 2032 ;

	public static final int      KEY_2040_NUMBER_DETECTED_INSERT_BATCHCOMPARE        = 2040 ;
	public static final int      KEY_2041_NUMBER_DETECTED_UPDATES_BATCHCOMPARE       = 2041 ;
	public static final int      KEY_2042_NUMBER_DETECTED_DELETES_BATCHCOMPARE       = 2042 ;
	public static final int      KEY_2043_NUMBER_UNCHANGED_RECORDS_BATCHCOMPARE      = 2043 ;
	public static final int      KEY_2044_NUMBER_RECORDS_DUPLICATEKEY_BATCHCOMPARE   = 2044 ;

	/**
	 * 2100 counts all info file entries written; 2101 to 2109 count them per type one to nine, so
	 * the type number is the key minus 2100, for example 2104 minus 2100 gives type 4.
	 */
	public static final int		KEY_2100_NUMBER_INFOFILE_ENTRIES_WRITTEN	 		= 2100 ;
	public static final int		KEY_2101_NUMBER_INFOFILE_ENTRIES_WRITTEN_TYPE_1 	= 2101 ;
	public static final int		KEY_2102_NUMBER_INFOFILE_ENTRIES_WRITTEN_TYPE_2 	= 2102 ;
	public static final int		KEY_2103_NUMBER_INFOFILE_ENTRIES_WRITTEN_TYPE_3 	= 2103 ;
	public static final int		KEY_2104_NUMBER_INFOFILE_ENTRIES_WRITTEN_TYPE_4 	= 2104 ;
	public static final int		KEY_2105_NUMBER_INFOFILE_ENTRIES_WRITTEN_TYPE_5 	= 2105 ;
	public static final int		KEY_2106_NUMBER_INFOFILE_ENTRIES_WRITTEN_TYPE_6 	= 2106 ;
	public static final int		KEY_2107_NUMBER_INFOFILE_ENTRIES_WRITTEN_TYPE_7 	= 2107 ;
	public static final int		KEY_2108_NUMBER_INFOFILE_ENTRIES_WRITTEN_TYPE_8 	= 2108 ;
	public static final int		KEY_2109_NUMBER_INFOFILE_ENTRIES_WRITTEN_TYPE_9 	= 2109 ;
	public static final int     KEY_2111_NUMBER_GOODLOGFILE_ENTRIES_WRITTEN         = 2111 ;
	public static final int     KEY_2112_NUMBER_BADLOGFILE_ENTRIES_WRITTEN          = 2112 ;

	/**
	 * The memory keys 2900 and 2901 close block II; END is 2901, so a range query up to END still
	 * reaches both of them.
	 */
	public static final int		KEY_2900_ALLOCATED_MEMORY_CURRENTLY 		 		= 2900 ;
	public static final int		KEY_2901_ALLOCATED_MEMORY_MAXIMUM 		 			= 2901 ;
	public static final int		KEY_CLASSS_II_END							 		= 2901 ;
	
	/**
	 * Block III, 3000 to 3999: byte counts on the TCP/IP sender and receiver sides, compression
	 * and decompression byte counts, source record counts before and after a bulk step, and the
	 * script run return code at 3999.
	 */
	public static final int		KEY_CLASSS_III_START		  						= 3000 ;

	public static final int		KEY_3000_NUMBER_BYTES_SENT_TCPIP_SENDER 			= 3000 ;
	public static final int		KEY_3001_NUMBER_BYTES_RECEIVED_TCPIP_SENDER 		= 3001 ;
	public static final int		KEY_3002_NUMBER_BYTES_SENT_TCPIP_RECEIVER 			= 3002 ;
	public static final int		KEY_3003_NUMBER_BYTES_RECEIVED_TCPIP_RECEIVER 		= 3003 ;
	public static final int		KEY_3004_NUMBER_BYTES_COMPRESSION_INPUT 			= 3004 ;
	public static final int		KEY_3005_NUMBER_BYTES_COMPRESSION_OUTPUT 			= 3005 ;
	public static final int		KEY_3006_NUMBER_BYTES_DECOMPRESSION_INPUT 			= 3006 ;
	public static final int		KEY_3007_NUMBER_BYTES_DECOMPRESSION_OUTPUT 			= 3007 ;
	public static final int     KEY_3008_NUMBER_RECORDS_IN_SOURCE_BEFORE_BULK		= 3008 ;
	public static final int     KEY_3009_NUMBER_RECORDS_IN_SOURCE_AFTER_BULK		= 3009 ;
	public static final int		KEY_3999_SCRIPT_RUN_RC         				 		= 3999 ;
	public static final int		KEY_CLASSS_III_END								 	= 3999 ;


	/**
	 * Block IV, 4000 to 4999: timestamps of script start and end, of the last communication and
	 * repository access, of info and log file entries, and of performance monitoring points.
	 */
	public static final int		KEY_CLASSS_IV_START				 			 		= 4000 ;
	public static final int		KEY_4000_TS_SCRIPT_START						 	= 4000 ;
	public static final int		KEY_4001_TS_LAST_AGENT_COMMUNICATION				= 4001 ;
	public static final int		KEY_4002_TS_LAST_REPO_ACCESS						= 4002 ;
	public static final int		KEY_4003_TS_LAST_RECEIVER_COMMUNICATION				= 4003 ;
	public static final int		KEY_4004_TS_LAST_SENDER_COMMUNICATION				= 4004 ;
	public static final int		KEY_4005_TS_LAST_LOG_RECORD_PROCESSING				= 4005 ;
	public static final int		KEY_4006_TS_INSIDE_LAST_PROCESSED_LOG_RECORD		= 4006 ;
	public static final int		KEY_4007_TS_OF_INFO_NR_RECORDS_SOURCE_BEFORE_BULK	= 4007 ;
	
	/**
	 * 4101 to 4109 mirror the per-type counters 2101 to 2109: the key minus 4100 gives the info
	 * file entry type.
	 */
	public static final int     KEY_4100_TS_LAST_INFOFILE_ENTRY         			= 4100 ;
	public static final int     KEY_4101_TS_LAST_INFOFILE_ENTRY_TYPE_1  			= 4101 ;
	public static final int     KEY_4102_TS_LAST_INFOFILE_ENTRY_TYPE_2  			= 4102 ;
	public static final int     KEY_4103_TS_LAST_INFOFILE_ENTRY_TYPE_3  			= 4103 ;
	public static final int     KEY_4104_TS_LAST_INFOFILE_ENTRY_TYPE_4  			= 4104 ;
	public static final int     KEY_4105_TS_LAST_INFOFILE_ENTRY_TYPE_5  			= 4105 ;
	public static final int     KEY_4106_TS_LAST_INFOFILE_ENTRY_TYPE_6  			= 4106 ;
	public static final int     KEY_4107_TS_LAST_INFOFILE_ENTRY_TYPE_7  			= 4107 ;
	public static final int     KEY_4108_TS_LAST_INFOFILE_ENTRY_TYPE_8  			= 4108 ;
	public static final int     KEY_4109_TS_LAST_INFOFILE_ENTRY_TYPE_9  			= 4109 ;
	public static final int     KEY_4110_TS_LAST_GOODLOGFILE_ENTRY         			= 4110 ;
	public static final int     KEY_4111_TS_LAST_BADLOGFILE_ENTRY         			= 4111 ;
	
	/**
	 * Performance monitor timestamps use the 4200 to 4299 span inside block IV.
	 */
	public static final int		KEY_4200_TS_PERFMON_START							= 4200 ;
	public static final int		KEY_4201_TS_PERFMON_START_WORK						= 4201 ;
	public static final int		KEY_4202_TS_PERFMON_LAST_NRT_GAP					= 4202 ;
	public static final int		KEY_4202_TS_PERFMON_MAX_NRT_GAP						= 4202 ;
	public static final int		KEY_4299_TS_PERFMON_END								= 4299 ;

	/**
	 * Script end at 4999 doubles as block IV's END, so a range over the block includes it.
	 */
	public static final int     KEY_4999_TS_SCRIP_END    						 	= 4999 ;
	public static final int		KEY_CLASSS_IV_END								 	= 4999 ;
	
	/**
	 * Block V, 5000 to 5610: change counts on input and output objects, transaction starts,
	 * commits and rollbacks on the output target, a bulk resource key, and collector and pool
	 * storage figures.
	 */
	public static final int		KEY_CLASSS_V_START				 			 		= 5000 ;
	public static final int		KEY_5000_NUMBER_INSERTS_ON_INPUT_OBJ			 	= 5000 ;
	public static final int		KEY_5001_NUMBER_UPDATES_ON_INPUT_OBJ			 	= 5001 ;
	public static final int		KEY_5002_NUMBER_DELETES_ON_INPUT_OBJ			 	= 5002 ;

	public static final int		KEY_5010_NUMBER_GENERATED_INSERTS_ON_OUTPUT_OBJ	  = 5010 ;
	public static final int		KEY_5011_NUMBER_SUCCESSFUL_INSERTS_ON_OUTPUT_OBJ  = 5011 ;
	public static final int		KEY_5012_NUMBER_GENERATED_UPDATES_ON_OUTPUT_OBJ	  = 5012 ;
	public static final int		KEY_5013_NUMBER_UPDATES_NO_HIT_ON_OUTPUT_OBJ	  = 5013 ;
	public static final int		KEY_5014_NUMBER_UPDATES_MULT_HIT_ON_OUTPUT_OBJ	  = 5014 ;
	public static final int		KEY_5015_NUMBER_DELETES_ON_OUTPUT_OBJ		      = 5015 ;
	public static final int		KEY_5016_NUMBER_DELETES_NO_HIT_ON_OUTPUT_OBJ	  = 5016 ;
	public static final int		KEY_5017_NUMBER_DELETES_MULT_HIT_ON_OUTPUT_OBJ	  = 5017 ;

	public static final int		KEY_5020_NUMBER_TRANSACTION_STARTS_ON_OUTPUT_TARGET   = 5020 ;
	public static final int		KEY_5021_NUMBER_TRANSACTION_COMMITS_ON_OUTPUT_TARGET  = 5021 ;
	public static final int		KEY_5022_NUMBER_TRANSACTION_ROLLBACKS_ON_OUTPUT_TARGET= 5022 ;
	
	public static final int		KEY_5026_BULK_RESOURCE 									= 5026 ;
	
	/**
	 * Collector figures occupy 5500 to 5510: threshold data, storage sizes and emitted, collected
	 * and lost record counts.
	 */
	public static final int		KEY_5500_COLLECTOR_THRESHOLD 						 = 5500 ;
	public static final int		KEY_5501_COLLECTOR_NR_THRESHOLD_REACHED 			 = 5501 ;
	public static final int		KEY_5502_COLLECTOR_HIGH_WATER_MARK_PERCENTAGE 		 = 5502 ;
	public static final int		KEY_5503_COLLECTOR_THRESHOLD_REACHED_MSG_GIVEN 		 = 5503 ;
	public static final int		KEY_5504_COLLECTOR_MAX_USABLE_DATA_STORAGE			 = 5504 ;
	public static final int		KEY_5505_COLLECTOR_ACTUALLY_USED_STORAGE			 = 5505 ;
	public static final int		KEY_5506_COLLECTOR_EMMITTED_RECORD_COUNT			 = 5506 ;
	public static final int		KEY_5507_COLLECTOR_COLLECTED_RECORD_COUNT			 = 5507 ;
	public static final int		KEY_5508_COLLECTOR_FETCHED_STORAGE_SO_FAR			 = 5508 ;
	public static final int		KEY_5509_COLLECTOR_LOST_RECORD_COUNT				 = 5509 ;
	public static final int		KEY_5510_COLLECTOR_LOST_RECORD_BYTES				 = 5510 ;
	
	/**
	 * Pool figures occupy 5600 to 5610; 5610 is also block V's END.
	 */
	public static final int		KEY_5600_POOL_ACCUMULATED_DSP_STORAGE_SIZE			 = 5600 ;
	public static final int		KEY_5601_POOL_ACTUALLY_USED_STORAGE_IN_ALL_DSPS		 = 5601 ;
	public static final int		KEY_5602_POOL_BYTES_WAITING_FOR_COMMIT				 = 5602 ;
	public static final int		KEY_5603_POOL_HIGH_WATER_MARK_PERCENTAGE 			 = 5603 ;
	public static final int		KEY_5604_POOL_RECORD_WRITE_COUNT 					 = 5604 ;
	public static final int		KEY_5605_POOL_RECORD_READ_COUNT 					 = 5605 ;
	public static final int		KEY_5606_POOL_FETCHED_STORAGE_SO_FAR 				 = 5606 ;
	public static final int		KEY_5607_POOL_NR_OVERFLOWS 							 = 5607 ;
	public static final int		KEY_5608_POOL_BYTES_OF_OVERFLOW 					 = 5608 ;
	public static final int		KEY_5609_POOL_LOST_RECORD_COUNT				 		 = 5609 ;
	public static final int		KEY_5610_POOL_LOST_RECORD_BYTES				 		 = 5610 ;
	
	public static final int		KEY_CLASSS_V_END								 	= 5610 ;
	
	/**
	 * Block VI, 6000 to 6099: performance monitor buckets per activity, the last and maximum gap,
	 * and the total duration at 6099.
	 */
	public static final int		KEY_CLASSS_VI_START				 			 		= 6000 ;
	public static final int		KEY_6000_PERFMON_INITIALIZATION						= 6000 ;
	public static final int		KEY_6001_PERFMON_WAITING_ON_SOURCE					= 6001 ;
	public static final int		KEY_6002_PERFMON_READING_SOURCE						= 6002 ;
	public static final int		KEY_6003_PERFMON_WRITING_TARGET						= 6003 ;
	public static final int		KEY_6004_PERFMON_WAITING_ON_TARGET					= 6004 ;
	public static final int		KEY_6005_PERFMON_READING_REPO_STRUCTURES			= 6005 ;
	public static final int		KEY_6006_PERFMON_WAITING_ON_REPO_QUERIES			= 6006 ;
	public static final int		KEY_6007_PERFMON_READING_DB2_DICTIONARIES_FROM_REPO	= 6007 ;
	public static final int		KEY_6008_PERFMON_NORMALIZING_INPUT_DATA				= 6008 ;
	public static final int		KEY_6009_PERFMON_GENERATING_SQL_STATEMENTS			= 6009 ;
	public static final int		KEY_6010_PERFMON_COMPRESSING_INTERNAL_DATA			= 6010 ;
	public static final int		KEY_6011_PERFMON_DECOMPRESSING_INTERNAL_DATA		= 6011 ;
	public static final int		KEY_6012_PERFMON_DECOMPRESSING_DB2_DATA				= 6012 ;
	public static final int		KEY_6013_PERFMON_DECOMPRESSING_ADABAS_DATA			= 6013 ;
	public static final int		KEY_6014_PERFMON_DECOMPRESSING_DATACOM_DATA			= 6014 ;
	public static final int		KEY_6015_PERFMON_PROCESSING_EXISTS					= 6015 ;
	public static final int		KEY_6016_PERFMON_LAST_NRT_GAP           			= 6016 ;
	public static final int		KEY_6017_PERFMON_MAX_NRT_GAP           				= 6017 ;
	public static final int		KEY_6099_PERFMON_DURATION							= 6099 ;
	public static final int		KEY_CLASSS_VI_END							 		= 6099 ;
	
	/**
	 * Block VII, 7000 to 7999: 7000 and 7499 bound a span of keys for detected input parameters,
	 * followed by single keys for action description, process part notification, remote partner
	 * and the return message.
	 */
	public static final int		KEY_CLASSS_VII_START			  					= 7000 ;
	public static final int		KEY_7000_SCRIPT_DETECTED_INPUT_PARAMETER_FIRST 		= 7000 ;
	public static final int		KEY_7499_SCRIPT_DETECTED_INPUT_PARAMETER_LAST		= 7499 ;
	public static final int		KEY_7501_SCRIPT_ACTION_DESCRIPTION 					= 7501 ;
	public static final int		KEY_7502_PROCESS_PART_NOTIFICATION 					= 7502 ;
	public static final int		KEY_7503_REMOTE_PARTNER             				= 7503 ;
	public static final int		KEY_7999_SCRIPT_RUN_RETURN_MSG 						= 7999 ;
	public static final int		KEY_CLASSS_VII_END									= 7999 ;
	
	/**
	 * Block VIII, 8000 to 8002: one key each for recent info file, good log and bad log entries.
	 */
	public static final int		KEY_CLASSS_VIII_START			 			 		= 8000 ;
	public static final int		KEY_8000_ONE_OF_THE_LAST_INFOFILE_ENTRIES			= 8000 ;
	public static final int		KEY_8001_ONE_OF_THE_LAST_GOODLOG_ENTRIES			= 8001 ;
	public static final int		KEY_8002_ONE_OF_THE_LAST_BADLOG_ENTRIES				= 8002 ;
	public static final int		KEY_CLASSS_VIII_END									= 8002 ;
	
	/**
	 * Block IX starts at 9000, but its only key and its END are 9801, so a range from START to END
	 * covers 9000 to 9801.
	 */
	public static final int		KEY_CLASSS_IX_START			 			 			= 9000 ;
	public static final int		KEY_9801_OBJ_OUTPUT_STAT_ENTRY						= 9801 ;
	public static final int		KEY_CLASSS_IX_END							 	 	= 9801 ;

	/**
	 * Internal keys from 50000 up lie outside every numbered block and have no END constant, so a
	 * range query over any block never returns them.
	 */
	public static final int		KEY_INTERNAL_START		        					= 50000 ;
	public static final int		KEY_INTERNAL_DISPLAY_INPUT							= 50001 ;
	public static final int		KEY_INTERNAL_DISPLAY_PROCESSING						= 50002 ;
	public static final int		KEY_INTERNAL_DISPLAY_APPLYING						= 50003 ;
	public static final int		KEY_INTERNAL_CALCULATED_PROCESSING_TIME				= 50010 ;

	
	

	
	/**
	 * Script name copied from the caller of get, not read from the rows; every get filters on it,
	 * so all rows share it anyway.
	 */
	String				m_szScriptName ; 
	/**
	 * Process id; in each get it comes from the script_pid column of the row that opened the
	 * entry, or from the caller's value if that column is absent.
	 */
	long				m_lScriptPid ; 
	/**
	 * Agent name: the range get reads it from the manager_name column, while the other two
	 * overloads take it from the caller.
	 */
	String				m_szAgentName ; 
	/**
	 * Entry timestamp: the opening row's entry_utc in the range and key-list gets, but its
	 * entry_tstmp in the three-key get.
	 */
	String				m_szTimestamp ; 
	/**
	 * Items of this entry in row order; continuation rows extend the last item's text instead of
	 * adding an item.
	 */
	ArrayList<MonitorData>  m_Data ;


	// ===========================================================================
	// Constructor
	// ===========================================================================

	public MonitorEntry( String szScriptName , long lScriptPid , String szAgentName , String szTimestamp )
	{
		// init runs first so that m_Data starts as an empty list; the four fields it blanks are
		// then overwritten by the arguments.
		init() ;
		
		m_szScriptName = szScriptName ; 
		m_lScriptPid = lScriptPid ; 
		m_szAgentName = szAgentName ; 
		m_szTimestamp = szTimestamp ; 
	}
	// ===========================================================================
	// Initialization 
	// ===========================================================================

	public void init()
	{
		// Resets the header fields to empty or zero and replaces m_Data with a new empty list, so
		// calling init on a filled entry drops all its data items.
		m_szScriptName = "" ; 
		m_lScriptPid = 0 ; 
		m_szAgentName = "" ; 
		m_szTimestamp = "" ; 
		
		m_Data = new ArrayList<MonitorData>() ;
	}


	// Doubles single quotes so a value can be placed inside an SQL string literal
	private static String quoteSql( String szValue )
	{
		// Null passes through unchanged, and String.format then renders it as the text null inside
		// the quotes.
		if ( szValue == null )
			return( null ) ;
		
		// Each quote becomes two, so it's turns into it''s and the SQL literal ends only at its
		// closing quote.
		return( szValue.replace( "'" , "''" ) ) ;
	}



	/**
	 * Returns the entries of one script whose keys lie in a range. Both nKeyFrom and nKeyUntil
	 * nonzero give an inclusive range, nKeyFrom alone gives an exact match, and nKeyFrom zero
	 * gives no key filter at all. When szTstmpFrom is not empty, only rows with entry_utc at or
	 * after it are kept. Returns null when the repository call or the result parsing fails, and an
	 * empty list when no row matches.
	 */
	public static ArrayList<MonitorEntry> get( String szAgentName , String szScriptName , long lScriptPid , int nKeyFrom , int nKeyUntil , String szTstmpFrom )
	{
		// The script name condition is always present, so every WHERE clause has at least one term
		// and each later filter can start with and.
		String szScriptCombos = String.format( " script_name = '%s'" , quoteSql( szScriptName ) ) ;
		
		String szWhereCondition = "" ;
		// A null or empty agent name drops the manager_name filter, so rows of all agents for that
		// script are read.
		if ( (szAgentName != null) && (szAgentName.length() > 0) )
			szWhereCondition = String.format( "WHERE manager_name = '%s' AND %s" , quoteSql( szAgentName ) , szScriptCombos ) ;
		else
			szWhereCondition = String.format( "WHERE %s" , szScriptCombos ) ;
		
		// This overload also selects manager_name, which lets each entry carry the agent name from
		// its own rows.
		String szQuery = String.format( "select manager_name, script_pid, entry_tstmp, entry_sequence, entry_key, entry_utc, entry_data_sequence, entry_data_number, entry_data_tstmp, entry_data_txt from <SCHEMA><CREATOR>mon_data %s" , szWhereCondition ) ;
		
		// A process id of zero means any process.
		if ( lScriptPid != 0 ) 
			szQuery += String.format( " and script_pid = %d" , lScriptPid ) ;
		
		// For 2000 and 2044 this appends entry_key >= 2000 and entry_key <= 2044; for 1998 and 0
		// it appends entry_key = 1998; with nKeyFrom 0 the key filter is skipped even when
		// nKeyUntil is set.
		if ( ((nKeyFrom != 0) && (nKeyUntil != 0)) ) 
			szQuery += String.format( " and entry_key >= %d and entry_key <= %d" , nKeyFrom , nKeyUntil ) ;
		else
		if ( ((nKeyFrom != 0) && (nKeyUntil == 0)) ) 
			szQuery += String.format( " and entry_key = %d" , nKeyFrom ) ;

		// The bound is compared as a quoted text literal against entry_utc.
		if ( (szTstmpFrom != null) && (szTstmpFrom.length() > 0) ) 
			szQuery += String.format( " and entry_utc >= '%s'" , quoteSql( szTstmpFrom ) ) ;

		// Sorting by entry_tstmp first keeps the rows of one entry together, and
		// entry_data_sequence last puts each continuation row right after the row it extends; the
		// grouping below depends on both.
		szQuery += " order by entry_tstmp, entry_sequence, entry_key, entry_utc, entry_data_sequence" ;
		
		ReturnStruct RS = MonitorAccess.repositorySql( szQuery , true ) ;
		// A null return, a false bResult or a nonzero lErrCode each skip the parsing and end in
		// the null return at the bottom.
		if ( (RS != null) && (RS.bResult == true) && ( RS.lErrCode == 0) )
		{	
			// Parses the raw result text into records and column headers; a null parse result also
			// leads to the null return.
			RepoResultStruct  ResultStruct = RepoAccess.createResultStruct( RS.szResult ) ;
			if ( ResultStruct != null )
			{
				 ArrayList<MonitorEntry> MonitorEntries = new ArrayList<MonitorEntry>() ;
			
				String      		szEntryTimestamp = "" ;
				String      		szDataUtc = "" ;
				String      		szDataTimestamp = "" ;

				String         		szLast_EntryTimestamp = "" ;

				MonitorEntry        entry = null ;
				MonitorData         data = null ;

				int      nEntrySequence = 0 ;
				
				int      nDataKey = 0 ;
				int      nDataSequence = 0 ;
				
				long     lDataNumber = 0 ;
				String   szDataText = "" ;

				for ( int nRecord = 0 ; nRecord < ResultStruct.m_nRecords ; nRecord++ ) 
				{
					 // Per-row values are reset so that a column missing from the result yields
					 // zero or empty rather than the previous row's value; szAgentName and
					 // lScriptPid are not reset and keep the last value read.
					 szEntryTimestamp = "" ;
					 nEntrySequence = 0 ;
					 
					 nDataKey = 0 ;
					 szDataUtc = "" ;
					 nDataSequence = 0 ;
					 
					 lDataNumber = 0 ;
					 szDataTimestamp = "" ;
					 szDataText = "" ;

					 for ( int nColumn = 0 ; nColumn < ResultStruct.m_nColumns ; nColumn++ ) 
					 {
						RepoHeaderStruct Header = ResultStruct.m_HeaderList.get( nColumn ) ;	 
						// Column names are matched regardless of case: upper- then lower-casing
						// gives the same lower-case label whatever case the repository returns.
						// Columns with any other name are ignored.
						String szColumnName = Header.m_szName.toUpperCase() ;
						
						switch( szColumnName.toLowerCase() ) 
						{
							// Overwrites the parameter, so each entry created afterwards gets the
							// agent name of its own row.
							case "manager_name"            : szAgentName = ResultStruct.getString( nRecord , nColumn ) ;
			                                                 break ;

							// Overwrites the parameter too; the query is already built, so this
							// only changes the process id given to the next new entry.
							case "script_pid"              : lScriptPid = ResultStruct.getLong( nRecord , nColumn ) ;
							                                 break ;

							case "entry_tstmp"             : szEntryTimestamp = ResultStruct.getString( nRecord , nColumn ) ;
							                                 break ;

							case "entry_sequence"          : nEntrySequence = ResultStruct.getInt( nRecord , nColumn ) ;
							                                 break ;

							case "entry_key"               : nDataKey = ResultStruct.getInt( nRecord , nColumn ) ;
			                                                 break ;

							case "entry_utc"               : szDataUtc = ResultStruct.getString( nRecord , nColumn ) ;
	                                                         break ;

							case "entry_data_sequence"     : nDataSequence = ResultStruct.getInt( nRecord , nColumn ) ;
							                                 break ;

							case "entry_data_number"       : lDataNumber = ResultStruct.getLong( nRecord , nColumn ) ;
							                                 break ;

							case "entry_data_tstmp"        : szDataTimestamp = ResultStruct.getString( nRecord , nColumn ) ;
							                                 break ;

							case "entry_data_txt"          : szDataText = ResultStruct.getString( nRecord , nColumn ) ;
							                                 break ;
						}
					}
					
				    // A change of entry_tstmp opens a new entry, and rows with the same value join
				    // the current one. Example: timestamps A, A, B give two entries, the first
				    // holding the items of both A rows.
				    if ( szEntryTimestamp.equals( szLast_EntryTimestamp ) == false )  
				    {
				    	// The entry's timestamp here is the opening row's entry_utc, while the
				    	// script name is the caller's.
				    	entry = new MonitorEntry( szScriptName , lScriptPid , szAgentName , szDataUtc ) ;
						MonitorEntries.add( entry ) ; 
				    	szLast_EntryTimestamp = szEntryTimestamp ;
					}
				    
				    // Data sequence 1 opens a new item; any other value appends its text to the
				    // item opened last. Example: three rows with data sequences 1, 2, 3 and texts
				    // ab, cd, e yield one item with text abcde.
				    if ( nDataSequence == 1 )
				    {
				    	data = new MonitorData() ;
				    	entry.m_Data.add( data ) ;
				    	
				    	// Only rows with data sequence 1 reach this branch, so m_nDataSequence is
				    	// 1 for every stored item.
				    	data.m_nSequence     = nEntrySequence ;
				    	data.m_nKey          = nDataKey ;
				    	data.m_szUtc	     = szDataUtc ;
				    	data.m_nDataSequence = nDataSequence ;
				    	data.m_lNumber       = lDataNumber ;
				    	data.m_szTimestamp   = szDataTimestamp ;
				    	data.m_szText        = szDataText ;
				    	
				    }
					else
					{
						// Only the text is extended; the number, key and timestamps of
						// continuation rows are discarded.
						data.m_szText += szDataText ;
					}
				}
				
				// A successful query with zero rows returns an empty list rather than null.
				return( MonitorEntries ) ;
			}
		}
		return( null ) ;
	}



	/**
	 * Returns the entries of one script for an explicit list of keys. Keys of zero or below are
	 * skipped; if none remain, or the list is empty, no key filter is added. Agent, process id and
	 * timestamp filters work as in the range overload, but manager_name is not selected, so
	 * entries carry the caller's szAgentName.
	 */
	public static ArrayList<MonitorEntry> get( String szAgentName , String szScriptName , long lScriptPid , ArrayList<Integer> nKeys , String szTstmpFrom )
	{
		String szScriptCombos = String.format( " script_name = '%s'" , quoteSql( szScriptName ) ) ;
		
		String szWhereCondition = "" ;
		if ( (szAgentName != null) && (szAgentName.length() > 0) )
			szWhereCondition = String.format( "WHERE manager_name = '%s' AND %s" , quoteSql( szAgentName ) , szScriptCombos ) ;
		else
			szWhereCondition = String.format( "WHERE %s" , szScriptCombos ) ;

		
		String szQuery = String.format( "select script_pid, entry_tstmp, entry_sequence, entry_key, entry_utc, entry_data_sequence, entry_data_number, entry_data_tstmp, entry_data_txt from <SCHEMA><CREATOR>mon_data %s" , szWhereCondition ) ;
		
		if ( lScriptPid != 0 ) 
			szQuery += String.format( " and script_pid = %d" , lScriptPid ) ;

		
		// For keys 2000, 0 and 2100 this builds (entry_key = 2000) or (entry_key = 2100), later
		// wrapped in one and ( ... ) so the or terms stay bound together under the other
		// conditions.
		String szKeys = "" ;
		if ( nKeys.size() > 0 )
		{
			for ( int nKey : nKeys ) 
			{
				if  ( nKey > 0 )
				{
					// The or separator goes in front of every term except the first.
					if ( szKeys.length() > 0 )
						szKeys += " or " ;
					
					szKeys += String.format( "(entry_key = %d)" , nKey ) ;
				}
			}
			
			if ( szKeys.length() > 0 )
				szQuery += " and ( " + szKeys + " )" ;
		}


		// As in the range overload, the start bound applies to entry_utc.
		if ( (szTstmpFrom != null) && (szTstmpFrom.length() > 0) ) 
			szQuery += String.format( " and entry_utc >= '%s'" , quoteSql( szTstmpFrom ) ) ;

	
		// The same ordering as in the range overload, which the grouping loop below needs.
		szQuery += " order by entry_tstmp, entry_sequence, entry_key, entry_utc, entry_data_sequence" ;
		
		ReturnStruct RS = MonitorAccess.repositorySql( szQuery , true ) ;
		if ( (RS != null) && (RS.bResult == true) && ( RS.lErrCode == 0) )
		{	
			RepoResultStruct  ResultStruct = RepoAccess.createResultStruct( RS.szResult ) ;
			if ( (ResultStruct != null) )
			{
				 ArrayList<MonitorEntry> MonitorEntries = new ArrayList<MonitorEntry>() ;
			
				String      		szEntryTimestamp = "" ;
				String      		szDataUtc = "" ;
				String      		szDataTimestamp = "" ;

				String         		szLast_EntryTimestamp = "" ;

				MonitorEntry        entry = null ;
				MonitorData         data = null ;

				int      nEntrySequence = 0 ;
				
				int      nDataKey = 0 ;
				int      nDataSequence = 0 ;
				
				long     lDataNumber = 0 ;
				String   szDataText = "" ;

				for ( int nRecord = 0 ; nRecord < ResultStruct.m_nRecords ; nRecord++ ) 
				{
					 szEntryTimestamp = "" ;
					 nEntrySequence = 0 ;
					 
					 nDataKey = 0 ;
					 szDataUtc = "" ;
					 nDataSequence = 0 ;
					 
					 lDataNumber = 0 ;
					 szDataTimestamp = "" ;
					 szDataText = "" ;

					 for ( int nColumn = 0 ; nColumn < ResultStruct.m_nColumns ; nColumn++ ) 
					 {
						RepoHeaderStruct Header = ResultStruct.m_HeaderList.get( nColumn ) ;	 
						String szColumnName = Header.m_szName.toUpperCase() ;
						
						switch( szColumnName.toLowerCase() ) 
						{
							// Overwrites the parameter; the query is already built, so only the
							// entries created afterwards see this value.
							case "script_pid"              : lScriptPid = ResultStruct.getLong( nRecord , nColumn ) ;
							                                 break ;

							case "entry_tstmp"             : szEntryTimestamp = ResultStruct.getString( nRecord , nColumn ) ;
							                                 break ;

							case "entry_sequence"          : nEntrySequence = ResultStruct.getInt( nRecord , nColumn ) ;
							                                 break ;

							case "entry_key"               : nDataKey = ResultStruct.getInt( nRecord , nColumn ) ;
			                                                 break ;

							case "entry_utc"               : szDataUtc = ResultStruct.getString( nRecord , nColumn ) ;
	                                                         break ;

							case "entry_data_sequence"     : nDataSequence = ResultStruct.getInt( nRecord , nColumn ) ;
							                                 break ;

							case "entry_data_number"       : lDataNumber = ResultStruct.getLong( nRecord , nColumn ) ;
							                                 break ;

							case "entry_data_tstmp"        : szDataTimestamp = ResultStruct.getString( nRecord , nColumn ) ;
							                                 break ;

							case "entry_data_txt"          : szDataText = ResultStruct.getString( nRecord , nColumn ) ;
							                                 break ;
						}
					}
					
				    // Same grouping rule: a new entry_tstmp value opens a new entry.
				    if ( szEntryTimestamp.equals( szLast_EntryTimestamp ) == false )  
				    {
				    	// szAgentName is still the caller's value here, which may be null or empty
				    	// when no agent filter was used.
				    	entry = new MonitorEntry( szScriptName , lScriptPid , szAgentName , szDataUtc ) ;
						MonitorEntries.add( entry ) ; 
				    	szLast_EntryTimestamp = szEntryTimestamp ;
					}
				    
				    // Same item rule: data sequence 1 starts an item, and other rows extend its
				    // text.
				    if ( nDataSequence == 1 )
				    {
				    	data = new MonitorData() ;
				    	entry.m_Data.add( data ) ;
				    	
				    	data.m_nSequence     = nEntrySequence ;
				    	data.m_nKey          = nDataKey ;
				    	data.m_szUtc	     = szDataUtc ;
				    	data.m_nDataSequence = nDataSequence ;
				    	data.m_lNumber       = lDataNumber ;
				    	data.m_szTimestamp   = szDataTimestamp ;
				    	data.m_szText        = szDataText ;
				    	
				    }
					else
					{
						data.m_szText += szDataText ;
					}
				}
				
				// Zero matching rows give an empty list; failures give null below.
				return( MonitorEntries ) ;
			}
		}
		return( null ) ;
	}


	/**
	 * Returns entries for up to three keys for one agent and script. The manager_name condition is
	 * always added, so an agent name is needed to match rows. Keys are chained: nKey2 is used only
	 * if nKey1 is nonzero, and nKey3 only if nKey2 is nonzero. Unlike the other overloads,
	 * szTstmpFrom is compared with entry_tstmp, and each entry's timestamp is its entry_tstmp
	 * rather than its entry_utc.
	 */
	public static ArrayList<MonitorEntry> get( String szAgentName , String szScriptName , long lScriptPid , int nKey1 , int nKey2 , int nKey3 , String szTstmpFrom )
	{
		String szScriptCombos = String.format( " script_name = '%s'" , quoteSql( szScriptName ) ) ;
		
		String szQuery = String.format( "select script_pid, entry_tstmp, entry_sequence, entry_key, entry_utc, entry_data_sequence, entry_data_number, entry_data_tstmp, entry_data_txt from <SCHEMA><CREATOR>mon_data where manager_name = '%s' AND %s" , quoteSql( szAgentName ) , szScriptCombos ) ;
		
		if ( lScriptPid != 0 ) 
			szQuery += String.format( " and script_pid = %d" , lScriptPid ) ;

		
		// Keys 3999, 0, 7999 give and ( entry_key = 3999 ) and drop 7999; keys 3999, 7999, 0 give
		// and ( entry_key = 3999 or entry_key = 7999 ).
		if ( nKey1 != 0 )
		{
			szQuery += String.format( " and ( entry_key = %d" , nKey1 ) ;
			
			if ( nKey2 != 0 )
			{
				szQuery += String.format( " or entry_key = %d" , nKey2 ) ;
				
				if ( nKey3 != 0 )
				{
					szQuery += String.format( " or entry_key = %d" , nKey3 ) ;
				}
			}
			
			// The closing parenthesis is added once, after however many or terms were appended.
			szQuery += " )" ;
		}

		// Filters on entry_tstmp, not on entry_utc as the other overloads do.
		if ( (szTstmpFrom != null) && (szTstmpFrom.length() > 0) ) 
			szQuery += String.format( " and entry_tstmp >= '%s'" , quoteSql( szTstmpFrom ) ) ;

	
		szQuery += " order by entry_tstmp, entry_sequence, entry_key, entry_utc, entry_data_sequence" ;
		
		ReturnStruct RS = MonitorAccess.repositorySql( szQuery , true ) ;
		if ( (RS != null) && (RS.bResult == true) && ( RS.lErrCode == 0) )
		{	
			RepoResultStruct  ResultStruct = RepoAccess.createResultStruct( RS.szResult ) ;
			if ( ResultStruct != null )
			{
				 ArrayList<MonitorEntry> MonitorEntries = new ArrayList<MonitorEntry>() ;
			
				String      		szEntryTimestamp = "" ;
				String      		szDataUtc = "" ;
				String      		szDataTimestamp = "" ;

				String         		szLast_EntryTimestamp = "" ;

				MonitorEntry        entry = null ;
				MonitorData         data = null ;

				int      nEntrySequence = 0 ;
				
				int      nDataKey = 0 ;
				int      nDataSequence = 0 ;
				
				long     lDataNumber = 0 ;
				String   szDataText = "" ;

				for ( int nRecord = 0 ; nRecord < ResultStruct.m_nRecords ; nRecord++ ) 
				{
					 szEntryTimestamp = "" ;
					 nEntrySequence = 0 ;
					 
					 nDataKey = 0 ;
					 szDataUtc = "" ;
					 nDataSequence = 0 ;
					 
					 lDataNumber = 0 ;
					 szDataTimestamp = "" ;
					 szDataText = "" ;

					 for ( int nColumn = 0 ; nColumn < ResultStruct.m_nColumns ; nColumn++ ) 
					 {
						RepoHeaderStruct Header = ResultStruct.m_HeaderList.get( nColumn ) ;	 
						String szColumnName = Header.m_szName.toUpperCase() ;
						
						switch( szColumnName.toLowerCase() ) 
						{
							// Overwrites the parameter after the query is built, so it only
							// affects the process id of entries created afterwards.
							case "script_pid"              : lScriptPid = ResultStruct.getLong( nRecord , nColumn ) ;
							                                 break ;

							case "entry_tstmp"             : szEntryTimestamp = ResultStruct.getString( nRecord , nColumn ) ;
							                                 break ;

							case "entry_sequence"          : nEntrySequence = ResultStruct.getInt( nRecord , nColumn ) ;
							                                 break ;

							case "entry_key"               : nDataKey = ResultStruct.getInt( nRecord , nColumn ) ;
			                                                 break ;

							case "entry_utc"               : szDataUtc = ResultStruct.getString( nRecord , nColumn ) ;
	                                                         break ;

							case "entry_data_sequence"     : nDataSequence = ResultStruct.getInt( nRecord , nColumn ) ;
							                                 break ;

							case "entry_data_number"       : lDataNumber = ResultStruct.getLong( nRecord , nColumn ) ;
							                                 break ;

							case "entry_data_tstmp"        : szDataTimestamp = ResultStruct.getString( nRecord , nColumn ) ;
							                                 break ;

							case "entry_data_txt"          : szDataText = ResultStruct.getString( nRecord , nColumn ) ;
							                                 break ;
						}
					}
					
				    // Rows are grouped by entry_tstmp, as in the other overloads.
				    if ( szEntryTimestamp.equals( szLast_EntryTimestamp ) == false )  
				    {
				    	// Uses entry_tstmp as the entry timestamp, so m_szTimestamp here equals
				    	// the value the rows are grouped by.
				    	entry = new MonitorEntry( szScriptName , lScriptPid , szAgentName , szEntryTimestamp ) ;
						MonitorEntries.add( entry ) ; 
				    	szLast_EntryTimestamp = szEntryTimestamp ;
					}
				    
				    // Data sequence 1 opens a new item; continuation rows only append text.
				    if ( nDataSequence == 1 )
				    {
				    	data = new MonitorData() ;
				    	entry.m_Data.add( data ) ;
				    	
				    	data.m_nSequence     = nEntrySequence ;
				    	data.m_nKey          = nDataKey ;
				    	data.m_szUtc	     = szDataUtc ;
				    	data.m_nDataSequence = nDataSequence ;
				    	data.m_lNumber       = lDataNumber ;
				    	data.m_szTimestamp   = szDataTimestamp ;
				    	data.m_szText        = szDataText ;
				    	
				    }
					else
					{
						data.m_szText += szDataText ;
					}
				}
				
				// Zero matching rows give an empty list, while a failed query or parse gives null.
				return( MonitorEntries ) ;
			}
		}
		return( null ) ;
	}
}
