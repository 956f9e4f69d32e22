/*
 * Describes one PCB of a PSB together with the DBD segments it is sensitive to. The constructor
 * sets only the libraries, the PSB name, the PCB number and an empty segment list. Every other
 * field keeps its Java default until something assigns it, so the processing option must be set
 * before HasPathCall is called.
 */
package org.fenrelia;

import java.util.ArrayList;

//
//---------------------------------------------------------------------------------
// PCB class
//---------------------------------------------------------------------------------
//
class Pcb
{
	String m_szOs390PsbLibrary;
	String m_szOs390DbdLibrary;
	String m_szPsb;
	int m_nPcb;
	Dbd m_Dbd;
	String m_szDBDNAME;
	short m_sLEVELFEEDBACK;
	String m_szSTATUSCODE;
    String m_szPROCESSINGOPTION;
    int m_nAdrJCBADDRESS;
    String m_szSEGMENTNAMEFEEDBACK;
	int m_nKEYLEN;
	short m_sNSS;
	short m_sOFFSETTO1STSENSEG;
	String m_szSEQUENCEINDEXDBDNAME;
	boolean m_bHasPathCall;  // does PCB or one of his senseg have path call?
	ArrayList<DbdSegment> m_SensitiveSegmentsList;  // list of sensitive segments (dbdseg) for this pcb

	public Pcb(
	  		    String szOs390PsbLibrary,
	  		    String szOs390DbdLibrary,
	  		    String szPsb,
	  		    int nPcb
            )
	{
		m_szOs390PsbLibrary = szOs390PsbLibrary;
		m_szOs390DbdLibrary = szOs390DbdLibrary;
		m_szPsb = szPsb;
		m_nPcb = nPcb;
		m_SensitiveSegmentsList = new ArrayList<DbdSegment>();
	}

	/**
	 * Returns true if any of the first four characters of the processing option is 'P', so "GP  "
	 * gives true and "A   " gives false; the option must be non-null and at least four characters
	 * long or charAt throws.
	 */
	boolean HasPathCall()
	{
		if (m_szPROCESSINGOPTION.charAt(0) == 'P' ||
	            m_szPROCESSINGOPTION.charAt(1) == 'P' ||
	            m_szPROCESSINGOPTION.charAt(2) == 'P' ||
	            m_szPROCESSINGOPTION.charAt(3) == 'P')
		{
			return true;
		}
		return false;
	}
    //
    //---------------------------------------------------------------------------------
    // check if PCB contains segment
    //---------------------------------------------------------------------------------
    //
    int ContainsSegment(String szINDEXSOURCESEGMENTNAME)
    {
        // The counter starts at -1 and is raised before each comparison, so it equals the
        // zero-based index of the current segment; a match on the third segment returns 2, and -1
        // means no segment has that name.
        int nReturnValue = -1;
        for (DbdSegment segment : m_SensitiveSegmentsList)
        {
            nReturnValue++;
            if (segment.m_szSEGMENTNAME.equals(szINDEXSOURCESEGMENTNAME))
            {
                return nReturnValue;
            }
        }
        return -1;
    }
}
