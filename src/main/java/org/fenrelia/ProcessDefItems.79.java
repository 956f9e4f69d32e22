package org.fenrelia;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;
import java.util.regex.Pattern;

public class ProcessDefItems {
	private Properties workProcessDef;
	
	/** Properties that have been processed.  If NULL nothing was loaded from Environment, so do nothing. */
	private Properties processedParameterProp;
	
	private AgentItems agentItem = new AgentItems();
	
	/**
	 * The environment is fetched once, when the object is created.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Returns string value of the parameter.  If NULL the default is returned.
	 * <br>NOTE: Also marks the parameter as processed, thus not reloaded from Environment on close.  
	 * This is set from workProcessDef and not Environment.
	 * @param key = parameter key name
	 * @param defaultValue = value to return if parameter value is NULL
	 * @return parameter value or defaultValue
	 */
	private String getAndMarkParameterAsUsed(String key, String defaultValue) {
		// When the key is missing as given but present in upper case, the upper-case key is used
		// for both the lookup and the processed-marking below. So "Foo" finds "FOO", but "FOO"
		// never finds "Foo".
		if (workProcessDef.getProperty(key)==null && workProcessDef.getProperty(key.toUpperCase())!=null) key = key.toUpperCase();
		String result = workProcessDef.getProperty(key,defaultValue);
		if (processedParameterProp!=null) {
			if (processedParameterProp.containsKey(key)) processedParameterProp.remove(key);
		}
		return result;
	}

	/**
	 * Returns the flags retrieved from the parameter.  If not an integer will return 0.
	 * <br>NOTE: Also marks the parameter as processed, thus not reloaded from Environment on close.
	 * @param key = parameter key name
	 * @return (parameter flag & value)
	 */
	private int getAndMarkParameterFlagsAsUsed(String key) {
		return getAndMarkParameterFlagsAsUsed(key, -1);
	}

	/**
	 * Returns the flags retrieved from the parameter.  If not an integer will return 0.
	 * <br>NOTE: Also marks the (n) bits of the parameter as processed, thus not reloaded from Environment on close.
	 * @param key = parameter key name
	 * @param flagsMask = flags (bits) masked off to mark as used
	 * @return (parameter flag & value)
	 */
	private int getAndMarkParameterFlagsAsUsed(String key, int flagsMask) {
		if (processedParameterProp!=null) {
			// Clears the masked bits in the processed copy and keeps the rest. With the default
			// mask -1, ~mask is 0, so the whole entry is removed. Example: processed 12 (bits
			// 8+4), mask 4 leaves 8, which is stored back.
			int intParm = AgentCommunication.parseInt(processedParameterProp.getProperty(key, "0")) & ~flagsMask; //$NON-NLS-1$
			if (intParm != 0 && flagsMask != 0) {
				processedParameterProp.setProperty(key, Integer.toString(intParm));
			} else {
				processedParameterProp.remove(key);
			}
		}
		int intParm = AgentCommunication.parseInt(workProcessDef.getProperty(key, "0")); //$NON-NLS-1$
		// The result comes from workProcessDef, not from the processed copy, so marking bits as
		// used never changes what is returned.
		return intParm & flagsMask;
	}
	/**
	 * Static variant to decode the flags of a selected Process, without marking them as used.
	 * @param properties_ = object with Properties
	 * @param key = parameter key name
	 * @return parameter flags
	 */
	public static int getProcessParameterFlags(Properties properties_, String key) {
		// A missing key parses "0", so an absent parameter yields 0.
		int intParm = AgentCommunication.parseInt(properties_.getProperty(key,"0")); //$NON-NLS-1$
		return intParm;
	}
	public static int getProcessParameterFlags(RepoProcessDef repoProcessDef_, String key) {
		int intParm = AgentCommunication.parseInt(repoProcessDef_.m_Properties.getProperty(key,"0")); //$NON-NLS-1$
		return intParm;
	}

