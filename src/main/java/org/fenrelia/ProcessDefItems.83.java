package org.fenrelia;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * Fills the process-definition combos. Most lists are loaded on first focus so that opening a
 * dialog does not query the repository or agent.
 */
public class ProcessDefItems {
	private String currentProcessName; 
	private AgentItems agentItem = new AgentItems();
	private Environment currEnv = Dashboard.getEnvironment();

	
	
	private void fillADABASDESCCombo(final CCombo combo, final String DBNR,
			final String FINRs, String oldItemText) {
		
		if (combo.getItemCount() == 0) {
			/* fill combo only when it gets the focus for the first time */
			for (Listener listener : combo.getListeners(SWT.FocusIn)) combo.removeListener(SWT.FocusIn, listener);

			combo.addListener(SWT.FocusIn, new Listener(){
				@Override
				public void handleEvent(Event e2) {
					combo.removeListener(SWT.FocusIn, this);
					// Adding a placeholder makes the item count non-zero, so the recursive call
					// below takes the refill branch instead of registering another focus listener.
					combo.add("dummy");
					fillADABASDESCCombo(combo, DBNR, FINRs, combo.getText());
				}
			});
			
			combo.setText(oldItemText);
			return;
		} else {
			combo.removeAll();
			combo.add(currEnv.Lang.GetText("(none)"));
			combo.add("ISN");
		}

		String[] files = FINRs.split(Pattern.quote(","));
		// Each file number is wrapped in commas so the later contains() matches whole numbers
		// only. For example, "007,12" gives ",7,12,", so "1" does not match "12".
		String sFINRs = ",";
		for (String file : files) {
			// Leading zeros are stripped but a single "0" is kept, so "000" becomes "0" rather
			// than "".
			file = file.replaceFirst("^0+(?!$)", ""); // remove leading zeros
			sFINRs += file + ",";
		}

        String DBNRlike = "00000"+DBNR;
        // The number is padded with zeros and only its last five characters are kept. For example,
        // "12" gives "00012.%".
        DBNRlike = DBNRlike.substring(DBNRlike.length()-5)+".%";
    	
    	ArrayList<RepoInputTableAdaLF> RepoInputTableAdaLFs = RepoInputTableAdaLF
    			.get(currEnv.GroupId, DBNRlike, TimeStamp.getNowUTC());			
    	// Without repository rows only "(none)" and "ISN" remain, and nothing is selected.
    	if (RepoInputTableAdaLFs == null || RepoInputTableAdaLFs.size() == 0) {
    		combo.select(-1);
    		return;
    	}

    	// Used as a map from descriptor name to count, stored as strings.
    	Properties Descriptors = new Properties();
		for (RepoInputTableAdaLF adaLF : RepoInputTableAdaLFs) {
			String sourceName = adaLF.m_szSourceName;
			
			// Only the part after the first dot is compared with the file numbers.
			int separator = sourceName.indexOf('.');
			if (separator > -1) {
				sourceName = sourceName.substring(separator+1);
			}
			
			sourceName = sourceName.replaceFirst("^0+(?!$)", ""); // remove leading zeros
			if (!sFINRs.contains(","+sourceName+",")) continue;
			
			String[] fields = adaLF.m_szAdabasLF.split(Pattern.quote(";"));
			for (String field : fields) {
				String[] parts = field.split(Pattern.quote(","));
				// Entries with fewer than six comma-separated parts are skipped. The name is in
				// part 2 and the option bits are in part 5.
				if (parts.length >= 6 ) {
					int options = AgentCommunication.parseInt(parts[5]);
					/* bit 0x80 means that it is in the DESC list of the ADABAS LF */
					if ((options & 0x80) != 0) {
						int count = Integer.parseInt(Descriptors.getProperty(parts[2],"0"));
						Descriptors.setProperty(parts[2],Integer.toString(count+1));
					}
				}
			}
			
		}
		
		int fitsOldValue = -1;
		String[] sortedKeys = Descriptors.stringPropertyNames().toArray(new String[0]);
		Arrays.sort(sortedKeys);
		for (String field : sortedKeys) {
			// A descriptor is offered only when its count equals the number of entries in FINRs.
			// For example, with FINRs "7,12" and AA flagged in both files, the count is 2 and AA
			// is listed.
			if (Integer.parseInt(Descriptors.getProperty(field,"0")) == files.length) {
				combo.add(field);
				if (field.equals(oldItemText)) {
				   fitsOldValue = combo.getItemCount()-1;
				}
			}
		}
     
		if (fitsOldValue >= 0) {
	    	combo.select(fitsOldValue);
		}
    	
	}
	
