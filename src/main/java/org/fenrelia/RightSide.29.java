package org.fenrelia;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

public class RightSide
{
  private Environment currEnv = Dashboard.getEnvironment();
	
  /**
   * Builds the MSSQL connection editor. With ExpandBarComposite null it is a standalone sub-dialog
   * with history, Cancel and Apply. Otherwise it is embedded into that composite. The current
   * value is read from control and parsed as ";"-separated key=value pairs.
   */
  public void chooseMSSQL(String AgentName, boolean bForInput, Control control, boolean bWait, Composite ExpandBarComposite) 
  {
    String szPlatform = currEnv.agentInfoProp.getProperty("HOST_OPSYS","");
    // An explicit agent name overrides the host platform taken from the environment settings.
    if (AgentName != null && AgentName.length() > 0 )
    {
      AgentItems agent = new AgentItems();
      szPlatform = agent.getPlatformOfAgent(AgentName);
    }

    String oldValue = getContentOfControl(control);
    final String  Platform   = szPlatform;
    final String  Host   = AgentCommunication.getValueParm(oldValue,"SERVER",";");
    final String  Database   = AgentCommunication.getValueParm(oldValue,"DATABASE",";");
    final String  Driver   = AgentCommunication.getValueParm(oldValue,"DRIVER",";");
    final String  ObjectId   = AgentCommunication.getValueParm(oldValue,"OBJECTID",";");
    final String  ClientId   = AgentCommunication.getValueParm(oldValue,"CLIENTID",";");
    final String  Secret   = AgentCommunication.decPwd(AgentCommunication.getValueParm(oldValue,"SECRET",";"));
    final String  Uid   = AgentCommunication.getValueParm(oldValue,"UID",";");
    final String  OldEncPwd   = AgentCommunication.getValueParm(oldValue,"PWD",";");
    final String  Pwd   = AgentCommunication.decPwd(OldEncPwd);	
    final String  Version   = AgentCommunication.getValueParm(oldValue,"VERSION",";");
    final String  MaxStmt   =   AgentCommunication.getValueParm(oldValue,"MAXSTATEMENTS",";");
    // Only "Yes" in any case counts as trusted; a missing key gives false.
    final boolean fTC    = AgentCommunication.getValueParm(oldValue,"Trusted_Connection",";").equalsIgnoreCase("Yes");
    final boolean fMSI    = AgentCommunication.getValueParm(oldValue,"Authentication",";").equalsIgnoreCase("ActiveDirectoryMSI");

    Composite dialogSave = currEnv.ActiveDialog;
    Composite dialog;
    if (ExpandBarComposite != null)
    {
      dialog = ExpandBarComposite;
    }
    else
    {
      dialog = prepareSubDialog(3);
    }

    if (ExpandBarComposite == null)
    {
      MakeHeader(dialog, currEnv.Lang.GetText("Define MSSQL Connection",new Object[0]), SWT.CENTER, 3);
      MakeLine(dialog, 3);
    }

    MakeLabel(dialog, currEnv.Lang.GetText("Host name (IP):",new Object[0]), 0, 3, null);
    MakeEdit(dialog, Host, 0, "HOST", 300).setFocus();

    if (ExpandBarComposite == null)
    {

      Listener showHistory = new Listener()
      {
        public void handleEvent(Event event)
        {
          switch (event.type)
          {
            case SWT.MouseDown :
              // The menu is rebuilt on every click so it reflects the current history.
              Menu menu = new Menu ((Control) event.widget);
              for (String connDef : currEnv.ConnectionHistory)
              { 
                if (!connDef.startsWith("MSSQL"))
                  continue;

                MenuItem mi = new MenuItem (menu, 0);
                // History entries are stored as "MSSQL     " plus the connection string, a
                // 10-character prefix ("MSSQL" and five spaces), so substring(10) leaves just the
                // connection string that the handler below parses.
                mi.setText(connDef.substring(10));
              }
              if (menu.getItemCount() > 0)
              {
                new MenuItem (menu, SWT.SEPARATOR);
                MenuItem mi = new MenuItem (menu, 0);
                mi.setText(currEnv.Lang.GetText("Clear history",new Object[0]));
              }
              SelectionAdapter menuHandler = new SelectionAdapter() 
              {
                public void widgetSelected(SelectionEvent e) 
                {
                  MenuItem item = (MenuItem) e.widget;
            	  
                  // "Clear history" is always the last item, after the separator, so the last
                  // index marks it. It is only added when at least one entry exists, so an empty
                  // history gives an empty menu and no Clear item.
                  if (menu.indexOf(item) == menu.getItemCount()-1)  // wurde letzter Eintrag (Clear) gedrückt
                  {
                    Dashboard.ConnectionHistoryClear("MSSQL");
                    return;
                  }

                  String connDef = item.getText();

                  setContentForControl(dialog, "HOST"    , AgentCommunication.getValueParm(connDef,"SERVER",";"));
                  setContentForControl(dialog, "DATABASE", AgentCommunication.getValueParm(connDef,"DATABASE",";"));
                  setContentForControl(dialog, "UID"     , AgentCommunication.getValueParm(connDef,"UID",";"));
                  setContentForControl(dialog, "PWD"     , AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef,"PWD",";")));
                  // Selecting an entry only ever sets TC. An entry without the flag leaves the
                  // current checkbox state unchanged.
                  if (connDef.contains("Trusted_Connection=Yes"))
                    setControlChecked(dialog, "TC",true);
                }
              };
              for (MenuItem item : menu.getItems())
                item.addSelectionListener(menuHandler);
              menu.setVisible(true);	
              break;
          }
        }
      };

