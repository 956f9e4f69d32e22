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

public class CCSIDCodePageMaintenance {
	
	private Environment currEnv = Dashboard.getEnvironment();
	
  	private ExpandListener expandListener;
	
	short MaxByteLen = 0;
	
	byte UserDefinedTable = 0;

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

		int SequencePair; //32 BIT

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

	private void showSequencePairSection(RightSide rightSide) {
		
		Composite dialog = rightSide.prepareExpandBarDialog("MAIN", 1);

		//Group
		Composite container = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(2, false), 0);

		GridData gd = new GridData(SWT.CENTER, SWT.DEFAULT, true, false, 1, 1);
		gd.widthHint = 700;

		// The pair table takes a third of the window height.
		gd.heightHint = currEnv.WindowHeight / 3;

		container.setLayoutData(gd);

		//TABLE Set up
		String[] titles = { currEnv.Lang.GetText("Unicode Sequence Pair", new Object[] {}), 
				currEnv.Lang.GetText("Character sequence", new Object[] {}), 
				"", 
				""};

		Table table = rightSide.MakeTable(container, 
				SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL, 
				titles, 1, "PAIRS");

		table.setLinesVisible(true);

		//Fill Table
		if (StateMachines == null) {
			// The state machines are loaded on first use, before the table is filled.
			getStateMachines();
		}

		Image delImage = rightSide.getImage("delete_20x20.png", 16);
		Image editImage = rightSide.getImage("edit_16x16.png", 16);
		for (SequencePairClass pair : SequencePairs) {

			// SequencePair holds two 16-bit code units, the first in the high half: 0041 and 0301
			// are stored as 0x00410301 and shown as "0041 0301" followed by the two characters.
			String[] text = { 
					String.format("%04X %04X    %c%c", 
							pair.SequencePair >> 16,
							pair.SequencePair & 0xFFFF,
							(char) (pair.SequencePair >> 16),
							(char) (pair.SequencePair & 0xFFFF)), 
					String.format("%02X", pair.CharSequence), "", ""};

			TableItem tableItem = rightSide.MakeTableItem(table, 0, text);

			if (UserDefinedTable == 1) {

				tableItem.setImage(2, editImage);

				rightSide.addTableItemToolTip(table, tableItem, 2,
						currEnv.Lang.GetText("Edit Sequence Pair", new Object[] {}));

				tableItem.setImage(3, delImage);

				rightSide.addTableItemToolTip(table, tableItem, 3, 
						currEnv.Lang.GetText("Remove Sequence Pair", new Object[] {}));
				
			}
			
		}		

		rightSide.sizeTable(table, new double[] {0.5, 0.5, 20, 20});
		
		//Action Listeners
		Listener listener = new Listener() { //CHANGE PAIR
			public void handleEvent(Event event) {

				TableItem item = (TableItem) event.item;
				// Rows are added in the same order as SequencePairs and removed from both
				// together, so a row's table index is its list index.
				SequencePairClass wrkPair = (SequencePairClass) SequencePairs.get(table.indexOf(item));
				// A copy taken before the dialog; comparing it afterwards shows what Save changed
				// in wrkPair.
				SequencePairClass oldPair = new SequencePairClass(wrkPair);

				showSequencePairChangeDialog(rightSide, wrkPair);

				//update the row if the pair was changed
				if (oldPair.SequencePair != wrkPair.SequencePair) {

					item.setText(0, String.format("%04X %04X    %c%c", 
							wrkPair.SequencePair >> 16,
							wrkPair.SequencePair & 0xFFFF,
							(char) (wrkPair.SequencePair >> 16),
							(char) (wrkPair.SequencePair & 0xFFFF)));


				}
				else if (oldPair.CharSequence != wrkPair.CharSequence) {

					item.setText(1, String.format("%02X", wrkPair.CharSequence));

				}

			}
		};

		if (UserDefinedTable == 1) {
			rightSide.addTableDblClickEvent(table, 0, listener);
			rightSide.addTableDblClickEvent(table, 1, listener);
			rightSide.addTableClickEvent(table, 2, listener);

		}

