package org.fenrelia;

import java.util.ArrayList;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TreeItem;

public class ProcessListItems
{
    private Environment currEnv = Dashboard.getEnvironment();
    
    //
	// This method is called when a process history node is selected.
	//
	public void processListHistoryNodeSelected(TreeItem repositoryHistoryNode)
	{
	    // Protect against disposed objects
	    if (repositoryHistoryNode == null || repositoryHistoryNode.isDisposed())
	        return;
	    // Single-element arrays act as mutable counters that the anonymous SessionRunnable can
	    // increment, since captured locals must be effectively final.
	    int[] numberProcesses  = new int[1];
	    int[] numberOK = new int[1];
	    int[] numberError = new int[1];
	    int[] numberWarning = new int[1];
	    // Right view with the history summary
        RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.V_SCROLL, 2);        
        rightSide.MakeHeader(currEnv.Lang.GetText("Process History", new Object[] {}));
        rightSide.MakeLine();
        rightSide.MakeFiller();
        rightSide.MakeFiller();
        rightSide.MakeHeader(currEnv.Lang.GetText("Date range:", new Object[] {}) + " " + repositoryHistoryNode.getText(), SWT.CENTER, 11);
        rightSide.MakeFiller();
        rightSide.MakeFiller();

        SessionRunnable countEntries = new SessionRunnable()
        {
            public void runInSession()
            {
                // m_args is overwritten by the recursive setArgs call below, so the parent node is
                // copied into this local first and the loop keeps iterating the parent's children.
                TreeItem node = (TreeItem) m_args[0];
                // Loop through all nodes
                for (TreeItem child : node.getItems())
                {
                    // Check if this is a node
                    if (child.getItemCount() > 0)
                    {
                        // Call ourselves recursively
                        setArgs(child);
                        run();
                        continue;
                    }
                    // Only leaf items count as processes; any item with children is treated as a
                    // grouping node, e.g. a range node holding two day nodes of 3 and 2 leaves
                    // gives 5.
                    numberProcesses[0]++;
                    RepoProcessList Process = (RepoProcessList) child.getData("PROCESS");
                    // A leaf without "PROCESS" data is counted in the total but in none of OK,
                    // warning or error, so those three can sum to less than the total.
                    if (Process != null)
                    {
                        switch (Process.m_szOPSysReturnCode)
                        {
                            case "00000000":
                                numberOK[0]++;
                                break;
                            case "00000004":
                                numberWarning[0]++;
                                break;
                            // Every return code other than "00000000" and "00000004" counts as an
                            // error, including codes such as "AB000000".
                            default:
                                numberError[0]++;
                        }                           
                    }
                }
            }
        };
        countEntries.setArgs(repositoryHistoryNode); 
        countEntries.run();
        rightSide.MakeLabel(currEnv.Lang.GetText("Number of processes:", new Object[] {}), SWT.NONE, 3, null);
        rightSide.MakeLabel(Integer.toString(numberProcesses[0]), SWT.NONE, 0, null);
        rightSide.MakeLabel(currEnv.Lang.GetText("Processes ended OK:", new Object[] {}), SWT.NONE, 3, null);
        rightSide.MakeLabel(Integer.toString(numberOK[0]), SWT.NONE, 0, null);
        rightSide.MakeLabel(currEnv.Lang.GetText("Processes ended with error:", new Object[] {}), SWT.NONE, 3, null);
        rightSide.MakeLabel(Integer.toString(numberError[0]), SWT.NONE, 0, null);
        rightSide.MakeLabel(currEnv.Lang.GetText("Processes ended with warning:", new Object[] {}), SWT.NONE, 3, null);
        rightSide.MakeLabel(Integer.toString(numberWarning[0]), SWT.NONE, 0, null);
        currEnv.mainRightSide = new RightSide(rightSide, repositoryHistoryNode);
        currEnv.mainRightSide.setHelpKey("PROCESSHISTORY");
    }
    
	//
	// This method is called when a process entry is selected.
	//
	public void processListItemSelected(TreeItem processListItem)
	{
	    // Protect against disposed objects
	    if (processListItem == null || processListItem.isDisposed())
	        return;
        RepoProcessList mainProcess = (RepoProcessList) processListItem.getData("PROCESS");
        if (mainProcess == null)
        {
            // A tree item without process data has nothing to show, so the right side is cleared.
            currEnv.mainRightSide.InitRightSide();
            return;
        }
        // Count the process parts that were still active
        int nOldActiveParts = 0;
        int nNewActiveParts = 0;
        boolean fMajorChange = false;
        boolean fSomethingWasActive = false;
        RepoProcessList checkProcess = mainProcess;
        while (checkProcess != null)
        {
            // An end time starting with "9" marks a part as still active; this count is taken from
            // the cached tree data before any refresh.
            if (checkProcess.m_szEndTime.startsWith("9"))
            {
                nOldActiveParts++;
                fSomethingWasActive = true;
            }
            checkProcess = checkProcess.m_nextProcessPart;
        }
        // Check if something was active
        ArrayList<RepoProcessList> ProcessListCheck = null;
        // Only a process that had an active part is re-read from the repository; fully ended
        // processes are shown from the cached tree data.
        if (fSomethingWasActive == true)
        {
            // Get the process relative to this time, and see how many there are still active
            ProcessListCheck = RepoProcessList.get("", currEnv.GroupId, "", mainProcess.m_szStartTime, "");
            // If the lookup by start time finds nothing, a second lookup by process part start is
            // tried before the process is treated as gone.
            if (ProcessListCheck == null || ProcessListCheck.size() == 0)
                ProcessListCheck = RepoProcessList.getByProcessPartStart(currEnv.GroupId, mainProcess.m_szStartTime);
            if (ProcessListCheck == null || ProcessListCheck.size() == 0)
            {
                // Process has disappeared from history list, so we can remove it from tree
                processListItem.dispose();
                currEnv.mainRightSide.InitRightSide();
                return;
            }
            else
            {
                // Group the processes.
                ArrayList<RepoProcessList> groupedProcessList = groupProcesses(ProcessListCheck);
                // The first grouped entry replaces the cached process, so the rest of this method
                // and later selections see the fresh data.
                mainProcess = groupedProcessList.get(0);
                // Save this data in the tree item
                processListItem.setData("PROCESS", mainProcess);
                // Check how many parts are now active
                checkProcess = mainProcess;
                while (checkProcess != null)
                {
                    if (checkProcess.m_szEndTime.startsWith("9"))
                        nNewActiveParts++;
                    checkProcess = checkProcess.m_nextProcessPart;
                }
                // Check if number of active parts for this process has changed
                fMajorChange = (nOldActiveParts != nNewActiveParts);
            }
        }
        int nControlRecsInput = 0;
        int nDataBlocksInput = 0;
        int nDataRecsInput = 0;
        int nControlRecsOutput = 0;
        int nDataBlocksOutput = 0;
        int nDataRecsOutput = 0;
        int maxRC = 0;
        // Lowest possible timestamp, so the first ended part always replaces it; plain string
        // comparison works because the fixed-width format sorts like time.
        String lastProcessPartEnd = "0000-00-00-00.00.00.000000";
        // Sum all the numbers for parallel processes
        int foundInstances = 0;
        int endedInstances = 0;
        // Only parallel processes are summed; otherwise foundInstances stays 0 and the parallel
        // summary section is not built.
        if (mainProcess.m_nParallelProcessingNumber > 0)
        {
            // Go through each part
            RepoProcessList nextProcess = mainProcess;
            while (nextProcess != null)
            {
                foundInstances++;
                if (nextProcess.m_szEndTime.startsWith("9") == false)
                {
                    endedInstances++;
                    // Return codes map to 0, 4 or 12 and the maximum is kept; parts ending
                    // "00000000", "00000004" and "AB000000" give 12.
                    switch (nextProcess.m_szOPSysReturnCode)
                    {
                        case "00000000":
                            maxRC = Math.max(0, maxRC);
                            break;
                        case "00000004":
                            maxRC = Math.max(4, maxRC);
                            break;
                        default:
                            maxRC = Math.max(12, maxRC);
                    }                           
                    // Check the time
                    if (nextProcess.m_szEndTime.compareTo(lastProcessPartEnd) > 0)
                        lastProcessPartEnd = nextProcess.m_szEndTime;
                }
                // Record counts are summed for active parts as well, so the totals include work
                // still in progress.
                nControlRecsInput += nextProcess.m_nControlRecsInput;
                nDataBlocksInput += nextProcess.m_nDataBlocksInput;
                nDataRecsInput += nextProcess.m_nDataRecsInput;
                nControlRecsOutput += nextProcess.m_nControlRecsOutput;
                nDataBlocksOutput += nextProcess.m_nDataBlocksOutput;
                nDataRecsOutput += nextProcess.m_nDataRecsOutput;
                nextProcess = nextProcess.m_nextProcessPart;
            }
        }        
        boolean fIsParallelProcess = (foundInstances > 0);
        boolean fAllParallelProcessesEnded = (foundInstances == endedInstances);
        // Check if we need to build the view. We could have been here just to update the tree item, for a major change
        // that is still ongoing.
        if (currEnv.mainRightSide.sourceItem == processListItem && fSomethingWasActive == false)
            return;
        // The same item is shown and the number of active parts did not change, so only the values
        // are refreshed rather than the whole view rebuilt.
        if (currEnv.mainRightSide.sourceItem == processListItem && fMajorChange == false)
        {
            refreshProcessInfo(processListItem, mainProcess);
            return;
        }
        // First part is just overview
        RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.V_SCROLL, 1);
        // Check if this is a real process or a connector
        String processPartName = mainProcess.m_szProcessName;
        String processName = processPartName;
        // Connector names keep their prefix here; the header below strips the 11 characters of
        // "Connector: ".
        if (processName.startsWith("Connector: ") == false)
        {
            // Cut off command line
            processName = processPartName.split(Pattern.quote(":"))[0];
            // Could also have parallel processing information included
            if (mainProcess.m_nParallelProcessingNumber > 0 && processName.contains("."))
                processName = processName.substring(0, processName.lastIndexOf("."));
            // Make process header
            rightSide.MakeHeader(currEnv.Lang.GetText("Information about the process %s", new Object[] {processName}));
        }
        else
        {
            // Make connector header
            rightSide.MakeHeader(currEnv.Lang.GetText("Information about the connector %s", new Object[] {processName.substring(11)}));
        }

        // Use an expand bar
        Table tableSummary = null;
        if (fIsParallelProcess)
        {
            Composite dialog = rightSide.prepareExpandBarDialog(rightSide.rightView, SWT.V_SCROLL, 3, "MAIN", 1, 1);        
            rightSide.MakeHeader(dialog, currEnv.Lang.GetText("State information", new Object[] {}), SWT.CENTER, currEnv.regularFontSize, 1);        
            Table tableState = rightSide.MakeTable(dialog, 67600, new int[] {400, 400, 25}, 1, "STATESUMMARY");        
            rightSide.MakeTableItem(tableState, 0, "Start of process", new String[] {currEnv.Lang.GetText("Start of process", new Object[] {}), TimeStamp.getLocalFromUTC(mainProcess.m_szStartTime), ""});
            rightSide.MakeTableItem(tableState, 0, "Number of instances", new String[] {currEnv.Lang.GetText("Number of instances", new Object[] {}), Integer.toString(foundInstances), ""});
            rightSide.MakeTableItem(tableState, 0, "Active instances", new String[] {currEnv.Lang.GetText("Active instances", new Object[] {}), Integer.toString(foundInstances - endedInstances), ""});
            rightSide.MakeTableItem(tableState, 0, "Ended instances", new String[] {currEnv.Lang.GetText("Ended instances", new Object[] {}), Integer.toString(endedInstances), ""});
            if (fAllParallelProcessesEnded == false)
                rightSide.MakeTableItem(tableState, 0, "ProcessTimestamp", new String[] {currEnv.Lang.GetText("Active for", new Object[] {}), TimeStamp.getFormattedDuration(mainProcess.m_szStartTime, TimeStamp.getNowUTC()), ""});
            else
            {
                rightSide.MakeTableItem(tableState, 0, "ProcessTimestamp", new String[] {currEnv.Lang.GetText("End of all processes", new Object[] {}), TimeStamp.getLocalFromUTC(lastProcessPartEnd), ""});
                // Entries abandoned by the stop button below get return code 553, and no duration
                // is shown for them.
                rightSide.MakeTableItem(tableState, 0, "Duration", new String[] {currEnv.Lang.GetText("Duration:", new Object[] {}), (mainProcess.m_nProcessReturnCode == 553)?"n/a":TimeStamp.getFormattedDuration(mainProcess.m_szProcessPartStart, lastProcessPartEnd), ""});
            }            
            // Shown only once an instance has ended; before that maxRC is still its starting value
            // 0 and would read as success.
            if (endedInstances > 0)
                rightSide.MakeTableItem(tableState, 0, "Maximum return code", new String[] {currEnv.Lang.GetText("Maximum return code", new Object[] {}), Integer.toString(maxRC), ""});        
            addTableHelp(rightSide, tableState, StateHelpKeys);        
            // Make result table
            rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Result information", new Object[] {}), SWT.CENTER, currEnv.regularFontSize, 1);
            tableSummary = rightSide.MakeTable(dialog, 67600, new int[] {400, 400, 25}, 1, "RESULTSUMMARY");
            rightSide.MakeTableItem(tableSummary, "Input", new String[] {currEnv.Lang.GetText("Input", new Object[] {}), "", ""});
            rightSide.MakeTableItem(tableSummary, "Control records in", new String[] {"   " + currEnv.Lang.GetText("Control records in", new Object[] {}), Integer.toString(nControlRecsInput), ""});
            rightSide.MakeTableItem(tableSummary, "Data blocks in", new String[] {"   " + currEnv.Lang.GetText("Data blocks in", new Object[] {}), Integer.toString(nDataBlocksInput), ""});
            rightSide.MakeTableItem(tableSummary, "Data records in", new String[] {"   " + currEnv.Lang.GetText("Data records in", new Object[] {}), Integer.toString(nDataRecsInput), ""});
            rightSide.MakeTableItem(tableSummary, "Output", new String[] {currEnv.Lang.GetText("Output", new Object[] {}), "", ""});
            rightSide.MakeTableItem(tableSummary, "Control records out", new String[] {"   " + currEnv.Lang.GetText("Control records out", new Object[] {}), Integer.toString(nControlRecsOutput), ""});
            rightSide.MakeTableItem(tableSummary, "Data blocks out", new String[] {"   " + currEnv.Lang.GetText("Data blocks out", new Object[] {}), Integer.toString(nDataBlocksOutput), ""});
            rightSide.MakeTableItem(tableSummary, "Data records out", new String[] {"   " + currEnv.Lang.GetText("Data records out", new Object[] {}), Integer.toString(nDataRecsOutput), ""});
            // Add the tooltips
            addStatHelp(rightSide, tableSummary, isReceivingPart(mainProcess));
            BOSExpandItem expandItemSummary = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Parallel process summary",  new Object[] {}) + ": " + processName, "SECTION_SUMMARY", true);
            expandItemSummary.setHelpKey("PROCESSSUMMARY");
            expandItemSummary.setImage(RightSide.getImage("summary_16x16.png", 16));
            if (fAllParallelProcessesEnded == false)
            {
                // Button to stop the processes
                final String processStartTime = mainProcess.m_szStartTime;
                Listener stopProcessListener = new Listener()
                {           
                    public void handleEvent(Event event)
                    {
                        // Need to ask for reason
                        boolean[] fSkipQuestion = new boolean[1];
                        fSkipQuestion[0] = currEnv.fSkipStopMessageQuestion;
                        String description = currEnv.mainRightSide.getText(currEnv.Lang.GetText("Please give a short description for the process stop", new Object[] {}), 256, fSkipQuestion, false);
                        // A null description means the question was cancelled; the skip setting is
                        // kept unchanged in that case.
                        if (description == null)
                            return;
                        currEnv.fSkipStopMessageQuestion = fSkipQuestion[0];
                        // Get the process list
                        ArrayList<RepoProcessList> ProcessList = RepoProcessList.get("", currEnv.GroupId, "", processStartTime, "");
                        if (ProcessList == null || ProcessList.size() == 0)
                        {
                            // Process has disappeared from history list
                            processListItem.dispose();
                            currEnv.mainRightSide.InitRightSide();
                            return;
                        }
                        else
                        {                           
                            // Stop all processes
                            RepoProcessList nextProcess = groupProcesses(ProcessList).get(0);
                            while (nextProcess != null)
                            {
                                if (nextProcess.m_szEndTime.startsWith("9"))
                                {
                                    String rc = currEnv.Agent.stopActiveScript(nextProcess.m_szProcessName, nextProcess.m_szProcessPid, description, nextProcess.m_szAgentName);
                                    // If the agent could not stop the script and does not know the process, mark the history entry as abandoned
                                    if (!rc.equals("00000000") && isProcessKnown(nextProcess) == false)
                                    {
                                        // The copy is taken before any field is changed, so
                                        // RepoProcessList.change receives the entry both before
                                        // and after the edit.
                                        RepoProcessList ProcessSave = nextProcess.clone();
                                        nextProcess.m_szEndTime = TimeStamp.getNowUTC();
                                        nextProcess.m_szOPSysReturnCode = "AB000000";
                                        nextProcess.m_nProcessReturnCode = 553;
                                        nextProcess.m_szReturnMessage = currEnv.Lang.GetText("TCS0553E; History entry for orphaned process has been abandoned by the Dashboard", new Object[] {});
                                        RepoProcessList.change(ProcessSave, nextProcess, false, true);
                                    }
                                }
                                nextProcess = nextProcess.m_nextProcessPart;
                            }
                        }
                    }               
                };
                // Add button
                rightSide.addExpandItemButton(expandItemSummary, "stop_20x20.png", stopProcessListener, currEnv.Lang.GetText("Stop all processes", new Object[] {}), "STOPALL");            
            }
        }
        // Now make the part for each separate step in the process list
        maxRC = -1;
        checkProcess = mainProcess;
        while (checkProcess != null)
        {
            showProcessPart(processListItem, rightSide, rightSide.rightView, checkProcess);
            if (checkProcess.m_szEndTime.startsWith("9") == false)
            {
                switch (checkProcess.m_szOPSysReturnCode)
                {
                    case "00000000":
                        maxRC = Math.max(0, maxRC);
                        break;
                    case "00000004":
                        maxRC = Math.max(4, maxRC);
                        break;
                    default:
                        maxRC = Math.max(12, maxRC);
                }                           
            }
            checkProcess = checkProcess.m_nextProcessPart;
        }
        // Update the image and text
        if (maxRC > -1 && processListItem.isDisposed() == false)
            setTreeItemImageAndText(processListItem, mainProcess);
        // Set help for processes
        currEnv.mainRightSide = new RightSide(rightSide, processListItem);
        currEnv.mainRightSide.setHelpKey("PROCESSLIST");
	}
}
