package org.fenrelia;
import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Editor section for a code page's surrogate pair table. Rows in the table are kept in the same
 * order as SurrogatePairs, so a row's table index is its list index.
 */
public class CCSIDCodePageMaintenance {
	
	private Environment currEnv = Dashboard.getEnvironment();
	private ExpandListener expandListener;
		
	/**
	 * Longest character sequence in bytes. It sets the hex input limit: 2 bytes allows 4 hex
	 * digits.
	 */
	short MaxByteLen=0;
	byte UserDefinedTable=0;		/* 1=User Defined, editable */

	/**
	 * Maps one supplementary code point to the byte sequence that encodes it, held as an int.
	 */
	private class SurrogatePairClass {
		int SurrogatePair;
		int CharSequence;
		SurrogatePairClass (int S,int C) {
			SurrogatePair=S; CharSequence=C;
		}
		SurrogatePairClass (SurrogatePairClass template) {
			this.SurrogatePair = template.SurrogatePair;
			this.CharSequence = template.CharSequence;
		}
	}
	ArrayList<SurrogatePairClass> SurrogatePairs = new ArrayList<SurrogatePairClass>();

	private class SequencePairClass {
		int SequencePair;
		int CharSequence;
		SequencePairClass (int S,int C) {
			SequencePair=S; CharSequence=C;
		}
		SequencePairClass (SequencePairClass template) {
			this.SequencePair = template.SequencePair;
			this.CharSequence = template.CharSequence;
		}
	}
	ArrayList<SequencePairClass> SequencePairs = new ArrayList<SequencePairClass>();
		