      MakePush(dialog, currEnv.Lang.GetText("Click here to retrieve the history of connection definitions",new Object[0]), "history_20x20.png", SWT.FLAT, "SHOWHISTORY", showHistory);
    }
    else
    {
      // Keeps the third grid column occupied where the history button would otherwise be.
      MakeFiller(dialog);
    }

    MakeLabel(dialog, currEnv.Lang.GetText("Database:",new Object[0]), 0, 3, null);
    MakeEdit(dialog, Database, 0, "DATABASE", 300);
    MakeFiller(dialog);

    MakeLabel(dialog, currEnv.Lang.GetText("Driver name:",new Object[0]), 0, 3, "DRIVER_LABEL");
    MakeEdit(dialog, Driver, 0, "DRIVER", 300);
    MakeFiller(dialog,"DRIVER_FILLER");

    // On MSWIN platforms the driver row is hidden, and the query, test and apply handlers only
    // write DRIVER when the platform is not MSWIN.
    if (Platform.startsWith("MSWIN"))
    {
      hideControls(dialog, "DRIVER");
    }

    
    MakeLine(dialog, 3);
    
    CCombo comboAuthorization;
    Text textClientId;
    
    // The authorization combo and the Entra fields exist only in expand-bar mode, and never for
    // the "GCPSQLExpand" item. Elsewhere both references stay null, and every listener checks for
    // that.
    if (ExpandBarComposite != null && !"GCPSQLExpand".equals(ExpandBarComposite.getData("ITEM_ID")))
    {
      MakeLabel(dialog, currEnv.Lang.GetText("Authorization:",new Object[0]), 0, 3, "AUTH_LABEL");
      comboAuthorization = MakeCombo(dialog, null, SWT.READ_ONLY, -1, "SQLAUTHORIZATION", 100);
      comboAuthorization.add("SQL Server Authentication");
      comboAuthorization.add("Entra ID Authentication");
      MakeFiller(dialog,"AUTH_FILLER");
      
      // With no Entra fields in the old value, SQL authentication (index 0) is chosen only if
      // trusted connection, a user or a password is present. A completely empty value therefore
      // starts on Entra ID (index 1).
      if (ObjectId.isEmpty() && ClientId.isEmpty() && Secret.isEmpty())
      {
        if (fTC || !Uid.isEmpty() || !Pwd.isEmpty())
          comboAuthorization.select(0);
        else
          comboAuthorization.select(1);
      }
      else
      {
        comboAuthorization.select(1);
      }

      MakeFiller(dialog,"MSI_FILLER1");
      MakeCheck(dialog, currEnv.Lang.GetText("Use Managed Identity",new Object[0]), fMSI, "MSI");
      MakeFiller(dialog,"MSI_FILLER2");
      Button msiCheck = (Button) getControl(dialog, "MSI");
      // Toggling managed identity re-fires the combo's selection so the object ID and client
      // ID/secret fields swap visibility.
      msiCheck.addSelectionListener(new SelectionAdapter()
      {
        @Override
        public void widgetSelected(SelectionEvent e)
        {
          Event evt = new Event();
          evt.item = comboAuthorization;
          comboAuthorization.notifyListeners(SWT.Selection, evt);
        }
      });
      
      MakeLabel(dialog, currEnv.Lang.GetText("Object (principal) ID:",new Object[0]), 0, 3, "OBJECTID_LABEL");
      MakeEdit(dialog, ObjectId, 0, "OBJECTID", 100);
      MakeFiller(dialog,"OBJECTID_FILLER");

      MakeLabel(dialog, currEnv.Lang.GetText("Client ID:",new Object[0]), 0, 3, "CLIENTID_LABEL");
      textClientId = MakeEdit(dialog, ClientId, 0, "CLIENTID", 100);
      MakeFiller(dialog,"CLIENTID_FILLER");

      MakeLabel(dialog, currEnv.Lang.GetText("Secret:",new Object[0]), 0, 3, "SECRET_LABEL");
      MakeEdit(dialog, Secret, SWT.PASSWORD, "SECRET", 100);
      MakeFiller(dialog,"SECRET_FILLER");
    }
    else
    {
      comboAuthorization = null;
      textClientId = null;
    }

    MakeFiller(dialog,"TC_FILLER1");
    MakeCheck(dialog, currEnv.Lang.GetText("Trusted connection",new Object[0]), fTC, "TC");
    MakeFiller(dialog,"TC_FILLER2");
    
    Button tcCheck = (Button) getControl(dialog, "TC");
    tcCheck.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        // When the combo exists, its listener owns all show/hide logic, so the check only re-fires
        // it. Without the combo, the check simply enables or disables the user and password
        // fields.
        if (comboAuthorization != null)
        {
          Event evt = new Event();
          evt.item = comboAuthorization;
          comboAuthorization.notifyListeners(SWT.Selection, evt);
        }
        else
        {
          boolean isTCActive = ((Button)e.widget).getSelection();
          getControl(dialog, "UID").setEnabled(!isTCActive);
          getControl(dialog, "PWD").setEnabled(!isTCActive);
        }
      }
    });

    MakeLabel(dialog, currEnv.Lang.GetText("User name:",new Object[0]), 0, 3, "UID_LABEL");
    Text textUid = MakeEdit(dialog, Uid, 0, "UID", 100);
    textUid.setEnabled(!fTC);
    MakeFiller(dialog,"UID_FILLER");
    
    MakeLabel(dialog, currEnv.Lang.GetText("Password:",new Object[0]), 0, 3, "PWD_LABEL");
    Text textPwd = MakeEdit(dialog, Pwd, SWT.PASSWORD, "PWD", 100);
    textPwd.setEnabled(!fTC);
    MakeFiller(dialog,"PWD_FILLER");
    
    if (ExpandBarComposite != null)
    {
      if (comboAuthorization != null)
      {
        comboAuthorization.addSelectionListener(new SelectionAdapter()
        {
          public void widgetSelected(SelectionEvent e)
          {    
            int index = comboAuthorization.getSelectionIndex();
            
            Composite parent = null;
            BOSExpandItem ExpandItem = (BOSExpandItem) ExpandBarComposite.getData("EXPAND_ITEM");
            if (ExpandItem != null)
            {
              parent = ExpandItem.getParent();
              if (parent != null)
                parent = parent.getParent();
              // Layout of the grandparent is deferred while many controls change visibility and is
              // re-enabled below. Every path that sets it to true reaches the matching false.
              if (parent != null)
                parent.setLayoutDeferred(true);
            }

            // Hide / Show the SQL Authorization Fields
            boolean isSQL  = (index == 0);
            boolean isEntra = (index == 1);
            // With no selection, both the SQL and the Entra groups are shown.
            boolean noSelection = (index == -1);
            
            boolean showSQL = isSQL || noSelection;
            
            // The trusted-connection state only counts while the SQL group is visible. When
            // hidden, UID and PWD follow showSQL alone, which is then false.
            boolean isTCActive = showSQL && isControlChecked(dialog,"TC");
            showControls(dialog, "TC"   ,showSQL);
            showControls(dialog, "UID"  ,showSQL && !isTCActive);
            showControls(dialog, "PWD"  ,showSQL && !isTCActive);
            
            // Hide / Show the Entra Authorization Fields
            if (textClientId != null)
            {
              boolean showEntra = isEntra || noSelection;
              boolean isMSIActive = showEntra && isControlChecked(dialog,"MSI");
              showControls(dialog, "MSI"          ,showEntra);
              showControls(dialog, "OBJECTID"     ,isMSIActive);
              showControls(dialog, "CLIENTID"     ,showEntra && !isMSIActive);
              showControls(dialog, "SECRET"       ,showEntra && !isMSIActive);
            }

          	
  	        dialog.layout(true, true);
  	        if (ExpandItem != null)
              ExpandItem.setHeight(-1);
            if (parent != null)
            {
              parent.setLayoutDeferred(false);
              sizeDialog(parent);
              parent.getShell().layout();
            }            
          	
          }
        });
      }      
    }

    // Fires the authorization listener once so the initial selection already shows or hides the
    // right fields. This has to come after the TC, UID and PWD controls exist and after the
    // listener is registered, because the listener finds those controls by ID.
    if (comboAuthorization != null)
    {
      Event e = new Event ();
      e.item = comboAuthorization;
      comboAuthorization.notifyListeners(SWT.Selection, e);
    }

    String szVersions[] = {"9.0.0 (SQL Server 2005)","10.0.0 (SQL Server 2008)","10.5.0 (SQL Server 2008 R2)","11.0.0 (SQL Server 2012)","12.0.0 (SQL Server 2014)","13.0.0 (SQL Server 2016)","14.0.0 (SQL Server 2017)","15.0.0 (SQL Server 2019)"};
    int nSelected = -1;
    if (Version != null && Version.length() > 0)
    {
      for (int i = 0; i < szVersions.length; i++)
      {
        if (Version.equals(szVersions[i]))
        {
          nSelected = i;
          break;
        }
      }
    }
    MakeLabel(dialog, currEnv.Lang.GetText("Version:",new Object[0]), 0, 3, null);
    CCombo comboVersion = MakeCombo(dialog,szVersions,0,nSelected,"VERSION", 300);
    
    Listener showVersion = new Listener()
    {
      public void handleEvent(Event event)
      {
        switch (event.type)
        {
          case SWT.MouseDown :
            // Without a connected agent the click does nothing.
            if (currEnv.Agent == null)
              return;
            String Server = getContentOfControl(dialog, "HOST");
            // Starts from the old value so keys not edited here are kept.
            String connString = AgentCommunication.setValueParm(oldValue, "SERVER", Server,";");
            connString = AgentCommunication.setValueParm(connString, "DATABASE", getContentOfControl(dialog, "DATABASE"),";");
            
            // All credential keys are dropped first so switching between SQL and Entra
            // authentication leaves no stale user, password or secret behind. The branches below
            // then add only the keys for the chosen mode.
            for (String key : new String[]{"Authentication","OBJECTID","CLIENTID","SECRET","UID","PWD","Trusted_Connection"})
              connString = AgentCommunication.setValueParm(connString, key, null,";");
            
            if (comboAuthorization != null && comboAuthorization.getText().equals("Entra ID Authentication"))
            {
              Button check = (Button)getControl(dialog, "MSI");
              if (check.getSelection ())
              {
                connString = AgentCommunication.setValueParm(connString, "Authentication", "ActiveDirectoryMSI",";");
                // For the version query, managed identity sends the object ID as UID. A service
                // principal sends the client ID as UID and the encrypted secret as PWD.
                connString = AgentCommunication.setValueParm(connString, "UID", getContentOfControl(dialog, "OBJECTID"),";");
              }
              else
              {
                connString = AgentCommunication.setValueParm(connString, "Authentication", "ActiveDirectoryServicePrincipal",";");
                connString = AgentCommunication.setValueParm(connString, "UID", getContentOfControl(dialog, "CLIENTID"),";");
                connString = AgentCommunication.setValueParm(connString, "PWD", AgentCommunication.encPwd(getContentOfControl(dialog, "SECRET"), null, AgentName),";");
              }

            }
            else
            {
              Button check = (Button)getControl(dialog, "TC");
              if (check.getSelection ())
                connString += ";Trusted_Connection=Yes";
              else
              {
                connString = AgentCommunication.setValueParm(connString, "UID", getContentOfControl(dialog, "UID"),";");
                connString = AgentCommunication.setValueParm(connString, "PWD", AgentCommunication.encPwd(getContentOfControl(dialog, "PWD"), null, AgentName),";");
              }
            }
            if (!Platform.startsWith("MSWIN"))
              connString = AgentCommunication.setValueParm(connString, "DRIVER", getContentOfControl(dialog, "DRIVER"),";");

            String szVersion = currEnv.Agent.getAgentMSSQLServerVersion(connString, AgentName); 
            // An empty or missing answer leaves the version combo unchanged.
            if (szVersion != null && szVersion.length() > 0)
            {
              comboVersion.setText(szVersion);
            }
            break;
        }
      }
    };
    MakePush(dialog, currEnv.Lang.GetText("Click here to retrieve the SQL-Server version",new Object[0]), "idea_16x16.png", SWT.FLAT, "SHOWVERSION", showVersion);
       
    // A stored version not in the list is still shown as free text in the combo.
    if (nSelected == -1 && Version != null && Version.length() > 0)
    {
      comboVersion.setText(Version);
    }

    if (ExpandBarComposite == null)
    {
      // Prefill happens only when the control had no value. It uses the first MSSQL history entry,
      // which is the most recently applied one.
      if (oldValue.isEmpty())
      {
        for (String connDef : currEnv.ConnectionHistory)
        {
          if (!connDef.startsWith("MSSQL"))
            continue;

          setContentForControl(dialog, "HOST"    , AgentCommunication.getValueParm(connDef,"SERVER",";"));
          setContentForControl(dialog, "DATABASE", AgentCommunication.getValueParm(connDef,"DATABASE",";"));
          setContentForControl(dialog, "UID"     , AgentCommunication.getValueParm(connDef,"UID",";"));
          setContentForControl(dialog, "PWD"     , AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef,"PWD",";")));
          setContentForControl(dialog, "DRIVER"  , AgentCommunication.getValueParm(connDef,"DRIVER",";"));
          if (connDef.contains("Trusted_Connection=Yes"))
            setControlChecked(dialog, "TC",true);
          break;
        }
      }
      // The statement blocksize is offered only when the connection is not for input, and it
      // accepts digits only.
      if (!bForInput)
      {
        MakeLine(dialog, 3);
        MakeLabel(dialog, currEnv.Lang.GetText("Blocksize of statements:",new Object[0]), 0, 3, null);
        Text MaxStmts = MakeEdit(dialog, MaxStmt, 0, "MAXSTATEMENTS", 100);
        addNumericVerifyListener(MaxStmts);
        MakeFiller(dialog);
      }

      MakeLine(dialog, 3);
      Listener cancelListener = new Listener()
      {
        public void handleEvent(Event event)
        {
          switch (event.type)
          {
            case SWT.MouseDown :
              removeDialog(dialog,dialogSave);
              // Cancel writes the original value back into the calling control.
              setContentForControl(control, oldValue);
              break;
          }
        }
      };
      MakePush(dialog, currEnv.Lang.GetText("Cancel",new Object[0]), cancelListener, "CANCEL");
    }
    else
    {
      MakeFiller(dialog);
    }
    
    Listener testListener = new Listener()
    {
      public void handleEvent(Event event)
      {
        switch (event.type)
        {
          case SWT.MouseDown :
            if (currEnv.Agent == null)
              return;
            String Server = getContentOfControl(dialog, "HOST");
            String connString = AgentCommunication.setValueParm(oldValue, "SERVER", Server,";");
            connString = AgentCommunication.setValueParm(connString, "DATABASE", getContentOfControl(dialog, "DATABASE"),";");

            for (String key : new String[]{"Authentication","OBJECTID","CLIENTID","SECRET","UID","PWD","Trusted_Connection"})
              connString = AgentCommunication.setValueParm(connString, key, null,";");
            
            if (comboAuthorization != null && comboAuthorization.getText().equals("Entra ID Authentication"))
            {
              // The connection test sends Entra credentials under CLIENTID and SECRET, together
              // with MSA=AzureS. This differs from the UID/PWD keys used by the version query
              // above.
              connString = AgentCommunication.setValueParm(connString, "MSA", "AzureS",";");
              Button check = (Button)getControl(dialog, "MSI");
              if (check.getSelection ())
              {
                connString = AgentCommunication.setValueParm(connString, "Authentication", "ActiveDirectoryMSI",";");
                connString = AgentCommunication.setValueParm(connString, "CLIENTID", getContentOfControl(dialog, "OBJECTID"),";");
              }
              else
              {
                connString = AgentCommunication.setValueParm(connString, "Authentication", "ActiveDirectoryServicePrincipal",";");
                connString = AgentCommunication.setValueParm(connString, "CLIENTID", getContentOfControl(dialog, "CLIENTID"),";");
                connString = AgentCommunication.setValueParm(connString, "SECRET", AgentCommunication.encPwd(getContentOfControl(dialog, "SECRET"), null, AgentName),";");
              }
            }
            else
            {
              Button check = (Button)getControl(dialog, "TC");
              if (check.getSelection ())
                connString += ";Trusted_Connection=Yes";
              else
              {
                connString = AgentCommunication.setValueParm(connString, "UID", getContentOfControl(dialog, "UID"),";");
                connString = AgentCommunication.setValueParm(connString, "PWD", AgentCommunication.encPwd(getContentOfControl(dialog, "PWD"), null, AgentName),";");
              }
            }
            if (!Platform.startsWith("MSWIN"))
              connString = AgentCommunication.setValueParm(connString, "DRIVER", getContentOfControl(dialog, "DRIVER"),";");

            BOSTableData TableData = currEnv.Agent.sendMSSQLSQL(connString, "select @@VERSION", 0, AgentName);
            // Needs at least two rows and shows the first cell of the second row. With fewer rows,
            // or null, no message is shown here.
            if (TableData != null && TableData.Cells.length > 1)
            {
              MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
              messagebox.setText(Dashboard.ProductName);
              String message = currEnv.Lang.GetText("Connection test was successfully",new Object[0]) + "\n\n";
              message += TableData.Cells[1][0]; // SQL-Version   
              messagebox.setMessage(message);  
              messagebox.open();    
            }
            break;
        }
      }
    };
    Control testButton = MakePush(dialog, currEnv.Lang.GetText("Connection test",new Object[0]), testListener, "TEST");


    
    if (ExpandBarComposite == null)
    {
      Listener okListener = new Listener()
      {
        public void handleEvent(Event event)
        {
          switch (event.type)
          {
            case SWT.MouseDown :
              String server = getContentOfControl(dialog, "HOST");
              String connString = AgentCommunication.setValueParm(oldValue, "SERVER", server,";");
              connString = AgentCommunication.setValueParm(connString, "DATABASE", getContentOfControl(dialog, "DATABASE"),";");
              // Only this exact spelling and case is stripped before the flag is possibly re-added
              // below. Matching is done on the raw string, not through getValueParm.
              String tc = ";Trusted_Connection=Yes";
              connString = connString.replace(tc, "");

              Button check = (Button)getControl(dialog, "TC");
              if (check.getSelection())
              {
                connString += tc;
                String uid = getContentOfControl(dialog, "UID");
                String pwd = getContentOfControl(dialog, "PWD");
                // With trusted connection on, empty user and password fields pass null instead of
                // an empty value. Non-empty ones are still written, and the password is encrypted
                // against the old encrypted value.
                connString = AgentCommunication.setValueParm(connString, "UID", uid.isEmpty() ? null : uid,";");
                connString = AgentCommunication.setValueParm(connString, "PWD", pwd.isEmpty() ? null : AgentCommunication.encPwd(pwd, OldEncPwd, AgentName),";");
              }
              else
              {
                connString = AgentCommunication.setValueParm(connString, "UID", getContentOfControl(dialog, "UID"),";");
                connString = AgentCommunication.setValueParm(connString, "PWD", AgentCommunication.encPwd(getContentOfControl(dialog, "PWD"), OldEncPwd, AgentName),";");
              }
              if (!Platform.startsWith("MSWIN"))
                connString = AgentCommunication.setValueParm(connString, "DRIVER", getContentOfControl(dialog, "DRIVER"),";");

              connString = AgentCommunication.setValueParm(connString, "VERSION",getContentOfControl(dialog, "VERSION"),";");
              connString = AgentCommunication.setValueParm(connString, "MAXSTATEMENTS",getContentOfControl(dialog, "MAXSTATEMENTS"),";");

              removeDialog(dialog,dialogSave);

              setContentForControl(control, connString);

              // The prefix is padded to exactly 10 characters because the history menu strips it
              // with substring(10) and filters entries with startsWith("MSSQL").
              String ConnDef = "MSSQL     " + connString;
              // Removing before inserting at index 0 keeps a single copy of each definition, with
              // the newest first. The prefill below relies on that order when it takes the first
              // MSSQL entry.
              currEnv.ConnectionHistory.remove(ConnDef);
              currEnv.ConnectionHistory.add(0, ConnDef);

              Dashboard.SaveSettings();

            break;
          }
        }
      };
      Control okButton = MakePush(dialog, currEnv.Lang.GetText("Apply",new Object[0]), okListener, "OK");
      addModifyListeners(dialog, new Listener()
      {
        public void handleEvent(Event e)
        {
          String Id = (String) e.widget.getData();
          if (Id == null)
            return;
          if (Id.equals("TC"))
          {
            Button check = (Button) getControl(dialog, Id);
            getControl(dialog, "UID").setEnabled(!check.getSelection());
            getControl(dialog, "PWD").setEnabled(!check.getSelection());
          }
          setControlProblem(dialog, "HOST",getContentOfControl(dialog, "HOST").isEmpty(), currEnv.Lang.GetText("Please give an IP address or name.", new Object[0]) );
          setControlProblem(dialog, "DATABASE",getContentOfControl(dialog, "DATABASE").isEmpty(), currEnv.Lang.GetText("Please define the database name.", new Object[0]) );
          // User and password are required only while enabled, which means trusted connection is
          // off.
          setControlProblem(dialog, "UID",getControl(dialog, "UID").getEnabled() && getContentOfControl(dialog, "UID").isEmpty(), currEnv.Lang.GetText("Please define the user name.", new Object[0]) );
          setControlProblem(dialog, "PWD",getControl(dialog, "PWD").getEnabled() && getContentOfControl(dialog, "PWD").isEmpty(), currEnv.Lang.GetText("Please define the password.", new Object[0]) );
          setControlProblem(dialog, "VERSION",getControl(dialog, "VERSION").getEnabled() && getContentOfControl(dialog, "VERSION").isEmpty(), currEnv.Lang.GetText("Please define the SQL-Server version.", new Object[0]) );

          // Apply and Connection test stay disabled while any field reports a problem.
          enableControl(okButton,!dialogHasProblems(dialog));
          enableControl(testButton,!dialogHasProblems(dialog));
        }
      });
      // Runs validation once so buttons and problem markers are correct before the dialog is
      // shown.
      okButton.notifyListeners(SWT.Modify, new Event());
      showDialog(dialog, bWait);
    }
    else
    {
      MakeFiller(dialog);
    }
  }

}
