/*
 * Pairs an old and a new object name with optional attached data; the two-argument constructor
 * sets that data to null.
 */
package org.fenrelia;

class ObjectRename
{
	String 	m_szObjectNameOld;
	String 	m_szObjectNameNew;
	Object	m_ObjectData;
	
 	public ObjectRename(String szObjectNameOld, String szObjectNameNew)
 	{
 		m_szObjectNameOld	= szObjectNameOld;
 		m_szObjectNameNew 	= szObjectNameNew;
 		m_ObjectData		= null;
 	}

 	public ObjectRename(String szObjectNameOld, String szObjectNameNew, Object ObjectData)
 	{
 		m_szObjectNameOld	= szObjectNameOld;
 		m_szObjectNameNew 	= szObjectNameNew;
 		m_ObjectData		= ObjectData;
 	}

}
