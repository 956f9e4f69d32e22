/*
 * Reads one 12-byte external name entry, 8 EBCDIC name bytes then a big-endian int; with fewer
 * than 12 bytes left, both fields stay null and 0.
 */
package org.fenrelia;

class DbdExtendedDbdname {
	static final int SIZE_IN_BYTEARRAY = 12;

	String m_szEXTDBDNAME;
	int m_lENTRYEND;

	public DbdExtendedDbdname(byte[] bData, int nExtNamePosInArray) {
		int nPos = nExtNamePosInArray;
		if(bData==null || bData.length-nExtNamePosInArray < SIZE_IN_BYTEARRAY) {
			return;
		}
		m_szEXTDBDNAME = ImportAgentAccess.getAgent().TranslateByteArrayFromEBCDICToString(bData,nPos,8);
		nPos += 8;
		m_lENTRYEND = Dbd.getIntValue(bData,nPos);
	}
}
