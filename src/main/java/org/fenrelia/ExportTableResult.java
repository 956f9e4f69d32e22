package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class is used by extracting the table definitions for export into file or database.
 * It holds status infos and the generated SQL-commands.
 */
class ExportTableResult {
	// return code
	int m_nRc = 0;
	
	// error message
	String m_szMsg = "";
	
	// output table object for this run
	RepoOutputTable m_OutputTable = null;
	
	// sql commands generated
	ArrayList<String> m_szSqlCommands = new ArrayList<String>();
	
	/*
	 * Constructor
	 */
	public ExportTableResult( ) {
	} // ExportTableResult
	
	/**
	 * Get the SQL command list for the given output table.
	 * Search for the table in the list and return it on success
	 * @param OutputTable - the output table to search for
	 * @param ListETR - the list of Export-Table-Results
	 * @return ArrayList<String> - SQL command list for the given table or null
	 */
	public static ArrayList<String> getSqlCommandsFromTable( RepoOutputTable OutputTable, ArrayList<ExportTableResult> ListETR ) {
		// Matches by reference (==), not equals(); the first result for that table wins. A null
		// ListETR throws NullPointerException.
		Iterator<ExportTableResult> it = ListETR.iterator();
		ExportTableResult ETR = null;
		
		while (it.hasNext()) {
			ETR = it.next();
			if ( ETR.m_OutputTable == OutputTable )
				return ETR.m_szSqlCommands;
		} // loop over all results
		
		// No entry for the table: the caller gets null, not an empty list.
		return null;
	} // ArrayList<String> getSqlCommandsFromTable
		
} // class ExportTableResult
