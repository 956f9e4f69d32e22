/*
 * Parses a binary DBD image into fields and a segment list; the image starts with an 8-character
 * EBCDIC hexadecimal load address. getVectorTable must run first. It reads the vector table of
 * addresses, turns each into an index into the array it returns, and getPrefix and the related
 * reader classes walk that array with those indexes. getSegment collects each parsed segment in
 * call order, and the static helpers decode big-endian bytes for the other readers.
 */
package org.fenrelia;

import java.util.ArrayList;

class Dbd {
	// name of the DBD
	String m_szName;
	// segments of this DBD
	ArrayList<DbdSegment> m_SegmentList;

	// VECTOR TABLE
	int m_nAdrLOADPOINT;
	int m_nAdrPREFIX;
	int m_nAdrSEGTAB;
	int m_nAdrFLDTAB;
	int m_nAdrLCHDTAB;
	int m_nAdrEXTDBD;
	int m_nAdrSORTAB;
	int m_nAdrRDMVTAB;
	int m_nAdrINDXTAB;
	int m_nAdrDUMMY;
	int m_nAdrDBDXTAB;

	// DBD PREFIX
	String m_szDATABASE;
	short m_sLEVELS;
	short m_sSEGMENTS;
	char m_cDATABASEORGANIZATION;
	char m_cNBROFDATASETGROUPS;
	short m_sNBROFEXTERNALDBDENTRIES;
	String m_szRANDOMIZINGMODULENAME;
	short m_sNBROFLOGICALCHILDREN;
	short m_sNBROFROOTANCHORPOINTS;
	int m_nMAXIMUMRBN;
	int m_nMAXIMUMBYTES;
	String m_szPRIMEDDNAME;
	int m_nRESERVED;
	char m_cDATASETIDENTIFICATION;
	char m_cNBROFSEGMENTSINDATASETGROUP;
	short m_sNBROFFREESPACESCANCYLINDERS;
	short m_sLENGTHOFLONGESTSEGMENT;
	short m_sLENGTHOFSMALLESTSEGMENT;
	short m_sLENGTHOFLONGESTKEY;
	short m_sLENGTHOFSMALLESTKEY;
	short m_sPRIMELRECL;
	short m_sPRIMEBLKSIZE;
	short m_sOVFLOUTPUTLRECL;
	short m_sBLKCISIZE;
	String m_szOVERFLOWOUTPUTDDNAME;
	short m_sFREESPACEVALUE;

	public Dbd(String szName) {
		m_szName = szName;
		m_szDATABASE = "";
		m_szRANDOMIZINGMODULENAME = "";
		m_szPRIMEDDNAME = "";
		m_szOVERFLOWOUTPUTDDNAME = "";
		m_SegmentList = new ArrayList<DbdSegment>();
	}