	/**
	 * Removes the parameter from processedParameterProp.
	 * @param key = parameter key name
	 */
	private void removeParameter(String key) {
		// Unlike the getters, this does not check processedParameterProp for null, so it must be
		// set before calling.
		processedParameterProp.remove(key);
	}

	/**
	   * Returns restart file name of a process of a specific Agent.
	   *
	   * @param AgentName = name of Agent
	   * @param ProcessName = name of Process
	   * @param Workdir = workdir of Process
	   * @return filename = restart file name
	   */
	public String getRestartFileNameForProcessOnAgent(String AgentName, String ProcessName, String Workdir) {
		return getRestartFileNameForProcessOnAgent(AgentName, ProcessName, Workdir, null);
	}
	public String getRestartFileNameForProcessOnAgent(String AgentName, String ProcessName, String Workdir, String Suffix) {
		String restartFile = ""; //$NON-NLS-1$
		String Platform = agentItem.getPlatformOfAgent(AgentName);
		Dashboard.WriteTrace("getRestartFileName for Agent("+AgentName+") on ("+Platform+"), Group("+currEnv.GroupId+"), Process("+ProcessName+"), Workdir("+Workdir+"), Suffix ("+Suffix+")"); //$NON-NLS-1$ //$NON-NLS-2$

		if (Workdir==null || Workdir.isEmpty()) {
			Workdir = currEnv.Agent.getAgentWorkDir(AgentName, true);
		}
		// "n/a" counts as no workdir, so no restart file name exists and callers get null.
		if (Workdir==null || Workdir.isEmpty() || Workdir.equals("n/a")) { //$NON-NLS-1$
			return null;
		}
		
		restartFile = getRestartFileNameForProcessOnAgent(currEnv.GroupId, AgentName, ProcessName, Workdir, Suffix);
		Dashboard.WriteTrace("getRestartFileName returns ("+restartFile+")");
		
		return restartFile;
	}

	/**
	   * Returns restart file name of a process of a specific Agent.
	   *
	   * @param GroupId = current selected GroupId
	   * @param currAgent = object currAgent to use to retrieve the workdir 
	   * @param AgentName = name of Agent
	   * @param ProcessName = name of Process
	   * @param Workdir = workdir of Process
	   * @return filename = restart file name
	   */
	public static String getRestartFileNameForProcessOnAgent(String GroupId, AgentCommunication currAgent, String AgentName, String ProcessName, String Workdir) {
		return getRestartFileNameForProcessOnAgent(GroupId, currAgent, AgentName, ProcessName, Workdir, null);
	}
	public static String getRestartFileNameForProcessOnAgent(String GroupId, AgentCommunication currAgent, String AgentName, String ProcessName, String Workdir, String Suffix) {
		if (Workdir==null || Workdir.isEmpty()) {
			Workdir = currAgent.getAgentWorkDir(AgentName);
		}
		if (Workdir==null || Workdir.isEmpty() || Workdir.equals("n/a")) { //$NON-NLS-1$
			return null;
		}
		
		return getRestartFileNameForProcessOnAgent(GroupId, AgentName, ProcessName, Workdir, Suffix);
	}

