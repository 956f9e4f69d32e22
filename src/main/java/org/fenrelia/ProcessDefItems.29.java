package org.fenrelia;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ExpandEvent;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class ProcessDefItems {
	private String currentProcessName;	// name of the process being edited
	private Properties workProcessDef;	// Basic properties of the working process definition
	private Properties processedParameterProp;
	private boolean inputAgentFixed = false;
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;
	private AgentItems agentItem = new AgentItems();
	private Environment currEnv = Dashboard.getEnvironment();

		/**
		 * Builds the input section for IDMS journals: the source agent, up to 16 journal files,
		 * the replication start point, status file actions and the heartbeat table settings. All
		 * edits are written to the working definition through the modify listener.
		 */
		private void showIDMSNRTInputSection(boolean bIsIdmsSql) {
		// Building the INPUT section
		// ----------------------------------------------------------------------------
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
		CCombo comboAgent = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "AGENTINPUTFILE", 200);
		agentItem.fillAgentList(comboAgent, getAndMarkParameterAsUsed("Process_Input_On", ""), "Z");
		// When the input agent is fixed, the combo still shows it but cannot be changed.
		comboAgent.setEnabled(!inputAgentFixed);
		rightSide.MakeFiller(dialog);

		// The initial combo text is written at once, so the preselected agent is stored even if
		// the user never changes the combo.
		changeWorkingProcessDef("Process_Input_On", comboAgent.getText());

		Table table = rightSide.MakeTable(dialog, 67600, new String[] {"No.", currEnv.Lang.GetText("Journal file"), ""}, 2, "JOURNALS");
		table.setLinesVisible(true);

		Image selImage = RightSide.getImage("file_16x16.png", 16);
		TableItem tableItem = rightSide.MakeTableItem(table, 0, new String[] {"1", getAndMarkParameterAsUsed("Input_Source_Name", ""), "", ""});
		tableItem.setImage(2, selImage);
		rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Select a file from file system"));
		tableItem = rightSide.MakeTableItem(table, 0, new String[] {"2", getAndMarkParameterAsUsed("Input_Source_Name.1", ""), "", ""});
		tableItem.setImage(2, selImage);
		rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Select a file from file system"));
		// Rows 3 to 16 come from keys ".2" to ".15", and loading stops at the first missing key. A
		// gap therefore hides every later key, and the table never starts with more than 16 rows.
		for (int i = 2; i < 16; i++) {
			String fileName = "Input_Source_Name." + i;
			if (!processedParameterProp.containsKey(fileName)) break;
			tableItem = rightSide.MakeTableItem(table, 0, new String[] {Integer.toString(i + 1), getAndMarkParameterAsUsed(fileName, ""), ""});
			tableItem.setImage(2, selImage);
			rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Select a file from file system"));
		}

		rightSide.sizeTable(table, new double[] {0.08, 0.92, 16}); // 8% first column, 92% second column
		rightSide.addTableEditor(table, 1);

		rightSide.addTableClickEvent(table, 2, new Listener()  {
			public void handleEvent(Event event) {
				TableItem item = (TableItem)event.item;
				// The hidden Text receives the chosen file name, or "cancel" if the user
				// cancelled.
				Text control = rightSide.MakeEdit(item.getText(1), "FILENAME");
				control.setVisible(false);
				String AgentName = comboAgent.getText();
				String Platform = agentItem.getPlatformOfAgent(comboAgent.getText());
				Composite dialogSave = currEnv.ActiveDialog;

				if (Platform.startsWith("z/OS")) {
					rightSide.chooseZOSDataset(AgentName, control, false);
				} else if (Platform.startsWith("z/VSE")) {
					rightSide.chooseVSEFile(AgentName, control, false);
				}

				// The chooser does not block, so this loop keeps dispatching UI events until the
				// active dialog returns to the one saved above; reading the control earlier would
				// find the old file name. On a platform other than z/OS or z/VSE no chooser opens
				// and the loop ends at once.
				while (currEnv.ActiveDialog != dialogSave) // we give control back, when the dialog is back in focus
					if (!currEnv.mainDisplay.readAndDispatch()) currEnv.mainDisplay.sleep();

				if (!control.getText().equals("cancel")) {
					item.setText(1, control.getText());
					// A detail of 1 marks the change as a real file choice; the JOURNALS case
					// stores the row only when detail is 1.
					event.detail = 1;
					item.notifyListeners(SWT.Modify, event);
					table.notifyListeners(SWT.Modify, event);
				}
				control.dispose();
			}
		});

		final Composite container = rightSide.MakeGroup(dialog, 0, new GridLayout(1, true), 100, "JOURNALS_BUTTONS");
		container.setLayoutData(new GridData(SWT.DEFAULT, SWT.CENTER, false, false));

		List<Listener> pushListeners = new ArrayList<Listener>();
		pushListeners.add(new Listener() {
			public void handleEvent(Event event) {
				int currheight = dialog.getSize().y;

				TableItem tableItem = rightSide.MakeTableItem(table, 0, new String[] {Integer.toString(table.getItemCount() + 1), "", ""});
				tableItem.setImage(2, selImage);
				rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Select a file from file system"));

				// The section grows by one row height so the new row is visible without collapsing
				// and reopening it.
				currheight += table.getItemHeight();

				rightSide.setControlProblem(dialog, table, currEnv.Lang.GetText("Please enter the name for the file", table.indexOf(tableItem) + 1));
				rightSide.startTableEditor(table, tableItem, 1);

				BOSExpandItem expandItem = rightSide.getExpandItem(showView, "INPUTSECTIONNRTIDMS");
				expandItem.setHeight(currheight);

				// A count of 3 means the table has just grown from 2, so removing becomes
				// possible. 16 is the row limit, after which adding is disabled.
				if (table.getItemCount() == 3) rightSide.enableControl(container, "DELFILE", true, "del_entry_20x20.png");
				if (table.getItemCount() == 16) rightSide.enableControl(container, "ADDNEW", false, "add_entry_20x20.png");
			}
		});

		rightSide.MakePush(container, currEnv.Lang.GetText("Add new file"), "add_entry_20x20.png", 16, "ADDNEW", pushListeners.get(0));
		if (table.getItemCount() == 16) rightSide.enableControl(container, "ADDNEW", false, "add_entry_20x20.png");

		pushListeners.add(new Listener() {
			public void handleEvent(Event event) {
				// Remove the parameter of the last file
				String key = "Input_Source_Name." + Integer.toString(table.getItemCount() - 1);
				changeWorkingProcessDef(key, null);

				table.getItem(table.getItemCount() - 1).dispose();
				BOSExpandItem expandItem = rightSide.getExpandItem(showView, "INPUTSECTIONNRTIDMS");
				expandItem.setHeight(SWT.DEFAULT);

				if (table.getItemCount() == 2) rightSide.enableControl(container, "DELFILE", false, "del_entry_20x20.png");
				// Dropping from 16 to 15 rows turns the disabled add control back into a working
				// push with the add listener.
				if (table.getItemCount() == 15) rightSide.changeControlToPush(container, "ADDNEW", currEnv.Lang.GetText("Add new file"), "add_entry_20x20.png", pushListeners.get(0));

				table.notifyListeners(SWT.Modify, event);
			}
		});

		rightSide.MakePush(container, currEnv.Lang.GetText("Remove a file"), "del_entry_20x20.png", 16, "DELFILE", pushListeners.get(1));
		// Remove is enabled only with at least 3 rows, so the first two file rows can never be
		// deleted.
		if (table.getItemCount() < 3) rightSide.enableControl(container, "DELFILE", false, "del_entry_20x20.png");

		// -----------------------------------------------------------
		// Beginning of the replication
		boolean restartFileIsThere = false;

		// determining the Agent which holds the state file
		String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
		if (!processAgentName.isEmpty()) {
			String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
			restartFileIsThere = checkRestartFileNameOfProcessOnAgent(processAgentName, currentProcessName, Workdir);
		}

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Beginning of the replication:"));
		final CCombo comboTST = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "STARTPOINT", 500);
		if (!restartFileIsThere) {
			comboTST.add(currEnv.Lang.GetText("Start newly at runtime"));
		} else { // We need to alter the first point of the list, if the restart file is present
			comboTST.add(currEnv.Lang.GetText("Use saved starting point from status information"));
		}
		comboTST.add(currEnv.Lang.GetText("Manual specification of start point (Timestamp)"));
		comboTST.add(currEnv.Lang.GetText("Manual specification of start point (JSNR)"));
		comboTST.select(0);

		Composite container1 = rightSide.MakeGroup(dialog, 0, new GridLayout(2, false), 100);

		Listener ShowRestartFileContents = new Listener() {
			public void handleEvent(Event event) {
				String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
				String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
				// The restart file is checked again on each click because it may have been removed
				// since the section was built.
				if (!checkRestartFileNameOfProcessOnAgent(processAgentName, currentProcessName, Workdir)) return;
				showRestartFileContents(processAgentName, currentProcessName, Workdir);
			}
		};
		rightSide.MakePush(container1, currEnv.Lang.GetText("Show saved status information"), "eye_20x20.png", 8388608, "SHOWRESTART", ShowRestartFileContents);

		Listener deleteRestart = new Listener() {
			public void handleEvent(Event event) {
				String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
				String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
				String restartFile = getRestartFileNameForProcessOnAgent(processAgentName, currentProcessName, Workdir);
				if (!checkRestartFileNameOnAgent(processAgentName, restartFile)) return;

				if (removeRestartFilesForProcess()) rightSide.sendNotifyToDialog(dialog, "NO_RESTART_FILE");
			}
		};
		rightSide.MakePush(container1, currEnv.Lang.GetText("Remove any state savings of process"), "delete_20x20.png", 8388608, "PUSHDELETE", deleteRestart);

		// Manual specification of the start timestamp
		String Input_From_Timestamp = getAndMarkParameterAsUsed("Input_From_Timestamp", "");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Manual specification of timestamp:"), "TST_LABEL");
		final Text editTST = rightSide.MakeEdit(dialog, Input_From_Timestamp, "TST", 235);
		editTST.setTextLimit(26);
		if (!Input_From_Timestamp.isEmpty() && !restartFileIsThere) comboTST.select(1);

		Listener listenerGetTST = new Listener() {
			public void handleEvent(Event event) {
				String timeStamp = editTST.getText();
				// A temporary Text carries the timestamp into and out of the chooser. An empty
				// result leaves the field and the definition unchanged.
				Text workITST = new Text(currEnv.mainRightSide.rightView, 0);
				if (timeStamp != null && !timeStamp.isEmpty()) workITST.setText(timeStamp);
				currEnv.mainRightSide.chooseTst(workITST, true);
				if (!workITST.getText().isEmpty()) {
					timeStamp = workITST.getText();
					editTST.setText(timeStamp);
					changeWorkingProcessDef("Input_From_Timestamp", timeStamp);
				}
				workITST.dispose();
			}
		};

		rightSide.MakePush(dialog, currEnv.Lang.GetText("Define timestamp"), "calendar_20x20.png", 8388608, "TST_PUSH", listenerGetTST);

		String IDMS_Start_JSNR = getAndMarkParameterAsUsed("IDMS_START_JSNR", "");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Manual specification of JSNR:"), "JSNR_LABEL");
		final Text editStartJSNR = rightSide.MakeEdit(dialog, IDMS_Start_JSNR, "JSNR_START", 235);
		rightSide.addNumericVerifyListener(editStartJSNR);
		editStartJSNR.setTextLimit(20);
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("Is only used, if no state savings are available"), "IDEA_JSNR");
		// If both a timestamp and a JSNR are saved, the JSNR selection wins because it is applied
		// last. With a restart file present, index 0 stays selected.
		if (!IDMS_Start_JSNR.isEmpty() && !restartFileIsThere) comboTST.select(2);

		// Button that shows the SQL to execute via dialog
		Listener showHBDEF = new Listener() {
			public void handleEvent(Event event) {
				// If RAP runs without clipboard access, only an OK button is shown, so open()
				// never returns YES and nothing is copied.
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), currEnv.fRAP && !currEnv.fRAPCanClipboard ? SWT.ICON_INFORMATION | SWT.OK : SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
				messageBox.setText(Dashboard.ProductName);

				String szMessage = currEnv.Lang.GetText("IDMS commands for the heartbeat table:");
				szMessage += "\n\n\tCREATE TABLE schema.name (HB VARCHAR(250))\n\t   IN segment.area";
				szMessage += "\n\n\tSELECT TABLEID FROM SYSTEM.TABLE WHERE\n\t   SCHEMA='schema' AND NAME='name'\n\n";
				if (!currEnv.fRAP || currEnv.fRAPCanClipboard) {
					szMessage += currEnv.Lang.GetText("Copy to clipboard?");
				}
				messageBox.setMessage(szMessage);
				if (messageBox.open() == SWT.YES) {
					final Clipboard clipboard = new Clipboard(currEnv.mainDisplay);
					TextTransfer textTransfer = TextTransfer.getInstance();
					// The clipboard gets the statements on one line each, without the tabs and
					// line breaks used in the message text.
					final String szHBSQL = "CREATE TABLE schema.name (HB VARCHAR(250)) IN segment.area\nSELECT TABLEID FROM SYSTEM.TABLE WHERE SCHEMA='schema' AND NAME='name'";
					clipboard.setContents(new Object[]{szHBSQL}, new Transfer[]{textTransfer});
				}
			}
		};

		String szIdmsHeartbeatTable = getAndMarkParameterAsUsed("IDMS_HEARTBEAT_TABLE", "");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Heartbeat table:"), "HEARTBEAT_TABLE_LABEL");
		Text editIdmsHeartbeatTable = rightSide.MakeEdit(dialog, szIdmsHeartbeatTable, "HEARTBEAT_TABLE", 235);
		editIdmsHeartbeatTable.setTextLimit(255);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Show commands for the IDMS heartbeat table..."), "idea_20x20.png", 16, "HEARTBEAT_TABLE_INFO", showHBDEF);

		String szIdmsHeartbeatTableId = getAndMarkParameterAsUsed("IDMS_HEARTBEAT_TABLEID", "");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Heartbeat table ID:"), "HEARTBEAT_TABLEID_LABEL");
		Text editIdmsHeartbeatTableId = rightSide.MakeEdit(dialog, szIdmsHeartbeatTableId, "HEARTBEAT_TABLEID", 100);
		editIdmsHeartbeatTableId.setTextLimit(5);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Show commands for the IDMS heartbeat table..."), "idea_20x20.png", 16, "HEARTBEAT_TABLEID_INFO", showHBDEF);
		rightSide.addNumericVerifyListener(editIdmsHeartbeatTableId);

		String szHeader = (bIsIdmsSql) ? currEnv.Lang.GetText("IDMS SQL active journals") : currEnv.Lang.GetText("IDMS active journals");
		final BOSExpandItem expandItem = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - " + szHeader, "INPUTSECTIONNRTIDMS", true);

		expandItem.getParent().addExpandListener(new ExpandListener() {
			// Special handler to provide contents to the restart section
			public void itemExpanded(ExpandEvent e) {
				// The listener sits on the shared expand bar, so events from other sections are
				// ignored.
				if (expandItem != (BOSExpandItem)e.data) return;
				// Check for the restart file on the agent; State_Save_File_In may point to another process (ID:)
				String RestartProcessName = currentProcessName;
				String State_Save_File_In = getAndMarkParameterAsUsed("State_Save_File_In", "");
				// An "ID:" prefix names another process whose state file is used; for example,
				// "ID:ABC" gives "ABC".
				if (State_Save_File_In.startsWith("ID:")) RestartProcessName = State_Save_File_In.substring(3);
				String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
				// Unlike the other checks in this method, this one takes the work directory from
				// the agent rather than from State_Save_Directory.
				String Workdir = currEnv.Agent.getAgentWorkDir( processAgentName, true);
				boolean restartFileIsThere = checkRestartFileNameOfProcessOnAgent(processAgentName, RestartProcessName, Workdir);
				rightSide.sendNotifyToDialog(dialog, (restartFileIsThere) ? "RESTART_FILE_PRESENT" : "NO_RESTART_FILE");
			}
			public void itemCollapsed(ExpandEvent e) { }
		});

		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				if (Id == null) return;

				switch (Id) {
					case "TST":
						String newTST = editTST.getText();
						if (!newTST.isEmpty() && !TimeStamp.testTimestamp(newTST)) {
							rightSide.setControlProblem(dialog, editTST, currEnv.Lang.GetText("Please choose a valid timestamp."));
						} else {
							changeWorkingProcessDef("Input_From_Timestamp", newTST);
							rightSide.resetControlProblem(dialog, editTST);
						}
						break;
					case "JSNR_START":
						String szStartJSNR = editStartJSNR.getText();
						if (szStartJSNR != null && !szStartJSNR.isEmpty()) {
							changeWorkingProcessDef("IDMS_START_JSNR", szStartJSNR);
						} else {
							changeWorkingProcessDef("IDMS_START_JSNR", null);
						}
						break;
					case "STARTPOINT":
						// Combo index 0 always means automatic start; its label depends on whether
						// a restart file exists. Index 1 is a manual timestamp and index 2 a
						// manual JSNR.
						if (comboTST.getSelectionIndex() == 0) { // Start newly at runtime
							rightSide.enableControls(dialog, "TST", false);
							rightSide.enableControls(dialog, "JSNR", false);
							editTST.setText("");
							editStartJSNR.setText("");
							rightSide.changeControlToInfo(dialog, "TST_PUSH", currEnv.Lang.GetText("Is only used, if no state savings are available"));
						} else {
							String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
							String Workdir = getAndMarkParameterAsUsed("State_Save_Directory", "");
							String restartFile = getRestartFileNameForProcessOnAgent(processAgentName, currentProcessName, Workdir);
							if (restartFile != null && !restartFile.isEmpty()) {
								boolean restartFileIsThere = checkRestartFileNameOnAgent(processAgentName, restartFile);
								// Choosing a manual start point while saved status exists needs
								// confirmation. Cancelling, or removing the status files
								// successfully, resets the selection to index 0. If removal fails,
								// the code falls through to enable the manual fields.
								if (restartFileIsThere) { // let's ask the user to confirm deletion of the restart file
									MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.CANCEL | SWT.ICON_WARNING);
									messageBox.setText(Dashboard.ProductName);
									messageBox.setMessage(currEnv.Lang.GetText("RESTART RESET MESSAGE."));
									// Returning here skips the final consistency checks and the
									// forwarding to the right side.
									if (messageBox.open() == SWT.CANCEL) { comboTST.select(0); return; }
									if (removeRestartFilesForProcess()) { comboTST.select(0); rightSide.sendNotifyToDialog(dialog, "NO_RESTART_FILE"); return; }
								}
							}
							if (comboTST.getSelectionIndex() == 1) {
								rightSide.enableControls(dialog, "TST", true);
								rightSide.enableControls(dialog, "JSNR", false);
								editStartJSNR.setText("");
								rightSide.changeControlToPush(dialog, "TST_PUSH", currEnv.Lang.GetText("Define timestamp"), "calendar_20x20.png", listenerGetTST);
							} else if (comboTST.getSelectionIndex() == 2) {
								rightSide.enableControls(dialog, "TST", false);
								rightSide.enableControls(dialog, "JSNR", true);
								editTST.setText("");
								rightSide.changeControlToInfo(dialog, "TST_PUSH", currEnv.Lang.GetText("Is only used, if no state savings are available"));
							}
						}
						break;
					case "Output_Type":
						String outputType = getAndMarkParameterAsUsed("Output_Type", "");
						BOSExpandItem sectionItem = rightSide.getExpandItem(showView, "IDMSRESOLVESECTION");
						if(!outputType.equals("REPOSITORY")) {
							if(sectionItem == null)
								showIDMSSpecifics(true);
						}
						else if(outputType.equals("REPOSITORY") && sectionItem != null) {
							// When the output type is REPOSITORY, the resolve section is removed
							// by sending its first button listener a synthetic MouseDown that
							// carries the section as data.
							Listener removeListener = sectionItem.getButtonListener(0);
							if(removeListener != null) {
								Event event = new Event();
								event.type = SWT.MouseDown;
								event.data = sectionItem;
								removeListener.handleEvent(event);
							}
						}
						break;
					case "RESTART_FILE_PRESENT":
						CLabel push = (CLabel)rightSide.getControl(dialog, "SHOWRESTART");
						// The tooltip text acts as the record of the displayed state, so repeated
						// notifications change nothing and return early.
						if (push.getToolTipText().equals(currEnv.Lang.GetText("Show saved status information"))) return; // no change to the displayed state
						rightSide.setImageToControl(push, "eye_20x20.png", 20);
						push.setEnabled(true);
						push = (CLabel)rightSide.getControl(dialog, "PUSHDELETE");
						push.setToolTipText(currEnv.Lang.GetText("Remove any state savings of process"));
						rightSide.setImageToControl(push, "delete_20x20.png", 20);
						comboTST.setItem(0, currEnv.Lang.GetText("Use saved starting point from status information"));
						if (comboTST.getSelectionIndex() == 0) comboTST.setText(currEnv.Lang.GetText("Use saved starting point from status information"));
						BOSExpandItem sectionItem1 = rightSide.getExpandItem(showView, "RESTARTFILESECTION");
						if (sectionItem1 != null && sectionItem1.getControl() != null) rightSide.sendNotifyToDialog(sectionItem1.getControl(), Id);
						break;
					case "NO_RESTART_FILE":
						push = (CLabel)rightSide.getControl(dialog, "SHOWRESTART");
						if (push.getToolTipText().equals(currEnv.Lang.GetText("No status information available"))) return; // no change to the displayed state
						push.setToolTipText(currEnv.Lang.GetText("No status information available"));
						rightSide.setImageToControl(push, "eye_20x20.png", 20, true);
						push.setEnabled(false);
						push = (CLabel)rightSide.getControl(dialog, "PUSHDELETE");
						push.setToolTipText(currEnv.Lang.GetText("No state savings detected"));
						rightSide.setImageToControl(push, "delete_20x20.png", 20, true);
						comboTST.setItem(0, currEnv.Lang.GetText("Start newly at runtime"));
						if (comboTST.getSelectionIndex() == 0) comboTST.setText(currEnv.Lang.GetText("Start newly at runtime"));
						BOSExpandItem sectionItem2 = rightSide.getExpandItem(showView, "RESTARTFILESECTION");
						if (sectionItem2 != null && sectionItem2.getControl() != null) rightSide.sendNotifyToDialog(sectionItem2.getControl(), Id);
						break;
					case "AGENTINPUTFILE":
						// The last combo entry is used to install an agent and is never stored as
						// the input agent.
						if (comboAgent.getSelectionIndex() == comboAgent.getItemCount() - 1) return; // pass, when we need to install an agent
						changeWorkingProcessDef("Process_Input_On", comboAgent.getText());
						break;
					case "JOURNALS":
						if (e.item == null || e.detail != 1) break;
						TableItem item = (TableItem) e.item;
						// Row 0 maps to "Input_Source_Name" and row n to "Input_Source_Name.n", so
						// the third row (index 2, shown as "3") is stored under
						// "Input_Source_Name.2".
						String key = (table.indexOf(item) > 0) ? "Input_Source_Name." + Integer.toString(table.indexOf(item)) : "Input_Source_Name";
						String value = item.getText(1);
						changeWorkingProcessDef(key, value);
						break;
					case "HEARTBEAT_TABLE":
						changeWorkingProcessDef("IDMS_HEARTBEAT_TABLE", editIdmsHeartbeatTable.getText());
						break;
					case "HEARTBEAT_TABLEID":
						changeWorkingProcessDef("IDMS_HEARTBEAT_TABLEID", editIdmsHeartbeatTableId.getText());
						break;
				}

				// Final consistency checks
				if (comboAgent.getText().isEmpty()) rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Please choose an agent."));
				else if (comboAgent.getSelectionIndex() == -1) rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Unable to find the agent."));
				else rightSide.resetControlProblem(dialog, comboAgent);

				rightSide.resetControlProblem(dialog, table);
				// Every file row with an empty name is flagged, not only the row that changed.
				for (TableItem item : table.getItems()) {
					if (item.getText(1).isEmpty()) {
						rightSide.setControlProblem(dialog, table, currEnv.Lang.GetText("Please enter the name for the file", table.indexOf(item) + 1), item);
					}
				}

				// The working definition travels as event data so the right side can pick up the
				// current state.
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event); // forward the event to the right side.
			}
		});
			// Set buttons according to the changes from above
			rightSide.sendNotifyToDialog(dialog, "STARTPOINT");
			rightSide.sendNotifyToDialog(dialog, (restartFileIsThere) ? "RESTART_FILE_PRESENT" : "NO_RESTART_FILE");
		}
}
