package org.fenrelia;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

// Dialog to show and modify the properties of a work with process
public class ProcessDefItems {
	
    private Properties workProcessDef;
    /**
     * Both fields call Dashboard.getEnvironment() at construction, so the environment must exist
     * before this class is instantiated.
     */
    private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
    private Composite showView;
    private AgentItems agentItem = new AgentItems();
    private Environment currEnv = Dashboard.getEnvironment();

	// Show the input part if this is a realtime process
	private void showNRTParmsSection(boolean isOpen) {
    	// Builds the realtime section for the current Input_Source_Type, wires its remove button
    	// and modify listener, and writes each change directly into the working process
    	// definition. The grid has 6 columns, and each parameter adds a label, a control and a
    	// filler.
    	Composite NRTParmsComposite = rightSide.prepareExpandBarDialog(showView, 6);
    	// Input_Flags is one bit set shared by every check box of this section. Each listener
    	// rereads the stored value, changes its own bit and writes the whole number back.
    	int Input_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Input_Flags",""));
    	int nParmsShown = 0;

    	switch (getAndMarkParameterAsUsed("Input_Source_Type","")) {
	    	case "DB2":
				rightSide.MakeLabel(NRTParmsComposite, currEnv.Lang.GetText("Wait for an active DB2:"));
				rightSide.MakeCheck(NRTParmsComposite, null, (Input_Flags & 0x100) != 0, "WAIT_DB2");
				rightSide.MakeFiller(NRTParmsComposite);
				nParmsShown += 1;
				
		    	rightSide.MakeLabel(NRTParmsComposite, currEnv.Lang.GetText("Terminate when finished reading:"));
		    	// This check box is inverted against bit 0x200: checked means the bit is clear. A
		    	// set 0x200 keeps the process running after the end of input, and the CONTINUE_EOF
		    	// listener keeps the same inversion.
		    	rightSide.MakeCheck(NRTParmsComposite, null, (Input_Flags & 0x200) == 0, "CONTINUE_EOF");
		    	rightSide.MakeFiller(NRTParmsComposite);
		    	nParmsShown += 1;

		    	rightSide.MakeLabel(NRTParmsComposite,
		    			currEnv.Lang.GetText("IFI306: Preselection:"), "I306_PRESEL_LABEL");
		    	rightSide.MakeCheck(NRTParmsComposite, null, (Input_Flags & 0x400000) != 0,
		    			"I306_PRESEL");		
				rightSide.MakeFiller(NRTParmsComposite, "I306");
		    	nParmsShown += 1;

		    	rightSide.MakeLabel(NRTParmsComposite,
		    			currEnv.Lang.GetText("IFI306: Empty LUW filter:"), "I306_LUWFILTER_LABEL");
		    	rightSide.MakeCheck(NRTParmsComposite, null, (Input_Flags & 0x800000) != 0,
		    			"I306_LUWFILTER");		
				rightSide.MakeFiller(NRTParmsComposite, "I306");
		    	nParmsShown += 1;

	    		rightSide.MakeLabel(NRTParmsComposite,
	    				currEnv.Lang.GetText("IFI306: Request decompression:"), "I306_DECOMP_LABEL");
	    		rightSide.MakeCheck(NRTParmsComposite, null, (Input_Flags & 0x2000) != 0, "I306_DECOMP");		
	    		rightSide.MakeFiller(NRTParmsComposite, "I306");
		    	nParmsShown += 1;
		    	
		    	// Commit interval, 30 for System z, 8 for all other systems
		    	String Platform = this.agentItem.getPlatformOfAgent(getAndMarkParameterAsUsed("Process_Input_On",""));
		    	// The same platform rule appears in the commit interval listener and in the
		    	// Process_Input_On handler. All three must agree, or a default value would be
		    	// stored as an explicit one.
		    	String DefaultCommitInterval = Platform.startsWith("z") ? "30" : "8";	
	    		String IFI306_COMMIT_INTERVAL = getAndMarkParameterAsUsed("IFI306_COMMIT_INTERVAL", DefaultCommitInterval);
	    		rightSide.MakeLabel(NRTParmsComposite,
	    				currEnv.Lang.GetText("IFI306: Commit interval (seconds):"), "I306_COMMIT_INTERVAL_LABEL");
	    		rightSide.MakeEdit(NRTParmsComposite, IFI306_COMMIT_INTERVAL, "I306_COMMIT_INTERVAL", 50, 3);
    			rightSide.addNumericVerifyListener(NRTParmsComposite, "I306_COMMIT_INTERVAL");
				rightSide.MakeFiller(NRTParmsComposite, "I306");
		    	nParmsShown += 1;
	    		
		    	// Get "max blocks" parameter
		    	String I306_UDT_MAX_BLOCKS = getAndMarkParameterAsUsed("UDT_MAX_BLOCKS", "0");
				rightSide.MakeLabel(NRTParmsComposite, currEnv.Lang.GetText("IFI306: Max. No of blocks:"),
						"I306_UDT_MAX_BLOCKS_LABEL");
		    	rightSide.MakeEdit(NRTParmsComposite, I306_UDT_MAX_BLOCKS, "I306_UDT_MAX_BLOCKS", 50, 6);
				rightSide.addNumericVerifyListener(NRTParmsComposite, "I306_UDT_MAX_BLOCKS");
				rightSide.MakeFiller(NRTParmsComposite, "I306_UDT");
		    	nParmsShown += 1;
		    	
		    	// Get "LOBVALA" parameter
		    	String I306_DB2_LOBVALA = getAndMarkParameterAsUsed("DB2_LOBVALA", "0");
				rightSide.MakeLabel(NRTParmsComposite, currEnv.Lang.GetText("IFI306: LOBVALA (kb):"),
						"I306_UDT_LOBVALA_LABEL");
		    	rightSide.MakeEdit(NRTParmsComposite, I306_DB2_LOBVALA, "I306_UDT_LOBVALA", 50, 6);
				rightSide.addNumericVerifyListener(NRTParmsComposite, "I306_UDT_LOBVALA");
				rightSide.MakeFiller(NRTParmsComposite, "I306_UDT");
		    	nParmsShown += 1;
	    		
		    	rightSide.MakeLabel(NRTParmsComposite, 
		    			currEnv.Lang.GetText("Ignore tables without datacapture flag:"), "IGN_NON_DC_LABEL");
		    	rightSide.MakeCheck(NRTParmsComposite, null, (Input_Flags & 0x10) != 0, "IGN_NON_DC");		
		    	rightSide.MakeFiller(NRTParmsComposite, "IGN_NON_DC_FILLER");
		    	nParmsShown += 1;
		    	
	    		// Initialize the visibility of the corresponding fields according to the operating system
	    		String dataSource = getAndMarkParameterAsUsed("Input_Source_Name", "");
	    		DataSourceItems dataSourceItem = new DataSourceItems();
	    		String connectionString = dataSourceItem.getConnectionStringOf("DB2", dataSource);
	    		if(AgentCommunication.getValueParm(connectionString, "SERVERCLASS", ";").equals("M")) {
	    			rightSide.showControls(NRTParmsComposite, "I306");			// Show the IFI306 parameter
	    			rightSide.hideControls(NRTParmsComposite, "IGN_NON_DC");	// Hide the datacapture option
	    		} else {
    	    		rightSide.showControls(NRTParmsComposite, "IGN_NON_DC");	// Show the datacapture option
    	    		rightSide.hideControls(NRTParmsComposite, "I306");			// Hide this parameter z/OS specific
	    		}
		    	break;
	    		
	    	case "MSSQL":
	    	case "ORACLE":
	    	case "MYSQL":
	    	case "MARIADB":
	    	case "POSTGRESQL":
	    	case "CDC_LOGSTREAM":
	    	case "CICS_LOGSTREAM":
	    	case "VSAM":
	    	case "BIGDATA":
	    	case "DLI":
	    	case "IDMS":
	    	case "IDMS_SQL":
	    	case "ADABAS":
	    	case "VSAM_LOGSTREAM":
	    	case "DATACOM":		    	    			 
		    	rightSide.MakeLabel(NRTParmsComposite, currEnv.Lang.GetText("Terminate when finished reading:"));
		    	rightSide.MakeCheck(NRTParmsComposite, null, (Input_Flags & 0x200) == 0, "CONTINUE_EOF");
				rightSide.MakeFiller(NRTParmsComposite);
		    	nParmsShown += 1;
		    	break;
	    		
	    	case "INFORMIX":			// Must use "fill" to align controls with labels
		    	rightSide.MakeLabel(NRTParmsComposite, currEnv.Lang.GetText("Terminate when finished reading:"));
		    	rightSide.MakeCheck(NRTParmsComposite, null, (Input_Flags & 0x200) == 0, "CONTINUE_EOF");
				rightSide.MakeFiller(NRTParmsComposite);
		    	nParmsShown += 1;
		    	
		    	rightSide.MakeLabel(NRTParmsComposite, currEnv.Lang.GetText("Reset the 'full row logging' flag:"));
		    	rightSide.MakeCheck(NRTParmsComposite, null,
		    			(Input_Flags & 0x10000) != 0, "RESET_IXF_FLAG");
				rightSide.MakeFiller(NRTParmsComposite);
		    	nParmsShown += 1;
	    	}
    	
	    	String DefaultMinWaitInterval, DefaultMaxWaitInterval;
	    	// The type is read again here; the default branch covers every type without wait
	    	// settings, INFORMIX and MYSQL among them.
	    	switch (getAndMarkParameterAsUsed("Input_Source_Type","")) {
		    	case "DB2":
		    		DefaultMinWaitInterval = "100";
		    		DefaultMaxWaitInterval = "500";
		    		break;
		    		
		    	case "MSSQL":
		    		DefaultMinWaitInterval = "100";
		    		DefaultMaxWaitInterval = "500";
		    		break;
		    		
		    	case "ORACLE":
		    		DefaultMinWaitInterval = "300";
		    		DefaultMaxWaitInterval = "1500";
		    		break;
		    		
		    	case "DLI":
		    	case "IDMS":
		    	case "IDMS_SQL":
		    	case "ADABAS":
		    	case "DATACOM":
		    		DefaultMinWaitInterval = "600";
		    		DefaultMaxWaitInterval = "1500";
		    		break;
		    		
		    	default:
		    		// Other input types have no inactivity wait settings
		    		DefaultMinWaitInterval = "";
		    		DefaultMaxWaitInterval = "";  
		    		break;
	    	}
	    	
	    	// An empty default marks a type without inactivity wait settings. Only DB2, MSSQL,
	    	// ORACLE, DLI, IDMS, IDMS_SQL, ADABAS and DATACOM get the two edit fields.
	    	if (!DefaultMinWaitInterval.isEmpty()) {
	    		if ((nParmsShown % 2) != 0) {
	    			// We show 2 columns, need a filler column in the odd case
	    			rightSide.MakeFiller(NRTParmsComposite);
	    		}	    		
	    		rightSide.MakeFiller(NRTParmsComposite);
	    		rightSide.MakeFiller(NRTParmsComposite);
	    		
	    		String NRTLR_MinWaitInterval = getAndMarkParameterAsUsed("NRTLR_MinWaitInterval", DefaultMinWaitInterval);
	    		rightSide.MakeLabel(NRTParmsComposite,
	    				currEnv.Lang.GetText("Min. inactivity wait time:"), "NRTLR_MINWAITINTERVAL_LABEL");
	    		rightSide.MakeEdit(NRTParmsComposite, NRTLR_MinWaitInterval, "NRTLR_MINWAITINTERVAL", 50, 4);
    			rightSide.addNumericVerifyListener(NRTParmsComposite, "NRTLR_MINWAITINTERVAL");
	    		rightSide.MakeFiller(NRTParmsComposite);
	    		
	    		String NRTLR_MaxWaitInterval = getAndMarkParameterAsUsed("NRTLR_MaxWaitInterval", DefaultMaxWaitInterval);
	    		rightSide.MakeLabel(NRTParmsComposite,
	    				currEnv.Lang.GetText("Max. inactivity wait time:"), "NRTLR_MAXWAITINTERVAL_LABEL");
	    		rightSide.MakeEdit(NRTParmsComposite, NRTLR_MaxWaitInterval, "NRTLR_MAXWAITINTERVAL", 50, 4);
    			rightSide.addNumericVerifyListener(NRTParmsComposite, "NRTLR_MAXWAITINTERVAL");
	    		rightSide.MakeFiller(NRTParmsComposite);
	    	}
	    	
			// Add an expand item/product page to allow expanding/collapsing by clicking on the header bar
			BOSExpandItem item = rightSide.setExpandItem(NRTParmsComposite,
					currEnv.Lang.GetText("Realtime specific settings"), "NRTPARMSECTION", isOpen);
			
			// Add button to the right of the expand item header to remove this section.
			Listener sectionRemoveListener = new Listener () {
				@Override
				public void handleEvent(Event  event) {
					// Remove the parameters when removing this section
					if(workProcessDef != null) {
				    	// Removal only ORs default bits into Input_Flags and never clears any. For
				    	// DB2 the mask is 0x100|0x200|0x10|0x1000|0x2000|0x400000|0x800000 =
				    	// 0xC03310. Types not listed, DLI among them, keep a mask of 0, so their
				    	// flags stay unchanged.
				    	int defaultFlags = 0;
				    	switch(getAndMarkParameterAsUsed("Input_Source_Type","")) {
				    		case "DB2":
							    	defaultFlags = 0x100;
							    	defaultFlags |= 0x200;
							    	defaultFlags |= 0x10;
							    	defaultFlags |= 0x1000;
							    	defaultFlags |= 0x2000;
							    	defaultFlags |= 0x400000;
							    	defaultFlags |= 0x800000;
							    	break;
				    		case "MSSQL":
				    		case "ORACLE":
				    		case "MYSQL":
				    		case "MARIADB":
				    		case "POSTGRESQL":
				    		case "CDC_LOGSTREAM":
				    		case "CICS_LOGSTREAM":
				    		case "VSAM":
				    		case "BIGDATA":
				    		case "IDMS":
				    		case "IDMS_SQL":
				    		case "INFORMIX":
				    		case "ADABAS":
				    		case "VSAM_LOGSTREAM":
				    		case "DATACOM":
				    			defaultFlags = 0x200;
				    			break;
				    	}			    	
				    	int Input_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Input_Flags",""));
				    	Input_Flags |= defaultFlags;
				    	changeWorkingProcessDef("Input_Flags", Input_Flags);
				    	// A null value removes the property, so each of these reverts to its
				    	// default: commit interval by platform, LOBVALA and max blocks 0, wait
				    	// intervals by source type.
				    	changeWorkingProcessDef("IFI306_COMMIT_INTERVAL", null);
				    	changeWorkingProcessDef("DB2_LOBVALA", null);
				    	changeWorkingProcessDef("UDT_MAX_BLOCKS", null);
				    	changeWorkingProcessDef("NRTLR_MinWaitInterval", null);
				    	changeWorkingProcessDef("NRTLR_MaxWaitInterval", null);
					}
					((BOSExpandItem) event.data).dispose();

					// Notify our parent so it can resize if necessary
					event = new Event();
					// Parent listeners get the working definition in event.data and may resize the
					// view once the section is gone.
					event.data = workProcessDef;
					showView.notifyListeners(24, event);
				}
			};
			rightSide.addExpandItemButton(item, "minus_16x16.png", sectionRemoveListener,
					currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");

			// The modify listener falls back to these defaults when no wait interval is stored.
			final String defaultMaxWaitForListener = DefaultMaxWaitInterval;
			final String defaultMinWaitForListener = DefaultMinWaitInterval;
			
			// Add listeners for the controls
			rightSide.addModifyListeners(NRTParmsComposite, new Listener() {
				@Override
				public void handleEvent(Event e) {
					String Id = rightSide.getEventID(e);
					// Events from controls without an ID are ignored entirely, including the
					// parent notification.
					if(Id == null) return;
					
					switch(Id) {
						case "WAIT_DB2": {
							int Input_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Input_Flags",""));
							if(rightSide.isControlChecked((Control)e.widget)) {
								Input_Flags |= 0x100;
							} else {
								Input_Flags &= ~0x100;
							}
							changeWorkingProcessDef("Input_Flags", Input_Flags);
							break;
						}

						case "CONTINUE_EOF": {
							int Input_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Input_Flags",""));
							if(!rightSide.isControlChecked((Control)e.widget)) {
								Input_Flags |= 0x200;
							} else {
								Input_Flags &= ~0x200;
							}
							changeWorkingProcessDef("Input_Flags", Input_Flags);
							break;
						}

						case "IGN_NON_DC": {
							int Input_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Input_Flags",""));
							if(rightSide.isControlChecked((Control)e.widget)) {
								Input_Flags |= 0x10;
							} else {
								Input_Flags &= ~0x10;
							}
							changeWorkingProcessDef("Input_Flags", Input_Flags);
							break;
						}
						
						case "RESET_IXF_FLAG": {
							int Input_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Input_Flags",""));
							if(rightSide.isControlChecked((Control)e.widget)) {
								Input_Flags |= 0x10000;
							} else {
								Input_Flags &= ~0x10000;
							}
							changeWorkingProcessDef("Input_Flags", Input_Flags);
							break;
						}

						case "I306_UDT_MAX_BLOCKS": {
							String maxBlocksStr = rightSide.getContentOfControl(NRTParmsComposite, Id);
							int maxBlocks = AgentCommunication.parseInt(maxBlocksStr);
							// The accepted range is 0 to 5000. Out-of-range input is flagged and
							// the stored value is left as it was.
							if(maxBlocks < 0 || maxBlocks > 5000) {
								rightSide.setControlProblem(NRTParmsComposite, Id,
										currEnv.Lang.GetText("Please enter a number between %d and %d.", 0, 5000));
							} else {
								rightSide.resetControlProblem(NRTParmsComposite, Id);
								changeWorkingProcessDef("UDT_MAX_BLOCKS", maxBlocks);
							}
							break;
						}
						
						case "I306_UDT_LOBVALA": {
							String maxBlocksStr = rightSide.getContentOfControl(NRTParmsComposite, Id);
							int maxBlocks = AgentCommunication.parseInt(maxBlocksStr);
							// LOBVALA has no upper bound; only negative values are rejected.
							if(maxBlocks < 0) {
								rightSide.setControlProblem(NRTParmsComposite, Id,
										currEnv.Lang.GetText("Please enter the amount of kilo bytes for LOBVALA."));
							} else {
								rightSide.resetControlProblem(NRTParmsComposite, Id);
								changeWorkingProcessDef("DB2_LOBVALA", maxBlocks);
							}
							break;
						}
						
						case "I306_PRESEL": {
							int Input_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Input_Flags",""));
							if(rightSide.isControlChecked((Control)e.widget)) {
								// Checking preselection sets 0x401000, which is 0x400000 plus
								// 0x1000, and unchecking clears both bits. The check box at build
								// time reflects only 0x400000.
								Input_Flags |= 0x401000;
							} else {
								Input_Flags &= ~0x401000;
							}
							changeWorkingProcessDef("Input_Flags", Input_Flags);
							break;
						}

						case "I306_LUWFILTER": {
							int Input_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Input_Flags",""));
							if(rightSide.isControlChecked((Control)e.widget)) {
								Input_Flags |= 0x800000;
							} else {
								Input_Flags &= ~0x800000;
							}
							changeWorkingProcessDef("Input_Flags", Input_Flags);
							break;
						}

						case "I306_DECOMP": {
							int Input_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Input_Flags",""));
							if(rightSide.isControlChecked((Control)e.widget)) {
								Input_Flags |= 0x2000;
							} else {
								Input_Flags &= ~0x2000;
							}
							changeWorkingProcessDef("Input_Flags", Input_Flags);
							break;
						}	
						
						case "I306_COMMIT_INTERVAL": {
							String interval = rightSide.getContentOfControl(NRTParmsComposite, Id);
							int seconds = AgentCommunication.parseInt(interval);
							// The accepted range is 0 to 60 seconds, with 0 meaning deactivated as
							// the message states.
							if(seconds < 0 || seconds > 60) {
								rightSide.setControlProblem(NRTParmsComposite, Id,
										currEnv.Lang.GetText("Please enter the number of seconds (0=deactivate, "
												+ "maximum 60)."));
							} else {
								rightSide.resetControlProblem(NRTParmsComposite, Id);
								String Platform = agentItem.getPlatformOfAgent(
										getAndMarkParameterAsUsed("Process_Input_On",""));
								int DefaultCommitInterval = Platform.startsWith("z") ? 30 : 8;
								// Only a value that differs from the platform default is stored;
								// an equal value removes the key. On an agent whose platform
								// starts with "z", 30 removes it and 45 stores "45"; elsewhere the
								// default is 8.
								if(seconds != DefaultCommitInterval) {
									changeWorkingProcessDef("IFI306_COMMIT_INTERVAL", Integer.toString(seconds));
								} else {
									// Remove the property if it has the default value
									changeWorkingProcessDef("IFI306_COMMIT_INTERVAL", null);
								}
							}
							break;
						}
						
						case "NRTLR_MINWAITINTERVAL": {
							String millisecondsStr = rightSide.getContentOfControl(NRTParmsComposite, Id);
							int millisecondsMinWait = AgentCommunication.parseInt(millisecondsStr);
							// The other bound comes from the stored property, falling back to the
							// source type's default, not from the other edit field. With DB2
							// defaults of 100 and 500 and no stored maximum, a minimum of 600 is
							// rejected.
							int millisecondsMaxWait = AgentCommunication.parseInt(getAndMarkParameterAsUsed(
									"NRTLR_MaxWaitInterval", defaultMaxWaitForListener));
							// The minimum accepts 10 to 4000 ms, and it must not exceed the stored
							// or default maximum.
							if(millisecondsMinWait < 10 || millisecondsMinWait > 4000) {
								rightSide.setControlProblem(NRTParmsComposite, Id,
										currEnv.Lang.GetText("Please enter the number of milliseconds (minimum 10, maximum 4000)."));
							} else if(millisecondsMinWait > millisecondsMaxWait) {
								rightSide.setControlProblem(NRTParmsComposite, Id,
										currEnv.Lang.GetText("The minimum value must not be greater than the maximum value."));
							} else {
								rightSide.resetControlProblem(NRTParmsComposite, Id);
								changeWorkingProcessDef("NRTLR_MinWaitInterval", Integer.toString(millisecondsMinWait));
							}
							break;
						}
						
						case "NRTLR_MAXWAITINTERVAL": {
							String millisecondsStr = rightSide.getContentOfControl(NRTParmsComposite, Id);
							int millisecondsMaxWait = AgentCommunication.parseInt(millisecondsStr);
							int millisecondsMinWait = AgentCommunication.parseInt(getAndMarkParameterAsUsed(
									"NRTLR_MinWaitInterval", defaultMinWaitForListener));
							// The maximum accepts 10 to 8000 ms, twice the upper limit of the
							// minimum.
							if(millisecondsMaxWait < 10 || millisecondsMaxWait > 8000) {
								rightSide.setControlProblem(NRTParmsComposite, Id,
										currEnv.Lang.GetText("Please enter the number of milliseconds (minimum 10, maximum 8000)."));
							} else if(millisecondsMinWait > millisecondsMaxWait) {
								rightSide.setControlProblem(NRTParmsComposite, Id,
										currEnv.Lang.GetText("The minimum value must not be greater than the maximum value."));
							} else {
								rightSide.resetControlProblem(NRTParmsComposite, Id);
								changeWorkingProcessDef("NRTLR_MaxWaitInterval", Integer.toString(millisecondsMaxWait));
							}
							break;
						}
						
						case "Process_Input_On": {
							// Show the platform's default commit interval if none is stored
							int current = AgentCommunication.parseInt(
									getAndMarkParameterAsUsed("IFI306_Commit_Interval", "-1"));
							// A value of -1 means no interval is stored. Only then is the field
							// refilled with the default for the newly chosen agent's platform.
							if(current == -1) {
								String Platform = agentItem.getPlatformOfAgent(
										getAndMarkParameterAsUsed("Process_Input_On", ""));
								String DefaultCommitInterval = Platform.startsWith("z") ? "30" : "8";
								rightSide.setContentForControl(NRTParmsComposite,
										"I306_COMMIT_INTERVAL", DefaultCommitInterval);
							}
							break;
						}
						
						// Depending on the data source, show the corresponding fields
						case "NRTDATASOURCE": {
							// Get the control of the combo and then the index
							CCombo comboSource = (CCombo) rightSide.getControl(Id);
							if(comboSource == null) return;
							int selectedIndex = comboSource.getSelectionIndex();
							int size = comboSource.getItemCount();
							// Returning here also skips the resize notification at the end of the
							// handler. The same happens for a missing combo and for events without
							// an ID.
							if(selectedIndex == size - 1) return;	// Ignore the last entry
							
							// Verify if this is z/OS (IFI306 allowed) or not
							String dataSource = getAndMarkParameterAsUsed("Input_Source_Name", "");
				    		DataSourceItems dataSourceItem = new DataSourceItems();
				    		// The lookup always uses the "DB2" source kind and the stored
				    		// Input_Source_Name, not the combo's text, so visibility follows the
				    		// stored property.
				    		String connectionString = dataSourceItem.getConnectionStringOf("DB2", dataSource);
				    		if(AgentCommunication.getValueParm(connectionString, "SERVERCLASS", ";").equals("M")) {
				    			// Show the IFI306 parameter set
				    			rightSide.showControls(NRTParmsComposite, "I306");
				    			
				    			// Hide the LR option
				    			rightSide.hideControls(NRTParmsComposite, "IGN_NON_DC");
				    			
				    			// Show the UDT section of IFI306 if this is NOT system z
				    			String AgentName = dataSourceItem.getAgentOf("DB2", dataSource);
				    			String Platform = agentItem.getPlatformOfAgent(AgentName);
				    			// The UDT fields are shown only when the data source's agent
				    			// platform does not start with "z". In that case their stored
				    			// values are removed and both edit fields are reset to "0".
				    			rightSide.showControls(NRTParmsComposite, "I306_UDT", !Platform.startsWith("z"));
				    			if(!Platform.startsWith("z")) {
					    			// Reset LOBVALA and max blocks to 0 and clear their error flags
					    			rightSide.resetControlProblem(NRTParmsComposite, "I306_UDT_LOBVALA");
					    			rightSide.resetControlProblem(NRTParmsComposite, "I306_UDT_MAX_BLOCKS");
					    			rightSide.setContentForControl(NRTParmsComposite, "I306_UDT_LOBVALA", "0");
					    			rightSide.setContentForControl(NRTParmsComposite, "I306_UDT_MAX_BLOCKS", "0");
					    			changeWorkingProcessDef("DB2_LOBVALA", null);
					    			changeWorkingProcessDef("UDT_MAX_BLOCKS", null);
				    			}
				    		} else {
		    	    			// Show the LR option
		    	    			rightSide.showControls(NRTParmsComposite, "IGN_NON_DC");
		    	    			
		    	    			// Hide the IFI306 parameter set
		    	    			rightSide.hideControls(NRTParmsComposite, "I306");
				    		}
				    		
				    		// Adjust the section height
							item.setHeight(NRTParmsComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y);
							
			    			// Set recommended define options
							int Input_Flags = AgentCommunication.parseInt(
									getAndMarkParameterAsUsed("Input_Flags",""));						
							Input_Flags |= 0x10;
							Input_Flags |= 0x2000;
							Input_Flags |= 0x400000;
							Input_Flags |= 0x800000;
							changeWorkingProcessDef("Input_Flags", Input_Flags);
							changeWorkingProcessDef("IFI306_COMMIT_INTERVAL", null);	// Default interval
							changeWorkingProcessDef("DB2_LOBVALA", null);				// Defaults to 0
							changeWorkingProcessDef("UDT_MAX_BLOCKS", null);			// Defaults to 0
							rightSide.resetControlProblem(NRTParmsComposite, "I306_COMMIT_INTERVAL");
							rightSide.resetControlProblem(NRTParmsComposite, "I306_UDT_LOBVALA");
			    			rightSide.resetControlProblem(NRTParmsComposite, "I306_UDT_MAX_BLOCKS");							
		    				break;
						}
					}

					// Notify our parent so it can resize if necessary
					Event event = new Event();
					event.data = workProcessDef;
					showView.notifyListeners(24, event);
				}
			});
    }
}
