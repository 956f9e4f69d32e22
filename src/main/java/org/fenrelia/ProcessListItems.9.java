package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Builds the result and state table contents shown on the right side for one entry of the process
 * list.
 */
public class ProcessListItems {

	private AgentItems agentItem = new AgentItems();
	private Environment currEnv = Dashboard.getEnvironment(); 

  /**
   * Fills tableResult with the counters of one process. For a running process the counters are
   * first refreshed from the agent. For an ended process the "Result files" section is added, but
   * only when that row does not exist yet.
   */
  private void showResultPart(final RepoProcessList Process, Table tableState, final Table tableResult)
  {
    if (tableResult.isDisposed()) {
    	return;
    }
    
    // An end time starting with "9" marks a process that is still running. The same test is
    // applied to the repository entry at 43.
    boolean isActive = Process.m_szEndTime.startsWith("9") ? true : false;
    if (isActive)
    {
      Dashboard.WriteTrace("Refreshing info for "+Process.m_szProcessName+" PID="+Process.m_szProcessPid+" on "+Process.m_szAgentName);
      Properties newProp = currEnv.Agent.refreshActiveProcessData(Process.m_szProcessName,Process.m_szProcessPid,Process.m_szAgentName);

      // When the refresh did not return a result starting with "00000000", no counters are taken
      // over and nothing is drawn. A null lastResult is handled the same way.
      if ((currEnv.mainLeftSide != null) && ( currEnv.mainLeftSide.itemProcessList != null) && 
    		  ((currEnv.Agent.lastResult == null) || (!currEnv.Agent.lastResult.startsWith("00000000")))){
        // Only these three result codes schedule a recheck of the repository entry. Any other
        // failure simply leaves the table as it was.
        if ((currEnv.Agent.lastResult != null) &&
        		((currEnv.Agent.lastResult.startsWith("0501000C")) || 
        		(currEnv.Agent.lastResult.startsWith("0501000D")) || 
        		(currEnv.Agent.lastResult.startsWith("0501000A")))) // process not running on the agent (anymore)
        {
          // The recheck runs one second later on the UI thread, so it is not part of this refresh.
          tableResult.getDisplay().timerExec(1000, new Runnable() {
            public void run()
            {
              ArrayList<RepoProcessList> ProcessList = RepoProcessList.get(Process.m_szAgentName,currEnv.GroupId,Process.m_szProcessName,Process.m_szStartTime,"");
              // If the repository has no entry, or still marks the entry as running, the Dashboard
              // closes the entry itself. Otherwise the process ended normally, and its tree item
              // is reselected so the final state is shown.
              if ((ProcessList == null) || (ProcessList.size() <= 0) || ((ProcessList.get(0)).m_szEndTime.startsWith("9")))
              {
                // The clone keeps the values as they were before the changes below, and both
                // versions are passed to RepoProcessList.change.
                RepoProcessList ProcessSave = Process.clone();
			    Process.m_szEndTime = TimeStamp.getNowUTC();
			    Process.m_szOPSysReturnCode = "AB000000";
			    Process.m_nProcessReturnCode = 553;
			    Process.m_szReturnMessage = currEnv.Lang.GetText("TCS0553E; History entry for orphaned process has been abandoned by the Dashboard");
			    // When the repository update fails, the tree item is not reselected.
			    if (RepoProcessList.change(ProcessSave,Process,false,true).m_nRc != 0) return;
			    
			    for (TreeItem processListItem : currEnv.mainLeftSide.itemProcessList.getItems()) {
			      RepoProcessList checkProcess = (RepoProcessList)processListItem.getData("PROCESS");
			      if ((checkProcess != null) && (checkProcess.equalsInKeys(Process)))
			      {
			        currEnv.mainRightSide.sourceItem = null;
			        processListItemSelected(processListItem);
	                return;
			      }
			    }
            	return;
              }
              currEnv.mainRightSide.sourceItem = null;
              for (TreeItem processListItem : currEnv.mainLeftSide.itemProcessList.getItems())
              {
                RepoProcessList checkProcess = (RepoProcessList)processListItem.getData("PROCESS");
                if ((checkProcess != null) && (checkProcess.equalsInKeys(Process)))
                {
                  processListItemSelected(processListItem);
                  return;
                }
              }
            }
          });
        }
    	return;
      }
      // Missing properties fall back to zero values. The all-zero timestamp is the value that
      // hides the timestamp rows at 177.
      Process.m_szLastProcessTst = newProp.getProperty("LAST_PROCESS_TST", "0000-00-00-00.00.00.000000");
      Process.m_nControlRecsInput = AgentCommunication.parseInt(newProp.getProperty("CONTROL_RECS_INPUT", "0"));
      Process.m_nDataBlocksInput  = AgentCommunication.parseInt(newProp.getProperty("DATA_BLOCKS_INPUT", "0"));
      Process.m_nDataRecsInput    = AgentCommunication.parseInt(newProp.getProperty("DATA_RECS_INPUT", "0"));
      Process.m_nControlRecsOutput= AgentCommunication.parseInt(newProp.getProperty("CONTROL_RECS_OUTPUT", "0"));
      Process.m_nDataBlocksOutput = AgentCommunication.parseInt(newProp.getProperty("DATA_BLOCKS_OUTPUT", "0"));
      Process.m_nDataRecsOutput   = AgentCommunication.parseInt(newProp.getProperty("DATA_RECS_OUTPUT", "0"));
      Process.m_nLUWCount         = AgentCommunication.parseInt(newProp.getProperty("LUW_COUNT", "0"));
      Process.m_nLUWMaxConcurrent = AgentCommunication.parseInt(newProp.getProperty("LUW_MAX_CONCURRENT", "0"));
      Process.m_nLUWUncommittedCount = AgentCommunication.parseInt(newProp.getProperty("LUW_UNCOMMITTED_COUNT", "0"));
      Process.m_nBUBCInsertCount  = AgentCommunication.parseInt(newProp.getProperty("BUBC_INSERTCOUNT", "0"));
      Process.m_nBUBCDeleteCount  = AgentCommunication.parseInt(newProp.getProperty("BUBC_DELETECOUNT", "0"));
      Process.m_nBUBCUpdateCount  = AgentCommunication.parseInt(newProp.getProperty("BUBC_UPDATECOUNT", "0"));
      Process.m_nBUBCUnchangedCount = AgentCommunication.parseInt(newProp.getProperty("BUBC_UNCHANGEDCOUNT", "0"));
      // When ACTION-DESCRIPTION is absent, the previously known description is kept.
      Process.m_szLastActionDescription = newProp.getProperty("ACTION-DESCRIPTION", Process.m_szLastActionDescription);
      Process.m_szLastUpdated = newProp.getProperty("ENTRY-GOTTEN", "0");
    }

    // The table is checked again because the agent refresh above runs between the first check and
    // this one.
    if (tableResult.isDisposed()) {
    	return;
    }
    RightSide rightSide = currEnv.mainRightSide;
    // An empty table gets the fixed input and output rows. Otherwise only column 1 of the existing
    // rows is updated, looked up by the key given as the second argument.
    boolean freshTable = (tableResult.getItemCount() == 0)?  true: false;
    if (freshTable)
    {
      rightSide.MakeTableItem(tableResult,"Input", 
                              new String[] { currEnv.Lang.GetText("Input"), "", "" });
      rightSide.MakeTableItem(tableResult,"Control records in",
                              new String[] { "   "+currEnv.Lang.GetText("Control records in"), Integer.toString(Process.m_nControlRecsInput), "" });
      rightSide.MakeTableItem(tableResult,"Data blocks in",
                              new String[] { "   "+currEnv.Lang.GetText("Data blocks in"), Integer.toString(Process.m_nDataBlocksInput), "" });
      rightSide.MakeTableItem(tableResult,"Data records in",
                              new String[] { "   "+currEnv.Lang.GetText("Data records in"), Integer.toString(Process.m_nDataRecsInput), "" });
      rightSide.MakeTableItem(tableResult,"Output", 
                              new String[] { currEnv.Lang.GetText("Output"), "", "" });
      rightSide.MakeTableItem(tableResult,"Control records out",
                              new String[] { "   "+currEnv.Lang.GetText("Control records out"), Integer.toString(Process.m_nControlRecsOutput), "" });
      rightSide.MakeTableItem(tableResult,"Data blocks out",
                              new String[] { "   "+currEnv.Lang.GetText("Data blocks out"), Integer.toString(Process.m_nDataBlocksOutput), "" });
      rightSide.MakeTableItem(tableResult,"Data records out",
                              new String[] { "   "+currEnv.Lang.GetText("Data records out"), Integer.toString(Process.m_nDataRecsOutput), "" });
    } else
    {
      rightSide.getTableItem(tableResult,"Control records in").setText(1, Integer.toString(Process.m_nControlRecsInput));
      rightSide.getTableItem(tableResult,"Data blocks in").setText    (1, Integer.toString(Process.m_nDataBlocksInput));
      rightSide.getTableItem(tableResult,"Data records in").setText   (1, Integer.toString(Process.m_nDataRecsInput));
      rightSide.getTableItem(tableResult,"Control records out").setText(1, Integer.toString(Process.m_nControlRecsOutput));
      rightSide.getTableItem(tableResult,"Data blocks out").setText   (1, Integer.toString(Process.m_nDataBlocksOutput));
      rightSide.getTableItem(tableResult,"Data records out").setText  (1, Integer.toString(Process.m_nDataRecsOutput));
    }
    // Optional groups are inserted directly after "Data records out", in this order: transactions
    // (4 rows), batch compare (5 rows), timestamp (2 rows). A group that already exists still
    // advances where by its row count, so that a group appearing later lands behind it. Example:
    // if "Data records out" is at index 7, where starts at 8. The transaction rows then take 8 to
    // 11, and batch compare starts at 12.
    int where = tableResult.indexOf(rightSide.getTableItem(tableResult,"Data records out")) + 1;

    
    // Rows are only added or updated here. Once a group has been shown it stays, even if its
    // counts later drop to zero.
    if (Process.m_nLUWCount > 0)
    {
      // The header row decides whether the group exists. On a table that is not fresh, a group
      // whose counts have just become non-zero is inserted at where.
      if (((!freshTable) && (rightSide.getTableItem(tableResult,"Transaction management")) != null)) 
      {
        rightSide.getTableItem(tableResult,"Processed transactions").setText        (1, Integer.toString(Process.m_nLUWCount));
        rightSide.getTableItem(tableResult,"Maximum concurrent transactions").setText(1, Integer.toString(Process.m_nLUWMaxConcurrent));
        rightSide.getTableItem(tableResult,"Uncommitted transactions").setText      (1, Integer.toString(Process.m_nLUWUncommittedCount));
        where += 4;
      } else
      {
        rightSide.MakeTableItem(tableResult,0,where++,"Transaction management",
                                new String[] { currEnv.Lang.GetText("Transaction management"), "", "" });
        rightSide.MakeTableItem(tableResult,0,where++,"Processed transactions",
                                new String[] {  "   "+currEnv.Lang.GetText("Processed transactions"), Integer.toString(Process.m_nLUWCount), "" });
        rightSide.MakeTableItem(tableResult,0,where++,"Maximum concurrent transactions",
                                new String[] {  "   "+currEnv.Lang.GetText("Maximum concurrent transactions"), Integer.toString(Process.m_nLUWMaxConcurrent), "" });
        rightSide.MakeTableItem(tableResult,0,where++,"Uncommitted transactions",
                                new String[] {  "   "+currEnv.Lang.GetText("Uncommitted transactions"), Integer.toString(Process.m_nLUWUncommittedCount), "" });
      }
    }

    if ((Process.m_nBUBCInsertCount > 0) || (Process.m_nBUBCDeleteCount > 0) || 
        (Process.m_nBUBCUpdateCount > 0) || (Process.m_nBUBCUnchangedCount > 0))
    {
      if (((!freshTable)&& (rightSide.getTableItem(tableResult,"Batch compare") != null))) 
      {
        rightSide.getTableItem(tableResult,"Inserts detected").setText (1, Integer.toString(Process.m_nBUBCInsertCount));
        rightSide.getTableItem(tableResult,"Updates detected").setText (1, Integer.toString(Process.m_nBUBCUpdateCount));
        rightSide.getTableItem(tableResult,"Deletes detected").setText (1, Integer.toString(Process.m_nBUBCDeleteCount));
        rightSide.getTableItem(tableResult,"Unchanged rows").setText   (1, Integer.toString(Process.m_nBUBCUnchangedCount));
        where += 5;
      } else
      {
        rightSide.MakeTableItem(tableResult,0,where++,"Batch compare",
                                new String[] { currEnv.Lang.GetText("Batch compare"), "", "" });
        rightSide.MakeTableItem(tableResult,0,where++,"Inserts detected",
                                new String[] {  "   "+currEnv.Lang.GetText("Inserts detected"), Integer.toString(Process.m_nBUBCInsertCount), "" });
        rightSide.MakeTableItem(tableResult,0,where++,"Updates detected",
                                new String[] {  "   "+currEnv.Lang.GetText("Updates detected"), Integer.toString(Process.m_nBUBCUpdateCount), "" });
        rightSide.MakeTableItem(tableResult,0,where++,"Deletes detected",
                                new String[] {  "   "+currEnv.Lang.GetText("Deletes detected"), Integer.toString(Process.m_nBUBCDeleteCount), "" });
        rightSide.MakeTableItem(tableResult,0,where++,"Unchanged rows",
                                new String[] {  "   "+currEnv.Lang.GetText("Unchanged rows"), Integer.toString(Process.m_nBUBCUnchangedCount), "" });
      }
    }

    if ((!Process.m_szLastProcessTst.isEmpty()) && (!Process.m_szLastProcessTst.equals("0000-00-00-00.00.00.000000")))
    {
      // The row key is shorter than the displayed text, so lookups must use this exact key.
      if (((!freshTable) && (rightSide.getTableItem(tableResult,"Timestamp of last successfully") != null)))
      {
        rightSide.getTableItem(tableResult,"Timestamp of last successfully").setText(1, Process.m_szLastProcessTst);
        rightSide.getTableItem(tableResult,"Difference to now").setText(1, TimeStamp.getFormattedDuration(Process.m_szLastProcessTst, TimeStamp.getNowUTC()));
        where += 2;
      } else
      {
        rightSide.MakeTableItem(tableResult,0,where++,"Timestamp of last successfully",
                                new String[] { currEnv.Lang.GetText("Timestamp of last successfully processed transaction (UTC)"), Process.m_szLastProcessTst, "" });
        rightSide.MakeTableItem(tableResult,0,where++,"Difference to now",
                                new String[] {  "   "+currEnv.Lang.GetText("Difference to now"), TimeStamp.getFormattedDuration(Process.m_szLastProcessTst, TimeStamp.getNowUTC()), "" });
      }
    }

    boolean fReceiver = isReceivingPart(Process); 
    addStatHelp(rightSide,tableResult,fReceiver);

    if (isActive)
    {
      // The activity row lives in tableState, not in tableResult, and is only updated when that
      // row exists.
      TableItem item = rightSide.getTableItem(tableState, "ActivityDescription");
      if (item != null)
      {
        item.setText(0, currEnv.Lang.GetText("Last known activity"));
        item.setText(1, Process.m_szLastActionDescription);
        // Under RAP the description is set again as multi-line text, 400 wide.
        if (currEnv.fRAP)
          rightSide.setTableItemMultiLineText(tableState, item, 1, 400, Process.m_szLastActionDescription);
      }
    }
    // The "Result files" row guards the whole section. Without that guard, every refresh would add
    // the file rows and the listeners again.
    if ((!isActive) && (rightSide.getTableItem(tableResult,"Result files") == null))
    {
      rightSide.MakeTableItem(tableResult,"Result files",
                              new String[] { currEnv.Lang.GetText("Result files"), "", "" });
      String agentLogDir; // NULL   -> couldn't get information about agent
      
      // The log directory is requested only for the current agent or a connected agent. A null
      // value means no information about the agent could be obtained.
      if ((Process.m_szAgentName.equals(currEnv.Agent.AgentName)) || (agentItem.isAgentConnected(Process.m_szAgentName)))
      {
        agentLogDir = currEnv.Agent.getAgentLogDir(Process.m_szAgentName,true);
      } else 
    	  agentLogDir = null;
      
      // The files can only be opened when a non-empty log directory was returned.
      boolean fIsReachable = (agentLogDir != null) && (!agentLogDir.isEmpty()) ? true : false;

      // A platform starting with "z" is treated as z/OS. The files are then reported by name only
      // and never get the view icon.
      boolean isZOS = (agentItem.getPlatformOfAgent(Process.m_szAgentName)).startsWith("z");
      Properties ProtocolFiles = null;
      if (isZOS)
      {
        fIsReachable = false; // when running on z/OS, protocol is always local to the agent 
        if ((Process.m_szAgentName.equals(currEnv.Agent.AgentName)) || (agentItem.isAgentConnected(Process.m_szAgentName)))
        {
          // The script history is searched for the entry with the same name and start time, to
          // find the PID used for the protocol file lookup. The first match wins. Without a match
          // ProtocolFiles stays null, and the log directory is shown instead of file names.
          Properties[] scriptHistory = currEnv.Agent.getScriptHistoryList(Process.m_szStartTime,Process.m_szAgentName);
          if (scriptHistory != null)
          {
	        for (int i=0; i<scriptHistory.length; ++i)
	        {
	          if ((scriptHistory[i].getProperty("SCRIPT-NAME", "").equals(Process.m_szProcessName)) && 
	        	  (scriptHistory[i].getProperty("TIMESTAMP-OF-START", "").equals(Process.m_szStartTime)))
	          {
	            String PID = scriptHistory[i].getProperty("SCRIPT-PID", "");
	            ProtocolFiles = currEnv.Agent.getProcessProtocolFiles(Process.m_szProcessName, PID, Process.m_szStartTime, Process.m_szAgentName);
	            break;
	          }
	        }
          }
        }
      }
      
      // Each file row starts as "not available". Only a set bit in m_nProtocolFileFlag replaces
      // that text.
      TableItem item = rightSide.MakeTableItem(tableResult,"Protocol for Successful Apply", 
                              new String[] {  "   "+currEnv.Lang.GetText("Protocol for \"Successful Apply\""), 
                              currEnv.Lang.GetText("not available"), "" });
      if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_GOOD) != 0)
      {
        if (agentLogDir == null)
        {
          item.setText(1, currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")");
        }
        else if (!fIsReachable)
        {
          // "(JES)" is shown when the protocol file list has no entry for this type.
          String filename = (ProtocolFiles == null)?agentLogDir:ProtocolFiles.getProperty("GOODLOG","(JES)");
          item.setText(1, currEnv.Lang.GetText("has been written to %s",filename));
        } else
        {
          item.setText(1, currEnv.Lang.GetText("available"));
          rightSide.addTableItemIcon(tableResult,item,2,"view_16x16.png",18);
          // The TYPE data marks a row as openable. The click handler and the hand cursor both
          // depend on it.
          item.setData("TYPE","GOODLOG");
        }
      }
      item = rightSide.MakeTableItem(tableResult,"Protocol for Erroneous Apply", 
                              new String[] {  "   "+currEnv.Lang.GetText("Protocol for \"Erroneous Apply\""), 
                              currEnv.Lang.GetText("not available"), "" });
      // Without braces, the whole if/else chain below is the body of this flag test.
      if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_BAD) != 0)
        if (agentLogDir == null)
        {
          item.setText(1, currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")");
        }
        else if (!fIsReachable)
        {
          String filename = (ProtocolFiles == null)?agentLogDir:ProtocolFiles.getProperty("BADLOG","(JES)");
          item.setText(1, currEnv.Lang.GetText("has been written to %s",filename));
        }
        else
        {
          item.setText(1, currEnv.Lang.GetText("available"));
          rightSide.addTableItemIcon(tableResult,item,2,"view_16x16.png",18);
          item.setData("TYPE","BADLOG");
        }
      item = rightSide.MakeTableItem(tableResult,"Information protocol", 
                              new String[] {  "   "+currEnv.Lang.GetText("Information protocol"), 
                              currEnv.Lang.GetText("not available"), "" });
      if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_INFO) != 0)
        if (agentLogDir == null)
        {
          item.setText(1, currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")");
        }
        else if (!fIsReachable)
        {
          String filename = (ProtocolFiles == null)?agentLogDir:ProtocolFiles.getProperty("INFOLOG","(JES)");
          item.setText(1, currEnv.Lang.GetText("has been written to %s",filename));
        }
        else
        {
          item.setText(1, currEnv.Lang.GetText("available"));
          rightSide.addTableItemIcon(tableResult,item,2,"view_16x16.png",18);
          item.setData("TYPE","INFOLOG");
        }
      item = rightSide.MakeTableItem(tableResult,"Trace file", 
                              new String[] {  "   "+currEnv.Lang.GetText("Trace file"), 
                              currEnv.Lang.GetText("not available"), "" });
      if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_TRACE) != 0)
        if (agentLogDir == null)
        {
          item.setText(1, currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")");
        }
        else if (!fIsReachable)
        {
          String filename = (ProtocolFiles == null)?agentLogDir:ProtocolFiles.getProperty("TRACEFILE","(JES)");
          item.setText(1, currEnv.Lang.GetText("has been written to %s",filename));
        }
        else
        {
          item.setText(1, currEnv.Lang.GetText("available"));
          rightSide.addTableItemIcon(tableResult,item,2,"view_16x16.png",18);
          item.setData("TYPE","TRACE");
        }
      item = rightSide.MakeTableItem(tableResult,"Data log", 
                              new String[] {  "   "+currEnv.Lang.GetText("Data log"), 
                              currEnv.Lang.GetText("not available"), "" });
      if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_DATALOG) != 0)
        if (agentLogDir == null)
        {
          item.setText(1, currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")");
        }
        else if (!fIsReachable)
        {
          String filename = (ProtocolFiles == null)?agentLogDir:ProtocolFiles.getProperty("DATALOG","(JES)");
          item.setText(1, currEnv.Lang.GetText("has been written to %s",filename));
        }
        else
        {
          item.setText(1, currEnv.Lang.GetText("available"));
          rightSide.addTableItemIcon(tableResult,item,2,"view_16x16.png",18);
          item.setData("TYPE","DATALOG");
        }
      item = rightSide.MakeTableItem(tableResult,"Raw data", 
                              new String[] {  "   "+currEnv.Lang.GetText("Raw data"), 
                              currEnv.Lang.GetText("not available"), "" });
      // Raw data only ever reports where it was written. It gets neither the view icon nor TYPE,
      // so it cannot be opened from here.
      if ((Process.m_nProtocolFileFlag & RepoProcessList.PROTOCOL_TYPE_S0SAVE) != 0)
        if (agentLogDir == null)
        {
          item.setText(1, currEnv.Lang.GetText("not available")+" ("+currEnv.Lang.GetText("Agent currently not connected")+")");
        }
        else
        {
          String filename = (ProtocolFiles == null)?agentLogDir:ProtocolFiles.getProperty("S0SAVEFILE","(JES)");
          item.setText(1, currEnv.Lang.GetText("has been written to %s",filename));
        }

      // Rows without TYPE, including headers and unavailable files, ignore clicks.
      Listener showFile = new Listener() {
        public void handleEvent(Event event) {
          TableItem item = (TableItem) event.item;
          String type = (String)item.getData("TYPE");
          if (type != null)
          {
            showProtocolFile(Process, type);
          }
        }
      };
      // A click in any of the three columns opens the file.
      rightSide.addTableClickEvent(tableResult, 0, showFile);
      rightSide.addTableClickEvent(tableResult, 1, showFile);
      rightSide.addTableClickEvent(tableResult, 2, showFile);

      // Shows the hand cursor over rows that carry TYPE, and the default cursor everywhere else.
      tableResult.addListener(SWT.MouseMove, new Listener() {
        public void handleEvent(Event event) {
        if (!tableResult.isDisposed())
        {
          if (tableResult.isDisposed())
            return;
          Point pt = new Point(event.x, event.y);
          TableItem item = tableResult.getItem(pt);
          if ( (item == null) || (item.isDisposed()) )
              return;
          String type = (String)item.getData("TYPE");
          if (type != null)
            ((Control) event.widget).setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
          else
            ((Control) event.widget).setCursor(null);
        }
        }
      });
      
    }
  }

}
