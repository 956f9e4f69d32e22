package org.fenrelia;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * All attributes of the GUI for BOS process definitions are shown by this class.
 *
 */
public class ProcessDefItems {

    /*
     * The properties of the process definition being edited.
     */
    private Properties workProcessDef;

    /**
     * Both this and currEnv are taken from Dashboard's environment when the object is constructed.
     */
    private RightSide rightSide =  Dashboard.getEnvironment().mainRightSide;
    private Composite showView;        // The composite which contains all sections of the GUI.
    
    private AgentItems agentItem = new AgentItems();

    private Environment currEnv = Dashboard.getEnvironment();

    /**
     * Shows an option section with a table of CDC exits.
     * 
     * @param isOpen    'open' state of option section
     * @param processingStage   "Input", "Processing", "Applying", or empty (=Global)
     */
    private void showExitsSection(boolean isOpen, String processingStage)
    {
    	// For a global CDC section: if exactly one stage-specific section is still missing,
    	// that stage-specific section is shown instead.
    	boolean isCDCProcess = getAndMarkParameterAsUsed("Function", "").equals("CDC");
    	// The recursive call always passes a non-empty stage, so it takes this branch at most
    	// once.
    	if (isCDCProcess && processingStage.isEmpty())
    	{
    		boolean needInput = (rightSide.getExpandItem(showView, "EXITSECTION_INPUT") == null);
    		boolean needProcessing = (rightSide.getExpandItem(showView, "EXITSECTION_PROCESSING") == null);
    		boolean needOutput = (rightSide.getExpandItem(showView, "EXITSECTION_APPLYING") == null);
    		
    		String newProcessingStage = "";
    		// A stage is chosen only when exactly one stage section is missing. With none or
    		// several missing, the global section is built normally.
    		if (needInput == true && needProcessing == false && needOutput == false)
    			newProcessingStage = "Input";
    		else if (needInput == false && needProcessing == true && needOutput == false)
    			newProcessingStage = "Processing";
    		else if (needInput == false && needProcessing == false && needOutput == true)
    			newProcessingStage = "Applying";
    		
    		if (!newProcessingStage.isEmpty())
    		{
    			showExitsSection(isOpen, newProcessingStage);
    			return;
    		}
    	}

        // The dialog grid has three columns: label, value, and chooser button.
        Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);
        if (isCDCProcess)
        {
            rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Pre-compiled exit module:", new Object[0]));
            // The edit carries the ID "HP_Exit_Name" without the stage suffix. The modify handler
            // appends processingStage when it stores the value.
            final Text nameHPExit = rightSide.MakeEdit(dialog, getAndMarkParameterAsUsed("HP_Exit_Name" + processingStage, ""), 0, "HP_Exit_Name", 200);
            
            // A global section whose input agent differs from the staging or apply agent gets a
            // disabled module field and no chooser button.
            if (processingStage.isEmpty() == true &&
            	(getAndMarkParameterAsUsed("Process_Input_On",  "").equals(getAndMarkParameterAsUsed("Process_Staging_On",  "")) == false ||
            	 getAndMarkParameterAsUsed("Process_Input_On",  "").equals(getAndMarkParameterAsUsed("Process_Apply_On",  "")) == false))
            {
            	// with different agents per stage a module can only be specified in dedicated settings
            	nameHPExit.setEnabled(false);
                rightSide.MakeInfo(dialog, currEnv.Lang.GetText("Module specification is available for dedicated settings only.", new Object[0]));
            }
            else
            {
	            Listener chooseModule = new Listener() {
	                public void handleEvent(Event event) {
	                    Text control = rightSide.MakeEdit("", "FILENAME");
	                    control.setVisible(false);
	                    
	                    String AgentName = "";
	                    switch (processingStage)
	                    {
	                    case "Input":		AgentName = getAndMarkParameterAsUsed("Process_Input_On",  ""); break;
	                    case "Processing":	AgentName = getAndMarkParameterAsUsed("Process_Input_On",  ""); break;
	                    case "Applying":	AgentName = getAndMarkParameterAsUsed("Process_Apply_On",  ""); break;
	                    }

	                    String Platform = agentItem.getPlatformOfAgent(AgentName);
	                    
	                    // We have to wait here until the user has finished his 'choose a module' dialog
	                    // and wait until "our" shell is active again.
	                    Composite dialogSave = currEnv.ActiveDialog;
	                    // Platforms not starting with "z" use the agent file chooser. z/OS and
	                    // z/VSE use their dataset and file choosers.
	                    if (Platform.startsWith("z") == false) rightSide.chooseAgentFile(AgentName, control, "F");
	                    else if (Platform.startsWith("z/OS")  == true) rightSide.chooseZOSDataset(AgentName, control, false);
	                    else if (Platform.startsWith("z/VSE") == true) rightSide.chooseVSEFile(AgentName, control, false); 
	                    
	                    // Pumps SWT events until the active dialog is back to the one saved above,
	                    // so the chooser's result is in the hidden control before its text is
	                    // read.
	                    while (currEnv.ActiveDialog != dialogSave)
	                    {
	                        if (!currEnv.mainDisplay.readAndDispatch()) currEnv.mainDisplay.sleep();
	                    }

	                    String moduleFile = control.getText();
	                    control.dispose();
	                    // "cancel" in the hidden control means the chooser was dismissed, and the
	                    // field is left unchanged.
	                    if (moduleFile.equals("cancel") == true) return;
	                    if (Platform.startsWith("z") == true)
	                    {
	                        // Keeps the member name of a dataset reference, for example
	                        // "USER.LOAD(MYEXIT)" becomes "MYEXIT". A name without parentheses is
	                        // kept as is.
	                        int pos = moduleFile.indexOf('(');
	                        if (pos > -1 && moduleFile.length() > pos) moduleFile = moduleFile.substring(pos + 1);
	                        pos = moduleFile.indexOf(')');
	                        if (pos > -1) moduleFile = moduleFile.substring(0, pos);
	                    }
	                    else
	                    {
	                        // A backslash or drive colon selects Windows separators. For example
	                        // "C:\exits\myexit.dll" and "/opt/exits/myexit.so" both become
	                        // "myexit". Cutting at the first dot turns "my.exit.so" into "my".
	                        String separator = (moduleFile.indexOf('\\') >= 0 || moduleFile.indexOf(':') >= 0) ? "\\" : "/";
	                        int pos = moduleFile.lastIndexOf(separator);
	                        if (pos > -1 && moduleFile.length() > pos) moduleFile = moduleFile.substring(pos + 1);
	                        pos = moduleFile.indexOf('.');
	                        if (pos > -1) moduleFile = moduleFile.substring(0, pos);                        
	                    }
	                    
	                    nameHPExit.setText(moduleFile);
	                }
	            	
	            };	            	
	            rightSide.MakePush(dialog, currEnv.Lang.GetText("Please choose a module.", new Object[0]),  "file_20x20.png", SWT.FLAT, chooseModule, null);
            }
        }
    	
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("REXX coded exits:", new Object[0])).setLayoutData(new GridData(SWT.DEFAULT, SWT.TOP, false, false));
        Table table = rightSide.MakeTable(dialog, SWT.FULL_SELECTION | SWT.NO_SCROLL | SWT.BORDER,
                         new String[] {"Exit type", currEnv.Lang.GetText("Exit name",  new Object[0]), ""}, 2, "EXITS");
        table.setLinesVisible(true);
        
        addExitItem(dialog, table, processingStage, "CDC_ExitProlog", "$PROLOG");
        addExitItem(dialog, table, processingStage, "CDC_ExitPostInitialization");

        if (isCDCProcess)
        {
	        addExitItem(dialog, table, processingStage, "CDC_ExitDBControl");        	
	        addExitItem(dialog, table, processingStage, "CDC_ExitProcessControl");
	        // A missing Output_Stage parses from "0", which hides all S1 to S3 exits.
	        int outputStage = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Stage", "0"));
	        
	        // S0 belongs to the global and Input sections only.
	        if (processingStage.isEmpty() || processingStage.equals("Input"))
	        	addExitItem(dialog, table, processingStage, "CDC_ExitS0LogRecordRead");
	        	        
	        if (processingStage.isEmpty() || processingStage.equals("Processing"))
	        {
		        // S1 and S2 appear in the global and Processing sections, gated by Output_Stage.
		        // For example, Output_Stage 2 gives S1 and S2 but not S3.
		        if (outputStage >= 1)
		        	addExitItem(dialog, table, processingStage, "CDC_ExitS1LogRecordRead");
		        if (outputStage >= 2)
		        	addExitItem(dialog, table, processingStage, "CDC_ExitS2LogRecordRead");
	        }
	        
	        // S3 needs Output_Stage 3 and appears in every section except Input.
	        if (processingStage.isEmpty() || processingStage.equals("Processing") || processingStage.equals("Applying"))
	        {	        
	        	if (outputStage >= 3)
	        		addExitItem(dialog, table, processingStage, "CDC_ExitS3LogRecordRead");		        		
	        }

	        int LUW_Manager = AgentCommunication.parseInt(getAndMarkParameterAsUsed("LUW_Manager", "0"));
	        // Only bit 0 of LUW_Manager matters. For example, 1 or 3 adds the exit, while 2 does
	        // not.
	        if ((LUW_Manager&1) != 0 )
	        	addExitItem(dialog, table, processingStage, "CDC_ExitLUW_Manager");

	        // Output-related exits belong to the global and Applying sections, and to Processing
	        // once Output_Stage reaches 3.
	        if (processingStage.isEmpty() || processingStage.equals("Applying") ||
	        	(processingStage.equals("Processing") && outputStage >= 3))
	        {
	        	int Output_File_Type = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_File_Type", "0"));
	        	// Bit 0x10 of Output_File_Type enables the loader exit. For example, 17 (0x11)
	        	// adds it and 15 (0x0F) does not.
	        	if ((Output_File_Type&0x10) != 0) addExitItem(dialog, table, processingStage, "CDC_ExitLoaderControl");
	        	if (getAndMarkParameterAsUsed("Output_Type", "").equals("REPOSITORY") ||
	        	    getAndMarkParameterAsUsed("Output_Type", "").equals("TARGET"))
	        		addExitItem(dialog, table, processingStage, "CDC_ExitSQLError");
	        	addExitItem(dialog, table, processingStage, "CDC_ExitOutputTargetConnectError");        	
	        	// The DDL exit needs both a non-zero Output_Stage and non-empty DDL_Flags.
	        	if (outputStage > 0 && getAndMarkParameterAsUsed("DDL_Flags", "").isEmpty() == false)
	        		addExitItem(dialog, table, processingStage, "CDC_ExitDDLEvent");           	
	        }
        }
        
        addExitItem(dialog, table, processingStage, "CDC_ExitPreTermination");
        addExitItem(dialog, table, processingStage, "CDC_ExitEpilog", "$EPILOG");
        
        rightSide.sizeTable(table, new double[] {0.4,0.6,16});
        // Only column 1, the exit name, is editable.
        rightSide.addTableEditor(table, 1);
        // A click in column 2 opens the REXX editor for the named exit. Rows without a name are
        // ignored.
        rightSide.addTableClickEvent(table, 2, 
                new Listener() {
                    public void handleEvent(Event event) {
                        TableItem item = (TableItem) event.item;
                        if (item.getText(1).isEmpty() == false)
                            REXXEditor.editExit(item.getText(1), (String) item.getData());
                    }
                }
            );
        
        String title = currEnv.Lang.GetText("Exit references", new Object[0]);
        if (isCDCProcess)
        {
	        if (processingStage.isEmpty())
	        	title += " - " + currEnv.Lang.GetText("%s scope", new Object[] {currEnv.Lang.GetText("Global", new Object[0])});
	        else
	        	title += " - " + currEnv.Lang.GetText("%s scope", new Object[] {currEnv.Lang.GetText(processingStage, new Object[0])});
        }
        
        // The key becomes "EXITSECTION" or, for example, "EXITSECTION_APPLYING". It must match the
        // names probed when deciding which stage sections are still missing.
        BOSExpandItem expandItem = rightSide.setExpandItem(dialog, -1, title,
                                                               "EXITSECTION" + (processingStage.isEmpty() ? "" :("_" + processingStage.toUpperCase())),
                                                               isOpen);        
        int nExpandItemHeight = expandItem.getHeight();
        int nItemHeight = table.getItemHeight();
        int nCount = table.getItemCount();
        // The item grows only when the rows need more than its current height. For example, 12
        // rows of 20 pixels need 240 pixels plus the dialog's own height.
        if (nExpandItemHeight < nItemHeight * nCount)
            expandItem.setHeight(dialog.computeSize(SWT.DEFAULT, SWT.DEFAULT).y + nItemHeight * nCount);

        Listener removeListener = new Listener() {
            public void handleEvent(Event event)
            {
                // For a global section the suffix is empty, so the unsuffixed global keys are
                // cleared.
                changeWorkingProcessDef("HP_Exit_Name" + processingStage, null);
                changeWorkingProcessDef("CDC_ExitProlog" + processingStage, null);
                changeWorkingProcessDef("CDC_ExitPostInitialization" + processingStage, null);
                changeWorkingProcessDef("CDC_ExitDBControl" + processingStage, null);
                changeWorkingProcessDef("CDC_ExitProcessControl" + processingStage, null);
                changeWorkingProcessDef("CDC_ExitS0LogRecordRead" + processingStage, null);
                changeWorkingProcessDef("CDC_ExitS1LogRecordRead" + processingStage, null);
                changeWorkingProcessDef("CDC_ExitS2LogRecordRead" + processingStage, null);
                changeWorkingProcessDef("CDC_ExitS3LogRecordRead" + processingStage, null);
                changeWorkingProcessDef("CDC_ExitLUW_Manager" + processingStage, null);
                changeWorkingProcessDef("CDC_ExitLoaderControl" + processingStage, null);
                changeWorkingProcessDef("CDC_ExitSQLError" + processingStage, null);
                changeWorkingProcessDef("CDC_ExitDDLEvent" + processingStage, null);
                changeWorkingProcessDef("CDC_ExitOutputTargetConnectError" + processingStage, null);
                changeWorkingProcessDef("CDC_ExitPreTermination" + processingStage, null);
                changeWorkingProcessDef("CDC_ExitEpilog" + processingStage, null);
                
                ((BOSExpandItem) event.data).dispose();
                // After the section is removed, listeners on the view are told the definition
                // changed, with workProcessDef as event data.
                event = new Event();
                event.data = workProcessDef;
                showView.notifyListeners(SWT.Modify, event);
            }
        };
        rightSide.addExpandItemButton(expandItem, "minus_16x16.png", removeListener, currEnv.Lang.GetText("Remove settings", new Object[0]),
                "REMOVEBUTTON");        

        // Only a global CDC section can hand its settings to a stage section.
        if (isCDCProcess && processingStage.isEmpty())
        {
	        Listener dedicateListener = new Listener() {
	            public void handleEvent(Event event)
	            {
	        		boolean needInput = (rightSide.getExpandItem(showView, "EXITSECTION_INPUT") == null);
	        		boolean needProcessing = (rightSide.getExpandItem(showView, "EXITSECTION_PROCESSING") == null);
	        		boolean needOutput = (rightSide.getExpandItem(showView, "EXITSECTION_APPLYING") == null);

	        		String inputAgentName = getAndMarkParameterAsUsed("Process_Input_On", "");
	        		String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
	        		String applyAgentName = getAndMarkParameterAsUsed("Process_Apply_On", "");
	        		
	        		// When input and processing run on the same agent, a Processing section is
	        		// offered only for CDC_LOG or CDC_NRT input with a staging file directory set.
	        		if (inputAgentName.equals(processAgentName))
	        		{
	        			String InputType = getAndMarkParameterAsUsed("Input_Type", "");
	        			boolean fMayDoDecoupling = InputType.equals("CDC_LOG") || InputType.equals("CDC_NRT");
	        			String StageFileDir = getAndMarkParameterAsUsed("StageFile_Directory_Processing", "");
	        			if (fMayDoDecoupling == false || StageFileDir.isEmpty())
	        				needProcessing = false;
	        		}
	        		
	        		// When processing and apply share an agent, an Applying section is offered
	        		// only for Output_Stage 2 or more with decoupling possible, and then only with
	        		// a staging directory or separation flag "1".
	        		if (needOutput && processAgentName.equals(applyAgentName))
	        		{
	        			needOutput = false;
	        			if (AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Stage", "0")) >= 2)
	        			{
		        			String Input_Type = getAndMarkParameterAsUsed("Input_Type", "");
		        			boolean fMayDoDecoupling = Input_Type.equals("CDC_LOG") || Input_Type.equals("CDC_NRT");
		        			if (fMayDoDecoupling)
		        			{
		        				if (getAndMarkParameterAsUsed("StageFile_Directory_Processing", "").isEmpty() == false)
		        					needOutput = true;
		        				else if (getAndMarkParameterAsUsed("StageFile_Separation_Processing", "").equals("1"))
		        					needOutput = true;
		        			}
	        			}
	        		}

        			// An empty result means no stage can take the settings, so nothing changes.
        			String newProcessingStage = chooseProcessingStage(needInput, needProcessing, needOutput);
	                if (newProcessingStage.isEmpty()) return;
	        			                
	    			// The stage-specific keys are filled from the global values here, before the
	    			// global keys are cleared further down; reversing the two blocks would copy
	    			// only nulls.
	    			changeWorkingProcessDef("CDC_ExitProlog" + newProcessingStage, getAndMarkParameterAsUsed("CDC_ExitProlog", null));
	    			changeWorkingProcessDef("CDC_ExitPostInitialization" + newProcessingStage, getAndMarkParameterAsUsed("CDC_ExitPostInitialization", null));
	    			changeWorkingProcessDef("CDC_ExitDBControl" + newProcessingStage, getAndMarkParameterAsUsed("CDC_ExitDBControl", null));
	    			changeWorkingProcessDef("CDC_ExitProcessControl" + newProcessingStage, getAndMarkParameterAsUsed("CDC_ExitProcessControl", null));
	    			if (newProcessingStage.equals("Input"))
	    			{
	    				changeWorkingProcessDef("CDC_ExitS0LogRecordRead" + newProcessingStage, getAndMarkParameterAsUsed("CDC_ExitS0LogRecordRead", null));
	    			}
	    			else if (newProcessingStage.equals("Processing") == false)
	    			{
	    				// stage must be Applying here
	    				changeWorkingProcessDef("CDC_ExitS1LogRecordRead" + newProcessingStage, getAndMarkParameterAsUsed("CDC_ExitS1LogRecordRead", null));
	    				changeWorkingProcessDef("CDC_ExitS2LogRecordRead" + newProcessingStage, getAndMarkParameterAsUsed("CDC_ExitS2LogRecordRead", null));
	    			}
	    			else if (newProcessingStage.equals("Applying") == false)
	    			{
	    				// stage must be Processing here
	    				changeWorkingProcessDef("CDC_ExitS3LogRecordRead" + newProcessingStage, getAndMarkParameterAsUsed("CDC_ExitS3LogRecordRead", null));
	    			}
	    			changeWorkingProcessDef("CDC_ExitLUW_Manager" + newProcessingStage, getAndMarkParameterAsUsed("CDC_ExitLUW_Manager", null));
	    			if (newProcessingStage.equals("Applying"))
	    			{
		    			changeWorkingProcessDef("CDC_ExitLoaderControl" + newProcessingStage, getAndMarkParameterAsUsed("CDC_ExitLoaderControl", null));
		    			changeWorkingProcessDef("CDC_ExitSQLError" + newProcessingStage, getAndMarkParameterAsUsed("CDC_ExitSQLError", null));
		    			changeWorkingProcessDef("CDC_ExitOutputTargetConnectError" + newProcessingStage, getAndMarkParameterAsUsed("CDC_ExitOutputTargetConnectError", null));
		    			changeWorkingProcessDef("CDC_ExitDDLEvent" + newProcessingStage, getAndMarkParameterAsUsed("CDC_ExitDDLEvent", null));
	    			}
	    			changeWorkingProcessDef("CDC_ExitPreTermination" + newProcessingStage, getAndMarkParameterAsUsed("CDC_ExitPreTermination", null));
	    			changeWorkingProcessDef("CDC_ExitEpilog" + newProcessingStage, getAndMarkParameterAsUsed("CDC_ExitEpilog", null));
	                
	                // The global values are removed after copying, so each exit is defined in only
	                // one scope.
	                changeWorkingProcessDef("HP_Exit_Name" + processingStage, null);
	                changeWorkingProcessDef("CDC_ExitProlog" + processingStage, null);
	                changeWorkingProcessDef("CDC_ExitPostInitialization" + processingStage, null);
	                changeWorkingProcessDef("CDC_ExitDBControl" + processingStage, null);
	                changeWorkingProcessDef("CDC_ExitProcessControl" + processingStage, null);
	                changeWorkingProcessDef("CDC_ExitS0LogRecordRead" + processingStage, null);
	                changeWorkingProcessDef("CDC_ExitS1LogRecordRead" + processingStage, null);
	                changeWorkingProcessDef("CDC_ExitS2LogRecordRead" + processingStage, null);
	                changeWorkingProcessDef("CDC_ExitS3LogRecordRead" + processingStage, null);
	                changeWorkingProcessDef("CDC_ExitLoaderControl" + processingStage, null);
	                changeWorkingProcessDef("CDC_ExitSQLError" + processingStage, null);
	                changeWorkingProcessDef("CDC_ExitDDLEvent" + processingStage, null);
	                changeWorkingProcessDef("CDC_ExitOutputTargetConnectError" + processingStage, null);
	                changeWorkingProcessDef("CDC_ExitPreTermination" + processingStage, null);
	                changeWorkingProcessDef("CDC_ExitEpilog" + processingStage, null);

	    			// The new stage section is built before this one is disposed, and its
	    			// non-empty stage skips the redirection at the top.
	    			showExitsSection(true, newProcessingStage);

	    			expandItem.dispose();        		
	            }
	        };
	        rightSide.addExpandItemButton(expandItem, "divide_16x16.png", dedicateListener, currEnv.Lang.GetText("Dedicate settings to processing stage", new Object[0]),
	                "DEDICATEBUTTON");
        }
        
        rightSide.addModifyListeners(dialog, new Listener() {
            public void handleEvent(Event e)
            {
            	String Id = rightSide.getEventID(e);
            	// Events from controls without an ID are ignored, and no Modify notification is
            	// sent.
            	if (Id == null) return;
            	
                switch (Id) {
                case "Output_Stage":
                    // Rows are added or removed to follow a changed Output_Stage. Values outside 0
                    // to 3 change nothing.
                    switch (AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Stage", "0")))
                    {
                    case 0: delExitItem(dialog, table, processingStage, "CDC_ExitS1LogRecordRead");
                            delExitItem(dialog, table, processingStage, "CDC_ExitS2LogRecordRead");
                            delExitItem(dialog, table, processingStage, "CDC_ExitS3LogRecordRead");
                    		delExitItem(dialog, table, processingStage, "CDC_ExitLUW_Manager");
                    		break;
                    case 1: if (processingStage.isEmpty() || processingStage.equals("Applying"))
                    			addExitItem(dialog, table, processingStage, "CDC_ExitS1LogRecordRead");
                    		addExitItem(dialog, table, processingStage, "CDC_ExitLUW_Manager");
                            delExitItem(dialog, table, processingStage, "CDC_ExitS2LogRecordRead");
                            delExitItem(dialog, table, processingStage, "CDC_ExitS3LogRecordRead");
                    		break;
                    case 2: if (processingStage.isEmpty() || processingStage.equals("Applying"))
	                            {
                    			addExitItem(dialog, table, processingStage, "CDC_ExitS1LogRecordRead");
	                            addExitItem(dialog, table, processingStage, "CDC_ExitS2LogRecordRead");
	                            }
                    		addExitItem(dialog, table, processingStage, "CDC_ExitLUW_Manager");
                            delExitItem(dialog, table, processingStage, "CDC_ExitS3LogRecordRead");
                    		break;
                    case 3: if (processingStage.isEmpty() || processingStage.equals("Applying"))
	                            {
                    			addExitItem(dialog, table, processingStage, "CDC_ExitS1LogRecordRead");
	                            addExitItem(dialog, table, processingStage, "CDC_ExitS2LogRecordRead");
	                            addExitItem(dialog, table, processingStage, "CDC_ExitS3LogRecordRead");
	                            }
                    		addExitItem(dialog, table, processingStage, "CDC_ExitLUW_Manager");
                    		break;
                    }
                    break;
                case "HP_Exit_Name":
                    changeWorkingProcessDef("HP_Exit_Name" + processingStage, rightSide.getContentOfControl(dialog, Id));
                    break;
                case "EXITS":
            		if (e.item == null || e.detail != 1) break;
            		TableItem item = (TableItem) e.item;
            		String key = (String) item.getData();
            		String value = item.getText(1);
            		if (value.equals(currEnv.Lang.GetText("New exit...", new Object[0])))
            		{
                        Event event = new Event();
                        event.widget = item;
                        // The cast of event.widget to CCombo below relies on a listener for this
                        // event type replacing event.widget with the cell's combo.
                        event.type = 19;
                        item.notifyListeners(event.type, event);

                        final CCombo combo = (CCombo)event.widget;
                        String newName = currEnv.mainRightSide.chooseNewName(currEnv.Lang.GetText("Please enter the name for the new exit", new Object[0]), new Listener() {
                          public void handleEvent(Event event) {
                              String newName = ((Text) event.widget).getText();
                              // A name equal to an existing combo entry is flagged as a problem on
                              // the input control. Otherwise any earlier problem is reset.
                              for (String texts: combo.getItems())
                              {
                                  if (texts.equals(newName) == true)
                                  {
                                      rightSide.setControlProblem((Composite) event.data, (Control) event.widget, currEnv.Lang.GetText("This name already exists.",  new Object[0]));
                                      return;
                                  }
                              }
                              rightSide.resetControlProblem((Composite) event.data, (Control) event.widget);
                          }
                        });
                        // A null or empty name means the prompt was abandoned, so the cell and
                        // combo selection are cleared and nothing is stored.
                        if (newName == null || newName.isEmpty() == true)
                        {
                        	item.setText(1, "");
                            combo.select(-1);
                            break;
                        }
                        else
                        {
                        	// The new name is kept only if the user saved the exit in the editor.
                        	// Otherwise the cell is reset as for an abandoned prompt.
                        	boolean hasBeenSaved = REXXEditor.editExit(newName, (String) item.getData());
                        	if (hasBeenSaved == false)
                        	{
                        		// user has not saved his new exit so he does not want to have it
                        		item.setText(1, "");
                                combo.select(-1);
                        		break;
                        	}
                        	
                            combo.add(newName);
                            combo.setText(newName);
                            value = newName;
                        }
            		}
            		// An empty cell passes null for the stage-suffixed key instead of storing an
            		// empty string.
            		if (value.isEmpty())
            			changeWorkingProcessDef(key + processingStage, null);
            		else
            			changeWorkingProcessDef(key + processingStage, value);
        			// Calls addExitItem for this exit type again, passing $PROLOG and $EPILOG for
        			// the same two types as when the table was built.
        			String exitType = (String) item.getData();
        			if (exitType.equals("CDC_ExitProlog"))
        				addExitItem(dialog, table, processingStage, exitType, "$PROLOG");
        			else if (exitType.equals("CDC_ExitEpilog"))
        				addExitItem(dialog, table, processingStage, exitType, "$EPILOG");
        			else
        				addExitItem(dialog, table, processingStage, exitType);
            		break;
                case "Output_Type":
                	// Output settings only affect the global and Applying sections.
                	if (processingStage.isEmpty() == false && processingStage.equals("Applying") == false) break;
                    if (getAndMarkParameterAsUsed("Output_Type", "").equals("REPOSITORY") ||
                        getAndMarkParameterAsUsed("Output_Type", "").equals("TARGET"))
                	{
                		addExitItem(dialog, table, processingStage, "CDC_ExitSQLError");
                		if (AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Stage", "0")) > 0 &&
                			getAndMarkParameterAsUsed("DDL_Flags", "").isEmpty() == false)
                    		addExitItem(dialog, table, processingStage, "CDC_ExitDDLEvent");
                    	addExitItem(dialog, table, processingStage, "CDC_ExitOutputTargetConnectError");
                	}
                    else
                    {
                    	delExitItem(dialog, table, processingStage, "CDC_ExitSQLError");
                    	delExitItem(dialog, table, processingStage, "CDC_ExitDDLEvent");
                    	delExitItem(dialog, table, processingStage, "CDC_ExitOutputTargetConnectError");
                    }
                    break;
                case "Output_File_Type":
                	// Output file type only affects the global and Applying sections.
                	if (processingStage.isEmpty() == false && processingStage.equals("Applying") == false) break;
                	int Output_File_Type = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_File_Type", "0"));
        			if ((Output_File_Type&0x10) == 0) delExitItem(dialog, table, processingStage, "CDC_ExitLoaderControl");
        			else addExitItem(dialog, table, processingStage, "CDC_ExitLoaderControl");
                    break;
                }
                // Every event with an ID, handled or not, ends in a Modify notification carrying
                // workProcessDef.
                Event event = new Event();
                event.data = workProcessDef;
                showView.notifyListeners(SWT.Modify, event);
            }
        });            
    }
}
