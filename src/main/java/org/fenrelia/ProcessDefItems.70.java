package org.fenrelia;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Builds the right-side expand sections for transaction management (LUW_Manager,
 * Output_Commit_Interval) and DDL replication (DDL_Flags). Every control change is written back
 * through changeWorkingProcessDef.
 */
public class ProcessDefItems {

    private Properties workProcessDef;
    private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
    private Composite showView;
    private Environment currEnv = Dashboard.getEnvironment();

    /**
     * Decides whether the transaction section is built. Input types not listed always get it. Bulk
     * transfer and batch compare get it only with a nonzero commit interval.
     */
    private void showLUWManagerSection() {
        // Manage if section LUW MANAGER is needed
        String InputType = getAndMarkParameterAsUsed("Input_Type", "");
        boolean needLUWManagerSection = false;
        switch (InputType) {
            case "BULK_TRANSFER":
            case "BATCH_COMPARE":
                // A missing interval defaults to "0", so the section stays hidden.
                if (AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Commit_Interval", "0")) != 0)
                    needLUWManagerSection = true;
                break;
            case "PIPE":
                int LUW_Manager = AgentCommunication.parseInt(getAndMarkParameterAsUsed("LUW_Manager", "0"));
                if ((LUW_Manager & 1) != 0) // Only shown if the LUW Manager is active
                    needLUWManagerSection = true;
                break;
            case "CDC_LOG":
            case "CDC_NRT":
                String Input_Source_Type = getAndMarkParameterAsUsed("Input_Source_Type", "");
                // Read before the source-type and output-stage exits, so LUW_Manager goes through
                // getAndMarkParameterAsUsed in every CDC case.
                LUW_Manager = AgentCommunication.parseInt(getAndMarkParameterAsUsed("LUW_Manager", "0"));
                if (Input_Source_Type.equals("VSAM") || Input_Source_Type.equals("VSAM_LOGSTREAM")
                        || Input_Source_Type.equals("BIGDATA") || Input_Source_Type.equals("MONGODB_LOGREADER"))
                    break; // Not needed for these source types
                int outputStage = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Stage", "0"));
                if (outputStage == 0)
                    break; // Not needed without output stage
                int Output_Commit_Interval = AgentCommunication
                        .parseInt(getAndMarkParameterAsUsed("Output_Commit_Interval", "0"));
                // With an output stage, the section appears when transaction management is off or
                // a commit interval is set. With bit 0 on and interval 0 it stays hidden.
                if (((LUW_Manager & 1) == 0) || Output_Commit_Interval != 0)
                    needLUWManagerSection = true;
                break;
            default:
                needLUWManagerSection = true;
        }

        if (needLUWManagerSection)
            showLUWManagerSection(false);
    }

    /**
     * isOpen controls whether the expand item starts expanded.
     */
    private void showLUWManagerSection(boolean isOpen) {
        // CREATE LUW MANAGER SECTION

        // Prepare display area
        Composite dialog = rightSide.prepareExpandBarDialog(showView, 2);

        // Must stay effectively final because both listeners compare it.
        String InputType = getAndMarkParameterAsUsed("Input_Type", "");
        // Captured by the modify listener, so it must be assigned exactly once on every path
        // through the switch.
        CCombo comboInterval;
        switch (InputType) {
            case "BULK_TRANSFER":
            case "BATCH_COMPARE":
                // Only the commit interval is offered here
                rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Force COMMIT after n records:"),
                        "Output_Commit_Interval_LABEL");
                // The empty first entry lets the interval be left unset.
                String[] texts = { "", "10", "100", "1000", "10000" };
                comboInterval = rightSide.MakeCombo(dialog, texts, 0, 0, "Output_Commit_Interval");
                comboInterval.setText(getAndMarkParameterAsUsed("Output_Commit_Interval", ""));
                rightSide.addNumberVerifyListener(comboInterval);
                break;
            default:
                int LUW_Manager = AgentCommunication.parseInt(getAndMarkParameterAsUsed("LUW_Manager", "0"));
                rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Transaction management active:"));
                // The checkbox carries no text; the label above names it.
                rightSide.MakeCheck(dialog, null, (LUW_Manager & 1) != 0, "LUWMANAGER");
                String outputType = getAndMarkParameterAsUsed("Output_Type", "");
                // The order of the enable calls matters because later calls win. PIPE output with
                // a stage locks the checkbox, logstream sources unlock it again, and PIPE input
                // finally decides by whether Input_Source_Name.1 exists.
                int outputStage = getAndMarkParameterFlagsAsUsed("Output_Stage");
                if (outputType.equals("PIPE") && outputStage > 0)
                    rightSide.enableControl(dialog, "LUWMANAGER", false);
                String InputSourceType = getAndMarkParameterAsUsed("Input_Source_Type", "");
                if (InputSourceType.equals("CDC_LOGSTREAM") || InputSourceType.equals("VSAM_LOGSTREAM"))
                    rightSide.enableControl(dialog, "LUWMANAGER", true);
                if (InputType.equals("PIPE"))
                    rightSide.enableControl(dialog, "LUWMANAGER", !workProcessDef.containsKey("Input_Source_Name.1"));
                // Manage interval commit
                rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Force COMMIT after n records per transaction:"),
                        "Output_Commit_Interval_LABEL");
                texts = new String[] { "", "10", "100", "1000", "10000" };
                comboInterval = rightSide.MakeCombo(dialog, texts, 0, 0, "Output_Commit_Interval");
                comboInterval.setText(getAndMarkParameterAsUsed("Output_Commit_Interval", ""));
                rightSide.addNumberVerifyListener(comboInterval);
                // The interval is editable only while bit 0 is set, except for FILE, PIPE and
                // REMOTE input.
                boolean fCanCommit = (LUW_Manager & 1) != 0;
                // FILE, PIPE and REMOTE input can always set a commit interval
                fCanCommit |= InputType.equals("FILE") || InputType.equals("PIPE") || InputType.equals("REMOTE");
                rightSide.enableControls(dialog, "Output_Commit_Interval", fCanCommit);
        }

