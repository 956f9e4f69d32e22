package org.fenrelia;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

// This class contains the functions to show the process definition for repository items.
public class ProcessDefItems
{
    private Properties workProcessDef;                  // active process definition data
    private boolean isSetupComplete = false;            // is up and running?

    /**
     * Both fields take the environment from Dashboard when the object is built, so the environment
     * must already exist at that point.
     */
    private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
    private Composite showView;

    private AgentItems agentItem = new AgentItems();

    private Environment currEnv = Dashboard.getEnvironment();

    //----------------------------------------------------------------------------------------------------
    // Generic function to show the section to modify the general settings.
    //
    // Calls:               Used:
    //                      ProcessDefItems.showGeneralSettingsSection(isOpen)
    //                              getAndMarkParameterAsUsed(key, szDefault)
    // ---------------------------------------------------------------------------------------------------
    private void showGeneralSettingsSection()
    {
        boolean isOpen;

        String Script_Class =       getAndMarkParameterAsUsed("Script_Class", "");
        String Concurrent =         getAndMarkParameterAsUsed("AllowConcurrent", "0");
        String JCLSKEL =            getAndMarkParameterAsUsed("JCLSKEL", "");

        String CCSID =              getAndMarkParameterAsUsed("Local_CCSID", "0");
        // A non-default CCSID only counts when Input_Type is not CONTROL, because the CCSID
        // control is not built for CONTROL input.
        if(!CCSID.equals("0") && !getAndMarkParameterAsUsed("Input_Type", "").equals("CONTROL"))
        {
            isOpen = false;
        }
        else
        if (!Script_Class.isEmpty() && !Script_Class.equals("A"))
        {
            isOpen = false;
        }
        else
        if (!Concurrent.equals("0"))
        {
            isOpen = false;
        }
        else
        if (!JCLSKEL.isEmpty())
        {
            isOpen = false;
        }
        else
        {
            // Every general setting still has its default, so no section is created. Whenever the
            // section is created, it is created closed.
            return;
        }
        // create the expand item
        showGeneralSettingsSection(isOpen);

    }
    //----------------------------------------------------------------------------------------------------
    // Function to show the general settings section.
    //
    // Input:               isOpen ......... true - open, false - closed
    // Calls:               Used:
    //                      ProcessDefItems.showGeneralSettingsSection
    //                              Agent.getDirectoryListFromAgent(szAgent, szAgentPass, fDirectoryOnly)
    //                              Agent.getAgentFile(filename, szAgentName, fsend2zOS)
    //                              Agent.sendAgentFile(filename, data, szAgentName)
    //                              RepositoryListItems.buildCodeTables()
    //                              RightSide.MakeLabel(Composite view, String szText)
    //                              RightSide.MakeLabel(Composite view, String text, String key)
    //                              RightSide.MakeCombo(Composite parent, String []items, int style, int textlen, String key)
    //                              RightSide.MakeEdit(Composite view, String szText, int flags, String key, int numchars)
    //                              RightSide.MakeCheck(Composite parent, String szText, boolean fChecked, String key)
    //                              RightSide.MakeFiller(Composite parent)
    //                              RightSide.MakePush(Composite parent, String szText, String szImage, int style, String id, Listener listener)
    //                              RightSide.enableControl(Composite view, String key, boolean fEnable)
    //                              RightSide.enableControls(Composite view, String key, boolean fEnable)
    //                              RightSide.hideControl(Composite view, String key)
    //                              RightSide.addModifyListeners(Composite view, Listener listener)
    //                              RightSide.changeControlToInfo(Composite view, String name, String label)
    //                              RightSide.changeControlToPush(Composite view, String name, String label, String szImage, Listener listener)
    //                              RightSide.setImageToControl(Composite view, String szKey, String szImage, int height, boolean fGray)
    //                              RightSide.setExpandItem(Composite expandItemComposite, String text, String id, boolean isOpen)
    //                              RightSide.addExpandItemButton(BOSExpandItem expandItem, String szButtonImage, Listener listener, String szLabel, String id)
    //                              RightSide.setControlProblem(Composite comp, String szKey, boolean fProblem, String szMsg)
    //                              RightSide.addNumericVerifyListener(control)
    //                              RightSide.getEventID(Event event)
    //                              ProcessDefItems.changeWorkingProcessDef(key, iValue)
    //                              ProcessDefItems.changeWorkingProcessDef(key, szValue)
    //                              ProcessDefItems.getAndMarkParameterAsUsed(key, szDefault)
    //                              ProcessDefItems.getSkeletonAgent()
    //                              AgentCommunication.parseInt(String Number)
    //                              AgentItems.getPlatformOfAgent(agent)
    //                              CodeTableStruct.getDisplayText(tab)
    //                              RepoBackup.class.getResourceAsStream(key)
    //                              SimpleEditor.editData(name, data)
    //----------------------------------------------------------------------------------------------------
    private void showGeneralSettingsSection(boolean isOpen)
    {
        // create the expand item
        final Composite dialog = rightSide.prepareExpandBarDialog(showView, 4);

        if(getAndMarkParameterAsUsed("Input_Type", "").equals("CONTROL"))
        {
        }
        else {
            // CCSID for output
            rightSide.MakeLabel(dialog, currEnv.Lang.GetText("CCSID for character data output:"), "CCSID_LABEL");
            final CCombo comboCCSID = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "CCSID");
            fillCCSIDCombo(comboCCSID);

            String szCCSID = getAndMarkParameterAsUsed("Local_CCSID", "0");
            for (int i = 0; i < comboCCSID.getItemCount(); i++) {
                // The " - " suffix keeps a short number from matching a longer one. For example,
                // "37" does not match an entry starting "370 - ".
                if (comboCCSID.getItem(i).startsWith(szCCSID + " - ")) {
                    comboCCSID.select(i);
                    break;
                }
            }
            // Index 0 is "unspecified" (see fillCCSIDCombo), so a non-zero stored CCSID that
            // matched no common entry is still at 0 here. The matching code table entry is
            // inserted just before the trailing "other" item and selected. Example: with 10 items
            // it goes in at index 9, "other" moves to 10, and 9 is selected.
            if (comboCCSID.getSelectionIndex() == 0 && !szCCSID.equals("0")) {
                comboCCSID.setText(szCCSID);

                if (Dashboard.CodeTables.isEmpty()) {
                    RepositoryListItems.buildCodeTables();
                }

                int iCCSID = AgentCommunication.parseInt(szCCSID);
                for (int nIndex = 0; nIndex < Dashboard.CodeTables.size(); nIndex++) {
                    CodeTableStruct run = Dashboard.CodeTables.get(nIndex);
                    if (run.m_nNumber == iCCSID) {
                        comboCCSID.add(CodeTableStruct.getDisplayText(run), comboCCSID.getItemCount() - 1);
                        comboCCSID.select(comboCCSID.getItemCount() - 2);
                        break;
                    }
                }
            }

            rightSide.MakeFiller(dialog);
            rightSide.MakeFiller(dialog);
        }
        // Script_Class
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Process runtime class:"));
        // The runtime class is a single letter A to Z. "A" is the default.
        String []texts = { "A", "B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z" };
        final CCombo comboClass = rightSide.MakeCombo(dialog, texts, SWT.READ_ONLY, 0, "SCRIPT_CLASS");
        comboClass.setText(getAndMarkParameterAsUsed("Script_Class", "A"));
        Listener showClass = new Listener()
        {
            public void handleEvent(Event event)
            {
                String AgentName = getAndMarkParameterAsUsed("Process_Input_On", "");
                AgentItems.editClassDefinitionDialog(rightSide, true, AgentName);
            }
        };
        rightSide.MakePush(dialog, currEnv.Lang.GetText("Class definition"), "table_16x16.png", SWT.FLAT, "SHOW_CLASS", showClass);
        rightSide.MakeFiller(dialog);

