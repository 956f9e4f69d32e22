/*
 * Parses one 24-byte field record from a byte array, starting at a given position, and derives
 * from it the key length, the sequence and XD flags and whether the field is a key. Text parts are
 * converted from EBCDIC. For an XD field, the constructor reads an index entry at the index-table
 * address from the Dbd. If bit 4 of that entry's code is set, it parses each referenced field
 * record the same way and copies that field's offset and key length into slots 0 to 4.
 */
package org.fenrelia;

class DbdSegmentField 
{
	/**
	 * 8 + 2 + 2 + 8 + 4 bytes, matching the reads below.
	 */
	final static int SIZE_IN_BYTEARRAY = 24;
	short[] m_sKeyLength = new short[5];
	String[] m_szKeyFieldName = new String[5];
	boolean m_bSeq = false;
	boolean m_bXdFld = false;
	boolean m_bKeyField = false;
	String m_szFIELDXDFLDNAME;
	short[] m_sFIELDOFFSET = new short[5];
	short m_sFLAGSANDEXECLENGTH = 0;
	String m_szINDEXSOURCESEGMENTNAME;
	int m_nOFFSETTOSEGMENTTABLEENTRY = 0;
	
	boolean m_bGeneratedAltField = false;
	int m_nAltPcbNumber = 0;

	public DbdSegmentField ()
	{

	}

	public DbdSegmentField (byte[] bData,int nFieldPosInArray, Dbd dbd)
	{
		int nOffsetIndexTable = 0;
		DbdIndex dbdIndex = null;
		DbdSegmentField tempField = null;
		int nField = 0;
		
		int nPos = nFieldPosInArray;
		
		// Null or too-short input leaves defaults: null names, zero arrays, all flags false.
		if (bData == null || (bData.length - nFieldPosInArray) < DbdSegmentField.SIZE_IN_BYTEARRAY)
		{	// Error...
			return;
		}
		m_szFIELDXDFLDNAME = ImportAgentAccess.getAgent().TranslateByteArrayFromEBCDICToString(bData, nPos, 8);
		nPos += 8;
		// Stored one higher than the raw value; the index lookup subtracts it again.
		m_sFIELDOFFSET[0] = (short)(Dbd.getShortValue(bData, nPos) + 1);
		nPos += 2;
		m_sFLAGSANDEXECLENGTH = Dbd.getShortValue(bData, nPos);
		nPos += 2;
		m_szINDEXSOURCESEGMENTNAME = ImportAgentAccess.getAgent().TranslateByteArrayFromEBCDICToString(bData, nPos, 8);
		nPos += 8;
		m_nOFFSETTOSEGMENTTABLEENTRY = Dbd.getIntValue(bData, nPos);
		nPos += 4;

		// Length of field is in the low byte, count starts at 0
		m_sKeyLength[0] = (short)((m_sFLAGSANDEXECLENGTH & 0xFF) + 1);
		// Example: flags 0x4409 give a key length of 10, sequence true, and so XD false.
		m_bSeq = ((m_sFLAGSANDEXECLENGTH & 0x4000) == 0x4000);
		m_bXdFld = ((m_sFLAGSANDEXECLENGTH & 0x0400) == 0x0400 && ! m_bSeq);
		if (m_bSeq || m_bXdFld)
		{
			if (m_bSeq)
			{
				m_bKeyField = true;
			}
			if (m_bXdFld)
			{
				m_bKeyField = true;
				nOffsetIndexTable = dbd.m_nAdrINDXTAB + m_sFIELDOFFSET[0] - 1;
				dbdIndex = new DbdIndex(bData, nOffsetIndexTable);
				if ((dbdIndex.m_cCode & 4) == 4)
				{
					// Read every field referenced by the index entry; unused entries
					// in cFields of dbdIndex are cleared
					for (nField = 0; nField < 5; nField++)
					{
						if (dbdIndex.m_cFields[nField] != 0)
						{
							// Each slot's offset already carries the +1 from the nested parse.
							tempField = new DbdSegmentField(bData, dbd.m_nAdrFLDTAB + dbdIndex.m_sOffsets[nField], dbd);
							m_sFIELDOFFSET[nField] = tempField.m_sFIELDOFFSET[0];
							m_sKeyLength[nField] = (short)((tempField.m_sFLAGSANDEXECLENGTH & 0xFF) + 1);
						}
						else
						{
							m_sFIELDOFFSET[nField] = 0;
							m_sKeyLength[nField] = 0;
						}
					}
				}	// check if multiple fields are defined
			}	// check if XDF field
		}	// check if Sequence or XDF field
	}
}
