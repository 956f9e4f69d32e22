package org.fenrelia;
import java.util.Properties;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ExpandEvent;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

 /**
  * Builds the editor section for a process definition. Edits are written through
  * changeWorkingProcessDef and announced to the view.
  */
 public class ProcessDefItems  {
    private String	 currentProcessName;
    private Properties  workProcessDef;
	private RightSide rightSide=Dashboard.getEnvironment().mainRightSide;
	private Composite  showView;
    private AgentItems agentItem=new AgentItems();
    private Environment currEnv=Dashboard.getEnvironment();
    
    
    /**
     * Create section for setting save restart information
     * @param isOpen show this section expanded
     */
 	private void showRestartFilesSection(boolean isOpen) {
	    	// Builds the state save section: its controls, the expand and remove listeners, one
	    	// modify listener for all controls, and the initial restart file state.
	    	final Listener sectionRemoveListener;

 		Composite dialog=rightSide.prepareExpandBarDialog(showView,2);
 		Listener sectionListener;		// store current listener
 		String State_Save_Directory=getAndMarkParameterAsUsed("State_Save_Directory","");
 		String State_Save_File_In=getAndMarkParameterAsUsed("State_Save_File_In","");
 		String State_Save_File_Out=getAndMarkParameterAsUsed("State_Save_File_Out","");
 		String processAgentName=getAndMarkParameterAsUsed("Process_Staging_On","");
 		
  		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Save state information for process:"));
 		
		Composite container=rightSide.MakeGroup(dialog, 0, new GridLayout(4, false), 200);
 		// check if save restart files
 		rightSide.MakeCheck(container,null,(!State_Save_File_In.isEmpty()),"SAVESTATE");
 		
        // a pipe reader sending to a remote process always needs restart files, so saving can't be switched off
 		String InputType=getAndMarkParameterAsUsed("Input_Type","");
 		String OutputType=getAndMarkParameterAsUsed("Output_Type","");
 		if (InputType.equals("PIPE")&&OutputType.equals("REMOTE")) 
 			rightSide.enableControl(container,"SAVESTATE",false);
	
 		// show current restartfile
 	    sectionListener=new Listener (){	
 			@Override
 			public void handleEvent(Event event) {
 		        String Workdir;
 	 	 		// Values are read at click time rather than taken from the build, and the combo
 	 	 		// decides whose restart file is shown.
 	 	 		String processAgentName=getAndMarkParameterAsUsed("Process_Staging_On","");
 	 	 		String OtherProcess=rightSide.getContentOfControl(dialog, "USEOTHER_PROCESSNAME");
 	 	 		Workdir=getAndMarkParameterAsUsed("State_Save_Directory","");
 	 	 		if (OtherProcess.isEmpty()) {
 	 	 			// check if this process has a restart file
 	 	 			if (!checkRestartFileNameOfProcessOnAgent(processAgentName,currentProcessName,Workdir)) return;
 	 	 			showRestartFileContents(processAgentName,currentProcessName,Workdir);
 	 	 		} else {
 	 	 			// check if other Process has a restart file
 	 	 			if (!checkRestartFileNameOfProcessOnAgent(processAgentName,OtherProcess,Workdir)) return;
 	 	 			showRestartFileContents(processAgentName,OtherProcess,Workdir);
 	 	 		}    
 			}	
 	    	}; 	
 		rightSide.MakePush(container,currEnv.Lang.GetText("Show saved status information"),"eye_20x20.png",8388608, "SHOWRESTART1",sectionListener);

        // remove RESTART file
        sectionListener=new Listener (){	
			@Override
			public void handleEvent(Event event) {
		        String Workdir;
	 	 		String processAgentName=getAndMarkParameterAsUsed("Process_Staging_On","");
	 	 		Workdir=getAndMarkParameterAsUsed("State_Save_Directory","");
	 	 		String OtherProcess=rightSide.getContentOfControl(dialog, "USEOTHER_PROCESSNAME");
	 	 		if (OtherProcess.isEmpty()) {
	 	 			// restart file of this process
	 	 			String restartFile=getRestartFileNameForProcessOnAgent(processAgentName,currentProcessName,Workdir);
	 	 			// Nothing is removed unless the restart file is first found on the agent.
	 	 			if (!checkRestartFileNameOnAgent(processAgentName,restartFile)) return;
	 	 		} else {
	 	 			// restart file shared with another process
	 	 			String restartFile=getRestartFileNameForProcessOnAgent(processAgentName,OtherProcess,Workdir);
	 	 			if (!checkRestartFileNameOnAgent(processAgentName,restartFile)) return;
	 	 		} 	
	 			// The buttons switch to "no file" only after removal succeeds.
	 			if (removeRestartFilesForProcess()) {
	 				rightSide.sendNotifyToDialog(dialog,"NO_RESTART_FILE");
	 			}
			}	
	    	}; 	
		rightSide.MakePush(container,currEnv.Lang.GetText("Remove any state savings of process"),"delete_20x20.png",8388608, "PUSHDELETE",sectionListener);

		// This is the same condition that disables SAVESTATE above. The info explains it, and a
		// filler keeps the four-column grid aligned.
		if (InputType.equals("PIPE")&&OutputType.equals("REMOTE")) {
			rightSide.MakeInfo(container,currEnv.Lang.GetText("A dedicated pipe reader sending data to a remote process always needs local restart files"));
		} else {
			rightSide.MakeFiller(container);	
		}
 		// field for alternative saverestart file
 		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Use state save information of another process:"),"USEOTHER_LABEL");
		CCombo comboProcess=rightSide.MakeCombo(dialog,null,8,0,"USEOTHER_PROCESSNAME",200);

		String InputSourceType;
 		switch (InputType) {
 		// Borrowing another process's state is offered only for CDC_LOG input from IDMS or ADABAS.
 		// For all other inputs the USEOTHER controls are hidden.
 		case "CDC_LOG":	
  			InputSourceType=getAndMarkParameterAsUsed("Input_Source_Type","");
 	 		switch (InputSourceType){
	 		case "IDMS":
	 		case "ADABAS": 
		 		String RestartProcessName="";
		 		// An "ID:" prefix means this process uses the state save of another process. For
		 		// example, "ID:PROC1" yields "PROC1".
		 		if (State_Save_File_In.startsWith("ID:")) {
		 			RestartProcessName=State_Save_File_In.substring(3);
		 			}
	 			fillStateSaveProcessCombo(comboProcess,RestartProcessName,InputSourceType);
	 			break;
	 		default:
	 			rightSide.hideControls(dialog, "USEOTHER");
	 		}
 			break;
 		default:
 			rightSide.hideControls(dialog, "USEOTHER");
 			break;
 		}
  
 		// use working directory of PROCESS
		
		// check if remote output of processing agent
        String Workdir;
		// With remote output at stage "0", state is saved in the input agent's working directory.
		// Otherwise the processing agent's directory is used.
		if (getAndMarkParameterAsUsed("Output_Type","").equals("REMOTE")&&getAndMarkParameterAsUsed("Output_Stage","0").equals("0")) {
	 		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Use input agents working directory:"),"USEOTHERDIR_LABEL");
			container=rightSide.MakeGroup(dialog, 0, new GridLayout(1, false), 0);
	 		Workdir=currEnv.Agent.getAgentWorkDir(getAndMarkParameterAsUsed("Process_Input_On",""),true);   		  
	 		// The working directory box starts checked only when no specific directory is set. It
	 		// stays disabled until State_Save_File_Out has a value.
	 		rightSide.MakeCheck(container,"("+Workdir+")",(State_Save_Directory.isEmpty()),"USEOTHERDIR",300);
	 		rightSide.enableControl(container,"USEOTHERDIR",(!State_Save_File_Out.isEmpty()));
		} else {
	 		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Use processing agents working directory:"),"USEOTHERDIR_LABEL");
			container=rightSide.MakeGroup(dialog, 0, new GridLayout(1, false), 0);
	 		Workdir=currEnv.Agent.getAgentWorkDir(processAgentName,true);   		  
	 		rightSide.MakeCheck(container,"("+Workdir+")",(State_Save_Directory.isEmpty()),"USEOTHERDIR",300);
	 		rightSide.enableControl(container,"USEOTHERDIR",(!State_Save_File_Out.isEmpty()));
		}
		
 		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Specific directory for saving:"),"RESTARTDIR_LABEL");
 		
		container=rightSide.MakeGroup(dialog, 0, new GridLayout(2, false), 0,0,"RESTARTDIR_GROUP");
 		Text editDir=rightSide.MakeEdit(container,State_Save_Directory,"RESTARTDIR",500);
		
	    // check Button for open File selection popup for filesystem	
	    sectionListener=new Listener (){	
			@Override
			public void handleEvent(Event event) {
				Control control=(Control) event.widget;
				if (!control.isDisposed()) {	
					// Agent names are read again on each click, so a changed agent setting is
					// picked up without rebuilding the section.
					String fileAgentName=getAndMarkParameterAsUsed("Process_Staging_On","");
					// directory changes when agent has working directory for remote output
					if (getAndMarkParameterAsUsed("Output_Type","").equals("REMOTE")&&getAndMarkParameterAsUsed("Output_Stage","0").equals("0")) {
						fileAgentName=getAndMarkParameterAsUsed("Process_Input_On","");
					}
			 		String Platform=agentItem.getPlatformOfAgent(fileAgentName);
  					// Platforms not starting with "z" get a directory chooser ("D"). z/OS gets a
  					// dataset chooser and z/VSE a file chooser. Any other "z" platform gets no
  					// chooser.
  					if (!Platform.startsWith("z")) {	
  						// The push's data is read as the target control, here the directory edit
  						// field passed to MakePush below.
  						rightSide.chooseAgentFile(fileAgentName,((Control)control.getData()),"D");
						} else {
						if (Platform.startsWith("z/OS")) {
		  					rightSide.chooseZOSDataset(fileAgentName,((Control)control.getData()),true);
							} else {
							if (Platform.startsWith("z/VSE")) {
	  							rightSide.chooseVSEFile(fileAgentName,((Control)control.getData()),true);
								}
							}
						}
			 		}
			}	
	    };
		final Control chooseDirPush=rightSide.MakePush(container,currEnv.Lang.GetText("Select a directory from file system"),"folder_20x20.png",8388608, sectionListener,editDir);
			
 		// finish expandBar
		rightSide.enableControls(dialog,"USEOTHERDIR",!State_Save_File_In.startsWith("ID:"));
		rightSide.enableControls(dialog,"RESTARTDIR",!(State_Save_Directory.isEmpty()||State_Save_File_In.startsWith("ID:")));
		rightSide.enableControl(chooseDirPush,State_Save_Directory.isEmpty());
		    
		BOSExpandItem item=rightSide.setExpandItem(dialog, currEnv.Lang.GetText("State save settings"), "RESTARTFILESECTION",isOpen);
		
		
		//	register expand listener for changes when collapsing and expanding
		item.getParent().addExpandListener(new ExpandListener() {
				
			@Override
			public void itemCollapsed(ExpandEvent arg0) {
				// can be ignored for now		
			}
				
			@Override
			public void itemExpanded(ExpandEvent arg0) {
				// The listener sits on the whole expand bar and fires for every item, so only this
				// section's item triggers a restart file check.
				if (item==(BOSExpandItem)arg0.data) {
			 		String RestartProcessName=currentProcessName;
			 		String State_Save_File_In=getAndMarkParameterAsUsed("State_Save_File_In","");
			 		if (State_Save_File_In.startsWith("ID:")) {
			 			RestartProcessName=State_Save_File_In.substring(3);
			 		}    
			 		String processAgentName=getAndMarkParameterAsUsed("Process_Staging_On","");
			 		// On expanding, the check always uses the processing agent's working
			 		// directory, not State_Save_Directory.
			 		String Workdir=currEnv.Agent.getAgentWorkDir(processAgentName,true);   	
			 		boolean restartFileIsThere=checkRestartFileNameOfProcessOnAgent(processAgentName,RestartProcessName,Workdir);
			 		rightSide.sendNotifyToDialog(dialog, restartFileIsThere?"RESTART_FILE_PRESENT":"NO_RESTART_FILE");
					}
				}
		});
		    
		// listener for removing the section
    	sectionRemoveListener=new Listener (){	
 			@Override
 			public void handleEvent(Event event) {
 	 	 		  // Removing the section resets saving to the "YES" defaults and drops any
 	 	 		  // specific directory before the item is disposed.
 	 	 		  if (workProcessDef!=null) {
 	       			changeWorkingProcessDef("State_Save_File_In",							"YES");  	
 	       			changeWorkingProcessDef("State_Save_File_Out",							"YES");  	
	 	 			changeWorkingProcessDef("State_Save_Directory",							null);  	
 	 	 		  }
 	 	 		  ((BOSExpandItem) event.data).dispose();
 	 	 		  // A new event is needed because the incoming one carries the disposed item. In
 	 	 		  // SWT 24 is Modify, and listeners receive the updated definition.
 	 	 		  event=new Event();	
 	 	 		  event.data=workProcessDef;
 	 	 		  showView.notifyListeners(24, event);
 			}	
 	    };
  	CLabel delButton=rightSide.addExpandItemButton(item, "minus_16x16.png", sectionRemoveListener,currEnv.Lang.GetText("Remove settings"),"REMOVEBUTTON");
		    
  	// Only CDC_NRT inputs from DATACOM or ADABAS hide the remove button, so these settings cannot
  	// be removed there.
  	switch (InputType) {
  	case "CDC_NRT":	
  		// for NRT of DATACOM and ADABAS hide removal button
		InputSourceType=getAndMarkParameterAsUsed("Input_Source_Type","");
 		switch (InputSourceType){
 		
 		case "DATACOM":
 		case "ADABAS":  
  			if (InputType.equals("CDC_NRT")) {
				delButton.setVisible(false);
			}
	 		break;
 	      }
  		}

		// callback methods for resetting the diverse issues to be honored in settings
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id=rightSide.getEventID(e);
				// use only controls in this dialog
				if (Id==null) return;
				
				boolean fchecked;
		        Button check;
		        String Workdir;
		        CLabel push;
				BOSExpandItem sectionItem;
		        String processAgentName,restartFile;
		        boolean restartFileIsThere;
		        String OtherProcess;
   
		        switch(Id) {
				case "Output_Type":
				case "Output_Stage": 		

					if (getAndMarkParameterAsUsed("Output_Type","").equals("REMOTE")&&getAndMarkParameterAsUsed("Output_Stage","0").equals("0")) {		      	  		
						rightSide.setContentForControl(dialog, "USEOTHERDIR_LABEL",currEnv.Lang.GetText("Use input agents working directory:"));
						Workdir=currEnv.Agent.getAgentWorkDir(getAndMarkParameterAsUsed("Process_Input_On",""),true);   	
						check=((Button)rightSide.getControl(dialog, "USEOTHERDIR"));
						check.setText(Workdir);
					} else {
						rightSide.setContentForControl(dialog, "USEOTHERDIR_LABEL",currEnv.Lang.GetText("Use processing agents working directory:"));
			        	Workdir=currEnv.Agent.getAgentWorkDir(getAndMarkParameterAsUsed("Process_Staging_On",""),true);   		  
						check=((Button)rightSide.getControl(dialog, "USEOTHERDIR"));
						check.setText(Workdir);
					}
					break;
					
				case "AGENTPROCESS":

					// Set state Save RestartFileNotFound
					((Button)rightSide.getControl(dialog, "USEOTHERDIR")).setSelection(false);
					rightSide.setContentForControl(dialog, "RESTARTDIR", "");
					rightSide.enableControls(dialog, "RESTARTDIR", false);
					rightSide.enableControl(chooseDirPush, false);
				
					processAgentName=getAndMarkParameterAsUsed("Process_Staging_On","");
					Workdir=getAndMarkParameterAsUsed("State_Save_Directory","");
					OtherProcess=rightSide.getContentOfControl(dialog, "USEOTHER_PROCESSNAME");
			 	 	if (OtherProcess.isEmpty()) {
			 	 		// check if this process has a restart file
		 	 			restartFileIsThere=checkRestartFileNameOfProcessOnAgent(processAgentName,currentProcessName,Workdir);	
		 	 		} else {
			 	 		// check if other Process has a restart file
		 	 			restartFileIsThere=checkRestartFileNameOfProcessOnAgent(processAgentName,OtherProcess,Workdir);	
			 	 		} 	
					rightSide.sendNotifyToDialog(dialog,restartFileIsThere?"RESTART_FILE_PRESENT":"NO_RESTART_FILE");
		  		    break;	
			 		
				case "USEOTHER_PROCESSNAME":
					OtherProcess=rightSide.getContentOfControl(dialog, Id);
					if (OtherProcess.isEmpty()) {
			 			// State file with own filename
				 		changeWorkingProcessDef("State_Save_File_In",							"YES");  	
				 		changeWorkingProcessDef("State_Save_File_Out",							"YES");  	
		 				rightSide.enableControls(dialog, "USEOTHERDIR", true);	
		 				processAgentName=getAndMarkParameterAsUsed("Process_Staging_On","");
				 		// set State Save RestartFileNotFound 
						restartFile=getRestartFileNameForProcessOnAgent(processAgentName,currentProcessName,"");
				 		restartFileIsThere=checkRestartFileNameOnAgent(processAgentName,restartFile);
				 		rightSide.sendNotifyToDialog(dialog,restartFileIsThere?"RESTART_FILE_PRESENT":"NO_RESTART_FILE");
			 		} else {
			 			// restartFile of another process;
				 		changeWorkingProcessDef("State_Save_File_In",							"ID:"+OtherProcess);  	
				 		changeWorkingProcessDef("State_Save_File_Out",							"ID:"+OtherProcess);  	
		 				// Borrowing another process's state forces the working directory and
		 				// clears the specific directory, both in the controls and in the
		 				// definition.
		 				rightSide.enableControls(dialog, "USEOTHERDIR", false);	
		 				rightSide.setContentForControl(dialog, "USEOTHERDIR","true");	
		 				
		 				rightSide.resetControlProblem(dialog, "RESTARTDIR");
		 				rightSide.enableControls(dialog,"RESTARTDIR", false);
		 				rightSide.enableControl(chooseDirPush, false);
		 				changeWorkingProcessDef("State_Save_Directory", 		null);  	
						rightSide.setContentForControl(dialog, "RESTARTDIR", "");
		 	 			// set State Save RestartFileNotFound
						processAgentName=getAndMarkParameterAsUsed("Process_Staging_On","");
						restartFile=getRestartFileNameForProcessOnAgent(processAgentName,OtherProcess,"");
				 		restartFileIsThere=checkRestartFileNameOnAgent(processAgentName,restartFile);
				 		rightSide.sendNotifyToDialog(dialog,restartFileIsThere?"RESTART_FILE_PRESENT":"NO_RESTART_FILE");
			 		}
			 		break;
					
				case "SAVESTATE":	
		 			check=(Button)rightSide.getControl(dialog, Id);
		 			if (!check.getSelection()) {
				 		// ask before deactivating the state save
						MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), 296);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("RESTART DEACT MESSAGE"));	
						// In SWT 256 is CANCEL, so the box is closed without confirming. The check
						// is restored and the handler returns before any setting changes or the
						// modify notification.
						if ( messageBox.open()==256) {
							check.setSelection(true);
							return;
						}
					}
					if (check.getSelection()) {
			 			// activate restart settings for process
				 		changeWorkingProcessDef("State_Save_File_In",							"YES");  	
				 		changeWorkingProcessDef("State_Save_File_Out",							"YES");  	
		 				rightSide.enableControls(dialog, "USEOTHER", true);	
			 		} else {
						// deactivate restart
				 		changeWorkingProcessDef("State_Save_File_In",							null);  	
				 		changeWorkingProcessDef("State_Save_File_Out",							null);  	
				 		rightSide.setControlChecked(dialog, "USEOTHERDIR", true);			 			
				 		rightSide.enableControls(dialog, "USEOTHER", false);	
				 		// An index of -1 clears the combo selection, so no other process stays
				 		// chosen while saving is off.
				 		comboProcess.select(-1);  
			 		}
					break;    									
			 		
				case "USEOTHERDIR":
					// The check's content arrives as the string "true" or "false".
					fchecked=rightSide.getContentOfControl(dialog, Id).equals("true");

					rightSide.enableControls(dialog, "RESTARTDIR", (!fchecked));
					rightSide.enableControl(chooseDirPush,(!fchecked));
					// Using the working directory empties the specific directory, which then fires
					// RESTARTDIR and stores null.
					if (fchecked) rightSide.setContentForControl(dialog, "RESTARTDIR","");
					break;
					
				case "RESTARTDIR":
					// check for restartfile of current selected process
					String dir=rightSide.getContentOfControl(dialog, Id);
					// An empty directory is passed as null, as everywhere else in this section
					// where a setting is cleared.
					changeWorkingProcessDef("State_Save_Directory",						dir.isEmpty()?null:dir);  	
					// Set State Save RestartFileNotFound + dir options
			 		processAgentName=getAndMarkParameterAsUsed("Process_Staging_On","");
			 		restartFile=getRestartFileNameForProcessOnAgent(processAgentName,currentProcessName,dir);

			 		restartFileIsThere=checkRestartFileNameOnAgent(processAgentName,restartFile);
			 		rightSide.sendNotifyToDialog(dialog,restartFileIsThere?"RESTART_FILE_PRESENT":"NO_RESTART_FILE");
					break;
			 		
				case "NO_RESTART_FILE":											
					push=(CLabel)rightSide.getControl(dialog, "SHOWRESTART1");
					if (push==null) return;
					// An unchanged tooltip means the state is already shown, so this returns early
					// and skips the problem check and the modify notification below.
					if (push.getToolTipText().equals(currEnv.Lang.GetText("No status information available"))) return;
					push.setToolTipText(currEnv.Lang.GetText("No status information available"));
					rightSide.setImageToControl(push, "eye_20x20.png",20,true);
					push=(CLabel)rightSide.getControl(dialog, "PUSHDELETE");
					push.setToolTipText(currEnv.Lang.GetText("No state savings detected"));
					rightSide.setImageToControl(push, "delete_20x20.png",20,true);					
					
					// The state is forwarded to the NRT input section found by the
					// "INPUTSECTIONNRT*" pattern, if it exists and has a control.
					sectionItem=rightSide.getExpandItem(showView,"INPUTSECTIONNRT*");
					if (sectionItem!=null&&sectionItem.getControl()!=null)	
			 			rightSide.sendNotifyToDialog(sectionItem.getControl(), Id);
			 		break;					
					
				case "RESTART_FILE_PRESENT":	
					// only set or unset if something has changed
					push=(CLabel)rightSide.getControl(dialog, "SHOWRESTART1");
					if(push==null||push.isDisposed()) return;
					// Same early return as for NO_RESTART_FILE: nothing is redrawn, forwarded or
					// notified when the present state is already displayed.
					if (push.getToolTipText().equals(currEnv.Lang.GetText("Show saved status information"))) return;
					push.setToolTipText(currEnv.Lang.GetText("Show saved status information"));
					rightSide.setImageToControl(push, "eye_20x20.png",20);
					push=(CLabel)rightSide.getControl(dialog, "PUSHDELETE");
					push.setToolTipText(currEnv.Lang.GetText("Remove any state savings of process"));
					rightSide.setImageToControl(push, "delete_20x20.png",20);					

					sectionItem=rightSide.getExpandItem(showView,"INPUTSECTIONNRT*");
					if (sectionItem!=null&&sectionItem.getControl()!=null)
						rightSide.sendNotifyToDialog(sectionItem.getControl(), Id);
					break;
		        }    				
				// The directory edit is flagged only while it is enabled and empty.
				rightSide.setControlProblem(dialog, editDir,
						editDir.isEnabled()&&editDir.getText().isEmpty(),
						currEnv.Lang.GetText("Please choose a valid path."),chooseDirPush);
        	    // The same event is forwarded to the view with the working definition as data, so
        	    // every handled change reaches the view's modify listeners.
        	    e.data = workProcessDef;   
        	    showView.notifyListeners(24, e);
			}
		});

		// if a restart control already exists, pass on its state, else check the restart file
	    Control showRestartControl=rightSide.getControl(showView, "SHOWRESTART");
	    if (showRestartControl==null) {
	 		String RestartProcessName=currentProcessName;
	 		if (State_Save_File_In.startsWith("ID:")) 
	 			RestartProcessName=State_Save_File_In.substring(3);   	
	 		// Workdir here is the agent working directory chosen above, not State_Save_Directory.
	 		boolean restartFileIsThere=checkRestartFileNameOfProcessOnAgent(processAgentName,RestartProcessName,Workdir);
	 		rightSide.sendNotifyToDialog(dialog, restartFileIsThere?"RESTART_FILE_PRESENT":"NO_RESTART_FILE");
	 	    } else {
	 		rightSide.sendNotifyToDialog(dialog, showRestartControl.isEnabled()?"RESTART_FILE_PRESENT":"NO_RESTART_FILE");
	    }
  	}
}