        // Allow concurrent processing/apply of the same job definition (1) or don't allow it?
        String Concurrent = getAndMarkParameterAsUsed("AllowConcurrent", "0");
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Allow concurrent runs:"));
        rightSide.MakeCheck(dialog, null, Concurrent.equals("1"), "CONCURRENT");
        rightSide.MakeFiller(dialog);
        rightSide.MakeFiller(dialog);

        // JCL skeleton settings
        String JCLSKEL =            getAndMarkParameterAsUsed("JCLSKEL", "");
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("JCL skeleton:"), "JCLSKEL_LABEL");
        final Text editSkelName = rightSide.MakeEdit(dialog, JCLSKEL, SWT.NONE, "JCLSKEL", 500);
        Listener getSkel = new Listener()
        {
            public void handleEvent(Event event)
            {
                String skeletonAgent = getSkeletonAgent();

                String []paths = currEnv.Agent.getDirectoryListFromAgent("", skeletonAgent, true);

                String name = editSkelName.getText();
                if (paths.length > 0)
                {
                    // The first directory returned by the agent is prefixed to the current name. A
                    // leading "/" is stripped, so "/" plus "A.JCL" becomes "A.JCL".
                    name = paths[0] + name;
                    if(name.startsWith("/"))
                    {
                        name = name.substring(1);
                    }
                }

                // A hidden edit control carries the chosen file name out of chooseAgentFile. It is
                // never shown, and it is disposed only after a successful write-back.
                final Text control = rightSide.MakeEdit(name, "FILENAME");
                control.setVisible(false);
                control.setText(getAndMarkParameterAsUsed("JCLSKEL", ""));

                Composite dialogSave = currEnv.ActiveDialog;
                rightSide.chooseAgentFile(skeletonAgent, control, "F");
                // Runs a nested event loop until the file chooser closes, which is signalled by
                // currEnv.ActiveDialog returning to the dialog saved just before. The rest of this
                // handler therefore runs only after the user has chosen or cancelled, and the
                // hidden control then holds the result.
                while (currEnv.ActiveDialog != dialogSave)
                {
                    if (!currEnv.mainDisplay.readAndDispatch())
                    {
                        currEnv.mainDisplay.sleep();
                    }
                }

                name = control.getText();
                // The section can be removed while the nested loop runs. In that case the edit
                // field is already disposed, so nothing is written back to it or to the
                // definition.
                if (editSkelName.isDisposed())
                {
                    return;
                }
                editSkelName.setText(name);
                changeWorkingProcessDef("JCLSKEL", name);

                control.dispose();
                rightSide.rightView.layout();
            }
        };
        rightSide.MakePush(dialog, currEnv.Lang.GetText("Select a file from file system"), "file_20x20.png", SWT.FLAT, "JCLSKEL_CHOOSE", getSkel);
        // Edit JCLSKEL
        Listener editSkel = new Listener()
        {
            public void handleEvent(Event event)
            {
                String skeletonAgent = getSkeletonAgent();

                String filename = getAndMarkParameterAsUsed("JCLSKEL", "");
                byte[] oldData = currEnv.Agent.getAgentFile(filename, skeletonAgent, true);
                // If the agent returns no file, a bundled template is used as the starting text.
                // Agents whose platform starts with "z/OS" get the z/OS template; all others get
                // the VSE one.
                if (oldData == null) {
                    try {
                        String Platform = agentItem.getPlatformOfAgent(skeletonAgent);
                        InputStream m_InStream;
                        if(Platform.startsWith("z/OS"))
                        {
                            m_InStream = RepoBackup.class.getResourceAsStream("ZOS-JSLSKEL.txt");
                        }
                        else
                        {
                            m_InStream = RepoBackup.class.getResourceAsStream("VSE-JSLSKEL.txt");
                        }
                        StringBuilder inputStringBuilder = new StringBuilder();
                        // The template is read as ASCII and rejoined with '\n', so every line,
                        // including the last, ends in a single '\n'. getBytes() then encodes it in
                        // the platform default charset. If anything fails, the trace is written
                        // and oldData stays null.
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(m_InStream, "ASCII"));
                        String line = bufferedReader.readLine();
                        while (line != null) {
                            inputStringBuilder.append(line);
                            inputStringBuilder.append('\n');
                            line = bufferedReader.readLine();
                        }
                        bufferedReader.close();
                        oldData = inputStringBuilder.toString().getBytes();
                    } catch (Exception e1) {
                        Dashboard.traceStack(e1);
                    }
                }

                // do until the file was correctly sent
                byte[] newData = SimpleEditor.editData(filename, oldData);
                boolean bCancel = false;
                // SimpleEditor.editData signals cancel by returning the bytes of the marker text.
                // The length test comes first, so a String is built only when the result could be
                // the marker.
                if (newData.length == "$$$CANCEL$$$".length()) {
                    String szNewData = new String(newData);
                    if(szNewData.equals("$$$CANCEL$$$")) {
                        bCancel = true;
                    }
                }
                // Reopens the editor with the user's last edit as long as sending reports a
                // non-zero result. Edits are kept across failed sends until the send succeeds or
                // the user cancels.
                while (!bCancel && currEnv.Agent.sendAgentFile(filename, newData, skeletonAgent) != 0) {
                    newData = SimpleEditor.editData(filename, newData);
                    bCancel = false;
                    if (newData.length == "$$$CANCEL$$$".length()) {
                        String szNewData = new String(newData);
                        if (szNewData.equals("$$$CANCEL$$$")) {
                            bCancel = true;
                        }
                    }
                }
            }
        };
        rightSide.MakePush(dialog, currEnv.Lang.GetText("Edit the file"), "edit_20x20.png", SWT.FLAT, "JCLSKEL_EDIT", editSkel);
        // Editing needs a skeleton name, so the edit button starts disabled and greyed while the
        // field is empty.
        rightSide.enableControl(dialog, "JCLSKEL_EDIT", !editSkelName.getText().isEmpty() );
        rightSide.setImageToControl(dialog, "JCLSKEL_EDIT", "edit_20x20.png", 20, editSkelName.getText().isEmpty());
        // Without a z agent the skeleton controls are disabled, the choose button is shown as an
        // info text and the edit button is hidden.
        if(getSkeletonAgent().isEmpty())
        {
            rightSide.enableControls(dialog, "JCLSKEL", false);
            rightSide.changeControlToInfo(dialog, "JCLSKEL_CHOOSE", currEnv.Lang.GetText("Available for input processing on z/Agents"));
            rightSide.hideControl(dialog, "JCLSKEL_EDIT");
        }
        // create the expand item
        BOSExpandItem item = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("General settings"), "GENERALSETTINGSSECTION", isOpen);

        // now add the remove minus button to the expand item
        Listener sectionRemoveListener = new Listener() {
            public void handleEvent(Event event) {
                if (workProcessDef != null) {
                    // remove the entries
                    changeWorkingProcessDef("Local_CCSID", null);
                    changeWorkingProcessDef("Script_Class", null);
                    changeWorkingProcessDef("AllowConcurrent", null);
                    changeWorkingProcessDef("JCLSKEL", null);

                }
                ((BOSExpandItem) event.data).dispose();
                event = new Event();
                event.data = workProcessDef;
                showView.notifyListeners(SWT.Modify, event);
            }
        };

        rightSide.addExpandItemButton(item, "minus_16x16.png", sectionRemoveListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");

        rightSide.addModifyListeners(dialog, new Listener()
        {
            public void handleEvent(Event e)
            {
                String Id = rightSide.getEventID(e);
                // Events from controls without an ID are ignored.
                if(Id == null)
                {
                    return;
                }
                switch(Id)
                {
                    case "Process_Input_On" :
                    case "Process_Staging_On" :
                    case "Process_Apply_On" :
                        String skeletonAgent = getSkeletonAgent();
                        if(!skeletonAgent.isEmpty())
                        {
                            rightSide.changeControlToPush(dialog, "JCLSKEL_CHOOSE", currEnv.Lang.GetText("Select a file from file system"), "file_20x20.png", getSkel );
                        }
                        else
                        {
                            editSkelName.setText("");
                            // None of the three agents is a z platform any more. The skeleton name
                            // is cleared both in the field and in the definition, and the choose
                            // button becomes an info text.
                            changeWorkingProcessDef("JCLSKEL", null);
                            rightSide.changeControlToInfo(dialog, "JCLSKEL_CHOOSE", currEnv.Lang.GetText("Available for input processing on z/Agents"));
                        }
                        rightSide.enableControls(dialog, "JCLSKEL", !skeletonAgent.isEmpty());
                        rightSide.enableControl(dialog, "JCLSKEL_EDIT", !skeletonAgent.isEmpty() && !editSkelName.getText().isEmpty() );
                        rightSide.setImageToControl(dialog, "JCLSKEL_EDIT", "edit_20x20.png", 20, skeletonAgent.isEmpty() || editSkelName.getText().isEmpty() );
                        rightSide.setImageToControl(dialog, "JCLSKEL_CHOOSE", "file_20x20.png", 20, skeletonAgent.isEmpty() );
                        break;
                    case "CCSID" :
                        String szCCSID = rightSide.getContentOfControl(dialog, "CCSID");
                        int iCCSID = AgentCommunication.parseInt(szCCSID);
                        if (!szCCSID.isEmpty()) {
                            if (Dashboard.CodeTables.isEmpty()) {
                                RepositoryListItems.buildCodeTables();
                            }

                            boolean fCCSIDFound = false;
                            for (int nIndex = 0; nIndex < Dashboard.CodeTables.size(); nIndex++) {
                                CodeTableStruct run = Dashboard.CodeTables.get(nIndex);
                                if (run.m_nNumber == iCCSID) {
                                    // CCSID found
                                    fCCSIDFound = true;
                                    break;
                                }
                            }
                            rightSide.setControlProblem(dialog, "CCSID", !fCCSIDFound,
                                    currEnv.Lang.GetText("CCSID unknown."));
                        }
                        else
                        {
                            // empty value is not allowed
                            rightSide.setControlProblem(dialog, "CCSID", currEnv.Lang.GetText("Please enter the CCSID."));
                        }
                        // The definition is updated even when the CCSID was flagged unknown. A
                        // parsed value of 0 removes the key instead of storing "0".
                        changeWorkingProcessDef("Local_CCSID", (iCCSID == 0) ? null : Integer.toString(iCCSID));
                        break;
                    case "CONCURRENT" :
                        if(rightSide.isControlChecked(dialog, Id))
                        {
                            // Concurrent runs are stored as 1 when enabled and otherwise removed.
                            // The section reads the default "0" in that case.
                            changeWorkingProcessDef("AllowConcurrent", 1);
                        }
                        else
                        {
                            changeWorkingProcessDef("AllowConcurrent", null);
                        }
                        break;
                    case "JCLSKEL" :
                        String JCLSKEL = rightSide.getContentOfControl(dialog, Id);
                        if(JCLSKEL.isEmpty())
                        {
                            changeWorkingProcessDef("JCLSKEL", null);
                        }
                        else
                            {
                            changeWorkingProcessDef("JCLSKEL", JCLSKEL);
                        }
                        rightSide.enableControl(dialog, "JCLSKEL_EDIT", !JCLSKEL.isEmpty() );
                        rightSide.setImageToControl(dialog, "JCLSKEL_EDIT", "edit_20x20.png", 20, editSkelName.getText().isEmpty() );
                        break;
                    case "SCRIPT_CLASS" :
                        String Script_Class = comboClass.getText();
                        // "A" is the default class and is kept by removing the key, never by
                        // storing "A".
                        if (Script_Class.isEmpty() || Script_Class.equals("A")) {
                            changeWorkingProcessDef("Script_Class", null);
                        }
                        else {
                            changeWorkingProcessDef("Script_Class", Script_Class);
                        }
                        break;
                }
            }
        });

    }
    //----------------------------------------------------------------------------------------------------
    // Function to fill the combo with the CCSIDs.
    //
    // Input:               comboCCSID ..... CCombo to fill
    // Calls:               Used:
    //                      ProcessDefItems.fillCCSIDCombo(comboCCSID)
    //                              RightSide.changeControlToEdit(control)
    //                              RightSide.addNumericVerifyListener(control)
    //                              RightSide.setControlProblem(Composite comp, Text control, boolean fProblem, String szMsg)
    //                              Ccsid.m_szCommonCcsIds
    //----------------------------------------------------------------------------------------------------
    private void fillCCSIDCombo(final CCombo comboCCSID)
    {
        comboCCSID.setItems(Ccsid.m_szCommonCcsIds);
        // The first two entries of the common CCSID list are dropped. "unspecified" then goes to
        // index 0 and "other" to the end, which is the layout showGeneralSettingsSection relies
        // on.
        comboCCSID.remove(0);
        comboCCSID.remove(0);
        comboCCSID.add(currEnv.Lang.GetText("unspecified"), 0);
        comboCCSID.add(currEnv.Lang.GetText("other"));
        comboCCSID.select(0);
        comboCCSID.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                if (comboCCSID.getText().equals(currEnv.Lang.GetText("other"))) {
                    // show other CCSID value in an edit control
                    comboCCSID.removeListener(SWT.Selection, this);
                    final Text edit = rightSide.changeControlToEdit(comboCCSID);
                    rightSide.addNumericVerifyListener(edit);
                    edit.setFocus();
                    edit.addListener(SWT.Modify, new Listener() {
                        public void handleEvent(Event event) {
                            rightSide.setControlProblem(currEnv.ActiveDialog, edit, edit.getText().isEmpty(),
                                    currEnv.Lang.GetText("Please enter the CCSID."));
                        }
                    });
                    // Fires Modify once at once, so the new, empty field is flagged as missing
                    // straight away.
                    edit.notifyListeners(SWT.Modify, new Event());
                }
            }
        });
    }
    //----------------------------------------------------------------------------------------------------
    // Internal function to get the agent name for the skeleton which is z/OS
    //
    // Calls:               Used:
    //                      AgentItems.getPlatformOfAgent(agent)
    //                      ProcessDefItems.getAndMarkParameterAsUsed(key, szDefault)
    // ---------------------------------------------------------------------------------------------------
    private String getSkeletonAgent()
    {
        // find the Process_Input_On agent that should be z/OS
        String skeletonAgent = getAndMarkParameterAsUsed("Process_Input_On", "");
        String Platform = agentItem.getPlatformOfAgent(skeletonAgent);
        // Checks the input, staging and apply agents in that order. The first one whose platform
        // starts with "z" is returned, or "" if none does. Each call reads, and so marks as used,
        // up to all three Process_*_On keys.
        if(Platform.startsWith("z")) {
            return skeletonAgent;
        }
        else {
            // find the Process_Staging_On agent
            skeletonAgent = getAndMarkParameterAsUsed("Process_Staging_On", "");
            Platform = agentItem.getPlatformOfAgent(skeletonAgent);
            if (Platform.startsWith("z")) {
                return skeletonAgent;
            } else {
                // find the Process_Apply_On agent
                skeletonAgent = getAndMarkParameterAsUsed("Process_Apply_On", "");
                Platform = agentItem.getPlatformOfAgent(skeletonAgent);
                if (Platform.startsWith("z")) {
                    return skeletonAgent;
                }
            }
        }
        return "";
    }
    //----------------------------------------------------------------------------------------------------
    // Generic function to show the section for the TCP/IP settings
    //
    // Calls:               Used:
    //                      ProcessDefItems.showTCPIPSettingsSection(isOpen, processingStage)
    //                              ProcessDefItems.checkTCPIP(processingStage)
    //                              ProcessDefItems.getAndMarkParameterAsUsed(key, szDefault)
    //                              ProcessDefItems.changeWorkingProcessDef(name, szValue)
    //                              AgentItems.doAllAgentsUseSSL()
    // ---------------------------------------------------------------------------------------------------
    private void showTCPIPSettingsSection()
    {
        if(isSetupComplete)
        {
            // security is special - if TCP/IP is needed, we need to set default for encryption in TCPIP_Listener_Range
            String Input_Source_Type =      getAndMarkParameterAsUsed("Input_Source_Type", "");
            String inputAgentName =         getAndMarkParameterAsUsed("Process_Input_On", "");
            String processAgentName =       getAndMarkParameterAsUsed("Process_Staging_On", "");
            String applyAgentName =         getAndMarkParameterAsUsed("Process_Apply_On", "");
            String Output_Type =            getAndMarkParameterAsUsed("Output_Type", "");

            // from the value of Process_On_xyz, Input_Type and Output_Type, we need to know whether TCP/IP is needed
            Boolean fneedTCPIP = false;
            // TCP/IP is needed when the source or the output is REMOTE, or when two consecutive
            // stages run on different agents. Example: input on A, staging on A, apply on B needs
            // it.
            fneedTCPIP = (Input_Source_Type.equals("REMOTE") || Output_Type.equals("REMOTE") );
            fneedTCPIP |= !inputAgentName.equals(processAgentName);
            fneedTCPIP |= !processAgentName.equals(applyAgentName);
            String CertDef =                agentItem.doAllAgentsUseSSL();

            // The SSL listener range is written only when TCP/IP is needed and doAllAgentsUseSSL
            // returned a certificate definition. It then replaces any existing
            // TCPIP_Listener_Range.
            if(fneedTCPIP && !CertDef.isEmpty())
            {
                changeWorkingProcessDef("TCPIP_Listener_Range", "4136-4145;SSL=Y;SSLDEF="+CertDef);
            }
        }

        // One closed section is shown per stage suffix that has non-default values. The empty
        // suffix covers the keys without a stage name.
        if(checkTCPIP( "Input" ))
        {
            showTCPIPSettingsSection(false, "Input");
        }
        if(checkTCPIP( "Processing" ))
        {
            showTCPIPSettingsSection(false, "Processing");
        }
        if(checkTCPIP( "Applying" ))
        {
            showTCPIPSettingsSection(false, "Applying");
        }
        if(checkTCPIP( "" ))
        {
            showTCPIPSettingsSection(false, "");
        }
    }
    //----------------------------------------------------------------------------------------------------
    // Checks if there are paramters to fill the Show_TCPIP_Settings dialog.
    //
    // Calls:               Used:
    //                      ProcessDefItems.getAndMarkParameterAsUsed(key, szDefault)
    // ---------------------------------------------------------------------------------------------------
    private boolean checkTCPIP(String processingStage)
    {
        // The listener range only counts when Input_Type is not REMOTE.
        if(!getAndMarkParameterAsUsed("Input_Type", "").equals("REMOTE"))
        {
            String portRange = getAndMarkParameterAsUsed("TCPIP_Listener_Range"+processingStage, "");
            if(!portRange.isEmpty())
            {
                return true;
            }
        }
        // Returns at the first value that differs from its default: 30 retries, interval 1, not
        // threaded, 1 channel. Keys after that point are not read, and so not marked as used, in
        // this call.
        String Connect_Retry_Times = getAndMarkParameterAsUsed("Connect_Retry_Times"+processingStage, "30");
        if(!Connect_Retry_Times.equals("30"))
        {
            return true;
        }
        String Connect_Retry_Interval = getAndMarkParameterAsUsed("Connect_Retry_Interval"+processingStage, "1");
        if(!Connect_Retry_Interval.equals("1"))
        {
            return true;
        }
        String TCPIP_Threaded = getAndMarkParameterAsUsed("TCPIP_Threaded"+processingStage, "0");
        if(!TCPIP_Threaded.equals("0"))
        {
            return true;
        }
        String TCPIP_Channels = getAndMarkParameterAsUsed("TCPIP_Channels"+processingStage, "1");
        // Only more than one channel counts as non-default.
        if(AgentCommunication.parseInt(TCPIP_Channels) > 1)
        {
            return true;
        }
        return false;
    }
}