	/**
	   * Returns restart file name of a process of a specific Agent.
	   *
	   * @param GroupId = current selected GroupId
	   * @param AgentName = name of Agent
	   * @param ProcessName = name of Process
	   * @param Workdir = workdir of Process
	   * @param Suffix = optional suffix of the restart file, may be null
	   * @return filename = restart file name
	   */
	public static String getRestartFileNameForProcessOnAgent(String GroupId, String AgentName, String ProcessName, String Workdir, String Suffix) {
		String restartFile = ""; //$NON-NLS-1$
		String ProcessNameWork = ProcessName;
		// The group prefix is left off only for the group "DEFAULT", in any case.
		if (!GroupId.equalsIgnoreCase("DEFAULT")) { //$NON-NLS-1$
			ProcessNameWork = GroupId+"."+ProcessName; //$NON-NLS-1$
		}
		String Platform = RepoAgent.getPlatformOfAgent(GroupId, AgentName);
		
		// "restart filename" for zOS Agents is the naming scheme usage for datasets.
		if (Platform.startsWith("z") && !Workdir.startsWith("/") ) { //$NON-NLS-1$ //$NON-NLS-2$
			// The workdir may hold several ";"-separated entries; only the first is used.
			String[] parts = Workdir.split(Pattern.quote(";")); //$NON-NLS-1$
			if (parts.length > 0) {
				Workdir = parts[0];
			}
			// A trailing dot makes the workdir a qualifier prefix, e.g. "A.B" becomes "A.B.".
			if (!Workdir.endsWith(".")) { //$NON-NLS-1$
				Workdir += "."; //$NON-NLS-1$
			}
			if (Suffix==null) {
				restartFile = String.format("%s%s.RESTART", Workdir, ProcessNameWork).toUpperCase();  //$NON-NLS-1$
			} else {
				restartFile = String.format("%s%s.%s.RESTART", Workdir, ProcessNameWork, Suffix).toUpperCase();  //$NON-NLS-1$
			}
			// Dataset name checks: at most 44 chars, at most 5 levels, each level at most 8 chars
			boolean fileNameUsable = true;
			// Only the characters listed in validChars may be used in the process name
			String validChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.-#?$"; //$NON-NLS-1$
			validChars += validChars.toLowerCase();
			validChars += ".-#$";  //$NON-NLS-1$
			validChars += "\\u00A7"; //$NON-NLS-1$
			// Only the process name, with its group prefix, is checked against validChars. The
			// workdir and suffix are not.
			for (char ch : ProcessNameWork.toCharArray()) {
				if (validChars.indexOf(ch) == -1) {
					fileNameUsable = false;
					break;
				}
			}
			// The length and level limits apply to the whole upper-cased name, including workdir
			// and suffix.
			if (restartFile.length() > 44) {
				fileNameUsable = false;
			} else {
				if (fileNameUsable) {
					parts = restartFile.split(Pattern.quote("."));  //$NON-NLS-1$
					if (parts.length > 5) {
						fileNameUsable = false;
					} else {
						for (String part : parts) {
							if (part.length() > 8) {
								fileNameUsable = false;
							}
						}
					}
				}
			}
			// For files with invalid dataset name we generate a simple CRC32 hash-like ID.
			if (!fileNameUsable) {
				// The CRC32 is calculated of the EBCDIC representation of the process name.
				String processNameEBCDIC = AgentCommunication.TranslateToEBCDIC(ProcessNameWork);
				// The hash covers only ProcessNameWork, with the group prefix. Workdir and Suffix
				// do not affect it.
				long crc = CRC.Calculate_crc32(processNameEBCDIC);
				String filename = ""; //$NON-NLS-1$
				String encrypt = "0ABCDEFGHIJKLMNOPQRSTUVWXYZ123456789"; //$NON-NLS-1$
				int ll = encrypt.length();
				// Writes the CRC in base 36, using encrypt as the digit table with its first
				// character as zero. Example: crc 37 gives 37 % 36 = 1 ("A") and then 1 ("A"), so
				// "AA".
				while (crc != 0) {
					int index = (int)(crc % ll);
					filename = encrypt.substring(index, index + 1) + filename;
					crc = crc / ll;
				}
				// Pads to seven digits: "AA" becomes "00000AA". A 32-bit CRC is below 36^7 (about
				// 7.8e10), so no digits are cut off. A CRC of 0 gives "0000000".
				filename = "0000000" + filename; //$NON-NLS-1$
				filename = filename.substring(filename.length() - 7);

				// "S" plus seven digits makes an eight-character level that starts with a letter.
				// This name leaves out Suffix and the process name.
				restartFile = String.format("%sS%s.RESTART", Workdir, filename); //$NON-NLS-1$
				return restartFile;
			}
		} else {
			// Slashes in the agent name would add path levels, so they become "_".
			AgentName = AgentName.replace("/", "_").replace("\\", "_");  //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$
			// Avoids a doubled separator when Workdir already ends with one.
			String separator = Platform.contains("WIN") ? "\\" : "/";  //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
			if (Workdir.endsWith(separator)) {
				separator = "";  //$NON-NLS-1$
			}
			// restart file name for most platforms
			if (Suffix==null) {
				restartFile = String.format("%s%s%s.%s.restart", Workdir, separator, AgentName, ProcessNameWork); //$NON-NLS-1$
			} else {
				restartFile = String.format("%s%s%s.%s.%s.restart", Workdir, separator, AgentName, ProcessNameWork, Suffix); //$NON-NLS-1$
			}
		}
		
		return restartFile;
	}

