package org.fenrelia;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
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
 * Shows the problems collected while reversing a replication path. Each entry in m_ProblemSummary
 * becomes one tree row, and each row's data holds its explanation lines.
 */
public class ReverseReplPath
{
	RepoProcessDef m_ProcessDef = null;
	ProblemSummary m_ProblemSummary = new ProblemSummary();
	
    /**
     * Builds the problem report dialog for the reversal of a replication path,
     * listing the problems found with an explanation for each, and offers
     * saving that report to a file.
     */
    public void showProblems()
    {
    	final RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
		// Captured before prepareSubDialog so that Close can return to the dialog that was active
		// before this one.
		final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
    	final Composite dialog = rightSide.prepareSubDialog("Reverse replication path", 1);

    	rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText("Problems found during reversal"), SWT.CENTER, 1);
    	rightSide.MakeLine(dialog, 1);
    	
    	final Composite resultView = rightSide.MakeGroup(dialog, SWT.NONE, "RESULTVIEW", new GridLayout(1, false), 800);
    	resultView.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    	rightSide.MakeLabel(resultView, Dashboard.getEnvironment().Lang.GetText("Problems"), SWT.LEFT, SWT.NONE);
    	final Tree treeResult = rightSide.MakeTree(resultView, SWT.NONE, "TREE_RESULT", SWT.NONE, 800, 300);
    	treeResult.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

