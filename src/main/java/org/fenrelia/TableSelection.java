/*
 * Holds one schema name with an initially empty list of table names chosen within it.
 */
package org.fenrelia;

import java.util.ArrayList;

class TableSelection 
{
	public TableSelection(String szSchema)
	{
		m_szSchema = szSchema;
		m_szTableList = new ArrayList<String>();
	}
	
	String m_szSchema;
	ArrayList<String> m_szTableList;

}
