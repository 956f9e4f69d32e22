package org.fenrelia;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

public class ProcessDefItems {

	private String currentProcessName;
	private AgentItems agentItem = new AgentItems();
	/**
	 * The environment is taken once, when this object is created.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	//---------------------------------------------------------------------------------------------

	// Remove the (old) restart files for a Process
	private boolean removeRestartFilesForProcess(boolean fGiveWarningMessage) {
		String inputAgentName = getAndMarkParameterAsUsed("Process_Input_On", "");
		String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
		String applyAgentName = getAndMarkParameterAsUsed("Process_Apply_On","");
		// A "z" platform apply agent is mapped onto the processing agent. After that, every later
		// "apply differs from processing" test is false, so the separate apply deletions are
		// skipped.
		if (!applyAgentName.equals(processAgentName)) {
			String Platform = agentItem.getPlatformOfAgent(applyAgentName);
			if (Platform.startsWith("z")) {
				// Apply agent on a "z" platform -> handle its restart files on the processing Agent
				applyAgentName = processAgentName;
			}
		}
		//
		// Check if Process is running
		//
		boolean fProcessIsRunning = isProcessRunning(currentProcessName, inputAgentName, processAgentName, applyAgentName);
		// A running process leaves every file untouched and reports failure, before the user is
		// asked anything.
		if (fProcessIsRunning == true) {
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WORKING | SWT.OK);
			messageBox.setText(Dashboard.ProductName);
			messageBox.setMessage(currEnv.Lang.GetText("RESTART DELETE NOT POSSIBLE"));
			messageBox.open();
			return false;
		}
		//
		// Display Warning message (regarding erasure of Restart files)
		//
		if (fGiveWarningMessage) {
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
			messageBox.setText(Dashboard.ProductName);
			messageBox.setMessage(currEnv.Lang.GetText("RESTART DELETE MESSAGE"));
			// Cancel returns before anything is deleted, so the deletion is all-or-nothing with
			// respect to the prompt.
			if (messageBox.open() == SWT.CANCEL) {
				return false;
			}
		}
		//
		// Erase restart files
		//
		// Erase "Apply Restart Files" (if needed)
		if ((applyAgentName.equals(processAgentName) == false) && (applyAgentName.equals(inputAgentName) == false)) {
			String Workdir = currEnv.Agent.getAgentWorkDir(applyAgentName, true);
			if ((Workdir != null) && (Workdir.isEmpty() == false)) {
				String restartFileName = getRestartFileNameForProcessOnAgent(applyAgentName, currentProcessName, Workdir);
				currEnv.Agent.removeFileFromAgent(applyAgentName, restartFileName, true);
				currEnv.Agent.removeFileFromAgent(applyAgentName, restartFileName + ".temp1", true);
				currEnv.Agent.removeFileFromAgent(applyAgentName, restartFileName + ".temp2", true);
			}
		}
		// Erase "Input Restart Files" (if needed)
		if (inputAgentName.equals(processAgentName) == false) {
			String Workdir = currEnv.Agent.getAgentWorkDir(inputAgentName, true);
			if ((Workdir != null) && (Workdir.isEmpty() == false)) {
				String restartFileName = getRestartFileNameForProcessOnAgent(inputAgentName, currentProcessName, Workdir);
				currEnv.Agent.removeFileFromAgent(inputAgentName, restartFileName, true);
				currEnv.Agent.removeFileFromAgent(inputAgentName, restartFileName + ".temp1", true);
				currEnv.Agent.removeFileFromAgent(inputAgentName, restartFileName + ".temp2", true);
			}
		}
		// Erase "Process Restart Files"
		String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
		String restartFileName = getRestartFileNameForProcessOnAgent(processAgentName, currentProcessName, Workdir);
		currEnv.Agent.removeFileFromAgent(processAgentName, restartFileName, true);
		currEnv.Agent.removeFileFromAgent(processAgentName, restartFileName + ".temp1", true);
		currEnv.Agent.removeFileFromAgent(processAgentName, restartFileName + ".temp2", true);
		// Erase "Apply Restart Files" (if they exist)
		if (processAgentName.equals(applyAgentName) == false) {
			Workdir = currEnv.Agent.getAgentWorkDir(applyAgentName, true);
			if ((Workdir != null) && (Workdir.isEmpty() == false)) {
				restartFileName = getRestartFileNameForProcessOnAgent(applyAgentName, currentProcessName, Workdir,"Pipe");
				currEnv.Agent.removeFileFromAgent(applyAgentName, restartFileName, true);
				currEnv.Agent.removeFileFromAgent(applyAgentName, restartFileName + ".temp1", true);
				currEnv.Agent.removeFileFromAgent(applyAgentName, restartFileName + ".temp2", true);
			}
		}
		//
		// Screen & remove all staged files left in "Processing Directory"
		//
		String StageFile_Directory_Processing = getAndMarkParameterAsUsed("StageFile_Directory_Processing","");
		String StageFile_Separation_Processing = getAndMarkParameterAsUsed("StageFile_Separation_Processing","");
		// Staged pipe files are screened only when a processing directory is set and no separation
		// is configured.
		if ((StageFile_Directory_Processing.isEmpty() == false) && (StageFile_Separation_Processing.isEmpty() == true)) {
			// Screen & remove all pipes from "Processing Directory"
			if (StageFile_Directory_Processing.equals("<workdir>")) {
				StageFile_Directory_Processing = currEnv.Agent.getAgentWorkDir(processAgentName, true);
			}
			StageFile_Directory_Processing = removeEndingSeparator(StageFile_Directory_Processing);
			
			String[] Files = currEnv.Agent.getDirectoryListFromAgent(StageFile_Directory_Processing, processAgentName);
			// An empty listing means nothing is screened or removed.
			if (Files.length > 0) {
				// The first listing entry holds only the directory separator in its first
				// character; real entries start at index 1, so the loop below skips index 0.
				String DirSeparator = Files[0].substring(0, 1);
				if (StageFile_Directory_Processing.endsWith(DirSeparator) == true) {
					DirSeparator = "";
				}
				String checkPipeName = currentProcessName + "-pipe";
				if (currEnv.GroupId.equals("DEFAULT") == false) {
					checkPipeName = currEnv.GroupId + "-" + checkPipeName;
				}
				for (int i=1; i<Files.length; i++) {
					// Each entry starts with a one-character type flag ("F" for a file), so the
					// name is the rest of the entry, trimmed.
					String fileName = Files[i].substring(1, Files[i].length()).trim();
					if (Files[i].startsWith("F")) {
						String fileNameWithoutPath = fileName;
						// This is a prefix match, so the pipe and every file named after it are
						// removed. For process "ORD" the prefix is "ORD-pipe" in group DEFAULT and
						// "G1-ORD-pipe" in group "G1".
						if (fileName.startsWith(checkPipeName) == true) {
							fileName = StageFile_Directory_Processing + DirSeparator + fileName;
							currEnv.Agent.removeFileFromAgent(processAgentName, fileName, true);
						}
						// The pipe itself was found: also remove its pipe restart file from the work directory
						if (fileNameWithoutPath.equals(checkPipeName) == true) {
							String checkPipeRestartName = currentProcessName + ".Pipe.restart";
							if (currEnv.GroupId.equals("DEFAULT") == false) {
								checkPipeRestartName = currEnv.GroupId + "." + checkPipeRestartName;
							}
							Workdir = currEnv.Agent.getAgentWorkDir(processAgentName, true);
							// The work directory is joined directly to the name, with '/' and '\'
							// in the agent name turned into '_'. For agent "h/a", process "ORD"
							// and group DEFAULT the name ends in "h_a.ORD.Pipe.restart".
							fileName = Workdir + processAgentName.replace("/", "_").replace("\\", "_") + "." + checkPipeRestartName;
							currEnv.Agent.removeFileFromAgent(processAgentName, fileName, true);
						}
					}
				}
			}
		}
		//
		// Erase feedback files from Input Directory (only if this is a pipe-input)
		//
		String InputType = getAndMarkParameterAsUsed("Input_Type","");
		int InputFlags = getAndMarkParameterFlagsAsUsed("Input_Flags");
		// Feedback files exist only for PIPE input with bit 0x0001 of Input_Flags set.
		if ((InputType.equals("PIPE") == true) && ((InputFlags & 0x0001) != 0)) {
			String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name", "");
			// With source "/in", agent "h\a" and process "ORD" this gives "/in.fdbk.h_a.ORD".
			String Feedbackfile = Input_Source_Name + ".fdbk." + inputAgentName.replace("/", "_").replace("\\", "_") + "." + currentProcessName;
			currEnv.Agent.removeFileFromAgent(inputAgentName, Feedbackfile, true);
			// Numbered sources 1 to 49 are tried in order; the first empty one ends the scan, so a
			// gap hides later entries.
			for (int i=1; i<50; i++) {
				Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name." + i, "");
				if (Input_Source_Name.isEmpty() == true) {
					break;
				}
				Feedbackfile = Input_Source_Name + ".fdbk." + inputAgentName.replace("/", "_").replace("\\", "_") + "." + currentProcessName;
				currEnv.Agent.removeFileFromAgent(inputAgentName, Feedbackfile, true);
			}
		}
		return true;
	}
	
	// Remove the (old) restart files for a Process (Static function)
	public static String removeRestartFilesForProcess(String GroupId, AgentCommunication currAgent, String currentProcessName_, RepoProcessDef ProcessDef_) {
		// This returns a message key rather than showing a dialog. It is "RESTART DELETE NOT
		// POSSIBLE" when nothing was deleted, otherwise "RESTART DELETE MESSAGE" after deleting,
		// with no confirmation step.
		String result = "";
		String inputAgentName = ProcessDef_.m_Properties.getProperty("Process_Input_On", "");
		String processAgentName = ProcessDef_.m_Properties.getProperty("Process_Staging_On", "");
		String applyAgentName = ProcessDef_.m_Properties.getProperty("Process_Apply_On","");
		if (applyAgentName.equals(processAgentName) == false) {
			String Platform = RepoAgent.getPlatformOfAgent(GroupId, applyAgentName);
			if (Platform.startsWith("z")) {
				// Apply agent on a "z" platform -> handle its restart files on the processing Agent
				applyAgentName = processAgentName;
			}
		}
		//
		// Check if Process is running
		//
		boolean fProcessIsRunning = isProcessRunning(currAgent, currentProcessName_, inputAgentName, processAgentName, applyAgentName);
		// A running process stops here with no file removed.
		if (fProcessIsRunning == true) {
			result = result + "RESTART DELETE NOT POSSIBLE";
			return result;
		}
		//
		// Return the warning message key (regarding erasure of Restart files)
		//
		result = result + "RESTART DELETE MESSAGE";
		//
		// Erase restart files
		//
		// Erase "Apply Restart Files" (if needed)
		if ((applyAgentName.equals(processAgentName) == false) && (applyAgentName.equals(inputAgentName) == false)) {
			String Workdir = currAgent.getAgentWorkDir(applyAgentName);
			if ((Workdir != null) && (Workdir.isEmpty() == false)) {
				String restartFileName = getRestartFileNameForProcessOnAgent(GroupId, currAgent, applyAgentName, currentProcessName_, Workdir);
				currAgent.removeFileFromAgent(applyAgentName, restartFileName);
				currAgent.removeFileFromAgent(applyAgentName, restartFileName + ".temp1");
				currAgent.removeFileFromAgent(applyAgentName, restartFileName + ".temp2");
			}
		}
		// Erase "Input Restart Files" (if needed)
		if (inputAgentName.equals(processAgentName) == false) {
			String Workdir = currAgent.getAgentWorkDir(inputAgentName, true);
			if ((Workdir != null) && (Workdir.isEmpty() == false)) {
				String restartFileName = getRestartFileNameForProcessOnAgent(GroupId, currAgent, inputAgentName, currentProcessName_, Workdir);
				currAgent.removeFileFromAgent(inputAgentName, restartFileName);
				currAgent.removeFileFromAgent(inputAgentName, restartFileName + ".temp1");
				currAgent.removeFileFromAgent(inputAgentName, restartFileName + ".temp2");
			}
		}
		// Erase "Process Restart Files"
		String Workdir = ProcessDef_.m_Properties.getProperty("State_Save_Directory", "");
		// As in the dialog version, processing restart files use State_Save_Directory and are
		// removed unconditionally.
		String restartFileName = getRestartFileNameForProcessOnAgent(GroupId, currAgent, processAgentName, currentProcessName_, Workdir);
		currAgent.removeFileFromAgent(processAgentName, restartFileName);
		currAgent.removeFileFromAgent(processAgentName, restartFileName + ".temp1");
		currAgent.removeFileFromAgent(processAgentName, restartFileName + ".temp2");

		//
		// Screen & remove all staged files left in "Processing Directory"
		//
		String StageFile_Directory_Processing = ProcessDef_.m_Properties.getProperty("StageFile_Directory_Processing","");
		String StageFile_Separation_Processing = ProcessDef_.m_Properties.getProperty("StageFile_Separation_Processing","");
		if ((StageFile_Directory_Processing.isEmpty() == false) && (StageFile_Separation_Processing.isEmpty() == true)) {
			// Erase pipe restart file
			restartFileName = getRestartFileNameForProcessOnAgent(GroupId, currAgent, applyAgentName, currentProcessName_, Workdir,"Pipe");
			currAgent.removeFileFromAgent(applyAgentName, restartFileName);
			currAgent.removeFileFromAgent(applyAgentName, restartFileName + ".temp1");
			currAgent.removeFileFromAgent(applyAgentName, restartFileName + ".temp2");
			// Screen & remove all pipes from "Processing Directory"
			if (StageFile_Directory_Processing.equals("<workdir>")) {
				StageFile_Directory_Processing = currAgent.getAgentWorkDir(processAgentName, true);
			}
			StageFile_Directory_Processing = removeEndingSeparator(StageFile_Directory_Processing);
			String[] Files = currAgent.getDirectoryListFromAgent(StageFile_Directory_Processing, applyAgentName);
			if (Files.length > 0) {
				String DirSeparator = Files[0].substring(0, 1);
				if (StageFile_Directory_Processing.endsWith(DirSeparator) == true) {
					DirSeparator = "";
				}
				String checkPipeName = currentProcessName_ + "-pipe";
				if (GroupId.equals("DEFAULT") == false) {
					checkPipeName = GroupId + "-" + checkPipeName;
				}
				for (int i=1; i<Files.length; i++) {
					String fileName = Files[i].substring(1, Files[i].length()).trim();
					if (Files[i].startsWith("F")) {
						if (fileName.startsWith(checkPipeName) == true) {
							fileName = StageFile_Directory_Processing + DirSeparator + fileName;
							currAgent.removeFileFromAgent(applyAgentName, fileName);
						}
					}
				}
			}
		}
		//
		// Erase feedback files from Input Directory (only if this is a pipe-input)
		//
		String InputType = ProcessDef_.m_Properties.getProperty("Input_Type","");
		int InputFlags = getProcessParameterFlags(ProcessDef_.m_Properties, "Input_Flags");
		// The same PIPE and bit 0x0001 rule as the dialog version applies, and the numbered
		// sources stop at the first empty one.
		if ((InputType.equals("PIPE") == true) && ((InputFlags & 0x0001) != 0)) {
			String Input_Source_Name = ProcessDef_.m_Properties.getProperty("Input_Source_Name", "");
			String Feedbackfile = Input_Source_Name + ".fdbk." + inputAgentName.replace("/", "_").replace("\\", "_") + "." + currentProcessName_;
			currAgent.removeFileFromAgent(inputAgentName, Feedbackfile);
			for (int i=1; i<50; i++) {
				Input_Source_Name = ProcessDef_.m_Properties.getProperty("Input_Source_Name." + i, "");
				if (Input_Source_Name.isEmpty() == true) {
					break;
				}
				Feedbackfile = Input_Source_Name + ".fdbk." + inputAgentName.replace("/", "_").replace("\\", "_") + "." + currentProcessName_;
				currAgent.removeFileFromAgent(inputAgentName, Feedbackfile);
			}
		}
		return result;
	}
}
