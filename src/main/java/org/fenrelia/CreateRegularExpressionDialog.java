/*
 * Builds a sub-dialog in the right-hand pane where a user assembles a regular expression, tests it
 * against sample text, and returns the result. showDialog lays out four areas: a character class,
 * a quantifier, the result field with anchor options, and a test field. The Add push combines the
 * chosen class and quantifier and splices the fragment into the result text at the current
 * selection. Modify listeners keep the result, the anchor radios, the Save button and the test
 * icon in step. m_szResult carries the current text between listeners and becomes the return
 * value.
 */
package org.fenrelia;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * Each instance creates its sub-dialog while its fields are initialised, so one instance should
 * drive exactly one showDialog call.
 */
public class CreateRegularExpressionDialog {
	
	/**
	 * Pane that creates every control and does the ID lookups used throughout the listeners.
	 */
	final RightSide rightSide = Dashboard.getEnvironment().mainRightSide;

	/**
	 * The active dialog is read before the field below prepares the sub-dialog, since initialisers
	 * run in textual order; removeDialog hands it back when the dialog closes.
	 */
	final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
	final Composite dialog = rightSide.prepareSubDialog("Editor for regular expressions", 3, true, false);
	
	/**
	 * Expression passed in by the caller. It is the baseline for deciding whether Save is enabled
	 * and whether Cancel asks to save.
	 */
	String m_szRegExp = "";
	/**
	 * Current content of the result field, refreshed by saveTestListener on every Modify.
	 * TestDataListener compiles it and showDialog returns it.
	 */
	String m_szResult = "";

	public CreateRegularExpressionDialog(String szRegExp)
	{
		m_szRegExp = szRegExp;
	}
	
	/**
	 * Static factory that only forwards to the constructor.
	 */
	static CreateRegularExpressionDialog prepareDialog(String szRegExp)
	{
		return new CreateRegularExpressionDialog(szRegExp);
	}
	
	/**
	 * Builds all the controls and wires the listeners, then primes them with one Modify on the
	 * result group before showing the dialog. Returns m_szResult as it stands when
	 * rightSide.showDialog returns. The exit listener resets it to the original when Cancel is
	 * answered with No.
	 */
	public String showDialog()
	{
		//
		// Header
		//
		rightSide.MakeHeader(dialog,  
						   Dashboard.getEnvironment().Lang.GetText("Using this dialog regular expressions can be created",
								   new Object[]{}), SWT.CENTER, 3);
		rightSide.MakeHeader(dialog,  
				   Dashboard.getEnvironment().Lang.GetText("for the use in filter mechanism",
						   new Object[]{}), SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);
		
		//
		// Character selection
		//
		rightSide.MakeHeader(dialog,  
							   "1. " + Dashboard.getEnvironment().Lang.GetText("Character selection",
									   new Object[]{}), SWT.LEFT, 10, 3);
		
		Composite compCharSel = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(3, false), 4);
		GridData data =new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		compCharSel.setLayoutData(data);
		
		// Stores a help key on the shell that hosts the dialog.
		compCharSel.getShell().setData("HELPKEY", "REGEXPDIALOG");

		// The radios in this group share one group, and this one starts selected. So exactly one
		// character-class branch in doPressed normally applies.
		Button buttonAnyLetterOrDigit = 
				rightSide.MakeRadio(compCharSel, 
									Dashboard.getEnvironment().Lang.GetText("Any letter or digit", new Object[]{}), 
									true, "RADIO_ANY_LETTER_OR_DIGIT");
		Button buttonLetterDigitOutOf = 
				rightSide.MakeRadio(compCharSel, 
									Dashboard.getEnvironment().Lang.GetText("Letter/digit out of:", new Object[]{}), 
									false, "RADIO_LETTER_DIGIT_OUTOF");
		Composite outof = rightSide.MakeGroup(compCharSel, SWT.NONE, new GridLayout(3, false), 4);
		data =new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalIndent = 0;
		data.horizontalSpan = 1;
		outof.setLayoutData(data);
		final Text editOutOf = rightSide.MakeEdit(outof, "", "EDIT_OUTOF", 150);
		
