package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

@SuppressWarnings("deprecation")
public class ProcessDefItems
{
	private Properties 					workProcessDef;						//local to edit more than one section
	private RightSide					rightSide		= Dashboard.getEnvironment().mainRightSide;
	private Composite					showView;
	private Environment					currEnv			= Dashboard.getEnvironment();


	private void showFilePostProcessingSection()
	{	
		// An empty Schedule_Process means no post-processing is configured, so the section is not
		// shown.
		String 								Schedule_Process = getAndMarkParameterAsUsed("Schedule_Process", "");
	
		// This is read before the early return, so Output_Flags is passed through
		// getAndMarkParameterFlagsAsUsed even when no post-processing section is shown. The
		// default 131136 is 0x20040, so both section bits count as set when the parameter is
		// absent.
		getAndMarkParameterFlagsAsUsed("Output_Flags", 131136);
		if (Schedule_Process.isEmpty()) return;						//argument empty -> no post processing is running
		showFilePostProcessingSection(false);
	}


	private void showFilePostProcessingSection(boolean isOpen)
	{
		final Composite						dialog;
		int 								Output_File_Type;
		boolean 							showFileProcesses;
		CLabel 								buttonShowProcess;
		int									Output_Flags;
		BOSExpandItem 						expandItem;
		Listener 							sectionRemoveListener;
	
		dialog = rightSide.prepareExpandBarDialog(showView, 4);

		Output_File_Type = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_File_Type", "0"));
		// Type 0 lists file processes. Any other type lists the alternative set.
		showFileProcesses = (Output_File_Type == 0);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Start process when file is being closed:"));
		final CCombo comboProcess = rightSide.MakeCombo(dialog, null, 8, 0, "SCHEDULE_PROCESS", 200);
		fillControlOrFileProcessCombo(comboProcess, showFileProcesses, getAndMarkParameterAsUsed("Process_Apply_On", ""), getAndMarkParameterAsUsed("Schedule_Process", ""));
		Listener showProcess = new Listener()	//open the selected process
		{
			@Override
			public void handleEvent(Event event) 
			{
					ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(currEnv.GroupId, comboProcess.getText(), "", TimeStamp.getNowUTC());
					if (ProcessDefs != null && ProcessDefs.size() != 0)
					{
						RepoProcessDef ProcessDef = ProcessDefs.get(0);
						// A separate instance opens the selected definition, so this instance's
						// workProcessDef is not replaced.
						new ProcessDefItems().showProcessDefinitionDialog(ProcessDef);			//use temp new dialog
						// CHECKPROCESS is notified afterwards so its handler re-evaluates the
						// concurrency problem for the current selection.
						rightSide.sendNotifyToDialog(dialog, "CHECKPROCESS");
					}
			}};
		buttonShowProcess = rightSide.MakePush(dialog, currEnv.Lang.GetText("Show process definition"), "flow_16x16.png", 16, 8388608, showProcess, null);
		// The show button and the check box stay disabled while no process is selected.
		rightSide.enableControl(buttonShowProcess, comboProcess.getText().isEmpty() == false, "flow_16x16.png");
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("Only processes running on the ouput data agent are shown."));
		//add check box for CHECK_PROCESS
		Output_Flags = getAndMarkParameterFlagsAsUsed("Output_Flags", 131136);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Check for already running process:"), "CHECKPROCESS_LABEL");
		rightSide.MakeCheck(dialog, null, (Output_Flags & 0x20000) != 0, "CHECKPROCESS");
		rightSide.enableControls(dialog, "CHECKPROCESS", comboProcess.getText().isEmpty() == false);
		rightSide.MakeFiller(dialog);
		rightSide.MakeFiller(dialog);
		expandItem = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Output file post-processing"), "POSTPROCESSINGSECTION", isOpen);
//
// 	completely remove the post processing section incl. repsective property
//		
		sectionRemoveListener = new Listener()
 		{
					public void handleEvent(Event event)
					{
						int								Output_Flags;

						// Without a working definition, no property is touched, but the item is
						// still disposed and listeners are still notified.
						if (workProcessDef != null)
						{
							changeWorkingProcessDef("Schedule_Process", (String)null);
							Output_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Flags", "0"));
							// 0x20040 combines the two bits this section owns: 0x20000 for the
							// check-process box and 0x40, which is set while a process is
							// scheduled. Removing the section clears both, while other
							// Output_Flags bits are kept.
							Output_Flags &= ~0x20040;
							changeWorkingProcessDef("Output_Flags", Output_Flags);
						}
						((BOSExpandItem)event.data).dispose();
						event = new Event();
						event.data = workProcessDef;
						showView.notifyListeners(24, event);
					}
 		};
		rightSide.addExpandItemButton(expandItem, "minus_16x16.png", sectionRemoveListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");
//
// 	react on events
//		
		rightSide.addModifyListeners(dialog, new Listener()
		{
			public void handleEvent(Event e) 
			{
				String 							Id = rightSide.getEventID(e);
				int 							Output_File_Type;
				boolean 						showFileProcesses;
				int								Output_Flags;
				boolean							fAllowConcurrent;
				
				if (Id == null) return;
				switch(Id)
				{
					// After an agent change, the listed processes differ, so the old selection is
					// dropped. The item is expanded so the "choose a new process" problem is
					// visible.
					case "AGENTAPPLY":						//new combo program selection filled, delete existing combo selection
						comboProcess.removeAll();
						changeWorkingProcessDef("Schedule_Process", (String)null);		//set null
						Output_File_Type = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_File_Type", "0"));
						showFileProcesses = (Output_File_Type == 0);
						fillControlOrFileProcessCombo(comboProcess, showFileProcesses, getAndMarkParameterAsUsed("Process_Apply_On", ""), "");
						rightSide.setControlProblem(dialog, comboProcess, currEnv.Lang.GetText("Please choose a new process definition."));
						expandItem.setExpanded(true);
						break;
					case "SCHEDULE_PROCESS":					//combo program selection
						Output_File_Type = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_File_Type", "0"));
						// With file processes (type 0), the second-to-last combo item is a
						// separator and the last is Edit. Picking either must not overwrite
						// Schedule_Process.
						if (Output_File_Type == 0 && comboProcess.getSelectionIndex() == comboProcess.getItemCount() - 2) return;	//separator selected
						if (comboProcess.getSelectionIndex() == comboProcess.getItemCount() - 1) return;	//Edit selected
						rightSide.resetControlProblem(dialog, comboProcess);		//if already old problem is set, reset it
						String Schedule_Process = rightSide.getContentOfControl(dialog, Id);
						// An empty selection is stored as null, which removes the property. A
						// non-empty one sets bit 0x40. Clearing also unchecks CHECKPROCESS and
						// drops 0x20000 with it.
						if (changeWorkingProcessDef("Schedule_Process", Schedule_Process.isEmpty() == true ? null : Schedule_Process) == true)
						{
							Output_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Flags", "0"));
							if (Schedule_Process.isEmpty() == true)
							{
								Output_Flags &= ~0x20040;
								rightSide.setControlChecked(dialog, "CHECKPROCESS", false);
							}
							else 
								Output_Flags |=	0x40;
							changeWorkingProcessDef("Output_Flags", Output_Flags);
							rightSide.resetControlProblem(dialog, "CHECKPROCESS");		//if already old problem is set, reset it
							rightSide.enableControls(dialog, "CHECKPROCESS", Schedule_Process.isEmpty() == false);
						}
						else
							break;
						//no break - check the selected process as well
					case "CHECKPROCESS":					//check process checkbox
						fAllowConcurrent = false;
						ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(currEnv.GroupId, comboProcess.getText(), null, TimeStamp.getNowUTC());
						if (ProcessDefs != null && ProcessDefs.size() > 0)
						{
							RepoProcessDef ProcessDef = ProcessDefs.get(0);
							fAllowConcurrent = ProcessDef.m_Properties.getProperty("AllowConcurrent", "0").equals("1");
							fAllowConcurrent = ProcessDef.m_Properties.getProperty("AllowConcurrent", "0").equals("1") || ProcessDef.m_Properties.getProperty("Input_Type", "").equals("CONTROL"); 	//control jobs count as concurrent
						}						
						// The problem is shown only when the box is unchecked and the selected
						// process neither allows concurrency nor is a CONTROL job. If no
						// definition is found, concurrency counts as not allowed.
						rightSide.setControlProblem(dialog, "CHECKPROCESS", rightSide.isControlChecked(dialog, "CHECKPROCESS") == false && fAllowConcurrent == false, currEnv.Lang.GetText("The selected process is not defined to run concurrently."));
						Output_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Flags", "0"));
						if (rightSide.isControlChecked(dialog, Id) == true)
							Output_Flags |= 0x20000;
						else
							Output_Flags &= ~0x20000;
						changeWorkingProcessDef("Output_Flags", Output_Flags);
						break;
				}
				rightSide.enableControl(buttonShowProcess, comboProcess.getText().isEmpty() == false, "flow_16x16.png");
				// The updated working definition is passed as event data, so showView's listeners
				// see every change made above.
				e.data = workProcessDef;
				showView.notifyListeners(24, e);
			}});
	}

	
	private void showFileDispositionSection()
	{
		int 								Input_Flags;

		// Disposition does not apply to CDC_NRT input from POSTGRESQL or to PIPE input, so the
		// section is never built for them.
		if (getAndMarkParameterAsUsed("Input_Type", "").equals("CDC_NRT") && getAndMarkParameterAsUsed("Input_Source_Type", "").equals("POSTGRESQL")) return;
		if (getAndMarkParameterAsUsed("Input_Type", "").equals("PIPE")) return;
		Input_Flags = getAndMarkParameterFlagsAsUsed("Input_Flags", 7);
		// The default of 7 means the section is shown whenever Input_Flags is missing. It stays
		// hidden only if all three disposition bits are clear.
		if ((Input_Flags & 7) == 0) return;
		showFileDispositionSection(false);
	}

	
	private void showFileDispositionSection(boolean isOpen)
	{
		final Composite						dialog;
		int 								Input_Flags;
		BOSExpandItem 						item;
		Listener 							sectionRemoveListener;

		dialog = rightSide.prepareExpandBarDialog(showView, 6);

		Input_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Input_Flags", ""));
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("For successful operation:"));
		String[] texts = {currEnv.Lang.GetText("No action"), currEnv.Lang.GetText("Delete file"), currEnv.Lang.GetText("Move file")};
		final CCombo comboDispRc0 = rightSide.MakeCombo(dialog,  texts, 8, 0, "DISPRC0");
		// Bit 1 means delete on success, bit 2 means move on success. They map to combo indexes 1
		// and 2. If both bits are set, delete wins here.
		if ((Input_Flags & 1) != 0)
			comboDispRc0.select(1);
		else if ((Input_Flags & 2) != 0)
			comboDispRc0.select(2);
		else
			comboDispRc0.select(0);
		rightSide.MakeFiller(dialog);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Directory:"));
		String INPUT_SOURCE_MOVE_TO_ON_RC0 = getAndMarkParameterAsUsed("Input_Source_Move_To_On_RC0", "");
		final Text edit_On_RC0 = rightSide.MakeEdit(dialog, INPUT_SOURCE_MOVE_TO_ON_RC0, 0, "Input_Source_Move_To_On_RC0", 300);
		final Control choosePathPush1 = rightSide.MakePush(dialog, currEnv.Lang.GetText("Please choose a valid path."), "file_20x20.png", 8388608, rightSide.getAgentDirListener(), edit_On_RC0);
		// The directory field is editable only while "Move file" is selected.
		rightSide.enableControl(edit_On_RC0, comboDispRc0.getSelectionIndex() == 2);
		if (edit_On_RC0.getEnabled() == true && edit_On_RC0.getText().isEmpty() == true) rightSide.setControlProblem(dialog, edit_On_RC0, currEnv.Lang.GetText("Please choose a valid path."), choosePathPush1);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("For Erroneous operation:"));
		String[] texts1 = {currEnv.Lang.GetText("No action"), currEnv.Lang.GetText("Move file")};
		final CCombo comboDispRcx = rightSide.MakeCombo(dialog,  texts1, 8, 0, "DISPRCX");
		// Bit 4 means move on error and maps to index 1 of the error combo.
		if ((Input_Flags & 4) != 0)
			comboDispRcx.select(1);
		else
			comboDispRcx.select(0);
		rightSide.MakeFiller(dialog);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Directory:"));
		String INPUT_SOURCE_MOVE_TO_ON_RCX = getAndMarkParameterAsUsed("Input_Source_Move_To_On_RCX", "");
		final Text edit_On_RCX = rightSide.MakeEdit(dialog, INPUT_SOURCE_MOVE_TO_ON_RCX, 0, "Input_Source_Move_To_On_RCX", 300);
		final Control choosePathPush2 = rightSide.MakePush(dialog, currEnv.Lang.GetText("Please choose a valid path."), "file_20x20.png", 8388608, rightSide.getAgentDirListener(), edit_On_RCX);
		rightSide.enableControl(edit_On_RCX, comboDispRcx.getSelectionIndex() == 1);
		if (edit_On_RCX.getEnabled() == true && edit_On_RCX.getText().isEmpty() == true) rightSide.setControlProblem(dialog, edit_On_RCX, currEnv.Lang.GetText("Please choose a valid path."), choosePathPush2);

		item = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Disposition of input files"), "DISPOSITIONSECTION", isOpen);
