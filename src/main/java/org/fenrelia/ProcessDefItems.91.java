package org.fenrelia;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TreeItem;
import org.swtchart.Chart;

public class ProcessDefItems
{
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Environment currEnv = Dashboard.getEnvironment();
	
    /**
     * Expects the item to have a parent item. Under a folder, the item is removed along with each
     * ancestor folder it leaves empty. Under a split, the split is removed or collapsed once fewer
     * than two children would remain.
     */
    private void deleteProcessDefItem(TreeItem processDefItem)
    {
    	TreeItem Parent = processDefItem.getParentItem();
    	if (Parent.getData("FOLDER") != null)
    	{
            TreeItem itemToDispose = processDefItem;
            TreeItem itemParent = processDefItem.getParentItem();
            // dispose the item and every folder that would be left empty by it
            while (itemParent != null)
            {
            	String szFolder = (String)itemParent.getData("FOLDER");
        		// A parent with no folder name ends the climb, so only nested folders are pruned.
        		if (szFolder == null || szFolder.length() == 0)
        		{
        			itemToDispose.dispose();
        			break;
        		}
        		else if (itemParent.getItemCount() != 1)
        		{
        			itemToDispose.dispose();
        			break;
        		}
        		else
        		{
        			itemToDispose.dispose();
        			itemToDispose = itemParent;
        	        itemParent = itemParent.getParentItem();
        		}
            }
    		currEnv.mainLeftSide.tree.select(itemParent);
    		return;
    	}
    	else if (Parent.getData("SPLIT") != null)
    	{
    		if (Parent.getItemCount() == 1)
    		{
    			Parent.setData("PROCESS", processDefItem.getData("PROCESS"));
    			deleteProcessDefItem(Parent);
    		}
    		else if (Parent.getItemCount() == 2)
    		{
    			Parent.setData("SPLIT", null);
    			if (Parent.indexOf(processDefItem) == 0)
    			{
    				Parent.setData("PROCESS", Parent.getItem(1).getData("PROCESS"));
    			}
    			else
    			{
    				Parent.setData("PROCESS", Parent.getItem(0).getData("PROCESS"));
    			}
    			processDefItemSetText(Parent, (RepoProcessDef)Parent.getData("PROCESS"));
    			Parent.removeAll();
    		}
    		else
    		{
    			processDefItem.dispose();
    		}
    	}
    	else
    	{
    		processDefItem.dispose();
    	}
    }
    
    /**
     * Depth-first search that returns the first item whose process name matches. It descends only
     * into items that have a non-empty FOLDER value, and returns null for a null parent or an
     * empty name.
     */
    private TreeItem getProcessDefItemWithinFolder(TreeItem itemParent, String szProcessName)
    {
    	TreeItem itemProcess = null;
    	if (itemParent == null || szProcessName == null || szProcessName.length() <= 0) return itemProcess;
    	TreeItem[] items = itemParent.getItems();
    	// search the items of this folder and, recursively, its sub folders
		for (int nItem=0; nItem<items.length; nItem++)
		{
			TreeItem item = items[nItem];
	    	if (item != null)
	    	{
	    		RepoProcessDef process = (RepoProcessDef)item.getData("PROCESS");
	    		if (process != null && szProcessName.equals(process.m_szProcessName))
	    		{
	    			itemProcess = item;
	    			break;
	    		}
	    		else
	    		{
	    			String szFolder = (String)item.getData("FOLDER");
	    			if (szFolder != null && szFolder.length() > 0)
	    			{
	    				itemProcess = getProcessDefItemWithinFolder(item, szProcessName);
	    				if (itemProcess != null) break;
	    			}
	    		}
	    	}
		}
    	return itemProcess;
    }
    
