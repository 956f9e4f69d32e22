package org.fenrelia;

import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Text;

/**
 * Builds connection dialogs whose result is written back into a caller's control as a
 * ";"-separated key=value string.
 */
public class RightSide {

	private Environment  currEnv = Dashboard.getEnvironment();

	/**
	 * Edits a MariaDB connection string held in control: SERVER, UID, and either an encrypted PWD
	 * or AWSREGION with an optional SSLCertLoc for IAM authentication.
	 */
	public void chooseMariaDB(String AgentName, Control control, boolean bWait, Composite ExpandBarComposite) {

		String oldValue=getContentOfControl(control);
		String Host   =AgentCommunication.getValueParm(oldValue,"SERVER",";");
		String Uid    =AgentCommunication.getValueParm(oldValue,"UID"   ,";");
		String OldEncPwd=AgentCommunication.getValueParm(oldValue,"PWD",";");
		// The stored password is encrypted; it is decrypted only to fill the password field.
		String Pwd	  =AgentCommunication.decPwd(OldEncPwd);
		String AWSRegion=AgentCommunication.getValueParm(oldValue,"AWSREGION"   ,";");
		String SSLCertLoc=AgentCommunication.getValueParm(oldValue,"SSLCertLoc"   ,";");

		// Kept so that closing this dialog can restore the dialog that was active before.
		Composite dialogSave=currEnv.ActiveDialog;

		// With an ExpandBarComposite the fields go into the caller's composite, and the header,
		// history, IAM, Cancel and Apply parts are skipped; only the connection test is added. A
		// standalone dialog uses 3 columns.
		Composite dialog=(ExpandBarComposite!=null)?ExpandBarComposite:prepareSubDialog(3);

		// Header
		if (ExpandBarComposite==null) {
			MakeHeader(dialog,currEnv.Lang.GetText("Define MariaDB Connection", new Object[]{}),SWT.CENTER,3);
			MakeLine(dialog,3);
		}

		// Host name (IP)
		MakeLabel(dialog,currEnv.Lang.GetText("Host name (IP):", new Object[]{}),SWT.NONE,3,null);
		MakeEdit (dialog,Host,SWT.NONE,"HOST",300).setFocus();

		if (ExpandBarComposite==null) {

			CLabel History=MakePush(dialog,currEnv.Lang.GetText("Click here to retrieve the history of " +
					"connection definitions",new Object[]{}),"history_20x20.png",8388608,"SHOWHISTORY");

			Listener showHistory=new Listener() {
		        public void handleEvent(Event event) {
		           switch (event.type) {
		           case SWT.MouseDown: Menu menu=new Menu ((Control) event.widget);
		        	   				   for (String connDef : currEnv.ConnectionHistory) {
		        	   					   if (!connDef.startsWith("MARIADB")) continue;
		        	   					   // Strips the 10-character "MARIADB   " prefix (7
		        	   					   // letters plus 3 spaces) that the Apply handler puts in
		        	   					   // front of each stored connection string.
		        	   					   new MenuItem(menu,0).setText(connDef.substring(10));
		        	   				   }
		        	   				   if (menu.getItemCount()>0)
		        	   				     { new MenuItem(menu,2);
		        	   					   new MenuItem(menu,0).setText(currEnv.Lang.GetText("Clear history", new Object[]{}));
		        	   				   }
		        	   				   SelectionAdapter menuHandler=new SelectionAdapter() {
		        	   					   public void widgetSelected (SelectionEvent e)
		        	   					   { MenuItem item=(MenuItem) e.widget;
		        	   					     // Relies on "Clear history" being the last item; any
		        	   					     // item added after it would take over the clear
		        	   					     // action. When no MARIADB entries exist the menu is
		        	   					     // empty and this handler is never reached.
		        	   					     if (menu.indexOf(item)==menu.getItemCount()-1)
		        	   					     { Dashboard.ConnectionHistoryClear("MARIADB");
		        	   					       return;
		        	   					     }
		        	   					     String connDef=item.getText();
		        	   				   	     setContentForControl(dialog,"HOST", AgentCommunication.getValueParm(connDef,"SERVER",";"));
	 	        	   				         setContentForControl(dialog,"UID" , AgentCommunication.getValueParm(connDef,"UID"   ,";"));
		        	   				         String connAWSRegion=AgentCommunication.getValueParm(connDef,"AWSREGION",";");
		        	   				         if (!connAWSRegion.isEmpty())
		        	   				         { setContentForControl(dialog,"AWSIAM"   ,"true");
		        	   				           setContentForControl(dialog,"AWSREGION",connAWSRegion);
		        	   				           setContentForControl(dialog,"SSLCLOC",AgentCommunication.getValueParm(connDef,"SSLCertLoc",";"));
		        	   				           // In IAM mode no password is kept, so the field is
		        	   				           // cleared rather than filled from history.
		        	   				           setContentForControl(dialog,"PWD","");
		        	   				         }
		        	   				         else
		        	   				         { setContentForControl(dialog,"AWSIAM"   ,"false");
		        	   				           setContentForControl(dialog,"AWSREGION","");
		        	   				           setContentForControl(dialog,"SSLCLOC",""); 
		        	   				           setContentForControl(dialog,"PWD",AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef,"PWD",";")));
		        	   				         }
		        	   				       }
		        	   				   };
		        	   				   for (MenuItem item : menu.getItems()) {
		        	   					 item.addSelectionListener(menuHandler);
		        	   				   }
		        	   				   menu.setVisible(true);
		          }
		        }
			  };
		    History.addListener(SWT.MouseDown,showHistory);
		}
		else MakeFiller(dialog);

		// IAM Authentication
		if (ExpandBarComposite==null) {
			MakeLabel (dialog,currEnv.Lang.GetText("IAM Authentication:",new Object[]{}),SWT.NONE,3,null);
			MakeCheck(dialog,"",!AWSRegion.isEmpty(),"AWSIAM");
			MakeFiller(dialog);
		}

		// User name
		MakeLabel (dialog,currEnv.Lang.GetText("User name:",new Object[]{}),SWT.NONE,3,null);
		MakeEdit  (dialog,Uid,SWT.NONE,"UID",100).setEnabled(true);
		MakeFiller(dialog);

		// AWS Region
		if (ExpandBarComposite==null) {
			MakeLabel (dialog,currEnv.Lang.GetText("AWS Region:"   ,new Object[]{}),SWT.NONE,3,"AWSRLABEL");
			MakeEdit  (dialog,AWSRegion,SWT.NONE,"AWSREGION",100);
			MakeFiller(dialog,"AWSRFILLER");
			MakeLabel (dialog,currEnv.Lang.GetText("SSL Server Certificate:",new Object[]{}),SWT.NONE,3,"SSLCLABEL");
			Text textSSLCertLoc=MakeEdit  (dialog,SSLCertLoc,SWT.NONE,"SSLCLOC",200);
			CLabel sslBrowseBtn=MakePush(dialog,currEnv.Lang.GetText("Select a directory & file from file " +
				"system",new Object[]{}),"folder_20x20.png",8388608,"SSLCBROWSE");
			sslBrowseBtn.addListener(SWT.MouseDown,new Listener() {
				public void handleEvent(Event event) {
					chooseAgentFile(AgentName,textSSLCertLoc,"F");
				}
			});
			MakeLabel (dialog,currEnv.Lang.GetText("Password:"   ,new Object[]{}),SWT.NONE,3,"PWDLABEL");
			MakeEdit  (dialog,Pwd,SWT.PASSWORD,"PWD",100).setEnabled(true);
			MakeFiller(dialog,"PWDFILLER");
		}
		else {
			MakeLabel (dialog,currEnv.Lang.GetText("Password:"   ,new Object[]{}),SWT.NONE,3,null);
			MakeEdit  (dialog,Pwd,SWT.PASSWORD,"PWD",100).setEnabled(true);
			MakeFiller(dialog);
		}

		if (ExpandBarComposite==null) {
			// The prefixes group the controls: "AWSR" matches AWSRLABEL, AWSREGION and AWSRFILLER,
			// "SSLC" the certificate row, and "PWD" the password row.
			if (!AWSRegion.isEmpty()) hideControls(dialog,"PWD");
			else
			{ hideControls(dialog,"AWSR");
			  hideControls(dialog,"SSLC");
			}
		}

		// With no existing value, the fields are prefilled from the first MARIADB history entry
		// only. Because Apply inserts at index 0, that is the most recently applied connection.
		if (oldValue.isEmpty())
		for (String connDef : currEnv.ConnectionHistory) {
			if (!connDef.startsWith("MARIADB")) continue;
		   	   setContentForControl(dialog,"HOST", AgentCommunication.getValueParm(connDef,"SERVER",";"));
	       setContentForControl(dialog,"UID" , AgentCommunication.getValueParm(connDef,"UID"   ,";"));
	       String histAWSRegion=AgentCommunication.getValueParm(connDef,"AWSREGION",";");
	       if (!histAWSRegion.isEmpty())
	       { setContentForControl(dialog,"AWSIAM"   ,"true");
	         setContentForControl(dialog,"AWSREGION",histAWSRegion);
             setContentForControl(dialog,"SSLCLOC",AgentCommunication.getValueParm(connDef,"SSLCertLoc",";"));
	         setContentForControl(dialog,"PWD","");
	       }
	       else
		   setContentForControl(dialog,"PWD",AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef,"PWD",";")));
	       break;
        }

		if (ExpandBarComposite==null) {
			// Separator
			MakeLine(dialog,3);
			// Cancel-Button
			Listener cancelListener=new Listener() {
		        public void handleEvent(Event event) {
		           switch (event.type) {
		           // Cancel closes the dialog and writes back the value the control had on entry,
		           // undoing any prefill.
		           case SWT.MouseDown: removeDialog(dialog,dialogSave);
					 					   setContentForControl(control,oldValue);
		          }
		        }
			  };
		    MakePush(dialog,currEnv.Lang.GetText("Cancel",new Object[]{}),cancelListener,"CANCEL");
		}

		// Test Connection
		Listener testListener=new Listener() {
	        public void handleEvent(Event event) {
	           switch (event.type) {
	           case SWT.MouseDown: String Server=getContentOfControl(dialog,"HOST");
	        	   				   String connString=AgentCommunication.setValueParm("", "SERVER",Server, ";");
	        	   				   connString=AgentCommunication.setValueParm(connString,"UID",getContentOfControl(dialog,"UID"),";");
	        	   				   String szIam=getContentOfControl(dialog,"AWSIAM");
	        	   				   // In embedded mode there is no AWSIAM checkbox, so a null value
	        	   				   // counts as password authentication.
	        	   				   boolean iam=(szIam!=null)?szIam.equalsIgnoreCase("true"):false;
	        	   				   if (iam)
	        	   				   { connString=AgentCommunication.setValueParm(connString,"AWSREGION",getContentOfControl(dialog,"AWSREGION"),";");
	        	   				     String sslLoc=getContentOfControl(dialog,"SSLCLOC");
	        	   				     if (!sslLoc.isEmpty())
	        	   				       connString=AgentCommunication.setValueParm(connString,"SSLCertLoc",sslLoc,";");
	        	   				   }
	        	   				   else
	        	   				   if (!getContentOfControl(dialog,"PWD").isEmpty())
	        	   				   connString=AgentCommunication.setValueParm(connString,"PWD",AgentCommunication.encPwd(getContentOfControl(dialog,"PWD"),
	        	   				 		   null,AgentName),";");
	        	   				   BOSTableData TableData=currEnv.Agent.sendMariaDBSQL(connString,"SELECT @@version",0,AgentName);
	        	   				   // Success needs at least two rows; the version text is read
	        	   				   // from row 1, column 0. Any other result shows no message here.
	        	   				   if (TableData!=null && TableData.Cells.length>1) {
	        	   					 MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(),SWT.OK | SWT.ICON_INFORMATION);
	        	   					 messagebox.setText (Dashboard.ProductName);
	        	   					 String message=currEnv.Lang.GetText("Connection test was successfully",new Object[]{});
	        	   					 message+="\n\n";
	        	   					 message+=TableData.Cells[1][0];
	        	   					 messagebox.setMessage(message);
	        	   					 messagebox.open();
	        	   				   }
	          }
	        }
		  };
		Control testButton=MakePush(dialog,currEnv.Lang.GetText("Connection test",new Object[]{}),testListener,"TEST");

		// Apply-Button
		if (ExpandBarComposite==null) {
			Listener okListener=new Listener() {
		        public void handleEvent(Event event) {
		           switch (event.type) {
		           case SWT.MouseDown: String Server=getContentOfControl(dialog,"HOST");
		        	   				   String connString=AgentCommunication.setValueParm("", "SERVER",Server, ";");
		        	   				   connString=AgentCommunication.setValueParm(connString,"UID",getContentOfControl(dialog,"UID"),";");
		        	   				   String szIam=getContentOfControl(dialog,"AWSIAM");
		        	   				   boolean iam=(szIam!=null)?szIam.equalsIgnoreCase("true"):false;
		        	   				   if (iam)
		        	   				   { connString=AgentCommunication.setValueParm(connString,"AWSREGION",getContentOfControl(dialog,"AWSREGION"),";");
	      	   				     		 String sslLoc=getContentOfControl(dialog,"SSLCLOC");
	      	   				     		 if (!sslLoc.isEmpty())
	      	   				     			connString=AgentCommunication.setValueParm(connString,"SSLCertLoc",sslLoc,";");
		        	   				   }
		        	   				   else
		        	   				   if (!getContentOfControl(dialog,"PWD").isEmpty())
		        	   				     connString=AgentCommunication.setValueParm(connString,"PWD",AgentCommunication.encPwd(getContentOfControl(dialog,"PWD"),
		        	   				    		 OldEncPwd,AgentName),";");
		        	   				   removeDialog(dialog,dialogSave);
					 					   setContentForControl(control,connString);
					 					   // The same prefix is matched with startsWith and
					 					   // stripped with substring(10) when history is read.
					 					   String connDef=new StringBuilder("MARIADB   ").append(connString).toString();
					 					   currEnv.ConnectionHistory.remove(connDef);
					 					   // Removing first and inserting at the front keeps each
					 					   // exact string once, most recent first. A changed
					 					   // password or region gives a different string and so a
					 					   // separate entry.
					 					   currEnv.ConnectionHistory.add(0,connDef);
					 					   Dashboard.SaveSettings();
		          }
		        }
			  };
		    Control okButton=MakePush(dialog,currEnv.Lang.GetText("Apply",new Object[]{}),okListener,"OK");
		    addModifyListeners(dialog,new Listener() {
	           public void handleEvent(Event e) {
	        	   String Id=(String) e.widget.getData();
	        	   // Widgets without String data carry no field id and do not trigger
	        	   // revalidation.
	        	   if (Id==null) return;
	      	       String szIamVal=getContentOfControl(dialog,"AWSIAM");
	      	       boolean iam=(szIamVal!=null)?szIamVal.equalsIgnoreCase("true"):false;
		           setControlProblem(dialog,"HOST",getContentOfControl(dialog,"HOST").isEmpty(),
		        	currEnv.Lang.GetText("Please give an IP address or name.",new Object[]{}));
		           // UID counts as missing only when enabled and blank after trimming; HOST and
		           // PWD are checked untrimmed.
		           setControlProblem(dialog,"UID",getControl(dialog,"UID").getEnabled() && getContentOfControl(dialog,"UID").trim().isEmpty(),
		        	currEnv.Lang.GetText("Please define the user name.",new Object[]{}));
		           if (iam)
		           { setControlProblem(dialog,"AWSREGION",getContentOfControl(dialog,"AWSREGION").trim().isEmpty(),
		        		currEnv.Lang.GetText("When using IAM Authentication an AWS region must be specified.",new Object[]{}));
		        	 setControlProblem(dialog,"PWD",false,"");
		           } else
		           { setControlProblem(dialog,"PWD",getContentOfControl(dialog,"PWD").isEmpty(),
		        		currEnv.Lang.GetText("Please define the password.",new Object[]{}));
		        	 setControlProblem(dialog,"AWSREGION",false,"");
		           };
		           if (iam)
		           { setControlProblem(dialog,"AWSREGION",getContentOfControl(dialog,"AWSREGION").trim().isEmpty(),
		        		currEnv.Lang.GetText("When using IAM Authentication an AWS region must be specified.",new Object[]{}));
		        	 setControlProblem(dialog,"PWD",false,"");
		           }
		           else
		           { setControlProblem(dialog,"PWD",getContentOfControl(dialog,"PWD").isEmpty(),
		        		currEnv.Lang.GetText("Please define the password.",new Object[]{}));
		        	 setControlProblem(dialog,"AWSREGION",false,"");
		           }
		           enableControl(okButton,!dialogHasProblems(dialog));
		           enableControl(testButton,!dialogHasProblems(dialog));
		           // Deferring layout while rows are shown and hidden lets the single layout(true)
		           // below place them all in one pass before the dialog is resized.
		           dialog.setLayoutDeferred(true);
		           if (iam)
		           { showControls(dialog,"AWSR");
		             showControls(dialog,"SSLC");
		             hideControls(dialog,"PWD");
		           } else
		           { hideControls(dialog,"AWSR");
		             hideControls(dialog,"SSLC");
		             showControls(dialog, "PWD");
		           }
		           dialog.setLayoutDeferred(false);
	        	   dialog.layout(true);
		           sizeDialog(dialog);
		           dialog.redraw();
	           }
		    });
		    // Fires the modify handler once so validation, button enabling and the IAM or password
		    // rows match the initial values before the dialog opens.
		    okButton.notifyListeners(SWT.Modify,new Event());
		    showDialog(dialog,bWait);
		}
	}

	/**
	 * Opens the MSSQL dialog with no agent name, not for input, without waiting and without an
	 * embedding composite.
	 */
	public void chooseMSSQL(Control control) {
		chooseMSSQL(null,control,false);
	}

	public void chooseMSSQL(String AgentName, boolean bForInput, Control control) {
		chooseMSSQL(AgentName,bForInput,control,false,null);
	}

	public void chooseMSSQL(String AgentName, Control control) {
		chooseMSSQL(AgentName,false,control,false,null);
	}

	public void chooseMSSQL(String AgentName, Control control, boolean bWait) {
		chooseMSSQL(AgentName,false,control,bWait,null);
	}

	public void chooseMSSQL(String AgentName, Control control, boolean bWait, Composite ExpandBarComposite) {
		chooseMSSQL(AgentName,false,control,bWait,ExpandBarComposite);
	}
}
