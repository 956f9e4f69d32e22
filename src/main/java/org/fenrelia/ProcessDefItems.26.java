package org.fenrelia;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class ProcessDefItems {
	private Properties workProcessDef;
	private Properties processedParameterProp;
	private boolean inputAgentFixed = false;		// fixed value for the input agent
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;
	private AgentItems agentItem = new AgentItems();
	private Environment currEnv = Dashboard.getEnvironment();
	
	/**
	 * input section for Adabas log records
	 */
	private void showADALogrecInputSection() {
		// set up the dialog area
		final Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);
		
		showInputfileFields(dialog, currEnv.Lang.GetText("Log file source agent:"), true);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Log type:"));
		String[] texts = { "SINGLE", "DUAL", "LUW" };
		final CCombo comboLTYPE = rightSide.MakeCombo(dialog, texts, SWT.READ_ONLY, SWT.NONE, "LTYPE");
		// Any value other than DUAL or LUW leaves the combo at its initial selection.
		String LogType = getAndMarkParameterAsUsed("ADABAS_PLOG_Type", "SINGLE");
		if (LogType.equals("DUAL")) {
			comboLTYPE.select(1);
		} else if (LogType.equals("LUW")) {
			comboLTYPE.select(2);
		}
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("Not available for z/Agents"), "LTYPE_INFO");
		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Log record length:"));
		final Text editRecLen = rightSide.MakeEdit(dialog, getAndMarkParameterAsUsed("ADABAS_PLOG_Reclen", "0"), "RECLEN", 100);
		rightSide.addNumericVerifyListener(dialog, "RECLEN");
		rightSide.MakeInfo(dialog, currEnv.Lang.GetText("Not available for z/Agents"), "RECLEN_INFO");

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("APS Internal Nucleus ID:"), "INTERNALNUCLEUS_LABEL");
		final Text szInternalNucleus = rightSide.MakeEdit(dialog, getAndMarkParameterAsUsed("ADA_INTERNAL_NUCID", "0"), SWT.NONE, "INTERNALNUCLEUS", 100, 8);
		rightSide.addNumberVerifyListener(szInternalNucleus);
		rightSide.MakeFiller(dialog, "INTERNALNUCLEUS_FILLER2");
		
		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - " + currEnv.Lang.GetText("Adabas archived protection logs (PLOG)"), "INPUTSECTIONADAPLOG", true);

		rightSide.addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				if (Id == null) {
					return;
				}
				if (Id.equals("AGENTINPUTFILE")) {
					String AgentName = rightSide.getContentOfControl(dialog, Id);
					String Platform = agentItem.getPlatformOfAgent(AgentName);
					// Log type and record length do not apply to agents on z platforms: both
					// fields are disabled, the stored type becomes empty and the record length
					// becomes 0.
					if (Platform.startsWith("z")) {
						rightSide.enableControl(comboLTYPE, false);
						comboLTYPE.select(-1);
						changeWorkingProcessDef("ADABAS_PLOG_Type", "");
						rightSide.enableControl(editRecLen, false);
						editRecLen.setText("n/a");
						// Stored after setText("n/a") so that 0 is the final value, even if the
						// text change also runs the RECLEN branch.
						changeWorkingProcessDef("ADABAS_PLOG_Reclen", 0);
						rightSide.getControl(dialog, "LTYPE_INFO").setVisible(true);
						rightSide.getControl(dialog, "RECLEN_INFO").setVisible(true);
					} else {
						// The combo is reset to SINGLE only when it was disabled, so switching
						// between non-z agents keeps the user's log type.
						if (!comboLTYPE.isEnabled()) {
							rightSide.enableControl(comboLTYPE, true);
							comboLTYPE.select(0);
						}
						rightSide.enableControl(editRecLen, true);
						editRecLen.setText("0");
						rightSide.getControl(dialog, "LTYPE_INFO").setVisible(false);
						rightSide.getControl(dialog, "RECLEN_INFO").setVisible(false);
					}						
				} else if (Id.equals("LTYPE")) {
					// A disabled combo never writes its text, so the type cleared for z agents
					// stays empty.
					if (comboLTYPE.getEnabled()) {
						changeWorkingProcessDef("ADABAS_PLOG_Type", comboLTYPE.getText());
					}
				} else if (Id.equals("RECLEN")) {
					changeWorkingProcessDef("ADABAS_PLOG_Reclen", AgentCommunication.parseInt(editRecLen.getText()));
				} else if (Id.equals("INTERNALNUCLEUS")) {
					int nInternalNucleus = AgentCommunication.parseInt(szInternalNucleus.getText());
					// Accepted range is 0 to 32 inclusive; an out-of-range value is flagged and
					// not stored, so the last valid value is kept.
					if (nInternalNucleus < 0 || nInternalNucleus > 32) {
						rightSide.setControlProblem(dialog, szInternalNucleus, currEnv.Lang.GetText("Please enter a number between %d and %d.", 0, 32));
					} else {
						changeWorkingProcessDef("ADA_INTERNAL_NUCID", szInternalNucleus.getText());
						rightSide.resetControlProblem(dialog, szInternalNucleus);
					}
				}
			}
		});
		// Fires a Selection event on the agent control so the log type, record length and info
		// labels match the initially chosen agent before any user change.
		Event event = new Event();
		event.widget = rightSide.getControl(dialog, "AGENTINPUTFILE");
		event.widget.notifyListeners(SWT.Selection, event);
	}

	/**
	 * input section for CICS journals
	 */
	private void showCICSJournalInputSection() {
		// set up the dialog area
		final Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);
		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Log file source agent:"));
		final CCombo comboAgent = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, SWT.NONE, "AGENTINPUT", 200);
		agentItem.fillAgentList(comboAgent, getAndMarkParameterAsUsed("Process_Input_On", ""), "Z");
		// A fixed input agent cannot be changed here.
		comboAgent.setEnabled(!inputAgentFixed);
		rightSide.MakeFiller(dialog);
	
		String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name", "");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Logstream name:"), "LOGSTREAM_LABEL");
		final Text editLogstream = rightSide.MakeEdit(dialog, Input_Source_Name, "LOGSTREAM");
		rightSide.addSafeNameVerifyListener(editLogstream, true);
		editLogstream.setTextLimit(44);	// max length
		rightSide.MakeFiller(dialog, "LOGSTREAM_FILLER");
		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Input file name:"), "FILENAME_LABEL");
		final Text editFileName = rightSide.MakeEdit(dialog, Input_Source_Name, "FILENAME");
		Listener getFile = new Listener() {
			@Override
			public void handleEvent(Event event) {
				Control control = (Control)event.widget;
				String Platform = agentItem.getPlatformOfAgent(comboAgent.getText());
				// Nothing is chosen while the button is disposed or no agent is selected.
				if (control.isDisposed() || comboAgent.getText().isEmpty()) {
					return;
				}
				String AgentName = comboAgent.getText();

				// z platforms other than z/VSE get no file chooser.
				if (Platform.startsWith("z")) {
					if (Platform.startsWith("z/VSE")) {
						rightSide.chooseVSEFile(AgentName, (Control)control.getData(), false);
					}
				} else {
					rightSide.chooseAgentFile(AgentName, (Control)control.getData(), "F");
				}
			}
		};
		final Control chooseFilePush = rightSide.MakePush(dialog, currEnv.Lang.GetText("Select a file from file system"), "file_20x20.png", SWT.FLAT, getFile, editFileName);
	
		final BOSExpandItem xpndtmInput = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - " + currEnv.Lang.GetText("VSAM/CICS using CICS journals"), "INPUTSECTIONCICSJOURNAL", true);

		rightSide.addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				if (Id == null) {
					return;
				}
				if (Id.equals("AGENTINPUT")) {
					// A choice of the last list entry is ignored and never stored as
					// Process_Input_On.
					if (comboAgent.getSelectionIndex() == comboAgent.getItemCount() - 1) {
						return;
					}
					// Both name fields are cleared when storing the agent reports a change, so a
					// name entered for the previous agent is not checked against the new one.
					if (changeWorkingProcessDef("Process_Input_On", comboAgent.getText())) {
						editLogstream.setText("");	// reset other content
						editFileName.setText("");	// to allow correct checking
					}
					String Platform = agentItem.getPlatformOfAgent(comboAgent.getText());
					// z/OS agents take a logstream name; all others take a file name and get the
					// file chooser button.
					if (Platform.startsWith("z/OS")) {
						rightSide.showControls(dialog, "LOGSTREAM");
						rightSide.hideControls(dialog, "FILENAME");
						rightSide.hideControl(chooseFilePush);
					} else {
						rightSide.hideControls(dialog, "LOGSTREAM");
						rightSide.showControls(dialog, "FILENAME");
						rightSide.showControl(chooseFilePush);
					}
				} else if (Id.equals("LOGSTREAM")) {
					changeWorkingProcessDef("Input_Source_Name", editLogstream.getText());
				} else if (Id.equals("FILENAME")) {
					changeWorkingProcessDef("Input_Source_Name", editFileName.getText());
				}
				if (comboAgent.getText().isEmpty()) {
					rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Please choose an agent."));
				} else if (comboAgent.getSelectionIndex() == -1) {
					rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Unable to find the agent."));
				} else {
					rightSide.resetControlProblem(dialog, comboAgent);
				}
				// Only the visible field is required, so the empty hidden field raises no problem.
				rightSide.setControlProblem(dialog, editFileName, editFileName.isVisible() && editFileName.getText().isEmpty(),
						currEnv.Lang.GetText("Please enter the CICS Journal file name."));
				rightSide.setControlProblem(dialog, editLogstream, editLogstream.isVisible() && editLogstream.getText().isEmpty(),
						currEnv.Lang.GetText("Please enter the logstream name."));

				// Passes the updated definition to the listeners of the whole view.
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		});
		Event event = new Event();
		event.widget = comboAgent;
		event.widget.notifyListeners(SWT.Selection, event);
		// Height is recomputed after the first event, because showing or hiding the logstream and
		// file rows changes the layout.
		xpndtmInput.setHeight(SWT.DEFAULT);
	}

	/**
	 * input section for CA-Datacom log records
	 */
	private void showDATACOMLogrecInputSection() {
		// set up the dialog area
		final Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);
	
		showInputfileFields(dialog, currEnv.Lang.GetText("Log file source agent:"));
	
		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - " + currEnv.Lang.GetText("CA-Datacom archived logs (Spill)"), "INPUTSECTIONDATACOMLOG", true);
	}

	/**
	 * input section for DB2 Logrecords
	 */
	private void showDB2LogrecInputSection() {
		// set up the dialog area
		final Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name", "");
		// Input_Source_Name holds "datasource;logfile", e.g. "DB2A;/logs/arch1" gives Datasource
		// "DB2A" and LogFileName "/logs/arch1". An empty value yields one empty part, so both
		// names are empty. A trailing ";" adds no part.
		List<String> parts = Arrays.asList(Input_Source_Name.split(Pattern.quote(";")));
		String Datasource		= (parts.size() > 0) ? parts.get(0) : "";
		String LogFileName	= (parts.size() > 1) ? parts.get(1) : "";
	
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Datasource:"));
    	final CCombo comboSource = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, SWT.NONE, "DB2LOGDATASOURCE", 200);
     	rightSide.MakePush(dialog, currEnv.Lang.GetText("View data source definition"), "eye_20x20.png", 16, "VIEWDATASOURCE");
		final DataSourceItems dataSources = new DataSourceItems();
		dataSources.fillDataSourceCombo(comboSource, "DB2", Datasource);
		String PROCESS_INPUT_ON = getAndMarkParameterAsUsed("Process_Input_On", "");
		// With no stored agent, the agent of the chosen data source is used and also recorded as
		// processed.
		if (PROCESS_INPUT_ON.isEmpty()) {
			String AgentName = dataSources.getAgentOf("DB2", comboSource.getText());
			changeWorkingProcessDef("Process_Input_On", AgentName);
			processedParameterProp.setProperty("Process_Input_On", AgentName);
		}
		
		showInputfileFields(dialog, LogFileName, currEnv.Lang.GetText("Log file source agent:"));

		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - " + currEnv.Lang.GetText("DB2 archived logs"), "INPUTSECTIONDB2LOG", true);
    	
    	rightSide.addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				if (Id == null) {
					return;
				}
				if (Id.equals("DB2LOGDATASOURCE")) {
					// A choice of the last list entry is ignored.
					if (comboSource.getSelectionIndex() == comboSource.getItemCount() - 1) {
						return;
					}
					String Input_Source = comboSource.getText();
					// The stored value is rebuilt in the "datasource;logfile" form read above.
					changeWorkingProcessDef("Input_Source_Name", Input_Source + ";" + rightSide.getContentOfControl(dialog, "FILENAME"));
					String connectionString = dataSources.getConnectionStringOf("DB2", Input_Source);
					String serverClass = AgentCommunication.getValueParm(connectionString, "SERVERCLASS", ";");
					// SERVERCLASS M maps to DB2/MVS and S to DB2/VSE; any other class value maps
					// to DB2/LUW.
					switch (serverClass) {
					case "M":
						changeWorkingProcessDef("Input_Source_Type", "DB2/MVS");
						break;
					case "S":
						changeWorkingProcessDef("Input_Source_Type", "DB2/VSE");
						break;
					default:
						changeWorkingProcessDef("Input_Source_Type", "DB2/LUW");
						break;
					}
				} else if (Id.equals("FILENAME")) {
					changeWorkingProcessDef("Input_Source_Name", comboSource.getText() + ";" + rightSide.getContentOfControl(dialog, "FILENAME"));
				}
				if (comboSource.getText().isEmpty()) {
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Please choose a data source."));
				} else if (comboSource.getSelectionIndex() == -1) {
					rightSide.setControlProblem(dialog, comboSource, currEnv.Lang.GetText("Unable to find the data source."));
				} else {
					rightSide.resetControlProblem(dialog, comboSource);
				}

				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
    	});
    	Event event = new Event();
		event.widget = comboSource;
		event.widget.notifyListeners(SWT.Selection, event);
	}

	/**
	 * input section for IDMS journals
	 */
	private void showIDMSJournalInputSection() {
		// set up the dialog area
		final Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);
		
		showInputfileFields(dialog, currEnv.Lang.GetText("Log file source agent:"));
	
		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - " + currEnv.Lang.GetText("IDMS archived journals"), "INPUTSECTIONIDMSJOURNAL", true);
		
		rightSide.addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				if (Id == null) {
					return;
				}
				switch (Id) {
				case "Output_Type":	
					// Reads the stored Output_Type, not the event contents.
					String outputType = getAndMarkParameterAsUsed("Output_Type", "");
					BOSExpandItem sectionItem = rightSide.getExpandItem(showView, "IDMSRESOLVESECTION");
					// The IDMS resolve section is added only when the output is not REPOSITORY and
					// it is not already shown, so it is never duplicated.
					if (!outputType.equals("REPOSITORY")) {
						if (sectionItem == null) {
							showIDMSSpecifics(true);
						}
					} else {
						if (outputType.equals("REPOSITORY") && sectionItem != null) {
							// Removal goes through the section's first button listener, using a
							// simulated mouse-down that carries the section, as a user click
							// would.
							Listener removeListener = sectionItem.getButtonListener(0);
							if (removeListener != null) {
								Event removeEvent = new Event ();
								removeEvent.type = SWT.MouseDown;
								removeEvent.data = sectionItem;
								removeListener.handleEvent(removeEvent);
							}
						}
					}
					break;
				}
			}
		});
	}
	
	/**
	 * input section for IMS logs
	 */
	private void showIMSLogrecInputSection() {
		// set up the dialog area
		final Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);
		
		showInputfileFields(dialog, currEnv.Lang.GetText("Log file source agent:"));
	
		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - " + currEnv.Lang.GetText("IMS/DB archived logs"), "INPUTSECTIONIMSLOGREC", true);
	}


}
