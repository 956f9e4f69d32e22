/*
 * Decodes one 48-byte segment table entry and holds the tree links and lists kept around it. Both
 * constructors start with no parent and with empty children, field and logical child lists, and
 * nothing in this class fills them. getMaxKeyLength and getOffset scan m_FieldList with the same
 * key length rule and log their results through importDli.traceLine.
 */
package org.fenrelia;

import java.util.ArrayList;

class DbdSegment {
	static final int SIZE_IN_BYTEARRAY = 48;

	char m_cDATASETID;
	char m_cSEGMENTCODE;
	char m_cPARENTSSEGMENTCODE;
	char m_cLEVEL;
	char m_cNBROFLOGICALCHILDREN;
	short m_cNBROFFIELDS;
	short m_sSEGMENTLENGTH;
	int m_nSEGMENTFREQUENCYx100;
	String m_szSEGMENTNAME;
	int m_nSEGMENTFLAGS;
	int m_nOFFSETTOFIRSTLOGICALCHILDENTRY;
	short m_sNBROFSOURCESEGMENTS;
	short m_sOFFSETTOFIRSTSOURCESEGMENTENTRY;
	int m_nOFFSETTOFIRSTFIELDTABLEENTRY;
	short m_sLENGTHOFSEGMENTPREFIX;
	short m_sMINIMUMSEGMENTLENGTH;
	int m_nRESERVED;
	char m_cCOMPACTIONROUTINEFLAGS;
	String m_szCOMPACTIONROUTINECSECTNAME;

	// additional data, not contained in dbd directly
	DbdSegment m_Parent;
	ArrayList<DbdSegment> m_ChildrenList;
	ArrayList<DbdSegmentField> m_FieldList;
	ArrayList<DbdLogicalChild> m_LChildList;

	public DbdSegment() {
		m_Parent=null;
		m_ChildrenList = new ArrayList<DbdSegment>();
		m_FieldList = new ArrayList<DbdSegmentField>();
		m_LChildList = new ArrayList<DbdLogicalChild>();
	}

	public DbdSegment(byte[] bData, int nSegmentPosInArray) {
		int nPos = nSegmentPosInArray;
		m_Parent=null;
		m_ChildrenList = new ArrayList<DbdSegment>();
		m_FieldList = new ArrayList<DbdSegmentField>();
		m_LChildList = new ArrayList<DbdLogicalChild>();
		// When fewer than 48 bytes remain, all decoded fields keep their defaults and the segment
		// name stays null instead of trimmed.
		if(bData==null || bData.length-nSegmentPosInArray < SIZE_IN_BYTEARRAY) {
			// not enough data for one segment here
			return;
		}

		m_cDATASETID = Dbd.getCharValue(bData,nPos);
		nPos++;
		m_cSEGMENTCODE = Dbd.getCharValue(bData,nPos);
		nPos++;
		m_cPARENTSSEGMENTCODE = Dbd.getCharValue(bData,nPos);
		nPos++;
		m_cLEVEL = Dbd.getCharValue(bData,nPos);
		nPos++;
		m_cNBROFLOGICALCHILDREN = Dbd.getCharValue(bData,nPos);
		nPos++;
		// Read inline with the same unsigned mask that getCharValue uses, giving 0 to 255 in a
		// short.
		m_cNBROFFIELDS = (short)((short)(bData[nPos]) &0xff);
		nPos++;
		m_sSEGMENTLENGTH = Dbd.getShortValue(bData,nPos);
		nPos += 2;
		m_nSEGMENTFREQUENCYx100 = Dbd.getIntValue(bData,nPos);
		nPos += 4;
		m_szSEGMENTNAME = ImportAgentAccess.getAgent().TranslateByteArrayFromEBCDICToString(bData,nPos,8);
		nPos += 8;
		m_nSEGMENTFLAGS = Dbd.getIntValue(bData,nPos);
		nPos += 4;
		m_nOFFSETTOFIRSTLOGICALCHILDENTRY = Dbd.getIntValue(bData,nPos);
		nPos += 4;
		m_sNBROFSOURCESEGMENTS = Dbd.getShortValue(bData,nPos);
		nPos += 2;
		m_sOFFSETTOFIRSTSOURCESEGMENTENTRY = Dbd.getShortValue(bData,nPos);
		nPos += 2;
		m_nOFFSETTOFIRSTFIELDTABLEENTRY = Dbd.getIntValue(bData,nPos);
		nPos += 4;
		m_sLENGTHOFSEGMENTPREFIX = Dbd.getShortValue(bData,nPos);
		nPos += 2;
		m_sMINIMUMSEGMENTLENGTH = Dbd.getShortValue(bData,nPos);
		nPos += 2;
		m_nRESERVED = Dbd.getIntValue(bData,nPos);
		nPos += 4;
		m_cCOMPACTIONROUTINEFLAGS = Dbd.getCharValue(bData,nPos);
		nPos++;
		// These three name bytes end the 48-byte entry, starting 45 bytes in.
		m_szCOMPACTIONROUTINECSECTNAME = ImportAgentAccess.getAgent().TranslateByteArrayFromEBCDICToString(bData,nPos,3);
		nPos += 3;
		// cut of blanks at end of segment name
		m_szSEGMENTNAME = m_szSEGMENTNAME.trim();
	}

	/**
	 * Only key fields count: an m_bSeq field uses its first key length, an m_bXdFld field the sum
	 * of all five, and any other key field 0. With a sequence key of 8 and an m_bXdFld key of 4,
	 * 4, 2, 0, 0 the result is 10; with no key fields it is 0.
	 */
	int getMaxKeyLength(ImportDli importDli) {
		int nReturn = 0;
		for(DbdSegmentField field:m_FieldList) {
			// take max length of all keys
			if(!field.m_bKeyField) {
				continue;
			}
			int nFieldKey = 0;
			if(field.m_bSeq) {
				nFieldKey = field.m_sKeyLength[0];
			} else if(field.m_bXdFld) {
				for(int i = 0; i < 5; i++) {
					nFieldKey += field.m_sKeyLength[i];
				}
			}
			if(nReturn < nFieldKey) {
				nReturn = nFieldKey;
			}
		}
		importDli.traceLine(String.format("Getting max key length for segment '%s' as %d bytes.",
			m_szSEGMENTNAME,nReturn));
		return nReturn;
	}

	/**
	 * Returns m_sFIELDOFFSET[0] of the key field with the strictly largest length, using the
	 * getMaxKeyLength length rule, so ties keep the earlier field. A sequence key of 8 at offset 0
	 * and an m_bXdFld key totalling 10 at offset 12 give 12; with no key fields the result is 0.
	 */
	int getOffset(ImportDli importDli) {
		int nTemp = 0;
		int nReturn = 0;
		for(DbdSegmentField field:m_FieldList) {
			// offset is taken from the key with the max length
			if(!field.m_bKeyField) {
				continue;
			}
			int nFieldKey = 0;
			if(field.m_bSeq) {
				nFieldKey = field.m_sKeyLength[0];
			} else if(field.m_bXdFld) {
				for(int i = 0; i < 5; i++) {
					nFieldKey += field.m_sKeyLength[i];
				}
			}
			// new key is bigger than last? take offset
			if(nTemp < nFieldKey) {
				nTemp = nFieldKey;
				nReturn = field.m_sFIELDOFFSET[0];
			}
		}
		importDli.traceLine(String.format("Getting start offset for segment '%s' at offset %d.",
			m_szSEGMENTNAME,nReturn));
		return nReturn;
	}
}