    	{
        	// Replication linkages
            if (m_ProblemSummary.m_Linkages.size() > 0)
            {
            	for (RepoReplicationLinkage linkage : m_ProblemSummary.m_Linkages)
            	{
        	        String szInputInfo = String.format("%s.%s.%s", linkage.m_szInputSourceType, linkage.m_szInputSourceName, linkage.m_szInputFieldName);
        	        String szOutputInfo = String.format("%s.%s.%s", linkage.m_szOutputTargetName, linkage.m_szOutputTableName, linkage.m_szOutputFieldName);
        	        String szMsg = String.format("%s '%s' - '%s'", Dashboard.getEnvironment().Lang.GetText("Replication linkage"), szInputInfo, szOutputInfo);
        	        ArrayList<String> szExplain = new ArrayList<String>();
        	        // A linkage row is added even when neither condition holds, and then it has no
        	        // explanation lines.
        	        if (linkage.m_nConvertCondType > 0)
                    {
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("The replication linkage uses a convert condition. If the reversal of the replication path should also use a condition, this has to be specified manually."));
                    }
                    // Only processing types above 1 get the note, whereas any condition type above
                    // 0 does.
                    if (linkage.m_nConvertProcType > 1)
                    {
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("The replication linkage uses convert processing. If the reversal of the replication path should also use convert processing, this has to be specified manually."));
                    }
        	        TreeItem item = new TreeItem(treeResult, SWT.NONE);
        			item.setText(szMsg);
        			// Every row stores an ArrayList<String>, possibly empty. The unchecked casts
        			// in the report builders and in the change listener depend on this, so any new
        			// row must do the same.
        			item.setData(szExplain);
            	}
            }
            
            // Replication rules
            if (m_ProblemSummary.m_Rules.size() > 0)
            {
            	for (RepoReplicationRule rule : m_ProblemSummary.m_Rules)
            	{
        	        String szInputInfo = String.format("%s.%s", rule.m_szInputSourceType, rule.m_szInputSourceName);
        	        String szOutputInfo = String.format("%s.%s", rule.m_szOutputTargetName, rule.m_szOutputTableName);
        	        String szMsg = String.format("%s '%s' - '%s'", Dashboard.getEnvironment().Lang.GetText("Replication rule"), szInputInfo, szOutputInfo);
        	        ArrayList<String> szExplain = new ArrayList<String>();
                    // An empty replication type adds no note, but the rule row is still listed.
                    if (rule.m_szReplicationType.length() > 0)
                    {
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("The replication rule has specified a replication type. If the reversal of the replication path should also use a replication type, this has to be specified manually."));
                    }
        	        TreeItem item = new TreeItem(treeResult, SWT.NONE);
        			item.setText(szMsg);
        			item.setData(szExplain);
            	}
            }

            // Process definitions
            if (m_ProblemSummary.m_ProcessDefs.size() > 0)
            {
            	for (RepoProcessDef processDef : m_ProblemSummary.m_ProcessDefs)
            	{
        	        String szMsg = String.format("%s '%s'", Dashboard.getEnvironment().Lang.GetText("Process Definition"), processDef.m_szProcessName);
        	        ArrayList<String> szExplain = new ArrayList<String>();
                    Properties props = processDef.m_Properties;
                    // A missing property defaults to "", which matches no branch and so adds no
                    // note.
                    String szType = props.getProperty("Input_Source_Type", "");
                    if (szType.equals("ADABAS"))
                    {
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("The process definition for input type 'Adabas' needs some manually specifications for the input section."));
                    }
                    else if (szType.equals("DATACOM"))
                    {
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("The process definition for input type 'CA Datacom/DB' needs some manually specifications for the input section."));
                    }
                    else if (szType.startsWith("VSAM"))
                    {
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("The process definition for input type 'VSAM' needs some manually specifications for the input section (logstream name)."));
                    }
        	        TreeItem item = new TreeItem(treeResult, SWT.NONE);
        			item.setText(szMsg);
        			item.setData(szExplain);
            	}
            }
            
            // Input tables
            if (m_ProblemSummary.m_InputTables.size() > 0)
            {
            	for (RepoInputTable InputTable : m_ProblemSummary.m_InputTables)
            	{
        	        String szMsg = String.format("%s '%s.%s'", Dashboard.getEnvironment().Lang.GetText("Input table"), InputTable.m_szSourceType, InputTable.m_szSourceName);
        	        ArrayList<String> szExplain = new ArrayList<String>();
                    if (InputTable.m_szSourceType.equals("VSAM"))
                    {
                        // An input table whose logstream is already set still gets a row, but with
                        // no explanation.
                        if (InputTable.m_szVSAMLogstreamId.length() == 0)
                        {
        	        	    szExplain.add(Dashboard.getEnvironment().Lang.GetText("The input table of source type 'VSAM' needs some manually specifications for the VSAM section (logstream name)."));
                        }
                    }
                    else if (InputTable.m_szSourceType.equals("DLI"))
                    {
    	        	    // A segment sequence of 0 is treated as unspecified.
    	        	    if (InputTable.m_nDLISegmentSeq == 0)
    	        	    {
        	        	    szExplain.add(Dashboard.getEnvironment().Lang.GetText("The input table of source type 'DLI' needs a manuall specification for the DL/I section (Segment sequence)."));
    	        	    }
                    }
        	        TreeItem item = new TreeItem(treeResult, SWT.NONE);
        			item.setText(szMsg);
        			item.setData(szExplain);
            	}
            }
            
            // Input fields
            if (m_ProblemSummary.m_InputFields.size() > 0)
            {
            	for (RepoInputField InputField : m_ProblemSummary.m_InputFields)
            	{
        	        String szMsg = String.format("%s '%s.%s'", Dashboard.getEnvironment().Lang.GetText("Input table"), InputField.m_szSourceType, InputField.m_szSourceName);
        	        ArrayList<String> szExplain = new ArrayList<String>();
        	        if (InputField.m_szRedefineOfField.length() > 0)
                    {
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("The input table uses field redefinitions. Replication conditions might have to be created."));
                    }
        	        TreeItem item = new TreeItem(treeResult, SWT.NONE);
        			item.setText(szMsg);
        			item.setData(szExplain);
            	}
            }
            
            // Output tables
            if (m_ProblemSummary.m_OutputTables.size() > 0)
            {
            	for (RepoOutputTable OutputTable : m_ProblemSummary.m_OutputTables)
            	{
        	        String szMsg = String.format("%s '%s.%s'", Dashboard.getEnvironment().Lang.GetText("Output table"), OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable);
        	        ArrayList<String> szExplain = new ArrayList<String>();
        	        {
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("The output table of type 'VSAM' needs some manually specifications for the VSAM section (FCT name)."));
                    }
        	        TreeItem item = new TreeItem(treeResult, SWT.NONE);
        			item.setText(szMsg);
        			item.setData(szExplain);
            	}
            }
            
            // Texts
            if (m_ProblemSummary.m_Texts.size() > 0)
            {
            	for (String szText : m_ProblemSummary.m_Texts)
            	{
        	        // Entries are comma separated as CODE,a,b,c. For example
        	        // "TABLE_NOT_FOUND,X,S,T" shows as "Table 'S.T' [X]". The codes below read up
        	        // to index 3, so an entry with fewer fields throws. Unrecognised codes add no
        	        // row.
        	        String szTextArray[] = szText.split(",");
        	        if (szTextArray[0].equals("TABLE_NOT_FOUND"))
        	        {
            	        String szMsg = String.format("%s '%s.%s' [%s]", Dashboard.getEnvironment().Lang.GetText("Table"), szTextArray[2], szTextArray[3], szTextArray[1]);
            	        ArrayList<String> szExplain = new ArrayList<String>();
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("The table was not found in the database. This might cause some missing information. Be sure to create the table and repeat the reversal."));
            	        TreeItem item = new TreeItem(treeResult, SWT.NONE);
            			item.setText(szMsg);
            			item.setData(szExplain);
        	        }
        	        else if (szTextArray[0].equals("PROCESS_NEEDS_LOOPBACK_PREVENTION"))
        	        {
            	        // Only the third field, the process name, is shown here. The second field
            	        // is ignored for this code.
            	        String szMsg = String.format("%s '%s'", Dashboard.getEnvironment().Lang.GetText("Process Definition"), szTextArray[2]);
            	        ArrayList<String> szExplain = new ArrayList<String>();
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("The reversed process needs a loopback prevention. Be sure to specify the necessary settings."));
            	        TreeItem item = new TreeItem(treeResult, SWT.NONE);
            			item.setText(szMsg);
            			item.setData(szExplain);
        	        }
        	        else if (szTextArray[0].equals("ADABAS_LF_NOT_FOUND"))
        	        {
            	        String szMsg = String.format("%s file '%s.%s'", szTextArray[1], szTextArray[2], szTextArray[3]);
            	        ArrayList<String> szExplain = new ArrayList<String>();
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("For the Adabas file the LF information could not be retrieved. This might cause some missing information. Be sure the file exists and repeat the reversal."));
            	        TreeItem item = new TreeItem(treeResult, SWT.NONE);
            			item.setText(szMsg);
            			item.setData(szExplain);
        	        }
        	        else if (szTextArray[0].equals("PROCESS_NEEDS_JCLSKELETON_VERIFICATION"))
        	        {
            	        String szMsg = String.format("%s '%s'", Dashboard.getEnvironment().Lang.GetText("Process Definition"), szTextArray[2]);
            	        ArrayList<String> szExplain = new ArrayList<String>();
        	        	szExplain.add(Dashboard.getEnvironment().Lang.GetText("The process definition uses a JCL skeleton. Please verify the skeleton name in the general settings section (JCL skeleton)."));
            	        TreeItem item = new TreeItem(treeResult, SWT.NONE);
            			item.setText(szMsg);
            			item.setData(szExplain);
        	        }
            	}
            }
            
            // The text is built from the tree rows, not from the summary lists, so it follows the
            // display order: linkages, rules, process definitions, input tables, input fields,
            // output tables, texts.
            String szTrace = "";
            szTrace += "Problem report for reversal of the replication path\r";
            // m_ProcessDef must be set before showProblems is called. The save handler reads it as
            // well.
            szTrace += "Process: " + m_ProcessDef.m_szProcessName + "\r\r";
            szTrace += "Possible problems:\r\r";
            for (TreeItem item : treeResult.getItems())
            {
                String szMsg = item.getText();
                szTrace += szMsg;
                @SuppressWarnings("unchecked")
                ArrayList<String> szExplainList = (ArrayList<String>) item.getData();
            	for (String szExplain : szExplainList)
            	{
            	    szTrace += "\r - " + szExplain;
            	}
            	szTrace += "\r";
            }
            traceLine("\r");
            traceLine(szTrace);
            
    	}
    	
    	final Composite explainView = rightSide.MakeGroup(dialog, SWT.NONE, "EXPLAINTVIEW", new GridLayout(1, false), 800);
    	explainView.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    	rightSide.MakeLabel(explainView, Dashboard.getEnvironment().Lang.GetText("Explanation"), SWT.LEFT, SWT.NONE);
    	final Text explainText = rightSide.MakeLargeEdit(explainView, SWT.READ_ONLY, "", "TEXT_EXPLAIN", 1, 800);
    	explainText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

    	// Three equal columns: Close, a filler, and Save.
    	final Composite buttons = rightSide.MakeGroup(dialog, SWT.FILL, "BUTTONS", new GridLayout(3, true), 800);
        buttons.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
        Listener closeListener = new Listener() {
			public void handleEvent(final Event event)
			{
				Dashboard.getEnvironment().mainRightSide.removeDialog(dialog, dialogSave);
			}
        };
        CLabel closeButton = rightSide.MakePush(buttons, Dashboard.getEnvironment().Lang.GetText("Close"), closeListener, "CLOSE");
        // The layout data created by MakePush is reused, so only the alignment changes.
        GridData data = (GridData) closeButton.getLayoutData();
        data.horizontalAlignment = SWT.RIGHT;
        closeButton.setLayoutData(data);

        rightSide.MakeFiller(buttons);
        
        Listener saveListener = new Listener() {
			public void handleEvent(final Event event)
			{
                String fullFileName = SWTHelper.getFileName(SWT.SAVE,
                		Dashboard.getEnvironment().Lang.GetText("Select file"), m_ProcessDef.m_szProcessName+"-ProblemReport.txt",
                		new String[] { "*.txt", "*.*" }, null, true);
                // A null or empty name means the file dialog was cancelled, and nothing is
                // written.
                if (fullFileName != null && !fullFileName.isEmpty())
                {
                	String fullFileNameSave = fullFileName;
            	    if (Dashboard.getEnvironment().fRAP)
            	    {
            	    	try
            	    	{
            				// The chosen name is used as the temp file prefix. The report is
            				// written to the temp file and then passed to downloadFile under the
            				// chosen name. If creating the temp file throws an IOException, the
            				// report is written to the chosen path instead.
            				File tempFile = File.createTempFile(fullFileName, ".tmp");
            				fullFileName = tempFile.toString();
						}
            	    	catch (IOException ie)
						{
						}
            	    }

            	    // This builds the same text as the trace in showProblems. Keep both in step
            	    // when changing the report layout.
            	    String data = "";
                    data += "Problem report for reversal of the replication path\r";
                    data += "Process: " + m_ProcessDef.m_szProcessName + "\r\r";
                    data += "Possible problems:\r\r";
                    TreeItem[] items = treeResult.getItems();
                    for (int nItem=0; nItem < items.length; nItem++)
                    {
                        TreeItem item = items[nItem];
        	            String szMsg = item.getText();
        	            data += szMsg;
                        @SuppressWarnings("unchecked")
                        ArrayList<String> szExplainList = (ArrayList<String>) item.getData();
                    	for (String szExplain : szExplainList)
                    	{
                    		data += "\r - " + szExplain;
                    	}
                    	data += "\r";
                    }
                    Path file = Paths.get(fullFileName);
                    try
                    {
                		// TRUNCATE_EXISTING stops an existing, longer file from keeping its old
                		// tail after the new report is written.
                		OpenOption[] options = new OpenOption[] { StandardOpenOption.WRITE, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING };
						// The report uses Cp1252 and bare \r line breaks. Characters that Cp1252
						// cannot encode are written as the charset's replacement byte.
						Files.write(file, data.getBytes("Cp1252"), options);
					}
                    catch (IOException ioe)
                    {
    				    Dashboard.traceStack(ioe);
    					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
    					messageBox.setMessage("IO-Error when writing the file " + file.getFileName() + ":\n" + ioe.getMessage());
    					messageBox.setText(Dashboard.ProductName);
    					messageBox.open();
                    }
                    if (Dashboard.getEnvironment().fRAP)
            	    {
                		SWTHelper.downloadFile(fullFileNameSave, fullFileName);
            	    }
                }
			}
        };
        CLabel saveButton = rightSide.MakePush(buttons, Dashboard.getEnvironment().Lang.GetText("Save problem list to file"), saveListener, "SAVE");
        data = (GridData) saveButton.getLayoutData();
        data.horizontalAlignment = SWT.RIGHT;
        saveButton.setLayoutData(data);

        Listener changeListener = new Listener() {
	        public void handleEvent(final Event event)
	        {
	            if (event.type == SWT.Modify || event.type == SWT.Selection)
	            {
	                TreeItem item = (TreeItem) event.item;
	                if (item != null)
	                {
	            		final Text explainText = (Text) Dashboard.getEnvironment().mainRightSide.getControl(explainView, "TEXT_EXPLAIN");
	                    if (explainText != null)
	                    {
		            		@SuppressWarnings("unchecked")
		                    ArrayList<String> szExplainList = (ArrayList<String>) item.getData();
		                    // The explanation pane repeats the row text and then lists each
		                    // explanation line indented by two spaces.
		                    String szText = item.getText(0) + "\n";
	                    	for (String szExplain : szExplainList)
	                    	{
	                    	    szText += "  " + szExplain + "\n";
	                    	}
	                    	explainText.setText(szText);
	                    }
	                }
	            }
	        }
        };
		treeResult.addListener(SWT.Selection, changeListener);
        rightSide.addModifyListeners(treeResult, changeListener);
        
		// Deferred so the first row is selected and explained after showDialog at the end of this
		// method has made the dialog visible.
		dialog.getDisplay().timerExec(50, new Runnable() {
			public void run()
			{
				// This needs at least one row. On an empty tree, getItem(0) throws and no initial
				// selection is made.
				treeResult.setSelection(treeResult.getItem(0));
				Event ev = new Event();
				ev.item = treeResult.getItem(0);
				ev.type = SWT.Modify;
				// notifyListeners overwrites ev.type with SWT.Selection. The change listener
				// accepts both Modify and Selection, so either way it fills the explanation pane
				// as if the user had clicked the first row.
				treeResult.notifyListeners(SWT.Selection, ev);
			}
		});
        rightSide.showDialog(dialog, true);
    }
    
}
