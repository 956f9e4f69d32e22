package org.fenrelia;

import java.nio.ByteBuffer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ExpandListener;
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

//Maintain Code-Page
public class CCSIDCodePageMaintenance {

	private Environment	currEnv=Dashboard.getEnvironment();
	int IntentY=35;
	double cellSpacing=1.5;
	ByteBuffer origData=null;
	private ExpandListener expandListener;
	short MaxByteLen=0;
	byte UserDefinedTable=0;
	int substCharSeq=0;
	ByteBuffer Unicode2CharMainTable=null;

	//show "Unicode => CHARSEQ" main table: one cell per high Unicode byte
	private void showUnicode2CharSequenceSection(RightSide rightSide) {
		Composite dialog=rightSide.prepareExpandBarDialog("MAIN",1);
		Point sizeGrid=new Point(0,0),sizeCell=new Point(0,0),intent=new Point(0,0);

		dialog.addListener(SWT.Paint, new Listener() {
			@Override
			public void handleEvent(Event e) {
				GC gc=e.gc;
				gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont,currEnv.regularFontSize,SWT.BOLD));
				if(sizeGrid.x == 0) {
					Point point=gc.textExtent("FF");
					// Cell metrics come from the bold "FF" extent and need a GC, so they are set
					// on the first paint only. The mouse handlers return until then, which also
					// keeps them from dividing by zero.
					sizeGrid.x=(int)(point.x * cellSpacing);
					sizeGrid.y=(int)(point.y * cellSpacing);
					sizeCell.x=point.x;
					sizeCell.y=point.y;
				}

				Rectangle rect=dialog.getBounds();
				// There are 17 columns: one for the row labels plus 16 cells. The grid is
				// centered, and the margin is clamped at 0 when the dialog is narrower than the
				// grid.
				intent.x=Math.max(0,(rect.width - 17 * sizeGrid.x) / 2);
				intent.y=IntentY;
				gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
				for(int i=0; i < 16; i++) {
					gc.drawText(String.format(".%X",i),intent.x + sizeGrid.x + sizeGrid.x * i,intent.y);
					gc.drawText(String.format("%X.",i),intent.x,intent.y + sizeGrid.y + sizeGrid.y * i);
				}
				gc.drawRectangle(intent.x + sizeGrid.x - 3,intent.y + sizeGrid.y - 2,15 * sizeGrid.x + sizeCell.x + 4,15 * sizeGrid.y + sizeCell.y + 6);
				gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont,currEnv.regularFontSize,SWT.NORMAL));
				for(int x=0; x < 16; x++)
					for(int y=0; y < 16; y++) {
						int index=x + y * 16;
						// The main table holds 256 ints, one per high Unicode byte, so cell 0x4F
						// reads the int at byte offset 0x4F*4=316. A value above zero is the
						// position of that byte's sub table in origData; zero or below means no
						// sub table, and every code point in that block maps to substCharSeq.
						int SubTabOffset=Unicode2CharMainTable.getInt(index * Integer.BYTES);
						int cellX=intent.x + sizeGrid.x + sizeGrid.x * x;
						int cellY=intent.y + sizeGrid.y + sizeGrid.y * y;
						if(SubTabOffset > 0) {
							gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
							gc.drawText(String.format("%02X",index),cellX,cellY);
							gc.drawLine(cellX,cellY + sizeCell.y,cellX + sizeCell.x - 3,cellY + sizeCell.y);
						} else {
							gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
							gc.drawText(String.format("%02X",index),cellX,cellY);
						}
					}
			}
		});
		Listener mouseListener=new Listener() {
			@Override
			public void handleEvent(Event e) {

				if(sizeGrid.x == 0) return;//not painted yet

				boolean doSomething=false;

				// The event coordinates are changed in place so they are relative to the top-left
				// cell.
				e.x-=intent.x + sizeGrid.x;
				e.y-=intent.y + sizeGrid.y;
				// Integer division truncates toward zero, so a point just left of or above the
				// grid also gives 0. The e.x >= 0 and e.y >= 0 tests exclude it. The spacing gap
				// between cells (sizeGrid minus sizeCell) is not a hit.
				int x=e.x / sizeGrid.x,y=e.y / sizeGrid.y;
				if(e.x >= 0 && e.y >= 0 && x < 16 && y < 16 && e.x - x * sizeGrid.x < sizeCell.x && e.y - y * sizeGrid.y < sizeCell.y) {
					doSomething=true;
				}

				switch(e.type) {
					case SWT.MouseDown:
						if(doSomething) {
							showNextUnicode2CharSequence(rightSide,x + y * 16);
							dialog.redraw();
						}
						break;
					case SWT.MouseMove:
						// The status line is drawn straight onto the widget outside the paint
						// handler, so the next repaint erases it. This GC must be disposed on
						// every path.
						GC gc=new GC(dialog);
						Rectangle rect=dialog.getBounds();
						if(doSomething) {
							gc.setFont(SWTResourceManager.getFont(currEnv.fontName,currEnv.regularFontSize,SWT.NORMAL));
							gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
							int index=x + y * 16;
							int SubTabOffset=Unicode2CharMainTable.getInt(index * Integer.BYTES);
							String text=currEnv.Lang.GetText("Unicode") + String.format(" 0x%02X..",index);
							text+=" \u2794 ";
							if(SubTabOffset > 0) {
								text+=currEnv.Lang.GetText("Character sequence") + " 0x??";
							} else {
								text+=currEnv.Lang.GetText("Character sequence") + String.format(" 0x%02X",substCharSeq) + " (subst.)";
							}
							Point size=gc.textExtent(text);
							gc.drawText(text,(rect.width - size.x) / 2,10);
							if(SubTabOffset > 0) {
								dialog.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
							} else {
								if(UserDefinedTable != 0) dialog.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
							}
						} else {
							dialog.setCursor(null);
							// Outside a cell, the status strip above the grid is blanked.
							gc.fillRectangle(2,0,rect.width - 4,intent.y);
						}
						gc.dispose();
						break;
				}
			}
		};
		dialog.addListener(SWT.MouseMove,mouseListener);
		dialog.addListener(SWT.MouseDown,mouseListener);

		BOSExpandItem item=rightSide.setExpandItem(dialog,currEnv.Lang.GetText("Unicode") + " \u2794 " + currEnv.Lang.GetText("Character sequence"),"UNICODE2CHAR",false);
		item.getParent().addExpandListener(expandListener);
		GC gc=new GC(dialog);
		gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont,currEnv.regularFontSize,SWT.BOLD));
		Point size=gc.textExtent("FF");
		gc.dispose();
		// The height is 17 rows at grid pitch plus margins above and below. For an "FF" height of
		// 14 this gives 14*1.5*17 + 70 = 427.
		item.setHeight((int)(size.y * cellSpacing * 17) + 2 * IntentY);
	}

	//sub table of a certain high Unicode: 256 cells for the low unicode
	private class UnicodeSubValueClass {//CHARSEQ: variable length 1..4 bytes
		short	CharLen;
		byte[]	Chars=new byte[4];

		UnicodeSubValueClass() {}
	}

	private class UnicodeSubTableClass {
		UnicodeSubValueClass[] UnicodeSubValues; //256 entries for a certain main unicode offset
	}

	UnicodeSubTableClass[] UnicodeSubTables=null;

	private void showNextUnicode2CharSequence(RightSide rightSide,int highIndex) {

		UnicodeSubTableClass UniSubTable;
		// An existing sub table is reused. Otherwise a fresh 256-slot table is built, and slots
		// with no entry stay null, which the grid shows as substituted.
		if(UnicodeSubTables != null && UnicodeSubTables[highIndex] != null) {
			UniSubTable=UnicodeSubTables[highIndex];
		} else {
			UniSubTable=new UnicodeSubTableClass();
			UniSubTable.UnicodeSubValues=new UnicodeSubValueClass[256];
			int SubTabOffset=Unicode2CharMainTable.getInt(highIndex * Integer.BYTES);
			if(SubTabOffset > 0) {
				// The sub table layout is a short entry count, then per entry one low byte, one
				// length byte and always 4 sequence bytes. Reading moves origData's position.
				origData.position(SubTabOffset);
				short nEntries=origData.getShort();
				for(int i=0; i < nEntries; i++) {
					// Java bytes are signed. Masking keeps the low byte in 0..255 so it can index
					// the 256 slots.
					short ucUniSubValue=(short)(origData.get() & 0xFF);
					UniSubTable.UnicodeSubValues[ucUniSubValue]=new UnicodeSubValueClass();
					UniSubTable.UnicodeSubValues[ucUniSubValue].CharLen=origData.get();
					origData.get(UniSubTable.UnicodeSubValues[ucUniSubValue].Chars);
				}
			}
		}

		// The previously active dialog is kept so Close can restore it.
		Composite dialogSave=currEnv.ActiveDialog;
		final Composite dialog=rightSide.prepareSubDialog(1);
		rightSide.MakeHeader(dialog,currEnv.Lang.GetText("Unicode") + String.format(" 0x%02X.. \u2794 ",highIndex) + currEnv.Lang.GetText("Character sequence"),SWT.CENTER,3);
		rightSide.MakeLine(dialog,1);

		Canvas container=new Canvas(dialog,SWT.NONE);
		Point sizeGrid=new Point(0,0),sizeCell=new Point(0,0),intent=new Point(0,0);

		container.addListener(SWT.Paint, new Listener() {
			@Override
			public void handleEvent(Event e) {
				GC gc=e.gc;
				gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont,currEnv.regularFontSize,SWT.BOLD));
				if(sizeGrid.x == 0) {
					Point point=gc.textExtent("FF");
					sizeGrid.x=(int)(point.x * cellSpacing);
					sizeGrid.y=(int)(point.y * cellSpacing);
					sizeCell.x=point.x;
					sizeCell.y=point.y;
				}

				Rectangle rect=container.getBounds();
				intent.x=Math.max(0,(rect.width - 17 * sizeGrid.x) / 2);
				intent.y=IntentY;
				gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
				for(int i=0; i < 16; i++) {
					gc.drawText(String.format(".%X",i),intent.x + sizeGrid.x + sizeGrid.x * i,intent.y);
					gc.drawText(String.format("%X.",i),intent.x,intent.y + sizeGrid.y + sizeGrid.y * i);
				}
				gc.drawRectangle(intent.x + sizeGrid.x - 3,intent.y + sizeGrid.y - 2,15 * sizeGrid.x + sizeCell.x + 4,15 * sizeGrid.y + sizeCell.y + 6);
				gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont,currEnv.regularFontSize,SWT.NORMAL));
				for(int x=0; x < 16; x++)
					for(int y=0; y < 16; y++) {
						int index=x + y * 16;
						if(UniSubTable.UnicodeSubValues[index] != null) {
							gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GREEN));
							int cellX=intent.x + sizeGrid.x + sizeGrid.x * x;
							int cellY=intent.y + sizeGrid.y + sizeGrid.y * y;
							gc.drawText(String.format("%02X",index),cellX,cellY);
						} else {
							gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
							gc.drawText(String.format("%02X",index),intent.x + sizeGrid.x + sizeGrid.x * x,intent.y + sizeGrid.y + sizeGrid.y * y);
						}
					}
			}
		});
		Listener mouseListener=new Listener() {
			@Override
			public void handleEvent(Event e) {

				if(sizeGrid.x == 0) return;//not painted yet

				boolean doSomething=false;

				e.x-=intent.x + sizeGrid.x;
				e.y-=intent.y + sizeGrid.y;
				int x=e.x / sizeGrid.x,y=e.y / sizeGrid.y;
				if(e.x >= 0 && e.y >= 0 && x < 16 && y < 16 && e.x - x * sizeGrid.x < sizeCell.x && e.y - y * sizeGrid.y < sizeCell.y) {
					doSomething=true;
				}

				switch(e.type) {
					case SWT.MouseDown:
						if(doSomething) {
							showUnicode2CharSequenceChangeDialog(rightSide,UniSubTable,highIndex,x + y * 16);
							container.redraw();
						}
						break;
					case SWT.MouseMove:
						GC gc=new GC(container);
						Rectangle rect=container.getBounds();
						if(doSomething) {
							gc.setFont(SWTResourceManager.getFont(currEnv.fontName,currEnv.regularFontSize,SWT.NORMAL));
							gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
							int lowIndex=x + y * 16;
							// The code point is rebuilt from both halves, e.g. high 0x30 and low
							// 0x41 give 0x3041.
							char unic=getDisplayableUnicodeCharacter((highIndex << 8) | lowIndex);
							String text=currEnv.Lang.GetText("Unicode") + String.format(" %c (0x%02X%02X)",unic,highIndex,lowIndex);
							text+=" \u2794 ";
							if(UniSubTable.UnicodeSubValues[lowIndex] != null) {
								String xx="";
								// Chars holds the least significant byte first, and prepending
								// prints it most significant first. Chars {0x41,0x42} with CharLen
								// 2 shows 0x4241.
								for(int i=0; i < UniSubTable.UnicodeSubValues[lowIndex].CharLen; i++)
									xx=String.format("%02X",UniSubTable.UnicodeSubValues[lowIndex].Chars[i]) + xx;
								text+=currEnv.Lang.GetText("Character sequence") + " 0x" + xx;
							} else {
								text+=currEnv.Lang.GetText("Character sequence") + String.format(" 0x%02X",substCharSeq) + " (subst.)";
							}
							Point size=gc.textExtent(text);
							gc.drawText(text,(rect.width - size.x) / 2,10);
							if(UserDefinedTable != 0) {
								container.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
							}
						} else {
							container.setCursor(null);
							gc.fillRectangle(2,0,rect.width - 2,intent.y);
						}
						gc.dispose();
						break;
				}
			}
		};
		container.addListener(SWT.MouseMove,mouseListener);
		// The pointer still shows the mapping, but clicking opens the editor only for a
		// user-defined table.
		if(UserDefinedTable != 0) container.addListener(SWT.MouseDown,mouseListener);
		GC gc=new GC(container);
		gc.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont,currEnv.regularFontSize,SWT.BOLD));
		Point size=gc.textExtent("FFF");
		gc.dispose();

		GridData gd1=new GridData();
		// The width is taken from the "FFF" extent, 20 times, which leaves room for the label
		// column and spacing.
		gd1.widthHint=size.x * 20;
		gd1.heightHint=(int)(size.y * cellSpacing * 17) + 2 * IntentY;
		container.setLayoutData(gd1);

		rightSide.MakeLine(dialog,1);
		Listener cancelListener=new Listener() {
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog,dialogSave);
			}
		};
		rightSide.MakePush(dialog,currEnv.Lang.GetText("Close"),cancelListener,"CANCEL");

		rightSide.showDialog(dialog,true);
	}


	private void showUnicode2CharSequenceChangeDialog(RightSide rightSide,final UnicodeSubTableClass UniSubTable,int highIndex,final int lowIndex) {
		Composite dialogSave=currEnv.ActiveDialog;
		final Composite dialog=rightSide.prepareSubDialog(2);
		rightSide.MakeHeader(dialog,currEnv.Lang.GetText("Change code page entry"),SWT.CENTER,2);
		rightSide.MakeLine(dialog,2);

			// Shift binds tighter than |, so this is (highIndex << 8) | lowIndex.
			int univ=highIndex << 8 | lowIndex;//=> 2 bytes unicode
			rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Unicode") + " (hex):");
			rightSide.MakeLabel(dialog,String.format("%04X",univ));
			rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Unicode") + " (char):");
			char unic=getDisplayableUnicodeCharacter(univ);
			rightSide.MakeLabel(dialog,String.format("%c",unic),SWT.NONE,1);
			rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Character sequence:"));
			final Text edit=rightSide.MakeEdit(dialog,"","CHARSEQ",50);
			edit.setFocus();
			// Each byte takes two hex digits, so the input is capped at 2*MaxByteLen characters.
			edit.setTextLimit(MaxByteLen * 2);

			// only hexadecimal characters may be entered into the character sequence
			rightSide.addHexaDecimalVerifyListener(dialog, edit);

			if(UniSubTable.UnicodeSubValues[lowIndex] != null) {
				String wrk="";
				for(int i=0; i < UniSubTable.UnicodeSubValues[lowIndex].CharLen; i++)
					wrk=String.format("%02X",UniSubTable.UnicodeSubValues[lowIndex].Chars[i]) + wrk;
				edit.setText(wrk);
			} else edit.setText(String.format("%02X",substCharSeq));
			// The starting value is kept so Save writes only when the sequence really changed.
			final int charseq=Integer.parseInt(edit.getText(),16);

		rightSide.MakeLine(dialog,2);
		Listener cancelListener=new Listener() {
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog,dialogSave);
			}
		};
		rightSide.MakePush(dialog,currEnv.Lang.GetText("Cancel"),cancelListener,"CANCEL");
		Listener okListener=new Listener() {
			public void handleEvent(Event event) {
				int newCharseq=Integer.parseInt(rightSide.getContentOfControl(dialog,"CHARSEQ"),16);//new value
				if(newCharseq != charseq) setUnicode2CharSequence(highIndex,lowIndex,newCharseq,UniSubTable);
				rightSide.removeDialog(dialog,dialogSave);
			}
		};
		final Control okButton=rightSide.MakePush(dialog,currEnv.Lang.GetText("Save"),okListener,"OK");

		rightSide.addModifyListeners(dialog,new Listener() {

			public void handleEvent(Event e) {
				String Id=(String)e.widget.getData();
				// Modify events from controls without an id are ignored.
				if(Id==null) return;//not added from MakeXXX
				// A sequence must be non-empty and whole bytes (an even digit count). Save stays
				// disabled while any control of the dialog reports a problem.
				if(rightSide.getContentOfControl(dialog,"CHARSEQ").isEmpty()) rightSide.setControlProblem(dialog,"CHARSEQ",currEnv.Lang.GetText("Please enter a character sequence."));
				else if(rightSide.getContentOfControl(dialog,"CHARSEQ").length()%2 != 0) rightSide.setControlProblem(dialog,"CHARSEQ",currEnv.Lang.GetText("Please enter a valid character sequence."));
				else rightSide.resetControlProblem(dialog,"CHARSEQ");
				rightSide.enableControl(okButton,!rightSide.dialogHasProblems(dialog));
			}
		});

		rightSide.showDialog(dialog,true);
	}

	private void setCharSequence2Unicode(int charseq,int Level,boolean ShiftOut,int newUnicode) {
		// This overload passes 0 as the final short argument.
		setCharSequence2Unicode(charseq,Level,ShiftOut,newUnicode,(short)0);
	}

}
