package org.fenrelia;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ProcessDefItems
{
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;
	private AgentItems agentItem = new AgentItems();
	private Properties workProcessDef;
	private Environment currEnv = Dashboard.getEnvironment();
	private boolean isSetupComplete = false;

	/**
	 * Builds the processing section: the staging agent, the level the data is prepared for, and a
	 * listener that rewrites the output parameters when either changes.
	 */
	private void showProcessingSection()
	{
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 4);

		// The staging agent falls back to the input agent only when the output stage is 0 and no
		// staging agent is stored yet.
		if (getAndMarkParameterFlagsAsUsed("Output_Stage") != 0 || !getAndMarkParameterAsUsed("Process_Staging_On", "").isEmpty()) {
		}
		else {
			changeWorkingProcessDef("Process_Staging_On", getAndMarkParameterAsUsed("Process_Input_On", ""));
		}

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Processing agent:"));
		CCombo comboAgent = rightSide.MakeCombo(dialog, null, 8, 0, "AGENTPROCESS", 200);		//$NON-NLS-1$
		agentItem.fillAgentList(comboAgent, getAndMarkParameterAsUsed("Process_Staging_On", "first non S390"));
		if (getAndMarkParameterFlagsAsUsed("Output_Stage") == 0) {
			rightSide.MakeInfo(dialog, currEnv.Lang.GetText("No processing takes place with output stage 0"), "AGENTPROCESS_INFO");
		}
		else {
			rightSide.MakeFiller(dialog, "AGENTPROCESS_INFO");
		}
		rightSide.MakeFiller(dialog, "AGENTPROCESS_INFO");

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Prepare data for:"));
		final CCombo comboLevel = rightSide.MakeCombo(dialog, null, 8, 0, "LEVEL", 500);			//$NON-NLS-1$
		// listLevels runs in step with the items of comboLevel, so a selection index i means
		// listLevels.get(i); every add to one needs a matching add to the other.
		final List<String> listLevels = new ArrayList<String>();

		String InputType = getAndMarkParameterAsUsed("Input_Type", "");

		// APPLY is always added first, so index 0 is the fallback used when no output type or a
		// repository or target output is stored.
		comboLevel.add(currEnv.Lang.GetText("Apply to target database"));
		listLevels.add("APPLY");
		// File, pipe, remote and bulk transfer inputs offer both direct loading and a loader file.
		// Other inputs offer only direct loading, so LOADER is not in the list for them.
		switch (InputType)
		{
            case "REMOTE":
            case "BULK_TRANSFER":
			case "FILE":
			case "PIPE":
				comboLevel.add(currEnv.Lang.GetText("Send loader data directly to loader utility"));
				listLevels.add("DIRECTLOAD");
				comboLevel.add(currEnv.Lang.GetText("Write loader data into file"));
				listLevels.add("LOADER");
				break;
			default:
				comboLevel.add(currEnv.Lang.GetText("Send apply data directly to loader utility"));
				listLevels.add("DIRECTLOAD");
		}
		comboLevel.add(currEnv.Lang.GetText("Write DML statements into file"));
		listLevels.add("DMLTEXT");
		comboLevel.add(currEnv.Lang.GetText("Write XML data into file"));
		listLevels.add("XMLDATA");
		comboLevel.add(currEnv.Lang.GetText("Write internal format data into file"));
		listLevels.add("INTERNAL");
		comboLevel.add(currEnv.Lang.GetText("Write internal format data into a pipe"));
		listLevels.add("PIPE");
		comboLevel.add(currEnv.Lang.GetText("Send internal format data to remote process via TCP/IP"));
		listLevels.add("REMOTE");

		String outputType = getAndMarkParameterAsUsed("Output_Type", "");
		int outputFileType = getAndMarkParameterFlagsAsUsed("Output_File_Type");

		// An empty, REPOSITORY or TARGET output type maps to APPLY at index 0. Any other unlisted
		// type leaves the level unselected.
		if (!outputType.isEmpty() && !outputType.equals("REPOSITORY") && !outputType.equals("TARGET")) {
			if (outputType.equals("FILE")) {
				// Bit 0x10 is tested before bit 8, so a file type with both set, e.g. 24 (0x18),
				// selects LOADER.
				if ((outputFileType & 0x10) != 0) {
					comboLevel.select(listLevels.indexOf("LOADER"));
				}
				else if ((outputFileType & 8) != 0) {
					comboLevel.select(listLevels.indexOf("DMLTEXT"));
				}
				else {
					comboLevel.select(listLevels.indexOf("INTERNAL"));
				}
			}
			else if (outputType.equals("XML")) {
				comboLevel.select(listLevels.indexOf("XMLDATA"));
			}
			else if (outputType.equals("PIPE")) {
				comboLevel.select(listLevels.indexOf("PIPE"));
			}
			else if (outputType.equals("REMOTE")) {
				comboLevel.select(listLevels.indexOf("REMOTE"));
			}
			else if (outputType.equals("DIRECTLOAD")) {
				comboLevel.select(listLevels.indexOf("DIRECTLOAD"));
			}
		}
		else {
			comboLevel.select(0);
		}

		rightSide.MakeFiller(dialog, "LEVEL_FILLER");
		rightSide.MakeFiller(dialog);

		removeParameter("LUW_Manager");

		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Processing of data"), "PROCESSINGSECTION", true);		//$NON-NLS-1$
		rightSide.addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				// Events from controls without an ID are ignored.
				if (Id == null)
					return;

				// Read once per event; the Process_Input_On case reads it again before use.
				int outputStage = getAndMarkParameterFlagsAsUsed("Output_Stage");

				switch (Id) {
				case "LEVEL":					//$NON-NLS-1$
				{
					int index = comboLevel.getSelectionIndex();
					// With no selection the handler returns before the problem check and the
					// modify notification.
					if (index < 0)
						return;

					// The level filler is reset on every level change, so the caution shown for
					// DIRECTLOAD disappears once another level is chosen.
					rightSide.changeControlToFiller(dialog, "LEVEL_FILLER");
					String level = listLevels.get(index);
					switch (level) {
					case "APPLY":		//$NON-NLS-1$
					{
						// Before setup is complete, APPLY leaves the definition untouched, so the
						// synthetic selection fired while the section is built does not overwrite
						// stored output settings.
						if (!isSetupComplete) {
							break;
						}
						removeOldOutputSectionSettings();
						changeWorkingProcessDef("Output_Type", "REPOSITORY");	//$NON-NLS-1$ //$NON-NLS-2$
						changeWorkingProcessDef("Output_Stage", "3");		//$NON-NLS-1$ //$NON-NLS-2$
						changeWorkingProcessDef("Output_File_Type", 8);		//$NON-NLS-1$
						changeWorkingProcessDef("Output_Target_Name", (String)null);		//$NON-NLS-1$

						String InputType = getAndMarkParameterAsUsed("Input_Type", "");		//$NON-NLS-1$
						if (InputType.equals("CDC_LOG") || InputType.equals("CDC_NRT")) {
							changeWorkingProcessDef("StageFile_Directory_Processing", "<workdir>");		//$NON-NLS-1$ //$NON-NLS-2$
						}
						else {
							changeWorkingProcessDef("StageFile_Directory_Processing", null);				//$NON-NLS-1$
						}
						break;
					}
					case "DIRECTLOAD":		//$NON-NLS-1$
					{
						removeOldOutputSectionSettings();
						changeWorkingProcessDef("Output_Type", "DIRECTLOAD");		//$NON-NLS-1$ //$NON-NLS-2$
						changeWorkingProcessDef("Output_Stage", "3");		//$NON-NLS-1$ //$NON-NLS-2$
						// If bit 0x10 is already set, the stored file type and flags are kept.
						// Otherwise the file type becomes 32784 (0x8000 | 0x10) and bit 0x4000 of
						// Output_Flags is cleared, e.g. 0x4005 becomes 0x0005.
						int Output_File_Type = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_File_Type", "0"));
						if ((Output_File_Type & 0x10) == 0) {
							changeWorkingProcessDef("Output_File_Type", 32784);		//$NON-NLS-1$
							int Output_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Flags", "0"));
							Output_Flags &= ~0x4000;
							changeWorkingProcessDef("Output_Flags", Output_Flags);		//$NON-NLS-1$
							// InputType here is the local read when the section was built, not a
							// fresh read of Input_Type, because this case declares no InputType of
							// its own.
							if (InputType.equals("BULK_TRANSFER") || InputType.equals("FILE") || InputType.equals("PIPE") || InputType.equals("REMOTE")) {		//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
								changeWorkingProcessDef("StageFile_Directory_Processing", (String)null);	//$NON-NLS-1$
							}
						}

						// Every input type except BULK_TRANSFER gets the insert-only caution with
						// direct loading.
						if (!InputType.equals("BULK_TRANSFER")) {
							rightSide.changeControlToInfo(dialog, "LEVEL_FILLER", currEnv.Lang.GetText("This combination requires the replication to produce insert statements only"), "caution_20x20.png");		//$NON-NLS-1$
						}
						break;
					}
					case "LOADER":		//$NON-NLS-1$
					{
						removeOldOutputSectionSettings();
						changeWorkingProcessDef("Output_Type", "FILE");		//$NON-NLS-1$ //$NON-NLS-2$
						changeWorkingProcessDef("Output_Stage", "3");		//$NON-NLS-1$ //$NON-NLS-2$
						int Output_File_Type = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_File_Type", "0"));
						// Same guard as DIRECTLOAD, but the file type becomes 32816 (0x8000 | 0x20
						// | 0x10) and flag 0x4000 is set instead of cleared.
						if ((Output_File_Type & 0x10) == 0) {
							changeWorkingProcessDef("Output_File_Type", 32816);		//$NON-NLS-1$
							int Output_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Flags", "0"));
							Output_Flags |= 0x4000;
							changeWorkingProcessDef("Output_Flags", Output_Flags);		//$NON-NLS-1$
							changeWorkingProcessDef("Loader_CTL_File", ".CTL");		//$NON-NLS-1$ //$NON-NLS-2$
						}

						if (isSetupComplete) {
							// The platform comes from the apply agent, or the staging agent when
							// no apply agent is set. A platform containing "WIN" gets a backslash
							// separator, any other gets '/'.
							String Platform = agentItem.getPlatformOfAgent(getAndMarkParameterAsUsed("Process_Apply_On", getAndMarkParameterAsUsed("Process_Staging_On", "")));
							char separator = Platform.contains("WIN") ? '\\' : '/';
							changeWorkingProcessDef("Output_Target_Name", String.format("<workdir>%c=<targetdb>=<table>=<counter>=.load", separator));		//$NON-NLS-1$ //$NON-NLS-2$
							changeWorkingProcessDef("StageFile_Directory_Processing", (String)null);	//$NON-NLS-1$
						}
						break;
					}
					case "DMLTEXT":		//$NON-NLS-1$
					{
						removeOldOutputSectionSettings();
						changeWorkingProcessDef("Output_Type", "FILE");		//$NON-NLS-1$ //$NON-NLS-2$
						changeWorkingProcessDef("Output_Stage", "3");		//$NON-NLS-1$ //$NON-NLS-2$
						changeWorkingProcessDef("Output_File_Type", 8);		//$NON-NLS-1$
						if (isSetupComplete) {
							changeWorkingProcessDef("Output_Flags", 13);		//$NON-NLS-1$
							String Platform = agentItem.getPlatformOfAgent(getAndMarkParameterAsUsed("Process_Apply_On", getAndMarkParameterAsUsed("Process_Staging_On", "")));
							char separator = Platform.contains("WIN") ? '\\' : '/';
							switch (getAndMarkParameterAsUsed("Input_Type", ""))
							{
							case "BATCH_COMPARE":
								changeWorkingProcessDef("Output_Target_Name", String.format("<workdir>%c<table>.txt", separator));		//$NON-NLS-1$ //$NON-NLS-2$
								break;
							case "BULK_TRANSFER":
								changeWorkingProcessDef("Output_Target_Name", String.format("<workdir>%c<table>.txt", separator));		//$NON-NLS-1$ //$NON-NLS-2$
								break;
							default:
								changeWorkingProcessDef("Output_Target_Name", String.format("<workdir>%c<processname>-<timestamp>.txt", separator));		//$NON-NLS-1$ //$NON-NLS-2$
								break;
							}
							changeWorkingProcessDef("StageFile_Directory_Processing", (String)null);	//$NON-NLS-1$
						}
						break;
					}
					case "XMLDATA":		//$NON-NLS-1$
					{
						removeOldOutputSectionSettings();
						changeWorkingProcessDef("Output_Type", "XML");		//$NON-NLS-1$ //$NON-NLS-2$
						changeWorkingProcessDef("Output_Stage", "3");		//$NON-NLS-1$ //$NON-NLS-2$
						changeWorkingProcessDef("Output_File_Type", 8);		//$NON-NLS-1$
						changeWorkingProcessDef("Output_Flags", 12);		//$NON-NLS-1$
						if (isSetupComplete) {
							String Platform = agentItem.getPlatformOfAgent(getAndMarkParameterAsUsed("Process_Apply_On", getAndMarkParameterAsUsed("Process_Staging_On", "")));
							char separator = Platform.contains("WIN") ? '\\' : '/';
							switch (getAndMarkParameterAsUsed("Input_Type", ""))
							{
							case "BATCH_COMPARE":
								changeWorkingProcessDef("Output_Target_Name", String.format("<workdir>%c<table>.txt", separator));		//$NON-NLS-1$ //$NON-NLS-2$
								break;
							case "BULK_TRANSFER":
								changeWorkingProcessDef("Output_Target_Name", String.format("<workdir>%c<table>.txt", separator));		//$NON-NLS-1$ //$NON-NLS-2$
								break;
							default:
								changeWorkingProcessDef("Output_Target_Name", String.format("<workdir>%c<processname>-<timestamp>.xml", separator));		//$NON-NLS-1$ //$NON-NLS-2$
								break;
							}
							changeWorkingProcessDef("StageFile_Directory_Processing", (String)null);	//$NON-NLS-1$
						}
						break;
					}
					case "INTERNAL":		//$NON-NLS-1$
					{
						removeOldOutputSectionSettings();
						changeWorkingProcessDef("Output_Type", "FILE");		//$NON-NLS-1$ //$NON-NLS-2$
						changeWorkingProcessDef("Output_File_Type", 0);		//$NON-NLS-1$
						String InputType = getAndMarkParameterAsUsed("Input_Type", "");		//$NON-NLS-1$
						if (isSetupComplete) {
							// CDC_LOG and CDC_NRT inputs get output stage 1, all other inputs get
							// 0.
							changeWorkingProcessDef("Output_Stage", InputType.equals("CDC_LOG") || InputType.equals("CDC_NRT") ? 1 : 0);		//$NON-NLS-1$
						}
						if (isSetupComplete) {
							String Agent = getAndMarkParameterAsUsed("Process_Apply_On", getAndMarkParameterAsUsed("Process_Staging_On", ""));
							String Platform = agentItem.getPlatformOfAgent(Agent);
							// On platforms starting with "z", a work dir beginning with '/' is
							// used as a directory path. Any other work dir gets a dotted suffix
							// instead of a separator.
							if (Platform.startsWith("z")) {
								String Workdir = currEnv.Agent.getAgentWorkDir(Agent, true);
								if (Workdir.startsWith("/")) {
									changeWorkingProcessDef("Output_Target_Name", "<workdir>/<timestamp>.bin");		//$NON-NLS-1$ //$NON-NLS-2$
								}
								else {
									changeWorkingProcessDef("Output_Target_Name", "<workdir>.DATA.BIN");		//$NON-NLS-1$ //$NON-NLS-2$
								}
							}
							else {
								char separator = Platform.contains("WIN") ? '\\' : '/';
								changeWorkingProcessDef("Output_Target_Name", String.format("<workdir>%c<timestamp>.bin", separator));		//$NON-NLS-1$ //$NON-NLS-2$
							}
							changeWorkingProcessDef("StageFile_Directory_Processing", (String)null);	//$NON-NLS-1$
						}
						break;
					}
					case "PIPE":		//$NON-NLS-1$
					{
						removeOldOutputSectionSettings();
						changeWorkingProcessDef("Output_Type", "PIPE");		//$NON-NLS-1$ //$NON-NLS-2$
						String InputType = getAndMarkParameterAsUsed("Input_Type", "");		//$NON-NLS-1$ //$NON-NLS-2$
						if (isSetupComplete) {
							changeWorkingProcessDef("Output_Stage", InputType.equals("CDC_LOG") || InputType.equals("CDC_NRT") ? "1" : "0");		//$NON-NLS-1$ //$NON-NLS-2$
						}
						changeWorkingProcessDef("Output_File_Type", 0);		//$NON-NLS-1$
						if (isSetupComplete) {
							String Platform = agentItem.getPlatformOfAgent(getAndMarkParameterAsUsed("Process_Apply_On", getAndMarkParameterAsUsed("Process_Staging_On", "")));
							char separator = Platform.contains("WIN") ? '\\' : '/';
							changeWorkingProcessDef("Output_Target_Name", String.format("<workdir>%c<processname>-pipe", separator));		//$NON-NLS-1$ //$NON-NLS-2$
							changeWorkingProcessDef("StageFile_Directory_Processing", (String)null);	//$NON-NLS-1$
						}
						break;
					}
					case "REMOTE":		//$NON-NLS-1$
					{
						removeOldOutputSectionSettings();
						changeWorkingProcessDef("Output_Type", "REMOTE");		//$NON-NLS-1$ //$NON-NLS-2$
						String InputType = getAndMarkParameterAsUsed("Input_Type", "");		//$NON-NLS-1$ //$NON-NLS-2$
						if (isSetupComplete) {
							if (InputType.equals("CDC_LOG") || InputType.equals("CDC_NRT")) {		//$NON-NLS-1$ //$NON-NLS-2$
								changeWorkingProcessDef("Output_Stage", "1");				//$NON-NLS-1$
							}
							else {
								changeWorkingProcessDef("Output_Stage", "0");				//$NON-NLS-1$
							}
						}
						changeWorkingProcessDef("Output_File_Type", 0);		//$NON-NLS-1$
						if (isSetupComplete) {
							changeWorkingProcessDef("Output_Target_Name", (String)null);				//$NON-NLS-1$
							changeWorkingProcessDef("StageFile_Directory_Processing", (String)null);	//$NON-NLS-1$
						}
						break;
					}
					}
					// The output section is rebuilt after every level change, including an APPLY
					// skipped during setup.
					showOutputSection();
					break;
				}
				case "Output_Stage":	//$NON-NLS-1$
					// Stage 0 disables and clears the IDMS and HSLDATE controls and drops the IDMS
					// key settings. For REMOTE output it also drops the state save settings.
					if (outputStage == 0) {
						rightSide.resetControlProblem(dialog, "IDMSCOMBO");		//$NON-NLS-1$
						rightSide.enableControls(dialog, "IDMSCOMBO", false);		//$NON-NLS-1$
						rightSide.setContentForControl(dialog, "IDMSCOMBO", "");	//$NON-NLS-1$
						rightSide.enableControls(dialog, "HSLDATE", false);			//$NON-NLS-1$
						rightSide.setContentForControl(dialog, "HSLDATE_FILE", "");	//$NON-NLS-1$
						changeWorkingProcessDef("IDMS_KEY_CONNECT_TYPE", (String)null);		//$NON-NLS-1$
						changeWorkingProcessDef("IDMS_KEY_CONNECT_NAME", (String)null);		//$NON-NLS-1$
						if (getAndMarkParameterAsUsed("Output_Type", "").equals("REMOTE")) {
							changeWorkingProcessDef("State_Save_File_In", (String)null);	//$NON-NLS-1$
							changeWorkingProcessDef("State_Save_File_Out", (String)null);	//$NON-NLS-1$
							changeWorkingProcessDef("State_Save_Directory", (String)null);	//$NON-NLS-1$
						}
					}
					else {
						// Controls are re-enabled only on the change away from stage 0. The agent
						// selection is then fired again so its checks run once more.
						if (!rightSide.isControlEnabled(dialog, "IDMSCOMBO")) {		//$NON-NLS-1$
							rightSide.enableControls(dialog, "IDMSCOMBO", true);	//$NON-NLS-1$
							rightSide.enableControls(dialog, "HSLDATE", true);		//$NON-NLS-1$
							Event event = new Event();
							event.widget = comboAgent;
							comboAgent.notifyListeners(SWT.Selection, event);
						}
					}
					break;
				case "AGENTPROCESS":	//$NON-NLS-1$
					// Choosing the last entry of the agent list stores nothing and returns before
					// the problem check and the modify notification.
					if (comboAgent.getSelectionIndex() == comboAgent.getItemCount() - 1)
						return;
					changeWorkingProcessDef("Process_Staging_On", comboAgent.getText());	//$NON-NLS-1$
					break;
				case "Process_Input_On":	//$NON-NLS-1$
					outputStage = getAndMarkParameterFlagsAsUsed("Output_Stage");
					if (outputStage == 0) {
						String AgentInput = getAndMarkParameterAsUsed("Process_Input_On", "");
						changeWorkingProcessDef("Process_Staging_On", AgentInput);
						rightSide.setContentForControl("AGENTINPUT", AgentInput);		//$NON-NLS-1$
						comboAgent.setText(AgentInput);
						rightSide.changeControlToInfo(dialog, "AGENTPROCESS_INFO", currEnv.Lang.GetText("No processing takes place with output stage 0"));		//$NON-NLS-1$
					}
					else {
						rightSide.changeControlToFiller(dialog, "AGENTPROCESS_INFO");		//$NON-NLS-1$
					}
					// The processing agent can only be edited while the output stage is above 0.
					comboAgent.setEnabled(outputStage > 0);
					break;
				}

				// Empty text asks for an agent. Text matching no list entry (index -1) is reported
				// as not found.
				if (comboAgent.getText().isEmpty()) {
					rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Please choose an agent."));		//$NON-NLS-1$
				}
				else if (comboAgent.getSelectionIndex() == -1) {
					rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Unable to find the agent."));		//$NON-NLS-1$
				}
				else {
					rightSide.resetControlProblem(dialog, comboAgent);
				}

				// Every handled event ends by passing the working definition to the listeners of
				// showView.
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}});

		// Synthetic selections run the listener once per combo to set up the agent check and the
		// level-dependent state. The agent goes first, and the same Event is reused with only its
		// widget changed.
		Event event = new Event();
		event.widget = comboAgent;
		comboAgent.notifyListeners(SWT.Selection, event);
		event.widget = comboLevel;
		comboLevel.notifyListeners(SWT.Selection, event);
	}

}
