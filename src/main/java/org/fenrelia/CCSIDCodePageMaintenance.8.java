package org.fenrelia;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class CCSIDCodePageMaintenance {

	ByteBuffer origData = null;
	byte ConvClass = 0;
	short MaxByteLen = 0;
	byte[] SubChar1Bytes = null;
	byte StateMachineRowNumber = 0;
	int OffsetChar2Uni = 0;

	static short HEADER_LENGTH = 0x80;


	private class Charseq2UnicodeSubTableClass {
		int[] Values = new int[256];
		byte[] ValueOrSubTables = new byte[256]; // Contains Flags
		int[] Unicodes = new int[256];
		Charseq2UnicodeSubTableClass[] SubTables = new Charseq2UnicodeSubTableClass[256];

		Charseq2UnicodeSubTableClass() {}
	}

	private class Charseq2UnicodeMainTableClass {
		byte[] Flags = new byte[256];
		int[] Values = new int[256];
		Charseq2UnicodeSubTableClass[] SubTables = new Charseq2UnicodeSubTableClass[256];

		byte RESET 				= (byte) 0x00;
		byte UNICODE_STANDARD 	= (byte) 0x01;
		byte UNICODE_SURROGATE 	= (byte) 0x02;
		byte UNICODE_SEQUENCE 	= (byte) 0x04;
		byte SUBTABLE_OFFSET 	= (byte) 0x08;

		Charseq2UnicodeMainTableClass() {}
	}
	Charseq2UnicodeMainTableClass Charseq2UnicodeMainTable = null;


	private class StateMachineClass {
		short InitialState = 0;
		short[] States = new short[256];

		StateMachineClass() {}
	}

	StateMachineClass[] StateMachines = null;


	private class SurrogatePairClass {
		int SurrogatePair;
		int CharSequence;

		SurrogatePairClass(int S, int C) {
			SurrogatePair = S;
			CharSequence = C;
		}

		SurrogatePairClass(SurrogatePairClass template) {
			SurrogatePair = template.SurrogatePair;
			CharSequence = template.CharSequence;
		}
	}
	

	ArrayList<SurrogatePairClass> SurrogatePairs = new ArrayList<SurrogatePairClass>();


	private class SequencePairClass {
		int SequencePair;
		int CharSequence;

		SequencePairClass(int S, int C) {
			SequencePair = S;
			CharSequence = C;
		}

		SequencePairClass(SequencePairClass template) {
			SequencePair = template.SequencePair;
			CharSequence = template.CharSequence;
		}
	}
	

	ArrayList<SequencePairClass> SequencePairs = new ArrayList<SequencePairClass>();


	private char getDisplayableUnicodeCharacter(int unic) {
		
		// The char cast keeps only the low 16 bits of unic.
		return getDisplayableUnicodeCharacter((char)unic);
		
	}


	private char getDisplayableUnicodeCharacter(char unic) {

		switch (unic) {
		case 0x00:
		case 0x09:
		case 0x0a:
		case 0x0d:
		// NUL, tab, LF, CR and U+202E are shown as a space.
		case 0x202e:
			unic = ' ';
			break;

		default:
			break;
		}

		return unic;
	}


	private String getStringFromSurrogate(int surrogate) {

		// Converts the code point to a UTF-16 pair. For example, 0x1F600 gives 0xF600, so H is
		// 0xD800+0x3D=0xD83D and L is 0xDC00+0x200=0xDE00.
		char H = (char) (Math.floor((surrogate - 0x10000) / 0x400) + 0xd800);
		char L = (char) (((surrogate - 0x10000) % 0x400) + 0xdc00);

		return String.format("%c%c", H, L);

	}


	/**
	 * Sets StateTable[i] to the state of the byte sequence charseq followed by byte i. Entries
	 * that cannot be resolved stay 0xa0.
	 */
	private void fillStatusTable(short[] StateTable, int Level, int charseq, boolean ShiftOut) {
		Arrays.fill(StateTable, (short) 0x00a0);

		// A buffer of exactly 0x50 bytes ends before HEADER_LENGTH, so there are no state rows to
		// read.
		if (origData.capacity() == 0x50) {
			return;
		}

		if (StateMachines == null)
			getStateMachines();
		if (StateMachines == null)
			return;

		for (int i = 0; i < 256; i++) {
			int nChar = charseq * 256 + i;

			short nState = getState(nChar, Level, ShiftOut, false);
			// At a level before the last, byte i is a lead byte (0x20) if any following byte leads
			// to a non-0xa0 state.
			if (nState == 0xa0) {
				if (Level != MaxByteLen-1) {
					for (int j = 0; j <256; j++) {
						int nSubState = getState(nChar * 256+j, Level+1, ShiftOut, true); 
						if (nSubState != 0x00a0) {
							StateTable[i] = 0x20;
							break;
						}
					}
				}
				else {
					StateTable[i] = (short)0x00a0; 
				}
			}

			else if ((nState == 0x00) || (nState == 0x0060)) {
				boolean[] bIsPair = new boolean[1];
				boolean[] bIsSurrogate = new boolean[1];
				boolean[] bIsSoft = new boolean[1];

				StateTable[i] = nState;

				int nUnicode = getCharSequence2Unicode(nChar, Level, ShiftOut, bIsPair, bIsSurrogate);


				// U+FFFD, U+001A at Level 0, and -1 are all marked 0xc0.
				if ((nUnicode & 0xffff) == 0xfffd) {
					StateTable[i] = (short)0x00c0;
					bIsSoft[0] = true;
				}

				else if (((nUnicode & 0xffff) == 0x001a) && (Level == 0)) {
					StateTable[i] = (short)0x00c0;
					bIsSoft[0] = true;

				}
				else if (nUnicode == -1) {
					StateTable[i] = (short)0x00c0;
					bIsSoft[0] = true;
				}
				else
					StateTable[i] = nState;

				if (bIsPair[0]) {
					StateTable[i] = (short)0x00e0;
				}

				// State 0x60 is kept only when a surrogate entry exists for this exact sequence.
				if (nState == 0x0060) {
					if (getSurrogate(nChar) != null) {
						StateTable[i] = nState;
					}
					else {
						if (bIsSoft[0]) {
							StateTable[i] = (short)0x00c0;
						}
						else {
							StateTable[i] = (short)0x0000;
						}
					}
				}
			}
			else
				StateTable[i] = nState;

		}

	}


	private SurrogatePairClass getSurrogate(int CharSequence) {
		for (SurrogatePairClass pair : this.SurrogatePairs) {
			if (pair.CharSequence == CharSequence)
				return pair;
		}
		return null;
	}

	
	private void getStateMachines() {
		// Each row is 257 bytes: an initial state followed by 256 states, all read as unsigned.
		StateMachines = new StateMachineClass[StateMachineRowNumber];
		origData.position(HEADER_LENGTH);

		for (int i = 0; i < StateMachineRowNumber; i++) {
			StateMachines[i] = new StateMachineClass();
			StateMachines[i].InitialState = (short)(origData.get() & 0xff);
			for (int m = 0; m < 256; m++) {
				StateMachines[i].States[m] = (short)(origData.get() & 0xff);
			}
		}
	}


	/**
	 * Walks one state row per byte of charseq, starting at the first row whose InitialState is
	 * non-zero, or the next such row when ShiftOut is set. Only the high nibble of the result is
	 * returned. For 0x20 the low nibble picks the next row, and for 0x40 the walk stops after that
	 * byte.
	 */
	private short getState(int charseq, int Level, boolean ShiftOut, boolean AllowSwitch) {
		short nState = 0x20;
		int nRow = 0;
		int nInitialChar = 0;
		char[] cChar = new char[5];
		cChar[0] = (char) ((charseq & 0xff000000) >> 24 & 0xff);
		cChar[1] = (char) ((charseq & 0x00ff0000) >> 16 & 0xff);
		cChar[2] = (char) ((charseq & 0x0000ff00) >> 8 & 0xff);
		cChar[3] = (char) ((charseq & 0x000000ff) & 0xff);

		// Leading zero bytes are skipped, but never past index 3-Level. At Level 0 the last byte
		// is always examined, even if it is zero.
		while ((cChar[nInitialChar] == 0) && (nInitialChar < (3-Level) )) {
			nInitialChar++;
		}
		if (StateMachines == null)
			getStateMachines();

		for (nRow = 0; nRow < StateMachineRowNumber; nRow++) {
			if (StateMachines[nRow].InitialState != 0)
				break;
		}

		if (ShiftOut) {
			nRow++;
			while ((nRow < StateMachineRowNumber) && (StateMachines[nRow].InitialState == 0)) {
				nRow++;
			}
		}

		while (((nState == 0x20) || (nState == 0x40)) && (nRow < StateMachineRowNumber)) {
			// All four bytes are used up without reaching a final state. That is 0xa0 unless
			// AllowSwitch asks for the lead-byte state itself.
			if (nInitialChar == 4) {
				if (!AllowSwitch)
					nState = (short)0xa0;
				break;
			}
			char cSearchFor = cChar[nInitialChar];
			nState = StateMachines[nRow].States[cSearchFor];

			switch (nState & 0xf0) {
			case 0x10:
				break;

			case 0x20:
				nRow = nState & 0xf;
				nInitialChar++;
				break;

			case 0x40:
				nInitialChar++;
				break;

			case 0x50:
				break;

			default:
				break;
			}
			nState &= 0xf0;

			if (nState == 0x40)
				break;
		}
		// A final state reached before the fourth byte means the sequence ended too early for this
		// Level, so it counts as 0xa0.
		if (((nState == 0x00) || (nState == 0x60)) && (nInitialChar < 3)) {
			nState = (short)0xa0;
		}
		return nState;
	}


	/**
	 * StateMachines must already be loaded, because this method does not load it. newState is
	 * written into the row reached when the walk gets to the fourth byte.
	 */
	private void setState(int charseq, int Level, short newState, boolean ShiftOut) {
		short nState = 0x20;
		int nRow = 0;
		int nInitialChar = 0;
		char[] cChar = new char[5];
		cChar[0] = (char) ((charseq & 0xff000000) >> 24 & 0xff);
		cChar[1] = (char) ((charseq & 0x00ff0000) >> 16 & 0xff);
		cChar[2] = (char) ((charseq & 0x0000ff00) >> 8 & 0xff);
		cChar[3] = (char) ((charseq & 0x000000ff) & 0xff);

		while ((cChar[nInitialChar] == 0) && (nInitialChar < (3-Level))) {
			nInitialChar++;
		}


		for (nRow = 0; nRow < StateMachineRowNumber; nRow++) {
			if (StateMachines[nRow].InitialState != 0)
				break;
		}

		if (ShiftOut) {
			nRow++;
			while ((nRow < StateMachineRowNumber) && (StateMachines[nRow].InitialState == 0)) {
				nRow++;
			}
		}

		while (((nState == 0x20) || (nState == 0x40)) && (nRow < StateMachineRowNumber)) {
			if (nInitialChar ==3) {

				StateMachines[nRow].States[cChar[nInitialChar]] = newState;

				break;
			}
			else {
				int nValue = StateMachines[nRow].States[cChar[nInitialChar]];

				switch (nValue & 0xf0) {
				case 0x10:

					break;

				case 0x20:
					nRow = nValue & 0xf;
					nInitialChar++;
					break;

				case 0x40:
					nRow = nValue & 0xf;
					nInitialChar++;
					break;

				case 0x50:

					break;

				default:

					break;
				}
			}

		}
	}


	private int getCharSequence2Unicode(int nChar, int nLevel, boolean ShiftOut) {
		return getCharSequence2Unicode(nChar, nLevel, ShiftOut, null, null);
	}


	/**
	 * bIsPair and bIsSurrogate are only ever set to true, so callers must pass them in as false.
	 * Unresolved lookups end as 0xfffd.
	 */
	private int getCharSequence2Unicode(int charseq, int Level, boolean ShiftOut, boolean[] bIsPair, boolean[] bIsSurrogate) {

		int nUnicode = -1;

		int nInitialChar = 0;

		char[] cChar = new char[5];

		if (Charseq2UnicodeMainTable == null)
			getCharseq2UnicodeMainTable();

		cChar[0] = (char) ((charseq & 0xff000000) >> 24 & 0xff);
		cChar[1] = (char) ((charseq & 0x00ff0000) >> 16 & 0xff);
		cChar[2] = (char) ((charseq & 0x0000ff00) >> 8 & 0xff);
		cChar[3] = (char) ((charseq & 0x000000ff) & 0xff);

		while ((cChar[nInitialChar] == 0) && (nInitialChar < (3-Level))) {
			nInitialChar++;
		}

		char cSearchFor = cChar[nInitialChar];

		Charseq2UnicodeSubTableClass SubTable = Charseq2UnicodeMainTable.SubTables[cSearchFor];

		if (SubTable != null) {
			while ((SubTable != null) && (nInitialChar <=2)) {

				nInitialChar++;
				cSearchFor = cChar[nInitialChar];

				// Flags are compared with ==, so each entry carries exactly one of them.
				if (SubTable.ValueOrSubTables[cSearchFor] == Charseq2UnicodeMainTable.SUBTABLE_OFFSET) { //Offset to SubTable

					SubTable = SubTable.SubTables[cSearchFor];
					nUnicode = -1;
				}

				else if (SubTable.ValueOrSubTables[cSearchFor] == Charseq2UnicodeMainTable.RESET) { //RESET
					SubTable = null;
				}

				else {
					nUnicode = SubTable.Unicodes[cSearchFor];
					if ((bIsSurrogate != null) && (SubTable.ValueOrSubTables[cSearchFor] == Charseq2UnicodeMainTable.UNICODE_SURROGATE)) {
						bIsSurrogate[0] = true;
					}
					else if ((bIsPair != null) && (SubTable.ValueOrSubTables[cSearchFor] == Charseq2UnicodeMainTable.UNICODE_SEQUENCE)) {
						bIsPair[0] = true;
					}

					SubTable = null;	
					break;
				}
			}	
		}
		else {
			if ((ConvClass == 4) && ShiftOut && (Level != 0)) { // shift out, not the first byte
				nUnicode = 0xfffd ;
			}
			else {

				nUnicode = Charseq2UnicodeMainTable.Values[cSearchFor];
			}
		}

		if (nUnicode != -1)
			return nUnicode;

		// With ConvClass 4 and no shift-out, the main table value is the fallback. It becomes
		// 0x001a when the byte maps to 0xc0 at Level 0 and SubChar1Bytes starts with a non-zero
		// byte.
		if ((nUnicode == -1) && (ConvClass == 4) && !ShiftOut) {
			nUnicode = Charseq2UnicodeMainTable.Values[cSearchFor];

			// Get translation state without shift out
			{
				short StateTable[] = new short[256];
				fillStatusTable(StateTable, Level, charseq, ShiftOut);

				if ((StateTable[cChar[3]] == 0xc0) && (Level == 0) && (SubChar1Bytes != null) && (SubChar1Bytes[0] != 0)) {
					nUnicode = 0x001a; 
				}
			}
		}

		if ( nUnicode == -1) {
			nUnicode = 0xfffd ;
		}

		return nUnicode;
	}


	private void getCharseq2UnicodeMainTable() {

		Charseq2UnicodeMainTable = new Charseq2UnicodeMainTableClass();
		int[] SubTableOffsets = new int[256];

		origData.position(OffsetChar2Uni);

		// Each record is 9 bytes: a flag byte, a 4-byte value and a 4-byte subtable offset. That
		// makes 2304 bytes for the 256 records.
		for (int i = 0; i < 256; i++) {
			Charseq2UnicodeMainTable.Flags[i] = origData.get();
			Charseq2UnicodeMainTable.Values[i] = origData.getInt();
			SubTableOffsets[i] = origData.getInt();
		}

		// Subtables are read only after all 256 records, because reading them moves the buffer
		// position. An offset of 0 means no subtable.
		for (int i = 0; i < 256; i++) {
			if (SubTableOffsets[i] != 0) {
				Charseq2UnicodeMainTable.SubTables[i] = getCharseq2UnicodeSubTable(SubTableOffsets[i], i);
			}
		}
	}

	private Charseq2UnicodeSubTableClass getCharseq2UnicodeSubTable(int offset, int FormerChars) {

		Charseq2UnicodeSubTableClass SubTable = new Charseq2UnicodeSubTableClass();

		origData.position(offset);

		// The entry count is a signed short, so a count above 0x7FFF skips the loop.
		short entries = origData.getShort();

		for (int i = 0; i < entries; i++) {
			short cValue = (short)(origData.get() & 0xff);  

			SubTable.Values[cValue] =  cValue;
			SubTable.ValueOrSubTables[cValue] = origData.get();

			// A RESET entry, or any flag not listed here, has no 4-byte payload.
			if (SubTable.ValueOrSubTables[cValue] == Charseq2UnicodeMainTable.SUBTABLE_OFFSET) {

				int nNewOffset = origData.getInt();
				// The position is saved and then restored around the nested read, so the next
				// entry is read from the right place.
				int nOldOffset = origData.position();
				// FormerChars collects the bytes read so far. For example, 0x81 followed by 0x40
				// gives 0x8140.
				SubTable.SubTables[cValue] = getCharseq2UnicodeSubTable(nNewOffset, ((FormerChars <<8)+cValue) );
				origData.position(nOldOffset);
			}

			else if (SubTable.ValueOrSubTables[cValue] == Charseq2UnicodeMainTable.UNICODE_STANDARD) {
				SubTable.Unicodes[cValue] = origData.getInt();
			}

			else if (SubTable.ValueOrSubTables[cValue] == Charseq2UnicodeMainTable.UNICODE_SURROGATE) { // Surrogate
				SubTable.Unicodes[cValue] = origData.getInt();
				SurrogatePairs.add(new SurrogatePairClass(SubTable.Unicodes[cValue], ((FormerChars <<8)+cValue)));
			}


			else if (SubTable.ValueOrSubTables[cValue] == Charseq2UnicodeMainTable.UNICODE_SEQUENCE) { // Pair
				SubTable.Unicodes[cValue] = origData.getInt();
				SequencePairs.add(new SequencePairClass(SubTable.Unicodes[cValue], ((FormerChars <<8)+cValue)));
			}

		}
		return SubTable;
	}


	
}
