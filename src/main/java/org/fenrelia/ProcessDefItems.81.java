package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

/**
 * This is a helper class for process definitions
 */
public class ProcessDefItems {
	/** Helper class with agent methods */
	private AgentItems agentItem = new AgentItems();
	
	/** The environment to work with */
	private Environment currEnv = Dashboard.getEnvironment();
		
		
	/**
	 * Renames the related files of process on agent
	 * 
	 * @param AgentName			The name of the agent, where the process exists
	 * @param oldProcessName	The old process name
	 * @param newProcessName	The new process name
	 * @return					True, if successful
	 */
	private boolean renameRelatedFilesOfProcessOnAgent(String AgentName, String oldProcessName, String newProcessName) {		
		// Slashes and backslashes become underscores so the process name can be one file name
		// part, e.g. "a/b\c" becomes "a_b_c".
		oldProcessName= oldProcessName.replace("/", "_").replace("\\", "_");
		newProcessName = newProcessName.replace("/", "_").replace("\\", "_");

		String Workdir = getAndMarkParameterAsUsed("State_Save_Directory","");
		String oldRestartFile = getRestartFileNameForProcessOnAgent(AgentName, oldProcessName, Workdir);
		// Without an old restart file name nothing is renamed, not even pipe or feedback files,
		// and the call counts as successful.
		if ((oldRestartFile == null) || (oldRestartFile.isEmpty())) return true;
			
		// first rename the related restart status files ...
		ArrayList<RenamedFilesClass> RenamedFiles = new ArrayList<RenamedFilesClass>(); 
		
		// Any "break renameFiles" skips the "return true" at the end of this block and lands in
		// the undo loop below.
		renameFiles: {
			// if we have a restart file at all ...
			if (checkRestartFileNameOnAgent(AgentName, oldRestartFile)) {
				String newRestartFile = getRestartFileNameForProcessOnAgent(AgentName, newProcessName, Workdir);
				if ((newRestartFile != null) && (!newRestartFile.isEmpty())) {
					String rc = currEnv.Agent.renameFileOnAgent(AgentName, oldRestartFile, newRestartFile, false);
					// Any code other than 00000000 or 22010002 aborts. 22010002 goes on without an
					// undo entry, so the undo loop only renames back files that this call moved.
					if (!rc.equals("00000000") && !rc.equals("22010002")) break renameFiles; // stop to undo the renames ...
					if (rc.equals("00000000")) RenamedFiles.add(new RenamedFilesClass(oldRestartFile,newRestartFile));
					
					// rename the temporary restart files if there are any ...
					rc = currEnv.Agent.renameFileOnAgent(AgentName, oldRestartFile + ".temp1", newRestartFile + ".temp1", false);
					if (!rc.equals("00000000") && !rc.equals("22010002")) break renameFiles; // stop to undo the renames ...
					if (rc.equals("00000000")) RenamedFiles.add(new RenamedFilesClass(oldRestartFile + ".temp1",newRestartFile + ".temp1"));
					
					rc = currEnv.Agent.renameFileOnAgent(AgentName, oldRestartFile + ".temp2", newRestartFile + ".temp2", false);
					if (!rc.equals("00000000") && !rc.equals("22010002")) break renameFiles; // stop to undo the renames ...
					if (rc.equals("00000000")) RenamedFiles.add(new RenamedFilesClass(oldRestartFile + ".temp2",newRestartFile + ".temp2"));
				}
			}
			
			// rename pipe files
			String StageFile_Directory_Processing = getAndMarkParameterAsUsed("StageFile_Directory_Processing","");
			String StageFile_Separation_Processing = getAndMarkParameterAsUsed("StageFile_Separation_Processing","");
			
			// Pipe files are handled only when a processing stage directory is set and no
			// separation value is.
			if (!StageFile_Directory_Processing.isEmpty() && StageFile_Separation_Processing.isEmpty()) {		    	// we have just a pipe file
				String applyAgentName = getAndMarkParameterAsUsed("Process_Apply_On","");
				String Platform = agentItem.getPlatformOfAgent(applyAgentName);
				
				// if the process is applied on a mainframe, the pipe is on the given agent
				if (!applyAgentName.equals(AgentName) && Platform.startsWith("z")) {
					// When the apply agent differs from the given agent and its platform starts
					// with "z", the pipe is looked up on the given agent instead.
					applyAgentName = AgentName;
					Platform = agentItem.getPlatformOfAgent(applyAgentName);
				}
				
				// rename the restart file of the pipe, if there is one
				oldRestartFile = getRestartFileNameForProcessOnAgent(applyAgentName, oldProcessName, Workdir, "Pipe");
				if ((oldRestartFile != null) && (!oldRestartFile.isEmpty())) {
					String newRestartFile = getRestartFileNameForProcessOnAgent(applyAgentName, newProcessName, Workdir, "Pipe");
					String rc = currEnv.Agent.renameFileOnAgent(AgentName, oldRestartFile, newRestartFile, false);
					if (!rc.equals("00000000") && !rc.equals("22010002")) break renameFiles; // stop to undo the renames ...
					if (rc.equals("00000000")) RenamedFiles.add(new RenamedFilesClass(oldRestartFile,newRestartFile));
				}
				
				// The placeholder "<workdir>" is replaced by the apply agent's work directory
				// before the listing and the path joins.
				if (StageFile_Directory_Processing.equals("<workdir>")) StageFile_Directory_Processing = currEnv.Agent.getAgentWorkDir(applyAgentName,true);
				
				// The separator follows the agent platform, so paths built for "WIN" platforms use
				// backslashes.
				String separator = (Platform.contains("WIN")) ? "\\" : "/";
				// An empty separator avoids a doubled one, e.g. "/data/" + "" + "p-pipe.1".
				if (StageFile_Directory_Processing.endsWith(separator)) separator = "";
				
				// get directory listing from agent ...
				String[] Files = currEnv.Agent.getDirectoryListFromAgent(StageFile_Directory_Processing,applyAgentName);
				if (currEnv.Agent == null) break renameFiles;
				
				if (Files.length > 0) {
					String DirSeparator = (StageFile_Directory_Processing.endsWith(separator)) ? "" : separator;
					String checkPipeName = oldProcessName + "-pipe";
					// Outside the "DEFAULT" group the pipe name carries the group as a prefix,
					// e.g. group "G1" and process "p" give "G1-p-pipe".
					if (!currEnv.GroupId.equals("DEFAULT")) checkPipeName = currEnv.GroupId + "-" + checkPipeName;
					
					for (int i = 0; i < Files.length; i++) {
						// Each listing entry starts with a one-character type marker and "F" marks
						// a file, so "F  p-pipe.1" yields "p-pipe.1".
						String file = Files[i].substring(1, Files[i].length()).trim();

						// only files are renamed
						if (!Files[i].startsWith("F")) continue;

						if (file.startsWith(checkPipeName)) {
							String OldPipeName = StageFile_Directory_Processing + DirSeparator + file;
							// String.replace swaps every occurrence of "<old>-pipe" in the file
							// name, not just the first.
							String NewPipeName = StageFile_Directory_Processing + DirSeparator + file.replace(oldProcessName + "-pipe", newProcessName + "-pipe");
							
							String rc = currEnv.Agent.renameFileOnAgent(AgentName, OldPipeName, NewPipeName, false);
							// This break leaves only the for loop. Renames already done are kept
							// and processing goes on with the feedback files.
							if (!rc.equals("00000000") && !rc.equals("22010002")) break; // stop renaming the pipe files ...
							if (rc.equals("00000000")) RenamedFiles.add(new RenamedFilesClass(OldPipeName,NewPipeName));
						}
					}
				}
			}
			
			// rename possible feedback key file for pipe transfer
			String InputType = getAndMarkParameterAsUsed("Input_Type","");
			int InputFlags = getAndMarkParameterFlagsAsUsed("Input_Flags");
			// Feedback files exist only for PIPE input with bit 0 of Input_Flags set.
			if ((InputType.equals("PIPE")) && ((InputFlags & 1) != 0)) {				
				String inputAgentName = AgentName.replace("/", "_").replace("\\", "_");
				
				String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name","");
				// For example, source "in", agent "a/b" and process "p" give "in.fdbk.a_b.p".
				String oldFeedbackfile = Input_Source_Name + ".fdbk." + inputAgentName + "." + oldProcessName;
				String newFeedbackfile = Input_Source_Name + ".fdbk." + inputAgentName + "." + newProcessName;
				
				String rc = currEnv.Agent.renameFileOnAgent(AgentName,oldFeedbackfile,newFeedbackfile, false);
				if (!rc.equals("00000000") && !rc.equals("22010002")) break renameFiles; // stop to undo the renames ...
				if (rc.equals("00000000")) RenamedFiles.add(new RenamedFilesClass(oldFeedbackfile,newFeedbackfile));		
				
				// if we have a feedback file ...
				byte[] FeedbackData = null;
				FeedbackData = currEnv.Agent.getAgentFile(oldFeedbackfile,0,AgentName,true);
				// The data is written under the new name, and the old file is removed only when
				// the send returns 0.
				if (FeedbackData != null && FeedbackData.length > 0) {
					// then save/rename the file under the new name
					int rcSend = currEnv.Agent.sendAgentFile(newFeedbackfile,FeedbackData,AgentName);
					if (rcSend == 0) {
						// and delete old file
						currEnv.Agent.removeFileFromAgent(AgentName,oldFeedbackfile,true);
					}
				}
				
				// do the same for possible additional input sources ...
				rc = "00000000";
				// Additional sources are numbered 1 to 49, and the first empty name ends the scan.
				for (int i=1;i<50;i++) {
					Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name." + i,"");
					if (Input_Source_Name.isEmpty()) break;
					oldFeedbackfile = Input_Source_Name + ".fdbk." + inputAgentName + "." + oldProcessName;
					newFeedbackfile = Input_Source_Name + ".fdbk." + inputAgentName + "." + newProcessName;
					
					rc = currEnv.Agent.renameFileOnAgent(AgentName,oldFeedbackfile,newFeedbackfile, false);
					if (!rc.equals("00000000") && !rc.equals("22010002")) break; // stop to undo the renames ...
					if (rc.equals("00000000")) RenamedFiles.add(new RenamedFilesClass(oldFeedbackfile,newFeedbackfile));		
				}
				// A failing code left in rc by the loop's break is turned into the undo path here.
				if ((!rc.equals("00000000")) && (!rc.equals("22010002"))) break renameFiles;
			}
			
			// if we are here everything was successful
			return true;
		}
		
		// if something goes wrong, undo all renames to ensure nothing changes ... 
		for (RenamedFilesClass RenamedFilesEntry : RenamedFiles) {
			// Undo results are ignored, and the method returns false however many of them succeed.
			currEnv.Agent.renameFileOnAgent(AgentName, RenamedFilesEntry.newRestartFile, RenamedFilesEntry.oldRestartFile, true);
		}
		return false;
	}


	
	
	
	/**
	 * Renames the related files of process on agent, given in properties
	 * 
	 * 
	 * @param AgentName			The name of the agent, where the process exists
	 * @param oldProcessName	The old process name
	 * @param newProcessName	The new process name
	 * @param workProcessDef	The properties of the process definition
	 * @param GroupId			The group id
	 * @param currAgent			The agent communication to use
	 * @return					True, if successful
	 */
	public static boolean renameRelatedFilesOfProcessOnAgent(String AgentName, String oldProcessName, String newProcessName,
																Properties workProcessDef, String GroupId, AgentCommunication currAgent) {	
		// This is the same rule set as the instance method, but it reads values from the given
		// properties and uses the given group and agent connection.
		oldProcessName= oldProcessName.replace("/", "_").replace("\\", "_");
		newProcessName = newProcessName.replace("/", "_").replace("\\", "_");

		String Workdir = "";
		String oldRestartFile = "";
		Workdir = workProcessDef.getProperty("State_Save_Directory","");
		oldRestartFile = getRestartFileNameForProcessOnAgent(GroupId, currAgent, AgentName, oldProcessName, Workdir);
		// Without an old restart file name nothing is renamed and the call counts as successful.
		if ((oldRestartFile == null) || (oldRestartFile.isEmpty())) return true;
								
		// first rename the related restart status files ...
		ArrayList<RenamedFilesClass> RenamedFiles = new ArrayList<RenamedFilesClass>(); 
		
		// Any "break renameFiles" skips the "return true" and lands in the undo loop.
		renameFiles: {
			// if we have a restart file at all ...
			if (checkRestartFileNameOnAgent(GroupId, currAgent, AgentName, oldRestartFile)) {
				String newRestartFile = getRestartFileNameForProcessOnAgent(GroupId, currAgent, AgentName, newProcessName, Workdir);
				if ((newRestartFile != null) && (!newRestartFile.isEmpty())) {
					String rc = currAgent.renameFileOnAgent(AgentName, oldRestartFile, newRestartFile, false);
					// Only 00000000 records an undo entry. 22010002 continues without one, and
					// every other code aborts.
					if (!rc.equals("00000000") && !rc.equals("22010002")) break renameFiles; // stop to undo the renames ...
					if (rc.equals("00000000")) RenamedFiles.add(new RenamedFilesClass(oldRestartFile,newRestartFile));				
					// rename the temporary restart files if there are any ...
					rc = currAgent.renameFileOnAgent(AgentName, oldRestartFile + ".temp1", newRestartFile + ".temp1", false);
					if (!rc.equals("00000000") && !rc.equals("22010002")) break renameFiles; // stop to undo the renames ...
					if (rc.equals("00000000")) RenamedFiles.add(new RenamedFilesClass(oldRestartFile + ".temp1",newRestartFile + ".temp1"));				
					
					rc = currAgent.renameFileOnAgent(AgentName, oldRestartFile + ".temp2", newRestartFile + ".temp2", false);
					if (!rc.equals("00000000") && !rc.equals("22010002")) break renameFiles; // stop to undo the renames ...
					if (rc.equals("00000000")) RenamedFiles.add(new RenamedFilesClass(oldRestartFile + ".temp2",newRestartFile + ".temp2"));				
				}
			}
			
			// rename pipe files
			String StageFile_Directory_Processing = workProcessDef.getProperty("StageFile_Directory_Processing","");
			String StageFile_Separation_Processing = workProcessDef.getProperty("StageFile_Separation_Processing","");
			
			if (!StageFile_Directory_Processing.isEmpty() && StageFile_Separation_Processing.isEmpty()) {
				String applyAgentName = workProcessDef.getProperty("Process_Apply_On","");
				String Platform = RepoAgent.getPlatformOfAgent(GroupId, applyAgentName);
				
				// A differing apply agent whose platform starts with "z" is replaced by the given
				// agent.
				if (!applyAgentName.equals(AgentName)) {
					if (Platform.startsWith("z")) {
						applyAgentName = AgentName;
						Platform = RepoAgent.getPlatformOfAgent(GroupId, applyAgentName);
					}
				}
				
				// rename the restart file of the pipe, if there is one
				oldRestartFile = getRestartFileNameForProcessOnAgent(GroupId, currAgent, applyAgentName, oldProcessName, Workdir, "Pipe");
				if ((oldRestartFile != null) && (!oldRestartFile.isEmpty())) {
					String newRestartFile = getRestartFileNameForProcessOnAgent(GroupId, currAgent, applyAgentName, newProcessName, Workdir, "Pipe");
					String rc = currAgent.renameFileOnAgent(AgentName, oldRestartFile, newRestartFile, false);
					if (!rc.equals("00000000") && !rc.equals("22010002")) break renameFiles; // stop to undo the renames ...
					if (rc.equals("00000000")) RenamedFiles.add(new RenamedFilesClass(oldRestartFile,newRestartFile));								
				}
				
				if (StageFile_Directory_Processing.equals("<workdir>")) StageFile_Directory_Processing = currAgent.getAgentWorkDir(applyAgentName,true);
				
				String separator = (Platform.contains("WIN")) ? "\\" : "/";
				// The separator is emptied when the directory already ends with it, so the joins
				// below never double it.
				if (StageFile_Directory_Processing.endsWith(separator)) separator = "";
				
				String[] Files = currAgent.getDirectoryListFromAgent(StageFile_Directory_Processing,applyAgentName);
				
				if (Files.length > 0) {
					String checkPipeName = oldProcessName + "-pipe";
					if (!GroupId.equals("DEFAULT")) checkPipeName = GroupId + "-" + checkPipeName;
					
					for (int i = 0; i < Files.length; i++) {
						// The first character is the entry's type marker, and only entries marked
						// "F" are renamed.
						String file = Files[i].substring(1, Files[i].length()).trim();

						// only files are renamed
						if (!Files[i].startsWith("F")) continue;

						if (file.startsWith(checkPipeName)) {
							String OldPipeName = StageFile_Directory_Processing + separator + file;
							String NewPipeName = StageFile_Directory_Processing + separator + file.replace(oldProcessName + "-pipe", newProcessName + "-pipe");
							
							String rc = currAgent.renameFileOnAgent(AgentName, OldPipeName, NewPipeName, false);
							// This break ends only the pipe loop, keeps the renames already done
							// and continues with the feedback files.
							if (!rc.equals("00000000") && !rc.equals("22010002")) break; // stop renaming the pipe files ...
							if (rc.equals("00000000")) RenamedFiles.add(new RenamedFilesClass(OldPipeName,NewPipeName));						
						}
					}
				}
			}
			
			// check for rename possible feedback key file for pipe transfer
			String InputType = workProcessDef.getProperty("Input_Type","");
			int InputFlags = getProcessParameterFlags(workProcessDef, "Input_Flags");
			// Feedback files are handled only for PIPE input with bit 0 of the flags set.
			if ((InputType.equals("PIPE")) && ((InputFlags & 1) != 0)) {				
				String inputAgentName = AgentName.replace("/", "_").replace("\\", "_");
				
				String Input_Source_Name = workProcessDef.getProperty("Input_Source_Name","");
				String oldFeedbackfile = Input_Source_Name + ".fdbk." + inputAgentName + "." + oldProcessName;
				String newFeedbackfile = Input_Source_Name + ".fdbk." + inputAgentName + "." + newProcessName;
				
				String rc = currAgent.renameFileOnAgent(AgentName,oldFeedbackfile,newFeedbackfile, false);
				if (!rc.equals("00000000") && !rc.equals("22010002")) break renameFiles; // stop to undo the renames ...
				if (rc.equals("00000000")) RenamedFiles.add(new RenamedFilesClass(oldFeedbackfile,newFeedbackfile));										    	
				
				// if we have a feedback file ...
				byte[] FeedbackData = null;
				FeedbackData = currAgent.getAgentFile(oldFeedbackfile,0,AgentName,true);
				if (FeedbackData != null && FeedbackData.length > 0) {
					
					// then save/rename the file under the new name
					int rcSend = currAgent.sendAgentFile(newFeedbackfile,FeedbackData,AgentName);
					if (rcSend == 0) {
						// and delete old file
						currAgent.removeFileFromAgent(AgentName,oldFeedbackfile);										    					
					}
					
				}
				
				// do the same for possible additional input sources ...
				rc = "00000000";
				// Sources "Input_Source_Name.1" to ".49" are tried, and the loop stops at the
				// first empty one.
				for (int i=1;i<50;i++) {
					Input_Source_Name = workProcessDef.getProperty("Input_Source_Name." + i,"");
					if (Input_Source_Name.isEmpty()) break;
					oldFeedbackfile = Input_Source_Name + ".fdbk." + inputAgentName + "." + oldProcessName;
					newFeedbackfile = Input_Source_Name + ".fdbk." + inputAgentName + "." + newProcessName;
					
					rc = currAgent.renameFileOnAgent(AgentName,oldFeedbackfile,newFeedbackfile, false);
					if (!rc.equals("00000000") && !rc.equals("22010002")) break; // stop to undo the renames ...
					if (rc.equals("00000000")) RenamedFiles.add(new RenamedFilesClass(oldFeedbackfile,newFeedbackfile));														    		
				}
				// A failing rename in the loop reaches the undo path only through this check.
				if ((!rc.equals("00000000")) && (!rc.equals("22010002"))) break renameFiles;
			}
			
			// if we are here everything was successful
			return true;
		}
		
		// if something goes wrong, undo all renames to ensure nothing changes ... 
		for (RenamedFilesClass RenamedFilesEntry : RenamedFiles) {
			// Undo results are ignored, and the method still returns false.
			currAgent.renameFileOnAgent(AgentName, RenamedFilesEntry.newRestartFile, RenamedFilesEntry.oldRestartFile, true);
		}
		return false;
	}

	
	
	static String removeEndingSeparator(String dirname) {
		// A backslash anywhere in the name selects backslash as the separator, otherwise slash is
		// used.
		String separator = (dirname.contains("\\")) ? "\\" : "/";
		
		// At most one trailing separator is removed: "C:\tmp\" becomes "C:\tmp", "/a//" becomes
		// "/a/", and "" is returned unchanged.
		if (dirname.endsWith(separator)) {
			dirname = dirname.substring(0, dirname.length() - 1);
		}
		
		return dirname;
	}
}