	/**
	   * Returns if a restart file of a process exists on the given Agent.
	   *
	   * @param AgentName = name of Agent
	   * @param ProcessName = name of Process
	   * @param Workdir = workdir of Process
	   * @return True if restart file exists otherwise False
	   */
	public boolean checkRestartFileNameOfProcessOnAgent(String AgentName, String ProcessName, String Workdir) {
		String restartFile = getRestartFileNameForProcessOnAgent(AgentName, ProcessName, Workdir);
		// Null means no usable workdir, so there is no file to look for.
		if (restartFile==null || restartFile.isEmpty()) {
			return false;
		}

		// szenario 1: directory + restart file
		if (checkRestartFileNameOnAgent(AgentName, restartFile)) {
			return true;
		}

		// szenario 2: restart file with suffix "Pipe"
		String Platform = agentItem.getPlatformOfAgent(AgentName);
		// "restart filename" for zOS Agents is the naming scheme usage for datasets.
		if (Platform.startsWith("z")) { //$NON-NLS-1$
			return false;
		}
		restartFile = getRestartFileNameForProcessOnAgent(AgentName, ProcessName, Workdir, "Pipe"); //$NON-NLS-1$
		if (restartFile==null || restartFile.isEmpty()) {
			return false;
		}
		if (checkRestartFileNameOnAgent(AgentName, restartFile)) {
			return true;
		}
		
		// all other szenarios for restart files not possible. we have to give up
		return false;
	}

