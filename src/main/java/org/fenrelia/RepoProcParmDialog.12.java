package org.fenrelia;

import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Holds four processing settings, each a type number and a parameter string, plus static helpers
 * that render them through the processing type table.
 */
public class RepoProcParmDialog
{
	//-------------------------------------------------------------------------------------------------------------------------
	// Variables
	//-------------------------------------------------------------------------------------------------------------------------
    final int                nSetting;
    Properties               Props = new Properties();
	/**
	 * Index 0 to 3 matches the four settings. A type of 0 is read as type 1.
	 */
	int[]                    nSettingType = new int[4];
	String[]                 szSettingParm = new String[4];

	//-------------------------------------------------------------------------------------------------------------------------
	// Class Methods
	//-------------------------------------------------------------------------------------------------------------------------

	/*********************************************************************************
	* static query the contenttext
	**********************************************************************************/

	static String getContentText(RepoProcParmDialog dlgTemp, int nSetting)
	{
		// Variables
		String   szContentText = "";
	    int      nSettingType;
	    String   szSettingType;

	    // Get setting
	    nSettingType = dlgTemp.nSettingType[nSetting];
	    // An unset type (0) is handled as type 1. getContentValue applies the same mapping, so
	    // both helpers agree.
	    if (nSettingType == 0)
	    	nSettingType = 1;
	   	szSettingType = Integer.toString(nSettingType);

		// Query table
		for (int i=0,nLength=szProcessingTypeArray.length;i<nLength;i++)
			if (szProcessingTypeArray[i][1].equals(szSettingType))
			{
				szContentText = szProcessingTypeArray[i][0];
				break;
			}

		// Last addition
	    if (nSettingType > 1 && nSettingType != 7)
		{
	    	// Append the arrow
	    	szContentText += " \u2794 ";

	    	// Check if it's an direction entry
	    	if (dlgTemp.szSettingParm[nSetting].startsWith("->"))
	    		szContentText += dlgTemp.szSettingParm[nSetting].substring(2).trim();
	    	else
		    	szContentText += dlgTemp.szSettingParm[nSetting];
		}

	    // Return
		return(szContentText);
	}

	/*********************************************************************************
	* static check the processing types of the settings
	**********************************************************************************/

	static boolean checkProcessingType(RepoReplicationLinkage Link, int nType)
	{
		// Variables
	    String[]            szContentTexts = new String[4];

	    // Prepare
	    RepoProcParmDialog dlgTemp = new RepoProcParmDialog(Link, nType, 1);
		if (dlgTemp != null)
		{
			szContentTexts[0] = RepoProcParmDialog.getContentValue(dlgTemp,0);
			szContentTexts[1] = RepoProcParmDialog.getContentValue(dlgTemp,1);
			szContentTexts[2] = RepoProcParmDialog.getContentValue(dlgTemp,2);
			szContentTexts[3] = RepoProcParmDialog.getContentValue(dlgTemp,3);
		}

		// Parse the String
		for (int i=0;i<szContentTexts.length;i++)
			if (szContentTexts[i].equals("40") || szContentTexts[i].equals("41") || szContentTexts[i].equals("42") || szContentTexts[i].equals("53"))
				return(true);

		// Not present
		return(false);
	}

	/*********************************************************************************
	* static query the content value
	**********************************************************************************/

	static String getContentValue(RepoProcParmDialog dlgTemp, int nSetting)
	{
		// Variables
		String   szContentValue = "";
	    int      nSettingType;
	    String   szSettingType;

	    // Get setting
	    nSettingType = dlgTemp.nSettingType[nSetting];
	    if (nSettingType == 0)
	    	nSettingType = 1;
	   	szSettingType = Integer.toString(nSettingType);

		// Query table
		for (int i=0,nLength=szProcessingTypeArray.length;i<nLength;i++)
			if (szProcessingTypeArray[i][1].equals(szSettingType))
			{
				// This yields the table's own string for the type, or "" when the type is not in
				// the table, so callers never get null.
				szContentValue = szProcessingTypeArray[i][1];
				break;
			}

		// Return
		return(szContentValue);
	}

	/*********************************************************************************
	* Get the setting type from the type and subtype names
	**********************************************************************************/

