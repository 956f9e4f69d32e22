package org.fenrelia;

import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class JobItems {
	/**
	 * Shows a dialog that asks the user how an existing job definition should be handled
	 * when a new one overlaps it: replace it, or end it and add the new definition after it.
	 */
	public ArrayList<RepoJob> askForJobReplacementTermination(RepoJob newJob, RepoJob oldJob) {
		// Filled only by the OK listener. It stays empty if the dialog is closed with Close, so
		// callers can read an empty list as "nothing chosen".
		final ArrayList<RepoJob>returnList=new ArrayList<RepoJob>();
		final RightSide rightSide=Dashboard.getEnvironment().mainRightSide;
		// The currently active dialog is kept so that removeDialog can restore it when this
		// sub-dialog closes.
		final Composite dialogSave=Dashboard.getEnvironment().ActiveDialog;
		final Composite dialog=rightSide.prepareSubDialog(2);
		Composite desc=rightSide.MakeGroup(dialog,SWT.NONE,new GridLayout(1,true),4);
		GridData data=new GridData(SWT.LEFT,SWT.TOP,true,false);
		data.horizontalSpan=3;
		desc.setLayoutData(data);
		rightSide.MakeLabel(desc,Dashboard.getEnvironment().Lang.GetText("Note"),SWT.LEFT,1);
		rightSide.MakeLabel(desc,Dashboard.getEnvironment().Lang.GetText("The job"),SWT.LEFT,0);
		rightSide.MakeLabel(desc,oldJob.m_szJobName,SWT.LEFT,0);
		rightSide.MakeLabel(desc,Dashboard.getEnvironment().Lang.GetText("has already been defined with validity period:"),SWT.LEFT,0);
		rightSide.MakeLabel(desc,String.format("%s - %s", oldJob.m_szValidFrom, oldJob.m_szValidUntil),SWT.LEFT,0);

		rightSide.MakeLine(dialog);
		Composite ctrl=rightSide.MakeGroup(dialog,SWT.NONE,new GridLayout(1,true),4);
		data=new GridData(SWT.LEFT,SWT.TOP,true,false);
		data.horizontalSpan=3;
		ctrl.setLayoutData(data);
		rightSide.MakeLabel(ctrl,Dashboard.getEnvironment().Lang.GetText("Existing job definition will"),SWT.LEFT,1);
		rightSide.MakeRadio(ctrl,Dashboard.getEnvironment().Lang.GetText("be replaced"),SWT.NONE,true,"RADIO_REPLACE");
		final Button radioTerminate=rightSide.MakeRadio(ctrl,Dashboard.getEnvironment().Lang.GetText("get a new end for validity period"),SWT.NONE,false,"RADIO_TERMINATE");
		final Composite compTerminate=rightSide.MakeGroup(ctrl,SWT.NONE,new GridLayout(2,false),4);
		data=new GridData(SWT.LEFT,SWT.TOP,true,false);
		data.horizontalSpan=1;
		compTerminate.setLayoutData(data);
		rightSide.MakeLabel(compTerminate,Dashboard.getEnvironment().Lang.GetText("New definition valid from"),SWT.LEFT,0);
		rightSide.MakeFiller(compTerminate);
		final Text textValidFrom=rightSide.MakeEdit(compTerminate,TimeStamp.getNowUTC(),"EDIT_NEW_VALIDFROM");
		final CLabel buttonSelection=rightSide.MakePush(compTerminate,Dashboard.getEnvironment().Lang.GetText("Selection"),null,"BUTTON_SELECTION");
		// Not editable by typing, so the start time can only change through the chooseTst picker.
		textValidFrom.setEditable(false);
		buttonSelection.addListener(SWT.MouseDown,new Listener() {
			@Override
			public void handleEvent(Event e) {
				Dashboard.getEnvironment().mainRightSide.chooseTst(textValidFrom,true);
			}
		});

		Composite expl=rightSide.MakeGroup(dialog,SWT.NONE,new GridLayout(1,true),4);
		data=new GridData(SWT.LEFT,SWT.TOP,true,false);
		data.horizontalSpan=3;
		expl.setLayoutData(data);
		rightSide.MakeLabel(expl,Dashboard.getEnvironment().Lang.GetText("Explanation"),SWT.LEFT,1);
		final CLabel label1=rightSide.MakeLabel(expl,"",SWT.LEFT,0,"LABEL_EXPLAIN_1",700);
		final CLabel label2=rightSide.MakeLabel(expl,"",SWT.LEFT,0,"LABEL_EXPLAIN_2",700);
		final CLabel label3=rightSide.MakeLabel(expl,"",SWT.LEFT,0,"LABEL_EXPLAIN_3",700);
		final CLabel label4=rightSide.MakeLabel(expl,"",SWT.LEFT,0,"LABEL_EXPLAIN_4",700);
		final CLabel label5=rightSide.MakeLabel(expl,"",SWT.LEFT,0,"LABEL_EXPLAIN_5",700);

		Listener cancelListener=new Listener() {
			@Override
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog,dialogSave);
			}
		};
		rightSide.MakePush(dialog,Dashboard.getEnvironment().Lang.GetText("Close"),cancelListener,"CANCEL");
		
		Listener selectListener=new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (radioTerminate.getSelection()) {
					// Copies are changed so the caller's jobs stay untouched. The list order is
					// the new definition first, then the shortened old one.
					RepoJob newJob1 = newJob.clone();
					newJob1.m_szValidFrom = textValidFrom.getText();
					returnList.add(newJob1);
					RepoJob oldJob1 = oldJob.clone();
					// The old period ends one microsecond before the new one starts, so the two
					// validity periods touch but do not overlap.
					oldJob1.m_szValidUntil = TimeStamp.addMicrosecondToTimeStamp(textValidFrom.getText(), -1);
					returnList.add(oldJob1);
				}
				else {
					// In the replace case the caller's newJob object itself is returned, not a
					// copy.
					returnList.add(newJob);
				}
				rightSide.removeDialog(dialog,dialogSave);
			}
		};
		rightSide.MakePush(dialog,Dashboard.getEnvironment().Lang.GetText("OK"),selectListener,"OK");
		
		rightSide.addModifyListeners(ctrl,new Listener() {
			@Override
			public void handleEvent(Event e) {
				String Id=rightSide.getEventID(e);
				// The synthetic events sent below carry their id in data, so data is the fallback
				// when no id comes from the event.
				if (Id==null) Id=(String)e.data;
				// A new start time changes the explanation texts, so the handler re-fires itself
				// with the id of the selected radio to rebuild the labels.
				if (Id!=null && Id.equals("EDIT_NEW_VALIDFROM")) {
					Event ev=new Event();
					ev.data=radioTerminate.getSelection()?"RADIO_TERMINATE":"RADIO_REPLACE";
					ctrl.notifyListeners(SWT.Modify,ev);
					return;
				}
				if (Id!=null && Id.startsWith("RADIO_")) {
					switch(Id) {
					case "RADIO_REPLACE":
						textValidFrom.setEnabled(false);
						buttonSelection.setEnabled(false);
						label1.setText(Dashboard.getEnvironment().Lang.GetText("The existing definition will be replaced."));
						label2.setText(Dashboard.getEnvironment().Lang.GetText("The beginning of the validity period for the existing definition is also used for the copy."));
						label3.setText(Dashboard.getEnvironment().Lang.GetText("Old definition: deleted"));
						label4.setText(Dashboard.getEnvironment().Lang.GetText("New definition: %s - %s",oldJob.m_szValidFrom,oldJob.m_szValidUntil));
						label5.setText("");
						break;
					case "RADIO_TERMINATE":
						textValidFrom.setEnabled(true);
						buttonSelection.setEnabled(true);
						label1.setText(Dashboard.getEnvironment().Lang.GetText("The new definition will be created in addition to the existing definition."));
						label2.setText(Dashboard.getEnvironment().Lang.GetText("The validity period for the existing definition ends with the specified time stamp,"));
						label3.setText(Dashboard.getEnvironment().Lang.GetText("The validity period for the new definition begins with the specified time stamp."));
						label4.setText(Dashboard.getEnvironment().Lang.GetText("Old definition: %s - %s",oldJob.m_szValidFrom,TimeStamp.addMicrosecondToTimeStamp(textValidFrom.getText(),-1)));
						label5.setText(Dashboard.getEnvironment().Lang.GetText("New definition: %s - %s",textValidFrom.getText(),newJob.m_szValidUntil));
						break;
					default:
					};
					return;
				}
			}
		});
		
		// This must run after the listener is registered. It fills the labels and disables the
		// terminate controls to match the replace radio, which is selected by default.
		Event e=new Event();
		e.data="RADIO_REPLACE";
		ctrl.notifyListeners(SWT.Modify,e);
		rightSide.showDialog(dialog,true);
		return returnList;
	}

}
