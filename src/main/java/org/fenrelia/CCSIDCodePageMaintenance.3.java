package org.fenrelia;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.wb.swt.SWTResourceManager;

public class CCSIDCodePageMaintenance {
	private Environment currEnv = Dashboard.getEnvironment();

	int IntentY = 35;
	
	double cellSpacing  = 1.5;
	ByteBuffer origData = null;
	
	private ExpandListener expandListener;
	
	String TableDescription = "";
	int TableCCSID = 0;
	byte ConvClass = 0;
	byte Charset = 0;
	short MinByteLen = 0;
	short MaxByteLen = 0;
	short SpaceValLength = 0;
	byte[] SpaceBytes = null;
	short SpaciValLength = 0;
	byte[] SpaciBytes = null;
	short SubCharLength = 0;
	byte[] SubCharBytes = null;
	short SubChar1Length = 0;
	byte[] SubChar1Bytes = null;
	byte StateMachineRowNumber = 0;
	byte UserDefinedTable = 0;
	int OffsetChar2Uni = 0;
	byte littleEndianFlag = 0;

	static short HEADER_LENGTH = 128;
	static short STATE_MASCHINE_ROW_SIZE = (256 + 1);
	static short SBCSSHORTCUT_TABLE_SIZE = (256*2);
	static short UNI2CHAR_TABLE_SIZE = (256*4);
	static short UNI2CHAR_SUBTABLE_ROWSIZE = (1 + 1 + 4);		// 1: Char, 1: Len, 4: Chars
	static short CHAR2UNI_TABLE_SIZE = (256*9);						// 1: Flag, 4: Val, 4: SubTabOffs
	static short CHAR2UNI_SUBTABLE_ROWIZE = (1 + 1 + 4);		// 1: Char, 1: Flag, 4: Unicode or Offset
	
	ByteBuffer Unicode2CharMainTable = null;
	
	private class Charseq2UnicodeSubTableClass {
		int[] Values = new int[256]; 
		byte[] ValueOrSubTables = new byte[256];
		int[] Unicodes = new int[256];
		Charseq2UnicodeSubTableClass[] SubTables = new Charseq2UnicodeSubTableClass[256];
		
		Charseq2UnicodeSubTableClass() {}
	}
	Charseq2UnicodeMainTableClass Charseq2UnicodeMainTable = null;
	
	StateMachineClass[] StateMachines = null;
	
