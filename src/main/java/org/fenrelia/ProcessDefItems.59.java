package org.fenrelia;

import java.util.Properties;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Builds right-side dialog sections that edit a working copy of a process definition and report
 * changes back to the view.
 */
public class ProcessDefItems
{
	/**
	 * This Properties object contains actual process definition parameter names
	 * and values in a working copy.
	 */
	private Properties			workProcessDef;
	
	/**
	 * The right side ui dialogs are placed in this ui component.
	 */
	private RightSide			rightSide = Dashboard.getEnvironment().mainRightSide;

	/**
	 * The Composite, which is used to create all new dialog elements.
	 */
	private Composite			showView;
	
	/**
	 * A reference to the current environment object.
	 */
	private Environment			currEnv = Dashboard.getEnvironment();

	
	/**
	 * Fill the right side window with extended processing settings dialog elements.
	 * @param isOpen whether the expand item is shown opened
	 */
	private void showExtendedProccessingParmSection(boolean isOpen)
	{
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 1);

		// Missing values default to "0", so every box starts unchecked and the stage-dependent
		// ones start disabled.
		int processFlags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Process_Flags", "0"));
		int outputStage = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Stage", "0"));
		String inputType = getAndMarkParameterAsUsed("Input_Type","");
		int inputFlags = getAndMarkParameterFlagsAsUsed("Input_Flags");
		