//
// 	completely remove the disposition section incl. repsective property
//		
		sectionRemoveListener = new Listener()
 		{
					public void handleEvent(Event event)
					{
						int								Input_Flags;

						if (workProcessDef != null)
						{
							Input_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Input_Flags", ""));
							// Only the three disposition bits are cleared. Other Input_Flags bits
							// stay as they were.
							Input_Flags &= ~7;
							changeWorkingProcessDef("Input_Flags", Input_Flags);
							changeWorkingProcessDef("Input_Source_Move_To_On_RC0", (String)null);
							changeWorkingProcessDef("Input_Source_Move_To_On_RCX", (String)null);
						}
						((BOSExpandItem)event.data).dispose();
						event = new Event();
						event.data = workProcessDef;
						showView.notifyListeners(24, event);
					}
 		};
		rightSide.addExpandItemButton(item, "minus_16x16.png", sectionRemoveListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");
		rightSide.addModifyListeners(dialog, new Listener()
		{
			public void handleEvent(Event e) 
			{
				String 							Id = rightSide.getEventID(e);
				int								Input_Flags;
				
				if (Id == null) return;
				switch (Id)
				{
					case "DISPRC0":
						Input_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Input_Flags", ""));
						switch (comboDispRc0.getSelectionIndex())
						{
							case 0:	//nothing
								// Leaving the move option also empties the directory, both in the
								// control and in the working definition.
								Input_Flags &= ~3;
								rightSide.enableControl(dialog, "Input_Source_Move_To_On_RC0", false);
								rightSide.setContentForControl(dialog, "Input_Source_Move_To_On_RC0", "");
								changeWorkingProcessDef("Input_Source_Move_To_On_RC0", "");
								break;
							case 1:	//delete
								// Bits 1 and 2 are kept mutually exclusive. Setting one always
								// clears the other, so the reverse mapping at load stays
								// unambiguous.
								Input_Flags &= ~2;
								Input_Flags |= 1;
								rightSide.enableControl(dialog, "Input_Source_Move_To_On_RC0", false);
								rightSide.setContentForControl(dialog, "Input_Source_Move_To_On_RC0", "");
								changeWorkingProcessDef("Input_Source_Move_To_On_RC0", "");
								break;
							case 2:	//move to
								Input_Flags &= ~1;
								Input_Flags |= 2;
								rightSide.enableControl(dialog, "Input_Source_Move_To_On_RC0", true);
								break;
						}
						changeWorkingProcessDef("Input_Flags", Input_Flags);
						break;
					case "DISPRCX":
						Input_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Input_Flags", ""));
						switch (comboDispRcx.getSelectionIndex())
						{
							case 0:	//nothing
								Input_Flags &= ~4;
								rightSide.enableControl(dialog, "Input_Source_Move_To_On_RCX", false);
								rightSide.setContentForControl(dialog, "Input_Source_Move_To_On_RCX", "");
								changeWorkingProcessDef("Input_Source_Move_To_On_RCX", "");
								break;
							case 1:	//move to
								Input_Flags |= 4;
								rightSide.enableControl(dialog, "Input_Source_Move_To_On_RCX", true);
								break;
						}
						changeWorkingProcessDef("Input_Flags", Input_Flags);
						break;
					case "Input_Source_Move_To_On_RC0":
						changeWorkingProcessDef(Id, rightSide.getContentOfControl(dialog, Id));
						break;
					case "Input_Source_Move_To_On_RCX":
						changeWorkingProcessDef(Id, rightSide.getContentOfControl(dialog, Id));
						break;
				}
				// This is re-evaluated after every event, so a path problem is flagged exactly
				// when a directory field is enabled but empty.
				rightSide.setControlProblem(dialog, edit_On_RC0, edit_On_RC0.getEnabled() == true && edit_On_RC0.getText().isEmpty() == true, currEnv.Lang.GetText("Please choose a valid path."), choosePathPush1);
				rightSide.setControlProblem(dialog, edit_On_RCX, edit_On_RCX.getEnabled() == true && edit_On_RCX.getText().isEmpty() == true, currEnv.Lang.GetText("Please choose a valid path."), choosePathPush2);
				e.data = workProcessDef;
				showView.notifyListeners(24, e);
			}});
	}	

	
	private void showDataDispositionCDCSection()
	{
		int									Input_Flags;
		
		if (getAndMarkParameterAsUsed("Input_Type", "").equals("CDC_NRT") == false) return;			//show only for CDC
		if (getAndMarkParameterAsUsed("Input_Source_Type", "").equals("DATACOM") == true) return;	//not for datacom
		// The default of 1 shows the section when Input_Flags is missing.
		Input_Flags = getAndMarkParameterFlagsAsUsed("Input_Flags", 1);
		if ((Input_Flags & 1) == 0) return;
		showDataDispositionCDCSection(false);
	}

	
}
