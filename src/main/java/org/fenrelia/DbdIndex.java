/*
 * Decodes one 48-byte index entry: four big-endian ints, then two 16-byte groups with the same
 * layout, each a code byte, five field bytes and five big-endian shorts. If bData is null or fewer
 * than 48 bytes remain, every value keeps its default of 0.
 */
package org.fenrelia;

class DbdIndex {
	static final int SIZE_IN_BYTEARRAY = 48;
	int m_nFlagOrEnd;
	int m_nFLAG1;
	int m_nOffsetSegment;
	int m_nFLAG2;
	char m_cCode;
	/**
	 * The arrays are created at a fixed size of 5 before the constructor body runs, so they exist
	 * even when the entry is too short to read.
	 */
	char[] m_cFields = new char[5];
	short[] m_sOffsets = new short[5];

	char m_cCode_SubSeq;
	char[] m_cFields_SubSeq = new char[5];
	short[] m_sOffsets_SubSeq = new short[5];

	public DbdIndex(byte[] bData, int nIndexPosInArray) {
		int nPos = nIndexPosInArray;
		if(bData==null || bData.length-nIndexPosInArray < SIZE_IN_BYTEARRAY) {
			return;
		}
		m_nFlagOrEnd = Dbd.getIntValue(bData,nPos);
		nPos += 4;
		m_nFLAG1 = Dbd.getIntValue(bData,nPos);
		nPos += 4;
		m_nOffsetSegment = Dbd.getIntValue(bData,nPos);
		nPos += 4;
		m_nFLAG2 = Dbd.getIntValue(bData,nPos);
		nPos += 4;
		m_cCode = Dbd.getCharValue(bData,nPos);
		nPos++;
		m_cFields[0] = Dbd.getCharValue(bData,nPos);
		nPos++;
		m_cFields[1] = Dbd.getCharValue(bData,nPos);
		nPos++;
		m_cFields[2] = Dbd.getCharValue(bData,nPos);
		nPos++;
		m_cFields[3] = Dbd.getCharValue(bData,nPos);
		nPos++;
		m_cFields[4] = Dbd.getCharValue(bData,nPos);
		nPos++;
		m_sOffsets[0] = Dbd.getShortValue(bData,nPos);
		nPos += 2;
		m_sOffsets[1] = Dbd.getShortValue(bData,nPos);
		nPos += 2;
		m_sOffsets[2] = Dbd.getShortValue(bData,nPos);
		nPos += 2;
		m_sOffsets[3] = Dbd.getShortValue(bData,nPos);
		nPos += 2;
		m_sOffsets[4] = Dbd.getShortValue(bData,nPos);
		nPos += 2;

		// The second group starts 32 bytes into the entry, directly after the first group's 16
		// bytes.
		m_cCode_SubSeq = Dbd.getCharValue(bData,nPos);
		nPos++;
		m_cFields_SubSeq[0] = Dbd.getCharValue(bData,nPos);
		nPos++;
		m_cFields_SubSeq[1] = Dbd.getCharValue(bData,nPos);
		nPos++;
		m_cFields_SubSeq[2] = Dbd.getCharValue(bData,nPos);
		nPos++;
		m_cFields_SubSeq[3] = Dbd.getCharValue(bData,nPos);
		nPos++;
		m_cFields_SubSeq[4] = Dbd.getCharValue(bData,nPos);
		nPos++;
		m_sOffsets_SubSeq[0] = Dbd.getShortValue(bData,nPos);
		nPos += 2;
		m_sOffsets_SubSeq[1] = Dbd.getShortValue(bData,nPos);
		nPos += 2;
		m_sOffsets_SubSeq[2] = Dbd.getShortValue(bData,nPos);
		nPos += 2;
		m_sOffsets_SubSeq[3] = Dbd.getShortValue(bData,nPos);
		nPos += 2;
		m_sOffsets_SubSeq[4] = Dbd.getShortValue(bData,nPos);
		nPos += 2;
	}
}