	private class UnicodeSubTableClass {
		UnicodeSubValueClass[] UnicodeSubValues;
	}
	UnicodeSubTableClass[] UnicodeSubTables = null;

	
	private boolean saveCodeTableData(String AgentName, String Path) {	
		// The buffer is allocated once at this size, so every term here must equal exactly what
		// the writes below produce. Any shortfall makes a later put throw BufferOverflowException.
		int neededSize = HEADER_LENGTH;
		neededSize += StateMachineRowNumber * STATE_MASCHINE_ROW_SIZE;
		
		if (OffsetChar2Uni != 0) {
			if (Charseq2UnicodeMainTable == null) getCharseq2UnicodeMainTable();
			
			neededSize += CHAR2UNI_TABLE_SIZE;
			
			for (int n=0;n<256;n++) {
				Charseq2UnicodeSubTableClass SubTable = Charseq2UnicodeMainTable.SubTables[n];
				if (SubTable != null) neededSize += getCharseq2UnicodeSubTableSize(SubTable);
			}
		}
		
		neededSize += UNI2CHAR_TABLE_SIZE;											// space for the Unicode to Charsequence MainTable Header
		for (int i=0;i<256;i++) {
			if (UnicodeSubTables != null && UnicodeSubTables[i] != null) {
				neededSize += 2;  													// Pre-Sub-Header with number of chars in sub table
				UnicodeSubTableClass UniSubTable = UnicodeSubTables[i];
				for (int m=0;m<256;m++) {
					if (UniSubTable.UnicodeSubValues[m] != null) {
						neededSize += UNI2CHAR_SUBTABLE_ROWSIZE;
					}	
				}
			} else {
				// This subtable was not edited, so its offset still points into origData. The
				// count and rows are copied from there unchanged when saving.
				int SubTabOffset = Unicode2CharMainTable.getInt(i*4);
				if (SubTabOffset > 0) {
					short nEntries = origData.getShort(SubTabOffset);
					neededSize += 2;											// Pre-Sub-Header with number of chars in sub table
					neededSize += nEntries * UNI2CHAR_SUBTABLE_ROWSIZE;
				}
			}
		}
		
		if (ConvClass == 1) neededSize += SBCSSHORTCUT_TABLE_SIZE;							// SBCS shortcut table

		ByteBuffer newData = ByteBuffer.allocate(neededSize);
		if (littleEndianFlag != 0) newData.order(ByteOrder.LITTLE_ENDIAN);
		
		// The CCSID always starts at byte 20, whatever the length of the description.
		newData.put(TableDescription.getBytes()).position(20);
		newData.putInt(TableCCSID);

		newData.put(ConvClass); 
		newData.put(Charset); 
		newData.putShort(MinByteLen); 
		newData.putShort(MaxByteLen);
		newData.putShort(SpaceValLength); 
		newData.put(SpaceBytes); 
		newData.putShort(SpaciValLength); 
		newData.put(SpaciBytes); 
		newData.putShort(SubCharLength); 
		newData.put(SubCharBytes); 
		newData.putShort(SubChar1Length); 
		newData.put(SubChar1Bytes); 
		newData.put(StateMachineRowNumber); 
		newData.put(UserDefinedTable); 
		
		// Header slots for the table offsets, filled in once the tables are written
		int posOffsetUni2Char = newData.position();
		int posOffsetChar2Uni = posOffsetUni2Char + 4;
		int posOffsetSBCSShortcut = posOffsetChar2Uni + 4;
		
		// The flag sits at the fixed header offset 68, independent of how long the variable fields
		// before it are.
		if (littleEndianFlag != 0) newData.put(68, (byte)1);//LittleEndian Flag 
		
		newData.position(HEADER_LENGTH);			// Move past the reserved space
		
		if (StateMachineRowNumber > 0) {
			if (StateMachines == null) getStateMachines();
			for (int i=0;i<StateMachineRowNumber;i++) {
				// Each row is 1 initial-state byte plus 256 state bytes, which is
				// STATE_MASCHINE_ROW_SIZE. For example, 3 rows take 771 bytes.
				newData.put((byte)StateMachines[i].InitialState);
				for (int m=0;m<256;m++) {
					newData.put((byte)StateMachines[i].States[m]);
				}
			}
		}

		if (OffsetChar2Uni != 0) {

			// The main table is 256 rows of 9 bytes (flag, value, subtable offset), 2304 bytes in
			// total. The offsets are left blank here and patched once each subtable's position is
			// known.
			newData.putInt(posOffsetChar2Uni, newData.position());
			int[] SubTableOffsetPos = new int[256];

			for (int i=0;i<256;i++) {
				newData.put(Charseq2UnicodeMainTable.Flags[i]);
				newData.putInt(Charseq2UnicodeMainTable.Values[i]);
				SubTableOffsetPos[i] = newData.position();
				newData.position(newData.position()+4);
			}
			
			for (int i=0;i<256;i++) {
				Charseq2UnicodeSubTableClass SubTable = Charseq2UnicodeMainTable.SubTables[i];
				if (SubTable != null) {
					newData.putInt(SubTableOffsetPos[i], newData.position());
					saveCharseq2UnicodeSubTable(newData, SubTable);
				}
			}
		}
		
		if (Unicode2CharMainTable != null) {
			int newOffsetChar2Uni = newData.position();
			newData.putInt(posOffsetUni2Char, newOffsetChar2Uni);
			// Skip 256 four-byte offset slots (1024 bytes). Slots for empty subtables stay 0.
			newData.position(newData.position() + UNI2CHAR_TABLE_SIZE);
			for (int i=0;i<256;i++) {
				if (UnicodeSubTables != null && UnicodeSubTables[i] != null) {
					newData.putInt(newOffsetChar2Uni + 4*i, newData.position());
					short nEntries = 0;
					int posEntries = newData.position(); 
					// The count is only known after the loop, so it is patched at posEntries
					// afterwards.
					newData.position(newData.position() + 2);		// room for pre-sub-header
					UnicodeSubTableClass UniSubTable = UnicodeSubTables[i];
					for (int m=0;m<256;m++) {
						if (UniSubTable.UnicodeSubValues[m] != null) {
							nEntries ++;
							newData.put((byte)m);	// the subtable ordinal entry position	
							newData.put((byte)UniSubTable.UnicodeSubValues[m].CharLen);
							// Each row is counted as UNI2CHAR_SUBTABLE_ROWSIZE (1+1+4) bytes, so
							// Chars must hold exactly 4 bytes to keep the size and the offsets
							// consistent.
							newData.put(UniSubTable.UnicodeSubValues[m].Chars);
						}	
					}
					newData.putShort(posEntries, nEntries);
				} else {
					if (Unicode2CharMainTable.getInt(i*4) > 0) {
						int SubTabOffset = Unicode2CharMainTable.getInt(i*4);
						newData.putInt(newOffsetChar2Uni + 4*i, newData.position());
						short nEntries = origData.getShort(SubTabOffset);
						origData.position(SubTabOffset);
						// put(ByteBuffer) copies from position up to limit, so the limit confines
						// the copy to this one subtable: a 2-byte count plus nEntries rows of 6
						// bytes. For example, 10 entries copy 62 bytes.
						origData.limit(SubTabOffset + 2 + (nEntries * UNI2CHAR_SUBTABLE_ROWSIZE));
						newData.put(origData);
						// Restore the full limit so later absolute reads of origData at higher
						// offsets stay within bounds.
						origData.limit(origData.capacity());
					}
				}
			}
		}
		
		if (ConvClass == 1) {
			newData.putInt(posOffsetSBCSShortcut, newData.position());
			for (int i=0;i<256;i++) {
				int univ = getCharSequence2Unicode(i, 0, false);
				// One 2-byte entry per single byte, 512 bytes in total. The Unicode value is cut
				// to its low 16 bits.
				newData.putShort((short) univ);
			}
		}

		// For example, CCSID 500 gives "TCS00500.CODETAB".
		String codetable = String.format("TCS%05d.CODETAB", TableCCSID);
		int rc = currEnv.Agent.sendAgentFile(Path + codetable, newData.array(), AgentName);
		// The cached code table list is rebuilt only after a successful send, so a failed send
		// leaves it as it was.
		if (rc == 0) {
			Dashboard.CodeTables.clear();
			RepositoryListItems.buildCodeTables();		
		}
		if (rc == 0) return true;
		else return false;
	}	
	
