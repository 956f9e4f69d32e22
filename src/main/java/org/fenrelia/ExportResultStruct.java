package org.fenrelia;

import java.util.ArrayList;

/**
 * This class is used as return value for the export functions to hold status infos.
 */
class ExportResultStruct {
	// return code
	int m_nRc = 0;
	
	// error message
	String m_szErrMsg = "";
	
	// list of results for all targets for this definition
	ArrayList<ExportTargetResult> m_TargetResults = new ArrayList<ExportTargetResult>();	

	/**
	 * Keeps the defaults: return code 0, empty message and an empty target list.
	 */
	public ExportResultStruct( ) {
	} // ExportResultStruct
} // class ExportResultStruct