	/**
	 * Returns null when bData is null or at most 8 bytes long. Otherwise bytes 8 to 47 must hold
	 * the ten vector entries, or getIntValue throws an index exception. Load point text that is
	 * not hexadecimal makes parseInt throw NumberFormatException.
	 */
	byte[] getVectorTable(byte[] bData) {
		byte[] bDataChanged = null;
		if(bData!=null && bData.length>8) {
			String szLoadPoint = ImportAgentAccess.getAgent().TranslateByteArrayFromEBCDICToString(bData,0,8);
			// relativize the addresses to the load point
			int nPos = 8;
			// adjust from LoadPoint address (which contains a DC)
			m_nAdrLOADPOINT = Integer.parseInt(szLoadPoint,16) - 4;
			// Subtracting the load point minus 4 turns each absolute address into an index into
			// the returned array. With text 00010000 the stored load point is 0xFFFC, so a prefix
			// address of 0x10030 becomes 0x34. That index holds bData[56], which sits at 0x10030
			// because bData[8] sits at 0x10000. Only the prefix entry is masked to its low 24
			// bits.
			m_nAdrPREFIX = (getIntValue(bData,nPos) & 0x00ffffff)- m_nAdrLOADPOINT;
			nPos += 4;
			m_nAdrSEGTAB = getIntValue(bData,nPos) - m_nAdrLOADPOINT;
			nPos += 4;
			m_nAdrFLDTAB = getIntValue(bData,nPos) - m_nAdrLOADPOINT;
			nPos += 4;
			m_nAdrLCHDTAB = getIntValue(bData,nPos) - m_nAdrLOADPOINT;
			nPos += 4;
			m_nAdrEXTDBD = getIntValue(bData,nPos) - m_nAdrLOADPOINT;
			nPos += 4;
			m_nAdrSORTAB = getIntValue(bData,nPos) - m_nAdrLOADPOINT;
			nPos += 4;
			m_nAdrRDMVTAB = getIntValue(bData,nPos) - m_nAdrLOADPOINT;
			nPos += 4;
			m_nAdrINDXTAB = getIntValue(bData,nPos) - m_nAdrLOADPOINT;
			nPos += 4;
			m_nAdrDUMMY = getIntValue(bData,nPos) - m_nAdrLOADPOINT;
			nPos += 4;
			m_nAdrDBDXTAB = getIntValue(bData,nPos) - m_nAdrLOADPOINT;
			nPos += 4;

			// create a new bytearray, to have the vector table
			// starting with the load point address
			bDataChanged = new byte[bData.length-4];
			// Dropping the 8 text bytes and prepending one word moves bData[k] to index k-4, which
			// matches the offsets above; the prepended word is the parsed load point, big-endian.
			System.arraycopy(bData, 8, bDataChanged, 4, bData.length-8);
			bDataChanged[0]= (byte)((m_nAdrLOADPOINT+4 & 0xff000000)>>24);
			bDataChanged[1]= (byte)((m_nAdrLOADPOINT+4 & 0x00ff0000)>>16);
			bDataChanged[2]= (byte)((m_nAdrLOADPOINT+4 & 0x0000ff00)>> 8);
			bDataChanged[3]= (byte)( m_nAdrLOADPOINT+4 & 0x000000ff);
		}
		return bDataChanged;
	}		

	/**
	 * Reads 78 bytes starting at m_nAdrPREFIX, so getVectorTable must have run and bData must be
	 * the array it returned; each name is 8 EBCDIC bytes.
	 */
	void getPrefix(byte[] bData) {
		int nPos = m_nAdrPREFIX;
		m_szDATABASE = ImportAgentAccess.getAgent().TranslateByteArrayFromEBCDICToString(bData,nPos,8);
		nPos += 8;
		m_sLEVELS = getShortValue(bData,nPos);
		nPos += 2;
		m_sSEGMENTS = getShortValue(bData,nPos);
		nPos+= 2;
		m_cDATABASEORGANIZATION = getCharValue(bData,nPos);
		nPos++;
		m_cNBROFDATASETGROUPS = getCharValue(bData,nPos);
		nPos++;
		m_sNBROFEXTERNALDBDENTRIES = getShortValue(bData,nPos);
		nPos+= 2;
		m_szRANDOMIZINGMODULENAME = ImportAgentAccess.getAgent().TranslateByteArrayFromEBCDICToString(bData,nPos,8);
		nPos += 8;
		m_sNBROFLOGICALCHILDREN = getShortValue(bData,nPos);
		nPos += 2;
		m_sNBROFROOTANCHORPOINTS = getShortValue(bData,nPos);
		nPos+= 2;
		m_nMAXIMUMRBN = getIntValue(bData,nPos);
		nPos += 4;
		m_nMAXIMUMBYTES = getIntValue(bData,nPos);
		nPos += 4;
		m_szPRIMEDDNAME = ImportAgentAccess.getAgent().TranslateByteArrayFromEBCDICToString(bData,nPos,8);
		nPos += 8;
		m_nRESERVED = getIntValue(bData,nPos);
		nPos+= 4;
		m_cDATASETIDENTIFICATION = getCharValue(bData,nPos);
		nPos++;
		m_cNBROFSEGMENTSINDATASETGROUP = getCharValue(bData,nPos);
		nPos++;
		m_sNBROFFREESPACESCANCYLINDERS = getShortValue(bData,nPos);
		nPos+= 2;
		m_sLENGTHOFLONGESTSEGMENT = getShortValue(bData,nPos);
		nPos += 2;
		m_sLENGTHOFSMALLESTSEGMENT = getShortValue(bData,nPos);
		nPos+= 2;
		m_sLENGTHOFLONGESTKEY = getShortValue(bData,nPos);
		nPos += 2;
		m_sLENGTHOFSMALLESTKEY = getShortValue(bData,nPos);
		nPos+= 2;
		m_sPRIMELRECL = getShortValue(bData,nPos);
		nPos += 2;
		m_sPRIMEBLKSIZE = getShortValue(bData,nPos);
		nPos+= 2;
		m_sOVFLOUTPUTLRECL = getShortValue(bData,nPos);
		nPos += 2;
		m_sBLKCISIZE = getShortValue(bData,nPos);
		nPos+= 2;
		m_szOVERFLOWOUTPUTDDNAME = ImportAgentAccess.getAgent().TranslateByteArrayFromEBCDICToString(bData,nPos,8);
		nPos += 8;
		m_sFREESPACEVALUE = getShortValue(bData,nPos);
		nPos+= 2;
	}

