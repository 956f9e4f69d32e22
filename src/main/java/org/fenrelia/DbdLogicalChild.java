/*
 * Decodes one 24-byte logical child entry and resolves its external name through the owning Dbd's
 * EXTDBD table. Because of that lookup, dbd must already hold the indexes from getVectorTable, and
 * bData must be indexed the same way.
 */
package org.fenrelia;

class DbdLogicalChild {
	static final int SIZE_IN_BYTEARRAY = 24;

	String m_szLCHILDSEGMENTNAME;
	char m_cCODEBYTE;
	int m_nEXTERNALDATABASEORSEGMENTOFFSET;
	char m_cFLAGS;
	char m_cRESERVED;
	short m_sPAIREDSEGMENTOFFSET;
	String m_szINDEXFIELDNAME;

	// additional data
	String m_szEXTDBD; // Reference to external DBD name
	DbdSegmentField m_pAssoziatedField;

	public DbdLogicalChild(byte[] bData, int nChildPosInArray, Dbd dbd) {
		int nPos = nChildPosInArray;
		if(bData==null || bData.length-nChildPosInArray < SIZE_IN_BYTEARRAY) {
			return;
		}
		m_szLCHILDSEGMENTNAME = ImportAgentAccess.getAgent().TranslateByteArrayFromEBCDICToString(bData,nPos,8);
		nPos += 8;
		// first byte is the code byte, the three lower bytes the offset
		m_cCODEBYTE = (char)((Dbd.getIntValue(bData,nPos) & 0xff000000)>>24);
		m_nEXTERNALDATABASEORSEGMENTOFFSET =
			Dbd.getIntValue(bData,nPos) & 0x00ffffff;
		nPos += 4;
		// This halfword holds the flags in its high byte and a reserved byte in its low byte.
		m_cRESERVED = (char)(Dbd.getShortValue(bData,nPos) & 0x00ff);
		m_cFLAGS = (char)((Dbd.getShortValue(bData,nPos) & 0xff00)>>8);
		nPos += 2;
		m_sPAIREDSEGMENTOFFSET = Dbd.getShortValue(bData,nPos);
		nPos += 2;
		m_szINDEXFIELDNAME = ImportAgentAccess.getAgent().TranslateByteArrayFromEBCDICToString(bData,nPos,8);
		nPos += 8;

		// resolve the external DBD name
		DbdExtendedDbdname dbdExtendedDbdname = new DbdExtendedDbdname(bData,dbd.m_nAdrEXTDBD + m_nEXTERNALDATABASEORSEGMENTOFFSET);
		m_szEXTDBD = dbdExtendedDbdname.m_szEXTDBDNAME;

		m_pAssoziatedField = null;
	}
}
