package org.fenrelia;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class CCSIDCodePageMaintenance {

	private Environment currEnv = Dashboard.getEnvironment();

	// The very basic layout of that table
	int IntentY = 35;
	double cellSpacing = 1.5;
	
	/**
	 * Any nonzero value enables editing of plain entries.
	 */
	byte UserDefinedTable = 0;
	
	/**
	 * A value pair in the character sequence to unicode table
	 */
	private class SurrogatePairClass{
		int SurrogatePair;
		int CharSequence;
		SurrogatePairClass(int S, int C) {SurrogatePair = S; CharSequence = C;}
		SurrogatePairClass(SurrogatePairClass template) {
			SurrogatePair = template.SurrogatePair;
			CharSequence = template.CharSequence;
		}
	}
	
	/**
	 * A value pair in the character sequence to unicode sequence table
	 */
	private class SequencePairClass{
		int SequencePair;
		int CharSequence;
		SequencePairClass(int S, int C) {SequencePair = S; CharSequence = C;}
		SequencePairClass(SequencePairClass template) {
			SequencePair = template.SequencePair;
			CharSequence = template.CharSequence;
		}
	}
	
	private void showNextCharseq2Unicode(RightSide rightSide, int Level, int charseq, boolean ShiftOut) {
		// There is one state per possible next byte, indexed 0x00 to 0xFF.
		short[] StateTable = new short[256];
		
		 // Get the state table
		fillStatusTable(StateTable, Level, charseq, ShiftOut);
		// The previously active dialog is restored when this one is closed.
		Composite dialogSave = currEnv.ActiveDialog;
		Composite dialog = rightSide.prepareSubDialog(1);
		String title = currEnv.Lang.GetText("Character sequence", new Object[0]) + String.format(" 0x%02X..", charseq);
		title +=" ➔ ";
		title += currEnv.Lang.GetText("Unicode", new Object[0]) + "  (0x....)";
		rightSide.MakeHeader(dialog, title, SWT.CENTER, 3);
		
		rightSide.MakeLine(dialog, 1);
		Canvas container = new Canvas(dialog, SWT.NONE);
		Point sizeGrid = new Point(0,0);
		Point sizeCell = new Point(0,0);
		Point intent = new Point(0,0);
		
		// Add the background drawing operation
		container.addListener(SWT.Paint, new Listener() {
        	@Override
			public void handleEvent(Event e) {
        		GC gc = e.gc;
        		gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, SWT.BOLD));
        		
        		// Cell metrics are measured once, on the first paint, from the bold font. They are
        		// kept in Point objects because the anonymous listeners can only mutate fields of
        		// captured locals, not reassign them.
        		if (sizeGrid.x == 0) {
        			Point s = gc.textExtent("FF");
        			sizeGrid.x = (int)(s.x * cellSpacing);
        			sizeGrid.y = (int)(s.y * cellSpacing);
        			sizeCell.x = s.x;
        			sizeCell.y = s.y;
        		}
        		Rectangle rect = container.getBounds();
        		
        		// Intent content so that it is centered horizontally if possible
        		intent.x = Math.max(0, (rect.width-(17 * sizeGrid.x))/2);
        		intent.y = IntentY;
        		
        		// Draw the hex indices
        		gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
        		for (int i = 0; i < 16; i++) {
        			gc.drawText(String.format(".%X", i), intent.x + sizeGrid.x + sizeGrid.x *i, intent.y);
        			gc.drawText(String.format("%X.", i), intent.x, intent.y + sizeGrid.y + sizeGrid.y *i);
        		}
        		
        		// The table rectangle
        		gc.drawRectangle(intent.x + sizeGrid.x - 3, intent.y + sizeGrid.y - 2,
        					15 * sizeGrid.x + sizeCell.x + 4, 15 * sizeGrid.y + sizeCell.y + 6);         		
        		
        		// Loop over all characters
        		gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, SWT.NORMAL));
        		for (int x = 0; x < 16; x++)
        			for (int y = 0; y < 16; y++) 
        			{
        				// The column is the low nibble and the row the high nibble. Row 3, column
        				// A is byte 0x3A.
        				int charseq = x + y * 16;
        				short cState = StateTable[charseq];
        				
        				// Cells in states 160 and 64 are not drawn
        				if (cState == 160 || cState == 64) {
        					continue;
        				}
        				// Set text colour according to the status
        				else if (cState == 128)
        					gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
        				else if (cState == 0)
        					gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GREEN));
        				else if (cState == 224)
        					gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GREEN));
        				else if (cState == 96)
        					gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GREEN));
        				else if (cState == 32)
        					gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
        				else if (cState == 192)
        					gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
        				
        				gc.drawText(String.format("%02X", charseq), intent.x + sizeGrid.x + sizeGrid.x*x, intent.y + sizeGrid.y + sizeGrid.y * y);
        				int cellX = intent.x + sizeGrid.x + sizeGrid.x*x;
        				int cellY = intent.y + sizeGrid.y + sizeGrid.y * y;
        				
        				// Single underline for further levels, double underline for sequences
        				if (cState == 32)
        					gc.drawLine(cellX, cellY + sizeCell.y, cellX + sizeCell.x - 3, cellY + sizeCell.y);
        				else if (cState == 224 || cState == 96) {
        					gc.drawLine(cellX, cellY + sizeCell.y, cellX + sizeCell.x - 3, cellY + sizeCell.y);
        					gc.drawLine(cellX, cellY + sizeCell.y + 2, cellX + sizeCell.x - 3, cellY + sizeCell.y + 2);}
        			}
        	}});
		
		// Listening to the events to the canvas above
		Listener mouseListener = new Listener(){
			public void handleEvent(Event e)
			{
				// The cell sizes are only known after the first paint. Before that, sizeGrid.x is
				// 0 and the divisions below would throw.
				if (sizeGrid.x == 0)
					return;
				
				boolean doSomething = false;
				// This shifts the event coordinates so that 0,0 is the top left of cell 00. Java
				// division truncates toward zero, so a point a few pixels left of or above the
				// table still yields column or row 0. The e.x >= 0 and e.y >= 0 checks below
				// reject it.
				e.x -= intent.x + sizeGrid.x; // Remove the intent
				e.y -= intent.y + sizeGrid.y;
				int x = e.x / sizeGrid.x;
				int y = e.y / sizeGrid.y;
				// Only the text area of a cell counts. With cellSpacing 1.5, a grid step of 30
				// pixels holds a 20-pixel cell, and points in the 10-pixel gap do nothing.
				if (e.x >= 0 && e.y >= 0 && x < 16 && y < 16 && e.x - x*sizeGrid.x < sizeCell.x && e.y - y*sizeGrid.y < sizeCell.y)
					doSomething = true;
				int index = x + y*16;
				// The clicked cell becomes the next byte of the sequence. For example, prefix 0x81
				// and cell 0x40 give 0x8140, and one level deeper prefix 0x8140 and cell 0x41 give
				// 0x814041.
				int ncharseq = (charseq << 8) + index;
				
				if (doSomething) {
					short cState = StateTable[index];
					// States 160 and 64 are not drawn, so clicking or hovering over them behaves
					// like pointing outside the table.
					if (cState == 160)
						doSomething = false;
					if (cState == 64)
						doSomething = false;
				}
				switch(e.type){
				case SWT.MouseDown:
					if (doSomething) 
					{
						short cState = StateTable[index];
						if (cState == 32)
							showNextCharseq2Unicode(rightSide, Level+1, ncharseq, ShiftOut);
						else if (cState == 224) {
							int univ = getCharSequence2Unicode(ncharseq, Level, ShiftOut); // get the unicode sequence
							showSequencePairChangeDialog(rightSide, new SequencePairClass(univ, ncharseq), true);
						}
						else if (cState == 96) {
							SurrogatePairClass oldPair = getSurrogate(ncharseq);
							if (oldPair != null) {
								// The dialog receives a copy made with the copy constructor, not
								// the object returned by getSurrogate.
								SurrogatePairClass newPair = new SurrogatePairClass(oldPair);
								showSurrogatePairChangeDialog(rightSide, newPair, true);
							}
						} else
						if (UserDefinedTable != 0) {
							showCharseq2UnicodeChangeDialog(rightSide,
									getCharSequence2Unicode(ncharseq, Level, ShiftOut), ncharseq,
									Level, ShiftOut);
							
							// Update the state table
							fillStatusTable(StateTable, Level, charseq, ShiftOut);
							container.redraw(); // Force repainting the table
						}
					}
					break;
				case SWT.MouseMove:
					// This GC is created on every mouse move and must be disposed at the end of
					// this case.
					GC gc = new GC(container);
					Rectangle rect = container.getBounds();
					
					if (doSomething) {
						gc.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL));
						gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
						String text;
						short cState = StateTable[index];
						if (cState == 32) {
							text = currEnv.Lang.GetText("Character sequence", new Object[0]) + String.format(" 0x%02X..", ncharseq);
							text +=" ➔ ";
							text += currEnv.Lang.GetText("Unicode", new Object[0]) + "  (0x....)";
						} else if (cState == 224 || cState == 96) {
							text = currEnv.Lang.GetText("Character sequence", new Object[0]) + String.format(" 0x%02X", ncharseq);
							text +=" ➔ ";
							// Get the unicode sequence and convert into displayable character
							int univ = getCharSequence2Unicode(ncharseq, Level, ShiftOut);
							// A sequence value packs two 16-bit characters. For example,
							// 0x0041030A shows 0x0041 followed by 0x030A.
							char unic1 = getDisplayableUnicodeCharacter(univ >> 16);
							char unic2 = getDisplayableUnicodeCharacter(univ & 0xFFFF);
							text += currEnv.Lang.GetText("Unicode", new Object[0]) + String.format("  %c%c    (0x%06X)", unic1, unic2, univ);
						} else {
							text = currEnv.Lang.GetText("Character sequence", new Object[0]) + String.format(" 0x%02X", ncharseq);
							text +=" ➔ ";
							
							// Get the unicode value and convert into displayable character
							int univ = getCharSequence2Unicode(ncharseq, Level, ShiftOut);
							char unic = getDisplayableUnicodeCharacter(univ);
							
							text += currEnv.Lang.GetText("Unicode", new Object[0]) + String.format(" %c (0x%04X)", unic, univ);
							if (cState == 128 || cState == 192)
								text += " (subst.)";
						}
						
						Point size = gc.textExtent(text);
						gc.drawText(text, (rect.width - size.x)/2, 10);
						
						// Highlight, if we can show something more
						if (cState == 32 || cState == 224 || cState == 96)
							container.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
						else if (UserDefinedTable != 0)
							container.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
					} else {
						container.setCursor(null);
						// Clears the info line above the table when the pointer is not over an
						// active cell.
						gc.fillRectangle(2, 0, rect.width - 4, intent.y);	
					}
					gc.dispose();
					break;
				}
			}};
        container.addListener (SWT.MouseMove, mouseListener);
        container.addListener (SWT.MouseDown, mouseListener);
        
		// (Re-)calculate the required size.
        GC gc = new GC(container);
        gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, SWT.BOLD));
        Point size = gc.textExtent("FFF");
        gc.dispose();
        GridData gd1 = new GridData();
        gd1.widthHint = size.x * 20;
        // The height covers 17 rows of the header plus 16 cell rows, with IntentY as margin above
        // and below.
        gd1.heightHint = (int)(((size.y * cellSpacing)* 17)) + IntentY*2;
        container.setLayoutData(gd1);
        
        rightSide.MakeLine(dialog, 1);
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Close", new Object[0]), cancelListener, "CANCEL");		
		rightSide.showDialog(dialog, true);
	}

	private void showCharseq2UnicodeChangeDialog(RightSide rightSide, int unicode, int charseq, int level, boolean ShiftOut) {
		Composite dialogSave = currEnv.ActiveDialog;
		Composite dialog = rightSide.prepareSubDialog(2);
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Change code page entry", new Object[0]), SWT.CENTER, 2);
		rightSide.MakeLine(dialog, 2);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Character sequence:", new Object[0]));
		rightSide.MakeLabel(dialog, String.format("%02X", charseq));
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Unicode", new Object[0]) + " (hex):");
		Text edit = rightSide.MakeEdit(dialog, String.format("%04X", unicode), "UNICODE", 50);
		edit.setFocus();
		// Four hex digits cap the value at 0xFFFF, so parseInt cannot overflow.
		edit.setTextLimit(4);
		rightSide.addHexaDecimalVerifyListener(dialog, edit);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Unicode", new Object[0]) + " (char):");
		edit = rightSide.MakeEdit(dialog, String.format("%c", getDisplayableUnicodeCharacter(unicode)), "UNICHAR", 20);
		edit.setTextLimit(1);

		rightSide.MakeLine(dialog, 2);

		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");

		// Prepare okListener
		Listener okListener = new Listener() {
			public void handleEvent(Event event) {
				// If the hex field is left empty, the entry is saved as U+FFFD. That only happens
				// when the old value differs.
				int newUnicode = 0xFFFD; // replacement character
				
				// Get the unicode field
				if (!rightSide.getContentOfControl(dialog, "UNICODE").isEmpty()) 
					newUnicode = Integer.parseInt(rightSide.getContentOfControl(dialog, "UNICODE"), 16);

				// Nothing is written when the value is unchanged.
				if (newUnicode != unicode)
					setCharSequence2Unicode(charseq, level, ShiftOut, newUnicode);
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		Control okButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Save", new Object[0]), okListener, "OK");

		// Keep the hex and the character field in sync
		{
			// This is a one-element array so the listener can flip the flag. Setting the other
			// field fires this listener again, and the flag stops that nested call from writing
			// back.
			boolean[] fInEdit = new boolean[1];
			rightSide.addModifyListeners(dialog, new Listener() {
				public void handleEvent(Event e) {
					char unic;
					// Prevent double recursive entry (which otherwise occurs by the fields to update)
					String Id = (String)e.widget.getData();
					// Modify events from controls without an Id are ignored.
					if (Id == null)
						return;
					else if (!fInEdit[0]) {
						fInEdit[0] = true;
						// The character field is updated only once all four hex digits are
						// present. Partial input leaves it unchanged.
						if (Id.equals("UNICODE") && rightSide.getContentOfControl(dialog, "UNICODE").length() == 4) {
							unic = getDisplayableUnicodeCharacter(Integer.parseInt(rightSide.getContentOfControl(dialog, "UNICODE"),16));
							rightSide.setContentForControl(dialog, "UNICHAR", String.format("%c", unic));
						}
						else if (Id.equals("UNICODE") && rightSide.getContentOfControl(dialog, "UNICODE").isEmpty()) {
							rightSide.setContentForControl(dialog, "UNICHAR", "");
						}
						else if (Id.equals("UNICHAR") && rightSide.getContentOfControl(dialog, "UNICHAR").isEmpty()) {
							rightSide.setContentForControl(dialog, "UNICODE", "");
						}
						else if (Id.equals("UNICHAR")) {
							int univ = 0; // Treat an empty entry as zero
							if (!rightSide.getContentOfControl(dialog, "UNICHAR").isEmpty())
								univ = (int)rightSide.getContentOfControl(dialog, "UNICHAR").charAt(0);
							rightSide.setContentForControl(dialog, "UNICODE", String.format("%04X", univ));							
						}
						fInEdit[0] = false;
					}
					// This runs on every modification, nested ones included. One to three digits
					// count as a problem and disable Save. An empty field is accepted.
					if (!rightSide.getContentOfControl(dialog, "UNICODE").isEmpty() && rightSide.getContentOfControl(dialog, "UNICODE").length() < 4)
						rightSide.setControlProblem(dialog, "UNICODE", currEnv.Lang.GetText("Please enter a valid unicode value.", new Object[0]));
					else
						rightSide.resetControlProblem(dialog, "UNICODE");

					// Enable OK if no problems detected
					rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog));
				}});
		}
		rightSide.showDialog(dialog, true);
	}
}
