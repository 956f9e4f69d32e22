package org.fenrelia;
import java.util.Arrays;
import java.util.Properties;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

public class RepoProcParmDialog {
	
	static String showFieldSelectionDialog(String[] szFieldList, String szFields) {
		// A semicolon is the default separator.
		return showFieldSelectionDialog(szFieldList, szFields, ";");
	}
	
	static String showFieldSelectionDialog(String[] szFieldList, String szFields, String szSeparator) {
		RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
		// The dialog that was active before is kept so removeDialog can hand control back to it.
		Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
		Composite dialog = rightSide.prepareSubDialog(2, true, false);
		
		Properties props = new Properties();
		props.setProperty("Fields", szFields);
		
		rightSide.MakeHeader(dialog,Dashboard.getEnvironment().Lang.GetText("Field selection"),2);
		rightSide.MakeLine(dialog, 2);
		Tree tree = new Tree(dialog, 8456224);
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.horizontalSpan = 2;
		data.heightHint = 300;
		tree.setLayoutData(data);

		// Pattern.quote makes the separator match literally, so "|" or "." are not read as regex.
		// An empty szFields yields a single empty entry, which matches no field name.
		java.util.List<String> selectedFieldList = Arrays.asList(szFields.split(Pattern.quote(szSeparator)));
		for(int i = 0; i < szFieldList.length; i++) {
			final TreeItem tItem = new TreeItem(tree, SWT.NONE);
			tItem.setText(szFieldList[i]);
			if(selectedFieldList.contains(szFieldList[i])) {
				tItem.setChecked(true);
			}
		}
		tree.setFocus();

		Listener exitListener = new Listener() {
			public void handleEvent(Event event) {
				MessageBox messageBox;
				int rc;
				String szNewFields, szMsg;
				
				switch (event.type) {
				case SWT.MouseDown:
					if (event.widget.getData().equals("CANCELBUTTON")) {
						// Cancel button
						// check whether the selected fields have been saved
						szNewFields = props.getProperty("Fields");
						// The prompt appears only if the stored value differs from the value
						// passed in. Otherwise cancel just closes.
						if(!szFields.equals(szNewFields)) {
							messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | 
								 SWT.YES | SWT.NO | SWT.CANCEL);				
							szMsg = Dashboard.getEnvironment().Lang.GetText("The field selection was changed. Do you want to save it before exiting?");
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							rc = messageBox.open(); // get answer
							if(rc == SWT.CANCEL) { // cancel button pressed.
								// Answering cancel returns before removeDialog, so the dialog
								// stays open and focus goes back to it.
								dialog.getShell().setFocus();
								return;
							}
							else if(rc == SWT.NO) {
								// discard the changes
								props.setProperty("Fields", szFields);
							}
						}
					}
					rightSide.removeDialog(dialog, dialogSave);
					break;
				}
			}
		};
		
