package org.fenrelia;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ProcessDefItems {
	private Composite showView;
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private AgentItems agentItem = new AgentItems();
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Shows the protocol settings section (logging settings).
	 */
	private void showProtocolSettingsSection(boolean isOpen) {
		final Composite dialog = rightSide.prepareExpandBarDialog(showView, 5);
		final String ApplyPlatform = agentItem.getPlatformOfAgent(getAndMarkParameterAsUsed("Process_Apply_On", ""));

		// logging of successful applies
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Successful apply logging:", new Object[] {}),
				"OUTPUT_LOG_LABEL");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Segmentation", new Object[] {}) + " (MB)", 0, 0, null, 0);
		rightSide.MakeEdit(dialog, getAndMarkParameterAsUsed("OUTPUT_LOG_SEG_SIZE", ""), "OUTPUT_LOG_SEG_SIZE", 50, 4);
		rightSide.addNumericVerifyListener(dialog, "OUTPUT_LOG_SEG_SIZE");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Compress file segments", new Object[] {}),
				getAndMarkParameterAsUsed("OUTPUT_LOG_SEG_COMPRESS", "0").equals("1"), "OUTPUT_LOG_SEG_COMPRESS");
		rightSide.MakeFiller(dialog);
		int size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "OUTPUT_LOG_SEG_SIZE"));
		// The compress checkbox is only enabled when a positive segment size is set and the apply
		// platform does not start with "z". A size of 0, or text that parses to 0, keeps it
		// disabled.
		rightSide.enableControl(dialog, "OUTPUT_LOG_SEG_COMPRESS", size > 0 && !ApplyPlatform.startsWith("z"));
		// A missing Output_Log_Name counts as "NO", and the comparison ignores case. Only "NO"
		// disables the section here, while the listener enables it only on "YES".
		if (getAndMarkParameterAsUsed("Output_Log_Name", "NO").equalsIgnoreCase("NO")) {
			rightSide.enableControls(dialog, "OUTPUT_LOG", false);
		}

		// logging of erroneous applies
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Erroneous apply logging:", new Object[] {}),
				"OUTPUT_BAD_LABEL");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Segmentation", new Object[] {}) + " (MB)", 0, 0, null, 0);
		rightSide.MakeEdit(dialog, getAndMarkParameterAsUsed("OUTPUT_BAD_SEG_SIZE", ""), "OUTPUT_BAD_SEG_SIZE", 50, 4);
		rightSide.addNumericVerifyListener(dialog, "OUTPUT_BAD_SEG_SIZE");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Compress file segments", new Object[] {}),
				getAndMarkParameterAsUsed("OUTPUT_BAD_SEG_COMPRESS", "0").equals("1"), "OUTPUT_BAD_SEG_COMPRESS");
		rightSide.MakeFiller(dialog);
		size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "OUTPUT_BAD_SEG_SIZE"));
		rightSide.enableControl(dialog, "OUTPUT_BAD_SEG_COMPRESS", size > 0 && !ApplyPlatform.startsWith("z"));
		if (getAndMarkParameterAsUsed("Output_Bad_Name", "NO").equalsIgnoreCase("NO")) {
			rightSide.enableControls(dialog, "OUTPUT_BAD", false);
		}

		// information protocol
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Information protocol:", new Object[] {}), "OUTPUT_INFO_LABEL");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Segmentation", new Object[] {}) + " (MB)", 0, 0, null, 0);
		rightSide.MakeEdit(dialog, getAndMarkParameterAsUsed("OUTPUT_INFO_SEG_SIZE", ""), "OUTPUT_INFO_SEG_SIZE", 50, 4);
		rightSide.addNumericVerifyListener(dialog, "OUTPUT_INFO_SEG_SIZE");
		rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Compress file segments", new Object[] {}),
				getAndMarkParameterAsUsed("OUTPUT_INFO_SEG_COMPRESS", "0").equals("1"), "OUTPUT_INFO_SEG_COMPRESS");
		rightSide.MakeInfo(dialog,
				currEnv.Lang.GetText("Compression of file segments is not suported on z/Systems.", new Object[] {}));
		size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "OUTPUT_INFO_SEG_SIZE"));
		// Unlike the log and bad-apply sections, compression for the information protocol is gated
		// only by the size, not by the platform.
		rightSide.enableControl(dialog, "OUTPUT_INFO_SEG_COMPRESS", size > 0);
		// The information section stays disabled while Output_Info_Flags is empty or absent.
		if (getAndMarkParameterAsUsed("Output_Info_Flags", "").isEmpty()) {
			rightSide.enableControls(dialog, "OUTPUT_INFO", false);
		}

		// make expand item and add button
		BOSExpandItem expandItem = rightSide.setExpandItem(dialog, -1,
				currEnv.Lang.GetText("Protocol settings", new Object[] {}), "PROTOCOLSETTNGSSECTION", isOpen);
		// Passing null removes each key from the process definition. Output_Log_Name,
		// Output_Bad_Name and Output_Info_Flags are left as they are.
		Listener removeListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// remove all protocol settings from the process definition
				changeWorkingProcessDef("OUTPUT_LOG_SEG_SIZE", null);
				changeWorkingProcessDef("OUTPUT_LOG_SEG_COMPRESS", null);
				changeWorkingProcessDef("OUTPUT_BAD_SEG_SIZE", null);
				changeWorkingProcessDef("OUTPUT_BAD_SEG_COMPRESS", null);
				changeWorkingProcessDef("OUTPUT_INFO_SEG_SIZE", null);
				changeWorkingProcessDef("OUTPUT_INFO_SEG_COMPRESS", null);
				// dispose this item
				((BOSExpandItem) event.data).dispose();
			}
		};
		rightSide.addExpandItemButton(expandItem, "minus_16x16.png", removeListener,
				currEnv.Lang.GetText("Remove settings", new Object[] {}), "REMOVEBUTTON");

		// make listener
		rightSide.addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				// Events whose control has no ID are ignored, and the problem check below is
				// skipped for them too.
				if (Id == null)
					return;
				switch (Id) {
				case "Process_Apply_On": {
					// The platform is read again at event time rather than reusing the one
					// captured when the dialog was built, because Process_Apply_On may have
					// changed since then.
					final String ApplyPlatform = agentItem
							.getPlatformOfAgent(getAndMarkParameterAsUsed("Process_Apply_On", ""));
					int size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "OUTPUT_LOG_SEG_SIZE").trim());
					rightSide.enableControl(dialog, "OUTPUT_LOG_SEG_COMPRESS", size > 0 && !ApplyPlatform.startsWith("z"));
					// Disabling alone would leave a stale check, so the box is also unchecked when
					// the size is 0 or the platform starts with "z". A negative size disables the
					// box but does not uncheck it.
					if (size == 0 || ApplyPlatform.startsWith("z")) {
						rightSide.setControlChecked(dialog, "OUTPUT_LOG_SEG_COMPRESS", false);
					}
					size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "OUTPUT_BAD_SEG_SIZE").trim());
					rightSide.enableControl(dialog, "OUTPUT_BAD_SEG_COMPRESS", size > 0 && !ApplyPlatform.startsWith("z"));
					if (size == 0 || ApplyPlatform.startsWith("z")) {
						rightSide.setControlChecked(dialog, "OUTPUT_BAD_SEG_COMPRESS", false);
					}
					break;
				}
				case "Output_Log_Name": {
					// Any value other than "YES" takes the else branch, which clears the size,
					// unchecks compression and disables the section.
					if (getAndMarkParameterAsUsed("Output_Log_Name", "NO").equalsIgnoreCase("YES")) {
						rightSide.enableControls(dialog, "OUTPUT_LOG", true);
						final String ApplyPlatform = agentItem
								.getPlatformOfAgent(getAndMarkParameterAsUsed("Process_Apply_On", ""));
						int size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "OUTPUT_LOG_SEG_SIZE").trim());
						rightSide.enableControl(dialog, "OUTPUT_LOG_SEG_COMPRESS", size > 0 && !ApplyPlatform.startsWith("z"));
						if (size == 0 || ApplyPlatform.startsWith("z")) {
							rightSide.setControlChecked(dialog, "OUTPUT_LOG_SEG_COMPRESS", false);
						}
					} else {
						rightSide.setContentForControl(dialog, "OUTPUT_LOG_SEG_SIZE", "");
						rightSide.setControlChecked(dialog, "OUTPUT_LOG_SEG_COMPRESS", false);
						rightSide.enableControls(dialog, "OUTPUT_LOG", false);
					}
					break;
				}
				case "OUTPUT_LOG_SEG_SIZE": {
					final int size = AgentCommunication
							.parseInt(rightSide.getContentOfControl(dialog, "OUTPUT_LOG_SEG_SIZE").trim());
					// The parsed int is stored, not the raw text, so surrounding whitespace never
					// reaches the definition.
					changeWorkingProcessDef("OUTPUT_LOG_SEG_SIZE", size);
					final String ApplyPlatform = agentItem
							.getPlatformOfAgent(getAndMarkParameterAsUsed("Process_Apply_On", ""));
					rightSide.enableControl(dialog, "OUTPUT_LOG_SEG_COMPRESS", size > 0 && !ApplyPlatform.startsWith("z"));
					if (size == 0 || ApplyPlatform.startsWith("z")) {
						rightSide.setControlChecked(dialog, "OUTPUT_LOG_SEG_COMPRESS", false);
					}
					break;
				}
				case "OUTPUT_LOG_SEG_COMPRESS":
					// A checked box stores "1". An unchecked box removes the key instead of
					// storing "0", which matches the "0" default used when reading it.
					changeWorkingProcessDef("OUTPUT_LOG_SEG_COMPRESS",
							rightSide.isControlChecked(dialog, "OUTPUT_LOG_SEG_COMPRESS") ? "1" : null);
					break;
				case "Output_Bad_Name": {
					if (getAndMarkParameterAsUsed("Output_Bad_Name", "NO").equalsIgnoreCase("YES")) {
						rightSide.enableControls(dialog, "OUTPUT_BAD", true);
						final String ApplyPlatform = agentItem
								.getPlatformOfAgent(getAndMarkParameterAsUsed("Process_Apply_On", ""));
						int size = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "OUTPUT_BAD_SEG_SIZE").trim());
						rightSide.enableControl(dialog, "OUTPUT_BAD_SEG_COMPRESS", size > 0 && !ApplyPlatform.startsWith("z"));
						if (size == 0 || ApplyPlatform.startsWith("z")) {
							rightSide.setControlChecked(dialog, "OUTPUT_BAD_SEG_COMPRESS", false);
						}
					} else {
						rightSide.setContentForControl(dialog, "OUTPUT_BAD_SEG_SIZE", "");
						rightSide.setControlChecked(dialog, "OUTPUT_BAD_SEG_COMPRESS", false);
						rightSide.enableControls(dialog, "OUTPUT_BAD", false);
					}
					break;
				}
				case "OUTPUT_BAD_SEG_SIZE": {
					final int size2 = AgentCommunication
							.parseInt(rightSide.getContentOfControl(dialog, "OUTPUT_BAD_SEG_SIZE").trim());
					changeWorkingProcessDef("OUTPUT_BAD_SEG_SIZE", size2);
					final String ApplyPlatform2 = agentItem
							.getPlatformOfAgent(getAndMarkParameterAsUsed("Process_Apply_On", ""));
					rightSide.enableControl(dialog, "OUTPUT_BAD_SEG_COMPRESS", size2 > 0 && !ApplyPlatform2.startsWith("z"));
					if (size2 == 0 || ApplyPlatform2.startsWith("z")) {
						rightSide.setControlChecked(dialog, "OUTPUT_BAD_SEG_COMPRESS", false);
					}
					break;
				}
				case "OUTPUT_BAD_SEG_COMPRESS":
					changeWorkingProcessDef("OUTPUT_BAD_SEG_COMPRESS",
							rightSide.isControlChecked(dialog, "OUTPUT_BAD_SEG_COMPRESS") ? "1" : null);
					break;
				case "Output_Info_Flags":
					if (!getAndMarkParameterAsUsed("Output_Info_Flags", "").isEmpty()) {
						rightSide.enableControls(dialog, "OUTPUT_INFO", true);
					} else {
						rightSide.setContentForControl(dialog, "OUTPUT_INFO_SEG_SIZE", "");
						rightSide.setControlChecked(dialog, "OUTPUT_INFO_SEG_COMPRESS", false);
						rightSide.enableControls(dialog, "OUTPUT_INFO", false);
					}
					break;
				case "OUTPUT_INFO_SEG_SIZE": {
					int size3 = AgentCommunication
							.parseInt(rightSide.getContentOfControl(dialog, "OUTPUT_INFO_SEG_SIZE").trim());
					changeWorkingProcessDef("OUTPUT_INFO_SEG_SIZE", size3);
					rightSide.enableControl(dialog, "OUTPUT_INFO_SEG_COMPRESS", size3 > 0);
					if (size3 == 0) {
						rightSide.setControlChecked(dialog, "OUTPUT_INFO_SEG_COMPRESS", false);
					}
					break;
				}
				case "OUTPUT_INFO_SEG_COMPRESS":
					changeWorkingProcessDef("OUTPUT_INFO_SEG_COMPRESS",
							rightSide.isControlChecked(dialog, "OUTPUT_INFO_SEG_COMPRESS") ? "1" : null);
					break;
				default:
					break;
				}
				// check for problems
				final int size = AgentCommunication
						.parseInt(rightSide.getContentOfControl(dialog, "OUTPUT_LOG_SEG_SIZE"));
				// This runs after every handled event, whatever its ID, and only checks the log
				// segment size. For example, 10000 or -1 is flagged, while 0 and 9999 are not.
				rightSide.setControlProblem(dialog, "OUTPUT_LOG_SEG_SIZE", size < 0 || size > 9999,
						currEnv.Lang.GetText("Please enter a number between 1 and 9999.", new Object[] {}));
			}
		});
	}

	/**
	 * Shows the exits section.
	 */
	private void showExitsSection() {
		// A section is shown only for stages that have at least one exit set, always in the order
		// Input, Processing, Applying, then unsuffixed.
		if (checkExits("Input"))
			showExitsSection(false, "Input");
		if (checkExits("Processing"))
			showExitsSection(false, "Processing");
		if (checkExits("Applying"))
			showExitsSection(false, "Applying");
		// An empty stage checks the unsuffixed names, for example "HP_Exit_Name" instead of
		// "HP_Exit_NameInput".
		if (checkExits(""))
			showExitsSection(false, "");
	}

	/**
	 * Checks for exits belonging to the processing stage.
	 * 
	 * @param processingStage Processing stage.
	 * 
	 * @return Returns true, if exits belong to the processing stage, false
	 *         otherwise.
	 */
	private boolean checkExits(String processingStage) {
		boolean haveExits = false;
		// The non-short-circuiting |= makes every getAndMarkParameterAsUsed call run, so all
		// sixteen exit parameters of the stage get marked as used even after one is found.
		// Switching to || would stop at the first non-empty one and leave the rest unmarked.
		haveExits |= !getAndMarkParameterAsUsed("HP_Exit_Name" + processingStage, "").isEmpty();
		haveExits |= !getAndMarkParameterAsUsed("CDC_ExitProlog" + processingStage, "").isEmpty();
		haveExits |= !getAndMarkParameterAsUsed("CDC_ExitPostInitialization" + processingStage, "").isEmpty();
		haveExits |= !getAndMarkParameterAsUsed("CDC_ExitDBControl" + processingStage, "").isEmpty();
		haveExits |= !getAndMarkParameterAsUsed("CDC_ExitProcessControl" + processingStage, "").isEmpty();
		haveExits |= !getAndMarkParameterAsUsed("CDC_ExitS0LogRecordRead" + processingStage, "").isEmpty();
		haveExits |= !getAndMarkParameterAsUsed("CDC_ExitS1LogRecordRead" + processingStage, "").isEmpty();
		haveExits |= !getAndMarkParameterAsUsed("CDC_ExitS2LogRecordRead" + processingStage, "").isEmpty();
		haveExits |= !getAndMarkParameterAsUsed("CDC_ExitS3LogRecordRead" + processingStage, "").isEmpty();
		haveExits |= !getAndMarkParameterAsUsed("CDC_ExitLoaderControl" + processingStage, "").isEmpty();
		haveExits |= !getAndMarkParameterAsUsed("CDC_ExitLUW_Manager" + processingStage, "").isEmpty();
		haveExits |= !getAndMarkParameterAsUsed("CDC_ExitSQLError" + processingStage, "").isEmpty();
		haveExits |= !getAndMarkParameterAsUsed("CDC_ExitOutputTargetConnectError" + processingStage, "").isEmpty();
		haveExits |= !getAndMarkParameterAsUsed("CDC_ExitDDLEvent" + processingStage, "").isEmpty();
		haveExits |= !getAndMarkParameterAsUsed("CDC_ExitPreTermination" + processingStage, "").isEmpty();
		haveExits |= !getAndMarkParameterAsUsed("CDC_ExitEpilog" + processingStage, "").isEmpty();
		return haveExits;
	}
}