	private int getCharseq2UnicodeSubTableSize(Charseq2UnicodeSubTableClass SubTable) {
		int size = 0;
		for (int m=0;m<256;m++) {
			if (SubTable.Values[m] != 0) {
				size += CHAR2UNI_SUBTABLE_ROWIZE;
				if (SubTable.ValueOrSubTables[m] == Charseq2UnicodeMainTable.SUBTABLE_OFFSET) {
					Charseq2UnicodeSubTableClass SubTableDown = SubTable.SubTables[m];
					size += getCharseq2UnicodeSubTableSize(SubTableDown);
				}
			}	
		}
		// The 2-byte row count is only counted when the table has rows. Rows whose Value is 0 are
		// treated as absent, as in saveCharseq2UnicodeSubTable.
		if (size > 0) size += 2;
		return size;
	}
	
	private void saveCharseq2UnicodeSubTable(ByteBuffer newData, Charseq2UnicodeSubTableClass SubTable) {
		short nEntries = 0;
		int posEntries = newData.position(); 
		newData.position(newData.position() + 2);		// room for pre-sub-header

		int[] SubTableOffsetPos = new int[256];
		
		for (int i=0;i<256;i++) {
			if (SubTable.Values[i] != 0) {
				nEntries ++;
				
				newData.put((byte)SubTable.Values[i]);
				newData.put(SubTable.ValueOrSubTables[i]);
				
				if (SubTable.ValueOrSubTables[i] == Charseq2UnicodeMainTable.SUBTABLE_OFFSET) {
					SubTableOffsetPos[i] = newData.position();
					newData.position(newData.position() + 4);
				} else {
					newData.putInt(SubTable.Unicodes[i]);
				}
			}	
		}
		
		// A subtable with no rows is rewound over its reserved count bytes. This matches
		// getCharseq2UnicodeSubTableSize, which returns 0 for it.
		if (newData.position() == posEntries+2) {
			newData.position(posEntries);
			return;
		}
		
		newData.putShort(posEntries, nEntries);

		// save further subtables in a second run, to keep all entries of this level together
		for (int i=0;i<256;i++) {
			if (SubTable.ValueOrSubTables[i] == Charseq2UnicodeMainTable.SUBTABLE_OFFSET) {
				Charseq2UnicodeSubTableClass SubTableDown = SubTable.SubTables[i];
				newData.putInt(SubTableOffsetPos[i], newData.position());
				saveCharseq2UnicodeSubTable(newData, SubTableDown);
			}
		}
		return;
	}
	
	
	private void showCharseq2UnicodeSection(RightSide rightSide, boolean ShiftOut) {
		final short[] StateTable = new short[256];
		StateTable[0] = -1;		// Just to check if it has been filled

		Composite dialog = rightSide.prepareExpandBarDialog("MAIN", 1); 	

		final Point sizeGrid = new Point(0, 0);
		final Point sizeCell = new Point(0, 0);
		final Point intent = new Point(0, 0);

		dialog.addListener (SWT.Paint, new Listener () {
			public void handleEvent (Event e) {
				GC gc = e.gc;

				gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, SWT.BOLD));
				
				// Cell sizes are measured once, on the first paint. The mouse listener does
				// nothing until then.
				if (sizeGrid.x == 0) {
					Point point = gc.textExtent("FF");
					sizeGrid.x = (int)(point.x *cellSpacing);
					sizeGrid.y = (int)(point.y *cellSpacing);
					sizeCell.x = point.x;
					sizeCell.y = point.y;
				}
				
				Rectangle rect = dialog.getBounds ();
				// This centres 17 columns (header plus 16 cells). With "FF" 20 px wide, each grid
				// step is 30 px and the grid is 510 px wide.
				intent.x = Math.max(0, (rect.width - 17*sizeGrid.x) / 2);
				intent.y = IntentY;
						
				gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
				for (int i=0;i<16;i++) {
					gc.drawText(String.format(".%X", i), (intent.x + sizeGrid.x) + sizeGrid.x*i, intent.y);
					gc.drawText(String.format("%X.", i), intent.x, (intent.y + sizeGrid.y) + sizeGrid.y*i);
				}
				gc.drawRectangle(intent.x + sizeGrid.x-3, intent.y + sizeGrid.y-2, 15 * sizeGrid.x + sizeCell.x + 4, 15 * sizeGrid.y + sizeCell.y + 6);

				// The state table is filled lazily on the first paint, while slot 0 still holds
				// the -1 marker.
				if (StateTable[0] == -1) fillStatusTable(StateTable, 0, 0, ShiftOut);
				
				gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, SWT.NONE));
								