	private void fillDATACOMURTCombo(final CCombo combo, final String AgentName, String oldURT) {
		
		if (combo.getItemCount() == 0) {
			/* fill combo only when it gets the focus for the first time */
			for (Listener listener : combo.getListeners(SWT.FocusIn)) combo.removeListener(SWT.FocusIn, listener);

			combo.addListener(SWT.FocusIn, new Listener(){
				@Override
				public void handleEvent(Event e2) {
					combo.removeListener(SWT.FocusIn, this);
					combo.add("dummy");
					fillDATACOMURTCombo(combo, AgentName, combo.getText());
				}
			});
			
			combo.setText(oldURT);
			return;
		} else {
			combo.removeAll();
		}
		
		String[] URTs = currEnv.Agent.getAgentDATACOMURTs(AgentName);
		for (	String URT : URTs) {
			// TVSDCDUR is never offered as a choice.
			if (!URT.equals("TVSDCDUR")) combo.add(URT);
			if (oldURT.equals(URT)) {
				combo.select(combo.getItemCount()-1);			
			}
		}
		
		// "New..." is always last, and the selection handler relies on that position.
		combo.add(currEnv.Lang.GetText("New..."));
		
	    Listener newURTListener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				
				if (combo.getSelectionIndex() == combo.getItemCount() - 1) {
					
	            	// This hidden Text only receives the chooser's result and is disposed on every
	            	// exit path.
	            	Text newURT = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
			    	String newURTName;
			    	String[] parts;
			    	
		    		// The chooser repeats until the name holds a member in parentheses or the user
		    		// returns nothing.
		    		while (true) {
		    			newURT.setText("");
			    		String Platform = agentItem.getPlatformOfAgent(AgentName);
			    		if (Platform.startsWith("z/OS")) {
			    			currEnv.mainRightSide.chooseZOSDataset(AgentName, newURT, false, true);
			    		} else {
			    			currEnv.mainRightSide.chooseVSEFile(AgentName, newURT, false, true);
			    		}
			    		
			    		// An empty result means the user cancelled. The first entry is selected
			    		// and other listeners are told.
			    		if (newURT.getText().isEmpty()) {
			    			newURT.dispose();
			    			combo.select(0);
			    			combo.notifyListeners(SWT.Selection, e);
			    			return;
			    		}
			    		
			    		newURTName = newURT.getText();
			    		if (newURTName.contains("(")) {
			    			break;
			    		}
			    		/* name without member is not allowed */
			    		MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("A Datacom URT is a member of a z/OS dataset or z/VSE library."));
				    	messageBox.open();			    		
			    	}
			    	/* at this point it contains a member so it is either a z/OS Dataset or z/VSE Library name */
	            	newURTName = newURT.getText();
	            	newURT.dispose();
					// "LIB(MEMBER)" splits into "LIB" and "MEMBER)", then into "MEMBER". For
					// "LIB()" the second split is empty, which the length check guards.
					parts = newURTName.split(Pattern.quote("("));
					parts = parts[1].split(Pattern.quote(")"));
					
					if (parts.length > 0) {
						newURTName = parts[0];						
						// now add this URT to the internal combo.
			 			combo.removeListener(SWT.Selection, this);
			 			currEnv.Agent.setAgentDATACOMURT(AgentName, newURTName);
		            	fillDATACOMURTCombo(combo, AgentName, newURTName);
					}
					return;
	            }
			}
	    };
		combo.addListener(SWT.Selection, newURTListener);
	    	
	}
	
	public void fillIDMSCVCombo(final Composite dialog, final CCombo combo, final String AgentName, String oldCV) {
		fillIDMSCVCombo(dialog, combo, AgentName, oldCV, false);
	}	

	public void fillIDMSCVCombo(final Composite dialog, 
			final CCombo combo, final String AgentName, 
			String oldCV, final boolean mustNotBeEmpty) {
		
		// When an empty value is not allowed and none is set, the lazy step is skipped and the
		// list is loaded at once.
		if (combo.getItemCount() == 0
			&&
			(!oldCV.isEmpty() || !mustNotBeEmpty)) {
			/* fill combo only when it gets the focus for the first time */
			for (Listener listener : combo.getListeners(SWT.FocusIn)) combo.removeListener(SWT.FocusIn, listener);

			combo.addListener(SWT.FocusIn, new Listener(){
				@Override
				public void handleEvent(Event e2) {
					combo.removeListener(SWT.FocusIn, this);
					combo.add("dummy");
					// The 4-argument overload passes mustNotBeEmpty as false. The placeholder has
					// already made the count non-zero, so the refill happens anyway.
					fillIDMSCVCombo(dialog, combo, AgentName, combo.getText());
				}
			});
			
			combo.setText(oldCV);

			Control infoCV = currEnv.mainRightSide.getControl(dialog, "INFOCV");
			if (infoCV != null && !infoCV.isDisposed()) {
				infoCV.setToolTipText(currEnv.Lang.GetText("CV numbers are reported by agent."));
			}
			return;
		} else {
			combo.removeAll();
		}
	
		String[] CVs = currEnv.Agent.getAgentIDMSCVs(AgentName);
		for(String CV : CVs) {
			combo.add(CV);
		}

		if (combo.getItemCount() == 0) {
			
			// One result prefix from the last agent call selects the "not prepared" message. Any
			// other empty result is reported as a communication error.
			if (currEnv.Agent.lastResult != null && currEnv.Agent.lastResult.startsWith("00000138")) {
	    		MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
				messageBox.setText(Dashboard.ProductName);
				messageBox.setMessage(currEnv.Lang.GetText(
						"The agent %s was not prepared to access IDMS. Please contact the host administrator.", AgentName));
		    	messageBox.open();
		    	
	    		currEnv.mainRightSide.setControlProblem(dialog, combo, 
	    				currEnv.Lang.GetText("The agent was not prepared to access IDMS."));
				Control infoCV = currEnv.mainRightSide.getControl(dialog, "INFOCV");
				if (infoCV != null) {
					infoCV.setToolTipText(currEnv.Lang.GetText("The agent was not prepared to access IDMS."));
				}
				combo.setText(" - error - ");
			} else {
				currEnv.mainRightSide.setControlProblem(dialog, combo, 
	    				currEnv.Lang.GetText("Error in agent communication."));
				Control infoCV = currEnv.mainRightSide.getControl(dialog, "INFOCV");
				if (infoCV != null) {
					infoCV.setToolTipText(currEnv.Lang.GetText("Error in agent communication."));
				}
				combo.setText(" - error - ");
			}
			return;
		}
					
		Control infoCV = currEnv.mainRightSide.getControl(dialog, "INFOCV");
		if (infoCV != null) {
			infoCV.setToolTipText(currEnv.Lang.GetText("CV numbers are reported by agent."));
		}

		// An empty or unknown old value leaves nothing selected.
		int select = (oldCV.isEmpty())?-1:Arrays.asList(CVs).indexOf(oldCV);
    	combo.select(select);	
	}
	
	private void fillIMSIDCombo(final Composite dialog, 
			final CCombo combo, final String AgentName, String oldID) {
		
		if (combo.getItemCount() == 0
				&& !oldID.isEmpty()) {
			/* fill combo only when it gets the focus for the first time */
			for (Listener listener : combo.getListeners(SWT.FocusIn)) combo.removeListener(SWT.FocusIn, listener);

			combo.addListener(SWT.FocusIn, new Listener(){
				@Override
				public void handleEvent(Event e2) {
					combo.removeListener(SWT.FocusIn, this);
					fillIMSIDCombo(dialog, combo, AgentName, combo.getText());
				}
			});
			
			// The old value is added as a real item, so the count is non-zero and the focus
			// handler can refill without a placeholder.
			combo.add(oldID);
			combo.setText(oldID);

			Control infoID = currEnv.mainRightSide.getControl(dialog, "INFOID");
			if (infoID != null && !infoID.isDisposed()) {
				infoID.setToolTipText(currEnv.Lang.GetText("IMS IDs are reported by agent."));
			}
			return;
		} else {
			combo.removeAll();
		}

		// With no agent name the combo is left empty after clearing.
		if (AgentName == null || AgentName.isEmpty()) return;

		String[] IDs = currEnv.Agent.getAgentIMSSubSystems(AgentName);
		for(String ID : IDs) {
			combo.add(ID);
		}

		if (combo.getItemCount() == 0) {
			
			if (currEnv.Agent.lastResult != null && currEnv.Agent.lastResult.startsWith("00020")) {
	    		MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
				messageBox.setText(Dashboard.ProductName);
				messageBox.setMessage(currEnv.Lang.GetText(
						"The agent %s was not prepared to access IMS. Please contact the host administrator.", AgentName));
		    	messageBox.open();
		    	
	    		currEnv.mainRightSide.setControlProblem(dialog, combo, 
	    				currEnv.Lang.GetText("The agent was not prepared to access IMS."));
				Control infoCV = currEnv.mainRightSide.getControl(dialog, "INFOID");
				infoCV.setToolTipText(currEnv.Lang.GetText("The agent was not prepared to access IMS."));
				combo.setText(" - error - ");
			} else {
				currEnv.mainRightSide.setControlProblem(dialog, combo, 
	    				currEnv.Lang.GetText("Error in agent communication."));
				Control infoCV = currEnv.mainRightSide.getControl(dialog, "INFOID");
				infoCV.setToolTipText(currEnv.Lang.GetText("Error in agent communication."));				
				combo.setText(" - error - ");
			}
			return;
		}
					
		Control infoCV = currEnv.mainRightSide.getControl(dialog, "INFOID");
		infoCV.setToolTipText(currEnv.Lang.GetText("IMS IDs are reported by agent."));

		// Unlike the IDMS list, an empty old ID selects the first reported entry.
		int select = (oldID.isEmpty())?0:Arrays.asList(IDs).indexOf(oldID);
    	combo.select(select);	
	}
	
	
	private void fillRemoteProcessCombo(final CCombo combo, final String AgentName, String oldProcess) {
		if (combo.getItemCount() == 0) {
			/* fill combo only when it gets the focus for the first time */
			for (Listener listener : combo.getListeners(SWT.FocusIn)) combo.removeListener(SWT.FocusIn, listener);

			combo.addListener(SWT.FocusIn, new Listener(){
				@Override
				public void handleEvent(Event e2) {
					combo.removeListener(SWT.FocusIn, this);
					combo.add("dummy");
					fillRemoteProcessCombo(combo, AgentName, combo.getText());
				}
			});
			
			combo.setText(oldProcess);
			return;
		} else {
			combo.removeAll();
		}

		ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(currEnv.GroupId, "", "", TimeStamp.getNowUTC());
		if (ProcessDefs != null) {
			for (RepoProcessDef ProcessDef : ProcessDefs) {
				if (ProcessDef.m_Properties.getProperty("Input_Type", "").equals("REMOTE") 
					&& (	AgentName.isEmpty() 
						|| ProcessDef.m_Properties.getProperty("Start_Process_On", "").equals(AgentName)) ) {
					combo.add(ProcessDef.m_szProcessName);
				}
			}
		}
		
		// The selection is computed before the sentinel is appended, so an old value can never
		// match "New process...".
		int select = (oldProcess.isEmpty())?-1:Arrays.asList(combo.getItems()).indexOf(oldProcess);
    	combo.select(select);
    	
    	combo.add(currEnv.Lang.GetText("New process..."));
    	
	    combo.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				
				if (combo.getSelectionIndex() == combo.getItemCount()-1) {
					
					RepoProcessDef ProcessDef = addNewProcessDefinition(
							currEnv.Lang.GetText("Receiving data from %s", currentProcessName),
							AgentName, "REMOTE");	
					if (ProcessDef == null) {
						combo.select(-1);
					} else {
						combo.add(ProcessDef.m_szProcessName, 0);
						combo.select(0);
					}
					
					// The selection has already left the sentinel, so this re-notify updates other
					// listeners without re-entering the branch above.
					e.widget.notifyListeners(SWT.Selection, e);	
				}
			}
	    });
			
	}
	
	private void fillStateSaveProcessCombo(final CCombo combo, 
			String oldProcess, final String InputSourceType) {

		if (combo.getItemCount() == 0) {
			/* fill combo only when it gets the focus for the first time */
			for (Listener listener : combo.getListeners(SWT.FocusIn)) combo.removeListener(SWT.FocusIn, listener);
	
			combo.addListener(SWT.FocusIn, new Listener(){
				@Override
				public void handleEvent(Event e2) {
					combo.removeListener(SWT.FocusIn, this);
					combo.add("dummy");
					// The refill uses the value given at registration, not the current combo text.
					fillStateSaveProcessCombo(combo, oldProcess, InputSourceType);
				}
			});
			
			combo.setText(oldProcess);
			return;
		} else {
			combo.removeAll();
			// The blank first entry allows choosing no process.
			combo.add("");
		}
		
		ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(currEnv.GroupId, "", "", TimeStamp.getNowUTC());
		if (ProcessDefs != null) {
			for (RepoProcessDef ProcessDef : ProcessDefs) {
				if (ProcessDef.m_Properties.getProperty("Input_Type", "").equals("CDC_NRT") 
						&&
					ProcessDef.m_Properties.getProperty("Input_Source_Type", "").equals(InputSourceType)) {
					// Only CDC_NRT processes of the same source type that have a state save input
					// file are offered.
					if (!ProcessDef.m_Properties.getProperty("State_Save_File_In", "").isEmpty()) {
						combo.add(ProcessDef.m_szProcessName);
					}					
				}
			}
		}
		
		int select = (oldProcess.isEmpty())?-1:Arrays.asList(combo.getItems()).indexOf(oldProcess);
    	combo.select(select);
    	
	}

	private void fillControlOrFileProcessCombo(final CCombo combo, 
			final boolean showFileProcesses,	
			final String AgentName, String oldProcess) {
		
		if (combo.getItemCount() == 0) {
			/* fill combo only when it gets the focus for the first time */
			for (Listener listener : combo.getListeners(SWT.FocusIn)) combo.removeListener(SWT.FocusIn, listener);
	
			combo.addListener(SWT.FocusIn, new Listener(){
				@Override
				public void handleEvent(Event e2) {
					combo.removeListener(SWT.FocusIn, this);
					fillControlOrFileProcessCombo(combo, showFileProcesses, AgentName, combo.getText());
				}
			});
			
			// A single item holding the old value keeps the combo non-empty and selected until the
			// first focus triggers the real fill.
			combo.add(oldProcess);
			combo.setText(oldProcess);
			combo.select(0);
			return;
		} else {
			combo.removeAll();
		}
		
		ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(currEnv.GroupId, "", "", TimeStamp.getNowUTC());
		if (ProcessDefs != null) {
			for (RepoProcessDef ProcessDef : ProcessDefs) {
				// An empty agent name accepts processes of every agent.
				if (AgentName.isEmpty() || ProcessDef.m_Properties.getProperty("Start_Process_On", "").equals(AgentName)) {
					String Input_Type = ProcessDef.m_Properties.getProperty("Input_Type", ""); 
					if (showFileProcesses
						&& Input_Type.equals("FILE")) {
						combo.add(ProcessDef.m_szProcessName);
					} else if (Input_Type.equals("CONTROL")) {
						combo.add(ProcessDef.m_szProcessName);
					}
				}
			}
		}
		
		int select = (oldProcess.isEmpty())?-1:Arrays.asList(combo.getItems()).indexOf(oldProcess);
    	combo.select(select);
    	
    	if (showFileProcesses) {
        	combo.add(currEnv.Lang.GetText("New file input process..."));
    	}
    	combo.add(currEnv.Lang.GetText("New control process..."));
    	
	    combo.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				
				// With file processes shown, the file sentinel is second to last and the control
				// sentinel is last.
				if (showFileProcesses
					&& combo.getSelectionIndex() == combo.getItemCount()-2) {
					/* Select > new file input process < */
					
					/* derive the input file name from the output target name,
					 * placeholders other than the process name become wildcards
					 */
					String szFileNameForNewProcess = getAndMarkParameterAsUsed("Output_Target_Name", "");
					// Only the process name is filled in. Every other placeholder becomes "*" so
					// the new input process matches all generated files.
					szFileNameForNewProcess = szFileNameForNewProcess.replace("<processname>", currentProcessName);
					szFileNameForNewProcess = szFileNameForNewProcess.replace("<targetdb>", "*");
					szFileNameForNewProcess = szFileNameForNewProcess.replace("<table>", "*");
					szFileNameForNewProcess = szFileNameForNewProcess.replace("<timestamp>", "*");
					szFileNameForNewProcess = szFileNameForNewProcess.replace("<timestamp_utc>", "*");
					szFileNameForNewProcess = szFileNameForNewProcess.replace("<counter>", "*");
					szFileNameForNewProcess = szFileNameForNewProcess.replace("<kuw-name>", "*");
					
					/* use the agent of current process */
					RepoProcessDef ProcessDef = addNewProcessDefinition(
							currEnv.Lang.GetText("Processing files from %s", currentProcessName),
							AgentName, "FILE", null, szFileNameForNewProcess);
					if (ProcessDef == null) {
						/* no process was added -> restore the previous selection */ 
						String szSelectedSoFar = getAndMarkParameterAsUsed("Schedule_Process", "");
						if (!szSelectedSoFar.isEmpty()) {
							combo.setText(szSelectedSoFar);
						} else {
							combo.select(-1);
						}
					} else {
						combo.add(ProcessDef.m_szProcessName, 0);
						combo.select(0);
					}
					e.widget.notifyListeners(SWT.Selection, e);	
					
				} else if (combo.getSelectionIndex() == combo.getItemCount()-1) {
					
					/* use the agent of current process */
					RepoProcessDef ProcessDef = addNewProcessDefinition(
							currEnv.Lang.GetText("Processing files from %s", currentProcessName),
							AgentName, "CONTROL");	
					if (ProcessDef == null) {
						String szSelectedSoFar = getAndMarkParameterAsUsed("Schedule_Process", "");
						if (!szSelectedSoFar.isEmpty()) {
							combo.setText(szSelectedSoFar);
						} else {
							combo.select(-1);
						}
					} else {
						combo.add(ProcessDef.m_szProcessName, 0);
						combo.select(0);
					}
					e.widget.notifyListeners(SWT.Selection, e);	
				}
			}
	    });
	}
	
	public RepoProcessDef addNewProcessDefinition(String suggestedName, 
			String AgentName, String InputType) {
		// Missing arguments are passed as null.
		return addNewProcessDefinition(suggestedName, AgentName, InputType, null, null);
	}
	
	public RepoProcessDef addNewProcessDefinition(String suggestedName, 
			String AgentName, String InputType, String InputSourceType) {
		return addNewProcessDefinition(suggestedName, AgentName, InputType, InputSourceType, null);
	}
}