		// Bits 1, 16, 2 and 32 apply only from output stage 2 and bit 4 from stage 1, so their
		// boxes are disabled below those stages.
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Automatic correction of invalid data"),
																			(processFlags & 1) !=0, "DATA_CORRECTION").setEnabled(outputStage > 1);
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Suppression of changes without an input object repository entry"),  
																			(processFlags & 16) !=0, "DISCARD_NO_INPUT_REP_TAB").setEnabled(outputStage > 1);
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Suppression of changes without replications to an repository output object entry"),  
																			(processFlags & 2) !=0, "DISCARD_NO_OUTPUT_TAB").setEnabled(outputStage > 1);
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Suppression of changes without correlating LUW start"),  
																			(processFlags & 4) !=0, "IGN_NO_START_LUW").setEnabled(outputStage > 0);
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Suppression of IDMS changes without AREA reference"),
																			(processFlags & 8) !=0, "IGN_NO_IDMS_AREA");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Preserve trailing spaces when converting fixed character fields to variable length character fields"),
																		(processFlags & 32) !=0, "PRESERVE_TRAILING_BLANKS").setEnabled(outputStage > 1);
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Ignore duplicate key values in Batch Compare processing"),
				(inputFlags & 128) !=0, "IGNORE_BTCHCOMP_DUPKEYS");
	
		String inputSourceType = getAndMarkParameterAsUsed("Input_Source_Type","");		
		// The IDMS AREA option is shown only for CDC_ input types with an IDMS source.
		if(!inputType.startsWith("CDC_") || !inputSourceType.equals("IDMS")){
			rightSide.hideControl(dialog, "IGN_NO_IDMS_AREA");
		}
		
		if(!inputType.equals("BATCH_COMPARE")){
			rightSide.hideControl(dialog, "IGNORE_BTCHCOMP_DUPKEYS");
		}
		
		BOSExpandItem item = rightSide.setExpandItem(dialog, -1, currEnv.Lang.GetText("Extended processing settings"), "EXTPROCPARMSECTION", isOpen);
		
		Listener removeListener = new Listener()
    {
      @Override
      public void handleEvent(Event event)
      {
  			int outputStage = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Stage","0"));
  			if(outputStage >= 2){
  				// At stage 2 or higher only the DATA_CORRECTION bit remains, which matches the
  				// default set when the stage is raised; below that the parameter is removed.
  				changeWorkingProcessDef("Process_Flags", 1);
  			}
  			else{
  				changeWorkingProcessDef("Process_Flags", null);
  			}
  			
  			int inputFlags = getAndMarkParameterFlagsAsUsed("Input_Flags");
  			// Only the duplicate-key bit belongs to this section, so the other input flags are
  			// kept, e.g. 0x81 becomes 0x01.
  			inputFlags &= ~128;
  			changeWorkingProcessDef("Input_Flags", inputFlags);
  			
  			((BOSExpandItem)event.data).dispose();

  			// notify the view with the working process definition
  			event = new Event();
  			event.data = ProcessDefItems.this.workProcessDef;
  			// Event type 24 is SWT.Modify, so the view receives the working copy the same way it
  			// receives any other edit of a field.
  			showView.notifyListeners(24, event);
      }
    };
				
		rightSide.addExpandItemButton(item , "minus_16x16.png", removeListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");
		
		rightSide.addModifyListeners(dialog, new Listener()
		{
			@Override
			public void handleEvent(final Event e)
			{
				String id = rightSide.getEventID(e);
				// Events from controls without an ID are ignored.
				if(id == null)
					return;
				
				switch(id){
				case "Output_Stage":
				{
	  			// The stage is read back from the working copy, not from the event, and the
	  			// enabled state is rebuilt from it.
	  			int outputStage = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Stage","0"));
	  			if(outputStage < 1){
	  				rightSide.setControlChecked(dialog, "IGN_NO_START_LUW", false);
	  			}
	  			// Dropping below stage 2 clears the boxes that become disabled; reaching stage 2
	  			// turns data correction on.
	  			if(outputStage < 2){
	  				rightSide.setControlChecked(dialog, "DATA_CORRECTION", false);
	  				rightSide.setControlChecked(dialog, "DISCARD_NO_INPUT_REP_TAB", false);
	  				rightSide.setControlChecked(dialog, "DISCARD_NO_OUTPUT_TAB", false);
	  				rightSide.setControlChecked(dialog, "PRESERVE_TRAILING_BLANKS", false);
	  			}
					else
						rightSide.setControlChecked(dialog, "DATA_CORRECTION", true);
					
					rightSide.enableControl(dialog, "DATA_CORRECTION", outputStage > 1);
					rightSide.enableControl(dialog, "DISCARD_NO_INPUT_REP_TAB", outputStage > 1);
					rightSide.enableControl(dialog, "DISCARD_NO_OUTPUT_TAB", outputStage > 1);
					rightSide.enableControl(dialog, "PRESERVE_TRAILING_BLANKS", outputStage > 1);
					rightSide.enableControl(dialog, "IGN_NO_START_LUW", outputStage > 0);
					
				}
				break;
				case "DATA_CORRECTION":
				{
	  			int processFlags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Process_Flags", "0"));
	  			// Each box sets or clears its own bit, e.g. flags 5 with data correction unchecked
	  			// become 4.
	  			if(rightSide.isControlChecked((Control)e.widget))
	  				processFlags |= 1;
	  			else
	  				processFlags &= ~1;
	  			changeWorkingProcessDef("Process_Flags", processFlags);
					break;
				}
				case "DISCARD_NO_INPUT_REP_TAB":
				{
	  			int processFlags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Process_Flags", "0"));
	  			if(rightSide.isControlChecked((Control)e.widget))
	  				processFlags |= 16;
	  			else
	  				processFlags &= ~16;
	  			changeWorkingProcessDef("Process_Flags", processFlags);
					break;
				}
				case "DISCARD_NO_OUTPUT_TAB":
				{
	  			int processFlags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Process_Flags", "0"));
	  			if(rightSide.isControlChecked((Control)e.widget))
	  				processFlags |= 2;
	  			else
	  				processFlags &= ~2;
	  			changeWorkingProcessDef("Process_Flags", processFlags);
					
					break;
				}
				case "IGN_NO_START_LUW":
				{
	  			int processFlags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Process_Flags", "0"));
	  			if(rightSide.isControlChecked((Control)e.widget))
	  				processFlags |= 4;
	  			else
	  				processFlags &= ~4;
	  			changeWorkingProcessDef("Process_Flags", processFlags);
					break;
				}
				case "IGN_NO_IDMS_AREA":
				{
	  			int processFlags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Process_Flags", "0"));
	  			if(rightSide.isControlChecked((Control)e.widget))
	  				processFlags |= 8;
	  			else
	  				processFlags &= ~8;
	  			changeWorkingProcessDef("Process_Flags", processFlags);
					break;
				}
				case "PRESERVE_TRAILING_BLANKS":
				{
	  			int processFlags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Process_Flags", "0"));
	  			if(rightSide.isControlChecked((Control)e.widget))
	  				processFlags |= 32;
	  			else
	  				processFlags &= ~32;
	  			changeWorkingProcessDef("Process_Flags", processFlags);
					break;
				}
				case "IGNORE_BTCHCOMP_DUPKEYS":
				{
	  			int inputFlags = getAndMarkParameterFlagsAsUsed("Input_Flags");
	  			if(rightSide.isControlChecked((Control)e.widget))
	  				inputFlags |= 128;
	  			else
	  				inputFlags &= ~128;
	  			changeWorkingProcessDef("Input_Flags", inputFlags);
					break;
				}				
				}
			}			
		});
	}
	
	private void showLoaderParmSection()
	{
	  String outputType = getAndMarkParameterAsUsed("Output_Type", "");
	  int outputFileType = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_File_Type", "0"));
	  
	  // DIRECTLOAD output shows the loader section only when 0x200000 is set, and every type also
	  // needs 0x0010.
	  if(outputType.equals("DIRECTLOAD") && (outputFileType & 0x200000) == 0 )
	    return;
	  
	  if((outputFileType & 0x0010) == 0)
	    return;
	  
		String loaderCtlFile = getAndMarkParameterAsUsed("Loader_CTL_File","");
		// The default 540672 is 0x84000, which includes the 0x4000 bit tested below.
		int outputFlags = getAndMarkParameterFlagsAsUsed("Output_Flags", 540672);
		
		// no loader section for this combination of output file type, output flags and control file
		if(	(outputFileType & 0x0020) != 0	&&
				(outputFileType & 0x8000) != 0	&&
				(outputFlags    & 0x4000) != 0	&&
				loaderCtlFile.equals(".CTL")
				)
			return;
		
		showLoaderParmSection(false);
	}
}
