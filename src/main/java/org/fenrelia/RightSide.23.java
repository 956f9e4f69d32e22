package org.fenrelia;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;

// Builds the dialog that edits a DRDA or DB2 connection definition, including its
// history list, test, bind and apply actions.
public class RightSide 
{
    private Environment currEnv = Dashboard.getEnvironment();

    /*----------------------------------------------------
     * dialog to choose a DRDA / DB2 connection definition
     *----------------------------------------------------
     */
    public void chooseDRDA(String AgentName, final Control control, final boolean bWait, boolean bIsOutputTarget)
    {
    	String oldValue = getContentOfControl(control);
    	final String OldHost = AgentCommunication.getValueParm(oldValue, "HOST", ";");
    	final String OldPort = AgentCommunication.getValueParm(oldValue, "PORT", ";");
    	final String OldDatabase = AgentCommunication.getValueParm(oldValue, "DATABASE", ";");
    	String OldPlan = AgentCommunication.getValueParm(oldValue, "PLAN", ";");
    	String OldPackage = AgentCommunication.getValueParm(oldValue, "PACKAGE", ";");
    	final String OldUid = AgentCommunication.getValueParm(oldValue, "UID", ";");
    	final String OldEncPwd = AgentCommunication.getValueParm(oldValue, "PWD", ";");
    	// The password field shows the decoded value. On Apply the old encoded value is passed to
    	// encPwd together with the new one.
    	final String OldPwd = AgentCommunication.decPwd(OldEncPwd);
    	final String OldSrv = AgentCommunication.getValueParm(oldValue, "SERVERCLASS", ";");
    	final String OldLvl = AgentCommunication.getValueParm(oldValue, "ISOLATIONLEVEL", ";");
    	
        // Empty plan and package fall back to these defaults, so Apply and Bind start with
        // non-empty values.
        if (OldPlan.equals(""))     OldPlan = "TCEXPRESS";
        if (OldPackage.equals(""))  OldPackage = "TCELF000";
        
		// The previously active dialog is kept so Cancel and Apply can restore it when this one
		// closes.
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog(3);
		
		// A z platform agent always gets the DRDA form. Otherwise the DB2 form is used when the
		// agent's database list contains "I". With no agent name, the current agent's list
		// decides.
		final boolean bIsDB2Client;
		if (AgentName != null)
		{
			String Platform = new AgentItems().getPlatformOfAgent (AgentName);
			if (Platform.startsWith("z"))
				bIsDB2Client = false;	// Client/Server for z/OS
			else
			{
				String databases = currEnv.Agent.getAgentDatabases(AgentName);
		    	bIsDB2Client = databases.contains("I"); 
			}
		}
		else
		{
			String databases = currEnv.Agent.getAgentDatabases();
	    	bIsDB2Client = databases.contains("I"); 
		}
	    
    	if (bIsDB2Client)
    		MakeHeader(dialog, currEnv.Lang.GetText("Define DB2 Connection", new Object [] {}), SWT.CENTER, 2);
    	else    		
    		MakeHeader(dialog, currEnv.Lang.GetText("Define DRDA Connection", new Object [] {}), SWT.CENTER, 2);
    	
        MakeLine(dialog, 3);
        if (bIsDB2Client)
            MakeLabel(dialog, currEnv.Lang.GetText("Instance name:", new Object [] {}), 0, 3, null);        	
        else
            MakeLabel(dialog, currEnv.Lang.GetText("Host name (IP):", new Object [] {}), 0, 3, null);
        MakeEdit(dialog, OldHost, 0, "HOST", 300).setFocus();
        
        final Listener ShowHistory = new Listener() {
   			public void handleEvent(Event event) {
   				final Menu menu = new Menu((Control)event.widget);
				for (String connDef : currEnv.ConnectionHistory)
				{
					if (bIsDB2Client && ! connDef.startsWith("DB2"))  continue;
					if (!bIsDB2Client && ! connDef.startsWith("DRDA")) continue;
					// History entries carry a type prefix padded to 10 characters, "DB2       " or
					// "DRDA      ", as built on Apply, so substring(10) leaves only the connection
					// string.
					connDef = connDef.substring(10).trim();
					if (connDef.isEmpty()) continue;
					MenuItem item = new MenuItem(menu, SWT.NONE);
					item.setText(connDef);
				}
				// The separator and the clear entry are added only when the history has matching
				// entries, so an empty menu offers no clear action.
				if (menu.getItemCount() > 0)
				{
					MenuItem itemSeparator = new MenuItem(menu, SWT.SEPARATOR);
					MenuItem itemClear = new MenuItem(menu, SWT.NONE);
					itemClear.setText(currEnv.Lang.GetText("Clear history", new Object[] {}));
				}
			    SelectionAdapter menuHandler = new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						MenuItem item = (MenuItem)e.widget;
						// The "Clear history" entry is added last, so selecting the last item
						// clears the history for this connection type instead of loading an entry.
						if (menu.indexOf(item) == menu.getItemCount()-1)
						{
							Dashboard.ConnectionHistoryClear(bIsDB2Client ? "DB2" : "DRDA");
							return;
						}
						String connDef = item.getText();
						setContentForControl(dialog, "HOST"  , AgentCommunication.getValueParm(connDef, "HOST"  ,   ";"));
						if (!bIsDB2Client)
						{
							setContentForControl(dialog, "PORT"  , AgentCommunication.getValueParm(connDef, "PORT"  ,  ";"));
							setContentForControl(dialog, "PLAN"  , AgentCommunication.getValueParm(connDef, "PLAN"  ,  ";"));
							setContentForControl(dialog, "PACKAGE" , AgentCommunication.getValueParm(connDef, "PACKAGE" ,  ";"));
						}
						setContentForControl(dialog, "DATABASE"  , AgentCommunication.getValueParm(connDef, "DATABASE"  ,  ";"));
						setContentForControl(dialog, "UID"  , AgentCommunication.getValueParm(connDef, "UID"  ,  ";"));
						setContentForControl(dialog, "PWD"  , AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "PWD"  ,  ";")));
						if (connDef.contains("SERVERCLASS=B"))
							setControlChecked(dialog, "BLU", true);
						CCombo combo =  (CCombo)getControl(dialog, "SERVERCLASS"); 
						String SrvCls = AgentCommunication.getValueParm(connDef, "SERVERCLASS", ";");
						// Server class codes map to combo indexes: M=1, V=2, I=3, L and U both 4,
						// and B=5 only when the BLU entry exists. Any other code leaves the
						// selection unchanged.
						switch (SrvCls)
						{
					 		case "M": combo.select(1);                        break;
					 		case "V": combo.select(2);                        break;
					 		case "I": combo.select(3);                        break;
					 		case "L": combo.select(4);                        break;
					 		case "U": combo.select(4);                        break;
					 		case "B": if (bIsOutputTarget) combo.select(5);   break;
						}
						if (bIsOutputTarget && bIsDB2Client)
						{
					    	CCombo comboLvl =  (CCombo)getControl(dialog, "ISOLATIONLEVEL_COMBO");
					    	CLabel labelLvl =  (CLabel)getControl(dialog, "ISOLATIONLEVEL_LABEL");	
				            // After loading from history, the isolation controls are shown only
				            // when the loaded server class is "I".
				            showControl(comboLvl, SrvCls.equalsIgnoreCase("I"));
				            showControl(labelLvl, SrvCls.equalsIgnoreCase("I"));						
						}
						// The isolation combo exists only for DB2 client output targets, so it may
						// be null here.
						CCombo comboLvl = (CCombo)getControl(dialog, "ISOLATIONLEVEL_COMBO");
						if (comboLvl != null && ! comboLvl.isDisposed())
						{
							if (connDef.contains("SERVERCLASS=I"))
							{
								int nSelectInCombo = 0;
								if (connDef.contains("ISOLATIONLEVEL="))
								{
									String szIsoLvl = AgentCommunication.getValueParm(connDef, "ISOLATIONLEVEL", ";"); 
									int nLevel = AgentCommunication.parseInt(szIsoLvl);
									if      (nLevel ==  1) nSelectInCombo = 1;
									else if (nLevel ==  2) nSelectInCombo = 2;
									else if (nLevel ==  4) nSelectInCombo = 3;
									else if (nLevel ==  8) nSelectInCombo = 4;
									else if (nLevel == 32) nSelectInCombo = 5;
								}
								comboLvl.select(nSelectInCombo);
							}						
						}
					}
				};
			    MenuItem[] items = menu.getItems();
			    for (MenuItem item : items)
			    {
			    	item.addSelectionListener (menuHandler);
			    }				
   				menu.setVisible(true);
   			}
   		};
        MakePush(dialog, currEnv.Lang.GetText("Click here to retrieve the history of connection definitions", new Object [] {}), "history_20x20.png", SWT.FLAT, "SHOWHISTORY", ShowHistory);
        
        if (! bIsDB2Client)
        {
            MakeLabel   (dialog, currEnv.Lang.GetText("Port:", new Object [] {}), 0, 3, null);
            MakeEdit    (dialog, OldPort ,  0, "PORT" , 100);
            addNumericVerifyListener(dialog, "PORT");
            MakeFiller  (dialog);
        }
        MakeLabel       (dialog, currEnv.Lang.GetText("Database:", new Object [] {}), 0, 3, null);
        MakeEdit        (dialog, OldDatabase, 0, "DATABASE" , 100);
        MakeFiller      (dialog);
        
        MakeLabel(dialog, currEnv.Lang.GetText("User name:", new Object [] {}), 0, 3, null);
        MakeEdit (dialog, OldUid ,  0, "UID" , 100); 
        MakeFiller  (dialog);

        MakeLabel(dialog, currEnv.Lang.GetText("Password:", new Object [] {}), 0, 3, null);
        MakeEdit (dialog, OldPwd , SWT.PASSWORD, "PWD" , 100); 
        MakeFiller  (dialog);

        if (! bIsDB2Client)
        {
            MakeLabel   (dialog, currEnv.Lang.GetText("Plan name:", new Object [] {}), 0, 3, null);
            MakeEdit    (dialog, OldPlan ,  0, "PLAN" , 100);         

            Listener Bind = new Listener(){
         		public void handleEvent(Event e) 
         		{
         			String newValue = "";
         			newValue = AgentCommunication.setValueParm(newValue, "HOST"   , getContentOfControl(dialog, "HOST"   ), ";");
         			newValue = AgentCommunication.setValueParm(newValue, "PORT"   , getContentOfControl(dialog, "PORT"   ), ";");
         			newValue = AgentCommunication.setValueParm(newValue, "DATABASE" , getContentOfControl(dialog, "DATABASE" ), ";");
         			newValue = AgentCommunication.setValueParm(newValue, "PLAN"   , getContentOfControl(dialog, "PLAN"   ), ";");
         			newValue = AgentCommunication.setValueParm(newValue, "PACKAGE", getContentOfControl(dialog, "PACKAGE"), ";");
         			newValue = AgentCommunication.setValueParm(newValue, "UID"    , getContentOfControl(dialog, "UID"    ), ";");
         			String pwd = getContentOfControl(dialog, "PWD");
         			if (! pwd.isEmpty())  
         				newValue = AgentCommunication.setValueParm(newValue, "PWD", AgentCommunication.encPwd(pwd, null, null), ";");
         			String CPReturn = currEnv.Agent.BindDRDAPlan(newValue);
         			// The reply starts with an 8-character return code, and "00000000" means
         			// success. Replies shorter than 8 characters get no message at all.
         			if (CPReturn.length()>=8)
         			{
         				String rc = CPReturn.substring(0,8);
         				if (!rc.equals("00000000"))
         					currEnv.Agent.showAgentError(rc, CPReturn);
         				else
         				{
         					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
         					String text = currEnv.Lang.GetText("Bind of plan was successful.", new Object [] {});
         					messageBox.setMessage(text);
         					messageBox.setText(Dashboard.ProductName);
         					messageBox.open();
         				} 						
         			}
         		}
            };
            MakePush(dialog, currEnv.Lang.GetText("Bind plan", new Object [] {}), Bind, "BIND");      
            MakeLabel   (dialog, currEnv.Lang.GetText("Package name:", new Object [] {}), 0, 3, null);
            MakeEdit    (dialog, OldPackage ,  0, "PACKAGE" , 100);         
            MakeFiller  (dialog);

        }
        
        MakeLabel   (dialog, currEnv.Lang.GetText("Platform:", new Object [] {}), 0, 3, null);
        // The order of these entries must match the code-to-index switches and the index-to-code
        // switch on Apply.
        String[] texts = new String[]{"n/a","DB2 z/OS","DB2 VSE", "DB2 iSeries", "DB2 LUW"};
        CCombo combo = MakeCombo(dialog, texts, SWT.READ_ONLY, 0, "SERVERCLASS", 100);
        // DB2 BLU is appended as index 5 only for output targets. Without it, a stored "B" selects
        // nothing.
        if (bIsOutputTarget)
        {
        	combo.add(currEnv.Lang.GetText("DB2 BLU", new Object [] {}));
        }
        switch (OldSrv)
        {
    		case "M": combo.select(1);                        break;
    		case "V": combo.select(2);                        break;
    		case "I": combo.select(3);                        break;
    		case "L": combo.select(4);                        break;
    		case "U": combo.select(4);                        break;
    		case "B": if (bIsOutputTarget) combo.select(5);   break;
        }
        if (bIsOutputTarget)
        	MakeInfo(dialog, currEnv.Lang.GetText("DB2 BLU setting will be used in export function for generating column based DDLs", new Object [] {}));
        else
        	MakeFiller(dialog);
        
        if (bIsOutputTarget && bIsDB2Client)
        {
        	MakeLabel(dialog, currEnv.Lang.GetText("Isolation level:", new Object [] {}),
        			0, 3, "ISOLATIONLEVEL_LABEL");
	        String[] levels = new String[]{"","SQL_TXN_READ_UNCOMMITTED", "SQL_TXN_READ_COMMITTED", "SQL_TXN_REPEATABLE_READ", "SQL_TXN_SERIALIZABLE", "SQL_TXN_NOCOMMIT"};
	        CCombo comboLvl = MakeCombo(dialog, levels, SWT.READ_ONLY, 0, "ISOLATIONLEVEL_COMBO", 250);
	        MakeFiller(dialog);
	        int nSelectInCombo = 0;
	        // Stored levels 1, 2, 4, 8 and 32 select combo entries 1 to 5. Any other or unparsable
	        // value selects the blank entry 0.
	        int nLevel = AgentCommunication.parseInt(OldLvl);
	        if      (nLevel ==  1) nSelectInCombo = 1;
	        else if (nLevel ==  2) nSelectInCombo = 2;
	        else if (nLevel ==  4) nSelectInCombo = 3;
	        else if (nLevel ==  8) nSelectInCombo = 4;
	        else if (nLevel == 32) nSelectInCombo = 5;
	        comboLvl.select(nSelectInCombo);
        }
        
        // A new definition is prefilled from the newest matching history entry. Only the first
        // entry that is not empty after its prefix is used.
        if (oldValue.isEmpty())
        {
			for (String connDef : currEnv.ConnectionHistory)
			{
				if (bIsDB2Client && ! connDef.startsWith("DB2"))  continue;
				if (!bIsDB2Client && ! connDef.startsWith("DRDA")) continue;
				connDef = connDef.substring(10).trim();
				if (connDef.isEmpty()) continue;
				setContentForControl(dialog, "HOST"  , AgentCommunication.getValueParm(connDef, "HOST", ";"));
				if (!bIsDB2Client)
				{
					setContentForControl(dialog, "PORT"  , AgentCommunication.getValueParm(connDef, "PORT", ";"));
					setContentForControl(dialog, "PLAN"  , AgentCommunication.getValueParm(connDef, "PLAN", ";"));
					setContentForControl(dialog, "PACKAGE" , AgentCommunication.getValueParm(connDef, "PACKAGE", ";"));
				}
				setContentForControl(dialog, "DATABASE"  , AgentCommunication.getValueParm(connDef, "DATABASE", ";"));
				setContentForControl(dialog, "UID"  , AgentCommunication.getValueParm(connDef, "UID", ";"));
				setContentForControl(dialog, "PWD"  , AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "PWD", ";")));
				if (connDef.contains("SERVERCLASS=B"))
					setControlChecked(dialog, "BLU", true);
				break;
			}
        }
		MakeLine(dialog, 3);
		Listener Cancel = new Listener() {
			public void handleEvent(Event event) {
				removeDialog(dialog, dialogSave);
				// Cancel writes back the original string, undoing any edits made to control
				// meanwhile.
				setContentForControl(control, oldValue);
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object [] {}), Cancel, "CANCEL");
		
		Listener Test = new Listener(){
     		public void handleEvent(Event e) 
     		{
     			String newValue = "";
     			newValue = AgentCommunication.setValueParm(newValue, "HOST"   , getContentOfControl(dialog, "HOST"   ), ";");
     			if (!bIsDB2Client)
     				newValue = AgentCommunication.setValueParm(newValue, "PORT"   , getContentOfControl(dialog, "PORT"   ), ";");
     			newValue = AgentCommunication.setValueParm(newValue, "DATABASE" , getContentOfControl(dialog, "DATABASE" ), ";");
     			if (!bIsDB2Client)
     			{
	     			newValue = AgentCommunication.setValueParm(newValue, "PLAN"   , getContentOfControl(dialog, "PLAN"   ), ";");
	     			newValue = AgentCommunication.setValueParm(newValue, "PACKAGE", getContentOfControl(dialog, "PACKAGE"), ";");
     			}
 				newValue = AgentCommunication.setValueParm(newValue, "UID"    , getContentOfControl(dialog, "UID"    ), ";");
     			String pwd = getContentOfControl(dialog, "PWD");
     			if (! pwd.isEmpty())  
     				newValue = AgentCommunication.setValueParm(newValue, "PWD", AgentCommunication.encPwd(pwd, null, AgentName), ";");
         		String CPReturn = currEnv.Agent.testDB2Connection(newValue, AgentName);
         		if (CPReturn.length()>=8)
         		{
         			String rc = CPReturn.substring(0,8);
         			if (!rc.equals("00000000"))
         				currEnv.Agent.showAgentError(rc, CPReturn);
         			else
         			{
         				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
         				String text = currEnv.Lang.GetText("Connection test was successfully.", new Object [] {});
         				// Any text after the 8-character return code is shown as the DB2 version.
         				if (CPReturn.length() > 8)
         					text +=	"\n\n" + currEnv.Lang.GetText("DB2 Version:", new Object [] {}) + " " + CPReturn.substring(8); 
         				messageBox.setMessage(text);
         				messageBox.setText(Dashboard.ProductName);
         				messageBox.open();
         			} 						
         		}
     		}
        };
        final Control testButton = MakePush(dialog, currEnv.Lang.GetText("Connection test", new Object [] {}), Test, "TEST");

        Listener OK = new Listener() {
		    public void handleEvent(Event e)
        	{
		    	String newValue = "";
				newValue = AgentCommunication.setValueParm(newValue, "HOST"   , getContentOfControl(dialog, "HOST"   ), ";");
				if (!bIsDB2Client)
					newValue = AgentCommunication.setValueParm(newValue, "PORT"   , getContentOfControl(dialog, "PORT"   ), ";");
				newValue = AgentCommunication.setValueParm(newValue, "DATABASE" , getContentOfControl(dialog, "DATABASE" ), ";");
				if (!bIsDB2Client)
				{
	     			newValue = AgentCommunication.setValueParm(newValue, "PLAN"   , getContentOfControl(dialog, "PLAN"   ), ";");
	     			newValue = AgentCommunication.setValueParm(newValue, "PACKAGE", getContentOfControl(dialog, "PACKAGE"), ";");
				}
				newValue = AgentCommunication.setValueParm(newValue, "UID"    , getContentOfControl(dialog, "UID"    ), ";");
				String pwd = getContentOfControl(dialog, "PWD");
				// An empty password field leaves PWD out of the definition rather than storing an
				// empty value.
				if (! pwd.isEmpty()) 
					newValue = AgentCommunication.setValueParm(newValue, "PWD", AgentCommunication.encPwd(pwd, OldEncPwd, AgentName), ";");
		         
		        CCombo combo = (CCombo)getControl(dialog, "SERVERCLASS");
				// Index 4 is always saved as "L", so a loaded "U" comes back as "L". Index 0
				// ("n/a") writes no SERVERCLASS at all.
				switch (combo.getSelectionIndex())
				{
			 		case 1: newValue = AgentCommunication.setValueParm(newValue, "SERVERCLASS", "M", ";"); break;
			 		case 2: newValue = AgentCommunication.setValueParm(newValue, "SERVERCLASS", "V", ";"); break;
			 		case 3: newValue = AgentCommunication.setValueParm(newValue, "SERVERCLASS", "I", ";"); break;
			 		case 4: newValue = AgentCommunication.setValueParm(newValue, "SERVERCLASS", "L", ";"); break;
			 		case 5: newValue = AgentCommunication.setValueParm(newValue, "SERVERCLASS", "B", ";"); break;
				}
				
				combo = (CCombo)getControl(dialog, "ISOLATIONLEVEL_COMBO");
				// The isolation level is written only when the combo exists and the server class
				// is iSeries ("I").
				if (combo != null && ! combo.isDisposed() && newValue.contains("SERVERCLASS=I"))
				{
					int nSelected = combo.getSelectionIndex();
					if (nSelected > 0)
					{
						// Combo index n stores szIsoLvl[n-1], for example index 5 gives "32".
						// Index 0 (the blank entry) writes no ISOLATIONLEVEL.
						String[] szIsoLvl = {"1","2","4","8","32"};
						newValue = AgentCommunication.setValueParm(newValue, "ISOLATIONLEVEL", szIsoLvl[nSelected-1], ";");
					}
				}
				
				removeDialog(dialog, dialogSave);
				setContentForControl(control, newValue);
				// The prefix is padded to exactly 10 characters because the history readers strip
				// it with substring(10).
				String connDef = bIsDB2Client ? "DB2       " : "DRDA      ";
				connDef += newValue;
				// Removing an equal entry before inserting at index 0 keeps the history free of
				// duplicates, with the most recent first. Only an exact string match is removed.
				currEnv.ConnectionHistory.remove(connDef);
				currEnv.ConnectionHistory.add(0, connDef);			
				Dashboard.SaveSettings();
        	}
        };
        final Control okButton = MakePush(dialog, currEnv.Lang.GetText("Apply", new Object [] {}), OK, "OK");
       
        Listener VerifyContent = new Listener() {
        	public void handleEvent(Event e)
        	{
       			// Events from widgets without an identifier set as data are ignored.
       			String Id = (String)e.widget.getData();
        		if (Id == null) return;
        		// In the DB2 form only the instance name and database are required. In the DRDA
        		// form, host, port, plan and package are required as well.
        		if (!bIsDB2Client)
        		{
	        		setControlProblem(dialog, "HOST"   , getContentOfControl(dialog, "HOST"   ).isEmpty(), currEnv.Lang.GetText("Please give an IP address or name." , new Object [] {}));
	        		setControlProblem(dialog, "PORT"   , getContentOfControl(dialog, "PORT"   ).isEmpty(), currEnv.Lang.GetText("Please give an IP port number." , new Object [] {}));
	        		setControlProblem(dialog, "PLAN"   , getContentOfControl(dialog, "PLAN"   ).isEmpty(), currEnv.Lang.GetText("Please define the plan name." , new Object [] {}));
	        		setControlProblem(dialog, "PACKAGE", getContentOfControl(dialog, "PACKAGE").isEmpty(), currEnv.Lang.GetText("Please define the package name." , new Object [] {}));
        		}
        		else
	        		setControlProblem(dialog, "HOST", getContentOfControl(dialog, "HOST").isEmpty(), currEnv.Lang.GetText("Please give the instance name." , new Object [] {}));
				
        		setControlProblem(dialog, "DATABASE" , getContentOfControl(dialog, "DATABASE" ).isEmpty(), currEnv.Lang.GetText("Please define the database name." , new Object [] {}));

        		if (bIsOutputTarget && bIsDB2Client)
    			{
    		        CCombo combo   = (CCombo)getControl(dialog, "SERVERCLASS");
    		        // This compares the displayed platform text, so it depends on the untranslated
    		        // "DB2 iSeries" entry in the combo list.
    		        String szSubclass = combo.getText();
        	    	CCombo comboLvl =  (CCombo)getControl(dialog, "ISOLATIONLEVEL_COMBO");
        	    	CLabel labelLvl =  (CLabel)getControl(dialog, "ISOLATIONLEVEL_LABEL");	
        			showControl(comboLvl, szSubclass.equalsIgnoreCase("DB2 iSeries"));
        			showControl(labelLvl, szSubclass.equalsIgnoreCase("DB2 iSeries"));
    			}
				
        		// Apply, Test and Bind stay disabled while any required field is flagged as empty.
        		enableControl(okButton  , ! dialogHasProblems(dialog));
        		enableControl(testButton, ! dialogHasProblems(dialog));
        		enableControl     (dialog, "BIND"    , ! dialogHasProblems(dialog));
    		}
        };
        addModifyListeners(dialog, VerifyContent);
        // Raising Modify on the Apply button before the dialog is shown lets the button states
        // reflect the prefilled values.
        okButton.notifyListeners(SWT.Modify, new Event());
        showDialog(dialog, bWait);
    }	

}
