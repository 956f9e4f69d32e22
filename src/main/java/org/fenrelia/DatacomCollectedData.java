/*
 * Gathers the state collected for one Datacom table: raw data, element list and key text, the
 * parsed field, compound, element and key lists, and table-level settings and flags.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

class DatacomCollectedData
{
	String[] m_szUrtList = null;
	String m_szUrt = "";
	boolean m_bRereadTables = false;
	boolean m_bFlatStructure = false;
	Properties m_propTable = null;
	String m_szFileName = "";
	int m_nDbId = 0;
	String m_szRawData = "";
	String m_szElementList = "";
	String m_szKey = "";
	String m_szKeyFields = "";
	ArrayList<DatacomField> m_DatacomFields = new ArrayList<DatacomField>();
	ArrayList<DatacomCompound> m_DatacomCompounds = new ArrayList<DatacomCompound>();
	ArrayList<DatacomElement> m_DatacomElements = new ArrayList<DatacomElement>();
	ArrayList<DatacomKey> m_DatacomKeys = new ArrayList<DatacomKey>();
	/**
	 * Left null rather than an empty list, unlike the four lists above, so any reader has to test
	 * it for null first.
	 */
	ArrayList<DatacomField> m_DatacomFieldsOrig = null;
	boolean m_bIsDatacomReport = false;

	public DatacomCollectedData() {}
}
