/*
 * Describes one field or sub-table entry. The constructor sets every number and char to zero and
 * every string to empty, and gives it its own empty list of sub-table structures, so callers can
 * append without null checks.
 */
package org.fenrelia;

import java.util.ArrayList;

class MongodbEntry {
	int nStmtNr;
	char cFieldOrSubtable;
	String szName;
	String szParent;
	String szJsonName;
	int eHostType;
	int nFieldSequenceNr;
	int nFieldLength;
	int nFieldType;
	int nVorkommastellen;
	int nNachkommastellen;
	ArrayList<ImportSubTableStructure> m_InSubTableStructures;
	
	public MongodbEntry() {
		this.nStmtNr = 0;
		this.cFieldOrSubtable = 0;
		this.szName = "";
		this.szParent = "";
		this.szJsonName = "";
		this.eHostType = 0;
		this.nFieldSequenceNr = 0;
		this.nFieldLength = 0;
		this.nFieldType = 0;
		this.nVorkommastellen = 0;
		this.nNachkommastellen = 0;
		
		m_InSubTableStructures = new ArrayList<ImportSubTableStructure>();
	}
	
}
