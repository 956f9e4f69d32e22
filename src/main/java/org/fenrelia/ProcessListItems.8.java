package org.fenrelia;

import java.util.Properties;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class ProcessListItems {

	private Environment currEnv = Dashboard.getEnvironment();

	private String bgcolRGB = ""; 
	private String fgcolRGB = "";
	
	/**
	 * These are static, so they are computed once from the environment present when the class
	 * loads; RAP gets wider tables, and running processes get the wider size.
	 */
	private static int SizeActive 	= Dashboard.getEnvironment().fRAP ? 1230 : 925;
	private static int SizeInactive = Dashboard.getEnvironment().fRAP ? 1097 : 825 ;

	public void showProcessPart(RightSide rightSide, Composite showView, RepoProcessList mainProcess, RepoProcessList Process) {
		
		// Only data processes that have a process part start get the new layout; all others use
		// the two-column layout with a separator line and no "State information" header.
		boolean isNewStyleProcess = !Process.m_szProcessPartStart.isEmpty() && Process.m_szProcessTyp.equals("D");

		boolean isDataProcess = Process.m_szProcessTyp.equals("D");

		// A process or part counts as running while its end time starts with "9"; every
		// running/terminated branch below depends on this test.
		boolean isActive = Process.m_szEndTime.startsWith("9");
		boolean mainIsActive = mainProcess.m_szEndTime.startsWith("9");

		int WidthToUse = isActive ? SizeActive : SizeInactive;

		int nRows = 1;
		if (!isNewStyleProcess)	{
			nRows = 2; 
			showView.setLayout(new GridLayout (2, false));
	
	        rightSide.MakeLine (showView, 2);
	        // For a running old-style process the last action is fetched from the agent and stored
	        // back on the process object; if the agent has no ACTION-DESCRIPTION property, the
	        // field becomes null.
	        if (Process.m_szLastActionDescription.isEmpty() && Process.m_szEndTime.startsWith("9")) {
	        	Properties prop = currEnv.Agent.getActiveScriptData(Process.m_szProcessName, Process.m_szProcessPid, Process.m_szAgentName);
	        	if (prop != null) {
	        		Process.m_szLastActionDescription = prop.getProperty("ACTION-DESCRIPTION");
	        	}
	        }
		}
		
		Composite dialog = rightSide.prepareExpandBarDialog(showView, SWT.H_SCROLL | SWT.V_SCROLL, 3, "MAIN", 1, 1);
		
		if (isNewStyleProcess) {
			rightSide.MakeHeader (dialog, currEnv.Lang.GetText("State information"), SWT.CENTER, currEnv.regularFontSize, nRows); 
		}
		// Three columns: label, value, and a narrow 25-pixel column used for the message icon.
		Table tableState = rightSide.MakeTable (dialog, 67600, new int[] {400, 400, 25}, 1, "STATE");
		GridData data = new GridData (SWT.CENTER, SWT.TOP, true, false);
		data.widthHint = WidthToUse;
		data.minimumWidth = WidthToUse;
        tableState.setLayoutData (data);
        
        rightSide.MakeTableItem (tableState, 0, "Agent", new String[] {currEnv.Lang.GetText("Agent"), Process.m_szAgentName, ""});
        rightSide.MakeTableItem (tableState, 0, "Process ID", new String[]{currEnv.Lang.GetText("Process ID"), Process.m_szProcessPid, ""});
        String ProcessType = 
        		Process.m_szProcessTyp.equals("D") ? currEnv.Lang.GetText("Data process") :
        		Process.m_szProcessTyp.equals("C") ? currEnv.Lang.GetText("Control process") :
        		Process.m_szProcessTyp.equals("S") ? "Job" : "n/a";
        rightSide.MakeTableItem (tableState, 0, "Type of process", new String[]{currEnv.Lang.GetText("Type of process"), ProcessType, ""});
        rightSide.MakeTableItem (tableState, 0, "Start of process", new String[]{currEnv.Lang.GetText("Start of process"), TimeStamp.getLocalFromUTC(Process.m_szStartTime), ""});
        if (isNewStyleProcess) {
        	rightSide.MakeTableItem (tableState, 0, "Process name on agent", new String[]{currEnv.Lang.GetText("Process name on agent"), Process.m_szProcessName, ""});
        	rightSide.MakeTableItem (tableState, 0, "Start of process part", new String[]{currEnv.Lang.GetText("Start of process part"), TimeStamp.getLocalFromUTC(Process.m_szProcessPartStart), ""});
        	rightSide.MakeTableItem (tableState, 0, "State of process part", new String[]{currEnv.Lang.GetText("State of process part"), isActive ? currEnv.Lang.GetText("running") : currEnv.Lang.GetText("terminated"), ""});
	        if (isActive) {
		        rightSide.MakeTableItem (tableState, 0, "ProcessTimestamp",
		        		new String[]{currEnv.Lang.GetText("Active for"), TimeStamp.getFormattedDuration(Process.m_szStartTime, TimeStamp.getNowUTC()), ""});
		        TableItem itemAct = rightSide.MakeTableItem (tableState, 0, "ActivityDescription",
		        		new String[]{currEnv.Lang.GetText("Last known activity"), Process.m_szLastActionDescription, ""});
		    	if (currEnv.fRAP) {
		    		rightSide.setTableItemMultiLineText (tableState, itemAct, 1, 400, Process.m_szLastActionDescription); 
		    	}
	        }
	        else {
	        	rightSide.MakeTableItem (tableState, 0, "ProcessTimestamp", new String[]{currEnv.Lang.GetText("End of process part"), TimeStamp.getLocalFromUTC(Process.m_szEndTime), ""});        	
	        }
        }
        else {
        	rightSide.MakeTableItem (tableState, 0, "State of process part", new String[]{currEnv.Lang.GetText("State of process"), isActive ? currEnv.Lang.GetText("running") : currEnv.Lang.GetText("terminated"), ""});
	        if (isActive) {
	        	rightSide.MakeTableItem (tableState, 0, "ActivityDescription", new String[]{currEnv.Lang.GetText("Last known activity"), Process.m_szLastActionDescription, ""});        	
		        rightSide.MakeTableItem (tableState, 0, "ProcessTimestamp",
		        		new String[]{currEnv.Lang.GetText("Active for"), TimeStamp.getFormattedDuration(Process.m_szStartTime, TimeStamp.getNowUTC()), ""});
	        }
	        else {
	        	rightSide.MakeTableItem (tableState, 0, "ProcessTimestamp", new String[]{currEnv.Lang.GetText("End of process"), TimeStamp.getLocalFromUTC(Process.m_szEndTime), ""});
	        }
        }
        // Duration, codes and message are only shown once the process has ended.
        if (!isActive) {
        	if (!Process.m_szProcessPartStart.isEmpty()) {
        		rightSide.MakeTableItem (tableState, 0, "Duration", new String[]{currEnv.Lang.GetText("Duration:"),
            		(Process.m_nProcessReturnCode == 553 ? "n/a" : TimeStamp.getFormattedDuration(Process.m_szProcessPartStart, Process.m_szEndTime)), ""});
        	}
        	else {
        		rightSide.MakeTableItem (tableState, 0, "Duration", new String[]{currEnv.Lang.GetText("Duration:"),
        	    		(Process.m_nProcessReturnCode == 553 ? "n/a" : TimeStamp.getFormattedDuration(Process.m_szStartTime, Process.m_szEndTime)), ""});
        	}
	        rightSide.MakeTableItem (tableState, 0, "Return code", new String[]{currEnv.Lang.GetText("Return code"), Process.m_szOPSysReturnCode, ""});
	        rightSide.MakeTableItem (tableState, 0, "Error code", new String[]{currEnv.Lang.GetText("Error code"), Integer.toString(Process.m_nProcessReturnCode), ""});
	        // Error code 553 replaces any existing message with the orphaned-history text, and the
	        // duration rows show "n/a" for this code.
	        if (Process.m_nProcessReturnCode == 553) {
	        	Process.m_szReturnMessage = currEnv.Lang.GetText("TCS0553E; History entry for orphaned process has been abandoned by the Dashboard");
	        }
	        if (!Process.m_szReturnMessage.isEmpty()) {
	        	TableItem itemMessage = rightSide.MakeTableItem (tableState, 0, "Message", new String[]{currEnv.Lang.GetText("Message"), "", ""});
	        	String szReturnMessage = Process.m_szReturnMessage;
	        	rightSide.setTableItemMultiLineText (tableState, itemMessage, 1, 400, szReturnMessage);
	        	rightSide.addTableItemIcon (tableState, itemMessage, 2, "idea_20x20.png", 18);
	        	// The listener compares the clicked item with itemMessage, so clicks in the icon
	        	// column of other rows are ignored.
	        	final String Message = Process.m_szReturnMessage;
		        rightSide.addTableClickEvent(tableState,  2, new Listener() {
		        	public void handleEvent (final Event event) {
		        		TableItem item = (TableItem)event.item;
		        		if (item == itemMessage) {
		        			rightSide.showExplain(Message);
		        		}
		        	}
		        });
		        // Copying diagnosis text is offered on the desktop, or under RAP only when the
		        // clipboard is usable there.
		        if (!currEnv.fRAP || currEnv.fRAPCanClipboard) {
		        	Listener copyListener = new Listener() {
		        		public void handleEvent (final Event event) {
		        			switch (event.type) {
		        			case SWT.MouseDoubleClick:
		            			// Only a double click while the message row is selected copies the
		            			// text.
		            			if (tableState.getSelectionIndex() >= 0 && event.detail >= 0) {
		            				if (itemMessage == tableState.getItem(tableState.getSelectionIndex())) {
			        					String ProcessName = Process.m_szProcessName;
			        					// Only the part before the first colon is kept, for
			        					// example "LOAD:Processing" becomes "LOAD".
			        					if (ProcessName.contains(":")) {
			        						ProcessName = ProcessName.split(Pattern.quote(":"))[0];
			        					}
			        					String textDiagnosis = currEnv.Lang.GetText("State information") + " - " + ProcessName + "\n\n";
			        					// "%-30s" pads each label to 30 characters so the values
			        					// line up when pasted into a monospaced editor.
			        					textDiagnosis += String.format("%-30s %s\n", currEnv.Lang.GetText("Agent"), Process.m_szAgentName);
			        					textDiagnosis += String.format("%-30s %s\n", currEnv.Lang.GetText("Process ID"), Process.m_szProcessPid);
			        					textDiagnosis += String.format("%-30s %s\n", currEnv.Lang.GetText("Process name on agent"), Process.m_szProcessName);
			        					textDiagnosis += String.format("%-30s %s\n", currEnv.Lang.GetText("Start of process"), TimeStamp.getLocalFromUTC(Process.m_szStartTime));
			        					textDiagnosis += String.format("%-30s %s\n", currEnv.Lang.GetText("Start of process part"), TimeStamp.getLocalFromUTC(Process.m_szProcessPartStart));
			        					textDiagnosis += String.format("%-30s %s\n", currEnv.Lang.GetText("End of process part"), TimeStamp.getLocalFromUTC(Process.m_szEndTime));
			        					// As in the table rows, the duration is measured from the
			        					// process part start when there is one, otherwise from the
			        					// process start.
			        					if (!Process.m_szProcessPartStart.isEmpty())
			        						textDiagnosis += String.format("%-30s %s\n", currEnv.Lang.GetText("Duration"),
			        							(Process.m_nProcessReturnCode == 553 ? "n/a" : TimeStamp.getFormattedDuration(Process.m_szProcessPartStart, Process.m_szEndTime)));
			        					else
			        						textDiagnosis += String.format("%-30s %s\n", currEnv.Lang.GetText("Duration"),
				        						(Process.m_nProcessReturnCode == 553 ? "n/a" : TimeStamp.getFormattedDuration(Process.m_szStartTime, Process.m_szEndTime)));
			        					textDiagnosis += String.format("%-30s %s\n", currEnv.Lang.GetText("Return code"), Process.m_szOPSysReturnCode);
			        					textDiagnosis += String.format("%-30s %s\n", currEnv.Lang.GetText("Error code"), Integer.toString(Process.m_nProcessReturnCode));
			        					textDiagnosis += String.format("%-30s %s\n", currEnv.Lang.GetText("Message"), Process.m_szReturnMessage);
			        						
			        					Clipboard clipboard = new Clipboard (currEnv.mainDisplay);
			        					TextTransfer textTransfer = TextTransfer.getInstance ();
			        					clipboard.setContents (new Object [] {textDiagnosis}, new Transfer[] {textTransfer});
			
			        					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
			        					messageBox.setText(Dashboard.ProductName);
			        					String szMessage = (currEnv.Lang.GetText("Diagnosis information has been put into the clipboard"));
			        					messageBox.setMessage(szMessage);
			        					messageBox.open();					
		            				}
		            			}
		        				break;
		        			}
		        		}        	        	
		        	};
		        	// The same listener is registered for columns 0 and 1, so a double click on
		        	// either the label or the value copies the text.
		        	rightSide.addTableDblClickEvent(tableState, 0, copyListener);
		        	rightSide.addTableDblClickEvent(tableState, 1, copyListener);
			    }
	        }
		}
			
		addTableHelp (rightSide, tableState, StateHelpKeys);
		
		//
		// result information for data processes
		//
		if (isDataProcess) {
	        rightSide.MakeHeader (dialog, currEnv.Lang.GetText("Result information"), SWT.CENTER, currEnv.regularFontSize, nRows); 
			Table tableResult = rightSide.MakeTable (dialog, 67600, new int[] {400, 400, 25}, 1, "RESULT");
			data = new GridData (SWT.CENTER, SWT.TOP, true, false);
			data.widthHint = WidthToUse;
			data.minimumWidth = WidthToUse;
			tableResult.setLayoutData (data);
			
			// The state table is passed along with the result table.
			showResultPart(Process, tableState, tableResult);

        	if (!isNewStyleProcess) {
        		rightSide.MakeFiller (dialog);
        	}
        	
        	// The collapse is deferred by 100 ms because the expand item with key "SECTION_" plus
        	// the process name is only created further down in this method, so an immediate lookup
        	// would find nothing; the null check covers the case where it still does not exist.
        	if (!isActive && Process.m_nParallelProcessingNumber > 0) {
        		// close the result section if we have a parallel process
				tableResult.getDisplay().timerExec (100, new Runnable() { public void run() {
    				BOSExpandItem itemExpand = rightSide.getExpandItem ("SECTION_"+Process.m_szProcessName);
    				if (itemExpand != null) {
						itemExpand.setExpanded (false);
    				}
				}});
        	}
		}
		
		//
		// runtime information if active
		//
		if (isDataProcess && isActive) {
	        rightSide.MakeHeader (dialog, currEnv.Lang.GetText("Runtime information"), SWT.CENTER, currEnv.regularFontSize, nRows);
	        Composite container = rightSide.MakeGroup (dialog, SWT.BORDER, null, new GridLayout(1, false));
	        data = new GridData (SWT.CENTER, SWT.TOP, true, false);
	        data.widthHint = WidthToUse;
	        data.minimumWidth = WidthToUse;
	        container.setLayoutData (data);
			final Browser browser = rightSide.MakeHTML (container, SWT.NONE, "INFLIGHT", "", 0, WidthToUse, 500);
			if (browser != null) {
	        	browser.setData("HELPKEY", "PROCESSLIST:INFLIGHT");
				browser.setText ("<center><font face=\"verdana\" size=2>" + currEnv.Lang.GetText("One moment please...") + "</font></center>");
		    	// get the colors
		    	if (bgcolRGB.isEmpty()) {
		    		Color bgColor = currEnv.colorMainBackground;
		    		if (bgColor == null) {
		    			bgColor = SWTResourceManager.getColor(SWT.COLOR_LIST_BACKGROUND);
		    		}
					bgcolRGB = bgColor.getRed() + "," + bgColor.getGreen() + "," + bgColor.getBlue();
					fgcolRGB = currEnv.colorEnabledText.getRed() + "," + currEnv.colorEnabledText.getGreen() + "," + currEnv.colorEnabledText.getBlue();
		    	}
	        	// Built asynchronously so the "One moment please..." text can show first; inflight
	        	// data is requested only when the agent's last result begins with "00000000".
	        	currEnv.mainDisplay.asyncExec (new Runnable() { public void run() {
					String diagramHTML = "<!DOCTYPE html><html><head></head><body style=\"background-color: rgb(" + bgcolRGB + "); color: rgb(" + fgcolRGB + ")\">";
					if (currEnv.Agent.lastActiveProcessDataResult != null && currEnv.Agent.lastActiveProcessDataResult.startsWith("00000000")) {
						diagramHTML += InflightMonitoring.getInflightMonitoringHTML(Process.m_szProcessName, Process.m_szProcessPid, Process.m_szAgentName);
					}
					else {
						diagramHTML += currEnv.Lang.GetText("not available");
					}
					diagramHTML += "</body></html>";
					// The panel may already have been disposed by the time this runnable runs.
					if (browser.isDisposed()) { return; }
			    	browser.setText (diagramHTML);
			    	// The parallel section is collapsed only after the browser has been resized.
			    	setBrowserSize(browser, new Runnable() { public void run() {
						// close the result section if we have a parallel process
			        	if (Process.m_nParallelProcessingNumber > 0) {
		    				BOSExpandItem itemExpand = rightSide.getExpandItem ("SECTION_"+Process.m_szProcessName);
		    				if (itemExpand != null) {
								itemExpand.setExpanded (false);
		    				}
			        	}        		
			    	}}, WidthToUse);
	        	}});
		        if (!isNewStyleProcess) {
		        	rightSide.MakeFiller (dialog);
		        }
			}
			else {
				rightSide.MakeLabel(dialog, "Browser init Error");
			}        	
		}

		if (isNewStyleProcess) {
			String title = getProcessPartTitle(Process);
			if (!title.isEmpty()) {
				title = currEnv.Lang.GetText("Processing part:") + " " + title;

				if (Process.m_nParallelProcessingNumber > 0)
					title = currEnv.Lang.GetText("Parallel process instance %d", Process.m_nParallelProcessingNumber) + "; " + title;
			}
			else {
				// If none of these return codes matches, the title stays empty.
				if (isActive)
					title = currEnv.Lang.GetText("Active");
				else if (Process.m_szOPSysReturnCode.equals("00000000"))
					title = currEnv.Lang.GetText("Successfull");
				else if (Process.m_szOPSysReturnCode.equals("00000004"))
					title = currEnv.Lang.GetText("Warning");
				else if (Process.m_szOPSysReturnCode.equals("0000000C"))
					title = currEnv.Lang.GetText("Error");
			}
			BOSExpandItem expandItem = rightSide.setExpandItem (dialog, title, "SECTION_"+Process.m_szProcessName, true);
			// This help key is set first and then replaced when the part is still running.
			expandItem.setHelpKey("INACTIVEPROCESSPART");
			if (isActive) {
				expandItem.setHelpKey("ACTIVEPROCESSPART");
				Listener stopProcessListener = new Listener() {
					@Override
					public void handleEvent (Event event) {
						// stop the process
						boolean[] fSkipQuestion = { currEnv.fSkipStopMessageQuestion };
						String description = currEnv.mainRightSide.getText(currEnv.Lang.GetText("Please give a short description for the process stop"), 256, fSkipQuestion, false);
						if (description != null) {
							currEnv.fSkipStopMessageQuestion = fSkipQuestion[0];
							currEnv.Agent.stopActiveScript(Process.m_szProcessName, Process.m_szProcessPid, description, Process.m_szAgentName);
						}
					}
				};
				rightSide.addExpandItemButton(expandItem, "stop_20x20.png", stopProcessListener, currEnv.Lang.GetText("Stop process"), "STOP");
				Listener showPerformanceDataListener = new Listener() {
					@Override
					public void handleEvent (Event event) {
						showPerformanceMonitoring(Process);
					}
				};
				rightSide.addExpandItemButton(expandItem, "statistics_20x20.png", showPerformanceDataListener, currEnv.Lang.GetText("Show performance Monitoring"), "MONITOR");
				Listener showStatisticsListener = new Listener() {
					@Override
					public void handleEvent (Event event) {
						showObjectStatistics(Process);
					}
				};
				rightSide.addExpandItemButton(expandItem, "property_16x16.png", showStatisticsListener, currEnv.Lang.GetText("Show extended object statistics"), "STATS");
				Listener showTraceSettingListener = new Listener() {
					@Override
					public void handleEvent (Event event) {
						showTraceSetting(Process);
					}
				};
				rightSide.addExpandItemButton(expandItem, "diagnosis_20x20.png", showTraceSettingListener, currEnv.Lang.GetText("Diagnosis settings"), "DIAGNOSIS");

				expandItem.setImage(RightSide.getImage("running_16x16.png", 16));
			}
			else {
				// The restart button is offered only for a terminated part that is not the main
				// process, whose main process is still running, that has a previous part but no
				// next one, and that is not a parallel instance.
				if (Process != mainProcess && mainIsActive && Process.m_prevProcessPart != null && Process.m_nextProcessPart == null &&
						Process.m_nParallelProcessingNumber == 0) {
					expandItem.setImage(RightSide.getImage("exclamation.png", 16));						
					Listener showPerformanceDataListener = new Listener() {
						@Override
						public void handleEvent (Event event) {
							String ProcessName = Process.m_szProcessName;
							if (ProcessName.contains(":"))
								ProcessName=ProcessName.split(Pattern.quote(":"))[0];
							// The ":Processing" suffix that was removed above is added back when
							// the original name contained it.
							if (Process.m_szProcessName.contains(":Processing"))
								ProcessName = ProcessName + ":Processing";
							// Gives, for example, PROCESS="LOAD" GROUP="G1"
							// PROCESS_DATA_FROM="agentA" PROCESS_STARTTIME= followed by the
							// previous part's start time, then the extra start parameters.
							String parms = "PROCESS=\""+ProcessName+"\" GROUP=\""+currEnv.GroupId+"\" ";
							parms += "PROCESS_DATA_FROM=\""+Process.m_prevProcessPart.m_szAgentName+"\" ";
							parms += "PROCESS_STARTTIME="+Process.m_prevProcessPart.m_szStartTime;
							parms += ProcessDefItems.prepareProcessStartParameter(ProcessName);

							String CPReturn = currEnv.Agent.startScript("$PROC", parms, Process.m_szAgentName);
							// The first eight characters of the agent reply hold the return code.
							String rc = CPReturn.substring(0, 8);
							if (!rc.equals("00000000")) {
								currEnv.Agent.showAgentError(rc, CPReturn);
							}
						}
					};
					rightSide.addExpandItemButton(expandItem, "start_20x20.png", showPerformanceDataListener
							, currEnv.Lang.GetText("Restart process part \"%s\"", getProcessPartTitle(Process)), "RESTARTPROCESSPART");
				}
				else {
					// "0000000C" and any unknown code both get the error icon.
					switch (Process.m_szOPSysReturnCode) {
					case "00000000":				
						expandItem.setImage(RightSide.getImage("successfull_16x16.png", 16));						
						break;
					case "00000004":
						expandItem.setImage(RightSide.getImage("warning_16x16.png", 16));
						break;
					case "0000000C":
					default:
						expandItem.setImage(RightSide.getImage("error_16x16.png", 16));
					}
				}
			}
		}
		else {
			String title = currEnv.Lang.GetText("State information");
			BOSExpandItem expandItem = rightSide.setExpandItem (dialog, title, "SECTION_"+Process.m_szProcessName, true);
			// The old-style state section is always shown and cannot be collapsed.
			expandItem.canCollapse (false);
			if (isActive) {
				Listener stopProcessListener = new Listener() {
					@Override
					public void handleEvent (Event event) {
						// stop the process
						boolean[] fSkipQuestion = { currEnv.fSkipStopMessageQuestion };
						String description = currEnv.mainRightSide.getText(currEnv.Lang.GetText("Please give a short description for the process stop"), 256, fSkipQuestion, false);
						if (description != null) {
							currEnv.fSkipStopMessageQuestion = fSkipQuestion[0];
							currEnv.Agent.stopActiveScript(Process.m_szProcessName, Process.m_szProcessPid, description, Process.m_szAgentName);
						}
					}
				};
				rightSide.addExpandItemButton(expandItem, "stop_20x20.png", stopProcessListener, currEnv.Lang.GetText("Stop process"), "STOP");
				expandItem.setHelpKey("ACTIVEPROCESS");
			}
			else {
				expandItem.setHelpKey("INACTIVEPROCESS");
			}
		}
	}

}