        // Create Expandbar
        BOSExpandItem item = rightSide.setExpandItem(dialog,
                currEnv.Lang.GetText("Transaction Management"), "LUWMANAGERSECTION", isOpen);

        // Create listener to remove configuration
        final Listener sectionRemoveListener = new Listener() {
            public void handleEvent(Event event) {
                // Erase all data and remove section
                if (workProcessDef != null) {
                    // Removal returns each input type to a state that showLUWManagerSection()
                    // hides on the next build. For PIPE, a missing LUW_Manager parses as 0, so bit
                    // 0 is off. For CDC, LUW_Manager 1 with no interval makes the condition false.
                    if (InputType.equals("PIPE"))
                        changeWorkingProcessDef("LUW_Manager", null);
                    else
                        changeWorkingProcessDef("LUW_Manager", 1);
                    changeWorkingProcessDef("Output_Commit_Interval", null);
                }
                ((BOSExpandItem) event.data).dispose(); // Delete section from right list
                // A fresh event carries the whole definition so listeners on showView can react to
                // the removal.
                event = new Event();
                event.data = workProcessDef;
                showView.notifyListeners(SWT.Modify, event);
            }
        };

        // Create "-" button
        rightSide.addExpandItemButton(item, "minus_16x16.png",
                sectionRemoveListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");

        rightSide.addModifyListeners(dialog, new Listener() {
            public void handleEvent(Event e) {
                String Id = rightSide.getEventID(e);
                if (Id == null)
                    return;
                switch (Id) {
                    // Keeps the checkbox in step when LUW_Manager is changed from another section.
                    case "LUW_Manager": {
                        int LUW_Manager = AgentCommunication
                                .parseInt(getAndMarkParameterAsUsed("LUW_Manager", "0"));
                        rightSide.setControlChecked(dialog, "LUWMANAGER", (LUW_Manager & 1) != 0);
                        break;
                    }
                    // For PIPE input, the checkbox is locked while Input_Source_Name.1 exists and
                    // is re-synced from the stored bit.
                    case "INPUT_SOURCE_NAME.1":
                        if (InputType.equals("PIPE")) {
                            rightSide.enableControl(dialog, "LUWMANAGER", !workProcessDef.containsKey("Input_Source_Name.1"));
                            int LUW_Manager = AgentCommunication
                                    .parseInt(getAndMarkParameterAsUsed("LUW_Manager", "0"));
                            rightSide.setControlChecked(dialog, "LUWMANAGER",  (LUW_Manager & 1) != 0);
                        }
                        break;
                    case "Output_Type": {
                        String outputType = getAndMarkParameterAsUsed("Output_Type", "");
                        int outputStage = getAndMarkParameterFlagsAsUsed("Output_Stage");
                        String InputSourceType = getAndMarkParameterAsUsed("Input_Source_Type", "");
                        // PIPE output with an output stage forces bit 0 on and locks the checkbox,
                        // unless the source is a logstream. Other bits of LUW_Manager are kept.
                        if (outputType.equals("PIPE") && outputStage > 0 && !InputSourceType.equals("CDC_LOGSTREAM") && !InputSourceType.equals("VSAM_LOGSTREAM")) {
                            rightSide.enableControl(dialog, "LUWMANAGER", false);
                            rightSide.setControlChecked("LUWMANAGER", true);
                            int LUW_Manager = AgentCommunication
                                    .parseInt(getAndMarkParameterAsUsed("LUW_Manager", "0"));
                            changeWorkingProcessDef("LUW_Manager", LUW_Manager | 1);
                        }
                        else
                            rightSide.enableControl(dialog, "LUWMANAGER", true);
                        break;
                    }
                    case "LUWMANAGER": {
                        int LUW_Manager = AgentCommunication
                                .parseInt(getAndMarkParameterAsUsed("LUW_Manager", "0"));
                        // Only bit 0 is toggled and higher bits are preserved. For example, 3
                        // unchecked becomes 2, and 2 checked becomes 3.
                        if (rightSide.isControlChecked((Control) e.widget))
                            LUW_Manager |= 1;
                        else
                            LUW_Manager &= ~(1);
                        changeWorkingProcessDef("LUW_Manager", LUW_Manager);
                        boolean fCanCommit = (LUW_Manager & 1) != 0;
                        // FILE, PIPE and REMOTE input can always set a commit interval
                        fCanCommit |= InputType.equals("FILE") || InputType.equals("PIPE") || InputType.equals("REMOTE");
                        if (!rightSide.enableControls(dialog, "Output_Commit_Interval", fCanCommit))
                            comboInterval.setText("");
                        break;
                    }
                    case "Output_Commit_Interval":
                        if (e.type == SWT.Modify) {
                            // Only Modify events write the interval. Other event types on the
                            // combo change nothing.
                            int Output_Commit_Interval = AgentCommunication.parseInt(comboInterval.getText());
                            changeWorkingProcessDef("Output_Commit_Interval", Output_Commit_Interval);
                        }
                }
            }
        });
    }

