package org.fenrelia;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

public class CCSIDCodePageMaintenance {
	Control saveButton = null;
    boolean fHasBeenChanged = false;
	int substCharSeq = 0;
	private class Charseq2UnicodeSubTableClass {
		int[] Values = new int[256];
		byte[] ValueOrSubTables = new byte[256];
		int[] Unicodes = new int[256];
		Charseq2UnicodeSubTableClass[] SubTables = new Charseq2UnicodeSubTableClass[256];

		Charseq2UnicodeSubTableClass() {}
	}
	Charseq2UnicodeMainTableClass Charseq2UnicodeMainTable = null;
	private class UnicodeSubTableClass {
		UnicodeSubValueClass[] UnicodeSubValues;
	}
	private class UnicodeSubValueClass {
		short CharLen;
		byte[] Chars = new byte[4];

		UnicodeSubValueClass() {}
	}
	UnicodeSubTableClass[] UnicodeSubTables = null;
	private void setCharSequence2Unicode(int charseq, int Level, boolean ShiftOut, int newUnicode, short newState) {
		int nInitialChar = 0;
		char[] cChar = new char[5];
		if (Charseq2UnicodeMainTable == null)
			getCharseq2UnicodeMainTable();

		if (Level == 0) {
			Charseq2UnicodeMainTable.Values[charseq] = newUnicode;
			setState(charseq, Level, newState, ShiftOut);
			fHasBeenChanged = true;
		    // Event type 24 is SWT.Modify, which tells the save button's listeners there are
		    // unsaved edits; saveButton must be set before any edit.
		    saveButton.notifyListeners(24, new Event());
			return;
		}
		// split the character sequence into its single bytes, highest first
		cChar[0] = (char) ((charseq & 0xFF000000) >> 24 & 0xFF);
		cChar[1] = (char) ((charseq & 0x00FF0000) >> 16 & 0xFF);
		cChar[2] = (char) ((charseq & 0x0000FF00) >> 8 & 0xFF);
		cChar[3] = (char) ((charseq & 0x000000FF) & 0xFF);

		// skip leading zero bytes
		while (cChar[nInitialChar] == 0 && nInitialChar < 3 - Level)
			nInitialChar++;
		// Leading zero bytes are skipped only up to index 3 - Level, so a Level 1 sequence 0xC1A2
		// uses main sub table 0xC1 and ends at byte 0xA2.
		char cSearchFor = cChar[nInitialChar];
		if (Charseq2UnicodeMainTable.SubTables[cSearchFor] == null)
			Charseq2UnicodeMainTable.SubTables[cSearchFor] = new Charseq2UnicodeSubTableClass();
		Charseq2UnicodeSubTableClass SubTable = Charseq2UnicodeMainTable.SubTables[cSearchFor];

		nInitialChar++;
		cSearchFor = cChar[nInitialChar];
		while (nInitialChar <= Level) {
			// A byte on the path that held a character mapping is turned into a sub table, and
			// that mapping is lost.
			if (SubTable.ValueOrSubTables[cSearchFor] != Charseq2UnicodeMainTable.SUBTABLE_OFFSET) {
				SubTable.Values[cSearchFor] = cSearchFor;
				SubTable.ValueOrSubTables[cSearchFor] = Charseq2UnicodeMainTable.SUBTABLE_OFFSET;
				SubTable.SubTables[cSearchFor] = new Charseq2UnicodeSubTableClass();
			}
			SubTable = SubTable.SubTables[cSearchFor];
			nInitialChar++;
			cSearchFor = cChar[nInitialChar];
		}
		SubTable.Values[cSearchFor] = cSearchFor;
		SubTable.Unicodes[cSearchFor] = newUnicode;
		// States other than these four store the Unicode value but leave the entry's kind
		// unchanged.
		switch (newState) {
		case 0 :
			SubTable.ValueOrSubTables[cSearchFor] = Charseq2UnicodeMainTable.UNICODE_STANDARD;
			break;
		case 0x60 :
			SubTable.ValueOrSubTables[cSearchFor] = Charseq2UnicodeMainTable.UNICODE_SURROGATE;
			break;
		case 0xE0 :
			SubTable.ValueOrSubTables[cSearchFor] = Charseq2UnicodeMainTable.UNICODE_SEQUENCE;
			break;
		case 0x80 :
			SubTable.Values[cSearchFor] = 0;
			SubTable.Unicodes[cSearchFor] = 0;
			SubTable.ValueOrSubTables[cSearchFor] = Charseq2UnicodeMainTable.RESET;
			break;
		}
		setState(charseq, Level, newState, ShiftOut);
		fHasBeenChanged = true;
		saveButton.notifyListeners(24, new Event());
	}
	private void setUnicode2CharSequence(int highIndex, int lowIndex, int charseq, UnicodeSubTableClass UniSubTable) {
		boolean fWeChangedIt = false;
		if (charseq != substCharSeq) {
			if (UniSubTable.UnicodeSubValues[lowIndex] == null)
				UniSubTable.UnicodeSubValues[lowIndex] = new UnicodeSubValueClass();
			int CharLen = getCharseqLevel(charseq) + 1;
			// A changed length forces all four bytes to be rewritten below.
			if (UniSubTable.UnicodeSubValues[lowIndex].CharLen != CharLen) {
				fWeChangedIt = true;
				UniSubTable.UnicodeSubValues[lowIndex].CharLen = (short) CharLen;
			}
			for (int i = 0; i < 4; i++) {
				// Bytes are stored lowest first, so 0xC1A2 gives Chars {0xA2, 0xC1, 0, 0} and
				// CharLen 2.
				byte chr = (byte) (charseq >> (8 * i));
				if (UniSubTable.UnicodeSubValues[lowIndex].Chars[i] != chr || fWeChangedIt == true ) {
				   UniSubTable.UnicodeSubValues[lowIndex].Chars[i] = chr;
				   fWeChangedIt = true;
				}
			}
		} else {
			// Mapping to the substitution sequence removes the entry instead of storing it.
			if (UniSubTable.UnicodeSubValues[lowIndex] != null) {
				fWeChangedIt = true;
			   UniSubTable.UnicodeSubValues[lowIndex] = null;
			}
		}
		// Unchanged entries return here, so the table is not marked as changed.
		if (fWeChangedIt == false) {
			return;
		}
		if (UnicodeSubTables == null)
			UnicodeSubTables = new UnicodeSubTableClass[256];
		UnicodeSubTables[highIndex] = UniSubTable;
		fHasBeenChanged = true;
		saveButton.notifyListeners(24, new Event());
	}
	/**
	 * Counts the bytes above the lowest one: 0x00C1A2 gives 1, and 0 gives 0.
	 */
	private int getCharseqLevel(int charseq) {
        int level= 3;
        if ((charseq & 0xFF000000) == 0) {
        	level= 2;
        	if ((charseq & 0xFFFF0000) == 0) {
            	level= 1;
             	if ((charseq & 0xFFFFFF00) == 0) {
            	  level= 0;
            	}
        	}
        }
        return level;
	}
}
