package org.fenrelia;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Builds modal sub-dialogs that edit a semicolon-separated parameter string held in a control.
 * Apply writes back a freshly built string, and Cancel restores the original one.
 */
public class RightSide
    {

    public int gridCols;
    
    /**
     * Taken once when the object is created, so every dialog built here uses that environment.
     */
    private Environment currEnv = Dashboard.getEnvironment();

    //**************************************************************************
    public void chooseJDBC (String AgentName, Control control)
        {        
        String         oldValue = getContentOfControl(control);
        // Captured before any edit and handed to encPwd on Apply, together with the new plain text
        // and the agent name.
        String         OldEncPwd = AgentCommunication.getValueParm(oldValue, "PWD", ";");
        String         OldEncSslTsp = AgentCommunication.getValueParm(oldValue, "sslTrustStorePassword", ";");
        String         temp = "";

        // Create a new dialog and remember the currently active one
        Composite      dialogSave = currEnv.ActiveDialog;
        Composite      dialog = prepareSubDialog(2);

        MakeHeader(dialog,
                   currEnv.Lang.GetText("Define JDBC Connection"),
                   SWT.CENTER, 2);
        MakeLine(dialog, 2);

        // Basic settings
        Composite      JDBCInit = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);

        MakeLabel(JDBCInit,
                  currEnv.Lang.GetText("Url:"),
                  SWT.NONE, 3, null);        
        MakeEdit(JDBCInit, 
                 AgentCommunication.getValueParm(oldValue, "DRIVER", ";"), 
                 SWT.NONE, "URL", 300);        

        MakeLabel(JDBCInit,
                  currEnv.Lang.GetText("Driver:"),
                  SWT.NONE, 3, null);        
        MakeEdit(JDBCInit,
                 AgentCommunication.getValueParm(oldValue, "CLASS", ";"), 
                 SWT.NONE, "DRIVER", 300);        
                
        MakeLabel(JDBCInit,
                  currEnv.Lang.GetText("Subtype:"),
                  SWT.NONE, 3, null);        
        CCombo         CSubType = MakeCombo(JDBCInit, null, SWT.NONE, -1, "SUBTYPE", 300);

        // The combo's text may still be a value outside this list. Only "DB2M" makes the SSL
        // section visible.
        CSubType.add("HIVE");
        CSubType.add("DB2M");
        CSubType.add("DB2I");
        CSubType.add("VERTICA");
        CSubType.add("SINGLESTORE");
        CSubType.add("DATABRICKS");
        CSubType.setText(AgentCommunication.getValueParm(oldValue, "SUBTYPE", ";"));

        MakeLabel(JDBCInit,
                  currEnv.Lang.GetText("User:"),
                  SWT.NONE, 3, null);        
        MakeEdit(JDBCInit,
                 AgentCommunication.getValueParm(oldValue, "UID", ";"), 
                 SWT.NONE, "UID", 300);

        MakeLabel(JDBCInit,
                  currEnv.Lang.GetText("Password:"),
                  SWT.NONE, 3, null);        
        temp = AgentCommunication.getValueParm(oldValue, "PWD", ";");
        // Shown decrypted in a password-style field. On Apply it is always encrypted again and
        // written back, even when empty.
        temp = AgentCommunication.decPwd(temp);
        MakeEdit(JDBCInit, 
                 temp,
                 SWT.PASSWORD, "PWD", 300);
        temp = "";
        
        //-----------------------------------------------------
        setExpandItem(JDBCInit, currEnv.Lang.GetText("JDBC Settings"), "JDBCSETTINGS", true);

        // SSL settings
        Composite      JDBCSsl = prepareExpandBarDialog(dialog, gridCols, "MAIN", 3);

        String         szSsl = AgentCommunication.getValueParm(oldValue, "sslConnection", ";");
        // Any letter case of "true" counts as on. Apply always writes the lower-case form.
        Button         buttonSsl = MakeCheck(JDBCSsl,
                currEnv.Lang.GetText("SSL connection"),
                szSsl.toLowerCase().equals("true"), "SSLCONNECTION");

        // fillers to complete the row
        MakeFiller(JDBCSsl);
        MakeFiller(JDBCSsl);
        
        CLabel         labelSSLTSL = MakeLabel(JDBCSsl,currEnv.Lang.GetText("Truststore location:"),
                  SWT.NONE, 3, null);
        Text           textSSLTSL = MakeEdit(JDBCSsl, 
                 AgentCommunication.getValueParm(oldValue, "sslTrustStoreLocation", ";"), 
                 SWT.NONE, "SSLTSL", 210);
        CLabel         buttonFile = MakePush(JDBCSsl,
                currEnv.Lang.GetText("Select a file from file system"),
                "file_20x20.png", SWT.FLAT, getLocalFileListener(), textSSLTSL);

        CLabel         labelSSLTSP = MakeLabel(JDBCSsl,currEnv.Lang.GetText("Truststore password:"),
                  SWT.NONE, 3, null);

        temp = AgentCommunication.getValueParm(oldValue, "sslTrustStorePassword", ";");
        temp = AgentCommunication.decPwd(temp);
        Text           textSSLTSP = MakeEdit(JDBCSsl,
                 temp, SWT.PASSWORD, "SSLTSP", 210);
        MakeFiller(JDBCSsl);

        BOSExpandItem  itemSsl = setExpandItem(JDBCSsl, currEnv.Lang.GetText("SSL Settings"), "SSL", true);

        //-------------------------------------------------------
        Listener       SubTypeListener = new Listener()
            {
            public void handleEvent (Event e)
                {
                switch (e.type)
                    {
                    case SWT.Selection:
                        // For any subtype other than DB2M, the SSL checkbox is cleared and the
                        // section hidden. Apply then writes no SSL keys at all.
                        if (CSubType.getText().equals("DB2M"))
                            {
                            itemSsl.setVisible(true);
                            itemSsl.setExpanded(true);
                            // Showing or hiding the expand item changes the height the content
                            // needs. The shell is resized to the new preferred size plus 10
                            // pixels.
                            Point pt = dialog.computeSize(SWT.DEFAULT, SWT.DEFAULT); // fit the dialog to its content and add some spacing
                            pt.y += 10;
                            dialog.getShell().setSize(pt);
                            dialog.getShell().layout();
                            }
                        else
                            {
                            buttonSsl.setSelection(false);
                            itemSsl.setVisible(false);
                            itemSsl.setExpanded(false);
                            Point pt = dialog.computeSize(SWT.DEFAULT, SWT.DEFAULT); // fit the dialog to its content and add some spacing
                            pt.y += 10;
                            dialog.getShell().setSize(pt);
                            dialog.getShell().layout();
                            }
                        break;
                    }
                }
            };
        CSubType.addListener(SWT.Selection, SubTypeListener);
        // Applies the subtype rule once for the loaded value. When the subtype is not DB2M, this
        // clears the SSL checkbox before the SSL listener's first run.
        CSubType.notifyListeners(SWT.Selection, new Event());

        //-------------------------------------------------------
        Listener       SslListener = new Listener()
            {
            public void handleEvent (Event e)
                {
                switch (e.type)
                    {
                    case SWT.Selection:
                        boolean bSelected = buttonSsl.getSelection();
                        textSSLTSL.setEnabled(bSelected);
                        textSSLTSL.setEditable(bSelected);
                        textSSLTSP.setEnabled(bSelected);
                        textSSLTSP.setEditable(bSelected);
                        labelSSLTSL.setEnabled(bSelected);
                        labelSSLTSP.setEnabled(bSelected);
                        buttonFile.setEnabled(bSelected);
                        break;
                    }
                }
            };
        buttonSsl.addListener(SWT.Selection, SslListener);
        // Must run after the subtype notification above, so the enabled state of the truststore
        // fields matches the checkbox as it may have been cleared there.
        buttonSsl.notifyListeners(SWT.Selection, new Event());

        //-----------------------------------------------------
        // Buttons
        Listener       okListener = new Listener()
            {
            public void handleEvent (Event event)
                {
                switch (event.type)
                    {
                    case SWT.MouseDown:

                        String szPWD = "";
                        // The string is rebuilt from "", so keys not written below are dropped.
                        // For example, all three SSL keys vanish when SSL is unchecked.
                        String newValue = AgentCommunication.setValueParm("", "DRIVER", getContentOfControl(dialog, "URL"), ";");                        
                        newValue = AgentCommunication.setValueParm(newValue,  "CLASS", getContentOfControl(dialog, "DRIVER"),";");
                        newValue = AgentCommunication.setValueParm(newValue,  "SUBTYPE", CSubType.getText(),";");
                        newValue = AgentCommunication.setValueParm(newValue, "UID", getContentOfControl(dialog, "UID"), ";");                        
                        String szPwdPlain = getContentOfControl(dialog, "PWD");
                        // PWD is written on every Apply, including an empty field, unlike the
                        // ElasticSearch dialog.
                        szPWD = AgentCommunication.encPwd(szPwdPlain, OldEncPwd, AgentName);
                        newValue = AgentCommunication.setValueParm(newValue, "PWD", szPWD, ";");
                        if (buttonSsl.getSelection())
                            {
                            newValue = AgentCommunication.setValueParm(newValue, "sslConnection", "true", ";");
                            newValue = AgentCommunication.setValueParm(newValue, "sslTrustStoreLocation", getContentOfControl(dialog, "SSLTSL"), ";");
                            String szSslTspPlain = getContentOfControl(dialog, "SSLTSP");
                            // An empty truststore password is stored as an empty value instead of
                            // being passed to encPwd.
                            szPWD = (szSslTspPlain != null && szSslTspPlain.isEmpty() == false) ? AgentCommunication.encPwd(szSslTspPlain, OldEncSslTsp, AgentName) : "";
                            newValue = AgentCommunication.setValueParm(newValue, "sslTrustStorePassword", szPWD, ";");                            
                            }
                        // The dialog is removed and the saved active dialog handed back before the
                        // result is written into the calling control.
                        removeDialog(dialog, dialogSave);
                        setContentForControl(control, newValue);
                        break;
                    }
                }
            };
        Control        okButton = MakePush(dialog,
                currEnv.Lang.GetText("Apply"), SWT.FLAT,
                "SAVE", okListener, true);

        //-----------------------------------------------------
        Listener       cancelListener = new Listener()
            {
            public void handleEvent (Event event)
                {
                switch (event.type)
                    {
                    case SWT.MouseDown:
                        removeDialog(dialog, dialogSave);
                        // Cancel writes the untouched original string back.
                        setContentForControl(control, oldValue);
                        break;
                    }
                }
            };
        MakePush(dialog,
                 currEnv.Lang.GetText("Cancel"),
                 cancelListener, "CANCEL");

        //-----------------------------------------------------
        addModifyListeners(dialog, new Listener()
            {
            public void handleEvent (Event e)
                {
                // Only widgets carrying a string id take part in validation. Events from others
                // are ignored.
                String Id = (String) e.widget.getData();
                if (Id == null)
                    return;

                // URL and driver class must be non-empty. While either is missing, the dialog
                // reports a problem and Apply is disabled.
                setControlProblem(dialog, "URL",
                                  getContentOfControl(dialog, "URL").isEmpty(),
                                  currEnv.Lang.GetText("Please enter the URL for the JDBC Driver. How it's built depends on the JDBC Driver you use and should be documented by the provider of your JDBC driver."));
                setControlProblem(dialog, "DRIVER",
                                  getContentOfControl(dialog, "DRIVER").isEmpty(),
                                  currEnv.Lang.GetText("Please enter the path to the driver.class inside the JDBC jar file, also ensure the jar is part of your Classpath enviroment variable"));
                
                enableControl(okButton, !dialogHasProblems(dialog));
                }
            });

        // Fires the validation once at open so Apply reflects the loaded values.
        okButton.notifyListeners(SWT.Modify, new Event()); // run the initial validation

        showDialog(dialog, true);
        }
    
    //**************************************************************************
    public void chooseElasticSearch (String AgentName, Control control)
        {
        String         oldValue = getContentOfControl(control);
        // Captured before any edit and passed to encPwd on Apply.
        String         OldEncPwd = AgentCommunication.getValueParm(oldValue, "PWD", ";");
        String         OldEncSslKeyPwd = AgentCommunication.getValueParm(oldValue, "SSLKEYPWD", ";");
        
        // Create a new dialog and remember the currently active one
        Composite      dialogSave = currEnv.ActiveDialog;
        Composite      dialog = prepareSubDialog(1);

        MakeHeader(dialog,
                   currEnv.Lang.GetText("Define ElasticSearch Connection"),
                   SWT.CENTER, 1);
        MakeLine(dialog, 1);
        
        // Basic settings
        String[]       Url = AgentCommunication.getValueParm(oldValue, "URL", ";").split(":");

        Composite      ElasticSearch = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);

        MakeLabel(ElasticSearch,
                  currEnv.Lang.GetText("Host:"),
                  SWT.NONE, 3, null);        
        if (Url.length > 0)
            MakeEdit(ElasticSearch, Url[0], SWT.NONE, "HOST", 300);
        else
            MakeEdit(ElasticSearch, "", SWT.NONE, "HOST", 300);        

        MakeLabel(ElasticSearch,
                  currEnv.Lang.GetText("Port:"),
                  SWT.NONE, 3, null);        
        if (Url.length > 1)
            MakeEdit(ElasticSearch, Url[1], SWT.NONE, "PORT", 300);
        else
            MakeEdit(ElasticSearch, "", SWT.NONE, "PORT", 300);

        MakeLabel(ElasticSearch, new StringBuilder().append(currEnv.Lang.GetText("Use Batch Mode:")).toString(),
                  SWT.NONE, 3, null);        
        // Batch mode is stored as 1 or 0, and only "1" reads as on.
        Button         bBatch = MakeCheck(ElasticSearch, "",
                AgentCommunication.getValueParm(oldValue, "SYNCM", ";").equals("1"), "SYNCM");

        MakeLabel(ElasticSearch,
                  currEnv.Lang.GetText("Batch size:"),
                  SWT.NONE, 3, null);        
        Text           BC = MakeEdit(ElasticSearch, 
                AgentCommunication.getValueParm(oldValue, "BC", ";"), SWT.NONE, "BC", 300);

        MakeLabel(ElasticSearch,
                  currEnv.Lang.GetText("Username:"),
                  SWT.NONE, 3, null);        
        MakeEdit(ElasticSearch, 
                 AgentCommunication.getValueParm(oldValue, "USER", ";"), SWT.NONE, "USER", 300);

        MakeLabel(ElasticSearch,
                  currEnv.Lang.GetText("Password:"),
                  SWT.NONE, 3, null);        
        MakeEdit(ElasticSearch, 
                 AgentCommunication.decPwd(AgentCommunication.getValueParm(oldValue, "PWD", ";")), 
                 SWT.PASSWORD, "PWD", 300);

        //-----------------------------------------------------
        Listener       BatchListener = new Listener() // handle batch
            {
            public void handleEvent (Event e)
                {
                switch (e.type)
                    {
                    case SWT.Selection:
                        if (bBatch.getSelection())
                            BC.setEnabled(true);
                        else
                            BC.setEnabled(false);
                        break;
                    }
                }
            };
        // Not fired here. The initial enabled state of the batch-size field comes from the delayed
        // notification below.
        bBatch.addListener(SWT.Selection, BatchListener);
        
        setExpandItem(ElasticSearch, currEnv.Lang.GetText("ElasticSearch Settings"), "ES", true);
        
        // SSL settings
        Composite      SSL = prepareExpandBarDialog(dialog, gridCols, "MAIN", 2);

        MakeLabel(SSL,
                  currEnv.Lang.GetText("Use SSL:"),
                  SWT.NONE, 3, null);        
        // SSL is read case-insensitively as "Y". Apply writes "Y" when on and omits the key when
        // off, which reads as off.
        Button         bSSL = MakeCheck(SSL, "",
                AgentCommunication.getValueParm(oldValue, "SSL", ";").equalsIgnoreCase("Y"), "USESSL");

        MakeLabel(SSL,
                  currEnv.Lang.GetText("Client certificate:"),
                  SWT.NONE, 3, null);        
        Text           SSLCert = MakeEdit(SSL, 
                AgentCommunication.getValueParm(oldValue, "SSLCLIENTCERT", ";"), SWT.NONE, "SSLCLIENTCERT", 300);

        MakeLabel(SSL,
                  currEnv.Lang.GetText("CA certificate:"),
                  SWT.NONE, 3, null);        
        Text           SSLCACert = MakeEdit(SSL, 
                AgentCommunication.getValueParm(oldValue, "SSLCERT", ";"), SWT.NONE, "SSLCERT", 300);

        MakeLabel(SSL,
                  currEnv.Lang.GetText("SSL key:"),
                  SWT.NONE, 3, null);        
        Text           SSLKey = MakeEdit(SSL, 
                AgentCommunication.getValueParm(oldValue, "SSLKEY", ";"), SWT.NONE, "SSLKEY", 300);

        MakeLabel(SSL,
                  currEnv.Lang.GetText("SSL key password:"),
                  SWT.NONE, 3, null);        
        Text           SSLKeyPWD = MakeEdit(SSL, 
                AgentCommunication.decPwd(AgentCommunication.getValueParm(oldValue, "SSLKEYPWD", ";")),
                SWT.PASSWORD, "SSLKEYPWD", 300);

        //-----------------------------------------------------
        Listener       SSLListener = new Listener() // handle SSL
            {
            public void handleEvent (Event e)
                {
                switch (e.type)
                    {
                    case SWT.Selection:
                        if (bSSL.getSelection())
                            {
                            SSLCert.setEnabled(true);
                            SSLCACert.setEnabled(true);
                            SSLKey.setEnabled(true);
                            SSLKeyPWD.setEnabled(true);
                            }
                        else
                            {
                            SSLCert.setEnabled(false);
                            SSLCACert.setEnabled(false);
                            SSLKey.setEnabled(false);
                            SSLKeyPWD.setEnabled(false);
                            }
                        break;
                    }
                }
            };
        bSSL.addListener(SWT.Selection, SSLListener);
        
        setExpandItem(SSL, currEnv.Lang.GetText("SSL Settings"), "SSL", true);
        
        //-----------------------------------------------------
        // Buttons
        Composite      compButtons = MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), SWT.NONE);
        compButtons.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 3, 1));

        GridData       data = new GridData(SWT.CENTER, SWT.BOTTOM, true, false);                
        data.horizontalSpan = 3;
        compButtons.setLayoutData(data);

        Listener       cancelListener = new Listener()
            {
            public void handleEvent (Event event)
                {
                switch (event.type)
                    {
                    case SWT.MouseDown:
                        removeDialog(dialog, dialogSave);
                        setContentForControl(control, oldValue);
                        break;
                    }
                }
            };
        MakePush(compButtons,  currEnv.Lang.GetText("Cancel"),
                 cancelListener, "CANCEL");

        //-----------------------------------------------------
        Listener       okListener = new Listener()
            {
            public void handleEvent (Event event)
                {
                switch (event.type)
                    {
                    case SWT.MouseDown:
                        // Validation requires both host and port, so Apply never builds a bare ":"
                        // from empty fields.
                        String Url = getContentOfControl(dialog, "HOST") + ":" + getContentOfControl(dialog, "PORT");
                        String newValue = AgentCommunication.setValueParm("", "URL", Url, ";");
                        newValue = AgentCommunication.setValueParm(newValue, "SYNCM", bBatch.getSelection() ? 1 : 0, ";");
                        // The batch size is kept only while batch mode is on. Otherwise BC is
                        // dropped from the string.
                        if (bBatch.getSelection())
                            newValue = AgentCommunication.setValueParm(newValue, "BC", getContentOfControl(dialog, "BC"), ";");
                        
                        newValue = AgentCommunication.setValueParm(newValue, "USER", getContentOfControl(dialog, "USER"), ";");
                        // An empty password field omits PWD entirely, so clearing the field
                        // removes the stored password.
                        if (!getContentOfControl(dialog, "PWD").isEmpty())
                            {
                            newValue = AgentCommunication.setValueParm(newValue, "PWD", 
                                    AgentCommunication.encPwd(getContentOfControl(dialog, "PWD"), OldEncPwd, AgentName), ";");
                            }                        
                        // With SSL off, none of the certificate, key or key-password entries are
                        // written, so they are lost on Apply.
                        if (bSSL.getSelection())
                            {                            
                            newValue = AgentCommunication.setValueParm(newValue, "SSL", "Y", ";");
                            newValue = AgentCommunication.setValueParm(newValue, "SSLCLIENTCERT", getContentOfControl(dialog, "SSLCLIENTCERT"), ";");
                            newValue = AgentCommunication.setValueParm(newValue, "SSLCERT", getContentOfControl(dialog, "SSLCERT"), ";");
                            newValue = AgentCommunication.setValueParm(newValue, "SSLKEY",getContentOfControl(dialog, "SSLKEY"), ";");
                            newValue = AgentCommunication.setValueParm(newValue, "SSLKEYPWD", 
                                    AgentCommunication.encPwd(getContentOfControl(dialog, "SSLKEYPWD"), OldEncSslKeyPwd, AgentName), ";");
                            }
                        removeDialog(dialog, dialogSave);
                        setContentForControl(control, newValue);
                        break;
                    }
                }
            };
        // In the four-column button row these two fillers sit between Cancel and Apply, pushing
        // Apply to the last column.
        MakeFiller(compButtons);
        MakeFiller(compButtons);
        Control        okButton = MakePush(compButtons,
                currEnv.Lang.GetText("Apply"), SWT.FLAT,
                "SAVE", okListener, true);

        addModifyListeners(dialog, new Listener()
            {
            public void handleEvent (Event e)
                {
                String Id = (String) e.widget.getData();
                if (Id == null)
                    return;

                // Host and port must both be non-empty before Apply is enabled.
                setControlProblem(dialog, "HOST",
                                  getContentOfControl(dialog, "HOST").isEmpty(),
                                  currEnv.Lang.GetText("Please enter the ip address of the elasticsearch database."));
                setControlProblem(dialog, "PORT",
                                  getContentOfControl(dialog, "PORT").isEmpty(),
                                  currEnv.Lang.GetText("Please specify the port the elasticsearch database is listening on."));
                enableControl(okButton, !dialogHasProblems(dialog));
                }
            });

        // The initial validation and the batch/SSL enabling run from the display's event loop
        // after 50 ms, not immediately. Until then, the dependent fields stay in their default
        // enabled state.
        dialog.getDisplay().timerExec(50, new Runnable()
            {
            public void run ()
                { 
                okButton.notifyListeners(SWT.Modify, new Event()); // run the initial validation
                bBatch.notifyListeners(SWT.Selection, new Event()); // enable the dependent fields appropriately
                bSSL.notifyListeners(SWT.Selection, new Event()); // enable the dependent fields appropriately
                }
            });
        
        showDialog(dialog, true);
        }

    }
