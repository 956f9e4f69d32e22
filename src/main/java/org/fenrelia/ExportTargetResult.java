package org.fenrelia;

import java.util.ArrayList;

/**
 * This class is used by extracting the table definitions for export.
 * It holds status infos and the generated SQL-commands for a single target.
 */
class ExportTargetResult {
	// output target object for this run
	RepoOutputTarget m_OutputTarget = null;
	
	// output table object for this run
	RepoOutputTable m_OutputTable = null;
	
	// list of results for all tables for this target
	ArrayList<ExportTableResult> m_TableResults = new ArrayList<ExportTableResult>();	
	
	// hierarchical sql commands generated
	ArrayList<String> m_szHierarchicalSqlCommands = new ArrayList<String>();
	
	/*
	 * Constructor
	 */
	public ExportTargetResult( ) {
		
	} // ExportTargetResult

} // class ExportTargetResult
