package org.fenrelia;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ExpandEvent;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * Builds the process definition sections of the right side view. Each edit is written back through
 * changeWorkingProcessDef.
 */
public class ProcessDefItems {
	private Environment        currEnv = Dashboard.getEnvironment();

	private RightSide          rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite          showView;

	private      String        currentProcessName;          //name of the process
	private      Properties    workProcessDef;               // current process definition

	private AgentItems agentItem    = new AgentItems();

	@SuppressWarnings("unused")
	private void showDB2NRTInputSection()
	{
		final int COMBOWIDTH = 200;
		final int EDITWIDTH = 235;
		final Composite dialog = rightSide.prepareExpandBarDialog(showView, 4);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource:"));
		final CCombo comboSource = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "NRTDATASOURCE", COMBOWIDTH);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("Valid data sources are of type direct access for DB2 on z/OS or IBM DB2 Connect instances for DB2/LUW."));

		rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"), "eye_20x20.png", 16, "VIEWDATASOURCE");

		final DataSourceItems dataSources = new DataSourceItems();
		dataSources.fillDataSourceCombo(comboSource, "DB2", getAndMarkParameterAsUsed("Input_Source_Name", ""));
		// With no stored source, whatever the combo shows after filling becomes the stored source.
		if (getAndMarkParameterAsUsed("Input_Source_Name", "").isEmpty())
			changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
		
		String inputAgentName 	= dataSources.getAgentOf("DB2", comboSource.getText());
		changeWorkingProcessDef("Process_Input_On", inputAgentName);
		final String        Platform = agentItem.getPlatformOfAgent(inputAgentName);
		final String	   Connection = dataSources.getConnectionStringOf("DB2", comboSource.getText());
		// fIsIfi306, fIsDB2LUW and fIsDB2iSeries are read only from the agent platform and the
		// SERVERCLASS entry of the connection string.
		final boolean	    fIsIfi306 = Platform.startsWith("z/OS") || Connection.contains("SERVERCLASS=M");
		final boolean fIsDB2LUW = Connection.contains("SERVERCLASS=L") || Connection.contains("SERVERCLASS=U");
		final boolean  fIsDB2iSeries =  Connection.contains("SERVERCLASS=I");

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
		final CLabel labelAgent = rightSide.MakeLabel(dialog, inputAgentName,          0, 0, "DB2NRTAGENT", 400);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("The input agent depends on the chosen data source."));

		rightSide.MakeFiller(dialog);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("DB2 data sharing environment"), "DATASHARING_LABEL");
		// Bit 0x800 marks a data sharing group and bit 0x80000 marks DB2 LUW.
		int Input_Flags = getAndMarkParameterFlagsAsUsed("Input_Flags");	        // 800=DATA SHARING GROUP, ...

		boolean isDataSharing = ((Input_Flags & 0x800) != 0);						// DATA SHARING GROUP
		final Button buttonDataSharing = rightSide.MakeCheck(dialog, "", isDataSharing, "DATASHARING");

		rightSide.MakeFiller(dialog, "DATASHARING_FILLER");
		rightSide.MakeFiller(dialog, "DATASHARING_FILLER");
		// Data sharing applies only to z/OS or SERVERCLASS=M sources. Otherwise the checkbox is
		// hidden and its flag cleared.
		if (!fIsIfi306)
		{
			rightSide.hideControls(dialog, "DATASHARING");
			changeWorkingProcessDef("Input_Flags", Input_Flags & ~0x800);		// not DATA SHARING GROUP
		}

		if (fIsDB2LUW)
			changeWorkingProcessDef("Input_Flags", (Input_Flags |= 0x80000));	// DB2 LUW
		else
			changeWorkingProcessDef("Input_Flags", (Input_Flags & ~0x80000));	// not DB2 LUW

		boolean restartFileIsThere = false;
		String      processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", ""); 
		if (!processAgentName.isEmpty())
		{
			final String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
			restartFileIsThere = checkRestartFileNameOfProcessOnAgent(processAgentName, currentProcessName, Workdir);
		}

		if (fIsDB2iSeries)
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Beginning of the replication:"), "RESTART_LABEL");
		else
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Beginning of the replication (RBA/LRSN):"), "RESTART_LABEL");
		final CCombo comboRBA = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "STARTPOINT", COMBOWIDTH+50);

		// Item 0 reflects whether saved state exists when the section is built. Later
		// notifications rewrite it.
		if (!restartFileIsThere)
			comboRBA.add(currEnv.Lang.GetText("Start newly at runtime"));
		else	
			comboRBA.add(currEnv.Lang.GetText("Use saved starting point from status information"));
		comboRBA.add(currEnv.Lang.GetText("Manual specification of start point"));
		comboRBA.select(0);

		final Listener ShowRestartFileContents = new Listener() {
			@Override
			public void handleEvent(Event event) {
				final String     processAgentName  	= getAndMarkParameterAsUsed("Process_Staging_On", "");
				final String     Workdir         	= getAndMarkParameterAsUsed("State_Save_Directory", "");

				if (!checkRestartFileNameOfProcessOnAgent(processAgentName, currentProcessName, Workdir))  {
					return;
				}
				showRestartFileContents(processAgentName, currentProcessName, Workdir);
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Show saved status information"), "eye_20x20.png", 8388608, "SHOWRESTART", ShowRestartFileContents);

		final  Listener deleteRestart = new Listener() {
			@Override
			public void handleEvent(Event event) {
				final String     processAgentName  	= getAndMarkParameterAsUsed("Process_Staging_On", "");
				final String     Workdir         	= getAndMarkParameterAsUsed("State_Save_Directory", "");
				final String     restartFile  		= getRestartFileNameForProcessOnAgent(processAgentName, currentProcessName, Workdir);

				// When no restart file is found, the field is still cleared and the buttons still
				// switch to the no-state look.
				if (!checkRestartFileNameOnAgent(processAgentName, restartFile)) {
					rightSide.setContentForControl(dialog, "RBA", "");
					rightSide.sendNotifyToDialog(dialog, "NO_RESTART_FILE");
					return;
				}
				// The controls change only if the removal reports success.
				if (removeRestartFilesForProcess()) {
					rightSide.setContentForControl(dialog, "RBA", "");
					rightSide.sendNotifyToDialog(dialog, "NO_RESTART_FILE");
				}
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Remove any state savings of process"), "delete_20x20.png", 8388608, "PUSHDELETE", deleteRestart);

		if (fIsDB2iSeries)
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Manual specification of start timestamp:"), "RBA_LABEL");
		else
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Manual specification of RBA/LRSN:"), "RBA_LABEL");
		final Text editRBA 	 = rightSide.MakeEdit(dialog, "", "RBA",  EDITWIDTH);
		if (fIsDB2LUW)
		{
			editRBA.setText(getAndMarkParameterAsUsed("DB2_Start_LSN", ""));
			rightSide.addHexaDecimalVerifyListener(editRBA);
			// 20 hex digits is the longest RBA/LRSN or LSN the field accepts.
			editRBA.setTextLimit(20);
		} else if (fIsDB2iSeries)
		{
			editRBA.setText(getAndMarkParameterAsUsed("Input_From_Timestamp", ""));
			// 26 characters fits YYYY-MM-DD.HH.MM.SS.MMMMMM.
			editRBA.setTextLimit(26);
		}
		else
		{
			editRBA.setText(getAndMarkParameterAsUsed("DB2_Start_RBA", ""));
			rightSide.addHexaDecimalVerifyListener(editRBA);
			editRBA.setTextLimit(20);
		}
		
		final Listener calcLRSN = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Skips only when data sharing is off and manual start is selected. Every other
				// state opens the timestamp chooser.
				if (!buttonDataSharing.getSelection() && comboRBA.getSelectionIndex() > 0)
					return;
				// Turns the field into exactly 16 hex digits for the TOD conversion. A leading
				// "00" is dropped, then the rest is zero-padded and cut. Example: "CA1B2C3D4E5F"
				// becomes "CA1B2C3D4E5F0000", and a 20-digit "00…00" value loses its first and
				// last two digits.
				String TOD = editRBA.getText();
				if (TOD.startsWith("00")) TOD = TOD.substring(2);
				TOD += "0000000000000000";
				TOD = TOD.substring(0,16);
				String timeStamp = TimeStamp.getTimeStampFromTOD(TOD);
				// A throwaway Text serves as the chooser's input and output. It is disposed at the
				// end of every path below.
				final Text workITST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
				// The chooser is pre-filled only with a converted timestamp that does not start
				// with "20". Otherwise it opens empty.
				if (timeStamp != null && !timeStamp.isEmpty() && !timeStamp.startsWith("20"))
					workITST.setText(timeStamp);
				currEnv.mainRightSide.chooseTst(workITST, true);
				if (!workITST.getText().isEmpty())
				{
					timeStamp = workITST.getText();
					TOD = TimeStamp.getTODFromTimeStamp(timeStamp);
					
					// A timestamp that cannot be converted leaves both the field and the
					// definition unchanged.
					if (TOD != null)
					{
						final String inputAgentName = dataSources.getAgentOf("DB2", comboSource.getText());
						final String Connection = dataSources.getConnectionStringOf("DB2", comboSource.getText());
						final String SubSys = AgentCommunication.getValueParm(Connection, "DATABASE", ";");
						final String DB2Release = currEnv.Agent.getAgentDB2Release(inputAgentName, SubSys, true);
						// Release 8 or "n/a" keeps 12 hex digits (6 bytes), release 9 keeps 16,
						// and any other release, "999" included, gets 20 digits. Example:
						// "CA1B2C3D4E5F6070" becomes "00CA1B2C3D4E5F607000".
						if (DB2Release.startsWith("8") || DB2Release.equals("n/a"))
							TOD = TOD.substring(0,12);		// only 6 byte
						else if (!DB2Release.startsWith("9") || DB2Release.equals("999"))
							TOD = "00" + TOD + "00";
						editRBA.setText(TOD);
						changeWorkingProcessDef("DB2_Start_RBA", TOD);
					}
				}
				workITST.dispose();
			}
		};

		final Listener getTimestamp = new Listener() {
			@Override
			public void handleEvent(Event event) {
				String timeStamp = editRBA.getText();
				final Text workITST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
				if (timeStamp != null && !timeStamp.isEmpty())
					workITST.setText(timeStamp);
				
				currEnv.mainRightSide.chooseTst(workITST, true);
				if (!workITST.getText().isEmpty())
				{
					timeStamp = workITST.getText();
					editRBA.setText(timeStamp);
					changeWorkingProcessDef("Input_From_Timestamp", timeStamp);
				}
				workITST.dispose();
			}
		};
		
		// There are three starting states. Saved state disables manual entry, a stored start point
		// selects manual entry, and otherwise the start is automatic.
		if (restartFileIsThere)
		{
			//   state savings
			rightSide.enableControls(dialog, "RBA", false);
			rightSide.MakeInfo(dialog, currEnv.Lang.GetText("Is only used, if no state savings are available"), "PUSHLRSN");
		}
		else
		if (!editRBA.getText().isEmpty())
		{
			// manual specification of start point
			comboRBA.select(1);
			if (fIsIfi306 && isDataSharing)
				rightSide.MakePush(dialog, currEnv.Lang.GetText("Calculate LRSN for DB2 datasharing environments"), "clock_20x20.png", 8388608, "PUSHLRSN", calcLRSN);
			else if (fIsDB2iSeries)
			{
				rightSide.MakePush(dialog, currEnv.Lang.GetText("Define start timestamp"), "clock_20x20.png", 8388608, "PUSHLRSN", getTimestamp);
				rightSide.enableControl(dialog, "PUSHLRSN", true, "clock_20x20.png");
			}
			else
				rightSide.MakeFiller (dialog, "PUSHLRSN");
		}
		else
		{
			// automatic start point
			rightSide.enableControls(dialog, "RBA", false);
			rightSide.MakeInfo(dialog, currEnv.Lang.GetText("Is only used, if no state savings are available"), "PUSHLRSN");
		}

		rightSide.MakeFiller(dialog);
		final  BOSExpandItem expandItem = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - " + currEnv.Lang.GetText("DB2 active logs"), "INPUTSECTIONNRTDB2", true);
		expandItem.getParent().addExpandListener(new ExpandListener() {

			@Override
			public void itemExpanded(ExpandEvent e) {
				// The listener sits on the shared expand bar, so it fires for every item. Only
				// this section's item gets through.
				if (expandItem != (BOSExpandItem) e.data)
					return;
				String  RestartProcessName   = currentProcessName;                   
				String  State_Save_File_In   = getAndMarkParameterAsUsed("State_Save_File_In", "");
				// An "ID:" prefix points the restart check at the state file of the named process
				// instead of the current one.
				if (State_Save_File_In.startsWith("ID:"))			// ID from old process
				{
					RestartProcessName   = State_Save_File_In.substring(3);
				}
				final String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
				// This check takes the agent's work directory, unlike the others, which take the
				// State_Save_Directory parameter.
				final String Workdir  		  = currEnv.Agent.getAgentWorkDir(processAgentName, true);
				boolean restartFileIsThere = checkRestartFileNameOfProcessOnAgent(processAgentName, RestartProcessName, Workdir);
				rightSide.sendNotifyToDialog(dialog, 
						restartFileIsThere ? "RESTART_FILE_PRESENT" : "NO_RESTART_FILE");
			}

			@Override
			public void itemCollapsed(ExpandEvent e) {
			}
		});
		
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				final String Id = rightSide.getEventID(e);
				if (Id == null)  return;
			    switch (Id) {
					case "NO_RESTART_FILE" :
						CLabel push = (CLabel) rightSide.getControl(dialog, "SHOWRESTART");
						// The tooltip text marks the current state. A repeated notification
						// returns before touching the controls again.
						if (push.getToolTipText().equals(currEnv.Lang.GetText("No status information available")))
							return;			// already done
						push.setToolTipText(currEnv.Lang.GetText("No status information available"));
						rightSide.setImageToControl(push, "eye_20x20.png", 20, true);
						push.setEnabled(false);
						push = (CLabel) rightSide.getControl(dialog, "PUSHDELETE");
						push.setToolTipText(currEnv.Lang.GetText("No state savings detected"));
						rightSide.setImageToControl(push, "delete_20x20.png", 20, true);
						comboRBA.setItem(0, currEnv.Lang.GetText("Start newly at runtime"));
						if (comboRBA.getSelectionIndex() == 0)
							comboRBA.setText(currEnv.Lang.GetText("Start newly at runtime"));
	
						BOSExpandItem sectionItem = rightSide.getExpandItem(showView, "RESTARTFILESECTION");
						if (sectionItem != null && sectionItem.getControl() != null)
						{
							rightSide.sendNotifyToDialog(sectionItem.getControl(), Id);
						}
						break;
					case "RESTART_FILE_PRESENT" :
						CLabel push1 = (CLabel) rightSide.getControl(dialog, "SHOWRESTART");
						if (push1.getToolTipText().equals(currEnv.Lang.GetText("Show saved status information")))
							return;			// already done
						rightSide.setImageToControl(push1, "eye_20x20.png", 20);
						push1.setEnabled(true);
						(push1 = (CLabel) rightSide.getControl(dialog, "PUSHDELETE")).setToolTipText(currEnv.Lang.GetText("Remove any state savings of process"));
						rightSide.setImageToControl(push1, "delete_20x20.png", 20);

						comboRBA.setItem(0, currEnv.Lang.GetText("Use saved starting point from status information"));
						if (comboRBA.getSelectionIndex() == 0)
							comboRBA.setText(currEnv.Lang.GetText("Use saved starting point from status information"));
						
						sectionItem = rightSide.getExpandItem(showView, "RESTARTFILESECTION");
						if (sectionItem != null && sectionItem.getControl() != null)
						{
							rightSide.sendNotifyToDialog(sectionItem.getControl(), Id);
						}
						break;
					case "NRTDATASOURCE" :
						// Picking the last combo entry changes nothing. It is never stored as a
						// data source.
						if  (comboSource.getSelectionIndex() == comboSource.getItemCount()-1)
							return;
						changeWorkingProcessDef("Input_Source_Name", comboSource.getText());
						final String AgentName = dataSources.getAgentOf("DB2", comboSource.getText());
						labelAgent.setText(AgentName);
						changeWorkingProcessDef("Process_Input_On", AgentName);
						comboRBA.select(0);
						rightSide.enableControls(dialog, "RBA", false);
						editRBA.setText("");
						rightSide.changeControlToInfo(dialog, "PUSHLRSN", currEnv.Lang.GetText("Is only used, if no state savings are available"));
						
						// Check DB2LUW
						int Input_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Input_Flags", "0"));
						final String Connection = dataSources.getConnectionStringOf("DB2", comboSource.getText());
						final boolean fIsDB2LUW = Connection.contains("SERVERCLASS=L") || Connection.contains("SERVERCLASS=U");
						if (fIsDB2LUW)
							changeWorkingProcessDef("Input_Flags", (Input_Flags |= 0x80000));
						else
							changeWorkingProcessDef("Input_Flags", (Input_Flags & ~0x80000));
						final boolean  fIsDB2iSeries =  Connection.contains("SERVERCLASS=I");
						if (fIsDB2iSeries)
							rightSide.setContentForControl(dialog, "RESTART_LABEL", currEnv.Lang.GetText("Beginning of the replication:"));
						else
							rightSide.setContentForControl(dialog, "RESTART_LABEL", currEnv.Lang.GetText("Beginning of the replication (RBA/LRSN):"));
						expandItem.setHeight(-1);
						// A new source always starts without data sharing selected.
						buttonDataSharing.setSelection(false);
						break;
					case "DATASHARING" :
						Input_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Input_Flags", ""));
						if (buttonDataSharing.getSelection())
						{
							Input_Flags |= 0x800;		// DATA SHARING
							rightSide.changeControlToPush(dialog, "PUSHLRSN", currEnv.Lang.GetText("Calculate LRSN for DB2 datasharing environments"), "clock_20x20.png", calcLRSN);
						} else
						{
							Input_Flags &= ~0x800;		// DATA SHARING
							rightSide.changeControlToInfo(dialog, "PUSHLRSN", currEnv.Lang.GetText("Is only used, if no state savings are available"));
						}
						changeWorkingProcessDef("Input_Flags", Input_Flags);
						 
						rightSide.enableControl(dialog, "PUSHLRSN", buttonDataSharing.getSelection() && comboRBA.getSelectionIndex() > 0, "clock_20x20.png");
						break;
					case "RBA" :
						final String Connection2 = dataSources.getConnectionStringOf("DB2", comboSource.getText());
						final boolean fIsDB2LUW2 = Connection2.contains("SERVERCLASS=L") || Connection2.contains("SERVERCLASS=U");
						final boolean  fIsDB2iSeries2 =  Connection2.contains("SERVERCLASS=I");
						final String key = fIsDB2iSeries2 ? "Input_From_Timestamp" : fIsDB2LUW2 ? "DB2_Start_LSN" : "DB2_Start_RBA";

						final String DB2_Start = editRBA.getText();
						// The length checks apply only to a non-empty, enabled field. A failed
						// check reports a problem and leaves the stored start point as it was.
						if (fIsDB2iSeries2 && editRBA.isEnabled() && !DB2_Start.isEmpty() && DB2_Start.length() != 26)
						{
							rightSide.setControlProblem(dialog, editRBA, currEnv.Lang.GetText("The size of a start timestamp is 26 digits (YYYY-MM-DD.HH.MM.SS.MMMMMM)."));
							break;
						}
						if (!fIsDB2LUW2 && editRBA.isEnabled() && !DB2_Start.isEmpty() && (DB2_Start.length() < 12))
						{
							rightSide.setControlProblem(dialog, editRBA, currEnv.Lang.GetText("The minimum size of an RBA/LRSN is 12 hexadecimal digits."));
							break;
						}
						if (fIsDB2LUW2 && editRBA.isEnabled() && !DB2_Start.isEmpty() && (DB2_Start.length() < 16))
						{
							rightSide.setControlProblem(dialog, editRBA, currEnv.Lang.GetText("The minimum size of an LSN is 16 hexadecimal digits."));
							break;
						}
						rightSide.resetControlProblem(dialog, editRBA);
						// An empty field passes null rather than an empty string.
						changeWorkingProcessDef(key , DB2_Start.isEmpty() ? null : DB2_Start);
						break;
					case "STARTPOINT" :
						// Item 0 is the automatic or saved-state start. Item 1 is manual entry.
						if (comboRBA.getSelectionIndex() == 0)
						{
							rightSide.enableControls(dialog, "RBA", false);
							editRBA.setText("");
							rightSide.changeControlToInfo(dialog, "PUSHLRSN", currEnv.Lang.GetText("Is only used, if no state savings are available"));
						} else
						{
							final String     processAgentName1  = getAndMarkParameterAsUsed("Process_Staging_On", "");
							final String     Workdir1         	= getAndMarkParameterAsUsed("State_Save_Directory", "");
							final String     restartFile  		 = getRestartFileNameForProcessOnAgent(processAgentName1, currentProcessName, Workdir1);

							if (restartFile != null && !restartFile.isEmpty())
							{
								boolean restartFileIsThere = checkRestartFileNameOnAgent(processAgentName1, restartFile);
								if (restartFileIsThere)
								{
									// Switching to manual while saved state exists needs
									// confirmation and a successful removal of that state. Cancel
									// or a failed removal falls back to item 0 and returns, which
									// also skips the data source check and the Modify event below.
									final MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
									messageBox.setText(Dashboard.ProductName);
									messageBox.setMessage(currEnv.Lang.GetText("RESTART RESET MESSAGE"));
									if (messageBox.open() == SWT.CANCEL)
									{
										comboRBA.select(0);
										return;
									}
									if (!removeRestartFilesForProcess())
									{
										comboRBA.select(0);
										return;
									}
									// Manual entry is selected again after the dialog, and the
									// controls switch to the no-state look.
									comboRBA.select(1);
									rightSide.sendNotifyToDialog(dialog, "NO_RESTART_FILE");
								}
							}
							rightSide.enableControls(dialog, "RBA", true);

							// Platform and source are re-read from the current controls, because
							// either may have changed since the section was built.
							final String Platform2   = agentItem.getPlatformOfAgent(labelAgent.getText());
							final String Connection3 = dataSources.getConnectionStringOf("DB2", comboSource.getText());
							final boolean fIsIfi3063 = Platform2.startsWith("z/OS") || Connection3.contains("SERVERCLASS=M");
							final boolean  fIsDB2iSeries3 =  Connection3.contains("SERVERCLASS=I");
							final boolean isDataSharing2 = buttonDataSharing.getSelection();
							if (fIsIfi3063 && isDataSharing2)
								rightSide.changeControlToPush(dialog, "PUSHLRSN", currEnv.Lang.GetText("Calculate LRSN for DB2 datasharing environments"), "clock_20x20.png", calcLRSN);
							else if (fIsDB2iSeries3)
								rightSide.changeControlToPush(dialog, "PUSHLRSN", currEnv.Lang.GetText("Define start timestamp"), "clock_20x20.png", getTimestamp);
							else
								rightSide.changeControlToInfo(dialog, "PUSHLRSN", currEnv.Lang.GetText("Is only used, if no state savings are available"));
							editRBA.setFocus();
						}
						break;
					case "AGENTPROCESS" :
						final String     processAgentName2  = getAndMarkParameterAsUsed("Process_Staging_On", "");
						final String     Workdir2         	= getAndMarkParameterAsUsed("State_Save_Directory", "");
						final boolean restartFileIsThere2 = checkRestartFileNameOfProcessOnAgent(processAgentName2, currentProcessName, Workdir2);
						rightSide.sendNotifyToDialog(dialog, 
								restartFileIsThere2 ? "RESTART_FILE_PRESENT" : "NO_RESTART_FILE");
						// A different staging agent resets the start point to automatic.
						comboRBA.select(0);
						rightSide.enableControls(dialog, "RBA", false);
						editRBA.setText("");
						rightSide.changeControlToInfo(dialog, "PUSHLRSN", currEnv.Lang.GetText("Is only used, if no state savings are available"));
						break;
				}
				// This data source validation runs after every handled event that did not return
				// early.
				if (comboSource.getText().isEmpty())
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Please choose a data source."));
				else
				if (comboSource.getSelectionIndex() == -1)
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));
				else
					rightSide.resetControlProblem(dialog, comboSource);
		
				// Forwards the whole working definition to the view's listeners on each change.
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		});
		// Sets the push buttons and the first combo item to match the restart file found while
		// building the section.
		rightSide.sendNotifyToDialog(dialog, 
				restartFileIsThere ? "RESTART_FILE_PRESENT" : "NO_RESTART_FILE");
	}
}
