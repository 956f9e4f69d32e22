package org.fenrelia;
import java.util.ArrayList;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class DataSourceItems {
    private Environment currEnv = Dashboard.getEnvironment();

    // Asks the user how an overlapping data source definition should be handled: replace it,
    // or end it at a chosen time stamp and add a new one.
    public ArrayList<RepoDataSource> askForDataSourceReplacementTermination(final RepoDataSource newDataSource, final RepoDataSource oldDataSource) {
        // This list is filled only by the OK listener. Closing the dialog leaves it empty.
        final ArrayList<RepoDataSource> returnList = new ArrayList<RepoDataSource>();
        final RightSide rightSide = this.currEnv.mainRightSide;
        // Kept so removeDialog can restore the previously active dialog on Close or OK.
        final Composite dialogSave = this.currEnv.ActiveDialog;
        final Composite dialog = rightSide.prepareSubDialog(2);
        Composite desc = rightSide.MakeGroup(dialog, 0, new GridLayout(1, true), 4);
        // 16384 and 128 are SWT.LEFT and SWT.TOP.
        GridData data = new GridData(16384, 128, true, false);
        data.horizontalSpan = 3;
        desc.setLayoutData(data);
        rightSide.MakeLabel(desc, this.currEnv.Lang.GetText("Note", new Object[0]), 16384, 1);
        rightSide.MakeLabel(desc, this.currEnv.Lang.GetText("The data source", new Object[0]), 16384, 0);
        rightSide.MakeLabel(desc, oldDataSource.m_szSourceName, 16384, 0);
        rightSide.MakeLabel(desc, this.currEnv.Lang.GetText("has already been defined with validity period:", new Object[0]), 16384, 0);
        rightSide.MakeLabel(desc, String.format("%s - %s", oldDataSource.m_szValidFrom, oldDataSource.m_szValidUntil), 16384, 0);
        rightSide.MakeLine(dialog);
        final Composite ctrl = rightSide.MakeGroup(dialog, 0, new GridLayout(1, true), 4);
        data = new GridData(16384, 128, true, false);
        data.horizontalSpan = 3;
        ctrl.setLayoutData(data);
        rightSide.MakeLabel(ctrl, this.currEnv.Lang.GetText("Existing data source definition will", new Object[0]), 16384, 1);
        rightSide.MakeRadio(ctrl, this.currEnv.Lang.GetText("be replaced", new Object[0]), 0, true, "RADIO_REPLACE");
        final Button radioTerminate = rightSide.MakeRadio(ctrl, this.currEnv.Lang.GetText("get a new end for validity period", new Object[0]), 0, false, "RADIO_TERMINATE");
        final Composite compTerminate = rightSide.MakeGroup(ctrl, 0, new GridLayout(2, false), 4);
        data = new GridData(16384, 128, true, false);
        data.horizontalSpan = 1;
        compTerminate.setLayoutData(data);
        rightSide.MakeLabel(compTerminate, this.currEnv.Lang.GetText("New definition valid from", new Object[0]), 16384, 0);
        rightSide.MakeFiller(compTerminate);
        // The time stamp defaults to the current UTC time.
        final Text textValidFrom = rightSide.MakeEdit(compTerminate, TimeStamp.getNowUTC(), "EDIT_NEW_VALIDFROM");
        final CLabel buttonSelection = rightSide.MakePush(compTerminate, this.currEnv.Lang.GetText("Selection", new Object[0]), null, "BUTTON_SELECTION");
        // The time stamp can be changed only through the Selection button (chooseTst), not by
        // typing.
        textValidFrom.setEditable(false);
        // 3 is SWT.MouseDown.
        buttonSelection.addListener(3, new Listener() {
            @Override
            public void handleEvent(final Event e) {
                DataSourceItems.this.currEnv.mainRightSide.chooseTst(textValidFrom, true);
            }
        });
        final Composite expl = rightSide.MakeGroup(dialog, 0, new GridLayout(1, true), 4);
        data = new GridData(16384, 128, true, false);
        data.horizontalSpan = 3;
        expl.setLayoutData(data);
        rightSide.MakeLabel(expl, this.currEnv.Lang.GetText("Explanation", new Object[0]), 16384, 1);
        final CLabel label1 = rightSide.MakeLabel(expl, "", 16384, 0, "LABEL_EXPLAIN_1", 700);
        final CLabel label2 = rightSide.MakeLabel(expl, "", 16384, 0, "LABEL_EXPLAIN_2", 700);
        final CLabel label3 = rightSide.MakeLabel(expl, "", 16384, 0, "LABEL_EXPLAIN_3", 700);
        final CLabel label4 = rightSide.MakeLabel(expl, "", 16384, 0, "LABEL_EXPLAIN_4", 700);
        final CLabel label5 = rightSide.MakeLabel(expl, "", 16384, 0, "LABEL_EXPLAIN_5", 700);
        final Listener cancelListener = new Listener() {
            @Override
            public void handleEvent(final Event event) {
                rightSide.removeDialog(dialog, dialogSave);
            }
        };
        rightSide.MakePush(dialog, this.currEnv.Lang.GetText("Close", new Object[0]), cancelListener, "CANCEL");
        final Listener selectListener = new Listener() {
            @Override
            public void handleEvent(final Event event) {
                if (radioTerminate.getSelection()) {
                    // Clones are changed and returned, so the caller's objects are left untouched.
                    // The list order is new definition first, then old.
                    final RepoDataSource newDataSource2 = newDataSource.clone();
                    newDataSource2.m_szValidFrom = textValidFrom.getText();
                    returnList.add(newDataSource2);
                    final RepoDataSource oldDataSource2 = oldDataSource.clone();
                    // The old definition ends one microsecond before the new one begins, so the
                    // two periods neither overlap nor leave a gap. If the new one starts at T, the
                    // old one ends at T minus 1 µs.
                    oldDataSource2.m_szValidUntil = TimeStamp.addMicrosecondToTimeStamp(textValidFrom.getText(), -1);
                    returnList.add(oldDataSource2);
                }
                else {
                    // Replace returns the new definition object itself, with its own validity
                    // period.
                    returnList.add(newDataSource);
                }
                rightSide.removeDialog(dialog, dialogSave);
            }
        };
        rightSide.MakePush(dialog, this.currEnv.Lang.GetText("OK", new Object[0]), selectListener, "OK");
        rightSide.addModifyListeners(ctrl, new Listener() {
            @Override
            public void handleEvent(Event e) {
                String Id = rightSide.getEventID(e);
                // For the events created in this method, the id is carried in e.data instead.
                if (Id == null) {
                    Id = (String)e.data;
                }
                // A change to the time stamp field re-sends event 24 (SWT.Modify) with the
                // currently selected radio id, so the explanation labels are rebuilt with the new
                // time stamp.
                if (Id != null && Id.equals("EDIT_NEW_VALIDFROM")) {
                    Event ev = new Event();
                    ev.data = radioTerminate.getSelection() ? "RADIO_TERMINATE" : "RADIO_REPLACE";
                    ctrl.notifyListeners(24, ev);
                }
                else if (Id != null && Id.startsWith("RADIO_")) {
                    final String radioId = Id;
                    // The hash cases are each followed by an equals check, so an id with a
                    // matching hash but different text returns without changing the panel. A
                    // "RADIO_" id that matches neither case changes nothing.
                    switch (Id.hashCode()) {
                        case 1232729648: {
                            if (!radioId.equals("RADIO_REPLACE")) {
                                return;
                            }
                            textValidFrom.setEnabled(false);
                            buttonSelection.setEnabled(false);
                            label1.setText(DataSourceItems.this.currEnv.Lang.GetText("The existing definition will be replaced.", new Object[0]));
                            label2.setText(DataSourceItems.this.currEnv.Lang.GetText("The beginning of the validity period for the existing definition is also used for the copy.", new Object[0]));
                            label3.setText(DataSourceItems.this.currEnv.Lang.GetText("Old definition: deleted", new Object[0]));
                            label4.setText(DataSourceItems.this.currEnv.Lang.GetText("New definition: %s - %s", new Object[] { oldDataSource.m_szValidFrom, oldDataSource.m_szValidUntil }));
                            label5.setText("");
                            break;
                        }
                        case 1733627613: {
                            if (!radioId.equals("RADIO_TERMINATE")) {
                                return;
                            }
                            textValidFrom.setEnabled(true);
                            buttonSelection.setEnabled(true);
                            label1.setText(DataSourceItems.this.currEnv.Lang.GetText("The new definition will be created in addition to the existing definition.", new Object[0]));
                            label2.setText(DataSourceItems.this.currEnv.Lang.GetText("The validity period for the existing definition ends with the specified time stamp,", new Object[0]));
                            label3.setText(DataSourceItems.this.currEnv.Lang.GetText("The validity period for the new definition begins with the specified time stamp.", new Object[0]));
                            // This shows the same end time that OK computes for the old
                            // definition.
                            label4.setText(DataSourceItems.this.currEnv.Lang.GetText("Old definition: %s - %s", new Object[] { oldDataSource.m_szValidFrom, TimeStamp.addMicrosecondToTimeStamp(textValidFrom.getText(), -1) }));
                            label5.setText(DataSourceItems.this.currEnv.Lang.GetText("New definition: %s - %s", new Object[] { textValidFrom.getText(), newDataSource.m_szValidUntil }));
                            break;
                        }
                    }
                }
            }
        });
        // This runs after the listeners are attached, so the labels are filled and the time stamp
        // controls disabled to match the preselected Replace option.
        Event e = new Event();
        e.data = "RADIO_REPLACE";
        ctrl.notifyListeners(24, e);
        rightSide.showDialog(dialog, true);
        return returnList;
    }
}
