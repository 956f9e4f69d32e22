package org.fenrelia;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public class RepoProcParmDialog
{
	//  -------------------------------------------------------------------------
	//  Method to show the dialog to edit a string concatenation
	//  -------------------------------------------------------------------------
	private String showStringConcatenationDialog(String szStringConcat)
	{
		RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
		// Kept so removeDialog can be given the dialog that was active before this one.
		Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(2, true, false);

		// Properties serves as a mutable holder: the listeners below are anonymous classes and can
		// only capture effectively final locals, so they store the current result here instead of
		// reassigning a String. The method returns whatever it holds once showDialog returns.
		Properties props = new Properties();
		props.setProperty("StringConcat", szStringConcat);

        rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText("Editor for string concatenation"), 2);
        rightSide.MakeLine(dialog, 2);
        Composite desc = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 4);
        rightSide.MakeLabel(desc, Dashboard.getEnvironment().Lang.GetText("Use this dialog to concatenate a string"), SWT.LEFT, SWT.NONE);
    	GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 2;
    	desc.setLayoutData(data);
        rightSide.MakeLine(dialog, 2);

        Composite top = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 200);
    	data = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		data.horizontalSpan = 2;
    	top.setLayoutData(data);
        Composite mid = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(7, false), 300);
    	data = new GridData(SWT.CENTER, SWT.TOP | SWT.FILL, true, false);
		data.horizontalSpan = 2;
    	mid.setLayoutData(data);

    	final Text editor = rightSide.MakeLargeEdit(top, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP, "", "STRINGCONCAT", 1);
    	data = new GridData(SWT.FILL, SWT.TOP, true, true);
    	data.heightHint = 317;
    	data.widthHint = 400;
    	editor.setLayoutData(data);
    	editor.setText(szStringConcat);
    	
		Listener doPressed = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.MouseDown:
					String szTextToAdd = showParameterDialog("", true);
					Point ptSelection = editor.getSelection();
					// An empty result from the parameter dialog leaves the editor unchanged.
					if ( szTextToAdd.length() > 0 )
					{
						if ( ptSelection.x == ptSelection.y )
						{
							int nCaretPos = editor.getCaretPosition();
							String szText = editor.getText();
							// Items are separated by ';'. Inserting "B" at the start of "A;C"
							// gives "B;A;C" with the caret at 2, just after the new separator.
							if ( nCaretPos == 0 )
							{
								String szNewTextToAdd = szTextToAdd;
								if ( szText.length() > 0 )
								{
									szNewTextToAdd = szNewTextToAdd + ";";
								}
								editor.setText(szNewTextToAdd + szText);
								editor.setSelection(szNewTextToAdd.length(), szNewTextToAdd.length());
							}
							else if ( nCaretPos < szText.length() )
							{
								// With the caret in the middle, a ';' is added only on a side that
								// lacks one. For "A;C" with the caret at 1, left is "A" and right
								// is ";C", so "B" becomes ";B", the text becomes "A;B;C" and the
								// caret lands at 3.
								String szLeftPart = szText.substring(0, nCaretPos);
								String szRightPart = szText.substring(nCaretPos);
								String szNewTextToAdd = szTextToAdd; 
								if ( !szLeftPart.endsWith(";") )
								{
									szNewTextToAdd = ";" + szNewTextToAdd;
								}
								if ( !szRightPart.startsWith(";") )
								{
									szNewTextToAdd = szNewTextToAdd + ";";
								}
								editor.setText(szLeftPart + szNewTextToAdd + szRightPart);
								editor.setSelection(nCaretPos + szNewTextToAdd.length(), nCaretPos + szNewTextToAdd.length());
							}
							else
							{
								// At the end, a separator is added only if text precedes it, so an
								// empty editor gets just the new item.
								String szNewText = szText + (szText.length() > 0 ? ";" : "") + szTextToAdd;
								editor.setText(szNewText);
								editor.setSelection(szNewText.length(), szNewText.length());
							}
							editor.setFocus();
						}
						else
						{
							// A selection is replaced by the new text as is, with no ';' added;
							// the caret goes to the old selection end.
							String szText = editor.getText();
							String szNewText = szText.substring(0, ptSelection.x) + szTextToAdd;
							szNewText = szNewText + szText.substring(ptSelection.y);
							editor.setText(szNewText);
							editor.setSelection(ptSelection.y, ptSelection.y);
							editor.setFocus();
						}
					}
					break;
				}
			}
		};
        rightSide.MakeLabel(mid, Dashboard.getEnvironment().Lang.GetText("Insert at cursor position:"), SWT.LEFT, SWT.NONE);
		rightSide.MakePush(mid, Dashboard.getEnvironment().Lang.GetText("Add..."), doPressed, null);

		editor.setFocus();

		final Listener queryListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.MouseDown:
					// Only the Cancel and Save buttons use this listener, and both carry non-null
					// data. Save falls straight through to removeDialog with the edited value
					// kept.
					if ( event.widget.getData().equals("CANCELBUTTON") )
					{
						String szNewStringConcat = props.getProperty("StringConcat");
						if ( !szStringConcat.equals(szNewStringConcat) )
						{
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.CANCEL | SWT.NO | SWT.YES | SWT.ICON_QUESTION );
							String szMsg = Dashboard.getEnvironment().Lang.GetText("The string concatenation was changed. Do you want to save it before exiting?");
						    messageBox.setText(Dashboard.ProductName);
						    messageBox.setMessage(szMsg);
						    int rc = messageBox.open();
						    if ( rc == SWT.CANCEL )
						    {
						    	// Set the focus back on the editor
						    	editor.setFocus();
						    	// The user didn't want the dialog to close, so don't do anything
								return;
						    }
						    else if ( rc == SWT.NO )
						    {
						    	// No puts the original back so the caller gets it unchanged; Yes
						    	// keeps the edited text.
						    	props.setProperty("StringConcat", szStringConcat);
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

		rightSide.MakeLine(dialog, 2);
		Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);
		rightSide.MakePush(end, Dashboard.getEnvironment().Lang.GetText("Cancel"), queryListener, "CANCELBUTTON");
		rightSide.MakeFiller(end);
		rightSide.MakeFiller(end);
		rightSide.MakePush(end, Dashboard.getEnvironment().Lang.GetText("Save"), queryListener, "SAVEBUTTON");
    	data = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		data.horizontalSpan = 2;
    	end.setLayoutData(data);

		Listener saveTestListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.Modify:
					String szResult = editor.getText();
					props.setProperty("StringConcat", szResult);
					// Save is enabled only while the text differs from what the dialog was opened
					// with.
					if ( szStringConcat.equals(szResult) )
					{
                		rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), false);
					}
					else
					{
                		rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), true);
					}
					break;
				}
			}
		};
		rightSide.addModifyListeners(dialog, saveTestListener);

		rightSide.showDialog(dialog, true);

		return props.getProperty("StringConcat");
	}

	//  -------------------------------------------------------------------------
	//  Method to show the dialog to edit a list of decodes or replacements
	//  -------------------------------------------------------------------------
	private String showListOfDecodesReplacementsDialog(String szList, int nDialogType)
	{
		RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
		Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(2, true, false);

		final Properties props = new Properties();
		props.setProperty("DecodeList", szList);

		// Dialog type 22 edits decodes, any other type edits replacements
		if ( nDialogType == 22 )
		{
	        rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText("Editor for decodes"), 2);
		}
		else
		{
	        rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText("Editor for replacements"), 2);
		}
        rightSide.MakeLine(dialog, 2);
        Composite desc = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 4);
		if ( nDialogType == 22 )
		{
	        rightSide.MakeLabel(desc, Dashboard.getEnvironment().Lang.GetText("Use this dialog to create a list of decodes"), SWT.LEFT, SWT.NONE);
		}
		else
		{
	        rightSide.MakeLabel(desc, Dashboard.getEnvironment().Lang.GetText("Use this dialog to create a list of replacements"), SWT.LEFT, SWT.NONE);
		}
    	GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 2;
    	desc.setLayoutData(data);
        rightSide.MakeLine(dialog, 2);

        Composite top = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(2, false), 200);
    	data = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		data.horizontalSpan = 2;
    	top.setLayoutData(data);

        Composite left = rightSide.MakeGroup(top, SWT.NONE, new GridLayout(1, true), 200);
    	data = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		data.horizontalSpan = 1;
    	left.setLayoutData(data);

        Composite buttons = rightSide.MakeGroup(top, SWT.NONE, new GridLayout(1, true), 20);
    	data = new GridData(SWT.CENTER, SWT.TOP, false, true);
		data.horizontalSpan = 1;
    	buttons.setLayoutData(data);

        Composite mid = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(3, false), 300);
    	data = new GridData(SWT.CENTER, SWT.TOP | SWT.FILL, true, false);
		data.horizontalSpan = 2;
    	mid.setLayoutData(data);

    	// This first pass only counts pairs to size the array, so it must split exactly like the
    	// second pass below. For "a;1;b;2" both passes give 2 pairs. A last value with no ';'
    	// after it has no partner and is dropped.
    	int nListEntries = 0;
    	String szTemp = szList;
    	while ( szTemp.length() > 0 )
    	{
	    	int nIndex = findPosInString(szTemp, ';');
    		if ( nIndex == -1 )
    		{
    			break;
    		}
    		nListEntries++;
	    	String szTo = szTemp.substring(nIndex+1);
	    	nIndex = findPosInString(szTo, ';');
    		if ( nIndex != -1 )
    		{
    			szTemp = szTo.substring(nIndex+1);
    			szTo = szTo.substring(0, nIndex);
    		}
    		else
    		{
    			szTemp = "";
    		}
    	}
    	
		// One extra slot holds the "New entry..." row, which stays the last item of the list.
		String[] szListEntries = new String [nListEntries + 1];
    	nListEntries = 0;
    	szTemp = szList;
    	while ( szTemp.length() > 0 )
    	{
	    	int nIndex = findPosInString(szTemp, ';');
    		if ( nIndex == -1 )
    		{
    			break;
    		}
	    	String szFrom = szTemp.substring(0, nIndex);
	    	String szTo = szTemp.substring(nIndex+1);
	    	nIndex = findPosInString(szTo, ';');
    		if ( nIndex != -1 )
    		{
    			szTemp = szTo.substring(nIndex+1);
    			szTo = szTo.substring(0, nIndex);
    		}
    		else
    		{
    			szTemp = "";
    		}
    		szListEntries[nListEntries] = szFrom + " -> " + szTo;
    		nListEntries++;
    	}
    	szListEntries[nListEntries] = Dashboard.getEnvironment().Lang.GetText("New entry...");

    	final List list = rightSide.MakeListBox(left, szListEntries, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP, "LIST");
    	data = new GridData(SWT.FILL, SWT.TOP, true, true);
    	data.heightHint = 200;
    	data.widthHint = 300;
    	list.setLayoutData(data);
    	
		Listener doPressed = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.MouseDown:
					Widget wid = event.widget;
					String szWidget = (String) wid.getData();
					int nSelected = list.getSelectionIndex();
					if ( nSelected == -1 )
					{
						break;
					}
					String szItem = list.getItem(nSelected);
					// The placeholder row has no " -> ", so editing it starts with empty from and
					// to values. A value that itself contains " -> " is split at its first
					// occurrence.
					int nIndex = szItem.indexOf(" -> ");
					String szFrom = "";
					String szTo = "";
					boolean bWasEmptyRow = szItem.equals(Dashboard.getEnvironment().Lang.GetText("New entry..."));
					if ( nIndex != -1 )
					{
						szFrom = szItem.substring(0, nIndex);
						szTo = szItem.substring(nIndex+4);
					}
					String szParm = szFrom;
					if ( szWidget.equals("Value") )
					{
						szParm = szFrom;
					}
					else if ( szWidget.equals("Result") )
					{
						szParm = szTo;
					}
					// The second argument is true while the field being edited is still empty. An
					// unchanged result ends here without touching the list.
					String szNewParm = showParameterDialog(szParm, (szParm.length() == 0) );
					if ( szNewParm.equals(szParm) )
					{
						break;
					}
					String szNewEntry = "";
					if ( szWidget.equals("Value") )
					{
						szFrom = szNewParm;
					}
					else if ( szWidget.equals("Result") )
					{
						szTo = szNewParm;
					}
					szNewEntry = szFrom + " -> " + szTo;
					list.setItem(nSelected, szNewEntry);
					// Once the placeholder is filled in, a new one is appended so a placeholder
					// stays last.
					if ( bWasEmptyRow )
					{
						list.add(Dashboard.getEnvironment().Lang.GetText("New entry..."));
					}
					// Setting items from code raises no Selection event, so one is sent here to
					// refresh the visibility of the move and delete buttons.
					list.notifyListeners(SWT.Selection, null);
                	int nEntries = list.getItemCount();
                	String szNewList = "";
                	for ( int nEntry = 0 ; nEntry < nEntries ; nEntry++ )
                	{
                		String szEntry = list.getItem(nEntry);
                		if ( szEntry.length() > 1 )
                		{
                			szFrom = "";
                			szTo = "";
                			nIndex = szEntry.indexOf(" -> ");
                			if ( nIndex != -1 )
                			{
                				szFrom = szEntry.substring(0, nIndex);
                				szTo = szEntry.substring(nIndex+4);
    							szNewList = szNewList + ";" + szFrom + ";" + szTo;
                			}
                		}
                	}
                	// This strip needs no guard here because the row just set contains " -> ", so
                	// the rebuilt list is never empty and starts with a ';'. Rows without " -> ",
                	// such as the placeholder, are skipped.
                	szNewList = szNewList.substring(1);
					props.setProperty("DecodeList", szNewList);
		        	// List edits raise no Modify event of their own, so one is sent on the dialog
		        	// for its Modify listeners.
		        	dialog.notifyListeners(SWT.Modify, null);
					break;
				}
			}
		};
		
		// Button to edit value
		CLabel buttonValue = rightSide.MakePush(mid, Dashboard.getEnvironment().Lang.GetText("Search value..."), doPressed, null);
        rightSide.MakeLabel(mid, " -> ", SWT.CENTER, SWT.NONE);
		// Button to edit result
		CLabel buttonResult = rightSide.MakePush(mid, Dashboard.getEnvironment().Lang.GetText("Result..."), doPressed, null);

		// These data strings tell the shared doPressed listener which side of the pair to edit.
		buttonValue.setData("Value");
		buttonResult.setData("Result");

		Listener doPictureButtonPressed = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.MouseDown:
					// A button has been pressed
					Widget wid = event.widget;
					String szWidget = (String) wid.getData();
					int nEntries = list.getItemCount();
					int nSelected = list.getSelectionIndex();
					if ( nSelected == -1 || nSelected == (nEntries - 1) )
					{
						// Nothing or last line is selected - can't up- or down-move that
						return;
					}
					// Process the action
					if ( szWidget.equals("UP") )
					{
						if ( nSelected > 0 )
						{
							String szUpper = list.getItem(nSelected-1);
							String szLower = list.getItem(nSelected);
							list.setItem(nSelected, szUpper);
							list.setItem(nSelected-1, szLower);
							list.setSelection(nSelected-1);
						}
					}
					else if ( szWidget.equals("DOWN") )
					{
						// Stopping at nEntries-2 means an entry is never swapped with the
						// placeholder row.
						if ( nSelected < (nEntries-2) )
						{
							String szUpper = list.getItem(nSelected);
							String szLower = list.getItem(nSelected+1);
							list.setItem(nSelected, szLower);
							list.setItem(nSelected+1, szUpper);
							list.setSelection(nSelected+1);
						}
					}
					else if ( szWidget.equals("DELETE") )
					{
						list.remove(nSelected);
						// The rebuild loop below must use the reduced count, or getItem would ask
						// for an index past the end.
						nEntries--;
						list.setSelection(-1);
					}
					list.notifyListeners(SWT.Selection, null);

					String szNewList = "";
					for ( int nEntry = 0 ; nEntry < nEntries ; nEntry++ )
					{
						String szEntry = list.getItem(nEntry);
						if ( szEntry.length() > 1 )
						{
							String szFrom = "";
							String szTo = "";
							int nIndex = szEntry.indexOf(" -> ");
							if ( nIndex != -1 )
							{
								szFrom = szEntry.substring(0, nIndex);
								szTo = szEntry.substring(nIndex+4);
    							szNewList = szNewList + ";" + szFrom + ";" + szTo;
							}
						}
					}
					// This strip is guarded because deleting the only pair leaves an empty string.
					if ( szNewList.length() > 0 )
					{
						szNewList = szNewList.substring(1);
					}
					props.setProperty("DecodeList", szNewList);
			        dialog.notifyListeners(SWT.Modify, null);
					break;
				}
			}
		};
		// Move selected entry up push button
		CLabel buttonUp = rightSide.MakePush(buttons, Dashboard.getEnvironment().Lang.GetText("Move up"), "arrow_up_16x16.png", 16, SWT.NONE, doPictureButtonPressed, null);
		// Delete selected entry push button
		CLabel buttonDelete = rightSide.MakePush(buttons, Dashboard.getEnvironment().Lang.GetText("Delete"), "delete_20x20.png", 16, SWT.NONE, doPictureButtonPressed, null);
		// Move selected entry down push button
		CLabel buttonDown = rightSide.MakePush(buttons, Dashboard.getEnvironment().Lang.GetText("Move down"), "arrow_down_16x16.png", 16, SWT.NONE, doPictureButtonPressed, null);
		
		// These data strings select the action in doPictureButtonPressed.
		buttonUp.setData("UP");
		buttonDown.setData("DOWN");
		buttonDelete.setData("DELETE");

		SelectionAdapter listHandler = new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				Dashboard.WriteTrace(e.widget.toString());
                int nSelected = list.getSelectionIndex();
                int nEntries = list.getItemCount();
				if ( nSelected == -1 || nSelected == (nEntries - 1) )
				{
					// Nothing or last line is selected - can't up- or down-move that
					buttonUp.setVisible(false);
					buttonDelete.setVisible(false);
					buttonDown.setVisible(false);
				}
				else
				{
					// Up is hidden on the first row, and Down on the last real row, the one just
					// above the placeholder.
					if ( nSelected == 0)
					{
						buttonUp.setVisible(false);
						buttonDelete.setVisible(true);
						buttonDown.setVisible(true);
					}
					else if ( nSelected == (nEntries - 2) )
					{
						buttonUp.setVisible(true);
						buttonDelete.setVisible(true);
						buttonDown.setVisible(false);
					}
					else
					{
						buttonUp.setVisible(true);
						buttonDelete.setVisible(true);
						buttonDown.setVisible(true);
					}
				}
			}
		};
		list.addSelectionListener(listHandler);

		final Listener queryListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.MouseDown:
					// The close logic matches the string concatenation dialog: No restores szList,
					// Yes keeps the edits, and Cancel leaves the dialog open.
					if ( event.widget.getData().equals("CANCELBUTTON") )
					{
						String szNewDecodeList = props.getProperty("DecodeList");
						if ( !szList.equals(szNewDecodeList) )
						{
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.CANCEL | SWT.NO | SWT.YES | SWT.ICON_QUESTION );
							String szMsg = Dashboard.getEnvironment().Lang.GetText("The list was changed. Do you want to save it before exiting?");
						    messageBox.setText(Dashboard.ProductName);
						    messageBox.setMessage(szMsg);
						    int rc = messageBox.open();
						    if ( rc == SWT.CANCEL )
						    {
						    	// The user didn't want the dialog to close, so don't do anything
								return;
						    }
						    else if ( rc == SWT.NO )
						    {
						    	props.setProperty("DecodeList", szList);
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

		rightSide.MakeLine(dialog, 2);
		Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);
		rightSide.MakePush(end, Dashboard.getEnvironment().Lang.GetText("Cancel"), queryListener, "CANCELBUTTON");
		rightSide.MakeFiller(end);
		rightSide.MakeFiller(end);
		rightSide.MakePush(end, Dashboard.getEnvironment().Lang.GetText("Save"), queryListener, "SAVEBUTTON");
    	data = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		data.horizontalSpan = 2;
    	end.setLayoutData(data);

		Listener saveTestListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.Modify:
					String szNewDecodeList = props.getProperty("DecodeList");
					if ( szNewDecodeList.equals(szList) )
					{
                		rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), false);
					}
					else
					{
                		rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), true);
					}
					break;
				}
			}
		};
		rightSide.addModifyListeners(dialog, saveTestListener);

		// Start with the first row selected, which is the placeholder when the list is empty. Then
		// set the buttons to match and keep Save disabled until something changes.
		list.select(0);
		list.notifyListeners(SWT.Selection, null);
		rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), false);
		
		rightSide.showDialog(dialog, true);

		return props.getProperty("DecodeList");
	}
}