		Button buttonLetterDigitOrUnderscore = 
				rightSide.MakeRadio(compCharSel, 
									Dashboard.getEnvironment().Lang.GetText("Letter, digit or underscore", new Object[]{}), 
									false, "RADIO_LETTER_DIGIT_OR_UNDERSCORE");

		Button buttonLetterDigitInRange = 
				rightSide.MakeRadio(compCharSel, 
									Dashboard.getEnvironment().Lang.GetText("Letter/digit in the range from/to:", new Object[]{}), 
									false, "RADIO_LETTER_DIGIT_IN_RANGE");
		Composite range = rightSide.MakeGroup(compCharSel, SWT.NONE, new GridLayout(3, false), 4);
		data =new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalIndent = 0;
		data.horizontalSpan = 1;
		range.setLayoutData(data);
		final Text editRangeFrom = rightSide.MakeEdit(range, "", "EDIT_RANGEFROM", 53);
		rightSide.MakeLabel(range, " / ", 0, 0);
		final Text editRangeTo = rightSide.MakeEdit(range, "", "EDIT_RANGETO", 53);
		
		Button buttonAnyDigit = 
				rightSide.MakeRadio(compCharSel, 
									Dashboard.getEnvironment().Lang.GetText("Any digit", new Object[]{}), 
									false, "RADIO_ANY_DIGIT");
		Button buttonAnyLetter = 
				rightSide.MakeRadio(compCharSel, 
									Dashboard.getEnvironment().Lang.GetText("Any letter", new Object[]{}), 
									false, "RADIO_ANY_LETTER");
		String[] szSelection = new String[]{Dashboard.getEnvironment().Lang.GetText("lower case", new Object[]{}), 
											Dashboard.getEnvironment().Lang.GetText("upper case", new Object[]{}), 
											Dashboard.getEnvironment().Lang.GetText("mixed case", new Object[]{})};
		Composite any = rightSide.MakeGroup(compCharSel, SWT.NONE, new GridLayout(3, false), 4);
		data =new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalIndent = 0;
		data.horizontalSpan = 1;
		any.setLayoutData(data);
		final CCombo comboAnyLetter = rightSide.MakeCombo(any, szSelection, 0, 0, "COMBO_ANY_LETTER", 160);
		Button buttonInvert = 
				rightSide.MakeCheck(compCharSel, 
									Dashboard.getEnvironment().Lang.GetText("Invert selection", new Object[]{}), 
									"CHECK_INVERT_SELECTION");

		// The text fields and combo start disabled to match the default radio. synchChoice
		// re-enables them when their radio is chosen.
		editOutOf.setEnabled(false);
		editRangeFrom.setEnabled(false);
		editRangeTo.setEnabled(false);
		comboAnyLetter.setEnabled(false);

		// Enables only the input that belongs to the chosen character-class radio. IDs that do not
		// start with "RADIO_" return early, so typing in the edit fields or toggling the invert
		// check box leaves the enablement unchanged. Every other radio disables all inputs through
		// the default case.
		final Listener synchChoice = new Listener() {
			public void handleEvent(Event e) {
		        String Id = rightSide.getEventID(e);
				if (Id == null ||
						!Id.startsWith("RADIO_")) return;
				switch(Id)
				{
				case "RADIO_LETTER_DIGIT_OUTOF":
					editOutOf.setEnabled(true);
					editRangeFrom.setEnabled(false);
					editRangeTo.setEnabled(false);
					comboAnyLetter.setEnabled(false);
					return;
				case "RADIO_LETTER_DIGIT_IN_RANGE":
					editOutOf.setEnabled(false);
					editRangeFrom.setEnabled(true);
					editRangeTo.setEnabled(true);
					comboAnyLetter.setEnabled(false);
					return;
				case "RADIO_ANY_LETTER":
					editOutOf.setEnabled(false);
					editRangeFrom.setEnabled(false);
					editRangeTo.setEnabled(false);
					comboAnyLetter.setEnabled(true);
					return;
				default:
					editOutOf.setEnabled(false);
					editRangeFrom.setEnabled(false);
					editRangeTo.setEnabled(false);
					comboAnyLetter.setEnabled(false);
					return;
				}
			}
		};
		rightSide.addModifyListeners(compCharSel, synchChoice);
		
