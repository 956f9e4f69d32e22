package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class ProcessDefItems {

	private Properties workProcessDef;
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;
	private AgentItems agentItem = new AgentItems();
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Shows the one output section that matches Output_Type and the Output_File_Type bits. The new
	 * section is built first, and any previous one is disposed afterwards with a single relayout.
	 */
	private void showOutputSection() {
		BOSExpandItem oldOutputSectionItem = rightSide.getExpandItem(showView, "APPLYSECTION");
		if (oldOutputSectionItem == null) oldOutputSectionItem = rightSide.getExpandItem(showView, "LOADERFILESECTION");
		if (oldOutputSectionItem == null) oldOutputSectionItem = rightSide.getExpandItem(showView, "DIRECTLOADSECTION");
		if (oldOutputSectionItem == null) oldOutputSectionItem = rightSide.getExpandItem(showView, "DMLOUTPUTSECTION");
		if (oldOutputSectionItem == null) oldOutputSectionItem = rightSide.getExpandItem(showView, "XMLOUTPUTSECTION");
		if (oldOutputSectionItem == null) oldOutputSectionItem = rightSide.getExpandItem(showView, "INTERNALFILEOUTPUTSECTION");
		if (oldOutputSectionItem == null) oldOutputSectionItem = rightSide.getExpandItem(showView, "PIPEOUTPUTSECTION");
		if (oldOutputSectionItem == null) oldOutputSectionItem = rightSide.getExpandItem(showView, "INTERNALSENDOUTPUTSECTION");
		String Output_Type = getAndMarkParameterAsUsed("Output_Type", "");
		int Output_File_Type = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_File_Type", "0"));
		if (Output_Type.equals("REPOSITORY") || Output_Type.equals("TARGET")) {
			// Re-selecting the section that is already shown returns before the layout is
			// deferred, so its controls and entered values stay as they are.
			if (oldOutputSectionItem != null && ((String) oldOutputSectionItem.getData()).equals("APPLYSECTION")) return;
			showView.setLayoutDeferred(true);
			showOutputApplySection();
		} else if (Output_Type.equals("DIRECTLOAD")) {
			if (oldOutputSectionItem != null && ((String) oldOutputSectionItem.getData()).equals("DIRECTLOADSECTION")) return;
			showView.setLayoutDeferred(true);
			showOutputDirectLoadSection();
		} else if ((Output_File_Type & 16) != 0) {
			if (oldOutputSectionItem != null && ((String) oldOutputSectionItem.getData()).equals("LOADERFILESECTION")) return;
			showView.setLayoutDeferred(true);
			showOutputLoaderFileSection();
		} else if (Output_Type.equals("FILE") && (Output_File_Type & 8) != 0) {
			if (oldOutputSectionItem != null && ((String) oldOutputSectionItem.getData()).equals("DMLOUTPUTSECTION")) return;
			showView.setLayoutDeferred(true);
			showOutputDMLSection();
		} else if (Output_Type.equals("XML") && (Output_File_Type & 8) != 0) {
			if (oldOutputSectionItem != null && ((String) oldOutputSectionItem.getData()).equals("XMLOUTPUTSECTION")) return;
			showView.setLayoutDeferred(true);
			showOutputXMLSection();
		} else if ((Output_Type.equals("FILE") || Output_Type.equals("HDFS")) && Output_File_Type == 0) {
			if (oldOutputSectionItem != null && ((String) oldOutputSectionItem.getData()).equals("INTERNALFILEOUTPUTSECTION")) return;
			showView.setLayoutDeferred(true);
			showOutputInternalFileSection();
		} else if (Output_Type.equals("PIPE") && Output_File_Type == 0) {
			if (oldOutputSectionItem != null && ((String) oldOutputSectionItem.getData()).equals("PIPEOUTPUTSECTION")) return;
			showView.setLayoutDeferred(true);
			showOutputInternalPipeSection();
		} else if (Output_Type.equals("REMOTE")) {
			if (oldOutputSectionItem != null && ((String) oldOutputSectionItem.getData()).equals("INTERNALSENDOUTPUTSECTION")) return;
			showView.setLayoutDeferred(true);
			showOutputInternalRemoteSection();
		}
		if (oldOutputSectionItem != null) {
			oldOutputSectionItem.dispose();
			showView.layout(true);
		}
		showView.setLayoutDeferred(false);
	}

	/**
	 * Clears only the process-definition parameters owned by the section currently shown. The
	 * expand item itself stays for the caller to replace.
	 */
	private void removeOldOutputSectionSettings() {
		BOSExpandItem oldOutputSectionItem = rightSide.getExpandItem(showView, "APPLYSECTION");
		if (oldOutputSectionItem == null) oldOutputSectionItem = rightSide.getExpandItem(showView, "LOADERFILESECTION");
		if (oldOutputSectionItem == null) oldOutputSectionItem = rightSide.getExpandItem(showView, "DIRECTLOADSECTION");
		if (oldOutputSectionItem == null) oldOutputSectionItem = rightSide.getExpandItem(showView, "DMLOUTPUTSECTION");
		if (oldOutputSectionItem == null) oldOutputSectionItem = rightSide.getExpandItem(showView, "XMLOUTPUTSECTION");
		if (oldOutputSectionItem == null) oldOutputSectionItem = rightSide.getExpandItem(showView, "INTERNALFILEOUTPUTSECTION");
		if (oldOutputSectionItem == null) oldOutputSectionItem = rightSide.getExpandItem(showView, "PIPEOUTPUTSECTION");
		if (oldOutputSectionItem == null) oldOutputSectionItem = rightSide.getExpandItem(showView, "INTERNALSENDOUTPUTSECTION");
		if (oldOutputSectionItem == null) return;
		String data = (String)oldOutputSectionItem.getData();
		switch(data) {
		case "APPLYSECTION":
			removeOutputApplySection(workProcessDef);
			break;
		case "DIRECTLOADSECTION":
			removeOutputDirectLoadSection(workProcessDef);
			break;
		case "LOADERFILESECTION":
			removeOutputLoaderSection(workProcessDef);
			break;
		case "DMLOUTPUTSECTION":
			removeOutputDMLSection(workProcessDef);
			break;
		case "XMLOUTPUTSECTION":
			removeOutputXMLSection(workProcessDef);
			break;
		case "INTERNALFILEOUTPUTSECTION":
			removeOutputInternalFileSection(workProcessDef);
			break;
		case "PIPEOUTPUTSECTION":
			removeOutputInternalPipeSection(workProcessDef);
			break;
		case "INTERNALSENDOUTPUTSECTION":
			removeOutputInternalRemoteSection(workProcessDef);
			break;
		}
	}

	private void showOutputApplySection() {
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Apply agent:"));
		CCombo comboAgent = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "AGENTAPPLY", 200);
		// The inner lookup always runs, so Process_Staging_On is marked as used even when
		// Process_Apply_On is present.
		agentItem.fillAgentList(comboAgent, getAndMarkParameterAsUsed("Process_Apply_On", getAndMarkParameterAsUsed("Process_Staging_On", "first non S390")));

		rightSide.MakeFiller(dialog);
		
		rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Apply to target database:"));
		CCombo comboTarget = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "OUTPUTTARGET", 500);
		
		rightSide.MakeFiller(dialog);
		
		rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Apply logging:"));
		Button buttonOKLog = rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Successful"), "OKLOG");
		// Successful applies are logged only when asked for, while erroneous ones are logged
		// unless set to NO.
		buttonOKLog.setSelection(getAndMarkParameterAsUsed("Output_Log_Name", "NO").equalsIgnoreCase("YES"));
		
		Button buttonKOLog = rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Erroneous"), "KOLOG");
		buttonKOLog.setSelection(getAndMarkParameterAsUsed("Output_Bad_Name", "YES").equalsIgnoreCase("YES"));

		removeParameter("Output_Stage");
		
		rightSide.setExpandItem(dialog, 2, currEnv.Lang.GetText("Applying") + " - " + currEnv.Lang.GetText("Apply to target database"), "APPLYSECTION", true);
		
		rightSide.addModifyListeners(dialog, new Listener(){
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				if (Id == null) return;
				if (Id.equals("AGENTAPPLY")) {
					if (comboAgent.getSelectionIndex() == comboAgent.getItemCount() - 1) return;
					// The target list is rebuilt when the agent change is recorded, or while the
					// list is still empty, as on the first event fired at the end of this method.
					if (changeWorkingProcessDef("Process_Apply_On", comboAgent.getText())
							|| comboTarget.getItemCount() == 0) {
						String outputType = getAndMarkParameterAsUsed("Output_Type", "");
						String outputTargetName = getAndMarkParameterAsUsed("Output_Target_Name", "");
						// Create a list of valid targets for the currently chosen agent
						comboTarget.removeAll();
						comboTarget.add(currEnv.Lang.GetText("Apply to target database as defined by replication"));
						ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, "", TimeStamp.getNowUTC());
						if (OutputTargets != null && OutputTargets.size() != 0) {
							for (RepoOutputTarget OutputTarget : OutputTargets) {
								// The $TARGET entry and targets owned by other agents are never
								// offered.
								if (OutputTarget.m_szOutputTargetName.equals("$TARGET")
										|| !OutputTarget.m_szAgentName.equals(comboAgent.getText())) continue;
								comboTarget.add(OutputTarget.m_szOutputTargetName);
								if (outputType.equals("TARGET") && outputTargetName.equals(OutputTarget.m_szOutputTargetName))
									comboTarget.select(comboTarget.getItemCount() - 1);
							}
						}
						comboTarget.add(currEnv.Lang.GetText("New output target..."));
						// If the stored target is not found for this agent, the process falls back
						// to the replication default and the target name is removed.
						if (comboTarget.getSelectionIndex() == -1) {
							comboTarget.select(0);
							changeWorkingProcessDef("Output_Type", "REPOSITORY");
							changeWorkingProcessDef("Output_Target_Name", null);
						}
					}
				} else if (Id.equalsIgnoreCase("OUTPUTTARGET")) {
					// A hidden edit control carries the dialog result back. The text "cancel"
					// means nothing was created.
					if (comboTarget.getSelectionIndex() == comboTarget.getItemCount() - 1) {
						Text control = rightSide.MakeEdit(dialog, "", 0, "TEMP", 0);
						control.setVisible(false);
						new OutputTargetItems().newOutputTargetDialog(control, true, comboAgent.getText(), "");
						String newTargetName = control.getText();
						control.dispose();
						if (newTargetName.equals("cancel")) {
							comboTarget.select(-1);
						} else {
							// A new target is inserted at index 1, so index 0 keeps the
							// replication default and the last entry stays "New output target...".
							comboTarget.add(newTargetName, 1);
							comboTarget.select(1);
							changeWorkingProcessDef("Output_Type", "TARGET");
							changeWorkingProcessDef("Output_Target_Name", newTargetName);
						}
					} else if (comboTarget.getSelectionIndex() == 0) {
						changeWorkingProcessDef("Output_Type", "REPOSITORY");
						changeWorkingProcessDef("Output_Target_Name", null);
					} else {
						changeWorkingProcessDef("Output_Type", "TARGET");
						changeWorkingProcessDef("Output_Target_Name", comboTarget.getText());
					}
				} else if (Id.equals("OKLOG")) {
					changeWorkingProcessDef("Output_Log_Name", (buttonOKLog.getSelection()) ? "YES" : "NO");
				} else if (Id.equals("KOLOG")) {
					changeWorkingProcessDef("Output_Bad_Name", (buttonKOLog.getSelection() ? "YES" : "NO"));
				}
				if (comboAgent.getText().isEmpty()) {
					rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Please choose an agent."));
				} else if (comboAgent.getSelectionIndex() == -1) {
					rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Unable to find the agent."));
				} else {
					rightSide.resetControlProblem(dialog, comboAgent);
				}
				if (comboTarget.getText().isEmpty()) {
					rightSide.setControlProblem(dialog, comboTarget, currEnv.Lang.GetText("Please choose an output target."));
				} else if (comboTarget.getSelectionIndex() == -1) {
					rightSide.setControlProblem(dialog, comboTarget, currEnv.Lang.GetText("Unable to find the output target."));
				} else {
					rightSide.resetControlProblem(dialog, comboTarget);
				}
				// Passes the working process definition to listeners on the view after every
				// change.
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		});
		
		// Fires the handler once with the agent combo as source, so the target list is filled and
		// problems are flagged before any user input.
		Event event = new Event();
		event.widget = comboAgent;
		event.widget.notifyListeners(SWT.Selection, event);

	}

	/**
	 * Works on the working process definition, not on the passed properties.
	 */
	private void removeOutputApplySection(Properties propProcessDef) {
		changeWorkingProcessDef("Output_Log_Name", null);
		changeWorkingProcessDef("Output_Bad_Name", null);
	}

	private void showOutputLoaderFileSection() {
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		String[] ValidTokens = new String[] {
			currEnv.Lang.GetText("Output target name from repository output object"),
			currEnv.Lang.GetText("Table name from repository output object"),
			currEnv.Lang.GetText("Name of the current input file"),
			currEnv.Lang.GetText("Local timestamp of processing"),
			currEnv.Lang.GetText("UTC timestamp of processing"),
			currEnv.Lang.GetText("Continuous counter")
		};
		showOutputFileFields(dialog, ValidTokens);

		removeParameter("Output_Stage");

		rightSide.setExpandItem(dialog, 2, currEnv.Lang.GetText("Applying") + " - " + currEnv.Lang.GetText("Write loader data into file"), "LOADERFILESECTION", true);
	}

	private void removeOutputLoaderSection(Properties propProcessDef) {
		// The loader parameter section belongs to this output type and goes away with it.
		BOSExpandItem itemLoaderParms = rightSide.getExpandItem(showView, "LOADERPARMSECTION");
		if (itemLoaderParms != null) itemLoaderParms.dispose();
		int Output_File_Type = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_File_Type", "0"));
		// Keeps bit 16, which selects this section. For example, 16+64+1024 = 1104 becomes 16.
		Output_File_Type &= ~(64+1024+32768);
		changeWorkingProcessDef("Output_File_Type", Output_File_Type);
		changeWorkingProcessDef("Decimal_Point", null);
		changeWorkingProcessDef("Quote_Char", null);
		changeWorkingProcessDef("Delimiter_Char", null);
		int Output_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Flags", "0"));
		Output_Flags &= ~524288;
		Output_Flags &= ~16384;
		changeWorkingProcessDef("Output_Flags", Output_Flags);
		changeWorkingProcessDef("Loader_CTL_File", null);
	}
}
