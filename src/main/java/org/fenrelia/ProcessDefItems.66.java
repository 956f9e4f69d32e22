package org.fenrelia;

import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class ProcessDefItems {

    private String currentProcessName;

    private Properties workProcessDef;

    private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;

    private Composite showView;

    private Environment currEnv = Dashboard.getEnvironment();

	private void showInputTimestampSelectionSection(boolean isOpen) {
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);
		rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Start timestamp:"));
		final Text editStartTST = rightSide.MakeEdit(dialog,getAndMarkParameterAsUsed("Input_From_Timestamp",""),"STARTTST", 200);
		// Timestamp entries are capped at 26 characters.
		editStartTST.setTextLimit(26);
		Listener listenerITSTClick = new Listener() {			
			public void handleEvent(Event event) {
				currEnv.mainRightSide.chooseTst(editStartTST,true);
			}
		};
		rightSide.MakePush(dialog,currEnv.Lang.GetText("Define timestamp"), "calendar_20x20.png", SWT.FLAT,"ITST_BUTTON",listenerITSTClick);
		
		rightSide.MakeLabel(dialog,currEnv.Lang.GetText("End timestamp:"));
		final Text editEndTST = rightSide.MakeEdit(dialog,getAndMarkParameterAsUsed("Input_To_Timestamp",""),"ENDTST", 200);
		editEndTST.setTextLimit(26);
		Listener listenerETSTClick = new Listener() {			
			public void handleEvent(Event event) {
				currEnv.mainRightSide.chooseTst(editEndTST,true);
			}
		};
		rightSide.MakePush(dialog,currEnv.Lang.GetText("Define timestamp"), "calendar_20x20.png", SWT.FLAT,"ITST_BUTTON",listenerETSTClick);

		final BOSExpandItem expandItem = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Data selection with timestamp range"), "INPUTTIMESTAMPSECTION",isOpen);
		Listener sectionRemoveListener = new Listener(){
			@Override
			public void handleEvent(Event event) {
				// The timestamps are cleared only when a working definition exists. The item is
				// still disposed and listeners are notified either way.
				if (workProcessDef != null) {
					changeWorkingProcessDef("Input_From_Timestamp", null);
					changeWorkingProcessDef("Input_To_Timestamp", null);
				}
				((BOSExpandItem) event.data).dispose();
				Event NotifyEvent = new Event();
				NotifyEvent.data = workProcessDef;
				showView.notifyListeners(SWT.Modify,NotifyEvent);
			}
		};
		rightSide.addExpandItemButton(expandItem, "minus_16x16.png", sectionRemoveListener, currEnv.Lang.GetText("Remove settings"),"REMOVEBUTTON");
		rightSide.addModifyListeners(dialog,new Listener() {
			@Override
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				// Modify events that carry no control ID are ignored.
				if (Id == null) return;
				String Timestamp = editStartTST.getText();
				// A blank field removes the parameter instead of storing an empty string. Invalid
				// text only flags the field and leaves the stored value as it was.
				if (Timestamp.trim().isEmpty()) {
					changeWorkingProcessDef("Input_From_Timestamp", null);
				} else {
					if (TimeStamp.testTimestamp(Timestamp)) {
						rightSide.resetControlProblem(dialog,editStartTST);
						changeWorkingProcessDef("Input_From_Timestamp", Timestamp);
					} else {
						rightSide.setControlProblem(dialog, editStartTST, currEnv.Lang.GetText("Please choose a valid timestamp."));
					}
				}
				Timestamp = editEndTST.getText();
				if (Timestamp.trim().isEmpty()) {
					changeWorkingProcessDef("Input_To_Timestamp", null);
				} else {
					if (TimeStamp.testTimestamp(Timestamp)) {
						rightSide.resetControlProblem(dialog,editEndTST);
						changeWorkingProcessDef("Input_To_Timestamp", Timestamp);
					} else {
						rightSide.setControlProblem(dialog, editEndTST, currEnv.Lang.GetText("Please choose a valid timestamp."));
					}
				}
				// Listeners are notified after both fields are processed, even when one of them
				// was flagged as invalid.
				Event NotifyEvent = new Event();
				NotifyEvent.data = workProcessDef;
				showView.notifyListeners(SWT.Modify,NotifyEvent);				
			}			
		});
	}
	
    private void showRestartFilesSection() {
        // A missing Input_Type becomes "", which falls to the default case and shows nothing.
        String inputType = getAndMarkParameterAsUsed("Input_Type", "");
        // Restart files only apply to these input types
        switch (inputType) {
            case "CDC_LOG":
            case "CDC_NRT":
            case "FILE":
            case "REMOTE":
            case "PIPE":
            break;
            default:
                return;
        }
        String State_Save_Directory = getAndMarkParameterAsUsed("State_Save_Directory", "");
        String State_Save_File_In = getAndMarkParameterAsUsed("State_Save_File_In", "");
        String State_Save_File_Out = getAndMarkParameterAsUsed("State_Save_File_Out", "");
        // An "ID:" prefix on the input restart file always shows the section, without checking the
        // other two settings.
        if (State_Save_File_In.startsWith("ID:")) {
            showRestartFilesSection(false);
        } else {
            // When input and output files are both set but no directory is given, the section
            // appears only if no SHOWRESTART control exists yet and the agent check succeeds. Any
            // other combination shows it directly.
            if (!State_Save_File_In.isEmpty() && !State_Save_File_Out.isEmpty() && State_Save_Directory.isEmpty()) {
                Control showRestartControl = rightSide.getControl(showView, "SHOWRESTART");
                if (showRestartControl == null) {
                    String processAgentName = getAndMarkParameterAsUsed("Process_Staging_On", "");
                    String Workdir = currEnv.Agent.getAgentWorkDir(processAgentName, true);
                    String RestartProcessName = currentProcessName;
                    if (State_Save_File_In.startsWith("ID:")) {
                        RestartProcessName = State_Save_File_In.substring(3);
                    }
                    if (checkRestartFileNameOfProcessOnAgent(processAgentName, RestartProcessName, Workdir)) {
                        showRestartFilesSection(false);
                    }
                }
            } else {
                showRestartFilesSection(false);
            }
        }
    }

}
