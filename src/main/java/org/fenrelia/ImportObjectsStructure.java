/*
 * Groups the input and output tables, their fields, linkages, keys and output sub-tables gathered
 * during one import. The constructor starts both tables null and every list empty.
 */
package org.fenrelia;

import java.util.ArrayList;

class ImportObjectsStructure {
	RepoInputTable m_InputTable;
	RepoOutputTable m_OutputTable;
	ArrayList<RepoInputField> m_InputFields;
	ArrayList<RepoOutputField> m_OutputFields;
	ArrayList<RepoReplicationLinkage> m_Linkages;
	ArrayList<RepoInputTableDLIAKey> m_InputTableDliAKeys;
	ArrayList<ImportSubTableStructure> m_OutputSubTables;

	public ImportObjectsStructure() {
		m_InputTable = null;
		m_OutputTable = null;
		m_InputFields = new ArrayList<RepoInputField>();
		m_OutputFields = new ArrayList<RepoOutputField>();
		m_Linkages = new ArrayList<RepoReplicationLinkage>();
		m_InputTableDliAKeys = new ArrayList<RepoInputTableDLIAKey>();
		m_OutputSubTables = new ArrayList<ImportSubTableStructure>();
	};

	/**
	 * Linear search that returns the first sub-table whose output table name equals szName; it
	 * returns null when nothing matches or the list is empty.
	 */
	ImportSubTableStructure getSubStructureFromName(String szName) {
		ImportSubTableStructure subStructure = null;
		for (ImportSubTableStructure sub : m_OutputSubTables) {
			if (sub.m_OutputTable.m_szOutputTable.equals(szName)) {
				subStructure = sub;
				break;
			}
		}
		return subStructure;
	}
}