    /**
     * Shows the DDL replication section only when DDL_Flags holds a value.
     */
    private void showDDLReplicationSection() {
        // Manage if section DDL Replication is needed
        String DDL_Flags = getAndMarkParameterAsUsed("DDL_Flags", "");
        // Only a missing or empty value hides the section. A stored "0" is non-empty, so the
        // section still appears with replication unchecked.
        if (DDL_Flags.isEmpty())
            return;
        showDDLReplicationSection(false);
    }

    /**
     * DDL_Flags bits: 1 active, 0x1E protocol, 0x20 generate DMLs, 0x40 forward, 0x80 ignore
     * selection, 0x100 and 0x200 no repository changes on input and output.
     */
    private void showDDLReplicationSection(boolean isOpen) {
        // CREATE DDL REPLICATION FLAGS

        // Prepare display area
        Composite dialog = rightSide.prepareExpandBarDialog(showView, 1);
        Composite container;

        // Manage main DDL flags
        int DDL_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("DDL_Flags", "0"));

        // Manage DDL Replication active
        rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Activate DDL replication:"),
                DDL_Flags > 0, "ACTIVEDDLREP");

        // Two columns: each label is followed by its control.
        container = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(2, false), 0);

        // DDL protocol
        rightSide.MakeLabel(container, currEnv.Lang.GetText("Protocol DDL events as"),
                "DDLREPPROT_LABEL");
        String[] texts = { currEnv.Lang.GetText("no protocol writing"), "TXT",
                "JSON compact", "JSON formatted" };
        CCombo comboProtocol = rightSide.MakeCombo(container, texts, 8, 0, "DDLREPPROT");
        // If several protocol bits are set, the first match wins in the order TXT, JSON compact,
        // JSON formatted.
        if ((DDL_Flags & 4) != 0)
            comboProtocol.select(1);
        else if ((DDL_Flags & 8) != 0)
            comboProtocol.select(2);
        else if ((DDL_Flags & 0x10) != 0)
            comboProtocol.select(3);
        else
            comboProtocol.select(0);
        // Any set bit counts as active, not only bit 1.
        rightSide.enableControls(container, "DDLREPPROT", DDL_Flags > 0);

        // DDL forward
        rightSide.MakeLabel(container, currEnv.Lang.GetText("Forward DDLs:"), "DDLFORWARD_LABEL");
        // Forwarding is offered only while replication is active and output is not REPOSITORY.
        Button checkForward = rightSide.MakeCheck(container, null, (DDL_Flags & 0x40) != 0, "DDLFORWARD");
        String outputType = getAndMarkParameterAsUsed("Output_Type", "");
        rightSide.enableControls(container, "DDLFORWARD", DDL_Flags > 0 && !outputType.equals("REPOSITORY"));

        // Internals
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Internal:"), "INTERNAL_LABEL");
        container = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(2, false), 0, "INTERNAL");
        rightSide.MakeLabel(container, currEnv.Lang.GetText("Generate DMLs for catalog tables"), "INTERNAL_GENDMLS_LABEL");
        rightSide.MakeCheck(container, null, (DDL_Flags & 0x20) != 0, "INTERNAL_GENDMLS");
        rightSide.MakeLabel(container, currEnv.Lang.GetText("Ignore selection (all tables)"), "INTERNAL_IGNSEL_LABEL");
        rightSide.MakeCheck(container, null, (DDL_Flags & 0x80) != 0, "INTERNAL_IGNSEL");
        rightSide.MakeLabel(container, currEnv.Lang.GetText("No repository changes (INPUT)"), "INTERNAL_NOREPINPUT_LABEL");
        rightSide.MakeCheck(container, null, (DDL_Flags & 0x100) != 0, "INTERNAL_NOREPINPUT");
        rightSide.MakeLabel(container, currEnv.Lang.GetText("No repository changes (OUTPUT)"), "INTERNAL_NOREPOUTPUT_LABEL");
        rightSide.MakeCheck(container, null, (DDL_Flags & 0x200) != 0, "INTERNAL_NOREPOUTPUT");
        rightSide.enableControls(dialog, "INTERNAL", DDL_Flags > 0);
        // Visibility depends only on the computer; enabling still follows DDL_Flags.
        rightSide.showControls(dialog, "INTERNAL", Dashboard.IsInternalBOSComputer());

        // Create Expandbar
        BOSExpandItem item = rightSide.setExpandItem(dialog,
                currEnv.Lang.GetText("DDL replication"), "DDLMANAGERSECTION", isOpen);

        // Create listener to remove configuration
        final Listener sectionRemoveListener = new Listener() {
            public void handleEvent(Event event) {
                // Erase all data and remove section
                if (workProcessDef != null) {
                    changeWorkingProcessDef("DDL_Flags", null);
                }
                ((BOSExpandItem) event.data).dispose(); // Delete section from right list
                event = new Event();
                event.data = workProcessDef;
                showView.notifyListeners(SWT.Modify, event);
            }
        };

        // Create "-" button
        rightSide.addExpandItemButton(item, "minus_16x16.png",
                sectionRemoveListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");

        rightSide.addModifyListeners(dialog, new Listener() {
            public void handleEvent(Event e) {
                String Id = rightSide.getEventID(e);
                if (Id == null)
                    return;
                switch (Id) {
                    case "ACTIVEDDLREP":
                        if (rightSide.isControlChecked((Control) e.widget)) {
                            // Activating stores exactly 1, dropping any earlier bits. Later
                            // choices OR their own bits onto it.
                            changeWorkingProcessDef("DDL_Flags", 1);
                            rightSide.enableControls(dialog, "DDLREPPROT", true);
                            rightSide.enableControls(dialog, "DDLFORWARD", true);
                            rightSide.enableControls(dialog, "INTERNAL", true);
                        } else {
                            comboProtocol.select(0);
                            rightSide.enableControls(dialog, "DDLREPPROT", false);
                            checkForward.setSelection(false);
                            rightSide.enableControls(dialog, "DDLFORWARD", false);
                            rightSide.enableControls(dialog, "INTERNAL", false);
                            // Writes 0 rather than null, so the DDL_Flags key stays and the
                            // section is rebuilt when the view is shown again.
                            changeWorkingProcessDef("DDL_Flags", 0);
                        }
                        break;
                    case "DDLFORWARD": {
                        int DDL_Flags = AgentCommunication
                                .parseInt(getAndMarkParameterAsUsed("DDL_Flags", "0"));
                        if (rightSide.isControlChecked((Control) e.widget))
                            DDL_Flags |= 0x40;
                        else
                            DDL_Flags &= ~0x40;
                        changeWorkingProcessDef("DDL_Flags", DDL_Flags);
                        break;
                    }
                    case "Output_Type": {
                        int DDL_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("DDL_Flags", "0"));
                        String outputType = getAndMarkParameterAsUsed("Output_Type", "");
                        // REPOSITORY output cannot forward DDLs, so bit 0x40 is cleared in the
                        // definition as well as on screen.
                        if (outputType.equals("REPOSITORY")) {
                            DDL_Flags &= ~0x40;
                            changeWorkingProcessDef("DDL_Flags", DDL_Flags);
                            checkForward.setSelection(false);
                            rightSide.enableControls(dialog, "DDLFORWARD", false);
                        }
                        else
                            rightSide.enableControls(dialog, "DDLFORWARD", DDL_Flags > 0);
                        break;
                    }
                    case "DDLREPPROT": {
                        int DDL_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("DDL_Flags", "0"));
                        // Protocol bits live in 0x1E: 2 means protocol on, plus 4 for TXT, 8 for
                        // JSON compact or 0x10 for JSON formatted. For example, 0x47 (TXT)
                        // switched to JSON compact gives 0x47 & ~0x1E = 0x41, then 0x41 | 0xA =
                        // 0x4B. Index 0 leaves all four bits clear.
                        DDL_Flags &= ~0x1E;
                        switch (comboProtocol.getSelectionIndex()) {
                            case 1: // TXT
                                DDL_Flags |= 6;
                                break;
                            case 2: // JSON compact
                                DDL_Flags |= 0xA;
                                break;
                            case 3: // JSON formatted
                                DDL_Flags |= 0x12;
                        }
                        changeWorkingProcessDef("DDL_Flags", DDL_Flags);
                        break;
                    }
                    case "INTERNAL_GENDMLS": {
                        int DDL_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("DDL_Flags", "0"));
                        if (rightSide.isControlChecked((Control) e.widget))
                            DDL_Flags |= 0x20;
                        else
                            DDL_Flags &= ~0x20;
                        changeWorkingProcessDef("DDL_Flags", DDL_Flags);
                        break;
                    }
                    case "INTERNAL_IGNSEL": {
                        int DDL_Flags = AgentCommunication
                                .parseInt(getAndMarkParameterAsUsed("DDL_Flags", "0"));
                        if (rightSide.isControlChecked((Control) e.widget))
                            DDL_Flags |= 0x80;
                        else
                            DDL_Flags &= ~0x80;
                        changeWorkingProcessDef("DDL_Flags", DDL_Flags);
                        break;
                    }
                    case "INTERNAL_NOREPINPUT": {
                        int DDL_Flags = AgentCommunication
                                .parseInt(getAndMarkParameterAsUsed("DDL_Flags", "0"));
                        if (rightSide.isControlChecked((Control) e.widget))
                            DDL_Flags |= 0x100;
                        else
                            DDL_Flags &= ~0x100;
                        changeWorkingProcessDef("DDL_Flags", DDL_Flags);
                        break;
                    }
                    case "INTERNAL_NOREPOUTPUT": {
                        int DDL_Flags = AgentCommunication
                                .parseInt(getAndMarkParameterAsUsed("DDL_Flags", "0"));
                        if (rightSide.isControlChecked((Control) e.widget))
                            DDL_Flags |= 0x200;
                        else
                            DDL_Flags &= ~0x200;
                        changeWorkingProcessDef("DDL_Flags", DDL_Flags);
                        break;
                    }
                }
            }
        });

     }
}
