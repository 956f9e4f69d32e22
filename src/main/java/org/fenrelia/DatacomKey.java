package org.fenrelia;

import java.util.ArrayList;

/**
 * Holds one key: its name, master and unique flags, and its field names, with a count kept
 * separately from the list size.
 */
class DatacomKey
{
	String m_szKey = "";
	boolean m_bMasterKey = false;
	boolean m_bUniqueKey = false;
	int m_nKeyFields = 0;
	ArrayList<String> m_szKeyFields = new ArrayList<String>();

	public DatacomKey() {}
}
