package org.fenrelia;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ExpandEvent;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

public class ProcessDefItems {

	private String currentProcessName;
	private Properties workProcessDef;
	private Composite showView;
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	
	private Environment currEnv = Dashboard.getEnvironment();
		
	/**
	 * Builds the PostgreSQL active-log input section. It fills the data source, source agent and
	 * start point (LSN) controls from the process definition and writes user changes back to it.
	 */
	private void showPostgreNRTInputSection() {
		
		final Composite dialog = rightSide.prepareExpandBarDialog(showView, 4);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource:"));
		
		final CCombo comboSource = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "NRTDATASOURCE", 200);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"), "eye_20x20.png", 16, "VIEWDATASOURCE");

		final DataSourceItems dataSources = new DataSourceItems();			
		dataSources.fillDataSourceCombo(comboSource, "POSTGRESQL", getAndMarkParameterAsUsed("Input_Source_Name","")); //$NON-NLS-1$ //$NON-NLS-2$
		// With no stored source name, the entry that fillDataSourceCombo left in the combo is
		// written back so the definition names a source.
		if(getAndMarkParameterAsUsed("Input_Source_Name","" ).isEmpty())  //$NON-NLS-1$
			changeWorkingProcessDef("Input_Source_Name", comboSource.getText()); //$NON-NLS-1$
			
		rightSide.MakeFiller(dialog);
				