		rightSide.addTableClickEvent(table, 3, new Listener() { //REMOVE PAIR
			@Override
			public void handleEvent(Event event) {
				
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				messageBox.setText(Dashboard.ProductName);
				messageBox.setMessage(currEnv.Lang.GetText("Delete Sequence Pair?", new Object[] {}));

				if (messageBox.open() == SWT.NO) return;

				TableItem item = (TableItem) event.item;
				SequencePairClass oldPair = (SequencePairClass) SequencePairs.get(table.indexOf((TableItem) event.item));
				
				int Level = getCharseqLevel(oldPair.CharSequence);

				// Before the entry goes, its character sequence is mapped back to 0xFFFD with
				// state 128.
				setCharSequence2Unicode(oldPair.CharSequence, Level, true, 0xFFFD, (short) 128);

				// Both indexOf calls must come before dispose, because a disposed item is no
				// longer found in the table.
				SequencePairs.remove(table.indexOf((TableItem) event.item));				
				
				item.dispose();
				
				BOSExpandItem expandItem = rightSide.getExpandItem(rightSide.rightView, "SEQUENCEPAIRS");

				// Lets the section shrink to fit the remaining rows.
				expandItem.setHeight(SWT.DEFAULT);
				
			}

		});

		Listener AddNewParameter = new Listener() {
			public void handleEvent(Event event) {
				
				SequencePairClass newPair = new SequencePairClass(0, 0);
				
				showSequencePairChangeDialog(rightSide, newPair);

				// A pair value of 0 means nothing was saved (Cancel), so 0000 0000 can never be
				// added as a pair.
				if (newPair.SequencePair != 0) {
					
					String[] text = { 
							String.format("%04X %04X    %c%c", 
									newPair.SequencePair >> 16,
									newPair.SequencePair & 0xFFFF,
									(char) (newPair.SequencePair >> 16),
									(char) (newPair.SequencePair & 0xFFFF)), 
							String.format("%02X", newPair.CharSequence), "", ""};

					SequencePairs.add(newPair);

					TableItem tableItem = rightSide.MakeTableItem(table, 0, text);
					
					// Edit and delete icons are set without a check because the add button exists
					// only for user-defined tables.
					tableItem.setImage(2, editImage);
					
					rightSide.addTableItemToolTip(table, tableItem, 2,
							currEnv.Lang.GetText("Edit Sequence Pair", new Object[] {}));
					
					tableItem.setImage(3, delImage);
					
					rightSide.addTableItemToolTip(table, tableItem, 3, 
							currEnv.Lang.GetText("Remove Sequence Pair", new Object[] {}));

					table.showItem(tableItem);

				}
				
			}
		};
		
		if (UserDefinedTable == 1) {
			Control button = rightSide.MakePush(container, 
					currEnv.Lang.GetText("Add new Sequence Pair", new Object[]{}),
					"add_entry_20x20.png", 16, SWT.FLAT, AddNewParameter, null);
			button.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		}
		
		BOSExpandItem item = rightSide.setExpandItem(dialog,
				currEnv.Lang.GetText("Unicode Sequence Pairs", new Object[] {}),
				"SEQUENCEPAIRS", false);