	int getRepositorySettingTypeFromTypes(String szType, String szSubType)
	{
		// Variables
	    int nSettingType = 0;

		// Query table
		for (int i=0,nLength=szProcessingTypeArray.length;i<nLength;i++)
			if (szProcessingTypeArray[i][0].equals(szType))
			{
				// Convert from String to int
				try
				{
					nSettingType = Integer.parseInt(szProcessingTypeArray[i][1]);
				}
				catch (NumberFormatException e)
				{
					// A table entry that is not numeric is reported as 0, the same as an unknown
					// name.
					nSettingType = 0;
				}
				break;
			}

		// Check if there is an subtype
		if (nSettingType != -1 || szSubType.length() == 0)
			return(nSettingType);

		// Look for subtype
		for (int i=0,nLength=szProcessingTypeArray.length;i<nLength;i++)
			if (szProcessingTypeArray[i][0].equals(szSubType))
			{
				// Convert from String to int
				try
				{
					nSettingType = Integer.parseInt(szProcessingTypeArray[i][1]);
				}
				catch (NumberFormatException e)
				{
					nSettingType = 0;
				}
				break;
			}

		// Return
		return(nSettingType);
	}

	/*********************************************************************************
	* static Retrieve the Description of a user exit
	**********************************************************************************/

	static ReturnStruct describeProcessingExit(final String szLibrary)
	{
		// Variables
		final ReturnStruct RS = new ReturnStruct();
        final AgentCommunication Agent = Dashboard.getEnvironment().Agent;

        // Check if this is a real agent
        if (Agent != null && szLibrary.length() > 0)
        	Agent.doSynchronized(new Runnable()
        		{
        			public void run()
        			{
        				String szSend = szLibrary;

        				// Inform the agent
    					szSend += "\0";
    					// The library name is sent with a trailing NUL. In every reply the first 8
    					// characters are a hex return code and the rest is the payload or the
    					// message. For example, "0000000AOops" gives lErrCode 10 and szErrMsg
    					// "Oops".
    					String szResult = Agent.sendCodePoint(20560, szSend);
    					if (szResult == "00000000")
    					{
        					szResult = Agent.receiveResult(20561);
    						String szRc = szResult.substring(0, 8);
            				if (szRc.equals("00000000"))
            				{
            					RS.szResult = szResult.substring(8);
            					RS.bResult = true;
            					RS.szErrMsg = "";
            					RS.lErrCode = 0;
            				}
            				else
            				{
            					RS.szResult = "";
                				RS.bResult = false;
            					RS.szErrMsg = szResult.substring(8);
            					RS.lErrCode = Long.parseLong(szResult.substring(0, 8), 16);
            				}
    					}
    					else
    					{
        					RS.szResult = "";
        					RS.bResult = false;
							RS.szErrMsg = szResult.substring(8);
							RS.lErrCode = Long.parseLong(szResult.substring(0, 8), 16);
							// Only this send failure is reported through the agent.
							// describeIdManagementExit leaves its send failure silent.
							Agent.showAgentError(szResult.substring(0, 8), szResult);
    					}
        			}
        		});

        // Return
        return(RS);
	}

	/*********************************************************************************
	* static Retrieve the Description of a user exit
	**********************************************************************************/

	static ReturnStruct describeIdManagementExit(final String szLibrary)
	{
		// Variables
		final ReturnStruct RS = new ReturnStruct();
        final AgentCommunication Agent = Dashboard.getEnvironment().Agent;

        // Check if this is a real agent
        if (Agent != null && szLibrary.length() > 0)
        	Agent.doSynchronized(new Runnable()
    		{
    			public void run()
    			{
    				String szSend = szLibrary;

    				// Inform the agent
					szSend += "\0";
					// Same exchange as describeProcessingExit with the id management code points,
					// but a failed send leaves RS untouched and shows nothing.
					String szResult = Agent.sendCodePoint(20706, szSend);
					if (szResult == "00000000")
					{
						szResult = Agent.receiveResult(20707);
						String szRc = szResult.substring(0, 8);
						if (szRc.equals("00000000"))
						{
							RS.szResult = szResult.substring(8);
							RS.bResult = true;
							RS.szErrMsg = "";
							RS.lErrCode = 0;
						}
						else
						{
							RS.szResult = "";
	    					RS.bResult = false;
							RS.szErrMsg = szResult.substring(8);
							RS.lErrCode = Long.parseLong(szResult.substring(0, 8), 16);
						}
					}
    			}
    		});

        // Return
        return(RS);
	}

	//-------------------------------------------------------------------------------------------------------------------------
	// Event Methods
	//-------------------------------------------------------------------------------------------------------------------------

	/*********************************************************************************
	* Get Save Needed
	**********************************************************************************/

