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

public class RightSide {
	
	private Environment currEnv = Dashboard.getEnvironment();
	
	public void chooseMySQL (String AgentName, final Control control, boolean bWait, Composite ExpandBarComposite) {
		
		final String oldValue = getContentOfControl(control);
		final String OldEncPwd;
		
		String Host = AgentCommunication.getValueParm(oldValue, "SERVER", ";");
		String Uid = AgentCommunication.getValueParm(oldValue, "UID", ";");
		String Pwd;
		OldEncPwd = AgentCommunication.getValueParm(oldValue, "PWD", ";");
		Pwd = AgentCommunication.decPwd(OldEncPwd);
		String AWSRegion = AgentCommunication.getValueParm(oldValue, "AWSREGION", ";");
		String SSLCertLoc = AgentCommunication.getValueParm(oldValue, "SSLCertLoc", ";");
		
		// Kept so that Cancel and Apply can restore the previously active dialog.
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog;
		// With an ExpandBarComposite the fields are embedded. There is no header, history, IAM,
		// AWS region, SSL, Cancel or Apply, and no dialog is shown. Only host, user, password and
		// the test button are added.
		if (ExpandBarComposite != null) dialog = ExpandBarComposite; else dialog = prepareSubDialog(3);		
		if (ExpandBarComposite == null) {
			MakeHeader (dialog, currEnv.Lang.GetText("Define MySQL Connection"), SWT.CENTER, 3);
			MakeLine (dialog, 3);
		}
				
		MakeLabel (dialog, currEnv.Lang.GetText("Host name (IP):"), SWT.NONE, 3, null);
		
		// Only the Host field gets an explicit width of 300
		MakeEdit (dialog, Host, SWT.NONE, "HOST", 300).setFocus();
		
		if (ExpandBarComposite == null ) {
			CLabel History = MakePush (dialog, currEnv.Lang.GetText("Click here to retrieve the history of connection definitions"), "history_20x20.png", SWT.FLAT, "SHOWHISTORY");
			Listener showHistory = new Listener() {
				public void handleEvent(Event event) {
					switch (event.type) {
					case SWT.MouseDown:
						Menu menu = new Menu((Control) event.widget);
						for (String connDef : currEnv.ConnectionHistory)
						{
							if (!connDef.startsWith("MYSQL")) continue;
							// Strips the 10-character prefix "MYSQL     " (5 letters plus 5
							// spaces) that Apply puts on history entries, leaving only the
							// connection string.
							MenuItem item = new MenuItem (menu, SWT.NONE); item.setText (connDef.substring(10));
						}
						if (menu.getItemCount() > 0) {
							new MenuItem(menu, SWT.SEPARATOR);
							MenuItem item = new MenuItem (menu, SWT.NONE); item.setText (currEnv.Lang.GetText("Clear history"));
						}
						SelectionAdapter menuHandler = new SelectionAdapter () {
							public void widgetSelected(SelectionEvent e) {
								final MenuItem item = (MenuItem) e.widget;
								// "Clear history" is added last, and only when other items exist,
								// so the last index always means clear. An empty menu gets no
								// items and never reaches this handler.
								if (menu.indexOf(item) == menu.getItemCount()-1) {
									Dashboard.ConnectionHistoryClear("MYSQL"); return;
								}
								String connDef = item.getText();
								setContentForControl (dialog, "HOST", AgentCommunication.getValueParm(connDef, "SERVER", ";"));
								setContentForControl (dialog, "UID" , AgentCommunication.getValueParm(connDef, "UID"   , ";"));
								String connAWSRegion = AgentCommunication.getValueParm(connDef, "AWSREGION", ";");
								if (!connAWSRegion.isEmpty()) {
									setContentForControl (dialog, "AWSIAM", "true");
									setContentForControl (dialog, "AWSREGION", connAWSRegion);
									setContentForControl (dialog, "SSLCLOC", AgentCommunication.getValueParm(connDef, "SSLCertLoc", ";"));
								    // IAM mode clears the password field so no password is carried
								    // into the new definition.
								    setContentForControl (dialog, "PWD", "");
								}
								else {
									setContentForControl (dialog, "AWSIAM", "false");
									setContentForControl (dialog, "AWSREGION", "");
									setContentForControl (dialog, "SSLCLOC", "");
									setContentForControl (dialog, "PWD", AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "PWD"   , ";")));
								}
							}
						};
						for (MenuItem item : menu.getItems()) item.addSelectionListener(menuHandler);
						menu.setVisible(true);
				    }
				}
			};
			History.addListener (SWT.MouseDown, showHistory);
		} else MakeFiller (dialog);

		if (ExpandBarComposite == null) {
			MakeLabel (dialog, currEnv.Lang.GetText("IAM Authentication:"), SWT.NONE, 3, null);
			MakeCheck (dialog, "", (!AWSRegion.isEmpty()), "AWSIAM");
			MakeFiller (dialog);
		}
		
		MakeLabel (dialog, currEnv.Lang.GetText("User name:"), SWT.NONE, 3, null);
		MakeEdit (dialog, Uid, SWT.NONE, "UID", 100).setEnabled(true);
		MakeFiller (dialog);
		
		if (ExpandBarComposite == null) {
			MakeLabel (dialog, currEnv.Lang.GetText("AWS Region:"), SWT.NONE, 3, "AWSRLABEL");
			MakeEdit (dialog, AWSRegion, SWT.NONE, "AWSREGION", 100);
			MakeFiller (dialog, "AWSRFILLER");
			
			MakeLabel (dialog, currEnv.Lang.GetText("SSL Server Certificate:"), SWT.NONE, 3, "SSLCLABEL");
			final Text textSSLCertLoc = MakeEdit (dialog, SSLCertLoc, SWT.NONE, "SSLCLOC", 200);
			CLabel sslBrowseBtn = MakePush (dialog, currEnv.Lang.GetText("Select a directory & file from file system"), "folder_20x20.png", SWT.FLAT, "SSLCBROWSE");
			sslBrowseBtn.addListener (SWT.MouseDown, new Listener() {
				public void handleEvent (Event event) {
					chooseAgentFile(AgentName, textSSLCertLoc, "F");
				}
			});
			
			MakeLabel (dialog, currEnv.Lang.GetText("Password:"), SWT.NONE, 3, "PWDLABEL");
			MakeEdit (dialog, Pwd, SWT.PASSWORD, "PWD", 100).setEnabled(true);
			MakeFiller (dialog, "PWDFILLER");

		} else {
			MakeLabel (dialog, currEnv.Lang.GetText("Password:"), SWT.NONE, 3, null);
			MakeEdit (dialog, Pwd, SWT.PASSWORD, "PWD", 100).setEnabled(true);
			MakeFiller (dialog);
		}
		
		if (ExpandBarComposite == null) {
			// The initial visibility follows the stored value: an AWSREGION means IAM mode, so
			// password controls are hidden; otherwise the AWS region and SSL controls are hidden.
			if (!AWSRegion.isEmpty()) hideControls (dialog, "PWD");
			else { hideControls (dialog, "AWSR"   );
				   hideControls (dialog, "SSLC");
			}
		}
		
		// An empty control is prefilled from the most recent MySQL history entry.
		if (oldValue.isEmpty()) {
			for (String connDef : currEnv.ConnectionHistory) {
				if (!connDef.startsWith("MYSQL")) continue;
				setContentForControl (dialog, "HOST", AgentCommunication.getValueParm(connDef, "SERVER", ";"));
				setContentForControl (dialog, "UID" , AgentCommunication.getValueParm(connDef, "UID"   , ";"));
				
				String histAWSRegion = AgentCommunication.getValueParm(connDef, "AWSREGION", ";");
				if (!histAWSRegion.isEmpty()) {
					setContentForControl (dialog, "AWSIAM", "true");
					setContentForControl (dialog, "AWSREGION", histAWSRegion);
					setContentForControl (dialog, "SSLCLOC", AgentCommunication.getValueParm(connDef, "SSLCertLoc", ";"));
				    setContentForControl (dialog, "PWD", "");
				}
				else {
					setContentForControl (dialog, "PWD", AgentCommunication.decPwd(AgentCommunication.getValueParm(connDef, "PWD"   , ";")));
				}
				
				// Only the first MYSQL entry is used. Apply inserts at index 0, so this is the
				// most recently applied definition.
				break;
			}
		}		
		
		if (ExpandBarComposite == null) {
			MakeLine (dialog, 3);
			
			Listener cancelListener = new Listener() {
				public void handleEvent(Event event) {
					switch (event.type) {
					case SWT.MouseDown:
						removeDialog (dialog, dialogSave);
						// Cancel writes back the original value and discards all edits.
						setContentForControl(control, oldValue);
				    }
				}
			};
			MakePush (dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
		}

		Listener testListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					String Server = getContentOfControl (dialog, "HOST");
					String connString = AgentCommunication.setValueParm("", "SERVER", Server, ";");
					connString        = AgentCommunication.setValueParm (connString, "UID", getContentOfControl (dialog, "UID"), ";");
					
					String szIam = getContentOfControl(dialog, "AWSIAM");
					// A missing AWSIAM value, or anything other than "true", means password mode.
					boolean iam = szIam != null && szIam.equalsIgnoreCase("true");					
					
					if (iam) {
						connString = AgentCommunication.setValueParm (connString, "AWSREGION", getContentOfControl (dialog, "AWSREGION"), ";");
						String sslLoc = getContentOfControl (dialog, "SSLCLOC");
						// SSLCertLoc is written only when set. An empty location is left out of
						// the connection string.
						if (!sslLoc.isEmpty())
							connString = AgentCommunication.setValueParm (connString, "SSLCertLoc", sslLoc, ";");
					} else {
						// The PWD key is left out when the password field is empty.
						if (!getContentOfControl (dialog, "PWD").isEmpty())
							connString = AgentCommunication.setValueParm (connString, "PWD", AgentCommunication.encPwd(getContentOfControl (dialog, "PWD"), null, AgentName), ";");
					}
				
					BOSTableData TableData = currEnv.Agent.sendMySQLSQL(connString, "SELECT @@version", 0, AgentName);
					// The message reads Cells[1][0], so at least two rows are required. Any other
					// result shows nothing here.
					if (TableData != null && TableData.Cells.length > 1) {
						MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.OK| SWT.ICON_INFORMATION);
						messagebox.setText(Dashboard.ProductName);
						String message = currEnv.Lang.GetText("Connection test was successfully") + "\n\n";
						message += TableData.Cells[1][0];
						messagebox.setMessage(message);
						messagebox.open();
					}
				}
			}
		};
		final Control testButton = MakePush (dialog, currEnv.Lang.GetText("Connection test"), testListener, "TEST");

		if (ExpandBarComposite == null) {
			Listener okListener = new Listener() {
				public void handleEvent(Event event) {
					switch (event.type) {
					case SWT.MouseDown:
						String Server = getContentOfControl (dialog, "HOST");
						String connString = AgentCommunication.setValueParm("", "SERVER", Server, ";");
						connString        = AgentCommunication.setValueParm (connString, "UID", getContentOfControl (dialog, "UID"), ";");
						
						String szIam = getContentOfControl(dialog, "AWSIAM");
						boolean iam = szIam != null && szIam.equalsIgnoreCase("true");					
						
						if (iam) {
							connString = AgentCommunication.setValueParm (connString, "AWSREGION", getContentOfControl (dialog, "AWSREGION"), ";");
							String sslLoc = getContentOfControl (dialog, "SSLCLOC");
							if (!sslLoc.isEmpty())
								connString = AgentCommunication.setValueParm (connString, "SSLCertLoc", sslLoc, ";");
						} else {
							if (!getContentOfControl (dialog, "PWD").isEmpty())
								connString = AgentCommunication.setValueParm (connString, "PWD", AgentCommunication.encPwd(getContentOfControl (dialog, "PWD"), OldEncPwd, AgentName), ";");
						}
												
						removeDialog(dialog, dialogSave);
						setContentForControl(control, connString);						
						
						// The prefix is exactly 10 characters wide. The history menu and prefill
						// rely on this width and on the "MYSQL" start.
						String connDef = "MYSQL     " + connString;
						
						// Removing before inserting at 0 moves a reused definition to the front
						// instead of storing it twice.
						currEnv.ConnectionHistory.remove(connDef);
						currEnv.ConnectionHistory.add(0, connDef);
						Dashboard.SaveSettings();
					}
				}
			};
			Control okButton = MakePush (dialog, currEnv.Lang.GetText("Apply"), okListener, "OK");
			
			addModifyListeners (dialog, new Listener() {
				public void handleEvent(Event event) {
					
					String Id = (String)event.widget.getData();
					// Events from widgets without a data id are ignored.
					if (Id == null) return;
					
					String szIamVal = getContentOfControl(dialog, "AWSIAM");
					boolean iam = szIamVal != null && szIamVal.equalsIgnoreCase("true");					
					
					setControlProblem (dialog, "HOST", getContentOfControl (dialog, "HOST").isEmpty(), currEnv.Lang.GetText("Please give an IP address or name."));
					// The user name is required only while its field is enabled. Whitespace alone
					// counts as empty.
					setControlProblem (dialog, "UID",  getControl (dialog, "UID").getEnabled() && getContentOfControl (dialog, "UID" ).trim().isEmpty(), currEnv.Lang.GetText("Please define the user name."));
					if (iam) {
						setControlProblem (dialog, "AWSREGION",  getContentOfControl (dialog, "AWSREGION" ).trim().isEmpty(), currEnv.Lang.GetText("When using IAM Authentication an AWS region must be specified."));
						// IAM mode clears any earlier password problem, and password mode below
						// clears the region problem. This keeps dialogHasProblems from seeing a
						// stale error on a hidden field.
						setControlProblem (dialog, "PWD",  false, "");
					} else {
						setControlProblem (dialog, "PWD",  getContentOfControl (dialog, "PWD" ).isEmpty(), currEnv.Lang.GetText("Please define the password."));
						setControlProblem (dialog, "AWSREGION",  false, "");
					}
					
					enableControl (okButton  , !dialogHasProblems(dialog));
					enableControl (testButton, !dialogHasProblems(dialog));
					
					// switch between IAM and password controls with layout deferred
					{
						// Defers layout so the hide and show calls cause a single relayout at
						// layout(true), not one per call.
						dialog.setLayoutDeferred(true);
						if (iam) {
							showControls (dialog, "AWSR"     );
							showControls (dialog, "SSLC");
							hideControls (dialog, "PWD"   );
						}
						else
						{	hideControls (dialog, "AWSR"     );
							hideControls (dialog, "SSLC");
							showControls (dialog, "PWD"   );
						}
						dialog.setLayoutDeferred(false);
						dialog.layout(true);
					}

					sizeDialog(dialog); dialog.redraw();
				}
			});

			// Fires the modify handler once so validation, button enabling and IAM/password
			// visibility are correct before the dialog opens.
			okButton.notifyListeners (SWT.Modify, new Event());
			showDialog(dialog, bWait);
		}
	}

	/**
	 * Uses no agent name and does not wait.
	 */
	public void chooseMariaDB(Control control) { chooseMariaDB(null, control, false); }
	
	public void chooseMariaDB(String AgentName, Control control) { chooseMariaDB(AgentName, control, false); }
	
	public void chooseMariaDB(String AgentName, Control control, boolean bWait) { chooseMariaDB(AgentName, control, bWait, null); }

}
