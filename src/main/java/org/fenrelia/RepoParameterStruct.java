/*
 * Carries one named, typed parameter with a length and a value, the element type of the lists
 * filled by the addPara calls. For type codes 452 and 448 the data is cast to String, and for 472
 * to a byte array; in each case an empty or null value is stored as null.
 */
package org.fenrelia;

class RepoParameterStruct
{
	String m_szName;
	int    m_nType;
	int    m_nLength;
	Object m_Data;

	public RepoParameterStruct(String szName, int nType, int nLength, Object Data)
	{
		m_szName   = szName;
		m_nType    = nType;
		m_nLength  = nLength;
		m_Data     = Data;

		// Check if string or byte data is empty => set NULL:
		//---------------------------------------------------
		if(m_nType == 452)
		{
			String szData = (String) m_Data;

			if(szData == null || szData.length() == 0)
			{
				m_Data = null;
			}
		}
		else if(m_nType == 448)
		{
			String szData = (String) m_Data;

			if(szData == null || szData.length() == 0)
			{
				m_Data = null;
			}
		}
		else if(m_nType == 472)
		{
			byte[] bData = (byte[]) m_Data;

			if(bData == null || bData.length == 0)
			{
				m_Data = null;
			}
		}
	}
}