	/**
	 * Builds the list with edit and delete only for user defined tables; the add button is also
	 * only created for them.
	 */
	private void showSurrogatePairSection(RightSide rightSide) {
		Composite dialog = rightSide.prepareExpandBarDialog("MAIN",1);
		Composite container = rightSide.MakeGroup(dialog,0, new GridLayout(2,false),0);
		GridData gd=new GridData(SWT.CENTER, SWT.DEFAULT,true,false,1,1);
		gd.widthHint=700;
		gd.heightHint=(int) currEnv.WindowHeight/3;
		container.setLayoutData(gd);
		String[] titles = { currEnv.Lang.GetText("Unicode Surrogate Pair",new Object[0]), 
				currEnv.Lang.GetText("Character sequence",new Object[0]), "", "" };
		Table table=rightSide.MakeTable(container, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL, titles, 1, "PAIRS");
		table.setLinesVisible(true);
		Image delImage = RightSide.getImage("delete_20x20.png",16);
		Image editImage = RightSide.getImage("edit_16x16.png",16);
		for (SurrogatePairClass pair: SurrogatePairs) {
            String[] text = { String.format("%06X       %s",pair.SurrogatePair,getStringFromSurrogate(pair.SurrogatePair)), 
                    String.format("%02X",pair.CharSequence), "", "" };
            TableItem tableItem=rightSide.MakeTableItem(table, 0, text);
            if (UserDefinedTable==1) {	// edit and delete only for user defined tables
            	tableItem.setImage(2,editImage); rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Edit Surrogate Pair",new Object[0]));
            	tableItem.setImage(3,delImage); rightSide.addTableItemToolTip(table, tableItem, 3, currEnv.Lang.GetText("Remove Surrogate Pair",new Object[0]));
            }
		}
	    rightSide.sizeTable(table, new double[] {0.5,0.5,20.0,20.0});
	    Listener listener = new Listener () {
		    @Override
		    public void handleEvent(Event event) {
		    	TableItem item = (TableItem) event.item;
		    	// The lookup is by row index, so this relies on rows and list entries being added
		    	// and removed together.
		    	SurrogatePairClass wrkPair = SurrogatePairs.get(table.indexOf(item));
		    	// The copy is taken before the dialog so that changes written back into wrkPair
		    	// can be detected afterwards.
		    	SurrogatePairClass oldPair = new SurrogatePairClass(wrkPair);
		    	showSurrogatePairChangeDialog(rightSide,wrkPair);
		    	if (oldPair.SurrogatePair != wrkPair.SurrogatePair) {
		    		item.setText(0, String.format("%06X       %s",wrkPair.SurrogatePair,getStringFromSurrogate(wrkPair.SurrogatePair)));
		    		return;
		    	}
		    	if (oldPair.CharSequence != wrkPair.CharSequence) {
		    		item.setText(1, String.format("%02X",wrkPair.CharSequence));
		    		return;
		    	}
		    }
		};
		if (UserDefinedTable==1) {	// edit only for user defined tables
		    rightSide.addTableDblClickEvent(table, 0, listener);
		    rightSide.addTableDblClickEvent(table, 1, listener);
			rightSide.addTableClickEvent(table, 2, listener);
		}
		rightSide.addTableClickEvent(table, 3, new Listener () {
		    @Override
		    public void handleEvent(Event event) {
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);		            
			    messageBox.setText(Dashboard.ProductName);
			    messageBox.setMessage(currEnv.Lang.GetText("Delete Surrogate Pair?",new Object[0]));
			    if (messageBox.open()==SWT.NO) return;
			    TableItem item = (TableItem) event.item;
			    SurrogatePairClass oldPair = SurrogatePairs.get(table.indexOf(item));	// Remove Pair
			    // The sequence is released to U+FFFD with state 0x80 before the entry leaves the
			    // list, the same step the Save handler uses to drop an old pair.
			    int Level = getCharseqLevel(oldPair.CharSequence);		// replacement character U+FFFD
			    setCharSequence2Unicode(oldPair.CharSequence,Level,true,0xFFFD,(short)0x80);
			    // The list entry is removed before the row is disposed, because the index comes
			    // from the live item.
			    SurrogatePairs.remove(table.indexOf(item));
			    item.dispose();
				BOSExpandItem expandItem=rightSide.getExpandItem(rightSide.rightView,"SURROGATEPAIRS");
				// Resetting to the default height lets the section shrink after a row is gone.
				expandItem.setHeight(SWT.DEFAULT);
		    }			    	
		});
		Listener AddNewParameter = new Listener() {
			@Override 
			public void handleEvent(Event event) {
		    	SurrogatePairClass newPair = new SurrogatePairClass(0,0);
				showSurrogatePairChangeDialog(rightSide,newPair);
				// A value of 0 means nothing was saved, so no row is added.
				if (newPair.SurrogatePair != 0) {
					String[] text = { String.format("%06X       %s",newPair.SurrogatePair, getStringFromSurrogate(newPair.SurrogatePair)), 
							String.format("%02X",newPair.CharSequence), "", "" };
					SurrogatePairs.add(newPair);
	            	TableItem tableItem=rightSide.MakeTableItem(table, 0, text);
	            	tableItem.setImage(2,editImage); rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Edit Surrogate Pair",new Object[0]));
	            	tableItem.setImage(3,delImage); rightSide.addTableItemToolTip(table, tableItem, 3, currEnv.Lang.GetText("Remove Surrogate Pair",new Object[0]));
	            	table.showItem(tableItem);
				}
			}
		};
		if (UserDefinedTable==1) {	// add only for user defined tables
			Control addButton = rightSide.MakePush(container, currEnv.Lang.GetText("Add new Surrogate Pair",new Object[0]), "add_entry_20x20.png",16, SWT.FLAT, AddNewParameter, null);
			addButton.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER,false,false));
		}
		BOSExpandItem item = rightSide.setExpandItem(dialog,currEnv.Lang.GetText("Unicode Surrogate Pairs",new Object[0]),"SURROGATEPAIRS",false);
		item.getParent().addExpandListener(expandListener);
	}
	private void showSurrogatePairChangeDialog(RightSide rightSide, SurrogatePairClass pair) {
		showSurrogatePairChangeDialog(rightSide, pair, false);
	}
	private void showSurrogatePairChangeDialog(RightSide rightSide, SurrogatePairClass pair, boolean fromCharSeq) {
		// The previous active dialog is restored when this one closes, on both Cancel and Save.
		Composite dialogSave=currEnv.ActiveDialog;
		Composite dialog=rightSide.prepareSubDialog(2);
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Change Surrogate Pair entry",new Object[0]), SWT.CENTER, 2);
		rightSide.MakeLine(dialog,2);
		CLabel labelPair=rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Unicode Surrogate Pair:",new Object[0]));
		Text editPair=rightSide.MakeEdit(dialog, "", "PAIR", 100);
		if (pair.SurrogatePair != 0) editPair.setText(String.format("%06X",pair.SurrogatePair));
		editPair.setTextLimit(6);
		rightSide.addHexaDecimalVerifyListener(dialog, editPair);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Character sequence:",new Object[0]));
		Text editCharSeq=rightSide.MakeEdit(dialog, "", "CHARSEQ", 100);
		if (pair.CharSequence != 0) editCharSeq.setText(String.format("%02X",pair.CharSequence));
		editCharSeq.setFocus();
		editCharSeq.setTextLimit(MaxByteLen*2);
		rightSide.addHexaDecimalVerifyListener(dialog, editCharSeq);
		// For a new pair, the sequence stays locked until a valid pair value is entered (see the
		// modify listener).
		editCharSeq.setEnabled(pair.SurrogatePair != 0);		// only for an existing pair
		if (fromCharSeq) {										// called from the character sequence side: pair input first, sequence fixed
			labelPair.moveBelow(editCharSeq);
			editPair.moveBelow(labelPair);
			editPair.setFocus();
			rightSide.enableControl(editCharSeq,false);
		}
		rightSide.MakeLine(dialog,2);
		Listener cancelListener = new Listener() {		// close dialog without Save
			  @Override
			  public void handleEvent(Event event) {
				  rightSide.removeDialog(dialog,dialogSave);
			  }
			};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel",new Object[0]), cancelListener, "CANCEL");
		Listener okListener = new Listener() { 	// Save and Update Surrogate Pair table
			  @Override
			  public void handleEvent(Event event) {
				  // Both fields have passed validation before Save is enabled, so they hold
				  // non-empty hex.
				  int newSurrogatePair= Integer.parseInt(rightSide.getContentOfControl(dialog, "PAIR"),16);
				  int newCharSequence= Integer.parseInt( rightSide.getContentOfControl(dialog, "CHARSEQ"),16);
				  // If the pair value changed, the new sequence is mapped to it. If only the
				  // sequence changed, the old sequence is released to U+FFFD first, then the new
				  // one is mapped.
				  if (newSurrogatePair != pair.SurrogatePair) {
					  int Level = getCharseqLevel(newCharSequence);
					  setCharSequence2Unicode(newCharSequence,Level,true,newSurrogatePair,(short)0x60);
					  SurrogatePairClass oldPair = getSurrogate(pair.CharSequence);		// may not exist yet
					  if (oldPair != null)
						  oldPair.SurrogatePair = newSurrogatePair;
				  } else
					  if (newCharSequence != pair.CharSequence) {
						  int Level = getCharseqLevel(newCharSequence);
						  setCharSequence2Unicode(pair.CharSequence,Level,true,0xFFFD,(short)0x80);	// Remove old pair
						  setCharSequence2Unicode(newCharSequence,Level,true,newSurrogatePair,(short)0x60);
						  SurrogatePairClass oldPair = getSurrogate(pair.CharSequence);		// may not exist yet
						  if (oldPair != null)
							  oldPair.CharSequence = newCharSequence;
					  }
				  // The result is written back into the caller's object; callers read it after the
				  // dialog returns.
				  pair.SurrogatePair=newSurrogatePair;
				  pair.CharSequence=newCharSequence;
				  rightSide.removeDialog(dialog,dialogSave);
			  }
			};
		Control okButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Save",new Object[0]), okListener, "OK");
		rightSide.addModifyListeners(dialog,new Listener () {
			@Override
			public void handleEvent(Event e) {
				// Widget data holds the control ID. Controls without an ID are ignored.
				String Id = (String) e.widget.getData();
				if (Id==null) return;
				// Only one of the two fields is edited at a time: typing in one locks the other.
				if (Id.equals("PAIR"))
					if (rightSide.getControl(dialog, "CHARSEQ").getEnabled()) { // change dialog into enter pair value
						rightSide.enableControl(dialog,"CHARSEQ",false);
					}
				if (Id.equals("CHARSEQ"))
					rightSide.enableControl(dialog,"PAIR",false);
				rightSide.resetControlProblem(dialog,"PAIR");
				rightSide.resetControlProblem(dialog,"CHARSEQ");
				valid:	{
					if (rightSide.getContentOfControl(dialog, "PAIR").isEmpty()) {
						rightSide.setControlProblem(dialog,"PAIR",currEnv.Lang.GetText("Please enter a Surrogate Pair value.",new Object[0]));
						break valid;
					}
					// All six digits are required, so 0x10000 must be typed as 010000.
					if (rightSide.getContentOfControl(dialog, "PAIR").length()<6) {
						rightSide.setControlProblem(dialog,"PAIR",currEnv.Lang.GetText("Please enter a valid Surrogate Pair value.",new Object[0]));
						break valid;
					}
					int SurrogatePair = Integer.parseInt(rightSide.getContentOfControl(dialog, "PAIR"),16);
					// Values from 0xFFFF through 0x10FFFF pass this check.
					if ((SurrogatePair < 0xFFFF) || (SurrogatePair > 0x10FFFF)) {
						rightSide.setControlProblem(dialog,"PAIR",currEnv.Lang.GetText("Please enter a valid Surrogate Pair value between 0x00FFFF and 0x10FFFF.",new Object[0]));
						break valid;
					}
					// Skipped when the value is unchanged, so an edited entry does not match
					// itself.
					if (pair.SurrogatePair != SurrogatePair)
						for (SurrogatePairClass testpair: SurrogatePairs)
							if (testpair.SurrogatePair == SurrogatePair) {
								rightSide.setControlProblem(dialog,"PAIR",currEnv.Lang.GetText("This Surrogate Pair value is already defined.",new Object[0]));
								break valid;
							}
				}
				// For a new pair, a valid pair value moves input over to the sequence field.
				if (!rightSide.dialogHasProblems(dialog))
					if (pair.SurrogatePair==0) {
						rightSide.enableControl(dialog,"PAIR",false);
						rightSide.enableControl(dialog,"CHARSEQ",true);
					}
				if (rightSide.getControl(dialog, "CHARSEQ").getEnabled())
					valid1: { 
						if (rightSide.getContentOfControl(dialog, "CHARSEQ").isEmpty()) {
							rightSide.setControlProblem(dialog,"CHARSEQ",currEnv.Lang.GetText("Please enter a character sequence.",new Object[0]));
							break valid1;
						}
						// Whole bytes only: "A1B" is rejected, "0A1B" passes.
						if (rightSide.getContentOfControl(dialog, "CHARSEQ").length()%2 != 0) {
							rightSide.setControlProblem(dialog,"CHARSEQ",currEnv.Lang.GetText("Please enter a valid character sequence.",new Object[0]));
							break valid1;							
						}
						int charseq = Integer.parseInt(rightSide.getContentOfControl(dialog, "CHARSEQ"),16);
						int Level = getCharseqLevel(charseq);
						// The sequence must reach state 0x60 or 0x80, the states this class writes
						// on save and on release.
						short State=getState(charseq, Level,true,false);
						if ((State != 0x60) && (State != 0x80)) {
							rightSide.setControlProblem(dialog,"CHARSEQ",currEnv.Lang.GetText("The specified character sequence is invalid for UNICODE Surrogate Pairs because of State Machine.",new Object[0]));
							break valid1;							
						}
						// A sequence may belong to only one entry across both the surrogate and
						// the sequence pair lists.
						if (pair.CharSequence != charseq) {
							for (SurrogatePairClass testpair: SurrogatePairs)
								if (testpair.CharSequence == charseq) {
									rightSide.setControlProblem(dialog,"CHARSEQ",currEnv.Lang.GetText("This character sequence is already defined for a Surrogate Pair.",new Object[0]));
									break valid1;
								}
							if (!rightSide.dialogHasProblems(dialog))
								for (SequencePairClass testpair: SequencePairs)
									if (testpair.CharSequence == charseq) {
										rightSide.setControlProblem(dialog,"CHARSEQ",currEnv.Lang.GetText("This character sequence is already defined for a Sequence Pair.",new Object[0]));
										break valid1;
									}
						}
					}
				// Save is enabled only while no field has a problem.
				rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog));
		}});
		// A new pair starts with a problem, so Save is disabled until valid input is entered.
		if (pair.SurrogatePair==0) rightSide.setControlProblem(dialog,"PAIR",currEnv.Lang.GetText("Please enter a Surrogate Pair value.",new Object[0]));
		
		rightSide.showDialog(dialog, true);
	}	
}