    public void adjustProcessDefsToSSL(final String CertDefName)
    {
		final ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(currEnv.GroupId, "", "", "");
		if (ProcessDefs == null) return;
		final Environment env = Dashboard.getEnvironment();
		final ArrayList<String> adjustedProcDefs = new ArrayList<String>();

		currEnv.mainRightSide.showProgressDialog(currEnv.Lang.GetText("Analyzing process definitions"), new RunnableArg()
		{
		    public void run()
		    {
		    	// The runnable sets the environment captured above for its run and clears it again
		    	// at the end.
		    	Dashboard.setEnvironment(env);
		    	
		    	for (RepoProcessDef ProcessDef:ProcessDefs)
	        	{
		    		// The abort flag is checked before each definition, so a cancel takes effect
		    		// between definitions.
		    		boolean[] fAbort = (boolean[])this.m_args[0];
		    		if (fAbort[0] == true) break;
		    		
		    	    String Input_Source_Type = ProcessDef.m_Properties.getProperty("Input_Source_Type", "");
		    	    String inputAgentName = ProcessDef.m_Properties.getProperty("Process_Input_On", "");
		    	    String processAgentName = ProcessDef.m_Properties.getProperty("Process_Staging_On", "");
		    	    String applyAgentName = ProcessDef.m_Properties.getProperty("Process_Apply_On", "");
		    	    String Output_Type = ProcessDef.m_Properties.getProperty("Output_Type", "");
		    	    
		    	    Boolean fneedTCPIP = false;
		    	    fneedTCPIP = (Input_Source_Type.equals("REMOTE") || Output_Type.equals("REMOTE")); 
		    	    // TCP/IP is needed when input or output is remote, or when two consecutive
		    	    // stages run on different agents.
		    	    fneedTCPIP |= !inputAgentName.equals(processAgentName);
		    	    fneedTCPIP |= !processAgentName.equals(applyAgentName);

		    	    if (!fneedTCPIP) continue;
		    	    // The copy is taken before any stage is touched, so the comparison below
		    	    // detects whether anything changed.
		    	    RepoProcessDef oldProcessDef = ProcessDef.clone();

		    	    // If any stage already has SSL=Y, the whole definition is skipped and nothing
		    	    // is saved for it. A stage checked before that one may already have been
		    	    // extended in memory.
		    	    if (checkSSLForTCPIPInDedication(ProcessDef, "Input", CertDefName)
			    	|| checkSSLForTCPIPInDedication(ProcessDef, "Processing", CertDefName)
			    	|| checkSSLForTCPIPInDedication(ProcessDef, "Applying", CertDefName))
		    	    {
		    	    	continue;
		    	    }
		    	    
		    	    String TCPIPRange = ProcessDef.m_Properties.getProperty("TCPIP_Listener_Range", "4136-4145");
				    if (!TCPIPRange.contains("SSL=Y"))
				    {
				    	// With no range set, this gives "4136-4145;SSL=Y;SSLDEF=" followed by the
				    	// certificate name.
				    	ProcessDef.m_Properties.setProperty("TCPIP_Listener_Range", TCPIPRange + ";SSL=Y;SSLDEF=" + CertDefName);
				    }

				    if (!oldProcessDef.equals(ProcessDef))
				    {
				    	RepoProcessDef.change(oldProcessDef, ProcessDef, false, true);
				    	adjustedProcDefs.add(ProcessDef.m_szProcessName);
				    }
		    	}
		    	Dashboard.setEnvironment(null);
			}
		});
    	
    	// adjustedProcDefs is filled by the runnable and lists only definitions that were actually
    	// changed.
    	if (adjustedProcDefs.size() > 0)
    	{
    		MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.OK|SWT.ICON_INFORMATION);
    		messagebox.setText(Dashboard.ProductName);
    		String message = currEnv.Lang.GetText("The following process definitions were adjusted:") + "\n\n";
    		for (String name : adjustedProcDefs)
    		{
    			message += name + "\n";
    		}
    		messagebox.setMessage(message);
    		messagebox.open();
    	}
    }

    /**
     * Returns true only if this stage's range already carries SSL=Y. A stage with every setting at
     * its default (empty range, 30 retries, interval 1) is left untouched. Any other stage gets
     * SSL appended to its own range, for example the property "TCPIP_Listener_RangeInput".
     */
    private boolean checkSSLForTCPIPInDedication(RepoProcessDef ProcessDef, String processingStage, String CertDefName)
    {
		String portRange = ProcessDef.m_Properties.getProperty("TCPIP_Listener_Range" + processingStage, "");
		String Connect_Retry_Times = ProcessDef.m_Properties.getProperty("Connect_Retry_Times" + processingStage, "30");
		String Connect_Retry_Interval = ProcessDef.m_Properties.getProperty("Connect_Retry_Interval" + processingStage, "1");
	     
		boolean fAllIsDefault = true;
		fAllIsDefault = portRange.isEmpty();
		fAllIsDefault &= Connect_Retry_Times.equals("30");
		fAllIsDefault &= Connect_Retry_Interval.equals("1");
	    	
	    if (fAllIsDefault) return false;

	    if (portRange.contains("SSL=Y")) return true;
	     
       	ProcessDef.m_Properties.setProperty("TCPIP_Listener_Range" + processingStage, portRange + ";SSL=Y;SSLDEF=" + CertDefName);
       	return false;
    }
    
    public boolean isMonitorDataAvailable(RepoProcessDef ProcessDef)
	{
		boolean bAvailable = false;
        String szProcessName = ProcessDef.m_szProcessName;
		bAvailable = MonitorScript.isDataAvailable("", szProcessName);
		return bAvailable;
	}
	
	public void prepareMonitorRepositoryDisplay(TreeItem processDefItem, RepoProcessDef ProcessDef)
	{
        String szCurrentProcessName = ProcessDef.m_szProcessName;
		ArrayList<MonitorScript> scripts = MonitorScript.getByProcess(szCurrentProcessName);
		if (scripts == null || scripts.size() == 0) return;
		boolean bProcessAvailable = false;
		Iterator<MonitorScript> it = scripts.iterator();
    	while (it.hasNext())
    	{
    		MonitorScript script = (MonitorScript)it.next();
			String szScript = script.m_szName;
			// The display is only built when a monitor script with the process's own name exists.
			if (szCurrentProcessName.equals(szScript))
			{
				bProcessAvailable = true;
				break;
			}
    	}
		if (!bProcessAvailable) return;
		
		RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.NONE, 3);
		rightSide.rightView.setLayout(new GridLayout(3, true));
		
		Composite compDisplay = new Composite(rightSide.rightView, SWT.NONE);
		GridLayout dataDisplay = new GridLayout(3, true);
		compDisplay.setLayout(dataDisplay);
			
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		compDisplay.setLayoutData(data);
			
		rightSide.rightView = compDisplay;
			
		// label to inform the user on what to select
		rightSide.MakeLabel(compDisplay, currEnv.Lang.GetText("Process instances"), "MONITOR_LABEL_INSTANCES");

		// combo to select the process instance to be shown
		final CCombo comboInstances = rightSide.MakeCombo(compDisplay, null, 136, 0, "MONITOR_COMBO_INSTANCES", 450);
			
		ArrayList<MonitorEntry> entries = MonitorEntry.get("", szCurrentProcessName, 0L, 7502, 7502, "");
		if (entries != null)
		{
			for (MonitorEntry entry : entries)
	    	{
				MonitorData data1 = entry.m_Data.get(0);
				if (data1.m_szText.contains(":Input"))
				{
					// %08x prints the pid as eight hex digits, so a pid of 42 shows as "0000002a".
					comboInstances.add(String.format(currEnv.Lang.GetText("Process-Id: %08x (Start: %s)", entry.m_lScriptPid, entry.m_szTimestamp)));
					// Entries are keyed by timestamp, so a later entry with the same timestamp
					// replaces the earlier one.
					comboInstances.setData(entry.m_szTimestamp, entry);
				}
				else if (data1.m_szText.contains(":Processing"))
				{
					comboInstances.add(String.format(currEnv.Lang.GetText("Process-Id: %08x (Start: %s)", entry.m_lScriptPid, entry.m_szTimestamp)));
					comboInstances.setData(entry.m_szTimestamp, entry);
				}
				else if (data1.m_szText.contains(":Applying"))
				{
					comboInstances.add(String.format(currEnv.Lang.GetText("Process-Id: %08x (Start: %s)", entry.m_lScriptPid, entry.m_szTimestamp)));
					comboInstances.setData(entry.m_szTimestamp, entry);
				}
	    	}
			comboInstances.select(0);
		}
			
		rightSide.MakeFiller(compDisplay);
			
		String[] szClasses = { "Network throughput", "Database work shares", "Required time shares", "Total record count", 
				"Data throughput (for complete run)", "Data throughput (between measuring points)", "Byte throughput (for complete run)",
				"Affected records (of inserts, updates and deletes)", "NRT gaps", "NRT gaps (for the complete process)" };
		for (int i=0; i<szClasses.length; i++)
		{
			szClasses[i] = currEnv.Lang.GetText(szClasses[i]);
		}

		// label to inform the user on what to select
		rightSide.MakeLabel(compDisplay, currEnv.Lang.GetText("Category to analyze"), "MONITOR_LABEL_CLASS");

		// combo to select the category to be shown
		final CCombo comboClass = rightSide.MakeCombo(compDisplay, szClasses, 136, 0, "MONITOR_COMBO_CLASS", 450);
			
		rightSide.MakeFiller(compDisplay);
			
		final Composite ChartArea = new Composite(rightSide.rightView, SWT.NONE);
		GridLayout gridChart = new GridLayout(3, true);
		ChartArea.setLayout(gridChart);
		// This FillLayout replaces the GridLayout set just above, so the chart fills the whole
		// area.
		ChartArea.setLayout(new FillLayout());
			
		GridData gdChart = new GridData(SWT.FILL, SWT.FILL, true, false);
		gdChart.heightHint = 400;
		gdChart.widthHint = 800;
		gdChart.horizontalSpan = 3;
		ChartArea.setLayoutData(gdChart);

		final Chart chart = new Chart(ChartArea, SWT.NONE);
		chart.setVisible(false);
			
		Listener ClassSelectionListener = new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				int nIndexScriptInstance = comboInstances.getSelectionIndex();
				int nIndexClass = comboClass.getSelectionIndex();
				if (nIndexScriptInstance == -1 || nIndexClass == -1) return;
					
				// the timestamp is the text right before the closing bracket
				String szScriptStart = comboInstances.getItem(nIndexScriptInstance);
				int nTemp = szScriptStart.indexOf(")");
				// The combo text ends with the start timestamp followed by ")", and this takes the
				// 26 characters before that bracket as the key stored by setData. The key only
				// matches if timestamps are exactly 26 characters long.
				szScriptStart = szScriptStart.substring(nTemp - 26, nTemp);
				MonitorEntry SelectedEntry = (MonitorEntry)comboInstances.getData(szScriptStart);
					
				if (SelectedEntry != null)
				{
					String szClass = "";
					
					// These indexes follow the order of szClasses, so both lists must be reordered
					// together.
					if (nIndexClass == 0) szClass = "NETWORK_THROUGHPUT";
					else if (nIndexClass == 1) szClass = "DATABASE_SHARES";
					else if (nIndexClass == 2) szClass = "MONITORING_TIMES";
					else if (nIndexClass == 3) szClass = "RECORD_PROCESSING";
					else if (nIndexClass == 4) szClass = "DATA_THROUGHPUT";
					else if (nIndexClass == 5) szClass = "DATA_THROUGHPUT_STEPBYSTEP";
					else if (nIndexClass == 6) szClass = "BYTES_THROUGHPUT";
					else if (nIndexClass == 7) szClass = "AFFECTED_RECORDS";
					else if (nIndexClass == 8) szClass = "NRT_GAPS";
					else if (nIndexClass == 9) szClass = "NRT_GAPS_COMPLETE_PROCESS";
					else chart.setVisible(false);

					szClass.length();
				}
			}
			
		};
			
		comboInstances.addListener(SWT.Selection, ClassSelectionListener);
		comboClass.addListener(SWT.Selection, ClassSelectionListener);
			
		currEnv.mainRightSide = new RightSide(rightSide, processDefItem);
		currEnv.mainRightSide.setHelpKey("MONITORDISPLAY");
		
		if (comboInstances.getItemCount() > 0)
		{
			// Fires the listener once so the preselected instance is handled without a user click.
			comboInstances.notifyListeners(SWT.Selection, new Event());
		}
	}

	public void reverseReplicationPath(TreeItem processDefItem, RepoProcessDef ProcessDef)
	{
		if (ProcessDef == null || ProcessDef.m_szProcessName.length() <= 0) return;
		
		ReverseReplPath RRP = new ReverseReplPath();
		if (RRP == null) return;
		
		ReverseReplPathResultStruct RS = RRP.start(ProcessDef);
		// A non-zero return code leaves the tree unchanged.
		if (RS.m_nRc != 0) return;
		
		if (RS.m_ProcessDefs.size() > 0)
		{
			ProcessDefItems procDefItem = new ProcessDefItems();
			// Rebuilds the process definition subtree so the new reversed definitions appear.
			procDefItem.buildProcessDefItems(currEnv.mainLeftSide.itemProcessDefs);
			if (currEnv.mainLeftSide.treeItemNRT != null && !currEnv.mainLeftSide.treeItemNRT.isDisposed())
			{
				currEnv.mainLeftSide.treeItemNRT.setExpanded(true);
			}
		}
		if (RS.m_InputTables != null && RS.m_InputTables.size() > 0)
		{
			for (RepoInputTable InputTable:RS.m_InputTables)
			{
				RepositoryListItems.addToRepositoryTree(currEnv.mainLeftSide.treeItemNRT, InputTable);
			}
		}
		if (RS.m_OutputTables != null && RS.m_OutputTables.size() > 0)
		{
			for (RepoOutputTable OutputTable:RS.m_OutputTables)
			{
				RepositoryListItems.addToRepositoryTree(currEnv.mainLeftSide.treeItemNRT, OutputTable);
			}
		}
	}
}