	/**
	   * Returns if a restart file (fully specified) exists on the given Agent.
	   *
	   * @param AgentName = name of Agent
	   * @param restartFile = fully specified name of restart file
	   * @return True if restart file exists otherwise False
	   */
	public boolean checkRestartFileNameOnAgent(String AgentName, String restartFile) {
		if (restartFile==null) {
			return false;
		}
		String Platform = agentItem.getPlatformOfAgent(AgentName);
		if (!Platform.startsWith("z")) { //$NON-NLS-1$
			String separator = Platform.contains("WIN") ? "\\" : "/";   //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
			String dir = restartFile;
			// Without a separator, the whole name is listed as the directory.
			if (restartFile.contains(separator)) {
				dir = restartFile.substring(0, restartFile.lastIndexOf(separator));
				restartFile = restartFile.substring(restartFile.lastIndexOf(separator) + 1);
			}
			// list the directory and look for the restart file or its temporary copies
			String[] Entries = currEnv.Agent.getDirectoryListFromAgent(dir, AgentName, true);
			// A listing with fewer than two entries is treated as holding no files and falls
			// through to false.
			if (Entries==null || Entries.length < 2) {
			} else {
				for (String entry : Entries) {
					// Entries carry a one-letter type prefix; only "F" entries are compared. The
					// ".temp1" and ".temp2" copies also count as an existing restart file.
					if (entry.startsWith("F")) { //$NON-NLS-1$
						if (entry.substring(1).equals(restartFile) || entry.substring(1).equals(restartFile + ".temp1") || entry.substring(1).equals(restartFile + ".temp2")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							return true;
						}
					}
				}
				return false;
			}
		} else {
			// Only the first dataset returned is compared, and it must match the name exactly.
			String[] Entries = currEnv.Agent.getZOSDatasetListFromAgent(restartFile, AgentName, true);
			if (Entries==null || Entries.length <= 0) {
			} else {
				if (Entries[0].equals(restartFile)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	   * Returns if a restart file (fully specified) exists on the given Agent.
	   *
	   * @param GroupId = current selected GroupId
	   * @param currAgent = object currAgent to use to list the files
	   * @param AgentName = name of Agent
	   * @param restartFile = fully specified name of restart file
	   * @return True if restart file exists otherwise False
	   */
	public static boolean checkRestartFileNameOnAgent(String GroupId, AgentCommunication currAgent, String AgentName, String restartFile) {
		String Platform = RepoAgent.getPlatformOfAgent(GroupId, AgentName);
		if (!Platform.startsWith("z")) { //$NON-NLS-1$
			String separator = Platform.contains("WIN") ? "\\" : "/";   //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
			String dir = restartFile;
			if (restartFile.contains(separator)) {
				dir = restartFile.substring(0, restartFile.lastIndexOf(separator));
				restartFile = restartFile.substring(restartFile.lastIndexOf(separator) + 1);
			}
			// list the directory and look for the restart file or its temporary copies
			String[] Entries = currAgent.getDirectoryListFromAgent(dir, AgentName);
			// A listing with fewer than two entries is treated as holding no files.
			if (Entries==null || Entries.length < 2) {
			} else {
				for (String entry : Entries) {
					if (entry.startsWith("F")) { //$NON-NLS-1$
						if (entry.substring(1).equals(restartFile) || entry.substring(1).equals(restartFile + ".temp1") || entry.substring(1).equals(restartFile + ".temp2")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							return true;
						}
					}
				}
				return false;
			}
		} else {
			String[] Entries = currAgent.getZOSDatasetListFromAgent(restartFile, AgentName);
			if (Entries==null || Entries.length <= 0) {
			} else {
				if (Entries[0].equals(restartFile)) {
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Shows the contents of the restart file of a Process on an Agent.
	 * 
	 * @param AgentName = name of Agent
	 * @param ProcessName = name of Process
	 * @param Workdir = workdir of Process
	 */
	private void showRestartFileContents(String AgentName, String ProcessName, String Workdir) {
		if (Workdir==null || Workdir.isEmpty()) {
			Workdir = currEnv.Agent.getAgentWorkDir(AgentName, true);
		}
		String restartFile = getRestartFileNameForProcessOnAgent(AgentName, ProcessName, Workdir);

		String content = ""; //$NON-NLS-1$
		String more_content = currEnv.Agent.getRestartFileContents(AgentName, restartFile);
		if (more_content!=null && !more_content.isEmpty() && !more_content.equals("n/a")) { //$NON-NLS-1$
			content = currEnv.Lang.GetText("Restart information for Input/Processing:") + "\n\n" +
						more_content;
		}

		String StageFile_Directory_Processing = getAndMarkParameterAsUsed("StageFile_Directory_Processing",""); //$NON-NLS-1$  //$NON-NLS-2$
		String StageFile_Separation_Processing = getAndMarkParameterAsUsed("StageFile_Separation_Processing","");  //$NON-NLS-1$  //$NON-NLS-2$

		// Staging data is shown only when a staging directory is set and no separation directory
		// is set.
		if (!StageFile_Directory_Processing.isEmpty() && StageFile_Separation_Processing.isEmpty()) {
			String applyAgentName = getAndMarkParameterAsUsed("Process_Apply_On","");  //$NON-NLS-1$  //$NON-NLS-2$
			// A z agent looks up its staging files on itself, not on the apply agent.
			if (!applyAgentName.equals(AgentName)) {
				// for zOS Agents the staging files are looked up on the given Agent itself
				String Platform = agentItem.getPlatformOfAgent(AgentName);
				if (Platform.startsWith("z")) { //$NON-NLS-1$
					applyAgentName = AgentName;
				}
			}
			restartFile = getRestartFileNameForProcessOnAgent(applyAgentName, ProcessName, Workdir, "Pipe"); //$NON-NLS-1$
			// If currEnv.Agent is null here or after a later call, the method returns without
			// showing anything, and the content gathered so far is dropped.
			if (currEnv.Agent==null || restartFile == null) {
				return;
			}
			more_content = currEnv.Agent.getRestartFileContents(applyAgentName, restartFile);
			if (currEnv.Agent==null) {
				return;
			}
			if (more_content!=null && !more_content.isEmpty() && !more_content.equals("n/a")) { //$NON-NLS-1$
				content += "\n\n" + currEnv.Lang.GetText("Restart information for Applying:") + "\n\n" +
							more_content;
			}
			
			// "<workdir>" is a placeholder for the process workdir.
			if (StageFile_Directory_Processing.equals("<workdir>")) { //$NON-NLS-1$
				StageFile_Directory_Processing = Workdir;
			}
			StageFile_Directory_Processing = removeEndingSeparator(StageFile_Directory_Processing);
			String[] Files = currEnv.Agent.getDirectoryListFromAgent(StageFile_Directory_Processing, applyAgentName);
			if (currEnv.Agent==null) {
				return;
			}
			if (Files != null && Files.length > 0) {
				Files = Arrays.copyOfRange(Files, 1, Files.length); // skip the first entry of the listing
				// "X" entries sort as if they were "F", so both kinds are ordered together,
				// ignoring case.
				Arrays.sort(Files, new Comparator<String>() {
					@Override
					public int compare(String first, String second) {
						if (first.substring(0,1).equals("X")) { //$NON-NLS-1$
							first = "F" + first.substring(1, first.length());  //$NON-NLS-1$
						}
						if (second.substring(0,1).equals("X")) { //$NON-NLS-1$
							second = "F" + second.substring(1, second.length());  //$NON-NLS-1$
						}
						return first.toLowerCase().compareTo(second.toLowerCase());
					}
				});

				String file_content = ""; //$NON-NLS-1$
				String checkPipeName = ProcessName + "-pipe"; //$NON-NLS-1$
				// Here the pipe-file prefix is joined with "-" and compared case-sensitively to
				// "DEFAULT", unlike the "." join in the restart file name.
				if (!currEnv.GroupId.equals("DEFAULT")) { //$NON-NLS-1$
					checkPipeName = currEnv.GroupId + "-" + checkPipeName; //$NON-NLS-1$
				}
				for (int i = 0; i < Files.length; i++) {
					String file = Files[i].substring(1, Files[i].length()).trim();
					// Only "F" entries whose trimmed name starts with the pipe prefix are listed;
					// "X" entries are not.
					if (Files[i].startsWith("F") && file.startsWith(checkPipeName)) { //$NON-NLS-1$
						file_content += file + "\n"; //$NON-NLS-1$
					}
				}
				if (!file_content.isEmpty()) {
					content += "\n\n" + currEnv.Lang.GetText("Files with staging data in") + " " + StageFile_Directory_Processing + "\n" + file_content;    //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
				}
			}
		}
		
		SimpleEditor.showData(currEnv.Lang.GetText("Saved status information"), content);	 //$NON-NLS-1$
	}

	/**
	 * Deletes the restart file(s) of a process on the selected Agent.
	 * @return true if successful, otherwise false
	 */
	private boolean removeRestartFilesForProcess() {
		return removeRestartFilesForProcess(true);
	}

}
