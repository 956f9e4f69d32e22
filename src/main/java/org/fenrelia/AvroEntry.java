package org.fenrelia;

import java.util.ArrayList;

/**
 * Holds one parsed statement entry; every field starts empty or zero.
 */
class AvroEntry {

	int nStmtNr;
	char cFieldOrSubtable;
	char cSubtableSubType;
	String szName;
	String szParent;
	String szAvroName;
	String szEnumValues;
	int eHostType;				// Gemeinsame Zieldefinition der Quelle und DDog-Eintraege: Enumeration 
	int nFieldSequenceNr;
	int nFieldLength;			// Only for host types FLOAT, BINARY, ENUM, BYTES, STRING
	int nFieldType;			
	int nVorkommastellen;		// For PACKED/ZONED. HOSTREAL,HOSTDATEUTI, BYTES (= length) 
	int nNachkommastellen;
	String szRedefineOf;			
	int nRedefineBigDataNr1;	
	ArrayList<ImportSubTableStructure> m_InSubTableStructures;
	
	public AvroEntry() {
		
    	nStmtNr = 0;
		// The character 0 means no kind has been set yet.
		cFieldOrSubtable = 0;
		cSubtableSubType = 0;	
		szName = "";
		szParent = "";
		szAvroName = "";
		szEnumValues = "";
		eHostType = 0;				// Gemeinsame Zieldefinition der Quelle und DDog-Eintraege: Enumeration 
		nFieldSequenceNr = 0;
		nFieldLength = 0;				// Only for host types FLOAT, BINARY, ENUM, BYTES, STRING
		nFieldType = 0;			
		nVorkommastellen = 0;			// For PACKED/ZONED. HOSTREAL,HOSTDATEUTI, BYTES (= length) 
		nNachkommastellen = 0;	
		szRedefineOf = "";			
		nRedefineBigDataNr1 = 0;
	
		// Starts as an empty list, so the field is never null after construction.
		m_InSubTableStructures = new ArrayList<ImportSubTableStructure>();

	}
}
