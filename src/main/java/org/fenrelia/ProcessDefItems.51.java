package org.fenrelia;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Builds the expand-bar sections for the output targets internal file and internal pipe. Each
 * section reads parameters from the process definition and marks them as used. Each edit is
 * written back through changeWorkingProcessDef.
 */
public class ProcessDefItems {
	private Properties workProcessDef;
	/**
	 * Both fields read Dashboard.getEnvironment() when the object is created, so the environment
	 * must exist by then.
	 */
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;
	private AgentItems agentItem = new AgentItems();
	private Environment currEnv = Dashboard.getEnvironment();

	/*
	 * ==================================================================================================================
	 * ======== Section Output internal file
	 * ==================================================================================================================
	 * ========
	 */
	
	/**
	 * Shows the section for 'Output target' -> 'Internal file'.
	 */
	private void showOutputInternalFileSection() {

		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		// BULK_TRANSFER and BATCH_COMPARE offer table name and input file name besides timestamps
		// and counter. All other input types offer the transaction name instead.
		switch ( getAndMarkParameterAsUsed("Input_Type", "")) {
		case "BULK_TRANSFER":
		case "BATCH_COMPARE":
			showOutputFileFields(dialog, new String[] { //
					currEnv.Lang.GetText("Table name from repository output object"), //
					currEnv.Lang.GetText("Name of the current input file"), //
					currEnv.Lang.GetText("Local timestamp of processing"), //
					currEnv.Lang.GetText("UTC timestamp of processing"), //
					currEnv.Lang.GetText("Continuous counter") //
			});
			break;
		default:
			showOutputFileFields(dialog, new String[] { //
					currEnv.Lang.GetText("Local timestamp of processing"), //
					currEnv.Lang.GetText("UTC timestamp of processing"), //
					currEnv.Lang.GetText("Continuous counter"), //
					currEnv.Lang.GetText("Transaction name") //
			});
			break;
		}

		// ------------------------------------------------------------------------------------------------------------------
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Format Level:"));

		// Determine the fields to choose according to the process definition
		int outputStage = getAndMarkParameterFlagsAsUsed("Output_Stage");
		String Input_Type = getAndMarkParameterAsUsed("Input_Type", "");

		CCombo comboLEVEL;
		// The items are "0", "2", "3", so the stored stage maps to a combo index by subtracting
		// one above zero: stage 2 gives index 1 ("2") and stage 3 gives index 2 ("3"). A stored 1
		// gives index 0 and shows "0", which the write-back below then stores.
		if (Input_Type.equals("BULK_TRANSFER") || Input_Type.equals("BATCH_COMPARE"))
			// LEVEL 1 removed for BT/BC
			comboLEVEL = rightSide.MakeCombo(dialog, new String[] { "0", "2", "3" }, 8,
					outputStage > 0 ? (outputStage - 1) : outputStage, "LEVEL");
		else
			comboLEVEL = rightSide.MakeCombo(dialog, new String[] { "0", "1", "2", "3" }, 8, outputStage, "LEVEL");
		
		// Write back level to model in case of automatic fix
		changeWorkingProcessDef("Output_Stage", comboLEVEL.getText());
		
		rightSide.MakeFiller(dialog);

		// --------------------------------------------------------------------------------------
		// Set image and text to expand bar
		rightSide.setExpandItem(dialog, 2,//
				new StringBuilder(String.valueOf(currEnv.Lang.GetText("Applying"))).append(" - ")//
						.append(currEnv.Lang.GetText("Write internal format data into file")).toString(),
				"INTERNALFILEOUTPUTSECTION", true);

		// ------------------------------------------------------------------
		// Add the modify listeners
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				if (Id == null)
					// No event ID was set
					return;

				if (Id.equals("LEVEL")) {
					changeWorkingProcessDef("Output_Stage", comboLEVEL.getText());
				}
			}
		});
	}

	/**
	 * Removes the section for 'Output target' -> 'Internal file'.
	 */
	private void removeOutputInternalFileSection(Properties propProcessDef) {
		// Do nothing
	}

	/*
	 * ==================================================================================================================
	 * ======== Section Output internal Pipe
	 * ==================================================================================================================
	 * ========
	 */
	
	/**
	 * Shows the section for 'Output target' -> 'Internal Pipe'.
	 */
	private void showOutputInternalPipeSection() {

		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		// ------------------------------------------------------------------------------------------------------------------
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Agent for the output data:"));

		CCombo comboAgent = rightSide.MakeCombo(dialog, null, 8, 0, "AGENTAPPLY", 200);

		// The inner call is an argument, so it always runs. Process_Staging_On is marked used even
		// when Process_Apply_On is present. The agent defaults to Process_Apply_On, then
		// Process_Staging_On, then "first non S390".
		agentItem.fillAgentList(comboAgent,
				getAndMarkParameterAsUsed("Process_Apply_On", //
						getAndMarkParameterAsUsed("Process_Staging_On", "first non S390")),
				"LUW");

		// ------------------------------------------------------------------
		// Add all related parameters
		rightSide.MakeFiller(dialog);

		// ------------------------------------------------------------------
		// Get internal pipe output data
		String FileName = getAndMarkParameterAsUsed("Output_Target_Name", "");

		// In any case APPEND is set
		changeWorkingProcessDef("Output_File_Mode", "APPEND");

		// Output_File_Mode, forced to APPEND just above, is cleared again by
		// removeOutputInternalPipeSection.
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Pipe name:"));

		final Text editFileName = rightSide.MakeEdit(dialog, FileName, "OUTFILENAME");
		final Listener listenerOTARGETClick = new Listener() {
			public void handleEvent(Event event) {
				// The button listener can fire after the edit has been disposed. In that case
				// nothing is done.
				if (editFileName.isDisposed())
					return;
				String AgentName = comboAgent.getText();
				String Platform = agentItem.getPlatformOfAgent(AgentName);
				// The path separator follows the platform of the agent currently selected in the
				// combo: backslash when it contains "WIN", otherwise slash.
				char separator = Platform.contains("WIN") ? '\\' : '/';

				rightSide.chooseOutputFileName(AgentName, rightSide, editFileName, separator,//
						new String[] { currEnv.Lang.GetText("Name of the running process") });
			}
		};

		// - - - - - - - - - - - - - - - - - - - -Button to choose a file from file system
		final org.eclipse.swt.widgets.Control chooseFilePush = rightSide.MakePush(dialog,
				currEnv.Lang.GetText("Select a file from file system"), "file_20x20.png", SWT.FLAT, listenerOTARGETClick, editFileName);

		// ---------------------------------------------------------------------------------------------------------
		// Level
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Format Level:"));

		// Determine the fields to choose according to the process definition
		int outputStage = getAndMarkParameterFlagsAsUsed("Output_Stage");
		
		String Input_Type = getAndMarkParameterAsUsed("Input_Type", "");
		String Input_Source_Type = getAndMarkParameterAsUsed("Input_Source_Type", "");

		CCombo comboLEVEL;
		// Same mapping as in the internal file section: for BULK_TRANSFER and BATCH_COMPARE the
		// items are "0", "2", "3", so stage 2 becomes index 1. Only CDC_NRT with a VSAM or
		// VSAM_LOGSTREAM source keeps all four levels at index equal to stage.
		if (Input_Type.equals("BULK_TRANSFER") || Input_Type.equals("BATCH_COMPARE"))
			// LEVEL 1 removed for BT/BC
			comboLEVEL = rightSide.MakeCombo(dialog, new String[] { "0", "2", "3" }, 8,
					outputStage > 0 ? (outputStage - 1) : outputStage, "LEVEL");
		else if (Input_Type.equals("CDC_NRT") && (Input_Source_Type.equals("VSAM") || Input_Source_Type.equals("VSAM_LOGSTREAM")) )
			comboLEVEL = rightSide.MakeCombo(dialog, new String[] { "0", "1", "2", "3" }, 8, outputStage, "LEVEL");
		else
			// For all others just level 1 or higher is possible
			comboLEVEL = rightSide.MakeCombo(dialog, new String[] { "1", "2", "3" }, 8, outputStage - 1, "LEVEL");
			
		// Write back level to model in case of automatic fix
		changeWorkingProcessDef("Output_Stage", comboLEVEL.getText());

		rightSide.MakeFiller(dialog);

		// ------------------------------------------------------------------------------------------------------------------
		// OUTPUT_PIPE_MAX_FILE_NR
		// Get the value from the model
		String PipeFileNrs = getAndMarkParameterAsUsed("OUTPUT_PIPE_MAX_FILE_NR", "9999990");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Max. number of files:"));
		Composite container = rightSide.MakeGroup(dialog, 0, new GridLayout(1, false), 0, 1);
		Text editFileNrs = rightSide.MakeEdit(container, PipeFileNrs, "PIPEFILENRS", 100, 7);
		rightSide.addNumericVerifyListener(editFileNrs);

		rightSide.MakeFiller(dialog);

		// ------------------------------------------------------------------------------------------------------------------
		// Default size is 20 MB = 20480 KB
		// INITIALIZER FOR PIPE SIZE START
		long PipeFileSise = AgentCommunication
				.parseLong(getAndMarkParameterAsUsed("OUTPUT_PIPE_FILE_SIZE", "20480"));

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("File size:"));
		container = rightSide.MakeGroup(dialog, 0, new GridLayout(3, false), 0, 1);
		// Three columns hold the size edit and the MB and GB radios.
		Text editFileSize = rightSide.MakeEdit(container, "", "PIPEFILESIZE", 100, 4);
		rightSide.addNumericVerifyListener(editFileSize);
		rightSide.MakeRadio(container, "MB", 0, false, "FILESIZE_MB");
		rightSide.MakeRadio(container, "GB", 0, false, "FILESIZE_GB");

		// Select radio button and compute shown field content
		if (PipeFileSise > 1024*1024) {
			// Stored sizes are in KB. Anything above 1048576 KB is shown in GB by integer
			// division, and the remainder is dropped: 3145728 gives 3, 1572864 (1.5 GB) gives 1.
			PipeFileSise /= 1024 * 1024;
			// GB
			rightSide.setContentForControl(container, "FILESIZE_GB", true);
		} else if (PipeFileSise > 1024) {
			// Values above 1024 KB are shown in MB. The default 20480 gives 20.
			PipeFileSise /= 1024;
			// MB
			rightSide.setContentForControl(container, "FILESIZE_MB", true);
		} else {
			// KB, but write with the new size to the stored process definition
			PipeFileSise /= 1;
			// Values of at most 1024 KB, exactly 1024 included, are shown unchanged with the MB
			// radio selected. They are written back to the model unchanged.
			changeWorkingProcessDef("OUTPUT_PIPE_FILE_SIZE", PipeFileSise);
			rightSide.setContentForControl(container, "FILESIZE_MB", true);
		}
		// The edit was created empty, so its text is set only here, after the unit radio is
		// chosen.
		editFileSize.setText(Long.toString(PipeFileSise));
		// -------------------------------------------------INITIALIZER FOR PIPE SIZE EN

		// ------------------------------------------------------------------------------------------------------------------
		rightSide.MakeFiller(dialog);

		// One listener serves both "Define timespan" buttons. Each button carries its target edit
		// under the data key "CONTROL", set right after the button is made.
		final Listener listenerIVALClick = new Listener() {
			public void handleEvent(Event event) {
				Text control = (Text) event.widget.getData("CONTROL");
				rightSide.chooseIntervalInMinutes(control);

				// Notify the edit about its new contents
				Event e = new Event();
				e.widget = control;
				// Raising Selection on the edit lets listeners on that edit see the value chosen
				// in the interval dialog.
				e.widget.notifyListeners(SWT.Selection, e);
			}
		};

		// ------------------------------------------------------------------------------------------------------------------
		// OUTPUT_PIPE_EXPIRATION
		// Default timespan to expire is 0
		String PipeFileExp = getAndMarkParameterAsUsed("OUTPUT_PIPE_EXPIRATION_MIN", "0");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Timespan to expire:"));
		container = rightSide.MakeGroup(dialog, 0, new GridLayout(2, false), 0, 1);
		Text editFileExp = rightSide.MakeEdit(container, PipeFileExp, "PIPEEXPIRE", 100, 7);
		rightSide.addNumericVerifyListener(editFileExp);

		rightSide.MakeLabel(container, currEnv.Lang.GetText("minutes"));

		CLabel push = rightSide.MakePush(dialog, currEnv.Lang.GetText("Define timespan"), "clock_20x20.png", SWT.FLAT,
				"IVAL_BUTTON", listenerIVALClick);
		// Links this button to the expiration edit for the shared interval listener.
		push.setData("CONTROL", editFileExp);

		// ------------------------------------------------------------------------------------------------------------------
		// OUTPUT_PIPE_ZIP
		// Default timespan to compress is 0
		String PipeFileZip = getAndMarkParameterAsUsed("OUTPUT_PIPE_ZIP_MIN", "0");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Timespan to compress:"));
		container = rightSide.MakeGroup(dialog, 0, new GridLayout(2, false), 0, 1);
		Text editFileZip = rightSide.MakeEdit(container, PipeFileZip, "PIPEZIP", 100, 7);
		rightSide.addNumericVerifyListener(editFileZip);

		rightSide.MakeLabel(container, currEnv.Lang.GetText("minutes"));

		push = rightSide.MakePush(dialog, currEnv.Lang.GetText("Define timespan"), "clock_20x20.png", SWT.FLAT,
				"IVAL_BUTTON", listenerIVALClick);
		// Links this button to the compress edit for the shared interval listener.
		push.setData("CONTROL", editFileZip);

		// ------------------------------------------------------------------------------------------------------------------
		// OUTPUT_PIPE_KEEP_EXPIRED_FILES
		String PipeKeepExp = getAndMarkParameterAsUsed("OUTPUT_PIPE_KEEP_EXPIRED_FILES", "0");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Keep expired files:"));
		container = rightSide.MakeGroup(dialog, 0, new GridLayout(1, false), 0, 1);
		Text editKeepExp = rightSide.MakeEdit(container, PipeKeepExp, "PIPEKEEPEXP", 100, 7);
		rightSide.addNumericVerifyListener(editKeepExp);

		// ------------------------------------------------------------------------------------------------------------------
		rightSide.MakeFiller(dialog);

		// --------------------------------------------------------------------------------------
		// Set image and text to expand bar
		rightSide.setExpandItem(dialog, 2,//
				new StringBuilder(String.valueOf(currEnv.Lang.GetText("Applying"))).append(" - ")//
						.append(currEnv.Lang.GetText("Write internal format data into a pipe")).toString(),
				"PIPEOUTPUTSECTION", true);

		// ------------------------------------------------------------------
		// Add the modify listeners
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {

				String Id = rightSide.getEventID(e);
				if (Id == null)
					// No event ID was set
					return;

				if (Id.equals("AGENTAPPLY")) {
					// Selecting the last entry returns at once. Nothing is stored, none of the
					// checks below run, and no Modify event reaches showView.
					if (comboAgent.getSelectionIndex() == comboAgent.getItemCount() - 1)
						// Ignore the last item of the list
						return;

					// If the target agent was changed, reload the file name from the process definition
					boolean agentChanged = changeWorkingProcessDef("Process_Apply_On", comboAgent.getText());
					if (agentChanged) {
						editFileName.setText(getAndMarkParameterAsUsed("Output_Target_Name", ""));
					}

				} else if (Id.equals("LEVEL")) {
					changeWorkingProcessDef("Output_Stage", comboLEVEL.getText());
				} else if (Id.equals("OUTFILENAME")) {
					String FileName = rightSide.getContentOfControl((org.eclipse.swt.widgets.Control) e.widget);
					if (FileName.isEmpty()) {
						rightSide.setControlProblem(dialog, "OUTFILENAME", //
								currEnv.Lang.GetText("Please choose a valid file."), chooseFilePush);
					} else {
						rightSide.resetControlProblem(dialog, "OUTFILENAME");
						changeWorkingProcessDef("Output_Target_Name", FileName);
					}
				} else if (Id.equals("OUTFILENAME")) {
					String FileName = rightSide.getContentOfControl((org.eclipse.swt.widgets.Control) e.widget);
					if (FileName.isEmpty()) {
						rightSide.setControlProblem(dialog, "OUTFILENAME", //
								currEnv.Lang.GetText("Please choose a valid file."), chooseFilePush);
					} else {
						rightSide.resetControlProblem(dialog, "OUTFILENAME");
						changeWorkingProcessDef("Output_Target_Name", FileName);
					}
				} else if (Id.equals("PIPEFILENRS")) {
					changeWorkingProcessDef("OUTPUT_PIPE_MAX_FILE_NR", //
							editFileNrs.getText());
				} else if (Id.equals("PIPEFILESIZE")) {
					// Convert to KB according to the chosen radio button

					long PipeFileSise = AgentCommunication.parseLong(editFileSize.getText());
					// Converts the shown number back to KB for storage. 20 with MB checked stores
					// 20480, and 3 with GB stores 3145728. With neither radio checked the number
					// is stored as KB.
					if (rightSide.isControlChecked(dialog, "FILESIZE_MB"))
						// MB
						PipeFileSise *= 1024;
					else if (rightSide.isControlChecked(dialog, "FILESIZE_GB"))
						// GB
						PipeFileSise *= 1024 * 1024;

					changeWorkingProcessDef("OUTPUT_PIPE_FILE_SIZE", PipeFileSise);
				} else if (Id.equals("FILESIZE_MB")) {
					// Toggling a radio raises an event for each radio of the pair. Only the one
					// that is now checked recomputes the size, so the value is not converted
					// twice.
					if (rightSide.isControlChecked(dialog, "FILESIZE_MB")) {
						// MB
						long PipeFileSise = AgentCommunication.parseLong(editFileSize.getText());
						PipeFileSise *= 1024;
						changeWorkingProcessDef("OUTPUT_PIPE_FILE_SIZE", PipeFileSise);
					}
				} else if (Id.equals("FILESIZE_GB")) {
					if (rightSide.isControlChecked(dialog, "FILESIZE_GB")) {
						// GB
						long PipeFileSise = AgentCommunication.parseLong(editFileSize.getText());
						PipeFileSise *= 1024 * 1024;
						changeWorkingProcessDef("OUTPUT_PIPE_FILE_SIZE", PipeFileSise);
					}
				} else if (Id.equals("PIPEEXPIRE")) {
					changeWorkingProcessDef("OUTPUT_PIPE_EXPIRATION_MIN", editFileExp.getText());
				} else if (Id.equals("PIPEZIP")) {
					changeWorkingProcessDef("OUTPUT_PIPE_ZIP_MIN", editFileZip.getText());
				} else if (Id.equals("PIPEKEEPEXP")) {
					changeWorkingProcessDef("OUTPUT_PIPE_KEEP_EXPIRED_FILES", editKeepExp.getText());
				}

				// ------------------------------------------------------------------------------------------
				// Check all fields of the current section
				if (comboAgent.getText().isEmpty()) {
					rightSide.setControlProblem(dialog, comboAgent,
							currEnv.Lang.GetText("Please choose an agent."));
				} else {
					if (comboAgent.getSelectionIndex() == -1)
						// Check if the name is correct
						rightSide.setControlProblem(dialog, comboAgent,
								currEnv.Lang.GetText("Unable to find the agent."));
					else
						rightSide.resetControlProblem(dialog, comboAgent);
				}

				// ------------------------------------------------------------------------------------------
				int PipeFileNrs = AgentCommunication
						.parseInt(getAndMarkParameterAsUsed("OUTPUT_PIPE_MAX_FILE_NR", "9999990"));
				rightSide.setControlProblem(dialog, editFileNrs, //
						PipeFileNrs < 10 || PipeFileNrs > 9999990, //
						currEnv.Lang.GetText("Please enter a number between %d and %d.", 10, 9999990));

				// ------------------------------------------------------------------------------------------
				long PipeFileSise = AgentCommunication
						.parseLong(getAndMarkParameterAsUsed("OUTPUT_PIPE_FILE_SIZE", "20480"));
				// The bounds apply to the stored KB value: 1 to 67108864 (64 * 1024 * 1024).
				rightSide.setControlProblem(dialog, editFileSize, //
						PipeFileSise < 1 || PipeFileSise > 64 * 1024 * 1024, //
						currEnv.Lang.GetText("Please enter a size between 1KB and 64MB."));

				// ------------------------------------------------------------------------------------------
				int PipeFileExp = AgentCommunication
						.parseInt(getAndMarkParameterAsUsed("OUTPUT_PIPE_EXPIRATION_MIN", "0"));
				// 5256000 minutes is 3650 days, ten years of 365 days. The same limit applies to
				// the compress timespan.
				rightSide.setControlProblem(dialog, editFileExp,
						//
						PipeFileExp < 0 || PipeFileExp > 5256000,
						//
						currEnv.Lang.GetText("Please enter a number between %d and %d.", 0, 5256000));

				// ------------------------------------------------------------------------------------------
				int PipeFileZip = AgentCommunication
						.parseInt(getAndMarkParameterAsUsed("OUTPUT_PIPE_ZIP_MIN", "0"));
				rightSide.setControlProblem(dialog, editFileZip,
						//
						PipeFileZip < 0 || PipeFileZip > 5256000,
						//
						currEnv.Lang.GetText("Please enter a number between %d and %d.", 0, 5256000));

				// ------------------------------------------------------------------------------------------
				int PipeKeepExp = AgentCommunication
						.parseInt(getAndMarkParameterAsUsed("OUTPUT_PIPE_KEEP_EXPIRED_FILES", "0"));
				// The upper bound is the max file number checked above. Lowering that number can
				// therefore mark this field as a problem too.
				rightSide.setControlProblem(dialog, editKeepExp,
						//
						PipeKeepExp < 0 || PipeKeepExp > PipeFileNrs,
						//
						currEnv.Lang.GetText("Please enter a number between %d and %d.", 0, PipeFileNrs));

				// Inform the system about the changes in the process definition
				Event event = new Event();
				// The whole working process definition travels as event data. It is sent after
				// every handled change that did not return early.
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		});
	}

	/**
	 * Removes the section of the process definition.
	 */
	private void removeOutputInternalPipeSection(Properties propProcessDef) {
		// Remove the file mode set by this section
		changeWorkingProcessDef("Output_File_Mode", null);
	}

}
