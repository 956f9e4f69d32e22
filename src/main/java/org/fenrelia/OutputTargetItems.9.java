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

public class OutputTargetItems {

	private Environment currEnv = Dashboard.getEnvironment();

	// Frage, ob Ausgabeziel ersetzt (löscht) werden soll oder ob Gültigkeit beendet werden soll und neue
	// Definition angelegt wird
	public ArrayList<RepoOutputTarget> askForOutputTargetReplacementTermination(RepoOutputTarget newOutputTarget, RepoOutputTarget oldOutputTarget) {
		// This list is filled only by the OK listener and stays empty if the dialog is closed with
		// Close.
		ArrayList<RepoOutputTarget> returnList = new ArrayList<RepoOutputTarget>();
		RightSide rightSide = currEnv.mainRightSide;
		// The previously active dialog is saved so that removeDialog can restore it on both OK and
		// Close.
		Composite dialogSave = currEnv.ActiveDialog;
		Composite dialog = rightSide.prepareSubDialog(2);
		Composite desc = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 4);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Note"), SWT.LEFT, 1);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("The output target"), SWT.LEFT, 0);
		rightSide.MakeLabel(desc, oldOutputTarget.m_szOutputTargetName, SWT.LEFT, 0);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("has already been defined with validity period:"), SWT.LEFT, 0);
		rightSide.MakeLabel(desc, String.format("%s - %s", oldOutputTarget.m_szValidFrom, oldOutputTarget.m_szValidUntil), SWT.LEFT, 0);

		rightSide.MakeLine(dialog);

		Composite ctrl = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);
		rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Existing output target definition will"), SWT.LEFT, 1);
		rightSide.MakeRadio(ctrl, currEnv.Lang.GetText("be replaced"), SWT.NONE, true, "RADIO_REPLACE");

		Button radioTerminate = rightSide.MakeRadio(ctrl, currEnv.Lang.GetText("get a new end for validity period"), SWT.NONE, false, "RADIO_TERMINATE");
		Composite compTerminate = rightSide.MakeGroup(ctrl, SWT.NONE, new GridLayout(2, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 1;
		compTerminate.setLayoutData(data);
		rightSide.MakeLabel(compTerminate, currEnv.Lang.GetText("New definition valid from"), SWT.LEFT, 0);

		rightSide.MakeFiller(compTerminate);
		final Text textValidFrom = rightSide.MakeEdit(compTerminate, TimeStamp.getNowUTC(), "EDIT_NEW_VALIDFROM");
		final CLabel buttonSelection = rightSide.MakePush(compTerminate, currEnv.Lang.GetText("Selection"), null, "BUTTON_SELECTION");
		// The timestamp is changed only through the selection dialog, not by typing.
		textValidFrom.setEditable(false);

		// Zeitstempel-Auswahl aufrufen
		buttonSelection.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event e) {
				currEnv.mainRightSide.chooseTst(textValidFrom, true);
			}
		});

		Composite expl = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		expl.setLayoutData(data);
		rightSide.MakeLabel(expl, currEnv.Lang.GetText("Explanation"), SWT.LEFT, 1);

		// 5 Zeilen für die Erklärung bereithalten
		CLabel label1 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_1", 700);
		CLabel label2 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_2", 700);
		CLabel label3 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_3", 700);
		CLabel label4 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_4", 700);
		CLabel label5 = rightSide.MakeLabel(expl, "", SWT.LEFT, 0, "LABEL_EXPLAIN_5", 700);

		// Push-Button Abbrechen/Close
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Close"), cancelListener, "CANCEL");

		// Push-Button OK
		Listener selectListener = new Listener() {
			public void handleEvent(Event event) {
				if( radioTerminate.getSelection() ) {
					// Clones are changed so that the passed-in targets keep their periods. The
					// list gets the new definition first, then the shortened old one.
					RepoOutputTarget newOutputTarget1 = newOutputTarget.clone();
					newOutputTarget1.m_szValidFrom = textValidFrom.getText();
					returnList.add( newOutputTarget1 );
					RepoOutputTarget oldOutputTarget1 = oldOutputTarget.clone();
					// The old definition ends one microsecond before the chosen start of the new
					// one, so the two periods neither overlap nor leave a gap. If the new one
					// starts at T, the old one ends at T minus 1 µs.
					oldOutputTarget1.m_szValidUntil = TimeStamp.addMicrosecondToTimeStamp(textValidFrom.getText(), -1);
					returnList.add( oldOutputTarget1 );
				} else {
					// On replace only the new target is returned, uncloned and with its own
					// validity period.
					returnList.add( newOutputTarget );
				}
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("OK"), selectListener, "OK");

		// ModifyListeners für dieses Composite aktivieren, um auf Änderungen der Auswahl zu reagieren
		rightSide.addModifyListeners(ctrl, new Listener() {
			public void handleEvent(Event e) {
				String Id="";
				// Events raised by notifyListeners carry their ID in e.data rather than through
				// getEventID.
				Id = rightSide.getEventID(e);
				if( Id == null)
					Id = (String) e.data;

				// A changed timestamp re-sends the event for the selected radio button, so the
				// explanation lines are rebuilt with the new time.
				if (Id!=null && Id.equals("EDIT_NEW_VALIDFROM") ) {
					Event ev;
					ev = new Event();
					ev.data = (radioTerminate.getSelection() ? "RADIO_TERMINATE": "RADIO_REPLACE");
					ctrl.notifyListeners(SWT.Modify, ev);
					return;
				}
				
				if( Id!=null && Id.startsWith("RADIO_") ){
					switch(Id) {
					case "RADIO_REPLACE":
						textValidFrom.setEnabled(false);
						buttonSelection.setEnabled(false);
						label1.setText(currEnv.Lang.GetText("The existing definition will be replaced."));
						label2.setText(currEnv.Lang.GetText("The beginning of the validity period for the existing definition is also used for the copy."));
						label3.setText(currEnv.Lang.GetText("Old definition: deleted"));
						label4.setText(currEnv.Lang.GetText("New definition: %s - %s", oldOutputTarget.m_szValidFrom, oldOutputTarget.m_szValidUntil));
						label5.setText("");
						break;
					case "RADIO_TERMINATE":
						textValidFrom.setEnabled(true);
						buttonSelection.setEnabled(true);
						label1.setText(currEnv.Lang.GetText("The new definition will be created in addition to the existing definition."));
						label2.setText(currEnv.Lang.GetText("The validity period for the existing definition ends with the specified time stamp,"));
						label3.setText(currEnv.Lang.GetText("The validity period for the new definition begins with the specified time stamp."));
						// This must stay in step with the OK listener, which computes the same end
						// of validity.
						label4.setText(currEnv.Lang.GetText("Old definition: %s - %s", oldOutputTarget.m_szValidFrom, TimeStamp.addMicrosecondToTimeStamp(textValidFrom.getText(), -1)));
						label5.setText(currEnv.Lang.GetText("New definition: %s - %s", textValidFrom.getText(), newOutputTarget.m_szValidUntil));
						break;
					}
					return;
				}
			}
		});

		// RADIO_REPLACE ist Standard: Auswahl dieses Buttons simulieren
		Event e = new Event();
		e.data = "RADIO_REPLACE";
		ctrl.notifyListeners(SWT.Modify, e);
		rightSide.showDialog(dialog, true);
		return returnList;
	}
}
