package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ImportDialogs {

    /**
     * Field initializers run in declaration order, and rightSide and m_nContentHeight both read
     * currEnv. currEnv must therefore stay declared first.
     */
    private Environment currEnv			= Dashboard.getEnvironment();
    private RightSide rightSide			= currEnv.mainRightSide;

    private Composite dialog;
    private Composite m_compItemBar;

    /**
     * Integer arithmetic gives three quarters of the window height, rounded down. For example, 801
     * gives 600.
     */
    private int m_nContentHeight		= currEnv.WindowHeight * 3 / 4;

    Properties m_DialogProps;
    Properties m_ImportProps;

    /**
     * Each page shown adds its expand item here.
     */
    ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();

    // Back to this step
    final Listener stepBackListener;

    /*
     * Key for keyless
     */
    private void saveValues_Key_For_Keyless() {
        Tree treeFields = (Tree) rightSide.getControl(m_compItemBar, "TREE_KEY_FOR_KEYLESS");
        if (treeFields != null) {
            TreeItem[] itemFields = treeFields.getItems();
            String szKeyFields = "";
            // Only the tree's top-level items are read. The names of the checked ones are joined
            // with commas, for example "ID,NAME".
            for (int nField = 0; nField < itemFields.length; nField++) {
                TreeItem itemField = itemFields[nField];
                if (itemField.getChecked()) {
                    if (szKeyFields.length() > 0) {
                        szKeyFields += ",";
                    }
                    szKeyFields += itemField.getText();
                }
            }
            // With nothing checked, an empty string is stored. If the tree is absent, the property
            // is left untouched.
            m_ImportProps.setProperty("KeyForKeyless", szKeyFields);
        }
    }

    private void setEnabled_Key_For_Keyless(boolean bEnabled) {
        Tree treeFields = (Tree) rightSide.getControl(m_compItemBar, "TREE_KEY_FOR_KEYLESS");
        // The tree exists only after its page has been shown, so a missing control is skipped.
        if (treeFields != null) {
            rightSide.enableControl(treeFields, bEnabled);
        }
    }

    /*
     * Fieldname correction
     */
    private void showPage_FieldnameCorrection() {
        Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

        // Description
        Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
        rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please specify the portions of the output field name that should be removed"), SWT.LEFT, 0);
        rightSide.MakeLabel(desc, currEnv.Lang.GetText("and/or the prefix that should be added to the output field name."), SWT.LEFT, 0);
        GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        data.horizontalSpan = 3;
        desc.setLayoutData(data);

        Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, false), 4);
        data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        data.horizontalSpan = 3;
        ctrl.setLayoutData(data);

        rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Name portions to be removed (separated by commas)"), SWT.LEFT, 0);
        rightSide.MakeEdit(ctrl, "", "EDIT_FIELDNAME_CORRECTION_REMOVE");

        rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Add this prefix"), SWT.LEFT, 0);
        rightSide.MakeEdit(ctrl, "", "EDIT_FIELDNAME_CORRECTION_PREFIX");

        // Fieldname correction
        BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Output Field Name Correction"), null, "EXPANDITEM_EDIT_FIELDNAME_CORRECTION", true);
        // The item is recorded, and its back button uses the shared stepBackListener to return to
        // this step.
        m_ExpItemList.add(item);
        currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_EDIT_FIELDNAME_CORRECTION");

        Listener changeListener = new Listener() {
            @Override
            public void handleEvent(Event event) {
                // Other event types reaching this listener are ignored.
                if ((event.type == SWT.Modify) || (event.type == SWT.Selection)) {
                    checkObjects_FieldnameCorrection();
                }
            }
        };
        // The listeners are registered before values are restored, so restoring text into the
        // edits can already trigger the check.
        rightSide.addModifyListeners(ctrl, changeListener);

        // Restore values from properties
        getValues_FieldnameCorrection();
        // After the values are restored, the check runs once more on the UI thread 50 ms later.
        // This covers the state when restoring fired no modify event.
        dialog.getDisplay().timerExec(50, new Runnable() {
            @Override
            public void run() {
                checkObjects_FieldnameCorrection();
            }
        });
    }

    private void checkObjects_FieldnameCorrection() {

    }

    private void getValues_FieldnameCorrection() {
        getPropertyValue_TextEdit("Import_FieldnameCorrection_Remove", "EDIT_FIELDNAME_CORRECTION_REMOVE"); //$NON-NLS-1$ //$NON-NLS-2$
        getPropertyValue_TextEdit("Import_FieldnameCorrection_Prefix", "EDIT_FIELDNAME_CORRECTION_PREFIX"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private void saveValues_FieldnameCorrection() {
        // Each edit is paired with its dialog-property key and an import-property key.
        savePropertyValue_TextEdit("Import_FieldnameCorrection_Remove", "EDIT_FIELDNAME_CORRECTION_REMOVE", "FieldnameCorrection_Remove"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        savePropertyValue_TextEdit("Import_FieldnameCorrection_Prefix", "EDIT_FIELDNAME_CORRECTION_PREFIX", "FieldnameCorrection_Prefix"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    private void setEnabled_FieldnameCorrection(boolean bEnabled) {
        // Each edit exists only after its page has been shown, so a missing control is skipped.
        Text text = (Text) rightSide.getControl(m_compItemBar, "EDIT_FIELDNAME_CORRECTION_REMOVE");
        if (text != null) {
            rightSide.enableControl(text, bEnabled);
        }
        text = (Text) rightSide.getControl(m_compItemBar, "EDIT_FIELDNAME_CORRECTION_PREFIX");
        if (text != null) {
            rightSide.enableControl(text, bEnabled);
        }
    }

    /*
     * Standard CCSID
     */
    private void showPage_StandardCcsid() {
        Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.V_SCROLL, 3, "BAR", 3, m_nContentHeight);

        // Description
        Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
        rightSide.MakeLabel(desc, currEnv.Lang.GetText("Please specify the standard CCSIDs."), SWT.LEFT, 0);
        GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        data.horizontalSpan = 3;
        desc.setLayoutData(data);

        Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, false), 4);
        data = new GridData(SWT.LEFT, SWT.TOP, true, false);
        data.horizontalSpan = 3;
        ctrl.setLayoutData(data);

        // Input Standard CCSID
        String szObjectsToCreate = m_ImportProps.getProperty("ObjectsToCreate");
        // "ObjectsToCreate" must be set. "I" adds the input CCSID row and "O" adds the output row,
        // and both can be present.
        if (szObjectsToCreate.indexOf("I") != -1) {
            rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Input Standard CCSID"), SWT.LEFT, 0);

            // The seven columns hold the SBCS label and edit, three fillers, then the DBCS label
            // and edit, so they all fit in one row.
            Composite ccsidIn = rightSide.MakeGroup(ctrl, SWT.NONE, new GridLayout(7, false), 4);
            data = new GridData(SWT.LEFT, SWT.TOP, true, false);
            data.horizontalSpan = 1;
            ccsidIn.setLayoutData(data);

            rightSide.MakeLabel(ccsidIn, currEnv.Lang.GetText("SBCS:"), SWT.LEFT, 0);
            Text text = rightSide.MakeEdit(ccsidIn, "", 0, "EDIT_STANDARD_CCSID_INPUT_SBCS", 60);
            rightSide.addNumericVerifyListener(text);

            rightSide.MakeFiller(ccsidIn);
            rightSide.MakeFiller(ccsidIn);
            rightSide.MakeFiller(ccsidIn);

            rightSide.MakeLabel(ccsidIn, currEnv.Lang.GetText("DBCS:"), SWT.LEFT, 0);
            text = rightSide.MakeEdit(ccsidIn, "", 0, "EDIT_STANDARD_CCSID_INPUT_DBCS", 60);
            rightSide.addNumericVerifyListener(text);
        }

        // Output Standard CCSID
        if (szObjectsToCreate.indexOf("O") != -1) {
            rightSide.MakeLabel(ctrl, currEnv.Lang.GetText("Output Standard CCSID"), SWT.LEFT, 0);

            Composite ccsidOut = rightSide.MakeGroup(ctrl, SWT.NONE, new GridLayout(7, false), 4);
            data = new GridData(SWT.LEFT, SWT.TOP, true, false);
            data.horizontalSpan = 1;
            ccsidOut.setLayoutData(data);

            rightSide.MakeLabel(ccsidOut, currEnv.Lang.GetText("SBCS:"), SWT.LEFT, 0);
            Text text = rightSide.MakeEdit(ccsidOut, "", 0, "EDIT_STANDARD_CCSID_OUTPUT_SBCS", 60);
            rightSide.addNumericVerifyListener(text);

            rightSide.MakeFiller(ccsidOut);
            rightSide.MakeFiller(ccsidOut);
            rightSide.MakeFiller(ccsidOut);

            rightSide.MakeLabel(ccsidOut, currEnv.Lang.GetText("DBCS:"), SWT.LEFT, 0);
            text = rightSide.MakeEdit(ccsidOut, "", 0, "EDIT_STANDARD_CCSID_OUTPUT_DBCS", 60);
            rightSide.addNumericVerifyListener(text);
        }

        // Standard CCSID
        BOSExpandItem item = rightSide.setExpandItem(composite, -1, currEnv.Lang.GetText("Standard CCSID"), null, "EXPANDITEM_EDIT_STANDARD_CCSID", true);
        // The item is recorded, and its back button uses the shared stepBackListener to return to
        // this step.
        m_ExpItemList.add(item);
        currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener, currEnv.Lang.GetText("Back to this step"), "BACK_EXPANDITEM_EDIT_STANDARD_CCSID");

        Listener changeListener = new Listener() {
            @Override
            public void handleEvent(Event event) {
                if ((event.type == SWT.Modify) || (event.type == SWT.Selection)) {
                    checkObjects_StandardCcsid();
                }
            }
        };
        rightSide.addModifyListeners(ctrl, changeListener);

        // Restore values from properties
        getValues_StandardCcsid();
        // After the values are restored, the check runs once more on the UI thread 50 ms later.
        dialog.getDisplay().timerExec(50, new Runnable() {
            @Override
            public void run() {
                checkObjects_StandardCcsid();
            }
        });
    }

    private void checkObjects_StandardCcsid() {

    }

    private void getValues_StandardCcsid() {
        String szObjectsToCreate = m_ImportProps.getProperty("ObjectsToCreate");
        if (szObjectsToCreate.indexOf("I") != -1) {
            boolean bGotCcsId = false;

            // Table structure
            @SuppressWarnings("unchecked")
            ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>)m_ImportProps.get("RdbmsSource_TableTreeData");
            // A default CCSID is taken from the table structure only when exactly one table is
            // selected; with none or several, this source contributes nothing and the lookup falls
            // through.
            if ((Tables != null) && (Tables.size() == 1)) {
                ImportTableStructure Table = Tables.get(0);
                if (Table.m_nDefaultCCSID != 0) {
                    m_DialogProps.setProperty("Import_StandardCcsid_Input_SBCS", Integer.toString(Table.m_nDefaultCCSID)); //$NON-NLS-1$
                    bGotCcsId = true;
                }
            }

            // Request Management
            Properties RequestManagement_Properties = (Properties)m_ImportProps.get("RequestManagement_Properties");
            if (RequestManagement_Properties != null) {
                // A missing key defaults to "0", and "0" means "no CCSID known" throughout this
                // method. So a request-management value that is present and non-zero overwrites
                // the single-table value written above.
                String szCcsid = RequestManagement_Properties.getProperty("source.metadata.ccsid", "0");
                if (!"0".equals(szCcsid)) {
                    m_DialogProps.setProperty("Import_StandardCcsid_Input_SBCS", szCcsid);
                    bGotCcsId = true;
                }
            }

            // Determine the CCSID from the data source
            if (!bGotCcsId) {
                // The source is asked for a CCSID only when neither the table nor request
                // management supplied one. The per-source overrides further down are also applied
                // only in this case.
                String szSourceType = m_ImportProps.getProperty("InputSourceType");
                String szSourceName = m_DialogProps.getProperty("Import_InputSourceType_InputSourceName");

                if (szSourceType != null) {
                    if (szSourceType.equals("POSTGRESQL")) { //$NON-NLS-1$
                        // Any failure while querying the PostgreSQL version is ignored. The SBCS
                        // property then keeps its earlier value, and a returned encoding of 0 is
                        // also ignored.
                        try {
                            String szAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
                            String szPostgreSqlVersion = m_ImportProps.getProperty("RdbmsSource_PostgreSqlVersion");
                            String szPostgreSqlServer = m_ImportProps.getProperty("RdbmsSource_PostgreSqlServer");
                            int nPostgreSqlPort = AgentCommunication.parseInt(m_ImportProps.getProperty("RdbmsSource_PostgreSqlPort"));
                            String szPostgreSqlUsername = m_ImportProps.getProperty("RdbmsSource_PostgreSqlUsername");
                            String szPostgreSqlPassword = m_ImportProps.getProperty("RdbmsSource_PostgreSqlPassword");
                            String szPostgreSqlDatabase = m_ImportProps.getProperty("RdbmsSource_PostgreSqlDatabase");

                            String szPostgreSqlCS = m_ImportProps.getProperty("RdbmsSource_PostgreSqlCS");

                            ImportPostgreSqlVersionStructure VersionStruct = ImportAgentAccess.PostgreSql_GetVersion(
                                    szAgent,
                                    szPostgreSqlVersion,
                                    szPostgreSqlServer,
                                    nPostgreSqlPort,
                                    szPostgreSqlUsername,
                                    szPostgreSqlPassword,
                                    szPostgreSqlDatabase,
                                    szPostgreSqlCS
                                    );
                            if (VersionStruct != null && VersionStruct.nEncoding != 0) {
                                m_DialogProps.setProperty("Import_StandardCcsid_Input_SBCS", Integer.toString(VersionStruct.nEncoding)); //$NON-NLS-1$
                            }
                        } catch (Exception e) {
                        }
                    } else if (szSourceType.equals("FILE")&&(                                                 // from file ...
                            m_ImportProps.getProperty("Agent_File_Filetype")!=null                          // with filetype ...
                            )&&(                                                                            // and ...
                            m_ImportProps.getProperty("Agent_File_Filetype").equals("MONGODB")              // ... filetype is MongoDB ...
                            )) {
                        // A MongoDB file source always gets 1208 for both SBCS and DBCS. No agent
                        // lookup or per-source override is made in this branch, because no source
                        // name is derived here.
                        m_DialogProps.setProperty("Import_StandardCcsid_Input_SBCS", "1208"); //$NON-NLS-1$ //$NON-NLS-2$
                        m_DialogProps.setProperty("Import_StandardCcsid_Input_DBCS", "1208"); //$NON-NLS-1$ //$NON-NLS-2$
                    } else {
                        // Other data source

                        String szAgent = m_ImportProps.getProperty("Bindto_Agent");
                        // The agent comes from the first non-empty property in this order:
                        // Bindto_Agent, RdbmsSource_Agent, DataSource_Agent, then
                        // Agent_File_Agent.
                        if (szAgent == null || szAgent.isEmpty()) {
                            szAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
                        }
                        if (szAgent == null || szAgent.isEmpty()) {
                            szAgent = m_ImportProps.getProperty("DataSource_Agent");
                        }
                        if (szAgent == null || szAgent.isEmpty()) {
                            szAgent = m_ImportProps.getProperty("Agent_File_Agent");
                        }

                        if (szAgent != null && !szAgent.isEmpty()) {
                            String szCCSID;
                            // The agent name is compared with the translated "Local PC" label, so
                            // the stored name must be the text in the current language. That agent
                            // gets the fixed value 1252 without an agent lookup.
                            if (szAgent.equals(currEnv.Lang.GetText("Local PC"))) {
                                szCCSID = "1252";
                            } else {
                                Properties AgentInfo = currEnv.Agent.getAgentInfo(szAgent);
                                if (AgentInfo != null) {
                                    szCCSID = AgentInfo.getProperty("CCSID", "0");
                                } else {
                                    szCCSID = "0";
                                }
                            }
                            // Leading zeros are stripped but at least one character is kept. For
                            // example, "00037" becomes "37", and "000" becomes "0", which still
                            // counts as unknown.
                            while (szCCSID.length() > 1 && szCCSID.startsWith("0")) {
                                szCCSID = szCCSID.substring(1);
                            }
                            m_DialogProps.setProperty("Import_StandardCcsid_Input_SBCS", szCCSID); //$NON-NLS-1$
                            // Without an explicit source name, the agent name builds the key for
                            // saved values. For example, agent "A1" gives
                            // "Import_StandardCcsid_Input_SBCS_Agent_A1".
                            if (szSourceName == null || szSourceName.length() == 0) {
                                szSourceName = "Agent_" + szAgent;
                            }
                        }
                    }
                }

                // Values saved per source name win over any CCSID derived above. SBCS and DBCS are
                // overridden independently, and an empty saved value leaves the derived one in
                // place.
                if (szSourceName != null && szSourceName.length() > 0) {
                    String szInput_SBCS_CCSID = getPropertyValue("Import_StandardCcsid_Input_SBCS_" + szSourceName); //$NON-NLS-1$
                    String szInput_DBCS_CCSID = getPropertyValue("Import_StandardCcsid_Input_DBCS_" + szSourceName); //$NON-NLS-1$

                    if (szInput_SBCS_CCSID != null && szInput_SBCS_CCSID.length() > 0) {
                        String szSBCS_CCSID = m_DialogProps.getProperty("Import_StandardCcsid_Input_SBCS"); //$NON-NLS-1$
                        if (!szInput_SBCS_CCSID.equals(szSBCS_CCSID)) {
                            m_DialogProps.setProperty("Import_StandardCcsid_Input_SBCS", szInput_SBCS_CCSID); //$NON-NLS-1$
                        }
                    }
                    if (szInput_DBCS_CCSID != null && szInput_DBCS_CCSID.length() > 0) {
                        String szDBCS_CCSID = m_DialogProps.getProperty("Import_StandardCcsid_Input_DBCS"); //$NON-NLS-1$
                        if (!szInput_DBCS_CCSID.equals(szDBCS_CCSID)) {
                            m_DialogProps.setProperty("Import_StandardCcsid_Input_DBCS", szInput_DBCS_CCSID); //$NON-NLS-1$
                        }
                    }
                }
            }

            // The edits are filled only after all sources and overrides have settled the dialog
            // properties.
            getPropertyValue_TextEdit("Import_StandardCcsid_Input_SBCS", "EDIT_STANDARD_CCSID_INPUT_SBCS"); //$NON-NLS-1$ //$NON-NLS-2$
            getPropertyValue_TextEdit("Import_StandardCcsid_Input_DBCS", "EDIT_STANDARD_CCSID_INPUT_DBCS"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (szObjectsToCreate.indexOf("O") != -1) {
            // The generic output DBCS is loaded first, so a per-agent DBCS loaded further down can
            // replace it in the edit.
            getPropertyValue_TextEdit("Import_StandardCcsid_Output_DBCS", "EDIT_STANDARD_CCSID_OUTPUT_DBCS"); //$NON-NLS-1$ //$NON-NLS-2$

            String szCCSID = "0";
            String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
            if (szOutputTarget != null && szOutputTarget.length() > 0) {
                ArrayList<RepoOutputTarget> targets = RepoOutputTarget.get(currEnv.GroupId, szOutputTarget, TimeStamp.getNowUTC());
                // The output target's agent is used only when exactly one repository target
                // matches the name at the current UTC time.
                if (targets != null && targets.size() == 1) {
                    String szAgentName = targets.get(0).m_szAgentName;
                    if (szAgentName != null && szAgentName.length() > 0) {
                        // If a per-agent output SBCS was saved, the per-agent DBCS is loaded too.
                        // If not, the agent's reported CCSID is used and the DBCS keeps the
                        // generic value loaded above.
                        szCCSID = getPropertyValue("Import_StandardCcsid_Output_SBCS_" + szAgentName);
                        if (szCCSID.isEmpty()) {
                            Properties props = currEnv.Agent.getAgentInfo(szAgentName);
                            if (props != null) {
                                szCCSID = props.getProperty("CCSID");
                                while (szCCSID.length() > 1 && szCCSID.startsWith("0")) {
                                    szCCSID = szCCSID.substring(1);
                                }
                            }
                        } else {
                            getPropertyValue_TextEdit("Import_StandardCcsid_Output_DBCS_" + szAgentName, "EDIT_STANDARD_CCSID_OUTPUT_DBCS"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }
                }
            }
            // A derived non-zero CCSID is written straight into the edit and not into
            // m_DialogProps. The generic saved value is loaded only when nothing was derived.
            if (!szCCSID.equals("0")) {
                Text text = (Text)rightSide.getControl(m_compItemBar, "EDIT_STANDARD_CCSID_OUTPUT_SBCS");
                if (text != null) {
                    text.setText(szCCSID);
                }
            } else {
                getPropertyValue_TextEdit("Import_StandardCcsid_Output_SBCS", "EDIT_STANDARD_CCSID_OUTPUT_SBCS"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // When request-management properties exist, a non-empty, non-zero saved generic output
            // SBCS replaces whatever was put into the edit just above.
            if (m_ImportProps.containsKey("RequestManagement_Properties")) {
                szCCSID = getPropertyValue("Import_StandardCcsid_Output_SBCS");
                if (!szCCSID.isEmpty() && !szCCSID.equals("0")) {
                    getPropertyValue_TextEdit("Import_StandardCcsid_Output_SBCS", "EDIT_STANDARD_CCSID_OUTPUT_SBCS"); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
    }

}
