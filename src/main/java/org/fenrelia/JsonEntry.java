/*
 * Data holder for one field or subtable entry, with name, parent, JSON name, type, length and
 * digit counts.
 */
package org.fenrelia;

import java.util.ArrayList;

class JsonEntry
{
	int   		nStmtNr;
	char  		cFieldOrSubtable;
	String		szName;
	String		szParent;
	String		szJsonName;
	int   		eHostType;
	int     	nFieldSequenceNr;
	int     	nFieldLength;
	int     	nFieldType;
	int     	nVorkommastellen;
	int     	nNachkommastellen;

	ArrayList<ImportSubTableStructure> m_InSubTableStructures;

	/**
	 * Numbers start at zero, strings as empty and cFieldOrSubtable as char 0; the subtable list
	 * starts empty and non-null.
	 */
	public JsonEntry()
	{
		nStmtNr				= 0;
		cFieldOrSubtable	= 0;

		szName				= "";
		szParent			= "";
		szJsonName			= "";

		eHostType			= 0;

		nFieldSequenceNr	= 0;
		nFieldLength		= 0;
		nFieldType			= 0;

		nVorkommastellen	= 0;
		nNachkommastellen	= 0;

		m_InSubTableStructures = new ArrayList <ImportSubTableStructure> ();
	}
}