		String inputAgentName = dataSources.getAgentOf("POSTGRESQL", comboSource.getText());
		// Process_Input_On is always overwritten with the agent of the shown source.
		changeWorkingProcessDef("Process_Input_On", inputAgentName); //$NON-NLS-1$
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
		final CLabel labelAgent = rightSide.MakeLabel(dialog, inputAgentName, SWT.NONE, 0, "POSTGRENRTAGENT", 400); //$NON-NLS-1$
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("The input agent depends on the chosen data source."));
		
		rightSide.MakeFiller(dialog);
		
		// Stays false when no staging agent is set, because the saved state is looked for on that
		// agent.
		boolean restartFileIsThere = false;
		
		String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On",""); //$NON-NLS-1$
		if(!processAgentName.isEmpty()) {
			String Workdir = getAndMarkParameterAsUsed("State_Save_Directory",""); //$NON-NLS-1$
			restartFileIsThere = checkRestartFileNameOfProcessOnAgent(processAgentName, currentProcessName, Workdir);
		}
		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Beginning of the replication (LSN):"));
		final CCombo comboSCN = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "STARTPOINT", 250); //$NON-NLS-1$
		
		if(!restartFileIsThere)
			comboSCN.add(currEnv.Lang.GetText("Start newly at runtime"));
		else
			comboSCN.add(currEnv.Lang.GetText("Use saved starting point from status information")); //$NON-NLS-1$
		// Item 0 is "start newly" or "use saved state" and item 1 is manual. The notifications
		// below relabel item 0 but keep these indexes.
		comboSCN.add(currEnv.Lang.GetText("Manual specification of start point")); //$NON-NLS-1$
		comboSCN.select(0);

		Listener ShowRestartFileContents = new Listener() {
			public void handleEvent(Event event) {

				String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On",""); //$NON-NLS-1$
				String Workdir = getAndMarkParameterAsUsed("State_Save_Directory",""); //$NON-NLS-1$
				
				if(!checkRestartFileNameOfProcessOnAgent(processAgentName, currentProcessName, Workdir))
					return;
				
				showRestartFileContents(processAgentName, currentProcessName, Workdir);
			}};
		rightSide.MakePush(dialog,currEnv.Lang.GetText("Show saved status information"), "eye_20x20.png", SWT.FLAT, "SHOWRESTART", ShowRestartFileContents); //$NON-NLS-1$
		
		Listener deleteRestart = new Listener() {
			public void handleEvent(Event event) {

				String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On",""); //$NON-NLS-1$
				String Workdir = getAndMarkParameterAsUsed("State_Save_Directory",""); //$NON-NLS-1$
				String restartFile = getRestartFileNameForProcessOnAgent(processAgentName, currentProcessName, Workdir);

				if(!checkRestartFileNameOnAgent(processAgentName, restartFile))
					return;
				
				if(removeRestartFilesForProcess()) {
					rightSide.setContentForControl(dialog, "LSN1", ""); //$NON-NLS-1$
					rightSide.setContentForControl(dialog, "LSN2", ""); //$NON-NLS-1$
					
					rightSide.sendNotifyToDialog(dialog, "NO_RESTART_FILE"); //$NON-NLS-1$
				}
			}};
		rightSide.MakePush(dialog,currEnv.Lang.GetText("Remove any state savings of process"), "delete_20x20.png", SWT.FLAT, "PUSHDELETE", deleteRestart); //$NON-NLS-1$
		
		String POSTGRESQL_Start_LSN = getAndMarkParameterAsUsed("POSTGRESQL_Start_LSN","");	 //$NON-NLS-1$
		
		// The LSN is stored as two hexadecimal halves separated by "/"
		List<String> LSNs = Arrays.asList(POSTGRESQL_Start_LSN.split(Pattern.quote("/"))); //$NON-NLS-1$
		// An empty value gives one empty part, so both halves stay empty. A value without "/"
		// lands entirely in LSN1, e.g. "16/B374D848" gives "16" and "B374D848".
		String POSTGRESQL_Start_LSN1 = LSNs.size() > 0 ? LSNs.get(0) : ""; //$NON-NLS-1$
		String POSTGRESQL_Start_LSN2 = LSNs.size() > 1 ? LSNs.get(1) : ""; //$NON-NLS-1$
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Manual specification of LSN:"), "LSN_LABEL"); //$NON-NLS-1$
		final Composite container = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(3,false), 0);
		final Text editLSN1 = rightSide.MakeEdit(container, POSTGRESQL_Start_LSN1, "LSN1", 100); //$NON-NLS-1$
		rightSide.addHexaDecimalVerifyListener(editLSN1);
		// Each half takes at most 8 hex digits. The modify handler flags any shorter non-empty
		// half.
		editLSN1.setTextLimit(8);
		rightSide.MakeLabel(container, "/", "LSN_LABEL"); //$NON-NLS-1$	
		final Text editLSN2 = rightSide.MakeEdit(container, POSTGRESQL_Start_LSN2, "LSN2", 100); //$NON-NLS-1$
		rightSide.addHexaDecimalVerifyListener(editLSN2);
		editLSN2.setTextLimit(8);
		
		// Saved state takes precedence over a stored LSN, so the LSN edits start disabled with
		// item 0 selected.
		if(restartFileIsThere || POSTGRESQL_Start_LSN1.isEmpty()) {
			
			rightSide.enableControls(dialog, "LSN", false); //$NON-NLS-1$
			rightSide.MakeInfo(dialog, currEnv.Lang.GetText("Is only used, if no state savings are available"), "PUSHSCN"); //$NON-NLS-1$ //$NON-NLS-2$
			comboSCN.select(0);
			
		} else {
			if(!POSTGRESQL_Start_LSN1.isEmpty())
				comboSCN.select(1);
		}

		rightSide.MakeFiller(dialog);
		
		final BOSExpandItem expandItem = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - " + currEnv.Lang.GetText("PostgreSQL active logs"), "INPUTSECTIONNRTPOSTGRE", true);  //$NON-NLS-1$
		expandItem.getParent().addExpandListener(new ExpandListener() {
			
			public void itemExpanded(ExpandEvent e) {
				// The listener sits on the shared expand bar and fires for every item, so only
				// this section's item is handled.
				if(expandItem != e.data)
					return;
				
				String RestartProcessName = currentProcessName;
				String State_Save_File_In =  getAndMarkParameterAsUsed("State_Save_File_In","");				 //$NON-NLS-1$
				// An "ID:" prefix names the process whose saved state is checked, e.g. "ID:P1"
				// checks for "P1".
				if(State_Save_File_In.startsWith("ID:")) { //$NON-NLS-1$
					RestartProcessName = State_Save_File_In.substring(3);
				}
				
				String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On",""); //$NON-NLS-1$

				// Unlike the other checks, the work directory here comes from the agent, not from
				// State_Save_Directory.
				String Workdir = currEnv.Agent.getAgentWorkDir(processAgentName, true);
				boolean restartFileIsThere = checkRestartFileNameOfProcessOnAgent(processAgentName, RestartProcessName, Workdir);
				rightSide.sendNotifyToDialog(dialog, restartFileIsThere ? "RESTART_FILE_PRESENT" : "NO_RESTART_FILE"); //$NON-NLS-1$
			}
			
			public void itemCollapsed(ExpandEvent e) {
			}
		});
		
		rightSide.addModifyListeners(dialog, new Listener() {
			
			public void handleEvent(Event e) {
				
				String Id = rightSide.getEventID(e);
				if(Id == null)
					return;

				switch(Id) {
					case "NRTDATASOURCE": { //$NON-NLS-1$
						// Picking the last combo entry changes nothing. The return also skips the
						// validation and Modify notification after the switch.
						if(comboSource.getSelectionIndex() == comboSource.getItemCount() - 1)
							return;
						changeWorkingProcessDef("Input_Source_Name", comboSource.getText()); //$NON-NLS-1$
						String AgentName = dataSources.getAgentOf("POSTGRESQL", comboSource.getText()); //$NON-NLS-1$
						labelAgent.setText(AgentName);
						changeWorkingProcessDef("Process_Input_On", AgentName); //$NON-NLS-1$
						// A new source drops the start point back to item 0 and clears the LSN.
						comboSCN.select(0);
						rightSide.enableControls(dialog, "LSN", false); //$NON-NLS-1$
						editLSN1.setText(""); //$NON-NLS-1$
						editLSN2.setText(""); //$NON-NLS-1$
						break;
					}

					case "LSN1": case "LSN2": //$NON-NLS-1$
						final String POSTGRESQL_Start_LSN1 = editLSN1.getText();
						// A break here skips storing the LSN, but the validation and notification
						// after the switch still run.
						if(editLSN1.isEnabled() && !POSTGRESQL_Start_LSN1.isEmpty() && POSTGRESQL_Start_LSN1.length() < 8) {
							rightSide.setControlProblem(dialog, editLSN1, currEnv.Lang.GetText("The size of an LSN is 8 hexadecimal digits.")); //$NON-NLS-1$
							break;
						}
						rightSide.resetControlProblem(dialog, editLSN1);
						final String POSTGRESQL_Start_LSN2 = editLSN2.getText();
						if(editLSN2.isEnabled() && !POSTGRESQL_Start_LSN2.isEmpty() && POSTGRESQL_Start_LSN2.length() < 8) {
							rightSide.setControlProblem(dialog, editLSN2, currEnv.Lang.GetText("The size of an LSN is 8 hexadecimal digits.")); //$NON-NLS-1$
							break;
						}
						rightSide.resetControlProblem(dialog, editLSN2);

						// When the edits are enabled, both halves are required.
						if(editLSN1.isEnabled() && editLSN2.isEnabled() && (POSTGRESQL_Start_LSN1.isEmpty() || POSTGRESQL_Start_LSN2.isEmpty())) {
							if(POSTGRESQL_Start_LSN1.isEmpty())
								rightSide.setControlProblem(dialog, editLSN1, currEnv.Lang.GetText("Please enter this part of the LSN, too.")); //$NON-NLS-1$
							else
								rightSide.setControlProblem(dialog, editLSN2, currEnv.Lang.GetText("Please enter this part of the LSN, too.")); //$NON-NLS-1$
							break;
						}
						
						String POSTGRESQL_Start_LSN = POSTGRESQL_Start_LSN1 + "/" + POSTGRESQL_Start_LSN2; //$NON-NLS-1$
						// Two empty halves join to "/", which is passed on as null instead.
						if(POSTGRESQL_Start_LSN.equals("/")) //$NON-NLS-1$
							POSTGRESQL_Start_LSN = null;
						changeWorkingProcessDef("POSTGRESQL_Start_LSN", POSTGRESQL_Start_LSN); //$NON-NLS-1$
						break;
						
					case "RESTART_FILE_PRESENT": //$NON-NLS-1$
						CLabel push = (CLabel) rightSide.getControl(dialog, "SHOWRESTART");  //$NON-NLS-1$
						// Returns when the show button already reads "Show saved status
						// information", so repeated notifications do nothing. The return also
						// skips the Modify notification.
						if(push.getToolTipText().equals(currEnv.Lang.GetText("Show saved status information"))) //$NON-NLS-1$
							return;
						
						rightSide.setImageToControl(push, "eye_20x20.png", 20); //$NON-NLS-1$
						push.setEnabled(true);
						push = (CLabel) rightSide.getControl(dialog, "PUSHDELETE");  //$NON-NLS-1$
						push.setToolTipText(currEnv.Lang.GetText("Remove any state savings of process")); //$NON-NLS-1$
						rightSide.setImageToControl(push, "delete_20x20.png", 20); //$NON-NLS-1$

						// The shown text is refreshed only when item 0 is the current selection.
						comboSCN.setItem(0, currEnv.Lang.GetText("Use saved starting point from status information")); //$NON-NLS-1$
						if(comboSCN.getSelectionIndex() == 0)
							comboSCN.setText(currEnv.Lang.GetText("Use saved starting point from status information")); //$NON-NLS-1$
				
						// The same notification is passed on to the restart file section when that
						// section exists.
						BOSExpandItem restartDefSection = rightSide.getExpandItem(showView, "RESTARTFILESECTION"); //$NON-NLS-1$
						if(restartDefSection != null && restartDefSection.getControl() != null)
							rightSide.sendNotifyToDialog(restartDefSection.getControl(), Id);
						break; 
						
					// A change of processing agent re-checks saved state there and resets the
					// start point.
					case "AGENTPROCESS": { //$NON-NLS-1$
						String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On",""); //$NON-NLS-1$
						String Workdir = getAndMarkParameterAsUsed("State_Save_Directory",""); //$NON-NLS-1$
						boolean restartFileIsThere = checkRestartFileNameOfProcessOnAgent(processAgentName, currentProcessName, Workdir);
						rightSide.sendNotifyToDialog(dialog, restartFileIsThere ? "RESTART_FILE_PRESENT" : "NO_RESTART_FILE"); //$NON-NLS-1$
						
						comboSCN.select(0);
						rightSide.enableControls(dialog, "LSN", false); //$NON-NLS-1$
						editLSN1.setText(""); //$NON-NLS-1$
						editLSN2.setText(""); //$NON-NLS-1$
						break; 
					}

					case "NO_RESTART_FILE": //$NON-NLS-1$
						push = (CLabel) rightSide.getControl(dialog, "SHOWRESTART");  //$NON-NLS-1$
						if(push.getToolTipText().equals(currEnv.Lang.GetText("No status information available"))) //$NON-NLS-1$
							return;
						
						push.setToolTipText(currEnv.Lang.GetText("No status information available")); //$NON-NLS-1$
						rightSide.setImageToControl(push, "eye_20x20.png", 20, true); //$NON-NLS-1$
						push.setEnabled(false);
						push = (CLabel) rightSide.getControl(dialog, "PUSHDELETE");  //$NON-NLS-1$
						push.setToolTipText(currEnv.Lang.GetText("No state savings detected")); //$NON-NLS-1$
						rightSide.setImageToControl(push, "delete_20x20.png", 20, true); //$NON-NLS-1$

						comboSCN.setItem(0, currEnv.Lang.GetText("Start newly at runtime")); //$NON-NLS-1$
						if(comboSCN.getSelectionIndex() == 0)
							comboSCN.setText(currEnv.Lang.GetText("Start newly at runtime")); //$NON-NLS-1$
						
						restartDefSection = rightSide.getExpandItem(showView, "RESTARTFILESECTION"); //$NON-NLS-1$
						if(restartDefSection != null && restartDefSection.getControl() != null)
							rightSide.sendNotifyToDialog(restartDefSection.getControl(), Id);
						break; 
						
					case "STARTPOINT": { //$NON-NLS-1$
						// Choosing item 0 disables and clears the LSN edits.
						if(comboSCN.getSelectionIndex() == 0) {
							rightSide.enableControls(dialog, "LSN", false); //$NON-NLS-1$
							editLSN1.setText(""); //$NON-NLS-1$
							editLSN2.setText(""); //$NON-NLS-1$
							break;
						}
						
						String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On",""); //$NON-NLS-1$
						String Workdir = getAndMarkParameterAsUsed("State_Save_Directory",""); //$NON-NLS-1$
						String restartFile = getRestartFileNameForProcessOnAgent(processAgentName,currentProcessName, Workdir);
						// Without a restart file name, the manual LSN is enabled without asking.
						if(restartFile != null && !restartFile.isEmpty()) {
							
							boolean restartFileIsThere = checkRestartFileNameOnAgent(processAgentName, restartFile);
														
							if(restartFileIsThere) {
								// A manual start point requires the saved state to be removed first
								MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
								messageBox.setText(Dashboard.ProductName);
								messageBox.setMessage(currEnv.Lang.GetText("RESTART RESET MESSAGE")); //$NON-NLS-1$
								if(messageBox.open() == SWT.CANCEL) {
									comboSCN.select(0);
									return;
								}
								// After a successful removal, item 0 is selected again, so the
								// user must choose manual once more. If removal fails, the code
								// falls through and enables the LSN edits.
								if(removeRestartFilesForProcess()) {
									comboSCN.select(0);
									rightSide.sendNotifyToDialog(dialog, "NO_RESTART_FILE"); //$NON-NLS-1$
									return;
								}								
							}
						}
						
						rightSide.enableControls(dialog, "LSN", true); //$NON-NLS-1$
						editLSN1.setFocus();
						break; 
					}
				}
				
				// Runs after every event that breaks out of the switch. Empty text means nothing
				// is chosen. Text with no selection index means a stored name that is not among
				// the combo items.
				if(comboSource.getText().isEmpty())
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Please choose a data source."));
				else if(comboSource.getSelectionIndex() == -1)
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));
				else
					rightSide.resetControlProblem(dialog, comboSource);
				
				// Passes the updated definition to the view's Modify listeners.
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		});		
	
		// Sent after the listener is registered, so the buttons and item 0 match the saved state
		// found above.
		rightSide.sendNotifyToDialog(dialog, restartFileIsThere ? "RESTART_FILE_PRESENT" : "NO_RESTART_FILE"); //$NON-NLS-1$
	}
}