	boolean getSaveNeeded()
	{
		// Variables
	    String szParm = Props.getProperty("SettingParm");
	    String szType = Props.getProperty("SettingType");
	    // SettingType must hold an integer, otherwise parseInt throws NumberFormatException.
	    int nType = Integer.parseInt(szType);

	    // Abort if the SettingParm is empty
	    if (szParm == null || szParm.length() == 0)
	    {
	    	// Accepts this an empty SettingParm?
	    	int[] nTypesThatDontAcceptEmptyParm = { 13, 4711 };
	    	// An empty parameter never counts as a change for the listed types. For other types
	    	// the comparison below still decides.
	    	for (int i=0;i<nTypesThatDontAcceptEmptyParm.length;i++)
	    		if (nType == nTypesThatDontAcceptEmptyParm[i])
	    			return(false);
	    }

	    // Same parm? Then abort
	    if (nType == nSettingType[nSetting-1] && szParm.equals(szSettingParm[nSetting-1]))
	    	return(false);

	    // Make sure this rule was changed
	    return(true);
	}

	/*********************************************************************************
	* Show the SQL query editor dialog
	**********************************************************************************/

	private static String showCreateQueryDialog(final String[] szFieldList, String szQuery)
	{
		// Variables
		Environment currEnv = Dashboard.getEnvironment();
		final RightSide rightSide = currEnv.mainRightSide;
		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(2, true, false);

		// Props
		Properties props = new Properties();
		props.setProperty("Query", szQuery);

		// Variables
		final Tree tree;

		// Title
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("SQL Editor", new Object[0]), 2);

		// Separator
		rightSide.MakeLine(dialog, 2);