				for (int x=0;x<16;x++) {
					for (int y=0;y<16;y++) {
						
						int charseq = x + y*16; 
						short cState = StateTable[charseq];
						
						// States 0xA0 and 0x40 are not displayed
						if (cState == 0xA0 || cState == 0x40) continue;
						
						if (cState == 0x80) gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
						else if (cState == 0x00) gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GREEN));		
						else if (cState == 0xE0) gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GREEN));
						else if (cState == 0x60) gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GREEN));
						else if (cState == 0x20) gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
						else if (cState == 0xC0) gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));

						gc.drawText(String.format("%02X", charseq), (intent.x + sizeGrid.x) + sizeGrid.x*x, (intent.y + sizeGrid.y) + sizeGrid.y*y);

						// Single underline for sequences to be continued, double underline for character pairs
						int cellX = (intent.x + sizeGrid.x) + sizeGrid.x*x;
						int cellY = (intent.y + sizeGrid.y) + sizeGrid.y*y;
						if (cState == 0x20) gc.drawLine(cellX, cellY + sizeCell.y, cellX + sizeCell.x-3, cellY + sizeCell.y);
						else if (cState == 0xE0 || cState == 0x60) {
							gc.drawLine(cellX, cellY + sizeCell.y, cellX + sizeCell.x-3, cellY + sizeCell.y);			
							gc.drawLine(cellX, cellY + sizeCell.y+2, cellX + sizeCell.x-3, cellY + sizeCell.y+2);
						}					
					}
				}
			}
		});
		
		Listener mouseListener = new Listener() {
			public void handleEvent(Event e) {
				if (sizeGrid.x == 0) return;		// Has not been painted yet

				boolean doSomething = false;
				int charseq;
				// Coordinates are made relative to the top-left cell. The checks below need e.x
				// and e.y to be non-negative because integer division truncates toward zero, which
				// would map -5 to column 0.
				e.x -= (intent.x + sizeGrid.x);
				e.y -= (intent.y + sizeGrid.y);
				
				int x = e.x / sizeGrid.x;
				int y = e.y / sizeGrid.y;
				
				// Clicks in the spacing between cells are ignored; only the text area of a cell
				// counts.
				if (e.x >= 0 && e.y >= 0 && x < 16 && y < 16 && 
						(e.x-(x*sizeGrid.x)) < sizeCell.x &&
						(e.y-(y*sizeGrid.y)) < sizeCell.y) doSomething = true;
				
				// The column is the low nibble and the row the high nibble. For example, column 3,
				// row 4 gives 0x43.
				charseq = x + y*16;	
				
				if (doSomething) {
					short cState = StateTable[charseq];
					
					// States 0xA0 and 0x40 are not displayed
					if (cState == 0xA0) doSomething = false;
					if (cState == 0x40) doSomething = false;
				}
				
				switch (e.type) {
					case SWT.MouseMove:
						GC gc = new GC(dialog);
						Rectangle rect = dialog.getBounds ();
						if (doSomething) {
							gc.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NONE));
							gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
							String text = ""; 

							short cState = StateTable[charseq];

							if (cState == 0x20) { // more bytes to be expected
								text = currEnv.Lang.GetText("Character sequence", new Object[0]) + String.format(" 0x%02X..", charseq);
								text += " \u2794 ";
								text += currEnv.Lang.GetText("Unicode", new Object[0]) + "  (0x....)";
							} else if (cState == 0xE0 || cState == 0x60) {
								text = currEnv.Lang.GetText("Character sequence", new Object[0]) + String.format(" 0x%02X", charseq);
								text += " \u2794 ";
								int univ = getCharSequence2Unicode(charseq, 0, ShiftOut);
								// A two-character mapping packs two UTF-16 units into the int,
								// with the first character in the high 16 bits.
								char unic1 = getDisplayableUnicodeCharacter(univ >> 16);
								char unic2 = getDisplayableUnicodeCharacter(univ & 0xffff);
								text += currEnv.Lang.GetText("Unicode", new Object[0]) + String.format("  %c%c    (0x%08X)", unic1, unic2, univ);
							} else {
								int univ = getCharSequence2Unicode(charseq, 0, ShiftOut);								
								char unic = getDisplayableUnicodeCharacter(univ);							
								text = currEnv.Lang.GetText("Character sequence", new Object[0]) + String.format(" 0x%02X", charseq);
								text += " \u2794 ";
								text += currEnv.Lang.GetText("Unicode", new Object[0]) + String.format(" %c (0x%04X)", unic, univ);
								if (cState == 0x80 || cState == 0xC0) {
									text += " (subst.)";
								}
							}
							
							Point size = gc.textExtent(text);
							gc.drawText(text, (rect.width-size.x)/2, 10);

							if (cState == 0x20 || cState == 0xE0 || cState == 0x60) 
								dialog.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
							else {
								if (UserDefinedTable != 0) dialog.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
							}
						} else {
							dialog.setCursor(null);
							// Clear the status line above the grid when the pointer is not over a
							// cell.
							gc.fillRectangle(2, 0, rect.width-4, intent.y);
						}
						gc.dispose();
						break;

					case SWT.MouseDown:
						if (doSomething) {
							
							short cState = StateTable[charseq];
							// Switch to the next subtable where the following byte is defined
							if (cState == 0x20) {
								showNextCharseq2Unicode(rightSide, 1/*level*/, charseq, ShiftOut);
							} else {
								// If user defined table then allow changing of mapped values.
								if (UserDefinedTable != 0) {
									showCharseq2UnicodeChangeDialog(rightSide, getCharSequence2Unicode(charseq, 0, ShiftOut), charseq, 0, ShiftOut);
									// Refill the states after an edit so the redraw shows the
									// changed mapping.
									fillStatusTable(StateTable, 0, 0, ShiftOut);
								}
							}
							dialog.redraw();
						}
						break;
				}		
			}
		};
		dialog.addListener(SWT.MouseMove, mouseListener);
		dialog.addListener(SWT.MouseDown, mouseListener);

		String title = currEnv.Lang.GetText("Character sequence", new Object[0]) + " \u2794 " + currEnv.Lang.GetText("Unicode", new Object[0]);
		BOSExpandItem item;
		// Class 4 tables get separate sections for the ShiftOut and ShiftIn states, each under its
		// own key.
		if( ConvClass == 4 ) {
			title += ", " + currEnv.Lang.GetText("State:", new Object[0]) + (ShiftOut ? " ShiftOut" : " ShiftIn");
			item = rightSide.setExpandItem(dialog, title, ShiftOut ? "CHAR2UNICODESHISFTOUT" : "CHAR2UNICODESHIFTIN", false);
		}
		else
			item = rightSide.setExpandItem(dialog, title, "CHAR2UNICODE", false);
		item.getParent().addExpandListener(expandListener);

		GC gc = new GC(dialog);
		gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, SWT.BOLD));
		Point size = gc.textExtent("FF");
		gc.dispose();
		// The height is 17 rows at 1.5 times the text height, plus an IntentY margin above and
		// below. For example, a text height of 16 gives 408 + 70 = 478.
		item.setHeight((int)(size.y *cellSpacing * 17) + 2 * IntentY);
	}

}
