/*
 * Collects the problems found, grouped by the kind of repository object involved, plus free-text
 * messages, and records whether anything was added at all. Every addProblem overload sets the flag
 * and inserts at index 0, so each list holds its items newest first.
 */
package org.fenrelia;

import java.util.ArrayList;

class ProblemSummary {
	// Linkages
	ArrayList<RepoReplicationLinkage> m_Linkages;
	
	// Rules
	ArrayList<RepoReplicationRule> m_Rules;
	
	// ProcessDefs
	ArrayList<RepoProcessDef> m_ProcessDefs;
	
	// InputTables
	ArrayList<RepoInputTable> m_InputTables;
	
	// InputFields
	ArrayList<RepoInputField> m_InputFields;
	
	// OutputTables
	ArrayList<RepoOutputTable> m_OutputTables;
	
	// Texts
	ArrayList<String> m_Texts;
	
	// OK ?
	boolean m_bProblemFound;
	
	/**
	 * All lists start empty and the flag false, so a summary that never had addProblem called
	 * reports no problem.
	 */
	public ProblemSummary() {
		m_bProblemFound = false;
		m_Linkages = new ArrayList<RepoReplicationLinkage>();
		m_Rules = new ArrayList<RepoReplicationRule>();
		m_ProcessDefs = new ArrayList<RepoProcessDef>();
		m_InputTables = new ArrayList<RepoInputTable>();
		m_InputFields = new ArrayList<RepoInputField>();
		m_OutputTables = new ArrayList<RepoOutputTable>();
		m_Texts = new ArrayList<String>();
	}
	
	public void addProblem(RepoReplicationLinkage Linkage) {
		m_bProblemFound = true;
		// Inserting at position 0 shifts every existing entry of the ArrayList, and the list ends
		// up in reverse order of discovery.
		m_Linkages.add(0, Linkage);
	}
	
	public void addProblem(RepoReplicationRule Rule) {
		m_bProblemFound = true;
		m_Rules.add(0, Rule);
	}
	
	public void addProblem(RepoProcessDef ProcessDef) {
		m_bProblemFound = true;
		m_ProcessDefs.add(0, ProcessDef);
	}
	
	public void addProblem(RepoInputTable InputTable) {
		m_bProblemFound = true;
		m_InputTables.add(0, InputTable);
	}
	
	public void addProblem(RepoInputField InputField) {
		m_bProblemFound = true;
		m_InputFields.add(0, InputField);
	}
	
	public void addProblem(RepoOutputTable OutputTable) {
		m_bProblemFound = true;
		m_OutputTables.add(0, OutputTable);
	}
	
	/**
	 * Plain text messages count as problems too and set the same flag.
	 */
	public void addProblem(String szTextMessage) {
		m_bProblemFound = true;
		m_Texts.add(0, szTextMessage);
	}
}