		item.getParent().addExpandListener(expandListener);
		
	}

	private void showSequencePairChangeDialog(RightSide rightSide, SequencePairClass pair) {

		showSequencePairChangeDialog(rightSide, pair, false);
		
	}
	
	/**
	 * Edits pair in place on Save and leaves it untouched on Cancel. With fromCharSeq the
	 * character sequence is shown first and disabled, and the pair fields take the focus.
	 */
	private void showSequencePairChangeDialog(RightSide rightSide, SequencePairClass pair, boolean fromCharSeq) {

		// Restored as the active dialog when this one closes, by either button.
		Composite dialogSave = currEnv.ActiveDialog;

		Composite dialog = rightSide.prepareSubDialog(2);
		
		rightSide.MakeHeader(dialog, 
				currEnv.Lang.GetText("Change Sequence Pair entry", new Object[] {}), 
				SWT.CENTER, 2);
		rightSide.MakeLine(dialog, 2);

		CLabel labelPair = rightSide.MakeLabel(dialog, 
				currEnv.Lang.GetText("Unicode Sequence Pair:", new Object[] {}));

		GridLayout gl = new GridLayout(2, false);
		gl.verticalSpacing = 0;
		gl.horizontalSpacing = 0;
		gl.marginHeight = 0;
		gl.marginWidth = 0;

		//GROUP
		Composite containerPair = rightSide.MakeGroup(dialog, SWT.NONE, gl, 0);

		Text editPart1 = rightSide.MakeEdit(containerPair, "", "PART1", 45);

		if (pair.SequencePair != 0) {

			editPart1.setText(String.format("%04X", pair.SequencePair >> 16));

		}

		// Up to six hex digits are accepted per part, but checkListener requires at least four.
		editPart1.setTextLimit(6);

		rightSide.addHexaDecimalVerifyListener(containerPair, editPart1);

		Text editPart2 = rightSide.MakeEdit(containerPair, "", "PART2", 45);

		if (pair.SequencePair != 0) {
			
			editPart2.setText(String.format("%04X", pair.SequencePair & 0xFFFF));
			
		}

		editPart2.setTextLimit(6);

		rightSide.addHexaDecimalVerifyListener(containerPair, editPart2);

		rightSide.MakeLabel(dialog, 
				currEnv.Lang.GetText("Character sequence:", new Object[] {}));

		Text editCharSeq = rightSide.MakeEdit(dialog, 
				   "", "CHARSEQ", 100);

		if (pair.CharSequence != 0) {

			editCharSeq.setText(String.format("%02X", pair.CharSequence));

		}

		editCharSeq.setFocus();

		// Two hex digits per byte, so MaxByteLen 2 allows four digits. SWT rejects a limit of 0,
		// so MaxByteLen must be positive before this dialog opens.
		editCharSeq.setTextLimit(MaxByteLen * 2);

		rightSide.addHexaDecimalVerifyListener(dialog, editCharSeq);
		
		editCharSeq.setEnabled(pair.SequencePair != 0);
		
		if (fromCharSeq)  {
			
			labelPair.moveBelow(editCharSeq);
			
			containerPair.moveBelow(labelPair);
			
			editPart1.setFocus();
			
			rightSide.enableControl(editCharSeq, false);
			
		}

		rightSide.MakeLine(dialog, 2);
		
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {

				rightSide.removeDialog(dialog, dialogSave);

			}
		};

		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[] {}),
				cancelListener, "CANCEL");

		Listener okListener = new Listener() {
			public void handleEvent(Event event) {

				
				// Save is enabled only when checkListener finds no problems, which requires both
				// parts to be filled, so these parses see hex text.
				int newSequencePair = Integer.parseInt(rightSide.getContentOfControl(dialog, "PART1"), 16);

				newSequencePair = (newSequencePair << 16) + 
						Integer.parseInt(rightSide.getContentOfControl(dialog, "PART2"), 16);

				int newCharSequence = Integer.parseInt(rightSide.getContentOfControl(dialog, "CHARSEQ"), 16);

				// A new pair value maps the entered character sequence with state 224. If only the
				// character sequence changed, the old one is reset to 0xFFFD with state 128 before
				// the new one is mapped.
				if (newSequencePair != pair.SequencePair) {
					
					int Level = getCharseqLevel(newCharSequence);

					setCharSequence2Unicode(newCharSequence, Level, true, newSequencePair, (short) 224);
					
				} else {
					
					if (newCharSequence != pair.CharSequence) {

						int Level = getCharseqLevel(newCharSequence);
						
						setCharSequence2Unicode(pair.CharSequence, Level, true, 0xFFFD, (short) 128);

						setCharSequence2Unicode(newCharSequence, Level, true, newSequencePair, (short) 224);
						
					}
					
				}

				pair.SequencePair = newSequencePair;

				pair.CharSequence = newCharSequence;


				rightSide.removeDialog(dialog, dialogSave);

			}
		};

		Control okButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Save", new Object[] {}), 
				okListener, "OK");

		// Runs on every modification and decides, from the problems it sets, whether Save is
		// enabled.
		Listener checkListener = new Listener() {
			public void handleEvent(Event e) {

				String Id = (String) e.widget.getData();

				if (Id == null) {

					return;

				}
				else if (Id.equals("PART1") && rightSide.getControl(dialog, "CHARSEQ").getEnabled()) {

					rightSide.enableControl(dialog, "CHARSEQ", false);

				}
				else if (Id.equals("PART2") && rightSide.getControl(dialog, "CHARSEQ").getEnabled()) {

					rightSide.enableControl(dialog, "CHARSEQ", false);

				}
				else if (Id.equals("CHARSEQ")) {

					rightSide.enableControl(dialog, "PART1", false);
					rightSide.enableControl(dialog, "PART2", false);

				}

				rightSide.resetControlProblem(dialog, "PART1");

				rightSide.resetControlProblem(dialog, "PART2");

				rightSide.resetControlProblem(dialog, "CHARSEQ");

				//SECOND LEVEL PART1

				if (rightSide.getContentOfControl(dialog, "PART1").isEmpty()) {

					rightSide.setControlProblem(dialog, "PART1", currEnv.Lang.GetText(
					   "Please enter a Sequence Pair value.", new Object[] {}));

				} else if (rightSide.getContentOfControl(dialog, "PART1").length() < 4) {

					rightSide.setControlProblem(dialog, "PART1", currEnv.Lang.GetText(
					   "Please enter a valid Sequence Pair value.", new Object[] {}));

				}

				//SECOND LEVEL PART2

				if (rightSide.getContentOfControl(dialog, "PART2").isEmpty()) {

					rightSide.setControlProblem(dialog, "PART2", currEnv.Lang.GetText(
					   "Please enter a Sequence Pair value.", new Object[] {}));

				} else if (rightSide.getContentOfControl(dialog, "PART2").length() < 4) {

					rightSide.setControlProblem(dialog, "PART2", currEnv.Lang.GetText(
					   "Please enter a valid Sequence Pair value.", new Object[] {}));

				}

				if (!rightSide.dialogHasProblems(dialog)) {

					int SequencePair = Integer.parseInt(rightSide.getContentOfControl(dialog, "PART1"), 16);

					SequencePair = (SequencePair << 16) + 
							 Integer.parseInt(rightSide.getContentOfControl(dialog, "PART2"), 16);

					// The duplicate check is skipped when the value is the pair's own current one.
					if (pair.SequencePair != SequencePair) {

						for (SequencePairClass testpair : SequencePairs) {
							if (testpair.SequencePair == SequencePair) {
								rightSide.setControlProblem(dialog, "PAIR", currEnv.Lang.GetText(
									   "This Sequence Pair value is already defined.", new Object[] {}));
								break;
							}
						}						

					}

				}

				if (!rightSide.dialogHasProblems(dialog)) {

					// For a new pair, the pair fields lock once they are valid and unique, and
					// only then does the character sequence open. The pair cannot be changed again
					// in this dialog.
					if (pair.SequencePair == 0) {

						rightSide.enableControl(dialog, "PART1", false);
						rightSide.enableControl(dialog, "PART2", false);
						rightSide.enableControl(dialog, "CHARSEQ", true);

					}

				}

				if (rightSide.getControl(dialog, "CHARSEQ").getEnabled()) {

					if (rightSide.getContentOfControl(dialog, "CHARSEQ").isEmpty())
					{

						rightSide.setControlProblem(dialog, "CHARSEQ", currEnv.Lang.GetText(
								"Please enter a character sequence.", new Object[] {}));

					} 
					
					else { 

						// An odd digit count would not form whole bytes.
						if (rightSide.getContentOfControl(dialog, "CHARSEQ").length() % 2 != 0) {

							rightSide.setControlProblem(dialog, "CHARSEQ", currEnv.Lang.GetText(
									"Please enter a valid character sequence.", new Object[] {}));

						}
							
						else {
							
							int charseq = Integer.parseInt(rightSide.getContentOfControl(dialog, "CHARSEQ"), 16);
							int Level = getCharseqLevel(charseq);
							short State = getState(charseq, Level, true, false);
							
							// A character sequence for which getState returns 160 cannot be used
							// for a sequence pair.
							if (State == 160) {

								rightSide.setControlProblem(dialog, "CHARSEQ", currEnv.Lang.GetText(
									"The specified character sequence is invalid for UNICODE Sequence Pairs because of State Machine.", new Object[] {}));

							} 
							else { //Valid new charseq
								
								if (pair.CharSequence != charseq) {
									

									// A character sequence may belong to only one entry, whether a
									// sequence pair or a surrogate pair.
									for (SequencePairClass testpair : SequencePairs) {
										if (testpair.CharSequence == charseq) {
											rightSide.setControlProblem(dialog, "CHARSEQ", currEnv.Lang.GetText(
													   "This character sequence is already defined for a Sequence Pair.", new Object[] {}));
											break;
										}
									}						
									
									if (!rightSide.dialogHasProblems(dialog)) {

										for (SurrogatePairClass testpair : SurrogatePairs) {
											if (testpair.CharSequence == charseq) {
												rightSide.setControlProblem(dialog, "CHARSEQ", currEnv.Lang.GetText(
														   "This character sequence is already defined for a Surrogate Pair.", new Object[] {}));
												break;
											}
										}						
										
									}

								}

							}

						}

					} //Char Seq has contents

				} //Check Char Seq

				rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog));

			}
		};

		rightSide.addModifyListeners(dialog, checkListener);

		if (pair.SequencePair == 0) {

			//init Problem Labels first time
			rightSide.setControlProblem(dialog, "PAIR", currEnv.Lang.GetText(
						"Please enter a Sequence Pair value.", new Object[] {}));

		}

		//MAIN DIALOG
		rightSide.showDialog(dialog, true);

	}

}
