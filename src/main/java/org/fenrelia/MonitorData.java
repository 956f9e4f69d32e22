package org.fenrelia;

/*
 * MonitorData
 *
 * This class provides data storage for a monitor category data record to be displayed by the monitor core.
 *
*/


// Monitor Data Object
class MonitorData
{
	/**
	 * init gives every field 0 or "", so the default constructor leaves no null field.
	 */
	int		m_nSequence;
	int 	m_nKey;
	String  m_szUtc;
	int     m_nDataSequence;
	long    m_lNumber;
	String  m_szTimestamp;
	String  m_szText;

	// Constructor
	public MonitorData()
	{
		init();
	}


	// Constructor 2
	public MonitorData(int nSequence, int nKey, String szUtc, int nDataSequence, long lNumber, String szTimestamp, String szText)
	{
		init();

		m_nSequence     = nSequence;
		m_nKey			= nKey;
		m_szUtc			= szUtc;
		m_nDataSequence = nDataSequence;
		m_lNumber       = lNumber;
		m_szTimestamp   = szTimestamp;
		m_szText        = szText;
	}


	// Clear all public variables
	public void init()
	{
		m_nSequence		= 0;
		m_nKey			= 0;
		m_szUtc			= "";
		m_nDataSequence	= 0;
		m_lNumber		= 0;
		m_szTimestamp	= "";
		m_szText		= "";
	}
}