		rightSide.MakeLine(dialog, 2);
		Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);
		rightSide.MakePush(end, Dashboard.getEnvironment().Lang.GetText("Cancel"), exitListener, "CANCELBUTTON");
		rightSide.MakeFiller(end);
		rightSide.MakeFiller(end);
		
		rightSide.MakePush(end, Dashboard.getEnvironment().Lang.GetText("Save"), exitListener, "SAVEBUTTON");
		
		// Handle the layout
		end.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				// Determine which item was hit...
				String szFieldResult = "";
				
				switch (event.type) {
				case SWT.Selection:
				case SWT.Modify:
					// A selection event that carries no tree item leaves the stored value
					// unchanged.
					TreeItem itemHit = (TreeItem) event.item;
					if (itemHit == null)
						return;

					// The list is rebuilt from every checked item in tree order, not in the order
					// of szFields. For example, szFields "B;A" with both items checked gives
					// "A;B", which counts as a change and enables Save.
					for(int i = 0; i < tree.getItemCount(); i++) {
						TreeItem item = tree.getItem(i);
						if(item.getChecked()) {
							if(szFieldResult.length() > 0) {
								szFieldResult += szSeparator;
							}
							szFieldResult += item.getText();
						}
					}
					
					props.setProperty("Fields",szFieldResult);
					
					if(szFields.equals(szFieldResult)) {
						// no changes, disable the save button
						rightSide.enableControl(rightSide.getControl(dialog,"SAVEBUTTON"), false);
					}
					else {
						rightSide.enableControl(rightSide.getControl(dialog,"SAVEBUTTON"), true);
					}
					break;
				}
			}
		};
		rightSide.addModifyListeners(dialog, saveTestListener);

		// Show the dialog
		rightSide.showDialog(dialog, true);
		// Reads the value the listeners last stored. A cancel answered with no restores szFields
		// first, so the caller gets the original back.
		return props.getProperty("Fields");
	}	
	
	static String showCreateHashvalueSelectionDialog(String[] szFieldList, String szFields) {
		// A semicolon is the default separator.
		return showCreateHashvalueSelectionDialog(szFieldList, szFields, ";");
	}
	
	static String showCreateHashvalueSelectionDialog(String[] szFieldList, String szFields, String szSeparator) {
		RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
		Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
		Composite dialog = rightSide.prepareSubDialog(1, true, false);
		
		Properties props = new Properties();
		props.setProperty("Fields", szFields);
		
		rightSide.MakeHeader(dialog,Dashboard.getEnvironment().Lang.GetText("Determine hash value"),1);
		rightSide.MakeLine(dialog, 1);
		Button buttonHashFromAll = rightSide.MakeRadio(dialog, Dashboard.getEnvironment().Lang.GetText("from the input data of all fields"), 0, 0, szFields.equals("<ALL>"), "RADIO_HASH_FROM_ALL");
		Button buttonHashFromKeys = rightSide.MakeRadio(dialog, Dashboard.getEnvironment().Lang.GetText("from the input data of the key fields"), 0, 0, szFields.equals("<KEYS>"), "RADIO_HASH_FROM_KEYS");
		Button buttonHashFromData = rightSide.MakeRadio(dialog, Dashboard.getEnvironment().Lang.GetText("from the input data of the non key fields"), 0, 0, szFields.equals("<DATA>"), "RADIO_HASH_FROM_DATA");
		Button buttonHashFromFields = rightSide.MakeRadio(dialog, Dashboard.getEnvironment().Lang.GetText("from the input data of the selected fields"), 0, 0, !szFields.startsWith("<"), "RADIO_HASH_FROM_FIELDS");

		Tree tree = new Tree(dialog, 8456224);
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.horizontalSpan = 1;
		data.heightHint = 300;
		tree.setLayoutData(data);

		// strip the surrounding quotes of a field list
		String szTemp = szFields;
		// Quotes are stripped before splitting so a stored value such as "\"A;C\"" splits into A
		// and C and matches the tree items.
		if(szTemp.startsWith("\"")) {
			szTemp = szTemp.substring(1);
		}
		if(szTemp.endsWith("\"")) {
			szTemp = szTemp.substring(0, szTemp.length() - 1);
		}
		
		java.util.List<String> selectedFieldList = Arrays.asList(szTemp.split(Pattern.quote(szSeparator)));
		// A null field list leaves the tree empty, so only the marker options can be chosen.
		if(szFieldList != null) {
			for(int i = 0; i < szFieldList.length; i++) {
				final TreeItem tItem = new TreeItem(tree, SWT.NONE);
				tItem.setText(szFieldList[i]);
				if(selectedFieldList.contains(szFieldList[i])) {
					tItem.setChecked(true);
				}
			}
		}
		// The tree is editable only when the value is a field list, not one of the "<...>"
		// markers.
		if(szFields.startsWith("<")) {
			tree.setEnabled(false);
		}
		else {
			tree.setEnabled(true);
		}
		buttonHashFromAll.setFocus();

		Listener exitListener = new Listener() {
			public void handleEvent(Event event) {
				MessageBox messageBox;
				int rc;
				String szNewFields, szMsg;
				
				switch (event.type) {
				case SWT.MouseDown:
					if (event.widget.getData().equals("CANCELBUTTON")) {
						// Cancel button
						// check whether the selected fields have been saved
						szNewFields = props.getProperty("Fields");
						if(!szFields.equals(szNewFields)) {
							messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | 
								 SWT.YES | SWT.NO | SWT.CANCEL);				
							szMsg = Dashboard.getEnvironment().Lang.GetText("The hash value determination was changed. Do you want to save it before exiting?");
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							rc = messageBox.open(); // get answer
							if(rc == SWT.CANCEL) { // cancel button pressed.
								dialog.getShell().setFocus();
								return;
							}
							else if(rc == SWT.NO) {
								// discard the changes
								props.setProperty("Fields", szFields);
							}
							else if(rc == SWT.YES && szNewFields.isEmpty()) {
								messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | 
									 SWT.OK);				
								szMsg = Dashboard.getEnvironment().Lang.GetText("The hash value is to be determined from selected fields, but no fields have been selected.");
								messageBox.setText(Dashboard.ProductName);
								messageBox.setMessage(szMsg);
								messageBox.open();
								dialog.getShell().setFocus();
								return;
							}
						}
					}
					else if (event.widget.getData().equals("SAVEBUTTON")) {
						szNewFields = props.getProperty("Fields");
						// An empty value can only come from selected-fields mode with nothing
						// checked, since the three markers are never empty. The dialog stays open.
						if(szNewFields.isEmpty()) {
							messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | 
									 SWT.OK);				
							szMsg = Dashboard.getEnvironment().Lang.GetText("The hash value is to be determined from selected fields, but no fields have been selected.");
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							messageBox.open();
							dialog.getShell().setFocus();
							return;
						}
					}
					rightSide.removeDialog(dialog, dialogSave);
					break;
				}
			}
		};
		
		rightSide.MakeLine(dialog, 2);
		Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);
		rightSide.MakePush(end, Dashboard.getEnvironment().Lang.GetText("Cancel"), exitListener, "CANCELBUTTON");
		rightSide.MakeFiller(end);
		rightSide.MakeFiller(end);
		rightSide.MakePush(end, Dashboard.getEnvironment().Lang.GetText("Save"), exitListener, "SAVEBUTTON");
		
		// Handle the layout
		end.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				// Determine which widget was hit...
				String szFieldResult = "";
				
				switch (event.type) {
				case SWT.Selection:
				case SWT.Modify:
					Widget widgetHit = (Widget) event.widget;
					Widget itemHit = (Widget) event.item;
					if (widgetHit == null)
						return;
					
					// A selection on the tree without an item carries nothing to evaluate and is
					// ignored.
					if(widgetHit == (Widget) tree && itemHit == null)
						return;
					
					if(widgetHit == (Widget) buttonHashFromAll) {
						szFieldResult = "<ALL>";
						tree.setEnabled(false);
					}
					else if(widgetHit == (Widget) buttonHashFromKeys) {
						szFieldResult = "<KEYS>";
						tree.setEnabled(false);
					}
					else if(widgetHit == (Widget) buttonHashFromData) {
						szFieldResult = "<DATA>";
						tree.setEnabled(false);
					}
					else {
						// Checking a tree item and choosing the fields radio both rebuild the list
						// from the current checks.
						if(widgetHit == (Widget) buttonHashFromFields) {
							tree.setEnabled(true);
						}
						for(int i = 0; i < tree.getItemCount(); i++) {
							TreeItem item = tree.getItem(i);
							if(item.getChecked()) {
								if(szFieldResult.length() > 0) {
									szFieldResult += szSeparator;
								}
								szFieldResult += item.getText();
							}
						}
						if(!szFieldResult.isEmpty()) {
							// A non-empty field list is wrapped in quotes, so A and C checked with
							// ";" gives "\"A;C\"". An empty result stays empty, so the empty
							// checks on cancel and save can catch it.
							szFieldResult = String.format("\"%s\"", szFieldResult);
						}
					}
					
					props.setProperty("Fields",szFieldResult);
					
					// The comparison uses the quoted form, so reopening with "\"A;C\"" and leaving
					// the checks unchanged keeps Save disabled.
					if(szFields.equals(szFieldResult)) {
						// no changes, disable the save button
						rightSide.enableControl(rightSide.getControl(dialog,"SAVEBUTTON"), false);
					}
					else {
						rightSide.enableControl(rightSide.getControl(dialog,"SAVEBUTTON"), true);
					}
					break;
				}
			}
		};
		rightSide.addModifyListeners(dialog, saveTestListener);

		// Show the dialog
		rightSide.showDialog(dialog, true);
		// Reads the value the listeners last stored. A cancel answered with no restores szFields
		// first.
		return props.getProperty("Fields");
	}	
	
	/**
	 * Find a character in a string, skipping quoted sub strings
	 * 
	 * @param szText      Text to search
	 * @param cSeparator  Character to find
	 * @return First position, -1 if not found
	 */
	int findPosInString(String szText, char cSeparator) {
		int nPos = -1;

		boolean bInQuote = false;
		// Each double quote toggles the quoted state, and separators inside quotes are skipped.
		// For 'a"b;c";d' with ';' the result is 6. An unmatched quote hides every later separator.
		for (int i = 0; i < szText.length(); i++) {
			if (szText.charAt(i) == '"') {
				bInQuote = !bInQuote;
			}
			if (!bInQuote) {
				// Field separator outside the quoted section?
				if (szText.charAt(i) == cSeparator) {
					nPos = i;
					break;
				}
			}
		}

		return nPos;
	}
	
	/**
	 * Find last position of a character in a string, skipping quoted sub strings
	 * 
	 * @param szText      Text to search
	 * @param cSeparator  Character to find
	 * @return Last position, -1 if not found
	 * 
	 * The search begins at the back of the string
	 */
	int findLastPosInString(String szText, char cSeparator) {
		int nPos = -1;

		boolean bInQuote = false;
		// Scanning backward toggles on the same quotes. For 'a;"b;c"' with ';' the result is 1,
		// because the ';' at 4 is inside quotes.
		for (int i = szText.length()-1; i >= 0 ; i--) {
			if (szText.charAt(i) == '"') {
				bInQuote = !bInQuote;
			}
			if (!bInQuote) {
				// Field separator outside the quoted section?
				if (szText.charAt(i) == cSeparator) {
					nPos = i;
					break;
				}
			}
		}

		return nPos;
	}
}
