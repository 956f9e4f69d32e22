/*
 * Holds a return code, an error message and lists of input tables, output tables and process
 * definitions, all starting empty rather than null.
 */
package org.fenrelia;

import java.util.ArrayList;

class ReverseReplPathResultStruct {
	int m_nRc = 0;
	String m_szErrMsg = "";
	ArrayList<RepoInputTable> m_InputTables = new ArrayList<RepoInputTable>();
	ArrayList<RepoOutputTable> m_OutputTables = new ArrayList<RepoOutputTable>();
	ArrayList<RepoProcessDef> m_ProcessDefs = new ArrayList<RepoProcessDef>();

	// Constructor
	public ReverseReplPathResultStruct() {
	}
}
