package org.fenrelia;
import java.util.Arrays;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * Dialogs that edit connection strings of semicolon separated KEY=value pairs and write the result
 * into the given control.
 */
public class RightSide
{
	/**
	 * The environment is read once when this object is created.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Without an agent name, no waiting and not an output target.
	 */
	public void chooseDB2(Control ctrl)
	{
		chooseDB2(null, ctrl, false, false);
	}
	public void chooseDB2(String AgentName, Control ctrl)
	{
		chooseDB2(AgentName, ctrl, false, false);
	}

	public void chooseDB2(String AgentName, Control ctrl, boolean bWait)
	{
		chooseDB2(AgentName, ctrl, bWait, false);
	}
	/**
	 * Show a dialog to select the subsystem and name of user userid/password
	 * @param AgentName
	 * @param ctrl the Control where the result will be stored
	 * @param bIsOutputTarget true, if this is a output target
	 */
	public void chooseDB2(String AgentName, Control ctrl, boolean bWait, boolean bIsOutputTarget)
	{
		final String oldValue = getContentOfControl(ctrl);
		String databases = currEnv.Agent.getAgentDatabases(AgentName);
		// An agent that answers "n/a" gets no dialog and no message, and the control keeps its
		// content.
		if (databases.equals("n/a"))
			return;
		
		// The capability string must hold D, R or F, otherwise only a warning is shown. Per the
		// messages, R marks an agent prepared for RRSAF.
		if (!databases.contains("D") &&
			!databases.contains("R") &&
			!databases.contains("F")
			)
		{
			MessageBox errBox = new MessageBox(Dashboard.getActiveShell(),
											   SWT.ICON_WARNING | SWT.OK);
			errBox.setText(Dashboard.ProductName);
			errBox.setMessage(currEnv.Lang.GetText("The agent %s was not prepared to access DB2 directly. Please contact the host administrator.", new Object[]{AgentName} ));
			errBox.open();
			return;
		}
		// The active dialog is kept so it can be restored when this sub dialog is removed.
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog(3);
		
		MakeHeader(dialog, currEnv.Lang.GetText("Define direct access DB2 Connection", new Object[0]), SWT.CENTER, 2);
		MakeLine(dialog, 3);
		
		MakeLabel(dialog, currEnv.Lang.GetText("DB2 name:", new Object[0]), 0, 3, null);
		final CCombo comboDBNames = MakeCombo(dialog, null, SWT.READ_ONLY, 0, "DATABASE", 300);
		MakeInfo(dialog, currEnv.Lang.GetText("DB2 names are reported by agent.", new Object[0]));
		
		String SubSys = AgentCommunication.getValueParm(oldValue, "DATABASE", ";");
		// the DB2 names are requested from the agent only once, on the first focus
		comboDBNames.addListener(SWT.FocusIn, new Listener()
		{
			public void handleEvent(Event e)
			{
				// The listener removes itself before querying, so the agent is asked for DB2 names
				// only once per dialog, even if the query fails.
				comboDBNames.removeListener(SWT.FocusIn, this);
				String[] DBnames = currEnv.Agent.getAgentDB2Subsystems(AgentName);
				comboDBNames.removeAll();
				for (String dbname : DBnames)
				{
					comboDBNames.add(dbname);
				}
				// With no stored name the first reported name is selected; otherwise the stored
				// name is selected at its position in the reported list.
				comboDBNames.select((SubSys.isEmpty()) ? 0 : Arrays.asList(DBnames).indexOf(SubSys));
			}
		});
		// With no stored name the list is filled at once by firing the focus handler by hand. A
		// stored name is shown alone until the combo first gets focus, which avoids an agent round
		// trip.
		if (SubSys.isEmpty())
		{
			Event focusEvent = new Event();
			focusEvent.type = SWT.FocusIn;
			focusEvent.widget = comboDBNames;
			focusEvent.widget.notifyListeners(focusEvent.type, focusEvent);
		}
		else
		{
			comboDBNames.add(SubSys);
			comboDBNames.select(0);
		}
		
		String Uid = AgentCommunication.getValueParm(oldValue, "UID", ";");
		String OldEncPwd = AgentCommunication.getValueParm(oldValue, "PWD", ";");
		String Pwd = AgentCommunication.decPwd(OldEncPwd);
		MakeLabel(dialog, currEnv.Lang.GetText("User name:", new Object[0]), 0, 3, "UID_LABEL");
		MakeEdit(dialog, Uid, 0, "UID", 300);
		MakeInfo(dialog, currEnv.Lang.GetText("Enter user name and password to connect with RRSAF", new Object[0]), "INFO_UID");
		MakeLabel(dialog, currEnv.Lang.GetText("Password:", new Object[0]), 0, 3, "PWD_LABEL");
		MakeEdit(dialog, Pwd, SWT.PASSWORD, "PWD", 300);
		MakeInfo(dialog, currEnv.Lang.GetText("Enter user name and password to connect with RRSAF", new Object[0]), "INFO_PWD");
		// With C the user name and password stay enabled and their info lines become fillers.
		// Without C and R they are disabled.
		if (databases.contains("C"))
		{
			changeControlToFiller(dialog, "INFO_UID");
			changeControlToFiller(dialog, "INFO_PWD");
		}
		else if (!databases.contains("R"))
		{
			enableControls(dialog, "UID", false);
			setInfoText(dialog, "INFO_UID", currEnv.Lang.GetText("Userid/password can only be used, if the agent was prepared to access DB2 using RRSAF.", new Object[0]));
			enableControls(dialog, "PWD", false);
			setInfoText(dialog, "INFO_PWD", currEnv.Lang.GetText("Userid/password can only be used, if the agent was prepared to access DB2 using RRSAF.", new Object[0]));
		}
		
		if (databases.contains("R") && bIsOutputTarget)
		{
			// The replication box starts checked only if the stored RREPL is "1" and both a stored
			// user name and password exist.
			boolean fRREPL = (AgentCommunication.getValueParm(oldValue, "RREPL", ";").equals("1")) ? true : false;
			fRREPL &= (!Uid.isEmpty() & !Pwd.isEmpty());
			MakeLabel(dialog, currEnv.Lang.GetText("Connect as Replication tool:", new Object[0]), 0, 3, null);
			MakeCheck(dialog, "", fRREPL, "RREPL");
			MakeFiller(dialog);
		}
		MakeLine(dialog, 3);

		Listener cancelListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.MouseDown:
					removeDialog(dialog, dialogSave);
					// Cancel writes the value the control held when the dialog opened back into
					// it.
					setContentForControl(ctrl, oldValue);
					break;
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");
		
		Listener testListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.MouseDown:
					String connString = "";
					// The test string starts empty, so stored keys other than those set here are
					// not sent with the test query.
					connString = AgentCommunication.setValueParm("", "DATABASE", getContentOfControl(dialog, "DATABASE"), ";");
					if (databases.contains("D") || databases.contains("R"))
					{
						String Uid = getContentOfControl(dialog, "UID");
						String szPwdPlain = getContentOfControl(dialog, "PWD");
						String Pwd = AgentCommunication.encPwd(szPwdPlain, null, AgentName);
						
						connString = AgentCommunication.setValueParm(connString, "UID", Uid, ";");
						connString = AgentCommunication.setValueParm(connString, "PWD", Pwd, ";");
						if (bIsOutputTarget && isControlChecked(dialog, "RREPL") && !Pwd.isEmpty() && !Uid.isEmpty())
							connString = AgentCommunication.setValueParm(connString, "RREPL", "1", ";");
					}
					String Platform = new AgentItems().getPlatformOfAgent(AgentName);
					if (Platform.startsWith("z/OS"))
					{
						connString = AgentCommunication.setValueParm(connString, "SERVERCLASS" , "M", ";");
					}
					else if (Platform.startsWith("z/VSE"))
					{
						connString = AgentCommunication.setValueParm(connString, "SERVERCLASS" , "S", ";");
					}
					else if(Platform.startsWith("i"))
					{
						connString = AgentCommunication.setValueParm(connString, "SERVERCLASS" , "I", ";");
					}
					else
					{
						connString = AgentCommunication.setValueParm(connString, "SERVERCLASS" , "L", ";");
					}
					BOSTableData TableData = currEnv.Agent.sendDB2SQL(connString, "select * from SYSIBM.SYSDUMMY1", 0, AgentName);
					// Success needs a non-null result with more than one entry in Cells. Any other
					// result shows no message here.
					if (TableData != null && TableData.Cells.length > 1)
					{
						MessageBox messagebox = new MessageBox (Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
						messagebox.setText(Dashboard.ProductName);
						String message = currEnv.Lang.GetText ("Connection test was successfully", new Object[0]);
						messagebox.setMessage (message);
						messagebox.open();
					}
					break;
				}
			}
		};
		final Control testButton = MakePush(dialog, currEnv.Lang.GetText("Connection test", new Object[0]), testListener, "TEST");

		Listener okListener = new Listener()
		{
			public void handleEvent(Event event)
			{
					String connString = "";
					// Apply starts from the stored value, so keys this dialog does not edit are
					// kept.
					connString = AgentCommunication.setValueParm(oldValue, "DATABASE", getContentOfControl(dialog, "DATABASE"), ";");
					if (databases.contains("C") || databases.contains("R"))
					{
						String Uid = getContentOfControl(dialog, "UID");
						String szPwdPlain = getContentOfControl(dialog, "PWD");
						// Unlike the test, the previous encoded password is passed along with the
						// plain one.
						String szEncPwd = AgentCommunication.encPwd(szPwdPlain, OldEncPwd, AgentName);
						connString = AgentCommunication.setValueParm(connString, "UID", Uid, ";");

						connString = AgentCommunication.setValueParm(connString, "PWD", szEncPwd, ";");

						if (bIsOutputTarget && isControlChecked(dialog, "RREPL") && !szEncPwd.isEmpty() && !Uid.isEmpty())
							connString = AgentCommunication.setValueParm(connString, "RREPL", "1", ";");
					}
					removeDialog(dialog, dialogSave);
					setContentForControl(ctrl, connString);
			}
		};
		final Control okButton = MakePush(dialog, currEnv.Lang.GetText("Apply", new Object[0]), okListener, "OK");
		
		// validate the input after every modification
		addModifyListeners(dialog, new Listener()
		{
			public void handleEvent(Event e)
			{
				// Modify events from controls without an id are ignored.
				String Id = (String) e.widget.getData();
				if (Id == null)
					return;

				setControlProblem(dialog, "DATABASE", getContentOfControl(dialog, "DATABASE").isEmpty(),
							currEnv.Lang.GetText("Please choose a DB2 name.", new Object[0]));

				if (databases.contains("C") || databases.contains("R"))
				{
					setControlProblem(dialog, "UID", getContentOfControl(dialog, "UID").isEmpty(),
							currEnv.Lang.GetText("Please define the user name.", new Object[0]));
					setControlProblem(dialog, "PWD", getContentOfControl(dialog, "PWD").isEmpty(),
							currEnv.Lang.GetText("Please define the password.", new Object[0]));
					enableControl(dialog, "RREPL", (getContentOfControl(dialog, "UID").isEmpty() || getContentOfControl(dialog, "PWD").isEmpty()) ? false : true);
				}
				// Apply and the connection test are enabled only while no control in the dialog
				// reports a problem.
				enableControl(okButton, (dialogHasProblems(dialog)) ? false : true);
				enableControl(testButton, (dialogHasProblems(dialog)) ? false : true);
			}
		});
		// run the initial validation
		okButton.notifyListeners(SWT.Modify, new Event());
		showDialog(dialog, bWait);
	}

	public void chooseIDMS(String AgentName, Control ctrl)
	{
		final String oldValue = getContentOfControl(ctrl);

		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog(3);

		MakeHeader(dialog, currEnv.Lang.GetText("Define IDMS connection", new Object[0]), SWT.CENTER, 3);
		MakeLine(dialog, 3);
		MakeLabel(dialog, currEnv.Lang.GetText("CV number:", new Object[0]), 0, 3, null);
		final CCombo comboCV = MakeCombo(dialog, null, SWT.READ_ONLY, 0, "CVN", 100);
		MakeInfo(dialog, currEnv.Lang.GetText("CV numbers are reported by agent.", new Object[0]), "CVINFO");

		String CVNo = AgentCommunication.getValueParm(oldValue, "CV", ";");
		if (!CVNo.isEmpty())
		{
			comboCV.add(CVNo);
			comboCV.select(0);
		}
		// the CV numbers are requested from the agent only once, on the first focus
		comboCV.addListener(SWT.FocusIn, new Listener()
		{
			public void handleEvent(Event e)
			{
				comboCV.removeListener(SWT.FocusIn, this);
				String[] CVs = currEnv.Agent.getAgentIDMSCVs(AgentName);
				// An empty or missing CV list switches the dialog into the error state only when
				// the last agent result starts with 00000138. Otherwise the combo is left as it
				// was.
				if (CVs == null || CVs.length == 0)
				{
					if (currEnv.Agent.lastResult != null && currEnv.Agent.lastResult.startsWith("00000138"))
					{
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("The agent %s was not prepared to access IDMS. Please contact the host administrator.", new Object[]{AgentName} ));
						messageBox.open ();
						setControlProblem(dialog, comboCV, currEnv.Lang.GetText("The agent was not prepared to access IDMS.", new Object[0]));
						Control infoSVC = currEnv.mainRightSide.getControl(dialog, "CVINFO");
						infoSVC.setToolTipText(currEnv.Lang.GetText("The agent was not prepared to access IDMS.", new Object[0]));
						
						setContentForControl(dialog, "SUBSCHEMA", " - error - ");
						enableControl(dialog, "SUBSCHEMA", false);
						comboCV.setEnabled(false);
						comboCV.setText(" - error - ");
						enableControl(dialog, "OK", false);
					}	
					return;
				}
				comboCV.removeAll();
				for (String cv : CVs)
				{
					comboCV.add(cv);
				}
				comboCV.select((CVNo.isEmpty()) ? 0 : Arrays.asList(CVs).indexOf(CVNo));
				// A programmatic select sends no Selection event in SWT, so listeners that depend
				// on the selected CV are notified explicitly.
				comboCV.notifyListeners(SWT.Selection, new Event());
			}
		});

		MakeLabel(dialog, currEnv.Lang.GetText("Sub schema name:", new Object[0]), 0, 3, null);
		final CCombo comboSubSchema = MakeCombo(dialog, null, SWT.READ_ONLY, 0, "SUBSCHEMA", 100);
		String SubSchema = AgentCommunication.getValueParm(oldValue, "SUBSCHEMA", ";");
		if (!SubSchema.isEmpty())
		{
			comboSubSchema.add(SubSchema);
			comboSubSchema.select(0);
		}
		MakeInfo(dialog, currEnv.Lang.GetText("Sub schema names are reported by agent.", new Object[0]));
		
		MakeLabel(dialog, currEnv.Lang.GetText("@READY attitude:", new Object[0]));
		Composite contain = MakeGroup(dialog, 0, new GridLayout( 1, true), 300);

		// Known areas is the default when the stored value holds neither the ";READY_ALL" nor the
		// ";NO_READY" flag.
		MakeRadio(contain, currEnv.Lang.GetText("Perform @READY of known areas", new Object[0]), (oldValue.contains(";READY_ALL") || oldValue.contains(";NO_READY")) ? false : true, "KNOWNAREAS");
		MakeRadio(contain, currEnv.Lang.GetText("Perform @READY all", new Object[0]), (oldValue.contains(";READY_ALL")) ? true : false, "READYALL");
		MakeRadio(contain, currEnv.Lang.GetText("Do not perform @READY", new Object[0]), (oldValue.contains(";NO_READY")) ? true : false, "NOREADY");
		MakeFiller(dialog);

		MakeLabel(dialog, currEnv.Lang.GetText("Database name (optional):", new Object[0]));
		Text textDBName = MakeEdit(dialog, AgentCommunication.getValueParm(oldValue, "DBNAME", ";"), 0, "DBNAME", 200, 8);
		addSafeNameVerifyListener(dialog, textDBName, true);
		MakeFiller(dialog);

		MakeLabel(dialog, currEnv.Lang.GetText("Database node (optional):", new Object[0]));
		Text textDBNode = MakeEdit(dialog, AgentCommunication.getValueParm(oldValue, "DBNODE", ";"), 0, "DBNODE", 200, 8);
		addSafeNameVerifyListener(dialog, textDBNode, true);
		MakeFiller(dialog);

		MakeLine(dialog, 3);

		Listener cancelListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.MouseDown:
					removeDialog(dialog, dialogSave);
					setContentForControl(ctrl, oldValue);
					break;
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");

		Listener okListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.MouseDown:
					String newValue = "";
					// This string starts empty, so stored keys not written here are dropped on
					// Apply.
					newValue = AgentCommunication.setValueParm("", "CV", getContentOfControl(dialog, "CVN"), ";");
					newValue = AgentCommunication.setValueParm(newValue, "SUBSCHEMA", getContentOfControl(dialog, "SUBSCHEMA"), ";");
					// DBNAME and DBNODE are written only when not empty.
					if (!getContentOfControl(dialog, "DBNAME").isEmpty())
						newValue = AgentCommunication.setValueParm(newValue, "DBNAME", getContentOfControl(dialog, "DBNAME"), ";");
					if (!getContentOfControl(dialog, "DBNODE").isEmpty())
						newValue = AgentCommunication.setValueParm(newValue, "DBNODE", getContentOfControl(dialog, "DBNODE"), ";");
					// The @READY choice is stored as a bare flag after a semicolon, matching what
					// the radio buttons test for when the dialog opens. Known areas adds no flag.
					if (isControlChecked(dialog, "READYALL"))
						newValue += ";READY_ALL";
					else if (isControlChecked(dialog, "NOREADY"))
						newValue += ";NO_READY";
					removeDialog(dialog, dialogSave);
					setContentForControl(ctrl, newValue);
					break;
				}
			}
		};
		final Control okButton = MakePush(dialog, currEnv.Lang.GetText("Apply", new Object[0]), okListener, "OK");
		
		// reload the sub schemas when the CV changes and validate the input
		addModifyListeners(dialog, new Listener()
		{
			public void handleEvent(Event e)
			{
				String Id = (String) e.widget.getData();
				if (Id == null)
					return;
				if (Id.equals("CVN"))
				{
					// The sub schemas are reloaded only while their combo is enabled, which is not
					// the case in the error state.
					if (comboSubSchema.getEnabled())
					{	
						// The previous sub schema is kept so it can be selected again in the
						// reloaded list.
						String oldValue = comboSubSchema.getText();
						comboSubSchema.removeAll();
						String[] SubSchemas = currEnv.Agent.getAgentIDMSSubSchemas(AgentName, comboCV.getText());
						comboSubSchema.removeAll();
						for (String SubSchema : SubSchemas)
						{
							comboSubSchema.add(SubSchema);
						}
						comboSubSchema.select((oldValue.isEmpty()) ? 0 : Arrays.asList(SubSchemas).indexOf(oldValue));
					}
				}
				// A non-empty choice clears the problem only while the combo holds items.
				if (comboCV.getEnabled())
					if (comboCV.getText().isEmpty())
						setControlProblem(dialog, comboCV, currEnv.Lang.GetText("Please choose a Central Version number.", new Object[0]));
					else if (comboCV.getItemCount() > 0)
						resetControlProblem(dialog, comboCV);
				if (comboSubSchema.getEnabled())
					if (comboSubSchema.getText().isEmpty())
						setControlProblem(dialog, comboSubSchema, currEnv.Lang.GetText("Please choose a sub schema name.", new Object[0]));
					else if (comboSubSchema.getItemCount() > 0)
						resetControlProblem(dialog, comboSubSchema);
				enableControl(okButton, (dialogHasProblems(dialog)) ? false : true);
			}
		});

		// The CV list is requested only after the whole dialog exists, because the error path
		// disables the sub schema combo and the Apply button.
		if (CVNo.isEmpty())
		{
			Event focusEvent = new Event();
			focusEvent.type = SWT.FocusIn;
			focusEvent.widget = comboCV;
			focusEvent.widget.notifyListeners(focusEvent.type, focusEvent);
		}
		showDialog(dialog);
	}
	
	/**
	 * Shows a dialog for the optional IDMS SQL dictionary and database name.
	 */
	public void chooseIDMSSQL(String AgentName, Control ctrl)
	{
		final String oldValue = getContentOfControl(ctrl);
		
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = prepareSubDialog(2);
		
		MakeHeader(dialog, currEnv.Lang.GetText("Define IDMS SQL connection", new Object[0]), SWT.CENTER, 2);
		MakeLine(dialog, 2);
		
		MakeLabel(dialog, currEnv.Lang.GetText("Dictionary (optional):", new Object[0]), 0, 3, null);
		Text textDict = MakeEdit(dialog, AgentCommunication.getValueParm(oldValue, "DICTIONARY", ";"), 0, "DICTIONARY", 200, 0);
		addSafeNameVerifyListener(dialog, textDict, false);
		
		MakeLabel(dialog, currEnv.Lang.GetText("Database name (optional):", new Object[0]));
		Text textDBName = MakeEdit(dialog, AgentCommunication.getValueParm(oldValue, "DATABASE", ";"), 0, "DBNAME", 200, 0);
		addSafeNameVerifyListener(dialog, textDBName, false);
		
		MakeLine(dialog, 2);

		Listener cancelListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.MouseDown:
					removeDialog(dialog, dialogSave);
					setContentForControl(ctrl, oldValue);
					break;
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");
		
		Listener okListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.MouseDown:
					String szDictionary 	= getContentOfControl(dialog, "DICTIONARY");
					String szDatabase 		= getContentOfControl(dialog, "DBNAME");
					// Both keys are always written, even when empty. For example, dictionary "D1"
					// and no database give "DICTIONARY=D1;DATABASE=;".
					String newValue = String.format("DICTIONARY=%s;DATABASE=%s;", szDictionary, szDatabase);
					removeDialog(dialog, dialogSave);
					setContentForControl(ctrl, newValue);
					break;
				}
			}
		};
		MakePush(dialog, currEnv.Lang.GetText("Apply", new Object[0]), okListener, "OK");
		
		showDialog(dialog);

	}
}