		//
		// Quantifiers
		//
		rightSide.MakeLine(dialog, 3);
		rightSide.MakeHeader(dialog,  
				   "2. " + Dashboard.getEnvironment().Lang.GetText("Quantifiers",
						   new Object[]{}), SWT.LEFT, 10, 3);

		Composite compQuantifiers = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(2, false), 4);
		data =new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		compQuantifiers.setLayoutData(data);
		
		Button buttonOptional = 
				rightSide.MakeRadio(compQuantifiers, 
									Dashboard.getEnvironment().Lang.GetText("Optional", new Object[]{}), 
									false, "RADIO_OPTIONAL");
		rightSide.MakeLabel(compQuantifiers, Dashboard.getEnvironment().Lang.GetText("(no or singular occurrence)", new Object[]{}), 0, 0);
		Button buttonAtLeastOnce = 
				rightSide.MakeRadio(compQuantifiers, 
									Dashboard.getEnvironment().Lang.GetText("At least once", new Object[]{}), 
									true, "RADIO_AT_LEAST_ONCE");
		rightSide.MakeLabel(compQuantifiers, Dashboard.getEnvironment().Lang.GetText("(singular or multiple occurrence)", new Object[]{}), 0, 0);
		Button buttonAnyNumber = 
				rightSide.MakeRadio(compQuantifiers, 
									Dashboard.getEnvironment().Lang.GetText("Any number", new Object[]{}), 
									false, "RADIO_ANY_NUMBER");
		rightSide.MakeLabel(compQuantifiers, Dashboard.getEnvironment().Lang.GetText("(no, singular or multiple occurrence)", new Object[]{}), 0, 0);

		Button buttonCounted = 
				rightSide.MakeRadio(compQuantifiers, 
									Dashboard.getEnvironment().Lang.GetText("Counted occurrence", new Object[]{}), 
									false, "RADIO_COUNTED_occurrence");
		// Six-column row holding the occurrence combo, the min field and the max field, with their
		// separator labels.
		final Composite counted = rightSide.MakeGroup(compQuantifiers, SWT.NONE, new GridLayout(6, false), 4);
		data =new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalIndent = 0;
		data.horizontalSpan = 1;
		counted.setLayoutData(data);
		String[] szoccurrence = new String[]{Dashboard.getEnvironment().Lang.GetText("exact", new Object[]{}), 
											Dashboard.getEnvironment().Lang.GetText("minimum", new Object[]{}), 
											Dashboard.getEnvironment().Lang.GetText("maximal", new Object[]{}), 
											Dashboard.getEnvironment().Lang.GetText("range", new Object[]{})};
		final CCombo combooccurrence = rightSide.MakeCombo(counted, szoccurrence, 0, 0, "COMBO_occurrence", 160);
		rightSide.MakeLabel(counted, ": ", 0, 0);
		Text editMin = rightSide.MakeEdit(counted, "", "EDIT_COUNT_MIN", 50);		
		rightSide.MakeLabel(counted, " / ", 0, 0);
		Text editMax = rightSide.MakeEdit(counted, "", "EDIT_COUNT_MAX", 50);		

		combooccurrence.setEnabled(false);
		editMin.setEnabled(false);
		editMax.setEnabled(false);
		
		// Final copies of the count fields for the anonymous combo listener. synchQuantifier below
		// uses editMin and editMax directly, which also compiles because they are effectively
		// final.
		final Text editMinSave = editMin;
		final Text editMaxSave = editMax;

		// Maps the occurrence combo index to the count fields it needs. Exact (0) and minimum (1)
		// use only min, maximal (2) uses only max, and range (3) uses both. An index of -1,
		// meaning nothing selected, leaves the fields as they are.
		final Listener combooccurrenceSelected = new Listener() {
			public void handleEvent(final Event event) {
		        if (event.type == SWT.Selection) 
		        {
		    		int nSelected = combooccurrence.getSelectionIndex();
		      		if (nSelected == 0 ||
		      			nSelected == 1)
		    		{
		    			editMinSave.setEnabled(true);
		    			editMaxSave.setEnabled(false);
		    		}
		    		else if (nSelected == 2)
		    		{
		    			editMinSave.setEnabled(false);
		    			editMaxSave.setEnabled(true);
		    		}
		    		else if (nSelected == 3)
		    		{
		    			editMinSave.setEnabled(true);
		    			editMaxSave.setEnabled(true);		    			
		    		}
		        }		    
			}
		};

		combooccurrence.addListener(SWT.Selection, combooccurrenceSelected);
		
		final Listener synchQuantifier = new Listener() {
			public void handleEvent(Event e) {
		        String Id = rightSide.getEventID(e);
				if (Id == null ||
						!Id.startsWith("RADIO_")) return;
				switch(Id)
				{
				// Re-firing Selection on the combo re-runs combooccurrenceSelected. This restores
				// the min and max enablement for the combo's current index, which the default
				// branch switched off.
				case "RADIO_COUNTED_occurrence":
					combooccurrence.setEnabled(true);
					combooccurrence.notifyListeners(SWT.Selection, null);
					return;
				default:
					combooccurrence.setEnabled(false);
					editMin.setEnabled(false);
					editMax.setEnabled(false);
					return;
				}
			}
		};
		rightSide.addModifyListeners(compQuantifiers, synchQuantifier);
		
		//
		// Push (step3)
		//
		final Listener doPressed = new Listener () {
			public void handleEvent (final Event event) {
				switch (event.type) {
				case SWT.MouseDown:

					boolean bInvert = buttonInvert.getSelection();
					String szAdd = "";
					
					if (buttonAnyLetterOrDigit.getSelection())
					{
						if (bInvert)
							szAdd += "[^A-Za-z0-9]";
						else
							szAdd += "[A-Za-z0-9]";
					}
					else if (buttonLetterDigitOutOf.getSelection())
					{
						String szOutOf = editOutOf.getText();
						// An empty "out of" set adds nothing and aborts the insert, so no empty
						// "[]" class is produced.
						if (szOutOf.length() == 0) return;
						
						if (bInvert)
							szAdd += "[^"+szOutOf+"]";
						else
							szAdd += "["+szOutOf+"]";
					}
					else if (buttonLetterDigitOrUnderscore.getSelection())
					{
						if (bInvert)
							szAdd += "[\\W]";
						else
							szAdd += "[\\w]";
					}
					else if (buttonLetterDigitInRange.getSelection())
					{
						String szRangeFrom = editRangeFrom.getText();
						String szRangeTo = editRangeTo.getText();
						
						// From and to are inserted as typed. For example, from "a" to "f" with
						// Invert checked gives "[^a-f]".
						if (bInvert)
							szAdd += "[^"+szRangeFrom+"-"+szRangeTo+"]";
						else
							szAdd += "["+szRangeFrom+"-"+szRangeTo+"]";
					}
					else if (buttonAnyDigit.getSelection())
					{
						if (bInvert)
							szAdd += "[^0-9]";
						else
							szAdd += "[0-9]";
					}
					else if (buttonAnyLetter.getSelection())
					{
						// A selection index of -1 matches none of the branches, so no class is
						// added and only the quantifier, if any, is appended.
						int nSelected = comboAnyLetter.getSelectionIndex();
						String szStart = "[";
						if (bInvert) szStart = "[^";
						
						if (nSelected == 0)
							szAdd += szStart+"a-z]";
						else if (nSelected == 1)
							szAdd += szStart+"A-Z]";
						else if (nSelected == 2)
							szAdd += szStart+"A-Za-z]";
					}
					
					if (buttonOptional.getSelection())
					{
						szAdd += "?";
					}
					else if (buttonAtLeastOnce.getSelection())
					{
						szAdd += "+";
					}
					else if (buttonAnyNumber.getSelection())
					{
						szAdd += "*";
					}
					else if (buttonCounted.getSelection())
					{
						int nSelected = combooccurrence.getSelectionIndex();
			    		String szMin = editMin.getText();
			    		String szMax = editMax.getText();
			    		
			    		// Combo index 0 is exact, giving {n}. Index 1 is minimum, giving {n,}.
			    		// Index 2 is maximal, giving {0,m}. Index 3 is range, giving {n,m}. The
			    		// edit fields enabled by combooccurrenceSelected follow the same mapping.
			    		if (nSelected == 0)
			    			szAdd += "{"+szMin+"}";
			    		else if (nSelected == 1)
			    			szAdd += "{"+szMin+",}";
			    		else if (nSelected == 2)
			    			szAdd += "{0,"+szMax+"}";
			    		else if (nSelected == 3)
			    			szAdd += "{"+szMin+","+szMax+"}";			    			
					}
					
					// The result field is looked up by its ID because its local variable is
					// declared only after this listener is defined.
					Text editResult = (Text) rightSide.getControl(dialog, "EDIT_RESULT");
					Point ptSelection = editResult.getSelection();
					if (ptSelection.x < 0 ||
						ptSelection.y < 0)
					{
						// No selection - do nothing
						return;
					}
					
					String szText = editResult.getText();

					String szPrefix = "";
					String szSuffix = "";
					
					// A leading "^" is split off so that the fragment never lands before it. The
					// selection indexes shift down by one to point into the shortened text.
					if (szText.startsWith("^"))
					{
						szPrefix = szText.substring(0, 1);
						szText = szText.substring(1);
						if (ptSelection.x > 0)
							ptSelection.x--;
						if (ptSelection.y > 0)
							ptSelection.y--;
					}
					
					// A trailing "$" is split off as well. Indexes past the last character move
					// back one. For example, with "^ab$" and the caret at 4, the "^" step gives 3,
					// and since 3 > 2 (length 3 minus 1) the caret becomes 2. Adding "[0-9]+" then
					// yields "^ab[0-9]+$".
					if (szText.endsWith("$"))
					{
						int nTextLength = szText.length();
						szSuffix = szText.substring(szText.length()-1);
						szText = szText.substring(0, szText.length()-1);
						if (ptSelection.x > nTextLength-1)
							ptSelection.x--;
						if (ptSelection.y > nTextLength-1)
							ptSelection.y--;
					}
					
					// Text before the selection start, then the fragment, then text from the
					// selection end. Any selected text is therefore replaced, not kept.
					String szNewText = szText.substring(0, ptSelection.x)+szAdd;
					szNewText += szText.substring(ptSelection.y);
					szNewText = szPrefix + szNewText + szSuffix;
					// setText fires Modify on the field, which revalidates the expression. The
					// caret then moves to the end, so the next Add appends.
					editResult.setText(szNewText);
					editResult.setFocus();
					editResult.setSelection(szNewText.length());
					break;
				}
			}
		};
		
		//
		// Result
		//
		rightSide.MakeLine(dialog, 3);
		rightSide.MakeHeader(dialog,  
				   Dashboard.getEnvironment().Lang.GetText("Result",
						   new Object[]{}), SWT.LEFT, 10, 3);
		Composite compResult = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(5, false), 4);
		data =new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		compResult.setLayoutData(data);
		rightSide.MakeLabel(compResult, Dashboard.getEnvironment().Lang.GetText("Regular expression:", new Object[]{}), 0, 0);
		final Text editResult = 
			rightSide.MakeEdit(compResult, m_szRegExp, "EDIT_RESULT", 400);
		// Puts the caret at the end of the initial expression, so the first Add appends rather
		// than inserting at position 0.
		editResult.setSelection(m_szRegExp.length());
		
		CLabel buttonAdd = 
				Dashboard.getEnvironment().mainRightSide.MakePush(compResult, 
										 "3. "+Dashboard.getEnvironment().Lang.GetText("Add", new Object[]{}),
										 SWT.TOP, "BUTTON_ADD", doPressed, true);
		// Takes the layout data that MakePush created and left-aligns the Add push within its
		// cell.
		data =(GridData)buttonAdd.getLayoutData();
		data.horizontalAlignment = SWT.LEFT;
		buttonAdd.setLayoutData(data);

		Composite compOptions1 = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 4);
		data =new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		compOptions1.setLayoutData(data);
		rightSide.MakeLabel(compOptions1, 
							Dashboard.getEnvironment().Lang.GetText("The regular expression fits (regarding the string):", new Object[]{}), 0, 0);

		Composite compOptions2 = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);
		data =new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		compOptions2.setLayoutData(data);
		rightSide.MakeRadio(compOptions2, 
							Dashboard.getEnvironment().Lang.GetText("at start", new Object[]{}), 
							false, "RADIO_START");
		rightSide.MakeRadio(compOptions2, 
							Dashboard.getEnvironment().Lang.GetText("at end", new Object[]{}), 
							false, "RADIO_END");
		rightSide.MakeRadio(compOptions2, 
							Dashboard.getEnvironment().Lang.GetText("complete", new Object[]{}), 
							false, "RADIO_FULL_STRING");
		rightSide.MakeRadio(compOptions2, 
							Dashboard.getEnvironment().Lang.GetText("no restriction", new Object[]{}), 
							true, "RADIO_NOT_APPLICABLE");
		
		// Rewrites the anchors of the result to match the chosen radio. It first strips any
		// existing "^" and "$", then adds them back as the radio requires. For example, "^abc"
		// with "at end" becomes "abc$". A non-null ID that matches no case strips both anchors.
		final Listener synchOptions = new Listener() {
			public void handleEvent(Event e) {
		        String Id = rightSide.getEventID(e);
				if (Id == null) return;
				String szResult = editResult.getText();
				if (szResult.startsWith("^"))
					szResult = szResult.substring(1);
				if (szResult.endsWith("$"))
					szResult = szResult.substring(0, szResult.length()-1);
				
				String szPrefix = "";
				String szSuffix = "";
				switch(Id)
				{
				case "RADIO_START":
					szPrefix = "^";
					break;
				case "RADIO_END":
					szSuffix = "$";
					break;
				case "RADIO_FULL_STRING":
					szPrefix = "^"; 
					szSuffix = "$";
					break;
				case "RADIO_NOT_APPLICABLE":
					break;
				}
				// The setText below fires Modify, so saveTestListener re-reads the text and
				// reselects the matching radio.
				szResult = szPrefix + szResult + szSuffix;
				editResult.setText(szResult);
			}
		};
		rightSide.addModifyListeners(compOptions2, synchOptions);

		//
		// Test
		//
		rightSide.MakeLine(dialog, 3);
		rightSide.MakeHeader(dialog,  
				   Dashboard.getEnvironment().Lang.GetText("Test",
						   new Object[]{}), SWT.LEFT, 10, 3);
		Composite compTest = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(5, false), 4);
		data =new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		compTest.setLayoutData(data);
		rightSide.MakeLabel(compTest, 
				   Dashboard.getEnvironment().Lang.GetText("Testdata:",
						   new Object[]{}), 0, 0);
		final Text editTest = rightSide.MakeEdit(compTest, "", "EDIT_TEST", 500);
		final CLabel labelTest = new CLabel(compTest, SWT.NONE);
		labelTest.setData("LABEL_TEST");

		// Handles every Modify of the result. It copies the text into m_szResult and syncs the
		// anchor radios from the text, which is the reverse of synchOptions. Button.setSelection
		// sends no Selection event in SWT, so this does not loop back into synchOptions. Save is
		// enabled only when the text differs from the original and compiles.
		final Listener saveTestListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch(event.type)
				{
				case SWT.Modify:
					m_szResult = editResult.getText();
					
					boolean bOptionStart = m_szResult.startsWith("^");
					boolean bOptionEnd = m_szResult.endsWith("$");
					
					((Button) rightSide.getControl(dialog, "RADIO_NOT_APPLICABLE")).setSelection(!bOptionStart && !bOptionEnd);
					((Button) rightSide.getControl(dialog, "RADIO_START")).setSelection(bOptionStart && !bOptionEnd);
					((Button) rightSide.getControl(dialog, "RADIO_END")).setSelection(!bOptionStart && bOptionEnd);
					((Button) rightSide.getControl(dialog, "RADIO_FULL_STRING")).setSelection(bOptionStart && bOptionEnd);
					
					boolean bSaveNeeded = !m_szResult.equals(m_szRegExp);

					try
					{
						// Compiling is only a validity check. A PatternSyntaxException lands in
						// the catch, marks the field with the exception text, and keeps Save
						// disabled.
						Pattern.compile(m_szResult);
						rightSide.resetControlProblem(compResult, editResult);
						// On a valid expression the test group is told to re-run its match, so the
						// test icon follows every edit of the result.
						compTest.notifyListeners(SWT.Modify,  null);
					}
					catch (Exception e)
					{
						bSaveNeeded = false;
						rightSide.setControlProblem(compResult, editResult, e.toString());
					}
					
					rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), bSaveNeeded);
					break;
				default:
					break;
				}
			};
		}; 
		rightSide.addModifyListeners(compResult, saveTestListener);

		// Checks the current m_szResult against the test data with find(). This matches anywhere
		// in the text unless "^" or "$" anchor it. For example, "[0-9]+" finds a match in "ab12"
		// and shows the OK icon. An expression that does not compile is ignored, and the icon
		// keeps its previous state.
		final Listener TestDataListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch(event.type)
				{
				case SWT.Modify:
					String szTestData = editTest.getText();
					try
					{
						Pattern p = Pattern.compile(m_szResult);
						Matcher m = p.matcher(szTestData);
						if (m.find())
						{
							rightSide.setImageToControl(labelTest, "regex_OK_16x16.png", 16);
							labelTest.setToolTipText(
									   Dashboard.getEnvironment().Lang.GetText("The given regular expression meets the test data.",
											   new Object[]{}));
						}
						else
						{
							rightSide.setImageToControl(labelTest, "regex_KO_16x16.png", 16);
							labelTest.setToolTipText(
									   Dashboard.getEnvironment().Lang.GetText("The given regular expression does not meet the test data.",
											   new Object[]{}));
						}
					}
					catch (Exception e)
					{
					}
					break;
				}
			};
		}; 
		rightSide.addModifyListeners(compTest, TestDataListener);

		
		//
		// bottom
		//
		createDialogBottom(dialog);
		
		//
		// Make it all come true
		//
		compResult.notifyListeners(SWT.Modify, null);
		rightSide.showDialog(dialog, true);
		return m_szResult;
	}
	
	/**
	 * Adds the bottom bar with Cancel and Save. Both pushes share one exit listener that closes
	 * the sub-dialog and restores the previously active dialog.
	 */
	private void createDialogBottom(final Composite dialog)
	{
		//
		// Bottom
		//
		rightSide.MakeLine(dialog, 3);
	
		final Listener exitListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch(event.type)
				{
				case SWT.MouseDown:
					// Only Cancel asks about unsaved edits. Save falls straight through to
					// closing, which leaves m_szResult as the value to return.
					if (event.widget.getData().equals("BUTTON_CANCEL"))
					{
						// With edits present, Yes keeps the edited m_szResult and closes, No
						// restores the original and closes, and Cancel returns so the dialog stays
						// open.
						if (!m_szResult.equals(m_szRegExp))
						{
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);

							String szMsg = Dashboard.getEnvironment().Lang.GetText("The regular expression was changed. Do you want to save it before exiting?", new Object[]{});
							
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							int rc = messageBox.open();
							if (rc == SWT.CANCEL) return;
							if (rc == SWT.NO)
							{
								m_szResult = m_szRegExp;
							}
						}
					}
					
					rightSide.removeDialog(dialog, dialogSave);
					break;
				default:
					break;
				}
			}
		};
		rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Cancel", new Object[]{}), exitListener, "BUTTON_CANCEL");
		rightSide.MakeFiller(dialog);
		rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Save", new Object[]{}), exitListener, "BUTTON_SAVE");
		
		// Save starts disabled. saveTestListener enables it once the result differs from the
		// original and compiles.
		rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), false);
	}
}
