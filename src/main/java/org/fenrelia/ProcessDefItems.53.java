package org.fenrelia;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ProcessDefItems {
	
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView = null;
	private AgentItems agentItem = new AgentItems();
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Builds the diagnosis expand section for one processing stage, where an empty stage means
	 * global scope. Each parameter key gets the stage name appended, so "Trace" with "Processing"
	 * reads and writes "TraceProcessing".
	 */
	private void showDiagnosisSection(boolean isOpen, String processingStage) {
		boolean isCDCProcess = getAndMarkParameterAsUsed("Function", "").equals("CDC");
		// A global CDC section is not built while exactly one stage section is missing; that
		// stage's section is built instead. The recursion ends because the stage passed in is
		// never empty.
		if ((isCDCProcess) && (processingStage.isEmpty())) {
			// if exactly one stage section is missing, show the settings for that stage directly
			boolean needInput = (rightSide.getExpandItem(showView, "DIAGNOSISSECTION_INPUT") == null);
			boolean needProcessing = (rightSide.getExpandItem(showView, "DIAGNOSISSECTION_PROCESSING") == null);
			boolean needOutput = (rightSide.getExpandItem(showView, "DIAGNOSISSECTION_APPLYING") == null);
			String newProcessingStage = "";
			if ((needInput) && (!needProcessing) && (!needOutput))
				newProcessingStage = "Input";
			else if ((!needInput) && (needProcessing) && (!needOutput))
				newProcessingStage = "Processing";
			else if ((!needInput) && (!needProcessing) && (needOutput))
				newProcessingStage = "Applying";
			if (!newProcessingStage.isEmpty()) {
				showDiagnosisSection(isOpen, newProcessingStage);
				return;
			}
		}
		// check platform of stage
		String agentName = "";
		// Global scope and "Input" both take the input agent. An unknown stage leaves the agent
		// name empty.
		switch (processingStage) {
		case "":
			agentName = getAndMarkParameterAsUsed("Process_Input_On", "");
			break;
		case "Input":
			agentName = getAndMarkParameterAsUsed("Process_Input_On", "");
			break;
		case "Processing":
			agentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
			break;
		case "Applying":
			agentName = getAndMarkParameterAsUsed("Process_Apply_On", "");
			break;
		default:
			break;
		}
		String platform = agentItem.getPlatformOfAgent(agentName);
		// create expand bar dialog
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 6);
		// On Windows the row spacing of the dialog grid is set to 0.
		if (System.getProperty("os.name").startsWith("Win")) {
			GridLayout layout = (GridLayout) dialog.getLayout();
			layout.verticalSpacing = 0;
			dialog.setLayout(layout);
		}
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Trace:"));
		// Padding with spaces lets the contains checks below match whole tokens only, so "CALLS
		// INFOS" becomes " CALLS INFOS " and " INFOS " matches it.
		String tracing = " " + getAndMarkParameterAsUsed("Trace" + processingStage, "") + " ";
		String traceMode = getAndMarkParameterAsUsed("Trace_Output" + processingStage, "") + " ";
		// The trimmed list is stored back right away, so a stage key always holds the stage's
		// value once this section has been shown, even before the user changes anything.
		changeWorkingProcessDef("Trace" + processingStage, tracing.trim());
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Calls"), (tracing.contains(" CALLS ")), "CALLS");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Information"), (tracing.contains(" INFOS ")), "INFOS");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Errors"), (tracing.contains(" ERRORS ")), "ERRORS");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Repository access"), (tracing.contains(" REPOSITORY ")), "REPOSITORY");
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("Check or un-check all trace options with pressing and holding the control key while clicking one option."));
		rightSide.MakeFiller(dialog);
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Short Dumps"), (tracing.contains(" SHORT_DUMPS ")), "SHORT_DUMPS");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Medium Dumps"), (tracing.contains(" MEDIUM_DUMPS ")), "MEDIUM_DUMPS");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Long Dumps"), (tracing.contains(" LARGE_DUMPS ")), "LARGE_DUMPS");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Translations"), (tracing.contains(" TRANSLATION_DUMPS ")), "TRANSLATION_DUMPS");
		rightSide.MakeFiller(dialog);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Segmentation") + " (MB):");
		rightSide.MakeEdit(dialog, getAndMarkParameterAsUsed("TRACE_SEG_SIZE" + processingStage, ""), "TRACE_SEG_SIZE", 50, 4);
		rightSide.addNumericVerifyListener(dialog, "TRACE_SEG_SIZE");
		rightSide.MakeFiller(dialog);
		rightSide.enableControl(dialog, "TRACE_SEG_SIZE", (!tracing.trim().isEmpty()));
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Compress file segments"),
				getAndMarkParameterAsUsed("TRACE_SEG_COMPRESS" + processingStage, "0").equals("1"), "TRACE_SEG_COMPRESS");
		rightSide.MakeFiller(dialog);
		rightSide.MakeFiller(dialog);
		int size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "TRACE_SEG_SIZE").trim());
		// Compression needs trace options, a positive segment size and an agent platform not
		// starting with "z".
		rightSide.enableControl(dialog, "TRACE_SEG_COMPRESS", ((!tracing.isEmpty()) && (size > 0) && (!platform.startsWith("z"))));
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Write trace on agent:"));
		CCombo remoteTracingAgents = rightSide.MakeCombo(dialog, null, 8, SWT.NONE, "REMOTE_TRACING_AGENT");
		String szTAgent = AgentCommunication.getValueParm(traceMode, "REMOTEAGENT", ";");
		// An empty remote agent becomes null before the agent list is filled, so no agent is
		// preselected.
		if (szTAgent.isEmpty()) szTAgent = null;
		agentItem.fillAgentList(remoteTracingAgents, szTAgent, "LUW");
		// The blank entry is inserted at index 0 after filling, so any index above 0 is a real
		// agent. It is selected only when no remote agent is configured.
		remoteTracingAgents.add("", 0);
		if (szTAgent == null) remoteTracingAgents.select(0);
		rightSide.enableControl(remoteTracingAgents, (!tracing.trim().isEmpty()));
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Trace block size") + " (MB):");
		rightSide.MakeEdit(dialog, AgentCommunication.getValueParm(traceMode, "BLOCKSIZE", ";", "1"), "TRACE_BLOCK_SIZE", 50, 4);
		rightSide.addNumericVerifyListener(dialog, "TRACE_BLOCK_SIZE");
		rightSide.MakeFiller(dialog);
		rightSide.MakeFiller(dialog);
		// Block size applies only to remote tracing, so it needs an enabled combo with a real
		// agent selected.
		rightSide.enableControl(dialog, "TRACE_BLOCK_SIZE", ((remoteTracingAgents.isEnabled()) && (remoteTracingAgents.getSelectionIndex() > 0)));
		if (isCDCProcess) {
			String logPrintFile = getAndMarkParameterAsUsed("Log_Print_File" + processingStage, "");
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Data log:"));
			rightSide.MakeCheck(dialog, null, (!logPrintFile.isEmpty()), "DATALOG");
			rightSide.MakeFiller(dialog);
			rightSide.MakeFiller(dialog);
			rightSide.MakeFiller(dialog);
			rightSide.MakeFiller(dialog);
			String s0Save = getAndMarkParameterAsUsed("S0Save" + processingStage, "");
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Raw data:"));
			rightSide.MakeCheck(dialog, null, (!s0Save.isEmpty()), "RAWDATA");
			rightSide.MakeFiller(dialog);
			rightSide.MakeFiller(dialog);
			rightSide.MakeFiller(dialog);
			rightSide.MakeFiller(dialog);
		}
		// set title of bar
		String title = currEnv.Lang.GetText("Diagnosis settings");
		if (isCDCProcess) {
			if (processingStage.isEmpty())
				title += " - " + currEnv.Lang.GetText("%s scope", new Object[] { currEnv.Lang.GetText("Global") });
			else
				title += " - " + currEnv.Lang.GetText("%s scope", new Object[] { currEnv.Lang.GetText(processingStage) });
		}
		// The key is "DIAGNOSISSECTION" for global scope, or the stage in upper case after an
		// underscore (e.g. "Input" gives "DIAGNOSISSECTION_INPUT"). It must match the names looked
		// up by getExpandItem above and in the dedicate listener.
		BOSExpandItem expandItem = rightSide.setExpandItem(dialog, -1, title, "DIAGNOSISSECTION" + ((processingStage.isEmpty()) ? "" : "_" + processingStage.toUpperCase()), isOpen);
		// add buttons to remove/dedicate the expand bar dialog
		Listener removeListener = new Listener() {
			public void handleEvent(Event event) {
				// Passing null for every stage-suffixed key drops them before the section itself
				// is disposed.
				changeWorkingProcessDef("Trace" + processingStage, null);
				changeWorkingProcessDef("Trace_Output" + processingStage, null);
				changeWorkingProcessDef("TRACE_SEG_SIZE" + processingStage, null);
				changeWorkingProcessDef("TRACE_SEG_COMPRESS" + processingStage, null);
				changeWorkingProcessDef("Log_Print_File" + processingStage, null);
				changeWorkingProcessDef("S0Save" + processingStage, null);
				((BOSExpandItem)event.data).dispose();
			}
			
		};
		rightSide.addExpandItemButton(expandItem, "minus_16x16.png", removeListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");
		if ((isCDCProcess) && (processingStage.isEmpty())) {
			// A stage still needs its own section unless one already exists. Processing is not
			// needed when it runs on the same agent as input. Output is not needed when it runs on
			// the same agent as processing, unless Output_Stage is 2 or more for a CDC_NRT or
			// CDC_LOG input with a staging directory or separation set.
			Listener shareWorkingProcessDefListener = new Listener() {
				public void handleEvent(Event event) {
					// check existence of other stage sections
					boolean needInput = (rightSide.getExpandItem(showView, "DIAGNOSISSECTION_INPUT") == null);
					boolean needProcessing = (rightSide.getExpandItem(showView, "DIAGNOSISSECTION_PROCESSING") == null);
					boolean needOutput = (rightSide.getExpandItem(showView, "DIAGNOSISSECTION_APPLYING") == null);
					// check servers
					String inputAgentName = getAndMarkParameterAsUsed("Process_Input_On", "");
					String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
					String applyAgentName = getAndMarkParameterAsUsed("Process_Apply_On", "");
					if (inputAgentName.equals(processAgentName)) needProcessing = false;
					if ((needOutput) && (processAgentName.equals(applyAgentName))) {
						needOutput = false;
						// check staging between process and apply
						if (AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Stage", "0")) >= 2) {
							switch (getAndMarkParameterAsUsed("Input_Type", "")) {
							case "CDC_NRT":
							case "CDC_LOG":
								if (!getAndMarkParameterAsUsed("StageFile_Directory_Processing", "").isEmpty() ) needOutput = true;
								else if (getAndMarkParameterAsUsed("StageFile_Separation_Processing", "").equals("1")) needOutput = true;
								break;
							default:
								break;
							}
						}
					}
					String newProcessingStage = chooseProcessingStage(needInput, needProcessing, needOutput);
					// No stage left to dedicate to, so the global settings stay unchanged.
					if (newProcessingStage.isEmpty()) return;
					// take global settings in diagnosis
					changeWorkingProcessDef("Trace" + newProcessingStage, getAndMarkParameterAsUsed("Trace", null));
					changeWorkingProcessDef("Trace_Output" + newProcessingStage, getAndMarkParameterAsUsed("Trace_Output", null));
					changeWorkingProcessDef("Log_Print_File" + newProcessingStage, getAndMarkParameterAsUsed("Log_Print_File", null));
					changeWorkingProcessDef("S0Save" + newProcessingStage, getAndMarkParameterAsUsed("S0Save", null));
					// clear previous global settings
					changeWorkingProcessDef("Trace" + processingStage, null);
					changeWorkingProcessDef("Trace_Output" + processingStage, null);
					changeWorkingProcessDef("Log_Print_File" + processingStage, null);
					changeWorkingProcessDef("S0Save" + processingStage, null);
					// The new stage section opens expanded, and only then is this global section
					// disposed.
					showDiagnosisSection(true, newProcessingStage);
					expandItem.dispose();
				}
				
			};
			rightSide.addExpandItemButton(expandItem, "divide_16x16.png", shareWorkingProcessDefListener, currEnv.Lang.GetText("Dedicate settings to processing stage"), "DEDICATEBUTTON");
		}
		
		// add needed listeners to dialog 
		rightSide.addModifyListeners(dialog, new Listener() {

			public void handleEvent(Event e) {
				String eventID = rightSide.getEventID(e);
				// Events from controls without an ID are ignored, and the verification below is
				// skipped too.
				if (eventID == null) return;
				String szSize;
				Button check;
				switch (eventID) {
				case "DATALOG":
					check = (Button) e.widget;
					// Unchecking stores an empty string rather than null. The section still shows
					// unchecked later, because it only tests for emptiness.
					changeWorkingProcessDef("Log_Print_File" + processingStage, (check.getSelection()) ? "YES" : "");
					break;
				case "RAWDATA":
					check = (Button) e.widget;
					changeWorkingProcessDef("S0Save" + processingStage, (check.getSelection()) ? "YES" : "");
					break;
				case "REMOTE_TRACING_AGENT":
					// Choosing the blank agent drops the whole Trace_Output value, so a stored
					// BLOCKSIZE goes with it.
					if (rightSide.getContentOfControl(dialog, "REMOTE_TRACING_AGENT").isEmpty()) {
						changeWorkingProcessDef("Trace_Output" + processingStage, null);
						rightSide.resetControlProblem(dialog, "TRACE_BLOCK_SIZE");
						rightSide.enableControl(dialog, "TRACE_BLOCK_SIZE", false);
						rightSide.setContentForControl(dialog, "TRACE_BLOCK_SIZE", "");
					} else {
						String traceOut = getAndMarkParameterAsUsed("Trace_Output" + processingStage, "");
						// Trace_Output is a semicolon-separated parameter list. Only the
						// REMOTEAGENT entry is replaced, and BLOCKSIZE is kept.
						traceOut = AgentCommunication.setValueParm(traceOut, "REMOTEAGENT", rightSide.getContentOfControl(dialog, "REMOTE_TRACING_AGENT"), ";");
						changeWorkingProcessDef("Trace_Output" + processingStage, traceOut);
						rightSide.enableControl(dialog, "TRACE_BLOCK_SIZE", true);
						// A newly chosen agent gets a block size of 1 when the field is empty, so
						// verification does not flag it at once.
						if (rightSide.getContentOfControl(dialog, "TRACE_BLOCK_SIZE").isEmpty())
							rightSide.setContentForControl(dialog, "TRACE_BLOCK_SIZE", "1");
					}
					break;
				case "TRACE_BLOCK_SIZE":
					// The block size is stored only while the field is enabled, so clearing a
					// disabled field writes nothing.
					if (rightSide.isControlEnabled(dialog, "TRACE_BLOCK_SIZE")) {
						String traceOut = getAndMarkParameterAsUsed("Trace_Output" + processingStage, "");
						traceOut = AgentCommunication.setValueParm(traceOut, "BLOCKSIZE", rightSide.getContentOfControl(dialog, "TRACE_BLOCK_SIZE"), ";");
						changeWorkingProcessDef("Trace_Output" + processingStage, traceOut);
					}
					break;
				case "CALLS":
				case "INFOS":
				case "ERRORS":
				case "REPOSITORY":
				case "SHORT_DUMPS":
				case "MEDIUM_DUMPS":
				case "LARGE_DUMPS":
				case "TRANSLATION_DUMPS":
					// tracing option changed
					check = (Button) e.widget;
					// With Ctrl held, CALLS, INFOS, ERRORS and the three dump sizes take the state
					// of the clicked box.
					if ((e.stateMask & SWT.CTRL) != 0) {
						rightSide.setControlChecked(dialog, "CALLS", check.getSelection());
						rightSide.setControlChecked(dialog, "INFOS", check.getSelection());
						rightSide.setControlChecked(dialog, "ERRORS", check.getSelection());
						rightSide.setControlChecked(dialog, "SHORT_DUMPS", check.getSelection());
						rightSide.setControlChecked(dialog, "MEDIUM_DUMPS", check.getSelection());
						rightSide.setControlChecked(dialog, "LARGE_DUMPS", check.getSelection());
					}
					// The option list is rebuilt from all boxes in a fixed order, e.g. CALLS and
					// ERRORS checked gives "CALLS ERRORS". It is empty when none is checked.
					String tracing = "";
					if (rightSide.isControlChecked(dialog, "CALLS")) tracing += "CALLS ";
					if (rightSide.isControlChecked(dialog, "INFOS")) tracing += "INFOS ";
					if (rightSide.isControlChecked(dialog, "ERRORS")) tracing += "ERRORS ";
					if (rightSide.isControlChecked(dialog, "REPOSITORY")) tracing += "REPOSITORY ";
					if (rightSide.isControlChecked(dialog, "SHORT_DUMPS")) tracing += "SHORT_DUMPS ";
					if (rightSide.isControlChecked(dialog, "MEDIUM_DUMPS")) tracing += "MEDIUM_DUMPS ";
					if (rightSide.isControlChecked(dialog, "LARGE_DUMPS")) tracing += "LARGE_DUMPS ";
					if (rightSide.isControlChecked(dialog, "TRANSLATION_DUMPS")) tracing += "TRANSLATION_DUMPS ";
					changeWorkingProcessDef("Trace" + processingStage, tracing.trim());
					if (tracing.trim().isEmpty())
						rightSide.setContentForControl(dialog, "TRACE_SEG_SIZE", "");
					rightSide.enableControl(dialog, "TRACE_SEG_SIZE", (!tracing.trim().isEmpty()));
					String agentName = "";
					switch (processingStage) {
					case "":
						agentName = getAndMarkParameterAsUsed("Process_Input_On", "");
						break;
					case "Input":
						agentName = getAndMarkParameterAsUsed("Process_Input_On", "");
						break;
					case "Processing":
						agentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
						break;
					case "Applying":
						agentName = getAndMarkParameterAsUsed("Process_Apply_On", "");
						break;
					default:
						break;
					}
					String platform = agentItem.getPlatformOfAgent(agentName);
					rightSide.enableControl(dialog, "TRACE_SEG_COMPRESS", ((!tracing.trim().isEmpty()) && (!platform.startsWith("z"))));
					// Without any trace option, compression, remote agent and block size are
					// cleared and disabled, and the blank agent entry is selected.
					if (tracing.trim().isEmpty()) {
						rightSide.setControlChecked(dialog, "TRACE_SEG_COMPRESS", false);
						rightSide.enableControl(dialog, "REMOTE_TRACING_AGENT", false);
						rightSide.enableControl(dialog, "TRACE_BLOCK_SIZE", false);
						rightSide.setContentForControl(dialog, "REMOTE_TRACING_AGENT", "");
						rightSide.setContentForControl(dialog, "TRACE_BLOCK_SIZE", "");
						remoteTracingAgents.select(0);
					} else
						rightSide.enableControl(dialog, "REMOTE_TRACING_AGENT", true);
					break;
				case "TRACE_SEG_SIZE":
					szSize = rightSide.getContentOfControl(dialog, "TRACE_SEG_SIZE").trim();
					int size = AgentCommunication.parseInt(szSize);
					// A size of zero or less stores null, which removes segmentation for this
					// stage.
					changeWorkingProcessDef("TRACE_SEG_SIZE" + processingStage, ((size > 0) ? szSize : null));
					agentName = "";
					switch (processingStage) {
					case "":
						agentName = getAndMarkParameterAsUsed("Process_Input_On", "");
						break;
					case "Input":
						agentName = getAndMarkParameterAsUsed("Process_Input_On", "");
						break;
					case "Processing":
						agentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
						break;
					case "Applying":
						agentName = getAndMarkParameterAsUsed("Process_Apply_On", "");
						break;
					default:
						break;
					}
					platform = agentItem.getPlatformOfAgent(agentName);
					rightSide.enableControl(dialog, "TRACE_SEG_COMPRESS", ((size > 0) && (!platform.startsWith("z"))));
					// Remote tracing stays available only without segmentation or on a platform
					// starting with "z". Any other nonzero size clears and disables the remote
					// agent and block size.
					if ((size == 0) || (platform.startsWith("z"))) {
						rightSide.setControlChecked(dialog, "TRACE_SEG_COMPRESS", false);
						rightSide.enableControl(dialog, "REMOTE_TRACING_AGENT", true);
					} else {
						rightSide.setContentForControl(dialog, "REMOTE_TRACING_AGENT", "");
						rightSide.enableControl(dialog, "TRACE_BLOCK_SIZE", false);
						rightSide.setContentForControl(dialog, "TRACE_BLOCK_SIZE", "");
						rightSide.enableControl(dialog, "REMOTE_TRACING_AGENT", false);
					}
					break;
				case "TRACE_SEG_COMPRESS":
					changeWorkingProcessDef("TRACE_SEG_COMPRESS" + processingStage, (rightSide.isControlChecked(dialog, "TRACE_SEG_COMPRESS")) ? "1" : null);
					break;
				// an agent change not matching this stage falls through to the checks of the later stages
				case "Process_Input_On":
					if ((processingStage.isEmpty()) || (processingStage.equals("Input"))) {
						agentName = getAndMarkParameterAsUsed("Process_Input_On" + processingStage, "");
						platform = agentItem.getPlatformOfAgent(agentName);
						size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "TRACE_SEG_SIZE").trim());
						rightSide.enableControl(dialog, "TRACE_SEG_COMPRESS", ((size > 0) && (!platform.startsWith("z"))));
						if ((size == 0) || (platform.startsWith("z")))
							rightSide.setControlChecked(dialog, "TRACE_SEG_COMPRESS", false);
						break;
					}
				case "Process_Staging_On":
					if ((processingStage.isEmpty()) || (processingStage.equals("Processing"))) {
						agentName = getAndMarkParameterAsUsed("Process_Staging_On" + processingStage, "");
						platform = agentItem.getPlatformOfAgent(agentName);
						size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "TRACE_SEG_SIZE").trim());
						rightSide.enableControl(dialog, "TRACE_SEG_COMPRESS", ((size > 0) && (!platform.startsWith("z"))));
						if ((size == 0) || (platform.startsWith("z")))
							rightSide.setControlChecked(dialog, "TRACE_SEG_COMPRESS", false);
						break;
					}
				case "Process_Apply_On":
					if ((processingStage.isEmpty()) || (processingStage.equals("Applying"))) {
						agentName = getAndMarkParameterAsUsed("Process_Apply_On" + processingStage, "");
						platform = agentItem.getPlatformOfAgent(agentName);
						size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "TRACE_SEG_SIZE").trim());
						rightSide.enableControl(dialog, "TRACE_SEG_COMPRESS", ((size > 0) && (!platform.startsWith("z"))));
						if ((size == 0) || (platform.startsWith("z")))
							rightSide.setControlChecked(dialog, "TRACE_SEG_COMPRESS", false);
					}
					break;
				default:
				}
				// Controls verification
				int size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "TRACE_SEG_SIZE"));
				rightSide.setControlProblem(dialog, "TRACE_SEG_SIZE", (size < 0) || (size > 9999),
											currEnv.Lang.GetText("Please enter a number between 1 and 9999."));
				// A disabled block size field is never flagged, so clearing it when the agent is
				// removed leaves no stale problem.
				if (rightSide.isControlEnabled(dialog, "TRACE_BLOCK_SIZE")) {
					size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "TRACE_BLOCK_SIZE"));
					rightSide.setControlProblem(dialog, "TRACE_BLOCK_SIZE", (size <= 0), currEnv.Lang.GetText("Please specify a size to be used for the trace blocks. Trace is collected in memory till the script ends or the block size is reached and then send to the specified agent."));
				}
			}
		});
	}
}