		// Explanation
		Composite desc = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1,true), 4);
		rightSide.MakeLabel(desc,
				currEnv.Lang.GetText("Using this dialog a SQL statement can be edited or created.", new Object[0]),
				            SWT.LEFT, 0);
		rightSide.MakeLabel(desc,
				currEnv.Lang.GetText("Performing a double-click on the field list will add the name to the statement.", new Object[0]),
	    	                SWT.LEFT, 0);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 2;
		desc.setLayoutData(data);

		// Separator
		rightSide.MakeLine(dialog, 2);

		// Left-Right Arrangement
		Composite left = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 200);
		data = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		data.horizontalSpan = 1;
		left.setLayoutData(data);
		Composite right = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 300);
		data = new GridData(SWT.CENTER, SWT.TOP | SWT.FILL, true, true);
		right.setLayoutData(data);

		// Query Editor
		final Text editor = rightSide.MakeLargeEdit(right, SWT.WRAP|SWT.V_SCROLL|SWT.BORDER, "", "SQL", 1);
		data = new GridData(SWT.FILL, SWT.TOP, true, true);
		data.heightHint = 317;
		data.widthHint = 400;
		editor.setLayoutData(data);
		editor.setText(szQuery);

		// FieldList
		tree = new Tree(left, 8456192);
		data = new GridData(SWT.FILL, SWT.TOP, true, true);
		data.heightHint = 300;
		tree.setLayoutData(data);

		// Install Listener for the Tree
		Listener FieldListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
					case SWT.MouseDoubleClick:
					{
						// Where in the tree was the double click done?
						TreeItem itemHit = tree.getItem (new Point(event.x, event.y));
						if (itemHit == null)
							return;

						// Get the current position of the cursor within the Query editor
						Point ptSelection = editor.getSelection();
						// An empty selection means the caret position is the insert point. For
						// example, with "SELECT  FROM t", caret 7 and field "A", the text becomes
						// "SELECT A FROM t" and the caret moves to 8.
						if (ptSelection.x == ptSelection.y)
						{
							// Get the current position of the cursor within the Query editor
							int nCaretPos = editor.getCaretPosition();

							// Get the text of the selected item and copy it to the query editor at the current position
							String szField = itemHit.getText();

							// Add the text onto the cursors position
							String szText = editor.getText();
							String szNewText = szText.substring(0, nCaretPos);
							szNewText += szField;
							szNewText += szText.substring(nCaretPos);
							editor.setText(szNewText);

							// Readjust the position of the cursor
							editor.setSelection(nCaretPos+szField.length(), nCaretPos+szField.length());

							// The editor should get the focus
							editor.setFocus();
						}
						else
						{
							// Get the text of the selected item and copy it to the query editor at the current position
							String szField = itemHit.getText();

							// Replace the selection by the text
							String szText = editor.getText();
							// A non-empty selection is replaced by the field name.
							String szNewText = szText.substring(0, ptSelection.x);
							szNewText += szField;
							szNewText += szText.substring(ptSelection.y);
							editor.setText(szNewText);

							// Readjust the position of the cursor
							editor.setSelection(ptSelection.y,ptSelection.y);

							// The editor should get the focus
							editor.setFocus();
						}

						// Done
						break;
					}
				}
			}
		};

		// Link the Listener
		tree.addListener(SWT.MouseDoubleClick, FieldListener);

		// Prefill the tree
		for (int i=0;i<szFieldList.length;i++)
		{
			// Field
			TreeItem tItem = new TreeItem(tree, SWT.NONE);
			tItem.setText(szFieldList[i]);
		}

		// Give focus to the editor
		editor.setFocus();

		// Install Listener for the Query Dialog
		Listener queryListener = new Listener()
		{
			public void handleEvent (Event event)
			{
				switch (event.type)
				{
				  case SWT.MouseDown:
				  {
					// Check where we are
					if (event.widget.getData().equals("CANCELBUTTON"))
					{
						// Check the query for changes
						String szNewQuery = props.getProperty("Query");
						// The dialog only asks when the text differs from the query it was opened
						// with. Cancel keeps it open, No restores the original, and Yes keeps the
						// edited text.
						if (!szQuery.equals(szNewQuery))
						{
							// Ask for save
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),SWT.ICON_QUESTION|SWT.NO|SWT.YES|SWT.CANCEL);
							String szMsg = currEnv.Lang.GetText("The SQL statement was changed. Do you want to save it before exiting?", new Object[0]);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							int rc = messageBox.open();

							// Cancel?
							if (rc == SWT.CANCEL)
							{
								editor.setFocus();
								return;
							}
							// Now check what the user wants to do with it
							if (rc == SWT.NO)
								props.setProperty("Query", szQuery);
						}
					}

					// Remove dialog
					rightSide.removeDialog(dialog, dialogSave);
					// The dialog is closed on any button press except a cancelled question.
					break;
				  }
				}
			}
		};

		// Separator
		rightSide.MakeLine(dialog, 2);

		// Normal Dialog, many Buttons
		if (currEnv.fInExpose == false)
		{
			// Buttons
			Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);
			rightSide.MakePush(end, currEnv.Lang.GetText("Cancel", new Object[0]), queryListener, "CANCELBUTTON");
			rightSide.MakeFiller(end);
			rightSide.MakeFiller(end);
			rightSide.MakePush(end, currEnv.Lang.GetText("Save", new Object[0]), queryListener, "SAVEBUTTON");
			data = new GridData(SWT.CENTER, SWT.CENTER, true, false);
			data.horizontalSpan = 2;
			end.setLayoutData(data);
		}

		// Small Dialog, just "Cancel" and "Save"
		else
		{
			// Place Buttons next to each other
			Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(2,false), 0, 2);
			data = new GridData(SWT.END, SWT.TOP, true, true);
			data.horizontalSpan = 2;
			data.horizontalAlignment = SWT.END;
			end.setLayoutData(data);

			// Fill the buttons
			rightSide.MakePush(end, currEnv.Lang.GetText("Cancel", new Object[0]), queryListener, "CANCELBUTTON");
			rightSide.MakePush(end, currEnv.Lang.GetText("Save", new Object[0]), queryListener, "SAVEBUTTON");
		}

		// Listener to test the entry
		Listener saveTestListener = new Listener()
		{
			public void handleEvent (Event event)
			{
				switch (event.type)
				{
				  case SWT.Modify:
				  {
					// Substitute any "?" by "<PMARKER>"
					editor.getSelection();
					String szQueryResult = editor.getText();

					// Only double quotes toggle the quoted state, so a "?" between single quotes
					// is still replaced.
					boolean bQuote = false;
					for (int i=0,nMax=szQueryResult.length();i<nMax;i++)
					{
						// Check if we enter or leave a quoted area
						if (szQueryResult.charAt(i) == '"')
							bQuote = !bQuote;

						// If this is not in a quoted area and a "?" then replace it
						if (bQuote == false && szQueryResult.charAt(i) == '?')
						{
							// Each unquoted "?" becomes "<PMARKER>", which grows the text by 8
							// characters, so nMax is refreshed and the scan resumes just past the
							// "?" inside the marker, which holds no "?" or quote. For example, a =
							// ? AND b = "?" becomes a = <PMARKER> AND b = "<PMARKER>"?"" is not
							// touched, since only the first "?" lies outside the quotes.
							szQueryResult = szQueryResult.substring(0, i) + "<PMARKER>" + szQueryResult.substring(i+1);
							nMax = szQueryResult.length();
							editor.setText(szQueryResult);
							editor.setFocus();
						}
					}

					// Remember
					props.setProperty("Query", szQueryResult);

					// Check
					if (szQuery.equals(szQueryResult))
						rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), false);
					else
						rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), true);
					break;
				  }
				}
			}
		};

		// Listen for changes in the data
		rightSide.addModifyListeners(dialog, saveTestListener);
		rightSide.showDialog(dialog, true);

		// Now return the value
		return(props.getProperty("Query"));
	}

	/*********************************************************************************
	* Show the parameter dialog without an empty entry
	**********************************************************************************/

	public String showParameterDialog(String szParm)
	{
		// Delegates with the flag set to false.
		return(showParameterDialog(szParm, false));
	}
}
