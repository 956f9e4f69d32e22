package org.fenrelia;

import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MenueBar 
{    
    /**
     * Builds and shows the Preferences dialog, with its connection, certificate, user interface
     * and general settings.
     */
    public static void showSettings(boolean wait, boolean fSpecial)
    {
        Composite dialog;
        Composite group;

        Environment currEnv = Dashboard.getEnvironment();
        RightSide rightSide;
        // Without a main right side, the dialog is built in its own modal shell under the active
        // shell.
        if (currEnv.mainRightSide == null) rightSide = new RightSide(new Shell(currEnv.mainDisplay.getActiveShell(), SWT.APPLICATION_MODAL), 0, 1);
        else rightSide = currEnv.mainRightSide;
        
        // Working copy of the certificate settings, with the password decrypted. The history menu
        // and the certificate dialog change only this copy, and the environment takes it over only
        // on Save.
        final Properties CertDef = new Properties();
        CertDef.setProperty("KeyStore", currEnv.szConnectKeyStore);
        CertDef.setProperty("KeyStorePwd", AgentCommunication.decPwd(currEnv.szConnectKeyStorePwd));
        CertDef.setProperty("Provider", currEnv.szConnectProvider);
        CertDef.setProperty("MinProtoVer", Integer.toString(currEnv.nMinProtoVer));
        CertDef.setProperty("MaxProtoVer", Integer.toString(currEnv.nMaxProtoVer));
        
        // Taken before the sub-dialog is prepared, so Cancel and Save can hand it back to
        // removeDialog.
        final Composite dialogSave = currEnv.ActiveDialog;
        dialog = rightSide.prepareSubDialog("Preferences", false, 4);
        
        rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Connection to the Agent"), SWT.LEFT, 10, 43);

        // Connection to Agent
        rightSide.MakeFiller(dialog);
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("TCP/IP address:"), 0, 3, null);
        Text editIP = rightSide.MakeEdit(dialog, currEnv.szAgentIP, 0, "IP", 500);
        // These placeholder values mean no Agent has been configured yet, so the field is flagged
        // and focused with the cursor at the end.
        if (currEnv.szAgentIP.equals("<agent server>") || currEnv.szAgentIP.equals("<Agent-Server>")) { // Agent needs configuration maybe
            rightSide.setControlProblem(dialog, editIP, currEnv.Lang.GetText("Please enter IP address or name of your Agent to connect to"));
            editIP.setFocus();
            editIP.setSelection(currEnv.szAgentIP.length());
        }
        
        Listener showHistory = new Listener()
        {
            public void handleEvent(Event event)
            {
                // The menu opens only on mouse down; all other event types are ignored.
                if (event.type != SWT.MouseDown) return;
                // Offer the stored connection definitions in a popup menu
                Menu menu = new Menu(dialog.getShell(), SWT.POP_UP);
                for (String entry : currEnv.ConnectionHistory)
                {
                    // Only entries with the "AGENTCONN " prefix are connection definitions; all
                    // other history entries are skipped.
                    if (!entry.startsWith("AGENTCONN ")) continue;
                    final String szConn = entry.substring("AGENTCONN ".length());
                    MenuItem item = new MenuItem(menu, SWT.PUSH);
                    item.setText(AgentCommunication.getValueParm(szConn, "IP", ";") + ":" + AgentCommunication.getValueParm(szConn, "PORT", ";"));
                    item.addListener(SWT.Selection, new Listener()
                    {
                        public void handleEvent(Event e)
                        {
                            // Take over the chosen connection definition
                            rightSide.setContentForControl(dialog, "IP", AgentCommunication.getValueParm(szConn, "IP", ";"));
                            rightSide.setContentForControl(dialog, "PORT", AgentCommunication.getValueParm(szConn, "PORT", ";"));
                            String szSSL = AgentCommunication.getValueParm(szConn, "SSLCONN", ";");
                            // The limit -1 keeps trailing empty fields, so "Y,ks,pw,prov,1," still
                            // gives six parts. Fewer than six parts, or a first part other than
                            // "Y", counts as no SSL, and CertDef then keeps its earlier values.
                            String[] sslParts = szSSL == null ? new String[0] : szSSL.split(",", -1);
                            boolean fSSL = sslParts.length >= 6 && sslParts[0].equals("Y");
                            rightSide.setContentForControl(dialog, "SSLCONN", fSSL ? "true" : "false");
                            if (fSSL)
                            {
                                CertDef.setProperty("KeyStore", sslParts[1]);
                                CertDef.setProperty("KeyStorePwd", AgentCommunication.decPwd(sslParts[2]));
                                CertDef.setProperty("Provider", sslParts[3]);
                                CertDef.setProperty("MinProtoVer", sslParts[4]);
                                CertDef.setProperty("MaxProtoVer", sslParts[5]);
                            }
                        }
                    });
                }
                menu.setVisible(true);
            }
        };

        rightSide.MakePush(dialog, currEnv.Lang.GetText("Click here to retrieve the history of connection definitions"), "history_20x20.png", SWT.FLAT, "SHOWHISTORY", showHistory);
        rightSide.MakeFiller(dialog);
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("TCP/IP port:"), 0, 3, null);
        group = rightSide.MakeGroup(dialog, 0, "", new GridLayout(2, false));
        rightSide.MakeEdit(group, Integer.toString(currEnv.iAgentPort), 0, "PORT", 100);
        rightSide.addNumericVerifyListener(group, "PORT");
        rightSide.MakeCheck(group, currEnv.Lang.GetText("Safe connection using SSL/TLS"), "SSLCONN").setSelection(currEnv.fAgentSSLConnect);
        Listener showCertDef = new Listener()
        {
            public void handleEvent(Event event)
            {
                switch (event.type)
                {
                    case SWT.MouseDown:
                        rightSide.showKeyStore(CertDef, currEnv.fRAP);
                        break;
                }
            }
        };
        rightSide.MakePush(dialog, currEnv.Lang.GetText("Define certificate information for connect"), "certificate_20x20.png", SWT.FLAT, "SSLCONNCERTS", showCertDef);
            
        // Automatic Connect
        rightSide.MakeFiller(dialog);
        rightSide.MakeFiller(dialog);
        rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Automatic connect"), "AUTOCONN").setSelection(currEnv.fConnectToAgent);

        rightSide.MakeFiller(dialog);
        rightSide.MakeFiller(dialog);
        
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("User name:"), 0, 3, null);                        
        if (currEnv.szUsername.equals("NOUSER")) rightSide.MakeEdit(dialog, "", 0, "UID", 500, 256);
        else rightSide.MakeEdit(dialog, currEnv.szUsername, 0, "UID", 500, 256 - 130);
        
        rightSide.MakeFiller(dialog);
        rightSide.MakeFiller(dialog);
        
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Password:"), 0, 3, null);
        // "NOPWD" marks a missing password and is shown as an empty field. Save writes "NOPWD"
        // back when the field is empty.
        if (currEnv.szPwd.isEmpty() || currEnv.szPwd.equals("NOPWD")) rightSide.MakeEdit(dialog, "", SWT.PASSWORD, "PWD", 500, 100);
        else rightSide.MakeEdit(dialog, AgentCommunication.decPwd(currEnv.szPwd), SWT.PASSWORD, "PWD", 500, 100);
        
        rightSide.MakeFiller(dialog);
        rightSide.MakeFiller(dialog);
        rightSide.MakeFiller(dialog);
        rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Show logon dialog"), "SHOWLOGON").setSelection(currEnv.fShowLogon);
        rightSide.MakeFiller(dialog);
        
        // This runs before the user interface section is built, so it affects only the connection
        // controls created above.
        if (currEnv.fRAP) rightSide.enableControls(dialog, "*", false);

        rightSide.MakeLine(dialog, 4);
        // Parameters for the user interface
        rightSide.MakeHeader(dialog, currEnv.Lang.GetText("User interface"), SWT.LEFT, 10, 4);

        rightSide.MakeFiller(dialog);
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Language:"), 0, 3, null);
        // The item order must match the switch in the save listener: index 0 is german, index 1 is
        // english.
        String items[] = { currEnv.Lang.GetText("German"), currEnv.Lang.GetText("English") };
        CCombo combo = rightSide.MakeCombo(dialog, items, 8, 0, "LANG");
        if (currEnv.szLanguage.equals("english")) combo.select(1);
        GridData data = new GridData();
        data.widthHint = 200;
        combo.setLayoutData(data);

        rightSide.MakeFiller(dialog);
        if (!currEnv.fRAP)
        {
            rightSide.MakeFiller(dialog);
            rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Refresh frequency:"), 0, 3, null);
            group = rightSide.MakeGroup(dialog, 0, "", new GridLayout(2, false));
            rightSide.MakeEdit(group, Integer.toString(currEnv.iHeartbeatInterval), 0, "REFRESH", 50);
            rightSide.MakeLabel(group, currEnv.Lang.GetText("seconds"), 0, 3, null);
            rightSide.addNumericVerifyListener(dialog, "REFRESH");
            rightSide.MakeFiller(dialog);
        }
        
        // General Settings
        rightSide.MakeLine(dialog, 4);
        rightSide.MakeHeader(dialog, currEnv.Lang.GetText("General settings"), SWT.LEFT, 10, 4);
        rightSide.MakeFiller(dialog);
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Max. number of rows for database queries:"), 0, 3, null);
        rightSide.MakeEdit(dialog, Integer.toString(currEnv.MaxPreviewRecords), 0, "ROWS", 100);
        rightSide.addNumericVerifyListener(dialog, "ROWS");

        rightSide.MakeFiller(dialog);
        rightSide.MakeFiller(dialog);
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Max. number of fields per page in repository editor:"), 0, 3, null);
        rightSide.MakeEdit(dialog, Integer.toString(currEnv.RepoFieldsPageSize), 0, "PAGESIZE", 100);
        rightSide.addNumericVerifyListener(dialog, "PAGESIZE");
        rightSide.MakeFiller(dialog);

        if (!currEnv.fRAP)
        {
            rightSide.MakeFiller(dialog);
            rightSide.MakeLabel(dialog, currEnv.Lang.GetText("External tool for showing process protocol files:"), 0, 3, null);
            rightSide.MakeEdit(dialog, currEnv.externalBrowseTool, 0, "BROWSETOOL", 500);
            Listener getTool = new Listener()
            {
                public void handleEvent(Event event)
                {
                    String filename = SWTHelper.getFileName(SWT.OPEN, currEnv.Lang.GetText("Select tool"), "", new String[] { "*.exe", "*.*" }, null, false);
                    if (filename != null) rightSide.setContentForControl(dialog, "BROWSETOOL", filename);
                }
            };
            rightSide.MakePush(dialog, currEnv.Lang.GetText("Locate external tool"), "view_16x16.png", SWT.FLAT, "GETTOOL", getTool);
        }
        
        rightSide.MakeFiller(dialog);
        rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Filter by agent in process list:"), 0, 3, null);
        String currentFilterText;
        // An empty filter list means every agent is shown.
        if (currEnv.processListAgentFilter.isEmpty()) currentFilterText = currEnv.Lang.GetText("All agents");
        else currentFilterText = String.join(", ", currEnv.processListAgentFilter);
        rightSide.MakeLabel(dialog, currentFilterText, 0, 0, "AGENTFILTERTEXT");
        Listener openAgentFilterListener = new Listener()
        {
            @Override
            public void handleEvent(Event e)
            {
                // The label is rebuilt from the environment filter once the filter dialog call
                // returns.
                new ProcessListItems().showAgentFilterDialog();         
                String updatedFilterText;
                if (currEnv.processListAgentFilter.isEmpty()) updatedFilterText = currEnv.Lang.GetText("All agents");
                else updatedFilterText = String.join(", ", currEnv.processListAgentFilter);
                rightSide.setContentForControl(dialog, "AGENTFILTERTEXT", updatedFilterText);
            }
        };
        rightSide.MakePush(dialog, currEnv.Lang.GetText("Change filter..."), "filter_16x16.png", SWT.FLAT, "OPENAGENTFILTER", openAgentFilterListener);
        // Changing the filter needs a connected Agent and an existing process list item.
        boolean fAgentAndRepoAvailable = currEnv.Agent != null && currEnv.mainLeftSide != null && currEnv.mainLeftSide.itemProcessList != null;
        rightSide.enableControl(dialog, "OPENAGENTFILTER", fAgentAndRepoAvailable, "filter_16x16.png");

        // Extended stuff
        if (fSpecial)
        {
            rightSide.MakeLine(dialog, 4);
            rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Extended"), SWT.LEFT, 10, 4);

            // Trace
            rightSide.MakeFiller(dialog);
            rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Trace data flow to:"), 0, 3, null);
            Text editfile = rightSide.MakeEdit(dialog, Dashboard.TraceFileName, 0, "TRACEFILE", 500);

            rightSide.addTokenPushButton(dialog, editfile, new String[] { currEnv.Lang.GetText("Add local timestamp token at cursor position") });

        }

        rightSide.MakeLine(dialog, 4);
        rightSide.MakeLabel(dialog, "        ", 0, 0, null);
        Listener cancelListener = new Listener()
        {
            public void handleEvent(Event event)
            {
                switch (event.type)
                {
                    case SWT.MouseDown:
                        rightSide.removeDialog(dialog, dialogSave);
                        break;
                }
            }
        };
        rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
        
        Listener saveListener = new Listener()
        {
            public void handleEvent(Event event)
            {
                String encKeyStorePwd = AgentCommunication.encPwd(CertDef.getProperty("KeyStorePwd", ""), currEnv.szConnectKeyStorePwd, null);
                              
                String szUiPwd = rightSide.getContentOfControl(dialog, "PWD");
                final String encUiPwd = szUiPwd.isEmpty() ? "NOPWD" : AgentCommunication.encPwd(szUiPwd, currEnv.szPwd, null);

                // The previous address is kept so the connection is renewed only when it actually
                // changes.
                String oldAgentIP = currEnv.szAgentIP;
                int oldAgentPort = currEnv.iAgentPort;
                                
                // Store data into structure
                currEnv.szAgentIP = rightSide.getContentOfControl(dialog, "IP").trim();
                currEnv.iAgentPort = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "PORT"));
                currEnv.fAgentSSLConnect = rightSide.getContentOfControl(dialog, "SSLCONN").equals("true");

                currEnv.szConnectKeyStore = CertDef.getProperty("KeyStore", "");
                currEnv.szConnectKeyStorePwd = encKeyStorePwd;
                currEnv.szConnectProvider = CertDef.getProperty("Provider", "");
                currEnv.nMinProtoVer = AgentCommunication.parseInt(CertDef.getProperty("MinProtoVer", "0"));
                currEnv.nMaxProtoVer = AgentCommunication.parseInt(CertDef.getProperty("MaxProtoVer", "0"));

                currEnv.fConnectToAgent = rightSide.getContentOfControl(dialog, "AUTOCONN").equals("true");
                currEnv.fShowLogon = rightSide.getContentOfControl(dialog, "SHOWLOGON").equals("true");
                currEnv.externalBrowseTool = rightSide.getContentOfControl(dialog, "BROWSETOOL");
                currEnv.MaxPreviewRecords  = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "ROWS"));
                int pageSize = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "PAGESIZE"));
                // Values below 20 are raised to 20, so 5 is stored as 20. The modify listener also
                // blocks Save while the field is below 20.
                currEnv.RepoFieldsPageSize = (pageSize < 20) ? 20 : pageSize;
                                
                if (fSpecial)
                {
                    // Do we want to change the trace file?
                    String newTraceFileName = rightSide.getContentOfControl(dialog, "TRACEFILE");
                    String oldTraceFileName = Dashboard.TraceFileName;
                    Dashboard.TraceFileName = newTraceFileName;
                    // We are closing tracing when we want to go on tracing but there is no filename defined
                    // or when there is a new filename
                    if (newTraceFileName.isEmpty() || !newTraceFileName.equals(oldTraceFileName)) Dashboard.CloseTraceFile();
                    // We are starting tracing when there is a filename and when it is really new
                    if (!Dashboard.TraceFileName.isEmpty() && !newTraceFileName.equals(oldTraceFileName))
                    {
                        String szFileName = Dashboard.OpenTraceFile();
                        if (Dashboard.fTracing)
                        {
                            // A revision of "n/a" means no revision is known and none is written
                            // to the trace.
                            if (!Dashboard.SubVersionRev.equals("n/a")) Dashboard.WriteTrace("Dashboard Revision:   " + Dashboard.SubVersionRev.substring(5).replace('$', ' ').trim());
                            Dashboard.WriteTrace("Running on " + System.getProperty("os.name"));
                            System.out.println("Tracing into " + szFileName);
                        }
                    }
                }

                currEnv.iHeartbeatInterval = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "REFRESH"));
                // Heartbeat now to be stopped or started
                if (currEnv.Agent != null && currEnv.iHeartbeatInterval != 0 && currEnv.checkSocketThread == null)
                {
                    currEnv.checkSocketThread = currEnv.Agent.getHeartBeatThread();
                    currEnv.checkSocketThread.start();
                }
                else if (currEnv.Agent != null && currEnv.iHeartbeatInterval == 0 && currEnv.checkSocketThread != null)
                {
                    currEnv.checkSocketThread.interrupt();
                    currEnv.checkSocketThread = null;
                }
                currEnv.szUsername = rightSide.getContentOfControl(dialog, "UID");
                if (currEnv.szUsername.isEmpty()) currEnv.szUsername = "NOUSER";
                currEnv.szPwd = encUiPwd;
                String oldLang = currEnv.szLanguage;
                int selected = ((CCombo) rightSide.getControl(dialog, "LANG")).getSelectionIndex();
                // With no selection the index is -1, and the language stays unchanged.
                switch (selected)
                {
                    case 0: currEnv.szLanguage = "german"; break;
                    case 1: currEnv.szLanguage = "english"; break;
                }
                
                // Save into connection history
                String szAgentConn = "";
                szAgentConn = AgentCommunication.setValueParm(szAgentConn, "IP", rightSide.getContentOfControl(dialog, "IP"), ";");
                szAgentConn = AgentCommunication.setValueParm(szAgentConn, "PORT", rightSide.getContentOfControl(dialog, "PORT"), ";");
                if (rightSide.getContentOfControl(dialog, "SSLCONN").equals("true")) // With SSL
                {
                    // This builds the same comma format that the history menu parses:
                    // Y,keystore,encrypted password,provider,min,max. The password stays encrypted
                    // here and is decrypted again when it is read back.
                    String SSLDef = "Y,";
                    SSLDef += CertDef.getProperty("KeyStore", "") + ",";
                    SSLDef += encKeyStorePwd + ",";
                    SSLDef += CertDef.getProperty("Provider", "") + ",";
                    SSLDef += CertDef.getProperty("MinProtoVer", "") + ",";
                    SSLDef += CertDef.getProperty("MaxProtoVer", "");
                    szAgentConn = AgentCommunication.setValueParm(szAgentConn, "SSLCONN", SSLDef, ";");
                }
                // Removing the entry and adding it again at index 0 moves a repeated definition to
                // the top instead of listing it twice. Only an exact string match counts as a
                // repeat.
                currEnv.ConnectionHistory.remove("AGENTCONN " + szAgentConn);
                currEnv.ConnectionHistory.add(0, "AGENTCONN " + szAgentConn);
                
                // Save settings
                Dashboard.SaveSettings();
                Dashboard.SettingsConfigured = true;
                Dashboard.SaveSettings();
                
                // The dialog is removed before any reconnect or restart takes place.
                rightSide.removeDialog(dialog, dialogSave);
                // An IP address has changed?
                if (!oldAgentIP.equals(currEnv.szAgentIP) || (oldAgentPort != currEnv.iAgentPort))
                {
                    // Disconnect Agent
                    if (currEnv.Agent != null) currEnv.Agent.disconnectAgent(true);
                    // Should we reconnect?
                    if (currEnv.fConnectToAgent)
                    {
                        currEnv.mainRightSide.InitRightSide();
                        Dashboard.splashAndConnect(true);
                    }
                } 
                // Language
                if (!currEnv.szLanguage.equals(oldLang) && !currEnv.fRAP)
                {
                    currEnv.Lang = new Globalization(currEnv.szLanguage);
                    SWTHelper.setOnlineHelp(true, currEnv.szLanguage);
                    // Restart Dashboard now?
                    if (currEnv.mainComposite != null)
                    {
                        Dashboard.forceRestart = true;
                        currEnv.mainShell.dispose();
                    }
                }
            }
        };
        final Control saveButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Save"), saveListener, "CLOSE");
        // Validation runs on every change. Save stays disabled while any control reports a
        // problem.
        rightSide.addModifyListeners(dialog, new Listener()
        {
            public void handleEvent(Event e)
            {
                boolean fSSLActive = rightSide.getContentOfControl(dialog, "SSLCONN").equals("true");
                rightSide.enableControl(dialog, "SSLCONNCERTS", fSSLActive, "certificate_20x20.png");
                String Server = rightSide.getContentOfControl(dialog, "IP").trim();
                if (Server.isEmpty()) rightSide.setControlProblem(dialog, "IP", currEnv.Lang.GetText("Please give an IP address or name."));
                else if (Server.equals("<agent server>") || Server.equals("<Agent-Server>")) rightSide.setControlProblem(dialog, "IP", currEnv.Lang.GetText("Please enter IP address or name of your Agent to connect to"));
                else if (!AgentCommunication.CheckIpAddress(Server)) rightSide.setControlProblem(dialog, "IP", currEnv.Lang.GetText("The IP address seems to be incorrect."));
                else rightSide.resetControlProblem(dialog, "IP");
                rightSide.setControlProblem(dialog, "PORT", rightSide.getContentOfControl(dialog, "PORT").isEmpty(), currEnv.Lang.GetText("Please give an IP port number."));
                int pageSizeVal = AgentCommunication.parseInt(rightSide.getContentOfControl(dialog, "PAGESIZE"));
                rightSide.setControlProblem(dialog, "PAGESIZE", pageSizeVal < 20, currEnv.Lang.GetText("Minimum value is") + " 20.");                
                
                rightSide.enableControl(saveButton, !rightSide.dialogHasProblems(dialog)); 
            }
        }); 
        // Run the validation once before showing the dialog, so the certificate button and the
        // Save button match the initial values.
        saveButton.notifyListeners(SWT.Modify, new Event());
        
        rightSide.showDialog(dialog, wait);
    }
}
