package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * Builds the input sections of the process definition editor. Every edit is written to
 * workProcessDef and reported through a Modify event on showView.
 */
public class ProcessDefItems
{
	/*--------------------------------------------------------------------------------------*/
	/*            Show the process definition and related properties in the right side      */
	/*--------------------------------------------------------------------------------------*/
	private Properties workProcessDef = null; // used while editing to save all changes
	/**
	 * When true, the agent combo is disabled (see the enablement after the combo is filled).
	 */
	private boolean inputAgentFixed = false; // the input agent can't be changed
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView = null;
	private AgentItems agentItem = new AgentItems();
	private Environment currEnv = Dashboard.getEnvironment();

	/* shows the editing form of TCP/IP input */
	private void showInternalRemoteInputSection()
	{
		// Four grid columns, so each row with a label and a combo is completed by two fillers.
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 4);

		// agent
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Receive agent:"));
		CCombo comboAgent = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "AGENTINPUT", 200);
		agentItem.fillAgentList(comboAgent, getAndMarkParameterAsUsed("Process_Input_On",""));
		comboAgent.setEnabled(!inputAgentFixed);
		rightSide.MakeFiller(dialog); // grid settings
		rightSide.MakeFiller(dialog); // grid settings

		// port
		final String paramterSuffix = getAndMarkParameterAsUsed("TCPIP_Listener_RangeInput","").isEmpty() ? "" : "Input";
		String TCPIP_Listener_Range = getAndMarkParameterAsUsed("TCPIP_Listener_Range"+paramterSuffix, "4136-4145");
		String fromPort = TCPIP_Listener_Range;
		// The value is written back unchanged so that the default "4136-4145" is also stored when
		// the property was missing.
		changeWorkingProcessDef("TCPIP_Listener_Range"+paramterSuffix, fromPort); // mark that this property is used
		// SSL
		boolean useSSL = false;
		// The SSL suffix is cut off before splitting on '-', so the "to" port never carries
		// ";SSL=Y;SSLDEF=...". For "4136-4145;SSL=Y;SSLDEF=X" this gives from "4136" and to
		// "4145".
		int pos = fromPort.indexOf(";SSL=Y");
		if (pos > -1)
		{
			useSSL = true;
			fromPort = fromPort.substring(0, pos);
		}
		String toPort = "";
		pos = fromPort.indexOf('-');
		if (pos>-1)
		{
			toPort = fromPort.substring(pos+1);
			fromPort = fromPort.substring(0, pos);
		}

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Listener port(s):"));
		Text editPortFrom = rightSide.MakeEdit(dialog, fromPort, "FROMPORT", 50);
		// Only five digits can be entered, and the verify listener allows digits only.
		editPortFrom.setTextLimit(5);
		rightSide.addNumericVerifyListener(editPortFrom);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("up to (incl.):"));
		Text editPortTo = rightSide.MakeEdit(dialog, toPort, "TOPORT", 50);
		editPortTo.setTextLimit(5);
		rightSide.addNumericVerifyListener(editPortTo);
		// SSL
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Safe connection using SSL/TLS"));
		rightSide.MakeCheck(dialog, null, useSSL, "USESSL");
		String inputAgentName = getAndMarkParameterAsUsed("Process_Input_On","");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("SSL certificate configuration:"), "CERTDEFLABEL");
		String[] CertDefs = currEnv.Agent.getSSLCertDefListFromAgent(inputAgentName, true);
		CCombo comboCerts = rightSide.MakeCombo(dialog, CertDefs, SWT.READ_ONLY, -1, "CERTDEF");
		comboCerts.add(currEnv.Lang.GetText("New configuration..."));
		// SSLDEF is read from the full stored value, because fromPort has already lost everything
		// after ";SSL=Y".
		String CertDef = AgentCommunication.getValueParm(TCPIP_Listener_Range, "SSLDEF", ";");
		comboCerts.setText(CertDef);
		rightSide.enableControls(dialog, "CERT", useSSL);

		// final touch
		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input")+" - "+
				currEnv.Lang.GetText("Process data coming in internal format via TCP/IP"), "INPUTSECTIONREMOTE", true);

		/*--------------------------------------------------------------------------------------*/ class MyL implements Listener
		/*--------------------------------------------------------------------------------------*/
		{
			public void handleEvent(Event e)
			{
				String Id = rightSide.getEventID(e);
				if (Id == null)
					return;

				boolean updatePorts = false; // the listener range has to be rebuilt from the controls
				switch (Id)
				{
					case "USESSL":
					case "FROMPORT":
					case "TOPORT":
						updatePorts = true;
						break;
					case "AGENTINPUT":
						if (comboAgent.getSelectionIndex() == comboAgent.getItemCount()-1)
							return; // just selected 'add new' => return
						String inputAgentName = comboAgent.getText();
						changeWorkingProcessDef("Process_Input_On", inputAgentName); // marks this property as used and update it
						// update cert names
						comboCerts.removeAll();
						String[] CertDefs = currEnv.Agent.getSSLCertDefListFromAgent(inputAgentName, true);
						for (String CertDef: CertDefs)
							comboCerts.add(CertDef);
						comboCerts.add(currEnv.Lang.GetText("New configuration..."));
						String agentParamterSuffix = "";
						// In the event handler the suffix depends on whether the expand item
						// TCPIPSETTINGSSECTION_INPUT exists and has a control, not on the stored
						// value.
						BOSExpandItem agentSectionItem = rightSide.getExpandItem(showView, "TCPIPSETTINGSSECTION_INPUT");
						if (agentSectionItem != null && agentSectionItem.getControl() != null)
							agentParamterSuffix = "Input";
						comboCerts.setText(AgentCommunication.getValueParm(getAndMarkParameterAsUsed("TCPIP_Listener_Range"+agentParamterSuffix, "4136-4145"), "SSLDEF", ";"));
						break;
					case "CERTDEF":
						inputAgentName = getAndMarkParameterAsUsed("Process_Input_On","");
						// The last entry is always "New configuration...", added after the agent's
						// configurations. Choosing it starts creating a new one.
						if (comboCerts.getSelectionIndex() == comboCerts.getItemCount()-1)
						{
							final String[] CertDefNames = currEnv.Agent.getSSLCertDefListFromAgent(inputAgentName, true);
							String CertDefName = currEnv.mainRightSide.chooseNewName(currEnv.Lang.GetText("Please enter the name for the new SSL certificate configuration"),
									"", new Listener() // the listener checks for duplicate names
							{
								public void handleEvent(Event event)
								{
									for (String entry : CertDefNames)
										if (entry.equalsIgnoreCase(((Text)event.widget).getText()))
										{
											currEnv.mainRightSide.setControlProblem(
													(Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name duplicates another configuration."));
											return;
										}
									currEnv.mainRightSide.resetControlProblem((Composite)event.data,(Control)event.widget);
								}
							}
							,false);
							if (CertDefName != null && !CertDefName.isEmpty())
							{
								String Platform = agentItem.getPlatformOfAgent(inputAgentName);
								Properties CertDef = new Properties();
								if (Platform.equals("z/OS"))
									rightSide.showCertDefZOS(CertDef);
								else
									rightSide.showCertDefWorkstation(CertDef, currEnv.Agent.AgentName);
								// An empty property set writes nothing to the agent and clears the
								// selection. The same happens when writing fails or no name was
								// entered.
								if (CertDef.isEmpty())
									comboCerts.select(-1);
								else if (currEnv.Agent.writeSSLCertToAgent(inputAgentName, CertDefName, CertDef))
								{
									// The new name goes in at index 0, so "New configuration..."
									// stays the last entry.
									comboCerts.add(CertDefName, 0);
									comboCerts.select(0);
									updatePorts = true;
								}
								else
									comboCerts.select(-1);
							}
							else
								comboCerts.select(-1);
						}
						else
							updatePorts = true;
						break;
				}
				// Rebuilds the value as from[-to][;SSL=Y;SSLDEF=cert]. For example, from 4136, an
				// empty to and SSL with cert X give "4136;SSL=Y;SSLDEF=X".
				if (updatePorts)
				{
					String ports = editPortFrom.getText();
					if (!editPortTo.getText().trim().isEmpty())
						ports += "-"+editPortTo.getText();
					if (rightSide.isControlChecked(dialog, "USESSL"))
						ports += ";SSL=Y;SSLDEF="+comboCerts.getText();
					else
						comboCerts.select(-1);
					rightSide.enableControls(dialog, "CERT", rightSide.isControlChecked(dialog, "USESSL"));
					String paramterSuffix = "";
					BOSExpandItem sectionItem = rightSide.getExpandItem(showView, "TCPIPSETTINGSSECTION_INPUT");
					if (sectionItem != null && sectionItem.getControl() != null)
						paramterSuffix = "Input";
					changeWorkingProcessDef("TCPIP_Listener_Range"+paramterSuffix, ports); // mark that this property is used
				}
				// validate agent, port numbers and certificate
				if (comboAgent.getText().isEmpty())
					rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Please choose an agent."));
				else if (comboAgent.getSelectionIndex() == -1)
					rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Unable to find the agent."));
				else
					rightSide.resetControlProblem(dialog, comboAgent);

				// The range is checked only when both ports are filled. from >= to is flagged, so
				// two equal ports are invalid; a single port is entered by leaving "up to" empty.
				if (!editPortFrom.getText().isEmpty() && !editPortTo.getText().trim().isEmpty())
				{
					int fromPort = AgentCommunication.parseInt(editPortFrom.getText());
					int toPort = AgentCommunication.parseInt(editPortTo.getText());
					rightSide.setControlProblem(dialog, editPortTo, fromPort >= toPort, currEnv.Lang.GetText("Please enter a valid port range."));
				}
				else
					rightSide.resetControlProblem(dialog, editPortTo);

				if (rightSide.isControlChecked(dialog, "USESSL"))
					rightSide.setControlProblem(dialog, comboCerts, comboCerts.getText().isEmpty(),
							currEnv.Lang.GetText("Please enter the SSL certificate configuration name used in the sending process."));
				else
					rightSide.resetControlProblem(dialog, comboCerts);

				// marks a modification of the process definition
				Event event = new Event();
				// The Modify event on showView carries the working definition so that listeners on
				// the view see the change.
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			};
		}
		rightSide.addModifyListeners(dialog, new MyL());

		/*------- enforce validation */
		Event event = new Event();
		event.widget = comboAgent;
		event.widget.notifyListeners(SWT.Selection, event);
	}

	/* shows the editing form of CA-Datacom backup input */
	private void showDATACOMBackupInputSection()
	{
		// Three grid columns, as used by showInputfileFields.
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		showInputfileFields(dialog);

		// finishing touch
		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input")+" - "+
				currEnv.Lang.GetText("CA-Datacom tables from Datacom backup file"), "INPUTSECTIONDATACOMBACKUP", true);
	}

	/* shows the editing form of Datacom extract input */
	private void showDATACOMExtractInputSection()
	{
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		showInputfileFields(dialog);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Table name:"));
		CCombo comboTable = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "TABLE", 100);
		String DBidTable = getAndMarkParameterAsUsed("DATACOM_Selection","").replace(",+", ".");
		fillDATACOMTableCombo(comboTable, DBidTable);
		rightSide.MakeFiller(dialog); // grid settings

		// finishing touch
		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input")+" - "+
				currEnv.Lang.GetText("CA-Datacom tables from Datacom extract file"), "INPUTSECTIONDATACOMEXTRACT", true);

		// show data
		/*--------------------------------------------------------------------------------------*/ class MyL implements Listener
		/*--------------------------------------------------------------------------------------*/
		{
			@Override
			public void handleEvent(Event e)
			{
				String Id = rightSide.getEventID(e);
				if (Id == null)
					return;

				if (Id.equals("TABLE"))
				{
					// The last combo entry starts an immediate import of a new table instead of
					// selecting one.
					if (comboTable.getSelectionIndex() == comboTable.getItemCount()-1) // last entry: import a new table
					{
						Import classImport = new Import(null);
						classImport.m_ImportProps.setProperty("DataSource_Driven", "Y");
						classImport.m_ImportProps.setProperty("ExportNow", "Y");// Y = immediate export
						ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "DATACOM",
								rightSide.getContentOfControl(dialog, "BULKINPUTDATASOURCE"), TimeStamp.getNowUTC());
						// With no DATACOM data source, the user may define one before the import.
						// Answering NO ends the handler with the table unset.
						if (DataSources==null || DataSources.size()==0)
						{
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION|SWT.YES|SWT.NO);
							messageBox.setText(Dashboard.ProductName);
							String szMessage = currEnv.Lang.GetText("There is no CA Datacom/DB data source defined, yet. Would you like to define a new one now?");
							messageBox.setMessage(szMessage);
							if (messageBox.open() == SWT.NO)
							{
								comboTable.select(-1);
								rightSide.setControlProblem(dialog, comboTable, comboTable.getText().isEmpty(),
										currEnv.Lang.GetText("Please choose a table name."));
								return;
							}
							// A hidden Text receives the result of the data source dialog:
							// "cancel" aborts, and any other text is the new data source name. It
							// is disposed on both paths.
							Text control = rightSide.MakeEdit(dialog, "", 0, "TEMP", 0);
							control.setVisible(false);
							new DataSourceItems().newDataSourceDialog(rightSide, control, "DATACOM");
							if (control.getText().equals("cancel"))
							{
								comboTable.select(-1);
								control.dispose();
								rightSide.setControlProblem(dialog, comboTable, comboTable.getText().isEmpty(),
										currEnv.Lang.GetText("Please choose a table name."));
								return;
							}
							comboTable.add((control.getText()), 0);
							comboTable.select(0);
							// The list is re-read for the new name, and get(0) below expects it
							// not to be empty.
							DataSources = RepoDataSource.get(currEnv.GroupId, "DATACOM", control.getText(), TimeStamp.getNowUTC());
							control.dispose();
						}
						classImport.m_ImportProps.put("DataSource", DataSources.get(0));
						ImportResultStruct IRS = classImport.start();
						// A non-zero return code clears the table and stops before the repository
						// tree or the stored selection change.
						if (IRS.m_nRc != 0)
						{
							comboTable.select(-1);
							rightSide.setControlProblem(dialog, comboTable, currEnv.Lang.GetText("Please choose a table name."));
							return;
						}
						if (IRS.m_nRc == 0)
							RepositoryListItems.updateRepositoryTree(IRS);
						String newTable = "";
						if (IRS.m_InputTables!=null && IRS.m_InputTables.size()>0)
						{
							RepoInputTable InputTable = IRS.m_InputTables.get(0);
							// The first six characters of the source name are dropped, so the name
							// needs at least six characters.
							newTable = InputTable.m_szSourceName.substring(6);
						}
						// Refills the combo and selects the imported table, or an empty name when
						// the import returned no tables.
						fillDATACOMTableCombo(comboTable, newTable);
					}
					String DBidTable = comboTable.getText().replace(".", ",+");
					changeWorkingProcessDef("DATACOM_Selection", DBidTable);	// marks this property as used and update it
				}
				rightSide.setControlProblem(dialog, comboTable, comboTable.getText().isEmpty(), currEnv.Lang.GetText("Please choose a table name."));
				// marks a modification of the process definition
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			};
		}
		rightSide.addModifyListeners(dialog, new MyL());

		/*------- enforce validation */
		Event event = new Event();
		// FILENAME is a control created by showInputfileFields. Firing it runs the validation once
		// at startup.
		event.widget = rightSide.getControl(dialog, "FILENAME");
		event.widget.notifyListeners(SWT.Selection, event);
	}

	/* shows the editing form of IMS unload input */
	private void showIMSUnloadInputSection()
	{
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		showInputfileFields(dialog);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("DLI database name:"));
		CCombo comboDBD = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "DBD", 100);
		fillDBNameCombo(comboDBD, "DLI", "", getAndMarkParameterAsUsed("Input_DatabaseName",""), true, false);
		rightSide.MakeFiller(dialog); // grid settings

		// finishing touch
		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input")+" - "+
				currEnv.Lang.GetText("IMS/DB segments from IMS unload file"), "INPUTSECTIONIMSUNLOAD", true);

		/*--------------------------------------------------------------------------------------*/ class MyL implements Listener
		/*--------------------------------------------------------------------------------------*/
		{
			@Override
			public void handleEvent(Event e)
			{
				String Id = rightSide.getEventID(e);
				if (Id == null)
					return;

				if (Id.equals("DBD"))
				{
					// The last entry is not a database, so nothing is stored and no validation
					// runs.
					if (comboDBD.getSelectionIndex() == comboDBD.getItemCount()-1)
						return; // only choosing a database name is possible
					changeWorkingProcessDef("Input_DatabaseName", comboDBD.getText());	// marks this property as used and update it
				}
				rightSide.setControlProblem(dialog, comboDBD, comboDBD.getText().isEmpty(),
						currEnv.Lang.GetText("Please choose a database."));
				// marks a modification of the process definition
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			};
		}
		rightSide.addModifyListeners(dialog, new MyL());

		/*------- enforce validation */
		Event event = new Event();
		event.widget = comboDBD;
		event.widget.notifyListeners(SWT.Selection, event);
	}

}