	/**
	 * Segments are appended in call order, so m_SegmentList follows the order in which the caller
	 * walks the segment table.
	 */
	DbdSegment getSegment(byte[] bData, int nSegmentPosInArray) {
		DbdSegment dbdSegment = new DbdSegment(bData,nSegmentPosInArray);
		m_SegmentList.add(dbdSegment);
		return dbdSegment;
	}

	static char getCharValue(byte[] bData, int nPos) {
		char cValue = 0;
		// The byte cast sign-extends, so 0xC1 first becomes 0xFFC1; the mask brings it back to
		// 193, always within 0 to 255.
		cValue = (char)bData[nPos];
		cValue = (char)(cValue&0xff);
		return cValue;
	}

	// big-endian 2-byte value
	static short getShortValue(byte[] bData, int nPos) {
		short sValue = 0;
		// Bytes 0x12, 0x34 give 0x1234 = 4660; values above 0x7FFF wrap negative on the narrowing
		// add, so 0x80, 0x00 gives -32768.
		sValue += (short)((bData[nPos+1]) & 0xff);
		sValue += 256* ((short)((bData[nPos+0]) & 0xff));
		return sValue;
	}

	// big-endian 4-byte value
	static int getIntValue(byte[] bData, int nPos) {
		int nValue = 0;
		// Each byte is masked before weighting; a top byte of 0x80 or more makes the result a
		// negative int.
		nValue += (bData[nPos+3]) & 0xff;
		nValue += 256* ((bData[nPos+2]) & 0xff);
		nValue += 256*256* ((bData[nPos+1]) & 0xff);
		nValue += 256*256*256* ((bData[nPos+0]) & 0xff);
		return nValue;
	}

	/**
	 * Swaps the two low bytes into an int from 0 to 0xFFFF, so 0x1234 gives 0x3412; the masks drop
	 * the sign extension of negative shorts.
	 */
	static int changeShort(short sValue) {
		// 0x0000 ff00 -> 0000 00ff
		// 0x0000 00ff -> 0000 ff00
		return ((sValue & 0x0000ff00)>> 8)
			+  ((sValue & 0x000000ff)<< 8);
	}

	/**
	 * Reverses all four bytes, so 0x12345678 gives 0x78563412; the unsigned shift keeps the top
	 * byte from sign-extending.
	 */
	static int changeInt(int nValue) {
		// swap the byte order
		return ((nValue & 0xff000000)>>>24)
			+  ((nValue & 0x00ff0000)>> 8)
			+  ((nValue & 0x0000ff00)<< 8)
			+  ((nValue & 0x000000ff)<<24);
	}
}
